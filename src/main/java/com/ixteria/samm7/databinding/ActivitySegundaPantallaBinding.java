/*
 * Binds the activity_segunda_pantalla layout, whose root is a ConstraintLayout. inflate creates
 * the tree, and bind finds eight buttons and a ScrollView by id, in order, before building a
 * binding with non-null fields. If any of them is absent, bind throws instead of returning a
 * partial object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivitySegundaPantallaBinding implements ViewBinding {
  /**
   * Root of the layout, cast in bind. Unlike the other fields, it is not found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrar;

  @NonNull
  public final Button btnOpcionesT700;

  @NonNull
  public final Button btnPedidosG2;

  @NonNull
  public final Button btnPrecios;

  @NonNull
  public final Button btnProductos;

  @NonNull
  public final Button btnSincronizar;

  @NonNull
  public final Button btnStock;

  @NonNull
  public final Button btnVentas;

  /**
   * A child found by id inside the ConstraintLayout root, not the root itself.
   */
  @NonNull
  public final ScrollView scrollSegundaPantalla;

  /**
   * Parameter order must match the argument order in bind's return. Most arguments are of type
   * Button, so a swap would compile but attach the wrong views.
   */
  private ActivitySegundaPantallaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrar, @NonNull Button btnOpcionesT700, @NonNull Button btnPedidosG2,
      @NonNull Button btnPrecios, @NonNull Button btnProductos, @NonNull Button btnSincronizar,
      @NonNull Button btnStock, @NonNull Button btnVentas,
      @NonNull ScrollView scrollSegundaPantalla) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.btnOpcionesT700 = btnOpcionesT700;
    this.btnPedidosG2 = btnPedidosG2;
    this.btnPrecios = btnPrecios;
    this.btnProductos = btnProductos;
    this.btnSincronizar = btnSincronizar;
    this.btnStock = btnStock;
    this.btnVentas = btnVentas;
    this.scrollSegundaPantalla = scrollSegundaPantalla;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySegundaPantallaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent only so layout parameters are generated from it. Attaching is done separately
   * below, and it throws NullPointerException when attachToParent is true and parent is null.
   */
  @NonNull
  public static ActivitySegundaPantallaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_segunda_pantalla, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySegundaPantallaBinding bind(@NonNull View rootView) {
    // Records the id under lookup, so the message after the block names the first view not found.
    // For example, it names R.id.btn_precios when that button is the first absent one.
    int id;
    missingId: {
      // The ids use the layout's spelling, such as btn_cerrar or btn_OpcionesT700, while the
      // fields use camel case. The lookup depends only on the R.id constant.
      id = R.id.btn_cerrar;
      Button btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btn_OpcionesT700;
      Button btnOpcionesT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesT700 == null) {
        break missingId;
      }

      id = R.id.btn_PedidosG2;
      Button btnPedidosG2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidosG2 == null) {
        break missingId;
      }

      id = R.id.btn_precios;
      Button btnPrecios = ViewBindings.findChildViewById(rootView, id);
      if (btnPrecios == null) {
        break missingId;
      }

      id = R.id.btn_productos;
      Button btnProductos = ViewBindings.findChildViewById(rootView, id);
      if (btnProductos == null) {
        break missingId;
      }

      id = R.id.btn_sincronizar;
      Button btnSincronizar = ViewBindings.findChildViewById(rootView, id);
      if (btnSincronizar == null) {
        break missingId;
      }

      id = R.id.btn_stock;
      Button btnStock = ViewBindings.findChildViewById(rootView, id);
      if (btnStock == null) {
        break missingId;
      }

      id = R.id.btn_ventas;
      Button btnVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnVentas == null) {
        break missingId;
      }

      id = R.id.scroll_segunda_pantalla;
      ScrollView scrollSegundaPantalla = ViewBindings.findChildViewById(rootView, id);
      if (scrollSegundaPantalla == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new ActivitySegundaPantallaBinding((ConstraintLayout) rootView, btnCerrar,
          btnOpcionesT700, btnPedidosG2, btnPrecios, btnProductos, btnSincronizar, btnStock,
          btnVentas, scrollSegundaPantalla);
    }
    // Runs only after a break; it reports the single id held in id and none of the later ones.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
