package com.ixteria.samm7;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Set;

/**
 * Receipt options after a multiple collection. The chosen format is left in
 * ConectionHelper.G_RECIBO_FORMATO_COBRANZA2 ("CLASICO", "" for the pro PDF, "EJECUTIVO",
 * "TICKET_PREVIEW", "TICKET" or "FINALIZAR"); for "TICKET" the chosen printer goes back in the
 * TIPO_IMPRESORA, NOMBRE_IMPRESORA and DIRECCION_BLUETOOTH extras.
 */
public class ReciboCobranzaOpciones2 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_cobranza_opciones2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Leaving with the back key finishes the collection without a receipt.
        ConectionHelper.G_RECIBO_FORMATO_COBRANZA2 = "FINALIZAR";

        Intent datos = getIntent();
        String recibo = datos.getStringExtra("RECIBO");
        String documentos = datos.getStringExtra("DOCUMENTOS");
        String cuotas = datos.getStringExtra("CUOTAS");
        double total = datos.getDoubleExtra("TOTAL", 0);

        ((TextView) findViewById(R.id.lblTituloReciboOpciones2)).setText("RECIBO Nº " + (recibo == null ? "" : recibo));
        ((TextView) findViewById(R.id.lblTotalReciboOpciones2)).setText("TOTAL COBRADO: " + new DecimalFormat("#,###").format(total));
        ((TextView) findViewById(R.id.lblDocsReciboOpciones2)).setText("DOCUMENTOS: " + (documentos == null ? "" : documentos)
                + (cuotas == null || cuotas.isEmpty() ? "" : "\nCUOTAS: " + cuotas));

        findViewById(R.id.btnPdfClasicoRecibo2).setOnClickListener(v -> elegir("CLASICO", null));
        findViewById(R.id.btnPdfProRecibo2).setOnClickListener(v -> elegir("", null));
        findViewById(R.id.btnPdfEjecutivoRecibo2).setOnClickListener(v -> elegir("EJECUTIVO", null));
        findViewById(R.id.btnVistaTicketRecibo2).setOnClickListener(v -> elegir("TICKET_PREVIEW", null));
        findViewById(R.id.btnImprimirTicketRecibo2).setOnClickListener(v -> ElegirImpresora());
        findViewById(R.id.btnFinalizarRecibo2).setOnClickListener(v -> elegir("FINALIZAR", null));
    }

    private void elegir(String formato, Intent returnIntent) {
        ConectionHelper.G_RECIBO_FORMATO_COBRANZA2 = formato;
        setResult(RESULT_OK, returnIntent == null ? new Intent() : returnIntent);
        finish();
    }

    /**
     * Offers the built-in Sunmi printer and every paired Bluetooth device.
     */
    private void ElegirImpresora() {
        ArrayList<String> nombres = new ArrayList<>();
        ArrayList<BluetoothDevice> dispositivos = new ArrayList<>();
        nombres.add("SUNMI (IMPRESORA INTERNA)");
        dispositivos.add(null);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1001);
                return;
            }
            Set<BluetoothDevice> emparejados = bluetoothAdapter.getBondedDevices();
            if (emparejados != null) {
                for (BluetoothDevice dispositivo : emparejados) {
                    nombres.add(dispositivo.getName() + " - " + dispositivo.getAddress());
                    dispositivos.add(dispositivo);
                }
            }
        } else {
            Toast.makeText(this, "Bluetooth no está disponible en este dispositivo", Toast.LENGTH_SHORT).show();
        }

        new AlertDialog.Builder(this)
                .setTitle("Seleccionar impresora")
                .setItems(nombres.toArray(new String[0]), (dialog, which) -> {
                    BluetoothDevice dispositivo = dispositivos.get(which);
                    Intent returnIntent = new Intent();
                    if (dispositivo == null) {
                        returnIntent.putExtra("TIPO_IMPRESORA", "SUNMI");
                        returnIntent.putExtra("NOMBRE_IMPRESORA", "SUNMI");
                        returnIntent.putExtra("DIRECCION_BLUETOOTH", "");
                    } else {
                        returnIntent.putExtra("TIPO_IMPRESORA", "BLUETOOTH");
                        returnIntent.putExtra("NOMBRE_IMPRESORA", dispositivo.getName());
                        returnIntent.putExtra("DIRECCION_BLUETOOTH", dispositivo.getAddress());
                    }
                    elegir("TICKET", returnIntent);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }
}
