/*
 * Binds the activity_logo_en_impresiones layout to final references for two RadioButtons, two
 * Buttons and one TextView, with a ConstraintLayout root. inflate hands the inflated root to bind,
 * which resolves all five ids in order before building the binding. It throws on the first one it
 * cannot find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityLogoEnImpresionesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The two RadioButton fields keep their capitalised names as declared in the layout ids; bind
   * only finds them and sets no checked state.
   */
  @NonNull
  public final RadioButton RadioImprimirLogoACTIVAR;

  @NonNull
  public final RadioButton RadioImprimirLogoDESACTIVAR;

  @NonNull
  public final Button btnImprimirLogotipoCerrar;

  @NonNull
  public final Button btnImprimirLogotipoGuardar;

  @NonNull
  public final TextView textView49;

  /**
   * Private so instances come only from bind after all five null checks; the parameters must stay
   * in the same order as the call at the end of bind.
   */
  private ActivityLogoEnImpresionesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton RadioImprimirLogoACTIVAR,
      @NonNull RadioButton RadioImprimirLogoDESACTIVAR,
      @NonNull Button btnImprimirLogotipoCerrar, @NonNull Button btnImprimirLogotipoGuardar,
      @NonNull TextView textView49) {
    this.rootView = rootView;
    this.RadioImprimirLogoACTIVAR = RadioImprimirLogoACTIVAR;
    this.RadioImprimirLogoDESACTIVAR = RadioImprimirLogoDESACTIVAR;
    this.btnImprimirLogotipoCerrar = btnImprimirLogotipoCerrar;
    this.btnImprimirLogotipoGuardar = btnImprimirLogotipoGuardar;
    this.textView49 = textView49;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogoEnImpresionesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogoEnImpresionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent still supplies the root's layout params, and
    // inflate returns the root itself for bind.
    View root = inflater.inflate(R.layout.activity_logo_en_impresiones, parent, false);
    // parent must not be null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogoEnImpresionesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its id can be reported.
    int id;
    // A break leaves the block with id naming the view that was not found; success returns from
    // inside the block, so only failures reach the code after it.
    missingId: {
      id = R.id.RadioImprimirLogoACTIVAR;
      RadioButton RadioImprimirLogoACTIVAR = ViewBindings.findChildViewById(rootView, id);
      if (RadioImprimirLogoACTIVAR == null) {
        break missingId;
      }

      id = R.id.RadioImprimirLogoDESACTIVAR;
      RadioButton RadioImprimirLogoDESACTIVAR = ViewBindings.findChildViewById(rootView, id);
      if (RadioImprimirLogoDESACTIVAR == null) {
        break missingId;
      }

      id = R.id.btnImprimirLogotipoCerrar;
      Button btnImprimirLogotipoCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirLogotipoCerrar == null) {
        break missingId;
      }

      id = R.id.btnImprimirLogotipoGuardar;
      Button btnImprimirLogotipoGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirLogotipoGuardar == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once all five views are found and throws
      // ClassCastException for any other root type.
      return new ActivityLogoEnImpresionesBinding((ConstraintLayout) rootView,
          RadioImprimirLogoACTIVAR, RadioImprimirLogoDESACTIVAR, btnImprimirLogotipoCerrar,
          btnImprimirLogotipoGuardar, textView49);
    }
    // getResourceName gives package:type/entry text, so a missing textView49 gives a message
    // ending in com.ixteria.samm7:id/textView49.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
