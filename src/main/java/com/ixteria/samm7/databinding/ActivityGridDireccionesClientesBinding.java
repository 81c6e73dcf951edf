/*
 * Gives typed access to the views of the activity_grid_direcciones_clientes layout: a ProgressBar,
 * a ListView, three buttons, a TextView, an EditText and a TextInputLayout, plus the root itself
 * exposed as the main field. The inflate overloads create the layout and delegate to bind. bind
 * looks up each child by ID, takes the root directly for main, and passes everything to the
 * private constructor. A missing child makes bind throw and report the first absent ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityGridDireccionesClientesBinding implements ViewBinding {
  /**
   * Same object as main: both are the root ConstraintLayout. getRoot returns this reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraProgresoListaDireccionClientes;

  @NonNull
  public final ListView ListaT700GridDireccionesClientes;

  @NonNull
  public final Button btnGridClientesDireccionesCerrar;

  @NonNull
  public final Button btnGridClientesDireccionesEditar;

  @NonNull
  public final Button btnGridClientesDireccionesNuevoAhora;

  /**
   * Points to the root view rather than a child. It is non-null whenever rootView is, and is
   * identical to the value getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final EditText txtNombreClienteDireccionesBusquedaT700;

  @NonNull
  public final TextInputLayout txtNombreClienteDireccionesBusquedaT700Buscador;

  /**
   * Only reachable through bind, whose null checks guarantee that every argument is present.
   */
  private ActivityGridDireccionesClientesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraProgresoListaDireccionClientes,
      @NonNull ListView ListaT700GridDireccionesClientes,
      @NonNull Button btnGridClientesDireccionesCerrar,
      @NonNull Button btnGridClientesDireccionesEditar,
      @NonNull Button btnGridClientesDireccionesNuevoAhora, @NonNull ConstraintLayout main,
      @NonNull TextView textView56, @NonNull EditText txtNombreClienteDireccionesBusquedaT700,
      @NonNull TextInputLayout txtNombreClienteDireccionesBusquedaT700Buscador) {
    this.rootView = rootView;
    this.BarraProgresoListaDireccionClientes = BarraProgresoListaDireccionClientes;
    this.ListaT700GridDireccionesClientes = ListaT700GridDireccionesClientes;
    this.btnGridClientesDireccionesCerrar = btnGridClientesDireccionesCerrar;
    this.btnGridClientesDireccionesEditar = btnGridClientesDireccionesEditar;
    this.btnGridClientesDireccionesNuevoAhora = btnGridClientesDireccionesNuevoAhora;
    this.main = main;
    this.textView56 = textView56;
    this.txtNombreClienteDireccionesBusquedaT700 = txtNombreClienteDireccionesBusquedaT700;
    this.txtNombreClienteDireccionesBusquedaT700Buscador = txtNombreClienteDireccionesBusquedaT700Buscador;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridDireccionesClientesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller is responsible for placing getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridDireccionesClientesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root for that container
    // without adding it. The addView call below then attaches it, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_grid_direcciones_clientes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridDireccionesClientesBinding bind(@NonNull View rootView) {
    // Keeps the most recent ID tried, so the code after the labelled block can name the view whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.BarraProgresoListaDireccionClientes;
      // The lookup searches only rootView's descendants and yields null when the ID is absent. A
      // view of a class other than ProgressBar would fail the implicit cast instead.
      ProgressBar BarraProgresoListaDireccionClientes = ViewBindings.findChildViewById(rootView, id);
      if (BarraProgresoListaDireccionClientes == null) {
        break missingId;
      }

      id = R.id.ListaT700GridDireccionesClientes;
      ListView ListaT700GridDireccionesClientes = ViewBindings.findChildViewById(rootView, id);
      if (ListaT700GridDireccionesClientes == null) {
        break missingId;
      }

      id = R.id.btn_grid_clientes_Direcciones_cerrar;
      Button btnGridClientesDireccionesCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridClientesDireccionesCerrar == null) {
        break missingId;
      }

      id = R.id.btn_grid_clientes_Direcciones_editar;
      Button btnGridClientesDireccionesEditar = ViewBindings.findChildViewById(rootView, id);
      if (btnGridClientesDireccionesEditar == null) {
        break missingId;
      }

      id = R.id.btn_grid_clientes_Direcciones_Nuevo_ahora;
      Button btnGridClientesDireccionesNuevoAhora = ViewBindings.findChildViewById(rootView, id);
      if (btnGridClientesDireccionesNuevoAhora == null) {
        break missingId;
      }

      // Taken straight from rootView because findChildViewById does not match the root view
      // itself. This cast runs before the remaining lookups, so a root that is not a
      // ConstraintLayout raises ClassCastException here, before textView56 and the text fields are
      // checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.txt_NombreClienteDireccionesBusquedaT700;
      EditText txtNombreClienteDireccionesBusquedaT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreClienteDireccionesBusquedaT700 == null) {
        break missingId;
      }

      id = R.id.txt_NombreClienteDireccionesBusquedaT700_Buscador;
      TextInputLayout txtNombreClienteDireccionesBusquedaT700Buscador = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreClienteDireccionesBusquedaT700Buscador == null) {
        break missingId;
      }

      // rootView is cast a second time for the root field. It refers to the same object as main.
      return new ActivityGridDireccionesClientesBinding((ConstraintLayout) rootView,
          BarraProgresoListaDireccionClientes, ListaT700GridDireccionesClientes,
          btnGridClientesDireccionesCerrar, btnGridClientesDireccionesEditar,
          btnGridClientesDireccionesNuevoAhora, main, textView56,
          txtNombreClienteDireccionesBusquedaT700, txtNombreClienteDireccionesBusquedaT700Buscador);
    }
    // Example: if only the TextInputLayout is absent, every earlier lookup succeeds and id still
    // holds R.id.txt_NombreClienteDireccionesBusquedaT700_Buscador, whose full resource name ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
