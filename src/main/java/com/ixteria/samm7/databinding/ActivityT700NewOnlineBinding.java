/*
 * Wraps one inflated screen layout in an object that holds direct, typed references to its fifteen
 * views with ids, plus the top-level ConstraintLayout. Both inflate overloads inflate the
 * activity_t700_new_online layout and hand the resulting tree to bind. bind looks each view up
 * once, in a fixed order, and builds the object only if every lookup succeeds. Callers then read
 * the public final fields instead of searching the tree on each use.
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

public final class ActivityT700NewOnlineBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot. bind casts the view it receives to
   * ConstraintLayout, so the layout's outermost element must be a ConstraintLayout, or bind throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public view field below, this is never null after construction, because bind builds
   * an instance only once all fifteen lookups have returned a view.
   */
  @NonNull
  public final ProgressBar BarraDeProgresoT7002;

  @NonNull
  public final MaterialCardView cardBuscadorArticulos;

  @NonNull
  public final MaterialCardView cardListaArticulos;

  @NonNull
  public final MaterialCardView cardOpcionesLista;

  @NonNull
  public final LinearLayout linearLayout8;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final ListView listaNewT700Articulos;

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
   * Private, so bind is the only way to get an instance; it stores the arguments as given and does
   * no checking of its own.
   */
  private ActivityT700NewOnlineBinding(@NonNull ConstraintLayout rootView,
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Hand this view to setContentView or add it to a container; the binding does not attach it
    // anywhere on its own.
    return rootView;
  }

  @NonNull
  public static ActivityT700NewOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached, which
    // suits an activity that passes getRoot to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT700NewOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching so the returned view is the layout root itself,
    // not the parent; the optional attach happens by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_t700_new_online, parent, false);
    // When attachToParent is true, parent must not be null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so it sees the same tree either way.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id it cannot find, so a layout edit that drops or
   * renames one of these ids fails here rather than later at first use.
   */
  @NonNull
  public static ActivityT700NewOnlineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labelled block. Because id was set just before that
    // lookup, it still names the missing view after the break. For example, if tvHintBusqueda is
    // absent, the first nine lookups succeed, the break leaves id equal to R.id.tvHintBusqueda,
    // and the remaining five lookups never run.
    missingId: {
      id = R.id.BarraDeProgresoT7002;
      // ViewBindings.findChildViewById searches the descendants of rootView. The assignment casts
      // the result to the declared type, so a view with this id but a different class ends in
      // ClassCastException rather than null.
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

      id = R.id.txt_New_T700_total_venta;
      TextView txtNewT700TotalVenta = ViewBindings.findChildViewById(rootView, id);
      if (txtNewT700TotalVenta == null) {
        break missingId;
      }

      // Only reached when all fifteen lookups found a view. The cast here is what enforces the
      // ConstraintLayout root.
      return new ActivityT700NewOnlineBinding((ConstraintLayout) rootView, BarraDeProgresoT7002,
          cardBuscadorArticulos, cardListaArticulos, cardOpcionesLista, linearLayout8,
          linearLayout9, listaNewT700Articulos, switchNewT700CantAutomatica, toolbarT700NewOnline,
          tvHintBusqueda, tvSubTotalHint, txtArticuloT700NewBuscador, txtFiltroArticulosNewT700,
          txtListaNewT700, txtNewT700TotalVenta);
    }
    // getResourceName turns the numeric id into its full resource name, giving a readable message
    // for the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
