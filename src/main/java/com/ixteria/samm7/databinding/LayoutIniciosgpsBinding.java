/*
 * Gives typed access to one ImageView and six TextViews inside the layout_iniciosgps layout, whose
 * root must be a ConstraintLayout. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds each required child by id and either builds the binding or throws, naming the
 * first id it could not find. The constructor is private, so bind is the only way to get an
 * instance, and every view field is final and set once there.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class LayoutIniciosgpsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView lblIniciosGpsDispositivo;

  @NonNull
  public final TextView lblIniciosGpsHora;

  @NonNull
  public final TextView lblIniciosGpsLatitud;

  @NonNull
  public final TextView lblIniciosGpsLongitud;

  @NonNull
  public final TextView lblIniciosGpsModelo;

  @NonNull
  public final TextView textView24;

  private LayoutIniciosgpsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView8,
      @NonNull TextView lblIniciosGpsDispositivo, @NonNull TextView lblIniciosGpsHora,
      @NonNull TextView lblIniciosGpsLatitud, @NonNull TextView lblIniciosGpsLongitud,
      @NonNull TextView lblIniciosGpsModelo, @NonNull TextView textView24) {
    this.rootView = rootView;
    this.imageView8 = imageView8;
    this.lblIniciosGpsDispositivo = lblIniciosGpsDispositivo;
    this.lblIniciosGpsHora = lblIniciosGpsHora;
    this.lblIniciosGpsLatitud = lblIniciosGpsLatitud;
    this.lblIniciosGpsLongitud = lblIniciosGpsLongitud;
    this.lblIniciosGpsModelo = lblIniciosGpsModelo;
    this.textView24 = textView24;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIniciosgpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent: the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutIniciosgpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root; a non-null parent only supplies
    // layout params here, and any attaching is done explicitly below.
    View root = inflater.inflate(R.layout.layout_iniciosgps, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced on the next
    // line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutIniciosgpsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run in this order, and id is overwritten before each one, so when several views
      // are absent only the first in this sequence is reported.
      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.lbl_inicios_gps_dispositivo;
      TextView lblIniciosGpsDispositivo = ViewBindings.findChildViewById(rootView, id);
      if (lblIniciosGpsDispositivo == null) {
        break missingId;
      }

      id = R.id.lbl_inicios_gps_hora;
      TextView lblIniciosGpsHora = ViewBindings.findChildViewById(rootView, id);
      if (lblIniciosGpsHora == null) {
        break missingId;
      }

      id = R.id.lbl_inicios_gps_latitud;
      TextView lblIniciosGpsLatitud = ViewBindings.findChildViewById(rootView, id);
      if (lblIniciosGpsLatitud == null) {
        break missingId;
      }

      id = R.id.lbl_inicios_gps_longitud;
      TextView lblIniciosGpsLongitud = ViewBindings.findChildViewById(rootView, id);
      if (lblIniciosGpsLongitud == null) {
        break missingId;
      }

      id = R.id.lbl_inicios_gps_modelo;
      TextView lblIniciosGpsModelo = ViewBindings.findChildViewById(rootView, id);
      if (lblIniciosGpsModelo == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout, and that
      // happens only after all seven children were found.
      return new LayoutIniciosgpsBinding((ConstraintLayout) rootView, imageView8,
          lblIniciosGpsDispositivo, lblIniciosGpsHora, lblIniciosGpsLatitud,
          lblIniciosGpsLongitud, lblIniciosGpsModelo, textView24);
    }
    // Reached only through a break, and id then names the missing view, for example
    // "com.ixteria.samm7:id/textView24".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
