/*
 * Wraps an inflated list-screen layout so each of its widgets is reached through a typed final
 * field instead of repeated findViewById calls. Callers use one of the inflate overloads or call
 * bind on an existing view, and both inflate paths end in bind. Bind resolves every required id
 * against the root and hands all results to the private constructor in one call. Construction
 * either yields an instance with every field set or throws, naming the first id that could not be
 * found. Fields are assigned once and never change, so an instance stays tied to the single view
 * tree it was bound to.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Instances come only from bind, since the constructor is private. Every public field is one
 * widget from the same tree, and getRoot returns the top of that tree.
 */
public final class ActivityServicioTecnicoListadoBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after the cast to LinearLayout. It is the same object stored in
   * rootServicioTecnicoListado, so both references point at one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStListaBuscar;

  @NonNull
  public final ImageButton btnStListaBuscarCliente;

  @NonNull
  public final ImageButton btnStListaBuscarTecnico;

  @NonNull
  public final Button btnStListaCerrar;

  @NonNull
  public final Button btnStListaEliminar;

  @NonNull
  public final Button btnStListaLimpiar;

  @NonNull
  public final Button btnStListaModificar;

  @NonNull
  public final Button btnStListaNuevo;

  @NonNull
  public final Button btnStListaToggleFiltros;

  @NonNull
  public final LinearLayout footerServicioTecnicoListado;

  @NonNull
  public final LinearLayout headerServicioTecnicoListado;

  @NonNull
  public final TextView lblStListaCantidad;

  @NonNull
  public final TextView lblStListaClienteNombre;

  @NonNull
  public final TextView lblStListaImporte;

  @NonNull
  public final TextView lblStListaSubtitulo;

  @NonNull
  public final TextView lblStListaTecnicoNombre;

  @NonNull
  public final TextView lblStListaTitulo;

  @NonNull
  public final ListView listaStOrdenes;

  @NonNull
  public final LinearLayout panelFiltrosServicioTecnicoListado;

  @NonNull
  public final LinearLayout panelResumenServicioTecnicoListado;

  @NonNull
  public final ProgressBar progressStLista;

  /**
   * Not looked up by id like the other fields. Bind fills it with the root view itself, so it
   * always equals what getRoot returns.
   */
  @NonNull
  public final LinearLayout rootServicioTecnicoListado;

  @NonNull
  public final ScrollView scrollFiltrosServicioTecnicoListado;

  @NonNull
  public final Spinner spStListaEstado;

  @NonNull
  public final Spinner spStListaFacturacion;

  @NonNull
  public final EditText txtStListaCliente;

  @NonNull
  public final EditText txtStListaDesde;

  @NonNull
  public final EditText txtStListaHasta;

  @NonNull
  public final EditText txtStListaSucursal;

  @NonNull
  public final EditText txtStListaTecnico;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null. The parameter
   * list follows the field order and must stay aligned with the argument order used in bind.
   */
  private ActivityServicioTecnicoListadoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnStListaBuscar, @NonNull ImageButton btnStListaBuscarCliente,
      @NonNull ImageButton btnStListaBuscarTecnico, @NonNull Button btnStListaCerrar,
      @NonNull Button btnStListaEliminar, @NonNull Button btnStListaLimpiar,
      @NonNull Button btnStListaModificar, @NonNull Button btnStListaNuevo,
      @NonNull Button btnStListaToggleFiltros,
      @NonNull LinearLayout footerServicioTecnicoListado,
      @NonNull LinearLayout headerServicioTecnicoListado, @NonNull TextView lblStListaCantidad,
      @NonNull TextView lblStListaClienteNombre, @NonNull TextView lblStListaImporte,
      @NonNull TextView lblStListaSubtitulo, @NonNull TextView lblStListaTecnicoNombre,
      @NonNull TextView lblStListaTitulo, @NonNull ListView listaStOrdenes,
      @NonNull LinearLayout panelFiltrosServicioTecnicoListado,
      @NonNull LinearLayout panelResumenServicioTecnicoListado,
      @NonNull ProgressBar progressStLista, @NonNull LinearLayout rootServicioTecnicoListado,
      @NonNull ScrollView scrollFiltrosServicioTecnicoListado, @NonNull Spinner spStListaEstado,
      @NonNull Spinner spStListaFacturacion, @NonNull EditText txtStListaCliente,
      @NonNull EditText txtStListaDesde, @NonNull EditText txtStListaHasta,
      @NonNull EditText txtStListaSucursal, @NonNull EditText txtStListaTecnico) {
    this.rootView = rootView;
    this.btnStListaBuscar = btnStListaBuscar;
    this.btnStListaBuscarCliente = btnStListaBuscarCliente;
    this.btnStListaBuscarTecnico = btnStListaBuscarTecnico;
    this.btnStListaCerrar = btnStListaCerrar;
    this.btnStListaEliminar = btnStListaEliminar;
    this.btnStListaLimpiar = btnStListaLimpiar;
    this.btnStListaModificar = btnStListaModificar;
    this.btnStListaNuevo = btnStListaNuevo;
    this.btnStListaToggleFiltros = btnStListaToggleFiltros;
    this.footerServicioTecnicoListado = footerServicioTecnicoListado;
    this.headerServicioTecnicoListado = headerServicioTecnicoListado;
    this.lblStListaCantidad = lblStListaCantidad;
    this.lblStListaClienteNombre = lblStListaClienteNombre;
    this.lblStListaImporte = lblStListaImporte;
    this.lblStListaSubtitulo = lblStListaSubtitulo;
    this.lblStListaTecnicoNombre = lblStListaTecnicoNombre;
    this.lblStListaTitulo = lblStListaTitulo;
    this.listaStOrdenes = listaStOrdenes;
    this.panelFiltrosServicioTecnicoListado = panelFiltrosServicioTecnicoListado;
    this.panelResumenServicioTecnicoListado = panelResumenServicioTecnicoListado;
    this.progressStLista = progressStLista;
    this.rootServicioTecnicoListado = rootServicioTecnicoListado;
    this.scrollFiltrosServicioTecnicoListado = scrollFiltrosServicioTecnicoListado;
    this.spStListaEstado = spStListaEstado;
    this.spStListaFacturacion = spStListaFacturacion;
    this.txtStListaCliente = txtStListaCliente;
    this.txtStListaDesde = txtStListaDesde;
    this.txtStListaHasta = txtStListaHasta;
    this.txtStListaSucursal = txtStListaSucursal;
    this.txtStListaTecnico = txtStListaTecnico;
  }

  /**
   * Returns the outermost view, the one an activity would pass to setContentView. It is narrowed
   * to LinearLayout because bind casts the root to that type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityServicioTecnicoListadoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it supplies layout parameters for the root even if attachToParent is
   * false. Passing attachToParent as true with a null parent fails with a NullPointerException at
   * addView.
   */
  @NonNull
  public static ActivityServicioTecnicoListadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when the caller asks to attach, so inflate returns the
    // layout's own root rather than the parent. Attaching is then done by hand below, so bind
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_servicio_tecnico_listado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before binding, so if bind throws, the root has already been added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds the expected ids, such as one inflated elsewhere. Lookups
   * run in field order, so the reported id is the first missing one in that order and not
   * necessarily the only one.
   */
  @NonNull
  public static ActivityServicioTecnicoListadoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // The labeled block ends only by returning a binding or by break. Reaching the code after it
    // means id holds the resource whose lookup failed.
    missingId: {
      // id is set before each lookup, so the value left in it at a break identifies which view was
      // absent.
      id = R.id.btnStListaBuscar;
      Button btnStListaBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaBuscar == null) {
        break missingId;
      }

      id = R.id.btnStListaBuscarCliente;
      ImageButton btnStListaBuscarCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaBuscarCliente == null) {
        break missingId;
      }

      id = R.id.btnStListaBuscarTecnico;
      ImageButton btnStListaBuscarTecnico = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaBuscarTecnico == null) {
        break missingId;
      }

      id = R.id.btnStListaCerrar;
      Button btnStListaCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaCerrar == null) {
        break missingId;
      }

      id = R.id.btnStListaEliminar;
      Button btnStListaEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaEliminar == null) {
        break missingId;
      }

      id = R.id.btnStListaLimpiar;
      Button btnStListaLimpiar = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaLimpiar == null) {
        break missingId;
      }

      id = R.id.btnStListaModificar;
      Button btnStListaModificar = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaModificar == null) {
        break missingId;
      }

      id = R.id.btnStListaNuevo;
      Button btnStListaNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaNuevo == null) {
        break missingId;
      }

      id = R.id.btnStListaToggleFiltros;
      Button btnStListaToggleFiltros = ViewBindings.findChildViewById(rootView, id);
      if (btnStListaToggleFiltros == null) {
        break missingId;
      }

      id = R.id.footerServicioTecnicoListado;
      LinearLayout footerServicioTecnicoListado = ViewBindings.findChildViewById(rootView, id);
      if (footerServicioTecnicoListado == null) {
        break missingId;
      }

      id = R.id.headerServicioTecnicoListado;
      LinearLayout headerServicioTecnicoListado = ViewBindings.findChildViewById(rootView, id);
      if (headerServicioTecnicoListado == null) {
        break missingId;
      }

      id = R.id.lblStListaCantidad;
      TextView lblStListaCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblStListaCantidad == null) {
        break missingId;
      }

      id = R.id.lblStListaClienteNombre;
      TextView lblStListaClienteNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblStListaClienteNombre == null) {
        break missingId;
      }

      id = R.id.lblStListaImporte;
      TextView lblStListaImporte = ViewBindings.findChildViewById(rootView, id);
      if (lblStListaImporte == null) {
        break missingId;
      }

      id = R.id.lblStListaSubtitulo;
      TextView lblStListaSubtitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblStListaSubtitulo == null) {
        break missingId;
      }

      id = R.id.lblStListaTecnicoNombre;
      TextView lblStListaTecnicoNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblStListaTecnicoNombre == null) {
        break missingId;
      }

      id = R.id.lblStListaTitulo;
      TextView lblStListaTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblStListaTitulo == null) {
        break missingId;
      }

      id = R.id.listaStOrdenes;
      ListView listaStOrdenes = ViewBindings.findChildViewById(rootView, id);
      if (listaStOrdenes == null) {
        break missingId;
      }

      id = R.id.panelFiltrosServicioTecnicoListado;
      LinearLayout panelFiltrosServicioTecnicoListado = ViewBindings.findChildViewById(rootView, id);
      if (panelFiltrosServicioTecnicoListado == null) {
        break missingId;
      }

      id = R.id.panelResumenServicioTecnicoListado;
      LinearLayout panelResumenServicioTecnicoListado = ViewBindings.findChildViewById(rootView, id);
      if (panelResumenServicioTecnicoListado == null) {
        break missingId;
      }

      id = R.id.progressStLista;
      ProgressBar progressStLista = ViewBindings.findChildViewById(rootView, id);
      if (progressStLista == null) {
        break missingId;
      }

      // The root is cast instead of searched for, because findChildViewById looks only among the
      // root's descendants. A root that is not a LinearLayout throws ClassCastException here, but
      // only after all the earlier lookups have succeeded.
      LinearLayout rootServicioTecnicoListado = (LinearLayout) rootView;

      id = R.id.scrollFiltrosServicioTecnicoListado;
      ScrollView scrollFiltrosServicioTecnicoListado = ViewBindings.findChildViewById(rootView, id);
      if (scrollFiltrosServicioTecnicoListado == null) {
        break missingId;
      }

      id = R.id.spStListaEstado;
      Spinner spStListaEstado = ViewBindings.findChildViewById(rootView, id);
      if (spStListaEstado == null) {
        break missingId;
      }

      id = R.id.spStListaFacturacion;
      Spinner spStListaFacturacion = ViewBindings.findChildViewById(rootView, id);
      if (spStListaFacturacion == null) {
        break missingId;
      }

      id = R.id.txtStListaCliente;
      EditText txtStListaCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtStListaCliente == null) {
        break missingId;
      }

      id = R.id.txtStListaDesde;
      EditText txtStListaDesde = ViewBindings.findChildViewById(rootView, id);
      if (txtStListaDesde == null) {
        break missingId;
      }

      id = R.id.txtStListaHasta;
      EditText txtStListaHasta = ViewBindings.findChildViewById(rootView, id);
      if (txtStListaHasta == null) {
        break missingId;
      }

      id = R.id.txtStListaSucursal;
      EditText txtStListaSucursal = ViewBindings.findChildViewById(rootView, id);
      if (txtStListaSucursal == null) {
        break missingId;
      }

      id = R.id.txtStListaTecnico;
      EditText txtStListaTecnico = ViewBindings.findChildViewById(rootView, id);
      if (txtStListaTecnico == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null, so the constructor receives a
      // complete set. The root is cast again for the rootView field.
      return new ActivityServicioTecnicoListadoBinding((LinearLayout) rootView, btnStListaBuscar,
          btnStListaBuscarCliente, btnStListaBuscarTecnico, btnStListaCerrar, btnStListaEliminar,
          btnStListaLimpiar, btnStListaModificar, btnStListaNuevo, btnStListaToggleFiltros,
          footerServicioTecnicoListado, headerServicioTecnicoListado, lblStListaCantidad,
          lblStListaClienteNombre, lblStListaImporte, lblStListaSubtitulo, lblStListaTecnicoNombre,
          lblStListaTitulo, listaStOrdenes, panelFiltrosServicioTecnicoListado,
          panelResumenServicioTecnicoListado, progressStLista, rootServicioTecnicoListado,
          scrollFiltrosServicioTecnicoListado, spStListaEstado, spStListaFacturacion,
          txtStListaCliente, txtStListaDesde, txtStListaHasta, txtStListaSucursal,
          txtStListaTecnico);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
