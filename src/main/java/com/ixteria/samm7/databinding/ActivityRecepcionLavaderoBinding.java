/*
 * Holds a typed reference to each widget in the activity_recepcion_lavadero layout, so a screen
 * can reach its buttons, text inputs, images, spinners, list and FirmaLavaderoView without
 * repeated id lookups. An instance comes from inflate, which builds the view tree from the layout
 * resource, or from bind, which works on a tree that already exists; both inflate overloads finish
 * by calling bind. bind looks up each id in turn, stops at the first one it cannot find and
 * throws, and only when all are found does it call the private constructor, which stores each view
 * in a final field. The root must be a FrameLayout, and getRoot returns it so the caller can place
 * the tree in a window or parent.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.FirmaLavaderoView;
import com.ixteria.samm7.R;

/**
 * Implements ViewBinding so code that only knows the interface can still call getRoot; every other
 * member is specific to this layout.
 */
public final class ActivityRecepcionLavaderoBinding implements ViewBinding {

    /**
     * The top of the inflated tree, returned by getRoot; it is typed FrameLayout because bind
     * casts the bound root to that class before constructing.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Every public view field is final and assigned once in the constructor, and bind passes none
     * of them as null, so callers can use them without null checks for the life of this object;
     * they point at views inside rootView, not copies.
     */
    @NonNull
    public final MaterialButton btnBorrarObservacionesLavadero;
    @NonNull
    public final MaterialButton btnBuscarRecepcionLavadero;
    @NonNull
    public final MaterialButton btnCancelarRecepcionLavadero;
    @NonNull
    public final ImageButton btnEliminarFotoFrontalLavadero;
    @NonNull
    public final ImageButton btnEliminarFotoLateralDerLavadero;
    @NonNull
    public final ImageButton btnEliminarFotoLateralIzqLavadero;
    @NonNull
    public final ImageButton btnEliminarFotoTraseraLavadero;
    @NonNull
    public final MaterialButton btnGuardarRecepcionLavadero;
    @NonNull
    public final MaterialButton btnLimpiarFirmaLavadero;
    @NonNull
    public final MaterialButton btnNuevaRecepcionLavadero;
    @NonNull
    public final MaterialButton btnVerRecepcionesLavadero;
    @NonNull
    public final MaterialButton btnVisionComputadoraLavadero;
    /**
     * An app-specific view class rather than a platform widget; bind finds it by id like the
     * others, so the layout must declare this class, or a subclass, under the matching id.
     */
    @NonNull
    public final FirmaLavaderoView firmaClienteLavadero;
    @NonNull
    public final ImageView imgFotoFrontalLavadero;
    @NonNull
    public final ImageView imgFotoLateralDerLavadero;
    @NonNull
    public final ImageView imgFotoLateralIzqLavadero;
    @NonNull
    public final ImageView imgFotoTraseraLavadero;
    @NonNull
    public final TextInputLayout inputClienteLavadero;
    @NonNull
    public final TextInputLayout inputTipoLavadoLavadero;
    @NonNull
    public final TextView lblFotoFrontalLavadero;
    @NonNull
    public final TextView lblFotoLateralDerLavadero;
    @NonNull
    public final TextView lblFotoLateralIzqLavadero;
    @NonNull
    public final TextView lblFotoTraseraLavadero;
    @NonNull
    public final TextView lblListosLavadero;
    @NonNull
    public final TextView lblNumeroRecepcionLavadero;
    @NonNull
    public final TextView lblPendientesLavadero;
    @NonNull
    public final TextView lblRecepcionesHoyLavadero;
    @NonNull
    public final TextView lblSinRecepcionesLavadero;
    /**
     * Written with its full package name although NestedScrollView is imported; both spellings
     * name the same class, so the field behaves like any other.
     */
    @NonNull
    public final androidx.core.widget.NestedScrollView panelFormularioLavadero;
    /**
     * Typed LinearLayout, so the layout element with this id must be a LinearLayout or a subclass,
     * otherwise the assignment in bind fails with a ClassCastException.
     */
    @NonNull
    public final LinearLayout panelListadoLavadero;
    @NonNull
    public final ProgressBar progressLavadero;
    /**
     * Only the RecyclerView itself is held here; adapter and layout manager are not set by this
     * class and are left for the caller to attach.
     */
    @NonNull
    public final RecyclerView recyclerRecepcionesLavadero;
    @NonNull
    public final Spinner spCombustibleLavadero;
    @NonNull
    public final Spinner spFiltroEstadoLavadero;
    @NonNull
    public final Spinner spTipoVehiculoLavadero;
    @NonNull
    public final TextInputEditText txtBuscarRecepcionLavadero;
    @NonNull
    public final TextInputEditText txtChapaLavadero;
    @NonNull
    public final TextInputEditText txtClienteLavadero;
    @NonNull
    public final TextInputEditText txtColorLavadero;
    @NonNull
    public final TextInputEditText txtEntregaEstimadaLavadero;
    /**
     * Typed MaterialAutoCompleteTextView rather than TextInputEditText, so a caller can give it an
     * adapter of choices; the same holds for txtTipoLavadoLavadero below.
     */
    @NonNull
    public final MaterialAutoCompleteTextView txtFosaAsignadaLavadero;
    @NonNull
    public final TextInputEditText txtKilometrajeLavadero;
    @NonNull
    public final TextInputEditText txtMarcaLavadero;
    @NonNull
    public final TextInputEditText txtModeloLavadero;
    @NonNull
    public final TextInputEditText txtNombreClienteLavadero;
    @NonNull
    public final TextInputEditText txtObservacionesLavadero;
    @NonNull
    public final TextInputEditText txtRucLavadero;
    @NonNull
    public final TextInputEditText txtTelefonoLavadero;
    @NonNull
    public final MaterialAutoCompleteTextView txtTipoLavadoLavadero;

    /**
     * Private, so bind is the only path to an instance and the all-non-null guarantee cannot be
     * bypassed. Many parameters share a type (several MaterialButton, TextView and
     * TextInputEditText in a row), so reordering either this list or the argument list in bind
     * would still compile yet store the wrong widget in a field; keep both lists in the same
     * order.
     */
    private ActivityRecepcionLavaderoBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnBorrarObservacionesLavadero, @NonNull MaterialButton btnBuscarRecepcionLavadero, @NonNull MaterialButton btnCancelarRecepcionLavadero, @NonNull ImageButton btnEliminarFotoFrontalLavadero, @NonNull ImageButton btnEliminarFotoLateralDerLavadero, @NonNull ImageButton btnEliminarFotoLateralIzqLavadero, @NonNull ImageButton btnEliminarFotoTraseraLavadero, @NonNull MaterialButton btnGuardarRecepcionLavadero, @NonNull MaterialButton btnLimpiarFirmaLavadero, @NonNull MaterialButton btnNuevaRecepcionLavadero, @NonNull MaterialButton btnVerRecepcionesLavadero, @NonNull MaterialButton btnVisionComputadoraLavadero, @NonNull FirmaLavaderoView firmaClienteLavadero, @NonNull ImageView imgFotoFrontalLavadero, @NonNull ImageView imgFotoLateralDerLavadero, @NonNull ImageView imgFotoLateralIzqLavadero, @NonNull ImageView imgFotoTraseraLavadero, @NonNull TextInputLayout inputClienteLavadero, @NonNull TextInputLayout inputTipoLavadoLavadero, @NonNull TextView lblFotoFrontalLavadero, @NonNull TextView lblFotoLateralDerLavadero, @NonNull TextView lblFotoLateralIzqLavadero, @NonNull TextView lblFotoTraseraLavadero, @NonNull TextView lblListosLavadero, @NonNull TextView lblNumeroRecepcionLavadero, @NonNull TextView lblPendientesLavadero, @NonNull TextView lblRecepcionesHoyLavadero, @NonNull TextView lblSinRecepcionesLavadero, @NonNull androidx.core.widget.NestedScrollView panelFormularioLavadero, @NonNull LinearLayout panelListadoLavadero, @NonNull ProgressBar progressLavadero, @NonNull RecyclerView recyclerRecepcionesLavadero, @NonNull Spinner spCombustibleLavadero, @NonNull Spinner spFiltroEstadoLavadero, @NonNull Spinner spTipoVehiculoLavadero, @NonNull TextInputEditText txtBuscarRecepcionLavadero, @NonNull TextInputEditText txtChapaLavadero, @NonNull TextInputEditText txtClienteLavadero, @NonNull TextInputEditText txtColorLavadero, @NonNull TextInputEditText txtEntregaEstimadaLavadero, @NonNull MaterialAutoCompleteTextView txtFosaAsignadaLavadero, @NonNull TextInputEditText txtKilometrajeLavadero, @NonNull TextInputEditText txtMarcaLavadero, @NonNull TextInputEditText txtModeloLavadero, @NonNull TextInputEditText txtNombreClienteLavadero, @NonNull TextInputEditText txtObservacionesLavadero, @NonNull TextInputEditText txtRucLavadero, @NonNull TextInputEditText txtTelefonoLavadero, @NonNull MaterialAutoCompleteTextView txtTipoLavadoLavadero) {
        // Stored as received; the constructor does no checks of its own and relies on bind having
        // already confirmed that each argument is present.
        this.rootView = rootView;
        this.btnBorrarObservacionesLavadero = btnBorrarObservacionesLavadero;
        this.btnBuscarRecepcionLavadero = btnBuscarRecepcionLavadero;
        this.btnCancelarRecepcionLavadero = btnCancelarRecepcionLavadero;
        this.btnEliminarFotoFrontalLavadero = btnEliminarFotoFrontalLavadero;
        this.btnEliminarFotoLateralDerLavadero = btnEliminarFotoLateralDerLavadero;
        this.btnEliminarFotoLateralIzqLavadero = btnEliminarFotoLateralIzqLavadero;
        this.btnEliminarFotoTraseraLavadero = btnEliminarFotoTraseraLavadero;
        this.btnGuardarRecepcionLavadero = btnGuardarRecepcionLavadero;
        this.btnLimpiarFirmaLavadero = btnLimpiarFirmaLavadero;
        this.btnNuevaRecepcionLavadero = btnNuevaRecepcionLavadero;
        this.btnVerRecepcionesLavadero = btnVerRecepcionesLavadero;
        this.btnVisionComputadoraLavadero = btnVisionComputadoraLavadero;
        this.firmaClienteLavadero = firmaClienteLavadero;
        this.imgFotoFrontalLavadero = imgFotoFrontalLavadero;
        this.imgFotoLateralDerLavadero = imgFotoLateralDerLavadero;
        this.imgFotoLateralIzqLavadero = imgFotoLateralIzqLavadero;
        this.imgFotoTraseraLavadero = imgFotoTraseraLavadero;
        this.inputClienteLavadero = inputClienteLavadero;
        this.inputTipoLavadoLavadero = inputTipoLavadoLavadero;
        this.lblFotoFrontalLavadero = lblFotoFrontalLavadero;
        this.lblFotoLateralDerLavadero = lblFotoLateralDerLavadero;
        this.lblFotoLateralIzqLavadero = lblFotoLateralIzqLavadero;
        this.lblFotoTraseraLavadero = lblFotoTraseraLavadero;
        this.lblListosLavadero = lblListosLavadero;
        this.lblNumeroRecepcionLavadero = lblNumeroRecepcionLavadero;
        this.lblPendientesLavadero = lblPendientesLavadero;
        this.lblRecepcionesHoyLavadero = lblRecepcionesHoyLavadero;
        this.lblSinRecepcionesLavadero = lblSinRecepcionesLavadero;
        this.panelFormularioLavadero = panelFormularioLavadero;
        this.panelListadoLavadero = panelListadoLavadero;
        this.progressLavadero = progressLavadero;
        this.recyclerRecepcionesLavadero = recyclerRecepcionesLavadero;
        this.spCombustibleLavadero = spCombustibleLavadero;
        this.spFiltroEstadoLavadero = spFiltroEstadoLavadero;
        this.spTipoVehiculoLavadero = spTipoVehiculoLavadero;
        this.txtBuscarRecepcionLavadero = txtBuscarRecepcionLavadero;
        this.txtChapaLavadero = txtChapaLavadero;
        this.txtClienteLavadero = txtClienteLavadero;
        this.txtColorLavadero = txtColorLavadero;
        this.txtEntregaEstimadaLavadero = txtEntregaEstimadaLavadero;
        this.txtFosaAsignadaLavadero = txtFosaAsignadaLavadero;
        this.txtKilometrajeLavadero = txtKilometrajeLavadero;
        this.txtMarcaLavadero = txtMarcaLavadero;
        this.txtModeloLavadero = txtModeloLavadero;
        this.txtNombreClienteLavadero = txtNombreClienteLavadero;
        this.txtObservacionesLavadero = txtObservacionesLavadero;
        this.txtRucLavadero = txtRucLavadero;
        this.txtTelefonoLavadero = txtTelefonoLavadero;
        // Last assignment; after this point the object never changes, since all fields are final
        // and no setters exist.
        this.txtTipoLavadoLavadero = txtTipoLavadoLavadero;
    }

    /**
     * Overrides the ViewBinding method with the narrower FrameLayout return type, which is legal
     * covariant return and spares callers a cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent and no attaching; the root is built standalone, which suits
     * a caller that places it itself, for example by passing getRoot() to an activity's
     * setContentView.
     */
    @NonNull
    public static ActivityRecepcionLavaderoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with attachToParent true and a null
     * parent, the addView call below throws a NullPointerException.
     */
    @NonNull
    public static ActivityRecepcionLavaderoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed so the root's layout_ attributes are resolved against the parent's
        // LayoutParams type, but attachToRoot is always false so inflate returns the layout's own
        // root; with true it would return parent, and bind would then search and cast the wrong
        // view.
        View root = inflater.inflate(R.layout.activity_recepcion_lavadero, parent, false);
        // Attaching is done by hand after inflating, which keeps the returned root the layout root
        // whichever way the flag is set.
        if (attachToParent) {
            parent.addView(root);
        }
        // The lookups happen after any addView, so a missing id surfaces as bind's exception even
        // though the root may already be attached to parent.
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a FrameLayout holding every required id, whether it
     * came from inflate above or was obtained elsewhere; each view is required, with no optional
     * ones skipped.
     */
    @NonNull
    public static ActivityRecepcionLavaderoBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id of the
        // lookup that failed, which the error message below reports.
        int id;
        // A labeled block used as an early exit: each null check breaks out to the throw below,
        // and falling through to the end is impossible because the block ends in a return.
        missingId: {
            id = R.id.btnBorrarObservacionesLavadero;
            // ViewBindings.findChildViewById searches the views under rootView and returns null
            // when the id is absent; its generic return is assigned straight to the declared type,
            // so a layout element of a different class causes a ClassCastException here rather
            // than a null.
            MaterialButton btnBorrarObservacionesLavadero = ViewBindings.findChildViewById(rootView, id);
            // Stopping at the first missing view means one run reports only one missing id; if two
            // ids are absent, only the one checked earlier in this sequence appears in the
            // message.
            if (btnBorrarObservacionesLavadero == null) {
                break missingId;
            }

            id = R.id.btnBuscarRecepcionLavadero;
            MaterialButton btnBuscarRecepcionLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnBuscarRecepcionLavadero == null) {
                break missingId;
            }

            id = R.id.btnCancelarRecepcionLavadero;
            MaterialButton btnCancelarRecepcionLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelarRecepcionLavadero == null) {
                break missingId;
            }

            id = R.id.btnEliminarFotoFrontalLavadero;
            ImageButton btnEliminarFotoFrontalLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnEliminarFotoFrontalLavadero == null) {
                break missingId;
            }

            id = R.id.btnEliminarFotoLateralDerLavadero;
            ImageButton btnEliminarFotoLateralDerLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnEliminarFotoLateralDerLavadero == null) {
                break missingId;
            }

            id = R.id.btnEliminarFotoLateralIzqLavadero;
            ImageButton btnEliminarFotoLateralIzqLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnEliminarFotoLateralIzqLavadero == null) {
                break missingId;
            }

            id = R.id.btnEliminarFotoTraseraLavadero;
            ImageButton btnEliminarFotoTraseraLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnEliminarFotoTraseraLavadero == null) {
                break missingId;
            }

            id = R.id.btnGuardarRecepcionLavadero;
            MaterialButton btnGuardarRecepcionLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnGuardarRecepcionLavadero == null) {
                break missingId;
            }

            id = R.id.btnLimpiarFirmaLavadero;
            MaterialButton btnLimpiarFirmaLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnLimpiarFirmaLavadero == null) {
                break missingId;
            }

            id = R.id.btnNuevaRecepcionLavadero;
            MaterialButton btnNuevaRecepcionLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnNuevaRecepcionLavadero == null) {
                break missingId;
            }

            id = R.id.btnVerRecepcionesLavadero;
            MaterialButton btnVerRecepcionesLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnVerRecepcionesLavadero == null) {
                break missingId;
            }

            id = R.id.btnVisionComputadoraLavadero;
            MaterialButton btnVisionComputadoraLavadero = ViewBindings.findChildViewById(rootView, id);
            if (btnVisionComputadoraLavadero == null) {
                break missingId;
            }

            // Same lookup applied to the app's own FirmaLavaderoView; it is found only if the
            // layout declares that class under this id.
            id = R.id.firmaClienteLavadero;
            FirmaLavaderoView firmaClienteLavadero = ViewBindings.findChildViewById(rootView, id);
            if (firmaClienteLavadero == null) {
                break missingId;
            }

            id = R.id.imgFotoFrontalLavadero;
            ImageView imgFotoFrontalLavadero = ViewBindings.findChildViewById(rootView, id);
            if (imgFotoFrontalLavadero == null) {
                break missingId;
            }

            id = R.id.imgFotoLateralDerLavadero;
            ImageView imgFotoLateralDerLavadero = ViewBindings.findChildViewById(rootView, id);
            if (imgFotoLateralDerLavadero == null) {
                break missingId;
            }

            id = R.id.imgFotoLateralIzqLavadero;
            ImageView imgFotoLateralIzqLavadero = ViewBindings.findChildViewById(rootView, id);
            if (imgFotoLateralIzqLavadero == null) {
                break missingId;
            }

            id = R.id.imgFotoTraseraLavadero;
            ImageView imgFotoTraseraLavadero = ViewBindings.findChildViewById(rootView, id);
            if (imgFotoTraseraLavadero == null) {
                break missingId;
            }

            // The TextInputLayout wrappers are bound separately from the edit fields they contain,
            // so a caller can set error text or hints on the wrapper while reading text from the
            // field.
            id = R.id.inputClienteLavadero;
            TextInputLayout inputClienteLavadero = ViewBindings.findChildViewById(rootView, id);
            if (inputClienteLavadero == null) {
                break missingId;
            }

            id = R.id.inputTipoLavadoLavadero;
            TextInputLayout inputTipoLavadoLavadero = ViewBindings.findChildViewById(rootView, id);
            if (inputTipoLavadoLavadero == null) {
                break missingId;
            }

            id = R.id.lblFotoFrontalLavadero;
            TextView lblFotoFrontalLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblFotoFrontalLavadero == null) {
                break missingId;
            }

            id = R.id.lblFotoLateralDerLavadero;
            TextView lblFotoLateralDerLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblFotoLateralDerLavadero == null) {
                break missingId;
            }

            id = R.id.lblFotoLateralIzqLavadero;
            TextView lblFotoLateralIzqLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblFotoLateralIzqLavadero == null) {
                break missingId;
            }

            id = R.id.lblFotoTraseraLavadero;
            TextView lblFotoTraseraLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblFotoTraseraLavadero == null) {
                break missingId;
            }

            id = R.id.lblListosLavadero;
            TextView lblListosLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblListosLavadero == null) {
                break missingId;
            }

            id = R.id.lblNumeroRecepcionLavadero;
            TextView lblNumeroRecepcionLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblNumeroRecepcionLavadero == null) {
                break missingId;
            }

            id = R.id.lblPendientesLavadero;
            TextView lblPendientesLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblPendientesLavadero == null) {
                break missingId;
            }

            id = R.id.lblRecepcionesHoyLavadero;
            TextView lblRecepcionesHoyLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblRecepcionesHoyLavadero == null) {
                break missingId;
            }

            id = R.id.lblSinRecepcionesLavadero;
            TextView lblSinRecepcionesLavadero = ViewBindings.findChildViewById(rootView, id);
            if (lblSinRecepcionesLavadero == null) {
                break missingId;
            }

            // The scroll container and the list panel below are separate lookups; each is
            // required, so removing either from the layout makes every bind call throw.
            id = R.id.panelFormularioLavadero;
            androidx.core.widget.NestedScrollView panelFormularioLavadero = ViewBindings.findChildViewById(rootView, id);
            if (panelFormularioLavadero == null) {
                break missingId;
            }

            id = R.id.panelListadoLavadero;
            LinearLayout panelListadoLavadero = ViewBindings.findChildViewById(rootView, id);
            if (panelListadoLavadero == null) {
                break missingId;
            }

            id = R.id.progressLavadero;
            ProgressBar progressLavadero = ViewBindings.findChildViewById(rootView, id);
            if (progressLavadero == null) {
                break missingId;
            }

            // A RecyclerView is found like any other view; its items are not part of this lookup.
            id = R.id.recyclerRecepcionesLavadero;
            RecyclerView recyclerRecepcionesLavadero = ViewBindings.findChildViewById(rootView, id);
            if (recyclerRecepcionesLavadero == null) {
                break missingId;
            }

            // The three Spinner lookups are independent; each only needs its id present, and no
            // adapter or selection is checked here.
            id = R.id.spCombustibleLavadero;
            Spinner spCombustibleLavadero = ViewBindings.findChildViewById(rootView, id);
            if (spCombustibleLavadero == null) {
                break missingId;
            }

            id = R.id.spFiltroEstadoLavadero;
            Spinner spFiltroEstadoLavadero = ViewBindings.findChildViewById(rootView, id);
            if (spFiltroEstadoLavadero == null) {
                break missingId;
            }

            id = R.id.spTipoVehiculoLavadero;
            Spinner spTipoVehiculoLavadero = ViewBindings.findChildViewById(rootView, id);
            if (spTipoVehiculoLavadero == null) {
                break missingId;
            }

            id = R.id.txtBuscarRecepcionLavadero;
            TextInputEditText txtBuscarRecepcionLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtBuscarRecepcionLavadero == null) {
                break missingId;
            }

            id = R.id.txtChapaLavadero;
            TextInputEditText txtChapaLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtChapaLavadero == null) {
                break missingId;
            }

            id = R.id.txtClienteLavadero;
            TextInputEditText txtClienteLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtClienteLavadero == null) {
                break missingId;
            }

            id = R.id.txtColorLavadero;
            TextInputEditText txtColorLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtColorLavadero == null) {
                break missingId;
            }

            id = R.id.txtEntregaEstimadaLavadero;
            TextInputEditText txtEntregaEstimadaLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtEntregaEstimadaLavadero == null) {
                break missingId;
            }

            // Looked up as MaterialAutoCompleteTextView; a plain TextInputEditText under this id
            // would fail the cast on this assignment.
            id = R.id.txtFosaAsignadaLavadero;
            MaterialAutoCompleteTextView txtFosaAsignadaLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtFosaAsignadaLavadero == null) {
                break missingId;
            }

            id = R.id.txtKilometrajeLavadero;
            TextInputEditText txtKilometrajeLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtKilometrajeLavadero == null) {
                break missingId;
            }

            id = R.id.txtMarcaLavadero;
            TextInputEditText txtMarcaLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtMarcaLavadero == null) {
                break missingId;
            }

            id = R.id.txtModeloLavadero;
            TextInputEditText txtModeloLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtModeloLavadero == null) {
                break missingId;
            }

            id = R.id.txtNombreClienteLavadero;
            TextInputEditText txtNombreClienteLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtNombreClienteLavadero == null) {
                break missingId;
            }

            id = R.id.txtObservacionesLavadero;
            TextInputEditText txtObservacionesLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtObservacionesLavadero == null) {
                break missingId;
            }

            id = R.id.txtRucLavadero;
            TextInputEditText txtRucLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtRucLavadero == null) {
                break missingId;
            }

            id = R.id.txtTelefonoLavadero;
            TextInputEditText txtTelefonoLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtTelefonoLavadero == null) {
                break missingId;
            }

            // Last required lookup; reaching the return below means every id was found and every
            // local is non-null.
            id = R.id.txtTipoLavadoLavadero;
            MaterialAutoCompleteTextView txtTipoLavadoLavadero = ViewBindings.findChildViewById(rootView, id);
            if (txtTipoLavadoLavadero == null) {
                break missingId;
            }

            // The cast to FrameLayout throws a ClassCastException if the root is some other class,
            // even when every child lookup succeeded; the arguments must follow the constructor's
            // parameter order exactly.
            return new ActivityRecepcionLavaderoBinding((FrameLayout) rootView, btnBorrarObservacionesLavadero, btnBuscarRecepcionLavadero, btnCancelarRecepcionLavadero, btnEliminarFotoFrontalLavadero, btnEliminarFotoLateralDerLavadero, btnEliminarFotoLateralIzqLavadero, btnEliminarFotoTraseraLavadero, btnGuardarRecepcionLavadero, btnLimpiarFirmaLavadero, btnNuevaRecepcionLavadero, btnVerRecepcionesLavadero, btnVisionComputadoraLavadero, firmaClienteLavadero, imgFotoFrontalLavadero, imgFotoLateralDerLavadero, imgFotoLateralIzqLavadero, imgFotoTraseraLavadero, inputClienteLavadero, inputTipoLavadoLavadero, lblFotoFrontalLavadero, lblFotoLateralDerLavadero, lblFotoLateralIzqLavadero, lblFotoTraseraLavadero, lblListosLavadero, lblNumeroRecepcionLavadero, lblPendientesLavadero, lblRecepcionesHoyLavadero, lblSinRecepcionesLavadero, panelFormularioLavadero, panelListadoLavadero, progressLavadero, recyclerRecepcionesLavadero, spCombustibleLavadero, spFiltroEstadoLavadero, spTipoVehiculoLavadero, txtBuscarRecepcionLavadero, txtChapaLavadero, txtClienteLavadero, txtColorLavadero, txtEntregaEstimadaLavadero, txtFosaAsignadaLavadero, txtKilometrajeLavadero, txtMarcaLavadero, txtModeloLavadero, txtNombreClienteLavadero, txtObservacionesLavadero, txtRucLavadero, txtTelefonoLavadero, txtTipoLavadoLavadero);
        }
        // Turns the failing numeric id into its full resource name, in the form
        // package:type/entry, for example com.ixteria.samm7:id/txtChapaLavadero, so the message
        // names the view rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException with the resource name appended; callers that catch it
        // learn which single id was missing, and no binding object is returned in that case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
