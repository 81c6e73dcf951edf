/*
 * Binds the activity_grid_listas layout: a ListView, a button, an editable text field and a text
 * view, all children of a ConstraintLayout root. inflate builds the view tree and delegates to
 * bind. bind finds the four views in declaration order and stops at the first one absent, throwing
 * a NullPointerException with that ID's resource name. Instances exist only through bind, so every
 * public field is non-null.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityGridListasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ListaT700GridListas;

  @NonNull
  public final Button btnCerrar2;

  @NonNull
  public final EditText txtBuscarLista;

  @NonNull
  public final TextView txtPerfilEmailUsuario;

  private ActivityGridListasBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaT700GridListas, @NonNull Button btnCerrar2,
      @NonNull EditText txtBuscarLista, @NonNull TextView txtPerfilEmailUsuario) {
    this.rootView = rootView;
    this.ListaT700GridListas = ListaT700GridListas;
    this.btnCerrar2 = btnCerrar2;
    this.txtBuscarLista = txtBuscarLista;
    this.txtPerfilEmailUsuario = txtPerfilEmailUsuario;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridListasBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the root is returned detached and
    // without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridListasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_grid_listas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridListasBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ListaT700GridListas;
      ListView ListaT700GridListas = ViewBindings.findChildViewById(rootView, id);
      if (ListaT700GridListas == null) {
        break missingId;
      }

      id = R.id.btn_cerrar2;
      Button btnCerrar2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar2 == null) {
        break missingId;
      }

      id = R.id.txt_BuscarLista;
      EditText txtBuscarLista = ViewBindings.findChildViewById(rootView, id);
      if (txtBuscarLista == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all four views were found.
      id = R.id.txt_perfil_email_usuario;
      TextView txtPerfilEmailUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtPerfilEmailUsuario == null) {
        break missingId;
      }

      return new ActivityGridListasBinding((ConstraintLayout) rootView, ListaT700GridListas,
          btnCerrar2, txtBuscarLista, txtPerfilEmailUsuario);
    }
    // Reached only through a break, so id names the view that was not found. For example, a layout
    // lacking btn_cerrar2 ends here with id equal to R.id.btn_cerrar2 after the list lookup
    // succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
