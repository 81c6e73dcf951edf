/*
 * Gives typed access to the views of the activity_grid_carta_porte layout: five MaterialButtons,
 * three LinearLayouts, a plain View, two TextViews, a ScrollView and two TextInputEditTexts. Both
 * inflate overloads create the layout and hand its root to bind, which resolves the fourteen
 * children by ID in a fixed order. bind passes them with the root to the private constructor. If a
 * view is missing, bind throws instead of returning, so callers never see a partly filled binding.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.R;

public final class ActivityGridCartaPorteBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot. bind casts the root to ConstraintLayout, so
   * a layout whose top element is another class fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBuscar;

  @NonNull
  public final MaterialButton btnCerrar;

  @NonNull
  public final MaterialButton btnCrear;

  @NonNull
  public final MaterialButton btnEliminar;

  @NonNull
  public final MaterialButton btnModificar;

  @NonNull
  public final LinearLayout contenedorLista;

  /**
   * Typed as plain View, so a widget of any class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View fondoOscuro;

  @NonNull
  public final TextView lblCantidad;

  @NonNull
  public final TextView lblSeleccion;

  @NonNull
  public final LinearLayout panelBotones;

  @NonNull
  public final LinearLayout panelSuperior;

  @NonNull
  public final ScrollView scrollLista;

  @NonNull
  public final TextInputEditText txtDesde;

  @NonNull
  public final TextInputEditText txtHasta;

  /**
   * Only bind calls this, after confirming that each of the fourteen children exists. That is what
   * lets every public field be declared non-null.
   */
  private ActivityGridCartaPorteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBuscar, @NonNull MaterialButton btnCerrar,
      @NonNull MaterialButton btnCrear, @NonNull MaterialButton btnEliminar,
      @NonNull MaterialButton btnModificar, @NonNull LinearLayout contenedorLista,
      @NonNull View fondoOscuro, @NonNull TextView lblCantidad, @NonNull TextView lblSeleccion,
      @NonNull LinearLayout panelBotones, @NonNull LinearLayout panelSuperior,
      @NonNull ScrollView scrollLista, @NonNull TextInputEditText txtDesde,
      @NonNull TextInputEditText txtHasta) {
    this.rootView = rootView;
    this.btnBuscar = btnBuscar;
    this.btnCerrar = btnCerrar;
    this.btnCrear = btnCrear;
    this.btnEliminar = btnEliminar;
    this.btnModificar = btnModificar;
    this.contenedorLista = contenedorLista;
    this.fondoOscuro = fondoOscuro;
    this.lblCantidad = lblCantidad;
    this.lblSeleccion = lblSeleccion;
    this.panelBotones = panelBotones;
    this.panelSuperior = panelSuperior;
    this.scrollLista = scrollLista;
    this.txtDesde = txtDesde;
    this.txtHasta = txtHasta;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridCartaPorteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment. The returned root has no layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridCartaPorteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout parameters, and the
    // addView call below attaches the view when asked, which fails if parent is null while
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_grid_carta_porte, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridCartaPorteBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.btnBuscar;
      // The generic lookup returns whatever view has the ID among rootView's descendants.
      // Assigning it to a MaterialButton local adds a cast, so a view of the wrong class raises
      // ClassCastException rather than the missing-view error.
      MaterialButton btnBuscar = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscar == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      MaterialButton btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnCrear;
      MaterialButton btnCrear = ViewBindings.findChildViewById(rootView, id);
      if (btnCrear == null) {
        break missingId;
      }

      id = R.id.btnEliminar;
      MaterialButton btnEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminar == null) {
        break missingId;
      }

      id = R.id.btnModificar;
      MaterialButton btnModificar = ViewBindings.findChildViewById(rootView, id);
      if (btnModificar == null) {
        break missingId;
      }

      id = R.id.contenedorLista;
      LinearLayout contenedorLista = ViewBindings.findChildViewById(rootView, id);
      if (contenedorLista == null) {
        break missingId;
      }

      id = R.id.fondoOscuro;
      View fondoOscuro = ViewBindings.findChildViewById(rootView, id);
      if (fondoOscuro == null) {
        break missingId;
      }

      id = R.id.lblCantidad;
      TextView lblCantidad = ViewBindings.findChildViewById(rootView, id);
      if (lblCantidad == null) {
        break missingId;
      }

      id = R.id.lblSeleccion;
      TextView lblSeleccion = ViewBindings.findChildViewById(rootView, id);
      if (lblSeleccion == null) {
        break missingId;
      }

      id = R.id.panelBotones;
      LinearLayout panelBotones = ViewBindings.findChildViewById(rootView, id);
      if (panelBotones == null) {
        break missingId;
      }

      id = R.id.panelSuperior;
      LinearLayout panelSuperior = ViewBindings.findChildViewById(rootView, id);
      if (panelSuperior == null) {
        break missingId;
      }

      id = R.id.scrollLista;
      ScrollView scrollLista = ViewBindings.findChildViewById(rootView, id);
      if (scrollLista == null) {
        break missingId;
      }

      id = R.id.txtDesde;
      // The field must be a TextInputEditText, not a plain EditText. A layout that declares a
      // plain EditText with this ID would fail the implicit cast.
      TextInputEditText txtDesde = ViewBindings.findChildViewById(rootView, id);
      if (txtDesde == null) {
        break missingId;
      }

      id = R.id.txtHasta;
      TextInputEditText txtHasta = ViewBindings.findChildViewById(rootView, id);
      if (txtHasta == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views. The root cast happens
      // here, after the children have been found.
      return new ActivityGridCartaPorteBinding((ConstraintLayout) rootView, btnBuscar, btnCerrar,
          btnCrear, btnEliminar, btnModificar, contenedorLista, fondoOscuro, lblCantidad,
          lblSeleccion, panelBotones, panelSuperior, scrollLista, txtDesde, txtHasta);
    }
    // getResourceName turns the numeric ID into its package:id/entry name. Example: if txtHasta
    // alone is missing, all thirteen earlier lookups pass and the message ends with the txtHasta
    // resource name. Because the exception type is NullPointerException, callers catching it
    // cannot tell it apart from other null errors by type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
