/*
 * Shows the collection receipts still marked ACTIVO and lets the user reprint a chosen one as a
 * PDF or on a receipt printer. GetData loads every receipt, keeps only rows whose document and
 * client match an ACTIVO row in cobranzas_enc, adds display fields and binds them to a filterable
 * list. Tapping a row copies that receipt into the field G_MAX_DOCUMENTO_RECIBO and into static
 * fields of ConectionHelper. Every later PDF, share or print path reads its data from that shared
 * state, so a row must be selected before any output is built. The output paths open their own
 * database connections for the company header and, for the direct Bluetooth ticket, for the
 * receipt's installment lines.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.utils.SunmiPrintHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Activity behind the active-collections screen; its fields carry the selected receipt and the
 * company header from the row tap to whichever output the user picks.
 */
public class RegistrosCobranzasRendicion extends AppCompatActivity {

    /**
     * Adapter over G_LISTA_COBRANZAS_ACTIVAS; the search listener reads this field, so it stays
     * null until GetData has built it.
     */
    SimpleAdapter adPINV;
    /**
     * Read only by onClick, where any value other than INACTIVO makes it try to print a signature
     * bitmap.
     */
    String FIRMA_ASIGNADA = "";
    Double G_MAX_DOCUMENTO = 0.0;
    /**
     * Receipt number of the tapped row, parsed from its documento value by
     * cargarReciboSeleccionado; being a double, it reaches titles and file names through
     * normalizarDocumentoClave or a long cast, which turn 1234.0 into 1234.
     */
    Double G_MAX_DOCUMENTO_RECIBO = 0.0;
    Double G_MAX_IDENTIFICADOR_CAJA = 0.0;
    /**
     * Request code for the storage permission asked by VerificarPermisoPDF and generarPdf; it has
     * the same value, 1, as PERMISSION_BLUETOOTH.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 1;
    private static final int PERMISSION_REQUEST_CODE =  200 ;
    Double G_IDENTIFICADOR_ESTAPAGOS;
    /**
     * Shows the number of active receipts; it is set once after loading, so typing in the search
     * box does not change it.
     */
    private TextView lblCantidadCobranzas;
    private EditText txtBuscarCobranzas;
    /**
     * Rows shown by the list; each entry is a copy made by filtrarSoloCobranzasActivas, to which
     * prepararCamposVistaPro then adds the display_ keys.
     */
    private List<Map<String, String>> G_LISTA_COBRANZAS_ACTIVAS = new ArrayList<>();
    /**
     * Device manufacturer, appended to the QR payloads built in onClick and generarPdf.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;
    /**
     * Company header values: the plain L_ fields feed the thermal print paths and are reloaded by
     * each of them, the _COMPROBANTE fields feed the PDF generators, and L_TITULO_DEL_RECIBO is
     * set by generarPdf just before drawing.
     */
    String L_EMPRESA = "", L_RUC = "", L_ESLOGAN = "", L_TELEFONO_EMPRESA = "",
            L_EMPRESA_COMPROBANTE = "", L_RUC_COMPROBANTE = "" , L_ESLOGAN_COMPROBANTE = "" , L_TELEFONO_EMPRESA_COMPROBANTE = "", L_DIRECCION_COMPROBANTE = "", L_TELEFONO_COMPROBANTE = "" , L_CIUDAD_COMPROBANTE = "", L_CORREO_COMPROBANTE = "" ,
            L_TITULO_DEL_RECIBO= "";

    /**
     * File that compartirPDF shares: the Downloads copy when copyFileToDownloads gets far enough,
     * otherwise the file generarPdf has just written.
     */
    File G_PDF_PUBLICO;
    /**
     * Logo read from binmagerecibos by generarPdf and scaled to 200 by 200; it stays null when
     * that load fails.
     */
    Bitmap l_logo= null;
    /**
     * Description drawn under the concept in generarPdf; it is rebuilt on each call and split on
     * newlines when drawn.
     */
    String descripcionText = "";
    /**
     * Request codes passed to requestPermissions, one for each Bluetooth permission that
     * printBluetooth asks for.
     */
    public static final int PERMISSION_BLUETOOTH = 1;
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;

    /**
     * Printer chosen in ElegirImpresora; printBluetooth hands it to getAsyncEscPosPrinter, so it
     * is null until a printer has been picked on this screen.
     */
    private BluetoothConnection selectedDevice;
    /**
     * Amount copied from ConectionHelper.G_ESTAPAGO_IMPORTE by generarPdf and drawn there both in
     * figures and in words.
     */
    Double L_TOTAL_ACTUAL = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before GetData looks up its list, label and search views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registros_cobranzas_rendicion);
        // Starts the print helper's service here so that onClick, which prints through the same
        // singleton, can use it later.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
        GetData();
    }

    /**
     * Builds the screen: loads every receipt from ListaRegistrosCobranzas, keeps the active ones,
     * adds display fields, binds the list and wires the search box. Any exception, including the
     * one the filter throws when there is no database connection, shows a toast and leaves the
     * count at 0; because it is thrown before the adapter and the listener are set, adPINV stays
     * null and the search box is never wired.
     */
    public void GetData() {

        ListView lstView = (ListView) findViewById(R.id.ListaRegistrosCobranzas);
        lblCantidadCobranzas = (TextView) findViewById(R.id.lblCantidadCobranzasActivas);
        txtBuscarCobranzas = (EditText) findViewById(R.id.txtBuscarCobranzas);

        ListaRegistrosCobranzas MyData;
        try {
            MyData = new ListaRegistrosCobranzas();
            List<Map<String, String>> listaOriginal = MyData.getlist();

            // Filtering must come first: it returns fresh copies of the matching rows, and
            // prepararCamposVistaPro then adds its display keys to those copies, leaving the maps
            // held by MyData untouched.
            G_LISTA_COBRANZAS_ACTIVAS = filtrarSoloCobranzasActivas(listaOriginal);
            prepararCamposVistaPro(G_LISTA_COBRANZAS_ACTIVAS);

            // Keys read from each row; SimpleAdapter pairs them by position with the view ids in
            // Tow, so both arrays must keep the same length (14) and the same order.
            String[] Fromw = {
                    "display_recibo",
                    "display_fecha_hora",
                    "display_cliente_codigo",
                    "display_cliente",
                    "display_forma_pago",
                    "display_importe",
                    "display_documento",
                    "documento",
                    "importe_cobrado",
                    "documento_venta_numero",
                    "android_cuota",
                    "android_cuotas",
                    "fecha",
                    "hora"
            };

            int[] Tow = {
                    R.id.historial_cobranzas_rendicion_concepto,
                    R.id.historial_cobranzas_rendicion_fecha,
                    R.id.historial_cobranzas_rendicion_cliente,
                    R.id.historial_cobranzas_rendicion_nombre_cliente,
                    R.id.historial_cobranzas_rendicion_nombre_forma_pago,
                    R.id.historial_cobranzas_rendicion_nombre_importe,
                    R.id.historial_cobranzas_rendicion_documento_venta,
                    R.id.historial_cobranzas_rendicion_NumeroRecibo,
                    R.id.historial_cobranzas_rendicion_ImporteCobrado,
                    R.id.historial_cobranzas_rendicion_documento_ventaNUMERO,
                    R.id.historial_cobranzas_rendicion_CUOTA,
                    R.id.historial_cobranzas_rendicion_CUOTAS,
                    R.id.historial_cobranzas_rendicion_solo_fecha,
                    R.id.historial_cobranzas_rendicion_hora
            };

            // getView is overridden only to attach a click listener to every row, whether newly
            // inflated or recycled.
            adPINV = new SimpleAdapter(this, G_LISTA_COBRANZAS_ACTIVAS, R.layout.listacobranzasrendicion, Fromw, Tow) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    View fila = super.getView(position, convertView, parent);
                    // The whole row becomes the click target; the listener set below replaces any
                    // listener left on a recycled convertView.
                    fila.setClickable(true);
                    fila.setFocusable(false);
                    fila.setOnClickListener(v -> {
                        try {
                            // getItem reads the adapter's current data, which the filter replaces,
                            // so a tap after searching opens the row the user actually sees.
                            Map<String, String> map = (Map<String, String>) getItem(position);
                            abrirOpcionesRecibo(map);
                        } catch (Exception ex) {
                            Toast.makeText(RegistrosCobranzasRendicion.this,
                                    "No se pudo abrir el recibo: " + ex.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                    return fila;
                }
            };

            lstView.setAdapter(adPINV);
            // Counts the rows kept by the ACTIVO filter, before any search narrowing.
            actualizarCantidadActivas(G_LISTA_COBRANZAS_ACTIVAS.size());

            txtBuscarCobranzas.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adPINV != null) {
                        // Uses SimpleAdapter's built-in filter, which runs off the UI thread and
                        // then swaps in the matching rows; an empty query brings back every loaded
                        // row.
                        adPINV.getFilter().filter(s);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        } catch (Exception ex) {
            // A failed load leaves the label reading 0 COBRANZAS ACTIVAS.
            actualizarCantidadActivas(0);
            Toast.makeText(this,
                    "Error cargando cobranzas activas: " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles a row tap: copies the row into the shared receipt state, plays a notice sound and
     * opens the reprint menu. The order matters because mostrarOpcionesReimpresion builds its
     * title from the state written by cargarReciboSeleccionado; opening the menu first would show
     * the previously tapped receipt.
     */
    private void abrirOpcionesRecibo(Map<String, String> map) {
        if (map == null) return;

        cargarReciboSeleccionado(map);

        try {
            // MediaPlayer.create returns null when the sound cannot be prepared; that case and any
            // thrown error only skip the sound, never the menu.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.avisopedido);
            if (mp != null) mp.start();
        } catch (Exception ignored) {
        }

        mostrarOpcionesReimpresion();
    }

    /**
     * Returns copies of the rows in origen whose document and client match a cobranzas_enc row
     * with estado ACTIVO. It collects each distinct numeric document, queries them in batches,
     * builds a set of document|client keys from the answers and then keeps every original row
     * whose own key is in that set, so duplicate rows for one receipt all survive. Empty input, or
     * input with no usable document number, returns an empty list without touching the database; a
     * null connection throws, and GetData reports it.
     */
    private List<Map<String, String>> filtrarSoloCobranzasActivas(List<Map<String, String>> origen) throws Exception {
        List<Map<String, String>> resultado = new ArrayList<>();
        if (origen == null || origen.size() == 0) return resultado;

        ArrayList<String> documentos = new ArrayList<>();
        HashSet<String> documentosUnicos = new HashSet<>();

        for (Map<String, String> item : origen) {
            if (item == null) continue;
            String documentoSql = documentoNumericoSql(item.get("documento"));
            // Documents with no digits are left out of the query and, since their key cannot
            // match, out of the result; the HashSet also drops repeats, so 1234.0 and 1234 both
            // become 1234 and are sent once.
            if (documentoSql.length() > 0 && documentosUnicos.add(documentoSql)) {
                documentos.add(documentoSql);
            }
        }

        if (documentos.size() == 0) return resultado;

        HashSet<String> clavesActivas = new HashSet<>();
        Connection connection = null;

        try {
            ConectionHelper ch = new ConectionHelper();
            connection = ch.connectionclass();

            if (connection == null) {
                throw new Exception("Sin conexión a la base de datos.");
            }

            // Sends at most 400 numbers per IN list; 950 documents give three queries covering
            // indexes 0-399, 400-799 and 800-949.
            for (int inicio = 0; inicio < documentos.size(); inicio += 400) {
                int fin = Math.min(inicio + 400, documentos.size());
                StringBuilder in = new StringBuilder();

                for (int i = inicio; i < fin; i++) {
                    if (in.length() > 0) in.append(",");
                    in.append(documentos.get(i));
                }

                // Both columns come back as text so that claveCobranzaActiva normalises them
                // exactly like the values in the local rows.
                String query =
                        "SELECT CONVERT(varchar(100), documento) AS documento, " +
                        "COALESCE(CONVERT(varchar(100), cliente),'') AS cliente " +
                        "FROM cobranzas_enc WITH (NOLOCK) " +
                        "WHERE estado = 'ACTIVO' AND documento IN (" + in + ")";

                Statement st = connection.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                ResultSet rs = st.executeQuery(query);
                // Keys are built from the database row, so a local row matches only when its own
                // client, after stripping and upper-casing, equals the client stored with that
                // document.
                while (rs.next()) {
                    clavesActivas.add(claveCobranzaActiva(
                            rs.getString("documento"),
                            rs.getString("cliente")
                    ));
                }

                rs.close();
                st.close();
            }
        } finally {
            // The connection is closed whether the batches finished or threw; a thrown exception
            // still propagates to GetData after this.
            if (connection != null) {
                try { connection.close(); } catch (Exception ignored) { }
            }
        }

        for (Map<String, String> item : origen) {
            if (item == null) continue;
            String clave = claveCobranzaActiva(item.get("documento"), item.get("cliente"));
            if (clavesActivas.contains(clave)) {
                // A copy is kept so the later display-field writes do not change the maps owned by
                // the original list.
                resultado.add(new HashMap<>(item));
            }
        }

        return resultado;
    }

    /**
     * Builds the match key from the normalised document and the client with any CLIENTE prefix
     * removed, upper-cased in the root locale; documento 1234.0 with cliente Cliente c001 gives
     * 1234|C001.
     */
    private String claveCobranzaActiva(String documento, String cliente) {
        return normalizarDocumentoClave(documento) + "|" + limpiarCliente(cliente).toUpperCase(Locale.ROOT);
    }

    /**
     * Reduces a document value to digits for the SQL IN list. A whole number with an all-zero
     * decimal part is cut at the point, so 1234.0 and 1234.00 give 1234; anything else keeps only
     * its digits, so FAC-0012 gives 0012. Null or blank input gives an empty string, which callers
     * treat as no document.
     */
    private String documentoNumericoSql(String documento) {
        String d = valorSeguro(documento);
        if (d.length() == 0) return "";

        if (d.matches("[0-9]+(\\.0+)?")) {
            int punto = d.indexOf('.');
            return punto >= 0 ? d.substring(0, punto) : d;
        }

        return d.replaceAll("[^0-9]", "");
    }

    /**
     * Uses the digit form when there is one and falls back to the trimmed text otherwise, so a
     * document without digits still gives a non-empty key or label.
     */
    private String normalizarDocumentoClave(String documento) {
        String numero = documentoNumericoSql(documento);
        return numero.length() > 0 ? numero : valorSeguro(documento);
    }

    /**
     * Adds, in place, the display_ strings the adapter binds. The sale document falls back from
     * documento_venta_numero to documento_venta_completo, and the amount from importe_cobrado to
     * importe_recibido when the first is blank or parses to 0; cargarReciboSeleccionado applies
     * the same fallbacks, so the menu title and the prints agree with what the row showed.
     */
    private void prepararCamposVistaPro(List<Map<String, String>> lista) {
        for (Map<String, String> map : lista) {
            String recibo = normalizarDocumentoClave(map.get("documento"));
            String fecha = valorSeguro(map.get("fecha"));
            String hora = valorSeguro(map.get("hora"));
            String cliente = limpiarCliente(map.get("cliente"));
            String nombre = valorSeguro(map.get("nombre_cuenta"));
            String forma = valorSeguro(map.get("forma_pago"));
            String documentoVenta = valorSeguro(map.get("documento_venta_numero"));

            if (documentoVenta.length() == 0) {
                documentoVenta = valorSeguro(map.get("documento_venta_completo"));
            }

            double importe = parseDoubleSeguro(map.get("importe_cobrado"));
            if (importe == 0) {
                importe = parseDoubleSeguro(map.get("importe_recibido"));
            }

            String cuota = valorSeguro(map.get("android_cuota"));
            String cuotas = valorSeguro(map.get("android_cuotas"));

            map.put("display_recibo", "RECIBO Nº " + recibo);
            map.put("display_fecha_hora", (fecha + (hora.length() > 0 ? "" + hora : "")).trim());
            // A blank nombre_cuenta shows the fixed Cliente sin nombre text instead of an empty
            // line.
            map.put("display_cliente", nombre.length() > 0 ? nombre : "Cliente sin nombre");
            map.put("display_cliente_codigo", "Cliente: " + cliente);
            map.put("display_importe", formatNumber(importe) + "");
            map.put("display_forma_pago", forma.length() > 0 ? "Pago: " + forma : "Pago: -");
            map.put("display_documento", documentoVenta.length() > 0 ? "Doc.: " + documentoVenta : "Doc.: -");

            if (cuota.length() > 0 && cuotas.length() > 0) {
                // Both values lose .0, so 2.0 and 12.0 show as Cuota 2/12; when either value is
                // missing the key is set to an empty string.
                map.put("display_cuota", "Cuota " + cuota.replace(".0", "") + "/" + cuotas.replace(".0", ""));
            } else {
                map.put("display_cuota", "");
            }
        }
    }

    /**
     * Uses the singular label only for exactly 1; 0 and every other count use the plural form.
     */
    private void actualizarCantidadActivas(int cantidad) {
        if (lblCantidadCobranzas != null) {
            lblCantidadCobranzas.setText(cantidad == 1 ? "1 COBRANZA ACTIVA" : (cantidad + " COBRANZAS ACTIVAS"));
        }
    }

    /**
     * Copies the tapped row into the shared state read by every output path: the receipt number
     * into G_MAX_DOCUMENTO_RECIBO and client, amount, sale document, date, time, payment form,
     * concept and installment into static fields of ConectionHelper. Each tap overwrites all of
     * them and clears G_NOMBRE_FORMA_PAGO_T700, so nothing from a previously tapped receipt is
     * carried over.
     */
    private void cargarReciboSeleccionado(Map<String, String> map) {
        // An unparseable documento becomes 0, which the outputs then show as receipt 0.
        G_MAX_DOCUMENTO_RECIBO = parseDoubleSeguro(map.get("documento"));
        ConectionHelper.T700_CLIENTE = limpiarCliente(map.get("cliente"));
        ConectionHelper.T700_NOMBRE_CLIENTE = valorSeguro(map.get("nombre_cuenta"));

        double importe = parseDoubleSeguro(map.get("importe_cobrado"));
        if (importe == 0) importe = parseDoubleSeguro(map.get("importe_recibido"));
        ConectionHelper.G_ESTAPAGO_IMPORTE = importe;

        String documentoVenta = valorSeguro(map.get("documento_venta_numero"));
        if (documentoVenta.length() == 0) documentoVenta = valorSeguro(map.get("documento_venta_completo"));
        ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO = documentoVenta;

        ConectionHelper.G_FECHA_RECIBO = valorSeguro(map.get("fecha"));
        ConectionHelper.G_HORA_RECIBO = valorSeguro(map.get("hora"));
        ConectionHelper.G_FORMA_PAGO_T700 = valorSeguro(map.get("forma_pago"));
        try { ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = ""; } catch (Exception ignored) { }
        try { ConectionHelper.G_CONCEPTO_RECIBO_CAJA = valorSeguro(map.get("concepto")); } catch (Exception ignored) { }
        // Stored as a double, so an installment of 2 is read back as 2.0; cuotaReciboReimpresion
        // and the ESC/POS builder strip or reformat it themselves.
        ConectionHelper.G_ESTAPAGO_CUOTA = parseDoubleSeguro(map.get("android_cuota"));
        ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS = valorSeguro(map.get("android_cuotas"));
    }

    /**
     * Removes a leading CLIENTE prefix in any letter case plus the spaces after it, so Cliente
     * 0042 gives 0042; the test runs on an upper-cased copy while the cut uses the original, which
     * works because the prefix is 8 characters in both.
     */
    private String limpiarCliente(String cliente) {
        String c = valorSeguro(cliente);
        if (c.toUpperCase(Locale.ROOT).startsWith("CLIENTE ")) {
            c = c.substring(8).trim();
        }
        return c;
    }

    /**
     * Null-tolerant trim used throughout: null becomes an empty string, so callers can test length
     * without a null check.
     */
    private String valorSeguro(String valor) {
        return valor == null ? "" : valor.trim();
    }

    /**
     * Parses an amount and returns 0 for null, blank or unparseable text instead of throwing. A
     * comma with no point is taken as the decimal mark, so 1500,5 gives 1500.5, and spaces are
     * removed, so 1 500 gives 1500; text holding both a comma and a point keeps its comma, fails
     * to parse and gives 0.
     */
    private double parseDoubleSeguro(String valor) {
        try {
            if (valor == null || valor.trim().length() == 0) return 0;
            String v = valor.trim();

            // Algunos importes llegan con coma decimal.
            if (v.contains(",") && !v.contains(".")) {
                v = v.replace(",", ".");
            }

            v = v.replace(" ", "");
            return Double.parseDouble(v);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Shows the reprint menu titled with the selected receipt's number, the client name when known
     * and the formatted amount. Positions 0 to 3 build a PDF in app storage and open it in the
     * preview screen, 4 goes through VerificarPermisoPDF to the shared PDF, and 5 lists paired
     * printers for a direct Bluetooth ticket. Errors thrown while building the first four are
     * shown as a toast.
     */
    private void mostrarOpcionesReimpresion() {
        // The order of these labels must match the case numbers in the click handler below.
        final String[] opciones = new String[]{
                "FORMATO 1 - CLÁSICO",
                "FORMATO 2 - PRO",
                "FORMATO 3 - EJECUTIVO",
                "VISTA TICKET 58 MM",
                "FORMATO ACTUAL CON QR",
                "IMPRIMIR EN TÉRMICA"
        };

        // String.valueOf writes the stored double as 1234.0, which normalizarDocumentoClave cuts
        // to 1234.
        String tituloDialogo = "RECIBO Nº " + normalizarDocumentoClave(String.valueOf(G_MAX_DOCUMENTO_RECIBO));
        String nombreCliente = valorSeguro(ConectionHelper.T700_NOMBRE_CLIENTE);
        if (nombreCliente.length() > 0) {
            tituloDialogo += "\n" + nombreCliente;
        }
        tituloDialogo += "\n" + formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE) + "";

        new AlertDialog.Builder(RegistrosCobranzasRendicion.this)
                .setTitle(tituloDialogo)
                .setIcon(R.drawable.nissi)
                .setItems(opciones, (dialog, which) -> {
                    try {
                        switch (which) {
                            case 0:
                                abrirVistaPreviaPdfReimpresion(generarPdfClasicoReimpresion());
                                break;
                            case 1:
                                abrirVistaPreviaPdfReimpresion(generarPdfProReimpresion());
                                break;
                            case 2:
                                abrirVistaPreviaPdfReimpresion(generarPdfEjecutivoReimpresion());
                                break;
                            case 3:
                                abrirVistaPreviaPdfReimpresion(generarPdfTicket58Reimpresion());
                                break;
                            case 4:
                                VerificarPermisoPDF(null);
                                break;
                            case 5:
                                ElegirImpresora(null);
                                break;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(RegistrosCobranzasRendicion.this,
                                "Error generando reimpresión: " + ex.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Chooses a thermal print path from ConectionHelper.limpresora_ticket: 80, 58 or an empty
     * value go to printBluetooth and the last listed value goes to onClick; any other value prints
     * nothing. requestPermissions only starts an asynchronous request, so the dispatch below runs
     * in this same call whatever the user answers.
     */
    public void imprimir_recibo() {
        if (ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        }

        if(ConectionHelper.limpresora_ticket.equals("80"))    {
            printBluetooth();
        } else if(ConectionHelper.limpresora_ticket.equals("58"))    {
            printBluetooth();
        } else  if(ConectionHelper.limpresora_ticket.equals("")    ) {
            printBluetooth();
        } else  if(ConectionHelper.limpresora_ticket.equals("SUNMI V2")) {
            onClick();
        }

    }
    /**
     * Prints the receipt through the print-helper singleton started in onCreate. It first reads
     * the company header from the empresas table of the database named by
     * ConectionHelper.base_cliente into the L_ fields, then sends the header, receipt number, a QR
     * code, client, the current device time, the amount in figures and words, the sale document
     * and the installment, switching alignment with setAlign between lines. With no connection it
     * starts MainActivity and still prints with whatever header values the fields already hold.
     */
    public void onClick() {
                SimpleDateFormat dateFormat = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
                String DOBLE_LINEA = "";
        Integer Letra_propia = 0;
        Float Letra_Propia_Mas_Grande = 0.0f;
        DecimalFormat myFormatter = new DecimalFormat("###,###,###");

        try {
            // An 80 value selects the larger sizes and every other value the smaller ones; a null
            // limpresora_ticket throws on equals and the catch applies the smaller sizes.
            if(ConectionHelper.limpresora_ticket.equals("80"))    {

                DOBLE_LINEA     =   "";
                Letra_Propia_Mas_Grande = 70.0f;
                Letra_propia     = 48;


            } else {

                DOBLE_LINEA =   "";
                Letra_Propia_Mas_Grande = 48.0f;
                Letra_propia    = 32;

            }
        } catch (Exception ex) {
            DOBLE_LINEA   =   "";
            Letra_Propia_Mas_Grande = 48.0f;
            Letra_propia    = 32;
        }

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();        // Connect to database
            if (connect != null) {
                String query = "Select nombre, ruc, eslogan, telefono1 from " + ConectionHelper.base_cliente + ".dbo.empresas where data_base = '" + ConectionHelper.base_cliente + "' ";
                Statement st = connect.createStatement();
                ResultSet rs = st.executeQuery(query);
                List<String> data = new ArrayList<>();
                // When several company rows come back, the last one read wins.
                while (rs.next()) {
                    L_EMPRESA = rs.getString("nombre");
                    L_RUC = rs.getString("ruc").trim();
                    L_ESLOGAN = rs.getString("eslogan").trim();
                    L_TELEFONO_EMPRESA = rs.getString("telefono1").trim();
                }
                connect.close();
            } else {
                Intent proceso = new Intent(RegistrosCobranzasRendicion.this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES EMPRESA " + ex, Toast.LENGTH_LONG).show();
        }

        Bitmap l_firma = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();

            opt.inTargetDensity = 160;
            opt.inDensity = 160;
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText(L_EMPRESA+"\n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText(L_RUC+"\n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText(L_ESLOGAN+"\n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA+"\n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText("RECIBO DE DINERO\n", 30.0f, false, false,null);
        // myFormatter has no fraction part and groups with the device locale's separator, so
        // receipt 1234567.0 prints as 1,234,567 in an English locale.
        SunmiPrintHelper.getInstance().printText(""+myFormatter.format(RegistrosCobranzasRendicion.this.G_MAX_DOCUMENTO_RECIBO)+"\n", 40.0f, false, false,null);
        // The QR payload joins the formatted receipt number, the text DISP., the device
        // manufacturer and the user id.
        SunmiPrintHelper.getInstance().printQr(myFormatter.format(RegistrosCobranzasRendicion.this.G_MAX_DOCUMENTO_RECIBO)+" DISP."+fabricante+ConectionHelper.lusuario+"\n",4,3);
        SunmiPrintHelper.getInstance().printText(DOBLE_LINEA, 24.0f, false, false,null);
        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("RECIBIMOS DE: "+ConectionHelper.T700_CLIENTE+"\n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_NOMBRE_CLIENTE+"\n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText(dateFormat.format(new Date())+"\n", 24.0f, false, false,null);
        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("EL IMPORTE DE: \n", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("#"+myFormatter.format(ConectionHelper.G_ESTAPAGO_IMPORTE)+"#\n", 28.0f, false, false,null);
        // Commas are stripped because BigDecimal rejects them; Double.toString writes none, and
        // for 10,000,000 or more it writes exponent form such as 1.5E7, which BigDecimal does
        // accept.
        SunmiPrintHelper.getInstance().printText("("+  RegistrosCobranzasRendicion.cantidadConLetra(ConectionHelper.G_ESTAPAGO_IMPORTE.toString().replace(",",""))  +")\n", 24.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText("EN CONCEPTO DE : \n"+"Cobranza de Documento de Venta \n"+ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO+"\n", 24.0f, false, false,null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("PAGO "+ConectionHelper.G_ESTAPAGO_CUOTA+"/"+ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS+"\n", 40.0f, false, false,null);
        SunmiPrintHelper.getInstance().setAlign(1);

                if(!FIRMA_ASIGNADA.equals("INACTIVO")) {
                    try {
                        SunmiPrintHelper.getInstance().printBitmap(l_firma, 0);
                    } catch (Exception ex) {
                    }
                }

        SunmiPrintHelper.getInstance().printText("", 28.0f, false, false,null);
        SunmiPrintHelper.getInstance().printText("FIRMA COBRADOR\n", 28.0f, true, false,null);
        SunmiPrintHelper.getInstance().feedPaper();

    }
    /**
     * Spells the integer part of a decimal string in capitalised Spanish words, each followed by a
     * space; setScale with ROUND_DOWN truncates the fraction, which is never spoken. The value is
     * split into groups of three digits, each spelled by triTexto and followed by Mil or
     * Millón/Millones. For 1234567.89 the groups are 1, 234 and 567, giving Un Millón Doscientos
     * Treinta y Cuatro Mil Quinientos Sesenta y Siete. Zero gives Cero, and text BigDecimal cannot
     * parse throws NumberFormatException to the caller.
     */
    public static String cantidadConLetra(String s) {

        StringBuilder ret = new StringBuilder();

        BigDecimal numero =  new BigDecimal(s).setScale(2 , BigDecimal.ROUND_DOWN);
        long parteEntera = numero.toBigInteger().longValue();
        int triUnidades = (int) ((parteEntera % 1000));//0-999
        int triMiles    = (int) ((parteEntera / 1000) % 1000);//0-999
        int triMillones = (int) ((parteEntera / 1000000) % 1000);//0-999
        // The last modulo discards anything above the thousand-millions group, so only values
        // below one million millions are spelled in full.
        int triMilMillon= (int) ((parteEntera / 1000000000) % 1000);//0-999

        if (parteEntera == 0) {
            ret.append("Cero ");
            return ret.toString();
        }

        if (triMilMillon > 0) ret.append(RegistrosCobranzasRendicion.triTexto(triMilMillon).toString() + "Mil ");
        if (triMillones > 0) ret.append(RegistrosCobranzasRendicion.triTexto(triMillones).toString());

        // Millón is singular only when the millions group is exactly 1 and there is no
        // thousand-millions group; 2 millions, or any value with a thousand-millions group, uses
        // Millones.
        if(triMilMillon==0 && triMillones==1) ret.append("Millón ");
        else if (triMilMillon > 0 || triMillones > 0) ret.append("Millones ");

        if (triMiles > 0) ret.append(RegistrosCobranzasRendicion.triTexto(triMiles).toString() + "Mil ");
        if (triUnidades > 0) ret.append(RegistrosCobranzasRendicion.triTexto(triUnidades).toString());

        return ret.toString();
    }

    /**
     * Spells 0 to 999 with trailing spaces, handling hundreds, tens and units in that order and
     * returning early for forms that complete the number. Exactly 100 gives Cien while 101 to 199
     * start with Ciento; 10 to 15 have their own words; 16 to 19 join Dieci and 21 to 29 join
     * Veinti to the unit, so 16 gives DieciSeis and 21 gives VeintiUn; from 31 up y is inserted,
     * so 45 gives Cuarenta y Cinco. 0 gives an empty builder.
     */
    private static StringBuilder triTexto(int n) {

        StringBuilder ret = new StringBuilder();

        int centenas 	= n / 100;
        int decenas 	= (n % 100) / 10;
        int unidades 	= (n % 10);

        switch (centenas) {
            case 0: break;
            case 1: if (decenas == 0 && unidades == 0) {ret.append("Cien "); return ret;} else ret.append("Ciento ");  break;
            case 2: ret.append("Doscientos ");	break;
            case 3: ret.append("Trescientos "); break;
            case 4: ret.append("Cuatrocientos "); break;
            case 5: ret.append("Quinientos "); break;
            case 6: ret.append("Seiscientos "); break;
            case 7: ret.append("Setecientos "); break;
            case 8: ret.append("Ochocientos "); break;
            case 9: ret.append("Novecientos "); break;
        }//switch centenas

        switch (decenas) {
            case 0: break;
            case 1:
                if (unidades == 0) {ret.append("Diez "); return ret;}
                else if (unidades == 1) {ret.append("Once "); return ret;}
                else if (unidades == 2) {ret.append("Doce "); return ret;}
                else if (unidades == 3) {ret.append("Trece "); return ret;}
                else if (unidades == 4) {ret.append("Catorce "); return ret;}
                else if (unidades == 5) {ret.append("Quince "); return ret;}
                else ret.append("Dieci");
                break;
            case 2: if (unidades == 0) {ret.append("Veinte "); return ret;} else ret.append("Veinti"); break;
            case 3: ret.append("Treinta "); break;
            case 4: ret.append("Cuarenta "); break;
            case 5: ret.append("Cincuenta "); break;
            case 6: ret.append("Sesenta "); break;
            case 7: ret.append("Setenta "); break;
            case 8: ret.append("Ochenta "); break;
            case 9: ret.append("Noventa "); break;
        }//Switch Decenas

        // y is added only from the thirties up, because 10 to 29 either returned early or already
        // joined the unit through Dieci or Veinti.
        if (decenas >2 && unidades >= 1) ret.append("y ");

        switch (unidades) {
            case 0: break;
            case 1: ret.append("Un ");	break;
            case 2: ret.append("Dos ");	break;
            case 3: ret.append("Tres "); break;
            case 4: ret.append("Cuatro "); break;
            case 5: ret.append("Cinco "); break;
            case 6: ret.append("Seis "); break;
            case 7: ret.append("Siete "); break;
            case 8: ret.append("Ocho "); break;
            case 9: ret.append("Nueve "); break;
        }//switch Unidades
        return ret;
    }//triTxt

    /**
     * Sends the receipt built by getAsyncEscPosPrinter to selectedDevice through an asynchronous
     * print task. Missing permissions are requested one at a time, BLUETOOTH, BLUETOOTH_ADMIN and,
     * from SDK level S, BLUETOOTH_CONNECT and BLUETOOTH_SCAN, and each request ends this call
     * without printing, so the user must start the print again after granting.
     * getAsyncEscPosPrinter, including its database query, runs on the calling thread before the
     * task starts; task results are only logged, while exceptions raised here play a sound and
     * show an alert.
     */
    public void printBluetooth() {
        try {
            if (ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else if (ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
            } else {
                new AsyncBluetoothEscPosPrint(RegistrosCobranzasRendicion.this, new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {

                        Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");

                    }
                }).execute(getAsyncEscPosPrinter(selectedDevice));
            }
        } catch (Exception exception) {

            MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
            mp.start();
            new AlertDialog.Builder(this)
                    .setTitle("NO SE PUEDE IMPRIMIR")
                    .setMessage("Error al enviar datos a la impresora, Motivo: " + exception)
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("", null)
                    .show();
        }
    }

    /**
     * Builds the printer object and the formatted receipt text for printBluetooth. It sizes the
     * layout at 32 characters and width 48, or 48 characters and width 70 when limpresora_ticket
     * is 80, reloads the L_ company fields from the first empresas row, then appends header,
     * number, date, client, total with its words, document, installment and payment form, skipping
     * empty header lines. Every receipt value comes from the shared state, with the current date
     * used when G_FECHA_RECIBO is empty.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(DeviceConnection printerConnection) {

        int caracteresPorLinea = 32;
        float anchoEtiqueta = 48f;

        // A null limpresora_ticket throws on equals and keeps the 32-character layout.
        try {
            if (ConectionHelper.limpresora_ticket.equals("80")) {
                caracteresPorLinea = 48;
                anchoEtiqueta = 70f;
            }
        } catch (Exception ignored) {
        }

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {
                Statement st = connect.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                ResultSet rs = st.executeQuery(
                        "SELECT nombre, ruc, eslogan, telefono1 FROM empresas"
                );

                // Only the first company row is read; a failed connection or query leaves the L_
                // fields with their previous values.
                if (rs.next()) {
                    L_EMPRESA = valorSeguro(rs.getString("nombre"));
                    L_RUC = valorSeguro(rs.getString("ruc"));
                    L_ESLOGAN = valorSeguro(rs.getString("eslogan"));
                    L_TELEFONO_EMPRESA = valorSeguro(rs.getString("telefono1"));
                }

                rs.close();
                st.close();
                connect.close();
            }

        } catch (Exception ex) {
            Log.e("RECIBO_BT", "No se pudieron cargar datos de empresa", ex);
        }

        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(
                printerConnection,
                203,
                anchoEtiqueta,
                caracteresPorLinea
        );

        // Same normalisation as the menu title, so receipt 1234.0 prints as 1234.
        String recibo = normalizarDocumentoClave(String.valueOf(G_MAX_DOCUMENTO_RECIBO));
        String linea = caracteresPorLinea >= 48
                ? ""
                : "";

        String fecha = valorSeguro(ConectionHelper.G_FECHA_RECIBO);
        String hora = valorSeguro(ConectionHelper.G_HORA_RECIBO);

        if (fecha.length() == 0) {
            fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        }

        if (hora.length() == 0) {
            hora = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
        }

        String clienteCodigo = valorSeguro(ConectionHelper.T700_CLIENTE);
        String clienteNombre = valorSeguro(ConectionHelper.T700_NOMBRE_CLIENTE);
        String documentoVenta = valorSeguro(ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO);

        String formaPago = valorSeguro(ConectionHelper.G_FORMA_PAGO_T700);
        try {
            // cargarReciboSeleccionado sets the payment name to an empty string, so after a row
            // tap only the payment code is printed here.
            if (valorSeguro(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700).length() > 0) {
                formaPago = (formaPago + " " +
                        valorSeguro(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700)).trim();
            }
        } catch (Exception ignored) {
        }

        double total = 0;
        try {
            total = ConectionHelper.G_ESTAPAGO_IMPORTE;
        } catch (Exception ignored) {
        }

        String letras = "";
        try {
            // The spelled total is upper-cased; a parse failure leaves letras empty and the words
            // line is skipped.
            letras = cantidadConLetra(String.valueOf(total))
                    .toString()
                    .trim()
                    .toUpperCase(java.util.Locale.ROOT);
        } catch (Exception ignored) {
        }

        String cuotaTexto = "";
        try {
            // The installment line appears only for a positive cuota with a non-empty count; the
            // count loses .0, so 12.0 prints as 12.
            if (ConectionHelper.G_ESTAPAGO_CUOTA > 0) {
                String cuota = formatNumber(ConectionHelper.G_ESTAPAGO_CUOTA).replace(".", "");
                String cantCuotas = valorSeguro(ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS).replace(".0", "");

                if (cantCuotas.length() > 0) {
                    cuotaTexto = "Cuota " + cuota + "/" + cantCuotas;
                }
            }
        } catch (Exception ignored) {
        }

        StringBuilder impresion = new StringBuilder();

        impresion.append("")
                .append(L_EMPRESA)
                ;



        if (L_RUC.length() > 0) {
            impresion.append("")
                    .append(L_RUC)
                    .append("\n");
        }

        if (L_ESLOGAN.length() > 0) {
            impresion.append("")
                    .append(L_ESLOGAN)
                    .append("\n");
        }

        if (L_TELEFONO_EMPRESA.length() > 0) {
            impresion.append("")
                    .append(L_TELEFONO_EMPRESA)
                    .append("\n");
        }

        impresion.append(linea);

        impresion.append("[C]<font size='wide'><b>RECIBO</b></font>\n");

        impresion.append("")
                .append(recibo)
                ;

        impresion.append(linea);

        impresion.append("[L]Fecha: ")
                .append(fecha)
                .append(" ")
                .append(hora)
                .append("\n");

        impresion.append("[L]<b>RECIBIMOS DE:</b>\n");

        impresion.append("")
                .append(clienteCodigo)
                .append("\n");

        impresion.append("")
                .append(clienteNombre)
                .append("\n");

        impresion.append(linea);

        impresion.append("[C]<b>TOTAL COBRADO</b>\n");

        impresion.append("[C]<font size='wide'><b>")
                .append(formatNumber(total))
                ;

        if (letras.length() > 0) {
            impresion.append("")
                    .append(letras)
                    .append("\n");
        }

        impresion.append(linea);

        impresion.append("[L]<b>DETALLE:</b>\n");

        if (documentoVenta.length() > 0) {
            impresion.append("")
                    .append(documentoVenta)
                    ;
        } else {
            impresion.append("[L]Documento de venta\n");
        }

        if (cuotaTexto.length() > 0) {
            impresion.append("")
                    .append(cuotaTexto)
                    .append("\n");
        }

        impresion.append("[L]Importe: ")
                .append(formatNumber(total))
                ;

        impresion.append(linea);

        impresion.append("[L]<b>FORMA DE PAGO:</b>\n");

        impresion.append("")
                .append(formaPago.length() > 0 ? formaPago : "-")
                .append("\n\n");

        impresion.append("")
                ;

        impresion.append("[C]Firma / aclaracion\n")
                .append("[C]Generado por SAMM ERP\n")
                .append("");

        // The method's return type means addTextToPrint hands back an AsyncEscPosPrinter, which
        // printBluetooth passes straight to the print task.
        return printer.addTextToPrint(impresion.toString());
    }
    /**
     * One installment line of the direct Bluetooth ticket; fields start as empty strings and 0, so
     * the printing loop never meets null.
     */
    private static class DetalleTicketReimpresion {
        String documento1 = "";
        String documento2 = "";
        String documento = "";
        String numeroCuota = "";
        String cantidadCuotas = "";
        String fechaVencimiento = "";
        double importe = 0;
    }

    /**
     * Rebuilds the installment lines of the selected receipt for the 58 mm ticket. It finds the
     * newest ACTIVO cobranzas_enc row for the receipt number and client, then reads its
     * detalles_pagos_facturas rows with a negative importe, ordered by installment, with the
     * installment count taken from estapagos_facturas. When nothing is found, because of no
     * connection, no matching header, an error or no detail rows, it returns one line built from
     * the shared receipt state, so the list is never empty.
     */
    private ArrayList<DetalleTicketReimpresion> cargarDetallesTicketReimpresion() {
        ArrayList<DetalleTicketReimpresion> detalles = new ArrayList<>();
        Connection connection = null;

        try {
            ConectionHelper ch = new ConectionHelper();
            connection = ch.connectionclass();
            if (connection == null) return detalles;

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // The receipt number is cast to long, dropping the .0 of the stored double; the client
            // goes through sqlSeguro, and the estado test ignores case and surrounding spaces.
            String sqlId = "SELECT TOP 1 identificador FROM cobranzas_enc " +
                    "WHERE documento = " + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO.doubleValue()) + " " +
                    "AND cliente = '" + sqlSeguro(ConectionHelper.T700_CLIENTE) + "' " +
                    "AND UPPER(LTRIM(RTRIM(COALESCE(estado,'')))) = 'ACTIVO' " +
                    "ORDER BY fecha_registro DESC, identificador DESC";

            ResultSet rsId = st.executeQuery(sqlId);
            double idCobranza = 0;
            // idCobranza stays 0 when no header matches, and then the detail query is skipped.
            if (rsId.next()) idCobranza = rsId.getDouble(1);
            rsId.close();

            if (idCobranza > 0) {
                // Style 103 writes the due date as dd/mm/yyyy, ABS turns the negative amounts
                // positive for printing, and the sub-query takes one installment count per
                // original invoice of this client; numSeguro puts the id in as text such as 57.0.
                String sqlDetalle = "SELECT " +
                        "COALESCE(CONVERT(varchar(100),d.documento1),'') AS documento1, " +
                        "COALESCE(CONVERT(varchar(100),d.documento2),'') AS documento2, " +
                        "COALESCE(CONVERT(varchar(100),d.documento),'') AS documento, " +
                        "COALESCE(CONVERT(varchar(100),d.numero_cuota),'') AS numero_cuota, " +
                        "COALESCE(CONVERT(varchar(10),d.fecha_vencimiento,103),'') AS fecha_vencimiento, " +
                        "ABS(COALESCE(d.importe,0)) AS importe, " +
                        "COALESCE((SELECT TOP 1 CONVERT(varchar(100),e.cuotas) " +
                        "          FROM estapagos_facturas e " +
                        "          WHERE e.identificador = d.id_original " +
                        "          AND e.cliente = '" + sqlSeguro(ConectionHelper.T700_CLIENTE) + "'),'') AS cantidad_cuotas " +
                        "FROM detalles_pagos_facturas d " +
                        "WHERE d.id_caja = " + numSeguro(idCobranza) + " " +
                        "AND COALESCE(d.importe,0) < 0 " +
                        "ORDER BY d.numero_cuota";

                ResultSet rs = st.executeQuery(sqlDetalle);
                while (rs.next()) {
                    DetalleTicketReimpresion d = new DetalleTicketReimpresion();
                    d.documento1 = valorSeguro(rs.getString("documento1"));
                    d.documento2 = valorSeguro(rs.getString("documento2"));
                    d.documento = valorSeguro(rs.getString("documento"));
                    // normalizarNumeroTexto drops a trailing .0, so an installment stored as 3.0
                    // reads 3.
                    d.numeroCuota = normalizarNumeroTexto(rs.getString("numero_cuota"));
                    d.cantidadCuotas = normalizarNumeroTexto(rs.getString("cantidad_cuotas"));
                    d.fechaVencimiento = valorSeguro(rs.getString("fecha_vencimiento"));
                    d.importe = rs.getDouble("importe");
                    detalles.add(d);
                }
                rs.close();
            }

            st.close();
        } catch (Exception ex) {
            Log.e("RECIBO_BT", "No se pudo reconstruir el detalle del recibo", ex);
        } finally {
            if (connection != null) {
                try { connection.close(); } catch (Exception ignored) {}
            }
        }

        // Fallback line: a sale document such as 001-002-0001234 splits into documento1 001,
        // documento2 002 and documento 0001234, any parts after the third being dropped; with
        // fewer than three parts the whole text goes into documento.
        if (detalles.size() == 0) {
            DetalleTicketReimpresion d = new DetalleTicketReimpresion();
            String doc = valorSeguro(ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO);
            String[] partes = doc.split("-");
            if (partes.length >= 3) {
                d.documento1 = partes[0];
                d.documento2 = partes[1];
                d.documento = partes[2];
            } else {
                d.documento = doc;
            }
            d.numeroCuota = normalizarNumeroTexto(String.valueOf(ConectionHelper.G_ESTAPAGO_CUOTA));
            d.cantidadCuotas = normalizarNumeroTexto(ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS);
            d.importe = ConectionHelper.G_ESTAPAGO_IMPORTE;
            detalles.add(d);
        }

        return detalles;
    }

    /**
     * Prints the 58 mm ticket straight to the paired device at direccionMac over an RFCOMM socket.
     * From SDK level S it only requests BLUETOOTH_CONNECT and returns when that is missing. The
     * database reads and the blocking socket connect run on a new thread; text is encoded with the
     * chosen charset and written in order, long values cut or wrapped to 32 columns, and the
     * outcome, success or error, is shown as a toast through runOnUiThread. Stream and socket are
     * closed in finally in every case.
     */
    private void imprimirBluetooth58mmExacto(final String direccionMac, final String nombrePrinter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
            return;
        }

        new Thread(() -> {
            BluetoothSocket socket = null;
            OutputStream out = null;
            try {
                // Header and detail lines are loaded before connecting, so the database reads do
                // not keep the printer connection open.
                cargarDatosEmpresaBluetoothExacto();
                ArrayList<DetalleTicketReimpresion> detalles = cargarDetallesTicketReimpresion();

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // These throws land in the catch below, and their messages reach the user as the
                // toast text.
                if (adapter == null) throw new Exception("Bluetooth no disponible en este equipo.");
                if (!adapter.isEnabled()) throw new Exception("Bluetooth está desactivado.");

                BluetoothDevice device = adapter.getRemoteDevice(direccionMac);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                socket = device.createRfcommSocketToServiceRecord(uuid);
                // connect blocks until the printer answers or the attempt fails, which is why all
                // of this runs off the UI thread.
                socket.connect();
                out = socket.getOutputStream();

                Charset charset;
                // When the named charset cannot be loaded, the device default charset encodes all
                // the text.
                try {
                    charset = Charset.forName("");
                } catch (Exception ignored) {
                    charset = Charset.defaultCharset();
                }

                out.write(new byte[]{});
                out.write(new byte[]{});

                String linea = "";
                String fechaHora = valorSeguro(ConectionHelper.G_FECHA_RECIBO);
                String horaTicket = valorSeguro(ConectionHelper.G_HORA_RECIBO);
                // Uses the receipt's stored date and time, falling back to the current device date
                // and time only when no date is stored.
                if (fechaHora.length() > 0) {
                    fechaHora = fechaHora + (horaTicket.length() > 0 ? " " + horaTicket : "");
                } else {
                    fechaHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
                }

                double total = ConectionHelper.G_ESTAPAGO_IMPORTE;

                out.write(new byte[]{});
                escposBoldExacto(out, true);
                escposTextExacto(out, valorSeguro(L_EMPRESA) + "\n", charset);
                escposBoldExacto(out, false);

                if (!valorSeguro(L_RUC).isEmpty()) {
                    escposTextExacto(out, "" + valorSeguro(L_RUC) + "\n", charset);
                }
                if (!valorSeguro(L_ESLOGAN).isEmpty()) {
                    escposTextExacto(out, ajustarLinea58Exacto(valorSeguro(L_ESLOGAN)) + "\n", charset);
                }
                if (!valorSeguro(L_TELEFONO_EMPRESA).isEmpty()) {
                    escposTextExacto(out, "" + valorSeguro(L_TELEFONO_EMPRESA) + "\n", charset);
                }

                escposTextExacto(out, linea, charset);

                escposBoldExacto(out, true);
                escposDoubleSizeExacto(out, true);
                escposTextExacto(out, "RECIBO\n", charset);
                escposDoubleSizeExacto(out, false);
                // The receipt number is printed through a long cast, so 1234.0 prints as 1234.
                escposTextExacto(out, "" + String.valueOf((long) G_MAX_DOCUMENTO_RECIBO.doubleValue()) + "\n", charset);
                escposBoldExacto(out, false);

                escposTextExacto(out, linea, charset);
                out.write(new byte[]{});

                escposTextExacto(out, "Fecha: " + fechaHora + "\n", charset);
                escposBoldExacto(out, true);
                escposTextExacto(out, "RECIBIMOS DE:\n", charset);
                escposBoldExacto(out, false);
                // The client code is cut to 32 characters, while the name is word-wrapped onto as
                // many lines as it needs.
                escposTextExacto(out, ajustarLinea58Exacto(ConectionHelper.T700_CLIENTE) + "\n", charset);
                escposTextExacto(out, dividirTexto58Exacto(ConectionHelper.T700_NOMBRE_CLIENTE), charset);

                escposTextExacto(out, linea, charset);
                out.write(new byte[]{});

                escposBoldExacto(out, true);
                escposTextExacto(out, "TOTAL COBRADO\n", charset);
                escposDoubleSizeExacto(out, true);
                escposTextExacto(out, formatNumber(total) + "", charset);
                escposDoubleSizeExacto(out, false);
                escposBoldExacto(out, false);
                // The spelled total is upper-cased and wrapped; an unparseable value gives an
                // empty string and prints no line.
                escposTextExacto(out, dividirTexto58Exacto(cantidadConLetraExactaTicket(String.valueOf(total)).toUpperCase()), charset);

                escposTextExacto(out, linea, charset);
                out.write(new byte[]{});

                escposBoldExacto(out, true);
                escposTextExacto(out, "DETALLE:\n", charset);
                escposBoldExacto(out, false);

                for (DetalleTicketReimpresion d : detalles) {
                    String doc;
                    // A detail with either prefix prints as documento1-documento2-documento; a
                    // bare documento prints alone.
                    if (d.documento1.length() > 0 || d.documento2.length() > 0) {
                        doc = d.documento1 + "-" + d.documento2 + "-" + d.documento;
                    } else {
                        doc = d.documento;
                    }
                    escposBoldExacto(out, true);
                    escposTextExacto(out, ajustarLinea58Exacto(doc) + "\n", charset);
                    escposBoldExacto(out, false);
                    String cuota = "Cuota " + d.numeroCuota;
                    // The count and the due date are added only when they are present.
                    if (d.cantidadCuotas.length() > 0) cuota += "/" + d.cantidadCuotas;
                    if (d.fechaVencimiento.length() > 0) cuota += "" + d.fechaVencimiento;
                    escposTextExacto(out, cuota + "\n", charset);
                    escposTextExacto(out, "Importe: " + formatNumber(d.importe) + "", charset);
                }

                escposTextExacto(out, linea, charset);
                escposBoldExacto(out, true);
                escposTextExacto(out, "FORMA DE PAGO:\n", charset);
                escposBoldExacto(out, false);
                String formaPago = valorSeguro(ConectionHelper.G_FORMA_PAGO_T700);
                try {
                    String nombreForma = valorSeguro(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700);
                    if (nombreForma.length() > 0) {
                        formaPago = (formaPago + " " + nombreForma).trim();
                    }
                } catch (Exception ignored) {}
                escposTextExacto(out, dividirTexto58Exacto(formaPago), charset);
                escposTextExacto(out, "\n", charset);

                out.write(new byte[]{});
                escposTextExacto(out, "", charset);

                escposTextExacto(out, "Firma / aclaracion\n", charset);
                escposTextExacto(out, "\nGenerado por SAMM ERP\n", charset);
                escposTextExacto(out, "", charset);
                out.flush();

                // Names the printer by its name with newlines turned into spaces, or by its
                // address when the name is null or blank.
                final String nombreMostrar = (nombrePrinter == null || nombrePrinter.trim().isEmpty())
                        ? direccionMac
                        : nombrePrinter.replace("\n", " ");

                runOnUiThread(() -> Toast.makeText(RegistrosCobranzasRendicion.this,
                        "Recibo enviado a " + nombreMostrar,
                        Toast.LENGTH_LONG).show());

            } catch (final Exception ex) {
                // Some exceptions carry a null message, so their toString is shown instead.
                runOnUiThread(() -> Toast.makeText(RegistrosCobranzasRendicion.this,
                        "Error imprimiendo por Bluetooth: " + (ex.getMessage() == null ? ex.toString() : ex.getMessage()),
                        Toast.LENGTH_LONG).show());
            } finally {
                try { if (out != null) out.close(); } catch (Exception ignored) {}
                try { if (socket != null) socket.close(); } catch (Exception ignored) {}
            }
        }).start();
    }

    /**
     * Loads the first empresas row into the L_ fields for the direct ticket; it runs on the print
     * thread, and any failure keeps the fields' previous values.
     */
    private void cargarDatosEmpresaBluetoothExacto() {
        Connection connection = null;
        try {
            ConectionHelper ch = new ConectionHelper();
            connection = ch.connectionclass();
            if (connection != null) {
                Statement st = connection.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery("SELECT nombre, ruc, eslogan, telefono1 FROM empresas");
                if (rs.next()) {
                    L_EMPRESA = valorSeguro(rs.getString("nombre"));
                    L_RUC = valorSeguro(rs.getString("ruc"));
                    L_ESLOGAN = valorSeguro(rs.getString("eslogan"));
                    L_TELEFONO_EMPRESA = valorSeguro(rs.getString("telefono1"));
                }
                rs.close();
                st.close();
            }
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                try { connection.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Writes the text in the given charset; null writes nothing.
     */
    private void escposTextExacto(OutputStream out, String texto, Charset charset) throws Exception {
        byte[] datos = (texto == null ? "" : texto).getBytes(charset);
        out.write(datos);
    }

    private void escposBoldExacto(OutputStream out, boolean activo) throws Exception {
        out.write(new byte[]{});
    }

    /**
     * Writes a three-byte command whose last byte is 17 when activo and 0 otherwise; the ticket
     * code calls it in on/off pairs around the text it enlarges.
     */
    private void escposDoubleSizeExacto(OutputStream out, boolean activo) throws Exception {
        byte tamanio = (byte) (activo ? 17 : 0);
        out.write(new byte[]{29, 33, tamanio});
    }

    /**
     * Trims and cuts to 32 characters, the column count of the 58 mm ticket; null gives an empty
     * string.
     */
    private String ajustarLinea58Exacto(String texto) {
        if (texto == null) return "";
        String limpio = texto.trim();
        if (limpio.length() <= 32) return limpio;
        return limpio.substring(0, 32);
    }

    /**
     * Word-wraps to 32 columns and ends every line with a newline. Words are packed while the line
     * plus a space and the next word still fit, so words of 20 and 15 characters go on two lines
     * (20 + 1 + 15 = 36); a word longer than 32 is cut into 32-character pieces, each on its own
     * line. Null or blank text gives an empty string.
     */
    private String dividirTexto58Exacto(String texto) {
        if (texto == null || texto.trim().isEmpty()) return "";
        String[] palabras = texto.trim().split("\\s+");
        StringBuilder resultado = new StringBuilder();
        StringBuilder linea = new StringBuilder();

        for (String palabra : palabras) {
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

            int largoNuevo = linea.length() == 0 ? palabra.length() : linea.length() + 1 + palabra.length();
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

    /**
     * Spells the integer part of numero in lower-case words followed by guaraníes, so 2500000
     * gives dos millones quinientos mil guaraníes; a comma decimal mark is accepted, the fraction
     * is truncated by the long cast, zero gives cero guaraníes and unparseable text gives an empty
     * string.
     */
    private String cantidadConLetraExactaTicket(String numero) {
        try {
            double valor = Double.parseDouble(numero.replace(",", "."));
            long entero = (long) valor;
            if (entero == 0) return "cero guaraníes";
            return convertirNumeroALetrasExacto(entero) + " guaraníes";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Recursive speller: below 1000 it hands off to the range helpers, and above that it splits
     * off thousands, millions or thousand-millions and spells the remainder after a space. A
     * leading group of exactly 1 uses mil, un millón or mil millones, so 1001 gives mil uno and
     * 1000000 gives un millón; negatives get a menos prefix.
     */
    private String convertirNumeroALetrasExacto(long n) {
        if (n < 0) return "menos " + convertirNumeroALetrasExacto(-n);
        if (n < 10) return unidadesExacto((int) n);
        if (n < 20) return especialesExacto((int) n);
        if (n < 100) return decenasExacto((int) n);
        if (n < 1000) return centenasExacto((int) n);
        if (n < 1000000) {
            long miles = n / 1000;
            long resto = n % 1000;
            String p = miles == 1 ? "mil" : convertirNumeroALetrasExacto(miles) + " mil";
            return resto == 0 ? p : p + " " + convertirNumeroALetrasExacto(resto);
        }
        if (n < 1000000000) {
            long millones = n / 1000000;
            long resto = n % 1000000;
            String p = millones == 1 ? "un millón" : convertirNumeroALetrasExacto(millones) + " millones";
            return resto == 0 ? p : p + " " + convertirNumeroALetrasExacto(resto);
        }
        long miles = n / 1000000000;
        long resto = n % 1000000000;
        String p = miles == 1 ? "mil millones" : convertirNumeroALetrasExacto(miles) + " mil millones";
        return resto == 0 ? p : p + " " + convertirNumeroALetrasExacto(resto);
    }

    /**
     * Digits 1 to 9; any other value, 0 included, gives cero.
     */
    private String unidadesExacto(int n) {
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
     * Words for 10 to 19; values outside that range give an empty string.
     */
    private String especialesExacto(int n) {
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
     * Spells 20 to 99: 21 to 29 fuse into one word such as veintiuno, while 30 and up use y, as in
     * treinta y dos; values under 20 go to especialesExacto.
     */
    private String decenasExacto(int n) {
        int d = n / 10;
        int u = n % 10;
        if (n < 20) return especialesExacto(n);
        if (n >= 20 && n < 30) return n == 20 ? "veinte" : "veinti" + unidadesExacto(u);
        String p;
        switch (d) {
            case 3: p = "treinta"; break;
            case 4: p = "cuarenta"; break;
            case 5: p = "cincuenta"; break;
            case 6: p = "sesenta"; break;
            case 7: p = "setenta"; break;
            case 8: p = "ochenta"; break;
            case 9: p = "noventa"; break;
            default: p = ""; break;
        }
        return u == 0 ? p : p + " y " + unidadesExacto(u);
    }

    /**
     * Spells 100 to 999: exactly 100 is cien, otherwise the hundreds word is followed by the
     * spelled remainder, so 150 gives ciento cincuenta and 200 gives doscientos.
     */
    private String centenasExacto(int n) {
        int c = n / 100;
        int r = n % 100;
        String p;
        if (n == 100) return "cien";
        switch (c) {
            case 1: p = "ciento"; break;
            case 2: p = "doscientos"; break;
            case 3: p = "trescientos"; break;
            case 4: p = "cuatrocientos"; break;
            case 5: p = "quinientos"; break;
            case 6: p = "seiscientos"; break;
            case 7: p = "setecientos"; break;
            case 8: p = "ochocientos"; break;
            case 9: p = "novecientos"; break;
            default: p = ""; break;
        }
        return r == 0 ? p : p + " " + convertirNumeroALetrasExacto(r);
    }

    /**
     * Doubles each single quote and trims, so a'b becomes a''b inside a quoted SQL literal; null
     * gives an empty string.
     */
    private String sqlSeguro(String s) {
        if (s == null) return "";
        return s.replace("'", "''").trim();
    }

    /**
     * String.valueOf(double) always writes a point, so 57.0 stays 57.0; the replace only acts if a
     * comma ever appears.
     */
    private String numSeguro(double n) {
        return String.valueOf(n).replace(",", ".");
    }

    /**
     * Drops one trailing .0, so 3.0 gives 3 while 3.5 stays; null gives an empty string.
     */
    private String normalizarNumeroTexto(String s) {
        String v = valorSeguro(s);
        if (v.endsWith(".0")) v = v.substring(0, v.length() - 2);
        return v;
    }

    /**
     * Left-pads text shorter than 32 characters with half the free columns plus one space, so 20
     * characters get 7 spaces ((32 - 20) / 2 + 1); text of 32 or more is returned unchanged.
     */
    public static String centrar(String cadena){

        StringBuilder result = new StringBuilder();

        if ((cadena.length()<32)){
            int lresta= 32-cadena.length();
            for (int i = 0; i <= lresta/2; i++) {
                result.append(" ");
            }
        }

        result.append(cadena);
        return result.toString();
    }

    /**
     * Fills the _COMPROBANTE header fields read by the four PDF generators from the first empresas
     * row; failures are ignored and leave the earlier values, empty strings on first use.
     */
    private void cargarDatosEmpresaReimpresion() {
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            if (connect != null) {
                Statement st = connect.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery("SELECT TOP 1 nombre, ruc, eslogan, telefono1 FROM empresas");
                if (rs.next()) {
                    L_EMPRESA_COMPROBANTE = valorSeguro(rs.getString("nombre"));
                    L_RUC_COMPROBANTE = valorSeguro(rs.getString("ruc"));
                    L_ESLOGAN_COMPROBANTE = valorSeguro(rs.getString("eslogan"));
                    L_TELEFONO_EMPRESA_COMPROBANTE = valorSeguro(rs.getString("telefono1"));
                }
                rs.close();
                st.close();
                connect.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Date and time for the PDFs: today's date as dd/MM/yyyy replaces a missing stored date, and
     * the time is appended after a space only when one is stored.
     */
    private String fechaHoraReciboReimpresion() {
        String fecha = valorSeguro(ConectionHelper.G_FECHA_RECIBO);
        String hora = valorSeguro(ConectionHelper.G_HORA_RECIBO);
        if (fecha.length() == 0) {
            fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        }
        return fecha + (hora.length() > 0 ? " " + hora : "");
    }

    /**
     * Receipt number as shown on the PDFs and in their file names, so 1234.0 becomes 1234.
     */
    private String numeroReciboReimpresion() {
        return normalizarDocumentoClave(String.valueOf(G_MAX_DOCUMENTO_RECIBO));
    }

    /**
     * Installment text such as 2/12, built from the stored cuota and count with .0 removed; it is
     * empty when the count is missing or 0, and callers then skip the line.
     */
    private String cuotaReciboReimpresion() {
        String cuota = String.valueOf(ConectionHelper.G_ESTAPAGO_CUOTA).replace(".0", "");
        String cuotas = valorSeguro(ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS).replace(".0", "");
        if (cuotas.length() == 0 || "0".equals(cuotas)) return "";
        return cuota + "/" + cuotas;
    }

    /**
     * Writes the finished document into the app's external files directory and closes it, so pdf
     * cannot be used afterwards. The name is fixed per format and receipt number, so reprinting
     * the same receipt in the same format overwrites the earlier file.
     */
    private File guardarPdfTemporal(PdfDocument pdf, String nombre) throws Exception {
        File file = new File(getExternalFilesDir(null), nombre);
        pdf.writeTo(new FileOutputStream(file));
        pdf.close();
        return file;
    }

    /**
     * Passes the absolute path in the PDF_PATH extra to the preview activity, or shows a toast
     * when the file does not exist.
     */
    private void abrirVistaPreviaPdfReimpresion(File file) {
        if (file != null && file.exists()) {
            Intent i = new Intent(RegistrosCobranzasRendicion.this, ReciboPdfPreview2.class);
            i.putExtra("PDF_PATH", file.getAbsolutePath());
            startActivity(i);
        } else {
            Toast.makeText(RegistrosCobranzasRendicion.this, "No se encontró el PDF generado.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Trims, then cuts to max characters; null gives an empty string.
     */
    private String cortarTextoReimpresion(String texto, int max) {
        String s = valorSeguro(texto);
        if (s.length() <= max) return s;
        return s.substring(0, max);
    }

    /**
     * Draws a size-by-size QR in the bottom-right corner, 25 units from both edges, so on a 595 by
     * 842 page with size 105 it lands at 465, 712. The payload joins receipt, client, formatted
     * total and user with | separators; any failure leaves the page without a QR.
     */
    private void dibujarQrReimpresion(Canvas canvas, int pageWidth, int pageHeight, int size) {
        try {
            String textoQr = "SAMM ERP|RECIBO:" + numeroReciboReimpresion()
                    + "|CLIENTE:" + ConectionHelper.T700_CLIENTE
                    + "|TOTAL:" + formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE)
                    + "|USUARIO:" + ConectionHelper.lusuario;
            Bitmap qr = generateQRCode(textoQr, size, size);
            if (qr != null) canvas.drawBitmap(qr, pageWidth - size - 25, pageHeight - size - 25, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the classic receipt on one 816 by 454 page: a tiled diagonal watermark, a shadowed
     * header card with company and title, label-colon-value rows for date, client, code and
     * concept, then payment form, total in figures and words, installment, document, QR and
     * footer. Values come from the _COMPROBANTE fields and the shared receipt state.
     */
    private File generarPdfClasicoReimpresion() throws Exception {
        cargarDatosEmpresaReimpresion();

        PdfDocument pdf = new PdfDocument();
        int pageWidth = 816;
        int pageHeight = 454;
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = pdf.startPage(info);
        Canvas canvas = page.getCanvas();

        canvas.drawColor(Color.WHITE);

        Paint paintWatermark = new Paint();
        paintWatermark.setColor(Color.LTGRAY);
        paintWatermark.setAlpha(45);
        paintWatermark.setTextSize(28f);
        paintWatermark.setFakeBoldText(true);
        paintWatermark.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // The rotation is about the page centre, so the text is tiled from minus one page to two
        // pages in each direction to leave no blank corners after turning 35 degrees; restore
        // undoes the rotation before anything else is drawn.
        canvas.rotate(-35, pageWidth / 2f, pageHeight / 2f);
        for (int y = -pageHeight; y < pageHeight * 2; y += 95) {
            for (int x = -pageWidth; x < pageWidth * 2; x += 230) {
                canvas.drawText("RECIBO DE DINERO", x, y, paintWatermark);
            }
        }
        canvas.restore();

        Paint card = new Paint();
        card.setColor(Color.WHITE);
        card.setShadowLayer(8, 0, 0, Color.GRAY);
        canvas.drawRoundRect(20, 20, pageWidth - 50, 100, 30, 10, card);

        Paint titulo = new Paint();
        titulo.setAntiAlias(true);
        titulo.setTypeface(Typeface.DEFAULT_BOLD);
        titulo.setTextSize(20f);
        titulo.setColor(Color.BLACK);

        String empresa = valorSeguro(L_EMPRESA_COMPROBANTE);
        // Centres each title by subtracting its measured width from the page width and halving the
        // rest.
        canvas.drawText(empresa, (pageWidth - titulo.measureText(empresa)) / 2f, 50, titulo);
        String tr = "RECIBO DE DINERO";
        canvas.drawText(tr, (pageWidth - titulo.measureText(tr)) / 2f, 72, titulo);

        Paint texto = new Paint();
        texto.setAntiAlias(true);
        texto.setTextSize(14f);
        texto.setTypeface(Typeface.DEFAULT_BOLD);
        texto.setColor(Color.BLACK);

        canvas.drawText("" + numeroReciboReimpresion(), 600, 60, texto);

        canvas.drawText("EN FECHA", 10, 140, texto);
        canvas.drawText(":", 150, 140, texto);
        canvas.drawText(fechaHoraReciboReimpresion(), 170, 140, texto);

        canvas.drawText("RECIBIMOS DE", 10, 160, texto);
        canvas.drawText(":", 150, 160, texto);
        // The client name is cut to 60 characters to stay on its line; the concept and the words
        // line are cut to 72 and 78 the same way.
        canvas.drawText(cortarTextoReimpresion(ConectionHelper.T700_NOMBRE_CLIENTE, 60), 170, 160, texto);

        canvas.drawText("", 10, 180, texto);
        canvas.drawText(":", 150, 180, texto);
        canvas.drawText(valorSeguro(ConectionHelper.T700_CLIENTE), 170, 180, texto);

        canvas.drawText("EN CONCEPTO DE", 10, 200, texto);
        canvas.drawText(":", 150, 200, texto);
        canvas.drawText(cortarTextoReimpresion("Pago por documento " + valorSeguro(ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO), 72), 170, 200, texto);

        Paint normal = new Paint(texto);
        normal.setTypeface(Typeface.DEFAULT);
        normal.setTextSize(13f);
        canvas.drawText("Forma de pago: " + valorSeguro(ConectionHelper.G_FORMA_PAGO_T700), 10, 230, normal);

        Paint total = new Paint(texto);
        total.setTextSize(15f);
        canvas.drawText("IMPORTE TOTAL : ***" + formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE) + "***", 10, 285, total);
        canvas.drawText("SON GUARANIES : ***" + cortarTextoReimpresion(cantidadConLetra(String.valueOf(ConectionHelper.G_ESTAPAGO_IMPORTE)).toUpperCase(), 78) + "***", 10, 307, total);

        String cuota = cuotaReciboReimpresion();
        if (cuota.length() > 0) canvas.drawText("CUOTA: " + cuota, 10, 342, texto);
        canvas.drawText("DOCUMENTO: " + cortarTextoReimpresion(ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO, 58), 10, 365, normal);

        dibujarQrReimpresion(canvas, pageWidth, pageHeight, 95);

        Paint pie = new Paint();
        pie.setTextSize(11f);
        pie.setColor(Color.BLACK);
        canvas.drawText("Este documento es una representacion digital", 10, pageHeight - 28, pie);
        canvas.drawText("", 610, pageHeight - 28, pie);
        canvas.drawText("www.soporte-erp.example", 660, pageHeight - 12, pie);

        pdf.finishPage(page);
        return guardarPdfTemporal(pdf, "SAMM_REIMPRESION_CLASICO_" + numeroReciboReimpresion() + ".pdf");
    }

    /**
     * Builds the A4-sized (595 by 842) PRO layout: a dark header band with company, tax id and
     * phone, slogan and receipt number, then date and client rows, a highlighted amount box, a
     * one-row table of document, installment and amount, the payment form, the amount in words and
     * a QR. A running y moves down after each block, so inserting a block means shifting every
     * block below it.
     */
    private File generarPdfProReimpresion() throws Exception {
        cargarDatosEmpresaReimpresion();

        PdfDocument pdf = new PdfDocument();
        int pageWidth = 595;
        int pageHeight = 842;
        int margen = 36;
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = pdf.startPage(info);
        Canvas c = page.getCanvas();

        Paint fondo = new Paint();
        fondo.setColor(Color.rgb(245, 247, 250));
        c.drawRect(0, 0, pageWidth, pageHeight, fondo);

        Paint card = new Paint();
        card.setColor(Color.WHITE);
        // The white card is drawn before the header band, so the band covers the card's top edge.
        c.drawRoundRect(24, 24, pageWidth - 24, pageHeight - 24, 18, 18, card);

        Paint header = new Paint();
        header.setColor(Color.rgb(17, 24, 39));
        c.drawRoundRect(24, 24, pageWidth - 24, 108, 18, 18, header);

        Paint p = new Paint();
        p.setAntiAlias(true);

        Paint bold = new Paint(p);
        bold.setFakeBoldText(true);
        bold.setColor(Color.WHITE);
        bold.setTextSize(18);

        c.drawText(valorSeguro(L_EMPRESA_COMPROBANTE), margen, 53, bold);

        p.setColor(Color.WHITE);
        p.setTextSize(10);
        c.drawText("" + valorSeguro(L_RUC_COMPROBANTE) + "" + valorSeguro(L_TELEFONO_EMPRESA_COMPROBANTE), margen, 74, p);
        c.drawText(valorSeguro(L_ESLOGAN_COMPROBANTE), margen, 92, p);

        bold.setTextSize(22);
        c.drawText("RECIBO", 400, 55, bold);
        bold.setTextSize(17);
        c.drawText("" + numeroReciboReimpresion(), 405, 84, bold);

        int y = 145;
        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(12);
        p.setColor(Color.rgb(55, 65, 81));
        p.setTextSize(12);

        c.drawText("Fecha:", margen, y, bold);
        c.drawText(fechaHoraReciboReimpresion(), margen + 88, y, p);
        y += 24;
        c.drawText("Recibimos de:", margen, y, bold);
        c.drawText(cortarTextoReimpresion(ConectionHelper.T700_CLIENTE + " - " + ConectionHelper.T700_NOMBRE_CLIENTE, 58), margen + 110, y, p);

        y += 30;
        Paint box = new Paint();
        box.setColor(Color.rgb(236, 253, 245));
        // The amount box is 76 units tall from the current y, and the next block starts 110 below
        // to clear it.
        c.drawRoundRect(margen, y, pageWidth - margen, y + 76, 14, 14, box);
        bold.setColor(Color.rgb(6, 95, 70));
        bold.setTextSize(14);
        c.drawText("IMPORTE RECIBIDO", margen + 18, y + 25, bold);
        bold.setTextSize(28);
        c.drawText(formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE) + "", margen + 18, y + 60, bold);

        y += 110;
        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(13);
        c.drawText("Detalle del documento cobrado", margen, y, bold);
        y += 22;

        Paint head = new Paint();
        head.setColor(Color.rgb(229, 231, 235));
        c.drawRect(margen, y, pageWidth - margen, y + 26, head);
        bold.setTextSize(10);
        c.drawText("DOCUMENTO", margen + 8, y + 17, bold);
        // The column offsets 8, 275 and 390 from the margin are reused for the values in the row
        // below, keeping headers and values aligned.
        c.drawText("CUOTA", margen + 275, y + 17, bold);
        c.drawText("IMPORTE", margen + 390, y + 17, bold);
        y += 26;
        p.setColor(Color.rgb(31, 41, 55));
        p.setTextSize(10);
        c.drawText(cortarTextoReimpresion(ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO, 34), margen + 8, y + 18, p);
        c.drawText(cuotaReciboReimpresion(), margen + 275, y + 18, p);
        c.drawText(formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE), margen + 390, y + 18, p);

        y += 48;
        bold.setTextSize(12);
        c.drawText("Forma de pago:", margen, y, bold);
        c.drawText(valorSeguro(ConectionHelper.G_FORMA_PAGO_T700), margen + 110, y, p);

        y += 32;
        bold.setTextSize(11);
        c.drawText("", margen, y, bold);
        y += 18;
        p.setTextSize(10);
        c.drawText(cortarTextoReimpresion(cantidadConLetra(String.valueOf(ConectionHelper.G_ESTAPAGO_IMPORTE)).toUpperCase(), 90), margen, y, p);

        dibujarQrReimpresion(c, pageWidth, pageHeight, 105);

        p.setTextSize(9);
        p.setColor(Color.rgb(107, 114, 128));
        c.drawText("", 365, 790, p);
        c.drawText("www.soporte-erp.example", 410, 805, p);

        pdf.finishPage(page);
        return guardarPdfTemporal(pdf, "SAMM_REIMPRESION_PRO_" + numeroReciboReimpresion() + ".pdf");
    }

    /**
     * Builds the A4-sized EJECUTIVO layout: a bordered page with centred company and contact line,
     * title and number over a rule, client, date and payment rows, a dark total box in white text,
     * the document and optional installment, the amount in words and a QR. As in the PRO format y
     * advances block by block, and the installment row moves it only when present.
     */
    private File generarPdfEjecutivoReimpresion() throws Exception {
        cargarDatosEmpresaReimpresion();

        PdfDocument pdf = new PdfDocument();
        int pageWidth = 595;
        int pageHeight = 842;
        int margen = 40;
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = pdf.startPage(info);
        Canvas c = page.getCanvas();
        c.drawColor(Color.WHITE);

        Paint p = new Paint();
        p.setAntiAlias(true);
        Paint bold = new Paint(p);
        bold.setFakeBoldText(true);

        Paint borde = new Paint();
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(2);
        borde.setColor(Color.rgb(17, 24, 39));
        c.drawRoundRect(28, 28, pageWidth - 28, pageHeight - 28, 18, 18, borde);

        int y = 52;
        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(22);
        String empresa = valorSeguro(L_EMPRESA_COMPROBANTE);
        // Centred by measuring with the bold paint at its current 22 size, so the size must be set
        // before the measurement.
        c.drawText(empresa, (pageWidth - bold.measureText(empresa)) / 2f, y, bold);

        y += 25;
        p.setTextSize(11);
        p.setColor(Color.rgb(75, 85, 99));
        String datos = "" + valorSeguro(L_RUC_COMPROBANTE) + "" + valorSeguro(L_TELEFONO_EMPRESA_COMPROBANTE);
        c.drawText(datos, (pageWidth - p.measureText(datos)) / 2f, y, p);

        y += 48;
        bold.setTextSize(26);
        bold.setColor(Color.rgb(17, 24, 39));
        c.drawText("RECIBO DE DINERO", margen, y, bold);
        bold.setTextSize(18);
        c.drawText("" + numeroReciboReimpresion(), pageWidth - 165, y, bold);

        y += 25;
        Paint line = new Paint();
        line.setColor(Color.rgb(17, 24, 39));
        line.setStrokeWidth(2);
        c.drawLine(margen, y, pageWidth - margen, y, line);

        y += 34;
        bold.setTextSize(12);
        p.setTextSize(12);
        p.setColor(Color.rgb(31, 41, 55));
        c.drawText("Cliente:", margen, y, bold);
        c.drawText(cortarTextoReimpresion(ConectionHelper.T700_CLIENTE + " - " + ConectionHelper.T700_NOMBRE_CLIENTE, 65), margen + 75, y, p);
        y += 22;
        c.drawText("Fecha:", margen, y, bold);
        c.drawText(fechaHoraReciboReimpresion(), margen + 75, y, p);
        y += 22;
        c.drawText("Forma pago:", margen, y, bold);
        c.drawText(valorSeguro(ConectionHelper.G_FORMA_PAGO_T700), margen + 95, y, p);

        y += 42;
        Paint totalBox = new Paint();
        totalBox.setColor(Color.rgb(17, 24, 39));
        c.drawRoundRect(margen, y, pageWidth - margen, y + 80, 16, 16, totalBox);
        bold.setColor(Color.WHITE);
        bold.setTextSize(14);
        c.drawText("TOTAL COBRADO", margen + 20, y + 28, bold);
        bold.setTextSize(30);
        c.drawText(formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE) + "", margen + 20, y + 65, bold);

        y += 115;
        bold.setColor(Color.rgb(17, 24, 39));
        bold.setTextSize(13);
        c.drawText("Documento cobrado", margen, y, bold);
        y += 24;
        p.setTextSize(11);
        c.drawText("Documento: " + cortarTextoReimpresion(ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO, 58), margen, y, p);
        y += 20;
        String cuota = cuotaReciboReimpresion();
        if (cuota.length() > 0) {
            c.drawText("Cuota: " + cuota, margen, y, p);
            y += 20;
        }

        y += 18;
        bold.setTextSize(11);
        c.drawText("", margen, y, bold);
        y += 18;
        p.setTextSize(10);
        c.drawText(cortarTextoReimpresion(cantidadConLetra(String.valueOf(ConectionHelper.G_ESTAPAGO_IMPORTE)).toUpperCase(), 90), margen, y, p);

        dibujarQrReimpresion(c, pageWidth, pageHeight, 105);

        p.setTextSize(9);
        p.setColor(Color.rgb(107, 114, 128));
        c.drawText("", 365, 790, p);
        c.drawText("www.soporte-erp.example", 410, 805, p);

        pdf.finishPage(page);
        return guardarPdfTemporal(pdf, "SAMM_REIMPRESION_EJECUTIVO_" + numeroReciboReimpresion() + ".pdf");
    }

    /**
     * Builds a 164 by 560 page laid out like a 58 mm ticket in monospace type. Blocks go through
     * the wrapping helpers, which return the next baseline, and separator lines run from 8 to 156
     * to keep 8-unit side margins. The content follows the direct ticket: header, title and
     * number, date, client, total and words, document, installment, payment form, signature line,
     * a centred QR and the footer.
     */
    private File generarPdfTicket58Reimpresion() throws Exception {
        cargarDatosEmpresaReimpresion();

        PdfDocument pdf = new PdfDocument();
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(164, 560, 1).create();
        PdfDocument.Page page = pdf.startPage(info);
        Canvas canvas = page.getCanvas();

        canvas.drawColor(Color.WHITE);

        Paint normal = new Paint();
        normal.setAntiAlias(true);
        normal.setColor(Color.BLACK);
        normal.setTextSize(7.5f);
        normal.setTypeface(Typeface.MONOSPACE);

        Paint bold = new Paint(normal);
        bold.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));

        Paint titulo = new Paint(bold);
        titulo.setTextSize(12f);

        Paint total = new Paint(bold);
        total.setTextSize(13f);

        Paint linea = new Paint();
        linea.setColor(Color.BLACK);
        linea.setStrokeWidth(0.7f);

        float y = 16f;

        // Each helper returns the y below what it drew; that value must be carried forward or the
        // next block overlaps this one.
        y = dibujarCentradoTicket58Reimpresion(canvas, L_EMPRESA_COMPROBANTE, y, bold, 164, 10f);

        if (valorSeguro(L_RUC_COMPROBANTE).length() > 0) {
            y = dibujarCentradoTicket58Reimpresion(
                    canvas,
                    "" + L_RUC_COMPROBANTE,
                    y,
                    normal,
                    164,
                    9f
            );
        }

        if (valorSeguro(L_ESLOGAN_COMPROBANTE).length() > 0) {
            y = dibujarLineasTicket58Reimpresion(canvas, L_ESLOGAN_COMPROBANTE, 8f, y, normal, 9f);
        }

        if (valorSeguro(L_TELEFONO_EMPRESA_COMPROBANTE).length() > 0) {
            y = dibujarCentradoTicket58Reimpresion(
                    canvas,
                    "" + L_TELEFONO_EMPRESA_COMPROBANTE,
                    y,
                    normal,
                    164,
                    9f
            );
        }

        y += 3f;
        canvas.drawLine(8f, y, 156f, y, linea);
        y += 14f;

        y = dibujarCentradoTicket58Reimpresion(
                canvas,
                "RECIBO DE DINERO",
                y,
                titulo,
                164,
                14f
        );

        y = dibujarCentradoTicket58Reimpresion(
                canvas,
                "" + numeroReciboReimpresion(),
                y,
                bold,
                164,
                10f
        );

        y += 2f;
        canvas.drawLine(8f, y, 156f, y, linea);
        y += 12f;

        canvas.drawText("Fecha: " + cortarTextoReimpresion(fechaHoraReciboReimpresion(), 28), 8f, y, normal);
        y += 13f;

        canvas.drawText("RECIBIMOS DE:", 8f, y, bold);
        y += 10f;

        canvas.drawText(cortarTextoReimpresion(ConectionHelper.T700_CLIENTE, 30), 8f, y, normal);
        y += 10f;

        y = dibujarLineasTicket58Reimpresion(
                canvas,
                ConectionHelper.T700_NOMBRE_CLIENTE,
                8f,
                y,
                bold,
                9f
        );

        y += 2f;
        canvas.drawLine(8f, y, 156f, y, linea);
        y += 13f;

        y = dibujarCentradoTicket58Reimpresion(
                canvas,
                "TOTAL COBRADO",
                y,
                bold,
                164,
                11f
        );

        y = dibujarCentradoTicket58Reimpresion(
                canvas,
                formatNumber(ConectionHelper.G_ESTAPAGO_IMPORTE) + "",
                y,
                total,
                164,
                15f
        );

        y = dibujarLineasTicket58Reimpresion(
                canvas,
                cantidadConLetra(String.valueOf(ConectionHelper.G_ESTAPAGO_IMPORTE)).toUpperCase(),
                8f,
                y,
                normal,
                9f
        );

        y += 2f;
        canvas.drawLine(8f, y, 156f, y, linea);
        y += 12f;

        canvas.drawText("DOCUMENTO:", 8f, y, bold);
        y += 10f;
        y = dibujarLineasTicket58Reimpresion(
                canvas,
                ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO,
                8f,
                y,
                normal,
                9f
        );

        String cuota = cuotaReciboReimpresion();
        if (cuota.length() > 0) {
            canvas.drawText("Cuota: " + cuota, 8f, y, normal);
            y += 12f;
        }

        canvas.drawText("FORMA DE PAGO:", 8f, y, bold);
        y += 10f;
        y = dibujarLineasTicket58Reimpresion(
                canvas,
                ConectionHelper.G_FORMA_PAGO_T700,
                8f,
                y,
                normal,
                9f
        );

        y += 15f;
        canvas.drawLine(35f, y, 129f, y, linea);
        y += 10f;

        y = dibujarCentradoTicket58Reimpresion(
                canvas,
                "Firma / aclaracion",
                y,
                normal,
                164,
                10f
        );

        y += 8f;

        try {
            Bitmap qr = generateQRCode(
                    "SAMM ERP|RECIBO:" + numeroReciboReimpresion()
                            + "|CLIENTE:" + ConectionHelper.T700_CLIENTE,
                    72,
                    72
            );

            if (qr != null) {
                // 46 centres the 72-wide QR on the 164-wide page ((164 - 72) / 2); y then moves
                // 82, the QR height plus a 10-unit gap.
                canvas.drawBitmap(qr, 46f, y, null);
                y += 82f;
            }
        } catch (Exception ignored) {
        }

        y = dibujarCentradoTicket58Reimpresion(
                canvas,
                "Generado por SAMM ERP",
                y,
                normal,
                164,
                9f
        );

        dibujarCentradoTicket58Reimpresion(
                canvas,
                "www.soporte-erp.example",
                y,
                normal,
                164,
                9f
        );

        pdf.finishPage(page);

        return guardarPdfTemporal(
                pdf,
                "SAMM_REIMPRESION_TICKET58_" + numeroReciboReimpresion() + ".pdf"
        );
    }

    /**
     * Wraps the text to 30 characters, draws each non-blank line left-aligned at x and returns the
     * baseline below the last line; empty text draws nothing and returns y unchanged.
     */
    private float dibujarLineasTicket58Reimpresion(
            Canvas canvas,
            String texto,
            float x,
            float y,
            Paint paint,
            float altoLinea
    ) {
        String ajustado = dividirTextoTicket58Reimpresion(texto);

        for (String linea : ajustado.split("\n")) {
            if (linea.trim().length() == 0) continue;

            canvas.drawText(linea, x, y, paint);
            y += altoLinea;
        }

        return y;
    }

    private float dibujarCentradoTicket58Reimpresion(
            Canvas canvas,
            String texto,
            float y,
            Paint paint,
            int pageWidth,
            float altoLinea
    ) {
        String ajustado = dividirTextoTicket58Reimpresion(texto);

        for (String linea : ajustado.split("\n")) {
            if (linea.trim().length() == 0) continue;

            float x = (pageWidth - paint.measureText(linea)) / 2f;
            canvas.drawText(linea, x, y, paint);
            y += altoLinea;
        }

        return y;
    }

    /**
     * Turns text into lines of at most 30 characters joined by newlines, with no trailing newline.
     * Existing line breaks become spaces first; text of 30 characters or fewer comes back as one
     * line, and a single word longer than 30 is kept whole on its own line rather than cut.
     */
    private String dividirTextoTicket58Reimpresion(String texto) {
        String s = valorSeguro(texto)
                .replace("\r", " ")
                .replace("\n", " ")
                .trim();

        // Ancho máximo de línea, en caracteres, para el ticket de 58 mm.
        int maxChars = 30;

        if (s.length() <= maxChars) return s;

        StringBuilder out = new StringBuilder();
        StringBuilder linea = new StringBuilder();

        for (String palabra : s.split("\\s+")) {
            if (linea.length() == 0) {
                linea.append(palabra);
            } else if (linea.length() + 1 + palabra.length() <= maxChars) {
                linea.append(" ").append(palabra);
            } else {
                if (out.length() > 0) out.append("\n");
                out.append(linea);
                linea.setLength(0);
                linea.append(palabra);
            }
        }

        if (linea.length() > 0) {
            if (out.length() > 0) out.append("\n");
            out.append(linea);
        }

        return out.toString();
    }

    /**
     * Menu entry for the shared PDF: generarPdf runs in both branches, and without storage
     * permission it runs before the request is shown; generarPdf itself falls back to internal
     * storage when the write fails. Exceptions from generation are discarded.
     */
    public void VerificarPermisoPDF(View view) {
        if (ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // El permiso no está concedido, solicitarlo al usuario
            try {
                generarPdf();
            } catch (Exception exception) {

            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST);
        } else {
            // El permiso ya está concedido, realizar la acción que requiere el permiso
            try {
                generarPdf();
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Draws the current-format receipt on an 816 by 454 page, saves it and opens the share
     * chooser. It reloads the _COMPROBANTE header from the last empresas row, tries to load a logo
     * from binmagerecibos, and draws watermark, card, number, the stored receipt date, client,
     * concept, a description, total in figures and words, QR and footers. It saves to the external
     * storage root, falling back to internal files, then tries a copy in Downloads and shares
     * whichever file G_PDF_PUBLICO points to.
     */
    public void generarPdf() {

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();        // Connect to database
            if (connect != null) {
                String query = "Select nombre, ruc, eslogan, telefono1 from empresas ";
                Statement st = connect.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                List<String> data = new ArrayList<>();
                while (rs.next()) {
                    // Values are taken without trimming, and the last row read wins.
                    L_EMPRESA_COMPROBANTE = rs.getString("nombre");
                    L_RUC_COMPROBANTE = rs.getString("ruc");
                    L_ESLOGAN_COMPROBANTE = rs.getString("eslogan");
                    L_TELEFONO_EMPRESA_COMPROBANTE = rs.getString("telefono1");
                }
                connect.close();
            }
        } catch (Exception ignored) {
        }

         L_TITULO_DEL_RECIBO = "RECIBO DE DINERO";
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault());
        String timestamp = sdf.format(currentDate);
        // The name combines the client code with a dd_MM_yyyy_HH_mm_ss timestamp, so each call
        // writes a new file.
        String G_NOMBRE_ARCHIVO = "SAMM_RECIBO_DE_DINERO_"+ConectionHelper.T700_CLIENTE +"_"+timestamp+".pdf";

        // The receipt number drops .0; concept and payment name are inserted as stored, and after
        // a row tap the payment name is an empty string.
        descripcionText = " Comprobante de recibo de valores, cobro realizado en "+ConectionHelper.G_FORMA_PAGO_T700+" ("+ConectionHelper.G_NOMBRE_FORMA_PAGO_T700+") , el Nº de recibo es "+ConectionHelper.G_CONCEPTO_RECIBO_CAJA+" "+G_MAX_DOCUMENTO_RECIBO.toString().replace(".0","")+".  ";

        PdfDocument pdfDocument = new PdfDocument();
        TextPaint titulo = new TextPaint();
        TextPaint fecha = new TextPaint();
        TextPaint lnumeroArriba = new TextPaint();
        TextPaint cliente = new TextPaint();
        TextPaint condicion = new TextPaint();
        TextPaint direccion_cliente = new TextPaint();
        TextPaint ciudad_cliente = new TextPaint();
        TextPaint descripcion = new TextPaint();
        TextPaint TOTAL_FINAL = new TextPaint();

        PdfDocument.PageInfo paginaInfo = new PdfDocument.PageInfo.Builder(816, 454, 1).create();
        PdfDocument.Page pagina1 = pdfDocument.startPage(paginaInfo);
        Canvas canvas = pagina1.getCanvas();


        Paint paintWatermark = new Paint();
        paintWatermark.setTextSize(14);
        paintWatermark.setColor(Color.LTGRAY);
        paintWatermark.setAntiAlias(true);
        paintWatermark.setTextAlign(Paint.Align.CENTER);
        paintWatermark.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintWatermark.setAlpha(100);


        int width = canvas.getWidth();
        int height = canvas.getHeight();
        String watermarkText = "RECIBO DE DINERO";

        canvas.save();
        // Rotates 45 degrees about the centre and tiles the text every 150 by 50 units across
        // three page sizes in each direction, then restores the canvas.
        canvas.rotate(-45, width / 2, height / 2);
        int spacing = 150;
        for (int y = -height; y < height * 2; y += 50) {
            for (int x = -width; x < width * 2; x += spacing) {
                canvas.drawText(watermarkText, x, y, paintWatermark);
            }
        }
        canvas.restore();

        Boolean L_MOSTRAR_LOGO = false;
        // Starts from a bundled drawable, but a logo is drawn only when the database load below
        // succeeds and sets L_MOSTRAR_LOGO.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nissi);

        try {
            {
              ConectionHelper conectionHelper = new ConectionHelper();
              Connection connection = conectionHelper.connectionclass();
              Statement statement = connection.createStatement();
              // Any failure here, such as a null connection or no LOGO row, is caught and leaves
              // the logo off.
              ResultSet resultSet = statement.executeQuery("SELECT imagen from binmagerecibos where tipo ='LOGO' ");
              resultSet.next();
              byte[] bytesImageDB = resultSet.getBytes(1);
              l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
              l_logo = Bitmap.createScaledBitmap(l_logo, 200, 200, false);
              bitmap = l_logo;
              L_MOSTRAR_LOGO = true;
            }
        } catch (Exception e) {
          e.printStackTrace();
         }


        int logoWidth = 70;
        int logoHeight = 70;
        int espacioLogo = 10;


        int canvasWidth = canvas.getWidth();
        // The card spans the canvas width less 30: with 816 it runs from 20 to 806, so the
        // right-edge check does not move it, and it is drawn to 776.
        int cuadroWidth = canvasWidth - 30;
        int cuadroHeight = 80;
        int cuadroLeft = 20;
        int cuadroTop = 20;
        int cuadroRight = cuadroLeft + cuadroWidth;
        int cuadroBottom = cuadroTop + cuadroHeight;

        if (cuadroRight > canvasWidth) {
            cuadroRight = canvasWidth;
            cuadroLeft = cuadroRight - cuadroWidth;
        }

        int logoLeft = cuadroLeft + espacioLogo;
        // The 70-unit logo is centred vertically in the 80-unit card: 20 + (80 - 70) / 2 = 25.
        int logoTop = cuadroTop + (cuadroHeight - logoHeight) / 2;

        Paint paintCuadro = new Paint();
        paintCuadro.setColor(Color.WHITE);
        paintCuadro.setStyle(Paint.Style.FILL);
        paintCuadro.setStrokeWidth(2);
        paintCuadro.setAntiAlias(true);
        paintCuadro.setShadowLayer(10, 0, 0, Color.BLACK);
        canvas.drawRoundRect(cuadroLeft, cuadroTop, cuadroRight - 30, cuadroBottom, 30, 10, paintCuadro);

        if (L_MOSTRAR_LOGO) {
            Bitmap bitmapEscala = Bitmap.createScaledBitmap(bitmap, logoWidth, logoHeight, false);
            canvas.drawBitmap(bitmapEscala, logoLeft, logoTop, null);
        }


        titulo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titulo.setTextSize(20);
        float textWidthTitulo2 = titulo.measureText(L_EMPRESA_COMPROBANTE);
        float xTitulo2 = (canvas.getWidth() - textWidthTitulo2) / 2;
        canvas.drawText(L_EMPRESA_COMPROBANTE, xTitulo2, 50, titulo);

        float textWidthTitulo = titulo.measureText(L_TITULO_DEL_RECIBO);
        float xTitulo = (canvas.getWidth() - textWidthTitulo) / 2;
        canvas.drawText(L_TITULO_DEL_RECIBO, xTitulo, 70, titulo);

        lnumeroArriba.setTypeface(Typeface.create("monospace", Typeface.NORMAL));
        lnumeroArriba.setTextSize(24);
        lnumeroArriba.setUnderlineText(false);
        // The number is the stored double with .0 removed, so 1234.0 prints as 1234.
        canvas.drawText("" + G_MAX_DOCUMENTO_RECIBO.toString().replace(".0",""), 600, 60, lnumeroArriba);


        fecha.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        fecha.setTextSize(14);
        fecha.setUnderlineText(false);
        String FechaTemporal = formatDateWithCapitalizedDay();
        canvas.drawText("EN FECHA", 10, 140, fecha);
        canvas.drawText(":", 150, 140, fecha);
        // Draws the date stored with the receipt, not the current date.
        canvas.drawText(ConectionHelper.G_FECHA_RECIBO, 170, 140, fecha);



        cliente.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cliente.setTextSize(14);
        cliente.setUnderlineText(false);
        String nombreCliente = ConectionHelper.T700_NOMBRE_CLIENTE;
        canvas.drawText("RECIBIMOS DE ", 10, 160, cliente);
        canvas.drawText(":", 150, 160, cliente);
        canvas.drawText(nombreCliente, 170, 160, cliente);


        condicion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        condicion.setTextSize(14);
        condicion.setUnderlineText(false);
        String CodigoCliente = ConectionHelper.T700_CLIENTE;
        canvas.drawText("", 10, 180, condicion);
        canvas.drawText(":", 150, 180, condicion);
        canvas.drawText(CodigoCliente, 170, 180, condicion);

        direccion_cliente.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        direccion_cliente.setTextSize(14);
        direccion_cliente.setUnderlineText(false);
        String ConceptoDePago = "Pago por documento "+ ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO;
        canvas.drawText("EN CONCEPTO DE ", 10, 200, direccion_cliente);
        canvas.drawText(":", 150, 200, direccion_cliente);
        canvas.drawText(ConceptoDePago, 170, 200, direccion_cliente);

        descripcion.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        descripcion.setTextSize(14);

        // descripcionText is split on newlines and each piece is drawn 15 units lower, starting at
        // 230.
        String[] arrDescripcion = descripcionText.split("\n");
        int y = 230;
        for (int i = 0; i < arrDescripcion.length; i++) {
            canvas.drawText(arrDescripcion[i], 10, y, descripcion);
            y += 15;
        }

        int[] Medidas = {};
        Integer YSUMA = 260;
        try{
            // Totals start at 280, 260 plus 20, and the words line follows 20 lower at 300.
            YSUMA = Integer.valueOf(YSUMA + 20);
        } catch (Exception exception){

        }

        try {
            L_TOTAL_ACTUAL = ConectionHelper.G_ESTAPAGO_IMPORTE;
        } catch (Exception exception) {


        }

        // QR payload: concept, receipt number and device manufacturer; it is drawn at 650, 280
        // only when encoding succeeds.
        Bitmap qrBitmap = generateQRCode(ConectionHelper.G_CONCEPTO_RECIBO_CAJA+" "+G_MAX_DOCUMENTO_RECIBO.toString().replace(".0","") + fabricante, 150, 150);
        if (qrBitmap != null) {
            canvas.drawBitmap(qrBitmap, 650, 280, null);
        }

        TOTAL_FINAL.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TOTAL_FINAL.setTextSize(14);
        TOTAL_FINAL.setUnderlineText(false);
        canvas.drawText("IMPORTE TOTAL : ***" + formatNumber(L_TOTAL_ACTUAL) + "***", 10, YSUMA, TOTAL_FINAL);

        Integer YSUMA1 = Integer.valueOf(YSUMA + 20);

        // Spelled by cantidadConLetra from the Double's toString and upper-cased.
        canvas.drawText("SON GUARANIES : ***" + cantidadConLetra(L_TOTAL_ACTUAL.toString()).toString().toUpperCase() + "***", 10, YSUMA1, TOTAL_FINAL);
        YSUMA1 = Integer.valueOf(YSUMA1 + 60);

        Boolean L_AREA_DE_FIRMA = false;
        if (L_AREA_DE_FIRMA) {
            String Linea = "______________________________";
            float widthTexto = TOTAL_FINAL.measureText(Linea);
            float posX = (canvas.getWidth() - widthTexto) / 2;
            canvas.drawText(Linea, posX, YSUMA1, TOTAL_FINAL);

            Integer YSUMA2 = Integer.valueOf(YSUMA1 + 20);
            float widthTexto2 = TOTAL_FINAL.measureText(ConectionHelper.lnombreusuario.toUpperCase());
            float posX2 = (canvas.getWidth() - widthTexto2) / 2;
            canvas.drawText(ConectionHelper.lnombreusuario.toUpperCase(), posX2, YSUMA2, TOTAL_FINAL);
            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();        // Connect to database

                if (connect != null) {
                    String query = "Select COALESCE(telefono,'') as telefono from usuarios where id = ? AND estado = 'ACTIVO' ";
                    java.sql.PreparedStatement st = connect.prepareStatement(query);
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.setString(1, String.valueOf(ConectionHelper.lusuario));
                    ResultSet rs = st.executeQuery();
                    List<String> data = new ArrayList<>();
                    while (rs.next()) {
                        servidor.G_SESION_TELEFONO = rs.getString("telefono");
                  }
                    connect.close();
                }
            } catch (Exception ignored) {
            }


            YSUMA2 = Integer.valueOf(YSUMA2 + 20);
            float widthTexto3 = TOTAL_FINAL.measureText(servidor.G_SESION_TELEFONO);
            float posX3 = (canvas.getWidth() - widthTexto3) / 2;
            canvas.drawText(servidor.G_SESION_TELEFONO, posX3, YSUMA2, TOTAL_FINAL);
        }


        Boolean PublicidadCentrada = false;
        if (PublicidadCentrada) {

            String lineaTexto1 = "";
            String lineaTexto2 = "www.soporte-erp.example";

            Paint textoPaint = new Paint();
            textoPaint.setTextSize(11);
            float textWidthLinea1 = textoPaint.measureText(lineaTexto1);
            float textWidthLinea2 = textoPaint.measureText(lineaTexto2);
            float xLinea1 = (canvas.getWidth() - textWidthLinea1) / 2;
            float xLinea2 = (canvas.getWidth() - textWidthLinea2) / 2;
            float yLinea = canvas.getHeight() - 20;
            canvas.drawText(lineaTexto1, xLinea1, yLinea, textoPaint);
            canvas.drawText(lineaTexto2, xLinea2, yLinea + 18, textoPaint);
        } else {
            String lineaTexto1 = "";
            String lineaTexto2 = "www.soporte-erp.example";

            Paint textoPaint = new Paint();
            textoPaint.setTextSize(11);
            float margenDerecho = 30;
            float xLinea1 = canvas.getWidth() - textoPaint.measureText(lineaTexto1) - margenDerecho;
            float xLinea2 = canvas.getWidth() - textoPaint.measureText(lineaTexto2) - margenDerecho;
            float yLinea = canvas.getHeight() - 20;
            canvas.drawText(lineaTexto1, xLinea1, yLinea, textoPaint);
            canvas.drawText(lineaTexto2, xLinea2, yLinea + 18, textoPaint);
        }

        Paint textoPaint = new Paint();
        // The left footer lines sit 20 units above the bottom and 18 below that, at 434 and 452 on
        // the 454-high page.
        float yLinea = canvas.getHeight() - 20;
        String LineaPie1 = "Este documento es una representacion digital";
        String LineaPie2 = "de un documento electronico. Por lo tanto no requiere firma";
        Paint textoPaintPie = new Paint();
        textoPaint.setTextSize(11);
        canvas.drawText(LineaPie1, 10, yLinea, textoPaintPie);
        canvas.drawText(LineaPie2, 10, yLinea + 18, textoPaintPie);

        pdfDocument.finishPage(pagina1);
        // Writes to the root of external storage first; if that throws, the same document is
        // written to the app's internal files directory, and a permission request is also shown
        // when storage permission is missing.
        File file = new File(Environment.getExternalStorageDirectory(), G_NOMBRE_ARCHIVO);

        String s1 = "Se creó el PDF correctamente";

        try {
            pdfDocument.writeTo(new FileOutputStream(file));
            s1 = "Se creó el PDF correctamente";
            Toast.makeText(RegistrosCobranzasRendicion.this, s1, Toast.LENGTH_LONG).show();
        } catch (Exception ioException) {
            ioException.printStackTrace();
            if (ContextCompat.checkSelfPermission(RegistrosCobranzasRendicion.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST);
                try {
                    File directory = this.getFilesDir();
                    file = new File(directory, G_NOMBRE_ARCHIVO);
                    pdfDocument.writeTo(new FileOutputStream(file));
                    Toast.makeText(RegistrosCobranzasRendicion.this, s1, Toast.LENGTH_LONG).show();
                } catch (Exception ioException1) {
                    ioException1.printStackTrace();
                }

            } else {
                // El permiso ya está concedido, realizar la acción que requiere el permiso
                try {
                    File directory = this.getFilesDir();
                    file = new File(directory, G_NOMBRE_ARCHIVO);
                    pdfDocument.writeTo(new FileOutputStream(file));
                    Toast.makeText(RegistrosCobranzasRendicion.this, s1, Toast.LENGTH_LONG).show();
                } catch (Exception ioException1) {
                    ioException1.printStackTrace();
                }

            }
        }
        // Closed only after every write attempt, since writeTo cannot run on a closed document.
        pdfDocument.close();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            // Uri.fromFile points at whichever file was written; when the copy succeeds,
            // G_PDF_PUBLICO is the Downloads copy.
            copyFileToDownloads(Uri.fromFile(file));
        } catch (Exception ignored) {
            // Without the public copy, the PDF just written is shared, not an older receipt's copy.
            G_PDF_PUBLICO = file;
        }
        compartirPDF(G_PDF_PUBLICO);

    }

    /**
     * Encodes text as a width by height QR bitmap; it returns null on failure, and every caller
     * checks for null before drawing.
     */
    private Bitmap generateQRCode(String text, int width, int height) {
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Formats today as full weekday, day, month name and year in the device locale and capitalises
     * the first letter.
     */
    private String formatDateWithCapitalizedDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd 'de' MMMM 'del' yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(new Date());
        return formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);
    }

    /**
     * Copies the file behind uri into the public Downloads directory under the same last path
     * segment, 1024 bytes at a time. G_PDF_PUBLICO is pointed at the copy before any bytes are
     * written; if the copy then throws, the catch in generarPdf resets it to the file that was
     * written.
     */
    private void copyFileToDownloads(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream != null) {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String filename = uri.getLastPathSegment();
            File outputFile = new File(downloadsDir, filename);
            FileOutputStream outputStream = new FileOutputStream(outputFile);

            try {
                G_PDF_PUBLICO = outputFile;
            } catch (Exception ignored) {
            }

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Shares the file as application/pdf through the app's FileProvider authority with a read
     * grant; getUriForFile rejects files outside the provider's configured paths, and that or any
     * other error, such as a null file, is shown as a toast.
     */
    private void compartirPDF(File file) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            Uri pdfUri = FileProvider.getUriForFile(this, "com.ixteria.samm7.fileprovider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);

            startActivity(Intent.createChooser(shareIntent, "Compartir PDF"));
        } catch (Exception Ex) {
            Toast.makeText(getApplicationContext(), "Error al compartir PDF: " + Ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats an amount with grouping and 0, 1 or 2 decimals according to servidor.G_DECIMALES;
     * any other value keeps the number instance's default pattern. Rounding is DecimalFormat's
     * default half-even, so 1234567.8 with 0 decimals rounds to 1234568 before grouping.
     */
    public static String formatNumber(double number) {
        // Locale personalizado para el formato de números
        java.util.Locale customLocale = new Locale("", "");

        // Crear un NumberFormat con el Locale personalizado
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);

        // Determinar el patrón de formato basado en los decimales
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        // Formatear el número utilizando el formato personalizado
        return decimalFormat.format(number);
    }

    /**
     * Lists bonded Bluetooth devices as name - address and, on a pick, stores the device in
     * selectedDevice and prints the 58 mm ticket straight to its address. It stops with a toast
     * when there is no adapter or no bonded device, and from SDK level S it first requests
     * BLUETOOTH_CONNECT and returns when that is missing.
     */
    public void ElegirImpresora(View view) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth no está disponible en este dispositivo", Toast.LENGTH_LONG).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 1001);
            return;
        }

        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() == 0) {
            Toast.makeText(this, "No hay dispositivos emparejados", Toast.LENGTH_LONG).show();
            return;
        }

        final BluetoothDevice[] dispositivos = pairedDevices.toArray(new BluetoothDevice[0]);
        String[] nombres = new String[dispositivos.length];

        for (int i = 0; i < dispositivos.length; i++) {
            nombres[i] = dispositivos[i].getName() + " - " + dispositivos[i].getAddress();
        }

        android.widget.TextView customTitle = new android.widget.TextView(this);
        customTitle.setText("Seleccionar impresora");
        customTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 20);
        customTitle.setTextColor(android.graphics.Color.WHITE);
        customTitle.setBackgroundColor(android.graphics.Color.BLUE);
        customTitle.setPadding(20, 20, 20, 20);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle);
        builder.setItems(nombres, (dialog, which) -> {
            // selectedDevice is kept for printBluetooth, while this pick itself prints through
            // imprimirBluetooth58mmExacto.
            selectedDevice = new BluetoothConnection(dispositivos[which]);
            Toast.makeText(this, "Impresora seleccionada: " + dispositivos[which].getName(), Toast.LENGTH_SHORT).show();

            // Envía el recibo directamente a la impresora elegida.
            imprimirBluetooth58mmExacto(dispositivos[which].getAddress(), dispositivos[which].getName());
        });

        builder.show();
    }

    /**
     * Closes the screen; the View parameter matches the signature of a layout onClick handler.
     */
    public void Cerrar(View view) {
        finish();
    }



}
