package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * Shows a saved sale: header, lines and total, with reprint, e-invoice V2 formats and void.
 * The sale comes in ConectionHelper.G_IDENTIFICADOR_TEMPORAL (and the
 * "frm_visualizar_venta_det.*" extras); G_ANULADO marks a voided sale, which is shown but can
 * no longer be voided or issued. Leaving answers "CERRAR", or "FIN" after a void so the list
 * reloads.
 */
public class frm_visualizar_venta_det extends AppCompatActivity {

    /**
     * This is static, so it outlives the activity and is the default for the "anulado" extra. It
     * is set to true here and never set back to false in this class.
     */
    static boolean G_ANULADO = false;

    SimpleAdapter adPINV;
    private String identificador = "";
    private String concepto = "";
    private boolean anulado = false;
    private String resultado = "CERRAR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_visualizar_venta_det);

        Intent intent = getIntent();
        // The extra takes precedence, with the global as fallback. A decimal comma is turned into
        // a dot for BigDecimal.
        identificador = valor(intent.getStringExtra("frm_visualizar_venta_det.identificador"));
        if (identificador.isEmpty()) identificador = valor(ConectionHelper.G_IDENTIFICADOR_TEMPORAL);
        identificador = identificador.replace(",", ".");
        concepto = valor(intent.getStringExtra("frm_visualizar_venta_det.concepto"));
        anulado = intent.getBooleanExtra("frm_visualizar_venta_det.anulado", G_ANULADO);
        // The normalised id is written back to the global before cargar() runs.
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL = identificador;

        MaterialToolbar toolbar = findViewById(R.id.toolbarMisVentasResumen);
        toolbar.setTitle("Venta ID " + identificador);

        findViewById(R.id.btn_Registrar_MIS_VENTAS_NEW_SALIR).setOnClickListener(v -> salir());
        findViewById(R.id.btn_resumen_MIS_VENTAS_atras).setOnClickListener(v -> salir());
        findViewById(R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE).setOnClickListener(v -> reimprimir());
        findViewById(R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE_CONDICION).setOnClickListener(v -> anular());
        findViewById(R.id.btnOpcionesComprobanteGuardado).setOnClickListener(v ->
                SifenV2VentaGuardada.abrir(this, concepto, identificador));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                salir();
            }
        });

        aplicarEstado();
        cargar();
    }

    private void aplicarEstado() {
        findViewById(R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE_CONDICION).setEnabled(!anulado);
        findViewById(R.id.btnOpcionesComprobanteGuardado).setEnabled(!anulado);
    }

    private void cargar() {
        ProgressBar progreso = findViewById(R.id.BarraDeProgreso_MIS_VENTAS2_NEW);
        progreso.setVisibility(View.VISIBLE);
        // The lines are loaded even when no connection is obtained. In that case the header and
        // total stay empty and 0.
        new Thread(() -> {
            List<Map<String, String>> lineas = new lista_venta_det().getlist();
            String cabecera = "";
            String conceptoLeido = concepto;
            String estado = "";
            double total = 0;
            try (Connection con = new ConectionHelper().connectionclass()) {
                if (con != null) {
                    PreparedStatement st = con.prepareStatement(
                            "SELECT TOP 1 concepto, COALESCE(documento1,'') AS documento1, COALESCE(documento2,'') AS documento2, " +
                                    "documento, COALESCE(nombre_cliente,'') AS nombre_cliente, COALESCE(cliente,'') AS cliente, " +
                                    "COALESCE(condicion_venta,'') AS condicion_venta, COALESCE(importe_total,0) AS importe_total, " +
                                    "COALESCE(estado,'') AS estado, FORMAT(hora, 'dd/MM/yyyy HH:mm') AS horario " +
                                    "FROM ventas_encabezado WHERE identificador = ? AND (? = '' OR concepto = ?)");
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    // A non-numeric id throws here, and the catch shows the message in the header
                    // instead.
                    st.setBigDecimal(1, new BigDecimal(identificador));
                    st.setString(2, concepto);
                    st.setString(3, concepto);
                    ResultSet rs = st.executeQuery();
                    if (rs.next()) {
                        conceptoLeido = valor(rs.getString("concepto"));
                        estado = valor(rs.getString("estado"));
                        total = rs.getDouble("importe_total");
                        cabecera = conceptoLeido + " " + valor(rs.getString("documento1")) + "-" + valor(rs.getString("documento2"))
                                + "-" + valor(rs.getString("documento")) + "  " + valor(rs.getString("horario"))
                                + "\n" + valor(rs.getString("cliente")) + " - " + valor(rs.getString("nombre_cliente"))
                                + "\n" + valor(rs.getString("condicion_venta"));
                    }
                    rs.close();
                    st.close();
                }
            } catch (Exception e) {
                cabecera = "No se pudo leer la venta: " + e.getMessage();
            }
            String cabeceraFinal = cabecera;
            String conceptoFinal = conceptoLeido;
            String estadoFinal = estado;
            double totalFinal = total;
            runOnUiThread(() -> {
                // The thread can finish after the activity has closed or been destroyed.
                if (isFinishing() || isDestroyed()) return;
                progreso.setVisibility(View.GONE);
                concepto = conceptoFinal;
                // An INACTIVO state marks the sale voided. The UI never clears anulado.
                if ("INACTIVO".equalsIgnoreCase(estadoFinal)) anulado = true;
                aplicarEstado();
                ((TextView) findViewById(R.id.textView42_NEW_mis_ventas)).setText(
                        (anulado ? "ANULADO\n" : "") + cabeceraFinal);
                ((TextView) findViewById(R.id.lbl_MIS_VENTAS2_NEW_ImporteTotal)).setText(lista_venta_det.formatNumber(totalFinal));
                String[] desde = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios", "ubicacion"};
                int[] hacia = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario,
                        R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios, R.id.T7002_Ubicacion};
                adPINV = new SimpleAdapter(this, lineas, R.layout.listlayoutventasdett7002, desde, hacia);
                ((ListView) findViewById(R.id.lista_detalles_venta_MIS_VENTAS2_NEW)).setAdapter(adPINV);
            });
        }).start();
    }

    private void reimprimir() {
        try {
            BigDecimal id = new BigDecimal(identificador);
            // TicketVentaActivity.abrir is passed to SifenV2Reimpresion as a callback together
            // with the same id and concept.
            SifenV2Reimpresion.intentar(this, id, concepto, () -> TicketVentaActivity.abrir(this, id, concepto));
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo reimprimir: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void anular() {
        // A voided sale cannot be voided again.
        if (anulado) return;
        Button boton = findViewById(R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE_CONDICION);
        AnulacionVentas.solicitar(this, identificador, concepto, () -> {
            anulado = true;
            G_ANULADO = true;
            // FIN tells the caller to reload its list once this screen closes.
            resultado = "FIN";
            boton.setEnabled(false);
            // Reloading re-reads the header, which now shows ANULADO.
            cargar();
        });
    }

    /**
     * Leaving always answers RESULT_OK. "datos" is CERRAR unless a void happened.
     */
    private void salir() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", resultado);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private static String valor(String s) {
        return s == null ? "" : s.trim();
    }
}
