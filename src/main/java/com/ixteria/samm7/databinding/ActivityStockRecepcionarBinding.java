/*
 * Binds the pending-transfers screen: a progress bar, a close button, a title label and a list of
 * transfer records. inflate builds the tree, and bind looks up the four children in order. bind
 * returns an immutable holder only when all four exist. The first view that cannot be found stops
 * bind with an exception carrying its resource name. A root of another type than ConstraintLayout
 * fails the cast.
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
 * View binding for the {@code activity_stock_recepcionar} layout.
 * Contains the title, progress indicator, close button and the list of
 * pending transfers.
 */
public final class ActivityStockRecepcionarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The capital P comes from the id ProgressBar_TransferenciasOnlinePendientes; only its
     * underscore is removed.
     */
    @NonNull
    public final ProgressBar ProgressBarTransferenciasOnlinePendientes;

    @NonNull
    public final Button btnTransferenciasPendientesCerrar;

    @NonNull
    public final TextView lblTituloTransferencias;

    @NonNull
    public final ListView listaRegistrosTransferencias;

    /**
     * This constructor is private; bind calls it only with views that were all found.
     */
    private ActivityStockRecepcionarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar ProgressBarTransferenciasOnlinePendientes,
            @NonNull Button btnTransferenciasPendientesCerrar,
            @NonNull TextView lblTituloTransferencias,
            @NonNull ListView listaRegistrosTransferencias) {
        this.rootView = rootView;
        this.ProgressBarTransferenciasOnlinePendientes = ProgressBarTransferenciasOnlinePendientes;
        this.btnTransferenciasPendientesCerrar = btnTransferenciasPendientesCerrar;
        this.lblTituloTransferencias = lblTituloTransferencias;
        this.listaRegistrosTransferencias = listaRegistrosTransferencias;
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
    public static ActivityStockRecepcionarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static ActivityStockRecepcionarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the layout root. When
        // requested, the view is attached on the next line.
        View root = inflater.inflate(R.layout.activity_stock_recepcionar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStockRecepcionarBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failure it names the missing view.
        int id;
        id = R.id.ProgressBar_TransferenciasOnlinePendientes;
        ProgressBar ProgressBarTransferenciasOnlinePendientes = ViewBindings.findChildViewById(rootView, id);
        if (ProgressBarTransferenciasOnlinePendientes != null) {
            id = R.id.btn_TransferenciasPendientesCerrar;
            Button btnTransferenciasPendientesCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnTransferenciasPendientesCerrar != null) {
                id = R.id.lbl_TituloTransferencias;
                TextView lblTituloTransferencias = ViewBindings.findChildViewById(rootView, id);
                if (lblTituloTransferencias != null) {
                    // The list id is lower snake case, lista_registros_transferencias, and maps to
                    // listaRegistrosTransferencias.
                    id = R.id.lista_registros_transferencias;
                    ListView listaRegistrosTransferencias = ViewBindings.findChildViewById(rootView, id);
                    if (listaRegistrosTransferencias != null) {
                        // This cast throws a ClassCastException if the layout root is not a
                        // ConstraintLayout.
                        return new ActivityStockRecepcionarBinding((ConstraintLayout) rootView,
                                ProgressBarTransferenciasOnlinePendientes, btnTransferenciasPendientesCerrar,
                                lblTituloTransferencias, listaRegistrosTransferencias);
                    }
                }
            }
        }
        // For example, a missing title gives "Missing required view with ID:
        // com.ixteria.samm7:id/lbl_TituloTransferencias".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
