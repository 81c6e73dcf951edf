/*
 * Binds the activity_detalle_venta_historial layout to typed, final fields: six Buttons, eight
 * TextViews, a ProgressBar, a RecyclerView and the root LinearLayout. inflate creates the tree and
 * passes its root to bind. bind looks up each child by ID in a fixed order and, only when all are
 * present, hands them to the private constructor; otherwise it throws naming the first missing ID.
 * The root is exposed twice, through getRoot() and through the public field main, which bind fills
 * by casting the root instead of searching for it.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Every reference is final and set once in the constructor; callers change the views' contents,
 * never which views the fields point to.
 */
public final class ActivityDetalleVentaHistorialBinding implements ViewBinding {
  /**
   * The same object as the public field main; getRoot returns this one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain Button, so any Button subclass in the layout binds here, and callers see
   * only the Button API unless they cast.
   */
  @NonNull
  public final Button btnCerrarDetalleVenta;

  @NonNull
  public final Button btnDescargarPdfDetalleVenta;

  @NonNull
  public final Button btnEnviarEmailDetalleVenta;

  @NonNull
  public final Button btnPdfDetalleVenta;

  @NonNull
  public final Button btnReimprimirDetalleVenta;

  @NonNull
  public final Button btnVerPdfOriginalDetalleVenta;

  @NonNull
  public final TextView lblClienteDetalleVentaHistorial;

  @NonNull
  public final TextView lblDatosDetalleVentaHistorial;

  @NonNull
  public final TextView lblDocumentoDetalleVentaHistorial;

  @NonNull
  public final TextView lblEmailDetalleVentaHistorial;

  @NonNull
  public final TextView lblEmpresaDetalleVentaHistorial;

  @NonNull
  public final TextView lblEstadoDetalleVentaHistorial;

  @NonNull
  public final TextView lblObservacionesDetalleVentaHistorial;

  @NonNull
  public final TextView lblTotalesDetalleVentaHistorial;

  /**
   * Holds the root view itself, not a child: bind fills it with a cast of rootView, so main and
   * getRoot() always return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ProgressBar progressDetalleVentaHistorial;

  @NonNull
  public final RecyclerView recyclerDetalleVentaHistorial;

  /**
   * Private, so bind is the only source of instances and every argument is known to be non-null.
   * Arguments are positional: six Buttons, eight TextViews and two LinearLayouts share types, so a
   * swapped pair in bind's call would still compile and bind the wrong views.
   */
  private ActivityDetalleVentaHistorialBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCerrarDetalleVenta, @NonNull Button btnDescargarPdfDetalleVenta,
      @NonNull Button btnEnviarEmailDetalleVenta, @NonNull Button btnPdfDetalleVenta,
      @NonNull Button btnReimprimirDetalleVenta, @NonNull Button btnVerPdfOriginalDetalleVenta,
      @NonNull TextView lblClienteDetalleVentaHistorial,
      @NonNull TextView lblDatosDetalleVentaHistorial,
      @NonNull TextView lblDocumentoDetalleVentaHistorial,
      @NonNull TextView lblEmailDetalleVentaHistorial,
      @NonNull TextView lblEmpresaDetalleVentaHistorial,
      @NonNull TextView lblEstadoDetalleVentaHistorial,
      @NonNull TextView lblObservacionesDetalleVentaHistorial,
      @NonNull TextView lblTotalesDetalleVentaHistorial, @NonNull LinearLayout main,
      @NonNull ProgressBar progressDetalleVentaHistorial,
      @NonNull RecyclerView recyclerDetalleVentaHistorial) {
    this.rootView = rootView;
    this.btnCerrarDetalleVenta = btnCerrarDetalleVenta;
    this.btnDescargarPdfDetalleVenta = btnDescargarPdfDetalleVenta;
    this.btnEnviarEmailDetalleVenta = btnEnviarEmailDetalleVenta;
    this.btnPdfDetalleVenta = btnPdfDetalleVenta;
    this.btnReimprimirDetalleVenta = btnReimprimirDetalleVenta;
    this.btnVerPdfOriginalDetalleVenta = btnVerPdfOriginalDetalleVenta;
    this.lblClienteDetalleVentaHistorial = lblClienteDetalleVentaHistorial;
    this.lblDatosDetalleVentaHistorial = lblDatosDetalleVentaHistorial;
    this.lblDocumentoDetalleVentaHistorial = lblDocumentoDetalleVentaHistorial;
    this.lblEmailDetalleVentaHistorial = lblEmailDetalleVentaHistorial;
    this.lblEmpresaDetalleVentaHistorial = lblEmpresaDetalleVentaHistorial;
    this.lblEstadoDetalleVentaHistorial = lblEstadoDetalleVentaHistorial;
    this.lblObservacionesDetalleVentaHistorial = lblObservacionesDetalleVentaHistorial;
    this.lblTotalesDetalleVentaHistorial = lblTotalesDetalleVentaHistorial;
    this.main = main;
    this.progressDetalleVentaHistorial = progressDetalleVentaHistorial;
    this.recyclerDetalleVentaHistorial = recyclerDetalleVentaHistorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent container; it is the three-argument overload called with null and
   * false, so the caller attaches getRoot() wherever needed.
   */
  @NonNull
  public static ActivityDetalleVentaHistorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetalleVentaHistorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so LayoutInflater returns the layout's own root rather than parent;
    // bind needs that root, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_detalle_venta_historial, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Creates no views; it searches under the given root for each bound ID, so it can wrap a tree
   * inflated by any other means.
   */
  @NonNull
  public static ActivityDetalleVentaHistorialBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends the block.
    int id;
    // Success returns from inside this labeled block; the statements after it run only after a
    // break, when id holds the ID whose lookup came back null.
    missingId: {
      id = R.id.btnCerrarDetalleVenta;
      Button btnCerrarDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarDetalleVenta == null) {
        break missingId;
      }

      id = R.id.btnDescargarPdfDetalleVenta;
      Button btnDescargarPdfDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnDescargarPdfDetalleVenta == null) {
        break missingId;
      }

      id = R.id.btnEnviarEmailDetalleVenta;
      Button btnEnviarEmailDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviarEmailDetalleVenta == null) {
        break missingId;
      }

      id = R.id.btnPdfDetalleVenta;
      Button btnPdfDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfDetalleVenta == null) {
        break missingId;
      }

      id = R.id.btnReimprimirDetalleVenta;
      Button btnReimprimirDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnReimprimirDetalleVenta == null) {
        break missingId;
      }

      id = R.id.btnVerPdfOriginalDetalleVenta;
      Button btnVerPdfOriginalDetalleVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnVerPdfOriginalDetalleVenta == null) {
        break missingId;
      }

      id = R.id.lblClienteDetalleVentaHistorial;
      TextView lblClienteDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblClienteDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblDatosDetalleVentaHistorial;
      TextView lblDatosDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblDatosDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblDocumentoDetalleVentaHistorial;
      TextView lblDocumentoDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblDocumentoDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblEmailDetalleVentaHistorial;
      TextView lblEmailDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblEmailDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblEmpresaDetalleVentaHistorial;
      TextView lblEmpresaDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblEmpresaDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblEstadoDetalleVentaHistorial;
      TextView lblEstadoDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblObservacionesDetalleVentaHistorial;
      TextView lblObservacionesDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblObservacionesDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.lblTotalesDetalleVentaHistorial;
      TextView lblTotalesDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalesDetalleVentaHistorial == null) {
        break missingId;
      }

      // No lookup here: main is the root itself. If rootView is not a LinearLayout, this cast
      // throws ClassCastException before the remaining two lookups run.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.progressDetalleVentaHistorial;
      ProgressBar progressDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (progressDetalleVentaHistorial == null) {
        break missingId;
      }

      id = R.id.recyclerDetalleVentaHistorial;
      RecyclerView recyclerDetalleVentaHistorial = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDetalleVentaHistorial == null) {
        break missingId;
      }

      // Only reached after all 16 child lookups succeeded; rootView is passed twice, as the
      // private root and again through main.
      return new ActivityDetalleVentaHistorialBinding((LinearLayout) rootView,
          btnCerrarDetalleVenta, btnDescargarPdfDetalleVenta, btnEnviarEmailDetalleVenta,
          btnPdfDetalleVenta, btnReimprimirDetalleVenta, btnVerPdfOriginalDetalleVenta,
          lblClienteDetalleVentaHistorial, lblDatosDetalleVentaHistorial,
          lblDocumentoDetalleVentaHistorial, lblEmailDetalleVentaHistorial,
          lblEmpresaDetalleVentaHistorial, lblEstadoDetalleVentaHistorial,
          lblObservacionesDetalleVentaHistorial, lblTotalesDetalleVentaHistorial, main,
          progressDetalleVentaHistorial, recyclerDetalleVentaHistorial);
    }
    // Builds the error from the last ID tried. For example, if all six Buttons and the first three
    // TextViews are found but lblEmailDetalleVentaHistorial is absent, id holds that ID here, and
    // the message names only it, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a layout without any bound view fails as soon as bind
    // runs and never yields a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
