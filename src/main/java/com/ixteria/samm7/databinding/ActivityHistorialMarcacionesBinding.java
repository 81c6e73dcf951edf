/*
 * Holds typed references to the views of the activity_historial_marcaciones layout so callers skip
 * repeated id lookups. Control enters through either inflate overload, which inflates the layout
 * without attaching it, optionally adds it to the parent, and hands the root to bind. bind can
 * also be called directly on an already inflated view. It looks up fourteen child views by id in a
 * fixed order and builds the binding only if every one is found. The first absent id ends the
 * search and is reported by resource name in a NullPointerException, so a finished binding never
 * holds a null view.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so that getRoot exposes the LinearLayout at the top of the layout; the
 * other views are public final fields that callers read directly.
 */
public final class ActivityHistorialMarcacionesBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind fills it by casting the view it was given, so
   * the layout's top-level element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBuscarFuncionarioMarcaciones;

  @NonNull
  public final MaterialButton btnCerrarHistorialMarcaciones;

  @NonNull
  public final MaterialButton btnConsultarMarcaciones;

  @NonNull
  public final MaterialButton btnFechaDesdeMarcaciones;

  @NonNull
  public final MaterialButton btnFechaHastaMarcaciones;

  @NonNull
  public final MaterialButton btnLimpiarFuncionarioMarcaciones;

  @NonNull
  public final MaterialButton btnPdfDetalladoMarcaciones;

  @NonNull
  public final MaterialButton btnPdfSimpleMarcaciones;

  @NonNull
  public final TextView lblFuncionarioFiltroMarcaciones;

  @NonNull
  public final ProgressBar progressHistorialMarcaciones;

  @NonNull
  public final RecyclerView recyclerHistorialMarcaciones;

  @NonNull
  public final EditText txtCedulaFiltroMarcaciones;

  @NonNull
  public final TextView txtEstadoHistorialMarcaciones;

  @NonNull
  public final TextView txtResumenHistorialMarcaciones;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; the constructor stores them without further checks.
   */
  private ActivityHistorialMarcacionesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBuscarFuncionarioMarcaciones,
      @NonNull MaterialButton btnCerrarHistorialMarcaciones,
      @NonNull MaterialButton btnConsultarMarcaciones,
      @NonNull MaterialButton btnFechaDesdeMarcaciones,
      @NonNull MaterialButton btnFechaHastaMarcaciones,
      @NonNull MaterialButton btnLimpiarFuncionarioMarcaciones,
      @NonNull MaterialButton btnPdfDetalladoMarcaciones,
      @NonNull MaterialButton btnPdfSimpleMarcaciones,
      @NonNull TextView lblFuncionarioFiltroMarcaciones,
      @NonNull ProgressBar progressHistorialMarcaciones,
      @NonNull RecyclerView recyclerHistorialMarcaciones,
      @NonNull EditText txtCedulaFiltroMarcaciones, @NonNull TextView txtEstadoHistorialMarcaciones,
      @NonNull TextView txtResumenHistorialMarcaciones) {
    this.rootView = rootView;
    this.btnBuscarFuncionarioMarcaciones = btnBuscarFuncionarioMarcaciones;
    this.btnCerrarHistorialMarcaciones = btnCerrarHistorialMarcaciones;
    this.btnConsultarMarcaciones = btnConsultarMarcaciones;
    this.btnFechaDesdeMarcaciones = btnFechaDesdeMarcaciones;
    this.btnFechaHastaMarcaciones = btnFechaHastaMarcaciones;
    this.btnLimpiarFuncionarioMarcaciones = btnLimpiarFuncionarioMarcaciones;
    this.btnPdfDetalladoMarcaciones = btnPdfDetalladoMarcaciones;
    this.btnPdfSimpleMarcaciones = btnPdfSimpleMarcaciones;
    this.lblFuncionarioFiltroMarcaciones = lblFuncionarioFiltroMarcaciones;
    this.progressHistorialMarcaciones = progressHistorialMarcaciones;
    this.recyclerHistorialMarcaciones = recyclerHistorialMarcaciones;
    this.txtCedulaFiltroMarcaciones = txtCedulaFiltroMarcaciones;
    this.txtEstadoHistorialMarcaciones = txtEstadoHistorialMarcaciones;
    this.txtResumenHistorialMarcaciones = txtResumenHistorialMarcaciones;
  }

  /**
   * Narrows the interface's View return type to LinearLayout through a covariant override, so
   * callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, as when the root is passed to setContentView; with
   * a null parent the inflater does not apply the root's XML layout parameters.
   */
  @NonNull
  public static ActivityHistorialMarcacionesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistorialMarcacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching is requested, so the parent still supplies layout
    // parameters while the inflater returns the layout root rather than the parent; attaching is
    // then done by hand.
    View root = inflater.inflate(R.layout.activity_historial_marcaciones, parent, false);
    // Passing true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view that is already inflated and checks that every expected child exists before
   * any binding object is created.
   */
  @NonNull
  public static ActivityHistorialMarcacionesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // holding the missing resource; the success path returns inside the block, so falling out of
    // it happens only through a break.
    missingId: {
      id = R.id.btnBuscarFuncionarioMarcaciones;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id, so the order of these checks decides which id is reported when several are
      // missing.
      MaterialButton btnBuscarFuncionarioMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarFuncionarioMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnCerrarHistorialMarcaciones;
      MaterialButton btnCerrarHistorialMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarHistorialMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnConsultarMarcaciones;
      MaterialButton btnConsultarMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultarMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnFechaDesdeMarcaciones;
      MaterialButton btnFechaDesdeMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnFechaDesdeMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnFechaHastaMarcaciones;
      MaterialButton btnFechaHastaMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnFechaHastaMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnLimpiarFuncionarioMarcaciones;
      MaterialButton btnLimpiarFuncionarioMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnLimpiarFuncionarioMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnPdfDetalladoMarcaciones;
      MaterialButton btnPdfDetalladoMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfDetalladoMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnPdfSimpleMarcaciones;
      MaterialButton btnPdfSimpleMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfSimpleMarcaciones == null) {
        break missingId;
      }

      id = R.id.lblFuncionarioFiltroMarcaciones;
      TextView lblFuncionarioFiltroMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (lblFuncionarioFiltroMarcaciones == null) {
        break missingId;
      }

      id = R.id.progressHistorialMarcaciones;
      ProgressBar progressHistorialMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (progressHistorialMarcaciones == null) {
        break missingId;
      }

      id = R.id.recyclerHistorialMarcaciones;
      RecyclerView recyclerHistorialMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistorialMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtCedulaFiltroMarcaciones;
      EditText txtCedulaFiltroMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtCedulaFiltroMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtEstadoHistorialMarcaciones;
      TextView txtEstadoHistorialMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoHistorialMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtResumenHistorialMarcaciones;
      TextView txtResumenHistorialMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenHistorialMarcaciones == null) {
        break missingId;
      }

      // If the root is some other view type, this cast fails with a ClassCastException instead of
      // the missing-view exception below.
      return new ActivityHistorialMarcacionesBinding((LinearLayout) rootView,
          btnBuscarFuncionarioMarcaciones, btnCerrarHistorialMarcaciones,
          btnConsultarMarcaciones, btnFechaDesdeMarcaciones, btnFechaHastaMarcaciones,
          btnLimpiarFuncionarioMarcaciones, btnPdfDetalladoMarcaciones, btnPdfSimpleMarcaciones,
          lblFuncionarioFiltroMarcaciones, progressHistorialMarcaciones,
          recyclerHistorialMarcaciones, txtCedulaFiltroMarcaciones, txtEstadoHistorialMarcaciones,
          txtResumenHistorialMarcaciones);
    }
    // Reached only through a break, so id is the first lookup that came back null; getResourceName
    // turns it into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes a broken layout surface at bind time instead of later, when a caller
    // would touch a field that was never found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
