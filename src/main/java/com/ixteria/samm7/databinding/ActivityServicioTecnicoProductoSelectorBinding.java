/*
 * Keeps typed references to the fourteen child views of one inflated layout whose root is a
 * LinearLayout, so callers read fields instead of calling findViewById repeatedly. An instance
 * comes from inflate, which inflates the layout resource and passes the result to bind, or from
 * bind on a view tree the caller already holds. bind resolves every required id in a fixed order
 * and builds the object only when all of them are found. The first absent id stops it with a
 * NullPointerException that names that resource.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Every field is final and assigned once, so a binding keeps exactly the views it found at bind
 * time; inflating the layout again requires a new binding.
 */
public final class ActivityServicioTecnicoProductoSelectorBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and every public field below are non-null once an instance exists, because bind
   * calls the constructor only after each lookup has returned a view.
   */
  @NonNull
  public final Button btnServicioProductoCerrar;

  @NonNull
  public final Button btnServicioProductoSeleccionar;

  @NonNull
  public final ImageView imgServicioProducto;

  @NonNull
  public final TextView lblServicioProductoCodigo;

  @NonNull
  public final TextView lblServicioProductoDescripcion;

  @NonNull
  public final TextView lblServicioProductoListaAlmacen;

  @NonNull
  public final TextView lblServicioProductoNombre;

  @NonNull
  public final TextView lblServicioProductoPrecio;

  @NonNull
  public final TextView lblServicioProductoStock;

  @NonNull
  public final ListView listaServicioProductos;

  @NonNull
  public final ProgressBar progressServicioProductos;

  @NonNull
  public final EditText txtServicioProductoAlmacen;

  @NonNull
  public final EditText txtServicioProductoBuscar;

  @NonNull
  public final EditText txtServicioProductoLista;

  /**
   * Private, so bind is the only way to get an instance and no binding can skip the lookup checks.
   */
  private ActivityServicioTecnicoProductoSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnServicioProductoCerrar, @NonNull Button btnServicioProductoSeleccionar,
      @NonNull ImageView imgServicioProducto, @NonNull TextView lblServicioProductoCodigo,
      @NonNull TextView lblServicioProductoDescripcion,
      @NonNull TextView lblServicioProductoListaAlmacen, @NonNull TextView lblServicioProductoNombre,
      @NonNull TextView lblServicioProductoPrecio, @NonNull TextView lblServicioProductoStock,
      @NonNull ListView listaServicioProductos, @NonNull ProgressBar progressServicioProductos,
      @NonNull EditText txtServicioProductoAlmacen, @NonNull EditText txtServicioProductoBuscar,
      @NonNull EditText txtServicioProductoLista) {
    this.rootView = rootView;
    this.btnServicioProductoCerrar = btnServicioProductoCerrar;
    this.btnServicioProductoSeleccionar = btnServicioProductoSeleccionar;
    this.imgServicioProducto = imgServicioProducto;
    this.lblServicioProductoCodigo = lblServicioProductoCodigo;
    this.lblServicioProductoDescripcion = lblServicioProductoDescripcion;
    this.lblServicioProductoListaAlmacen = lblServicioProductoListaAlmacen;
    this.lblServicioProductoNombre = lblServicioProductoNombre;
    this.lblServicioProductoPrecio = lblServicioProductoPrecio;
    this.lblServicioProductoStock = lblServicioProductoStock;
    this.listaServicioProductos = listaServicioProductos;
    this.progressServicioProductos = progressServicioProductos;
    this.txtServicioProductoAlmacen = txtServicioProductoAlmacen;
    this.txtServicioProductoBuscar = txtServicioProductoBuscar;
    this.txtServicioProductoLista = txtServicioProductoLista;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, layout_ attributes on the root element are not resolved against a container,
   * and the tree stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityServicioTecnicoProductoSelectorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicioTecnicoProductoSelectorBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater would otherwise return parent
    // instead of the new root; parent is still passed so the root gets layout params that match
    // that container.
    View root = inflater.inflate(R.layout.activity_servicio_tecnico_producto_selector, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly with no null check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after addView, so if a lookup fails, the root is already inside parent when the
    // exception propagates.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout that holds all fourteen ids below; any other root type fails
   * with ClassCastException, but only after every lookup has succeeded.
   */
  @NonNull
  public static ActivityServicioTecnicoProductoSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id being
    // searched, and a complete pass returns from inside it, so the code after the block runs only
    // when a view is missing.
    missingId: {
      // Lookups follow constructor order and stop at the first gap: if listaServicioProductos and
      // txtServicioProductoBuscar are both absent, the break happens at the list, so the message
      // names the list.
      id = R.id.btnServicioProductoCerrar;
      Button btnServicioProductoCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioProductoCerrar == null) {
        break missingId;
      }

      id = R.id.btnServicioProductoSeleccionar;
      Button btnServicioProductoSeleccionar = ViewBindings.findChildViewById(rootView, id);
      if (btnServicioProductoSeleccionar == null) {
        break missingId;
      }

      id = R.id.imgServicioProducto;
      ImageView imgServicioProducto = ViewBindings.findChildViewById(rootView, id);
      if (imgServicioProducto == null) {
        break missingId;
      }

      id = R.id.lblServicioProductoCodigo;
      TextView lblServicioProductoCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioProductoCodigo == null) {
        break missingId;
      }

      id = R.id.lblServicioProductoDescripcion;
      TextView lblServicioProductoDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioProductoDescripcion == null) {
        break missingId;
      }

      id = R.id.lblServicioProductoListaAlmacen;
      TextView lblServicioProductoListaAlmacen = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioProductoListaAlmacen == null) {
        break missingId;
      }

      id = R.id.lblServicioProductoNombre;
      TextView lblServicioProductoNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioProductoNombre == null) {
        break missingId;
      }

      id = R.id.lblServicioProductoPrecio;
      TextView lblServicioProductoPrecio = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioProductoPrecio == null) {
        break missingId;
      }

      id = R.id.lblServicioProductoStock;
      TextView lblServicioProductoStock = ViewBindings.findChildViewById(rootView, id);
      if (lblServicioProductoStock == null) {
        break missingId;
      }

      id = R.id.listaServicioProductos;
      ListView listaServicioProductos = ViewBindings.findChildViewById(rootView, id);
      if (listaServicioProductos == null) {
        break missingId;
      }

      id = R.id.progressServicioProductos;
      ProgressBar progressServicioProductos = ViewBindings.findChildViewById(rootView, id);
      if (progressServicioProductos == null) {
        break missingId;
      }

      id = R.id.txtServicioProductoAlmacen;
      EditText txtServicioProductoAlmacen = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioProductoAlmacen == null) {
        break missingId;
      }

      id = R.id.txtServicioProductoBuscar;
      EditText txtServicioProductoBuscar = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioProductoBuscar == null) {
        break missingId;
      }

      id = R.id.txtServicioProductoLista;
      EditText txtServicioProductoLista = ViewBindings.findChildViewById(rootView, id);
      if (txtServicioProductoLista == null) {
        break missingId;
      }

      return new ActivityServicioTecnicoProductoSelectorBinding((LinearLayout) rootView,
          btnServicioProductoCerrar, btnServicioProductoSeleccionar, imgServicioProducto,
          lblServicioProductoCodigo, lblServicioProductoDescripcion,
          lblServicioProductoListaAlmacen, lblServicioProductoNombre, lblServicioProductoPrecio,
          lblServicioProductoStock, listaServicioProductos, progressServicioProductos,
          txtServicioProductoAlmacen, txtServicioProductoBuscar, txtServicioProductoLista);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message
    // identifies the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so code that wants to recover from a layout
    // mismatch has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
