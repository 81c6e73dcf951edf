/*
 * Binds the four required views of the activity_grid_precios layout, a close button, a list, a
 * text input layout and an edit text, to typed fields. inflate builds the tree from that layout
 * and hands its root to bind. bind finds each id in turn and either returns a filled binding or
 * throws naming the first id that is missing. getRoot returns the layout's top ConstraintLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityGridPreciosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGridPreciosCerrar;

  @NonNull
  public final ListView listaGridPrecios;

  @NonNull
  public final TextInputLayout txtArticuloT700TABLETNewBuscador;

  @NonNull
  public final EditText txtFiltroArticulosNewT700TABLET;

  /**
   * Reachable only through bind, so every field holds a view that was found in the tree.
   */
  private ActivityGridPreciosBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGridPreciosCerrar, @NonNull ListView listaGridPrecios,
      @NonNull TextInputLayout txtArticuloT700TABLETNewBuscador,
      @NonNull EditText txtFiltroArticulosNewT700TABLET) {
    this.rootView = rootView;
    this.btnGridPreciosCerrar = btnGridPreciosCerrar;
    this.listaGridPrecios = listaGridPrecios;
    this.txtArticuloT700TABLETNewBuscador = txtArticuloT700TABLETNewBuscador;
    this.txtFiltroArticulosNewT700TABLET = txtFiltroArticulosNewT700TABLET;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridPreciosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridPreciosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but false defers attaching; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_grid_precios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridPreciosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id tracks the current lookup so the failure path below can report which one failed; a
      // missing list view, for example, leaves id at R.id.lista_grid_precios.
      id = R.id.btn_GridPreciosCerrar;
      Button btnGridPreciosCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridPreciosCerrar == null) {
        break missingId;
      }

      id = R.id.lista_grid_precios;
      ListView listaGridPrecios = ViewBindings.findChildViewById(rootView, id);
      if (listaGridPrecios == null) {
        break missingId;
      }

      id = R.id.txt_ArticuloT700_TABLET_New_Buscador;
      TextInputLayout txtArticuloT700TABLETNewBuscador = ViewBindings.findChildViewById(rootView, id);
      if (txtArticuloT700TABLETNewBuscador == null) {
        break missingId;
      }

      id = R.id.txtFiltroArticulos_New_T700_TABLET;
      EditText txtFiltroArticulosNewT700TABLET = ViewBindings.findChildViewById(rootView, id);
      if (txtFiltroArticulosNewT700TABLET == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ActivityGridPreciosBinding((ConstraintLayout) rootView, btnGridPreciosCerrar,
          listaGridPrecios, txtArticuloT700TABLETNewBuscador, txtFiltroArticulosNewT700TABLET);
    }
    // getResourceName turns the id into its package:id/entry form for the message; lookups after
    // the failing one never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
