/*
 * Binds the activity_t7002_new_financiacion layout: two Material buttons, a card, a list and two
 * text input fields, each exposed as a final field. Instances come only from bind, reached
 * directly or through either inflate overload, and bind checks all six ids in declaration order
 * before constructing. A missing view stops the lookups and throws with the resource name of that
 * id, so a partly bound instance never exists.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * The non-null contract on every field rests on bind constructing an instance only after all six
 * lookups succeed.
 */
public final class ActivityT7002NewFinanciacionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCerrarFinanciacion;

  @NonNull
  public final MaterialButton btnGuardarFinanciacion;

  @NonNull
  public final MaterialCardView cardPrincipal;

  @NonNull
  public final ListView listViewFinanciacion;

  @NonNull
  public final TextInputEditText txtFinanciacionCantidadCuotas;

  @NonNull
  public final TextInputEditText txtFinanciacionPLAZO;

  /**
   * Stores the references as given; no lookup or validation happens here.
   */
  private ActivityT7002NewFinanciacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCerrarFinanciacion, @NonNull MaterialButton btnGuardarFinanciacion,
      @NonNull MaterialCardView cardPrincipal, @NonNull ListView listViewFinanciacion,
      @NonNull TextInputEditText txtFinanciacionCantidadCuotas,
      @NonNull TextInputEditText txtFinanciacionPLAZO) {
    this.rootView = rootView;
    this.btnCerrarFinanciacion = btnCerrarFinanciacion;
    this.btnGuardarFinanciacion = btnGuardarFinanciacion;
    this.cardPrincipal = cardPrincipal;
    this.listViewFinanciacion = listViewFinanciacion;
    this.txtFinanciacionCantidadCuotas = txtFinanciacionCantidadCuotas;
    this.txtFinanciacionPLAZO = txtFinanciacionPLAZO;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityT7002NewFinanciacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT7002NewFinanciacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only supplies layout params and bind receives the
    // layout root; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_t7002_new_financiacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityT7002NewFinanciacionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports the id last looked up.
    int id;
    // For example, if cardPrincipal is missing, the two buttons already found are discarded and
    // the exception names cardPrincipal, the third id checked; listViewFinanciacion and both text
    // fields are never looked up.
    missingId: {
      id = R.id.btnCerrarFinanciacion;
      // findChildViewById searches only the root's children and their descendants, not the root
      // itself.
      MaterialButton btnCerrarFinanciacion = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarFinanciacion == null) {
        break missingId;
      }

      id = R.id.btnGuardarFinanciacion;
      MaterialButton btnGuardarFinanciacion = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarFinanciacion == null) {
        break missingId;
      }

      id = R.id.cardPrincipal;
      MaterialCardView cardPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (cardPrincipal == null) {
        break missingId;
      }

      id = R.id.listViewFinanciacion;
      ListView listViewFinanciacion = ViewBindings.findChildViewById(rootView, id);
      if (listViewFinanciacion == null) {
        break missingId;
      }

      id = R.id.txt_financiacion_CantidadCuotas;
      TextInputEditText txtFinanciacionCantidadCuotas = ViewBindings.findChildViewById(rootView, id);
      if (txtFinanciacionCantidadCuotas == null) {
        break missingId;
      }

      id = R.id.txt_financiacion_PLAZO;
      TextInputEditText txtFinanciacionPLAZO = ViewBindings.findChildViewById(rootView, id);
      if (txtFinanciacionPLAZO == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new ActivityT7002NewFinanciacionBinding((ConstraintLayout) rootView,
          btnCerrarFinanciacion, btnGuardarFinanciacion, cardPrincipal, listViewFinanciacion,
          txtFinanciacionCantidadCuotas, txtFinanciacionPLAZO);
    }
    // Reached only through a break, so id always names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
