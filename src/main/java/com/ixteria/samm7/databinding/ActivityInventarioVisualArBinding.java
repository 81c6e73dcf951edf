/*
 * Binds the activity_inventario_visual_ar layout, a FrameLayout root with seventeen required
 * children, to typed final fields. Those fields include a CameraX PreviewView and an
 * InventarioOverlayView from the app's own package. Every inflate call ends in bind, which
 * resolves each child by id in a fixed order and passes them all to the private constructor. A
 * binding therefore exists only when all seventeen views were found. It holds references only: it
 * starts no camera and sets no text.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.InventarioOverlayView;
import com.ixteria.samm7.R;

public final class ActivityInventarioVisualArBinding implements ViewBinding {
  /**
   * The object given to bind, cast to FrameLayout; getRoot returns this same instance.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCerrar;

  @NonNull
  public final MaterialButton btnFinalizar;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final MaterialButton btnLinterna;

  @NonNull
  public final MaterialButton btnMas;

  @NonNull
  public final MaterialButton btnMenos;

  @NonNull
  public final TextView lblCantidadContada;

  @NonNull
  public final TextView lblCodigo;

  @NonNull
  public final TextView lblDiferencia;

  @NonNull
  public final TextView lblEstadoConexion;

  @NonNull
  public final TextView lblIndicacion;

  @NonNull
  public final TextView lblNombre;

  @NonNull
  public final TextView lblSesion;

  @NonNull
  public final TextView lblStockSistema;

  @NonNull
  public final InventarioOverlayView overlayView;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progressGuardar;

  /**
   * Reached only from bind once every lookup has produced a non-null view, so no public field is
   * ever null and none changes after construction.
   */
  private ActivityInventarioVisualArBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCerrar, @NonNull MaterialButton btnFinalizar,
      @NonNull MaterialButton btnGuardar, @NonNull MaterialButton btnLinterna,
      @NonNull MaterialButton btnMas, @NonNull MaterialButton btnMenos,
      @NonNull TextView lblCantidadContada, @NonNull TextView lblCodigo,
      @NonNull TextView lblDiferencia, @NonNull TextView lblEstadoConexion,
      @NonNull TextView lblIndicacion, @NonNull TextView lblNombre, @NonNull TextView lblSesion,
      @NonNull TextView lblStockSistema, @NonNull InventarioOverlayView overlayView,
      @NonNull PreviewView previewView, @NonNull ProgressBar progressGuardar) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.btnFinalizar = btnFinalizar;
    this.btnGuardar = btnGuardar;
    this.btnLinterna = btnLinterna;
    this.btnMas = btnMas;
    this.btnMenos = btnMenos;
    this.lblCantidadContada = lblCantidadContada;
    this.lblCodigo = lblCodigo;
    this.lblDiferencia = lblDiferencia;
    this.lblEstadoConexion = lblEstadoConexion;
    this.lblIndicacion = lblIndicacion;
    this.lblNombre = lblNombre;
    this.lblSesion = lblSesion;
    this.lblStockSistema = lblStockSistema;
    this.overlayView = overlayView;
    this.previewView = previewView;
    this.progressGuardar = progressGuardar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment; the returned root has no LayoutParams from a
   * parent until the caller places it.
   */
  @NonNull
  public static ActivityInventarioVisualArBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventarioVisualArBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false. The parent, when present, serves only to build LayoutParams
    // for the root from its layout_ attributes.
    View root = inflater.inflate(R.layout.activity_inventario_visual_ar, parent, false);
    // Manual attachment needs a non-null parent; passing true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both the attached and the detached paths reach the same check, so a layout missing a view
    // fails identically either way.
    return bind(root);
  }

  /**
   * Resolves the seventeen ids under rootView in declaration order, stopping at the first one not
   * found. The final cast requires the root to be a FrameLayout; any other root type throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityInventarioVisualArBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being searched for, which is
      // what the error message reports after a break; with several views absent, only the first in
      // this order appears.
      id = R.id.btnCerrar;
      MaterialButton btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnFinalizar;
      MaterialButton btnFinalizar = ViewBindings.findChildViewById(rootView, id);
      if (btnFinalizar == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      MaterialButton btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnLinterna;
      MaterialButton btnLinterna = ViewBindings.findChildViewById(rootView, id);
      if (btnLinterna == null) {
        break missingId;
      }

      id = R.id.btnMas;
      MaterialButton btnMas = ViewBindings.findChildViewById(rootView, id);
      if (btnMas == null) {
        break missingId;
      }

      id = R.id.btnMenos;
      MaterialButton btnMenos = ViewBindings.findChildViewById(rootView, id);
      if (btnMenos == null) {
        break missingId;
      }

      id = R.id.lblCantidadContada;
      TextView lblCantidadContada = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidadContada == null) {
        break missingId;
      }

      id = R.id.lblCodigo;
      TextView lblCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigo == null) {
        break missingId;
      }

      id = R.id.lblDiferencia;
      TextView lblDiferencia = ViewBindings.findChildViewById(rootView, id);
      if (lblDiferencia == null) {
        break missingId;
      }

      id = R.id.lblEstadoConexion;
      TextView lblEstadoConexion = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoConexion == null) {
        break missingId;
      }

      id = R.id.lblIndicacion;
      TextView lblIndicacion = ViewBindings.findChildViewById(rootView, id);
      if (lblIndicacion == null) {
        break missingId;
      }

      id = R.id.lblNombre;
      TextView lblNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblNombre == null) {
        break missingId;
      }

      id = R.id.lblSesion;
      TextView lblSesion = ViewBindings.findChildViewById(rootView, id);
      if (lblSesion == null) {
        break missingId;
      }

      id = R.id.lblStockSistema;
      TextView lblStockSistema = ViewBindings.findChildViewById(rootView, id);
      if (lblStockSistema == null) {
        break missingId;
      }

      id = R.id.overlayView;
      // The lookup is generic, and its result is cast to InventarioOverlayView at this assignment.
      // A view of an unrelated class under this id therefore throws ClassCastException instead of
      // reaching the missing-view error.
      InventarioOverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progressGuardar;
      ProgressBar progressGuardar = ViewBindings.findChildViewById(rootView, id);
      if (progressGuardar == null) {
        break missingId;
      }

      // Every local here was checked against null above, so the constructor receives no null
      // argument.
      return new ActivityInventarioVisualArBinding((FrameLayout) rootView, btnCerrar, btnFinalizar,
          btnGuardar, btnLinterna, btnMas, btnMenos, lblCantidadContada, lblCodigo, lblDiferencia,
          lblEstadoConexion, lblIndicacion, lblNombre, lblSesion, lblStockSistema, overlayView,
          previewView, progressGuardar);
    }
    // getResourceName yields the full name, package:id/entry. With progressGuardar absent, for
    // example, the message is "Missing required view with ID: " followed by a name ending in
    // id/progressGuardar.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning, so callers never hold a binding with an unset view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
