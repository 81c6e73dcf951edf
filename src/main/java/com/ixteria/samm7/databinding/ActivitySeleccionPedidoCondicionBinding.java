/*
 * Binds the activity_seleccion_pedido_condicion layout, whose root is a ConstraintLayout, to three
 * buttons and a text view found by id. inflate builds the tree and delegates to bind. bind returns
 * a binding only if every lookup succeeds; otherwise it throws, naming the first missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivitySeleccionPedidoCondicionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPedidoContado;

  @NonNull
  public final Button btnPedidoCredito;

  @NonNull
  public final Button btnPedidoSalir;

  /**
   * Same object as rootView, because bind assigns the root itself instead of looking it up.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView textView49;

  private ActivitySeleccionPedidoCondicionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPedidoContado, @NonNull Button btnPedidoCredito,
      @NonNull Button btnPedidoSalir, @NonNull ConstraintLayout main, @NonNull TextView textView49) {
    this.rootView = rootView;
    this.btnPedidoContado = btnPedidoContado;
    this.btnPedidoCredito = btnPedidoCredito;
    this.btnPedidoSalir = btnPedidoSalir;
    this.main = main;
    this.textView49 = textView49;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySeleccionPedidoCondicionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching with a null parent throws NullPointerException at addView. Without attaching, the
   * caller places getRoot() itself.
   */
  @NonNull
  public static ActivitySeleccionPedidoCondicionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_seleccion_pedido_condicion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeleccionPedidoCondicionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_Pedido_Contado;
      Button btnPedidoContado = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoContado == null) {
        break missingId;
      }

      id = R.id.btn_Pedido_Credito;
      Button btnPedidoCredito = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoCredito == null) {
        break missingId;
      }

      id = R.id.btn_Pedido_Salir;
      Button btnPedidoSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnPedidoSalir == null) {
        break missingId;
      }

      // Assigned from the root between the lookups. A cast cannot break out of missingId, so a
      // root that is not a ConstraintLayout fails with ClassCastException instead.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // Checked last: if textView49 is the only absent view, the three buttons are found first and
      // the message names R.id.textView49.
      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      return new ActivitySeleccionPedidoCondicionBinding((ConstraintLayout) rootView,
          btnPedidoContado, btnPedidoCredito, btnPedidoSalir, main, textView49);
    }
    // Converts the remembered id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
