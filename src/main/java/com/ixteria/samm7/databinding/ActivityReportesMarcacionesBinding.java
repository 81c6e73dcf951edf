/*
 * Binds the activity_reportes_marcaciones layout to four typed views, an export button, a
 * RecyclerView, a Spinner and a summary TextView, under a LinearLayout root. Both inflate methods
 * pass the inflated root to bind, which finds each view by id and fails with a
 * NullPointerException naming the first one missing.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Binding de interfaz para activity_reportes_marcaciones.xml.
 * Esta clase no reemplaza el layout: solo da accesos tipados a las vistas,
 * como binding.recyclerReportesMarcaciones, binding.spTipoReporteMarcaciones, etc.
 */
public final class ActivityReportesMarcacionesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnExportarReportesMarcaciones;

  @NonNull
  public final RecyclerView recyclerReportesMarcaciones;

  @NonNull
  public final Spinner spTipoReporteMarcaciones;

  @NonNull
  public final TextView txtResumenReportesMarcaciones;

  /**
   * Private, so a binding is built only by bind once all four views have been found.
   */
  private ActivityReportesMarcacionesBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnExportarReportesMarcaciones,
      @NonNull RecyclerView recyclerReportesMarcaciones,
      @NonNull Spinner spTipoReporteMarcaciones,
      @NonNull TextView txtResumenReportesMarcaciones) {
    this.rootView = rootView;
    this.btnExportarReportesMarcaciones = btnExportarReportesMarcaciones;
    this.recyclerReportesMarcaciones = recyclerReportesMarcaciones;
    this.spTipoReporteMarcaciones = spTipoReporteMarcaciones;
    this.txtResumenReportesMarcaciones = txtResumenReportesMarcaciones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportesMarcacionesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportesMarcacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes LayoutInflater return the layout's root rather than the parent; when
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_reportes_marcaciones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the four views in the order button, list, spinner, summary; the first missing one
   * stops the search and is the only one reported.
   */
  @NonNull
  public static ActivityReportesMarcacionesBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Setting id before each lookup means a break leaves id on the failing view; if the button and
    // list exist but the spinner does not, the error names spTipoReporteMarcaciones.
    missingId: {
      id = R.id.btnExportarReportesMarcaciones;
      Button btnExportarReportesMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnExportarReportesMarcaciones == null) {
        break missingId;
      }

      id = R.id.recyclerReportesMarcaciones;
      RecyclerView recyclerReportesMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReportesMarcaciones == null) {
        break missingId;
      }

      id = R.id.spTipoReporteMarcaciones;
      Spinner spTipoReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (spTipoReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtResumenReportesMarcaciones;
      TextView txtResumenReportesMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenReportesMarcaciones == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all four lookups succeed, so a different
      // root type throws a ClassCastException at this point.
      return new ActivityReportesMarcacionesBinding((LinearLayout) rootView,
          btnExportarReportesMarcaciones, recyclerReportesMarcaciones, spTipoReporteMarcaciones,
          txtResumenReportesMarcaciones);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
