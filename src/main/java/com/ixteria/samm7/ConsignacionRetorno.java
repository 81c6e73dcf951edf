/*
 * Lets the user choose a consignment to return by scanning its code with the ZXing
 * IntentIntegrator, or open the history screen. The scan button starts the scanner, and the
 * scanned text comes back through onActivityResult. That method writes the text into static
 * ConectionHelper fields and then opens GridVentasDetalles. The fields must be written before
 * startActivity.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ConsignacionRetorno extends AppCompatActivity {

    Button btnScan;
    /**
     * Holds only the latest scanned text, set in onActivityResult.
     */
    String txtCodigoConsignacion ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consignacion_retorno);

        //region Boton escanear codigo de consignacion
        btnScan = (Button)findViewById(R.id.btnProcLecturaQR_CONSIGNACION);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IntentIntegrator scanIntegrator = new IntentIntegrator(ConsignacionRetorno.this);
                // Accepts every format the library can read, so both QR and linear barcodes are
                // decoded.
                scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                scanIntegrator.setPrompt("Sistema SAMM® ERP");
                scanIntegrator.setCameraId(0);
                scanIntegrator.setBeepEnabled(true);
                scanIntegrator.setBarcodeImageEnabled(true);
                scanIntegrator.initiateScan();
            }
        });
        //endregion

    }

    //region LECTOR QR
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        IntentResult result = null;

        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult gives null for results that do not come from the scanner, so such
        // results are ignored here.
        result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

            // A result with null contents means the scan screen was closed without reading a code.
            if (result.getContents() == null) {
                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();
            } else {

                txtCodigoConsignacion = result.getContents();

                //VAMOS A MOSTRAR SOLO UNA CONSIGNACION
                ConectionHelper.G_IDENTIFICADOR_CONSIGNACION = txtCodigoConsignacion;
                ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS = txtCodigoConsignacion;
                ConectionHelper.G_CONCEPTO_GRID_H_VENTAS = "CS";
                ConectionHelper.G_buscar_comprobantes_Consignacion = true;

                Intent proceso = new Intent(ConsignacionRetorno.this,GridVentasDetalles.class);
                startActivity(proceso);

            }

        }

    }
    //endregion

    //region Botones
    public void Cerrar(View view){
        finish();
    }

    /**
     * Opens HistorialConsignaciones without changing any shared field.
     */
    public void RangoFecha(View view){
        //VAMOS AL HISTORIAL DE CONSIGNACIONES
        Intent proceso = new Intent(this,HistorialConsignaciones.class);
        startActivity(proceso);
    }

    public void LecturaQR(View view){

    }
    //endregion
}
