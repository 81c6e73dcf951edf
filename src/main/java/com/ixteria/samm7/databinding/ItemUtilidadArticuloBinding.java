/*
 * Connects the item_utilidad_articulo layout to code: it inflates or accepts a view tree whose
 * root is a MaterialCardView, looks up ten TextViews in it by id and keeps them as final public
 * fields. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor, so every instance holds all ten views and none of its fields is null.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ItemUtilidadArticuloBinding implements ViewBinding {
  /**
   * The view that bind received, narrowed to MaterialCardView; getRoot returns this same object.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView lblArticulo;

  @NonNull
  public final TextView lblCantidad;

  @NonNull
  public final TextView lblCostoTotal;

  @NonNull
  public final TextView lblCostoUnitario;

  @NonNull
  public final TextView lblDiferenciaImporte;

  @NonNull
  public final TextView lblDiferenciaPorcentaje;

  @NonNull
  public final TextView lblNombreArticulo;

  @NonNull
  public final TextView lblPrecioTotal;

  @NonNull
  public final TextView lblPrecioUnitario;

  @NonNull
  public final TextView lblSinCosto;

  /**
   * Only stores references; every lookup and check happens in bind before this runs.
   */
  private ItemUtilidadArticuloBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView lblArticulo, @NonNull TextView lblCantidad,
      @NonNull TextView lblCostoTotal, @NonNull TextView lblCostoUnitario,
      @NonNull TextView lblDiferenciaImporte, @NonNull TextView lblDiferenciaPorcentaje,
      @NonNull TextView lblNombreArticulo, @NonNull TextView lblPrecioTotal,
      @NonNull TextView lblPrecioUnitario, @NonNull TextView lblSinCosto) {
    this.rootView = rootView;
    this.lblArticulo = lblArticulo;
    this.lblCantidad = lblCantidad;
    this.lblCostoTotal = lblCostoTotal;
    this.lblCostoUnitario = lblCostoUnitario;
    this.lblDiferenciaImporte = lblDiferenciaImporte;
    this.lblDiferenciaPorcentaje = lblDiferenciaPorcentaje;
    this.lblNombreArticulo = lblNombreArticulo;
    this.lblPrecioTotal = lblPrecioTotal;
    this.lblPrecioUnitario = lblPrecioUnitario;
    this.lblSinCosto = lblSinCosto;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUtilidadArticuloBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUtilidadArticuloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the card layout params that fit that container, while
    // false keeps it detached, so root is always the card and never the parent. Attaching is a
    // separate step, and with attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.item_utilidad_articulo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also wraps a tree inflated elsewhere, provided its root is a MaterialCardView; otherwise the
   * cast below throws ClassCastException.
   */
  @NonNull
  public static ItemUtilidadArticuloBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order and id is reassigned before each one, so on a break it holds the
    // id that failed. If lblArticulo and lblCantidad are found but lblCostoTotal is not, the third
    // check breaks and the message names lblCostoTotal, however many later views are also absent.
    missingId: {
      id = R.id.lblArticulo;
      TextView lblArticulo = ViewBindings.findChildViewById(rootView, id);
      if (lblArticulo == null) {
        break missingId;
      }

      id = R.id.lblCantidad;
      TextView lblCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidad == null) {
        break missingId;
      }

      id = R.id.lblCostoTotal;
      TextView lblCostoTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblCostoTotal == null) {
        break missingId;
      }

      id = R.id.lblCostoUnitario;
      TextView lblCostoUnitario = ViewBindings.findChildViewById(rootView, id);
      if (lblCostoUnitario == null) {
        break missingId;
      }

      id = R.id.lblDiferenciaImporte;
      TextView lblDiferenciaImporte = ViewBindings.findChildViewById(rootView, id);
      if (lblDiferenciaImporte == null) {
        break missingId;
      }

      id = R.id.lblDiferenciaPorcentaje;
      TextView lblDiferenciaPorcentaje = ViewBindings.findChildViewById(rootView, id);
      if (lblDiferenciaPorcentaje == null) {
        break missingId;
      }

      id = R.id.lblNombreArticulo;
      TextView lblNombreArticulo = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreArticulo == null) {
        break missingId;
      }

      id = R.id.lblPrecioTotal;
      TextView lblPrecioTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblPrecioTotal == null) {
        break missingId;
      }

      id = R.id.lblPrecioUnitario;
      TextView lblPrecioUnitario = ViewBindings.findChildViewById(rootView, id);
      if (lblPrecioUnitario == null) {
        break missingId;
      }

      id = R.id.lblSinCosto;
      TextView lblSinCosto = ViewBindings.findChildViewById(rootView, id);
      if (lblSinCosto == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view.
      return new ItemUtilidadArticuloBinding((MaterialCardView) rootView, lblArticulo, lblCantidad,
          lblCostoTotal, lblCostoUnitario, lblDiferenciaImporte, lblDiferenciaPorcentaje,
          lblNombreArticulo, lblPrecioTotal, lblPrecioUnitario, lblSinCosto);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
