/*
 * Binds the signature screen's layout: inflate loads activity_firma, attaches it to a parent only
 * when asked, and passes the root to bind. bind finds each required child by id in a fixed order
 * and builds the binding only when all of them are present. rootFirma is not looked up; it is the
 * root view itself cast to CoordinatorLayout, so it and getRoot() return the same object. A
 * missing child ends binding with a NullPointerException that names the first absent id.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * A view binding for layout {@code activity_firma.xml}
 */
public final class ActivityFirmaBinding implements ViewBinding {

    /**
     * The root layout of this view binding
     */
    private final CoordinatorLayout rootView;

    /**
     * Cancel signature button (id: btnCancelarFirma)
     */
    public final MaterialButton btnCancelarFirma;
    /**
     * Save signature button (id: btnGuardarFirma)
     */
    public final MaterialButton btnGuardarFirma;
    /**
     * Clear signature button (id: btnLimpiarFirma)
     */
    public final MaterialButton btnLimpiarFirma;
    /**
     * Card for signature action buttons (id: cardAccionesFirma)
     */
    public final MaterialCardView cardAccionesFirma;
    /**
     * Card holding the signature area (id: cardFirma)
     */
    public final MaterialCardView cardFirma;
    /**
     * Signature container (id: contenedorFirma)
     */
    public final FrameLayout contenedorFirma;
    /**
     * Main content layout (id: contentFirma)
     */
    public final LinearLayout contentFirma;
    /**
     * Root layout of this binding (id: rootFirma)
     */
    public final CoordinatorLayout rootFirma;
    /**
     * Subtitle (id: txtSubFirma)
     */
    public final TextView txtSubFirma;
    /**
     * Title (id: txtTituloFirma)
     */
    public final TextView txtTituloFirma;

    /**
     * Private; when called from bind, the rootView and rootFirma arguments are the same object.
     */
    private ActivityFirmaBinding(@NonNull CoordinatorLayout rootView,
            @NonNull MaterialButton btnCancelarFirma, @NonNull MaterialButton btnGuardarFirma,
            @NonNull MaterialButton btnLimpiarFirma, @NonNull MaterialCardView cardAccionesFirma,
            @NonNull MaterialCardView cardFirma, @NonNull FrameLayout contenedorFirma,
            @NonNull LinearLayout contentFirma, @NonNull CoordinatorLayout rootFirma,
            @NonNull TextView txtSubFirma, @NonNull TextView txtTituloFirma) {
        this.rootView = rootView;
        this.btnCancelarFirma = btnCancelarFirma;
        this.btnGuardarFirma = btnGuardarFirma;
        this.btnLimpiarFirma = btnLimpiarFirma;
        this.cardAccionesFirma = cardAccionesFirma;
        this.cardFirma = cardFirma;
        this.contenedorFirma = contenedorFirma;
        this.contentFirma = contentFirma;
        this.rootFirma = rootFirma;
        this.txtSubFirma = txtSubFirma;
        this.txtTituloFirma = txtTituloFirma;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the same view held in rootFirma.
        return rootView;
    }

    @NonNull
    public static ActivityFirmaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFirmaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_firma, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFirmaBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks out of this block with id still holding the failing view's
        // id, which the code after the block turns into a message.
        missingId: {
            id = R.id.btnCancelarFirma;
            MaterialButton btnCancelarFirma = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelarFirma == null) {
                break missingId;
            }

            id = R.id.btnGuardarFirma;
            MaterialButton btnGuardarFirma = ViewBindings.findChildViewById(rootView, id);
            if (btnGuardarFirma == null) {
                break missingId;
            }

            // As with each lookup, id is set first so a null result is reported under the right
            // name.
            id = R.id.btnLimpiarFirma;
            MaterialButton btnLimpiarFirma = ViewBindings.findChildViewById(rootView, id);
            if (btnLimpiarFirma == null) {
                break missingId;
            }

            id = R.id.cardAccionesFirma;
            MaterialCardView cardAccionesFirma = ViewBindings.findChildViewById(rootView, id);
            if (cardAccionesFirma == null) {
                break missingId;
            }

            id = R.id.cardFirma;
            MaterialCardView cardFirma = ViewBindings.findChildViewById(rootView, id);
            if (cardFirma == null) {
                break missingId;
            }

            id = R.id.contenedorFirma;
            FrameLayout contenedorFirma = ViewBindings.findChildViewById(rootView, id);
            if (contenedorFirma == null) {
                break missingId;
            }

            id = R.id.contentFirma;
            LinearLayout contentFirma = ViewBindings.findChildViewById(rootView, id);
            if (contentFirma == null) {
                break missingId;
            }

            // The root carries the rootFirma id itself, and the child lookups search only beneath
            // the root, so the root is taken by cast instead, with no null check and no change to
            // id.
            CoordinatorLayout rootFirma = (CoordinatorLayout) rootView;

            // Any failure from here on is reported with this id, never with rootFirma's, because
            // the cast above did not touch id.
            id = R.id.txtSubFirma;
            TextView txtSubFirma = ViewBindings.findChildViewById(rootView, id);
            if (txtSubFirma == null) {
                break missingId;
            }

            id = R.id.txtTituloFirma;
            TextView txtTituloFirma = ViewBindings.findChildViewById(rootView, id);
            if (txtTituloFirma == null) {
                break missingId;
            }

            // rootView is passed twice in effect: once as the binding root and once, through the
            // cast above, as rootFirma.
            return new ActivityFirmaBinding((CoordinatorLayout) rootView, btnCancelarFirma,
                    btnGuardarFirma, btnLimpiarFirma, cardAccionesFirma, cardFirma,
                    contenedorFirma, contentFirma, rootFirma, txtSubFirma, txtTituloFirma);
        }
        // Only the first missing view in lookup order is named. For example, if both
        // btnGuardarFirma and btnLimpiarFirma are absent, the message names btnGuardarFirma,
        // because its lookup runs first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
