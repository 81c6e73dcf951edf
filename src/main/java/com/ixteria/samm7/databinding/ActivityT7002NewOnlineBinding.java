/*
 * Binds the activity_t7002_new_online layout's fourteen views to final fields: a progress bar, two
 * floating action buttons, three plain buttons, two cards, two text views, two linear layouts, a
 * list and a toolbar. Both inflate overloads end in bind, which resolves the fourteen ids in
 * declaration order and constructs the binding only when all are found. The first absent id ends
 * the lookups and is reported by resource name in a NullPointerException, so callers never see a
 * partly filled binding.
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

/**
 * Shares field names with the activity_t7002_new binding for the progress bar, exit button, total
 * label, list and textView42NEW, but the two classes are separate types and the list is found
 * under a differently cased id.
 */
public final class ActivityT7002NewOnlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraDeProgresoT7002NEW;

  @NonNull
  public final FloatingActionButton btnPdfT700;

  @NonNull
  public final Button btnRegistrarT7002NEWSALIR;

  @NonNull
  public final Button btnRegistrarVentaT700NEWONLINE;

  @NonNull
  public final Button btnRegistrarVentaT700NEWONLINECONDICION;

  @NonNull
  public final FloatingActionButton btnResumenT700Atras;

  @NonNull
  public final MaterialCardView cardListaResumen;

  @NonNull
  public final MaterialCardView cardTituloResumen;

  @NonNull
  public final TextView lblT7002NEWImporteTotal;

  /**
   * The layout containers are bound too, so the layout must keep their ids or bind fails.
   */
  @NonNull
  public final LinearLayout linearLayout10;

  @NonNull
  public final LinearLayout linearLayout11;

  @NonNull
  public final ListView listaDetallesVentaT7002NEW;

  @NonNull
  public final TextView textView42NEW;

  @NonNull
  public final MaterialToolbar toolbarT7002Resumen;

  /**
   * Private; takes the fourteen references in field order, passed only by bind after each was
   * checked non-null.
   */
  private ActivityT7002NewOnlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoT7002NEW, @NonNull FloatingActionButton btnPdfT700,
      @NonNull Button btnRegistrarT7002NEWSALIR,
      @NonNull Button btnRegistrarVentaT700NEWONLINE,
      @NonNull Button btnRegistrarVentaT700NEWONLINECONDICION,
      @NonNull FloatingActionButton btnResumenT700Atras,
      @NonNull MaterialCardView cardListaResumen, @NonNull MaterialCardView cardTituloResumen,
      @NonNull TextView lblT7002NEWImporteTotal, @NonNull LinearLayout linearLayout10,
      @NonNull LinearLayout linearLayout11, @NonNull ListView listaDetallesVentaT7002NEW,
      @NonNull TextView textView42NEW, @NonNull MaterialToolbar toolbarT7002Resumen) {
    this.rootView = rootView;
    this.BarraDeProgresoT7002NEW = BarraDeProgresoT7002NEW;
    this.btnPdfT700 = btnPdfT700;
    this.btnRegistrarT7002NEWSALIR = btnRegistrarT7002NEWSALIR;
    this.btnRegistrarVentaT700NEWONLINE = btnRegistrarVentaT700NEWONLINE;
    this.btnRegistrarVentaT700NEWONLINECONDICION = btnRegistrarVentaT700NEWONLINECONDICION;
    this.btnResumenT700Atras = btnResumenT700Atras;
    this.cardListaResumen = cardListaResumen;
    this.cardTituloResumen = cardTituloResumen;
    this.lblT7002NEWImporteTotal = lblT7002NEWImporteTotal;
    this.linearLayout10 = linearLayout10;
    this.linearLayout11 = linearLayout11;
    this.listaDetallesVentaT7002NEW = listaDetallesVentaT7002NEW;
    this.textView42NEW = textView42NEW;
    this.toolbarT7002Resumen = toolbarT7002Resumen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityT7002NewOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT7002NewOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind always receives the layout root; the parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_t7002_new_online, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityT7002NewOnlineBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports the id last looked up.
    int id;
    // For example, with toolbarT7002Resumen missing, thirteen lookups succeed and the exception
    // still fires naming the fourteenth id; a single absent or renamed id, including either linear
    // layout, makes the whole bind fail.
    missingId: {
      id = R.id.BarraDeProgresoT7002_NEW;
      ProgressBar BarraDeProgresoT7002NEW = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoT7002NEW == null) {
        break missingId;
      }

      id = R.id.btn_pdf_t700;
      // findChildViewById casts to the declared type through generics, so a view under this id
      // that is not a FloatingActionButton fails with ClassCastException here rather than
      // returning null.
      FloatingActionButton btnPdfT700 = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfT700 == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarT7002_NEW_SALIR;
      Button btnRegistrarT7002NEWSALIR = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarT7002NEWSALIR == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVentaT700_NEW_ONLINE;
      Button btnRegistrarVentaT700NEWONLINE = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaT700NEWONLINE == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVentaT700_NEW_ONLINE_CONDICION;
      Button btnRegistrarVentaT700NEWONLINECONDICION = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaT700NEWONLINECONDICION == null) {
        break missingId;
      }

      id = R.id.btn_resumenT700_atras;
      FloatingActionButton btnResumenT700Atras = ViewBindings.findChildViewById(rootView, id);
      if (btnResumenT700Atras == null) {
        break missingId;
      }

      id = R.id.cardListaResumen;
      MaterialCardView cardListaResumen = ViewBindings.findChildViewById(rootView, id);
      if (cardListaResumen == null) {
        break missingId;
      }

      id = R.id.cardTituloResumen;
      MaterialCardView cardTituloResumen = ViewBindings.findChildViewById(rootView, id);
      if (cardTituloResumen == null) {
        break missingId;
      }

      id = R.id.lbl_T7002_NEW_ImporteTotal;
      TextView lblT7002NEWImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblT7002NEWImporteTotal == null) {
        break missingId;
      }

      id = R.id.linearLayout10;
      LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout10 == null) {
        break missingId;
      }

      id = R.id.linearLayout11;
      LinearLayout linearLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout11 == null) {
        break missingId;
      }

      // This lookup uses the id with an upper-case T, a different resource from
      // lista_detalles_venta_t7002_NEW, so the layout must declare this exact spelling.
      id = R.id.lista_detalles_venta_T7002_NEW;
      ListView listaDetallesVentaT7002NEW = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesVentaT7002NEW == null) {
        break missingId;
      }

      id = R.id.textView42_NEW;
      TextView textView42NEW = ViewBindings.findChildViewById(rootView, id);
      if (textView42NEW == null) {
        break missingId;
      }

      id = R.id.toolbarT7002Resumen;
      MaterialToolbar toolbarT7002Resumen = ViewBindings.findChildViewById(rootView, id);
      if (toolbarT7002Resumen == null) {
        break missingId;
      }

      // Argument order must match the constructor parameter order; several views share a type
      // (three Buttons, two floating buttons, two cards, two TextViews, two LinearLayouts), so a
      // swap would compile but bind the wrong view.
      return new ActivityT7002NewOnlineBinding((ConstraintLayout) rootView, BarraDeProgresoT7002NEW,
          btnPdfT700, btnRegistrarT7002NEWSALIR, btnRegistrarVentaT700NEWONLINE,
          btnRegistrarVentaT700NEWONLINECONDICION, btnResumenT700Atras, cardListaResumen,
          cardTituloResumen, lblT7002NEWImporteTotal, linearLayout10, linearLayout11,
          listaDetallesVentaT7002NEW, textView42NEW, toolbarT7002Resumen);
    }
    // id holds the value set just before the failed lookup, so the message names that view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
