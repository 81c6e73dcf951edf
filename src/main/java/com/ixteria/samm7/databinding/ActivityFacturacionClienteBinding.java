/*
 * Holds typed references to the views of the activity_facturacion_cliente layout, so callers look
 * each one up only once. Both inflate variants inflate the layout and hand its root to bind. bind
 * looks up every required child by id in a fixed order and, if all are present, passes them to the
 * private constructor. A single absent view aborts the whole bind with a NullPointerException
 * naming that view's resource id, so an instance exists only when every field is non-null. The
 * root must be a ConstraintLayout, and it is stored twice: as rootView behind getRoot and as the
 * public rootT700.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Implementing ViewBinding lets generic code reach the layout root through getRoot without knowing
 * this class. Every field is final and set once in the constructor, so a view that is later
 * swapped out of the hierarchy is not reflected here.
 */
public final class ActivityFacturacionClienteBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, kept private and exposed only through getRoot. The same object
   * is also held in the public rootT700 field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAceptarNuevoCliente;

  @NonNull
  public final FloatingActionButton btnAyudaT700Cliente;

  @NonNull
  public final MaterialButton btnCerrarNuevaVentaCliente;

  @NonNull
  public final MaterialButton btnT700NuevaVenta;

  @NonNull
  public final MaterialButton btnT700NuevoCTA;

  @NonNull
  public final MaterialCardView cardBuscarCliente;

  @NonNull
  public final MaterialCardView cardDatosCliente;

  @NonNull
  public final TextInputEditText lblT700CiudadFacturacionNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700CiudadNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700DireccionNuevoCliente;

  /**
   * Unlike the neighbouring input fields, this one is an AutoCompleteTextView. The view with this
   * id in the layout must be of that class, or bind fails with a ClassCastException at its lookup.
   */
  @NonNull
  public final AutoCompleteTextView lblT700EMAILNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700NuevoApellidoCliente;

  @NonNull
  public final TextInputEditText lblT700NuevoNombreCliente;

  @NonNull
  public final TextInputEditText lblT700ObservacionesNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700RUCNuevoCliente;

  @NonNull
  public final TextInputEditText lblT700TelefonoNuevoCliente;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final FrameLayout loadingOverlayCliente;

  @NonNull
  public final ProgressBar progressbarCliente;

  /**
   * Not found by id: bind assigns the root view itself here, so this is the identical object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootT700;

  @NonNull
  public final NestedScrollView scrollView4;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final MaterialToolbar toolbarT700;

  @NonNull
  public final TextView tvLoadingCliente;

  @NonNull
  public final TextView tvTituloDatos;

  @NonNull
  public final TextInputLayout txtApellidosClienteTITULO;

  @NonNull
  public final TextInputLayout txtCiudadClienteTITULO;

  @NonNull
  public final TextInputLayout txtCiudadFacturacionTITULO;

  @NonNull
  public final TextInputLayout txtDireccionClienteTITULO;

  @NonNull
  public final TextInputLayout txtEMAILClienteTITULO;

  @NonNull
  public final TextInputLayout txtNombresClienteTITULO;

  @NonNull
  public final TextInputLayout txtNuevoClienteT700Codigo;

  /**
   * Despite sharing the txt prefix with the TextInputLayout fields, this field is a
   * TextInputEditText.
   */
  @NonNull
  public final TextInputEditText txtNuevoCodigoCTA;

  @NonNull
  public final TextInputLayout txtOBSClienteTITULO;

  @NonNull
  public final TextInputLayout txtRUCClienteTITULO;

  @NonNull
  public final TextInputLayout txtTelefonoClienteTITULO;

  /**
   * Private, so instances come only from bind, called directly or through inflate, which has
   * already null-checked every argument. Many parameters share a type, so a swapped pair would
   * still compile. The argument order in bind's constructor call must therefore match this list
   * exactly.
   */
  private ActivityFacturacionClienteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAceptarNuevoCliente,
      @NonNull FloatingActionButton btnAyudaT700Cliente,
      @NonNull MaterialButton btnCerrarNuevaVentaCliente,
      @NonNull MaterialButton btnT700NuevaVenta, @NonNull MaterialButton btnT700NuevoCTA,
      @NonNull MaterialCardView cardBuscarCliente, @NonNull MaterialCardView cardDatosCliente,
      @NonNull TextInputEditText lblT700CiudadFacturacionNuevoCliente,
      @NonNull TextInputEditText lblT700CiudadNuevoCliente,
      @NonNull TextInputEditText lblT700DireccionNuevoCliente,
      @NonNull AutoCompleteTextView lblT700EMAILNuevoCliente,
      @NonNull TextInputEditText lblT700NuevoApellidoCliente,
      @NonNull TextInputEditText lblT700NuevoNombreCliente,
      @NonNull TextInputEditText lblT700ObservacionesNuevoCliente,
      @NonNull TextInputEditText lblT700RUCNuevoCliente,
      @NonNull TextInputEditText lblT700TelefonoNuevoCliente, @NonNull LinearLayout linearLayout5,
      @NonNull FrameLayout loadingOverlayCliente, @NonNull ProgressBar progressbarCliente,
      @NonNull ConstraintLayout rootT700, @NonNull NestedScrollView scrollView4,
      @NonNull TextView textView3, @NonNull MaterialToolbar toolbarT700,
      @NonNull TextView tvLoadingCliente, @NonNull TextView tvTituloDatos,
      @NonNull TextInputLayout txtApellidosClienteTITULO,
      @NonNull TextInputLayout txtCiudadClienteTITULO,
      @NonNull TextInputLayout txtCiudadFacturacionTITULO,
      @NonNull TextInputLayout txtDireccionClienteTITULO,
      @NonNull TextInputLayout txtEMAILClienteTITULO, @NonNull TextInputLayout txtNombresClienteTITULO,
      @NonNull TextInputLayout txtNuevoClienteT700Codigo,
      @NonNull TextInputEditText txtNuevoCodigoCTA, @NonNull TextInputLayout txtOBSClienteTITULO,
      @NonNull TextInputLayout txtRUCClienteTITULO,
      @NonNull TextInputLayout txtTelefonoClienteTITULO) {
    // Plain field assignment: no view is read or configured here, and listeners and text stay as
    // they were when bind received the hierarchy.
    this.rootView = rootView;
    this.btnAceptarNuevoCliente = btnAceptarNuevoCliente;
    this.btnAyudaT700Cliente = btnAyudaT700Cliente;
    this.btnCerrarNuevaVentaCliente = btnCerrarNuevaVentaCliente;
    this.btnT700NuevaVenta = btnT700NuevaVenta;
    this.btnT700NuevoCTA = btnT700NuevoCTA;
    this.cardBuscarCliente = cardBuscarCliente;
    this.cardDatosCliente = cardDatosCliente;
    this.lblT700CiudadFacturacionNuevoCliente = lblT700CiudadFacturacionNuevoCliente;
    this.lblT700CiudadNuevoCliente = lblT700CiudadNuevoCliente;
    this.lblT700DireccionNuevoCliente = lblT700DireccionNuevoCliente;
    this.lblT700EMAILNuevoCliente = lblT700EMAILNuevoCliente;
    this.lblT700NuevoApellidoCliente = lblT700NuevoApellidoCliente;
    this.lblT700NuevoNombreCliente = lblT700NuevoNombreCliente;
    this.lblT700ObservacionesNuevoCliente = lblT700ObservacionesNuevoCliente;
    this.lblT700RUCNuevoCliente = lblT700RUCNuevoCliente;
    this.lblT700TelefonoNuevoCliente = lblT700TelefonoNuevoCliente;
    this.linearLayout5 = linearLayout5;
    this.loadingOverlayCliente = loadingOverlayCliente;
    this.progressbarCliente = progressbarCliente;
    this.rootT700 = rootT700;
    this.scrollView4 = scrollView4;
    this.textView3 = textView3;
    this.toolbarT700 = toolbarT700;
    this.tvLoadingCliente = tvLoadingCliente;
    this.tvTituloDatos = tvTituloDatos;
    this.txtApellidosClienteTITULO = txtApellidosClienteTITULO;
    this.txtCiudadClienteTITULO = txtCiudadClienteTITULO;
    this.txtCiudadFacturacionTITULO = txtCiudadFacturacionTITULO;
    this.txtDireccionClienteTITULO = txtDireccionClienteTITULO;
    this.txtEMAILClienteTITULO = txtEMAILClienteTITULO;
    this.txtNombresClienteTITULO = txtNombresClienteTITULO;
    this.txtNuevoClienteT700Codigo = txtNuevoClienteT700Codigo;
    this.txtNuevoCodigoCTA = txtNuevoCodigoCTA;
    this.txtOBSClienteTITULO = txtOBSClienteTITULO;
    this.txtRUCClienteTITULO = txtRUCClienteTITULO;
    this.txtTelefonoClienteTITULO = txtTelefonoClienteTITULO;
  }

  /**
   * Returns the stored root without any lookup, so repeated calls are cheap and always yield the
   * same instance as rootT700.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that passes a null parent and attachToParent false. With no parent, the
   * inflater has nothing to build layout params from, and the root is returned detached.
   */
  @NonNull
  public static ActivityFacturacionClienteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityFacturacionClienteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so the root's layout
    // attributes become params suited to that parent, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_facturacion_cliente, parent, false);
    // Attaching after inflation keeps root pointing at the inflated view. Letting the inflater
    // attach would make it return the parent instead, and bind would then search and cast the
    // parent rather than the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, a root already added to parent above stays attached even though no
    // binding is returned.
    return bind(root);
  }

  /**
   * Takes a view already inflated from this layout and returns its binding. It throws a
   * NullPointerException naming the first required id not found beneath rootView. rootView must be
   * a ConstraintLayout, or the casts below throw ClassCastException.
   */
  @NonNull
  public static ActivityFacturacionClienteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the single error
    // path with one break, with no nesting and no repeated throw.
    missingId: {
      // Lookup order decides which id is reported when several are missing. For example, if both
      // this button and the toolbar are absent, the break happens here and the message names
      // btn_AceptarNuevoCliente, never toolbarT700.
      id = R.id.btn_AceptarNuevoCliente;
      // findChildViewById returns null when no view with the id exists beneath rootView, which
      // triggers the break. The generic result is cast to the declared type at this assignment, so
      // a view of the wrong class throws ClassCastException rather than breaking out.
      MaterialButton btnAceptarNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptarNuevoCliente == null) {
        break missingId;
      }

      id = R.id.btn_AyudaT700Cliente;
      FloatingActionButton btnAyudaT700Cliente = ViewBindings.findChildViewById(rootView, id);
      if (btnAyudaT700Cliente == null) {
        break missingId;
      }

      id = R.id.btn_CerrarNuevaVentaCliente;
      MaterialButton btnCerrarNuevaVentaCliente = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarNuevaVentaCliente == null) {
        break missingId;
      }

      id = R.id.btn_T700NuevaVenta;
      MaterialButton btnT700NuevaVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnT700NuevaVenta == null) {
        break missingId;
      }

      id = R.id.btn_T700NuevoCTA;
      MaterialButton btnT700NuevoCTA = ViewBindings.findChildViewById(rootView, id);
      if (btnT700NuevoCTA == null) {
        break missingId;
      }

      id = R.id.cardBuscarCliente;
      MaterialCardView cardBuscarCliente = ViewBindings.findChildViewById(rootView, id);
      if (cardBuscarCliente == null) {
        break missingId;
      }

      id = R.id.cardDatosCliente;
      MaterialCardView cardDatosCliente = ViewBindings.findChildViewById(rootView, id);
      if (cardDatosCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_CiudadFacturacionNuevoCliente;
      TextInputEditText lblT700CiudadFacturacionNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700CiudadFacturacionNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_CiudadNuevoCliente;
      TextInputEditText lblT700CiudadNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700CiudadNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_DireccionNuevoCliente;
      TextInputEditText lblT700DireccionNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700DireccionNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_EMAILNuevoCliente;
      AutoCompleteTextView lblT700EMAILNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700EMAILNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_Nuevo_apellido_cliente;
      TextInputEditText lblT700NuevoApellidoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700NuevoApellidoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_Nuevo_nombre_cliente;
      TextInputEditText lblT700NuevoNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700NuevoNombreCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_ObservacionesNuevoCliente;
      TextInputEditText lblT700ObservacionesNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700ObservacionesNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_RUCNuevoCliente;
      TextInputEditText lblT700RUCNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700RUCNuevoCliente == null) {
        break missingId;
      }

      id = R.id.lbl_T700_TelefonoNuevoCliente;
      TextInputEditText lblT700TelefonoNuevoCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblT700TelefonoNuevoCliente == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.loadingOverlayCliente;
      FrameLayout loadingOverlayCliente = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayCliente == null) {
        break missingId;
      }

      id = R.id.progressbar_cliente;
      ProgressBar progressbarCliente = ViewBindings.findChildViewById(rootView, id);
      if (progressbarCliente == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself serves as this field. The cast throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      ConstraintLayout rootT700 = (ConstraintLayout) rootView;

      id = R.id.scrollView4;
      NestedScrollView scrollView4 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView4 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.toolbarT700;
      MaterialToolbar toolbarT700 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarT700 == null) {
        break missingId;
      }

      id = R.id.tvLoadingCliente;
      TextView tvLoadingCliente = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingCliente == null) {
        break missingId;
      }

      id = R.id.tvTituloDatos;
      TextView tvTituloDatos = ViewBindings.findChildViewById(rootView, id);
      if (tvTituloDatos == null) {
        break missingId;
      }

      id = R.id.txt_ApellidosCliente_TITULO;
      TextInputLayout txtApellidosClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtApellidosClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_CiudadCliente_TITULO;
      TextInputLayout txtCiudadClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtCiudadClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_CiudadFacturacion_TITULO;
      TextInputLayout txtCiudadFacturacionTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtCiudadFacturacionTITULO == null) {
        break missingId;
      }

      id = R.id.txt_DireccionCliente_TITULO;
      TextInputLayout txtDireccionClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccionClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_EMAILCliente_TITULO;
      TextInputLayout txtEMAILClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtEMAILClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_NombresCliente_TITULO;
      TextInputLayout txtNombresClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtNombresClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_NuevoClienteT700_Codigo;
      TextInputLayout txtNuevoClienteT700Codigo = ViewBindings.findChildViewById(rootView, id);
      if (txtNuevoClienteT700Codigo == null) {
        break missingId;
      }

      id = R.id.txtNuevoCodigoCTA;
      TextInputEditText txtNuevoCodigoCTA = ViewBindings.findChildViewById(rootView, id);
      if (txtNuevoCodigoCTA == null) {
        break missingId;
      }

      id = R.id.txt_OBSCliente_TITULO;
      TextInputLayout txtOBSClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtOBSClienteTITULO == null) {
        break missingId;
      }

      id = R.id.txt_RUCCliente_TITULO;
      TextInputLayout txtRUCClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtRUCClienteTITULO == null) {
        break missingId;
      }

      // Last lookup: getting past this check means every required view was found.
      id = R.id.txt_TelefonoCliente_TITULO;
      TextInputLayout txtTelefonoClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefonoClienteTITULO == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null. The root is cast again
      // here and is the same object already passed as rootT700.
      return new ActivityFacturacionClienteBinding((ConstraintLayout) rootView,
          btnAceptarNuevoCliente, btnAyudaT700Cliente, btnCerrarNuevaVentaCliente,
          btnT700NuevaVenta, btnT700NuevoCTA, cardBuscarCliente, cardDatosCliente,
          lblT700CiudadFacturacionNuevoCliente, lblT700CiudadNuevoCliente,
          lblT700DireccionNuevoCliente, lblT700EMAILNuevoCliente, lblT700NuevoApellidoCliente,
          lblT700NuevoNombreCliente, lblT700ObservacionesNuevoCliente, lblT700RUCNuevoCliente,
          lblT700TelefonoNuevoCliente, linearLayout5, loadingOverlayCliente, progressbarCliente,
          rootT700, scrollView4, textView3, toolbarT700, tvLoadingCliente, tvTituloDatos,
          txtApellidosClienteTITULO, txtCiudadClienteTITULO, txtCiudadFacturacionTITULO,
          txtDireccionClienteTITULO, txtEMAILClienteTITULO, txtNombresClienteTITULO,
          txtNuevoClienteT700Codigo, txtNuevoCodigoCTA, txtOBSClienteTITULO, txtRUCClienteTITULO,
          txtTelefonoClienteTITULO);
    }
    // Reached only through a break, so id still holds the resource id of the first view not found.
    // getResourceName renders it as package:type/entry; a missing toolbar, for instance, gives a
    // name ending in :id/toolbarT700.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return contract, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
