/*
 * Binds a menu screen, rooted in a ConstraintLayout, to final fields for its four buttons, one
 * image and three text views. Both inflate overloads end in bind, which resolves each id in order.
 * Bind then passes the results to the private constructor, or throws naming the first id not
 * found. The root itself is not looked up; it is cast to ConstraintLayout when the instance is
 * built.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Field names drop the underscores found in several ids used by bind; for example, btnST_Cerrar is
 * held in btnSTCerrar. Each id and its field must be kept paired when either one changes.
 */
public final class ActivityServicioTecnicoMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSTCerrar;

  @NonNull
  public final Button btnSTEntregaEquipo;

  @NonNull
  public final Button btnSTRecepcionEquipo;

  @NonNull
  public final Button btnSTStockActual;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView lblTituloServicioTecnico;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView4;

  private ActivityServicioTecnicoMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnSTCerrar, @NonNull Button btnSTEntregaEquipo,
      @NonNull Button btnSTRecepcionEquipo, @NonNull Button btnSTStockActual,
      @NonNull ImageView imageView3, @NonNull TextView lblTituloServicioTecnico,
      @NonNull TextView textView2, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.btnSTCerrar = btnSTCerrar;
    this.btnSTEntregaEquipo = btnSTEntregaEquipo;
    this.btnSTRecepcionEquipo = btnSTRecepcionEquipo;
    this.btnSTStockActual = btnSTStockActual;
    this.imageView3 = imageView3;
    this.lblTituloServicioTecnico = lblTituloServicioTecnico;
    this.textView2 = textView2;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServicioTecnicoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServicioTecnicoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, and the manual addView keeps bind
    // working on that root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_servicio_tecnico_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServicioTecnicoMenuBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in this order, so if several ids are absent, only the first one in this
      // sequence is reported.
      id = R.id.btnST_Cerrar;
      Button btnSTCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnSTCerrar == null) {
        break missingId;
      }

      id = R.id.btnST_EntregaEquipo;
      Button btnSTEntregaEquipo = ViewBindings.findChildViewById(rootView, id);
      if (btnSTEntregaEquipo == null) {
        break missingId;
      }

      id = R.id.btnST_RecepcionEquipo;
      Button btnSTRecepcionEquipo = ViewBindings.findChildViewById(rootView, id);
      if (btnSTRecepcionEquipo == null) {
        break missingId;
      }

      id = R.id.btnST_StockActual;
      Button btnSTStockActual = ViewBindings.findChildViewById(rootView, id);
      if (btnSTStockActual == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.lbl_titulo_ServicioTecnico;
      TextView lblTituloServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloServicioTecnico == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Every lookup succeeded by this point. A root that is not a ConstraintLayout still fails
      // here with ClassCastException.
      return new ActivityServicioTecnicoMenuBinding((ConstraintLayout) rootView, btnSTCerrar,
          btnSTEntregaEquipo, btnSTRecepcionEquipo, btnSTStockActual, imageView3,
          lblTituloServicioTecnico, textView2, textView4);
    }
    // id holds the resource of the failing lookup, converted to its name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
