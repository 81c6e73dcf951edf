/*
 * Holds direct references to the views of the activity_ordenes_entrega_status layout, so callers
 * reach them without repeated lookups. Both inflate methods build the view tree and pass its root
 * to bind. bind finds each required child by id in a fixed order and throws on the first one it
 * cannot find. The root ConstraintLayout is both the result of getRoot and the mainOrdenesEntrega
 * field, so the two always name one object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

public final class ActivityOrdenesEntregaStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnActualizar;

  @NonNull
  public final MaterialButton btnFechaDesde;

  @NonNull
  public final MaterialButton btnFechaHasta;

  @NonNull
  public final ImageView imgLogoSAMM;

  /**
   * Not a child lookup: bind stores the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout mainOrdenesEntrega;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerOrdenes;

  /**
   * Private, so the only way to get an instance is through bind, which checks every view before
   * calling this.
   */
  private ActivityOrdenesEntregaStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnActualizar, @NonNull MaterialButton btnFechaDesde,
      @NonNull MaterialButton btnFechaHasta, @NonNull ImageView imgLogoSAMM,
      @NonNull ConstraintLayout mainOrdenesEntrega, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerOrdenes) {
    this.rootView = rootView;
    this.btnActualizar = btnActualizar;
    this.btnFechaDesde = btnFechaDesde;
    this.btnFechaHasta = btnFechaHasta;
    this.imgLogoSAMM = imgLogoSAMM;
    this.mainOrdenesEntrega = mainOrdenesEntrega;
    this.progressBar = progressBar;
    this.recyclerOrdenes = recyclerOrdenes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdenesEntregaStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdenesEntregaStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root rather than the
    // parent. The parent, when given, only supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_ordenes_entrega_status, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdenesEntregaStatusBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, to be reported below.
    int id;
    missingId: {
      id = R.id.btnActualizar;
      // findChildViewById searches only the root's descendants and returns null when the id is
      // absent.
      MaterialButton btnActualizar = ViewBindings.findChildViewById(rootView, id);
      if (btnActualizar == null) {
        break missingId;
      }

      id = R.id.btnFechaDesde;
      MaterialButton btnFechaDesde = ViewBindings.findChildViewById(rootView, id);
      if (btnFechaDesde == null) {
        break missingId;
      }

      id = R.id.btnFechaHasta;
      MaterialButton btnFechaHasta = ViewBindings.findChildViewById(rootView, id);
      if (btnFechaHasta == null) {
        break missingId;
      }

      id = R.id.imgLogoSAMM;
      ImageView imgLogoSAMM = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoSAMM == null) {
        break missingId;
      }

      // Taken from the root directly, because the child search never looks at the root itself. The
      // cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout mainOrdenesEntrega = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerOrdenes;
      RecyclerView recyclerOrdenes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrdenes == null) {
        break missingId;
      }

      return new ActivityOrdenesEntregaStatusBinding((ConstraintLayout) rootView, btnActualizar,
          btnFechaDesde, btnFechaHasta, imgLogoSAMM, mainOrdenesEntrega, progressBar,
          recyclerOrdenes);
    }
    // getResourceName gives the full name, such as com.ixteria.samm7:id/progressBar when the
    // progress bar is the first view not found. Every view looked up before it was present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
