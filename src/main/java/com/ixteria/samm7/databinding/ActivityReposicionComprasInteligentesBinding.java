/*
 * Gives typed, non-null references to the views of the activity_reposicion_compras_inteligentes
 * layout, whose root is a LinearLayout. Both inflate overloads inflate that layout and hand the
 * root to bind, and bind can also be called directly on a root inflated elsewhere. bind looks up
 * 23 child views by id in a fixed order. It stops and throws at the first one it cannot find, and
 * otherwise passes them all to the private constructor. The instance keeps no other state, and
 * getRoot hands back the same root view that bind received.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.BarcodeOverlayView;
import com.ixteria.samm7.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * layout. All fields are final and set once, so they keep pointing at the same view objects even
 * if the tree is changed later.
 */
public final class ActivityReposicionComprasInteligentesBinding implements ViewBinding {
  /**
   * Private and read only through getRoot; typed LinearLayout because bind casts the root it is
   * given to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnReposicionAgregar;

  @NonNull
  public final MaterialButton btnReposicionBorradores;

  @NonNull
  public final MaterialButton btnReposicionCerrar;

  @NonNull
  public final MaterialButton btnReposicionConfirmar;

  @NonNull
  public final MaterialButton btnReposicionIniciar;

  @NonNull
  public final MaterialButton btnReposicionLinterna;

  @NonNull
  public final MaterialButton btnReposicionMas;

  @NonNull
  public final MaterialButton btnReposicionMenos;

  @NonNull
  public final MaterialButton btnReposicionPdf;

  @NonNull
  public final MaterialButton btnReposicionResumen;

  @NonNull
  public final TextView lblReposicionCodigo;

  @NonNull
  public final TextView lblReposicionEstado;

  @NonNull
  public final TextView lblReposicionNombre;

  @NonNull
  public final TextView lblReposicionPaso;

  @NonNull
  public final TextView lblReposicionProveedor;

  @NonNull
  public final TextView lblReposicionRecorrido;

  @NonNull
  public final TextView lblReposicionTotalEstimado;

  @NonNull
  public final TextView lblReposicionTotalItems;

  @NonNull
  public final BarcodeOverlayView overlayReposicion;

  @NonNull
  public final PreviewView previewReposicion;

  @NonNull
  public final ProgressBar progressReposicion;

  @NonNull
  public final RecyclerView recyclerReposicion;

  @NonNull
  public final TextInputEditText txtReposicionCantidad;

  private ActivityReposicionComprasInteligentesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnReposicionAgregar, @NonNull MaterialButton btnReposicionBorradores,
      @NonNull MaterialButton btnReposicionCerrar, @NonNull MaterialButton btnReposicionConfirmar,
      @NonNull MaterialButton btnReposicionIniciar, @NonNull MaterialButton btnReposicionLinterna,
      @NonNull MaterialButton btnReposicionMas, @NonNull MaterialButton btnReposicionMenos,
      @NonNull MaterialButton btnReposicionPdf, @NonNull MaterialButton btnReposicionResumen,
      @NonNull TextView lblReposicionCodigo, @NonNull TextView lblReposicionEstado,
      @NonNull TextView lblReposicionNombre, @NonNull TextView lblReposicionPaso,
      @NonNull TextView lblReposicionProveedor, @NonNull TextView lblReposicionRecorrido,
      @NonNull TextView lblReposicionTotalEstimado, @NonNull TextView lblReposicionTotalItems,
      @NonNull BarcodeOverlayView overlayReposicion, @NonNull PreviewView previewReposicion,
      @NonNull ProgressBar progressReposicion, @NonNull RecyclerView recyclerReposicion,
      @NonNull TextInputEditText txtReposicionCantidad) {
    // Arguments are copied straight into the fields. Their order must match the call in bind,
    // since many share a type (ten MaterialButton, eight TextView) and a swapped pair would still
    // compile.
    this.rootView = rootView;
    this.btnReposicionAgregar = btnReposicionAgregar;
    this.btnReposicionBorradores = btnReposicionBorradores;
    this.btnReposicionCerrar = btnReposicionCerrar;
    this.btnReposicionConfirmar = btnReposicionConfirmar;
    this.btnReposicionIniciar = btnReposicionIniciar;
    this.btnReposicionLinterna = btnReposicionLinterna;
    this.btnReposicionMas = btnReposicionMas;
    this.btnReposicionMenos = btnReposicionMenos;
    this.btnReposicionPdf = btnReposicionPdf;
    this.btnReposicionResumen = btnReposicionResumen;
    this.lblReposicionCodigo = lblReposicionCodigo;
    this.lblReposicionEstado = lblReposicionEstado;
    this.lblReposicionNombre = lblReposicionNombre;
    this.lblReposicionPaso = lblReposicionPaso;
    this.lblReposicionProveedor = lblReposicionProveedor;
    this.lblReposicionRecorrido = lblReposicionRecorrido;
    this.lblReposicionTotalEstimado = lblReposicionTotalEstimado;
    this.lblReposicionTotalItems = lblReposicionTotalItems;
    this.overlayReposicion = overlayReposicion;
    this.previewReposicion = previewReposicion;
    this.progressReposicion = progressReposicion;
    this.recyclerReposicion = recyclerReposicion;
    this.txtReposicionCantidad = txtReposicionCantidad;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view given to bind, so adding it to a window or parent adds the whole bound
    // tree.
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attach; without a parent the
   * inflater cannot build layout params for the root from the layout's attributes.
   */
  @NonNull
  public static ActivityReposicionComprasInteligentesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReposicionComprasInteligentesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attachToParent is true, so inflate returns the layout root
    // instead of parent. A given parent is still used to build the root's layout params, and
    // attaching happens below.
    View root = inflater.inflate(R.layout.activity_reposicion_compras_inteligentes, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching before bind puts the views in parent before the lookups run; bind searches only
    // below root, so the order does not change which views are found.
    return bind(root);
  }

  /**
   * Searches the views below rootView, not rootView itself, and needs rootView to be the
   * LinearLayout root of this layout.
   */
  @NonNull
  public static ActivityReposicionComprasInteligentesBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups follow the field order, so when several views are absent only the first is reported.
    // id is reassigned before each lookup, so it names the view just tried.
    missingId: {
      id = R.id.btnReposicionAgregar;
      // findChildViewById is generic, so assigning its result to MaterialButton inserts a cast. A
      // view with this id but another class throws ClassCastException rather than reaching the
      // null check.
      MaterialButton btnReposicionAgregar = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionAgregar == null) {
        break missingId;
      }

      id = R.id.btnReposicionBorradores;
      MaterialButton btnReposicionBorradores = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionBorradores == null) {
        break missingId;
      }

      id = R.id.btnReposicionCerrar;
      MaterialButton btnReposicionCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionCerrar == null) {
        break missingId;
      }

      id = R.id.btnReposicionConfirmar;
      MaterialButton btnReposicionConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionConfirmar == null) {
        break missingId;
      }

      id = R.id.btnReposicionIniciar;
      MaterialButton btnReposicionIniciar = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionIniciar == null) {
        break missingId;
      }

      id = R.id.btnReposicionLinterna;
      MaterialButton btnReposicionLinterna = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionLinterna == null) {
        break missingId;
      }

      id = R.id.btnReposicionMas;
      MaterialButton btnReposicionMas = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionMas == null) {
        break missingId;
      }

      id = R.id.btnReposicionMenos;
      MaterialButton btnReposicionMenos = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionMenos == null) {
        break missingId;
      }

      id = R.id.btnReposicionPdf;
      MaterialButton btnReposicionPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionPdf == null) {
        break missingId;
      }

      id = R.id.btnReposicionResumen;
      MaterialButton btnReposicionResumen = ViewBindings.findChildViewById(rootView, id);
      if (btnReposicionResumen == null) {
        break missingId;
      }

      id = R.id.lblReposicionCodigo;
      TextView lblReposicionCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionCodigo == null) {
        break missingId;
      }

      id = R.id.lblReposicionEstado;
      TextView lblReposicionEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionEstado == null) {
        break missingId;
      }

      id = R.id.lblReposicionNombre;
      TextView lblReposicionNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionNombre == null) {
        break missingId;
      }

      id = R.id.lblReposicionPaso;
      TextView lblReposicionPaso = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionPaso == null) {
        break missingId;
      }

      id = R.id.lblReposicionProveedor;
      TextView lblReposicionProveedor = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionProveedor == null) {
        break missingId;
      }

      id = R.id.lblReposicionRecorrido;
      TextView lblReposicionRecorrido = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionRecorrido == null) {
        break missingId;
      }

      id = R.id.lblReposicionTotalEstimado;
      TextView lblReposicionTotalEstimado = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionTotalEstimado == null) {
        break missingId;
      }

      id = R.id.lblReposicionTotalItems;
      TextView lblReposicionTotalItems = ViewBindings.findChildViewById(rootView, id);
      if (lblReposicionTotalItems == null) {
        break missingId;
      }

      id = R.id.overlayReposicion;
      BarcodeOverlayView overlayReposicion = ViewBindings.findChildViewById(rootView, id);
      if (overlayReposicion == null) {
        break missingId;
      }

      id = R.id.previewReposicion;
      PreviewView previewReposicion = ViewBindings.findChildViewById(rootView, id);
      if (previewReposicion == null) {
        break missingId;
      }

      id = R.id.progressReposicion;
      ProgressBar progressReposicion = ViewBindings.findChildViewById(rootView, id);
      if (progressReposicion == null) {
        break missingId;
      }

      id = R.id.recyclerReposicion;
      RecyclerView recyclerReposicion = ViewBindings.findChildViewById(rootView, id);
      if (recyclerReposicion == null) {
        break missingId;
      }

      id = R.id.txtReposicionCantidad;
      TextInputEditText txtReposicionCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtReposicionCantidad == null) {
        break missingId;
      }

      // Reached only when all 23 lookups returned views. The LinearLayout cast comes last, so a
      // root of another class passes every child lookup and then fails here with
      // ClassCastException.
      return new ActivityReposicionComprasInteligentesBinding((LinearLayout) rootView,
          btnReposicionAgregar, btnReposicionBorradores, btnReposicionCerrar,
          btnReposicionConfirmar, btnReposicionIniciar, btnReposicionLinterna,
          btnReposicionMas, btnReposicionMenos, btnReposicionPdf, btnReposicionResumen,
          lblReposicionCodigo, lblReposicionEstado, lblReposicionNombre, lblReposicionPaso,
          lblReposicionProveedor, lblReposicionRecorrido, lblReposicionTotalEstimado,
          lblReposicionTotalItems, overlayReposicion, previewReposicion, progressReposicion,
          recyclerReposicion, txtReposicionCantidad);
    }
    // Turns the numeric id into its full resource name, e.g.
    // com.ixteria.samm7:id/lblReposicionPaso when that label is missing, which is easier to trace
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked exception, so inflate and bind declare nothing and callers never
    // receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
