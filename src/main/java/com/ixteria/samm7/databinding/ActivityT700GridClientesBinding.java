/*
 * Binds the views of the activity_t700_grid_clientes layout to typed fields, so callers can reach
 * them without doing their own lookups. Both inflate overloads create the layout and hand its root
 * to bind. bind finds fifteen child views by id and stops at the first one that is absent;
 * otherwise it passes all of them, with the root, to the private constructor. A binding therefore
 * exists only with every field filled, and its fields never change after construction.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so that generic code can reach the inflated root through getRoot. The
 * class is final and its constructor is private, so the static bind method is the only way to
 * build an instance.
 */
public final class ActivityT700GridClientesBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which narrows ViewBinding's View return type to
     * ConstraintLayout because bind casts the root to that type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar BarraProgresoListaClientes;

    @NonNull
    public final ListView ListaT700GridClientes;

    @NonNull
    public final Button btnGridClientesCerrar;

    @NonNull
    public final Button btnGridClientesEditar;

    @NonNull
    public final Button btnGridClientesNuevo;

    @NonNull
    public final Button btnGridClientesSeleccionarAhora;

    @NonNull
    public final MaterialCardView cardBuscadorClientes;

    @NonNull
    public final MaterialCardView cardListaClientes;

    @NonNull
    public final LinearLayout contentGridClientes;

    @NonNull
    public final LinearLayout linearLayout3;

    @NonNull
    public final TextView textView56;

    @NonNull
    public final MaterialToolbar toolbarGridClientes;

    @NonNull
    public final TextView tvTipClientes;

    @NonNull
    public final TextInputEditText txtNombreClienteBusquedaT700;

    @NonNull
    public final TextInputLayout txtNombreClienteBusquedaT700Buscador;

    /**
     * Only stores references and checks nothing itself. The non-null promise on every public field
     * rests on bind having tested each view before calling here.
     */
    private ActivityT700GridClientesBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar BarraProgresoListaClientes, @NonNull ListView ListaT700GridClientes,
            @NonNull Button btnGridClientesCerrar, @NonNull Button btnGridClientesEditar,
            @NonNull Button btnGridClientesNuevo, @NonNull Button btnGridClientesSeleccionarAhora,
            @NonNull MaterialCardView cardBuscadorClientes, @NonNull MaterialCardView cardListaClientes,
            @NonNull LinearLayout contentGridClientes, @NonNull LinearLayout linearLayout3, @NonNull TextView textView56,
            @NonNull MaterialToolbar toolbarGridClientes, @NonNull TextView tvTipClientes,
            @NonNull TextInputEditText txtNombreClienteBusquedaT700,
            @NonNull TextInputLayout txtNombreClienteBusquedaT700Buscador) {
        this.rootView = rootView;
        this.BarraProgresoListaClientes = BarraProgresoListaClientes;
        this.ListaT700GridClientes = ListaT700GridClientes;
        this.btnGridClientesCerrar = btnGridClientesCerrar;
        this.btnGridClientesEditar = btnGridClientesEditar;
        this.btnGridClientesNuevo = btnGridClientesNuevo;
        this.btnGridClientesSeleccionarAhora = btnGridClientesSeleccionarAhora;
        this.cardBuscadorClientes = cardBuscadorClientes;
        this.cardListaClientes = cardListaClientes;
        this.contentGridClientes = contentGridClientes;
        this.linearLayout3 = linearLayout3;
        this.textView56 = textView56;
        this.toolbarGridClientes = toolbarGridClientes;
        this.tvTipClientes = tvTipClientes;
        this.txtNombreClienteBusquedaT700 = txtNombreClienteBusquedaT700;
        this.txtNombreClienteBusquedaT700Buscador = txtNombreClienteBusquedaT700Buscador;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityT700GridClientesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityT700GridClientesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToParent false and attaches by hand afterwards. Passing
        // parent still lets the inflater build the root's layout params. Adding the view manually
        // keeps the returned root equal to the inflated view, instead of the parent that an
        // attached inflate returns.
        View root = inflater.inflate(R.layout.activity_t700_grid_clientes, parent, false);
        // A true flag with a null parent fails here with a NullPointerException, so attaching
        // requires a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityT700GridClientesBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported by name.
        int id;
        // The labeled block is a shared failure exit. Each null check breaks out of it and skips
        // the constructor call, landing on the error code below with id still naming the view that
        // was not found. For example, if only btn_grid_clientes_editar is absent, the four lookups
        // before it succeed, id is R.id.btn_grid_clientes_editar when the break runs, and the
        // later views are never searched.
        missingId: {
            id = R.id.BarraProgresoListaClientes;
            // The generic return is assigned to a typed local. A view that exists under this id
            // but has another class fails with a ClassCastException rather than producing null.
            ProgressBar BarraProgresoListaClientes = ViewBindings.findChildViewById(rootView, id);
            if (BarraProgresoListaClientes == null) {
                break missingId;
            }

            id = R.id.ListaT700GridClientes;
            ListView ListaT700GridClientes = ViewBindings.findChildViewById(rootView, id);
            if (ListaT700GridClientes == null) {
                break missingId;
            }

            id = R.id.btn_grid_clientes_cerrar;
            Button btnGridClientesCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnGridClientesCerrar == null) {
                break missingId;
            }

            id = R.id.btn_grid_clientes_editar;
            Button btnGridClientesEditar = ViewBindings.findChildViewById(rootView, id);
            if (btnGridClientesEditar == null) {
                break missingId;
            }

            id = R.id.btn_grid_clientes_nuevo;
            Button btnGridClientesNuevo = ViewBindings.findChildViewById(rootView, id);
            if (btnGridClientesNuevo == null) {
                break missingId;
            }

            id = R.id.btn_grid_clientes_seleccionar_ahora;
            Button btnGridClientesSeleccionarAhora = ViewBindings.findChildViewById(rootView, id);
            if (btnGridClientesSeleccionarAhora == null) {
                break missingId;
            }

            id = R.id.cardBuscadorClientes;
            MaterialCardView cardBuscadorClientes = ViewBindings.findChildViewById(rootView, id);
            if (cardBuscadorClientes == null) {
                break missingId;
            }

            id = R.id.cardListaClientes;
            MaterialCardView cardListaClientes = ViewBindings.findChildViewById(rootView, id);
            if (cardListaClientes == null) {
                break missingId;
            }

            id = R.id.contentGridClientes;
            LinearLayout contentGridClientes = ViewBindings.findChildViewById(rootView, id);
            if (contentGridClientes == null) {
                break missingId;
            }

            id = R.id.linearLayout3;
            LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout3 == null) {
                break missingId;
            }

            id = R.id.textView56;
            TextView textView56 = ViewBindings.findChildViewById(rootView, id);
            if (textView56 == null) {
                break missingId;
            }

            id = R.id.toolbarGridClientes;
            MaterialToolbar toolbarGridClientes = ViewBindings.findChildViewById(rootView, id);
            if (toolbarGridClientes == null) {
                break missingId;
            }

            id = R.id.tvTipClientes;
            TextView tvTipClientes = ViewBindings.findChildViewById(rootView, id);
            if (tvTipClientes == null) {
                break missingId;
            }

            id = R.id.txt_NombreClienteBusquedaT700;
            TextInputEditText txtNombreClienteBusquedaT700 = ViewBindings.findChildViewById(rootView, id);
            if (txtNombreClienteBusquedaT700 == null) {
                break missingId;
            }

            id = R.id.txt_NombreClienteBusquedaT700_Buscador;
            TextInputLayout txtNombreClienteBusquedaT700Buscador = ViewBindings.findChildViewById(rootView, id);
            if (txtNombreClienteBusquedaT700Buscador == null) {
                break missingId;
            }

            // The cast assumes the root is a ConstraintLayout. Any other root type throws a
            // ClassCastException here, and only after every lookup has passed.
            return new ActivityT700GridClientesBinding((ConstraintLayout) rootView, BarraProgresoListaClientes,
                    ListaT700GridClientes, btnGridClientesCerrar, btnGridClientesEditar, btnGridClientesNuevo,
                    btnGridClientesSeleccionarAhora, cardBuscadorClientes, cardListaClientes, contentGridClientes,
                    linearLayout3, textView56, toolbarGridClientes, tvTipClientes, txtNombreClienteBusquedaT700,
                    txtNombreClienteBusquedaT700Buscador);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the view instead of giving a bare integer. Only the first absent view in the lookup
        // order is reported, even when several are missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers of inflate or bind never receive a partly
        // filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
