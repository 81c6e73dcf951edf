/*
 * Binds the item_cobranza_rendicion_pro layout, a FrameLayout holding eight TextViews, into a
 * holder with one typed field per view. Both inflate overloads build the tree and pass it to bind,
 * which searches the eight IDs one after another and stops at the first that is missing. A holder
 * is returned only when all eight are present; otherwise bind throws a NullPointerException naming
 * the first missing view's resource.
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

public final class ItemCobranzaRendicionProBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView txtClienteCodigoPro;

  @NonNull
  public final TextView txtClienteNombrePro;

  @NonNull
  public final TextView txtCuotaPro;

  @NonNull
  public final TextView txtDocumentoVentaPro;

  @NonNull
  public final TextView txtFormaPagoPro;

  @NonNull
  public final TextView txtImportePro;

  @NonNull
  public final TextView txtReciboFechaPro;

  @NonNull
  public final TextView txtReciboNumeroPro;

  /**
   * Private, so instances exist only after bind has found all eight views.
   */
  private ItemCobranzaRendicionProBinding(@NonNull FrameLayout rootView,
      @NonNull TextView txtClienteCodigoPro, @NonNull TextView txtClienteNombrePro,
      @NonNull TextView txtCuotaPro, @NonNull TextView txtDocumentoVentaPro,
      @NonNull TextView txtFormaPagoPro, @NonNull TextView txtImportePro,
      @NonNull TextView txtReciboFechaPro, @NonNull TextView txtReciboNumeroPro) {
    this.rootView = rootView;
    this.txtClienteCodigoPro = txtClienteCodigoPro;
    this.txtClienteNombrePro = txtClienteNombrePro;
    this.txtCuotaPro = txtCuotaPro;
    this.txtDocumentoVentaPro = txtDocumentoVentaPro;
    this.txtFormaPagoPro = txtFormaPagoPro;
    this.txtImportePro = txtImportePro;
    this.txtReciboFechaPro = txtReciboFechaPro;
    this.txtReciboNumeroPro = txtReciboNumeroPro;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCobranzaRendicionProBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no container layout params until a caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCobranzaRendicionProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false: parent only lends its layout params, and attaching is done below
    // so the inflated root is what returns.
    View root = inflater.inflate(R.layout.item_cobranza_rendicion_pro, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCobranzaRendicionProBinding bind(@NonNull View rootView) {
    int id;
    // id tracks each lookup's ID; after a break it still holds the ID that came back null.
    missingId: {
      // The eight lookups run in field order; e.g. with txtFormaPagoPro missing, the first four
      // are found, the search stops there, the last three are never checked, and the message names
      // txtFormaPagoPro.
      id = R.id.txtClienteCodigoPro;
      TextView txtClienteCodigoPro = ViewBindings.findChildViewById(rootView, id);
      if (txtClienteCodigoPro == null) {
        break missingId;
      }

      id = R.id.txtClienteNombrePro;
      TextView txtClienteNombrePro = ViewBindings.findChildViewById(rootView, id);
      if (txtClienteNombrePro == null) {
        break missingId;
      }

      id = R.id.txtCuotaPro;
      TextView txtCuotaPro = ViewBindings.findChildViewById(rootView, id);
      if (txtCuotaPro == null) {
        break missingId;
      }

      id = R.id.txtDocumentoVentaPro;
      TextView txtDocumentoVentaPro = ViewBindings.findChildViewById(rootView, id);
      if (txtDocumentoVentaPro == null) {
        break missingId;
      }

      id = R.id.txtFormaPagoPro;
      TextView txtFormaPagoPro = ViewBindings.findChildViewById(rootView, id);
      if (txtFormaPagoPro == null) {
        break missingId;
      }

      id = R.id.txtImportePro;
      TextView txtImportePro = ViewBindings.findChildViewById(rootView, id);
      if (txtImportePro == null) {
        break missingId;
      }

      id = R.id.txtReciboFechaPro;
      TextView txtReciboFechaPro = ViewBindings.findChildViewById(rootView, id);
      if (txtReciboFechaPro == null) {
        break missingId;
      }

      id = R.id.txtReciboNumeroPro;
      TextView txtReciboNumeroPro = ViewBindings.findChildViewById(rootView, id);
      if (txtReciboNumeroPro == null) {
        break missingId;
      }

      // Throws ClassCastException if the root handed to bind is not a FrameLayout.
      return new ItemCobranzaRendicionProBinding((FrameLayout) rootView, txtClienteCodigoPro,
          txtClienteNombrePro, txtCuotaPro, txtDocumentoVentaPro, txtFormaPagoPro, txtImportePro,
          txtReciboFechaPro, txtReciboNumeroPro);
    }
    // getResourceName converts the failing ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view surfaces as a NullPointerException whose message ends with that
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
