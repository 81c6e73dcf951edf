/*
 * Binds the stock screen: a close button, a title label and a ListView. inflate creates the tree,
 * and bind checks the three children in order. bind then returns an immutable holder of the live
 * views, or throws naming the first id it did not find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * View binding for the {@code activity_stock} layout. Contains the close
 * button, the title and the stock list.
 */
public final class ActivityStockBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnStockCerrar;

    @NonNull
    public final TextView lblTituloStock;

    @NonNull
    public final ListView listaStock;

    /**
     * This constructor is private; bind is its only caller, after all three lookups succeed.
     */
    private ActivityStockBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnStockCerrar,
            @NonNull TextView lblTituloStock,
            @NonNull ListView listaStock) {
        this.rootView = rootView;
        this.btnStockCerrar = btnStockCerrar;
        this.lblTituloStock = lblTituloStock;
        this.listaStock = listaStock;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static ActivityStockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root rather than parent. Any attaching is
        // done by hand on the next line.
        View root = inflater.inflate(R.layout.activity_stock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStockBinding bind(@NonNull View rootView) {
        int id;
        // Ids keep the layout's spelling. btn_StockCerrar, lbl_TituloStock and lista_stock map to
        // the camel-case fields.
        id = R.id.btn_StockCerrar;
        Button btnStockCerrar = ViewBindings.findChildViewById(rootView, id);
        if (btnStockCerrar != null) {
            id = R.id.lbl_TituloStock;
            TextView lblTituloStock = ViewBindings.findChildViewById(rootView, id);
            if (lblTituloStock != null) {
                id = R.id.lista_stock;
                ListView listaStock = ViewBindings.findChildViewById(rootView, id);
                if (listaStock != null) {
                    // This cast throws a ClassCastException if the layout root is not a
                    // ConstraintLayout.
                    return new ActivityStockBinding((ConstraintLayout) rootView, btnStockCerrar, lblTituloStock,
                            listaStock);
                }
            }
        }
        // For example, a missing list yields "Missing required view with ID:
        // com.ixteria.samm7:id/lista_stock".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
