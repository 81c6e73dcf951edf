/*
 * Wraps the item_compra_local layout so callers reach its card root, two MaterialButtons and six
 * TextViews through typed fields. Both inflate overloads end in bind, and bind can also be called
 * on a view inflated elsewhere. bind looks up each child by id in a fixed order and either builds
 * the binding or throws NullPointerException naming the first id it could not find.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ItemCompraLocalBinding implements ViewBinding {
  /**
   * Set to the view given to bind, cast to MaterialCardView there after the lookups, so the
   * layout's root element must be a MaterialCardView or that cast throws ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Like every public view field here, assigned once from a lookup in bind that was null-checked
   * first, so it is never null.
   */
  @NonNull
  public final MaterialButton btnItemEditar;

  @NonNull
  public final MaterialButton btnItemEliminar;

  @NonNull
  public final TextView txtItemCalculo;

  @NonNull
  public final TextView txtItemCodigo;

  @NonNull
  public final TextView txtItemDetalle;

  @NonNull
  public final TextView txtItemEstado;

  @NonNull
  public final TextView txtItemNombre;

  @NonNull
  public final TextView txtItemTotal;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check.
   */
  private ItemCompraLocalBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnItemEditar, @NonNull MaterialButton btnItemEliminar,
      @NonNull TextView txtItemCalculo, @NonNull TextView txtItemCodigo,
      @NonNull TextView txtItemDetalle, @NonNull TextView txtItemEstado,
      @NonNull TextView txtItemNombre, @NonNull TextView txtItemTotal) {
    this.rootView = rootView;
    this.btnItemEditar = btnItemEditar;
    this.btnItemEliminar = btnItemEliminar;
    this.txtItemCalculo = txtItemCalculo;
    this.txtItemCodigo = txtItemCodigo;
    this.txtItemDetalle = txtItemDetalle;
    this.txtItemEstado = txtItemEstado;
    this.txtItemNombre = txtItemNombre;
    this.txtItemTotal = txtItemTotal;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompraLocalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompraLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so parent only supplies layout parameters and the
    // returned view is the layout root rather than the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.item_compra_local, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompraLocalBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed: if
      // txtItemCodigo is absent, the three earlier lookups succeed and id equals
      // R.id.txtItemCodigo.
      id = R.id.btnItemEditar;
      MaterialButton btnItemEditar = ViewBindings.findChildViewById(rootView, id);
      if (btnItemEditar == null) {
        break missingId;
      }

      id = R.id.btnItemEliminar;
      MaterialButton btnItemEliminar = ViewBindings.findChildViewById(rootView, id);
      if (btnItemEliminar == null) {
        break missingId;
      }

      id = R.id.txtItemCalculo;
      TextView txtItemCalculo = ViewBindings.findChildViewById(rootView, id);
      if (txtItemCalculo == null) {
        break missingId;
      }

      id = R.id.txtItemCodigo;
      TextView txtItemCodigo = ViewBindings.findChildViewById(rootView, id);
      if (txtItemCodigo == null) {
        break missingId;
      }

      id = R.id.txtItemDetalle;
      TextView txtItemDetalle = ViewBindings.findChildViewById(rootView, id);
      if (txtItemDetalle == null) {
        break missingId;
      }

      id = R.id.txtItemEstado;
      TextView txtItemEstado = ViewBindings.findChildViewById(rootView, id);
      if (txtItemEstado == null) {
        break missingId;
      }

      id = R.id.txtItemNombre;
      TextView txtItemNombre = ViewBindings.findChildViewById(rootView, id);
      if (txtItemNombre == null) {
        break missingId;
      }

      id = R.id.txtItemTotal;
      TextView txtItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtItemTotal == null) {
        break missingId;
      }

      return new ItemCompraLocalBinding((MaterialCardView) rootView, btnItemEditar,
          btnItemEliminar, txtItemCalculo, txtItemCodigo, txtItemDetalle, txtItemEstado,
          txtItemNombre, txtItemTotal);
    }
    // Converts the failing id to its resource name for the message; only the first missing view is
    // reported even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
