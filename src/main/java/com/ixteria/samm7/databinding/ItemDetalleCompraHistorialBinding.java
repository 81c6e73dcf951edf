/*
 * Wraps the item_detalle_compra_historial layout, whose root MaterialCardView is exposed both
 * through getRoot and as cardDetalleCompraItem, together with twelve TextViews. The inflate
 * overloads inflate the layout and hand its root to bind, which may also be called on a view
 * obtained another way. bind first casts the root, then looks up the twelve text views by id in a
 * fixed order, and either constructs the binding or throws NullPointerException naming the first
 * id that was not found.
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

public final class ItemDetalleCompraHistorialBinding implements ViewBinding {
  /**
   * Same object as cardDetalleCompraItem, because bind passes the cast root view for both
   * parameters.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Not found by id but taken from the root itself, so it can never be the view named in a
   * missing-view error.
   */
  @NonNull
  public final MaterialCardView cardDetalleCompraItem;

  /**
   * Each TextView field below is set once from a lookup that bind has null-checked, so none is
   * null after construction.
   */
  @NonNull
  public final TextView lblAjustesDetalleCompraItem;

  @NonNull
  public final TextView lblCantidadDetalleCompraItem;

  @NonNull
  public final TextView lblCodigoDetalleCompraItem;

  @NonNull
  public final TextView lblCostoDetalleCompraItem;

  @NonNull
  public final TextView lblIvaDetalleCompraItem;

  @NonNull
  public final TextView lblLoteDetalleCompraItem;

  @NonNull
  public final TextView lblNombreDetalleCompraItem;

  @NonNull
  public final TextView lblObservacionesDetalleCompraItem;

  @NonNull
  public final TextView lblStockDetalleCompraItem;

  @NonNull
  public final TextView lblTotalDetalleCompraItem;

  @NonNull
  public final TextView lblUbicacionDetalleCompraItem;

  @NonNull
  public final TextView lblVencimientoDetalleCompraItem;

  /**
   * Private so that instances only come from bind, where every argument has been found or is the
   * root.
   */
  private ItemDetalleCompraHistorialBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardDetalleCompraItem,
      @NonNull TextView lblAjustesDetalleCompraItem, @NonNull TextView lblCantidadDetalleCompraItem,
      @NonNull TextView lblCodigoDetalleCompraItem, @NonNull TextView lblCostoDetalleCompraItem,
      @NonNull TextView lblIvaDetalleCompraItem, @NonNull TextView lblLoteDetalleCompraItem,
      @NonNull TextView lblNombreDetalleCompraItem,
      @NonNull TextView lblObservacionesDetalleCompraItem,
      @NonNull TextView lblStockDetalleCompraItem, @NonNull TextView lblTotalDetalleCompraItem,
      @NonNull TextView lblUbicacionDetalleCompraItem,
      @NonNull TextView lblVencimientoDetalleCompraItem) {
    this.rootView = rootView;
    this.cardDetalleCompraItem = cardDetalleCompraItem;
    this.lblAjustesDetalleCompraItem = lblAjustesDetalleCompraItem;
    this.lblCantidadDetalleCompraItem = lblCantidadDetalleCompraItem;
    this.lblCodigoDetalleCompraItem = lblCodigoDetalleCompraItem;
    this.lblCostoDetalleCompraItem = lblCostoDetalleCompraItem;
    this.lblIvaDetalleCompraItem = lblIvaDetalleCompraItem;
    this.lblLoteDetalleCompraItem = lblLoteDetalleCompraItem;
    this.lblNombreDetalleCompraItem = lblNombreDetalleCompraItem;
    this.lblObservacionesDetalleCompraItem = lblObservacionesDetalleCompraItem;
    this.lblStockDetalleCompraItem = lblStockDetalleCompraItem;
    this.lblTotalDetalleCompraItem = lblTotalDetalleCompraItem;
    this.lblUbicacionDetalleCompraItem = lblUbicacionDetalleCompraItem;
    this.lblVencimientoDetalleCompraItem = lblVencimientoDetalleCompraItem;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetalleCompraHistorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetalleCompraHistorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the result is the layout root; parent, if given, only supplies
    // layout parameters, and attaching is done by addView below.
    View root = inflater.inflate(R.layout.item_detalle_compra_historial, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetalleCompraHistorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a layout whose root is not a MaterialCardView fails
      // here with ClassCastException rather than a missing-view error.
      MaterialCardView cardDetalleCompraItem = (MaterialCardView) rootView;

      // id is assigned before every lookup so a break leaves it holding the failing id; for
      // example, if lblLoteDetalleCompraItem is absent, the five lookups before it succeed and the
      // exception names R.id.lblLoteDetalleCompraItem.
      id = R.id.lblAjustesDetalleCompraItem;
      TextView lblAjustesDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblAjustesDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblCantidadDetalleCompraItem;
      TextView lblCantidadDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblCodigoDetalleCompraItem;
      TextView lblCodigoDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblCostoDetalleCompraItem;
      TextView lblCostoDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblCostoDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblIvaDetalleCompraItem;
      TextView lblIvaDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblIvaDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblLoteDetalleCompraItem;
      TextView lblLoteDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblLoteDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblNombreDetalleCompraItem;
      TextView lblNombreDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblObservacionesDetalleCompraItem;
      TextView lblObservacionesDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblObservacionesDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblStockDetalleCompraItem;
      TextView lblStockDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblStockDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblTotalDetalleCompraItem;
      TextView lblTotalDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblUbicacionDetalleCompraItem;
      TextView lblUbicacionDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblUbicacionDetalleCompraItem == null) {
        break missingId;
      }

      id = R.id.lblVencimientoDetalleCompraItem;
      TextView lblVencimientoDetalleCompraItem = ViewBindings.findChildViewById(rootView, id);
      if (lblVencimientoDetalleCompraItem == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned views; the same root appears here twice, as
      // rootView and as cardDetalleCompraItem.
      return new ItemDetalleCompraHistorialBinding((MaterialCardView) rootView, cardDetalleCompraItem,
          lblAjustesDetalleCompraItem, lblCantidadDetalleCompraItem, lblCodigoDetalleCompraItem,
          lblCostoDetalleCompraItem, lblIvaDetalleCompraItem, lblLoteDetalleCompraItem,
          lblNombreDetalleCompraItem, lblObservacionesDetalleCompraItem, lblStockDetalleCompraItem,
          lblTotalDetalleCompraItem, lblUbicacionDetalleCompraItem, lblVencimientoDetalleCompraItem);
    }
    // Only the first missing id is reported; later ids are never looked up once a break occurs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
