/*
 * Binds a ConstraintLayout-rooted layout to three typed fields: an image, a label, and a progress
 * bar. inflate creates the tree and delegates to bind, which resolves the three ids in order and
 * throws a NullPointerException naming the first missing one.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivitySincronizarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView lblTituloSincronizacion;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so bind is the only way to create an instance, and each field is non-null once it
   * exists.
   */
  private ActivitySincronizarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull TextView lblTituloSincronizacion,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.lblTituloSincronizacion = lblTituloSincronizacion;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySincronizarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySincronizarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; addView below attaches it
    // when asked and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_sincronizar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout; the cast below fails only after all three lookups have
   * succeeded.
   */
  @NonNull
  public static ActivitySincronizarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out with id naming the view that was missing. For example, if the
    // label and the progress bar are both absent, the label's id is reported because it is checked
    // first.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.lbl_titulo_sincronizacion;
      TextView lblTituloSincronizacion = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloSincronizacion == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivitySincronizarBinding((ConstraintLayout) rootView, imageView2,
          lblTituloSincronizacion, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
