/*
 * Wraps the item_producto_catalogo_t700 layout so adapter code can fill and wire its views through
 * final fields: a MaterialCardView root holding an image, text fields, a selection panel and three
 * buttons. inflate builds the tree and passes it to bind, which looks up each child by id in a
 * fixed order and constructs the binding only when all of them are present. The card field and
 * getRoot both refer to the root view itself, which is why the card is cast rather than searched
 * for. Any absent id stops binding with a NullPointerException naming that resource.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ItemProductoCatalogoT700Binding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as cardProductoCatalogo.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnEliminarProductoCatalogo;

  @NonNull
  public final MaterialButton btnMasProductoCatalogo;

  @NonNull
  public final MaterialButton btnMenosProductoCatalogo;

  /**
   * This is not a child view: bind assigns the root here, so this field and getRoot() always
   * return the same card.
   */
  @NonNull
  public final MaterialCardView cardProductoCatalogo;

  @NonNull
  public final ImageView imgProductoCatalogo;

  /**
   * Found by id like the text fields, but the view under that id must be a LinearLayout, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout panelSeleccionProductoCatalogo;

  @NonNull
  public final TextView txtCantidadProductoCatalogo;

  @NonNull
  public final TextView txtCodigoProductoCatalogo;

  @NonNull
  public final TextView txtNombreProductoCatalogo;

  @NonNull
  public final TextView txtPrecioProductoCatalogo;

  @NonNull
  public final TextView txtStockProductoCatalogo;

  @NonNull
  public final TextView txtTotalLineaProductoCatalogo;

  private ItemProductoCatalogoT700Binding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnEliminarProductoCatalogo,
      @NonNull MaterialButton btnMasProductoCatalogo,
      @NonNull MaterialButton btnMenosProductoCatalogo,
      @NonNull MaterialCardView cardProductoCatalogo, @NonNull ImageView imgProductoCatalogo,
      @NonNull LinearLayout panelSeleccionProductoCatalogo,
      @NonNull TextView txtCantidadProductoCatalogo, @NonNull TextView txtCodigoProductoCatalogo,
      @NonNull TextView txtNombreProductoCatalogo, @NonNull TextView txtPrecioProductoCatalogo,
      @NonNull TextView txtStockProductoCatalogo,
      @NonNull TextView txtTotalLineaProductoCatalogo) {
    this.rootView = rootView;
    this.btnEliminarProductoCatalogo = btnEliminarProductoCatalogo;
    this.btnMasProductoCatalogo = btnMasProductoCatalogo;
    this.btnMenosProductoCatalogo = btnMenosProductoCatalogo;
    this.cardProductoCatalogo = cardProductoCatalogo;
    this.imgProductoCatalogo = imgProductoCatalogo;
    this.panelSeleccionProductoCatalogo = panelSeleccionProductoCatalogo;
    this.txtCantidadProductoCatalogo = txtCantidadProductoCatalogo;
    this.txtCodigoProductoCatalogo = txtCodigoProductoCatalogo;
    this.txtNombreProductoCatalogo = txtNombreProductoCatalogo;
    this.txtPrecioProductoCatalogo = txtPrecioProductoCatalogo;
    this.txtStockProductoCatalogo = txtStockProductoCatalogo;
    this.txtTotalLineaProductoCatalogo = txtTotalLineaProductoCatalogo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductoCatalogoT700Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card's layout_* attributes have no container to produce
    // layout params; list adapters usually need the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductoCatalogoT700Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and the
    // returned root stays the card.
    View root = inflater.inflate(R.layout.item_producto_catalogo_t700, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductoCatalogoT700Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each id is assigned before its lookup, so after a break, id still holds the one that failed;
    // reordering these steps changes which name is reported when several views are absent.
    missingId: {
      id = R.id.btnEliminarProductoCatalogo;
      // findChildViewById searches the root's descendants, not the root itself, and its generic
      // result is cast to the declared type at this assignment.
      MaterialButton btnEliminarProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (btnEliminarProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.btnMasProductoCatalogo;
      MaterialButton btnMasProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (btnMasProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.btnMenosProductoCatalogo;
      MaterialButton btnMenosProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (btnMenosProductoCatalogo == null) {
        break missingId;
      }

      // The card is the root, so it is taken directly instead of looked up; this step can never
      // trigger a break, only a ClassCastException if the root is another type.
      MaterialCardView cardProductoCatalogo = (MaterialCardView) rootView;

      id = R.id.imgProductoCatalogo;
      ImageView imgProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (imgProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.panelSeleccionProductoCatalogo;
      LinearLayout panelSeleccionProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (panelSeleccionProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.txtCantidadProductoCatalogo;
      TextView txtCantidadProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (txtCantidadProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.txtCodigoProductoCatalogo;
      TextView txtCodigoProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (txtCodigoProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.txtNombreProductoCatalogo;
      TextView txtNombreProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (txtNombreProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.txtPrecioProductoCatalogo;
      TextView txtPrecioProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (txtPrecioProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.txtStockProductoCatalogo;
      TextView txtStockProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (txtStockProductoCatalogo == null) {
        break missingId;
      }

      id = R.id.txtTotalLineaProductoCatalogo;
      TextView txtTotalLineaProductoCatalogo = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalLineaProductoCatalogo == null) {
        break missingId;
      }

      // rootView reaches the constructor twice, as the root and again through
      // cardProductoCatalogo, which is why both fields are equal.
      return new ItemProductoCatalogoT700Binding((MaterialCardView) rootView,
          btnEliminarProductoCatalogo, btnMasProductoCatalogo, btnMenosProductoCatalogo,
          cardProductoCatalogo, imgProductoCatalogo, panelSeleccionProductoCatalogo,
          txtCantidadProductoCatalogo, txtCodigoProductoCatalogo, txtNombreProductoCatalogo,
          txtPrecioProductoCatalogo, txtStockProductoCatalogo, txtTotalLineaProductoCatalogo);
    }
    // Runs only after a break; getResourceName turns the failing numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
