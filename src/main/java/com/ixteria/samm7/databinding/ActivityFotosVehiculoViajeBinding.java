/*
 * Gives typed, non-null references to the views of the activity_fotos_vehiculo_viaje layout, whose
 * root is a ScrollView. Either inflate overload builds the view tree from that layout and hands it
 * to bind. bind looks up each child by resource id in a fixed order and passes the results to the
 * private constructor. If any lookup fails, bind throws instead of building the object, so any
 * binding that exists has every field set. All fields are final and assigned once, so an instance
 * keeps referring to the one view tree it was made from, and inflating again yields a new instance
 * with new views.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * An instance can only come from bind, reached directly or through inflate, and holds the 22
 * public view fields plus the private root.
 */
public final class ActivityFotosVehiculoViajeBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, stored after the cast to ScrollView; read only through
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Like every public field here, the eight Button fields are found by the matching id in the
   * layout; if the inflated tree has no view with that id, bind throws.
   */
  @NonNull
  public final Button btnAnalizarFotosViaje;

  @NonNull
  public final Button btnCancelarFotosViaje;

  @NonNull
  public final Button btnConfirmarFotosViaje;

  @NonNull
  public final Button btnFotoFrontalViaje;

  @NonNull
  public final Button btnFotoLateralDerechoViaje;

  @NonNull
  public final Button btnFotoLateralIzquierdoViaje;

  @NonNull
  public final Button btnFotoTraseraViaje;

  @NonNull
  public final Button btnVerInformeFotosViaje;

  /**
   * Each declared type must match the view class in the layout. findChildViewById returns the
   * found view as whatever type the caller assigns it to, so a view of another class under that id
   * fails with ClassCastException inside bind.
   */
  @NonNull
  public final ImageView imgFotoFrontalViaje;

  @NonNull
  public final ImageView imgFotoLateralDerechoViaje;

  @NonNull
  public final ImageView imgFotoLateralIzquierdoViaje;

  @NonNull
  public final ImageView imgFotoTraseraViaje;

  @NonNull
  public final TextView lblFotoFrontalViaje;

  @NonNull
  public final TextView lblFotoLateralDerechoViaje;

  @NonNull
  public final TextView lblFotoLateralIzquierdoViaje;

  @NonNull
  public final TextView lblFotoTraseraViaje;

  @NonNull
  public final ProgressBar progressFotosViaje;

  @NonNull
  public final TextView txtEstadoIaFotosViaje;

  @NonNull
  public final TextView txtEtapaFotosViaje;

  @NonNull
  public final TextView txtInstruccionFotosViaje;

  @NonNull
  public final TextView txtTituloFotosViaje;

  @NonNull
  public final TextView txtTransporteFotosViaje;

  /**
   * Only bind calls this, passing views in declaration order. Many parameters share a type, so
   * swapping two Button or TextView arguments would still compile but leave each field pointing at
   * the wrong view.
   */
  private ActivityFotosVehiculoViajeBinding(@NonNull ScrollView rootView,
      @NonNull Button btnAnalizarFotosViaje, @NonNull Button btnCancelarFotosViaje,
      @NonNull Button btnConfirmarFotosViaje, @NonNull Button btnFotoFrontalViaje,
      @NonNull Button btnFotoLateralDerechoViaje, @NonNull Button btnFotoLateralIzquierdoViaje,
      @NonNull Button btnFotoTraseraViaje, @NonNull Button btnVerInformeFotosViaje,
      @NonNull ImageView imgFotoFrontalViaje, @NonNull ImageView imgFotoLateralDerechoViaje,
      @NonNull ImageView imgFotoLateralIzquierdoViaje, @NonNull ImageView imgFotoTraseraViaje,
      @NonNull TextView lblFotoFrontalViaje, @NonNull TextView lblFotoLateralDerechoViaje,
      @NonNull TextView lblFotoLateralIzquierdoViaje, @NonNull TextView lblFotoTraseraViaje,
      @NonNull ProgressBar progressFotosViaje, @NonNull TextView txtEstadoIaFotosViaje,
      @NonNull TextView txtEtapaFotosViaje, @NonNull TextView txtInstruccionFotosViaje,
      @NonNull TextView txtTituloFotosViaje, @NonNull TextView txtTransporteFotosViaje) {
    this.rootView = rootView;
    this.btnAnalizarFotosViaje = btnAnalizarFotosViaje;
    this.btnCancelarFotosViaje = btnCancelarFotosViaje;
    this.btnConfirmarFotosViaje = btnConfirmarFotosViaje;
    this.btnFotoFrontalViaje = btnFotoFrontalViaje;
    this.btnFotoLateralDerechoViaje = btnFotoLateralDerechoViaje;
    this.btnFotoLateralIzquierdoViaje = btnFotoLateralIzquierdoViaje;
    this.btnFotoTraseraViaje = btnFotoTraseraViaje;
    this.btnVerInformeFotosViaje = btnVerInformeFotosViaje;
    this.imgFotoFrontalViaje = imgFotoFrontalViaje;
    this.imgFotoLateralDerechoViaje = imgFotoLateralDerechoViaje;
    this.imgFotoLateralIzquierdoViaje = imgFotoLateralIzquierdoViaje;
    this.imgFotoTraseraViaje = imgFotoTraseraViaje;
    this.lblFotoFrontalViaje = lblFotoFrontalViaje;
    this.lblFotoLateralDerechoViaje = lblFotoLateralDerechoViaje;
    this.lblFotoLateralIzquierdoViaje = lblFotoLateralIzquierdoViaje;
    this.lblFotoTraseraViaje = lblFotoTraseraViaje;
    this.progressFotosViaje = progressFotosViaje;
    this.txtEstadoIaFotosViaje = txtEstadoIaFotosViaje;
    this.txtEtapaFotosViaje = txtEtapaFotosViaje;
    this.txtInstruccionFotosViaje = txtInstruccionFotosViaje;
    this.txtTituloFotosViaje = txtTituloFotosViaje;
    this.txtTransporteFotosViaje = txtTransporteFotosViaje;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Creates the tree without a parent, so layout_ attributes on the root element are not resolved
   * against any container, and the view is not attached anywhere.
   */
  @NonNull
  public static ActivityFotosVehiculoViajeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFotosVehiculoViajeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here in both cases, so LayoutInflater returns the layout's own root
    // rather than parent; a given parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.activity_fotos_vehiculo_viaje, parent, false);
    // Attaching is done by hand after inflation; calling with attachToParent true and a null
    // parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required view is missing, the root has already been
    // added to parent when bind throws.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids, not only one from inflate.
   * findChildViewById searches the descendants of rootView, and the root itself must be a
   * ScrollView for the final cast to succeed.
   */
  @NonNull
  public static ActivityFotosVehiculoViajeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the last id tried, so a break leaves it naming the missing view. For example, if
    // btnAnalizarFotosViaje is found but btnCancelarFotosViaje is not, the block exits with id set
    // to R.id.btnCancelarFotosViaje and the remaining twenty lookups never run.
    missingId: {
      id = R.id.btnAnalizarFotosViaje;
      Button btnAnalizarFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnAnalizarFotosViaje == null) {
        break missingId;
      }

      id = R.id.btnCancelarFotosViaje;
      Button btnCancelarFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarFotosViaje == null) {
        break missingId;
      }

      id = R.id.btnConfirmarFotosViaje;
      Button btnConfirmarFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarFotosViaje == null) {
        break missingId;
      }

      id = R.id.btnFotoFrontalViaje;
      Button btnFotoFrontalViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnFotoFrontalViaje == null) {
        break missingId;
      }

      id = R.id.btnFotoLateralDerechoViaje;
      Button btnFotoLateralDerechoViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnFotoLateralDerechoViaje == null) {
        break missingId;
      }

      id = R.id.btnFotoLateralIzquierdoViaje;
      Button btnFotoLateralIzquierdoViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnFotoLateralIzquierdoViaje == null) {
        break missingId;
      }

      id = R.id.btnFotoTraseraViaje;
      Button btnFotoTraseraViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnFotoTraseraViaje == null) {
        break missingId;
      }

      id = R.id.btnVerInformeFotosViaje;
      Button btnVerInformeFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (btnVerInformeFotosViaje == null) {
        break missingId;
      }

      id = R.id.imgFotoFrontalViaje;
      ImageView imgFotoFrontalViaje = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoFrontalViaje == null) {
        break missingId;
      }

      id = R.id.imgFotoLateralDerechoViaje;
      ImageView imgFotoLateralDerechoViaje = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoLateralDerechoViaje == null) {
        break missingId;
      }

      id = R.id.imgFotoLateralIzquierdoViaje;
      ImageView imgFotoLateralIzquierdoViaje = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoLateralIzquierdoViaje == null) {
        break missingId;
      }

      id = R.id.imgFotoTraseraViaje;
      ImageView imgFotoTraseraViaje = ViewBindings.findChildViewById(rootView, id);
      if (imgFotoTraseraViaje == null) {
        break missingId;
      }

      id = R.id.lblFotoFrontalViaje;
      TextView lblFotoFrontalViaje = ViewBindings.findChildViewById(rootView, id);
      if (lblFotoFrontalViaje == null) {
        break missingId;
      }

      id = R.id.lblFotoLateralDerechoViaje;
      TextView lblFotoLateralDerechoViaje = ViewBindings.findChildViewById(rootView, id);
      if (lblFotoLateralDerechoViaje == null) {
        break missingId;
      }

      id = R.id.lblFotoLateralIzquierdoViaje;
      TextView lblFotoLateralIzquierdoViaje = ViewBindings.findChildViewById(rootView, id);
      if (lblFotoLateralIzquierdoViaje == null) {
        break missingId;
      }

      id = R.id.lblFotoTraseraViaje;
      TextView lblFotoTraseraViaje = ViewBindings.findChildViewById(rootView, id);
      if (lblFotoTraseraViaje == null) {
        break missingId;
      }

      id = R.id.progressFotosViaje;
      ProgressBar progressFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (progressFotosViaje == null) {
        break missingId;
      }

      id = R.id.txtEstadoIaFotosViaje;
      TextView txtEstadoIaFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (txtEstadoIaFotosViaje == null) {
        break missingId;
      }

      id = R.id.txtEtapaFotosViaje;
      TextView txtEtapaFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (txtEtapaFotosViaje == null) {
        break missingId;
      }

      id = R.id.txtInstruccionFotosViaje;
      TextView txtInstruccionFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (txtInstruccionFotosViaje == null) {
        break missingId;
      }

      id = R.id.txtTituloFotosViaje;
      TextView txtTituloFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloFotosViaje == null) {
        break missingId;
      }

      id = R.id.txtTransporteFotosViaje;
      TextView txtTransporteFotosViaje = ViewBindings.findChildViewById(rootView, id);
      if (txtTransporteFotosViaje == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded. The cast throws ClassCastException if the root
      // is not a ScrollView, and that is checked only here, after every child was found.
      return new ActivityFotosVehiculoViajeBinding((ScrollView) rootView, btnAnalizarFotosViaje,
          btnCancelarFotosViaje, btnConfirmarFotosViaje, btnFotoFrontalViaje,
          btnFotoLateralDerechoViaje, btnFotoLateralIzquierdoViaje, btnFotoTraseraViaje,
          btnVerInformeFotosViaje, imgFotoFrontalViaje, imgFotoLateralDerechoViaje,
          imgFotoLateralIzquierdoViaje, imgFotoTraseraViaje, lblFotoFrontalViaje,
          lblFotoLateralDerechoViaje, lblFotoLateralIzquierdoViaje, lblFotoTraseraViaje,
          progressFotosViaje, txtEstadoIaFotosViaje, txtEtapaFotosViaje, txtInstruccionFotosViaje,
          txtTituloFotosViaje, txtTransporteFotosViaje);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, so the
    // message names the missing view; the name comes from the resources of rootView's context.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, is what keeps callers from ever receiving a
    // binding with a missing field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
