/*
 * Holds typed references to the required views of the activity_crear_producto_foto_sin_precios
 * layout, so an activity can reach its buttons, cards, images and input fields without looking
 * each one up again. Both inflate overloads turn the layout resource into a view tree and pass its
 * root to bind. bind finds each child by ID, casts the root to ConstraintLayout and builds the
 * holder through the private constructor. All fields are final and set once, so a binding always
 * reflects the tree it was bound to, and a new tree needs a new binding. If any lookup finds
 * nothing, binding stops with an exception, so callers never receive a partly filled binding.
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

public final class ActivityCrearProductoFotoSinPreciosBinding implements ViewBinding {
  /**
   * This is the view that bind received, cast to ConstraintLayout. It is returned by getRoot and
   * is the same object as mainCrearProductoFotoSinPrecios.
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
   * No ID lookup is done for this field. bind assigns it the cast root itself, so it always refers
   * to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout mainCrearProductoFotoSinPrecios;

  /**
   * The type is plain View because bind only needs some view carrying the overlay ID, whatever its
   * class.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ScrollView scrollCrearProductoFotoSinPrecios;

  /**
   * Each input field and its TextInputLayout are looked up separately by their own IDs, so
   * renaming either ID in the layout breaks binding.
   */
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
  public final AutoCompleteTextView txtUnidad;

  @NonNull
  public final TextInputLayout txtUnidadLayout;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the arguments is
   * null. Each reference is stored as given.
   */
  private ActivityCrearProductoFotoSinPreciosBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialCardView cardFotoProducto, @NonNull MaterialCardView cardPrincipal,
      @NonNull ImageView imgFotoProducto, @NonNull ImageView imgLogoSAMM,
      @NonNull TextView lblEstadoProducto, @NonNull ConstraintLayout mainCrearProductoFotoSinPrecios,
      @NonNull View overlay, @NonNull ScrollView scrollCrearProductoFotoSinPrecios,
      @NonNull TextInputEditText txtCodigo, @NonNull TextInputLayout txtCodigoLayout,
      @NonNull AutoCompleteTextView txtImpuesto, @NonNull TextInputLayout txtImpuestoLayout,
      @NonNull TextInputEditText txtNombre, @NonNull TextInputLayout txtNombreLayout,
      @NonNull AutoCompleteTextView txtRubro, @NonNull TextInputLayout txtRubroLayout,
      @NonNull AutoCompleteTextView txtServicio, @NonNull TextInputLayout txtServicioLayout,
      @NonNull AutoCompleteTextView txtUnidad, @NonNull TextInputLayout txtUnidadLayout) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.cardFotoProducto = cardFotoProducto;
    this.cardPrincipal = cardPrincipal;
    this.imgFotoProducto = imgFotoProducto;
    this.imgLogoSAMM = imgLogoSAMM;
    this.lblEstadoProducto = lblEstadoProducto;
    this.mainCrearProductoFotoSinPrecios = mainCrearProductoFotoSinPrecios;
    this.overlay = overlay;
    this.scrollCrearProductoFotoSinPrecios = scrollCrearProductoFotoSinPrecios;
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
    this.txtUnidad = txtUnidad;
    this.txtUnidadLayout = txtUnidadLayout;
  }

  /**
   * The returned view is the object that callers hand to setContentView or add to a container. It
   * stays the same for the lifetime of the binding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has nothing to build layout params from, so the root's layout_*
   * attributes from XML are not applied here.
   */
  @NonNull
  public static ActivityCrearProductoFotoSinPreciosBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrearProductoFotoSinPreciosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching is
    // done separately by addView, and only when it is requested.
    View root = inflater.inflate(R.layout.activity_crear_producto_foto_sin_precios, parent, false);
    // A caller that passes true must also pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when a view is absent the exception comes after root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout. The cast comes after the first seven lookups, so a root
   * of another type fails with ClassCastException only when those seven views are all found.
   */
  @NonNull
  public static ActivityCrearProductoFotoSinPreciosBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // and is reported by its resource name below.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found. The label shares its name with a later local String; Java keeps labels in a
    // separate namespace, so the two do not clash.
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

      ConstraintLayout mainCrearProductoFotoSinPrecios = (ConstraintLayout) rootView;

      // Lookups run in a fixed order. For example, if txtRubro is absent, id holds R.id.txtRubro
      // at the break and every later lookup is skipped.
      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.scrollCrearProductoFotoSinPrecios;
      ScrollView scrollCrearProductoFotoSinPrecios = ViewBindings.findChildViewById(rootView, id);
      if (scrollCrearProductoFotoSinPrecios == null) {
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

      // This line is reached only when every lookup has returned a view.
      return new ActivityCrearProductoFotoSinPreciosBinding((ConstraintLayout) rootView,
          btnCancelar, btnGuardar, cardFotoProducto, cardPrincipal, imgFotoProducto, imgLogoSAMM,
          lblEstadoProducto, mainCrearProductoFotoSinPrecios, overlay, scrollCrearProductoFotoSinPrecios,
          txtCodigo, txtCodigoLayout, txtImpuesto, txtImpuestoLayout, txtNombre, txtNombreLayout,
          txtRubro, txtRubroLayout, txtServicio, txtServicioLayout, txtUnidad, txtUnidadLayout);
    }
    // getResourceName turns the integer ID back into its full name, in the form package:id/entry.
    // For an absent btnGuardar, the message ends in id/btnGuardar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
