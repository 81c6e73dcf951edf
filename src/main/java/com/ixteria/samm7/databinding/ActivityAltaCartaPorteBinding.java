/*
 * Holds typed references to the 25 views of the activity_alta_carta_porte layout, which sit under
 * a ConstraintLayout root. A caller gets an instance either through inflate, which builds the
 * layout and hands the root to bind, or by calling bind directly on a view that is already
 * inflated. bind looks up every required id in a fixed order. It then either passes all the found
 * views to the private constructor or throws a NullPointerException naming the first id it could
 * not find. Every field is final, so the references stay fixed for the life of the binding.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot; the class is
 * final and has no public constructor, so inflate and bind are the only ways to obtain one.
 */
public final class ActivityAltaCartaPorteBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its ConstraintLayout
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Five MaterialButton fields follow; each is non-null once bind has succeeded, because bind
   * refuses to build the object if any lookup returns null.
   */
  @NonNull
  public final MaterialButton btnAbrirMaps;

  @NonNull
  public final MaterialButton btnAgregarDetalle;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnCerrar;

  @NonNull
  public final MaterialButton btnGuardar;

  /**
   * The one LinearLayout among the bound views, typed as such so its ViewGroup methods are
   * available without a cast.
   */
  @NonNull
  public final LinearLayout contenedorDetalles;

  /**
   * The only field typed as a plain TextView.
   */
  @NonNull
  public final TextView lblNumeroAutomatico;

  /**
   * Four fields use AutoCompleteTextView: txtBarrio, txtCiudadDestino, txtCiudadOrigen and
   * txtFormaPago; the other txt fields are TextInputEditText.
   */
  @NonNull
  public final AutoCompleteTextView txtBarrio;

  @NonNull
  public final AutoCompleteTextView txtCiudadDestino;

  @NonNull
  public final AutoCompleteTextView txtCiudadOrigen;

  /**
   * Fourteen TextInputEditText fields; their declared types must match the views in the layout,
   * because findChildViewById returns the found view as the requested type, and a mismatch shows
   * up as a ClassCastException inside bind.
   */
  @NonNull
  public final TextInputEditText txtDestinatario;

  @NonNull
  public final TextInputEditText txtDireccionCliente;

  @NonNull
  public final TextInputEditText txtDireccionEntrega;

  @NonNull
  public final AutoCompleteTextView txtFormaPago;

  @NonNull
  public final TextInputEditText txtImporteTotal;

  @NonNull
  public final TextInputEditText txtNombreCliente;

  @NonNull
  public final TextInputEditText txtNombreDestinatario;

  @NonNull
  public final TextInputEditText txtObservaciones;

  @NonNull
  public final TextInputEditText txtRemitente;

  @NonNull
  public final TextInputEditText txtRif;

  @NonNull
  public final TextInputEditText txtRifDestinatario;

  @NonNull
  public final TextInputEditText txtTelefonoCliente;

  @NonNull
  public final TextInputEditText txtTelefonoDestinatario;

  @NonNull
  public final TextInputEditText txtUbicacionMaps;

  @NonNull
  public final TextInputEditText txtValorDeclarado;

  /**
   * Private, and called only from bind after all 25 lookups have returned non-null views; the
   * parameter order must match the call at the end of bind exactly, since many neighbouring
   * parameters share a type and a swap would still compile.
   */
  private ActivityAltaCartaPorteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAbrirMaps, @NonNull MaterialButton btnAgregarDetalle,
      @NonNull MaterialButton btnCancelar, @NonNull MaterialButton btnCerrar,
      @NonNull MaterialButton btnGuardar, @NonNull LinearLayout contenedorDetalles,
      @NonNull TextView lblNumeroAutomatico, @NonNull AutoCompleteTextView txtBarrio,
      @NonNull AutoCompleteTextView txtCiudadDestino, @NonNull AutoCompleteTextView txtCiudadOrigen,
      @NonNull TextInputEditText txtDestinatario, @NonNull TextInputEditText txtDireccionCliente,
      @NonNull TextInputEditText txtDireccionEntrega, @NonNull AutoCompleteTextView txtFormaPago,
      @NonNull TextInputEditText txtImporteTotal, @NonNull TextInputEditText txtNombreCliente,
      @NonNull TextInputEditText txtNombreDestinatario, @NonNull TextInputEditText txtObservaciones,
      @NonNull TextInputEditText txtRemitente, @NonNull TextInputEditText txtRif,
      @NonNull TextInputEditText txtRifDestinatario,
      @NonNull TextInputEditText txtTelefonoCliente,
      @NonNull TextInputEditText txtTelefonoDestinatario,
      @NonNull TextInputEditText txtUbicacionMaps, @NonNull TextInputEditText txtValorDeclarado) {
    this.rootView = rootView;
    this.btnAbrirMaps = btnAbrirMaps;
    this.btnAgregarDetalle = btnAgregarDetalle;
    this.btnCancelar = btnCancelar;
    this.btnCerrar = btnCerrar;
    this.btnGuardar = btnGuardar;
    this.contenedorDetalles = contenedorDetalles;
    this.lblNumeroAutomatico = lblNumeroAutomatico;
    this.txtBarrio = txtBarrio;
    this.txtCiudadDestino = txtCiudadDestino;
    this.txtCiudadOrigen = txtCiudadOrigen;
    this.txtDestinatario = txtDestinatario;
    this.txtDireccionCliente = txtDireccionCliente;
    this.txtDireccionEntrega = txtDireccionEntrega;
    this.txtFormaPago = txtFormaPago;
    this.txtImporteTotal = txtImporteTotal;
    this.txtNombreCliente = txtNombreCliente;
    this.txtNombreDestinatario = txtNombreDestinatario;
    this.txtObservaciones = txtObservaciones;
    this.txtRemitente = txtRemitente;
    this.txtRif = txtRif;
    this.txtRifDestinatario = txtRifDestinatario;
    this.txtTelefonoCliente = txtTelefonoCliente;
    this.txtTelefonoDestinatario = txtTelefonoDestinatario;
    this.txtUbicacionMaps = txtUbicacionMaps;
    this.txtValorDeclarado = txtValorDeclarado;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment; the returned root has no parent
   * until the caller places it.
   */
  @NonNull
  public static ActivityAltaCartaPorteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAltaCartaPorteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so that inflate returns
    // the layout root itself rather than the parent, while a non-null parent still supplies layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.activity_alta_carta_porte, parent, false);
    // When attachment is requested, the root is added here instead, which needs a non-null parent
    // or a NullPointerException follows.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs only after the optional attach, so a missing id throws after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose hierarchy holds the required ids; the root itself is cast to
   * ConstraintLayout at the end, so a root of another type fails with a ClassCastException even
   * when every child is found.
   */
  @NonNull
  public static ActivityAltaCartaPorteBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Lookups run in the same order as the fields are declared; only the first missing view is
      // reported, so an error naming btnAbrirMaps says nothing about the other 24.
      id = R.id.btnAbrirMaps;
      MaterialButton btnAbrirMaps = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirMaps == null) {
        break missingId;
      }

      id = R.id.btnAgregarDetalle;
      MaterialButton btnAgregarDetalle = ViewBindings.findChildViewById(rootView, id);
      if (btnAgregarDetalle == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      MaterialButton btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      MaterialButton btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.contenedorDetalles;
      LinearLayout contenedorDetalles = ViewBindings.findChildViewById(rootView, id);
      if (contenedorDetalles == null) {
        break missingId;
      }

      id = R.id.lblNumeroAutomatico;
      TextView lblNumeroAutomatico = ViewBindings.findChildViewById(rootView, id);
      if (lblNumeroAutomatico == null) {
        break missingId;
      }

      id = R.id.txtBarrio;
      AutoCompleteTextView txtBarrio = ViewBindings.findChildViewById(rootView, id);
      if (txtBarrio == null) {
        break missingId;
      }

      id = R.id.txtCiudadDestino;
      AutoCompleteTextView txtCiudadDestino = ViewBindings.findChildViewById(rootView, id);
      if (txtCiudadDestino == null) {
        break missingId;
      }

      id = R.id.txtCiudadOrigen;
      AutoCompleteTextView txtCiudadOrigen = ViewBindings.findChildViewById(rootView, id);
      if (txtCiudadOrigen == null) {
        break missingId;
      }

      id = R.id.txtDestinatario;
      TextInputEditText txtDestinatario = ViewBindings.findChildViewById(rootView, id);
      if (txtDestinatario == null) {
        break missingId;
      }

      id = R.id.txtDireccionCliente;
      TextInputEditText txtDireccionCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccionCliente == null) {
        break missingId;
      }

      id = R.id.txtDireccionEntrega;
      TextInputEditText txtDireccionEntrega = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccionEntrega == null) {
        break missingId;
      }

      id = R.id.txtFormaPago;
      AutoCompleteTextView txtFormaPago = ViewBindings.findChildViewById(rootView, id);
      if (txtFormaPago == null) {
        break missingId;
      }

      id = R.id.txtImporteTotal;
      TextInputEditText txtImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteTotal == null) {
        break missingId;
      }

      id = R.id.txtNombreCliente;
      TextInputEditText txtNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtNombreDestinatario;
      TextInputEditText txtNombreDestinatario = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreDestinatario == null) {
        break missingId;
      }

      id = R.id.txtObservaciones;
      TextInputEditText txtObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtObservaciones == null) {
        break missingId;
      }

      id = R.id.txtRemitente;
      TextInputEditText txtRemitente = ViewBindings.findChildViewById(rootView, id);
      if (txtRemitente == null) {
        break missingId;
      }

      // Example: if the layout lacked txtRif, the 19 lookups before it succeed, id is set to
      // R.id.txtRif, and the break skips the constructor call, so the message is built from that
      // id's resource name.
      id = R.id.txtRif;
      TextInputEditText txtRif = ViewBindings.findChildViewById(rootView, id);
      if (txtRif == null) {
        break missingId;
      }

      id = R.id.txtRifDestinatario;
      TextInputEditText txtRifDestinatario = ViewBindings.findChildViewById(rootView, id);
      if (txtRifDestinatario == null) {
        break missingId;
      }

      id = R.id.txtTelefonoCliente;
      TextInputEditText txtTelefonoCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefonoCliente == null) {
        break missingId;
      }

      id = R.id.txtTelefonoDestinatario;
      TextInputEditText txtTelefonoDestinatario = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefonoDestinatario == null) {
        break missingId;
      }

      id = R.id.txtUbicacionMaps;
      TextInputEditText txtUbicacionMaps = ViewBindings.findChildViewById(rootView, id);
      if (txtUbicacionMaps == null) {
        break missingId;
      }

      id = R.id.txtValorDeclarado;
      TextInputEditText txtValorDeclarado = ViewBindings.findChildViewById(rootView, id);
      if (txtValorDeclarado == null) {
        break missingId;
      }

      // Reached only when all 25 lookups found a view; the arguments follow the constructor's
      // parameter order one for one.
      return new ActivityAltaCartaPorteBinding((ConstraintLayout) rootView, btnAbrirMaps,
          btnAgregarDetalle, btnCancelar, btnCerrar, btnGuardar, contenedorDetalles,
          lblNumeroAutomatico, txtBarrio, txtCiudadDestino, txtCiudadOrigen, txtDestinatario,
          txtDireccionCliente, txtDireccionEntrega, txtFormaPago, txtImporteTotal, txtNombreCliente,
          txtNombreDestinatario, txtObservaciones, txtRemitente, txtRif, txtRifDestinatario,
          txtTelefonoCliente, txtTelefonoDestinatario, txtUbicacionMaps, txtValorDeclarado);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; the id
    // used is whichever was assigned just before the failing break.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers of bind and inflate
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
