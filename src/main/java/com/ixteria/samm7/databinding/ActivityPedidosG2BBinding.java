/*
 * Holds direct references to the cards, labels, list, button and progress bar of the
 * activity_pedidos_g2_b layout. Either inflate method creates the tree from that layout and passes
 * its root to bind. bind fetches eleven required children in a fixed order and stops at the first
 * one absent, throwing with that view's resource name. The twelfth field, color, is the root
 * itself, so color and getRoot always return the same ConstraintLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ActivityPedidosG2BBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnImprimirOrdenPedidosG2;

  @NonNull
  public final MaterialCardView cardHeaderPedidosG2;

  @NonNull
  public final MaterialCardView cardListaPedidosG2;

  @NonNull
  public final MaterialCardView cardTotalPedidosG2;

  /**
   * Same object as rootView: bind assigns the root here instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout color;

  @NonNull
  public final ImageView imgHeaderPedidosG2;

  @NonNull
  public final TextView lblPedidosG2ImporteTotal;

  @NonNull
  public final TextView lblSubtituloPedidosG2;

  @NonNull
  public final TextView lblTotalTituloPedidosG2;

  @NonNull
  public final TextView lbltitulodetallespedidosg2;

  @NonNull
  public final ListView listaDetallesVentaPedidosG2;

  @NonNull
  public final ProgressBar progressBarPedidosg2;

  /**
   * Private: bind is the only caller, and it has already confirmed every argument is non-null.
   */
  private ActivityPedidosG2BBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnImprimirOrdenPedidosG2,
      @NonNull MaterialCardView cardHeaderPedidosG2, @NonNull MaterialCardView cardListaPedidosG2,
      @NonNull MaterialCardView cardTotalPedidosG2, @NonNull ConstraintLayout color,
      @NonNull ImageView imgHeaderPedidosG2, @NonNull TextView lblPedidosG2ImporteTotal,
      @NonNull TextView lblSubtituloPedidosG2, @NonNull TextView lblTotalTituloPedidosG2,
      @NonNull TextView lbltitulodetallespedidosg2, @NonNull ListView listaDetallesVentaPedidosG2,
      @NonNull ProgressBar progressBarPedidosg2) {
    this.rootView = rootView;
    this.btnImprimirOrdenPedidosG2 = btnImprimirOrdenPedidosG2;
    this.cardHeaderPedidosG2 = cardHeaderPedidosG2;
    this.cardListaPedidosG2 = cardListaPedidosG2;
    this.cardTotalPedidosG2 = cardTotalPedidosG2;
    this.color = color;
    this.imgHeaderPedidosG2 = imgHeaderPedidosG2;
    this.lblPedidosG2ImporteTotal = lblPedidosG2ImporteTotal;
    this.lblSubtituloPedidosG2 = lblSubtituloPedidosG2;
    this.lblTotalTituloPedidosG2 = lblTotalTituloPedidosG2;
    this.lbltitulodetallespedidosg2 = lbltitulodetallespedidosg2;
    this.listaDetallesVentaPedidosG2 = listaDetallesVentaPedidosG2;
    this.progressBarPedidosg2 = progressBarPedidosg2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The root of the inflated tree, the same instance held in color.
    return rootView;
  }

  @NonNull
  public static ActivityPedidosG2BBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosG2BBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root rather than the parent. Any
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.activity_pedidos_g2_b, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosG2BBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, to be reported below.
    int id;
    missingId: {
      id = R.id.btnImprimirOrdenPedidosG2;
      // findChildViewById searches the root's descendants only and yields null when the id is
      // missing.
      MaterialButton btnImprimirOrdenPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirOrdenPedidosG2 == null) {
        break missingId;
      }

      id = R.id.cardHeaderPedidosG2;
      MaterialCardView cardHeaderPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderPedidosG2 == null) {
        break missingId;
      }

      id = R.id.cardListaPedidosG2;
      MaterialCardView cardListaPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (cardListaPedidosG2 == null) {
        break missingId;
      }

      id = R.id.cardTotalPedidosG2;
      MaterialCardView cardTotalPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (cardTotalPedidosG2 == null) {
        break missingId;
      }

      // Taken straight from the root, since the child search never checks the root itself. The
      // cast fails with ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout color = (ConstraintLayout) rootView;

      id = R.id.imgHeaderPedidosG2;
      ImageView imgHeaderPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (imgHeaderPedidosG2 == null) {
        break missingId;
      }

      // The resource id is spelled with underscores, lbl_PedidosG2_ImporteTotal, while the field
      // drops them. An error message uses the id's spelling.
      id = R.id.lbl_PedidosG2_ImporteTotal;
      TextView lblPedidosG2ImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosG2ImporteTotal == null) {
        break missingId;
      }

      id = R.id.lblSubtituloPedidosG2;
      TextView lblSubtituloPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtituloPedidosG2 == null) {
        break missingId;
      }

      id = R.id.lblTotalTituloPedidosG2;
      TextView lblTotalTituloPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalTituloPedidosG2 == null) {
        break missingId;
      }

      id = R.id.lbltitulodetallespedidosg2;
      TextView lbltitulodetallespedidosg2 = ViewBindings.findChildViewById(rootView, id);
      if (lbltitulodetallespedidosg2 == null) {
        break missingId;
      }

      // Another underscored id, lista_detalles_venta_PedidosG2, mapped to the camel-case field
      // listaDetallesVentaPedidosG2.
      id = R.id.lista_detalles_venta_PedidosG2;
      ListView listaDetallesVentaPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesVentaPedidosG2 == null) {
        break missingId;
      }

      id = R.id.progressBar_pedidosg2;
      ProgressBar progressBarPedidosg2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPedidosg2 == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views. The root is passed twice, once as
      // rootView and once as color.
      return new ActivityPedidosG2BBinding((ConstraintLayout) rootView, btnImprimirOrdenPedidosG2,
          cardHeaderPedidosG2, cardListaPedidosG2, cardTotalPedidosG2, color, imgHeaderPedidosG2,
          lblPedidosG2ImporteTotal, lblSubtituloPedidosG2, lblTotalTituloPedidosG2,
          lbltitulodetallespedidosg2, listaDetallesVentaPedidosG2, progressBarPedidosg2);
    }
    // For example, if the total label is the first view not found, id still holds
    // lbl_PedidosG2_ImporteTotal. The message then ends in
    // com.ixteria.samm7:id/lbl_PedidosG2_ImporteTotal, and the views after it in the sequence were
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
