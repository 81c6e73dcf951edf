/*
 * Settings menu whose buttons open OpcionesImpresion, OpcionesDecimales, LogoEnImpresiones or
 * TimbradoFacturacion on top of it without expecting a result, and whose Cerrar simply finishes.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class OpcionesGenerales extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opciones_generales);
    }

    public void Cerrar(View view)
    {
        finish();
    }

    public void Impresoras(View view)
    {
        // Started with startActivity, so leaving the sub-screen brings this menu back.
        Intent siguiente = new Intent(this, OpcionesImpresion.class);
        startActivity(siguiente);
    }

    public void Decimales(View view)
    {
        Intent siguiente = new Intent(this, OpcionesDecimales.class);
        startActivity(siguiente);
    }

    public void Logotipo(View view)
    {
        Intent siguiente = new Intent(this, LogoEnImpresiones.class);
        startActivity(siguiente);
    }

    public void Timbrado(View view)
    {
        Intent siguiente = new Intent(this, TimbradoFacturacion.class);
        startActivity(siguiente);
    }
}
