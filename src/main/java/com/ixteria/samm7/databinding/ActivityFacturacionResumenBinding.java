/*
 * Holds direct references to the views of the billing summary layout, built either by inflating
 * that layout or from a view tree that already exists. inflate loads the layout, attaches it to a
 * parent only on request, and hands the root to bind. bind looks up each of the nineteen required
 * views by id in a fixed order. Only when every lookup succeeds does it call the private
 * constructor, which stores them in final public fields. Callers therefore get either a fully
 * populated binding or a NullPointerException naming the first view that was not found.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixteria.samm7.R;

/**
 * A view binding for layout {@code activity_facturacion_resumen.xml}
 */
public final class ActivityFacturacionResumenBinding implements ViewBinding {

    /**
     * The root layout of this view binding
     */
    private final ConstraintLayout rootView;

    /**
     * Progress bar (id: BarraDeProgresoT7002_NEW)
     */
    public final ProgressBar BarraDeProgresoT7002NEW;
    /**
     * Global discount button (id: btn_DescuentoGlobalT700)
     */
    public final Button btnDescuentoGlobalT700;
    /**
     * Print order button (id: btn_ImprimirComandaResumen)
     */
    public final Button btnImprimirComandaResumen;
    /**
     * PDF button (id: btn_pdf_t700)
     */
    public final FloatingActionButton btnPdfT700;
    /**
     * Register and exit button (id: btn_RegistrarT7002_NEW_SALIR)
     */
    public final Button btnRegistrarT7002NEWSALIR;
    /**
     * Register sale online button (id: btn_RegistrarVentaT700_NEW_ONLINE)
     */
    public final Button btnRegistrarVentaT700NEWONLINE;
    /**
     * Register sale online with condition button (id: btn_RegistrarVentaT700_NEW_ONLINE_CONDICION)
     */
    public final Button btnRegistrarVentaT700NEWONLINECONDICION;
    /**
     * Back button in summary (id: btn_resumenT700_atras)
     */
    public final FloatingActionButton btnResumenT700Atras;
    /**
     * Card for summary list (id: cardListaResumen)
     */
    public final MaterialCardView cardListaResumen;
    /**
     * Card for summary title (id: cardTituloResumen)
     */
    public final MaterialCardView cardTituloResumen;
    /**
     * Container for summary buttons (id: contenedor_botones_resumen)
     */
    public final LinearLayout contenedorBotonesResumen;
    /**
     * First row of buttons (id: fila_botones_resumen_1)
     */
    public final LinearLayout filaBotonesResumen1;
    /**
     * Second row of buttons (id: fila_botones_resumen_2)
     */
    public final LinearLayout filaBotonesResumen2;
    /**
     * Total amount label (id: lbl_T7002_NEW_ImporteTotal)
     */
    public final TextView lblT7002NEWImporteTotal;
    /**
     * (id: linearLayout10)
     */
    public final LinearLayout linearLayout10;
    /**
     * (id: linearLayout11)
     */
    public final LinearLayout linearLayout11;
    /**
     * List of sale details (id: lista_detalles_venta_T7002_NEW)
     */
    public final ListView listaDetallesVentaT7002NEW;
    /**
     * (id: textView42_NEW)
     */
    public final TextView textView42NEW;
    /**
     * Toolbar of the summary (id: toolbarT7002Resumen)
     */
    public final MaterialToolbar toolbarT7002Resumen;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null
     * before passing it here.
     */
    private ActivityFacturacionResumenBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar BarraDeProgresoT7002NEW, @NonNull Button btnDescuentoGlobalT700,
            @NonNull Button btnImprimirComandaResumen, @NonNull FloatingActionButton btnPdfT700,
            @NonNull Button btnRegistrarT7002NEWSALIR,
            @NonNull Button btnRegistrarVentaT700NEWONLINE,
            @NonNull Button btnRegistrarVentaT700NEWONLINECONDICION,
            @NonNull FloatingActionButton btnResumenT700Atras,
            @NonNull MaterialCardView cardListaResumen,
            @NonNull MaterialCardView cardTituloResumen,
            @NonNull LinearLayout contenedorBotonesResumen,
            @NonNull LinearLayout filaBotonesResumen1, @NonNull LinearLayout filaBotonesResumen2,
            @NonNull TextView lblT7002NEWImporteTotal, @NonNull LinearLayout linearLayout10,
            @NonNull LinearLayout linearLayout11, @NonNull ListView listaDetallesVentaT7002NEW,
            @NonNull TextView textView42NEW, @NonNull MaterialToolbar toolbarT7002Resumen) {
        // Each field is final and set exactly once here, so a binding keeps pointing at the views
        // found at bind time even if the hierarchy is changed later.
        this.rootView = rootView;
        this.BarraDeProgresoT7002NEW = BarraDeProgresoT7002NEW;
        this.btnDescuentoGlobalT700 = btnDescuentoGlobalT700;
        this.btnImprimirComandaResumen = btnImprimirComandaResumen;
        this.btnPdfT700 = btnPdfT700;
        this.btnRegistrarT7002NEWSALIR = btnRegistrarT7002NEWSALIR;
        this.btnRegistrarVentaT700NEWONLINE = btnRegistrarVentaT700NEWONLINE;
        this.btnRegistrarVentaT700NEWONLINECONDICION = btnRegistrarVentaT700NEWONLINECONDICION;
        this.btnResumenT700Atras = btnResumenT700Atras;
        this.cardListaResumen = cardListaResumen;
        this.cardTituloResumen = cardTituloResumen;
        this.contenedorBotonesResumen = contenedorBotonesResumen;
        this.filaBotonesResumen1 = filaBotonesResumen1;
        this.filaBotonesResumen2 = filaBotonesResumen2;
        this.lblT7002NEWImporteTotal = lblT7002NEWImporteTotal;
        this.linearLayout10 = linearLayout10;
        this.linearLayout11 = linearLayout11;
        this.listaDetallesVentaT7002NEW = listaDetallesVentaT7002NEW;
        this.textView42NEW = textView42NEW;
        this.toolbarT7002Resumen = toolbarT7002Resumen;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
     * methods on the root without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFacturacionResumenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFacturacionResumenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater give the root layout params
        // that fit the parent's type while leaving it detached; attachment is done separately
        // below.
        View root = inflater.inflate(R.layout.activity_facturacion_resumen, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so if a required view is missing the exception is
        // thrown while the root is already added to the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityFacturacionResumenBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that after a break it still holds the id of the
        // lookup that failed, which the error path below needs.
        int id;
        // The labeled block is a single exit for every failed lookup: each break skips the return
        // and falls through to the exception, instead of repeating a throw nineteen times.
        missingId: {
            // Each id is assigned just before its lookup, so the failure path always reports the
            // view that was actually missing; keep that pairing if lookups are reordered.
            id = R.id.BarraDeProgresoT7002_NEW;
            // findChildViewById returns null when no view under rootView has this id; the result
            // is typed only by this assignment, so a view of another class with the same id fails
            // with ClassCastException rather than null.
            ProgressBar BarraDeProgresoT7002NEW = ViewBindings.findChildViewById(rootView, id);
            if (BarraDeProgresoT7002NEW == null) {
                break missingId;
            }

            id = R.id.btn_DescuentoGlobalT700;
            Button btnDescuentoGlobalT700 = ViewBindings.findChildViewById(rootView, id);
            if (btnDescuentoGlobalT700 == null) {
                break missingId;
            }

            id = R.id.btn_ImprimirComandaResumen;
            Button btnImprimirComandaResumen = ViewBindings.findChildViewById(rootView, id);
            if (btnImprimirComandaResumen == null) {
                break missingId;
            }

            id = R.id.btn_pdf_t700;
            FloatingActionButton btnPdfT700 = ViewBindings.findChildViewById(rootView, id);
            if (btnPdfT700 == null) {
                break missingId;
            }

            id = R.id.btn_RegistrarT7002_NEW_SALIR;
            Button btnRegistrarT7002NEWSALIR = ViewBindings.findChildViewById(rootView, id);
            if (btnRegistrarT7002NEWSALIR == null) {
                break missingId;
            }

            id = R.id.btn_RegistrarVentaT700_NEW_ONLINE;
            Button btnRegistrarVentaT700NEWONLINE = ViewBindings.findChildViewById(rootView, id);
            if (btnRegistrarVentaT700NEWONLINE == null) {
                break missingId;
            }

            id = R.id.btn_RegistrarVentaT700_NEW_ONLINE_CONDICION;
            // Same pattern for the conditional online sale button: on null the id already names it
            // for the error message.
            Button btnRegistrarVentaT700NEWONLINECONDICION = ViewBindings.findChildViewById(
                    rootView, id);
            if (btnRegistrarVentaT700NEWONLINECONDICION == null) {
                break missingId;
            }

            id = R.id.btn_resumenT700_atras;
            FloatingActionButton btnResumenT700Atras = ViewBindings.findChildViewById(rootView, id);
            if (btnResumenT700Atras == null) {
                break missingId;
            }

            id = R.id.cardListaResumen;
            MaterialCardView cardListaResumen = ViewBindings.findChildViewById(rootView, id);
            if (cardListaResumen == null) {
                break missingId;
            }

            id = R.id.cardTituloResumen;
            MaterialCardView cardTituloResumen = ViewBindings.findChildViewById(rootView, id);
            if (cardTituloResumen == null) {
                break missingId;
            }

            id = R.id.contenedor_botones_resumen;
            LinearLayout contenedorBotonesResumen = ViewBindings.findChildViewById(rootView, id);
            if (contenedorBotonesResumen == null) {
                break missingId;
            }

            id = R.id.fila_botones_resumen_1;
            LinearLayout filaBotonesResumen1 = ViewBindings.findChildViewById(rootView, id);
            if (filaBotonesResumen1 == null) {
                break missingId;
            }

            id = R.id.fila_botones_resumen_2;
            LinearLayout filaBotonesResumen2 = ViewBindings.findChildViewById(rootView, id);
            if (filaBotonesResumen2 == null) {
                break missingId;
            }

            id = R.id.lbl_T7002_NEW_ImporteTotal;
            TextView lblT7002NEWImporteTotal = ViewBindings.findChildViewById(rootView, id);
            if (lblT7002NEWImporteTotal == null) {
                break missingId;
            }

            id = R.id.linearLayout10;
            LinearLayout linearLayout10 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout10 == null) {
                break missingId;
            }

            id = R.id.linearLayout11;
            LinearLayout linearLayout11 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout11 == null) {
                break missingId;
            }

            id = R.id.lista_detalles_venta_T7002_NEW;
            ListView listaDetallesVentaT7002NEW = ViewBindings.findChildViewById(rootView, id);
            if (listaDetallesVentaT7002NEW == null) {
                break missingId;
            }

            id = R.id.textView42_NEW;
            TextView textView42NEW = ViewBindings.findChildViewById(rootView, id);
            if (textView42NEW == null) {
                break missingId;
            }

            id = R.id.toolbarT7002Resumen;
            // Last lookup; because checks stop at the first failure, the lookup order decides
            // which missing view is reported when several are absent.
            MaterialToolbar toolbarT7002Resumen = ViewBindings.findChildViewById(rootView, id);
            if (toolbarT7002Resumen == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups returned a view; the cast requires the
            // inflated root to be a ConstraintLayout and throws ClassCastException for any other
            // root passed to bind.
            return new ActivityFacturacionResumenBinding((ConstraintLayout) rootView,
                    BarraDeProgresoT7002NEW, btnDescuentoGlobalT700, btnImprimirComandaResumen,
                    btnPdfT700, btnRegistrarT7002NEWSALIR, btnRegistrarVentaT700NEWONLINE,
                    btnRegistrarVentaT700NEWONLINECONDICION, btnResumenT700Atras,
                    cardListaResumen, cardTituloResumen, contenedorBotonesResumen,
                    filaBotonesResumen1, filaBotonesResumen2, lblT7002NEWImporteTotal,
                    linearLayout10, linearLayout11, listaDetallesVentaT7002NEW, textView42NEW,
                    toolbarT7002Resumen);
        }
        // getResourceName turns the numeric id back into its full resource name. For example, a
        // tree without the PDF button leaves id set to R.id.btn_pdf_t700, and the message names
        // btn_pdf_t700 instead of an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown when bind is given a tree that lacks a required view, for instance a view
        // inflated from a different layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
