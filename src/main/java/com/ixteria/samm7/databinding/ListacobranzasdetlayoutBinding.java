/*
 * Binds the listacobranzasdetlayout row layout to typed references for its five text fields. A
 * caller either inflates through one of the inflate methods or passes an already-inflated view to
 * bind, then reads the public fields and getRoot. Both inflate overloads end in bind. Bind looks
 * up each child id in a fixed order and throws on the first one that is absent, so a finished
 * instance holds all five views.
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

public final class ListacobranzasdetlayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView COBRANZADETCuota;

  @NonNull
  public final TextView COBRANZADETImporte;

  @NonNull
  public final TextView COBRANZADETSaldo;

  @NonNull
  public final TextView COBRANZADETTitulocuota;

  @NonNull
  public final TextView COBRANZADETVencimiento;

  /**
   * Private, so instances come only from bind, after every view has been checked for null.
   */
  private ListacobranzasdetlayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView COBRANZADETCuota, @NonNull TextView COBRANZADETImporte,
      @NonNull TextView COBRANZADETSaldo, @NonNull TextView COBRANZADETTitulocuota,
      @NonNull TextView COBRANZADETVencimiento) {
    this.rootView = rootView;
    this.COBRANZADETCuota = COBRANZADETCuota;
    this.COBRANZADETImporte = COBRANZADETImporte;
    this.COBRANZADETSaldo = COBRANZADETSaldo;
    this.COBRANZADETTitulocuota = COBRANZADETTitulocuota;
    this.COBRANZADETVencimiento = COBRANZADETVencimiento;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListacobranzasdetlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListacobranzasdetlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflater uses parent only to build layout params
    // for the new root, and the add happens explicitly below. With attachToParent true, parent
    // must not be null or addView throws.
    View root = inflater.inflate(R.layout.listacobranzasdetlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListacobranzasdetlayoutBinding bind(@NonNull View rootView) {
    int id;
    // Id is set before each lookup, so when a break leaves this block it still holds the first id
    // that was not found.
    missingId: {
      id = R.id.COBRANZADET_cuota;
      TextView COBRANZADETCuota = ViewBindings.findChildViewById(rootView, id);
      if (COBRANZADETCuota == null) {
        break missingId;
      }

      id = R.id.COBRANZADET_importe;
      TextView COBRANZADETImporte = ViewBindings.findChildViewById(rootView, id);
      if (COBRANZADETImporte == null) {
        break missingId;
      }

      id = R.id.COBRANZADET_saldo;
      TextView COBRANZADETSaldo = ViewBindings.findChildViewById(rootView, id);
      if (COBRANZADETSaldo == null) {
        break missingId;
      }

      id = R.id.COBRANZADET_titulocuota;
      TextView COBRANZADETTitulocuota = ViewBindings.findChildViewById(rootView, id);
      if (COBRANZADETTitulocuota == null) {
        break missingId;
      }

      id = R.id.COBRANZADET_vencimiento;
      TextView COBRANZADETVencimiento = ViewBindings.findChildViewById(rootView, id);
      if (COBRANZADETVencimiento == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ListacobranzasdetlayoutBinding((ConstraintLayout) rootView, COBRANZADETCuota,
          COBRANZADETImporte, COBRANZADETSaldo, COBRANZADETTitulocuota, COBRANZADETVencimiento);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message names the absent view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
