/*
 * Binds the activity_listado_pedidos layout to typed, final references for its fourteen child
 * views and its ConstraintLayout root. It follows the same route as the other list bindings: the
 * inflate overloads inflate the layout and hand the root to bind. bind resolves every id in a
 * fixed order before calling the private constructor, so a returned binding never carries a null
 * field. If any lookup fails, it throws and names the missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * All fifteen views are stored as final fields in the constructor; nothing in the class reassigns
 * them or keeps other state.
 */
public final class ActivityListadoPedidosBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, declared as ConstraintLayout to match the cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * barBotonesListadoPedidos and barResumenListadoPedidos are both LinearLayouts; bind tells them
   * apart only by their separate resource ids.
   */
  @NonNull
  public final LinearLayout barBotonesListadoPedidos;

  @NonNull
  public final LinearLayout barResumenListadoPedidos;

  @NonNull
  public final Button btnListadoPedidosBuscar;

  @NonNull
  public final Button btnListadoPedidosNuevo;

  @NonNull
  public final Button btnListadoPedidosSalir;

  @NonNull
  public final MaterialCardView cardFiltroListadoPedidos;

  @NonNull
  public final MaterialCardView cardListaPedidosExclusiva;

  /**
   * fabListadoPedidosQr is a Material FloatingActionButton, a different type from the three plain
   * Button fields, so callers get its FloatingActionButton methods without casting.
   */
  @NonNull
  public final FloatingActionButton fabListadoPedidosQr;

  @NonNull
  public final TextView lblListadoPedidosCantidad;

  @NonNull
  public final TextView lblListadoPedidosTotal;

  @NonNull
  public final ListView listaPedidosExclusiva;

  @NonNull
  public final ProgressBar progressListadoPedidos;

  @NonNull
  public final MaterialToolbar toolbarListadoPedidos;

  @NonNull
  public final TextInputEditText txtListadoPedidosFecha;

  /**
   * Private so the only path to an instance is bind, which checks each view for null first; the
   * argument order at the end of bind must follow this parameter list exactly.
   */
  private ActivityListadoPedidosBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout barBotonesListadoPedidos,
      @NonNull LinearLayout barResumenListadoPedidos, @NonNull Button btnListadoPedidosBuscar,
      @NonNull Button btnListadoPedidosNuevo, @NonNull Button btnListadoPedidosSalir,
      @NonNull MaterialCardView cardFiltroListadoPedidos,
      @NonNull MaterialCardView cardListaPedidosExclusiva,
      @NonNull FloatingActionButton fabListadoPedidosQr,
      @NonNull TextView lblListadoPedidosCantidad, @NonNull TextView lblListadoPedidosTotal,
      @NonNull ListView listaPedidosExclusiva, @NonNull ProgressBar progressListadoPedidos,
      @NonNull MaterialToolbar toolbarListadoPedidos,
      @NonNull TextInputEditText txtListadoPedidosFecha) {
    this.rootView = rootView;
    this.barBotonesListadoPedidos = barBotonesListadoPedidos;
    this.barResumenListadoPedidos = barResumenListadoPedidos;
    this.btnListadoPedidosBuscar = btnListadoPedidosBuscar;
    this.btnListadoPedidosNuevo = btnListadoPedidosNuevo;
    this.btnListadoPedidosSalir = btnListadoPedidosSalir;
    this.cardFiltroListadoPedidos = cardFiltroListadoPedidos;
    this.cardListaPedidosExclusiva = cardListaPedidosExclusiva;
    this.fabListadoPedidosQr = fabListadoPedidosQr;
    this.lblListadoPedidosCantidad = lblListadoPedidosCantidad;
    this.lblListadoPedidosTotal = lblListadoPedidosTotal;
    this.listaPedidosExclusiva = listaPedidosExclusiva;
    this.progressListadoPedidos = progressListadoPedidos;
    this.toolbarListadoPedidos = toolbarListadoPedidos;
    this.txtListadoPedidosFecha = txtListadoPedidosFecha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment, so the root carries no layout params from any
   * parent.
   */
  @NonNull
  public static ActivityListadoPedidosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListadoPedidosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: a non-null parent still supplies
    // layout params for the root, inflate returns the root itself rather than the parent, and the
    // addView below then attaches it.
    View root = inflater.inflate(R.layout.activity_listado_pedidos, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view inflated without this class, as long as it is this layout's root; any
   * other view either fails a lookup or fails the final cast.
   */
  @NonNull
  public static ActivityListadoPedidosBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // A failed lookup leaves the block through break with id still set to the id just tried; the
    // block itself ends in a return, so the code after it runs only on failure.
    missingId: {
      id = R.id.barBotonesListadoPedidos;
      // findChildViewById looks for the id among rootView's descendants and yields null when none
      // matches; the order of the fourteen lookups decides which id is named when more than one is
      // absent.
      LinearLayout barBotonesListadoPedidos = ViewBindings.findChildViewById(rootView, id);
      if (barBotonesListadoPedidos == null) {
        break missingId;
      }

      id = R.id.barResumenListadoPedidos;
      LinearLayout barResumenListadoPedidos = ViewBindings.findChildViewById(rootView, id);
      if (barResumenListadoPedidos == null) {
        break missingId;
      }

      id = R.id.btnListadoPedidosBuscar;
      Button btnListadoPedidosBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnListadoPedidosBuscar == null) {
        break missingId;
      }

      id = R.id.btnListadoPedidosNuevo;
      Button btnListadoPedidosNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnListadoPedidosNuevo == null) {
        break missingId;
      }

      id = R.id.btnListadoPedidosSalir;
      Button btnListadoPedidosSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnListadoPedidosSalir == null) {
        break missingId;
      }

      id = R.id.cardFiltroListadoPedidos;
      MaterialCardView cardFiltroListadoPedidos = ViewBindings.findChildViewById(rootView, id);
      if (cardFiltroListadoPedidos == null) {
        break missingId;
      }

      id = R.id.cardListaPedidosExclusiva;
      MaterialCardView cardListaPedidosExclusiva = ViewBindings.findChildViewById(rootView, id);
      if (cardListaPedidosExclusiva == null) {
        break missingId;
      }

      id = R.id.fabListadoPedidosQr;
      FloatingActionButton fabListadoPedidosQr = ViewBindings.findChildViewById(rootView, id);
      if (fabListadoPedidosQr == null) {
        break missingId;
      }

      id = R.id.lblListadoPedidosCantidad;
      TextView lblListadoPedidosCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblListadoPedidosCantidad == null) {
        break missingId;
      }

      id = R.id.lblListadoPedidosTotal;
      TextView lblListadoPedidosTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblListadoPedidosTotal == null) {
        break missingId;
      }

      id = R.id.listaPedidosExclusiva;
      ListView listaPedidosExclusiva = ViewBindings.findChildViewById(rootView, id);
      if (listaPedidosExclusiva == null) {
        break missingId;
      }

      id = R.id.progressListadoPedidos;
      ProgressBar progressListadoPedidos = ViewBindings.findChildViewById(rootView, id);
      if (progressListadoPedidos == null) {
        break missingId;
      }

      id = R.id.toolbarListadoPedidos;
      MaterialToolbar toolbarListadoPedidos = ViewBindings.findChildViewById(rootView, id);
      if (toolbarListadoPedidos == null) {
        break missingId;
      }

      id = R.id.txtListadoPedidosFecha;
      TextInputEditText txtListadoPedidosFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtListadoPedidosFecha == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityListadoPedidosBinding((ConstraintLayout) rootView,
          barBotonesListadoPedidos, barResumenListadoPedidos, btnListadoPedidosBuscar,
          btnListadoPedidosNuevo, btnListadoPedidosSalir, cardFiltroListadoPedidos,
          cardListaPedidosExclusiva, fabListadoPedidosQr, lblListadoPedidosCantidad,
          lblListadoPedidosTotal, listaPedidosExclusiva, progressListadoPedidos,
          toolbarListadoPedidos, txtListadoPedidosFecha);
    }
    // getResourceName turns the numeric id into package:type/entry text, so a missing
    // fabListadoPedidosQr yields com.ixteria.samm7:id/fabListadoPedidosQr at the end of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
