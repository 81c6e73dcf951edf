/*
 * Wraps the item_detalle_venta_historial layout, exposing its MaterialCardView root, also
 * available as cardItemDetalleVentaHistorial, and five TextViews. Both inflate overloads end in
 * bind, which casts the root and then resolves the text views by id in order, throwing
 * NullPointerException with the resource name of the first one missing.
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

public final class ItemDetalleVentaHistorialBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, since bind takes it from the root instead of a child
   * lookup.
   */
  @NonNull
  public final MaterialCardView cardItemDetalleVentaHistorial;

  /**
   * The TextView fields are each assigned once from a null-checked lookup in bind.
   */
  @NonNull
  public final TextView txtCantidadItemDetalleVenta;

  @NonNull
  public final TextView txtExtrasItemDetalleVenta;

  @NonNull
  public final TextView txtPrecioItemDetalleVenta;

  @NonNull
  public final TextView txtProductoItemDetalleVenta;

  @NonNull
  public final TextView txtTotalItemDetalleVenta;

  /**
   * Private; only bind constructs it, after every lookup has succeeded.
   */
  private ItemDetalleVentaHistorialBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardItemDetalleVentaHistorial,
      @NonNull TextView txtCantidadItemDetalleVenta, @NonNull TextView txtExtrasItemDetalleVenta,
      @NonNull TextView txtPrecioItemDetalleVenta, @NonNull TextView txtProductoItemDetalleVenta,
      @NonNull TextView txtTotalItemDetalleVenta) {
    this.rootView = rootView;
    this.cardItemDetalleVentaHistorial = cardItemDetalleVentaHistorial;
    this.txtCantidadItemDetalleVenta = txtCantidadItemDetalleVenta;
    this.txtExtrasItemDetalleVenta = txtExtrasItemDetalleVenta;
    this.txtPrecioItemDetalleVenta = txtPrecioItemDetalleVenta;
    this.txtProductoItemDetalleVenta = txtProductoItemDetalleVenta;
    this.txtTotalItemDetalleVenta = txtTotalItemDetalleVenta;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetalleVentaHistorialBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout parameters and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetalleVentaHistorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, keeping the returned view as the layout root; when attachToParent
    // is true the manual addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.item_detalle_venta_historial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetalleVentaHistorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any lookup: a root of another type throws ClassCastException here, not the
      // missing-view error.
      MaterialCardView cardItemDetalleVentaHistorial = (MaterialCardView) rootView;

      // id tracks the lookup in progress; if txtPrecioItemDetalleVenta is missing, the two lookups
      // before it pass, the check breaks and id still equals R.id.txtPrecioItemDetalleVenta.
      id = R.id.txtCantidadItemDetalleVenta;
      TextView txtCantidadItemDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidadItemDetalleVenta == null) {
        break missingId;
      }

      id = R.id.txtExtrasItemDetalleVenta;
      TextView txtExtrasItemDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtExtrasItemDetalleVenta == null) {
        break missingId;
      }

      id = R.id.txtPrecioItemDetalleVenta;
      TextView txtPrecioItemDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtPrecioItemDetalleVenta == null) {
        break missingId;
      }

      id = R.id.txtProductoItemDetalleVenta;
      TextView txtProductoItemDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtProductoItemDetalleVenta == null) {
        break missingId;
      }

      id = R.id.txtTotalItemDetalleVenta;
      TextView txtTotalItemDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalItemDetalleVenta == null) {
        break missingId;
      }

      return new ItemDetalleVentaHistorialBinding((MaterialCardView) rootView,
          cardItemDetalleVentaHistorial, txtCantidadItemDetalleVenta, txtExtrasItemDetalleVenta,
          txtPrecioItemDetalleVenta, txtProductoItemDetalleVenta, txtTotalItemDetalleVenta);
    }
    // Only the first absent view is named, because the block stops at the first failed check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
