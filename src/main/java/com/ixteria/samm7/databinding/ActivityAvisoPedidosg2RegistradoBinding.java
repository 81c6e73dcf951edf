/*
 * Binds the activity_aviso_pedidosg2_registrado layout to eight typed views: a MaterialButton, a
 * CardView, a plain View, an ImageView and four text views. inflate produces the tree and passes
 * its root to bind. bind resolves each ID in a fixed order and calls the private constructor only
 * after all eight are found. A missing view stops the remaining lookups and raises a
 * NullPointerException that carries that view's resource name.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

public final class ActivityAvisoPedidosg2RegistradoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnPedidoExitoso;

  @NonNull
  public final CardView cardPrincipal;

  /**
   * Declared as a plain View, so a view of any type with this ID passes the lookup, and only View
   * methods are available through the field.
   */
  @NonNull
  public final View fondoSuperior;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final TextView lblAVISOregistroPEDIDOSG;

  @NonNull
  public final TextView lblAVISOregistroPEDIDOSG2;

  @NonNull
  public final TextView lblDetalle;

  @NonNull
  public final TextView lblSubtitulo;

  /**
   * Private, so every instance comes from bind with all eight references already checked for null.
   */
  private ActivityAvisoPedidosg2RegistradoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnPedidoExitoso, @NonNull CardView cardPrincipal,
      @NonNull View fondoSuperior, @NonNull ImageView imageView21,
      @NonNull TextView lblAVISOregistroPEDIDOSG, @NonNull TextView lblAVISOregistroPEDIDOSG2,
      @NonNull TextView lblDetalle, @NonNull TextView lblSubtitulo) {
    this.rootView = rootView;
    this.btnPedidoExitoso = btnPedidoExitoso;
    this.cardPrincipal = cardPrincipal;
    this.fondoSuperior = fondoSuperior;
    this.imageView21 = imageView21;
    this.lblAVISOregistroPEDIDOSG = lblAVISOregistroPEDIDOSG;
    this.lblAVISOregistroPEDIDOSG2 = lblAVISOregistroPEDIDOSG2;
    this.lblDetalle = lblDetalle;
    this.lblSubtitulo = lblSubtitulo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAvisoPedidosg2RegistradoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the tree is not attached, and the root's layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAvisoPedidosg2RegistradoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root rather than the parent, as bind
    // needs. If attachToParent is true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_aviso_pedidosg2_registrado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAvisoPedidosg2RegistradoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before its lookup, so a break leaves id naming the first view that was
    // not found; the views after it are never looked up.
    missingId: {
      id = R.id.btnPedidoExitoso;
      // The result is cast to MaterialButton at this assignment, so a view with this ID of another
      // type throws ClassCastException instead of reaching the null check.
      MaterialButton btnPedidoExitoso = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoExitoso == null) {
        break missingId;
      }

      id = R.id.cardPrincipal;
      CardView cardPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (cardPrincipal == null) {
        break missingId;
      }

      id = R.id.fondoSuperior;
      View fondoSuperior = ViewBindings.findChildViewById(rootView, id);
      if (fondoSuperior == null) {
        break missingId;
      }

      id = R.id.imageView21;
      ImageView imageView21 = ViewBindings.findChildViewById(rootView, id);
      if (imageView21 == null) {
        break missingId;
      }

      id = R.id.lblAVISOregistroPEDIDOSG;
      TextView lblAVISOregistroPEDIDOSG = ViewBindings.findChildViewById(rootView, id);
      if (lblAVISOregistroPEDIDOSG == null) {
        break missingId;
      }

      id = R.id.lblAVISOregistroPEDIDOSG2;
      TextView lblAVISOregistroPEDIDOSG2 = ViewBindings.findChildViewById(rootView, id);
      if (lblAVISOregistroPEDIDOSG2 == null) {
        break missingId;
      }

      id = R.id.lblDetalle;
      TextView lblDetalle = ViewBindings.findChildViewById(rootView, id);
      if (lblDetalle == null) {
        break missingId;
      }

      id = R.id.lblSubtitulo;
      TextView lblSubtitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtitulo == null) {
        break missingId;
      }

      // Reached only when no lookup was null; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new ActivityAvisoPedidosg2RegistradoBinding((ConstraintLayout) rootView,
          btnPedidoExitoso, cardPrincipal, fondoSuperior, imageView21, lblAVISOregistroPEDIDOSG,
          lblAVISOregistroPEDIDOSG2, lblDetalle, lblSubtitulo);
    }
    // Example: if cardPrincipal is missing, id holds R.id.cardPrincipal and the message ends with
    // its package:id/cardPrincipal name; btnPedidoExitoso was found and the later views were not
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
