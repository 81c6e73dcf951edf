package com.ixteria.samm7;

import android.view.View;
import android.widget.AdapterView;

import java.util.function.IntConsumer;

/**
 * Spinner listener that hands only the selected position to an action.
 */
final class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final IntConsumer accion;

    SimpleItemSelectedListener(IntConsumer accion) {
        this.accion = accion;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        accion.accept(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
