/*
 * Binds the views of the activity_seleccion_venta_condicion layout into one object. The inflate
 * overloads build the view tree and pass its root to bind, which looks up each required child by
 * id and hands them all to the private constructor. Callers then reach the buttons, card, linear
 * layout and text views through the public final fields, and the whole tree through getRoot. A
 * tree whose root is not a ConstraintLayout, or that lacks any listed id, is never bound: bind
 * throws rather than return a partly filled object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * A view binding class for the layout activity_seleccion_venta_condicion.xml.
 * Initialized with a nonnull instance of this class:
 *
 *     ActivitySeleccionVentaCondicionBinding binding = ActivitySeleccionVentaCondicionBinding.inflate(layoutInflater);
 */
public final class ActivitySeleccionVentaCondicionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind stores here the same object it also stores
   * in main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnMisVentasContado;

  @NonNull
  public final Button btnMisVentasCredito;

  @NonNull
  public final Button btnPedidoSalir;

  @NonNull
  public final MaterialCardView cardTituloCondicionVenta;

  @NonNull
  public final LinearLayout layoutBotonesCondicionVenta;

  /**
   * Same object as rootView, because bind takes it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView tvSubtituloCondicionVenta;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a view.
   */
  private ActivitySeleccionVentaCondicionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnMisVentasContado, @NonNull Button btnMisVentasCredito,
      @NonNull Button btnPedidoSalir, @NonNull MaterialCardView cardTituloCondicionVenta,
      @NonNull LinearLayout layoutBotonesCondicionVenta, @NonNull ConstraintLayout main,
      @NonNull TextView textView49, @NonNull TextView tvSubtituloCondicionVenta) {
    this.rootView = rootView;
    this.btnMisVentasContado = btnMisVentasContado;
    this.btnMisVentasCredito = btnMisVentasCredito;
    this.btnPedidoSalir = btnPedidoSalir;
    this.cardTituloCondicionVenta = cardTituloCondicionVenta;
    this.layoutBotonesCondicionVenta = layoutBotonesCondicionVenta;
    this.main = main;
    this.textView49 = textView49;
    this.tvSubtituloCondicionVenta = tvSubtituloCondicionVenta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeleccionVentaCondicionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater with attachToRoot false, so the root gets layout
   * parameters from the parent without being added to it. It is added by hand only when
   * attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static ActivitySeleccionVentaCondicionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_seleccion_venta_condicion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id it can't find, and ClassCastException if
   * rootView is not a ConstraintLayout.
   */
  @NonNull
  public static ActivitySeleccionVentaCondicionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order and stop at the first miss. If btn_Mis_Ventas_Contado is found
    // but btn_Mis_Ventas_Credito is not, id still holds R.id.btn_Mis_Ventas_Credito when the block
    // is left, and the five later ids are never checked.
    missingId: {
      id = R.id.btn_Mis_Ventas_Contado;
      Button btnMisVentasContado = ViewBindings.findChildViewById(rootView, id);
      if (btnMisVentasContado == null) {
        break missingId;
      }

      id = R.id.btn_Mis_Ventas_Credito;
      Button btnMisVentasCredito = ViewBindings.findChildViewById(rootView, id);
      if (btnMisVentasCredito == null) {
        break missingId;
      }

      id = R.id.btn_Pedido_Salir;
      Button btnPedidoSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoSalir == null) {
        break missingId;
      }

      id = R.id.cardTituloCondicionVenta;
      MaterialCardView cardTituloCondicionVenta = ViewBindings.findChildViewById(rootView, id);
      if (cardTituloCondicionVenta == null) {
        break missingId;
      }

      id = R.id.layoutBotonesCondicionVenta;
      LinearLayout layoutBotonesCondicionVenta = ViewBindings.findChildViewById(rootView, id);
      if (layoutBotonesCondicionVenta == null) {
        break missingId;
      }

      // The root serves as main directly, since findChildViewById searches only the views below
      // the root.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.tvSubtituloCondicionVenta;
      TextView tvSubtituloCondicionVenta = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtituloCondicionVenta == null) {
        break missingId;
      }

      return new ActivitySeleccionVentaCondicionBinding((ConstraintLayout) rootView,
          btnMisVentasContado, btnMisVentasCredito, btnPedidoSalir, cardTituloCondicionVenta,
          layoutBotonesCondicionVenta, main, textView49, tvSubtituloCondicionVenta);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the layout's id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
