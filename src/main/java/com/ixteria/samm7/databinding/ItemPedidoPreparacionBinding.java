/*
 * Wraps the item_pedido_preparacion layout so callers reach its six TextViews through final fields
 * instead of repeated lookups. Both inflate overloads build the view tree and hand it to bind,
 * which resolves every child by id and only then calls the private constructor, so a binding
 * object never holds a null view. A layout lacking one of the ids fails fast with a
 * NullPointerException naming that resource.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemPedidoPreparacionBinding implements ViewBinding {
  /**
   * Root of the inflated row that getRoot returns; it is typed LinearLayout because bind casts the
   * incoming view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCliente;

  @NonNull
  public final TextView tvEstado;

  @NonNull
  public final TextView tvFecha;

  @NonNull
  public final TextView tvImporte;

  @NonNull
  public final TextView tvNumero;

  @NonNull
  public final TextView tvPreparador;

  private ItemPedidoPreparacionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCliente,
      @NonNull TextView tvEstado, @NonNull TextView tvFecha, @NonNull TextView tvImporte,
      @NonNull TextView tvNumero, @NonNull TextView tvPreparador) {
    this.rootView = rootView;
    this.tvCliente = tvCliente;
    this.tvEstado = tvEstado;
    this.tvFecha = tvFecha;
    this.tvImporte = tvImporte;
    this.tvNumero = tvNumero;
    this.tvPreparador = tvPreparador;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPedidoPreparacionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_width and layout_height are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPedidoPreparacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the parent only supplies layout params and the returned
    // view is the row root rather than the parent.
    View root = inflater.inflate(R.layout.item_pedido_preparacion, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPedidoPreparacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in field order, so when several ids are absent, the earliest one (tvCliente
    // before tvEstado, and so on) is the one reported.
    missingId: {
      id = R.id.tvCliente;
      TextView tvCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvCliente == null) {
        break missingId;
      }

      id = R.id.tvEstado;
      TextView tvEstado = ViewBindings.findChildViewById(rootView, id);
      if (tvEstado == null) {
        break missingId;
      }

      id = R.id.tvFecha;
      TextView tvFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvFecha == null) {
        break missingId;
      }

      id = R.id.tvImporte;
      TextView tvImporte = ViewBindings.findChildViewById(rootView, id);
      if (tvImporte == null) {
        break missingId;
      }

      id = R.id.tvNumero;
      TextView tvNumero = ViewBindings.findChildViewById(rootView, id);
      if (tvNumero == null) {
        break missingId;
      }

      id = R.id.tvPreparador;
      TextView tvPreparador = ViewBindings.findChildViewById(rootView, id);
      if (tvPreparador == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, for example a view
      // inflated from another layout.
      return new ItemPedidoPreparacionBinding((LinearLayout) rootView, tvCliente, tvEstado, tvFecha,
          tvImporte, tvNumero, tvPreparador);
    }
    // Turns the numeric id of the failed lookup into its package:type/name resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
