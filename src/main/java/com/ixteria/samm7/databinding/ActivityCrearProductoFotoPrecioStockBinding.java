/*
 * Holds direct references to the views of the product-creation layout with photo, price and stock
 * fields, so callers can use them without repeated id lookups. Either inflate overload builds the
 * view tree from R.layout.activity_crear_producto_foto_precio_stock and hands its root to bind.
 * bind resolves every required child id once and then passes all of them to the private
 * constructor. A binding exists only when every lookup succeeded; otherwise bind throws, naming
 * the first id it could not find. Instances hold only final fields, so one binding per inflated
 * tree is enough.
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

public final class ActivityCrearProductoFotoPrecioStockBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts whatever view it receives to
   * ConstraintLayout before storing it here, so the layout's top element must be of that type.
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

  private ActivityCrearProductoFotoPrecioStockBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAgregarLista, @NonNull MaterialButton btnBuscarProducto,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialCardView cardFotoProducto, @NonNull LinearLayout contenedorPrecios,
      @NonNull ImageView imgFotoProducto, @NonNull TextView lblEstadoProducto,
      @NonNull TextInputEditText txtCodigo, @NonNull TextInputLayout txtCodigoLayout,
      @NonNull AutoCompleteTextView txtImpuesto, @NonNull TextInputLayout txtImpuestoLayout,
      @NonNull TextInputEditText txtNombre, @NonNull TextInputLayout txtNombreLayout,
      @NonNull AutoCompleteTextView txtRubro, @NonNull TextInputLayout txtRubroLayout,
      @NonNull AutoCompleteTextView txtServicio, @NonNull TextInputLayout txtServicioLayout,
      @NonNull TextInputEditText txtStock, @NonNull TextInputLayout txtStockLayout,
      @NonNull AutoCompleteTextView txtUnidad, @NonNull TextInputLayout txtUnidadLayout) {
    this.rootView = rootView;
    this.btnAgregarLista = btnAgregarLista;
    this.btnBuscarProducto = btnBuscarProducto;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.cardFotoProducto = cardFotoProducto;
    this.contenedorPrecios = contenedorPrecios;
    this.imgFotoProducto = imgFotoProducto;
    this.lblEstadoProducto = lblEstadoProducto;
    this.txtCodigo = txtCodigo;
    this.txtCodigoLayout = txtCodigoLayout;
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
   * Returns the same root view that bind received, so an activity can pass it to setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: delegates with parent null and attachToParent false, so the
   * root gets no layout params from a container and is not added anywhere.
   */
  @NonNull
  public static ActivityCrearProductoFotoPrecioStockBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static ActivityCrearProductoFotoPrecioStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params for
    // the root from the parent. The returned view stays the layout's own root rather than the
    // parent, and that root is what bind expects.
    View root = inflater.inflate(R.layout.activity_crear_producto_foto_precio_stock, parent, false);
    // Adding the view by hand here, rather than through the inflater, keeps attachment optional
    // while the lookups in bind still search from the inflated root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids, whether it came from inflate or was
   * inflated elsewhere. Lookups run in a fixed order, from btnAgregarLista through
   * txtUnidadLayout, and stop at the first null, so only one missing view is reported even if
   * several are absent. Example: if btnAgregarLista, btnBuscarProducto and btnCancelar are found
   * but btnGuardar is not, id still holds R.id.btnGuardar when control leaves the block, and the
   * exception names that resource.
   */
  @NonNull
  public static ActivityCrearProductoFotoPrecioStockBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Labeled block used as a forward jump: it can only end normally through the return at its
    // end, so falling out of it always means a lookup failed.
    missingId: {
      // id is reassigned before each lookup so it always holds the id just tried, which is the
      // value the error path after the block needs.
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

      // Reached only when all lookups succeeded. The cast to ConstraintLayout throws
      // ClassCastException if the root is some other view type, even though every child lookup has
      // already passed.
      return new ActivityCrearProductoFotoPrecioStockBinding((ConstraintLayout) rootView,
          btnAgregarLista, btnBuscarProducto, btnCancelar, btnGuardar, cardFotoProducto,
          contenedorPrecios, imgFotoProducto, lblEstadoProducto, txtCodigo, txtCodigoLayout,
          txtImpuesto, txtImpuestoLayout, txtNombre, txtNombreLayout, txtRubro, txtRubroLayout,
          txtServicio, txtServicioLayout, txtStock, txtStockLayout, txtUnidad, txtUnidadLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown directly instead of returning null, so callers always receive a fully populated
    // binding or none at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
