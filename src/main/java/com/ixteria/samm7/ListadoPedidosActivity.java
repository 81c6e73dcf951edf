/*
 * Shows the current user's customer orders for a chosen day, or the orders tied to a pending
 * notice, and lets the user open, delete, scan or create orders. Each database task (permission
 * lookup, list load, delete) runs on one single-thread executor, so tasks run in the order they
 * are submitted. Results are posted back to the UI thread, which replaces the contents of the
 * shared row list. Before opening or creating an order, static flags on ConectionHelper are set to
 * order mode, and the next screen reads the selected order from those statics rather than from the
 * Intent.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.db.DbHelper;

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

/**
 * The delete option and the reload after each returning screen depend on state kept in fields,
 * because ConectionHelper statics carry context between screens.
 */
public class ListadoPedidosActivity extends AppCompatActivity {

    private EditText txtFecha;
    private TextView lblTotal;
    private TextView lblCantidad;
    private ProgressBar progressBar;
    private ListView listaPedidos;
    private Button btnNuevo;

    private SimpleAdapter adapter;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Backing list of the SimpleAdapter: the adapter keeps this reference, so the contents are
     * replaced in place and only on the UI thread.
     */
    private final ArrayList<HashMap<String, String>> datos = new ArrayList<>();

    /**
     * Set to the raw scanned text, cleared before each scan, and used only to open the scanned
     * order.
     */
    private String identificadorPendienteQr = "";
    /**
     * Starts true, so the delete option is offered until the permission query finishes or if it
     * fails.
     */
    private boolean permitirEliminarPedido = true;

    /**
     * Registered as a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires; any return from the detail screen reloads the list.
     */
    private final ActivityResultLauncher<Intent> abrirPedidoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> cargarPedidos());

    /**
     * The new-order button is disabled in iniciarNuevoPedido and is enabled again here whatever
     * the result, then the list reloads so the new order appears.
     */
    private final ActivityResultLauncher<Intent> nuevoPedidoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        btnNuevo.setEnabled(true);
                        cargarPedidos();
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_pedidos);
        // Keeps the screen awake while the list is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtFecha = findViewById(R.id.txtListadoPedidosFecha);
        lblTotal = findViewById(R.id.lblListadoPedidosTotal);
        lblCantidad = findViewById(R.id.lblListadoPedidosCantidad);
        progressBar = findViewById(R.id.progressListadoPedidos);
        listaPedidos = findViewById(R.id.listaPedidosExclusiva);
        btnNuevo = findViewById(R.id.btnListadoPedidosNuevo);

        configurarLista();
        // Must run before cargarPedidos, because the query filters on the text of txtFecha.
        establecerFechaActual();

        txtFecha.setOnClickListener(v -> mostrarSelectorFecha());
        findViewById(R.id.btnListadoPedidosBuscar).setOnClickListener(v -> cargarPedidos());
        findViewById(R.id.btnListadoPedidosSalir).setOnClickListener(v -> cerrarActivity());
        findViewById(R.id.fabListadoPedidosQr).setOnClickListener(v -> iniciarEscaner());
        btnNuevo.setOnClickListener(v -> iniciarNuevoPedido());

        // Permissions are submitted before the list load, so on the single-thread executor the
        // flag is normally set before the list appears.
        activarModoPedidos();
        cargarPermisosPedido();
        cargarPedidos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on resume because other screens may change the shared ConectionHelper statics.
        activarModoPedidos();
    }

    @Override
    protected void onDestroy() {
        // Interrupts running work; a query still in flight may not post its UI update.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Marks the session as order mode and clears any table and table sequence, so screens that
     * read these statics treat the work as an order and not a table.
     */
    private void activarModoPedidos() {
        ConectionHelper.ES_PEDIDO_MPED = true;
        ConectionHelper.G_MESA = "";
        ConectionHelper.G_MESA_SECUENCIA = "";
    }

    private void configurarLista() {
        String[] desde = new String[]{
                "numero_pedido", "fecha", "cliente",
                "condicion", "estado", "estado_preparacion",
                "preparador", "importe"
        };

        // Must match desde in order: each key in desde fills the view at the same index.
        int[] hacia = new int[]{
                R.id.lblItemPedidoNumero, R.id.lblItemPedidoFecha, R.id.lblItemPedidoCliente,
                R.id.lblItemPedidoCondicion, R.id.lblItemPedidoEstado, R.id.lblItemPedidoPreparacion,
                R.id.lblItemPedidoPreparador,
                R.id.lblItemPedidoImporte
        };

        adapter = new SimpleAdapter(this, datos, R.layout.item_listado_pedido, desde, hacia);
        // Only the client, preparation and preparer labels get custom text; returning false lets
        // SimpleAdapter apply its default binding to the other views.
        adapter.setViewBinder((view, data, textRepresentation) -> {
            if (!(view instanceof TextView)) {
                return false;
            }

            TextView textView = (TextView) view;
            String valor = textRepresentation == null ? "" : textRepresentation.trim();

            if (view.getId() == R.id.lblItemPedidoCliente) {
                textView.setText(valor.isEmpty() ? "CLIENTE OCASIONAL" : valor);
                return true;
            }

            if (view.getId() == R.id.lblItemPedidoPreparacion) {
                String estadoPreparacion = valor.isEmpty() ? "SIN INICIAR" : valor;
                textView.setText(estadoPreparacion);

                // Traced cases: LISTO PARA ENTREGA contains ENTREG and gets the first color,
                // ENVIADO the third, and EN PREPARACIÓN or SIN INICIAR match none of the first
                // three groups and get the last color.
                String estadoMayuscula = estadoPreparacion.toUpperCase(java.util.Locale.ROOT);
                if (estadoMayuscula.contains("ENTREG")
                        || estadoMayuscula.contains("FINAL")
                        || estadoMayuscula.contains("LISTO")
                        || estadoMayuscula.equals("PREPARADO")) {
                    textView.setTextColor(android.graphics.Color.parseColor("#147A4B"));
                } else if (estadoMayuscula.contains("PROCES")
                        || estadoMayuscula.contains("PREPARANDO")) {
                    textView.setTextColor(android.graphics.Color.parseColor("#0F5FA8"));
                } else if (estadoMayuscula.contains("ENVIAD")
                        || estadoMayuscula.contains("DESPACH")) {
                    textView.setTextColor(android.graphics.Color.parseColor("#6A4BBC"));
                } else {
                    textView.setTextColor(android.graphics.Color.parseColor("#B05A00"));
                }
                return true;
            }

            if (view.getId() == R.id.lblItemPedidoPreparador) {
                textView.setText(valor.isEmpty() ? "SIN ASIGNAR" : valor);
                return true;
            }

            return false;
        });

        listaPedidos.setAdapter(adapter);
        // The position indexes datos directly, which works because the list has no header rows.
        listaPedidos.setOnItemClickListener((parent, view, position, id) -> {
            HashMap<String, String> pedido = datos.get(position);
            mostrarOpcionesPedido(pedido);
        });
    }

    /**
     * Builds dd/MM/yyyy from the device clock; Calendar months start at 0, so month index 0 is
     * written as 01. This format must match style 103 used by the SQL date conversion.
     */
    private void establecerFechaActual() {
        Calendar calendario = Calendar.getInstance();
        DecimalFormat dosDigitos = new DecimalFormat("00");

        txtFecha.setText(
                dosDigitos.format(calendario.get(Calendar.DAY_OF_MONTH))
                        + "/"
                        + dosDigitos.format(calendario.get(Calendar.MONTH) + 1)
                        + "/"
                        + calendario.get(Calendar.YEAR)
        );
    }

    /**
     * The picker opens on today rather than the date already in the field; choosing a date
     * rewrites the field in the same format and reloads the list at once.
     */
    private void mostrarSelectorFecha() {
        Calendar calendario = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    DecimalFormat dosDigitos = new DecimalFormat("00");
                    txtFecha.setText(
                            dosDigitos.format(dayOfMonth)
                                    + "/"
                                    + dosDigitos.format(month + 1)
                                    + "/"
                                    + year
                    );
                    cargarPedidos();
                },
                calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH)
        );

        dialog.show();
    }

    /**
     * The date text and user are read on the UI thread before the background task starts; the list
     * is disabled so no row is tapped while datos is replaced.
     */
    private void cargarPedidos() {
        final String fecha = valorSeguro(txtFecha.getText().toString());
        final String usuario = valorSeguro(ConectionHelper.lusuario);

        progressBar.setVisibility(View.VISIBLE);
        listaPedidos.setEnabled(false);

        executor.execute(() -> {
            ArrayList<HashMap<String, String>> resultado = new ArrayList<>();
            double total = 0;
            String error = null;

            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass();

                if (connection == null) {
                    throw new Exception("No se pudo conectar con el servidor.");
                }

                // The two column expressions are rebuilt on each load, which costs one schema
                // query per candidate column.
                String expresionEstadoPreparacion = obtenerExpresionEstadoPreparacion(connection);
                String expresionPreparador = obtenerExpresionPreparador(connection);
                // A positive notice identifier overrides the normal filter: orders are then
                // selected only by aviso, ignoring the user and the date.
                boolean filtrarAviso = ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO > 0;
                String columnas = "SELECT CAST(p.identificador AS varchar(50)) AS identificador, "
                        + "COALESCE(CAST(p.numero AS varchar(50)), CAST(p.identificador AS varchar(50))) AS numero_pedido, "
                        + "CONVERT(varchar(10), p.fecha_pedido, 103) AS fecha_texto, "
                        + "COALESCE(p.nombre_cliente,'') AS nombre_cliente, "
                        + "COALESCE(p.condicion,'') AS condicion, "
                        + "COALESCE(p.estado,'') AS estado, "
                        + expresionEstadoPreparacion + ", "
                        + expresionPreparador + ", "
                        + "COALESCE(p.importe_pedido,0) AS importe_pedido "
                        + "FROM pedidoscli_enc p ";

                if (filtrarAviso) {
                    String sql = columnas
                            + "WHERE p.aviso = ? "
                            + "ORDER BY p.identificador DESC";
                    ps = connection.prepareStatement(sql);
                    ps.setDouble(1, ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO);
                } else {
                    String sql = columnas
                            + "WHERE p.creado_por = ? "
                            + "AND p.fecha_pedido = CONVERT(date, ?, 103) "
                            + "ORDER BY p.identificador DESC";
                    ps = connection.prepareStatement(sql);
                    ps.setString(1, usuario);
                    ps.setString(2, fecha);
                }

                // The same timeout applies to every statement in this class.
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                rs = ps.executeQuery();

                while (rs.next()) {
                    // The total sums every row read, so it always matches the rows shown.
                    double importe = rs.getDouble("importe_pedido");
                    total += importe;

                    String numeroPedido = valorSeguro(rs.getString("numero_pedido"));
                    // Numeric preparation codes are turned into text here, before the view binder
                    // sees them.
                    String estadoPreparacion = descripcionEstadoPreparacion(valorSeguro(rs.getString("estado_preparacion")));
                    String preparador = valorSeguro(rs.getString("preparador"));

                    HashMap<String, String> fila = new HashMap<>();
                    fila.put("identificador", valorSeguro(rs.getString("identificador")));
                    fila.put("numero_pedido", numeroPedido);
                    fila.put("fecha", valorSeguro(rs.getString("fecha_texto")));
                    fila.put("cliente", valorSeguro(rs.getString("nombre_cliente")));
                    fila.put("condicion", valorSeguro(rs.getString("condicion")));
                    fila.put("estado", valorSeguro(rs.getString("estado")));
                    // Kept apart from the displayed estado for the delete check, and identificador
                    // is stored for open and delete even though no view shows it.
                    fila.put("estado_original", valorSeguro(rs.getString("estado")));
                    fila.put("estado_preparacion", estadoPreparacion);
                    fila.put("preparador", preparador.isEmpty() ? "SIN ASIGNAR" : preparador);
                    fila.put("importe", formatNumber(importe));
                    resultado.add(fila);
                }

            } catch (Exception ex) {
                // Rows read before a failure stay in resultado, so a mid-read error still shows
                // those rows and their partial total along with the toast.
                error = ex.getMessage();
            } finally {
                cerrar(rs);
                cerrar(ps);
                cerrar(connection);
            }

            // Copies into effectively final locals so the UI lambda can capture them.
            double totalFinal = total;
            String errorFinal = error;
            ArrayList<HashMap<String, String>> resultadoFinal = resultado;

            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                listaPedidos.setEnabled(true);

                datos.clear();
                datos.addAll(resultadoFinal);
                adapter.notifyDataSetChanged();

                lblTotal.setText(formatNumber(totalFinal));
                // Exactly one row shows "1 pedido"; zero or many use "pedidos".
                lblCantidad.setText(resultadoFinal.size() + (resultadoFinal.size() == 1 ? " pedido" : " pedidos"));

                // Errors with a null or blank message show no toast; the list is simply replaced
                // by the rows read.
                if (errorFinal != null && !errorFinal.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "No se pudieron cargar los pedidos: " + errorFinal,
                            Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * Uses the first row for the user's ACTIVE record; a missing row leaves the current flag, and
     * a NULL column counts as SI through COALESCE.
     */
    private void cargarPermisosPedido() {
        executor.execute(() -> {
            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass();

                if (connection == null) {
                    return;
                }

                String sql = "SELECT COALESCE(permitir_eliminar_pedido,'SI') "
                        + "FROM dppedcl "
                        + "WHERE usuario = ? AND estado = 'ACTIVO'";

                ps = connection.prepareStatement(sql);
                ps.setString(1, valorSeguro(ConectionHelper.lusuario));
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                rs = ps.executeQuery();

                if (rs.next()) {
                    permitirEliminarPedido = "SI".equalsIgnoreCase(rs.getString(1));
                }

            } catch (Exception e) {
                // Any failure falls back to allowing deletion.
                permitirEliminarPedido = true;
            } finally {
                cerrar(rs);
                cerrar(ps);
                cerrar(connection);
            }
        });
    }

    /**
     * Index 1 exists only when deletion is allowed, so which == 1 can only be reached in that
     * case.
     */
    private void mostrarOpcionesPedido(HashMap<String, String> pedido) {
        ArrayList<String> opciones = new ArrayList<>();
        opciones.add("ABRIR PEDIDO");

        if (permitirEliminarPedido) {
            opciones.add("ELIMINAR PEDIDO");
        }

        new AlertDialog.Builder(this)
                .setTitle("PEDIDO Nº " + pedido.get("numero_pedido"))
                .setItems(opciones.toArray(new String[0]), (dialog, which) -> {
                    if (which == 0) {
                        abrirPedido(pedido.get("identificador"));
                    } else if (which == 1) {
                        confirmarEliminarPedido(pedido);
                    }
                })
                .show();
    }

    private void abrirPedido(String identificador) {
        activarModoPedidos();
        // The detail screen is started with no extras, so the order is passed through this static.
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL = valorSeguro(identificador);

        Intent intent = new Intent(this, frm_visualizar_mped_det.class);
        abrirPedidoLauncher.launch(intent);
    }

    private void confirmarEliminarPedido(HashMap<String, String> pedido) {
        String estado = valorSeguro(pedido.get("estado_original"));

        // Only FACTURADO is blocked here; the server delete accepts only GENERADO, so other states
        // fail later with the error toast.
        if ("FACTURADO".equalsIgnoreCase(estado)) {
            new AlertDialog.Builder(this)
                    .setTitle("PEDIDO YA FACTURADO")
                    .setMessage("Este pedido ya no puede eliminarse.")
                    .setIcon(R.drawable.error48)
                    .setPositiveButton("ACEPTAR", null)
                    .show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR PEDIDO")
                .setMessage("¿Está seguro de eliminar el PEDIDO Nº " + pedido.get("numero_pedido") + "?")
                .setPositiveButton("ELIMINAR", (dialog, which) -> eliminarPedido(pedido.get("identificador")))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * The progress bar is shown, but the list stays enabled while the delete runs.
     */
    private void eliminarPedido(String identificador) {
        progressBar.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            Connection connection = null;
            PreparedStatement psDetalle = null;
            PreparedStatement psEncabezado = null;
            String error = null;

            try {
                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass();

                if (connection == null) {
                    throw new Exception("No se pudo conectar con el servidor.");
                }

                // Both deletes share one transaction, so a failed header delete rolls back the
                // detail delete as well.
                connection.setAutoCommit(false);

                // Detail rows are removed only if the header belongs to this user and is still
                // GENERADO; otherwise zero rows are affected and the header check below fails.
                psDetalle = connection.prepareStatement(
                        "DELETE FROM pedidoscli_det "
                                + "WHERE identificador = ? "
                                + "AND EXISTS (SELECT 1 FROM pedidoscli_enc e WHERE e.identificador = ? AND e.creado_por = ? AND e.estado = 'GENERADO')"
                );
                psDetalle.setString(1, identificador);
                psDetalle.setString(2, identificador);
                psDetalle.setString(3, valorSeguro(ConectionHelper.lusuario));
                psDetalle.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                psDetalle.executeUpdate();

                psEncabezado = connection.prepareStatement(
                        "DELETE FROM pedidoscli_enc "
                                + "WHERE identificador = ? "
                                + "AND creado_por = ? "
                                + "AND estado = 'GENERADO'"
                );
                psEncabezado.setString(1, identificador);
                psEncabezado.setString(2, valorSeguro(ConectionHelper.lusuario));
                psEncabezado.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                int eliminados = psEncabezado.executeUpdate();

                // Zero affected rows means the order was not found for this user in GENERADO, and
                // it is turned into an error so that the rollback runs.
                if (eliminados <= 0) {
                    throw new Exception("El pedido no está en estado GENERADO o no pertenece al usuario.");
                }

                connection.commit();

            } catch (Exception e) {
                error = e.getMessage();

                if (connection != null) {
                    try {
                        connection.rollback();
                    } catch (Exception ignored) {
                    }
                }

            } finally {
                cerrar(psDetalle);
                cerrar(psEncabezado);
                cerrar(connection);
            }

            String errorFinal = error;
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);

                if (errorFinal == null) {
                    // On success the list is reloaded from the server instead of removing the row
                    // locally.
                    cargarPedidos();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "No se pudo eliminar el pedido: " + errorFinal,
                            Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * Local database housekeeping failures are ignored, so the new-order screen still opens.
     */
    private void iniciarNuevoPedido() {
        activarModoPedidos();
        btnNuevo.setEnabled(false);

        try {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.EliminarPrimeros40SiHayMasDe80(ConectionHelper.lusuario);
            dbHelper.BuscaIDMAXTMP();
        } catch (Exception ignored) {
        }

        Intent intent = new Intent(this, T700ClientePedidos.class);
        nuevoPedidoLauncher.launch(intent);
    }

    /**
     * The scan result comes back through onActivityResult, not through the registered launchers.
     */
    private void iniciarEscaner() {
        identificadorPendienteQr = "";

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("LEER NÚMERO DE PEDIDO");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null for request codes that are not scans, so other results
        // are ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            return;
        }

        // Null contents means the scan was cancelled; scanned text is trimmed and, if it is not
        // empty, used as the order identifier.
        if (result.getContents() == null) {
            Toast.makeText(this, "LECTURA CANCELADA", Toast.LENGTH_SHORT).show();
            return;
        }

        identificadorPendienteQr = valorSeguro(result.getContents());

        if (!identificadorPendienteQr.isEmpty()) {
            abrirPedido(identificadorPendienteQr);
        }
    }

    /**
     * Returns RESULT_OK with datos set to FIN to the caller, then closes.
     */
    private void cerrarActivity() {
        Intent data = new Intent();
        data.putExtra("datos", "FIN");
        setResult(RESULT_OK, data);
        finish();
    }

    // Uses the first of the candidate columns that exists in the table
    private String obtenerExpresionEstadoPreparacion(Connection connection) {
        // Column names come only from this fixed list, so concatenating them into the SELECT adds
        // no user text.
        String[] columnasPosibles = new String[]{
                "estado_preparacion",
                "estado_preparado",
                "estado_prep",
                "preparacion",
                "status_preparacion"
        };

        // Each candidate runs its own schema query, so with none present all five are checked and
        // the column becomes an empty string, shown as SIN INICIAR.
        for (String columna : columnasPosibles) {
            if (columnaExiste(connection, "pedidoscli_enc", columna)) {
                return "COALESCE(CAST(p." + columna + " AS varchar(100)),'') AS estado_preparacion";
            }
        }

        return "'' AS estado_preparacion";
    }

    // Combines every existing candidate column, taking the first non-empty value
    private String obtenerExpresionPreparador(Connection connection) {
        String[] columnasPosibles = new String[]{
                "nombre_preparador",
                "preparador",
                "preparado_por",
                "usuario_preparador",
                "usuario_preparacion",
                "encargado_preparacion"
        };

        // Example: if preparador and preparado_por exist, the result is
        // COALESCE(NULLIF(...preparador...), NULLIF(...preparado_por...), 'SIN ASIGNAR') AS
        // preparador; NULLIF turns blank values into NULL so COALESCE moves on to the next one.
        ArrayList<String> columnasEncontradas = new ArrayList<>();

        for (String columna : columnasPosibles) {
            if (columnaExiste(connection, "pedidoscli_enc", columna)) {
                columnasEncontradas.add("NULLIF(LTRIM(RTRIM(CAST(p." + columna + " AS varchar(150)))), '')");
            }
        }

        if (columnasEncontradas.isEmpty()) {
            return "'SIN ASIGNAR' AS preparador";
        }

        StringBuilder expresion = new StringBuilder();
        expresion.append("COALESCE(");

        for (int i = 0; i < columnasEncontradas.size(); i++) {
            if (i > 0) {
                expresion.append(", ");
            }
            expresion.append(columnasEncontradas.get(i));
        }

        expresion.append(", 'SIN ASIGNAR') AS preparador");
        return expresion.toString();
    }

    /**
     * Matches the table by name in any schema and closes only its own statement and result set;
     * the connection belongs to the caller.
     */
    private boolean columnaExiste(Connection connection, String tabla, String columna) {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS "
                            + "WHERE TABLE_NAME = ? AND COLUMN_NAME = ?"
            );
            ps.setString(1, tabla);
            ps.setString(2, columna);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = ps.executeQuery();

            // An empty result or a count of 0 both mean the column is missing.
            return rs.next() && rs.getInt(1) > 0;

        } catch (Exception e) {
            // Any query failure is treated as a missing column, so the load falls back to the
            // constant expressions.
            return false;
        } finally {
            cerrar(rs);
            cerrar(ps);
        }
    }

    /**
     * Maps codes 0 to 6 to labels (e.g. "3" becomes PREPARADO); other text passes through trimmed,
     * and empty text becomes SIN INICIAR.
     */
    private static String descripcionEstadoPreparacion(String estado) {
        String valor = valorSeguro(estado);
        switch (valor) {
            case "0":
                return "SIN INICIAR";
            case "1":
                return "INICIO DE PREPARACIÓN";
            case "2":
                return "EN PREPARACIÓN";
            case "3":
                return "PREPARADO";
            case "4":
                return "LISTO PARA ENTREGA";
            case "5":
                return "ENVIADO";
            case "6":
                return "ENTREGADO";
            default:
                return valor.isEmpty() ? "SIN INICIAR" : valor;
        }
    }

    private static String valorSeguro(String valor) {
        // Turns null into an empty string and trims, so callers can compare and test isEmpty
        // without null checks.
        return valor == null ? "" : valor.trim();
    }

    /**
     * Close failures are ignored so that the remaining resources still get closed in the finally
     * blocks.
     */
    private static void cerrar(AutoCloseable recurso) {
        if (recurso != null) {
            try {
                recurso.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uses the es-PY locale separators with 0, 1 or 2 decimals chosen by servidor.G_DECIMALES,
     * where null or any other value means 0.
     */
    public static String formatNumber(double number) {
        Locale locale = new Locale("es", "PY");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        String decimales = servidor.G_DECIMALES == null ? "0" : servidor.G_DECIMALES;

        if ("1".equals(decimales)) {
            decimalFormat.applyPattern("#,##0.0");
        } else if ("2".equals(decimales)) {
            decimalFormat.applyPattern("#,##0.00");
        } else {
            // DecimalFormat rounds half-even by default, so with no decimals 1234.5 becomes 1234
            // before grouping.
            decimalFormat.applyPattern("#,##0");
        }

        return decimalFormat.format(number);
    }
}
