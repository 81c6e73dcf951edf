/*
 * Binds the activity_mapa_gps layout in the same way as the other binding classes: the inflate
 * overloads inflate the layout and pass the root to bind. bind finds six child views below the
 * root in a fixed order and aborts with a NullPointerException naming the first one that is
 * missing. The root, a ConstraintLayout, is held both privately for getRoot and publicly as main.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Its seven public fields are final and are set only by the private constructor, so a binding
 * never changes after bind returns.
 */
public final class ActivityMapaGpsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnMapasGPSInicioSesionCerrar;

    @NonNull
    public final ImageView imageView6;

    @NonNull
    public final ListView listaIniciosDeSesiones;

    @NonNull
    public final ConstraintLayout main;

    @NonNull
    public final TextView textView14;

    @NonNull
    public final TextView txtMapa1LATITUD;

    @NonNull
    public final TextView txtMapa1LONGITUD;

    /**
     * Reached only from bind, once every lookup is non-null.
     */
    private ActivityMapaGpsBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final Button btnMapasGPSInicioSesionCerrar,
            @NonNull final ImageView imageView6,
            @NonNull final ListView listaIniciosDeSesiones,
            @NonNull final ConstraintLayout main,
            @NonNull final TextView textView14,
            @NonNull final TextView txtMapa1LATITUD,
            @NonNull final TextView txtMapa1LONGITUD
    ) {
        this.rootView = rootView;
        this.btnMapasGPSInicioSesionCerrar = btnMapasGPSInicioSesionCerrar;
        this.imageView6 = imageView6;
        this.listaIniciosDeSesiones = listaIniciosDeSesiones;
        this.main = main;
        this.textView14 = textView14;
        this.txtMapa1LATITUD = txtMapa1LATITUD;
        this.txtMapa1LONGITUD = txtMapa1LONGITUD;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes from the XML have no parent to
     * take effect against.
     */
    @NonNull
    public static ActivityMapaGpsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMapaGpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is never delegated to the inflater, so the view handed to bind is always this
        // layout's root. When attachToParent is true, a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_mapa_gps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMapaGpsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // The id is updated before each lookup so that, after a break, it identifies the view
            // that was not found.
            id = R.id.btnMapasGPSInicioSesionCerrar;
            Button btnMapasGPSInicioSesionCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnMapasGPSInicioSesionCerrar == null) {
                break missingId;
            }

            id = R.id.imageView6;
            ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
            if (imageView6 == null) {
                break missingId;
            }

            id = R.id.lista_inicios_de_sesiones;
            ListView listaIniciosDeSesiones = ViewBindings.findChildViewById(rootView, id);
            if (listaIniciosDeSesiones == null) {
                break missingId;
            }

            // The root is cast instead of searched for, because the lookups only search its
            // descendants. A root that is not a ConstraintLayout throws a ClassCastException here.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.textView14;
            TextView textView14 = ViewBindings.findChildViewById(rootView, id);
            if (textView14 == null) {
                break missingId;
            }

            id = R.id.txt_Mapa1_LATITUD;
            TextView txtMapa1LATITUD = ViewBindings.findChildViewById(rootView, id);
            if (txtMapa1LATITUD == null) {
                break missingId;
            }

            id = R.id.txt_Mapa1_LONGITUD;
            TextView txtMapa1LONGITUD = ViewBindings.findChildViewById(rootView, id);
            if (txtMapa1LONGITUD == null) {
                break missingId;
            }

            // All six lookups succeeded. The same root object fills both the rootView and main
            // slots.
            return new ActivityMapaGpsBinding((ConstraintLayout) rootView, btnMapasGPSInicioSesionCerrar, imageView6,
                    listaIniciosDeSesiones, main, textView14, txtMapa1LATITUD, txtMapa1LONGITUD);
        }
        // Turns the id of the failed lookup into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
