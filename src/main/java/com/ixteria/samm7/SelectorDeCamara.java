package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class SelectorDeCamara extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_de_camara);
    }

    /**
     * Closing still returns the selected article code, but as RESULT_CANCELED, and leaves
     * G_CAMARA_ESCANER unchanged.
     */
    public void cerrar(View v) {

        String datos = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;
        // Definimos un intent para regresar y poder devolver valores
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_CANCELED, returnIntent);
        // Terminamos la activity
        finish();

    }

    /**
     * Sets the global scanner camera to 0 for rear; the caller reads it after RESULT_OK.
     */
    public void CamaraTrasera(View v) {

        String datos = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;

        // Definimos un intent para regresar y poder devolver valores
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        // Indicamos que se devolvió resultados
        setResult(RESULT_OK, returnIntent);
        // Camara Trasera
        ConectionHelper.G_CAMARA_ESCANER = 0;
        // Terminamos la activity
        finish();

    }

    /**
     * Same as CamaraTrasera but stores 1 for the front camera.
     */
    public void CamaraFrontal(View v) {

        String datos = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;
        // Definimos un intent para regresar y poder devolver valores
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        // Indicamos que se devolvió resultados
        setResult(RESULT_OK, returnIntent);
        // Camara Frontal
        ConectionHelper.G_CAMARA_ESCANER = 1;
        // Terminamos la activity
        finish();

    }

}
