/*
 * Gives typed access to the views of the activity_historial_ventas layout. The inflate overloads
 * inflate that layout and pass its root to bind. bind looks up each required child by its ID,
 * stopping at the first one it cannot find, and then either builds the binding from all the views
 * it found or throws. The root view must be a LinearLayout, because bind casts it to that type.
 * Once built, a binding only holds references into that view tree; it keeps no other state.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so that callers get the root through getRoot. Each public field is a view
 * that bind confirmed was present, so code using the binding needs no null checks. A layout that
 * lacks any of these IDs fails once, inside bind, instead of at each later use.
 */
public final class ActivityHistorialVentasBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it refers to the same object as the public
   * field main.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and set exactly once by the constructor. Callers can read and
   * change the views themselves, but they cannot make a field point to a different view.
   */
  @NonNull
  public final Button btnBuscarHistorialVentas;

  @NonNull
  public final Button btnCerrarHistorialVentas;

  @NonNull
  public final Button btnLimpiarHistorialVentas;

  @NonNull
  public final Button btnReportesHistorialVentas;

  @NonNull
  public final Button btnVerDetalleHistorialVentas;

  @NonNull
  public final MaterialCardView cardFiltrosHistorialVentas;

  @NonNull
  public final AutoCompleteTextView cboAlmacenHistorialVentas;

  @NonNull
  public final AutoCompleteTextView cboConceptoHistorialVentas;

  @NonNull
  public final AutoCompleteTextView cboCondicionHistorialVentas;

  @NonNull
  public final AutoCompleteTextView cboEstadoHistorialVentas;

  @NonNull
  public final AutoCompleteTextView cboMonedaHistorialVentas;

  @NonNull
  public final AutoCompleteTextView cboSucursalHistorialVentas;

  @NonNull
  public final LinearLayout contenedorFiltrosHistorialVentas;

  @NonNull
  public final LinearLayout encabezadoFiltrosHistorialVentas;

  @NonNull
  public final TextView lblEmpresaHistorialVentas;

  @NonNull
  public final TextView lblFlechaFiltrosHistorialVentas;

  @NonNull
  public final TextView lblResumenFiltrosHistorialVentas;

  @NonNull
  public final TextView lblResumenHistorialVentas;

  @NonNull
  public final TextView lblSeleccionHistorialVentas;

  /**
   * Holds the same reference as rootView. bind fills it by casting the root rather than by an ID
   * lookup, so this view can never be reported as missing.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final LinearLayout panelFiltrosHistorialVentas;

  @NonNull
  public final ProgressBar progressHistorialVentas;

  @NonNull
  public final RecyclerView recyclerHistorialVentas;

  /**
   * There are five TextInputLayout fields but six TextInputEditText fields; no layout field is
   * bound for txtHastaHistorialVentas, so this class can only reach the other five edit fields
   * through their wrappers.
   */
  @NonNull
  public final TextInputLayout tilClienteHistorialVentas;

  @NonNull
  public final TextInputLayout tilDesdeHistorialVentas;

  @NonNull
  public final TextInputLayout tilNumeroDocumentoHistorialVentas;

  @NonNull
  public final TextInputLayout tilRendicionHistorialVentas;

  @NonNull
  public final TextInputLayout tilVendedorHistorialVentas;

  @NonNull
  public final TextInputEditText txtClienteHistorialVentas;

  @NonNull
  public final TextInputEditText txtDesdeHistorialVentas;

  @NonNull
  public final TextInputEditText txtHastaHistorialVentas;

  @NonNull
  public final TextInputEditText txtNumeroDocumentoHistorialVentas;

  @NonNull
  public final TextInputEditText txtRendicionHistorialVentas;

  @NonNull
  public final TextInputEditText txtVendedorHistorialVentas;

  /**
   * Private, so bind (reached directly or through inflate) is the only way to create an instance.
   * The arguments match by position, and many share a type: five Buttons, six
   * AutoCompleteTextViews, six TextViews. If two same-typed arguments are swapped in the call in
   * bind, the code still compiles but the fields end up pointing to the wrong views.
   */
  private ActivityHistorialVentasBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBuscarHistorialVentas, @NonNull Button btnCerrarHistorialVentas,
      @NonNull Button btnLimpiarHistorialVentas, @NonNull Button btnReportesHistorialVentas,
      @NonNull Button btnVerDetalleHistorialVentas,
      @NonNull MaterialCardView cardFiltrosHistorialVentas,
      @NonNull AutoCompleteTextView cboAlmacenHistorialVentas,
      @NonNull AutoCompleteTextView cboConceptoHistorialVentas,
      @NonNull AutoCompleteTextView cboCondicionHistorialVentas,
      @NonNull AutoCompleteTextView cboEstadoHistorialVentas,
      @NonNull AutoCompleteTextView cboMonedaHistorialVentas,
      @NonNull AutoCompleteTextView cboSucursalHistorialVentas,
      @NonNull LinearLayout contenedorFiltrosHistorialVentas,
      @NonNull LinearLayout encabezadoFiltrosHistorialVentas,
      @NonNull TextView lblEmpresaHistorialVentas,
      @NonNull TextView lblFlechaFiltrosHistorialVentas,
      @NonNull TextView lblResumenFiltrosHistorialVentas,
      @NonNull TextView lblResumenHistorialVentas, @NonNull TextView lblSeleccionHistorialVentas,
      @NonNull LinearLayout main, @NonNull LinearLayout panelFiltrosHistorialVentas,
      @NonNull ProgressBar progressHistorialVentas,
      @NonNull RecyclerView recyclerHistorialVentas,
      @NonNull TextInputLayout tilClienteHistorialVentas,
      @NonNull TextInputLayout tilDesdeHistorialVentas,
      @NonNull TextInputLayout tilNumeroDocumentoHistorialVentas,
      @NonNull TextInputLayout tilRendicionHistorialVentas,
      @NonNull TextInputLayout tilVendedorHistorialVentas,
      @NonNull TextInputEditText txtClienteHistorialVentas,
      @NonNull TextInputEditText txtDesdeHistorialVentas,
      @NonNull TextInputEditText txtHastaHistorialVentas,
      @NonNull TextInputEditText txtNumeroDocumentoHistorialVentas,
      @NonNull TextInputEditText txtRendicionHistorialVentas,
      @NonNull TextInputEditText txtVendedorHistorialVentas) {
    this.rootView = rootView;
    this.btnBuscarHistorialVentas = btnBuscarHistorialVentas;
    this.btnCerrarHistorialVentas = btnCerrarHistorialVentas;
    this.btnLimpiarHistorialVentas = btnLimpiarHistorialVentas;
    this.btnReportesHistorialVentas = btnReportesHistorialVentas;
    this.btnVerDetalleHistorialVentas = btnVerDetalleHistorialVentas;
    this.cardFiltrosHistorialVentas = cardFiltrosHistorialVentas;
    this.cboAlmacenHistorialVentas = cboAlmacenHistorialVentas;
    this.cboConceptoHistorialVentas = cboConceptoHistorialVentas;
    this.cboCondicionHistorialVentas = cboCondicionHistorialVentas;
    this.cboEstadoHistorialVentas = cboEstadoHistorialVentas;
    this.cboMonedaHistorialVentas = cboMonedaHistorialVentas;
    this.cboSucursalHistorialVentas = cboSucursalHistorialVentas;
    this.contenedorFiltrosHistorialVentas = contenedorFiltrosHistorialVentas;
    this.encabezadoFiltrosHistorialVentas = encabezadoFiltrosHistorialVentas;
    this.lblEmpresaHistorialVentas = lblEmpresaHistorialVentas;
    this.lblFlechaFiltrosHistorialVentas = lblFlechaFiltrosHistorialVentas;
    this.lblResumenFiltrosHistorialVentas = lblResumenFiltrosHistorialVentas;
    this.lblResumenHistorialVentas = lblResumenHistorialVentas;
    this.lblSeleccionHistorialVentas = lblSeleccionHistorialVentas;
    this.main = main;
    this.panelFiltrosHistorialVentas = panelFiltrosHistorialVentas;
    this.progressHistorialVentas = progressHistorialVentas;
    this.recyclerHistorialVentas = recyclerHistorialVentas;
    this.tilClienteHistorialVentas = tilClienteHistorialVentas;
    this.tilDesdeHistorialVentas = tilDesdeHistorialVentas;
    this.tilNumeroDocumentoHistorialVentas = tilNumeroDocumentoHistorialVentas;
    this.tilRendicionHistorialVentas = tilRendicionHistorialVentas;
    this.tilVendedorHistorialVentas = tilVendedorHistorialVentas;
    this.txtClienteHistorialVentas = txtClienteHistorialVentas;
    this.txtDesdeHistorialVentas = txtDesdeHistorialVentas;
    this.txtHastaHistorialVentas = txtHastaHistorialVentas;
    this.txtNumeroDocumentoHistorialVentas = txtNumeroDocumentoHistorialVentas;
    this.txtRendicionHistorialVentas = txtRendicionHistorialVentas;
    this.txtVendedorHistorialVentas = txtVendedorHistorialVentas;
  }

  /**
   * Narrows the View return type declared by ViewBinding to LinearLayout, so the root can be used
   * as a LinearLayout without a cast, for example when passing it to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and without attaching. The returned root is therefore not in any view
   * hierarchy, and the caller must place it, for example with setContentView.
   */
  @NonNull
  public static ActivityHistorialVentasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required when attachToParent is true, because the parent is then used
   * without a null check.
   */
  @NonNull
  public static ActivityHistorialVentasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to LayoutInflater, even when the caller asked to attach. With a non-null
    // parent and false, LayoutInflater uses the parent only to create layout params and returns
    // the layout's own root. Passing true would make it return the parent instead, and bind would
    // then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_historial_ventas, parent, false);
    // The view is attached here by hand, since the inflater was told not to. Calling this with
    // attachToParent true and a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after addView. If a required ID is missing, the exception is thrown while
    // the root is already attached to the parent.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout that contains every listed ID among its
   * descendants. ViewBindings.findChildViewById searches the children of rootView rather than
   * rootView itself. Each result is returned as the view type declared on the left of its
   * assignment.
   */
  @NonNull
  public static ActivityHistorialVentasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the only control flow used for failure. Any missing view breaks out of
    // the block with id still holding the ID that failed. Success returns from inside the block,
    // so the code after it runs only on failure.
    missingId: {
      // The lookups run in a fixed sequence, and the first missing ID stops the search. For
      // example, if only cboMonedaHistorialVentas is absent, id becomes
      // R.id.cboMonedaHistorialVentas and every lookup after it is skipped. Only one missing ID is
      // reported per call, even when several are absent.
      id = R.id.btnBuscarHistorialVentas;
      // findChildViewById is generic, so the cast to Button happens at this assignment. A view
      // with this ID but of another class makes bind fail here with a ClassCastException, not with
      // the missing-view exception.
      Button btnBuscarHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarHistorialVentas == null) {
        break missingId;
      }

      id = R.id.btnCerrarHistorialVentas;
      Button btnCerrarHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarHistorialVentas == null) {
        break missingId;
      }

      id = R.id.btnLimpiarHistorialVentas;
      Button btnLimpiarHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnLimpiarHistorialVentas == null) {
        break missingId;
      }

      id = R.id.btnReportesHistorialVentas;
      Button btnReportesHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnReportesHistorialVentas == null) {
        break missingId;
      }

      id = R.id.btnVerDetalleHistorialVentas;
      Button btnVerDetalleHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnVerDetalleHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cardFiltrosHistorialVentas;
      MaterialCardView cardFiltrosHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cardFiltrosHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cboAlmacenHistorialVentas;
      AutoCompleteTextView cboAlmacenHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cboAlmacenHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cboConceptoHistorialVentas;
      AutoCompleteTextView cboConceptoHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cboConceptoHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cboCondicionHistorialVentas;
      AutoCompleteTextView cboCondicionHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cboCondicionHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cboEstadoHistorialVentas;
      AutoCompleteTextView cboEstadoHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cboEstadoHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cboMonedaHistorialVentas;
      AutoCompleteTextView cboMonedaHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cboMonedaHistorialVentas == null) {
        break missingId;
      }

      id = R.id.cboSucursalHistorialVentas;
      AutoCompleteTextView cboSucursalHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (cboSucursalHistorialVentas == null) {
        break missingId;
      }

      id = R.id.contenedorFiltrosHistorialVentas;
      LinearLayout contenedorFiltrosHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (contenedorFiltrosHistorialVentas == null) {
        break missingId;
      }

      id = R.id.encabezadoFiltrosHistorialVentas;
      LinearLayout encabezadoFiltrosHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (encabezadoFiltrosHistorialVentas == null) {
        break missingId;
      }

      id = R.id.lblEmpresaHistorialVentas;
      TextView lblEmpresaHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblEmpresaHistorialVentas == null) {
        break missingId;
      }

      id = R.id.lblFlechaFiltrosHistorialVentas;
      TextView lblFlechaFiltrosHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblFlechaFiltrosHistorialVentas == null) {
        break missingId;
      }

      id = R.id.lblResumenFiltrosHistorialVentas;
      TextView lblResumenFiltrosHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblResumenFiltrosHistorialVentas == null) {
        break missingId;
      }

      id = R.id.lblResumenHistorialVentas;
      TextView lblResumenHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblResumenHistorialVentas == null) {
        break missingId;
      }

      id = R.id.lblSeleccionHistorialVentas;
      TextView lblSeleccionHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (lblSeleccionHistorialVentas == null) {
        break missingId;
      }

      // Cast rather than looked up, with no null check because rootView is declared non-null. A
      // root that is not a LinearLayout throws ClassCastException here, after all the earlier
      // lookups have already succeeded.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.panelFiltrosHistorialVentas;
      LinearLayout panelFiltrosHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (panelFiltrosHistorialVentas == null) {
        break missingId;
      }

      id = R.id.progressHistorialVentas;
      ProgressBar progressHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (progressHistorialVentas == null) {
        break missingId;
      }

      id = R.id.recyclerHistorialVentas;
      RecyclerView recyclerHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistorialVentas == null) {
        break missingId;
      }

      id = R.id.tilClienteHistorialVentas;
      TextInputLayout tilClienteHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (tilClienteHistorialVentas == null) {
        break missingId;
      }

      id = R.id.tilDesdeHistorialVentas;
      TextInputLayout tilDesdeHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (tilDesdeHistorialVentas == null) {
        break missingId;
      }

      id = R.id.tilNumeroDocumentoHistorialVentas;
      TextInputLayout tilNumeroDocumentoHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (tilNumeroDocumentoHistorialVentas == null) {
        break missingId;
      }

      id = R.id.tilRendicionHistorialVentas;
      TextInputLayout tilRendicionHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (tilRendicionHistorialVentas == null) {
        break missingId;
      }

      id = R.id.tilVendedorHistorialVentas;
      TextInputLayout tilVendedorHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (tilVendedorHistorialVentas == null) {
        break missingId;
      }

      id = R.id.txtClienteHistorialVentas;
      TextInputEditText txtClienteHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (txtClienteHistorialVentas == null) {
        break missingId;
      }

      id = R.id.txtDesdeHistorialVentas;
      TextInputEditText txtDesdeHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (txtDesdeHistorialVentas == null) {
        break missingId;
      }

      id = R.id.txtHastaHistorialVentas;
      TextInputEditText txtHastaHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (txtHastaHistorialVentas == null) {
        break missingId;
      }

      id = R.id.txtNumeroDocumentoHistorialVentas;
      TextInputEditText txtNumeroDocumentoHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (txtNumeroDocumentoHistorialVentas == null) {
        break missingId;
      }

      id = R.id.txtRendicionHistorialVentas;
      TextInputEditText txtRendicionHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (txtRendicionHistorialVentas == null) {
        break missingId;
      }

      id = R.id.txtVendedorHistorialVentas;
      TextInputEditText txtVendedorHistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (txtVendedorHistorialVentas == null) {
        break missingId;
      }

      // Casts the root again for the private rootView field, so rootView and main refer to the
      // same object. The argument order must follow the constructor's parameter list exactly.
      return new ActivityHistorialVentasBinding((LinearLayout) rootView, btnBuscarHistorialVentas,
          btnCerrarHistorialVentas, btnLimpiarHistorialVentas, btnReportesHistorialVentas,
          btnVerDetalleHistorialVentas, cardFiltrosHistorialVentas, cboAlmacenHistorialVentas,
          cboConceptoHistorialVentas, cboCondicionHistorialVentas, cboEstadoHistorialVentas,
          cboMonedaHistorialVentas, cboSucursalHistorialVentas, contenedorFiltrosHistorialVentas,
          encabezadoFiltrosHistorialVentas, lblEmpresaHistorialVentas, lblFlechaFiltrosHistorialVentas,
          lblResumenFiltrosHistorialVentas, lblResumenHistorialVentas, lblSeleccionHistorialVentas,
          main, panelFiltrosHistorialVentas, progressHistorialVentas, recyclerHistorialVentas,
          tilClienteHistorialVentas, tilDesdeHistorialVentas, tilNumeroDocumentoHistorialVentas,
          tilRendicionHistorialVentas, tilVendedorHistorialVentas, txtClienteHistorialVentas,
          txtDesdeHistorialVentas, txtHastaHistorialVentas, txtNumeroDocumentoHistorialVentas,
          txtRendicionHistorialVentas, txtVendedorHistorialVentas);
    }
    // Turns the numeric ID left by the failing lookup into its resource name of the form
    // package:id/entry, such as …:id/btnBuscarHistorialVentas. This makes the message readable
    // instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so inflate and bind declare nothing. A caller that inflates
    // while setting up the screen fails immediately if the layout lacks any required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
