/*
 * Wraps the activity_registro_producto_foto layout so callers reach its eight child views through
 * typed fields instead of repeated id lookups. Either inflate overload builds the view tree and
 * passes it to bind, which finds each child by id in a fixed order and builds the binding only
 * when every one is present. If a child is absent, bind throws instead, naming the first absent
 * id. The instance holds no other state, and getRoot returns the same ConstraintLayout that bind
 * received.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityRegistroProductoFotoBinding implements ViewBinding {
  /**
   * Root of the layout; every public field below is a view found beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final MaterialCardView cardFotoProducto;

  @NonNull
  public final ImageView imgFotoProducto;

  @NonNull
  public final TextView lblEstadoImagen;

  @NonNull
  public final TextView lblNombreProducto;

  @NonNull
  public final TextInputLayout txtArticuloT700NewBuscador;

  @NonNull
  public final TextInputEditText txtFiltroArticulosNewT700;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityRegistroProductoFotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialCardView cardFotoProducto, @NonNull ImageView imgFotoProducto,
      @NonNull TextView lblEstadoImagen, @NonNull TextView lblNombreProducto,
      @NonNull TextInputLayout txtArticuloT700NewBuscador,
      @NonNull TextInputEditText txtFiltroArticulosNewT700) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.cardFotoProducto = cardFotoProducto;
    this.imgFotoProducto = imgFotoProducto;
    this.lblEstadoImagen = lblEstadoImagen;
    this.lblNombreProducto = lblNombreProducto;
    this.txtArticuloT700NewBuscador = txtArticuloT700NewBuscador;
    this.txtFiltroArticulosNewT700 = txtFiltroArticulosNewT700;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Returns a detached tree; the caller must attach getRoot() itself, for example through
   * setContentView.
   */
  @NonNull
  public static ActivityRegistroProductoFotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistroProductoFotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root rather than parent, which bind needs;
    // a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_registro_producto_foto, parent, false);
    // A null parent with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistroProductoFotoBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the failing one;
    // with btnCancelar found and btnGuardar absent, the message names btnGuardar.
    missingId: {
      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      MaterialButton btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.cardFotoProducto;
      MaterialCardView cardFotoProducto = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoProducto == null) {
        break missingId;
      }

      id = R.id.imgFotoProducto;
      ImageView imgFotoProducto = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoProducto == null) {
        break missingId;
      }

      id = R.id.lblEstadoImagen;
      TextView lblEstadoImagen = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoImagen == null) {
        break missingId;
      }

      id = R.id.lblNombreProducto;
      TextView lblNombreProducto = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreProducto == null) {
        break missingId;
      }

      // The resource uses underscores while the field drops them, so an error for this view shows
      // the underscored form.
      id = R.id.txt_ArticuloT700_New_Buscador;
      TextInputLayout txtArticuloT700NewBuscador = ViewBindings.findChildViewById(rootView, id);
      if (txtArticuloT700NewBuscador == null) {
        break missingId;
      }

      id = R.id.txtFiltroArticulos_New_T700;
      TextInputEditText txtFiltroArticulosNewT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtFiltroArticulosNewT700 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // eight children were found.
      return new ActivityRegistroProductoFotoBinding((ConstraintLayout) rootView, btnCancelar,
          btnGuardar, cardFotoProducto, imgFotoProducto, lblEstadoImagen, lblNombreProducto,
          txtArticuloT700NewBuscador, txtFiltroArticulosNewT700);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
