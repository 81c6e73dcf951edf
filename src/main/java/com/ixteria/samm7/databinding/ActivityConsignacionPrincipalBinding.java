/*
 * Gives typed access to the activity_consignacion_principal layout: a ConstraintLayout root with
 * three buttons and one text view. inflate builds the view tree and hands it to bind, which
 * resolves each id and throws, naming the first missing view, if any lookup fails.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityConsignacionPrincipalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarCobranzas2;

  @NonNull
  public final Button btnProcAperturaCAJACobranzas2;

  @NonNull
  public final Button btnProcCobranzas2;

  @NonNull
  public final TextView txtPerfilEmailUsuario;

  private ActivityConsignacionPrincipalBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarCobranzas2, @NonNull Button btnProcAperturaCAJACobranzas2,
      @NonNull Button btnProcCobranzas2, @NonNull TextView txtPerfilEmailUsuario) {
    this.rootView = rootView;
    this.btnCerrarCobranzas2 = btnCerrarCobranzas2;
    this.btnProcAperturaCAJACobranzas2 = btnProcAperturaCAJACobranzas2;
    this.btnProcCobranzas2 = btnProcCobranzas2;
    this.txtPerfilEmailUsuario = txtPerfilEmailUsuario;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsignacionPrincipalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the root's layout params come
    // only from the layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsignacionPrincipalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflating rather than by the inflater, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_consignacion_principal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsignacionPrincipalBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw at the end, skipping construction.
    missingId: {
      id = R.id.btnCerrarCobranzas2;
      Button btnCerrarCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcAperturaCAJACobranzas2;
      Button btnProcAperturaCAJACobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcAperturaCAJACobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcCobranzas2;
      Button btnProcCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzas2 == null) {
        break missingId;
      }

      // The id uses snake_case, txt_perfil_email_usuario, while the field is camelCase; search the
      // layout by the id form.
      id = R.id.txt_perfil_email_usuario;
      TextView txtPerfilEmailUsuario = ViewBindings.findChildViewById(rootView, id);
      if (txtPerfilEmailUsuario == null) {
        break missingId;
      }

      // The root is cast, not looked up, so passing a view other than a ConstraintLayout throws
      // ClassCastException after all four lookups succeed.
      return new ActivityConsignacionPrincipalBinding((ConstraintLayout) rootView,
          btnCerrarCobranzas2, btnProcAperturaCAJACobranzas2, btnProcCobranzas2,
          txtPerfilEmailUsuario);
    }
    // id still holds the failed lookup's id, turned into a full name such as
    // com.ixteria.samm7:id/btnProcCobranzas2 for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
