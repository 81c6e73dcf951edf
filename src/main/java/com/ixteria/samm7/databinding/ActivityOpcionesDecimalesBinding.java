/*
 * Binds the views of the activity_opciones_decimales layout to typed fields: three radio buttons,
 * a close button, a save button and a title label. Both inflate overloads inflate the layout and
 * end in bind, which can also take a root inflated elsewhere. bind looks up every view by id and
 * builds the holder only when all six are found. After construction the fields never change, and
 * getRoot returns the ConstraintLayout they were found under.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityOpcionesDecimalesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton RadioDecimalCERO;

  @NonNull
  public final RadioButton RadioDecimalONE;

  @NonNull
  public final RadioButton RadioDecimalTWO;

  @NonNull
  public final Button btnOpcionesDecimalesCerrar;

  @NonNull
  public final Button btnOpcionesDecimalesGuardar;

  @NonNull
  public final TextView lblTituloOpcionDecimales;

  /**
   * Private, so instances only come from bind, after every lookup has returned a non-null view.
   */
  private ActivityOpcionesDecimalesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton RadioDecimalCERO, @NonNull RadioButton RadioDecimalONE,
      @NonNull RadioButton RadioDecimalTWO, @NonNull Button btnOpcionesDecimalesCerrar,
      @NonNull Button btnOpcionesDecimalesGuardar, @NonNull TextView lblTituloOpcionDecimales) {
    this.rootView = rootView;
    this.RadioDecimalCERO = RadioDecimalCERO;
    this.RadioDecimalONE = RadioDecimalONE;
    this.RadioDecimalTWO = RadioDecimalTWO;
    this.btnOpcionesDecimalesCerrar = btnOpcionesDecimalesCerrar;
    this.btnOpcionesDecimalesGuardar = btnOpcionesDecimalesGuardar;
    this.lblTituloOpcionDecimales = lblTituloOpcionDecimales;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpcionesDecimalesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent supplies layout params, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpcionesDecimalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view below lets a non-null parent shape the layout params while
    // this method decides about attachment; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_opciones_decimales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpcionesDecimalesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Lookups run in field order, so if RadioDecimalTWO is absent, CERO and ONE are found first
    // and then dropped, and the exception names RadioDecimalTWO.
    missingId: {
      id = R.id.RadioDecimalCERO;
      RadioButton RadioDecimalCERO = ViewBindings.findChildViewById(rootView, id);
      if (RadioDecimalCERO == null) {
        break missingId;
      }

      id = R.id.RadioDecimalONE;
      RadioButton RadioDecimalONE = ViewBindings.findChildViewById(rootView, id);
      if (RadioDecimalONE == null) {
        break missingId;
      }

      id = R.id.RadioDecimalTWO;
      RadioButton RadioDecimalTWO = ViewBindings.findChildViewById(rootView, id);
      if (RadioDecimalTWO == null) {
        break missingId;
      }

      id = R.id.btnOpcionesDecimalesCerrar;
      Button btnOpcionesDecimalesCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesDecimalesCerrar == null) {
        break missingId;
      }

      id = R.id.btnOpcionesDecimalesGuardar;
      Button btnOpcionesDecimalesGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesDecimalesGuardar == null) {
        break missingId;
      }

      // The id spells the title with underscores that the field name drops; the lookup always uses
      // the id spelling.
      id = R.id.lbl_Titulo_Opcion_Decimales;
      TextView lblTituloOpcionDecimales = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloOpcionDecimales == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityOpcionesDecimalesBinding((ConstraintLayout) rootView, RadioDecimalCERO,
          RadioDecimalONE, RadioDecimalTWO, btnOpcionesDecimalesCerrar,
          btnOpcionesDecimalesGuardar, lblTituloOpcionDecimales);
    }
    // Reached only through a break; getResourceName turns the numeric id kept in id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
