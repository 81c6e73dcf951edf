/*
 * Binds the views of the activity_t700_concepto layout to final fields. The inflate overloads
 * inflate that layout and pass its root to bind. bind looks up seven ids in order and builds the
 * object only if all are present; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ActivityT700ConceptoBinding implements ViewBinding {
  /**
   * The root handed to bind, cast to ConstraintLayout; reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnT700Concepto1;

  @NonNull
  public final MaterialButton btnT700Concepto2;

  @NonNull
  public final MaterialButton btnT700ConceptoCerrar;

  @NonNull
  public final MaterialCardView cardTituloConcepto;

  @NonNull
  public final LinearLayout layoutBotonesConcepto;

  /**
   * One of two plain TextViews; bind requires both, so removing either id from the layout makes
   * binding fail.
   */
  @NonNull
  public final TextView textView101;

  @NonNull
  public final TextView tvSubtituloConcepto;

  /**
   * Parameter order must match the argument order in bind's return statement; several parameters
   * share a type, so a swap would compile silently.
   */
  private ActivityT700ConceptoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnT700Concepto1, @NonNull MaterialButton btnT700Concepto2,
      @NonNull MaterialButton btnT700ConceptoCerrar,
      @NonNull MaterialCardView cardTituloConcepto, @NonNull LinearLayout layoutBotonesConcepto,
      @NonNull TextView textView101, @NonNull TextView tvSubtituloConcepto) {
    this.rootView = rootView;
    this.btnT700Concepto1 = btnT700Concepto1;
    this.btnT700Concepto2 = btnT700Concepto2;
    this.btnT700ConceptoCerrar = btnT700ConceptoCerrar;
    this.cardTituloConcepto = cardTituloConcepto;
    this.layoutBotonesConcepto = layoutBotonesConcepto;
    this.textView101 = textView101;
    this.tvSubtituloConcepto = tvSubtituloConcepto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityT700ConceptoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT700ConceptoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false for attaching, so inflate returns the new root rather than parent. Attachment
    // is done by hand below, and then parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_t700_concepto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityT700ConceptoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, reported below.
    int id;
    // For example, if cardTituloConcepto is absent, the three buttons are found and id is left at
    // R.id.cardTituloConcepto. layoutBotonesConcepto and the two TextViews are never searched.
    missingId: {
      id = R.id.btn_T700_Concepto1;
      MaterialButton btnT700Concepto1 = ViewBindings.findChildViewById(rootView, id);
      if (btnT700Concepto1 == null) {
        break missingId;
      }

      id = R.id.btn_T700_Concepto2;
      MaterialButton btnT700Concepto2 = ViewBindings.findChildViewById(rootView, id);
      if (btnT700Concepto2 == null) {
        break missingId;
      }

      id = R.id.btn_T700_ConceptoCerrar;
      MaterialButton btnT700ConceptoCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnT700ConceptoCerrar == null) {
        break missingId;
      }

      id = R.id.cardTituloConcepto;
      MaterialCardView cardTituloConcepto = ViewBindings.findChildViewById(rootView, id);
      if (cardTituloConcepto == null) {
        break missingId;
      }

      id = R.id.layoutBotonesConcepto;
      LinearLayout layoutBotonesConcepto = ViewBindings.findChildViewById(rootView, id);
      if (layoutBotonesConcepto == null) {
        break missingId;
      }

      id = R.id.textView101;
      TextView textView101 = ViewBindings.findChildViewById(rootView, id);
      if (textView101 == null) {
        break missingId;
      }

      id = R.id.tvSubtituloConcepto;
      TextView tvSubtituloConcepto = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtituloConcepto == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, even when
      // all seven children were found.
      return new ActivityT700ConceptoBinding((ConstraintLayout) rootView, btnT700Concepto1,
          btnT700Concepto2, btnT700ConceptoCerrar, cardTituloConcepto, layoutBotonesConcepto,
          textView101, tvSubtituloConcepto);
    }
    // getResourceName yields the package:type/entry name for the message, so the exception names
    // the missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
