/*
 * Gives typed access to the two views of the activity_abrir_imagen_t7001 layout, an ImageView and
 * a TextView under a ConstraintLayout root. inflate builds the layout and passes its root to bind.
 * bind looks up both ids in turn and either constructs the binding or throws a
 * NullPointerException naming the first missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityAbrirImagenT7001Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView VISORImagenesT7001;

  @NonNull
  public final TextView textView47;

  private ActivityAbrirImagenT7001Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView VISORImagenesT7001, @NonNull TextView textView47) {
    this.rootView = rootView;
    this.VISORImagenesT7001 = VISORImagenesT7001;
    this.textView47 = textView47;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAbrirImagenT7001Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAbrirImagenT7001Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root, not parent, is returned; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_abrir_imagen_t7001, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAbrirImagenT7001Binding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.VISOR_Imagenes_T7001;
      ImageView VISORImagenesT7001 = ViewBindings.findChildViewById(rootView, id);
      if (VISORImagenesT7001 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new ActivityAbrirImagenT7001Binding((ConstraintLayout) rootView, VISORImagenesT7001,
          textView47);
    }
    // Example: if textView47 is absent, id still holds R.id.textView47 from the assignment before
    // its lookup, and that id's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
