/*
 * Gives typed access to the five required views of the activity_gastos layout under a
 * ConstraintLayout root. The inflate methods build the tree and pass its root to bind. bind finds
 * each view by id and returns an instance only when all of them exist; otherwise it throws with
 * the first missing id's name.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityGastosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarGastos;

  @NonNull
  public final Button btnRegistrarNuevoGasto;

  @NonNull
  public final Button btnVisualizarGastos;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView102;

  private ActivityGastosBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarGastos, @NonNull Button btnRegistrarNuevoGasto,
      @NonNull Button btnVisualizarGastos, @NonNull ImageView imageView2,
      @NonNull TextView textView102) {
    this.rootView = rootView;
    this.btnCerrarGastos = btnCerrarGastos;
    this.btnRegistrarNuevoGasto = btnRegistrarNuevoGasto;
    this.btnVisualizarGastos = btnVisualizarGastos;
    this.imageView2 = imageView2;
    this.textView102 = textView102;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGastosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGastosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, not the parent; a given
    // parent only supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_gastos, parent, false);
    // A true value with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGastosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and stop at the first view not found; id then holds that view's
    // id for the message below.
    missingId: {
      id = R.id.btnCerrarGastos;
      Button btnCerrarGastos = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarGastos == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarNuevoGasto;
      Button btnRegistrarNuevoGasto = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarNuevoGasto == null) {
        break missingId;
      }

      id = R.id.btnVisualizarGastos;
      Button btnVisualizarGastos = ViewBindings.findChildViewById(rootView, id);
      if (btnVisualizarGastos == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.textView102;
      TextView textView102 = ViewBindings.findChildViewById(rootView, id);
      if (textView102 == null) {
        break missingId;
      }

      // The root is cast only after all five views are found, so a wrong root type raises
      // ClassCastException only when no view is missing.
      return new ActivityGastosBinding((ConstraintLayout) rootView, btnCerrarGastos,
          btnRegistrarNuevoGasto, btnVisualizarGastos, imageView2, textView102);
    }
    // The numeric id becomes its full resource name, so the exception names the missing view, for
    // example textView102.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
