/*
 * Binds the views of the activity_crear_producto_foto layout, rooted in a ConstraintLayout, to
 * typed final fields: save and cancel buttons, two cards, a product image and a logo image, a
 * status label, a scroll view, an overlay view, a price grid with four price inputs, and six text
 * inputs each paired with a TextInputLayout field. The inflate overloads build the tree from the
 * layout resource and pass its root to bind, which checks 26 child ids in a fixed order and throws
 * on the first one not found. The root itself is exposed twice, through getRoot and the
 * mainCrearProductoFoto field, and is never looked up by id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridLayout;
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

public final class ActivityCrearProductoFotoBinding implements ViewBinding {
  /**
   * Holds the same object as mainCrearProductoFoto; both come from the view handed to bind.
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
  public final GridLayout gridPrecios;

  @NonNull
  public final ImageView imgFotoProducto;

  @NonNull
  public final ImageView imgLogoSAMM;

  @NonNull
  public final TextView lblEstadoProducto;

  /**
   * Unlike the other fields this is not found by an id lookup: bind takes it as rootView cast to
   * ConstraintLayout, so it is the very object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainCrearProductoFoto;

  /**
   * Declared as a plain View, so whatever view class carries the overlay id satisfies the lookup;
   * only its presence is checked.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final ScrollView scrollCrearProductoFoto;

  /**
   * txtCodigo and txtCodigoLayout are separate lookups with separate ids; the same pairing holds
   * for Impuesto, Nombre, Rubro, Servicio and Unidad, and both halves of each pair must exist for
   * bind to succeed.
   */
  @NonNull
  public final TextInputEditText txtCodigo;

  @NonNull
  public final TextInputLayout txtCodigoLayout;

  /**
   * An AutoCompleteTextView rather than a TextInputEditText, as are txtRubro, txtServicio and
   * txtUnidad, so these four fields take typed text and can show a list of suggestions.
   */
  @NonNull
  public final AutoCompleteTextView txtImpuesto;

  @NonNull
  public final TextInputLayout txtImpuestoLayout;

  @NonNull
  public final TextInputEditText txtNombre;

  @NonNull
  public final TextInputLayout txtNombreLayout;

  /**
   * txtPrecio1 through txtPrecio4 have no companion TextInputLayout fields, yet each of the four
   * is still required.
   */
  @NonNull
  public final TextInputEditText txtPrecio1;

  @NonNull
  public final TextInputEditText txtPrecio2;

  @NonNull
  public final TextInputEditText txtPrecio3;

  @NonNull
  public final TextInputEditText txtPrecio4;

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
   * Takes the root twice, as rootView and as mainCrearProductoFoto; bind passes the same cast
   * object for both.
   */
  private ActivityCrearProductoFotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialCardView cardFotoProducto, @NonNull MaterialCardView cardPrincipal,
      @NonNull GridLayout gridPrecios, @NonNull ImageView imgFotoProducto,
      @NonNull ImageView imgLogoSAMM, @NonNull TextView lblEstadoProducto,
      @NonNull ConstraintLayout mainCrearProductoFoto, @NonNull View overlay,
      @NonNull ScrollView scrollCrearProductoFoto, @NonNull TextInputEditText txtCodigo,
      @NonNull TextInputLayout txtCodigoLayout, @NonNull AutoCompleteTextView txtImpuesto,
      @NonNull TextInputLayout txtImpuestoLayout, @NonNull TextInputEditText txtNombre,
      @NonNull TextInputLayout txtNombreLayout, @NonNull TextInputEditText txtPrecio1,
      @NonNull TextInputEditText txtPrecio2, @NonNull TextInputEditText txtPrecio3,
      @NonNull TextInputEditText txtPrecio4, @NonNull AutoCompleteTextView txtRubro,
      @NonNull TextInputLayout txtRubroLayout, @NonNull AutoCompleteTextView txtServicio,
      @NonNull TextInputLayout txtServicioLayout, @NonNull AutoCompleteTextView txtUnidad,
      @NonNull TextInputLayout txtUnidadLayout) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnGuardar = btnGuardar;
    this.cardFotoProducto = cardFotoProducto;
    this.cardPrincipal = cardPrincipal;
    this.gridPrecios = gridPrecios;
    this.imgFotoProducto = imgFotoProducto;
    this.imgLogoSAMM = imgLogoSAMM;
    this.lblEstadoProducto = lblEstadoProducto;
    this.mainCrearProductoFoto = mainCrearProductoFoto;
    this.overlay = overlay;
    this.scrollCrearProductoFoto = scrollCrearProductoFoto;
    this.txtCodigo = txtCodigo;
    this.txtCodigoLayout = txtCodigoLayout;
    this.txtImpuesto = txtImpuesto;
    this.txtImpuestoLayout = txtImpuestoLayout;
    this.txtNombre = txtNombre;
    this.txtNombreLayout = txtNombreLayout;
    this.txtPrecio1 = txtPrecio1;
    this.txtPrecio2 = txtPrecio2;
    this.txtPrecio3 = txtPrecio3;
    this.txtPrecio4 = txtPrecio4;
    this.txtRubro = txtRubro;
    this.txtRubroLayout = txtRubroLayout;
    this.txtServicio = txtServicio;
    this.txtServicioLayout = txtServicioLayout;
    this.txtUnidad = txtUnidad;
    this.txtUnidadLayout = txtUnidadLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrearProductoFotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the inflater drops the layout_ attributes on
    // the root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrearProductoFotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that parent, when given, only supplies layout params;
    // the addView below performs the attach, which means attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_crear_producto_foto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was added to parent, so lookups never reach the
    // parent's other children.
    return bind(root);
  }

  /**
   * Looks up the 26 required descendants of rootView one by one; a null result breaks out of the
   * labeled block, so the constructor is reached only when none is missing.
   */
  @NonNull
  public static ActivityCrearProductoFotoBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id still in "id".
    int id;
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

      id = R.id.gridPrecios;
      GridLayout gridPrecios = ViewBindings.findChildViewById(rootView, id);
      if (gridPrecios == null) {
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

      // The root is cast here, between lookups and without touching id: if rootView is not a
      // ConstraintLayout, a ClassCastException is thrown at this point, after the first eight
      // views were found, instead of the missing-view error below.
      ConstraintLayout mainCrearProductoFoto = (ConstraintLayout) rootView;

      // Lookups resume after the cast; id is reassigned before each one, so it always names the
      // view currently being searched.
      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.scrollCrearProductoFoto;
      ScrollView scrollCrearProductoFoto = ViewBindings.findChildViewById(rootView, id);
      if (scrollCrearProductoFoto == null) {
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

      // The four price inputs are checked in numeric order; a missing txtPrecio2 ends the search
      // before txtPrecio3 and txtPrecio4 are looked at.
      id = R.id.txtPrecio1;
      TextInputEditText txtPrecio1 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrecio1 == null) {
        break missingId;
      }

      id = R.id.txtPrecio2;
      TextInputEditText txtPrecio2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrecio2 == null) {
        break missingId;
      }

      id = R.id.txtPrecio3;
      TextInputEditText txtPrecio3 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrecio3 == null) {
        break missingId;
      }

      id = R.id.txtPrecio4;
      TextInputEditText txtPrecio4 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrecio4 == null) {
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

      // This second cast of rootView cannot fail, since the same cast already succeeded for
      // mainCrearProductoFoto.
      return new ActivityCrearProductoFotoBinding((ConstraintLayout) rootView, btnCancelar,
          btnGuardar, cardFotoProducto, cardPrincipal, gridPrecios, imgFotoProducto, imgLogoSAMM,
          lblEstadoProducto, mainCrearProductoFoto, overlay, scrollCrearProductoFoto, txtCodigo,
          txtCodigoLayout, txtImpuesto, txtImpuestoLayout, txtNombre, txtNombreLayout, txtPrecio1,
          txtPrecio2, txtPrecio3, txtPrecio4, txtRubro, txtRubroLayout, txtServicio,
          txtServicioLayout, txtUnidad, txtUnidadLayout);
    }
    // Example: if the first 17 lookups succeed and txtPrecio2 returns null, id holds
    // R.id.txtPrecio2 when control leaves the block, getResourceName turns it into its full
    // package:type/name form, and the message names that view alone.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers therefore never receive a partly filled binding; they get all 27 view fields set or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
