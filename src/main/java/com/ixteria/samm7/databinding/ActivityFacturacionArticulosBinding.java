/*
 * Binds the views of layout activity_facturacion_articulos, whose root is a ConstraintLayout, to
 * fifteen typed public fields. inflate creates the view tree and passes its root to bind. bind
 * looks up each child by its layout id in a fixed order, throws at the first missing one, and on
 * success hands everything to the private constructor. Some layout ids contain underscores that
 * the matching field names drop, so the name in an error message can differ from the field name.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Reachable only through bind or inflate, as the constructor is private; all references are final
 * and non-null once built.
 */
public final class ActivityFacturacionArticulosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Keeps the capitalised spelling of its layout id, unlike the other fields.
   */
  @NonNull
  public final ProgressBar BarraDeProgresoT7002;

  @NonNull
  public final MaterialCardView cardBuscadorArticulos;

  @NonNull
  public final MaterialCardView cardListaArticulos;

  @NonNull
  public final MaterialCardView cardOpcionesLista;

  /**
   * linearLayout8 and linearLayout9 get fields because they carry ids in the layout, and bind
   * treats them as required like every other view.
   */
  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final ListView listaNewT700Articulos;

  /**
   * A platform android.widget.Switch, not a Material component, so the framework Switch API
   * applies.
   */
  @NonNull
  public final Switch switchNewT700CantAutomatica;

  @NonNull
  public final MaterialToolbar toolbarT700NewOnline;

  @NonNull
  public final TextView tvHintBusqueda;

  @NonNull
  public final TextView tvSubTotalHint;

  @NonNull
  public final TextInputLayout txtArticuloT700NewBuscador;

  @NonNull
  public final TextInputEditText txtFiltroArticulosNewT700;

  @NonNull
  public final TextView txtListaNewT700;

  @NonNull
  public final TextView txtNewT700TotalVenta;

  /**
   * Only stores what bind found; it does no checks of its own.
   */
  private ActivityFacturacionArticulosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoT7002, @NonNull MaterialCardView cardBuscadorArticulos,
      @NonNull MaterialCardView cardListaArticulos, @NonNull MaterialCardView cardOpcionesLista,
      @NonNull LinearLayout linearLayout8, @NonNull LinearLayout linearLayout9,
      @NonNull ListView listaNewT700Articulos, @NonNull Switch switchNewT700CantAutomatica,
      @NonNull MaterialToolbar toolbarT700NewOnline, @NonNull TextView tvHintBusqueda,
      @NonNull TextView tvSubTotalHint, @NonNull TextInputLayout txtArticuloT700NewBuscador,
      @NonNull TextInputEditText txtFiltroArticulosNewT700, @NonNull TextView txtListaNewT700,
      @NonNull TextView txtNewT700TotalVenta) {
    this.rootView = rootView;
    this.BarraDeProgresoT7002 = BarraDeProgresoT7002;
    this.cardBuscadorArticulos = cardBuscadorArticulos;
    this.cardListaArticulos = cardListaArticulos;
    this.cardOpcionesLista = cardOpcionesLista;
    this.linearLayout8 = linearLayout8;
    this.linearLayout9 = linearLayout9;
    this.listaNewT700Articulos = listaNewT700Articulos;
    this.switchNewT700CantAutomatica = switchNewT700CantAutomatica;
    this.toolbarT700NewOnline = toolbarT700NewOnline;
    this.tvHintBusqueda = tvHintBusqueda;
    this.tvSubTotalHint = tvSubTotalHint;
    this.txtArticuloT700NewBuscador = txtArticuloT700NewBuscador;
    this.txtFiltroArticulosNewT700 = txtFiltroArticulosNewT700;
    this.txtListaNewT700 = txtListaNewT700;
    this.txtNewT700TotalVenta = txtNewT700TotalVenta;
  }

  /**
   * Returns the root exactly as it was passed to bind, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFacturacionArticulosBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is created without container layout parameters and left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFacturacionArticulosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; a parent, if given, only supplies layout parameters
    // here, and attachment follows below.
    View root = inflater.inflate(R.layout.activity_facturacion_articulos, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree inflated from this layout; the lookups search below rootView.
   */
  @NonNull
  public static ActivityFacturacionArticulosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id first and breaks on null, so when the block is left early, id holds
    // the view that was not found.
    missingId: {
      id = R.id.BarraDeProgresoT7002;
      ProgressBar BarraDeProgresoT7002 = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoT7002 == null) {
        break missingId;
      }

      id = R.id.cardBuscadorArticulos;
      MaterialCardView cardBuscadorArticulos = ViewBindings.findChildViewById(rootView, id);
      if (cardBuscadorArticulos == null) {
        break missingId;
      }

      id = R.id.cardListaArticulos;
      MaterialCardView cardListaArticulos = ViewBindings.findChildViewById(rootView, id);
      if (cardListaArticulos == null) {
        break missingId;
      }

      id = R.id.cardOpcionesLista;
      MaterialCardView cardOpcionesLista = ViewBindings.findChildViewById(rootView, id);
      if (cardOpcionesLista == null) {
        break missingId;
      }

      id = R.id.linearLayout8;
      LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout8 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      // The layout id is lista_New_T700_Articulos while the field is listaNewT700Articulos; a
      // missing view is reported by the layout id, in a name ending in
      // id/lista_New_T700_Articulos.
      id = R.id.lista_New_T700_Articulos;
      ListView listaNewT700Articulos = ViewBindings.findChildViewById(rootView, id);
      if (listaNewT700Articulos == null) {
        break missingId;
      }

      id = R.id.switch_New_T700_CantAutomatica;
      Switch switchNewT700CantAutomatica = ViewBindings.findChildViewById(rootView, id);
      if (switchNewT700CantAutomatica == null) {
        break missingId;
      }

      id = R.id.toolbarT700NewOnline;
      MaterialToolbar toolbarT700NewOnline = ViewBindings.findChildViewById(rootView, id);
      if (toolbarT700NewOnline == null) {
        break missingId;
      }

      id = R.id.tvHintBusqueda;
      TextView tvHintBusqueda = ViewBindings.findChildViewById(rootView, id);
      if (tvHintBusqueda == null) {
        break missingId;
      }

      id = R.id.tvSubTotalHint;
      TextView tvSubTotalHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTotalHint == null) {
        break missingId;
      }

      // The TextInputLayout here and the TextInputEditText below are independent lookups by their
      // own ids, and both must be present.
      id = R.id.txt_ArticuloT700_New_Buscador;
      TextInputLayout txtArticuloT700NewBuscador = ViewBindings.findChildViewById(rootView, id);
      if (txtArticuloT700NewBuscador == null) {
        break missingId;
      }

      id = R.id.txtFiltroArticulos_New_T700;
      TextInputEditText txtFiltroArticulosNewT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtFiltroArticulosNewT700 == null) {
        break missingId;
      }

      id = R.id.txtLista_New_T700;
      TextView txtListaNewT700 = ViewBindings.findChildViewById(rootView, id);
      if (txtListaNewT700 == null) {
        break missingId;
      }

      // Last lookup; if this view and an earlier one are both missing, the earlier one is
      // reported, since the search stops at the first failure.
      id = R.id.txt_New_T700_total_venta;
      TextView txtNewT700TotalVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtNewT700TotalVenta == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; a root that is not a ConstraintLayout
      // fails at this cast with a ClassCastException.
      return new ActivityFacturacionArticulosBinding((ConstraintLayout) rootView,
          BarraDeProgresoT7002, cardBuscadorArticulos, cardListaArticulos, cardOpcionesLista,
          linearLayout8, linearLayout9, listaNewT700Articulos, switchNewT700CantAutomatica,
          toolbarT700NewOnline, tvHintBusqueda, tvSubTotalHint, txtArticuloT700NewBuscador,
          txtFiltroArticulosNewT700, txtListaNewT700, txtNewT700TotalVenta);
    }
    // getResourceName turns the numeric id into package:id/entry, so the message reads "Missing
    // required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so a layout without a required view fails at bind time,
    // before any field could be read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
