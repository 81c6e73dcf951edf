/*
 * Gives typed access to the activity_grid_formas_de_pagos layout: a button, a ListView, a
 * TextView, and the root exposed as main. The inflate overloads create the layout and pass it to
 * bind. bind resolves the three children by ID, reuses the root for main, and throws naming the
 * first missing ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityGridFormasDePagosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGridFormasDePagosCerrar;

  @NonNull
  public final ListView listaFormasDePago;

  /**
   * The root itself, the same object returned by getRoot. It is not looked up as a child.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView28;

  private ActivityGridFormasDePagosBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGridFormasDePagosCerrar, @NonNull ListView listaFormasDePago,
      @NonNull ConstraintLayout main, @NonNull TextView textView28) {
    this.rootView = rootView;
    this.btnGridFormasDePagosCerrar = btnGridFormasDePagosCerrar;
    this.listaFormasDePago = listaFormasDePago;
    this.main = main;
    this.textView28 = textView28;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridFormasDePagosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridFormasDePagosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. The parent only provides layout parameters unless attachToParent
    // requests the explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_grid_formas_de_pagos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridFormasDePagosBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_grid_formas_de_pagos_cerrar;
      Button btnGridFormasDePagosCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridFormasDePagosCerrar == null) {
        break missingId;
      }

      id = R.id.lista_formas_de_pago;
      ListView listaFormasDePago = ViewBindings.findChildViewById(rootView, id);
      if (listaFormasDePago == null) {
        break missingId;
      }

      // Cast directly because the child lookup does not search the root. A non-ConstraintLayout
      // root fails here before textView28 is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      return new ActivityGridFormasDePagosBinding((ConstraintLayout) rootView,
          btnGridFormasDePagosCerrar, listaFormasDePago, main, textView28);
    }
    // Example: if textView28 is absent, id was last set to R.id.textView28, so the message reports
    // that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
