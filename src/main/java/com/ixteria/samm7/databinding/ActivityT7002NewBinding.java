/*
 * Binds the six child views of the activity_t7002_new layout to typed final fields so callers
 * avoid repeated id lookups. Both inflate overloads end in bind, and callers holding an already
 * inflated root can call bind directly. bind resolves the ids in a fixed order and builds an
 * instance only when every view is present; otherwise it throws naming the first absent id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Every field is final and assigned once in the private constructor, so an instance never changes
 * which views it refers to.
 */
public final class ActivityT7002NewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar BarraDeProgresoT7002NEW;

  @NonNull
  public final Button btnRegistrarT7002NEWSALIR;

  @NonNull
  public final Button btnRegistrarVentaT700NEW;

  @NonNull
  public final TextView lblT7002NEWImporteTotal;

  @NonNull
  public final ListView listaDetallesVentaT7002NEW;

  @NonNull
  public final TextView textView42NEW;

  /**
   * Private so instances come only from bind, which passes only views it has already checked are
   * non-null.
   */
  private ActivityT7002NewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar BarraDeProgresoT7002NEW, @NonNull Button btnRegistrarT7002NEWSALIR,
      @NonNull Button btnRegistrarVentaT700NEW, @NonNull TextView lblT7002NEWImporteTotal,
      @NonNull ListView listaDetallesVentaT7002NEW, @NonNull TextView textView42NEW) {
    this.rootView = rootView;
    this.BarraDeProgresoT7002NEW = BarraDeProgresoT7002NEW;
    this.btnRegistrarT7002NEWSALIR = btnRegistrarT7002NEWSALIR;
    this.btnRegistrarVentaT700NEW = btnRegistrarVentaT700NEW;
    this.lblT7002NEWImporteTotal = lblT7002NEWImporteTotal;
    this.listaDetallesVentaT7002NEW = listaDetallesVentaT7002NEW;
    this.textView42NEW = textView42NEW;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityT7002NewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to resolve against, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityT7002NewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; the parent, when given, only supplies layout params, and attaching is left to
    // addView below.
    View root = inflater.inflate(R.layout.activity_t7002_new, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityT7002NewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports the id last looked up.
    int id;
    // Lookups run in field order; if lbl_T7002_NEW_ImporteTotal is absent, the three views found
    // before it are dropped and id still holds that id when control leaves the block.
    missingId: {
      id = R.id.BarraDeProgresoT7002_NEW;
      ProgressBar BarraDeProgresoT7002NEW = ViewBindings.findChildViewById(rootView, id);
      if (BarraDeProgresoT7002NEW == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarT7002_NEW_SALIR;
      Button btnRegistrarT7002NEWSALIR = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarT7002NEWSALIR == null) {
        break missingId;
      }

      id = R.id.btn_RegistrarVentaT700_NEW;
      Button btnRegistrarVentaT700NEW = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrarVentaT700NEW == null) {
        break missingId;
      }

      id = R.id.lbl_T7002_NEW_ImporteTotal;
      TextView lblT7002NEWImporteTotal = ViewBindings.findChildViewById(rootView, id);
      if (lblT7002NEWImporteTotal == null) {
        break missingId;
      }

      id = R.id.lista_detalles_venta_t7002_NEW;
      ListView listaDetallesVentaT7002NEW = ViewBindings.findChildViewById(rootView, id);
      if (listaDetallesVentaT7002NEW == null) {
        break missingId;
      }

      id = R.id.textView42_NEW;
      TextView textView42NEW = ViewBindings.findChildViewById(rootView, id);
      if (textView42NEW == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ActivityT7002NewBinding((ConstraintLayout) rootView, BarraDeProgresoT7002NEW,
          btnRegistrarT7002NEWSALIR, btnRegistrarVentaT700NEW, lblT7002NEWImporteTotal,
          listaDetallesVentaT7002NEW, textView42NEW);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the id
    // exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
