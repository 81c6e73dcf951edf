/*
 * Shows, for a date range passed in the launching Intent, how many customer orders each preparer
 * was assigned and prepared, with lines, units and packages, as summary labels, a double-ring
 * chart and a card list, and can export the same figures to a landscape PDF. onCreate reads the
 * extras, binds the views and runs consultarReporte, which runs one parameterized query on a
 * single worker thread and hands the rows to mostrarResultados on the UI thread. mostrarResultados
 * refills the shared datos list and the total fields, which the chart, the legend and the PDF
 * drawing all read. PDF export works from row copies, writes the file to the cache folder, then
 * offers to open it, share it through a FileProvider URI, or copy it to a user-chosen document
 * through guardarPdfLauncher.
 */
package com.ixteria.samm7;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportePreparacionPedidosActivity extends BaseActivity {

    /**
     * The two SQL date extras must be text that java.sql.Date.valueOf accepts, year-month-day,
     * because construirParametros passes them straight to it; if either is empty, consultarReporte
     * stops with a toast and runs no query.
     */
    public static final String EXTRA_FECHA_DESDE_SQL = "FECHA_DESDE_SQL";
    public static final String EXTRA_FECHA_HASTA_SQL = "FECHA_HASTA_SQL";
    /**
     * The display dates only feed the on-screen period label and the PDF header; when a caller
     * leaves them out, leerParametros copies the SQL date strings in their place.
     */
    public static final String EXTRA_FECHA_DESDE_VISTA = "FECHA_DESDE_VISTA";
    public static final String EXTRA_FECHA_HASTA_VISTA = "FECHA_HASTA_VISTA";
    /**
     * A non-blank client value becomes a contains-style LIKE filter matched against both the
     * client code and the client name columns.
     */
    public static final String EXTRA_CLIENTE = "CLIENTE";

    /**
     * Company extras only decorate the PDF header; a blank name falls back to the same default as
     * the field initializer.
     */
    public static final String EXTRA_EMPRESA_NOMBRE = "EMPRESA_NOMBRE";
    public static final String EXTRA_EMPRESA_RUC = "EMPRESA_RUC";
    public static final String EXTRA_EMPRESA_TELEFONO = "EMPRESA_TELEFONO";
    public static final String EXTRA_EMPRESA_ESLOGAN = "EMPRESA_ESLOGAN";

    private static final String ESTADO_TODOS = "TODOS";
    private static final String ESTADO_ESPERA = "EN ESPERA";
    private static final String ESTADO_INICIO = "INICIO DE PREPARACIÓN";
    private static final String ESTADO_PREPARADO = "PREPARADO";
    private static final String ESTADO_LISTO = "LISTO PARA ENTREGA";
    private static final String ESTADO_ENVIADO = "ENVIADO";
    private static final String ESTADO_ENTREGADO = "ENTREGADO";

    /**
     * One worker thread runs queries and PDF builds in submission order, so a PDF build and a
     * query never run at the same time; onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Rows currently on screen, replaced wholesale by mostrarResultados; the legend, the PDF
     * summary cards and the enabled state of the PDF button all read it.
     */
    private final ArrayList<PreparadorResumen> datos = new ArrayList<>();

    private MaterialToolbar toolbar;
    private TextView lblPeriodo;
    private TextView lblFiltros;
    private TextView lblPreparadores;
    private TextView lblPedidosPreparados;
    private TextView lblLineasPreparadas;
    private TextView lblUnidadesPreparadas;
    private TextView lblBultos;
    private ProgressBar progressBar;
    private TextView lblEstadoCarga;
    private AutoCompleteTextView cboEstadoPreparacion;
    private MaterialButton btnActualizar;
    private MaterialButton btnPdf;
    private GraficoPreparacionView grafico;
    private LinearLayout contenedorLeyenda;

    private DecimalFormat formatoCantidad;
    private DecimalFormat formatoPorcentaje;

    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    private String fechaDesdeVista = "";
    private String fechaHastaVista = "";
    private String cliente = "";
    /**
     * Every assignment goes through normalizarEstadoPreparacion, so this always holds one of the
     * ESTADO_ constants, and the SQL builder and the header text can compare it with equals.
     */
    private String estadoPreparacion = ESTADO_TODOS;

    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";

    /**
     * Recomputed from datos on each result; they are the denominators for the per-preparer
     * percentages and the ring sweeps, and the values printed on the summary cards.
     */
    private int totalPedidosAsignados = 0;
    private int totalPedidosPreparados = 0;
    private int totalLineasPreparadas = 0;
    private BigDecimal totalUnidadesPreparadas = BigDecimal.ZERO;
    private int totalBultos = 0;

    /**
     * Set by descargarPdf just before the save picker opens and read back by guardarPdfLauncher's
     * callback when the picker returns, so the cache file to copy survives the round trip.
     */
    private File archivoPendienteGuardar;
    private String nombrePendienteGuardar;

    /**
     * Registered as a field initializer so registration happens while the activity is being
     * created, before it starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> guardarPdfLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Cancelling the picker, a result without a destination URI, or a cache
                        // file that no longer exists all end here without any message.
                        if (result.getResultCode() != RESULT_OK
                                || result.getData() == null
                                || result.getData().getData() == null
                                || archivoPendienteGuardar == null
                                || !archivoPendienteGuardar.exists()) {
                            return;
                        }

                        try {
                            // Streams the cache file into the chosen document; try-with-resources
                            // closes both streams even when the copy throws midway.
                            try (InputStream in = new FileInputStream(archivoPendienteGuardar);
                                 OutputStream out = getContentResolver()
                                         .openOutputStream(result.getData().getData())) {

                                // openOutputStream can return null; throwing here sends that case
                                // to the same failure toast as an I/O error.
                                if (out == null) {
                                    throw new Exception("No se pudo abrir el destino seleccionado.");
                                }

                                byte[] buffer = new byte[8192];
                                int bytes;
                                // Copies in 8 KB chunks until read reports the end of the file, so
                                // large reports never have to fit in memory at once.
                                while ((bytes = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, bytes);
                                }
                                out.flush();

                                Toast.makeText(this, "PDF guardado correctamente.", Toast.LENGTH_LONG).show();
                                // Only after a complete copy does it try to open the saved
                                // document; any failure there produces a toast and leaves the
                                // saved file in place.
                                abrirPdfGuardado(result.getData().getData());
                            }

                        } catch (Exception e) {
                            Toast.makeText(this, "No se pudo guardar el PDF: " + mensaje(e), Toast.LENGTH_LONG).show();
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: formats must exist before any number is shown, the extras must be
        // read before the header and the query use them, and views must be bound before the
        // toolbar, selector and buttons are set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_preparacion_pedidos);
        ModoVisualHelper.aplicar(this);
        // Keeps the display on while this screen is visible, so it does not go dark during a long
        // query or PDF build.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        configurarFormato();
        leerParametros();
        vincularControles();
        configurarToolbar();
        configurarSelectorEstado();
        configurarEventos();
        mostrarEncabezadoFiltros();
        consultarReporte();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the visual mode on every return; the legend is rebuilt because its card colors
        // are fixed when the views are created, while the chart picks its colors inside onDraw and
        // only needs a redraw.
        ModoVisualHelper.aplicar(this);
        aplicarTinteToolbar();
        if (!datos.isEmpty()) {
            construirLeyenda();
        }
        if (grafico != null) {
            grafico.invalidate();
        }
    }

    private void configurarFormato() {
        // Both separators are set explicitly rather than taken from the locale's defaults, so
        // grouping is always '.' and decimals always ','.
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');

        // Up to three decimals with trailing zeros dropped: 1234.5 prints as "1.234,5" and 7
        // prints as "7".
        formatoCantidad = new DecimalFormat("#,##0.###", simbolos);
        formatoCantidad.setGroupingUsed(true);

        // Always exactly one decimal: 12.345 prints as "12,3" and 50 prints as "50,0".
        formatoPorcentaje = new DecimalFormat("#,##0.0", simbolos);
        formatoPorcentaje.setGroupingUsed(true);
    }

    /**
     * extra trims each value and turns a missing one into an empty string, so later code only
     * needs isEmpty checks, never null checks.
     */
    private void leerParametros() {
        Intent intent = getIntent();

        fechaDesdeSql = extra(intent, EXTRA_FECHA_DESDE_SQL);
        fechaHastaSql = extra(intent, EXTRA_FECHA_HASTA_SQL);
        fechaDesdeVista = extra(intent, EXTRA_FECHA_DESDE_VISTA);
        fechaHastaVista = extra(intent, EXTRA_FECHA_HASTA_VISTA);
        cliente = extra(intent, EXTRA_CLIENTE);

        empresaNombre = valorO(extra(intent, EXTRA_EMPRESA_NOMBRE), "SAMM ERP");
        empresaRuc = extra(intent, EXTRA_EMPRESA_RUC);
        empresaTelefono = extra(intent, EXTRA_EMPRESA_TELEFONO);
        empresaEslogan = extra(intent, EXTRA_EMPRESA_ESLOGAN);

        if (TextUtils.isEmpty(fechaDesdeVista)) {
            fechaDesdeVista = fechaDesdeSql;
        }

        if (TextUtils.isEmpty(fechaHastaVista)) {
            fechaHastaVista = fechaHastaSql;
        }
    }

    /**
     * The layout must declare graficoPreparacionPedidos with the nested GraficoPreparacionView
     * class, because the generic findViewById casts the view to the field's type.
     */
    private void vincularControles() {
        toolbar = findViewById(R.id.toolbarPreparacionPedidos);
        lblPeriodo = findViewById(R.id.lblPeriodoPreparacionPedidos);
        lblFiltros = findViewById(R.id.lblFiltrosPreparacionPedidos);
        lblPreparadores = findViewById(R.id.lblCantidadPreparadores);
        lblPedidosPreparados = findViewById(R.id.lblPedidosPreparados);
        lblLineasPreparadas = findViewById(R.id.lblLineasPreparadas);
        lblUnidadesPreparadas = findViewById(R.id.lblUnidadesPreparadas);
        lblBultos = findViewById(R.id.lblBultosPreparados);
        lblEstadoCarga = findViewById(R.id.lblEstadoPreparacionPedidos);
        cboEstadoPreparacion = findViewById(R.id.cboEstadoPreparacionPedidos);
        grafico = findViewById(R.id.graficoPreparacionPedidos);
        contenedorLeyenda = findViewById(R.id.contenedorLeyendaPreparacionPedidos);
        progressBar = findViewById(R.id.progressPreparacionPedidos);
        btnActualizar = findViewById(R.id.btnActualizarPreparacionPedidos);
        btnPdf = findViewById(R.id.btnPdfPreparacionPedidos);
    }

    private void configurarToolbar() {
        setSupportActionBar(toolbar);
        // Uses the AppCompat back-arrow drawable; tapping it simply finishes this activity.
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        aplicarTinteToolbar();
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void aplicarTinteToolbar() {
        if (toolbar != null) {
            // Black icon in day mode and white otherwise, so the arrow contrasts with the toolbar
            // in either mode.
            toolbar.setNavigationIconTint(ModoVisualHelper.esModoDia(this)
                    ? Color.BLACK
                    : Color.WHITE);
        }
    }

    private void configurarSelectorEstado() {
        String[] opciones = new String[]{
                ESTADO_TODOS,
                ESTADO_ESPERA,
                ESTADO_INICIO,
                ESTADO_PREPARADO,
                ESTADO_LISTO,
                ESTADO_ENVIADO,
                ESTADO_ENTREGADO
        };

        ArrayAdapter<String> adapterEstado = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                opciones
        );

        cboEstadoPreparacion.setAdapter(adapterEstado);
        // Passing false keeps the adapter from filtering the options against this text, so all
        // seven states stay listed when the dropdown opens.
        cboEstadoPreparacion.setText(ESTADO_TODOS, false);

        // A single tap opens the full list, so the field behaves as a selector rather than as a
        // box the user has to type into.
        cboEstadoPreparacion.setOnClickListener(v -> cboEstadoPreparacion.showDropDown());
        // Picking a state refreshes the header and runs the query right away; the update button is
        // not needed for filter changes.
        cboEstadoPreparacion.setOnItemClickListener((parent, view, position, id) -> {
            estadoPreparacion = normalizarEstadoPreparacion(parent.getItemAtPosition(position).toString());
            cboEstadoPreparacion.setText(estadoPreparacion, false);
            mostrarEncabezadoFiltros();
            consultarReporte();
        });
    }

    private void configurarEventos() {
        btnActualizar.setOnClickListener(v -> consultarReporte());
        btnPdf.setOnClickListener(v -> generarPdfEnSegundoPlano());
        // Export stays disabled until a query returns at least one row; mostrarResultados and
        // mostrarCarga re-enable it.
        btnPdf.setEnabled(false);
    }

    private void mostrarEncabezadoFiltros() {
        lblPeriodo.setText("Pedidos del período: " + fechaDesdeVista + " al " + fechaHastaVista);

        ArrayList<String> partes = new ArrayList<>();
        if (!safe(cliente).isEmpty()) {
            partes.add("Cliente: " + cliente);
        }
        partes.add("Estado preparación: " + estadoPreparacion);
        lblFiltros.setText(TextUtils.join("  •  ", partes));
    }

    private void consultarReporte() {
        // Both SQL dates are required bounds; without them nothing is submitted to the executor
        // and the current data stays as it was.
        if (TextUtils.isEmpty(fechaDesdeSql) || TextUtils.isEmpty(fechaHastaSql)) {
            Toast.makeText(this, "No se recibió un rango de fechas válido.", Toast.LENGTH_LONG).show();
            return;
        }

        estadoPreparacion = normalizarEstadoPreparacion(cboEstadoPreparacion.getText() == null
                ? estadoPreparacion
                : cboEstadoPreparacion.getText().toString());
        cboEstadoPreparacion.setText(estadoPreparacion, false);
        mostrarEncabezadoFiltros();

        // Locks the update button and selector and disables export while the query runs.
        mostrarCarga(true, "Calculando productividad de preparadores...");
        btnPdf.setEnabled(false);

        // Captured as a local so the worker uses the state chosen at submission time, even if the
        // field changes before the task starts.
        final String estadoFiltro = estadoPreparacion;

        // The blocking database work runs on the worker thread, since Android forbids network
        // access on the main thread.
        executor.execute(() -> {
            ArrayList<PreparadorResumen> resultado = new ArrayList<>();
            StringBuilder sql = construirSql(estadoFiltro);
            ArrayList<Object> parametros = construirParametros(estadoFiltro);

            // The connection is closed by try-with-resources; a null connection is turned into an
            // SQLException so it follows the same error dialog path as any query failure.
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) {
                    throw new SQLException("No fue posible establecer conexión con SQL Server.");
                }

                try (PreparedStatement ps = cn.prepareStatement(sql.toString())) {
                    // The query may run up to 180 seconds before the driver cancels it and the
                    // error path is taken.
                    ps.setQueryTimeout(180);

                    // JDBC indexes are 1-based; values are bound in the order construirParametros
                    // added them, which must match the order of the placeholders construirSql
                    // writes: from date, to date, client twice, then the state code.
                    for (int i = 0; i < parametros.size(); i++) {
                        ps.setObject(i + 1, parametros.get(i));
                    }

                    try (ResultSet rs = ps.executeQuery()) {
                        // The row position picks each preparer's color, so colors follow the sort
                        // order of the result: the top row always gets the same hue.
                        int i = 0;
                        while (rs.next()) {
                            PreparadorResumen item = new PreparadorResumen();
                            // An empty preparer becomes SIN ASIGNAR, and an empty name falls back
                            // to the code, so the legend and PDF never print blank titles.
                            item.codigo = valorO(rs.getString("preparador"), "SIN ASIGNAR");
                            item.nombre = valorO(rs.getString("nombre_preparador"), item.codigo);
                            item.pedidosAsignados = rs.getInt("pedidos_asignados");
                            item.pedidosPreparados = rs.getInt("pedidos_preparados");
                            item.pedidosIntervenidos = rs.getInt("pedidos_intervenidos");
                            item.lineasPreparadas = rs.getInt("lineas_preparadas");
                            item.unidadesPreparadas = nuloCero(rs.getBigDecimal("unidades_preparadas"));
                            item.bultos = rs.getInt("bultos");
                            item.color = colorParaIndice(i++);
                            resultado.add(item);
                        }
                    }
                }

                // Results go back to the UI thread; the worker no longer touches the list after
                // handing it over.
                runOnUiThread(() -> mostrarResultados(resultado));

            } catch (Exception e) {
                runOnUiThread(() -> {
                    // A screen closed or rotated meanwhile has no window for the dialog.
                    if (isFinishing() || isDestroyed()) return;
                    // Clears the spinner and leaves a failure note in the status label before the
                    // dialog explains the cause.
                    mostrarCarga(false, "No fue posible generar el reporte.");
                    mostrarError("No se pudo consultar la preparación de pedidos", e);
                });
            }
        });
    }

    /**
     * The query works in stages. PedidosFiltrados keeps the order headers in range that pass the
     * optional filters; Encabezados counts them per header preparer; Detalles credits each detail
     * line to its own preparer, or to the header's preparer when the line has none; Claves unions
     * both preparer sets, so someone present only in headers or only in details still gets a row,
     * with zeros for the missing side.
     */
    private StringBuilder construirSql(String estadoFiltro) {

        StringBuilder sql = new StringBuilder();

        // The leading semicolon terminates any earlier statement before WITH, as T-SQL requires
        // for a CTE. The upper bound is strictly below the day after the to-date, so orders
        // stamped at any time on the last day are included.
        sql.append(";WITH PedidosFiltrados AS ( ")
                .append("SELECT ")
                .append("    pe.identificador, ")
                .append("    ISNULL(pe.estado_preparacion, '') AS estado_preparacion, ")
                .append("    COALESCE(NULLIF(LTRIM(RTRIM(pe.preparador)), ''), 'SIN ASIGNAR') AS preparador, ")
                .append("    COALESCE(NULLIF(LTRIM(RTRIM(pe.nombre_preparador)), ''), ")
                .append("             NULLIF(LTRIM(RTRIM(pe.preparador)), ''), 'SIN ASIGNAR') AS nombre_preparador ")
                .append("FROM dbo.pedidoscli_enc pe ")
                .append("WHERE pe.fecha_pedido >= ? ")
                .append("  AND pe.fecha_pedido < DATEADD(DAY, 1, ?) ");

        // This condition is appended under the same test construirParametros uses to add the two
        // client values, which keeps placeholders and bound values in step.
        if (!safe(cliente).isEmpty()) {
            sql.append("  AND (pe.cliente LIKE ? OR pe.nombre_cliente LIKE ?) ");
        }

        String codigoEstado = codigoEstado(estadoFiltro);

        if (ESTADO_ESPERA.equals(estadoFiltro)) {
            // "EN ESPERA" se interpreta como estado_preparacion vacío o NULL.
            sql.append("  AND NULLIF(LTRIM(RTRIM(ISNULL(pe.estado_preparacion, ''))), '') IS NULL ");
        } else if (!codigoEstado.isEmpty()) {
            sql.append("  AND ISNULL(pe.estado_preparacion, '') = ? ");
        }

        // On headers, states 2 to 5 count as a prepared order. On detail lines only state 2
        // counts, for lines, units and packages, and pedidos_intervenidos counts the distinct
        // orders where the preparer has any detail line at all.
        sql.append("), Encabezados AS ( ")
                .append("SELECT ")
                .append("    preparador, ")
                .append("    MAX(nombre_preparador) AS nombre_preparador, ")
                .append("    COUNT(*) AS pedidos_asignados, ")
                .append("    SUM(CASE WHEN estado_preparacion IN ('2','3','4','5') THEN 1 ELSE 0 END) AS pedidos_preparados ")
                .append("FROM PedidosFiltrados ")
                .append("GROUP BY preparador ")
                .append("), Detalles AS ( ")
                .append("SELECT ")
                .append("    COALESCE(NULLIF(LTRIM(RTRIM(pd.preparador)), ''), pf.preparador, 'SIN ASIGNAR') AS preparador, ")
                .append("    MAX(COALESCE(NULLIF(LTRIM(RTRIM(pd.nombre_preparador)), ''), ")
                .append("                 NULLIF(LTRIM(RTRIM(pd.preparador)), ''), ")
                .append("                 pf.nombre_preparador, 'SIN ASIGNAR')) AS nombre_preparador, ")
                .append("    COUNT(DISTINCT pf.identificador) AS pedidos_intervenidos, ")
                // En el detalle, 2 significa PREPARADO.
                .append("    SUM(CASE WHEN ISNULL(pd.estado_preparacion, '') = '2' THEN 1 ELSE 0 END) AS lineas_preparadas, ")
                .append("    CAST(SUM(CASE WHEN ISNULL(pd.estado_preparacion, '') = '2' ")
                .append("                  THEN ISNULL(pd.cantidad, 0) ELSE 0 END) AS DECIMAL(28,3)) AS unidades_preparadas, ")
                .append("    SUM(CASE WHEN ISNULL(pd.estado_preparacion, '') = '2' ")
                .append("             THEN ISNULL(pd.cantidad_bultos, 0) ELSE 0 END) AS bultos ")
                .append("FROM PedidosFiltrados pf ")
                .append("INNER JOIN dbo.pedidoscli_det pd ON pd.identificador = pf.identificador ")
                .append("GROUP BY COALESCE(NULLIF(LTRIM(RTRIM(pd.preparador)), ''), pf.preparador, 'SIN ASIGNAR') ")
                .append("), Claves AS ( ")
                .append("SELECT preparador FROM Encabezados ")
                .append("UNION ")
                .append("SELECT preparador FROM Detalles ")
                .append(") ")
                .append("SELECT ")
                .append("    c.preparador, ")
                .append("    COALESCE(d.nombre_preparador, e.nombre_preparador, c.preparador) AS nombre_preparador, ")
                .append("    ISNULL(e.pedidos_asignados, 0) AS pedidos_asignados, ")
                .append("    ISNULL(e.pedidos_preparados, 0) AS pedidos_preparados, ")
                .append("    ISNULL(d.pedidos_intervenidos, 0) AS pedidos_intervenidos, ")
                .append("    ISNULL(d.lineas_preparadas, 0) AS lineas_preparadas, ")
                .append("    ISNULL(d.unidades_preparadas, 0) AS unidades_preparadas, ")
                .append("    ISNULL(d.bultos, 0) AS bultos ")
                .append("FROM Claves c ")
                .append("LEFT JOIN Encabezados e ON e.preparador = c.preparador ")
                .append("LEFT JOIN Detalles d ON d.preparador = c.preparador ")
                .append("ORDER BY lineas_preparadas DESC, pedidos_preparados DESC, nombre_preparador ASC;");

        // Rows come sorted by prepared lines, then prepared orders, both descending, then by name,
        // which is the ranking the legend numbers and the PDF table show.
        return sql;
    }

    private ArrayList<Object> construirParametros(String estadoFiltro) {
        ArrayList<Object> parametros = new ArrayList<>();

        // Date.valueOf throws IllegalArgumentException when the text is not year-month-day.
        parametros.add(Date.valueOf(fechaDesdeSql));
        parametros.add(Date.valueOf(fechaHastaSql));

        if (!safe(cliente).isEmpty()) {
            // The same pattern is bound twice, once for the code column and once for the name
            // column; any % or _ the user typed stays active as a LIKE wildcard.
            String valor = "%" + cliente + "%";
            parametros.add(valor);
            parametros.add(valor);
        }

        String codigoEstado = codigoEstado(estadoFiltro);
        // Adds the state code only when codigoEstado gives one, mirroring the branch in
        // construirSql.
        if (!codigoEstado.isEmpty()) {
            parametros.add(codigoEstado);
        }

        return parametros;
    }

    /**
     * Totals are summed in a first pass because every percentage in the second pass needs the
     * final total: two preparers with 30 and 10 prepared lines get 75,0% and 25,0% of lines.
     */
    private void mostrarResultados(ArrayList<PreparadorResumen> resultado) {
        datos.clear();
        datos.addAll(resultado);

        totalPedidosAsignados = 0;
        totalPedidosPreparados = 0;
        totalLineasPreparadas = 0;
        totalUnidadesPreparadas = BigDecimal.ZERO;
        totalBultos = 0;

        for (PreparadorResumen item : datos) {
            totalPedidosAsignados += item.pedidosAsignados;
            totalPedidosPreparados += item.pedidosPreparados;
            totalLineasPreparadas += item.lineasPreparadas;
            totalUnidadesPreparadas = totalUnidadesPreparadas.add(item.unidadesPreparadas);
            totalBultos += item.bultos;
        }

        for (PreparadorResumen item : datos) {
            // porcentaje returns 0 when the total is zero, so an empty result or one with nothing
            // prepared never divides by zero.
            item.porcentajePedidos = porcentaje(item.pedidosPreparados, totalPedidosPreparados);
            item.porcentajeLineas = porcentaje(item.lineasPreparadas, totalLineasPreparadas);
        }

        // The preparer count is the number of result rows, including the SIN ASIGNAR row when the
        // query produced one.
        lblPreparadores.setText(formatoCantidad.format(datos.size()));
        lblPedidosPreparados.setText(formatoCantidad.format(totalPedidosPreparados));
        lblLineasPreparadas.setText(formatoCantidad.format(totalLineasPreparadas));
        lblUnidadesPreparadas.setText(formatoCantidad.format(totalUnidadesPreparadas));
        lblBultos.setText(formatoCantidad.format(totalBultos));

        // The chart copies the row references into its own list and repaints, using the same
        // totals as its sweep denominators.
        grafico.establecerDatos(datos, totalPedidosPreparados, totalLineasPreparadas);
        construirLeyenda();

        boolean hayDatos = !datos.isEmpty();
        btnPdf.setEnabled(hayDatos);

        if (hayDatos) {
            // Singular and plural messages are chosen by row count, so one row reads "1 preparador
            // encontrado".
            mostrarCarga(false, datos.size() == 1
                    ? "1 preparador encontrado. El reporte ya puede exportarse a PDF."
                    : datos.size() + " preparadores encontrados. El reporte ya puede exportarse a PDF.");
        } else {
            mostrarCarga(false, "No existen pedidos para los filtros seleccionados.");
        }
    }

    /**
     * Rebuilds every card from scratch, so calling it again after a new result or a mode change
     * never leaves stale cards behind.
     */
    private void construirLeyenda() {
        contenedorLeyenda.removeAllViews();

        boolean modoDia = ModoVisualHelper.esModoDia(this);
        // Card, border and text colors are fixed for day or night mode when the views are built;
        // onResume rebuilds the cards so they match the current mode.
        int colorTarjeta = modoDia ? Color.WHITE : Color.parseColor("#0F1A4A");
        int colorBorde = Color.parseColor(modoDia ? "#D8E1EE" : "#2C3A78");
        int colorPrincipal = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
        int colorSecundario = Color.parseColor(modoDia ? "#475569" : "#B8C2FF");
        int colorSuave = Color.parseColor(modoDia ? "#64748B" : "#D7DEFF");
        int colorVolumen = Color.parseColor(modoDia ? "#334155" : "#FFF176");

        // With no rows, a single gray message replaces the cards, so the container is never left
        // blank.
        if (datos.isEmpty()) {
            TextView vacio = new TextView(this);
            vacio.setText("No hay datos para mostrar.");
            vacio.setTextSize(16f);
            vacio.setTextColor(colorSuave);
            vacio.setPadding(dp(16), dp(22), dp(16), dp(22));
            contenedorLeyenda.addView(vacio);
            return;
        }

        for (int i = 0; i < datos.size(); i++) {
            PreparadorResumen item = datos.get(i);

            MaterialCardView card = new MaterialCardView(this);
            card.setCardElevation(0f);
            card.setRadius(dp(14));
            card.setStrokeWidth(dp(1));
            card.setStrokeColor(colorBorde);
            card.setCardBackgroundColor(colorTarjeta);

            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            cardParams.bottomMargin = dp(9);
            card.setLayoutParams(cardParams);

            LinearLayout fila = new LinearLayout(this);
            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setGravity(Gravity.CENTER_VERTICAL);
            fila.setPadding(dp(12), dp(11), dp(12), dp(11));

            View color = new View(this);
            color.setBackgroundColor(item.color);
            // An 8 dp by 82 dp strip in the preparer's chart color links each card to its ring
            // segments.
            LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(dp(8), dp(82));
            colorParams.rightMargin = dp(12);
            fila.addView(color, colorParams);

            LinearLayout textos = new LinearLayout(this);
            textos.setOrientation(LinearLayout.VERTICAL);
            textos.setPadding(0, 0, dp(8), 0);

            TextView titulo = new TextView(this);
            String nombreVisible = item.nombre;
            // The code is appended only when it differs from the name ignoring case; when the
            // query had no name, nombre equals codigo and the title is not doubled.
            if (!item.codigo.equalsIgnoreCase(item.nombre)) {
                nombreVisible += "  (" + item.codigo + ")";
            }
            // Numbers start at 1 and follow the query's ranking.
            titulo.setText((i + 1) + ". " + nombreVisible);
            titulo.setTextSize(16f);
            titulo.setTextColor(colorPrincipal);
            titulo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

            TextView pedidos = new TextView(this);
            pedidos.setText("Pedidos: "
                    + formatoCantidad.format(item.pedidosPreparados)
                    + " preparados / "
                    + formatoCantidad.format(item.pedidosAsignados)
                    + " asignados  •  "
                    + formatoPorcentaje.format(item.porcentajePedidos)
                    + "%");
            pedidos.setTextSize(13.5f);
            pedidos.setTextColor(colorSecundario);
            pedidos.setPadding(0, dp(3), 0, 0);

            TextView lineas = new TextView(this);
            lineas.setText("Líneas preparadas: "
                    + formatoCantidad.format(item.lineasPreparadas)
                    + "  •  "
                    + formatoPorcentaje.format(item.porcentajeLineas)
                    + "%  •  Pedidos intervenidos: "
                    + formatoCantidad.format(item.pedidosIntervenidos));
            lineas.setTextSize(13.5f);
            lineas.setTextColor(colorSecundario);
            lineas.setPadding(0, dp(2), 0, 0);

            TextView volumen = new TextView(this);
            volumen.setText("Unidades: "
                    + formatoCantidad.format(item.unidadesPreparadas)
                    + "  •  Bultos: "
                    + formatoCantidad.format(item.bultos));
            volumen.setTextSize(13.5f);
            volumen.setTextColor(colorVolumen);
            volumen.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            volumen.setPadding(0, dp(2), 0, 0);

            textos.addView(titulo);
            textos.addView(pedidos);
            textos.addView(lineas);
            textos.addView(volumen);

            // Zero width with weight 1 lets the text column take all the width left after the
            // color strip.
            LinearLayout.LayoutParams textosParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            fila.addView(textos, textosParams);

            card.addView(fila);
            contenedorLeyenda.addView(card);
        }
    }

    /**
     * Refuses to export until a result with rows has been shown, because the PDF draws only data
     * already on screen.
     */
    private void generarPdfEnSegundoPlano() {
        if (datos.isEmpty()) {
            Toast.makeText(this, "Primero genere y visualice el reporte.", Toast.LENGTH_LONG).show();
            return;
        }

        mostrarCarga(true, "Generando PDF de preparación de pedidos...");

        // The worker draws from its own copies, so a later query that clears and refills datos on
        // the UI thread cannot change rows while the PDF is being drawn.
        ArrayList<PreparadorResumen> copia = new ArrayList<>();
        for (PreparadorResumen item : datos) {
            copia.add(item.copiar());
        }

        executor.execute(() -> {
            try {
                // generarPdf runs on the worker thread, behind any query already queued, since
                // both use the single executor.
                File archivo = generarPdf(copia);
                runOnUiThread(() -> {
                    // A screen closed or rotated meanwhile has no window for the dialog.
                    if (isFinishing() || isDestroyed()) return;
                    mostrarCarga(false, "PDF generado correctamente.");
                    mostrarOpcionesPdf(archivo, archivo.getName());
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    mostrarCarga(false, "No se pudo generar el PDF.");
                    mostrarError("Error generando PDF", e);
                });
            }
        });
    }

    /**
     * Pages are 842 by 595 points, A4 landscape. Page one holds the header, the summary cards, the
     * chart and up to 7 table rows; later pages hold 18 rows each. The pagina == 1 test makes at
     * least one page even for an empty list. With 30 preparers, page one shows rows 0 to 6, page
     * two rows 7 to 24, and page three rows 25 to 29.
     */
    private File generarPdf(ArrayList<PreparadorResumen> items) throws Exception {
        PdfDocument documento = new PdfDocument();
        int indice = 0;
        int pagina = 1;

        while (indice < items.size() || pagina == 1) {
            PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(842, 595, pagina).create();
            PdfDocument.Page hoja = documento.startPage(info);
            Canvas canvas = hoja.getCanvas();

            canvas.drawColor(Color.WHITE);

            // The header returns the y where content may start, below its dark band.
            float y = dibujarCabeceraPdf(canvas, 842, pagina);

            if (pagina == 1) {
                // The cards span 786 points, the page width minus a 28-point margin on each side.
                dibujarResumenPdf(canvas, 28f, y, 786f);
                // The chart is centered at 205,302 with a 108-point outer radius, on the left half
                // of page one.
                dibujarGraficoPdf(canvas, items, 205f, 302f, 108f);
                // The table on page one sits on the right, from x 390 with width 424, ending at
                // 814, the same right margin as the header; its return value is where the next
                // page resumes.
                indice = dibujarTablaPdf(canvas, items, indice, 7, 390f, 188f, 424f);
            } else {
                // Later pages use the full content width and start 12 points under the header.
                indice = dibujarTablaPdf(canvas, items, indice, 18, 28f, y + 12f, 786f);
            }

            dibujarPiePdf(canvas, 842, 595, pagina);
            documento.finishPage(hoja);
            pagina++;
        }

        // The file goes to the app cache under "reportes", the folder the FileProvider must expose
        // for opening and sharing to work.
        File carpeta = new File(getCacheDir(), "reportes");
        if (!carpeta.exists() && !carpeta.mkdirs()) {
            throw new Exception("No se pudo crear la carpeta temporal del reporte.");
        }

        // The name carries the time to the second, so an export within the same second reuses the
        // name and replaces the earlier file.
        File archivo = new File(carpeta, "Preparacion_Pedidos_" + marcaTiempo() + ".pdf");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            documento.writeTo(salida);
            salida.flush();
        } finally {
            // The document is closed even when writing fails, so its resources are released on
            // both paths.
            documento.close();
        }

        return archivo;
    }

    /**
     * Draws an 82-point dark band with the company and title on the left and the period, filters
     * and page number right-aligned 28 points from the edge; it returns 96, leaving a 14-point
     * gap.
     */
    private float dibujarCabeceraPdf(Canvas canvas, int ancho, int pagina) {
        Paint fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        fondo.setColor(Color.rgb(15, 23, 42));
        canvas.drawRect(0f, 0f, ancho, 82f, fondo);

        Paint empresa = paintPdf(18f, Color.WHITE, true);
        canvas.drawText(empresaNombre, 28f, 29f, empresa);

        Paint titulo = paintPdf(12f, Color.rgb(191, 219, 254), true);
        canvas.drawText("REPORTE DE PREPARACIÓN DE PEDIDOS POR PREPARADOR", 28f, 51f, titulo);

        Paint datosEmpresa = paintPdf(8.5f, Color.rgb(226, 232, 240), false);
        // RUC and phone are joined with a separator only when both exist; when both are empty,
        // that line is not drawn.
        String lineaEmpresa = "";
        if (!empresaRuc.isEmpty()) {
            lineaEmpresa += "RUC: " + empresaRuc;
        }
        if (!empresaTelefono.isEmpty()) {
            if (!lineaEmpresa.isEmpty()) {
                lineaEmpresa += "  |  ";
            }
            lineaEmpresa += "Tel.: " + empresaTelefono;
        }
        if (!lineaEmpresa.isEmpty()) {
            canvas.drawText(lineaEmpresa, 28f, 69f, datosEmpresa);
        }

        Paint periodo = paintPdf(9.5f, Color.WHITE, true);
        periodo.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(fechaDesdeVista + " al " + fechaHastaVista, ancho - 28, 31f, periodo);

        Paint filtro = paintPdf(8.3f, Color.rgb(203, 213, 225), false);
        filtro.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("Estado: " + estadoPreparacion + (cliente.isEmpty() ? "" : "  |  Cliente: " + cliente), ancho - 28, 51f, filtro);
        canvas.drawText("Página " + pagina, ancho - 28, 69f, filtro);

        return 96f;
    }

    /**
     * Five equal cards with four 8-point gaps: with 786 points each card is (786 − 32) / 5 = 150.8
     * wide, and card k starts at x + k × 158.8.
     */
    private void dibujarResumenPdf(Canvas canvas, float x, float y, float anchoDisponible) {
        float espacio = 8f;
        float anchoCard = (anchoDisponible - (espacio * 4f)) / 5f;

        dibujarCardPdf(canvas, x, y, anchoCard, "PREPARADORES", formatoCantidad.format(datos.size()));
        dibujarCardPdf(canvas, x + (anchoCard + espacio), y, anchoCard, "PEDIDOS PREP.", formatoCantidad.format(totalPedidosPreparados));
        dibujarCardPdf(canvas, x + ((anchoCard + espacio) * 2f), y, anchoCard, "LÍNEAS PREP.", formatoCantidad.format(totalLineasPreparadas));
        dibujarCardPdf(canvas, x + ((anchoCard + espacio) * 3f), y, anchoCard, "UNIDADES", formatoCantidad.format(totalUnidadesPreparadas));
        dibujarCardPdf(canvas, x + ((anchoCard + espacio) * 4f), y, anchoCard, "BULTOS", formatoCantidad.format(totalBultos));
    }

    private void dibujarCardPdf(Canvas canvas, float x, float y, float ancho, String titulo, String valor) {
        Paint fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        fondo.setColor(Color.rgb(248, 250, 252));
        // Fill first, then the stroke of the same rounded rectangle, so the border is drawn on top
        // of the background.
        canvas.drawRoundRect(x, y, x + ancho, y + 58f, 8f, 8f, fondo);

        Paint borde = new Paint(Paint.ANTI_ALIAS_FLAG);
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(1f);
        borde.setColor(Color.rgb(203, 213, 225));
        canvas.drawRoundRect(x, y, x + ancho, y + 58f, 8f, 8f, borde);

        Paint pTitulo = paintPdf(7.2f, Color.rgb(100, 116, 139), true);
        Paint pValor = paintPdf(14f, Color.rgb(15, 23, 42), true);
        pTitulo.setTextAlign(Paint.Align.CENTER);
        pValor.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(titulo, x + (ancho / 2f), y + 19f, pTitulo);
        // The value is cut with an ellipsis when it is wider than the card minus 10 points, which
        // can happen with large totals.
        canvas.drawText(cortarTexto(valor, pValor, ancho - 10f), x + (ancho / 2f), y + 43f, pValor);
    }

    /**
     * The outer ring splits 360° by prepared lines and the inner ring by prepared orders, both
     * starting at −90°, which is 12 o'clock, and running clockwise in row order: 30 of 40 lines
     * gives a 270° outer arc.
     */
    private void dibujarGraficoPdf(Canvas canvas,
                                   ArrayList<PreparadorResumen> items,
                                   float cx,
                                   float cy,
                                   float radio) {

        Paint arco = new Paint(Paint.ANTI_ALIAS_FLAG);
        arco.setStyle(Paint.Style.STROKE);
        arco.setStrokeCap(Paint.Cap.BUTT);

        RectF exterior = new RectF(cx - radio, cy - radio, cx + radio, cy + radio);
        RectF interior = new RectF(
                cx - radio * 0.63f,
                cy - radio * 0.63f,
                cx + radio * 0.63f,
                cy + radio * 0.63f
        );

        float inicio = -90f;
        arco.setStrokeWidth(26f);
        for (PreparadorResumen item : items) {
            // A zero total gives every segment zero sweep instead of dividing by zero, so both
            // rings stay empty.
            float barrido = totalLineasPreparadas <= 0 ? 0f : (360f * item.lineasPreparadas / totalLineasPreparadas);
            arco.setColor(item.color);
            canvas.drawArc(exterior, inicio, barrido, false, arco);
            inicio += barrido;
        }

        inicio = -90f;
        arco.setStrokeWidth(20f);
        for (PreparadorResumen item : items) {
            float barrido = totalPedidosPreparados <= 0 ? 0f : (360f * item.pedidosPreparados / totalPedidosPreparados);
            // Inner segments are the row color blended 22% toward white, so each preparer's two
            // arcs read as a pair; a red of 200 becomes round(200 × 0.78 + 255 × 0.22) = 212.
            arco.setColor(mezclarConBlanco(item.color, 0.22f));
            canvas.drawArc(interior, inicio, barrido, false, arco);
            inicio += barrido;
        }

        Paint centroTitulo = paintPdf(8.5f, Color.rgb(100, 116, 139), true);
        Paint centroValor = paintPdf(18f, Color.rgb(15, 23, 42), true);
        centroTitulo.setTextAlign(Paint.Align.CENTER);
        centroValor.setTextAlign(Paint.Align.CENTER);

        canvas.drawText("LÍNEAS PREPARADAS", cx, cy - 4f, centroTitulo);
        canvas.drawText(formatoCantidad.format(totalLineasPreparadas), cx, cy + 19f, centroValor);

        Paint leyenda = paintPdf(8.2f, Color.rgb(71, 85, 105), false);
        // The ring labels sit at fixed coordinates below the chart, whose outer edge reaches about
        // y 423 including the stroke; moving the chart means moving these too.
        canvas.drawText("Anillo exterior: líneas preparadas", 92f, 447f, leyenda);
        canvas.drawText("Anillo interior: pedidos preparados", 92f, 463f, leyenda);
    }

    /**
     * Draws a header row, then rows from indiceInicial until maxFilas rows are drawn or the list
     * ends, and returns the index of the first row not drawn. The columns take 33% for the name,
     * 10% each for assigned, prepared and lines, 15% for units, 10% for packages, and the
     * remaining 12% for the line percentage; numbers are right-aligned 4 points before the next
     * column starts.
     */
    private int dibujarTablaPdf(Canvas canvas,
                                ArrayList<PreparadorResumen> items,
                                int indiceInicial,
                                int maxFilas,
                                float x,
                                float y,
                                float anchoTabla) {

        float altoFila = 22f;
        // With a width of 424, as on page one, the name column is 139.92 points wide and names are
        // cut at 121.92.
        float anchoPreparador = anchoTabla * 0.33f;
        float anchoAsignados = anchoTabla * 0.10f;
        float anchoPreparados = anchoTabla * 0.10f;
        float anchoLineas = anchoTabla * 0.10f;
        float anchoUnidades = anchoTabla * 0.15f;
        float anchoBultos = anchoTabla * 0.10f;

        Paint cabeceraFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        cabeceraFondo.setColor(Color.rgb(30, 41, 59));

        Paint cabeceraTexto = paintPdf(6.8f, Color.WHITE, true);
        Paint filaTexto = paintPdf(7.2f, Color.rgb(15, 23, 42), false);
        Paint filaTextoNegrita = paintPdf(7.2f, Color.rgb(15, 23, 42), true);
        Paint linea = new Paint(Paint.ANTI_ALIAS_FLAG);
        linea.setColor(Color.rgb(203, 213, 225));
        linea.setStrokeWidth(0.8f);

        canvas.drawRoundRect(x, y, x + anchoTabla, y + altoFila, 5f, 5f, cabeceraFondo);

        float xPrep = x + 7f;
        float xAsignados = x + anchoPreparador;
        float xPreparados = xAsignados + anchoAsignados;
        float xLineas = xPreparados + anchoPreparados;
        float xUnidades = xLineas + anchoLineas;
        float xBultos = xUnidades + anchoUnidades;
        float xPorcentaje = xBultos + anchoBultos;

        canvas.drawText("PREPARADOR", xPrep, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "ASIG.", xPreparados - 4f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "PREP.", xLineas - 4f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "LÍNEAS", xUnidades - 4f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "UNIDADES", xBultos - 4f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "BULTOS", xPorcentaje - 4f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "% LÍN.", x + anchoTabla - 4f, y + 15f, cabeceraTexto);

        int indice = indiceInicial;
        int filas = 0;
        float filaY = y + altoFila;

        while (indice < items.size() && filas < maxFilas) {
            PreparadorResumen item = items.get(indice);

            // Shading is counted per page, so each page's first data row is unshaded and every
            // second row after it is tinted.
            if (filas % 2 == 1) {
                Paint alterno = new Paint(Paint.ANTI_ALIAS_FLAG);
                alterno.setColor(Color.rgb(248, 250, 252));
                canvas.drawRect(x, filaY, x + anchoTabla, filaY + altoFila, alterno);
            }

            Paint marcador = new Paint(Paint.ANTI_ALIAS_FLAG);
            marcador.setColor(item.color);
            // A 5-point marker in the row's chart color ties the table row to its ring segments.
            canvas.drawRect(x, filaY, x + 5f, filaY + altoFila, marcador);

            String nombre = item.nombre;
            if (!item.codigo.equalsIgnoreCase(item.nombre)) {
                nombre += " (" + item.codigo + ")";
            }
            // The same name-and-code rule as the legend, cut to the column width minus 18 points
            // so it never runs into the numbers.
            canvas.drawText(cortarTexto(nombre, filaTextoNegrita, anchoPreparador - 18f), xPrep, filaY + 15f, filaTextoNegrita);

            dibujarTextoDerecha(canvas, formatoCantidad.format(item.pedidosAsignados), xPreparados - 4f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoCantidad.format(item.pedidosPreparados), xLineas - 4f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoCantidad.format(item.lineasPreparadas), xUnidades - 4f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoCantidad.format(item.unidadesPreparadas), xBultos - 4f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoCantidad.format(item.bultos), xPorcentaje - 4f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoPorcentaje.format(item.porcentajeLineas) + "%", x + anchoTabla - 4f, filaY + 15f, filaTexto);

            canvas.drawLine(x, filaY + altoFila, x + anchoTabla, filaY + altoFila, linea);
            filaY += altoFila;
            filas++;
            indice++;
        }

        return indice;
    }

    /**
     * A rule 34 points above the bottom edge, with footer text 17 points above it on both sides.
     */
    private void dibujarPiePdf(Canvas canvas, int ancho, int alto, int pagina) {
        Paint linea = new Paint(Paint.ANTI_ALIAS_FLAG);
        linea.setColor(Color.rgb(203, 213, 225));
        linea.setStrokeWidth(1f);
        canvas.drawLine(28f, alto - 34, ancho - 28, alto - 34, linea);

        Paint pie = paintPdf(8f, Color.rgb(100, 116, 139), false);
        canvas.drawText("Generado por SAMM ERP", 28f, alto - 17, pie);
        pie.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("www.proveedor-software.example  |  Página " + pagina, ancho - 28, alto - 17, pie);
    }

    /**
     * Every PDF text paint is anti-aliased; bold uses the default typeface in its bold style.
     */
    private Paint paintPdf(float tamaño, int color, boolean negrita) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(tamaño);
        paint.setColor(color);
        if (negrita) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        return paint;
    }

    private void dibujarTextoDerecha(Canvas canvas, String texto, float x, float y, Paint original) {
        // Works on a copy so the caller's paint keeps its own alignment for later left-aligned
        // text.
        Paint paint = new Paint(original);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(texto, x, y, paint);
    }

    /**
     * Trims the text and turns null into an empty string, then removes one trailing character at a
     * time until the text plus "..." fits; when even "..." alone is too wide, the result is just
     * "...".
     */
    private String cortarTexto(String texto, Paint paint, float anchoMaximo) {
        String limpio = safe(texto);
        if (paint.measureText(limpio) <= anchoMaximo) {
            return limpio;
        }

        String sufijo = "...";
        while (!limpio.isEmpty() && paint.measureText(limpio + sufijo) > anchoMaximo) {
            limpio = limpio.substring(0, limpio.length() - 1);
        }
        return limpio + sufijo;
    }

    private void mostrarOpcionesPdf(File archivo, String nombreSugerido) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        // The option positions must match the switch cases below: 0 opens, 1 shares, 2 saves a
        // copy.
        String[] opciones = new String[]{"ABRIR PDF", "COMPARTIR PDF", "DESCARGAR PDF"};

        new AlertDialog.Builder(this)
                .setTitle("REPORTE GENERADO\nSeleccione qué desea hacer")
                .setItems(opciones, (dialogo, posicion) -> {
                    switch (posicion) {
                        case 0:
                            abrirPdf(archivo);
                            break;

                        case 1:
                            compartirPdf(archivo);
                            break;

                        case 2:
                            descargarPdf(archivo, nombreSugerido);
                            break;
                    }
                })
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private void abrirPdf(File archivo) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "El archivo PDF ya no existe.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths, which the first catch turns into the configuration
            // dialog.
            Uri uriPdf = obtenerUriPdf(archivo);

            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uriPdf, "application/pdf");
            abrir.setClipData(ClipData.newRawUri("Reporte de preparación de pedidos", uriPdf));
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            abrir.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Viewers are looked up first so a missing PDF app gives a clear toast instead of an
            // empty chooser.
            List<ResolveInfo> aplicaciones = getPackageManager()
                    .queryIntentActivities(abrir, 0);

            if (aplicaciones == null || aplicaciones.isEmpty()) {
                Toast.makeText(
                        this,
                        "No hay una aplicación instalada para abrir archivos PDF.",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // Each candidate package is granted read access directly, alongside the flag and the
            // ClipData on the intent, so whichever app the user picks from the chooser can read
            // the file.
            concederPermisoLectura(aplicaciones, uriPdf);
            startActivity(Intent.createChooser(abrir, "Abrir reporte PDF"));

        } catch (IllegalArgumentException e) {
            mostrarErrorFileProvider("NO SE PUDO ABRIR EL PDF", e);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    "No hay una aplicación instalada para abrir archivos PDF.",
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            mostrarError("No se pudo abrir el reporte", e);
        }
    }

    private void compartirPdf(File archivo) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "El archivo PDF ya no existe.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // Sharing uses the same FileProvider URI and the same failure handling as opening.
            Uri uriPdf = obtenerUriPdf(archivo);

            Intent compartir = new Intent(Intent.ACTION_SEND);
            compartir.setType("application/pdf");
            compartir.putExtra(Intent.EXTRA_STREAM, uriPdf);
            compartir.putExtra(Intent.EXTRA_SUBJECT, "Reporte de preparación de pedidos");
            compartir.putExtra(
                    Intent.EXTRA_TEXT,
                    "Reporte de preparación de pedidos generado por SAMM ERP."
            );
            // The ClipData carries the URI so the read grant from the flag applies to the stream
            // attached to the intent.
            compartir.setClipData(ClipData.newRawUri("Reporte de preparación de pedidos", uriPdf));
            compartir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            List<ResolveInfo> aplicaciones = getPackageManager()
                    .queryIntentActivities(compartir, 0);

            if (aplicaciones == null || aplicaciones.isEmpty()) {
                Toast.makeText(
                        this,
                        "No hay una aplicación instalada capaz de compartir archivos PDF.",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            concederPermisoLectura(aplicaciones, uriPdf);
            startActivity(Intent.createChooser(compartir, "Compartir reporte PDF"));

        } catch (IllegalArgumentException e) {
            mostrarErrorFileProvider("NO SE PUDO COMPARTIR", e);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                    this,
                    "No hay una aplicación instalada capaz de compartir archivos PDF.",
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            mostrarError("No se pudo compartir el reporte", e);
        }
    }

    private Uri obtenerUriPdf(File archivo) {
        // The authority must match the provider declared for this package, formed as the package
        // name followed by ".fileprovider".
        return FileProvider.getUriForFile(
                this,
                getPackageName() + ".fileprovider",
                archivo
        );
    }

    private void concederPermisoLectura(List<ResolveInfo> aplicaciones, Uri uriPdf) {
        for (ResolveInfo info : aplicaciones) {
            if (info.activityInfo != null && info.activityInfo.packageName != null) {
                grantUriPermission(
                        info.activityInfo.packageName,
                        uriPdf,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
            }
        }
    }

    private void mostrarErrorFileProvider(String titulo, Exception error) {
        // The message names the cache-path entry the provider needs, so the dialog tells the
        // maintainer which resource file to check.
        String detalle =
                "El FileProvider no permite acceder a la carpeta temporal donde se generó el reporte. "
                        + "Verifique que res/xml/file_paths.xml incluya:\n\n"
                        + "<cache-path name=\"reportes_cache\" path=\"reportes/\" />\n\n"
                        + "Detalle: " + mensaje(error);

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(detalle)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Remembers the file and name for the launcher callback, then lets the user choose where to
     * create a PDF document, offering the generated file name as the suggestion.
     */
    private void descargarPdf(File archivo, String nombre) {
        archivoPendienteGuardar = archivo;
        nombrePendienteGuardar = nombre;

        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, nombrePendienteGuardar);
        guardarPdfLauncher.launch(intent);
    }

    /**
     * The URI comes from the document picker, not from the FileProvider, so no extra per-app grant
     * is done before opening it.
     */
    private void abrirPdfGuardado(Uri uriPdf) {
        if (uriPdf == null) {
            return;
        }

        try {
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uriPdf, "application/pdf");
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            abrir.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(Intent.createChooser(abrir, "Abrir PDF"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "PDF guardado. No hay una aplicación instalada para abrirlo.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "PDF guardado, pero no se pudo abrir: " + mensaje(e), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * While loading, the update button and the state selector are disabled; export is enabled only
     * when nothing is loading and rows are shown.
     */
    private void mostrarCarga(boolean cargando, String mensaje) {
        progressBar.setVisibility(cargando ? android.view.View.VISIBLE : android.view.View.GONE);
        lblEstadoCarga.setText(mensaje == null ? "" : mensaje);
        btnActualizar.setEnabled(!cargando);
        cboEstadoPreparacion.setEnabled(!cargando);
        btnPdf.setEnabled(!cargando && !datos.isEmpty());
    }

    private void mostrarError(String titulo, Exception error) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje(error))
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    private String codigoEstado(String estado) {
        // 1 = INICIO DE PREPARACIÓN, 2 = PREPARADO, 3 = LISTO PARA ENTREGA,
        // 4 = ENVIADO, 5 = ENTREGADO.
        // EN ESPERA no es un estado del campo; se filtra cuando el campo viene vacío o NULL.
        if (ESTADO_INICIO.equals(estado)) {
            return "1";
        }
        if (ESTADO_PREPARADO.equals(estado)) {
            return "2";
        }
        if (ESTADO_LISTO.equals(estado)) {
            return "3";
        }
        if (ESTADO_ENVIADO.equals(estado)) {
            return "4";
        }
        if (ESTADO_ENTREGADO.equals(estado)) {
            return "5";
        }
        return "";
    }

    private String normalizarEstadoPreparacion(String valor) {
        String limpio = safe(valor).toUpperCase(new Locale("es", "PY"));

        if (ESTADO_ESPERA.equals(limpio)) {
            return ESTADO_ESPERA;
        }
        if (ESTADO_INICIO.equals(limpio)) {
            return ESTADO_INICIO;
        }
        if (ESTADO_PREPARADO.equals(limpio)) {
            return ESTADO_PREPARADO;
        }
        if (ESTADO_LISTO.equals(limpio)) {
            return ESTADO_LISTO;
        }
        if (ESTADO_ENVIADO.equals(limpio)) {
            return ESTADO_ENVIADO;
        }
        if (ESTADO_ENTREGADO.equals(limpio)) {
            return ESTADO_ENTREGADO;
        }

        return ESTADO_TODOS;
    }

    private String mensaje(Exception e) {
        // Gives a fixed text when there is no exception or no message, so dialogs and toasts never
        // show "null".
        return e == null || e.getMessage() == null ? "Error desconocido." : e.getMessage();
    }

    private BigDecimal nuloCero(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    /**
     * Returns a share from 0 to 100: 3 of 8 gives 37.5, and any total of zero or below gives 0.
     */
    private double porcentaje(int valor, int total) {
        if (total <= 0) {
            return 0d;
        }
        return (valor * 100d) / total;
    }

    /**
     * Each step moves the hue 137.508° around the circle, so neighbouring rows get distant hues:
     * index 0 gets 205°, index 1 gets 342.508°, and index 2 gets 120.016°. Saturation cycles
     * through 0.62, 0.69 and 0.76, and value alternates between 0.76 and 0.68.
     */
    private int colorParaIndice(int indice) {
        float tono = (indice * 137.508f + 205f) % 360f;
        float saturacion = 0.62f + ((indice % 3) * 0.07f);
        float luminosidad = 0.76f - ((indice % 2) * 0.08f);
        return Color.HSVToColor(new float[]{tono, saturacion, luminosidad});
    }

    private static int mezclarConBlanco(int color, float proporcionBlanco) {
        // The proportion is clamped to 0..1, where 0 returns the color unchanged and 1 returns
        // white.
        float p = Math.max(0f, Math.min(1f, proporcionBlanco));
        int r = Math.round(Color.red(color) * (1f - p) + 255f * p);
        int g = Math.round(Color.green(color) * (1f - p) + 255f * p);
        int b = Math.round(Color.blue(color) * (1f - p) + 255f * p);
        return Color.rgb(r, g, b);
    }

    private String marcaTiempo() {
        // A fixed locale keeps the digits in the file name ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date());
    }

    private String extra(Intent intent, String clave) {
        // Returns empty rather than null for a missing intent or extra, and trims what it finds.
        if (intent == null) return "";
        String valor = intent.getStringExtra(clave);
        return valor == null ? "" : valor.trim();
    }

    private String valorO(String valor, String defecto) {
        String limpio = safe(valor);
        return limpio.isEmpty() ? defecto : limpio;
    }

    private String safe(String texto) {
        return texto == null ? "" : texto.trim();
    }

    private int dp(int valor) {
        // Converts density-independent pixels to pixels for the current screen, rounding to the
        // nearest whole pixel.
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running query or PDF task; a task already past that point can
        // still post to runOnUiThread after destruction, which then shows no dialog on this
        // closed screen.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * One row per preparer: the query fills the counts and the color, while mostrarResultados
     * fills both percentages.
     */
    private static class PreparadorResumen {
        String codigo = "";
        String nombre = "";
        int pedidosAsignados = 0;
        int pedidosPreparados = 0;
        int pedidosIntervenidos = 0;
        int lineasPreparadas = 0;
        BigDecimal unidadesPreparadas = BigDecimal.ZERO;
        int bultos = 0;
        double porcentajePedidos = 0d;
        double porcentajeLineas = 0d;
        int color = Color.GRAY;

        /**
         * Field-by-field copy; sharing the BigDecimal is fine because BigDecimal is immutable.
         */
        PreparadorResumen copiar() {
            PreparadorResumen copia = new PreparadorResumen();
            copia.codigo = codigo;
            copia.nombre = nombre;
            copia.pedidosAsignados = pedidosAsignados;
            copia.pedidosPreparados = pedidosPreparados;
            copia.pedidosIntervenidos = pedidosIntervenidos;
            copia.lineasPreparadas = lineasPreparadas;
            copia.unidadesPreparadas = unidadesPreparadas;
            copia.bultos = bultos;
            copia.porcentajePedidos = porcentajePedidos;
            copia.porcentajeLineas = porcentajeLineas;
            copia.color = color;
            return copia;
        }
    }

    /**
     * Public and static so layout inflation can create it by class name without an activity
     * instance; inflation uses the Context-and-AttributeSet constructor.
     */
    public static class GraficoPreparacionView extends View {
        private final ArrayList<PreparadorResumen> datos = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        private DecimalFormat formatoNumero;

        private int totalPedidos = 0;
        private int totalLineas = 0;

        public GraficoPreparacionView(Context context) {
            super(context);
            inicializar();
        }

        public GraficoPreparacionView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inicializar();
        }

        public GraficoPreparacionView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inicializar();
        }

        private void inicializar() {
            DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
            simbolos.setGroupingSeparator('.');
            simbolos.setDecimalSeparator(',');
            // Whole numbers only, with '.' grouping, for the totals in the middle of the rings.
            formatoNumero = new DecimalFormat("#,##0", simbolos);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        /**
         * Keeps its own list of the given rows; a null list leaves the chart empty, showing "Sin
         * datos" on the next draw.
         */
        void establecerDatos(List<PreparadorResumen> nuevos, int pedidos, int lineas) {
            datos.clear();
            if (nuevos != null) {
                datos.addAll(nuevos);
            }
            totalPedidos = pedidos;
            totalLineas = lineas;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            float ancho = getWidth();
            float alto = getHeight();
            float cx = ancho / 2f;
            float cy = alto / 2f;
            // The radius is 35% of the shorter side, so a 400 by 300 view gets 105 and the rings
            // plus their strokes fit inside the view.
            float radio = Math.min(ancho, alto) * 0.35f;

            boolean modoDia = ModoVisualHelper.esModoDia(getContext());
            int colorTextoPrincipal = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
            int colorTextoSecundario = Color.parseColor(modoDia ? "#64748B" : "#B8C2FF");
            int colorBase = Color.parseColor(modoDia ? "#E2E8F0" : "#26335F");

            if (datos.isEmpty()) {
                texto.setColor(colorTextoSecundario);
                texto.setTextSize(sp(16f));
                texto.setTextAlign(Paint.Align.CENTER);
                texto.setTypeface(Typeface.DEFAULT);
                canvas.drawText("Sin datos", cx, cy, texto);
                return;
            }

            RectF exterior = new RectF(cx - radio, cy - radio, cx + radio, cy + radio);
            RectF interior = new RectF(
                    cx - (radio * 0.63f),
                    cy - (radio * 0.63f),
                    cx + (radio * 0.63f),
                    cy + (radio * 0.63f)
            );

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setColor(colorBase);
            // A full-circle track in the base color is drawn first, so parts of a ring with no
            // sweep still show a gray band; the outer stroke is 25% and the inner 18% of the
            // radius.
            paint.setStrokeWidth(radio * 0.25f);
            canvas.drawArc(exterior, -90f, 360f, false, paint);
            paint.setStrokeWidth(radio * 0.18f);
            canvas.drawArc(interior, -90f, 360f, false, paint);

            float inicio = -90f;
            paint.setStrokeWidth(radio * 0.25f);
            for (PreparadorResumen item : datos) {
                // Same proportional sweep as the PDF chart, starting at 12 o'clock; a zero total
                // draws no colored segments.
                float barrido = totalLineas <= 0 ? 0f : (360f * item.lineasPreparadas / totalLineas);
                paint.setColor(item.color);
                canvas.drawArc(exterior, inicio, barrido, false, paint);
                inicio += barrido;
            }

            inicio = -90f;
            paint.setStrokeWidth(radio * 0.18f);
            for (PreparadorResumen item : datos) {
                float barrido = totalPedidos <= 0 ? 0f : (360f * item.pedidosPreparados / totalPedidos);
                paint.setColor(mezclarConBlanco(item.color, 0.22f));
                canvas.drawArc(interior, inicio, barrido, false, paint);
                inicio += barrido;
            }

            texto.setTextAlign(Paint.Align.CENTER);
            texto.setColor(colorTextoSecundario);
            texto.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            texto.setTextSize(sp(12f));
            canvas.drawText("LÍNEAS PREPARADAS", cx, cy - sp(5f), texto);

            texto.setColor(colorTextoPrincipal);
            texto.setTextSize(sp(25f));
            canvas.drawText(formatoNumero.format(totalLineas), cx, cy + sp(22f), texto);

            texto.setColor(colorTextoSecundario);
            texto.setTextSize(sp(11f));
            texto.setTypeface(Typeface.DEFAULT);
            canvas.drawText(formatoNumero.format(totalPedidos) + " pedidos preparados", cx, cy + sp(42f), texto);
        }

        private float sp(float valor) {
            // Uses scaledDensity so the chart text follows the user's font-size setting, like sp
            // units in layouts.
            return valor * getResources().getDisplayMetrics().scaledDensity;
        }
    }
}
