/*
 * Gives typed access to the views of the activity_rol_control_rrhh_con_ia layout: a close button,
 * five cards and a session label, all below a ScrollView root. Either inflate method ends in bind,
 * and bind also accepts a root inflated elsewhere. bind searches for each child by id in a fixed
 * order, leaves at the first view it cannot find, and throws with that view's resource name. Every
 * instance it returns therefore holds seven non-null child references plus the root, which appears
 * both as the private root and as main.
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
 * All fields are final and filled once by the private constructor, reachable only through bind, so
 * they never change after binding.
 */
public final class ActivityRolControlRrhhConIaBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCerrarRolRRHH;

  @NonNull
  public final MaterialCardView cardAsistenteIARRHH;

  @NonNull
  public final MaterialCardView cardCalculosMarcacionesRRHH;

  @NonNull
  public final MaterialCardView cardFuncionariosRRHH;

  @NonNull
  public final MaterialCardView cardHistorialMarcacionesRRHH;

  @NonNull
  public final MaterialCardView cardMapaMarcacionesRRHH;

  @NonNull
  public final TextView lblSesionRRHH;

  @NonNull
  public final ScrollView main;

  private ActivityRolControlRrhhConIaBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCerrarRolRRHH, @NonNull MaterialCardView cardAsistenteIARRHH,
      @NonNull MaterialCardView cardCalculosMarcacionesRRHH,
      @NonNull MaterialCardView cardFuncionariosRRHH,
      @NonNull MaterialCardView cardHistorialMarcacionesRRHH,
      @NonNull MaterialCardView cardMapaMarcacionesRRHH, @NonNull TextView lblSesionRRHH,
      @NonNull ScrollView main) {
    this.rootView = rootView;
    this.btnCerrarRolRRHH = btnCerrarRolRRHH;
    this.cardAsistenteIARRHH = cardAsistenteIARRHH;
    this.cardCalculosMarcacionesRRHH = cardCalculosMarcacionesRRHH;
    this.cardFuncionariosRRHH = cardFuncionariosRRHH;
    this.cardHistorialMarcacionesRRHH = cardHistorialMarcacionesRRHH;
    this.cardMapaMarcacionesRRHH = cardMapaMarcacionesRRHH;
    this.lblSesionRRHH = lblSesionRRHH;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRolControlRrhhConIaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root is returned detached and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRolControlRrhhConIaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is this layout's root; when attachToParent is
    // true the root is added to parent afterwards, and bind still receives the layout root.
    View root = inflater.inflate(R.layout.activity_rol_control_rrhh_con_ia, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRolControlRrhhConIaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Storing each id before its search means a failure at, say, cardMapaMarcacionesRRHH, after
      // five successful lookups, leaves id equal to R.id.cardMapaMarcacionesRRHH for the error
      // message.
      id = R.id.btnCerrarRolRRHH;
      MaterialButton btnCerrarRolRRHH = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarRolRRHH == null) {
        break missingId;
      }

      id = R.id.cardAsistenteIARRHH;
      MaterialCardView cardAsistenteIARRHH = ViewBindings.findChildViewById(rootView, id);
      if (cardAsistenteIARRHH == null) {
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

      id = R.id.cardMapaMarcacionesRRHH;
      MaterialCardView cardMapaMarcacionesRRHH = ViewBindings.findChildViewById(rootView, id);
      if (cardMapaMarcacionesRRHH == null) {
        break missingId;
      }

      id = R.id.lblSesionRRHH;
      TextView lblSesionRRHH = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionRRHH == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a ScrollView, so only the root of this layout
      // can be bound.
      ScrollView main = (ScrollView) rootView;

      return new ActivityRolControlRrhhConIaBinding((ScrollView) rootView, btnCerrarRolRRHH,
          cardAsistenteIARRHH, cardCalculosMarcacionesRRHH, cardFuncionariosRRHH,
          cardHistorialMarcacionesRRHH, cardMapaMarcacionesRRHH, lblSesionRRHH, main);
    }
    // Only reached through a break; the numeric id becomes its package:type/entry name, and
    // getResourceName throws if the resources cannot resolve it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
