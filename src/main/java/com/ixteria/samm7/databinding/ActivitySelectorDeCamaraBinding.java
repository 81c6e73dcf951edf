/*
 * Binds the activity_selector_de_camara layout, rooted in a ConstraintLayout, to a scroll view,
 * three buttons, an image view and a title text view. Either inflate overload produces the tree
 * and delegates to bind. bind looks up the six children by id, one after another, and builds the
 * object only when every one is present, so each public field is non-null on a returned binding.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * A view binding class for the layout activity_selector_de_camara.xml.
 * Initialized with a nonnull instance of this class:
 *
 *     ActivitySelectorDeCamaraBinding binding = ActivitySelectorDeCamaraBinding.inflate(layoutInflater);
 */
public final class ActivitySelectorDeCamaraBinding implements ViewBinding {
  /**
   * Private; callers get it from getRoot. Its type matches the cast done in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name starts with a capital letter, matching its id R.id.ScrollSelectorCamara.
   */
  @NonNull
  public final ScrollView ScrollSelectorCamara;

  @NonNull
  public final Button btnSeleccionarCamaraCerrar;

  @NonNull
  public final Button btnSeleccionarCamaraFrontal;

  @NonNull
  public final Button btnSeleccionarCamaraTrasera;

  @NonNull
  public final ImageView imageView23;

  @NonNull
  public final TextView lblTituloNuevoInventario4;

  /**
   * Only bind calls this, with the root cast to ConstraintLayout and the six views it found.
   */
  private ActivitySelectorDeCamaraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView ScrollSelectorCamara, @NonNull Button btnSeleccionarCamaraCerrar,
      @NonNull Button btnSeleccionarCamaraFrontal, @NonNull Button btnSeleccionarCamaraTrasera,
      @NonNull ImageView imageView23, @NonNull TextView lblTituloNuevoInventario4) {
    this.rootView = rootView;
    this.ScrollSelectorCamara = ScrollSelectorCamara;
    this.btnSeleccionarCamaraCerrar = btnSeleccionarCamaraCerrar;
    this.btnSeleccionarCamaraFrontal = btnSeleccionarCamaraFrontal;
    this.btnSeleccionarCamaraTrasera = btnSeleccionarCamaraTrasera;
    this.imageView23 = imageView23;
    this.lblTituloNuevoInventario4 = lblTituloNuevoInventario4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectorDeCamaraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With no parent the root keeps default layout parameters. With a parent, the parameters come
   * from it, and the view joins it only when attachToParent is true.
   */
  @NonNull
  public static ActivitySelectorDeCamaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_selector_de_camara, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Raises NullPointerException for the first absent id, or ClassCastException if the root is not
   * a ConstraintLayout.
   */
  @NonNull
  public static ActivitySelectorDeCamaraBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Six lookups in a set order, each able to leave the block. If only imageView23 is missing,
    // the scroll view and all three buttons are found first, then the exit names imageView23, and
    // lbl_titulo_nuevoInventario4 is skipped.
    missingId: {
      id = R.id.ScrollSelectorCamara;
      ScrollView ScrollSelectorCamara = ViewBindings.findChildViewById(rootView, id);
      if (ScrollSelectorCamara == null) {
        break missingId;
      }

      id = R.id.btn_SeleccionarCamaraCerrar;
      Button btnSeleccionarCamaraCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarCamaraCerrar == null) {
        break missingId;
      }

      id = R.id.btn_SeleccionarCamaraFrontal;
      Button btnSeleccionarCamaraFrontal = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarCamaraFrontal == null) {
        break missingId;
      }

      id = R.id.btn_SeleccionarCamaraTrasera;
      Button btnSeleccionarCamaraTrasera = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarCamaraTrasera == null) {
        break missingId;
      }

      id = R.id.imageView23;
      ImageView imageView23 = ViewBindings.findChildViewById(rootView, id);
      if (imageView23 == null) {
        break missingId;
      }

      id = R.id.lbl_titulo_nuevoInventario4;
      TextView lblTituloNuevoInventario4 = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloNuevoInventario4 == null) {
        break missingId;
      }

      return new ActivitySelectorDeCamaraBinding((ConstraintLayout) rootView, ScrollSelectorCamara,
          btnSeleccionarCamaraCerrar, btnSeleccionarCamaraFrontal, btnSeleccionarCamaraTrasera,
          imageView23, lblTituloNuevoInventario4);
    }
    // Reached only through a break, when id holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
