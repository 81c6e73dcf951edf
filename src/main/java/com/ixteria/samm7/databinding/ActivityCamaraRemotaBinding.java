/*
 * Binds the activity_camara_remota layout, whose LinearLayout root holds three buttons, a CameraX
 * PreviewView and two text views, to typed final fields. inflate creates the tree and passes its
 * root to bind. bind resolves the six IDs in order and builds the binding only when every one is
 * found; otherwise it throws naming the first ID that is absent.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityCamaraRemotaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFrontal;

  @NonNull
  public final Button btnServidor;

  @NonNull
  public final Button btnTrasera;

  /**
   * PreviewView comes from androidx.camera.view, so the layout uses that library's widget; a view
   * with this ID of another type fails the cast in bind.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView txtDireccion;

  @NonNull
  public final TextView txtEstado;

  /**
   * Private, so every instance comes from bind with all six references present.
   */
  private ActivityCamaraRemotaBinding(@NonNull LinearLayout rootView, @NonNull Button btnFrontal,
      @NonNull Button btnServidor, @NonNull Button btnTrasera, @NonNull PreviewView previewView,
      @NonNull TextView txtDireccion, @NonNull TextView txtEstado) {
    this.rootView = rootView;
    this.btnFrontal = btnFrontal;
    this.btnServidor = btnServidor;
    this.btnTrasera = btnTrasera;
    this.previewView = previewView;
    this.txtDireccion = txtDireccion;
    this.txtEstado = txtEstado;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamaraRemotaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root stands alone until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamaraRemotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to give the root layout params. False makes the inflater return the
    // layout root that bind needs, and a true attachToParent then requires a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_camara_remota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamaraRemotaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup means a break leaves it on the first missing view; the lookups
    // after it never run.
    missingId: {
      id = R.id.btnFrontal;
      Button btnFrontal = ViewBindings.findChildViewById(rootView, id);
      if (btnFrontal == null) {
        break missingId;
      }

      id = R.id.btnServidor;
      Button btnServidor = ViewBindings.findChildViewById(rootView, id);
      if (btnServidor == null) {
        break missingId;
      }

      id = R.id.btnTrasera;
      Button btnTrasera = ViewBindings.findChildViewById(rootView, id);
      if (btnTrasera == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.txtDireccion;
      TextView txtDireccion = ViewBindings.findChildViewById(rootView, id);
      if (txtDireccion == null) {
        break missingId;
      }

      id = R.id.txtEstado;
      TextView txtEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtEstado == null) {
        break missingId;
      }

      // Reached only if all six lookups succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new ActivityCamaraRemotaBinding((LinearLayout) rootView, btnFrontal, btnServidor,
          btnTrasera, previewView, txtDireccion, txtEstado);
    }
    // Example: if previewView is missing, the three buttons were found, id holds R.id.previewView,
    // and the message ends with package:id/previewView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
