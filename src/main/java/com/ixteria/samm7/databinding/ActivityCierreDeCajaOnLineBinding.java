/*
 * Binds the views of the layout activity_cierre_de_caja_on_line to typed, final fields so callers
 * can reach them without looking up ids themselves. Either inflate method builds the view tree and
 * passes it to bind; bind can also be called on a tree that is already inflated. bind looks up
 * every required child id in a fixed order and stops at the first one not found, throwing an
 * exception that names that id. If all are found, it hands the root and every child to the private
 * constructor, and getRoot returns that root to the caller. An instance holds only these
 * references and changes nothing after it is built.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityCierreDeCajaOnLineBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind passes the same object in as mainCierreCaja,
   * so both fields point to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field below holds the view that bind found under the matching R.id constant.
   * The fields are final and set only once, in the constructor, so a binding keeps pointing at the
   * same views for its whole life.
   */
  @NonNull
  public final MaterialButton btnActualizarCierreCaja;

  @NonNull
  public final MaterialButton btnCerrarActividadT700Cierre;

  @NonNull
  public final MaterialButton btnCerrarCajaT700;

  @NonNull
  public final MaterialButton btnCompartirPdfCierre;

  @NonNull
  public final MaterialCardView cardAccionesCierre;

  @NonNull
  public final MaterialCardView cardArqueoFisicoCierre;

  @NonNull
  public final MaterialCardView cardCabeceraCierre;

  @NonNull
  public final MaterialCardView cardSaldoFinalCierre;

  @NonNull
  public final TextInputLayout layoutEfectivoContado;

  @NonNull
  public final TextView lblCantidadCobranzas;

  @NonNull
  public final TextView lblCantidadVentasContado;

  @NonNull
  public final TextView lblCantidadVentasCredito;

  @NonNull
  public final TextView lblCierreCajaAperturaCaja;

  @NonNull
  public final TextView lblCierreCajaImporteLetras;

  @NonNull
  public final TextView lblCierreCajaSaldoFinal;

  @NonNull
  public final TextView lblCierreCajaTotalCobranzas;

  @NonNull
  public final TextView lblCierreCajaTotalContado;

  @NonNull
  public final TextView lblCierreCajaTotalCredito;

  @NonNull
  public final TextView lblCierreCajaTotalGastos;

  @NonNull
  public final TextView lblCierreCajaTotalVentas;

  @NonNull
  public final TextView lblCierreCajaUsuario;

  @NonNull
  public final TextView lblCierreFechaApertura;

  @NonNull
  public final TextView lblCierreRendicion;

  @NonNull
  public final TextView lblDiferenciaArqueo;

  @NonNull
  public final TextView lblEstadoCajaCierre;

  @NonNull
  public final TextView lblFormasPagoResumen;

  @NonNull
  public final TextView lblSaldoEsperadoArqueo;

  @NonNull
  public final TextView lblUltimaActualizacionCierre;

  /**
   * Not looked up by id: bind casts the root view itself, so this is the same object as rootView
   * and getRoot().
   */
  @NonNull
  public final ConstraintLayout mainCierreCaja;

  /**
   * Typed as plain View, so only View methods are available on it without a cast, whatever widget
   * the layout puts under this id.
   */
  @NonNull
  public final View panelProgresoCierre;

  @NonNull
  public final ProgressBar progressCierreCaja;

  @NonNull
  public final NestedScrollView scrollCierreCaja;

  @NonNull
  public final MaterialToolbar toolbarCierreCaja;

  @NonNull
  public final TextInputEditText txtEfectivoContado;

  private ActivityCierreDeCajaOnLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnActualizarCierreCaja,
      @NonNull MaterialButton btnCerrarActividadT700Cierre,
      @NonNull MaterialButton btnCerrarCajaT700, @NonNull MaterialButton btnCompartirPdfCierre,
      @NonNull MaterialCardView cardAccionesCierre, @NonNull MaterialCardView cardArqueoFisicoCierre,
      @NonNull MaterialCardView cardCabeceraCierre, @NonNull MaterialCardView cardSaldoFinalCierre,
      @NonNull TextInputLayout layoutEfectivoContado, @NonNull TextView lblCantidadCobranzas,
      @NonNull TextView lblCantidadVentasContado, @NonNull TextView lblCantidadVentasCredito,
      @NonNull TextView lblCierreCajaAperturaCaja, @NonNull TextView lblCierreCajaImporteLetras,
      @NonNull TextView lblCierreCajaSaldoFinal, @NonNull TextView lblCierreCajaTotalCobranzas,
      @NonNull TextView lblCierreCajaTotalContado, @NonNull TextView lblCierreCajaTotalCredito,
      @NonNull TextView lblCierreCajaTotalGastos, @NonNull TextView lblCierreCajaTotalVentas,
      @NonNull TextView lblCierreCajaUsuario, @NonNull TextView lblCierreFechaApertura,
      @NonNull TextView lblCierreRendicion, @NonNull TextView lblDiferenciaArqueo,
      @NonNull TextView lblEstadoCajaCierre, @NonNull TextView lblFormasPagoResumen,
      @NonNull TextView lblSaldoEsperadoArqueo, @NonNull TextView lblUltimaActualizacionCierre,
      @NonNull ConstraintLayout mainCierreCaja, @NonNull View panelProgresoCierre,
      @NonNull ProgressBar progressCierreCaja, @NonNull NestedScrollView scrollCierreCaja,
      @NonNull MaterialToolbar toolbarCierreCaja, @NonNull TextInputEditText txtEfectivoContado) {
    this.rootView = rootView;
    this.btnActualizarCierreCaja = btnActualizarCierreCaja;
    this.btnCerrarActividadT700Cierre = btnCerrarActividadT700Cierre;
    this.btnCerrarCajaT700 = btnCerrarCajaT700;
    this.btnCompartirPdfCierre = btnCompartirPdfCierre;
    this.cardAccionesCierre = cardAccionesCierre;
    this.cardArqueoFisicoCierre = cardArqueoFisicoCierre;
    this.cardCabeceraCierre = cardCabeceraCierre;
    this.cardSaldoFinalCierre = cardSaldoFinalCierre;
    this.layoutEfectivoContado = layoutEfectivoContado;
    this.lblCantidadCobranzas = lblCantidadCobranzas;
    this.lblCantidadVentasContado = lblCantidadVentasContado;
    this.lblCantidadVentasCredito = lblCantidadVentasCredito;
    this.lblCierreCajaAperturaCaja = lblCierreCajaAperturaCaja;
    this.lblCierreCajaImporteLetras = lblCierreCajaImporteLetras;
    this.lblCierreCajaSaldoFinal = lblCierreCajaSaldoFinal;
    this.lblCierreCajaTotalCobranzas = lblCierreCajaTotalCobranzas;
    this.lblCierreCajaTotalContado = lblCierreCajaTotalContado;
    this.lblCierreCajaTotalCredito = lblCierreCajaTotalCredito;
    this.lblCierreCajaTotalGastos = lblCierreCajaTotalGastos;
    this.lblCierreCajaTotalVentas = lblCierreCajaTotalVentas;
    this.lblCierreCajaUsuario = lblCierreCajaUsuario;
    this.lblCierreFechaApertura = lblCierreFechaApertura;
    this.lblCierreRendicion = lblCierreRendicion;
    this.lblDiferenciaArqueo = lblDiferenciaArqueo;
    this.lblEstadoCajaCierre = lblEstadoCajaCierre;
    this.lblFormasPagoResumen = lblFormasPagoResumen;
    this.lblSaldoEsperadoArqueo = lblSaldoEsperadoArqueo;
    this.lblUltimaActualizacionCierre = lblUltimaActualizacionCierre;
    this.mainCierreCaja = mainCierreCaja;
    this.panelProgresoCierre = panelProgresoCierre;
    this.progressCierreCaja = progressCierreCaja;
    this.scrollCierreCaja = scrollCierreCaja;
    this.toolbarCierreCaja = toolbarCierreCaja;
    this.txtEfectivoContado = txtEfectivoContado;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to ConstraintLayout, so callers get
   * the layout's root type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCierreDeCajaOnLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach. With a null parent the inflater has no container to
    // build layout parameters for the root from, so the caller must place the root itself, for
    // example as the content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCierreDeCajaOnLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching is requested. The parent is
    // still passed, so the inflater can build layout parameters of the parent's type for the root.
    View root = inflater.inflate(R.layout.activity_cierre_de_caja_on_line, parent, false);
    // Attaching is done here by hand, after inflation. When attachToParent is true, parent must be
    // non-null, because it is dereferenced at this point.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached, if it was asked for, before bind checks the children, so the view is
    // added whether or not bind succeeds.
    return bind(root);
  }

  @NonNull
  public static ActivityCierreDeCajaOnLineBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block, leaving its id for the error below.
    int id;
    // A labeled block, not a loop. Each failed lookup jumps past the return to the code that
    // builds the error message, and a lookup is only reached if every one before it succeeded.
    missingId: {
      // id is set before each lookup, not after, so that when a break happens it still holds the
      // id of the lookup that failed.
      id = R.id.btnActualizarCierreCaja;
      // findChildViewById returns a generic type that is inferred from the variable. A view that
      // exists but has a different class in the layout fails with a ClassCastException at this
      // assignment, not with the missing-view error.
      MaterialButton btnActualizarCierreCaja = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarCierreCaja == null) {
        break missingId;
      }

      id = R.id.btnCerrarActividadT700Cierre;
      MaterialButton btnCerrarActividadT700Cierre = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarActividadT700Cierre == null) {
        break missingId;
      }

      id = R.id.btnCerrarCajaT700;
      MaterialButton btnCerrarCajaT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCajaT700 == null) {
        break missingId;
      }

      id = R.id.btnCompartirPdfCierre;
      MaterialButton btnCompartirPdfCierre = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirPdfCierre == null) {
        break missingId;
      }

      id = R.id.cardAccionesCierre;
      MaterialCardView cardAccionesCierre = ViewBindings.findChildViewById(rootView, id);
      if (cardAccionesCierre == null) {
        break missingId;
      }

      id = R.id.cardArqueoFisicoCierre;
      MaterialCardView cardArqueoFisicoCierre = ViewBindings.findChildViewById(rootView, id);
      if (cardArqueoFisicoCierre == null) {
        break missingId;
      }

      id = R.id.cardCabeceraCierre;
      MaterialCardView cardCabeceraCierre = ViewBindings.findChildViewById(rootView, id);
      if (cardCabeceraCierre == null) {
        break missingId;
      }

      id = R.id.cardSaldoFinalCierre;
      MaterialCardView cardSaldoFinalCierre = ViewBindings.findChildViewById(rootView, id);
      if (cardSaldoFinalCierre == null) {
        break missingId;
      }

      id = R.id.layoutEfectivoContado;
      TextInputLayout layoutEfectivoContado = ViewBindings.findChildViewById(rootView, id);
      if (layoutEfectivoContado == null) {
        break missingId;
      }

      id = R.id.lblCantidadCobranzas;
      TextView lblCantidadCobranzas = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadCobranzas == null) {
        break missingId;
      }

      id = R.id.lblCantidadVentasContado;
      TextView lblCantidadVentasContado = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadVentasContado == null) {
        break missingId;
      }

      id = R.id.lblCantidadVentasCredito;
      TextView lblCantidadVentasCredito = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadVentasCredito == null) {
        break missingId;
      }

      // The R.id constants keep the layout's underscored ids, while the fields drop the
      // underscores. Renaming an id in the layout changes the constant used here, but not the
      // field name in this class.
      id = R.id.lbl_CierreCaja_AperturaCaja;
      TextView lblCierreCajaAperturaCaja = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaAperturaCaja == null) {
        break missingId;
      }

      id = R.id.lbl_CierreCaja_ImporteLetras;
      TextView lblCierreCajaImporteLetras = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaImporteLetras == null) {
        break missingId;
      }

      id = R.id.lbl_CierreCaja_SaldoFinal;
      TextView lblCierreCajaSaldoFinal = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaSaldoFinal == null) {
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

      id = R.id.lbl_CierreCaja_TotalVentas;
      TextView lblCierreCajaTotalVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaTotalVentas == null) {
        break missingId;
      }

      id = R.id.lblCierreCajaUsuario;
      TextView lblCierreCajaUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreCajaUsuario == null) {
        break missingId;
      }

      id = R.id.lblCierreFechaApertura;
      TextView lblCierreFechaApertura = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreFechaApertura == null) {
        break missingId;
      }

      id = R.id.lblCierreRendicion;
      TextView lblCierreRendicion = ViewBindings.findChildViewById(rootView, id);
      if (lblCierreRendicion == null) {
        break missingId;
      }

      id = R.id.lblDiferenciaArqueo;
      TextView lblDiferenciaArqueo = ViewBindings.findChildViewById(rootView, id);
      if (lblDiferenciaArqueo == null) {
        break missingId;
      }

      id = R.id.lblEstadoCajaCierre;
      TextView lblEstadoCajaCierre = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoCajaCierre == null) {
        break missingId;
      }

      id = R.id.lblFormasPagoResumen;
      TextView lblFormasPagoResumen = ViewBindings.findChildViewById(rootView, id);
      if (lblFormasPagoResumen == null) {
        break missingId;
      }

      id = R.id.lblSaldoEsperadoArqueo;
      TextView lblSaldoEsperadoArqueo = ViewBindings.findChildViewById(rootView, id);
      if (lblSaldoEsperadoArqueo == null) {
        break missingId;
      }

      id = R.id.lblUltimaActualizacionCierre;
      TextView lblUltimaActualizacionCierre = ViewBindings.findChildViewById(rootView, id);
      if (lblUltimaActualizacionCierre == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot break out of the block. A root that is not a
      // ConstraintLayout fails here with a ClassCastException, and id still holds the previous
      // lookup's value, but that value is never used.
      ConstraintLayout mainCierreCaja = (ConstraintLayout) rootView;

      // The lookups go on after the root cast in the same pattern. Their order decides which id
      // the error reports when several views are missing: the first one in this sequence wins.
      id = R.id.panelProgresoCierre;
      View panelProgresoCierre = ViewBindings.findChildViewById(rootView, id);
      if (panelProgresoCierre == null) {
        break missingId;
      }

      id = R.id.progressCierreCaja;
      ProgressBar progressCierreCaja = ViewBindings.findChildViewById(rootView, id);
      if (progressCierreCaja == null) {
        break missingId;
      }

      id = R.id.scrollCierreCaja;
      NestedScrollView scrollCierreCaja = ViewBindings.findChildViewById(rootView, id);
      if (scrollCierreCaja == null) {
        break missingId;
      }

      id = R.id.toolbarCierreCaja;
      MaterialToolbar toolbarCierreCaja = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCierreCaja == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means all 33 looked-up children are
      // non-null and the root has been cast.
      id = R.id.txtEfectivoContado;
      TextInputEditText txtEfectivoContado = ViewBindings.findChildViewById(rootView, id);
      if (txtEfectivoContado == null) {
        break missingId;
      }

      // Only reached when no break happened. The root is cast again for the rootView parameter,
      // and that is the same object as mainCierreCaja.
      return new ActivityCierreDeCajaOnLineBinding((ConstraintLayout) rootView,
          btnActualizarCierreCaja, btnCerrarActividadT700Cierre, btnCerrarCajaT700,
          btnCompartirPdfCierre, cardAccionesCierre, cardArqueoFisicoCierre, cardCabeceraCierre,
          cardSaldoFinalCierre, layoutEfectivoContado, lblCantidadCobranzas,
          lblCantidadVentasContado, lblCantidadVentasCredito, lblCierreCajaAperturaCaja,
          lblCierreCajaImporteLetras, lblCierreCajaSaldoFinal, lblCierreCajaTotalCobranzas,
          lblCierreCajaTotalContado, lblCierreCajaTotalCredito, lblCierreCajaTotalGastos,
          lblCierreCajaTotalVentas, lblCierreCajaUsuario, lblCierreFechaApertura, lblCierreRendicion,
          lblDiferenciaArqueo, lblEstadoCajaCierre, lblFormasPagoResumen, lblSaldoEsperadoArqueo,
          lblUltimaActualizacionCierre, mainCierreCaja, panelProgresoCierre, progressCierreCaja,
          scrollCierreCaja, toolbarCierreCaja, txtEfectivoContado);
    }
    // Only reached through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message identifies the view by name. For example, if every
    // view up to lblCierreRendicion is present but that one is not, id holds
    // R.id.lblCierreRendicion and the name ends in id/lblCierreRendicion.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, with the resolved name added after
    // the fixed prefix, so callers that catch it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
