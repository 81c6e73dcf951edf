/*
 * Binds the item_chat_asistente layout, a LinearLayout with a copy button and two TextViews, into
 * a holder with typed fields. Both inflate overloads route through bind, which finds each child in
 * turn and throws if any is missing, so a returned holder always has all three views.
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

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

public final class ItemChatAsistenteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCopiar;

  @NonNull
  public final TextView txtHora;

  @NonNull
  public final TextView txtMensaje;

  /**
   * Private; instances come only from bind after all three lookups succeed.
   */
  private ItemChatAsistenteBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCopiar, @NonNull TextView txtHora, @NonNull TextView txtMensaje) {
    this.rootView = rootView;
    this.btnCopiar = btnCopiar;
    this.txtHora = txtHora;
    this.txtMensaje = txtMensaje;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatAsistenteBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the row starts without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatAsistenteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the row is attached in the next step if asked, so the
    // method returns the row itself.
    View root = inflater.inflate(R.layout.item_chat_asistente, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatAsistenteBinding bind(@NonNull View rootView) {
    int id;
    // id records each ID before its lookup, so it names the missing view when the block is left
    // early.
    missingId: {
      // Order is btnCopiar, txtHora, txtMensaje; e.g. a layout without txtHora stops there and
      // txtMensaje is never checked.
      id = R.id.btnCopiar;
      MaterialButton btnCopiar = ViewBindings.findChildViewById(rootView, id);
      if (btnCopiar == null) {
        break missingId;
      }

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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemChatAsistenteBinding((LinearLayout) rootView, btnCopiar, txtHora, txtMensaje);
    }
    // The failing ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
