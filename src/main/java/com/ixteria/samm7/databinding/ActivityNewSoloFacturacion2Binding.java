/*
 * Collects typed references to twenty-six views of a ConstraintLayout-rooted layout. These are a
 * MaterialToolbar, a TabLayout with nine TabItem entries, two MaterialCardViews, a ListView, two
 * ProgressBars, six TextViews, an ImageView and three containers. One of the containers, main, is
 * the root itself and is not looked up. bind finds the other twenty-five by id in a fixed order
 * and builds the binding only when every one is present, and both inflate methods finish by
 * calling it. Once built, every field is final and non-null.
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
 * Enlace de vistas generado por ViewBinding para el layout
 * activity_new_solo_facturacion2.xml.
 */
public final class ActivityNewSoloFacturacion2Binding implements ViewBinding {
  /**
   * Same object as the main field, since bind passes the cast root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under barra_progreso_main; it is one of two ProgressBars, the other being
   * progressBarListaAperturas.
   */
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

  /**
   * This and the other lbl fields are found under underscored ids such as lbl_ayuda_estado_caja,
   * so search the layout by those ids rather than by field name.
   */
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

  /**
   * Looked up under lista_de_aperturas_de_caja.
   */
  @NonNull
  public final ListView listaDeAperturasDeCaja;

  /**
   * Not looked up by id: bind casts the root view itself into this field, so it refers to the same
   * ConstraintLayout that getRoot returns and can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressBarListaAperturas;

  /**
   * Each of the nine TabItem fields is found through findChildViewById in the view tree like any
   * other view, under an id of the form tabItem_ plus the suffix in its field name; if one is
   * absent from the tree, bind throws.
   */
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

  /**
   * Found under tab_solo_facturacion.
   */
  @NonNull
  public final TabLayout tabSoloFacturacion;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final MaterialToolbar toolbarSoloFacturacion;

  /**
   * Private and called only from bind after every looked-up argument has been found, so none of
   * these fields is null; rootView and main receive the same object.
   */
  private ActivityNewSoloFacturacion2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar barraProgresoMain, @NonNull MaterialCardView cardCajaHabilitada,
      @NonNull MaterialCardView cardListaAperturas,
      @NonNull ConstraintLayout contenedorEncabezado,
      @NonNull FrameLayout contenedorProgresoGeneral, @NonNull ImageView imageView5,
      @NonNull TextView lblAyudaEstadoCaja, @NonNull TextView lblDescripcionPanel,
      @NonNull TextView lblEstadoOperativoCaja, @NonNull TextView lblListaAperturasVacia,
      @NonNull TextView lblTituloCajaHabilitada, @NonNull ListView listaDeAperturasDeCaja,
      @NonNull ConstraintLayout main, @NonNull ProgressBar progressBarListaAperturas,
      @NonNull TabItem tabItemAPERTURA, @NonNull TabItem tabItemCB,
      @NonNull TabItem tabItemCERRAR, @NonNull TabItem tabItemHV,
      @NonNull TabItem tabItemPEDIDOS, @NonNull TabItem tabItemPERFIL,
      @NonNull TabItem tabItemSALIR, @NonNull TabItem tabItemSTATUS,
      @NonNull TabItem tabItemVENTAS, @NonNull TabLayout tabSoloFacturacion,
      @NonNull TextView textView12, @NonNull MaterialToolbar toolbarSoloFacturacion) {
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewSoloFacturacion2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSoloFacturacion2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A literal false keeps the inflater from attaching and makes it return the layout root; with
    // a parent, that root still gets layout params built for the parent.
    View root = inflater.inflate(R.layout.activity_new_solo_facturacion2, parent, false);
    if (attachToParent) {
      // This attach happens by hand and needs parent to be non-null whenever attachToParent is
      // true, otherwise this call throws a NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view still throws even though the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Returns a binding only if all twenty-five looked-up views are present, and on the first absent
   * one throws a NullPointerException naming that view's id.
   */
  @NonNull
  public static ActivityNewSoloFacturacion2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup, so when a null result breaks out of this block, id still
    // holds the id that failed, and the code after the block reports it.
    missingId: {
      // findChildViewById searches the descendants of rootView and returns null when none of them
      // has this id.
      id = R.id.barra_progreso_main;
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

      // No lookup or null check here, because the root itself is the main view; a root of another
      // type fails this cast with a ClassCastException before the remaining lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progressBar_lista_aperturas;
      ProgressBar progressBarListaAperturas = ViewBindings.findChildViewById(rootView, id);
      if (progressBarListaAperturas == null) {
        break missingId;
      }

      // The nine tab lookups follow the same pattern; if, say, tabItem_HV is missing, the lookups
      // for APERTURA, CB and CERRAR have already succeeded, and the sequence stops at HV without
      // checking PEDIDOS onward.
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

      // rootView is cast again here and passed both as the root and, through main, as a named
      // field.
      return new ActivityNewSoloFacturacion2Binding((ConstraintLayout) rootView, barraProgresoMain,
          cardCajaHabilitada, cardListaAperturas, contenedorEncabezado, contenedorProgresoGeneral,
          imageView5, lblAyudaEstadoCaja, lblDescripcionPanel, lblEstadoOperativoCaja,
          lblListaAperturasVacia, lblTituloCajaHabilitada, listaDeAperturasDeCaja, main,
          progressBarListaAperturas, tabItemAPERTURA, tabItemCB, tabItemCERRAR, tabItemHV,
          tabItemPEDIDOS, tabItemPERFIL, tabItemSALIR, tabItemSTATUS, tabItemVENTAS,
          tabSoloFacturacion, textView12, toolbarSoloFacturacion);
    }
    // getResourceName gives the package:type/entry form, so a missing toolbar yields a message
    // ending in id/toolbarSoloFacturacion.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an unchecked NullPointerException, so a layout missing any of these ids fails
    // when bind runs rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
