/*
 * Wraps the item_reporte_marcacion layout, a LinearLayout root with title, subtitle and value
 * TextViews, so callers set the three texts through final fields. inflate builds the tree and
 * hands it to bind, which constructs the binding only after all three lookups succeed. Otherwise
 * bind throws a NullPointerException naming the first missing id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ItemReporteMarcacionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtSubtituloReporteMarcacion;

  @NonNull
  public final TextView txtTituloReporteMarcacion;

  @NonNull
  public final TextView txtValorReporteMarcacion;

  private ItemReporteMarcacionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtSubtituloReporteMarcacion,
      @NonNull TextView txtTituloReporteMarcacion,
      @NonNull TextView txtValorReporteMarcacion) {
    this.rootView = rootView;
    this.txtSubtituloReporteMarcacion = txtSubtituloReporteMarcacion;
    this.txtTituloReporteMarcacion = txtTituloReporteMarcacion;
    this.txtValorReporteMarcacion = txtValorReporteMarcacion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReporteMarcacionBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation, so the root's layout_* attributes produce no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReporteMarcacionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned root is always the LinearLayout; attaching happens
    // only in the branch below.
    View root = inflater.inflate(R.layout.item_reporte_marcacion, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReporteMarcacionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks run subtitle, title, value, and that order decides which id is reported if more than
    // one is absent.
    missingId: {
      id = R.id.txtSubtituloReporteMarcacion;
      TextView txtSubtituloReporteMarcacion = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtituloReporteMarcacion == null) {
        break missingId;
      }

      id = R.id.txtTituloReporteMarcacion;
      TextView txtTituloReporteMarcacion = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloReporteMarcacion == null) {
        break missingId;
      }

      id = R.id.txtValorReporteMarcacion;
      TextView txtValorReporteMarcacion = ViewBindings.findChildViewById(rootView, id);
      if (txtValorReporteMarcacion == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view's root is not a LinearLayout.
      return new ItemReporteMarcacionBinding((LinearLayout) rootView, txtSubtituloReporteMarcacion,
          txtTituloReporteMarcacion, txtValorReporteMarcacion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
