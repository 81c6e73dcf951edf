/*
 * Gives typed access to the item_spool_selector row: an icon ImageView and three text views inside
 * a LinearLayout root. Code inflates the row through one of the inflate overloads, or calls bind
 * on an existing root, and then fills the fields. bind confirms that all four children exist
 * before constructing the object, so no field is ever null.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemSpoolSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only image child; bind treats it as required, the same as the three text views.
   */
  @NonNull
  public final ImageView imgIconoSpoolSelector;

  @NonNull
  public final TextView txtNombreSpoolSelector;

  @NonNull
  public final TextView txtSucursalSpoolSelector;

  @NonNull
  public final TextView txtUsuarioSpoolSelector;

  private ItemSpoolSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgIconoSpoolSelector, @NonNull TextView txtNombreSpoolSelector,
      @NonNull TextView txtSucursalSpoolSelector, @NonNull TextView txtUsuarioSpoolSelector) {
    this.rootView = rootView;
    this.imgIconoSpoolSelector = imgIconoSpoolSelector;
    this.txtNombreSpoolSelector = txtNombreSpoolSelector;
    this.txtSucursalSpoolSelector = txtSucursalSpoolSelector;
    this.txtUsuarioSpoolSelector = txtUsuarioSpoolSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpoolSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller must add the row to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpoolSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; the addView call below does, so parent may be null
    // only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_spool_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpoolSelectorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Stops at the first id whose view is absent. For example, if imgIconoSpoolSelector is
    // missing, none of the three text views is searched, and id names the image.
    missingId: {
      id = R.id.imgIconoSpoolSelector;
      ImageView imgIconoSpoolSelector = ViewBindings.findChildViewById(rootView, id);
      if (imgIconoSpoolSelector == null) {
        break missingId;
      }

      id = R.id.txtNombreSpoolSelector;
      TextView txtNombreSpoolSelector = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreSpoolSelector == null) {
        break missingId;
      }

      id = R.id.txtSucursalSpoolSelector;
      TextView txtSucursalSpoolSelector = ViewBindings.findChildViewById(rootView, id);
      if (txtSucursalSpoolSelector == null) {
        break missingId;
      }

      id = R.id.txtUsuarioSpoolSelector;
      TextView txtUsuarioSpoolSelector = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioSpoolSelector == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemSpoolSelectorBinding((LinearLayout) rootView, imgIconoSpoolSelector,
          txtNombreSpoolSelector, txtSucursalSpoolSelector, txtUsuarioSpoolSelector);
    }
    // Maps the stored id to its resource name so the failure message identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
