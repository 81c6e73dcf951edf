/*
 * Wraps a layout row for an expense reason and exposes its three text views as final fields.
 * inflate inflates the layout and passes the root to bind, which can also be used directly on an
 * existing view. bind finds the children by ID in order and throws a NullPointerException naming
 * the first one absent. A returned binding therefore always holds all three views.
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

public final class LayoutmotivosgastosBinding implements ViewBinding {
  /**
   * The inflated root given back by getRoot; the three text fields are its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblGridMotivoGastos;

  @NonNull
  public final TextView lblGridMotivoGastosNombre;

  @NonNull
  public final TextView textView109;

  /**
   * Private so that only bind creates instances, once each view is known to be non-null.
   */
  private LayoutmotivosgastosBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblGridMotivoGastos, @NonNull TextView lblGridMotivoGastosNombre,
      @NonNull TextView textView109) {
    this.rootView = rootView;
    this.lblGridMotivoGastos = lblGridMotivoGastos;
    this.lblGridMotivoGastosNombre = lblGridMotivoGastosNombre;
    this.textView109 = textView109;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutmotivosgastosBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached, so its parent-dependent layout attributes wait until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutmotivosgastosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand when attachToParent is true, so bind always receives the layout
    // root. That case requires a non-null parent.
    View root = inflater.inflate(R.layout.layoutmotivosgastos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutmotivosgastosBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // Each ID is written to id before its lookup, so a break leaves id on the first view that is
    // missing.
    missingId: {
      id = R.id.lbl_grid_motivo_gastos;
      TextView lblGridMotivoGastos = ViewBindings.findChildViewById(rootView, id);
      if (lblGridMotivoGastos == null) {
        break missingId;
      }

      id = R.id.lbl_grid_motivo_gastos_nombre;
      TextView lblGridMotivoGastosNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblGridMotivoGastosNombre == null) {
        break missingId;
      }

      // This ID has no descriptive name in the layout; the field uses the same name.
      id = R.id.textView109;
      TextView textView109 = ViewBindings.findChildViewById(rootView, id);
      if (textView109 == null) {
        break missingId;
      }

      // Succeeds only if the layout's root is a ConstraintLayout.
      return new LayoutmotivosgastosBinding((ConstraintLayout) rootView, lblGridMotivoGastos,
          lblGridMotivoGastosNombre, textView109);
    }
    // For example, with textView109 absent the message ends with ":id/textView109".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
