/*
 * Binds the views of one screen layout to typed final fields, so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the two inflate methods,
 * which both end in bind, or passes an already inflated root to bind directly. bind looks up each
 * required child by resource id in a fixed order. If any lookup returns null, it throws with the
 * resource name of the first missing id rather than returning a partly filled object. The root
 * must be a ScrollView because bind casts it to one, and the resulting object holds only view
 * references.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Instances come only from bind because the constructor is private, so every field is assigned
 * exactly once and is non-null whenever construction succeeds.
 */
public final class ActivitySolicitudesDistribuidorBinding implements ViewBinding {
  /**
   * This is the root view handed to bind after its cast to ScrollView; getRoot returns this same
   * instance, typically for use as the screen's content view.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The three buttons are plain Button references; this class attaches no listeners, so whoever
   * holds the binding must wire their click handling.
   */
  @NonNull
  public final Button btnDistCancelar;

  @NonNull
  public final Button btnDistConsultar;

  @NonNull
  public final Button btnDistGuardar;

  /**
   * These LinearLayout fields are typed as containers, so callers can add or remove child views or
   * toggle their visibility; this class does neither.
   */
  @NonNull
  public final LinearLayout contenedorDistSolicitudes;

  @NonNull
  public final ImageView imgDistLogo;

  @NonNull
  public final TextView lblDistComentarioTitulo;

  @NonNull
  public final TextView lblDistDetalleEstado;

  @NonNull
  public final TextView lblDistDetalleTitulo;

  @NonNull
  public final TextView lblDistEstado;

  @NonNull
  public final TextView lblDistNombre;

  @NonNull
  public final TextView lblDistTitulo;

  @NonNull
  public final TextView lblDistTotales;

  @NonNull
  public final LinearLayout panelDistDetalle;

  @NonNull
  public final LinearLayout panelDistLista;

  /**
   * The progress bar is bound like any other view, and its visibility is left to the caller.
   */
  @NonNull
  public final ProgressBar progressDist;

  /**
   * Each TextInputLayout field here has a matching EditText field with the same suffix further
   * down, from Base through Telefono; the two are looked up separately by their own ids.
   */
  @NonNull
  public final TextInputLayout tilDistBase;

  @NonNull
  public final TextInputLayout tilDistCiudad;

  @NonNull
  public final TextInputLayout tilDistClave;

  @NonNull
  public final TextInputLayout tilDistCodigo;

  @NonNull
  public final TextInputLayout tilDistCorreo;

  @NonNull
  public final TextInputLayout tilDistEmpresa;

  @NonNull
  public final TextInputLayout tilDistFechaDesde;

  @NonNull
  public final TextInputLayout tilDistFechaHasta;

  @NonNull
  public final TextInputLayout tilDistImporte;

  @NonNull
  public final TextInputLayout tilDistMoneda;

  @NonNull
  public final TextInputLayout tilDistPais;

  @NonNull
  public final TextInputLayout tilDistRubro;

  @NonNull
  public final TextInputLayout tilDistRuc;

  @NonNull
  public final TextInputLayout tilDistTelefono;

  /**
   * The EditText fields give direct access to the entered text without going through the
   * TextInputLayout wrappers.
   */
  @NonNull
  public final EditText txtDistBase;

  @NonNull
  public final EditText txtDistCiudad;

  @NonNull
  public final EditText txtDistClave;

  @NonNull
  public final EditText txtDistCodigo;

  /**
   * The comment field is the only text field with no TextInputLayout counterpart among these
   * fields.
   */
  @NonNull
  public final EditText txtDistComentario;

  @NonNull
  public final EditText txtDistCorreo;

  @NonNull
  public final EditText txtDistEmpresa;

  @NonNull
  public final EditText txtDistFechaDesde;

  @NonNull
  public final EditText txtDistFechaHasta;

  @NonNull
  public final EditText txtDistImporte;

  /**
   * Moneda is bound as AutoCompleteTextView rather than EditText, so callers can give it a
   * suggestion adapter; if the layout declared this id on another view class, the assignment in
   * bind would fail with a ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView txtDistMoneda;

  @NonNull
  public final EditText txtDistPais;

  @NonNull
  public final EditText txtDistRubro;

  @NonNull
  public final EditText txtDistRuc;

  @NonNull
  public final EditText txtDistTelefono;

  /**
   * The parameter order must match the argument list in bind exactly. Many parameters share a type
   * (TextView, EditText, TextInputLayout), so swapping two of them would still compile but would
   * silently bind the wrong views to the fields.
   */
  private ActivitySolicitudesDistribuidorBinding(@NonNull ScrollView rootView,
      @NonNull Button btnDistCancelar, @NonNull Button btnDistConsultar,
      @NonNull Button btnDistGuardar, @NonNull LinearLayout contenedorDistSolicitudes,
      @NonNull ImageView imgDistLogo, @NonNull TextView lblDistComentarioTitulo,
      @NonNull TextView lblDistDetalleEstado, @NonNull TextView lblDistDetalleTitulo,
      @NonNull TextView lblDistEstado, @NonNull TextView lblDistNombre,
      @NonNull TextView lblDistTitulo, @NonNull TextView lblDistTotales,
      @NonNull LinearLayout panelDistDetalle, @NonNull LinearLayout panelDistLista,
      @NonNull ProgressBar progressDist, @NonNull TextInputLayout tilDistBase,
      @NonNull TextInputLayout tilDistCiudad, @NonNull TextInputLayout tilDistClave,
      @NonNull TextInputLayout tilDistCodigo, @NonNull TextInputLayout tilDistCorreo,
      @NonNull TextInputLayout tilDistEmpresa, @NonNull TextInputLayout tilDistFechaDesde,
      @NonNull TextInputLayout tilDistFechaHasta, @NonNull TextInputLayout tilDistImporte,
      @NonNull TextInputLayout tilDistMoneda, @NonNull TextInputLayout tilDistPais,
      @NonNull TextInputLayout tilDistRubro, @NonNull TextInputLayout tilDistRuc,
      @NonNull TextInputLayout tilDistTelefono, @NonNull EditText txtDistBase,
      @NonNull EditText txtDistCiudad, @NonNull EditText txtDistClave,
      @NonNull EditText txtDistCodigo, @NonNull EditText txtDistComentario,
      @NonNull EditText txtDistCorreo, @NonNull EditText txtDistEmpresa,
      @NonNull EditText txtDistFechaDesde, @NonNull EditText txtDistFechaHasta,
      @NonNull EditText txtDistImporte, @NonNull AutoCompleteTextView txtDistMoneda,
      @NonNull EditText txtDistPais, @NonNull EditText txtDistRubro, @NonNull EditText txtDistRuc,
      @NonNull EditText txtDistTelefono) {
    this.rootView = rootView;
    this.btnDistCancelar = btnDistCancelar;
    this.btnDistConsultar = btnDistConsultar;
    this.btnDistGuardar = btnDistGuardar;
    this.contenedorDistSolicitudes = contenedorDistSolicitudes;
    this.imgDistLogo = imgDistLogo;
    this.lblDistComentarioTitulo = lblDistComentarioTitulo;
    this.lblDistDetalleEstado = lblDistDetalleEstado;
    this.lblDistDetalleTitulo = lblDistDetalleTitulo;
    this.lblDistEstado = lblDistEstado;
    this.lblDistNombre = lblDistNombre;
    this.lblDistTitulo = lblDistTitulo;
    this.lblDistTotales = lblDistTotales;
    this.panelDistDetalle = panelDistDetalle;
    this.panelDistLista = panelDistLista;
    this.progressDist = progressDist;
    this.tilDistBase = tilDistBase;
    this.tilDistCiudad = tilDistCiudad;
    this.tilDistClave = tilDistClave;
    this.tilDistCodigo = tilDistCodigo;
    this.tilDistCorreo = tilDistCorreo;
    this.tilDistEmpresa = tilDistEmpresa;
    this.tilDistFechaDesde = tilDistFechaDesde;
    this.tilDistFechaHasta = tilDistFechaHasta;
    this.tilDistImporte = tilDistImporte;
    this.tilDistMoneda = tilDistMoneda;
    this.tilDistPais = tilDistPais;
    this.tilDistRubro = tilDistRubro;
    this.tilDistRuc = tilDistRuc;
    this.tilDistTelefono = tilDistTelefono;
    this.txtDistBase = txtDistBase;
    this.txtDistCiudad = txtDistCiudad;
    this.txtDistClave = txtDistClave;
    this.txtDistCodigo = txtDistCodigo;
    this.txtDistComentario = txtDistComentario;
    this.txtDistCorreo = txtDistCorreo;
    this.txtDistEmpresa = txtDistEmpresa;
    this.txtDistFechaDesde = txtDistFechaDesde;
    this.txtDistFechaHasta = txtDistFechaHasta;
    this.txtDistImporte = txtDistImporte;
    this.txtDistMoneda = txtDistMoneda;
    this.txtDistPais = txtDistPais;
    this.txtDistRubro = txtDistRubro;
    this.txtDistRuc = txtDistRuc;
    this.txtDistTelefono = txtDistTelefono;
  }

  /**
   * getRoot always returns the ScrollView captured in bind, with no further lookup or cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySolicitudesDistribuidorBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and attachToParent false, so the inflated root is returned
    // unattached, and any layout parameters a parent would supply are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySolicitudesDistribuidorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToRoot false, so it returns the layout's own root
    // rather than the parent; attaching is then done by hand below, which keeps bind working on
    // the real root in both cases.
    View root = inflater.inflate(R.layout.activity_solicitudes_distribuidor, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is invoked on null
    // and throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySolicitudesDistribuidorBinding bind(@NonNull View rootView) {
    // The id is declared outside the labeled block so that after a break it still holds the id of
    // the lookup that failed, which the error path turns into a name.
    int id;
    // Every failed lookup breaks out of this block to the error path. The success path returns
    // from inside the block, so the code after it runs only when a view is missing.
    missingId: {
      id = R.id.btn_dist_cancelar;
      // The generic lookup infers its return type from the assignment, so the cast happens here; a
      // null result means no view with this id was found under rootView.
      Button btnDistCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnDistCancelar == null) {
        break missingId;
      }

      id = R.id.btn_dist_consultar;
      // Lookups stop at the first failure. For example, if btn_dist_cancelar is found but
      // btn_dist_consultar is not, id holds R.id.btn_dist_consultar at the break, btn_dist_guardar
      // and the rest are never searched, and the exception names consultar.
      Button btnDistConsultar = ViewBindings.findChildViewById(rootView, id);
      if (btnDistConsultar == null) {
        break missingId;
      }

      id = R.id.btn_dist_guardar;
      Button btnDistGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnDistGuardar == null) {
        break missingId;
      }

      id = R.id.contenedor_dist_solicitudes;
      LinearLayout contenedorDistSolicitudes = ViewBindings.findChildViewById(rootView, id);
      if (contenedorDistSolicitudes == null) {
        break missingId;
      }

      id = R.id.img_dist_logo;
      ImageView imgDistLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgDistLogo == null) {
        break missingId;
      }

      id = R.id.lbl_dist_comentario_titulo;
      TextView lblDistComentarioTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblDistComentarioTitulo == null) {
        break missingId;
      }

      id = R.id.lbl_dist_detalle_estado;
      TextView lblDistDetalleEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblDistDetalleEstado == null) {
        break missingId;
      }

      id = R.id.lbl_dist_detalle_titulo;
      TextView lblDistDetalleTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblDistDetalleTitulo == null) {
        break missingId;
      }

      id = R.id.lbl_dist_estado;
      TextView lblDistEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblDistEstado == null) {
        break missingId;
      }

      id = R.id.lbl_dist_nombre;
      TextView lblDistNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblDistNombre == null) {
        break missingId;
      }

      id = R.id.lbl_dist_titulo;
      TextView lblDistTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblDistTitulo == null) {
        break missingId;
      }

      id = R.id.lbl_dist_totales;
      TextView lblDistTotales = ViewBindings.findChildViewById(rootView, id);
      if (lblDistTotales == null) {
        break missingId;
      }

      id = R.id.panel_dist_detalle;
      LinearLayout panelDistDetalle = ViewBindings.findChildViewById(rootView, id);
      if (panelDistDetalle == null) {
        break missingId;
      }

      id = R.id.panel_dist_lista;
      LinearLayout panelDistLista = ViewBindings.findChildViewById(rootView, id);
      if (panelDistLista == null) {
        break missingId;
      }

      id = R.id.progress_dist;
      ProgressBar progressDist = ViewBindings.findChildViewById(rootView, id);
      if (progressDist == null) {
        break missingId;
      }

      // The TextInputLayout wrappers and their inner EditTexts are looked up independently by id;
      // finding a wrapper does not guarantee its EditText is present, which is why each has its
      // own null check.
      id = R.id.til_dist_base;
      TextInputLayout tilDistBase = ViewBindings.findChildViewById(rootView, id);
      if (tilDistBase == null) {
        break missingId;
      }

      id = R.id.til_dist_ciudad;
      TextInputLayout tilDistCiudad = ViewBindings.findChildViewById(rootView, id);
      if (tilDistCiudad == null) {
        break missingId;
      }

      id = R.id.til_dist_clave;
      TextInputLayout tilDistClave = ViewBindings.findChildViewById(rootView, id);
      if (tilDistClave == null) {
        break missingId;
      }

      id = R.id.til_dist_codigo;
      TextInputLayout tilDistCodigo = ViewBindings.findChildViewById(rootView, id);
      if (tilDistCodigo == null) {
        break missingId;
      }

      id = R.id.til_dist_correo;
      TextInputLayout tilDistCorreo = ViewBindings.findChildViewById(rootView, id);
      if (tilDistCorreo == null) {
        break missingId;
      }

      id = R.id.til_dist_empresa;
      TextInputLayout tilDistEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (tilDistEmpresa == null) {
        break missingId;
      }

      id = R.id.til_dist_fecha_desde;
      TextInputLayout tilDistFechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (tilDistFechaDesde == null) {
        break missingId;
      }

      id = R.id.til_dist_fecha_hasta;
      TextInputLayout tilDistFechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (tilDistFechaHasta == null) {
        break missingId;
      }

      id = R.id.til_dist_importe;
      TextInputLayout tilDistImporte = ViewBindings.findChildViewById(rootView, id);
      if (tilDistImporte == null) {
        break missingId;
      }

      id = R.id.til_dist_moneda;
      TextInputLayout tilDistMoneda = ViewBindings.findChildViewById(rootView, id);
      if (tilDistMoneda == null) {
        break missingId;
      }

      id = R.id.til_dist_pais;
      TextInputLayout tilDistPais = ViewBindings.findChildViewById(rootView, id);
      if (tilDistPais == null) {
        break missingId;
      }

      id = R.id.til_dist_rubro;
      TextInputLayout tilDistRubro = ViewBindings.findChildViewById(rootView, id);
      if (tilDistRubro == null) {
        break missingId;
      }

      id = R.id.til_dist_ruc;
      TextInputLayout tilDistRuc = ViewBindings.findChildViewById(rootView, id);
      if (tilDistRuc == null) {
        break missingId;
      }

      id = R.id.til_dist_telefono;
      TextInputLayout tilDistTelefono = ViewBindings.findChildViewById(rootView, id);
      if (tilDistTelefono == null) {
        break missingId;
      }

      id = R.id.txt_dist_base;
      EditText txtDistBase = ViewBindings.findChildViewById(rootView, id);
      if (txtDistBase == null) {
        break missingId;
      }

      id = R.id.txt_dist_ciudad;
      EditText txtDistCiudad = ViewBindings.findChildViewById(rootView, id);
      if (txtDistCiudad == null) {
        break missingId;
      }

      id = R.id.txt_dist_clave;
      EditText txtDistClave = ViewBindings.findChildViewById(rootView, id);
      if (txtDistClave == null) {
        break missingId;
      }

      id = R.id.txt_dist_codigo;
      EditText txtDistCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtDistCodigo == null) {
        break missingId;
      }

      id = R.id.txt_dist_comentario;
      EditText txtDistComentario = ViewBindings.findChildViewById(rootView, id);
      if (txtDistComentario == null) {
        break missingId;
      }

      id = R.id.txt_dist_correo;
      EditText txtDistCorreo = ViewBindings.findChildViewById(rootView, id);
      if (txtDistCorreo == null) {
        break missingId;
      }

      id = R.id.txt_dist_empresa;
      EditText txtDistEmpresa = ViewBindings.findChildViewById(rootView, id);
      if (txtDistEmpresa == null) {
        break missingId;
      }

      id = R.id.txt_dist_fecha_desde;
      EditText txtDistFechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (txtDistFechaDesde == null) {
        break missingId;
      }

      id = R.id.txt_dist_fecha_hasta;
      EditText txtDistFechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (txtDistFechaHasta == null) {
        break missingId;
      }

      id = R.id.txt_dist_importe;
      EditText txtDistImporte = ViewBindings.findChildViewById(rootView, id);
      if (txtDistImporte == null) {
        break missingId;
      }

      // This lookup requires an AutoCompleteTextView under this id, since the inferred cast is to
      // that class and not to EditText.
      id = R.id.txt_dist_moneda;
      AutoCompleteTextView txtDistMoneda = ViewBindings.findChildViewById(rootView, id);
      if (txtDistMoneda == null) {
        break missingId;
      }

      id = R.id.txt_dist_pais;
      EditText txtDistPais = ViewBindings.findChildViewById(rootView, id);
      if (txtDistPais == null) {
        break missingId;
      }

      id = R.id.txt_dist_rubro;
      EditText txtDistRubro = ViewBindings.findChildViewById(rootView, id);
      if (txtDistRubro == null) {
        break missingId;
      }

      id = R.id.txt_dist_ruc;
      EditText txtDistRuc = ViewBindings.findChildViewById(rootView, id);
      if (txtDistRuc == null) {
        break missingId;
      }

      id = R.id.txt_dist_telefono;
      EditText txtDistTelefono = ViewBindings.findChildViewById(rootView, id);
      if (txtDistTelefono == null) {
        break missingId;
      }

      // Reaching this point means all forty-four child lookups succeeded. The cast of rootView to
      // ScrollView happens only now, so a root of another type fails here with ClassCastException
      // instead of the missing-view exception.
      return new ActivitySolicitudesDistribuidorBinding((ScrollView) rootView, btnDistCancelar,
          btnDistConsultar, btnDistGuardar, contenedorDistSolicitudes, imgDistLogo,
          lblDistComentarioTitulo, lblDistDetalleEstado, lblDistDetalleTitulo, lblDistEstado,
          lblDistNombre, lblDistTitulo, lblDistTotales, panelDistDetalle, panelDistLista,
          progressDist, tilDistBase, tilDistCiudad, tilDistClave, tilDistCodigo, tilDistCorreo,
          tilDistEmpresa, tilDistFechaDesde, tilDistFechaHasta, tilDistImporte, tilDistMoneda,
          tilDistPais, tilDistRubro, tilDistRuc, tilDistTelefono, txtDistBase, txtDistCiudad,
          txtDistClave, txtDistCodigo, txtDistComentario, txtDistCorreo, txtDistEmpresa,
          txtDistFechaDesde, txtDistFechaHasta, txtDistImporte, txtDistMoneda, txtDistPais,
          txtDistRubro, txtDistRuc, txtDistTelefono);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name, so the
    // message identifies which layout view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // binding with missing fields; the message carries the single id that failed first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
