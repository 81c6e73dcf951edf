/*
 * Gives typed access to the six ImageButtons of the fragment_slideshow layout, whose root is a
 * ConstraintLayout. The inflate overloads build the view tree and hand it to bind, which looks up
 * each button in a fixed order and only creates the holder once all six are found. A holder is
 * never built with a missing button, so code using these fields can rely on them being non-null.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class FragmentSlideshowBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the narrower ConstraintLayout
   * type rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnPerfilOpcionesDecimales;

  @NonNull
  public final ImageButton btnPerfilOpcionesEtiquetas;

  @NonNull
  public final ImageButton btnPerfilOpcionesImpresoras;

  @NonNull
  public final ImageButton btnPerfilOpcionesLogotipo;

  @NonNull
  public final ImageButton btnPerfilOpcionesTimbrado;

  @NonNull
  public final ImageButton btnPerfilOpcionesUbicaciones;

  /**
   * Private, so bind is the only way to get an instance and every instance has passed its lookups.
   */
  private FragmentSlideshowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnPerfilOpcionesDecimales,
      @NonNull ImageButton btnPerfilOpcionesEtiquetas,
      @NonNull ImageButton btnPerfilOpcionesImpresoras,
      @NonNull ImageButton btnPerfilOpcionesLogotipo,
      @NonNull ImageButton btnPerfilOpcionesTimbrado,
      @NonNull ImageButton btnPerfilOpcionesUbicaciones) {
    this.rootView = rootView;
    this.btnPerfilOpcionesDecimales = btnPerfilOpcionesDecimales;
    this.btnPerfilOpcionesEtiquetas = btnPerfilOpcionesEtiquetas;
    this.btnPerfilOpcionesImpresoras = btnPerfilOpcionesImpresoras;
    this.btnPerfilOpcionesLogotipo = btnPerfilOpcionesLogotipo;
    this.btnPerfilOpcionesTimbrado = btnPerfilOpcionesTimbrado;
    this.btnPerfilOpcionesUbicaciones = btnPerfilOpcionesUbicaciones;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSlideshowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no container, leaving the root without parent layout params
    // until a caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when a parent is given: the parent only supplies layout
    // params, and attaching happens below so the returned root is the inflated layout itself.
    View root = inflater.inflate(R.layout.fragment_slideshow, parent, false);
    if (attachToParent) {
      // Calling this with attachToParent true and a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSlideshowBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so a break carries out the ID of the view that was not
    // found.
    missingId: {
      id = R.id.btn_Perfil_Opciones_Decimales;
      // ViewBindings.findChildViewById searches the root's descendants; a null result means the
      // layout has no view with this ID.
      ImageButton btnPerfilOpcionesDecimales = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfilOpcionesDecimales == null) {
        // Lookups stop at the first miss: if the Decimales button is absent, none of the later
        // five are searched and the error names the Decimales ID.
        break missingId;
      }

      id = R.id.btn_Perfil_Opciones_Etiquetas;
      ImageButton btnPerfilOpcionesEtiquetas = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfilOpcionesEtiquetas == null) {
        break missingId;
      }

      id = R.id.btn_Perfil_Opciones_Impresoras;
      ImageButton btnPerfilOpcionesImpresoras = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfilOpcionesImpresoras == null) {
        break missingId;
      }

      id = R.id.btn_Perfil_Opciones_Logotipo;
      ImageButton btnPerfilOpcionesLogotipo = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfilOpcionesLogotipo == null) {
        break missingId;
      }

      id = R.id.btn_Perfil_Opciones_Timbrado;
      ImageButton btnPerfilOpcionesTimbrado = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfilOpcionesTimbrado == null) {
        break missingId;
      }

      id = R.id.btn_Perfil_Opciones_Ubicaciones;
      ImageButton btnPerfilOpcionesUbicaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfilOpcionesUbicaciones == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a
      // ConstraintLayout.
      return new FragmentSlideshowBinding((ConstraintLayout) rootView, btnPerfilOpcionesDecimales,
          btnPerfilOpcionesEtiquetas, btnPerfilOpcionesImpresoras, btnPerfilOpcionesLogotipo,
          btnPerfilOpcionesTimbrado, btnPerfilOpcionesUbicaciones);
    }
    // Only reached through a break, so id here is always the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException whose message carries the
    // resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
