/*
 * Wraps the activity_historial_consignaciones layout, exposing its eight required child views as
 * typed final fields on a ConstraintLayout root. The inflate overloads build the layout and pass
 * its root to bind. bind finds each view by id, stops with a NullPointerException at the first one
 * that is missing, and otherwise calls the private constructor.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Only bind creates instances, so every field of a built binding holds a view that was found.
 */
public final class ActivityHistorialConsignacionesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRealizarBusquedaConsignacion;

  @NonNull
  public final ListView listaHistorialConsignaciones;

  /**
   * textView73, textView74 and textView95 keep the names of their layout ids and are required like
   * the others: removing any of them from the layout makes bind throw.
   */
  @NonNull
  public final TextView textView73;

  @NonNull
  public final TextView textView74;

  @NonNull
  public final TextView textView95;

  @NonNull
  public final EditText txtHistorialConsignacionesFechaFin;

  @NonNull
  public final EditText txtHistorialConsignacionesFechaInicio;

  @NonNull
  public final TextView txtImporteTotalConsultaHistorialConsignaciones;

  /**
   * Stores its arguments in order; the TextView and EditText parameters share types, so a
   * reordering in bind would still compile and bind the wrong views.
   */
  private ActivityHistorialConsignacionesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRealizarBusquedaConsignacion,
      @NonNull ListView listaHistorialConsignaciones, @NonNull TextView textView73,
      @NonNull TextView textView74, @NonNull TextView textView95,
      @NonNull EditText txtHistorialConsignacionesFechaFin,
      @NonNull EditText txtHistorialConsignacionesFechaInicio,
      @NonNull TextView txtImporteTotalConsultaHistorialConsignaciones) {
    this.rootView = rootView;
    this.btnRealizarBusquedaConsignacion = btnRealizarBusquedaConsignacion;
    this.listaHistorialConsignaciones = listaHistorialConsignaciones;
    this.textView73 = textView73;
    this.textView74 = textView74;
    this.textView95 = textView95;
    this.txtHistorialConsignacionesFechaFin = txtHistorialConsignacionesFechaFin;
    this.txtHistorialConsignacionesFechaInicio = txtHistorialConsignacionesFechaInicio;
    this.txtImporteTotalConsultaHistorialConsignaciones = txtImporteTotalConsultaHistorialConsignaciones;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistorialConsignacionesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistorialConsignacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the inflated root, not parent, is what bind receives; parent
    // must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_historial_consignaciones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistorialConsignacionesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Layout ids here use underscores while the field names drop them:
      // btn_RealizarBusquedaConsignacion is stored in btnRealizarBusquedaConsignacion, so search
      // the layout by the id, not the field name.
      id = R.id.btn_RealizarBusquedaConsignacion;
      Button btnRealizarBusquedaConsignacion = ViewBindings.findChildViewById(rootView, id);
      if (btnRealizarBusquedaConsignacion == null) {
        break missingId;
      }

      id = R.id.lista_historial_Consignaciones;
      ListView listaHistorialConsignaciones = ViewBindings.findChildViewById(rootView, id);
      if (listaHistorialConsignaciones == null) {
        break missingId;
      }

      id = R.id.textView73;
      TextView textView73 = ViewBindings.findChildViewById(rootView, id);
      if (textView73 == null) {
        break missingId;
      }

      id = R.id.textView74;
      TextView textView74 = ViewBindings.findChildViewById(rootView, id);
      if (textView74 == null) {
        break missingId;
      }

      id = R.id.textView95;
      TextView textView95 = ViewBindings.findChildViewById(rootView, id);
      if (textView95 == null) {
        break missingId;
      }

      id = R.id.txt_HistorialConsignaciones_FechaFin;
      EditText txtHistorialConsignacionesFechaFin = ViewBindings.findChildViewById(rootView, id);
      if (txtHistorialConsignacionesFechaFin == null) {
        break missingId;
      }

      id = R.id.txt_HistorialConsignaciones_FechaInicio;
      EditText txtHistorialConsignacionesFechaInicio = ViewBindings.findChildViewById(rootView, id);
      if (txtHistorialConsignacionesFechaInicio == null) {
        break missingId;
      }

      // The view with this id is assigned to a TextView, so it must be a TextView or a subclass,
      // or the assignment throws ClassCastException.
      id = R.id.txt_importe_total_consulta_historial_Consignaciones;
      TextView txtImporteTotalConsultaHistorialConsignaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteTotalConsultaHistorialConsignaciones == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eight lookups succeed; a root of
      // another type throws ClassCastException here rather than the missing-view error.
      return new ActivityHistorialConsignacionesBinding((ConstraintLayout) rootView,
          btnRealizarBusquedaConsignacion, listaHistorialConsignaciones, textView73, textView74,
          textView95, txtHistorialConsignacionesFechaFin, txtHistorialConsignacionesFechaInicio,
          txtImporteTotalConsultaHistorialConsignaciones);
    }
    // If, say, the first three views are found but textView74 is not, id is still R.id.textView74
    // and the message ends with its resource name, of the form package:id/textView74.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
