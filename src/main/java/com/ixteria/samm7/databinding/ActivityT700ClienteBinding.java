/*
 * Holds typed references to the views of the activity_t700_cliente layout, so callers reach them
 * through fields instead of repeated ID lookups. A caller gets an instance either from one of the
 * inflate methods, which inflate the layout and pass its root to bind, or by calling bind on a
 * view tree that is already inflated. bind looks up each required view by ID in a fixed order and
 * calls the private constructor only when every lookup succeeds. As a result, every public field
 * of a returned binding is non-null. If any view is absent, bind throws instead of returning a
 * partial binding, and the exception names the resource ID it could not find.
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
 * All fields are final and set once in the constructor, so an instance is tied to the single view
 * tree it was bound to. It does not follow views that are later removed from that tree or replaced
 * in it.
 */
public final class ActivityT700ClienteBinding implements ViewBinding {
  /**
   * This is the root of the bound tree and is what getRoot returns. bind casts the root to
   * ConstraintLayout, so a layout whose root has another type fails at that cast with a
   * ClassCastException.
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
   * The declared type here is AutoCompleteTextView, unlike the sibling input fields, which are
   * TextInputEditText. Code that uses this field gets only the AutoCompleteTextView API unless it
   * casts.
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
   * This is the same object as rootView. bind assigns the cast root to both fields, so changes
   * made through either reference affect the same view.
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
   * Unlike the other fields whose names start with txt, which are TextInputLayout, this one is
   * declared as a TextInputEditText.
   */
  @NonNull
  public final TextInputEditText txtNuevoCodigoCTA;

  @NonNull
  public final TextInputLayout txtOBSClienteTITULO;

  @NonNull
  public final TextInputLayout txtRUCClienteTITULO;

  @NonNull
  public final TextInputLayout txtTelefonoClienteTITULO;

  private ActivityT700ClienteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAceptarNuevoCliente,
      @NonNull FloatingActionButton btnAyudaT700Cliente,
      @NonNull MaterialButton btnCerrarNuevaVentaCliente, @NonNull MaterialButton btnT700NuevaVenta,
      @NonNull MaterialButton btnT700NuevoCTA, @NonNull MaterialCardView cardBuscarCliente,
      @NonNull MaterialCardView cardDatosCliente,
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
      @NonNull TextInputLayout txtEMAILClienteTITULO,
      @NonNull TextInputLayout txtNombresClienteTITULO,
      @NonNull TextInputLayout txtNuevoClienteT700Codigo, @NonNull TextInputEditText txtNuevoCodigoCTA,
      @NonNull TextInputLayout txtOBSClienteTITULO, @NonNull TextInputLayout txtRUCClienteTITULO,
      @NonNull TextInputLayout txtTelefonoClienteTITULO) {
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This returns the exact view passed to bind. When the binding came from the single-argument
    // inflate, this view has no parent until the caller attaches it, for example with
    // Activity.setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityT700ClienteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The inflated root therefore gets no layout
    // params from a parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT700ClienteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater, whatever attachToParent says. LayoutInflater.inflate
    // with attachToRoot set to true returns the parent rather than the layout's root, and bind
    // would then cast and search the wrong view. A non-null parent still supplies the LayoutParams
    // generated for the root.
    View root = inflater.inflate(R.layout.activity_t700_cliente, parent, false);
    // When attachToParent is true, the caller must pass a non-null parent, because addView is
    // called on it directly. Attaching happens only after inflation, and before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the root whether or not it was attached. Any missing view therefore surfaces
    // here as an exception from inflate.
    return bind(root);
  }

  @NonNull
  public static ActivityT700ClienteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives every failed lookup a single exit: break skips the return and falls
    // through to the code that builds the exception. For example, if btn_CerrarNuevaVentaCliente
    // were absent, the first two lookups succeed, id is set to R.id.btn_CerrarNuevaVentaCliente,
    // that lookup returns null, and the break leads to an error naming that ID. Views after it are
    // never searched.
    missingId: {
      // id must be assigned before each lookup. After a break it holds the ID of the view that
      // failed, and that is the only record the error message has of which view was missing.
      id = R.id.btn_AceptarNuevoCliente;
      // findChildViewById searches the descendants of rootView and returns null when nothing
      // matches. The result is cast to the declared type at the assignment, so a view with the
      // right ID but an incompatible class throws ClassCastException here rather than reaching the
      // null check.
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

      // rootT700 is not searched for. It is the root itself, cast without a null check, so it can
      // never trigger the missing-view path. A root that is not a ConstraintLayout throws here,
      // but only if all the earlier lookups succeeded. Otherwise the missing-ID exception is
      // thrown first.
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

      // Like every lookup in this block, this one is mandatory. A layout variant that leaves out
      // the toolbar makes bind fail for the whole screen.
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

      // txtNuevoCodigoCTA is checked against the TextInputEditText type. It is not checked as a
      // TextInputLayout like the neighbouring txt lookups.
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

      id = R.id.txt_TelefonoCliente_TITULO;
      TextInputLayout txtTelefonoClienteTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefonoClienteTITULO == null) {
        break missingId;
      }

      // This point is reached only when all lookups have succeeded. The root is passed twice: once
      // as rootView and once, already cast, as rootT700. Both fields therefore reference the same
      // view.
      return new ActivityT700ClienteBinding((ConstraintLayout) rootView, btnAceptarNuevoCliente,
          btnAyudaT700Cliente, btnCerrarNuevaVentaCliente, btnT700NuevaVenta, btnT700NuevoCTA,
          cardBuscarCliente, cardDatosCliente, lblT700CiudadFacturacionNuevoCliente,
          lblT700CiudadNuevoCliente, lblT700DireccionNuevoCliente, lblT700EMAILNuevoCliente,
          lblT700NuevoApellidoCliente, lblT700NuevoNombreCliente, lblT700ObservacionesNuevoCliente,
          lblT700RUCNuevoCliente, lblT700TelefonoNuevoCliente, linearLayout5, loadingOverlayCliente,
          progressbarCliente, rootT700, scrollView4, textView3, toolbarT700, tvLoadingCliente,
          tvTituloDatos, txtApellidosClienteTITULO, txtCiudadClienteTITULO,
          txtCiudadFacturacionTITULO, txtDireccionClienteTITULO, txtEMAILClienteTITULO,
          txtNombresClienteTITULO, txtNuevoClienteT700Codigo, txtNuevoCodigoCTA,
          txtOBSClienteTITULO, txtRUCClienteTITULO, txtTelefonoClienteTITULO);
    }
    // This runs only after a break. id still holds the ID whose lookup returned null, and
    // getResourceName turns it into the resource's package:type/entry name, which is more readable
    // in a crash report than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException. A caller that wants to recover from a
    // layout without one of these views must catch that type, either around bind or around
    // inflate, since inflate calls bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
