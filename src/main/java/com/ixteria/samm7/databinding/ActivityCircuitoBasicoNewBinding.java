/*
 * Binds the views of the activity_circuito_basico_new layout to typed final fields, so callers
 * reach each widget without looking it up again. A caller either uses inflate, which inflates the
 * layout and passes the root to bind, or calls bind on a view tree it already holds. bind looks up
 * each required child by id in a fixed order and builds the binding only when all of them are
 * found. The first absent view ends the lookup with a NullPointerException that names its id. The
 * root must be a ConstraintLayout, because bind casts it for both rootView and main.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * Every field is set once in the private constructor, so an instance stays tied to one view tree
 * for its whole life.
 */
public final class ActivityCircuitoBasicoNewBinding implements ViewBinding {
  /**
   * Returned by getRoot; main holds this same object, because bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView barraInferior;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final MaterialButton btnSalir;

  @NonNull
  public final MaterialCardView cardDatos;

  @NonNull
  public final MaterialCardView cardImagen;

  @NonNull
  public final MaterialCardView cardPrecios;

  @NonNull
  public final ImageView imgProducto;

  /**
   * Not a looked-up child: bind stores the root itself here, so main and getRoot() are the same
   * view on every instance.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText txtCodigo;

  @NonNull
  public final AutoCompleteTextView txtImpuesto;

  @NonNull
  public final TextInputEditText txtMarca;

  @NonNull
  public final TextInputEditText txtNombre;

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
  public final AutoCompleteTextView txtTipo;

  @NonNull
  public final AutoCompleteTextView txtUnidadMedida;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling this.
   */
  private ActivityCircuitoBasicoNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView barraInferior, @NonNull MaterialButton btnGuardar,
      @NonNull MaterialButton btnSalir, @NonNull MaterialCardView cardDatos,
      @NonNull MaterialCardView cardImagen, @NonNull MaterialCardView cardPrecios,
      @NonNull ImageView imgProducto, @NonNull ConstraintLayout main,
      @NonNull NestedScrollView scroll, @NonNull MaterialToolbar toolbar,
      @NonNull TextInputEditText txtCodigo, @NonNull AutoCompleteTextView txtImpuesto,
      @NonNull TextInputEditText txtMarca, @NonNull TextInputEditText txtNombre,
      @NonNull TextInputEditText txtPrecio1, @NonNull TextInputEditText txtPrecio2,
      @NonNull TextInputEditText txtPrecio3, @NonNull TextInputEditText txtPrecio4,
      @NonNull AutoCompleteTextView txtRubro, @NonNull AutoCompleteTextView txtTipo,
      @NonNull AutoCompleteTextView txtUnidadMedida) {
    this.rootView = rootView;
    this.barraInferior = barraInferior;
    this.btnGuardar = btnGuardar;
    this.btnSalir = btnSalir;
    this.cardDatos = cardDatos;
    this.cardImagen = cardImagen;
    this.cardPrecios = cardPrecios;
    this.imgProducto = imgProducto;
    this.main = main;
    this.scroll = scroll;
    this.toolbar = toolbar;
    this.txtCodigo = txtCodigo;
    this.txtImpuesto = txtImpuesto;
    this.txtMarca = txtMarca;
    this.txtNombre = txtNombre;
    this.txtPrecio1 = txtPrecio1;
    this.txtPrecio2 = txtPrecio2;
    this.txtPrecio3 = txtPrecio3;
    this.txtPrecio4 = txtPrecio4;
    this.txtRubro = txtRubro;
    this.txtTipo = txtTipo;
    this.txtUnidadMedida = txtUnidadMedida;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, the type bind already cast
   * the root to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the root's XML layout params and the caller
   * must attach the root itself.
   */
  @NonNull
  public static ActivityCircuitoBasicoNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCircuitoBasicoNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so parent is used only to build layout params;
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_circuito_basico_new, parent, false);
    // If attachToParent is true and parent is null, parent.addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already in parent before bind runs, so it stays attached even if bind then
    // throws for a missing view.
    return bind(root);
  }

  /**
   * Accepts any view tree that has these ids, not only one made by inflate;
   * ViewBindings.findChildViewById searches below rootView, not rootView itself.
   */
  @NonNull
  public static ActivityCircuitoBasicoNewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the shared error below with its id.
    int id;
    // Lookups run in this fixed order, so when several views are absent only the first is
    // reported; if btnSalir and toolbar are both missing, the message names btnSalir.
    missingId: {
      id = R.id.barraInferior;
      MaterialCardView barraInferior = ViewBindings.findChildViewById(rootView, id);
      if (barraInferior == null) {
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

      id = R.id.cardDatos;
      MaterialCardView cardDatos = ViewBindings.findChildViewById(rootView, id);
      if (cardDatos == null) {
        break missingId;
      }

      id = R.id.cardImagen;
      MaterialCardView cardImagen = ViewBindings.findChildViewById(rootView, id);
      if (cardImagen == null) {
        break missingId;
      }

      id = R.id.cardPrecios;
      MaterialCardView cardPrecios = ViewBindings.findChildViewById(rootView, id);
      if (cardPrecios == null) {
        break missingId;
      }

      id = R.id.imgProducto;
      ImageView imgProducto = ViewBindings.findChildViewById(rootView, id);
      if (imgProducto == null) {
        break missingId;
      }

      // No id check and no break here; the cast throws ClassCastException when the root is another
      // view type, which happens only after the seven lookups above have succeeded.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txtCodigo;
      TextInputEditText txtCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigo == null) {
        break missingId;
      }

      id = R.id.txtImpuesto;
      AutoCompleteTextView txtImpuesto = ViewBindings.findChildViewById(rootView, id);
      if (txtImpuesto == null) {
        break missingId;
      }

      id = R.id.txtMarca;
      TextInputEditText txtMarca = ViewBindings.findChildViewById(rootView, id);
      if (txtMarca == null) {
        break missingId;
      }

      id = R.id.txtNombre;
      TextInputEditText txtNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtNombre == null) {
        break missingId;
      }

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

      id = R.id.txtTipo;
      AutoCompleteTextView txtTipo = ViewBindings.findChildViewById(rootView, id);
      if (txtTipo == null) {
        break missingId;
      }

      id = R.id.txtUnidadMedida;
      AutoCompleteTextView txtUnidadMedida = ViewBindings.findChildViewById(rootView, id);
      if (txtUnidadMedida == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed. Arguments are positional and many share a
      // type, so swapping txtPrecio1 and txtPrecio2 would still compile but would bind the wrong
      // fields.
      return new ActivityCircuitoBasicoNewBinding((ConstraintLayout) rootView, barraInferior,
          btnGuardar, btnSalir, cardDatos, cardImagen, cardPrecios, imgProducto, main, scroll,
          toolbar, txtCodigo, txtImpuesto, txtMarca, txtNombre, txtPrecio1, txtPrecio2, txtPrecio3,
          txtPrecio4, txtRubro, txtTipo, txtUnidadMedida);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if rootView's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate and bind need no try block, and a layout that
    // lacks a view fails when it is bound rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
