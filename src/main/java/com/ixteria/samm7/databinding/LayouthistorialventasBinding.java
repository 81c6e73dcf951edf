/*
 * Wraps the layout that shows one sales-history entry and exposes its eight text views as final
 * fields, so callers reach them without further lookups. A binding is made through inflate, which
 * inflates the layout and hands the root to bind, or through bind on a view the caller already
 * holds. bind looks up each child by resource ID in a fixed order. If any child is absent, it
 * throws a NullPointerException naming that ID's resource, so a returned binding never has an
 * empty field.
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

public final class LayouthistorialventasBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; all eight child fields were found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView historialVentasCliente;

  @NonNull
  public final TextView historialVentasConcepto;

  @NonNull
  public final TextView historialVentasDocumento;

  @NonNull
  public final TextView historialVentasHora;

  @NonNull
  public final TextView historialVentasIdentificador;

  @NonNull
  public final TextView historialVentasImporte;

  @NonNull
  public final TextView historialVentasNombreCliente;

  @NonNull
  public final TextView historialVentasSucursal;

  /**
   * Private so that instances come only from bind, after every view has been checked for null.
   */
  private LayouthistorialventasBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView historialVentasCliente, @NonNull TextView historialVentasConcepto,
      @NonNull TextView historialVentasDocumento, @NonNull TextView historialVentasHora,
      @NonNull TextView historialVentasIdentificador, @NonNull TextView historialVentasImporte,
      @NonNull TextView historialVentasNombreCliente, @NonNull TextView historialVentasSucursal) {
    this.rootView = rootView;
    this.historialVentasCliente = historialVentasCliente;
    this.historialVentasConcepto = historialVentasConcepto;
    this.historialVentasDocumento = historialVentasDocumento;
    this.historialVentasHora = historialVentasHora;
    this.historialVentasIdentificador = historialVentasIdentificador;
    this.historialVentasImporte = historialVentasImporte;
    this.historialVentasNombreCliente = historialVentasNombreCliente;
    this.historialVentasSucursal = historialVentasSucursal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayouthistorialventasBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for, so the
    // root's layout attributes take effect only once the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayouthistorialventasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind always gets the layout's
    // own root rather than the parent. The parent is still passed so its layout parameters are
    // built. attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.layouthistorialventas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayouthistorialventasBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves the block, id still
    // holds the ID that failed; reaching the return means all eight were found.
    missingId: {
      id = R.id.historial_ventas_cliente;
      TextView historialVentasCliente = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasCliente == null) {
        break missingId;
      }

      id = R.id.historial_ventas_concepto;
      TextView historialVentasConcepto = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasConcepto == null) {
        break missingId;
      }

      id = R.id.historial_ventas_documento;
      TextView historialVentasDocumento = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasDocumento == null) {
        break missingId;
      }

      id = R.id.historial_ventas_hora;
      TextView historialVentasHora = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasHora == null) {
        break missingId;
      }

      id = R.id.historial_ventas_identificador;
      TextView historialVentasIdentificador = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasIdentificador == null) {
        break missingId;
      }

      id = R.id.historial_ventas_importe;
      TextView historialVentasImporte = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasImporte == null) {
        break missingId;
      }

      id = R.id.historial_ventas_nombre_cliente;
      TextView historialVentasNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasNombreCliente == null) {
        break missingId;
      }

      id = R.id.historial_ventas_sucursal;
      TextView historialVentasSucursal = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasSucursal == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LayouthistorialventasBinding((ConstraintLayout) rootView, historialVentasCliente,
          historialVentasConcepto, historialVentasDocumento, historialVentasHora,
          historialVentasIdentificador, historialVentasImporte, historialVentasNombreCliente,
          historialVentasSucursal);
    }
    // getResourceName gives the full package:type/entry form. For example, a missing sucursal view
    // yields a message ending in ":id/historial_ventas_sucursal".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
