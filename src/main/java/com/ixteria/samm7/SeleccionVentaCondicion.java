package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks whether the sale is CONTADO or CREDITO. The choice goes to
 * ConectionHelper.T700_CONDICION_VENTA and the caller gets "NUEVO"; SALIR answers "CERRAR".
 */
public class SeleccionVentaCondicion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion_venta_condicion);
    }

    public void Contado(View v) {
        elegir("CONTADO");
    }

    public void Credito(View v) {
        elegir("CREDITO");
    }

    private void elegir(String condicion) {
        // The static field is written before finishing, so the caller can read it once "NUEVO"
        // arrives.
        ConectionHelper.T700_CONDICION_VENTA = condicion;
        devolver("NUEVO");
    }

    public void Salir(View v) {
        devolver("CERRAR");
    }

    /**
     * Every button answers RESULT_OK, and callers tell the cases apart by "datos". The system back
     * button gives RESULT_CANCELED with no data.
     */
    private void devolver(String datos) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
