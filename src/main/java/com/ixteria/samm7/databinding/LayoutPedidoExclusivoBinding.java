/*
 * Gives typed access to the views of the layout_pedido_exclusivo layout: one plain View, seven
 * TextViews and the MaterialCardView that is the layout's root. inflate builds the tree and hands
 * it to bind. bind finds the children by id in a fixed order and either builds the binding through
 * the private constructor or throws, naming the first id that is absent. The root can be reached
 * two ways, through getRoot and through the public field cardPedido, and both refer to the same
 * object.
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

public final class LayoutPedidoExclusivoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed only as View, so any view class may carry this id, but callers get no subclass methods
   * without their own cast.
   */
  @NonNull
  public final View barraEstadoPedido;

  /**
   * Not a separate child: bind sets it to the root itself, so it is identical to what getRoot
   * returns.
   */
  @NonNull
  public final MaterialCardView cardPedido;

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

  @NonNull
  public final TextView lblPedidosVistaPreparador;

  private LayoutPedidoExclusivoBinding(@NonNull MaterialCardView rootView,
      @NonNull View barraEstadoPedido, @NonNull MaterialCardView cardPedido,
      @NonNull TextView lblPedidosVistaEstado1, @NonNull TextView lblPedidosVistaHora,
      @NonNull TextView lblPedidosVistaId, @NonNull TextView lblPedidosVistaImporte,
      @NonNull TextView lblPedidosVistaNombreCliente,
      @NonNull TextView lblPedidosVistaPreparacion,
      @NonNull TextView lblPedidosVistaPreparador) {
    this.rootView = rootView;
    this.barraEstadoPedido = barraEstadoPedido;
    this.cardPedido = cardPedido;
    this.lblPedidosVistaEstado1 = lblPedidosVistaEstado1;
    this.lblPedidosVistaHora = lblPedidosVistaHora;
    this.lblPedidosVistaId = lblPedidosVistaId;
    this.lblPedidosVistaImporte = lblPedidosVistaImporte;
    this.lblPedidosVistaNombreCliente = lblPedidosVistaNombreCliente;
    this.lblPedidosVistaPreparacion = lblPedidosVistaPreparacion;
    this.lblPedidosVistaPreparador = lblPedidosVistaPreparador;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPedidoExclusivoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPedidoExclusivoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater does not attach the card; a non-null parent only supplies its
    // layout params, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.layout_pedido_exclusivo, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPedidoExclusivoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Every child is found by id and checked before the next lookup, so id always holds the id
      // of the view currently being checked.
      id = R.id.barra_estado_pedido;
      View barraEstadoPedido = ViewBindings.findChildViewById(rootView, id);
      if (barraEstadoPedido == null) {
        break missingId;
      }

      // The card is the root view itself, not one of its children, so it is taken by a cast
      // instead of a lookup. A root that is not a MaterialCardView throws ClassCastException here,
      // but only after barra_estado_pedido has been found.
      MaterialCardView cardPedido = (MaterialCardView) rootView;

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

      id = R.id.lbl_pedidos_vista_preparador;
      TextView lblPedidosVistaPreparador = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosVistaPreparador == null) {
        break missingId;
      }

      return new LayoutPedidoExclusivoBinding((MaterialCardView) rootView, barraEstadoPedido,
          cardPedido, lblPedidosVistaEstado1, lblPedidosVistaHora, lblPedidosVistaId,
          lblPedidosVistaImporte, lblPedidosVistaNombreCliente, lblPedidosVistaPreparacion,
          lblPedidosVistaPreparador);
    }
    // Reached only through a break. getResourceName turns the failed id into "package:type/entry"
    // form, so a missing hour label would give "Missing required view with ID:
    // com.ixteria.samm7:id/lbl_pedidos_vista_hora".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
