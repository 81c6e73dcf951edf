/*
 * Turns the camera into a self-service price checker: ML Kit barcode results arrive on the main
 * thread, the first usable code is looked up in an in-memory cache, and a cache miss starts a SQL
 * Server query on one background thread whose result is cached and then shown. The concurrent maps
 * and set are shared by the UI thread and the database thread, and they hold the cache, the codes
 * being looked up, and the time of each code's last attempt and last failure. A handler timer
 * returns the screen to waiting mode ten seconds after the last product shown. The back button and
 * long presses on the titles open a technical menu for the torch, sounds, clearing the cache and
 * closing the screen.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen kiosk activity; the only way out in the shown code is the technical menu's close
 * option or a denied camera permission.
 */
public class ConsultaClienteARActivity extends AppCompatActivity {
    /**
     * Bound to the price list parameter of the price subquery.
     */
    private static final String LISTA_PRECIO_CLIENTE = "1";
    /**
     * Compared with the warehouse column, where a null warehouse counts as '0'.
     */
    private static final String ALMACEN_PRECIO = "0";
    /**
     * Delay after the last shown product before the screen goes back to waiting mode.
     */
    private static final long TIEMPO_LIMPIAR_PRODUCTO_MS = 10000L;
    /**
     * While the same code stays in front of the camera, it is shown again only once this much time
     * has passed since it was last shown.
     */
    private static final long TIEMPO_MISMO_PRODUCTO_MS = 1800L;
    /**
     * Minimum gap between two lookups started for the same uncached code.
     */
    private static final long TIEMPO_MINIMO_RECONSULTA_MS = 4500L;
    /**
     * After a failed lookup, the same code is not queried again until this long has passed.
     */
    private static final long TIEMPO_REINTENTO_CON_ERROR_MS = 10000L;
    /**
     * Within this window, the same code does not play its sound a second time.
     */
    private static final long TIEMPO_MINIMO_REPETIR_SONIDO_MS = 7000L;

    private PreviewView previewView;
    private ConsultaClienteAROverlayView overlayView;

    private TextView lblTitulo;
    private TextView lblSubtitulo;
    private TextView lblEstadoConexion;
    private TextView lblPrecio;
    private TextView lblNombre;
    private TextView lblCodigo;
    private TextView lblIndicacion;
    private Button btnCambiarCamara;
    private ProgressBar progressConsulta;

    private BarcodeScanner barcodeScanner;
    private LifecycleCameraController cameraController;

    private MediaPlayer reproductorSonido;

    /**
     * A single thread, so queries run one at a time in submission order; onDestroy shuts it down.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cache keyed by the cleaned scanned code. It holds both found and not-found results, so a
     * code that is not registered is never queried again until the menu clears the cache.
     */
    private final Map<String, ProductoClienteAR> productos = new ConcurrentHashMap<>();
    /**
     * Codes with a lookup in flight; its add call serves as an atomic claim so a code is never
     * queried twice at once.
     */
    private final Set<String> codigosConsultando = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> ultimoIntentoConsultaMs = new ConcurrentHashMap<>();
    private final Map<String, Long> ultimoErrorConsultaMs = new ConcurrentHashMap<>();
    /**
     * DecimalFormat is not thread-safe, so formatearPrecio locks this shared instance while
     * formatting.
     */
    private final DecimalFormat formatoGuaranies = crearFormatoGuaranies();

    private ActivityResultLauncher<String> permisoCamaraLauncher;

    /**
     * Code and time of the product on screen, used by procesarCodigosDetectados to throttle
     * redisplay; an empty code means waiting mode.
     */
    private String codigoActualMostrado = "";
    private long ultimoProductoMostradoMs = 0L;
    /**
     * The screen starts on the front lens, and the torch is refused while this lens is selected.
     */
    private int lenteSeleccionado = CameraSelector.LENS_FACING_FRONT;
    private boolean linternaEncendida = false;
    private boolean sonidosActivos = true;
    private String ultimoCodigoConSonido = "";
    private long ultimoSonidoMs = 0L;
    /**
     * One fixed Runnable instance, so removeCallbacks can cancel exactly the pending return to
     * waiting mode.
     */
    private final Runnable tareaLimpiarProducto = this::mostrarModoEspera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_cliente_ar);
        // Keeps the display on while the activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views must be bound first, because every later step writes to labels or the overlay.
        enlazarControles();
        inicializarSonidos();
        // The permission launcher must be registered here during creation, before
        // solicitarOIniciarCamara may launch it.
        configurarPermisoCamara();
        configurarEventosOcultos();
        configurarBotonAtrasProtegido();
        // Fills the labels with waiting text before the camera produces any result.
        mostrarModoEspera();
        solicitarOIniciarCamara();
    }

    private void enlazarControles() {
        previewView = findViewById(R.id.previewViewConsultaClienteAR);
        overlayView = findViewById(R.id.overlayViewConsultaClienteAR);

        lblTitulo = findViewById(R.id.lblTituloConsultaClienteAR);
        lblSubtitulo = findViewById(R.id.lblSubtituloConsultaClienteAR);
        lblEstadoConexion = findViewById(R.id.lblEstadoConexionConsultaClienteAR);
        lblPrecio = findViewById(R.id.lblPrecioConsultaClienteAR);
        lblNombre = findViewById(R.id.lblNombreConsultaClienteAR);
        lblCodigo = findViewById(R.id.lblCodigoConsultaClienteAR);
        lblIndicacion = findViewById(R.id.lblIndicacionConsultaClienteAR);

        btnCambiarCamara = findViewById(R.id.btnCambiarCamaraConsultaClienteAR);
        progressConsulta = findViewById(R.id.progressConsultaClienteAR);
    }

    private void inicializarSonidos() {
        reproductorSonido = null;
    }

    /**
     * On denial the activity shows a toast and closes, since it cannot work without the camera.
     */
    private void configurarPermisoCamara() {
        permisoCamaraLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                concedido -> {
                    if (concedido) {
                        iniciarCamara();
                    } else {
                        Toast.makeText(this, "Se necesita permiso de cámara para consultar precios.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
        );
    }

    private void configurarEventosOcultos() {
        btnCambiarCamara.setOnClickListener(v -> cambiarCamara());

        lblTitulo.setOnLongClickListener(v -> {
            mostrarMenuTecnico();
            return true;
        });

        lblSubtitulo.setOnLongClickListener(v -> {
            mostrarMenuTecnico();
            return true;
        });

        // A tap on a drawn barcode box shows that product again, but only if it is already cached;
        // a code still loading does nothing.
        overlayView.setOnBarcodeClickListener(codigo -> {
            ProductoClienteAR producto = productos.get(codigo);
            if (producto != null) {
                mostrarProducto(producto);
            }
        });
    }

    /**
     * Back never closes the screen; it only opens the technical menu.
     */
    private void configurarBotonAtrasProtegido() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mostrarMenuTecnico();
            }
        });
    }

    private void solicitarOIniciarCamara() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Builds the camera controller and barcode analyzer and binds them to this activity's
     * lifecycle; any exception leaves the activity open with error text in the labels.
     */
    private void iniciarCamara() {
        try {
            previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);

            cameraController = new LifecycleCameraController(getBaseContext());
            cameraController.setCameraSelector(crearSelectorCamara(lenteSeleccionado));

            BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(
                            Barcode.FORMAT_CODE_128,
                            Barcode.FORMAT_CODE_39,
                            Barcode.FORMAT_CODE_93,
                            Barcode.FORMAT_CODABAR,
                            Barcode.FORMAT_EAN_13,
                            Barcode.FORMAT_EAN_8,
                            Barcode.FORMAT_ITF,
                            Barcode.FORMAT_UPC_A,
                            Barcode.FORMAT_UPC_E,
                            Barcode.FORMAT_QR_CODE
                    )
                    .build();

            barcodeScanner = BarcodeScanning.getClient(options);

            // Both executors are the main thread, so procesarCodigosDetectados and every overlay
            // update run on the UI thread. View-referenced coordinates make the bounding boxes
            // match the preview on screen.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(
                            Collections.singletonList(barcodeScanner),
                            ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this),
                            resultado -> {
                                // A missing result or scanner empties the overlay, so stale boxes
                                // do not stay on screen.
                                if (resultado == null || barcodeScanner == null) {
                                    overlayView.setItems(Collections.emptyList());
                                    return;
                                }

                                List<Barcode> lista = resultado.getValue(barcodeScanner);
                                procesarCodigosDetectados(lista);
                            }
                    )
            );

            // The controller starts and stops the camera with the activity's lifecycle; the
            // preview is attached after binding.
            cameraController.bindToLifecycle(this);
            previewView.setController(cameraController);

            actualizarVistaCamara();
            lblEstadoConexion.setText("SAMM ERP: LECTOR ACTIVO");
            lblIndicacion.setText("Acerque el código de barras del producto a la cámara.");
        } catch (Exception ex) {
            lblEstadoConexion.setText("SAMM ERP: ERROR DE CÁMARA");
            lblIndicacion.setText("No se pudo iniciar la cámara.");
            Toast.makeText(this, "CÁMARA: " + obtenerMensajeError(ex), Toast.LENGTH_LONG).show();
        }
    }

    private CameraSelector crearSelectorCamara(int lente) {
        return new CameraSelector.Builder()
                .requireLensFacing(lente)
                .build();
    }

    /**
     * Switches between the front and back lens. On failure it restores the previous lens and
     * labels and reports the error.
     */
    private void cambiarCamara() {
        if (cameraController == null) {
            Toast.makeText(this, "La cámara todavía no está lista.", Toast.LENGTH_SHORT).show();
            return;
        }

        int lenteAnterior = lenteSeleccionado;
        int nuevoLente = lenteSeleccionado == CameraSelector.LENS_FACING_FRONT
                ? CameraSelector.LENS_FACING_BACK
                : CameraSelector.LENS_FACING_FRONT;

        try {
            // Turns the torch off first, because a front lens has no torch and the menu assumes
            // the torch is off after a switch.
            linternaEncendida = false;
            try {
                cameraController.enableTorch(false);
            } catch (Exception ignored) {
            }

            lenteSeleccionado = nuevoLente;
            cameraController.setCameraSelector(crearSelectorCamara(lenteSeleccionado));
            actualizarVistaCamara();
            // Returns to waiting mode so the prompt text matches the new lens and the old product
            // is cleared.
            mostrarModoEspera();
        } catch (Exception ex) {
            lenteSeleccionado = lenteAnterior;
            try {
                cameraController.setCameraSelector(crearSelectorCamara(lenteSeleccionado));
            } catch (Exception ignored) {
            }
            actualizarVistaCamara();
            Toast.makeText(this, "No se pudo cambiar la cámara: " + obtenerMensajeError(ex), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Guard for calls made before the views are bound.
     */
    private void actualizarVistaCamara() {
        if (btnCambiarCamara == null || lblSubtitulo == null) return;

        if (lenteSeleccionado == CameraSelector.LENS_FACING_FRONT) {
            btnCambiarCamara.setText("FRONTAL");
            lblSubtitulo.setText("Acerque el producto frente a la pantalla");
        } else {
            btnCambiarCamara.setText("TRASERA");
            lblSubtitulo.setText("Acerque el código de barras a la cámara");
        }
    }

    /**
     * Shows at most one code: the first barcode with a non-empty cleaned value and a bounding box.
     * For example, if the first detected code has no box and the second does, the second one is
     * used and any later codes are ignored.
     */
    private void procesarCodigosDetectados(@Nullable List<Barcode> barcodes) {
        if (barcodes == null || barcodes.isEmpty()) {
            overlayView.setItems(Collections.emptyList());
            return;
        }

        Barcode mejorBarcode = null;
        String mejorCodigo = "";

        for (Barcode barcode : barcodes) {
            String codigo = limpiarCodigo(barcode.getRawValue());
            Rect caja = barcode.getBoundingBox();

            if (TextUtils.isEmpty(codigo) || caja == null) continue;

            mejorBarcode = barcode;
            mejorCodigo = codigo;
            break;
        }

        if (mejorBarcode == null || TextUtils.isEmpty(mejorCodigo)) {
            overlayView.setItems(Collections.emptyList());
            return;
        }

        // A cache miss starts a lookup (subject to its own throttles) and draws the box as loading
        // in the meantime.
        ProductoClienteAR producto = productos.get(mejorCodigo);

        if (producto == null) {
            consultarProductoOnline(mejorCodigo);
        } else {
            long ahora = SystemClock.uptimeMillis();
            // Redisplay throttle: if code A was shown at 1000 ms, a frame at 2500 ms is skipped
            // (1500 ≤ 1800), while a frame at 3000 ms shows it again (2000 > 1800). Each redisplay
            // restarts the ten-second clear, so a product held in view stays on screen.
            if (!mejorCodigo.equals(codigoActualMostrado) || (ahora - ultimoProductoMostradoMs) > TIEMPO_MISMO_PRODUCTO_MS) {
                mostrarProducto(producto);
            }
        }

        String precioOverlay;
        if (producto == null) {
            precioOverlay = "Consultando...";
        } else if (!producto.existe) {
            precioOverlay = "Producto no registrado";
        } else if (!producto.tienePrecio) {
            precioOverlay = "Sin precio";
        } else {
            precioOverlay = formatearPrecio(producto.precioLista1);
        }

        // States are checked in order: not yet cached means loading, then not registered, then
        // priced, otherwise no price. The name and thumbnail come only from a cached product, and
        // the name only when it exists.
        overlayView.setItems(Collections.singletonList(new ConsultaClienteAROverlayView.Item(
                mejorCodigo,
                mejorBarcode.getBoundingBox(),
                precioOverlay,
                producto != null && producto.existe ? producto.nombre : "",
                producto != null ? producto.miniatura : null,
                producto == null ? ConsultaClienteAROverlayView.ESTADO_CARGANDO : (!producto.existe ? ConsultaClienteAROverlayView.ESTADO_NO_ENCONTRADO : (producto.tienePrecio ? ConsultaClienteAROverlayView.ESTADO_PRECIO : ConsultaClienteAROverlayView.ESTADO_SIN_PRECIO))
        )));
    }

    /**
     * Starts a background lookup for one code after passing the guards in order: non-empty, not
     * cached, not already in flight, and outside both throttle windows. Every early return after
     * the claim releases the code from the in-flight set.
     */
    private void consultarProductoOnline(String codigoLeido) {
        String codigo = limpiarCodigo(codigoLeido);
        if (TextUtils.isEmpty(codigo)) return;
        if (productos.containsKey(codigo)) return;

        if (!codigosConsultando.add(codigo)) return;

        long ahora = SystemClock.uptimeMillis();
        Long ultimoIntento = ultimoIntentoConsultaMs.get(codigo);
        // Example: an attempt at 10000 ms means a frame at 13000 ms is ignored (3000 < 4500) and a
        // frame at 15000 ms is allowed.
        if (ultimoIntento != null && (ahora - ultimoIntento) < TIEMPO_MINIMO_RECONSULTA_MS) {
            codigosConsultando.remove(codigo);
            return;
        }

        Long ultimoError = ultimoErrorConsultaMs.get(codigo);
        if (ultimoError != null && (ahora - ultimoError) < TIEMPO_REINTENTO_CON_ERROR_MS) {
            codigosConsultando.remove(codigo);
            return;
        }

        // The attempt time is recorded before the query runs, so later frames of the same code are
        // throttled while it is in flight.
        ultimoIntentoConsultaMs.put(codigo, ahora);
        mostrarConsultando(true);

        dbExecutor.execute(() -> {
            try (Connection connection = abrirConexion()) {
                ProductoClienteAR producto = consultarProductoCliente(connection, codigo);
                // The result is cached on the background thread before the UI post, so frames that
                // arrive before the post already hit the cache.
                ultimoErrorConsultaMs.remove(codigo);
                productos.put(codigo, producto);

                ejecutarEnUi(() -> {
                    codigosConsultando.remove(codigo);
                    mostrarConsultando(false);
                    lblEstadoConexion.setText("SAMM ERP: EN LÍNEA");
                    mostrarProducto(producto);
                });
            } catch (Exception ex) {
                ultimoErrorConsultaMs.put(codigo, SystemClock.uptimeMillis());
                codigosConsultando.remove(codigo);
                ejecutarEnUi(() -> {
                    mostrarConsultando(false);
                    lblEstadoConexion.setText("SAMM ERP: CONSULTA PENDIENTE");
                    lblIndicacion.setText("No se pudo consultar. Acerque nuevamente el producto.");
                });
            }
        });
    }

    /**
     * Finds one active article (a null state counts as active) whose barcode or internal code
     * equals the scanned value. The outer apply keeps the article even when no price row matches,
     * and in that case the price is 0 and tiene_precio is 0. A matching price row needs the given
     * list, a lot that is null or '0', the given warehouse with null read as '0', and a device
     * that is null or empty.
     */
    private ProductoClienteAR consultarProductoCliente(Connection connection, String codigo) throws SQLException {
        String sql =
                "SELECT TOP 1 " +
                        "       a.codigo, " +
                        "       ISNULL(a.nombre_articulo, '') AS nombre_articulo, " +
                        "       a.imagen, " +
                        "       CAST(ISNULL(pr.precio, 0) AS DECIMAL(18,2)) AS precio_lista1, " +
                        "       CASE WHEN pr.precio IS NULL THEN 0 ELSE 1 END AS tiene_precio " +
                        "FROM articulos2 a " +
                        "OUTER APPLY ( " +
                        "       SELECT TOP 1 p.precio " +
                        "       FROM precios p " +
                        "       WHERE p.articulo = a.codigo " +
                        "         AND p.lista = ? " +
                        "         AND ISNULL(p.lote, '0') = '0' " +
                        "         AND ISNULL(p.almacen, '0') = ? " +
                        "         AND ISNULL(p.equipo, '') = '' " +
                        ") pr " +
                        "WHERE (a.codigo_barra = ? OR a.codigo = ?) " +
                        "  AND ISNULL(a.estado, 'ACTIVO') = 'ACTIVO'";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, LISTA_PRECIO_CLIENTE);
            ps.setString(2, ALMACEN_PRECIO);
            ps.setString(3, codigo);
            ps.setString(4, codigo);

            try (ResultSet rs = ps.executeQuery()) {
                // No matching row gives a not-found product, which is cached like any other
                // result.
                if (!rs.next()) {
                    return ProductoClienteAR.noEncontrado(codigo);
                }

                BigDecimal precio = rs.getBigDecimal("precio_lista1");
                if (precio == null) precio = BigDecimal.ZERO;
                boolean tienePrecio = rs.getInt("tiene_precio") == 1;
                // The image bytes are decoded and scaled on the database thread, keeping that work
                // off the UI thread.
                Bitmap miniatura = crearMiniaturaProducto(rs.getBytes("imagen"));

                // The scanned code is kept as codigoLeido so it matches the cache key; the
                // database code is what appears in lblCodigo.
                return new ProductoClienteAR(
                        codigo,
                        rs.getString("codigo"),
                        rs.getString("nombre_articulo"),
                        precio,
                        tienePrecio,
                        true,
                        miniatura
                );
            }
        }
    }

    /**
     * Runs on the UI thread. It cancels any pending clear, records the shown code and time, picks
     * a sound, labels and overlay state for one of three cases, and always restarts the ten-second
     * clear.
     */
    private void mostrarProducto(ProductoClienteAR producto) {
        handler.removeCallbacks(tareaLimpiarProducto);

        codigoActualMostrado = producto.codigoLeido;
        ultimoProductoMostradoMs = SystemClock.uptimeMillis();

        lblCodigo.setVisibility(View.VISIBLE);
        lblNombre.setVisibility(View.VISIBLE);
        lblPrecio.setVisibility(View.VISIBLE);

        lblCodigo.setText(producto.codigoArticulo);

        if (!producto.existe) {
            reproducirSonidoError(producto.codigoLeido);
            lblNombre.setText("PRODUCTO NO REGISTRADO");
            lblPrecio.setText("SIN PRECIO");
            lblIndicacion.setText("Solicite ayuda a un encargado.");
            overlayView.mostrarProductoCentral("PRODUCTO NO REGISTRADO", "SIN PRECIO", null, ConsultaClienteAROverlayView.ESTADO_NO_ENCONTRADO);
            programarLimpieza();
            return;
        }

        lblNombre.setText(producto.nombre);

        if (producto.tienePrecio) {
            reproducirSonidoCorrecto(producto.codigoLeido);
            lblPrecio.setText(formatearPrecio(producto.precioLista1));
            lblIndicacion.setText("Precio actualizado desde SAMM ERP.");
            overlayView.mostrarProductoCentral(producto.nombre, formatearPrecio(producto.precioLista1), producto.miniatura, ConsultaClienteAROverlayView.ESTADO_PRECIO);
        } else {
            reproducirSonidoAdvertencia(producto.codigoLeido);
            lblPrecio.setText("SIN PRECIO");
            lblIndicacion.setText("Este producto no tiene precio configurado.");
            overlayView.mostrarProductoCentral(producto.nombre, "SIN PRECIO", producto.miniatura, ConsultaClienteAROverlayView.ESTADO_SIN_PRECIO);
        }

        programarLimpieza();
    }

    /**
     * Removing the task before posting keeps only one pending clear, so each call pushes the
     * deadline back to ten seconds from now.
     */
    private void programarLimpieza() {
        handler.removeCallbacks(tareaLimpiarProducto);
        handler.postDelayed(tareaLimpiarProducto, TIEMPO_LIMPIAR_PRODUCTO_MS);
    }

    /**
     * Resetting the shown code makes the next detection of any code, even the one just shown,
     * display at once.
     */
    private void mostrarModoEspera() {
        codigoActualMostrado = "";
        ultimoProductoMostradoMs = 0L;

        lblPrecio.setText("ESCANEE");
        lblNombre.setText(lenteSeleccionado == CameraSelector.LENS_FACING_FRONT
                ? "Acerque el producto frente a la pantalla"
                : "Acerque el código de barras del producto");
        lblCodigo.setText("Consulta de precios");
        lblIndicacion.setText("El precio aparecerá en pantalla automáticamente.");
        mostrarConsultando(false);

        // Null check because this can run before the overlay exists.
        if (overlayView != null) {
            overlayView.mostrarEspera();
        }
    }

    /**
     * Posts through runOnUiThread so it can be called from any thread; on the UI thread it runs at
     * once.
     */
    private void mostrarConsultando(boolean mostrar) {
        ejecutarEnUi(() -> {
            if (progressConsulta != null) {
                progressConsulta.setVisibility(mostrar ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The option positions are fixed, and the click handler relies on them: 0 is the torch, 1 is
     * sounds, 2 clears the cache and 3 closes. On the front lens, option 0 still calls
     * alternarLinterna, which only shows a toast.
     */
    private void mostrarMenuTecnico() {
        String textoLinterna = lenteSeleccionado == CameraSelector.LENS_FACING_FRONT
                ? "Linterna no disponible en cámara frontal"
                : (linternaEncendida ? "Apagar linterna" : "Encender linterna");

        String textoSonidos = sonidosActivos ? "Desactivar sonidos" : "Activar sonidos";

        final String[] opciones = {
                textoLinterna,
                textoSonidos,
                "Limpiar caché de productos",
                "Cerrar pantalla"
        };

        new AlertDialog.Builder(this)
                .setTitle("Soporte técnico")
                .setItems(opciones, (dialog, which) -> {
                    if (which == 0) {
                        alternarLinterna();
                    } else if (which == 1) {
                        sonidosActivos = !sonidosActivos;
                        Toast.makeText(this,
                                sonidosActivos ? "Sonidos activados." : "Sonidos desactivados.",
                                Toast.LENGTH_SHORT).show();
                    } else if (which == 2) {
                        // Clears all four maps together so no throttle or in-flight entry outlives
                        // its cache entry. A query already running will still store its result
                        // when it finishes.
                        productos.clear();
                        codigosConsultando.clear();
                        ultimoIntentoConsultaMs.clear();
                        ultimoErrorConsultaMs.clear();
                        mostrarModoEspera();
                        Toast.makeText(this, "Caché limpiada.", Toast.LENGTH_SHORT).show();
                    } else if (which == 3) {
                        finish();
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void reproducirSonidoCorrecto(String codigo) {
        reproducirMp3(codigo, R.raw.asistente2);
    }

    private void reproducirSonidoAdvertencia(String codigo) {
        reproducirMp3(codigo, R.raw.pregunta);
    }

    private void reproducirSonidoError(String codigo) {
        reproducirMp3(codigo, R.raw.productonoexiste);
    }

    /**
     * Sound throttle: code A played at 0 ms is skipped at 5000 ms but plays again at 7500 ms,
     * while a different code plays at once. The code and time are recorded before the player is
     * created, so a failed creation still counts as played.
     */
    private void reproducirMp3(String codigo, int recursoRaw) {
        if (!sonidosActivos) return;
        String codigoLimpio = limpiarCodigo(codigo);
        long ahora = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(codigoLimpio)
                && codigoLimpio.equals(ultimoCodigoConSonido)
                && (ahora - ultimoSonidoMs) < TIEMPO_MINIMO_REPETIR_SONIDO_MS) return;

        ultimoCodigoConSonido = codigoLimpio;
        ultimoSonidoMs = ahora;

        try {
            liberarReproductorSonido();
            reproductorSonido = MediaPlayer.create(this, recursoRaw);
            if (reproductorSonido == null) return;
            // Each player releases itself when it finishes. The field is cleared only if it still
            // points to this player, because a newer sound may already have replaced it.
            reproductorSonido.setOnCompletionListener(mp -> {
                try {
                    mp.release();
                } catch (Exception ignored) {
                }
                if (reproductorSonido == mp) {
                    reproductorSonido = null;
                }
            });
            reproductorSonido.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops the reference only when querying the player throws; a player that is still playing
     * keeps running and releases itself on completion.
     */
    private void liberarReproductorSonido() {
        try {
            if (reproductorSonido != null && reproductorSonido.isPlaying()) {
                // No se corta el audio anterior. Si el reproductor quedó roto, se descarta.
            }
        } catch (Exception ignored) {
            reproductorSonido = null;
        }
    }

    /**
     * The flag is flipped before enableTorch, so if the call throws, the catch resets it to off
     * and the menu text stays consistent.
     */
    private void alternarLinterna() {
        if (cameraController == null) {
            Toast.makeText(this, "La cámara todavía no está lista.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (lenteSeleccionado == CameraSelector.LENS_FACING_FRONT) {
            Toast.makeText(this, "La linterna no está disponible usando la cámara frontal.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            linternaEncendida = !linternaEncendida;
            cameraController.enableTorch(linternaEncendida);
            Toast.makeText(this,
                    linternaEncendida ? "Linterna encendida" : "Linterna apagada",
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            linternaEncendida = false;
            Toast.makeText(this, "No se pudo controlar la linterna: " + obtenerMensajeError(ex), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns a null connection from the helper into an SQLException, so the lookup's catch handles
     * it as a failure and sets the retry delay.
     */
    private Connection abrirConexion() throws SQLException {
        Connection connection = new ConectionHelper().connectionclass();
        if (connection == null) {
            throw new SQLException("No se pudo conectar con SQL Server.");
        }
        return connection;
    }

    private void ejecutarEnUi(Runnable accion) {
        runOnUiThread(accion);
    }

    /**
     * Returns "" for null, and otherwise trims and removes every CR and LF, so scanner line
     * endings do not create separate cache keys.
     */
    private String limpiarCodigo(String valor) {
        if (valor == null) return "";
        return valor.trim()
                .replace("\n", "")
                .replace("\r", "");
    }

    /**
     * Returns null for empty or undecodable bytes. Images up to 420 px on each side are kept as
     * they are; larger ones are scaled to fit, so 1000×500 gives a scale of min(0.42, 0.84) = 0.42
     * and a size of 420×210.
     */
    @Nullable
    private Bitmap crearMiniaturaProducto(@Nullable byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;

        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) return null;

            int ancho = bitmap.getWidth();
            int alto = bitmap.getHeight();
            int maxLado = 420;
            if (ancho <= maxLado && alto <= maxLado) return bitmap;

            float escala = Math.min((float) maxLado / ancho, (float) maxLado / alto);
            int nuevoAncho = Math.max(1, Math.round(ancho * escala));
            int nuevoAlto = Math.max(1, Math.round(alto * escala));
            return Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Whole-guaraní format with '.' grouping and HALF_UP rounding: 12500.50 becomes "12.501".
     */
    private static DecimalFormat crearFormatoGuaranies() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("es", "PY"));
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat formato = new DecimalFormat("#,##0", symbols);
        formato.setGroupingUsed(true);
        formato.setRoundingMode(RoundingMode.HALF_UP);
        return formato;
    }

    /**
     * A null price prints as "Gs. 0".
     */
    private String formatearPrecio(BigDecimal valor) {
        BigDecimal precio = valor == null ? BigDecimal.ZERO : valor;
        synchronized (formatoGuaranies) {
            return "Gs. " + formatoGuaranies.format(precio);
        }
    }

    /**
     * Falls back to the exception's class name when there is no message, so toasts never show an
     * empty reason.
     */
    private String obtenerMensajeError(Throwable error) {
        if (error == null) return "Error desconocido";
        String mensaje = error.getMessage();
        if (TextUtils.isEmpty(mensaje)) {
            mensaje = error.getClass().getSimpleName();
        }
        return mensaje;
    }

    /**
     * Removes pending handler tasks so the delayed clear never runs after destruction. shutdownNow
     * drops queued queries and interrupts a running one.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        try {
            if (barcodeScanner != null) {
                barcodeScanner.close();
            }
        } catch (Exception ignored) {
        }
        liberarReproductorSonido();
        try {
            dbExecutor.shutdownNow();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    /**
     * Immutable lookup result, cached and shared between the database thread and the UI thread;
     * the constructor normalizes every field.
     */
    private static class ProductoClienteAR {
        final String codigoLeido;
        final String codigoArticulo;
        final String nombre;
        final BigDecimal precioLista1;
        final boolean tienePrecio;
        final boolean existe;
        @Nullable
        final Bitmap miniatura;

        ProductoClienteAR(String codigoLeido,
                          String codigoArticulo,
                          String nombre,
                          BigDecimal precioLista1,
                          boolean tienePrecio,
                          boolean existe,
                          @Nullable Bitmap miniatura) {
            this.codigoLeido = codigoLeido == null ? "" : codigoLeido;
            // A blank article code falls back to the scanned code, so lblCodigo always has text.
            this.codigoArticulo = TextUtils.isEmpty(codigoArticulo) ? this.codigoLeido : codigoArticulo.trim();
            this.nombre = TextUtils.isEmpty(nombre) ? "SIN NOMBRE" : nombre.trim();
            // The price is always stored with two decimals, and null becomes 0.00.
            this.precioLista1 = precioLista1 == null ? BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
                    : precioLista1.setScale(2, RoundingMode.HALF_UP);
            this.tienePrecio = tienePrecio;
            this.existe = existe;
            this.miniatura = miniatura;
        }

        /**
         * Not-found entries have existe and tienePrecio both false and no thumbnail, which the
         * display code checks first.
         */
        static ProductoClienteAR noEncontrado(String codigo) {
            return new ProductoClienteAR(codigo, codigo, "PRODUCTO NO REGISTRADO", BigDecimal.ZERO, false, false, null);
        }
    }
}
