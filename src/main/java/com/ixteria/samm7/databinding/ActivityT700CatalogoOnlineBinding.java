/*
 * Binds the views of the online catalogue layout to typed fields so callers reach them without
 * repeated lookups. A caller either uses inflate, which inflates
 * R.layout.activity_t700_catalogo_online and passes the resulting root to bind, or calls bind
 * directly on a view that is already inflated. bind looks up fourteen child views by id in a fixed
 * order. It builds the object only when every lookup succeeds, and otherwise throws with the name
 * of the first id not found. getRoot then returns that root as a ConstraintLayout.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

public final class ActivityT700CatalogoOnlineBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the field type requires the layout's top-level view to be a
   * ConstraintLayout, because bind casts the root to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once in the constructor and is non-null, since bind never
   * constructs an instance when any lookup returned null.
   */
  @NonNull
  public final MaterialButton btnSiguienteCatalogoT700;

  @NonNull
  public final FrameLayout contenedorGridCatalogoT700;

  @NonNull
  public final GridView gridProductosCatalogoT700;

  @NonNull
  public final MaterialCardView panelInferiorCatalogoT700;

  @NonNull
  public final LinearLayout panelSuperiorCatalogoT700;

  @NonNull
  public final ProgressBar progressCatalogoT700;

  @NonNull
  public final TextInputLayout tilBuscarCatalogoT700;

  @NonNull
  public final MaterialToolbar toolbarCatalogoT700;

  @NonNull
  public final TextInputEditText txtBuscarCatalogoT700;

  @NonNull
  public final TextView txtCantidadCatalogoT700;

  @NonNull
  public final TextView txtClienteCatalogoT700;

  @NonNull
  public final TextView txtListaCatalogoT700;

  @NonNull
  public final TextView txtSinResultadosCatalogoT700;

  @NonNull
  public final TextView txtTotalCatalogoT700;

  /**
   * Private, so bind is the only way to create an instance, and the non-null guarantee on every
   * field rests on bind's checks.
   */
  private ActivityT700CatalogoOnlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSiguienteCatalogoT700,
      @NonNull FrameLayout contenedorGridCatalogoT700,
      @NonNull GridView gridProductosCatalogoT700,
      @NonNull MaterialCardView panelInferiorCatalogoT700,
      @NonNull LinearLayout panelSuperiorCatalogoT700,
      @NonNull ProgressBar progressCatalogoT700, @NonNull TextInputLayout tilBuscarCatalogoT700,
      @NonNull MaterialToolbar toolbarCatalogoT700,
      @NonNull TextInputEditText txtBuscarCatalogoT700,
      @NonNull TextView txtCantidadCatalogoT700, @NonNull TextView txtClienteCatalogoT700,
      @NonNull TextView txtListaCatalogoT700, @NonNull TextView txtSinResultadosCatalogoT700,
      @NonNull TextView txtTotalCatalogoT700) {
    this.rootView = rootView;
    this.btnSiguienteCatalogoT700 = btnSiguienteCatalogoT700;
    this.contenedorGridCatalogoT700 = contenedorGridCatalogoT700;
    this.gridProductosCatalogoT700 = gridProductosCatalogoT700;
    this.panelInferiorCatalogoT700 = panelInferiorCatalogoT700;
    this.panelSuperiorCatalogoT700 = panelSuperiorCatalogoT700;
    this.progressCatalogoT700 = progressCatalogoT700;
    this.tilBuscarCatalogoT700 = tilBuscarCatalogoT700;
    this.toolbarCatalogoT700 = toolbarCatalogoT700;
    this.txtBuscarCatalogoT700 = txtBuscarCatalogoT700;
    this.txtCantidadCatalogoT700 = txtCantidadCatalogoT700;
    this.txtClienteCatalogoT700 = txtClienteCatalogoT700;
    this.txtListaCatalogoT700 = txtListaCatalogoT700;
    this.txtSinResultadosCatalogoT700 = txtSinResultadosCatalogoT700;
    this.txtTotalCatalogoT700 = txtTotalCatalogoT700;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityT700CatalogoOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root has no parent layout params and is not added
    // anywhere; the caller decides where it goes, for example by passing getRoot() to
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT700CatalogoOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that inflate returns the layout's own root rather
    // than the parent, which bind needs for the ConstraintLayout cast; the parent, when given,
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_t700_catalogo_online, parent, false);
    // Attaching is done by hand after inflation; attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityT700CatalogoOnlineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, the id is stored in id so that a break can report which view was
    // missing. The success path returns inside the block, so the code after it runs only when a
    // lookup failed.
    missingId: {
      id = R.id.btnSiguienteCatalogoT700;
      // findChildViewById searches the views under rootView for the id and yields null when none
      // matches, which the following check turns into a break.
      MaterialButton btnSiguienteCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnSiguienteCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.contenedorGridCatalogoT700;
      FrameLayout contenedorGridCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (contenedorGridCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.gridProductosCatalogoT700;
      GridView gridProductosCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (gridProductosCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.panelInferiorCatalogoT700;
      MaterialCardView panelInferiorCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (panelInferiorCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.panelSuperiorCatalogoT700;
      LinearLayout panelSuperiorCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (panelSuperiorCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.progressCatalogoT700;
      ProgressBar progressCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (progressCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.tilBuscarCatalogoT700;
      TextInputLayout tilBuscarCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (tilBuscarCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.toolbarCatalogoT700;
      MaterialToolbar toolbarCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.txtBuscarCatalogoT700;
      TextInputEditText txtBuscarCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtBuscarCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.txtCantidadCatalogoT700;
      TextView txtCantidadCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidadCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.txtClienteCatalogoT700;
      TextView txtClienteCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtClienteCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.txtListaCatalogoT700;
      TextView txtListaCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtListaCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.txtSinResultadosCatalogoT700;
      TextView txtSinResultadosCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtSinResultadosCatalogoT700 == null) {
        break missingId;
      }

      id = R.id.txtTotalCatalogoT700;
      TextView txtTotalCatalogoT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalCatalogoT700 == null) {
        break missingId;
      }

      // All lookups passed here, but the cast still fails with ClassCastException if the layout's
      // root is not a ConstraintLayout.
      return new ActivityT700CatalogoOnlineBinding((ConstraintLayout) rootView,
          btnSiguienteCatalogoT700, contenedorGridCatalogoT700, gridProductosCatalogoT700,
          panelInferiorCatalogoT700, panelSuperiorCatalogoT700, progressCatalogoT700,
          tilBuscarCatalogoT700, toolbarCatalogoT700, txtBuscarCatalogoT700, txtCantidadCatalogoT700,
          txtClienteCatalogoT700, txtListaCatalogoT700, txtSinResultadosCatalogoT700,
          txtTotalCatalogoT700);
    }
    // Converts the numeric id into its resource name so the message is readable. For example, if
    // only txtTotalCatalogoT700 is absent, id still holds R.id.txtTotalCatalogoT700 from the last
    // assignment, and the message ends with that view's id name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
