/*
 * Binds the activity_marcaciones_mapa layout, whose root is a LinearLayout. Callers get either a
 * freshly inflated copy through inflate or a binding over an existing root through bind. bind
 * searches below the root for thirteen views: buttons, a search field, a progress bar, a
 * RecyclerView, a Spinner, two text views and a WebView. It throws on the first one that is
 * missing, and otherwise passes all of them to the private constructor. Unlike the other two
 * bindings, it has no public field for the root itself, so getRoot is the only way to reach it.
 */
package com.ixteria.samm7.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixteria.samm7.R;

/**
 * Every one of the thirteen public fields comes from a lookup, and all of them are final. A
 * binding therefore holds exactly the views that bind found and cannot be re-pointed later.
 */
public final class ActivityMarcacionesMapaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnActualizarMarcaciones;

    @NonNull
    public final Button btnCentrarMarcaciones;

    @NonNull
    public final Button btnDesdeMarcaciones;

    @NonNull
    public final Button btnHastaMarcaciones;

    @NonNull
    public final Button btnReportesMarcaciones;

    @NonNull
    public final Button btnVistaSatelitalMarcaciones;

    @NonNull
    public final EditText edtBuscarMarcaciones;

    @NonNull
    public final ProgressBar progressMarcaciones;

    @NonNull
    public final RecyclerView recyclerMarcaciones;

    @NonNull
    public final Spinner spTipoMarcaciones;

    @NonNull
    public final TextView txtCantidadMarcaciones;

    @NonNull
    public final TextView txtEstadoMarcaciones;

    /**
     * A WebView reference like any other. The binding neither configures it nor manages its
     * lifecycle.
     */
    @NonNull
    public final WebView webMapaMarcaciones;

    private ActivityMarcacionesMapaBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final Button btnActualizarMarcaciones,
            @NonNull final Button btnCentrarMarcaciones,
            @NonNull final Button btnDesdeMarcaciones,
            @NonNull final Button btnHastaMarcaciones,
            @NonNull final Button btnReportesMarcaciones,
            @NonNull final Button btnVistaSatelitalMarcaciones,
            @NonNull final EditText edtBuscarMarcaciones,
            @NonNull final ProgressBar progressMarcaciones,
            @NonNull final RecyclerView recyclerMarcaciones,
            @NonNull final Spinner spTipoMarcaciones,
            @NonNull final TextView txtCantidadMarcaciones,
            @NonNull final TextView txtEstadoMarcaciones,
            @NonNull final WebView webMapaMarcaciones
    ) {
        // Stores the references unchanged; this holds no logic and no checks.
        this.rootView = rootView;
        this.btnActualizarMarcaciones = btnActualizarMarcaciones;
        this.btnCentrarMarcaciones = btnCentrarMarcaciones;
        this.btnDesdeMarcaciones = btnDesdeMarcaciones;
        this.btnHastaMarcaciones = btnHastaMarcaciones;
        this.btnReportesMarcaciones = btnReportesMarcaciones;
        this.btnVistaSatelitalMarcaciones = btnVistaSatelitalMarcaciones;
        this.edtBuscarMarcaciones = edtBuscarMarcaciones;
        this.progressMarcaciones = progressMarcaciones;
        this.recyclerMarcaciones = recyclerMarcaciones;
        this.spTipoMarcaciones = spTipoMarcaciones;
        this.txtCantidadMarcaciones = txtCantidadMarcaciones;
        this.txtEstadoMarcaciones = txtEstadoMarcaciones;
        this.webMapaMarcaciones = webMapaMarcaciones;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMarcacionesMapaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMarcacionesMapaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag keeps the inflater from attaching the root itself; the parent only
        // supplies layout parameters. The returned view is then the layout's own root, which is
        // what bind expects.
        View root = inflater.inflate(R.layout.activity_marcaciones_mapa, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any attachment has already happened by this point, so a failed bind leaves the root
        // inside the parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMarcacionesMapaBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Falling out of this block is possible only through a break, so the code after it always
        // deals with a missing view.
        missingId: {
            // The id is recorded before each lookup so that it still holds the failing id after a
            // break. The order of the checks decides which view is reported when several are
            // missing.
            id = R.id.btnActualizarMarcaciones;
            Button btnActualizarMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (btnActualizarMarcaciones == null) {
                break missingId;
            }

            id = R.id.btnCentrarMarcaciones;
            Button btnCentrarMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (btnCentrarMarcaciones == null) {
                break missingId;
            }

            id = R.id.btnDesdeMarcaciones;
            Button btnDesdeMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (btnDesdeMarcaciones == null) {
                break missingId;
            }

            id = R.id.btnHastaMarcaciones;
            Button btnHastaMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (btnHastaMarcaciones == null) {
                break missingId;
            }

            id = R.id.btnReportesMarcaciones;
            Button btnReportesMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (btnReportesMarcaciones == null) {
                break missingId;
            }

            id = R.id.btnVistaSatelitalMarcaciones;
            Button btnVistaSatelitalMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (btnVistaSatelitalMarcaciones == null) {
                break missingId;
            }

            id = R.id.edtBuscarMarcaciones;
            EditText edtBuscarMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (edtBuscarMarcaciones == null) {
                break missingId;
            }

            id = R.id.progressMarcaciones;
            ProgressBar progressMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (progressMarcaciones == null) {
                break missingId;
            }

            id = R.id.recyclerMarcaciones;
            // The generic lookup result is cast on assignment, so if a plain view carries this id
            // instead of a RecyclerView, a ClassCastException is raised here rather than the
            // missing-id message.
            RecyclerView recyclerMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (recyclerMarcaciones == null) {
                break missingId;
            }

            id = R.id.spTipoMarcaciones;
            Spinner spTipoMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (spTipoMarcaciones == null) {
                break missingId;
            }

            id = R.id.txtCantidadMarcaciones;
            TextView txtCantidadMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (txtCantidadMarcaciones == null) {
                break missingId;
            }

            id = R.id.txtEstadoMarcaciones;
            TextView txtEstadoMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (txtEstadoMarcaciones == null) {
                break missingId;
            }

            id = R.id.webMapaMarcaciones;
            WebView webMapaMarcaciones = ViewBindings.findChildViewById(rootView, id);
            if (webMapaMarcaciones == null) {
                break missingId;
            }

            // The only successful exit. The cast to LinearLayout happens here, after all thirteen
            // lookups.
            return new ActivityMarcacionesMapaBinding((LinearLayout) rootView, btnActualizarMarcaciones,
                    btnCentrarMarcaciones, btnDesdeMarcaciones, btnHastaMarcaciones, btnReportesMarcaciones,
                    btnVistaSatelitalMarcaciones, edtBuscarMarcaciones, progressMarcaciones, recyclerMarcaciones,
                    spTipoMarcaciones, txtCantidadMarcaciones, txtEstadoMarcaciones, webMapaMarcaciones);
        }
        // getResourceName gives the "package:type/name" string for the id of the lookup that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        // Every missing view leads to a NullPointerException whose message ends with that view's
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
