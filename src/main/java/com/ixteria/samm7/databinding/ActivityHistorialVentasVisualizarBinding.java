/*
 * Gives typed access to the views of the activity_historial_ventas_visualizar layout. inflate
 * builds the view tree and passes its root to bind. bind looks up six child views by id and hands
 * them, with the root, to the private constructor. A holder is only created once all six views are
 * found, so every field is non-null; a missing view makes bind throw rather than return a partial
 * object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Instances come only from inflate or bind, as the constructor is private.
 */
public final class ActivityHistorialVentasVisualizarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraDeProgresoHistorialVentasVisualizar;

  @NonNull
  public final Button btnHISTORIALVentaHVCERRAR;

  @NonNull
  public final Button btnRegistrarVentaHVABRIR;

  @NonNull
  public final TextView lblHVABRIRImporteTotal;

  @NonNull
  public final ListView listaDetallesVentaHVABRIR;

  @NonNull
  public final TextView textView42HVABRIR;

  private ActivityHistorialVentasVisualizarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoHistorialVentasVisualizar,
      @NonNull Button btnHISTORIALVentaHVCERRAR, @NonNull Button btnRegistrarVentaHVABRIR,
      @NonNull TextView lblHVABRIRImporteTotal, @NonNull ListView listaDetallesVentaHVABRIR,
      @NonNull TextView textView42HVABRIR) {
    this.rootView = rootView;
    this.BarraDeProgresoHistorialVentasVisualizar = BarraDeProgresoHistorialVentasVisualizar;
    this.btnHISTORIALVentaHVCERRAR = btnHISTORIALVentaHVCERRAR;
    this.btnRegistrarVentaHVABRIR = btnRegistrarVentaHVABRIR;
    this.lblHVABRIRImporteTotal = lblHVABRIRImporteTotal;
    this.listaDetallesVentaHVABRIR = listaDetallesVentaHVABRIR;
    this.textView42HVABRIR = textView42HVABRIR;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistorialVentasVisualizarBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistorialVentasVisualizarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. attachToParent is fixed to
    // false so the call returns the layout's own root, not the parent, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_historial_ventas_visualizar, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistorialVentasVisualizarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the id of the view that
      // was not found.
      id = R.id.BarraDeProgresoHistorialVentasVisualizar;
      ProgressBar BarraDeProgresoHistorialVentasVisualizar = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoHistorialVentasVisualizar == null) {
        break missingId;
      }

      id = R.id.btn_HISTORIALVenta_HV_CERRAR;
      Button btnHISTORIALVentaHVCERRAR = ViewBindings.findChildViewById(rootView, id);
      if (btnHISTORIALVentaHVCERRAR == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVenta_HV_ABRIR;
      Button btnRegistrarVentaHVABRIR = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaHVABRIR == null) {
        break missingId;
      }

      id = R.id.lbl_HV_ABRIR_ImporteTotal;
      TextView lblHVABRIRImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblHVABRIRImporteTotal == null) {
        break missingId;
      }

      id = R.id.lista_detalles_venta_HV_ABRIR;
      ListView listaDetallesVentaHVABRIR = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesVentaHVABRIR == null) {
        break missingId;
      }

      id = R.id.textView42_HV_ABRIR;
      TextView textView42HVABRIR = ViewBindings.findChildViewById(rootView, id);
      if (textView42HVABRIR == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast fails with ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityHistorialVentasVisualizarBinding((ConstraintLayout) rootView,
          BarraDeProgresoHistorialVentasVisualizar, btnHISTORIALVentaHVCERRAR,
          btnRegistrarVentaHVABRIR, lblHVABRIRImporteTotal, listaDetallesVentaHVABRIR,
          textView42HVABRIR);
    }
    // Only the first missing view in lookup order is reported. If both the progress bar and the
    // close button are absent, the message names the progress bar's resource and the later lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
