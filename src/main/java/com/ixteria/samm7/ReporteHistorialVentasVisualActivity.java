/*
 * Shows an on-screen preview of one of eight sales reports, chosen by an integer type that comes
 * from the launching Intent together with the date range, filters and company data. onCreate reads
 * the extras, builds the views and calls consultarReporte. That method runs a SQL Server query on
 * a single background thread, turns the rows into a ReporteVisual (three KPI pairs plus a list of
 * FilaReporte) and hands it back to the UI thread, where the same rows feed both the RecyclerView
 * adapter and the Canvas bar chart. The PDF button stays disabled until a report with rows is
 * shown; pressing it passes the same filters to ReportesHistorialVentas on the same executor and
 * then offers preview, save or close. Every query builds its WHERE clause through
 * agregarFiltrosVentas and binds it through preparar, so all report types apply the same filters.
 */
package com.ixteria.samm7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileInputStream;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Vista previa de reportes de ventas.
 *
 * Recibe los filtros por Intent, consulta la base de datos,
 * muestra RecyclerView + gráfico visual y luego reutiliza ReportesHistorialVentas
 * para generar el PDF.
 */
public class ReporteHistorialVentasVisualActivity extends BaseActivity {

    /**
     * Intent extra keys shared with the launching screen. All of them are read as trimmed strings
     * through extra(), except EXTRA_TIPO_REPORTE, which is read as an int defaulting to 0.
     */
    public static final String EXTRA_TIPO_REPORTE = "TIPO_REPORTE";
    public static final String EXTRA_TITULO_REPORTE = "TITULO_REPORTE";

    /**
     * The _SQL dates are parsed by Date.valueOf, so they must be in yyyy-[m]m-[d]d form. The
     * _VISTA dates are only displayed, and leerParametros falls back to the SQL strings when they
     * are absent.
     */
    public static final String EXTRA_FECHA_DESDE_SQL = "FECHA_DESDE_SQL";
    public static final String EXTRA_FECHA_HASTA_SQL = "FECHA_HASTA_SQL";
    public static final String EXTRA_FECHA_DESDE_VISTA = "FECHA_DESDE_VISTA";
    public static final String EXTRA_FECHA_HASTA_VISTA = "FECHA_HASTA_VISTA";

    public static final String EXTRA_CLIENTE = "CLIENTE";
    public static final String EXTRA_CONDICION = "CONDICION";
    public static final String EXTRA_SUCURSAL = "SUCURSAL";
    public static final String EXTRA_ALMACEN = "ALMACEN";
    public static final String EXTRA_CONCEPTO = "CONCEPTO";
    public static final String EXTRA_MONEDA = "MONEDA";
    public static final String EXTRA_ESTADO = "ESTADO";

    /**
     * Company data passed unchanged to the PDF generator through crearEmpresaPdf. Only the name
     * has a fallback ("SAMM ERP") when it is empty.
     */
    public static final String EXTRA_EMPRESA_NOMBRE = "EMPRESA_NOMBRE";
    public static final String EXTRA_EMPRESA_RUC = "EMPRESA_RUC";
    public static final String EXTRA_EMPRESA_TELEFONO = "EMPRESA_TELEFONO";
    public static final String EXTRA_EMPRESA_ESLOGAN = "EMPRESA_ESLOGAN";

    /**
     * One worker thread runs report queries and PDF generation one after another, so a refresh and
     * a PDF build never overlap. onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created once as a field. reemplazar swaps its contents, so the RecyclerView keeps the same
     * adapter across refreshes.
     */
    private final ReporteFilaAdapter adapter = new ReporteFilaAdapter();

    private MaterialToolbar toolbar;
    private TextView lblPeriodo;
    private TextView lblFiltros;
    private TextView lblKpi1Titulo;
    private TextView lblKpi1Valor;
    private TextView lblKpi2Titulo;
    private TextView lblKpi2Valor;
    private TextView lblKpi3Titulo;
    private TextView lblKpi3Valor;
    private TextView lblTituloGrafico;
    private TextView lblEstadoCarga;
    /**
     * Typed as the nested GraficoReporteHistorialView, so the view with this id in the layout must
     * be of that class, or the assignment in vincularControles fails with a cast error.
     */
    private GraficoReporteHistorialView grafico;
    private RecyclerView recyclerDetalle;
    private ProgressBar progressBar;
    private MaterialButton btnActualizar;
    private MaterialButton btnPdf;

    /**
     * The report currently shown. It is null until the first query succeeds and is reset to null
     * when a query fails. mostrarCarga, generarPdfEnSegundoPlano and the PDF error path read it to
     * decide whether the PDF button may be enabled.
     */
    private ReporteVisual reporteActual;

    /**
     * Selects the builder in ejecutarReporte (0 to 7) and is passed unchanged to
     * ReportesHistorialVentas.generar, so both sides use the same numbering.
     */
    private int tipoReporte = 0;
    private String tituloReporte = "VENTAS POR MES";

    /**
     * Filled by leerParametros. If either SQL date stays empty, consultarReporte stops with a
     * toast and runs no query.
     */
    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    private String fechaDesdeVista = "";
    private String fechaHastaVista = "";

    private String cliente = "";
    private String condicion = "";
    private String sucursal = "";
    private String almacen = "";
    private String concepto = "";
    private String moneda = "";
    private String estado = "";

    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";

    /**
     * Built in configurarFormato with '.' grouping and ',' decimals. They must exist before any
     * report builder formats a number.
     */
    private DecimalFormat formatoImporte;
    private DecimalFormat formatoCantidad;
    private DecimalFormat formatoPorcentaje;

    /**
     * The generated PDF waiting for the save picker's result, with its suggested file name. The
     * path survives activity recreation through onSaveInstanceState.
     */
    private File archivoPendienteGuardar;
    private String nombrePendienteGuardar;

    /**
     * Registered as a field initializer, which runs while the activity is being constructed and
     * therefore before it is started, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> guardarPdfLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Returns without a message when the picker was cancelled, returned no URI, or the
                // pending file is missing or no longer exists on disk.
                if (result.getResultCode() != RESULT_OK ||
                        result.getData() == null ||
                        result.getData().getData() == null ||
                        archivoPendienteGuardar == null ||
                        !archivoPendienteGuardar.exists()) {
                    return;
                }

                Uri destino = result.getData().getData();

                // Both streams are closed when the block exits, even on error. openOutputStream
                // can return null, and the next line checks for that.
                try (InputStream in = new FileInputStream(archivoPendienteGuardar);
                     OutputStream out = getContentResolver().openOutputStream(destino)) {

                    if (out == null) throw new Exception("No se pudo abrir el destino seleccionado.");

                    byte[] buffer = new byte[8192];
                    int leidos;
                    // read returns -1 at end of stream, so the loop copies the file in chunks of
                    // up to 8192 bytes until the source is exhausted.
                    while ((leidos = in.read(buffer)) > 0) {
                        out.write(buffer, 0, leidos);
                    }
                    out.flush();

                    Toast.makeText(this, "PDF guardado correctamente.", Toast.LENGTH_LONG).show();
                    // After a successful copy, the saved document is offered to an external viewer
                    // through its content URI.
                    abrirPdfGuardado(destino);

                } catch (Exception e) {
                    // Any failure, including the exception thrown above for a null destination,
                    // ends as a toast showing the exception message, or a generic text when the
                    // message is null.
                    Toast.makeText(this, "No se pudo guardar el PDF: " + mensaje(e), Toast.LENGTH_LONG).show();
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated while the save picker was open still copies the PDF it was saving.
        String rutaPendiente = savedInstanceState != null ? savedInstanceState.getString("archivoPendienteGuardar") : null;
        if (rutaPendiente != null) archivoPendienteGuardar = new File(rutaPendiente);
        setContentView(R.layout.activity_reporte_historial_ventas_visual);
        ModoVisualHelper.aplicar(this);
        // Keeps the display awake while this screen is in the foreground, which covers long
        // queries and PDF generation.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order matters. Formats must exist before results are formatted, and parameters must
        // be read before the toolbar title and filter header use them. Views must be bound before
        // listeners and the adapter are attached. The query starts last, once everything it
        // updates exists.
        configurarFormato();
        leerParametros();
        vincularControles();
        configurarToolbar();
        configurarEventos();
        configurarListado();
        mostrarEncabezadoFiltros();

        consultarReporte();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the absolute path is saved; onCreate rebuilds the File from it.
        if (archivoPendienteGuardar != null) outState.putString("archivoPendienteGuardar", archivoPendienteGuardar.getAbsolutePath());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModoVisualHelper.aplicar(this);
        aplicarTinteToolbar();
        // Row and chart colors are computed at bind and draw time from the day/night mode.
        // Rebinding and invalidating here picks up a mode change made while the screen was in the
        // background.
        adapter.notifyDataSetChanged();
        if (grafico != null) grafico.invalidate();
    }

    private void configurarFormato() {
        // Explicit separators fix the number style regardless of device locale data. For example,
        // formatoImporte turns 1234567.6 into "1.234.568", formatoCantidad turns 1234.5 into
        // "1.234,5" and formatoPorcentaje turns 33.333 into "33,3".
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');

        formatoImporte = new DecimalFormat("#,##0", simbolos);
        formatoCantidad = new DecimalFormat("#,##0.###", simbolos);
        formatoPorcentaje = new DecimalFormat("#,##0.0", simbolos);
    }

    /**
     * Copies every extra into fields. A null Intent leaves the type at 0 and every string at "",
     * which then fails the date check in consultarReporte.
     */
    private void leerParametros() {
        Intent intent = getIntent();

        // An unknown type number is kept as is. ejecutarReporte rejects it later and the rejection
        // is shown in the error dialog.
        tipoReporte = intent != null ? intent.getIntExtra(EXTRA_TIPO_REPORTE, 0) : 0;
        // A passed title is cut down to the text after its first "·". Only an empty result falls
        // back to the title listed for the type.
        tituloReporte = limpiarTitulo(extra(intent, EXTRA_TITULO_REPORTE));
        if (tituloReporte.isEmpty()) tituloReporte = tituloPorTipo(tipoReporte);

        fechaDesdeSql = extra(intent, EXTRA_FECHA_DESDE_SQL);
        fechaHastaSql = extra(intent, EXTRA_FECHA_HASTA_SQL);
        fechaDesdeVista = extra(intent, EXTRA_FECHA_DESDE_VISTA);
        fechaHastaVista = extra(intent, EXTRA_FECHA_HASTA_VISTA);

        cliente = extra(intent, EXTRA_CLIENTE);
        condicion = extra(intent, EXTRA_CONDICION);
        sucursal = extra(intent, EXTRA_SUCURSAL);
        almacen = extra(intent, EXTRA_ALMACEN);
        concepto = extra(intent, EXTRA_CONCEPTO);
        moneda = extra(intent, EXTRA_MONEDA);
        estado = extra(intent, EXTRA_ESTADO);

        empresaNombre = valorO(extra(intent, EXTRA_EMPRESA_NOMBRE), "SAMM ERP");
        empresaRuc = extra(intent, EXTRA_EMPRESA_RUC);
        empresaTelefono = extra(intent, EXTRA_EMPRESA_TELEFONO);
        empresaEslogan = extra(intent, EXTRA_EMPRESA_ESLOGAN);

        if (fechaDesdeVista.isEmpty()) fechaDesdeVista = fechaDesdeSql;
        if (fechaHastaVista.isEmpty()) fechaHastaVista = fechaHastaSql;
    }

    /**
     * Each id must exist in the layout. A missing one leaves its field null and fails the first
     * time the field is used.
     */
    private void vincularControles() {
        toolbar = findViewById(R.id.toolbarReporteHistorialVentasVisual);
        lblPeriodo = findViewById(R.id.lblPeriodoReporteHistorialVentasVisual);
        lblFiltros = findViewById(R.id.lblFiltrosReporteHistorialVentasVisual);
        lblKpi1Titulo = findViewById(R.id.lblKpi1TituloReporteHistorialVentasVisual);
        lblKpi1Valor = findViewById(R.id.lblKpi1ValorReporteHistorialVentasVisual);
        lblKpi2Titulo = findViewById(R.id.lblKpi2TituloReporteHistorialVentasVisual);
        lblKpi2Valor = findViewById(R.id.lblKpi2ValorReporteHistorialVentasVisual);
        lblKpi3Titulo = findViewById(R.id.lblKpi3TituloReporteHistorialVentasVisual);
        lblKpi3Valor = findViewById(R.id.lblKpi3ValorReporteHistorialVentasVisual);
        lblTituloGrafico = findViewById(R.id.lblTituloGraficoReporteHistorialVentasVisual);
        lblEstadoCarga = findViewById(R.id.lblEstadoReporteHistorialVentasVisual);
        grafico = findViewById(R.id.graficoReporteHistorialVentasVisual);
        recyclerDetalle = findViewById(R.id.recyclerReporteHistorialVentasVisual);
        progressBar = findViewById(R.id.progressReporteHistorialVentasVisual);
        btnActualizar = findViewById(R.id.btnActualizarReporteHistorialVentasVisual);
        btnPdf = findViewById(R.id.btnPdfReporteHistorialVentasVisual);
    }

    private void configurarToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitle(tituloReporte);
        toolbar.setSubtitle("Vista previa del reporte");
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        aplicarTinteToolbar();
        // The back arrow only closes this screen.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void aplicarTinteToolbar() {
        if (toolbar != null) {
            toolbar.setNavigationIconTint(ModoVisualHelper.esModoDia(this) ? Color.BLACK : Color.WHITE);
        }
    }

    /**
     * The PDF button starts disabled. mostrarResultado enables it once a report with rows is
     * shown.
     */
    private void configurarEventos() {
        btnActualizar.setOnClickListener(v -> consultarReporte());
        btnPdf.setOnClickListener(v -> generarPdfEnSegundoPlano());
        btnPdf.setEnabled(false);
    }

    private void configurarListado() {
        recyclerDetalle.setLayoutManager(new LinearLayoutManager(this));
        recyclerDetalle.setAdapter(adapter);
        recyclerDetalle.setHasFixedSize(false);
    }

    private void mostrarEncabezadoFiltros() {
        // Shows the display dates, which already fall back to the SQL dates.
        lblPeriodo.setText("Período: " + fechaDesdeVista + " al " + fechaHastaVista);
        lblFiltros.setText(construirResumenFiltros());
    }

    /**
     * Builds text such as "Cliente: 123  •  Sucursal: 1" from the filters that are set. With none
     * set, it returns a fixed sentence covering all documents of the period.
     */
    private String construirResumenFiltros() {
        ArrayList<String> partes = new ArrayList<>();
        agregarFiltroResumen(partes, "Cliente", cliente);
        agregarFiltroResumen(partes, "Condición", condicion);
        agregarFiltroResumen(partes, "Sucursal", sucursal);
        agregarFiltroResumen(partes, "Almacén", almacen);
        agregarFiltroResumen(partes, "Concepto", concepto);
        agregarFiltroResumen(partes, "Moneda", moneda);
        agregarFiltroResumen(partes, "Estado", estado);

        if (partes.isEmpty()) return "Todos los documentos del período";
        return TextUtils.join("  •  ", partes);
    }

    private void agregarFiltroResumen(List<String> partes, String titulo, String valor) {
        if (!esTodos(valor)) partes.add(titulo + ": " + valor.trim());
    }

    private void consultarReporte() {
        // Only emptiness is checked here. A malformed date makes Date.valueOf throw inside the
        // background task, and that exception ends in the error dialog.
        if (fechaDesdeSql.isEmpty() || fechaHastaSql.isEmpty()) {
            Toast.makeText(this, "No se recibió un rango de fechas válido.", Toast.LENGTH_LONG).show();
            return;
        }

        // Clears the list and chart before the query starts, so rows from an earlier run are not
        // shown beside the new status text.
        mostrarCarga(true, "Calculando " + tituloReporte.toLowerCase(new Locale("es", "PY")) + "...");
        btnPdf.setEnabled(false);
        adapter.reemplazar(new ArrayList<>());
        grafico.establecerDatos(new ArrayList<>());

        // The query and the row building run off the UI thread. Only mostrarResultado and the
        // error handling touch views, and both are posted with runOnUiThread.
        executor.execute(() -> {
            try {
                ReporteVisual resultado = ejecutarReporte();
                runOnUiThread(() -> mostrarResultado(resultado));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    // A screen closed or rotated meanwhile has no window for the dialog.
                    if (isFinishing() || isDestroyed()) return;
                    // validarDatos throws for an empty result, so a "no data" outcome also arrives
                    // here, with its message as the dialog text. Clearing the report keeps the PDF
                    // button disabled.
                    reporteActual = null;
                    mostrarCarga(false, "No fue posible generar el reporte.");
                    mostrarError("No se pudo consultar el reporte", e);
                });
            }
        });
    }

    /**
     * Maps tipoReporte to a builder. Each builder calls validarDatos, which throws on an empty
     * query result, so a report that is returned always has at least one row.
     */
    private ReporteVisual ejecutarReporte() throws Exception {
        switch (tipoReporte) {
            case 0:
                return reporteVentasPorMes();
            case 1:
                return reporteDocumentos();
            case 2:
                return reporteTopArticulos();
            case 3:
                return reporteArticulosAlfabetico();
            case 4:
                return reporteRankingClientes();
            case 5:
                return reporteContadoCredito();
            case 6:
                return reporteArticulosSinVentas();
            case 7:
                return reporteHorarios();
            default:
                throw new Exception("Tipo de reporte no reconocido.");
        }
    }

    /**
     * Runs on the UI thread. The same row list goes to the adapter and to the chart; each keeps
     * its own list but holds the same FilaReporte objects.
     */
    private void mostrarResultado(ReporteVisual reporte) {
        reporteActual = reporte;
        lblKpi1Titulo.setText(reporte.kpi1Titulo);
        lblKpi1Valor.setText(reporte.kpi1Valor);
        lblKpi2Titulo.setText(reporte.kpi2Titulo);
        lblKpi2Valor.setText(reporte.kpi2Valor);
        lblKpi3Titulo.setText(reporte.kpi3Titulo);
        lblKpi3Valor.setText(reporte.kpi3Valor);
        lblTituloGrafico.setText(reporte.subtitulo);

        adapter.reemplazar(reporte.filas);
        grafico.establecerDatos(reporte.filas);

        boolean hayDatos = !reporte.filas.isEmpty();
        // The PDF button is enabled only when rows exist. mostrarCarga below applies the same rule
        // through reporteActual.
        btnPdf.setEnabled(hayDatos);
        mostrarCarga(false, hayDatos
                ? reporte.filas.size() + " registros encontrados. El reporte ya puede pasarse a PDF."
                : "No existen datos para los filtros seleccionados.");
    }

    /**
     * Totals are summed over all months. The per-document average guards against zero documents;
     * for example, months with 10, 5 and 5 documents totalling 2.000.000 give "Gs. 100.000".
     */
    private ReporteVisual reporteVentasPorMes() throws Exception {
        ArrayList<MesVenta> datos = consultarVentasPorMes();
        validarDatos(datos, "No existen ventas mensuales para los filtros seleccionados.");

        double totalGeneral = 0;
        int documentosGeneral = 0;
        for (MesVenta item : datos) {
            totalGeneral += item.total;
            documentosGeneral += item.documentos;
        }

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "VENTAS POR MES";
        reporte.subtitulo = "Evolución mensual de ventas";
        reporte.kpi1Titulo = "VENTA TOTAL";
        reporte.kpi1Valor = dinero(totalGeneral);
        reporte.kpi2Titulo = "DOCUMENTOS";
        reporte.kpi2Valor = formatoImporte.format(documentosGeneral);
        reporte.kpi3Titulo = "PROMEDIO / DOC.";
        reporte.kpi3Valor = dinero(documentosGeneral == 0 ? 0 : totalGeneral / documentosGeneral);

        for (MesVenta item : datos) {
            FilaReporte fila = new FilaReporte();
            // Month names come from nombreMes, so month 3 produces "MAR/" followed by the year.
            fila.titulo = nombreMes(item.mes) + "/" + item.anio;
            // The singular form is used only for exactly one document.
            fila.subtitulo = item.documentos + (item.documentos == 1 ? " documento" : " documentos");
            fila.valor = dinero(item.total);
            fila.pie = "Promedio por documento: " + dinero(item.documentos == 0 ? 0 : item.total / item.documentos);
            fila.valorGrafico = item.total;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    /**
     * Rows keep the query order, newest document first.
     */
    private ReporteVisual reporteDocumentos() throws Exception {
        ArrayList<DocumentoVenta> datos = consultarDocumentos();
        validarDatos(datos, "No existen documentos para los filtros seleccionados.");

        double totalGeneral = 0;
        for (DocumentoVenta item : datos) totalGeneral += item.total;

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "LISTADO DE DOCUMENTOS";
        reporte.subtitulo = "Documentos encontrados por fecha";
        reporte.kpi1Titulo = "DOCUMENTOS";
        reporte.kpi1Valor = formatoImporte.format(datos.size());
        reporte.kpi2Titulo = "TOTAL";
        reporte.kpi2Valor = dinero(totalGeneral);
        reporte.kpi3Titulo = "PROMEDIO / DOC.";
        reporte.kpi3Valor = dinero(datos.isEmpty() ? 0 : totalGeneral / datos.size());

        for (DocumentoVenta item : datos) {
            FilaReporte fila = new FilaReporte();
            fila.titulo = item.documentoCompleto();
            fila.subtitulo = item.fecha + " " + item.hora + "  •  " + item.nombreCliente;
            fila.valor = dinero(item.total);
            fila.pie = item.sucursal + "/" + item.almacen + "  •  " + item.condicion + "  •  " + item.estado;
            fila.valorGrafico = item.total;
            // Documents whose estado is anything other than "ACTIVO" (ignoring case) are flagged,
            // so the adapter draws them with alert colors.
            fila.alerta = !item.esActivo();
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    /**
     * Limit 10: the query returns the ten articles with the highest quantity sold.
     */
    private ReporteVisual reporteTopArticulos() throws Exception {
        ArrayList<ArticuloVenta> datos = consultarArticulosVendidos(false, 10);
        validarDatos(datos, "No existen artículos vendidos para los filtros seleccionados.");

        // The query orders by quantity and then by amount, both descending, and validarDatos
        // guarantees at least one row, so the first row is the best seller.
        ArticuloVenta ganador = datos.get(0);
        double cantidadTotal = 0;
        double importeTotal = 0;
        for (ArticuloVenta item : datos) {
            cantidadTotal += item.cantidad;
            importeTotal += item.total;
        }

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "ARTÍCULOS MÁS VENDIDOS";
        reporte.subtitulo = "Top 10 por cantidad vendida";
        reporte.kpi1Titulo = "ARTÍCULO Nº 1";
        reporte.kpi1Valor = ganador.nombre;
        reporte.kpi2Titulo = "CANTIDAD";
        reporte.kpi2Valor = formatoCantidad.format(ganador.cantidad);
        reporte.kpi3Titulo = "IMPORTE";
        reporte.kpi3Valor = dinero(ganador.total);

        for (int i = 0; i < datos.size(); i++) {
            ArticuloVenta item = datos.get(i);
            FilaReporte fila = new FilaReporte();
            fila.titulo = (i + 1) + ". " + item.nombre;
            fila.subtitulo = "Código: " + item.articulo + "  •  Unidad: " + valorO(item.unidad, "-");
            fila.valor = formatoCantidad.format(item.cantidad);
            fila.pie = "Importe: " + dinero(item.total) + "  •  Precio prom.: " + formatoImporte.format(item.precioUnitario);
            // Chart bars for this report scale by quantity, not by amount.
            fila.valorGrafico = item.cantidad;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    private ReporteVisual reporteArticulosAlfabetico() throws Exception {
        // A limit of 0 adds no TOP clause, so every sold article is returned, ordered by name.
        ArrayList<ArticuloVenta> datos = consultarArticulosVendidos(true, 0);
        validarDatos(datos, "No existen artículos vendidos para los filtros seleccionados.");

        double cantidadTotal = 0;
        double importeTotal = 0;
        for (ArticuloVenta item : datos) {
            cantidadTotal += item.cantidad;
            importeTotal += item.total;
        }

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "DET. AGRUPADO POR ARTÍCULO";
        reporte.subtitulo = "Detalle alfabético de artículos vendidos";
        reporte.kpi1Titulo = "ARTÍCULOS";
        reporte.kpi1Valor = formatoImporte.format(datos.size());
        reporte.kpi2Titulo = "CANTIDAD TOTAL";
        reporte.kpi2Valor = formatoCantidad.format(cantidadTotal);
        reporte.kpi3Titulo = "VENTA TOTAL";
        reporte.kpi3Valor = dinero(importeTotal);

        for (ArticuloVenta item : datos) {
            FilaReporte fila = new FilaReporte();
            fila.titulo = item.nombre;
            fila.subtitulo = "Código: " + item.articulo + "  •  Unidad: " + valorO(item.unidad, "-");
            fila.valor = dinero(item.total);
            fila.pie = "Cantidad: " + formatoCantidad.format(item.cantidad) + "  •  Precio prom.: " + formatoImporte.format(item.precioUnitario);
            fila.valorGrafico = item.total;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    private ReporteVisual reporteRankingClientes() throws Exception {
        ArrayList<ClienteVenta> datos = consultarRankingClientes();
        validarDatos(datos, "No existen clientes con ventas para los filtros seleccionados.");

        // The query returns at most 20 clients, ordered by amount and then by document count, so
        // the first one is the top client. The KPI totals cover only those 20.
        ClienteVenta ganador = datos.get(0);
        double totalRanking = 0;
        int documentos = 0;
        for (ClienteVenta item : datos) {
            totalRanking += item.total;
            documentos += item.documentos;
        }

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "RANKING DE MEJORES CLIENTES";
        reporte.subtitulo = "Clientes ordenados por importe vendido";
        reporte.kpi1Titulo = "CLIENTE Nº 1";
        reporte.kpi1Valor = ganador.nombre;
        reporte.kpi2Titulo = "DOCUMENTOS";
        reporte.kpi2Valor = formatoImporte.format(documentos);
        reporte.kpi3Titulo = "VENTA TOTAL";
        reporte.kpi3Valor = dinero(totalRanking);

        for (int i = 0; i < datos.size(); i++) {
            ClienteVenta item = datos.get(i);
            FilaReporte fila = new FilaReporte();
            fila.titulo = (i + 1) + ". " + item.nombre;
            fila.subtitulo = "Código/RUC: " + item.codigo;
            fila.valor = dinero(item.total);
            // promedio is the per-document average that the query computes with AVG.
            fila.pie = item.documentos + " documentos  •  Promedio: " + dinero(item.promedio);
            fila.valorGrafico = item.total;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    private ReporteVisual reporteContadoCredito() throws Exception {
        ArrayList<CondicionVenta> datos = consultarCondicionesVenta();
        validarDatos(datos, "No existen ventas por condición para los filtros seleccionados.");

        double totalGeneral = 0;
        int documentosGeneral = 0;
        for (CondicionVenta item : datos) {
            totalGeneral += item.total;
            documentosGeneral += item.documentos;
        }

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "VENTAS AL CONTADO VS. CRÉDITO";
        reporte.subtitulo = "Participación por condición de venta";
        reporte.kpi1Titulo = "VENTA TOTAL";
        reporte.kpi1Valor = dinero(totalGeneral);
        reporte.kpi2Titulo = "DOCUMENTOS";
        reporte.kpi2Valor = formatoImporte.format(documentosGeneral);
        reporte.kpi3Titulo = "PROMEDIO / DOC.";
        reporte.kpi3Valor = dinero(documentosGeneral == 0 ? 0 : totalGeneral / documentosGeneral);

        for (CondicionVenta item : datos) {
            // The share of the amount is guarded against a zero or negative total. For example,
            // 6.000.000 out of 8.000.000 shows "75,0% del importe total".
            double porcentaje = totalGeneral <= 0 ? 0 : (item.total * 100.0 / totalGeneral);
            FilaReporte fila = new FilaReporte();
            fila.titulo = item.condicion;
            fila.subtitulo = item.documentos + " documentos";
            fila.valor = dinero(item.total);
            fila.pie = formatoPorcentaje.format(porcentaje) + "% del importe total";
            fila.valorGrafico = item.total;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    private ReporteVisual reporteArticulosSinVentas() throws Exception {
        ArrayList<ArticuloSinVenta> datos = consultarArticulosSinVentas();
        validarDatos(datos, "No se encontraron artículos sin ventas en el período.");

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "50 ARTÍCULOS SIN VENTAS";
        reporte.subtitulo = "Artículos activos sin movimiento";
        reporte.kpi1Titulo = "ARTÍCULOS";
        reporte.kpi1Valor = formatoImporte.format(datos.size());
        reporte.kpi2Titulo = "PERÍODO";
        // The period shown here uses the display dates, not the SQL ones.
        reporte.kpi2Valor = fechaDesdeVista + " - " + fechaHastaVista;
        reporte.kpi3Titulo = "ESTADO";
        reporte.kpi3Valor = "SIN VENTAS";

        for (int i = 0; i < datos.size(); i++) {
            ArticuloSinVenta item = datos.get(i);
            FilaReporte fila = new FilaReporte();
            fila.titulo = (i + 1) + ". " + item.nombre;
            fila.subtitulo = "Código: " + item.codigo + "  •  Unidad: " + valorO(item.unidad, "-");
            fila.valor = "Sin ventas";
            fila.pie = "Rubro: " + valorO(item.rubro, "-");
            // Every row gets the same chart value, so every bar is drawn at full width.
            fila.valorGrafico = 1;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    private ReporteVisual reporteHorarios() throws Exception {
        ArrayList<HoraVenta> datos = consultarHorarios();
        validarDatos(datos, "No existen horarios válidos para los filtros seleccionados.");

        // Starts from the earliest hour and replaces it only on a strictly larger document count,
        // so ties keep the earlier hour. For example, 12 documents at hour 9 and 12 at hour 14
        // give "09:00 a 09:59".
        HoraVenta horaPico = datos.get(0);
        int documentosTotal = 0;
        double importeTotal = 0;
        for (HoraVenta item : datos) {
            documentosTotal += item.documentos;
            importeTotal += item.total;
            if (item.documentos > horaPico.documentos) horaPico = item;
        }

        ReporteVisual reporte = new ReporteVisual();
        reporte.titulo = "HORARIOS DE FACTURACIÓN";
        reporte.subtitulo = "Ventas agrupadas por hora";
        reporte.kpi1Titulo = "HORA PICO";
        reporte.kpi1Valor = horaPico.etiqueta();
        reporte.kpi2Titulo = "FACTURAS HORA PICO";
        reporte.kpi2Valor = formatoImporte.format(horaPico.documentos);
        reporte.kpi3Titulo = "VENTA TOTAL";
        reporte.kpi3Valor = dinero(importeTotal);

        for (HoraVenta item : datos) {
            FilaReporte fila = new FilaReporte();
            fila.titulo = item.etiqueta();
            fila.subtitulo = item.documentos + " documentos";
            fila.valor = dinero(item.total);
            // Hour numbers are unique per row because the query groups by hour, so exactly one row
            // matches the peak.
            fila.pie = item.hora == horaPico.hora ? "Hora de mayor actividad" : "Movimiento del período";
            // Chart bars for this report scale by document count.
            fila.valorGrafico = item.documentos;
            // Must be set before colorearFilas runs, because that method gives highlighted rows
            // their fixed color.
            fila.destacado = item.hora == horaPico.hora;
            reporte.filas.add(fila);
        }
        colorearFilas(reporte.filas);
        return reporte;
    }

    private ArrayList<MesVenta> consultarVentasPorMes() throws Exception {
        ArrayList<MesVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        // Each consultar method ends its SQL with "WHERE " (or "AND "), because
        // agregarFiltrosVentas starts with the date condition and no leading AND.
        sql.append("SELECT ")
                .append("YEAR(e.fecha_venta) AS anio, ")
                .append("MONTH(e.fecha_venta) AS mes, ")
                .append("COUNT(*) AS documentos, ")
                .append("SUM(COALESCE(e.importe_total,0)) AS total ")
                .append("FROM ventas_encabezado e ")
                .append("WHERE ");
        // Parameters are added in the same order as their placeholders are appended, and preparar
        // binds them by position.
        agregarFiltrosVentas(sql, parametros, "e");
        sql.append("GROUP BY YEAR(e.fecha_venta), MONTH(e.fecha_venta) ")
                .append("ORDER BY YEAR(e.fecha_venta), MONTH(e.fecha_venta)");

        // The result set, statement and connection are closed in reverse order of opening, even
        // when reading fails.
        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                MesVenta item = new MesVenta();
                item.anio = rs.getInt("anio");
                item.mes = rs.getInt("mes");
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }
        }
        return resultado;
    }

    private ArrayList<DocumentoVenta> consultarDocumentos() throws Exception {
        ArrayList<DocumentoVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("COALESCE(e.concepto,'') AS concepto, ")
                .append("COALESCE(e.documento1,'') AS documento1, ")
                .append("COALESCE(e.documento2,'') AS documento2, ")
                .append("CAST(e.documento AS varchar(30)) AS documento, ")
                .append("CONVERT(varchar(10),e.fecha_venta,103) AS fecha, ")
                .append("COALESCE(CONVERT(varchar(8),e.hora,108),'') AS hora, ")
                .append("COALESCE(e.cliente,'') AS cliente, ")
                .append("COALESCE(e.nombre_cliente,'') AS nombre_cliente, ")
                .append("COALESCE(e.sucursal,'') AS sucursal, ")
                .append("COALESCE(e.almacen,'') AS almacen, ")
                .append("COALESCE(e.condicion_venta,'') AS condicion, ")
                .append("COALESCE(e.moneda,'') AS moneda, ")
                .append("COALESCE(e.importe_total,0) AS total, ")
                .append("COALESCE(e.estado,'') AS estado ")
                .append("FROM ventas_encabezado e ")
                .append("WHERE ");
        agregarFiltrosVentas(sql, parametros, "e");
        // identificador breaks ties between documents with the same date and time.
        sql.append("ORDER BY e.fecha_venta DESC, e.hora DESC, e.identificador DESC");

        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                DocumentoVenta item = new DocumentoVenta();
                item.concepto = valor(rs.getString("concepto"));
                item.documento1 = valor(rs.getString("documento1"));
                item.documento2 = valor(rs.getString("documento2"));
                item.documento = valor(rs.getString("documento"));
                item.fecha = valor(rs.getString("fecha"));
                item.hora = valor(rs.getString("hora"));
                item.cliente = valor(rs.getString("cliente"));
                item.nombreCliente = valor(rs.getString("nombre_cliente"));
                item.sucursal = valor(rs.getString("sucursal"));
                item.almacen = valor(rs.getString("almacen"));
                item.condicion = valor(rs.getString("condicion"));
                item.moneda = valor(rs.getString("moneda"));
                item.total = rs.getDouble("total");
                item.estado = valor(rs.getString("estado"));
                resultado.add(item);
            }
        }
        return resultado;
    }

    /**
     * Consulta artículos vendidos agrupados por código, usando ventas_detalles + articulos2.
     *
     * El nombre del artículo toma el nombre de impresión del detalle, luego el nombre
     * del maestro de artículos y, por último, el propio código.
     */
    private ArrayList<ArticuloVenta> consultarArticulosVendidos(boolean ordenarAlfabeticamente, int limite) throws Exception {
        ArrayList<ArticuloVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // Only the integer limit is concatenated into the SQL. A value of 0 or less leaves the row
        // count unbounded.
        String top = limite > 0 ? "TOP " + limite + " " : "";

        // Cantidades e importes se convierten a DECIMAL; TRY_CONVERT deja NULL los valores
        // no convertibles, que luego se toman como 0.
        String cantidadSegura = "COALESCE(TRY_CONVERT(decimal(18,4), d.cantidad), 0)";
        // NULLIF turns zero into NULL, so the COALESCE in importeSeguro moves on to the next
        // source.
        String precioTotalSeguro = "NULLIF(TRY_CONVERT(decimal(18,4), d.precio_total), 0)";
        String precioSeguro = "NULLIF(TRY_CONVERT(decimal(18,4), d.precio), 0)";
        String precioUnitarioSeguro = "COALESCE(TRY_CONVERT(decimal(18,4), d.precio_unitario), 0)";
        // Amount of each detail line: precio_total unless it is zero or cannot be converted, else
        // precio, else precio_unitario times cantidad, else 0. For example, precio_total 0, precio
        // NULL, precio_unitario 5000 and cantidad 3 give 15000.
        String importeSeguro = "COALESCE(" + precioTotalSeguro +
                ", " + precioSeguro +
                ", TRY_CONVERT(decimal(38,4), " + precioUnitarioSeguro + " * " + cantidadSegura + ")" +
                ", 0)";

        // The join converts both identifiers to decimal and both concepto values to varchar under
        // the database collation, so each side is compared in the same type and collation. The
        // left join keeps detail lines whose code has no row in articulos2.
        StringBuilder sql = new StringBuilder();

        // The average price is the total amount divided by the total quantity, forced to 0 when
        // the quantity sum is 0. For example, amounts 15000 and 10000 over quantities 3 and 2 give
        // 5000.
        sql.append("SELECT ").append(top)
                .append("COALESCE(CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT,'') AS articulo, ")
                .append("COALESCE(")
                .append("MAX(NULLIF(CONVERT(varchar(2500), d.nombre_articulo_para_impresion) COLLATE DATABASE_DEFAULT,'')), ")
                .append("MAX(NULLIF(CONVERT(varchar(2500), a.nombre_articulo) COLLATE DATABASE_DEFAULT,'')), ")
                .append("MAX(CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT)")
                .append(") AS nombre, ")
                .append("COALESCE(")
                .append("MAX(NULLIF(CONVERT(varchar(50), d.unidad_medida) COLLATE DATABASE_DEFAULT,'')), ")
                .append("''")
                .append(") AS unidad, ")
                .append("SUM(").append(cantidadSegura).append(") AS cantidad, ")
                .append("CASE ")
                .append("WHEN SUM(").append(cantidadSegura).append(") = 0 THEN CAST(0 AS decimal(38,4)) ")
                .append("ELSE TRY_CONVERT(decimal(38,4), ")
                .append("SUM(").append(importeSeguro).append(") / NULLIF(SUM(").append(cantidadSegura).append("),0)")
                .append(") ")
                .append("END AS precio_unitario, ")
                .append("SUM(").append(importeSeguro).append(") AS total ")
                .append("FROM ventas_detalles d ")

                .append("INNER JOIN ventas_encabezado e ")
                .append("ON TRY_CONVERT(decimal(38,0), e.identificador) = TRY_CONVERT(decimal(38,0), d.identificador) ")
                .append("AND CONVERT(varchar(70), e.concepto) COLLATE DATABASE_DEFAULT = CONVERT(varchar(70), d.concepto) COLLATE DATABASE_DEFAULT ")

                .append("LEFT JOIN articulos2 a ")
                .append("ON CONVERT(varchar(40), a.codigo) COLLATE DATABASE_DEFAULT = CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT ")
                .append("WHERE ");
        agregarFiltrosVentas(sql, parametros, "e");
        // Groups by the converted code, the same expression that is selected as articulo.
        sql.append("GROUP BY CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT ");

        // The name ordering repeats the selected name expression, and the code breaks ties between
        // equal names.
        if (ordenarAlfabeticamente) {
            sql.append("ORDER BY COALESCE(")
                    .append("MAX(NULLIF(CONVERT(varchar(2500), d.nombre_articulo_para_impresion) COLLATE DATABASE_DEFAULT,'')), ")
                    .append("MAX(NULLIF(CONVERT(varchar(2500), a.nombre_articulo) COLLATE DATABASE_DEFAULT,'')), ")
                    .append("MAX(CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT)")
                    .append("), CONVERT(varchar(40), d.articulo) COLLATE DATABASE_DEFAULT");
        } else {
            sql.append("ORDER BY SUM(").append(cantidadSegura).append(") DESC, SUM(").append(importeSeguro).append(") DESC");
        }

        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {

            while (rs.next()) {
                ArticuloVenta item = new ArticuloVenta();
                item.articulo = valor(rs.getString("articulo"));
                item.nombre = valor(rs.getString("nombre"));
                item.unidad = valor(rs.getString("unidad"));

                // Read as BigDecimal because the columns are decimal; a NULL becomes 0.
                BigDecimal cantidad = rs.getBigDecimal("cantidad");
                BigDecimal precioUnitario = rs.getBigDecimal("precio_unitario");
                BigDecimal total = rs.getBigDecimal("total");

                item.cantidad = cantidad == null ? 0 : cantidad.doubleValue();
                item.precioUnitario = precioUnitario == null ? 0 : precioUnitario.doubleValue();
                item.total = total == null ? 0 : total.doubleValue();
                resultado.add(item);
            }
        }

        return resultado;
    }

    private ArrayList<ClienteVenta> consultarRankingClientes() throws Exception {
        ArrayList<ClienteVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // Clients are keyed by RUC, then by client code, then by a fixed placeholder, with empty
        // strings treated as missing. The same expression appears in GROUP BY, so the grouping
        // matches the selected code.
        String claveCliente = "COALESCE(NULLIF(e.ruc,''), NULLIF(e.cliente,''), 'SIN CÓDIGO')";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TOP 20 ")
                .append(claveCliente).append(" AS codigo, ")
                .append("COALESCE(MAX(NULLIF(e.nombre_cliente,'')), MAX(NULLIF(e.cliente,'')), 'CLIENTE SIN NOMBRE') AS nombre, ")
                .append("COUNT(*) AS documentos, ")
                .append("SUM(COALESCE(e.importe_total,0)) AS total, ")
                .append("AVG(COALESCE(e.importe_total,0)) AS promedio ")
                .append("FROM ventas_encabezado e ")
                .append("WHERE ");
        agregarFiltrosVentas(sql, parametros, "e");
        sql.append("GROUP BY ").append(claveCliente).append(" ")
                .append("ORDER BY SUM(COALESCE(e.importe_total,0)) DESC, COUNT(*) DESC");

        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ClienteVenta item = new ClienteVenta();
                item.codigo = valor(rs.getString("codigo"));
                item.nombre = valor(rs.getString("nombre"));
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                item.promedio = rs.getDouble("promedio");
                resultado.add(item);
            }
        }
        return resultado;
    }

    private ArrayList<CondicionVenta> consultarCondicionesVenta() throws Exception {
        ArrayList<CondicionVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // The cases are checked in order, so a value containing both "CRED" and "CONT" counts as
        // CREDITO. Anything else, including NULL, becomes OTROS.
        String condicionNormalizada = "CASE " +
                "WHEN UPPER(COALESCE(e.condicion_venta,'')) LIKE '%CRED%' THEN 'CREDITO' " +
                "WHEN UPPER(COALESCE(e.condicion_venta,'')) LIKE '%CONT%' THEN 'CONTADO' " +
                "ELSE 'OTROS' END";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(condicionNormalizada).append(" AS condicion, ")
                .append("COUNT(*) AS documentos, ")
                .append("SUM(COALESCE(e.importe_total,0)) AS total ")
                .append("FROM ventas_encabezado e ")
                .append("WHERE ");
        agregarFiltrosVentas(sql, parametros, "e");
        sql.append("GROUP BY ").append(condicionNormalizada).append(" ")
                .append("ORDER BY SUM(COALESCE(e.importe_total,0)) DESC");

        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                CondicionVenta item = new CondicionVenta();
                item.condicion = valor(rs.getString("condicion"));
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }
        }
        return resultado;
    }

    private ArrayList<ArticuloSinVenta> consultarArticulosSinVentas() throws Exception {
        ArrayList<ArticuloSinVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        // At most 50 articles whose status is missing, empty, "A" or "ACTIVO" (any case) and that
        // have no detail line among the sales that pass the filters.
        sql.append("SELECT TOP 50 ")
                .append("COALESCE(a.codigo,'') AS codigo, ")
                .append("COALESCE(a.nombre_articulo,'') AS nombre, ")
                .append("COALESCE(a.unidad_medida,'') AS unidad, ")
                .append("COALESCE(a.rubro,'') AS rubro ")
                .append("FROM articulos2 a ")
                .append("WHERE UPPER(COALESCE(a.estado,'ACTIVO')) IN ('ACTIVO','A','') ")
                .append("AND NOT EXISTS (")
                .append("SELECT 1 ")
                .append("FROM ventas_detalles d ")
                .append("INNER JOIN ventas_encabezado e ON e.identificador = d.identificador AND e.concepto = d.concepto ")
                .append("WHERE d.articulo = a.codigo AND ");
        // The filters go inside the NOT EXISTS subquery, so they limit which sales count as
        // movement, not which articles are listed.
        agregarFiltrosVentas(sql, parametros, "e");
        sql.append(") ")
                .append("ORDER BY COALESCE(a.nombre_articulo,''), a.codigo");

        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ArticuloSinVenta item = new ArticuloSinVenta();
                item.codigo = valor(rs.getString("codigo"));
                item.nombre = valor(rs.getString("nombre"));
                item.unidad = valor(rs.getString("unidad"));
                item.rubro = valor(rs.getString("rubro"));
                resultado.add(item);
            }
        }
        return resultado;
    }

    private ArrayList<HoraVenta> consultarHorarios() throws Exception {
        ArrayList<HoraVenta> resultado = new ArrayList<>();
        ArrayList<Object> parametros = new ArrayList<>();

        // Documents without a time are excluded by the WHERE clause. Hour numbers range from 0 to
        // 23.
        String horaSql = "DATEPART(HOUR, e.hora)";
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(horaSql).append(" AS hora_numero, ")
                .append("COUNT(*) AS documentos, ")
                .append("SUM(COALESCE(e.importe_total,0)) AS total ")
                .append("FROM ventas_encabezado e ")
                .append("WHERE e.hora IS NOT NULL AND ");
        agregarFiltrosVentas(sql, parametros, "e");
        sql.append("GROUP BY ").append(horaSql).append(" ")
                .append("ORDER BY ").append(horaSql);

        try (Connection con = abrirConexion();
             PreparedStatement ps = preparar(con, sql.toString(), parametros);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                HoraVenta item = new HoraVenta();
                item.hora = rs.getInt("hora_numero");
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }
        }
        return resultado;
    }

    /**
     * Appends the shared filter conditions, prefixed with alias (a blank alias means no prefix),
     * and adds one parameter per placeholder. BETWEEN makes the date range inclusive at both ends.
     */
    private void agregarFiltrosVentas(StringBuilder sql, List<Object> parametros, String alias) {
        String prefijo = alias == null || alias.trim().isEmpty() ? "" : alias.trim() + ".";

        sql.append(prefijo).append("fecha_venta BETWEEN ? AND ? ");
        parametros.add(Date.valueOf(fechaDesdeSql));
        parametros.add(Date.valueOf(fechaHastaSql));

        // One substring pattern fills all three placeholders, so it matches the code, the RUC or
        // the name. For example, "lop" becomes "%lop%".
        if (!esVacio(cliente)) {
            sql.append("AND (")
                    .append(prefijo).append("cliente LIKE ? OR ")
                    .append(prefijo).append("ruc LIKE ? OR ")
                    .append(prefijo).append("nombre_cliente LIKE ?) ");
            String valor = "%" + cliente.trim() + "%";
            parametros.add(valor);
            parametros.add(valor);
            parametros.add(valor);
        }

        agregarFiltroExacto(sql, parametros, prefijo + "condicion_venta", condicion);
        agregarFiltroExacto(sql, parametros, prefijo + "sucursal", sucursal);
        agregarFiltroExacto(sql, parametros, prefijo + "almacen", almacen);
        agregarFiltroExacto(sql, parametros, prefijo + "concepto", concepto);
        agregarFiltroExacto(sql, parametros, prefijo + "moneda", moneda);

        // Other estado values add no condition. A NULL status is compared as '' and therefore
        // counts as not active.
        if ("ACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(").append(prefijo).append("estado,'')) = 'ACTIVO' ");
        } else if ("INACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(").append(prefijo).append("estado,'')) <> 'ACTIVO' ");
        }
    }

    private void agregarFiltroExacto(StringBuilder sql, List<Object> parametros, String campo, String valor) {
        if (!esTodos(valor)) {
            sql.append("AND ").append(campo).append(" = ? ");
            parametros.add(valor.trim());
        }
    }

    /**
     * Binds each value at its 1-based position using a setter chosen by its runtime type, with
     * setObject as the fallback. The caller owns the returned statement and closes it.
     */
    private PreparedStatement preparar(Connection con, String sql, List<Object> parametros) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        // G_TIMEOUT is used as the JDBC query timeout, which is measured in seconds.
        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
        for (int i = 0; i < parametros.size(); i++) {
            Object parametro = parametros.get(i);
            int posicion = i + 1;
            if (parametro instanceof Date) {
                ps.setDate(posicion, (Date) parametro);
            } else if (parametro instanceof String) {
                ps.setString(posicion, (String) parametro);
            } else if (parametro instanceof Integer) {
                ps.setInt(posicion, (Integer) parametro);
            } else if (parametro instanceof Long) {
                ps.setLong(posicion, (Long) parametro);
            } else if (parametro instanceof Double) {
                ps.setDouble(posicion, (Double) parametro);
            } else if (parametro instanceof BigDecimal) {
                ps.setBigDecimal(posicion, (BigDecimal) parametro);
            } else {
                ps.setObject(posicion, parametro);
            }
        }
        return ps;
    }

    /**
     * Turns a null connection into an SQLException, so callers can put the result straight into
     * try-with-resources.
     */
    private Connection abrirConexion() throws Exception {
        Connection con = new ConectionHelper().connectionclass();
        if (con == null) throw new SQLException("No fue posible conectar con la base de datos.");
        return con;
    }

    /**
     * Requires a shown report with rows. The generator receives the stored filters, company data
     * and tipoReporte, not the rows on screen.
     */
    private void generarPdfEnSegundoPlano() {
        if (reporteActual == null || reporteActual.filas.isEmpty()) {
            Toast.makeText(this, "Primero visualice el reporte.", Toast.LENGTH_LONG).show();
            return;
        }

        mostrarCarga(true, "Preparando PDF...");
        btnPdf.setEnabled(false);

        executor.execute(() -> {
            try {
                ReportesHistorialVentas generador = new ReportesHistorialVentas(
                        this,
                        crearFiltrosPdf(),
                        crearEmpresaPdf()
                );
                // Runs on the worker thread, so it waits for any query already queued there.
                File archivo = generador.generar(tipoReporte);
                runOnUiThread(() -> {
                    // A screen closed or rotated meanwhile has no window for the dialog.
                    if (isFinishing() || isDestroyed()) return;
                    mostrarCarga(false, "PDF generado correctamente.");
                    btnPdf.setEnabled(true);
                    mostrarOpcionesPdf(archivo, archivo.getName());
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    mostrarCarga(false, "No se pudo generar el PDF.");
                    // Re-enables the button only if the report on screen still has rows.
                    btnPdf.setEnabled(reporteActual != null && !reporteActual.filas.isEmpty());
                    mostrarError("No se pudo generar el PDF", e);
                });
            }
        });
    }

    /**
     * The argument order must match the Filtros constructor's parameter order.
     */
    private ReportesHistorialVentas.Filtros crearFiltrosPdf() {
        return new ReportesHistorialVentas.Filtros(
                fechaDesdeSql,
                fechaHastaSql,
                fechaDesdeVista,
                fechaHastaVista,
                cliente,
                condicion,
                sucursal,
                almacen,
                concepto,
                moneda,
                estado
        );
    }

    private ReportesHistorialVentas.Empresa crearEmpresaPdf() {
        return new ReportesHistorialVentas.Empresa(
                empresaNombre,
                empresaRuc,
                empresaTelefono,
                empresaEslogan
        );
    }


    /**
     * Offers preview, save or close once the file exists. A missing file only produces a toast.
     */
    private void mostrarOpcionesPdf(File archivo, String nombreSugerido) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("REPORTE GENERADO")
                .setMessage("El reporte que acaba de visualizar ya está disponible en PDF.")
                .setPositiveButton("VER / COMPARTIR", (dialogo, opcion) ->
                        abrirVistaPrevia(archivo))
                .setNeutralButton("DESCARGAR", (dialogo, opcion) ->
                        descargarPdf(archivo, nombreSugerido))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    /**
     * Opens the in-app preview screen, passing the file's absolute path under the PDF_PATH extra
     * key.
     */
    private void abrirVistaPrevia(File archivo) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, ReciboPdfPreview2.class);
        intent.putExtra("PDF_PATH", archivo.getAbsolutePath());
        startActivity(intent);
    }

    private void descargarPdf(File archivo, String nombre) {
        // The file is kept in a field, and in the saved state, because the result arrives later in
        // guardarPdfLauncher's callback, which copies this file to the chosen URI.
        archivoPendienteGuardar = archivo;
        nombrePendienteGuardar = nombre;

        // Opens the system picker to choose a location and name, suggesting the generated file's
        // name.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, nombrePendienteGuardar);
        guardarPdfLauncher.launch(intent);
    }

    private void abrirPdfGuardado(Uri uriPdf) {
        if (uriPdf == null) return;

        try {
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uriPdf, "application/pdf");
            // Grants the chosen viewer read access to the saved document's URI. NO_HISTORY keeps
            // the viewer out of this task's back stack.
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            abrir.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(Intent.createChooser(abrir, "Abrir PDF"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "PDF guardado. No hay una aplicación instalada para abrirlo.",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "PDF guardado, pero no se pudo abrir: " + mensaje(e),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Central switch for the busy state: it shows or hides progress, shows the message (null as
     * empty), and enables the PDF button only when idle with a non-empty report.
     */
    private void mostrarCarga(boolean cargando, String mensaje) {
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);
        lblEstadoCarga.setText(mensaje == null ? "" : mensaje);
        btnActualizar.setEnabled(!cargando);
        btnPdf.setEnabled(!cargando && reporteActual != null && !reporteActual.filas.isEmpty());
    }


    private void mostrarError(String titulo, Exception error) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje(error))
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Colors every row by its index unless the row is highlighted. It must run after destacado has
     * been set.
     */
    private void colorearFilas(ArrayList<FilaReporte> filas) {
        for (int i = 0; i < filas.size(); i++) {
            filas.get(i).color = filas.get(i).destacado ? Color.rgb(217, 119, 6) : colorParaIndice(i);
        }
    }

    /**
     * The hue steps 137.508 degrees per index from 212 and wraps at 360: index 0 gives 212, index
     * 1 gives 349.508 and index 2 gives 127.016. Saturation cycles through 0.62, 0.69 and 0.76,
     * and value alternates between 0.76 and 0.68.
     */
    private int colorParaIndice(int indice) {
        float tono = (indice * 137.508f + 212f) % 360f;
        float saturacion = 0.62f + (indice % 3) * 0.07f;
        float luminosidad = 0.76f - (indice % 2) * 0.08f;
        return Color.HSVToColor(new float[]{tono, saturacion, luminosidad});
    }

    /**
     * Rounds to whole units; for example, 1500.7 becomes "Gs. 1.501".
     */
    private String dinero(double importe) {
        return "Gs. " + formatoImporte.format(importe);
    }

    /**
     * Month 1 gives "ENE". A value outside 1 to 12 gives "", so the row label then starts with
     * "/".
     */
    private String nombreMes(int mes) {
        String[] meses = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};
        if (mes < 1 || mes > 12) return "";
        return meses[mes - 1];
    }

    /**
     * Keeps only the text after the first "·"; for example, "2 · LISTADO" becomes "LISTADO". With
     * no "·", or nothing after it, the trimmed input is returned.
     */
    private String limpiarTitulo(String titulo) {
        String limpio = valor(titulo);
        int posicion = limpio.indexOf("·");
        if (posicion >= 0 && posicion + 1 < limpio.length()) {
            return limpio.substring(posicion + 1).trim();
        }
        return limpio;
    }

    /**
     * Looks up the shared option list by type and cleans the label the same way. A type outside
     * the list gets a generic title.
     */
    private String tituloPorTipo(int tipo) {
        if (tipo >= 0 && tipo < ReportesHistorialVentas.OPCIONES.length) {
            return limpiarTitulo(ReportesHistorialVentas.OPCIONES[tipo]);
        }
        return "REPORTE DE VENTAS";
    }

    /**
     * A null Intent and a missing key both give "".
     */
    private String extra(Intent intent, String clave) {
        if (intent == null) return "";
        String valor = intent.getStringExtra(clave);
        return valor != null ? valor.trim() : "";
    }

    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    private String valorO(String texto, String defecto) {
        String limpio = valor(texto);
        return limpio.isEmpty() ? defecto : limpio;
    }

    private boolean esVacio(String texto) {
        return texto == null || texto.trim().isEmpty();
    }

    private boolean esTodos(String texto) {
        return esVacio(texto) || "TODOS".equalsIgnoreCase(texto.trim());
    }

    /**
     * Throws with the given message when the list is null or empty, which stops the builder and
     * leads to the error dialog.
     */
    private void validarDatos(List<?> datos, String mensaje) throws Exception {
        if (datos == null || datos.isEmpty()) throw new Exception(mensaje);
    }

    private String mensaje(Exception e) {
        return e != null && e.getMessage() != null ? e.getMessage() : "Error desconocido.";
    }

    /**
     * Converts dp to pixels; for example, 14 at density 2.0 gives 28.
     */
    private int dp(int valor) {
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        // Interrupts the running task and discards queued ones before the activity is torn down.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Screen model of one report: title, subtitle, three KPI title/value pairs and the rows. filas
     * is final and is filled by the builder.
     */
    private static class ReporteVisual {
        String titulo = "";
        String subtitulo = "";
        String kpi1Titulo = "";
        String kpi1Valor = "";
        String kpi2Titulo = "";
        String kpi2Valor = "";
        String kpi3Titulo = "";
        String kpi3Valor = "";
        final ArrayList<FilaReporte> filas = new ArrayList<>();
    }

    /**
     * One list row and chart bar: display texts, valorGrafico for the bar length, color set by
     * colorearFilas, destacado for the highlight and alerta for the alert colors.
     */
    private static class FilaReporte {
        String titulo = "";
        String subtitulo = "";
        String valor = "";
        String pie = "";
        double valorGrafico = 0;
        int color = Color.GRAY;
        boolean destacado = false;
        boolean alerta = false;
    }

    private static class MesVenta {
        int anio;
        int mes;
        int documentos;
        double total;
    }

    private static class DocumentoVenta {
        String concepto = "";
        String documento1 = "";
        String documento2 = "";
        String documento = "";
        String fecha = "";
        String hora = "";
        String cliente = "";
        String nombreCliente = "";
        String sucursal = "";
        String almacen = "";
        String condicion = "";
        String moneda = "";
        double total = 0;
        String estado = "";

        /**
         * For example, concepto "FAC", documento1 "001", documento2 "002" and documento "45" give
         * "FAC 001-002-45".
         */
        String documentoCompleto() {
            return concepto + " " + documento1 + "-" + documento2 + "-" + documento;
        }

        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    private static class ArticuloVenta {
        String articulo = "";
        String nombre = "";
        String unidad = "";
        double cantidad = 0;
        double precioUnitario = 0;
        double total = 0;
    }

    private static class ClienteVenta {
        String codigo = "";
        String nombre = "";
        int documentos = 0;
        double total = 0;
        double promedio = 0;
    }

    private static class CondicionVenta {
        String condicion = "";
        int documentos = 0;
        double total = 0;
    }

    private static class ArticuloSinVenta {
        String codigo = "";
        String nombre = "";
        String unidad = "";
        String rubro = "";
    }

    private static class HoraVenta {
        int hora = 0;
        int documentos = 0;
        double total = 0;

        String etiqueta() {
            // Locale.US keeps ASCII digits; hour 9 gives "09:00 a 09:59".
            return String.format(Locale.US, "%02d:00 a %02d:59", hora, hora);
        }
    }

    /**
     * An inner, non-static class, so it can call dp and read the day/night mode through the
     * activity.
     */
    private class ReporteFilaAdapter extends RecyclerView.Adapter<ReporteFilaAdapter.Holder> {
        private final ArrayList<FilaReporte> items = new ArrayList<>();

        /**
         * Copies the references from the given list, so later changes to that list do not affect
         * the adapter. Null leaves the adapter empty.
         */
        void reemplazar(ArrayList<FilaReporte> nuevosItems) {
            items.clear();
            if (nuevosItems != null) items.addAll(nuevosItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds each row in code: a card holding a horizontal row with a colored bar, a
            // spacer, a weighted column of three texts and a right-aligned value.
            MaterialCardView card = new MaterialCardView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(2), dp(4), dp(2), dp(5));
            card.setLayoutParams(params);
            card.setRadius(dp(14));
            card.setStrokeWidth(dp(1));
            card.setCardElevation(dp(2));

            View barra = new View(parent.getContext());
            // A 7 × 72 dp bar whose color is set per row in onBindViewHolder.
            LinearLayout.LayoutParams paramsBarra = new LinearLayout.LayoutParams(dp(7), dp(72));
            barra.setLayoutParams(paramsBarra);

            TextView titulo = new TextView(parent.getContext());
            titulo.setTextSize(15);
            titulo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            titulo.setSingleLine(false);

            TextView subtitulo = new TextView(parent.getContext());
            subtitulo.setTextSize(12.5f);
            subtitulo.setSingleLine(false);

            TextView pie = new TextView(parent.getContext());
            pie.setTextSize(12);
            pie.setSingleLine(false);

            TextView valor = new TextView(parent.getContext());
            valor.setTextSize(15);
            valor.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            valor.setGravity(Gravity.END);
            valor.setSingleLine(false);

            LinearLayout.LayoutParams paramsEspacio = new LinearLayout.LayoutParams(dp(12), 1);

            LinearLayout contenedorFila = new LinearLayout(parent.getContext());
            contenedorFila.setOrientation(LinearLayout.HORIZONTAL);
            contenedorFila.setGravity(Gravity.CENTER_VERTICAL);
            contenedorFila.setPadding(dp(12), dp(10), dp(12), dp(10));

            LinearLayout contenedorTextos = new LinearLayout(parent.getContext());
            contenedorTextos.setOrientation(LinearLayout.VERTICAL);
            contenedorTextos.addView(titulo);
            contenedorTextos.addView(subtitulo);
            contenedorTextos.addView(pie);
            // Width 0 with weight 1 makes the text column take the space left after the bar, the
            // spacer and the value.
            LinearLayout.LayoutParams paramsTextos = new LinearLayout.LayoutParams(0, RecyclerView.LayoutParams.WRAP_CONTENT, 1);

            contenedorFila.addView(barra);
            View separador = new View(parent.getContext());
            contenedorFila.addView(separador, paramsEspacio);
            contenedorFila.addView(contenedorTextos, paramsTextos);
            contenedorFila.addView(valor);
            card.addView(contenedorFila);

            return new Holder(card, barra, titulo, subtitulo, pie, valor);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FilaReporte item = items.get(position);
            // Read on every bind, so a mode change shows up once rows are rebound, which onResume
            // forces.
            boolean modoDia = ModoVisualHelper.esModoDia(ReporteHistorialVentasVisualActivity.this);

            // Background and border depend on the mode and on alerta, so alert rows stand out in
            // both modes.
            int colorFondo = modoDia
                    ? (item.alerta ? Color.parseColor("#FFF9F9") : Color.WHITE)
                    : Color.parseColor(item.alerta ? "#22151D" : "#0F1A4A");

            int colorBorde = modoDia
                    ? Color.parseColor(item.alerta ? "#F2B8B5" : "#D8E1EE")
                    : Color.parseColor(item.alerta ? "#7F1D1D" : "#2C3A78");

            int colorTitulo = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
            int colorSubtitulo = modoDia ? Color.parseColor("#475569") : Color.parseColor("#B8C2FF");
            int colorPie = modoDia ? Color.parseColor("#64748B") : Color.parseColor("#D7DEFF");
            // destacado overrides the value color in both modes.
            int colorValor = item.destacado
                    ? Color.parseColor("#D97706")
                    : (modoDia ? Color.parseColor("#0F172A") : Color.parseColor("#FFF176"));

            holder.card.setCardBackgroundColor(colorFondo);
            holder.card.setStrokeColor(colorBorde);
            holder.barra.setBackgroundColor(item.color);
            holder.titulo.setText(item.titulo);
            holder.subtitulo.setText(item.subtitulo);
            holder.pie.setText(item.pie);
            holder.valor.setText(item.valor);

            holder.titulo.setTextColor(colorTitulo);
            holder.subtitulo.setTextColor(colorSubtitulo);
            holder.pie.setTextColor(colorPie);
            holder.valor.setTextColor(colorValor);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final MaterialCardView card;
            final View barra;
            final TextView titulo;
            final TextView subtitulo;
            final TextView pie;
            final TextView valor;

            Holder(@NonNull MaterialCardView card, View barra, TextView titulo, TextView subtitulo, TextView pie, TextView valor) {
                super(card);
                this.card = card;
                this.barra = barra;
                this.titulo = titulo;
                this.subtitulo = subtitulo;
                this.pie = pie;
                this.valor = valor;
            }
        }
    }

    /** Gráfico visual liviano implementado con Canvas, sin librerías externas. */
    public static class GraficoReporteHistorialView extends View {
        /**
         * The view's own list of row references, replaced by establecerDatos.
         */
        private final ArrayList<FilaReporte> datos = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);

        public GraficoReporteHistorialView(@NonNull Context context) {
            super(context);
            inicializar();
        }

        /**
         * The (Context, AttributeSet) constructor is the one used when the view is inflated from a
         * layout.
         */
        public GraficoReporteHistorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            inicializar();
        }

        public GraficoReporteHistorialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inicializar();
        }

        private void inicializar() {
            texto.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }

        /**
         * Called from the UI thread; invalidate schedules a redraw with the new rows.
         */
        void establecerDatos(ArrayList<FilaReporte> nuevosDatos) {
            datos.clear();
            if (nuevosDatos != null) datos.addAll(nuevosDatos);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            boolean modoDia = ModoVisualHelper.esModoDia(getContext());
            int ancho = getWidth();
            int alto = getHeight();
            int colorFondoGrafico = modoDia ? Color.WHITE : Color.parseColor("#0F1A4A");
            int colorTrack = modoDia ? Color.parseColor("#E2E8F0") : Color.parseColor("#26335F");
            int colorTexto = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
            int colorSecundario = modoDia ? Color.parseColor("#64748B") : Color.parseColor("#B8C2FF");
            canvas.drawColor(colorFondoGrafico);

            // With no rows, only a centered placeholder text is drawn.
            if (datos.isEmpty()) {
                texto.setColor(colorSecundario);
                texto.setTextSize(16f);
                texto.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("SIN DATOS", ancho / 2f, alto / 2f, texto);
                return;
            }

            // Draws at most the first eight rows, each in an equal horizontal band of the view
            // height.
            int maximo = Math.min(8, datos.size());
            float valorMaximo = 0;
            for (int i = 0; i < maximo; i++) valorMaximo = Math.max(valorMaximo, (float) datos.get(i).valorGrafico);
            // Bars are scaled against the largest of those values. A zero or negative maximum
            // becomes 1, so the division below never divides by zero.
            if (valorMaximo <= 0) valorMaximo = 1f;

            float margenIzquierdo = 18f;
            float margenDerecho = ancho - 18f;
            float anchoBarras = margenDerecho - margenIzquierdo;
            // For example, a height of 400 with 8 rows gives bands of 50.
            float separacion = (float) alto / (float) maximo;

            texto.setTextAlign(Paint.Align.LEFT);
            texto.setTextSize(10.5f);

            for (int i = 0; i < maximo; i++) {
                FilaReporte item = datos.get(i);
                float y = i * separacion + 18f;
                // The bar height is 24% of the band but at least 11 px; a band of 50 gives 12.
                float alturaBarra = Math.max(11f, separacion * 0.24f);
                // Negative values clamp to 0 and every bar is at least 4 px wide. For example,
                // values 200 and 50 give a full-width bar and a quarter-width bar.
                float porcentaje = (float) Math.max(0, item.valorGrafico) / valorMaximo;
                float anchoBarra = Math.max(4f, anchoBarras * porcentaje);

                paint.setColor(colorTrack);
                // The track is drawn first and the colored bar over it, from the same left edge.
                canvas.drawRoundRect(margenIzquierdo, y + 18f, margenDerecho, y + 18f + alturaBarra, 7f, 7f, paint);

                paint.setColor(item.color);
                canvas.drawRoundRect(margenIzquierdo, y + 18f, margenIzquierdo + anchoBarra, y + 18f + alturaBarra, 7f, 7f, paint);

                texto.setColor(colorTexto);
                texto.setTextSize(11f);
                // The title is drawn above the bar and the value below it, both shortened by
                // cortar.
                canvas.drawText(cortar(item.titulo, 34), margenIzquierdo, y + 6f, texto);
                texto.setColor(colorSecundario);
                texto.setTextSize(10f);
                canvas.drawText(cortar(item.valor, 24), margenIzquierdo, y + 18f + alturaBarra + 14f, texto);
            }
        }

        /**
         * A longer string keeps maximo − 1 characters plus "..."; for example, "ABCDEFG" with 5
         * gives "ABCD...".
         */
        private String cortar(String valor, int maximo) {
            if (valor == null) return "";
            if (valor.length() <= maximo) return valor;
            return valor.substring(0, Math.max(0, maximo - 1)) + "...";
        }
    }
}
