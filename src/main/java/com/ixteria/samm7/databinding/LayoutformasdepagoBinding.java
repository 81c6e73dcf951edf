/*
 * Wraps the layoutformasdepago view tree: a ConstraintLayout root and two TextViews. The inflate
 * overloads build the tree and hand it to bind. bind returns a binding only when both labels are
 * found, and otherwise throws with the missing ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

@SuppressWarnings("ALL")
public final class LayoutformasdepagoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblGridFormasDePagosForma;

  @NonNull
  public final TextView lblGridFormasDePagosNombreForma;

  /**
   * Private: only bind constructs it, once both labels are confirmed non-null.
   */
  private LayoutformasdepagoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblGridFormasDePagosForma,
      @NonNull TextView lblGridFormasDePagosNombreForma) {
    this.rootView = rootView;
    this.lblGridFormasDePagosForma = lblGridFormasDePagosForma;
    this.lblGridFormasDePagosNombreForma = lblGridFormasDePagosNombreForma;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutformasdepagoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutformasdepagoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only provides layout parameters. The root is
    // added to the parent below when attachToParent is true, and that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layoutformasdepago, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutformasdepagoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The forma label is looked up first. If it is missing, the nombre_forma lookup is skipped and
    // id still names forma in the exception; if only nombre_forma is missing, id names
    // nombre_forma.
    missingId: {
      id = R.id.lbl_grid_formas_de_pagos_forma;
      TextView lblGridFormasDePagosForma = ViewBindings.findChildViewById(rootView, id);
      if (lblGridFormasDePagosForma == null) {
        break missingId;
      }

      id = R.id.lbl_grid_formas_de_pagos_nombre_forma;
      TextView lblGridFormasDePagosNombreForma = ViewBindings.findChildViewById(rootView, id);
      if (lblGridFormasDePagosNombreForma == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException.
      return new LayoutformasdepagoBinding((ConstraintLayout) rootView, lblGridFormasDePagosForma,
          lblGridFormasDePagosNombreForma);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
