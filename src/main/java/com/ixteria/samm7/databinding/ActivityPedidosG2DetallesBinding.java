/*
 * Holds direct references to the twelve required child views of the activity_pedidos_g2_detalles
 * layout: a list, three buttons, three cards, an image and four labels. Either inflate method
 * builds the tree from that layout and passes its root to bind. bind looks up the children one by
 * one, in the order the constructor takes them. On the first one not found it throws with that
 * id's resource name, and no binding is built. Unlike some layouts, the root is reachable only
 * through getRoot, not through a named field.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ActivityPedidosG2DetallesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name starts with a capital letter, matching its resource id
   * ListaDetallesMesaPedidosG2 exactly.
   */
  @NonNull
  public final ListView ListaDetallesMesaPedidosG2;

  @NonNull
  public final MaterialButton btnFacturarPedidosG2;

  @NonNull
  public final MaterialButton btnImprimirPedidosG2Cerrar;

  @NonNull
  public final MaterialButton btnImprimirPedidosG2Liquidacion;

  @NonNull
  public final MaterialCardView cardHeaderPedidosG2Detalles;

  @NonNull
  public final MaterialCardView cardListaPedidosG2Detalles;

  @NonNull
  public final MaterialCardView cardTotalPedidosG2Detalles;

  @NonNull
  public final ImageView imgPedidosG2Detalles;

  @NonNull
  public final TextView lblAVISOregistroPEDIDOSG3;

  @NonNull
  public final TextView lblAVISOregistroPEDIDOSTOTAL;

  @NonNull
  public final TextView lblSubtituloPedidosG2Detalles;

  @NonNull
  public final TextView lblTituloTotalPedidosG2Detalles;

  /**
   * Private: bind calls it only after each of the twelve views has been found, so no field is ever
   * null.
   */
  private ActivityPedidosG2DetallesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaDetallesMesaPedidosG2, @NonNull MaterialButton btnFacturarPedidosG2,
      @NonNull MaterialButton btnImprimirPedidosG2Cerrar,
      @NonNull MaterialButton btnImprimirPedidosG2Liquidacion,
      @NonNull MaterialCardView cardHeaderPedidosG2Detalles,
      @NonNull MaterialCardView cardListaPedidosG2Detalles,
      @NonNull MaterialCardView cardTotalPedidosG2Detalles, @NonNull ImageView imgPedidosG2Detalles,
      @NonNull TextView lblAVISOregistroPEDIDOSG3,
      @NonNull TextView lblAVISOregistroPEDIDOSTOTAL,
      @NonNull TextView lblSubtituloPedidosG2Detalles,
      @NonNull TextView lblTituloTotalPedidosG2Detalles) {
    this.rootView = rootView;
    this.ListaDetallesMesaPedidosG2 = ListaDetallesMesaPedidosG2;
    this.btnFacturarPedidosG2 = btnFacturarPedidosG2;
    this.btnImprimirPedidosG2Cerrar = btnImprimirPedidosG2Cerrar;
    this.btnImprimirPedidosG2Liquidacion = btnImprimirPedidosG2Liquidacion;
    this.cardHeaderPedidosG2Detalles = cardHeaderPedidosG2Detalles;
    this.cardListaPedidosG2Detalles = cardListaPedidosG2Detalles;
    this.cardTotalPedidosG2Detalles = cardTotalPedidosG2Detalles;
    this.imgPedidosG2Detalles = imgPedidosG2Detalles;
    this.lblAVISOregistroPEDIDOSG3 = lblAVISOregistroPEDIDOSG3;
    this.lblAVISOregistroPEDIDOSTOTAL = lblAVISOregistroPEDIDOSTOTAL;
    this.lblSubtituloPedidosG2Detalles = lblSubtituloPedidosG2Detalles;
    this.lblTituloTotalPedidosG2Detalles = lblTituloTotalPedidosG2Detalles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The ConstraintLayout at the top of the inflated tree, cast from the view given to bind.
    return rootView;
  }

  @NonNull
  public static ActivityPedidosG2DetallesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root is returned detached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosG2DetallesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than the parent. The
    // parent, if any, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_pedidos_g2_detalles, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosG2DetallesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, to be reported below.
    int id;
    missingId: {
      id = R.id.ListaDetallesMesaPedidosG2;
      // findChildViewById searches the root's descendants only and returns null when the id is
      // absent.
      ListView ListaDetallesMesaPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (ListaDetallesMesaPedidosG2 == null) {
        break missingId;
      }

      id = R.id.btnFacturarPedidosG2;
      MaterialButton btnFacturarPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (btnFacturarPedidosG2 == null) {
        break missingId;
      }

      // The ids for the two print buttons contain underscores (btnImprimirPedidosG2_Cerrar,
      // btnImprimirPedidosG2_Liquidacion) that the field names omit.
      id = R.id.btnImprimirPedidosG2_Cerrar;
      MaterialButton btnImprimirPedidosG2Cerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirPedidosG2Cerrar == null) {
        break missingId;
      }

      id = R.id.btnImprimirPedidosG2_Liquidacion;
      MaterialButton btnImprimirPedidosG2Liquidacion = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirPedidosG2Liquidacion == null) {
        break missingId;
      }

      id = R.id.cardHeaderPedidosG2Detalles;
      MaterialCardView cardHeaderPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderPedidosG2Detalles == null) {
        break missingId;
      }

      id = R.id.cardListaPedidosG2Detalles;
      MaterialCardView cardListaPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (cardListaPedidosG2Detalles == null) {
        break missingId;
      }

      id = R.id.cardTotalPedidosG2Detalles;
      MaterialCardView cardTotalPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (cardTotalPedidosG2Detalles == null) {
        break missingId;
      }

      id = R.id.imgPedidosG2Detalles;
      ImageView imgPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (imgPedidosG2Detalles == null) {
        break missingId;
      }

      id = R.id.lblAVISOregistroPEDIDOSG3;
      TextView lblAVISOregistroPEDIDOSG3 = ViewBindings.findChildViewById(rootView, id);
      if (lblAVISOregistroPEDIDOSG3 == null) {
        break missingId;
      }

      // Resource id lblAVISOregistroPEDIDOS_TOTAL becomes the field lblAVISOregistroPEDIDOSTOTAL.
      // An error message shows the underscored id.
      id = R.id.lblAVISOregistroPEDIDOS_TOTAL;
      TextView lblAVISOregistroPEDIDOSTOTAL = ViewBindings.findChildViewById(rootView, id);
      if (lblAVISOregistroPEDIDOSTOTAL == null) {
        break missingId;
      }

      id = R.id.lblSubtituloPedidosG2Detalles;
      TextView lblSubtituloPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtituloPedidosG2Detalles == null) {
        break missingId;
      }

      id = R.id.lblTituloTotalPedidosG2Detalles;
      TextView lblTituloTotalPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloTotalPedidosG2Detalles == null) {
        break missingId;
      }

      // Only reached when all twelve lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityPedidosG2DetallesBinding((ConstraintLayout) rootView,
          ListaDetallesMesaPedidosG2, btnFacturarPedidosG2, btnImprimirPedidosG2Cerrar,
          btnImprimirPedidosG2Liquidacion, cardHeaderPedidosG2Detalles, cardListaPedidosG2Detalles,
          cardTotalPedidosG2Detalles, imgPedidosG2Detalles, lblAVISOregistroPEDIDOSG3,
          lblAVISOregistroPEDIDOSTOTAL, lblSubtituloPedidosG2Detalles,
          lblTituloTotalPedidosG2Detalles);
    }
    // For example, if the invoice button is absent, the list lookup before it has already
    // succeeded. The message then ends in com.ixteria.samm7:id/btnFacturarPedidosG2, and the ten
    // later views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
