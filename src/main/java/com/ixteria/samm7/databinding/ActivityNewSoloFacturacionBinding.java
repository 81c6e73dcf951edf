/*
 * Holds typed references to the views of the activity_new_solo_facturacion layout, so callers read
 * fields instead of calling findViewById repeatedly. An instance comes from inflate, which
 * inflates the layout and passes its root to bind, or from calling bind directly on a root the
 * caller already holds. bind looks up each id under the root in a fixed order and builds the
 * instance only when all lookups succeed; otherwise it throws, naming the first id it could not
 * find. The private constructor sets every field once, so an instance does not change after bind
 * returns.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the layout root
 * through getRoot.
 */
public final class ActivityNewSoloFacturacionBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; bind also publishes the same object as the public field
   * main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar barraProgresoMain;

  @NonNull
  public final MaterialCardView cardCajaHabilitada;

  @NonNull
  public final MaterialCardView cardListaAperturas;

  @NonNull
  public final ConstraintLayout contenedorEncabezado;

  @NonNull
  public final FrameLayout contenedorProgresoGeneral;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final TextView lblAyudaEstadoCaja;

  @NonNull
  public final TextView lblDescripcionPanel;

  @NonNull
  public final TextView lblEstadoOperativoCaja;

  @NonNull
  public final TextView lblListaAperturasVacia;

  @NonNull
  public final TextView lblTituloCajaHabilitada;

  @NonNull
  public final ListView listaDeAperturasDeCaja;

  /**
   * Not found by id: bind assigns the root view itself here, so main and getRoot() are the same
   * object in every instance.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBarListaAperturas;

  @NonNull
  public final TabItem tabItemAPERTURA;

  @NonNull
  public final TabItem tabItemCB;

  @NonNull
  public final TabItem tabItemCERRAR;

  @NonNull
  public final TabItem tabItemHV;

  @NonNull
  public final TabItem tabItemPEDIDOS;

  @NonNull
  public final TabItem tabItemPERFIL;

  @NonNull
  public final TabItem tabItemSALIR;

  @NonNull
  public final TabItem tabItemSTATUS;

  @NonNull
  public final TabItem tabItemVENTAS;

  @NonNull
  public final TabLayout tabSoloFacturacion;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final MaterialToolbar toolbarSoloFacturacion;

  /**
   * Private so instances come only from bind, which has already checked that each argument is
   * non-null. Many parameters share a type, such as the TextViews and TabItems, so swapping two of
   * them would still compile; the order must match the argument list in bind's return statement.
   */
  private ActivityNewSoloFacturacionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar barraProgresoMain, @NonNull MaterialCardView cardCajaHabilitada,
      @NonNull MaterialCardView cardListaAperturas, @NonNull ConstraintLayout contenedorEncabezado,
      @NonNull FrameLayout contenedorProgresoGeneral, @NonNull ImageView imageView5,
      @NonNull TextView lblAyudaEstadoCaja, @NonNull TextView lblDescripcionPanel,
      @NonNull TextView lblEstadoOperativoCaja, @NonNull TextView lblListaAperturasVacia,
      @NonNull TextView lblTituloCajaHabilitada, @NonNull ListView listaDeAperturasDeCaja,
      @NonNull ConstraintLayout main, @NonNull ProgressBar progressBarListaAperturas,
      @NonNull TabItem tabItemAPERTURA, @NonNull TabItem tabItemCB, @NonNull TabItem tabItemCERRAR,
      @NonNull TabItem tabItemHV, @NonNull TabItem tabItemPEDIDOS, @NonNull TabItem tabItemPERFIL,
      @NonNull TabItem tabItemSALIR, @NonNull TabItem tabItemSTATUS, @NonNull TabItem tabItemVENTAS,
      @NonNull TabLayout tabSoloFacturacion, @NonNull TextView textView12,
      @NonNull MaterialToolbar toolbarSoloFacturacion) {
    this.rootView = rootView;
    this.barraProgresoMain = barraProgresoMain;
    this.cardCajaHabilitada = cardCajaHabilitada;
    this.cardListaAperturas = cardListaAperturas;
    this.contenedorEncabezado = contenedorEncabezado;
    this.contenedorProgresoGeneral = contenedorProgresoGeneral;
    this.imageView5 = imageView5;
    this.lblAyudaEstadoCaja = lblAyudaEstadoCaja;
    this.lblDescripcionPanel = lblDescripcionPanel;
    this.lblEstadoOperativoCaja = lblEstadoOperativoCaja;
    this.lblListaAperturasVacia = lblListaAperturasVacia;
    this.lblTituloCajaHabilitada = lblTituloCajaHabilitada;
    this.listaDeAperturasDeCaja = listaDeAperturasDeCaja;
    this.main = main;
    this.progressBarListaAperturas = progressBarListaAperturas;
    this.tabItemAPERTURA = tabItemAPERTURA;
    this.tabItemCB = tabItemCB;
    this.tabItemCERRAR = tabItemCERRAR;
    this.tabItemHV = tabItemHV;
    this.tabItemPEDIDOS = tabItemPEDIDOS;
    this.tabItemPERFIL = tabItemPERFIL;
    this.tabItemSALIR = tabItemSALIR;
    this.tabItemSTATUS = tabItemSTATUS;
    this.tabItemVENTAS = tabItemVENTAS;
    this.tabSoloFacturacion = tabSoloFacturacion;
    this.textView12 = textView12;
    this.toolbarSoloFacturacion = toolbarSoloFacturacion;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root is inflated without parent layout params and
   * left detached for the caller to install.
   */
  @NonNull
  public static ActivityNewSoloFacturacionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it receives addView; when false,
   * parent is only handed to the inflater for layout params and may be null.
   */
  @NonNull
  public static ActivityNewSoloFacturacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself rather than the parent, so
    // bind always receives the root whether or not it is attached below.
    View root = inflater.inflate(R.layout.activity_new_solo_facturacion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before binding, so if a lookup fails the exception is thrown after the
    // root was already added to parent.
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere. rootView must be the ConstraintLayout root of this
   * layout: if it is another type, the root cast throws ClassCastException once the lookups before
   * it succeed.
   */
  @NonNull
  public static ActivityNewSoloFacturacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores its id before searching, so a break leaves id set to the view that was not
    // found; when several are absent, this lookup order decides which one is reported.
    missingId: {
      id = R.id.barra_progreso_main;
      // findChildViewById searches the descendants of rootView, not rootView itself, which is why
      // the root is obtained by a cast further down. The result is cast to the declared type, so a
      // view of another class under this id gives ClassCastException, not null.
      ProgressBar barraProgresoMain = ViewBindings.findChildViewById(rootView, id);
      if (barraProgresoMain == null) {
        break missingId;
      }

      id = R.id.cardCajaHabilitada;
      MaterialCardView cardCajaHabilitada = ViewBindings.findChildViewById(rootView, id);
      if (cardCajaHabilitada == null) {
        break missingId;
      }

      id = R.id.cardListaAperturas;
      MaterialCardView cardListaAperturas = ViewBindings.findChildViewById(rootView, id);
      if (cardListaAperturas == null) {
        break missingId;
      }

      id = R.id.contenedorEncabezado;
      ConstraintLayout contenedorEncabezado = ViewBindings.findChildViewById(rootView, id);
      if (contenedorEncabezado == null) {
        break missingId;
      }

      id = R.id.contenedorProgresoGeneral;
      FrameLayout contenedorProgresoGeneral = ViewBindings.findChildViewById(rootView, id);
      if (contenedorProgresoGeneral == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.lbl_ayuda_estado_caja;
      TextView lblAyudaEstadoCaja = ViewBindings.findChildViewById(rootView, id);
      if (lblAyudaEstadoCaja == null) {
        break missingId;
      }

      id = R.id.lblDescripcionPanel;
      TextView lblDescripcionPanel = ViewBindings.findChildViewById(rootView, id);
      if (lblDescripcionPanel == null) {
        break missingId;
      }

      id = R.id.lbl_estado_operativo_caja;
      TextView lblEstadoOperativoCaja = ViewBindings.findChildViewById(rootView, id);
      if (lblEstadoOperativoCaja == null) {
        break missingId;
      }

      id = R.id.lbl_lista_aperturas_vacia;
      TextView lblListaAperturasVacia = ViewBindings.findChildViewById(rootView, id);
      if (lblListaAperturasVacia == null) {
        break missingId;
      }

      id = R.id.lbl_titulo_caja_habilitada;
      TextView lblTituloCajaHabilitada = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloCajaHabilitada == null) {
        break missingId;
      }

      id = R.id.lista_de_aperturas_de_caja;
      ListView listaDeAperturasDeCaja = ViewBindings.findChildViewById(rootView, id);
      if (listaDeAperturasDeCaja == null) {
        break missingId;
      }

      // Cannot be null because it is the argument itself; the cast checks only that the root is a
      // ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progressBar_lista_aperturas;
      ProgressBar progressBarListaAperturas = ViewBindings.findChildViewById(rootView, id);
      if (progressBarListaAperturas == null) {
        break missingId;
      }

      id = R.id.tabItem_APERTURA;
      TabItem tabItemAPERTURA = ViewBindings.findChildViewById(rootView, id);
      if (tabItemAPERTURA == null) {
        break missingId;
      }

      id = R.id.tabItem_CB;
      TabItem tabItemCB = ViewBindings.findChildViewById(rootView, id);
      if (tabItemCB == null) {
        break missingId;
      }

      id = R.id.tabItem_CERRAR;
      TabItem tabItemCERRAR = ViewBindings.findChildViewById(rootView, id);
      if (tabItemCERRAR == null) {
        break missingId;
      }

      id = R.id.tabItem_HV;
      TabItem tabItemHV = ViewBindings.findChildViewById(rootView, id);
      if (tabItemHV == null) {
        break missingId;
      }

      id = R.id.tabItem_PEDIDOS;
      TabItem tabItemPEDIDOS = ViewBindings.findChildViewById(rootView, id);
      if (tabItemPEDIDOS == null) {
        break missingId;
      }

      id = R.id.tabItem_PERFIL;
      TabItem tabItemPERFIL = ViewBindings.findChildViewById(rootView, id);
      if (tabItemPERFIL == null) {
        break missingId;
      }

      id = R.id.tabItem_SALIR;
      TabItem tabItemSALIR = ViewBindings.findChildViewById(rootView, id);
      if (tabItemSALIR == null) {
        break missingId;
      }

      id = R.id.tabItem_STATUS;
      TabItem tabItemSTATUS = ViewBindings.findChildViewById(rootView, id);
      if (tabItemSTATUS == null) {
        break missingId;
      }

      id = R.id.tabItem_VENTAS;
      TabItem tabItemVENTAS = ViewBindings.findChildViewById(rootView, id);
      if (tabItemVENTAS == null) {
        break missingId;
      }

      id = R.id.tab_solo_facturacion;
      TabLayout tabSoloFacturacion = ViewBindings.findChildViewById(rootView, id);
      if (tabSoloFacturacion == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.toolbarSoloFacturacion;
      MaterialToolbar toolbarSoloFacturacion = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSoloFacturacion == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is passed twice, as rootView
      // and as main.
      return new ActivityNewSoloFacturacionBinding((ConstraintLayout) rootView, barraProgresoMain,
          cardCajaHabilitada, cardListaAperturas, contenedorEncabezado, contenedorProgresoGeneral,
          imageView5, lblAyudaEstadoCaja, lblDescripcionPanel, lblEstadoOperativoCaja,
          lblListaAperturasVacia, lblTituloCajaHabilitada, listaDeAperturasDeCaja, main,
          progressBarListaAperturas, tabItemAPERTURA, tabItemCB, tabItemCERRAR, tabItemHV,
          tabItemPEDIDOS, tabItemPERFIL, tabItemSALIR, tabItemSTATUS, tabItemVENTAS,
          tabSoloFacturacion, textView12, toolbarSoloFacturacion);
    }
    // Converts the numeric id left by the break into its full resource name. For example, if
    // barraProgresoMain was found but cardCajaHabilitada was not, id holds R.id.cardCajaHabilitada
    // and the name ends in id/cardCajaHabilitada.
    String missingId = rootView.getResources().getResourceName(id);
    // Reporting the resource name makes a mismatch between layout and binding fail here, at bind
    // time, instead of later on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
