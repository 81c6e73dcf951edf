/*
 * Wraps a list row for a type and exposes its single code text view as a final field. inflate
 * inflates the layout and passes the root to bind. bind throws a NullPointerException naming the
 * view's ID if it is absent.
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

public final class ListaTiposLayaoutBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the code field is found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LISTACodigoTipo;

  private ListaTiposLayaoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LISTACodigoTipo) {
    this.rootView = rootView;
    this.LISTACodigoTipo = LISTACodigoTipo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaTiposLayaoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaTiposLayaoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the view is added manually after
    // inflating.
    View root = inflater.inflate(R.layout.lista_tipos_layaout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaTiposLayaoutBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block: the failure is reported right where the lookup
    // fails.
    int id = R.id.LISTA_codigo_tipo;
    TextView LISTACodigoTipo = ViewBindings.findChildViewById(rootView, id);
    if (LISTACodigoTipo == null) {
      // The message ends with ":id/LISTA_codigo_tipo", the full resource name of the missing view.
      throw new NullPointerException("Missing required view with ID: "
              .concat(rootView.getResources().getResourceName(id)));
    }

    // The layout's root must be a ConstraintLayout for this cast.
    return new ListaTiposLayaoutBinding((ConstraintLayout) rootView, LISTACodigoTipo);
  }
}
