/*
 * Gives typed access to the activity_recibo_cobranza_opciones2 layout: six buttons and three text
 * views under a ScrollView root. Either inflate overload builds the tree and hands it to bind,
 * which finds every child by id in a fixed order and constructs the binding only when all nine are
 * present. Each field is final and set once from that single pass. The first child not found ends
 * bind with a NullPointerException naming its id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityReciboCobranzaOpciones2Binding implements ViewBinding {
  /**
   * A ScrollView holds a single direct child, yet the lookups still reach the buttons and labels
   * because findChildViewById searches down through that child's descendants.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnFinalizarRecibo2;

  @NonNull
  public final Button btnImprimirTicketRecibo2;

  @NonNull
  public final Button btnPdfClasicoRecibo2;

  @NonNull
  public final Button btnPdfEjecutivoRecibo2;

  @NonNull
  public final Button btnPdfProRecibo2;

  @NonNull
  public final Button btnVistaTicketRecibo2;

  @NonNull
  public final TextView lblDocsReciboOpciones2;

  @NonNull
  public final TextView lblTituloReciboOpciones2;

  @NonNull
  public final TextView lblTotalReciboOpciones2;

  /**
   * Private and called only from bind after all nine lookups succeed.
   */
  private ActivityReciboCobranzaOpciones2Binding(@NonNull ScrollView rootView,
      @NonNull Button btnFinalizarRecibo2, @NonNull Button btnImprimirTicketRecibo2,
      @NonNull Button btnPdfClasicoRecibo2, @NonNull Button btnPdfEjecutivoRecibo2,
      @NonNull Button btnPdfProRecibo2, @NonNull Button btnVistaTicketRecibo2,
      @NonNull TextView lblDocsReciboOpciones2, @NonNull TextView lblTituloReciboOpciones2,
      @NonNull TextView lblTotalReciboOpciones2) {
    this.rootView = rootView;
    this.btnFinalizarRecibo2 = btnFinalizarRecibo2;
    this.btnImprimirTicketRecibo2 = btnImprimirTicketRecibo2;
    this.btnPdfClasicoRecibo2 = btnPdfClasicoRecibo2;
    this.btnPdfEjecutivoRecibo2 = btnPdfEjecutivoRecibo2;
    this.btnPdfProRecibo2 = btnPdfProRecibo2;
    this.btnVistaTicketRecibo2 = btnVistaTicketRecibo2;
    this.lblDocsReciboOpciones2 = lblDocsReciboOpciones2;
    this.lblTituloReciboOpciones2 = lblTituloReciboOpciones2;
    this.lblTotalReciboOpciones2 = lblTotalReciboOpciones2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReciboCobranzaOpciones2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and takes no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReciboCobranzaOpciones2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build LayoutParams; attachToParent true then calls addView
    // and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_recibo_cobranza_opciones2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReciboCobranzaOpciones2Binding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // If btnPdfProRecibo2 is absent, the four button lookups before it pass, id holds
    // R.id.btnPdfProRecibo2 at the break, and the last button and all three labels are never
    // searched.
    missingId: {
      id = R.id.btnFinalizarRecibo2;
      // The result is cast to Button at this assignment, so a view with this id of an incompatible
      // type throws ClassCastException rather than breaking to the missing-id error.
      Button btnFinalizarRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnFinalizarRecibo2 == null) {
        break missingId;
      }

      id = R.id.btnImprimirTicketRecibo2;
      Button btnImprimirTicketRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnImprimirTicketRecibo2 == null) {
        break missingId;
      }

      id = R.id.btnPdfClasicoRecibo2;
      Button btnPdfClasicoRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfClasicoRecibo2 == null) {
        break missingId;
      }

      id = R.id.btnPdfEjecutivoRecibo2;
      Button btnPdfEjecutivoRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfEjecutivoRecibo2 == null) {
        break missingId;
      }

      id = R.id.btnPdfProRecibo2;
      Button btnPdfProRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPdfProRecibo2 == null) {
        break missingId;
      }

      id = R.id.btnVistaTicketRecibo2;
      Button btnVistaTicketRecibo2 = ViewBindings.findChildViewById(rootView, id);
      if (btnVistaTicketRecibo2 == null) {
        break missingId;
      }

      id = R.id.lblDocsReciboOpciones2;
      TextView lblDocsReciboOpciones2 = ViewBindings.findChildViewById(rootView, id);
      if (lblDocsReciboOpciones2 == null) {
        break missingId;
      }

      id = R.id.lblTituloReciboOpciones2;
      TextView lblTituloReciboOpciones2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloReciboOpciones2 == null) {
        break missingId;
      }

      id = R.id.lblTotalReciboOpciones2;
      TextView lblTotalReciboOpciones2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalReciboOpciones2 == null) {
        break missingId;
      }

      // The root must be a ScrollView; any other root type throws ClassCastException here, only
      // after all nine children were found.
      return new ActivityReciboCobranzaOpciones2Binding((ScrollView) rootView, btnFinalizarRecibo2,
          btnImprimirTicketRecibo2, btnPdfClasicoRecibo2, btnPdfEjecutivoRecibo2, btnPdfProRecibo2,
          btnVistaTicketRecibo2, lblDocsReciboOpciones2, lblTituloReciboOpciones2,
          lblTotalReciboOpciones2);
    }
    // getResourceName returns the package:type/entry form of the id still held in id, which is the
    // view that failed the lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
