/*
 * Builds a PDF report of clock punches and worked hours for a date range, optionally for one
 * employee document, and then lets the user open, share or save it. A tap on generate reads the
 * filters on the UI thread. The database query, per-day hour calculation, sorting, company lookup,
 * totals and PDF drawing then run on a single background thread, and the outcome is posted back
 * with runOnUiThread. The finished file is kept in a field, and every filter change clears it so a
 * PDF built for older filters is not offered again. Saving goes through the system document
 * picker, whose result is handled by a launcher registered at construction.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReporteMarcacionesPdfActivity extends BaseActivity {

    /**
     * Extra keys read from the employee search screen's result intent; they must match the keys
     * that screen puts there.
     */
    private static final String EXTRA_DOCUMENTO = "DOCUMENTO_FUNCIONARIO";
    private static final String EXTRA_NOMBRE = "NOMBRE_FUNCIONARIO";

    /**
     * The screen format gives dd/MM/yyyy for the date buttons and the PDF period line; the file
     * format gives compact yyyyMMdd stamps for the file name.
     */
    private final DateTimeFormatter formatoPantalla = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final DateTimeFormatter formatoArchivo = DateTimeFormatter.ofPattern("yyyyMMdd");

    private MaterialButton btnFechaDesde;
    private MaterialButton btnFechaHasta;
    private MaterialButton btnBuscarFuncionario;
    private MaterialButton btnLimpiarFuncionario;
    private MaterialButton btnGenerar;
    private MaterialButton btnVisualizar;
    private MaterialButton btnCompartir;
    private MaterialButton btnCerrar;

    private TextView lblFuncionario;
    private TextView txtResumen;
    private TextView txtEstado;

    private EditText txtCedula;

    private ProgressBar progressBar;
    private Spinner spinnerOrden;

    /**
     * A single-thread executor, so two reports requested in a row run one after the other instead
     * of in parallel; it is created in onCreate and shut down in onDestroy.
     */
    private ExecutorService executor;

    /**
     * The current range; the date picker keeps fechaDesde no later than fechaHasta by moving the
     * other end when needed.
     */
    private LocalDate fechaDesde;
    private LocalDate fechaHasta;

    /**
     * The last generated PDF in the cache folder; null after a filter change or a failed
     * generation, and checked by pdfValido before any open, share or save.
     */
    private File ultimoPdf;
    private ResultadoReporte ultimoResultado;
    /**
     * The file waiting to be copied while the save picker is open; set just before launching it
     * and cleared when the result arrives or the launch fails.
     */
    private File archivoPendienteDescarga;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * requires. On a confirmed pick it fills the document box and label, then drops the earlier
     * PDF because the filter changed.
     */
    private final ActivityResultLauncher<Intent> buscadorFuncionarioLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Intent data = result.getData();
                            String documento = valor(data.getStringExtra(EXTRA_DOCUMENTO));
                            String nombre = valor(data.getStringExtra(EXTRA_NOMBRE));

                            txtCedula.setText(documento);
                            // An empty name still shows a generic label instead of blank text.
                            lblFuncionario.setText(nombre.isEmpty() ? "Funcionario seleccionado" : nombre);

                            invalidarPdfAnterior();
                        }
                    }
            );

    /**
     * Receives the destination URI chosen in the save picker; a cancel, a missing URI or a pending
     * file that no longer exists ends quietly with no message.
     */
    private final ActivityResultLauncher<Intent> guardarPdfLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK
                                || result.getData() == null
                                || result.getData().getData() == null
                                || archivoPendienteDescarga == null
                                || !archivoPendienteDescarga.exists()) {
                            return;
                        }

                        try {
                            Uri destino = result.getData().getData();

                            // Both streams close through try-with-resources; openOutputStream can
                            // return null, which is turned into an exception so the same error
                            // dialog shows.
                            try (InputStream entrada = new FileInputStream(archivoPendienteDescarga);
                                 OutputStream salida = getContentResolver().openOutputStream(destino)) {

                                if (salida == null) {
                                    throw new Exception("No se pudo abrir el destino seleccionado.");
                                }

                                byte[] buffer = new byte[8192];
                                int leidos;

                                // Copies in 8 KB chunks; read returns -1 at end of file, which
                                // ends the loop.
                                while ((leidos = entrada.read(buffer)) > 0) {
                                    salida.write(buffer, 0, leidos);
                                }

                                salida.flush();

                                Toast.makeText(
                                        this,
                                        "PDF descargado correctamente.",
                                        Toast.LENGTH_LONG
                                ).show();
                            }

                        } catch (Exception e) {
                            mostrarError("Error descargando PDF", e);
                        } finally {
                            // Cleared in finally so a later save never reuses the file from an
                            // earlier attempt, whether the copy worked or failed.
                            archivoPendienteDescarga = null;
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reporte_marcaciones_pdf);
        // Keeps the screen on so the device does not sleep during a long query or PDF build.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        executor = Executors.newSingleThreadExecutor();

        enlazarControles();
        configurarSpinner();
        configurarEventos();

        // The default range runs from the first day of the current month through today.
        fechaDesde = LocalDate.now().withDayOfMonth(1);
        fechaHasta = LocalDate.now();

        actualizarFechas();
        // Open and share stay disabled until a PDF exists.
        actualizarBotonesPdf(false);
        txtEstado.setText("Seleccione los filtros y genere el reporte.");
    }

    private void enlazarControles() {
        btnFechaDesde = findViewById(R.id.btnFechaDesdeReporteMarcaciones);
        btnFechaHasta = findViewById(R.id.btnFechaHastaReporteMarcaciones);
        btnBuscarFuncionario = findViewById(R.id.btnBuscarFuncionarioReporteMarcaciones);
        btnLimpiarFuncionario = findViewById(R.id.btnLimpiarFuncionarioReporteMarcaciones);
        btnGenerar = findViewById(R.id.btnGenerarReporteMarcaciones);
        btnVisualizar = findViewById(R.id.btnVisualizarReporteMarcaciones);

        // Replaces the label the layout sets on this button.
        btnVisualizar.setText("ABRIR PDF");

        btnCompartir = findViewById(R.id.btnCompartirReporteMarcaciones);
        btnCerrar = findViewById(R.id.btnCerrarReporteMarcaciones);

        txtCedula = findViewById(R.id.txtCedulaReporteMarcaciones);
        lblFuncionario = findViewById(R.id.lblFuncionarioReporteMarcaciones);
        txtResumen = findViewById(R.id.txtResumenReporteMarcaciones);
        txtEstado = findViewById(R.id.txtEstadoReporteMarcaciones);
        progressBar = findViewById(R.id.progressReporteMarcaciones);
        spinnerOrden = findViewById(R.id.spinnerOrdenReporteMarcaciones);
    }

    /**
     * These labels are matched word for word, after upper-casing, in ordenarFilas; renaming one
     * here without changing it there sends that choice to the default date order. FECHA has no
     * branch of its own and uses that default.
     */
    private void configurarSpinner() {
        List<String> opciones = new ArrayList<>();
        opciones.add("FECHA");
        opciones.add("FUNCIONARIO");
        opciones.add("DOCUMENTO");
        opciones.add("MAYOR CANTIDAD DE HORAS");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                opciones
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOrden.setAdapter(adapter);
    }

    private void configurarEventos() {
        btnFechaDesde.setOnClickListener(v -> seleccionarFecha(true));
        btnFechaHasta.setOnClickListener(v -> seleccionarFecha(false));

        btnBuscarFuncionario.setOnClickListener(v -> abrirBuscadorFuncionario());

        // With the document cleared, the next query has no document condition and covers every
        // employee.
        btnLimpiarFuncionario.setOnClickListener(v -> {
            txtCedula.setText("");
            lblFuncionario.setText("Todos los funcionarios");
            invalidarPdfAnterior();
        });

        btnGenerar.setOnClickListener(v -> generarReporte());
        btnVisualizar.setOnClickListener(v -> abrirUltimoPdf());
        btnCompartir.setOnClickListener(v -> compartirUltimoPdf());
        btnCerrar.setOnClickListener(v -> finish());

        // Editing the document box drops the PDF only once focus leaves the box; generarReporte
        // reads the box directly, so a report always uses the text shown at tap time.
        txtCedula.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                invalidarPdfAnterior();
            }
        });
    }

    /**
     * The picker works with zero-based months, hence the -1 when opening it and the +1 when
     * reading the choice. A new start later than the end moves the end to it, and a new end
     * earlier than the start moves the start, so both ends land on the same day and the range
     * stays valid.
     */
    private void seleccionarFecha(boolean seleccionarDesde) {
        LocalDate fechaActual = seleccionarDesde ? fechaDesde : fechaHasta;

        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    LocalDate nuevaFecha = LocalDate.of(year, month + 1, dayOfMonth);

                    if (seleccionarDesde) {
                        fechaDesde = nuevaFecha;
                        if (fechaDesde.isAfter(fechaHasta)) {
                            fechaHasta = fechaDesde;
                        }
                    } else {
                        fechaHasta = nuevaFecha;
                        if (fechaHasta.isBefore(fechaDesde)) {
                            fechaDesde = fechaHasta;
                        }
                    }

                    actualizarFechas();
                    invalidarPdfAnterior();
                },
                fechaActual.getYear(),
                fechaActual.getMonthValue() - 1,
                fechaActual.getDayOfMonth()
        );

        dialog.show();
    }

    private void actualizarFechas() {
        btnFechaDesde.setText("DESDE\n" + fechaDesde.format(formatoPantalla));
        btnFechaHasta.setText("HASTA\n" + fechaHasta.format(formatoPantalla));
    }

    private void abrirBuscadorFuncionario() {
        Intent intent = new Intent(this, BuscadorFuncionariosMarcacionesActivity.class);
        buscadorFuncionarioLauncher.launch(intent);
    }

    /**
     * Every filter is copied into locals on the UI thread before the handoff, because views must
     * not be touched from the background thread; the lambda uses only these copies.
     */
    private void generarReporte() {
        if (fechaDesde.isAfter(fechaHasta)) {
            Toast.makeText(
                    this,
                    "La fecha desde no puede ser mayor que la fecha hasta.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        LocalDate desdeConsulta = fechaDesde;
        LocalDate hastaConsulta = fechaHasta;
        String documentoConsulta = txtCedula.getText().toString().trim();
        String ordenSeleccionado = valor(spinnerOrden.getSelectedItem().toString());

        mostrarCargando(true, "Consultando y calculando marcaciones...");

        executor.execute(() -> {
            try {
                ResultadoReporte resultado = consultarReporte(
                        desdeConsulta,
                        hastaConsulta,
                        documentoConsulta,
                        ordenSeleccionado
                );

                // An empty result skips crearPdf, which starts pages only while rows remain.
                if (resultado.filas.isEmpty()) {
                    runOnUiThread(() -> {
                        ultimoPdf = null;
                        ultimoResultado = null;
                        actualizarBotonesPdf(false);
                        txtResumen.setText("0 registros diarios");
                        mostrarCargando(
                                false,
                                "No se encontraron marcaciones con los filtros seleccionados."
                        );
                    });
                    return;
                }

                // Also built on the background thread; a failure here or in the query lands in the
                // catch below.
                File pdf = crearPdf(resultado);

                // A screen closed or turned meanwhile has no window left for the dialogs.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    ultimoResultado = resultado;
                    ultimoPdf = pdf;
                    actualizarBotonesPdf(true);
                    txtResumen.setText(construirResumenPantalla(resultado));
                    mostrarCargando(false, "PDF generado correctamente.");
                    mostrarOpcionesPdf();
                });

            } catch (Exception e) {
                // On failure the previous output is dropped too, so the buttons never point at a
                // PDF from other filters.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    ultimoPdf = null;
                    ultimoResultado = null;
                    actualizarBotonesPdf(false);
                    mostrarCargando(false, "No se pudo generar el reporte.");
                    mostrarError("Error generando reporte", e);
                });
            }
        });
    }

    /**
     * Runs on the background thread. It queries the punches, groups them into one DiaMarcacion per
     * document and day, computes each day's hours, sorts the days, adds company data and fills the
     * totals. It throws on a connection or query failure; only the company lookup fails silently.
     */
    private ResultadoReporte consultarReporte(
            LocalDate desde,
            LocalDate hasta,
            String documento,
            String orden
    ) throws Exception {

        ResultadoReporte resultado = new ResultadoReporte();
        resultado.fechaDesde = desde;
        resultado.fechaHasta = hasta;
        resultado.documentoFiltro = documento;

        // Keyed by document and ISO date joined with a bar; the LinkedHashMap keeps the days in
        // the order they first appear in the query, until ordenarFilas sorts them again.
        Map<String, DiaMarcacion> porDia = new LinkedHashMap<>();

        StringBuilder sql = new StringBuilder();

        // Reads at most 50000 punch rows. Each punch's time text comes from the first usable
        // source: hora_completa as hh:mm:ss, else hora_registro, else hour and minute padded to
        // two digits, so hora 7 and minuto 5 give 07:05:00. The last fallback is never null, so a
        // row with none of these values reads 00:00:00. Employee fields come through a LEFT JOIN,
        // so punches with no matching employee keep empty names, 9 hours per day and a zero wage.
        sql.append("SELECT TOP (50000) ")
                .append("m.identificador, ")
                .append("COALESCE(m.documento, '') AS documento, ")
                .append("COALESCE(f.nombres, '') AS nombres, ")
                .append("COALESCE(f.apellidos, '') AS apellidos, ")
                .append("COALESCE(f.sucursal, '') AS sucursal, ")
                .append("COALESCE(f.empresa, '') AS empresa_funcionario, ")
                .append("COALESCE(f.departamento, '') AS departamento, ")
                .append("COALESCE(f.sexo, '') AS sexo, ")
                .append("COALESCE(f.horas_por_dia, 9) AS horas_por_dia, ")
                .append("COALESCE(f.jornal_por_dia, 0) AS jornal_por_dia, ")
                .append("CONVERT(varchar(10), m.fecha, 23) AS fecha_iso, ")
                .append("CONVERT(varchar(10), m.fecha, 103) AS fecha_texto, ")
                .append("COALESCE(")
                .append("NULLIF(CONVERT(varchar(8), TRY_CONVERT(time(0), m.hora_completa), 108), ''), ")
                .append("NULLIF(CONVERT(varchar(8), TRY_CONVERT(time(0), m.hora_registro), 108), ''), ")
                .append("RIGHT('0' + CONVERT(varchar(2), COALESCE(m.hora, 0)), 2) + ':' + ")
                .append("RIGHT('0' + CONVERT(varchar(2), COALESCE(m.minuto, 0)), 2) + ':00') AS hora_texto, ")
                .append("COALESCE(m.evento, '') AS evento ")
                .append("FROM dbo.marcaciones_reloj m ")
                .append("LEFT JOIN dbo.funcionarios f ")
                .append("ON f.documento COLLATE DATABASE_DEFAULT = m.documento COLLATE DATABASE_DEFAULT ")
                .append("WHERE m.fecha >= ? ")
                .append("AND m.fecha < DATEADD(DAY, 1, ?) ");

        // This condition adds a third placeholder, and the same isEmpty test below binds it; both
        // checks must change together or the parameter count no longer matches.
        if (!documento.isEmpty()) {
            sql.append("AND m.documento COLLATE DATABASE_DEFAULT = ? COLLATE DATABASE_DEFAULT ");
        }

        // Document and date ordering makes each day's punches arrive together. calcularDia still
        // sorts each day by parsed time, because this ORDER BY uses only hora_completa while the
        // time text can come from other columns.
        sql.append("ORDER BY m.documento, m.fecha, TRY_CONVERT(time(0), m.hora_completa), m.identificador");

        try (
                Connection connection = abrirConexion();
                PreparedStatement ps = connection.prepareStatement(sql.toString())
        ) {
            // The SQL adds one day to the second date and compares with less-than, so the whole
            // last day is included even when fecha holds a time part.
            ps.setDate(1, Date.valueOf(desde.toString()));
            ps.setDate(2, Date.valueOf(hasta.toString()));

            if (!documento.isEmpty()) {
                ps.setString(3, documento);
            }

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A day's employee details come from its first row; later rows add only their
                    // punch.
                    String documentoFila = valor(rs.getString("documento"));
                    String fechaIso = valor(rs.getString("fecha_iso"));
                    String clave = documentoFila + "|" + fechaIso;

                    DiaMarcacion dia = porDia.get(clave);

                    if (dia == null) {
                        dia = new DiaMarcacion();
                        dia.documento = documentoFila;
                        dia.nombres = valor(rs.getString("nombres"));
                        dia.apellidos = valor(rs.getString("apellidos"));
                        dia.sucursal = valor(rs.getString("sucursal"));
                        dia.empresaFuncionario = valor(rs.getString("empresa_funcionario"));
                        dia.departamento = valor(rs.getString("departamento"));
                        dia.sexo = valor(rs.getString("sexo"));
                        dia.horasPorDia = rs.getDouble("horas_por_dia");

                        // A zero or negative value would give a zero workday, so it is replaced by
                        // 9, the same default the query uses for null.
                        if (dia.horasPorDia <= 0) {
                            dia.horasPorDia = 9.0;
                        }

                        dia.jornalPorDia = rs.getDouble("jornal_por_dia");
                        dia.fechaIso = fechaIso;
                        dia.fechaTexto = valor(rs.getString("fecha_texto"));

                        porDia.put(clave, dia);
                    }

                    MarcaHora marca = new MarcaHora();
                    marca.horaTexto = valor(rs.getString("hora_texto"));
                    // hora stays null when the text cannot be parsed; such punches are still
                    // listed and counted, but never paired.
                    marca.hora = convertirHora(marca.horaTexto);
                    marca.evento = valor(rs.getString("evento"));

                    dia.marcas.add(marca);
                }
            }
        }

        // Hours are calculated before sorting, because the hours order compares totalMinutos.
        for (DiaMarcacion dia : porDia.values()) {
            resultado.filas.add(calcularDia(dia));
        }

        ordenarFilas(resultado.filas, orden);
        // Company data loads on a connection of its own, after the punch query's connection has
        // closed.
        cargarDatosEmpresa(resultado);
        calcularTotales(resultado);

        return resultado;
    }

    /**
     * Sorts the day's punches by parsed time, with unparsed ones last in text order, then pairs
     * the parsed ones in sequence as entry and exit. For example, 07:58, 12:01, 13:00 and 17:05
     * give 243 plus 245, or 488 minutes. With 9 hours per day the workday is 540 and the
     * difference -52. A daily wage of 90000 gives an hourly value of 10000 and an amount of about
     * 81333.33. With three parsed punches, only the first two are paired.
     */
    private DiaMarcacion calcularDia(DiaMarcacion dia) {
        Collections.sort(dia.marcas, (a, b) -> {
            if (a.hora == null && b.hora == null) {
                return a.horaTexto.compareTo(b.horaTexto);
            }
            if (a.hora == null) {
                return 1;
            }
            if (b.hora == null) {
                return -1;
            }
            return a.hora.compareTo(b.hora);
        });
        long totalMinutos = 0;
        int marcasConHora = 0;
        for (MarcaHora marca : dia.marcas) {
            if (marca.hora != null) {
                marcasConHora++;
            }
        }
        List<MarcaHora> validas = new ArrayList<>();
        for (MarcaHora marca : dia.marcas) {
            if (marca.hora != null) {
                validas.add(marca);
            }
        }
        // Las marcas válidas se toman de a pares entrada/salida; un par que cruza la medianoche suma un día
        for (int i = 0; i + 1 < validas.size(); i += 2) {
            LocalTime entrada = validas.get(i).hora;
            LocalTime salida = validas.get(i + 1).hora;
            long minutos = Duration.between(entrada, salida).toMinutes();
            if (minutos < 0) {
                minutos += 24 * 60;
            }
            // A pair with two equal times gives 0 and adds nothing.
            if (minutos > 0) {
                totalMinutos += minutos;
            }
        }
        dia.totalMinutos = totalMinutos;
        // Workday minutes are rounded; 7.5 hours gives 450.
        dia.minutosJornada = Math.round(dia.horasPorDia * 60);
        dia.diferenciaMinutos = dia.totalMinutos - dia.minutosJornada;
        // The hourly value is the daily wage divided by the hours per day. The amount pays every
        // paired minute at that rate, with no cap at the workday.
        double valorHora = dia.horasPorDia > 0 ? (dia.jornalPorDia / dia.horasPorDia) : 0;
        dia.importeCalculado = (dia.totalMinutos / 60.0) * valorHora;
        // The state looks only at parsed punches: fewer than 2 is SIN PARES, an odd count is
        // INCOMPLETA, and an even count of 2 or more is COMPLETA. Unparsed punches do not change
        // it.
        if (marcasConHora < 2) {
            dia.estadoCalculo = "SIN PARES";
        } else if (marcasConHora % 2 != 0) {
            dia.estadoCalculo = "INCOMPLETA";
        } else {
            dia.estadoCalculo = "COMPLETA";
        }
        dia.marcacionesTexto = construirMarcacionesTexto(dia.marcas);
        return dia;
    }

    /**
     * Joins every punch, parsed or not, in its sorted order, as in "07:58:00 E  |  12:01:00 S". An
     * empty time shows as --:--, and the event is appended only when present.
     */
    private String construirMarcacionesTexto(List<MarcaHora> marcas) {
        StringBuilder texto = new StringBuilder();
        for (MarcaHora marca : marcas) {
            if (texto.length() > 0) {
                texto.append("  |  ");
            }
            texto.append(marca.horaTexto.isEmpty() ? "--:--" : marca.horaTexto);
            if (!marca.evento.isEmpty()) {
                texto.append(" ").append(abreviarEvento(marca.evento));
            }
        }
        return texto.toString();
    }

    /**
     * After upper-casing, events starting with ENTR become E and events starting with SAL become
     * S; any other event is kept whole, with its whitespace collapsed.
     */
    private String abreviarEvento(String evento) {
        String limpio = valor(evento).toUpperCase(Locale.ROOT);
        if (limpio.startsWith("ENTR")) {
            return "E";
        }
        if (limpio.startsWith("SAL")) {
            return "S";
        }
        return limpiarTextoPdf(limpio);
    }

    /**
     * Accepts hh:mm:ss or hh:mm with two-digit hours and reads only the first 8 or 5 characters.
     * So "07:58:00.000" gives 07:58:00, while "7:58", at 4 characters, gives null. Empty text or a
     * failed parse also returns null instead of throwing.
     */
    private LocalTime convertirHora(String texto) {
        String valorHora = valor(texto);
        if (valorHora.isEmpty()) {
            return null;
        }
        try {
            if (valorHora.length() >= 8) {
                return LocalTime.parse(
                        valorHora.substring(0, 8),
                        DateTimeFormatter.ofPattern("HH:mm:ss")
                );
            }
            if (valorHora.length() >= 5) {
                return LocalTime.parse(
                        valorHora.substring(0, 5),
                        DateTimeFormatter.ofPattern("HH:mm")
                );
            }
        } catch (DateTimeParseException ignored) {
        }
        return null;
    }

    /**
     * Picks a comparator from the spinner text; FECHA and any unknown text use the date order in
     * the last branch. Collections.sort is stable, so rows that tie on every key keep their query
     * order.
     */
    private void ordenarFilas(List<DiaMarcacion> filas, String orden) {
        String seleccion = valor(orden).toUpperCase(Locale.ROOT);
        final Comparator<DiaMarcacion> comparador;
        if ("FUNCIONARIO".equals(seleccion)) {
            comparador = new Comparator<DiaMarcacion>() {
                @Override
                public int compare(DiaMarcacion a, DiaMarcacion b) {
                    int porNombre = String.CASE_INSENSITIVE_ORDER.compare(
                            a.nombreCompleto(),
                            b.nombreCompleto()
                    );
                    if (porNombre != 0) {
                        return porNombre;
                    }
                    return valor(a.fechaIso).compareTo(valor(b.fechaIso));
                }
            };
        } else if ("DOCUMENTO".equals(seleccion)) {
            comparador = new Comparator<DiaMarcacion>() {
                @Override
                public int compare(DiaMarcacion a, DiaMarcacion b) {
                    int porDocumento = String.CASE_INSENSITIVE_ORDER.compare(
                            valor(a.documento),
                            valor(b.documento)
                    );
                    if (porDocumento != 0) {
                        return porDocumento;
                    }
                    return valor(a.fechaIso).compareTo(valor(b.fechaIso));
                }
            };
        } else if ("MAYOR CANTIDAD DE HORAS".equals(seleccion)) {
            // Rows with the most worked minutes come first, because b is compared before a; ties
            // are ordered by name.
            comparador = new Comparator<DiaMarcacion>() {
                @Override
                public int compare(DiaMarcacion a, DiaMarcacion b) {
                    int porHoras = Long.compare(b.totalMinutos, a.totalMinutos);
                    if (porHoras != 0) {
                        return porHoras;
                    }
                    return String.CASE_INSENSITIVE_ORDER.compare(
                            a.nombreCompleto(),
                            b.nombreCompleto()
                    );
                }
            };
        } else {
            comparador = new Comparator<DiaMarcacion>() {
                @Override
                public int compare(DiaMarcacion a, DiaMarcacion b) {
                    int porFecha = valor(a.fechaIso).compareTo(valor(b.fechaIso));
                    if (porFecha != 0) {
                        return porFecha;
                    }
                    return String.CASE_INSENSITIVE_ORDER.compare(
                            a.nombreCompleto(),
                            b.nombreCompleto()
                    );
                }
            };
        }

        Collections.sort(filas, comparador);
    }

    /**
     * Fills the company name, ruc and telefono1 from the row with the lowest codigo. Any error, a
     * failed connection included, is swallowed, so the report still builds with the preset name
     * and an empty ruc and phone.
     */
    private void cargarDatosEmpresa(ResultadoReporte resultado) {
        resultado.empresaNombre = "SAMM ERP";

        String sql = "SELECT TOP 1 "
                + "COALESCE(nombre, '') AS nombre, "
                + "COALESCE(ruc, '') AS ruc, "
                + "COALESCE(telefono1, '') AS telefono1 "
                + "FROM dbo.empresas "
                + "ORDER BY codigo";

        try (
                Connection connection = abrirConexion();
                PreparedStatement ps = connection.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()
        ) {
            if (rs.next()) {
                String nombre = valor(rs.getString("nombre"));
                // An empty name keeps the preset name instead of printing a blank.
                if (!nombre.isEmpty()) {
                    resultado.empresaNombre = nombre;
                }
                resultado.empresaRuc = valor(rs.getString("ruc"));
                resultado.empresaTelefono = valor(rs.getString("telefono1"));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds up minutes, amounts and punch counts over all rows. Employees are counted as distinct
     * documents, so one person over five days counts once, and all rows with an empty document
     * together count as one. Days in SIN PARES or INCOMPLETA state count as incomplete.
     */
    private void calcularTotales(ResultadoReporte resultado) {
        Set<String> funcionarios = new LinkedHashSet<>();

        for (DiaMarcacion fila : resultado.filas) {
            funcionarios.add(fila.documento);
            resultado.totalMinutos += fila.totalMinutos;
            resultado.totalImporte += fila.importeCalculado;
            resultado.totalMarcaciones += fila.marcas.size();

            if ("INCOMPLETA".equals(fila.estadoCalculo)
                    || "SIN PARES".equals(fila.estadoCalculo)) {
                resultado.diasIncompletos++;
            }
        }

        resultado.totalFuncionarios = funcionarios.size();
    }

    /**
     * Writes the PDF into a cache subfolder under a name built from the range, so generating the
     * same range again overwrites the earlier file. Pages are 842 wide by 595 high, and each
     * repeats the header, summary boxes and table header. Rows fill from y 208 while each row's
     * bottom stays at or above 548, which gives 14 rows per page, so 30 rows give pages of 14, 14
     * and 2. The method expects at least one row; with none, the loop starts no page.
     */
    private File crearPdf(ResultadoReporte reporte) throws Exception {
        File carpeta = new File(getCacheDir(), "reportes_marcaciones");

        if (!carpeta.exists() && !carpeta.mkdirs()) {
            throw new Exception("No se pudo crear la carpeta temporal del reporte.");
        }

        String nombreArchivo = "Reporte_Marcaciones_"
                + reporte.fechaDesde.format(formatoArchivo)
                + "_al_"
                + reporte.fechaHasta.format(formatoArchivo)
                + ".pdf";

        File archivo = new File(carpeta, nombreArchivo);

        PdfDocument pdf = new PdfDocument();

        int anchoPagina = 842;
        int altoPagina = 595;

        float altoFila = 24f;

        // Page numbers start at 1 and feed both the PageInfo and the header and footer text.
        int paginaNumero = 1;

        // One Paint is shared by every drawing helper. Each helper sets its own color, typeface
        // and size first, because settings from the previous call carry over.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int i = 0;

        while (i < reporte.filas.size()) {

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    anchoPagina,
                    altoPagina,
                    paginaNumero
            ).create();

            PdfDocument.Page page = pdf.startPage(pageInfo);
            Canvas canvas = page.getCanvas();

            dibujarEncabezadoPdf(canvas, paint, reporte, paginaNumero);
            dibujarResumenPdf(canvas, paint, reporte);

            float yCabecera = 184f;

            dibujarCabeceraTabla(canvas, paint, yCabecera);

            float y = yCabecera + altoFila;

            while (i < reporte.filas.size()
                    && y + altoFila <= 548f) {

                DiaMarcacion fila = reporte.filas.get(i);

                // The row number and the alternating shade use the overall index, so numbering and
                // stripes continue across page breaks.
                dibujarFilaPdf(
                        canvas,
                        paint,
                        fila,
                        i + 1,
                        y,
                        altoFila,
                        i % 2 == 0
                );

                y += altoFila;
                i++;
            }

            dibujarPiePdf(canvas, paint, paginaNumero);

            // Each page is finished before the next startPage, since PdfDocument allows only one
            // open page at a time.
            pdf.finishPage(page);
            paginaNumero++;
        }

        // append false truncates any earlier file of the same name, and pdf.close runs even when
        // the write fails.
        try (FileOutputStream salida = new FileOutputStream(archivo, false)) {
            pdf.writeTo(salida);
            salida.flush();
        } finally {
            pdf.close();
        }

        return archivo;
    }

    /**
     * Draws a dark band over the top 92 units with the company name, the fixed title, a line of
     * company data cut to 610 units, and the page number right-aligned at x 818.
     */
    private void dibujarEncabezadoPdf(
            Canvas canvas,
            Paint paint,
            ResultadoReporte reporte,
            int paginaNumero
    ) {
        paint.setColor(Color.rgb(15, 23, 42));
        canvas.drawRect(0, 0, 842, 92, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(20f);

        canvas.drawText(
                limpiarTextoPdf(reporte.empresaNombre),
                24,
                34,
                paint
        );

        paint.setTextSize(14f);
        canvas.drawText(
                "REPORTE DE MARCACIONES Y HORAS TRABAJADAS",
                24,
                58,
                paint
        );

        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(8.5f);
        paint.setColor(Color.rgb(203, 213, 225));

        String empresaDatos = construirDatosEmpresa(reporte);

        canvas.drawText(
                ajustarTexto(empresaDatos, paint, 610),
                24,
                79,
                paint
        );

        dibujarTextoDerecha(
                canvas,
                "Página " + paginaNumero,
                818,
                79,
                paint
        );
    }

    /**
     * Joins whichever pieces exist, as in "RUC: x  •  Tel.: y", or just one of them; with neither
     * it falls back to a fixed label.
     */
    private String construirDatosEmpresa(ResultadoReporte reporte) {
        StringBuilder texto = new StringBuilder();

        if (!reporte.empresaRuc.isEmpty()) {
            texto.append("RUC: ").append(reporte.empresaRuc);
        }

        if (!reporte.empresaTelefono.isEmpty()) {
            if (texto.length() > 0) {
                texto.append("  •  ");
            }
            texto.append("Tel.: ").append(reporte.empresaTelefono);
        }

        if (texto.length() == 0) {
            texto.append("Sistema SAMM® ERP");
        }

        return texto.toString();
    }

    /**
     * Prints the period and filter line, then five summary boxes 151 wide with 8 between them.
     * They start at x 24, 183, 342, 501 and 660, and the last ends at 811. The same totals repeat
     * on every page.
     */
    private void dibujarResumenPdf(
            Canvas canvas,
            Paint paint,
            ResultadoReporte reporte
    ) {
        paint.setColor(Color.rgb(71, 85, 105));
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(9f);

        String filtroFuncionario = reporte.documentoFiltro.isEmpty()
                ? "Todos los funcionarios"
                : "Documento: " + reporte.documentoFiltro;

        String periodo = "Período: "
                + reporte.fechaDesde.format(formatoPantalla)
                + " al "
                + reporte.fechaHasta.format(formatoPantalla)
                + "  •  "
                + filtroFuncionario;

        canvas.drawText(
                periodo,
                24,
                112,
                paint
        );

        float y = 125;
        float alto = 42;
        float separacion = 8;
        float ancho = 151;

        dibujarCajaResumen(canvas, paint, 24, y, ancho, alto, "FUNCIONARIOS",
                String.valueOf(reporte.totalFuncionarios));

        dibujarCajaResumen(canvas, paint, 24 + ancho + separacion, y, ancho, alto, "DÍAS REGISTRADOS",
                String.valueOf(reporte.filas.size()));

        dibujarCajaResumen(canvas, paint, 24 + (ancho + separacion) * 2, y, ancho, alto, "HORAS CALCULADAS",
                formatearMinutos(reporte.totalMinutos));

        dibujarCajaResumen(canvas, paint, 24 + (ancho + separacion) * 3, y, ancho, alto, "IMPORTE ESTIMADO",
                formatearImporte(reporte.totalImporte));

        dibujarCajaResumen(canvas, paint, 24 + (ancho + separacion) * 4, y, ancho, alto, "DÍAS INCOMPLETOS",
                String.valueOf(reporte.diasIncompletos));
    }

    /**
     * Draws a rounded light box with a small bold title and a larger value. The value is cut to
     * the box width minus 16, which keeps 8 units of padding on each side.
     */
    private void dibujarCajaResumen(
            Canvas canvas,
            Paint paint,
            float x,
            float y,
            float ancho,
            float alto,
            String titulo,
            String valor
    ) {
        paint.setColor(Color.rgb(241, 245, 249));
        canvas.drawRoundRect(x, y, x + ancho, y + alto, 7, 7, paint);

        paint.setColor(Color.rgb(71, 85, 105));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(7.5f);
        canvas.drawText(titulo, x + 8, y + 13, paint);

        paint.setColor(Color.rgb(15, 23, 42));
        paint.setTextSize(13f);
        canvas.drawText(
                ajustarTexto(valor, paint, ancho - 16),
                x + 8,
                y + 32,
                paint
        );
    }

    /**
     * These widths must stay equal to those in dibujarFilaPdf, since both walk x from 20 adding
     * the same steps; the last column starts at 734 and is 72 wide. Both band across x 18 to 824.
     */
    private void dibujarCabeceraTabla(
            Canvas canvas,
            Paint paint,
            float y
    ) {
        paint.setColor(Color.rgb(30, 64, 175));
        canvas.drawRect(18, y, 824, y + 24, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(7.3f);

        float x = 20;
        float ty = y + 15;

        dibujarTextoCelda(canvas, paint, "Nº", x, ty, 24);
        x += 24;

        dibujarTextoCelda(canvas, paint, "DOCUMENTO", x, ty, 66);
        x += 66;

        dibujarTextoCelda(canvas, paint, "FUNCIONARIO", x, ty, 145);
        x += 145;

        dibujarTextoCelda(canvas, paint, "FECHA", x, ty, 58);
        x += 58;

        dibujarTextoCelda(canvas, paint, "MARCACIONES", x, ty, 225);
        x += 225;

        dibujarTextoCelda(canvas, paint, "HORAS", x, ty, 48);
        x += 48;

        dibujarTextoCelda(canvas, paint, "JORN.", x, ty, 46);
        x += 46;

        dibujarTextoCelda(canvas, paint, "DIF.", x, ty, 44);
        x += 44;

        dibujarTextoCelda(canvas, paint, "ESTADO", x, ty, 58);
        x += 58;

        dibujarTextoCelda(canvas, paint, "IMPORTE", x, ty, 72);
    }

    /**
     * Uses the same column walk as the header. Bold is switched on for the name, hours, state and
     * amount, and back to regular for the other cells. The state is green for COMPLETA and red
     * otherwise, and the color is reset before the amount, which is right-aligned at the last
     * column's start plus 68.
     */
    private void dibujarFilaPdf(
            Canvas canvas,
            Paint paint,
            DiaMarcacion fila,
            int numero,
            float y,
            float altoFila,
            boolean alterna
    ) {
        paint.setColor(alterna ? Color.rgb(248, 250, 252) : Color.WHITE);
        canvas.drawRect(18, y, 824, y + altoFila, paint);

        paint.setColor(Color.rgb(226, 232, 240));
        // This stroke width stays on the shared Paint after this row.
        paint.setStrokeWidth(0.5f);
        canvas.drawLine(18, y + altoFila, 824, y + altoFila, paint);

        paint.setColor(Color.rgb(30, 41, 59));
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(7.2f);

        float ty = y + 15;
        float x = 20;

        dibujarTextoCelda(canvas, paint, String.valueOf(numero), x, ty, 24);
        x += 24;

        dibujarTextoCelda(canvas, paint, fila.documento, x, ty, 66);
        x += 66;

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        dibujarTextoCelda(canvas, paint, fila.nombreCompleto(), x, ty, 145);
        x += 145;

        paint.setTypeface(Typeface.DEFAULT);
        dibujarTextoCelda(canvas, paint, fila.fechaTexto, x, ty, 58);
        x += 58;

        dibujarTextoCelda(canvas, paint, fila.marcacionesTexto, x, ty, 225);
        x += 225;

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        dibujarTextoCelda(canvas, paint, formatearMinutos(fila.totalMinutos), x, ty, 48);
        x += 48;

        paint.setTypeface(Typeface.DEFAULT);
        dibujarTextoCelda(canvas, paint, formatearMinutos(fila.minutosJornada), x, ty, 46);
        x += 46;

        dibujarTextoCelda(canvas, paint, formatearDiferencia(fila.diferenciaMinutos), x, ty, 44);
        x += 44;

        if ("COMPLETA".equals(fila.estadoCalculo)) {
            paint.setColor(Color.rgb(21, 128, 61));
        } else {
            paint.setColor(Color.rgb(185, 28, 28));
        }

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        dibujarTextoCelda(canvas, paint, fila.estadoCalculo, x, ty, 58);
        x += 58;

        paint.setColor(Color.rgb(30, 41, 59));
        dibujarTextoDerecha(
                canvas,
                formatearImporte(fila.importeCalculado),
                x + 68,
                ty,
                paint
        );
    }

    /**
     * Puts the footer at y 577, with a fixed note on the left and the page number right-aligned at
     * x 822.
     */
    private void dibujarPiePdf(
            Canvas canvas,
            Paint paint,
            int paginaNumero
    ) {
        paint.setColor(Color.rgb(100, 116, 139));
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(7.5f);

        canvas.drawText(
                "Generado por Sistema SAMM® ERP. Cálculo informativo sujeto a verificación administrativa.",
                20,
                577,
                paint
        );

        dibujarTextoDerecha(
                canvas,
                "Página " + paginaNumero,
                822,
                577,
                paint
        );
    }

    /**
     * Keeps 5 units of the cell width as spacing, with at least 1 unit left for text, and draws 2
     * units in from the cell's left edge.
     */
    private void dibujarTextoCelda(
            Canvas canvas,
            Paint paint,
            String texto,
            float x,
            float y,
            float ancho
    ) {
        String contenido = ajustarTexto(
                texto,
                paint,
                Math.max(1, ancho - 5)
        );

        canvas.drawText(contenido, x + 2, y, paint);
    }

    /**
     * Cleans the text and returns it whole if it fits. Otherwise it keeps as many leading
     * characters as fit in the width left after "...", trims them and appends "...". If not even
     * one character fits, only "..." is returned. A long name in the 145-wide name cell is
     * measured against 140 this way.
     */
    private String ajustarTexto(
            String texto,
            Paint paint,
            float anchoMaximo
    ) {
        String limpio = limpiarTextoPdf(texto);

        if (paint.measureText(limpio) <= anchoMaximo) {
            return limpio;
        }

        String puntos = "...";
        float disponible = anchoMaximo - paint.measureText(puntos);

        int cantidad = paint.breakText(
                limpio,
                true,
                disponible,
                null
        );

        if (cantidad <= 0) {
            return puntos;
        }

        return limpio.substring(
                0,
                Math.min(cantidad, limpio.length())
        ).trim() + puntos;
    }

    /**
     * Measures the cleaned text so that its end lands at the given x.
     */
    private void dibujarTextoDerecha(
            Canvas canvas,
            String texto,
            float derecha,
            float y,
            Paint paint
    ) {
        String limpio = limpiarTextoPdf(texto);
        float ancho = paint.measureText(limpio);
        canvas.drawText(limpio, derecha - ancho, y, paint);
    }

    /**
     * Null becomes empty and the text is trimmed; line breaks and any run of whitespace become one
     * space, so each value draws on a single line.
     */
    private String limpiarTextoPdf(String texto) {
        return valor(texto)
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replaceAll("\\s+", " ");
    }

    private String construirResumenPantalla(ResultadoReporte resultado) {
        return resultado.totalFuncionarios
                + " funcionario(s)  •  "
                + resultado.filas.size()
                + " día(s)  •  "
                + formatearMinutos(resultado.totalMinutos)
                + "  •  "
                + formatearImporte(resultado.totalImporte);
    }

    /**
     * Formats minutes as hh:mm with hours not capped at 24 and the sign kept: 488 gives 08:08,
     * 1530 gives 25:30 and -52 gives -00:52.
     */
    private String formatearMinutos(long minutosTotales) {
        long signo = minutosTotales < 0 ? -1 : 1;
        long valorAbsoluto = Math.abs(minutosTotales);

        long horas = valorAbsoluto / 60;
        long minutos = valorAbsoluto % 60;

        String texto = String.format(
                Locale.getDefault(),
                "%02d:%02d",
                horas,
                minutos
        );

        return signo < 0 ? "-" + texto : texto;
    }

    /**
     * Only a surplus gets a plus sign: 15 gives +00:15, 0 gives 00:00 and -52 gives -00:52.
     */
    private String formatearDiferencia(long minutos) {
        if (minutos > 0) {
            return "+" + formatearMinutos(minutos);
        }
        return formatearMinutos(minutos);
    }

    /**
     * Prints whole units with dots between thousands plus a fixed suffix, so 81333.33 gives
     * 81.333, and negatives print as 0. DecimalFormat's default half-even rounding decides the
     * dropped decimals.
     */
    private String formatearImporte(double importe) {
        DecimalFormatSymbols simbolos =
                new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');

        DecimalFormat formato = new DecimalFormat("#,##0", simbolos);
        return formato.format(Math.max(0, importe)) + " Gs.";
    }

    /**
     * Shown after each successful generation. List positions 0, 1 and 2 map to open, share and
     * save in that order, so the array and the switch must change together.
     */
    private void mostrarOpcionesPdf() {
        if (!pdfValido()) {
            Toast.makeText(
                    this,
                    "Primero genere el reporte PDF.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        String[] opciones = {
                "ABRIR PDF",
                "COMPARTIR PDF",
                "DESCARGAR PDF"
        };

        new AlertDialog.Builder(this)
                .setTitle("REPORTE DE MARCACIONES GENERADO\nSeleccione qué desea hacer")
                .setItems(opciones, (dialog, posicion) -> {
                    dialog.dismiss();
                    switch (posicion) {
                        case 0:
                            abrirUltimoPdf();
                            break;
                        case 1:
                            compartirUltimoPdf();
                            break;
                        case 2:
                            descargarUltimoPdf();
                            break;
                    }
                })
                .setNegativeButton("CERRAR", null)
                .show();
    }

    /**
     * The file is stored in archivoPendienteDescarga because the picker's answer arrives later, in
     * guardarPdfLauncher; the suggested name is the cached file's name.
     */
    private void descargarUltimoPdf() {
        if (!pdfValido()) {
            Toast.makeText(
                    this,
                    "Primero genere el reporte PDF.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        archivoPendienteDescarga = ultimoPdf;

        // ACTION_CREATE_DOCUMENT with CATEGORY_OPENABLE asks the system picker for a new PDF
        // document that the app can open a stream to.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, ultimoPdf.getName());

        try {
            guardarPdfLauncher.launch(intent);
        } catch (Exception e) {
            archivoPendienteDescarga = null;
            mostrarError("Error abriendo el selector de descarga", e);
        }
    }

    /**
     * Serves the cached file through a content URI, since file URIs cannot be passed to other
     * apps, and grants read access both by flag and through ClipData. The authority is the package
     * name plus .fileprovider. FileProvider throws if no provider with that authority covers the
     * file, and that ends in the error dialog.
     */
    private void abrirUltimoPdf() {
        if (!pdfValido()) {
            Toast.makeText(
                    this,
                    "Primero genere el reporte PDF.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        try {
            Uri uri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    ultimoPdf
            );

            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uri, "application/pdf");
            abrir.setClipData(ClipData.newRawUri("Reporte de marcaciones", uri));
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The check runs on the plain view intent before it is wrapped in a chooser, so the
            // user gets a clear message when no app can view PDFs.
            if (abrir.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(
                        this,
                        "No hay un visor de archivos PDF instalado.",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            startActivity(
                    Intent.createChooser(
                            abrir,
                            "Abrir reporte de marcaciones"
                    )
            );

        } catch (Exception e) {
            mostrarError("Error abriendo PDF", e);
        }
    }

    /**
     * Uses the same content-URI route as opening. The file goes in EXTRA_STREAM with a subject and
     * text, and the chooser lets the user pick the target app.
     */
    private void compartirUltimoPdf() {
        if (!pdfValido()) {
            Toast.makeText(
                    this,
                    "Primero genere el reporte PDF.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        try {
            Uri uri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    ultimoPdf
            );

            Intent compartir = new Intent(Intent.ACTION_SEND);
            compartir.setType("application/pdf");
            compartir.putExtra(Intent.EXTRA_STREAM, uri);
            compartir.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Reporte de marcaciones"
            );
            compartir.putExtra(
                    Intent.EXTRA_TEXT,
                    "Reporte de marcaciones generado desde Sistema SAMM® ERP."
            );
            compartir.setClipData(ClipData.newRawUri("Reporte de marcaciones", uri));
            compartir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(
                    Intent.createChooser(
                            compartir,
                            "Compartir reporte de marcaciones"
                    )
            );

        } catch (Exception e) {
            mostrarError("Error compartiendo PDF", e);
        }
    }

    /**
     * A file counts only if it is set, still exists and is not empty, since the system may clear
     * the cache folder while the screen stays open.
     */
    private boolean pdfValido() {
        return ultimoPdf != null
                && ultimoPdf.exists()
                && ultimoPdf.length() > 0;
    }

    /**
     * Called on every filter change; the old file stays on disk but can no longer be reached from
     * the buttons.
     */
    private void invalidarPdfAnterior() {
        ultimoPdf = null;
        ultimoResultado = null;
        actualizarBotonesPdf(false);
        txtResumen.setText("Sin reporte generado");
        txtEstado.setText("Los filtros cambiaron. Genere nuevamente el PDF.");
    }

    /**
     * Only open and share are toggled, and disabled buttons are dimmed to 45 percent; save is
     * reached only from the options dialog, which runs its own pdfValido check.
     */
    private void actualizarBotonesPdf(boolean habilitar) {
        btnVisualizar.setEnabled(habilitar);
        btnCompartir.setEnabled(habilitar);

        btnVisualizar.setAlpha(habilitar ? 1f : 0.45f);
        btnCompartir.setAlpha(habilitar ? 1f : 0.45f);
    }

    /**
     * Turns a null connection from the helper into an exception, so callers handle it like any
     * other failure. Callers own the connection and close it through try-with-resources.
     */
    private Connection abrirConexion() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        Connection connection = helper.connectionclass();

        if (connection == null) {
            throw new Exception("No fue posible conectar con SQL Server.");
        }

        return connection;
    }

    /**
     * While a report runs, the progress bar shows and generate, search and both date buttons are
     * disabled, so no second job can be queued from them.
     */
    private void mostrarCargando(boolean cargando, String mensaje) {
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);

        btnGenerar.setEnabled(!cargando);
        btnBuscarFuncionario.setEnabled(!cargando);
        btnFechaDesde.setEnabled(!cargando);
        btnFechaHasta.setEnabled(!cargando);

        txtEstado.setText(mensaje == null ? "" : mensaje);
    }

    /**
     * Falls back to a generic message when the exception or its message is null.
     */
    private void mostrarError(String titulo, Exception error) {
        String mensaje = error != null && error.getMessage() != null
                ? error.getMessage()
                : "Error desconocido.";

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * A null-safe trim applied to every database and intent value, so the rest of the code can
     * call isEmpty and compare without null checks.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running report; its callbacks may still be posted to the UI
        // after the activity is gone, and those that show a dialog then return first.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Holds everything the PDF and the screen summary need: the filters used, company data, one
     * row per document and day, and the totals filled by calcularTotales.
     */
    private static class ResultadoReporte {

        LocalDate fechaDesde;
        LocalDate fechaHasta;
        String documentoFiltro = "";

        String empresaNombre = "SAMM ERP";
        String empresaRuc = "";
        String empresaTelefono = "";

        final List<DiaMarcacion> filas = new ArrayList<>();

        int totalFuncionarios = 0;
        int totalMarcaciones = 0;
        int diasIncompletos = 0;

        long totalMinutos = 0;
        double totalImporte = 0;
    }

    /**
     * One employee's punches on one date, plus the figures calcularDia derives from them: paired
     * minutes, workday minutes, their difference, the amount and the state.
     */
    private static class DiaMarcacion {

        String documento = "";
        String nombres = "";
        String apellidos = "";
        String sucursal = "";
        String empresaFuncionario = "";
        String departamento = "";
        String sexo = "";

        String fechaIso = "";
        String fechaTexto = "";
        String marcacionesTexto = "";
        String estadoCalculo = "";

        double horasPorDia = 9.0;
        double jornalPorDia = 0;
        double importeCalculado = 0;

        long totalMinutos = 0;
        long minutosJornada = 0;
        long diferenciaMinutos = 0;

        final List<MarcaHora> marcas = new ArrayList<>();

        /**
         * Joins name and surname. When both are empty, as for punches with no matching employee, a
         * fixed placeholder is shown and is also used for sorting.
         */
        String nombreCompleto() {
            String nombre = (nombres + " " + apellidos).trim();
            return nombre.isEmpty() ? "FUNCIONARIO NO ENCONTRADO" : nombre;
        }
    }

    /**
     * One punch: its display time text, its parsed time (null when the text cannot be parsed) and
     * its event text.
     */
    private static class MarcaHora {

        LocalTime hora;
        String horaTexto = "";
        String evento = "";
    }
}
