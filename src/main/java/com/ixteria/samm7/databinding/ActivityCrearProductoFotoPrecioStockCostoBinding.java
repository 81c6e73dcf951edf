/*
 * Gives typed, direct access to the views of the product-creation layout that adds a cost input
 * and an exit button to the photo, price and stock form. Its flow matches
 * ActivityCrearProductoFotoPrecioStockBinding: either inflate overload creates the tree from
 * R.layout.activity_crear_producto_foto_precio_stock_costo and passes the root to bind. bind looks
 * up each required id once and only then calls the private constructor. The extra views are
 * btnSalir, txtCosto and txtCostoLayout; the two classes share no type beyond ViewBinding, so code
 * using their common fields must be written against each class.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class ActivityCrearProductoFotoPrecioStockCostoBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; bind casts its argument to ConstraintLayout before it lands
   * here, so the layout's top element has to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAgregarLista;

  @NonNull
  public final MaterialButton btnBuscarProducto;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnGuardar;

  /**
   * Looked up right after btnGuardar in bind, so a layout missing both btnGuardar and btnSalir
   * reports btnGuardar.
   */
  @NonNull
  public final MaterialButton btnSalir;

  @NonNull
  public final MaterialCardView cardFotoProducto;

  @NonNull
  public final LinearLayout contenedorPrecios;

  @NonNull
  public final ImageView imgFotoProducto;

  @NonNull
  public final TextView lblEstadoProducto;

  @NonNull
  public final TextInputEditText txtCodigo;

  @NonNull
  public final TextInputLayout txtCodigoLayout;

  /**
   * Cost field, resolved in bind right after txtCodigoLayout and before txtCostoLayout. Like
   * txtCodigo and txtStock it is a TextInputEditText, not an AutoCompleteTextView like txtImpuesto
   * or txtUnidad.
   */
  @NonNull
  public final TextInputEditText txtCosto;

  @NonNull
  public final TextInputLayout txtCostoLayout;

  @NonNull
  public final AutoCompleteTextView txtImpuesto;

  @NonNull
  public final TextInputLayout txtImpuestoLayout;

  @NonNull
  public final TextInputEditText txtNombre;

  @NonNull
  public final TextInputLayout txtNombreLayout;

  @NonNull
  public final AutoCompleteTextView txtRubro;

  @NonNull
  public final TextInputLayout txtRubroLayout;

  @NonNull
  public final AutoCompleteTextView txtServicio;

  @NonNull
  public final TextInputLayout txtServicioLayout;

  @NonNull
  public final TextInputEditText txtStock;

  @NonNull
  public final TextInputLayout txtStockLayout;

  @NonNull
  public final AutoCompleteTextView txtUnidad;

  @NonNull
  public final TextInputLayout txtUnidadLayout;

  private ActivityCrearProductoFotoPrecioStockCostoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAgregarLista, @NonNull MaterialButton btnBuscarProducto,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialButton btnSalir, @NonNull MaterialCardView cardFotoProducto,
      @NonNull LinearLayout contenedorPrecios, @NonNull ImageView imgFotoProducto,
      @NonNull TextView lblEstadoProducto, @NonNull TextInputEditText txtCodigo,
      @NonNull TextInputLayout txtCodigoLayout, @NonNull TextInputEditText txtCosto,
      @NonNull TextInputLayout txtCostoLayout, @NonNull AutoCompleteTextView txtImpuesto,
      @NonNull TextInputLayout txtImpuestoLayout, @NonNull TextInputEditText txtNombre,
      @NonNull TextInputLayout txtNombreLayout, @NonNull AutoCompleteTextView txtRubro,
      @NonNull TextInputLayout txtRubroLayout, @NonNull AutoCompleteTextView txtServicio,
      @NonNull TextInputLayout txtServicioLayout, @NonNull TextInputEditText txtStock,
      @NonNull TextInputLayout txtStockLayout, @NonNull AutoCompleteTextView txtUnidad,
      @NonNull TextInputLayout txtUnidadLayout) {
    this.rootView = rootView;
    this.btnAgregarLista = btnAgregarLista;
    this.btnBuscarProducto = btnBuscarProducto;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.btnSalir = btnSalir;
    this.cardFotoProducto = cardFotoProducto;
    this.contenedorPrecios = contenedorPrecios;
    this.imgFotoProducto = imgFotoProducto;
    this.lblEstadoProducto = lblEstadoProducto;
    this.txtCodigo = txtCodigo;
    this.txtCodigoLayout = txtCodigoLayout;
    this.txtCosto = txtCosto;
    this.txtCostoLayout = txtCostoLayout;
    this.txtImpuesto = txtImpuesto;
    this.txtImpuestoLayout = txtImpuestoLayout;
    this.txtNombre = txtNombre;
    this.txtNombreLayout = txtNombreLayout;
    this.txtRubro = txtRubro;
    this.txtRubroLayout = txtRubroLayout;
    this.txtServicio = txtServicio;
    this.txtServicioLayout = txtServicioLayout;
    this.txtStock = txtStock;
    this.txtStockLayout = txtStockLayout;
    this.txtUnidad = txtUnidad;
    this.txtUnidadLayout = txtUnidadLayout;
  }

  /**
   * Gives back the exact view bind was called with, typed as ConstraintLayout, for use with
   * setContentView or a parent container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent shortcut: delegates with parent null and attachToParent false, so the root is
   * neither given container layout params nor added to any view group.
   */
  @NonNull
  public static ActivityCrearProductoFotoPrecioStockCostoBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is accepted only when attachToParent is false; with true, the addView call below
   * needs a real container.
   */
  @NonNull
  public static ActivityCrearProductoFotoPrecioStockCostoBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root instead of the
    // parent. When a parent is given, it is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_crear_producto_foto_precio_stock_costo, parent, false);
    // Manual attachment after inflation keeps the view handed to bind the inflated root, whichever
    // way attachToParent is set.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains the required ids, not only one produced by inflate.
   * Lookups follow a fixed order from btnAgregarLista to txtUnidadLayout and stop at the first
   * null, so one missing view is reported even when more are absent. Example: if every view up to
   * txtCodigoLayout is found but txtCosto is absent, id is left at R.id.txtCosto, txtCostoLayout
   * is never searched for, and the exception names txtCosto.
   */
  @NonNull
  public static ActivityCrearProductoFotoPrecioStockCostoBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Labeled block acting as a forward jump: the only normal exit is the return at its end, so
    // reaching the code after it means some lookup failed.
    missingId: {
      // Each lookup first stores its id here, so after a break id holds exactly the id that was
      // not found.
      id = R.id.btnAgregarLista;
      MaterialButton btnAgregarLista = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarLista == null) {
        break missingId;
      }

      id = R.id.btnBuscarProducto;
      MaterialButton btnBuscarProducto = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarProducto == null) {
        break missingId;
      }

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

      id = R.id.btnSalir;
      MaterialButton btnSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnSalir == null) {
        break missingId;
      }

      id = R.id.cardFotoProducto;
      MaterialCardView cardFotoProducto = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoProducto == null) {
        break missingId;
      }

      id = R.id.contenedorPrecios;
      LinearLayout contenedorPrecios = ViewBindings.findChildViewById(rootView, id);
      if (contenedorPrecios == null) {
        break missingId;
      }

      id = R.id.imgFotoProducto;
      ImageView imgFotoProducto = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoProducto == null) {
        break missingId;
      }

      id = R.id.lblEstadoProducto;
      TextView lblEstadoProducto = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoProducto == null) {
        break missingId;
      }

      id = R.id.txtCodigo;
      TextInputEditText txtCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigo == null) {
        break missingId;
      }

      id = R.id.txtCodigoLayout;
      TextInputLayout txtCodigoLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoLayout == null) {
        break missingId;
      }

      id = R.id.txtCosto;
      TextInputEditText txtCosto = ViewBindings.findChildViewById(rootView, id);
      if (txtCosto == null) {
        break missingId;
      }

      id = R.id.txtCostoLayout;
      TextInputLayout txtCostoLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtCostoLayout == null) {
        break missingId;
      }

      id = R.id.txtImpuesto;
      AutoCompleteTextView txtImpuesto = ViewBindings.findChildViewById(rootView, id);
      if (txtImpuesto == null) {
        break missingId;
      }

      id = R.id.txtImpuestoLayout;
      TextInputLayout txtImpuestoLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtImpuestoLayout == null) {
        break missingId;
      }

      id = R.id.txtNombre;
      TextInputEditText txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

      id = R.id.txtNombreLayout;
      TextInputLayout txtNombreLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreLayout == null) {
        break missingId;
      }

      id = R.id.txtRubro;
      AutoCompleteTextView txtRubro = ViewBindings.findChildViewById(rootView, id);
      if (txtRubro == null) {
        break missingId;
      }

      id = R.id.txtRubroLayout;
      TextInputLayout txtRubroLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtRubroLayout == null) {
        break missingId;
      }

      id = R.id.txtServicio;
      AutoCompleteTextView txtServicio = ViewBindings.findChildViewById(rootView, id);
      if (txtServicio == null) {
        break missingId;
      }

      id = R.id.txtServicioLayout;
      TextInputLayout txtServicioLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioLayout == null) {
        break missingId;
      }

      id = R.id.txtStock;
      TextInputEditText txtStock = ViewBindings.findChildViewById(rootView, id);
      if (txtStock == null) {
        break missingId;
      }

      id = R.id.txtStockLayout;
      TextInputLayout txtStockLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtStockLayout == null) {
        break missingId;
      }

      id = R.id.txtUnidad;
      AutoCompleteTextView txtUnidad = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidad == null) {
        break missingId;
      }

      id = R.id.txtUnidadLayout;
      TextInputLayout txtUnidadLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidadLayout == null) {
        break missingId;
      }

      // Runs only after all lookups have succeeded. The ConstraintLayout cast can still fail with
      // ClassCastException if the root passed to bind is a different view type.
      return new ActivityCrearProductoFotoPrecioStockCostoBinding((ConstraintLayout) rootView,
          btnAgregarLista, btnBuscarProducto, btnCancelar, btnGuardar, btnSalir, cardFotoProducto,
          contenedorPrecios, imgFotoProducto, lblEstadoProducto, txtCodigo, txtCodigoLayout, txtCosto,
          txtCostoLayout, txtImpuesto, txtImpuestoLayout, txtNombre, txtNombreLayout, txtRubro,
          txtRubroLayout, txtServicio, txtServicioLayout, txtStock, txtStockLayout, txtUnidad,
          txtUnidadLayout);
    }
    // Converts the numeric id into its package:type/entry resource name, so the failure message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means a caller either gets every view populated or
    // gets no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
