/*
 * Binds the layout_ventas view tree, whose root is a MaterialCardView, to one plain View, the card
 * and nine TextViews. Both inflate overloads create the tree and pass it to bind, which checks the
 * child views one by one and stops at the first one missing. The card field is not searched for:
 * it is the root itself, so rootView and cardVenta refer to the same object. A binding exists only
 * when all ten child lookups succeed, so every public field is non-null.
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

@SuppressWarnings("ALL")
public final class LayoutVentasBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as a plain View, so it exposes no TextView methods; callers work with generic View
   * properties such as visibility or background.
   */
  @NonNull
  public final View barraEstadoVenta;

  /**
   * The root card itself, not a child inside it.
   */
  @NonNull
  public final MaterialCardView cardVenta;

  @NonNull
  public final TextView lblPedidosVistaConcepto;

  @NonNull
  public final TextView lblPedidosVistaContabilizar;

  @NonNull
  public final TextView lblPedidosVistaDocumento;

  @NonNull
  public final TextView lblPedidosVistaEstado1;

  @NonNull
  public final TextView lblPedidosVistaHora;

  @NonNull
  public final TextView lblPedidosVistaId;

  @NonNull
  public final TextView lblPedidosVistaImporte;

  @NonNull
  public final TextView lblPedidosVistaNombreCliente;

  @NonNull
  public final TextView lblPedidosVistaPreparacion;

  /**
   * Private: bind is the only caller, and it has already verified each of the ten child views.
   */
  private LayoutVentasBinding(@NonNull MaterialCardView rootView,
      @NonNull View barraEstadoVenta, @NonNull MaterialCardView cardVenta,
      @NonNull TextView lblPedidosVistaConcepto, @NonNull TextView lblPedidosVistaContabilizar,
      @NonNull TextView lblPedidosVistaDocumento, @NonNull TextView lblPedidosVistaEstado1,
      @NonNull TextView lblPedidosVistaHora, @NonNull TextView lblPedidosVistaId,
      @NonNull TextView lblPedidosVistaImporte, @NonNull TextView lblPedidosVistaNombreCliente,
      @NonNull TextView lblPedidosVistaPreparacion) {
    this.rootView = rootView;
    this.barraEstadoVenta = barraEstadoVenta;
    this.cardVenta = cardVenta;
    this.lblPedidosVistaConcepto = lblPedidosVistaConcepto;
    this.lblPedidosVistaContabilizar = lblPedidosVistaContabilizar;
    this.lblPedidosVistaDocumento = lblPedidosVistaDocumento;
    this.lblPedidosVistaEstado1 = lblPedidosVistaEstado1;
    this.lblPedidosVistaHora = lblPedidosVistaHora;
    this.lblPedidosVistaId = lblPedidosVistaId;
    this.lblPedidosVistaImporte = lblPedidosVistaImporte;
    this.lblPedidosVistaNombreCliente = lblPedidosVistaNombreCliente;
    this.lblPedidosVistaPreparacion = lblPedidosVistaPreparacion;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVentasBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so a caller must add the card to a container before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVentasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout parameters without
    // attaching. The root is attached below only if attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_ventas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVentasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, starting with barraEstadoVenta and ending with
    // lblPedidosVistaPreparacion. id keeps the value of the latest attempt, so on a break it names
    // the first missing view. For example, if the bar and the concepto label exist but the
    // contabilizar label does not, the exception reports the contabilizar ID and the six later
    // labels are not searched.
    missingId: {
      id = R.id.barra_estado_venta;
      View barraEstadoVenta = ViewBindings.findChildViewById(rootView, id);
      if (barraEstadoVenta == null) {
        break missingId;
      }

      // The card is the root view, so it is taken by a cast rather than looked up among the
      // children. A root that is not a MaterialCardView fails here with a ClassCastException
      // before any later label is checked.
      MaterialCardView cardVenta = (MaterialCardView) rootView;

      id = R.id.lbl_pedidos_vista_concepto;
      TextView lblPedidosVistaConcepto = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaConcepto == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_contabilizar;
      TextView lblPedidosVistaContabilizar = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaContabilizar == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_documento;
      TextView lblPedidosVistaDocumento = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaDocumento == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_estado1;
      TextView lblPedidosVistaEstado1 = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaEstado1 == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_hora;
      TextView lblPedidosVistaHora = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaHora == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_id;
      TextView lblPedidosVistaId = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaId == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_importe;
      TextView lblPedidosVistaImporte = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaImporte == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_nombre_cliente;
      TextView lblPedidosVistaNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaNombreCliente == null) {
        break missingId;
      }

      id = R.id.lbl_pedidos_vista_preparacion;
      TextView lblPedidosVistaPreparacion = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaPreparacion == null) {
        break missingId;
      }

      return new LayoutVentasBinding((MaterialCardView) rootView, barraEstadoVenta, cardVenta,
          lblPedidosVistaConcepto, lblPedidosVistaContabilizar, lblPedidosVistaDocumento,
          lblPedidosVistaEstado1, lblPedidosVistaHora, lblPedidosVistaId, lblPedidosVistaImporte,
          lblPedidosVistaNombreCliente, lblPedidosVistaPreparacion);
    }
    // Reached only through a break, so id is the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
