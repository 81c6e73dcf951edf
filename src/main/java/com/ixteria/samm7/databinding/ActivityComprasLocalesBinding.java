/*
 * Builds a typed holder of view references for the compras locales screen, a layout whose root is
 * a FrameLayout. Control enters through either inflate overload, which inflates
 * R.layout.activity_compras_locales and hands the root to bind, or through bind directly for a
 * view tree that already exists. bind looks up every required child id in a fixed sequence and
 * stops at the first one not found, reporting it by resource name in a NullPointerException. When
 * every lookup succeeds, the private constructor stores each reference in a final field, so a
 * finished binding never holds a null field.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Holds one final field per required view id, plus the root. Instances come only from bind,
 * because the constructor is private. A caller that keeps a binding keeps strong references to the
 * whole view tree until the binding itself is released.
 */
public final class ActivityComprasLocalesBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind, cast there. It is private and exposed only through getRoot,
   * unlike the public child fields.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The six MaterialButton fields hold buttons found under the root. Click behaviour is not set
   * here, so whoever holds the binding must attach listeners.
   */
  @NonNull
  public final MaterialButton btnAbrirEnlaceQr;

  @NonNull
  public final MaterialButton btnAgregarItem;

  @NonNull
  public final MaterialButton btnCancelarEdicion;

  @NonNull
  public final MaterialButton btnConsultarCdcQr;

  @NonNull
  public final MaterialButton btnGuardarCompra;

  @NonNull
  public final MaterialButton btnImportarFacturaImagen;

  /**
   * dropImpuesto and dropTipoCompra are MaterialAutoCompleteTextView, not plain text fields. Their
   * adapters or item lists are not set here.
   */
  @NonNull
  public final MaterialAutoCompleteTextView dropImpuesto;

  @NonNull
  public final MaterialAutoCompleteTextView dropTipoCompra;

  /**
   * An ImageView, the only image-typed child in this binding. No drawable or visibility is set on
   * it here.
   */
  @NonNull
  public final ImageView imgFacturaSeleccionada;

  /**
   * The lbl fields are plain TextView references. This class never writes their text, so their
   * content comes from the layout XML or from later callers.
   */
  @NonNull
  public final TextView lblFacturaSeleccionada;

  @NonNull
  public final TextView lblNombreAlmacen;

  @NonNull
  public final TextView lblNombreArticulo;

  @NonNull
  public final TextView lblNombreConcepto;

  @NonNull
  public final TextView lblNombreMoneda;

  @NonNull
  public final TextView lblNombreProveedor;

  @NonNull
  public final TextView lblNombreSucursal;

  @NonNull
  public final TextView lblUltimoCosto;

  /**
   * A FrameLayout, the same class as the root but a separate child found by its own id. getRoot
   * returns the outer frame, not this one.
   */
  @NonNull
  public final FrameLayout progressOverlay;

  /**
   * A RecyclerView, returned without an adapter or layout manager from this class. Both must be
   * attached before it shows rows.
   */
  @NonNull
  public final RecyclerView rvDetallesCompra;

  /**
   * A NestedScrollView found by id below the root. It is therefore not the root, which must be a
   * FrameLayout for the cast in bind to succeed.
   */
  @NonNull
  public final NestedScrollView scrollCompras;

  /**
   * The three SwitchMaterial fields. Their checked state is whatever the layout declares until a
   * caller changes it.
   */
  @NonNull
  public final SwitchMaterial swIncluirRecargoHistorial;

  @NonNull
  public final SwitchMaterial swIngresoStock;

  @NonNull
  public final SwitchMaterial swPoseeVencimiento;

  /**
   * The til fields are TextInputLayout wrappers, typed apart from the TextInputEditText fields.
   * The layout pairs them up, so hint, error and end-icon calls go through these and text through
   * the txt fields.
   */
  @NonNull
  public final TextInputLayout tilAlmacen;

  @NonNull
  public final TextInputLayout tilArticulo;

  @NonNull
  public final TextInputLayout tilConcepto;

  @NonNull
  public final TextInputLayout tilMoneda;

  @NonNull
  public final TextInputLayout tilProveedor;

  @NonNull
  public final TextInputLayout tilSucursal;

  @NonNull
  public final TextInputLayout tilVencimientoItem;

  /**
   * A MaterialToolbar held as a plain child reference. This class does not install it as an action
   * bar.
   */
  @NonNull
  public final MaterialToolbar toolbarCompras;

  /**
   * Most txt fields are TextInputEditText. A few share the prefix but are plain TextView, so
   * EditText calls are not available through those fields.
   */
  @NonNull
  public final TextInputEditText txtAlmacen;

  @NonNull
  public final TextInputEditText txtArticulo;

  @NonNull
  public final TextInputEditText txtCajaAsignada;

  @NonNull
  public final TextInputEditText txtCambio;

  @NonNull
  public final TextInputEditText txtCantidad;

  @NonNull
  public final TextInputEditText txtCdcFactura;

  @NonNull
  public final TextInputEditText txtConcepto;

  @NonNull
  public final TextInputEditText txtCostoUnitario;

  @NonNull
  public final TextInputEditText txtDescuentoUnitario;

  @NonNull
  public final TextInputEditText txtDocumento;

  /**
   * txtDocumento, txtDocumento1 and txtDocumento2 map to three distinct ids. Each needs its own
   * lookup, and each one missing fails bind on its own.
   */
  @NonNull
  public final TextInputEditText txtDocumento1;

  @NonNull
  public final TextInputEditText txtDocumento2;

  @NonNull
  public final TextInputEditText txtFechaCompra;

  @NonNull
  public final TextInputEditText txtFechaRecepcion;

  @NonNull
  public final TextInputEditText txtFechaVencimiento;

  @NonNull
  public final TextInputEditText txtHabilitacionContable;

  @NonNull
  public final TextInputEditText txtLote;

  @NonNull
  public final TextInputEditText txtMoneda;

  @NonNull
  public final TextInputEditText txtObservacionesItem;

  @NonNull
  public final TextInputEditText txtPorcRecargo;

  @NonNull
  public final TextInputEditText txtProveedor;

  @NonNull
  public final TextInputEditText txtReferencia;

  /**
   * txtResumenCantidad through txtResumenTotal are TextView, not TextInputEditText. A layout
   * change that turns one into an input field still binds, because TextInputEditText extends
   * TextView, but the field stays TextView-typed.
   */
  @NonNull
  public final TextView txtResumenCantidad;

  @NonNull
  public final TextView txtResumenExentas;

  @NonNull
  public final TextView txtResumenImpuestos;

  @NonNull
  public final TextView txtResumenIva10;

  @NonNull
  public final TextView txtResumenIva5;

  @NonNull
  public final TextView txtResumenTotal;

  @NonNull
  public final TextInputEditText txtSectorCompra;

  @NonNull
  public final TextInputEditText txtSerie;

  /**
   * txtSinDetalles, txtSubtituloUsuario and txtTotalInferior are also plain TextView despite the
   * txt prefix. Treat them as display-only through this binding.
   */
  @NonNull
  public final TextView txtSinDetalles;

  @NonNull
  public final TextView txtSubtituloUsuario;

  @NonNull
  public final TextInputEditText txtSucursal;

  @NonNull
  public final TextView txtTotalInferior;

  @NonNull
  public final TextInputEditText txtTotalItem;

  @NonNull
  public final TextInputEditText txtUbicacion;

  @NonNull
  public final TextInputEditText txtUnidad;

  @NonNull
  public final TextInputEditText txtVencimientoItem;

  /**
   * Takes every reference in the same order as the call in bind. Many neighbouring parameters
   * share a type, for example several TextInputEditText in a row. Swapping two arguments would
   * still compile and silently bind the wrong view to a field, so the order here and at the call
   * site must change together.
   */
  private ActivityComprasLocalesBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAbrirEnlaceQr, @NonNull MaterialButton btnAgregarItem,
      @NonNull MaterialButton btnCancelarEdicion, @NonNull MaterialButton btnConsultarCdcQr,
      @NonNull MaterialButton btnGuardarCompra, @NonNull MaterialButton btnImportarFacturaImagen,
      @NonNull MaterialAutoCompleteTextView dropImpuesto,
      @NonNull MaterialAutoCompleteTextView dropTipoCompra,
      @NonNull ImageView imgFacturaSeleccionada, @NonNull TextView lblFacturaSeleccionada,
      @NonNull TextView lblNombreAlmacen, @NonNull TextView lblNombreArticulo,
      @NonNull TextView lblNombreConcepto, @NonNull TextView lblNombreMoneda,
      @NonNull TextView lblNombreProveedor, @NonNull TextView lblNombreSucursal,
      @NonNull TextView lblUltimoCosto, @NonNull FrameLayout progressOverlay,
      @NonNull RecyclerView rvDetallesCompra, @NonNull NestedScrollView scrollCompras,
      @NonNull SwitchMaterial swIncluirRecargoHistorial,
      @NonNull SwitchMaterial swIngresoStock, @NonNull SwitchMaterial swPoseeVencimiento,
      @NonNull TextInputLayout tilAlmacen, @NonNull TextInputLayout tilArticulo,
      @NonNull TextInputLayout tilConcepto, @NonNull TextInputLayout tilMoneda,
      @NonNull TextInputLayout tilProveedor, @NonNull TextInputLayout tilSucursal,
      @NonNull TextInputLayout tilVencimientoItem, @NonNull MaterialToolbar toolbarCompras,
      @NonNull TextInputEditText txtAlmacen, @NonNull TextInputEditText txtArticulo,
      @NonNull TextInputEditText txtCajaAsignada, @NonNull TextInputEditText txtCambio,
      @NonNull TextInputEditText txtCantidad, @NonNull TextInputEditText txtCdcFactura,
      @NonNull TextInputEditText txtConcepto, @NonNull TextInputEditText txtCostoUnitario,
      @NonNull TextInputEditText txtDescuentoUnitario, @NonNull TextInputEditText txtDocumento,
      @NonNull TextInputEditText txtDocumento1, @NonNull TextInputEditText txtDocumento2,
      @NonNull TextInputEditText txtFechaCompra, @NonNull TextInputEditText txtFechaRecepcion,
      @NonNull TextInputEditText txtFechaVencimiento,
      @NonNull TextInputEditText txtHabilitacionContable, @NonNull TextInputEditText txtLote,
      @NonNull TextInputEditText txtMoneda, @NonNull TextInputEditText txtObservacionesItem,
      @NonNull TextInputEditText txtPorcRecargo, @NonNull TextInputEditText txtProveedor,
      @NonNull TextInputEditText txtReferencia, @NonNull TextView txtResumenCantidad,
      @NonNull TextView txtResumenExentas, @NonNull TextView txtResumenImpuestos,
      @NonNull TextView txtResumenIva10, @NonNull TextView txtResumenIva5,
      @NonNull TextView txtResumenTotal, @NonNull TextInputEditText txtSectorCompra,
      @NonNull TextInputEditText txtSerie, @NonNull TextView txtSinDetalles,
      @NonNull TextView txtSubtituloUsuario, @NonNull TextInputEditText txtSucursal,
      @NonNull TextView txtTotalInferior, @NonNull TextInputEditText txtTotalItem,
      @NonNull TextInputEditText txtUbicacion, @NonNull TextInputEditText txtUnidad,
      @NonNull TextInputEditText txtVencimientoItem) {
    // Only stores references; no listener, text or visibility is touched. The non-null guarantee
    // on each field rests on bind having checked every reference before calling here.
    this.rootView = rootView;
    this.btnAbrirEnlaceQr = btnAbrirEnlaceQr;
    this.btnAgregarItem = btnAgregarItem;
    this.btnCancelarEdicion = btnCancelarEdicion;
    this.btnConsultarCdcQr = btnConsultarCdcQr;
    this.btnGuardarCompra = btnGuardarCompra;
    this.btnImportarFacturaImagen = btnImportarFacturaImagen;
    this.dropImpuesto = dropImpuesto;
    this.dropTipoCompra = dropTipoCompra;
    this.imgFacturaSeleccionada = imgFacturaSeleccionada;
    this.lblFacturaSeleccionada = lblFacturaSeleccionada;
    this.lblNombreAlmacen = lblNombreAlmacen;
    this.lblNombreArticulo = lblNombreArticulo;
    this.lblNombreConcepto = lblNombreConcepto;
    this.lblNombreMoneda = lblNombreMoneda;
    this.lblNombreProveedor = lblNombreProveedor;
    this.lblNombreSucursal = lblNombreSucursal;
    this.lblUltimoCosto = lblUltimoCosto;
    this.progressOverlay = progressOverlay;
    this.rvDetallesCompra = rvDetallesCompra;
    this.scrollCompras = scrollCompras;
    this.swIncluirRecargoHistorial = swIncluirRecargoHistorial;
    this.swIngresoStock = swIngresoStock;
    this.swPoseeVencimiento = swPoseeVencimiento;
    this.tilAlmacen = tilAlmacen;
    this.tilArticulo = tilArticulo;
    this.tilConcepto = tilConcepto;
    this.tilMoneda = tilMoneda;
    this.tilProveedor = tilProveedor;
    this.tilSucursal = tilSucursal;
    this.tilVencimientoItem = tilVencimientoItem;
    this.toolbarCompras = toolbarCompras;
    this.txtAlmacen = txtAlmacen;
    this.txtArticulo = txtArticulo;
    this.txtCajaAsignada = txtCajaAsignada;
    this.txtCambio = txtCambio;
    this.txtCantidad = txtCantidad;
    this.txtCdcFactura = txtCdcFactura;
    this.txtConcepto = txtConcepto;
    this.txtCostoUnitario = txtCostoUnitario;
    this.txtDescuentoUnitario = txtDescuentoUnitario;
    this.txtDocumento = txtDocumento;
    this.txtDocumento1 = txtDocumento1;
    this.txtDocumento2 = txtDocumento2;
    this.txtFechaCompra = txtFechaCompra;
    this.txtFechaRecepcion = txtFechaRecepcion;
    this.txtFechaVencimiento = txtFechaVencimiento;
    this.txtHabilitacionContable = txtHabilitacionContable;
    this.txtLote = txtLote;
    this.txtMoneda = txtMoneda;
    this.txtObservacionesItem = txtObservacionesItem;
    this.txtPorcRecargo = txtPorcRecargo;
    this.txtProveedor = txtProveedor;
    this.txtReferencia = txtReferencia;
    this.txtResumenCantidad = txtResumenCantidad;
    this.txtResumenExentas = txtResumenExentas;
    this.txtResumenImpuestos = txtResumenImpuestos;
    this.txtResumenIva10 = txtResumenIva10;
    this.txtResumenIva5 = txtResumenIva5;
    this.txtResumenTotal = txtResumenTotal;
    this.txtSectorCompra = txtSectorCompra;
    this.txtSerie = txtSerie;
    this.txtSinDetalles = txtSinDetalles;
    this.txtSubtituloUsuario = txtSubtituloUsuario;
    this.txtSucursal = txtSucursal;
    this.txtTotalInferior = txtTotalInferior;
    this.txtTotalItem = txtTotalItem;
    this.txtUbicacion = txtUbicacion;
    this.txtUnidad = txtUnidad;
    this.txtVencimientoItem = txtVencimientoItem;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to FrameLayout. Callers can use the frame
   * without a cast, which holds because bind cast the root before construction.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach. With a null parent, LayoutInflater does not turn the
   * layout root's layout_ attributes into LayoutParams. The returned root has no parent until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ActivityComprasLocalesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attachToParent is true, then adds the view by hand.
   * inflate with attachToRoot true would return the parent instead of the layout root, and bind
   * needs the layout root. A non-null parent still lets LayoutInflater build LayoutParams from the
   * root's layout_ attributes.
   */
  @NonNull
  public static ActivityComprasLocalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_compras_locales, parent, false);
    // When attachToParent is true, parent is dereferenced here, so callers asking for attachment
    // must pass a non-null parent. addView also requires that root has no other parent; a freshly
    // inflated root has none.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached at this point when requested. A bind failure therefore leaves
    // the inflated views inside parent while the exception propagates.
    return bind(root);
  }

  /**
   * Works on any root view, not only one just inflated here, so it can wrap a tree inflated
   * elsewhere. Each call does a full set of lookups and returns a new binding object; nothing is
   * cached between calls.
   */
  @NonNull
  public static ActivityComprasLocalesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // The labeled block lets any failed check jump straight to the error code after it. Only a
    // full pass reaches the return inside the block.
    missingId: {
      // id is set before each lookup, so on a break it names exactly the view that was not found.
      // For example, if btnAbrirEnlaceQr is present but btnAgregarItem is missing, id holds
      // R.id.btnAgregarItem at the break. The error then names id/btnAgregarItem, and no later id
      // is checked.
      id = R.id.btnAbrirEnlaceQr;
      // findChildViewById searches below rootView rather than matching rootView itself. It is
      // generic, so the assignment to MaterialButton casts the result. A view found with this id
      // but of another class throws ClassCastException here instead of taking the missing-view
      // path.
      MaterialButton btnAbrirEnlaceQr = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirEnlaceQr == null) {
        break missingId;
      }

      id = R.id.btnAgregarItem;
      MaterialButton btnAgregarItem = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarItem == null) {
        break missingId;
      }

      id = R.id.btnCancelarEdicion;
      MaterialButton btnCancelarEdicion = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarEdicion == null) {
        break missingId;
      }

      id = R.id.btnConsultarCdcQr;
      MaterialButton btnConsultarCdcQr = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultarCdcQr == null) {
        break missingId;
      }

      id = R.id.btnGuardarCompra;
      MaterialButton btnGuardarCompra = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarCompra == null) {
        break missingId;
      }

      id = R.id.btnImportarFacturaImagen;
      MaterialButton btnImportarFacturaImagen = ViewBindings.findChildViewById(rootView, id);
      if (btnImportarFacturaImagen == null) {
        break missingId;
      }

      // Same cast rule with a narrower type. A plain AutoCompleteTextView under this id would be
      // found, but the cast to MaterialAutoCompleteTextView would fail.
      id = R.id.dropImpuesto;
      MaterialAutoCompleteTextView dropImpuesto = ViewBindings.findChildViewById(rootView, id);
      if (dropImpuesto == null) {
        break missingId;
      }

      id = R.id.dropTipoCompra;
      MaterialAutoCompleteTextView dropTipoCompra = ViewBindings.findChildViewById(rootView, id);
      if (dropTipoCompra == null) {
        break missingId;
      }

      id = R.id.imgFacturaSeleccionada;
      ImageView imgFacturaSeleccionada = ViewBindings.findChildViewById(rootView, id);
      if (imgFacturaSeleccionada == null) {
        break missingId;
      }

      id = R.id.lblFacturaSeleccionada;
      TextView lblFacturaSeleccionada = ViewBindings.findChildViewById(rootView, id);
      if (lblFacturaSeleccionada == null) {
        break missingId;
      }

      id = R.id.lblNombreAlmacen;
      TextView lblNombreAlmacen = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreAlmacen == null) {
        break missingId;
      }

      id = R.id.lblNombreArticulo;
      TextView lblNombreArticulo = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreArticulo == null) {
        break missingId;
      }

      id = R.id.lblNombreConcepto;
      TextView lblNombreConcepto = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreConcepto == null) {
        break missingId;
      }

      id = R.id.lblNombreMoneda;
      TextView lblNombreMoneda = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreMoneda == null) {
        break missingId;
      }

      id = R.id.lblNombreProveedor;
      TextView lblNombreProveedor = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreProveedor == null) {
        break missingId;
      }

      id = R.id.lblNombreSucursal;
      TextView lblNombreSucursal = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreSucursal == null) {
        break missingId;
      }

      id = R.id.lblUltimoCosto;
      TextView lblUltimoCosto = ViewBindings.findChildViewById(rootView, id);
      if (lblUltimoCosto == null) {
        break missingId;
      }

      // progressOverlay is looked up by id below the root, so a second FrameLayout inside the
      // layout satisfies this check. The outer root cannot satisfy it.
      id = R.id.progressOverlay;
      FrameLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      // RecyclerView here means the androidx.recyclerview widget named in the imports. A view of
      // another RecyclerView class in the layout would fail the cast rather than be reported
      // missing.
      id = R.id.rvDetallesCompra;
      RecyclerView rvDetallesCompra = ViewBindings.findChildViewById(rootView, id);
      if (rvDetallesCompra == null) {
        break missingId;
      }

      id = R.id.scrollCompras;
      NestedScrollView scrollCompras = ViewBindings.findChildViewById(rootView, id);
      if (scrollCompras == null) {
        break missingId;
      }

      id = R.id.swIncluirRecargoHistorial;
      SwitchMaterial swIncluirRecargoHistorial = ViewBindings.findChildViewById(rootView, id);
      if (swIncluirRecargoHistorial == null) {
        break missingId;
      }

      id = R.id.swIngresoStock;
      SwitchMaterial swIngresoStock = ViewBindings.findChildViewById(rootView, id);
      if (swIngresoStock == null) {
        break missingId;
      }

      id = R.id.swPoseeVencimiento;
      SwitchMaterial swPoseeVencimiento = ViewBindings.findChildViewById(rootView, id);
      if (swPoseeVencimiento == null) {
        break missingId;
      }

      id = R.id.tilAlmacen;
      TextInputLayout tilAlmacen = ViewBindings.findChildViewById(rootView, id);
      if (tilAlmacen == null) {
        break missingId;
      }

      id = R.id.tilArticulo;
      TextInputLayout tilArticulo = ViewBindings.findChildViewById(rootView, id);
      if (tilArticulo == null) {
        break missingId;
      }

      id = R.id.tilConcepto;
      TextInputLayout tilConcepto = ViewBindings.findChildViewById(rootView, id);
      if (tilConcepto == null) {
        break missingId;
      }

      id = R.id.tilMoneda;
      TextInputLayout tilMoneda = ViewBindings.findChildViewById(rootView, id);
      if (tilMoneda == null) {
        break missingId;
      }

      id = R.id.tilProveedor;
      TextInputLayout tilProveedor = ViewBindings.findChildViewById(rootView, id);
      if (tilProveedor == null) {
        break missingId;
      }

      id = R.id.tilSucursal;
      TextInputLayout tilSucursal = ViewBindings.findChildViewById(rootView, id);
      if (tilSucursal == null) {
        break missingId;
      }

      id = R.id.tilVencimientoItem;
      TextInputLayout tilVencimientoItem = ViewBindings.findChildViewById(rootView, id);
      if (tilVencimientoItem == null) {
        break missingId;
      }

      // Checks follow alphabetical id order, not layout order. When several views are missing, the
      // error names the alphabetically first one, for example tilMoneda before toolbarCompras.
      id = R.id.toolbarCompras;
      MaterialToolbar toolbarCompras = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCompras == null) {
        break missingId;
      }

      id = R.id.txtAlmacen;
      TextInputEditText txtAlmacen = ViewBindings.findChildViewById(rootView, id);
      if (txtAlmacen == null) {
        break missingId;
      }

      id = R.id.txtArticulo;
      TextInputEditText txtArticulo = ViewBindings.findChildViewById(rootView, id);
      if (txtArticulo == null) {
        break missingId;
      }

      id = R.id.txtCajaAsignada;
      TextInputEditText txtCajaAsignada = ViewBindings.findChildViewById(rootView, id);
      if (txtCajaAsignada == null) {
        break missingId;
      }

      id = R.id.txtCambio;
      TextInputEditText txtCambio = ViewBindings.findChildViewById(rootView, id);
      if (txtCambio == null) {
        break missingId;
      }

      id = R.id.txtCantidad;
      TextInputEditText txtCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidad == null) {
        break missingId;
      }

      id = R.id.txtCdcFactura;
      TextInputEditText txtCdcFactura = ViewBindings.findChildViewById(rootView, id);
      if (txtCdcFactura == null) {
        break missingId;
      }

      id = R.id.txtConcepto;
      TextInputEditText txtConcepto = ViewBindings.findChildViewById(rootView, id);
      if (txtConcepto == null) {
        break missingId;
      }

      id = R.id.txtCostoUnitario;
      TextInputEditText txtCostoUnitario = ViewBindings.findChildViewById(rootView, id);
      if (txtCostoUnitario == null) {
        break missingId;
      }

      id = R.id.txtDescuentoUnitario;
      TextInputEditText txtDescuentoUnitario = ViewBindings.findChildViewById(rootView, id);
      if (txtDescuentoUnitario == null) {
        break missingId;
      }

      id = R.id.txtDocumento;
      TextInputEditText txtDocumento = ViewBindings.findChildViewById(rootView, id);
      if (txtDocumento == null) {
        break missingId;
      }

      id = R.id.txtDocumento1;
      TextInputEditText txtDocumento1 = ViewBindings.findChildViewById(rootView, id);
      if (txtDocumento1 == null) {
        break missingId;
      }

      id = R.id.txtDocumento2;
      TextInputEditText txtDocumento2 = ViewBindings.findChildViewById(rootView, id);
      if (txtDocumento2 == null) {
        break missingId;
      }

      id = R.id.txtFechaCompra;
      TextInputEditText txtFechaCompra = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaCompra == null) {
        break missingId;
      }

      id = R.id.txtFechaRecepcion;
      TextInputEditText txtFechaRecepcion = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaRecepcion == null) {
        break missingId;
      }

      id = R.id.txtFechaVencimiento;
      TextInputEditText txtFechaVencimiento = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaVencimiento == null) {
        break missingId;
      }

      id = R.id.txtHabilitacionContable;
      TextInputEditText txtHabilitacionContable = ViewBindings.findChildViewById(rootView, id);
      if (txtHabilitacionContable == null) {
        break missingId;
      }

      id = R.id.txtLote;
      TextInputEditText txtLote = ViewBindings.findChildViewById(rootView, id);
      if (txtLote == null) {
        break missingId;
      }

      id = R.id.txtMoneda;
      TextInputEditText txtMoneda = ViewBindings.findChildViewById(rootView, id);
      if (txtMoneda == null) {
        break missingId;
      }

      id = R.id.txtObservacionesItem;
      TextInputEditText txtObservacionesItem = ViewBindings.findChildViewById(rootView, id);
      if (txtObservacionesItem == null) {
        break missingId;
      }

      id = R.id.txtPorcRecargo;
      TextInputEditText txtPorcRecargo = ViewBindings.findChildViewById(rootView, id);
      if (txtPorcRecargo == null) {
        break missingId;
      }

      id = R.id.txtProveedor;
      TextInputEditText txtProveedor = ViewBindings.findChildViewById(rootView, id);
      if (txtProveedor == null) {
        break missingId;
      }

      id = R.id.txtReferencia;
      TextInputEditText txtReferencia = ViewBindings.findChildViewById(rootView, id);
      if (txtReferencia == null) {
        break missingId;
      }

      // From here several lookups expect plain TextView. Any TextView subclass in the layout,
      // including an EditText, passes these casts.
      id = R.id.txtResumenCantidad;
      TextView txtResumenCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenCantidad == null) {
        break missingId;
      }

      id = R.id.txtResumenExentas;
      TextView txtResumenExentas = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenExentas == null) {
        break missingId;
      }

      id = R.id.txtResumenImpuestos;
      TextView txtResumenImpuestos = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenImpuestos == null) {
        break missingId;
      }

      id = R.id.txtResumenIva10;
      TextView txtResumenIva10 = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenIva10 == null) {
        break missingId;
      }

      id = R.id.txtResumenIva5;
      TextView txtResumenIva5 = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenIva5 == null) {
        break missingId;
      }

      id = R.id.txtResumenTotal;
      TextView txtResumenTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenTotal == null) {
        break missingId;
      }

      id = R.id.txtSectorCompra;
      TextInputEditText txtSectorCompra = ViewBindings.findChildViewById(rootView, id);
      if (txtSectorCompra == null) {
        break missingId;
      }

      id = R.id.txtSerie;
      TextInputEditText txtSerie = ViewBindings.findChildViewById(rootView, id);
      if (txtSerie == null) {
        break missingId;
      }

      id = R.id.txtSinDetalles;
      TextView txtSinDetalles = ViewBindings.findChildViewById(rootView, id);
      if (txtSinDetalles == null) {
        break missingId;
      }

      id = R.id.txtSubtituloUsuario;
      TextView txtSubtituloUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtituloUsuario == null) {
        break missingId;
      }

      id = R.id.txtSucursal;
      TextInputEditText txtSucursal = ViewBindings.findChildViewById(rootView, id);
      if (txtSucursal == null) {
        break missingId;
      }

      id = R.id.txtTotalInferior;
      TextView txtTotalInferior = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalInferior == null) {
        break missingId;
      }

      id = R.id.txtTotalItem;
      TextInputEditText txtTotalItem = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalItem == null) {
        break missingId;
      }

      id = R.id.txtUbicacion;
      TextInputEditText txtUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtUbicacion == null) {
        break missingId;
      }

      id = R.id.txtUnidad;
      TextInputEditText txtUnidad = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidad == null) {
        break missingId;
      }

      // This is the last check. Passing it means all views named by the fields were found, in the
      // same order as the constructor parameters.
      id = R.id.txtVencimientoItem;
      TextInputEditText txtVencimientoItem = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimientoItem == null) {
        break missingId;
      }

      // The cast needs the root itself to be a FrameLayout. A root of any other class that still
      // contains every id throws ClassCastException here, after all lookups have succeeded.
      return new ActivityComprasLocalesBinding((FrameLayout) rootView, btnAbrirEnlaceQr,
          btnAgregarItem, btnCancelarEdicion, btnConsultarCdcQr, btnGuardarCompra,
          btnImportarFacturaImagen, dropImpuesto, dropTipoCompra, imgFacturaSeleccionada,
          lblFacturaSeleccionada, lblNombreAlmacen, lblNombreArticulo, lblNombreConcepto,
          lblNombreMoneda, lblNombreProveedor, lblNombreSucursal, lblUltimoCosto, progressOverlay,
          rvDetallesCompra, scrollCompras, swIncluirRecargoHistorial, swIngresoStock,
          swPoseeVencimiento, tilAlmacen, tilArticulo, tilConcepto, tilMoneda, tilProveedor,
          tilSucursal, tilVencimientoItem, toolbarCompras, txtAlmacen, txtArticulo, txtCajaAsignada,
          txtCambio, txtCantidad, txtCdcFactura, txtConcepto, txtCostoUnitario,
          txtDescuentoUnitario, txtDocumento, txtDocumento1, txtDocumento2, txtFechaCompra,
          txtFechaRecepcion, txtFechaVencimiento, txtHabilitacionContable, txtLote, txtMoneda,
          txtObservacionesItem, txtPorcRecargo, txtProveedor, txtReferencia, txtResumenCantidad,
          txtResumenExentas, txtResumenImpuestos, txtResumenIva10, txtResumenIva5, txtResumenTotal,
          txtSectorCompra, txtSerie, txtSinDetalles, txtSubtituloUsuario, txtSucursal,
          txtTotalInferior, txtTotalItem, txtUbicacion, txtUnidad, txtVencimientoItem);
    }
    // Runs only after a break, so the resource name lookup costs nothing on success.
    // getResourceName returns the full package:type/entry form, so the message carries the id's
    // entry name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the chosen failure type. Callers that want to survive a layout
    // without one of these ids must catch it around inflate or bind; no partial binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
