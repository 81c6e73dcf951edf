/*
 * Gives typed access to the sixteen views of the activity_t700_imagen_comprobante layout. inflate
 * creates the layout from its resource and forwards the root to bind. bind searches the tree for
 * each id in a fixed sequence, then either constructs the binding with all sixteen views or throws
 * on the first one it cannot find. The binding holds only view references fixed at construction;
 * it reads nothing from the views and keeps no other state.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.R;

/**
 * Final class with a private constructor, so instances come only from bind. Code that uses the
 * ViewBinding interface sees only getRoot.
 */
public final class ActivityT700ImagenComprobanteBinding implements ViewBinding {
    /**
     * Private so the root is reached only through getRoot, which returns it typed as
     * ConstraintLayout to match the cast made in bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar T700progressBarImagenComprobante;

    @NonNull
    public final FrameLayout bloqueadorPantalla;

    @NonNull
    public final Button btnT700CerrarVistaPreviaComprobante;

    /**
     * Typed as MaterialButton, unlike most of the other buttons here. The layout must place a
     * MaterialButton or a subclass under this id, or bind fails with a ClassCastException.
     */
    @NonNull
    public final MaterialButton btnT700CompartirPdfComprobante;

    @NonNull
    public final Button btnT700CompartirVistaPreviaComprobante;

    @NonNull
    public final Button btnT700EnviarEmailComprobante;

    @NonNull
    public final Button btnT700ImprimirUsbVistaPreviaComprobante;

    @NonNull
    public final Button btnT700ImprimirVistaPreviaComprobante;

    @NonNull
    public final Button btnT700SeleccionarImpresoraComprobante;

    /**
     * Also typed as MaterialButton, so the same class requirement applies in bind as for the PDF
     * share button.
     */
    @NonNull
    public final MaterialButton btnT700Ticket58A42;

    @NonNull
    public final MaterialCardView cardAccionesComprobante;

    @NonNull
    public final TextView lblErrorComprobante;

    @NonNull
    public final LinearLayout linearLayout12;

    @NonNull
    public final MaterialToolbar toolbarComprobante;

    @NonNull
    public final TextView tvSubtituloComprobante;

    @NonNull
    public final TextView tvTituloComprobante;

    /**
     * Copies the sixteen views and the root into final fields without checking them. Non-null
     * values are guaranteed only because bind tests each view before calling here.
     */
    private ActivityT700ImagenComprobanteBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar T700progressBarImagenComprobante, @NonNull FrameLayout bloqueadorPantalla,
            @NonNull Button btnT700CerrarVistaPreviaComprobante, @NonNull MaterialButton btnT700CompartirPdfComprobante,
            @NonNull Button btnT700CompartirVistaPreviaComprobante, @NonNull Button btnT700EnviarEmailComprobante,
            @NonNull Button btnT700ImprimirUsbVistaPreviaComprobante,
            @NonNull Button btnT700ImprimirVistaPreviaComprobante,
            @NonNull Button btnT700SeleccionarImpresoraComprobante, @NonNull MaterialButton btnT700Ticket58A42,
            @NonNull MaterialCardView cardAccionesComprobante, @NonNull TextView lblErrorComprobante,
            @NonNull LinearLayout linearLayout12, @NonNull MaterialToolbar toolbarComprobante,
            @NonNull TextView tvSubtituloComprobante, @NonNull TextView tvTituloComprobante) {
        this.rootView = rootView;
        this.T700progressBarImagenComprobante = T700progressBarImagenComprobante;
        this.bloqueadorPantalla = bloqueadorPantalla;
        this.btnT700CerrarVistaPreviaComprobante = btnT700CerrarVistaPreviaComprobante;
        this.btnT700CompartirPdfComprobante = btnT700CompartirPdfComprobante;
        this.btnT700CompartirVistaPreviaComprobante = btnT700CompartirVistaPreviaComprobante;
        this.btnT700EnviarEmailComprobante = btnT700EnviarEmailComprobante;
        this.btnT700ImprimirUsbVistaPreviaComprobante = btnT700ImprimirUsbVistaPreviaComprobante;
        this.btnT700ImprimirVistaPreviaComprobante = btnT700ImprimirVistaPreviaComprobante;
        this.btnT700SeleccionarImpresoraComprobante = btnT700SeleccionarImpresoraComprobante;
        this.btnT700Ticket58A42 = btnT700Ticket58A42;
        this.cardAccionesComprobante = cardAccionesComprobante;
        this.lblErrorComprobante = lblErrorComprobante;
        this.linearLayout12 = linearLayout12;
        this.toolbarComprobante = toolbarComprobante;
        this.tvSubtituloComprobante = tvSubtituloComprobante;
        this.tvTituloComprobante = tvTituloComprobante;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityT700ImagenComprobanteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityT700ImagenComprobanteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told never to attach, but it still receives parent to build layout
        // params. Attaching with true would make inflate return the parent, while bind needs the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_t700_imagen_comprobante, parent, false);
        // Adds the root only when asked. With attachToParent true, parent must not be null, or
        // addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding the root after it has been added to parent does not change the result, because
        // the lookups search only the inflated tree.
        return bind(root);
    }

    @NonNull
    public static ActivityT700ImagenComprobanteBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this label with id left on the view that was searched
        // for. Reaching the end of the block means every view was found and the method returns
        // from inside it. For example, if lblErrorComprobante is the only absent view, the eleven
        // lookups before it succeed, id becomes R.id.lblErrorComprobante, and the last four views
        // are not searched.
        missingId: {
            id = R.id.T700progressBarImagenComprobante;
            ProgressBar T700progressBarImagenComprobante = ViewBindings.findChildViewById(rootView, id);
            if (T700progressBarImagenComprobante == null) {
                break missingId;
            }

            id = R.id.bloqueadorPantalla;
            FrameLayout bloqueadorPantalla = ViewBindings.findChildViewById(rootView, id);
            if (bloqueadorPantalla == null) {
                break missingId;
            }

            id = R.id.btnT700CerrarVistaPreviaComprobante;
            Button btnT700CerrarVistaPreviaComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700CerrarVistaPreviaComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700CompartirPdfComprobante;
            // The found view is checked against the MaterialButton type of this local when it is
            // assigned. A plain Button under this id fails with a ClassCastException instead of
            // breaking to the missing-view exit.
            MaterialButton btnT700CompartirPdfComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700CompartirPdfComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700CompartirVistaPreviaComprobante;
            Button btnT700CompartirVistaPreviaComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700CompartirVistaPreviaComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700EnviarEmailComprobante;
            Button btnT700EnviarEmailComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700EnviarEmailComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700ImprimirUsbVistaPreviaComprobante;
            Button btnT700ImprimirUsbVistaPreviaComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700ImprimirUsbVistaPreviaComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700ImprimirVistaPreviaComprobante;
            Button btnT700ImprimirVistaPreviaComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700ImprimirVistaPreviaComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700SeleccionarImpresoraComprobante;
            Button btnT700SeleccionarImpresoraComprobante = ViewBindings.findChildViewById(rootView, id);
            if (btnT700SeleccionarImpresoraComprobante == null) {
                break missingId;
            }

            id = R.id.btnT700Ticket58A42;
            MaterialButton btnT700Ticket58A42 = ViewBindings.findChildViewById(rootView, id);
            if (btnT700Ticket58A42 == null) {
                break missingId;
            }

            id = R.id.cardAccionesComprobante;
            MaterialCardView cardAccionesComprobante = ViewBindings.findChildViewById(rootView, id);
            if (cardAccionesComprobante == null) {
                break missingId;
            }

            id = R.id.lblErrorComprobante;
            TextView lblErrorComprobante = ViewBindings.findChildViewById(rootView, id);
            if (lblErrorComprobante == null) {
                break missingId;
            }

            id = R.id.linearLayout12;
            LinearLayout linearLayout12 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout12 == null) {
                break missingId;
            }

            id = R.id.toolbarComprobante;
            MaterialToolbar toolbarComprobante = ViewBindings.findChildViewById(rootView, id);
            if (toolbarComprobante == null) {
                break missingId;
            }

            id = R.id.tvSubtituloComprobante;
            TextView tvSubtituloComprobante = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtituloComprobante == null) {
                break missingId;
            }

            id = R.id.tvTituloComprobante;
            TextView tvTituloComprobante = ViewBindings.findChildViewById(rootView, id);
            if (tvTituloComprobante == null) {
                break missingId;
            }

            // All views have been found at this point. The root is then cast to ConstraintLayout,
            // so a layout with a different root class fails here with a ClassCastException rather
            // than the missing-view message.
            return new ActivityT700ImagenComprobanteBinding((ConstraintLayout) rootView,
                    T700progressBarImagenComprobante, bloqueadorPantalla, btnT700CerrarVistaPreviaComprobante,
                    btnT700CompartirPdfComprobante, btnT700CompartirVistaPreviaComprobante,
                    btnT700EnviarEmailComprobante, btnT700ImprimirUsbVistaPreviaComprobante,
                    btnT700ImprimirVistaPreviaComprobante, btnT700SeleccionarImpresoraComprobante, btnT700Ticket58A42,
                    cardAccionesComprobante, lblErrorComprobante, linearLayout12, toolbarComprobante,
                    tvSubtituloComprobante, tvTituloComprobante);
        }
        // The resource name is looked up only on failure. It shows the package, type and entry
        // name of the first view not found, in the fixed order of the checks above.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException whose message carries the resource
        // name, so no binding with null fields is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
