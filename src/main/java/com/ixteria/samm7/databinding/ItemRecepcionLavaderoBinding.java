/*
 * Wraps the item_recepcion_lavadero layout and exposes its views as final fields for code that
 * fills and wires each card: a MaterialCardView root with a vehicle image, seven labels and three
 * action buttons. inflate produces the view tree and delegates to bind, which resolves the eleven
 * children by id in declaration order and creates the binding only after all are found. If any id
 * is absent, binding stops at the first gap and throws a NullPointerException with that resource's
 * name, so no caller receives a partly bound card.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ItemRecepcionLavaderoBinding implements ViewBinding {
  /**
   * Reachable only through getRoot; bind fills it by casting the incoming view to
   * MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * All three buttons are required: bind fails if any of their ids is absent, so hiding a button
   * must keep it in the layout rather than removing it.
   */
  @NonNull
  public final MaterialButton btnEditarItemLavadero;

  @NonNull
  public final MaterialButton btnEstadoItemLavadero;

  @NonNull
  public final MaterialButton btnFacturarItemLavadero;

  /**
   * Must resolve to an ImageView; a view of another class under that id fails with
   * ClassCastException at its assignment in bind.
   */
  @NonNull
  public final ImageView imgVehiculoItemLavadero;

  @NonNull
  public final TextView lblChapaItemLavadero;

  @NonNull
  public final TextView lblClienteItemLavadero;

  @NonNull
  public final TextView lblEstadoItemLavadero;

  @NonNull
  public final TextView lblFechaItemLavadero;

  @NonNull
  public final TextView lblNumeroItemLavadero;

  @NonNull
  public final TextView lblTelefonoItemLavadero;

  @NonNull
  public final TextView lblVehiculoItemLavadero;

  private ItemRecepcionLavaderoBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnEditarItemLavadero, @NonNull MaterialButton btnEstadoItemLavadero,
      @NonNull MaterialButton btnFacturarItemLavadero, @NonNull ImageView imgVehiculoItemLavadero,
      @NonNull TextView lblChapaItemLavadero, @NonNull TextView lblClienteItemLavadero,
      @NonNull TextView lblEstadoItemLavadero, @NonNull TextView lblFechaItemLavadero,
      @NonNull TextView lblNumeroItemLavadero, @NonNull TextView lblTelefonoItemLavadero,
      @NonNull TextView lblVehiculoItemLavadero) {
    this.rootView = rootView;
    this.btnEditarItemLavadero = btnEditarItemLavadero;
    this.btnEstadoItemLavadero = btnEstadoItemLavadero;
    this.btnFacturarItemLavadero = btnFacturarItemLavadero;
    this.imgVehiculoItemLavadero = imgVehiculoItemLavadero;
    this.lblChapaItemLavadero = lblChapaItemLavadero;
    this.lblClienteItemLavadero = lblClienteItemLavadero;
    this.lblEstadoItemLavadero = lblEstadoItemLavadero;
    this.lblFechaItemLavadero = lblFechaItemLavadero;
    this.lblNumeroItemLavadero = lblNumeroItemLavadero;
    this.lblTelefonoItemLavadero = lblTelefonoItemLavadero;
    this.lblVehiculoItemLavadero = lblVehiculoItemLavadero;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecepcionLavaderoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent there is no container to build layout params for the card, so its
    // layout_width and layout_height are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecepcionLavaderoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the method always returns the card
    // root rather than the parent.
    View root = inflater.inflate(R.layout.item_recepcion_lavadero, parent, false);
    // parent must be non-null in this branch, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecepcionLavaderoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups follow field order, buttons first and then the image and labels, so the first absent
    // id in that order is the one reported.
    missingId: {
      id = R.id.btnEditarItemLavadero;
      MaterialButton btnEditarItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnEditarItemLavadero == null) {
        break missingId;
      }

      id = R.id.btnEstadoItemLavadero;
      MaterialButton btnEstadoItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnEstadoItemLavadero == null) {
        break missingId;
      }

      id = R.id.btnFacturarItemLavadero;
      MaterialButton btnFacturarItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnFacturarItemLavadero == null) {
        break missingId;
      }

      id = R.id.imgVehiculoItemLavadero;
      ImageView imgVehiculoItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (imgVehiculoItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblChapaItemLavadero;
      TextView lblChapaItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblChapaItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblClienteItemLavadero;
      TextView lblClienteItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblClienteItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblEstadoItemLavadero;
      TextView lblEstadoItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblFechaItemLavadero;
      TextView lblFechaItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblFechaItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblNumeroItemLavadero;
      TextView lblNumeroItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblNumeroItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblTelefonoItemLavadero;
      TextView lblTelefonoItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblTelefonoItemLavadero == null) {
        break missingId;
      }

      id = R.id.lblVehiculoItemLavadero;
      TextView lblVehiculoItemLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblVehiculoItemLavadero == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the view passed to bind is not a
      // MaterialCardView.
      return new ItemRecepcionLavaderoBinding((MaterialCardView) rootView, btnEditarItemLavadero,
          btnEstadoItemLavadero, btnFacturarItemLavadero, imgVehiculoItemLavadero,
          lblChapaItemLavadero, lblClienteItemLavadero, lblEstadoItemLavadero, lblFechaItemLavadero,
          lblNumeroItemLavadero, lblTelefonoItemLavadero, lblVehiculoItemLavadero);
    }
    // Reached only through a break; id still holds the lookup that failed, and getResourceName
    // turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
