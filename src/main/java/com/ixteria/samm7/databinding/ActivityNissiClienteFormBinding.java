/*
 * Holds typed references to the buttons, text fields and containers of the
 * activity_nissi_cliente_form layout, whose root is a ScrollView. inflate inflates the layout and
 * hands the root to bind; bind can also be called directly on a root inflated elsewhere. bind
 * resolves each id beneath the root in a fixed order and constructs the instance only if every
 * lookup succeeds; otherwise it throws with the name of the first id it could not find. All view
 * fields are final and assigned once, so the references stay fixed for the life of the instance.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot without knowing this
 * layout.
 */
public final class ActivityNissiClienteFormBinding implements ViewBinding {
  /**
   * Must be a ScrollView because bind casts its argument to that type. No public field exposes it;
   * only getRoot does.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCancelar;

  @NonNull
  public final Button btnComprobantesFicha;

  @NonNull
  public final Button btnGuardar;

  @NonNull
  public final Button btnMas12Meses;

  @NonNull
  public final Button btnMas3Meses;

  @NonNull
  public final Button btnMas6Meses;

  @NonNull
  public final Button btnMasUnMes;

  @NonNull
  public final Button btnMasXDias;

  @NonNull
  public final LinearLayout layoutBotones;

  @NonNull
  public final LinearLayout layoutBotonesFecha1;

  @NonNull
  public final LinearLayout layoutBotonesFecha2;

  @NonNull
  public final LinearLayout layoutDias;

  @NonNull
  public final TextView lblVencimiento;

  @NonNull
  public final TextView titulo;

  @NonNull
  public final EditText txtBarrio;

  @NonNull
  public final EditText txtCiudad;

  @NonNull
  public final EditText txtCodigoCliente;

  @NonNull
  public final EditText txtDiasAviso;

  @NonNull
  public final EditText txtDiasGracia;

  @NonNull
  public final EditText txtEstado;

  @NonNull
  public final EditText txtFechaVencimiento;

  @NonNull
  public final EditText txtImporteMensual;

  @NonNull
  public final EditText txtMaxEquipos;

  @NonNull
  public final EditText txtNombreCliente;

  @NonNull
  public final EditText txtRuc;

  @NonNull
  public final EditText txtTelefono;

  /**
   * Only bind calls this, after confirming that every view exists. Most parameters share a type
   * (Button, EditText, LinearLayout), so a swapped argument would compile and bind the wrong view;
   * the order must match the call in bind.
   */
  private ActivityNissiClienteFormBinding(@NonNull ScrollView rootView, @NonNull Button btnCancelar,
      @NonNull Button btnComprobantesFicha, @NonNull Button btnGuardar, @NonNull Button btnMas12Meses,
      @NonNull Button btnMas3Meses, @NonNull Button btnMas6Meses, @NonNull Button btnMasUnMes,
      @NonNull Button btnMasXDias, @NonNull LinearLayout layoutBotones,
      @NonNull LinearLayout layoutBotonesFecha1, @NonNull LinearLayout layoutBotonesFecha2,
      @NonNull LinearLayout layoutDias, @NonNull TextView lblVencimiento, @NonNull TextView titulo,
      @NonNull EditText txtBarrio, @NonNull EditText txtCiudad, @NonNull EditText txtCodigoCliente,
      @NonNull EditText txtDiasAviso, @NonNull EditText txtDiasGracia, @NonNull EditText txtEstado,
      @NonNull EditText txtFechaVencimiento, @NonNull EditText txtImporteMensual,
      @NonNull EditText txtMaxEquipos, @NonNull EditText txtNombreCliente, @NonNull EditText txtRuc,
      @NonNull EditText txtTelefono) {
    this.rootView = rootView;
    this.btnCancelar = btnCancelar;
    this.btnComprobantesFicha = btnComprobantesFicha;
    this.btnGuardar = btnGuardar;
    this.btnMas12Meses = btnMas12Meses;
    this.btnMas3Meses = btnMas3Meses;
    this.btnMas6Meses = btnMas6Meses;
    this.btnMasUnMes = btnMasUnMes;
    this.btnMasXDias = btnMasXDias;
    this.layoutBotones = layoutBotones;
    this.layoutBotonesFecha1 = layoutBotonesFecha1;
    this.layoutBotonesFecha2 = layoutBotonesFecha2;
    this.layoutDias = layoutDias;
    this.lblVencimiento = lblVencimiento;
    this.titulo = titulo;
    this.txtBarrio = txtBarrio;
    this.txtCiudad = txtCiudad;
    this.txtCodigoCliente = txtCodigoCliente;
    this.txtDiasAviso = txtDiasAviso;
    this.txtDiasGracia = txtDiasGracia;
    this.txtEstado = txtEstado;
    this.txtFechaVencimiento = txtFechaVencimiento;
    this.txtImporteMensual = txtImporteMensual;
    this.txtMaxEquipos = txtMaxEquipos;
    this.txtNombreCliente = txtNombreCliente;
    this.txtRuc = txtRuc;
    this.txtTelefono = txtTelefono;
  }

  /**
   * Returns the ScrollView root rather than a plain View, so callers can use scroll methods
   * without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): the root has no parent layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityNissiClienteFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since parent.addView is called. With false,
   * a given parent only supplies layout params during inflation.
   */
  @NonNull
  public static ActivityNissiClienteFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the inflater returns the ScrollView root itself; attaching, if
    // requested, is done explicitly afterwards.
    View root = inflater.inflate(R.layout.activity_nissi_cliente_form, parent, false);
    // Adding the view before bind means a failed lookup throws with the root already placed in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView should be the ScrollView root of this layout. The views are searched beneath it and
   * the cast to ScrollView happens only at the end, so a root of another type fails with
   * ClassCastException after all lookups succeed.
   */
  @NonNull
  public static ActivityNissiClienteFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // id is overwritten just before each search, so a break always leaves it on the view that was
    // not found; when several are absent, the first one in this order is the one reported.
    missingId: {
      id = R.id.btnCancelar;
      // findChildViewById searches only the descendants of rootView, so an id carried by the
      // ScrollView root itself would not match. A view of another class under this id gives
      // ClassCastException at this assignment rather than null.
      Button btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnComprobantesFicha;
      Button btnComprobantesFicha = ViewBindings.findChildViewById(rootView, id);
      if (btnComprobantesFicha == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      Button btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnMas12Meses;
      Button btnMas12Meses = ViewBindings.findChildViewById(rootView, id);
      if (btnMas12Meses == null) {
        break missingId;
      }

      id = R.id.btnMas3Meses;
      Button btnMas3Meses = ViewBindings.findChildViewById(rootView, id);
      if (btnMas3Meses == null) {
        break missingId;
      }

      id = R.id.btnMas6Meses;
      Button btnMas6Meses = ViewBindings.findChildViewById(rootView, id);
      if (btnMas6Meses == null) {
        break missingId;
      }

      id = R.id.btnMasUnMes;
      Button btnMasUnMes = ViewBindings.findChildViewById(rootView, id);
      if (btnMasUnMes == null) {
        break missingId;
      }

      id = R.id.btnMasXDias;
      Button btnMasXDias = ViewBindings.findChildViewById(rootView, id);
      if (btnMasXDias == null) {
        break missingId;
      }

      id = R.id.layoutBotones;
      LinearLayout layoutBotones = ViewBindings.findChildViewById(rootView, id);
      if (layoutBotones == null) {
        break missingId;
      }

      id = R.id.layoutBotonesFecha1;
      LinearLayout layoutBotonesFecha1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBotonesFecha1 == null) {
        break missingId;
      }

      id = R.id.layoutBotonesFecha2;
      LinearLayout layoutBotonesFecha2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBotonesFecha2 == null) {
        break missingId;
      }

      id = R.id.layoutDias;
      LinearLayout layoutDias = ViewBindings.findChildViewById(rootView, id);
      if (layoutDias == null) {
        break missingId;
      }

      id = R.id.lblVencimiento;
      TextView lblVencimiento = ViewBindings.findChildViewById(rootView, id);
      if (lblVencimiento == null) {
        break missingId;
      }

      id = R.id.titulo;
      TextView titulo = ViewBindings.findChildViewById(rootView, id);
      if (titulo == null) {
        break missingId;
      }

      id = R.id.txtBarrio;
      EditText txtBarrio = ViewBindings.findChildViewById(rootView, id);
      if (txtBarrio == null) {
        break missingId;
      }

      id = R.id.txtCiudad;
      EditText txtCiudad = ViewBindings.findChildViewById(rootView, id);
      if (txtCiudad == null) {
        break missingId;
      }

      id = R.id.txtCodigoCliente;
      EditText txtCodigoCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoCliente == null) {
        break missingId;
      }

      id = R.id.txtDiasAviso;
      EditText txtDiasAviso = ViewBindings.findChildViewById(rootView, id);
      if (txtDiasAviso == null) {
        break missingId;
      }

      id = R.id.txtDiasGracia;
      EditText txtDiasGracia = ViewBindings.findChildViewById(rootView, id);
      if (txtDiasGracia == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      EditText txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      id = R.id.txtFechaVencimiento;
      EditText txtFechaVencimiento = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaVencimiento == null) {
        break missingId;
      }

      id = R.id.txtImporteMensual;
      EditText txtImporteMensual = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteMensual == null) {
        break missingId;
      }

      id = R.id.txtMaxEquipos;
      EditText txtMaxEquipos = ViewBindings.findChildViewById(rootView, id);
      if (txtMaxEquipos == null) {
        break missingId;
      }

      id = R.id.txtNombreCliente;
      EditText txtNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreCliente == null) {
        break missingId;
      }

      id = R.id.txtRuc;
      EditText txtRuc = ViewBindings.findChildViewById(rootView, id);
      if (txtRuc == null) {
        break missingId;
      }

      id = R.id.txtTelefono;
      EditText txtTelefono = ViewBindings.findChildViewById(rootView, id);
      if (txtTelefono == null) {
        break missingId;
      }

      // Reached only after every view was found; this is the one place where rootView is cast to
      // ScrollView.
      return new ActivityNissiClienteFormBinding((ScrollView) rootView, btnCancelar,
          btnComprobantesFicha, btnGuardar, btnMas12Meses, btnMas3Meses, btnMas6Meses, btnMasUnMes,
          btnMasXDias, layoutBotones, layoutBotonesFecha1, layoutBotonesFecha2, layoutDias,
          lblVencimiento, titulo, txtBarrio, txtCiudad, txtCodigoCliente, txtDiasAviso,
          txtDiasGracia, txtEstado, txtFechaVencimiento, txtImporteMensual, txtMaxEquipos,
          txtNombreCliente, txtRuc, txtTelefono);
    }
    // Turns the numeric id left by the break into its full resource name. For example, if txtRuc
    // alone were absent, every earlier lookup passes, id holds R.id.txtRuc, and the name ends in
    // id/txtRuc.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing with the resource name makes a layout that lacks one of these views fail
    // immediately at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
