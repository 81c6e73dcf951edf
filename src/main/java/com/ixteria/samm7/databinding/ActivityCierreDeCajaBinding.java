/*
 * Binds the fourteen child views of the activity_cierre_de_caja layout, rooted in a
 * ConstraintLayout, to public final fields: two Buttons, one ImageView and eleven TextViews.
 * inflate inflates the layout and hands its root to bind. bind finds every view by id in the same
 * order as the field declarations and throws a NullPointerException naming the first one that is
 * missing. Otherwise it passes all of them to the private constructor, so every field is non-null
 * once an instance exists.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityCierreDeCajaBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot as a ConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarActividadT700Cierre;

  @NonNull
  public final Button btnCerrarCajaT700;

  @NonNull
  public final ImageView imageView16;

  /**
   * The layout ids behind the five lbl fields contain underscores, as in
   * lbl_CierreCaja_AperturaCaja, while the field names drop them, so searching the layout for a
   * field name will not find its id.
   */
  @NonNull
  public final TextView lblCierreCajaAperturaCaja;

  @NonNull
  public final TextView lblCierreCajaTotalCobranzas;

  @NonNull
  public final TextView lblCierreCajaTotalContado;

  @NonNull
  public final TextView lblCierreCajaTotalCredito;

  @NonNull
  public final TextView lblCierreCajaTotalGastos;

  /**
   * The textView and imageView fields keep their layout ids unchanged as names.
   */
  @NonNull
  public final TextView textView103;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView62;

  @NonNull
  public final TextView textView65;

  @NonNull
  public final TextView textView66;

  @NonNull
  public final TextView textView85;

  /**
   * Only bind calls this, after checking every argument for null.
   */
  private ActivityCierreDeCajaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarActividadT700Cierre, @NonNull Button btnCerrarCajaT700,
      @NonNull ImageView imageView16, @NonNull TextView lblCierreCajaAperturaCaja,
      @NonNull TextView lblCierreCajaTotalCobranzas, @NonNull TextView lblCierreCajaTotalContado,
      @NonNull TextView lblCierreCajaTotalCredito, @NonNull TextView lblCierreCajaTotalGastos,
      @NonNull TextView textView103, @NonNull TextView textView41, @NonNull TextView textView62,
      @NonNull TextView textView65, @NonNull TextView textView66, @NonNull TextView textView85) {
    this.rootView = rootView;
    this.btnCerrarActividadT700Cierre = btnCerrarActividadT700Cierre;
    this.btnCerrarCajaT700 = btnCerrarCajaT700;
    this.imageView16 = imageView16;
    this.lblCierreCajaAperturaCaja = lblCierreCajaAperturaCaja;
    this.lblCierreCajaTotalCobranzas = lblCierreCajaTotalCobranzas;
    this.lblCierreCajaTotalContado = lblCierreCajaTotalContado;
    this.lblCierreCajaTotalCredito = lblCierreCajaTotalCredito;
    this.lblCierreCajaTotalGastos = lblCierreCajaTotalGastos;
    this.textView103 = textView103;
    this.textView41 = textView41;
    this.textView62 = textView62;
    this.textView65 = textView65;
    this.textView66 = textView66;
    this.textView85 = textView85;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCierreDeCajaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it. The
   * inflater gets false so it returns the inflated root rather than parent.
   */
  @NonNull
  public static ActivityCierreDeCajaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cierre_de_caja, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCierreDeCajaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // With several views missing, only the earliest in this sequence is reported; for example, if
    // both imageView16 and textView85 are absent, the message names imageView16.
    missingId: {
      id = R.id.btnCerrarActividadT700Cierre;
      Button btnCerrarActividadT700Cierre = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarActividadT700Cierre == null) {
        break missingId;
      }

      id = R.id.btnCerrarCajaT700;
      Button btnCerrarCajaT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCajaT700 == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      // Here id is R.id.lbl_CierreCaja_AperturaCaja, so a missing view is reported under that
      // underscored name, not under the field name.
      id = R.id.lbl_CierreCaja_AperturaCaja;
      TextView lblCierreCajaAperturaCaja = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaAperturaCaja == null) {
        break missingId;
      }

      id = R.id.lbl_CierreCaja_TotalCobranzas;
      TextView lblCierreCajaTotalCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaTotalCobranzas == null) {
        break missingId;
      }

      id = R.id.lbl_CierreCaja_TotalContado;
      TextView lblCierreCajaTotalContado = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaTotalContado == null) {
        break missingId;
      }

      id = R.id.lbl_CierreCaja_TotalCredito;
      TextView lblCierreCajaTotalCredito = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaTotalCredito == null) {
        break missingId;
      }

      id = R.id.lbl_CierreCaja_TotalGastos;
      TextView lblCierreCajaTotalGastos = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaTotalGastos == null) {
        break missingId;
      }

      id = R.id.textView103;
      TextView textView103 = ViewBindings.findChildViewById(rootView, id);
      if (textView103 == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = ViewBindings.findChildViewById(rootView, id);
      if (textView41 == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      id = R.id.textView66;
      TextView textView66 = ViewBindings.findChildViewById(rootView, id);
      if (textView66 == null) {
        break missingId;
      }

      id = R.id.textView85;
      TextView textView85 = ViewBindings.findChildViewById(rootView, id);
      if (textView85 == null) {
        break missingId;
      }

      // If all views exist but the root is not a ConstraintLayout, this cast throws
      // ClassCastException instead of the NullPointerException below.
      return new ActivityCierreDeCajaBinding((ConstraintLayout) rootView, btnCerrarActividadT700Cierre,
          btnCerrarCajaT700, imageView16, lblCierreCajaAperturaCaja, lblCierreCajaTotalCobranzas,
          lblCierreCajaTotalContado, lblCierreCajaTotalCredito, lblCierreCajaTotalGastos,
          textView103, textView41, textView62, textView65, textView66, textView85);
    }
    // getResourceName gives the full "package:id/name" string for the stored id, which the message
    // appends to its fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
