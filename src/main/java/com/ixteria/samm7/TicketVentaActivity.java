package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothPrintersConnections;
import com.ixteria.samm7.utils.SunmiPrintHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

/**
 * Printed ticket of a saved sale that has no electronic document, mainly the non-fiscal tickets
 * (contabilizar 'N'): rebuilds it from ventas_encabezado and ventas_detalles, shows it and
 * reprints it on the Sunmi printer or a paired Bluetooth printer, or shares it as text.
 */
public class TicketVentaActivity extends AppCompatActivity {

    private static final String EXTRA_IDENTIFICADOR = "ticket_venta.identificador";
    private static final String EXTRA_CONCEPTO = "ticket_venta.concepto";

    private String texto = "";
    
    /**
     * A sale is posted when its contabilizar flag is "S", in any case and with spaces around it.
     */
    static boolean contabiliza(String contabilizar) {
        // Null is not posted. " s " and "S" are posted, while "N" or "" are not.
        return contabilizar != null && "S".equalsIgnoreCase(contabilizar.trim());
    }

    /**
     * True when the sale exists and is not posted, so it reprints as a ticket.
     */
    static boolean esTicket(BigDecimal identificador, String concepto) throws Exception {
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
            try (PreparedStatement st = con.prepareStatement(
                    "SELECT COALESCE(contabilizar,'N') FROM ventas_encabezado WHERE identificador = ? AND concepto = ?")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, identificador);
                st.setString(2, concepto);
                try (ResultSet rs = st.executeQuery()) {
                    // A sale that is not found gives false. Only an existing, unposted sale is a
                    // ticket. This blocks on SQL, so call it off the UI thread.
                    return rs.next() && !contabiliza(rs.getString(1));
                }
            }
        }
    }

    static void abrir(Activity actividad, BigDecimal identificador, String concepto) {
        Intent intent = new Intent(actividad, TicketVentaActivity.class);
        // The plain string is parsed back with new BigDecimal in onCreate.
        intent.putExtra(EXTRA_IDENTIFICADOR, identificador.toPlainString());
        intent.putExtra(EXTRA_CONCEPTO, concepto);
        actividad.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_venta);

        String edicion = ConectionHelper.limpresora_ticket == null ? "" : ConectionHelper.limpresora_ticket.trim();
        int columnas = SifenV2Ticket.columnas(edicion);
        // The Sunmi service is bound here so it is ready by the time Imprimir runs.
        if ("SUNMI V2".equalsIgnoreCase(edicion)) {
            SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
        }

        String identificador = getIntent().getStringExtra(EXTRA_IDENTIFICADOR);
        String concepto = getIntent().getStringExtra(EXTRA_CONCEPTO);
        View progreso = findViewById(R.id.progressTicketVenta);
        progreso.setVisibility(View.VISIBLE);
        new Thread(() -> {
            String resultado;
            String error = null;
            try {
                // A missing identificador extra throws here. It is shown as a load error with the
                // print and share buttons disabled.
                resultado = construir(new BigDecimal(identificador), concepto, columnas);
            } catch (Exception e) {
                resultado = "";
                error = e.getMessage();
            }
            String resultadoFinal = resultado;
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                progreso.setVisibility(View.GONE);
                // texto keeps the printer markup for printing. The view strips it: [R] becomes two
                // spaces and [L], [C], <b> and </b> disappear. "[L]<b>TOTAL</b>[R]<b>X</b>" shows
                // as "TOTAL  X".
                texto = resultadoFinal;
                ((TextView) findViewById(R.id.txtTicketVenta)).setText(errorFinal != null
                        ? "No se pudo cargar el ticket: " + errorFinal
                        : texto.replace("[R]", "  ").replaceAll("\\[[LC]\\]", "").replaceAll("</?b>", ""));
                // Print and share work only after a successful load. On error texto stays "".
                findViewById(R.id.btnImprimirTicketVenta).setEnabled(errorFinal == null);
                findViewById(R.id.btnCompartirTicketVenta).setEnabled(errorFinal == null);
            });
        }).start();
    }

    /**
     * Builds the ticket in the printer markup ([L]/[C]/[R] alignment, &lt;b&gt; for bold) at the
     * given width.
     */
    private static String construir(BigDecimal id, String concepto, int ancho) throws Exception {
        StringBuilder out = new StringBuilder();
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
            try (PreparedStatement st = con.prepareStatement(
                    "SELECT TOP 1 COALESCE(nombre,'') AS nombre, COALESCE(ruc,'') AS ruc, COALESCE(direccion,'') AS direccion, " +
                            "COALESCE(telefono1,'') AS telefono1 FROM empresas WHERE data_base = DB_NAME()")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = st.executeQuery()) {
                    if (rs.next()) {
                        out.append("[C]<b>").append(rs.getString("nombre").trim()).append("</b>\n");
                        // RUC, address and phone lines are printed only when non-empty.
                        if (!rs.getString("ruc").trim().isEmpty()) out.append("[C]RUC ").append(rs.getString("ruc").trim()).append('\n');
                        if (!rs.getString("direccion").trim().isEmpty()) out.append("[C]").append(rs.getString("direccion").trim()).append('\n');
                        if (!rs.getString("telefono1").trim().isEmpty()) out.append("[C]TEL. ").append(rs.getString("telefono1").trim()).append('\n');
                    }
                }
            }
            boolean anulado;
            boolean fiscal;
            try (PreparedStatement st = con.prepareStatement(
                    "SELECT COALESCE(documento1,'') AS documento1, COALESCE(documento2,'') AS documento2, documento, " +
                            "COALESCE(cliente,'') AS cliente, COALESCE(nombre_cliente,'') AS nombre_cliente, " +
                            "COALESCE(condicion_venta,'') AS condicion_venta, COALESCE(importe_total,0) AS importe_total, " +
                            "COALESCE(usuario,'') AS usuario, COALESCE(estado,'') AS estado, COALESCE(contabilizar,'N') AS contabilizar, " +
                            "FORMAT(hora, 'dd/MM/yyyy HH:mm') AS horario " +
                            "FROM ventas_encabezado WHERE identificador = ? AND concepto = ?")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, id);
                st.setString(2, concepto);
                try (ResultSet rs = st.executeQuery()) {
                    // A missing sale aborts the build, and the message is shown as a load error.
                    if (!rs.next()) throw new IllegalStateException("La venta no existe.");
                    // Estado "INACTIVO", in any case, adds the ANULADO banner.
                    anulado = "INACTIVO".equalsIgnoreCase(rs.getString("estado").trim());
                    fiscal = contabiliza(rs.getString("contabilizar"));
                    linea(out, ancho);
                    // For example, a ticket with documento "123" gets a header like "[C]<b>TICKET
                    // <concepto> 001-002-0000123</b>".
                    out.append(fiscal ? "[C]<b>FACTURA " : "[C]<b>TICKET ").append(concepto).append(' ').append(rs.getString("documento1").trim()).append('-')
                            .append(rs.getString("documento2").trim()).append('-').append(numero(rs.getString("documento"))).append("</b>\n");
                    if (anulado) out.append("[C]<b>*** ANULADO ***</b>\n");
                    out.append("[L]FECHA: ").append(rs.getString("horario")).append('\n');
                    out.append("[L]CLIENTE: ").append(rs.getString("cliente").trim()).append('\n');
                    out.append("[L]").append(rs.getString("nombre_cliente").trim()).append('\n');
                    out.append("[L]CONDICION: ").append(rs.getString("condicion_venta").trim()).append('\n');
                    out.append("[L]USUARIO: ").append(rs.getString("usuario").trim()).append('\n');
                    linea(out, ancho);
                    try (PreparedStatement det = con.prepareStatement(
                            "SELECT articulo, COALESCE(nombre_articulo_para_impresion,'') AS nombre, COALESCE(cantidad,0) AS cantidad, " +
                                    "COALESCE(precio_unitario,0) AS precio_unitario, COALESCE(precio_total,0) AS precio_total " +
                                    "FROM ventas_detalles WHERE identificador = ? ORDER BY numero")) {
                        det.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        det.setBigDecimal(1, id);
                        try (ResultSet rd = det.executeQuery()) {
                            while (rd.next()) {
                                out.append("[L]").append(rd.getString("articulo").trim()).append(' ').append(rd.getString("nombre").trim()).append('\n');
                                out.append("[L]").append(SifenV2Ticket.cantidad(rd.getBigDecimal("cantidad").toPlainString()))
                                        .append(" x ").append(SifenV2Ticket.dinero(rd.getBigDecimal("precio_unitario").toPlainString()))
                                        .append("[R]").append(SifenV2Ticket.dinero(rd.getBigDecimal("precio_total").toPlainString())).append('\n');
                            }
                        }
                    }
                    linea(out, ancho);
                    // The total printed is importe_total from the header, not a sum of the lines
                    // above.
                    out.append("[L]<b>TOTAL</b>[R]<b>").append(SifenV2Ticket.dinero(rs.getBigDecimal("importe_total").toPlainString())).append("</b>\n");
                }
            }
            linea(out, ancho);
            // A null footer still prints an empty centered line.
            out.append("[C]").append(ConectionHelper.G_TICKET_T700_INFO_PIE == null ? "" : ConectionHelper.G_TICKET_T700_INFO_PIE).append('\n');
            out.append("[C]").append(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM).append('\n');
            // Unposted sales end with the non-fiscal notice.
            if (!fiscal) out.append("[C]*** SIN VALOR FISCAL ***\n");
        }
        return out.toString();
    }

    /**
     * A rule of ancho dashes, for example 32 dashes at 32 columns.
     */
    private static void linea(StringBuilder out, int ancho) {
        out.append("[C]");
        for (int i = 0; i < ancho; i++) out.append('-');
        out.append('\n');
    }

    private static String numero(String documento) {
        try {
            // "123" gives "0000123" and "12.9" gives "0000012". Longer numbers print in full. Null
            // or non-numeric text falls back to the trimmed text, or "" for null.
            return String.format(Locale.US, "%07d", new BigDecimal(documento.trim()).longValue());
        } catch (Exception e) {
            return documento == null ? "" : documento.trim();
        }
    }

    /**
     * Imprimir, Compartir and Cerrar are public with a View parameter so the layout's onClick can
     * find them. Renaming one breaks the layout binding.
     */
    public void Imprimir(View v) {
        imprimirTexto(this, texto);
    }

    /**
     * Prints text in the printer markup on the configured printer: the Sunmi printer for
     * "SUNMI V2", otherwise a paired Bluetooth printer the user picks (48 columns for 80 mm,
     * 32 otherwise).
     */
    static void imprimirTexto(Activity actividad, String texto) {
        String edicion = ConectionHelper.limpresora_ticket == null ? "" : ConectionHelper.limpresora_ticket.trim();
        if ("SUNMI V2".equalsIgnoreCase(edicion)) {
            SunmiPrintHelper.getInstance().initPrinter();
            // The Sunmi printer gets plain text line by line. Bold covers a whole line that
            // contains <b>. Only lines starting with [C] change alignment. [R] becomes two spaces,
            // so right alignment is lost.
            for (String linea : texto.split("\n")) {
                boolean negrita = linea.contains("<b>");
                String limpio = linea.replaceAll("</?b>", "");
                int alinear = limpio.startsWith("[C]") ? 1 : 0;
                limpio = limpio.replace("[L]", "").replace("[C]", "").replace("[R]", "  ");
                SunmiPrintHelper.getInstance().setAlign(alinear);
                SunmiPrintHelper.getInstance().printText(limpio + "\n", 22f, negrita, false, null);
            }
            SunmiPrintHelper.getInstance().feedPaper();
            return;
        }
        try {
            BluetoothConnection[] impresoras = new BluetoothPrintersConnections().getList();
            if (impresoras == null || impresoras.length == 0) {
                Toast.makeText(actividad, "Active Bluetooth y empareje la impresora.", Toast.LENGTH_LONG).show();
                return;
            }
            String[] nombres = new String[impresoras.length];
            for (int i = 0; i < impresoras.length; i++) {
                nombres[i] = impresoras[i].getDevice().getName() + " - " + impresoras[i].getDevice().getAddress();
            }
            int columnas = SifenV2Ticket.columnas(edicion);
            // 48 columns print at 70 mm width, any other count at 48 mm.
            float anchoMm = columnas == 48 ? 70f : 48f;
            new AlertDialog.Builder(actividad)
                    .setTitle("Impresora Bluetooth")
                    .setItems(nombres, (d, i) -> new AsyncBluetoothEscPosPrint(actividad, new AsyncEscPosPrint.OnPrintFinished() {
                        @Override
                        public void onError(AsyncEscPosPrinter impresora, int codigo) {
                            Toast.makeText(actividad, "No se pudo imprimir. Código: " + codigo, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(AsyncEscPosPrinter impresora) {
                            Toast.makeText(actividad, "Enviado a la impresora.", Toast.LENGTH_SHORT).show();
                        }
                    }).execute(new AsyncEscPosPrinter(impresoras[i], 203, anchoMm, columnas).addTextToPrint(texto)))
                    .setNegativeButton("Cancelar", null)
                    .show();
        } catch (SecurityException permiso) {
            // No permission is requested here. The user must grant Bluetooth access before trying
            // again.
            Toast.makeText(actividad, "Conceda el permiso Bluetooth y vuelva a intentar.", Toast.LENGTH_LONG).show();
        }
    }

    public void Compartir(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // This shares the displayed text, with the markup already stripped.
        intent.putExtra(Intent.EXTRA_TEXT, ((TextView) findViewById(R.id.txtTicketVenta)).getText().toString());
        startActivity(Intent.createChooser(intent, "Compartir ticket"));
    }

    public void Cerrar(View v) {
        finish();
    }
}
