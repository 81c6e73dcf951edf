/*
 * Wraps the views of layout activity_eliminar_fondo so they can be reached as typed, non-null
 * references. The two inflate methods build the view tree and hand its root to bind. bind looks up
 * twelve child views by id in a fixed order and throws at the first one it cannot find. If all
 * twelve are found, bind passes them to the private constructor. getRoot exposes the root of the
 * tree and the public fields expose the children; every reference is final, so a binding never
 * points at a different view once it is built.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ixteria.samm7.R;

/**
 * Instances exist only through bind, directly or by way of inflate, because the constructor is
 * private.
 */
public final class ActivityEliminarFondoBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; bind casts the root to ConstraintLayout, so the
   * top-level element of the layout has to be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once from a lookup that bind has already checked for null,
   * so it can be used without a null check.
   */
  @NonNull
  public final MaterialButton btnCerrarEliminarFondo;

  @NonNull
  public final MaterialButton btnColocarFondo;

  @NonNull
  public final MaterialButton btnCompartirPng;

  @NonNull
  public final MaterialButton btnEliminarFondo;

  @NonNull
  public final MaterialButton btnGaleria;

  @NonNull
  public final MaterialButton btnGuardarPng;

  @NonNull
  public final MaterialButton btnQuitarFondo;

  @NonNull
  public final MaterialButton btnRestaurarOriginal;

  @NonNull
  public final MaterialButton btnTomarFoto;

  @NonNull
  public final ImageView imgVistaPrevia;

  @NonNull
  public final TextView lblEstadoEliminarFondo;

  @NonNull
  public final LinearProgressIndicator progressEliminarFondo;

  /**
   * Only stores its arguments; all checking happens in bind before this runs.
   */
  private ActivityEliminarFondoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCerrarEliminarFondo, @NonNull MaterialButton btnColocarFondo,
      @NonNull MaterialButton btnCompartirPng, @NonNull MaterialButton btnEliminarFondo,
      @NonNull MaterialButton btnGaleria, @NonNull MaterialButton btnGuardarPng,
      @NonNull MaterialButton btnQuitarFondo, @NonNull MaterialButton btnRestaurarOriginal,
      @NonNull MaterialButton btnTomarFoto, @NonNull ImageView imgVistaPrevia,
      @NonNull TextView lblEstadoEliminarFondo,
      @NonNull LinearProgressIndicator progressEliminarFondo) {
    this.rootView = rootView;
    this.btnCerrarEliminarFondo = btnCerrarEliminarFondo;
    this.btnColocarFondo = btnColocarFondo;
    this.btnCompartirPng = btnCompartirPng;
    this.btnEliminarFondo = btnEliminarFondo;
    this.btnGaleria = btnGaleria;
    this.btnGuardarPng = btnGuardarPng;
    this.btnQuitarFondo = btnQuitarFondo;
    this.btnRestaurarOriginal = btnRestaurarOriginal;
    this.btnTomarFoto = btnTomarFoto;
    this.imgVistaPrevia = imgVistaPrevia;
    this.lblEstadoEliminarFondo = lblEstadoEliminarFondo;
    this.progressEliminarFondo = progressEliminarFondo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityEliminarFondoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEliminarFondoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches the view itself, while a non-null parent
    // still supplies layout parameters for the root; attachment is done below with addView.
    View root = inflater.inflate(R.layout.activity_eliminar_fondo, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree already inflated from this layout and binds the children found below
   * rootView.
   */
  @NonNull
  public static ActivityEliminarFondoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before testing the result, so breaking out of this block on
    // a null result leaves the id of the missing view for the error message below.
    missingId: {
      // Lookups run in field order, so if btnGaleria and btnTomarFoto were both absent, only
      // btnGaleria would be reported.
      id = R.id.btnCerrarEliminarFondo;
      MaterialButton btnCerrarEliminarFondo = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarEliminarFondo == null) {
        break missingId;
      }

      id = R.id.btnColocarFondo;
      MaterialButton btnColocarFondo = ViewBindings.findChildViewById(rootView, id);
      if (btnColocarFondo == null) {
        break missingId;
      }

      id = R.id.btnCompartirPng;
      MaterialButton btnCompartirPng = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirPng == null) {
        break missingId;
      }

      id = R.id.btnEliminarFondo;
      MaterialButton btnEliminarFondo = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarFondo == null) {
        break missingId;
      }

      id = R.id.btnGaleria;
      MaterialButton btnGaleria = ViewBindings.findChildViewById(rootView, id);
      if (btnGaleria == null) {
        break missingId;
      }

      id = R.id.btnGuardarPng;
      MaterialButton btnGuardarPng = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarPng == null) {
        break missingId;
      }

      id = R.id.btnQuitarFondo;
      MaterialButton btnQuitarFondo = ViewBindings.findChildViewById(rootView, id);
      if (btnQuitarFondo == null) {
        break missingId;
      }

      id = R.id.btnRestaurarOriginal;
      MaterialButton btnRestaurarOriginal = ViewBindings.findChildViewById(rootView, id);
      if (btnRestaurarOriginal == null) {
        break missingId;
      }

      id = R.id.btnTomarFoto;
      MaterialButton btnTomarFoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTomarFoto == null) {
        break missingId;
      }

      id = R.id.imgVistaPrevia;
      ImageView imgVistaPrevia = ViewBindings.findChildViewById(rootView, id);
      if (imgVistaPrevia == null) {
        break missingId;
      }

      id = R.id.lblEstadoEliminarFondo;
      TextView lblEstadoEliminarFondo = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoEliminarFondo == null) {
        break missingId;
      }

      id = R.id.progressEliminarFondo;
      LinearProgressIndicator progressEliminarFondo = ViewBindings.findChildViewById(rootView, id);
      if (progressEliminarFondo == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; a root that is not a ConstraintLayout
      // fails here with a ClassCastException rather than with the message below.
      return new ActivityEliminarFondoBinding((ConstraintLayout) rootView, btnCerrarEliminarFondo,
          btnColocarFondo, btnCompartirPng, btnEliminarFondo, btnGaleria, btnGuardarPng,
          btnQuitarFondo, btnRestaurarOriginal, btnTomarFoto, imgVistaPrevia, lblEstadoEliminarFondo,
          progressEliminarFondo);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example one ending in id/btnGaleria for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so a layout that lacks a required view fails at bind time,
    // not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
