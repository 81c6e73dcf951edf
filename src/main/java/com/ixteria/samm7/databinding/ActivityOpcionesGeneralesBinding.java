/*
 * Binds the five buttons of the activity_opciones_generales layout to typed fields. Inflation goes
 * through inflate, which creates the layout detached and then hands it to bind. bind can also be
 * called on a root inflated elsewhere. Each button is looked up by id under the root, and the
 * holder is built only once all five are present; otherwise bind throws with the first absent id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityOpcionesGeneralesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpcionImpresion;

  @NonNull
  public final Button btnOpcionesDecimales;

  @NonNull
  public final Button btnOpcionesImprimirLOGOTIPO;

  @NonNull
  public final Button btnOpcionesSALIR;

  @NonNull
  public final Button btnOpcionesTimbrado;

  /**
   * Private, so every instance comes from bind, after all five buttons have been found.
   */
  private ActivityOpcionesGeneralesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpcionImpresion, @NonNull Button btnOpcionesDecimales,
      @NonNull Button btnOpcionesImprimirLOGOTIPO, @NonNull Button btnOpcionesSALIR,
      @NonNull Button btnOpcionesTimbrado) {
    this.rootView = rootView;
    this.btnOpcionImpresion = btnOpcionImpresion;
    this.btnOpcionesDecimales = btnOpcionesDecimales;
    this.btnOpcionesImprimirLOGOTIPO = btnOpcionesImprimirLOGOTIPO;
    this.btnOpcionesSALIR = btnOpcionesSALIR;
    this.btnOpcionesTimbrado = btnOpcionesTimbrado;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpcionesGeneralesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpcionesGeneralesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here; it gets the view through addView
    // just below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_opciones_generales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpcionesGeneralesBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Checks follow field order, so when several buttons are absent the exception names the
    // earliest, for example btnOpcionImpresion before btnOpcionesTimbrado.
    missingId: {
      id = R.id.btnOpcionImpresion;
      Button btnOpcionImpresion = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionImpresion == null) {
        break missingId;
      }

      id = R.id.btnOpcionesDecimales;
      Button btnOpcionesDecimales = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesDecimales == null) {
        break missingId;
      }

      id = R.id.btnOpcionesImprimirLOGOTIPO;
      Button btnOpcionesImprimirLOGOTIPO = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesImprimirLOGOTIPO == null) {
        break missingId;
      }

      id = R.id.btnOpcionesSALIR;
      Button btnOpcionesSALIR = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesSALIR == null) {
        break missingId;
      }

      id = R.id.btnOpcionesTimbrado;
      Button btnOpcionesTimbrado = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesTimbrado == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityOpcionesGeneralesBinding((ConstraintLayout) rootView, btnOpcionImpresion,
          btnOpcionesDecimales, btnOpcionesImprimirLOGOTIPO, btnOpcionesSALIR,
          btnOpcionesTimbrado);
    }
    // Reached only via a break; id still holds the failed lookup's id, which getResourceName
    // expands into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
