/*
 * Wraps the item_cuota_cobranza2 layout, exposing its LinearLayout root, one CheckBox and five
 * TextViews as typed fields. The two inflate overloads inflate the layout and pass its root to
 * bind, which can also be called directly on an existing view. bind resolves the children by id in
 * a fixed order, stopping at the first one it cannot find and throwing NullPointerException with
 * that id's resource name.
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

public final class ItemCuotaCobranza2Binding implements ViewBinding {
  /**
   * Holds the view passed to bind after a cast to LinearLayout, so the layout root must be a
   * LinearLayout; otherwise the cast throws ClassCastException once all lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is assigned once, from a lookup that bind has already null-checked.
   */
  @NonNull
  public final CheckBox chkCuotaCobranza2;

  @NonNull
  public final TextView txtDocumentoCuotaCobranza2;

  @NonNull
  public final TextView txtImporteCuotaCobranza2;

  @NonNull
  public final TextView txtNumeroCuotaCobranza2;

  @NonNull
  public final TextView txtSaldoCuotaCobranza2;

  @NonNull
  public final TextView txtVencimientoCuotaCobranza2;

  private ItemCuotaCobranza2Binding(@NonNull LinearLayout rootView,
      @NonNull CheckBox chkCuotaCobranza2, @NonNull TextView txtDocumentoCuotaCobranza2,
      @NonNull TextView txtImporteCuotaCobranza2, @NonNull TextView txtNumeroCuotaCobranza2,
      @NonNull TextView txtSaldoCuotaCobranza2, @NonNull TextView txtVencimientoCuotaCobranza2) {
    this.rootView = rootView;
    this.chkCuotaCobranza2 = chkCuotaCobranza2;
    this.txtDocumentoCuotaCobranza2 = txtDocumentoCuotaCobranza2;
    this.txtImporteCuotaCobranza2 = txtImporteCuotaCobranza2;
    this.txtNumeroCuotaCobranza2 = txtNumeroCuotaCobranza2;
    this.txtSaldoCuotaCobranza2 = txtSaldoCuotaCobranza2;
    this.txtVencimientoCuotaCobranza2 = txtVencimientoCuotaCobranza2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCuotaCobranza2Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent inflates the root without layout parameters from any container and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCuotaCobranza2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root that bind expects;
    // attaching, when requested, happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_cuota_cobranza2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCuotaCobranza2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is written before each lookup so the error path can report it: if chkCuotaCobranza2 is
      // missing, the very first check breaks with id equal to R.id.chkCuotaCobranza2 and no later
      // lookup runs.
      id = R.id.chkCuotaCobranza2;
      CheckBox chkCuotaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (chkCuotaCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtDocumentoCuotaCobranza2;
      TextView txtDocumentoCuotaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtDocumentoCuotaCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtImporteCuotaCobranza2;
      TextView txtImporteCuotaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtImporteCuotaCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtNumeroCuotaCobranza2;
      TextView txtNumeroCuotaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtNumeroCuotaCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtSaldoCuotaCobranza2;
      TextView txtSaldoCuotaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtSaldoCuotaCobranza2 == null) {
        break missingId;
      }

      id = R.id.txtVencimientoCuotaCobranza2;
      TextView txtVencimientoCuotaCobranza2 = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimientoCuotaCobranza2 == null) {
        break missingId;
      }

      return new ItemCuotaCobranza2Binding((LinearLayout) rootView, chkCuotaCobranza2,
          txtDocumentoCuotaCobranza2, txtImporteCuotaCobranza2, txtNumeroCuotaCobranza2,
          txtSaldoCuotaCobranza2, txtVencimientoCuotaCobranza2);
    }
    // Reached only through a break; the numeric id is turned into its resource name so the message
    // shows which required view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
