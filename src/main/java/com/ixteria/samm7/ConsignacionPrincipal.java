/*
 * Prepares static fields in ConectionHelper for a consignment sale, then opens the matching
 * screen. NuevaConsignacion sets the sale condition, concept and inventory code, and reads the
 * highest temporary sale identifier. It stores the next identifier and then starts T700Cliente.
 * RetornoConsignacion sets only the condition and inventory code before opening
 * ConsignacionRetorno.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class ConsignacionPrincipal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignacion_principal);
    }

    /**
     * Has the View parameter that click handlers need; it only ends this screen.
     */
    public void Cerrar(View view){
        finish();
    }

    public void NuevaConsignacion(View v) {
        //ESTO SIRVE PARA PODER RELIZAR LA CONSIGNACION
        ConectionHelper.T700_CONDICION_VENTA = "CONSIGNACION";
        ConectionHelper.CONCEPTO_T700  = "CS";
        ConectionHelper.CODIGO_INVENTARIO = "";

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                //region IDENTIFICADOR TEMPORAL VENTA
                String queryID  = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                Statement stID = connection.createStatement();
                ResultSet rsID = stID.executeQuery(queryID);
                while (rsID.next()) {
                    //OBTENGO NUMERO MAXIMO
                    Double G_IDENTIFICADOR_TEMPORAL = Double.valueOf(0) ;
                    // The value passes through Double, so the stored string keeps a decimal part:
                    // a maximum of 4 is saved as "5.0".
                    G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rsID.getString(1));
                    //OBTENGO NUMERO SIGUIENTE
                    G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + 1 ;
                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = "" + G_IDENTIFICADOR_TEMPORAL;
                }
                //endregion
                connection.close();
            } else {
                // Throwing sends a missing connection to the same catch that shows the message and
                // returns.
                throw new java.sql.SQLException("SIN CONEXION");
            }

        } catch (Exception ex) {
            // Any failure here is reported and T700Cliente is not opened.
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
            return;
        }

        //VAMOS A VENTAS
        Intent siguiente = new Intent(this, T700Cliente.class);
        startActivity(siguiente);
    }

    public void RetornoConsignacion(View v) {
        // Unlike NuevaConsignacion, this leaves CONCEPTO_T700 and G_IDENTIFICADOR_TEMPORAL as they
        // were.
        ConectionHelper.T700_CONDICION_VENTA = "CONSIGNACION";
        ConectionHelper.CODIGO_INVENTARIO = "";

        Intent siguiente = new Intent(this,ConsignacionRetorno.class);
        startActivity(siguiente);
    }
}
