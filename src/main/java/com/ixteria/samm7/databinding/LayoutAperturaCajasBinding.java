/*
 * Connects the layout_apertura_cajas layout to code: it inflates or accepts a tree rooted at a
 * ConstraintLayout, finds five TextViews by id and keeps them as final public fields. Each path
 * ends in bind, the sole caller of the private constructor, so an instance always holds all five
 * views.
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

public final class LayoutAperturaCajasBinding implements ViewBinding {
  /**
   * The tree's root narrowed to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblAperturaCajasEstado;

  @NonNull
  public final TextView lblAperturaCajasFechaApertura;

  @NonNull
  public final TextView lblAperturaCajasImporteLetras;

  @NonNull
  public final TextView lblAperturaCajasRendicion;

  @NonNull
  public final TextView lblAperturaCajasSaldoInicial;

  private LayoutAperturaCajasBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblAperturaCajasEstado,
      @NonNull TextView lblAperturaCajasFechaApertura,
      @NonNull TextView lblAperturaCajasImporteLetras,
      @NonNull TextView lblAperturaCajasRendicion,
      @NonNull TextView lblAperturaCajasSaldoInicial) {
    this.rootView = rootView;
    this.lblAperturaCajasEstado = lblAperturaCajasEstado;
    this.lblAperturaCajasFechaApertura = lblAperturaCajasFechaApertura;
    this.lblAperturaCajasImporteLetras = lblAperturaCajasImporteLetras;
    this.lblAperturaCajasRendicion = lblAperturaCajasRendicion;
    this.lblAperturaCajasSaldoInicial = lblAperturaCajasSaldoInicial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAperturaCajasBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAperturaCajasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params for that container, while false leaves it
    // detached, so bind gets the ConstraintLayout itself. With attachToParent true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.layout_apertura_cajas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree with a ConstraintLayout root that holds these five ids; any other root type
   * fails the cast with ClassCastException.
   */
  @NonNull
  public static LayoutAperturaCajasBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups follow field order and id is set before each one, so if estado is found but
    // fecha_apertura is not, the second check breaks and the message names
    // lbl_apertura_cajas_fecha_apertura.
    missingId: {
      id = R.id.lbl_apertura_cajas_estado;
      TextView lblAperturaCajasEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblAperturaCajasEstado == null) {
        break missingId;
      }

      id = R.id.lbl_apertura_cajas_fecha_apertura;
      TextView lblAperturaCajasFechaApertura = ViewBindings.findChildViewById(rootView, id);
      if (lblAperturaCajasFechaApertura == null) {
        break missingId;
      }

      id = R.id.lbl_apertura_cajas_importe_letras;
      TextView lblAperturaCajasImporteLetras = ViewBindings.findChildViewById(rootView, id);
      if (lblAperturaCajasImporteLetras == null) {
        break missingId;
      }

      id = R.id.lbl_apertura_cajas_rendicion;
      TextView lblAperturaCajasRendicion = ViewBindings.findChildViewById(rootView, id);
      if (lblAperturaCajasRendicion == null) {
        break missingId;
      }

      id = R.id.lbl_apertura_cajas_saldo_inicial;
      TextView lblAperturaCajasSaldoInicial = ViewBindings.findChildViewById(rootView, id);
      if (lblAperturaCajasSaldoInicial == null) {
        break missingId;
      }

      // Reached only after all five lookups found a view.
      return new LayoutAperturaCajasBinding((ConstraintLayout) rootView, lblAperturaCajasEstado,
          lblAperturaCajasFechaApertura, lblAperturaCajasImporteLetras, lblAperturaCajasRendicion,
          lblAperturaCajasSaldoInicial);
    }
    // getResourceName gives the id's package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
