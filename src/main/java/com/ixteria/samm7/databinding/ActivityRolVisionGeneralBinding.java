/*
 * Binds the views of the activity_rol_vision_general layout to typed fields, so callers reach them
 * without looking each one up again. Either inflate overload builds the view tree and hands it to
 * bind. bind finds each required child by id, stops at the first one absent and throws a
 * NullPointerException naming it; otherwise it passes every view to the private constructor. The
 * resulting object only holds references: getRoot and every public field point into the one tree
 * that was inflated or passed to bind, and none of them change after construction.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ActivityRolVisionGeneralBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCerrarRolVisionGeneral;

  /**
   * Each card field holds the MaterialCardView found under the root by the R.id of the same name;
   * field names and id names match one to one.
   */
  @NonNull
  public final MaterialCardView cardArAjusteStockVision;

  @NonNull
  public final MaterialCardView cardArInventarioVision;

  @NonNull
  public final MaterialCardView cardArPrecioStockCostoVision;

  @NonNull
  public final MaterialCardView cardArTodosLosPreciosVision;

  @NonNull
  public final MaterialCardView cardAsistenteIAVision;

  @NonNull
  public final MaterialCardView cardCircuitoBasicoVision;

  @NonNull
  public final MaterialCardView cardCobranzas2Vision;

  @NonNull
  public final MaterialCardView cardCodigoTransaccionVision;

  @NonNull
  public final MaterialCardView cardComprasLocalesVision;

  @NonNull
  public final MaterialCardView cardEliminarFondoVision;

  @NonNull
  public final MaterialCardView cardFacturacionVision;

  @NonNull
  public final MaterialCardView cardFacturacionVisualVision;

  @NonNull
  public final MaterialCardView cardHistorialComprasVision;

  @NonNull
  public final MaterialCardView cardHistorialMarcacionesVision;

  @NonNull
  public final MaterialCardView cardHistorialVentasVision;

  @NonNull
  public final MaterialCardView cardPedidosVision;

  @NonNull
  public final MaterialCardView cardReporteMarcacionesPdfVision;

  @NonNull
  public final MaterialCardView cardReporteUtilidadesVision;

  @NonNull
  public final MaterialCardView cardReposicionComprasInteligentesVision;

  /**
   * Looked up as a TextView, so a view with this id of any other class makes the assignment in
   * bind fail with a ClassCastException.
   */
  @NonNull
  public final TextView lblSesionVisionGeneral;

  /**
   * Not looked up by id: bind fills it with rootView cast to ScrollView, so main and getRoot() are
   * always the same reference on any instance.
   */
  @NonNull
  public final ScrollView main;

  /**
   * Stores each argument unchanged; bind passes the cast rootView twice, once as the root and once
   * as main.
   */
  private ActivityRolVisionGeneralBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCerrarRolVisionGeneral,
      @NonNull MaterialCardView cardArAjusteStockVision,
      @NonNull MaterialCardView cardArInventarioVision,
      @NonNull MaterialCardView cardArPrecioStockCostoVision,
      @NonNull MaterialCardView cardArTodosLosPreciosVision,
      @NonNull MaterialCardView cardAsistenteIAVision,
      @NonNull MaterialCardView cardCircuitoBasicoVision,
      @NonNull MaterialCardView cardCobranzas2Vision,
      @NonNull MaterialCardView cardCodigoTransaccionVision,
      @NonNull MaterialCardView cardComprasLocalesVision,
      @NonNull MaterialCardView cardEliminarFondoVision,
      @NonNull MaterialCardView cardFacturacionVision,
      @NonNull MaterialCardView cardFacturacionVisualVision,
      @NonNull MaterialCardView cardHistorialComprasVision,
      @NonNull MaterialCardView cardHistorialMarcacionesVision,
      @NonNull MaterialCardView cardHistorialVentasVision,
      @NonNull MaterialCardView cardPedidosVision,
      @NonNull MaterialCardView cardReporteMarcacionesPdfVision,
      @NonNull MaterialCardView cardReporteUtilidadesVision,
      @NonNull MaterialCardView cardReposicionComprasInteligentesVision,
      @NonNull TextView lblSesionVisionGeneral, @NonNull ScrollView main) {
    this.rootView = rootView;
    this.btnCerrarRolVisionGeneral = btnCerrarRolVisionGeneral;
    this.cardArAjusteStockVision = cardArAjusteStockVision;
    this.cardArInventarioVision = cardArInventarioVision;
    this.cardArPrecioStockCostoVision = cardArPrecioStockCostoVision;
    this.cardArTodosLosPreciosVision = cardArTodosLosPreciosVision;
    this.cardAsistenteIAVision = cardAsistenteIAVision;
    this.cardCircuitoBasicoVision = cardCircuitoBasicoVision;
    this.cardCobranzas2Vision = cardCobranzas2Vision;
    this.cardCodigoTransaccionVision = cardCodigoTransaccionVision;
    this.cardComprasLocalesVision = cardComprasLocalesVision;
    this.cardEliminarFondoVision = cardEliminarFondoVision;
    this.cardFacturacionVision = cardFacturacionVision;
    this.cardFacturacionVisualVision = cardFacturacionVisualVision;
    this.cardHistorialComprasVision = cardHistorialComprasVision;
    this.cardHistorialMarcacionesVision = cardHistorialMarcacionesVision;
    this.cardHistorialVentasVision = cardHistorialVentasVision;
    this.cardPedidosVision = cardPedidosVision;
    this.cardReporteMarcacionesPdfVision = cardReporteMarcacionesPdfVision;
    this.cardReporteUtilidadesVision = cardReporteUtilidadesVision;
    this.cardReposicionComprasInteligentesVision = cardReposicionComprasInteligentesVision;
    this.lblSesionVisionGeneral = lblSesionVisionGeneral;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the reference captured at bind time; no lookup or inflation happens on this call.
    return rootView;
  }

  @NonNull
  public static ActivityRolVisionGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached;
    // the caller must add it, for example by passing getRoot() to an Activity's setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRolVisionGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the parent supply layout params, yet
    // inflate still returns the layout's own root, which bind needs as the ScrollView.
    View root = inflater.inflate(R.layout.activity_rol_vision_general, parent, false);
    // Attaching happens separately and before bind; attachToParent true with a null parent makes
    // parent.addView throw a NullPointerException, so parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRolVisionGeneralBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order. If both cardPedidosVision and lblSesionVisionGeneral are
      // absent, the break at cardPedidosVision fires first, and the message names only that id.
      id = R.id.btnCerrarRolVisionGeneral;
      // findChildViewById searches the children of rootView, not rootView itself. Its generic
      // result is cast to the declared type, so a view with this id but of another class throws
      // ClassCastException instead of reaching the null check.
      MaterialButton btnCerrarRolVisionGeneral = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarRolVisionGeneral == null) {
        break missingId;
      }

      id = R.id.cardArAjusteStockVision;
      MaterialCardView cardArAjusteStockVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArAjusteStockVision == null) {
        break missingId;
      }

      id = R.id.cardArInventarioVision;
      MaterialCardView cardArInventarioVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArInventarioVision == null) {
        break missingId;
      }

      id = R.id.cardArPrecioStockCostoVision;
      MaterialCardView cardArPrecioStockCostoVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArPrecioStockCostoVision == null) {
        break missingId;
      }

      id = R.id.cardArTodosLosPreciosVision;
      MaterialCardView cardArTodosLosPreciosVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArTodosLosPreciosVision == null) {
        break missingId;
      }

      id = R.id.cardAsistenteIAVision;
      MaterialCardView cardAsistenteIAVision = ViewBindings.findChildViewById(rootView, id);
      if (cardAsistenteIAVision == null) {
        break missingId;
      }

      id = R.id.cardCircuitoBasicoVision;
      MaterialCardView cardCircuitoBasicoVision = ViewBindings.findChildViewById(rootView, id);
      if (cardCircuitoBasicoVision == null) {
        break missingId;
      }

      id = R.id.cardCobranzas2Vision;
      MaterialCardView cardCobranzas2Vision = ViewBindings.findChildViewById(rootView, id);
      if (cardCobranzas2Vision == null) {
        break missingId;
      }

      id = R.id.cardCodigoTransaccionVision;
      MaterialCardView cardCodigoTransaccionVision = ViewBindings.findChildViewById(rootView, id);
      if (cardCodigoTransaccionVision == null) {
        break missingId;
      }

      id = R.id.cardComprasLocalesVision;
      MaterialCardView cardComprasLocalesVision = ViewBindings.findChildViewById(rootView, id);
      if (cardComprasLocalesVision == null) {
        break missingId;
      }

      id = R.id.cardEliminarFondoVision;
      MaterialCardView cardEliminarFondoVision = ViewBindings.findChildViewById(rootView, id);
      if (cardEliminarFondoVision == null) {
        break missingId;
      }

      id = R.id.cardFacturacionVision;
      MaterialCardView cardFacturacionVision = ViewBindings.findChildViewById(rootView, id);
      if (cardFacturacionVision == null) {
        break missingId;
      }

      id = R.id.cardFacturacionVisualVision;
      MaterialCardView cardFacturacionVisualVision = ViewBindings.findChildViewById(rootView, id);
      if (cardFacturacionVisualVision == null) {
        break missingId;
      }

      id = R.id.cardHistorialComprasVision;
      MaterialCardView cardHistorialComprasVision = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorialComprasVision == null) {
        break missingId;
      }

      id = R.id.cardHistorialMarcacionesVision;
      MaterialCardView cardHistorialMarcacionesVision = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorialMarcacionesVision == null) {
        break missingId;
      }

      id = R.id.cardHistorialVentasVision;
      MaterialCardView cardHistorialVentasVision = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorialVentasVision == null) {
        break missingId;
      }

      id = R.id.cardPedidosVision;
      MaterialCardView cardPedidosVision = ViewBindings.findChildViewById(rootView, id);
      if (cardPedidosVision == null) {
        break missingId;
      }

      id = R.id.cardReporteMarcacionesPdfVision;
      MaterialCardView cardReporteMarcacionesPdfVision = ViewBindings.findChildViewById(rootView, id);
      if (cardReporteMarcacionesPdfVision == null) {
        break missingId;
      }

      id = R.id.cardReporteUtilidadesVision;
      MaterialCardView cardReporteUtilidadesVision = ViewBindings.findChildViewById(rootView, id);
      if (cardReporteUtilidadesVision == null) {
        break missingId;
      }

      id = R.id.cardReposicionComprasInteligentesVision;
      MaterialCardView cardReposicionComprasInteligentesVision = ViewBindings.findChildViewById(rootView, id);
      if (cardReposicionComprasInteligentesVision == null) {
        break missingId;
      }

      id = R.id.lblSesionVisionGeneral;
      TextView lblSesionVisionGeneral = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionVisionGeneral == null) {
        break missingId;
      }

      // The root is not among its own children, so it is taken directly rather than looked up. A
      // root that is not a ScrollView throws ClassCastException here, after all twenty-one child
      // lookups have passed.
      ScrollView main = (ScrollView) rootView;

      // Reaching this line means every lookup returned a view, so all twenty-three constructor
      // arguments are non-null.
      return new ActivityRolVisionGeneralBinding((ScrollView) rootView,
          btnCerrarRolVisionGeneral, cardArAjusteStockVision, cardArInventarioVision,
          cardArPrecioStockCostoVision, cardArTodosLosPreciosVision, cardAsistenteIAVision,
          cardCircuitoBasicoVision, cardCobranzas2Vision, cardCodigoTransaccionVision,
          cardComprasLocalesVision, cardEliminarFondoVision, cardFacturacionVision,
          cardFacturacionVisualVision, cardHistorialComprasVision, cardHistorialMarcacionesVision,
          cardHistorialVentasVision, cardPedidosVision, cardReporteMarcacionesPdfVision,
          cardReporteUtilidadesVision, cardReposicionComprasInteligentesVision,
          lblSesionVisionGeneral, main);
    }
    // Only reached after a break. getResourceName turns the numeric id into package:type/entry
    // form, for example <package>:id/cardPedidosVision. It throws Resources.NotFoundException if
    // the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding means callers never receive an instance with
    // a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
