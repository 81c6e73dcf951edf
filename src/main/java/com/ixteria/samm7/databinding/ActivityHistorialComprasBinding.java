/*
 * Wraps the activity_historial_compras layout so its views are reached as typed final fields
 * instead of repeated id lookups. The inflate overloads build the view tree from that layout and
 * then hand its root to bind. bind resolves each of the 24 child views by id, casts the root to
 * LinearLayout and passes everything to the private constructor. A binding exists only once every
 * view was found; a missing one ends bind with a NullPointerException naming that id. getRoot
 * hands back the root so it can be placed on screen.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * all fields are final, so a binding points at one view tree for its whole life.
 */
public final class ActivityHistorialComprasBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; bind fills
   * it from the view it was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five button fields, like every public field here, are set once from bind and are never
   * null in a built binding, since bind stops before construction if any lookup fails.
   */
  @NonNull
  public final MaterialButton btnBuscarHistorialCompras;

  @NonNull
  public final MaterialButton btnCerrarHistorialCompras;

  @NonNull
  public final MaterialButton btnLimpiarHistorialCompras;

  @NonNull
  public final MaterialButton btnReportesHistorialCompras;

  @NonNull
  public final MaterialButton btnVerDetalleHistorialCompras;

  /**
   * The six AutoCompleteTextView fields are resolved by id like the rest; the binding sets no
   * adapter, text or listener on them, it only holds the views.
   */
  @NonNull
  public final AutoCompleteTextView cboAlmacenHistorialCompras;

  @NonNull
  public final AutoCompleteTextView cboConceptoHistorialCompras;

  @NonNull
  public final AutoCompleteTextView cboEstadoHistorialCompras;

  @NonNull
  public final AutoCompleteTextView cboMonedaHistorialCompras;

  @NonNull
  public final AutoCompleteTextView cboSucursalHistorialCompras;

  @NonNull
  public final AutoCompleteTextView cboTipoCompraHistorialCompras;

  /**
   * Found by its own id anywhere below the root, not by walking from another field, so moving it
   * inside another view in the layout keeps the lookup working as long as the id stays.
   */
  @NonNull
  public final ScrollView contenedorFiltrosHistorialCompras;

  @NonNull
  public final LinearLayout encabezadoFiltrosHistorialCompras;

  @NonNull
  public final TextView lblEmpresaHistorialCompras;

  @NonNull
  public final TextView lblFlechaFiltrosHistorialCompras;

  @NonNull
  public final TextView lblResumenFiltrosHistorialCompras;

  @NonNull
  public final TextView lblResumenHistorialCompras;

  @NonNull
  public final TextView lblSeleccionHistorialCompras;

  @NonNull
  public final LinearLayout panelFiltrosHistorialCompras;

  @NonNull
  public final ProgressBar progressHistorialCompras;

  @NonNull
  public final RecyclerView recyclerHistorialCompras;

  /**
   * The three TextInputEditText fields are only held here; reading or checking their text is left
   * to the code that uses the binding.
   */
  @NonNull
  public final TextInputEditText txtDesdeHistorialCompras;

  @NonNull
  public final TextInputEditText txtHastaHistorialCompras;

  @NonNull
  public final TextInputEditText txtProveedorHistorialCompras;

  /**
   * Only stores its arguments; the parameter order must match the argument order in the bind call,
   * since many parameters share a type and a swap would still compile but bind the wrong views.
   */
  private ActivityHistorialComprasBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBuscarHistorialCompras,
      @NonNull MaterialButton btnCerrarHistorialCompras,
      @NonNull MaterialButton btnLimpiarHistorialCompras,
      @NonNull MaterialButton btnReportesHistorialCompras,
      @NonNull MaterialButton btnVerDetalleHistorialCompras,
      @NonNull AutoCompleteTextView cboAlmacenHistorialCompras,
      @NonNull AutoCompleteTextView cboConceptoHistorialCompras,
      @NonNull AutoCompleteTextView cboEstadoHistorialCompras,
      @NonNull AutoCompleteTextView cboMonedaHistorialCompras,
      @NonNull AutoCompleteTextView cboSucursalHistorialCompras,
      @NonNull AutoCompleteTextView cboTipoCompraHistorialCompras,
      @NonNull ScrollView contenedorFiltrosHistorialCompras,
      @NonNull LinearLayout encabezadoFiltrosHistorialCompras,
      @NonNull TextView lblEmpresaHistorialCompras,
      @NonNull TextView lblFlechaFiltrosHistorialCompras,
      @NonNull TextView lblResumenFiltrosHistorialCompras,
      @NonNull TextView lblResumenHistorialCompras,
      @NonNull TextView lblSeleccionHistorialCompras,
      @NonNull LinearLayout panelFiltrosHistorialCompras,
      @NonNull ProgressBar progressHistorialCompras,
      @NonNull RecyclerView recyclerHistorialCompras,
      @NonNull TextInputEditText txtDesdeHistorialCompras,
      @NonNull TextInputEditText txtHastaHistorialCompras,
      @NonNull TextInputEditText txtProveedorHistorialCompras) {
    this.rootView = rootView;
    this.btnBuscarHistorialCompras = btnBuscarHistorialCompras;
    this.btnCerrarHistorialCompras = btnCerrarHistorialCompras;
    this.btnLimpiarHistorialCompras = btnLimpiarHistorialCompras;
    this.btnReportesHistorialCompras = btnReportesHistorialCompras;
    this.btnVerDetalleHistorialCompras = btnVerDetalleHistorialCompras;
    this.cboAlmacenHistorialCompras = cboAlmacenHistorialCompras;
    this.cboConceptoHistorialCompras = cboConceptoHistorialCompras;
    this.cboEstadoHistorialCompras = cboEstadoHistorialCompras;
    this.cboMonedaHistorialCompras = cboMonedaHistorialCompras;
    this.cboSucursalHistorialCompras = cboSucursalHistorialCompras;
    this.cboTipoCompraHistorialCompras = cboTipoCompraHistorialCompras;
    this.contenedorFiltrosHistorialCompras = contenedorFiltrosHistorialCompras;
    this.encabezadoFiltrosHistorialCompras = encabezadoFiltrosHistorialCompras;
    this.lblEmpresaHistorialCompras = lblEmpresaHistorialCompras;
    this.lblFlechaFiltrosHistorialCompras = lblFlechaFiltrosHistorialCompras;
    this.lblResumenFiltrosHistorialCompras = lblResumenFiltrosHistorialCompras;
    this.lblResumenHistorialCompras = lblResumenHistorialCompras;
    this.lblSeleccionHistorialCompras = lblSeleccionHistorialCompras;
    this.panelFiltrosHistorialCompras = panelFiltrosHistorialCompras;
    this.progressHistorialCompras = progressHistorialCompras;
    this.recyclerHistorialCompras = recyclerHistorialCompras;
    this.txtDesdeHistorialCompras = txtDesdeHistorialCompras;
    this.txtHastaHistorialCompras = txtHastaHistorialCompras;
    this.txtProveedorHistorialCompras = txtProveedorHistorialCompras;
  }

  /**
   * Returns the same LinearLayout on every call, the one bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the returned root stands alone until something adds
   * it to a view hierarchy.
   */
  @NonNull
  public static ActivityHistorialComprasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the inflated root is added to it
   * with addView.
   */
  @NonNull
  public static ActivityHistorialComprasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout parameters for the root and
    // returns the inflated root itself; with attach true LayoutInflater would return parent
    // instead, and bind would receive parent as the root.
    View root = inflater.inflate(R.layout.activity_historial_compras, parent, false);
    // Attaching after inflation keeps the binding's root the inflated view whether or not it was
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw here, after the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all 24 ids; the view itself is cast to LinearLayout at
   * the end, so a root of another type throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static ActivityHistorialComprasBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported below.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it with
    // break, while the success path returns from inside the block; id always holds the id of the
    // lookup in progress.
    missingId: {
      id = R.id.btnBuscarHistorialCompras;
      // findChildViewById searches below rootView for the id and returns null when nothing
      // matches; the result is assigned to the declared type without a check, so a view of another
      // class under this id fails with ClassCastException, not the missing-view error.
      MaterialButton btnBuscarHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarHistorialCompras == null) {
        break missingId;
      }

      id = R.id.btnCerrarHistorialCompras;
      MaterialButton btnCerrarHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarHistorialCompras == null) {
        break missingId;
      }

      id = R.id.btnLimpiarHistorialCompras;
      MaterialButton btnLimpiarHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (btnLimpiarHistorialCompras == null) {
        break missingId;
      }

      id = R.id.btnReportesHistorialCompras;
      MaterialButton btnReportesHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (btnReportesHistorialCompras == null) {
        break missingId;
      }

      id = R.id.btnVerDetalleHistorialCompras;
      MaterialButton btnVerDetalleHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (btnVerDetalleHistorialCompras == null) {
        break missingId;
      }

      id = R.id.cboAlmacenHistorialCompras;
      AutoCompleteTextView cboAlmacenHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (cboAlmacenHistorialCompras == null) {
        break missingId;
      }

      id = R.id.cboConceptoHistorialCompras;
      AutoCompleteTextView cboConceptoHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (cboConceptoHistorialCompras == null) {
        break missingId;
      }

      id = R.id.cboEstadoHistorialCompras;
      AutoCompleteTextView cboEstadoHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (cboEstadoHistorialCompras == null) {
        break missingId;
      }

      id = R.id.cboMonedaHistorialCompras;
      AutoCompleteTextView cboMonedaHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (cboMonedaHistorialCompras == null) {
        break missingId;
      }

      id = R.id.cboSucursalHistorialCompras;
      AutoCompleteTextView cboSucursalHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (cboSucursalHistorialCompras == null) {
        break missingId;
      }

      id = R.id.cboTipoCompraHistorialCompras;
      AutoCompleteTextView cboTipoCompraHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (cboTipoCompraHistorialCompras == null) {
        break missingId;
      }

      id = R.id.contenedorFiltrosHistorialCompras;
      ScrollView contenedorFiltrosHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (contenedorFiltrosHistorialCompras == null) {
        break missingId;
      }

      id = R.id.encabezadoFiltrosHistorialCompras;
      LinearLayout encabezadoFiltrosHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (encabezadoFiltrosHistorialCompras == null) {
        break missingId;
      }

      id = R.id.lblEmpresaHistorialCompras;
      TextView lblEmpresaHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (lblEmpresaHistorialCompras == null) {
        break missingId;
      }

      id = R.id.lblFlechaFiltrosHistorialCompras;
      TextView lblFlechaFiltrosHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (lblFlechaFiltrosHistorialCompras == null) {
        break missingId;
      }

      id = R.id.lblResumenFiltrosHistorialCompras;
      TextView lblResumenFiltrosHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (lblResumenFiltrosHistorialCompras == null) {
        break missingId;
      }

      id = R.id.lblResumenHistorialCompras;
      TextView lblResumenHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (lblResumenHistorialCompras == null) {
        break missingId;
      }

      id = R.id.lblSeleccionHistorialCompras;
      TextView lblSeleccionHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (lblSeleccionHistorialCompras == null) {
        break missingId;
      }

      id = R.id.panelFiltrosHistorialCompras;
      LinearLayout panelFiltrosHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (panelFiltrosHistorialCompras == null) {
        break missingId;
      }

      id = R.id.progressHistorialCompras;
      ProgressBar progressHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (progressHistorialCompras == null) {
        break missingId;
      }

      id = R.id.recyclerHistorialCompras;
      RecyclerView recyclerHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistorialCompras == null) {
        break missingId;
      }

      id = R.id.txtDesdeHistorialCompras;
      TextInputEditText txtDesdeHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (txtDesdeHistorialCompras == null) {
        break missingId;
      }

      id = R.id.txtHastaHistorialCompras;
      TextInputEditText txtHastaHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (txtHastaHistorialCompras == null) {
        break missingId;
      }

      id = R.id.txtProveedorHistorialCompras;
      TextInputEditText txtProveedorHistorialCompras = ViewBindings.findChildViewById(rootView, id);
      if (txtProveedorHistorialCompras == null) {
        break missingId;
      }

      // Reached only when all 24 lookups returned non-null views.
      return new ActivityHistorialComprasBinding((LinearLayout) rootView,
          btnBuscarHistorialCompras, btnCerrarHistorialCompras, btnLimpiarHistorialCompras,
          btnReportesHistorialCompras, btnVerDetalleHistorialCompras, cboAlmacenHistorialCompras,
          cboConceptoHistorialCompras, cboEstadoHistorialCompras, cboMonedaHistorialCompras,
          cboSucursalHistorialCompras, cboTipoCompraHistorialCompras, contenedorFiltrosHistorialCompras,
          encabezadoFiltrosHistorialCompras, lblEmpresaHistorialCompras, lblFlechaFiltrosHistorialCompras,
          lblResumenFiltrosHistorialCompras, lblResumenHistorialCompras, lblSeleccionHistorialCompras,
          panelFiltrosHistorialCompras, progressHistorialCompras, recyclerHistorialCompras,
          txtDesdeHistorialCompras, txtHastaHistorialCompras, txtProveedorHistorialCompras);
    }
    // id still holds the value set just before the failed lookup; for example, if
    // btnBuscarHistorialCompras is found but btnCerrarHistorialCompras is not, the break fires
    // with id set to R.id.btnCerrarHistorialCompras and getResourceName gives a name of the form
    // package:id/btnCerrarHistorialCompras.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by that name, so only the first
    // missing view is reported even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
