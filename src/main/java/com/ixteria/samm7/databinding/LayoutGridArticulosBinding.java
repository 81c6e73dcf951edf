/*
 * Connects the layout_grid_articulos layout to code: it inflates or accepts a tree rooted at a
 * ConstraintLayout, finds four views by id and keeps them as final public fields. Every path ends
 * in bind, which builds an instance only when all four views exist.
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

public final class LayoutGridArticulosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblGridArticulosCodigo;

  @NonNull
  public final TextView lblGridArticulosNombre;

  @NonNull
  public final TextView lblGridArticulosNumero;

  /**
   * Typed as a plain View, so whatever widget carries textView23 will bind, and callers get no
   * TextView methods without a cast.
   */
  @NonNull
  public final View textView23;

  private LayoutGridArticulosBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblGridArticulosCodigo, @NonNull TextView lblGridArticulosNombre,
      @NonNull TextView lblGridArticulosNumero, @NonNull View textView23) {
    this.rootView = rootView;
    this.lblGridArticulosCodigo = lblGridArticulosCodigo;
    this.lblGridArticulosNombre = lblGridArticulosNombre;
    this.lblGridArticulosNumero = lblGridArticulosNumero;
    this.textView23 = textView23;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGridArticulosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGridArticulosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, but false keeps the root detached and returns the root
    // itself; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_grid_articulos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGridArticulosBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Checks run in field order with id set before each one, so if codigo is found but
    // lbl_grid_articulos_nombre is missing, the second check stops and names that id, even if
    // textView23 is also absent.
    missingId: {
      id = R.id.lbl_grid_articulos_codigo;
      TextView lblGridArticulosCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblGridArticulosCodigo == null) {
        break missingId;
      }

      id = R.id.lbl_grid_articulos_nombre;
      TextView lblGridArticulosNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblGridArticulosNombre == null) {
        break missingId;
      }

      id = R.id.lbl_grid_articulos_numero;
      TextView lblGridArticulosNumero = ViewBindings.findChildViewById(rootView, id);
      if (lblGridArticulosNumero == null) {
        break missingId;
      }

      id = R.id.textView23;
      View textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root throws ClassCastException.
      return new LayoutGridArticulosBinding((ConstraintLayout) rootView, lblGridArticulosCodigo,
          lblGridArticulosNombre, lblGridArticulosNumero, textView23);
    }
    // getResourceName gives the id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
