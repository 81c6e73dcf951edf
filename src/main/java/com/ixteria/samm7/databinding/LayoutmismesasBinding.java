/*
 * Wraps a two-field layout, a table label and a client name, and exposes both text views as final
 * fields. inflate inflates the layout and delegates to bind. bind checks both children by ID and
 * throws a NullPointerException naming the first missing one.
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

public final class LayoutmismesasBinding implements ViewBinding {
  /**
   * Root returned by getRoot; both text fields lie beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView listaMisMesasMesa;

  @NonNull
  public final TextView listaMisMesasNombreCliente;

  private LayoutmismesasBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView listaMisMesasMesa, @NonNull TextView listaMisMesasNombreCliente) {
    this.rootView = rootView;
    this.listaMisMesasMesa = listaMisMesasMesa;
    this.listaMisMesasNombreCliente = listaMisMesasNombreCliente;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutmismesasBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached, with no parent layout parameters applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutmismesasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view itself, so bind sees the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layoutmismesas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutmismesasBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id is set before each search, so after a break it names the view that was not found.
    missingId: {
      id = R.id.lista_mis_mesas_mesa;
      TextView listaMisMesasMesa = ViewBindings.findChildViewById(rootView, id);
      if (listaMisMesasMesa == null) {
        break missingId;
      }

      id = R.id.lista_mis_mesas_nombre_cliente;
      TextView listaMisMesasNombreCliente = ViewBindings.findChildViewById(rootView, id);
      if (listaMisMesasNombreCliente == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LayoutmismesasBinding((ConstraintLayout) rootView, listaMisMesasMesa,
          listaMisMesasNombreCliente);
    }
    // If the client-name view is missing, the message ends with
    // ":id/lista_mis_mesas_nombre_cliente".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
