/*
 * Binds the dialog_trabajo_detalle layout to a LinearLayout root and four TextInputEditText
 * fields. Callers obtain an instance through inflate or bind. bind resolves each field by id and
 * throws a NullPointerException naming the first one missing, so a returned binding never has an
 * absent field.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

public final class DialogTrabajoDetalleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText edtDescripcion;

  @NonNull
  public final TextInputEditText edtGarantia;

  @NonNull
  public final TextInputEditText edtPrecio;

  @NonNull
  public final TextInputEditText edtTrabajo;

  /**
   * Only bind constructs this, after all four lookups succeed.
   */
  private DialogTrabajoDetalleBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText edtDescripcion, @NonNull TextInputEditText edtGarantia,
      @NonNull TextInputEditText edtPrecio, @NonNull TextInputEditText edtTrabajo) {
    this.rootView = rootView;
    this.edtDescripcion = edtDescripcion;
    this.edtGarantia = edtGarantia;
    this.edtPrecio = edtPrecio;
    this.edtTrabajo = edtTrabajo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTrabajoDetalleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrabajoDetalleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the root rather than the parent. An attachToParent of
    // true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_trabajo_detalle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrabajoDetalleBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first one not found.
    int id;
    // Checked in the order descripcion, garantia, precio, trabajo, which decides which id is
    // reported when several are absent.
    missingId: {
      id = R.id.edtDescripcion;
      TextInputEditText edtDescripcion = ViewBindings.findChildViewById(rootView, id);
      if (edtDescripcion == null) {
        break missingId;
      }

      id = R.id.edtGarantia;
      TextInputEditText edtGarantia = ViewBindings.findChildViewById(rootView, id);
      if (edtGarantia == null) {
        break missingId;
      }

      id = R.id.edtPrecio;
      TextInputEditText edtPrecio = ViewBindings.findChildViewById(rootView, id);
      if (edtPrecio == null) {
        break missingId;
      }

      id = R.id.edtTrabajo;
      TextInputEditText edtTrabajo = ViewBindings.findChildViewById(rootView, id);
      if (edtTrabajo == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout, else it throws ClassCastException.
      return new DialogTrabajoDetalleBinding((LinearLayout) rootView, edtDescripcion, edtGarantia,
          edtPrecio, edtTrabajo);
    }
    // getResourceName gives the id's full name, for example the edtPrecio entry when only that
    // field is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
