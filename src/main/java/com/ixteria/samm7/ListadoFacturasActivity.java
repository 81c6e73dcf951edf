/*
 * Shows the invoices the logged-in user issued on one date, with their count and summed amount,
 * and opens one in a detail screen on tap. The date is kept as dd/MM/yyyy text in the field.
 * Startup, the search button, the date picker and a return from the detail screen all call
 * cargarFacturas. It reads the field and the user on the UI thread, queries on a single background
 * thread, and posts the rows back to replace the adapter's list. Row maps carry display strings
 * plus the raw identificador, which abrirFactura passes on through static ConectionHelper fields.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ListadoFacturasActivity extends AppCompatActivity {

    private EditText txtFecha;
    private TextView lblTotal;
    private TextView lblCantidad;
    private ProgressBar progressBar;
    private ListView listaFacturas;

    private SimpleAdapter adapter;

    /**
     * A single thread makes overlapping load requests run one after another rather than in
     * parallel; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Backing list shared with the adapter; it is only cleared and refilled on the UI thread,
     * after a load finishes.
     */
    private final ArrayList<HashMap<String, String>> datos = new ArrayList<>();

    /**
     * Registered as a field initializer so it exists before the activity starts; whatever result
     * the detail screen returns, the list is reloaded.
     */
    private final ActivityResultLauncher<Intent> abrirFacturaLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> cargarFacturas()
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_facturas);

        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtFecha = findViewById(R.id.txtListadoFacturasFecha);
        lblTotal = findViewById(R.id.lblListadoFacturasTotal);
        lblCantidad = findViewById(R.id.lblListadoFacturasCantidad);
        progressBar = findViewById(R.id.progressListadoFacturas);
        listaFacturas = findViewById(R.id.listaFacturasExclusiva);

        configurarLista();

        establecerFechaActual();

        txtFecha.setOnClickListener(v -> mostrarSelectorFecha());

        findViewById(R.id.btnListadoFacturasBuscar).setOnClickListener(v -> cargarFacturas());
        findViewById(R.id.btnListadoFacturasSalir).setOnClickListener(v -> cerrarActivity());

        // First load, for today's date as set above.
        cargarFacturas();
    }

    @Override
    protected void onDestroy() {

        // shutdownNow drops queued loads and tries to interrupt the one running.
        executor.shutdownNow();

        super.onDestroy();
    }

    // =========================
    // LISTA
    // =========================

    private void configurarLista() {

        // Keys and view ids pair up by position, so both arrays must stay in the same order;
        // identificador is kept in each row but not bound to any view.
        String[] desde = new String[]{
                "numero_factura",
                "fecha",
                "cliente",
                "condicion",
                "estado",
                "importe"
        };

        int[] hacia = new int[]{
                R.id.lblItemFacturaNumero,
                R.id.lblItemFacturaFecha,
                R.id.lblItemFacturaCliente,
                R.id.lblItemFacturaCondicion,
                R.id.lblItemFacturaEstado,
                R.id.lblItemFacturaImporte
        };

        adapter = new SimpleAdapter(
                this,
                datos,
                R.layout.item_listado_factura,
                desde,
                hacia
        );

        listaFacturas.setAdapter(adapter);

        listaFacturas.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes datos directly, which holds because the adapter was built on that
            // same list.
            HashMap<String, String> item = datos.get(position);
            abrirFactura(item.get("identificador"));
        });
    }

    // =========================
    // FECHA
    // =========================

    private void establecerFechaActual() {
        // Writes dd/MM/yyyy, the format the query converts with style 103; Calendar.MONTH is
        // zero-based, hence the +1, so 5 March shows as 05/03 followed by the year.
        Calendar calendario = Calendar.getInstance();

        DecimalFormat f2 = new DecimalFormat("00");

        txtFecha.setText(
                f2.format(calendario.get(Calendar.DAY_OF_MONTH)) + "/"
                        + f2.format((calendario.get(Calendar.MONTH) + 1)) + "/"
                        + calendario.get(Calendar.YEAR)
        );
    }

    private void mostrarSelectorFecha() {
        Calendar calendario = Calendar.getInstance();

        // The dialog opens on today's date rather than the one in the field; picking a date
        // rewrites the field in the same format and reloads at once.
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    DecimalFormat f2 = new DecimalFormat("00");
                    txtFecha.setText(
                            f2.format(dayOfMonth) + "/"
                                    + f2.format(month + 1) + "/"
                                    + year
                    );
                    cargarFacturas();
                },
                calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH)
        );

        dialog.show();
    }

    // =========================
    // CARGAR FACTURAS
    // =========================

    private void cargarFacturas() {

        // Both inputs are read on the UI thread before handing off, since the worker must not
        // touch views; null becomes empty and whitespace is trimmed.
        final String fecha = valorSeguro(txtFecha.getText().toString());
        final String usuarioActual = valorSeguro(ConectionHelper.lusuario);

        progressBar.setVisibility(View.VISIBLE);
        // Disabled while loading so a tap cannot open a row from a list that is about to be
        // replaced.
        listaFacturas.setEnabled(false);

        executor.execute(() -> {

            ArrayList<HashMap<String, String>> resultado = new ArrayList<>();
            double total = 0.0;
            String error = null;

            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {

                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass();

                if (connection == null) {
                    // Thrown so the no-connection case takes the same error path and toast as a
                    // query failure.
                    throw new Exception("No se pudo conectar con el servidor.");
                }

                // Nulls are turned into empty strings or 0 in SQL. The date parameter is parsed
                // with style 103 (dd/mm/yyyy) and compared for equality, and the newest
                // identifiers come first.
                String sql =
                        "SELECT " +
                        "CAST(v.identificador AS varchar(50)) AS identificador, " +
                        "COALESCE(v.documento1,'') AS documento1, " +
                        "COALESCE(v.documento2,'') AS documento2, " +
                        "COALESCE(CAST(v.documento AS varchar(50)),'') AS documento, " +
                        "CONVERT(varchar(10), v.fecha_venta, 103) AS fecha_texto, " +
                        "COALESCE(v.nombre_cliente,'') AS nombre_cliente, " +
                        "COALESCE(v.condicion_venta,'') AS condicion_venta, " +
                        "COALESCE(v.estado,'') AS estado, " +
                        "COALESCE(v.importe_total,0) AS importe_total " +
                        "FROM ventas_encabezado v " +
                        "WHERE v.usuario = ? " +
                        "AND v.fecha_venta = CONVERT(date, ?, 103) " +
                        "ORDER BY v.identificador DESC";

                ps = connection.prepareStatement(sql);
                ps.setString(1, usuarioActual);
                ps.setString(2, fecha);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                rs = ps.executeQuery();

                while (rs.next()) {

                    // The total is summed from raw doubles and formatted once, so per-row display
                    // rounding does not add up.
                    double importe = rs.getDouble("importe_total");
                    total += importe;

                    String numero = construirNumeroFactura(
                            rs.getString("documento1"),
                            rs.getString("documento2"),
                            rs.getString("documento"),
                            rs.getString("identificador")
                    );

                    HashMap<String, String> fila = new HashMap<>();
                    fila.put("identificador", valorSeguro(rs.getString("identificador")));
                    fila.put("numero_factura", "FACTURA N\u00ba " + numero);
                    fila.put("fecha", "Fecha: " + valorSeguro(rs.getString("fecha_texto")));
                    fila.put("cliente", valorSeguro(rs.getString("nombre_cliente")));
                    fila.put("condicion", "Condición: " + valorSeguro(rs.getString("condicion_venta")));
                    fila.put("estado", "Estado: " + valorSeguro(rs.getString("estado")));
                    fila.put("importe", formatNumber(importe));

                    resultado.add(fila);
                }

            } catch (Exception e) {
                error = e.getMessage();
            } finally {
                // Closed in reverse order of opening; cerrar ignores nulls and close failures.
                cerrar(rs);
                cerrar(ps);
                cerrar(connection);
            }

            final double totalFinal = total;
            final String errorFinal = error;

            // Runs even after an error: the list is replaced by whatever rows were read before the
            // failure, possibly none, and the total and count reflect only those rows.
            runOnUiThread(() -> {

                progressBar.setVisibility(View.GONE);
                listaFacturas.setEnabled(true);

                datos.clear();
                datos.addAll(resultado);
                adapter.notifyDataSetChanged();

                lblTotal.setText(formatNumber(totalFinal));
                // A count of 1 gives "1 factura"; 0 or more than 1 gives the plural.
                lblCantidad.setText(resultado.size() + (resultado.size() == 1 ? " factura" : " facturas"));

                // A toast appears only when the exception carried a non-blank message.
                if (errorFinal != null && !errorFinal.trim().isEmpty()) {
                    Toast.makeText(
                            getApplicationContext(),
                            "No se pudieron cargar las facturas: " + errorFinal,
                            Toast.LENGTH_LONG
                    ).show();
                }
            });
        });
    }

    // =========================
    // ABRIR DETALLE
    // =========================

    private void abrirFactura(String identificador) {

        // Hands the selection to frm_visualizar_venta_det through static fields, which must be set
        // before launching; the id is trimmed, and null becomes empty.
        ConectionHelper.ES_PEDIDO_MPED = false;
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL = valorSeguro(identificador);

        Intent intent = new Intent(ListadoFacturasActivity.this, frm_visualizar_venta_det.class);
        abrirFacturaLauncher.launch(intent);
    }

    private void cerrarActivity() {
        // Returns RESULT_OK to the caller with "FIN" under the key "datos".
        Intent data = new Intent();
        data.putExtra("datos", "FIN");
        setResult(RESULT_OK, data);
        finish();
    }

    // =========================
    // UTILIDADES
    // =========================

    private static String construirNumeroFactura(String documento1, String documento2, String documento, String identificador) {

        // Joins the non-empty trimmed parts with '-' without leaving stray dashes; for example,
        // "001", "" and "45" give "001-45", and three blanks fall back to the trimmed identifier.
        String d1 = valorSeguro(documento1);
        String d2 = valorSeguro(documento2);
        String d3 = valorSeguro(documento);

        StringBuilder numero = new StringBuilder();

        if (!d1.isEmpty()) {
            numero.append(d1);
        }

        if (!d2.isEmpty()) {
            if (numero.length() > 0) {
                numero.append('-');
            }
            numero.append(d2);
        }

        if (!d3.isEmpty()) {
            if (numero.length() > 0) {
                numero.append('-');
            }
            numero.append(d3);
        }

        return numero.length() > 0
                ? numero.toString()
                : valorSeguro(identificador);
    }

    /**
     * Null becomes "" and surrounding whitespace is removed, so callers can test isEmpty and
     * concatenate without printing "null".
     */
    private static String valorSeguro(String valor) {
        if (valor == null) {
            return "";
        }
        return valor.trim();
    }

    private static void cerrar(AutoCloseable recurso) {
        if (recurso != null) {
            try {
                recurso.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses the es-PY locale and treats null, or any value other than "1" or "2", as no decimals.
     * With "2", 1234.567 becomes 1234.57 with the locale's separators; rounding is DecimalFormat's
     * default half-even.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "PY");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        String decimales = servidor.G_DECIMALES == null
                ? "0"
                : servidor.G_DECIMALES;

        if ("1".equals(decimales)) {
            decimalFormat.applyPattern("#,##0.0");
        } else if ("2".equals(decimales)) {
            decimalFormat.applyPattern("#,##0.00");
        } else {
            decimalFormat.applyPattern("#,##0");
        }

        return decimalFormat.format(number);
    }
}
