/*
 * Binds the t700layoutseleccionmaterial layout, whose root must be a ConstraintLayout, to typed
 * references for eight text views. The inflate overloads create the view tree and pass it to bind.
 * bind locates each required child by id and either returns a binding holding all eight or throws
 * with the first missing id's name. getRoot hands back the inflated root, so callers can place it
 * in a parent or list row.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class T700layoutseleccionmaterialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView CantidadT700Material;

  @NonNull
  public final TextView MaterialCodigoT700;

  @NonNull
  public final TextView MaterialImpuestoT700;

  @NonNull
  public final TextView MaterialServicioT700;

  @NonNull
  public final TextView NombreMaterialT700;

  @NonNull
  public final TextView PrecioT700;

  @NonNull
  public final TextView UbicacionT700;

  @NonNull
  public final TextView textView40;

  private T700layoutseleccionmaterialBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView CantidadT700Material, @NonNull TextView MaterialCodigoT700,
      @NonNull TextView MaterialImpuestoT700, @NonNull TextView MaterialServicioT700,
      @NonNull TextView NombreMaterialT700, @NonNull TextView PrecioT700,
      @NonNull TextView UbicacionT700, @NonNull TextView textView40) {
    this.rootView = rootView;
    this.CantidadT700Material = CantidadT700Material;
    this.MaterialCodigoT700 = MaterialCodigoT700;
    this.MaterialImpuestoT700 = MaterialImpuestoT700;
    this.MaterialServicioT700 = MaterialServicioT700;
    this.NombreMaterialT700 = NombreMaterialT700;
    this.PrecioT700 = PrecioT700;
    this.UbicacionT700 = UbicacionT700;
    this.textView40 = textView40;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static T700layoutseleccionmaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static T700layoutseleccionmaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root, not the parent; with
    // attachToRoot true the inflater would return the parent and bind would search the wrong tree.
    // attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.t700layoutseleccionmaterial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static T700layoutseleccionmaterialBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the view that was not
    // found.
    int id;
    // All eight lookups run in field order, and the first null stops the search. For example, if
    // only PrecioT700 is absent, the six views before it are found, id ends as R.id.PrecioT700,
    // and UbicacionT700 and textView40 are never searched.
    missingId: {
      id = R.id.CantidadT700Material;
      TextView CantidadT700Material = ViewBindings.findChildViewById(rootView, id);
      if (CantidadT700Material == null) {
        break missingId;
      }

      id = R.id.MaterialCodigoT700;
      TextView MaterialCodigoT700 = ViewBindings.findChildViewById(rootView, id);
      if (MaterialCodigoT700 == null) {
        break missingId;
      }

      id = R.id.MaterialImpuestoT700;
      TextView MaterialImpuestoT700 = ViewBindings.findChildViewById(rootView, id);
      if (MaterialImpuestoT700 == null) {
        break missingId;
      }

      id = R.id.MaterialServicioT700;
      TextView MaterialServicioT700 = ViewBindings.findChildViewById(rootView, id);
      if (MaterialServicioT700 == null) {
        break missingId;
      }

      id = R.id.NombreMaterialT700;
      TextView NombreMaterialT700 = ViewBindings.findChildViewById(rootView, id);
      if (NombreMaterialT700 == null) {
        break missingId;
      }

      id = R.id.PrecioT700;
      TextView PrecioT700 = ViewBindings.findChildViewById(rootView, id);
      if (PrecioT700 == null) {
        break missingId;
      }

      id = R.id.UbicacionT700;
      TextView UbicacionT700 = ViewBindings.findChildViewById(rootView, id);
      if (UbicacionT700 == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so no field of the binding is ever null. The
      // cast fails if the layout root is not a ConstraintLayout.
      return new T700layoutseleccionmaterialBinding((ConstraintLayout) rootView,
          CantidadT700Material, MaterialCodigoT700, MaterialImpuestoT700, MaterialServicioT700,
          NombreMaterialT700, PrecioT700, UbicacionT700, textView40);
    }
    // Converts the numeric id into its resource name so the NullPointerException message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
