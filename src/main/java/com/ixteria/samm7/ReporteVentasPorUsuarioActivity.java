/*
 * Builds a report of sales grouped by the user who recorded each sale, or by seller when opened in
 * seller mode, for a date range and filters received as Intent extras, and exports it to PDF.
 * onCreate reads the extras, binds and wires the controls, then calls consultarReporte, which
 * builds a parameterized query on a background thread and posts the grouped rows to
 * mostrarResultados. That method computes totals and percentage shares, then feeds the ring chart
 * view, the card legend and the PDF button state. The PDF path snapshots the rows, draws paged
 * landscape pages on the same single-thread executor and writes them to app-specific storage. It
 * then offers a preview, or a save through the system document picker, whose result callback
 * copies the file to the chosen location. Because queries and PDF jobs share one executor thread,
 * they run one at a time in submission order.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReporteVentasPorUsuarioActivity extends BaseActivity {

    /**
     * The SQL date extras must be in yyyy-mm-dd form because consultarReporte passes them to
     * java.sql.Date.valueOf. The view date extras are only shown on screen and in the PDF header,
     * and fall back to the SQL dates when blank.
     */
    public static final String EXTRA_FECHA_DESDE_SQL = "FECHA_DESDE_SQL";
    public static final String EXTRA_FECHA_HASTA_SQL = "FECHA_HASTA_SQL";
    public static final String EXTRA_FECHA_DESDE_VISTA = "FECHA_DESDE_VISTA";
    public static final String EXTRA_FECHA_HASTA_VISTA = "FECHA_HASTA_VISTA";

    public static final String EXTRA_CLIENTE = "CLIENTE";
    public static final String EXTRA_RENDICION = "RENDICION";
    public static final String EXTRA_CONDICION = "CONDICION";
    public static final String EXTRA_SUCURSAL = "SUCURSAL";
    public static final String EXTRA_ALMACEN = "ALMACEN";
    public static final String EXTRA_CONCEPTO = "CONCEPTO";
    public static final String EXTRA_MONEDA = "MONEDA";
    public static final String EXTRA_ESTADO = "ESTADO";

    /**
     * Company data printed in the PDF header; only the name has a fallback when the extra is
     * missing or blank.
     */
    public static final String EXTRA_EMPRESA_NOMBRE = "EMPRESA_NOMBRE";
    public static final String EXTRA_EMPRESA_RUC = "EMPRESA_RUC";
    public static final String EXTRA_EMPRESA_TELEFONO = "EMPRESA_TELEFONO";
    public static final String EXTRA_EMPRESA_ESLOGAN = "EMPRESA_ESLOGAN";

    /**
     * The only three values estado can hold after normalizarEstado; anything else collapses to
     * ESTADO_TODOS.
     */
    private static final String ESTADO_TODOS = "TODOS";
    private static final String ESTADO_ACTIVOS = "ACTIVOS";
    private static final String ESTADO_INACTIVOS = "INACTIVOS";

    private MaterialToolbar toolbar;
    private TextView lblPeriodo;
    private TextView lblFiltros;
    private TextView lblCantidadUsuarios;
    private TextView lblCantidadVentas;
    private TextView lblImporteTotal;
    private TextView lblEstadoCarga;
    private AutoCompleteTextView cboEstado;
    private GraficoVentasUsuarioView graficoVentasUsuario;
    private LinearLayout contenedorLeyenda;
    private ProgressBar progressBar;
    private MaterialButton btnActualizar;
    private MaterialButton btnPdf;

    /**
     * One worker thread, so a refresh requested while a PDF is being built waits until the PDF job
     * finishes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Rows of the last successful query. They are replaced on the UI thread by mostrarResultados
     * and shared by reference with the chart view.
     */
    private final ArrayList<VentaUsuario> datos = new ArrayList<>();

    private DecimalFormat formatoGs;
    private DecimalFormat formatoPorcentaje;

    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    private String fechaDesdeVista = "";
    private String fechaHastaVista = "";

    private String cliente = "";
    private String rendicion = "";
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
     * Sums over datos, recomputed on each result; they are the denominators for every row's
     * percentages.
     */
    private int cantidadTotalVentas = 0;
    private BigDecimal importeTotal = BigDecimal.ZERO;

    /**
     * Set by descargarPdf before the picker opens, because the picker result carries only the
     * destination URI and not the source file.
     */
    private File archivoPendienteGuardar;
    private String nombrePendienteGuardar;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> guardarPdfLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled picker, missing URI, or vanished temporary file ends the save
                // silently.
                if (result.getResultCode() != Activity.RESULT_OK
                        || result.getData() == null
                        || result.getData().getData() == null
                        || archivoPendienteGuardar == null
                        || !archivoPendienteGuardar.exists()) {
                    return;
                }

                // Copies the generated file into the picked document in 8 KB chunks; both streams
                // close through try-with-resources even when the copy fails.
                try (InputStream in = new FileInputStream(archivoPendienteGuardar);
                     OutputStream out = getContentResolver().openOutputStream(result.getData().getData())) {
                    if (out == null) throw new Exception("No se pudo abrir el destino seleccionado.");
                    byte[] buffer = new byte[8192];
                    int leidos;
                    while ((leidos = in.read(buffer)) > 0) out.write(buffer, 0, leidos);
                    out.flush();
                    Toast.makeText(this, "PDF guardado correctamente.", Toast.LENGTH_LONG).show();
                    // The viewer opens only after the bytes are flushed, so it never sees a
                    // partially written file.
                    abrirPdfGuardado(result.getData().getData());
                } catch (Exception e) {
                    Toast.makeText(this, "No se pudo guardar el PDF: " + mensaje(e), Toast.LENGTH_LONG).show();
                }
            });

    // Si el módulo se abrió como "Ventas por vendedor", los textos visibles
    // pasan de "usuario" a "vendedor". El reporte tiene muchos TextView
    // estáticos en el XML, por eso se recorre toda la jerarquía de una vez
    // (modo vendedor, desactivado por defecto).
    private boolean porVendedor;

    /**
     * Plural forms are replaced before singular ones. Otherwise "usuarios" would become
     * "vendedors", because the singular pass would rewrite its first seven letters and leave the
     * trailing s.
     */
    private String tituloUsuario(String texto) {
        if (!porVendedor) return texto;
        return texto.replace("USUARIOS", "VENDEDORES").replace("USUARIO", "VENDEDOR")
                .replace("usuarios", "vendedores").replace("usuario", "vendedor");
    }

    /**
     * Walks the view tree depth-first. Buttons and text fields are TextView subclasses too, so
     * their text is rewritten as well.
     */
    private void traducirVendedor(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setText(tituloUsuario(tv.getText().toString()));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) traducirVendedor(g.getChildAt(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode flag must be known before the layout is translated and before the query picks
        // its grouping column.
        porVendedor = getIntent().getBooleanExtra("por_vendedor", false);
        setContentView(R.layout.activity_reporte_ventas_por_usuario);
        // Runs right after inflation, so only the layout's static texts are rewritten; texts set
        // later pass through tituloUsuario themselves.
        if (porVendedor) traducirVendedor(findViewById(android.R.id.content));
        ModoVisualHelper.aplicar(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: formats exist before anything is printed, extras are read before the
        // state selector shows estado, and controls are bound before the toolbar and listeners use
        // them.
        configurarFormato();
        leerParametros();
        vincularControles();
        configurarToolbar();
        configurarSelectorEstado();
        configurarEventos();
        mostrarEncabezadoFiltros();

        // The first query runs immediately with the received filters.
        consultarReporte();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModoVisualHelper.aplicar(this);
        aplicarTinteToolbar();
        // Legend cards bake in day or night colors when built, so they are rebuilt. The chart
        // reads the mode on every draw, so a repaint is enough for it.
        if (!datos.isEmpty()) construirLeyenda();
        if (graficoVentasUsuario != null) graficoVentasUsuario.invalidate();
    }

    private void configurarFormato() {
        // Separators are forced regardless of device locale. For example, 1234567 prints as
        // "1.234.567" and a share of 12.34 prints as "12,3".
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        formatoGs = new DecimalFormat("#,##0", simbolos);
        formatoGs.setGroupingUsed(true);
        formatoPorcentaje = new DecimalFormat("#,##0.0", simbolos);
        formatoPorcentaje.setGroupingUsed(true);
    }

    private void leerParametros() {
        Intent intent = getIntent();
        fechaDesdeSql = extra(intent, EXTRA_FECHA_DESDE_SQL);
        fechaHastaSql = extra(intent, EXTRA_FECHA_HASTA_SQL);
        fechaDesdeVista = extra(intent, EXTRA_FECHA_DESDE_VISTA);
        fechaHastaVista = extra(intent, EXTRA_FECHA_HASTA_VISTA);
        cliente = extra(intent, EXTRA_CLIENTE);
        rendicion = extra(intent, EXTRA_RENDICION);
        condicion = extra(intent, EXTRA_CONDICION);
        sucursal = extra(intent, EXTRA_SUCURSAL);
        almacen = extra(intent, EXTRA_ALMACEN);
        concepto = extra(intent, EXTRA_CONCEPTO);
        moneda = extra(intent, EXTRA_MONEDA);
        // Normalized here so the selector, the header summary and the query all start from one of
        // the three known values.
        estado = normalizarEstado(extra(intent, EXTRA_ESTADO));
        empresaNombre = valorO(extra(intent, EXTRA_EMPRESA_NOMBRE), "SAMM ERP");
        empresaRuc = extra(intent, EXTRA_EMPRESA_RUC);
        empresaTelefono = extra(intent, EXTRA_EMPRESA_TELEFONO);
        empresaEslogan = extra(intent, EXTRA_EMPRESA_ESLOGAN);
        // Missing display dates reuse the raw SQL dates so the period label is never blank.
        if (TextUtils.isEmpty(fechaDesdeVista)) fechaDesdeVista = fechaDesdeSql;
        if (TextUtils.isEmpty(fechaHastaVista)) fechaHastaVista = fechaHastaSql;
    }

    private void vincularControles() {
        toolbar = findViewById(R.id.toolbarVentasPorUsuario);
        lblPeriodo = findViewById(R.id.lblPeriodoVentasPorUsuario);
        lblFiltros = findViewById(R.id.lblFiltrosVentasPorUsuario);
        lblCantidadUsuarios = findViewById(R.id.lblCantidadUsuariosVentasPorUsuario);
        lblCantidadVentas = findViewById(R.id.lblCantidadVentasVentasPorUsuario);
        lblImporteTotal = findViewById(R.id.lblImporteTotalVentasPorUsuario);
        lblEstadoCarga = findViewById(R.id.lblEstadoVentasPorUsuario);
        cboEstado = findViewById(R.id.cboEstadoVentasPorUsuario);
        graficoVentasUsuario = findViewById(R.id.graficoVentasPorUsuario);
        contenedorLeyenda = findViewById(R.id.contenedorLeyendaVentasPorUsuario);
        progressBar = findViewById(R.id.progressVentasPorUsuario);
        btnActualizar = findViewById(R.id.btnActualizarVentasPorUsuario);
        btnPdf = findViewById(R.id.btnPdfVentasPorUsuario);
    }

    private void configurarToolbar() {
        setSupportActionBar(toolbar);
        // Uses the AppCompat back arrow; its tint is set separately because it depends on the
        // visual mode.
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        aplicarTinteToolbar();
        toolbar.setNavigationOnClickListener(v -> finish());
        if (porVendedor) {
            toolbar.setTitle("VENTAS POR VENDEDOR");
            toolbar.setSubtitle("Cantidad e importe vendido por cada vendedor");
        }
    }

    private void aplicarTinteToolbar() {
        if (toolbar != null) {
            // Black arrow in day mode and white in night mode; onResume calls this again in case
            // the mode changed.
            toolbar.setNavigationIconTint(ModoVisualHelper.esModoDia(this) ? Color.BLACK : Color.WHITE);
        }
    }

    private void configurarSelectorEstado() {
        String[] opciones = new String[]{ESTADO_TODOS, ESTADO_ACTIVOS, ESTADO_INACTIVOS};
        ArrayAdapter<String> adapterEstado = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, opciones);
        cboEstado.setAdapter(adapterEstado);
        // Passing false keeps setText from filtering the dropdown, so all three options stay
        // listed.
        cboEstado.setText(estado, false);
        // Opens the list on a plain tap, since the field is used as a picker rather than for
        // typing.
        cboEstado.setOnClickListener(v -> cboEstado.showDropDown());
        // Choosing a state immediately refreshes both the header summary and the query.
        cboEstado.setOnItemClickListener((parent, view, position, id) -> {
            estado = normalizarEstado(parent.getItemAtPosition(position).toString());
            cboEstado.setText(estado, false);
            mostrarEncabezadoFiltros();
            consultarReporte();
        });
    }

    private void configurarEventos() {
        btnActualizar.setOnClickListener(v -> consultarReporte());
        btnPdf.setOnClickListener(v -> generarPdfEnSegundoPlano());
        // Disabled until a query returns at least one row.
        btnPdf.setEnabled(false);
    }

    private void mostrarEncabezadoFiltros() {
        lblPeriodo.setText("Período: " + fechaDesdeVista + " al " + fechaHastaVista);
        lblFiltros.setText(construirResumenFiltros());
    }

    private String construirResumenFiltros() {
        ArrayList<String> partes = new ArrayList<>();
        agregarFiltro(partes, "Cliente", cliente);
        agregarFiltro(partes, "Rendición", rendicion);
        agregarFiltro(partes, "Condición", condicion);
        agregarFiltro(partes, "Sucursal", sucursal);
        agregarFiltro(partes, "Almacén", almacen);
        agregarFiltro(partes, "Concepto", concepto);
        agregarFiltro(partes, "Moneda", moneda);
        agregarFiltro(partes, "Estado", estado);
        // With no active filters the summary reads as the whole period, not an empty line.
        if (partes.isEmpty()) return "Todos los documentos del período";
        return TextUtils.join("  •  ", partes);
    }

    private void agregarFiltro(List<String> destino, String titulo, String filtro) {
        String limpio = safe(filtro);
        if (limpio.isEmpty() || ESTADO_TODOS.equalsIgnoreCase(limpio)) return;
        destino.add(titulo + ": " + limpio);
    }

    private void consultarReporte() {
        // Without both SQL dates no query is attempted; the previous results stay on screen.
        if (TextUtils.isEmpty(fechaDesdeSql) || TextUtils.isEmpty(fechaHastaSql)) {
            Toast.makeText(this, "No se recibió un rango de fechas válido.", Toast.LENGTH_LONG).show();
            return;
        }

        estado = normalizarEstado(cboEstado.getText() == null ? estado : cboEstado.getText().toString());
        cboEstado.setText(estado, false);
        mostrarEncabezadoFiltros();
        mostrarCarga(true, tituloUsuario("Calculando ventas por usuario..."));
        btnPdf.setEnabled(false);

        // Captured as a final local so the background lambda sees the state in effect when the
        // query was requested.
        final String estadoFiltro = estado;
        executor.execute(() -> {
            ArrayList<VentaUsuario> resultado = new ArrayList<>();
            StringBuilder sql = new StringBuilder();
            ArrayList<Object> parametros = new ArrayList<>();

            // Por vendedor agrupa sobre la columna "vendedor" de ventas_encabezado.
            final String campoUsuario = porVendedor ? "vendedor" : "usuario";

            // User names are trimmed, and null or blank ones are grouped under one placeholder
            // label. The same expression is repeated in GROUP BY so rows merge exactly as
            // displayed.
            sql.append("SELECT ")
                    .append("COALESCE(NULLIF(LTRIM(RTRIM(").append(campoUsuario).append(")), ''), '" + tituloUsuario("SIN USUARIO") + "') AS usuario, ")
                    .append("COUNT(*) AS cantidad_ventas, ")
                    .append("CAST(SUM(COALESCE(importe_total, 0)) AS DECIMAL(28, 2)) AS importe_total ")
                    .append("FROM dbo.ventas_encabezado ")
                    .append("WHERE fecha_venta >= ? ")
                    .append("AND fecha_venta < DATEADD(DAY, 1, ?) ");
            // The upper bound is exclusive at the day after fechaHastaSql, so sales with any time
            // on the last day are included. The parameter list must be appended in the same order
            // as the ? placeholders.
            parametros.add(Date.valueOf(fechaDesdeSql));
            parametros.add(Date.valueOf(fechaHastaSql));

            if (!cliente.isEmpty()) {
                // Substring match on three customer columns, so one input matches by code, tax id
                // or name; the same pattern fills all three placeholders.
                sql.append("AND (cliente LIKE ? OR ruc LIKE ? OR nombre_cliente LIKE ?) ");
                String valor = "%" + cliente + "%";
                parametros.add(valor);
                parametros.add(valor);
                parametros.add(valor);
            }

            if (!rendicion.isEmpty()) {
                try {
                    // Accepts a comma as the decimal separator; if parsing fails, the clause and
                    // its parameter are both skipped so placeholders stay aligned.
                    double valorRendicion = Double.parseDouble(rendicion.replace(',', '.'));
                    sql.append("AND rendicion = ? ");
                    parametros.add(valorRendicion);
                } catch (Exception errorRendicion) {
                    runOnUiThread(() -> Toast.makeText(this, "La rendición recibida no es válida y no será aplicada.", Toast.LENGTH_LONG).show());
                }
            }

            // Each exact-match filter adds one clause and one parameter, or nothing at all.
            agregarFiltroExacto(sql, parametros, "condicion_venta", condicion);
            agregarFiltroExacto(sql, parametros, "sucursal", sucursal);
            agregarFiltroExacto(sql, parametros, "almacen", almacen);
            agregarFiltroExacto(sql, parametros, "concepto", concepto);
            agregarFiltroExacto(sql, parametros, "moneda", moneda);

            if (ESTADO_ACTIVOS.equalsIgnoreCase(estadoFiltro)) {
                sql.append("AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) = 'ACTIVO' ");
            } else if (ESTADO_INACTIVOS.equalsIgnoreCase(estadoFiltro)) {
                sql.append("AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) <> 'ACTIVO' ");
            }

            // Largest amount first; ties are ordered by name so the ranking, and therefore each
            // row's color, is stable.
            sql.append("GROUP BY COALESCE(NULLIF(LTRIM(RTRIM(").append(campoUsuario).append(")), ''), '" + tituloUsuario("SIN USUARIO") + "') ")
                    .append("ORDER BY importe_total DESC, usuario ASC");

            // The connection closes automatically; a null connection is turned into an exception
            // so it reaches the error dialog.
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new SQLException("No fue posible establecer conexión con SQL Server.");
                try (PreparedStatement ps = cn.prepareStatement(sql.toString())) {
                    // Queries running longer than 180 seconds are cancelled by the driver and
                    // reported through the catch block.
                    ps.setQueryTimeout(180);
                    // JDBC indexes are 1-based, so list element 0 binds to the first placeholder.
                    for (int i = 0; i < parametros.size(); i++) ps.setObject(i + 1, parametros.get(i));
                    try (ResultSet rs = ps.executeQuery()) {
                        // The counter is the row's rank and picks its color, so the chart, legend
                        // and PDF all use the same color for the same position.
                        int i = 0;
                        while (rs.next()) {
                            VentaUsuario item = new VentaUsuario();
                            item.usuario = valorO(rs.getString("usuario"), tituloUsuario("SIN USUARIO"));
                            item.cantidadVentas = rs.getInt("cantidad_ventas");
                            item.importeTotal = nuloCero(rs.getBigDecimal("importe_total"));
                            item.color = colorParaIndice(i++);
                            resultado.add(item);
                        }
                    }
                }
                // All UI and shared-state changes happen on the main thread; the worker only
                // builds the local result list.
                runOnUiThread(() -> mostrarResultados(resultado));
            } catch (Exception errorConsulta) {
                runOnUiThread(() -> {
                    mostrarCarga(false, "No fue posible generar el reporte.");
                    mostrarError(tituloUsuario("No se pudo consultar ventas por usuario"), errorConsulta);
                });
            }
        });
    }

    /**
     * Appends "AND campo = ?" with the trimmed value. The column name comes from the caller's
     * string literal, and only the value is bound.
     */
    private void agregarFiltroExacto(StringBuilder sql, ArrayList<Object> parametros, String campo, String filtro) {
        String limpio = safe(filtro);
        if (limpio.isEmpty() || ESTADO_TODOS.equalsIgnoreCase(limpio)) return;
        sql.append("AND ").append(campo).append(" = ? ");
        parametros.add(limpio);
    }

    private void mostrarResultados(ArrayList<VentaUsuario> resultado) {
        datos.clear();
        datos.addAll(resultado);
        cantidadTotalVentas = 0;
        importeTotal = BigDecimal.ZERO;

        // Totals must be complete before the second pass, because every percentage divides by
        // them.
        for (VentaUsuario item : datos) {
            cantidadTotalVentas += item.cantidadVentas;
            importeTotal = importeTotal.add(item.importeTotal);
        }

        // For example, users with 3 and 9 sales give a total of 12, so their shares of the count
        // are 25.0 and 75.0.
        for (VentaUsuario item : datos) {
            item.porcentajeCantidad = porcentaje(item.cantidadVentas, cantidadTotalVentas);
            item.porcentajeImporte = porcentaje(item.importeTotal, importeTotal);
        }

        lblCantidadUsuarios.setText(formatoGs.format(datos.size()));
        lblCantidadVentas.setText(formatoGs.format(cantidadTotalVentas));
        lblImporteTotal.setText(dinero(importeTotal));
        // The chart receives the same item objects, whose percentages were filled in just above.
        graficoVentasUsuario.establecerDatos(datos, cantidadTotalVentas, importeTotal);
        construirLeyenda();

        boolean hayDatos = !datos.isEmpty();
        btnPdf.setEnabled(hayDatos);
        if (hayDatos) {
            // The status message uses singular wording for exactly one row and a count for more.
            mostrarCarga(false, datos.size() == 1
                    ? tituloUsuario("1 usuario encontrado. El reporte ya puede exportarse a PDF.")
                    : datos.size() + tituloUsuario(" usuarios encontrados. El reporte ya puede exportarse a PDF."));
        } else {
            mostrarCarga(false, "No existen ventas para los filtros seleccionados.");
        }
    }

    private void construirLeyenda() {
        // Cleared first so repeated calls, such as from onResume, do not duplicate cards.
        contenedorLeyenda.removeAllViews();
        boolean modoDia = ModoVisualHelper.esModoDia(this);
        // The palette is chosen once per build; a mode change needs another call, which onResume
        // makes.
        int colorTarjeta = modoDia ? Color.WHITE : Color.parseColor("#0F1A4A");
        int colorBorde = Color.parseColor(modoDia ? "#D8E1EE" : "#2C3A78");
        int colorPrincipal = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
        int colorSecundario = Color.parseColor(modoDia ? "#475569" : "#B8C2FF");
        int colorSuave = Color.parseColor(modoDia ? "#64748B" : "#D7DEFF");
        int colorImporte = Color.parseColor(modoDia ? "#0F172A" : "#FFF176");

        // An empty result shows a single placeholder text instead of cards.
        if (datos.isEmpty()) {
            TextView vacio = new TextView(this);
            vacio.setText("No hay datos para mostrar.");
            vacio.setTextSize(16f);
            vacio.setTextColor(colorSuave);
            vacio.setPadding(dp(16), dp(22), dp(16), dp(22));
            contenedorLeyenda.addView(vacio);
            return;
        }

        // One card per row in query order: color strip, rank and name, sales count with its share,
        // and amount with its share.
        for (int i = 0; i < datos.size(); i++) {
            VentaUsuario item = datos.get(i);
            MaterialCardView card = new MaterialCardView(this);
            card.setCardElevation(0f);
            card.setRadius(dp(14));
            card.setStrokeWidth(dp(1));
            card.setStrokeColor(colorBorde);
            card.setCardBackgroundColor(colorTarjeta);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.bottomMargin = dp(9);
            card.setLayoutParams(cardParams);

            LinearLayout fila = new LinearLayout(this);
            fila.setOrientation(LinearLayout.HORIZONTAL);
            fila.setGravity(Gravity.CENTER_VERTICAL);
            fila.setPadding(dp(12), dp(11), dp(12), dp(11));

            // Fixed-size strip in the row's color; it links each card to its chart segment.
            View color = new View(this);
            color.setBackgroundColor(item.color);
            LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(dp(8), dp(58));
            colorParams.rightMargin = dp(12);
            fila.addView(color, colorParams);

            LinearLayout textos = new LinearLayout(this);
            textos.setOrientation(LinearLayout.VERTICAL);
            textos.setPadding(0, 0, dp(8), 0);

            TextView titulo = new TextView(this);
            titulo.setText((i + 1) + ". " + item.usuario);
            titulo.setTextSize(16f);
            titulo.setTextColor(colorPrincipal);
            titulo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            titulo.setSingleLine(false);

            TextView cantidad = new TextView(this);
            // Uses "venta" only when the count is exactly 1.
            cantidad.setText(formatoGs.format(item.cantidadVentas) + (item.cantidadVentas == 1 ? " venta" : " ventas")
                    + "  •  " + formatoPorcentaje.format(item.porcentajeCantidad) + "% de la cantidad");
            cantidad.setTextSize(14f);
            cantidad.setTextColor(colorSecundario);
            cantidad.setPadding(0, dp(3), 0, 0);

            textos.addView(titulo);
            textos.addView(cantidad);
            // Zero width with weight 1 lets the text column take the space left after the strip
            // and the amount column.
            LinearLayout.LayoutParams textoParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            fila.addView(textos, textoParams);

            LinearLayout importes = new LinearLayout(this);
            importes.setOrientation(LinearLayout.VERTICAL);
            importes.setGravity(Gravity.END);

            TextView importe = new TextView(this);
            importe.setText(dinero(item.importeTotal));
            importe.setTextSize(16f);
            importe.setTextColor(colorImporte);
            importe.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            importe.setGravity(Gravity.END);

            TextView porcentaje = new TextView(this);
            porcentaje.setText(formatoPorcentaje.format(item.porcentajeImporte) + "% del importe");
            porcentaje.setTextSize(13f);
            porcentaje.setTextColor(colorSuave);
            porcentaje.setGravity(Gravity.END);
            porcentaje.setPadding(0, dp(3), 0, 0);

            importes.addView(importe);
            importes.addView(porcentaje);
            fila.addView(importes);

            card.addView(fila);
            contenedorLeyenda.addView(card);
        }
    }

    private void generarPdfEnSegundoPlano() {
        // Guards against exporting before any result is shown.
        if (datos.isEmpty()) {
            Toast.makeText(this, "Primero visualice el reporte.", Toast.LENGTH_LONG).show();
            return;
        }
        mostrarCarga(true, "Preparando PDF...");
        btnPdf.setEnabled(false);

        // The worker gets its own copies of the rows, so a refresh that replaces datos does not
        // change the list being drawn.
        ArrayList<VentaUsuario> copia = new ArrayList<>();
        for (VentaUsuario original : datos) copia.add(original.copiar());

        // Runs on the shared executor, after any query already queued.
        executor.execute(() -> {
            try {
                File archivo = generarPdf(copia);
                runOnUiThread(() -> {
                    mostrarCarga(false, "PDF generado correctamente.");
                    btnPdf.setEnabled(true);
                    mostrarOpcionesPdf(archivo, archivo.getName());
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    mostrarCarga(false, "No se pudo generar el PDF.");
                    btnPdf.setEnabled(true);
                    mostrarError("No se pudo generar el PDF", e);
                });
            }
        });
    }

    /**
     * Pages are 842 by 595 points, an A4 sheet in landscape. Page 1 holds the summary cards, the
     * ring chart and up to 16 table rows; later pages hold up to 18 rows each. For example, 40
     * rows give rows 0 to 15 on page 1, 16 to 33 on page 2 and 34 to 39 on page 3.
     */
    private File generarPdf(ArrayList<VentaUsuario> items) throws Exception {
        PdfDocument pdf = new PdfDocument();
        int ancho = 842;
        int alto = 595;
        int indice = 0;
        int filasPrimeraPagina = 16;
        int filasPaginasSiguientes = 18;
        int paginaNumero = 1;

        // A do-while always emits at least one page; the loop ends once dibujarTablaPdf returns an
        // index past the last row.
        do {
            PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ancho, alto, paginaNumero).create();
            PdfDocument.Page pagina = pdf.startPage(info);
            Canvas canvas = pagina.getCanvas();
            dibujarFondoPdf(canvas, ancho, alto);
            dibujarEncabezadoPdf(canvas, ancho, paginaNumero);

            int inicioTablaY;
            int filasPagina;
            if (paginaNumero == 1) {
                dibujarResumenPdf(canvas);
                // The ring is centered at 205,315 with radius 125, filling the left half while the
                // table takes the right.
                dibujarDonaPdf(canvas, items, 205f, 315f, 125f);
                inicioTablaY = 154;
                filasPagina = filasPrimeraPagina;
            } else {
                inicioTablaY = 118;
                filasPagina = filasPaginasSiguientes;
            }

            // Page 1's table starts at x 390 and is 420 wide, ending at 810. Later pages span 35
            // to 807. With 22-point rows, 16 rows from y 154 end at 528 and 18 rows from y 118 end
            // at 536, both above the footer line at 561.
            indice = dibujarTablaPdf(canvas, items, indice, filasPagina, paginaNumero == 1 ? 390f : 35f,
                    inicioTablaY, paginaNumero == 1 ? 420f : 772f);
            dibujarPiePdf(canvas, ancho, alto, paginaNumero);
            pdf.finishPage(pagina);
            paginaNumero++;
        } while (indice < items.size());

        // Written under the app-specific external files directory; creation failure aborts with an
        // error.
        File carpeta = new File(getExternalFilesDir(null), "reportes_ventas_usuario");
        if (!carpeta.exists() && !carpeta.mkdirs()) throw new Exception("No se pudo crear la carpeta de reportes.");
        File archivo = new File(carpeta, tituloUsuario("SAMM_VENTAS_POR_USUARIO_") + marcaTiempo() + ".pdf");
        // The document is closed in finally, so its native resources are released even if writing
        // fails.
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            pdf.writeTo(out);
        } finally {
            pdf.close();
        }
        return archivo;
    }

    private void dibujarFondoPdf(Canvas canvas, int ancho, int alto) {
        canvas.drawColor(Color.WHITE);
        // Alpha 24 out of 255 keeps the watermark faint behind the content.
        Paint marca = paintPdf(29f, Color.LTGRAY, true);
        marca.setAlpha(24);
        marca.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        // Rotates around the page center; the loops run from minus one page size to twice the page
        // size so the tilted grid still covers every corner.
        canvas.rotate(-30f, ancho / 2f, alto / 2f);
        for (int y = -alto; y < alto * 2; y += 105) {
            for (int x = -ancho; x < ancho * 2; x += 255) {
                canvas.drawText("SAMM ERP", x, y, marca);
            }
        }
        canvas.restore();
    }

    private void dibujarEncabezadoPdf(Canvas canvas, int ancho, int pagina) {
        Paint fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        fondo.setColor(Color.rgb(15, 23, 42));
        // Dark band across the top 82 points; all header text is drawn on it.
        canvas.drawRect(0f, 0f, ancho, 82f, fondo);

        Paint empresa = paintPdf(18f, Color.WHITE, true);
        Paint datosEmpresa = paintPdf(8.5f, Color.rgb(203, 213, 225), false);
        Paint titulo = paintPdf(18f, Color.WHITE, true);
        titulo.setTextAlign(Paint.Align.RIGHT);
        Paint subtitulo = paintPdf(9f, Color.rgb(191, 219, 254), false);
        subtitulo.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(empresaNombre, 28f, 31f, empresa);
        canvas.drawText("RUC: " + empresaRuc + "  |  Tel.: " + empresaTelefono, 28f, 49f, datosEmpresa);
        canvas.drawText(empresaEslogan, 28f, 65f, datosEmpresa);
        canvas.drawText(tituloUsuario("VENTAS POR USUARIO"), ancho - 28f, 32f, titulo);
        canvas.drawText("Período: " + fechaDesdeVista + " al " + fechaHastaVista, ancho - 28f, 52f, subtitulo);
        // Shows the state filter and the page number on every page.
        canvas.drawText("Estado: " + estado + "  |  Página " + pagina, ancho - 28f, 67f, subtitulo);
    }

    private void dibujarResumenPdf(Canvas canvas) {
        Paint etiqueta = paintPdf(8.5f, Color.rgb(100, 116, 139), true);
        Paint valor = paintPdf(14f, Color.rgb(15, 23, 42), true);
        Paint fondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        fondo.setColor(Color.rgb(248, 250, 252));
        float y = 94f;
        float alto = 48f;
        float anchoCard = 112f;
        float separacion = 10f;
        float x = 35f;
        // Three 112-wide cards with 10-point gaps, starting at x 35, 157 and 279; each label and
        // value is inset 12 points from its card.
        for (int i = 0; i < 3; i++) {
            canvas.drawRoundRect(x, y, x + anchoCard, y + alto, 9f, 9f, fondo);
            x += anchoCard + separacion;
        }
        canvas.drawText(tituloUsuario("USUARIOS"), 47f, 111f, etiqueta);
        canvas.drawText(formatoGs.format(datos.size()), 47f, 134f, valor);
        canvas.drawText("CANTIDAD DE VENTAS", 169f, 111f, etiqueta);
        canvas.drawText(formatoGs.format(cantidadTotalVentas), 169f, 134f, valor);
        canvas.drawText("IMPORTE TOTAL", 291f, 111f, etiqueta);
        canvas.drawText(dinero(importeTotal), 291f, 134f, valor);
    }

    private void dibujarDonaPdf(Canvas canvas, ArrayList<VentaUsuario> items, float centroX, float centroY, float radio) {
        Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
        base.setStyle(Paint.Style.STROKE);
        base.setStrokeCap(Paint.Cap.BUTT);
        base.setColor(Color.rgb(226, 232, 240));
        // The inner ring is inset 46 points, giving radius 79, so the 33 and 25 point strokes do
        // not overlap.
        RectF exterior = new RectF(centroX - radio, centroY - radio, centroX + radio, centroY + radio);
        RectF interior = new RectF(centroX - radio + 46f, centroY - radio + 46f,
                centroX + radio - 46f, centroY + radio - 46f);

        // Full grey circles are drawn first, so any angle not covered by segments still shows a
        // track.
        base.setStrokeWidth(33f);
        canvas.drawArc(exterior, -90f, 360f, false, base);
        base.setStrokeWidth(25f);
        canvas.drawArc(interior, -90f, 360f, false, base);

        // Both rings start at -90 degrees, which is 12 o'clock, and go clockwise.
        float inicioImporte = -90f;
        float inicioCantidad = -90f;
        Paint segmento = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmento.setStyle(Paint.Style.STROKE);
        segmento.setStrokeCap(Paint.Cap.BUTT);

        for (VentaUsuario item : items) {
            segmento.setColor(item.color);
            segmento.setStrokeWidth(33f);
            // A percentage times 3.6 gives degrees; for example, 25 percent sweeps 90 degrees.
            // Outer segments follow amount share and inner ones follow count share.
            float barridoImporte = (float) (item.porcentajeImporte * 3.6d);
            canvas.drawArc(exterior, inicioImporte, barridoImporte, false, segmento);
            inicioImporte += barridoImporte;

            segmento.setStrokeWidth(25f);
            float barridoCantidad = (float) (item.porcentajeCantidad * 3.6d);
            canvas.drawArc(interior, inicioCantidad, barridoCantidad, false, segmento);
            inicioCantidad += barridoCantidad;
        }

        Paint centroTitulo = paintPdf(9f, Color.rgb(100, 116, 139), true);
        centroTitulo.setTextAlign(Paint.Align.CENTER);
        Paint centroValor = paintPdf(17f, Color.rgb(15, 23, 42), true);
        centroValor.setTextAlign(Paint.Align.CENTER);
        Paint centroImporte = paintPdf(9f, Color.rgb(51, 65, 85), true);
        centroImporte.setTextAlign(Paint.Align.CENTER);

        // The center shows the total count and total amount, taken from the activity fields rather
        // than the items list.
        canvas.drawText("TOTAL VENTAS", centroX, centroY - 17f, centroTitulo);
        canvas.drawText(formatoGs.format(cantidadTotalVentas), centroX, centroY + 8f, centroValor);
        canvas.drawText(dinero(importeTotal), centroX, centroY + 29f, centroImporte);

        Paint leyenda = paintPdf(8.5f, Color.rgb(71, 85, 105), false);
        // Placed below the ring, whose outer stroke ends near y 456.
        canvas.drawText("Anillo exterior: importe", 85f, 474f, leyenda);
        canvas.drawText("Anillo interior: cantidad", 85f, 490f, leyenda);
    }

    private int dibujarTablaPdf(Canvas canvas, ArrayList<VentaUsuario> items, int indiceInicial, int maxFilas,
                                float x, float y, float anchoTabla) {
        float altoFila = 22f;
        // Column fractions add up to 1.00, so the five columns fill the table width exactly.
        float anchoUsuario = anchoTabla * 0.38f;
        float anchoCantidad = anchoTabla * 0.14f;
        float anchoPorcCantidad = anchoTabla * 0.13f;
        float anchoImporte = anchoTabla * 0.22f;
        float anchoPorcImporte = anchoTabla * 0.13f;
        Paint cabeceraFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
        cabeceraFondo.setColor(Color.rgb(30, 41, 59));
        Paint cabeceraTexto = paintPdf(7.4f, Color.WHITE, true);
        Paint filaTexto = paintPdf(7.6f, Color.rgb(15, 23, 42), false);
        Paint filaTextoNegrita = paintPdf(7.6f, Color.rgb(15, 23, 42), true);
        Paint linea = new Paint(Paint.ANTI_ALIAS_FLAG);
        linea.setColor(Color.rgb(203, 213, 225));
        linea.setStrokeWidth(0.8f);

        canvas.drawRoundRect(x, y, x + anchoTabla, y + altoFila, 5f, 5f, cabeceraFondo);
        // Each numeric header and cell is right-aligned 5 points before the start of the next
        // column, or before the table edge for the last one.
        float xUsuario = x + 7f;
        float xCantidad = x + anchoUsuario;
        float xPorcCantidad = xCantidad + anchoCantidad;
        float xImporte = xPorcCantidad + anchoPorcCantidad;
        float xPorcImporte = xImporte + anchoImporte;
        canvas.drawText(tituloUsuario("USUARIO"), xUsuario, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "VENTAS", xPorcCantidad - 5f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "% CANT.", xImporte - 5f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "IMPORTE", xPorcImporte - 5f, y + 15f, cabeceraTexto);
        dibujarTextoDerecha(canvas, "% IMP.", x + anchoTabla - 5f, y + 15f, cabeceraTexto);

        int indice = indiceInicial;
        float filaY = y + altoFila;
        int filas = 0;
        // Stops at the end of the data or at maxFilas, whichever comes first, and returns the next
        // unprinted index for the following page.
        while (indice < items.size() && filas < maxFilas) {
            VentaUsuario item = items.get(indice);
            // Every second row on a page gets a light background; striping restarts with each
            // page.
            if (filas % 2 == 1) {
                Paint alterno = new Paint(Paint.ANTI_ALIAS_FLAG);
                alterno.setColor(Color.rgb(248, 250, 252));
                canvas.drawRect(x, filaY, x + anchoTabla, filaY + altoFila, alterno);
            }
            // A 5-point strip in the row's color at the left edge links the row to its ring
            // segments.
            Paint marcador = new Paint(Paint.ANTI_ALIAS_FLAG);
            marcador.setColor(item.color);
            canvas.drawRect(x, filaY, x + 5f, filaY + altoFila, marcador);

            // Names are shortened to fit the user column minus 18 points of padding.
            String usuarioCorto = cortarTexto(item.usuario, filaTextoNegrita, anchoUsuario - 18f);
            canvas.drawText(usuarioCorto, xUsuario, filaY + 15f, filaTextoNegrita);
            dibujarTextoDerecha(canvas, formatoGs.format(item.cantidadVentas), xPorcCantidad - 5f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoPorcentaje.format(item.porcentajeCantidad) + "%", xImporte - 5f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoGs.format(item.importeTotal), xPorcImporte - 5f, filaY + 15f, filaTexto);
            dibujarTextoDerecha(canvas, formatoPorcentaje.format(item.porcentajeImporte) + "%", x + anchoTabla - 5f, filaY + 15f, filaTexto);
            // Thin separator under each row.
            canvas.drawLine(x, filaY + altoFila, x + anchoTabla, filaY + altoFila, linea);

            filaY += altoFila;
            indice++;
            filas++;
        }
        return indice;
    }

    private void dibujarPiePdf(Canvas canvas, int ancho, int alto, int pagina) {
        Paint linea = new Paint(Paint.ANTI_ALIAS_FLAG);
        linea.setColor(Color.rgb(203, 213, 225));
        linea.setStrokeWidth(1f);
        // The footer line sits 34 points above the bottom edge, with footer text below it.
        canvas.drawLine(28f, alto - 34f, ancho - 28f, alto - 34f, linea);
        Paint pie = paintPdf(8f, Color.rgb(100, 116, 139), false);
        canvas.drawText("Generado por SAMM ERP", 28f, alto - 17f, pie);
        pie.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("www.proveedor-erp.example  |  Página " + pagina, ancho - 28f, alto - 17f, pie);
    }

    /**
     * Builds an anti-aliased text paint; bold uses the default typeface in bold style.
     */
    private Paint paintPdf(float tamaño, int color, boolean negrita) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(tamaño);
        paint.setColor(color);
        if (negrita) paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        return paint;
    }

    private void dibujarTextoDerecha(Canvas canvas, String texto, float x, float y, Paint paintOriginal) {
        // Works on a copy so the caller's paint keeps its alignment.
        Paint paint = new Paint(paintOriginal);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(texto, x, y, paint);
    }

    private String cortarTexto(String texto, Paint paint, float anchoMaximo) {
        String limpio = safe(texto);
        // Text that already fits is returned trimmed and without an ellipsis.
        if (paint.measureText(limpio) <= anchoMaximo) return limpio;
        String sufijo = "...";
        // Removes one character at a time until text plus "..." fits; if nothing fits, only "..."
        // is returned.
        while (!limpio.isEmpty() && paint.measureText(limpio + sufijo) > anchoMaximo) {
            limpio = limpio.substring(0, limpio.length() - 1);
        }
        return limpio + sufijo;
    }

    private void mostrarOpcionesPdf(File archivo, String nombreSugerido) {
        // Reports failure if the file is missing instead of offering actions on it.
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("REPORTE GENERADO")
                .setMessage("El reporte que acaba de visualizar ya está disponible en PDF. Puede abrirlo para compartirlo o guardarlo en otra ubicación.")
                .setPositiveButton("VER / COMPARTIR", (dialog, which) -> abrirVistaPrevia(archivo))
                .setNeutralButton("DESCARGAR", (dialog, which) -> descargarPdf(archivo, nombreSugerido))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private void abrirVistaPrevia(File archivo) {
        // The previewer receives the absolute path of the generated file under the extra PDF_PATH.
        Intent intent = new Intent(this, ReciboPdfPreview2.class);
        intent.putExtra("PDF_PATH", archivo.getAbsolutePath());
        startActivity(intent);
    }

    private void descargarPdf(File archivo, String nombre) {
        // Remembered for guardarPdfLauncher's callback, which copies this file into the document
        // the user creates.
        archivoPendienteGuardar = archivo;
        nombrePendienteGuardar = nombre;
        // The system picker suggests the generated file name and restricts the document type to
        // PDF.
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
            // Grants the chosen viewer read access to the content URI; without it the viewer could
            // not open the saved document.
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            abrir.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(Intent.createChooser(abrir, "Abrir PDF"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "PDF guardado. No hay una aplicación instalada para abrirlo.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "PDF guardado, pero no se pudo abrir: " + mensaje(e), Toast.LENGTH_LONG).show();
        }
    }

    private void mostrarCarga(boolean cargando, String mensaje) {
        // Blocks refresh, state changes and export while work runs; the PDF button comes back only
        // if there are rows.
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);
        lblEstadoCarga.setText(mensaje == null ? "" : mensaje);
        btnActualizar.setEnabled(!cargando);
        cboEstado.setEnabled(!cargando);
        btnPdf.setEnabled(!cargando && !datos.isEmpty());
    }

    private void mostrarError(String titulo, Exception error) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje(error))
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    private String mensaje(Exception e) {
        // Falls back to a fixed text when the exception or its message is null.
        return e != null && e.getMessage() != null ? e.getMessage() : "Error desconocido.";
    }

    private BigDecimal nuloCero(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    private double porcentaje(int valor, int total) {
        // A zero or negative total yields 0 instead of dividing by zero.
        if (total <= 0) return 0d;
        return (valor * 100d) / total;
    }

    private double porcentaje(BigDecimal valor, BigDecimal total) {
        // The quotient keeps six decimals, rounded half up. For example, 100000 of 300000 gives
        // 33.333333.
        if (valor == null || total == null || total.compareTo(BigDecimal.ZERO) == 0) return 0d;
        return valor.multiply(new BigDecimal("100"))
                .divide(total, 6, RoundingMode.HALF_UP)
                .doubleValue();
    }

    private String normalizarEstado(String valorEstado) {
        String limpio = safe(valorEstado).toUpperCase(Locale.ROOT);
        if (ESTADO_ACTIVOS.equals(limpio)) return ESTADO_ACTIVOS;
        if (ESTADO_INACTIVOS.equals(limpio)) return ESTADO_INACTIVOS;
        return ESTADO_TODOS;
    }

    private String dinero(BigDecimal valor) {
        // The pattern has no decimal places, so amounts print as whole numbers. For example,
        // 1500000 prints as "Gs. 1.500.000".
        return "Gs. " + formatoGs.format(valor == null ? BigDecimal.ZERO : valor);
    }

    private int colorParaIndice(int indice) {
        // Ángulo áureo para separar los colores consecutivos.
        float tono = (indice * 137.508f + 212f) % 360f;
        // Saturation cycles 0.62, 0.69, 0.76 and brightness alternates 0.76 and 0.68, so neighbors
        // also differ in tone.
        float saturacion = 0.62f + ((indice % 3) * 0.07f);
        float luminosidad = 0.76f - ((indice % 2) * 0.08f);
        return Color.HSVToColor(new float[]{tono, saturacion, luminosidad});
    }

    private String marcaTiempo() {
        // Second-resolution timestamp for the PDF file name, using US digits regardless of device
        // locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date());
    }

    private String extra(Intent intent, String clave) {
        if (intent == null) return "";
        String valor = intent.getStringExtra(clave);
        // A null intent or missing key gives an empty string, so callers can test with isEmpty.
        return valor == null ? "" : valor.trim();
    }

    private String valorO(String valor, String defecto) {
        String limpio = safe(valor);
        // Blank or whitespace-only values fall back to the default.
        return limpio.isEmpty() ? defecto : limpio;
    }

    private String safe(String texto) {
        return texto == null ? "" : texto.trim();
    }

    private int dp(int valor) {
        // Converts dp to pixels with rounding. For example, at density 2.75, dp(9) is 24.75, which
        // rounds to 25.
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        // Interrupts a running task and drops queued ones when the screen goes away.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * One report row. Percentages and color are filled after the query, and the same instances are
     * shared by the legend and the chart.
     */
    private static class VentaUsuario {
        String usuario = "";
        int cantidadVentas = 0;
        BigDecimal importeTotal = BigDecimal.ZERO;
        double porcentajeCantidad = 0d;
        double porcentajeImporte = 0d;
        int color = Color.GRAY;

        /**
         * Field-by-field copy; sharing importeTotal is enough because BigDecimal is immutable.
         */
        VentaUsuario copiar() {
            VentaUsuario copia = new VentaUsuario();
            copia.usuario = usuario;
            copia.cantidadVentas = cantidadVentas;
            copia.importeTotal = importeTotal;
            copia.porcentajeCantidad = porcentajeCantidad;
            copia.porcentajeImporte = porcentajeImporte;
            copia.color = color;
            return copia;
        }
    }

    /**
     * Draws the same two-ring chart as the PDF, with amount share on the outer ring and count
     * share on the inner ring. The two-argument constructor is the one layout inflation uses when
     * the view is declared in XML.
     */
    public static class GraficoVentasUsuarioView extends View {

        private final ArrayList<VentaUsuario> datos = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        private DecimalFormat formatoNumero;
        private int cantidadTotal = 0;
        private BigDecimal importeTotal = BigDecimal.ZERO;

        public GraficoVentasUsuarioView(Context context) {
            super(context);
            inicializar();
        }

        public GraficoVentasUsuarioView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inicializar();
        }

        public GraficoVentasUsuarioView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            inicializar();
        }

        private void inicializar() {
            DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
            simbolos.setGroupingSeparator('.');
            simbolos.setDecimalSeparator(',');
            formatoNumero = new DecimalFormat("#,##0", simbolos);
            // Switches the view to a software layer; all drawing happens in onDraw below.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        /**
         * Copies the list reference by reference, so items must already have their percentages and
         * colors; it then requests a redraw.
         */
        void establecerDatos(List<VentaUsuario> nuevosDatos, int totalCantidad, BigDecimal totalImporte) {
            datos.clear();
            if (nuevosDatos != null) datos.addAll(nuevosDatos);
            cantidadTotal = totalCantidad;
            importeTotal = totalImporte == null ? BigDecimal.ZERO : totalImporte;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float ancho = getWidth();
            float alto = getHeight();
            float cx = ancho / 2f;
            float cy = alto / 2f;
            // Radius is 34 percent of the smaller side. For example, a 600 by 400 view gets radius
            // 136 and an inner-ring inset of about 50.3.
            float radio = Math.min(ancho, alto) * 0.34f;
            boolean modoDia = ModoVisualHelper.esModoDia(getContext());
            int colorTextoPrincipal = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
            int colorTextoSecundario = Color.parseColor(modoDia ? "#64748B" : "#B8C2FF");
            int colorBase = Color.parseColor(modoDia ? "#E2E8F0" : "#26335F");

            // With no rows, only a centered placeholder text is drawn.
            if (datos.isEmpty()) {
                texto.setColor(colorTextoSecundario);
                texto.setTextSize(sp(16f));
                texto.setTextAlign(Paint.Align.CENTER);
                texto.setTypeface(Typeface.DEFAULT);
                canvas.drawText("Sin datos", cx, cy, texto);
                return;
            }

            RectF exterior = new RectF(cx - radio, cy - radio, cx + radio, cy + radio);
            // The inner ring is inset by 37 percent of the radius, so its size scales with the
            // view.
            float separacion = radio * 0.37f;
            RectF interior = new RectF(cx - radio + separacion, cy - radio + separacion,
                    cx + radio - separacion, cy + radio - separacion);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setColor(colorBase);
            // Stroke width is whichever is larger, a fixed dp minimum or a share of the radius, so
            // small views still get readable rings.
            paint.setStrokeWidth(Math.max(dp(26f), radio * 0.22f));
            canvas.drawArc(exterior, -90f, 360f, false, paint);
            paint.setStrokeWidth(Math.max(dp(19f), radio * 0.16f));
            canvas.drawArc(interior, -90f, 360f, false, paint);

            // Segments start at 12 o'clock and each continues where the previous one ended; 3.6
            // degrees per percentage point.
            float inicioImporte = -90f;
            float inicioCantidad = -90f;
            for (VentaUsuario item : datos) {
                paint.setColor(item.color);
                paint.setStrokeWidth(Math.max(dp(26f), radio * 0.22f));
                // Shares are rounded, so the rings may not close exactly at 360 degrees; the grey
                // track shows through any gap.
                float barridoImporte = (float) (item.porcentajeImporte * 3.6d);
                canvas.drawArc(exterior, inicioImporte, barridoImporte, false, paint);
                inicioImporte += barridoImporte;

                paint.setStrokeWidth(Math.max(dp(19f), radio * 0.16f));
                float barridoCantidad = (float) (item.porcentajeCantidad * 3.6d);
                canvas.drawArc(interior, inicioCantidad, barridoCantidad, false, paint);
                inicioCantidad += barridoCantidad;
            }

            texto.setTextAlign(Paint.Align.CENTER);
            texto.setColor(colorTextoSecundario);
            texto.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            texto.setTextSize(sp(12f));
            // Vertical offsets are in dp so the three center lines keep their spacing on any
            // density.
            canvas.drawText("TOTAL VENTAS", cx, cy - dp(20f), texto);
            texto.setColor(colorTextoPrincipal);
            texto.setTextSize(sp(25f));
            canvas.drawText(formatoNumero.format(cantidadTotal), cx, cy + dp(10f), texto);
            texto.setTextSize(sp(13f));
            texto.setColor(colorTextoSecundario);
            canvas.drawText("Gs. " + formatoNumero.format(importeTotal), cx, cy + dp(34f), texto);
        }

        /**
         * Unlike the activity's dp, this one returns an unrounded float for drawing.
         */
        private float dp(float valor) {
            return valor * getResources().getDisplayMetrics().density;
        }

        /**
         * Uses scaledDensity, so the chart text follows the user's font size setting.
         */
        private float sp(float valor) {
            return valor * getResources().getDisplayMetrics().scaledDensity;
        }
    }
}
