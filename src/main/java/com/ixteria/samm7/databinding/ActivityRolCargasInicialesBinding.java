/*
 * Gives typed access to the views of the activity_rol_cargas_iniciales layout, so callers skip
 * repeated id lookups. Both inflate methods end in bind, and bind can also take a root that was
 * inflated elsewhere. bind resolves eight child views by id in a fixed order and stops at the
 * first one it cannot find, so a finished instance holds only non-null references. The root must
 * be a ScrollView, and it is stored twice: as the private root and as the public main field.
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
 * Every field is final and set once by the private constructor, which only bind calls, so each
 * reference points into the tree that getRoot returns.
 */
public final class ActivityRolCargasInicialesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCerrarRolCargasIniciales;

  @NonNull
  public final MaterialCardView cardArAjusteStockVision;

  @NonNull
  public final MaterialCardView cardArInventarioVision;

  @NonNull
  public final MaterialCardView cardArPrecioStockCostoVision;

  @NonNull
  public final MaterialCardView cardArTodosLosPreciosVision;

  @NonNull
  public final MaterialCardView cardCircuitoBasicoVision;

  @NonNull
  public final MaterialCardView cardEliminarFondoVision;

  @NonNull
  public final TextView lblSesionRolCargasIniciales;

  /**
   * Holds the same ScrollView object as rootView, exposed under the public field name main.
   */
  @NonNull
  public final ScrollView main;

  private ActivityRolCargasInicialesBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCerrarRolCargasIniciales,
      @NonNull MaterialCardView cardArAjusteStockVision,
      @NonNull MaterialCardView cardArInventarioVision,
      @NonNull MaterialCardView cardArPrecioStockCostoVision,
      @NonNull MaterialCardView cardArTodosLosPreciosVision,
      @NonNull MaterialCardView cardCircuitoBasicoVision,
      @NonNull MaterialCardView cardEliminarFondoVision,
      @NonNull TextView lblSesionRolCargasIniciales, @NonNull ScrollView main) {
    this.rootView = rootView;
    this.btnCerrarRolCargasIniciales = btnCerrarRolCargasIniciales;
    this.cardArAjusteStockVision = cardArAjusteStockVision;
    this.cardArInventarioVision = cardArInventarioVision;
    this.cardArPrecioStockCostoVision = cardArPrecioStockCostoVision;
    this.cardArTodosLosPreciosVision = cardArTodosLosPreciosVision;
    this.cardCircuitoBasicoVision = cardCircuitoBasicoVision;
    this.cardEliminarFondoVision = cardEliminarFondoVision;
    this.lblSesionRolCargasIniciales = lblSesionRolCargasIniciales;
    this.main = main;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRolCargasInicialesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root has no parent and the caller must place
    // it in a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRolCargasInicialesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches afterwards, because an attaching
    // inflate returns the parent, not the layout root, and bind would then search the wrong tree;
    // parent only supplies layout parameters here.
    View root = inflater.inflate(R.layout.activity_rol_cargas_iniciales, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRolCargasInicialesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup writes its id before searching, so a break leaves id naming exactly the failed
      // view; for example, if the button is found but cardArAjusteStockVision is not, id stays
      // R.id.cardArAjusteStockVision.
      id = R.id.btnCerrarRolCargasIniciales;
      MaterialButton btnCerrarRolCargasIniciales = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarRolCargasIniciales == null) {
        break missingId;
      }

      id = R.id.cardArAjusteStockVision;
      MaterialCardView cardArAjusteStockVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArAjusteStockVision == null) {
        break missingId;
      }

      id = R.id.cardArInventarioVision;
      MaterialCardView cardArInventarioVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArInventarioVision == null) {
        break missingId;
      }

      id = R.id.cardArPrecioStockCostoVision;
      MaterialCardView cardArPrecioStockCostoVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArPrecioStockCostoVision == null) {
        break missingId;
      }

      id = R.id.cardArTodosLosPreciosVision;
      MaterialCardView cardArTodosLosPreciosVision = ViewBindings.findChildViewById(rootView, id);
      if (cardArTodosLosPreciosVision == null) {
        break missingId;
      }

      id = R.id.cardCircuitoBasicoVision;
      MaterialCardView cardCircuitoBasicoVision = ViewBindings.findChildViewById(rootView, id);
      if (cardCircuitoBasicoVision == null) {
        break missingId;
      }

      id = R.id.cardEliminarFondoVision;
      MaterialCardView cardEliminarFondoVision = ViewBindings.findChildViewById(rootView, id);
      if (cardEliminarFondoVision == null) {
        break missingId;
      }

      id = R.id.lblSesionRolCargasIniciales;
      TextView lblSesionRolCargasIniciales = ViewBindings.findChildViewById(rootView, id);
      if (lblSesionRolCargasIniciales == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ScrollView, so bind accepts only
      // this layout's root and not an inner view.
      ScrollView main = (ScrollView) rootView;

      return new ActivityRolCargasInicialesBinding((ScrollView) rootView,
          btnCerrarRolCargasIniciales, cardArAjusteStockVision, cardArInventarioVision,
          cardArPrecioStockCostoVision, cardArTodosLosPreciosVision, cardCircuitoBasicoVision,
          cardEliminarFondoVision, lblSesionRolCargasIniciales, main);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message, and throws itself if the resources do not know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
