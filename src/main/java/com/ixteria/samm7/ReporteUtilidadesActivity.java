package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReporteUtilidadesActivity extends BaseActivity {

    /**
     * Dropdown entry meaning no user filter; consultarReporte turns it into an empty string, which
     * the query's "? = ''" test treats as all users.
     */
    private static final String TODOS = "TODOS";

    /**
     * Parameters 1 and 2 are the from and to dates; the to day is inclusive because rows must fall
     * before the following day. Parameters 3 and 4 carry the same user value. For each line, OUTER
     * APPLY takes the newest cost entry for the article whose lot and unit match or are blank,
     * dated before the sale day, or on that day at a time no later than the sale. A missing sale
     * time becomes 23:59:59.997, so every same-day entry qualifies. Lines with no such entry cost
     * zero and are counted in registros_sin_costo.
     */
    private static final String SQL_REPORTE = ";WITH VentaCosteada AS (\n" +
            "    SELECT\n" +
            "        LTRIM(RTRIM(vd.articulo)) COLLATE DATABASE_DEFAULT AS articulo,\n" +
            "        COALESCE(\n" +
            "            NULLIF(\n" +
            "                LTRIM(RTRIM(vd.nombre_articulo_para_impresion)) COLLATE DATABASE_DEFAULT,\n" +
            "                '' COLLATE DATABASE_DEFAULT\n" +
            "            ),\n" +
            "            LTRIM(RTRIM(vd.articulo)) COLLATE DATABASE_DEFAULT\n" +
            "        ) COLLATE DATABASE_DEFAULT AS nombre_articulo,\n" +
            "        CAST(ISNULL(vd.cantidad, 0) AS DECIMAL(28, 6)) AS cantidad,\n" +
            "        CAST(\n" +
            "            CASE\n" +
            "                WHEN ISNULL(vd.precio_total, 0) <> 0 THEN vd.precio_total\n" +
            "                ELSE ISNULL(vd.precio_unitario, 0) * ISNULL(vd.cantidad, 0)\n" +
            "            END\n" +
            "        AS DECIMAL(28, 6)) AS precio_total,\n" +
            "        costoHistorico.costo_unitario\n" +
            "    FROM dbo.ventas_detalles vd\n" +
            "    INNER JOIN dbo.ventas_encabezado ve\n" +
            "        ON ve.identificador = vd.identificador\n" +
            "    OUTER APPLY (\n" +
            "        SELECT TOP (1)\n" +
            "            CAST(hc.costo AS DECIMAL(28, 6)) AS costo_unitario\n" +
            "        FROM dbo.historial_costos hc\n" +
            "        WHERE hc.articulo COLLATE DATABASE_DEFAULT = vd.articulo COLLATE DATABASE_DEFAULT\n" +
            "          AND (\n" +
            "                NULLIF(LTRIM(RTRIM(vd.lote)), '') IS NULL\n" +
            "                OR NULLIF(LTRIM(RTRIM(hc.lote)), '') IS NULL\n" +
            "                OR hc.lote COLLATE DATABASE_DEFAULT = vd.lote COLLATE DATABASE_DEFAULT\n" +
            "              )\n" +
            "          AND (\n" +
            "                NULLIF(LTRIM(RTRIM(vd.unidad_medida)), '') IS NULL\n" +
            "                OR NULLIF(LTRIM(RTRIM(hc.unidad)), '') IS NULL\n" +
            "                OR hc.unidad COLLATE DATABASE_DEFAULT = vd.unidad_medida COLLATE DATABASE_DEFAULT\n" +
            "              )\n" +
            "          AND (\n" +
            "                hc.fecha < vd.fecha_venta\n" +
            "                OR (\n" +
            "                    hc.fecha = vd.fecha_venta\n" +
            "                    AND CAST(COALESCE(hc.hora, CAST(hc.fecha AS DATETIME)) AS TIME)\n" +
            "                        <= CAST(\n" +
            "                            COALESCE(\n" +
            "                                vd.hora_venta,\n" +
            "                                DATEADD(MILLISECOND, -3, DATEADD(DAY, 1, CAST(vd.fecha_venta AS DATETIME)))\n" +
            "                            )\n" +
            "                        AS TIME)\n" +
            "                )\n" +
            "              )\n" +
            "        ORDER BY\n" +
            "            hc.fecha DESC,\n" +
            "            CAST(COALESCE(hc.hora, CAST(hc.fecha AS DATETIME)) AS TIME) DESC,\n" +
            "            hc.secuencia DESC\n" +
            "    ) costoHistorico\n" +
            "    WHERE vd.fecha_venta >= ?\n" +
            "      AND vd.fecha_venta < DATEADD(DAY, 1, ?)\n" +
            "      AND ve.estado COLLATE DATABASE_DEFAULT = 'ACTIVO' COLLATE DATABASE_DEFAULT\n" +
            "      AND vd.estado COLLATE DATABASE_DEFAULT = 'A' COLLATE DATABASE_DEFAULT\n" +
            "      AND (\n" +
            "            ? = ''\n" +
            "            OR LTRIM(RTRIM(ISNULL(ve.usuario, ''))) COLLATE DATABASE_DEFAULT = ?\n" +
            "          )\n" +
            ")\n" +
            "SELECT\n" +
            "    articulo,\n" +
            "    MAX(nombre_articulo) AS nombre_articulo,\n" +
            "    SUM(cantidad) AS cantidad,\n" +
            "    CAST(\n" +
            "        CASE WHEN SUM(cantidad) = 0 THEN 0\n" +
            "             ELSE SUM(precio_total) / NULLIF(SUM(cantidad), 0) END\n" +
            "    AS DECIMAL(28, 6)) AS precio_unitario,\n" +
            "    CAST(SUM(precio_total) AS DECIMAL(28, 6)) AS precio_total,\n" +
            "    CAST(\n" +
            "        CASE WHEN SUM(cantidad) = 0 THEN 0\n" +
            "             ELSE SUM(ISNULL(costo_unitario, 0) * cantidad) / NULLIF(SUM(cantidad), 0) END\n" +
            "    AS DECIMAL(28, 6)) AS costo_unitario,\n" +
            "    CAST(SUM(ISNULL(costo_unitario, 0) * cantidad) AS DECIMAL(28, 6)) AS costo_total,\n" +
            "    CAST(\n" +
            "        CASE\n" +
            "            WHEN SUM(ISNULL(costo_unitario, 0) * cantidad) = 0 THEN 0\n" +
            "            ELSE (\n" +
            "                (SUM(precio_total) - SUM(ISNULL(costo_unitario, 0) * cantidad))\n" +
            "                / NULLIF(SUM(ISNULL(costo_unitario, 0) * cantidad), 0)\n" +
            "            ) * 100\n" +
            "        END\n" +
            "    AS DECIMAL(28, 6)) AS diferencia_porcentaje,\n" +
            "    CAST(\n" +
            "        SUM(precio_total) - SUM(ISNULL(costo_unitario, 0) * cantidad)\n" +
            "    AS DECIMAL(28, 6)) AS diferencia_importe,\n" +
            "    SUM(CASE WHEN costo_unitario IS NULL THEN 1 ELSE 0 END) AS registros_sin_costo\n" +
            "FROM VentaCosteada\n" +
            "GROUP BY articulo\n" +
            "ORDER BY diferencia_importe DESC, MAX(nombre_articulo) ASC;";

    /**
     * A single worker thread runs the user load and report queries one after another. It is shut
     * down in onDestroy; an error that still arrives after the screen closed shows no dialog.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MaterialToolbar toolbar;
    private MaterialButton btnMostrarFiltros;
    private MaterialButton btnBuscar;
    private MaterialButton btnGrafico;
    private MaterialCardView cardFiltros;
    private MaterialCardView cardResumen;
    private TextInputEditText txtFechaDesde;
    private TextInputEditText txtFechaHasta;
    private AutoCompleteTextView cboUsuario;
    private RecyclerView recyclerUtilidades;
    private ProgressBar progressBar;
    private TextView lblEstado;
    private TextView lblTotalVentas;
    private TextView lblTotalCosto;
    private TextView lblUtilidadNeta;
    private TextView lblMargen;
    private TextView lblAdvertenciaCostos;

    private UtilidadArticuloAdapter adapter;
    /**
     * Shared by money and percentage labels; keeps at most two decimals, with '.' grouping and ','
     * decimals.
     */
    private DecimalFormat formatoNumero;

    private final List<String> usuarios = new ArrayList<>();
    /**
     * Rows of the last successful report; mostrarGrafico treats an empty list as no report
     * generated yet.
     */
    private final List<UtilidadArticulo> datosReporte = new ArrayList<>();

    /**
     * Totals of the last successful report, written only on the UI thread by mostrarResultados and
     * read by the chart dialog.
     */
    private BigDecimal totalVentas = BigDecimal.ZERO;
    private BigDecimal totalCosto = BigDecimal.ZERO;
    private BigDecimal utilidadNeta = BigDecimal.ZERO;
    /**
     * Sale lines that had no earlier cost entry and were counted at cost zero in the totals.
     */
    private int totalLineasSinCosto = 0;

    /**
     * Order matters: the formatter and view bindings must exist before configuration uses them,
     * and cargarUsuarios runs last because it immediately calls mostrarCarga on the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_utilidades);

        configurarFormato();
        vincularControles();
        configurarToolbar();
        configurarRecycler();
        configurarFechasIniciales();
        configurarEventos();
        cargarUsuarios();
    }

    /**
     * Example: 1234567.5 formats as "1.234.567,5" and 10.456 as "10,46".
     */
    private void configurarFormato() {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        formatoNumero = new DecimalFormat("#,##0.##", simbolos);
        formatoNumero.setGroupingUsed(true);
    }

    private void vincularControles() {
        toolbar = findViewById(R.id.toolbar);
        btnMostrarFiltros = findViewById(R.id.btnMostrarFiltros);
        btnBuscar = findViewById(R.id.btnBuscar);
        btnGrafico = findViewById(R.id.btnGrafico);
        cardFiltros = findViewById(R.id.cardFiltros);
        cardResumen = findViewById(R.id.cardResumen);
        txtFechaDesde = findViewById(R.id.txtFechaDesde);
        txtFechaHasta = findViewById(R.id.txtFechaHasta);
        cboUsuario = findViewById(R.id.cboUsuario);
        recyclerUtilidades = findViewById(R.id.recyclerUtilidades);
        progressBar = findViewById(R.id.progressBar);
        lblEstado = findViewById(R.id.lblEstado);
        lblTotalVentas = findViewById(R.id.lblTotalVentas);
        lblTotalCosto = findViewById(R.id.lblTotalCosto);
        lblUtilidadNeta = findViewById(R.id.lblUtilidadNeta);
        lblMargen = findViewById(R.id.lblMargen);
        lblAdvertenciaCostos = findViewById(R.id.lblAdvertenciaCostos);
    }

    /**
     * The navigation icon closes the screen, which triggers onDestroy and stops the worker.
     */
    private void configurarToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void configurarRecycler() {
        adapter = new UtilidadArticuloAdapter();
        recyclerUtilidades.setLayoutManager(new LinearLayoutManager(this));
        recyclerUtilidades.setHasFixedSize(false);
        recyclerUtilidades.setAdapter(adapter);
    }

    /**
     * Cloning keeps hoy unchanged while primerDia moves to day 1, so the default range is the
     * current month up to today, both ends inclusive in the query.
     */
    private void configurarFechasIniciales() {
        Calendar hoy = Calendar.getInstance();
        Calendar primerDia = (Calendar) hoy.clone();
        primerDia.set(Calendar.DAY_OF_MONTH, 1);
        asignarFecha(txtFechaDesde, primerDia);
        asignarFecha(txtFechaHasta, hoy);
    }

    private void configurarEventos() {
        txtFechaDesde.setOnClickListener(v -> mostrarSelectorFecha(txtFechaDesde));
        txtFechaHasta.setOnClickListener(v -> mostrarSelectorFecha(txtFechaHasta));
        btnMostrarFiltros.setOnClickListener(v -> alternarFiltros());
        btnBuscar.setOnClickListener(v -> consultarReporte());
        btnGrafico.setOnClickListener(v -> mostrarGrafico());
    }

    /**
     * Toggles the filter card and keeps the button label in step with its state.
     */
    private void alternarFiltros() {
        boolean visible = cardFiltros.getVisibility() == View.VISIBLE;
        cardFiltros.setVisibility(visible ? View.GONE : View.VISIBLE);
        btnMostrarFiltros.setText(visible ? "MOSTRAR FILTROS" : "OCULTAR FILTROS");
    }

    /**
     * Sets the loading state first, which disables BUSCAR, so a report query cannot be queued
     * before the user list is in place.
     */
    private void cargarUsuarios() {
        mostrarCarga(true, "Cargando usuarios...");

        executor.execute(() -> {
            List<String> encontrados = new ArrayList<>();
            encontrados.add(TODOS);

            try {
                // Returns each non-blank user once, trimmed and sorted; blank or null users are
                // dropped by the NULLIF test.
                String sql = "SELECT DISTINCT LTRIM(RTRIM(usuario)) COLLATE DATABASE_DEFAULT AS usuario " +
                        "FROM dbo.ventas_encabezado " +
                        "WHERE NULLIF(LTRIM(RTRIM(ISNULL(usuario, ''))) COLLATE DATABASE_DEFAULT, '' COLLATE DATABASE_DEFAULT) IS NOT NULL " +
                        "ORDER BY usuario";

                try (Connection cn = new ConectionHelper().connectionclass()) {
                    // A null connection becomes an SQLException, so it reaches the same catch and
                    // error dialog as a query failure.
                    if (cn == null) {
                        throw new SQLException("No fue posible establecer conexión con SQL Server.");
                    }

                    try (PreparedStatement ps = cn.prepareStatement(sql);
                         ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            String usuario = rs.getString("usuario");
                            // Guards against empty values and trims again before adding.
                            if (!TextUtils.isEmpty(usuario)) {
                                encontrados.add(usuario.trim());
                            }
                        }
                    }

                    // Posted while the connection is still open, but the UI block uses only the
                    // filled local list, so closing the connection afterwards does not affect it.
                    runOnUiThread(() -> {
                        usuarios.clear();
                        usuarios.addAll(encontrados);

                        ArrayAdapter<String> usuariosAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_dropdown_item_1line,
                                usuarios
                        );
                        cboUsuario.setAdapter(usuariosAdapter);
                        // Passing false sets the text without triggering the dropdown's filtering,
                        // so the list opens with all entries.
                        cboUsuario.setText(TODOS, false);
                        mostrarCarga(false, "Seleccione los filtros y presione BUSCAR.");
                    });
                }
            } catch (Exception error) {
                // If loading fails, the dropdown gets no adapter, but the inputs are enabled again
                // so a report can still run with whatever user text is typed.
                runOnUiThread(() -> {
                    // A screen closed or rotated meanwhile has no window for the dialog.
                    if (isFinishing() || isDestroyed()) return;
                    mostrarCarga(false, "No se pudieron cargar los usuarios.");
                    mostrarError("No se pudieron cargar los usuarios", error);
                });
            }
        });
    }

    /**
     * Validates the filters on the UI thread, then runs the report on the worker thread and hands
     * the rows and totals back to mostrarResultados.
     */
    private void consultarReporte() {
        String desde = obtenerFechaSql(txtFechaDesde);
        String hasta = obtenerFechaSql(txtFechaHasta);
        String usuario = safe(cboUsuario.getText() == null ? "" : cboUsuario.getText().toString());

        if (TextUtils.isEmpty(desde) || TextUtils.isEmpty(hasta)) {
            Toast.makeText(this, "Seleccione el rango de fechas.", Toast.LENGTH_LONG).show();
            return;
        }

        // The tags hold yyyy-MM-dd strings, whose text order equals date order; equal dates pass
        // and report a single day.
        if (desde.compareTo(hasta) > 0) {
            Toast.makeText(this, "La fecha DESDE no puede ser posterior a HASTA.", Toast.LENGTH_LONG).show();
            return;
        }

        if (TODOS.equalsIgnoreCase(usuario)) {
            usuario = "";
        }

        ocultarTeclado();
        mostrarCarga(true, "Calculando ventas, costos históricos y utilidad...");
        // The chart button stays disabled until a successful report re-enables it, so after an
        // error it remains off.
        btnGrafico.setEnabled(false);
        // Lambda capture needs an effectively final copy, since usuario may have been reassigned
        // above.
        String usuarioFiltro = usuario;

        executor.execute(() -> {
            // Accumulators live only on the worker thread; the activity fields are updated later
            // on the UI thread.
            List<UtilidadArticulo> resultados = new ArrayList<>();
            BigDecimal sumaVentas = BigDecimal.ZERO;
            BigDecimal sumaCostos = BigDecimal.ZERO;
            int sinCosto = 0;

            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) {
                    throw new SQLException("No fue posible establecer conexión con SQL Server.");
                }

                try (PreparedStatement ps = cn.prepareStatement(SQL_REPORTE)) {
                    // Allows up to 180 seconds; when it is exceeded, the driver's exception
                    // reaches the catch and the error dialog.
                    ps.setQueryTimeout(180);
                    // Date.valueOf needs the yyyy-MM-dd form that asignarFecha stores in the tag;
                    // the day boundary logic is in the SQL.
                    ps.setDate(1, Date.valueOf(desde));
                    ps.setDate(2, Date.valueOf(hasta));
                    // The same user value fills both placeholders: one for the empty check, one
                    // for the comparison.
                    ps.setString(3, usuarioFiltro);
                    ps.setString(4, usuarioFiltro);

                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            // Each row is one article. precio_unitario is total sales divided by
                            // total quantity, and costo_unitario is cost weighted by quantity.
                            // Example: 2 units costed at 10 plus 3 units at 20 give costo_total 80
                            // and costo_unitario 16.
                            UtilidadArticulo item = new UtilidadArticulo(
                                    rs.getString("articulo"),
                                    rs.getString("nombre_articulo"),
                                    rs.getBigDecimal("cantidad"),
                                    rs.getBigDecimal("precio_unitario"),
                                    rs.getBigDecimal("precio_total"),
                                    rs.getBigDecimal("costo_unitario"),
                                    rs.getBigDecimal("costo_total"),
                                    rs.getBigDecimal("diferencia_porcentaje"),
                                    rs.getBigDecimal("diferencia_importe"),
                                    rs.getInt("registros_sin_costo")
                            );

                            resultados.add(item);
                            // precio_total and costo_total are sums of ISNULL-guarded values over
                            // at least one line, so they are not NULL here.
                            sumaVentas = sumaVentas.add(item.getPrecioTotal());
                            sumaCostos = sumaCostos.add(item.getCostoTotal());
                            sinCosto += item.getRegistrosSinCosto();
                        }
                    }
                }

                // The percentage is profit over cost, not over sales. Example: sales 200 and cost
                // 150 give utilidad 50, then 50/150 = 0.33333333 × 100 = 33.333333, shown as
                // "33,33%". A zero cost leaves it at 0 instead of dividing by zero.
                BigDecimal utilidad = sumaVentas.subtract(sumaCostos);
                BigDecimal porcentaje = BigDecimal.ZERO;
                if (sumaCostos.compareTo(BigDecimal.ZERO) != 0) {
                    porcentaje = utilidad
                            .divide(sumaCostos, 8, RoundingMode.HALF_UP)
                            .multiply(new BigDecimal("100"));
                }

                // Final copies for the UI lambda, since the sums were reassigned inside the loop.
                BigDecimal finalSumaVentas = sumaVentas;
                BigDecimal finalSumaCostos = sumaCostos;
                BigDecimal finalUtilidad = utilidad;
                BigDecimal finalPorcentaje = porcentaje;
                int finalSinCosto = sinCosto;

                runOnUiThread(() -> mostrarResultados(
                        resultados,
                        finalSumaVentas,
                        finalSumaCostos,
                        finalUtilidad,
                        finalPorcentaje,
                        finalSinCosto
                ));
            } catch (Exception error) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    mostrarCarga(false, "No fue posible generar el reporte.");
                    mostrarError("No se pudo generar el reporte de utilidades", error);
                });
            }
        });
    }

    /**
     * Runs on the UI thread and replaces the rows, totals and labels from the last report in one
     * step.
     */
    private void mostrarResultados(List<UtilidadArticulo> resultados,
                                   BigDecimal ventas,
                                   BigDecimal costos,
                                   BigDecimal utilidad,
                                   BigDecimal porcentaje,
                                   int sinCosto) {
        datosReporte.clear();
        datosReporte.addAll(resultados);
        // The adapter receives the field list itself, which this method clears and refills on
        // every run.
        adapter.reemplazarDatos(datosReporte);

        totalVentas = ventas;
        totalCosto = costos;
        utilidadNeta = utilidad;
        totalLineasSinCosto = sinCosto;

        lblTotalVentas.setText(dinero(totalVentas));
        lblTotalCosto.setText(dinero(totalCosto));
        lblUtilidadNeta.setText(dinero(utilidadNeta));
        lblMargen.setText(formatoNumero.format(porcentaje) + "%");

        // A zero profit counts as non-negative and is shown in green, like any gain; a loss turns
        // both labels red.
        int colorUtilidad = Color.parseColor(utilidadNeta.compareTo(BigDecimal.ZERO) >= 0
                ? "#15803D"
                : "#B91C1C");
        lblUtilidadNeta.setTextColor(colorUtilidad);
        lblMargen.setTextColor(colorUtilidad);

        // Chooses singular or plural text by the count; with no uncosted lines the warning is
        // hidden.
        if (totalLineasSinCosto > 0) {
            lblAdvertenciaCostos.setVisibility(View.VISIBLE);
            lblAdvertenciaCostos.setText(
                    "ATENCIÓN: " + totalLineasSinCosto + (totalLineasSinCosto == 1
                            ? " línea vendida no tiene costo histórico anterior a la venta. "
                            : " líneas vendidas no tienen costo histórico anterior a la venta. ") +
                            "Esas líneas se muestran con costo cero y pueden aumentar artificialmente la utilidad."
            );
        } else {
            lblAdvertenciaCostos.setVisibility(View.GONE);
        }

        // Empty results hide the summary and keep the chart disabled, matching mostrarGrafico's
        // empty check.
        cardResumen.setVisibility(resultados.isEmpty() ? View.GONE : View.VISIBLE);
        btnGrafico.setEnabled(!resultados.isEmpty());

        if (resultados.isEmpty()) {
            mostrarCarga(false, "No existen ventas activas para los filtros seleccionados.");
        } else {
            mostrarCarga(false, resultados.size() == 1
                    ? "1 artículo encontrado."
                    : resultados.size() + " artículos encontrados.");
            // Cierra el panel de filtros para dejar visible el reporte.
            cardFiltros.setVisibility(View.GONE);
            btnMostrarFiltros.setText("MOSTRAR FILTROS");
        }
    }

    /**
     * Builds a fresh dialog on each call from the stored totals, so it shows the last successful
     * report, not the current filter values.
     */
    private void mostrarGrafico() {
        if (datosReporte.isEmpty()) {
            Toast.makeText(this, "Primero genere el reporte.", Toast.LENGTH_LONG).show();
            return;
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_grafico_utilidades);

        GraficoUtilidadesView grafico = dialog.findViewById(R.id.graficoUtilidades);
        TextView lblGraficoVentas = dialog.findViewById(R.id.lblGraficoVentas);
        TextView lblGraficoCostos = dialog.findViewById(R.id.lblGraficoCostos);
        TextView lblGraficoUtilidad = dialog.findViewById(R.id.lblGraficoUtilidad);
        TextView lblGraficoAdvertencia = dialog.findViewById(R.id.lblGraficoAdvertencia);
        MaterialButton btnCerrarGrafico = dialog.findViewById(R.id.btnCerrarGrafico);

        // The chart takes doubles, so the totals are converted here while the text labels keep the
        // BigDecimal values.
        grafico.establecerValores(
                totalVentas.doubleValue(),
                totalCosto.doubleValue(),
                utilidadNeta.doubleValue()
        );

        lblGraficoVentas.setText(dinero(totalVentas));
        lblGraficoCostos.setText(dinero(totalCosto));
        lblGraficoUtilidad.setText(dinero(utilidadNeta));

        // Same uncosted-line count as the screen warning, shown with a single generic wording.
        if (totalLineasSinCosto > 0) {
            lblGraficoAdvertencia.setVisibility(View.VISIBLE);
            lblGraficoAdvertencia.setText("El gráfico incluye " + totalLineasSinCosto +
                    " línea(s) sin costo histórico, contabilizadas con costo cero.");
        } else {
            lblGraficoAdvertencia.setVisibility(View.GONE);
        }

        btnCerrarGrafico.setOnClickListener(v -> dialog.dismiss());

        // Full width with a transparent window background so the layout's own background shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Applies the full width again once the dialog is showing, so it is in effect after
        // display too.
        dialog.setOnShowListener(d -> {
            Window w = dialog.getWindow();
            if (w != null) {
                w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        dialog.show();
    }

    /**
     * Opens the picker on the date already in the field, or on today when the tag is empty.
     */
    private void mostrarSelectorFecha(TextInputEditText control) {
        Calendar calendario = Calendar.getInstance();
        String fechaSql = obtenerFechaSql(control);

        if (!TextUtils.isEmpty(fechaSql)) {
            try {
                // The tag is parsed with the same pattern asignarFecha writes; a parse failure is
                // ignored and the picker starts on today.
                java.util.Date fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(fechaSql);
                if (fecha != null) {
                    calendario.setTime(fecha);
                }
            } catch (Exception ignored) {
            }
        }

        // The picker's month is zero-based like Calendar.MONTH, so it is passed through unchanged;
        // the time of day left in the Calendar is dropped by the date-only formats.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar seleccionada = Calendar.getInstance();
            seleccionada.set(Calendar.YEAR, year);
            seleccionada.set(Calendar.MONTH, month);
            seleccionada.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            asignarFecha(control, seleccionada);
        }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * The text shows dd/MM/yyyy for reading, while the tag holds yyyy-MM-dd for comparison and
     * Date.valueOf; both must be set together.
     */
    private void asignarFecha(TextInputEditText control, Calendar calendario) {
        SimpleDateFormat mostrar = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "PY"));
        SimpleDateFormat sql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        control.setText(mostrar.format(calendario.getTime()));
        control.setTag(sql.format(calendario.getTime()));
    }

    /**
     * Returns "" when no date was ever assigned, which consultarReporte rejects before querying.
     */
    private String obtenerFechaSql(TextInputEditText control) {
        Object tag = control.getTag();
        return tag == null ? "" : tag.toString();
    }

    /**
     * Locks the filters and search during a query; the chart button is handled separately by
     * consultarReporte and mostrarResultados.
     */
    private void mostrarCarga(boolean cargando, String mensaje) {
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);
        lblEstado.setText(mensaje == null ? "" : mensaje);
        btnBuscar.setEnabled(!cargando);
        btnMostrarFiltros.setEnabled(!cargando);
        cboUsuario.setEnabled(!cargando);
        txtFechaDesde.setEnabled(!cargando);
        txtFechaHasta.setEnabled(!cargando);
    }

    /**
     * Falls back to a generic text when the exception has no message.
     */
    private void mostrarError(String titulo, Exception error) {
        String detalle = error == null || error.getMessage() == null
                ? "Error desconocido."
                : error.getMessage();

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(detalle)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Only hides the keyboard when a view has focus, since its window token is needed.
     */
    private void ocultarTeclado() {
        View vista = getCurrentFocus();
        if (vista != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(vista.getWindowToken(), 0);
            }
        }
    }

    /**
     * Null is shown as zero. Example: 2500000 becomes "Gs. 2.500.000".
     */
    private String dinero(BigDecimal valor) {
        return "Gs. " + formatoNumero.format(valor == null ? BigDecimal.ZERO : valor);
    }

    /**
     * Null becomes "" and other text is trimmed, so a blank user matches the query's empty check.
     */
    private String safe(String texto) {
        return texto == null ? "" : texto.trim();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running query. If that query is interrupted, its catch block
        // may still post to the UI thread, which then shows no dialog on this closed screen.
        executor.shutdownNow();
        super.onDestroy();
    }
}
