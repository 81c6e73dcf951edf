/*
 * Gives typed access to the views of the activity_grid_articulos layout: four buttons, a title
 * label, a ListView, an EditText and a TextInputLayout, each held in a final field. Both inflate
 * overloads create the layout and pass its root to bind. bind can also be called on a view that is
 * already inflated. It looks up every required child by ID and builds the instance through the
 * private constructor. If any view is absent, construction stops with an exception, so a finished
 * instance never holds a null field.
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

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityGridArticulosBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot. Its type requires the layout's top
   * element to be a ConstraintLayout, because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGridArticulosBuscar;

  @NonNull
  public final Button btnGridArticulosCerrar;

  @NonNull
  public final Button btnGridArticulosSeleccionar;

  @NonNull
  public final Button btnGridArticulosVerImagen;

  @NonNull
  public final TextView lblGridArticulosTituloBuscar;

  @NonNull
  public final ListView listaArticulosGridArticulos;

  @NonNull
  public final EditText txtGridArticuloBusquedaMaterial;

  @NonNull
  public final TextInputLayout txtGridArticuloBusquedaMaterialBuscador;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityGridArticulosBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnGridArticulosBuscar, @NonNull Button btnGridArticulosCerrar,
      @NonNull Button btnGridArticulosSeleccionar, @NonNull Button btnGridArticulosVerImagen,
      @NonNull TextView lblGridArticulosTituloBuscar, @NonNull ListView listaArticulosGridArticulos,
      @NonNull EditText txtGridArticuloBusquedaMaterial,
      @NonNull TextInputLayout txtGridArticuloBusquedaMaterialBuscador) {
    this.rootView = rootView;
    this.btnGridArticulosBuscar = btnGridArticulosBuscar;
    this.btnGridArticulosCerrar = btnGridArticulosCerrar;
    this.btnGridArticulosSeleccionar = btnGridArticulosSeleccionar;
    this.btnGridArticulosVerImagen = btnGridArticulosVerImagen;
    this.lblGridArticulosTituloBuscar = lblGridArticulosTituloBuscar;
    this.listaArticulosGridArticulos = listaArticulosGridArticulos;
    this.txtGridArticuloBusquedaMaterial = txtGridArticuloBusquedaMaterial;
    this.txtGridArticuloBusquedaMaterialBuscador = txtGridArticuloBusquedaMaterialBuscador;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridArticulosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and the
    // caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridArticulosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can work out layout parameters for the root.
    // attachToRoot stays false and the explicit addView below does the attaching, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_grid_articulos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridArticulosBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step. When a lookup fails, the break leaves it set to
    // that ID, and the code after the block turns it into the error message.
    int id;
    missingId: {
      id = R.id.btn_gridArticulos_Buscar;
      // findChildViewById searches below rootView rather than rootView itself, and returns null
      // when no view carries the ID. Assigning the result to a Button local throws
      // ClassCastException if the view found is of another class.
      Button btnGridArticulosBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridArticulosBuscar == null) {
        break missingId;
      }

      id = R.id.btn_GridArticulosCerrar;
      Button btnGridArticulosCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridArticulosCerrar == null) {
        break missingId;
      }

      id = R.id.btnGridArticulosSeleccionar;
      Button btnGridArticulosSeleccionar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridArticulosSeleccionar == null) {
        break missingId;
      }

      id = R.id.btnGridArticulosVerImagen;
      Button btnGridArticulosVerImagen = ViewBindings.findChildViewById(rootView, id);
      if (btnGridArticulosVerImagen == null) {
        break missingId;
      }

      id = R.id.lbl_gridArticulos_titulo_buscar;
      TextView lblGridArticulosTituloBuscar = ViewBindings.findChildViewById(rootView, id);
      if (lblGridArticulosTituloBuscar == null) {
        break missingId;
      }

      id = R.id.lista_articulos_grid_articulos;
      ListView listaArticulosGridArticulos = ViewBindings.findChildViewById(rootView, id);
      if (listaArticulosGridArticulos == null) {
        break missingId;
      }

      id = R.id.txt_GridArticuloBusquedaMaterial;
      EditText txtGridArticuloBusquedaMaterial = ViewBindings.findChildViewById(rootView, id);
      if (txtGridArticuloBusquedaMaterial == null) {
        break missingId;
      }

      id = R.id.txt_GridArticuloBusquedaMaterial_buscador;
      TextInputLayout txtGridArticuloBusquedaMaterialBuscador = ViewBindings.findChildViewById(rootView, id);
      if (txtGridArticuloBusquedaMaterialBuscador == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new ActivityGridArticulosBinding((ConstraintLayout) rootView, btnGridArticulosBuscar,
          btnGridArticulosCerrar, btnGridArticulosSeleccionar, btnGridArticulosVerImagen,
          lblGridArticulosTituloBuscar, listaArticulosGridArticulos, txtGridArticuloBusquedaMaterial,
          txtGridArticuloBusquedaMaterialBuscador);
    }
    // Example: if the ListView is absent, the first five lookups succeed and id is left at
    // R.id.lista_articulos_grid_articulos, so the message names that resource in package:id/entry
    // form. Only the first missing view, in lookup order, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
