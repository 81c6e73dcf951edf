/*
 * Holds typed references to every required view of the activity_abm_clientes layout: the root
 * ConstraintLayout plus buttons, cards, image views, a toolbar, labels and pairs of
 * TextInputEditText and TextInputLayout widgets. Both inflate methods inflate that layout resource
 * and hand the resulting root to bind. bind looks each ID up under the root and either builds an
 * instance through the private constructor or throws a NullPointerException naming the first ID it
 * could not find. An instance, once built, never changes: every field is final and set exactly
 * once, and callers read the public fields directly.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding, so getRoot is the one way to reach the inflated tree itself; the other
 * fields are public final references into that tree, with no setters.
 */
public final class ActivityAbmClientesBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind passes the same root object here and to
   * main, so the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This button's ID is the first one bind checks, so a layout missing it is reported before any
   * other absent view.
   */
  @NonNull
  public final Button btnABMCLIENTESCERRAR;

  @NonNull
  public final Button btnABMCLIENTESGuardar;

  @NonNull
  public final MaterialCardView cardFormularioCliente;

  @NonNull
  public final MaterialCardView cardFotoCliente;

  /**
   * One of two ImageView fields bound from separate IDs; visorimagencliente is the other, and bind
   * requires both to be present.
   */
  @NonNull
  public final ImageView iconoFotoCliente;

  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * Not found by an ID lookup: bind takes it as the root view cast to ConstraintLayout, so it is
   * identical to the object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ScrollView scrollView6;

  /**
   * Field names follow the resource IDs used in bind, so renaming an ID in the layout also renames
   * the field and breaks any code that reads it.
   */
  @NonNull
  public final TextView textView27;

  @NonNull
  public final MaterialToolbar toolbarAbmClientes;

  @NonNull
  public final TextView tvFotoTituloCliente;

  @NonNull
  public final TextView tvHintFotoCliente;

  @NonNull
  public final TextView tvSubtituloCliente;

  /**
   * Names are built from the IDs by dropping underscores and capitalizing segments; for example
   * R.id.txt_ABM_CLIENTE_direccion becomes txtABMCLIENTEDireccion, and its _TITULO counterpart
   * becomes txtABMCLIENTEDireccionTITULO.
   */
  @NonNull
  public final TextInputEditText txtABMCLIENTEDireccion;

  /**
   * Each TextInputEditText field has a TextInputLayout field with the same stem and a TITULO
   * suffix; both come from distinct IDs and both must be present for bind to succeed.
   */
  @NonNull
  public final TextInputLayout txtABMCLIENTEDireccionTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTEObservaciones;

  @NonNull
  public final TextInputLayout txtABMCLIENTEObservacionesTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTEPROVINCIA;

  @NonNull
  public final TextInputLayout txtABMCLIENTEPROVINCIATITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESApellidos;

  @NonNull
  public final TextInputLayout txtABMCLIENTESApellidosTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESCartera;

  @NonNull
  public final TextInputLayout txtABMCLIENTESCarteraTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESCiudad;

  /**
   * A separate field from txtABMCLIENTESCiudad with its own ID, so the layout must contain both
   * views even though the names share a prefix.
   */
  @NonNull
  public final TextInputEditText txtABMCLIENTESCiudadFacturacion;

  @NonNull
  public final TextInputLayout txtABMCLIENTESCiudadFacturacionTITULO;

  @NonNull
  public final TextInputLayout txtABMCLIENTESCiudadTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESEmail;

  @NonNull
  public final TextInputLayout txtABMCLIENTESEmailTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESPais;

  @NonNull
  public final TextInputLayout txtABMCLIENTESPaisTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESRUCACTUAL;

  @NonNull
  public final TextInputLayout txtABMCLIENTESRUCACTUALTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESZona;

  @NonNull
  public final TextInputLayout txtABMCLIENTESZonaTITULO;

  @NonNull
  public final TextInputEditText txtABMCLIENTESnombres;

  @NonNull
  public final TextInputLayout txtABMCLIENTESnombresTITULO;

  @NonNull
  public final TextInputEditText txtABMClientesTelefono;

  /**
   * Bound from txt_ABM_clientes_telefono2, a different ID from the first phone field; each has its
   * own TextInputLayout partner and each is checked on its own.
   */
  @NonNull
  public final TextInputEditText txtABMClientesTelefono2;

  @NonNull
  public final TextInputLayout txtABMClientesTelefono2TITULO;

  @NonNull
  public final TextInputLayout txtABMClientesTelefonoTITULO;

  @NonNull
  public final TextInputEditText txtABMcodigoCliente;

  @NonNull
  public final TextInputLayout txtABMcodigoClienteTITULO;

  @NonNull
  public final ImageView visorimagencliente;

  /**
   * Private, so the only way to get an instance is through bind, which reaches this call only
   * after every lookup succeeded; that is what makes the NonNull annotations hold for all fields.
   * The parameter order must match the argument order at the call in bind. Several neighbouring
   * parameters share a type, such as txtABMCLIENTESCiudadFacturacionTITULO and
   * txtABMCLIENTESCiudadTITULO, both TextInputLayout, so swapping them in either place would still
   * compile and silently bind the wrong view.
   */
  private ActivityAbmClientesBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnABMCLIENTESCERRAR, @NonNull Button btnABMCLIENTESGuardar,
      @NonNull MaterialCardView cardFormularioCliente, @NonNull MaterialCardView cardFotoCliente,
      @NonNull ImageView iconoFotoCliente, @NonNull LinearLayout linearLayout4,
      @NonNull ConstraintLayout main, @NonNull ScrollView scrollView6, @NonNull TextView textView27,
      @NonNull MaterialToolbar toolbarAbmClientes, @NonNull TextView tvFotoTituloCliente,
      @NonNull TextView tvHintFotoCliente, @NonNull TextView tvSubtituloCliente,
      @NonNull TextInputEditText txtABMCLIENTEDireccion,
      @NonNull TextInputLayout txtABMCLIENTEDireccionTITULO,
      @NonNull TextInputEditText txtABMCLIENTEObservaciones,
      @NonNull TextInputLayout txtABMCLIENTEObservacionesTITULO,
      @NonNull TextInputEditText txtABMCLIENTEPROVINCIA,
      @NonNull TextInputLayout txtABMCLIENTEPROVINCIATITULO,
      @NonNull TextInputEditText txtABMCLIENTESApellidos,
      @NonNull TextInputLayout txtABMCLIENTESApellidosTITULO,
      @NonNull TextInputEditText txtABMCLIENTESCartera,
      @NonNull TextInputLayout txtABMCLIENTESCarteraTITULO,
      @NonNull TextInputEditText txtABMCLIENTESCiudad,
      @NonNull TextInputEditText txtABMCLIENTESCiudadFacturacion,
      @NonNull TextInputLayout txtABMCLIENTESCiudadFacturacionTITULO,
      @NonNull TextInputLayout txtABMCLIENTESCiudadTITULO,
      @NonNull TextInputEditText txtABMCLIENTESEmail,
      @NonNull TextInputLayout txtABMCLIENTESEmailTITULO,
      @NonNull TextInputEditText txtABMCLIENTESPais,
      @NonNull TextInputLayout txtABMCLIENTESPaisTITULO,
      @NonNull TextInputEditText txtABMCLIENTESRUCACTUAL,
      @NonNull TextInputLayout txtABMCLIENTESRUCACTUALTITULO,
      @NonNull TextInputEditText txtABMCLIENTESZona, @NonNull TextInputLayout txtABMCLIENTESZonaTITULO,
      @NonNull TextInputEditText txtABMCLIENTESnombres,
      @NonNull TextInputLayout txtABMCLIENTESnombresTITULO,
      @NonNull TextInputEditText txtABMClientesTelefono,
      @NonNull TextInputEditText txtABMClientesTelefono2,
      @NonNull TextInputLayout txtABMClientesTelefono2TITULO,
      @NonNull TextInputLayout txtABMClientesTelefonoTITULO,
      @NonNull TextInputEditText txtABMcodigoCliente,
      @NonNull TextInputLayout txtABMcodigoClienteTITULO, @NonNull ImageView visorimagencliente) {
    // Plain assignments with no null checks; the constructor relies on bind having rejected any
    // missing view before calling it.
    this.rootView = rootView;
    this.btnABMCLIENTESCERRAR = btnABMCLIENTESCERRAR;
    this.btnABMCLIENTESGuardar = btnABMCLIENTESGuardar;
    this.cardFormularioCliente = cardFormularioCliente;
    this.cardFotoCliente = cardFotoCliente;
    this.iconoFotoCliente = iconoFotoCliente;
    this.linearLayout4 = linearLayout4;
    this.main = main;
    this.scrollView6 = scrollView6;
    this.textView27 = textView27;
    this.toolbarAbmClientes = toolbarAbmClientes;
    this.tvFotoTituloCliente = tvFotoTituloCliente;
    this.tvHintFotoCliente = tvHintFotoCliente;
    this.tvSubtituloCliente = tvSubtituloCliente;
    this.txtABMCLIENTEDireccion = txtABMCLIENTEDireccion;
    this.txtABMCLIENTEDireccionTITULO = txtABMCLIENTEDireccionTITULO;
    this.txtABMCLIENTEObservaciones = txtABMCLIENTEObservaciones;
    this.txtABMCLIENTEObservacionesTITULO = txtABMCLIENTEObservacionesTITULO;
    this.txtABMCLIENTEPROVINCIA = txtABMCLIENTEPROVINCIA;
    this.txtABMCLIENTEPROVINCIATITULO = txtABMCLIENTEPROVINCIATITULO;
    this.txtABMCLIENTESApellidos = txtABMCLIENTESApellidos;
    this.txtABMCLIENTESApellidosTITULO = txtABMCLIENTESApellidosTITULO;
    this.txtABMCLIENTESCartera = txtABMCLIENTESCartera;
    this.txtABMCLIENTESCarteraTITULO = txtABMCLIENTESCarteraTITULO;
    this.txtABMCLIENTESCiudad = txtABMCLIENTESCiudad;
    this.txtABMCLIENTESCiudadFacturacion = txtABMCLIENTESCiudadFacturacion;
    this.txtABMCLIENTESCiudadFacturacionTITULO = txtABMCLIENTESCiudadFacturacionTITULO;
    this.txtABMCLIENTESCiudadTITULO = txtABMCLIENTESCiudadTITULO;
    this.txtABMCLIENTESEmail = txtABMCLIENTESEmail;
    this.txtABMCLIENTESEmailTITULO = txtABMCLIENTESEmailTITULO;
    this.txtABMCLIENTESPais = txtABMCLIENTESPais;
    this.txtABMCLIENTESPaisTITULO = txtABMCLIENTESPaisTITULO;
    this.txtABMCLIENTESRUCACTUAL = txtABMCLIENTESRUCACTUAL;
    this.txtABMCLIENTESRUCACTUALTITULO = txtABMCLIENTESRUCACTUALTITULO;
    this.txtABMCLIENTESZona = txtABMCLIENTESZona;
    this.txtABMCLIENTESZonaTITULO = txtABMCLIENTESZonaTITULO;
    this.txtABMCLIENTESnombres = txtABMCLIENTESnombres;
    this.txtABMCLIENTESnombresTITULO = txtABMCLIENTESnombresTITULO;
    this.txtABMClientesTelefono = txtABMClientesTelefono;
    this.txtABMClientesTelefono2 = txtABMClientesTelefono2;
    this.txtABMClientesTelefono2TITULO = txtABMClientesTelefono2TITULO;
    this.txtABMClientesTelefonoTITULO = txtABMClientesTelefonoTITULO;
    this.txtABMcodigoCliente = txtABMcodigoCliente;
    this.txtABMcodigoClienteTITULO = txtABMcodigoClienteTITULO;
    this.visorimagencliente = visorimagencliente;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that was the top of the inflated layout, the same object held
    // in main, not a parent it may have been added to.
    return rootView;
  }

  /**
   * Convenience form for when no parent is known yet.
   */
  @NonNull
  public static ActivityAbmClientesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent from which to build layout parameters, so
    // the root's own layout attributes are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityAbmClientesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when the caller wants attachment. With true,
    // LayoutInflater would return the parent rather than the layout's own root, and bind would
    // then search and cast the wrong view. Passing parent still lets the inflater build matching
    // layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_abm_clientes, parent, false);
    if (attachToParent) {
      // The root is added by hand after inflation, which keeps root pointing at the layout's
      // ConstraintLayout for the bind call below.
      parent.addView(root);
    }
    // bind checks every required ID, so a binding returned from either inflate method always has
    // all of its views.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout, since it is cast to that type for main and
   * again for the constructor; any other root type fails with ClassCastException once the first
   * six lookups have passed. Lookups go through ViewBindings.findChildViewById, which searches
   * below the root by ID. The method either returns a complete binding or throws; it never returns
   * null or a partly filled instance.
   */
  @NonNull
  public static ActivityAbmClientesBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one not found ends the lookup.
    int id;
    // A labeled block. Any break missingId skips the return at the end and falls through to the
    // throw below, with id still holding the ID that failed. The label and the String variable
    // later in the method share the name missingId, which Java allows because labels and variables
    // are in separate namespaces.
    missingId: {
      // id is assigned before every lookup, not only on failure, so that a break always leaves it
      // naming the view just searched. For example, if only btn_ABM_CLIENTES_Guardar is absent,
      // this first lookup passes, id then becomes R.id.btn_ABM_CLIENTES_Guardar, its check breaks,
      // and the exception message names that ID.
      id = R.id.btn_ABM_CLIENTES_CERRAR;
      // findChildViewById is generic and its result is cast to the declared type on assignment. A
      // view that has the right ID but a different class fails here with ClassCastException rather
      // than with the missing-view exception.
      Button btnABMCLIENTESCERRAR = ViewBindings.findChildViewById(rootView, id);
      if (btnABMCLIENTESCERRAR == null) {
        break missingId;
      }

      id = R.id.btn_ABM_CLIENTES_Guardar;
      Button btnABMCLIENTESGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnABMCLIENTESGuardar == null) {
        break missingId;
      }

      id = R.id.cardFormularioCliente;
      MaterialCardView cardFormularioCliente = ViewBindings.findChildViewById(rootView, id);
      if (cardFormularioCliente == null) {
        break missingId;
      }

      id = R.id.cardFotoCliente;
      MaterialCardView cardFotoCliente = ViewBindings.findChildViewById(rootView, id);
      if (cardFotoCliente == null) {
        break missingId;
      }

      id = R.id.iconoFotoCliente;
      ImageView iconoFotoCliente = ViewBindings.findChildViewById(rootView, id);
      if (iconoFotoCliente == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      // The root cannot be missing, so no id update or null check comes before this line; if the
      // root is not a ConstraintLayout, this cast throws.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scrollView6;
      ScrollView scrollView6 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView6 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.toolbarAbmClientes;
      MaterialToolbar toolbarAbmClientes = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAbmClientes == null) {
        break missingId;
      }

      id = R.id.tvFotoTituloCliente;
      TextView tvFotoTituloCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvFotoTituloCliente == null) {
        break missingId;
      }

      id = R.id.tvHintFotoCliente;
      TextView tvHintFotoCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvHintFotoCliente == null) {
        break missingId;
      }

      id = R.id.tvSubtituloCliente;
      TextView tvSubtituloCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtituloCliente == null) {
        break missingId;
      }

      // The checks run in the same order as the constructor parameters, and that order decides
      // which ID is reported when several are absent. If both txt_ABM_CLIENTES_email and
      // txt_ABM_CLIENTES_pais were missing, only the email ID would appear in the message, because
      // the email lookup comes first.
      id = R.id.txt_ABM_CLIENTE_direccion;
      TextInputEditText txtABMCLIENTEDireccion = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTEDireccion == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTE_direccion_TITULO;
      TextInputLayout txtABMCLIENTEDireccionTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTEDireccionTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTE_observaciones;
      TextInputEditText txtABMCLIENTEObservaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTEObservaciones == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTE_observaciones_TITULO;
      TextInputLayout txtABMCLIENTEObservacionesTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTEObservacionesTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTE_PROVINCIA;
      TextInputEditText txtABMCLIENTEPROVINCIA = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTEPROVINCIA == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTE_PROVINCIA_TITULO;
      TextInputLayout txtABMCLIENTEPROVINCIATITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTEPROVINCIATITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_apellidos;
      TextInputEditText txtABMCLIENTESApellidos = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESApellidos == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_apellidos_TITULO;
      TextInputLayout txtABMCLIENTESApellidosTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESApellidosTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_cartera;
      TextInputEditText txtABMCLIENTESCartera = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESCartera == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_cartera_TITULO;
      TextInputLayout txtABMCLIENTESCarteraTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESCarteraTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_ciudad;
      TextInputEditText txtABMCLIENTESCiudad = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESCiudad == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_ciudad_facturacion;
      TextInputEditText txtABMCLIENTESCiudadFacturacion = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESCiudadFacturacion == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_ciudad_facturacion_TITULO;
      TextInputLayout txtABMCLIENTESCiudadFacturacionTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESCiudadFacturacionTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_ciudad_TITULO;
      TextInputLayout txtABMCLIENTESCiudadTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESCiudadTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_email;
      TextInputEditText txtABMCLIENTESEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESEmail == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_email_TITULO;
      TextInputLayout txtABMCLIENTESEmailTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESEmailTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_pais;
      TextInputEditText txtABMCLIENTESPais = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESPais == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_pais_TITULO;
      TextInputLayout txtABMCLIENTESPaisTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESPaisTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_RUC_ACTUAL;
      TextInputEditText txtABMCLIENTESRUCACTUAL = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESRUCACTUAL == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_RUC_ACTUAL_TITULO;
      TextInputLayout txtABMCLIENTESRUCACTUALTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESRUCACTUALTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_zona;
      TextInputEditText txtABMCLIENTESZona = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESZona == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTES_zona_TITULO;
      TextInputLayout txtABMCLIENTESZonaTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESZonaTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTESnombres;
      TextInputEditText txtABMCLIENTESnombres = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESnombres == null) {
        break missingId;
      }

      id = R.id.txt_ABM_CLIENTESnombres_TITULO;
      TextInputLayout txtABMCLIENTESnombresTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMCLIENTESnombresTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_clientes_telefono;
      TextInputEditText txtABMClientesTelefono = ViewBindings.findChildViewById(rootView, id);
      if (txtABMClientesTelefono == null) {
        break missingId;
      }

      id = R.id.txt_ABM_clientes_telefono2;
      TextInputEditText txtABMClientesTelefono2 = ViewBindings.findChildViewById(rootView, id);
      if (txtABMClientesTelefono2 == null) {
        break missingId;
      }

      id = R.id.txt_ABM_clientes_telefono2_TITULO;
      TextInputLayout txtABMClientesTelefono2TITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMClientesTelefono2TITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABM_clientes_telefono_TITULO;
      TextInputLayout txtABMClientesTelefonoTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMClientesTelefonoTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ABMcodigoCliente;
      TextInputEditText txtABMcodigoCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtABMcodigoCliente == null) {
        break missingId;
      }

      id = R.id.txt_ABMcodigoCliente_TITULO;
      TextInputLayout txtABMcodigoClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMcodigoClienteTITULO == null) {
        break missingId;
      }

      // Last required view. Only after this check passes is the method certain that every field
      // can be filled with a non-null reference.
      id = R.id.visorimagencliente;
      ImageView visorimagencliente = ViewBindings.findChildViewById(rootView, id);
      if (visorimagencliente == null) {
        break missingId;
      }

      // Reached only when no break happened. rootView is cast again for the first argument and
      // passed once more as main, so both constructor slots receive the same object.
      return new ActivityAbmClientesBinding((ConstraintLayout) rootView, btnABMCLIENTESCERRAR,
          btnABMCLIENTESGuardar, cardFormularioCliente, cardFotoCliente, iconoFotoCliente,
          linearLayout4, main, scrollView6, textView27, toolbarAbmClientes, tvFotoTituloCliente,
          tvHintFotoCliente, tvSubtituloCliente, txtABMCLIENTEDireccion,
          txtABMCLIENTEDireccionTITULO, txtABMCLIENTEObservaciones, txtABMCLIENTEObservacionesTITULO,
          txtABMCLIENTEPROVINCIA, txtABMCLIENTEPROVINCIATITULO, txtABMCLIENTESApellidos,
          txtABMCLIENTESApellidosTITULO, txtABMCLIENTESCartera, txtABMCLIENTESCarteraTITULO,
          txtABMCLIENTESCiudad, txtABMCLIENTESCiudadFacturacion,
          txtABMCLIENTESCiudadFacturacionTITULO, txtABMCLIENTESCiudadTITULO, txtABMCLIENTESEmail,
          txtABMCLIENTESEmailTITULO, txtABMCLIENTESPais, txtABMCLIENTESPaisTITULO,
          txtABMCLIENTESRUCACTUAL, txtABMCLIENTESRUCACTUALTITULO, txtABMCLIENTESZona,
          txtABMCLIENTESZonaTITULO, txtABMCLIENTESnombres, txtABMCLIENTESnombresTITULO,
          txtABMClientesTelefono, txtABMClientesTelefono2, txtABMClientesTelefono2TITULO,
          txtABMClientesTelefonoTITULO, txtABMcodigoCliente, txtABMcodigoClienteTITULO,
          visorimagencliente);
    }
    // Turns the numeric ID into its full resource name so the failure names the view, for example
    // "com.ixteria.samm7:id/txt_ABM_CLIENTES_email" rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception rather than returning null means a caller can never hold a binding
    // whose fields are partly unset. The message joins a fixed prefix to the resource name
    // resolved from the failing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
