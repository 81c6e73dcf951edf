/*
 * Binds the activity_listado_facturas layout to typed, final references for its eleven child views
 * plus its ConstraintLayout root. Both inflate overloads end in bind, and bind can also be called
 * on a view inflated elsewhere. bind looks up every child by id before it builds anything, so any
 * instance it returns holds no null view. If a lookup fails, it throws instead of returning a
 * partial binding.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding, whose single method getRoot is met by returning the stored root; every
 * view field is assigned exactly once, in the private constructor.
 */
public final class ActivityListadoFacturasBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as ConstraintLayout because bind casts the
   * root view to that class before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout barResumenListadoFacturas;

  @NonNull
  public final Button btnListadoFacturasBuscar;

  @NonNull
  public final Button btnListadoFacturasSalir;

  @NonNull
  public final MaterialCardView cardFiltroListadoFacturas;

  @NonNull
  public final MaterialCardView cardListaFacturasExclusiva;

  /**
   * lblListadoFacturasCantidad and lblListadoFacturasTotal are only located here; nothing in this
   * class sets their text.
   */
  @NonNull
  public final TextView lblListadoFacturasCantidad;

  @NonNull
  public final TextView lblListadoFacturasTotal;

  @NonNull
  public final ListView listaFacturasExclusiva;

  @NonNull
  public final ProgressBar progressListadoFacturas;

  @NonNull
  public final MaterialToolbar toolbarListadoFacturas;

  @NonNull
  public final TextInputEditText txtListadoFacturasFecha;

  /**
   * Private so instances come only from bind, after every argument has passed its null check; the
   * parameter order must match the argument order of the call at the end of bind.
   */
  private ActivityListadoFacturasBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout barResumenListadoFacturas, @NonNull Button btnListadoFacturasBuscar,
      @NonNull Button btnListadoFacturasSalir, @NonNull MaterialCardView cardFiltroListadoFacturas,
      @NonNull MaterialCardView cardListaFacturasExclusiva,
      @NonNull TextView lblListadoFacturasCantidad, @NonNull TextView lblListadoFacturasTotal,
      @NonNull ListView listaFacturasExclusiva, @NonNull ProgressBar progressListadoFacturas,
      @NonNull MaterialToolbar toolbarListadoFacturas,
      @NonNull TextInputEditText txtListadoFacturasFecha) {
    this.rootView = rootView;
    this.barResumenListadoFacturas = barResumenListadoFacturas;
    this.btnListadoFacturasBuscar = btnListadoFacturasBuscar;
    this.btnListadoFacturasSalir = btnListadoFacturasSalir;
    this.cardFiltroListadoFacturas = cardFiltroListadoFacturas;
    this.cardListaFacturasExclusiva = cardListaFacturasExclusiva;
    this.lblListadoFacturasCantidad = lblListadoFacturasCantidad;
    this.lblListadoFacturasTotal = lblListadoFacturasTotal;
    this.listaFacturasExclusiva = listaFacturasExclusiva;
    this.progressListadoFacturas = progressListadoFacturas;
    this.toolbarListadoFacturas = toolbarListadoFacturas;
    this.txtListadoFacturasFecha = txtListadoFacturasFecha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityListadoFacturasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListadoFacturasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for the root
    // without attaching it, and inflate then returns the layout's own root rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.activity_listado_facturas, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListadoFacturasBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // Each failed lookup leaves the labeled block with id still holding the resource id that was
    // searched for; falling off the end of the block is impossible, because its last statement
    // returns.
    missingId: {
      id = R.id.barResumenListadoFacturas;
      // findChildViewById searches rootView's descendants for the id and gives null when none
      // matches; if several views are absent, the order of these lookups decides which id is
      // reported.
      LinearLayout barResumenListadoFacturas = ViewBindings.findChildViewById(rootView, id);
      if (barResumenListadoFacturas == null) {
        break missingId;
      }

      id = R.id.btnListadoFacturasBuscar;
      Button btnListadoFacturasBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnListadoFacturasBuscar == null) {
        break missingId;
      }

      id = R.id.btnListadoFacturasSalir;
      Button btnListadoFacturasSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnListadoFacturasSalir == null) {
        break missingId;
      }

      id = R.id.cardFiltroListadoFacturas;
      MaterialCardView cardFiltroListadoFacturas = ViewBindings.findChildViewById(rootView, id);
      if (cardFiltroListadoFacturas == null) {
        break missingId;
      }

      id = R.id.cardListaFacturasExclusiva;
      MaterialCardView cardListaFacturasExclusiva = ViewBindings.findChildViewById(rootView, id);
      if (cardListaFacturasExclusiva == null) {
        break missingId;
      }

      id = R.id.lblListadoFacturasCantidad;
      TextView lblListadoFacturasCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblListadoFacturasCantidad == null) {
        break missingId;
      }

      id = R.id.lblListadoFacturasTotal;
      TextView lblListadoFacturasTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblListadoFacturasTotal == null) {
        break missingId;
      }

      id = R.id.listaFacturasExclusiva;
      ListView listaFacturasExclusiva = ViewBindings.findChildViewById(rootView, id);
      if (listaFacturasExclusiva == null) {
        break missingId;
      }

      id = R.id.progressListadoFacturas;
      ProgressBar progressListadoFacturas = ViewBindings.findChildViewById(rootView, id);
      if (progressListadoFacturas == null) {
        break missingId;
      }

      id = R.id.toolbarListadoFacturas;
      MaterialToolbar toolbarListadoFacturas = ViewBindings.findChildViewById(rootView, id);
      if (toolbarListadoFacturas == null) {
        break missingId;
      }

      id = R.id.txtListadoFacturasFecha;
      TextInputEditText txtListadoFacturasFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtListadoFacturasFecha == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all eleven lookups succeed, and throws
      // ClassCastException if rootView is some other kind of view.
      return new ActivityListadoFacturasBinding((ConstraintLayout) rootView,
          barResumenListadoFacturas, btnListadoFacturasBuscar, btnListadoFacturasSalir,
          cardFiltroListadoFacturas, cardListaFacturasExclusiva, lblListadoFacturasCantidad,
          lblListadoFacturasTotal, listaFacturasExclusiva, progressListadoFacturas,
          toolbarListadoFacturas, txtListadoFacturasFecha);
    }
    // getResourceName gives the id in package:type/entry form, so a missing
    // btnListadoFacturasSalir produces a message ending in
    // com.ixteria.samm7:id/btnListadoFacturasSalir.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
