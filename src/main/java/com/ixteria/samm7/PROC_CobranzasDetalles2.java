/*
 * Lets a cashier pick open installments of one client's sales, collect an amount against them,
 * post the collection to the database in one transaction, and then issue a receipt as a PDF or a
 * printed ticket. onCreate reads the sale ids and client, loads every installment with a positive
 * balance into cuotas, and the inner adapter shows them with selectable rows. Cobrar asks for an
 * amount and opens the payment-form screen; a RESULT_OK from it triggers procesarCobranzaMultiple,
 * which writes the header, the negative mirror rows, the detail rows and the balance updates, then
 * opens the receipt options screen with request 900. onActivityResult renders the chosen format,
 * shows a preview under request 901, and ends in ProcesoCerrar, which returns RESULT_OK. The steps
 * share state through instance fields such as G_TOTAL_SELECCIONADO, G_MAX_DOCUMENTO_RECIBO and
 * G_SELECCIONADAS_RECIBO, and through static ConectionHelper fields that the SQL and the receipts
 * read.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixteria.samm7.utils.SunmiPrintHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Every piece of state lives in instance fields that the UI thread reads and writes, except the
 * Bluetooth printing thread, which also fills the company fields. A new instance therefore starts
 * with an empty selection and with zeroed receipt numbers.
 */
public class PROC_CobranzasDetalles2 extends AppCompatActivity {

    ListView listaCuotas;

    TextView lblCliente;
    TextView lblResumen;
    TextView lblTotal;

    Button btnSeleccionarTodo;
    Button btnLimpiar;
    Button btnCobrar;
    Button btnCerrar;

    CuotasCobranza2Adapter adapter;

    /**
     * Holds the rows returned by the installment query, in query order. The adapter reads this
     * list directly, and each item's seleccionado flag is the only record of what the user has
     * selected.
     */
    ArrayList<CuotaCobranza2> cuotas = new ArrayList<>();

    /**
     * Holds the installments that were actually posted, each with importeCobradoRecibo filled in.
     * The list is copied after commit because the receipt is drawn later, in onActivityResult,
     * once request 900 returns.
     */
    ArrayList<CuotaCobranza2> G_SELECCIONADAS_RECIBO = new ArrayList<>();

    /**
     * Comma-separated sale ids taken from the intent. limpiarIdsNumericos strips them down to
     * digits before they go into the IN clause.
     */
    String IDS_VENTAS = "";

    String CLIENTE = "";
    String NOMBRE_CLIENTE = "";

    /**
     * Holds two things at different times. calcularTotalSeleccionado sets it to the sum of the
     * selected balances, and the amount dialog then overwrites it with the typed amount. The SQL
     * inserts and every receipt print the value it holds at that point, so any recalculation that
     * runs in between would discard the typed amount.
     */
    double G_TOTAL_SELECCIONADO = 0;
    /**
     * Next cobranzas_enc identifier, read inside the transaction. The same value is written as the
     * identifier of each cobranzas_det row and as id_caja of each negative detail row, which ties
     * all of them to one collection.
     */
    double G_MAX_IDENTIFICADOR_CAJA = 0;
    /**
     * Next receipt number within the current branch. It is printed on every receipt format, put
     * into the QR text, and used in the PDF file names, always through a (long) cast.
     */
    double G_MAX_DOCUMENTO_RECIBO = 0;

    /**
     * Stores the collected total once the commit succeeds.
     */
    double G_IMPORTE_SELECCIONADO = 0;

    /**
     * The device manufacturer and model are written into the dispositivo and modelo_dispositivo
     * columns of the collection header.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;

    /**
     * Company header data for the receipts. The fields stay empty until cargarDatosEmpresa finds a
     * row, and they keep their previous values if that query fails.
     */
    String L_EMPRESA = "";
    String L_RUC = "";
    String L_ESLOGAN = "";
    String L_TELEFONO_EMPRESA = "";

    /**
     * A snapshot of the selected-balance sum, taken before the dialog overwrites
     * G_TOTAL_SELECCIONADO. The dialog uses it both as the prefilled amount and as the upper
     * limit.
     */
    double G_TOTAL_CUOTAS_SELECCIONADAS = 0;

    /**
     * These printer settings come back in the request-900 result. They start empty, and
     * imprimirReciboTicket uses them to choose between Bluetooth and the SunmiPrintHelper path.
     */
    String G_TIPO_IMPRESORA_RECIBO = "";
    String G_NOMBRE_IMPRESORA_RECIBO = "";
    String G_DIRECCION_BLUETOOTH_RECIBO = "";

    /**
     * Uses whole-number grouping for the on-screen labels and the final dialog. The receipts use
     * formatNumber instead, and its number of decimals follows servidor.G_DECIMALES.
     */
    DecimalFormat formatoGs = new DecimalFormat("#,###");

    /**
     * The launcher is registered as a field initializer because registerForActivityResult has to
     * be called before the activity reaches STARTED. Only RESULT_OK leads to posting, so backing
     * out of the payment screen leaves the selection untouched and writes nothing.
     */
    ActivityResultLauncher<Intent> ActividadFormasDePago =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            procesarCobranzaMultiple();
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proc_cobranzas_detalles2);

        // Keeps the screen on while the cashier works through the list and the printing steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts the printer service binding early, so it has time to be ready before a ticket is
        // printed at the end of the flow.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);

        IDS_VENTAS = getIntent().getStringExtra("IDS_VENTAS");
        CLIENTE = getIntent().getStringExtra("CLIENTE");
        NOMBRE_CLIENTE = getIntent().getStringExtra("NOMBRE_CLIENTE");

        if (IDS_VENTAS == null) IDS_VENTAS = "";
        if (CLIENTE == null) CLIENTE = ConectionHelper.T700_CLIENTE;
        if (NOMBRE_CLIENTE == null) NOMBRE_CLIENTE = ConectionHelper.T700_NOMBRE_CLIENTE;

        ConectionHelper.T700_CLIENTE = CLIENTE;
        ConectionHelper.T700_NOMBRE_CLIENTE = NOMBRE_CLIENTE;

        // The order matters. enlazar must find the views before eventos attaches listeners to them
        // and before cargarCuotas fills the list and the summary labels.
        enlazar();
        eventos();
        cargarCuotas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 900 is the receipt-options screen. Its result code is not checked, so any return
        // from it goes on to render a receipt with whatever printer extras it sent back.
        if (requestCode == 900) {
            try {
                // The format is read from a static ConectionHelper field, not from the returned
                // intent.
                String opcion = ConectionHelper.G_RECIBO_FORMATO_COBRANZA2;

                // When no data comes back, the printer fields keep their previous values, which
                // are empty on a first run.
                if (data != null) {
                    String tipoImpresora = data.getStringExtra("TIPO_IMPRESORA");
                    String nombreImpresora = data.getStringExtra("NOMBRE_IMPRESORA");
                    String direccionBluetooth = data.getStringExtra("DIRECCION_BLUETOOTH");

                    G_TIPO_IMPRESORA_RECIBO = tipoImpresora == null ? "" : tipoImpresora;
                    G_NOMBRE_IMPRESORA_RECIBO = nombreImpresora == null ? "" : nombreImpresora;
                    G_DIRECCION_BLUETOOTH_RECIBO = direccionBluetooth == null ? "" : direccionBluetooth;
                }

                File pdf;

                // Chooses the receipt by format. CLASICO gives the wide PDF, an empty value gives
                // the A4 card layout, EJECUTIVO gives the A4 bordered layout, and TICKET_PREVIEW
                // gives the 58 mm PDF. TICKET prints directly and skips the preview, and any other
                // value closes without producing a receipt.
                if ("CLASICO".equals(opcion))          pdf = generarPdfReciboClasicoArchivo(G_SELECCIONADAS_RECIBO);
                else if ("".equals(opcion))            pdf = generarPdfReciboProArchivo(G_SELECCIONADAS_RECIBO);
                else if ("EJECUTIVO".equals(opcion))   pdf = generarPdfReciboEjecutivoArchivo(G_SELECCIONADAS_RECIBO);
                else if ("TICKET_PREVIEW".equals(opcion)) pdf = generarPdfReciboTicket58Archivo(G_SELECCIONADAS_RECIBO);
                else if ("TICKET".equals(opcion)) {
                    // The Bluetooth path prints on its own thread, so the closing dialog can
                    // already be on screen while the ticket is still being sent.
                    imprimirReciboTicket(G_SELECCIONADAS_RECIBO);
                    ProcesoCerrar();
                    return;
                } else {
                    ProcesoCerrar();
                    return;
                }

                // The preview opens under request 901, and its return leads to ProcesoCerrar.
                abrirVistaPreviaPdf(pdf);

            } catch (Exception e) {
                // The money has already been committed at this point, so a rendering failure still
                // ends in the success dialog rather than leaving the activity open.
                Toast.makeText(this, "Error generando recibo: " + e.getMessage(), Toast.LENGTH_LONG).show();
                ProcesoCerrar();
            }

        } else if (requestCode == 901) {
            // Any return from the preview closes the flow, whatever its result code.
            ProcesoCerrar();
        }
    }

    /**
     * Turns an id or number held as text into a double, trimming it and replacing a comma with a
     * dot, so "12,5" becomes 12.5. Null, blank or unparseable text gives 0 rather than throwing.
     */
    private double toDouble(String valor) {
        try {
            if (valor == null || valor.trim().isEmpty()) return 0;
            return Double.parseDouble(valor.trim().replace(",", "."));
        } catch (Exception e) {
            return 0;
        }
    }

    private void abrirVistaPreviaPdf(File archivoPdf) {
        // A missing file shows a toast and still finishes through ProcesoCerrar, because the
        // collection itself has already been saved.
        if (archivoPdf == null || !archivoPdf.exists()) {
            Toast.makeText(this, "No se encontró el PDF generado.", Toast.LENGTH_LONG).show();
            ProcesoCerrar();
            return;
        }

        Intent i = new Intent(this, ReciboPdfPreview2.class);
        i.putExtra("PDF_PATH", archivoPdf.getAbsolutePath());

        // The absolute path goes in the PDF_PATH extra. The file sits in the app-specific external
        // files directory, where the generators wrote it.
        startActivityForResult(i, 901);
    }

    private void enlazar() {

        listaCuotas = findViewById(R.id.ListaCobranzasDetallesCuotas2);

        lblCliente = findViewById(R.id.lblClienteCobranzaDet2);
        lblResumen = findViewById(R.id.lblResumenCobranzaDet2);
        lblTotal = findViewById(R.id.lblTotalCobranzaDet2);

        btnSeleccionarTodo = findViewById(R.id.btnSeleccionarTodoCuotas2);
        btnLimpiar = findViewById(R.id.btnLimpiarCuotas2);
        btnCobrar = findViewById(R.id.btnCobrarCuotas2);
        btnCerrar = findViewById(R.id.btnCerrarCuotas2);

        // Needs CLIENTE and NOMBRE_CLIENTE, so it must run after onCreate has resolved their null
        // fallbacks.
        lblCliente.setText(CLIENTE + " - " + NOMBRE_CLIENTE);
    }

    private void eventos() {

        // Select-all and clear only change the flags on the items. They then recompute the labels
        // and ask the adapter to redraw. The adapter stays null until cargarCuotas builds it,
        // hence the null guard.
        btnSeleccionarTodo.setOnClickListener(v -> {
            for (CuotaCobranza2 c : cuotas) c.seleccionado = true;
            actualizarResumen();
            if (adapter != null) adapter.notifyDataSetChanged();
        });

        btnLimpiar.setOnClickListener(v -> {
            for (CuotaCobranza2 c : cuotas) c.seleccionado = false;
            actualizarResumen();
            if (adapter != null) adapter.notifyDataSetChanged();
        });

        // The actual posting is deferred to the payment screen's RESULT_OK callback, not done
        // here.
        btnCobrar.setOnClickListener(v -> confirmarImporte());

        // Closes without calling setResult, so the caller receives the default canceled result.
        btnCerrar.setOnClickListener(v -> finish());
    }

    private void cargarCuotas() {

        // Clearing first means that a reload never keeps stale rows or stale selections.
        cuotas.clear();

        // With no ids, the method returns before creating the adapter or updating the summary, so
        // the list stays empty and adapter stays null.
        if (IDS_VENTAS.trim().length() == 0) {
            Toast.makeText(this, "No se recibieron documentos.", Toast.LENGTH_LONG).show();
            return;
        }

        try {

            ConectionHelper ch = new ConectionHelper();
            Connection connection = ch.connectionclass();

            if (connection != null) {

                // Joins each header in estapagos_facturas to its installments and keeps only those
                // with a positive amount and a positive balance, for the given sales and this
                // client. Style 103 of CONVERT gives dd/mm/yyyy text. The ORDER BY on document and
                // then installment number fixes the order in which procesarCobranzaMultiple spends
                // the amount.
                String query =
                        "SELECT " +
                        "e.identificador AS identificador_estapago, " +
                        "e.id_ventas, " +
                        "e.documento1, " +
                        "e.documento2, " +
                        "e.documento, " +
                        "e.cuotas, " +
                        "d.numero_cuota, " +
                        "CONVERT(varchar(10), d.fecha_vencimiento, 103) AS fecha_vencimiento, " +
                        "COALESCE(d.importe,0) AS importe, " +
                        "COALESCE(d.saldo,0) AS saldo " +
                        "FROM estapagos_facturas e " +
                        "INNER JOIN detalles_pagos_facturas d " +
                        "ON e.identificador = d.identificador " +
                        "WHERE e.id_ventas IN (" + limpiarIdsNumericos(IDS_VENTAS) + ") " +
                        "AND e.importe_total > 0 " +
                        "AND d.importe > 0 " +
                        "AND COALESCE(d.saldo,0) > 0 " +
                        "AND e.cliente = '" + sql(CLIENTE) + "' " +
                        "ORDER BY e.documento, d.numero_cuota";

                Statement st = connection.createStatement();
                // The shared timeout keeps a slow server from blocking this call indefinitely.
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);

                while (rs.next()) {

                    CuotaCobranza2 c = new CuotaCobranza2();

                    c.identificadorEstapago = rs.getString("identificador_estapago");
                    c.idVenta = rs.getString("id_ventas");
                    c.documento1 = rs.getString("documento1");
                    c.documento2 = rs.getString("documento2");
                    c.documento = rs.getString("documento");
                    c.cantidadCuotas = rs.getString("cuotas");
                    c.numeroCuota = rs.getString("numero_cuota");
                    c.fechaVencimiento = rs.getString("fecha_vencimiento");
                    c.importe = rs.getDouble("importe");
                    c.saldo = rs.getDouble("saldo");
                    // Every row starts unselected, so the total begins at zero after any load.
                    c.seleccionado = false;

                    cuotas.add(c);
                }

                connection.close();
            }

        } catch (Exception ex) {
            // Any rows added before the failure stay in cuotas and are still displayed, because
            // the adapter is built after this block.
            Toast.makeText(this, "Error cargando cuotas: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // A new adapter is built on every load, including after an error, so the list always
        // reflects the current contents of cuotas.
        adapter = new CuotasCobranza2Adapter();
        listaCuotas.setAdapter(adapter);

        actualizarResumen();
    }

    private void confirmarImporte() {

        // Rebuilds the total from the selection first, so an amount typed in an earlier attempt
        // does not carry over.
        calcularTotalSeleccionado();

        // An empty selection, or one whose balances add up to zero, stops the flow here.
        if (G_TOTAL_SELECCIONADO <= 0) {
            Toast.makeText(this, "Seleccione una o varias cuotas.", Toast.LENGTH_SHORT).show();
            return;
        }

        G_TOTAL_CUOTAS_SELECCIONADAS = G_TOTAL_SELECCIONADO;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 10);

        TextView info = new TextView(this);
        info.setText("Total seleccionado: " + formatoGs.format(G_TOTAL_CUOTAS_SELECCIONADAS) + "");
        info.setTextSize(16);
        info.setTextColor(Color.BLACK);
        layout.addView(info);

        EditText txtImporte = new EditText(this);
        // The prefill drops the fraction, so a total of 150000.7 shows as 150000. The number input
        // class accepts digits only.
        txtImporte.setText(String.valueOf((long) G_TOTAL_CUOTAS_SELECCIONADAS));
        txtImporte.selectAll();
        txtImporte.setTextSize(28);
        txtImporte.setGravity(Gravity.CENTER);
        txtImporte.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(txtImporte);

        // The dialog closes when ACEPTAR is pressed even if validation fails, so a rejected amount
        // means pressing Cobrar again.
        new AlertDialog.Builder(this)
                .setTitle("COBRANZA MÚLTIPLE")
                .setView(layout)
                .setPositiveButton("ACEPTAR", (dialog, which) -> {

                    try {

                        // Parses the typed text as a plain double. Empty text throws here, and the
                        // catch reports it as an invalid amount.
                        double importeIngresado =
                                Double.parseDouble(txtImporte.getText().toString().trim());

                        if (importeIngresado <= 0) {
                            Toast.makeText(this, "Importe inválido.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A partial payment is allowed. Paying more than the selected balances is
                        // not, because the excess would have no installment to go to.
                        if (importeIngresado > G_TOTAL_CUOTAS_SELECCIONADAS) {
                            Toast.makeText(this, "El importe no puede superar el total seleccionado.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        G_TOTAL_SELECCIONADO = importeIngresado;

                        // Clears the payment form before opening the payment screen, and
                        // T700_TOTAL_VENTA passes it the amount to be paid.
                        ConectionHelper.G_FORMA_PAGO_T700 = "";
                        ConectionHelper.T700_TOTAL_VENTA = G_TOTAL_SELECCIONADO;

                        Intent i = new Intent(this, CobranzaT700Contado.class);
                        ActividadFormasDePago.launch(i);

                    } catch (Exception e) {
                        Toast.makeText(this, "Importe inválido.", Toast.LENGTH_SHORT).show();
                    }

                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void procesarCobranzaMultiple() {

        // Disables the list so the selection cannot change while posting. It is re-enabled only on
        // the failure paths, since success leads on to closing the activity.
        listaCuotas.setEnabled(false);

        // Preserves the order of cuotas, which is the query order, so earlier documents and
        // installments are paid first.
        ArrayList<CuotaCobranza2> seleccionadas = obtenerSeleccionadas();

        if (seleccionadas.size() == 0) {
            Toast.makeText(this, "No hay cuotas seleccionadas.", Toast.LENGTH_SHORT).show();
            listaCuotas.setEnabled(true);
            return;
        }

        double totalSeleccionOriginal = 0;

        // Resets importeCobradoRecibo on each item, so values left by a failed earlier attempt
        // cannot reach the receipt.
        for (CuotaCobranza2 c : seleccionadas) {
            totalSeleccionOriginal += c.saldo;
            c.importeCobradoRecibo = 0;
        }

        // If no amount was set, the full selected balance is collected.
        if (G_TOTAL_SELECCIONADO <= 0) {
            G_TOTAL_SELECCIONADO = totalSeleccionOriginal;
        }

        // Rechecks the amount against the current balances, because the amount was validated
        // against a snapshot taken before the payment screen opened.
        if (G_TOTAL_SELECCIONADO > totalSeleccionOriginal) {
            Toast.makeText(this, "El importe a cobrar supera el saldo seleccionado.", Toast.LENGTH_LONG).show();
            listaCuotas.setEnabled(true);
            return;
        }

        double saldoPendienteAplicar = G_TOTAL_SELECCIONADO;

        Connection connection = null;

        try {

            ConectionHelper ch = new ConectionHelper();
            connection = ch.connectionclass();

            if (connection == null) {
                Toast.makeText(this, "Sin conexión.", Toast.LENGTH_LONG).show();
                listaCuotas.setEnabled(true);
                return;
            }

            // With auto-commit off, the header, the mirror rows and the balance updates either all
            // persist at commit or are all undone by the rollback in the catch.
            connection.setAutoCommit(false);

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // Next identifier read as MAX+1 inside the open transaction. obtenerMaximo returns the
            // first column of the first row.
            G_MAX_IDENTIFICADOR_CAJA = obtenerMaximo(st,
                    "SELECT COALESCE(MAX(identificador),0) + 1 FROM cobranzas_enc");

            // The receipt number counts per branch because of the sucursal filter, so different
            // branches have their own sequences.
            G_MAX_DOCUMENTO_RECIBO = obtenerMaximo(st,
                    "SELECT COALESCE(MAX(documento),0) + 1 FROM cobranzas_enc WHERE sucursal = '" +
                    sql(ConectionHelper.lsucursal) + "'");

            // Only the first selected installment's sale supplies the header's concepto_venta and
            // document columns, even when several sales are being paid.
            CuotaCobranza2 primera = seleccionadas.get(0);

            SimpleDateFormat formatoHora =
                    new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            // Example: installments 1/3 and 2/3 of invoice 001-001-55 give documentosTexto
            // "001-001-55" and cuotasTexto "1/3, 2/3".
            String documentosTexto = armarDocumentosTexto(seleccionadas);
            String cuotasTexto = armarCuotasTexto(seleccionadas);

            ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO = documentosTexto;

            // Uses INSERT ... SELECT so that the sale-derived columns can be filled by scalar
            // subqueries on ventas_encabezado, matched by id, client and the three document parts.
            // Both importe_recibido and importe_contable receive the collected amount.
            // android_cuota stores the installment list and android_cuotas stores the count as
            // quoted text. Text values go through sql() and numbers through num().
            String sqlCobranza =
                    "INSERT INTO cobranzas_enc(" +
                    "identificador," +
                    "concepto," +
                    "serie," +
                    "documento," +
                    "habilitacion_doc," +
                    "sucursal," +
                    "fecha," +
                    "fecha_registro," +
                    "hora," +
                    "cliente," +
                    "nombre_cuenta," +
                    "cobrador," +
                    "moneda," +
                    "cambio," +
                    "rendicion," +
                    "caja," +
                    "observaciones," +
                    "importe_recibido," +
                    "importe_contable," +
                    "forma_pago," +
                    "usuario," +
                    "concepto_venta," +
                    "documento1_venta," +
                    "documento2_venta," +
                    "documento_venta," +
                    "numero_cheque," +
                    "banco_emisor," +
                    "estado," +
                    "porc_comision," +
                    "importe_comision," +
                    "importe_retencion," +
                    "tarjeta," +
                    "codigo_autorizacion," +
                    "entidad," +
                    "ndoc_entidad," +
                    "id_venta," +
                    "ubicacion1," +
                    "ubicacion2," +
                    "dispositivo," +
                    "modelo_dispositivo," +
                    "android_cuota," +
                    "android_cuotas" +
                    ") SELECT " +
                    num(G_MAX_IDENTIFICADOR_CAJA) + ", '" +
                    sql(ConectionHelper.G_CONCEPTO_RECIBO_CAJA) + "', 'A', " +
                    num(G_MAX_DOCUMENTO_RECIBO) + ", '" +
                    sql(ConectionHelper.G_TIMBRADO) + "', '" +
                    sql(ConectionHelper.lsucursal) + "', GETDATE(), GETDATE(), '" +
                    formatoHora.format(new Date()) + "', '" +
                    sql(ConectionHelper.T700_CLIENTE) + "', '" +
                    sql(ConectionHelper.T700_NOMBRE_CLIENTE) + "', '" +
                    sql(ConectionHelper.lusuario) + "', '" +
                    sql(ConectionHelper.G_MONEDA) + "', " +
                    num(ConectionHelper.G_CAMBIO_NUM.doubleValue()) + ", " +
                    num(ConectionHelper.LNumeroRendicion.doubleValue()) + ", '" +
                    sql(ConectionHelper.LCAJA) + "', '', " +
                    num(G_TOTAL_SELECCIONADO) + ", " +
                    num(G_TOTAL_SELECCIONADO) + ", '" +
                    sql(ConectionHelper.G_FORMA_PAGO_T700) + "', '" +
                    sql(ConectionHelper.lusuario) + "', " +
                    "(SELECT concepto FROM ventas_encabezado WHERE identificador = " +
                    num(toDouble(primera.idVenta)) + " AND cliente = '" +
                    sql(ConectionHelper.T700_CLIENTE) + "' AND documento1 = '" +
                    sql(primera.documento1) + "' AND documento2 = '" +
                    sql(primera.documento2) + "' AND documento = '" +
                    sql(primera.documento) + "'), " +
                    "(SELECT documento1 FROM ventas_encabezado WHERE identificador = " +
                    num(toDouble(primera.idVenta)) + " AND cliente = '" +
                    sql(ConectionHelper.T700_CLIENTE) + "' AND documento1 = '" +
                    sql(primera.documento1) + "' AND documento2 = '" +
                    sql(primera.documento2) + "' AND documento = '" +
                    sql(primera.documento) + "'), " +
                    "(SELECT documento2 FROM ventas_encabezado WHERE identificador = " +
                    num(toDouble(primera.idVenta)) + " AND cliente = '" +
                    sql(ConectionHelper.T700_CLIENTE) + "' AND documento1 = '" +
                    sql(primera.documento1) + "' AND documento2 = '" +
                    sql(primera.documento2) + "' AND documento = '" +
                    sql(primera.documento) + "'), " +
                    "(SELECT documento FROM ventas_encabezado WHERE identificador = " +
                    num(toDouble(primera.idVenta)) + " AND cliente = '" +
                    sql(ConectionHelper.T700_CLIENTE) + "' AND documento1 = '" +
                    sql(primera.documento1) + "' AND documento2 = '" +
                    sql(primera.documento2) + "' AND documento = '" +
                    sql(primera.documento) + "'), " +
                    "'', '', 'ACTIVO', 0, 0, 0, '', '', '', '', " +
                    num(toDouble(primera.idVenta)) + ", '', '', '" +
                    sql(fabricante) + "', '" +
                    sql(modelo) + "', '" +
                    sql(cuotasTexto) + "', '" +
                    seleccionadas.size() + "'";

            // The header is inserted before the loop. The loop's rows then refer to
            // G_MAX_IDENTIFICADOR_CAJA within the same transaction.
            st.executeUpdate(sqlCobranza);

            // Aplica el importe a las cuotas en orden hasta agotarlo
            for (CuotaCobranza2 c : seleccionadas) {

                // Spends the remaining amount greedily, in order. With balances 100000, 80000 and
                // 50000 and an amount of 150000, the first installment takes 100000 and leaves
                // 50000, and the second takes 50000 and leaves 0.
                double importeCobrado = Math.min(c.saldo, saldoPendienteAplicar);

                // In that example the third installment gets min(50000, 0) = 0 and is skipped, so
                // no rows are written for it. Its importeCobradoRecibo stays 0, and the receipts
                // then show its saldo.
                if (importeCobrado <= 0) continue;

                c.importeCobradoRecibo = importeCobrado;
                saldoPendienteAplicar -= importeCobrado;

                double idEstapagoOriginal = toDouble(c.identificadorEstapago);
                double idVenta = toDouble(c.idVenta);
                double nroCuota = toDouble(c.numeroCuota);

                // Each installment gets a fresh MAX+1 identifier. Because the previous iteration's
                // insert is visible inside the same transaction, the identifiers increase one by
                // one.
                double nuevoIdentificadorEstapago = obtenerMaximo(st,
                        "SELECT COALESCE(MAX(identificador),0) + 1 FROM estapagos_facturas");

                // Copies the original header row under the new identifier, with importe_total set
                // to minus the collected amount and the date set to now. The importe_total > 0
                // filter makes sure the source is the original positive row and not an earlier
                // negative copy.
                String sqlEstapago =
                        "INSERT INTO estapagos_facturas(" +
                        "identificador," +
                        "concepto," +
                        "serie," +
                        "documento1," +
                        "documento2," +
                        "documento," +
                        "habilitacion_doc," +
                        "sucursal," +
                        "cliente," +
                        "nombre_cuenta," +
                        "vendedor," +
                        "moneda," +
                        "cuotas," +
                        "importe_total," +
                        "fecha," +
                        "cantidad_articulos," +
                        "cambio," +
                        "estado," +
                        "condicion," +
                        "id_ventas" +
                        ") SELECT " +
                        num(nuevoIdentificadorEstapago) + ", " +
                        "concepto, " +
                        "serie, " +
                        "documento1, " +
                        "documento2, " +
                        "documento, " +
                        "habilitacion_doc, " +
                        "sucursal, " +
                        "cliente, " +
                        "nombre_cuenta, " +
                        "vendedor, " +
                        "moneda, " +
                        "cuotas, " +
                        num(importeCobrado * -1) + ", " +
                        "GETDATE(), " +
                        "cantidad_articulos, " +
                        "cambio, " +
                        "estado, " +
                        "condicion, " +
                        "id_ventas " +
                        "FROM estapagos_facturas " +
                        "WHERE identificador = " + num(idEstapagoOriginal) + " " +
                        "AND importe_total > 0 " +
                        "AND cliente = '" + sql(ConectionHelper.T700_CLIENTE) + "'";

                st.executeUpdate(sqlEstapago);

                // Adds a matching negative installment row under the new identifier. id_caja links
                // it to this collection and id_original links it to the header it offsets. The
                // numero_cuota and importe > 0 filters select the single original installment.
                String sqlDetallePago =
                        "INSERT INTO detalles_pagos_facturas(" +
                        "identificador," +
                        "concepto," +
                        "serie," +
                        "documento1," +
                        "documento2," +
                        "documento," +
                        "habilitacion_doc," +
                        "numero_cuota," +
                        "fecha_vencimiento," +
                        "interes," +
                        "importe," +
                        "observaciones," +
                        "ultima_actualizacion," +
                        "usuario," +
                        "estado," +
                        "fecha_factura," +
                        "importe_capital," +
                        "importe_interes," +
                        "id_caja," +
                        "id_original" +
                        ") SELECT " +
                        num(nuevoIdentificadorEstapago) + ", " +
                        "concepto, " +
                        "serie, " +
                        "documento1, " +
                        "documento2, " +
                        "documento, " +
                        "habilitacion_doc, " +
                        "numero_cuota, " +
                        "fecha_vencimiento, " +
                        "interes, " +
                        num(importeCobrado * -1) + ", " +
                        "observaciones, " +
                        "GETDATE(), " +
                        "'" + sql(ConectionHelper.lusuario) + "', " +
                        "estado, " +
                        "fecha_factura, " +
                        "importe_capital, " +
                        "importe_interes, " +
                        num(G_MAX_IDENTIFICADOR_CAJA) + ", " +
                        num(idEstapagoOriginal) + " " +
                        "FROM detalles_pagos_facturas " +
                        "WHERE identificador = " + num(idEstapagoOriginal) + " " +
                        "AND numero_cuota = " + num(nroCuota) + " " +
                        "AND importe > 0";

                st.executeUpdate(sqlDetallePago);

                // Writes one line per paid installment. importe_deuda holds the installment amount
                // and importe_saldo the balance left after this payment: for example, a balance of
                // 80000 with 50000 collected gives 30000. The id_venta column receives the
                // estapagos identifier.
                String sqlCobranzasDet =
                        "INSERT INTO cobranzas_det(" +
                        "identificador, " +
                        "concepto, " +
                        "documento1, " +
                        "documento2, " +
                        "documento, " +
                        "importe_entregado, " +
                        "importe_deuda, " +
                        "importe_saldo, " +
                        "id_venta, " +
                        "recibo, " +
                        "forma_pago, " +
                        "numero_tarjeta, " +
                        "numero_cheque, " +
                        "banco, " +
                        "concepto_documento" +
                        ") VALUES (" +
                        num(G_MAX_IDENTIFICADOR_CAJA) + ", " +
                        "'COBRANZA', " +
                        "'" + sql(c.documento1) + "', " +
                        "'" + sql(c.documento2) + "', " +
                        "'" + sql(c.documento) + "', " +
                        num(importeCobrado) + ", " +
                        num(c.importe) + ", " +
                        num(c.saldo - importeCobrado) + ", " +
                        num(idEstapagoOriginal) + ", " +
                        num(G_MAX_DOCUMENTO_RECIBO) + ", " +
                        "'" + sql(ConectionHelper.G_FORMA_PAGO_T700) + "', " +
                        "'', '', '', 'FACTURA')";

                st.executeUpdate(sqlCobranzasDet);

                // Reduces the open balance of the original positive installment row, which is the
                // row the loader filters on with saldo > 0.
                String sqlActualizarDetalle =
                        "UPDATE detalles_pagos_facturas SET " +
                        "saldo = saldo - " + num(importeCobrado) + ", " +
                        "ultima_actualizacion = GETDATE() " +
                        "WHERE identificador = " + num(idEstapagoOriginal) + " " +
                        "AND numero_cuota = " + num(nroCuota) + " " +
                        "AND importe > 0";

                st.executeUpdate(sqlActualizarDetalle);

                // Applies the same reduction to the sale header, matched by id, client and
                // document parts, so the header balance moves in step with its installments.
                String sqlActualizarVenta =
                        "UPDATE ventas_encabezado SET " +
                        "saldo = saldo - " + num(importeCobrado) + " " +
                        "WHERE identificador = " + num(idVenta) + " " +
                        "AND cliente = '" + sql(ConectionHelper.T700_CLIENTE) + "' " +
                        "AND documento1 = '" + sql(c.documento1) + "' " +
                        "AND documento2 = '" + sql(c.documento2) + "' " +
                        "AND documento = '" + sql(c.documento) + "' " +
                        "AND importe_total > 0";

                st.executeUpdate(sqlActualizarVenta);
            }

            // The commit comes after every statement in the loop, so a failure in any iteration
            // triggers the rollback in the catch instead.
            connection.commit();
            connection.close();

            // Plays the confirmation sound only after a successful commit.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
            mp.start();

            G_IMPORTE_SELECCIONADO = G_TOTAL_SELECCIONADO;

            // Publishes the receipt data through static ConectionHelper fields. The installment
            // count is the number of selected items, including any that received nothing.
            ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO = armarDocumentosTexto(seleccionadas);
            ConectionHelper.G_ESTAPAGO_CUOTA = 0.0;
            ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS = String.valueOf(seleccionadas.size());

            // Copies the posted items into the field read by onActivityResult, since the receipt
            // is rendered only after request 900 returns.
            G_SELECCIONADAS_RECIBO.clear();
            G_SELECCIONADAS_RECIBO.addAll(seleccionadas);

            Intent i = new Intent(this, ReciboCobranzaOpciones2.class);
            // The receipt number is passed as whole-number text, and TOTAL as the double that was
            // collected.
            i.putExtra("RECIBO", String.valueOf((long) G_MAX_DOCUMENTO_RECIBO));
            i.putExtra("TOTAL", G_TOTAL_SELECCIONADO);
            i.putExtra("DOCUMENTOS", armarDocumentosTexto(seleccionadas));
            i.putExtra("CUOTAS", armarCuotasTexto(seleccionadas));
            startActivityForResult(i, 900);

        } catch (Exception ex) {

            // Rollback and close failures are swallowed, so the toast reports the original error.
            // The receipt-number fields may keep values read during this failed attempt.
            try {
                if (connection != null) {
                    connection.rollback();
                    connection.close();
                }
            } catch (Exception ignored) {
            }

            listaCuotas.setEnabled(true);
            Toast.makeText(this, "Error procesando cobranza: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void imprimirReciboTicket(ArrayList<CuotaCobranza2> seleccionadas) {

        try {

            // Bluetooth is chosen only when the returned type is BLUETOOTH and a non-blank address
            // came back.
            if ("BLUETOOTH".equals(G_TIPO_IMPRESORA_RECIBO)
                    && G_DIRECCION_BLUETOOTH_RECIBO != null
                    && !G_DIRECCION_BLUETOOTH_RECIBO.trim().isEmpty()) {

                imprimirBluetooth58mmRecibo(
                        seleccionadas,
                        G_DIRECCION_BLUETOOTH_RECIBO,
                        G_NOMBRE_IMPRESORA_RECIBO
                );

                return;
            }

            // The SunmiPrintHelper path runs when it was chosen explicitly, or when nothing was
            // chosen and the configured ticket printer is the V2 model.
            if ("SUNMI".equals(G_TIPO_IMPRESORA_RECIBO)
                    || (G_TIPO_IMPRESORA_RECIBO.trim().isEmpty()
                    && "SUNMI V2".equals(ConectionHelper.limpresora_ticket))) {

                imprimirSunmiReciboPro(seleccionadas);
                return;
            }

            // With neither printer chosen, only this toast appears. The caller then closes the
            // flow.
            Toast.makeText(this,
                    "No se seleccionó una impresora para el ticket. Se generará PDF clásico.",
                    Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            Toast.makeText(this, "Error imprimiendo recibo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void imprimirBluetooth58mmRecibo(
            ArrayList<CuotaCobranza2> seleccionadas,
            String direccionMac,
            String nombreImpresora) {

        // From Android 12 (API 31) on, connecting needs the BLUETOOTH_CONNECT runtime permission.
        // If it is missing the method just reports it and returns, without requesting it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {

                Toast.makeText(this,
                        "No hay permiso para conectar con la impresora Bluetooth.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }

        // socket.connect blocks, so the whole print job runs on a worker thread, and toasts go
        // back through runOnUiThread. cargarDatosEmpresa also runs on this thread, which keeps its
        // database query off the UI thread.
        new Thread(() -> {

            BluetoothSocket socket = null;
            OutputStream out = null;

            try {

                cargarDatosEmpresa();

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                if (adapter == null) {
                    throw new Exception("Bluetooth no disponible en este equipo.");
                }

                if (!adapter.isEnabled()) {
                    throw new Exception("Bluetooth está desactivado.");
                }

                // Looks up the device by its MAC address. An invalid address throws, and the throw
                // lands in the catch below.
                BluetoothDevice dispositivo = adapter.getRemoteDevice(direccionMac);

                // This is the standard RFCOMM serial-port service UUID that printers of this kind
                // expose.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                socket = dispositivo.createRfcommSocketToServiceRecord(uuid);
                socket.connect();

                out = socket.getOutputStream();

                Charset charset;

                // If the named charset lookup throws, the platform default charset is used for all
                // text bytes.
                try {
                    charset = Charset.forName("");
                } catch (Exception e) {
                    charset = Charset.defaultCharset();
                }

                out.write(new byte[]{});
                out.write(new byte[]{});

                String linea = "";
                SimpleDateFormat formatoFecha =
                        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

                out.write(new byte[]{});

                escposBold(out, true);
                escposText(out, valor(L_EMPRESA) + "\n", charset);
                escposBold(out, false);

                if (!valor(L_RUC).isEmpty()) {
                    escposText(out, "" + valor(L_RUC) + "\n", charset);
                }

                if (!valor(L_ESLOGAN).isEmpty()) {
                    escposText(out, ajustarLinea58(valor(L_ESLOGAN)) + "\n", charset);
                }

                if (!valor(L_TELEFONO_EMPRESA).isEmpty()) {
                    escposText(out, "" + valor(L_TELEFONO_EMPRESA) + "\n", charset);
                }

                escposText(out, linea, charset);

                escposBold(out, true);
                escposDoubleSize(out, true);
                escposText(out, "RECIBO\n", charset);
                escposDoubleSize(out, false);

                // The receipt number is printed as a whole number through the (long) cast.
                escposText(out, "" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + "\n", charset);
                escposBold(out, false);

                escposText(out, linea, charset);

                out.write(new byte[]{});

                escposText(out, "Fecha: " + formatoFecha.format(new Date()) + "\n", charset);

                escposBold(out, true);
                escposText(out, "RECIBIMOS DE:\n", charset);
                escposBold(out, false);

                escposText(out, ajustarLinea58(ConectionHelper.T700_CLIENTE) + "\n", charset);
                // Long names are word-wrapped to 32 columns, while the client code is only
                // truncated.
                escposText(out, dividirTexto58(ConectionHelper.T700_NOMBRE_CLIENTE), charset);

                escposText(out, linea, charset);

                out.write(new byte[]{});

                escposBold(out, true);
                escposText(out, "TOTAL COBRADO\n", charset);
                escposDoubleSize(out, true);
                escposText(out, formatNumber(G_TOTAL_SELECCIONADO) + "", charset);
                escposDoubleSize(out, false);
                escposBold(out, false);

                // Spells out the total in words, uppercased and wrapped. Only the whole part is
                // spelled.
                escposText(out,
                        dividirTexto58(cantidadConLetra(String.valueOf(G_TOTAL_SELECCIONADO)).toUpperCase()),
                        charset);

                escposText(out, linea, charset);

                out.write(new byte[]{});

                escposBold(out, true);
                escposText(out, "DETALLE:\n", charset);
                escposBold(out, false);

                for (CuotaCobranza2 c : seleccionadas) {

                    // An installment that took part of the payment shows what was applied to it,
                    // and one that got nothing shows its balance.
                    double importeMostrar = c.importeCobradoRecibo > 0
                            ? c.importeCobradoRecibo
                            : c.saldo;

                    String doc = c.documento1 + "-" + c.documento2 + "-" + c.documento;

                    escposBold(out, true);
                    escposText(out, ajustarLinea58(doc) + "\n", charset);
                    escposBold(out, false);

                    escposText(out,
                            "Cuota " + c.numeroCuota + "/" + c.cantidadCuotas + "" +
                                    c.fechaVencimiento + "\n",
                            charset);

                    escposText(out,
                            "Importe: " + formatNumber(importeMostrar) + "",
                            charset);
                }

                escposText(out, linea, charset);

                escposBold(out, true);
                escposText(out, "FORMA DE PAGO:\n", charset);
                escposBold(out, false);

                escposText(out,
                        dividirTexto58(
                                valor(ConectionHelper.G_FORMA_PAGO_T700) + " " +
                                        valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700)
                        ),
                        charset);

                escposText(out, "\n", charset);
                out.write(new byte[]{});
                escposText(out, "", charset);

                escposText(out, "Firma / aclaracion\n", charset);
                escposText(out, "\nGenerado por SAMM ERP\n", charset);
                escposText(out, "", charset);

                out.flush();

                // Names the printer in the toast. With no name it uses the MAC address, and
                // newlines in a name become spaces so the toast stays on one line.
                String nombreMostrar = nombreImpresora == null || nombreImpresora.trim().isEmpty()
                        ? direccionMac
                        : nombreImpresora.replace("\n", " ");

                runOnUiThread(() ->
                        Toast.makeText(this,
                                "Recibo enviado a " + nombreMostrar,
                                Toast.LENGTH_LONG).show());

            } catch (Exception e) {

                runOnUiThread(() ->
                        Toast.makeText(this,
                                "Error imprimiendo por Bluetooth: " +
                                        (e.getMessage() == null ? e.toString() : e.getMessage()),
                                Toast.LENGTH_LONG).show());

            } finally {

                // Closing the stream and then the socket in finally releases the connection on
                // both success and failure. Each close has its own try so that one failing does
                // not skip the other.
                try {
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }

                try {
                    if (socket != null) socket.close();
                } catch (Exception ignored) {
                }
            }

        }).start();
    }

    private void escposText(OutputStream out, String texto, Charset charset) throws Exception {
        // Null text prints nothing instead of throwing.
        if (texto == null) texto = "";
        out.write(texto.getBytes(charset));
    }

    private void escposBold(OutputStream out, boolean activo) throws Exception {
        out.write(new byte[]{});
    }

    private void escposDoubleSize(OutputStream out, boolean activo) throws Exception {
        // GS ! n
        // 0 = tamaño normal
        // 17 = doble alto + doble ancho
        byte modo = (byte) (activo ? 17 : 0);
        out.write(new byte[]{29, 33, modo});
    }

    /**
     * Fits text to one line of 32 characters after trimming: "  ABC  " becomes "ABC", and a
     * 40-character string keeps only its first 32.
     */
    private String ajustarLinea58(String texto) {
        if (texto == null) return "";
        texto = texto.trim();
        if (texto.length() <= 32) return texto;
        return texto.substring(0, 32);
    }

    /**
     * Word-wraps text to 32 columns and ends every line with a newline. Empty input returns an
     * empty string.
     */
    private String dividirTexto58(String texto) {

        if (texto == null || texto.trim().isEmpty()) return "";

        String[] palabras = texto.trim().split("\\s+");
        StringBuilder resultado = new StringBuilder();
        StringBuilder linea = new StringBuilder();

        for (String palabra : palabras) {

            // A single word longer than 32 characters flushes the current line and is then
            // hard-split into 32-character pieces, each on its own line.
            if (palabra.length() > 32) {
                if (linea.length() > 0) {
                    resultado.append(linea).append("\n");
                    linea.setLength(0);
                }

                int inicio = 0;
                while (inicio < palabra.length()) {
                    int fin = Math.min(inicio + 32, palabra.length());
                    resultado.append(palabra, inicio, fin).append("\n");
                    inicio = fin;
                }

                continue;
            }

            // The width counts one separating space. Words of 20 and 15 characters give 20 + 1 +
            // 15 = 36 > 32, so the first word is flushed and the second starts a new line.
            int largoNuevo = linea.length() == 0
                    ? palabra.length()
                    : linea.length() + 1 + palabra.length();

            if (largoNuevo > 32) {
                resultado.append(linea).append("\n");
                linea.setLength(0);
            }

            if (linea.length() > 0) linea.append(" ");
            linea.append(palabra);
        }

        if (linea.length() > 0) resultado.append(linea).append("\n");

        return resultado.toString();
    }

    private void imprimirSunmiReciboPro(ArrayList<CuotaCobranza2> seleccionadas) {

        // Reloads the company data before printing, so the header reflects the empresas table at
        // print time.
        cargarDatosEmpresa();

        String linea = "";

        SimpleDateFormat formatoFecha =
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());

        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText(valor(L_EMPRESA) + "\n", 28, true, false, null);
        SunmiPrintHelper.getInstance().printText("" + valor(L_RUC) + "\n", 22, false, false, null);
        SunmiPrintHelper.getInstance().printText(valor(L_ESLOGAN) + "\n", 20, false, false, null);
        SunmiPrintHelper.getInstance().printText(valor(L_TELEFONO_EMPRESA) + "\n", 20, false, false, null);

        SunmiPrintHelper.getInstance().printText(linea, 20, false, false, null);

        SunmiPrintHelper.getInstance().printText("RECIBO DE DINERO\n", 30, true, false, null);
        SunmiPrintHelper.getInstance().printText("" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + "\n", 34, true, false, null);

        // A QR failure is ignored, so the rest of the ticket still prints.
        try {
            SunmiPrintHelper.getInstance().printQr(textoQRRecibo(), 4, 3);
        } catch (Exception ignored) {
        }

        SunmiPrintHelper.getInstance().printText(linea, 20, false, false, null);

        SunmiPrintHelper.getInstance().setAlign(0);

        SunmiPrintHelper.getInstance().printText("FECHA: " + formatoFecha.format(new Date()) + "\n", 21, false, false, null);
        SunmiPrintHelper.getInstance().printText("RECIBIMOS DE:\n", 22, true, false, null);
        SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_CLIENTE + "\n", 22, false, false, null);
        SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_NOMBRE_CLIENTE + "\n", 22, true, false, null);

        SunmiPrintHelper.getInstance().printText(linea, 20, false, false, null);

        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("EL IMPORTE DE\n", 22, true, false, null);
        SunmiPrintHelper.getInstance().printText(formatNumber(G_TOTAL_SELECCIONADO) + "", 34, true, false, null);

        SunmiPrintHelper.getInstance().printText(cantidadConLetra(String.valueOf(G_TOTAL_SELECCIONADO)).toUpperCase() + "\n", 19, false, false, null);

        SunmiPrintHelper.getInstance().printText(linea, 20, false, false, null);

        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("EN CONCEPTO DE:\n", 22, true, false, null);
        SunmiPrintHelper.getInstance().printText("Cobranza de documentos de venta\n", 20, false, false, null);

        // Every selected installment is printed, with the same applied-or-balance rule as the
        // other formats.
        for (CuotaCobranza2 c : seleccionadas) {

            double importeMostrar = c.importeCobradoRecibo > 0
                    ? c.importeCobradoRecibo
                    : c.saldo;

            String doc = c.documento1 + "-" + c.documento2 + "-" + c.documento;

            SunmiPrintHelper.getInstance().printText(doc + "\n", 21, true, false, null);
            SunmiPrintHelper.getInstance().printText(
                    "Cuota " + c.numeroCuota + "/" + c.cantidadCuotas + "" +
                            c.fechaVencimiento + "\n",
                    19, false, false, null);

            SunmiPrintHelper.getInstance().printText(
                    "Importe: " + formatNumber(importeMostrar) + "",
                    20, false, false, null);
        }

        SunmiPrintHelper.getInstance().printText(linea, 20, false, false, null);

        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("FORMA DE PAGO\n", 22, true, false, null);
        SunmiPrintHelper.getInstance().printText(valor(ConectionHelper.G_FORMA_PAGO_T700) + "\n", 26, true, false, null);

        // The payment-form name line is printed only when it is non-blank.
        if (valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700).length() > 0) {
            SunmiPrintHelper.getInstance().printText(
                    valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700) + "\n",
                    20, false, false, null);
        }

        SunmiPrintHelper.getInstance().printText("", 22, false, false, null);

        SunmiPrintHelper.getInstance().printText("Firma / aclaración\n", 19, false, false, null);
        SunmiPrintHelper.getInstance().printText("\nGenerado por SAMM ERP\n", 18, false, false, null);
        SunmiPrintHelper.getInstance().printText("", 18, false, false, null);
    }

    private File generarPdfReciboTicket58Archivo(ArrayList<CuotaCobranza2> seleccionadas) throws Exception {

        cargarDatosEmpresa();

        // The page is 164 points wide, and the drawing keeps to x 8 to 156, leaving 8-point side
        // margins.
        int anchoPt = 164;

        String nombreCliente = valor(ConectionHelper.T700_NOMBRE_CLIENTE);
        String letras = cantidadConLetra(String.valueOf(G_TOTAL_SELECCIONADO)).toUpperCase();
        String formaPago = (valor(ConectionHelper.G_FORMA_PAGO_T700) + " " +
                valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700)).trim();

        // The line counts come from the same 32-column wrap used when drawing, so the height
        // estimate matches the wrapped text. A blank value still counts as one line.
        int lineasNombre = Math.max(1, dividirTexto58(nombreCliente).split("\n").length);
        int lineasLetras = Math.max(1, dividirTexto58(letras).split("\n").length);
        int lineasFormaPago = Math.max(1, dividirTexto58(formaPago).split("\n").length);

        // Sizes the page from the content. One name line, two lines of words, one payment line and
        // three installments give 360 + 10 + 20 + 10 + 144 = 544. Each installment takes 41 points
        // when drawn, within its 48-point allowance, and the height is never below 520.
        int alto = 360 + (lineasNombre * 10) + (lineasLetras * 10) + (lineasFormaPago * 10) + (seleccionadas.size() * 48);

        if (alto < 520) alto = 520;

        PdfDocument pdf = new PdfDocument();

        PdfDocument.PageInfo info =
                new PdfDocument.PageInfo.Builder(anchoPt, alto, 1).create();

        PdfDocument.Page page = pdf.startPage(info);
        Canvas c = page.getCanvas();

        c.drawColor(Color.WHITE);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setTextSize(7.5f);
        p.setTypeface(Typeface.MONOSPACE);

        Paint bold = new Paint(p);
        bold.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));

        Paint titulo = new Paint(bold);
        titulo.setTextSize(12f);

        Paint total = new Paint(bold);
        total.setTextSize(13f);

        Paint linea = new Paint();
        linea.setColor(Color.BLACK);
        linea.setStrokeWidth(0.7f);

        // y is the text baseline and moves down after each element. The helpers return the new y.
        float y = 16f;

        y = dibujarCentradoTicket58(c, valor(L_EMPRESA), y, bold, anchoPt, 10f);

        if (!valor(L_RUC).isEmpty()) {
            y = dibujarCentradoTicket58(c, "" + valor(L_RUC), y, p, anchoPt, 9f);
        }

        if (!valor(L_ESLOGAN).isEmpty()) {
            y = dibujarLineasTicket58(c, valor(L_ESLOGAN), 8f, y, p, 9f);
        }

        if (!valor(L_TELEFONO_EMPRESA).isEmpty()) {
            y = dibujarCentradoTicket58(c, "" + valor(L_TELEFONO_EMPRESA), y, p, anchoPt, 9f);
        }

        y += 3f;
        c.drawLine(8f, y, 156f, y, linea);
        y += 14f;

        y = dibujarCentradoTicket58(c, "RECIBO DE DINERO", y, titulo, anchoPt, 14f);
        // The receipt number is printed centered in bold, as a whole number.
        y = dibujarCentradoTicket58(c, "" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO), y, bold, anchoPt, 10f);

        y += 2f;
        c.drawLine(8f, y, 156f, y, linea);
        y += 12f;

        String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());

        c.drawText("Fecha: " + fecha, 8f, y, p);
        y += 12f;

        c.drawText("RECIBIMOS DE:", 8f, y, bold);
        y += 10f;

        c.drawText(valor(ConectionHelper.T700_CLIENTE), 8f, y, p);
        y += 10f;

        y = dibujarLineasTicket58(c, nombreCliente, 8f, y, bold, 9f);

        y += 2f;
        c.drawLine(8f, y, 156f, y, linea);
        y += 13f;

        y = dibujarCentradoTicket58(c, "TOTAL COBRADO", y, bold, anchoPt, 11f);
        y = dibujarCentradoTicket58(c, formatNumber(G_TOTAL_SELECCIONADO) + "", y, total, anchoPt, 15f);

        y = dibujarLineasTicket58(c, letras, 8f, y, p, 9f);

        y += 2f;
        c.drawLine(8f, y, 156f, y, linea);
        y += 12f;

        c.drawText("DETALLE:", 8f, y, bold);
        y += 11f;

        for (CuotaCobranza2 item : seleccionadas) {

            double importeMostrar = item.importeCobradoRecibo > 0
                    ? item.importeCobradoRecibo
                    : item.saldo;

            String doc = item.documento1 + "-" + item.documento2 + "-" + item.documento;

            // The document and installment lines are cut at 32 characters to fit the narrow page.
            c.drawText(cortarTexto(doc, 32), 8f, y, bold);
            y += 10f;

            c.drawText(
                    cortarTexto("Cuota " + item.numeroCuota + "/" + item.cantidadCuotas + "" +
                            item.fechaVencimiento, 32),
                    8f,
                    y,
                    p
            );
            y += 10f;

            c.drawText("Importe: " + formatNumber(importeMostrar) + "", 8f, y, p);
            y += 12f;

            c.drawLine(8f, y, 156f, y, linea);
            y += 9f;
        }

        c.drawText("FORMA DE PAGO:", 8f, y, bold);
        y += 10f;

        y = dibujarLineasTicket58(c, formaPago, 8f, y, p, 9f);

        y += 15f;

        c.drawLine(35f, y, 129f, y, linea);
        y += 10f;

        y = dibujarCentradoTicket58(c, "Firma / aclaracion", y, p, anchoPt, 10f);

        y += 10f;
        y = dibujarCentradoTicket58(c, "Generado por SAMM ERP", y, p, anchoPt, 9f);
        // The returned y is discarded because this is the last line drawn.
        dibujarCentradoTicket58(c, "www.proveedor-erp.example", y, p, anchoPt, 9f);

        pdf.finishPage(page);

        // The file name includes the receipt number, so regenerating the same receipt overwrites
        // the earlier file.
        String nombre = "SAMM_RECIBO_TICKET_58MM_" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + ".pdf";
        File archivo = new File(getExternalFilesDir(null), nombre);

        pdf.writeTo(new FileOutputStream(archivo));
        pdf.close();

        return archivo;
    }

    /**
     * Draws wrapped text one line per step at a fixed x. Blank text draws nothing and returns y
     * unchanged.
     */
    private float dibujarLineasTicket58(Canvas c, String texto, float x, float y, Paint p, float altoLinea) {

        String dividido = dividirTexto58(texto);

        if (dividido == null || dividido.trim().isEmpty()) return y;

        for (String l : dividido.split("\n")) {
            if (l == null || l.length() == 0) continue;
            c.drawText(l, x, y, p);
            y += altoLinea;
        }

        return y;
    }

    /**
     * Centers each wrapped line by its measured width: a 100-point line on a 164-point page starts
     * at x = 32. Lines wider than the page are pinned to x = 4.
     */
    private float dibujarCentradoTicket58(Canvas c, String texto, float y, Paint p, int ancho, float altoLinea) {

        String dividido = dividirTexto58(texto == null ? "" : texto);

        for (String l : dividido.split("\n")) {
            if (l == null || l.length() == 0) continue;

            float ancho2 = p.measureText(l);
            float x = (ancho - ancho2) / 2f;

            if (x < 4f) x = 4f;

            c.drawText(l, x, y, p);
            y += altoLinea;
        }

        return y;
    }

    private File generarPdfReciboClasicoArchivo(ArrayList<CuotaCobranza2> seleccionadas) throws Exception {

        cargarDatosEmpresa();

        // The page is 816 by 454 points.
        PdfDocument pdfDocument = new PdfDocument();

        int pageWidth = 816;
        int pageHeight = 454;

        PdfDocument.PageInfo paginaInfo =
                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        PdfDocument.Page pagina1 = pdfDocument.startPage(paginaInfo);
        Canvas canvas = pagina1.getCanvas();

        // The watermark is drawn first, so the boxes and text are painted over it.
        dibujarMarcaAgua(canvas, pageWidth, pageHeight, "RECIBO DE DINERO");

        Paint cuadro = new Paint();
        cuadro.setColor(Color.WHITE);
        cuadro.setStyle(Paint.Style.FILL);
        cuadro.setAntiAlias(true);
        cuadro.setShadowLayer(8, 0, 0, Color.GRAY);

        // A white rounded box with a gray shadow forms the header band behind the company name and
        // the title.
        canvas.drawRoundRect(20, 20, pageWidth - 50, 100, 30, 10, cuadro);

        Paint titulo = new Paint();
        titulo.setAntiAlias(true);
        titulo.setTypeface(Typeface.DEFAULT_BOLD);
        titulo.setTextSize(20);
        titulo.setColor(Color.BLACK);

        // Centers the company name using its measured width at the title size.
        float empresaX = (pageWidth - titulo.measureText(valor(L_EMPRESA))) / 2f;
        canvas.drawText(valor(L_EMPRESA), empresaX, 50, titulo);

        String tituloRecibo = "RECIBO DE DINERO";
        float tituloX = (pageWidth - titulo.measureText(tituloRecibo)) / 2f;
        canvas.drawText(tituloRecibo, tituloX, 72, titulo);

        Paint texto = new Paint();
        texto.setAntiAlias(true);
        texto.setTextSize(14);
        texto.setColor(Color.BLACK);
        texto.setTypeface(Typeface.DEFAULT_BOLD);

        canvas.drawText("" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO), 600, 60, texto);

        String fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        canvas.drawText("EN FECHA", 10, 140, texto);
        canvas.drawText(":", 150, 140, texto);
        canvas.drawText(fecha, 170, 140, texto);

        canvas.drawText("RECIBIMOS DE", 10, 160, texto);
        canvas.drawText(":", 150, 160, texto);

        // The client name is cut to 60 characters so it fits after the label column at x 170.
        String clienteTexto = cortarTexto(ConectionHelper.T700_NOMBRE_CLIENTE, 60);
        canvas.drawText(clienteTexto, 170, 160, texto);

        canvas.drawText("", 10, 180, texto);
        canvas.drawText(":", 150, 180, texto);
        canvas.drawText(ConectionHelper.T700_CLIENTE, 170, 180, texto);

        canvas.drawText("EN CONCEPTO DE", 10, 200, texto);
        canvas.drawText(":", 150, 200, texto);

        String doc = "Pago por documento " + armarDocumentosTexto(seleccionadas);
        // Lists the distinct documents paid, cut to 72 characters.
        canvas.drawText(cortarTexto(doc, 72), 170, 200, texto);

        Paint desc = new Paint();
        desc.setAntiAlias(true);
        desc.setTextSize(14);
        desc.setColor(Color.BLACK);

        String descripcionText =
                "Comprobante de recibo de valores, cobro realizado en " +
                valor(ConectionHelper.G_FORMA_PAGO_T700) + " (" +
                valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700) + "), recibo " +
                valor(ConectionHelper.G_CONCEPTO_RECIBO_CAJA) + " " +
                String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + ".";

        // The description is cut to 100 characters to keep it on one line.
        canvas.drawText(cortarTexto(descripcionText, 100), 10, 230, desc);

        int y = 280;

        Paint totalPaint = new Paint();
        totalPaint.setAntiAlias(true);
        totalPaint.setTypeface(Typeface.DEFAULT_BOLD);
        totalPaint.setTextSize(14);
        totalPaint.setColor(Color.BLACK);

        canvas.drawText(
                "IMPORTE TOTAL : ***" + formatNumber(G_TOTAL_SELECCIONADO) + "***",
                10,
                y,
                totalPaint
        );

        y += 22;

        canvas.drawText(
                "SON GUARANIES : ***" +
                cortarTexto(cantidadConLetra(String.valueOf(G_TOTAL_SELECCIONADO)).toUpperCase(), 78) + "***",
                10,
                y,
                totalPaint
        );

        y += 35;

        Paint detalle = new Paint();
        detalle.setAntiAlias(true);
        detalle.setTextSize(11);
        detalle.setColor(Color.BLACK);

        canvas.drawText("DETALLE:", 10, y, totalPaint);
        y += 18;

        for (CuotaCobranza2 cta : seleccionadas) {

            // Rows stop before the footer. The first row is at y 355 and each row adds 16, so the
            // rows at 355, 371, 387 and 403 are drawn and 419 stops the loop: at most four
            // installments appear.
            if (y > 415) break;

            double importeMostrar = cta.importeCobradoRecibo > 0
                    ? cta.importeCobradoRecibo
                    : cta.saldo;

            String linea =
                    cta.documento1 + "-" + cta.documento2 + "-" + cta.documento +
                    " | Cuota " + cta.numeroCuota + "/" + cta.cantidadCuotas +
                    " | " + formatNumber(importeMostrar) + "";

            canvas.drawText(linea, 10, y, detalle);
            y += 16;
        }

        // The QR is drawn in the bottom-right corner, above the footer text.
        dibujarQrPie(canvas, pageWidth, pageHeight);

        Paint pie = new Paint();
        pie.setAntiAlias(true);
        pie.setTextSize(11);
        pie.setColor(Color.BLACK);

        canvas.drawText("Este documento es una representacion digital", 10, pageHeight - 28, pie);
        canvas.drawText("de un documento electronico. Por lo tanto no requiere firma", 10, pageHeight - 12, pie);
        canvas.drawText("", 610, pageHeight - 28, pie);
        canvas.drawText("www.proveedor-erp.example", 660, pageHeight - 12, pie);

        pdfDocument.finishPage(pagina1);

        String nombre = "SAMM_RECIBO_CLASICO_" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + ".pdf";
        File archivo = new File(getExternalFilesDir(null), nombre);

        pdfDocument.writeTo(new FileOutputStream(archivo));
        pdfDocument.close();

        return archivo;
    }

    private File generarPdfReciboProArchivo(ArrayList<CuotaCobranza2> seleccionadas) throws Exception {

        cargarDatosEmpresa();

        PdfDocument pdf = new PdfDocument();

        // A4 size in points.
        int pageWidth = 595;
        int pageHeight = 842;
        int margen = 36;
        int y = 35;

        PdfDocument.PageInfo info =
                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        PdfDocument.Page page = pdf.startPage(info);
        Canvas c = page.getCanvas();

        Paint p = new Paint();
        Paint bold = new Paint();

        p.setAntiAlias(true);
        bold.setAntiAlias(true);
        bold.setFakeBoldText(true);

        Paint fondo = new Paint();
        fondo.setColor(Color.rgb(245, 247, 250));
        c.drawRect(0, 0, pageWidth, pageHeight, fondo);

        // Drawn after the background fill and before the white card, so the card covers the
        // watermark inside its area.
        dibujarMarcaAgua(c, pageWidth, pageHeight, "RECIBO DE DINERO");

        Paint card = new Paint();
        card.setColor(Color.WHITE);
        card.setStyle(Paint.Style.FILL);

        String tituloRecibo = "RECIBO DE DINERO";

        c.drawRoundRect(24, 24, pageWidth - 24, pageHeight - 24, 18, 18, card);

        Paint header = new Paint();
        header.setColor(Color.rgb(17, 24, 39));
        header.setStyle(Paint.Style.FILL);
        // The dark header band overlaps the top of the white card and uses the same corner radius.
        c.drawRoundRect(24, 24, pageWidth - 24, 108, 18, 18, header);

        bold.setColor(Color.WHITE);
        bold.setTextSize(18);
        c.drawText(valor(L_EMPRESA), margen, y + 18, bold);

        p.setColor(Color.WHITE);
        p.setTextSize(10);
        c.drawText("" + valor(L_RUC) + "" + valor(L_TELEFONO_EMPRESA), margen, y + 37, p);
        c.drawText(valor(L_ESLOGAN), margen, y + 54, p);

        bold.setTextSize(22);
        c.drawText(tituloRecibo, 345, y + 23, bold);

        bold.setTextSize(18);
        c.drawText("" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO), 420, y + 52, bold);

        y = 138;

        bold.setColor(Color.rgb(17, 24, 39));
        p.setColor(Color.rgb(55, 65, 81));
        bold.setTextSize(12);
        p.setTextSize(12);

        c.drawText("Fecha:", margen, y, bold);
        c.drawText(
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()),
                margen + 88,
                y,
                p
        );

        y += 24;

        c.drawText("Recibimos de:", margen, y, bold);
        c.drawText(ConectionHelper.T700_CLIENTE + " - " + ConectionHelper.T700_NOMBRE_CLIENTE, margen + 110, y, p);

        y += 30;

        Paint box = new Paint();
        box.setStyle(Paint.Style.FILL);
        box.setColor(Color.rgb(236, 253, 245));
        c.drawRoundRect(margen, y, pageWidth - margen, y + 76, 14, 14, box);

        bold.setTextSize(14);
        bold.setColor(Color.rgb(6, 95, 70));
        c.drawText("IMPORTE RECIBIDO", margen + 18, y + 25, bold);

        bold.setTextSize(28);
        c.drawText(formatNumber(G_TOTAL_SELECCIONADO) + "", margen + 18, y + 60, bold);

        y += 102;

        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(12);

        c.drawText("Son Guaraníes:", margen, y, bold);
        p.setTextSize(10);

        c.drawText(
                cortarTexto(cantidadConLetra(String.valueOf(G_TOTAL_SELECCIONADO)).toUpperCase(), 82),
                margen + 110,
                y,
                p
        );

        y += 34;

        bold.setTextSize(13);
        c.drawText("Detalle de documentos cobrados", margen, y, bold);
        y += 16;

        Paint head = new Paint();
        head.setStyle(Paint.Style.FILL);
        head.setColor(Color.rgb(229, 231, 235));
        c.drawRect(margen, y, pageWidth - margen, y + 24, head);

        bold.setTextSize(10);
        bold.setColor(Color.rgb(17, 24, 39));

        c.drawText("DOCUMENTO", margen + 8, y + 16, bold);
        c.drawText("CUOTA", margen + 210, y + 16, bold);
        c.drawText("VENC.", margen + 285, y + 16, bold);
        c.drawText("IMPORTE", margen + 410, y + 16, bold);

        y += 24;

        p.setTextSize(10);
        p.setColor(Color.rgb(31, 41, 55));

        // Sums only the amounts of the rows that are drawn. This sum, not G_TOTAL_SELECCIONADO, is
        // what the TOTAL COBRADO line shows.
        double total = 0;

        for (CuotaCobranza2 item : seleccionadas) {

            // Rows start at y 368 and step 24 points. The stop at 690 leaves room for the total,
            // the signature line and the QR, which allows at most 14 rows (368 + 24 × 13 = 680).
            if (y > 690) break;

            double importeMostrar = item.importeCobradoRecibo > 0
                    ? item.importeCobradoRecibo
                    : item.saldo;

            String doc = item.documento1 + "-" + item.documento2 + "-" + item.documento;

            c.drawText(doc, margen + 8, y + 16, p);
            c.drawText(item.numeroCuota + "/" + item.cantidadCuotas, margen + 210, y + 16, p);
            c.drawText(item.fechaVencimiento, margen + 285, y + 16, p);
            c.drawText(formatNumber(importeMostrar), margen + 410, y + 16, p);

            Paint line = new Paint();
            line.setColor(Color.rgb(229, 231, 235));
            c.drawLine(margen, y + 24, pageWidth - margen, y + 24, line);

            total += importeMostrar;
            y += 24;
        }

        y += 18;
        bold.setTextSize(15);
        bold.setColor(Color.rgb(17, 24, 39));
        c.drawText("TOTAL COBRADO: " + formatNumber(total) + "", margen, y, bold);

        y += 26;
        p.setTextSize(12);
        c.drawText(
                "Forma de pago: " + valor(ConectionHelper.G_FORMA_PAGO_T700) + " " +
                valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700),
                margen,
                y,
                p
        );

        y += 58;
        // The signature line uses the text paint, so it takes that paint's current color.
        c.drawLine(190, y, 405, y, p);

        p.setTextSize(10);
        c.drawText("Firma / aclaración", 250, y + 16, p);

        dibujarQrPie(c, pageWidth, pageHeight);

        p.setTextSize(9);
        p.setColor(Color.rgb(107, 114, 128));
        c.drawText("", 365, 790, p);
        c.drawText("www.proveedor-erp.example", 410, 805, p);

        pdf.finishPage(page);

        String nombre = "SAMM_RECIBO_PRO_" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + ".pdf";
        File archivo = new File(getExternalFilesDir(null), nombre);

        pdf.writeTo(new FileOutputStream(archivo));
        pdf.close();

        return archivo;
    }

    private File generarPdfReciboEjecutivoArchivo(ArrayList<CuotaCobranza2> seleccionadas) throws Exception {

        cargarDatosEmpresa();

        PdfDocument pdf = new PdfDocument();

        int pageWidth = 595;
        int pageHeight = 842;
        int margen = 40;
        // The layout starts 42 points down, inside the border drawn 28 points from each edge.
        int y = 42;

        PdfDocument.PageInfo info =
                new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();

        PdfDocument.Page page = pdf.startPage(info);
        Canvas c = page.getCanvas();

        Paint p = new Paint();
        Paint bold = new Paint();

        p.setAntiAlias(true);
        bold.setAntiAlias(true);
        bold.setFakeBoldText(true);

        Paint fondo = new Paint();
        fondo.setColor(Color.WHITE);
        c.drawRect(0, 0, pageWidth, pageHeight, fondo);

        dibujarMarcaAgua(c, pageWidth, pageHeight, "");

        Paint borde = new Paint();
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(2);
        borde.setColor(Color.rgb(17, 24, 39));

        c.drawRoundRect(28, 28, pageWidth - 28, pageHeight - 28, 18, 18, borde);

        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(22);

        // The company name and the company data line are centered by their measured widths.
        float xEmpresa = (pageWidth - bold.measureText(valor(L_EMPRESA))) / 2f;
        c.drawText(valor(L_EMPRESA), xEmpresa, y, bold);

        y += 26;

        p.setTextSize(11);
        p.setColor(Color.rgb(75, 85, 99));

        String datosEmpresa = "" + valor(L_RUC) + "" + valor(L_TELEFONO_EMPRESA);
        float xRuc = (pageWidth - p.measureText(datosEmpresa)) / 2f;
        c.drawText(datosEmpresa, xRuc, y, p);

        y += 42;

        bold.setTextSize(26);
        bold.setColor(Color.rgb(17, 24, 39));
        c.drawText("RECIBO DE DINERO", margen, y, bold);

        bold.setTextSize(18);
        c.drawText("" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO), pageWidth - 165, y, bold);

        y += 28;

        Paint line = new Paint();
        line.setColor(Color.rgb(17, 24, 39));
        line.setStrokeWidth(2);
        c.drawLine(margen, y, pageWidth - margen, y, line);

        y += 34;

        bold.setTextSize(12);
        p.setTextSize(12);
        p.setColor(Color.rgb(31, 41, 55));

        c.drawText("Cliente:", margen, y, bold);
        c.drawText(ConectionHelper.T700_CLIENTE + " - " + ConectionHelper.T700_NOMBRE_CLIENTE, margen + 75, y, p);

        y += 22;
        c.drawText("Fecha:", margen, y, bold);
        c.drawText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date()), margen + 75, y, p);

        y += 22;
        c.drawText("Cajero:", margen, y, bold);
        // This layout also shows the cashier, taken from ConectionHelper.lusuario.
        c.drawText(valor(ConectionHelper.lusuario), margen + 75, y, p);

        y += 22;
        c.drawText("Forma pago:", margen, y, bold);
        c.drawText(
                valor(ConectionHelper.G_FORMA_PAGO_T700) + " " + valor(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700),
                margen + 95,
                y,
                p
        );

        y += 42;

        Paint totalBox = new Paint();
        totalBox.setStyle(Paint.Style.FILL);
        totalBox.setColor(Color.rgb(17, 24, 39));
        // The total sits in a dark box with white text, and the paint is switched back to dark
        // right after.
        c.drawRoundRect(margen, y, pageWidth - margen, y + 80, 16, 16, totalBox);

        bold.setColor(Color.WHITE);
        bold.setTextSize(14);
        c.drawText("TOTAL COBRADO", margen + 20, y + 28, bold);

        bold.setTextSize(30);
        c.drawText(formatNumber(G_TOTAL_SELECCIONADO) + "", margen + 20, y + 65, bold);

        y += 110;

        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(13);

        c.drawText("Documentos cobrados", margen, y, bold);
        y += 18;

        Paint tableHead = new Paint();
        tableHead.setColor(Color.rgb(243, 244, 246));
        tableHead.setStyle(Paint.Style.FILL);

        c.drawRect(margen, y, pageWidth - margen, y + 26, tableHead);

        bold.setTextSize(10);

        c.drawText("DOCUMENTO", margen + 8, y + 17, bold);
        c.drawText("CUOTA", margen + 215, y + 17, bold);
        c.drawText("IMPORTE", margen + 390, y + 17, bold);

        y += 26;

        p.setTextSize(10);
        p.setColor(Color.rgb(31, 41, 55));

        for (CuotaCobranza2 item : seleccionadas) {

            // Rows start at y 434 and step 24 points. The stop at 620 allows at most 8 rows (434 +
            // 24 × 7 = 602).
            if (y > 620) break;

            double importeMostrar = item.importeCobradoRecibo > 0
                    ? item.importeCobradoRecibo
                    : item.saldo;

            String doc = item.documento1 + "-" + item.documento2 + "-" + item.documento;

            c.drawText(doc, margen + 8, y + 17, p);
            c.drawText(item.numeroCuota + "/" + item.cantidadCuotas, margen + 215, y + 17, p);
            c.drawText(formatNumber(importeMostrar), margen + 390, y + 17, p);

            Paint l = new Paint();
            l.setColor(Color.rgb(229, 231, 235));
            c.drawLine(margen, y + 24, pageWidth - margen, y + 24, l);

            y += 24;
        }

        y += 26;

        bold.setTextSize(11);
        bold.setColor(Color.rgb(17, 24, 39));
        c.drawText("", margen, y, bold);

        y += 18;

        p.setTextSize(10);
        // The amount in words is cut to 92 characters to stay on one line.
        c.drawText(
                cortarTexto(cantidadConLetra(String.valueOf(G_TOTAL_SELECCIONADO)).toUpperCase(), 92),
                margen,
                y,
                p
        );

        y += 70;

        c.drawLine(190, y, 405, y, p);

        p.setTextSize(10);
        c.drawText("Firma / aclaración", 250, y + 16, p);

        dibujarQrPie(c, pageWidth, pageHeight);

        p.setTextSize(9);
        p.setColor(Color.rgb(107, 114, 128));
        c.drawText("", 365, 790, p);
        c.drawText("www.proveedor-erp.example", 410, 805, p);

        pdf.finishPage(page);

        String nombre = "SAMM_RECIBO_EJECUTIVO_" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + ".pdf";
        File archivo = new File(getExternalFilesDir(null), nombre);

        pdf.writeTo(new FileOutputStream(archivo));
        pdf.close();

        return archivo;
    }

    /**
     * Encodes the text as a ZXing QR matrix of the requested size and copies it pixel by pixel
     * into an RGB_565 bitmap, black for set modules and white otherwise. Any encoding error
     * returns null.
     */
    private Bitmap generarQR(String texto, int tamano) {

        try {

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix bitMatrix = writer.encode(texto, BarcodeFormat.QR_CODE, tamano, tamano);

            Bitmap bitmap = Bitmap.createBitmap(tamano, tamano, Bitmap.Config.RGB_565);

            for (int x = 0; x < tamano; x++) {
                for (int y = 0; y < tamano; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Joins the receipt number, the client, the formatted total and the user with '|' separators,
     * so the same text appears on the printed QR and the PDF QR.
     */
    private String textoQRRecibo() {
        return "SAMM ERP|RECIBO:" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) +
                "|CLIENTE:" + ConectionHelper.T700_CLIENTE +
                "|TOTAL:" + formatNumber(G_TOTAL_SELECCIONADO) +
                "|USUARIO:" + ConectionHelper.lusuario;
    }

    /**
     * Draws translucent light-gray text repeatedly on a canvas rotated by -35 degrees around the
     * page center.
     */
    private void dibujarMarcaAgua(Canvas canvas, int pageWidth, int pageHeight, String texto) {

        Paint wm = new Paint();
        wm.setColor(Color.LTGRAY);
        wm.setAlpha(45);
        wm.setTextSize(28);
        wm.setFakeBoldText(true);
        wm.setTextAlign(Paint.Align.CENTER);
        wm.setAntiAlias(true);

        // save and restore undo the rotation, so everything drawn afterwards is upright.
        canvas.save();
        canvas.rotate(-35, pageWidth / 2f, pageHeight / 2f);

        // The grid runs from minus one page to two pages in each direction so that the rotated
        // pattern still covers the corners. It steps 95 points vertically and 230 horizontally.
        for (int y = -pageHeight; y < pageHeight * 2; y += 95) {
            for (int x = -pageWidth; x < pageWidth * 2; x += 230) {
                canvas.drawText(texto, x, y, wm);
            }
        }

        canvas.restore();
    }

    /**
     * Places a 115-pixel QR 150 points from the right edge and 165 from the bottom: at (445, 677)
     * on A4, and at (666, 289) on the 816×454 page. A null bitmap draws nothing.
     */
    private void dibujarQrPie(Canvas canvas, int pageWidth, int pageHeight) {

        Bitmap qr = generarQR(textoQRRecibo(), 115);

        if (qr != null) {
            canvas.drawBitmap(qr, pageWidth - 150, pageHeight - 165, null);
        }
    }

    /**
     * Reads the first row of empresas into the L_ fields. A missing connection, an empty table or
     * any exception leaves the fields as they were, which is empty on a first call.
     */
    private void cargarDatosEmpresa() {

        try {

            ConectionHelper ch = new ConectionHelper();
            Connection connection = ch.connectionclass();

            if (connection != null) {

                Statement st = connection.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                ResultSet rs = st.executeQuery(
                        "SELECT nombre, ruc, eslogan, telefono1 FROM empresas"
                );

                if (rs.next()) {
                    L_EMPRESA = valor(rs.getString("nombre"));
                    L_RUC = valor(rs.getString("ruc"));
                    L_ESLOGAN = valor(rs.getString("eslogan"));
                    L_TELEFONO_EMPRESA = valor(rs.getString("telefono1"));
                }

                connection.close();
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the outcome with the receipt number and the total. Only its ACEPTAR button sets
     * RESULT_OK and finishes, so the caller learns of the collection only through that button.
     */
    private void ProcesoCerrar() {

        new AlertDialog.Builder(this)
                .setTitle("COBRANZA EXITOSA")
                .setIcon(R.drawable.nissi)
                .setMessage(
                        "Se ha realizado la cobranza exitosamente.\n\n" +
                        "Recibo Nº " + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO) + "\n" +
                        "Total: " + formatoGs.format(G_TOTAL_SELECCIONADO) + ""
                )
                .setPositiveButton("ACEPTAR", (dialog, which) -> {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", "");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                })
                .show();
    }

    /**
     * Builds a comma-separated list of the distinct document numbers. Several installments of the
     * same invoice produce a single entry, because a document is skipped when its text already
     * appears in the string built so far.
     */
    private String armarDocumentosTexto(ArrayList<CuotaCobranza2> seleccionadas) {

        StringBuilder sb = new StringBuilder();

        for (CuotaCobranza2 c : seleccionadas) {

            String doc = c.documento1 + "-" + c.documento2 + "-" + c.documento;

            if (!sb.toString().contains(doc)) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(doc);
            }
        }

        return sb.toString();
    }

    /**
     * Lists every installment as n/m, in selection order and without removing duplicates: "1/3,
     * 2/3".
     */
    private String armarCuotasTexto(ArrayList<CuotaCobranza2> seleccionadas) {

        StringBuilder sb = new StringBuilder();

        for (CuotaCobranza2 c : seleccionadas) {

            if (sb.length() > 0) sb.append(", ");

            sb.append(c.numeroCuota)
                    .append("/")
                    .append(c.cantidadCuotas);
        }

        return sb.toString();
    }

    /**
     * Returns the first column of the first row. If there is no row the default of 1 is returned,
     * so the caller always gets a number. Closing the result set keeps the shared Statement free
     * for the next query.
     */
    private double obtenerMaximo(Statement st, String query) throws Exception {

        ResultSet rs = st.executeQuery(query);
        double valor = 1;

        if (rs.next()) valor = rs.getDouble(1);

        rs.close();

        return valor;
    }

    /**
     * Returns the selected items in list order. The items are shared, not copied, so
     * importeCobradoRecibo set later also shows on the original rows.
     */
    private ArrayList<CuotaCobranza2> obtenerSeleccionadas() {

        ArrayList<CuotaCobranza2> r = new ArrayList<>();

        for (CuotaCobranza2 c : cuotas) {
            if (c.seleccionado) r.add(c);
        }

        return r;
    }

    /**
     * Always starts again from zero and sums the saldo of the selected items, overwriting any
     * amount typed in the dialog.
     */
    private void calcularTotalSeleccionado() {

        G_TOTAL_SELECCIONADO = 0;

        for (CuotaCobranza2 c : cuotas) {
            if (c.seleccionado) {
                G_TOTAL_SELECCIONADO += c.saldo;
            }
        }
    }

    /**
     * Recomputes both the total and the count. It is called after every selection change, so the
     * labels always match the item flags.
     */
    private void actualizarResumen() {

        calcularTotalSeleccionado();

        int cant = 0;

        for (CuotaCobranza2 c : cuotas) {
            if (c.seleccionado) cant++;
        }

        lblResumen.setText("Cuotas: " + cuotas.size() + " | Seleccionadas: " + cant);

        lblTotal.setText(
                "Total a cobrar: " + formatoGs.format(G_TOTAL_SELECCIONADO) + ""
        );
    }

    /**
     * Keeps only the digits of each comma-separated part: "12, 3a4,,x" gives "12,34". If nothing
     * is left it returns "0", so the IN clause is still valid SQL.
     */
    private String limpiarIdsNumericos(String ids) {

        String[] partes = ids.split(",");
        StringBuilder limpio = new StringBuilder();

        for (String s : partes) {

            String p = s.replaceAll("[^0-9]", "").trim();

            if (p.length() > 0) {
                if (limpio.length() > 0) limpio.append(",");
                limpio.append(p);
            }
        }

        if (limpio.length() == 0) return "0";

        return limpio.toString();
    }

    /**
     * Doubles single quotes for string literals and trims the result. Null becomes an empty
     * string.
     */
    private String sql(String s) {
        if (s == null) return "";
        return s.replace("'", "''").trim();
    }

    /**
     * Trims text and turns null into an empty string, for display and for the empty checks.
     */
    private String valor(String s) {
        if (s == null) return "";
        return s.trim();
    }

    /**
     * Double.toString always uses a dot as the decimal separator, so 150000 becomes "150000.0".
     * Values of 10^7 or more come out in exponent form, such as "1.0E7".
     */
    private String num(double n) {
        return String.valueOf(n).replace(",", ".");
    }

    /**
     * Cuts text to at most largo characters without adding an ellipsis. Null becomes an empty
     * string.
     */
    private String cortarTexto(String texto, int largo) {

        if (texto == null) return "";

        if (texto.length() <= largo) return texto;

        return texto.substring(0, largo);
    }

    /**
     * Formats with grouping and a decimal count taken from servidor.G_DECIMALES: "0" gives none,
     * "1" gives one, anything else gives two. Locale("", "") supplies a comma for grouping and a
     * dot for decimals, so 150000 with "0" prints as "150,000".
     */
    public static String formatNumber(double number) {

        Locale customLocale = new Locale("", "");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        try {

            if ("0".equals(servidor.G_DECIMALES)) {
                decimalFormat.applyPattern("#,##0");

            } else if ("1".equals(servidor.G_DECIMALES)) {
                decimalFormat.applyPattern("#,##0.0");

            } else {
                decimalFormat.applyPattern("#,##0.00");
            }

        } catch (Exception e) {
            decimalFormat.applyPattern("#,##0");
        }

        return decimalFormat.format(number);
    }

    /**
     * Spells out only the whole part: 150000.0 becomes "ciento cincuenta mil guaraníes". Zero gets
     * its own wording, and unparseable input returns an empty string.
     */
    private String cantidadConLetra(String numero) {

        try {

            double valor = Double.parseDouble(numero.replace(",", "."));
            long entero = (long) valor;

            if (entero == 0) return "cero guaraníes";

            return convertirNumeroALetras(entero) + " guaraníes";

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Recursive. Below 1000 it hands off to the word tables. Above that it splits off thousands,
     * millions and thousands of millions and spells each group: 2500000 gives "dos millones" plus
     * "quinientos mil". Exactly one thousand and exactly one million use "mil" and "un millón".
     */
    private String convertirNumeroALetras(long n) {

        if (n < 0) return "menos " + convertirNumeroALetras(-n);
        if (n < 10) return unidades((int) n);
        if (n < 20) return especiales((int) n);
        if (n < 100) return decenas((int) n);
        if (n < 1000) return centenas((int) n);

        if (n < 1000000) {

            long miles = n / 1000;
            long resto = n % 1000;
            String textoMiles = miles == 1 ? "mil" : convertirNumeroALetras(miles) + " mil";

            return resto == 0 ? textoMiles : textoMiles + " " + convertirNumeroALetras(resto);
        }

        if (n < 1000000000) {

            long millones = n / 1000000;
            long resto = n % 1000000;

            String textoMillones =
                    millones == 1 ? "un millón" : convertirNumeroALetras(millones) + " millones";

            return resto == 0 ? textoMillones : textoMillones + " " + convertirNumeroALetras(resto);
        }

        long milesMillones = n / 1000000000;
        long resto = n % 1000000000;

        String texto =
                milesMillones == 1 ? "mil millones" : convertirNumeroALetras(milesMillones) + " mil millones";

        return resto == 0 ? texto : texto + " " + convertirNumeroALetras(resto);
    }

    /**
     * Zero and any value outside 1 to 9 give "cero". convertirNumeroALetras reaches this only for
     * 0 to 9.
     */
    private String unidades(int n) {
        switch (n) {
            case 1: return "uno";
            case 2: return "dos";
            case 3: return "tres";
            case 4: return "cuatro";
            case 5: return "cinco";
            case 6: return "seis";
            case 7: return "siete";
            case 8: return "ocho";
            case 9: return "nueve";
            default: return "cero";
        }
    }

    /**
     * Covers only 10 to 19. Any other value returns an empty string.
     */
    private String especiales(int n) {
        switch (n) {
            case 10: return "diez";
            case 11: return "once";
            case 12: return "doce";
            case 13: return "trece";
            case 14: return "catorce";
            case 15: return "quince";
            case 16: return "dieciséis";
            case 17: return "diecisiete";
            case 18: return "dieciocho";
            case 19: return "diecinueve";
            default: return "";
        }
    }

    /**
     * 20 is "veinte", and 21 to 29 join "veinti" to the unit word, as in "veintiuno". From 30 up,
     * the tens word is followed by " y " and the unit when there is one: 45 gives "cuarenta y
     * cinco".
     */
    private String decenas(int n) {

        int d = n / 10;
        int u = n % 10;

        if (n < 20) return especiales(n);

        if (n >= 20 && n < 30) {
            return n == 20 ? "veinte" : "veinti" + unidades(u);
        }

        String texto = "";

        switch (d) {
            case 3: texto = "treinta"; break;
            case 4: texto = "cuarenta"; break;
            case 5: texto = "cincuenta"; break;
            case 6: texto = "sesenta"; break;
            case 7: texto = "setenta"; break;
            case 8: texto = "ochenta"; break;
            case 9: texto = "noventa"; break;
        }

        return u == 0 ? texto : texto + " y " + unidades(u);
    }

    /**
     * Exactly 100 is "cien". Otherwise the hundreds word is followed by the spelled remainder: 101
     * gives "ciento uno" and 250 gives "doscientos cincuenta".
     */
    private String centenas(int n) {

        int c = n / 100;
        int r = n % 100;

        if (n == 100) return "cien";

        String texto = "";

        switch (c) {
            case 1: texto = "ciento"; break;
            case 2: texto = "doscientos"; break;
            case 3: texto = "trescientos"; break;
            case 4: texto = "cuatrocientos"; break;
            case 5: texto = "quinientos"; break;
            case 6: texto = "seiscientos"; break;
            case 7: texto = "setecientos"; break;
            case 8: texto = "ochocientos"; break;
            case 9: texto = "novecientos"; break;
        }

        return r == 0 ? texto : texto + " " + convertirNumeroALetras(r);
    }

    /**
     * Binds the rows of cuotas directly to the list. Its click handler changes the model,
     * refreshes the summary and redraws, so the checkbox state always comes from seleccionado.
     */
    private class CuotasCobranza2Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cuotas.size();
        }

        @Override
        public Object getItem(int position) {
            return cuotas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, which is enough because the list is rebuilt as a
            // whole on every load.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder h;

            // Rows are recycled. A new view is inflated only when none is offered, and the Holder
            // in its tag avoids repeated findViewById calls.
            if (convertView == null) {

                convertView = getLayoutInflater()
                        .inflate(R.layout.item_cuota_cobranza2, parent, false);

                h = new Holder();

                h.chk = convertView.findViewById(R.id.chkCuotaCobranza2);
                h.txtDocumento = convertView.findViewById(R.id.txtDocumentoCuotaCobranza2);
                h.txtCuota = convertView.findViewById(R.id.txtNumeroCuotaCobranza2);
                h.txtVencimiento = convertView.findViewById(R.id.txtVencimientoCuotaCobranza2);
                h.txtImporte = convertView.findViewById(R.id.txtImporteCuotaCobranza2);
                h.txtSaldo = convertView.findViewById(R.id.txtSaldoCuotaCobranza2);

                convertView.setTag(h);

            } else {
                h = (Holder) convertView.getTag();
            }

            CuotaCobranza2 c = cuotas.get(position);

            h.txtDocumento.setText("Factura: " + c.documento1 + "-" + c.documento2 + "-" + c.documento);
            h.txtCuota.setText("Cuota: " + c.numeroCuota + "/" + c.cantidadCuotas);
            h.txtVencimiento.setText("Vence: " + c.fechaVencimiento);
            h.txtImporte.setText("Importe: " + formatoGs.format(c.importe) + "");
            h.txtSaldo.setText("Saldo: " + formatoGs.format(c.saldo) + "");

            // Clears any listener before setting the checked state, so that binding the state
            // triggers no handler.
            h.chk.setOnCheckedChangeListener(null);
            h.chk.setChecked(c.seleccionado);

            // The listener captures this position's item, and it is set again on every bind, so a
            // recycled view never toggles the wrong installment. The row and the checkbox share
            // the same handler.
            View.OnClickListener click = v -> {
                c.seleccionado = !c.seleccionado;
                actualizarResumen();
                notifyDataSetChanged();
            };

            convertView.setOnClickListener(click);
            h.chk.setOnClickListener(click);

            // Selected rows get a light tint, and the color is reset for unselected rows because
            // recycled views keep their last background.
            if (c.seleccionado) {
                convertView.setBackgroundColor(Color.parseColor("#EEF2FF"));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            return convertView;
        }

        /**
         * Caches the six child views of one row layout.
         */
        class Holder {
            CheckBox chk;
            TextView txtDocumento;
            TextView txtCuota;
            TextView txtVencimiento;
            TextView txtImporte;
            TextView txtSaldo;
        }
    }

    /**
     * One installment as loaded from the join, with ids and numbers kept as the text the database
     * returned.
     */
    private static class CuotaCobranza2 {
        String identificadorEstapago;
        String idVenta;
        String documento1;
        String documento2;
        String documento;
        String cantidadCuotas;
        String numeroCuota;
        String fechaVencimiento;
        double importe;
        double saldo;
        /**
         * Set during posting to the amount applied to this installment. A value of 0 means none
         * was applied, and the receipts then show saldo instead.
         */
        double importeCobradoRecibo = 0;
        /**
         * The selection flag that the buttons and the adapter toggle. It is the only source for
         * the totals and for obtenerSeleccionadas.
         */
        boolean seleccionado;
    }
}
