/*
 * Exposes the item_servicio_tecnico_orden row to code, giving typed fields for eight text views
 * plus the LinearLayout root itself. Callers inflate the row or pass an existing root to bind,
 * which looks up the eight labels under that root. The root also carries its own id, which needs
 * no lookup. An object is built only when every label is found, so all fields are non-null in any
 * returned binding. Instances hold view references only and share nothing with one another.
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

public final class ItemServicioTecnicoOrdenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lblStItemCliente;

  @NonNull
  public final TextView lblStItemEquipo;

  @NonNull
  public final TextView lblStItemEstado;

  @NonNull
  public final TextView lblStItemFacturacion;

  @NonNull
  public final TextView lblStItemFecha;

  @NonNull
  public final TextView lblStItemNumero;

  @NonNull
  public final TextView lblStItemPresupuesto;

  @NonNull
  public final TextView lblStItemTecnico;

  /**
   * The very same object as rootView, exposed as a public field because the root has an id of its
   * own; writing to either field affects one view.
   */
  @NonNull
  public final LinearLayout rootItemServicioTecnicoOrden;

  private ItemServicioTecnicoOrdenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lblStItemCliente, @NonNull TextView lblStItemEquipo,
      @NonNull TextView lblStItemEstado, @NonNull TextView lblStItemFacturacion,
      @NonNull TextView lblStItemFecha, @NonNull TextView lblStItemNumero,
      @NonNull TextView lblStItemPresupuesto, @NonNull TextView lblStItemTecnico,
      @NonNull LinearLayout rootItemServicioTecnicoOrden) {
    this.rootView = rootView;
    this.lblStItemCliente = lblStItemCliente;
    this.lblStItemEquipo = lblStItemEquipo;
    this.lblStItemEstado = lblStItemEstado;
    this.lblStItemFacturacion = lblStItemFacturacion;
    this.lblStItemFecha = lblStItemFecha;
    this.lblStItemNumero = lblStItemNumero;
    this.lblStItemPresupuesto = lblStItemPresupuesto;
    this.lblStItemTecnico = lblStItemTecnico;
    this.rootItemServicioTecnicoOrden = rootItemServicioTecnicoOrden;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServicioTecnicoOrdenBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, leaving the row detached and without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServicioTecnicoOrdenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the row itself; the addView below does, so a null parent combined
    // with attachToParent true throws there.
    View root = inflater.inflate(R.layout.item_servicio_tecnico_orden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServicioTecnicoOrdenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Eight lookups run in a fixed sequence. The first null result breaks out with id set to that
    // view's id, so with lblStItemFecha missing, the three labels after it (number, budget,
    // technician) are never searched.
    missingId: {
      id = R.id.lblStItemCliente;
      TextView lblStItemCliente = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemCliente == null) {
        break missingId;
      }

      id = R.id.lblStItemEquipo;
      TextView lblStItemEquipo = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemEquipo == null) {
        break missingId;
      }

      id = R.id.lblStItemEstado;
      TextView lblStItemEstado = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemEstado == null) {
        break missingId;
      }

      id = R.id.lblStItemFacturacion;
      TextView lblStItemFacturacion = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemFacturacion == null) {
        break missingId;
      }

      id = R.id.lblStItemFecha;
      TextView lblStItemFecha = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemFecha == null) {
        break missingId;
      }

      id = R.id.lblStItemNumero;
      TextView lblStItemNumero = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemNumero == null) {
        break missingId;
      }

      id = R.id.lblStItemPresupuesto;
      TextView lblStItemPresupuesto = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemPresupuesto == null) {
        break missingId;
      }

      id = R.id.lblStItemTecnico;
      TextView lblStItemTecnico = ViewBindings.findChildViewById(rootView, id);
      if (lblStItemTecnico == null) {
        break missingId;
      }

      // Only a cast, with no search, because this view is the root itself; it cannot be missing,
      // so it has no null check.
      LinearLayout rootItemServicioTecnicoOrden = (LinearLayout) rootView;

      // The same root is passed twice, once as the root and once as the root-id field. A root that
      // is not a LinearLayout throws ClassCastException at these casts.
      return new ItemServicioTecnicoOrdenBinding((LinearLayout) rootView, lblStItemCliente,
          lblStItemEquipo, lblStItemEstado, lblStItemFacturacion, lblStItemFecha, lblStItemNumero,
          lblStItemPresupuesto, lblStItemTecnico, rootItemServicioTecnicoOrden);
    }
    // Resolves the id left by the failed lookup into a resource name, so the error reports which
    // label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
