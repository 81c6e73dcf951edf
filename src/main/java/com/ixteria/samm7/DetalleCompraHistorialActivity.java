/*
 * Shows one purchase record's header, totals, optional invoice image and item lines, read over
 * JDBC using an identifier passed in the launching intent. onCreate binds the views and the list,
 * reads the identifier and closes at once if it is blank. Otherwise cargarDetalleCompra starts one
 * worker thread that opens a connection and runs cargarEncabezado, cargarImagenFactura and
 * cargarDetalles in that order on it, each posting its own screen updates with runOnUiThread. The
 * header query also stores monedaCompra, which formatearImporte appends to the money amounts in
 * both the header and the rows that DetalleAdapter binds from datos.
 */
package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.card.MaterialCardView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen for a single historical purchase; everything shown comes from one background load started
 * in onCreate, and the only user action is the close button.
 */
public class DetalleCompraHistorialActivity extends BaseActivity {

    private TextView lblDocumento;
    private TextView lblConcepto;
    private TextView lblProveedor;
    private TextView lblDatosCompra;
    private TextView lblEstado;
    private TextView lblCantidadItems;
    private TextView lblExentas;
    private TextView lblIva5;
    private TextView lblIva10;
    private TextView lblTotalImpuestos;
    private TextView lblTotalCompra;

    private ProgressBar progress;
    private RecyclerView recyclerDetalle;

    private MaterialCardView cardFacturaImagen;
    private PhotoView imgFactura;

    /**
     * This list is filled on the UI thread with the rows loaded by cargarDetalles, and read by the
     * adapter on the UI thread. notifyDataSetChanged is posted after the fill completes, and no
     * other path touches it during loading.
     */
    private final ArrayList<DetalleCompraItem> datos = new ArrayList<>();
    private DetalleAdapter adapter;

    /**
     * Shared by the header totals, the row amounts and the row quantities; it keeps up to two
     * decimals and drops trailing zeros, and its symbols come from the default locale. For
     * example, 1234.5 becomes "1,234.5" in an English locale and 1000 becomes "1,000".
     */
    private final DecimalFormat formatoNumero = new DecimalFormat("#,##0.##");

    /**
     * Filled once by obtenerParametros and bound as the only parameter of all three queries; if it
     * stays empty the activity finishes before any query runs.
     */
    private String identificadorCompra = "";
    /**
     * Written on the worker thread by cargarEncabezado and read later by formatearImporte on the
     * UI thread; it stays empty until the header row is read, and then amounts are shown with no
     * unit.
     */
    private String monedaCompra = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_compra_historial);

        // Keeps the display awake while this window is visible, for as long as the activity is in
        // front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters: configurarListado uses recyclerDetalle, which enlazarControles must
        // have looked up first, and cargarDetalleCompra needs the adapter that configurarListado
        // creates.
        enlazarControles();
        configurarListado();
        configurarEventos();

        obtenerParametros();

        // A missing or blank extra becomes "" through valor, so a single isEmpty check covers
        // null, empty and whitespace-only identifiers; the return keeps the load from starting
        // after finish.
        if (identificadorCompra.isEmpty()) {
            Toast.makeText(
                    this,
                    "No se recibió el identificador de la compra.",
                    Toast.LENGTH_LONG
            ).show();

            finish();
            return;
        }

        cargarDetalleCompra();
    }

    private void enlazarControles() {
        lblDocumento = findViewById(R.id.lblDocumentoDetalleCompra);
        lblConcepto = findViewById(R.id.lblConceptoDetalleCompra);
        lblProveedor = findViewById(R.id.lblProveedorDetalleCompra);
        lblDatosCompra = findViewById(R.id.lblDatosDetalleCompra);
        lblEstado = findViewById(R.id.lblEstadoDetalleCompra);

        lblCantidadItems = findViewById(R.id.lblCantidadItemsDetalleCompra);

        lblExentas = findViewById(R.id.lblExentasDetalleCompra);
        lblIva5 = findViewById(R.id.lblIva5DetalleCompra);
        lblIva10 = findViewById(R.id.lblIva10DetalleCompra);
        lblTotalImpuestos = findViewById(R.id.lblTotalImpuestosDetalleCompra);
        lblTotalCompra = findViewById(R.id.lblTotalGeneralDetalleCompra);

        progress = findViewById(R.id.progressDetalleCompra);
        recyclerDetalle = findViewById(R.id.recyclerDetalleCompra);

        cardFacturaImagen = findViewById(R.id.cardFacturaImagenDetalleCompra);
        imgFactura = findViewById(R.id.imgFacturaDetalleCompra);
    }

    private void configurarListado() {
        adapter = new DetalleAdapter();

        recyclerDetalle.setLayoutManager(new LinearLayoutManager(this));
        recyclerDetalle.setAdapter(adapter);
        // Tells RecyclerView that adapter content changes do not alter the list's own size, so
        // data changes do not force a full relayout of its parent.
        recyclerDetalle.setHasFixedSize(true);
    }

    private void configurarEventos() {
        findViewById(R.id.btnCerrarDetalleCompra).setOnClickListener(v -> finish());
    }

    private void obtenerParametros() {
        // The extra is trimmed, so " 123 " and "123" query the same record.
        identificadorCompra = valor(getIntent().getStringExtra("IDENTIFICADOR"));
    }

    private void cargarDetalleCompra() {
        // Empties the list and notifies before the worker starts, so the adapter never shows rows
        // from a previous state while loading.
        datos.clear();
        adapter.notifyDataSetChanged();

        // The progress bar is hidden again on both the success and the failure path of the worker,
        // each through runOnUiThread.
        mostrarCargando(true);

        Thread hilo = new Thread(() -> {
            Connection conexion = null;

            try {
                // One connection is shared by the three loaders so the header, image and rows come
                // from the same session; a null result is turned into an exception so it reaches
                // the same error toast as a failed query.
                conexion = new ConectionHelper().connectionclass();

                if (conexion == null) {
                    throw new Exception("No se pudo establecer conexión con el servidor.");
                }

                // If the header has no row, cargarEncabezado throws and the image and rows are
                // never queried. cargarImagenFactura swallows its own errors, so a problem with
                // the image never stops the rows from loading.
                cargarEncabezado(conexion);
                cargarImagenFactura(conexion);
                cargarDetalles(conexion);

                // This runnable is queued after the one cargarDetalles posted from the same
                // thread, so by the time it runs datos already holds the new rows. The count label
                // therefore matches the list: 1 row gives "1 ARTÍCULO", 0 or 3 rows give "0
                // ARTÍCULOS" or "3 ARTÍCULOS".
                runOnUiThread(() -> {
                    adapter.notifyDataSetChanged();

                    lblCantidadItems.setText(
                            datos.size() == 1
                                    ? "1 ARTÍCULO"
                                    : datos.size() + " ARTÍCULOS"
                    );

                    mostrarCargando(false);
                });

            } catch (Exception error) {
                // Some exceptions carry no message, so a fixed text is used instead of showing
                // "null" in the toast.
                String mensaje = error.getMessage() == null
                        ? "Error desconocido al cargar la compra."
                        : error.getMessage();

                runOnUiThread(() -> {
                    mostrarCargando(false);

                    Toast.makeText(
                            DetalleCompraHistorialActivity.this,
                            "No se pudo cargar el detalle:\n" + mensaje,
                            Toast.LENGTH_LONG
                    ).show();
                });

            } finally {
                // The connection is closed whether the load succeeded or failed; a failure while
                // closing is ignored so it cannot replace the outcome already reported to the
                // user.
                if (conexion != null) {
                    try {
                        conexion.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        hilo.start();
    }

    private void cargarEncabezado(Connection conexion) throws Exception {
        // Style 103 of CONVERT gives the purchase date as dd/mm/yyyy text. The supplier name is
        // looked up by comparing both codes as VARCHAR(30) with DATABASE_DEFAULT collation, so
        // numeric and text codes, or columns with different collations, can still be compared. TOP
        // 1 picks a single name when codes repeat, and COALESCE turns "no match" into an empty
        // string.
        String sql =
                "SELECT " +
                        "    e.concepto, " +
                        "    e.documento1, " +
                        "    e.documento2, " +
                        "    e.documento, " +
                        "    CONVERT(VARCHAR(10), e.fecha_compra, 103) AS fecha, " +
                        "    e.proveedor, " +
                        "    COALESCE(( " +
                        "      SELECT TOP 1 p.nombre " +
                        "       FROM proveedores p " +
                        "       WHERE CONVERT(VARCHAR(30), p.codigo) COLLATE DATABASE_DEFAULT = " +
                        "             CONVERT(VARCHAR(30), e.proveedor) COLLATE DATABASE_DEFAULT " +
                        "   ), '') AS nombre_proveedor, " +
                        "    e.sucursal, " +
                        "    e.almacen, " +
                        "    e.moneda, " +
                        "    e.tipo_compra, " +
                        "    e.estado, " +
                        "    e.usuario, " +
                        "    e.referencia, " +
                        "    e.costo_articulos, " +
                        "    e.total_exentas, " +
                        "    e.total_impuesto5, " +
                        "    e.total_impuesto10, " +
                        "    e.total_impuestos " +
                        "FROM compras_encabezado e " +
                        "WHERE e.identificador = ?";

        try (PreparedStatement comando = conexion.prepareStatement(sql)) {
            comando.setString(1, identificadorCompra);

            try (ResultSet resultado = comando.executeQuery()) {
                // A missing header row is treated as a failure and goes to the caller's error
                // toast; only the first row is read if several share the identifier.
                if (!resultado.next()) {
                    throw new Exception("No se encontró la compra seleccionada.");
                }

                String concepto = valor(resultado.getString("concepto"));
                String documento1 = valor(resultado.getString("documento1"));
                String documento2 = valor(resultado.getString("documento2"));
                String documento = valor(resultado.getString("documento"));
                String fecha = valor(resultado.getString("fecha"));
                String proveedor = valor(resultado.getString("proveedor"));
                String nombreProveedor = valor(resultado.getString("nombre_proveedor"));
                String sucursal = valor(resultado.getString("sucursal"));
                String almacen = valor(resultado.getString("almacen"));
                String tipoCompra = valor(resultado.getString("tipo_compra"));
                String estado = valor(resultado.getString("estado"));
                String usuario = valor(resultado.getString("usuario"));
                String referencia = valor(resultado.getString("referencia"));

                // Stored in the field, not a local, because formatearImporte reads it later when
                // formatting both these totals and the item rows.
                monedaCompra = valor(resultado.getString("moneda"));

                // In JDBC, getDouble returns 0 for a SQL NULL, so missing totals are shown as 0
                // rather than failing.
                double totalExentas = resultado.getDouble("total_exentas");
                double totalIva5 = resultado.getDouble("total_impuesto5");
                double totalIva10 = resultado.getDouble("total_impuesto10");
                double totalImpuestos = resultado.getDouble("total_impuestos");
                double totalCompra = resultado.getDouble("costo_articulos");

                // Joins the non-blank document parts with dashes and falls back to the purchase
                // identifier when all three are blank.
                String numeroComprobante = construirNumeroComprobante(
                        documento1,
                        documento2,
                        documento
                );

                // With code "120" and a name found, the label reads "120 · NAME"; without a name
                // it shows only the code.
                String textoProveedor = proveedor;

                if (!nombreProveedor.isEmpty()) {
                    textoProveedor += " · " + nombreProveedor;
                }

                // Builds a multi-line summary where only the date line is always present: type and
                // currency are added to that line with bullet separators, and the
                // branch/warehouse, user and reference lines appear only when they have a value. A
                // branch with no warehouse shows as "branch / -".
                StringBuilder datosCompra = new StringBuilder();

                datosCompra.append("Fecha: ")
                        .append(fecha.isEmpty() ? "SIN FECHA" : fecha);

                if (!tipoCompra.isEmpty()) {
                    datosCompra.append("   •   ").append(tipoCompra);
                }

                if (!monedaCompra.isEmpty()) {
                    datosCompra.append("   •   ").append(monedaCompra);
                }

                if (!sucursal.isEmpty() || !almacen.isEmpty()) {
                    datosCompra.append("\nSucursal / almacén: ")
                            .append(sucursal.isEmpty() ? "-" : sucursal)
                            .append(" / ")
                            .append(almacen.isEmpty() ? "-" : almacen);
                }

                if (!usuario.isEmpty()) {
                    datosCompra.append("\nRegistrado por: ")
                            .append(usuario);
                }

                if (!referencia.isEmpty()) {
                    datosCompra.append("\nReferencia: ")
                            .append(referencia);
                }

                // An empty status is shown as "ACTIVO"; any other value is upper-cased with the
                // root locale, so the keyword checks in aplicarEstiloEstado behave the same on
                // every device locale.
                String estadoVisible = estado.isEmpty()
                        ? "ACTIVO"
                        : estado.toUpperCase(Locale.ROOT);

                // Copied to a variable that is never reassigned because textoProveedor is
                // reassigned above, and a lambda can only capture effectively final locals.
                String finalTextoProveedor = textoProveedor;

                // All view updates for the header are posted in one runnable; the formatted
                // strings were built on the worker thread, and only setText and the styling run on
                // the UI thread.
                runOnUiThread(() -> {
                    lblDocumento.setText(numeroComprobante);

                    lblConcepto.setText(
                            concepto.isEmpty()
                                    ? "COMPRA LOCAL"
                                    : concepto
                    );

                    lblProveedor.setText(
                            finalTextoProveedor.isEmpty()
                                    ? "PROVEEDOR NO INFORMADO"
                                    : finalTextoProveedor
                    );

                    lblDatosCompra.setText(datosCompra.toString());

                    lblEstado.setText(estadoVisible);
                    aplicarEstiloEstado(estadoVisible);

                    lblExentas.setText(formatearImporte(totalExentas));
                    lblIva5.setText(formatearImporte(totalIva5));
                    lblIva10.setText(formatearImporte(totalIva10));
                    lblTotalImpuestos.setText(formatearImporte(totalImpuestos));

                    lblTotalCompra.setText(formatearImporte(totalCompra));
                });
            }
        }
    }

    private void cargarDetalles(Connection conexion) throws Exception {
        // ISNULL sends rows with no list order to position 0, and ties, including all of those
        // rows, are then ordered by article code.
        String sql =
                "SELECT " +
                        "    articulo, " +
                        "    nombre_articulo, " +
                        "    lote, " +
                        "    unidad, " +
                        "    cantidad, " +
                        "    costo, " +
                        "    descuento, " +
                        "    recargo, " +
                        "    importe_total, " +
                        "    impuesto, " +
                        "    ubicacion, " +
                        "    ingreso_stock, " +
                        "    observaciones, " +
                        "    posee_vencimiento, " +
                        "    vencimiento " +
                        "FROM compras_detalles " +
                        "WHERE identificador = ? " +
                        "ORDER BY ISNULL(orden_lista, 0), articulo";

        try (PreparedStatement comando = conexion.prepareStatement(sql)) {
            comando.setString(1, identificadorCompra);

            try (ResultSet resultado = comando.executeQuery()) {
                // Rows are collected in a local list and handed to the adapter's list on the UI
                // thread after the loop, in the same step that notifies the adapter.
                ArrayList<DetalleCompraItem> nuevos = new ArrayList<>();

                while (resultado.next()) {
                    // Every text column passes through valor, so the adapter only ever sees
                    // trimmed, non-null strings; the numeric columns read as 0 when NULL.
                    DetalleCompraItem item = new DetalleCompraItem();

                    item.articulo = valor(resultado.getString("articulo"));
                    item.nombreArticulo = valor(resultado.getString("nombre_articulo"));
                    item.lote = valor(resultado.getString("lote"));
                    item.unidad = valor(resultado.getString("unidad"));
                    item.impuesto = valor(resultado.getString("impuesto"));
                    item.ubicacion = valor(resultado.getString("ubicacion"));
                    item.ingresoStock = valor(resultado.getString("ingreso_stock"));
                    item.observaciones = valor(resultado.getString("observaciones"));
                    item.poseeVencimiento = valor(resultado.getString("posee_vencimiento"));
                    item.vencimiento = valor(resultado.getString("vencimiento"));

                    item.cantidad = resultado.getDouble("cantidad");
                    item.costo = resultado.getDouble("costo");
                    item.descuento = resultado.getDouble("descuento");
                    item.recargo = resultado.getDouble("recargo");
                    item.importeTotal = resultado.getDouble("importe_total");

                    nuevos.add(item);
                }

                runOnUiThread(() -> {
                    datos.addAll(nuevos);
                    adapter.notifyDataSetChanged();
                });
            }
        }
    }

    private void aplicarEstiloEstado(String estadoVisible) {
        // The state is matched on substrings of the upper-cased text, so "ANULADO", "INACTIVO" or
        // "CANCELADA" all pick the first color pair and every other state, including the default
        // "ACTIVO", picks the second.
        boolean inactivo =
                estadoVisible.contains("ANUL")
                        || estadoVisible.contains("INACT")
                        || estadoVisible.contains("CANCEL");

        int fondo = Color.parseColor(inactivo ? "#FEE2E2" : "#DCFCE7");
        int texto = Color.parseColor(inactivo ? "#B91C1C" : "#166534");

        GradientDrawable forma = new GradientDrawable();
        forma.setColor(fondo);
        // A 50dp radius on a short label rounds its ends fully into a pill shape.
        forma.setCornerRadius(dp(50));

        lblEstado.setBackground(forma);
        lblEstado.setTextColor(texto);
    }

    private void mostrarCargando(boolean mostrar) {
        progress.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the progress bar
        // shows, so the screen does not shift when loading ends.
        recyclerDetalle.setVisibility(mostrar ? View.INVISIBLE : View.VISIBLE);
    }

    private String construirNumeroComprobante(
            String documento1,
            String documento2,
            String documento
    ) {
        StringBuilder numero = new StringBuilder();

        agregarParteNumero(numero, documento1);
        agregarParteNumero(numero, documento2);
        agregarParteNumero(numero, documento);

        // Example: parts "001", " 002 " and "0001234" give "001-002-0001234"; parts "", "", "55"
        // give "55"; three blank parts give the identifier itself.
        return numero.length() == 0
                ? identificadorCompra
                : numero.toString();
    }

    private void agregarParteNumero(StringBuilder numero, String parte) {
        // Blank parts are skipped entirely, so no leading, trailing or doubled dashes appear.
        if (parte == null || parte.trim().isEmpty()) {
            return;
        }

        if (numero.length() > 0) {
            numero.append("-");
        }

        numero.append(parte.trim());
    }

    /**
     * Example: 150000 with monedaCompra "USD" gives "150,000 USD" in an English locale; with no
     * currency it gives just "150,000".
     */
    private String formatearImporte(double valor) {
        String numero = formatoNumero.format(valor);

        if (monedaCompra.isEmpty()) {
            return numero;
        }

        return numero + " " + monedaCompra;
    }

    /**
     * Normalizes the tax field into a label. Examples: "" gives "IVA 0%", "iva 10" is returned as
     * is because it already names the tax, "5%" gives "IVA 5%" and "10" gives "IVA 10%".
     */
    private String formatearIva(String impuesto) {
        String valorIva = valor(impuesto);

        if (valorIva.isEmpty()) {
            return "IVA 0%";
        }

        if (valorIva.toUpperCase(Locale.ROOT).contains("IVA")) {
            return valorIva;
        }

        if (valorIva.endsWith("%")) {
            return "IVA " + valorIva;
        }

        return "IVA " + valorIva + "%";
    }

    private int dp(int valor) {
        // Converts dp to pixels with the screen density; at a density of 2.75, 50dp is 137.5 and
        // rounds to 138 pixels.
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    private String valor(String texto) {
        // Central null guard used for every text read from the intent and from the database, so
        // callers can rely on isEmpty instead of null checks.
        return texto == null ? "" : texto.trim();
    }

    /**
     * One row of compras_detalles. The text fields start as "" so an item is never null-valued
     * even before it is filled, and the numbers default to 0.
     */
    private static class DetalleCompraItem {
        private String articulo = "";
        private String nombreArticulo = "";
        private String lote = "";
        private String unidad = "";
        private String impuesto = "";
        private String ubicacion = "";
        private String ingresoStock = "";
        private String observaciones = "";
        private String poseeVencimiento = "";
        private String vencimiento = "";

        private double cantidad;
        private double costo;
        private double descuento;
        private double recargo;
        private double importeTotal;
    }

    /**
     * Reads datos by position on the UI thread. Every optional line sets its visibility in both
     * directions because row views are recycled and would otherwise keep the state of an earlier
     * item.
     */
    private class DetalleAdapter extends RecyclerView.Adapter<DetalleViewHolder> {

        @NonNull
        @Override
        public DetalleViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType
        ) {
            View vista = getLayoutInflater().inflate(
                    R.layout.item_detalle_compra_historial,
                    parent,
                    false
            );

            return new DetalleViewHolder(vista);
        }

        @Override
        public void onBindViewHolder(
                @NonNull DetalleViewHolder holder,
                int position
        ) {
            DetalleCompraItem item = datos.get(position);

            holder.lblNombre.setText(
                    item.nombreArticulo.isEmpty()
                            ? "ARTÍCULO SIN DESCRIPCIÓN"
                            : item.nombreArticulo
            );

            holder.lblCodigo.setText(
                    item.articulo.isEmpty()
                            ? "SIN CÓDIGO"
                            : "Código: " + item.articulo
            );

            // Goes through formatearIva, so the tax label is normalized the same way for every
            // row.
            holder.lblIva.setText(formatearIva(item.impuesto));

            // The quantity uses the plain number format with the unit appended, not
            // formatearImporte, so it never carries the currency; for example, 2.5 with unit "KG"
            // gives "2.5 KG".
            holder.lblCantidad.setText(
                    formatoNumero.format(item.cantidad)
                            + (item.unidad.isEmpty() ? "" : " " + item.unidad)
            );

            holder.lblCosto.setText(formatearImporte(item.costo));
            holder.lblTotal.setText(formatearImporte(item.importeTotal));

            holder.lblLote.setText(item.lote.isEmpty() ? "SIN LOTE" : item.lote);

            // An empty stock flag is shown as "SI"; anything else is upper-cased so the "NO"/"N"
            // check below matches regardless of case.
            String stockVisible = item.ingresoStock.isEmpty()
                    ? "SI"
                    : item.ingresoStock.toUpperCase(Locale.ROOT);

            holder.lblStock.setText("Ingreso a stock: " + stockVisible);

            holder.lblUbicacion.setText(
                    item.ubicacion.isEmpty()
                            ? "Ubicación no informada"
                            : "Ubicación: " + item.ubicacion
            );

            // The expiry line appears only when the flag is "SI" in any case and a date text
            // exists; a flag of "SI" with no date hides it.
            boolean tieneVencimiento =
                    "SI".equalsIgnoreCase(item.poseeVencimiento)
                            && !item.vencimiento.isEmpty();

            holder.lblVencimiento.setVisibility(
                    tieneVencimiento ? View.VISIBLE : View.GONE
            );

            if (tieneVencimiento) {
                holder.lblVencimiento.setText("Vence: " + item.vencimiento);
            }

            // The exact comparison with 0 means any nonzero discount or surcharge, including a
            // negative one, shows the adjustments line. For example, discount 0 and surcharge 1500
            // give only "Recargo: 1,500" plus the currency; with both present, a bullet separates
            // them.
            boolean tieneAjustes = item.descuento != 0 || item.recargo != 0;

            holder.lblAjustes.setVisibility(
                    tieneAjustes ? View.VISIBLE : View.GONE
            );

            if (tieneAjustes) {
                StringBuilder ajustes = new StringBuilder();

                if (item.descuento != 0) {
                    ajustes.append("Descuento: ")
                            .append(formatearImporte(item.descuento));
                }

                if (item.recargo != 0) {
                    if (ajustes.length() > 0) {
                        ajustes.append("   •   ");
                    }

                    ajustes.append("Recargo: ")
                            .append(formatearImporte(item.recargo));
                }

                holder.lblAjustes.setText(ajustes.toString());
            }

            // The text is set only when visible; a hidden label may keep old text from a recycled
            // row, but it is never shown.
            holder.lblObservaciones.setVisibility(
                    item.observaciones.isEmpty() ? View.GONE : View.VISIBLE
            );

            if (!item.observaciones.isEmpty()) {
                holder.lblObservaciones.setText(
                        "Observaciones: " + item.observaciones
                );
            }

            // Rows whose stock flag is "NO" or "N" get a different card outline from all other
            // rows, including rows with an empty flag, which count as "SI".
            boolean noIngresaStock =
                    stockVisible.equals("NO") || stockVisible.equals("N");

            holder.card.setStrokeColor(
                    Color.parseColor(noIngresaStock ? "#F59E0B" : "#CBD5E1")
            );
        }

        @Override
        public int getItemCount() {
            return datos.size();
        }
    }

    /**
     * Looks up every row view once when the layout is inflated, so binding only sets values and
     * never searches the view tree.
     */
    private static class DetalleViewHolder extends RecyclerView.ViewHolder {

        private final MaterialCardView card;
        private final TextView lblNombre;
        private final TextView lblCodigo;
        private final TextView lblIva;
        private final TextView lblCantidad;
        private final TextView lblCosto;
        private final TextView lblTotal;
        private final TextView lblLote;
        private final TextView lblStock;
        private final TextView lblUbicacion;
        private final TextView lblVencimiento;
        private final TextView lblAjustes;
        private final TextView lblObservaciones;

        private DetalleViewHolder(@NonNull View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.cardDetalleCompraItem);
            lblNombre = itemView.findViewById(R.id.lblNombreDetalleCompraItem);
            lblCodigo = itemView.findViewById(R.id.lblCodigoDetalleCompraItem);
            lblIva = itemView.findViewById(R.id.lblIvaDetalleCompraItem);
            lblCantidad = itemView.findViewById(R.id.lblCantidadDetalleCompraItem);
            lblCosto = itemView.findViewById(R.id.lblCostoDetalleCompraItem);
            lblTotal = itemView.findViewById(R.id.lblTotalDetalleCompraItem);
            lblLote = itemView.findViewById(R.id.lblLoteDetalleCompraItem);
            lblStock = itemView.findViewById(R.id.lblStockDetalleCompraItem);
            lblUbicacion = itemView.findViewById(R.id.lblUbicacionDetalleCompraItem);
            lblVencimiento = itemView.findViewById(R.id.lblVencimientoDetalleCompraItem);
            lblAjustes = itemView.findViewById(R.id.lblAjustesDetalleCompraItem);
            lblObservaciones = itemView.findViewById(R.id.lblObservacionesDetalleCompraItem);
        }
    }



    /**
     * Loads the optional invoice picture stored with the header. Every failure here is swallowed
     * and simply leaves the image card untouched, so a missing column, missing row, empty value or
     * undecodable data never interrupts the rest of the load.
     */
    private void cargarImagenFactura(Connection conexion) {
        PreparedStatement comprobarColumna = null;

        try {
            // In SQL Server, COL_LENGTH returns NULL when the table or column does not exist, so
            // the image query runs only where the column is present and cannot fail for that
            // reason.
            comprobarColumna = conexion.prepareStatement(
                    "SELECT COL_LENGTH('dbo.compras_encabezado','factura_imagen')"
            );

            try (ResultSet resultadoColumna = comprobarColumna.executeQuery()) {
                if (!resultadoColumna.next()
                        || resultadoColumna.getObject(1) == null) {
                    return;
                }
            }

            String sql =
                    "SELECT factura_imagen " +
                            "FROM compras_encabezado " +
                            "WHERE identificador=?";

            try (PreparedStatement comando =
                         conexion.prepareStatement(sql)) {

                comando.setString(1, identificadorCompra);

                try (ResultSet resultado =
                             comando.executeQuery()) {

                    if (!resultado.next()) {
                        return;
                    }

                    // The column is read as raw bytes; a NULL value or zero length means no image
                    // was stored, and nothing is shown.
                    byte[] bytesImagen = resultado.getBytes(1);

                    if (bytesImagen == null
                            || bytesImagen.length == 0) {
                        return;
                    }

                    // BitmapFactory returns null when the bytes are not in a format it can decode,
                    // which is checked next instead of showing an empty image.
                    Bitmap imagen = BitmapFactory.decodeByteArray(
                            bytesImagen,
                            0,
                            bytesImagen.length
                    );

                    if (imagen == null) {
                        return;
                    }

                    runOnUiThread(() -> {
                        imgFactura.setImageBitmap(imagen);
                        // Lets the PhotoView zoom in up to eight times so small print on the
                        // invoice can be read.
                        imgFactura.setMaximumScale(8.0f);

                        cardFacturaImagen.setVisibility(
                                View.VISIBLE
                        );
                    });
                }
            }

        } catch (Exception ignored) {
        } finally {
            // This statement is not in a try-with-resources, so it is closed here on every exit
            // path, including the early returns above.
            if (comprobarColumna != null) {
                try {
                    comprobarColumna.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
