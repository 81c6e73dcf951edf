/*
 * Gives typed access to the item_servicio_tecnico_articulo row: a LinearLayout root containing one
 * CheckBox and four text views. Callers inflate the row, or pass an existing root to bind, and
 * then read or write the public fields directly. bind checks for all five children before building
 * the object, so a returned binding never holds a null view. Each binding belongs to a single
 * inflated row and has no static state.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemServicioTecnicoArticuloBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only interactive child in this row; the other four fields are text views.
   */
  @NonNull
  public final CheckBox chkItemServicioSeleccion;

  @NonNull
  public final TextView lblItemServicioCodigo;

  @NonNull
  public final TextView lblItemServicioDetalle;

  @NonNull
  public final TextView lblItemServicioEstado;

  @NonNull
  public final TextView lblItemServicioNombre;

  private ItemServicioTecnicoArticuloBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkItemServicioSeleccion, @NonNull TextView lblItemServicioCodigo,
      @NonNull TextView lblItemServicioDetalle, @NonNull TextView lblItemServicioEstado,
      @NonNull TextView lblItemServicioNombre) {
    this.rootView = rootView;
    this.chkItemServicioSeleccion = chkItemServicioSeleccion;
    this.lblItemServicioCodigo = lblItemServicioCodigo;
    this.lblItemServicioDetalle = lblItemServicioDetalle;
    this.lblItemServicioEstado = lblItemServicioEstado;
    this.lblItemServicioNombre = lblItemServicioNombre;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServicioTecnicoArticuloBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row has no parent layout params until it is attached
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServicioTecnicoArticuloBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the explicit addView call, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.item_servicio_tecnico_articulo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServicioTecnicoArticuloBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Searches the five ids in declaration order and leaves the block at the first miss. For
    // example, if lblItemServicioEstado is missing, id holds its value and lblItemServicioNombre
    // is skipped.
    missingId: {
      id = R.id.chkItemServicioSeleccion;
      CheckBox chkItemServicioSeleccion = ViewBindings.findChildViewById(rootView, id);
      if (chkItemServicioSeleccion == null) {
        break missingId;
      }

      id = R.id.lblItemServicioCodigo;
      TextView lblItemServicioCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblItemServicioCodigo == null) {
        break missingId;
      }

      id = R.id.lblItemServicioDetalle;
      TextView lblItemServicioDetalle = ViewBindings.findChildViewById(rootView, id);
      if (lblItemServicioDetalle == null) {
        break missingId;
      }

      id = R.id.lblItemServicioEstado;
      TextView lblItemServicioEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblItemServicioEstado == null) {
        break missingId;
      }

      id = R.id.lblItemServicioNombre;
      TextView lblItemServicioNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblItemServicioNombre == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // have succeeded.
      return new ItemServicioTecnicoArticuloBinding((LinearLayout) rootView,
          chkItemServicioSeleccion, lblItemServicioCodigo, lblItemServicioDetalle,
          lblItemServicioEstado, lblItemServicioNombre);
    }
    // Converts the id of the first missing view into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
