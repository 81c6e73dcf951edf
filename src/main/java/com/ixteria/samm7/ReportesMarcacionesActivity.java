/*
 * Shows summaries of attendance records held by MarcacionesMapaSession and exports the visible
 * report as CSV. onCreate loads the records once and closes the screen when there are none. Each
 * spinner choice clears filasActuales, fills it through one builder method and hands a copy to the
 * adapter. The export button opens the system create-document picker. Its callback serializes
 * whatever filasActuales holds at that moment, so the CSV matches the report selected last.
 */
package com.ixteria.samm7;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ReportesMarcacionesActivity extends AppCompatActivity {
    /**
     * Positions match the cases in cargarReporte, and the selected label, with spaces turned to
     * underscores, becomes part of the export file name.
     */
    private static final String[] TIPOS_REPORTE = {"Por funcionario", "Por tipo", "Por sector", "Por día", "Detalle"};

    /**
     * Shared buffer: the construir methods write it and construirCsv reads it, so it always
     * reflects the current spinner choice.
     */
    private final List<ReporteMarcacionFila> filasActuales = new ArrayList<>();

    private ReportesMarcacionesAdapter adapter;
    private Spinner spReporte;
    private TextView txtResumen;
    /**
     * Stays an empty list until onCreate reads the session.
     */
    private List<MarcacionMapa> marcaciones = Collections.emptyList();

    /**
     * Registered as a field initializer because activity-result launchers have to be registered
     * before the activity is started.
     */
    private final ActivityResultLauncher<String> crearCsvLauncher =
            registerForActivityResult(new ActivityResultContracts.CreateDocument("text/csv"), uri -> {
                // A null uri means the user closed the picker without choosing a file.
                if (uri == null) return;
                try (OutputStream output = getContentResolver().openOutputStream(uri)) {
                    if (output == null) throw new IllegalStateException("No se pudo crear el archivo.");
                    // Any failure, including the null stream case above, ends in the long error
                    // toast instead of escaping the callback.
                    output.write(construirCsv().getBytes(StandardCharsets.UTF_8));
                    Toast.makeText(this, "Reporte exportado.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, "No se pudo exportar: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportes_marcaciones);

        spReporte = findViewById(R.id.spTipoReporteMarcaciones);
        txtResumen = findViewById(R.id.txtResumenReportesMarcaciones);
        RecyclerView recycler = findViewById(R.id.recyclerReportesMarcaciones);
        Button btnExportar = findViewById(R.id.btnExportarReportesMarcaciones);

        adapter = new ReportesMarcacionesAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        marcaciones = MarcacionesMapaSession.getMarcaciones();
        // finish alone does not stop onCreate, so the return keeps the rest of the setup from
        // running with no data.
        if (marcaciones.isEmpty()) {
            Toast.makeText(this, "No hay marcaciones cargadas.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TIPOS_REPORTE);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spReporte.setAdapter(spinnerAdapter);
        spReporte.setOnItemSelectedListener(new SimpleItemSelectedListener(this::cargarReporte));

        // Produces names such as Marcaciones_Por_día_ followed by a yyyyMMdd_HHmmss timestamp and
        // .csv.
        btnExportar.setOnClickListener(v -> crearCsvLauncher.launch("Marcaciones_"
                + TIPOS_REPORTE[spReporte.getSelectedItemPosition()].replace(" ", "_") + "_"
                + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".csv"));

        int conUbicacion = 0;
        for (MarcacionMapa item : marcaciones) {
            if (item.tieneUbicacion()) conUbicacion++;
        }
        txtResumen.setText(String.format(new Locale("es", "PY"), "%d marcación(es) · %d con ubicación",
                marcaciones.size(), conUbicacion));
        // Loads the first report directly so the list has content before any selection event
        // arrives.
        cargarReporte(0);
    }

    private void cargarReporte(int position) {
        filasActuales.clear();
        switch (position) {
            case 0:
                construirPorFuncionario();
                break;
            case 1:
                construirResumenSimple(true);
                break;
            case 2:
                construirResumenSimple(false);
                break;
            case 3:
                construirPorDia();
                break;
            default:
                construirDetalle();
                break;
        }
        // A fresh copy is passed so that the next clear of filasActuales cannot change the list
        // the adapter already holds.
        adapter.submitList(new ArrayList<>(filasActuales));
    }

    private void construirPorFuncionario() {
        Map<String, ResumenFuncionario> mapa = new LinkedHashMap<>();
        for (MarcacionMapa item : marcaciones) {
            // Keying on document and name together means the same name under two documents
            // produces two separate rows.
            String clave = item.getDocumento() + "|" + item.getFuncionario();
            ResumenFuncionario resumen = mapa.get(clave);
            if (resumen == null) {
                resumen = new ResumenFuncionario(item.getDocumento(), item.getFuncionario());
                mapa.put(clave, resumen);
            }
            resumen.total++;
            if (item.tieneUbicacion()) resumen.conUbicacion++;
            String tipo = item.getTipo().toUpperCase(Locale.ROOT);
            // Matching is by substring on the upper-cased type; a type containing neither word
            // counts only toward total, and one containing words from both groups counts in both.
            if (tipo.contains("ENTRADA") || tipo.contains("INGRESO")) resumen.entradas++;
            if (tipo.contains("SALIDA") || tipo.contains("EGRESO")) resumen.salidas++;
        }
        List<ResumenFuncionario> valores = new ArrayList<>(mapa.values());
        // Sorts by upper-cased name, so empty names come first; List.sort is stable, so equal
        // names keep first-seen order.
        valores.sort(Comparator.comparing(r -> r.funcionario.toUpperCase(Locale.ROOT)));
        for (ResumenFuncionario r : valores) {
            // Uses the document as the title when the name is empty.
            filasActuales.add(new ReporteMarcacionFila(r.funcionario.isEmpty() ? r.documento : r.funcionario,
                    "Documento: " + r.documento + " · Entradas: " + r.entradas + " · Salidas: "
                            + r.salidas + " · Con ubicación: " + r.conUbicacion,
                    String.valueOf(r.total)));
        }
    }

    private void construirResumenSimple(boolean porTipo) {
        Map<String, int[]> mapa = new LinkedHashMap<>();
        for (MarcacionMapa item : marcaciones) {
            String clave = porTipo ? item.getTipo() : item.getSector();
            // Null or blank keys are grouped together under "SIN DATO".
            if (clave == null || clave.trim().isEmpty()) clave = "SIN DATO";
            // Index 0 counts all records for the key and index 1 those with a location.
            int[] valores = mapa.computeIfAbsent(clave, k -> new int[]{0, 0});
            valores[0]++;
            if (item.tieneUbicacion()) valores[1]++;
        }
        List<Map.Entry<String, int[]>> entradas = new ArrayList<>(mapa.entrySet());
        // Orders by record count, highest first; groups with equal counts keep their first-seen
        // order.
        entradas.sort((a, b) -> Integer.compare(b.getValue()[0], a.getValue()[0]));
        for (Map.Entry<String, int[]> entry : entradas) {
            filasActuales.add(new ReporteMarcacionFila(entry.getKey(),
                    "Con ubicación: " + entry.getValue()[1], String.valueOf(entry.getValue()[0])));
        }
    }

    private void construirPorDia() {
        Map<String, ResumenDia> mapa = new LinkedHashMap<>();
        for (MarcacionMapa item : marcaciones) {
            // Uses the first ten characters of the date text as the day key; shorter texts are
            // used whole. Days appear in first-seen order, not sorted.
            String fecha = item.getFechaTexto().length() >= 10
                    ? item.getFechaTexto().substring(0, 10)
                    : item.getFechaTexto();
            ResumenDia resumen = mapa.computeIfAbsent(fecha, k -> new ResumenDia());
            resumen.total++;
            // The set counts distinct documents, so several records by one person on a day count
            // once under "Funcionarios".
            resumen.documentos.add(item.getDocumento());
            if (item.tieneUbicacion()) resumen.conUbicacion++;
        }
        for (Map.Entry<String, ResumenDia> entry : mapa.entrySet()) {
            ResumenDia r = entry.getValue();
            filasActuales.add(new ReporteMarcacionFila(entry.getKey(),
                    "Funcionarios: " + r.documentos.size() + " · Con ubicación: " + r.conUbicacion,
                    String.valueOf(r.total)));
        }
    }

    private void construirDetalle() {
        for (MarcacionMapa item : marcaciones) {
            // One row per record in session order, titled by name or, when the name is empty, by
            // document.
            filasActuales.add(new ReporteMarcacionFila(item.getFuncionario().isEmpty() ? item.getDocumento() : item.getFuncionario(),
                    item.getFechaTexto() + " · " + item.getTipo() + " · " + item.getSector(),
                    item.tieneUbicacion() ? "GPS" : "SIN GPS"));
        }
    }

    private String construirCsv() {
        StringBuilder csv = new StringBuilder();
        // The leading byte-order mark lets spreadsheet programs detect UTF-8. Fields are separated
        // by semicolons and lines end in CRLF.
        csv.append('\ufeff').append("Título;Detalle;Valor\r\n");
        for (ReporteMarcacionFila fila : filasActuales) {
            csv.append(escaparCsv(fila.getTitulo())).append(';')
                    .append(escaparCsv(fila.getSubtitulo())).append(';')
                    .append(escaparCsv(fila.getValor())).append("\r\n");
        }
        return csv.toString();
    }

    private static String escaparCsv(String value) {
        // Doubles embedded quotes and wraps the value in quotes when it holds a semicolon, quote
        // or line break, e.g. a"b becomes "a""b". Null becomes an empty field.
        String text = value == null ? "" : value.replace("\"", "\"\"");
        if (text.contains(";") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
            return "\"" + text + "\"";
        }
        return text;
    }

    /**
     * Per-person counters; null inputs are turned into empty strings so the isEmpty checks and the
     * upper-case sort never meet null.
     */
    private static final class ResumenFuncionario {
        final String documento;
        final String funcionario;
        int total;
        int entradas;
        int salidas;
        int conUbicacion;

        ResumenFuncionario(String documento, String funcionario) {
            this.documento = documento == null ? "" : documento;
            this.funcionario = funcionario == null ? "" : funcionario;
        }
    }

    /**
     * Per-day counters, with documentos collecting the distinct documents seen that day.
     */
    private static final class ResumenDia {
        int total;
        int conUbicacion;
        final Set<String> documentos = new LinkedHashSet<>();
    }
}
