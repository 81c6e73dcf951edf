/*
 * Binds the activity_seleccionar_almacen layout to typed fields. The inflate overloads create the
 * view tree from the layout and pass its root to bind, which fetches the container, the scroll
 * view and the text view by id. Only a tree holding all three, under a ConstraintLayout root,
 * yields an instance.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * A view binding class for the layout activity_seleccionar_almacen.xml.
 * Initialized with a nonnull instance of this class:
 *
 *     ActivitySeleccionarAlmacenBinding binding = ActivitySeleccionarAlmacenBinding.inflate(layoutInflater);
 */
public final class ActivitySeleccionarAlmacenBinding implements ViewBinding {
  /**
   * Returned by getRoot; the three public fields are all views found below it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contenedorAlmacenes;

  @NonNull
  public final ScrollView scrollelegiralmacen;

  @NonNull
  public final TextView textView114;

  private ActivitySeleccionarAlmacenBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contenedorAlmacenes, @NonNull ScrollView scrollelegiralmacen,
      @NonNull TextView textView114) {
    this.rootView = rootView;
    this.contenedorAlmacenes = contenedorAlmacenes;
    this.scrollelegiralmacen = scrollelegiralmacen;
    this.textView114 = textView114;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeleccionarAlmacenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView, so a parent is required in that case.
   * Passing parent with attachToRoot false still lets the inflater take layout parameters from it.
   */
  @NonNull
  public static ActivitySeleccionarAlmacenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_seleccionar_almacen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root; any other root type fails at the cast before the object is
   * built.
   */
  @NonNull
  public static ActivitySeleccionarAlmacenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Three lookups in order. A miss on scrollelegiralmacen, for example, leaves id at
    // R.id.scrollelegiralmacen, and textView114 is not looked up.
    missingId: {
      id = R.id.contenedor_almacenes;
      LinearLayout contenedorAlmacenes = ViewBindings.findChildViewById(rootView, id);
      if (contenedorAlmacenes == null) {
        break missingId;
      }

      id = R.id.scrollelegiralmacen;
      ScrollView scrollelegiralmacen = ViewBindings.findChildViewById(rootView, id);
      if (scrollelegiralmacen == null) {
        break missingId;
      }

      id = R.id.textView114;
      TextView textView114 = ViewBindings.findChildViewById(rootView, id);
      if (textView114 == null) {
        break missingId;
      }

      return new ActivitySeleccionarAlmacenBinding((ConstraintLayout) rootView,
          contenedorAlmacenes, scrollelegiralmacen, textView114);
    }
    // The name is resolved only on failure, from the id the block left behind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
