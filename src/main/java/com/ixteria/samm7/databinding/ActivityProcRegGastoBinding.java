/*
 * Gives typed access to the twelve required children of the activity_proc_reg_gasto layout over a
 * ConstraintLayout root: a progress bar, two buttons, two text views, four edit texts and three
 * text input layouts. inflate builds the tree from that layout resource and hands it to bind,
 * which searches each id in turn and builds the binding only when all are present. Lookups use
 * resource ids such as R.id.lbl_nombre_motivo_gasto, whose spelling differs from the field names,
 * so renaming a field here does not change which view is found. The first missing child ends bind
 * with a NullPointerException naming its id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityProcRegGastoBinding implements ViewBinding {
  /**
   * Top view of the inflated tree, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraProgresoGastos;

  @NonNull
  public final Button btnCerrarGastos3;

  @NonNull
  public final Button btnProcesarGasto;

  @NonNull
  public final TextView lblNombreMotivoGasto;

  @NonNull
  public final TextView textView105;

  /**
   * Holds the TextInputLayout container, a separate view from the EditText fields; in that
   * library, hint and error display belong to the container while typed text lives in the
   * EditText.
   */
  @NonNull
  public final TextInputLayout txtABMcodigoMotivoTITULO;

  @NonNull
  public final EditText txtCodigoFormaPagoGasto;

  @NonNull
  public final EditText txtCodigoMotivoGasto;

  @NonNull
  public final EditText txtComentariosNuevoGasto;

  @NonNull
  public final TextInputLayout txtFORMAPAGOGASTOSTITULO;

  @NonNull
  public final EditText txtImporteGasto;

  @NonNull
  public final TextInputLayout txtImporteGastoTITULO;

  /**
   * Private and called only from bind after every one of the twelve lookups has returned a view.
   */
  private ActivityProcRegGastoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraProgresoGastos, @NonNull Button btnCerrarGastos3,
      @NonNull Button btnProcesarGasto, @NonNull TextView lblNombreMotivoGasto,
      @NonNull TextView textView105, @NonNull TextInputLayout txtABMcodigoMotivoTITULO,
      @NonNull EditText txtCodigoFormaPagoGasto, @NonNull EditText txtCodigoMotivoGasto,
      @NonNull EditText txtComentariosNuevoGasto,
      @NonNull TextInputLayout txtFORMAPAGOGASTOSTITULO, @NonNull EditText txtImporteGasto,
      @NonNull TextInputLayout txtImporteGastoTITULO) {
    this.rootView = rootView;
    this.BarraProgresoGastos = BarraProgresoGastos;
    this.btnCerrarGastos3 = btnCerrarGastos3;
    this.btnProcesarGasto = btnProcesarGasto;
    this.lblNombreMotivoGasto = lblNombreMotivoGasto;
    this.textView105 = textView105;
    this.txtABMcodigoMotivoTITULO = txtABMcodigoMotivoTITULO;
    this.txtCodigoFormaPagoGasto = txtCodigoFormaPagoGasto;
    this.txtCodigoMotivoGasto = txtCodigoMotivoGasto;
    this.txtComentariosNuevoGasto = txtComentariosNuevoGasto;
    this.txtFORMAPAGOGASTOSTITULO = txtFORMAPAGOGASTOSTITULO;
    this.txtImporteGasto = txtImporteGasto;
    this.txtImporteGastoTITULO = txtImporteGastoTITULO;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcRegGastoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container LayoutParams and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcRegGastoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent for LayoutParams but does not attach; attachToParent true then
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_proc_reg_gasto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcRegGastoBinding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // If txt_comentarios_nuevo_gasto is missing, the eight lookups before it succeed, id holds
    // R.id.txt_comentarios_nuevo_gasto at the break, and the last three ids are never searched.
    missingId: {
      id = R.id.BarraProgresoGastos;
      ProgressBar BarraProgresoGastos = ViewBindings.findChildViewById(rootView, id);
      if (BarraProgresoGastos == null) {
        break missingId;
      }

      id = R.id.btnCerrarGastos3;
      Button btnCerrarGastos3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarGastos3 == null) {
        break missingId;
      }

      id = R.id.btnProcesarGasto;
      Button btnProcesarGasto = ViewBindings.findChildViewById(rootView, id);
      if (btnProcesarGasto == null) {
        break missingId;
      }

      // The id is lbl_nombre_motivo_gasto with underscores while the field is
      // lblNombreMotivoGasto; a rename in the layout must change this id reference, not the field.
      id = R.id.lbl_nombre_motivo_gasto;
      TextView lblNombreMotivoGasto = ViewBindings.findChildViewById(rootView, id);
      if (lblNombreMotivoGasto == null) {
        break missingId;
      }

      id = R.id.textView105;
      TextView textView105 = ViewBindings.findChildViewById(rootView, id);
      if (textView105 == null) {
        break missingId;
      }

      id = R.id.txt_ABMcodigoMotivo_TITULO;
      // The found view is cast to the declared variable type at this assignment, so an id that
      // exists on a different widget type throws ClassCastException instead of reaching the
      // missing-id error.
      TextInputLayout txtABMcodigoMotivoTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtABMcodigoMotivoTITULO == null) {
        break missingId;
      }

      id = R.id.txt_CodigoFormaPagoGasto;
      EditText txtCodigoFormaPagoGasto = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoFormaPagoGasto == null) {
        break missingId;
      }

      id = R.id.txt_CodigoMotivoGasto;
      EditText txtCodigoMotivoGasto = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoMotivoGasto == null) {
        break missingId;
      }

      id = R.id.txt_comentarios_nuevo_gasto;
      EditText txtComentariosNuevoGasto = ViewBindings.findChildViewById(rootView, id);
      if (txtComentariosNuevoGasto == null) {
        break missingId;
      }

      id = R.id.txt_FORMA_PAGO_GASTOS_TITULO;
      TextInputLayout txtFORMAPAGOGASTOSTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtFORMAPAGOGASTOSTITULO == null) {
        break missingId;
      }

      id = R.id.txt_ImporteGasto;
      EditText txtImporteGasto = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteGasto == null) {
        break missingId;
      }

      id = R.id.txt_ImporteGasto_TITULO;
      TextInputLayout txtImporteGastoTITULO = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteGastoTITULO == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another root type throws ClassCastException here,
      // after all twelve children were found.
      return new ActivityProcRegGastoBinding((ConstraintLayout) rootView, BarraProgresoGastos,
          btnCerrarGastos3, btnProcesarGasto, lblNombreMotivoGasto, textView105,
          txtABMcodigoMotivoTITULO, txtCodigoFormaPagoGasto, txtCodigoMotivoGasto,
          txtComentariosNuevoGasto, txtFORMAPAGOGASTOSTITULO, txtImporteGasto, txtImporteGastoTITULO);
    }
    // getResourceName gives the package:type/entry form of the last id tried, which is the one
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
