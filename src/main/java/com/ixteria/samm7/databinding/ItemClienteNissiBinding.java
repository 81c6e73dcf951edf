/*
 * Gives typed access to the five TextViews of the item_cliente_nissi layout, whose root is a
 * LinearLayout. Callers inflate a new row or bind an existing one; bind looks up each text view in
 * a fixed order and returns a holder only when all five exist. When one is absent, bind throws a
 * NullPointerException naming its resource, so code that uses these fields never sees a null view.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemClienteNissiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtCodigoCliente;

  @NonNull
  public final TextView txtEquipos;

  @NonNull
  public final TextView txtEstado;

  @NonNull
  public final TextView txtNombreCliente;

  @NonNull
  public final TextView txtVencimiento;

  /**
   * Private; bind is the only path, so every instance has all five views in place.
   */
  private ItemClienteNissiBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtCodigoCliente, @NonNull TextView txtEquipos,
      @NonNull TextView txtEstado, @NonNull TextView txtNombreCliente,
      @NonNull TextView txtVencimiento) {
    this.rootView = rootView;
    this.txtCodigoCliente = txtCodigoCliente;
    this.txtEquipos = txtEquipos;
    this.txtEstado = txtEstado;
    this.txtNombreCliente = txtNombreCliente;
    this.txtVencimiento = txtVencimiento;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClienteNissiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the row lacks container layout params until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClienteNissiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets it build layout params for the row, while the method
    // still returns the row instead of the parent.
    View root = inflater.inflate(R.layout.item_cliente_nissi, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClienteNissiBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so a break carries out the ID that failed.
    missingId: {
      // Lookups run in field order; e.g. if txtEquipos is absent, txtEstado, txtNombreCliente and
      // txtVencimiento are not searched and the message names txtEquipos.
      id = R.id.txtCodigoCliente;
      TextView txtCodigoCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoCliente == null) {
        break missingId;
      }

      id = R.id.txtEquipos;
      TextView txtEquipos = ViewBindings.findChildViewById(rootView, id);
      if (txtEquipos == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      TextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      id = R.id.txtNombreCliente;
      TextView txtNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtVencimiento;
      TextView txtVencimiento = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimiento == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new ItemClienteNissiBinding((LinearLayout) rootView, txtCodigoCliente, txtEquipos,
          txtEstado, txtNombreCliente, txtVencimiento);
    }
    // Reached only through a break, so id is the first ID not found, turned here into its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
