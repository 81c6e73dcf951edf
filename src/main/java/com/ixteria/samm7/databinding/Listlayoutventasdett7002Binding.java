/*
 * Gives typed access to the thirteen child views of the listlayoutventasdett7002 layout under a
 * ConstraintLayout root: eight T7002 TextViews, four more TextViews and one plain View. The
 * inflate methods create the view tree and pass it to bind. Bind can also wrap a view the caller
 * already has. Bind resolves each id in declaration order, throws an exception naming the first
 * one that is absent, and otherwise builds the instance through the private constructor. As a
 * result, every public field of a returned instance is non-null and fixed for its lifetime.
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

public final class Listlayoutventasdett7002Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView T7002Cantidad;

  @NonNull
  public final TextView T7002CodMat;

  @NonNull
  public final TextView T7002Comentarios;

  @NonNull
  public final TextView T7002Lista;

  @NonNull
  public final TextView T7002Nombre;

  @NonNull
  public final TextView T7002PrecioTotal;

  @NonNull
  public final TextView T7002PrecioUnitario;

  @NonNull
  public final TextView T7002Ubicacion;

  /**
   * Bound as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View textView43;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView89;

  /**
   * Twelve TextViews and one View are passed positionally. The order must stay in step with the
   * call at the end of bind, since swapping two TextView arguments would compile and bind the
   * wrong views.
   */
  private Listlayoutventasdett7002Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView T7002Cantidad, @NonNull TextView T7002CodMat,
      @NonNull TextView T7002Comentarios, @NonNull TextView T7002Lista,
      @NonNull TextView T7002Nombre, @NonNull TextView T7002PrecioTotal,
      @NonNull TextView T7002PrecioUnitario, @NonNull TextView T7002Ubicacion,
      @NonNull View textView43, @NonNull TextView textView45, @NonNull TextView textView46,
      @NonNull TextView textView55, @NonNull TextView textView89) {
    this.rootView = rootView;
    this.T7002Cantidad = T7002Cantidad;
    this.T7002CodMat = T7002CodMat;
    this.T7002Comentarios = T7002Comentarios;
    this.T7002Lista = T7002Lista;
    this.T7002Nombre = T7002Nombre;
    this.T7002PrecioTotal = T7002PrecioTotal;
    this.T7002PrecioUnitario = T7002PrecioUnitario;
    this.T7002Ubicacion = T7002Ubicacion;
    this.textView43 = textView43;
    this.textView45 = textView45;
    this.textView46 = textView46;
    this.textView55 = textView55;
    this.textView89 = textView89;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Listlayoutventasdett7002Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Listlayoutventasdett7002Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given with attach false so layout params fit parent. The add is then done
    // explicitly when requested, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.listlayoutventasdett7002, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Listlayoutventasdett7002Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss. Example: if T7002_Lista and
    // textView55 are both absent, the fourth lookup breaks and only T7002_Lista is reported;
    // textView55 surfaces only after that is fixed.
    missingId: {
      id = R.id.T7002_Cantidad;
      // The search covers the descendants of rootView. A view of a different class under this id
      // makes the TextView assignment throw ClassCastException.
      TextView T7002Cantidad = ViewBindings.findChildViewById(rootView, id);
      if (T7002Cantidad == null) {
        break missingId;
      }

      id = R.id.T7002_CodMat;
      TextView T7002CodMat = ViewBindings.findChildViewById(rootView, id);
      if (T7002CodMat == null) {
        break missingId;
      }

      id = R.id.T7002_Comentarios;
      TextView T7002Comentarios = ViewBindings.findChildViewById(rootView, id);
      if (T7002Comentarios == null) {
        break missingId;
      }

      id = R.id.T7002_Lista;
      TextView T7002Lista = ViewBindings.findChildViewById(rootView, id);
      if (T7002Lista == null) {
        break missingId;
      }

      id = R.id.T7002_Nombre;
      TextView T7002Nombre = ViewBindings.findChildViewById(rootView, id);
      if (T7002Nombre == null) {
        break missingId;
      }

      id = R.id.T7002_PrecioTotal;
      TextView T7002PrecioTotal = ViewBindings.findChildViewById(rootView, id);
      if (T7002PrecioTotal == null) {
        break missingId;
      }

      id = R.id.T7002_PrecioUnitario;
      TextView T7002PrecioUnitario = ViewBindings.findChildViewById(rootView, id);
      if (T7002PrecioUnitario == null) {
        break missingId;
      }

      id = R.id.T7002_Ubicacion;
      TextView T7002Ubicacion = ViewBindings.findChildViewById(rootView, id);
      if (T7002Ubicacion == null) {
        break missingId;
      }

      id = R.id.textView43;
      // Unlike its neighbours, this lookup is assigned to View, so it accepts any view type.
      View textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      id = R.id.textView89;
      TextView textView89 = ViewBindings.findChildViewById(rootView, id);
      if (textView89 == null) {
        break missingId;
      }

      // A root other than ConstraintLayout makes this cast throw ClassCastException.
      return new Listlayoutventasdett7002Binding((ConstraintLayout) rootView, T7002Cantidad,
          T7002CodMat, T7002Comentarios, T7002Lista, T7002Nombre, T7002PrecioTotal,
          T7002PrecioUnitario, T7002Ubicacion, textView43, textView45, textView46, textView55,
          textView89);
    }
    // Only a break reaches this point. getResourceName converts the stored id so the exception
    // message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
