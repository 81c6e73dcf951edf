/*
 * Binds the received-transfers screen: a progress bar, a close button, a title label and a list of
 * received records. inflate creates the view tree, and bind resolves the four children in a fixed
 * order. The binding is built only once all four are found. Fields are final references to the
 * live views, so one binding stays tied to one tree. A missing child stops bind with an exception
 * naming it, and a root that is not a ConstraintLayout fails the cast.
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
 * View binding for the {@code activity_stock_recepcionados} layout.
 * Contains the title, progress indicator, close button and the list of
 * received transfers.
 */
public final class ActivityStockRecepcionadosBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The field keeps the capital P of its id, ProgressBar_TransferenciasRecepcionadas; only the
     * underscore is dropped.
     */
    @NonNull
    public final ProgressBar ProgressBarTransferenciasRecepcionadas;

    @NonNull
    public final Button btnTransferenciasRecepcionadosCerrar;

    @NonNull
    public final TextView lblTituloTransferenciasRecepcionadas;

    @NonNull
    public final ListView listaRegistrosRecepcionados;

    /**
     * This constructor is private, so bind is the only path to an instance, and bind passes only
     * non-null views.
     */
    private ActivityStockRecepcionadosBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar ProgressBarTransferenciasRecepcionadas,
            @NonNull Button btnTransferenciasRecepcionadosCerrar,
            @NonNull TextView lblTituloTransferenciasRecepcionadas,
            @NonNull ListView listaRegistrosRecepcionados) {
        this.rootView = rootView;
        this.ProgressBarTransferenciasRecepcionadas = ProgressBarTransferenciasRecepcionadas;
        this.btnTransferenciasRecepcionadosCerrar = btnTransferenciasRecepcionadosCerrar;
        this.lblTituloTransferenciasRecepcionadas = lblTituloTransferenciasRecepcionadas;
        this.listaRegistrosRecepcionados = listaRegistrosRecepcionados;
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
    public static ActivityStockRecepcionadosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is dereferenced below.
     */
    @NonNull
    public static ActivityStockRecepcionadosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the call returns the layout root itself, which is what bind expects.
        // Attaching happens afterwards by hand.
        View root = inflater.inflate(R.layout.activity_stock_recepcionados, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStockRecepcionadosBinding bind(@NonNull View rootView) {
        // id holds the id of the most recent lookup, so the error message points at the first view
        // that is missing.
        int id;
        // This is the first lookup. If the progress bar is missing, bind throws at once without
        // checking the other three views.
        id = R.id.ProgressBar_TransferenciasRecepcionadas;
        ProgressBar ProgressBarTransferenciasRecepcionadas = ViewBindings.findChildViewById(rootView, id);
        if (ProgressBarTransferenciasRecepcionadas != null) {
            id = R.id.btn_TransferenciasRecepcionadosCerrar;
            Button btnTransferenciasRecepcionadosCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnTransferenciasRecepcionadosCerrar != null) {
                id = R.id.lbl_titulo_transferencias_recepcionadas;
                TextView lblTituloTransferenciasRecepcionadas = ViewBindings.findChildViewById(rootView, id);
                if (lblTituloTransferenciasRecepcionadas != null) {
                    id = R.id.lista_RegistrosRecepcionados;
                    ListView listaRegistrosRecepcionados = ViewBindings.findChildViewById(rootView, id);
                    if (listaRegistrosRecepcionados != null) {
                        // This cast throws a ClassCastException if the layout root is not a
                        // ConstraintLayout.
                        return new ActivityStockRecepcionadosBinding((ConstraintLayout) rootView,
                                ProgressBarTransferenciasRecepcionadas, btnTransferenciasRecepcionadosCerrar,
                                lblTituloTransferenciasRecepcionadas, listaRegistrosRecepcionados);
                    }
                }
            }
        }
        // For example, a missing list gives "Missing required view with ID:
        // com.ixteria.samm7:id/lista_RegistrosRecepcionados".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
