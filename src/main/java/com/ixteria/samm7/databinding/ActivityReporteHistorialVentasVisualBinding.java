/*
 * Binds the activity_reporte_historial_ventas_visual layout, whose root is a LinearLayout, to
 * sixteen typed views. The views are a toolbar, two buttons, a custom chart view, a progress bar,
 * a RecyclerView, three paired KPI title and value labels, and state, filter, period and
 * chart-title labels. Callers create it through inflate, or hand an existing tree to bind. bind
 * verifies each view in declaration order and builds the object only after all sixteen are found.
 * A missing view ends the checks at once and surfaces as a NullPointerException naming its
 * resource. Beyond these references the class keeps no state, so repeated bind calls on one tree
 * return separate objects pointing at the same views.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;
import com.ixteria.samm7.ReporteHistorialVentasVisualActivity.GraficoReporteHistorialView;

public final class ActivityReporteHistorialVentasVisualBinding implements ViewBinding {
  /**
   * LinearLayout root of the report screen; unlike many bindings, getRoot returns this type, so
   * callers can use LinearLayout methods without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActualizarReporteHistorialVentasVisual;

  @NonNull
  public final MaterialButton btnPdfReporteHistorialVentasVisual;

  /**
   * Typed as the chart view nested in ReporteHistorialVentasVisualActivity; the generic lookup
   * result is cast to this type when assigned, so a view of another class under this id throws
   * ClassCastException in bind.
   */
  @NonNull
  public final GraficoReporteHistorialView graficoReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblEstadoReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblFiltrosReporteHistorialVentasVisual;

  /**
   * The three KPI slots are paired title and value labels, numbered 1 to 3, each pair bound
   * separately.
   */
  @NonNull
  public final TextView lblKpi1TituloReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblKpi1ValorReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblKpi2TituloReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblKpi2ValorReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblKpi3TituloReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblKpi3ValorReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblPeriodoReporteHistorialVentasVisual;

  @NonNull
  public final TextView lblTituloGraficoReporteHistorialVentasVisual;

  /**
   * Progress indicator bound like any other view; bind does not change its visibility or any other
   * property.
   */
  @NonNull
  public final ProgressBar progressReporteHistorialVentasVisual;

  @NonNull
  public final RecyclerView recyclerReporteHistorialVentasVisual;

  @NonNull
  public final MaterialToolbar toolbarReporteHistorialVentasVisual;

  /**
   * Private constructor with sixteen view arguments in the same order as the fields; bind is its
   * only caller.
   */
  private ActivityReporteHistorialVentasVisualBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActualizarReporteHistorialVentasVisual,
      @NonNull MaterialButton btnPdfReporteHistorialVentasVisual,
      @NonNull GraficoReporteHistorialView graficoReporteHistorialVentasVisual,
      @NonNull TextView lblEstadoReporteHistorialVentasVisual,
      @NonNull TextView lblFiltrosReporteHistorialVentasVisual,
      @NonNull TextView lblKpi1TituloReporteHistorialVentasVisual,
      @NonNull TextView lblKpi1ValorReporteHistorialVentasVisual,
      @NonNull TextView lblKpi2TituloReporteHistorialVentasVisual,
      @NonNull TextView lblKpi2ValorReporteHistorialVentasVisual,
      @NonNull TextView lblKpi3TituloReporteHistorialVentasVisual,
      @NonNull TextView lblKpi3ValorReporteHistorialVentasVisual,
      @NonNull TextView lblPeriodoReporteHistorialVentasVisual,
      @NonNull TextView lblTituloGraficoReporteHistorialVentasVisual,
      @NonNull ProgressBar progressReporteHistorialVentasVisual,
      @NonNull RecyclerView recyclerReporteHistorialVentasVisual,
      @NonNull MaterialToolbar toolbarReporteHistorialVentasVisual) {
    this.rootView = rootView;
    this.btnActualizarReporteHistorialVentasVisual = btnActualizarReporteHistorialVentasVisual;
    this.btnPdfReporteHistorialVentasVisual = btnPdfReporteHistorialVentasVisual;
    this.graficoReporteHistorialVentasVisual = graficoReporteHistorialVentasVisual;
    this.lblEstadoReporteHistorialVentasVisual = lblEstadoReporteHistorialVentasVisual;
    this.lblFiltrosReporteHistorialVentasVisual = lblFiltrosReporteHistorialVentasVisual;
    this.lblKpi1TituloReporteHistorialVentasVisual = lblKpi1TituloReporteHistorialVentasVisual;
    this.lblKpi1ValorReporteHistorialVentasVisual = lblKpi1ValorReporteHistorialVentasVisual;
    this.lblKpi2TituloReporteHistorialVentasVisual = lblKpi2TituloReporteHistorialVentasVisual;
    this.lblKpi2ValorReporteHistorialVentasVisual = lblKpi2ValorReporteHistorialVentasVisual;
    this.lblKpi3TituloReporteHistorialVentasVisual = lblKpi3TituloReporteHistorialVentasVisual;
    this.lblKpi3ValorReporteHistorialVentasVisual = lblKpi3ValorReporteHistorialVentasVisual;
    this.lblPeriodoReporteHistorialVentasVisual = lblPeriodoReporteHistorialVentasVisual;
    this.lblTituloGraficoReporteHistorialVentasVisual = lblTituloGraficoReporteHistorialVentasVisual;
    this.progressReporteHistorialVentasVisual = progressReporteHistorialVentasVisual;
    this.recyclerReporteHistorialVentasVisual = recyclerReporteHistorialVentasVisual;
    this.toolbarReporteHistorialVentasVisual = toolbarReporteHistorialVentasVisual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent, so the caller attaches getRoot() afterward.
   */
  @NonNull
  public static ActivityReporteHistorialVentasVisualBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReporteHistorialVentasVisualBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag is fixed so inflate returns the LinearLayout itself; attaching is done by
    // hand just below.
    View root = inflater.inflate(R.layout.activity_reporte_historial_ventas_visual, parent, false);
    // The requested attach is done only after inflating, and a null parent here throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout, not only one built by inflate, as long as every
   * id is present below rootView.
   */
  @NonNull
  public static ActivityReporteHistorialVentasVisualBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // id is updated before every lookup, so breaking out leaves the failing id; for example, if
    // lblKpi2TituloReporteHistorialVentasVisual is missing, seven views are found first and the
    // message names that label.
    missingId: {
      id = R.id.btnActualizarReporteHistorialVentasVisual;
      MaterialButton btnActualizarReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.btnPdfReporteHistorialVentasVisual;
      MaterialButton btnPdfReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.graficoReporteHistorialVentasVisual;
      // Lookup for the custom chart type; its absence is reported the same way as any standard
      // widget.
      GraficoReporteHistorialView graficoReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (graficoReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblEstadoReporteHistorialVentasVisual;
      TextView lblEstadoReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblFiltrosReporteHistorialVentasVisual;
      TextView lblFiltrosReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblFiltrosReporteHistorialVentasVisual == null) {
        break missingId;
      }

      // The six KPI lookups run title then value for each slot, so a missing title is reported
      // before its value label is checked.
      id = R.id.lblKpi1TituloReporteHistorialVentasVisual;
      TextView lblKpi1TituloReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblKpi1TituloReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblKpi1ValorReporteHistorialVentasVisual;
      TextView lblKpi1ValorReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblKpi1ValorReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblKpi2TituloReporteHistorialVentasVisual;
      TextView lblKpi2TituloReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblKpi2TituloReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblKpi2ValorReporteHistorialVentasVisual;
      TextView lblKpi2ValorReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblKpi2ValorReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblKpi3TituloReporteHistorialVentasVisual;
      TextView lblKpi3TituloReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblKpi3TituloReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblKpi3ValorReporteHistorialVentasVisual;
      TextView lblKpi3ValorReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblKpi3ValorReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblPeriodoReporteHistorialVentasVisual;
      TextView lblPeriodoReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblPeriodoReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.lblTituloGraficoReporteHistorialVentasVisual;
      TextView lblTituloGraficoReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloGraficoReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.progressReporteHistorialVentasVisual;
      ProgressBar progressReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (progressReporteHistorialVentasVisual == null) {
        break missingId;
      }

      id = R.id.recyclerReporteHistorialVentasVisual;
      RecyclerView recyclerReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReporteHistorialVentasVisual == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor below means all sixteen views were found.
      id = R.id.toolbarReporteHistorialVentasVisual;
      MaterialToolbar toolbarReporteHistorialVentasVisual = ViewBindings.findChildViewById(rootView, id);
      if (toolbarReporteHistorialVentasVisual == null) {
        break missingId;
      }

      // The root must be a LinearLayout; if the layout root changes type, this cast throws
      // ClassCastException even with all children present.
      return new ActivityReporteHistorialVentasVisualBinding((LinearLayout) rootView,
          btnActualizarReporteHistorialVentasVisual, btnPdfReporteHistorialVentasVisual,
          graficoReporteHistorialVentasVisual, lblEstadoReporteHistorialVentasVisual,
          lblFiltrosReporteHistorialVentasVisual, lblKpi1TituloReporteHistorialVentasVisual,
          lblKpi1ValorReporteHistorialVentasVisual, lblKpi2TituloReporteHistorialVentasVisual,
          lblKpi2ValorReporteHistorialVentasVisual, lblKpi3TituloReporteHistorialVentasVisual,
          lblKpi3ValorReporteHistorialVentasVisual, lblPeriodoReporteHistorialVentasVisual,
          lblTituloGraficoReporteHistorialVentasVisual, progressReporteHistorialVentasVisual,
          recyclerReporteHistorialVentasVisual, toolbarReporteHistorialVentasVisual);
    }
    // Converts the leftover id into its full resource name so the message shows a readable entry
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with a message that names the missing view's resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
