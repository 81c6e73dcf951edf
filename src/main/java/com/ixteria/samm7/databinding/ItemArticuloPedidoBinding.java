/*
 * Binds the item_articulo_pedido layout, a MaterialCardView holding three TextViews, into a holder
 * whose fields point straight at those views. Inflation and binding are split so a caller can
 * inflate fresh or bind an already inflated card; in both cases bind checks all three text views
 * before returning.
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

public final class ItemArticuloPedidoBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView txtItemArticuloLinea1;

  @NonNull
  public final TextView txtItemArticuloLinea2;

  @NonNull
  public final TextView txtItemArticuloLinea3;

  /**
   * Private, so every instance comes from bind with all three lines already found.
   */
  private ItemArticuloPedidoBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView txtItemArticuloLinea1, @NonNull TextView txtItemArticuloLinea2,
      @NonNull TextView txtItemArticuloLinea3) {
    this.rootView = rootView;
    this.txtItemArticuloLinea1 = txtItemArticuloLinea1;
    this.txtItemArticuloLinea2 = txtItemArticuloLinea2;
    this.txtItemArticuloLinea3 = txtItemArticuloLinea3;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArticuloPedidoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the card has no parent layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArticuloPedidoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to the next step so the card
    // itself is returned.
    View root = inflater.inflate(R.layout.item_articulo_pedido, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArticuloPedidoBinding bind(@NonNull View rootView) {
    int id;
    // id follows each lookup, so leaving the block early keeps the ID that came back null.
    missingId: {
      id = R.id.txtItemArticuloLinea1;
      TextView txtItemArticuloLinea1 = ViewBindings.findChildViewById(rootView, id);
      if (txtItemArticuloLinea1 == null) {
        break missingId;
      }

      id = R.id.txtItemArticuloLinea2;
      TextView txtItemArticuloLinea2 = ViewBindings.findChildViewById(rootView, id);
      if (txtItemArticuloLinea2 == null) {
        break missingId;
      }

      id = R.id.txtItemArticuloLinea3;
      TextView txtItemArticuloLinea3 = ViewBindings.findChildViewById(rootView, id);
      if (txtItemArticuloLinea3 == null) {
        break missingId;
      }

      // Throws ClassCastException when the given root is not a MaterialCardView.
      return new ItemArticuloPedidoBinding((MaterialCardView) rootView, txtItemArticuloLinea1,
          txtItemArticuloLinea2, txtItemArticuloLinea3);
    }
    // The numeric ID is turned into its resource name so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
