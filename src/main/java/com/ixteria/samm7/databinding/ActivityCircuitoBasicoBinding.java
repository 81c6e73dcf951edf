/*
 * Gives typed, final references to the views of the activity_circuito_basico layout so callers can
 * reach each widget without looking it up again. There are three ways in: the two inflate
 * overloads inflate the layout and pass its root on to bind, and bind can also be called directly
 * on a hierarchy that is already inflated. bind looks up each of the 35 child ids in a fixed
 * order. It builds the binding only if every one is found; otherwise it throws an exception naming
 * the first id that was absent. The fields are final, so an instance keeps the same view objects
 * for its whole life.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * The only constructor is private, so instances come from bind alone. A caller can therefore rely
 * on every public field holding a view that bind actually found.
 */
public final class ActivityCircuitoBasicoBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is typed as ConstraintLayout because bind casts the root view to that
   * class, so a layout whose root is another class would fail with ClassCastException inside bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Field names follow the ids with underscores removed, while the letter case is kept as it
   * stands. For example, R.id.VisorImagenesCBMPS becomes VisorImagenesCBMPS and R.id.btn_agregar3
   * becomes btnAgregar3.
   */
  @NonNull
  public final ImageView VisorImagenesCBMPS;

  @NonNull
  public final Button btnActivarEscanner;

  @NonNull
  public final Button btnAgregar3;

  @NonNull
  public final Button btnCBMPSVerificar;

  @NonNull
  public final Button btnCircuitoBasicoBuscarEnGoogle;

  @NonNull
  public final Button btnCircuitoBasicoCerrar;

  @NonNull
  public final Button btnCircuitoBasicoImprimirEtiquetas;

  @NonNull
  public final Button btnCircuitoBasicoTomarFotografia;

  @NonNull
  public final ProgressBar progressBarCBMPS;

  @NonNull
  public final ScrollView scrollView5;

  /**
   * Eleven fields have the type TextInputLayout rather than EditText. Code that reads or writes
   * text must use the matching EditText field, or go through the layout's own edit field.
   */
  @NonNull
  public final TextInputLayout txtArticuloCIRCUITOBASICOBuscador;

  /**
   * The id txt_CANTIDAD_CBMPS_Codigo_LUPA becomes txtCANTIDADCBMPSCodigoLUPA by the same
   * underscore-dropping rule. Renaming the id in the layout XML therefore renames this field as
   * well.
   */
  @NonNull
  public final TextInputLayout txtCANTIDADCBMPSCodigoLUPA;

  @NonNull
  public final EditText txtCBMPSCODIGOPRODUCTO;

  @NonNull
  public final EditText txtCBMPSNombreProducto;

  @NonNull
  public final TextInputLayout txtCOSTOCBMPSCodigoLUPA;

  @NonNull
  public final EditText txtCircuitoBasicoCANTIDAD;

  @NonNull
  public final EditText txtCircuitoBasicoCOSTO;

  @NonNull
  public final EditText txtCircuitoBasicoPRECIO1;

  @NonNull
  public final EditText txtCircuitoBasicoPRECIO2;

  @NonNull
  public final EditText txtCircuitoBasicoPRECIO3;

  @NonNull
  public final EditText txtIMPUESTOCBMPSCodigo;

  @NonNull
  public final TextInputLayout txtIMPUESTOCBMPSCodigoLUPA;

  @NonNull
  public final EditText txtMARCACBMPSCodigo;

  @NonNull
  public final TextInputLayout txtMARCACBMPSCodigoLUPA;

  @NonNull
  public final TextInputLayout txtPRECIO1CBMPSCodigoLUPA;

  @NonNull
  public final TextInputLayout txtPRECIO2CBMPSCodigoLUPA;

  @NonNull
  public final TextInputLayout txtPRECIO3CBMPSCodigoLUPA;

  @NonNull
  public final EditText txtRUBROCBMPSCodigo;

  @NonNull
  public final TextInputLayout txtRUBROCBMPSCodigoLUPA;

  @NonNull
  public final EditText txtTIPOCBMPSCodigo;

  @NonNull
  public final TextInputLayout txtTIPOCBMPSCodigoLUPA;

  /**
   * There are two plain TextView fields, and neither of them is editable.
   */
  @NonNull
  public final TextView txtTitulo10;

  @NonNull
  public final TextView txtTitulo8;

  @NonNull
  public final EditText txtUNIDADCBMPSCodigo;

  @NonNull
  public final TextInputLayout txtUNIDADCBMPSCodigoLUPA;

  /**
   * Arguments are matched by position against the call at the end of bind. Twelve parameters are
   * EditText and eleven are TextInputLayout, so swapping two arguments of the same type would
   * still compile but would bind the wrong widgets to those fields. Any reordering must be
   * mirrored in both places.
   */
  private ActivityCircuitoBasicoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView VisorImagenesCBMPS, @NonNull Button btnActivarEscanner,
      @NonNull Button btnAgregar3, @NonNull Button btnCBMPSVerificar,
      @NonNull Button btnCircuitoBasicoBuscarEnGoogle, @NonNull Button btnCircuitoBasicoCerrar,
      @NonNull Button btnCircuitoBasicoImprimirEtiquetas,
      @NonNull Button btnCircuitoBasicoTomarFotografia, @NonNull ProgressBar progressBarCBMPS,
      @NonNull ScrollView scrollView5, @NonNull TextInputLayout txtArticuloCIRCUITOBASICOBuscador,
      @NonNull TextInputLayout txtCANTIDADCBMPSCodigoLUPA, @NonNull EditText txtCBMPSCODIGOPRODUCTO,
      @NonNull EditText txtCBMPSNombreProducto, @NonNull TextInputLayout txtCOSTOCBMPSCodigoLUPA,
      @NonNull EditText txtCircuitoBasicoCANTIDAD, @NonNull EditText txtCircuitoBasicoCOSTO,
      @NonNull EditText txtCircuitoBasicoPRECIO1, @NonNull EditText txtCircuitoBasicoPRECIO2,
      @NonNull EditText txtCircuitoBasicoPRECIO3, @NonNull EditText txtIMPUESTOCBMPSCodigo,
      @NonNull TextInputLayout txtIMPUESTOCBMPSCodigoLUPA, @NonNull EditText txtMARCACBMPSCodigo,
      @NonNull TextInputLayout txtMARCACBMPSCodigoLUPA,
      @NonNull TextInputLayout txtPRECIO1CBMPSCodigoLUPA,
      @NonNull TextInputLayout txtPRECIO2CBMPSCodigoLUPA,
      @NonNull TextInputLayout txtPRECIO3CBMPSCodigoLUPA, @NonNull EditText txtRUBROCBMPSCodigo,
      @NonNull TextInputLayout txtRUBROCBMPSCodigoLUPA, @NonNull EditText txtTIPOCBMPSCodigo,
      @NonNull TextInputLayout txtTIPOCBMPSCodigoLUPA, @NonNull TextView txtTitulo10,
      @NonNull TextView txtTitulo8, @NonNull EditText txtUNIDADCBMPSCodigo,
      @NonNull TextInputLayout txtUNIDADCBMPSCodigoLUPA) {
    // Nothing here is checked for null; the non-null annotations rely on bind having broken out
    // before reaching the constructor whenever a lookup failed.
    this.rootView = rootView;
    this.VisorImagenesCBMPS = VisorImagenesCBMPS;
    this.btnActivarEscanner = btnActivarEscanner;
    this.btnAgregar3 = btnAgregar3;
    this.btnCBMPSVerificar = btnCBMPSVerificar;
    this.btnCircuitoBasicoBuscarEnGoogle = btnCircuitoBasicoBuscarEnGoogle;
    this.btnCircuitoBasicoCerrar = btnCircuitoBasicoCerrar;
    this.btnCircuitoBasicoImprimirEtiquetas = btnCircuitoBasicoImprimirEtiquetas;
    this.btnCircuitoBasicoTomarFotografia = btnCircuitoBasicoTomarFotografia;
    this.progressBarCBMPS = progressBarCBMPS;
    this.scrollView5 = scrollView5;
    this.txtArticuloCIRCUITOBASICOBuscador = txtArticuloCIRCUITOBASICOBuscador;
    this.txtCANTIDADCBMPSCodigoLUPA = txtCANTIDADCBMPSCodigoLUPA;
    this.txtCBMPSCODIGOPRODUCTO = txtCBMPSCODIGOPRODUCTO;
    this.txtCBMPSNombreProducto = txtCBMPSNombreProducto;
    this.txtCOSTOCBMPSCodigoLUPA = txtCOSTOCBMPSCodigoLUPA;
    this.txtCircuitoBasicoCANTIDAD = txtCircuitoBasicoCANTIDAD;
    this.txtCircuitoBasicoCOSTO = txtCircuitoBasicoCOSTO;
    this.txtCircuitoBasicoPRECIO1 = txtCircuitoBasicoPRECIO1;
    this.txtCircuitoBasicoPRECIO2 = txtCircuitoBasicoPRECIO2;
    this.txtCircuitoBasicoPRECIO3 = txtCircuitoBasicoPRECIO3;
    this.txtIMPUESTOCBMPSCodigo = txtIMPUESTOCBMPSCodigo;
    this.txtIMPUESTOCBMPSCodigoLUPA = txtIMPUESTOCBMPSCodigoLUPA;
    this.txtMARCACBMPSCodigo = txtMARCACBMPSCodigo;
    this.txtMARCACBMPSCodigoLUPA = txtMARCACBMPSCodigoLUPA;
    this.txtPRECIO1CBMPSCodigoLUPA = txtPRECIO1CBMPSCodigoLUPA;
    this.txtPRECIO2CBMPSCodigoLUPA = txtPRECIO2CBMPSCodigoLUPA;
    this.txtPRECIO3CBMPSCodigoLUPA = txtPRECIO3CBMPSCodigoLUPA;
    this.txtRUBROCBMPSCodigo = txtRUBROCBMPSCodigo;
    this.txtRUBROCBMPSCodigoLUPA = txtRUBROCBMPSCodigoLUPA;
    this.txtTIPOCBMPSCodigo = txtTIPOCBMPSCodigo;
    this.txtTIPOCBMPSCodigoLUPA = txtTIPOCBMPSCodigoLUPA;
    this.txtTitulo10 = txtTitulo10;
    this.txtTitulo8 = txtTitulo8;
    this.txtUNIDADCBMPSCodigo = txtUNIDADCBMPSCodigo;
    this.txtUNIDADCBMPSCodigoLUPA = txtUNIDADCBMPSCodigoLUPA;
  }

  /**
   * Implements ViewBinding by returning the root that bind received. It is the same object each
   * time and is never re-inflated.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's layout_ attributes are not resolved against any
   * container, and the new hierarchy is left detached for the caller to place.
   */
  @NonNull
  public static ActivityCircuitoBasicoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, or the addView call throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityCircuitoBasicoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attach set to true, LayoutInflater would
    // return the parent instead of the layout's root, and bind needs that root. When a parent is
    // given, it still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_circuito_basico, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps root pointing at the layout's own top view while
      // still adding it to the parent.
      parent.addView(root);
    }
    // Inflation and lookup are split so that both overloads share one place that checks for
    // missing ids.
    return bind(root);
  }

  /**
   * Does no inflating. rootView must already be the top view of this layout, a ConstraintLayout,
   * with all 35 ids somewhere beneath it.
   */
  @NonNull
  public static ActivityCircuitoBasicoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. Control then skips the constructor and reaches the throw at the end of the method.
    missingId: {
      id = R.id.VisorImagenesCBMPS;
      // findChildViewById is generic, so its result is cast to the local's type on assignment. A
      // view with this id but of another class throws ClassCastException here instead of returning
      // null. Only views below rootView are searched.
      ImageView VisorImagenesCBMPS = ViewBindings.findChildViewById(rootView, id);
      if (VisorImagenesCBMPS == null) {
        break missingId;
      }

      // The order of lookups decides which id is reported. If both btn_agregar3 and
      // progressBarCBMPS were absent, the message would name btn_agregar3, because that lookup
      // comes first.
      id = R.id.btn_activar_escanner;
      Button btnActivarEscanner = ViewBindings.findChildViewById(rootView, id);
      if (btnActivarEscanner == null) {
        break missingId;
      }

      id = R.id.btn_agregar3;
      Button btnAgregar3 = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregar3 == null) {
        break missingId;
      }

      id = R.id.btnCBMPS_Verificar;
      Button btnCBMPSVerificar = ViewBindings.findChildViewById(rootView, id);
      if (btnCBMPSVerificar == null) {
        break missingId;
      }

      id = R.id.btn_CircuitoBasicoBuscarEnGoogle;
      Button btnCircuitoBasicoBuscarEnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnCircuitoBasicoBuscarEnGoogle == null) {
        break missingId;
      }

      id = R.id.btn_CircuitoBasicoCerrar;
      Button btnCircuitoBasicoCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCircuitoBasicoCerrar == null) {
        break missingId;
      }

      id = R.id.btn_CircuitoBasicoImprimirEtiquetas;
      Button btnCircuitoBasicoImprimirEtiquetas = ViewBindings.findChildViewById(rootView, id);
      if (btnCircuitoBasicoImprimirEtiquetas == null) {
        break missingId;
      }

      id = R.id.btn_CircuitoBasicoTomarFotografia;
      Button btnCircuitoBasicoTomarFotografia = ViewBindings.findChildViewById(rootView, id);
      if (btnCircuitoBasicoTomarFotografia == null) {
        break missingId;
      }

      id = R.id.progressBarCBMPS;
      ProgressBar progressBarCBMPS = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCBMPS == null) {
        break missingId;
      }

      id = R.id.scrollView5;
      ScrollView scrollView5 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView5 == null) {
        break missingId;
      }

      // This id, and every id ending in _LUPA, is looked up as a TextInputLayout, so the layout
      // must declare those views with that class or a subclass of it.
      id = R.id.txt_Articulo_CIRCUITO_BASICO_Buscador;
      TextInputLayout txtArticuloCIRCUITOBASICOBuscador = ViewBindings.findChildViewById(rootView, id);
      if (txtArticuloCIRCUITOBASICOBuscador == null) {
        break missingId;
      }

      id = R.id.txt_CANTIDAD_CBMPS_Codigo_LUPA;
      TextInputLayout txtCANTIDADCBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtCANTIDADCBMPSCodigoLUPA == null) {
        break missingId;
      }

      // The ids under txt_CBMPS and txt_CircuitoBasico, together with each id ending in _Codigo
      // without _LUPA, are taken as EditText. Any such view declared in XML as a plain TextView
      // would fail the cast above.
      id = R.id.txt_CBMPS_CODIGO_PRODUCTO;
      EditText txtCBMPSCODIGOPRODUCTO = ViewBindings.findChildViewById(rootView, id);
      if (txtCBMPSCODIGOPRODUCTO == null) {
        break missingId;
      }

      id = R.id.txt_CBMPS_NombreProducto;
      EditText txtCBMPSNombreProducto = ViewBindings.findChildViewById(rootView, id);
      if (txtCBMPSNombreProducto == null) {
        break missingId;
      }

      id = R.id.txt_COSTO_CBMPS_Codigo_LUPA;
      TextInputLayout txtCOSTOCBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtCOSTOCBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_CircuitoBasico_CANTIDAD;
      EditText txtCircuitoBasicoCANTIDAD = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitoBasicoCANTIDAD == null) {
        break missingId;
      }

      id = R.id.txt_CircuitoBasico_COSTO;
      EditText txtCircuitoBasicoCOSTO = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitoBasicoCOSTO == null) {
        break missingId;
      }

      id = R.id.txt_CircuitoBasico_PRECIO1;
      EditText txtCircuitoBasicoPRECIO1 = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitoBasicoPRECIO1 == null) {
        break missingId;
      }

      id = R.id.txt_CircuitoBasico_PRECIO2;
      EditText txtCircuitoBasicoPRECIO2 = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitoBasicoPRECIO2 == null) {
        break missingId;
      }

      id = R.id.txt_CircuitoBasico_PRECIO3;
      EditText txtCircuitoBasicoPRECIO3 = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitoBasicoPRECIO3 == null) {
        break missingId;
      }

      id = R.id.txt_IMPUESTO_CBMPS_Codigo;
      EditText txtIMPUESTOCBMPSCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtIMPUESTOCBMPSCodigo == null) {
        break missingId;
      }

      id = R.id.txt_IMPUESTO_CBMPS_Codigo_LUPA;
      TextInputLayout txtIMPUESTOCBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtIMPUESTOCBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_MARCA_CBMPS_Codigo;
      EditText txtMARCACBMPSCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtMARCACBMPSCodigo == null) {
        break missingId;
      }

      id = R.id.txt_MARCA_CBMPS_Codigo_LUPA;
      TextInputLayout txtMARCACBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtMARCACBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_PRECIO1_CBMPS_Codigo_LUPA;
      TextInputLayout txtPRECIO1CBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtPRECIO1CBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_PRECIO2_CBMPS_Codigo_LUPA;
      TextInputLayout txtPRECIO2CBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtPRECIO2CBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_PRECIO3_CBMPS_Codigo_LUPA;
      TextInputLayout txtPRECIO3CBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtPRECIO3CBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_RUBRO_CBMPS_Codigo;
      EditText txtRUBROCBMPSCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtRUBROCBMPSCodigo == null) {
        break missingId;
      }

      id = R.id.txt_RUBRO_CBMPS_Codigo_LUPA;
      TextInputLayout txtRUBROCBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtRUBROCBMPSCodigoLUPA == null) {
        break missingId;
      }

      id = R.id.txt_TIPO_CBMPS_Codigo;
      EditText txtTIPOCBMPSCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtTIPOCBMPSCodigo == null) {
        break missingId;
      }

      id = R.id.txt_TIPO_CBMPS_Codigo_LUPA;
      TextInputLayout txtTIPOCBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtTIPOCBMPSCodigoLUPA == null) {
        break missingId;
      }

      // txt_titulo10 is checked before txt_titulo8. The order matters only for which id the error
      // message names.
      id = R.id.txt_titulo10;
      TextView txtTitulo10 = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo10 == null) {
        break missingId;
      }

      id = R.id.txt_titulo8;
      TextView txtTitulo8 = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo8 == null) {
        break missingId;
      }

      id = R.id.txt_UNIDAD_CBMPS_Codigo;
      EditText txtUNIDADCBMPSCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtUNIDADCBMPSCodigo == null) {
        break missingId;
      }

      // This is the last lookup; after it, every local holds a non-null view of the expected type.
      id = R.id.txt_UNIDAD_CBMPS_Codigo_LUPA;
      TextInputLayout txtUNIDADCBMPSCodigoLUPA = ViewBindings.findChildViewById(rootView, id);
      if (txtUNIDADCBMPSCodigoLUPA == null) {
        break missingId;
      }

      // Reached only once all 35 checks have passed. The cast to ConstraintLayout is the one
      // remaining way to fail, and it throws ClassCastException rather than the missing-view error
      // below.
      return new ActivityCircuitoBasicoBinding((ConstraintLayout) rootView, VisorImagenesCBMPS,
          btnActivarEscanner, btnAgregar3, btnCBMPSVerificar, btnCircuitoBasicoBuscarEnGoogle,
          btnCircuitoBasicoCerrar, btnCircuitoBasicoImprimirEtiquetas,
          btnCircuitoBasicoTomarFotografia, progressBarCBMPS, scrollView5,
          txtArticuloCIRCUITOBASICOBuscador, txtCANTIDADCBMPSCodigoLUPA, txtCBMPSCODIGOPRODUCTO,
          txtCBMPSNombreProducto, txtCOSTOCBMPSCodigoLUPA, txtCircuitoBasicoCANTIDAD,
          txtCircuitoBasicoCOSTO, txtCircuitoBasicoPRECIO1, txtCircuitoBasicoPRECIO2,
          txtCircuitoBasicoPRECIO3, txtIMPUESTOCBMPSCodigo, txtIMPUESTOCBMPSCodigoLUPA,
          txtMARCACBMPSCodigo, txtMARCACBMPSCodigoLUPA, txtPRECIO1CBMPSCodigoLUPA,
          txtPRECIO2CBMPSCodigoLUPA, txtPRECIO3CBMPSCodigoLUPA, txtRUBROCBMPSCodigo,
          txtRUBROCBMPSCodigoLUPA, txtTIPOCBMPSCodigo, txtTIPOCBMPSCodigoLUPA, txtTitulo10,
          txtTitulo8, txtUNIDADCBMPSCodigo, txtUNIDADCBMPSCodigoLUPA);
    }
    // Reached only by a break, so id holds the first id that was not found. getResourceName
    // returns the full package:type/entry form, for example com.ixteria.samm7:id/btn_agregar3.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException with the resource name in its message, not
    // as a null field in the binding. Callers never receive a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
