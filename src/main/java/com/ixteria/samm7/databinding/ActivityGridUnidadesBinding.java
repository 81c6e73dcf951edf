/*
 * Binds the activity_grid_unidades layout, whose one required view is a ListView, to a typed field
 * alongside its ConstraintLayout root. inflate builds the tree from that layout and passes the
 * root to bind, which returns the binding when the list is found and otherwise throws a
 * NullPointerException naming its id.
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

public final class ActivityGridUnidadesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ListaT700GridUnidades;

  private ActivityGridUnidadesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ListaT700GridUnidades) {
    this.rootView = rootView;
    this.ListaT700GridUnidades = ListaT700GridUnidades;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridUnidadesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridUnidadesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, is used only for the root's layout params; the root is added to it
    // only if attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_grid_unidades, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridUnidadesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // This block has one lookup, so its break always leads to a message for
    // R.id.ListaT700GridUnidades.
    missingId: {
      id = R.id.ListaT700GridUnidades;
      ListView ListaT700GridUnidades = ViewBindings.findChildViewById(rootView, id);
      if (ListaT700GridUnidades == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the bound tree's top view is not a
      // ConstraintLayout.
      return new ActivityGridUnidadesBinding((ConstraintLayout) rootView, ListaT700GridUnidades);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
