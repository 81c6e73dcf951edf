/*
 * Holds typed references to the views of the item_aviso layout: a Chip and four TextViews inside a
 * MaterialCardView. Callers either inflate through one of the inflate overloads or pass an
 * existing tree to bind; both paths yield a holder only after every one of the five children has
 * been found. A missing child makes bind throw, naming that child's resource.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.ixteria.samm7.R;

public final class ItemAvisoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipEstado;

  @NonNull
  public final TextView txtCliente;

  @NonNull
  public final TextView txtHora;

  @NonNull
  public final TextView txtId;

  @NonNull
  public final TextView txtUltimaMod;

  /**
   * Private; bind is the only caller, so the fields are filled only after every lookup has
   * succeeded.
   */
  private ItemAvisoBinding(@NonNull MaterialCardView rootView, @NonNull Chip chipEstado,
      @NonNull TextView txtCliente, @NonNull TextView txtHora, @NonNull TextView txtId,
      @NonNull TextView txtUltimaMod) {
    this.rootView = rootView;
    this.chipEstado = chipEstado;
    this.txtCliente = txtCliente;
    this.txtHora = txtHora;
    this.txtId = txtId;
    this.txtUltimaMod = txtUltimaMod;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvisoBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes no parent and does not attach, so the card has no container
    // layout params yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAvisoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the card's layout attributes turn into
    // params that suit parent, while the method still hands back the card itself.
    View root = inflater.inflate(R.layout.item_aviso, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAvisoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id pointing at the view that was
    // not found.
    missingId: {
      // The chip is checked first; if it is missing, the error names chipEstado and none of the
      // four text views are searched.
      id = R.id.chipEstado;
      Chip chipEstado = ViewBindings.findChildViewById(rootView, id);
      if (chipEstado == null) {
        break missingId;
      }

      id = R.id.txtCliente;
      TextView txtCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtCliente == null) {
        break missingId;
      }

      id = R.id.txtHora;
      TextView txtHora = ViewBindings.findChildViewById(rootView, id);
      if (txtHora == null) {
        break missingId;
      }

      id = R.id.txtId;
      TextView txtId = ViewBindings.findChildViewById(rootView, id);
      if (txtId == null) {
        break missingId;
      }

      id = R.id.txtUltimaMod;
      TextView txtUltimaMod = ViewBindings.findChildViewById(rootView, id);
      if (txtUltimaMod == null) {
        break missingId;
      }

      // The cast needs a MaterialCardView root; any other root type throws ClassCastException.
      return new ItemAvisoBinding((MaterialCardView) rootView, chipEstado, txtCliente, txtHora, txtId,
          txtUltimaMod);
    }
    // getResourceName gives the readable package:type/name for the failing ID, used in the message
    // below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
