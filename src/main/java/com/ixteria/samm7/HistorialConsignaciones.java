package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the consignments generated between two dates (dd/MM/yyyy) with their total; tapping one
 * opens its lines in GridVentasDetalles for the return and reprint.
 */
public class HistorialConsignaciones extends AppCompatActivity {

    SimpleAdapter adPINV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_consignaciones);

        // The shared list, grid and viewer read consignments from the order tables while this is on.
        ConectionHelper.G_buscar_comprobantes_Consignacion = true;

        // Both dates start as today, so the first search covers only the current day.
        String hoy = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        ((EditText) findViewById(R.id.txt_HistorialConsignaciones_FechaInicio)).setText(hoy);
        ((EditText) findViewById(R.id.txt_HistorialConsignaciones_FechaFin)).setText(hoy);

        ListView lista = findViewById(R.id.lista_historial_Consignaciones);
        lista.setOnItemClickListener((parent, view, pos, id) -> {
            // The row's "identificador" carries an "ID" prefix, which is stripped before it is
            // stored for GridVentasDetalles.
            HashMap<String, String> map = (HashMap<String, String>) lista.getItemAtPosition(pos);
            String identificador = map.get("identificador").replace("ID", "").trim();
            ConectionHelper.G_IDENTIFICADOR_CONSIGNACION = identificador;
            ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS = identificador;
            ConectionHelper.G_CONCEPTO_GRID_H_VENTAS = map.get("concepto");
            Intent proceso = new Intent(this, GridVentasDetalles.class);
            startActivity(proceso);
        });

        Buscar(null);
    }

    public void Buscar(View v) {
        // ListaComprobantes takes the range from these static fields, so they must be set before
        // getlist runs on the thread.
        ConectionHelper.G_HISTORIAL_VENTAS_FECHA_INICIO =
                ((EditText) findViewById(R.id.txt_HistorialConsignaciones_FechaInicio)).getText().toString().trim();
        ConectionHelper.G_HISTORIAL_VENTAS_FECHA_FIN =
                ((EditText) findViewById(R.id.txt_HistorialConsignaciones_FechaFin)).getText().toString().trim();
        View boton = findViewById(R.id.btn_RealizarBusquedaConsignacion);
        // Disabled until the results are shown, so searches don't overlap.
        boton.setEnabled(false);

        new Thread(() -> {
            List<Map<String, String>> datos = new ListaComprobantes().getlist();
            double total = 0;
            for (Map<String, String> fila : datos) {
                try {
                    // The amount text uses dots for thousands and a comma for decimals: "TOTAL:
                    // 1.234,50" becomes 1234.50. Rows that fail to parse are left out of the
                    // total.
                    total += Double.parseDouble(fila.get("importe_total").replace("TOTAL:", "").trim()
                            .replace(".", "").replace(",", "."));
                } catch (Exception ignored) {
                }
            }
            double totalFinal = total;
            runOnUiThread(() -> {
                // Results that arrive after the screen closed are dropped.
                if (isFinishing() || isDestroyed()) return;
                boton.setEnabled(true);
                String[] desde = {"identificador", "concepto", "documento", "hora", "cliente", "nombre_cliente", "importe_total", "sucursal"};
                int[] hacia = {R.id.historial_ventas_identificador, R.id.historial_ventas_concepto, R.id.historial_ventas_documento,
                        R.id.historial_ventas_hora, R.id.historial_ventas_cliente, R.id.historial_ventas_nombre_cliente,
                        R.id.historial_ventas_importe, R.id.historial_ventas_sucursal};
                adPINV = new SimpleAdapter(this, datos, R.layout.layouthistorialventas, desde, hacia);
                ((ListView) findViewById(R.id.lista_historial_Consignaciones)).setAdapter(adPINV);
                ((TextView) findViewById(R.id.txt_importe_total_consulta_historial_Consignaciones))
                        .setText("TOTAL " + ListaComprobantes.formatNumber(totalFinal));
                if (datos.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No hay consignaciones en el rango indicado", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
}
