/*
 * Gives typed access to the views of the activity_proc_cobranzas_detalles2 layout, so callers do
 * not have to look each one up by id. Either inflate overload builds the view tree from that
 * layout resource and hands it to bind. bind finds each required child by id in a fixed order,
 * casts the root to FrameLayout and passes everything to the private constructor. Every field is
 * final and set once, so a binding always reflects the tree it was built from. The first child not
 * found stops bind with a NullPointerException naming that id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityProcCobranzasDetalles2Binding implements ViewBinding {
  /**
   * Top view of the inflated tree, returned by getRoot; the public field main holds the very same
   * object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView ListaCobranzasDetallesCuotas2;

  @NonNull
  public final Button btnCerrarCuotas2;

  @NonNull
  public final Button btnCobrarCuotas2;

  @NonNull
  public final Button btnLimpiarCuotas2;

  @NonNull
  public final Button btnSeleccionarTodoCuotas2;

  @NonNull
  public final TextView lblClienteCobranzaDet2;

  @NonNull
  public final TextView lblResumenCobranzaDet2;

  @NonNull
  public final TextView lblTotalCobranzaDet2;

  /**
   * Not a looked-up child: bind fills it by casting the root itself, so main == getRoot().
   */
  @NonNull
  public final FrameLayout main;

  /**
   * Private and called only from bind, after every lookup has succeeded, so no argument reaches it
   * as null.
   */
  private ActivityProcCobranzasDetalles2Binding(@NonNull FrameLayout rootView,
      @NonNull ListView ListaCobranzasDetallesCuotas2, @NonNull Button btnCerrarCuotas2,
      @NonNull Button btnCobrarCuotas2, @NonNull Button btnLimpiarCuotas2,
      @NonNull Button btnSeleccionarTodoCuotas2, @NonNull TextView lblClienteCobranzaDet2,
      @NonNull TextView lblResumenCobranzaDet2, @NonNull TextView lblTotalCobranzaDet2,
      @NonNull FrameLayout main) {
    this.rootView = rootView;
    this.ListaCobranzasDetallesCuotas2 = ListaCobranzasDetallesCuotas2;
    this.btnCerrarCuotas2 = btnCerrarCuotas2;
    this.btnCobrarCuotas2 = btnCobrarCuotas2;
    this.btnLimpiarCuotas2 = btnLimpiarCuotas2;
    this.btnSeleccionarTodoCuotas2 = btnSeleccionarTodoCuotas2;
    this.lblClienteCobranzaDet2 = lblClienteCobranzaDet2;
    this.lblResumenCobranzaDet2 = lblResumenCobranzaDet2;
    this.lblTotalCobranzaDet2 = lblTotalCobranzaDet2;
    this.main = main;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcCobranzasDetalles2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams for, so layout
    // attributes on the root that depend on a parent are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcCobranzasDetalles2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater create LayoutParams suited to
    // that parent without adding the view; adding happens next only on request.
    View root = inflater.inflate(R.layout.activity_proc_cobranzas_detalles2, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcCobranzasDetalles2Binding bind(@NonNull View rootView) {
    // Any missing child view jumps to the error below with its id.
    int id;
    // id is assigned before each search, so after a break it names the view that failed; e.g. with
    // btnCobrarCuotas2 absent, the first two lookups pass, id holds R.id.btnCobrarCuotas2 and the
    // remaining five are never searched.
    missingId: {
      id = R.id.ListaCobranzasDetallesCuotas2;
      // findChildViewById searches the descendants of the root, not the root itself, and yields
      // null instead of throwing when no view has the id.
      ListView ListaCobranzasDetallesCuotas2 = ViewBindings.findChildViewById(rootView, id);
      if (ListaCobranzasDetallesCuotas2 == null) {
        break missingId;
      }

      id = R.id.btnCerrarCuotas2;
      Button btnCerrarCuotas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarCuotas2 == null) {
        break missingId;
      }

      id = R.id.btnCobrarCuotas2;
      Button btnCobrarCuotas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCobrarCuotas2 == null) {
        break missingId;
      }

      id = R.id.btnLimpiarCuotas2;
      Button btnLimpiarCuotas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnLimpiarCuotas2 == null) {
        break missingId;
      }

      id = R.id.btnSeleccionarTodoCuotas2;
      Button btnSeleccionarTodoCuotas2 = ViewBindings.findChildViewById(rootView, id);
      if (btnSeleccionarTodoCuotas2 == null) {
        break missingId;
      }

      id = R.id.lblClienteCobranzaDet2;
      TextView lblClienteCobranzaDet2 = ViewBindings.findChildViewById(rootView, id);
      if (lblClienteCobranzaDet2 == null) {
        break missingId;
      }

      id = R.id.lblResumenCobranzaDet2;
      TextView lblResumenCobranzaDet2 = ViewBindings.findChildViewById(rootView, id);
      if (lblResumenCobranzaDet2 == null) {
        break missingId;
      }

      id = R.id.lblTotalCobranzaDet2;
      TextView lblTotalCobranzaDet2 = ViewBindings.findChildViewById(rootView, id);
      if (lblTotalCobranzaDet2 == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here, only
      // after all eight children were found.
      FrameLayout main = (FrameLayout) rootView;

      return new ActivityProcCobranzasDetalles2Binding((FrameLayout) rootView,
          ListaCobranzasDetallesCuotas2, btnCerrarCuotas2, btnCobrarCuotas2, btnLimpiarCuotas2,
          btnSeleccionarTodoCuotas2, lblClienteCobranzaDet2, lblResumenCobranzaDet2,
          lblTotalCobranzaDet2, main);
    }
    // getResourceName returns the full package:type/entry form, so the message ends with something
    // like id/btnCobrarCuotas2 prefixed by the app package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
