/*
 * Binds the nine child views of the activity_camara_webrtc layout, whose root is a ScrollView, to
 * typed public final fields so callers reach them without repeated lookups. An instance comes from
 * inflate, which inflates the layout and hands its root to bind, or from bind called directly on
 * an already inflated view. bind looks up each view by id and constructs the object only once
 * every one is found. If a view is missing, bind throws with that view's resource name, so any
 * field of a live instance can be read without a null check.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

import org.webrtc.SurfaceViewRenderer;

public final class ActivityCamaraWebrtcBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; typed ScrollView because bind casts the root view to
   * that class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConectarRtc;

  @NonNull
  public final Button btnFrontalRtc;

  @NonNull
  public final Button btnTraseraRtc;

  @NonNull
  public final EditText edtDispositivoRtc;

  @NonNull
  public final EditText edtServidorRtc;

  @NonNull
  public final EditText edtTokenRtc;

  /**
   * A WebRTC SurfaceViewRenderer; like every field here it is non-null, because bind gives up
   * before construction if the view is absent.
   */
  @NonNull
  public final SurfaceViewRenderer localRenderer;

  @NonNull
  public final TextView txtEstadoRtc;

  @NonNull
  public final TextView txtSesionRtc;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private ActivityCamaraWebrtcBinding(@NonNull ScrollView rootView, @NonNull Button btnConectarRtc,
      @NonNull Button btnFrontalRtc, @NonNull Button btnTraseraRtc,
      @NonNull EditText edtDispositivoRtc, @NonNull EditText edtServidorRtc,
      @NonNull EditText edtTokenRtc, @NonNull SurfaceViewRenderer localRenderer,
      @NonNull TextView txtEstadoRtc, @NonNull TextView txtSesionRtc) {
    this.rootView = rootView;
    this.btnConectarRtc = btnConectarRtc;
    this.btnFrontalRtc = btnFrontalRtc;
    this.btnTraseraRtc = btnTraseraRtc;
    this.edtDispositivoRtc = edtDispositivoRtc;
    this.edtServidorRtc = edtServidorRtc;
    this.edtTokenRtc = edtTokenRtc;
    this.localRenderer = localRenderer;
    this.txtEstadoRtc = txtEstadoRtc;
    this.txtSesionRtc = txtSesionRtc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamaraWebrtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, since addView is called on it. The
   * inflater gets false so it returns the inflated root rather than parent, while a given parent
   * still supplies layout parameters.
   */
  @NonNull
  public static ActivityCamaraWebrtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camara_webrtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamaraWebrtcBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order, so when several views are missing only the first one in this
    // order is reported.
    missingId: {
      id = R.id.btnConectarRtc;
      Button btnConectarRtc = ViewBindings.findChildViewById(rootView, id);
      if (btnConectarRtc == null) {
        break missingId;
      }

      id = R.id.btnFrontalRtc;
      Button btnFrontalRtc = ViewBindings.findChildViewById(rootView, id);
      if (btnFrontalRtc == null) {
        break missingId;
      }

      id = R.id.btnTraseraRtc;
      Button btnTraseraRtc = ViewBindings.findChildViewById(rootView, id);
      if (btnTraseraRtc == null) {
        break missingId;
      }

      id = R.id.edtDispositivoRtc;
      EditText edtDispositivoRtc = ViewBindings.findChildViewById(rootView, id);
      if (edtDispositivoRtc == null) {
        break missingId;
      }

      id = R.id.edtServidorRtc;
      EditText edtServidorRtc = ViewBindings.findChildViewById(rootView, id);
      if (edtServidorRtc == null) {
        break missingId;
      }

      id = R.id.edtTokenRtc;
      EditText edtTokenRtc = ViewBindings.findChildViewById(rootView, id);
      if (edtTokenRtc == null) {
        break missingId;
      }

      id = R.id.localRenderer;
      SurfaceViewRenderer localRenderer = ViewBindings.findChildViewById(rootView, id);
      if (localRenderer == null) {
        break missingId;
      }

      id = R.id.txtEstadoRtc;
      TextView txtEstadoRtc = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoRtc == null) {
        break missingId;
      }

      id = R.id.txtSesionRtc;
      TextView txtSesionRtc = ViewBindings.findChildViewById(rootView, id);
      if (txtSesionRtc == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned views; the cast throws ClassCastException if
      // the layout's root is not a ScrollView.
      return new ActivityCamaraWebrtcBinding((ScrollView) rootView, btnConectarRtc, btnFrontalRtc,
          btnTraseraRtc, edtDispositivoRtc, edtServidorRtc, edtTokenRtc, localRenderer, txtEstadoRtc,
          txtSesionRtc);
    }
    // getResourceName turns the stored integer id into its full "package:id/name" string; it
    // throws Resources.NotFoundException for an id these resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
