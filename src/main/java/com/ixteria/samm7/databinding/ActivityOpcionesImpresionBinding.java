/*
 * Binds the views of the activity_opciones_impresion layout to typed fields: close, save and test
 * buttons, a RadioGroup, five radio buttons and a text view. The inflate overloads create the
 * layout and pass its root to bind. bind looks up all ten views by id, stops at the first absent
 * one and throws with its resource name. The radio buttons and the group are each looked up
 * separately from the root, so each field is found by its own id, whatever the nesting.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityOpcionesImpresionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarOPt;

  @NonNull
  public final Button btnGuardarOPt700;

  @NonNull
  public final Button btnProbarOPt700;

  @NonNull
  public final RadioButton radio58mm;

  @NonNull
  public final RadioButton radio58mmSinFormato;

  @NonNull
  public final RadioButton radio80mm;

  @NonNull
  public final RadioButton radioGoLinkV3PRO;

  /**
   * Found by its own id like the other views; bind does not check that the radio buttons sit
   * inside this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioSunmiV2;

  @NonNull
  public final TextView textView49;

  private ActivityOpcionesImpresionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarOPt, @NonNull Button btnGuardarOPt700,
      @NonNull Button btnProbarOPt700, @NonNull RadioButton radio58mm,
      @NonNull RadioButton radio58mmSinFormato, @NonNull RadioButton radio80mm,
      @NonNull RadioButton radioGoLinkV3PRO, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioSunmiV2, @NonNull TextView textView49) {
    this.rootView = rootView;
    this.btnCerrarOPt = btnCerrarOPt;
    this.btnGuardarOPt700 = btnGuardarOPt700;
    this.btnProbarOPt700 = btnProbarOPt700;
    this.radio58mm = radio58mm;
    this.radio58mmSinFormato = radio58mmSinFormato;
    this.radio80mm = radio80mm;
    this.radioGoLinkV3PRO = radioGoLinkV3PRO;
    this.radioGroup = radioGroup;
    this.radioSunmiV2 = radioSunmiV2;
    this.textView49 = textView49;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpcionesImpresionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view has no parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpcionesImpresionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false, then calling addView, lets a non-null parent shape the layout
    // params while this method controls attachment; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_opciones_impresion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpcionesImpresionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id kept for the error message.
    int id;
    // Ten lookups in field order. If radioGroup is absent, the seven views before it are found,
    // then dropped, and the exception names radioGroup.
    missingId: {
      id = R.id.btn_CerrarOPt;
      Button btnCerrarOPt = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarOPt == null) {
        break missingId;
      }

      id = R.id.btn_guardarOPt700;
      Button btnGuardarOPt700 = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarOPt700 == null) {
        break missingId;
      }

      id = R.id.btn_probarOPt700;
      Button btnProbarOPt700 = ViewBindings.findChildViewById(rootView, id);
      if (btnProbarOPt700 == null) {
        break missingId;
      }

      id = R.id.radio58mm;
      RadioButton radio58mm = ViewBindings.findChildViewById(rootView, id);
      if (radio58mm == null) {
        break missingId;
      }

      // Several ids here contain underscores that the field names drop, such as
      // radio58mm_sin_formato for radio58mmSinFormato; the lookups always use the id spelling.
      id = R.id.radio58mm_sin_formato;
      RadioButton radio58mmSinFormato = ViewBindings.findChildViewById(rootView, id);
      if (radio58mmSinFormato == null) {
        break missingId;
      }

      id = R.id.radio80mm;
      RadioButton radio80mm = ViewBindings.findChildViewById(rootView, id);
      if (radio80mm == null) {
        break missingId;
      }

      id = R.id.radioGoLink_V3_PRO;
      RadioButton radioGoLinkV3PRO = ViewBindings.findChildViewById(rootView, id);
      if (radioGoLinkV3PRO == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioSunmiV2;
      RadioButton radioSunmiV2 = ViewBindings.findChildViewById(rootView, id);
      if (radioSunmiV2 == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast needs the layout root to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new ActivityOpcionesImpresionBinding((ConstraintLayout) rootView, btnCerrarOPt,
          btnGuardarOPt700, btnProbarOPt700, radio58mm, radio58mmSinFormato, radio80mm,
          radioGoLinkV3PRO, radioGroup, radioSunmiV2, textView49);
    }
    // Reached only through a break; id holds the failed lookup's id, which getResourceName expands
    // into a full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
