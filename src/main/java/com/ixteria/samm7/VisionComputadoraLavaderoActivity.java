/*
 * Scans a car's number plate with the back camera and gathers customer and vehicle details to hand
 * back to the calling screen. About every 850 ms it grabs the preview bitmap, runs on-device text
 * recognition and keeps the best plate-like line. After the same plate is read twice in a row, it
 * looks up the newest reception record for that plate in the database on a background thread. It
 * also sends the frame to a remote vision service over HTTP to confirm a vehicle and fill in
 * brand, model, colour and type. Both results merge on the main thread into one shared
 * DatosVision, guarded by busy flags so only one recognition, lookup and remote call runs at a
 * time. The accept button returns the merged fields as string extras with RESULT_OK.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Vision por computadora para lavadero.
 * Detecta una matrícula con ML Kit OCR, consulta cliente/vehículo históricos en SQL
 * y utiliza Visión IA para confirmar la foto y completar marca, modelo, color y tipo.
 */
public class VisionComputadoraLavaderoActivity extends BaseActivity {

    /**
     * Keys for the result intent that devolverResultadoConfirmado fills; every value is a String,
     * and it is empty when that field was never found.
     */
    public static final String EXTRA_CLIENTE = "vision_cliente";
    public static final String EXTRA_NOMBRE_CLIENTE = "vision_nombre_cliente";
    public static final String EXTRA_TELEFONO = "vision_telefono";
    public static final String EXTRA_RUC = "vision_ruc";
    public static final String EXTRA_MATRICULA = "vision_matricula";
    public static final String EXTRA_MARCA = "vision_marca";
    public static final String EXTRA_MODELO = "vision_modelo";
    public static final String EXTRA_COLOR = "vision_color";
    public static final String EXTRA_TIPO_VEHICULO = "vision_tipo_vehiculo";

    /**
     * Matches runs of letters then digits in an uppercased, separator-free line: 4 letters plus 3
     * digits, 3 letters plus 3 or 4 digits, or 2 letters plus 4 digits. For example, "ABC-1234" is
     * compacted to "ABC1234" and matches the 7-character form.
     */
    private static final Pattern PATRON_MATRICULA = Pattern.compile(
            "([A-Z]{4}[0-9]{3}|[A-Z]{3}[0-9]{3,4}|[A-Z]{2}[0-9]{4})"
    );
    /**
     * Delay between the end of one recognition pass and the start of the next, not a fixed period.
     */
    private static final long INTERVALO_OCR_MS = 850L;
    /**
     * Number of back-to-back identical reads needed before a plate counts as confirmed and
     * triggers the lookup and the remote analysis.
     */
    private static final int LECTURAS_ESTABLES_REQUERIDAS = 2;

    /**
     * Posts scan tasks on the main thread, so every flag and field below is read and written on
     * that thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Two worker threads, so a database lookup and a remote analysis can run at the same time;
     * each flag still limits its own kind of job to one at a time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Shared recognizer, reused for every frame and released in onDestroy.
     */
    private final TextRecognizer reconocedorTexto =
            TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

    private PreviewView previewView;
    private VisionOverlayView overlay;
    private TextView lblEstado;
    private TextView lblMatricula;
    private TextView lblVehiculo;
    private TextView lblCliente;
    private View panelCliente;
    private ImageView imgCliente;
    private MaterialButton btnAnalizar;
    private MaterialButton btnAceptar;
    private ProgressBar progress;

    private ProcessCameraProvider cameraProvider;
    /**
     * Set once the preview is bound; scanning is never scheduled before this.
     */
    private boolean camaraIniciada = false;
    /**
     * True between onResume and onPause; scheduling is skipped while the screen is hidden.
     */
    private boolean actividadVisible = false;
    /**
     * Busy flags for recognition, remote analysis and database lookup; each is set before its job
     * starts and cleared in that job's main-thread completion.
     */
    private boolean analizandoOcr = false;
    private boolean analizandoIa = false;
    private boolean consultandoSql = false;

    /**
     * Last plate text recognised and how many consecutive reads returned it; a frame with no plate
     * leaves both unchanged, so it does not break the streak.
     */
    private String ultimaCandidata = "";
    private int repeticionesCandidata = 0;
    /**
     * Last plate sent to the database lookup and last plate sent to automatic remote analysis;
     * each kind of call is started at most once per distinct plate.
     */
    private String ultimaMatriculaConsultada = "";
    private String ultimaMatriculaAnalizadaIa = "";
    private Bitmap ultimoFrame;

    /**
     * Single working record shown on screen and returned on accept; history data wins for customer
     * fields, and remote results only fill vehicle fields that are still empty.
     */
    private final DatosVision datos = new DatosVision();

    /**
     * One Runnable instance is kept so removeCallbacks can cancel a pending scan before a new one
     * is posted.
     */
    private final Runnable tareaEscaneo = this::escanearVistaPrevia;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started; a refusal closes the screen.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (concedido) {
                    iniciarCamara();
                } else {
                    mostrarMensaje("Se necesita permiso de cámara para usar Visión por computadora.");
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vision_computadora_lavadero);
        // Keeps the display on while the user aims the camera, since no touch input is expected
        // during scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        enlazarVistas();
        configurarEventos();

        // Starts the camera at once when permission is already granted; otherwise the launcher
        // callback starts it or finishes the activity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void enlazarVistas() {
        previewView = findViewById(R.id.previewVisionLavadero);
        lblEstado = findViewById(R.id.lblEstadoVisionLavadero);
        lblMatricula = findViewById(R.id.lblMatriculaVisionLavadero);
        lblVehiculo = findViewById(R.id.lblVehiculoVisionLavadero);
        lblCliente = findViewById(R.id.lblClienteVisionLavadero);
        panelCliente = findViewById(R.id.panelClienteVisionLavadero);
        imgCliente = findViewById(R.id.imgClienteVisionLavadero);
        btnAnalizar = findViewById(R.id.btnAnalizarVehiculoVisionLavadero);
        btnAceptar = findViewById(R.id.btnAceptarVisionLavadero);
        progress = findViewById(R.id.progressVisionLavadero);

        // The overlay is created in code and stretched over its container so its size matches the
        // preview area that the box scaling assumes.
        FrameLayout contenedorOverlay = findViewById(R.id.contenedorOverlayVisionLavadero);
        overlay = new VisionOverlayView(this);
        contenedorOverlay.addView(
                overlay,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // Starts with the customer panel hidden and accept disabled until at least one plate or
        // vehicle field is known.
        panelCliente.setVisibility(View.GONE);
        btnAceptar.setEnabled(false);
        actualizarPantalla();
    }

    private void configurarEventos() {
        findViewById(R.id.btnCerrarVisionLavadero).setOnClickListener(v -> finish());

        // Manual analysis uses whatever the preview shows now and passes the current plate,
        // possibly empty, as a hint; the true flag only changes the failure text.
        btnAnalizar.setOnClickListener(v -> {
            Bitmap frame = previewView.getBitmap();
            if (frame == null) {
                mostrarMensaje("La cámara todavía no tiene una imagen lista.");
                return;
            }
            ultimoFrame = frame;
            analizarVehiculoConIa(frame, safe(datos.matricula), true);
        });

        btnAceptar.setOnClickListener(v -> devolverResultadoConfirmado());
    }

    private void iniciarCamara() {
        // Guards against binding twice, for example when the permission callback and onCreate both
        // reach this method.
        if (camaraIniciada) return;

        ListenableFuture<ProcessCameraProvider> futuro =
                ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, so it may touch views and the scan flags
        // directly.
        futuro.addListener(() -> {
            try {
                cameraProvider = futuro.get();
                // Clears any use cases left bound to this provider before binding the preview
                // again.
                cameraProvider.unbindAll();

                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                // Only a preview use case is bound; recognition works on bitmaps copied from the
                // PreviewView, not on an analysis stream.
                cameraProvider.bindToLifecycle(
                        this,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview
                );

                // If this runs before onResume, the schedule below posts nothing, but onResume
                // then posts the first scan because this flag is already true.
                camaraIniciada = true;
                lblEstado.setText("APUNTE A LA PARTE FRONTAL O TRASERA DEL VEHÍCULO");
                programarSiguienteEscaneo(500L);
            } catch (Exception e) {
                Log.e("VisionLavadero", "No se pudo iniciar CameraX", e);
                mostrarMensaje("No se pudo iniciar la cámara: " + detalleError(e));
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void programarSiguienteEscaneo(long demora) {
        // Removing first keeps at most one scan pending, even when several callers reschedule
        // close together.
        handler.removeCallbacks(tareaEscaneo);
        if (actividadVisible && camaraIniciada) {
            handler.postDelayed(tareaEscaneo, demora);
        }
    }

    private void escanearVistaPrevia() {
        if (!actividadVisible || !camaraIniciada) return;
        // A pass still running pushes this one back a full interval instead of queueing a second
        // recognition.
        if (analizandoOcr) {
            programarSiguienteEscaneo(INTERVALO_OCR_MS);
            return;
        }

        // PreviewView returns null while it has no frame yet; such frames are skipped and retried
        // later.
        Bitmap frame = previewView.getBitmap();
        if (frame == null || frame.getWidth() <= 0 || frame.getHeight() <= 0) {
            programarSiguienteEscaneo(INTERVALO_OCR_MS);
            return;
        }

        ultimoFrame = frame;
        analizandoOcr = true;

        // Rotation 0 is passed because the bitmap is read in the orientation it already has on
        // screen.
        InputImage imagen = InputImage.fromBitmap(frame, 0);
        // Task listeners registered without an executor run on the main thread, so the callbacks
        // below may update views and flags.
        reconocedorTexto.process(imagen)
                .addOnSuccessListener(texto -> procesarResultadoOcr(texto, frame))
                .addOnFailureListener(e -> Log.w("VisionLavadero", "OCR no disponible en este fotograma", e))
                .addOnCompleteListener(tarea -> {
                    // Runs after both success and failure, so the scan loop keeps going even when
                    // recognition throws.
                    analizandoOcr = false;
                    programarSiguienteEscaneo(INTERVALO_OCR_MS);
                });
    }

    private void procesarResultadoOcr(Text texto, Bitmap frame) {
        CandidatoMatricula candidato = buscarMejorMatricula(texto);
        if (candidato == null) {
            // No plate in this frame clears the drawn box, but the repeat counter and the last
            // candidate are left as they are.
            overlay.limpiarMatricula();
            lblEstado.setText("BUSCANDO MATRÍCULA · MANTENGA EL VEHÍCULO CENTRADO");
            return;
        }

        // The box is in bitmap pixels, so the bitmap size goes along with it for the overlay to
        // scale it to its own size.
        overlay.mostrarMatricula(
                candidato.rectangulo,
                frame.getWidth(),
                frame.getHeight(),
                candidato.matricula
        );

        // For example, reads "ABC123", then "ABC123", give counts 1 and 2, which confirms it; a
        // different plate in between resets the count to 1.
        if (candidato.matricula.equals(ultimaCandidata)) {
            repeticionesCandidata++;
        } else {
            ultimaCandidata = candidato.matricula;
            repeticionesCandidata = 1;
        }

        // Each read, confirmed or not, replaces the working plate and enables accept, so the user
        // can accept even before confirmation.
        datos.matricula = candidato.matricula;
        lblMatricula.setText(candidato.matricula);
        btnAceptar.setEnabled(true);

        if (repeticionesCandidata < LECTURAS_ESTABLES_REQUERIDAS) {
            lblEstado.setText("MATRÍCULA DETECTADA · CONFIRMANDO LECTURA...");
            actualizarPantalla();
            return;
        }

        lblEstado.setText("MATRÍCULA CONFIRMADA · CONSULTANDO BASE DE DATOS");
        actualizarPantalla();

        // ultimaMatriculaConsultada is recorded only when no other lookup is running, so a plate
        // confirmed while a lookup is running is looked up on a later confirmed read.
        if (!candidato.matricula.equals(ultimaMatriculaConsultada) && !consultandoSql) {
            ultimaMatriculaConsultada = candidato.matricula;
            consultarVehiculoYCliente(candidato.matricula);
        }

        // Automatic analysis follows the same pattern: a plate confirmed while remote analysis is
        // busy is not recorded, so a later confirmed read retries it.
        if (!candidato.matricula.equals(ultimaMatriculaAnalizadaIa) && !analizandoIa) {
            ultimaMatriculaAnalizadaIa = candidato.matricula;
            analizarVehiculoConIa(frame, candidato.matricula, false);
        }
    }

    /**
     * Scores every recognised line that contains a plate pattern and returns the highest scorer,
     * or null when none matches or no box is valid.
     */
    private CandidatoMatricula buscarMejorMatricula(Text texto) {
        CandidatoMatricula mejor = null;
        int mejorPuntaje = Integer.MIN_VALUE;

        for (Text.TextBlock bloque : texto.getTextBlocks()) {
            for (Text.Line linea : bloque.getLines()) {
                // Strips spaces, hyphens and other non-alphanumerics, so "abc 123" becomes
                // "ABC123" before matching.
                String compacto = safe(linea.getText())
                        .toUpperCase(Locale.ROOT)
                        .replaceAll("[^A-Z0-9]", "");
                Matcher matcher = PATRON_MATRICULA.matcher(compacto);
                // find() takes the leftmost match, so extra characters around the plate on the
                // same line are ignored.
                if (!matcher.find()) continue;

                String matricula = matcher.group(1);
                Rect rect = linea.getBoundingBox();
                // Lines without a usable box are skipped because the overlay and the width score
                // both need it.
                if (rect == null || rect.width() <= 0 || rect.height() <= 0) continue;

                int puntaje = 0;
                // Example: a 300×80 box has ratio 3.75 (+5), a 7-character plate adds 4, matching
                // the previous candidate adds 8, and 300/60 = 5 adds 5, for 22 in total. A 120×60
                // box holding 6 characters scores 5 + 0 + 2 = 7.
                float proporcion = (float) rect.width() / Math.max(1, rect.height());
                if (proporcion >= 1.7f && proporcion <= 7.5f) puntaje += 5;
                if (matricula.length() == 7) puntaje += 4;
                // The large bonus for the previous candidate keeps the choice steady across frames
                // when several lines match.
                if (matricula.equals(ultimaCandidata)) puntaje += 8;
                // Wider text scores higher, one point per 60 px, capped at 5.
                puntaje += Math.min(5, rect.width() / 60);

                // Strictly greater, so on a tie the first line in block order is kept.
                if (puntaje > mejorPuntaje) {
                    mejorPuntaje = puntaje;
                    mejor = new CandidatoMatricula(matricula, rect);
                }
            }
        }

        return mejor;
    }

    /**
     * Starts a background lookup of the newest reception record for the plate; it does nothing
     * while another lookup runs, when the plate is empty, or after the executor is shut down.
     */
    private void consultarVehiculoYCliente(String matricula) {
        if (consultandoSql || matricula.isEmpty() || executor.isShutdown()) return;

        consultandoSql = true;
        mostrarProgreso(true);

        // Results are carried into final locals and applied only in the runOnUiThread block, so
        // the worker never writes to shared fields.
        executor.execute(() -> {
            DatosVision encontrado = null;
            Exception error = null;
            // Uses the same normalisation as the SQL expression on the stored value, so "ABC-123"
            // typed in history matches the OCR read "ABC123".
            String matriculaNormalizada = normalizarMatricula(matricula);

            // The connection stays open for the optional customer lookup below and is closed when
            // this try block ends; a null connection becomes an error and is reported like any
            // other failure.
            try (Connection connection = nuevaConexion()) {
                if (connection == null) {
                    throw new IllegalStateException("No se pudo conectar con SQL Server.");
                }

                // Normalises the stored plate by removing spaces, hyphens and dots and uppercasing
                // it, then takes the newest row by reception date, with identificador breaking
                // ties.
                String sql =
                        "SELECT TOP 1 " +
                        "COALESCE(cliente,''), " +
                        "COALESCE(nombre_cliente,''), " +
                        "COALESCE(telefono,''), " +
                        "COALESCE(ruc,''), " +
                        "COALESCE(chapa,''), " +
                        "COALESCE(marca,''), " +
                        "COALESCE(modelo,''), " +
                        "COALESCE(color,''), " +
                        "COALESCE(tipo_vehiculo,'') " +
                        "FROM recepcion_lavadero " +
                        "WHERE UPPER(REPLACE(REPLACE(REPLACE(COALESCE(chapa,''),' ',''),'-',''),'.',''))=? " +
                        "ORDER BY fecha_recepcion DESC, identificador DESC";

                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setString(1, matriculaNormalizada);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            encontrado = new DatosVision();
                            encontrado.cliente = safe(rs.getString(1));
                            encontrado.nombreCliente = safe(rs.getString(2));
                            encontrado.telefono = safe(rs.getString(3));
                            encontrado.ruc = safe(rs.getString(4));
                            encontrado.matricula = limpiarDatoVehiculo(rs.getString(5));
                            encontrado.marca = limpiarDatoVehiculo(rs.getString(6));
                            encontrado.modelo = limpiarDatoVehiculo(rs.getString(7));
                            encontrado.color = limpiarDatoVehiculo(rs.getString(8));
                            encontrado.tipoVehiculo = normalizarTipoVehiculo(rs.getString(9));
                            // A row counts as having a customer when either the code or the name
                            // is present.
                            encontrado.clienteEncontrado = !encontrado.cliente.isEmpty()
                                    || !encontrado.nombreCliente.isEmpty();
                        }
                    }
                }

                // Customer details are refined only when a customer code exists, since the master
                // table is looked up by code.
                if (encontrado != null && !encontrado.cliente.isEmpty()) {
                    enriquecerClienteDesdeMaestro(connection, encontrado);
                }
            } catch (Exception e) {
                error = e;
            }

            DatosVision resultado = encontrado;
            Exception errorFinal = error;
            runOnUiThread(() -> {
                consultandoSql = false;
                // The spinner stays visible while the remote analysis is still running.
                mostrarProgreso(analizandoIa);

                // Drops the result if the working plate has changed since this lookup started, so
                // an old lookup cannot overwrite data for a new car.
                if (!matricula.equalsIgnoreCase(safe(datos.matricula))) {
                    return;
                }

                // On error the working data is left as it is; only the status text and the log
                // change.
                if (errorFinal != null) {
                    lblEstado.setText("MATRÍCULA DETECTADA · NO SE PUDO CONSULTAR EL CLIENTE");
                    Log.e("VisionLavadero", "Error consultando matrícula", errorFinal);
                    actualizarPantalla();
                    return;
                }

                // No history row clears only the customer fields; vehicle fields already filled by
                // remote analysis are kept.
                if (resultado == null) {
                    datos.clienteEncontrado = false;
                    datos.cliente = "";
                    datos.nombreCliente = "";
                    datos.telefono = "";
                    datos.ruc = "";
                    lblEstado.setText("VEHÍCULO NUEVO · MATRÍCULA NO ENCONTRADA EN EL HISTORIAL");
                } else {
                    fusionarDatosBase(resultado);
                    lblEstado.setText("CLIENTE Y VEHÍCULO ENCONTRADOS");
                }
                actualizarPantalla();
            });
        });
    }

    /**
     * Overwrites name, phone and tax id with master-table values when these are non-empty; any
     * failure here is only logged, so the history result still goes back to the caller.
     */
    private void enriquecerClienteDesdeMaestro(Connection connection, DatosVision resultado) {
        try {
            new ConectionHelper();
            // The database name comes from ConectionHelper.base_cliente; the account name is
            // preferred, and the plain name is used when it is null.
            String sqlCliente = "SELECT TOP 1 COALESCE(nombre_cuenta,nombre), COALESCE(telefono1,''), COALESCE(ruc_actual,'') "
                    + "FROM " + ConectionHelper.base_cliente + ".dbo.clientes WHERE codigo=?";
            try (PreparedStatement ps = connection.prepareStatement(sqlCliente)) {
                ps.setString(1, resultado.cliente);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        String nombre = safe(rs.getString(1));
                        String telefono = safe(rs.getString(2));
                        String ruc = safe(rs.getString(3));
                        // Empty master values never erase what the history row already supplied.
                        if (!nombre.isEmpty()) resultado.nombreCliente = nombre;
                        if (!telefono.isEmpty()) resultado.telefono = telefono;
                        if (!ruc.isEmpty()) resultado.ruc = ruc;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("VisionLavadero", "No se pudo enriquecer el cliente", e);
        }
    }

    /**
     * Customer fields are always replaced, even by empty strings; vehicle fields are replaced only
     * by non-empty history values, so remote results fill what history lacks.
     */
    private void fusionarDatosBase(DatosVision resultado) {
        datos.cliente = resultado.cliente;
        datos.nombreCliente = resultado.nombreCliente;
        datos.telefono = resultado.telefono;
        datos.ruc = resultado.ruc;
        datos.clienteEncontrado = resultado.clienteEncontrado;
        if (!resultado.matricula.isEmpty()) datos.matricula = resultado.matricula;
        if (!resultado.marca.isEmpty()) datos.marca = resultado.marca;
        if (!resultado.modelo.isEmpty()) datos.modelo = resultado.modelo;
        if (!resultado.color.isEmpty()) datos.color = resultado.color;
        if (!resultado.tipoVehiculo.isEmpty()) datos.tipoVehiculo = resultado.tipoVehiculo;
    }

    /**
     * Compresses the frame on the calling thread, then checks settings, calls the remote service
     * and parses its JSON on a worker thread. Any failure, including a reply saying no vehicle is
     * visible, ends in the error branch of the main-thread block.
     */
    private void analizarVehiculoConIa(Bitmap frame, String matriculaOcr, boolean solicitadoManualmente) {
        if (analizandoIa || frame == null || executor.isShutdown()) return;

        // An empty array means compression failed; the user sees a toast and no busy flag is set.
        byte[] jpeg = prepararImagenIa(frame);
        if (jpeg.length == 0) {
            mostrarMensaje("No se pudo preparar la imagen para el análisis.");
            return;
        }

        analizandoIa = true;
        mostrarProgreso(true);
        // Disabled during the call so manual presses cannot stack; re-enabled in the completion
        // block whatever the outcome.
        btnAnalizar.setEnabled(false);
        lblEstado.setText("IA · IDENTIFICANDO VEHÍCULO...");

        executor.execute(() -> {
            Exception error = null;
            DatosVision datosIa = null;

            try {
                // Reads the per-user settings from the database on this worker thread; an inactive
                // setting turns its message into the thrown exception's text.
                ConfiguracionIA configuracion = obtenerConfiguracionIa();
                if (!configuracion.activa) {
                    throw new IllegalStateException(configuracion.mensaje);
                }

                JSONObject solicitud = construirSolicitudIdentificacion(jpeg, matriculaOcr);
                // Long read and write timeouts, because a large image upload and the model's reply
                // can take well over the library's default time.
                OkHttpClient cliente = new OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build();

                Request peticion = new Request.Builder()
                        .url("https://api.openai.com/v1/responses")
                        .addHeader("Authorization", "Bearer " + configuracion.apiKey)
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(
                                solicitud.toString(),
                                MediaType.parse("application/json")
                        ))
                        .build();

                // try-with-resources closes the response, and the body is read once as a string
                // before the status is checked, so error bodies can be quoted.
                try (Response respuesta = cliente.newCall(peticion).execute()) {
                    String respuestaCruda = respuesta.body() != null
                            ? respuesta.body().string()
                            : "";
                    // Non-2xx replies become an exception that includes the status code and at
                    // most 260 characters of the body.
                    if (!respuesta.isSuccessful()) {
                        throw new IllegalStateException(
                                "Servicio IA respondió " + respuesta.code() + ". "
                                        + resumirErrorServidor(respuestaCruda));
                    }

                    String textoRespuesta = extraerTextoResponsesApi(new JSONObject(respuestaCruda));
                    if (textoRespuesta.isEmpty()) {
                        throw new IllegalStateException("La IA no devolvió datos legibles del vehículo.");
                    }

                    // Tolerates prose or code fences around the JSON by cutting from the first
                    // brace to the last.
                    JSONObject resultado = extraerObjetoJson(textoRespuesta);
                    // A missing flag counts as false, so the reply must confirm a vehicle
                    // explicitly.
                    boolean vehiculoValido = resultado.optBoolean("vehiculoValido", false);
                    if (!vehiculoValido) {
                        throw new IllegalStateException(
                                safe(resultado.optString(
                                        "observacion",
                                        "No se pudo confirmar un vehículo real en la imagen."
                                ))
                        );
                    }

                    // Values go through the same cleaning as database values, so placeholder words
                    // such as "N/A" come out empty.
                    datosIa = new DatosVision();
                    datosIa.matricula = limpiarDatoVehiculo(resultado.optString("matricula", ""));
                    datosIa.marca = limpiarDatoVehiculo(resultado.optString("marca", ""));
                    datosIa.modelo = limpiarDatoVehiculo(resultado.optString("modelo", ""));
                    datosIa.color = limpiarDatoVehiculo(resultado.optString("color", ""));
                    datosIa.tipoVehiculo = normalizarTipoVehiculo(
                            resultado.optString("tipoVehiculo", "")
                    );
                }
            } catch (Exception e) {
                error = e;
            }

            DatosVision resultadoIaFinal = datosIa;
            Exception errorFinal = error;
            runOnUiThread(() -> {
                // Clears this job's state first so both the error path and the success path leave
                // the button usable.
                analizandoIa = false;
                btnAnalizar.setEnabled(true);
                // Keeps the spinner only while a database lookup is still running.
                mostrarProgreso(consultandoSql);

                if (errorFinal != null) {
                    lblEstado.setText(solicitadoManualmente
                            ? "NO SE PUDO IDENTIFICAR EL VEHÍCULO"
                            : "MATRÍCULA DETECTADA · IA NO DISPONIBLE");
                    mostrarMensaje("Visión IA: " + detalleError(errorFinal));
                    actualizarPantalla();
                    return;
                }

                // Remote values fill only empty fields, so history and OCR data take precedence.
                if (datos.matricula.isEmpty() && !resultadoIaFinal.matricula.isEmpty()) {
                    datos.matricula = resultadoIaFinal.matricula;
                }
                if (datos.marca.isEmpty()) datos.marca = resultadoIaFinal.marca;
                if (datos.modelo.isEmpty()) datos.modelo = resultadoIaFinal.modelo;
                if (datos.color.isEmpty()) datos.color = resultadoIaFinal.color;
                // A stored type of "OTRO" is treated as unknown and may be refined by the remote
                // result.
                if (datos.tipoVehiculo.isEmpty() || "OTRO".equalsIgnoreCase(datos.tipoVehiculo)) {
                    datos.tipoVehiculo = resultadoIaFinal.tipoVehiculo;
                }

                // Uses the same three fields that devolverResultadoConfirmado checks, so the
                // button state and the accept check agree.
                btnAceptar.setEnabled(!datos.matricula.isEmpty() || !datos.marca.isEmpty() || !datos.tipoVehiculo.isEmpty());
                if (!datos.clienteEncontrado) {
                    lblEstado.setText(datos.matricula.isEmpty()
                            ? "VEHÍCULO IDENTIFICADO · REVISE LOS DATOS"
                            : "VEHÍCULO IDENTIFICADO · CONSULTANDO MATRÍCULA");
                }
                actualizarPantalla();

                // Covers a manual analysis that produced a plate OCR never read: a plate not yet
                // looked up starts a database lookup now.
                if (!datos.matricula.isEmpty()
                        && !datos.matricula.equals(ultimaMatriculaConsultada) && !consultandoSql) {
                    ultimaMatriculaConsultada = datos.matricula;
                    consultarVehiculoYCliente(datos.matricula);
                }
            });
        });
    }

    /**
     * Builds one user message that holds the instructions and the image, in the input format of
     * the remote responses endpoint.
     */
    private JSONObject construirSolicitudIdentificacion(byte[] foto, String matriculaOcr) throws Exception {
        // The prompt fixes the allowed type values and the exact JSON keys that the parser below
        // reads with opt methods.
        String prompt = "Analizá esta imagen de cámara para una recepción de lavadero. "
                + "Confirmá que se vea un vehículo real y extraé únicamente matrícula, marca, modelo, color predominante y tipo de vehículo. "
                + "No inventes datos. Si no puede confirmarse un dato devolvé cadena vacía. "
                + "La lectura OCR local sugirió la matrícula '" + safe(matriculaOcr) + "'. "
                + "Usala solo como referencia y corregila únicamente cuando la imagen sea clara. "
                + "tipoVehiculo debe ser exactamente uno de: AUTOMÓVIL, SUV, CAMIONETA, MOTO, CAMIÓN, UTILITARIO, OTRO. "
                + "Devolvé SOLO JSON válido con esta estructura: "
                + "{\"vehiculoValido\":true,\"matricula\":\"\",\"marca\":\"\",\"modelo\":\"\",\"color\":\"\",\"tipoVehiculo\":\"OTRO\",\"observacion\":\"\"}";

        JSONArray contenido = new JSONArray();

        JSONObject texto = new JSONObject();
        texto.put("type", "input_text");
        texto.put("text", prompt);
        contenido.put(texto);

        JSONObject imagen = new JSONObject();
        imagen.put("type", "input_image");
        // The image is sent inline as a base64 JPEG data URI without line breaks, and high detail
        // is requested so small plate text stays readable.
        imagen.put("detail", "high");
        imagen.put(
                "image_url",
                "data:image/jpeg;base64," + Base64.encodeToString(foto, Base64.NO_WRAP)
        );
        contenido.put(imagen);

        JSONObject mensaje = new JSONObject();
        mensaje.put("role", "user");
        mensaje.put("content", contenido);

        JSONArray input = new JSONArray();
        input.put(mensaje);

        JSONObject body = new JSONObject();
        body.put("model", "gpt-4o-mini");
        body.put("input", input);
        return body;
    }

    /**
     * Scales the longest side down to 1440 px when it is larger, then encodes JPEG at quality 86;
     * for example, 1920×1080 becomes 1440×810.
     */
    private byte[] prepararImagenIa(Bitmap original) {
        try {
            Bitmap actual = original;
            int maximo = Math.max(actual.getWidth(), actual.getHeight());
            if (maximo > 1440) {
                float escala = 1440f / maximo;
                // Rounding could give 0 for extremely thin images, so each side is held to at
                // least 1 px.
                int ancho = Math.max(1, Math.round(actual.getWidth() * escala));
                int alto = Math.max(1, Math.round(actual.getHeight() * escala));
                actual = Bitmap.createScaledBitmap(actual, ancho, alto, true);
            }
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            actual.compress(Bitmap.CompressFormat.JPEG, 86, salida);
            return salida.toByteArray();
        } catch (Exception e) {
            // Any failure returns an empty array, which the caller treats as "could not prepare
            // the image".
            return new byte[0];
        }
    }

    /**
     * Returns an inactive setting with a message for each failure case: unknown user, no
     * connection, no row, a state other than "ACTIVO" in any case, or an empty key. Only a full
     * active row yields activa true.
     */
    private ConfiguracionIA obtenerConfiguracionIa() {
        String usuario = safe(ConectionHelper.lusuario);
        if (usuario.isEmpty()) {
            return new ConfiguracionIA(false, "", "No se pudo determinar el usuario conectado.");
        }
        try (Connection connection = nuevaConexion()) {
            String sql = "SELECT TOP 1 COALESCE(estado,''), COALESCE(apikey,'') FROM asistenteia WHERE usuario=?";
            if (connection == null) return new ConfiguracionIA(false, "", "No se pudo consultar la configuración de IA.");
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, usuario);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        return new ConfiguracionIA(false, "", "El usuario no tiene configuración en asistenteia.");
                    }
                    String estado = safe(rs.getString(1));
                    String apiKey = safe(rs.getString(2));
                    if (!"ACTIVO".equalsIgnoreCase(estado)) {
                        return new ConfiguracionIA(false, "", "La inteligencia artificial está desactivada para este usuario.");
                    }
                    if (apiKey.isEmpty()) {
                        return new ConfiguracionIA(false, "", "No existe una API Key configurada.");
                    }
                    return new ConfiguracionIA(true, apiKey, "");
                }
            }
        } catch (Exception e) {
            // Exceptions are turned into an inactive setting, so the caller reports them through
            // the same path.
            return new ConfiguracionIA(false, "", detalleError(e));
        }
    }

    /**
     * Joins with newlines the text of every output_text block inside each output item's content;
     * unexpected shapes give an empty string instead of an exception.
     */
    private String extraerTextoResponsesApi(JSONObject json) {
        try {
            JSONArray output = json.optJSONArray("output");
            if (output == null) return "";
            StringBuilder texto = new StringBuilder();
            for (int i = 0; i < output.length(); i++) {
                JSONObject item = output.optJSONObject(i);
                if (item == null) continue;
                JSONArray content = item.optJSONArray("content");
                if (content == null) continue;
                for (int j = 0; j < content.length(); j++) {
                    JSONObject bloque = content.optJSONObject(j);
                    if (bloque == null) continue;
                    if ("output_text".equals(bloque.optString("type"))) {
                        String parte = bloque.optString("text", "");
                        if (!parte.isEmpty()) {
                            if (texto.length() > 0) texto.append('\n');
                            texto.append(parte);
                        }
                    }
                }
            }
            return texto.toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Takes the slice from the first '{' to the last '}', so "```json {…} ```" parses; it throws
     * when no braces exist or they are out of order.
     */
    private JSONObject extraerObjetoJson(String texto) throws Exception {
        String limpio = safe(texto);
        int inicio = limpio.indexOf('{');
        int fin = limpio.lastIndexOf('}');
        if (inicio < 0 || fin <= inicio) {
            throw new IllegalStateException("La respuesta de IA no contiene JSON válido.");
        }
        return new JSONObject(limpio.substring(inicio, fin + 1));
    }

    /**
     * Caps quoted server bodies at 260 characters plus "...", which keeps toasts and exception
     * messages short.
     */
    private String resumirErrorServidor(String cuerpo) {
        String texto = safe(cuerpo);
        if (texto.length() > 260) {
            texto = texto.substring(0, 260) + "...";
        }
        return texto;
    }

    /**
     * Redraws every label from the working data; it is called after each change so the screen
     * never shows partial state.
     */
    private void actualizarPantalla() {
        lblMatricula.setText(datos.matricula.isEmpty() ? "MATRÍCULA NO LEÍDA" : datos.matricula);

        StringBuilder vehiculo = new StringBuilder();
        agregarParte(vehiculo, datos.marca);
        agregarParte(vehiculo, datos.modelo);
        agregarParte(vehiculo, datos.color);
        agregarParte(vehiculo, datos.tipoVehiculo);
        lblVehiculo.setText(vehiculo.length() == 0 ? "Apunte la cámara al vehículo" : vehiculo.toString());

        // The customer panel needs both the found flag and a name, so a row with only a code stays
        // hidden.
        boolean mostrarCliente = datos.clienteEncontrado && !datos.nombreCliente.isEmpty();
        panelCliente.setVisibility(mostrarCliente ? View.VISIBLE : View.GONE);
        if (mostrarCliente) {
            lblCliente.setText(datos.nombreCliente + (datos.cliente.isEmpty() ? "" : "\nCódigo: " + datos.cliente));
            imgCliente.setContentDescription("Cliente encontrado: " + datos.nombreCliente);
        }
    }

    /**
     * Appends non-empty parts separated by " · "; for example, marca "TOYOTA" and color "ROJO"
     * give "TOYOTA · ROJO".
     */
    private void agregarParte(StringBuilder destino, String valor) {
        String texto = safe(valor);
        if (texto.isEmpty()) return;
        if (destino.length() > 0) destino.append(" · ");
        destino.append(texto);
    }

    private void devolverResultadoConfirmado() {
        // Requires at least a plate, a brand or a type; customer fields alone are not enough.
        if (datos.matricula.isEmpty() && datos.marca.isEmpty() && datos.tipoVehiculo.isEmpty()) {
            mostrarMensaje("Todavía no hay datos suficientes para aceptar.");
            return;
        }

        Intent resultado = new Intent();
        resultado.putExtra(EXTRA_CLIENTE, datos.cliente);
        resultado.putExtra(EXTRA_NOMBRE_CLIENTE, datos.nombreCliente);
        resultado.putExtra(EXTRA_TELEFONO, datos.telefono);
        resultado.putExtra(EXTRA_RUC, datos.ruc);
        resultado.putExtra(EXTRA_MATRICULA, datos.matricula);
        resultado.putExtra(EXTRA_MARCA, datos.marca);
        resultado.putExtra(EXTRA_MODELO, datos.modelo);
        resultado.putExtra(EXTRA_COLOR, datos.color);
        resultado.putExtra(EXTRA_TIPO_VEHICULO, datos.tipoVehiculo);
        // RESULT_OK is set before finish so the caller receives the extras.
        setResult(RESULT_OK, resultado);
        finish();
    }

    private void mostrarProgreso(boolean mostrar) {
        progress.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call opens a new connection through ConectionHelper; it may return null, which callers
     * check.
     */
    private Connection nuevaConexion() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        return helper.connectionclass();
    }

    /**
     * Uppercases and keeps only A–Z and 0–9, the same transformation that the scanner applies to
     * recognised lines.
     */
    private String normalizarMatricula(String valor) {
        return safe(valor).toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
    }

    /**
     * Flattens line breaks, collapses runs of whitespace, trims and uppercases; for example, "
     * toyota\n corolla " becomes "TOYOTA COROLLA". Known placeholder words map to empty.
     */
    private String limpiarDatoVehiculo(String valor) {
        String limpio = safe(valor)
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replaceAll("\\s{2,}", " ")
                .trim()
                .toUpperCase(Locale.ROOT);

        if ("NULL".equals(limpio)
                || "DESCONOCIDO".equals(limpio)
                || "NO VISIBLE".equals(limpio)
                || "N/A".equals(limpio)) {
            return "";
        }
        return limpio;
    }

    /**
     * Removes accents, then maps keywords to a fixed type list; the checks run in order, so an
     * earlier keyword wins.
     */
    private String normalizarTipoVehiculo(String valor) {
        String tipo = limpiarDatoVehiculo(valor)
                .replace('Á', 'A')
                .replace('É', 'E')
                .replace('Í', 'I')
                .replace('Ó', 'O')
                .replace('Ú', 'U')
                .replace('Ü', 'U');

        if (tipo.contains("SUV") || tipo.contains("CROSSOVER")) return "SUV";
        if (tipo.contains("MOTO")) return "MOTO";
        // CAMIONETA is checked before CAMION because "CAMIONETA" contains "CAMION" and would
        // otherwise become CAMIÓN.
        if (tipo.contains("PICKUP") || tipo.contains("PICK-UP") || tipo.contains("CAMIONETA")) return "CAMIONETA";
        if (tipo.contains("UTILITARIO") || tipo.contains("FURGON") || tipo.contains("VAN")) return "UTILITARIO";
        // Outputs are written with accents again, so "CAMION" and "CAMIÓN" both become "CAMIÓN".
        if (tipo.contains("CAMION") || tipo.contains("TRUCK")) return "CAMIÓN";
        if (tipo.contains("AUTOMOVIL") || tipo.contains("SEDAN") || tipo.contains("HATCH") || tipo.contains("COUPE")) return "AUTOMÓVIL";
        // Any non-empty text that matches no keyword becomes "OTRO"; empty input stays empty.
        return tipo.isEmpty() ? "" : "OTRO";
    }

    /**
     * Null becomes an empty string, and any other value is converted with toString and trimmed.
     */
    private String safe(Object valor) {
        return valor == null ? "" : valor.toString().trim();
    }

    /**
     * Falls back to toString when an exception has no message, so toasts always show the exception
     * type at least.
     */
    private String detalleError(Throwable e) {
        if (e == null) return "Error desconocido";
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }

    /**
     * Uses the application context so a toast shown just before finish is not tied to the closing
     * activity.
     */
    private void mostrarMensaje(String mensaje) {
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actividadVisible = true;
        // Short delay after returning to the screen; if the camera is not bound yet, the binding
        // listener starts the loop instead.
        if (camaraIniciada) programarSiguienteEscaneo(350L);
    }

    @Override
    protected void onPause() {
        // Cleared before removing the pending scan, so a recognition pass finishing later does not
        // post a new one.
        actividadVisible = false;
        handler.removeCallbacks(tareaEscaneo);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Null removes every pending callback and message on this handler, not only the scan task.
        handler.removeCallbacksAndMessages(null);
        reconocedorTexto.close();
        // Interrupts running lookups and remote calls; isShutdown checks in the start methods then
        // block new jobs.
        executor.shutdownNow();
        if (cameraProvider != null) cameraProvider.unbindAll();
        super.onDestroy();
    }

    /**
     * Result of the settings lookup; when activa is false, mensaje holds the text that the caller
     * throws.
     */
    private static class ConfiguracionIA {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIA(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            // Null is stored as an empty string and the key is trimmed, so callers never test for
            // null.
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje == null ? "" : mensaje;
        }
    }

    /**
     * Chosen plate together with its own copy of the recognised line's box.
     */
    private static class CandidatoMatricula {
        final String matricula;
        final Rect rectangulo;

        CandidatoMatricula(String matricula, Rect rectangulo) {
            this.matricula = matricula;
            this.rectangulo = new Rect(rectangulo);
        }
    }

    /**
     * All fields start empty, never null, so isEmpty checks throughout need no null guard.
     */
    private static class DatosVision {
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String ruc = "";
        String matricula = "";
        String marca = "";
        String modelo = "";
        String color = "";
        String tipoVehiculo = "";
        boolean clienteEncontrado = false;
    }

    /**
     * Draws a fixed corner guide for framing the car and, when a plate is set, a rounded box
     * around it with the plate text in a label above.
     */
    private static class VisionOverlayView extends View {
        private final Paint pinturaMarco = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pinturaFondoTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pinturaTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint pinturaGuia = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Source bitmap size, starting at 1 so onDraw never divides by zero before the first plate
         * is shown.
         */
        private Rect rectMatricula;
        private int anchoImagen = 1;
        private int altoImagen = 1;
        private String textoMatricula = "";

        VisionOverlayView(Context context) {
            super(context);
            // Makes sure onDraw runs for this custom view.
            setWillNotDraw(false);

            pinturaMarco.setStyle(Paint.Style.STROKE);
            pinturaMarco.setStrokeWidth(dp(context, 3));
            pinturaMarco.setColor(Color.rgb(34, 197, 94));

            pinturaFondoTexto.setStyle(Paint.Style.FILL);
            pinturaFondoTexto.setColor(Color.argb(225, 15, 23, 42));

            pinturaTexto.setStyle(Paint.Style.FILL);
            pinturaTexto.setColor(Color.WHITE);
            pinturaTexto.setTextSize(dp(context, 17));
            pinturaTexto.setTypeface(Typeface.DEFAULT_BOLD);

            pinturaGuia.setStyle(Paint.Style.STROKE);
            pinturaGuia.setStrokeWidth(dp(context, 2));
            pinturaGuia.setColor(Color.argb(165, 255, 255, 255));
        }

        /**
         * Keeps a copy of the box and the bitmap size it belongs to, then asks for a redraw.
         */
        void mostrarMatricula(Rect rect, int ancho, int alto, String texto) {
            this.rectMatricula = rect == null ? null : new Rect(rect);
            this.anchoImagen = Math.max(1, ancho);
            this.altoImagen = Math.max(1, alto);
            this.textoMatricula = texto == null ? "" : texto;
            invalidate();
        }

        void limpiarMatricula() {
            this.rectMatricula = null;
            this.textoMatricula = "";
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            dibujarGuiaVehiculo(canvas);

            if (rectMatricula == null) return;

            // X and Y are scaled separately; for example, a 1080×1920 bitmap on a 540×960 view
            // halves every coordinate, so left 200 becomes 100.
            float escalaX = getWidth() / (float) anchoImagen;
            float escalaY = getHeight() / (float) altoImagen;

            RectF destino = new RectF(
                    rectMatricula.left * escalaX,
                    rectMatricula.top * escalaY,
                    rectMatricula.right * escalaX,
                    rectMatricula.bottom * escalaY
            );

            float margen = dp(getContext(), 5);
            // A negative inset grows the box by 5 dp on every side so the stroke does not cover
            // the plate text.
            destino.inset(-margen, -margen);
            canvas.drawRoundRect(destino, margen, margen, pinturaMarco);

            if (!textoMatricula.isEmpty()) {
                float padding = dp(getContext(), 7);
                float altoTexto = dp(getContext(), 30);
                float anchoTexto = pinturaTexto.measureText(textoMatricula) + padding * 2f;
                // The label sits 4 dp above the box, clamped to the top and left edges and cut at
                // the right edge; its text baseline is 8 dp above the label's bottom.
                float izquierda = Math.max(0, destino.left);
                float arriba = Math.max(0, destino.top - altoTexto - dp(getContext(), 4));

                RectF fondo = new RectF(
                        izquierda,
                        arriba,
                        Math.min(getWidth(), izquierda + anchoTexto),
                        arriba + altoTexto
                );
                canvas.drawRoundRect(fondo, margen, margen, pinturaFondoTexto);
                canvas.drawText(
                        textoMatricula,
                        fondo.left + padding,
                        fondo.bottom - dp(getContext(), 8),
                        pinturaTexto
                );
            }
        }

        /**
         * Draws four L-shaped corners inside 9% side margins, between 17% and 64% of the height;
         * each corner point sits esquina in from the top or bottom. For example, at density 2 the
         * vertical arm runs 24 px, from 68 to 92 px inside that edge, and the horizontal arm is 92
         * px long.
         */
        private void dibujarGuiaVehiculo(Canvas canvas) {
            float margenHorizontal = getWidth() * 0.09f;
            float top = getHeight() * 0.17f;
            float bottom = getHeight() * 0.64f;
            float esquina = dp(getContext(), 34);
            float largo = dp(getContext(), 46);
            float left = margenHorizontal;
            float right = getWidth() - margenHorizontal;

            canvas.drawLine(left, top + largo, left, top + esquina, pinturaGuia);
            canvas.drawLine(left, top + esquina, left + largo, top + esquina, pinturaGuia);

            canvas.drawLine(right - largo, top + esquina, right, top + esquina, pinturaGuia);
            canvas.drawLine(right, top + esquina, right, top + largo, pinturaGuia);

            canvas.drawLine(left, bottom - largo, left, bottom - esquina, pinturaGuia);
            canvas.drawLine(left, bottom - esquina, left + largo, bottom - esquina, pinturaGuia);

            canvas.drawLine(right - largo, bottom - esquina, right, bottom - esquina, pinturaGuia);
            canvas.drawLine(right, bottom - largo, right, bottom - esquina, pinturaGuia);
        }

        /**
         * Converts dp to pixels with the display density; for example, 3 dp at density 3 gives a 9
         * px stroke.
         */
        private static float dp(Context context, int valor) {
            return valor * context.getResources().getDisplayMetrics().density;
        }
    }
}
