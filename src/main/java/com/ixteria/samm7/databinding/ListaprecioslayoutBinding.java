/*
 * Binds the two text views of the listaprecioslayout layout, LISTACodigo and LISTANombre, under a
 * ConstraintLayout root. The inflate methods build that layout and defer to bind. Bind checks both
 * ids and throws an exception naming the first missing one; otherwise it returns an instance whose
 * fields are both non-null.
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

public final class ListaprecioslayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LISTACodigo;

  @NonNull
  public final TextView LISTANombre;

  private ListaprecioslayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LISTACodigo, @NonNull TextView LISTANombre) {
    this.rootView = rootView;
    this.LISTACodigo = LISTACodigo;
    this.LISTANombre = LISTANombre;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListaprecioslayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListaprecioslayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it only borrows parent for layout params. Attaching is done
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.listaprecioslayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListaprecioslayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // LISTA_codigo is checked first, so if both views are absent the error names LISTA_codigo
      // alone.
      id = R.id.LISTA_codigo;
      TextView LISTACodigo = ViewBindings.findChildViewById(rootView, id);
      if (LISTACodigo == null) {
        break missingId;
      }

      id = R.id.LISTA_nombre;
      TextView LISTANombre = ViewBindings.findChildViewById(rootView, id);
      if (LISTANombre == null) {
        break missingId;
      }

      return new ListaprecioslayoutBinding((ConstraintLayout) rootView, LISTACodigo, LISTANombre);
    }
    // Id still holds the id of the lookup that failed, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
