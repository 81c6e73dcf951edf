/*
 * Binds the activity_pedidos_g2_pro layout and exposes five Buttons, a title label, a
 * MesaCanvasView, a LinearLayout panel and a ScrollView on top of the ConstraintLayout root. The
 * inflate overloads create the view tree and pass its root to bind. bind checks the nine child ids
 * in order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.MesaCanvasView;
import com.ixteria.samm7.R;

@SuppressWarnings("unused")
public final class ActivityPedidosG2ProBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnMesasProActualizar;

  @NonNull
  public final Button btnMesasProAnterior;

  @NonNull
  public final Button btnMesasProCerrar;

  @NonNull
  public final Button btnMesasProInicio;

  @NonNull
  public final Button btnMesasProSiguiente;

  @NonNull
  public final TextView lblTituloMesasPro;

  /**
   * Declared with the app's own view class, so the layout must place that class, or a subclass of
   * it, at this id.
   */
  @NonNull
  public final MesaCanvasView mapaMesasPro;

  @NonNull
  public final LinearLayout panelBotonesMesasPro;

  @NonNull
  public final ScrollView scrollMesasPro;

  private ActivityPedidosG2ProBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnMesasProActualizar, @NonNull Button btnMesasProAnterior,
      @NonNull Button btnMesasProCerrar, @NonNull Button btnMesasProInicio,
      @NonNull Button btnMesasProSiguiente, @NonNull TextView lblTituloMesasPro,
      @NonNull MesaCanvasView mapaMesasPro, @NonNull LinearLayout panelBotonesMesasPro,
      @NonNull ScrollView scrollMesasPro) {
    this.rootView = rootView;
    this.btnMesasProActualizar = btnMesasProActualizar;
    this.btnMesasProAnterior = btnMesasProAnterior;
    this.btnMesasProCerrar = btnMesasProCerrar;
    this.btnMesasProInicio = btnMesasProInicio;
    this.btnMesasProSiguiente = btnMesasProSiguiente;
    this.lblTituloMesasPro = lblTituloMesasPro;
    this.mapaMesasPro = mapaMesasPro;
    this.panelBotonesMesasPro = panelBotonesMesasPro;
    this.scrollMesasPro = scrollMesasPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPedidosG2ProBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityPedidosG2ProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout root itself, which is what
    // bind expects.
    View root = inflater.inflate(R.layout.activity_pedidos_g2_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPedidosG2ProBinding bind(@NonNull View rootView) {
    // The id last attempted. Once a lookup returns null, the chain of checks stops and this value
    // feeds the error message.
    int id;
    missingId: {
      id = R.id.btnMesasProActualizar;
      // Looked up as android.widget.Button, so subclasses such as MaterialButton in the layout
      // still match this type.
      Button btnMesasProActualizar = ViewBindings.findChildViewById(rootView, id);
      if (btnMesasProActualizar == null) {
        break missingId;
      }

      id = R.id.btnMesasProAnterior;
      Button btnMesasProAnterior = ViewBindings.findChildViewById(rootView, id);
      if (btnMesasProAnterior == null) {
        break missingId;
      }

      id = R.id.btnMesasProCerrar;
      Button btnMesasProCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnMesasProCerrar == null) {
        break missingId;
      }

      id = R.id.btnMesasProInicio;
      Button btnMesasProInicio = ViewBindings.findChildViewById(rootView, id);
      if (btnMesasProInicio == null) {
        break missingId;
      }

      id = R.id.btnMesasProSiguiente;
      Button btnMesasProSiguiente = ViewBindings.findChildViewById(rootView, id);
      if (btnMesasProSiguiente == null) {
        break missingId;
      }

      id = R.id.lblTituloMesasPro;
      TextView lblTituloMesasPro = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloMesasPro == null) {
        break missingId;
      }

      id = R.id.mapaMesasPro;
      // The cast to MesaCanvasView happens on assignment, so a different view class at this id
      // throws ClassCastException before the null check.
      MesaCanvasView mapaMesasPro = ViewBindings.findChildViewById(rootView, id);
      if (mapaMesasPro == null) {
        break missingId;
      }

      id = R.id.panelBotonesMesasPro;
      LinearLayout panelBotonesMesasPro = ViewBindings.findChildViewById(rootView, id);
      if (panelBotonesMesasPro == null) {
        break missingId;
      }

      id = R.id.scrollMesasPro;
      ScrollView scrollMesasPro = ViewBindings.findChildViewById(rootView, id);
      if (scrollMesasPro == null) {
        break missingId;
      }

      // Reached only after all nine lookups return views, and the root cast requires the layout
      // root to be a ConstraintLayout. The five Button arguments share a type, so their order must
      // match the constructor's.
      return new ActivityPedidosG2ProBinding((ConstraintLayout) rootView, btnMesasProActualizar,
          btnMesasProAnterior, btnMesasProCerrar, btnMesasProInicio, btnMesasProSiguiente,
          lblTituloMesasPro, mapaMesasPro, panelBotonesMesasPro, scrollMesasPro);
    }
    // getResourceName expands the id to its full package:type/entry name. The exception thrown
    // next is unchecked and also propagates out of inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
