/*
 * Holds typed references to the views of the activity_timbrado_facturacion layout, so callers can
 * reach its buttons, edit texts and their TextInputLayout wrappers without repeated ID lookups.
 * Control enters through either inflate overload, which inflates the layout and passes its root to
 * bind, or through bind directly when the view tree already exists. bind resolves 32 child IDs in
 * a fixed order and casts the root to ConstraintLayout before it calls the private constructor. If
 * an ID is absent, bind throws a NullPointerException naming the first missing ID, and no instance
 * is created.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so getRoot is reachable through the shared interface. The class is final
 * and its only constructor is private, so bind is the single way to get an instance.
 */
public final class ActivityTimbradoFacturacionBinding implements ViewBinding {
  /**
   * The inflated or supplied layout root, handed out by getRoot. It is the same object as main,
   * because bind derives both from rootView by the same cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both buttons are only stored here; this class attaches no click handling, so callers must wire
   * listeners after binding.
   */
  @NonNull
  public final Button btnCerrarParametrosTIMBRADO;

  @NonNull
  public final Button btnGuardarParametrosTIMBRADO;

  @NonNull
  public final ImageView imageView25;

  /**
   * Refers to the root itself rather than a child: bind assigns it by casting rootView, not by an
   * ID search, so main and getRoot() are the same reference.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView51;

  /**
   * Each EditText field has a matching TextInputLayout field whose name ends in TITULO. Both are
   * looked up separately by their own IDs, so changing one ID in the layout breaks only that
   * lookup.
   */
  @NonNull
  public final EditText txtCOPIASCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtCOPIASCOMPROBANTEVENTATITULO;

  @NonNull
  public final TextInputLayout txtDIRECCION2COMPROBANTEVENTATITULO;

  @NonNull
  public final TextInputLayout txtDIRECCIONCOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtDireccion2COMPROBANTEVENTA;

  @NonNull
  public final EditText txtDireccionCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtESLOGANCOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtEsloganCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtMENSAJEPIECOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtMensajePieCOMPROBANTEVENTA;

  @NonNull
  public final EditText txtNombreEmpresaCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtNombreEmpresaCOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtNombreTitularCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtNombreTitularCOMPROBANTEVENTATITULO;

  @NonNull
  public final TextInputLayout txtPREFIJO1COMPROBANTEVENTATITULO;

  @NonNull
  public final TextInputLayout txtPREFIJO2COMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtPrefijo1COMPROBANTEVENTA;

  @NonNull
  public final EditText txtPrefijo2COMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtRUCCOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtRucCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtTELEFONOCOMPROBANTEVENTATITULO;

  @NonNull
  public final TextInputLayout txtTIMBRADOCOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtTelefonoCOMPROBANTEVENTA;

  @NonNull
  public final EditText txtTimbradoCOMPROBANTEVENTA;

  @NonNull
  public final TextInputLayout txtVALIDODESDECOMPROBANTEVENTATITULO;

  @NonNull
  public final TextInputLayout txtVALIDOHASTACOMPROBANTEVENTATITULO;

  @NonNull
  public final EditText txtValidoDesdeCOMPROBANTEVENTA;

  @NonNull
  public final EditText txtValidoHastaCOMPROBANTEVENTA;

  /**
   * Performs plain assignment with no checks. Nullness is guaranteed by bind, which reaches this
   * call only after every lookup has succeeded; because the constructor is private, nothing else
   * can pass null.
   */
  private ActivityTimbradoFacturacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarParametrosTIMBRADO, @NonNull Button btnGuardarParametrosTIMBRADO,
      @NonNull ImageView imageView25, @NonNull ConstraintLayout main,
      @NonNull TextView textView51, @NonNull EditText txtCOPIASCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtCOPIASCOMPROBANTEVENTATITULO,
      @NonNull TextInputLayout txtDIRECCION2COMPROBANTEVENTATITULO,
      @NonNull TextInputLayout txtDIRECCIONCOMPROBANTEVENTATITULO,
      @NonNull EditText txtDireccion2COMPROBANTEVENTA, @NonNull EditText txtDireccionCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtESLOGANCOMPROBANTEVENTATITULO,
      @NonNull EditText txtEsloganCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtMENSAJEPIECOMPROBANTEVENTATITULO,
      @NonNull EditText txtMensajePieCOMPROBANTEVENTA,
      @NonNull EditText txtNombreEmpresaCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtNombreEmpresaCOMPROBANTEVENTATITULO,
      @NonNull EditText txtNombreTitularCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtNombreTitularCOMPROBANTEVENTATITULO,
      @NonNull TextInputLayout txtPREFIJO1COMPROBANTEVENTATITULO,
      @NonNull TextInputLayout txtPREFIJO2COMPROBANTEVENTATITULO,
      @NonNull EditText txtPrefijo1COMPROBANTEVENTA, @NonNull EditText txtPrefijo2COMPROBANTEVENTA,
      @NonNull TextInputLayout txtRUCCOMPROBANTEVENTATITULO, @NonNull EditText txtRucCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtTELEFONOCOMPROBANTEVENTATITULO,
      @NonNull TextInputLayout txtTIMBRADOCOMPROBANTEVENTATITULO,
      @NonNull EditText txtTelefonoCOMPROBANTEVENTA,
      @NonNull EditText txtTimbradoCOMPROBANTEVENTA,
      @NonNull TextInputLayout txtVALIDODESDECOMPROBANTEVENTATITULO,
      @NonNull TextInputLayout txtVALIDOHASTACOMPROBANTEVENTATITULO,
      @NonNull EditText txtValidoDesdeCOMPROBANTEVENTA, @NonNull EditText txtValidoHastaCOMPROBANTEVENTA) {
    this.rootView = rootView;
    this.btnCerrarParametrosTIMBRADO = btnCerrarParametrosTIMBRADO;
    this.btnGuardarParametrosTIMBRADO = btnGuardarParametrosTIMBRADO;
    this.imageView25 = imageView25;
    this.main = main;
    this.textView51 = textView51;
    this.txtCOPIASCOMPROBANTEVENTA = txtCOPIASCOMPROBANTEVENTA;
    this.txtCOPIASCOMPROBANTEVENTATITULO = txtCOPIASCOMPROBANTEVENTATITULO;
    this.txtDIRECCION2COMPROBANTEVENTATITULO = txtDIRECCION2COMPROBANTEVENTATITULO;
    this.txtDIRECCIONCOMPROBANTEVENTATITULO = txtDIRECCIONCOMPROBANTEVENTATITULO;
    this.txtDireccion2COMPROBANTEVENTA = txtDireccion2COMPROBANTEVENTA;
    this.txtDireccionCOMPROBANTEVENTA = txtDireccionCOMPROBANTEVENTA;
    this.txtESLOGANCOMPROBANTEVENTATITULO = txtESLOGANCOMPROBANTEVENTATITULO;
    this.txtEsloganCOMPROBANTEVENTA = txtEsloganCOMPROBANTEVENTA;
    this.txtMENSAJEPIECOMPROBANTEVENTATITULO = txtMENSAJEPIECOMPROBANTEVENTATITULO;
    this.txtMensajePieCOMPROBANTEVENTA = txtMensajePieCOMPROBANTEVENTA;
    this.txtNombreEmpresaCOMPROBANTEVENTA = txtNombreEmpresaCOMPROBANTEVENTA;
    this.txtNombreEmpresaCOMPROBANTEVENTATITULO = txtNombreEmpresaCOMPROBANTEVENTATITULO;
    this.txtNombreTitularCOMPROBANTEVENTA = txtNombreTitularCOMPROBANTEVENTA;
    this.txtNombreTitularCOMPROBANTEVENTATITULO = txtNombreTitularCOMPROBANTEVENTATITULO;
    this.txtPREFIJO1COMPROBANTEVENTATITULO = txtPREFIJO1COMPROBANTEVENTATITULO;
    this.txtPREFIJO2COMPROBANTEVENTATITULO = txtPREFIJO2COMPROBANTEVENTATITULO;
    this.txtPrefijo1COMPROBANTEVENTA = txtPrefijo1COMPROBANTEVENTA;
    this.txtPrefijo2COMPROBANTEVENTA = txtPrefijo2COMPROBANTEVENTA;
    this.txtRUCCOMPROBANTEVENTATITULO = txtRUCCOMPROBANTEVENTATITULO;
    this.txtRucCOMPROBANTEVENTA = txtRucCOMPROBANTEVENTA;
    this.txtTELEFONOCOMPROBANTEVENTATITULO = txtTELEFONOCOMPROBANTEVENTATITULO;
    this.txtTIMBRADOCOMPROBANTEVENTATITULO = txtTIMBRADOCOMPROBANTEVENTATITULO;
    this.txtTelefonoCOMPROBANTEVENTA = txtTelefonoCOMPROBANTEVENTA;
    this.txtTimbradoCOMPROBANTEVENTA = txtTimbradoCOMPROBANTEVENTA;
    this.txtVALIDODESDECOMPROBANTEVENTATITULO = txtVALIDODESDECOMPROBANTEVENTATITULO;
    this.txtVALIDOHASTACOMPROBANTEVENTATITULO = txtVALIDOHASTACOMPROBANTEVENTATITULO;
    this.txtValidoDesdeCOMPROBANTEVENTA = txtValidoDesdeCOMPROBANTEVENTA;
    this.txtValidoHastaCOMPROBANTEVENTA = txtValidoHastaCOMPROBANTEVENTA;
  }

  /**
   * Returns the stored root typed as ConstraintLayout, a narrower type than ViewBinding's View,
   * which Java allows as a covariant override.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimbradoFacturacionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build the root's layout parameters from, so
    // the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because the view is then
   * added with parent.addView directly.
   */
  @NonNull
  public static ActivityTimbradoFacturacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. With true, LayoutInflater
    // returns the parent instead of the layout root, and bind would then search and cast the wrong
    // view. Passing parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(R.layout.activity_timbrado_facturacion, parent, false);
    // Adding the view by hand after inflation gives the same attached result as attachToRoot true,
    // while root keeps pointing at the layout's own root view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so if an ID is missing the exception is thrown after root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Can also be called on a view tree inflated elsewhere. rootView must be a ConstraintLayout that
   * contains all 32 IDs; otherwise a ClassCastException or NullPointerException results.
   */
  @NonNull
  public static ActivityTimbradoFacturacionBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so its last value survives a break and tells the
    // error path which lookup failed.
    int id;
    // Any break jumps past the return to the error code below. The block ends in a return, so
    // control leaves it normally only with a finished binding.
    missingId: {
      // Each step sets id before searching. If this first lookup fails, id still holds
      // R.id.btn_CerrarParametrosTIMBRADO when control reaches getResourceName.
      id = R.id.btn_CerrarParametrosTIMBRADO;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the ID, or when rootView is not a ViewGroup. The generic result is cast to Button on
      // assignment, so a view of another type under this ID throws ClassCastException here rather
      // than taking the missing-ID path.
      Button btnCerrarParametrosTIMBRADO = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarParametrosTIMBRADO == null) {
        break missingId;
      }

      // A failure here overwrites id with btn_GuardarParametrosTIMBRADO; only the most recent
      // assignment is reported.
      id = R.id.btn_GuardarParametrosTIMBRADO;
      Button btnGuardarParametrosTIMBRADO = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarParametrosTIMBRADO == null) {
        break missingId;
      }

      id = R.id.imageView25;
      ImageView imageView25 = ViewBindings.findChildViewById(rootView, id);
      if (imageView25 == null) {
        break missingId;
      }

      // The root is taken by cast rather than by lookup, because findChildViewById searches only
      // below rootView. The cast comes after three lookups. With a non-ConstraintLayout root that
      // lacks btn_CerrarParametrosTIMBRADO, the missing-ID exception is thrown first; once those
      // three views are found, a wrong root type throws ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      // Lookup order decides which ID is reported when several are missing. For example, if both
      // txt_COPIAS_COMPROBANTE_VENTA and txt_valido_hasta_COMPROBANTE_VENTA are absent, only the
      // former appears in the message.
      id = R.id.txt_COPIAS_COMPROBANTE_VENTA;
      EditText txtCOPIASCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtCOPIASCOMPROBANTEVENTA == null) {
        break missingId;
      }

      // TextInputLayout derives from LinearLayout, not EditText. So if the layout swaps the two
      // IDs of a pair, the result is a ClassCastException on assignment, not a missing-ID error.
      id = R.id.txt_COPIAS_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtCOPIASCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtCOPIASCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_DIRECCION2_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtDIRECCION2COMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtDIRECCION2COMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_DIRECCION_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtDIRECCIONCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtDIRECCIONCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_direccion2_COMPROBANTE_VENTA;
      EditText txtDireccion2COMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccion2COMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_direccion_COMPROBANTE_VENTA;
      EditText txtDireccionCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccionCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_ESLOGAN_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtESLOGANCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtESLOGANCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_Eslogan_COMPROBANTE_VENTA;
      EditText txtEsloganCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtEsloganCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_MENSAJE_PIE_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtMENSAJEPIECOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtMENSAJEPIECOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_mensaje_pie_COMPROBANTE_VENTA;
      EditText txtMensajePieCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtMensajePieCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_NombreEmpresa_COMPROBANTE_VENTA;
      EditText txtNombreEmpresaCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreEmpresaCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_NombreEmpresa_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtNombreEmpresaCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreEmpresaCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_NombreTitular_COMPROBANTE_VENTA;
      EditText txtNombreTitularCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreTitularCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_NombreTitular_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtNombreTitularCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreTitularCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_PREFIJO1_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtPREFIJO1COMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtPREFIJO1COMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_PREFIJO2_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtPREFIJO2COMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtPREFIJO2COMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_prefijo1_COMPROBANTE_VENTA;
      EditText txtPrefijo1COMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtPrefijo1COMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_prefijo2_COMPROBANTE_VENTA;
      EditText txtPrefijo2COMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtPrefijo2COMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_RUC_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtRUCCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtRUCCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_Ruc_COMPROBANTE_VENTA;
      EditText txtRucCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtRucCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_TELEFONO_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtTELEFONOCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtTELEFONOCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_TIMBRADO_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtTIMBRADOCOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtTIMBRADOCOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_telefono_COMPROBANTE_VENTA;
      EditText txtTelefonoCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefonoCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_timbrado_COMPROBANTE_VENTA;
      EditText txtTimbradoCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtTimbradoCOMPROBANTEVENTA == null) {
        break missingId;
      }

      id = R.id.txt_VALIDO_DESDE_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtVALIDODESDECOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtVALIDODESDECOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_VALIDO_HASTA_COMPROBANTE_VENTA_TITULO;
      TextInputLayout txtVALIDOHASTACOMPROBANTEVENTATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtVALIDOHASTACOMPROBANTEVENTATITULO == null) {
        break missingId;
      }

      id = R.id.txt_valido_desde_COMPROBANTE_VENTA;
      EditText txtValidoDesdeCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtValidoDesdeCOMPROBANTEVENTA == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 32 ID searches returned non-null views.
      id = R.id.txt_valido_hasta_COMPROBANTE_VENTA;
      EditText txtValidoHastaCOMPROBANTEVENTA = ViewBindings.findChildViewById(rootView, id);
      if (txtValidoHastaCOMPROBANTEVENTA == null) {
        break missingId;
      }

      // Casts rootView again for the root argument. This cast cannot fail, because the same cast
      // already succeeded when main was assigned.
      return new ActivityTimbradoFacturacionBinding((ConstraintLayout) rootView,
          btnCerrarParametrosTIMBRADO, btnGuardarParametrosTIMBRADO, imageView25, main, textView51,
          txtCOPIASCOMPROBANTEVENTA, txtCOPIASCOMPROBANTEVENTATITULO,
          txtDIRECCION2COMPROBANTEVENTATITULO, txtDIRECCIONCOMPROBANTEVENTATITULO,
          txtDireccion2COMPROBANTEVENTA, txtDireccionCOMPROBANTEVENTA,
          txtESLOGANCOMPROBANTEVENTATITULO, txtEsloganCOMPROBANTEVENTA,
          txtMENSAJEPIECOMPROBANTEVENTATITULO, txtMensajePieCOMPROBANTEVENTA,
          txtNombreEmpresaCOMPROBANTEVENTA, txtNombreEmpresaCOMPROBANTEVENTATITULO,
          txtNombreTitularCOMPROBANTEVENTA, txtNombreTitularCOMPROBANTEVENTATITULO,
          txtPREFIJO1COMPROBANTEVENTATITULO, txtPREFIJO2COMPROBANTEVENTATITULO,
          txtPrefijo1COMPROBANTEVENTA, txtPrefijo2COMPROBANTEVENTA,
          txtRUCCOMPROBANTEVENTATITULO, txtRucCOMPROBANTEVENTA,
          txtTELEFONOCOMPROBANTEVENTATITULO, txtTIMBRADOCOMPROBANTEVENTATITULO,
          txtTelefonoCOMPROBANTEVENTA, txtTimbradoCOMPROBANTEVENTA,
          txtVALIDODESDECOMPROBANTEVENTATITULO, txtVALIDOHASTACOMPROBANTEVENTATITULO,
          txtValidoDesdeCOMPROBANTEVENTA, txtValidoHastaCOMPROBANTEVENTA);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name (package, type and entry), so the message names the view as it appears in the layout.
    // It throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as NullPointerException, so callers that handle a missing view must
    // catch that type. No binding object exists at this point, so nothing is left partly bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
