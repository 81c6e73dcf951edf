/*
 * Binds the transfer-details screen: a progress bar, a reception button, a close button, a title
 * label and a list of detail rows. inflate creates the tree and passes its root to bind. bind
 * resolves the five children in a fixed order and builds the binding only when every one is
 * present. Otherwise bind throws, naming the first id it could not resolve. The final fields keep
 * the binding tied to that one tree.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * View binding for the {@code activity_stock_recepcionar_detalles} layout.
 * Contains the progress indicator, the reception button, the close button,
 * the details title and the list of detail rows.
 */
public final class ActivityStockRecepcionarDetallesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The field keeps the capital P of its id, ProgressBar_TransferenciasDetOnlinePendientes.
     */
    @NonNull
    public final ProgressBar ProgressBarTransferenciasDetOnlinePendientes;

    /**
     * The id is btnRecepcionarTransferencia with no underscore, so the field name matches it
     * exactly.
     */
    @NonNull
    public final Button btnRecepcionarTransferencia;

    @NonNull
    public final Button btnTransferenciasPendientesDetallesCerrar;

    @NonNull
    public final TextView lblTituloTransferencias2;

    @NonNull
    public final ListView listaRegistrosTransferenciasDet;

    /**
     * This constructor is private, so every instance comes from bind after all five lookups
     * returned views.
     */
    private ActivityStockRecepcionarDetallesBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar ProgressBarTransferenciasDetOnlinePendientes,
            @NonNull Button btnRecepcionarTransferencia,
            @NonNull Button btnTransferenciasPendientesDetallesCerrar,
            @NonNull TextView lblTituloTransferencias2,
            @NonNull ListView listaRegistrosTransferenciasDet) {
        this.rootView = rootView;
        this.ProgressBarTransferenciasDetOnlinePendientes = ProgressBarTransferenciasDetOnlinePendientes;
        this.btnRecepcionarTransferencia = btnRecepcionarTransferencia;
        this.btnTransferenciasPendientesDetallesCerrar = btnTransferenciasPendientesDetallesCerrar;
        this.lblTituloTransferencias2 = lblTituloTransferencias2;
        this.listaRegistrosTransferenciasDet = listaRegistrosTransferenciasDet;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment.
     */
    @NonNull
    public static ActivityStockRecepcionarDetallesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is used to add the view.
     */
    @NonNull
    public static ActivityStockRecepcionarDetallesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root that bind needs. Attaching, if
        // requested, is done by hand on the next line.
        View root = inflater.inflate(R.layout.activity_stock_recepcionar_detalles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStockRecepcionarDetallesBinding bind(@NonNull View rootView) {
        // id always holds the last id tried, so the exception below names the view whose lookup
        // failed.
        int id;
        id = R.id.ProgressBar_TransferenciasDetOnlinePendientes;
        ProgressBar ProgressBarTransferenciasDetOnlinePendientes = ViewBindings.findChildViewById(rootView, id);
        if (ProgressBarTransferenciasDetOnlinePendientes != null) {
            id = R.id.btnRecepcionarTransferencia;
            Button btnRecepcionarTransferencia = ViewBindings.findChildViewById(rootView, id);
            if (btnRecepcionarTransferencia != null) {
                id = R.id.btn_TransferenciasPendientesDetallesCerrar;
                Button btnTransferenciasPendientesDetallesCerrar = ViewBindings.findChildViewById(rootView, id);
                if (btnTransferenciasPendientesDetallesCerrar != null) {
                    // The id ends in 2, lbl_TituloTransferencias2, and the field keeps that
                    // suffix.
                    id = R.id.lbl_TituloTransferencias2;
                    TextView lblTituloTransferencias2 = ViewBindings.findChildViewById(rootView, id);
                    if (lblTituloTransferencias2 != null) {
                        id = R.id.lista_registros_transferencias_det;
                        ListView listaRegistrosTransferenciasDet = ViewBindings.findChildViewById(rootView, id);
                        if (listaRegistrosTransferenciasDet != null) {
                            // This cast throws a ClassCastException if the layout root is not a
                            // ConstraintLayout.
                            return new ActivityStockRecepcionarDetallesBinding((ConstraintLayout) rootView,
                                    ProgressBarTransferenciasDetOnlinePendientes, btnRecepcionarTransferencia,
                                    btnTransferenciasPendientesDetallesCerrar, lblTituloTransferencias2,
                                    listaRegistrosTransferenciasDet);
                        }
                    }
                }
            }
        }
        // For example, a missing reception button gives "Missing required view with ID:
        // com.ixteria.samm7:id/btnRecepcionarTransferencia".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
