/*
 * Shows one past sale: its header data in labels, its line items in a list, and actions on that
 * sale. On creation it reads the sale's key (identifier, concept, two document parts and number)
 * from the intent. A background thread then loads company data, the header and the lines, and the
 * UI thread fills the screen; the loaded header, held in cabecera, gates every action. The actions
 * open the stored electronic PDF, draw a paginated detail PDF with Canvas to preview it or copy it
 * to a user-chosen place, email the stored PDF and XML over SMTP, or start a reprint flow. Each
 * query opens its own connection through ConectionHelper, and each database or file task runs on a
 * new thread that posts back to the UI thread to hide the progress bar and report by toast.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class DetalleVentaHistorialActivity extends BaseActivity {

    /**
     * Header labels, written by mostrarCabecera once the load thread has finished.
     */
    private TextView lblEmpresa;
    private TextView lblDocumento;
    private TextView lblCliente;
    private TextView lblDatos;
    private TextView lblTotales;
    private TextView lblEstado;
    private TextView lblEmail;
    private TextView lblObservaciones;

    /**
     * Action buttons; their enabled state is set by mostrarCabecera and then recomputed by
     * mostrarCargando each time a task starts or ends.
     */
    private Button btnVerPdfOriginal;
    private Button btnPdfDetalle;
    private Button btnDescargar;
    private Button btnEnviarEmail;
    private Button btnReimprimir;
    private Button btnCerrar;

    private ProgressBar progress;
    private RecyclerView recyclerDetalles;

    private DetalleAdapter adapter;

    /**
     * Shared by the adapter and by generarPdfDetalle. Its contents are replaced only on the UI
     * thread, in cargarDocumento, because the RecyclerView reads it there.
     */
    private final ArrayList<DetalleVentaItem> detalles = new ArrayList<>();

    /**
     * The sale key from the intent, trimmed and never null. Queries parse identificador and
     * documento with new BigDecimal, so an empty or non-numeric value throws NumberFormatException
     * inside each query's try block.
     */
    private String identificador = "";
    private String concepto = "";
    private String documento1 = "";
    private String documento2 = "";
    private String documento = "";

    /**
     * Company data shown in the PDF header and in the email body. cargarDatosEmpresa overwrites
     * these on the load thread; the initial values remain if that query fails or finds no row.
     */
    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";

    /**
     * Whole-number format with thousands grouping, e.g. 1234567.6 becomes 1,234,568 in an English
     * locale. Grouping and separator symbols follow the device locale.
     */
    private final DecimalFormat formatoGs = new DecimalFormat("#,##0");

    /**
     * The generated PDF waiting for the user to pick a destination. solicitarDestinoDescarga sets
     * it just before launching the picker, and the launcher callback reads it.
     */
    private File archivoPendienteGuardar;

    /**
     * Registered in a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires. The callback copies archivoPendienteGuardar into the
     * document URI the user created.
     */
    private final ActivityResultLauncher<Intent> guardarPdfLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {

                        // A cancelled picker, a missing URI, or a temp file that is gone ends the
                        // callback silently, with no toast.
                        if (result.getResultCode() != RESULT_OK
                                || result.getData() == null
                                || result.getData().getData() == null
                                || archivoPendienteGuardar == null
                                || !archivoPendienteGuardar.exists()) {

                            return;
                        }

                        try {

                            // The URI comes from ACTION_CREATE_DOCUMENT, so the stream is opened
                            // through the ContentResolver rather than as a file path.
                            OutputStream out = getContentResolver().openOutputStream(
                                    result.getData().getData());

                            if (out == null) {
                                throw new Exception("No se pudo abrir el destino.");
                            }

                            InputStream in = new FileInputStream(archivoPendienteGuardar);

                            // Copies in 8 KiB chunks. For a 20,000-byte file, reads return 8192,
                            // 8192 and 3616 bytes, then -1, which ends the loop.
                            byte[] buffer = new byte[8192];
                            int leidos;

                            while ((leidos = in.read(buffer)) > 0) {
                                out.write(buffer, 0, leidos);
                            }

                            // Closing the output flushes the bytes to the provider; only after
                            // this is the success toast shown.
                            in.close();
                            out.flush();
                            out.close();

                            Toast.makeText(this,
                                    "PDF guardado correctamente.",
                                    Toast.LENGTH_LONG).show();

                        } catch (Exception e) {

                            // Any failure while opening or copying is caught here, and its message
                            // is shown in a long toast.
                            Toast.makeText(this,
                                    "Error guardando PDF: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

    /**
     * The order matters: the key must be read before cargarDocumento queries with it; views must
     * be bound before listeners and the adapter use them; the adapter must exist before the load
     * thread's UI callback notifies it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_venta_historial);

        // Keeps the display awake while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        leerParametros();
        enlazarControles();
        configurarEventos();
        configurarListado();

        cargarDocumento();
    }

    /**
     * Missing extras become empty strings through valor, so later code never meets a null key
     * field.
     */
    private void leerParametros() {

        identificador = valor(getIntent().getStringExtra("IDENTIFICADOR"));
        concepto = valor(getIntent().getStringExtra("CONCEPTO"));

        documento1 = valor(getIntent().getStringExtra("DOCUMENTO1"));
        documento2 = valor(getIntent().getStringExtra("DOCUMENTO2"));

        documento = valor(getIntent().getStringExtra("DOCUMENTO"));
    }

    private void enlazarControles() {

        lblEmpresa = findViewById(R.id.lblEmpresaDetalleVentaHistorial);
        lblDocumento = findViewById(R.id.lblDocumentoDetalleVentaHistorial);
        lblCliente = findViewById(R.id.lblClienteDetalleVentaHistorial);
        lblDatos = findViewById(R.id.lblDatosDetalleVentaHistorial);
        lblTotales = findViewById(R.id.lblTotalesDetalleVentaHistorial);
        lblEstado = findViewById(R.id.lblEstadoDetalleVentaHistorial);
        lblEmail = findViewById(R.id.lblEmailDetalleVentaHistorial);
        lblObservaciones = findViewById(R.id.lblObservacionesDetalleVentaHistorial);

        btnVerPdfOriginal = findViewById(R.id.btnVerPdfOriginalDetalleVenta);
        btnPdfDetalle = findViewById(R.id.btnPdfDetalleVenta);
        btnDescargar = findViewById(R.id.btnDescargarPdfDetalleVenta);
        btnEnviarEmail = findViewById(R.id.btnEnviarEmailDetalleVenta);
        btnReimprimir = findViewById(R.id.btnReimprimirDetalleVenta);
        btnCerrar = findViewById(R.id.btnCerrarDetalleVenta);

        progress = findViewById(R.id.progressDetalleVentaHistorial);
        recyclerDetalles = findViewById(R.id.recyclerDetalleVentaHistorial);
    }

    /**
     * These listeners are set before any data is loaded. Each handler checks cabecera itself, or
     * goes through a method that does, before acting.
     */
    private void configurarEventos() {

        btnCerrar.setOnClickListener(v -> finish());

        btnVerPdfOriginal.setOnClickListener(v -> abrirPdfElectronico());

        btnPdfDetalle.setOnClickListener(v -> generarYAbrirPdf());

        btnDescargar.setOnClickListener(v -> generarYDescargarPdf());

        btnEnviarEmail.setOnClickListener(v -> mostrarDialogoEmailElectronico());

        btnReimprimir.setOnClickListener(v -> reimprimirComprobante());
    }

    /**
     * The adapter reads detalles directly, so it needs no data passed in; it shows nothing until
     * cargarDocumento fills the list.
     */
    private void configurarListado() {

        adapter = new DetalleAdapter();

        recyclerDetalles.setLayoutManager(new LinearLayoutManager(this));
        recyclerDetalles.setAdapter(adapter);
    }

    /**
     * Runs the company, header and line queries one after another on a single worker thread. It
     * then applies the results in one UI-thread block, so the list and the labels change together.
     */
    private void cargarDocumento() {

        mostrarCargando(true);

        new Thread(() -> {

            cargarDatosEmpresa();

            // cabecera is assigned on the worker thread. The UI block below reads it only after
            // runOnUiThread posts it, which follows this assignment.
            cabecera = consultarCabecera();

            ArrayList<DetalleVentaItem> det = consultarDetalles();

            // mostrarCabecera runs before mostrarCargando(false), so the button states are finally
            // set by mostrarCargando from the newly loaded cabecera.
            runOnUiThread(() -> {

                detalles.clear();
                detalles.addAll(det);

                adapter.notifyDataSetChanged();

                mostrarCabecera();

                mostrarCargando(false);
            });

        }).start();
    }

    /**
     * Returns null when there is no connection, no matching row, or any exception; mostrarCabecera
     * then reports the document as not found.
     */
    private VentaCabecera consultarCabecera() {

        VentaCabecera item = null;

        // CONVERT style 103 gives dd/mm/yyyy and style 108 gives hh:mm:ss. COALESCE turns NULL
        // columns into '' or 0. tiene_pdf is 1 only when documentofe holds data, since DATALENGTH
        // of NULL is NULL and falls to the ELSE branch.
        String sql =
                "SELECT " +
                        "COALESCE(concepto,'') AS concepto, " +
                        "COALESCE(documento1,'') AS documento1, " +
                        "COALESCE(documento2,'') AS documento2, " +
                        "CAST(documento AS varchar(30)) AS documento, " +
                        "CONVERT(varchar(10), fecha_venta, 103) AS fecha_venta, " +
                        "COALESCE(CONVERT(varchar(8), hora, 108),'') AS hora_venta, " +
                        "COALESCE(cliente,'') AS cliente, " +
                        "COALESCE(nombre_cliente,'') AS nombre_cliente, " +
                        "COALESCE(ruc,'') AS ruc, " +
                        "COALESCE(sucursal,'') AS sucursal, " +
                        "COALESCE(almacen,'') AS almacen, " +
                        "COALESCE(condicion_venta,'') AS condicion_venta, " +
                        "COALESCE(moneda,'') AS moneda, " +
                        "COALESCE(cambio,0) AS cambio, " +
                        "COALESCE(importe_total,0) AS importe_total, " +
                        "COALESCE(importe_impuesto,0) AS importe_impuesto, " +
                        "COALESCE(total_exentas,0) AS total_exentas, " +
                        "COALESCE(saldo,0) AS saldo, " +
                        "COALESCE(estado,'') AS estado, " +
                        "COALESCE(email,'') AS email, " +
                        "COALESCE(observaciones,'') AS observaciones, " +
                        "COALESCE(usuario,'') AS usuario, " +
                        "COALESCE(vendedor,'') AS vendedor, " +
                        "COALESCE(CDC,'') AS CDC, " +
                        "COALESCE(estado_emision,'') AS estado_emision, " +
                        "CASE WHEN DATALENGTH(documentofe) > 0 THEN 1 ELSE 0 END AS tiene_pdf " +
                        "FROM ventas_encabezado " +
                        "WHERE identificador = ? " +
                        "AND concepto = ? " +
                        "AND documento1 = ? " +
                        "AND documento2 = ? " +
                        "AND documento = ?";

        try {

            Connection con = new ConectionHelper().connectionclass();

            if (con == null) {
                return null;
            }

            PreparedStatement ps = con.prepareStatement(sql);

            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // Parameters follow the order of the five placeholders in the WHERE clause; the
            // numeric key parts are bound as BigDecimal.
            ps.setBigDecimal(1, new BigDecimal(identificador));
            ps.setString(2, concepto);
            ps.setString(3, documento1);
            ps.setString(4, documento2);
            ps.setBigDecimal(5, new BigDecimal(documento));

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {

                item = new VentaCabecera();

                item.concepto = valor(rs.getString("concepto"));
                item.documento1 = valor(rs.getString("documento1"));
                item.documento2 = valor(rs.getString("documento2"));
                item.documento = valor(rs.getString("documento"));

                item.fechaVenta = valor(rs.getString("fecha_venta"));
                item.horaVenta = valor(rs.getString("hora_venta"));

                item.cliente = valor(rs.getString("cliente"));
                item.nombreCliente = valor(rs.getString("nombre_cliente"));
                item.ruc = valor(rs.getString("ruc"));

                item.sucursal = valor(rs.getString("sucursal"));
                item.almacen = valor(rs.getString("almacen"));
                item.condicion = valor(rs.getString("condicion_venta"));
                item.moneda = valor(rs.getString("moneda"));

                item.cambio = rs.getDouble("cambio");
                item.importeTotal = rs.getDouble("importe_total");
                item.importeImpuesto = rs.getDouble("importe_impuesto");
                item.totalExentas = rs.getDouble("total_exentas");
                item.saldo = rs.getDouble("saldo");

                item.estado = valor(rs.getString("estado"));
                item.email = valor(rs.getString("email"));
                item.observaciones = valor(rs.getString("observaciones"));

                item.usuario = valor(rs.getString("usuario"));
                item.vendedor = valor(rs.getString("vendedor"));

                item.cdc = valor(rs.getString("CDC"));
                item.estadoEmision = valor(rs.getString("estado_emision"));

                // Drives whether the original-PDF button can be enabled, without loading the blob
                // itself.
                item.tienePdf = rs.getInt("tiene_pdf") == 1;
            }

            rs.close();
            ps.close();
            con.close();

            // Classification runs only for a found row; it opens a second connection, because this
            // one is already closed.
            if (item != null) {

                cargarClasificacionConcepto(item);
            }

        } catch (Exception e) {

            // This method runs on the load thread, so the toast has to be posted to the UI thread.
            runOnUiThread(() -> Toast.makeText(
                    this,
                    "Error consultando cabecera: " + e.getMessage(),
                    Toast.LENGTH_LONG).show());
        }

        return item;
    }

    /**
     * Fills contabilizar and documentoElectronico from the conceptos table, keyed by the sale's
     * concept. A non-empty CDC forces both flags to "S", whatever the query returned or whether it
     * failed.
     */
    private void cargarClasificacionConcepto(VentaCabecera cab) {

        // Both sides are collated to DATABASE_DEFAULT so the column and the cast parameter compare
        // under the same collation. TOP 1 keeps a single row if codes repeat.
        String sql =
                "SELECT TOP 1 " +
                        "COALESCE(contabilizar,'N') AS contabilizar, " +
                        "COALESCE(documento_electronico,'N') AS documento_electronico " +
                        "FROM conceptos " +
                        "WHERE codigo COLLATE DATABASE_DEFAULT = " +
                        "CAST(? AS varchar(15)) COLLATE DATABASE_DEFAULT";

        try {

            Connection con = new ConectionHelper().connectionclass();

            if (con == null) {
                return;
            }

            PreparedStatement ps = con.prepareStatement(sql);

            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setString(1, cab.concepto);

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {

                cab.contabilizar =
                        valor(rs.getString("contabilizar"));

                cab.documentoElectronico =
                        valor(rs.getString("documento_electronico"));
            }

            rs.close();
            ps.close();
            con.close();

        } catch (Exception e) {

            // On failure, a sale with a CDC still gets both flags set to "S" before the error
            // toast.
            if (!cab.cdc.isEmpty()) {
                cab.contabilizar = "S";
                cab.documentoElectronico = "S";
            }

            runOnUiThread(() -> Toast.makeText(
                    this,
                    "No se pudo consultar el concepto: "
                            + e.getMessage(),
                    Toast.LENGTH_LONG).show());
        }

        // Runs after both the success path and the failure path, so a non-empty CDC always ends
        // with both flags set to "S".
        if (!cab.cdc.isEmpty()) {

            cab.contabilizar = "S";
            cab.documentoElectronico = "S";
        }
    }

    /**
     * Returns an empty list, never null, when there is no connection or any error, so the caller
     * can always add its contents.
     */
    private ArrayList<DetalleVentaItem> consultarDetalles() {

        ArrayList<DetalleVentaItem> resultado = new ArrayList<>();

        // Filters by identificador and concepto only. Rows are sorted by numero, with NULL treated
        // as 0, then by articulo. precio_total falls back to precio and then to 0.
        String sql =
                "SELECT " +
                        "COALESCE(articulo,'') AS articulo, " +
                        "COALESCE(nombre_articulo_para_impresion,'') AS nombre_articulo, " +
                        "COALESCE(lote,'') AS lote, " +
                        "COALESCE(cantidad,0) AS cantidad, " +
                        "COALESCE(unidad_medida,'') AS unidad_medida, " +
                        "COALESCE(precio_unitario,0) AS precio_unitario, " +
                        "COALESCE(precio_total, COALESCE(precio,0)) AS precio_total, " +
                        "COALESCE(importe_impuesto,0) AS importe_impuesto, " +
                        "COALESCE(importe_descuento,0) AS importe_descuento, " +
                        "COALESCE(impuesto,'') AS impuesto, " +
                        "COALESCE(comentarios,'') AS comentarios, " +
                        "COALESCE(lista,'') AS lista, " +
                        "COALESCE(costo_unitario,0) AS costo_unitario " +
                        "FROM ventas_detalles " +
                        "WHERE identificador = ? " +
                        "AND concepto = ? " +
                        "ORDER BY COALESCE(numero,0), articulo";

        try {

            Connection con = new ConectionHelper().connectionclass();

            if (con == null) {
                return resultado;
            }

            PreparedStatement ps = con.prepareStatement(sql);

            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ps.setBigDecimal(1, new BigDecimal(identificador));
            ps.setString(2, concepto);

            ResultSet rs = ps.executeQuery();

            // Every row becomes one DetalleVentaItem, with all strings trimmed and non-null
            // through valor.
            while (rs.next()) {

                DetalleVentaItem item = new DetalleVentaItem();

                item.articulo = valor(rs.getString("articulo"));
                item.nombreArticulo = valor(rs.getString("nombre_articulo"));
                item.lote = valor(rs.getString("lote"));

                item.cantidad = rs.getDouble("cantidad");
                item.unidad = valor(rs.getString("unidad_medida"));

                item.precioUnitario = rs.getDouble("precio_unitario");
                item.precioTotal = rs.getDouble("precio_total");

                item.importeImpuesto = rs.getDouble("importe_impuesto");
                item.importeDescuento = rs.getDouble("importe_descuento");

                item.impuesto = valor(rs.getString("impuesto"));
                item.comentarios = valor(rs.getString("comentarios"));
                item.lista = valor(rs.getString("lista"));
                item.costoUnitario = rs.getDouble("costo_unitario");

                resultado.add(item);
            }

            rs.close();
            ps.close();
            con.close();

        } catch (Exception e) {

            runOnUiThread(() -> Toast.makeText(
                    this,
                    "Error consultando detalles: " + e.getMessage(),
                    Toast.LENGTH_LONG).show());
        }

        return resultado;
    }

    /**
     * Fills the labels from cabecera on the UI thread. The company name is set first, so it
     * appears even when the sale was not found.
     */
    private void mostrarCabecera() {

        lblEmpresa.setText(empresaNombre);

        // When nothing was found, the other labels keep their layout text and the method returns
        // before touching any button.
        if (cabecera == null) {

            Toast.makeText(
                    this,
                    "No se encontró el documento.",
                    Toast.LENGTH_LONG).show();

            return;
        }

        // For example concept FV with parts 001, 002 and 123 shows as "FV  001-002-123".
        lblDocumento.setText(cabecera.documentoCompleto());

        lblCliente.setText(
                cabecera.cliente +
                        " - " +
                        cabecera.nombreCliente +
                        "\nRUC/CI: " +
                        cabecera.ruc);

        // The exchange rate uses the whole-number format, so any decimals are rounded away on
        // screen.
        lblDatos.setText(
                "Fecha: " + cabecera.fechaVenta + " " + cabecera.horaVenta + "\n" +
                        "Sucursal: " + cabecera.sucursal +
                        "  |  Almacén: " + cabecera.almacen + "\n" +
                        "Condición: " + cabecera.condicion +
                        "  |  Moneda: " + cabecera.moneda +
                        "  |  Cambio: " + formatoGs.format(cabecera.cambio) + "\n" +
                        "Usuario: " + cabecera.usuario +
                        "  |  Vendedor: " + cabecera.vendedor);

        lblTotales.setText(
                "TOTAL: " + formatoGs.format(cabecera.importeTotal) + " Gs." + "\n" +
                        "Impuestos: " + formatoGs.format(cabecera.importeImpuesto) +
                        "  |  Exentas: " + formatoGs.format(cabecera.totalExentas) +
                        "  |  Saldo: " + formatoGs.format(cabecera.saldo));

        // The emission state is appended only when it is non-empty.
        lblEstado.setText(
                "Estado: " + cabecera.estado +
                        (cabecera.estadoEmision.isEmpty()
                                ? ""
                                : "  |  Emisión: " + cabecera.estadoEmision));

        // The status text colour depends only on esActivo, which is a case-insensitive match on
        // the trimmed state "ACTIVO".
        if (cabecera.esActivo()) {

            lblEstado.setTextColor(Color.rgb(5, 150, 105));

        } else {

            lblEstado.setTextColor(Color.rgb(185, 28, 28));
        }

        lblEmail.setText(
                cabecera.email.isEmpty()
                        ? "Email: no registrado"
                        : "Email: " + cabecera.email);

        lblObservaciones.setText(
                cabecera.observaciones.isEmpty()
                        ? "Sin observaciones."
                        : cabecera.observaciones);

        // mostrarCargando(false) runs right after this in cargarDocumento and recomputes the same
        // conditions.
        btnVerPdfOriginal.setEnabled(cabecera.tienePdf);
        btnEnviarEmail.setEnabled(!cabecera.cdc.isEmpty());
        btnReimprimir.setEnabled(true);
    }

    /**
     * Checks tienePdf from the header before doing any work, then fetches the blob on a worker
     * thread and opens the preview from the UI thread.
     */
    private void abrirPdfElectronico() {

        if (cabecera == null || !cabecera.tienePdf) {

            Toast.makeText(
                    this,
                    "Este documento no tiene PDF electrónico.",
                    Toast.LENGTH_SHORT).show();

            return;
        }

        mostrarCargando(true);

        new Thread(() -> {

            File pdf = extraerPdfElectronico();

            runOnUiThread(() -> {

                mostrarCargando(false);

                // A null result covers no connection, no row, an empty blob, or an exception,
                // which was already reported by extraerPdfElectronico.
                if (pdf == null || !pdf.exists()) {

                    Toast.makeText(
                            this,
                            "No se pudo recuperar el documento electrónico.",
                            Toast.LENGTH_LONG).show();

                    return;
                }

                abrirVistaPrevia(pdf);
            });

        }).start();
    }

    /**
     * Writes the stored documentofe bytes to a file in obtenerCarpetaPdf. The name has no
     * timestamp, so each call for the same document overwrites the previous copy. Returns null on
     * an empty blob or any error.
     */
    private File extraerPdfElectronico() {

        String sql =
                "SELECT documentofe " +
                        "FROM ventas_encabezado " +
                        "WHERE identificador = ? " +
                        "AND concepto = ? " +
                        "AND documento1 = ? " +
                        "AND documento2 = ? " +
                        "AND documento = ?";

        try {

            Connection con = new ConectionHelper().connectionclass();

            if (con == null) {
                return null;
            }

            PreparedStatement ps = con.prepareStatement(sql);

            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ps.setBigDecimal(1, new BigDecimal(identificador));
            ps.setString(2, concepto);
            ps.setString(3, documento1);
            ps.setString(4, documento2);
            ps.setBigDecimal(5, new BigDecimal(documento));

            ResultSet rs = ps.executeQuery();

            File pdf = null;

            if (rs.next()) {

                byte[] data = rs.getBytes("documentofe");

                if (data != null && data.length > 0) {

                    // cabecera is read from the worker thread; abrirPdfElectronico has already
                    // checked that it is non-null.
                    pdf = new File(
                            obtenerCarpetaPdf(),
                            "DOCUMENTO_FE_" +
                                    nombreSeguro(cabecera.documentoCompleto()) +
                                    ".pdf");

                    FileOutputStream out = new FileOutputStream(pdf);

                    out.write(data);
                    out.flush();
                    out.close();
                }
            }

            rs.close();
            ps.close();
            con.close();

            return pdf;

        } catch (Exception e) {

            runOnUiThread(() -> Toast.makeText(
                    this,
                    "Error recuperando PDF: " + e.getMessage(),
                    Toast.LENGTH_LONG).show());

            return null;
        }
    }

    /**
     * Generates the detail PDF off the UI thread and previews it. A null cabecera returns before
     * the progress bar is shown, because the PDF needs the header.
     */
    private void generarYAbrirPdf() {

        if (cabecera == null) {
            return;
        }

        mostrarCargando(true);

        new Thread(() -> {

            try {

                File pdf = generarPdfDetalle();

                runOnUiThread(() -> {

                    mostrarCargando(false);
                    abrirVistaPrevia(pdf);
                });

            } catch (Exception e) {

                runOnUiThread(() -> {

                    mostrarCargando(false);

                    Toast.makeText(
                            this,
                            "Error generando PDF: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                });
            }

        }).start();
    }

    /**
     * Same generation as generarYAbrirPdf, but the file is handed to the system create-document
     * picker instead of the preview.
     */
    private void generarYDescargarPdf() {

        if (cabecera == null) {
            return;
        }

        mostrarCargando(true);

        new Thread(() -> {

            try {

                File pdf = generarPdfDetalle();

                runOnUiThread(() -> {

                    mostrarCargando(false);

                    // The suggested name leaves out the timestamp that generarPdfDetalle adds to
                    // the cached file name; e.g. "SAMM_DETALLE_FV_001-002-123.pdf".
                    solicitarDestinoDescarga(
                            pdf,
                            "SAMM_DETALLE_" +
                                    nombreSeguro(cabecera.documentoCompleto()) +
                                    ".pdf");
                });

            } catch (Exception e) {

                runOnUiThread(() -> {

                    mostrarCargando(false);

                    Toast.makeText(
                            this,
                            "Error generando PDF: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                });
            }

        }).start();
    }

    /**
     * Commas in the identifier become dots before parsing, so "1234,0" parses as 1234.0.
     * reimprimirComprobanteAnterior is passed to SifenV2Reimpresion.intentar as a method
     * reference.
     */
    private void reimprimirComprobante() {

        if (cabecera == null) return;

        SifenV2Reimpresion.intentar(
                this,
                new BigDecimal(identificador.replace(",", ".")),
                concepto,
                this::reimprimirComprobanteAnterior
        );
    }

    /**
     * Opens frm_visualizar_venta_det for this sale. It checks cabecera again because it is reached
     * as a callback rather than straight from the button.
     */
    private void reimprimirComprobanteAnterior() {

        if (cabecera == null) {

            Toast.makeText(
                    this,
                    "Todavía no se cargó el comprobante.",
                    Toast.LENGTH_SHORT).show();

            return;
        }

        // These static fields are shared state, set before the new activity starts. The same
        // identifier, concept, "S" flag and voided flag are also sent as extras below.
        ConectionHelper.ES_PEDIDO_MPED = false;
        ConectionHelper.G_T700_CONTABILIZAR = true;
        ConectionHelper.G_T700_CONTABILIZAR_VALOR = "S";
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL = identificador;
        ConectionHelper.CONCEPTO_T700 = concepto;

        // The voided flag is the inverse of esActivo: any state other than ACTIVO counts as
        // voided.
        frm_visualizar_venta_det.G_ANULADO = !cabecera.esActivo();

        Intent intent = new Intent(
                this,
                frm_visualizar_venta_det.class);

        intent.putExtra(
                "frm_visualizar_venta_det.identificador",
                identificador);

        intent.putExtra(
                "frm_visualizar_venta_det.concepto",
                concepto);

        intent.putExtra(
                "frm_visualizar_venta_det.contabilizar",
                "S");

        intent.putExtra(
                "frm_visualizar_venta_det.anulado",
                !cabecera.esActivo());

        startActivity(intent);
    }

    /**
     * Requires a loaded header with a CDC. It asks for the recipient in a dialog prefilled with
     * the stored email, then sends from a worker thread.
     */
    private void mostrarDialogoEmailElectronico() {

        if (cabecera == null) {

            Toast.makeText(
                    this,
                    "Todavía no se cargó el comprobante.",
                    Toast.LENGTH_SHORT).show();

            return;
        }

        if (cabecera.cdc.isEmpty()) {

            Toast.makeText(
                    this,
                    "Este documento no posee CDC electrónico.",
                    Toast.LENGTH_LONG).show();

            return;
        }

        EditText txtEmail = new EditText(this);

        txtEmail.setSingleLine(true);
        txtEmail.setHint("cliente@correo.com");
        txtEmail.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT |
                        android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Prefilled with the stored email (possibly empty). Select-all on focus lets the user
        // replace it in one step.
        txtEmail.setText(cabecera.email);
        txtEmail.setSelectAllOnFocus(true);
        txtEmail.setPadding(40, 20, 40, 20);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Enviar documento electrónico")
                .setMessage(
                        "Verifique o modifique el correo. " +
                                "Se enviarán el KuDE en PDF y el XML.")
                .setView(txtEmail)
                .setPositiveButton("ENVIAR", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        // El botón se reemplaza al mostrarse para que un correo inválido no cierre el diálogo
        dialog.setOnShowListener(ignored -> {

            Button btnAceptar =
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            // Returns without dismissing when the address fails validation, so the user can
            // correct it inside the same dialog.
            btnAceptar.setOnClickListener(v -> {

                String destino =
                        valor(txtEmail.getText().toString());

                if (!esEmailValido(destino)) {

                    txtEmail.setError(
                            "Ingrese un correo válido.");

                    txtEmail.requestFocus();

                    return;
                }

                // The dialog is dismissed before sending starts; from here on, progress and
                // results appear only as the progress bar and toasts.
                dialog.dismiss();

                enviarDocumentoElectronicoPorEmail(destino);
            });
        });

        dialog.show();
    }

    /**
     * The input is trimmed before matching, so surrounding spaces are accepted. Null or blank
     * input returns false before Patterns.EMAIL_ADDRESS is used.
     */
    private boolean esEmailValido(String email) {

        return email != null
                && !email.trim().isEmpty()
                && Patterns.EMAIL_ADDRESS
                .matcher(email.trim())
                .matches();
    }

    /**
     * Steps run in order: SMTP settings, stored attachments, checks, send. Any exception at any
     * step skips the rest and shows its message through mensajeSeguro.
     */
    private void enviarDocumentoElectronicoPorEmail(String clienteEmail) {

        mostrarCargando(true);

        new Thread(() -> {

            try {

                ConfiguracionEmail cfg =
                        consultarConfiguracionEmail();

                AdjuntosElectronicos adj =
                        consultarAdjuntosElectronicos();

                // Both attachments must be non-empty, or no mail is sent; a missing sale row also
                // lands here, because both arrays stay null.
                if (adj.pdfBytes == null || adj.pdfBytes.length == 0) {

                    throw new Exception(
                            "La factura no tiene el PDF electrónico almacenado.");
                }

                if (adj.xmlBytes == null || adj.xmlBytes.length == 0) {

                    throw new Exception(
                            "La factura no tiene el XML electrónico almacenado.");
                }

                // cabecera is read from the worker thread here; the dialog could only open with a
                // non-null header that has a CDC.
                enviarFacturaEmailSmtp(
                        cfg,
                        clienteEmail,
                        cabecera.numeroFactura(),
                        adj.pdfBytes,
                        adj.xmlBytes,
                        cabecera.cdc);

                runOnUiThread(() -> {

                    mostrarCargando(false);

                    Toast.makeText(
                            this,
                            "PDF y XML enviados correctamente a "
                                    + clienteEmail,
                            Toast.LENGTH_LONG).show();
                });

            } catch (Exception e) {

                runOnUiThread(() -> {

                    mostrarCargando(false);

                    Toast.makeText(
                            this,
                            "No se pudo enviar el documento: "
                                    + mensajeSeguro(e),
                            Toast.LENGTH_LONG).show();
                });
            }

        }).start();
    }

    /**
     * Starts from the ConfiguracionEmail defaults and overrides each field only with a non-empty
     * value from the first emailserver row; with no row, every default stays. Throws when no
     * connection is available.
     */
    private ConfiguracionEmail consultarConfiguracionEmail()
            throws Exception {

        ConfiguracionEmail cfg = new ConfiguracionEmail();

        String sql =
                "SELECT TOP 1 " +
                        "COALESCE(correo_emisor,'') AS correo_emisor, " +
                        "COALESCE(clave,'') AS clave, " +
                        "COALESCE(servidor,'') AS servidor, " +
                        "COALESCE(puerto,'') AS puerto " +
                        "FROM emailserver";

        Connection con =
                new ConectionHelper().connectionclass();

        if (con == null) {

            throw new Exception(
                    "No fue posible conectar con SQL Server.");
        }

        PreparedStatement ps =
                con.prepareStatement(sql);

        ps.setQueryTimeout(
                ConectionHelper.G_TIMEOUT);

        ResultSet rs =
                ps.executeQuery();

        if (rs.next()) {

            String correoEmisor =
                    valor(rs.getString("correo_emisor"));

            String clave =
                    valor(rs.getString("clave"));

            String servidor =
                    valor(rs.getString("servidor"));

            String puerto =
                    valor(rs.getString("puerto"));

            if (!correoEmisor.isEmpty()) {

                cfg.correoEmisor = correoEmisor;
            }

            if (!clave.isEmpty()) {

                cfg.clave = clave;
            }

            if (!servidor.isEmpty()) {

                cfg.servidor = servidor;
            }

            // An empty port keeps the default; a non-numeric one falls back to 587. For example
            // "465" gives 465, and "abc" gives 587.
            if (!puerto.isEmpty()) {

                try {

                    cfg.puerto =
                            Integer.parseInt(puerto);

                } catch (Exception e) {

                    cfg.puerto = 587;
                }
            }
        }

        rs.close();
        ps.close();
        con.close();

        return cfg;
    }

    /**
     * Loads both stored blobs for this exact sale key. Throws on no connection; a missing row
     * leaves both arrays null.
     */
    private AdjuntosElectronicos consultarAdjuntosElectronicos()
            throws Exception {

        String sql =
                "SELECT documentofe, xmlfe " +
                        "FROM ventas_encabezado " +
                        "WHERE identificador = ? " +
                        "AND concepto = ? " +
                        "AND documento1 = ? " +
                        "AND documento2 = ? " +
                        "AND documento = ?";

        Connection con =
                new ConectionHelper().connectionclass();

        if (con == null) {

            throw new Exception(
                    "No fue posible conectar con SQL Server.");
        }

        PreparedStatement ps =
                con.prepareStatement(sql);

        ps.setQueryTimeout(
                ConectionHelper.G_TIMEOUT);

        ps.setBigDecimal(
                1,
                new BigDecimal(identificador));

        ps.setString(2, concepto);
        ps.setString(3, documento1);
        ps.setString(4, documento2);

        ps.setBigDecimal(
                5,
                new BigDecimal(documento));

        ResultSet rs =
                ps.executeQuery();

        AdjuntosElectronicos adj =
                new AdjuntosElectronicos();

        // rs.getBytes returns null for a NULL column, which the caller treats the same as an empty
        // blob.
        if (rs.next()) {

            adj.pdfBytes =
                    rs.getBytes("documentofe");

            adj.xmlBytes =
                    rs.getBytes("xmlfe");
        }

        rs.close();
        ps.close();
        con.close();

        return adj;
    }

    /**
     * Builds and sends one message with a text body plus the PDF and XML attachments. All failures
     * propagate as exceptions to enviarDocumentoElectronicoPorEmail.
     */
    private void enviarFacturaEmailSmtp(
            ConfiguracionEmail cfg,
            String clienteEmail,
            String facturaNumero,
            byte[] pdfBytes,
            byte[] xmlBytes,
            String cdc) throws Exception {

        // These are standard JavaMail SMTP properties; authentication is always on, and the
        // configured host and port are used.
        Properties props = new Properties();

        props.put("mail.smtp.auth", "true");

        props.put(
                "mail.smtp.host",
                cfg.servidor);

        props.put(
                "mail.smtp.port",
                String.valueOf(cfg.puerto));

        // Connect, read and write timeouts are 60000 ms each, so a stalled server fails within
        // about a minute per phase instead of blocking the thread indefinitely.
        props.put(
                "mail.smtp.connectiontimeout",
                "60000");

        props.put(
                "mail.smtp.timeout",
                "60000");

        props.put(
                "mail.smtp.writetimeout",
                "60000");

        // Only TLSv1.2 is offered in the SSL handshake.
        props.put(
                "mail.smtp.ssl.protocols",
                "TLSv1.2");

        // Certificates are accepted for the configured host name only.
        props.put(
                "mail.smtp.ssl.trust",
                cfg.servidor);

        // El puerto 465 usa SSL directo; los demás, STARTTLS obligatorio
        boolean sslDirecto =
                cfg.puerto == 465;

        props.put(
                "mail.smtp.ssl.enable",
                String.valueOf(sslDirecto));

        props.put(
                "mail.smtp.starttls.enable",
                String.valueOf(!sslDirecto));

        props.put(
                "mail.smtp.starttls.required",
                String.valueOf(!sslDirecto));

        // getInstance builds a new session for each send with these properties. The authenticator
        // returns the configured sender and password when the server asks for credentials.
        Session session =
                Session.getInstance(
                        props,
                        new Authenticator() {

                            @Override
                            protected PasswordAuthentication
                            getPasswordAuthentication() {

                                return new PasswordAuthentication(
                                        cfg.correoEmisor,
                                        cfg.clave);
                            }
                        });

        MimeMessage message =
                new MimeMessage(session);

        // The sender address comes from configuration, with a fixed UTF-8 display name.
        message.setFrom(
                new InternetAddress(
                        cfg.correoEmisor,
                        "Factura Electrónica",
                        "UTF-8"));

        // Parsed non-strictly; esEmailValido has already required a single well-formed address.
        message.setRecipients(
                Message.RecipientType.TO,
                InternetAddress.parse(
                        clienteEmail,
                        false));

        message.setSubject(
                "Documento Electrónico Nº "
                        + facturaNumero,
                "UTF-8");

        String cuerpo =
                "Estimado cliente, " +
                        "La empresa " +
                        empresaNombre +
                        " ha emitido un documento electrónico " +
                        "desde el sistema SAMM ERP.\n\n" +
                        "A nombre de " +
                        cabecera.nombreCliente +
                        " por una operación reciente realizada con el Emisor.\n\n" +
                        "Adjuntamos documento en formato PDF y XML.\n\n" +
                        "Factura Nº: " +
                        facturaNumero +
                        "\nCDC : " +
                        cdc +
                        "\n\nSe adjunta:\n" +
                        "- KUDE en PDF\n" +
                        "- Documento XML\n\n" +
                        "Saludos cordiales.\n\n" +
                        "Empresa Desarrolladora\n" +
                        "Teléf. (0000) 000-000\n" +
                        "www.desarrollador.example";

        // The multipart order is body text, then PDF, then XML, matching the list in the message
        // text.
        MimeBodyPart bodyPart =
                new MimeBodyPart();

        bodyPart.setText(
                cuerpo,
                "UTF-8");

        MimeBodyPart pdfPart =
                new MimeBodyPart();

        DataSource pdfSource =
                new ByteArrayDataSource(
                        pdfBytes,
                        "application/pdf");

        pdfPart.setDataHandler(
                new DataHandler(pdfSource));

        // Both attachments are named from the CDC, e.g. CDC 123 gives DE_CDC123.pdf and
        // DE_CDC123.xml.
        pdfPart.setFileName(
                "DE_CDC"
                        + cdc
                        + ".pdf");

        MimeBodyPart xmlPart =
                new MimeBodyPart();

        DataSource xmlSource =
                new ByteArrayDataSource(
                        xmlBytes,
                        "application/xml");

        xmlPart.setDataHandler(
                new DataHandler(xmlSource));

        xmlPart.setFileName(
                "DE_CDC"
                        + cdc
                        + ".xml");

        MimeMultipart multipart =
                new MimeMultipart();

        multipart.addBodyPart(bodyPart);
        multipart.addBodyPart(pdfPart);
        multipart.addBodyPart(xmlPart);

        message.setContent(multipart);

        // Transport.send connects, sends and closes using the session settings; a
        // MessagingException propagates to the caller.
        Transport.send(message);
    }

    /**
     * Gives a fixed fallback text when the exception or its message is null or blank, so the toast
     * never ends in "null".
     */
    private String mensajeSeguro(Exception e) {

        if (e == null
                || e.getMessage() == null
                || e.getMessage().trim().isEmpty()) {

            return "error desconocido";
        }

        return e.getMessage();
    }

    /**
     * Paginates detalles onto A4 pages. On page 1 the client block pushes the table to y=255, so
     * rows at 255, 279 … 735 fit below the 744 limit: 21 rows. Later pages start at 151 and fit 25
     * rows (151 … 727). For 30 lines that is 21 on page 1 and 9 on page 2, where the total is
     * printed.
     */
    private File generarPdfDetalle() throws Exception {

        PdfDocument pdf = new PdfDocument();

        // 595 x 842 points is A4 at 72 points per inch; the margin is 34 points on each side.
        int ancho = 595;
        int alto = 842;
        int margen = 34;

        // i walks detalles across all pages and is never reset, so each line is drawn exactly
        // once; numero is the 1-based page number.
        int i = 0;
        int numero = 0;

        // A do-while, so a sale with no lines still gets one page holding the header and the
        // total.
        do {

            numero++;

            PdfDocument.PageInfo info =
                    new PdfDocument.PageInfo.Builder(
                            ancho,
                            alto,
                            numero)
                            .create();

            PdfDocument.Page page =
                    pdf.startPage(info);

            Canvas c =
                    page.getCanvas();

            // The watermark also paints the white background, so it must come before everything
            // else on the page.
            dibujarMarcaAgua(
                    c,
                    ancho,
                    alto);

            int y =
                    dibujarEncabezado(
                            c,
                            ancho,
                            margen);

            // The client block appears only on the first page; later pages go straight from the
            // top band to the table header.
            if (numero == 1) {

                y = dibujarDatosCabecera(
                        c,
                        ancho,
                        margen,
                        y);
            }

            y = dibujarCabeceraTabla(
                    c,
                    ancho,
                    margen,
                    y);

            // One text paint and one divider paint per page, shared by all rows drawn on it.
            Paint pText =
                    crearPaint(
                            9,
                            Color.rgb(31, 41, 55),
                            false);

            Paint pLine =
                    crearPaint(
                            1,
                            Color.rgb(226, 232, 240),
                            false);

            // Filas hasta llenar la página; las restantes pasan a la siguiente
            while (i < detalles.size()
                    && y < 744) {

                // Column x offsets match the headings in dibujarCabeceraTabla; code is cut to 12
                // characters, name to 34 and unit to 8 so text does not run into the next column.
                DetalleVentaItem d =
                        detalles.get(i);

                c.drawText(
                        cortar(d.articulo, 12),
                        margen + 5,
                        y + 15,
                        pText);

                c.drawText(
                        cortar(d.nombreArticulo, 34),
                        margen + 80,
                        y + 15,
                        pText);

                // Quantities keep up to three decimals and drop trailing zeros, e.g. 2.5 prints as
                // 2.5 and 3.0 as 3.
                c.drawText(
                        new DecimalFormat("#,##0.###").format(d.cantidad),
                        margen + 300,
                        y + 15,
                        pText);

                c.drawText(
                        cortar(d.unidad, 8),
                        margen + 345,
                        y + 15,
                        pText);

                c.drawText(
                        formatoGs.format(d.precioUnitario),
                        margen + 405,
                        y + 15,
                        pText);

                c.drawText(
                        formatoGs.format(d.precioTotal),
                        margen + 485,
                        y + 15,
                        pText);

                // The divider sits 22 points below the row top, and the next row starts 24 below
                // it.
                c.drawLine(
                        margen,
                        y + 22,
                        ancho - margen,
                        y + 22,
                        pLine);

                y += 24;
                i++;
            }

            // Only the page where i reached the end gets the total; with no lines this is page 1,
            // placed at 277.
            if (i >= detalles.size()) {

                y += 22;

                Paint pTotal =
                        crearPaint(
                                14,
                                Color.rgb(15, 23, 42),
                                true);

                pTotal.setTextAlign(
                        Paint.Align.RIGHT);

                // Clamped to 775 so it stays above the footer line at 806; a full first page ends
                // at y=759, and 759+22=781 is drawn at 775.
                c.drawText(
                        "TOTAL DOCUMENTO: "
                                + formatoGs.format(
                                cabecera.importeTotal)
                                + " Gs.",
                        ancho - margen,
                        Math.min(y, 775),
                        pTotal);
            }

            dibujarPie(
                    c,
                    ancho,
                    alto,
                    numero);

            // PdfDocument needs each page finished before the next startPage call.
            pdf.finishPage(page);

        } while (i < detalles.size());

        // The timestamp makes each generation a separate file, unlike the electronic-PDF copy,
        // which reuses its name.
        File archivo =
                new File(
                        obtenerCarpetaPdf(),
                        "SAMM_DETALLE_"
                                + nombreSeguro(
                                cabecera.documentoCompleto())
                                + "_"
                                + marcaTiempo()
                                + ".pdf");

        FileOutputStream out =
                new FileOutputStream(archivo);

        // The document is written completely before closing; close releases its pages.
        pdf.writeTo(out);

        pdf.close();

        return archivo;
    }

    /**
     * Draws a 104-point dark band with company data on the left and the title and document key
     * right-aligned. Returns 124 as the first free baseline below the band.
     */
    private int dibujarEncabezado(
            Canvas c,
            int ancho,
            int margen) {

        Paint pFondo =
                new Paint();

        pFondo.setColor(
                Color.rgb(15, 23, 42));

        c.drawRect(
                0,
                0,
                ancho,
                104,
                pFondo);

        Paint pEmpresa =
                crearPaint(
                        18,
                        Color.WHITE,
                        true);

        Paint pDato =
                crearPaint(
                        9,
                        Color.rgb(226, 232, 240),
                        false);

        Paint pTitulo =
                crearPaint(
                        17,
                        Color.WHITE,
                        true);

        pTitulo.setTextAlign(
                Paint.Align.RIGHT);

        c.drawText(
                empresaNombre,
                margen,
                32,
                pEmpresa);

        c.drawText(
                "RUC: "
                        + empresaRuc
                        + "  |  Tel.: "
                        + empresaTelefono,
                margen,
                51,
                pDato);

        c.drawText(
                empresaEslogan,
                margen,
                68,
                pDato);

        c.drawText(
                "DETALLE DE VENTA",
                ancho - margen,
                38,
                pTitulo);

        Paint pDoc =
                crearPaint(
                        11,
                        Color.rgb(191, 219, 254),
                        true);

        pDoc.setTextAlign(
                Paint.Align.RIGHT);

        c.drawText(
                cabecera.documentoCompleto(),
                ancho - margen,
                61,
                pDoc);

        return 124;
    }

    private int dibujarDatosCabecera(
            Canvas c,
            int ancho,
            int margen,
            int y) {

        Paint pTexto =
                crearPaint(
                        10,
                        Color.rgb(31, 41, 55),
                        false);

        Paint pBold =
                crearPaint(
                        10,
                        Color.rgb(15, 23, 42),
                        true);

        c.drawText(
                "Cliente:",
                margen,
                y,
                pBold);

        // Client code and name together are cut to 68 characters.
        c.drawText(
                cortar(
                        cabecera.cliente
                                + " - "
                                + cabecera.nombreCliente,
                        68),
                margen + 62,
                y,
                pTexto);

        y += 20;

        c.drawText(
                "RUC/CI:",
                margen,
                y,
                pBold);

        c.drawText(
                cabecera.ruc,
                margen + 62,
                y,
                pTexto);

        // The right-hand column uses fixed page positions rather than offsets from margen.
        c.drawText(
                "Fecha:",
                330,
                y,
                pBold);

        c.drawText(
                cabecera.fechaVenta
                        + " "
                        + cabecera.horaVenta,
                375,
                y,
                pTexto);

        y += 20;

        c.drawText(
                "Sucursal:",
                margen,
                y,
                pBold);

        c.drawText(
                cabecera.sucursal,
                margen + 62,
                y,
                pTexto);

        c.drawText(
                "Almacén:",
                330,
                y,
                pBold);

        c.drawText(
                cabecera.almacen,
                385,
                y,
                pTexto);

        y += 20;

        c.drawText(
                "Condición:",
                margen,
                y,
                pBold);

        c.drawText(
                cabecera.condicion,
                margen + 68,
                y,
                pTexto);

        c.drawText(
                "Moneda:",
                330,
                y,
                pBold);

        c.drawText(
                cabecera.moneda,
                380,
                y,
                pTexto);

        y += 20;

        c.drawText(
                "Estado:",
                margen,
                y,
                pBold);

        // Same colour rule as the on-screen status label, chosen by esActivo.
        Paint pEstado =
                crearPaint(
                        10,
                        cabecera.esActivo()
                                ? Color.rgb(5, 150, 105)
                                : Color.rgb(185, 28, 28),
                        true);

        c.drawText(
                cabecera.estado,
                margen + 62,
                y,
                pEstado);

        return y + 24;
    }

    /**
     * Draws a 25-point rounded bar across the content width with the six column headings. Returns
     * y+27, so rows start 2 points below the bar.
     */
    private int dibujarCabeceraTabla(
            Canvas c,
            int ancho,
            int margen,
            int y) {

        Paint pHeader =
                new Paint();

        pHeader.setColor(
                Color.rgb(30, 64, 175));

        c.drawRoundRect(
                margen,
                y,
                ancho - margen,
                y + 25,
                6,
                6,
                pHeader);

        Paint pHead =
                crearPaint(
                        9,
                        Color.WHITE,
                        true);

        c.drawText(
                "CÓDIGO",
                margen + 5,
                y + 16,
                pHead);

        c.drawText(
                "PRODUCTO",
                margen + 80,
                y + 16,
                pHead);

        c.drawText(
                "CANT.",
                margen + 300,
                y + 16,
                pHead);

        c.drawText(
                "UNIDAD",
                margen + 345,
                y + 16,
                pHead);

        c.drawText(
                "P. UNIT.",
                margen + 405,
                y + 16,
                pHead);

        c.drawText(
                "TOTAL",
                margen + 485,
                y + 16,
                pHead);

        return y + 27;
    }

    /**
     * Fills the page white, then tiles translucent rotated text over it. The canvas state is saved
     * and restored so later drawing is not rotated.
     */
    private void dibujarMarcaAgua(
            Canvas c,
            int ancho,
            int alto) {

        c.drawColor(Color.WHITE);

        Paint p =
                crearPaint(
                        28,
                        Color.LTGRAY,
                        true);

        // Alpha 28 of 255 keeps the watermark faint under the content.
        p.setAlpha(28);

        p.setTextAlign(
                Paint.Align.CENTER);

        c.save();

        // Rotates -33 degrees about the page centre; the grid below reaches one page size past
        // every edge so the rotated tiles still cover the corners.
        c.rotate(
                -33,
                ancho / 2f,
                alto / 2f);

        // Rows every 105 points from -842 to below 1684 (25 rows) and columns every 250 from -595
        // to below 1190 (8 columns): 200 text draws per page.
        for (int y = -alto; y < alto * 2; y += 105) {

            for (int x = -ancho; x < ancho * 2; x += 250) {

                c.drawText(
                        "SAMM ERP",
                        x,
                        y,
                        p);
            }
        }

        c.restore();
    }

    private void dibujarPie(
            Canvas c,
            int ancho,
            int alto,
            int pagina) {

        Paint line =
                crearPaint(
                        1,
                        Color.rgb(203, 213, 225),
                        false);

        c.drawLine(
                34,
                alto - 36,
                ancho - 34,
                alto - 36,
                line);

        Paint pie =
                crearPaint(
                        8,
                        Color.rgb(100, 116, 139),
                        false);

        c.drawText(
                "Generado por sistema SAMM ERP",
                34,
                alto - 18,
                pie);

        // The same paint is reused, now right-aligned, so the second text ends at the right
        // margin.
        pie.setTextAlign(
                Paint.Align.RIGHT);

        c.drawText(
                "www.desarrollador.example  |  Página "
                        + pagina,
                ancho - 34,
                alto - 18,
                pie);
    }

    /**
     * Opens ReciboPdfPreview2, passing the absolute path of the file; a null or missing file gives
     * a toast instead.
     */
    private void abrirVistaPrevia(File archivo) {

        if (archivo == null
                || !archivo.exists()) {

            Toast.makeText(
                    this,
                    "No se encontró el PDF.",
                    Toast.LENGTH_LONG).show();

            return;
        }

        Intent i =
                new Intent(
                        this,
                        ReciboPdfPreview2.class);

        i.putExtra(
                "PDF_PATH",
                archivo.getAbsolutePath());

        startActivity(i);
    }

    /**
     * Stores the source file for the launcher callback, then asks the system picker to create a
     * PDF document with the suggested name.
     */
    private void solicitarDestinoDescarga(
            File archivoOrigen,
            String nombreSugerido) {

        archivoPendienteGuardar =
                archivoOrigen;

        Intent i =
                new Intent(
                        Intent.ACTION_CREATE_DOCUMENT);

        i.addCategory(
                Intent.CATEGORY_OPENABLE);

        i.setType(
                "application/pdf");

        i.putExtra(
                Intent.EXTRA_TITLE,
                nombreSugerido);

        guardarPdfLauncher.launch(i);
    }

    /**
     * Returns the historial_ventas folder under the app-specific external files directory,
     * creating it when absent; both PDF types are written there.
     */
    private File obtenerCarpetaPdf() {

        File carpeta =
                new File(
                        getExternalFilesDir(null),
                        "historial_ventas");

        if (!carpeta.exists()) {

            carpeta.mkdirs();
        }

        return carpeta;
    }

    /**
     * Reads the first empresas row into the company fields. Any error is swallowed, so the screen
     * still loads with the initial values.
     */
    private void cargarDatosEmpresa() {

        try {

            Connection con =
                    new ConectionHelper().connectionclass();

            if (con == null) {
                return;
            }

            Statement st =
                    con.createStatement();

            st.setQueryTimeout(
                    ConectionHelper.G_TIMEOUT);

            ResultSet rs =
                    st.executeQuery(
                            "SELECT TOP 1 "
                                    + "nombre, ruc, "
                                    + "telefono1, eslogan "
                                    + "FROM empresas");

            if (rs.next()) {

                empresaNombre =
                        valor(rs.getString("nombre"));

                empresaRuc =
                        valor(rs.getString("ruc"));

                empresaTelefono =
                        valor(rs.getString("telefono1"));

                empresaEslogan =
                        valor(rs.getString("eslogan"));

                // A blank name in the table falls back to the same default as the field
                // initializer.
                if (empresaNombre.isEmpty()) {

                    empresaNombre = "SAMM ERP";
                }
            }

            rs.close();
            st.close();
            con.close();

        } catch (Exception ignored) {
        }
    }

    /**
     * While visible is true, every action button is disabled. Afterwards the two PDF buttons
     * follow cabecera's tienePdf and CDC, reprint needs a loaded cabecera, and the detail and
     * download buttons are enabled unconditionally.
     */
    private void mostrarCargando(boolean visible) {

        progress.setVisibility(
                visible
                        ? View.VISIBLE
                        : View.GONE);

        btnVerPdfOriginal.setEnabled(
                !visible
                        && cabecera != null
                        && cabecera.tienePdf);

        btnPdfDetalle.setEnabled(
                !visible);

        btnDescargar.setEnabled(
                !visible);

        btnEnviarEmail.setEnabled(
                        !visible
                                && cabecera != null
                                && !cabecera.cdc.isEmpty());

        btnReimprimir.setEnabled(
                !visible
                        && cabecera != null);
    }

    /**
     * Builds an anti-aliased paint; bold uses the bold default typeface. The text size also serves
     * as the stroke width for line paints with size 1.
     */
    private Paint crearPaint(
            float textSize,
            int color,
            boolean bold) {

        Paint p =
                new Paint();

        p.setAntiAlias(true);
        p.setTextSize(textSize);
        p.setColor(color);

        if (bold) {

            p.setTypeface(
                    Typeface.create(
                            Typeface.DEFAULT,
                            Typeface.BOLD));
        }

        return p;
    }

    /**
     * Cuts text to at most máx characters, using the last one for an ellipsis: "ABCDEFGHIJKLMNO"
     * with 12 gives "ABCDEFGHIJK…". Null gives "", and a máx of 0 gives just "…".
     */
    private String cortar(
            String s,
            int máx) {

        if (s == null) {
            return "";
        }

        if (s.length() <= máx) {
            return s;
        }

        return s.substring(
                0,
                Math.max(0, máx - 1))
                + "…";
    }

    /**
     * Null becomes "", and other values are trimmed; used on every string read from the database,
     * the intent or the dialog.
     */
    private String valor(String s) {

        return s == null
                ? ""
                : s.trim();
    }

    /**
     * Replaces each character outside letters, digits, dot, underscore and hyphen with "_", then
     * collapses runs of "_". So "FV  001-002-123" becomes "FV_001-002-123".
     */
    private String nombreSeguro(String s) {

        if (s == null) {
            return "DOCUMENTO";
        }

        return s.replaceAll(
                "[^a-zA-Z0-9._-]",
                "_")
                .replaceAll("_+", "_");
    }

    /**
     * Locale.US keeps ASCII digits in file names whatever the device locale, e.g.
     * 20240131_154501-style text.
     */
    private String marcaTiempo() {

        return new SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.US)
                .format(new Date());
    }

    /**
     * The loaded header: null until cargarDocumento finishes and also when the sale was not found.
     * Every action checks it before use.
     */
    private VentaCabecera cabecera;

    /**
     * Plain holder for one ventas_encabezado row. String fields are filled through valor, so they
     * are non-null once consultarCabecera creates the object.
     */
    private static class VentaCabecera {

        String concepto;
        String documento1;
        String documento2;
        String documento;

        String fechaVenta;
        String horaVenta;

        String cliente;
        String nombreCliente;
        String ruc;

        String sucursal;
        String almacen;
        String condicion;
        String moneda;

        double cambio;
        double importeTotal;
        double importeImpuesto;
        double totalExentas;
        double saldo;

        String estado;
        String email;
        String observaciones;

        String usuario;
        String vendedor;

        String cdc;
        String estadoEmision;

        boolean tienePdf;

        /**
         * These stay "N" unless cargarClasificacionConcepto finds the concept or the sale has a
         * CDC.
         */
        String contabilizar = "N";
        String documentoElectronico = "N";

        /**
         * Two spaces after the concept, then the three parts joined by hyphens: FV, 001, 002, 123
         * gives "FV  001-002-123".
         */
        String documentoCompleto() {

            return concepto
                    + "  "
                    + documento1
                    + "-"
                    + documento2
                    + "-"
                    + documento;
        }

        /**
         * The same key without the concept, e.g. "001-002-123"; used in the email subject and
         * body.
         */
        String numeroFactura() {

            return documento1
                    + "-"
                    + documento2
                    + "-"
                    + documento;
        }

        boolean esActivo() {

            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    /**
     * One ventas_detalles row, shown by the adapter and drawn by generarPdfDetalle.
     */
    private static class DetalleVentaItem {

        String articulo;
        String nombreArticulo;
        String lote;

        double cantidad;
        String unidad;

        double precioUnitario;
        double precioTotal;

        double importeImpuesto;
        double importeDescuento;

        String impuesto;
        String comentarios;
        String lista;

        double costoUnitario;
    }

    /**
     * Initial values used when the emailserver table has no row or a column is empty;
     * consultarConfiguracionEmail replaces each one separately.
     */
    private static class ConfiguracionEmail {

        String correoEmisor =
                "facturas@desarrollador.example";

        String clave =
                "CLAVE_SMTP";

        String servidor =
                "mail.desarrollador.example";

        int puerto = 587;
    }

    /**
     * Raw stored blobs; each array is null when the row or its column is missing.
     */
    private static class AdjuntosElectronicos {

        byte[] pdfBytes;
        byte[] xmlBytes;
    }

    /**
     * Inner (non-static) so it can read detalles and formatoGs from the activity; its item count
     * is always the current list size.
     */
    private class DetalleAdapter extends RecyclerView.Adapter<DetalleAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View v = getLayoutInflater()
                    .inflate(R.layout.item_detalle_venta_historial, parent, false);

            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {

            // Fills the card texts from the line; quantities use up to three decimals, money uses
            // the whole-number format.
            DetalleVentaItem d = detalles.get(position);

            h.txtProducto.setText(
                    d.articulo + " - " + d.nombreArticulo);

            h.txtCantidad.setText(
                    "Cantidad: "
                            + new DecimalFormat("#,##0.###").format(d.cantidad)
                            + " "
                            + d.unidad
                            + "  |  Lista: "
                            + d.lista);

            h.txtPrecio.setText(
                    "Precio unitario: "
                            + formatoGs.format(d.precioUnitario)
                            + "  |  IVA: "
                            + d.impuesto);

            h.txtTotal.setText(
                    formatoGs.format(d.precioTotal)
                            + " Gs.");

            // Joins lot and comments with a separator only when both exist, e.g. lot L12 and
            // comment "frágil" gives "Lote: L12  |  frágil". An empty result hides the view, so
            // recycled rows do not keep old text.
            String extras = "";

            if (!d.lote.isEmpty()) {

                extras +=
                        "Lote: "
                                + d.lote;
            }

            if (!d.comentarios.isEmpty()) {

                if (!extras.isEmpty()) {

                    extras += "  |  ";
                }

                extras += d.comentarios;
            }

            h.txtExtras.setText(extras);
            h.txtExtras.setVisibility(
                    extras.isEmpty()
                            ? View.GONE
                            : View.VISIBLE);
        }

        @Override
        public int getItemCount() {

            return detalles.size();
        }

        /**
         * Caches the item views once per inflated row, so binding does no view lookups.
         */
        class Holder extends RecyclerView.ViewHolder {

            MaterialCardView card;

            TextView txtProducto;
            TextView txtCantidad;
            TextView txtPrecio;
            TextView txtTotal;
            TextView txtExtras;

            Holder(@NonNull View v) {

                super(v);

                card =
                        v.findViewById(
                                R.id.cardItemDetalleVentaHistorial);

                txtProducto =
                        v.findViewById(
                                R.id.txtProductoItemDetalleVenta);

                txtCantidad =
                        v.findViewById(
                                R.id.txtCantidadItemDetalleVenta);

                txtPrecio =
                        v.findViewById(
                                R.id.txtPrecioItemDetalleVenta);

                txtTotal =
                        v.findViewById(
                                R.id.txtTotalItemDetalleVenta);

                txtExtras =
                        v.findViewById(
                                R.id.txtExtrasItemDetalleVenta);
            }
        }
    }
}
