/*
 * Wraps the inflated activity_grid_historial_de_ventas layout and exposes fourteen of its views as
 * typed final fields, plus the root through getRoot(). Both inflate overloads funnel into bind.
 * bind is the only caller of the private constructor: it looks up each view by its R.id, casts the
 * root to ConstraintLayout and hands everything to the constructor. Callers may also call bind
 * directly on a view tree they inflated themselves. A missing view aborts binding with a
 * NullPointerException naming the resource, so a mismatch between layout and binding surfaces when
 * the binding is created rather than on first use.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityGridHistorialDeVentasBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot(); in this class it
   * is the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar ProgressBarMisVentas;

  @NonNull
  public final Button btnBuscarMisVentas;

  @NonNull
  public final Button btnCerrarGridPedidos;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView lblTituloListaMisVentas;

  @NonNull
  public final TextView lblTotalMisVentas;

  @NonNull
  public final ListView listaMisVentas;

  /**
   * Refers to the same ConstraintLayout as rootView, because bind casts the root for it instead of
   * searching the root's children.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final Switch switchEstadoMisVentas;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView8Hasta;

  @NonNull
  public final EditText txtHistorialMisVentasFecha;

  @NonNull
  public final EditText txtHistorialMisVentasFechaHasta;

  /**
   * Only reached from bind after every lookup succeeded, so each field is non-null as annotated;
   * the parameters are stored as given, with no further checks.
   */
  private ActivityGridHistorialDeVentasBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar ProgressBarMisVentas, @NonNull Button btnBuscarMisVentas,
      @NonNull Button btnCerrarGridPedidos, @NonNull LinearLayout buttonLayout,
      @NonNull TextView lblTituloListaMisVentas, @NonNull TextView lblTotalMisVentas,
      @NonNull ListView listaMisVentas, @NonNull ConstraintLayout main,
      @NonNull Switch switchEstadoMisVentas, @NonNull TextView textView11,
      @NonNull TextView textView8, @NonNull TextView textView8Hasta,
      @NonNull EditText txtHistorialMisVentasFecha, @NonNull EditText txtHistorialMisVentasFechaHasta) {
    this.rootView = rootView;
    this.ProgressBarMisVentas = ProgressBarMisVentas;
    this.btnBuscarMisVentas = btnBuscarMisVentas;
    this.btnCerrarGridPedidos = btnCerrarGridPedidos;
    this.buttonLayout = buttonLayout;
    this.lblTituloListaMisVentas = lblTituloListaMisVentas;
    this.lblTotalMisVentas = lblTotalMisVentas;
    this.listaMisVentas = listaMisVentas;
    this.main = main;
    this.switchEstadoMisVentas = switchEstadoMisVentas;
    this.textView11 = textView11;
    this.textView8 = textView8;
    this.textView8Hasta = textView8Hasta;
    this.txtHistorialMisVentasFecha = txtHistorialMisVentasFecha;
    this.txtHistorialMisVentasFechaHasta = txtHistorialMisVentasFechaHasta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters generated from a container and
   * is returned detached; the caller decides where it goes, for example by passing getRoot() to
   * setContentView.
   */
  @NonNull
  public static ActivityGridHistorialDeVentasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridHistorialDeVentasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater from attaching, so the returned view is the layout's own
    // root; parent, when given, still supplies its layout parameters, and attachment is done
    // explicitly below.
    View root = inflater.inflate(R.layout.activity_grid_historial_de_ventas, parent, false);
    // A true flag with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridHistorialDeVentasBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each break skips the return at the end of the block, so control reaches the code after the
    // block only on a failed lookup, with id left at the ID just searched.
    missingId: {
      id = R.id.Progress_Bar_Mis_Ventas;
      ProgressBar ProgressBarMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarMisVentas == null) {
        break missingId;
      }

      id = R.id.btn_buscar_mis_ventas;
      Button btnBuscarMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarMisVentas == null) {
        break missingId;
      }

      id = R.id.btn_cerrar_grid_pedidos;
      Button btnCerrarGridPedidos = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarGridPedidos == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.lbl_titulo_lista_mis_ventas;
      TextView lblTituloListaMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloListaMisVentas == null) {
        break missingId;
      }

      id = R.id.lbl_total_mis_ventas;
      TextView lblTotalMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalMisVentas == null) {
        break missingId;
      }

      id = R.id.lista_mis_ventas;
      ListView listaMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (listaMisVentas == null) {
        break missingId;
      }

      // Cast rather than looked up, because findChildViewById searches only the root's children; a
      // root that is not a ConstraintLayout fails here with ClassCastException before the
      // remaining lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.switch_estado_mis_ventas;
      Switch switchEstadoMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (switchEstadoMisVentas == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView8_hasta;
      TextView textView8Hasta = ViewBindings.findChildViewById(rootView, id);
      if (textView8Hasta == null) {
        break missingId;
      }

      id = R.id.txt_historial_mis_ventas_fecha;
      EditText txtHistorialMisVentasFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtHistorialMisVentasFecha == null) {
        break missingId;
      }

      id = R.id.txt_historial_mis_ventas_fecha_hasta;
      EditText txtHistorialMisVentasFechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (txtHistorialMisVentasFechaHasta == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as main.
      return new ActivityGridHistorialDeVentasBinding((ConstraintLayout) rootView,
          ProgressBarMisVentas, btnBuscarMisVentas, btnCerrarGridPedidos, buttonLayout,
          lblTituloListaMisVentas, lblTotalMisVentas, listaMisVentas, main,
          switchEstadoMisVentas, textView11, textView8, textView8Hasta,
          txtHistorialMisVentasFecha, txtHistorialMisVentasFechaHasta);
    }
    // getResourceName gives the full package:type/entry name, for example
    // com.ixteria.samm7:id/lista_mis_ventas when that lookup failed; an id unknown to the
    // resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
