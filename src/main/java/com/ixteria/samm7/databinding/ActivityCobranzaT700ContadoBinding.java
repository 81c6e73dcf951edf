/*
 * Binds the views of the activity_cobranza_t700_contado layout to typed final fields. inflate
 * inflates the layout and hands the root to bind, and bind can also be called on an existing tree.
 * bind finds each of its twelve child views by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Unlike the other bindings here, it has
 * no main field, so the root is cast only when the constructor is called.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * All fields are final and set only through bind, so each instance refers to exactly one view
 * tree.
 */
public final class ActivityCobranzaT700ContadoBinding implements ViewBinding {
  /**
   * Cast to ConstraintLayout only in the final constructor call inside bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarT700;

  @NonNull
  public final Button btnCobrarT700;

  @NonNull
  public final ImageView imageView14;

  /**
   * The seven radio buttons are separate fields with no group object bound, so finding the checked
   * one means testing each field in turn.
   */
  @NonNull
  public final RadioButton radioCobranzaContadoForma1;

  @NonNull
  public final RadioButton radioCobranzaContadoForma2;

  @NonNull
  public final RadioButton radioCobranzaContadoForma3;

  @NonNull
  public final RadioButton radioCobranzaContadoForma4;

  @NonNull
  public final RadioButton radioCobranzaContadoForma5;

  @NonNull
  public final RadioButton radioCobranzaContadoForma6;

  @NonNull
  public final RadioButton radioCobranzaContadoForma7;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final EditText txtImporteRecibidoT700;

  /**
   * Private, so every instance comes from bind, with all twelve views already found to be
   * non-null.
   */
  private ActivityCobranzaT700ContadoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarT700, @NonNull Button btnCobrarT700, @NonNull ImageView imageView14,
      @NonNull RadioButton radioCobranzaContadoForma1,
      @NonNull RadioButton radioCobranzaContadoForma2,
      @NonNull RadioButton radioCobranzaContadoForma3,
      @NonNull RadioButton radioCobranzaContadoForma4,
      @NonNull RadioButton radioCobranzaContadoForma5,
      @NonNull RadioButton radioCobranzaContadoForma6,
      @NonNull RadioButton radioCobranzaContadoForma7, @NonNull TextView textView34,
      @NonNull EditText txtImporteRecibidoT700) {
    this.rootView = rootView;
    this.btnCerrarT700 = btnCerrarT700;
    this.btnCobrarT700 = btnCobrarT700;
    this.imageView14 = imageView14;
    this.radioCobranzaContadoForma1 = radioCobranzaContadoForma1;
    this.radioCobranzaContadoForma2 = radioCobranzaContadoForma2;
    this.radioCobranzaContadoForma3 = radioCobranzaContadoForma3;
    this.radioCobranzaContadoForma4 = radioCobranzaContadoForma4;
    this.radioCobranzaContadoForma5 = radioCobranzaContadoForma5;
    this.radioCobranzaContadoForma6 = radioCobranzaContadoForma6;
    this.radioCobranzaContadoForma7 = radioCobranzaContadoForma7;
    this.textView34 = textView34;
    this.txtImporteRecibidoT700 = txtImporteRecibidoT700;
  }

  /**
   * Returns the root that bind cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's XML layout params are dropped and the caller has to attach the
   * root.
   */
  @NonNull
  public static ActivityCobranzaT700ContadoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCobranzaT700ContadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the view detached while still letting parent supply its layout params;
    // the addView below attaches it on request.
    View root = inflater.inflate(R.layout.activity_cobranza_t700_contado, parent, false);
    // With attachToParent true and a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached before binding, so a failure in bind leaves it in parent.
    return bind(root);
  }

  /**
   * Works on any tree that has these ids; the search covers the descendants of rootView but not
   * rootView itself.
   */
  @NonNull
  public static ActivityCobranzaT700ContadoBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below with its id.
    int id;
    // The order of the lookups decides which id is reported when more than one view is missing;
    // btn_CerrarT700 is checked first.
    missingId: {
      // Field names drop the id's underscores, so btnCerrarT700 is found under btn_CerrarT700;
      // renaming the id in the layout means changing it here too.
      id = R.id.btn_CerrarT700;
      Button btnCerrarT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarT700 == null) {
        break missingId;
      }

      id = R.id.btn_CobrarT700;
      Button btnCobrarT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnCobrarT700 == null) {
        break missingId;
      }

      id = R.id.imageView14;
      ImageView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma1;
      RadioButton radioCobranzaContadoForma1 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma1 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma2;
      RadioButton radioCobranzaContadoForma2 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma2 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma3;
      RadioButton radioCobranzaContadoForma3 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma3 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma4;
      RadioButton radioCobranzaContadoForma4 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma4 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma5;
      RadioButton radioCobranzaContadoForma5 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma5 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma6;
      RadioButton radioCobranzaContadoForma6 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma6 == null) {
        break missingId;
      }

      id = R.id.radio_cobranza_contado_forma7;
      RadioButton radioCobranzaContadoForma7 = ViewBindings.findChildViewById(rootView, id);
      if (radioCobranzaContadoForma7 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.txt_ImporteRecibidoT700;
      EditText txtImporteRecibidoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteRecibidoT700 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout, and only
      // after all twelve lookups have passed, because no earlier line casts it.
      return new ActivityCobranzaT700ContadoBinding((ConstraintLayout) rootView, btnCerrarT700,
          btnCobrarT700, imageView14, radioCobranzaContadoForma1, radioCobranzaContadoForma2,
          radioCobranzaContadoForma3, radioCobranzaContadoForma4, radioCobranzaContadoForma5,
          radioCobranzaContadoForma6, radioCobranzaContadoForma7, textView34,
          txtImporteRecibidoT700);
    }
    // Converts the failing numeric id into its readable resource name; throws
    // Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so inflate and bind declare nothing, and a layout that lacks a view
    // fails at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
