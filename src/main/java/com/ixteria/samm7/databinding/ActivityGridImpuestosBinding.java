/*
 * Binds the activity_grid_impuestos layout, whose only required child is a single ListView,
 * exposed as ListaT700GridImpuestos alongside the ConstraintLayout root. Both inflate overloads
 * end in bind, which looks that list up, casts the root, and otherwise throws a
 * NullPointerException naming the missing ID.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityGridImpuestosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ListaT700GridImpuestos;

  private ActivityGridImpuestosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaT700GridImpuestos) {
    this.rootView = rootView;
    this.ListaT700GridImpuestos = ListaT700GridImpuestos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridImpuestosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridImpuestosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches: parent only supplies layout parameters. Attaching is left to the
    // explicit addView when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_grid_impuestos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridImpuestosBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ListaT700GridImpuestos;
      ListView ListaT700GridImpuestos = ViewBindings.findChildViewById(rootView, id);
      if (ListaT700GridImpuestos == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout, even
      // though the list was found.
      return new ActivityGridImpuestosBinding((ConstraintLayout) rootView,
          ListaT700GridImpuestos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
