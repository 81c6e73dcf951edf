/*
 * Binds the activity_seleccionar_destino_mapa layout, whose root is a FrameLayout, to two buttons
 * and a text view. inflate builds the tree and calls bind. bind finds each view by id in turn, so
 * all three public fields are non-null once an instance exists.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * A view binding class for the layout activity_seleccionar_destino_mapa.xml.
 * Initialized with a nonnull instance of this class:
 *
 *     ActivitySeleccionarDestinoMapaBinding binding = ActivitySeleccionarDestinoMapaBinding.inflate(layoutInflater);
 */
public final class ActivitySeleccionarDestinoMapaBinding implements ViewBinding {
  /**
   * The layout's root, typed as FrameLayout here and in getRoot, unlike the other bindings'
   * ConstraintLayout roots.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancelarDestino;

  @NonNull
  public final Button btnConfirmarDestino;

  @NonNull
  public final TextView txtCoordenadasDestino;

  private ActivitySeleccionarDestinoMapaBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancelarDestino, @NonNull Button btnConfirmarDestino,
      @NonNull TextView txtCoordenadasDestino) {
    this.rootView = rootView;
    this.btnCancelarDestino = btnCancelarDestino;
    this.btnConfirmarDestino = btnConfirmarDestino;
    this.txtCoordenadasDestino = txtCoordenadasDestino;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeleccionarDestinoMapaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is separate from inflation: the inflater never attaches, and the root is added to
   * parent here only on request, which needs parent to be non-null.
   */
  @NonNull
  public static ActivitySeleccionarDestinoMapaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_seleccionar_destino_mapa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException on a missing id, or with ClassCastException when rootView is
   * not a FrameLayout.
   */
  @NonNull
  public static ActivitySeleccionarDestinoMapaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Checked in the order cancel button, confirm button, coordinates text. If only
    // txtCoordenadasDestino is absent, both buttons are found first and the error names
    // txtCoordenadasDestino.
    missingId: {
      id = R.id.btnCancelarDestino;
      Button btnCancelarDestino = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarDestino == null) {
        break missingId;
      }

      id = R.id.btnConfirmarDestino;
      Button btnConfirmarDestino = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarDestino == null) {
        break missingId;
      }

      id = R.id.txtCoordenadasDestino;
      TextView txtCoordenadasDestino = ViewBindings.findChildViewById(rootView, id);
      if (txtCoordenadasDestino == null) {
        break missingId;
      }

      return new ActivitySeleccionarDestinoMapaBinding((FrameLayout) rootView, btnCancelarDestino,
          btnConfirmarDestino, txtCoordenadasDestino);
    }
    // Turns the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
