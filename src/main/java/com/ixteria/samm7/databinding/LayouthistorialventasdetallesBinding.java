/*
 * Wraps the layout for one line of a sale's detail and exposes its five text views as final
 * fields. inflate inflates the layout and passes the root to bind; bind can also be called on an
 * existing view. bind finds each child by resource ID in order and stops at the first absent one,
 * throwing a NullPointerException that carries that ID's resource name. A returned binding
 * therefore has all five views set.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class LayouthistorialventasdetallesBinding implements ViewBinding {
  /**
   * The inflated root, handed out by getRoot; every field below is a descendant of it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView historialVentasDetallesARTICULO;

  @NonNull
  public final TextView historialVentasDetallesCANTIDAD;

  @NonNull
  public final TextView historialVentasDetallesNOMBRE;

  @NonNull
  public final TextView historialVentasDetallesPRECIOTOTAL;

  @NonNull
  public final TextView historialVentasDetallesPRECIOUNITARIO;

  /**
   * Only bind calls this, after confirming each view is non-null.
   */
  private LayouthistorialventasdetallesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView historialVentasDetallesARTICULO,
      @NonNull TextView historialVentasDetallesCANTIDAD,
      @NonNull TextView historialVentasDetallesNOMBRE,
      @NonNull TextView historialVentasDetallesPRECIOTOTAL,
      @NonNull TextView historialVentasDetallesPRECIOUNITARIO) {
    this.rootView = rootView;
    this.historialVentasDetallesARTICULO = historialVentasDetallesARTICULO;
    this.historialVentasDetallesCANTIDAD = historialVentasDetallesCANTIDAD;
    this.historialVentasDetallesNOMBRE = historialVentasDetallesNOMBRE;
    this.historialVentasDetallesPRECIOTOTAL = historialVentasDetallesPRECIOTOTAL;
    this.historialVentasDetallesPRECIOUNITARIO = historialVentasDetallesPRECIOUNITARIO;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayouthistorialventasdetallesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no parent-derived layout
    // parameters until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayouthistorialventasdetallesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so bind receives the layout root in both
    // cases; passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.layouthistorialventasdetalles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayouthistorialventasdetallesBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id is reassigned before each search, so a break leaves it holding the first ID not found,
    // which the code after the block reports.
    missingId: {
      id = R.id.historial_ventas_detalles_ARTICULO;
      TextView historialVentasDetallesARTICULO = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasDetallesARTICULO == null) {
        break missingId;
      }

      id = R.id.historial_ventas_detalles_CANTIDAD;
      TextView historialVentasDetallesCANTIDAD = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasDetallesCANTIDAD == null) {
        break missingId;
      }

      id = R.id.historial_ventas_detalles_NOMBRE;
      TextView historialVentasDetallesNOMBRE = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasDetallesNOMBRE == null) {
        break missingId;
      }

      // The resource ID keeps its underscores (PRECIO_TOTAL) while the field name drops them
      // (PRECIOTOTAL); look up by the ID form.
      id = R.id.historial_ventas_detalles_PRECIO_TOTAL;
      TextView historialVentasDetallesPRECIOTOTAL = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasDetallesPRECIOTOTAL == null) {
        break missingId;
      }

      id = R.id.historial_ventas_detalles_PRECIO_UNITARIO;
      TextView historialVentasDetallesPRECIOUNITARIO = ViewBindings.findChildViewById(rootView, id);
      if (historialVentasDetallesPRECIOUNITARIO == null) {
        break missingId;
      }

      // Cast assumes the layout's root is a ConstraintLayout, otherwise a ClassCastException is
      // thrown.
      return new LayouthistorialventasdetallesBinding((ConstraintLayout) rootView,
          historialVentasDetallesARTICULO, historialVentasDetallesCANTIDAD,
          historialVentasDetallesNOMBRE, historialVentasDetallesPRECIOTOTAL,
          historialVentasDetallesPRECIOUNITARIO);
    }
    // For example, if the PRECIO_UNITARIO view is missing, the message ends with
    // ":id/historial_ventas_detalles_PRECIO_UNITARIO".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
