package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.db.DbHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Closes the user's open cash box on the server. It shows the settlement of the open rendición
 * (opening balance, cash and credit sales, collections, totals by payment form), compares a
 * physical cash count with the expected balance, shares the settlement as PDF and, when
 * confirmed, marks the apertura_cajas row CERRADO. RESULT_OK "FIN" tells the caller to reload.
 */
public class CierreDeCajaOnLine extends BaseActivity {

    /**
     * Settlement of one rendición, read from apertura_cajas, ventas_encabezado, cobranzas_enc and gastos.
     * Receipts of cash sales are part of the cash-sale total, so collections count only receipts
     * that do not belong to a CONTADO sale.
     */
    static class Resumen {
        boolean abierta = false;
        double rendicion = 0;
        String caja = "";
        String fechaApertura = "";
        String horaApertura = "";
        String turno = "";
        double apertura = 0;
        double contado = 0;
        double credito = 0;
        double cobranzas = 0;
        double gastos = 0;
        int cantidadContado = 0;
        int cantidadCredito = 0;
        int cantidadCobranzas = 0;
        final List<String> formasPago = new ArrayList<>();

        /**
         * Credit sales are left out of the expected cash. For example, 100000 opening + 250000
         * cash sales + 50000 collections - 30000 expenses = 370000.
         */
        double saldoFinal() {
            return apertura + contado + cobranzas - gastos;
        }
    }

    /**
     * Loading and closing share one worker thread, so they never overlap. A close queued behind a
     * reload waits for it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Resumen resumen = null;
    private String usuario = "";

    private TextView lblEstado, lblRendicion, lblUsuario, lblFecha, lblApertura, lblContado, lblCredito,
            lblCobranzas, lblGastos, lblTotalVentas, lblSaldoFinal, lblLetras, lblCantContado,
            lblCantCredito, lblCantCobranzas, lblFormasPago, lblEsperado, lblDiferencia, lblActualizacion;
    private EditText txtEfectivo;
    private View panelProgreso;
    private MaterialButton btnCerrarCaja, btnPdf, btnActualizar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cierre_de_caja_on_line);

        // Prefers the session user and falls back to ConectionHelper.lusuario. valor turns null
        // into "".
        usuario = valor(servidor.G_SESION_USUARIO);
        if (usuario.isEmpty()) usuario = valor(ConectionHelper.lusuario);

        MaterialToolbar toolbar = findViewById(R.id.toolbarCierreCaja);
        toolbar.setTitle("Cierre de caja");
        toolbar.setNavigationOnClickListener(v -> finish());

        lblEstado = findViewById(R.id.lblEstadoCajaCierre);
        lblRendicion = findViewById(R.id.lblCierreRendicion);
        lblUsuario = findViewById(R.id.lblCierreCajaUsuario);
        lblFecha = findViewById(R.id.lblCierreFechaApertura);
        lblApertura = findViewById(R.id.lbl_CierreCaja_AperturaCaja);
        lblContado = findViewById(R.id.lbl_CierreCaja_TotalContado);
        lblCredito = findViewById(R.id.lbl_CierreCaja_TotalCredito);
        lblCobranzas = findViewById(R.id.lbl_CierreCaja_TotalCobranzas);
        lblGastos = findViewById(R.id.lbl_CierreCaja_TotalGastos);
        lblTotalVentas = findViewById(R.id.lbl_CierreCaja_TotalVentas);
        lblSaldoFinal = findViewById(R.id.lbl_CierreCaja_SaldoFinal);
        lblLetras = findViewById(R.id.lbl_CierreCaja_ImporteLetras);
        lblCantContado = findViewById(R.id.lblCantidadVentasContado);
        lblCantCredito = findViewById(R.id.lblCantidadVentasCredito);
        lblCantCobranzas = findViewById(R.id.lblCantidadCobranzas);
        lblFormasPago = findViewById(R.id.lblFormasPagoResumen);
        lblEsperado = findViewById(R.id.lblSaldoEsperadoArqueo);
        lblDiferencia = findViewById(R.id.lblDiferenciaArqueo);
        lblActualizacion = findViewById(R.id.lblUltimaActualizacionCierre);
        txtEfectivo = findViewById(R.id.txtEfectivoContado);
        panelProgreso = findViewById(R.id.panelProgresoCierre);
        btnCerrarCaja = findViewById(R.id.btnCerrarCajaT700);
        btnPdf = findViewById(R.id.btnCompartirPdfCierre);
        btnActualizar = findViewById(R.id.btnActualizarCierreCaja);
        MaterialButton btnSalir = findViewById(R.id.btnCerrarActividadT700Cierre);

        lblUsuario.setText("USUARIO " + usuario.toUpperCase(Locale.ROOT));
        btnActualizar.setOnClickListener(v -> cargar());
        btnCerrarCaja.setOnClickListener(v -> confirmarCierre());
        btnPdf.setOnClickListener(v -> compartirPdf());
        btnSalir.setOnClickListener(v -> finish());
        // Recomputes the difference on every edit.
        txtEfectivo.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { actualizarArqueo(); }
        });

        cargar();
    }

    @Override
    protected void onDestroy() {
        // Queued tasks are dropped. A query already running may still finish, which is why every
        // posted result checks isFinishing/isDestroyed first.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void cargar() {
        // Disabling Actualizar while busy keeps taps from queueing extra loads.
        mostrarProgreso(true);
        executor.execute(() -> {
            Resumen r = null;
            String error = null;
            try {
                r = consultar(usuario);
            } catch (Exception ex) {
                error = mensajeExcepcion(ex);
            }
            Resumen rFinal = r;
            String errorFinal = error;
            mainHandler.post(() -> {
                // The activity may be gone by the time the query returns.
                if (isFinishing() || isDestroyed()) return;
                mostrarProgreso(false);
                // On error, the previous summary and button states are kept.
                if (errorFinal != null) {
                    lblEstado.setText("ESTADO DE CAJA NO DISPONIBLE");
                    Toast.makeText(this, "No se pudo leer la caja: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                mostrar(rFinal);
            });
        });
    }

    /**
     * Reads the newest DISPONIBLE opening of the user and its totals. With no open box the
     * result has abierta false and zero totals.
     */
    static Resumen consultar(String usuario) throws Exception {
        Resumen r = new Resumen();
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) throw new Exception("No se pudo establecer conexión con el servidor.");

            // When the user has several DISPONIBLE rows, the one with the highest rendicion is
            // settled. Style 103 gives dd/mm/yyyy, and style 108 cut to five characters gives
            // hh:mm.
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT TOP 1 rendicion, COALESCE(caja,'') AS caja, COALESCE(saldo_inicial,0) AS saldo_inicial, " +
                            "COALESCE(CONVERT(varchar(10), fecha_apertura, 103),'') AS fecha, " +
                            "COALESCE(CONVERT(varchar(5), hora, 108),'') AS hora, COALESCE(turno,'') AS turno " +
                            "FROM apertura_cajas WHERE usuario = ? AND estado = 'DISPONIBLE' ORDER BY rendicion DESC")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, usuario);
                try (ResultSet rs = ps.executeQuery()) {
                    // With no open box, the remaining queries are skipped and every total stays
                    // zero.
                    if (!rs.next()) return r;
                    r.abierta = true;
                    r.rendicion = rs.getDouble("rendicion");
                    // COALESCE in the query keeps these columns non-null, so trim needs no null
                    // check.
                    r.caja = rs.getString("caja").trim();
                    r.apertura = rs.getDouble("saldo_inicial");
                    r.fechaApertura = rs.getString("fecha");
                    r.horaApertura = rs.getString("hora");
                    r.turno = rs.getString("turno").trim();
                }
            }
            // The key is sent as an exact decimal rather than a binary double. For example, 123.0
            // becomes BigDecimal 123.0.
            BigDecimal rendicion = BigDecimal.valueOf(r.rendicion);

            // GROUP BY yields at most one row per condition. A condition with no sales has no row
            // and keeps count and total at 0.
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT condicion_venta, COUNT(*) AS cantidad, COALESCE(SUM(importe_total),0) AS total " +
                            "FROM ventas_encabezado WHERE rendicion = ? AND estado = 'ACTIVO' " +
                            "AND condicion_venta IN ('CONTADO','CREDITO') GROUP BY condicion_venta")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, rendicion);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // Any row other than CONTADO is CREDITO, because the IN filter admits only
                        // those two.
                        if ("CONTADO".equalsIgnoreCase(rs.getString("condicion_venta").trim())) {
                            r.cantidadContado = rs.getInt("cantidad");
                            r.contado = rs.getDouble("total");
                        } else {
                            r.cantidadCredito = rs.getInt("cantidad");
                            r.credito = rs.getDouble("total");
                        }
                    }
                }
            }

            // COUNT without GROUP BY always returns one row, with zeros when there are no
            // receipts. A receipt whose id_venta matches no sale still counts as a collection.
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT COUNT(*) AS cantidad, COALESCE(SUM(c.importe_recibido),0) AS total FROM cobranzas_enc c " +
                            "WHERE c.rendicion = ? AND c.estado = 'ACTIVO' AND NOT EXISTS (SELECT 1 FROM ventas_encabezado v " +
                            "WHERE v.identificador = c.id_venta AND v.condicion_venta = 'CONTADO')")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, rendicion);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        r.cantidadCobranzas = rs.getInt("cantidad");
                        r.cobranzas = rs.getDouble("total");
                    }
                }
            }

            // Expenses have no estado filter, so every row of the rendición is subtracted.
            try (PreparedStatement ps = con.prepareStatement("SELECT COALESCE(SUM(importe),0) FROM gastos WHERE rendicion = ?")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, rendicion);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) r.gastos = rs.getDouble(1);
                }
            }

            // This breakdown takes every ACTIVO receipt, including those of CONTADO sales, so its
            // sum can exceed the cobranzas total. MAX picks one catalog name per code, and the
            // LEFT JOIN keeps codes that have no catalog entry.
            try (PreparedStatement ps = con.prepareStatement(
                    "SELECT COALESCE(c.forma_pago,'') AS forma_pago, COALESCE(MAX(f.nombre_forma_pago),'') AS nombre, " +
                            "COALESCE(SUM(c.importe_recibido),0) AS total FROM cobranzas_enc c " +
                            "LEFT JOIN formas_de_pago f ON f.forma_pago = c.forma_pago " +
                            "WHERE c.rendicion = ? AND c.estado = 'ACTIVO' GROUP BY c.forma_pago ORDER BY c.forma_pago")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, rendicion);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        String nombre = rs.getString("nombre").trim();
                        // A payment form missing from the catalog is listed by its code.
                        if (nombre.isEmpty()) nombre = rs.getString("forma_pago").trim();
                        r.formasPago.add(nombre + ": " + lista_aperturas.formatNumber(rs.getDouble("total")));
                    }
                }
            }
        }
        return r;
    }

    /**
     * Marks the user's open rendición CERRADO; throws when it is no longer open.
     */
    static void cerrar(String usuario, double rendicion) throws Exception {
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) throw new Exception("No se pudo establecer conexión con el servidor.");
            try (PreparedStatement ps = con.prepareStatement(
                    "UPDATE apertura_cajas SET estado = 'CERRADO' WHERE rendicion = ? AND usuario = ? AND estado = 'DISPONIBLE'")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, BigDecimal.valueOf(rendicion));
                ps.setString(2, usuario);
                if (ps.executeUpdate() == 0) throw new Exception("La caja ya no se encuentra abierta.");
            }
        }
    }

    private void mostrar(Resumen r) {
        resumen = r;
        // Shows when the last successful load happened.
        lblActualizacion.setText("Actualizado " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()));
        btnCerrarCaja.setEnabled(r.abierta);
        btnPdf.setEnabled(r.abierta);
        if (!r.abierta) {
            lblEstado.setText("NO EXISTE UNA CAJA ABIERTA");
            lblRendicion.setText("");
            lblFecha.setText("");
        } else {
            lblEstado.setText("CAJA " + r.caja + " · ABIERTA");
            lblRendicion.setText("RENDICIÓN Nº " + Math.round(r.rendicion));
            lblFecha.setText("Apertura: " + r.fechaApertura + " " + r.horaApertura + (r.turno.isEmpty() ? "" : " · Turno " + r.turno));
        }
        lblApertura.setText(lista_aperturas.formatNumber(r.apertura));
        lblContado.setText(lista_aperturas.formatNumber(r.contado));
        lblCredito.setText(lista_aperturas.formatNumber(r.credito));
        lblCobranzas.setText(lista_aperturas.formatNumber(r.cobranzas));
        lblGastos.setText(lista_aperturas.formatNumber(r.gastos));
        // Total sales include credit, even though credit is not in the final balance.
        lblTotalVentas.setText(lista_aperturas.formatNumber(r.contado + r.credito));
        lblSaldoFinal.setText(lista_aperturas.formatNumber(r.saldoFinal()));
        try {
            // A negative balance is written in words as zero; for example, -1500 becomes "0". Any
            // failure of the converter leaves the words blank.
            lblLetras.setText(lista_aperturas.cantidadConLetra(String.valueOf(Math.max(0, Math.round(r.saldoFinal())))).toUpperCase().trim());
        } catch (Exception e) {
            lblLetras.setText("");
        }
        lblCantContado.setText(r.cantidadContado + " ventas contado");
        lblCantCredito.setText(r.cantidadCredito + " ventas crédito");
        lblCantCobranzas.setText(r.cantidadCobranzas + " cobranzas");
        lblFormasPago.setText(r.formasPago.isEmpty() ? "Sin cobros registrados" : android.text.TextUtils.join("\n", r.formasPago));
        lblEsperado.setText("Saldo esperado: " + lista_aperturas.formatNumber(r.saldoFinal()));
        // The count already typed is compared again against the new expected balance.
        actualizarArqueo();
    }

    private void actualizarArqueo() {
        if (resumen == null) return;
        double contado = leerEfectivo();
        // Counted minus expected: 365000 counted against 370000 expected gives -5000, a shortage.
        double diferencia = contado - resumen.saldoFinal();
        lblDiferencia.setText("Diferencia: " + lista_aperturas.formatNumber(diferencia));
        // Short, over and exact each get their own color.
        lblDiferencia.setTextColor(diferencia < 0 ? Color.parseColor("#C62828")
                : diferencia > 0 ? Color.parseColor("#EF6C00") : Color.parseColor("#2E7D32"));
    }

    private double leerEfectivo() {
        try {
            // The input uses '.' for thousands and ',' for decimals, so "1.250.000,50" gives
            // 1250000.5 and "12.5" gives 125. Empty or unparsable text counts as 0.
            return Double.parseDouble(txtEfectivo.getText().toString().trim().replace(".", "").replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    private void confirmarCierre() {
        if (resumen == null || !resumen.abierta) return;
        new AlertDialog.Builder(this)
                .setTitle("CIERRE DE CAJA")
                .setIcon(R.drawable.cierredecajas64)
                .setMessage("¿Desea cerrar la rendición Nº " + Math.round(resumen.rendicion) + "?\n\nSaldo final: "
                        + lista_aperturas.formatNumber(resumen.saldoFinal()))
                .setPositiveButton("CERRAR CAJA", (d, w) -> cerrarCaja())
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void cerrarCaja() {
        // The rendición is captured before the background task, so a later reload cannot change
        // which one is closed.
        double rendicion = resumen.rendicion;
        mostrarProgreso(true);
        // Disabled against double taps, and enabled again only when the close fails.
        btnCerrarCaja.setEnabled(false);
        executor.execute(() -> {
            String error = null;
            try {
                cerrar(usuario, rendicion);
            } catch (Exception ex) {
                error = mensajeExcepcion(ex);
            }
            String errorFinal = error;
            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed()) return;
                mostrarProgreso(false);
                if (errorFinal != null) {
                    btnCerrarCaja.setEnabled(true);
                    new AlertDialog.Builder(this)
                            .setTitle("CIERRE NO REALIZADO")
                            .setIcon(R.drawable.alerta48)
                            .setMessage(errorFinal)
                            .setNeutralButton("OK", null)
                            .show();
                    return;
                }
                // Shared session state is updated so other screens treat the box as closed and the
                // rendición number as 0.
                ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
                DbHelper.LCAJA_ESTADO = "CAJA CERRADA";
                ConectionHelper.LNumeroRendicion = 0d;
                Toast.makeText(this, "Caja cerrada. Rendición Nº " + Math.round(rendicion), Toast.LENGTH_LONG).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", "FIN");
                setResult(RESULT_OK, returnIntent);
                finish();
            });
        });
    }

    private void compartirPdf() {
        if (resumen == null || !resumen.abierta) return;
        try {
            PdfDocument documento = new PdfDocument();
            PdfDocument.Page pagina = documento.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
            Canvas canvas = pagina.getCanvas();
            Paint titulo = new Paint(Paint.ANTI_ALIAS_FLAG);
            titulo.setTextSize(18f);
            titulo.setFakeBoldText(true);
            Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
            texto.setTextSize(12f);
            // Everything goes on one page. Lines start at y = 86 and sit 18 apart, so with 16
            // fixed lines the last baseline is 356 + 18 × forms, which stays within the 842 height
            // for up to 27 payment forms.
            float y = 60f;
            canvas.drawText("CIERRE DE CAJA - RENDICIÓN Nº " + Math.round(resumen.rendicion), 40f, y, titulo);
            y += 26f;
            List<String> lineas = new ArrayList<>();
            lineas.add("Empresa: " + valor(ConectionHelper.NOMBRE_EMPRESA));
            lineas.add("Usuario: " + usuario + "    Caja: " + resumen.caja);
            lineas.add("Apertura: " + resumen.fechaApertura + " " + resumen.horaApertura);
            lineas.add("Fecha de cierre: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()));
            lineas.add("");
            lineas.add("Saldo inicial: " + lista_aperturas.formatNumber(resumen.apertura));
            lineas.add("Ventas contado (" + resumen.cantidadContado + "): " + lista_aperturas.formatNumber(resumen.contado));
            lineas.add("Ventas crédito (" + resumen.cantidadCredito + "): " + lista_aperturas.formatNumber(resumen.credito));
            lineas.add("Cobranzas (" + resumen.cantidadCobranzas + "): " + lista_aperturas.formatNumber(resumen.cobranzas));
            lineas.add("Gastos: " + lista_aperturas.formatNumber(resumen.gastos));
            lineas.add("Saldo final: " + lista_aperturas.formatNumber(resumen.saldoFinal()));
            lineas.add("");
            lineas.add("Cobros por forma de pago:");
            lineas.addAll(resumen.formasPago);
            lineas.add("");
            // The count reads the field as it is now. An empty field counts 0, so the difference
            // is minus the final balance.
            lineas.add("Efectivo contado: " + lista_aperturas.formatNumber(leerEfectivo()));
            lineas.add("Diferencia: " + lista_aperturas.formatNumber(leerEfectivo() - resumen.saldoFinal()));
            for (String linea : lineas) {
                canvas.drawText(linea, 40f, y, texto);
                y += 18f;
            }
            documento.finishPage(pagina);

            T7002_NEW_ONLINE.guardarYCompartirPdf(this, documento, "cierre_caja_" + Math.round(resumen.rendicion) + ".pdf",
                    "Compartir cierre de caja");
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo generar el PDF: " + mensajeExcepcion(e), Toast.LENGTH_LONG).show();
        }
    }

    private void mostrarProgreso(boolean mostrar) {
        panelProgreso.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        // Only Actualizar follows the progress state. Cerrar and PDF are enabled by mostrar from
        // abierta.
        btnActualizar.setEnabled(!mostrar);
    }

    private String mensajeExcepcion(Exception ex) {
        String mensaje = ex.getMessage();
        // Falls back to the class name, such as SQLException, when there is no message.
        if (mensaje == null || mensaje.trim().isEmpty()) return ex.getClass().getSimpleName();
        return mensaje.trim();
    }

    private static String valor(String s) {
        return s == null ? "" : s.trim();
    }
}
