/*
 * Holds typed references to the required views of the activity_crear_producto_foto_stock layout.
 * It follows the same shape as ActivityCrearProductoFotoSinPreciosBinding, plus a txtStock field
 * and its TextInputLayout. The inflate overloads inflate the layout and hand its root to bind.
 * bind searches for each child by ID in a fixed order, casts the root to ConstraintLayout and
 * passes everything to the private constructor. All fields are final, so a binding stays tied to
 * one view tree. A failed lookup makes bind throw instead of returning a binding with null fields.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ScrollView;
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

public final class ActivityCrearProductoFotoStockBinding implements ViewBinding {
  /**
   * This is the root given to bind. getRoot returns it, and it is the same object as
   * mainCrearProductoFotoStock, since bind casts the same view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final MaterialCardView cardFotoProducto;

  @NonNull
  public final MaterialCardView cardPrincipal;

  @NonNull
  public final ImageView imgFotoProducto;

  @NonNull
  public final ImageView imgLogoSAMM;

  @NonNull
  public final TextView lblEstadoProducto;

  /**
   * bind fills this field by casting the root rather than searching by ID, so it always equals
   * rootView.
   */
  @NonNull
  public final ConstraintLayout mainCrearProductoFotoStock;

  /**
   * Declared as plain View because bind accepts any view class carrying the overlay ID.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ScrollView scrollCrearProductoFotoStock;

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

  /**
   * The stock input is found by its own ID, and its TextInputLayout is found separately, just like
   * the other field pairs. If either is absent from the layout, bind fails.
   */
  @NonNull
  public final TextInputEditText txtStock;

  @NonNull
  public final TextInputLayout txtStockLayout;

  @NonNull
  public final AutoCompleteTextView txtUnidad;

  @NonNull
  public final TextInputLayout txtUnidadLayout;

  /**
   * bind is the only caller, and it reaches this point only after all lookups succeed, so every
   * argument is non-null. The references are stored unchanged.
   */
  private ActivityCrearProductoFotoStockBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialCardView cardFotoProducto, @NonNull MaterialCardView cardPrincipal,
      @NonNull ImageView imgFotoProducto, @NonNull ImageView imgLogoSAMM,
      @NonNull TextView lblEstadoProducto, @NonNull ConstraintLayout mainCrearProductoFotoStock,
      @NonNull View overlay, @NonNull ScrollView scrollCrearProductoFotoStock,
      @NonNull TextInputEditText txtCodigo, @NonNull TextInputLayout txtCodigoLayout,
      @NonNull AutoCompleteTextView txtImpuesto, @NonNull TextInputLayout txtImpuestoLayout,
      @NonNull TextInputEditText txtNombre, @NonNull TextInputLayout txtNombreLayout,
      @NonNull AutoCompleteTextView txtRubro, @NonNull TextInputLayout txtRubroLayout,
      @NonNull AutoCompleteTextView txtServicio, @NonNull TextInputLayout txtServicioLayout,
      @NonNull TextInputEditText txtStock, @NonNull TextInputLayout txtStockLayout,
      @NonNull AutoCompleteTextView txtUnidad, @NonNull TextInputLayout txtUnidadLayout) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.cardFotoProducto = cardFotoProducto;
    this.cardPrincipal = cardPrincipal;
    this.imgFotoProducto = imgFotoProducto;
    this.imgLogoSAMM = imgLogoSAMM;
    this.lblEstadoProducto = lblEstadoProducto;
    this.mainCrearProductoFotoStock = mainCrearProductoFotoStock;
    this.overlay = overlay;
    this.scrollCrearProductoFotoStock = scrollCrearProductoFotoStock;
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
   * Returns the object to pass to setContentView or to add to a container. The value never changes
   * once the binding is built.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so LayoutInflater cannot build layout params and the root's layout_*
   * attributes from XML are ignored.
   */
  @NonNull
  public static ActivityCrearProductoFotoStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrearProductoFotoStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent is used only for layout params. Attaching, if
    // requested, happens in the next step with addView.
    View root = inflater.inflate(R.layout.activity_crear_producto_foto_stock, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the attach, so if a required view is absent, the exception is thrown
    // with root already inside parent.
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout. Its cast runs after the first seven lookups, so a root of
   * another class raises ClassCastException only if those seven views are present.
   */
  @NonNull
  public static ActivityCrearProductoFotoStockBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name below.
    int id;
    // After a break, id still holds the ID being searched for, which is what lets the failure
    // message name the absent view. The label and the later String local share a name without
    // conflict, because labels live in their own namespace.
    missingId: {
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

      id = R.id.cardPrincipal;
      MaterialCardView cardPrincipal = ViewBindings.findChildViewById(rootView, id);
      if (cardPrincipal == null) {
        break missingId;
      }

      id = R.id.imgFotoProducto;
      ImageView imgFotoProducto = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoProducto == null) {
        break missingId;
      }

      id = R.id.imgLogoSAMM;
      ImageView imgLogoSAMM = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoSAMM == null) {
        break missingId;
      }

      id = R.id.lblEstadoProducto;
      TextView lblEstadoProducto = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoProducto == null) {
        break missingId;
      }

      ConstraintLayout mainCrearProductoFotoStock = (ConstraintLayout) rootView;

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.scrollCrearProductoFotoStock;
      ScrollView scrollCrearProductoFotoStock = ViewBindings.findChildViewById(rootView, id);
      if (scrollCrearProductoFotoStock == null) {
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

      // The order of lookups decides which view is reported. For example, if both txtStock and
      // txtUnidad are absent, id holds R.id.txtStock at the break, so only txtStock is named.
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

      // Reached only when no lookup returned null.
      return new ActivityCrearProductoFotoStockBinding((ConstraintLayout) rootView, btnCancelar,
          btnGuardar, cardFotoProducto, cardPrincipal, imgFotoProducto, imgLogoSAMM,
          lblEstadoProducto, mainCrearProductoFotoStock, overlay, scrollCrearProductoFotoStock,
          txtCodigo, txtCodigoLayout, txtImpuesto, txtImpuestoLayout, txtNombre, txtNombreLayout,
          txtRubro, txtRubroLayout, txtServicio, txtServicioLayout, txtStock, txtStockLayout,
          txtUnidad, txtUnidadLayout);
    }
    // getResourceName maps the numeric ID back to its package:id/entry name. An absent
    // txtStockLayout, for example, produces a message ending in id/txtStockLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
