/*
 * Binds the dialog_grafico_utilidades layout, rooted in a MaterialCardView, to a close button, a
 * GraficoUtilidadesView and four TextView labels. inflate creates the tree and passes it to bind.
 * bind looks up all six children by id in a fixed order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.GraficoUtilidadesView;
import com.ixteria.samm7.R;

public final class DialogGraficoUtilidadesBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot, which narrows the return type to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnCerrarGrafico;

  @NonNull
  public final GraficoUtilidadesView graficoUtilidades;

  @NonNull
  public final TextView lblGraficoAdvertencia;

  @NonNull
  public final TextView lblGraficoCostos;

  @NonNull
  public final TextView lblGraficoUtilidad;

  @NonNull
  public final TextView lblGraficoVentas;

  /**
   * Private; bind is the only caller, so no field is ever null.
   */
  private DialogGraficoUtilidadesBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnCerrarGrafico, @NonNull GraficoUtilidadesView graficoUtilidades,
      @NonNull TextView lblGraficoAdvertencia, @NonNull TextView lblGraficoCostos,
      @NonNull TextView lblGraficoUtilidad, @NonNull TextView lblGraficoVentas) {
    this.rootView = rootView;
    this.btnCerrarGrafico = btnCerrarGrafico;
    this.graficoUtilidades = graficoUtilidades;
    this.lblGraficoAdvertencia = lblGraficoAdvertencia;
    this.lblGraficoCostos = lblGraficoCostos;
    this.lblGraficoUtilidad = lblGraficoUtilidad;
    this.lblGraficoVentas = lblGraficoVentas;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGraficoUtilidadesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGraficoUtilidadesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout root, which bind needs. Attaching, if
    // requested, follows and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_grafico_utilidades, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGraficoUtilidadesBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first one not found.
    int id;
    // Lookup order: btnCerrarGrafico, graficoUtilidades, then the advertencia, costos, utilidad
    // and ventas labels.
    missingId: {
      id = R.id.btnCerrarGrafico;
      MaterialButton btnCerrarGrafico = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarGrafico == null) {
        break missingId;
      }

      id = R.id.graficoUtilidades;
      GraficoUtilidadesView graficoUtilidades = ViewBindings.findChildViewById(rootView, id);
      if (graficoUtilidades == null) {
        break missingId;
      }

      id = R.id.lblGraficoAdvertencia;
      TextView lblGraficoAdvertencia = ViewBindings.findChildViewById(rootView, id);
      if (lblGraficoAdvertencia == null) {
        break missingId;
      }

      id = R.id.lblGraficoCostos;
      TextView lblGraficoCostos = ViewBindings.findChildViewById(rootView, id);
      if (lblGraficoCostos == null) {
        break missingId;
      }

      id = R.id.lblGraficoUtilidad;
      TextView lblGraficoUtilidad = ViewBindings.findChildViewById(rootView, id);
      if (lblGraficoUtilidad == null) {
        break missingId;
      }

      id = R.id.lblGraficoVentas;
      TextView lblGraficoVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblGraficoVentas == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView; another root type throws ClassCastException here.
      return new DialogGraficoUtilidadesBinding((MaterialCardView) rootView, btnCerrarGrafico,
          graficoUtilidades, lblGraficoAdvertencia, lblGraficoCostos, lblGraficoUtilidad,
          lblGraficoVentas);
    }
    // Example: a layout missing lblGraficoCostos passes the first three lookups and breaks out
    // with id set to R.id.lblGraficoCostos. The message then names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
