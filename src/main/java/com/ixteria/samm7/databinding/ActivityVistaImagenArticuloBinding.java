/*
 * Gives callers typed references to the activity_vista_imagen_articulo layout: a zoomable photo
 * view, a quantity input, a button and five text labels under a LinearLayout root. Either inflate
 * overload creates the view tree and passes it to bind, and bind can also be called directly on an
 * existing tree. bind finds each required child by ID in field order, throws naming the first
 * absent one, and otherwise builds the instance through the private constructor. The instance
 * stores only these final references, and getRoot returns the root.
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

public final class ActivityVistaImagenArticuloBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and assigned once. bind fails before construction when a view is
   * missing, so none is null.
   */
  @NonNull
  public final Button btnVistaArticuloAgregar;

  /**
   * PhotoView comes from the chrisbanes PhotoView library, an ImageView subclass with pinch-zoom.
   * The layout must use that class under this ID or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final PhotoView imgVistaArticulo;

  /**
   * The only editable field in this layout; the other text views are plain TextView.
   */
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
   * Private, so bind is the only creator. Arguments arrive already checked, and no checks happen
   * here.
   */
  private ActivityVistaImagenArticuloBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnVistaArticuloAgregar, @NonNull PhotoView imgVistaArticulo,
      @NonNull EditText txtVistaArticuloCantidad, @NonNull TextView txtVistaArticuloCodigo,
      @NonNull TextView txtVistaArticuloNombre, @NonNull TextView txtVistaArticuloPrecio,
      @NonNull TextView txtVistaArticuloStock, @NonNull TextView txtVistaArticuloUbicacion) {
    this.rootView = rootView;
    this.btnVistaArticuloAgregar = btnVistaArticuloAgregar;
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

  /**
   * No parent is given, so the root is built without container layout parameters and left
   * unattached.
   */
  @NonNull
  public static ActivityVistaImagenArticuloBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false so LayoutInflater returns the layout's root for bind. The
   * parent is used only to resolve layout_ attributes and, if requested, for the addView below.
   */
  @NonNull
  public static ActivityVistaImagenArticuloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vista_imagen_articulo, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's top view and a LinearLayout, or the cast before construction
   * throws.
   */
  @NonNull
  public static ActivityVistaImagenArticuloBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each search, so a null result that leaves the block leaves id holding
    // the missing view's ID. Later views are not looked up: if txtVistaArticuloPrecio and
    // txtVistaArticuloUbicacion are both absent, only the price field is reported.
    missingId: {
      id = R.id.btnVistaArticuloAgregar;
      Button btnVistaArticuloAgregar = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaArticuloAgregar == null) {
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

      // Reached only when all eight lookups succeeded.
      return new ActivityVistaImagenArticuloBinding((LinearLayout) rootView,
          btnVistaArticuloAgregar, imgVistaArticulo, txtVistaArticuloCantidad,
          txtVistaArticuloCodigo, txtVistaArticuloNombre, txtVistaArticuloPrecio,
          txtVistaArticuloStock, txtVistaArticuloUbicacion);
    }
    // Turns the numeric ID into its package:type/entry name so the message points at the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding fails here instead of returning an object with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
