/*
 * Binds the nav_header_perfil layout, whose root must be a LinearLayout, to typed references for
 * its image view and two text views. Either inflate overload builds the view tree and passes it to
 * bind. bind looks up each child by id and fails at once, naming the first absent id. getRoot
 * returns the same inflated root that bind received.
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

public final class NavHeaderPerfilBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView txtPerfilEmailUsuario;

  @NonNull
  public final TextView txtPerfilNombreUsuario;

  private NavHeaderPerfilBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView txtPerfilEmailUsuario, @NonNull TextView txtPerfilNombreUsuario) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.txtPerfilEmailUsuario = txtPerfilEmailUsuario;
    this.txtPerfilNombreUsuario = txtPerfilNombreUsuario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's own root rather than
    // the parent, which bind relies on. Attaching is then done by hand, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.nav_header_perfil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderPerfilBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so breaking out leaves the id of the first absent
    // view, checked in field order, for the message below.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.txt_perfil_email_usuario;
      TextView txtPerfilEmailUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtPerfilEmailUsuario == null) {
        break missingId;
      }

      id = R.id.txt_perfil_nombre_usuario;
      TextView txtPerfilNombreUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtPerfilNombreUsuario == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when all three
      // children were found.
      return new NavHeaderPerfilBinding((LinearLayout) rootView, imageView, txtPerfilEmailUsuario,
          txtPerfilNombreUsuario);
    }
    // getResourceName turns the numeric id into its full package:type/name form, so the message
    // points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
