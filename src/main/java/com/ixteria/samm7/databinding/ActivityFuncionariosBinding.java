/*
 * Gives typed access to the six required views of the activity_funcionarios layout under a
 * LinearLayout root. The inflate methods create the tree and pass its root to bind. bind checks
 * each id in turn and stops at the first one missing, raising an exception that carries that id's
 * resource name. Only when all six are found does it return an instance, so every field of a built
 * instance is non-null.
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

public final class ActivityFuncionariosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActualizar;

  @NonNull
  public final MaterialButton btnNuevo;

  @NonNull
  public final EditText edtBuscar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerFuncionarios;

  @NonNull
  public final TextView txtVacio;

  private ActivityFuncionariosBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActualizar, @NonNull MaterialButton btnNuevo,
      @NonNull EditText edtBuscar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerFuncionarios, @NonNull TextView txtVacio) {
    this.rootView = rootView;
    this.btnActualizar = btnActualizar;
    this.btnNuevo = btnNuevo;
    this.edtBuscar = edtBuscar;
    this.progressBar = progressBar;
    this.recyclerFuncionarios = recyclerFuncionarios;
    this.txtVacio = txtVacio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFuncionariosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFuncionariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this layout's root instead of the parent, which is
    // what bind must search; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_funcionarios, parent, false);
    // Needs a non-null parent when true, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFuncionariosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives a single exit for all failed lookups: each break skips the return
    // and falls through to the throw, with id still set to the id that failed.
    missingId: {
      id = R.id.btnActualizar;
      MaterialButton btnActualizar = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizar == null) {
        break missingId;
      }

      id = R.id.btnNuevo;
      MaterialButton btnNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevo == null) {
        break missingId;
      }

      id = R.id.edtBuscar;
      EditText edtBuscar = ViewBindings.findChildViewById(rootView, id);
      if (edtBuscar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerFuncionarios;
      // A RecyclerView is looked up like any other view here; its adapter and layout manager are
      // left for the caller to set.
      RecyclerView recyclerFuncionarios = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFuncionarios == null) {
        break missingId;
      }

      id = R.id.txtVacio;
      TextView txtVacio = ViewBindings.findChildViewById(rootView, id);
      if (txtVacio == null) {
        break missingId;
      }

      // Reached only if all six lookups succeed; a root that is not a LinearLayout fails with
      // ClassCastException here.
      return new ActivityFuncionariosBinding((LinearLayout) rootView, btnActualizar, btnNuevo,
          edtBuscar, progressBar, recyclerFuncionarios, txtVacio);
    }
    // With edtBuscar missing, for example, the message names edtBuscar's full resource name and no
    // later lookup is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
