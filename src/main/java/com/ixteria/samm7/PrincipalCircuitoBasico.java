/*
 * Menu screen whose handlers open other screens or close this one. Every handler except
 * AdministradorDeImagenes clears the shared ConectionHelper.CODIGO_INVENTARIO first.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class PrincipalCircuitoBasico extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_circuito_basico);
    }
    public void CircuitoBasico(View v){
        ConectionHelper.CODIGO_INVENTARIO = "";
        Intent siguiente = new Intent(this,CircuitoBasico.class);
        startActivity(siguiente);
    }

    public void Cerrar(View v){
        ConectionHelper.CODIGO_INVENTARIO = "";
        finish();
    }
    public void AdministradorDeImagenes(View v){
        // Unlike the other handlers, leaves CODIGO_INVENTARIO unchanged.
        Intent siguiente = new Intent(this,ImagenesMaestroMateriales.class);
        startActivity(siguiente);
    }
    public void GrillaArticulos(View v){
        ConectionHelper.CODIGO_INVENTARIO = "";
        Intent siguiente = new Intent(this,GridArticulos.class);
        startActivity(siguiente);
    }
}
