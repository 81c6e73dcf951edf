package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixteria.samm7.db.DbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Summary and closing of a sale loaded in the local cart of one session ("sesion_id"): it lists
 * the lines (observation and delete per line), takes the payment form or the credit terms, and
 * registers the document on the server in one transaction: a sale in ventas_encabezado and
 * ventas_detalles with stock, the receipt in cobranzas_enc for CONTADO or the instalments in
 * estapagos_facturas and detalles_pagos_facturas for CREDITO; a consignment or order goes to
 * pedidoscli_enc and pedidoscli_det. Then it opens the printout (the V2 electronic invoice for
 * electronic concepts, the ticket otherwise) and answers "FIN". Going back answers "" with the
 * cart total in L_IMPORTE_TOTAL_RECUPERADO.
 */
public class T7002_NEW_ONLINE extends BaseActivity {

    /** Credit term in days between instalments and number of instalments. */
    static Integer G_PLAZO_DIAS = 1;
    static Integer G_CANTIDAD_CUOTAS = 1;
    /** Cart total handed back to the article screen when the user returns to it. */
    static Double L_IMPORTE_TOTAL_RECUPERADO = 0.0;

    protected String sessionIdVentaActual = "";
    protected List<Map<String, String>> listaDatos = null;
    protected double L_TOTAL_ACTUAL = 0;
    SimpleAdapter adapter;

    private boolean ventaRegistrada = false;
    private boolean esperandoComprobante = false;
    private boolean pausado = false;
    private BigDecimal identificadorVenta = BigDecimal.ZERO;
    private String numeroRegistrado = "";
    private String conceptoVenta = "";
    private boolean electronico = false;
    private boolean documentoPedido = false;

    ActivityResultLauncher<Intent> launcherCondicion = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> mostrarCabecera());

    protected int layoutPantalla() {
        return R.layout.activity_t7002_new_online;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutPantalla());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sessionIdVentaActual = getIntent().getStringExtra("sesion_id");
        if (sessionIdVentaActual == null || sessionIdVentaActual.trim().isEmpty()) {
            sessionIdVentaActual = UUID.randomUUID().toString();
        }
        // Consignments and orders are kept as client orders, not as sales.
        documentoPedido = "CONSIGNACION".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))
                || Boolean.TRUE.equals(ConectionHelper.ES_PEDIDO_MPED);

        findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).setOnClickListener(v -> registrar());
        findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE_CONDICION).setOnClickListener(v -> condicion());
        findViewById(R.id.btn_RegistrarT7002_NEW_SALIR).setOnClickListener(v -> volver());
        findViewById(R.id.btn_resumenT700_atras).setOnClickListener(v -> volver());
        findViewById(R.id.btn_pdf_t700).setOnClickListener(v -> compartirPdf());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                volver();
            }
        });

        ((ListView) findViewById(R.id.lista_detalles_venta_T7002_NEW)).setOnItemClickListener((parent, view, pos, id) -> {
            if (ventaRegistrada) return;
            HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(pos);
            mostrarOpcionesItem(map);
        });

        mostrarCabecera();
        recargar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (esperandoComprobante) pausado = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the electronic invoice screen the sale is over.
        if (esperandoComprobante && pausado) cerrarConFin();
    }

    protected void mostrarCabecera() {
        String condicion = safeTrim(ConectionHelper.T700_CONDICION_VENTA);
        StringBuilder sb = new StringBuilder();
        sb.append(safeTrim(ConectionHelper.T700_CLIENTE)).append(" - ").append(safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));
        sb.append("\n").append(condicion.isEmpty() ? "CONTADO" : condicion);
        if (!safeTrim(ConectionHelper.CONCEPTO_T700).isEmpty()) sb.append(" · ").append(safeTrim(ConectionHelper.CONCEPTO_T700));
        if ("CREDITO".equals(condicion)) {
            sb.append(" · ").append(G_CANTIDAD_CUOTAS).append(" cuota(s) cada ").append(G_PLAZO_DIAS).append(" día(s)");
        } else if (!documentoPedido && !safeTrim(ConectionHelper.G_FORMA_PAGO_T700).isEmpty()) {
            String nombre = safeTrim(ConectionHelper.G_NOMBRE_FORMA_PAGO_T700);
            sb.append(" · ").append(nombre.isEmpty() ? ConectionHelper.G_FORMA_PAGO_T700 : nombre);
        }
        ((TextView) findViewById(R.id.textView42_NEW)).setText(sb.toString());
        ((Button) findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE_CONDICION))
                .setText("CREDITO".equals(condicion) ? "FINANCIACIÓN" : "FORMA DE PAGO");
        findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE_CONDICION).setEnabled(!documentoPedido && !ventaRegistrada);
    }

    protected void recargar() {
        listaDatos = new ListaDetallesVentaT7002(this, sessionIdVentaActual).getlist();
        String[] from = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios", "ubicacion"};
        int[] to = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario,
                R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios, R.id.T7002_Ubicacion};
        adapter = new SimpleAdapter(this, listaDatos, R.layout.listlayoutventasdett7002, from, to);
        ((ListView) findViewById(R.id.lista_detalles_venta_T7002_NEW)).setAdapter(adapter);

        DbHelper dbHelper = new DbHelper(getApplicationContext());
        dbHelper.BuscaIMPORTE_TOTAL_TMP(sessionIdVentaActual);
        try {
            L_TOTAL_ACTUAL = Double.parseDouble(ConectionHelper.G_IMPORTE_TOTAL_TEMPORAL);
        } catch (Exception e) {
            L_TOTAL_ACTUAL = 0;
        }
        L_IMPORTE_TOTAL_RECUPERADO = L_TOTAL_ACTUAL;
        ((TextView) findViewById(R.id.lbl_T7002_NEW_ImporteTotal)).setText(lista_venta_det.formatNumber(L_TOTAL_ACTUAL));
    }

    private void mostrarOpcionesItem(HashMap<String, String> map) {
        String articulo = safeTrim(map.get("articulo"));
        String nombre = safeTrim(map.get("nombre"));
        new AlertDialog.Builder(this)
                .setTitle(nombre)
                .setIcon(R.drawable.cajas64)
                .setItems(new CharSequence[]{"AGREGAR / EDITAR OBSERVACIÓN", "ELIMINAR ARTÍCULO"}, (d, which) -> {
                    DbHelper dbHelper = new DbHelper(getApplicationContext());
                    if (which == 0) {
                        EditText txt = new EditText(this);
                        txt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                        txt.setText(safeTrim(map.get("comentarios")));
                        new AlertDialog.Builder(this)
                                .setTitle("Observación")
                                .setMessage(articulo + " - " + nombre)
                                .setView(txt)
                                .setPositiveButton("GUARDAR", (d2, w2) -> {
                                    dbHelper.ActualizarComentarioTemporalPorSession(sessionIdVentaActual, articulo, txt.getText().toString().trim());
                                    recargar();
                                })
                                .setNegativeButton("CANCELAR", null)
                                .show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setTitle("Eliminar artículo")
                                .setIcon(R.drawable.alerta48)
                                .setMessage("¿Desea eliminar " + nombre + " de la venta?")
                                .setPositiveButton("ELIMINAR", (d2, w2) -> {
                                    dbHelper.EliminarRegistroDeVentaTemporalPorSession(sessionIdVentaActual, articulo);
                                    recargar();
                                })
                                .setNegativeButton("CANCELAR", null)
                                .show();
                    }
                })
                .show();
    }

    private void condicion() {
        if ("CREDITO".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
            launcherCondicion.launch(new Intent(this, T7002_NEW_FINANCIACION.class));
        } else {
            launcherCondicion.launch(new Intent(this, grid_formas_de_pagos.class));
        }
    }

    private void registrar() {
        if (ventaRegistrada) {
            imprimir();
            return;
        }
        if (listaDatos == null || listaDatos.isEmpty()) {
            mostrarAlerta("SIN ARTÍCULOS", "No hay artículos para registrar.");
            return;
        }
        if (safeTrim(ConectionHelper.T700_CLIENTE).isEmpty() || safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE).isEmpty()) {
            mostrarAlerta("VERIFIQUE CLIENTE", "La venta debe tener un cliente.");
            return;
        }
        if (!documentoPedido && safeTrim(ConectionHelper.CONCEPTO_T700).isEmpty()) {
            mostrarAlerta("CONCEPTO", "No hay un concepto de venta seleccionado.");
            return;
        }
        if (!documentoPedido && !"CREDITO".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
            EditText txtRecibido = new EditText(this);
            txtRecibido.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtRecibido.setText(BigDecimal.valueOf(L_TOTAL_ACTUAL).setScale(0, RoundingMode.HALF_UP).toPlainString());
            txtRecibido.selectAll();
            new AlertDialog.Builder(this)
                    .setTitle("IMPORTE RECIBIDO")
                    .setMessage("Total a cobrar: " + lista_venta_det.formatNumber(L_TOTAL_ACTUAL))
                    .setView(txtRecibido)
                    .setPositiveButton("REGISTRAR", (d, w) -> {
                        double recibido;
                        try {
                            recibido = Double.parseDouble(txtRecibido.getText().toString().trim().replace(",", "."));
                        } catch (Exception e) {
                            recibido = 0;
                        }
                        if (recibido < L_TOTAL_ACTUAL) {
                            mostrarAlerta("IMPORTE INSUFICIENTE", "El importe recibido no cubre el total de la venta.");
                            return;
                        }
                        ConectionHelper.G_IMPORTE_RECIBIDO_T700 = recibido;
                        guardar();
                    })
                    .setNegativeButton("CANCELAR", null)
                    .show();
            txtRecibido.requestFocus();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(documentoPedido ? "REGISTRAR DOCUMENTO" : "REGISTRAR VENTA A CRÉDITO")
                .setMessage("Total: " + lista_venta_det.formatNumber(L_TOTAL_ACTUAL))
                .setPositiveButton("REGISTRAR", (d, w) -> guardar())
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void guardar() {
        Button boton = findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE);
        boton.setEnabled(false);
        findViewById(R.id.BarraDeProgresoT7002_NEW).setVisibility(View.VISIBLE);
        DbHelper dbHelper = new DbHelper(getApplicationContext());
        List<DbHelper.VentaTemporalItem> items = dbHelper.obtenerDetallesTemporalesPorSession(sessionIdVentaActual);
        new Thread(() -> {
            String error = null;
            Connection con = null;
            try {
                con = new ConectionHelper().connectionclass();
                if (con == null) throw new Exception("No hay conexión con la base de datos.");
                con.setAutoCommit(false);
                if (documentoPedido) {
                    guardarPedido(con, items);
                } else {
                    guardarVenta(con, items);
                }
                con.commit();
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                try {
                    if (con != null) con.rollback();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    if (con != null) {
                        con.setAutoCommit(true);
                        con.close();
                    }
                } catch (Exception ignored) {
                }
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (errorFinal == null) {
                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = "";
                    new DbHelper(getApplicationContext()).EliminarVentaTemporalPorSession(sessionIdVentaActual);
                    L_IMPORTE_TOTAL_RECUPERADO = 0.0;
                }
                if (isFinishing() || isDestroyed()) return;
                findViewById(R.id.BarraDeProgresoT7002_NEW).setVisibility(View.GONE);
                boton.setEnabled(true);
                if (errorFinal != null) {
                    reproducirSonido(R.raw.campana);
                    mostrarAlerta("NO REGISTRADO", "El documento no se pudo registrar.\n\nDetalle: " + errorFinal);
                    return;
                }
                ventaRegistrada = true;
                alRegistrar(numeroRegistrado);
                reproducirSonido(R.raw.avisopedido);
                boton.setText(documentoPedido ? "FINALIZAR" : "IMPRIMIR / EMITIR");
                ((Button) findViewById(R.id.btn_RegistrarT7002_NEW_SALIR)).setText("FINALIZAR");
                mostrarCabecera();
                String mensaje = (documentoPedido ? "Documento Nº " : "Venta Nº ") + identificadorVenta.toPlainString();
                if (!documentoPedido && !"CREDITO".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
                    mensaje += "\nVuelto: " + lista_venta_det.formatNumber(ConectionHelper.G_IMPORTE_RECIBIDO_T700 - L_TOTAL_ACTUAL);
                }
                new AlertDialog.Builder(this)
                        .setTitle("REGISTRADO")
                        .setIcon(R.drawable.nissi)
                        .setMessage(mensaje)
                        .setCancelable(false)
                        .setPositiveButton("ACEPTAR", (d, w) -> imprimir())
                        .show();
            });
        }).start();
    }

    /**
     * Inserts the sale, its lines, the stock movement and the receipt or instalments. Numbers
     * are the current maximum plus one, read inside the same transaction.
     */
    private void guardarVenta(Connection con, List<DbHelper.VentaTemporalItem> items) throws Exception {
        String concepto = safeTrim(ConectionHelper.CONCEPTO_T700);
        String condicion = safeTrim(ConectionHelper.T700_CONDICION_VENTA);
        if (condicion.isEmpty()) condicion = "CONTADO";
        boolean credito = "CREDITO".equals(condicion);
        String usuario = safeTrim(ConectionHelper.lusuario);
        String vendedor = safeTrim(ConectionHelper.L_MPED_VENDEDOR).isEmpty() ? usuario : safeTrim(ConectionHelper.L_MPED_VENDEDOR);
        // A session that holds no rendition (the visual catalogue opens without a hub) takes the
        // user's open register, looked up as the hub does.
        if (ConectionHelper.LNumeroRendicion == null || ConectionHelper.LNumeroRendicion == 0) {
            new_solo_facturacion.EstadoCajaResultado caja = new new_solo_facturacion.EstadoCajaResultado();
            new_solo_facturacion.consultarAperturaActual(con, usuario, caja);
            ConectionHelper.LNumeroRendicion = caja.rendicion;
        }

        String contabilizar = "N";
        boolean esElectronico = false;
        try (PreparedStatement st = con.prepareStatement(
                "SELECT COALESCE(contabilizar,'N'), COALESCE(documento_electronico,'N') FROM conceptos WHERE codigo = ?")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, concepto);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    contabilizar = TicketVentaActivity.contabiliza(rs.getString(1)) ? "S" : "N";
                    esElectronico = "S".equalsIgnoreCase(safeTrim(rs.getString(2)));
                }
            }
        }

        String doc1 = "", doc2 = "";
        try (PreparedStatement st = con.prepareStatement(
                "SELECT TOP 1 COALESCE(pre_ftr_a,''), COALESCE(pre_ftr_b,''), COALESCE(pre_tkt_a,''), COALESCE(pre_tkt_b,'') " +
                        "FROM Fac_datos_predef WHERE usuario = ? ORDER BY CASE WHEN sucursal = ? THEN 0 ELSE 1 END")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, usuario);
            st.setString(2, safeTrim(ConectionHelper.lsucursal));
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    boolean factura = "S".equals(contabilizar);
                    doc1 = safeTrim(rs.getString(factura ? 1 : 3));
                    doc2 = safeTrim(rs.getString(factura ? 2 : 4));
                }
            }
        }

        BigDecimal identificador = siguiente(con, "SELECT COALESCE(MAX(identificador),0) + 1 FROM ventas_encabezado WITH (UPDLOCK, HOLDLOCK)");
        BigDecimal documento;
        try (PreparedStatement st = con.prepareStatement(
                "SELECT COALESCE(MAX(documento),0) + 1 FROM ventas_encabezado WITH (UPDLOCK, HOLDLOCK) WHERE concepto = ? AND documento1 = ? AND documento2 = ?")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, concepto);
            st.setString(2, doc1);
            st.setString(3, doc2);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                documento = rs.getBigDecimal(1);
            }
        }

        BigDecimal total = BigDecimal.ZERO;
        BigDecimal totalIva = BigDecimal.ZERO;
        BigDecimal totalExentas = BigDecimal.ZERO;
        int numero = 0;
        for (DbHelper.VentaTemporalItem item : items) {
            numero++;
            String unidad = "UNI";
            String servicio = "N";
            int tasa = 10;
            BigDecimal exento = BigDecimal.ZERO;
            try (PreparedStatement st = con.prepareStatement(
                    "SELECT COALESCE(unidad_medida,'UNI'), COALESCE(impuesto,'10'), COALESCE(servicio,'N') FROM articulos2 WHERE codigo = ?")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, item.articulo);
                try (ResultSet rs = st.executeQuery()) {
                    if (rs.next()) {
                        unidad = safeTrim(rs.getString(1));
                        tasa = tasaIva(rs.getString(2));
                        servicio = safeTrim(rs.getString(3));
                    }
                }
            }
            try (PreparedStatement st = con.prepareStatement(
                    "SELECT COALESCE(porc_exento,0) FROM art_con_porc_exento WHERE articulo = ?")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, item.articulo);
                try (ResultSet rs = st.executeQuery()) {
                    if (rs.next() && rs.getBigDecimal(1) != null) exento = rs.getBigDecimal(1);
                }
            }
            BigDecimal baseIva = tasa == 0 ? BigDecimal.ZERO : SifenV2Iva.CIEN.subtract(exento);
            BigDecimal precioTotal = BigDecimal.valueOf(item.precioTotal);
            SifenV2Iva iva = SifenV2Iva.calcular(precioTotal, tasa, baseIva);
            total = total.add(precioTotal);
            totalIva = totalIva.add(iva.iva);
            totalExentas = totalExentas.add(iva.exenta);

            try (PreparedStatement st = con.prepareStatement(
                    "INSERT INTO ventas_detalles (identificador, numero, concepto, fecha_venta, hora_venta, articulo, lote, " +
                            "nombre_articulo_para_impresion, impuesto, baseiva, cantidad, unidad_medida, precio_unitario, precio, " +
                            "precio_total, almacen, importe_impuesto, importe_descuento, comentarios, estado, lista) " +
                            "VALUES (?, ?, ?, CAST(GETDATE() AS date), GETDATE(), ?, '0', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, 'A', ?)")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, identificador);
                st.setInt(2, numero);
                st.setString(3, concepto);
                st.setString(4, item.articulo);
                st.setString(5, safeTrim(item.nombre));
                st.setString(6, String.valueOf(tasa));
                st.setBigDecimal(7, baseIva);
                st.setBigDecimal(8, BigDecimal.valueOf(item.cantidad));
                st.setString(9, unidad);
                st.setBigDecimal(10, BigDecimal.valueOf(item.precioUnitario));
                st.setBigDecimal(11, BigDecimal.valueOf(item.precioUnitario));
                st.setBigDecimal(12, precioTotal);
                st.setString(13, safeTrim(ConectionHelper.lalmacen));
                st.setBigDecimal(14, iva.iva.setScale(4, RoundingMode.HALF_UP));
                st.setString(15, safeTrim(item.comentarios));
                st.setString(16, safeTrim(item.lista).isEmpty() ? safeTrim(ConectionHelper.llista) : safeTrim(item.lista));
                st.executeUpdate();
            }

            if (!esServicio(servicio)) {
                descontarStock(con, item.articulo, unidad, BigDecimal.valueOf(item.cantidad));
            }
        }

        BigDecimal saldo = credito ? total : BigDecimal.ZERO;
        int plazo = credito ? Math.max(1, G_PLAZO_DIAS) : 0;
        int cuotas = credito ? Math.max(1, G_CANTIDAD_CUOTAS) : 1;
        try (PreparedStatement st = con.prepareStatement(
                "INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, sucursal, almacen, " +
                        "cliente, vendedor, moneda, cambio, fecha_venta, hora, cantidad_articulos, importe_total, importe_impuesto, " +
                        "total_exentas, condicion_venta, plazo_dias, cantidad_cuotas, usuario, entregado, estado, saldo, ruc, " +
                        "nombre_cliente, direccion, telefono, email, ciudad, observaciones, rendicion, contabilizar, lista, id_pedido) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CAST(GETDATE() AS date), GETDATE(), ?, ?, ?, ?, ?, ?, ?, ?, 'SI', " +
                        "'ACTIVO', ?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, ?)")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setBigDecimal(1, identificador);
            st.setString(2, concepto);
            st.setString(3, doc1);
            st.setString(4, doc2);
            st.setBigDecimal(5, documento);
            st.setString(6, safeTrim(ConectionHelper.lsucursal));
            st.setString(7, safeTrim(ConectionHelper.lalmacen));
            st.setString(8, safeTrim(ConectionHelper.T700_CLIENTE));
            st.setString(9, vendedor);
            st.setString(10, safeTrim(ConectionHelper.G_MONEDA));
            st.setBigDecimal(11, BigDecimal.valueOf(ConectionHelper.G_CAMBIO_NUM == null ? 1.0 : ConectionHelper.G_CAMBIO_NUM));
            st.setInt(12, items.size());
            st.setBigDecimal(13, total);
            st.setBigDecimal(14, totalIva.setScale(4, RoundingMode.HALF_UP));
            st.setBigDecimal(15, totalExentas.setScale(4, RoundingMode.HALF_UP));
            st.setString(16, condicion);
            st.setInt(17, plazo);
            st.setInt(18, cuotas);
            st.setString(19, usuario);
            st.setBigDecimal(20, saldo);
            st.setString(21, safeTrim(ConectionHelper.T700_RIF_CLIENTE));
            st.setString(22, safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));
            st.setString(23, safeTrim(ConectionHelper.T700_DIRECCION_CLIENTE));
            st.setString(24, safeTrim(ConectionHelper.T700_TELEFONO_CLIENTE));
            st.setString(25, safeTrim(ConectionHelper.T700_CORREO_CLIENTE));
            st.setString(26, safeTrim(ConectionHelper.T700_CIUDAD_CLIENTE));
            st.setBigDecimal(27, BigDecimal.valueOf(ConectionHelper.LNumeroRendicion == null ? 0 : ConectionHelper.LNumeroRendicion));
            st.setString(28, contabilizar);
            st.setString(29, safeTrim(ConectionHelper.llista));
            // A billed client order is linked to its sale, so the order screens can find it.
            BigDecimal pedido = null;
            try {
                String idPedido = safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO);
                if (!idPedido.isEmpty()) pedido = new BigDecimal(idPedido.replace(",", "."));
            } catch (NumberFormatException ignored) {
            }
            if (pedido == null) st.setNull(30, java.sql.Types.NUMERIC);
            else st.setBigDecimal(30, pedido);
            st.executeUpdate();
        }
        // A billed car-wash reception is finished with its sale; a billed table's order is closed
        // and the table freed.
        if (Boolean.TRUE.equals(ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO)) {
            try (PreparedStatement st = con.prepareStatement(
                    "UPDATE recepcion_lavadero SET estado = 'FINALIZADO', identificador_venta = ? WHERE identificador = ?")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, identificador);
                st.setBigDecimal(2, new BigDecimal(safeTrim(ConectionHelper.G_IDENTIFICADOR_RECEPCION_VEHICULO)));
                st.executeUpdate();
            }
        }
        if (!safeTrim(ConectionHelper.G_MESA).isEmpty()) {
            try (PreparedStatement st = con.prepareStatement(
                    "UPDATE pedcli_gastr_enc SET estado = 'FACTURADO' WHERE mesa = ? AND sucursal = ? AND estado = 'ACTIVO'")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, safeTrim(ConectionHelper.G_MESA));
                st.setString(2, safeTrim(ConectionHelper.lsucursal));
                st.executeUpdate();
            }
            try (PreparedStatement st = con.prepareStatement("DELETE FROM pedcli_gastr_mesasoc WHERE mesa = ?")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, safeTrim(ConectionHelper.G_MESA));
                st.executeUpdate();
            }
        }

        if (credito) {
            guardarCuotas(con, identificador, concepto, doc1, doc2, documento, total, items.size(), vendedor, cuotas, plazo);
        } else {
            guardarRecibo(con, identificador, concepto, doc1, doc2, documento, total);
        }

        identificadorVenta = identificador;
        conceptoVenta = concepto;
        electronico = esElectronico;
        numeroRegistrado = doc1 + "-" + doc2 + "-" + String.format(Locale.US, "%07d", documento.longValue());
    }

    private void guardarCuotas(Connection con, BigDecimal idVenta, String concepto, String doc1, String doc2,
                               BigDecimal documento, BigDecimal total, int articulos, String vendedor,
                               int cuotas, int plazo) throws Exception {
        BigDecimal idCuenta = siguiente(con, "SELECT COALESCE(MAX(identificador),0) + 1 FROM estapagos_facturas");
        try (PreparedStatement st = con.prepareStatement(
                "INSERT INTO estapagos_facturas (identificador, concepto, serie, documento1, documento2, documento, sucursal, " +
                        "cliente, nombre_cuenta, vendedor, moneda, cuotas, importe_total, saldo, fecha, cantidad_articulos, " +
                        "cambio, estado, condicion, id_ventas) VALUES (?, ?, 'A', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, GETDATE(), ?, 1, " +
                        "'ACTIVO', 'CREDITO', ?)")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setBigDecimal(1, idCuenta);
            st.setString(2, concepto);
            st.setString(3, doc1);
            st.setString(4, doc2);
            st.setBigDecimal(5, documento);
            st.setString(6, safeTrim(ConectionHelper.lsucursal));
            st.setString(7, safeTrim(ConectionHelper.T700_CLIENTE));
            st.setString(8, safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));
            st.setString(9, vendedor);
            st.setString(10, safeTrim(ConectionHelper.G_MONEDA));
            st.setInt(11, cuotas);
            st.setBigDecimal(12, total);
            st.setBigDecimal(13, total);
            st.setInt(14, articulos);
            st.setBigDecimal(15, idVenta);
            st.executeUpdate();
        }
        // The last instalment takes the rounding remainder, so they always add up to the total.
        BigDecimal base = total.divide(BigDecimal.valueOf(cuotas), 2, RoundingMode.HALF_UP);
        BigDecimal acumulado = BigDecimal.ZERO;
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        for (int i = 1; i <= cuotas; i++) {
            BigDecimal importe = i < cuotas ? base : total.subtract(acumulado);
            acumulado = acumulado.add(importe);
            Calendar vencimiento = Calendar.getInstance();
            vencimiento.add(Calendar.DAY_OF_MONTH, plazo * i);
            try (PreparedStatement st = con.prepareStatement(
                    "INSERT INTO detalles_pagos_facturas (identificador, concepto, serie, documento1, documento2, documento, " +
                            "numero_cuota, fecha_vencimiento, interes, importe, saldo, observaciones, ultima_actualizacion, usuario, " +
                            "estado, fecha_factura, importe_capital, importe_interes) VALUES (?, ?, 'A', ?, ?, ?, ?, CONVERT(datetime, ?, 103), " +
                            "0, ?, ?, 'Sin observaciones', GETDATE(), ?, 'ACTIVO', GETDATE(), ?, 0)")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, idCuenta);
                st.setString(2, concepto);
                st.setString(3, doc1);
                st.setString(4, doc2);
                st.setBigDecimal(5, documento);
                st.setInt(6, i);
                st.setString(7, formato.format(vencimiento.getTime()));
                st.setBigDecimal(8, importe);
                st.setBigDecimal(9, importe);
                st.setString(10, safeTrim(ConectionHelper.lusuario));
                st.setBigDecimal(11, importe);
                st.executeUpdate();
            }
        }
    }

    private void guardarRecibo(Connection con, BigDecimal idVenta, String concepto, String doc1, String doc2,
                               BigDecimal documento, BigDecimal total) throws Exception {
        BigDecimal idRecibo = siguiente(con, "SELECT COALESCE(MAX(identificador),0) + 1 FROM cobranzas_enc");
        BigDecimal numeroRecibo;
        try (PreparedStatement st = con.prepareStatement("SELECT COALESCE(MAX(documento),0) + 1 FROM cobranzas_enc WHERE sucursal = ?")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                numeroRecibo = rs.getBigDecimal(1);
            }
        }
        String formaPago = safeTrim(ConectionHelper.G_FORMA_PAGO_T700).isEmpty() ? "EFE" : safeTrim(ConectionHelper.G_FORMA_PAGO_T700);
        try (PreparedStatement st = con.prepareStatement(
                "INSERT INTO cobranzas_enc (identificador, concepto, serie, documento, sucursal, fecha, fecha_registro, hora, " +
                        "cliente, nombre_cuenta, cobrador, moneda, cambio, rendicion, caja, observaciones, importe_recibido, " +
                        "importe_contable, forma_pago, usuario, concepto_venta, documento1_venta, documento2_venta, documento_venta, " +
                        "estado, id_venta) VALUES (?, ?, 'A', ?, ?, GETDATE(), GETDATE(), GETDATE(), ?, ?, ?, ?, ?, ?, ?, '', ?, ?, ?, " +
                        "?, ?, ?, ?, ?, 'ACTIVO', ?)")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setBigDecimal(1, idRecibo);
            st.setString(2, safeTrim(ConectionHelper.G_CONCEPTO_RECIBO_CAJA));
            st.setBigDecimal(3, numeroRecibo);
            st.setString(4, safeTrim(ConectionHelper.lsucursal));
            st.setString(5, safeTrim(ConectionHelper.T700_CLIENTE));
            st.setString(6, safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));
            st.setString(7, safeTrim(ConectionHelper.lusuario));
            st.setString(8, safeTrim(ConectionHelper.G_MONEDA));
            st.setBigDecimal(9, BigDecimal.valueOf(ConectionHelper.G_CAMBIO_NUM == null ? 1.0 : ConectionHelper.G_CAMBIO_NUM));
            st.setBigDecimal(10, BigDecimal.valueOf(ConectionHelper.LNumeroRendicion == null ? 0 : ConectionHelper.LNumeroRendicion));
            st.setString(11, safeTrim(ConectionHelper.LCAJA));
            st.setBigDecimal(12, total);
            st.setBigDecimal(13, total);
            st.setString(14, formaPago);
            st.setString(15, safeTrim(ConectionHelper.lusuario));
            st.setString(16, concepto);
            st.setString(17, doc1);
            st.setString(18, doc2);
            st.setBigDecimal(19, documento);
            st.setBigDecimal(20, idVenta);
            st.executeUpdate();
        }
    }

    /**
     * Consignments and orders: header and lines in the client-order tables, state GENERADO.
     */
    private void guardarPedido(Connection con, List<DbHelper.VentaTemporalItem> items) throws Exception {
        String concepto = safeTrim(ConectionHelper.CONCEPTO_T700);
        if (concepto.isEmpty()) concepto = "PC";
        BigDecimal identificador = siguiente(con, "SELECT COALESCE(MAX(identificador),0) + 1 FROM pedidoscli_enc WITH (UPDLOCK, HOLDLOCK)");
        BigDecimal numero;
        try (PreparedStatement st = con.prepareStatement("SELECT COALESCE(MAX(numero),0) + 1 FROM pedidoscli_enc WITH (UPDLOCK, HOLDLOCK) WHERE sucursal = ?")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                numero = rs.getBigDecimal(1);
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DbHelper.VentaTemporalItem item : items) total = total.add(BigDecimal.valueOf(item.precioTotal));
        String condicion = safeTrim(ConectionHelper.T700_CONDICION_VENTA);
        try (PreparedStatement st = con.prepareStatement(
                "INSERT INTO pedidoscli_enc (identificador, numero, concepto, copyc, sucursal, cliente, nombre_cliente, rif, " +
                        "vendedor, condicion, fecha_pedido, fecha_entrega, lista, plazo_dias, cantidad_cuotas, estado, " +
                        "importe_pedido, creado_por, fecha_creacion, comentarios, telefono1, direccion, hora, dispositivo, modelo_dispositivo) " +
                        "VALUES (?, ?, ?, 'SI', ?, ?, ?, ?, ?, ?, CAST(GETDATE() AS date), CAST(GETDATE() AS date), ?, 1, 1, 'GENERADO', " +
                        "?, ?, GETDATE(), '', ?, ?, GETDATE(), ?, ?)")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setBigDecimal(1, identificador);
            st.setBigDecimal(2, numero);
            st.setString(3, concepto);
            st.setString(4, safeTrim(ConectionHelper.lsucursal));
            st.setString(5, safeTrim(ConectionHelper.T700_CLIENTE));
            st.setString(6, safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));
            st.setString(7, safeTrim(ConectionHelper.T700_RIF_CLIENTE));
            st.setString(8, safeTrim(ConectionHelper.lusuario));
            st.setString(9, condicion.isEmpty() ? "CONTADO" : condicion);
            st.setString(10, safeTrim(ConectionHelper.llista));
            st.setBigDecimal(11, total);
            st.setString(12, safeTrim(ConectionHelper.lusuario));
            st.setString(13, safeTrim(ConectionHelper.T700_TELEFONO_CLIENTE));
            st.setString(14, safeTrim(ConectionHelper.T700_DIRECCION_CLIENTE));
            st.setString(15, Build.MANUFACTURER);
            st.setString(16, Build.MODEL);
            st.executeUpdate();
        }
        int posicion = 0;
        for (DbHelper.VentaTemporalItem item : items) {
            posicion++;
            try (PreparedStatement st = con.prepareStatement(
                    "INSERT INTO pedidoscli_det (identificador, articulo, nombre_articulo, lote, cantidad, unidad, precio_unitario, " +
                            "precio_total, observaciones, almacen, ubicacion, lista, motivo_descuento, posicion) " +
                            "VALUES (?, ?, ?, '0', ?, '', ?, ?, ?, ?, ?, ?, '', ?)")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, identificador);
                st.setString(2, item.articulo);
                st.setString(3, safeTrim(item.nombre));
                st.setBigDecimal(4, BigDecimal.valueOf(item.cantidad));
                st.setBigDecimal(5, BigDecimal.valueOf(item.precioUnitario));
                st.setBigDecimal(6, BigDecimal.valueOf(item.precioTotal));
                st.setString(7, safeTrim(item.comentarios));
                st.setString(8, safeTrim(ConectionHelper.lalmacen));
                st.setString(9, safeTrim(item.ubicacion));
                st.setString(10, safeTrim(item.lista).isEmpty() ? safeTrim(ConectionHelper.llista) : safeTrim(item.lista));
                st.setInt(11, posicion);
                st.executeUpdate();
            }
        }
        identificadorVenta = identificador;
        conceptoVenta = concepto;
        electronico = false;
        numeroRegistrado = numero.toPlainString();
    }

    private void descontarStock(Connection con, String articulo, String unidad, BigDecimal cantidad) throws Exception {
        int filas;
        try (PreparedStatement st = con.prepareStatement(
                "UPDATE stock SET saldo = saldo - ? WHERE articulo = ? AND almacen = ? AND sucursal = ?")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setBigDecimal(1, cantidad);
            st.setString(2, articulo);
            st.setString(3, safeTrim(ConectionHelper.lalmacen));
            st.setString(4, safeTrim(ConectionHelper.lsucursal));
            filas = st.executeUpdate();
        }
        if (filas == 0) {
            try (PreparedStatement st = con.prepareStatement(
                    "INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES (?, '0', ?, ?, ?, ?, 'NO')")) {
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, articulo);
                st.setBigDecimal(2, cantidad.negate());
                st.setString(3, unidad);
                st.setString(4, safeTrim(ConectionHelper.lsucursal));
                st.setString(5, safeTrim(ConectionHelper.lalmacen));
                st.executeUpdate();
            }
        }
    }

    private static BigDecimal siguiente(Connection con, String sql) throws Exception {
        try (PreparedStatement st = con.prepareStatement(sql)) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getBigDecimal(1);
            }
        }
    }

    /**
     * Services and other non-stock article types do not move stock.
     */
    private static boolean esServicio(String servicio) {
        return "S".equals(servicio) || "SN".equals(servicio) || "PESABLE/SERVICIO".equals(servicio)
                || "DESCUENTOS".equals(servicio) || "SERV. NO. ALMACEN. CON PRECIO EDITABLE".equals(servicio);
    }

    /**
     * Article tax rate; anything that is not 0 or 5 is the general rate of 10.
     */
    private static int tasaIva(String impuesto) {
        try {
            int tasa = (int) Math.floor(Double.parseDouble(impuesto.trim().replace(",", ".")));
            return tasa == 0 || tasa == 5 ? tasa : 10;
        } catch (Exception e) {
            return 10;
        }
    }

    /**
     * Called on the UI thread once the document is committed, with its printed number.
     */
    protected void alRegistrar(String numeroDocumento) {
    }

    private void imprimir() {
        if (documentoPedido) {
            cerrarConFin();
            return;
        }
        if (electronico) {
            esperandoComprobante = true;
            pausado = false;
            SifenV2VentaGuardada.abrir(this, conceptoVenta, identificadorVenta.toPlainString());
            return;
        }
        TicketVentaActivity.abrir(this, identificadorVenta, conceptoVenta);
        cerrarConFin();
    }

    private void volver() {
        if (ventaRegistrada) {
            cerrarConFin();
            return;
        }
        L_IMPORTE_TOTAL_RECUPERADO = L_TOTAL_ACTUAL;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    protected void cerrarConFin() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "FIN");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void compartirPdf() {
        if (listaDatos == null || listaDatos.isEmpty()) return;
        try {
            PdfDocument documento = new PdfDocument();
            PdfDocument.Page pagina = documento.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
            Canvas canvas = pagina.getCanvas();
            Paint titulo = new Paint(Paint.ANTI_ALIAS_FLAG);
            titulo.setTextSize(16f);
            titulo.setFakeBoldText(true);
            Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
            texto.setTextSize(10f);
            float y = 50f;
            canvas.drawText("PRESUPUESTO - " + safeTrim(ConectionHelper.NOMBRE_EMPRESA), 40f, y, titulo);
            y += 20f;
            canvas.drawText("Cliente: " + safeTrim(ConectionHelper.T700_CLIENTE) + " - " + safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE), 40f, y, texto);
            y += 14f;
            canvas.drawText("Fecha: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()), 40f, y, texto);
            y += 22f;
            for (Map<String, String> fila : listaDatos) {
                if (y > 800f) break;
                canvas.drawText(cortar(safeTrim(fila.get("articulo")) + " " + safeTrim(fila.get("nombre")), 60), 40f, y, texto);
                canvas.drawText(safeTrim(fila.get("cantidad")) + " x " + safeTrim(fila.get("precio_unitario")), 360f, y, texto);
                Paint derecha = new Paint(texto);
                derecha.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(safeTrim(fila.get("precio_total")), 555f, y, derecha);
                y += 14f;
            }
            y += 10f;
            Paint totalPaint = new Paint(titulo);
            totalPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("TOTAL " + lista_venta_det.formatNumber(L_TOTAL_ACTUAL), 555f, y, totalPaint);
            documento.finishPage(pagina);

            guardarYCompartirPdf(this, documento, "presupuesto.pdf", "Compartir presupuesto");
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo generar el PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the document to the cache's reportes folder, closes it and offers the file to share
     * (also the cash closing's PDF in CierreDeCajaOnLine).
     */
    static void guardarYCompartirPdf(Activity activity, PdfDocument documento, String nombreArchivo,
                                     String titulo) throws Exception {
        File carpeta = new File(activity.getCacheDir(), "reportes");
        if (!carpeta.isDirectory() && !carpeta.mkdirs()) throw new Exception("No se pudo preparar el PDF.");
        File archivo = new File(carpeta, nombreArchivo);
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            documento.writeTo(salida);
        } finally {
            documento.close();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", archivo);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, titulo));
    }

    private String cortar(String texto, int max) {
        return texto.length() <= max ? texto : texto.substring(0, max);
    }

    protected void mostrarAlerta(String titulo, String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setIcon(R.drawable.alerta48)
                .setMessage(mensaje)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    private void reproducirSonido(int resId) {
        try {
            MediaPlayer mp = MediaPlayer.create(this, resId);
            if (mp != null) {
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception ignored) {
        }
    }

    protected static String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }
}
