/*
 * Wraps the item_reporte_centro_lavadero layout, a MaterialCardView root holding a color bar view
 * and three labels, and exposes them as final fields. inflate builds the tree and passes it to
 * bind, which resolves the children by id and builds the binding only when all are present. The
 * card field is the root itself rather than a looked-up child. A missing id ends binding with a
 * NullPointerException naming that resource.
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
import com.ixteria.samm7.R;

public final class ItemReporteCentroLavaderoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View barraColorReporteLavadero;

  /**
   * The same object as getRoot(): bind assigns the root here instead of searching for it.
   */
  @NonNull
  public final MaterialCardView cardReporteCentroLavadero;

  @NonNull
  public final TextView lblDescripcionItemReporteLavadero;

  @NonNull
  public final TextView lblGrupoItemReporteLavadero;

  @NonNull
  public final TextView lblTituloItemReporteLavadero;

  private ItemReporteCentroLavaderoBinding(@NonNull MaterialCardView rootView,
      @NonNull View barraColorReporteLavadero,
      @NonNull MaterialCardView cardReporteCentroLavadero,
      @NonNull TextView lblDescripcionItemReporteLavadero,
      @NonNull TextView lblGrupoItemReporteLavadero,
      @NonNull TextView lblTituloItemReporteLavadero) {
    this.rootView = rootView;
    this.barraColorReporteLavadero = barraColorReporteLavadero;
    this.cardReporteCentroLavadero = cardReporteCentroLavadero;
    this.lblDescripcionItemReporteLavadero = lblDescripcionItemReporteLavadero;
    this.lblGrupoItemReporteLavadero = lblGrupoItemReporteLavadero;
    this.lblTituloItemReporteLavadero = lblTituloItemReporteLavadero;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReporteCentroLavaderoBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the card's layout_* attributes get no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReporteCentroLavaderoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a given parent only shapes layout params and the return value
    // is always the card.
    View root = inflater.inflate(R.layout.item_reporte_centro_lavadero, parent, false);
    // parent must be non-null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReporteCentroLavaderoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.barraColorReporteLavadero;
      View barraColorReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (barraColorReporteLavadero == null) {
        break missingId;
      }

      // Assigned between lookups but can never cause a break; a non-card root fails here with
      // ClassCastException before any label is checked.
      MaterialCardView cardReporteCentroLavadero = (MaterialCardView) rootView;

      id = R.id.lblDescripcionItemReporteLavadero;
      TextView lblDescripcionItemReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblDescripcionItemReporteLavadero == null) {
        break missingId;
      }

      id = R.id.lblGrupoItemReporteLavadero;
      TextView lblGrupoItemReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblGrupoItemReporteLavadero == null) {
        break missingId;
      }

      id = R.id.lblTituloItemReporteLavadero;
      TextView lblTituloItemReporteLavadero = ViewBindings.findChildViewById(rootView, id);
      if (lblTituloItemReporteLavadero == null) {
        break missingId;
      }

      return new ItemReporteCentroLavaderoBinding((MaterialCardView) rootView,
          barraColorReporteLavadero, cardReporteCentroLavadero, lblDescripcionItemReporteLavadero,
          lblGrupoItemReporteLavadero, lblTituloItemReporteLavadero);
    }
    // id still names the lookup that broke out; getResourceName turns it into package:type/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
