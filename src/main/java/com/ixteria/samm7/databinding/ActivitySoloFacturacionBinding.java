/*
 * Wraps the billing-menu layout so callers reach its seven buttons and one message label through
 * typed fields instead of repeated lookups. Both inflate overloads build the view tree and hand
 * its root to bind. bind can also be called alone on a view the caller already inflated. It finds
 * every required child and only then calls the private constructor, so a binding is never partly
 * filled. Every field is final and set once, so each binding stays tied to one view tree for its
 * whole life.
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

/**
 * View binding for the {@code activity_solo_facturacion} layout: the close
 * button, the cash opening/closing buttons, the sale and order buttons and
 * the enabled-cash message.
 */
public final class ActivitySoloFacturacionBinding implements ViewBinding {
    /**
     * This is the same object bind received. It is kept private and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnOpcionesTCerrar;

    @NonNull
    public final Button btnT700AperturaCaja;

    @NonNull
    public final Button btnT700CierreCajas;

    @NonNull
    public final Button btnT700NuevaVenta;

    @NonNull
    public final Button btnT700NuevaVentaCredito;

    @NonNull
    public final Button btnT700NuevoPedido;

    @NonNull
    public final Button btnT700NuevoPedidoCredito;

    @NonNull
    public final TextView lblMensajeCajaHabilitada;

    /**
     * The constructor is private, so bind is the only way to get an instance. bind calls it only
     * after every lookup returned a non-null view.
     */
    private ActivitySoloFacturacionBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnOpcionesTCerrar,
            @NonNull Button btnT700AperturaCaja,
            @NonNull Button btnT700CierreCajas,
            @NonNull Button btnT700NuevaVenta,
            @NonNull Button btnT700NuevaVentaCredito,
            @NonNull Button btnT700NuevoPedido,
            @NonNull Button btnT700NuevoPedidoCredito,
            @NonNull TextView lblMensajeCajaHabilitada) {
        this.rootView = rootView;
        this.btnOpcionesTCerrar = btnOpcionesTCerrar;
        this.btnT700AperturaCaja = btnT700AperturaCaja;
        this.btnT700CierreCajas = btnT700CierreCajas;
        this.btnT700NuevaVenta = btnT700NuevaVenta;
        this.btnT700NuevaVentaCredito = btnT700NuevaVentaCredito;
        this.btnT700NuevoPedido = btnT700NuevoPedido;
        this.btnT700NuevoPedidoCredito = btnT700NuevoPedidoCredito;
        this.lblMensajeCajaHabilitada = lblMensajeCajaHabilitada;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and nothing is
     * attached.
     */
    @NonNull
    public static ActivitySoloFacturacionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
     * view.
     */
    @NonNull
    public static ActivitySoloFacturacionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets false here, even when attaching. The parent then only supplies
        // layout params, and the call returns the layout root rather than the parent, which is the
        // view bind needs.
        View root = inflater.inflate(R.layout.activity_solo_facturacion, parent, false);
        // Attaching by hand after inflation gives the same end result as letting the inflater
        // attach, but keeps the returned view as the layout root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySoloFacturacionBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so when a lookup fails the exception below names that
        // view. Resource ids keep the layout's spelling: btn_OpcionesTCerrar feeds the field
        // btnOpcionesTCerrar.
        int id = R.id.btn_OpcionesTCerrar;
        // findChildViewById searches the descendants of rootView and returns null when none has
        // this id. The result is cast to the variable's type, so a view of another type with this
        // id fails with a ClassCastException.
        Button btnOpcionesTCerrar = ViewBindings.findChildViewById(rootView, id);
        if (btnOpcionesTCerrar != null) {
            id = R.id.btnT700AperturaCaja;
            Button btnT700AperturaCaja = ViewBindings.findChildViewById(rootView, id);
            if (btnT700AperturaCaja != null) {
                id = R.id.btnT700CierreCajas;
                Button btnT700CierreCajas = ViewBindings.findChildViewById(rootView, id);
                if (btnT700CierreCajas != null) {
                    id = R.id.btnT700NuevaVenta;
                    Button btnT700NuevaVenta = ViewBindings.findChildViewById(rootView, id);
                    if (btnT700NuevaVenta != null) {
                        id = R.id.btnT700NuevaVentaCredito;
                        Button btnT700NuevaVentaCredito = ViewBindings.findChildViewById(rootView, id);
                        if (btnT700NuevaVentaCredito != null) {
                            id = R.id.btnT700NuevoPedido;
                            Button btnT700NuevoPedido = ViewBindings.findChildViewById(rootView, id);
                            if (btnT700NuevoPedido != null) {
                                id = R.id.btnT700NuevoPedidoCredito;
                                Button btnT700NuevoPedidoCredito = ViewBindings.findChildViewById(rootView, id);
                                if (btnT700NuevoPedidoCredito != null) {
                                    id = R.id.lbl_mensajeCajaHabilitada;
                                    TextView lblMensajeCajaHabilitada = ViewBindings.findChildViewById(rootView, id);
                                    if (lblMensajeCajaHabilitada != null) {
                                        // This cast throws a ClassCastException if the layout root
                                        // is not a ConstraintLayout.
                                        return new ActivitySoloFacturacionBinding((ConstraintLayout) rootView, btnOpcionesTCerrar,
                                                btnT700AperturaCaja, btnT700CierreCajas, btnT700NuevaVenta,
                                                btnT700NuevaVentaCredito, btnT700NuevoPedido, btnT700NuevoPedidoCredito,
                                                lblMensajeCajaHabilitada);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. getResourceName gives the full name,
        // so a missing sale button yields "Missing required view with ID:
        // com.ixteria.samm7:id/btnT700NuevaVenta".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
