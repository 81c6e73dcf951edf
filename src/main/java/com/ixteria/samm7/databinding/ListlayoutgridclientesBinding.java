/*
 * Binds the listlayoutgridclientes layout: four TextViews for the MCTA fields, two further views,
 * and the ConstraintLayout root, which is also exposed as back. The inflate methods create the
 * layout from its resource and pass the root to bind. Bind looks up the six child ids in order,
 * throwing on the first absent one, and on success returns an instance whose fields are all
 * non-null.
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

public final class ListlayoutgridclientesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView MCTACodigo;

  @NonNull
  public final TextView MCTADireccion;

  @NonNull
  public final TextView MCTANombres;

  @NonNull
  public final TextView MCTATelefono;

  /**
   * Holds the same object as rootView, so back and getRoot() are interchangeable, and a change
   * made through one shows through the other.
   */
  @NonNull
  public final ConstraintLayout back;

  @NonNull
  public final TextView textView6;

  /**
   * Typed as View rather than TextView, so TextView methods need a cast by the caller.
   */
  @NonNull
  public final View textView7;

  private ListlayoutgridclientesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView MCTACodigo, @NonNull TextView MCTADireccion, @NonNull TextView MCTANombres,
      @NonNull TextView MCTATelefono, @NonNull ConstraintLayout back, @NonNull TextView textView6,
      @NonNull View textView7) {
    this.rootView = rootView;
    this.MCTACodigo = MCTACodigo;
    this.MCTADireccion = MCTADireccion;
    this.MCTANombres = MCTANombres;
    this.MCTATelefono = MCTATelefono;
    this.back = back;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListlayoutgridclientesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListlayoutgridclientesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent serves only for layout params here. If attachToParent is true, parent must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.listlayoutgridclientes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListlayoutgridclientesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.MCTA_codigo;
      TextView MCTACodigo = ViewBindings.findChildViewById(rootView, id);
      if (MCTACodigo == null) {
        break missingId;
      }

      id = R.id.MCTA_direccion;
      TextView MCTADireccion = ViewBindings.findChildViewById(rootView, id);
      if (MCTADireccion == null) {
        break missingId;
      }

      id = R.id.MCTA_nombres;
      TextView MCTANombres = ViewBindings.findChildViewById(rootView, id);
      if (MCTANombres == null) {
        break missingId;
      }

      id = R.id.MCTA_telefono;
      TextView MCTATelefono = ViewBindings.findChildViewById(rootView, id);
      if (MCTATelefono == null) {
        break missingId;
      }

      // Back needs no lookup or null check because it is the root itself. findChildViewById
      // searches only below rootView, so it could not find the root by its own id anyway.
      ConstraintLayout back = (ConstraintLayout) rootView;

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      // Assigned to a View, so any view type under textView7 is accepted here.
      View textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      return new ListlayoutgridclientesBinding((ConstraintLayout) rootView, MCTACodigo,
          MCTADireccion, MCTANombres, MCTATelefono, back, textView6, textView7);
    }
    // Id holds the failed lookup's id. Example: if MCTA_telefono is absent, the first three
    // lookups succeed, the fourth breaks, and the message names MCTA_telefono.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
