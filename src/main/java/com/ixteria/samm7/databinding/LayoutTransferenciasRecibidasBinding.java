/*
 * Wraps the layout_transferencias_recibidas view tree, keeping its ConstraintLayout root and four
 * TextViews as final fields. Both inflate overloads create the tree and delegate to bind, which
 * looks up the four labels in a fixed order. Construction succeeds only when every label is
 * present, so callers can use all the fields without null checks.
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

@SuppressWarnings("ALL")
public final class LayoutTransferenciasRecibidasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblListaTransferenciaOnlineConcepto;

  @NonNull
  public final TextView lblListaTransferenciaOnlineFecha;

  @NonNull
  public final TextView lblListaTransferenciaOnlineIdentificador;

  @NonNull
  public final TextView lblListaTransferenciaOnlineNumero;

  /**
   * Reached only from bind, after all four lookups have returned non-null views.
   */
  private LayoutTransferenciasRecibidasBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblListaTransferenciaOnlineConcepto,
      @NonNull TextView lblListaTransferenciaOnlineFecha,
      @NonNull TextView lblListaTransferenciaOnlineIdentificador,
      @NonNull TextView lblListaTransferenciaOnlineNumero) {
    this.rootView = rootView;
    this.lblListaTransferenciaOnlineConcepto = lblListaTransferenciaOnlineConcepto;
    this.lblListaTransferenciaOnlineFecha = lblListaTransferenciaOnlineFecha;
    this.lblListaTransferenciaOnlineIdentificador = lblListaTransferenciaOnlineIdentificador;
    this.lblListaTransferenciaOnlineNumero = lblListaTransferenciaOnlineNumero;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTransferenciasRecibidasBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets layout parameters only when a caller later adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransferenciasRecibidasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even with a parent, so the parent only shapes the root's layout
    // parameters. The explicit addView below then attaches the root when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_transferencias_recibidas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransferenciasRecibidasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run concepto, fecha, identificador, numero. The first one that returns null
    // breaks out with id still set to its value, so the exception reports exactly that ID,
    // resolved to a resource name.
    missingId: {
      id = R.id.lbl_lista_transferencia_online_concepto;
      TextView lblListaTransferenciaOnlineConcepto = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineConcepto == null) {
        break missingId;
      }

      id = R.id.lbl_lista_transferencia_online_fecha;
      TextView lblListaTransferenciaOnlineFecha = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineFecha == null) {
        break missingId;
      }

      id = R.id.lbl_lista_transferencia_online_identificador;
      TextView lblListaTransferenciaOnlineIdentificador = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineIdentificador == null) {
        break missingId;
      }

      id = R.id.lbl_lista_transferencia_online_numero;
      TextView lblListaTransferenciaOnlineNumero = ViewBindings.findChildViewById(rootView, id);
      if (lblListaTransferenciaOnlineNumero == null) {
        break missingId;
      }

      // Fails with a ClassCastException if the layout root is not a ConstraintLayout.
      return new LayoutTransferenciasRecibidasBinding((ConstraintLayout) rootView,
          lblListaTransferenciaOnlineConcepto, lblListaTransferenciaOnlineFecha,
          lblListaTransferenciaOnlineIdentificador, lblListaTransferenciaOnlineNumero);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
