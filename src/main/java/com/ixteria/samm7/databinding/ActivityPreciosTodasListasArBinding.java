/*
 * Binds a FrameLayout-rooted layout with twelve required views: three buttons, six labels, a
 * PreciosTodasListasOverlayView, a CameraX PreviewView and a ProgressBar. inflate creates the tree
 * and hands it to bind. bind looks up each view in a fixed order and either builds the immutable
 * holder or throws for the first id it cannot find. Nothing is cached between calls, so each bind
 * repeats all lookups on the given root.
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

import com.ixteria.samm7.PreciosTodasListasOverlayView;
import com.ixteria.samm7.R;

public final class ActivityPreciosTodasListasArBinding implements ViewBinding {
  /**
   * Private, returned by getRoot; it is the exact view given to bind, not a lookup result.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCerrarPreciosAR;

  @NonNull
  public final Button btnLinternaPreciosAR;

  @NonNull
  public final Button btnSeleccionarCamaraPreciosAR;

  @NonNull
  public final TextView lblCamaraActualPreciosAR;

  @NonNull
  public final TextView lblCodigoPreciosAR;

  @NonNull
  public final TextView lblEstadoConexionPreciosAR;

  @NonNull
  public final TextView lblIndicacionPreciosAR;

  @NonNull
  public final TextView lblNombrePreciosAR;

  @NonNull
  public final TextView lblPreciosPreciosAR;

  /**
   * The custom overlay class must be the one declared under this id, because the assignment in
   * bind casts the found view to it.
   */
  @NonNull
  public final PreciosTodasListasOverlayView overlayViewPreciosAR;

  @NonNull
  public final PreviewView previewViewPreciosAR;

  @NonNull
  public final ProgressBar progressConsultaPreciosAR;

  /**
   * Only bind calls this, and only once every lookup has produced a view, so no field can be null.
   */
  private ActivityPreciosTodasListasArBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCerrarPreciosAR, @NonNull Button btnLinternaPreciosAR,
      @NonNull Button btnSeleccionarCamaraPreciosAR, @NonNull TextView lblCamaraActualPreciosAR,
      @NonNull TextView lblCodigoPreciosAR, @NonNull TextView lblEstadoConexionPreciosAR,
      @NonNull TextView lblIndicacionPreciosAR, @NonNull TextView lblNombrePreciosAR,
      @NonNull TextView lblPreciosPreciosAR,
      @NonNull PreciosTodasListasOverlayView overlayViewPreciosAR,
      @NonNull PreviewView previewViewPreciosAR, @NonNull ProgressBar progressConsultaPreciosAR) {
    this.rootView = rootView;
    this.btnCerrarPreciosAR = btnCerrarPreciosAR;
    this.btnLinternaPreciosAR = btnLinternaPreciosAR;
    this.btnSeleccionarCamaraPreciosAR = btnSeleccionarCamaraPreciosAR;
    this.lblCamaraActualPreciosAR = lblCamaraActualPreciosAR;
    this.lblCodigoPreciosAR = lblCodigoPreciosAR;
    this.lblEstadoConexionPreciosAR = lblEstadoConexionPreciosAR;
    this.lblIndicacionPreciosAR = lblIndicacionPreciosAR;
    this.lblNombrePreciosAR = lblNombrePreciosAR;
    this.lblPreciosPreciosAR = lblPreciosPreciosAR;
    this.overlayViewPreciosAR = overlayViewPreciosAR;
    this.previewViewPreciosAR = previewViewPreciosAR;
    this.progressConsultaPreciosAR = progressConsultaPreciosAR;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreciosTodasListasArBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout is inflated stand-alone: it is not attached and has no
    // container to resolve its layout attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreciosTodasListasArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives the root suitable layout params but leaves it
    // detached; attachToParent true then relies on parent being non-null for addView.
    View root = inflater.inflate(R.layout.activity_precios_todas_listas_ar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreciosTodasListasArBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this labeled block by break skips the constructor call and falls through to the
    // throw, with id set to whichever view was last looked up.
    missingId: {
      // Assigning id before each lookup is what lets the error name the failing view; moving the
      // assignment after the lookup would report the previous id.
      id = R.id.btnCerrarPreciosAR;
      // findChildViewById searches rootView's children; a match of the wrong class throws
      // ClassCastException at this assignment rather than taking the missing-view path.
      Button btnCerrarPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarPreciosAR == null) {
        break missingId;
      }

      id = R.id.btnLinternaPreciosAR;
      Button btnLinternaPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (btnLinternaPreciosAR == null) {
        break missingId;
      }

      id = R.id.btnSeleccionarCamaraPreciosAR;
      Button btnSeleccionarCamaraPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarCamaraPreciosAR == null) {
        break missingId;
      }

      id = R.id.lblCamaraActualPreciosAR;
      TextView lblCamaraActualPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (lblCamaraActualPreciosAR == null) {
        break missingId;
      }

      id = R.id.lblCodigoPreciosAR;
      TextView lblCodigoPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoPreciosAR == null) {
        break missingId;
      }

      id = R.id.lblEstadoConexionPreciosAR;
      TextView lblEstadoConexionPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoConexionPreciosAR == null) {
        break missingId;
      }

      id = R.id.lblIndicacionPreciosAR;
      TextView lblIndicacionPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (lblIndicacionPreciosAR == null) {
        break missingId;
      }

      id = R.id.lblNombrePreciosAR;
      TextView lblNombrePreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (lblNombrePreciosAR == null) {
        break missingId;
      }

      id = R.id.lblPreciosPreciosAR;
      TextView lblPreciosPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (lblPreciosPreciosAR == null) {
        break missingId;
      }

      id = R.id.overlayViewPreciosAR;
      PreciosTodasListasOverlayView overlayViewPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (overlayViewPreciosAR == null) {
        break missingId;
      }

      id = R.id.previewViewPreciosAR;
      PreviewView previewViewPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (previewViewPreciosAR == null) {
        break missingId;
      }

      id = R.id.progressConsultaPreciosAR;
      ProgressBar progressConsultaPreciosAR = ViewBindings.findChildViewById(rootView, id);
      if (progressConsultaPreciosAR == null) {
        break missingId;
      }

      // Reached only after the twelfth check; the root cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new ActivityPreciosTodasListasArBinding((FrameLayout) rootView, btnCerrarPreciosAR,
          btnLinternaPreciosAR, btnSeleccionarCamaraPreciosAR, lblCamaraActualPreciosAR,
          lblCodigoPreciosAR, lblEstadoConexionPreciosAR, lblIndicacionPreciosAR,
          lblNombrePreciosAR, lblPreciosPreciosAR, overlayViewPreciosAR, previewViewPreciosAR,
          progressConsultaPreciosAR);
    }
    // For example, if btnCerrarPreciosAR is missing, the first lookup fails, id is
    // R.id.btnCerrarPreciosAR, and the message ends with that full resource name, while the other
    // eleven views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
