/*
 * Wraps a list row for a category, with a code and a name, and exposes both text views as final
 * fields. inflate inflates the layout and delegates to bind. bind verifies both children by ID and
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

public final class ListaRubrosLayaoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the two fields sit beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LISTACodigoRubro;

  @NonNull
  public final TextView LISTANombreRubro;

  private ListaRubrosLayaoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LISTACodigoRubro, @NonNull TextView LISTANombreRubro) {
    this.rootView = rootView;
    this.LISTACodigoRubro = LISTACodigoRubro;
    this.LISTANombreRubro = LISTANombreRubro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaRubrosLayaoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaRubrosLayaoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand when requested, so bind always sees the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.lista_rubros_layaout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaRubrosLayaoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // Each lookup sets id first, so a break leaves the missing view's ID in id.
    missingId: {
      id = R.id.LISTA_codigo_rubro;
      TextView LISTACodigoRubro = ViewBindings.findChildViewById(rootView, id);
      if (LISTACodigoRubro == null) {
        break missingId;
      }

      id = R.id.LISTA_nombre_rubro;
      TextView LISTANombreRubro = ViewBindings.findChildViewById(rootView, id);
      if (LISTANombreRubro == null) {
        break missingId;
      }

      // Valid only when the layout's root is a ConstraintLayout.
      return new ListaRubrosLayaoutBinding((ConstraintLayout) rootView, LISTACodigoRubro,
          LISTANombreRubro);
    }
    // If the code view is missing, the message ends with ":id/LISTA_codigo_rubro".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
