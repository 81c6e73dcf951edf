/*
 * Gives typed access to the views of the activity_rol_control_rrhh layout: a close button, three
 * cards and a session label under a ScrollView root. Both inflate methods funnel into bind, which
 * finds each child by id in order and throws on the first one missing. Callers therefore either
 * get every reference non-null or get no instance at all.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * The public fields are final, assigned only by the private constructor that bind invokes, and all
 * point into the tree returned by getRoot.
 */
public final class ActivityRolControlRrhhBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCerrarRolRRHH;

  @NonNull
  public final MaterialCardView cardCalculosMarcacionesRRHH;

  @NonNull
  public final MaterialCardView cardFuncionariosRRHH;

  @NonNull
  public final MaterialCardView cardHistorialMarcacionesRRHH;

  @NonNull
  public final TextView lblSesionRRHH;

  @NonNull
  public final ScrollView main;

  private ActivityRolControlRrhhBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCerrarRolRRHH,
      @NonNull MaterialCardView cardCalculosMarcacionesRRHH,
      @NonNull MaterialCardView cardFuncionariosRRHH,
      @NonNull MaterialCardView cardHistorialMarcacionesRRHH, @NonNull TextView lblSesionRRHH,
      @NonNull ScrollView main) {
    this.rootView = rootView;
    this.btnCerrarRolRRHH = btnCerrarRolRRHH;
    this.cardCalculosMarcacionesRRHH = cardCalculosMarcacionesRRHH;
    this.cardFuncionariosRRHH = cardFuncionariosRRHH;
    this.cardHistorialMarcacionesRRHH = cardHistorialMarcacionesRRHH;
    this.lblSesionRRHH = lblSesionRRHH;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRolControlRrhhBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller is responsible for placing the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRolControlRrhhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's own root; attaching is
    // done by hand below, and bind always receives that root rather than parent.
    View root = inflater.inflate(R.layout.activity_rol_control_rrhh, parent, false);
    // A null parent combined with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRolControlRrhhBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each search so that a break carries the id of the view that was not
      // found, which the message after the block reports.
      id = R.id.btnCerrarRolRRHH;
      MaterialButton btnCerrarRolRRHH = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarRolRRHH == null) {
        break missingId;
      }

      id = R.id.cardCalculosMarcacionesRRHH;
      MaterialCardView cardCalculosMarcacionesRRHH = ViewBindings.findChildViewById(rootView, id);
      if (cardCalculosMarcacionesRRHH == null) {
        break missingId;
      }

      id = R.id.cardFuncionariosRRHH;
      MaterialCardView cardFuncionariosRRHH = ViewBindings.findChildViewById(rootView, id);
      if (cardFuncionariosRRHH == null) {
        break missingId;
      }

      id = R.id.cardHistorialMarcacionesRRHH;
      MaterialCardView cardHistorialMarcacionesRRHH = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorialMarcacionesRRHH == null) {
        break missingId;
      }

      id = R.id.lblSesionRRHH;
      TextView lblSesionRRHH = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionRRHH == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when bind is handed a view that is not a ScrollView.
      ScrollView main = (ScrollView) rootView;

      return new ActivityRolControlRrhhBinding((ScrollView) rootView, btnCerrarRolRRHH,
          cardCalculosMarcacionesRRHH, cardFuncionariosRRHH, cardHistorialMarcacionesRRHH,
          lblSesionRRHH, main);
    }
    // Runs only after a break; the resource name makes the message readable, and getResourceName
    // throws if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
