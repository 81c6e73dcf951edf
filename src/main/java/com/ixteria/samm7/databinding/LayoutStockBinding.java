/*
 * Gives typed access to four TextViews inside the layout_stock layout, whose root must be a
 * ConstraintLayout. inflate builds the view tree and calls bind. bind resolves the four children
 * by id in order and either calls the private constructor with all of them or throws for the first
 * one it cannot find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class LayoutStockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblStockCodigo;

  @NonNull
  public final TextView lblStockNombre;

  @NonNull
  public final TextView lblStockNumero;

  @NonNull
  public final TextView lblStockSaldo;

  private LayoutStockBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lblStockCodigo,
      @NonNull TextView lblStockNombre, @NonNull TextView lblStockNumero,
      @NonNull TextView lblStockSaldo) {
    this.rootView = rootView;
    this.lblStockCodigo = lblStockCodigo;
    this.lblStockNombre = lblStockNombre;
    this.lblStockNumero = lblStockNumero;
    this.lblStockSaldo = lblStockSaldo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; a non-null parent only provides layout params for the
    // root.
    View root = inflater.inflate(R.layout.layout_stock, parent, false);
    // parent must be non-null if attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups stop at the first failure: with lbl_stock_codigo and lbl_stock_saldo both absent,
      // only lbl_stock_codigo is named in the exception.
      id = R.id.lbl_stock_codigo;
      TextView lblStockCodigo = ViewBindings.findChildViewById(rootView, id);
      if (lblStockCodigo == null) {
        break missingId;
      }

      id = R.id.lbl_stock_nombre;
      TextView lblStockNombre = ViewBindings.findChildViewById(rootView, id);
      if (lblStockNombre == null) {
        break missingId;
      }

      id = R.id.lbl_stock_numero;
      TextView lblStockNumero = ViewBindings.findChildViewById(rootView, id);
      if (lblStockNumero == null) {
        break missingId;
      }

      id = R.id.lbl_stock_saldo;
      TextView lblStockSaldo = ViewBindings.findChildViewById(rootView, id);
      if (lblStockSaldo == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException, even
      // though all four children were found.
      return new LayoutStockBinding((ConstraintLayout) rootView, lblStockCodigo, lblStockNombre,
          lblStockNumero, lblStockSaldo);
    }
    // Reached only through a break; the exception names the resource, for example
    // "com.ixteria.samm7:id/lbl_stock_saldo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
