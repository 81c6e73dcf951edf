/*
 * Binds the activity_detalle_compra_historial layout to typed, final fields, so callers reach its
 * views without repeated lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind fetches every required child by ID and passes them all to the private constructor;
 * it can also be called directly on a view that was already inflated. An instance exists only when
 * every lookup succeeded, so each public field is non-null for the binding's whole life. The root
 * must be a LinearLayout, and getRoot returns that same view.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * Holds one reference per bound view; every field is final and assigned only in the constructor,
 * so the references never change after bind returns.
 */
public final class ActivityDetalleCompraHistorialBinding implements ViewBinding {
  /**
   * The top of the bound tree, kept private and exposed through getRoot; it is the same object
   * that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCerrarDetalleCompra;

  @NonNull
  public final MaterialCardView cardFacturaImagenDetalleCompra;

  /**
   * Typed as PhotoView rather than a plain image view, so callers get that library's API on this
   * field without casting.
   */
  @NonNull
  public final PhotoView imgFacturaDetalleCompra;

  @NonNull
  public final TextView lblCantidadItemsDetalleCompra;

  @NonNull
  public final TextView lblConceptoDetalleCompra;

  @NonNull
  public final TextView lblDatosDetalleCompra;

  @NonNull
  public final TextView lblDocumentoDetalleCompra;

  @NonNull
  public final TextView lblEstadoDetalleCompra;

  @NonNull
  public final TextView lblExentasDetalleCompra;

  @NonNull
  public final TextView lblIva10DetalleCompra;

  @NonNull
  public final TextView lblIva5DetalleCompra;

  @NonNull
  public final TextView lblProveedorDetalleCompra;

  @NonNull
  public final TextView lblTotalGeneralDetalleCompra;

  @NonNull
  public final TextView lblTotalImpuestosDetalleCompra;

  @NonNull
  public final ProgressBar progressDetalleCompra;

  @NonNull
  public final RecyclerView recyclerDetalleCompra;

  /**
   * Private, so bind is the only way to get an instance and every argument is known to be
   * non-null. The positional order must match the call in bind, because eleven parameters share
   * the TextView type and a swapped pair would still compile.
   */
  private ActivityDetalleCompraHistorialBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCerrarDetalleCompra,
      @NonNull MaterialCardView cardFacturaImagenDetalleCompra,
      @NonNull PhotoView imgFacturaDetalleCompra, @NonNull TextView lblCantidadItemsDetalleCompra,
      @NonNull TextView lblConceptoDetalleCompra, @NonNull TextView lblDatosDetalleCompra,
      @NonNull TextView lblDocumentoDetalleCompra, @NonNull TextView lblEstadoDetalleCompra,
      @NonNull TextView lblExentasDetalleCompra, @NonNull TextView lblIva10DetalleCompra,
      @NonNull TextView lblIva5DetalleCompra, @NonNull TextView lblProveedorDetalleCompra,
      @NonNull TextView lblTotalGeneralDetalleCompra,
      @NonNull TextView lblTotalImpuestosDetalleCompra, @NonNull ProgressBar progressDetalleCompra,
      @NonNull RecyclerView recyclerDetalleCompra) {
    this.rootView = rootView;
    this.btnCerrarDetalleCompra = btnCerrarDetalleCompra;
    this.cardFacturaImagenDetalleCompra = cardFacturaImagenDetalleCompra;
    this.imgFacturaDetalleCompra = imgFacturaDetalleCompra;
    this.lblCantidadItemsDetalleCompra = lblCantidadItemsDetalleCompra;
    this.lblConceptoDetalleCompra = lblConceptoDetalleCompra;
    this.lblDatosDetalleCompra = lblDatosDetalleCompra;
    this.lblDocumentoDetalleCompra = lblDocumentoDetalleCompra;
    this.lblEstadoDetalleCompra = lblEstadoDetalleCompra;
    this.lblExentasDetalleCompra = lblExentasDetalleCompra;
    this.lblIva10DetalleCompra = lblIva10DetalleCompra;
    this.lblIva5DetalleCompra = lblIva5DetalleCompra;
    this.lblProveedorDetalleCompra = lblProveedorDetalleCompra;
    this.lblTotalGeneralDetalleCompra = lblTotalGeneralDetalleCompra;
    this.lblTotalImpuestosDetalleCompra = lblTotalImpuestosDetalleCompra;
    this.progressDetalleCompra = progressDetalleCompra;
    this.recyclerDetalleCompra = recyclerDetalleCompra;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent container and no attaching; it is the three-argument overload called
   * with null and false.
   */
  @NonNull
  public static ActivityDetalleCompraHistorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetalleCompraHistorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here because LayoutInflater would otherwise return parent instead of
    // the layout's own root, and bind needs that root; parent still lets the root's layout params
    // be resolved. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_detalle_compra_historial, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates nothing itself; it only looks up IDs under the given view, so it works on any tree
   * that already contains this layout.
   */
  @NonNull
  public static ActivityDetalleCompraHistorialBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the block.
    int id;
    // A successful pass returns from inside this labeled block, so control reaches the code after
    // it only through a break, with id still holding the ID that was not found.
    missingId: {
      id = R.id.btnCerrarDetalleCompra;
      MaterialButton btnCerrarDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarDetalleCompra == null) {
        break missingId;
      }

      id = R.id.cardFacturaImagenDetalleCompra;
      MaterialCardView cardFacturaImagenDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (cardFacturaImagenDetalleCompra == null) {
        break missingId;
      }

      id = R.id.imgFacturaDetalleCompra;
      PhotoView imgFacturaDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (imgFacturaDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblCantidadItemsDetalleCompra;
      TextView lblCantidadItemsDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadItemsDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblConceptoDetalleCompra;
      TextView lblConceptoDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblConceptoDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblDatosDetalleCompra;
      TextView lblDatosDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblDatosDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblDocumentoDetalleCompra;
      TextView lblDocumentoDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblDocumentoDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblEstadoDetalleCompra;
      TextView lblEstadoDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblExentasDetalleCompra;
      TextView lblExentasDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblExentasDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblIva10DetalleCompra;
      TextView lblIva10DetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblIva10DetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblIva5DetalleCompra;
      TextView lblIva5DetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblIva5DetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblProveedorDetalleCompra;
      TextView lblProveedorDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblProveedorDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblTotalGeneralDetalleCompra;
      TextView lblTotalGeneralDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalGeneralDetalleCompra == null) {
        break missingId;
      }

      id = R.id.lblTotalImpuestosDetalleCompra;
      TextView lblTotalImpuestosDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalImpuestosDetalleCompra == null) {
        break missingId;
      }

      id = R.id.progressDetalleCompra;
      ProgressBar progressDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (progressDetalleCompra == null) {
        break missingId;
      }

      id = R.id.recyclerDetalleCompra;
      RecyclerView recyclerDetalleCompra = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDetalleCompra == null) {
        break missingId;
      }

      // Reached only when all 16 lookups found a view; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityDetalleCompraHistorialBinding((LinearLayout) rootView,
          btnCerrarDetalleCompra, cardFacturaImagenDetalleCompra, imgFacturaDetalleCompra,
          lblCantidadItemsDetalleCompra, lblConceptoDetalleCompra, lblDatosDetalleCompra,
          lblDocumentoDetalleCompra, lblEstadoDetalleCompra, lblExentasDetalleCompra,
          lblIva10DetalleCompra, lblIva5DetalleCompra, lblProveedorDetalleCompra,
          lblTotalGeneralDetalleCompra, lblTotalImpuestosDetalleCompra, progressDetalleCompra,
          recyclerDetalleCompra);
    }
    // Turns the numeric ID into its full resource name. For example, if the first two lookups
    // succeed and imgFacturaDetalleCompra is absent, id still holds R.id.imgFacturaDetalleCompra,
    // and the message ends with that name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes a layout that lacks any bound view fail at bind time, not later when the
    // field is used; only the first missing ID is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
