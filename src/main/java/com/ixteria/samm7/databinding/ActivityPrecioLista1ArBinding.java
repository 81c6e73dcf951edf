/*
 * Holds typed references to the twelve required views of a FrameLayout-rooted layout: three
 * buttons, six text labels, a PrecioAROverlayView, a CameraX PreviewView and a ProgressBar. Both
 * inflate overloads end in bind, which checks the views one at a time in a fixed order. bind
 * builds the object only if all twelve are found, and otherwise throws naming the first missing
 * id. The instance keeps no other state, and callers read its public final fields after
 * construction.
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

import com.ixteria.samm7.PrecioAROverlayView;
import com.ixteria.samm7.R;

public final class ActivityPrecioLista1ArBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCerrarPrecioAR;

  @NonNull
  public final Button btnLinternaPrecioAR;

  @NonNull
  public final Button btnSeleccionarCamaraPrecioAR;

  @NonNull
  public final TextView lblCamaraActualPrecioAR;

  @NonNull
  public final TextView lblCodigoPrecioAR;

  @NonNull
  public final TextView lblEstadoConexionPrecioAR;

  @NonNull
  public final TextView lblIndicacionPrecioAR;

  @NonNull
  public final TextView lblNombrePrecioAR;

  @NonNull
  public final TextView lblPrecioPrecioAR;

  /**
   * Typed as the app's own view class, so the layout must use that class under this id, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final PrecioAROverlayView overlayViewPrecioAR;

  @NonNull
  public final PreviewView previewViewPrecioAR;

  @NonNull
  public final ProgressBar progressConsultaPrecioAR;

  private ActivityPrecioLista1ArBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCerrarPrecioAR, @NonNull Button btnLinternaPrecioAR,
      @NonNull Button btnSeleccionarCamaraPrecioAR, @NonNull TextView lblCamaraActualPrecioAR,
      @NonNull TextView lblCodigoPrecioAR, @NonNull TextView lblEstadoConexionPrecioAR,
      @NonNull TextView lblIndicacionPrecioAR, @NonNull TextView lblNombrePrecioAR,
      @NonNull TextView lblPrecioPrecioAR, @NonNull PrecioAROverlayView overlayViewPrecioAR,
      @NonNull PreviewView previewViewPrecioAR, @NonNull ProgressBar progressConsultaPrecioAR) {
    this.rootView = rootView;
    this.btnCerrarPrecioAR = btnCerrarPrecioAR;
    this.btnLinternaPrecioAR = btnLinternaPrecioAR;
    this.btnSeleccionarCamaraPrecioAR = btnSeleccionarCamaraPrecioAR;
    this.lblCamaraActualPrecioAR = lblCamaraActualPrecioAR;
    this.lblCodigoPrecioAR = lblCodigoPrecioAR;
    this.lblEstadoConexionPrecioAR = lblEstadoConexionPrecioAR;
    this.lblIndicacionPrecioAR = lblIndicacionPrecioAR;
    this.lblNombrePrecioAR = lblNombrePrecioAR;
    this.lblPrecioPrecioAR = lblPrecioPrecioAR;
    this.overlayViewPrecioAR = overlayViewPrecioAR;
    this.previewViewPrecioAR = previewViewPrecioAR;
    this.progressConsultaPrecioAR = progressConsultaPrecioAR;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrecioLista1ArBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrecioLista1ArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater derive the root's layout params while false keeps it
    // detached; attaching happens in addView below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_precio_lista1_ar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrecioLista1ArBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each step sets id before its lookup, so on the first null the break leaves id naming
      // exactly the missing view, and no later view is checked.
      id = R.id.btnCerrarPrecioAR;
      // findChildViewById searches rootView's children, and its generic result is cast to Button
      // on assignment; a view of another type under this id throws ClassCastException instead of
      // breaking out.
      Button btnCerrarPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPrecioAR == null) {
        break missingId;
      }

      id = R.id.btnLinternaPrecioAR;
      Button btnLinternaPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (btnLinternaPrecioAR == null) {
        break missingId;
      }

      id = R.id.btnSeleccionarCamaraPrecioAR;
      Button btnSeleccionarCamaraPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarCamaraPrecioAR == null) {
        break missingId;
      }

      id = R.id.lblCamaraActualPrecioAR;
      TextView lblCamaraActualPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (lblCamaraActualPrecioAR == null) {
        break missingId;
      }

      id = R.id.lblCodigoPrecioAR;
      TextView lblCodigoPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoPrecioAR == null) {
        break missingId;
      }

      id = R.id.lblEstadoConexionPrecioAR;
      TextView lblEstadoConexionPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoConexionPrecioAR == null) {
        break missingId;
      }

      id = R.id.lblIndicacionPrecioAR;
      TextView lblIndicacionPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (lblIndicacionPrecioAR == null) {
        break missingId;
      }

      id = R.id.lblNombrePrecioAR;
      TextView lblNombrePrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (lblNombrePrecioAR == null) {
        break missingId;
      }

      id = R.id.lblPrecioPrecioAR;
      TextView lblPrecioPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (lblPrecioPrecioAR == null) {
        break missingId;
      }

      id = R.id.overlayViewPrecioAR;
      PrecioAROverlayView overlayViewPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (overlayViewPrecioAR == null) {
        break missingId;
      }

      id = R.id.previewViewPrecioAR;
      PreviewView previewViewPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (previewViewPrecioAR == null) {
        break missingId;
      }

      id = R.id.progressConsultaPrecioAR;
      ProgressBar progressConsultaPrecioAR = ViewBindings.findChildViewById(rootView, id);
      if (progressConsultaPrecioAR == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast requires the layout's root to be a
      // FrameLayout.
      return new ActivityPrecioLista1ArBinding((FrameLayout) rootView, btnCerrarPrecioAR,
          btnLinternaPrecioAR, btnSeleccionarCamaraPrecioAR, lblCamaraActualPrecioAR,
          lblCodigoPrecioAR, lblEstadoConexionPrecioAR, lblIndicacionPrecioAR, lblNombrePrecioAR,
          lblPrecioPrecioAR, overlayViewPrecioAR, previewViewPrecioAR, progressConsultaPrecioAR);
    }
    // Example: if only previewViewPrecioAR is absent, the first ten lookups pass, id equals
    // R.id.previewViewPrecioAR, and the message ends with that id's full resource name. Callers
    // that catch by type must catch NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
