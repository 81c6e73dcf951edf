/*
 * Binds the views of the layout activity_pedidos_t700_nuevo, whose root is a LinearLayout, to
 * eleven public, non-null fields. The inflate methods create the view tree and hand it to bind,
 * and bind can also be called on a tree inflated elsewhere. bind looks up the ids one by one in a
 * fixed order and builds the object only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first id not found, and the fields never change after
 * construction.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityPedidosT700NuevoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPedidoCerrar;

  @NonNull
  public final Button btnPedidoSiguiente;

  @NonNull
  public final ListView listaPedidoArticulos;

  @NonNull
  public final Switch swPedidoCantidadAutomatica;

  /**
   * The text input layout and its edit text are found by separate ids, so each must carry its own
   * id in the layout; bind does not check that one contains the other.
   */
  @NonNull
  public final TextInputLayout tilPedidoBuscarArticulo;

  @NonNull
  public final TextInputEditText txtFiltroPedidoArticulo;

  @NonNull
  public final TextView txtPedidoCliente;

  @NonNull
  public final TextView txtPedidoLista;

  @NonNull
  public final TextView txtPedidoNombreCliente;

  @NonNull
  public final TextView txtPedidoTotal;

  @NonNull
  public final TextView txtTituloPedido;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been
   * resolved.
   */
  private ActivityPedidosT700NuevoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPedidoCerrar, @NonNull Button btnPedidoSiguiente,
      @NonNull ListView listaPedidoArticulos, @NonNull Switch swPedidoCantidadAutomatica,
      @NonNull TextInputLayout tilPedidoBuscarArticulo,
      @NonNull TextInputEditText txtFiltroPedidoArticulo, @NonNull TextView txtPedidoCliente,
      @NonNull TextView txtPedidoLista, @NonNull TextView txtPedidoNombreCliente,
      @NonNull TextView txtPedidoTotal, @NonNull TextView txtTituloPedido) {
    this.rootView = rootView;
    this.btnPedidoCerrar = btnPedidoCerrar;
    this.btnPedidoSiguiente = btnPedidoSiguiente;
    this.listaPedidoArticulos = listaPedidoArticulos;
    this.swPedidoCantidadAutomatica = swPedidoCantidadAutomatica;
    this.tilPedidoBuscarArticulo = tilPedidoBuscarArticulo;
    this.txtFiltroPedidoArticulo = txtFiltroPedidoArticulo;
    this.txtPedidoCliente = txtPedidoCliente;
    this.txtPedidoLista = txtPedidoLista;
    this.txtPedidoNombreCliente = txtPedidoNombreCliente;
    this.txtPedidoTotal = txtPedidoTotal;
    this.txtTituloPedido = txtTituloPedido;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPedidosT700NuevoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosT700NuevoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own LinearLayout root rather than
    // the parent; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_pedidos_t700_nuevo, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosT700NuevoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Lookups run in the order written, so if two views are absent the error names the earlier
    // one; for example, btnPedidoCerrar is reported before txtTituloPedido.
    missingId: {
      id = R.id.btnPedidoCerrar;
      Button btnPedidoCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoCerrar == null) {
        break missingId;
      }

      id = R.id.btnPedidoSiguiente;
      Button btnPedidoSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoSiguiente == null) {
        break missingId;
      }

      id = R.id.listaPedidoArticulos;
      ListView listaPedidoArticulos = ViewBindings.findChildViewById(rootView, id);
      if (listaPedidoArticulos == null) {
        break missingId;
      }

      id = R.id.swPedidoCantidadAutomatica;
      Switch swPedidoCantidadAutomatica = ViewBindings.findChildViewById(rootView, id);
      if (swPedidoCantidadAutomatica == null) {
        break missingId;
      }

      id = R.id.tilPedidoBuscarArticulo;
      TextInputLayout tilPedidoBuscarArticulo = ViewBindings.findChildViewById(rootView, id);
      if (tilPedidoBuscarArticulo == null) {
        break missingId;
      }

      id = R.id.txtFiltroPedidoArticulo;
      TextInputEditText txtFiltroPedidoArticulo = ViewBindings.findChildViewById(rootView, id);
      if (txtFiltroPedidoArticulo == null) {
        break missingId;
      }

      id = R.id.txtPedidoCliente;
      TextView txtPedidoCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoCliente == null) {
        break missingId;
      }

      id = R.id.txtPedidoLista;
      TextView txtPedidoLista = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoLista == null) {
        break missingId;
      }

      id = R.id.txtPedidoNombreCliente;
      TextView txtPedidoNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtPedidoTotal;
      TextView txtPedidoTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoTotal == null) {
        break missingId;
      }

      id = R.id.txtTituloPedido;
      TextView txtTituloPedido = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloPedido == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only here, after every lookup has succeeded, so a root of
      // another type fails with a ClassCastException rather than the missing-view error.
      return new ActivityPedidosT700NuevoBinding((LinearLayout) rootView, btnPedidoCerrar,
          btnPedidoSiguiente, listaPedidoArticulos, swPedidoCantidadAutomatica,
          tilPedidoBuscarArticulo, txtFiltroPedidoArticulo, txtPedidoCliente, txtPedidoLista,
          txtPedidoNombreCliente, txtPedidoTotal, txtTituloPedido);
    }
    // getResourceName expands the numeric id left by the failed lookup into a package:type/entry
    // name, for example one ending in id/swPedidoCantidadAutomatica.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
