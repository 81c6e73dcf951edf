/*
 * Binds the views of the activity_opciones_etiquetas layout to typed fields: close and save
 * buttons, an image, two radio buttons, a text view, and the root layout itself exposed as main.
 * The inflate overloads inflate the layout and pass the root to bind. bind checks each child id in
 * turn and throws on the first one it cannot find. Because main is the root cast rather than a
 * looked-up child, it is the same object that getRoot returns.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityOpcionesEtiquetasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOpcionesEtiquetasCerrar;

  @NonNull
  public final Button btnOpcionesEtiquetasGuardar;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final TextView textView16;

  private ActivityOpcionesEtiquetasBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpcionesEtiquetasCerrar, @NonNull Button btnOpcionesEtiquetasGuardar,
      @NonNull ImageView imageView9, @NonNull ConstraintLayout main,
      @NonNull RadioButton radioButton, @NonNull RadioButton radioButton2,
      @NonNull TextView textView16) {
    this.rootView = rootView;
    this.btnOpcionesEtiquetasCerrar = btnOpcionesEtiquetasCerrar;
    this.btnOpcionesEtiquetasGuardar = btnOpcionesEtiquetasGuardar;
    this.imageView9 = imageView9;
    this.main = main;
    this.radioButton = radioButton;
    this.radioButton2 = radioButton2;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpcionesEtiquetasBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false), so the result has no parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpcionesEtiquetasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps attachment under this method's
    // control; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_opciones_etiquetas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpcionesEtiquetasBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Only the five child lookups can break out; the main step below sets no id because it cannot
    // fail that way.
    missingId: {
      id = R.id.btn_OpcionesEtiquetasCerrar;
      Button btnOpcionesEtiquetasCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesEtiquetasCerrar == null) {
        break missingId;
      }

      id = R.id.btn_OpcionesEtiquetasGuardar;
      Button btnOpcionesEtiquetasGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesEtiquetasGuardar == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      // No lookup: the root is cast directly and throws ClassCastException if it is not a
      // ConstraintLayout, before radioButton is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // Reached only after all five child views are found; the same root object fills both
      // rootView and main.
      return new ActivityOpcionesEtiquetasBinding((ConstraintLayout) rootView,
          btnOpcionesEtiquetasCerrar, btnOpcionesEtiquetasGuardar, imageView9, main, radioButton,
          radioButton2, textView16);
    }
    // id holds whichever lookup broke out, for example R.id.radioButton2 when only that radio
    // button is absent, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
