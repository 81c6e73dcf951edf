/*
 * Binds the activity_pedidos_preparacion layout, whose root is a LinearLayout, to typed fields for
 * its buttons, list, progress bar, spinner and two text views. inflate builds the tree and passes
 * it to bind, which can also take a tree built elsewhere. bind looks up all nine children in order
 * and either returns a full binding or throws. So code holding an instance can use every field
 * without null checks.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityPedidosPreparacionBinding implements ViewBinding {
  /**
   * Typed as a LinearLayout, unlike the ConstraintLayout roots of the other bindings. getRoot
   * therefore returns a LinearLayout, and bind requires the root to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBuscar;

  @NonNull
  public final Button btnCerrar;

  @NonNull
  public final Button btnDesde;

  @NonNull
  public final Button btnHasta;

  @NonNull
  public final ListView listaPedidos;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Spinner spFiltroEstado;

  @NonNull
  public final TextView txtCantidad;

  @NonNull
  public final TextView txtTitulo;

  /**
   * Called only from bind, once all nine views have been found.
   */
  private ActivityPedidosPreparacionBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBuscar, @NonNull Button btnCerrar, @NonNull Button btnDesde,
      @NonNull Button btnHasta, @NonNull ListView listaPedidos, @NonNull ProgressBar progress,
      @NonNull Spinner spFiltroEstado, @NonNull TextView txtCantidad, @NonNull TextView txtTitulo) {
    this.rootView = rootView;
    this.btnBuscar = btnBuscar;
    this.btnCerrar = btnCerrar;
    this.btnDesde = btnDesde;
    this.btnHasta = btnHasta;
    this.listaPedidos = listaPedidos;
    this.progress = progress;
    this.spFiltroEstado = spFiltroEstado;
    this.txtCantidad = txtCantidad;
    this.txtTitulo = txtTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent and no attaching.
   */
  @NonNull
  public static ActivityPedidosPreparacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosPreparacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout root instead of parent. Parent, when
    // given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_pedidos_preparacion, parent, false);
    // When this is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosPreparacionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup leaves the block with id unchanged. For example, if spFiltroEstado is
    // missing, btnBuscar through progress are found, id stays R.id.spFiltroEstado, and txtCantidad
    // and txtTitulo are never looked up.
    missingId: {
      id = R.id.btnBuscar;
      Button btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      Button btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnDesde;
      Button btnDesde = ViewBindings.findChildViewById(rootView, id);
      if (btnDesde == null) {
        break missingId;
      }

      id = R.id.btnHasta;
      Button btnHasta = ViewBindings.findChildViewById(rootView, id);
      if (btnHasta == null) {
        break missingId;
      }

      id = R.id.listaPedidos;
      ListView listaPedidos = ViewBindings.findChildViewById(rootView, id);
      if (listaPedidos == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.spFiltroEstado;
      Spinner spFiltroEstado = ViewBindings.findChildViewById(rootView, id);
      if (spFiltroEstado == null) {
        break missingId;
      }

      id = R.id.txtCantidad;
      TextView txtCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidad == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityPedidosPreparacionBinding((LinearLayout) rootView, btnBuscar, btnCerrar,
          btnDesde, btnHasta, listaPedidos, progress, spFiltroEstado, txtCantidad, txtTitulo);
    }
    // Converts the id into its package:id/name form, so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
