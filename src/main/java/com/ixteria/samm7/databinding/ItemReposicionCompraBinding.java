/*
 * Wraps the item_reposicion_compra card layout so callers reach its two buttons and four text
 * views through typed final fields instead of repeated id lookups. Both inflate overloads end in
 * bind, and bind can also be handed a view that is already inflated. bind resolves every child
 * once, and the resulting object only holds those references. No static state exists, so each
 * inflated card gets its own independent binding.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ItemReposicionCompraBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnItemEditar;

  @NonNull
  public final MaterialButton btnItemEliminar;

  @NonNull
  public final TextView lblItemArticulo;

  @NonNull
  public final TextView lblItemCompra;

  @NonNull
  public final TextView lblItemDatos;

  @NonNull
  public final TextView lblItemProveedor;

  private ItemReposicionCompraBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnItemEditar, @NonNull MaterialButton btnItemEliminar,
      @NonNull TextView lblItemArticulo, @NonNull TextView lblItemCompra,
      @NonNull TextView lblItemDatos, @NonNull TextView lblItemProveedor) {
    this.rootView = rootView;
    this.btnItemEditar = btnItemEditar;
    this.btnItemEliminar = btnItemEliminar;
    this.lblItemArticulo = lblItemArticulo;
    this.lblItemCompra = lblItemCompra;
    this.lblItemDatos = lblItemDatos;
    this.lblItemProveedor = lblItemProveedor;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReposicionCompraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReposicionCompraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching in the addView call below, while a given parent still supplies
    // layout params during inflation. When attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.item_reposicion_compra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReposicionCompraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and the first absent view breaks out with id still holding its
    // resource id. For example, if lblItemCompra is missing, lblItemDatos and lblItemProveedor are
    // never searched.
    missingId: {
      id = R.id.btnItemEditar;
      MaterialButton btnItemEditar = ViewBindings.findChildViewById(rootView, id);
      if (btnItemEditar == null) {
        break missingId;
      }

      id = R.id.btnItemEliminar;
      MaterialButton btnItemEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnItemEliminar == null) {
        break missingId;
      }

      id = R.id.lblItemArticulo;
      TextView lblItemArticulo = ViewBindings.findChildViewById(rootView, id);
      if (lblItemArticulo == null) {
        break missingId;
      }

      id = R.id.lblItemCompra;
      TextView lblItemCompra = ViewBindings.findChildViewById(rootView, id);
      if (lblItemCompra == null) {
        break missingId;
      }

      id = R.id.lblItemDatos;
      TextView lblItemDatos = ViewBindings.findChildViewById(rootView, id);
      if (lblItemDatos == null) {
        break missingId;
      }

      id = R.id.lblItemProveedor;
      TextView lblItemProveedor = ViewBindings.findChildViewById(rootView, id);
      if (lblItemProveedor == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a MaterialCardView.
      return new ItemReposicionCompraBinding((MaterialCardView) rootView, btnItemEditar,
          btnItemEliminar, lblItemArticulo, lblItemCompra, lblItemDatos, lblItemProveedor);
    }
    // Turns the failing numeric id into its resource name, so the exception text names the absent
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
