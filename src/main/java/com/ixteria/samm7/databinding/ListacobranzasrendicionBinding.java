/*
 * Gives typed access to the fourteen TextViews of the listacobranzasrendicion layout, whose root
 * is a FrameLayout. The inflate methods build the view tree from that layout resource and hand it
 * to bind. Bind can also be called directly on a view the caller already holds. It resolves the
 * ids one at a time in a fixed order and stops at the first absent one, throwing an exception that
 * names it. Only when all fourteen are present does it call the private constructor, so every
 * public field of a returned instance is non-null. The fields are final and are set once.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ListacobranzasrendicionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This and the next field are distinct views bound to distinct ids whose names differ only by a
   * trailing S, so edits to either must keep the two apart.
   */
  @NonNull
  public final TextView historialCobranzasRendicionCUOTA;

  @NonNull
  public final TextView historialCobranzasRendicionCUOTAS;

  @NonNull
  public final TextView historialCobranzasRendicionCliente;

  @NonNull
  public final TextView historialCobranzasRendicionConcepto;

  @NonNull
  public final TextView historialCobranzasRendicionDocumentoVenta;

  @NonNull
  public final TextView historialCobranzasRendicionDocumentoVentaNUMERO;

  @NonNull
  public final TextView historialCobranzasRendicionFecha;

  @NonNull
  public final TextView historialCobranzasRendicionHora;

  @NonNull
  public final TextView historialCobranzasRendicionImporteCobrado;

  @NonNull
  public final TextView historialCobranzasRendicionNombreCliente;

  @NonNull
  public final TextView historialCobranzasRendicionNombreFormaPago;

  @NonNull
  public final TextView historialCobranzasRendicionNombreImporte;

  @NonNull
  public final TextView historialCobranzasRendicionNumeroRecibo;

  @NonNull
  public final TextView historialCobranzasRendicionSoloFecha;

  /**
   * The argument order must match the call at the end of bind. All fourteen parameters share the
   * TextView type, so the compiler would not catch two swapped arguments; the fields would
   * silently point at the wrong views.
   */
  private ListacobranzasrendicionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView historialCobranzasRendicionCUOTA,
      @NonNull TextView historialCobranzasRendicionCUOTAS,
      @NonNull TextView historialCobranzasRendicionCliente,
      @NonNull TextView historialCobranzasRendicionConcepto,
      @NonNull TextView historialCobranzasRendicionDocumentoVenta,
      @NonNull TextView historialCobranzasRendicionDocumentoVentaNUMERO,
      @NonNull TextView historialCobranzasRendicionFecha,
      @NonNull TextView historialCobranzasRendicionHora,
      @NonNull TextView historialCobranzasRendicionImporteCobrado,
      @NonNull TextView historialCobranzasRendicionNombreCliente,
      @NonNull TextView historialCobranzasRendicionNombreFormaPago,
      @NonNull TextView historialCobranzasRendicionNombreImporte,
      @NonNull TextView historialCobranzasRendicionNumeroRecibo,
      @NonNull TextView historialCobranzasRendicionSoloFecha) {
    this.rootView = rootView;
    this.historialCobranzasRendicionCUOTA = historialCobranzasRendicionCUOTA;
    this.historialCobranzasRendicionCUOTAS = historialCobranzasRendicionCUOTAS;
    this.historialCobranzasRendicionCliente = historialCobranzasRendicionCliente;
    this.historialCobranzasRendicionConcepto = historialCobranzasRendicionConcepto;
    this.historialCobranzasRendicionDocumentoVenta = historialCobranzasRendicionDocumentoVenta;
    this.historialCobranzasRendicionDocumentoVentaNUMERO = historialCobranzasRendicionDocumentoVentaNUMERO;
    this.historialCobranzasRendicionFecha = historialCobranzasRendicionFecha;
    this.historialCobranzasRendicionHora = historialCobranzasRendicionHora;
    this.historialCobranzasRendicionImporteCobrado = historialCobranzasRendicionImporteCobrado;
    this.historialCobranzasRendicionNombreCliente = historialCobranzasRendicionNombreCliente;
    this.historialCobranzasRendicionNombreFormaPago = historialCobranzasRendicionNombreFormaPago;
    this.historialCobranzasRendicionNombreImporte = historialCobranzasRendicionNombreImporte;
    this.historialCobranzasRendicionNumeroRecibo = historialCobranzasRendicionNumeroRecibo;
    this.historialCobranzasRendicionSoloFecha = historialCobranzasRendicionSoloFecha;
  }

  /**
   * Returns the FrameLayout that bind received. Every bound field was found among its descendants.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * parent, and the caller must place it in a hierarchy itself.
   */
  @NonNull
  public static ListacobranzasrendicionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListacobranzasrendicionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that fit parent while
    // leaving the add to the explicit addView below. When attachToParent is true, parent has to be
    // non-null.
    View root = inflater.inflate(R.layout.listacobranzasrendicion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListacobranzasrendicionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id and then looks it up. A failed lookup breaks out with id still set.
    // Example: if CUOTA and CUOTAS are found but the cliente view is absent, the third lookup
    // breaks, id holds historial_cobranzas_rendicion_cliente, and the message names that view;
    // later ids are never checked.
    missingId: {
      id = R.id.historial_cobranzas_rendicion_CUOTA;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. If the view found under this id is not a TextView, the assignment throws
      // ClassCastException.
      TextView historialCobranzasRendicionCUOTA = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionCUOTA == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_CUOTAS;
      TextView historialCobranzasRendicionCUOTAS = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionCUOTAS == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_cliente;
      TextView historialCobranzasRendicionCliente = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionCliente == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_concepto;
      TextView historialCobranzasRendicionConcepto = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionConcepto == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_documento_venta;
      TextView historialCobranzasRendicionDocumentoVenta = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionDocumentoVenta == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_documento_ventaNUMERO;
      TextView historialCobranzasRendicionDocumentoVentaNUMERO = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionDocumentoVentaNUMERO == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_fecha;
      TextView historialCobranzasRendicionFecha = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionFecha == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_hora;
      TextView historialCobranzasRendicionHora = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionHora == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_ImporteCobrado;
      TextView historialCobranzasRendicionImporteCobrado = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionImporteCobrado == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_nombre_cliente;
      TextView historialCobranzasRendicionNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionNombreCliente == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_nombre_forma_pago;
      TextView historialCobranzasRendicionNombreFormaPago = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionNombreFormaPago == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_nombre_importe;
      TextView historialCobranzasRendicionNombreImporte = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionNombreImporte == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_NumeroRecibo;
      TextView historialCobranzasRendicionNumeroRecibo = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionNumeroRecibo == null) {
        break missingId;
      }

      id = R.id.historial_cobranzas_rendicion_solo_fecha;
      TextView historialCobranzasRendicionSoloFecha = ViewBindings.findChildViewById(rootView, id);
      if (historialCobranzasRendicionSoloFecha == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException. The constructor
      // argument order follows the field order declared above.
      return new ListacobranzasrendicionBinding((FrameLayout) rootView,
          historialCobranzasRendicionCUOTA, historialCobranzasRendicionCUOTAS,
          historialCobranzasRendicionCliente, historialCobranzasRendicionConcepto,
          historialCobranzasRendicionDocumentoVenta, historialCobranzasRendicionDocumentoVentaNUMERO,
          historialCobranzasRendicionFecha, historialCobranzasRendicionHora,
          historialCobranzasRendicionImporteCobrado, historialCobranzasRendicionNombreCliente,
          historialCobranzasRendicionNombreFormaPago, historialCobranzasRendicionNombreImporte,
          historialCobranzasRendicionNumeroRecibo, historialCobranzasRendicionSoloFecha);
    }
    // Only a break gets here, with id naming the view that was not found. getResourceName gives
    // its full resource name for the message, and the NullPointerException leaves bind without
    // returning an instance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
