/*
 * Gives callers typed access to the activity_visor_pdf layout: a button, an image view and the
 * ConstraintLayout root. The inflate overloads build the tree and delegate to bind, and bind can
 * also attach to an existing tree. bind requires both child views and throws, naming the first
 * absent ID, when either is missing.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityVisorPdfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ImageView imageView15;

  /**
   * The same object as the root view. bind assigns the cast root to it, so main and getRoot return
   * one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout main;

  private ActivityVisorPdfBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ImageView imageView15, @NonNull ConstraintLayout main) {
    this.rootView = rootView;
    this.button = button;
    this.imageView15 = imageView15;
    this.main = main;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisorPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisorPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is refused here so the layout's root is returned. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_visor_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisorPdfBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID last searched, so the message after this block names the first of the
    // two views found missing.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.imageView15;
      ImageView imageView15 = ViewBindings.findChildViewById(rootView, id);
      if (imageView15 == null) {
        break missingId;
      }

      // The root carries the main ID itself, so it is taken by cast; lookups only search below the
      // root.
      ConstraintLayout main = (ConstraintLayout) rootView;

      return new ActivityVisorPdfBinding((ConstraintLayout) rootView, button, imageView15, main);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
