/*
 * Holds direct references to the views of the activity_opcion_proccobranza layout: four buttons,
 * an image and a text label. inflate creates the tree from that layout and passes its root to
 * bind, which may also be called on a root that was inflated elsewhere. bind finds each of the six
 * views by id and constructs the object only if all of them are present; otherwise it throws with
 * the name of the first missing id. Every field of an instance is therefore non-null.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Field names are the layout ids without underscores; for example, id
 * btnOPCIONProcCobranzaCOBRAR_E_IMPRIMIR becomes field btnOPCIONProcCobranzaCOBRAREIMPRIMIR.
 */
public final class ActivityOpcionProccobranzaBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnOPCIONProcCobranzaCERRAR;

    @NonNull
    public final Button btnOPCIONProcCobranzaCOBRAR;

    @NonNull
    public final Button btnOPCIONProcCobranzaCOBRAREIMPRIMIR;

    @NonNull
    public final Button btnOPCIONProcCobranzaCOBRARPDF;

    @NonNull
    public final ImageView imageView20;

    @NonNull
    public final TextView lblPreguntaProcesarCobranza;

    /**
     * Private so that only bind builds instances, after all six views have been found.
     */
    private ActivityOpcionProccobranzaBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnOPCIONProcCobranzaCERRAR,
            @NonNull Button btnOPCIONProcCobranzaCOBRAR,
            @NonNull Button btnOPCIONProcCobranzaCOBRAREIMPRIMIR,
            @NonNull Button btnOPCIONProcCobranzaCOBRARPDF, @NonNull ImageView imageView20,
            @NonNull TextView lblPreguntaProcesarCobranza) {
        this.rootView = rootView;
        this.btnOPCIONProcCobranzaCERRAR = btnOPCIONProcCobranzaCERRAR;
        this.btnOPCIONProcCobranzaCOBRAR = btnOPCIONProcCobranzaCOBRAR;
        this.btnOPCIONProcCobranzaCOBRAREIMPRIMIR = btnOPCIONProcCobranzaCOBRAREIMPRIMIR;
        this.btnOPCIONProcCobranzaCOBRARPDF = btnOPCIONProcCobranzaCOBRARPDF;
        this.imageView20 = imageView20;
        this.lblPreguntaProcesarCobranza = lblPreguntaProcesarCobranza;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOpcionProccobranzaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOpcionProccobranzaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is deferred so that the inflater returns the layout root rather than the
        // parent, while the parent still shapes the root's layout params.
        View root = inflater.inflate(R.layout.activity_opcion_proccobranza, parent, false);
        // Requires a non-null parent whenever attachToParent is true, because addView is called on
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If several ids are missing, the first in lookup order is reported; with both imageView20 and
     * lbl_pregunta_procesarCobranza absent, the message names imageView20.
     */
    @NonNull
    public static ActivityOpcionProccobranzaBinding bind(@NonNull View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = R.id.btnOPCIONProcCobranzaCERRAR;
            Button btnOPCIONProcCobranzaCERRAR = ViewBindings.findChildViewById(rootView, id);
            if (btnOPCIONProcCobranzaCERRAR == null) {
                break missingId;
            }

            id = R.id.btnOPCIONProcCobranzaCOBRAR;
            Button btnOPCIONProcCobranzaCOBRAR = ViewBindings.findChildViewById(rootView, id);
            if (btnOPCIONProcCobranzaCOBRAR == null) {
                break missingId;
            }

            id = R.id.btnOPCIONProcCobranzaCOBRAR_E_IMPRIMIR;
            Button btnOPCIONProcCobranzaCOBRAREIMPRIMIR = ViewBindings.findChildViewById(rootView, id);
            if (btnOPCIONProcCobranzaCOBRAREIMPRIMIR == null) {
                break missingId;
            }

            id = R.id.btnOPCIONProcCobranzaCOBRAR_PDF;
            Button btnOPCIONProcCobranzaCOBRARPDF = ViewBindings.findChildViewById(rootView, id);
            if (btnOPCIONProcCobranzaCOBRARPDF == null) {
                break missingId;
            }

            id = R.id.imageView20;
            ImageView imageView20 = ViewBindings.findChildViewById(rootView, id);
            if (imageView20 == null) {
                break missingId;
            }

            id = R.id.lbl_pregunta_procesarCobranza;
            TextView lblPreguntaProcesarCobranza = ViewBindings.findChildViewById(rootView, id);
            if (lblPreguntaProcesarCobranza == null) {
                break missingId;
            }

            // The cast to ConstraintLayout runs only after every lookup has passed, and throws
            // ClassCastException for any other root type.
            return new ActivityOpcionProccobranzaBinding((ConstraintLayout) rootView,
                    btnOPCIONProcCobranzaCERRAR, btnOPCIONProcCobranzaCOBRAR,
                    btnOPCIONProcCobranzaCOBRAREIMPRIMIR, btnOPCIONProcCobranzaCOBRARPDF,
                    imageView20, lblPreguntaProcesarCobranza);
        }
        // getResourceName turns the int id into a readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
