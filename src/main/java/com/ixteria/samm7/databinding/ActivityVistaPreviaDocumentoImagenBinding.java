/*
 * Wraps the activity_vista_previa_documento_imagen layout and holds direct references to six of
 * its views: an image view, three buttons, a DrawingView and a floating action button. Both
 * inflate overloads build the view tree and pass it to bind. bind finds each child by id in a
 * fixed order, then either returns a fully populated binding or throws. Callers that already have
 * an inflated tree can call bind directly, and getRoot returns the ConstraintLayout at the top of
 * the layout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixteria.samm7.DrawingView;
import com.ixteria.samm7.R;

public final class ActivityVistaPreviaDocumentoImagenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ImagenComprobante;

  @NonNull
  public final Button btnVistaPreviaCerrar;

  @NonNull
  public final Button btnVistaPreviaCompartir;

  @NonNull
  public final Button btnVistaPreviaImprimir;

  @NonNull
  public final DrawingView drawingView;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  /**
   * Private, so instances only come from bind, which has already found every argument in the tree.
   */
  private ActivityVistaPreviaDocumentoImagenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ImagenComprobante, @NonNull Button btnVistaPreviaCerrar,
      @NonNull Button btnVistaPreviaCompartir, @NonNull Button btnVistaPreviaImprimir,
      @NonNull DrawingView drawingView, @NonNull FloatingActionButton floatingActionButton) {
    this.rootView = rootView;
    this.ImagenComprobante = ImagenComprobante;
    this.btnVistaPreviaCerrar = btnVistaPreviaCerrar;
    this.btnVistaPreviaCompartir = btnVistaPreviaCompartir;
    this.btnVistaPreviaImprimir = btnVistaPreviaImprimir;
    this.drawingView = drawingView;
    this.floatingActionButton = floatingActionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVistaPreviaDocumentoImagenBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVistaPreviaDocumentoImagenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, yet the parent is still passed so the inflater can create
    // matching layout params for root. Attaching is done separately below, so bind receives root
    // itself rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_vista_previa_documento_imagen, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVistaPreviaDocumentoImagenBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first one not found.
    int id;
    // Views are checked in this order: image, close, share, print, drawing view, floating button.
    missingId: {
      id = R.id.ImagenComprobante;
      ImageView ImagenComprobante = ViewBindings.findChildViewById(rootView, id);
      if (ImagenComprobante == null) {
        break missingId;
      }

      id = R.id.btn_VistaPreviaCerrar;
      Button btnVistaPreviaCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaPreviaCerrar == null) {
        break missingId;
      }

      id = R.id.btn_VistaPreviaCompartir;
      Button btnVistaPreviaCompartir = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaPreviaCompartir == null) {
        break missingId;
      }

      id = R.id.btn_VistaPreviaImprimir;
      Button btnVistaPreviaImprimir = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaPreviaImprimir == null) {
        break missingId;
      }

      id = R.id.drawingView;
      DrawingView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      FloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityVistaPreviaDocumentoImagenBinding((ConstraintLayout) rootView,
          ImagenComprobante, btnVistaPreviaCerrar, btnVistaPreviaCompartir,
          btnVistaPreviaImprimir, drawingView, floatingActionButton);
    }
    // Example: if btn_VistaPreviaCompartir is absent, the first two lookups succeed and the third
    // breaks out with its id. The message then names that resource even if later views are also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
