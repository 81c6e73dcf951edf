/*
 * Holds typed references to ten views of the sales module layout, nine Buttons and one TextView,
 * under a ConstraintLayout root. Callers either inflate the layout through one of the two inflate
 * methods or pass an already inflated view to bind. Both routes end in bind, which looks up each
 * view by id in a fixed order and builds an instance only once all ten are found. The fields are
 * final and set once in the private constructor, so a binding never changes which views it points
 * to.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

public final class ActivityModuloVentasBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the layout id btn_OpcionesTCerrar, so the id to search for in the layout differs
   * from this field name.
   */
  @NonNull
  public final Button btnOpcionesTCerrar;

  @NonNull
  public final Button btnT700Anulaciones;

  @NonNull
  public final Button btnT700AperturaCaja;

  @NonNull
  public final Button btnT700CierreCajas;

  @NonNull
  public final Button btnT700Clientes;

  @NonNull
  public final Button btnT700Consignacion;

  /**
   * Looked up under the layout id btnT700_historial_ventas, not under a name matching this field.
   */
  @NonNull
  public final Button btnT700HistorialVentas;

  @NonNull
  public final Button btnT700NuevaVenta;

  @NonNull
  public final Button btnT700NuevaVentaCredito;

  /**
   * Looked up under lbl_mensajeCajaHabilitada; it is the only view here that is not a Button.
   */
  @NonNull
  public final TextView lblMensajeCajaHabilitada;

  /**
   * Private, so bind is the only way to build one, and bind calls it only after every argument has
   * been found.
   */
  private ActivityModuloVentasBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOpcionesTCerrar, @NonNull Button btnT700Anulaciones,
      @NonNull Button btnT700AperturaCaja, @NonNull Button btnT700CierreCajas,
      @NonNull Button btnT700Clientes, @NonNull Button btnT700Consignacion,
      @NonNull Button btnT700HistorialVentas, @NonNull Button btnT700NuevaVenta,
      @NonNull Button btnT700NuevaVentaCredito, @NonNull TextView lblMensajeCajaHabilitada) {
    this.rootView = rootView;
    this.btnOpcionesTCerrar = btnOpcionesTCerrar;
    this.btnT700Anulaciones = btnT700Anulaciones;
    this.btnT700AperturaCaja = btnT700AperturaCaja;
    this.btnT700CierreCajas = btnT700CierreCajas;
    this.btnT700Clientes = btnT700Clientes;
    this.btnT700Consignacion = btnT700Consignacion;
    this.btnT700HistorialVentas = btnT700HistorialVentas;
    this.btnT700NuevaVenta = btnT700NuevaVenta;
    this.btnT700NuevaVentaCredito = btnT700NuevaVentaCredito;
    this.lblMensajeCajaHabilitada = lblMensajeCajaHabilitada;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModuloVentasBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the returned root has no parent and gets no layout
    // params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModuloVentasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes a literal false so the inflater returns the layout root itself rather than the
    // parent; a given parent only supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_modulo_ventas, parent, false);
    // Attaching is done by hand here, so a true flag with a null parent throws a
    // NullPointerException; callers must supply a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while the root
    // stays added to the parent.
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout passes every lookup and then fails with a
   * ClassCastException at the cast when the instance is built.
   */
  @NonNull
  public static ActivityModuloVentasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the first id that
    // was not found, and the code after the block can report it.
    missingId: {
      id = R.id.btn_OpcionesTCerrar;
      Button btnOpcionesTCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnOpcionesTCerrar == null) {
        break missingId;
      }

      id = R.id.btnT700Anulaciones;
      Button btnT700Anulaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnT700Anulaciones == null) {
        break missingId;
      }

      id = R.id.btnT700AperturaCaja;
      Button btnT700AperturaCaja = ViewBindings.findChildViewById(rootView, id);
      if (btnT700AperturaCaja == null) {
        break missingId;
      }

      id = R.id.btnT700CierreCajas;
      Button btnT700CierreCajas = ViewBindings.findChildViewById(rootView, id);
      if (btnT700CierreCajas == null) {
        break missingId;
      }

      id = R.id.btnT700Clientes;
      Button btnT700Clientes = ViewBindings.findChildViewById(rootView, id);
      if (btnT700Clientes == null) {
        break missingId;
      }

      id = R.id.btnT700Consignacion;
      Button btnT700Consignacion = ViewBindings.findChildViewById(rootView, id);
      if (btnT700Consignacion == null) {
        break missingId;
      }

      id = R.id.btnT700_historial_ventas;
      Button btnT700HistorialVentas = ViewBindings.findChildViewById(rootView, id);
      if (btnT700HistorialVentas == null) {
        break missingId;
      }

      id = R.id.btnT700NuevaVenta;
      Button btnT700NuevaVenta = ViewBindings.findChildViewById(rootView, id);
      if (btnT700NuevaVenta == null) {
        break missingId;
      }

      id = R.id.btnT700NuevaVentaCredito;
      Button btnT700NuevaVentaCredito = ViewBindings.findChildViewById(rootView, id);
      if (btnT700NuevaVentaCredito == null) {
        break missingId;
      }

      id = R.id.lbl_mensajeCajaHabilitada;
      TextView lblMensajeCajaHabilitada = ViewBindings.findChildViewById(rootView, id);
      if (lblMensajeCajaHabilitada == null) {
        break missingId;
      }

      return new ActivityModuloVentasBinding((ConstraintLayout) rootView, btnOpcionesTCerrar,
          btnT700Anulaciones, btnT700AperturaCaja, btnT700CierreCajas, btnT700Clientes,
          btnT700Consignacion, btnT700HistorialVentas, btnT700NuevaVenta, btnT700NuevaVentaCredito,
          lblMensajeCajaHabilitada);
    }
    // Turns the numeric id into its resource name; for example, a missing Clientes button gives a
    // name ending in id/btnT700Clientes, and the message is the fixed prefix followed by that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
