/*
 * Wraps the item_doc_cobranza2 layout, exposing its LinearLayout root, one CheckBox and five
 * TextViews. The inflate overloads inflate the layout unattached and pass the root to bind, which
 * looks up the children by id in a fixed order and throws NullPointerException naming the first id
 * not found.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemDocCobranza2Binding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout after the lookups, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkDocCobranza2;

  @NonNull
  public final TextView txtDocCobranza2;

  @NonNull
  public final TextView txtFechaCobranza2;

  @NonNull
  public final TextView txtImporteCobranza2;

  @NonNull
  public final TextView txtSaldoCobranza2;

  @NonNull
  public final TextView txtSucursalCobranza2;

  /**
   * Private; bind is the only caller and passes views it has already null-checked, so no field is
   * null.
   */
  private ItemDocCobranza2Binding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkDocCobranza2, @NonNull TextView txtDocCobranza2,
      @NonNull TextView txtFechaCobranza2, @NonNull TextView txtImporteCobranza2,
      @NonNull TextView txtSaldoCobranza2, @NonNull TextView txtSucursalCobranza2) {
    this.rootView = rootView;
    this.chkDocCobranza2 = chkDocCobranza2;
    this.txtDocCobranza2 = txtDocCobranza2;
    this.txtFechaCobranza2 = txtFechaCobranza2;
    this.txtImporteCobranza2 = txtImporteCobranza2;
    this.txtSaldoCobranza2 = txtSaldoCobranza2;
    this.txtSucursalCobranza2 = txtSucursalCobranza2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocCobranza2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDocCobranza2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout root; parent, when present, only
    // provides layout parameters.
    View root = inflater.inflate(R.layout.item_doc_cobranza2, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDocCobranza2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves the failing id in place: with
      // txtSaldoCobranza2 missing, four lookups succeed and the message names
      // R.id.txtSaldoCobranza2.
      id = R.id.chkDocCobranza2;
      CheckBox chkDocCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (chkDocCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtDocCobranza2;
      TextView txtDocCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtDocCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtFechaCobranza2;
      TextView txtFechaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtFechaCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtImporteCobranza2;
      TextView txtImporteCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtSaldoCobranza2;
      TextView txtSaldoCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtSaldoCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtSucursalCobranza2;
      TextView txtSucursalCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtSucursalCobranza2 == null) {
        break missingId;
      }

      return new ItemDocCobranza2Binding((LinearLayout) rootView, chkDocCobranza2, txtDocCobranza2,
          txtFechaCobranza2, txtImporteCobranza2, txtSaldoCobranza2, txtSucursalCobranza2);
    }
    // Builds the message from the resource name of the first missing id; later views are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
