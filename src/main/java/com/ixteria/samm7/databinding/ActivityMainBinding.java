/*
 * Gives typed, ready-to-use references to the views of the activity_main layout so callers never
 * look them up by id themselves. Both inflate overloads inflate the layout and then hand the root
 * to bind, which can also be called directly on a root that already holds this layout. bind checks
 * the views one by one in a fixed order, stops at the first one that is absent, and throws a
 * NullPointerException naming it. If every view is present, bind builds an instance through the
 * private constructor, and its fields never change after that.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.R;

/**
 * An instance ties one root to the twenty-one public view references found from it: twenty are
 * looked up below the root, and main is the root itself. Nothing reassigns them, so a binding
 * always reflects the views that were present when bind ran.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar barraProgresoMain;

    @NonNull
    public final MaterialButton btnAdministracion;

    @NonNull
    public final MaterialButton btnIniciarReconocimiento;

    @NonNull
    public final MaterialButton btnSalir;

    @NonNull
    public final MaterialCardView cardLogin;

    @NonNull
    public final CheckBox checkRecordarUltimoAcceso;

    @NonNull
    public final LinearLayout contenedorSelectorEmpresa;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView lblAccesoSistema;

    @NonNull
    public final TextView lblTituloInicio;

    @NonNull
    public final LinearLayout linearLayout6;

    @NonNull
    public final LinearLayout linearLayout7;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final View overlay;

    @NonNull
    public final ScrollView scrollMain;

    @NonNull
    public final Spinner spinnerEmpresaConexion;

    @NonNull
    public final SwitchCompat switchModoDiaNoche;

    @NonNull
    public final EditText txtClave;

    @NonNull
    public final TextInputLayout txtClaveLABEL;

    @NonNull
    public final EditText txtUsuario;

    @NonNull
    public final TextInputLayout txtUsuarioLABEL;

    private ActivityMainBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final ProgressBar barraProgresoMain,
            @NonNull final MaterialButton btnAdministracion,
            @NonNull final MaterialButton btnIniciarReconocimiento,
            @NonNull final MaterialButton btnSalir,
            @NonNull final MaterialCardView cardLogin,
            @NonNull final CheckBox checkRecordarUltimoAcceso,
            @NonNull final LinearLayout contenedorSelectorEmpresa,
            @NonNull final ImageView imageView,
            @NonNull final TextView lblAccesoSistema,
            @NonNull final TextView lblTituloInicio,
            @NonNull final LinearLayout linearLayout6,
            @NonNull final LinearLayout linearLayout7,
            @NonNull final ConstraintLayout main,
            @NonNull final View overlay,
            @NonNull final ScrollView scrollMain,
            @NonNull final Spinner spinnerEmpresaConexion,
            @NonNull final SwitchCompat switchModoDiaNoche,
            @NonNull final EditText txtClave,
            @NonNull final TextInputLayout txtClaveLABEL,
            @NonNull final EditText txtUsuario,
            @NonNull final TextInputLayout txtUsuarioLABEL
    ) {
        // Each argument is stored as given, with no checks or copies.
        this.rootView = rootView;
        this.barraProgresoMain = barraProgresoMain;
        this.btnAdministracion = btnAdministracion;
        this.btnIniciarReconocimiento = btnIniciarReconocimiento;
        this.btnSalir = btnSalir;
        this.cardLogin = cardLogin;
        this.checkRecordarUltimoAcceso = checkRecordarUltimoAcceso;
        this.contenedorSelectorEmpresa = contenedorSelectorEmpresa;
        this.imageView = imageView;
        this.lblAccesoSistema = lblAccesoSistema;
        this.lblTituloInicio = lblTituloInicio;
        this.linearLayout6 = linearLayout6;
        this.linearLayout7 = linearLayout7;
        this.main = main;
        this.overlay = overlay;
        this.scrollMain = scrollMain;
        this.spinnerEmpresaConexion = spinnerEmpresaConexion;
        this.switchModoDiaNoche = switchModoDiaNoche;
        this.txtClave = txtClave;
        this.txtClaveLABEL = txtClaveLABEL;
        this.txtUsuario = txtUsuario;
        this.txtUsuarioLABEL = txtUsuarioLABEL;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout parameters for the
        // root. Attaching is always left off here and done by hand below, so the inflated root,
        // not the parent, is what gets bound.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attachment, so if a view is missing the exception comes after the
        // root has already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The block can only end in one of two ways: by the return at its end when every view is
        // found, or by a break that falls through to the exception below.
        missingId: {
            // The id is set before each lookup so that, after a break, it still names the view
            // that was not found. With several views missing, the first one in this order is the
            // one reported.
            id = R.id.barra_progreso_main;
            // The lookup searches below rootView, and its generic result is cast to the declared
            // type on assignment. A view that has the right id but the wrong class therefore
            // causes a ClassCastException, not the missing-id error.
            ProgressBar barraProgresoMain = ViewBindings.findChildViewById(rootView, id);
            if (barraProgresoMain == null) {
                break missingId;
            }

            id = R.id.btnAdministracion;
            MaterialButton btnAdministracion = ViewBindings.findChildViewById(rootView, id);
            if (btnAdministracion == null) {
                break missingId;
            }

            id = R.id.btn_IniciarReconocimiento;
            MaterialButton btnIniciarReconocimiento = ViewBindings.findChildViewById(rootView, id);
            if (btnIniciarReconocimiento == null) {
                break missingId;
            }

            id = R.id.btn_salir;
            MaterialButton btnSalir = ViewBindings.findChildViewById(rootView, id);
            if (btnSalir == null) {
                break missingId;
            }

            id = R.id.cardLogin;
            MaterialCardView cardLogin = ViewBindings.findChildViewById(rootView, id);
            if (cardLogin == null) {
                break missingId;
            }

            id = R.id.check_recordar_ultimo_acceso;
            CheckBox checkRecordarUltimoAcceso = ViewBindings.findChildViewById(rootView, id);
            if (checkRecordarUltimoAcceso == null) {
                break missingId;
            }

            id = R.id.contenedor_selector_empresa;
            LinearLayout contenedorSelectorEmpresa = ViewBindings.findChildViewById(rootView, id);
            if (contenedorSelectorEmpresa == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.lbl_acceso_sistema;
            TextView lblAccesoSistema = ViewBindings.findChildViewById(rootView, id);
            if (lblAccesoSistema == null) {
                break missingId;
            }

            id = R.id.lbl_titulo_inicio;
            TextView lblTituloInicio = ViewBindings.findChildViewById(rootView, id);
            if (lblTituloInicio == null) {
                break missingId;
            }

            id = R.id.linearLayout6;
            LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout6 == null) {
                break missingId;
            }

            id = R.id.linearLayout7;
            LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout7 == null) {
                break missingId;
            }

            // The root is not searched for, since the lookup only looks below it. If the layout's
            // root is not a ConstraintLayout, this cast throws a ClassCastException.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.overlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = R.id.scrollMain;
            ScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
            if (scrollMain == null) {
                break missingId;
            }

            id = R.id.spinner_empresa_conexion;
            Spinner spinnerEmpresaConexion = ViewBindings.findChildViewById(rootView, id);
            if (spinnerEmpresaConexion == null) {
                break missingId;
            }

            id = R.id.switch_modo_dia_noche;
            SwitchCompat switchModoDiaNoche = ViewBindings.findChildViewById(rootView, id);
            if (switchModoDiaNoche == null) {
                break missingId;
            }

            id = R.id.txt_clave;
            EditText txtClave = ViewBindings.findChildViewById(rootView, id);
            if (txtClave == null) {
                break missingId;
            }

            id = R.id.txt_ClaveLABEL;
            TextInputLayout txtClaveLABEL = ViewBindings.findChildViewById(rootView, id);
            if (txtClaveLABEL == null) {
                break missingId;
            }

            id = R.id.txt_usuario;
            EditText txtUsuario = ViewBindings.findChildViewById(rootView, id);
            if (txtUsuario == null) {
                break missingId;
            }

            id = R.id.txt_usuarioLABEL;
            TextInputLayout txtUsuarioLABEL = ViewBindings.findChildViewById(rootView, id);
            if (txtUsuarioLABEL == null) {
                break missingId;
            }

            // Reaching this point means all twenty lookups found a view. rootView is passed twice:
            // once as the private root and once as the public main field.
            return new ActivityMainBinding((ConstraintLayout) rootView, barraProgresoMain, btnAdministracion,
                    btnIniciarReconocimiento, btnSalir, cardLogin, checkRecordarUltimoAcceso,
                    contenedorSelectorEmpresa, imageView, lblAccesoSistema, lblTituloInicio, linearLayout6,
                    linearLayout7, main, overlay, scrollMain, spinnerEmpresaConexion, switchModoDiaNoche, txtClave,
                    txtClaveLABEL, txtUsuario, txtUsuarioLABEL);
        }
        // getResourceName turns the numeric id into its "package:type/name" form, so the message
        // names the missing view instead of giving a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // The same exception type is used whichever view is absent, so only the message tells the
        // cases apart.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
