/*
 * Connects the activity_buscador_funcionarios_marcaciones layout to typed references: a close
 * MaterialButton, a ProgressBar, a RecyclerView, a search EditText and two text views. inflate
 * produces the tree from that layout and passes it to bind. bind finds the six views in a fixed
 * order, returns a binding only when all of them exist, and otherwise throws naming the first
 * missing ID. The root is a LinearLayout, and bind's cast depends on the layout's top element
 * being one.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

public final class ActivityBuscadorFuncionariosMarcacionesBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCerrarBuscadorFuncionariosMarcaciones;

  @NonNull
  public final ProgressBar progressBuscadorFuncionariosMarcaciones;

  @NonNull
  public final RecyclerView recyclerBuscadorFuncionariosMarcaciones;

  @NonNull
  public final EditText txtBuscarFuncionarioMarcaciones;

  @NonNull
  public final TextView txtCantidadBuscadorFuncionariosMarcaciones;

  @NonNull
  public final TextView txtEstadoBuscadorFuncionariosMarcaciones;

  /**
   * Private, so instances are built only by bind after all six lookups have returned non-null
   * views.
   */
  private ActivityBuscadorFuncionariosMarcacionesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCerrarBuscadorFuncionariosMarcaciones,
      @NonNull ProgressBar progressBuscadorFuncionariosMarcaciones,
      @NonNull RecyclerView recyclerBuscadorFuncionariosMarcaciones,
      @NonNull EditText txtBuscarFuncionarioMarcaciones,
      @NonNull TextView txtCantidadBuscadorFuncionariosMarcaciones,
      @NonNull TextView txtEstadoBuscadorFuncionariosMarcaciones) {
    this.rootView = rootView;
    this.btnCerrarBuscadorFuncionariosMarcaciones = btnCerrarBuscadorFuncionariosMarcaciones;
    this.progressBuscadorFuncionariosMarcaciones = progressBuscadorFuncionariosMarcaciones;
    this.recyclerBuscadorFuncionariosMarcaciones = recyclerBuscadorFuncionariosMarcaciones;
    this.txtBuscarFuncionarioMarcaciones = txtBuscarFuncionarioMarcaciones;
    this.txtCantidadBuscadorFuncionariosMarcaciones = txtCantidadBuscadorFuncionariosMarcaciones;
    this.txtEstadoBuscadorFuncionariosMarcaciones = txtEstadoBuscadorFuncionariosMarcaciones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuscadorFuncionariosMarcacionesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller is responsible for placing the
    // returned root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuscadorFuncionariosMarcacionesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. False makes the inflater return the layout's
    // root, which bind expects, instead of the parent, and attaching is left to addView below.
    View root = inflater.inflate(R.layout.activity_buscador_funcionarios_marcaciones, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuscadorFuncionariosMarcacionesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, after a break, it still names the view that
    // failed; lookups after the failing one are skipped.
    missingId: {
      id = R.id.btnCerrarBuscadorFuncionariosMarcaciones;
      MaterialButton btnCerrarBuscadorFuncionariosMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarBuscadorFuncionariosMarcaciones == null) {
        break missingId;
      }

      id = R.id.progressBuscadorFuncionariosMarcaciones;
      ProgressBar progressBuscadorFuncionariosMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (progressBuscadorFuncionariosMarcaciones == null) {
        break missingId;
      }

      id = R.id.recyclerBuscadorFuncionariosMarcaciones;
      // The assignment casts the found view to RecyclerView, so a view with this ID of another
      // type throws ClassCastException before the null check runs.
      RecyclerView recyclerBuscadorFuncionariosMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBuscadorFuncionariosMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtBuscarFuncionarioMarcaciones;
      EditText txtBuscarFuncionarioMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtBuscarFuncionarioMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtCantidadBuscadorFuncionariosMarcaciones;
      TextView txtCantidadBuscadorFuncionariosMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidadBuscadorFuncionariosMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtEstadoBuscadorFuncionariosMarcaciones;
      TextView txtEstadoBuscadorFuncionariosMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoBuscadorFuncionariosMarcaciones == null) {
        break missingId;
      }

      // Reached only when all six views were found; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityBuscadorFuncionariosMarcacionesBinding((LinearLayout) rootView,
          btnCerrarBuscadorFuncionariosMarcaciones, progressBuscadorFuncionariosMarcaciones,
          recyclerBuscadorFuncionariosMarcaciones, txtBuscarFuncionarioMarcaciones,
          txtCantidadBuscadorFuncionariosMarcaciones, txtEstadoBuscadorFuncionariosMarcaciones);
    }
    // Example: if only txtBuscarFuncionarioMarcaciones is absent, the first three lookups succeed,
    // id holds its ID at the break, and the message ends with
    // package:id/txtBuscarFuncionarioMarcaciones.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
