/*
 * Wraps the view tree of the activity_reporte_utilidades layout in one object holding typed,
 * non-null references to its buttons, cards, user selector, date fields, labels, progress bar,
 * list and toolbar. Callers either inflate the layout with one of the two inflate methods or pass
 * an existing tree to bind. Both paths end in bind, which looks up every required view and only
 * then calls the private constructor. All references are final, so a binding never changes after
 * it is built and stays tied to the one tree it was made from.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * Binding de interfaz para activity_reporte_utilidades.xml.
 * Conecta el XML con las vistas de filtros, resumen, advertencia y lista.
 */
public final class ActivityReporteUtilidadesBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the root to CoordinatorLayout, so a
   * layout with any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnBuscar;

  @NonNull
  public final MaterialButton btnGrafico;

  @NonNull
  public final MaterialButton btnMostrarFiltros;

  @NonNull
  public final MaterialCardView cardFiltros;

  @NonNull
  public final MaterialCardView cardResumen;

  /**
   * The view with id cboUsuario must be an AutoCompleteTextView or a subclass, because bind
   * assigns the lookup result to this type and a different class throws a ClassCastException
   * instead of being reported as missing.
   */
  @NonNull
  public final AutoCompleteTextView cboUsuario;

  @NonNull
  public final TextView lblAdvertenciaCostos;

  @NonNull
  public final TextView lblEstado;

  @NonNull
  public final TextView lblMargen;

  @NonNull
  public final TextView lblTotalCosto;

  @NonNull
  public final TextView lblTotalVentas;

  @NonNull
  public final TextView lblUtilidadNeta;

  /**
   * Same object as rootView: bind does not search for it by id but casts the root itself, so this
   * is the one field not found through a child lookup.
   */
  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerUtilidades;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText txtFechaDesde;

  @NonNull
  public final TextInputEditText txtFechaHasta;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the constructor only stores them.
   */
  private ActivityReporteUtilidadesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnBuscar, @NonNull MaterialButton btnGrafico,
      @NonNull MaterialButton btnMostrarFiltros, @NonNull MaterialCardView cardFiltros,
      @NonNull MaterialCardView cardResumen, @NonNull AutoCompleteTextView cboUsuario,
      @NonNull TextView lblAdvertenciaCostos, @NonNull TextView lblEstado,
      @NonNull TextView lblMargen, @NonNull TextView lblTotalCosto, @NonNull TextView lblTotalVentas,
      @NonNull TextView lblUtilidadNeta, @NonNull CoordinatorLayout main,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerUtilidades,
      @NonNull MaterialToolbar toolbar, @NonNull TextInputEditText txtFechaDesde,
      @NonNull TextInputEditText txtFechaHasta) {
    this.rootView = rootView;
    this.btnBuscar = btnBuscar;
    this.btnGrafico = btnGrafico;
    this.btnMostrarFiltros = btnMostrarFiltros;
    this.cardFiltros = cardFiltros;
    this.cardResumen = cardResumen;
    this.cboUsuario = cboUsuario;
    this.lblAdvertenciaCostos = lblAdvertenciaCostos;
    this.lblEstado = lblEstado;
    this.lblMargen = lblMargen;
    this.lblTotalCosto = lblTotalCosto;
    this.lblTotalVentas = lblTotalVentas;
    this.lblUtilidadNeta = lblUtilidadNeta;
    this.main = main;
    this.progressBar = progressBar;
    this.recyclerUtilidades = recyclerUtilidades;
    this.toolbar = toolbar;
    this.txtFechaDesde = txtFechaDesde;
    this.txtFechaHasta = txtFechaHasta;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the inflated root receives no layout parameters from
   * a parent container.
   */
  @NonNull
  public static ActivityReporteUtilidadesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReporteUtilidadesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching the root itself, so the returned view is
    // always the layout's root rather than the parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.activity_reporte_utilidades, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view by id in a fixed order and builds the binding only if all are
   * found; the first miss ends the search and raises a NullPointerException, so later missing
   * views do not appear in the same message.
   */
  @NonNull
  public static ActivityReporteUtilidadesBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block id still holds the
    // view that was not found; for example, if btnBuscar exists but btnGrafico does not, the error
    // names btnGrafico.
    missingId: {
      id = R.id.btnBuscar;
      MaterialButton btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnGrafico;
      MaterialButton btnGrafico = ViewBindings.findChildViewById(rootView, id);
      if (btnGrafico == null) {
        break missingId;
      }

      id = R.id.btnMostrarFiltros;
      MaterialButton btnMostrarFiltros = ViewBindings.findChildViewById(rootView, id);
      if (btnMostrarFiltros == null) {
        break missingId;
      }

      id = R.id.cardFiltros;
      MaterialCardView cardFiltros = ViewBindings.findChildViewById(rootView, id);
      if (cardFiltros == null) {
        break missingId;
      }

      id = R.id.cardResumen;
      MaterialCardView cardResumen = ViewBindings.findChildViewById(rootView, id);
      if (cardResumen == null) {
        break missingId;
      }

      id = R.id.cboUsuario;
      AutoCompleteTextView cboUsuario = ViewBindings.findChildViewById(rootView, id);
      if (cboUsuario == null) {
        break missingId;
      }

      id = R.id.lblAdvertenciaCostos;
      TextView lblAdvertenciaCostos = ViewBindings.findChildViewById(rootView, id);
      if (lblAdvertenciaCostos == null) {
        break missingId;
      }

      id = R.id.lblEstado;
      TextView lblEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblEstado == null) {
        break missingId;
      }

      id = R.id.lblMargen;
      TextView lblMargen = ViewBindings.findChildViewById(rootView, id);
      if (lblMargen == null) {
        break missingId;
      }

      id = R.id.lblTotalCosto;
      TextView lblTotalCosto = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalCosto == null) {
        break missingId;
      }

      id = R.id.lblTotalVentas;
      TextView lblTotalVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalVentas == null) {
        break missingId;
      }

      id = R.id.lblUtilidadNeta;
      TextView lblUtilidadNeta = ViewBindings.findChildViewById(rootView, id);
      if (lblUtilidadNeta == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws a ClassCastException here, before the
      // remaining lookups from progressBar onward run.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerUtilidades;
      RecyclerView recyclerUtilidades = ViewBindings.findChildViewById(rootView, id);
      if (recyclerUtilidades == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtFechaDesde;
      TextInputEditText txtFechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaDesde == null) {
        break missingId;
      }

      id = R.id.txtFechaHasta;
      TextInputEditText txtFechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaHasta == null) {
        break missingId;
      }

      // Reached only when every lookup returned a non-null view, which is what lets the
      // constructor mark all its parameters NonNull.
      return new ActivityReporteUtilidadesBinding((CoordinatorLayout) rootView, btnBuscar,
          btnGrafico, btnMostrarFiltros, cardFiltros, cardResumen, cboUsuario,
          lblAdvertenciaCostos, lblEstado, lblMargen, lblTotalCosto, lblTotalVentas,
          lblUtilidadNeta, main, progressBar, recyclerUtilidades, toolbar, txtFechaDesde,
          txtFechaHasta);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name so the message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
