/*
 * Binds the eighteen child views of the activity_centro_reportes_lavadero layout, rooted in a
 * FrameLayout, to public final fields. These cover four MaterialButtons, seven TextViews, a
 * ProgressBar, two RecyclerViews, a Spinner, two TextInputEditText fields and a
 * GraficoBarrasLavaderoView. Both inflate overloads inflate the layout and delegate to bind, which
 * finds each view by id in a fixed order and builds the object only after all eighteen are found.
 * A missing view makes bind throw a NullPointerException naming that view's resource, so whoever
 * holds an instance can read any field without null checks.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.GraficoBarrasLavaderoView;
import com.ixteria.samm7.R;

public final class ActivityCentroReportesLavaderoBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; typed FrameLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAplicarPeriodoLavadero;

  @NonNull
  public final MaterialButton btnCompartirReporteLavadero;

  @NonNull
  public final MaterialButton btnPdfReporteLavadero;

  @NonNull
  public final MaterialButton btnVolverReportesLavadero;

  /**
   * Declared with the app's own GraficoBarrasLavaderoView class, so the view with this id in the
   * layout must be that class or a subclass.
   */
  @NonNull
  public final GraficoBarrasLavaderoView graficoReportesLavadero;

  @NonNull
  public final TextView lblKpiFacturadoLavadero;

  @NonNull
  public final TextView lblKpiPendientesReportesLavadero;

  @NonNull
  public final TextView lblKpiTicketLavadero;

  @NonNull
  public final TextView lblKpiVehiculosLavadero;

  @NonNull
  public final TextView lblSinDatosReporteLavadero;

  @NonNull
  public final TextView lblSubtituloReporteLavadero;

  @NonNull
  public final TextView lblTituloReporteLavadero;

  @NonNull
  public final ProgressBar progressReportesLavadero;

  /**
   * This class only stores the references to both RecyclerViews; nothing here sets an adapter or a
   * layout manager on either one.
   */
  @NonNull
  public final RecyclerView recyclerCatalogoReportesLavadero;

  @NonNull
  public final RecyclerView recyclerResultadoReportesLavadero;

  @NonNull
  public final Spinner spDiasInactividadLavadero;

  @NonNull
  public final TextInputEditText txtFechaDesdeReportesLavadero;

  @NonNull
  public final TextInputEditText txtFechaHastaReportesLavadero;

  private ActivityCentroReportesLavaderoBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAplicarPeriodoLavadero,
      @NonNull MaterialButton btnCompartirReporteLavadero,
      @NonNull MaterialButton btnPdfReporteLavadero,
      @NonNull MaterialButton btnVolverReportesLavadero,
      @NonNull GraficoBarrasLavaderoView graficoReportesLavadero,
      @NonNull TextView lblKpiFacturadoLavadero, @NonNull TextView lblKpiPendientesReportesLavadero,
      @NonNull TextView lblKpiTicketLavadero, @NonNull TextView lblKpiVehiculosLavadero,
      @NonNull TextView lblSinDatosReporteLavadero,
      @NonNull TextView lblSubtituloReporteLavadero, @NonNull TextView lblTituloReporteLavadero,
      @NonNull ProgressBar progressReportesLavadero,
      @NonNull RecyclerView recyclerCatalogoReportesLavadero,
      @NonNull RecyclerView recyclerResultadoReportesLavadero,
      @NonNull Spinner spDiasInactividadLavadero,
      @NonNull TextInputEditText txtFechaDesdeReportesLavadero,
      @NonNull TextInputEditText txtFechaHastaReportesLavadero) {
    this.rootView = rootView;
    this.btnAplicarPeriodoLavadero = btnAplicarPeriodoLavadero;
    this.btnCompartirReporteLavadero = btnCompartirReporteLavadero;
    this.btnPdfReporteLavadero = btnPdfReporteLavadero;
    this.btnVolverReportesLavadero = btnVolverReportesLavadero;
    this.graficoReportesLavadero = graficoReportesLavadero;
    this.lblKpiFacturadoLavadero = lblKpiFacturadoLavadero;
    this.lblKpiPendientesReportesLavadero = lblKpiPendientesReportesLavadero;
    this.lblKpiTicketLavadero = lblKpiTicketLavadero;
    this.lblKpiVehiculosLavadero = lblKpiVehiculosLavadero;
    this.lblSinDatosReporteLavadero = lblSinDatosReporteLavadero;
    this.lblSubtituloReporteLavadero = lblSubtituloReporteLavadero;
    this.lblTituloReporteLavadero = lblTituloReporteLavadero;
    this.progressReportesLavadero = progressReportesLavadero;
    this.recyclerCatalogoReportesLavadero = recyclerCatalogoReportesLavadero;
    this.recyclerResultadoReportesLavadero = recyclerResultadoReportesLavadero;
    this.spDiasInactividadLavadero = spDiasInactividadLavadero;
    this.txtFechaDesdeReportesLavadero = txtFechaDesdeReportesLavadero;
    this.txtFechaHastaReportesLavadero = txtFechaHastaReportesLavadero;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root takes no layout parameters from a parent and is not attached to
   * anything.
   */
  @NonNull
  public static ActivityCentroReportesLavaderoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so the returned view is the inflated root. A given parent still
   * supplies layout parameters, and attaching is then done by addView, which needs a non-null
   * parent whenever attachToParent is true.
   */
  @NonNull
  public static ActivityCentroReportesLavaderoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_centro_reportes_lavadero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCentroReportesLavaderoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each step stores its id in id before searching, so at any break id holds exactly the view
    // that was not found.
    missingId: {
      id = R.id.btnAplicarPeriodoLavadero;
      MaterialButton btnAplicarPeriodoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnAplicarPeriodoLavadero == null) {
        break missingId;
      }

      id = R.id.btnCompartirReporteLavadero;
      MaterialButton btnCompartirReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirReporteLavadero == null) {
        break missingId;
      }

      // Worked example: if this button is absent, the first two lookups succeed and id is set to
      // R.id.btnPdfReporteLavadero. The lookup then returns null and control jumps past the
      // return. The message becomes "Missing required view with ID: " followed by that id's
      // resource name.
      id = R.id.btnPdfReporteLavadero;
      MaterialButton btnPdfReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfReporteLavadero == null) {
        break missingId;
      }

      id = R.id.btnVolverReportesLavadero;
      MaterialButton btnVolverReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnVolverReportesLavadero == null) {
        break missingId;
      }

      // The lookup's type comes from the variable, so a view with this id that is not a
      // GraficoBarrasLavaderoView fails with ClassCastException on assignment instead of taking
      // the null branch.
      id = R.id.graficoReportesLavadero;
      GraficoBarrasLavaderoView graficoReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (graficoReportesLavadero == null) {
        break missingId;
      }

      id = R.id.lblKpiFacturadoLavadero;
      TextView lblKpiFacturadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblKpiFacturadoLavadero == null) {
        break missingId;
      }

      id = R.id.lblKpiPendientesReportesLavadero;
      TextView lblKpiPendientesReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblKpiPendientesReportesLavadero == null) {
        break missingId;
      }

      id = R.id.lblKpiTicketLavadero;
      TextView lblKpiTicketLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblKpiTicketLavadero == null) {
        break missingId;
      }

      id = R.id.lblKpiVehiculosLavadero;
      TextView lblKpiVehiculosLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblKpiVehiculosLavadero == null) {
        break missingId;
      }

      id = R.id.lblSinDatosReporteLavadero;
      TextView lblSinDatosReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblSinDatosReporteLavadero == null) {
        break missingId;
      }

      id = R.id.lblSubtituloReporteLavadero;
      TextView lblSubtituloReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtituloReporteLavadero == null) {
        break missingId;
      }

      id = R.id.lblTituloReporteLavadero;
      TextView lblTituloReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloReporteLavadero == null) {
        break missingId;
      }

      id = R.id.progressReportesLavadero;
      ProgressBar progressReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (progressReportesLavadero == null) {
        break missingId;
      }

      id = R.id.recyclerCatalogoReportesLavadero;
      RecyclerView recyclerCatalogoReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCatalogoReportesLavadero == null) {
        break missingId;
      }

      id = R.id.recyclerResultadoReportesLavadero;
      RecyclerView recyclerResultadoReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (recyclerResultadoReportesLavadero == null) {
        break missingId;
      }

      id = R.id.spDiasInactividadLavadero;
      Spinner spDiasInactividadLavadero = ViewBindings.findChildViewById(rootView, id);
      if (spDiasInactividadLavadero == null) {
        break missingId;
      }

      // TextInputEditText comes from the Material components library; the same type rule as for
      // the chart applies to both date fields.
      id = R.id.txtFechaDesdeReportesLavadero;
      TextInputEditText txtFechaDesdeReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaDesdeReportesLavadero == null) {
        break missingId;
      }

      id = R.id.txtFechaHastaReportesLavadero;
      TextInputEditText txtFechaHastaReportesLavadero = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaHastaReportesLavadero == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the cast throws ClassCastException if
      // the layout's root is not a FrameLayout.
      return new ActivityCentroReportesLavaderoBinding((FrameLayout) rootView,
          btnAplicarPeriodoLavadero, btnCompartirReporteLavadero, btnPdfReporteLavadero,
          btnVolverReportesLavadero, graficoReportesLavadero, lblKpiFacturadoLavadero,
          lblKpiPendientesReportesLavadero, lblKpiTicketLavadero, lblKpiVehiculosLavadero,
          lblSinDatosReporteLavadero, lblSubtituloReporteLavadero, lblTituloReporteLavadero,
          progressReportesLavadero, recyclerCatalogoReportesLavadero,
          recyclerResultadoReportesLavadero, spDiasInactividadLavadero,
          txtFechaDesdeReportesLavadero, txtFechaHastaReportesLavadero);
    }
    // Resolves the integer id to its "package:id/name" form; Resources.getResourceName throws
    // Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
