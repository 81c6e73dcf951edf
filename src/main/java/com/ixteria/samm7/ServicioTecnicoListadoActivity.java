/*
 * Lists technical-service orders from the database for a date range plus optional customer,
 * technician, branch, status and billing filters, and lets the user create, open or delete the
 * selected order. Every filter action, and every return to the screen, ends in cargar. cargar
 * reads the filter views on the UI thread, queries on a single-thread executor and swaps the rows
 * into filas back on the UI thread, where ServicioAdapter draws them. Selection is the index
 * seleccionado into filas, and both modify and delete go through filaSeleccionada. Colours come
 * from a TemaListado palette chosen by a stored day-mode flag and are pushed through the whole
 * view tree.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoListadoActivity extends BaseActivity {

    /**
     * Preference file and key that hold the day/night choice; a missing key reads as false, which
     * selects the night palette.
     */
    private static final String PREFS_VISUAL_MAIN = "preferencias_visual_main";
    private static final String PREF_MODO_DIA = "modo_dia";

    private EditText txtDesde;
    private EditText txtHasta;
    private EditText txtCliente;
    private EditText txtTecnico;
    private EditText txtSucursal;
    private TextView lblClienteNombre;
    private TextView lblTecnicoNombre;
    private TextView lblCantidad;
    private TextView lblImporte;
    private Spinner spEstado;
    private Spinner spFacturacion;
    private ProgressBar progress;
    private ListView lista;
    private View scrollFiltros;
    private Button btnToggleFiltros;
    /**
     * Current palette; rebuilt by aplicarTemaVisual and created lazily by tema() if something
     * draws before that.
     */
    private TemaListado temaListado;
    private ServicioAdapter adapter;
    /**
     * One background thread, so loads and deletes run strictly one after another in the order they
     * were submitted; it is shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Rows currently shown; replaced and read only on the UI thread once a load finishes, so the
     * adapter and seleccionado always refer to the same list.
     */
    private final ArrayList<FilaServicio> filas = new ArrayList<>();
    /**
     * Index into filas of the highlighted row, or -1 for none; reset to -1 on every reload because
     * positions from the old list no longer match.
     */
    private int seleccionado = -1;

    /**
     * Set together with txtCliente and txtTecnico by the lookups, the editor actions and
     * limpiarFiltros; the query itself takes its values from the text fields.
     */
    private String clienteCodigo = "";
    private String tecnicoCodigo = "";
    /**
     * Whether the filter panel is shown; it also picks the toggle button's text and background
     * colour.
     */
    private boolean filtrosVisibles = true;
    /**
     * Whole-number amounts with grouping, half-even rounding and the default locale's separators,
     * e.g. 1234567.6 becomes 1,234,568 where the comma is the grouping sign.
     */
    private final DecimalFormat formatoImporte = new DecimalFormat("#,##0");
    /**
     * dd/MM/yyyy is what the user sees and types; yyyy-MM-dd is what the query receives, with
     * Locale.US so the SQL text does not depend on the device locale.
     */
    private final SimpleDateFormat formatoPantalla = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final SimpleDateFormat formatoSql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Any return from the order editor, saved or cancelled, reloads the list so new and edited
     * orders show up.
     */
    private final ActivityResultLauncher<Intent> launcherOrden = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> cargar()
    );

    /**
     * Fills the customer filter from the lookup screen; the reload that onResume starts on return
     * then uses the new code.
     */
    private final ActivityResultLauncher<Intent> launcherCliente = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only a confirmed pick that carries an Intent is applied; a cancelled lookup
                // leaves the filter as it was, and a missing extra becomes an empty string.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    clienteCodigo = safe(result.getData().getStringExtra("codigo"));
                    String nombre = safe(result.getData().getStringExtra("nombre"));
                    txtCliente.setText(clienteCodigo);
                    lblClienteNombre.setText(nombre);
                }
            }
    );

    /**
     * Same flow as the customer lookup, for the technician filter.
     */
    private final ActivityResultLauncher<Intent> launcherTecnico = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    tecnicoCodigo = safe(result.getData().getStringExtra("codigo"));
                    String nombre = safe(result.getData().getStringExtra("nombre"));
                    txtTecnico.setText(tecnicoCodigo);
                    lblTecnicoNombre.setText(nombre);
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before use, spinners are filled before the theme paints
        // them, the adapter exists before the first load, and the default dates are set before
        // cargar reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_tecnico_listado);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enlazar();
        configurarFiltros();
        aplicarTemaVisual();
        configurarLista();
        configurarEventos();
        establecerFechasIniciales();
        cargar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the theme again here picks up a day/night change made on another screen.
        aplicarTemaVisual();
        // On first start this follows onCreate's own load, so two loads are queued; the single
        // executor runs them in order and the list ends with the second result.
        if (lista != null) cargar();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow discards queued loads or deletes and interrupts the task that is running.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Caches the view references; btnToggleFiltros and scrollFiltros are null-checked where they
     * are used.
     */
    private void enlazar() {
        txtDesde = findViewById(R.id.txtStListaDesde);
        txtHasta = findViewById(R.id.txtStListaHasta);
        txtCliente = findViewById(R.id.txtStListaCliente);
        txtTecnico = findViewById(R.id.txtStListaTecnico);
        txtSucursal = findViewById(R.id.txtStListaSucursal);
        lblClienteNombre = findViewById(R.id.lblStListaClienteNombre);
        lblTecnicoNombre = findViewById(R.id.lblStListaTecnicoNombre);
        lblCantidad = findViewById(R.id.lblStListaCantidad);
        lblImporte = findViewById(R.id.lblStListaImporte);
        spEstado = findViewById(R.id.spStListaEstado);
        spFacturacion = findViewById(R.id.spStListaFacturacion);
        progress = findViewById(R.id.progressStLista);
        lista = findViewById(R.id.listaStOrdenes);
        scrollFiltros = findViewById(R.id.scrollFiltrosServicioTecnicoListado);
        btnToggleFiltros = findViewById(R.id.btnStListaToggleFiltros);
    }

    private void configurarFiltros() {
        String[] estados = {"TODOS", "RECEPCIONADO", "PENDIENTE DE DIAGNOSTICO", "EN DIAGNOSTICO", "DIAGNOSTICO COMPLETO",
                "ESPERANDO APROBACION DEL CLIENTE", "EN REPARACION", "REPARACION COMPLETA", "EN PRUEBAS",
                "ESPERANDO REPUESTOS", "REPUESTOS RECIBIDOS", "LISTO PARA ENTREGAR", "ENTREGADO",
                "REPARACION NO VIABLE", "ABANDONADO", "GARANTIA", "COTIZACION ENVIADA", "COTIZACION APROBADA"};
        ponerSpinner(spEstado, estados);
        String[] facturacion = {"TODOS", "PENDIENTE", "PEDIDO GENERADO", "FACTURADO", "SIN ARTICULOS"};
        ponerSpinner(spFacturacion, facturacion);
        // The branch filter starts at the connection's current branch, so by default only that
        // branch's orders are listed.
        txtSucursal.setText(safe(ConectionHelper.lsucursal));
    }

    private void ponerSpinner(Spinner spinner, String[] valores) {
        // Both view getters are overridden so the closed spinner and its dropdown rows get the
        // current palette instead of the stock layout colours.
        ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, valores) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                pintarTextoSpinner(view);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                pintarTextoSpinner(view);
                return view;
            }
        };
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adaptador);
    }

    private void configurarLista() {
        adapter = new ServicioAdapter();
        lista.setAdapter(adapter);
        // The highlight is drawn by the adapter from seleccionado, not by the ListView's own
        // checked state, which is why each click calls notifyDataSetChanged.
        lista.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lista.setOnItemClickListener((parent, view, position, id) -> {
            seleccionado = position;
            adapter.notifyDataSetChanged();
        });
        // A long press selects and opens the order at once; returning true consumes the event so
        // the plain click handler does not also run.
        lista.setOnItemLongClickListener((parent, view, position, id) -> {
            seleccionado = position;
            adapter.notifyDataSetChanged();
            modificarSeleccionado();
            return true;
        });
    }

    private void configurarEventos() {
        txtDesde.setOnClickListener(v -> elegirFecha(txtDesde));
        txtHasta.setOnClickListener(v -> elegirFecha(txtHasta));
        ((ImageButton) findViewById(R.id.btnStListaBuscarCliente)).setOnClickListener(v -> abrirLookup("CLIENTE", launcherCliente));
        ((ImageButton) findViewById(R.id.btnStListaBuscarTecnico)).setOnClickListener(v -> abrirLookup("TECNICO", launcherTecnico));
        if (btnToggleFiltros != null) btnToggleFiltros.setOnClickListener(v -> alternarFiltros());
        // Search reloads with the filter fields exactly as they stand, including hand-typed codes.
        findViewById(R.id.btnStListaBuscar).setOnClickListener(v -> cargar());
        findViewById(R.id.btnStListaLimpiar).setOnClickListener(v -> limpiarFiltros());
        findViewById(R.id.btnStListaNuevo).setOnClickListener(v -> nuevo());
        findViewById(R.id.btnStListaModificar).setOnClickListener(v -> modificarSeleccionado());
        findViewById(R.id.btnStListaEliminar).setOnClickListener(v -> confirmarEliminar());
        findViewById(R.id.btnStListaCerrar).setOnClickListener(v -> finish());

        // Any editor action, such as the keyboard's done key, takes the typed code and reloads;
        // returning true consumes the action.
        txtCliente.setOnEditorActionListener((v, actionId, event) -> {
            clienteCodigo = safe(txtCliente.getText().toString());
            cargar();
            return true;
        });
        txtTecnico.setOnEditorActionListener((v, actionId, event) -> {
            tecnicoCodigo = safe(txtTecnico.getText().toString());
            cargar();
            return true;
        });
    }

    /**
     * Default range is the current month so far: Hasta is today and Desde is day 1 of the same
     * month, e.g. on the 17th the range runs from the 1st to the 17th.
     */
    private void establecerFechasIniciales() {
        Calendar hoy = Calendar.getInstance();
        txtHasta.setText(formatoPantalla.format(hoy.getTime()));
        hoy.set(Calendar.DAY_OF_MONTH, 1);
        txtDesde.setText(formatoPantalla.format(hoy.getTime()));
    }

    /**
     * Opens the picker on the date already in the field; if that text cannot be parsed, the picker
     * starts on today.
     */
    private void elegirFecha(EditText destino) {
        Calendar c = Calendar.getInstance();
        try {
            Date actual = formatoPantalla.parse(safe(destino.getText().toString()));
            if (actual != null) c.setTime(actual);
        } catch (Exception ignored) { }
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar r = Calendar.getInstance();
            // DatePickerDialog months are zero-based like Calendar's, so they pass through
            // unchanged; the time of day from getInstance is dropped by the display format.
            r.set(year, month, dayOfMonth);
            destino.setText(formatoPantalla.format(r.getTime()));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Both lookups use the same screen; lookup_tipo tells it which list to show, and the launcher
     * decides which filter receives the result.
     */
    private void abrirLookup(String tipo, ActivityResultLauncher<Intent> launcher) {
        Intent i = new Intent(this, ServicioTecnicoLookupActivity.class);
        i.putExtra("lookup_tipo", tipo);
        launcher.launch(i);
    }

    /**
     * Restores every filter to its startup value, including the connection's branch and the
     * current-month range, then reloads.
     */
    private void limpiarFiltros() {
        clienteCodigo = "";
        tecnicoCodigo = "";
        txtCliente.setText("");
        txtTecnico.setText("");
        lblClienteNombre.setText("");
        lblTecnicoNombre.setText("");
        spEstado.setSelection(0);
        spFacturacion.setSelection(0);
        txtSucursal.setText(safe(ConectionHelper.lsucursal));
        establecerFechasIniciales();
        cargar();
    }

    /**
     * Opens the order editor with action 0 and no identifier; launcherOrden reloads the list when
     * it returns.
     */
    private void nuevo() {
        Intent i = new Intent(this, ServicioTecnicoTelefoniaActivity.class);
        i.putExtra("servicio_tecnico_accion", 0);
        launcherOrden.launch(i);
    }

    /**
     * Shows a toast and returns null when no valid row is selected, so callers only need a null
     * check; the bounds test rejects -1 and any index past the end.
     */
    private FilaServicio filaSeleccionada() {
        if (seleccionado < 0 || seleccionado >= filas.size()) {
            Toast.makeText(this, "Seleccione una orden de servicio.", Toast.LENGTH_SHORT).show();
            return null;
        }
        return filas.get(seleccionado);
    }

    private void modificarSeleccionado() {
        FilaServicio f = filaSeleccionada();
        if (f == null) return;
        Intent i = new Intent(this, ServicioTecnicoTelefoniaActivity.class);
        // Action 1 plus the order identifier tells the editor to open an existing order.
        i.putExtra("servicio_tecnico_accion", 1);
        i.putExtra("servicio_tecnico_identificador", f.identificador);
        launcherOrden.launch(i);
    }

    private void confirmarEliminar() {
        FilaServicio f = filaSeleccionada();
        if (f == null) return;
        // Quick check against the status loaded with the list, so a billed order is refused
        // without a server call; eliminar checks again inside its transaction because the list can
        // be out of date.
        if ("FACTURADO".equalsIgnoreCase(f.estadoFacturacion)) {
            new AlertDialog.Builder(this)
                    .setTitle("ORDEN FACTURADA")
                    .setMessage("La orden Nº " + f.identificador + " ya posee una venta vinculada y no puede eliminarse.")
                    .setPositiveButton("ACEPTAR", null)
                    .show();
            return;
        }
        // Deletion starts only from the positive button; cancelling or dismissing the dialog does
        // nothing.
        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR ORDEN")
                .setMessage("¿Eliminar la orden Nº " + f.identificador + " de " + f.nombreCliente + "?\n\nSe eliminarán también sus artículos pendientes. Si existe un pedido generado por esta orden y todavía no fue facturado, también se limpiará.")
                .setPositiveButton("ELIMINAR", (dialog, which) -> eliminar(f))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * All filter values are read from the views here on the UI thread, then the query runs on the
     * executor and hands its rows back through runOnUiThread; callers never wait for the result.
     */
    private void cargar() {
        // Unreadable dates fall back to today through fechaSql, e.g. clearing Desde gives a range
        // that starts today.
        String desde = fechaSql(txtDesde.getText().toString());
        String hasta = fechaSql(txtHasta.getText().toString());
        String cliente = safe(txtCliente.getText().toString());
        String tecnico = safe(txtTecnico.getText().toString());
        String sucursal = safe(txtSucursal.getText().toString());
        String estado = valorSpinner(spEstado);
        String facturacion = valorSpinner(spFacturacion);

        progress.setVisibility(View.VISIBLE);
        // The list is disabled while loading so clicks cannot act on rows that are about to be
        // replaced.
        lista.setEnabled(false);
        executor.execute(() -> {
            ArrayList<FilaServicio> resultado = new ArrayList<>();
            String error = null;
            double totalPresupuesto = 0;

            // Each optional filter has the form (?='' OR ...), so one fixed statement serves every
            // combination: an empty value makes the first test true and skips the rest. Billing
            // status is derived per row by a CASE whose first true branch wins: FACTURADO if any
            // article is marked billed, has a sale id or belongs to an order with a non-annulled
            // sale, else PEDIDO GENERADO if any article has an order number, else PENDIENTE if
            // articles exist, else SIN ARTICULOS. At most 500 orders, highest identifier first.
            final String sql = "SELECT TOP 500 "
                    + "CAST(s.identificador AS bigint) AS identificador, "
                    + "CONVERT(varchar(10), COALESCE(s.fecha,s.fecha_creacion), 103) AS fecha_txt, "
                    + "ISNULL(s.cliente,'') AS cliente, ISNULL(s.nombre_cliente,'') AS nombre_cliente, "
                    + "ISNULL(s.telefono,'') AS telefono, ISNULL(s.marca,'') AS marca, ISNULL(s.modelo,'') AS modelo, "
                    + "ISNULL(s.tecnico,'') AS tecnico, ISNULL(s.nombre_tecnico,'') AS nombre_tecnico, "
                    + "ISNULL(s.estado,'') AS estado, ISNULL(s.sucursal,'') AS sucursal, ISNULL(s.presupuesto_estimado,0) AS presupuesto, "
                    + "CASE "
                    + " WHEN EXISTS (SELECT 1 FROM dbo.servicio_tecnico_articulos a "
                    + "              LEFT JOIN dbo.ventas_encabezado v ON TRY_CONVERT(decimal(18,0),v.id_pedido)=a.pedido_id AND ISNULL(v.estado,'ACTIVO')<>'ANULADO' "
                    + "              WHERE a.servicio_identificador=s.identificador AND (UPPER(ISNULL(a.estado,''))='FACTURADO' OR ISNULL(a.identificador_venta,0)>0 OR v.identificador IS NOT NULL)) THEN 'FACTURADO' "
                    + " WHEN EXISTS (SELECT 1 FROM dbo.servicio_tecnico_articulos a WHERE a.servicio_identificador=s.identificador AND ISNULL(a.pedido_numero,0)>0) THEN 'PEDIDO GENERADO' "
                    + " WHEN EXISTS (SELECT 1 FROM dbo.servicio_tecnico_articulos a WHERE a.servicio_identificador=s.identificador) THEN 'PENDIENTE' "
                    + " ELSE 'SIN ARTICULOS' END AS estado_facturacion "
                    + "FROM dbo.servicio_tecnico s "
                    + "WHERE CONVERT(date,COALESCE(s.fecha,s.fecha_creacion)) BETWEEN CONVERT(date,?) AND CONVERT(date,?) "
                    + "AND (?='' OR s.cliente LIKE ? OR s.nombre_cliente LIKE ?) "
                    + "AND (?='' OR s.tecnico LIKE ? OR s.nombre_tecnico LIKE ?) "
                    + "AND (?='' OR s.sucursal=?) "
                    + "AND (?='TODOS' OR ISNULL(s.estado,'')=?) "
                    + "ORDER BY s.identificador DESC";

            // The statement is prepared only when a connection exists; a null connection becomes
            // an exception so it follows the same error path as a failed query.
            try (Connection cn = new ConectionHelper().connectionclass();
                 PreparedStatement ps = cn == null ? null : cn.prepareStatement(sql)) {
                if (cn == null || ps == null) throw new Exception("No se pudo conectar con el servidor.");
                // Parameters follow the placeholder order: two dates, customer three times,
                // technician three times, branch twice, status twice. Customer and technician are
                // wrapped in % for a contains match, e.g. cliente PER matches any code or name
                // containing PER.
                int indice = 1;
                ps.setString(indice++, desde);
                ps.setString(indice++, hasta);
                ps.setString(indice++, cliente);
                ps.setString(indice++, "%" + cliente + "%");
                ps.setString(indice++, "%" + cliente + "%");
                ps.setString(indice++, tecnico);
                ps.setString(indice++, "%" + tecnico + "%");
                ps.setString(indice++, "%" + tecnico + "%");
                ps.setString(indice++, sucursal);
                ps.setString(indice++, sucursal);
                ps.setString(indice++, estado);
                ps.setString(indice, estado);
                // The timeout comes from ConectionHelper.G_TIMEOUT and, as JDBC defines it, is in
                // seconds.
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        FilaServicio f = new FilaServicio();
                        // Every text column passes through safe, so rows hold trimmed, non-null
                        // strings and the adapter can call isEmpty without null checks.
                        f.identificador = rs.getLong("identificador");
                        f.fecha = safe(rs.getString("fecha_txt"));
                        f.cliente = safe(rs.getString("cliente"));
                        f.nombreCliente = safe(rs.getString("nombre_cliente"));
                        f.telefono = safe(rs.getString("telefono"));
                        f.marca = safe(rs.getString("marca"));
                        f.modelo = safe(rs.getString("modelo"));
                        f.tecnico = safe(rs.getString("tecnico"));
                        f.nombreTecnico = safe(rs.getString("nombre_tecnico"));
                        f.estado = safe(rs.getString("estado"));
                        f.sucursal = safe(rs.getString("sucursal"));
                        f.presupuesto = rs.getDouble("presupuesto");
                        f.estadoFacturacion = safe(rs.getString("estado_facturacion"));
                        // El estado de facturación se calcula en la consulta, por eso se filtra aquí
                        if (!"TODOS".equalsIgnoreCase(facturacion) && !facturacion.equalsIgnoreCase(f.estadoFacturacion)) continue;
                        // The TOP 500 limit applies before this Java-side billing filter, so
                        // filtering by billing can return fewer rows than match in the database;
                        // the total sums only rows that pass.
                        resultado.add(f);
                        totalPresupuesto += f.presupuesto;
                    }
                }
            } catch (Exception fallo) {
                // Any failure, including a missing connection, becomes a message; rows read before
                // it stay in resultado and are still shown.
                error = fallo.getMessage();
            }

            // Copied into effectively final locals so the UI lambda can capture them.
            String errorFinal = error;
            double totalFinal = totalPresupuesto;
            // filas and the views are touched only here, on the UI thread.
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                lista.setEnabled(true);
                filas.clear();
                filas.addAll(resultado);
                seleccionado = -1;
                adapter.notifyDataSetChanged();
                // Singular for exactly one row, e.g. 1 orden, and plural otherwise, e.g. 3 órdenes
                // or 0 órdenes.
                lblCantidad.setText(resultado.size() + (resultado.size() == 1 ? " orden" : " órdenes"));
                lblImporte.setText("PRESUPUESTOS: " + formatoImporte.format(totalFinal));
                // A failure whose message is null or blank shows no toast; the list and totals are
                // still refreshed from what was read.
                if (errorFinal != null && !errorFinal.trim().isEmpty()) {
                    Toast.makeText(this, "No se pudo cargar Servicio Técnico: " + errorFinal, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * Runs on the executor in one transaction: re-check billing, collect linked order ids, refuse
     * if any has a live sale, delete those orders' rows, then the service articles and the service
     * order itself. Any exception rolls all the deletes back together, and the outcome is reported
     * on the UI thread.
     */
    private void eliminar(FilaServicio f) {
        progress.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            String error = null;
            Connection cn = null;
            try {
                cn = new ConectionHelper().connectionclass();
                if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
                // With autocommit off, every statement below belongs to one transaction that is
                // committed only at the end.
                cn.setAutoCommit(false);

                // Same billed test as the list query's FACTURADO branch, run again against current
                // data because the list may be stale.
                String sqlFact = "SELECT COUNT(*) FROM dbo.servicio_tecnico_articulos a "
                        + "LEFT JOIN dbo.ventas_encabezado v ON TRY_CONVERT(decimal(18,0),v.id_pedido)=a.pedido_id AND ISNULL(v.estado,'ACTIVO')<>'ANULADO' "
                        + "WHERE a.servicio_identificador=? AND (UPPER(ISNULL(a.estado,''))='FACTURADO' OR ISNULL(a.identificador_venta,0)>0 OR v.identificador IS NOT NULL)";
                try (PreparedStatement ps = cn.prepareStatement(sqlFact)) {
                    ps.setLong(1, f.identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next() && rs.getInt(1) > 0) {
                            throw new Exception("La orden ya fue facturada y no puede eliminarse.");
                        }
                    }
                }

                // Distinct customer-order ids linked to the order's articles; null or zero
                // pedido_id values are left out.
                ArrayList<Long> pedidos = new ArrayList<>();
                try (PreparedStatement ps = cn.prepareStatement("SELECT DISTINCT CAST(ISNULL(pedido_id,0) AS bigint) pedido_id FROM dbo.servicio_tecnico_articulos WHERE servicio_identificador=? AND ISNULL(pedido_id,0)>0")) {
                    ps.setLong(1, f.identificador);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) pedidos.add(rs.getLong(1));
                    }
                }

                for (Long pedidoId : pedidos) {
                    // A linked order that already has a non-annulled sale blocks the whole
                    // deletion and rolls back anything removed for earlier orders in this loop.
                    try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM dbo.ventas_encabezado WHERE TRY_CONVERT(decimal(18,0),id_pedido)=? AND ISNULL(estado,'ACTIVO')<>'ANULADO'")) {
                        ps.setLong(1, pedidoId);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next() && rs.getInt(1) > 0) {
                                throw new Exception("El pedido " + pedidoId + " ya posee una venta vinculada.");
                            }
                        }
                    }
                    // Detail rows are deleted before the header, so no details are left pointing
                    // at a removed header. Both deletes skip headers whose estado is
                    // FACTURADO, so those stay together with their details.
                    try (PreparedStatement ps = cn.prepareStatement("DELETE FROM dbo.pedidoscli_det WHERE identificador=? AND NOT EXISTS (SELECT 1 FROM dbo.pedidoscli_enc e WHERE e.identificador=? AND UPPER(ISNULL(e.estado,''))='FACTURADO')")) {
                        ps.setLong(1, pedidoId);
                        ps.setLong(2, pedidoId);
                        ps.executeUpdate();
                    }
                    try (PreparedStatement ps = cn.prepareStatement("DELETE FROM dbo.pedidoscli_enc WHERE identificador=? AND UPPER(ISNULL(estado,''))<>'FACTURADO'")) {
                        ps.setLong(1, pedidoId);
                        ps.executeUpdate();
                    }
                }

                // Service articles are removed before the service order row, mirroring the
                // detail-before-header order used above.
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM dbo.servicio_tecnico_articulos WHERE servicio_identificador=?")) {
                    ps.setLong(1, f.identificador);
                    ps.executeUpdate();
                }
                int borradas;
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM dbo.servicio_tecnico WHERE identificador=?")) {
                    ps.setLong(1, f.identificador);
                    borradas = ps.executeUpdate();
                }
                // Zero rows deleted means the order no longer exists; throwing here also rolls
                // back the article and order deletes already made.
                if (borradas <= 0) throw new Exception("No se encontró la orden para eliminar.");
                // Commit is reached only after every check and delete succeeded.
                cn.commit();
            } catch (Exception fallo) {
                error = fallo.getMessage();
                if (cn != null) {
                    // Rollback errors are ignored so the original failure message is the one
                    // reported.
                    try { cn.rollback(); } catch (Exception ignored) { }
                }
            } finally {
                if (cn != null) {
                    // Runs on success and failure alike; restoring autocommit and closing ignore
                    // their own errors so they cannot replace the reported message.
                    try { cn.setAutoCommit(true); cn.close(); } catch (Exception ignored) { }
                }
            }

            String err = error;
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                // Success reloads so the deleted order disappears; a failure shows its message in
                // a dialog that stays until dismissed.
                if (err == null) {
                    Toast.makeText(this, "Orden eliminada correctamente.", Toast.LENGTH_SHORT).show();
                    cargar();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("NO SE PUDO ELIMINAR")
                            .setMessage(err)
                            .setPositiveButton("ACEPTAR", null)
                            .show();
                }
            });
        });
    }

    // Convierte la fecha de pantalla al formato SQL; si no se puede leer, usa hoy
    private String fechaSql(String texto) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls over
            // into the next month instead of failing.
            Date d = formatoPantalla.parse(safe(texto));
            return d == null ? formatoSql.format(new Date()) : formatoSql.format(d);
        } catch (Exception e) {
            return formatoSql.format(new Date());
        }
    }

    /**
     * Empty string when there is no spinner or no selection, otherwise the selected text trimmed.
     */
    private static String valorSpinner(Spinner s) {
        return s == null || s.getSelectedItem() == null ? "" : safe(s.getSelectedItem().toString());
    }

    /**
     * Null-safe trim applied to every value read from views, extras and result sets.
     */
    private static String safe(String s) { return s == null ? "" : s.trim(); }

    /**
     * Rebuilds the palette from preferences on each call, colours the system bars, then walks the
     * whole layout and rebinds the list rows.
     */
    private void aplicarTemaVisual() {
        boolean modoDia = getSharedPreferences(PREFS_VISUAL_MAIN, MODE_PRIVATE).getBoolean(PREF_MODO_DIA, false);
        temaListado = TemaListado.crear(modoDia);
        TemaListado t = tema();

        getWindow().setStatusBarColor(t.headerBg);
        getWindow().setNavigationBarColor(t.headerBg);
        // Clearing all flags drops light-status-bar mode, so the bars show light icons over
        // headerBg in both palettes.
        getWindow().getDecorView().setSystemUiVisibility(0);

        ViewGroup content = findViewById(android.R.id.content);
        // There is nothing to colour until setContentView has added the layout.
        if (content == null || content.getChildCount() == 0) return;
        View raiz = content.getChildAt(0);
        // Lets the root view pad itself for the system bars.
        raiz.setFitsSystemWindows(true);
        aplicarColoresControles(raiz);
        actualizarBotonFiltros();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Each view gets two independent passes: a background chosen by its id (or by being a
     * ListView), then text and tint chosen by widget class, and then the same for its children.
     * The class checks must stay in this order, because EditText and Button are TextViews and
     * would otherwise get plain label colours.
     */
    private void aplicarColoresControles(View view) {
        TemaListado t = tema();
        ColorStateList campos = ColorStateList.valueOf(t.fieldStroke);
        int idVista = view.getId();

        if (idVista == R.id.rootServicioTecnicoListado) {
            view.setBackgroundColor(t.screenBg);
        } else if (idVista == R.id.headerServicioTecnicoListado) {
            view.setBackgroundColor(t.headerBg);
        } else if (idVista == R.id.scrollFiltrosServicioTecnicoListado
                || idVista == R.id.panelFiltrosServicioTecnicoListado
                || idVista == R.id.footerServicioTecnicoListado) {
            view.setBackgroundColor(t.surface);
        } else if (idVista == R.id.panelResumenServicioTecnicoListado) {
            view.setBackgroundColor(t.summaryBg);
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            listView.setBackgroundColor(t.surface);
            listView.setDivider(new ColorDrawable(t.divider));
            // setDivider resets the divider height from the drawable, so the height is set again
            // after it.
            listView.setDividerHeight(1);
        }

        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setTextColor(t.textPrimary);
            editText.setHintTextColor(t.textSecondary);
            editText.setBackgroundTintList(campos);
        } else if (view instanceof Button) {
            Button button = (Button) view;
            button.setTextColor(textoBotonTint(button.getId()));
            button.setBackgroundTintList(fondoBotonTint(button.getId()));
        } else if (view instanceof ImageButton) {
            ((ImageButton) view).setColorFilter(t.accent);
        } else if (view instanceof Spinner) {
            view.setBackgroundTintList(campos);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (idVista == R.id.lblStListaTitulo) {
                textView.setTextColor(t.headerText);
            } else if (idVista == R.id.lblStListaSubtitulo) {
                textView.setTextColor(t.headerSubtitle);
            } else if (idVista == R.id.lblStListaClienteNombre || idVista == R.id.lblStListaTecnicoNombre) {
                textView.setTextColor(t.textSecondary);
            } else {
                textView.setTextColor(t.textPrimary);
            }
        }

        // The recursion also reaches the visible list rows, but the adapter sets their colours
        // again when aplicarTemaVisual calls notifyDataSetChanged.
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                aplicarColoresControles(grupo.getChildAt(i));
            }
        }
    }

    /**
     * Applied to every closed and dropdown spinner view; a TextView is coloured directly, and a
     * container is walked down to its text views.
     */
    private void pintarTextoSpinner(View view) {
        TemaListado t = tema();
        view.setBackgroundColor(t.surface);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(t.textPrimary);
            textView.setHintTextColor(t.textSecondary);
        } else if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                pintarTextoSpinner(grupo.getChildAt(i));
            }
        }
    }

    /**
     * Lazy fallback from the same preference as aplicarTemaVisual, so callers never get a null
     * palette whatever order views are drawn in.
     */
    private TemaListado tema() {
        if (temaListado == null) {
            boolean modoDia = getSharedPreferences(PREFS_VISUAL_MAIN, MODE_PRIVATE).getBoolean(PREF_MODO_DIA, false);
            temaListado = TemaListado.crear(modoDia);
        }
        return temaListado;
    }

    /**
     * Repaints the whole theme because the toggle button's background colour depends on
     * filtrosVisibles.
     */
    private void alternarFiltros() {
        filtrosVisibles = !filtrosVisibles;
        if (scrollFiltros != null) scrollFiltros.setVisibility(filtrosVisibles ? View.VISIBLE : View.GONE);
        actualizarBotonFiltros();
        aplicarTemaVisual();
    }

    private void actualizarBotonFiltros() {
        if (btnToggleFiltros == null) return;
        btnToggleFiltros.setText(filtrosVisibles ? "OCULTAR" : "MOSTRAR");
    }

    /**
     * The disabled entry comes first because ColorStateList returns the first matching entry, and
     * the empty set matches every other state; e.g. a disabled Eliminar gets buttonDisabledBg, an
     * enabled one buttonEliminar.
     */
    private ColorStateList fondoBotonTint(int id) {
        TemaListado t = tema();
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{t.buttonDisabledBg, colorFondoBoton(id, t)});
    }

    /**
     * Text uses the same two-state shape; only enabled versus disabled changes the colour, not
     * which button it is.
     */
    private ColorStateList textoBotonTint(int id) {
        TemaListado t = tema();
        return new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{t.buttonDisabledText, t.buttonText});
    }

    /**
     * Any button id not listed here falls back to the accent colour.
     */
    private int colorFondoBoton(int id, TemaListado t) {
        if (id == R.id.btnStListaNuevo) return t.buttonNuevo;
        if (id == R.id.btnStListaModificar) return t.buttonModificar;
        if (id == R.id.btnStListaEliminar) return t.buttonEliminar;
        if (id == R.id.btnStListaCerrar) return t.buttonCerrar;
        if (id == R.id.btnStListaLimpiar) return t.buttonLimpiar;
        if (id == R.id.btnStListaToggleFiltros) return filtrosVisibles ? t.buttonFiltrosOcultar : t.buttonFiltrosMostrar;
        return t.accent;
    }

    /**
     * Trims both values and joins them with a space; e.g. a brand with an empty model gives just
     * the brand, and two empty values give SIN DATOS.
     */
    private static String unir(String primero, String segundo) {
        String a = safe(primero);
        String b = safe(segundo);
        String unido = (a + " " + b).trim();
        return unido.isEmpty() ? "SIN DATOS" : unido;
    }

    /**
     * One order as read by cargar; text fields start empty so a row never holds null strings.
     */
    private static class FilaServicio {
        long identificador;
        String fecha = "";
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String marca = "";
        String modelo = "";
        String tecnico = "";
        String nombreTecnico = "";
        String estado = "";
        String sucursal = "";
        String estadoFacturacion = "";
        double presupuesto;
    }

    /**
     * Kept in each row's tag so recycled rows skip the findViewById calls.
     */
    private static class ViewHolder {
        TextView numero;
        TextView fecha;
        TextView cliente;
        TextView equipo;
        TextView tecnico;
        TextView estado;
        TextView facturacion;
        TextView presupuesto;
    }

    /**
     * Immutable palette of packed ARGB ints built only through crear; the constructor takes every
     * colour by position, so the arguments in crear must follow the parameter order exactly.
     */
    private static class TemaListado {
        final int screenBg;
        final int headerBg;
        final int headerText;
        final int headerSubtitle;
        final int surface;
        final int summaryBg;
        final int textPrimary;
        final int textSecondary;
        final int accent;
        final int divider;
        final int fieldStroke;
        final int selectedRow;
        final int statusOk;
        final int statusInfo;
        final int statusPending;

        final int buttonText;
        final int buttonDisabledBg;
        final int buttonDisabledText;
        final int buttonNuevo;
        final int buttonModificar;
        final int buttonEliminar;
        final int buttonCerrar;
        final int buttonLimpiar;
        final int buttonFiltrosOcultar;
        final int buttonFiltrosMostrar;

        private TemaListado(int screenBg, int headerBg, int headerText, int headerSubtitle, int surface,
                 int summaryBg, int textPrimary, int textSecondary, int accent, int divider,
                 int fieldStroke, int selectedRow, int statusOk, int statusInfo, int statusPending,
                 int buttonText, int buttonDisabledBg, int buttonDisabledText,
                 int buttonNuevo, int buttonModificar, int buttonEliminar, int buttonCerrar,
                 int buttonLimpiar, int buttonFiltrosOcultar, int buttonFiltrosMostrar) {
            this.screenBg = screenBg;
            this.headerBg = headerBg;
            this.headerText = headerText;
            this.headerSubtitle = headerSubtitle;
            this.surface = surface;
            this.summaryBg = summaryBg;
            this.textPrimary = textPrimary;
            this.textSecondary = textSecondary;
            this.accent = accent;
            this.divider = divider;
            this.fieldStroke = fieldStroke;
            this.selectedRow = selectedRow;
            this.statusOk = statusOk;
            this.statusInfo = statusInfo;
            this.statusPending = statusPending;
            this.buttonText = buttonText;
            this.buttonDisabledBg = buttonDisabledBg;
            this.buttonDisabledText = buttonDisabledText;
            this.buttonNuevo = buttonNuevo;
            this.buttonModificar = buttonModificar;
            this.buttonEliminar = buttonEliminar;
            this.buttonCerrar = buttonCerrar;
            this.buttonLimpiar = buttonLimpiar;
            this.buttonFiltrosOcultar = buttonFiltrosOcultar;
            this.buttonFiltrosMostrar = buttonFiltrosMostrar;
        }

        /**
         * true gives the light day palette and false the dark night one; each branch lists its
         * colours in constructor order.
         */
        static TemaListado crear(boolean modoDia) {
            if (modoDia) {
                return new TemaListado(Color.rgb(234, 244, 255), Color.rgb(0, 91, 187),
                        Color.WHITE, Color.rgb(216, 236, 255), Color.WHITE, Color.rgb(221, 238, 255),
                        Color.rgb(6, 58, 92), Color.rgb(63, 97, 122), Color.rgb(0, 114, 206),
                        Color.rgb(185, 215, 242), Color.rgb(79, 136, 184), Color.rgb(207, 232, 255),
                        Color.rgb(6, 122, 70), Color.rgb(0, 91, 187), Color.rgb(180, 83, 9),
                        Color.WHITE, Color.rgb(185, 215, 242), Color.rgb(79, 111, 133),
                        Color.rgb(22, 163, 74), Color.rgb(37, 99, 235), Color.rgb(220, 38, 38),
                        Color.rgb(71, 85, 105), Color.rgb(100, 116, 139), Color.rgb(15, 118, 110),
                        Color.rgb(124, 58, 237));
            }
            return new TemaListado(Color.rgb(5, 10, 20), Color.rgb(0, 30, 60),
                    Color.rgb(248, 251, 255), Color.rgb(175, 199, 223), Color.rgb(11, 18, 32),
                    Color.rgb(16, 26, 45), Color.rgb(234, 246, 255), Color.rgb(175, 199, 223),
                    Color.rgb(96, 165, 250), Color.rgb(34, 52, 77), Color.rgb(92, 120, 150),
                    Color.rgb(18, 59, 102), Color.rgb(34, 197, 94), Color.rgb(125, 211, 252),
                    Color.rgb(245, 158, 11), Color.rgb(248, 251, 255), Color.rgb(34, 52, 77),
                    Color.rgb(128, 147, 170), Color.rgb(34, 197, 94), Color.rgb(59, 130, 246),
                    Color.rgb(239, 68, 68), Color.rgb(100, 116, 139), Color.rgb(71, 85, 105),
                    Color.rgb(8, 145, 178), Color.rgb(167, 139, 250));
        }
    }

    /**
     * Reads filas and seleccionado straight from the activity, so it must be notified on the UI
     * thread after either changes.
     */
    private class ServicioAdapter extends BaseAdapter {
        @Override public int getCount() { return filas.size(); }
        @Override public Object getItem(int position) { return filas.get(position); }
        /**
         * The order identifier doubles as the row id.
         */
        @Override public long getItemId(int position) { return filas.get(position).identificador; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            // Views are inflated and looked up only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ServicioTecnicoListadoActivity.this)
                        .inflate(R.layout.item_servicio_tecnico_orden, parent, false);
                h = new ViewHolder();
                h.numero = convertView.findViewById(R.id.lblStItemNumero);
                h.fecha = convertView.findViewById(R.id.lblStItemFecha);
                h.cliente = convertView.findViewById(R.id.lblStItemCliente);
                h.equipo = convertView.findViewById(R.id.lblStItemEquipo);
                h.tecnico = convertView.findViewById(R.id.lblStItemTecnico);
                h.estado = convertView.findViewById(R.id.lblStItemEstado);
                h.facturacion = convertView.findViewById(R.id.lblStItemFacturacion);
                h.presupuesto = convertView.findViewById(R.id.lblStItemPresupuesto);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag();
            }

            FilaServicio f = filas.get(position);
            h.numero.setText("ORDEN Nº " + f.identificador);
            // The branch is appended only when present, e.g. the date followed by "  •  SUC. 2"
            // when sucursal is 2.
            h.fecha.setText(f.fecha + (f.sucursal.isEmpty() ? "" : "  •  SUC. " + f.sucursal));
            h.cliente.setText((f.cliente.isEmpty() ? "" : f.cliente + " - ") + f.nombreCliente);
            h.equipo.setText("EQUIPO: " + unir(f.marca, f.modelo));
            // Shows the technician's name, or the code when the name is empty.
            h.tecnico.setText("TÉCNICO: " + (f.nombreTecnico.isEmpty() ? f.tecnico : f.nombreTecnico));
            h.estado.setText(f.estado.isEmpty() ? "SIN ESTADO" : f.estado);
            h.facturacion.setText(f.estadoFacturacion);
            h.presupuesto.setText(formatoImporte.format(f.presupuesto));

            TemaListado t = tema();
            h.numero.setTextColor(t.textPrimary);
            h.presupuesto.setTextColor(t.textPrimary);
            h.fecha.setTextColor(t.textSecondary);
            h.cliente.setTextColor(t.textPrimary);
            h.equipo.setTextColor(t.textSecondary);
            h.tecnico.setTextColor(t.textSecondary);
            h.estado.setTextColor(t.textSecondary);
            // Billing colour: statusOk for FACTURADO, statusInfo for PEDIDO GENERADO, and
            // statusPending for every other value, such as PENDIENTE and SIN ARTICULOS.
            if ("FACTURADO".equalsIgnoreCase(f.estadoFacturacion)) h.facturacion.setTextColor(t.statusOk);
            else if ("PEDIDO GENERADO".equalsIgnoreCase(f.estadoFacturacion)) h.facturacion.setTextColor(t.statusInfo);
            else h.facturacion.setTextColor(t.statusPending);
            // Every row sets its background each time, so a recycled row never keeps an old
            // highlight.
            convertView.setBackgroundColor(position == seleccionado ? t.selectedRow : t.surface);
            return convertView;
        }
    }
}
