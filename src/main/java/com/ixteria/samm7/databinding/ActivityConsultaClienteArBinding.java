/*
 * Binds the views of the activity_consulta_cliente_ar layout, whose root is a FrameLayout, to
 * typed final fields: a camera PreviewView, a ConsultaClienteAROverlayView, seven text labels, a
 * button and a progress bar. Both inflate overloads build the view tree from the layout resource
 * and hand its root to bind, which looks up each required child by id in a fixed order. The
 * private constructor runs only after every lookup has found a view, so a binding never holds a
 * null view; if any child is missing, bind throws instead of returning.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.ConsultaClienteAROverlayView;
import com.ixteria.samm7.R;

/**
 * Instances come only from the static inflate and bind factories, and each public field refers to
 * a descendant of the view returned by getRoot.
 */
public final class ActivityConsultaClienteArBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCambiarCamaraConsultaClienteAR;

  @NonNull
  public final TextView lblCodigoConsultaClienteAR;

  @NonNull
  public final TextView lblEstadoConexionConsultaClienteAR;

  @NonNull
  public final TextView lblIndicacionConsultaClienteAR;

  @NonNull
  public final TextView lblNombreConsultaClienteAR;

  @NonNull
  public final TextView lblPrecioConsultaClienteAR;

  @NonNull
  public final TextView lblSubtituloConsultaClienteAR;

  @NonNull
  public final TextView lblTituloConsultaClienteAR;

  @NonNull
  public final ConsultaClienteAROverlayView overlayViewConsultaClienteAR;

  @NonNull
  public final PreviewView previewViewConsultaClienteAR;

  @NonNull
  public final ProgressBar progressConsultaClienteAR;

  /**
   * Private so that only bind, after all eleven child lookups have succeeded, can build a binding.
   */
  private ActivityConsultaClienteArBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCambiarCamaraConsultaClienteAR,
      @NonNull TextView lblCodigoConsultaClienteAR,
      @NonNull TextView lblEstadoConexionConsultaClienteAR,
      @NonNull TextView lblIndicacionConsultaClienteAR,
      @NonNull TextView lblNombreConsultaClienteAR, @NonNull TextView lblPrecioConsultaClienteAR,
      @NonNull TextView lblSubtituloConsultaClienteAR,
      @NonNull TextView lblTituloConsultaClienteAR,
      @NonNull ConsultaClienteAROverlayView overlayViewConsultaClienteAR,
      @NonNull PreviewView previewViewConsultaClienteAR,
      @NonNull ProgressBar progressConsultaClienteAR) {
    this.rootView = rootView;
    this.btnCambiarCamaraConsultaClienteAR = btnCambiarCamaraConsultaClienteAR;
    this.lblCodigoConsultaClienteAR = lblCodigoConsultaClienteAR;
    this.lblEstadoConexionConsultaClienteAR = lblEstadoConexionConsultaClienteAR;
    this.lblIndicacionConsultaClienteAR = lblIndicacionConsultaClienteAR;
    this.lblNombreConsultaClienteAR = lblNombreConsultaClienteAR;
    this.lblPrecioConsultaClienteAR = lblPrecioConsultaClienteAR;
    this.lblSubtituloConsultaClienteAR = lblSubtituloConsultaClienteAR;
    this.lblTituloConsultaClienteAR = lblTituloConsultaClienteAR;
    this.overlayViewConsultaClienteAR = overlayViewConsultaClienteAR;
    this.previewViewConsultaClienteAR = previewViewConsultaClienteAR;
    this.progressConsultaClienteAR = progressConsultaClienteAR;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the inflater has no container to build layout
   * params from and the layout_ attributes on the root element are not applied.
   */
  @NonNull
  public static ActivityConsultaClienteArBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsultaClienteArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so parent, when given, only supplies the root's layout
    // params and the addView below does the attaching; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_consulta_cliente_ar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs on the inflated root itself, so the lookups search only this layout's tree and never
    // the parent's other children.
    return bind(root);
  }

  /**
   * Each findChildViewById call searches the descendants of rootView for one id, and the sequence
   * stops at the first null result.
   */
  @NonNull
  public static ActivityConsultaClienteArBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.btnCambiarCamaraConsultaClienteAR;
      Button btnCambiarCamaraConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarCamaraConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblCodigoConsultaClienteAR;
      TextView lblCodigoConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblEstadoConexionConsultaClienteAR;
      TextView lblEstadoConexionConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoConexionConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblIndicacionConsultaClienteAR;
      TextView lblIndicacionConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblIndicacionConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblNombreConsultaClienteAR;
      TextView lblNombreConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblPrecioConsultaClienteAR;
      TextView lblPrecioConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblPrecioConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblSubtituloConsultaClienteAR;
      TextView lblSubtituloConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtituloConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.lblTituloConsultaClienteAR;
      TextView lblTituloConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.overlayViewConsultaClienteAR;
      ConsultaClienteAROverlayView overlayViewConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (overlayViewConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.previewViewConsultaClienteAR;
      PreviewView previewViewConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (previewViewConsultaClienteAR == null) {
        break missingId;
      }

      id = R.id.progressConsultaClienteAR;
      ProgressBar progressConsultaClienteAR = ViewBindings.findChildViewById(rootView, id);
      if (progressConsultaClienteAR == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ActivityConsultaClienteArBinding((FrameLayout) rootView,
          btnCambiarCamaraConsultaClienteAR, lblCodigoConsultaClienteAR,
          lblEstadoConexionConsultaClienteAR, lblIndicacionConsultaClienteAR,
          lblNombreConsultaClienteAR, lblPrecioConsultaClienteAR, lblSubtituloConsultaClienteAR,
          lblTituloConsultaClienteAR, overlayViewConsultaClienteAR, previewViewConsultaClienteAR,
          progressConsultaClienteAR);
    }
    // Example: if the button and the first five labels are found but lblPrecioConsultaClienteAR is
    // not, id still holds R.id.lblPrecioConsultaClienteAR, so the message names that resource, and
    // the later labels, overlay, preview and progress bar are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either a complete binding or this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
