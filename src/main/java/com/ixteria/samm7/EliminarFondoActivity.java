/*
 * Loads a photo from the camera or from a picked image, downscales it and applies its EXIF
 * orientation, then runs ML Kit subject segmentation to get a cut-out foreground. The user can
 * view the original, the transparent cut-out, or the cut-out placed over a bundled or gallery
 * background, and can save or share the result as a PNG. Decoding, compositing and encoding run on
 * one single-thread executor and report back through runOnUiThread. The procesando flag, set only
 * by cambiarEstadoProcesamiento, blocks new actions while a job runs and drives which buttons are
 * enabled. Four bitmap fields hold the shared image state, and the camera file path and URI are
 * saved in the instance state so a photo can still be read after the activity is recreated.
 */
package com.ixteria.samm7;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Herramienta independiente para eliminar el fondo de una fotografía.
 * El usuario toma una foto con la cámara o selecciona una imagen desde la
 * galería. ML Kit Subject Segmentation entrega un primer plano recortado
 * y la pantalla lo muestra sobre un mosaico de transparencia, con marca de
 * agua opcional.
 */
public class EliminarFondoActivity extends AppCompatActivity {

    // Extra que indica si los resultados deben llevar marca de agua.
    public static final String EXTRA_MOSTRAR_MARCA_AGUA =
            "samm_extra_mostrar_marca_agua";

    /**
     * Largest width or height allowed for a decoded input or background. The decoders double a
     * power-of-two sample size until both sides fit, so a 4000x3000 photo is read with sample size
     * 2 as 2000x1500.
     */
    private static final int MAX_DIMENSION_ENTRADA = 2048;
    /**
     * Bundle keys for the camera URI and the absolute file path, written in onSaveInstanceState
     * and read back in restaurarEstadoCamara.
     */
    private static final String ESTADO_URI_CAMARA =
            "eliminar_fondo_estado_uri_camara";
    private static final String ESTADO_RUTA_CAMARA =
            "eliminar_fondo_estado_ruta_camara";
    /**
     * Polling schedule for the camera file: one check right away, then up to 16 more at 250 ms
     * intervals, about 4 seconds in all, before giving up.
     */
    private static final long ESPERA_LECTURA_CAMARA_MS = 250L;
    private static final int MAX_INTENTOS_LECTURA_CAMARA = 16;

    /**
     * Codes for the action to resume once the storage permission dialog returns; ACCION_NINGUNA
     * means nothing is pending.
     */
    private static final int ACCION_NINGUNA = 0;
    private static final int ACCION_GUARDAR = 1;
    private static final int ACCION_COMPARTIR = 2;

    /**
     * Watermark geometry: the logo is scaled to 58% of the image width, rotated -35 degrees around
     * the image centre, and drawn at alpha 34 out of 255, about 13% opacity.
     */
    private static final float PORCENTAJE_ANCHO_MARCA = 0.58f;
    private static final float ANGULO_MARCA_AGUA = -35f;
    private static final int ALFA_MARCA_AGUA = 34;

    /**
     * Each entry pairs the title shown in the background dialog with a drawable name that is
     * looked up by name at runtime. Entries whose drawable cannot be resolved are left out of the
     * dialog.
     */
    private static final FondoPredefinido[] FONDOS_PREDEFINIDOS = {
            new FondoPredefinido("Fondo blanco", "fondo_producto_blanco"),
            new FondoPredefinido("Fondo gris", "fondo_producto_gris"),
            new FondoPredefinido("Oficina", "fondo_producto_oficina"),
            new FondoPredefinido("Depósito", "fondo_producto_deposito"),
            new FondoPredefinido("Tienda / salón", "fondo_producto_tienda"),
            new FondoPredefinido("Exterior", "fondo_producto_exterior"),
            new FondoPredefinido("Plataforma", "fondo_producto_plataforma")
    };

    /**
     * A single worker thread runs background bitmap jobs one at a time and in the order they were
     * submitted, so a preview build cannot overlap a save or a background load.
     */
    private final ExecutorService ejecutorImagenes =
            Executors.newSingleThreadExecutor();

    /**
     * Runs the camera-file polling on the main thread. Its callbacks are cleared when a new camera
     * result arrives and in onDestroy, so no stale poll runs after those points.
     */
    private final Handler handlerCamara = new Handler(Looper.getMainLooper());

    private ImageView imgVistaPrevia;
    private TextView lblEstado;
    private LinearProgressIndicator progressProcesando;
    private MaterialButton btnTomarFoto;
    private MaterialButton btnGaleria;
    private MaterialButton btnEliminarFondo;
    private MaterialButton btnRestaurar;
    private MaterialButton btnColocarFondo;
    private MaterialButton btnQuitarFondo;
    private MaterialButton btnGuardarPng;
    private MaterialButton btnCompartir;
    private MaterialButton btnCerrar;

    /**
     * Created in inicializarSegmentador and closed in onDestroy; eliminarFondo uses it only after
     * its init task has succeeded.
     */
    private SubjectSegmenter segmenter;

    /**
     * Content URI handed to the camera app and the file behind it. Both are set together in
     * abrirCamara and cleared together by eliminarArchivoCamaraTemporal. After recreation only
     * what the bundle held comes back, which may be the URI alone.
     */
    private Uri uriCamaraTemporal;
    private File archivoCamaraTemporal;

    /**
     * bitmapOriginal is the decoded, oriented input; bitmapSinFondo is the ARGB cut-out;
     * bitmapFondoSeleccionado is the chosen background; bitmapVistaPrevia is the composed image
     * shown in the ImageView. The replace and clear helpers below recycle an old value unless
     * another field still points to the same bitmap.
     */
    private Bitmap bitmapOriginal;
    private Bitmap bitmapSinFondo;
    private Bitmap bitmapFondoSeleccionado;
    private Bitmap bitmapVistaPrevia;

    /**
     * segmentadorListo turns true only when the model's init task succeeds. mostrandoOriginal
     * picks which image the preview shows. nombreFondoSeleccionado labels the current background
     * and is reset to empty when the background is cleared.
     */
    private boolean procesando = false;
    private boolean segmentadorListo = false;
    private boolean mostrarMarcaAgua = false;
    private boolean mostrandoOriginal = true;
    private String nombreFondoSeleccionado = "";
    private int accionPendientePermiso = ACCION_NINGUNA;

    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    concedido -> {
                        // Opens the camera only after the permission is granted; a refusal shows a
                        // short message and leaves the state unchanged.
                        if (concedido) {
                            abrirCamara();
                        } else {
                            Toast.makeText(this,
                                    "Permiso de cámara no concedido",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

    /**
     * TakePicture writes into the URI passed at launch. Its boolean result is passed on but is not
     * trusted alone: the file is then polled for data, and a cancelled result only adds a note to
     * the error text.
     */
    private final ActivityResultLauncher<Uri> tomarFotoLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.TakePicture(),
                    ok -> procesarResultadoCamara(Boolean.TRUE.equals(ok)));

    private final ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.GetContent(),
                    uri -> {
                        // GetContent returns null when the user backs out. The false argument
                        // keeps the picked URI from being treated as the camera's temporary file.
                        if (uri != null) {
                            cargarImagen(uri, false);
                        }
                    });

    /**
     * Separate picker for a background image, so its result goes to cargarFondoDesdeGaleria
     * instead of replacing the main photo.
     */
    private final ActivityResultLauncher<String> galeriaFondoLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.GetContent(),
                    uri -> {
                        if (uri != null) {
                            cargarFondoDesdeGaleria(uri);
                        }
                    });

    private final ActivityResultLauncher<String> permisoAlmacenamientoLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    concedido -> {
                        // The pending action is read and reset before anything else, so a later
                        // result cannot replay it and a refusal also clears it.
                        int accion = accionPendientePermiso;
                        accionPendientePermiso = ACCION_NINGUNA;

                        if (!concedido) {
                            Toast.makeText(this,
                                    "No se concedió permiso para acceder al almacenamiento.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Resumes whichever of save or share asked for the permission;
                        // ACCION_NINGUNA does nothing.
                        if (accion == ACCION_GUARDAR) {
                            guardarImagenPng();
                        } else if (accion == ACCION_COMPARTIR) {
                            compartirImagen();
                        }
                    });

    /**
     * Builds the launch intent. The watermark flag is read once in onCreate and applies to every
     * preview, save and share for the life of the screen.
     */
    public static Intent crearIntent(Context context, boolean mostrarMarcaAgua) {
        Intent intent = new Intent(context, EliminarFondoActivity.class);
        intent.putExtra(EXTRA_MOSTRAR_MARCA_AGUA, mostrarMarcaAgua);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Controls must be bound before configurarVista and configurarEventos use them. Camera
        // state is restored before results can arrive, so a TakePicture result delivered after
        // recreation still finds its URI and file.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eliminar_fondo);

        Intent intentEntrada = getIntent();
        // A missing intent or a missing extra both mean no watermark.
        mostrarMarcaAgua = intentEntrada != null
                && intentEntrada.getBooleanExtra(EXTRA_MOSTRAR_MARCA_AGUA, false);

        // Locks the screen to portrait and keeps the display on so long segmentation or saving is
        // not cut short by the screen turning off.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        enlazarControles();
        configurarVista();
        configurarEventos();

        restaurarEstadoCamara(savedInstanceState);
        inicializarSegmentador();
    }

    private void enlazarControles() {
        // These ids must exist in activity_eliminar_fondo; every later method assumes these fields
        // are non-null.
        imgVistaPrevia = findViewById(R.id.imgVistaPrevia);
        lblEstado = findViewById(R.id.lblEstadoEliminarFondo);
        progressProcesando = findViewById(R.id.progressEliminarFondo);

        btnTomarFoto = findViewById(R.id.btnTomarFoto);
        btnGaleria = findViewById(R.id.btnGaleria);
        btnEliminarFondo = findViewById(R.id.btnEliminarFondo);
        btnRestaurar = findViewById(R.id.btnRestaurarOriginal);
        btnColocarFondo = findViewById(R.id.btnColocarFondo);
        btnQuitarFondo = findViewById(R.id.btnQuitarFondo);
        btnGuardarPng = findViewById(R.id.btnGuardarPng);
        btnCompartir = findViewById(R.id.btnCompartirPng);
        btnCerrar = findViewById(R.id.btnCerrarEliminarFondo);
    }

    private void configurarVista() {
        // A tiled checkerboard behind the ImageView, so transparent pixels of the cut-out are
        // visible as a pattern.
        imgVistaPrevia.setBackground(crearFondoTransparencia());
        imgVistaPrevia.setScaleType(ImageView.ScaleType.FIT_CENTER);

        progressProcesando.setVisibility(View.GONE);

        // Everything except the input and close buttons starts disabled;
        // cambiarEstadoProcesamiento enables them later from the bitmap state.
        btnEliminarFondo.setEnabled(false);
        btnRestaurar.setEnabled(false);
        btnColocarFondo.setEnabled(false);
        btnQuitarFondo.setEnabled(false);
        btnGuardarPng.setEnabled(false);
        btnCompartir.setEnabled(false);

        // The initial message depends on the watermark flag, which is already known at this point.
        mostrarEstado(mostrarMarcaAgua
                ? "Marca de agua activa. Seleccione una fotografía."
                : "Seleccione una fotografía o tome una nueva.");
    }

    private void configurarEventos() {
        // Every handler also checks its own preconditions, so a tap that slips through while
        // buttons update is ignored or rejected with a message.
        btnTomarFoto.setOnClickListener(v -> solicitarCamara());

        btnGaleria.setOnClickListener(v ->
                galeriaLauncher.launch("image/*"));

        btnEliminarFondo.setOnClickListener(v -> eliminarFondo());

        btnRestaurar.setOnClickListener(v -> alternarOriginalResultado());
        btnColocarFondo.setOnClickListener(v -> mostrarSelectorFondos());
        btnQuitarFondo.setOnClickListener(v -> quitarFondoColocado());

        btnGuardarPng.setOnClickListener(v -> verificarPermisoYGuardar());

        btnCompartir.setOnClickListener(v -> verificarPermisoYCompartir());

        btnCerrar.setOnClickListener(v -> finish());
    }

    /**
     * Builds a segmenter that returns the foreground bitmap, which eliminarFondo relies on. The
     * init task runs asynchronously and may need to fetch the model, so segmentadorListo stays
     * false until it reports success.
     */
    private void inicializarSegmentador() {
        SubjectSegmenterOptions opciones =
                new SubjectSegmenterOptions.Builder()
                        .enableForegroundBitmap()
                        .build();

        segmenter = SubjectSegmentation.getClient(opciones);

        segmentadorListo = false;
        mostrarEstado("Preparando el eliminador de fondo...");

        segmenter.getInitTask()
                .addOnSuccessListener(unused -> {
                    segmentadorListo = true;

                    // If a photo finished loading while the model was still preparing, the segment
                    // button is enabled here, because the earlier state update saw
                    // segmentadorListo as false.
                    if (bitmapOriginal == null) {
                        mostrarEstado("Seleccione una fotografía o tome una nueva.");
                    } else {
                        mostrarEstado("Imagen lista. Presione ELIMINAR FONDO.");
                        btnEliminarFondo.setEnabled(true);
                    }
                })
                .addOnFailureListener(error -> {
                    // Leaves the flag false, so eliminarFondo keeps refusing and
                    // cambiarEstadoProcesamiento keeps the segment button disabled.
                    segmentadorListo = false;
                    btnEliminarFondo.setEnabled(false);

                    mostrarEstado("No se pudo preparar el modelo. Compruebe Internet y Google Play Services.");

                    Toast.makeText(this,
                            "Error preparando ML Kit: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
    }

    private void solicitarCamara() {
        // Ignores camera taps while a job runs, including while a previous camera file is still
        // being polled.
        if (procesando) {
            return;
        }

        // Checks the CAMERA permission first; if it is missing, the request callback calls
        // abrirCamara once it is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            abrirCamara();
        } else {
            permisoCamaraLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }

    private void abrirCamara() {
        // Any earlier temporary file is deleted first, so only one camera file exists at a time.
        try {
            eliminarArchivoCamaraTemporal();

            // getExternalFilesDir returns null when external storage is unavailable; that is
            // turned into an IOException so the catch below reports it.
            File directorioExterno = getExternalFilesDir(null);

            if (directorioExterno == null) {
                throw new IOException(
                        "Android no pudo obtener la carpeta externa de la aplicación");
            }

            File carpeta = new File(directorioExterno, "imagenes_samm");

            if (!carpeta.exists() && !carpeta.mkdirs()) {
                throw new IOException(
                        "No se pudo crear la carpeta imagenes_samm");
            }

            // A timestamped name keeps each capture in a new file, so a stale file from an earlier
            // attempt cannot be mistaken for the new photo.
            archivoCamaraTemporal = new File(
                    carpeta,
                    "eliminar_fondo_" + System.currentTimeMillis() + ".jpg");

            // The camera app receives a content URI from the FileProvider registered under the
            // package name plus ".fileprovider", not a raw file path.
            uriCamaraTemporal = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    archivoCamaraTemporal);

            tomarFotoLauncher.launch(uriCamaraTemporal);

        } catch (Exception error) {
            // Any failure while preparing or launching removes the partly created state, so the
            // next attempt starts clean.
            eliminarArchivoCamaraTemporal();

            Toast.makeText(this,
                    "No se pudo abrir la cámara: " + obtenerMensaje(error),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void procesarResultadoCamara(boolean resultadoContrato) {
        // Cancels any polling chain still pending, so two chains never race to load the same file.
        handlerCamara.removeCallbacksAndMessages(null);

        // The URI can be null if the activity was recreated and nothing was restored; without it
        // there is nothing to read.
        if (uriCamaraTemporal == null) {
            mostrarEstado("No se pudo recuperar la ubicación de la fotografía.");
            Toast.makeText(this,
                    "La cámara regresó sin una URI válida.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Sets procesando so other actions stay blocked while polling. That is why the load at the
        // end calls cargarImagen with the bypass flag set.
        cambiarEstadoProcesamiento(true, "Leyendo fotografía de la cámara...");
        esperarArchivoCamara(resultadoContrato, 0);
    }

    // Reintenta periódicamente hasta que la cámara haya escrito datos en el archivo.
    private void esperarArchivoCamara(boolean resultadoContrato, int intento) {
        // The fields are read again on every attempt, since a new capture or a cleanup may have
        // changed them between polls.
        Uri uriResultado = uriCamaraTemporal;
        File archivoResultado = archivoCamaraTemporal;

        if (uriResultado == null) {
            finalizarErrorCamara("Se perdió la URI temporal de la fotografía.");
            return;
        }

        // Data counts as present only when the restored or original file exists and is not empty.
        // If only the URI was restored, the file is null and this stays false until the retries
        // run out.
        boolean archivoTieneDatos =
                archivoResultado != null
                        && archivoResultado.exists()
                        && archivoResultado.length() > 0L;

        if (archivoTieneDatos) {
            // Loads from the URI, deletes the camera file afterwards, and bypasses the procesando
            // check that this flow set itself.
            cargarImagen(uriResultado, true, true);
            return;
        }

        // Attempts 0 to 15 schedule another check 250 ms later; the check made with intento equal
        // to 16 falls through to the error below.
        if (intento < MAX_INTENTOS_LECTURA_CAMARA) {
            handlerCamara.postDelayed(
                    () -> esperarArchivoCamara(resultadoContrato, intento + 1),
                    ESPERA_LECTURA_CAMARA_MS);
            return;
        }

        // Picks the most specific reason: path not restored, file never created, or file created
        // but empty.
        String detalle;
        if (archivoResultado == null) {
            detalle = "Android restauró la URI, pero no la ruta del archivo.";
        } else if (!archivoResultado.exists()) {
            detalle = "La aplicación de cámara no creó el archivo solicitado.";
        } else {
            detalle = "La aplicación de cámara creó un archivo vacío.";
        }

        // A cancelled contract result is only appended to the message; a file with data is loaded
        // even when the result said cancelled.
        if (!resultadoContrato) {
            detalle += " La cámara también devolvió resultado cancelado.";
        }

        finalizarErrorCamara(detalle);
    }

    /**
     * Clears the temporary file and its URI and ends the processing state, which re-enables the
     * buttons before the reason is shown.
     */
    private void finalizarErrorCamara(String detalle) {
        eliminarArchivoCamaraTemporal();

        cambiarEstadoProcesamiento(
                false,
                "No se pudo leer la fotografía generada por la cámara.");

        Toast.makeText(this, detalle, Toast.LENGTH_LONG).show();
    }

    private void restaurarEstadoCamara(Bundle estado) {
        // A null bundle means a fresh start with no capture in progress.
        if (estado == null) {
            return;
        }

        String uriGuardada = estado.getString(ESTADO_URI_CAMARA);
        String rutaGuardada = estado.getString(ESTADO_RUTA_CAMARA);

        // Blank or unparseable values are ignored, so the fields keep whatever they held before
        // this method.
        if (uriGuardada != null && !uriGuardada.trim().isEmpty()) {
            try {
                uriCamaraTemporal = Uri.parse(uriGuardada);
            } catch (Exception ignored) {
                uriCamaraTemporal = null;
            }
        }

        if (rutaGuardada != null && !rutaGuardada.trim().isEmpty()) {
            // Only the path is stored, so the File is rebuilt from it; whether it still exists is
            // checked later by esperarArchivoCamara.
            archivoCamaraTemporal = new File(rutaGuardada);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each value is written only when present, and restaurarEstadoCamara treats a missing key
        // as nothing to restore.
        if (uriCamaraTemporal != null) {
            outState.putString(
                    ESTADO_URI_CAMARA,
                    uriCamaraTemporal.toString());
        }

        if (archivoCamaraTemporal != null) {
            outState.putString(
                    ESTADO_RUTA_CAMARA,
                    archivoCamaraTemporal.getAbsolutePath());
        }

        super.onSaveInstanceState(outState);
    }

    private void eliminarArchivoCamaraTemporal() {
        // Deletion errors are swallowed on purpose; the fields below are cleared either way, so
        // the state never points to a half-deleted file.
        try {
            if (archivoCamaraTemporal != null && archivoCamaraTemporal.exists()) {
                //noinspection ResultOfMethodCallIgnored
                archivoCamaraTemporal.delete();
            }
        } catch (Exception ignored) {
        }

        archivoCamaraTemporal = null;
        uriCamaraTemporal = null;
    }

    private void cargarImagen(Uri uri, boolean eliminarUriAlTerminar) {
        // The two-argument form respects the procesando guard; only the camera flow needs the
        // bypass.
        cargarImagen(uri, eliminarUriAlTerminar, false);
    }

    private void cargarImagen(
            Uri uri,
            boolean eliminarUriAlTerminar,
            boolean permitirAunqueProcesando) {

        // Loads are dropped while another job runs, unless the caller already holds the processing
        // state itself.
        if (procesando && !permitirAunqueProcesando) {
            return;
        }

        cambiarEstadoProcesamiento(true, "Cargando fotografía...");

        // Decoding reads the content resolver and allocates large bitmaps, so it runs on the
        // worker thread.
        ejecutorImagenes.execute(() -> {
            try {
                Bitmap imagen = decodificarBitmapReducido(
                        uri,
                        MAX_DIMENSION_ENTRADA);

                if (imagen == null) {
                    throw new IOException("La imagen seleccionada no pudo decodificarse");
                }

                // The camera file is no longer needed once its pixels are in memory, and it is
                // also removed when decoding fails.
                if (eliminarUriAlTerminar) {
                    eliminarArchivoCamaraTemporal();
                }

                // Field updates and view changes happen on the UI thread, where the rest of the
                // state is changed.
                runOnUiThread(() -> mostrarImagenCargada(imagen));

            } catch (Exception error) {
                if (eliminarUriAlTerminar) {
                    eliminarArchivoCamaraTemporal();
                }

                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo cargar la fotografía.");

                    Toast.makeText(this,
                            "Error cargando imagen: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void mostrarImagenCargada(Bitmap imagen) {
        // The original is replaced first, so limpiarResultadoAnterior compares the old cut-out
        // against the new original. The earlier cut-out and background are then dropped, because
        // they belonged to a different photo.
        reemplazarBitmapOriginal(imagen);
        limpiarResultadoAnterior();
        limpiarFondoSeleccionado();

        mostrandoOriginal = true;

        // The preview rebuild ends the processing state; its message tells whether the model can
        // already be used.
        actualizarVistaPrevia(segmentadorListo
                ? "Imagen lista. Presione ELIMINAR FONDO."
                : "Imagen cargada. El modelo todavía se está preparando.");
    }

    private void eliminarFondo() {
        // Checks run in order: a photo must exist, the model must be ready, and no other job may
        // be running. Only the first two give feedback.
        if (bitmapOriginal == null) {
            Toast.makeText(this,
                    "Primero seleccione una fotografía",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!segmentadorListo || segmenter == null) {
            Toast.makeText(this,
                    "El modelo todavía no está preparado",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (procesando) {
            return;
        }

        cambiarEstadoProcesamiento(true, "Eliminando fondo...");

        // Rotation is 0 because decodificarBitmapReducido has already applied the EXIF orientation
        // to the pixels.
        InputImage inputImage = InputImage.fromBitmap(bitmapOriginal, 0);

        // Task listeners added without an executor run on the main thread, so the fields and views
        // can be changed directly here.
        segmenter.process(inputImage)
                .addOnSuccessListener(resultado -> {
                    Bitmap primerPlano = resultado.getForegroundBitmap();

                    // A null foreground means no subject was found; the original stays shown and
                    // processing ends.
                    if (primerPlano == null) {
                        cambiarEstadoProcesamiento(
                                false,
                                "No se pudo detectar un objeto principal.");

                        Toast.makeText(this,
                                "ML Kit no devolvió una imagen de primer plano.",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Copies the foreground into an ARGB_8888 bitmap, the format the compositing
                    // code works with. If the copy fails, the bitmap returned by ML Kit is kept
                    // instead.
                    Bitmap copiaArgb = primerPlano.copy(
                            Bitmap.Config.ARGB_8888,
                            false);

                    if (copiaArgb == null) {
                        copiaArgb = primerPlano;
                    }

                    // Switches to the result view; the preview rebuild that follows ends the
                    // processing state.
                    reemplazarBitmapSinFondo(copiaArgb);
                    mostrandoOriginal = false;

                    actualizarVistaPrevia(
                            "Fondo eliminado. Puede colocar un fondo o guardar el PNG transparente.");
                })
                .addOnFailureListener(error -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo eliminar el fondo.");

                    Toast.makeText(this,
                            "Error eliminando fondo: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
    }

    private void alternarOriginalResultado() {
        // Does nothing with no photo or while busy. With no cut-out the original is forced on
        // screen; otherwise the view flips between original and result.
        if (bitmapOriginal == null || procesando) {
            return;
        }

        if (bitmapSinFondo == null) {
            mostrandoOriginal = true;
        } else {
            mostrandoOriginal = !mostrandoOriginal;
        }

        actualizarVistaPrevia(mostrandoOriginal
                ? "Se muestra la fotografía original."
                : descripcionResultadoActual());
    }

    private void mostrarSelectorFondos() {
        // A cut-out must exist before a background can be placed behind it.
        if (bitmapSinFondo == null) {
            Toast.makeText(this,
                    "Primero elimine el fondo de la fotografía",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (procesando) {
            return;
        }

        ArrayList<FondoPredefinido> disponibles = new ArrayList<>();
        ArrayList<String> opciones = new ArrayList<>();

        // Lists only backgrounds whose drawable resolves. disponibles and opciones stay
        // index-aligned, so a dialog position maps straight back to a background.
        for (FondoPredefinido fondo : FONDOS_PREDEFINIDOS) {
            int recurso = obtenerIdDrawable(fondo.nombreRecurso);

            if (recurso != 0) {
                disponibles.add(fondo);
                opciones.add(fondo.titulo);
            }
        }

        // The gallery entry always sits right after the resolved backgrounds, and the optional
        // notice sits after it. If 5 of the 7 resolve, positions 0 to 4 are backgrounds, 5 opens
        // the gallery, and no notice is added.
        opciones.add("Elegir fondo desde la galería");

        if (disponibles.isEmpty()) {
            opciones.add("No se encontraron fondos predefinidos");
        }

        new AlertDialog.Builder(this)
                .setTitle("Colocar fondo")
                .setItems(opciones.toArray(new String[0]), (dialog, posicion) -> {
                    // Positions below the count load a bundled background and the next one opens
                    // the gallery; the notice row, if shown, falls through and does nothing.
                    if (posicion < disponibles.size()) {
                        cargarFondoPredefinido(disponibles.get(posicion));
                    } else if (posicion == disponibles.size()) {
                        galeriaFondoLauncher.launch("image/*");
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private int obtenerIdDrawable(String nombreRecurso) {
        // getIdentifier returns 0 when no drawable has that name, which the callers treat as not
        // found.
        return getResources().getIdentifier(
                nombreRecurso,
                "drawable",
                getPackageName());
    }

    private void cargarFondoPredefinido(FondoPredefinido fondo) {
        if (procesando) {
            return;
        }

        // Resolved again at selection time, because only the name is kept in the list.
        int recurso = obtenerIdDrawable(fondo.nombreRecurso);
        if (recurso == 0) {
            Toast.makeText(this,
                    "No se encontró el fondo " + fondo.nombreRecurso,
                    Toast.LENGTH_LONG).show();
            return;
        }

        cambiarEstadoProcesamiento(true, "Cargando fondo...");

        // The background is decoded off the UI thread with the same size limit as photos.
        ejecutorImagenes.execute(() -> {
            try {
                Bitmap bitmap = decodificarRecursoReducido(
                        recurso,
                        MAX_DIMENSION_ENTRADA);

                runOnUiThread(() -> {
                    // Replaces and recycles the previous background, keeps the cut-out, and
                    // switches to the result view before the preview is rebuilt.
                    reemplazarBitmapFondo(bitmap);
                    nombreFondoSeleccionado = fondo.titulo;
                    mostrandoOriginal = false;

                    actualizarVistaPrevia(
                            "Fondo colocado: " + fondo.titulo);
                });

            } catch (Exception error) {
                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo cargar el fondo.");

                    Toast.makeText(this,
                            "Error cargando fondo: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void cargarFondoDesdeGaleria(Uri uri) {
        // A gallery background without a cut-out, or during another job, is ignored without a
        // message.
        if (bitmapSinFondo == null || procesando) {
            return;
        }

        cambiarEstadoProcesamiento(true, "Cargando fondo desde galería...");

        ejecutorImagenes.execute(() -> {
            try {
                Bitmap bitmap = decodificarBitmapReducido(
                        uri,
                        MAX_DIMENSION_ENTRADA);

                // Same handoff as a bundled background, with the fixed label "Galería" in place of
                // a title.
                runOnUiThread(() -> {
                    reemplazarBitmapFondo(bitmap);
                    nombreFondoSeleccionado = "Galería";
                    mostrandoOriginal = false;

                    actualizarVistaPrevia(
                            "Fondo de galería colocado correctamente.");
                });

            } catch (Exception error) {
                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo cargar el fondo seleccionado.");

                    Toast.makeText(this,
                            "Error cargando fondo: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private void quitarFondoColocado() {
        // Drops only the background; the cut-out stays, so the next preview shows the transparent
        // result again.
        if (bitmapSinFondo == null || procesando) {
            return;
        }

        limpiarFondoSeleccionado();
        mostrandoOriginal = false;

        actualizarVistaPrevia("Fondo retirado. El resultado vuelve a ser transparente.");
    }

    private void actualizarVistaPrevia(String mensajeFinal) {
        // With no photo there is nothing to draw, so only the message and the processing state are
        // updated.
        if (bitmapOriginal == null) {
            cambiarEstadoProcesamiento(false, mensajeFinal);
            return;
        }

        // Keeps procesando true while the preview is composed, so no other job can change the
        // bitmaps in use. Success and failure both end the processing state.
        cambiarEstadoProcesamiento(true, "Preparando vista previa...");

        ejecutorImagenes.execute(() -> {
            try {
                // Reads the bitmap fields from the worker thread; the guards on the UI side keep
                // them from changing while this job runs.
                Bitmap vista = crearBitmapParaVistaPrevia();

                runOnUiThread(() -> {
                    // Stores the new preview, recycling the old one when no other field shares it,
                    // and points the ImageView at it.
                    reemplazarBitmapVistaPrevia(vista);
                    imgVistaPrevia.setImageDrawable(null);
                    imgVistaPrevia.setImageBitmap(bitmapVistaPrevia);
                    imgVistaPrevia.invalidate();
                    // The toggle label and the button states are refreshed only after the new
                    // image is in place.
                    actualizarTextoBotonRestaurar();
                    cambiarEstadoProcesamiento(false, mensajeFinal);
                });

            } catch (Exception error) {
                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo preparar la vista previa.");

                    Toast.makeText(this,
                            "Error preparando vista: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private Bitmap crearBitmapParaVistaPrevia() throws IOException {
        // Shows the original when asked to or when no cut-out exists yet. A mutable copy is made
        // so the watermark never draws onto bitmapOriginal.
        if (mostrandoOriginal || bitmapSinFondo == null) {
            Bitmap original = copiarBitmapArgb(bitmapOriginal);
            return aplicarMarcaAguaSiCorresponde(original);
        }

        return crearBitmapResultadoFinal();
    }

    private Bitmap crearBitmapResultadoFinal() throws IOException {
        // Shared by preview, save and share. It always returns a new bitmap owned by the caller,
        // which save and share recycle once encoded.
        if (bitmapSinFondo == null) {
            throw new IOException("Primero debe eliminar el fondo");
        }

        Bitmap resultado;

        // With no background the transparent cut-out is copied; otherwise it is placed over the
        // background. The watermark goes on last in both cases.
        if (bitmapFondoSeleccionado == null) {
            resultado = copiarBitmapArgb(bitmapSinFondo);
        } else {
            resultado = combinarObjetoConFondo(
                    bitmapFondoSeleccionado,
                    bitmapSinFondo);
        }

        return aplicarMarcaAguaSiCorresponde(resultado);
    }

    private Bitmap combinarObjetoConFondo(
            Bitmap fondo,
            Bitmap objetoSinFondo) throws IOException {

        // The output takes the background's size. The cut-out is cropped to its visible pixels,
        // scaled to fit inside the margins with its aspect ratio kept, centred horizontally and
        // set on the bottom margin. For a 1000x800 background and a 400x600 crop, the box is
        // 890x736 and the scale is min(2.225, 1.2267), giving about 491x736 at left 255, top 44.
        Bitmap objetoRecortado = recortarZonaVisible(objetoSinFondo);

        int ancho = fondo.getWidth();
        int alto = fondo.getHeight();

        Bitmap resultado = Bitmap.createBitmap(
                ancho,
                alto,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultado);
        Paint pintura = new Paint(
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // The background is stretched to fill the whole output even if its aspect ratio differs.
        canvas.drawBitmap(fondo, null, new Rect(0, 0, ancho, alto), pintura);

        // Margins are 5.5% at the sides and top and 2.5% at the bottom, so the subject sits low in
        // the frame.
        float margenHorizontal = ancho * 0.055f;
        float margenSuperior = alto * 0.055f;
        float margenInferior = alto * 0.025f;

        float maxAnchoObjeto = ancho - (margenHorizontal * 2f);
        float maxAltoObjeto = alto - margenSuperior - margenInferior;

        // Taking the smaller ratio keeps the whole subject inside the box; a small crop is
        // enlarged, not only reduced.
        float escala = Math.min(
                maxAnchoObjeto / objetoRecortado.getWidth(),
                maxAltoObjeto / objetoRecortado.getHeight());

        float anchoObjeto = objetoRecortado.getWidth() * escala;
        float altoObjeto = objetoRecortado.getHeight() * escala;

        float izquierda = (ancho - anchoObjeto) / 2f;
        // Bottom-aligned: the subject ends exactly at the bottom margin, and any free space stays
        // above it.
        float superior = alto - margenInferior - altoObjeto;

        canvas.drawBitmap(
                objetoRecortado,
                null,
                new RectF(
                        izquierda,
                        superior,
                        izquierda + anchoObjeto,
                        superior + altoObjeto),
                pintura);

        // createBitmap can return its source when the crop covers the whole image, so the identity
        // check keeps the caller's cut-out from being recycled.
        if (objetoRecortado != objetoSinFondo && !objetoRecortado.isRecycled()) {
            objetoRecortado.recycle();
        }

        return resultado;
    }

    private Bitmap recortarZonaVisible(Bitmap bitmap) {
        // Finds the bounding box of pixels with alpha above 8, which treats faint edge pixels as
        // empty. The box starts inverted, so finding no pixel is easy to detect.
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();

        int izquierda = ancho;
        int derecha = -1;
        int superior = alto;
        int inferior = -1;

        // The scan step is the shorter side divided by 900, at least 1. A 2048x1536 image is
        // scanned at every pixel, while 1800x1800 uses every second one, so the box can miss up to
        // one step at each edge.
        int paso = Math.max(1, Math.min(ancho, alto) / 900);

        for (int y = 0; y < alto; y += paso) {
            for (int x = 0; x < ancho; x += paso) {
                if (Color.alpha(bitmap.getPixel(x, y)) <= 8) {
                    continue;
                }

                if (x < izquierda) izquierda = x;
                if (x > derecha) derecha = x;
                if (y < superior) superior = y;
                if (y > inferior) inferior = y;
            }
        }

        // A fully transparent image has no box, so an untouched full-size copy is returned.
        if (derecha < izquierda || inferior < superior) {
            return copiarBitmapArgb(bitmap);
        }

        // Pads the box by 2% of its size, at least 2 pixels, and clamps it to the image; a box 500
        // pixels wide gets 10 pixels on each side.
        int margenX = Math.max(2, (derecha - izquierda) / 50);
        int margenY = Math.max(2, (inferior - superior) / 50);

        izquierda = Math.max(0, izquierda - margenX);
        superior = Math.max(0, superior - margenY);
        derecha = Math.min(ancho - 1, derecha + margenX);
        inferior = Math.min(alto - 1, inferior + margenY);

        // The bounds are inclusive, so one is added to each side length.
        return Bitmap.createBitmap(
                bitmap,
                izquierda,
                superior,
                Math.max(1, derecha - izquierda + 1),
                Math.max(1, inferior - superior + 1));
    }

    /**
     * Draws onto the bitmap it receives, so callers must pass a mutable copy and never a field
     * they keep. The logo is decoded on each call and recycled afterwards, and if it cannot be
     * decoded the image is returned without a watermark.
     */
    private Bitmap aplicarMarcaAguaSiCorresponde(Bitmap bitmapMutable) {
        if (!mostrarMarcaAgua) {
            return bitmapMutable;
        }

        Bitmap logo = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.logosammchico);

        if (logo == null) {
            return bitmapMutable;
        }

        Canvas canvas = new Canvas(bitmapMutable);

        Paint pintura = new Paint(
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        pintura.setAlpha(ALFA_MARCA_AGUA);

        // Only the width is fixed; the height follows the logo's aspect ratio. On a
        // 1000-pixel-wide image the logo is 580 pixels wide.
        float anchoMaximo = bitmapMutable.getWidth() * PORCENTAJE_ANCHO_MARCA;
        float escala = anchoMaximo / logo.getWidth();

        float anchoLogo = logo.getWidth() * escala;
        float altoLogo = logo.getHeight() * escala;

        float centroX = bitmapMutable.getWidth() / 2f;
        float centroY = bitmapMutable.getHeight() / 2f;

        // save and restore limit the rotation to the logo drawing, so the canvas is left as it
        // was.
        canvas.save();
        canvas.rotate(
                ANGULO_MARCA_AGUA,
                centroX,
                centroY);

        canvas.drawBitmap(
                logo,
                null,
                new RectF(
                        centroX - (anchoLogo / 2f),
                        centroY - (altoLogo / 2f),
                        centroX + (anchoLogo / 2f),
                        centroY + (altoLogo / 2f)),
                pintura);

        canvas.restore();

        if (!logo.isRecycled()) {
            logo.recycle();
        }

        return bitmapMutable;
    }

    private Bitmap copiarBitmapArgb(Bitmap origen) {
        // A mutable ARGB_8888 copy is needed because the watermark and compositing draw on it. If
        // copy returns null, the source is drawn into a new bitmap of the same size instead.
        Bitmap copia = origen.copy(Bitmap.Config.ARGB_8888, true);

        if (copia != null) {
            return copia;
        }

        Bitmap resultado = Bitmap.createBitmap(
                origen.getWidth(),
                origen.getHeight(),
                Bitmap.Config.ARGB_8888);

        new Canvas(resultado).drawBitmap(origen, 0f, 0f, null);

        return resultado;
    }

    private Bitmap decodificarRecursoReducido(
            int recurso,
            int dimensionMaxima) throws IOException {

        // The first pass reads only the dimensions, so no pixels are allocated just to find the
        // sample size.
        BitmapFactory.Options medidas = new BitmapFactory.Options();
        medidas.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), recurso, medidas);

        if (medidas.outWidth <= 0 || medidas.outHeight <= 0) {
            throw new IOException("El fondo no tiene dimensiones válidas");
        }

        // Doubles the sample size until both sides fit; 3000x2000 with a 2048 limit gives sample
        // size 2 and a 1500x1000 bitmap.
        int muestra = 1;
        while (medidas.outWidth / muestra > dimensionMaxima
                || medidas.outHeight / muestra > dimensionMaxima) {
            muestra *= 2;
        }

        BitmapFactory.Options lectura = new BitmapFactory.Options();
        lectura.inSampleSize = Math.max(1, muestra);
        lectura.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), recurso, lectura);

        if (bitmap == null) {
            throw new IOException("No se pudo decodificar el fondo");
        }

        return bitmap;
    }

    private String descripcionResultadoActual() {
        // Describes the result now on screen and adds the background title and the watermark when
        // they apply.
        if (bitmapFondoSeleccionado == null) {
            return mostrarMarcaAgua
                    ? "Resultado transparente con marca de agua."
                    : "Resultado transparente.";
        }

        String descripcion = "Resultado con fondo";

        // A background with an empty name, as left by limpiarFondoSeleccionado, is described
        // without a title.
        if (!nombreFondoSeleccionado.trim().isEmpty()) {
            descripcion += ": " + nombreFondoSeleccionado;
        }

        if (mostrarMarcaAgua) {
            descripcion += " y marca de agua";
        }

        return descripcion + ".";
    }

    private void actualizarTextoBotonRestaurar() {
        // Without a cut-out there is nothing to switch to, so the label stays on the original
        // wording.
        if (bitmapSinFondo == null) {
            btnRestaurar.setText("MOSTRAR ORIGINAL");
        } else {
            btnRestaurar.setText(mostrandoOriginal
                    ? "MOSTRAR RESULTADO"
                    : "MOSTRAR ORIGINAL");
        }
    }

    private void verificarPermisoYGuardar() {
        if (bitmapSinFondo == null) {
            Toast.makeText(this,
                    "Primero elimine el fondo",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // WRITE_EXTERNAL_STORAGE is requested only on API 28 and lower, where saving writes into a
        // public folder path; newer versions go straight to saving.
        if (requierePermisoAlmacenamientoAntiguo()
                && ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Remembers that a save asked for the permission, so the callback can resume it.
            accionPendientePermiso = ACCION_GUARDAR;
            permisoAlmacenamientoLauncher.launch(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        guardarImagenPng();
    }

    private void guardarImagenPng() {
        // Both checks are repeated here because the permission callback can reach this method
        // directly, without the button guard.
        if (bitmapSinFondo == null) {
            Toast.makeText(this,
                    "Primero elimine el fondo",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (procesando) {
            return;
        }

        cambiarEstadoProcesamiento(true, "Guardando imagen en la galería...");

        ejecutorImagenes.execute(() -> {
            Bitmap bitmapSalida = null;

            try {
                // Builds the final result no matter what the preview shows, so the saved file is
                // never the original photo.
                bitmapSalida = crearBitmapResultadoFinal();

                Uri uriGuardada = guardarBitmapEnMediaStore(
                        bitmapSalida,
                        generarNombreArchivo(),
                        "SAMM7/SinFondo");

                if (uriGuardada == null) {
                    throw new IOException("Android no pudo guardar la imagen en la galería");
                }

                // The output bitmap is recycled as soon as it is encoded; the catch recycles it on
                // failure too, so it is released on both paths.
                if (!bitmapSalida.isRecycled()) {
                    bitmapSalida.recycle();
                }

                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "Imagen guardada en la galería.");

                    Toast.makeText(this,
                            "Imagen guardada en Galería / Pictures / SAMM7 / SinFondo",
                            Toast.LENGTH_LONG).show();
                });

            } catch (Exception error) {
                if (bitmapSalida != null && !bitmapSalida.isRecycled()) {
                    bitmapSalida.recycle();
                }

                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo guardar la imagen.");

                    Toast.makeText(this,
                            "Error guardando imagen: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private Uri guardarBitmapEnGaleria(
            Bitmap bitmap,
            String nombreArchivo) throws IOException {

        ContentResolver resolver = getContentResolver();

        ContentValues valores = new ContentValues();
        valores.put(MediaStore.Images.Media.DISPLAY_NAME, nombreArchivo);
        valores.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        Uri uriGuardada;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            valores.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/SAMM7/SinFondo");
            valores.put(MediaStore.Images.Media.IS_PENDING, 1);

            uriGuardada = resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    valores);

        } else {
            File carpeta = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    "SAMM7/SinFondo");

            if (!carpeta.exists() && !carpeta.mkdirs()) {
                throw new IOException("No se pudo crear la carpeta de imágenes");
            }

            File archivo = new File(carpeta, nombreArchivo);
            valores.put(MediaStore.Images.Media.DATA, archivo.getAbsolutePath());

            uriGuardada = resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    valores);
        }

        if (uriGuardada == null) {
            throw new IOException("Android no pudo crear la imagen en la galería");
        }

        try (OutputStream salida = resolver.openOutputStream(uriGuardada, "w")) {
            if (salida == null) {
                throw new IOException("No se pudo abrir el archivo de salida");
            }

            boolean correcto = bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    salida);

            salida.flush();

            if (!correcto) {
                throw new IOException("No se pudo convertir la imagen a PNG");
            }

        } catch (Exception error) {
            resolver.delete(uriGuardada, null, null);
            throw new IOException(obtenerMensaje(error), error);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues finalizar = new ContentValues();
            finalizar.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uriGuardada, finalizar, null, null);
        }

        return uriGuardada;
    }

    private void verificarPermisoYCompartir() {
        // Same permission flow as saving, with the share action remembered instead.
        if (bitmapSinFondo == null) {
            Toast.makeText(this,
                    "Primero elimine el fondo",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (requierePermisoAlmacenamientoAntiguo()
                && ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            accionPendientePermiso = ACCION_COMPARTIR;
            permisoAlmacenamientoLauncher.launch(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        compartirImagen();
    }

    private void compartirImagen() {
        // Sharing first writes the PNG into the gallery folder and then shares that content URI,
        // so each share also leaves a saved copy.
        if (bitmapSinFondo == null || procesando) {
            return;
        }

        cambiarEstadoProcesamiento(true, "Preparando imagen para compartir...");

        ejecutorImagenes.execute(() -> {
            Bitmap bitmapSalida = null;

            try {
                bitmapSalida = crearBitmapResultadoFinal();

                Uri uriCompartir = guardarBitmapEnMediaStore(
                        bitmapSalida,
                        generarNombreArchivo(),
                        "SAMM7/SinFondo");

                if (uriCompartir == null) {
                    throw new IOException("No se pudo crear la imagen para compartir");
                }

                if (!bitmapSalida.isRecycled()) {
                    bitmapSalida.recycle();
                }

                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "Imagen lista para compartir.");

                    // The URI goes both in EXTRA_STREAM and in ClipData, and the read grant lets
                    // the receiving app open it.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, uriCompartir);
                    intent.setClipData(
                            ClipData.newRawUri(
                                    "Imagen editada",
                                    uriCompartir));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(intent, "Compartir imagen"));
                });

            } catch (Exception error) {
                if (bitmapSalida != null && !bitmapSalida.isRecycled()) {
                    bitmapSalida.recycle();
                }

                runOnUiThread(() -> {
                    cambiarEstadoProcesamiento(
                            false,
                            "No se pudo compartir la imagen.");

                    Toast.makeText(this,
                            "Error compartiendo PNG: " + obtenerMensaje(error),
                            Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    private Uri guardarBitmapEnMediaStore(
            Bitmap bitmap,
            String nombreArchivo,
            String subcarpetaPictures) throws IOException {

        // Writes the bitmap as a PNG into Pictures/<subcarpetaPictures> through MediaStore and
        // returns its content URI. A row is first inserted with the metadata, then the pixels are
        // streamed to it; any failure deletes the row so no empty entry is left.
        ContentResolver resolver = getContentResolver();

        ContentValues valores = new ContentValues();
        valores.put(MediaStore.Images.Media.DISPLAY_NAME, nombreArchivo);
        valores.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        // On API 29 and up, RELATIVE_PATH places the file and IS_PENDING set to 1 hides it until
        // writing ends. On older versions the folder is created by hand and its absolute path goes
        // in the DATA column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            valores.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + subcarpetaPictures);
            valores.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            File carpeta = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                    subcarpetaPictures);

            if (!carpeta.exists() && !carpeta.mkdirs()) {
                throw new IOException(
                        "No se pudo crear Pictures/" + subcarpetaPictures);
            }

            File archivo = new File(carpeta, nombreArchivo);
            valores.put(MediaStore.Images.Media.DATA, archivo.getAbsolutePath());
        }

        Uri uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                valores);

        if (uri == null) {
            throw new IOException("MediaStore no pudo crear el archivo");
        }

        boolean codificado;

        // Quality 100 has no effect for PNG, which is lossless. flush is called before the try
        // block closes the stream.
        try (OutputStream salida = resolver.openOutputStream(uri, "w")) {
            if (salida == null) {
                throw new IOException("No se pudo abrir el archivo de salida");
            }

            codificado = bitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    salida);

            salida.flush();

        } catch (Exception error) {
            resolver.delete(uri, null, null);

            // IOExceptions are rethrown unchanged and other exceptions are wrapped, so callers
            // only deal with IOException.
            if (error instanceof IOException) {
                throw (IOException) error;
            }

            throw new IOException(obtenerMensaje(error), error);
        }

        // compress returning false is handled after the stream closes, deleting the row just like
        // an exception would.
        if (!codificado) {
            resolver.delete(uri, null, null);
            throw new IOException("No se pudo codificar el PNG");
        }

        // Clearing IS_PENDING makes the finished image visible to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues finalizar = new ContentValues();
            finalizar.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(uri, finalizar, null, null);
        }

        return uri;
    }

    private Bitmap decodificarBitmapReducido(
            Uri uri,
            int dimensionMaxima) throws IOException {

        // The stream is opened three times, for size, pixels and EXIF, because a content stream
        // cannot be rewound after decoding.
        BitmapFactory.Options opcionesMedidas = new BitmapFactory.Options();
        opcionesMedidas.inJustDecodeBounds = true;

        try (InputStream entrada = getContentResolver().openInputStream(uri)) {
            if (entrada == null) {
                throw new IOException("No se pudo leer la imagen");
            }

            BitmapFactory.decodeStream(entrada, null, opcionesMedidas);
        }

        if (opcionesMedidas.outWidth <= 0 || opcionesMedidas.outHeight <= 0) {
            throw new IOException("La imagen no tiene dimensiones válidas");
        }

        int inSampleSize = 1;

        // Same power-of-two reduction as decodificarRecursoReducido, so photos and backgrounds
        // obey the same size limit.
        while (opcionesMedidas.outWidth / inSampleSize > dimensionMaxima
                || opcionesMedidas.outHeight / inSampleSize > dimensionMaxima) {
            inSampleSize *= 2;
        }

        BitmapFactory.Options opcionesLectura = new BitmapFactory.Options();
        opcionesLectura.inSampleSize = Math.max(1, inSampleSize);
        opcionesLectura.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap;

        try (InputStream entrada = getContentResolver().openInputStream(uri)) {
            if (entrada == null) {
                throw new IOException("No se pudo leer la imagen");
            }

            bitmap = BitmapFactory.decodeStream(entrada, null, opcionesLectura);
        }

        if (bitmap == null) {
            throw new IOException("BitmapFactory no pudo decodificar la imagen");
        }

        // Orientation is applied after downsampling, so rotation only handles the reduced bitmap.
        int orientacion = leerOrientacionExif(uri);

        return aplicarOrientacion(bitmap, orientacion);
    }

    private int leerOrientacionExif(Uri uri) {
        // Any failure to open or parse the EXIF data counts as normal orientation, so the image is
        // used as decoded.
        try (InputStream entrada = getContentResolver().openInputStream(uri)) {
            if (entrada == null) {
                return ExifInterface.ORIENTATION_NORMAL;
            }

            ExifInterface exif = new ExifInterface(entrada);

            return exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

        } catch (Exception ignored) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private Bitmap aplicarOrientacion(Bitmap origen, int orientacion) {
        // Maps each EXIF orientation to a rotation, mirror, or both; normal, undefined and unknown
        // values return the bitmap unchanged, with no copy.
        Matrix matriz = new Matrix();

        switch (orientacion) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matriz.setRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matriz.setRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matriz.setRotate(-90);
                break;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matriz.setScale(-1f, 1f);
                break;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A vertical flip is built as a 180-degree turn followed by a horizontal mirror,
                // which gives the same result.
                matriz.setRotate(180);
                matriz.postScale(-1f, 1f);
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                matriz.setRotate(90);
                matriz.postScale(-1f, 1f);
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                matriz.setRotate(-90);
                matriz.postScale(-1f, 1f);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                return origen;
        }

        try {
            // filter=true smooths the pixels during rotation; the rotated bitmap has the width and
            // height swapped for 90 and 270 degrees.
            Bitmap rotado = Bitmap.createBitmap(
                    origen,
                    0,
                    0,
                    origen.getWidth(),
                    origen.getHeight(),
                    matriz,
                    true);

            // The unrotated bitmap is recycled only when a separate one was created, so the
            // returned bitmap is never recycled here.
            if (rotado != origen && !origen.isRecycled()) {
                origen.recycle();
            }

            return rotado;

        } catch (Exception ignored) {
            // If the transform throws an exception, the unrotated bitmap is returned.
            return origen;
        }
    }

    private BitmapDrawable crearFondoTransparencia() {
        // A tile 24 dp square: white, with grey 12 dp squares at the top-left and bottom-right,
        // repeated in both directions to form the checkerboard.
        int lado = convertirDp(12);
        int tamaño = lado * 2;

        Bitmap mosaico = Bitmap.createBitmap(
                tamaño,
                tamaño,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mosaico);
        canvas.drawColor(Color.WHITE);

        Paint pintura = new Paint();
        pintura.setColor(Color.rgb(222, 226, 232));
        pintura.setStyle(Paint.Style.FILL);

        canvas.drawRect(0, 0, lado, lado, pintura);
        canvas.drawRect(lado, lado, tamaño, tamaño, pintura);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), mosaico);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setTileModeY(Shader.TileMode.REPEAT);

        return drawable;
    }

    private int convertirDp(int dp) {
        // Converts dp to pixels using the screen density, rounded; at density 2.75, 12 dp becomes
        // 33 pixels.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The single place that sets procesando and button states, and it must run on the UI thread.
     * Each button is enabled only when idle and when the bitmaps it needs exist, so calling this
     * after any field change brings the controls in line with the state.
     */
    private void cambiarEstadoProcesamiento(boolean activo, String mensaje) {
        procesando = activo;

        progressProcesando.setVisibility(activo ? View.VISIBLE : View.GONE);

        btnTomarFoto.setEnabled(!activo);
        btnGaleria.setEnabled(!activo);
        btnCerrar.setEnabled(!activo);

        btnEliminarFondo.setEnabled(!activo
                && bitmapOriginal != null
                && segmentadorListo);

        btnRestaurar.setEnabled(!activo
                && bitmapOriginal != null
                && bitmapSinFondo != null);

        btnColocarFondo.setEnabled(!activo
                && bitmapSinFondo != null);

        btnQuitarFondo.setEnabled(!activo
                && bitmapSinFondo != null
                && bitmapFondoSeleccionado != null);

        btnGuardarPng.setEnabled(!activo
                && bitmapSinFondo != null);

        btnCompartir.setEnabled(!activo
                && bitmapSinFondo != null);

        mostrarEstado(mensaje);
    }

    private void mostrarEstado(String texto) {
        // Null is shown as empty text.
        lblEstado.setText(texto == null ? "" : texto);
    }

    private String generarNombreArchivo() {
        // A timestamp to the millisecond keeps names unique across quick repeated saves; Locale.US
        // keeps the digits ASCII whatever the device language.
        String fecha = new SimpleDateFormat(
                "yyyyMMdd_HHmmss_SSS",
                Locale.US).format(new Date());

        return "SAMM_SIN_FONDO_" + fecha + ".png";
    }

    private String obtenerMensaje(Throwable error) {
        // Returns the exception's message if it has one, otherwise the class's simple name, so
        // toasts never show null or blank text.
        if (error == null) {
            return "Error desconocido";
        }

        if (error.getMessage() != null && !error.getMessage().trim().isEmpty()) {
            return error.getMessage();
        }

        return error.getClass().getSimpleName();
    }

    private boolean requierePermisoAlmacenamientoAntiguo() {
        // True on API 28 and lower, the versions where writing to the public Pictures folder needs
        // WRITE_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
    }

    private void eliminarUriSilenciosamente(Uri uri) {
        if (uri == null) {
            return;
        }

        try {
            getContentResolver().delete(uri, null, null);
        } catch (Exception ignored) {
        }
    }

    private void reemplazarBitmapOriginal(Bitmap nuevo) {
        // The old original is kept alive when it is the same object as the new one or is still
        // referenced as the cut-out.
        if (bitmapOriginal != null
                && bitmapOriginal != nuevo
                && bitmapOriginal != bitmapSinFondo
                && !bitmapOriginal.isRecycled()) {
            bitmapOriginal.recycle();
        }

        bitmapOriginal = nuevo;
    }

    private void reemplazarBitmapSinFondo(Bitmap nuevo) {
        // Mirrors reemplazarBitmapOriginal: the old cut-out is not recycled while it is still the
        // original or the replacement.
        if (bitmapSinFondo != null
                && bitmapSinFondo != nuevo
                && bitmapSinFondo != bitmapOriginal
                && !bitmapSinFondo.isRecycled()) {
            bitmapSinFondo.recycle();
        }

        bitmapSinFondo = nuevo;
    }

    private void limpiarResultadoAnterior() {
        // Drops the cut-out and the preview together, since the preview may have been built from
        // it.
        if (bitmapSinFondo != null
                && bitmapSinFondo != bitmapOriginal
                && !bitmapSinFondo.isRecycled()) {
            bitmapSinFondo.recycle();
        }

        bitmapSinFondo = null;
        limpiarBitmapVistaPrevia();
    }

    private void reemplazarBitmapFondo(Bitmap nuevo) {
        // Backgrounds are never shared with the other fields, so only identity with the
        // replacement is checked.
        if (bitmapFondoSeleccionado != null
                && bitmapFondoSeleccionado != nuevo
                && !bitmapFondoSeleccionado.isRecycled()) {
            bitmapFondoSeleccionado.recycle();
        }

        bitmapFondoSeleccionado = nuevo;
    }

    private void limpiarFondoSeleccionado() {
        // Also resets the title, so descripcionResultadoActual stops naming a background.
        if (bitmapFondoSeleccionado != null && !bitmapFondoSeleccionado.isRecycled()) {
            bitmapFondoSeleccionado.recycle();
        }

        bitmapFondoSeleccionado = null;
        nombreFondoSeleccionado = "";
    }

    private void reemplazarBitmapVistaPrevia(Bitmap nuevo) {
        // The preview is recycled only when no other field points to it, so an image still in use
        // is never released.
        if (bitmapVistaPrevia != null
                && bitmapVistaPrevia != nuevo
                && bitmapVistaPrevia != bitmapOriginal
                && bitmapVistaPrevia != bitmapSinFondo
                && bitmapVistaPrevia != bitmapFondoSeleccionado
                && !bitmapVistaPrevia.isRecycled()) {
            bitmapVistaPrevia.recycle();
        }

        bitmapVistaPrevia = nuevo;
    }

    private void limpiarBitmapVistaPrevia() {
        if (bitmapVistaPrevia != null
                && bitmapVistaPrevia != bitmapOriginal
                && bitmapVistaPrevia != bitmapSinFondo
                && bitmapVistaPrevia != bitmapFondoSeleccionado
                && !bitmapVistaPrevia.isRecycled()) {
            bitmapVistaPrevia.recycle();
        }

        bitmapVistaPrevia = null;
    }

    @Override
    protected void onDestroy() {
        // Stops pending camera polls first so none runs against a destroyed activity.
        handlerCamara.removeCallbacksAndMessages(null);

        // The camera file is deleted only when the screen is really finishing; on recreation it is
        // kept so the restored path and URI still point to it.
        if (isFinishing() && !isChangingConfigurations()) {
            eliminarArchivoCamaraTemporal();
        }

        if (segmenter != null) {
            segmenter.close();
            segmenter = null;
        }

        // Stops the worker and interrupts a running job before the bitmaps are recycled below.
        ejecutorImagenes.shutdownNow();

        // The cut-out is checked against the original before either is recycled, so a shared
        // bitmap is released only once.
        if (bitmapSinFondo != null
                && bitmapSinFondo != bitmapOriginal
                && !bitmapSinFondo.isRecycled()) {
            bitmapSinFondo.recycle();
        }

        limpiarBitmapVistaPrevia();
        limpiarFondoSeleccionado();

        if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
            bitmapOriginal.recycle();
        }

        // Every field ends up null, so no reference to a recycled bitmap is left behind.
        bitmapSinFondo = null;
        bitmapOriginal = null;
        bitmapFondoSeleccionado = null;
        bitmapVistaPrevia = null;

        super.onDestroy();
    }

    /**
     * Immutable pair of a dialog title and a drawable name; resolution happens only through
     * obtenerIdDrawable.
     */
    private static final class FondoPredefinido {
        final String titulo;
        final String nombreRecurso;

        FondoPredefinido(String titulo, String nombreRecurso) {
            this.titulo = titulo;
            this.nombreRecurso = nombreRecurso;
        }
    }
}
