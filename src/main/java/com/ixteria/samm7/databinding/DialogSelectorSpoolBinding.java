/*
 * Binds the dialog_selector_spool layout to its LinearLayout root and one ListView. inflate
 * creates the tree, and bind looks up the list by id, throwing a NullPointerException that names
 * it if absent.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class DialogSelectorSpoolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listaSpoolDialog;

  /**
   * Private, so the list field is set only after bind has found it.
   */
  private DialogSelectorSpoolBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listaSpoolDialog) {
    this.rootView = rootView;
    this.listaSpoolDialog = listaSpoolDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectorSpoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectorSpoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so bind gets the inflated root; with attachToParent true, the parent must
    // be non-null.
    View root = inflater.inflate(R.layout.dialog_selector_spool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectorSpoolBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the first one not found.
    int id;
    // With a single lookup, the labeled block either returns at once or falls through to the
    // exception with id still R.id.listaSpoolDialog.
    missingId: {
      id = R.id.listaSpoolDialog;
      ListView listaSpoolDialog = ViewBindings.findChildViewById(rootView, id);
      if (listaSpoolDialog == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DialogSelectorSpoolBinding((LinearLayout) rootView, listaSpoolDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
