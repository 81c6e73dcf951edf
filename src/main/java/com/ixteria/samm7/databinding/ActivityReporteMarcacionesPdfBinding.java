/*
 * Binds the views of the marcaciones PDF report layout to typed, final fields so callers reach
 * each widget without their own lookups. Both inflate overloads end in bind, which can also be
 * called directly on a root that is already inflated. bind looks up fourteen required child views
 * by ID in a fixed order. It throws a NullPointerException naming the first one that is absent;
 * otherwise it builds the holder. Each field is set once in the private constructor, so a binding
 * always reflects the single view tree it came from.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

public final class ActivityReporteMarcacionesPdfBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which narrows the type to ScrollView; bind casts the
   * inflated root to this type before storing it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBuscarFuncionarioReporteMarcaciones;

  @NonNull
  public final MaterialButton btnCerrarReporteMarcaciones;

  @NonNull
  public final MaterialButton btnCompartirReporteMarcaciones;

  @NonNull
  public final MaterialButton btnFechaDesdeReporteMarcaciones;

  @NonNull
  public final MaterialButton btnFechaHastaReporteMarcaciones;

  @NonNull
  public final MaterialButton btnGenerarReporteMarcaciones;

  @NonNull
  public final MaterialButton btnLimpiarFuncionarioReporteMarcaciones;

  @NonNull
  public final MaterialButton btnVisualizarReporteMarcaciones;

  @NonNull
  public final TextView lblFuncionarioReporteMarcaciones;

  @NonNull
  public final ProgressBar progressReporteMarcaciones;

  @NonNull
  public final Spinner spinnerOrdenReporteMarcaciones;

  @NonNull
  public final EditText txtCedulaReporteMarcaciones;

  @NonNull
  public final TextView txtEstadoReporteMarcaciones;

  @NonNull
  public final TextView txtResumenReporteMarcaciones;

  /**
   * Private so that instances come only from bind, which has already rejected any null lookup; the
   * constructor just stores the references without checking or copying them.
   */
  private ActivityReporteMarcacionesPdfBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnBuscarFuncionarioReporteMarcaciones,
      @NonNull MaterialButton btnCerrarReporteMarcaciones,
      @NonNull MaterialButton btnCompartirReporteMarcaciones,
      @NonNull MaterialButton btnFechaDesdeReporteMarcaciones,
      @NonNull MaterialButton btnFechaHastaReporteMarcaciones,
      @NonNull MaterialButton btnGenerarReporteMarcaciones,
      @NonNull MaterialButton btnLimpiarFuncionarioReporteMarcaciones,
      @NonNull MaterialButton btnVisualizarReporteMarcaciones,
      @NonNull TextView lblFuncionarioReporteMarcaciones,
      @NonNull ProgressBar progressReporteMarcaciones,
      @NonNull Spinner spinnerOrdenReporteMarcaciones,
      @NonNull EditText txtCedulaReporteMarcaciones, @NonNull TextView txtEstadoReporteMarcaciones,
      @NonNull TextView txtResumenReporteMarcaciones) {
    this.rootView = rootView;
    this.btnBuscarFuncionarioReporteMarcaciones = btnBuscarFuncionarioReporteMarcaciones;
    this.btnCerrarReporteMarcaciones = btnCerrarReporteMarcaciones;
    this.btnCompartirReporteMarcaciones = btnCompartirReporteMarcaciones;
    this.btnFechaDesdeReporteMarcaciones = btnFechaDesdeReporteMarcaciones;
    this.btnFechaHastaReporteMarcaciones = btnFechaHastaReporteMarcaciones;
    this.btnGenerarReporteMarcaciones = btnGenerarReporteMarcaciones;
    this.btnLimpiarFuncionarioReporteMarcaciones = btnLimpiarFuncionarioReporteMarcaciones;
    this.btnVisualizarReporteMarcaciones = btnVisualizarReporteMarcaciones;
    this.lblFuncionarioReporteMarcaciones = lblFuncionarioReporteMarcaciones;
    this.progressReporteMarcaciones = progressReporteMarcaciones;
    this.spinnerOrdenReporteMarcaciones = spinnerOrdenReporteMarcaciones;
    this.txtCedulaReporteMarcaciones = txtCedulaReporteMarcaciones;
    this.txtEstadoReporteMarcaciones = txtEstadoReporteMarcaciones;
    this.txtResumenReporteMarcaciones = txtResumenReporteMarcaciones;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the top view of the layout. The covariant ScrollView return type lets callers use
    // scroll APIs on it without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityReporteMarcacionesPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root detached and without layout params
    // from a parent, which suits a whole-screen content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReporteMarcacionesPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot always false and adds the root by hand below. LayoutInflater
    // still uses parent to build the root's layout params, and the returned view is the layout
    // root, not parent.
    View root = inflater.inflate(R.layout.activity_reporte_marcaciones_pdf, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a layout with a missing view throws only after its
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityReporteMarcacionesPdfBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so when a lookup returns null and breaks out of this
    // labeled block, id still holds the ID that was not found. Because the checks run in field
    // order, only the first missing view is reported. For example, if btnCerrarReporteMarcaciones
    // is absent, id equals R.id.btnCerrarReporteMarcaciones at the break, and the remaining twelve
    // lookups never run.
    missingId: {
      id = R.id.btnBuscarFuncionarioReporteMarcaciones;
      // The generic result is assigned to the declared local type. A view that has this ID but an
      // incompatible class therefore fails with ClassCastException instead of taking the null
      // path.
      MaterialButton btnBuscarFuncionarioReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarFuncionarioReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnCerrarReporteMarcaciones;
      MaterialButton btnCerrarReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnCompartirReporteMarcaciones;
      MaterialButton btnCompartirReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnCompartirReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnFechaDesdeReporteMarcaciones;
      MaterialButton btnFechaDesdeReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnFechaDesdeReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnFechaHastaReporteMarcaciones;
      MaterialButton btnFechaHastaReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnFechaHastaReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnGenerarReporteMarcaciones;
      MaterialButton btnGenerarReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerarReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnLimpiarFuncionarioReporteMarcaciones;
      MaterialButton btnLimpiarFuncionarioReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnLimpiarFuncionarioReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.btnVisualizarReporteMarcaciones;
      MaterialButton btnVisualizarReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnVisualizarReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.lblFuncionarioReporteMarcaciones;
      TextView lblFuncionarioReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (lblFuncionarioReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.progressReporteMarcaciones;
      ProgressBar progressReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (progressReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.spinnerOrdenReporteMarcaciones;
      Spinner spinnerOrdenReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOrdenReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtCedulaReporteMarcaciones;
      EditText txtCedulaReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtCedulaReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtEstadoReporteMarcaciones;
      TextView txtEstadoReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoReporteMarcaciones == null) {
        break missingId;
      }

      id = R.id.txtResumenReporteMarcaciones;
      // Last required view; once this check passes, every constructor argument is known to be
      // non-null.
      TextView txtResumenReporteMarcaciones = ViewBindings.findChildViewById(rootView, id);
      if (txtResumenReporteMarcaciones == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The cast assumes the layout root is a
      // ScrollView and throws ClassCastException otherwise, even when every child was found.
      return new ActivityReporteMarcacionesPdfBinding((ScrollView) rootView,
          btnBuscarFuncionarioReporteMarcaciones, btnCerrarReporteMarcaciones,
          btnCompartirReporteMarcaciones, btnFechaDesdeReporteMarcaciones,
          btnFechaHastaReporteMarcaciones, btnGenerarReporteMarcaciones,
          btnLimpiarFuncionarioReporteMarcaciones, btnVisualizarReporteMarcaciones,
          lblFuncionarioReporteMarcaciones, progressReporteMarcaciones,
          spinnerOrdenReporteMarcaciones, txtCedulaReporteMarcaciones, txtEstadoReporteMarcaciones,
          txtResumenReporteMarcaciones);
    }
    // Converts the numeric ID into its resource name, in the form package:id/entry, so the message
    // can name the view that is missing. For example, the message ends in
    // id/btnCerrarReporteMarcaciones.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the NonNull contract of bind. A layout that lacks a
    // view fails at bind time, not later through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
