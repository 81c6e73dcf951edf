/*
 * Binds the views of the activity_grid_ventas2 layout to typed final fields, so callers reach each
 * child without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, which hand the new root to bind, or passes an already inflated root straight to bind.
 * bind looks up every required child by ID in a fixed order and creates the object only when all
 * of them are found. If one is absent it throws a NullPointerException naming the first missing
 * ID. A built instance holds only final references, so its fields never change afterwards.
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
 * Every public field is filled from the same view tree, so the references stay valid only as long
 * as that tree is in use.
 */
public final class ActivityGridVentas2Binding implements ViewBinding {
  /**
   * The inflated root; getRoot hands it to the activity or parent that shows the layout.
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

  @NonNull
  public final ListView listaMisVentas;

  /**
   * This is the root cast to ConstraintLayout, not a separate child, so it is the same object as
   * rootView.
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
   * Private, so bind is the only way to get an instance, and it calls this only after every lookup
   * has returned non-null; that is what makes the NonNull annotations on the fields hold.
   */
  private ActivityGridVentas2Binding(@NonNull ConstraintLayout rootView,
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
   * Returns the same object that bind received, with its static type narrowed to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container; this suits a
   * root that is later passed to setContentView.
   */
  @NonNull
  public static ActivityGridVentas2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityGridVentas2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that match the
    // parent without adding the view yet. Attaching is left to the explicit addView below, so bind
    // always receives the inflated layout root itself.
    View root = inflater.inflate(R.layout.activity_grid_ventas2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that was inflated elsewhere. The root must be a ConstraintLayout, or the casts
   * inside throw ClassCastException once all child lookups succeed.
   */
  @NonNull
  public static ActivityGridVentas2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID it was
    // looking for. Only the final return leaves the block normally, so any code after the block
    // runs only on failure.
    missingId: {
      // id is set before each lookup rather than after it. That way, when the block is left early,
      // id names the exact view that was missing. For example, if btn_cerrar_mis_ventas is absent,
      // the first three lookups succeed and the fourth breaks out with id equal to
      // R.id.btn_cerrar_mis_ventas.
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

      // The root needs no lookup because it is itself the layout's top view. Placing the cast here
      // means a root of the wrong type is only noticed after the preceding lookups succeed.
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

      // Reached only when all twenty child lookups succeeded. The root is passed twice, once as
      // rootView and once as main.
      return new ActivityGridVentas2Binding((ConstraintLayout) rootView, ProgressBarMisVentas,
          barraAccionesVentas, btnBuscarMisVentas, btnCerrarMisVentas, btnGridPedidosNuevo,
          cabeceraListadoVentas, cardFiltrosVentas, cardResumenVentas, contenedorListaVentas,
          contenidoSuperior, layoutSinVentas, lblCantidadMisVentas, lblEstadoMisVentas,
          lblTituloListaMisVentas, lblTotalMisVentas, listaMisVentas, main, switchEstadoMisVentas,
          toolbarMisVentas, txtHistorialMisVentasFecha);
    }
    // Converts the numeric ID left over from the failed lookup into its resource name, in the form
    // package:id/entry. The error then reads as a layout name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
