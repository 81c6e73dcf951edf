/*
 * Binds the activity_pedidos_g2_nuevo layout to a fixed set of typed references: eight
 * MaterialButtons, a header card, two labels and a scroll view, on top of the ConstraintLayout
 * root. Both inflate overloads end in bind, which resolves the twelve child ids one at a time and
 * builds the instance only when none is missing. A missing id stops the search at that point, and
 * its resource name is reported in a NullPointerException. No field aliases the root, so it is
 * reachable only through getRoot.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * With a private constructor and final fields, a populated instance exists only after bind has
 * checked all twelve views.
 */
@SuppressWarnings("unused")
public final class ActivityPedidosG2NuevoBinding implements ViewBinding {
  /**
   * The inflated root, which getRoot returns typed as ConstraintLayout; bind casts the root before
   * construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnPPedidosG2CierreCaja;

  @NonNull
  public final MaterialButton btnPPedidosG2LiberarCuenta;

  @NonNull
  public final MaterialButton btnPedidosG2AperturaCaja;

  @NonNull
  public final MaterialButton btnProcPedidosG2Cerrar;

  @NonNull
  public final MaterialButton btnProcPedidosG2Detalles;

  @NonNull
  public final MaterialButton btnProcPedidosG2Finalizar;

  @NonNull
  public final MaterialButton btnProcPedidosG2Nombre;

  @NonNull
  public final MaterialButton btnProcPedidosG2Nuevo;

  @NonNull
  public final MaterialCardView cardHeaderPedidosNuevo;

  @NonNull
  public final TextView lblSubTituloPedidosNuevo;

  @NonNull
  public final TextView lblTituloPedidosNuevo;

  @NonNull
  public final ScrollView scrollNuevoPedidosG2;

  /**
   * Assigns references in the order bind supplies them and checks nothing, because bind has
   * already done the null checks.
   */
  private ActivityPedidosG2NuevoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnPPedidosG2CierreCaja,
      @NonNull MaterialButton btnPPedidosG2LiberarCuenta,
      @NonNull MaterialButton btnPedidosG2AperturaCaja,
      @NonNull MaterialButton btnProcPedidosG2Cerrar,
      @NonNull MaterialButton btnProcPedidosG2Detalles,
      @NonNull MaterialButton btnProcPedidosG2Finalizar,
      @NonNull MaterialButton btnProcPedidosG2Nombre,
      @NonNull MaterialButton btnProcPedidosG2Nuevo,
      @NonNull MaterialCardView cardHeaderPedidosNuevo,
      @NonNull TextView lblSubTituloPedidosNuevo, @NonNull TextView lblTituloPedidosNuevo,
      @NonNull ScrollView scrollNuevoPedidosG2) {
    this.rootView = rootView;
    this.btnPPedidosG2CierreCaja = btnPPedidosG2CierreCaja;
    this.btnPPedidosG2LiberarCuenta = btnPPedidosG2LiberarCuenta;
    this.btnPedidosG2AperturaCaja = btnPedidosG2AperturaCaja;
    this.btnProcPedidosG2Cerrar = btnProcPedidosG2Cerrar;
    this.btnProcPedidosG2Detalles = btnProcPedidosG2Detalles;
    this.btnProcPedidosG2Finalizar = btnProcPedidosG2Finalizar;
    this.btnProcPedidosG2Nombre = btnProcPedidosG2Nombre;
    this.btnProcPedidosG2Nuevo = btnProcPedidosG2Nuevo;
    this.cardHeaderPedidosNuevo = cardHeaderPedidosNuevo;
    this.lblSubTituloPedidosNuevo = lblSubTituloPedidosNuevo;
    this.lblTituloPedidosNuevo = lblTituloPedidosNuevo;
    this.scrollNuevoPedidosG2 = scrollNuevoPedidosG2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPedidosG2NuevoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument overload with no parent container and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because the root is added to it with
   * addView before binding.
   */
  @NonNull
  public static ActivityPedidosG2NuevoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's root, not the parent. A non-null parent
    // still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.activity_pedidos_g2_nuevo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root stays attached to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosG2NuevoBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, so after a break it names the first view that came back null.
    int id;
    // Every failed lookup breaks out of this labeled block. The block ends in a return, so the
    // statements after it run only after a break.
    missingId: {
      id = R.id.btnPPedidosG2CierreCaja;
      // The assignment casts the result to MaterialButton, so a different widget class at this id
      // fails with ClassCastException and never reaches the null check.
      MaterialButton btnPPedidosG2CierreCaja = ViewBindings.findChildViewById(rootView, id);
      if (btnPPedidosG2CierreCaja == null) {
        break missingId;
      }

      id = R.id.btnPPedidosG2LiberarCuenta;
      MaterialButton btnPPedidosG2LiberarCuenta = ViewBindings.findChildViewById(rootView, id);
      if (btnPPedidosG2LiberarCuenta == null) {
        break missingId;
      }

      id = R.id.btnPedidosG2AperturaCaja;
      MaterialButton btnPedidosG2AperturaCaja = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidosG2AperturaCaja == null) {
        break missingId;
      }

      id = R.id.btnProcPedidosG2Cerrar;
      MaterialButton btnProcPedidosG2Cerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnProcPedidosG2Cerrar == null) {
        break missingId;
      }

      id = R.id.btnProcPedidosG2Detalles;
      MaterialButton btnProcPedidosG2Detalles = ViewBindings.findChildViewById(rootView, id);
      if (btnProcPedidosG2Detalles == null) {
        break missingId;
      }

      id = R.id.btnProcPedidosG2Finalizar;
      MaterialButton btnProcPedidosG2Finalizar = ViewBindings.findChildViewById(rootView, id);
      if (btnProcPedidosG2Finalizar == null) {
        break missingId;
      }

      id = R.id.btnProcPedidosG2Nombre;
      MaterialButton btnProcPedidosG2Nombre = ViewBindings.findChildViewById(rootView, id);
      if (btnProcPedidosG2Nombre == null) {
        break missingId;
      }

      id = R.id.btnProcPedidosG2Nuevo;
      MaterialButton btnProcPedidosG2Nuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnProcPedidosG2Nuevo == null) {
        break missingId;
      }

      id = R.id.cardHeaderPedidosNuevo;
      MaterialCardView cardHeaderPedidosNuevo = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderPedidosNuevo == null) {
        break missingId;
      }

      id = R.id.lblSubTituloPedidosNuevo;
      TextView lblSubTituloPedidosNuevo = ViewBindings.findChildViewById(rootView, id);
      if (lblSubTituloPedidosNuevo == null) {
        break missingId;
      }

      id = R.id.lblTituloPedidosNuevo;
      TextView lblTituloPedidosNuevo = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloPedidosNuevo == null) {
        break missingId;
      }

      id = R.id.scrollNuevoPedidosG2;
      ScrollView scrollNuevoPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollNuevoPedidosG2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups. A root of another type
      // fails with ClassCastException, not the missing-view message. The eight buttons share a
      // type, so the argument order must follow the constructor's parameter order.
      return new ActivityPedidosG2NuevoBinding((ConstraintLayout) rootView, btnPPedidosG2CierreCaja,
          btnPPedidosG2LiberarCuenta, btnPedidosG2AperturaCaja, btnProcPedidosG2Cerrar,
          btnProcPedidosG2Detalles, btnProcPedidosG2Finalizar, btnProcPedidosG2Nombre,
          btnProcPedidosG2Nuevo, cardHeaderPedidosNuevo, lblSubTituloPedidosNuevo,
          lblTituloPedidosNuevo, scrollNuevoPedidosG2);
    }
    // Converts the numeric id to its package:type/entry name to make the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
