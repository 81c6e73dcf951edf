/*
 * Binds a LinearLayout-rooted form layout to typed fields for three MaterialButtons and one
 * TextInputEditText. The inflate overloads build the tree and call bind. bind finds the four views
 * in order and throws for the first one missing. A returned instance always holds all four views.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

public final class ActivityPresupuestoOrdenTrabajoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public final fields are assigned once by the private constructor and are non-null because bind
   * checks each before construction.
   */
  @NonNull
  public final MaterialButton btnAceptar;

  @NonNull
  public final MaterialButton btnCancelar;

  @NonNull
  public final MaterialButton btnGenerarPdf;

  @NonNull
  public final TextInputEditText txtPresupuesto;

  /**
   * Private, so bind is the only factory and every instance has passed its four lookups.
   */
  private ActivityPresupuestoOrdenTrabajoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAceptar, @NonNull MaterialButton btnCancelar,
      @NonNull MaterialButton btnGenerarPdf, @NonNull TextInputEditText txtPresupuesto) {
    this.rootView = rootView;
    this.btnAceptar = btnAceptar;
    this.btnCancelar = btnCancelar;
    this.btnGenerarPdf = btnGenerarPdf;
    this.txtPresupuesto = txtPresupuesto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPresupuestoOrdenTrabajoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPresupuestoOrdenTrabajoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to addView, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_presupuesto_orden_trabajo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPresupuestoOrdenTrabajoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Setting id before each lookup lets the throw below name the view that was not found.
      id = R.id.btnAceptar;
      MaterialButton btnAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptar == null) {
        break missingId;
      }

      id = R.id.btnCancelar;
      MaterialButton btnCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelar == null) {
        break missingId;
      }

      id = R.id.btnGenerarPdf;
      MaterialButton btnGenerarPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerarPdf == null) {
        break missingId;
      }

      id = R.id.txtPresupuesto;
      // The result is cast to TextInputEditText on assignment, so a different view type under this
      // id throws ClassCastException.
      TextInputEditText txtPresupuesto = ViewBindings.findChildViewById(rootView, id);
      if (txtPresupuesto == null) {
        break missingId;
      }

      // The root cast requires the layout's root element to be a LinearLayout.
      return new ActivityPresupuestoOrdenTrabajoBinding((LinearLayout) rootView, btnAceptar,
          btnCancelar, btnGenerarPdf, txtPresupuesto);
    }
    // For example, if btnGenerarPdf is absent, the first two lookups pass and the message ends
    // with the full resource name of R.id.btnGenerarPdf.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
