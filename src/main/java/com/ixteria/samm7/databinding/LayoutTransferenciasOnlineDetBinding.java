/*
 * Holds the inflated layout_transferencias_online_det view tree: its ConstraintLayout root and
 * four TextViews, so callers can set the labels without repeated lookups. Both inflate overloads
 * build the tree and pass it to bind, and bind can also wrap a view that is already inflated.
 * Instances are only created after bind has found all four labels, and a tree lacking any of them
 * raises an exception that names the missing ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

@SuppressWarnings("ALL")
public final class LayoutTransferenciasOnlineDetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblListaTransferenciaOnlineDetArticulo;

  @NonNull
  public final TextView lblListaTransferenciaOnlineDetCantidad;

  @NonNull
  public final TextView lblListaTransferenciaOnlineDetNombre;

  @NonNull
  public final TextView lblListaTransferenciaOnlineDetNumero;

  /**
   * Private so that every instance comes from bind, which has already checked that no label is
   * null.
   */
  private LayoutTransferenciasOnlineDetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblListaTransferenciaOnlineDetArticulo,
      @NonNull TextView lblListaTransferenciaOnlineDetCantidad,
      @NonNull TextView lblListaTransferenciaOnlineDetNombre,
      @NonNull TextView lblListaTransferenciaOnlineDetNumero) {
    this.rootView = rootView;
    this.lblListaTransferenciaOnlineDetArticulo = lblListaTransferenciaOnlineDetArticulo;
    this.lblListaTransferenciaOnlineDetCantidad = lblListaTransferenciaOnlineDetCantidad;
    this.lblListaTransferenciaOnlineDetNombre = lblListaTransferenciaOnlineDetNombre;
    this.lblListaTransferenciaOnlineDetNumero = lblListaTransferenciaOnlineDetNumero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTransferenciasOnlineDetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransferenciasOnlineDetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater can still give the root layout
    // parameters suited to that parent. Attaching is done by hand below, and only when
    // attachToParent is true, so a null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.layout_transferencias_online_det, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransferenciasOnlineDetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID of the latest lookup, so a break leaves the first missing one for the
    // message. For example, if the articulo label is found but the cantidad label is not, the
    // exception names the cantidad ID and the last two labels are never searched.
    missingId: {
      id = R.id.lbl_lista_transferencia_online_det_articulo;
      TextView lblListaTransferenciaOnlineDetArticulo = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineDetArticulo == null) {
        break missingId;
      }

      id = R.id.lbl_lista_transferencia_online_det_cantidad;
      TextView lblListaTransferenciaOnlineDetCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineDetCantidad == null) {
        break missingId;
      }

      id = R.id.lbl_lista_transferencia_online_det_nombre;
      TextView lblListaTransferenciaOnlineDetNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineDetNombre == null) {
        break missingId;
      }

      id = R.id.lbl_lista_transferencia_online_det_numero;
      TextView lblListaTransferenciaOnlineDetNumero = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineDetNumero == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout, and any other root type fails
      // here with a ClassCastException.
      return new LayoutTransferenciasOnlineDetBinding((ConstraintLayout) rootView,
          lblListaTransferenciaOnlineDetArticulo, lblListaTransferenciaOnlineDetCantidad,
          lblListaTransferenciaOnlineDetNombre, lblListaTransferenciaOnlineDetNumero);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
