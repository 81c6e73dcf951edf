package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Punch history from marcaciones_reloj for a date range and, optionally, one employee. Each row
 * can show its photo and open its GPS position; the list can be printed to a simple or detailed
 * PDF.
 */
public class HistorialMarcacionesActivity extends BaseActivity {

    private final DateTimeFormatter formatoPantalla = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final DateTimeFormatter formatoArchivo = DateTimeFormatter.ofPattern("yyyyMMdd");

    private MaterialButton btnFechaDesde;
    private MaterialButton btnFechaHasta;
    private MaterialButton btnConsultar;
    private MaterialButton btnPdfSimple;
    private MaterialButton btnPdfDetallado;
    private TextView lblFuncionario;
    private TextView txtEstado;
    private TextView txtResumen;
    private EditText txtCedula;
    private ProgressBar progress;

    private MarcacionRrhhAdapter adapter;
    private final List<MarcacionRrhhItem> marcaciones = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LocalDate fechaDesde = LocalDate.now().withDayOfMonth(1);
    private LocalDate fechaHasta = LocalDate.now();
    private LocalDate consultaDesde = fechaDesde;
    private LocalDate consultaHasta = fechaHasta;

    private final ActivityResultLauncher<Intent> buscadorFuncionarioLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String documento = valor(result.getData().getStringExtra(BuscadorFuncionariosMarcacionesActivity.EXTRA_DOCUMENTO));
                    String nombre = valor(result.getData().getStringExtra(BuscadorFuncionariosMarcacionesActivity.EXTRA_NOMBRE));
                    txtCedula.setText(documento);
                    lblFuncionario.setText(documento.isEmpty() ? "Todos los funcionarios"
                            : nombre.isEmpty() ? "Funcionario seleccionado" : nombre);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_marcaciones);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnFechaDesde = findViewById(R.id.btnFechaDesdeMarcaciones);
        btnFechaHasta = findViewById(R.id.btnFechaHastaMarcaciones);
        btnConsultar = findViewById(R.id.btnConsultarMarcaciones);
        btnPdfSimple = findViewById(R.id.btnPdfSimpleMarcaciones);
        btnPdfDetallado = findViewById(R.id.btnPdfDetalladoMarcaciones);
        MaterialButton btnBuscarFuncionario = findViewById(R.id.btnBuscarFuncionarioMarcaciones);
        MaterialButton btnLimpiarFuncionario = findViewById(R.id.btnLimpiarFuncionarioMarcaciones);
        MaterialButton btnCerrar = findViewById(R.id.btnCerrarHistorialMarcaciones);
        lblFuncionario = findViewById(R.id.lblFuncionarioFiltroMarcaciones);
        txtEstado = findViewById(R.id.txtEstadoHistorialMarcaciones);
        txtResumen = findViewById(R.id.txtResumenHistorialMarcaciones);
        txtCedula = findViewById(R.id.txtCedulaFiltroMarcaciones);
        progress = findViewById(R.id.progressHistorialMarcaciones);
        RecyclerView recycler = findViewById(R.id.recyclerHistorialMarcaciones);

        adapter = new MarcacionRrhhAdapter(new MarcacionRrhhAdapter.Listener() {
            @Override
            public void onVerImagen(MarcacionRrhhItem item) {
                verImagen(item);
            }

            @Override
            public void onVerUbicacion(MarcacionRrhhItem item) {
                verUbicacion(item);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        btnFechaDesde.setOnClickListener(v -> seleccionarFecha(true));
        btnFechaHasta.setOnClickListener(v -> seleccionarFecha(false));
        btnBuscarFuncionario.setOnClickListener(v ->
                buscadorFuncionarioLauncher.launch(new Intent(this, BuscadorFuncionariosMarcacionesActivity.class)));
        btnLimpiarFuncionario.setOnClickListener(v -> {
            txtCedula.setText("");
            lblFuncionario.setText("Todos los funcionarios");
        });
        btnConsultar.setOnClickListener(v -> consultar());
        btnPdfSimple.setOnClickListener(v -> generarPdf(false));
        btnPdfDetallado.setOnClickListener(v -> generarPdf(true));
        btnCerrar.setOnClickListener(v -> finish());

        lblFuncionario.setText("Todos los funcionarios");
        actualizarFechas();
        actualizarResumen();
        txtEstado.setText("Seleccione el período y consulte las marcaciones.");
    }

    private void seleccionarFecha(boolean desde) {
        LocalDate actual = desde ? fechaDesde : fechaHasta;
        new DatePickerDialog(this, (view, year, month, day) -> {
            LocalDate nueva = LocalDate.of(year, month + 1, day);
            if (desde) {
                fechaDesde = nueva;
                if (fechaDesde.isAfter(fechaHasta)) fechaHasta = fechaDesde;
            } else {
                fechaHasta = nueva;
                if (fechaHasta.isBefore(fechaDesde)) fechaDesde = fechaHasta;
            }
            actualizarFechas();
        }, actual.getYear(), actual.getMonthValue() - 1, actual.getDayOfMonth()).show();
    }

    private void actualizarFechas() {
        btnFechaDesde.setText("DESDE\n" + fechaDesde.format(formatoPantalla));
        btnFechaHasta.setText("HASTA\n" + fechaHasta.format(formatoPantalla));
    }

    private void consultar() {
        final String documento = valor(txtCedula.getText() == null ? "" : txtCedula.getText().toString());
        final LocalDate desde = fechaDesde;
        final LocalDate hasta = fechaHasta;
        mostrarCargando(true, "Consultando marcaciones...");

        executor.execute(() -> {
            List<MarcacionRrhhItem> encontradas = new ArrayList<>();
            String error = null;
            StringBuilder sql = new StringBuilder()
                    .append("SELECT TOP (2000) m.identificador, COALESCE(m.documento, '') AS documento, ")
                    .append("LTRIM(RTRIM(COALESCE(f.nombres, '') + ' ' + COALESCE(f.apellidos, ''))) AS nombre, ")
                    .append("CONVERT(varchar(10), m.fecha, 103) AS fecha_texto, ")
                    .append("COALESCE(NULLIF(CONVERT(varchar(8), TRY_CONVERT(time(0), m.hora_completa), 108), ''), ")
                    .append("RIGHT('0' + CONVERT(varchar(2), COALESCE(m.hora, 0)), 2) + ':' + ")
                    .append("RIGHT('0' + CONVERT(varchar(2), COALESCE(m.minuto, 0)), 2) + ':00') AS hora_texto, ")
                    .append("COALESCE(m.evento, '') AS evento, COALESCE(m.sector, '') AS sector, COALESCE(m.tipo, '') AS tipo, ")
                    .append("COALESCE(CONVERT(varchar(40), m.latitud), '') AS latitud, ")
                    .append("COALESCE(CONVERT(varchar(40), m.longitud), '') AS longitud, ")
                    .append("CASE WHEN m.imagen IS NULL THEN 0 ELSE 1 END AS tiene_imagen ")
                    .append("FROM dbo.marcaciones_reloj m ")
                    .append("LEFT JOIN dbo.funcionarios f ")
                    .append("ON f.documento COLLATE DATABASE_DEFAULT = m.documento COLLATE DATABASE_DEFAULT ")
                    .append("WHERE m.fecha >= ? AND m.fecha < DATEADD(DAY, 1, ?) ");
            if (!documento.isEmpty()) {
                sql.append("AND m.documento COLLATE DATABASE_DEFAULT = ? COLLATE DATABASE_DEFAULT ");
            }
            sql.append("ORDER BY m.fecha DESC, TRY_CONVERT(time(0), m.hora_completa) DESC, m.identificador DESC");

            try (Connection connection = abrirConexion();
                 PreparedStatement ps = connection.prepareStatement(sql.toString())) {
                ps.setDate(1, Date.valueOf(desde.toString()));
                ps.setDate(2, Date.valueOf(hasta.toString()));
                if (!documento.isEmpty()) ps.setString(3, documento);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        encontradas.add(new MarcacionRrhhItem(
                                rs.getLong("identificador"),
                                rs.getString("documento"),
                                rs.getString("nombre"),
                                rs.getString("fecha_texto"),
                                rs.getString("hora_texto"),
                                rs.getString("evento"),
                                rs.getString("sector"),
                                rs.getString("tipo"),
                                rs.getString("latitud"),
                                rs.getString("longitud"),
                                rs.getInt("tiene_imagen") == 1));
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }

            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (errorFinal != null) {
                    mostrarCargando(false, "No se pudo consultar: " + errorFinal);
                    return;
                }
                marcaciones.clear();
                marcaciones.addAll(encontradas);
                consultaDesde = desde;
                consultaHasta = hasta;
                adapter.setItems(marcaciones);
                actualizarResumen();
                mostrarCargando(false, encontradas.isEmpty()
                        ? "No hay marcaciones en el período."
                        : encontradas.size() + " marcación(es) encontradas.");
            });
        });
    }

    private void actualizarResumen() {
        int conImagen = 0;
        int conUbicacion = 0;
        java.util.Set<String> funcionarios = new java.util.HashSet<>();
        for (MarcacionRrhhItem item : marcaciones) {
            if (item.tieneImagen) conImagen++;
            if (item.tieneUbicacionValida()) conUbicacion++;
            funcionarios.add(item.documento);
        }
        txtResumen.setText("Marcaciones: " + marcaciones.size()
                + "  •  Funcionarios: " + funcionarios.size()
                + "  •  Con foto: " + conImagen
                + "  •  Con ubicación: " + conUbicacion);
        btnPdfSimple.setEnabled(!marcaciones.isEmpty());
        btnPdfDetallado.setEnabled(!marcaciones.isEmpty());
    }

    private void verImagen(MarcacionRrhhItem item) {
        mostrarCargando(true, "Cargando foto...");
        executor.execute(() -> {
            byte[] bytes = null;
            String error = null;
            try (Connection connection = abrirConexion();
                 PreparedStatement ps = connection.prepareStatement(
                         "SELECT imagen FROM dbo.marcaciones_reloj WHERE identificador = ?")) {
                ps.setLong(1, item.identificador);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) bytes = rs.getBytes(1);
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                mostrarCargando(false, "");
                if (bitmap == null) {
                    Toast.makeText(this, errorFinal == null ? "La marcación no tiene una foto legible." : errorFinal,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                PhotoView foto = new PhotoView(this);
                foto.setBackgroundColor(Color.BLACK);
                foto.setImageBitmap(bitmap);
                foto.setMaximumScale(8f);
                foto.setOnClickListener(v -> dialog.dismiss());
                dialog.setContentView(foto, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.show();
            });
        });
    }

    private void verUbicacion(MarcacionRrhhItem item) {
        String lat = item.latitud.replace(',', '.');
        String lon = item.longitud.replace(',', '.');
        String etiqueta = Uri.encode(item.nombreCompleto.isEmpty() ? item.documento : item.nombreCompleto);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + etiqueta + ")")));
        } catch (Exception e) {
            Toast.makeText(this, "No hay una aplicación de mapas disponible.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A4 portrait. The detailed version adds sector, type and coordinates under each punch.
     */
    private void generarPdf(boolean detallado) {
        if (marcaciones.isEmpty()) return;
        final List<MarcacionRrhhItem> filas = new ArrayList<>(marcaciones);
        final String filtro = lblFuncionario.getText().toString();
        mostrarCargando(true, "Generando PDF...");
        executor.execute(() -> {
            File archivo = null;
            String error = null;
            try {
                archivo = crearPdf(filas, detallado, filtro);
            } catch (Exception e) {
                error = e.getMessage();
            }
            final File pdf = archivo;
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                mostrarCargando(false, errorFinal == null ? "PDF generado." : "No se pudo generar el PDF: " + errorFinal);
                if (pdf != null) abrirPdf(pdf);
            });
        });
    }

    private File crearPdf(List<MarcacionRrhhItem> filas, boolean detallado, String filtro) throws Exception {
        File carpeta = new File(getCacheDir(), "reportes_marcaciones");
        if (!carpeta.exists() && !carpeta.mkdirs()) throw new Exception("No se pudo crear la carpeta temporal.");
        File archivo = new File(carpeta, "Historial_Marcaciones_" + (detallado ? "Detallado_" : "")
                + consultaDesde.format(formatoArchivo) + "_al_" + consultaHasta.format(formatoArchivo) + ".pdf");

        PdfDocument pdf = new PdfDocument();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int ancho = 595;
        int alto = 842;
        float altoFila = detallado ? 46f : 20f;
        int pagina = 0;
        int i = 0;
        try {
            while (i < filas.size()) {
                pagina++;
                PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(ancho, alto, pagina).create());
                Canvas canvas = page.getCanvas();

                paint.setColor(Color.BLACK);
                paint.setFakeBoldText(true);
                paint.setTextSize(15f);
                canvas.drawText("HISTORIAL DE MARCACIONES" + (detallado ? " (DETALLADO)" : ""), 36, 44, paint);
                paint.setFakeBoldText(false);
                paint.setTextSize(10f);
                canvas.drawText("Período: " + consultaDesde.format(formatoPantalla) + " al " + consultaHasta.format(formatoPantalla)
                        + "   •   " + filtro + "   •   Página " + pagina, 36, 62, paint);
                paint.setFakeBoldText(true);
                canvas.drawText("FECHA", 36, 86, paint);
                canvas.drawText("HORA", 106, 86, paint);
                canvas.drawText("DOCUMENTO", 156, 86, paint);
                canvas.drawText("FUNCIONARIO", 236, 86, paint);
                canvas.drawText("EVENTO", 470, 86, paint);
                paint.setFakeBoldText(false);
                canvas.drawLine(36, 92, ancho - 36, 92, paint);

                float y = 108f;
                while (i < filas.size() && y + altoFila <= alto - 40) {
                    MarcacionRrhhItem m = filas.get(i);
                    canvas.drawText(m.fecha, 36, y, paint);
                    canvas.drawText(m.hora, 106, y, paint);
                    canvas.drawText(recortar(m.documento, 14), 156, y, paint);
                    canvas.drawText(recortar(m.nombreCompleto, 40), 236, y, paint);
                    canvas.drawText(recortar(m.evento, 18), 470, y, paint);
                    if (detallado) {
                        paint.setColor(Color.DKGRAY);
                        canvas.drawText("Sector: " + m.sector + "   Tipo: " + m.tipo
                                + "   Foto: " + (m.tieneImagen ? "SI" : "NO"), 106, y + 13, paint);
                        canvas.drawText(m.tieneUbicacionValida()
                                ? "Ubicación: " + m.latitud + ", " + m.longitud
                                : "Sin ubicación GPS", 106, y + 26, paint);
                        paint.setColor(Color.BLACK);
                    }
                    y += altoFila;
                    i++;
                }
                paint.setTextSize(8f);
                canvas.drawText("Generado desde Sistema SAMM® ERP", 36, alto - 20, paint);
                paint.setTextSize(10f);
                pdf.finishPage(page);
            }
            try (FileOutputStream salida = new FileOutputStream(archivo)) {
                pdf.writeTo(salida);
            }
        } finally {
            pdf.close();
        }
        return archivo;
    }

    private void abrirPdf(File archivo) {
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo);
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uri, "application/pdf");
            abrir.setClipData(ClipData.newRawUri("Historial de marcaciones", uri));
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (abrir.resolveActivity(getPackageManager()) == null) {
                Toast.makeText(this, "No hay un visor de archivos PDF instalado.", Toast.LENGTH_LONG).show();
                return;
            }
            startActivity(Intent.createChooser(abrir, "Abrir historial de marcaciones"));
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir el PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void mostrarCargando(boolean cargando, String mensaje) {
        progress.setVisibility(cargando ? View.VISIBLE : View.GONE);
        btnConsultar.setEnabled(!cargando);
        if (!cargando) {
            btnPdfSimple.setEnabled(!marcaciones.isEmpty());
            btnPdfDetallado.setEnabled(!marcaciones.isEmpty());
        }
        if (!mensaje.isEmpty()) txtEstado.setText(mensaje);
    }

    private Connection abrirConexion() throws Exception {
        Connection connection = new ConectionHelper().connectionclass();
        if (connection == null) throw new Exception("No fue posible conectar con SQL Server.");
        return connection;
    }

    private static String recortar(String texto, int maximo) {
        return texto.length() > maximo ? texto.substring(0, maximo - 1) + "…" : texto;
    }

    private static String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }
}
