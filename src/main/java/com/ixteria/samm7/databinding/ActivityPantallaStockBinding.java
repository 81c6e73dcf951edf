/*
 * Holds direct references to the four buttons of the activity_pantalla_stock layout and its root
 * ConstraintLayout. Either inflate method inflates the layout and hands the root to bind. bind
 * looks up each button in turn and builds the binding only when all four exist, otherwise it
 * throws naming the first absent id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityPantallaStockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPantallaStockCerrar;

  @NonNull
  public final Button btnPantallaStockSaldos;

  @NonNull
  public final Button btnPantallaStockTransferenciasPendientes;

  @NonNull
  public final Button btnPantallaStockTransferenciasRecibidas;

  /**
   * Private: instances come only from bind, after each button has been found.
   */
  private ActivityPantallaStockBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPantallaStockCerrar, @NonNull Button btnPantallaStockSaldos,
      @NonNull Button btnPantallaStockTransferenciasPendientes,
      @NonNull Button btnPantallaStockTransferenciasRecibidas) {
    this.rootView = rootView;
    this.btnPantallaStockCerrar = btnPantallaStockCerrar;
    this.btnPantallaStockSaldos = btnPantallaStockSaldos;
    this.btnPantallaStockTransferenciasPendientes = btnPantallaStockTransferenciasPendientes;
    this.btnPantallaStockTransferenciasRecibidas = btnPantallaStockTransferenciasRecibidas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPantallaStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPantallaStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, and the parent only
    // provides its layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_pantalla_stock, parent, false);
    if (attachToParent) {
      // If attachToParent is true, the parent must not be null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPantallaStockBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set, to be reported below.
    int id;
    missingId: {
      // The resource ids keep their underscores while the field names drop them, so an error names
      // the underscored form.
      id = R.id.btn_PantallaStockCerrar;
      Button btnPantallaStockCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnPantallaStockCerrar == null) {
        break missingId;
      }

      id = R.id.btn_PantallaStockSaldos;
      Button btnPantallaStockSaldos = ViewBindings.findChildViewById(rootView, id);
      if (btnPantallaStockSaldos == null) {
        break missingId;
      }

      id = R.id.btn_PantallaStockTransferenciasPendientes;
      Button btnPantallaStockTransferenciasPendientes = ViewBindings.findChildViewById(rootView, id);
      if (btnPantallaStockTransferenciasPendientes == null) {
        break missingId;
      }

      id = R.id.btn_PantallaStockTransferenciasRecibidas;
      Button btnPantallaStockTransferenciasRecibidas = ViewBindings.findChildViewById(rootView, id);
      if (btnPantallaStockTransferenciasRecibidas == null) {
        break missingId;
      }

      // The cast runs only after all four buttons were found. It throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityPantallaStockBinding((ConstraintLayout) rootView, btnPantallaStockCerrar,
          btnPantallaStockSaldos, btnPantallaStockTransferenciasPendientes,
          btnPantallaStockTransferenciasRecibidas);
    }
    // For example, with the saldos button absent, the message ends in
    // com.ixteria.samm7:id/btn_PantallaStockSaldos. The remaining two buttons are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
