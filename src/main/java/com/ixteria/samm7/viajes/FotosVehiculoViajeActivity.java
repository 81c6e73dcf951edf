/*
 * Guides the user through photographing a vehicle from four fixed angles, has a remote AI model
 * judge the photos, and returns them to the caller only after a passing verdict. Each camera shot
 * is rotated and compressed twice on a single background thread: a small copy for storage and a
 * larger one for the AI. The results are handed back to the main thread through a Handler. In the
 * FINAL stage the four photos stored at trip start are loaded first and sent alongside the new
 * ones, so the model can compare them. The API key comes from a database row for the logged-in
 * user, and a confirmed inspection writes the small copies to disk and returns their paths in the
 * result Intent.
 */
package com.ixteria.samm7.viajes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixteria.samm7.ConectionHelper;
import com.ixteria.samm7.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started for a result: the caller passes the stage, trip id and transport in the EXTRA_ETAPA to
 * EXTRA_TRANSPORTE_TEXTO extras. It receives RESULT_OK with the validation extras, or
 * RESULT_CANCELED when the user backs out.
 */
public class FotosVehiculoViajeActivity extends AppCompatActivity {

    /**
     * Input extra; any value other than ETAPA_FINAL, compared case-insensitively, is treated as
     * ETAPA_INICIO.
     */
    public static final String EXTRA_ETAPA = "extra_fotos_viaje_etapa";
    /**
     * Input extra read as a long; it is 0 when absent, and in the FINAL stage that blocks
     * analysis.
     */
    public static final String EXTRA_ID_VIAJE = "extra_fotos_viaje_id";
    public static final String EXTRA_TRANSPORTE = "extra_fotos_viaje_transporte";
    /**
     * Human-readable transport label; when absent or blank, the raw transporte value is shown
     * instead.
     */
    public static final String EXTRA_TRANSPORTE_TEXTO = "extra_fotos_viaje_transporte_texto";

    /**
     * Output extras set by confirmarInspeccion; EXTRA_RUTAS_FOTOS carries a four-element String
     * array of absolute file paths in view order.
     */
    public static final String EXTRA_VALIDADA_IA = "extra_fotos_viaje_validada_ia";
    public static final String EXTRA_RESULTADO_JSON = "extra_fotos_viaje_resultado_json";
    public static final String EXTRA_INFORME_IA = "extra_fotos_viaje_informe_ia";
    public static final String EXTRA_RUTAS_FOTOS = "extra_fotos_viaje_rutas";

    public static final String ETAPA_INICIO = "INICIO";
    public static final String ETAPA_FINAL = "FINAL";

    /**
     * Index order 0 to 3 is frontal, rear, right side, left side everywhere: NOMBRES_VISTAS, the
     * view arrays, nombreArchivoVista and the per-photo keys in the AI JSON.
     */
    private static final int CANTIDAD_FOTOS = 4;
    /**
     * Byte budget for the stored copy: 140 × 1024 = 143360 bytes. comprimirFoto lowers quality and
     * then size until the JPEG fits or its limits are reached.
     */
    private static final int MAX_FOTO_SQL_BYTES = 140 * 1024;
    /**
     * Budget for the copy sent to the AI: 700 × 1024 = 716800 bytes, five times the stored copy,
     * so the model sees more detail.
     */
    private static final int MAX_FOTO_IA_BYTES = 700 * 1024;
    private static final String[] NOMBRES_VISTAS = new String[]{
            "FOTO FRONTAL",
            "FOTO TRASERA",
            "COSTADO LATERAL DERECHO",
            "COSTADO LATERAL IZQUIERDO"
    };

    /**
     * One worker thread, so photo processing and the AI call run one at a time in submission order
     * and never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts worker results back to the UI thread, where the fields below are read and written.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stored-size JPEGs per view; a null slot means that view has not been taken yet. Written on
     * the main thread in procesarFotoTomada.
     */
    private final byte[][] fotosSql = new byte[CANTIDAD_FOTOS][];
    /**
     * AI-size JPEGs, filled in the same step as fotosSql, so both arrays have the same slots set.
     */
    private final byte[][] fotosIa = new byte[CANTIDAD_FOTOS][];
    private final ImageView[] imagenes = new ImageView[CANTIDAD_FOTOS];
    private final TextView[] etiquetas = new TextView[CANTIDAD_FOTOS];
    private final Button[] botonesFoto = new Button[CANTIDAD_FOTOS];

    private TextView txtTitulo;
    private TextView txtEtapa;
    private TextView txtTransporte;
    private TextView txtInstruccion;
    private TextView txtEstadoIa;
    private ProgressBar progress;
    private Button btnAnalizar;
    private Button btnVerInforme;
    private Button btnConfirmar;
    private Button btnCancelar;

    private String etapa = ETAPA_INICIO;
    private long idViaje;
    private String transporte = "";
    private String transporteTexto = "";

    /**
     * Index of the view being photographed, or -1 when no capture is in progress. It must survive
     * the permission and camera round trips because the launcher callbacks receive no index.
     */
    private int fotoActual = -1;
    private Uri uriFotoTemporal;
    /**
     * Camera output file for the capture in progress; the TakePicture contract writes into it
     * through uriFotoTemporal.
     */
    private File archivoFotoTemporal;
    /**
     * Created lazily by guardarFotosPendientes and reused on a retry; it is deleted only on
     * cancel.
     */
    private File carpetaSesion;
    /**
     * Photos recorded at trip start, loaded only in the FINAL stage and sent first in the
     * comparison request.
     */
    private byte[][] fotosInicioSql;
    /**
     * True once a comparison base exists; it is set immediately in the INICIO stage because no
     * base is needed there.
     */
    private boolean fotosInicialesCargadas;
    /**
     * True while an AI request is running; it blocks new captures, new analyses and cancelling.
     */
    private boolean analizando;
    /**
     * Cleared whenever a photo changes, so a passing verdict refers to the set of photos that was
     * actually sent.
     */
    private boolean validacionIaCorrecta;
    private String resultadoJson = "";
    private String informeIa = "";

    /**
     * If the user grants the permission, the capture resumes with the fotoActual already chosen; a
     * refusal drops that choice.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (concedido) {
                    abrirCamara();
                } else {
                    mostrarMensaje("Permiso de cámara no concedido.");
                    fotoActual = -1;
                }
            });

    /**
     * The boolean is true only when the camera saved an image. On false, or when the capture state
     * was cleared meanwhile, the temp file is removed.
     */
    private final ActivityResultLauncher<Uri> camaraLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), resultado -> {
                if (resultado && archivoFotoTemporal != null && fotoActual >= 0) {
                    procesarFotoTomada(fotoActual, archivoFotoTemporal);
                } else {
                    limpiarFotoTemporal();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fotos_vehiculo_viaje);
        // Keeps the screen on during the capture and the long AI wait.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: the parameters decide the stage texts, and the views must be bound before
        // configurarPantalla and configurarEventos touch them.
        leerParametros();
        enlazarVistas();
        configurarPantalla();
        configurarEventos();

        // The FINAL stage cannot enable analysis until the initial photos arrive; the INICIO stage
        // is ready as soon as four photos are taken.
        if (ETAPA_FINAL.equals(etapa)) {
            cargarFotosIniciales();
        } else {
            fotosInicialesCargadas = true;
            actualizarEstadoGeneral();
        }
    }

    private void leerParametros() {
        Intent intent = getIntent();
        // Normalizes the stage: "final" becomes ETAPA_FINAL, while null, "" or any other word
        // becomes ETAPA_INICIO.
        String etapaRecibida = valor(intent.getStringExtra(EXTRA_ETAPA)).toUpperCase(Locale.ROOT);
        etapa = ETAPA_FINAL.equals(etapaRecibida) ? ETAPA_FINAL : ETAPA_INICIO;
        idViaje = intent.getLongExtra(EXTRA_ID_VIAJE, 0L);
        transporte = valor(intent.getStringExtra(EXTRA_TRANSPORTE));
        transporteTexto = valor(intent.getStringExtra(EXTRA_TRANSPORTE_TEXTO));
        if (transporteTexto.isEmpty()) {
            transporteTexto = transporte;
        }
    }

    private void enlazarVistas() {
        txtTitulo = findViewById(R.id.txtTituloFotosViaje);
        txtEtapa = findViewById(R.id.txtEtapaFotosViaje);
        txtTransporte = findViewById(R.id.txtTransporteFotosViaje);
        txtInstruccion = findViewById(R.id.txtInstruccionFotosViaje);
        txtEstadoIa = findViewById(R.id.txtEstadoIaFotosViaje);
        progress = findViewById(R.id.progressFotosViaje);
        btnAnalizar = findViewById(R.id.btnAnalizarFotosViaje);
        btnVerInforme = findViewById(R.id.btnVerInformeFotosViaje);
        btnConfirmar = findViewById(R.id.btnConfirmarFotosViaje);
        btnCancelar = findViewById(R.id.btnCancelarFotosViaje);

        imagenes[0] = findViewById(R.id.imgFotoFrontalViaje);
        imagenes[1] = findViewById(R.id.imgFotoTraseraViaje);
        imagenes[2] = findViewById(R.id.imgFotoLateralDerechoViaje);
        imagenes[3] = findViewById(R.id.imgFotoLateralIzquierdoViaje);

        etiquetas[0] = findViewById(R.id.lblFotoFrontalViaje);
        etiquetas[1] = findViewById(R.id.lblFotoTraseraViaje);
        etiquetas[2] = findViewById(R.id.lblFotoLateralDerechoViaje);
        etiquetas[3] = findViewById(R.id.lblFotoLateralIzquierdoViaje);

        botonesFoto[0] = findViewById(R.id.btnFotoFrontalViaje);
        botonesFoto[1] = findViewById(R.id.btnFotoTraseraViaje);
        botonesFoto[2] = findViewById(R.id.btnFotoLateralDerechoViaje);
        botonesFoto[3] = findViewById(R.id.btnFotoLateralIzquierdoViaje);
    }

    private void configurarPantalla() {
        txtTitulo.setText("INSPECCIÓN FOTOGRÁFICA DEL VEHÍCULO");
        txtTransporte.setText(transporteTexto.isEmpty()
                ? "Transporte no identificado"
                : "Transporte: " + transporteTexto);
        if (ETAPA_FINAL.equals(etapa)) {
            txtEtapa.setText("AL FINALIZAR EL VIAJE Nº " + idViaje);
            txtInstruccion.setText("Tome nuevamente las cuatro vistas del mismo vehículo. "
                    + "La IA comprobará los ángulos y comparará el estado final con las fotografías iniciales.");
            btnConfirmar.setText("GUARDAR FOTOS Y FINALIZAR VIAJE");
        } else {
            txtEtapa.setText("ANTES DE INICIAR EL VIAJE");
            txtInstruccion.setText("Tome las cuatro vistas completas del mismo vehículo. "
                    + "La IA comprobará frontal, trasera, lateral derecha y lateral izquierda antes de permitir el inicio.");
            btnConfirmar.setText("GUARDAR FOTOS E INICIAR VIAJE");
        }
        // Confirmation stays disabled until finalizarAnalisis records a passing verdict.
        btnConfirmar.setEnabled(false);
        btnVerInforme.setVisibility(View.GONE);
    }

    private void configurarEventos() {
        // The image and the button of the same view both start a capture for that index.
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            final int indice = i;
            imagenes[i].setOnClickListener(v -> tomarFoto(indice));
            botonesFoto[i].setOnClickListener(v -> tomarFoto(indice));
        }
        btnAnalizar.setOnClickListener(v -> analizarFotosConIa());
        btnVerInforme.setOnClickListener(v -> mostrarInforme());
        btnConfirmar.setOnClickListener(v -> confirmarInspeccion());
        btnCancelar.setOnClickListener(v -> cancelarYSalir());
    }

    /**
     * Loads the trip's four initial photos through the repository. On the main thread it either
     * stores a private copy and refreshes the state, or disables analysis and explains why.
     */
    private void cargarFotosIniciales() {
        // Without a positive trip id there is nothing to compare against, so analysis stays
        // disabled and fotosInicialesCargadas stays false.
        if (idViaje <= 0L) {
            txtEstadoIa.setText("No se recibió un identificador de viaje válido.");
            btnAnalizar.setEnabled(false);
            return;
        }

        mostrarProgreso(true, "Cargando fotografías iniciales del viaje...");
        ViajesFotosRepository.cargarFotosInicio(idViaje, new ViajesFotosRepository.Callback<byte[][]>() {
            @Override
            public void onSuccess(byte[][] resultado) {
                // Both callbacks hop to the main thread because they touch views and fields the UI
                // reads.
                mainHandler.post(() -> {
                    // A copy is kept so later changes to the repository's arrays cannot alter the
                    // comparison base.
                    fotosInicioSql = clonarFotos(resultado);
                    fotosInicialesCargadas = true;
                    mostrarProgreso(false, "");
                    actualizarEstadoGeneral();
                });
            }

            @Override
            public void onError(String error) {
                mainHandler.post(() -> {
                    fotosInicialesCargadas = false;
                    mostrarProgreso(false, "");
                    txtEstadoIa.setText("No se puede comparar el vehículo: " + error);
                    btnAnalizar.setEnabled(false);
                    new AlertDialog.Builder(FotosVehiculoViajeActivity.this)
                            .setTitle("FALTAN FOTOS INICIALES")
                            .setMessage("El viaje exige control fotográfico, pero no se encontraron las cuatro fotografías iniciales válidas.\n\n" + error)
                            .setPositiveButton("CERRAR", null)
                            .show();
                });
            }
        });
    }

    /**
     * Ignored while analysis runs, so photos cannot change under a pending verdict. Otherwise it
     * records the index, then opens the camera directly or asks for the permission first.
     */
    private void tomarFoto(int indice) {
        if (analizando) {
            return;
        }
        if (indice < 0 || indice >= CANTIDAD_FOTOS) {
            return;
        }
        fotoActual = indice;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            abrirCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Creates a uniquely named file, for example viaje_inicio_2_<millis>.jpg for the right side.
     * It exposes the file through the app's FileProvider authority and launches the camera into
     * it.
     */
    private void abrirCamara() {
        try {
            if (fotoActual < 0 || fotoActual >= CANTIDAD_FOTOS) {
                mostrarMensaje("No se pudo determinar la vista fotográfica.");
                return;
            }
            // External app storage is preferred; when it is unavailable, the internal files
            // directory is used.
            File base = getExternalFilesDir(null);
            if (base == null) {
                base = getFilesDir();
            }
            File carpeta = new File(base, "imagenes_samm");
            // mkdirs is attempted only when the folder is missing; its failure aborts the capture
            // through the catch below.
            if (!carpeta.exists() && !carpeta.mkdirs()) {
                throw new IllegalStateException("No se pudo preparar la carpeta de cámara.");
            }
            archivoFotoTemporal = new File(carpeta, "viaje_"
                    + etapa.toLowerCase(Locale.ROOT)
                    + "_" + fotoActual
                    + "_" + System.currentTimeMillis() + ".jpg");
            uriFotoTemporal = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    archivoFotoTemporal);
            camaraLauncher.launch(uriFotoTemporal);
        } catch (Exception ex) {
            mostrarMensaje("No se pudo abrir la cámara: " + mensajeError(ex));
            limpiarFotoTemporal();
        }
    }

    /**
     * On the worker thread, decodes and rotates the shot, builds the two JPEG copies and decodes a
     * preview from the small one. On the main thread it stores them, resets any previous verdict,
     * deletes the camera file and refreshes the screen.
     */
    private void procesarFotoTomada(int indice, File archivo) {
        mostrarProgreso(true, "Procesando " + NOMBRES_VISTAS[indice] + "...");
        executor.execute(() -> {
            try {
                Bitmap original = cargarBitmapOrientado(archivo);
                if (original == null) {
                    throw new IllegalStateException("La cámara no generó una imagen válida.");
                }
                // The storage copy is capped at 1280 px on its longest side and 143360 bytes; the
                // AI copy at 1800 px and 716800 bytes.
                byte[] sql = comprimirFoto(original, MAX_FOTO_SQL_BYTES, 1280);
                byte[] ia = comprimirFoto(original, MAX_FOTO_IA_BYTES, 1800);
                if (sql == null || sql.length == 0) {
                    throw new IllegalStateException("No se pudo preparar la fotografía para SQL Server.");
                }
                if (ia == null || ia.length == 0) {
                    throw new IllegalStateException("No se pudo preparar la fotografía para IA.");
                }
                // The preview shows the stored copy, so the user sees the quality that will be
                // saved.
                Bitmap vista = BitmapFactory.decodeByteArray(sql, 0, sql.length);
                mainHandler.post(() -> {
                    fotosSql[indice] = sql;
                    fotosIa[indice] = ia;
                    imagenes[indice].setImageBitmap(vista);
                    imagenes[indice].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imagenes[indice].setPadding(0, 0, 0, 0);
                    etiquetas[indice].setText(String.format(Locale.getDefault(),
                            "LISTA · %.1f KB", sql.length / 1024.0));
                    // Replacing any photo voids the previous verdict, because that verdict was
                    // about a different set.
                    invalidarAnalisisAnterior();
                    // If another capture started before this post ran, archivoFotoTemporal now
                    // points to that newer file. In that case only this processed file is deleted,
                    // and the new capture's state is kept.
                    if (archivo.equals(archivoFotoTemporal)) {
                        limpiarFotoTemporal();
                    } else {
                        archivo.delete();
                    }
                    mostrarProgreso(false, "");
                    actualizarEstadoGeneral();
                });
            } catch (Exception ex) {
                mainHandler.post(() -> {
                    mostrarProgreso(false, "");
                    mostrarMensaje(mensajeError(ex));
                    if (archivo.equals(archivoFotoTemporal)) {
                        limpiarFotoTemporal();
                    } else {
                        archivo.delete();
                    }
                });
            }
        });
    }

    /**
     * Disables confirmation and hides the report; the enabled state of the analyze button is left
     * to actualizarEstadoGeneral.
     */
    private void invalidarAnalisisAnterior() {
        validacionIaCorrecta = false;
        resultadoJson = "";
        informeIa = "";
        btnConfirmar.setEnabled(false);
        btnVerInforme.setVisibility(View.GONE);
    }

    /**
     * Recomputes the analyze button and status line from the photo slots, the stage and the
     * verdict. The first matching case wins, so a passing verdict hides the missing-photo message.
     */
    private void actualizarEstadoGeneral() {
        ArrayList<String> faltantes = new ArrayList<>();
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            if (fotosSql[i] == null || fotosSql[i].length == 0) {
                faltantes.add(NOMBRES_VISTAS[i]);
            }
        }
        boolean todasListas = faltantes.isEmpty();
        // INICIO needs no base; FINAL needs the initial photos loaded.
        boolean baseInicialLista = ETAPA_INICIO.equals(etapa) || fotosInicialesCargadas;
        btnAnalizar.setEnabled(todasListas && baseInicialLista && !analizando);

        if (validacionIaCorrecta) {
            txtEstadoIa.setText("IA: FOTOGRAFÍAS VÁLIDAS · Puede continuar");
            btnConfirmar.setEnabled(true);
        } else if (!todasListas) {
            // For example, with only the front taken: "Faltan 3 fotografía(s): FOTO TRASERA,
            // COSTADO LATERAL DERECHO, COSTADO LATERAL IZQUIERDO".
            txtEstadoIa.setText("Faltan " + faltantes.size() + " fotografía(s): "
                    + TextUtils.join(", ", faltantes));
        } else if (ETAPA_FINAL.equals(etapa) && !fotosInicialesCargadas) {
            txtEstadoIa.setText("Esperando las fotografías iniciales para comparar.");
        } else {
            txtEstadoIa.setText("Las cuatro fotos están listas. Pulse VALIDAR CON IA.");
        }
    }

    /**
     * Checks that all four AI copies exist, plus the initial set for FINAL, snapshots them and
     * locks the UI. The worker then fetches the key, builds and sends the request, extracts the
     * JSON verdict and posts the result or the error back.
     */
    private void analizarFotosConIa() {
        if (analizando) {
            return;
        }
        ArrayList<String> faltantes = new ArrayList<>();
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            if (fotosIa[i] == null || fotosIa[i].length == 0) {
                faltantes.add(NOMBRES_VISTAS[i]);
            }
        }
        if (!faltantes.isEmpty()) {
            mostrarMensaje("Faltan: " + TextUtils.join(", ", faltantes));
            return;
        }
        if (ETAPA_FINAL.equals(etapa) && (fotosInicioSql == null
                || fotosInicioSql.length != CANTIDAD_FOTOS)) {
            mostrarMensaje("No están disponibles las cuatro fotos iniciales para comparar.");
            return;
        }

        // Copies are taken on the main thread so the worker reads a fixed snapshot even if the
        // arrays change later.
        byte[][] fotosActuales = clonarFotos(fotosIa);
        byte[][] fotosIniciales = ETAPA_FINAL.equals(etapa) ? clonarFotos(fotosInicioSql) : null;
        // The flag and the disabled controls are set synchronously, so clicks handled while the
        // worker runs are rejected.
        analizando = true;
        setInteraccionesHabilitadas(false);
        mostrarProgreso(true, "La IA está validando el vehículo y los cuatro ángulos...");

        executor.execute(() -> {
            try {
                ConfiguracionIa configuracion = obtenerConfiguracionIaDesdeSql();
                // An inactive configuration carries its reason in mensaje, which reaches the user
                // through the catch toast.
                if (!configuracion.activa) {
                    throw new IllegalStateException(configuracion.mensaje);
                }

                JSONObject solicitud = construirSolicitudIa(fotosIniciales, fotosActuales);
                // The read and write timeouts are long because the body carries base64 images.
                // Four AI copies of up to 716800 bytes become about 3.8 MB of text, and FINAL adds
                // the initial set.
                OkHttpClient cliente = new OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(180, TimeUnit.SECONDS)
                        .writeTimeout(180, TimeUnit.SECONDS)
                        .build();

                Request peticion = new Request.Builder()
                        .url("https://api.openai.com/v1/responses")
                        .addHeader("Authorization", "Bearer " + configuracion.apiKey)
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(solicitud.toString(),
                                MediaType.parse("application/json")))
                        .build();

                String respuestaTexto;
                // try-with-resources closes the response. The body is read fully before the status
                // check so the error text can be shown.
                try (Response respuesta = cliente.newCall(peticion).execute()) {
                    String cuerpo = respuesta.body() != null ? respuesta.body().string() : "";
                    if (!respuesta.isSuccessful()) {
                        throw new IllegalStateException("Servicio IA respondió "
                                + respuesta.code() + ". "
                                + resumirErrorServidor(cuerpo));
                    }
                    // A body that is not JSON throws here and ends in the error toast.
                    respuestaTexto = extraerTextoResponsesApi(new JSONObject(cuerpo));
                }

                if (respuestaTexto.isEmpty()) {
                    throw new IllegalStateException("La IA no devolvió una validación legible.");
                }

                // The model may wrap the JSON in extra text; extraerObjetoJson cuts out the span
                // between the outermost braces.
                JSONObject resultado = extraerObjetoJson(respuestaTexto);
                boolean valida = resultadoValido(resultado);
                String informe = construirInforme(resultado);

                mainHandler.post(() -> finalizarAnalisis(resultado, informe, valida));
            } catch (Exception ex) {
                // On any failure the UI is unlocked and the state recomputed from the current
                // fields.
                mainHandler.post(() -> {
                    analizando = false;
                    setInteraccionesHabilitadas(true);
                    mostrarProgreso(false, "");
                    actualizarEstadoGeneral();
                    mostrarMensaje("No se pudo validar con IA: " + mensajeError(ex));
                });
            }
        });
    }

    /**
     * Builds the request body: one user message whose content is the stage prompt plus the
     * transport label, then each image preceded by a text label naming its group and view. FINAL
     * sends eight images, before and then after; INICIO sends four labelled as before the trip.
     */
    private JSONObject construirSolicitudIa(byte[][] fotosIniciales, byte[][] fotosActuales)
            throws Exception {
        String prompt;
        if (ETAPA_FINAL.equals(etapa)) {
            prompt = "Actuá como inspector técnico de flota empresarial. Recibirás ocho imágenes: "
                    + "cuatro tomadas ANTES del viaje y cuatro tomadas AL FINALIZAR. "
                    + "Las vistas, en ese orden, son frontal, trasera, lateral derecha y lateral izquierda.\n\n"
                    + "OBJETIVOS OBLIGATORIOS:\n"
                    + "1. Validar que las cuatro fotos FINALES muestran un vehículo real, completo y con el ángulo indicado.\n"
                    + "2. Confirmar que todas las fotos iniciales y finales parecen corresponder al mismo vehículo.\n"
                    + "3. Comparar cada vista ANTES contra DESPUÉS y describir posibles daños nuevos visibles, "
                    + "piezas faltantes, golpes, rayones, abolladuras, roturas, diferencias de pintura, cristales, "
                    + "faros, espejos, paragolpes, llantas y neumáticos.\n"
                    + "4. No afirmar de manera absoluta que un daño fue causado por el funcionario: usar expresiones como "
                    + "'posible daño nuevo visible', 'diferencia observada' o 'no puede confirmarse'.\n\n"
                    + reglasValidez()
                    + estructuraJson();
        } else {
            prompt = "Actuá como inspector técnico de salida de vehículos de una empresa. "
                    + "Recibirás exactamente cuatro imágenes, en este orden: frontal, trasera, "
                    + "lateral derecha y lateral izquierda.\n\n"
                    + "OBJETIVOS OBLIGATORIOS:\n"
                    + "1. Validar que cada fotografía muestra un vehículo real, suficientemente completo y con el ángulo indicado.\n"
                    + "2. Confirmar que las cuatro vistas parecen corresponder al mismo vehículo.\n"
                    + "3. Documentar solamente el estado visible previo al viaje: golpes, rayones, abolladuras, "
                    + "roturas, pintura, cristales, faros, espejos, paragolpes, llantas, neumáticos y piezas faltantes.\n"
                    + "4. No diagnosticar daños ocultos o mecánicos y no inventar detalles.\n\n"
                    + reglasValidez()
                    + estructuraJson();
        }

        JSONArray contenido = new JSONArray();
        JSONObject bloqueTexto = new JSONObject();
        bloqueTexto.put("type", "input_text");
        // The transport label is appended so the model's report can refer to it.
        bloqueTexto.put("text", prompt + "\n\nReferencia del transporte seleccionada: " + transporteTexto);
        contenido.put(bloqueTexto);

        // In FINAL, fotosIniciales is non-null because analizarFotosConIa checked its length
        // before submitting.
        if (ETAPA_FINAL.equals(etapa)) {
            agregarGrupoImagenes(contenido, "ANTES DEL VIAJE", fotosIniciales);
            agregarGrupoImagenes(contenido, "AL FINALIZAR EL VIAJE", fotosActuales);
        } else {
            agregarGrupoImagenes(contenido, "ANTES DEL VIAJE", fotosActuales);
        }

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
     * Validity rules shared by both prompts; they define the same booleans that resultadoValido
     * checks later.
     */
    private String reglasValidez() {
        return "REGLAS DE VALIDEZ:\n"
                + "- documentoValido solo puede ser true cuando las cuatro fotos actuales son válidas, claras y corresponden a sus ángulos.\n"
                + "- vistasCorrectas solo puede ser true cuando frontal es frontal, trasera es trasera, lateral derecha es derecha y lateral izquierda es izquierda.\n"
                + "- mismoVehiculo solo puede ser true cuando no existen contradicciones visibles importantes entre las vistas.\n"
                + "- Una persona, documento, pantalla, pared, piso, objeto irrelevante, imagen muy oscura, borrosa o demasiado cercana debe marcarse inválida.\n"
                + "- En cada foto, valida y anguloCorrecto deben evaluarse por separado.\n"
                + "- Si existe duda, usar false y explicar el motivo.\n\n";
    }

    /**
     * Template of the reply; its keys must match the ones read by resultadoValido and
     * construirInforme.
     */
    private String estructuraJson() {
        return "Devolvé SOLO JSON válido, sin markdown, con esta estructura exacta:\n"
                + "{\n"
                + "  \"documentoValido\": true,\n"
                + "  \"mismoVehiculo\": true,\n"
                + "  \"vistasCorrectas\": true,\n"
                + "  \"advertenciaGeneral\": \"\",\n"
                + "  \"fotoFrontal\": {\"valida\": true, \"anguloCorrecto\": true, \"analisis\": \"\"},\n"
                + "  \"fotoTrasera\": {\"valida\": true, \"anguloCorrecto\": true, \"analisis\": \"\"},\n"
                + "  \"fotoLateralDerecho\": {\"valida\": true, \"anguloCorrecto\": true, \"analisis\": \"\"},\n"
                + "  \"fotoLateralIzquierdo\": {\"valida\": true, \"anguloCorrecto\": true, \"analisis\": \"\"},\n"
                + "  \"resumenEstado\": \"\",\n"
                + "  \"daniosVisibles\": [],\n"
                + "  \"posiblesDaniosNuevos\": [],\n"
                + "  \"diferenciasNoConcluyentes\": [],\n"
                + "  \"zonasNoDocumentadas\": [],\n"
                + "  \"limitaciones\": \"\"\n"
                + "}";
    }

    /**
     * Appends, for each view index 0 to 3, a label such as "ANTES DEL VIAJE · FOTO FRONTAL:". Each
     * label is followed by the JPEG as a base64 data URL with no line breaks, requesting high
     * detail.
     */
    private void agregarGrupoImagenes(JSONArray contenido, String grupo, byte[][] fotos) throws Exception {
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            JSONObject etiqueta = new JSONObject();
            etiqueta.put("type", "input_text");
            etiqueta.put("text", grupo + " · " + NOMBRES_VISTAS[i] + ":");
            contenido.put(etiqueta);

            JSONObject imagen = new JSONObject();
            imagen.put("type", "input_image");
            imagen.put("detail", "high");
            imagen.put("image_url", "data:image/jpeg;base64,"
                    + Base64.encodeToString(fotos[i], Base64.NO_WRAP));
            contenido.put(imagen);
        }
    }

    /**
     * Passes only if the three global flags and both flags of each of the four photo objects are
     * true. Any missing key or object counts as false, so an incomplete reply never passes.
     */
    private boolean resultadoValido(JSONObject resultado) {
        if (!resultado.optBoolean("documentoValido", false)) {
            return false;
        }
        if (!resultado.optBoolean("mismoVehiculo", false)) {
            return false;
        }
        if (!resultado.optBoolean("vistasCorrectas", false)) {
            return false;
        }
        return fotoResultadoValida(resultado.optJSONObject("fotoFrontal"))
                && fotoResultadoValida(resultado.optJSONObject("fotoTrasera"))
                && fotoResultadoValida(resultado.optJSONObject("fotoLateralDerecho"))
                && fotoResultadoValida(resultado.optJSONObject("fotoLateralIzquierdo"));
    }

    private boolean fotoResultadoValida(JSONObject foto) {
        return foto != null
                && foto.optBoolean("valida", false)
                && foto.optBoolean("anguloCorrecto", false);
    }

    /**
     * Runs on the main thread: stores the verdict, unlocks the UI, reveals the report button and
     * shows a dialog whose positive button opens the report. A failing verdict still keeps the
     * JSON and the report, so the user can see which photos to repeat.
     */
    private void finalizarAnalisis(JSONObject resultado, String informe, boolean valida) {
        analizando = false;
        validacionIaCorrecta = valida;
        resultadoJson = resultado.toString();
        informeIa = informe;
        // Unlocking happens after validacionIaCorrecta is set, because setInteraccionesHabilitadas
        // enables confirmation from that flag.
        setInteraccionesHabilitadas(true);
        mostrarProgreso(false, "");
        btnVerInforme.setVisibility(View.VISIBLE);
        btnConfirmar.setEnabled(valida);
        actualizarEstadoGeneral();

        new AlertDialog.Builder(this)
                .setTitle(valida ? "FOTOGRAFÍAS VÁLIDAS" : "FOTOGRAFÍAS NO VÁLIDAS")
                .setMessage(valida
                        ? (ETAPA_FINAL.equals(etapa)
                        ? "Las cuatro vistas finales fueron validadas y comparadas con el registro inicial."
                        : "Las cuatro vistas fueron validadas. Ya puede iniciar el viaje.")
                        : "La IA detectó una fotografía incorrecta, un ángulo equivocado o no pudo confirmar el mismo vehículo. Revise el informe y repita las imágenes señaladas.")
                .setPositiveButton("VER INFORME", (dialog, which) -> mostrarInforme())
                .setNegativeButton("CERRAR", null)
                .show();
    }

    /**
     * Formats the verdict as plain text: a header with stage, trip and transport, the three global
     * flags, and each view's flags and analysis. Optional text and list sections follow and are
     * skipped when empty.
     */
    private String construirInforme(JSONObject resultado) {
        StringBuilder informe = new StringBuilder();
        informe.append("INSPECCIÓN FOTOGRÁFICA DEL VEHÍCULO\n");
        informe.append("ETAPA: ").append(etapa).append('\n');
        // A trip id of 0 or less is printed as PENDIENTE.
        informe.append("VIAJE: ").append(idViaje > 0L ? idViaje : "PENDIENTE").append('\n');
        informe.append("TRANSPORTE: ").append(transporteTexto).append("\n\n");
        informe.append("DOCUMENTO FOTOGRÁFICO: ")
                .append(resultado.optBoolean("documentoValido", false) ? "VÁLIDO" : "NO VÁLIDO")
                .append('\n');
        informe.append("MISMO VEHÍCULO: ")
                .append(resultado.optBoolean("mismoVehiculo", false) ? "SÍ" : "NO CONFIRMADO")
                .append('\n');
        informe.append("ÁNGULOS CORRECTOS: ")
                .append(resultado.optBoolean("vistasCorrectas", false) ? "SÍ" : "NO")
                .append("\n\n");

        agregarFotoInforme(informe, "FOTO FRONTAL", resultado.optJSONObject("fotoFrontal"));
        agregarFotoInforme(informe, "FOTO TRASERA", resultado.optJSONObject("fotoTrasera"));
        agregarFotoInforme(informe, "LATERAL DERECHO",
                resultado.optJSONObject("fotoLateralDerecho"));
        agregarFotoInforme(informe, "LATERAL IZQUIERDO",
                resultado.optJSONObject("fotoLateralIzquierdo"));
        agregarTextoInforme(informe, "ADVERTENCIA GENERAL",
                resultado.optString("advertenciaGeneral", ""));
        agregarTextoInforme(informe, "RESUMEN DEL ESTADO",
                resultado.optString("resumenEstado", ""));
        agregarListaInforme(informe, "DAÑOS VISIBLES", resultado.optJSONArray("daniosVisibles"));
        agregarListaInforme(informe, "POSIBLES DAÑOS NUEVOS",
                resultado.optJSONArray("posiblesDaniosNuevos"));
        agregarListaInforme(informe, "DIFERENCIAS NO CONCLUYENTES",
                resultado.optJSONArray("diferenciasNoConcluyentes"));
        agregarListaInforme(informe, "ZONAS NO DOCUMENTADAS",
                resultado.optJSONArray("zonasNoDocumentadas"));
        agregarTextoInforme(informe, "LIMITACIONES",
                resultado.optString("limitaciones", ""));
        return informe.toString().trim();
    }

    /**
     * A missing photo object prints NO for both flags and no analysis line.
     */
    private void agregarFotoInforme(StringBuilder informe, String titulo, JSONObject foto) {
        boolean valida = foto != null && foto.optBoolean("valida", false);
        boolean angulo = foto != null && foto.optBoolean("anguloCorrecto", false);
        String analisis = foto != null ? valor(foto.optString("analisis", "")) : "";
        informe.append(titulo).append(":\n");
        informe.append("- Imagen válida: ").append(valida ? "SÍ" : "NO").append('\n');
        informe.append("- Ángulo correcto: ").append(angulo ? "SÍ" : "NO").append('\n');
        if (!analisis.isEmpty()) {
            informe.append("- ").append(analisis).append('\n');
        }
        informe.append('\n');
    }

    private void agregarTextoInforme(StringBuilder informe, String titulo, String texto) {
        String limpio = valor(texto);
        if (limpio.isEmpty()) {
            return;
        }
        informe.append(titulo).append(":\n").append(limpio).append("\n\n");
    }

    /**
     * Blank entries are skipped; a list with only blank entries still prints its title and a
     * trailing blank line.
     */
    private void agregarListaInforme(StringBuilder informe, String titulo, JSONArray lista) {
        if (lista == null || lista.length() == 0) {
            return;
        }
        informe.append(titulo).append(":\n");
        for (int i = 0; i < lista.length(); i++) {
            String elemento = valor(lista.optString(i, ""));
            if (!elemento.isEmpty()) {
                informe.append("• ").append(elemento).append('\n');
            }
        }
        informe.append('\n');
    }

    /**
     * Shows the report in a selectable, scrollable TextView, so long reports fit and can be
     * copied.
     */
    private void mostrarInforme() {
        if (informeIa.isEmpty()) {
            mostrarMensaje("Todavía no existe un informe de IA.");
            return;
        }
        TextView texto = new TextView(this);
        texto.setText(informeIa);
        texto.setTextSize(15f);
        int margen = dp(18);
        texto.setPadding(margen, margen, margen, margen);
        texto.setTextIsSelectable(true);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(texto);

        new AlertDialog.Builder(this)
                .setTitle("INFORME IA DEL VEHÍCULO")
                .setView(scroll)
                .setPositiveButton("CERRAR", null)
                .show();
    }

    /**
     * Refuses without a passing verdict. Otherwise it writes the stored copies to files, returns
     * them with the verdict JSON and report, and closes the screen. An error while writing the
     * files keeps the screen open.
     */
    private void confirmarInspeccion() {
        if (!validacionIaCorrecta || resultadoJson.isEmpty()) {
            mostrarMensaje("Primero debe obtener una validación correcta de IA.");
            return;
        }
        try {
            String[] rutas = guardarFotosPendientes();
            Intent resultado = new Intent();
            resultado.putExtra(EXTRA_ETAPA, etapa);
            resultado.putExtra(EXTRA_VALIDADA_IA, true);
            resultado.putExtra(EXTRA_RESULTADO_JSON, resultadoJson);
            resultado.putExtra(EXTRA_INFORME_IA, informeIa);
            resultado.putExtra(EXTRA_RUTAS_FOTOS, rutas);
            setResult(RESULT_OK, resultado);
            finish();
        } catch (Exception ex) {
            mostrarMensaje("No se pudieron preparar las fotos: " + mensajeError(ex));
        }
    }

    /**
     * Writes each stored copy as 01_frontal.jpg to 04_lateral_izquierdo.jpg into a per-session
     * folder named after the stage plus a random UUID, such as inicio_<uuid>. It returns the
     * absolute paths in view order.
     */
    private String[] guardarFotosPendientes() throws Exception {
        if (carpetaSesion == null) {
            File base = getExternalFilesDir(null);
            if (base == null) {
                base = getFilesDir();
            }
            File raiz = new File(base, "viajes_fotos_pendientes");
            if (!raiz.exists() && !raiz.mkdirs()) {
                throw new IllegalStateException("No se pudo crear la carpeta temporal de inspecciones.");
            }
            carpetaSesion = new File(raiz, etapa.toLowerCase(Locale.ROOT)
                    + "_" + UUID.randomUUID());
            // The UUID makes the folder new, so mkdirs returning false means it could not be
            // created.
            if (!carpetaSesion.mkdirs()) {
                throw new IllegalStateException("No se pudo crear la sesión fotográfica.");
            }
        }

        String[] rutas = new String[CANTIDAD_FOTOS];
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            // Checked again at save time; a missing slot aborts before any path is returned.
            if (fotosSql[i] == null || fotosSql[i].length == 0) {
                throw new IllegalStateException("Falta " + NOMBRES_VISTAS[i] + ".");
            }
            File archivo = new File(carpetaSesion, String.format(Locale.ROOT,
                    "%02d_%s.jpg", i + 1, nombreArchivoVista(i)));
            try (FileOutputStream output = new FileOutputStream(archivo)) {
                output.write(fotosSql[i]);
                output.flush();
            }
            rutas[i] = archivo.getAbsolutePath();
        }
        return rutas;
    }

    /**
     * Blocked while analysis runs. Otherwise it removes any saved session files and returns
     * RESULT_CANCELED.
     */
    private void cancelarYSalir() {
        if (analizando) {
            mostrarMensaje("Espere a que termine la validación de IA.");
            return;
        }
        limpiarCarpetaSesion();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Locks or unlocks every control together; analyze and confirm are re-enabled only when their
     * own conditions also hold.
     */
    private void setInteraccionesHabilitadas(boolean habilitadas) {
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            imagenes[i].setEnabled(habilitadas);
            botonesFoto[i].setEnabled(habilitadas);
        }
        btnAnalizar.setEnabled(habilitadas && todasLasFotosPresentes());
        btnCancelar.setEnabled(habilitadas);
        btnVerInforme.setEnabled(habilitadas);
        btnConfirmar.setEnabled(habilitadas && validacionIaCorrecta);
    }

    /**
     * True only when all four stored copies exist and, in FINAL, the initial photos are loaded.
     */
    private boolean todasLasFotosPresentes() {
        for (byte[] foto : fotosSql) {
            if (foto == null || foto.length == 0) {
                return false;
            }
        }
        return ETAPA_INICIO.equals(etapa) || fotosInicialesCargadas;
    }

    /**
     * Hiding leaves the status text as it is; callers refresh it through actualizarEstadoGeneral.
     */
    private void mostrarProgreso(boolean mostrar, String mensaje) {
        progress.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        if (mostrar && mensaje != null && !mensaje.isEmpty()) {
            txtEstadoIa.setText(mensaje);
        }
    }

    /**
     * Looks up the logged-in user's AI row and returns an active configuration only when estado is
     * ACTIVO, in any case, and the key is non-blank. Every failure becomes an inactive
     * configuration with a reason instead of being thrown, including a missing user, connection or
     * row, or any exception.
     */
    private ConfiguracionIa obtenerConfiguracionIaDesdeSql() {
        String usuario = valor(ConectionHelper.lusuario);
        if (usuario.isEmpty()) {
            return new ConfiguracionIa(false, "", "No se pudo determinar el usuario conectado.");
        }

        // COALESCE turns NULL columns into empty strings; TOP 1 takes a single row if the user has
        // several.
        String sql = "SELECT TOP 1 COALESCE(estado,'') AS estado, COALESCE(apikey,'') AS apikey "
                + "FROM dbo.asistenteia WHERE usuario = ?";

        // A null connection is returned as a reason rather than dereferenced.
        try (Connection connection = new ConectionHelper().connectionclass()) {
            if (connection == null) {
                return new ConfiguracionIa(false, "", "No se pudo conectar con SQL Server.");
            }
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, usuario);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        return new ConfiguracionIa(false, "", "El usuario "
                                + usuario + " no tiene configuración en asistenteia.");
                    }
                    String estado = valor(rs.getString("estado"));
                    String apiKey = valor(rs.getString("apikey"));
                    if (!"ACTIVO".equalsIgnoreCase(estado)) {
                        return new ConfiguracionIa(false, "", "La inteligencia artificial está desactivada para "
                                + usuario + ".");
                    }
                    if (apiKey.isEmpty()) {
                        return new ConfiguracionIa(false, "", "La IA está activa, pero no existe una API Key configurada.");
                    }
                    return new ConfiguracionIa(true, apiKey, "");
                }
            }
        } catch (Exception ex) {
            return new ConfiguracionIa(false, "", "No se pudo consultar asistenteia: "
                    + mensajeError(ex));
        }
    }

    /**
     * Walks the output[] items and their content[] blocks, joining the text of each output_text
     * block with newlines. Items or blocks of other shapes are skipped, and any parsing problem
     * yields an empty string.
     */
    private String extraerTextoResponsesApi(JSONObject json) {
        try {
            JSONArray output = json.optJSONArray("output");
            if (output == null) {
                return "";
            }
            StringBuilder salida = new StringBuilder();
            for (int i = 0; i < output.length(); i++) {
                JSONObject item = output.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                JSONArray contenido = item.optJSONArray("content");
                if (contenido == null) {
                    continue;
                }
                for (int j = 0; j < contenido.length(); j++) {
                    JSONObject bloque = contenido.optJSONObject(j);
                    if (bloque != null && "output_text".equals(bloque.optString("type"))) {
                        String texto = bloque.optString("text", "");
                        if (!texto.isEmpty()) {
                            if (salida.length() > 0) {
                                salida.append('\n');
                            }
                            salida.append(texto);
                        }
                    }
                }
            }
            return salida.toString().trim();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Takes the span from the first '{' to the last '}', so "```json {\"a\":1} ```" yields
     * {"a":1}. A text with no braces, or with the last closing brace before the first opening one,
     * is rejected.
     */
    private JSONObject extraerObjetoJson(String texto) throws Exception {
        String limpio = valor(texto);
        int inicio = limpio.indexOf('{');
        int fin = limpio.lastIndexOf('}');
        if (inicio < 0 || fin <= inicio) {
            throw new IllegalStateException("La respuesta de IA no contiene JSON válido.");
        }
        return new JSONObject(limpio.substring(inicio, fin + 1));
    }

    /**
     * Flattens the error body onto one line and keeps at most 350 characters plus "...", so the
     * toast stays readable.
     */
    private String resumirErrorServidor(String respuesta) {
        String texto = valor(respuesta).replace('\n', ' ');
        if (texto.length() > 350) {
            return texto.substring(0, 350) + "...";
        }
        return texto;
    }

    /**
     * Decodes the camera file at reduced size and applies the EXIF rotation; it returns null when
     * the file cannot be decoded.
     */
    private Bitmap cargarBitmapOrientado(File archivo) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(archivo.getAbsolutePath(), bounds);
        // Doubles the sample until both sides are at most 2000 px. For example, 4000×3000 gives
        // sample 2 and a 2000×1500 bitmap; unreadable bounds keep sample 1.
        int sample = 1;
        while (bounds.outWidth / sample > 2000 || bounds.outHeight / sample > 2000) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // RGB_565 uses two bytes per pixel instead of four, halving memory for the decoded photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(archivo.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }

        ExifInterface exif = new ExifInterface(archivo.getAbsolutePath());
        int orientacion = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations are handled; other EXIF values, such as mirrored ones,
        // leave the bitmap unrotated.
        int grados = 0;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_90) {
            grados = 90;
        }
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_180) {
            grados = 180;
        }
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_270) {
            grados = 270;
        }
        if (grados == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(grados);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Caps the longest side, then tries quality 92, and 87 down to 32 in steps of 5. If the result
     * is still over budget, it shrinks each side to 85% (not below 420 px) and retries 78, and 73
     * down to 28, repeating while both sides exceed 420 px. The last attempt is returned even if
     * it is still over budget.
     */
    private byte[] comprimirFoto(Bitmap original, int maxBytes, int maxDimension) {
        Bitmap actual = limitarDimension(original, maxDimension);
        byte[] salida = comprimirJpeg(actual, 92);
        int calidad = 87;
        while (salida.length > maxBytes && calidad >= 30) {
            salida = comprimirJpeg(actual, calidad);
            calidad -= 5;
        }
        // Si bajar la calidad no alcanza, se reduce el tamaño de la imagen
        while (salida.length > maxBytes && actual.getWidth() > 420 && actual.getHeight() > 420) {
            // For example, 1280×960 becomes 1088×816; sides are clamped at 420 px.
            int nuevoAncho = Math.max(420, (int) (actual.getWidth() * 0.85f));
            int nuevoAlto = Math.max(420, (int) (actual.getHeight() * 0.85f));
            actual = Bitmap.createScaledBitmap(actual, nuevoAncho, nuevoAlto, true);
            salida = comprimirJpeg(actual, 78);
            calidad = 73;
            while (salida.length > maxBytes && calidad >= 25) {
                salida = comprimirJpeg(actual, calidad);
                calidad -= 5;
            }
        }
        return salida;
    }

    /**
     * Scales proportionally so the longest side equals maxDimension. For example, 2000×1500 with a
     * limit of 1280 gives scale 0.64 and 1280×960; smaller bitmaps are returned unchanged.
     */
    private Bitmap limitarDimension(Bitmap bitmap, int maxDimension) {
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int mayor = Math.max(ancho, alto);
        if (mayor <= maxDimension) {
            return bitmap;
        }
        float escala = maxDimension / (float) mayor;
        int nuevoAncho = Math.max(1, Math.round(ancho * escala));
        int nuevoAlto = Math.max(1, Math.round(alto * escala));
        return Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
    }

    private byte[] comprimirJpeg(Bitmap bitmap, int calidad) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, output);
        return output.toByteArray();
    }

    /**
     * Copies each slot's bytes so the two arrays share no storage. Null slots stay null, and a
     * null array returns null.
     */
    private byte[][] clonarFotos(byte[][] origen) {
        if (origen == null) {
            return null;
        }
        byte[][] copia = new byte[origen.length][];
        for (int i = 0; i < origen.length; i++) {
            copia[i] = origen[i] == null ? null : Arrays.copyOf(origen[i], origen[i].length);
        }
        return copia;
    }

    /**
     * Resets the whole capture state, not just the file, so a late camera result fails the check
     * in camaraLauncher and is discarded.
     */
    private void limpiarFotoTemporal() {
        if (archivoFotoTemporal != null && archivoFotoTemporal.exists()) {
            archivoFotoTemporal.delete();
        }
        archivoFotoTemporal = null;
        uriFotoTemporal = null;
        fotoActual = -1;
    }

    /**
     * Deletes the session folder's files first because File.delete does not remove non-empty
     * directories.
     */
    private void limpiarCarpetaSesion() {
        if (carpetaSesion != null && carpetaSesion.exists()) {
            File[] archivos = carpetaSesion.listFiles();
            if (archivos != null) {
                for (File archivo : archivos) {
                    archivo.delete();
                }
            }
            carpetaSesion.delete();
            carpetaSesion = null;
        }
    }

    /**
     * File-name part for a view index; any index outside 0 to 3 gives "foto".
     */
    private String nombreArchivoVista(int indice) {
        switch (indice) {
            case 0:
                return "frontal";
            case 1:
                return "trasera";
            case 2:
                return "lateral_derecho";
            case 3:
                return "lateral_izquierdo";
            default:
                return "foto";
        }
    }

    /**
     * Converts dp to pixels; for example, 18 dp at density 2.0 gives 36 px.
     */
    private int dp(int valor) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(valor * density);
    }

    /**
     * Null-safe trim used throughout, so null and blank values both become "".
     */
    private String valor(Object valor) {
        return valor == null ? "" : valor.toString().trim();
    }

    /**
     * Falls back to the exception's toString, which includes the class name, when the message is
     * null or blank.
     */
    private String mensajeError(Exception ex) {
        if (ex == null) {
            return "Error desconocido";
        }
        String mensaje = ex.getMessage();
        return mensaje == null || mensaje.trim().isEmpty() ? ex.toString() : mensaje;
    }

    private void mostrarMensaje(String mensaje) {
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Removes a pending camera file and interrupts queued or running worker tasks when the screen
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        limpiarFotoTemporal();
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Result of the key lookup: activa true means apiKey is usable; otherwise mensaje holds the
     * reason shown to the user.
     */
    private static final class ConfiguracionIa {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIa(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            // Nulls become empty strings so callers can use the fields without checks.
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje != null ? mensaje : "";
        }
    }
}
