/*
 * Maps the seven views of the activity_t700_new layout onto typed fields. inflate builds the
 * layout and passes its root to bind. bind looks up each id in turn and either builds the binding
 * with all seven views or throws a NullPointerException naming the first id it did not find.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Only bind constructs this final class, so every public field holds a view that was found at bind
 * time.
 */
public final class ActivityT700NewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar BarraDeProgresoT7002;

    @NonNull
    public final ListView listaNewT700Articulos;

    /**
     * Typed as the platform Switch, so the layout must use that class or a subclass under this id.
     * Any other view there throws a ClassCastException in bind.
     */
    @NonNull
    public final Switch switchNewT700CantAutomatica;

    @NonNull
    public final TextInputLayout txtArticuloT700NewBuscador;

    @NonNull
    public final EditText txtFiltroArticulosNewT700;

    @NonNull
    public final TextView txtListaNewT700;

    @NonNull
    public final TextView txtNewT700TotalVenta;

    /**
     * Assigns the root and the seven views to final fields with no checks of its own. bind has
     * already rejected any null view.
     */
    private ActivityT700NewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar BarraDeProgresoT7002,
            @NonNull ListView listaNewT700Articulos, @NonNull Switch switchNewT700CantAutomatica,
            @NonNull TextInputLayout txtArticuloT700NewBuscador, @NonNull EditText txtFiltroArticulosNewT700,
            @NonNull TextView txtListaNewT700, @NonNull TextView txtNewT700TotalVenta) {
        this.rootView = rootView;
        this.BarraDeProgresoT7002 = BarraDeProgresoT7002;
        this.listaNewT700Articulos = listaNewT700Articulos;
        this.switchNewT700CantAutomatica = switchNewT700CantAutomatica;
        this.txtArticuloT700NewBuscador = txtArticuloT700NewBuscador;
        this.txtFiltroArticulosNewT700 = txtFiltroArticulosNewT700;
        this.txtListaNewT700 = txtListaNewT700;
        this.txtNewT700TotalVenta = txtNewT700TotalVenta;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityT700NewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityT700NewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching, then attaches manually, so the returned root is always the
        // inflated view and never the parent. A true flag with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_t700_new, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityT700NewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported by name.
        int id;
        // Leaving the label early carries the id of the failed lookup to the error code. The R.id
        // names keep the layout's underscores, for example lista_New_T700_Articulos, while the
        // fields use the joined form, listaNewT700Articulos. A renamed id must therefore be found
        // under both spellings.
        missingId: {
            id = R.id.BarraDeProgresoT7002;
            ProgressBar BarraDeProgresoT7002 = ViewBindings.findChildViewById(rootView, id);
            if (BarraDeProgresoT7002 == null) {
                break missingId;
            }

            id = R.id.lista_New_T700_Articulos;
            ListView listaNewT700Articulos = ViewBindings.findChildViewById(rootView, id);
            if (listaNewT700Articulos == null) {
                break missingId;
            }

            id = R.id.switch_New_T700_CantAutomatica;
            Switch switchNewT700CantAutomatica = ViewBindings.findChildViewById(rootView, id);
            if (switchNewT700CantAutomatica == null) {
                break missingId;
            }

            id = R.id.txt_ArticuloT700_New_Buscador;
            TextInputLayout txtArticuloT700NewBuscador = ViewBindings.findChildViewById(rootView, id);
            if (txtArticuloT700NewBuscador == null) {
                break missingId;
            }

            id = R.id.txtFiltroArticulos_New_T700;
            EditText txtFiltroArticulosNewT700 = ViewBindings.findChildViewById(rootView, id);
            if (txtFiltroArticulosNewT700 == null) {
                break missingId;
            }

            id = R.id.txtLista_New_T700;
            TextView txtListaNewT700 = ViewBindings.findChildViewById(rootView, id);
            if (txtListaNewT700 == null) {
                break missingId;
            }

            id = R.id.txt_New_T700_total_venta;
            TextView txtNewT700TotalVenta = ViewBindings.findChildViewById(rootView, id);
            if (txtNewT700TotalVenta == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed. The root must be a ConstraintLayout, or
            // the cast throws a ClassCastException.
            return new ActivityT700NewBinding((ConstraintLayout) rootView, BarraDeProgresoT7002, listaNewT700Articulos,
                    switchNewT700CantAutomatica, txtArticuloT700NewBuscador, txtFiltroArticulosNewT700, txtListaNewT700,
                    txtNewT700TotalVenta);
        }
        // Converts the failing id into its resource name for the exception message. Only the first
        // absent view in the order above is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
