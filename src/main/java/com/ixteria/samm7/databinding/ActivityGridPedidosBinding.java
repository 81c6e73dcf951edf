/*
 * Binds the views of the activity_grid_pedidos layout to typed final fields so callers reach them
 * without their own lookups. A caller either uses inflate, which builds the view tree from that
 * layout and passes its root to bind, or calls bind directly on a tree it already has. bind looks
 * up each required id in a fixed order and builds the object only when every one is found. The
 * first missing id aborts with an exception naming it. Once built, the binding keeps no further
 * state, and getRoot hands back the tree's top ConstraintLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityGridPedidosBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind passes the same cast root for this field and
   * for main, so both hold one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar ProgressBarPedidos;

  @NonNull
  public final LinearLayout barTotalPedidos;

  @NonNull
  public final Button btnBuscarMisPedidos;

  @NonNull
  public final Button btnCerrarGridPedidos;

  @NonNull
  public final Button btnGridPedidosNuevo;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialCardView cardFiltroPedidos;

  @NonNull
  public final MaterialCardView cardListaPedidos;

  @NonNull
  public final FloatingActionButton floatingActionButton3;

  @NonNull
  public final TextView lblTituloListaPedidos;

  @NonNull
  public final TextView lblTotalMisPedidos;

  @NonNull
  public final ListView listaMispedidos;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it is always the same object
   * as rootView.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextInputLayout tilFechaPedidos;

  @NonNull
  public final MaterialToolbar toolbarPedidos;

  @NonNull
  public final TextInputEditText txtHistorialPedidosFecha;

  /**
   * Private so that instances come only from bind, which reaches this call only after every lookup
   * has returned a non-null view.
   */
  private ActivityGridPedidosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar ProgressBarPedidos, @NonNull LinearLayout barTotalPedidos,
      @NonNull Button btnBuscarMisPedidos, @NonNull Button btnCerrarGridPedidos,
      @NonNull Button btnGridPedidosNuevo, @NonNull LinearLayout buttonLayout,
      @NonNull MaterialCardView cardFiltroPedidos, @NonNull MaterialCardView cardListaPedidos,
      @NonNull FloatingActionButton floatingActionButton3,
      @NonNull TextView lblTituloListaPedidos, @NonNull TextView lblTotalMisPedidos,
      @NonNull ListView listaMispedidos, @NonNull ConstraintLayout main,
      @NonNull TextView textView11, @NonNull TextView textView8,
      @NonNull TextInputLayout tilFechaPedidos, @NonNull MaterialToolbar toolbarPedidos,
      @NonNull TextInputEditText txtHistorialPedidosFecha) {
    this.rootView = rootView;
    this.ProgressBarPedidos = ProgressBarPedidos;
    this.barTotalPedidos = barTotalPedidos;
    this.btnBuscarMisPedidos = btnBuscarMisPedidos;
    this.btnCerrarGridPedidos = btnCerrarGridPedidos;
    this.btnGridPedidosNuevo = btnGridPedidosNuevo;
    this.buttonLayout = buttonLayout;
    this.cardFiltroPedidos = cardFiltroPedidos;
    this.cardListaPedidos = cardListaPedidos;
    this.floatingActionButton3 = floatingActionButton3;
    this.lblTituloListaPedidos = lblTituloListaPedidos;
    this.lblTotalMisPedidos = lblTotalMisPedidos;
    this.listaMispedidos = listaMispedidos;
    this.main = main;
    this.textView11 = textView11;
    this.textView8 = textView8;
    this.tilFechaPedidos = tilFechaPedidos;
    this.toolbarPedidos = toolbarPedidos;
    this.txtHistorialPedidosFecha = txtHistorialPedidosFecha;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridPedidosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridPedidosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false keeps
    // the inflater from attaching; attaching happens below only on request.
    View root = inflater.inflate(R.layout.activity_grid_pedidos, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // Every inflate path ends here, so a layout lacking any required id fails exactly as a direct
    // bind call would.
    return bind(root);
  }

  @NonNull
  public static ActivityGridPedidosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each failed lookup breaks to the code after the block, skipping the
    // constructor; reaching the return means all lookups succeeded.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id that failed; if
      // btn_cerrar_grid_pedidos is absent, the first three lookups pass and id is left at
      // R.id.btn_cerrar_grid_pedidos.
      id = R.id.Progress_Bar_Pedidos;
      ProgressBar ProgressBarPedidos = ViewBindings.findChildViewById(rootView, id);
      if (ProgressBarPedidos == null) {
        break missingId;
      }

      id = R.id.barTotalPedidos;
      LinearLayout barTotalPedidos = ViewBindings.findChildViewById(rootView, id);
      if (barTotalPedidos == null) {
        break missingId;
      }

      id = R.id.btn_buscar_mis_pedidos;
      Button btnBuscarMisPedidos = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarMisPedidos == null) {
        break missingId;
      }

      id = R.id.btn_cerrar_grid_pedidos;
      Button btnCerrarGridPedidos = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarGridPedidos == null) {
        break missingId;
      }

      id = R.id.btn_grid_pedidos_nuevo;
      Button btnGridPedidosNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnGridPedidosNuevo == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cardFiltroPedidos;
      MaterialCardView cardFiltroPedidos = ViewBindings.findChildViewById(rootView, id);
      if (cardFiltroPedidos == null) {
        break missingId;
      }

      id = R.id.cardListaPedidos;
      MaterialCardView cardListaPedidos = ViewBindings.findChildViewById(rootView, id);
      if (cardListaPedidos == null) {
        break missingId;
      }

      id = R.id.floatingActionButton3;
      FloatingActionButton floatingActionButton3 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton3 == null) {
        break missingId;
      }

      id = R.id.lbl_titulo_lista_pedidos;
      TextView lblTituloListaPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloListaPedidos == null) {
        break missingId;
      }

      id = R.id.lbl_total_mis_pedidos;
      TextView lblTotalMisPedidos = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalMisPedidos == null) {
        break missingId;
      }

      id = R.id.lista_mispedidos;
      ListView listaMispedidos = ViewBindings.findChildViewById(rootView, id);
      if (listaMispedidos == null) {
        break missingId;
      }

      // Cast rather than found, so the root itself must be a ConstraintLayout; otherwise this
      // throws ClassCastException and the remaining lookups never run.
      ConstraintLayout main = (ConstraintLayout) rootView;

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

      id = R.id.tilFechaPedidos;
      TextInputLayout tilFechaPedidos = ViewBindings.findChildViewById(rootView, id);
      if (tilFechaPedidos == null) {
        break missingId;
      }

      id = R.id.toolbarPedidos;
      MaterialToolbar toolbarPedidos = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPedidos == null) {
        break missingId;
      }

      id = R.id.txt_historial_pedidos_fecha;
      TextInputEditText txtHistorialPedidosFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtHistorialPedidosFecha == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups found their views; the root is cast again here
      // and fills rootView, while main carries the same object.
      return new ActivityGridPedidosBinding((ConstraintLayout) rootView, ProgressBarPedidos,
          barTotalPedidos, btnBuscarMisPedidos, btnCerrarGridPedidos, btnGridPedidosNuevo,
          buttonLayout, cardFiltroPedidos, cardListaPedidos, floatingActionButton3,
          lblTituloListaPedidos, lblTotalMisPedidos, listaMispedidos, main, textView11, textView8,
          tilFechaPedidos, toolbarPedidos, txtHistorialPedidosFecha);
    }
    // Converts the failing numeric id to its full resource name, in package:id/entry form, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported; views after it are never checked, so
    // several missing views surface one at a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
