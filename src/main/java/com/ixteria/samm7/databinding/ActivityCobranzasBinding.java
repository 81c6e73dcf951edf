/*
 * Gives typed access to the views of the activity_cobranzas layout: a ConstraintLayout root
 * holding six buttons, an image and a text label. Both inflate overloads end in bind, and callers
 * with an already inflated root can call bind directly. bind looks up each view by id and either
 * returns a binding whose final fields never change, or throws naming the first id it could not
 * find.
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

public final class ActivityCobranzasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarCobranzas;

  @NonNull
  public final Button btnConsultarCobranzas;

  @NonNull
  public final Button btnGastos;

  @NonNull
  public final Button btnProcAperturaCAJACobranzas;

  @NonNull
  public final Button btnProcCierreCAJACobranzas;

  @NonNull
  public final Button btnProcCobranzas;

  @NonNull
  public final ImageView imageView19;

  @NonNull
  public final TextView lblMensajeCajaHabilitadaCobranzas;

  /**
   * Holds the same object as rootView, since bind fills both from the one cast of the root view.
   */
  @NonNull
  public final ConstraintLayout main;

  private ActivityCobranzasBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarCobranzas, @NonNull Button btnConsultarCobranzas,
      @NonNull Button btnGastos, @NonNull Button btnProcAperturaCAJACobranzas,
      @NonNull Button btnProcCierreCAJACobranzas, @NonNull Button btnProcCobranzas,
      @NonNull ImageView imageView19, @NonNull TextView lblMensajeCajaHabilitadaCobranzas,
      @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.btnCerrarCobranzas = btnCerrarCobranzas;
    this.btnConsultarCobranzas = btnConsultarCobranzas;
    this.btnGastos = btnGastos;
    this.btnProcAperturaCAJACobranzas = btnProcAperturaCAJACobranzas;
    this.btnProcCierreCAJACobranzas = btnProcCierreCAJACobranzas;
    this.btnProcCobranzas = btnProcCobranzas;
    this.imageView19 = imageView19;
    this.lblMensajeCajaHabilitadaCobranzas = lblMensajeCajaHabilitadaCobranzas;
    this.main = main;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCobranzasBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCobranzasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and parent only supplies layout params; attaching
    // is done by hand below, so the root is added once at most. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_cobranzas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCobranzasBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor and reaching
    // the throw with id still set to the view that was not found.
    missingId: {
      // Lookups run in field order, so if several views are absent, only the first is reported,
      // for example btnCerrarCobranzas before btnGastos.
      id = R.id.btnCerrarCobranzas;
      Button btnCerrarCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCobranzas == null) {
        break missingId;
      }

      id = R.id.btnConsultarCobranzas;
      Button btnConsultarCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultarCobranzas == null) {
        break missingId;
      }

      id = R.id.btnGastos;
      Button btnGastos = ViewBindings.findChildViewById(rootView, id);
      if (btnGastos == null) {
        break missingId;
      }

      id = R.id.btnProcAperturaCAJACobranzas;
      Button btnProcAperturaCAJACobranzas = ViewBindings.findChildViewById(rootView, id);
      if (btnProcAperturaCAJACobranzas == null) {
        break missingId;
      }

      id = R.id.btnProcCierreCAJACobranzas;
      Button btnProcCierreCAJACobranzas = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCierreCAJACobranzas == null) {
        break missingId;
      }

      id = R.id.btnProcCobranzas;
      Button btnProcCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzas == null) {
        break missingId;
      }

      id = R.id.imageView19;
      ImageView imageView19 = ViewBindings.findChildViewById(rootView, id);
      if (imageView19 == null) {
        break missingId;
      }

      // The resource id, lbl_mensajeCajaHabilitadaCobranzas, differs from the field name, so
      // search the layout by the id.
      id = R.id.lbl_mensajeCajaHabilitadaCobranzas;
      TextView lblMensajeCajaHabilitadaCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (lblMensajeCajaHabilitadaCobranzas == null) {
        break missingId;
      }

      // The root itself is bound as main without a lookup; the cast throws ClassCastException if
      // the view given to bind is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      return new ActivityCobranzasBinding((ConstraintLayout) rootView, btnCerrarCobranzas,
          btnConsultarCobranzas, btnGastos, btnProcAperturaCAJACobranzas, btnProcCierreCAJACobranzas,
          btnProcCobranzas, imageView19, lblMensajeCajaHabilitadaCobranzas, main);
    }
    // Reached only through a break. getResourceName gives the full name, so a missing btnGastos
    // yields "Missing required view with ID: com.ixteria.samm7:id/btnGastos".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
