/*
 * Binds the views of the activity_pedidos_g3 layout to typed fields, so callers can reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods or hands an already inflated root to bind. Both paths end in bind, which finds
 * all thirteen child views by resource id and passes them to the private constructor. The instance
 * holds only final references, so it stays tied to the view tree it was built from. If any
 * required view is absent, no binding is made and bind throws instead.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityPedidosG3Binding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. It is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardListaPedidos;

  @NonNull
  public final MaterialCardView cardTopPedidos;

  @NonNull
  public final ImageView imgAccionTotalPedidos;

  @NonNull
  public final TextView lblTextoTotalPedidos;

  @NonNull
  public final TextView lblTituloBuscadorPedidos;

  @NonNull
  public final TextView lblTituloListaPedidos;

  @NonNull
  public final TextView lblValorTotalPedidos;

  @NonNull
  public final ListView listaPedidosG2Articulos;

  @NonNull
  public final Switch switchPedidosG2CantAutomatica;

  @NonNull
  public final TextInputLayout txtArticuloPedidosG2Buscador;

  @NonNull
  public final EditText txtFiltroArticulosPedidosG2;

  @NonNull
  public final TextView txtListaPedidosG2;

  /**
   * Typed as a LinearLayout, so code using this field gets a container and must look inside it for
   * any text it shows.
   */
  @NonNull
  public final LinearLayout txtPedidosG2TotalVenta;

  private ActivityPedidosG3Binding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardListaPedidos, @NonNull MaterialCardView cardTopPedidos,
      @NonNull ImageView imgAccionTotalPedidos, @NonNull TextView lblTextoTotalPedidos,
      @NonNull TextView lblTituloBuscadorPedidos, @NonNull TextView lblTituloListaPedidos,
      @NonNull TextView lblValorTotalPedidos, @NonNull ListView listaPedidosG2Articulos,
      @NonNull Switch switchPedidosG2CantAutomatica,
      @NonNull TextInputLayout txtArticuloPedidosG2Buscador,
      @NonNull EditText txtFiltroArticulosPedidosG2, @NonNull TextView txtListaPedidosG2,
      @NonNull LinearLayout txtPedidosG2TotalVenta) {
    this.rootView = rootView;
    this.cardListaPedidos = cardListaPedidos;
    this.cardTopPedidos = cardTopPedidos;
    this.imgAccionTotalPedidos = imgAccionTotalPedidos;
    this.lblTextoTotalPedidos = lblTextoTotalPedidos;
    this.lblTituloBuscadorPedidos = lblTituloBuscadorPedidos;
    this.lblTituloListaPedidos = lblTituloListaPedidos;
    this.lblValorTotalPedidos = lblValorTotalPedidos;
    this.listaPedidosG2Articulos = listaPedidosG2Articulos;
    this.switchPedidosG2CantAutomatica = switchPedidosG2CantAutomatica;
    this.txtArticuloPedidosG2Buscador = txtArticuloPedidosG2Buscador;
    this.txtFiltroArticulosPedidosG2 = txtFiltroArticulosPedidosG2;
    this.txtListaPedidosG2 = txtListaPedidosG2;
    this.txtPedidosG2TotalVenta = txtPedidosG2TotalVenta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). The root gets no layout params from a container and is
   * not attached anywhere.
   */
  @NonNull
  public static ActivityPedidosG3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosG3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false even when attachToParent is true. With true, the inflater would
    // return parent rather than the new root, and bind needs the layout's own root. Parent is
    // still passed so the root's layout params are built for that container.
    View root = inflater.inflate(R.layout.activity_pedidos_g3, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws only once the root already sits in
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosG3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is a single exit. Each lookup that returns null jumps past the constructor
    // call to the error code below, and id still holds the id that failed. For example, if
    // lblValorTotalPedidos is absent, the first six lookups succeed, id is left as
    // R.id.lblValorTotalPedidos, and the last six are never tried.
    missingId: {
      id = R.id.cardListaPedidos;
      MaterialCardView cardListaPedidos = ViewBindings.findChildViewById(rootView, id);
      if (cardListaPedidos == null) {
        break missingId;
      }

      id = R.id.cardTopPedidos;
      MaterialCardView cardTopPedidos = ViewBindings.findChildViewById(rootView, id);
      if (cardTopPedidos == null) {
        break missingId;
      }

      id = R.id.imgAccionTotalPedidos;
      ImageView imgAccionTotalPedidos = ViewBindings.findChildViewById(rootView, id);
      if (imgAccionTotalPedidos == null) {
        break missingId;
      }

      id = R.id.lblTextoTotalPedidos;
      TextView lblTextoTotalPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblTextoTotalPedidos == null) {
        break missingId;
      }

      id = R.id.lblTituloBuscadorPedidos;
      TextView lblTituloBuscadorPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloBuscadorPedidos == null) {
        break missingId;
      }

      id = R.id.lblTituloListaPedidos;
      TextView lblTituloListaPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloListaPedidos == null) {
        break missingId;
      }

      id = R.id.lblValorTotalPedidos;
      TextView lblValorTotalPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblValorTotalPedidos == null) {
        break missingId;
      }

      id = R.id.lista_PedidosG2_Articulos;
      ListView listaPedidosG2Articulos = ViewBindings.findChildViewById(rootView, id);
      if (listaPedidosG2Articulos == null) {
        break missingId;
      }

      id = R.id.switch_PedidosG2_CantAutomatica;
      Switch switchPedidosG2CantAutomatica = ViewBindings.findChildViewById(rootView, id);
      if (switchPedidosG2CantAutomatica == null) {
        break missingId;
      }

      id = R.id.txt_ArticuloPedidosG2Buscador;
      TextInputLayout txtArticuloPedidosG2Buscador = ViewBindings.findChildViewById(rootView, id);
      if (txtArticuloPedidosG2Buscador == null) {
        break missingId;
      }

      id = R.id.txtFiltroArticulosPedidosG2;
      EditText txtFiltroArticulosPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (txtFiltroArticulosPedidosG2 == null) {
        break missingId;
      }

      id = R.id.txtListaPedidosG2;
      TextView txtListaPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (txtListaPedidosG2 == null) {
        break missingId;
      }

      id = R.id.txt_PedidosG2_total_venta;
      LinearLayout txtPedidosG2TotalVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidosG2TotalVenta == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the root is not a ConstraintLayout, even when
      // every lookup succeeded.
      return new ActivityPedidosG3Binding((ConstraintLayout) rootView, cardListaPedidos,
          cardTopPedidos, imgAccionTotalPedidos, lblTextoTotalPedidos, lblTituloBuscadorPedidos,
          lblTituloListaPedidos, lblValorTotalPedidos, listaPedidosG2Articulos,
          switchPedidosG2CantAutomatica, txtArticuloPedidosG2Buscador, txtFiltroArticulosPedidosG2,
          txtListaPedidosG2, txtPedidosG2TotalVenta);
    }
    // Turns the failing numeric id into its package:id/name resource name, so the exception
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
