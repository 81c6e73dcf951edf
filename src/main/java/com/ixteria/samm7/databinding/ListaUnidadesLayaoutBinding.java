/*
 * Wraps a list row for a unit, with a code and a name, and exposes both text views as final
 * fields. inflate inflates the layout and delegates to bind. bind checks both children by ID and
 * throws a NullPointerException naming the first missing one.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ListaUnidadesLayaoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; both text fields lie beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LISTACodigoUnidad;

  @NonNull
  public final TextView LISTANombreUnidad;

  private ListaUnidadesLayaoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LISTACodigoUnidad, @NonNull TextView LISTANombreUnidad) {
    this.rootView = rootView;
    this.LISTACodigoUnidad = LISTACodigoUnidad;
    this.LISTANombreUnidad = LISTANombreUnidad;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaUnidadesLayaoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaUnidadesLayaoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so bind gets the layout root; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.lista_unidades_layaout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaUnidadesLayaoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id is assigned before each search, so after a break it names the view that was not found.
    missingId: {
      id = R.id.LISTA_codigo_unidad;
      TextView LISTACodigoUnidad = ViewBindings.findChildViewById(rootView, id);
      if (LISTACodigoUnidad == null) {
        break missingId;
      }

      id = R.id.LISTA_nombre_unidad;
      TextView LISTANombreUnidad = ViewBindings.findChildViewById(rootView, id);
      if (LISTANombreUnidad == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout at the root of the layout.
      return new ListaUnidadesLayaoutBinding((ConstraintLayout) rootView, LISTACodigoUnidad,
          LISTANombreUnidad);
    }
    // If the name view is missing, the message ends with ":id/LISTA_nombre_unidad".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
