/*
 * Gives typed access to the views of the activity_frm_visualizar_venta_det layout, so callers can
 * reach each one without their own findViewById calls. Both inflate methods build the view tree
 * and pass its root to bind. bind looks up every required child by id and either builds an
 * instance holding all of them or throws, naming the first id it could not find. An instance is
 * bound to one view tree, and getRoot returns the top view that the caller has to place in a
 * window or parent.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixteria.samm7.R;

public final class ActivityFrmVisualizarVentaDetBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind also stores this same object in main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and set only by the private constructor, which bind calls after
   * every lookup has succeeded, so none of them is null on a built instance.
   */
  @NonNull
  public final ProgressBar BarraDeProgresoMISVENTAS2NEW;

  @NonNull
  public final LinearLayout bottomActionsMisVentas;

  @NonNull
  public final MaterialButton btnOpcionesComprobanteGuardado;

  @NonNull
  public final Button btnRegistrarMISVENTASNEWSALIR;

  @NonNull
  public final Button btnRegistrarVentaMISVENTASNEWONLINE;

  @NonNull
  public final Button btnRegistrarVentaMISVENTASNEWONLINECONDICION;

  @NonNull
  public final FloatingActionButton btnResumenMISVENTASAtras;

  @NonNull
  public final MaterialCardView cardListaMisVentas;

  @NonNull
  public final MaterialCardView cardTituloMisVentas;

  @NonNull
  public final LinearLayout contentMisVentas;

  @NonNull
  public final FloatingActionButton floatingActionButton2;

  @NonNull
  public final TextView lblMISVENTAS2NEWImporteTotal;

  @NonNull
  public final ListView listaDetallesVentaMISVENTAS2NEW;

  /**
   * Same object as rootView, because bind casts the root itself instead of searching for a child
   * with this id.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView42NEWMisVentas;

  @NonNull
  public final MaterialToolbar toolbarMisVentasResumen;

  /**
   * Private, so bind is the only way to get an instance; each argument is stored as given.
   */
  private ActivityFrmVisualizarVentaDetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoMISVENTAS2NEW,
      @NonNull LinearLayout bottomActionsMisVentas,
      @NonNull MaterialButton btnOpcionesComprobanteGuardado,
      @NonNull Button btnRegistrarMISVENTASNEWSALIR,
      @NonNull Button btnRegistrarVentaMISVENTASNEWONLINE,
      @NonNull Button btnRegistrarVentaMISVENTASNEWONLINECONDICION,
      @NonNull FloatingActionButton btnResumenMISVENTASAtras,
      @NonNull MaterialCardView cardListaMisVentas, @NonNull MaterialCardView cardTituloMisVentas,
      @NonNull LinearLayout contentMisVentas, @NonNull FloatingActionButton floatingActionButton2,
      @NonNull TextView lblMISVENTAS2NEWImporteTotal,
      @NonNull ListView listaDetallesVentaMISVENTAS2NEW, @NonNull ConstraintLayout main,
      @NonNull TextView textView42NEWMisVentas,
      @NonNull MaterialToolbar toolbarMisVentasResumen) {
    this.rootView = rootView;
    this.BarraDeProgresoMISVENTAS2NEW = BarraDeProgresoMISVENTAS2NEW;
    this.bottomActionsMisVentas = bottomActionsMisVentas;
    this.btnOpcionesComprobanteGuardado = btnOpcionesComprobanteGuardado;
    this.btnRegistrarMISVENTASNEWSALIR = btnRegistrarMISVENTASNEWSALIR;
    this.btnRegistrarVentaMISVENTASNEWONLINE = btnRegistrarVentaMISVENTASNEWONLINE;
    this.btnRegistrarVentaMISVENTASNEWONLINECONDICION = btnRegistrarVentaMISVENTASNEWONLINECONDICION;
    this.btnResumenMISVENTASAtras = btnResumenMISVENTASAtras;
    this.cardListaMisVentas = cardListaMisVentas;
    this.cardTituloMisVentas = cardTituloMisVentas;
    this.contentMisVentas = contentMisVentas;
    this.floatingActionButton2 = floatingActionButton2;
    this.lblMISVENTAS2NEWImporteTotal = lblMISVENTAS2NEWImporteTotal;
    this.listaDetallesVentaMISVENTAS2NEW = listaDetallesVentaMISVENTAS2NEW;
    this.main = main;
    this.textView42NEWMisVentas = textView42NEWMisVentas;
    this.toolbarMisVentasResumen = toolbarMisVentasResumen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a parent and is not attached, so the
   * caller must add getRoot() to the UI itself.
   */
  @NonNull
  public static ActivityFrmVisualizarVentaDetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmVisualizarVentaDetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when a parent is given, so the inflater only uses the
    // parent for the root's layout params and returns this layout's root rather than the parent;
    // bind then searches the right tree.
    View root = inflater.inflate(R.layout.activity_frm_visualizar_venta_det, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view the caller inflated from this layout by other means, as long as all
   * required ids are present below it.
   */
  @NonNull
  public static ActivityFrmVisualizarVentaDetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search, id is set to the id being looked up, so a break leaves id holding the
    // first view that was not found; lookups run in the listed order and stop at the first miss.
    missingId: {
      id = R.id.BarraDeProgreso_MIS_VENTAS2_NEW;
      // findChildViewById searches the views under rootView and returns null when none has the id,
      // which is the case every check below handles.
      ProgressBar BarraDeProgresoMISVENTAS2NEW = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoMISVENTAS2NEW == null) {
        break missingId;
      }

      id = R.id.bottomActionsMisVentas;
      LinearLayout bottomActionsMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsMisVentas == null) {
        break missingId;
      }

      id = R.id.btnOpcionesComprobanteGuardado;
      MaterialButton btnOpcionesComprobanteGuardado = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesComprobanteGuardado == null) {
        break missingId;
      }

      id = R.id.btn_Registrar_MIS_VENTAS_NEW_SALIR;
      Button btnRegistrarMISVENTASNEWSALIR = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarMISVENTASNEWSALIR == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE;
      Button btnRegistrarVentaMISVENTASNEWONLINE = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaMISVENTASNEWONLINE == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE_CONDICION;
      Button btnRegistrarVentaMISVENTASNEWONLINECONDICION = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaMISVENTASNEWONLINECONDICION == null) {
        break missingId;
      }

      id = R.id.btn_resumen_MIS_VENTAS_atras;
      FloatingActionButton btnResumenMISVENTASAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnResumenMISVENTASAtras == null) {
        break missingId;
      }

      id = R.id.cardListaMisVentas;
      MaterialCardView cardListaMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (cardListaMisVentas == null) {
        break missingId;
      }

      id = R.id.cardTituloMisVentas;
      MaterialCardView cardTituloMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (cardTituloMisVentas == null) {
        break missingId;
      }

      id = R.id.contentMisVentas;
      LinearLayout contentMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (contentMisVentas == null) {
        break missingId;
      }

      id = R.id.floatingActionButton2;
      FloatingActionButton floatingActionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton2 == null) {
        break missingId;
      }

      id = R.id.lbl_MIS_VENTAS2_NEW_ImporteTotal;
      TextView lblMISVENTAS2NEWImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblMISVENTAS2NEWImporteTotal == null) {
        break missingId;
      }

      id = R.id.lista_detalles_venta_MIS_VENTAS2_NEW;
      ListView listaDetallesVentaMISVENTAS2NEW = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesVentaMISVENTAS2NEW == null) {
        break missingId;
      }

      // The cast happens here, before the last two lookups, so a root that is not a
      // ConstraintLayout fails with ClassCastException even when those two views are also missing.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView42_NEW_mis_ventas;
      TextView textView42NEWMisVentas = ViewBindings.findChildViewById(rootView, id);
      if (textView42NEWMisVentas == null) {
        break missingId;
      }

      id = R.id.toolbarMisVentasResumen;
      MaterialToolbar toolbarMisVentasResumen = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMisVentasResumen == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found a view; the root is cast again to give the
      // constructor the type that getRoot returns.
      return new ActivityFrmVisualizarVentaDetBinding((ConstraintLayout) rootView,
          BarraDeProgresoMISVENTAS2NEW, bottomActionsMisVentas, btnOpcionesComprobanteGuardado,
          btnRegistrarMISVENTASNEWSALIR, btnRegistrarVentaMISVENTASNEWONLINE,
          btnRegistrarVentaMISVENTASNEWONLINECONDICION, btnResumenMISVENTASAtras,
          cardListaMisVentas, cardTituloMisVentas, contentMisVentas, floatingActionButton2,
          lblMISVENTAS2NEWImporteTotal, listaDetallesVentaMISVENTAS2NEW, main, textView42NEWMisVentas,
          toolbarMisVentasResumen);
    }
    // getResourceName gives the full name, so a missing toolbar produces a message ending in a
    // name of the form package:id/toolbarMisVentasResumen.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as NullPointerException, so a caller that catches only other exception
    // types will not stop it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
