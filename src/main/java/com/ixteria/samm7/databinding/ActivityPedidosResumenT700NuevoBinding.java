/*
 * Binds the views of the layout activity_pedidos_resumen_t700_nuevo to typed, non-null public
 * fields. Callers get an instance from one of the inflate methods, which build the view tree and
 * pass it to bind, or from bind directly when the tree already exists. bind resolves every
 * required id under the root in a fixed order and only then calls the private constructor, so an
 * object never exists with a view missing. The object holds the root ConstraintLayout plus sixteen
 * public view fields, one of which is the root itself, and none of them change after construction.
 * If any id is absent, bind throws a NullPointerException that names the first missing id.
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
import com.ixteria.samm7.R;

public final class ActivityPedidosResumenT700NuevoBinding implements ViewBinding {
  /**
   * Same object as rootPedidosResumen, because bind passes the root view for both constructor
   * arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraDeProgresoPedidoResumen;

  @NonNull
  public final MaterialButton btnCerrarPedidoResumen;

  @NonNull
  public final MaterialButton btnComentariosPedidoResumen;

  @NonNull
  public final MaterialButton btnCompartirPdfPedidoResumen;

  @NonNull
  public final MaterialButton btnGenerarPedidoResumen;

  @NonNull
  public final LinearLayout cardPedidoResumenCliente;

  @NonNull
  public final TextView lblPedidoResumenImporteTotal;

  @NonNull
  public final ListView listaDetallesPedidoResumen;

  @NonNull
  public final FrameLayout loadingOverlayPedidoResumen;

  @NonNull
  public final LinearLayout panelBotonesPedidoResumen;

  @NonNull
  public final LinearLayout panelTotalPedidoResumen;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot refer
   * to one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootPedidosResumen;

  @NonNull
  public final MaterialToolbar toolbarPedidosResumen;

  @NonNull
  public final TextView txtPedidoResumenCantidadItems;

  @NonNull
  public final TextView txtPedidoResumenCliente;

  @NonNull
  public final TextView txtPedidoResumenTituloCliente;

  /**
   * Private, so instances come only from bind after every view has been found; the constructor
   * only stores references and checks nothing.
   */
  private ActivityPedidosResumenT700NuevoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoPedidoResumen,
      @NonNull MaterialButton btnCerrarPedidoResumen,
      @NonNull MaterialButton btnComentariosPedidoResumen,
      @NonNull MaterialButton btnCompartirPdfPedidoResumen,
      @NonNull MaterialButton btnGenerarPedidoResumen,
      @NonNull LinearLayout cardPedidoResumenCliente,
      @NonNull TextView lblPedidoResumenImporteTotal,
      @NonNull ListView listaDetallesPedidoResumen,
      @NonNull FrameLayout loadingOverlayPedidoResumen,
      @NonNull LinearLayout panelBotonesPedidoResumen,
      @NonNull LinearLayout panelTotalPedidoResumen, @NonNull ConstraintLayout rootPedidosResumen,
      @NonNull MaterialToolbar toolbarPedidosResumen,
      @NonNull TextView txtPedidoResumenCantidadItems, @NonNull TextView txtPedidoResumenCliente,
      @NonNull TextView txtPedidoResumenTituloCliente) {
    this.rootView = rootView;
    this.BarraDeProgresoPedidoResumen = BarraDeProgresoPedidoResumen;
    this.btnCerrarPedidoResumen = btnCerrarPedidoResumen;
    this.btnComentariosPedidoResumen = btnComentariosPedidoResumen;
    this.btnCompartirPdfPedidoResumen = btnCompartirPdfPedidoResumen;
    this.btnGenerarPedidoResumen = btnGenerarPedidoResumen;
    this.cardPedidoResumenCliente = cardPedidoResumenCliente;
    this.lblPedidoResumenImporteTotal = lblPedidoResumenImporteTotal;
    this.listaDetallesPedidoResumen = listaDetallesPedidoResumen;
    this.loadingOverlayPedidoResumen = loadingOverlayPedidoResumen;
    this.panelBotonesPedidoResumen = panelBotonesPedidoResumen;
    this.panelTotalPedidoResumen = panelTotalPedidoResumen;
    this.rootPedidosResumen = rootPedidosResumen;
    this.toolbarPedidosResumen = toolbarPedidosResumen;
    this.txtPedidoResumenCantidadItems = txtPedidoResumenCantidadItems;
    this.txtPedidoResumenCliente = txtPedidoResumenCliente;
    this.txtPedidoResumenTituloCliente = txtPedidoResumenTituloCliente;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPedidosResumenT700NuevoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosResumenT700NuevoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the parent only supplies layout parameters; attaching
    // it would make LayoutInflater return the parent instead of the layout's own root, and bind
    // needs that root.
    View root = inflater.inflate(R.layout.activity_pedidos_resumen_t700_nuevo, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // a NullPointerException.
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosResumenT700NuevoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Only the earliest missing view in this lookup order is reported. For example, if both the
    // card and the toolbar are absent, the error names cardPedidoResumenCliente, because it is
    // checked before toolbarPedidosResumen.
    missingId: {
      id = R.id.BarraDeProgresoPedidoResumen;
      ProgressBar BarraDeProgresoPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoPedidoResumen == null) {
        break missingId;
      }

      // This resource id, like those for the ImporteTotal label and the detail list below, uses
      // underscores that the field name drops; the lookup goes by the resource id, not by the
      // field name.
      id = R.id.btn_CerrarPedidoResumen;
      MaterialButton btnCerrarPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPedidoResumen == null) {
        break missingId;
      }

      id = R.id.btn_ComentariosPedidoResumen;
      MaterialButton btnComentariosPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (btnComentariosPedidoResumen == null) {
        break missingId;
      }

      id = R.id.btn_CompartirPdfPedidoResumen;
      MaterialButton btnCompartirPdfPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirPdfPedidoResumen == null) {
        break missingId;
      }

      id = R.id.btn_GenerarPedidoResumen;
      MaterialButton btnGenerarPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerarPedidoResumen == null) {
        break missingId;
      }

      id = R.id.cardPedidoResumenCliente;
      LinearLayout cardPedidoResumenCliente = ViewBindings.findChildViewById(rootView, id);
      if (cardPedidoResumenCliente == null) {
        break missingId;
      }

      id = R.id.lbl_PedidoResumen_ImporteTotal;
      TextView lblPedidoResumenImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblPedidoResumenImporteTotal == null) {
        break missingId;
      }

      id = R.id.lista_detalles_pedido_resumen;
      ListView listaDetallesPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesPedidoResumen == null) {
        break missingId;
      }

      id = R.id.loadingOverlayPedidoResumen;
      FrameLayout loadingOverlayPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayPedidoResumen == null) {
        break missingId;
      }

      id = R.id.panelBotonesPedidoResumen;
      LinearLayout panelBotonesPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (panelBotonesPedidoResumen == null) {
        break missingId;
      }

      id = R.id.panelTotalPedidoResumen;
      LinearLayout panelTotalPedidoResumen = ViewBindings.findChildViewById(rootView, id);
      if (panelTotalPedidoResumen == null) {
        break missingId;
      }

      // The root is used here instead of a lookup. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout, and that happens only after all earlier lookups
      // have succeeded.
      ConstraintLayout rootPedidosResumen = (ConstraintLayout) rootView;

      id = R.id.toolbarPedidosResumen;
      MaterialToolbar toolbarPedidosResumen = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPedidosResumen == null) {
        break missingId;
      }

      id = R.id.txtPedidoResumenCantidadItems;
      TextView txtPedidoResumenCantidadItems = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoResumenCantidadItems == null) {
        break missingId;
      }

      id = R.id.txtPedidoResumenCliente;
      TextView txtPedidoResumenCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoResumenCliente == null) {
        break missingId;
      }

      id = R.id.txtPedidoResumenTituloCliente;
      TextView txtPedidoResumenTituloCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtPedidoResumenTituloCliente == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all arguments passed to the constructor are
      // non-null.
      return new ActivityPedidosResumenT700NuevoBinding((ConstraintLayout) rootView,
          BarraDeProgresoPedidoResumen, btnCerrarPedidoResumen, btnComentariosPedidoResumen,
          btnCompartirPdfPedidoResumen, btnGenerarPedidoResumen, cardPedidoResumenCliente,
          lblPedidoResumenImporteTotal, listaDetallesPedidoResumen, loadingOverlayPedidoResumen,
          panelBotonesPedidoResumen, panelTotalPedidoResumen, rootPedidosResumen,
          toolbarPedidosResumen, txtPedidoResumenCantidadItems, txtPedidoResumenCliente,
          txtPedidoResumenTituloCliente);
    }
    // getResourceName turns the stored numeric id into a package:type/entry name, so a missing
    // client text view gives a message ending in id/txtPedidoResumenCliente.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
