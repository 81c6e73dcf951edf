/*
 * Holds direct references to the views of the activity_nissi_clientes layout so callers need no
 * repeated id lookups. inflate creates the view tree from that layout and passes its root to bind,
 * and bind can also be called directly on a root that was inflated elsewhere. bind looks up each
 * of the twelve child views by id and builds the object only when every one is present, otherwise
 * it throws naming the first id it could not find. As a result an instance never holds a null
 * view, and getRoot returns the same root that bind received.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Each public field is final and is set once by the private constructor, so a binding keeps
 * pointing at the same views for its whole life.
 */
public final class ActivityNissiClientesBinding implements ViewBinding {
    /**
     * The root of the inflated layout, kept private and handed out only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnActualizar;

    @NonNull
    public final AppCompatButton btnBuscar;

    @NonNull
    public final AppCompatButton btnCerrar;

    @NonNull
    public final AppCompatButton btnComprobantes;

    @NonNull
    public final AppCompatButton btnModificar;

    @NonNull
    public final AppCompatButton btnNuevo;

    @NonNull
    public final AppCompatButton btnSeleccionar;

    @NonNull
    public final LinearLayout layoutBotones;

    @NonNull
    public final LinearLayout layoutBuscar;

    @NonNull
    public final ListView listaClientes;

    @NonNull
    public final TextView titulo;

    @NonNull
    public final EditText txtBuscar;

    /**
     * Private so that instances come only from bind, after every view argument has been checked
     * for null.
     */
    private ActivityNissiClientesBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton btnActualizar, @NonNull AppCompatButton btnBuscar,
            @NonNull AppCompatButton btnCerrar, @NonNull AppCompatButton btnComprobantes,
            @NonNull AppCompatButton btnModificar, @NonNull AppCompatButton btnNuevo,
            @NonNull AppCompatButton btnSeleccionar, @NonNull LinearLayout layoutBotones,
            @NonNull LinearLayout layoutBuscar, @NonNull ListView listaClientes,
            @NonNull TextView titulo, @NonNull EditText txtBuscar) {
        this.rootView = rootView;
        this.btnActualizar = btnActualizar;
        this.btnBuscar = btnBuscar;
        this.btnCerrar = btnCerrar;
        this.btnComprobantes = btnComprobantes;
        this.btnModificar = btnModificar;
        this.btnNuevo = btnNuevo;
        this.btnSeleccionar = btnSeleccionar;
        this.layoutBotones = layoutBotones;
        this.layoutBuscar = layoutBuscar;
        this.listaClientes = listaClientes;
        this.titulo = titulo;
        this.txtBuscar = txtBuscar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is not attached
     * anywhere.
     */
    @NonNull
    public static ActivityNissiClientesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNissiClientesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for that parent without
        // attaching, so bind receives the layout's own root; with true, inflate would return the
        // parent itself instead.
        View root = inflater.inflate(R.layout.activity_nissi_clientes, parent, false);
        // With attachToParent true the parent must be non-null, otherwise addView is called on
        // null and throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order, so when several views are missing the error names the earliest
     * one; with both btnBuscar and txtBuscar absent, for example, the message reports btnBuscar.
     */
    @NonNull
    public static ActivityNissiClientesBinding bind(@NonNull View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = R.id.btnActualizar;
            AppCompatButton btnActualizar = ViewBindings.findChildViewById(rootView, id);
            if (btnActualizar == null) {
                break missingId;
            }

            id = R.id.btnBuscar;
            AppCompatButton btnBuscar = ViewBindings.findChildViewById(rootView, id);
            if (btnBuscar == null) {
                break missingId;
            }

            id = R.id.btnCerrar;
            AppCompatButton btnCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnCerrar == null) {
                break missingId;
            }

            id = R.id.btnComprobantes;
            AppCompatButton btnComprobantes = ViewBindings.findChildViewById(rootView, id);
            if (btnComprobantes == null) {
                break missingId;
            }

            id = R.id.btnModificar;
            AppCompatButton btnModificar = ViewBindings.findChildViewById(rootView, id);
            if (btnModificar == null) {
                break missingId;
            }

            id = R.id.btnNuevo;
            AppCompatButton btnNuevo = ViewBindings.findChildViewById(rootView, id);
            if (btnNuevo == null) {
                break missingId;
            }

            id = R.id.btnSeleccionar;
            AppCompatButton btnSeleccionar = ViewBindings.findChildViewById(rootView, id);
            if (btnSeleccionar == null) {
                break missingId;
            }

            id = R.id.layoutBotones;
            LinearLayout layoutBotones = ViewBindings.findChildViewById(rootView, id);
            if (layoutBotones == null) {
                break missingId;
            }

            id = R.id.layoutBuscar;
            LinearLayout layoutBuscar = ViewBindings.findChildViewById(rootView, id);
            if (layoutBuscar == null) {
                break missingId;
            }

            id = R.id.listaClientes;
            ListView listaClientes = ViewBindings.findChildViewById(rootView, id);
            if (listaClientes == null) {
                break missingId;
            }

            id = R.id.titulo;
            TextView titulo = ViewBindings.findChildViewById(rootView, id);
            if (titulo == null) {
                break missingId;
            }

            id = R.id.txtBuscar;
            EditText txtBuscar = ViewBindings.findChildViewById(rootView, id);
            if (txtBuscar == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded; the cast throws ClassCastException
            // if the root passed in is not a ConstraintLayout.
            return new ActivityNissiClientesBinding((ConstraintLayout) rootView, btnActualizar,
                    btnBuscar, btnCerrar, btnComprobantes, btnModificar, btnNuevo, btnSeleccionar,
                    layoutBotones, layoutBuscar, listaClientes, titulo, txtBuscar);
        }
        // Turns the numeric id into its package:type/name form so that the exception message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
