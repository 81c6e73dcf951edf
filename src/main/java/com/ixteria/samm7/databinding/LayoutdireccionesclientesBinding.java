/*
 * Wraps the layoutdireccionesclientes view tree, exposing its ConstraintLayout root and seven
 * TextViews: five MCTA_UBICACIONES labels plus textView6 and textView7. Both inflate overloads
 * build the tree and call bind, which is also the entry point for a view inflated elsewhere. bind
 * finds each label in field order, and only a complete set yields a binding.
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

@SuppressWarnings("ALL")
public final class LayoutdireccionesclientesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView MCTAUBICACIONESBarrio;

  @NonNull
  public final TextView MCTAUBICACIONESCiudad;

  @NonNull
  public final TextView MCTAUBICACIONESDireccion;

  @NonNull
  public final TextView MCTAUBICACIONESNombreCliente;

  @NonNull
  public final TextView MCTAUBICACIONESTelefono;

  /**
   * Bound like the named labels: its absence from the layout makes bind throw just as a missing
   * MCTA_UBICACIONES label would.
   */
  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Private so that instances exist only after bind has found all seven labels.
   */
  private LayoutdireccionesclientesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView MCTAUBICACIONESBarrio, @NonNull TextView MCTAUBICACIONESCiudad,
      @NonNull TextView MCTAUBICACIONESDireccion, @NonNull TextView MCTAUBICACIONESNombreCliente,
      @NonNull TextView MCTAUBICACIONESTelefono, @NonNull TextView textView6,
      @NonNull TextView textView7) {
    this.rootView = rootView;
    this.MCTAUBICACIONESBarrio = MCTAUBICACIONESBarrio;
    this.MCTAUBICACIONESCiudad = MCTAUBICACIONESCiudad;
    this.MCTAUBICACIONESDireccion = MCTAUBICACIONESDireccion;
    this.MCTAUBICACIONESNombreCliente = MCTAUBICACIONESNombreCliente;
    this.MCTAUBICACIONESTelefono = MCTAUBICACIONESTelefono;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutdireccionesclientesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutdireccionesclientesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, because attachToRoot is false. When
    // attachToParent is true the root is added below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layoutdireccionesclientes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutdireccionesclientesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so a break leaves the ID of the first missing
    // label. For example, if barrio, ciudad and direccion are found but nombre_cliente is not, the
    // message names the nombre_cliente ID, and the telefono, textView6 and textView7 lookups never
    // run.
    missingId: {
      id = R.id.MCTA_UBICACIONES_barrio;
      TextView MCTAUBICACIONESBarrio = ViewBindings.findChildViewById(rootView, id);
      if (MCTAUBICACIONESBarrio == null) {
        break missingId;
      }

      id = R.id.MCTA_UBICACIONES_ciudad;
      TextView MCTAUBICACIONESCiudad = ViewBindings.findChildViewById(rootView, id);
      if (MCTAUBICACIONESCiudad == null) {
        break missingId;
      }

      id = R.id.MCTA_UBICACIONES_direccion;
      TextView MCTAUBICACIONESDireccion = ViewBindings.findChildViewById(rootView, id);
      if (MCTAUBICACIONESDireccion == null) {
        break missingId;
      }

      id = R.id.MCTA_UBICACIONES_nombre_cliente;
      TextView MCTAUBICACIONESNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (MCTAUBICACIONESNombreCliente == null) {
        break missingId;
      }

      id = R.id.MCTA_UBICACIONES_telefono;
      TextView MCTAUBICACIONESTelefono = ViewBindings.findChildViewById(rootView, id);
      if (MCTAUBICACIONESTelefono == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout root is not a ConstraintLayout.
      return new LayoutdireccionesclientesBinding((ConstraintLayout) rootView,
          MCTAUBICACIONESBarrio, MCTAUBICACIONESCiudad, MCTAUBICACIONESDireccion,
          MCTAUBICACIONESNombreCliente, MCTAUBICACIONESTelefono, textView6, textView7);
    }
    // getResourceName turns the numeric ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
