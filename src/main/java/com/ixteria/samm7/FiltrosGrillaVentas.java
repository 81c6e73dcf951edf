package com.ixteria.samm7;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.card.MaterialCardView;

/**
 * Advanced search of the sales lists: the filter card of the screen opens a dialog for client,
 * document, CDC, sale condition and exact client match; applying or clearing it runs the
 * screen's search again.
 */
public class FiltrosGrillaVentas {

    /**
     * Position 0, "TODAS", stands for no condition and is stored as an empty string.
     */
    private static final String[] CONDICIONES = {"TODAS", "CONTADO", "CREDITO", "CONSIGNACION"};

    private final Activity actividad;
    private final Runnable alCambiar;
    private final TextView lblResumen;

    private String nombre = "";
    private String documento = "";
    private String cdc = "";
    private String condicion = "";
    private boolean exacto = false;

    public FiltrosGrillaVentas(Activity actividad, Runnable alCambiar) {
        this.actividad = actividad;
        this.alCambiar = alCambiar;

        MaterialCardView card = actividad.findViewById(R.id.card_filtros_ventas);
        lblResumen = new TextView(actividad);
        // 12 dp in pixels; at density 2.0 that is 24 px.
        int pad = (int) (12 * actividad.getResources().getDisplayMetrics().density);
        lblResumen.setPadding(pad, pad, pad, pad);
        // Without the card, the label is never shown and the dialog cannot be opened, so valores()
        // stays null.
        if (card != null) {
            card.addView(lblResumen);
            card.setClickable(true);
            card.setOnClickListener(v -> mostrarDialogo());
        }
        actualizarResumen();
    }

    /**
     * Returns null while no filter is set, so the list keeps its plain query; otherwise
     * {nombre, documento, CDC, condicionVenta, tipoBusqueda}.
     */
    public String[] valores() {
        // The exact-match flag alone is not a filter: checked with every field empty, this still
        // returns null.
        if (nombre.isEmpty() && documento.isEmpty() && cdc.isEmpty() && condicion.isEmpty()) {
            return null;
        }
        // Callers read this array by position, so the order must stay fixed.
        return new String[]{nombre, documento, cdc, condicion, exacto ? "EXACTO" : "CONTIENE"};
    }

    private void mostrarDialogo() {
        LinearLayout contenedor = new LinearLayout(actividad);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * actividad.getResources().getDisplayMetrics().density);
        contenedor.setPadding(pad, pad / 2, pad, 0);

        EditText txtNombre = campo("Cliente o nombre", nombre, InputType.TYPE_CLASS_TEXT);
        CheckBox chkExacto = new CheckBox(actividad);
        chkExacto.setText("Código de cliente exacto");
        chkExacto.setChecked(exacto);
        EditText txtDocumento = campo("Número de documento", documento, InputType.TYPE_CLASS_TEXT);
        EditText txtCdc = campo("CDC", cdc, InputType.TYPE_CLASS_NUMBER);
        Spinner spCondicion = new Spinner(actividad);
        spCondicion.setAdapter(new ArrayAdapter<>(actividad,
                android.R.layout.simple_spinner_dropdown_item, CONDICIONES));
        // Starts at 1 because the spinner already shows TODAS; a stored condition outside the list
        // also leaves TODAS.
        for (int i = 1; i < CONDICIONES.length; i++) {
            if (CONDICIONES[i].equals(condicion)) spCondicion.setSelection(i);
        }

        contenedor.addView(txtNombre);
        contenedor.addView(chkExacto);
        contenedor.addView(txtDocumento);
        contenedor.addView(txtCdc);
        contenedor.addView(spCondicion);

        new AlertDialog.Builder(actividad)
                .setTitle("Búsqueda avanzada")
                .setView(contenedor)
                .setPositiveButton("BUSCAR", (d, w) -> {
                    nombre = txtNombre.getText().toString().trim();
                    exacto = chkExacto.isChecked();
                    documento = txtDocumento.getText().toString().trim();
                    // Only digits are kept for the CDC, so "0180-12 3" becomes "0180123".
                    cdc = txtCdc.getText().toString().replaceAll("\\D", "");
                    int pos = spCondicion.getSelectedItemPosition();
                    // No selection (-1) and TODAS both clear the condition.
                    condicion = pos <= 0 ? "" : CONDICIONES[pos];
                    actualizarResumen();
                    // The fields are saved first, so the screen's search sees the new values
                    // through valores().
                    alCambiar.run();
                })
                .setNeutralButton("LIMPIAR", (d, w) -> {
                    nombre = "";
                    documento = "";
                    cdc = "";
                    condicion = "";
                    exacto = false;
                    actualizarResumen();
                    alCambiar.run();
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private EditText campo(String hint, String valor, int tipo) {
        EditText txt = new EditText(actividad);
        txt.setHint(hint);
        txt.setInputType(tipo);
        txt.setSingleLine(true);
        txt.setText(valor);
        return txt;
    }

    private void actualizarResumen() {
        StringBuilder sb = new StringBuilder("BÚSQUEDA AVANZADA");
        // Uses valores() so the label and the query agree on what counts as no filter.
        if (valores() == null) {
            sb.append(" (sin filtros)");
        } else {
            if (!nombre.isEmpty()) sb.append(" · Cliente: ").append(nombre);
            if (!documento.isEmpty()) sb.append(" · Doc.: ").append(documento);
            if (!cdc.isEmpty()) sb.append(" · CDC: ").append(cdc);
            if (!condicion.isEmpty()) sb.append(" · ").append(condicion);
        }
        lblResumen.setText(sb.toString());
        lblResumen.setVisibility(View.VISIBLE);
    }
}
