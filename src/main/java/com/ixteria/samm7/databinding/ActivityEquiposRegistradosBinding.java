/*
 * Gives typed access to the views of layout activity_equipos_registrados, whose root is a
 * LinearLayout. inflate builds the tree and calls bind. bind finds seven child views in field
 * order and throws on the first one missing; otherwise it passes all seven, with the root, to the
 * private constructor.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Only bind creates instances; every public field is final and non-null once construction
 * finishes.
 */
public final class ActivityEquiposRegistradosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBuscar;

  @NonNull
  public final Button btnEditar;

  @NonNull
  public final Button btnEliminar;

  @NonNull
  public final Button btnNuevo;

  @NonNull
  public final TextView lblTotal;

  @NonNull
  public final ListView listEquipos;

  @NonNull
  public final EditText txtFiltro;

  /**
   * Stores the views that bind has already found and checked; nothing is validated here.
   */
  private ActivityEquiposRegistradosBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnBuscar, @NonNull Button btnEditar, @NonNull Button btnEliminar,
      @NonNull Button btnNuevo, @NonNull TextView lblTotal, @NonNull ListView listEquipos,
      @NonNull EditText txtFiltro) {
    this.rootView = rootView;
    this.btnBuscar = btnBuscar;
    this.btnEditar = btnEditar;
    this.btnEliminar = btnEliminar;
    this.btnNuevo = btnNuevo;
    this.lblTotal = lblTotal;
    this.listEquipos = listEquipos;
    this.txtFiltro = txtFiltro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEquiposRegistradosBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root has no container layout
    // parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEquiposRegistradosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_equipos_registrados, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with a NullPointerException that names the first absent id. For example, if both
   * lblTotal and txtFiltro were missing, the message names lblTotal because it is checked first.
   */
  @NonNull
  public static ActivityEquiposRegistradosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, after a break, it still identifies the view that
    // was not found.
    missingId: {
      id = R.id.btnBuscar;
      ImageButton btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnEditar;
      Button btnEditar = ViewBindings.findChildViewById(rootView, id);
      if (btnEditar == null) {
        break missingId;
      }

      id = R.id.btnEliminar;
      Button btnEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminar == null) {
        break missingId;
      }

      id = R.id.btnNuevo;
      Button btnNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevo == null) {
        break missingId;
      }

      id = R.id.lblTotal;
      TextView lblTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblTotal == null) {
        break missingId;
      }

      id = R.id.listEquipos;
      ListView listEquipos = ViewBindings.findChildViewById(rootView, id);
      if (listEquipos == null) {
        break missingId;
      }

      id = R.id.txtFiltro;
      EditText txtFiltro = ViewBindings.findChildViewById(rootView, id);
      if (txtFiltro == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups pass, so a different root type
      // fails here with a ClassCastException.
      return new ActivityEquiposRegistradosBinding((LinearLayout) rootView, btnBuscar, btnEditar,
          btnEliminar, btnNuevo, lblTotal, listEquipos, txtFiltro);
    }
    // getResourceName expands the numeric id to a name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
