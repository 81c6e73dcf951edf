package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Billing summary of the invoicing screens (FacturacionArticulosActivity, the card catalogue and
 * the licence receipts): the same summary, payment and registration as T7002_NEW_ONLINE, plus a
 * global discount on the cart and the kitchen order printout. A licence receipt
 * ("origen" COMPROBANTE_LICENCIA) first asks for the concept and, once registered, marks the
 * receipt FACTURADO with the document number.
 */
public class FacturacionResumenActivity extends T7002_NEW_ONLINE {

    private String origen = "";

    /**
     * Registered as a field so it exists before the activity starts. A "FIN" in extra "datos"
     * closes this summary as well; any other result, cancel included, only redraws the header.
     */
    ActivityResultLauncher<Intent> launcherConcepto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null
                        && "FIN".equals(result.getData().getStringExtra("datos"))) {
                    finish();
                    return;
                }
                mostrarCabecera();
            });

    @Override
    protected int layoutPantalla() {
        return R.layout.activity_facturacion_resumen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        origen = safeTrim(getIntent().getStringExtra("origen"));
        findViewById(R.id.btn_DescuentoGlobalT700).setOnClickListener(v -> descuentoGlobal());
        findViewById(R.id.btn_ImprimirComandaResumen).setOnClickListener(v -> imprimirComanda());
        // Only licence receipts ask for the concept, and only after super.onCreate has built the
        // summary.
        if ("COMPROBANTE_LICENCIA".equals(origen)) {
            launcherConcepto.launch(new Intent(this, T700_CONCEPTO.class));
        }
    }

    @Override
    protected void alRegistrar(String numeroDocumento) {
        // Other origins register the sale without touching lic_comprobantes.
        if (!"COMPROBANTE_LICENCIA".equals(origen)) return;
        long idComprobante = getIntent().getLongExtra("id_comprobante", 0);
        String cliente = safeTrim(getIntent().getStringExtra("codigo_cliente"));
        // The JDBC work runs off the main thread, where Android forbids network access. A null
        // connection or any exception leaves the receipt unmarked, with no message, while the sale
        // stays registered.
        new Thread(() -> {
            try (Connection cn = new ConectionHelper().connectionclass_nissi()) {
                if (cn == null) return;
                // Matching on both id and client marks the receipt only for the client it belongs
                // to; any earlier error_factura is cleared.
                try (PreparedStatement cmd = cn.prepareStatement(
                        "UPDATE dbo.lic_comprobantes SET estado_factura='FACTURADO', numero_factura=?, error_factura=NULL " +
                                "WHERE id_comprobante=? AND codigo_cliente=?")) {
                    cmd.setString(1, numeroDocumento);
                    cmd.setLong(2, idComprobante);
                    cmd.setString(3, cliente);
                    cmd.executeUpdate();
                }
            } catch (Exception ignored) {
            }
        }, "FacturaLicencia").start();
    }

    /**
     * Lowers every unit price of the cart by the given percentage.
     */
    private void descuentoGlobal() {
        // With an empty cart no dialog opens.
        if (listaDatos == null || listaDatos.isEmpty()) return;
        EditText txt = new EditText(this);
        txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txt.setHint("% de descuento");
        new AlertDialog.Builder(this)
                .setTitle("DESCUENTO GLOBAL")
                .setMessage("Porcentaje a descontar de todos los artículos")
                .setView(txt)
                .setPositiveButton("APLICAR", (d, w) -> {
                    double porcentaje;
                    try {
                        // A comma is accepted as the decimal separator, so "12,5" gives 12.5.
                        // Empty or unparsable text becomes -1 and fails the range check below.
                        porcentaje = Double.parseDouble(txt.getText().toString().trim().replace(",", "."));
                    } catch (Exception e) {
                        porcentaje = -1;
                    }
                    // Both ends are excluded: 0 changes nothing and 100 would leave every price at
                    // zero.
                    if (porcentaje <= 0 || porcentaje >= 100) {
                        mostrarAlerta("DESCUENTO", "Ingrese un porcentaje mayor a 0 y menor a 100.");
                        return;
                    }
                    aplicarDescuento(porcentaje);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Works on the stored temporary lines of the session, so applying it twice compounds: 10% then
     * 10% leaves 81% of the price.
     */
    private void aplicarDescuento(double porcentaje) {
        DbHelper dbHelper = new DbHelper(getApplicationContext());
        List<DbHelper.VentaTemporalItem> items = dbHelper.obtenerDetallesTemporalesPorSession(sessionIdVentaActual);
        List<String> articulos = new ArrayList<>();
        List<String> nombres = new ArrayList<>();
        List<Double> precios = new ArrayList<>();
        List<Double> cantidades = new ArrayList<>();
        List<String> ubicaciones = new ArrayList<>();
        List<String> comentarios = new ArrayList<>();
        for (DbHelper.VentaTemporalItem item : items) {
            articulos.add(item.articulo);
            nombres.add(item.nombre);
            // Rounded to two decimals: 12.34 at 10% gives round(12.34 × 90) = 1111, which becomes
            // 11.11.
            precios.add(Math.round(item.precioUnitario * (100 - porcentaje)) / 100.0);
            cantidades.add(item.cantidad);
            ubicaciones.add(item.ubicacion);
            comentarios.add(item.comentarios);
        }
        // Rewrites the whole session cart with the new prices, keeping article, name, quantity,
        // location and comments in the same order.
        boolean ok = dbHelper.ReemplazarVentaTemporalPorSession(sessionIdVentaActual,
                safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL), safeTrim(ConectionHelper.lusuario),
                safeTrim(ConectionHelper.T700_CLIENTE), safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE),
                safeTrim(ConectionHelper.llista), articulos, nombres, precios, cantidades, ubicaciones, comentarios);
        if (!ok) mostrarAlerta("DESCUENTO", "No se pudo aplicar el descuento.");
        // Reloads even on failure, so the list shows what the store holds.
        recargar();
    }

    /**
     * Kitchen order: the lines with their quantities and observations, without prices.
     */
    private void imprimirComanda() {
        // Nothing is printed for an empty cart.
        if (listaDatos == null || listaDatos.isEmpty()) return;
        StringBuilder texto = new StringBuilder();
        texto.append("[C]<b>COMANDA</b>\n");
        // The table line appears only when a table is set.
        if (!safeTrim(ConectionHelper.G_MESA).isEmpty()) texto.append("[C]<b>MESA ").append(safeTrim(ConectionHelper.G_MESA)).append("</b>\n");
        texto.append("[L]").append(new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date())).append('\n');
        texto.append("[L]").append(safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE)).append('\n');
        texto.append("[L]USUARIO: ").append(safeTrim(ConectionHelper.lusuario)).append('\n');
        texto.append("[C]--------------------------------\n");
        // Quantities and names only; prices are left out of the kitchen copy.
        for (Map<String, String> fila : listaDatos) {
            texto.append("[L]<b>").append(safeTrim(fila.get("cantidad"))).append("  ").append(safeTrim(fila.get("nombre"))).append("</b>\n");
            String obs = safeTrim(fila.get("comentarios"));
            if (!obs.isEmpty()) texto.append("[L]   * ").append(obs).append('\n');
        }
        texto.append("[C]--------------------------------\n");
        TicketVentaActivity.imprimirTexto(this, texto.toString());
    }
}
