/*
 * Wraps a list row for a tax, with a code and a name, and exposes both text views as final fields.
 * inflate inflates the layout and delegates to bind. bind checks both children by ID and throws a
 * NullPointerException naming the first one missing.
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

public final class ListaImpuestosLayaoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; both fields were found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LISTACodigoImpuesto;

  @NonNull
  public final TextView LISTANombreImpuesto;

  private ListaImpuestosLayaoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LISTACodigoImpuesto, @NonNull TextView LISTANombreImpuesto) {
    this.rootView = rootView;
    this.LISTACodigoImpuesto = LISTACodigoImpuesto;
    this.LISTANombreImpuesto = LISTANombreImpuesto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaImpuestosLayaoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned unattached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaImpuestosLayaoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view manually, so bind always gets the layout root;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.lista_impuestos_layaout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaImpuestosLayaoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id holds each ID before its search, so after a break it names the view not found.
    missingId: {
      id = R.id.LISTA_codigo_impuesto;
      TextView LISTACodigoImpuesto = ViewBindings.findChildViewById(rootView, id);
      if (LISTACodigoImpuesto == null) {
        break missingId;
      }

      id = R.id.LISTA_nombre_impuesto;
      TextView LISTANombreImpuesto = ViewBindings.findChildViewById(rootView, id);
      if (LISTANombreImpuesto == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ListaImpuestosLayaoutBinding((ConstraintLayout) rootView, LISTACodigoImpuesto,
          LISTANombreImpuesto);
    }
    // If the name view is missing, the message ends with ":id/LISTA_nombre_impuesto".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
