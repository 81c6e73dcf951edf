/*
 * Wraps the inflated activity_rol_vision_general_servicio_tecnico_telefonia layout in an object
 * that holds a typed, non-null reference to each required view, so callers use fields instead of
 * searching by id. The two inflate methods build the view tree and pass it to bind. bind looks up
 * each view in a fixed order and calls the private constructor only when all of them are found.
 * The root must be a ScrollView, and it is kept both as rootView and as the public field main.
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

public final class ActivityRolVisionGeneralServicioTecnicoTelefoniaBinding implements ViewBinding {
  /**
   * Top view of the inflated tree, returned by getRoot. bind passes the one cast root for both
   * this field and main, so the two always refer to the same object.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The only button in the binding. Apart from the label and main, every other required child is a
   * MaterialCardView.
   */
  @NonNull
  public final MaterialButton btnCerrarRolVisionGeneral;

  /**
   * Each card field is filled in bind from the id of the same name. The constructor takes them
   * positionally and they all share one type, so a swapped argument would compile but bind the
   * wrong card.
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

  @NonNull
  public final MaterialCardView cardServicioTecnicoTelefoniaVision;

  /**
   * Looked up by id like the cards. Nothing in this class sets or reads its text.
   */
  @NonNull
  public final TextView lblSesionVisionGeneral;

  /**
   * Not looked up by id: bind fills it with the root itself, so main == getRoot().
   */
  @NonNull
  public final ScrollView main;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor only stores references and does no checks of its own.
   */
  private ActivityRolVisionGeneralServicioTecnicoTelefoniaBinding(@NonNull ScrollView rootView,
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
      @NonNull MaterialCardView cardServicioTecnicoTelefoniaVision,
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
    this.cardServicioTecnicoTelefoniaVision = cardServicioTecnicoTelefoniaVision;
    this.lblSesionVisionGeneral = lblSesionVisionGeneral;
    this.main = main;
  }

  /**
   * Returns the same root on every call, since the field is final and set once in the constructor.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static ActivityRolVisionGeneralServicioTecnicoTelefoniaBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but with attach false, so the root's layout parameters come from
   * parent while the actual adding is left to the explicit addView below.
   */
  @NonNull
  public static ActivityRolVisionGeneralServicioTecnicoTelefoniaBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_rol_vision_general_servicio_tecnico_telefonia, parent, false);
    // When attachToParent is true a non-null parent is required; with a null parent the addView
    // call throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the fresh tree. If the layout lacks a required id, its exception propagates out
    // of inflate.
    return bind(root);
  }

  /**
   * Builds a binding from an existing view tree. The lookups run inside the labeled block
   * missingId, and the first absent view breaks out of it. That skips the constructor, and control
   * falls to the code after the block, which throws.
   */
  @NonNull
  public static ActivityRolVisionGeneralServicioTecnicoTelefoniaBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is set before each search, so after a break it still names
    // the view that was not found.
    int id;
    missingId: {
      // Lookups run in declaration order, so only the first missing view is reported. For example,
      // if cardArInventarioVision were absent, id would equal R.id.cardArInventarioVision at the
      // break, and the message would name it even if later views were also missing.
      id = R.id.btnCerrarRolVisionGeneral;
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

      id = R.id.cardServicioTecnicoTelefoniaVision;
      MaterialCardView cardServicioTecnicoTelefoniaVision = ViewBindings.findChildViewById(rootView, id);
      if (cardServicioTecnicoTelefoniaVision == null) {
        break missingId;
      }

      id = R.id.lblSesionVisionGeneral;
      TextView lblSesionVisionGeneral = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionVisionGeneral == null) {
        break missingId;
      }

      // The root is cast directly and not found by id. A layout whose root is not a ScrollView
      // fails here with ClassCastException, not with the missing-view message.
      ScrollView main = (ScrollView) rootView;

      // Reached only when every lookup above returned non-null, so all constructor arguments
      // honour their @NonNull annotations.
      return new ActivityRolVisionGeneralServicioTecnicoTelefoniaBinding((ScrollView) rootView,
          btnCerrarRolVisionGeneral, cardArAjusteStockVision, cardArInventarioVision,
          cardArPrecioStockCostoVision, cardArTodosLosPreciosVision, cardAsistenteIAVision,
          cardCircuitoBasicoVision, cardCobranzas2Vision, cardCodigoTransaccionVision,
          cardComprasLocalesVision, cardEliminarFondoVision, cardFacturacionVision,
          cardFacturacionVisualVision, cardHistorialComprasVision, cardHistorialMarcacionesVision,
          cardHistorialVentasVision, cardPedidosVision, cardReporteMarcacionesPdfVision,
          cardReporteUtilidadesVision, cardReposicionComprasInteligentesVision,
          cardServicioTecnicoTelefoniaVision, lblSesionVisionGeneral, main);
    }
    // Turns the numeric id into its full resource name for the message. This runs only after a
    // break out of missingId.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as an unchecked NullPointerException. The caller never receives a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
