/*
 * Gives typed access to the views of the activity_codigo_transaccion layout, whose root is a
 * FrameLayout holding two buttons, four text labels, a LinearLayout, a TextInputLayout and an
 * EditText. Inflation always goes through bind, which finds each view by id from the root, casts
 * the root itself, and builds the binding only when every lookup succeeds. A missing view stops
 * binding with a NullPointerException that names its id, so a partly filled binding never exists.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityCodigoTransaccionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCodigoEjecutar;

  @NonNull
  public final Button btnCodigoSalir;

  @NonNull
  public final TextView lblCodigoEstado;

  @NonNull
  public final TextView lblCodigoMarca;

  @NonNull
  public final TextView lblCodigoNoAutorizado;

  @NonNull
  public final TextView lblCodigoTitulo;

  @NonNull
  public final LinearLayout panelCodigo;

  /**
   * The same object as rootView; the root itself is exposed under this name as well as through
   * getRoot.
   */
  @NonNull
  public final FrameLayout rootCodigoTransaccion;

  @NonNull
  public final TextInputLayout tilCodigoTransaccion;

  @NonNull
  public final EditText txtCodigoTransaccion;

  private ActivityCodigoTransaccionBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCodigoEjecutar, @NonNull Button btnCodigoSalir,
      @NonNull TextView lblCodigoEstado, @NonNull TextView lblCodigoMarca,
      @NonNull TextView lblCodigoNoAutorizado, @NonNull TextView lblCodigoTitulo,
      @NonNull LinearLayout panelCodigo, @NonNull FrameLayout rootCodigoTransaccion,
      @NonNull TextInputLayout tilCodigoTransaccion, @NonNull EditText txtCodigoTransaccion) {
    this.rootView = rootView;
    this.btnCodigoEjecutar = btnCodigoEjecutar;
    this.btnCodigoSalir = btnCodigoSalir;
    this.lblCodigoEstado = lblCodigoEstado;
    this.lblCodigoMarca = lblCodigoMarca;
    this.lblCodigoNoAutorizado = lblCodigoNoAutorizado;
    this.lblCodigoTitulo = lblCodigoTitulo;
    this.panelCodigo = panelCodigo;
    this.rootCodigoTransaccion = rootCodigoTransaccion;
    this.tilCodigoTransaccion = tilCodigoTransaccion;
    this.txtCodigoTransaccion = txtCodigoTransaccion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodigoTransaccionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodigoTransaccionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; parent, when given, only provides layout
    // params. If attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_codigo_transaccion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated root goes through bind, so the same missing-view check applies as when
    // callers bind an existing view.
    return bind(root);
  }

  @NonNull
  public static ActivityCodigoTransaccionBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, after a break out of this block, the exception
    // code knows which view was absent.
    missingId: {
      id = R.id.btn_codigo_ejecutar;
      Button btnCodigoEjecutar = ViewBindings.findChildViewById(rootView, id);
      if (btnCodigoEjecutar == null) {
        break missingId;
      }

      id = R.id.btn_codigo_salir;
      Button btnCodigoSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnCodigoSalir == null) {
        break missingId;
      }

      id = R.id.lbl_codigo_estado;
      TextView lblCodigoEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoEstado == null) {
        break missingId;
      }

      id = R.id.lbl_codigo_marca;
      TextView lblCodigoMarca = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoMarca == null) {
        break missingId;
      }

      id = R.id.lbl_codigo_no_autorizado;
      TextView lblCodigoNoAutorizado = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoNoAutorizado == null) {
        break missingId;
      }

      id = R.id.lbl_codigo_titulo;
      TextView lblCodigoTitulo = ViewBindings.findChildViewById(rootView, id);
      if (lblCodigoTitulo == null) {
        break missingId;
      }

      id = R.id.panel_codigo;
      LinearLayout panelCodigo = ViewBindings.findChildViewById(rootView, id);
      if (panelCodigo == null) {
        break missingId;
      }

      // The root is cast here, between the panel and text input lookups, so a root that is not a
      // FrameLayout fails with ClassCastException before til_codigo_transaccion is checked.
      FrameLayout rootCodigoTransaccion = (FrameLayout) rootView;

      // The TextInputLayout and the EditText are each searched for from the root rather than one
      // inside the other, so both ids must be present somewhere in the layout.
      id = R.id.til_codigo_transaccion;
      TextInputLayout tilCodigoTransaccion = ViewBindings.findChildViewById(rootView, id);
      if (tilCodigoTransaccion == null) {
        break missingId;
      }

      id = R.id.txt_codigo_transaccion;
      EditText txtCodigoTransaccion = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoTransaccion == null) {
        break missingId;
      }

      return new ActivityCodigoTransaccionBinding((FrameLayout) rootView, btnCodigoEjecutar,
          btnCodigoSalir, lblCodigoEstado, lblCodigoMarca, lblCodigoNoAutorizado, lblCodigoTitulo,
          panelCodigo, rootCodigoTransaccion, tilCodigoTransaccion, txtCodigoTransaccion);
    }
    // Only reached after a failed lookup. A missing txt_codigo_transaccion, for example, gives
    // "Missing required view with ID: com.ixteria.samm7:id/txt_codigo_transaccion".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
