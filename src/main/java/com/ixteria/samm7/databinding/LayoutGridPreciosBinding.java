/*
 * Connects the layout_grid_precios layout to code: it inflates or accepts a tree rooted at a
 * ConstraintLayout, finds three TextViews by id and keeps them as final public fields. Both
 * inflate overloads go through bind, the only caller of the private constructor.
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

public final class LayoutGridPreciosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblListaPreciosCodigo;

  @NonNull
  public final TextView lblListaPreciosNombre;

  @NonNull
  public final TextView lblListaPreciosPrecio;

  private LayoutGridPreciosBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblListaPreciosCodigo, @NonNull TextView lblListaPreciosNombre,
      @NonNull TextView lblListaPreciosPrecio) {
    this.rootView = rootView;
    this.lblListaPreciosCodigo = lblListaPreciosCodigo;
    this.lblListaPreciosNombre = lblListaPreciosNombre;
    this.lblListaPreciosPrecio = lblListaPreciosPrecio;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGridPreciosBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGridPreciosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params while false keeps the root detached and returns the root
    // itself; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_grid_precios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGridPreciosBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run codigo, nombre, precio, with id set before each one; if codigo and nombre exist
    // but precio does not, the third check breaks and the message names lbl_lista_precios_precio.
    missingId: {
      id = R.id.lbl_lista_precios_codigo;
      TextView lblListaPreciosCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblListaPreciosCodigo == null) {
        break missingId;
      }

      id = R.id.lbl_lista_precios_nombre;
      TextView lblListaPreciosNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblListaPreciosNombre == null) {
        break missingId;
      }

      id = R.id.lbl_lista_precios_precio;
      TextView lblListaPreciosPrecio = ViewBindings.findChildViewById(rootView, id);
      if (lblListaPreciosPrecio == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new LayoutGridPreciosBinding((ConstraintLayout) rootView, lblListaPreciosCodigo,
          lblListaPreciosNombre, lblListaPreciosPrecio);
    }
    // getResourceName gives the id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
