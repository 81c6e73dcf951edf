/*
 * Wraps the item_chat_usuario layout, a LinearLayout with two TextViews, so callers get typed
 * access to both. The inflate overloads hand the tree to bind, which checks both children before
 * building the holder and throws with the missing view's resource name otherwise.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemChatUsuarioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtHora;

  @NonNull
  public final TextView txtMensaje;

  /**
   * Private, so only bind builds instances, after both views are found.
   */
  private ItemChatUsuarioBinding(@NonNull LinearLayout rootView, @NonNull TextView txtHora,
      @NonNull TextView txtMensaje) {
    this.rootView = rootView;
    this.txtHora = txtHora;
    this.txtMensaje = txtMensaje;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatUsuarioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the row without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatUsuarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is a separate step so the row is
    // what comes back.
    View root = inflater.inflate(R.layout.item_chat_usuario, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatUsuarioBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup; if txtHora is absent the block is left at once and id still
    // names txtHora.
    missingId: {
      id = R.id.txtHora;
      TextView txtHora = ViewBindings.findChildViewById(rootView, id);
      if (txtHora == null) {
        break missingId;
      }

      id = R.id.txtMensaje;
      TextView txtMensaje = ViewBindings.findChildViewById(rootView, id);
      if (txtMensaje == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new ItemChatUsuarioBinding((LinearLayout) rootView, txtHora, txtMensaje);
    }
    // The numeric ID becomes its package:type/name string so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
