/*
 * Gives typed access to the views of the activity_reporte_ventas_por_usuario layout: two buttons,
 * a state selector, a legend container, a chart view, six labels, a progress bar and a toolbar
 * under a LinearLayout root. Both inflate overloads end in bind, which resolves thirteen ids in a
 * fixed order and builds the binding only when all are present. The chart field is typed as a view
 * class nested in ReporteVentasPorUsuarioActivity, so this binding depends on that class existing
 * and on the layout using it under that id. Every reference is final and set once.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;
import com.ixteria.samm7.ReporteVentasPorUsuarioActivity;

/**
 * Binding de interfaz para activity_reporte_ventas_por_usuario.xml.
 * Deja explícitas las referencias a la toolbar, filtros, progreso, leyenda
 * y el custom view del gráfico.
 */
public final class ActivityReporteVentasPorUsuarioBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind casts it to LinearLayout only after all lookups
   * succeed, so a root of another type passes every lookup and then fails at construction with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActualizarVentasPorUsuario;

  @NonNull
  public final MaterialButton btnPdfVentasPorUsuario;

  @NonNull
  public final AutoCompleteTextView cboEstadoVentasPorUsuario;

  /**
   * The legend container must be a LinearLayout or a subclass; a view of another class under this
   * id makes bind throw a ClassCastException instead of reporting it as missing.
   */
  @NonNull
  public final LinearLayout contenedorLeyendaVentasPorUsuario;

  /**
   * Typed as the chart class nested in ReporteVentasPorUsuarioActivity, so the view with this id
   * must be an instance of that class; its drawing code lives there, not in this binding.
   */
  @NonNull
  public final ReporteVentasPorUsuarioActivity.GraficoVentasUsuarioView graficoVentasPorUsuario;

  @NonNull
  public final TextView lblCantidadUsuariosVentasPorUsuario;

  @NonNull
  public final TextView lblCantidadVentasVentasPorUsuario;

  @NonNull
  public final TextView lblEstadoVentasPorUsuario;

  @NonNull
  public final TextView lblFiltrosVentasPorUsuario;

  @NonNull
  public final TextView lblImporteTotalVentasPorUsuario;

  @NonNull
  public final TextView lblPeriodoVentasPorUsuario;

  @NonNull
  public final ProgressBar progressVentasPorUsuario;

  @NonNull
  public final MaterialToolbar toolbarVentasPorUsuario;

  /**
   * Private, so instances come only from bind after every argument has been checked for null; it
   * stores each reference unchanged.
   */
  private ActivityReporteVentasPorUsuarioBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActualizarVentasPorUsuario,
      @NonNull MaterialButton btnPdfVentasPorUsuario,
      @NonNull AutoCompleteTextView cboEstadoVentasPorUsuario,
      @NonNull LinearLayout contenedorLeyendaVentasPorUsuario,
      @NonNull ReporteVentasPorUsuarioActivity.GraficoVentasUsuarioView graficoVentasPorUsuario,
      @NonNull TextView lblCantidadUsuariosVentasPorUsuario,
      @NonNull TextView lblCantidadVentasVentasPorUsuario,
      @NonNull TextView lblEstadoVentasPorUsuario, @NonNull TextView lblFiltrosVentasPorUsuario,
      @NonNull TextView lblImporteTotalVentasPorUsuario,
      @NonNull TextView lblPeriodoVentasPorUsuario, @NonNull ProgressBar progressVentasPorUsuario,
      @NonNull MaterialToolbar toolbarVentasPorUsuario) {
    this.rootView = rootView;
    this.btnActualizarVentasPorUsuario = btnActualizarVentasPorUsuario;
    this.btnPdfVentasPorUsuario = btnPdfVentasPorUsuario;
    this.cboEstadoVentasPorUsuario = cboEstadoVentasPorUsuario;
    this.contenedorLeyendaVentasPorUsuario = contenedorLeyendaVentasPorUsuario;
    this.graficoVentasPorUsuario = graficoVentasPorUsuario;
    this.lblCantidadUsuariosVentasPorUsuario = lblCantidadUsuariosVentasPorUsuario;
    this.lblCantidadVentasVentasPorUsuario = lblCantidadVentasVentasPorUsuario;
    this.lblEstadoVentasPorUsuario = lblEstadoVentasPorUsuario;
    this.lblFiltrosVentasPorUsuario = lblFiltrosVentasPorUsuario;
    this.lblImporteTotalVentasPorUsuario = lblImporteTotalVentasPorUsuario;
    this.lblPeriodoVentasPorUsuario = lblPeriodoVentasPorUsuario;
    this.progressVentasPorUsuario = progressVentasPorUsuario;
    this.toolbarVentasPorUsuario = toolbarVentasPorUsuario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReporteVentasPorUsuarioBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout parameters from a
    // parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReporteVentasPorUsuarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so LayoutInflater returns the layout's own root instead of the parent;
    // attaching, when asked for, is done by hand just after.
    View root = inflater.inflate(R.layout.activity_reporte_ventas_por_usuario, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the thirteen child ids one by one and stops at the first that is absent; the resulting
   * NullPointerException names only that view, so fixing it can reveal the next missing one on the
   * following run.
   */
  @NonNull
  public static ActivityReporteVentasPorUsuarioBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // id is set before each lookup, so on a break it still holds the failing view; for example, if
    // both buttons, the state selector and the legend container are found but the chart is not,
    // the message names graficoVentasPorUsuario.
    missingId: {
      id = R.id.btnActualizarVentasPorUsuario;
      MaterialButton btnActualizarVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.btnPdfVentasPorUsuario;
      MaterialButton btnPdfVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.cboEstadoVentasPorUsuario;
      AutoCompleteTextView cboEstadoVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (cboEstadoVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.contenedorLeyendaVentasPorUsuario;
      LinearLayout contenedorLeyendaVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (contenedorLeyendaVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.graficoVentasPorUsuario;
      // findChildViewById is generic, so the result is cast to the chart type at this assignment;
      // a view of another class under this id throws a ClassCastException here rather than being
      // treated as missing.
      ReporteVentasPorUsuarioActivity.GraficoVentasUsuarioView graficoVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (graficoVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.lblCantidadUsuariosVentasPorUsuario;
      TextView lblCantidadUsuariosVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadUsuariosVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.lblCantidadVentasVentasPorUsuario;
      TextView lblCantidadVentasVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadVentasVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.lblEstadoVentasPorUsuario;
      TextView lblEstadoVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.lblFiltrosVentasPorUsuario;
      TextView lblFiltrosVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblFiltrosVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.lblImporteTotalVentasPorUsuario;
      TextView lblImporteTotalVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblImporteTotalVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.lblPeriodoVentasPorUsuario;
      TextView lblPeriodoVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (lblPeriodoVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.progressVentasPorUsuario;
      ProgressBar progressVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (progressVentasPorUsuario == null) {
        break missingId;
      }

      id = R.id.toolbarVentasPorUsuario;
      MaterialToolbar toolbarVentasPorUsuario = ViewBindings.findChildViewById(rootView, id);
      if (toolbarVentasPorUsuario == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views; the root cast here is the
      // last check bind makes.
      return new ActivityReporteVentasPorUsuarioBinding((LinearLayout) rootView,
          btnActualizarVentasPorUsuario, btnPdfVentasPorUsuario, cboEstadoVentasPorUsuario,
          contenedorLeyendaVentasPorUsuario, graficoVentasPorUsuario,
          lblCantidadUsuariosVentasPorUsuario, lblCantidadVentasVentasPorUsuario,
          lblEstadoVentasPorUsuario, lblFiltrosVentasPorUsuario, lblImporteTotalVentasPorUsuario,
          lblPeriodoVentasPorUsuario, progressVentasPorUsuario, toolbarVentasPorUsuario);
    }
    // Reached only through a break; getResourceName converts the numeric id into its resource name
    // so the exception text identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
