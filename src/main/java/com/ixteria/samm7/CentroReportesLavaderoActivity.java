package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.samm7.databinding.ActivityCentroReportesLavaderoBinding;
import com.ixteria.samm7.databinding.ItemReporteCentroLavaderoBinding;
import com.ixteria.samm7.databinding.ItemResultadoReporteLavaderoBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports of the car wash over a period: vehicles, services, pits, states, clients and billing of
 * recepcion_lavadero, with headline figures, a bar chart, and a PDF to open or share.
 */
public class CentroReportesLavaderoActivity extends BaseActivity {

    private static final String UNIDAD_VEHICULOS = "vehículos";
    private static final String UNIDAD_GUARANIES = "Gs.";
    private static final String UNIDAD_DIAS = "días";
    private static final String UNIDAD_VISITAS = "visitas";

    /**
     * Shared tail for the per-period reports, taking four parameters in this order: start
     * (inclusive), end (exclusive), then the branch twice. An empty branch matches every branch.
     * The LEFT JOIN keeps receptions with no sale, and they add 0 to the totals. The leading and
     * trailing spaces let it sit right after a select list and before AND or GROUP BY.
     */
    private static final String DESDE_PERIODO =
            " FROM recepcion_lavadero r LEFT JOIN ventas_encabezado v ON v.identificador = r.identificador_venta "
                    + "WHERE r.fecha_recepcion >= ? AND r.fecha_recepcion < ? "
                    + "AND (COALESCE(r.sucursal,'')=? OR ?='') ";

    private static final String[] OPCIONES_INACTIVIDAD = {"15", "30", "60", "90", "180"};

    /**
     * One catalog entry. Every sql must return four columns: title, subtitle, main value,
     * secondary value. porPeriodo chooses how cargarReporte binds the parameters, and tituloFecha
     * makes column 1 be read as a date.
     */
    private static final class Reporte {
        final String grupo;
        final String titulo;
        final String descripcion;
        final int color;
        final String sql;
        final boolean porPeriodo;
        final boolean tituloFecha;
        final String unidadValor;
        final String unidadSecundaria;

        Reporte(String grupo, String titulo, String descripcion, String color, String sql,
                boolean porPeriodo, boolean tituloFecha, String unidadValor, String unidadSecundaria) {
            this.grupo = grupo;
            this.titulo = titulo;
            this.descripcion = descripcion;
            this.color = Color.parseColor(color);
            this.sql = sql;
            this.porPeriodo = porPeriodo;
            this.tituloFecha = tituloFecha;
            this.unidadValor = unidadValor;
            this.unidadSecundaria = unidadSecundaria;
        }
    }

    /**
     * One result row, filled from the four report columns. Missing text becomes "" and a NULL
     * number becomes 0.
     */
    private static final class Fila {
        String titulo = "";
        String subtitulo = "";
        double valor;
        double secundario;
    }

    /**
     * The array order is the catalog order, and reporteSeleccionado indexes it. "ORDER BY 3" sorts
     * by the main value column.
     */
    private static final Reporte[] REPORTES = {
            new Reporte("OPERACIÓN", "Vehículos por día", "Recepciones registradas cada día del período.", "#0EA5E9",
                    "SELECT CAST(r.fecha_recepcion AS DATE), '', COUNT(*), SUM(COALESCE(v.importe_total,0))" + DESDE_PERIODO
                            + "GROUP BY CAST(r.fecha_recepcion AS DATE) ORDER BY 1",
                    true, true, UNIDAD_VEHICULOS, UNIDAD_GUARANIES),
            new Reporte("SERVICIOS", "Servicios más solicitados", "Cantidad y facturación por tipo de lavado.", "#10B981",
                    "SELECT TOP 50 COALESCE(NULLIF(r.tipo_lavado,''),'SIN TIPO'), '', COUNT(*), SUM(COALESCE(v.importe_total,0))" + DESDE_PERIODO
                            + "GROUP BY COALESCE(NULLIF(r.tipo_lavado,''),'SIN TIPO') ORDER BY 3 DESC",
                    true, false, UNIDAD_VEHICULOS, UNIDAD_GUARANIES),
            new Reporte("SERVICIOS", "Tipos de vehículo", "Vehículos recibidos según su tipo.", "#8B5CF6",
                    "SELECT TOP 50 COALESCE(NULLIF(r.tipo_vehiculo,''),'SIN TIPO'), '', COUNT(*), SUM(COALESCE(v.importe_total,0))" + DESDE_PERIODO
                            + "GROUP BY COALESCE(NULLIF(r.tipo_vehiculo,''),'SIN TIPO') ORDER BY 3 DESC",
                    true, false, UNIDAD_VEHICULOS, UNIDAD_GUARANIES),
            new Reporte("OPERACIÓN", "Uso de fosas", "Vehículos atendidos en cada fosa.", "#F59E0B",
                    "SELECT TOP 50 COALESCE(NULLIF(r.fosa_asignada,''),'SIN FOSA'), '', COUNT(*), SUM(COALESCE(v.importe_total,0))" + DESDE_PERIODO
                            + "GROUP BY COALESCE(NULLIF(r.fosa_asignada,''),'SIN FOSA') ORDER BY 3 DESC",
                    true, false, UNIDAD_VEHICULOS, UNIDAD_GUARANIES),
            new Reporte("OPERACIÓN", "Recepciones por estado", "Recibidos, en proceso, listos, finalizados y cancelados.", "#6366F1",
                    "SELECT TOP 50 COALESCE(NULLIF(r.estado,''),'SIN ESTADO'), '', COUNT(*), SUM(COALESCE(v.importe_total,0))" + DESDE_PERIODO
                            + "GROUP BY COALESCE(NULLIF(r.estado,''),'SIN ESTADO') ORDER BY 3 DESC",
                    true, false, UNIDAD_VEHICULOS, UNIDAD_GUARANIES),
            new Reporte("CLIENTES", "Clientes frecuentes", "Clientes con más visitas en el período.", "#EC4899",
                    "SELECT TOP 50 MAX(COALESCE(NULLIF(r.nombre_cliente,''), r.cliente)), MAX(COALESCE(r.telefono,'')), COUNT(*), "
                            + "SUM(COALESCE(v.importe_total,0))" + DESDE_PERIODO
                            + "AND COALESCE(r.cliente,'') <> '' GROUP BY r.cliente ORDER BY 3 DESC",
                    true, false, UNIDAD_VISITAS, UNIDAD_GUARANIES),
            new Reporte("CLIENTES", "Clientes inactivos", "Clientes sin visitas desde hace los días elegidos.", "#EF4444",
                    "SELECT TOP 100 MAX(COALESCE(NULLIF(r.nombre_cliente,''), r.cliente)), MAX(COALESCE(r.telefono,'')), "
                            + "DATEDIFF(day, MAX(r.fecha_recepcion), GETDATE()), COUNT(*) FROM recepcion_lavadero r "
                            + "WHERE (COALESCE(r.sucursal,'')=? OR ?='') AND COALESCE(r.cliente,'') <> '' "
                            + "GROUP BY r.cliente HAVING DATEDIFF(day, MAX(r.fecha_recepcion), GETDATE()) >= ? ORDER BY 3 DESC",
                    false, false, UNIDAD_DIAS, UNIDAD_VISITAS),
            new Reporte("FACTURACIÓN", "Facturación por día", "Importe facturado de las recepciones de cada día.", "#22C55E",
                    "SELECT CAST(r.fecha_recepcion AS DATE), '', SUM(COALESCE(v.importe_total,0)), "
                            + "SUM(CASE WHEN COALESCE(r.identificador_venta,0) <> 0 THEN 1 ELSE 0 END)" + DESDE_PERIODO
                            + "GROUP BY CAST(r.fecha_recepcion AS DATE) ORDER BY 1",
                    true, true, UNIDAD_GUARANIES, UNIDAD_VEHICULOS),
            new Reporte("FACTURACIÓN", "Pendientes de facturar", "Recepciones sin factura, de la más antigua a la más reciente.", "#F97316",
                    "SELECT TOP 100 COALESCE(r.numero_recepcion,'') + ' · ' + COALESCE(r.chapa,''), "
                            + "COALESCE(r.nombre_cliente,'') + ' · ' + COALESCE(r.tipo_lavado,'') + ' · ' + COALESCE(r.estado,''), "
                            + "DATEDIFF(day, r.fecha_recepcion, GETDATE()), 0" + DESDE_PERIODO
                            + "AND COALESCE(r.identificador_venta,0) = 0 AND COALESCE(r.estado,'') <> 'CANCELADO' "
                            + "ORDER BY r.fecha_recepcion",
                    true, false, UNIDAD_DIAS, "")
    };

    private ActivityCentroReportesLavaderoBinding binding;
    /**
     * A single thread runs the loads one after another, so a later request always posts its result
     * after an earlier one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Whole numbers with thousands grouping from the es-PY symbols, for example 1234567.6 shows as
     * "1.234.568".
     */
    private final DecimalFormat formatoNumero =
            new DecimalFormat("#,##0", new DecimalFormatSymbols(new Locale("es", "PY")));

    private final Calendar desde = Calendar.getInstance();
    private final Calendar hasta = Calendar.getInstance();
    private final List<Fila> filas = new ArrayList<>();
    private final ResultadoAdapter resultadoAdapter = new ResultadoAdapter();
    private int reporteSeleccionado = 0;
    private String textoKpis = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCentroReportesLavaderoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The default period runs from the first of the current month to today.
        desde.set(Calendar.DAY_OF_MONTH, 1);
        mostrarFechas();

        ArrayAdapter<String> diasAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, OPCIONES_INACTIVIDAD);
        diasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spDiasInactividadLavadero.setAdapter(diasAdapter);
        // Index 1 selects "30" days of inactivity.
        binding.spDiasInactividadLavadero.setSelection(1);

        binding.recyclerCatalogoReportesLavadero.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerCatalogoReportesLavadero.setAdapter(new CatalogoAdapter());
        binding.recyclerResultadoReportesLavadero.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerResultadoReportesLavadero.setAdapter(resultadoAdapter);

        binding.txtFechaDesdeReportesLavadero.setOnClickListener(v -> elegirFecha(desde));
        binding.txtFechaHastaReportesLavadero.setOnClickListener(v -> elegirFecha(hasta));
        binding.btnAplicarPeriodoLavadero.setOnClickListener(v -> cargarReporte());
        binding.btnPdfReporteLavadero.setOnClickListener(v -> exportarPdf(false));
        binding.btnCompartirReporteLavadero.setOnClickListener(v -> exportarPdf(true));
        binding.btnVolverReportesLavadero.setOnClickListener(v -> finish());

        cargarReporte();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void mostrarFechas() {
        binding.txtFechaDesdeReportesLavadero.setText(formatoFecha.format(desde.getTime()));
        binding.txtFechaHastaReportesLavadero.setText(formatoFecha.format(hasta.getTime()));
    }

    /**
     * This only changes the given calendar and the labels. The report is reloaded when the apply
     * button is pressed.
     */
    private void elegirFecha(Calendar fecha) {
        new DatePickerDialog(this, (view, anio, mes, dia) -> {
            fecha.set(anio, mes, dia);
            mostrarFechas();
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Returns midnight of the given date, moved by diasSumados days. It works on a clone, so the
     * caller's calendar is left as it was. For example, 15/03 with 1 gives 16/03 00:00, which is
     * used as the exclusive end so the whole of the 15th is included.
     */
    static Timestamp inicioDelDia(Calendar fecha, int diasSumados) {
        Calendar c = (Calendar) fecha.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, diasSumados);
        return new Timestamp(c.getTimeInMillis());
    }

    private void cargarReporte() {
        // Stops before any query, so the results already on screen stay as they are.
        if (desde.after(hasta)) {
            Toast.makeText(this, "La fecha desde no puede ser posterior a la fecha hasta.", Toast.LENGTH_LONG).show();
            return;
        }
        final Reporte reporte = REPORTES[reporteSeleccionado];
        final Timestamp inicio = inicioDelDia(desde, 0);
        final Timestamp fin = inicioDelDia(hasta, 1);
        // The spinner only holds numeric strings, so this parse cannot fail.
        final int diasInactividad = Integer.parseInt(String.valueOf(binding.spDiasInactividadLavadero.getSelectedItem()));
        final String sucursal = ConectionHelper.lsucursal == null ? "" : ConectionHelper.lsucursal.trim();

        binding.lblSubtituloReporteLavadero.setText(reporte.titulo + " · "
                + (reporte.porPeriodo
                ? formatoFecha.format(desde.getTime()) + " al " + formatoFecha.format(hasta.getTime())
                : "más de " + diasInactividad + " días sin visitas"));
        binding.progressReportesLavadero.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            List<Fila> nuevas = new ArrayList<>();
            // Holds the received vehicle count, the amount billed, the number of receptions with a
            // sale, and the number still RECIBIDO, EN PROCESO or LISTO.
            double[] kpis = new double[4];
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                // A null connection is turned into an exception so it reaches the error toast.
                if (cn == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");

                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT COUNT(*), SUM(COALESCE(v.importe_total,0)), "
                                + "SUM(CASE WHEN COALESCE(r.identificador_venta,0) <> 0 THEN 1 ELSE 0 END), "
                                + "SUM(CASE WHEN r.estado IN ('RECIBIDO','EN PROCESO','LISTO') THEN 1 ELSE 0 END)"
                                + DESDE_PERIODO)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarPeriodo(ps, inicio, fin, sucursal);
                    try (ResultSet rs = ps.executeQuery()) {
                        // An aggregate without GROUP BY always returns one row. Over zero rows,
                        // SUM is NULL and getDouble reads it as 0.
                        if (rs.next()) {
                            for (int i = 0; i < 4; i++) kpis[i] = rs.getDouble(i + 1);
                        }
                    }
                }

                try (PreparedStatement ps = cn.prepareStatement(reporte.sql)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    // The inactive-clients query binds the branch twice and then the minimum days.
                    // Its parameters do not follow the per-period order.
                    if (reporte.porPeriodo) {
                        asignarPeriodo(ps, inicio, fin, sucursal);
                    } else {
                        ps.setString(1, sucursal);
                        ps.setString(2, sucursal);
                        ps.setInt(3, diasInactividad);
                    }
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Fila f = new Fila();
                            if (reporte.tituloFecha) {
                                Date fecha = rs.getDate(1);
                                f.titulo = fecha == null ? "" : formatoFecha.format(fecha);
                            } else {
                                f.titulo = valor(rs.getString(1));
                            }
                            f.subtitulo = valor(rs.getString(2));
                            f.valor = rs.getDouble(3);
                            f.secundario = rs.getDouble(4);
                            nuevas.add(f);
                        }
                    }
                }
            } catch (Exception e) {
                // On failure the rows and figures read so far, possibly none, are still shown
                // below, so the previous results are replaced.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }

            final String errorFinal = error;
            mainHandler.post(() -> {
                // Skips any view work when the activity is already closing.
                if (isFinishing()) return;
                binding.progressReportesLavadero.setVisibility(View.GONE);
                if (errorFinal != null) {
                    Toast.makeText(this, "No se pudo generar el reporte: " + errorFinal, Toast.LENGTH_LONG).show();
                }
                mostrarKpis(kpis);
                mostrarResultado(nuevas);
            });
        });
    }

    private static void asignarPeriodo(PreparedStatement ps, Timestamp inicio, Timestamp fin, String sucursal) throws Exception {
        ps.setTimestamp(1, inicio);
        ps.setTimestamp(2, fin);
        ps.setString(3, sucursal);
        ps.setString(4, sucursal);
    }

    private void mostrarKpis(double[] kpis) {
        // The average ticket divides the amount billed by the receptions that have a sale, for
        // example 1,500,000 / 10 = 150,000. With no sales it shows 0 instead of dividing by zero.
        double ticket = kpis[2] > 0 ? kpis[1] / kpis[2] : 0;
        binding.lblKpiVehiculosLavadero.setText("VEHÍCULOS\n" + formatoNumero.format(kpis[0]));
        binding.lblKpiFacturadoLavadero.setText("FACTURADO\nGs. " + formatoNumero.format(kpis[1]));
        binding.lblKpiTicketLavadero.setText("TICKET PROM.\nGs. " + formatoNumero.format(ticket));
        binding.lblKpiPendientesReportesLavadero.setText("PENDIENTES\n" + formatoNumero.format(kpis[3]));
        // This same line is printed as the summary in the PDF header.
        textoKpis = "Vehículos: " + formatoNumero.format(kpis[0])
                + "   Facturado: Gs. " + formatoNumero.format(kpis[1])
                + "   Ticket promedio: Gs. " + formatoNumero.format(ticket)
                + "   Pendientes: " + formatoNumero.format(kpis[3]);
    }

    private void mostrarResultado(List<Fila> nuevas) {
        filas.clear();
        filas.addAll(nuevas);
        resultadoAdapter.notifyDataSetChanged();
        binding.lblSinDatosReporteLavadero.setVisibility(filas.isEmpty() ? View.VISIBLE : View.GONE);

        List<String> etiquetas = new ArrayList<>();
        List<Double> valores = new ArrayList<>();
        for (Fila f : filas) {
            etiquetas.add(f.titulo);
            valores.add(f.valor);
        }
        // An empty result clears the chart instead of passing it empty lists.
        if (filas.isEmpty()) {
            binding.graficoReportesLavadero.limpiar();
        } else {
            binding.graficoReportesLavadero.setDatos(etiquetas, valores);
        }
    }

    /**
     * An empty unit hides the value completely. Guaraníes are prefixed ("Gs. 1.500") and other
     * units are suffixed ("12 días").
     */
    private String formatear(double valor, String unidad) {
        if (unidad.isEmpty()) return "";
        if (UNIDAD_GUARANIES.equals(unidad)) return "Gs. " + formatoNumero.format(valor);
        return formatoNumero.format(valor) + " " + unidad;
    }

    private static String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    // ===== PDF =====

    private void exportarPdf(boolean compartir) {
        if (filas.isEmpty()) {
            Toast.makeText(this, "No hay datos para exportar.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File archivo = generarPdf();
            // The authority must match the FileProvider declared for this package, or this call
            // throws and the error toast is shown.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo);
            Intent intent;
            if (compartir) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Reporte lavadero: " + REPORTES[reporteSeleccionado].titulo);
                intent = Intent.createChooser(intent, "Compartir reporte");
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
            }
            // Without this grant the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No hay una aplicación para abrir PDF.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo generar el PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private File generarPdf() throws Exception {
        Reporte reporte = REPORTES[reporteSeleccionado];
        // A4 size in PDF points (1/72 inch).
        final int ancho = 595;
        final int alto = 842;
        final int margen = 36;

        Paint titulo = new Paint(Paint.ANTI_ALIAS_FLAG);
        titulo.setTextSize(16f);
        titulo.setTypeface(Typeface.DEFAULT_BOLD);
        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setTextSize(9.5f);
        Paint gris = new Paint(Paint.ANTI_ALIAS_FLAG);
        gris.setTextSize(8.5f);
        gris.setColor(Color.DKGRAY);
        Paint linea = new Paint();
        linea.setColor(Color.LTGRAY);

        PdfDocument pdf = new PdfDocument();
        int pagina = 1;
        PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(ancho, alto, pagina).create());
        Canvas c = page.getCanvas();
        float y = margen + 10;
        c.drawText("CENTRO DE REPORTES · LAVADERO", margen, y, titulo);
        y += 20;
        c.drawText(binding.lblSubtituloReporteLavadero.getText().toString(), margen, y, texto);
        y += 14;
        c.drawText(textoKpis, margen, y, gris);
        y += 18;

        for (int i = 0; i < filas.size(); i++) {
            // Starts a new page once y passes 842 - 36 - 24 = 782. Following pages have no header
            // and start at the margin.
            if (y > alto - margen - 24) {
                pdf.finishPage(page);
                pagina++;
                page = pdf.startPage(new PdfDocument.PageInfo.Builder(ancho, alto, pagina).create());
                c = page.getCanvas();
                y = margen;
            }
            Fila f = filas.get(i);
            c.drawText((i + 1) + ". " + f.titulo, margen, y, texto);
            String valores = formatear(f.valor, reporte.unidadValor);
            String secundario = formatear(f.secundario, reporte.unidadSecundaria);
            if (!secundario.isEmpty()) valores += "  ·  " + secundario;
            // Right-aligns the values by measuring their width against the right margin.
            c.drawText(valores, ancho - margen - texto.measureText(valores), y, texto);
            if (!f.subtitulo.isEmpty()) {
                y += 11;
                c.drawText(f.subtitulo, margen + 14, y, gris);
            }
            // Each row takes 18 points, or 29 when it has a subtitle.
            y += 6;
            c.drawLine(margen, y, ancho - margen, y, linea);
            y += 12;
        }
        pdf.finishPage(page);

        File carpeta = new File(getExternalFilesDir(null), "reportes_lavadero");
        if (!carpeta.exists() && !carpeta.mkdirs()) {
            pdf.close();
            throw new IllegalStateException("No se pudo crear la carpeta de reportes.");
        }
        // The millisecond stamp gives every export its own file, and earlier files are not
        // removed.
        File archivo = new File(carpeta, "reporte_lavadero_" + System.currentTimeMillis() + ".pdf");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            pdf.writeTo(salida);
        } finally {
            pdf.close();
        }
        return archivo;
    }

    // ===== Adapters =====

    private class CatalogoAdapter extends RecyclerView.Adapter<CatalogoAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ItemReporteCentroLavaderoBinding b;

            Holder(ItemReporteCentroLavaderoBinding b) {
                super(b.getRoot());
                this.b = b;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemReporteCentroLavaderoBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            Reporte r = REPORTES[position];
            h.b.lblGrupoItemReporteLavadero.setText(r.grupo);
            h.b.lblTituloItemReporteLavadero.setText(r.titulo);
            h.b.lblDescripcionItemReporteLavadero.setText(r.descripcion);
            h.b.barraColorReporteLavadero.setBackgroundColor(r.color);
            boolean seleccionado = position == reporteSeleccionado;
            h.b.cardReporteCentroLavadero.setStrokeColor(seleccionado ? r.color : Color.TRANSPARENT);
            h.b.cardReporteCentroLavadero.setStrokeWidth(seleccionado ? 4 : 0);
            h.b.cardReporteCentroLavadero.setOnClickListener(v -> {
                // Ignores clicks while the item has no adapter position, for example during a
                // layout change.
                if (h.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
                int anterior = reporteSeleccionado;
                reporteSeleccionado = h.getBindingAdapterPosition();
                // Rebinds both the old and the new item so the highlight stroke moves.
                notifyItemChanged(anterior);
                notifyItemChanged(reporteSeleccionado);
                // Picking a report loads it at once with the current dates.
                cargarReporte();
            });
        }

        @Override
        public int getItemCount() {
            return REPORTES.length;
        }
    }

    private class ResultadoAdapter extends RecyclerView.Adapter<ResultadoAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ItemResultadoReporteLavaderoBinding b;

            Holder(ItemResultadoReporteLavaderoBinding b) {
                super(b.getRoot());
                this.b = b;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ItemResultadoReporteLavaderoBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            Reporte r = REPORTES[reporteSeleccionado];
            Fila f = filas.get(position);
            double maximo = 0;
            // Bars are relative to the largest value in the result, for example 30 against a
            // maximum of 120 gives 25.
            for (Fila otra : filas) maximo = Math.max(maximo, otra.valor);

            h.b.lblNumeroResultadoLavadero.setText(String.valueOf(position + 1));
            h.b.lblTituloResultadoLavadero.setText(f.titulo);
            h.b.lblSubtituloResultadoLavadero.setText(f.subtitulo);
            h.b.lblSubtituloResultadoLavadero.setVisibility(f.subtitulo.isEmpty() ? View.GONE : View.VISIBLE);
            h.b.lblValorResultadoLavadero.setText(formatear(f.valor, r.unidadValor));
            h.b.lblValorSecundarioResultadoLavadero.setText(formatear(f.secundario, r.unidadSecundaria));
            h.b.progresoItemResultadoLavadero.setIndicatorColor(r.color);
            h.b.progresoItemResultadoLavadero.setProgress(maximo > 0 ? (int) Math.round(f.valor * 100 / maximo) : 0);
        }

        @Override
        public int getItemCount() {
            return filas.size();
        }
    }
}
