/*
 * Gives typed, non-null references to the views of the activity_frm_visualizar_mped_det layout,
 * whose root is a ConstraintLayout. inflate builds the tree and passes it to bind. bind looks up
 * fourteen children by id in a fixed order, takes the root itself as the field main, and hands all
 * of them to the private constructor. The first id not found stops the lookups and bind throws
 * with that id's resource name, so no partly filled binding is returned. Several field names drop
 * the underscores of their resource ids, so the message shows the layout's spelling rather than
 * the field's.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixteria.samm7.R;

public final class ActivityFrmVisualizarMpedDetBinding implements ViewBinding {
  /**
   * Refers to the same object as main; both are set from the one rootView given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraDeProgresoMPED2NEW;

  @NonNull
  public final LinearLayout bottomActionsMPED;

  @NonNull
  public final Button btnRegistrarMPED2NEWSALIR;

  @NonNull
  public final Button btnRegistrarVentaMPEDNEWONLINE;

  @NonNull
  public final Button btnRegistrarVentaMPEDNEWONLINECONDICION;

  @NonNull
  public final FloatingActionButton btnResumenMPEDAtras;

  @NonNull
  public final MaterialCardView cardListaMPED;

  @NonNull
  public final MaterialCardView cardTituloMPED;

  @NonNull
  public final LinearLayout contentMPED;

  @NonNull
  public final FloatingActionButton floatingActionButton2;

  @NonNull
  public final TextView lblMPED2NEWImporteTotal;

  @NonNull
  public final ListView listaDetallesVentaMPED2NEW;

  /**
   * This is the root view itself, not a child found by id, so it cannot be missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView42NEW;

  @NonNull
  public final MaterialToolbar toolbarMPEDResumen;

  /**
   * Only bind calls this, in declaration order. rootView and main receive the same object. Several
   * parameters share a type, so swapping two Button, LinearLayout or FloatingActionButton
   * arguments would compile but cross-wire the fields.
   */
  private ActivityFrmVisualizarMpedDetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoMPED2NEW, @NonNull LinearLayout bottomActionsMPED,
      @NonNull Button btnRegistrarMPED2NEWSALIR,
      @NonNull Button btnRegistrarVentaMPEDNEWONLINE,
      @NonNull Button btnRegistrarVentaMPEDNEWONLINECONDICION,
      @NonNull FloatingActionButton btnResumenMPEDAtras, @NonNull MaterialCardView cardListaMPED,
      @NonNull MaterialCardView cardTituloMPED, @NonNull LinearLayout contentMPED,
      @NonNull FloatingActionButton floatingActionButton2,
      @NonNull TextView lblMPED2NEWImporteTotal, @NonNull ListView listaDetallesVentaMPED2NEW,
      @NonNull ConstraintLayout main, @NonNull TextView textView42NEW,
      @NonNull MaterialToolbar toolbarMPEDResumen) {
    this.rootView = rootView;
    this.BarraDeProgresoMPED2NEW = BarraDeProgresoMPED2NEW;
    this.bottomActionsMPED = bottomActionsMPED;
    this.btnRegistrarMPED2NEWSALIR = btnRegistrarMPED2NEWSALIR;
    this.btnRegistrarVentaMPEDNEWONLINE = btnRegistrarVentaMPEDNEWONLINE;
    this.btnRegistrarVentaMPEDNEWONLINECONDICION = btnRegistrarVentaMPEDNEWONLINECONDICION;
    this.btnResumenMPEDAtras = btnResumenMPEDAtras;
    this.cardListaMPED = cardListaMPED;
    this.cardTituloMPED = cardTituloMPED;
    this.contentMPED = contentMPED;
    this.floatingActionButton2 = floatingActionButton2;
    this.lblMPED2NEWImporteTotal = lblMPED2NEWImporteTotal;
    this.listaDetallesVentaMPED2NEW = listaDetallesVentaMPED2NEW;
    this.main = main;
    this.textView42NEW = textView42NEW;
    this.toolbarMPEDResumen = toolbarMPEDResumen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root element are not resolved against a
   * container and nothing is attached.
   */
  @NonNull
  public static ActivityFrmVisualizarMpedDetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFrmVisualizarMpedDetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root, not parent; a given
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_frm_visualizar_mped_det, parent, false);
    // With attachToParent true, parent must be non-null or addView throws. The root is added
    // before bind runs, so it stays attached if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry the fourteen looked-up ids and whose own class is
   * ConstraintLayout.
   */
  @NonNull
  public static ActivityFrmVisualizarMpedDetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last id tried, so after a break it names the missing view. For example, a tree
    // lacking cardListaMPED leaves id as R.id.cardListaMPED and skips the seven lookups after it.
    missingId: {
      // Resource ids keep the layout's underscores, as in BarraDeProgresoMPED2_NEW, while the
      // field name drops them.
      id = R.id.BarraDeProgresoMPED2_NEW;
      ProgressBar BarraDeProgresoMPED2NEW = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoMPED2NEW == null) {
        break missingId;
      }

      id = R.id.bottomActionsMPED;
      LinearLayout bottomActionsMPED = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionsMPED == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarMPED2_NEW_SALIR;
      Button btnRegistrarMPED2NEWSALIR = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarMPED2NEWSALIR == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVentaMPED_NEW_ONLINE;
      Button btnRegistrarVentaMPEDNEWONLINE = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaMPEDNEWONLINE == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVentaMPED_NEW_ONLINE_CONDICION;
      Button btnRegistrarVentaMPEDNEWONLINECONDICION = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaMPEDNEWONLINECONDICION == null) {
        break missingId;
      }

      id = R.id.btn_resumenMPED_atras;
      FloatingActionButton btnResumenMPEDAtras = ViewBindings.findChildViewById(rootView, id);
      if (btnResumenMPEDAtras == null) {
        break missingId;
      }

      id = R.id.cardListaMPED;
      MaterialCardView cardListaMPED = ViewBindings.findChildViewById(rootView, id);
      if (cardListaMPED == null) {
        break missingId;
      }

      id = R.id.cardTituloMPED;
      MaterialCardView cardTituloMPED = ViewBindings.findChildViewById(rootView, id);
      if (cardTituloMPED == null) {
        break missingId;
      }

      id = R.id.contentMPED;
      LinearLayout contentMPED = ViewBindings.findChildViewById(rootView, id);
      if (contentMPED == null) {
        break missingId;
      }

      id = R.id.floatingActionButton2;
      FloatingActionButton floatingActionButton2 = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton2 == null) {
        break missingId;
      }

      id = R.id.lbl_MPED2_NEW_ImporteTotal;
      TextView lblMPED2NEWImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblMPED2NEWImporteTotal == null) {
        break missingId;
      }

      id = R.id.lista_detalles_venta_MPED2_NEW;
      ListView listaDetallesVentaMPED2NEW = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesVentaMPED2NEW == null) {
        break missingId;
      }

      // The cast comes after twelve lookups. A root that is not a ConstraintLayout therefore
      // throws ClassCastException only once those children were found, and before textView42_NEW
      // and toolbarMPEDResumen are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.textView42_NEW;
      TextView textView42NEW = ViewBindings.findChildViewById(rootView, id);
      if (textView42NEW == null) {
        break missingId;
      }

      id = R.id.toolbarMPEDResumen;
      MaterialToolbar toolbarMPEDResumen = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMPEDResumen == null) {
        break missingId;
      }

      // This is the same root cast again; it cannot fail here, because the cast for main already
      // succeeded.
      return new ActivityFrmVisualizarMpedDetBinding((ConstraintLayout) rootView,
          BarraDeProgresoMPED2NEW, bottomActionsMPED, btnRegistrarMPED2NEWSALIR,
          btnRegistrarVentaMPEDNEWONLINE, btnRegistrarVentaMPEDNEWONLINECONDICION,
          btnResumenMPEDAtras, cardListaMPED, cardTituloMPED, contentMPED, floatingActionButton2,
          lblMPED2NEWImporteTotal, listaDetallesVentaMPED2NEW, main, textView42NEW,
          toolbarMPEDResumen);
    }
    // getResourceName yields the package:type/entry form, so the message spells the id as in the
    // layout, with underscores.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
