/*
 * Binds the views of the activity_grid_ventas layout to final typed fields that an activity can
 * read directly. The inflate methods inflate the layout and pass its root to bind, and bind can
 * also be called on a root that is already inflated. bind resolves each required child in a fixed
 * order. Only if every one of them exists does it call the private constructor; otherwise it fails
 * with a NullPointerException that names the first missing ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * The fields are read-only references into a single inflated view tree, and they are set exactly
 * once in the constructor.
 */
public final class ActivityGridVentasBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar ProgressBarMisVentas;

  @NonNull
  public final MaterialCardView barraAccionesVentas;

  @NonNull
  public final MaterialButton btnBuscarMisVentas;

  @NonNull
  public final MaterialButton btnCerrarMisVentas;

  @NonNull
  public final MaterialButton btnGridPedidosNuevo;

  @NonNull
  public final LinearLayout cabeceraListadoVentas;

  @NonNull
  public final MaterialCardView cardFiltrosVentas;

  @NonNull
  public final MaterialCardView cardResumenVentas;

  @NonNull
  public final FrameLayout contenedorListaVentas;

  @NonNull
  public final ConstraintLayout contenidoSuperior;

  @NonNull
  public final LinearLayout layoutSinVentas;

  @NonNull
  public final TextView lblCantidadMisVentas;

  @NonNull
  public final TextView lblEstadoMisVentas;

  @NonNull
  public final TextView lblTituloListaMisVentas;

  @NonNull
  public final TextView lblTotalMisVentas;

  /**
   * The list area; no adapter is set here, so whoever uses the binding has to supply one.
   */
  @NonNull
  public final ListView listaMisVentas;

  /**
   * This is the same object as rootView, published under the root's own ID name.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final SwitchMaterial switchEstadoMisVentas;

  @NonNull
  public final MaterialToolbar toolbarMisVentas;

  @NonNull
  public final TextInputEditText txtHistorialMisVentasFecha;

  /**
   * Only bind calls this, and only with non-null arguments that it has checked.
   */
  private ActivityGridVentasBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar ProgressBarMisVentas, @NonNull MaterialCardView barraAccionesVentas,
      @NonNull MaterialButton btnBuscarMisVentas, @NonNull MaterialButton btnCerrarMisVentas,
      @NonNull MaterialButton btnGridPedidosNuevo, @NonNull LinearLayout cabeceraListadoVentas,
      @NonNull MaterialCardView cardFiltrosVentas, @NonNull MaterialCardView cardResumenVentas,
      @NonNull FrameLayout contenedorListaVentas, @NonNull ConstraintLayout contenidoSuperior,
      @NonNull LinearLayout layoutSinVentas, @NonNull TextView lblCantidadMisVentas,
      @NonNull TextView lblEstadoMisVentas, @NonNull TextView lblTituloListaMisVentas,
      @NonNull TextView lblTotalMisVentas, @NonNull ListView listaMisVentas,
      @NonNull ConstraintLayout main, @NonNull SwitchMaterial switchEstadoMisVentas,
      @NonNull MaterialToolbar toolbarMisVentas,
      @NonNull TextInputEditText txtHistorialMisVentasFecha) {
    this.rootView = rootView;
    this.ProgressBarMisVentas = ProgressBarMisVentas;
    this.barraAccionesVentas = barraAccionesVentas;
    this.btnBuscarMisVentas = btnBuscarMisVentas;
    this.btnCerrarMisVentas = btnCerrarMisVentas;
    this.btnGridPedidosNuevo = btnGridPedidosNuevo;
    this.cabeceraListadoVentas = cabeceraListadoVentas;
    this.cardFiltrosVentas = cardFiltrosVentas;
    this.cardResumenVentas = cardResumenVentas;
    this.contenedorListaVentas = contenedorListaVentas;
    this.contenidoSuperior = contenidoSuperior;
    this.layoutSinVentas = layoutSinVentas;
    this.lblCantidadMisVentas = lblCantidadMisVentas;
    this.lblEstadoMisVentas = lblEstadoMisVentas;
    this.lblTituloListaMisVentas = lblTituloListaMisVentas;
    this.lblTotalMisVentas = lblTotalMisVentas;
    this.listaMisVentas = listaMisVentas;
    this.main = main;
    this.switchEstadoMisVentas = switchEstadoMisVentas;
    this.toolbarMisVentas = toolbarMisVentas;
    this.txtHistorialMisVentasFecha = txtHistorialMisVentasFecha;
  }

  /**
   * Returns the root of the layout, the view that the caller adds to the screen or to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static ActivityGridVentasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true and parent is null, parent.addView throws, so attaching requires a
   * real container.
   */
  @NonNull
  public static ActivityGridVentasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that layout params can be worked out. Attaching happens
    // separately, which keeps root pointing at the inflated layout rather than at the parent.
    View root = inflater.inflate(R.layout.activity_grid_ventas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every listed ID must exist under rootView, and rootView must be a ConstraintLayout. A missing
   * child causes a NullPointerException, and the wrong root type causes a ClassCastException.
   */
  @NonNull
  public static ActivityGridVentasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result from any lookup jumps past the constructor call straight to the
    // error-reporting code below. That code therefore knows which view was missing only through
    // the last value written to id.
    missingId: {
      // The same pattern repeats for every child: store the ID, look it up, and break on null. The
      // lookups run top to bottom, so when several views are absent the error reports only the
      // first of them in this order.
      id = R.id.Progress_Bar_Mis_Ventas;
      ProgressBar ProgressBarMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarMisVentas == null) {
        break missingId;
      }

      id = R.id.barra_acciones_ventas;
      MaterialCardView barraAccionesVentas = ViewBindings.findChildViewById(rootView, id);
      if (barraAccionesVentas == null) {
        break missingId;
      }

      id = R.id.btn_buscar_mis_ventas;
      MaterialButton btnBuscarMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarMisVentas == null) {
        break missingId;
      }

      id = R.id.btn_cerrar_mis_ventas;
      MaterialButton btnCerrarMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarMisVentas == null) {
        break missingId;
      }

      id = R.id.btn_grid_pedidos_nuevo;
      MaterialButton btnGridPedidosNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnGridPedidosNuevo == null) {
        break missingId;
      }

      id = R.id.cabecera_listado_ventas;
      LinearLayout cabeceraListadoVentas = ViewBindings.findChildViewById(rootView, id);
      if (cabeceraListadoVentas == null) {
        break missingId;
      }

      id = R.id.card_filtros_ventas;
      MaterialCardView cardFiltrosVentas = ViewBindings.findChildViewById(rootView, id);
      if (cardFiltrosVentas == null) {
        break missingId;
      }

      id = R.id.card_resumen_ventas;
      MaterialCardView cardResumenVentas = ViewBindings.findChildViewById(rootView, id);
      if (cardResumenVentas == null) {
        break missingId;
      }

      id = R.id.contenedor_lista_ventas;
      FrameLayout contenedorListaVentas = ViewBindings.findChildViewById(rootView, id);
      if (contenedorListaVentas == null) {
        break missingId;
      }

      id = R.id.contenido_superior;
      ConstraintLayout contenidoSuperior = ViewBindings.findChildViewById(rootView, id);
      if (contenidoSuperior == null) {
        break missingId;
      }

      id = R.id.layout_sin_ventas;
      LinearLayout layoutSinVentas = ViewBindings.findChildViewById(rootView, id);
      if (layoutSinVentas == null) {
        break missingId;
      }

      id = R.id.lbl_cantidad_mis_ventas;
      TextView lblCantidadMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadMisVentas == null) {
        break missingId;
      }

      id = R.id.lbl_estado_mis_ventas;
      TextView lblEstadoMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoMisVentas == null) {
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

      // The root is taken by cast rather than by lookup. A non-ConstraintLayout root therefore
      // throws here, but only if no earlier child was missing.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.switch_estado_mis_ventas;
      SwitchMaterial switchEstadoMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (switchEstadoMisVentas == null) {
        break missingId;
      }

      id = R.id.toolbar_mis_ventas;
      MaterialToolbar toolbarMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMisVentas == null) {
        break missingId;
      }

      id = R.id.txt_historial_mis_ventas_fecha;
      TextInputEditText txtHistorialMisVentasFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtHistorialMisVentasFecha == null) {
        break missingId;
      }

      // Runs only after the last lookup has succeeded, and the root object fills both the rootView
      // and the main parameters.
      return new ActivityGridVentasBinding((ConstraintLayout) rootView, ProgressBarMisVentas,
          barraAccionesVentas, btnBuscarMisVentas, btnCerrarMisVentas, btnGridPedidosNuevo,
          cabeceraListadoVentas, cardFiltrosVentas, cardResumenVentas, contenedorListaVentas,
          contenidoSuperior, layoutSinVentas, lblCantidadMisVentas, lblEstadoMisVentas,
          lblTituloListaMisVentas, lblTotalMisVentas, listaMisVentas, main, switchEstadoMisVentas,
          toolbarMisVentas, txtHistorialMisVentasFecha);
    }
    // getResourceName turns the ID still held in id into a readable name. For example, if
    // lista_mis_ventas was missing, the message ends with package:id/lista_mis_ventas.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
