/*
 * Shows the list-1 price of products whose barcodes the camera sees, drawn over each code in the
 * preview and, for one selected code, in a side panel. ML Kit results arrive on the main thread
 * and go to procesarCodigosDetectados, which builds overlay items from the `productos` cache and
 * asks consultarProductoOnline about codes it does not know yet. Lookups run one at a time on
 * `dbExecutor` against SQL Server, store their result in the cache, and post UI updates back to
 * the main thread. The concurrent maps are shared between those two threads and rate-limit
 * repeated or failed lookups per code.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrecioLista1ARActivity extends AppCompatActivity {

    /**
     * Bound as the first query parameter. Only price rows whose `almacen` equals this value are
     * matched, and a null `almacen` counts as "0".
     */
    private static final String ALMACEN_PRECIO = "0";
    /**
     * Minimum gap, in uptime milliseconds, between two lookup attempts for the same code. Without
     * it a code that stays in frame could start a new attempt on every analyzed frame.
     */
    private static final long TIEMPO_MINIMO_RECONSULTA_MS = 4500L;
    /**
     * After a failed lookup, the same code is not retried until this many milliseconds have passed
     * since the failure.
     */
    private static final long TIEMPO_REINTENTO_CON_ERROR_MS = 10000L;

    private PreviewView previewView;
    private PrecioAROverlayView overlayView;

    private TextView lblEstadoConexion;
    private TextView lblCamaraActual;
    private TextView lblCodigo;
    private TextView lblNombre;
    private TextView lblPrecio;
    private TextView lblIndicacion;

    private Button btnSeleccionarCamara;
    private Button btnLinterna;
    private Button btnCerrar;
    private ProgressBar progressConsulta;

    private ActivityResultLauncher<String> permisoCamaraLauncher;
    private LifecycleCameraController cameraController;
    private BarcodeScanner barcodeScanner;

    /**
     * A single thread, so database lookups run strictly one after another in the order they were
     * submitted.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by the cleaned code. Entries are only ever added, never removed, so once a code
     * resolves (found or not found) it is not queried again while this activity lives.
     */
    private final Map<String, ProductoPrecioAR> productos = new ConcurrentHashMap<>();
    /**
     * Codes whose lookup is in flight. The boolean result of `add` serves as the guard against
     * submitting a second lookup for the same code.
     */
    private final Set<String> codigosConsultando = ConcurrentHashMap.newKeySet();
    /**
     * Start time of the latest attempt per code, written on the main thread and read on later
     * frames.
     */
    private final Map<String, Long> ultimoIntentoConsultaMs = new ConcurrentHashMap<>();
    /**
     * Time of the latest failure per code. It is written on the database thread and cleared there
     * on success.
     */
    private final Map<String, Long> ultimoErrorConsultaMs = new ConcurrentHashMap<>();
    /**
     * DecimalFormat is not thread-safe, so formatearPrecio synchronizes on this instance.
     */
    private final DecimalFormat formatoGuaranies = crearFormatoGuaranies();

    private int lenteSeleccionado = CameraSelector.LENS_FACING_BACK;
    private boolean linternaEncendida = false;
    /**
     * Code shown in the panel and highlighted in the overlay. It stays null until the first
     * detection, tap or lookup result, and it is kept even after that code leaves the frame.
     */
    private String codigoSeleccionado = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precio_lista1_ar);

        // Keeps the display on while the price reader is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views must be bound before any of the following steps touch them. The permission
        // launcher must be registered during onCreate, before solicitarOIniciarCamara may launch
        // it.
        enlazarControles();
        configurarPermisoCamara();
        configurarEventos();
        configurarBotonAtras();

        limpiarPanel();
        solicitarOIniciarCamara();
    }

    private void enlazarControles() {
        previewView = findViewById(R.id.previewViewPrecioAR);
        overlayView = findViewById(R.id.overlayViewPrecioAR);

        lblEstadoConexion = findViewById(R.id.lblEstadoConexionPrecioAR);
        lblCamaraActual = findViewById(R.id.lblCamaraActualPrecioAR);
        lblCodigo = findViewById(R.id.lblCodigoPrecioAR);
        lblNombre = findViewById(R.id.lblNombrePrecioAR);
        lblPrecio = findViewById(R.id.lblPrecioPrecioAR);
        lblIndicacion = findViewById(R.id.lblIndicacionPrecioAR);

        btnSeleccionarCamara = findViewById(R.id.btnSeleccionarCamaraPrecioAR);
        btnLinterna = findViewById(R.id.btnLinternaPrecioAR);
        btnCerrar = findViewById(R.id.btnCerrarPrecioAR);
        progressConsulta = findViewById(R.id.progressConsultaPrecioAR);
    }

    /**
     * The camera starts only after the permission is granted. A denial shows a message and closes
     * the activity.
     */
    private void configurarPermisoCamara() {
        permisoCamaraLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                concedido -> {
                    if (concedido) {
                        iniciarCamara();
                    } else {
                        Toast.makeText(this, "Se necesita permiso de cámara para usar el lector de precios.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
        );
    }

    private void configurarEventos() {
        btnSeleccionarCamara.setOnClickListener(v -> mostrarDialogoSeleccionarCamara());
        btnLinterna.setOnClickListener(v -> alternarLinterna());
        btnCerrar.setOnClickListener(v -> finish());

        // Tapping a drawn code makes it the selected one and refreshes the panel from the cache,
        // or shows a pending state if it is not cached yet.
        overlayView.setOnBarcodeClickListener(codigo -> {
            codigoSeleccionado = codigo;
            overlayView.setCodigoSeleccionado(codigo);
            mostrarProductoEnPanel(codigo);
        });
    }

    private void configurarBotonAtras() {
        // Back simply closes the activity, with no confirmation.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    private void solicitarOIniciarCamara() {
        // With the permission already held, the camera starts right away. Otherwise startup waits
        // for the launcher callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void iniciarCamara() {
        try {
            // FILL_CENTER crops the preview to fill the view, and the overlay boxes are given in
            // the same view coordinates.
            previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);

            cameraController = new LifecycleCameraController(getBaseContext());
            cameraController.setCameraSelector(crearSelectorCamara(lenteSeleccionado));

            // Only these ten formats are reported. Codes in any other symbology are never
            // detected.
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

            // Both the analyzer and its result callback run on the main executor, so
            // procesarCodigosDetectados can update views directly. VIEW_REFERENCED makes each
            // bounding box arrive in PreviewView coordinates, ready for the overlay.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(
                            Collections.singletonList(barcodeScanner),
                            ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this),
                            resultado -> {
                                // A missing result, or a scanner that is no longer available,
                                // clears the overlay instead of leaving stale boxes on screen.
                                if (resultado == null || barcodeScanner == null) {
                                    overlayView.setItems(Collections.emptyList());
                                    return;
                                }

                                List<Barcode> lista = resultado.getValue(barcodeScanner);
                                procesarCodigosDetectados(lista);
                            }
                    )
            );

            // Binding to this activity's lifecycle lets CameraX start and stop the camera along
            // with the activity.
            cameraController.bindToLifecycle(this);
            previewView.setController(cameraController);

            actualizarTextoCamara();
            lblEstadoConexion.setText("SAMM ERP: CÁMARA ACTIVA");
            lblIndicacion.setText("Apunta la cámara al código de barras para ver el precio lista 1.");

        } catch (Exception ex) {
            // Any setup failure is reported in the labels and a toast. The activity stays open so
            // the user can read it.
            lblEstadoConexion.setText("SAMM ERP: ERROR DE CÁMARA");
            lblIndicacion.setText("No se pudo iniciar la cámara: " + obtenerMensajeError(ex));
            Toast.makeText(this, "CÁMARA: " + obtenerMensajeError(ex), Toast.LENGTH_LONG).show();
        }
    }

    private CameraSelector crearSelectorCamara(int lente) {
        return new CameraSelector.Builder()
                .requireLensFacing(lente)
                .build();
    }

    private void mostrarDialogoSeleccionarCamara() {
        String[] opciones = new String[]{"Cámara trasera", "Cámara frontal"};
        // Index 0 is the rear camera and 1 the front, matching the order of `opciones`.
        int seleccionado = lenteSeleccionado == CameraSelector.LENS_FACING_BACK ? 0 : 1;

        new AlertDialog.Builder(this)
                .setTitle("Seleccionar cámara")
                .setSingleChoiceItems(opciones, seleccionado, (dialogo, which) -> {
                    int nuevoLente = which == 1
                            ? CameraSelector.LENS_FACING_FRONT
                            : CameraSelector.LENS_FACING_BACK;

                    dialogo.dismiss();
                    cambiarCamara(nuevoLente);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void cambiarCamara(int nuevoLente) {
        // Picking the lens already in use does nothing, so the torch state is kept.
        if (lenteSeleccionado == nuevoLente) {
            return;
        }

        lenteSeleccionado = nuevoLente;
        // The torch is reset to off on every lens change, both in state and on the button text,
        // before the new selector is applied.
        linternaEncendida = false;
        btnLinterna.setText("LINTERNA");

        try {
            if (cameraController != null) {
                cameraController.enableTorch(false);
                cameraController.setCameraSelector(crearSelectorCamara(lenteSeleccionado));
            }

            actualizarTextoCamara();

        } catch (Exception ex) {
            Toast.makeText(this, "No se pudo cambiar la cámara: " + obtenerMensajeError(ex), Toast.LENGTH_LONG).show();
        }
    }

    private void actualizarTextoCamara() {
        // The torch button is disabled for the front lens, matching the guard in alternarLinterna.
        if (lenteSeleccionado == CameraSelector.LENS_FACING_FRONT) {
            lblCamaraActual.setText("Cámara: frontal");
            btnLinterna.setEnabled(false);
        } else {
            lblCamaraActual.setText("Cámara: trasera");
            btnLinterna.setEnabled(true);
        }
    }

    private void alternarLinterna() {
        if (cameraController == null) {
            Toast.makeText(this, "La cámara todavía no está lista.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button is already disabled for this case; this guard also covers calls made while
        // the front lens is active.
        if (lenteSeleccionado == CameraSelector.LENS_FACING_FRONT) {
            Toast.makeText(this, "La linterna solo está disponible con la cámara trasera.", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The flag is flipped before the call. If enableTorch throws, the catch forces both
            // state and label back to off.
            linternaEncendida = !linternaEncendida;
            cameraController.enableTorch(linternaEncendida);
            btnLinterna.setText(linternaEncendida ? "APAGAR LUZ" : "LINTERNA");
        } catch (Exception ex) {
            linternaEncendida = false;
            btnLinterna.setText("LINTERNA");
            Toast.makeText(this, "No se pudo controlar la linterna: " + obtenerMensajeError(ex), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns one analyzed frame into overlay items. Each distinct code gets one item whose text
     * depends on its cache state, and unknown codes trigger a lookup.
     */
    private void procesarCodigosDetectados(List<Barcode> barcodes) {
        if (barcodes == null || barcodes.isEmpty()) {
            overlayView.setItems(Collections.emptyList());
            return;
        }

        List<PrecioAROverlayView.Item> items = new ArrayList<>();
        Set<String> codigosDelFrame = new HashSet<>();
        String primerCodigo = null;

        for (Barcode barcode : barcodes) {
            // Cleaning strips line breaks and surrounding spaces, so the same barcode always maps
            // to the same cache key.
            String codigo = limpiarCodigo(barcode.getRawValue());
            Rect caja = barcode.getBoundingBox();

            // Codes with no usable value or no box cannot be drawn, so they are skipped.
            if (TextUtils.isEmpty(codigo) || caja == null) {
                continue;
            }

            // If one code appears several times in a frame, only its first box is drawn.
            if (codigosDelFrame.contains(codigo)) {
                continue;
            }

            codigosDelFrame.add(codigo);

            if (primerCodigo == null) {
                primerCodigo = codigo;
            }

            // Three cases are handled here. A code not cached yet gets a lookup request and a
            // "Buscando..." item with state 0. A cached code not found in the database gets state
            // 3. A found product gets state 1 with its price, or state 2 without one.
            ProductoPrecioAR producto = productos.get(codigo);

            if (producto == null) {
                // Called on every frame where the code is uncached. The guards inside
                // consultarProductoOnline stop this from queueing duplicate or too-frequent
                // queries.
                consultarProductoOnline(codigo);

                items.add(new PrecioAROverlayView.Item(
                        codigo,
                        caja,
                        "Consultando producto",
                        codigo,
                        "Buscando...",
                        null,
                        0,
                        codigo.equals(codigoSeleccionado)
                ));

                continue;
            }

            if (!producto.existe) {
                items.add(new PrecioAROverlayView.Item(
                        codigo,
                        caja,
                        "Producto no registrado",
                        codigo,
                        "SIN PRECIO",
                        null,
                        3,
                        codigo.equals(codigoSeleccionado)
                ));

                continue;
            }

            int estado = producto.tienePrecio ? 1 : 2;

            items.add(new PrecioAROverlayView.Item(
                    codigo,
                    caja,
                    producto.nombre,
                    producto.codigoArticulo,
                    producto.tienePrecio ? formatearPrecio(producto.precioLista1) : "SIN PRECIO",
                    producto.miniatura,
                    estado,
                    codigo.equals(codigoSeleccionado)
            ));
        }

        // When nothing is selected yet, the first valid code of the frame becomes the selection.
        // For example, with codes A and B in frame, A is chosen.
        if (codigoSeleccionado == null && primerCodigo != null) {
            codigoSeleccionado = primerCodigo;
            overlayView.setCodigoSeleccionado(primerCodigo);
            mostrarProductoEnPanel(primerCodigo);
        }

        // The whole item list is replaced on every frame, so codes that left the view disappear.
        overlayView.setItems(items);
    }

    /**
     * Guards, in order: empty code, already cached, already in flight, attempted less than 4.5 s
     * ago, failed less than 10 s ago. Each guard after the in-flight `add` must undo that `add`
     * before returning.
     */
    private void consultarProductoOnline(String codigoLeido) {
        String codigoLimpio = limpiarCodigo(codigoLeido);

        if (TextUtils.isEmpty(codigoLimpio)) {
            return;
        }

        if (productos.containsKey(codigoLimpio)) {
            return;
        }

        if (!codigosConsultando.add(codigoLimpio)) {
            return;
        }

        // Uptime is monotonic, so wall-clock changes cannot shorten or stretch the wait windows.
        long ahora = SystemClock.uptimeMillis();
        Long ultimoIntento = ultimoIntentoConsultaMs.get(codigoLimpio);

        // Example: an attempt at 1000 ms and a new sighting at 3000 ms gives 2000 < 4500, so the
        // sighting is skipped.
        if (ultimoIntento != null && ahora - ultimoIntento < TIEMPO_MINIMO_RECONSULTA_MS) {
            codigosConsultando.remove(codigoLimpio);
            return;
        }

        Long ultimoError = ultimoErrorConsultaMs.get(codigoLimpio);

        // Example: a failure at 1000 ms blocks retries until 11000 ms have passed. A sighting at
        // 8000 ms gives 7000 < 10000, so it is skipped.
        if (ultimoError != null && ahora - ultimoError < TIEMPO_REINTENTO_CON_ERROR_MS) {
            codigosConsultando.remove(codigoLimpio);
            return;
        }

        // The attempt is recorded before submission, so frames arriving while the query is queued
        // hit both the in-flight guard and this timer.
        ultimoIntentoConsultaMs.put(codigoLimpio, ahora);
        mostrarConsultando(true);

        dbExecutor.execute(() -> {
            // OUTER APPLY keeps the article even when it has no matching price row. `tiene_precio`
            // separates a missing price from a stored price of zero, since ISNULL turns both into
            // 0. The code matches either the barcode column or the article code, a null `estado`
            // counts as active, and TOP 1 returns at most one article.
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
                            "         AND p.lista = '1' " +
                            "         AND ISNULL(p.lote, '0') = '0' " +
                            "         AND ISNULL(p.almacen, '0') = ? " +
                            "         AND ISNULL(p.equipo, '') = '' " +
                            ") pr " +
                            "WHERE (a.codigo_barra = ? OR a.codigo = ?) " +
                            "  AND ISNULL(a.estado, 'ACTIVO') = 'ACTIVO'";

            try (
                    Connection connection = abrirConexion();
                    PreparedStatement ps = connection.prepareStatement(sql)
            ) {
                // Parameter order follows the placeholders: warehouse, then the same code twice
                // for the barcode and article-code comparisons.
                ps.setString(1, ALMACEN_PRECIO);
                ps.setString(2, codigoLimpio);
                ps.setString(3, codigoLimpio);

                try (ResultSet rs = ps.executeQuery()) {
                    ProductoPrecioAR producto;

                    // An empty result is cached as "not found", so an unknown code is not queried
                    // again and its overlay item shows state 3.
                    if (rs.next()) {
                        BigDecimal precio = rs.getBigDecimal("precio_lista1");
                        if (precio == null) {
                            precio = BigDecimal.ZERO;
                        }

                        boolean tienePrecio = rs.getInt("tiene_precio") == 1;
                        // The image is decoded and scaled here, on the database thread, so the
                        // main thread only receives the finished thumbnail.
                        Bitmap miniatura = crearMiniaturaProducto(rs.getBytes("imagen"));

                        producto = new ProductoPrecioAR(
                                codigoLimpio,
                                rs.getString("codigo"),
                                rs.getString("nombre_articulo"),
                                precio,
                                tienePrecio,
                                true,
                                miniatura
                        );

                    } else {
                        producto = ProductoPrecioAR.noEncontrado(codigoLimpio);
                    }

                    // A successful lookup clears any earlier failure time for this code.
                    ultimoErrorConsultaMs.remove(codigoLimpio);
                    // The result is cached before the UI post, so a frame processed in between
                    // already draws the resolved item.
                    productos.put(codigoLimpio, producto);

                    // On success the in-flight mark is cleared on the main thread, after the
                    // result is already in the cache.
                    ejecutarEnUi(() -> {
                        codigosConsultando.remove(codigoLimpio);
                        mostrarConsultando(false);
                        lblEstadoConexion.setText("SAMM ERP: EN LÍNEA");

                        // The panel switches to this code only when nothing is selected or this
                        // code is the selected one. A tap on another code in the meantime is
                        // respected.
                        if (codigoSeleccionado == null || codigoLimpio.equals(codigoSeleccionado)) {
                            codigoSeleccionado = codigoLimpio;
                            overlayView.setCodigoSeleccionado(codigoLimpio);
                            mostrarProductoEnPanel(codigoLimpio);
                        }
                    });
                }

            } catch (Exception ex) {
                // On failure the time is recorded and the in-flight mark dropped, so the code is
                // retried on a sighting at least 10 s later. Nothing is cached on failure.
                ultimoErrorConsultaMs.put(codigoLimpio, SystemClock.uptimeMillis());
                codigosConsultando.remove(codigoLimpio);

                ejecutarEnUi(() -> {
                    mostrarConsultando(false);
                    lblEstadoConexion.setText("SAMM ERP: CONSULTA PENDIENTE");
                    lblIndicacion.setText(
                            "No se pudo consultar " + codigoLimpio + ". Se reintentará automáticamente."
                    );
                });
            }
        });
    }

    /**
     * Mirrors the three overlay states: not cached yet, cached but not registered, and registered
     * with or without a list-1 price.
     */
    private void mostrarProductoEnPanel(String codigo) {
        ProductoPrecioAR producto = productos.get(codigo);

        if (producto == null) {
            lblCodigo.setText(codigo);
            lblNombre.setText("Consultando producto...");
            lblPrecio.setText("...");
            lblIndicacion.setText("Buscando precio lista 1...");
            return;
        }

        // For cached products this is the database article code, or the read code when the
        // database returned none.
        lblCodigo.setText(producto.codigoArticulo);

        if (!producto.existe) {
            lblNombre.setText("PRODUCTO NO REGISTRADO");
            lblPrecio.setText("SIN PRECIO");
            lblIndicacion.setText("El código leído no corresponde a un producto activo.");
            return;
        }

        lblNombre.setText(producto.nombre);

        if (producto.tienePrecio) {
            lblPrecio.setText(formatearPrecio(producto.precioLista1));
            lblIndicacion.setText("Precio lista 1 mostrado en realidad aumentada.");
        } else {
            lblPrecio.setText("SIN PRECIO");
            lblIndicacion.setText("El producto existe, pero no tiene precio en lista 1.");
        }
    }

    /**
     * Sets the initial texts. The null checks let this run even if those views are missing from
     * the layout.
     */
    private void limpiarPanel() {
        lblEstadoConexion.setText("SAMM ERP: INICIANDO...");
        lblCamaraActual.setText("Cámara: trasera");
        lblCodigo.setText("-");
        lblNombre.setText("Apunta la cámara a un código de barras");
        lblPrecio.setText("Gs. 0");
        lblIndicacion.setText("El precio de lista 1 aparecerá grande sobre el producto.");

        if (progressConsulta != null) {
            progressConsulta.setVisibility(View.GONE);
        }

        if (overlayView != null) {
            overlayView.limpiarInmediatamente();
        }
    }

    /**
     * Posts to the main thread, so it can be called from the database thread as well as from the
     * UI.
     */
    private void mostrarConsultando(boolean mostrar) {
        ejecutarEnUi(() -> {
            if (progressConsulta != null) {
                progressConsulta.setVisibility(mostrar ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A null connection is turned into an SQLException, so the lookup's single catch handles it
     * like any other database failure.
     */
    private Connection abrirConexion() throws SQLException {
        ConectionHelper helper = new ConectionHelper();
        Connection connection = helper.connectionclass();

        if (connection == null) {
            throw new SQLException("No se pudo conectar con SQL Server.");
        }

        return connection;
    }

    private void ejecutarEnUi(Runnable accion) {
        runOnUiThread(accion);
    }

    /**
     * Null becomes an empty string, which every caller treats as "skip". Line breaks are removed
     * anywhere in the value, not only at the ends.
     */
    private String limpiarCodigo(String valor) {
        if (valor == null) {
            return "";
        }

        return valor.trim().replace("\n", "").replace("\r", "");
    }

    /**
     * Returns null for missing, undecodable or failing images. Larger images are scaled to fit 240
     * px while keeping the aspect ratio.
     */
    private Bitmap crearMiniaturaProducto(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (bitmap == null) {
                return null;
            }

            int ancho = bitmap.getWidth();
            int alto = bitmap.getHeight();
            int maximo = 240;

            if (ancho <= maximo && alto <= maximo) {
                return bitmap;
            }

            // Example: 960x480 gives min(0.25, 0.5) = 0.25, so the result is 240x120.
            float escala = Math.min((float) maximo / ancho, (float) maximo / alto);
            // Math.max keeps very thin images from rounding to a zero dimension, which
            // createScaledBitmap would reject.
            int nuevoAncho = Math.max(1, Math.round(ancho * escala));
            int nuevoAlto = Math.max(1, Math.round(alto * escala));

            return Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Whole numbers with '.' grouping and HALF_UP rounding. For example, 15000.50 formats as
     * "15.001" and 1234567 as "1.234.567".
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

    private String formatearPrecio(BigDecimal valor) {
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }

        // Called from the main thread, but the lock keeps the shared formatter consistent if it is
        // ever used from another thread.
        synchronized (formatoGuaranies) {
            return "Gs. " + formatoGuaranies.format(valor);
        }
    }

    /**
     * Falls back to the exception class name when there is no message, so toasts never show an
     * empty reason.
     */
    private String obtenerMensajeError(Throwable error) {
        if (error == null) {
            return "Error desconocido";
        }

        String mensaje = error.getMessage();

        if (TextUtils.isEmpty(mensaje)) {
            mensaje = error.getClass().getSimpleName();
        }

        return mensaje;
    }

    @Override
    protected void onDestroy() {
        // The scanner is closed and the executor stopped. shutdownNow discards queued lookups and
        // interrupts the running one, whose result callbacks may then never run.
        try {
            if (barcodeScanner != null) {
                barcodeScanner.close();
            }
        } catch (Exception ignored) {
        }

        try {
            dbExecutor.shutdownNow();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * An immutable lookup result. The constructor normalizes its inputs, so readers never see null
     * names or codes, and prices always have scale 2.
     */
    private static class ProductoPrecioAR {

        final String codigoLeido;
        final String codigoArticulo;
        final String nombre;
        final BigDecimal precioLista1;
        final boolean tienePrecio;
        final boolean existe;
        final Bitmap miniatura;

        ProductoPrecioAR(
                String codigoLeido,
                String codigoArticulo,
                String nombre,
                BigDecimal precioLista1,
                boolean tienePrecio,
                boolean existe,
                Bitmap miniatura
        ) {
            this.codigoLeido = codigoLeido == null ? "" : codigoLeido;
            // A blank article code falls back to the code that was read, so the panel always has
            // something to show.
            this.codigoArticulo = TextUtils.isEmpty(codigoArticulo)
                    ? this.codigoLeido
                    : codigoArticulo.trim();

            this.nombre = TextUtils.isEmpty(nombre)
                    ? "SIN NOMBRE"
                    : nombre.trim();

            // Example: a price of 15000 is stored as 15000.00. Null becomes 0.00.
            this.precioLista1 = precioLista1 == null
                    ? BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
                    : precioLista1.setScale(2, RoundingMode.HALF_UP);

            this.tienePrecio = tienePrecio;
            this.existe = existe;
            this.miniatura = miniatura;
        }

        /**
         * Used when the query returns no row. Both flags are false, and the fixed name is replaced
         * in the UI by the "not registered" texts.
         */
        static ProductoPrecioAR noEncontrado(String codigo) {
            return new ProductoPrecioAR(
                    codigo,
                    codigo,
                    "PRODUCTO NO REGISTRADO",
                    BigDecimal.ZERO,
                    false,
                    false,
                    null
            );
        }
    }
}
