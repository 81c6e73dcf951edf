/*
 * Binds the views of the order-preparation report layout to typed, final fields, rooted at a
 * LinearLayout. Both inflate overloads end in bind, which can also be called directly on a root
 * that is already inflated. bind looks up fifteen required child views in a fixed order, including
 * a GraficoPreparacionView imported from the report activity class. It throws a
 * NullPointerException naming the first ID it cannot find; otherwise it builds the holder. Each
 * reference is stored once in the private constructor and is not changed afterwards.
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
import com.ixteria.samm7.ReportePreparacionPedidosActivity.GraficoPreparacionView;

public final class ActivityReportePreparacionPedidosBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. bind casts the inflated root to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActualizarPreparacionPedidos;

  @NonNull
  public final MaterialButton btnPdfPreparacionPedidos;

  @NonNull
  public final AutoCompleteTextView cboEstadoPreparacionPedidos;

  @NonNull
  public final LinearLayout contenedorLeyendaPreparacionPedidos;

  @NonNull
  public final GraficoPreparacionView graficoPreparacionPedidos;

  @NonNull
  public final TextView lblBultosPreparados;

  @NonNull
  public final TextView lblCantidadPreparadores;

  @NonNull
  public final TextView lblEstadoPreparacionPedidos;

  @NonNull
  public final TextView lblFiltrosPreparacionPedidos;

  @NonNull
  public final TextView lblLineasPreparadas;

  @NonNull
  public final TextView lblPedidosPreparados;

  @NonNull
  public final TextView lblPeriodoPreparacionPedidos;

  @NonNull
  public final TextView lblUnidadesPreparadas;

  @NonNull
  public final ProgressBar progressPreparacionPedidos;

  @NonNull
  public final MaterialToolbar toolbarPreparacionPedidos;

  /**
   * Private so that bind is the only way in; it passes references that have already been checked
   * for null, and the constructor only assigns them.
   */
  private ActivityReportePreparacionPedidosBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActualizarPreparacionPedidos,
      @NonNull MaterialButton btnPdfPreparacionPedidos,
      @NonNull AutoCompleteTextView cboEstadoPreparacionPedidos,
      @NonNull LinearLayout contenedorLeyendaPreparacionPedidos,
      @NonNull GraficoPreparacionView graficoPreparacionPedidos,
      @NonNull TextView lblBultosPreparados, @NonNull TextView lblCantidadPreparadores,
      @NonNull TextView lblEstadoPreparacionPedidos,
      @NonNull TextView lblFiltrosPreparacionPedidos, @NonNull TextView lblLineasPreparadas,
      @NonNull TextView lblPedidosPreparados, @NonNull TextView lblPeriodoPreparacionPedidos,
      @NonNull TextView lblUnidadesPreparadas, @NonNull ProgressBar progressPreparacionPedidos,
      @NonNull MaterialToolbar toolbarPreparacionPedidos) {
    this.rootView = rootView;
    this.btnActualizarPreparacionPedidos = btnActualizarPreparacionPedidos;
    this.btnPdfPreparacionPedidos = btnPdfPreparacionPedidos;
    this.cboEstadoPreparacionPedidos = cboEstadoPreparacionPedidos;
    this.contenedorLeyendaPreparacionPedidos = contenedorLeyendaPreparacionPedidos;
    this.graficoPreparacionPedidos = graficoPreparacionPedidos;
    this.lblBultosPreparados = lblBultosPreparados;
    this.lblCantidadPreparadores = lblCantidadPreparadores;
    this.lblEstadoPreparacionPedidos = lblEstadoPreparacionPedidos;
    this.lblFiltrosPreparacionPedidos = lblFiltrosPreparacionPedidos;
    this.lblLineasPreparadas = lblLineasPreparadas;
    this.lblPedidosPreparados = lblPedidosPreparados;
    this.lblPeriodoPreparacionPedidos = lblPeriodoPreparacionPedidos;
    this.lblUnidadesPreparadas = lblUnidadesPreparadas;
    this.progressPreparacionPedidos = progressPreparacionPedidos;
    this.toolbarPreparacionPedidos = toolbarPreparacionPedidos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives the top view of the layout; the LinearLayout return type spares callers a cast.
    return rootView;
  }

  @NonNull
  public static ActivityReportePreparacionPedidosBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root receives no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportePreparacionPedidosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. parent, when given, only supplies layout params, and the
    // attach step is done explicitly below so that the returned view stays the layout root.
    View root = inflater.inflate(R.layout.activity_reporte_preparacion_pedidos, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional attach, so a lookup failure surfaces with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReportePreparacionPedidosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup. A null result breaks out of this block with id still
    // naming the view that was not found, and any views after it are not checked. For example, if
    // lblFiltrosPreparacionPedidos is absent, id equals R.id.lblFiltrosPreparacionPedidos, eight
    // lookups have succeeded, and the last six are skipped.
    missingId: {
      id = R.id.btnActualizarPreparacionPedidos;
      MaterialButton btnActualizarPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizarPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.btnPdfPreparacionPedidos;
      MaterialButton btnPdfPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.cboEstadoPreparacionPedidos;
      AutoCompleteTextView cboEstadoPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (cboEstadoPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.contenedorLeyendaPreparacionPedidos;
      LinearLayout contenedorLeyendaPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorLeyendaPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.graficoPreparacionPedidos;
      // The result is assigned to the custom GraficoPreparacionView type. A view with this ID
      // whose class is not that type fails with ClassCastException, not the missing-view path.
      GraficoPreparacionView graficoPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (graficoPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.lblBultosPreparados;
      TextView lblBultosPreparados = ViewBindings.findChildViewById(rootView, id);
      if (lblBultosPreparados == null) {
        break missingId;
      }

      id = R.id.lblCantidadPreparadores;
      TextView lblCantidadPreparadores = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadPreparadores == null) {
        break missingId;
      }

      id = R.id.lblEstadoPreparacionPedidos;
      TextView lblEstadoPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.lblFiltrosPreparacionPedidos;
      TextView lblFiltrosPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblFiltrosPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.lblLineasPreparadas;
      TextView lblLineasPreparadas = ViewBindings.findChildViewById(rootView, id);
      if (lblLineasPreparadas == null) {
        break missingId;
      }

      id = R.id.lblPedidosPreparados;
      TextView lblPedidosPreparados = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidosPreparados == null) {
        break missingId;
      }

      id = R.id.lblPeriodoPreparacionPedidos;
      TextView lblPeriodoPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblPeriodoPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.lblUnidadesPreparadas;
      TextView lblUnidadesPreparadas = ViewBindings.findChildViewById(rootView, id);
      if (lblUnidadesPreparadas == null) {
        break missingId;
      }

      id = R.id.progressPreparacionPedidos;
      ProgressBar progressPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (progressPreparacionPedidos == null) {
        break missingId;
      }

      id = R.id.toolbarPreparacionPedidos;
      // Last required lookup; once it passes, every argument to the constructor is non-null.
      MaterialToolbar toolbarPreparacionPedidos = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPreparacionPedidos == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityReportePreparacionPedidosBinding((LinearLayout) rootView,
          btnActualizarPreparacionPedidos, btnPdfPreparacionPedidos, cboEstadoPreparacionPedidos,
          contenedorLeyendaPreparacionPedidos, graficoPreparacionPedidos, lblBultosPreparados,
          lblCantidadPreparadores, lblEstadoPreparacionPedidos, lblFiltrosPreparacionPedidos,
          lblLineasPreparadas, lblPedidosPreparados, lblPeriodoPreparacionPedidos,
          lblUnidadesPreparadas, progressPreparacionPedidos, toolbarPreparacionPedidos);
    }
    // Resolves the leftover id to its package:id/entry name, for example ending in
    // id/lblFiltrosPreparacionPedidos, so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps bind from ever returning null, which its NonNull contract requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
