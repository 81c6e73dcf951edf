/*
 * Binds the views of the layout activity_pedidos_vista_articulo, whose root is a LinearLayout, to
 * eleven public, non-null fields, including a PhotoView for the image and an EditText for the
 * quantity. The inflate methods build the tree and pass its root to bind, or a caller can run bind
 * on a tree it already has. bind resolves each id in a fixed order and constructs the object only
 * after all are found. A missing id ends the lookups and raises a NullPointerException naming that
 * id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixteria.samm7.R;

public final class ActivityPedidosVistaArticuloBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnVistaArticuloAgregar;

  @NonNull
  public final Button btnVistaArticuloCancelar;

  @NonNull
  public final Button btnVistaArticuloImporteTotal;

  /**
   * The quantity container and the quantity EditText are bound independently; bind does not check
   * that one sits inside the other.
   */
  @NonNull
  public final LinearLayout contenedorVistaArticuloCantidad;

  /**
   * The element with this id must be a PhotoView or a subclass. The generic result of
   * findChildViewById is cast when it is assigned in bind, so a view of another type fails there
   * with a ClassCastException.
   */
  @NonNull
  public final PhotoView imgVistaArticulo;

  @NonNull
  public final EditText txtVistaArticuloCantidad;

  @NonNull
  public final TextView txtVistaArticuloCodigo;

  @NonNull
  public final TextView txtVistaArticuloNombre;

  @NonNull
  public final TextView txtVistaArticuloPrecio;

  @NonNull
  public final TextView txtVistaArticuloStock;

  @NonNull
  public final TextView txtVistaArticuloUbicacion;

  /**
   * Private; bind is the only caller, and it passes views it has already checked for null.
   */
  private ActivityPedidosVistaArticuloBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnVistaArticuloAgregar, @NonNull Button btnVistaArticuloCancelar,
      @NonNull Button btnVistaArticuloImporteTotal,
      @NonNull LinearLayout contenedorVistaArticuloCantidad, @NonNull PhotoView imgVistaArticulo,
      @NonNull EditText txtVistaArticuloCantidad, @NonNull TextView txtVistaArticuloCodigo,
      @NonNull TextView txtVistaArticuloNombre, @NonNull TextView txtVistaArticuloPrecio,
      @NonNull TextView txtVistaArticuloStock, @NonNull TextView txtVistaArticuloUbicacion) {
    this.rootView = rootView;
    this.btnVistaArticuloAgregar = btnVistaArticuloAgregar;
    this.btnVistaArticuloCancelar = btnVistaArticuloCancelar;
    this.btnVistaArticuloImporteTotal = btnVistaArticuloImporteTotal;
    this.contenedorVistaArticuloCantidad = contenedorVistaArticuloCantidad;
    this.imgVistaArticulo = imgVistaArticulo;
    this.txtVistaArticuloCantidad = txtVistaArticuloCantidad;
    this.txtVistaArticuloCodigo = txtVistaArticuloCodigo;
    this.txtVistaArticuloNombre = txtVistaArticuloNombre;
    this.txtVistaArticuloPrecio = txtVistaArticuloPrecio;
    this.txtVistaArticuloStock = txtVistaArticuloStock;
    this.txtVistaArticuloUbicacion = txtVistaArticuloUbicacion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPedidosVistaArticuloBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPedidosVistaArticuloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the returned view is this layout's root, not the parent;
    // the parent only provides layout parameters.
    View root = inflater.inflate(R.layout.activity_pedidos_vista_articulo, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true makes this call throw a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosVistaArticuloBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    // Lookups follow the order written, so only the first absent view is reported; if both the
    // Agregar button and the image are missing, the error names btnVistaArticuloAgregar.
    missingId: {
      id = R.id.btnVistaArticuloAgregar;
      Button btnVistaArticuloAgregar = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaArticuloAgregar == null) {
        break missingId;
      }

      id = R.id.btnVistaArticuloCancelar;
      Button btnVistaArticuloCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaArticuloCancelar == null) {
        break missingId;
      }

      id = R.id.btnVistaArticuloImporteTotal;
      Button btnVistaArticuloImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaArticuloImporteTotal == null) {
        break missingId;
      }

      id = R.id.contenedorVistaArticuloCantidad;
      LinearLayout contenedorVistaArticuloCantidad = ViewBindings.findChildViewById(rootView, id);
      if (contenedorVistaArticuloCantidad == null) {
        break missingId;
      }

      id = R.id.imgVistaArticulo;
      PhotoView imgVistaArticulo = ViewBindings.findChildViewById(rootView, id);
      if (imgVistaArticulo == null) {
        break missingId;
      }

      id = R.id.txtVistaArticuloCantidad;
      EditText txtVistaArticuloCantidad = ViewBindings.findChildViewById(rootView, id);
      if (txtVistaArticuloCantidad == null) {
        break missingId;
      }

      id = R.id.txtVistaArticuloCodigo;
      TextView txtVistaArticuloCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtVistaArticuloCodigo == null) {
        break missingId;
      }

      id = R.id.txtVistaArticuloNombre;
      TextView txtVistaArticuloNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtVistaArticuloNombre == null) {
        break missingId;
      }

      id = R.id.txtVistaArticuloPrecio;
      TextView txtVistaArticuloPrecio = ViewBindings.findChildViewById(rootView, id);
      if (txtVistaArticuloPrecio == null) {
        break missingId;
      }

      id = R.id.txtVistaArticuloStock;
      TextView txtVistaArticuloStock = ViewBindings.findChildViewById(rootView, id);
      if (txtVistaArticuloStock == null) {
        break missingId;
      }

      id = R.id.txtVistaArticuloUbicacion;
      TextView txtVistaArticuloUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (txtVistaArticuloUbicacion == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The root is cast to LinearLayout here, so
      // a root of another type fails with a ClassCastException after the lookups, not with the
      // missing-view error.
      return new ActivityPedidosVistaArticuloBinding((LinearLayout) rootView,
          btnVistaArticuloAgregar, btnVistaArticuloCancelar, btnVistaArticuloImporteTotal,
          contenedorVistaArticuloCantidad, imgVistaArticulo, txtVistaArticuloCantidad,
          txtVistaArticuloCodigo, txtVistaArticuloNombre, txtVistaArticuloPrecio,
          txtVistaArticuloStock, txtVistaArticuloUbicacion);
    }
    // The stored id is converted to its package:type/entry resource name, for example one ending
    // in id/txtVistaArticuloStock, to build the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
