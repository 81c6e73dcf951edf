package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Locale;

/**
 * Chooser of the wash type for a car-wash reception. Each type carries the pit where that service
 * is usually done, which the reception uses only when no pit was chosen yet.
 */
public final class SelectorTipoLavadoDialog {

    public interface OnTipoLavadoSeleccionado {
        void onSeleccionado(String tipoLavado, String fosaSugerida);

        void onEscribirManualmente();
    }

    private static final String[][] TIPOS = {
            {"LAVADO EXPRESS EXTERIOR", "FOSA 1"},
            {"LAVADO COMPLETO", "FOSA 2"},
            {"LAVADO PREMIUM", "FOSA 3"},
            {"LAVADO DE CHASIS", "FOSA 4"},
            {"LAVADO DE MOTOR", "FOSA 5"},
            {"LAVADO DE TAPIZADO", "BOX DE DETALLADO"},
            {"ENCERADO", "BOX DE DETALLADO"},
            {"PULIDO Y DETALLADO", "BOX DE DETALLADO"},
            {"LAVADO DE MOTO", "PATIO"}
    };

    private SelectorTipoLavadoDialog() {
    }

    public static void mostrar(Context context, String seleccionActual, OnTipoLavadoSeleccionado listener) {
        // A null or blank selection, or a type not in the list, leaves no item checked (-1). The
        // match ignores case and surrounding spaces.
        String actual = seleccionActual == null ? "" : seleccionActual.trim().toUpperCase(Locale.ROOT);
        String[] opciones = new String[TIPOS.length];
        int marcado = -1;
        for (int i = 0; i < TIPOS.length; i++) {
            // The label shows the type and its usual pit. Only the bare values of TIPOS go to the
            // listener, never this label.
            opciones[i] = TIPOS[i][0] + "  ·  " + TIPOS[i][1];
            if (TIPOS[i][0].equals(actual)) marcado = i;
        }

        new AlertDialog.Builder(context)
                .setTitle("TIPO DE LAVADO")
                .setSingleChoiceItems(opciones, marcado, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog closes before the callback runs, so a listener that opens another
                    // dialog does not stack it over this one.
                    if (listener != null) listener.onSeleccionado(TIPOS[which][0], TIPOS[which][1]);
                })
                .setNeutralButton("ESCRIBIR MANUALMENTE", (dialog, which) -> {
                    if (listener != null) listener.onEscribirManualmente();
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }
}
