/*
 * Holds typed references to the views of one layout: two MaterialButtons, four MaterialCardViews,
 * three ImageViews, six TextInputLayouts with six TextInputEditTexts, two text labels, a
 * FrameLayout, a ScrollView and the ConstraintLayout root. inflate turns the layout resource into
 * a view tree and hands it to bind, which resolves each child in a fixed order. An instance exists
 * only when all twenty-five looked-up views are present. The root itself is cast rather than
 * looked up and serves as both getRoot and the main field.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.google.android.material.textview.MaterialTextView;
import com.ixteria.samm7.R;

public final class ActivityRegistroDeMedidorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set once by the constructor; all but main point to a descendant
   * of the root found by its id.
   */
  @NonNull
  public final MaterialButton btnAceptar;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialCardView cardFotoAdicional1;

  @NonNull
  public final MaterialCardView cardFotoAdicional2;

  @NonNull
  public final MaterialCardView cardFotoNumeroMedidor;

  @NonNull
  public final MaterialCardView cardHeader;

  @NonNull
  public final ImageView imgFotoAdicional1;

  @NonNull
  public final ImageView imgFotoAdicional2;

  @NonNull
  public final ImageView imgFotoNumeroMedidor;

  @NonNull
  public final TextInputLayout layoutCedulaCliente;

  @NonNull
  public final TextInputLayout layoutFecha;

  @NonNull
  public final TextInputLayout layoutLecturaMedidor;

  @NonNull
  public final TextInputLayout layoutNombreCliente;

  @NonNull
  public final TextInputLayout layoutNumeroMedidor;

  @NonNull
  public final TextInputLayout layoutObservaciones;

  @NonNull
  public final TextView lblFotoNumeroMedidor;

  @NonNull
  public final MaterialTextView lblMotivoLecturaIA;

  /**
   * Refers to the same object as rootView, since bind takes it from the root by a cast instead of
   * an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FrameLayout overlayAnalizandoMedidorIA;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextInputEditText txtCedulaCliente;

  @NonNull
  public final TextInputEditText txtFecha;

  @NonNull
  public final TextInputEditText txtLecturaMedidor;

  @NonNull
  public final TextInputEditText txtNombreCliente;

  @NonNull
  public final TextInputEditText txtNumeroMedidor;

  @NonNull
  public final TextInputEditText txtObservaciones;

  /**
   * Private, so instances are built only by bind with every argument already checked for null. The
   * argument order must match the call in bind, because many neighbouring parameters share a type
   * and a swap would still compile.
   */
  private ActivityRegistroDeMedidorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAceptar, @NonNull MaterialButton btnCancelar,
      @NonNull MaterialCardView cardFotoAdicional1, @NonNull MaterialCardView cardFotoAdicional2,
      @NonNull MaterialCardView cardFotoNumeroMedidor, @NonNull MaterialCardView cardHeader,
      @NonNull ImageView imgFotoAdicional1, @NonNull ImageView imgFotoAdicional2,
      @NonNull ImageView imgFotoNumeroMedidor, @NonNull TextInputLayout layoutCedulaCliente,
      @NonNull TextInputLayout layoutFecha, @NonNull TextInputLayout layoutLecturaMedidor,
      @NonNull TextInputLayout layoutNombreCliente, @NonNull TextInputLayout layoutNumeroMedidor,
      @NonNull TextInputLayout layoutObservaciones, @NonNull TextView lblFotoNumeroMedidor,
      @NonNull MaterialTextView lblMotivoLecturaIA, @NonNull ConstraintLayout main,
      @NonNull FrameLayout overlayAnalizandoMedidorIA, @NonNull ScrollView scrollContent,
      @NonNull TextInputEditText txtCedulaCliente, @NonNull TextInputEditText txtFecha,
      @NonNull TextInputEditText txtLecturaMedidor, @NonNull TextInputEditText txtNombreCliente,
      @NonNull TextInputEditText txtNumeroMedidor, @NonNull TextInputEditText txtObservaciones) {
    this.rootView = rootView;
    this.btnAceptar = btnAceptar;
    this.btnCancelar = btnCancelar;
    this.cardFotoAdicional1 = cardFotoAdicional1;
    this.cardFotoAdicional2 = cardFotoAdicional2;
    this.cardFotoNumeroMedidor = cardFotoNumeroMedidor;
    this.cardHeader = cardHeader;
    this.imgFotoAdicional1 = imgFotoAdicional1;
    this.imgFotoAdicional2 = imgFotoAdicional2;
    this.imgFotoNumeroMedidor = imgFotoNumeroMedidor;
    this.layoutCedulaCliente = layoutCedulaCliente;
    this.layoutFecha = layoutFecha;
    this.layoutLecturaMedidor = layoutLecturaMedidor;
    this.layoutNombreCliente = layoutNombreCliente;
    this.layoutNumeroMedidor = layoutNumeroMedidor;
    this.layoutObservaciones = layoutObservaciones;
    this.lblFotoNumeroMedidor = lblFotoNumeroMedidor;
    this.lblMotivoLecturaIA = lblMotivoLecturaIA;
    this.main = main;
    this.overlayAnalizandoMedidorIA = overlayAnalizandoMedidorIA;
    this.scrollContent = scrollContent;
    this.txtCedulaCliente = txtCedulaCliente;
    this.txtFecha = txtFecha;
    this.txtLecturaMedidor = txtLecturaMedidor;
    this.txtNombreCliente = txtNombreCliente;
    this.txtNumeroMedidor = txtNumeroMedidor;
    this.txtObservaciones = txtObservaciones;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout object that main holds.
    return rootView;
  }

  @NonNull
  public static ActivityRegistroDeMedidorBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout params are not generated from any container and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistroDeMedidorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below instead of through LayoutInflater, so root is always the
    // inflated layout and bind receives it rather than the parent.
    View root = inflater.inflate(R.layout.activity_registro_de_medidor, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistroDeMedidorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several views are absent:
      // only the first failure is named and the remaining lookups are skipped.
      id = R.id.btnAceptar;
      MaterialButton btnAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptar == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.cardFotoAdicional1;
      MaterialCardView cardFotoAdicional1 = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoAdicional1 == null) {
        break missingId;
      }

      id = R.id.cardFotoAdicional2;
      MaterialCardView cardFotoAdicional2 = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoAdicional2 == null) {
        break missingId;
      }

      id = R.id.cardFotoNumeroMedidor;
      MaterialCardView cardFotoNumeroMedidor = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoNumeroMedidor == null) {
        break missingId;
      }

      id = R.id.cardHeader;
      MaterialCardView cardHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.imgFotoAdicional1;
      ImageView imgFotoAdicional1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoAdicional1 == null) {
        break missingId;
      }

      id = R.id.imgFotoAdicional2;
      ImageView imgFotoAdicional2 = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoAdicional2 == null) {
        break missingId;
      }

      id = R.id.imgFotoNumeroMedidor;
      ImageView imgFotoNumeroMedidor = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoNumeroMedidor == null) {
        break missingId;
      }

      id = R.id.layoutCedulaCliente;
      TextInputLayout layoutCedulaCliente = ViewBindings.findChildViewById(rootView, id);
      if (layoutCedulaCliente == null) {
        break missingId;
      }

      id = R.id.layoutFecha;
      TextInputLayout layoutFecha = ViewBindings.findChildViewById(rootView, id);
      if (layoutFecha == null) {
        break missingId;
      }

      id = R.id.layoutLecturaMedidor;
      TextInputLayout layoutLecturaMedidor = ViewBindings.findChildViewById(rootView, id);
      if (layoutLecturaMedidor == null) {
        break missingId;
      }

      id = R.id.layoutNombreCliente;
      TextInputLayout layoutNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (layoutNombreCliente == null) {
        break missingId;
      }

      id = R.id.layoutNumeroMedidor;
      TextInputLayout layoutNumeroMedidor = ViewBindings.findChildViewById(rootView, id);
      if (layoutNumeroMedidor == null) {
        break missingId;
      }

      id = R.id.layoutObservaciones;
      TextInputLayout layoutObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (layoutObservaciones == null) {
        break missingId;
      }

      id = R.id.lblFotoNumeroMedidor;
      TextView lblFotoNumeroMedidor = ViewBindings.findChildViewById(rootView, id);
      if (lblFotoNumeroMedidor == null) {
        break missingId;
      }

      id = R.id.lblMotivoLecturaIA;
      MaterialTextView lblMotivoLecturaIA = ViewBindings.findChildViewById(rootView, id);
      if (lblMotivoLecturaIA == null) {
        break missingId;
      }

      // The root is taken by cast because the lookup helper searches beneath the root, not the
      // root itself. A root that is not a ConstraintLayout throws ClassCastException here, before
      // the overlay and later views are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.overlayAnalizandoMedidorIA;
      FrameLayout overlayAnalizandoMedidorIA = ViewBindings.findChildViewById(rootView, id);
      if (overlayAnalizandoMedidorIA == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // The edit fields are looked up separately from their TextInputLayouts, so each must carry
      // its own id in the layout.
      id = R.id.txtCedulaCliente;
      TextInputEditText txtCedulaCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtCedulaCliente == null) {
        break missingId;
      }

      id = R.id.txtFecha;
      TextInputEditText txtFecha = ViewBindings.findChildViewById(rootView, id);
      if (txtFecha == null) {
        break missingId;
      }

      id = R.id.txtLecturaMedidor;
      TextInputEditText txtLecturaMedidor = ViewBindings.findChildViewById(rootView, id);
      if (txtLecturaMedidor == null) {
        break missingId;
      }

      id = R.id.txtNombreCliente;
      TextInputEditText txtNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtNumeroMedidor;
      TextInputEditText txtNumeroMedidor = ViewBindings.findChildViewById(rootView, id);
      if (txtNumeroMedidor == null) {
        break missingId;
      }

      id = R.id.txtObservaciones;
      TextInputEditText txtObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtObservaciones == null) {
        break missingId;
      }

      // rootView and main are the same reference, cast twice; the constructor receives the
      // twenty-six views in its declared parameter order.
      return new ActivityRegistroDeMedidorBinding((ConstraintLayout) rootView, btnAceptar,
          btnCancelar, cardFotoAdicional1, cardFotoAdicional2, cardFotoNumeroMedidor, cardHeader,
          imgFotoAdicional1, imgFotoAdicional2, imgFotoNumeroMedidor, layoutCedulaCliente,
          layoutFecha, layoutLecturaMedidor, layoutNombreCliente, layoutNumeroMedidor,
          layoutObservaciones, lblFotoNumeroMedidor, lblMotivoLecturaIA, main,
          overlayAnalizandoMedidorIA, scrollContent, txtCedulaCliente, txtFecha,
          txtLecturaMedidor, txtNombreCliente, txtNumeroMedidor, txtObservaciones);
    }
    // Only reached through a break, so id is the first id whose lookup returned null. For example,
    // for a layout lacking both txtFecha and txtObservaciones, id holds R.id.txtFecha. The message
    // then ends with that id's resource name in package:type/entry form, such as
    // com.ixteria.samm7:id/txtFecha.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
