/*
 * Binds the coupon draw screen: five text inputs, two buttons and a result label, with the
 * ScrollView root also exposed as main. inflate builds the tree and passes its root to bind. bind
 * checks each child in a fixed order and constructs the binding only if all are present. Otherwise
 * it throws, naming the first id it could not find. Each field is a final reference to a live
 * view, so one binding describes one tree.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * View binding for the {@code activity_sorteo_cupon} layout.
 * Contains the participant form fields, the generate and draw buttons and
 * the winner display.
 */
public final class ActivitySorteoCuponBinding implements ViewBinding {
    /**
     * This is the same object as main; both are set from the view handed to bind.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnGenerar;

    @NonNull
    public final Button btnSortear;

    @NonNull
    public final TextView lblGanador;

    /**
     * main is not looked up by id. bind casts the root itself, so main and getRoot() return the
     * same ScrollView.
     */
    @NonNull
    public final ScrollView main;

    @NonNull
    public final EditText txtCantidad;

    @NonNull
    public final EditText txtCiudad;

    @NonNull
    public final EditText txtContacto;

    @NonNull
    public final EditText txtDocumento;

    @NonNull
    public final EditText txtNombre;

    /**
     * Only bind calls this constructor, and only after all eight lookups succeeded.
     */
    private ActivitySorteoCuponBinding(@NonNull ScrollView rootView,
            @NonNull Button btnGenerar,
            @NonNull Button btnSortear,
            @NonNull TextView lblGanador,
            @NonNull ScrollView main,
            @NonNull EditText txtCantidad,
            @NonNull EditText txtCiudad,
            @NonNull EditText txtContacto,
            @NonNull EditText txtDocumento,
            @NonNull EditText txtNombre) {
        this.rootView = rootView;
        this.btnGenerar = btnGenerar;
        this.btnSortear = btnSortear;
        this.lblGanador = lblGanador;
        this.main = main;
        this.txtCantidad = txtCantidad;
        this.txtCiudad = txtCiudad;
        this.txtContacto = txtContacto;
        this.txtDocumento = txtDocumento;
        this.txtNombre = txtNombre;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root has no container layout params and is not attached.
     */
    @NonNull
    public static ActivitySorteoCuponBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySorteoCuponBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root, which bind must receive. When
        // requested, the view is attached on the next line.
        View root = inflater.inflate(R.layout.activity_sorteo_cupon, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySorteoCuponBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so on failure it still names the view that was not
        // found.
        int id;
        id = R.id.btnGenerar;
        Button btnGenerar = ViewBindings.findChildViewById(rootView, id);
        if (btnGenerar != null) {
            id = R.id.btnSortear;
            Button btnSortear = ViewBindings.findChildViewById(rootView, id);
            if (btnSortear != null) {
                id = R.id.lblGanador;
                TextView lblGanador = ViewBindings.findChildViewById(rootView, id);
                if (lblGanador != null) {
                    // main comes from casting the root, not from a lookup. If the root is not a
                    // ScrollView, this cast throws a ClassCastException before any text field is
                    // checked.
                    ScrollView main = (ScrollView) rootView;
                    id = R.id.txtCantidad;
                    EditText txtCantidad = ViewBindings.findChildViewById(rootView, id);
                    if (txtCantidad != null) {
                        id = R.id.txtCiudad;
                        EditText txtCiudad = ViewBindings.findChildViewById(rootView, id);
                        if (txtCiudad != null) {
                            id = R.id.txtContacto;
                            EditText txtContacto = ViewBindings.findChildViewById(rootView, id);
                            if (txtContacto != null) {
                                id = R.id.txtDocumento;
                                EditText txtDocumento = ViewBindings.findChildViewById(rootView, id);
                                if (txtDocumento != null) {
                                    id = R.id.txtNombre;
                                    EditText txtNombre = ViewBindings.findChildViewById(rootView, id);
                                    if (txtNombre != null) {
                                        // The root is cast a second time here; it refers to the
                                        // same object as main.
                                        return new ActivitySorteoCuponBinding((ScrollView) rootView, btnGenerar,
                                                btnSortear, lblGanador, main, txtCantidad, txtCiudad, txtContacto,
                                                txtDocumento, txtNombre);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. For example, a missing name field gives "Missing
        // required view with ID: com.ixteria.samm7:id/txtNombre".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
