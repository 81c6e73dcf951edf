/*
 * Gives callers typed references to the views of the activity_vision_computadora_lavadero layout:
 * three Material buttons, a camera preview, a progress bar, labels, an image and their containers.
 * The inflate overloads build the view tree and then delegate to bind, while bind alone attaches
 * to an existing tree. bind looks up every required child by ID, stops at the first that is
 * absent, and otherwise hands all twelve to the private constructor. The only state is these final
 * references, and getRoot exposes the FrameLayout at the top.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ActivityVisionComputadoraLavaderoBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, whose return type is narrowed from View to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The public fields are final and assigned once. bind builds an instance only after finding each
   * view, so none of them is null.
   */
  @NonNull
  public final MaterialButton btnAceptarVisionLavadero;

  @NonNull
  public final MaterialButton btnAnalizarVehiculoVisionLavadero;

  @NonNull
  public final MaterialButton btnCerrarVisionLavadero;

  /**
   * Same type as the root, but found by its own ID among the root's descendants, so it is a
   * separate view inside the tree and not the root itself.
   */
  @NonNull
  public final FrameLayout contenedorOverlayVisionLavadero;

  @NonNull
  public final ImageView imgClienteVisionLavadero;

  @NonNull
  public final TextView lblClienteVisionLavadero;

  @NonNull
  public final TextView lblEstadoVisionLavadero;

  @NonNull
  public final TextView lblMatriculaVisionLavadero;

  @NonNull
  public final TextView lblVehiculoVisionLavadero;

  @NonNull
  public final MaterialCardView panelClienteVisionLavadero;

  /**
   * CameraX's view for showing a camera stream. The binding only holds the reference and starts
   * nothing on it.
   */
  @NonNull
  public final PreviewView previewVisionLavadero;

  @NonNull
  public final ProgressBar progressVisionLavadero;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null. No
   * checks happen here.
   */
  private ActivityVisionComputadoraLavaderoBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAceptarVisionLavadero,
      @NonNull MaterialButton btnAnalizarVehiculoVisionLavadero,
      @NonNull MaterialButton btnCerrarVisionLavadero,
      @NonNull FrameLayout contenedorOverlayVisionLavadero,
      @NonNull ImageView imgClienteVisionLavadero, @NonNull TextView lblClienteVisionLavadero,
      @NonNull TextView lblEstadoVisionLavadero, @NonNull TextView lblMatriculaVisionLavadero,
      @NonNull TextView lblVehiculoVisionLavadero,
      @NonNull MaterialCardView panelClienteVisionLavadero,
      @NonNull PreviewView previewVisionLavadero, @NonNull ProgressBar progressVisionLavadero) {
    this.rootView = rootView;
    this.btnAceptarVisionLavadero = btnAceptarVisionLavadero;
    this.btnAnalizarVehiculoVisionLavadero = btnAnalizarVehiculoVisionLavadero;
    this.btnCerrarVisionLavadero = btnCerrarVisionLavadero;
    this.contenedorOverlayVisionLavadero = contenedorOverlayVisionLavadero;
    this.imgClienteVisionLavadero = imgClienteVisionLavadero;
    this.lblClienteVisionLavadero = lblClienteVisionLavadero;
    this.lblEstadoVisionLavadero = lblEstadoVisionLavadero;
    this.lblMatriculaVisionLavadero = lblMatriculaVisionLavadero;
    this.lblVehiculoVisionLavadero = lblVehiculoVisionLavadero;
    this.panelClienteVisionLavadero = panelClienteVisionLavadero;
    this.previewVisionLavadero = previewVisionLavadero;
    this.progressVisionLavadero = progressVisionLavadero;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and stays unattached.
   */
  @NonNull
  public static ActivityVisionComputadoraLavaderoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisionComputadoraLavaderoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that LayoutInflater returns the layout's root, which bind
    // needs, instead of the parent. The parent is still passed so the root's layout_ attributes
    // resolve against it.
    View root = inflater.inflate(R.layout.activity_vision_computadora_lavadero, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's top view and a FrameLayout, or the cast in the return throws.
   */
  @NonNull
  public static ActivityVisionComputadoraLavaderoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each search, so when a lookup returns null and leaves the block, id
    // still holds that view's ID. Lookups run in field order, so only the first missing view is
    // reported: if both lblEstadoVisionLavadero and progressVisionLavadero are absent, the report
    // names lblEstadoVisionLavadero.
    missingId: {
      id = R.id.btnAceptarVisionLavadero;
      MaterialButton btnAceptarVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarVisionLavadero == null) {
        break missingId;
      }

      id = R.id.btnAnalizarVehiculoVisionLavadero;
      MaterialButton btnAnalizarVehiculoVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnAnalizarVehiculoVisionLavadero == null) {
        break missingId;
      }

      id = R.id.btnCerrarVisionLavadero;
      MaterialButton btnCerrarVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarVisionLavadero == null) {
        break missingId;
      }

      id = R.id.contenedorOverlayVisionLavadero;
      FrameLayout contenedorOverlayVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (contenedorOverlayVisionLavadero == null) {
        break missingId;
      }

      id = R.id.imgClienteVisionLavadero;
      ImageView imgClienteVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (imgClienteVisionLavadero == null) {
        break missingId;
      }

      id = R.id.lblClienteVisionLavadero;
      TextView lblClienteVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblClienteVisionLavadero == null) {
        break missingId;
      }

      id = R.id.lblEstadoVisionLavadero;
      TextView lblEstadoVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoVisionLavadero == null) {
        break missingId;
      }

      id = R.id.lblMatriculaVisionLavadero;
      TextView lblMatriculaVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblMatriculaVisionLavadero == null) {
        break missingId;
      }

      id = R.id.lblVehiculoVisionLavadero;
      TextView lblVehiculoVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblVehiculoVisionLavadero == null) {
        break missingId;
      }

      id = R.id.panelClienteVisionLavadero;
      MaterialCardView panelClienteVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (panelClienteVisionLavadero == null) {
        break missingId;
      }

      id = R.id.previewVisionLavadero;
      PreviewView previewVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (previewVisionLavadero == null) {
        break missingId;
      }

      id = R.id.progressVisionLavadero;
      ProgressBar progressVisionLavadero = ViewBindings.findChildViewById(rootView, id);
      if (progressVisionLavadero == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned views.
      return new ActivityVisionComputadoraLavaderoBinding((FrameLayout) rootView,
          btnAceptarVisionLavadero, btnAnalizarVehiculoVisionLavadero, btnCerrarVisionLavadero,
          contenedorOverlayVisionLavadero, imgClienteVisionLavadero, lblClienteVisionLavadero,
          lblEstadoVisionLavadero, lblMatriculaVisionLavadero, lblVehiculoVisionLavadero,
          panelClienteVisionLavadero, previewVisionLavadero, progressVisionLavadero);
    }
    // Converts the integer ID into a readable package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown so a layout without a required view fails at binding instead of leaving a null field
    // for later code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
