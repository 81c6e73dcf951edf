/*
 * Lets the user choose how a collection is completed, plain, with printing or as PDF, or cancel.
 * Each button writes the choice into static flags on ConectionHelper for the caller to read, then
 * ends with RESULT_OK carrying "datos" as "SI", "SI-IMPRIMIR", "SI-PDF" or "NO".
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class OpcionPROCCobranza extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcion_proccobranza);
        // Keeps the display on while this choice screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void Cobrar(View v)
    {
        ConectionHelper.G_OPCIONES_COBRANZA = true;
        // The chained assignment sets both output flags false, so only the plain collection flag
        // is true.
        ConectionHelper.G_OPCIONES_COBRANZA_IMPRIMIR = ConectionHelper.G_OPCIONES_COBRANZA_PDF = false;

        String datos = "SI";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void CobrarIMPRIMIR(View v)
    {
        ConectionHelper.G_OPCIONES_COBRANZA_IMPRIMIR = ConectionHelper.G_OPCIONES_COBRANZA = true;
        ConectionHelper.G_OPCIONES_COBRANZA_PDF = false;

        String datos = "SI-IMPRIMIR";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void CobrarPDF(View v)
    {
        ConectionHelper.G_OPCIONES_COBRANZA_PDF = ConectionHelper.G_OPCIONES_COBRANZA = true;
        ConectionHelper.G_OPCIONES_COBRANZA_IMPRIMIR = false;

        String datos = "SI-PDF";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void Cerrar(View v)
    {
        ConectionHelper.G_OPCIONES_COBRANZA_IMPRIMIR = ConectionHelper.G_OPCIONES_COBRANZA = false;

        // Cancelling still uses RESULT_OK, so the caller must tell it apart by "datos" being "NO".
        String datos = "NO";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
