/*
 * Gives typed access to four TextViews inside the layout_transferencias_online layout, whose root
 * must be a ConstraintLayout. Both inflate overloads end in bind. bind finds each child by id and
 * passes all four to the private constructor, or throws with the resource name of the first id
 * that has no matching view. The references are final, so a binding stays tied to the one view
 * tree it was built from.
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

public final class LayoutTransferenciasOnlineBinding implements ViewBinding {
  /**
   * Same object bind received; getRoot exposes it as the view for a caller to display or attach.
   */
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

  private LayoutTransferenciasOnlineBinding(@NonNull ConstraintLayout rootView,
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
  public static LayoutTransferenciasOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's own layout params are not filled in
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTransferenciasOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater; parent, if non-null, only supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.layout_transferencias_online, parent, false);
    // Requires a non-null parent; with attachToParent true and parent null, addView is called on
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTransferenciasOnlineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on a failed check, it identifies exactly the
      // view that was not found.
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

      // The ConstraintLayout cast is checked only here, after all four lookups have succeeded.
      return new LayoutTransferenciasOnlineBinding((ConstraintLayout) rootView,
          lblListaTransferenciaOnlineConcepto, lblListaTransferenciaOnlineFecha,
          lblListaTransferenciaOnlineIdentificador, lblListaTransferenciaOnlineNumero);
    }
    // Reached only through a break, and id then names the missing view, for example
    // "com.ixteria.samm7:id/lbl_lista_transferencia_online_fecha".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
