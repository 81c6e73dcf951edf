/*
 * Binds the item_servicio_tecnico_producto row, a LinearLayout holding four text views, to typed
 * final fields. Code obtains an instance through inflate, which ends in bind, or by calling bind
 * on a row it already has. bind requires all four text views and fails with a NullPointerException
 * naming the first one it cannot find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemServicioTecnicoProductoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblItemProductoCodigo;

  @NonNull
  public final TextView lblItemProductoInfo;

  @NonNull
  public final TextView lblItemProductoNombre;

  @NonNull
  public final TextView lblItemProductoPrecio;

  private ItemServicioTecnicoProductoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lblItemProductoCodigo, @NonNull TextView lblItemProductoInfo,
      @NonNull TextView lblItemProductoNombre, @NonNull TextView lblItemProductoPrecio) {
    this.rootView = rootView;
    this.lblItemProductoCodigo = lblItemProductoCodigo;
    this.lblItemProductoInfo = lblItemProductoInfo;
    this.lblItemProductoNombre = lblItemProductoNombre;
    this.lblItemProductoPrecio = lblItemProductoPrecio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServicioTecnicoProductoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the row is left detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServicioTecnicoProductoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached only by the explicit addView call below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_servicio_tecnico_producto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServicioTecnicoProductoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Ids are tried in declaration order, and id always holds the last one attempted. If
    // lblItemProductoNombre is missing, the lookup of lblItemProductoPrecio never happens.
    missingId: {
      id = R.id.lblItemProductoCodigo;
      TextView lblItemProductoCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblItemProductoCodigo == null) {
        break missingId;
      }

      id = R.id.lblItemProductoInfo;
      TextView lblItemProductoInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblItemProductoInfo == null) {
        break missingId;
      }

      id = R.id.lblItemProductoNombre;
      TextView lblItemProductoNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblItemProductoNombre == null) {
        break missingId;
      }

      id = R.id.lblItemProductoPrecio;
      TextView lblItemProductoPrecio = ViewBindings.findChildViewById(rootView, id);
      if (lblItemProductoPrecio == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is some view type other than LinearLayout.
      return new ItemServicioTecnicoProductoBinding((LinearLayout) rootView,
          lblItemProductoCodigo, lblItemProductoInfo, lblItemProductoNombre,
          lblItemProductoPrecio);
    }
    // The resource name of the missing id becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
