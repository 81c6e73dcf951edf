/*
 * Binds the activity_grid_motivos_gastos layout, exposing a button, a ListView and a TextView next
 * to its ConstraintLayout root. Inflation, standalone or under a parent, goes through bind. bind
 * resolves the three views in order and fails with a NullPointerException naming the first one it
 * cannot find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityGridMotivosGastosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarGastos2;

  @NonNull
  public final ListView listaMotivosGastos;

  @NonNull
  public final TextView textView104;

  /**
   * Private so that only bind can build an instance, and only after all three views were found.
   */
  private ActivityGridMotivosGastosBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarGastos2, @NonNull ListView listaMotivosGastos,
      @NonNull TextView textView104) {
    this.rootView = rootView;
    this.btnCerrarGastos2 = btnCerrarGastos2;
    this.listaMotivosGastos = listaMotivosGastos;
    this.textView104 = textView104;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridMotivosGastosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridMotivosGastosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_grid_motivos_gastos, parent, false);
    // Attaching here rather than inside LayoutInflater.inflate keeps root as the inflated layout
    // itself, since inflating with attachToRoot true returns the parent instead. A null parent
    // with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridMotivosGastosBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnCerrarGastos2;
      Button btnCerrarGastos2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarGastos2 == null) {
        break missingId;
      }

      id = R.id.lista_motivos_gastos;
      ListView listaMotivosGastos = ViewBindings.findChildViewById(rootView, id);
      if (listaMotivosGastos == null) {
        break missingId;
      }

      id = R.id.textView104;
      TextView textView104 = ViewBindings.findChildViewById(rootView, id);
      if (textView104 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a different root type throws ClassCastException
      // only after the three lookups succeed.
      return new ActivityGridMotivosGastosBinding((ConstraintLayout) rootView, btnCerrarGastos2,
          listaMotivosGastos, textView104);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
