/*
 * Binds the activity_rol_vision_general_personalizado layout to typed fields: its root ScrollView,
 * a close button, a LinearLayout container and two TextViews. Either inflate overload creates the
 * tree and passes it to bind. bind checks the four children in order and throws a
 * NullPointerException naming the first absent id; otherwise it builds the instance, storing the
 * root both as the root and as main. Two id names, btnCerrarRolVisionGeneral and
 * lblSesionVisionGeneral, match those used by ActivityRolVisionGeneralBinding, but here they are
 * looked up only in this layout's tree.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

public final class ActivityRolVisionGeneralPersonalizadoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCerrarRolVisionGeneral;

  /**
   * Taken as a LinearLayout; a view with this id of any other class makes the assignment in bind
   * throw ClassCastException.
   */
  @NonNull
  public final LinearLayout contenedorAccesosVisionPersonalizada;

  @NonNull
  public final TextView lblSesionVisionGeneral;

  @NonNull
  public final TextView lblSinAccesosVisionPersonalizada;

  /**
   * Same object as the root, since bind casts rootView for both and the constructor is reachable
   * only from bind.
   */
  @NonNull
  public final ScrollView main;

  private ActivityRolVisionGeneralPersonalizadoBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCerrarRolVisionGeneral,
      @NonNull LinearLayout contenedorAccesosVisionPersonalizada,
      @NonNull TextView lblSesionVisionGeneral,
      @NonNull TextView lblSinAccesosVisionPersonalizada, @NonNull ScrollView main) {
    this.rootView = rootView;
    this.btnCerrarRolVisionGeneral = btnCerrarRolVisionGeneral;
    this.contenedorAccesosVisionPersonalizada = contenedorAccesosVisionPersonalizada;
    this.lblSesionVisionGeneral = lblSesionVisionGeneral;
    this.lblSinAccesosVisionPersonalizada = lblSinAccesosVisionPersonalizada;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRolVisionGeneralPersonalizadoBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent layout params and stays unattached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRolVisionGeneralPersonalizadoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned even when parent is given.
    // Attaching is done next and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_rol_vision_general_personalizado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRolVisionGeneralPersonalizadoBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Order matters only for reporting: if both the container and lblSinAccesosVisionPersonalizada
    // are absent, the exception names the container's id.
    missingId: {
      id = R.id.btnCerrarRolVisionGeneral;
      MaterialButton btnCerrarRolVisionGeneral = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarRolVisionGeneral == null) {
        break missingId;
      }

      id = R.id.contenedorAccesosVisionPersonalizada;
      LinearLayout contenedorAccesosVisionPersonalizada = ViewBindings.findChildViewById(rootView, id);
      if (contenedorAccesosVisionPersonalizada == null) {
        break missingId;
      }

      id = R.id.lblSesionVisionGeneral;
      TextView lblSesionVisionGeneral = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionVisionGeneral == null) {
        break missingId;
      }

      id = R.id.lblSinAccesosVisionPersonalizada;
      TextView lblSinAccesosVisionPersonalizada = ViewBindings.findChildViewById(rootView, id);
      if (lblSinAccesosVisionPersonalizada == null) {
        break missingId;
      }

      // rootView must be a ScrollView, or this cast throws ClassCastException after the four
      // lookups have already passed.
      ScrollView main = (ScrollView) rootView;

      return new ActivityRolVisionGeneralPersonalizadoBinding((ScrollView) rootView,
          btnCerrarRolVisionGeneral, contenedorAccesosVisionPersonalizada, lblSesionVisionGeneral,
          lblSinAccesosVisionPersonalizada, main);
    }
    // getResourceName gives package:type/entry form, so a missing session label yields a message
    // ending in <package>:id/lblSesionVisionGeneral.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
