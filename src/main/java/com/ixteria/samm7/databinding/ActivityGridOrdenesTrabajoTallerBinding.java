/*
 * Binds the activity_grid_ordenes_trabajo_taller layout, exposing two MaterialCardView containers,
 * four MaterialButton controls and a RecyclerView as typed fields over a ConstraintLayout root.
 * The inflate overloads create the view tree and bind wires it up. bind looks up each of the seven
 * views in declaration order, casts the root and builds an instance whose fields are all final. A
 * layout lacking any of them stops binding at the first gap with a NullPointerException carrying
 * that ID's resource name. Callers read the fields and getRoot(); the class adds no behaviour to
 * the views.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

public final class ActivityGridOrdenesTrabajoTallerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView barraInferior;

  @NonNull
  public final MaterialButton btnAbrir;

  @NonNull
  public final MaterialButton btnFecha;

  @NonNull
  public final MaterialButton btnNuevo;

  @NonNull
  public final MaterialButton btnSalir;

  @NonNull
  public final MaterialCardView filtroFechaCard;

  /**
   * The binding only holds this reference, so setting the adapter and layout manager is left to
   * whoever uses the binding.
   */
  @NonNull
  public final RecyclerView recyclerAvisos;

  /**
   * Private, so instances come only from bind, after every field was found non-null.
   */
  private ActivityGridOrdenesTrabajoTallerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView barraInferior, @NonNull MaterialButton btnAbrir,
      @NonNull MaterialButton btnFecha, @NonNull MaterialButton btnNuevo,
      @NonNull MaterialButton btnSalir, @NonNull MaterialCardView filtroFechaCard,
      @NonNull RecyclerView recyclerAvisos) {
    this.rootView = rootView;
    this.barraInferior = barraInferior;
    this.btnAbrir = btnAbrir;
    this.btnFecha = btnFecha;
    this.btnNuevo = btnNuevo;
    this.btnSalir = btnSalir;
    this.filtroFechaCard = filtroFechaCard;
    this.recyclerAvisos = recyclerAvisos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGridOrdenesTrabajoTallerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGridOrdenesTrabajoTallerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false this overload returns the inflated view itself, which is what bind
    // expects as its root.
    View root = inflater.inflate(R.layout.activity_grid_ordenes_trabajo_taller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGridOrdenesTrabajoTallerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The order of lookups decides which ID is reported when several views are missing. For
      // example, a layout lacking both btnNuevo and recyclerAvisos reports btnNuevo, because it is
      // checked fourth and recyclerAvisos seventh.
      id = R.id.barraInferior;
      MaterialCardView barraInferior = ViewBindings.findChildViewById(rootView, id);
      if (barraInferior == null) {
        break missingId;
      }

      id = R.id.btnAbrir;
      MaterialButton btnAbrir = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrir == null) {
        break missingId;
      }

      id = R.id.btnFecha;
      MaterialButton btnFecha = ViewBindings.findChildViewById(rootView, id);
      if (btnFecha == null) {
        break missingId;
      }

      id = R.id.btnNuevo;
      MaterialButton btnNuevo = ViewBindings.findChildViewById(rootView, id);
      if (btnNuevo == null) {
        break missingId;
      }

      id = R.id.btnSalir;
      MaterialButton btnSalir = ViewBindings.findChildViewById(rootView, id);
      if (btnSalir == null) {
        break missingId;
      }

      id = R.id.filtroFechaCard;
      MaterialCardView filtroFechaCard = ViewBindings.findChildViewById(rootView, id);
      if (filtroFechaCard == null) {
        break missingId;
      }

      id = R.id.recyclerAvisos;
      RecyclerView recyclerAvisos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAvisos == null) {
        break missingId;
      }

      // All seven lookups succeeded; the cast still throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ActivityGridOrdenesTrabajoTallerBinding((ConstraintLayout) rootView, barraInferior,
          btnAbrir, btnFecha, btnNuevo, btnSalir, filtroFechaCard, recyclerAvisos);
    }
    // Resolving the name needs the root's Resources; an id absent from them would throw
    // Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
