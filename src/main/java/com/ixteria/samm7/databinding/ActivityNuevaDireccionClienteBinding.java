/*
 * Holds direct references to the views of the activity_nueva_direccion_cliente layout: four
 * buttons, a text view, and seven EditText fields, each paired by name with a TextInputLayout
 * whose name ends in TITULO. inflate builds the tree from that layout and hands its root to bind,
 * which can also be called directly on an existing root. bind requires every looked-up view to be
 * present and throws, naming the first missing id, if any is absent. The field main is not looked
 * up at all: it is the root itself cast to ConstraintLayout, so main and getRoot return the same
 * object.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * Field names are the layout ids with their underscores removed; id btn_NuevaUbicacion_GuardarGPS
 * becomes field btnNuevaUbicacionGuardarGPS, so search the layout using the underscored form.
 */
public final class ActivityNuevaDireccionClienteBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnCerrarNuevaDireccionCliente;

    @NonNull
    public final Button btnGuardarNuevaDireccionCliente;

    @NonNull
    public final Button btnNuevaUbicacionGuardarGPS;

    @NonNull
    public final Button btnNuevaUbicacionIniciarViajeGPS;

    /**
     * The same object as rootView, because bind assigns the root itself here instead of searching
     * for a child.
     */
    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final TextView textView;

    /**
     * Each EditText and its matching TITULO TextInputLayout are separate fields found by separate
     * ids, and neither one is reached through the other.
     */
    @NonNull
    public final EditText txtABMBARRIOUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMBARRIOUBICACIONESTITULO;

    @NonNull
    public final EditText txtABMCIUDADUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMCIUDADUBICACIONESTITULO;

    @NonNull
    public final EditText txtABMDIRECCIONUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMDIRECCIONUBICACIONESTITULO;

    @NonNull
    public final EditText txtABMLATITUDUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMLATITUDUBICACIONESTITULO;

    @NonNull
    public final EditText txtABMLONGITUDUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMLONGITUDUBICACIONESTITULO;

    @NonNull
    public final EditText txtABMNOMBREUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMNOMBREUBICACIONESTITULO;

    @NonNull
    public final EditText txtABMTELEFONOUBICACIONES;

    @NonNull
    public final TextInputLayout txtABMTELEFONOUBICACIONESTITULO;

    /**
     * Private so that only bind calls it, after checking every view argument for null; main is
     * passed alongside rootView and is the same instance.
     */
    private ActivityNuevaDireccionClienteBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnCerrarNuevaDireccionCliente,
            @NonNull Button btnGuardarNuevaDireccionCliente,
            @NonNull Button btnNuevaUbicacionGuardarGPS,
            @NonNull Button btnNuevaUbicacionIniciarViajeGPS, @NonNull ConstraintLayout main,
            @NonNull TextView textView, @NonNull EditText txtABMBARRIOUBICACIONES,
            @NonNull TextInputLayout txtABMBARRIOUBICACIONESTITULO,
            @NonNull EditText txtABMCIUDADUBICACIONES,
            @NonNull TextInputLayout txtABMCIUDADUBICACIONESTITULO,
            @NonNull EditText txtABMDIRECCIONUBICACIONES,
            @NonNull TextInputLayout txtABMDIRECCIONUBICACIONESTITULO,
            @NonNull EditText txtABMLATITUDUBICACIONES,
            @NonNull TextInputLayout txtABMLATITUDUBICACIONESTITULO,
            @NonNull EditText txtABMLONGITUDUBICACIONES,
            @NonNull TextInputLayout txtABMLONGITUDUBICACIONESTITULO,
            @NonNull EditText txtABMNOMBREUBICACIONES,
            @NonNull TextInputLayout txtABMNOMBREUBICACIONESTITULO,
            @NonNull EditText txtABMTELEFONOUBICACIONES,
            @NonNull TextInputLayout txtABMTELEFONOUBICACIONESTITULO) {
        this.rootView = rootView;
        this.btnCerrarNuevaDireccionCliente = btnCerrarNuevaDireccionCliente;
        this.btnGuardarNuevaDireccionCliente = btnGuardarNuevaDireccionCliente;
        this.btnNuevaUbicacionGuardarGPS = btnNuevaUbicacionGuardarGPS;
        this.btnNuevaUbicacionIniciarViajeGPS = btnNuevaUbicacionIniciarViajeGPS;
        this.main = main;
        this.textView = textView;
        this.txtABMBARRIOUBICACIONES = txtABMBARRIOUBICACIONES;
        this.txtABMBARRIOUBICACIONESTITULO = txtABMBARRIOUBICACIONESTITULO;
        this.txtABMCIUDADUBICACIONES = txtABMCIUDADUBICACIONES;
        this.txtABMCIUDADUBICACIONESTITULO = txtABMCIUDADUBICACIONESTITULO;
        this.txtABMDIRECCIONUBICACIONES = txtABMDIRECCIONUBICACIONES;
        this.txtABMDIRECCIONUBICACIONESTITULO = txtABMDIRECCIONUBICACIONESTITULO;
        this.txtABMLATITUDUBICACIONES = txtABMLATITUDUBICACIONES;
        this.txtABMLATITUDUBICACIONESTITULO = txtABMLATITUDUBICACIONESTITULO;
        this.txtABMLONGITUDUBICACIONES = txtABMLONGITUDUBICACIONES;
        this.txtABMLONGITUDUBICACIONESTITULO = txtABMLONGITUDUBICACIONESTITULO;
        this.txtABMNOMBREUBICACIONES = txtABMNOMBREUBICACIONES;
        this.txtABMNOMBREUBICACIONESTITULO = txtABMNOMBREUBICACIONESTITULO;
        this.txtABMTELEFONOUBICACIONES = txtABMTELEFONOUBICACIONES;
        this.txtABMTELEFONOUBICACIONESTITULO = txtABMTELEFONOUBICACIONESTITULO;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as calling the three-argument inflate with a null parent and no attachment.
     */
    @NonNull
    public static ActivityNuevaDireccionClienteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNuevaDireccionClienteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout params; attachToRoot is false so the return
        // value is the layout root, not the parent, which is what bind expects.
        View root = inflater.inflate(R.layout.activity_nueva_direccion_cliente, parent, false);
        // A true attachToParent with a null parent makes addView run on null and throw, so callers
        // must supply a parent in that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in the order written, and only the first absent view is reported; if
     * txt_ABM_CIUDAD_UBICACIONES and txt_ABM_TELEFONO_UBICACIONES are both missing, only the
     * CIUDAD id appears in the exception.
     */
    @NonNull
    public static ActivityNuevaDireccionClienteBinding bind(@NonNull View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            // The id constant keeps the underscores of the layout id, while the local variable and
            // the field drop them.
            id = R.id.btn_CerrarNuevaDireccionCliente;
            Button btnCerrarNuevaDireccionCliente = ViewBindings.findChildViewById(rootView, id);
            if (btnCerrarNuevaDireccionCliente == null) {
                break missingId;
            }

            id = R.id.btn_GuardarNuevaDireccionCliente;
            Button btnGuardarNuevaDireccionCliente = ViewBindings.findChildViewById(rootView, id);
            if (btnGuardarNuevaDireccionCliente == null) {
                break missingId;
            }

            id = R.id.btn_NuevaUbicacion_GuardarGPS;
            Button btnNuevaUbicacionGuardarGPS = ViewBindings.findChildViewById(rootView, id);
            if (btnNuevaUbicacionGuardarGPS == null) {
                break missingId;
            }

            id = R.id.btn_NuevaUbicacion_IniciarViajeGPS;
            Button btnNuevaUbicacionIniciarViajeGPS = ViewBindings.findChildViewById(rootView, id);
            if (btnNuevaUbicacionIniciarViajeGPS == null) {
                break missingId;
            }

            // No null check is needed here because this is the root itself. The cast runs before
            // the remaining lookups, so a root that is not a ConstraintLayout fails with
            // ClassCastException even if later views are missing.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.txt_ABM_BARRIO_UBICACIONES;
            EditText txtABMBARRIOUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMBARRIOUBICACIONES == null) {
                break missingId;
            }

            // The TITULO layout is required on its own terms; a present EditText does not satisfy
            // this check.
            id = R.id.txt_ABM_BARRIO_UBICACIONES_TITULO;
            TextInputLayout txtABMBARRIOUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMBARRIOUBICACIONESTITULO == null) {
                break missingId;
            }

            id = R.id.txt_ABM_CIUDAD_UBICACIONES;
            EditText txtABMCIUDADUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMCIUDADUBICACIONES == null) {
                break missingId;
            }

            id = R.id.txt_ABM_CIUDAD_UBICACIONES_TITULO;
            TextInputLayout txtABMCIUDADUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMCIUDADUBICACIONESTITULO == null) {
                break missingId;
            }

            id = R.id.txt_ABM_DIRECCION_UBICACIONES;
            EditText txtABMDIRECCIONUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMDIRECCIONUBICACIONES == null) {
                break missingId;
            }

            id = R.id.txt_ABM_DIRECCION_UBICACIONES_TITULO;
            TextInputLayout txtABMDIRECCIONUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMDIRECCIONUBICACIONESTITULO == null) {
                break missingId;
            }

            id = R.id.txt_ABM_LATITUD_UBICACIONES;
            EditText txtABMLATITUDUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMLATITUDUBICACIONES == null) {
                break missingId;
            }

            id = R.id.txt_ABM_LATITUD_UBICACIONES_TITULO;
            TextInputLayout txtABMLATITUDUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMLATITUDUBICACIONESTITULO == null) {
                break missingId;
            }

            id = R.id.txt_ABM_LONGITUD_UBICACIONES;
            EditText txtABMLONGITUDUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMLONGITUDUBICACIONES == null) {
                break missingId;
            }

            id = R.id.txt_ABM_LONGITUD_UBICACIONES_TITULO;
            TextInputLayout txtABMLONGITUDUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMLONGITUDUBICACIONESTITULO == null) {
                break missingId;
            }

            id = R.id.txt_ABM_NOMBRE_UBICACIONES;
            EditText txtABMNOMBREUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMNOMBREUBICACIONES == null) {
                break missingId;
            }

            id = R.id.txt_ABM_NOMBRE_UBICACIONES_TITULO;
            TextInputLayout txtABMNOMBREUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMNOMBREUBICACIONESTITULO == null) {
                break missingId;
            }

            id = R.id.txt_ABM_TELEFONO_UBICACIONES;
            EditText txtABMTELEFONOUBICACIONES = ViewBindings.findChildViewById(rootView, id);
            if (txtABMTELEFONOUBICACIONES == null) {
                break missingId;
            }

            id = R.id.txt_ABM_TELEFONO_UBICACIONES_TITULO;
            TextInputLayout txtABMTELEFONOUBICACIONESTITULO = ViewBindings.findChildViewById(rootView, id);
            if (txtABMTELEFONOUBICACIONESTITULO == null) {
                break missingId;
            }

            // Reached only after all nineteen child lookups have succeeded; the root is cast again
            // for the rootView argument, giving the same object as main.
            return new ActivityNuevaDireccionClienteBinding((ConstraintLayout) rootView,
                    btnCerrarNuevaDireccionCliente, btnGuardarNuevaDireccionCliente,
                    btnNuevaUbicacionGuardarGPS, btnNuevaUbicacionIniciarViajeGPS, main, textView,
                    txtABMBARRIOUBICACIONES, txtABMBARRIOUBICACIONESTITULO,
                    txtABMCIUDADUBICACIONES, txtABMCIUDADUBICACIONESTITULO,
                    txtABMDIRECCIONUBICACIONES, txtABMDIRECCIONUBICACIONESTITULO,
                    txtABMLATITUDUBICACIONES, txtABMLATITUDUBICACIONESTITULO,
                    txtABMLONGITUDUBICACIONES, txtABMLONGITUDUBICACIONESTITULO,
                    txtABMNOMBREUBICACIONES, txtABMNOMBREUBICACIONESTITULO,
                    txtABMTELEFONOUBICACIONES, txtABMTELEFONOUBICACIONESTITULO);
        }
        // Converts the failing id into its full resource name for the exception text, using the
        // Resources reachable from rootView.
        String missingId = rootView.getResources().getResourceName(id);
        // The constructor is never reached on this path, so no partly filled binding is ever
        // created.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
