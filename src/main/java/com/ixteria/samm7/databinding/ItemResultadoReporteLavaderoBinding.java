/*
 * Binds the item_resultado_reporte_lavadero card, which holds five text views and a
 * LinearProgressIndicator, to typed fields. Callers get an instance either by inflating the layout
 * through one of the inflate overloads or by passing an existing root view to bind. All six
 * children must exist under the root, and a MaterialCardView must be the root itself, or no
 * binding is produced. The instance keeps no state beyond these view references, so it can live
 * exactly as long as the card it wraps.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ixteria.samm7.R;

public final class ItemResultadoReporteLavaderoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView lblNumeroResultadoLavadero;

  @NonNull
  public final TextView lblSubtituloResultadoLavadero;

  @NonNull
  public final TextView lblTituloResultadoLavadero;

  @NonNull
  public final TextView lblValorResultadoLavadero;

  @NonNull
  public final TextView lblValorSecundarioResultadoLavadero;

  /**
   * The only non-text child. bind treats it as required just like the labels, so a layout without
   * it fails to bind.
   */
  @NonNull
  public final LinearProgressIndicator progresoItemResultadoLavadero;

  private ItemResultadoReporteLavaderoBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView lblNumeroResultadoLavadero,
      @NonNull TextView lblSubtituloResultadoLavadero,
      @NonNull TextView lblTituloResultadoLavadero, @NonNull TextView lblValorResultadoLavadero,
      @NonNull TextView lblValorSecundarioResultadoLavadero,
      @NonNull LinearProgressIndicator progresoItemResultadoLavadero) {
    this.rootView = rootView;
    this.lblNumeroResultadoLavadero = lblNumeroResultadoLavadero;
    this.lblSubtituloResultadoLavadero = lblSubtituloResultadoLavadero;
    this.lblTituloResultadoLavadero = lblTituloResultadoLavadero;
    this.lblValorResultadoLavadero = lblValorResultadoLavadero;
    this.lblValorSecundarioResultadoLavadero = lblValorSecundarioResultadoLavadero;
    this.progresoItemResultadoLavadero = progresoItemResultadoLavadero;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResultadoReporteLavaderoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to calling the three-argument form with a null parent and no attachment; the
    // caller decides later where the card goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResultadoReporteLavaderoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attachment happens only through addView below,
    // which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_resultado_reporte_lavadero, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResultadoReporteLavaderoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so after a break id names exactly the view that
    // failed. For example, if lblValorSecundarioResultadoLavadero is absent, the search stops
    // there, and progresoItemResultadoLavadero is never looked up.
    missingId: {
      id = R.id.lblNumeroResultadoLavadero;
      TextView lblNumeroResultadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblNumeroResultadoLavadero == null) {
        break missingId;
      }

      id = R.id.lblSubtituloResultadoLavadero;
      TextView lblSubtituloResultadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtituloResultadoLavadero == null) {
        break missingId;
      }

      id = R.id.lblTituloResultadoLavadero;
      TextView lblTituloResultadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloResultadoLavadero == null) {
        break missingId;
      }

      id = R.id.lblValorResultadoLavadero;
      TextView lblValorResultadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblValorResultadoLavadero == null) {
        break missingId;
      }

      id = R.id.lblValorSecundarioResultadoLavadero;
      TextView lblValorSecundarioResultadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblValorSecundarioResultadoLavadero == null) {
        break missingId;
      }

      id = R.id.progresoItemResultadoLavadero;
      LinearProgressIndicator progresoItemResultadoLavadero = ViewBindings.findChildViewById(rootView, id);
      if (progresoItemResultadoLavadero == null) {
        break missingId;
      }

      // The root is cast, not searched, so a root of any other view type throws ClassCastException
      // even when all six children were found.
      return new ItemResultadoReporteLavaderoBinding((MaterialCardView) rootView,
          lblNumeroResultadoLavadero, lblSubtituloResultadoLavadero, lblTituloResultadoLavadero,
          lblValorResultadoLavadero, lblValorSecundarioResultadoLavadero,
          progresoItemResultadoLavadero);
    }
    // Reached only through a break, and getResourceName converts the stored id into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
