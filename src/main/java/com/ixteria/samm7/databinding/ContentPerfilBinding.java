/*
 * Holds the root of the content_perfil layout and nothing else, since no child view is bound by
 * id. inflate builds the tree, and bind only rejects null and casts the root to ConstraintLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixteria.samm7.R;

public final class ContentPerfilBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentPerfilBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached so bind sees the root itself; when attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.content_perfil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPerfilBinding bind(@NonNull View rootView) {
    // The only check bind makes; a root that is not a ConstraintLayout instead throws
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentPerfilBinding((ConstraintLayout) rootView);
  }
}
