/*
 * Gives typed access to the activity_consignacion_retorno layout: a ConstraintLayout root holding
 * five buttons and a text view. Both inflate overloads end in bind, which resolves the views one
 * by one in field order and constructs the binding only once all six have been found. If any view
 * is absent, bind throws a NullPointerException carrying the resource name of the first missing
 * id.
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

public final class ActivityConsignacionRetornoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCerrarCobranzas3;

  @NonNull
  public final Button btnConsultarCobranzas2;

  @NonNull
  public final Button btnProcCierreCAJACobranzas2;

  @NonNull
  public final Button btnProcCobranzas3;

  @NonNull
  public final Button btnProcLecturaQRCONSIGNACION;

  @NonNull
  public final TextView textView35;

  private ActivityConsignacionRetornoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCerrarCobranzas3, @NonNull Button btnConsultarCobranzas2,
      @NonNull Button btnProcCierreCAJACobranzas2, @NonNull Button btnProcCobranzas3,
      @NonNull Button btnProcLecturaQRCONSIGNACION, @NonNull TextView textView35) {
    this.rootView = rootView;
    this.btnCerrarCobranzas3 = btnCerrarCobranzas3;
    this.btnConsultarCobranzas2 = btnConsultarCobranzas2;
    this.btnProcCierreCAJACobranzas2 = btnProcCierreCAJACobranzas2;
    this.btnProcCobranzas3 = btnProcCobranzas3;
    this.btnProcLecturaQRCONSIGNACION = btnProcLecturaQRCONSIGNACION;
    this.textView35 = textView35;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsignacionRetornoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsignacionRetornoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when attachToParent is true; the manual addView below does
    // the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_consignacion_retorno, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsignacionRetornoBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup a single exit to the throw, with id set to whichever
    // view failed.
    missingId: {
      // Order matters only for which id is reported: with both btnCerrarCobranzas3 and textView35
      // missing, only btnCerrarCobranzas3 is named.
      id = R.id.btnCerrarCobranzas3;
      Button btnCerrarCobranzas3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCobranzas3 == null) {
        break missingId;
      }

      id = R.id.btnConsultarCobranzas2;
      Button btnConsultarCobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultarCobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcCierreCAJACobranzas2;
      Button btnProcCierreCAJACobranzas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCierreCAJACobranzas2 == null) {
        break missingId;
      }

      id = R.id.btnProcCobranzas3;
      Button btnProcCobranzas3 = ViewBindings.findChildViewById(rootView, id);
      if (btnProcCobranzas3 == null) {
        break missingId;
      }

      // The resource id keeps its underscore, btnProcLecturaQR_CONSIGNACION, while the field drops
      // it; renaming one does not rename the other.
      id = R.id.btnProcLecturaQR_CONSIGNACION;
      Button btnProcLecturaQRCONSIGNACION = ViewBindings.findChildViewById(rootView, id);
      if (btnProcLecturaQRCONSIGNACION == null) {
        break missingId;
      }

      id = R.id.textView35;
      TextView textView35 = ViewBindings.findChildViewById(rootView, id);
      if (textView35 == null) {
        break missingId;
      }

      // The root view is cast rather than looked up; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityConsignacionRetornoBinding((ConstraintLayout) rootView,
          btnCerrarCobranzas3, btnConsultarCobranzas2, btnProcCierreCAJACobranzas2,
          btnProcCobranzas3, btnProcLecturaQRCONSIGNACION, textView35);
    }
    // Reached only after a break. A missing textView35 produces "Missing required view with ID:
    // com.ixteria.samm7:id/textView35".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
