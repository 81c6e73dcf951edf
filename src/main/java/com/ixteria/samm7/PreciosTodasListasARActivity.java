/*
 * Runs a live barcode price reader: the camera feeds frames to an ML Kit barcode scanner, and each
 * detected code is looked up over JDBC to collect the product and every price row it has.
 * Detection runs on the main thread and builds overlay items from the cache in productos. A code
 * that is not cached yet is queued once on the single database thread, whose result is stored in
 * productos and picked up on a later frame. The selected code, whether tapped or the first one in
 * the frame, is shown in full in the bottom panel. Per-code retry windows keep an unreachable
 * server from being queried on every frame.
 */
package com.ixteria.samm7;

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
import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.CameraController;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreciosTodasListasARActivity extends AppCompatActivity {

    /**
     * Fallback warehouse that obtenerAlmacenPrecio returns when ConectionHelper.lalmacen_CBMPS is
     * empty or cannot be read.
     */
    private static final String ALMACEN_PRECIO = "0";
    /**
     * Minimum gap, in uptime milliseconds, between two lookups started for the same code. For
     * example, an attempt at 20000 blocks new attempts until 24500.
     */
    private static final long TIEMPO_MINIMO_RECONSULTA_MS = 4500L;
    /**
     * After a failed lookup, the same code is not queried again for this long, measured from the
     * moment of the failure.
     */
    private static final long TIEMPO_REINTENTO_CON_ERROR_MS = 10000L;

    private PreviewView previewView;
    private PreciosTodasListasOverlayView overlayView;

    private TextView lblEstadoConexion;
    private TextView lblCamaraActual;
    private TextView lblCodigo;
    private TextView lblNombre;
    private TextView lblPrecios;
    private TextView lblIndicacion;

    private Button btnSeleccionarCamara;
    private Button btnLinterna;
    private Button btnCerrar;
    private ProgressBar progressConsulta;

    private LifecycleCameraController cameraController;
    private BarcodeScanner barcodeScanner;

    /**
     * One thread, so lookups run one after another in the order they were queued, and no two of
     * them ever hold a connection at the same time.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Cache of finished lookups keyed by the cleaned read code, including not-found results. It is
     * written on the database thread and read on the main thread, which is why it is a concurrent
     * map.
     */
    private final Map<String, ProductoPreciosAR> productos = new ConcurrentHashMap<>();
    /**
     * Codes with a lookup queued or running. The add in consultarProductoOnline doubles as the
     * check that keeps a code visible in many frames from being queued twice.
     */
    private final Set<String> codigosConsultando = ConcurrentHashMap.newKeySet();
    /**
     * Uptime of the last started lookup per code, compared against TIEMPO_MINIMO_RECONSULTA_MS.
     */
    private final Map<String, Long> ultimoIntentoConsultaMs = new ConcurrentHashMap<>();
    /**
     * Uptime of the last failure per code. It is cleared on success and compared against
     * TIEMPO_REINTENTO_CON_ERROR_MS.
     */
    private final Map<String, Long> ultimoErrorConsultaMs = new ConcurrentHashMap<>();

    /**
     * Shared formatter, used from the database thread through formatearPrecio, so every use is
     * synchronized on it.
     */
    private final DecimalFormat formatoGuaranies = crearFormatoGuaranies();

    /**
     * Lens used to build the camera selector both at start and when switching. It also decides
     * whether the torch button is enabled.
     */
    private int lenteSeleccionado = CameraSelector.LENS_FACING_BACK;
    private boolean linternaEncendida = false;
    /**
     * Code whose details fill the panel and that the overlay highlights. It is null until a code
     * is seen or tapped, and after a camera switch.
     */
    private String codigoSeleccionado = null;

    private ActivityResultLauncher<String> permisoCamaraLauncher;
    /**
     * Order matters: the views must be bound before limpiarPanel writes to them, and the
     * permission launcher must be registered during onCreate, before solicitarOIniciarCamara may
     * launch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precios_todas_listas_ar);

        // Keeps the display awake while the activity is in front, so the screen does not dim
        // during continuous scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        enlazarControles();
        configurarPermisoCamara();
        configurarEventos();
        configurarBotonAtras();

        limpiarPanel();
        solicitarOIniciarCamara();
    }

    private void enlazarControles() {
        previewView = findViewById(R.id.previewViewPreciosAR);
        overlayView = findViewById(R.id.overlayViewPreciosAR);

        lblEstadoConexion = findViewById(R.id.lblEstadoConexionPreciosAR);
        lblCamaraActual = findViewById(R.id.lblCamaraActualPreciosAR);
        lblCodigo = findViewById(R.id.lblCodigoPreciosAR);
        lblNombre = findViewById(R.id.lblNombrePreciosAR);
        lblPrecios = findViewById(R.id.lblPreciosPreciosAR);
        lblIndicacion = findViewById(R.id.lblIndicacionPreciosAR);

        btnSeleccionarCamara = findViewById(R.id.btnSeleccionarCamaraPreciosAR);
        btnLinterna = findViewById(R.id.btnLinternaPreciosAR);
        btnCerrar = findViewById(R.id.btnCerrarPreciosAR);
        progressConsulta = findViewById(R.id.progressConsultaPreciosAR);
    }

    /**
     * If permission is denied, a long toast explains why and the activity closes. There is no
     * retry from this screen.
     */
    private void configurarPermisoCamara() {
        permisoCamaraLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                concedido -> {
                    if (concedido) {
                        iniciarCamara();
                    } else {
                        Toast.makeText(
                                this,
                                "Se necesita permiso de cámara para usar el lector de precios.",
                                Toast.LENGTH_LONG
                        ).show();
                        finish();
                    }
                }
        );
    }

    private void configurarEventos() {
        btnSeleccionarCamara.setOnClickListener(v -> mostrarDialogoSeleccionarCamara());

        btnLinterna.setOnClickListener(v -> alternarLinterna());

        btnCerrar.setOnClickListener(v -> finish());

        // A tapped box becomes the selection straight away. processing keeps it while that code
        // stays in the frame.
        overlayView.setOnBarcodeClickListener(codigo -> {
            codigoSeleccionado = codigo;
            overlayView.setCodigoSeleccionado(codigo);
            mostrarProductoEnPanel(codigo);
        });
    }

    /**
     * Back closes the activity directly, the same as the close button.
     */
    private void configurarBotonAtras() {
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        finish();
                    }
                }
        );
    }

    /**
     * If permission was already granted, the camera starts at once. Otherwise start-up waits for
     * the launcher callback registered in configurarPermisoCamara.
     */
    private void solicitarOIniciarCamara() {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {

            iniciarCamara();

        } else {
            permisoCamaraLauncher.launch(android.Manifest.permission.CAMERA);
        }
    }

    /**
     * Builds the camera controller, restricts the scanner to the listed 1D formats plus QR, and
     * wires the ML Kit analyzer so that each result reaches procesarCodigosDetectados on the main
     * thread. Any failure is reported in the status labels and a toast instead of being thrown.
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
                            Barcode.FORMAT_UPC_A,
                            Barcode.FORMAT_UPC_E,
                            Barcode.FORMAT_QR_CODE,
                            Barcode.FORMAT_ITF
                    )
                    .build();

            barcodeScanner = BarcodeScanning.getClient(options);

            // COORDINATE_SYSTEM_VIEW_REFERENCED makes ML Kit report bounding boxes in the preview
            // view's coordinates, so the overlay can draw them without further mapping. Both
            // executors are the main one, so the callback may touch views.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(
                            java.util.Collections.singletonList(barcodeScanner),
                            CameraController.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this),
                            resultado -> {
                                // An empty result or a closed scanner clears the overlay boxes so
                                // stale labels do not linger.
                                if (resultado == null || barcodeScanner == null) {
                                    overlayView.setItems(java.util.Collections.emptyList());
                                    return;
                                }

                                // getValue can be null when this scanner produced no value for the
                                // frame. procesarCodigosDetectados treats that the same as an
                                // empty list.
                                List<Barcode> lista = resultado.getValue(barcodeScanner);
                                procesarCodigosDetectados(lista);
                            }
                    )
            );

            // Binding to the activity lifecycle lets CameraX start and stop the camera with the
            // activity, so there is no manual release in onDestroy.
            cameraController.bindToLifecycle(this);
            previewView.setController(cameraController);

            actualizarTextoCamara();

            lblEstadoConexion.setText("SAMM ERP: CÁMARA ACTIVA");
            lblIndicacion.setText("Apunta la cámara al código de barras para ver todas las listas de precios.");

        } catch (Exception ex) {
            lblEstadoConexion.setText("SAMM ERP: ERROR DE CÁMARA");
            lblIndicacion.setText("No se pudo iniciar la cámara: " + obtenerMensajeError(ex));

            Toast.makeText(
                    this,
                    "CÁMARA: " + obtenerMensajeError(ex),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    private CameraSelector crearSelectorCamara(int lente) {
        return new CameraSelector.Builder()
                .requireLensFacing(lente)
                .build();
    }

    /**
     * Single-choice dialog whose preselected row comes from the current lens: index 1 means front,
     * and any other value means back. Choosing a row closes the dialog and switches immediately.
     */
    private void mostrarDialogoSeleccionarCamara() {
        String[] opciones = new String[]{
                "Cámara trasera",
                "Cámara frontal"
        };

        int seleccionado = lenteSeleccionado == CameraSelector.LENS_FACING_FRONT ? 1 : 0;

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

    /**
     * Does nothing if the lens is unchanged. Otherwise the torch state is reset before the switch,
     * because the front camera has no torch, and the selection and panel are cleared, since boxes
     * from the other camera no longer apply.
     */
    private void cambiarCamara(int nuevoLente) {
        if (lenteSeleccionado == nuevoLente) {
            return;
        }

        lenteSeleccionado = nuevoLente;
        linternaEncendida = false;
        btnLinterna.setText("LINTERNA");

        try {
            if (cameraController != null) {
                // Switching the selector on the existing controller rebinds the camera without
                // rebuilding the analyzer or scanner.
                cameraController.enableTorch(false);
                cameraController.setCameraSelector(crearSelectorCamara(lenteSeleccionado));
            }

            codigoSeleccionado = null;
            overlayView.setCodigoSeleccionado(null);
            limpiarPanel();
            // Must come after limpiarPanel, which always writes the rear-camera label. This call
            // corrects it for the front lens.
            actualizarTextoCamara();

        } catch (Exception ex) {
            Toast.makeText(
                    this,
                    "No se pudo cambiar la cámara: " + obtenerMensajeError(ex),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Also enables or disables the torch button, which keeps it unusable while the front lens is
     * active.
     */
    private void actualizarTextoCamara() {
        if (lenteSeleccionado == CameraSelector.LENS_FACING_FRONT) {
            lblCamaraActual.setText("Cámara: frontal");
            btnLinterna.setEnabled(false);
        } else {
            lblCamaraActual.setText("Cámara: trasera");
            btnLinterna.setEnabled(true);
        }
    }

    /**
     * Toggles the torch on the rear camera. The flag is flipped before enableTorch, so if that
     * call throws, the flag and button text are reset to off.
     */
    private void alternarLinterna() {
        if (cameraController == null) {
            Toast.makeText(this, "La cámara todavía no está lista.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (lenteSeleccionado == CameraSelector.LENS_FACING_FRONT) {
            Toast.makeText(
                    this,
                    "La linterna solo está disponible con la cámara trasera.",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        try {
            linternaEncendida = !linternaEncendida;
            cameraController.enableTorch(linternaEncendida);
            btnLinterna.setText(linternaEncendida ? "APAGAR LUZ" : "LINTERNA");

        } catch (Exception ex) {
            linternaEncendida = false;
            btnLinterna.setText("LINTERNA");

            Toast.makeText(
                    this,
                    "No se pudo controlar la linterna: " + obtenerMensajeError(ex),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Turns one frame's barcodes into overlay items. Empty values, codes without a box and repeats
     * of a code already seen in the frame are skipped. An uncached code triggers a lookup and is
     * drawn in the querying state. A cached one is drawn as not registered, with prices, or
     * without prices.
     */
    private void procesarCodigosDetectados(List<Barcode> barcodes) {
        if (barcodes == null || barcodes.isEmpty()) {
            overlayView.setItems(java.util.Collections.emptyList());
            return;
        }

        List<PreciosTodasListasOverlayView.Item> items = new ArrayList<>();
        Set<String> codigosDelFrame = new HashSet<>();
        String primerCodigo = null;

        // Estados del item: 0 consultando, 1 con precios, 2 sin precios, 3 no registrado
        for (Barcode barcode : barcodes) {
            // Cleaning happens before the duplicate check, so two raw values that differ only in
            // surrounding spaces or line breaks count as one code.
            String codigo = limpiarCodigo(barcode.getRawValue());
            Rect caja = barcode.getBoundingBox();

            if (TextUtils.isEmpty(codigo) || caja == null || codigosDelFrame.contains(codigo)) {
                continue;
            }

            codigosDelFrame.add(codigo);

            if (primerCodigo == null) {
                primerCodigo = codigo;
            }

            ProductoPreciosAR producto = productos.get(codigo);

            if (producto == null) {
                // Called for every frame in which the code is uncached. The cooldowns and the
                // in-progress set inside consultarProductoOnline keep this to one lookup at a time
                // per code.
                consultarProductoOnline(codigo);

                items.add(new PreciosTodasListasOverlayView.Item(
                        codigo,
                        caja,
                        "Consultando producto",
                        codigo,
                        java.util.Collections.emptyList(),
                        null,
                        0,
                        codigo.equals(codigoSeleccionado)
                ));

            } else if (!producto.existe) {
                items.add(new PreciosTodasListasOverlayView.Item(
                        codigo,
                        caja,
                        "Producto no registrado",
                        codigo,
                        java.util.Collections.emptyList(),
                        null,
                        3,
                        codigo.equals(codigoSeleccionado)
                ));

            } else {
                items.add(new PreciosTodasListasOverlayView.Item(
                        codigo,
                        caja,
                        producto.nombre,
                        producto.codigoArticulo,
                        producto.precios,
                        producto.miniatura,
                        producto.precios.isEmpty() ? 2 : 1,
                        codigo.equals(codigoSeleccionado)
                ));
            }
        }

        // Selection falls back to the first valid code in the frame only when nothing is selected
        // or the selected code is no longer in view, so a tapped code stays selected.
        if (primerCodigo != null
                && (codigoSeleccionado == null || !codigosDelFrame.contains(codigoSeleccionado))) {
            codigoSeleccionado = primerCodigo;
            overlayView.setCodigoSeleccionado(primerCodigo);
            mostrarProductoEnPanel(primerCodigo);
        }

        // Items are replaced as a whole each frame, so a code that leaves the view loses its box
        // on the next result.
        overlayView.setItems(items);
    }

    /**
     * Queues one database lookup for a code unless it is already cached, already in flight,
     * started less than 4.5 s ago, or failed less than 10 s ago. On success the product is cached
     * and the panel refreshes if the code is still selected. On failure the error time is
     * recorded, so the next frame that sees the code after the error window retries it.
     */
    private void consultarProductoOnline(String codigoLeido) {
        String codigo = limpiarCodigo(codigoLeido);

        if (TextUtils.isEmpty(codigo)) {
            return;
        }

        if (productos.containsKey(codigo)) {
            return;
        }

        // Set.add returns false if the code is already present, which makes this the atomic claim
        // for the lookup. Each early return below must release the claim, or the code could never
        // be queried again.
        if (!codigosConsultando.add(codigo)) {
            return;
        }

        long ahora = SystemClock.uptimeMillis();
        Long ultimoIntento = ultimoIntentoConsultaMs.get(codigo);

        // Example: a previous attempt at uptime 10000 and now at 13000 gives a gap of 3000, which
        // is under 4500, so this call is dropped.
        if (ultimoIntento != null && ahora - ultimoIntento < TIEMPO_MINIMO_RECONSULTA_MS) {
            codigosConsultando.remove(codigo);
            return;
        }

        Long ultimoError = ultimoErrorConsultaMs.get(codigo);

        // Example: a failure at 10000 blocks retries until uptime 20000, even though the 4.5 s
        // attempt gap has passed by 14500.
        if (ultimoError != null && ahora - ultimoError < TIEMPO_REINTENTO_CON_ERROR_MS) {
            codigosConsultando.remove(codigo);
            return;
        }

        ultimoIntentoConsultaMs.put(codigo, ahora);
        mostrarConsultando(true);

        // The connection is closed by try-with-resources after both queries, whether they succeed
        // or throw.
        dbExecutor.execute(() -> {
            try (Connection connection = abrirConexion()) {
                ProductoPreciosAR producto = consultarProductoConPrecios(connection, codigo);

                ultimoErrorConsultaMs.remove(codigo);
                // The result is cached before the UI update is posted, so a frame handled in
                // between already finds it and draws it without querying again.
                productos.put(codigo, producto);

                ejecutarEnUi(() -> {
                    // On success the in-progress mark is cleared on the UI thread. Until then, the
                    // containsKey check already stops repeat lookups because the product is
                    // cached.
                    codigosConsultando.remove(codigo);
                    mostrarConsultando(false);
                    lblEstadoConexion.setText("SAMM ERP: EN LÍNEA");

                    if (codigo.equals(codigoSeleccionado)) {
                        overlayView.setCodigoSeleccionado(codigo);
                        mostrarProductoEnPanel(codigo);
                    }
                });

            } catch (Exception e) {
                // Any exception, including failure to connect, ends here. Nothing is cached, so
                // the code stays in the querying state on screen until a later retry succeeds.
                ultimoErrorConsultaMs.put(codigo, SystemClock.uptimeMillis());
                codigosConsultando.remove(codigo);

                ejecutarEnUi(() -> {
                    mostrarConsultando(false);
                    lblEstadoConexion.setText("SAMM ERP: CONSULTA PENDIENTE");
                    lblIndicacion.setText("No se pudo consultar " + codigo + ". Se reintentará automáticamente.");
                });
            }
        });
    }

    /**
     * First finds one active article whose barcode or internal code equals the read code, then
     * loads its price rows. No match returns a not-found product that the cache keeps, so the code
     * is not queried again while the activity lives.
     */
    private ProductoPreciosAR consultarProductoConPrecios(Connection connection, String codigoLeido) throws SQLException {
        String sqlProducto =
                "SELECT TOP 1 " +
                "       a.codigo, " +
                "       ISNULL(a.nombre_articulo, '') AS nombre_articulo, " +
                "       a.imagen " +
                "FROM articulos2 a " +
                "WHERE (a.codigo_barra = ? OR a.codigo = ?) " +
                "  AND ISNULL(a.estado, 'ACTIVO') = 'ACTIVO'";

        String codigoArticulo;
        String nombreArticulo;
        Bitmap miniatura;

        try (PreparedStatement ps = connection.prepareStatement(sqlProducto)) {
            ps.setString(1, codigoLeido);
            ps.setString(2, codigoLeido);

            try (ResultSet rs = ps.executeQuery()) {
                // No matching active row. This is a normal not-found result, not an error, so the
                // error cooldown is not set.
                if (!rs.next()) {
                    return ProductoPreciosAR.noEncontrado(codigoLeido);
                }

                codigoArticulo = rs.getString("codigo");
                nombreArticulo = rs.getString("nombre_articulo");
                // An image that is missing or cannot be decoded gives a null thumbnail and does
                // not fail the lookup.
                miniatura = crearMiniaturaProducto(rs.getBytes("imagen"));
            }
        }

        // The read code is passed as well as the article code, so price rows keyed by the barcode
        // itself are also found.
        List<PrecioListaAR> precios = consultarPreciosProducto(
                connection,
                codigoArticulo,
                codigoLeido
        );

        return new ProductoPreciosAR(
                codigoLeido,
                codigoArticulo,
                nombreArticulo,
                precios,
                true,
                miniatura
        );
    }

    /**
     * Loads every price row whose article matches either code, ignoring case and surrounding
     * spaces, and turns each into a PrecioListaAR with a formatted guaraní price and a warehouse
     * note. Rows whose list code is blank are dropped.
     */
    private List<PrecioListaAR> consultarPreciosProducto(
            Connection connection,
            String codigoArticulo,
            String codigoLeido
    ) throws SQLException {
        List<PrecioListaAR> precios = new ArrayList<>();

        // Numeric list codes sort by value, and non-numeric ones sort after them by text. For
        // example, lists 10, 2 and B come out as 2, 10, B. Warehouses are ordered the same way
        // within each list.
        String sql =
                "SELECT " +
                "       LTRIM(RTRIM(CAST(p.lista AS varchar(50)))) AS lista, " +
                "       CAST(ISNULL(p.precio, 0) AS DECIMAL(18,2)) AS precio, " +
                "       LTRIM(RTRIM(ISNULL(p.almacen, ''))) AS almacen " +
                "FROM precios p " +
                "WHERE UPPER(LTRIM(RTRIM(p.articulo))) = UPPER(LTRIM(RTRIM(?))) " +
                "   OR UPPER(LTRIM(RTRIM(p.articulo))) = UPPER(LTRIM(RTRIM(?))) " +
                "ORDER BY CASE WHEN TRY_CONVERT(INT, p.lista) IS NULL THEN 999999 " +
                "     ELSE TRY_CONVERT(INT, p.lista) END, " +
                "p.lista, " +
                "CASE WHEN TRY_CONVERT(INT, p.almacen) IS NULL THEN 999999 " +
                "     ELSE TRY_CONVERT(INT, p.almacen) END, " +
                "p.almacen";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, codigoArticulo);
            ps.setString(2, codigoLeido);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String listaOriginal = rs.getString("lista");
                    // Normalizing makes list codes such as 001 or 1.00 display as Lista 1.
                    String lista = normalizarCodigoLista(listaOriginal);

                    if (TextUtils.isEmpty(lista)) {
                        continue;
                    }

                    BigDecimal precio = rs.getBigDecimal("precio");

                    if (precio == null) {
                        precio = BigDecimal.ZERO;
                    }

                    // The SQL already trims the warehouse, and this trim also turns a null into an
                    // empty string, which makes construirDetalleAlmacen return no note.
                    String almacen = limpiarTexto(rs.getString("almacen"));
                    String nombreLista = "Lista " + lista;
                    String detalleAlmacen = construirDetalleAlmacen(almacen);

                    precios.add(new PrecioListaAR(
                            lista,
                            nombreLista,
                            precio,
                            formatearPrecio(precio),
                            almacen,
                            detalleAlmacen
                    ));
                }
            }
        }

        return precios;
    }

    /**
     * Returns an empty string for a blank warehouse, so the panel adds no suffix. For example,
     * warehouse 3 gives (Almacen 3).
     */
    private String construirDetalleAlmacen(String almacen) {
        String almacenLimpio = limpiarTexto(almacen);

        if (TextUtils.isEmpty(almacenLimpio)) {
            return "";
        }

        return "(Almacen " + almacenLimpio + ")";
    }

    /**
     * Builds a label from a list code, an optional description and optional details. For example,
     * list 1.00, description Contado, unit UN, warehouse 2 and state ACTIVO give Lista 1 - Contado
     * (UN / Alm 2). Blank parts are left out, and the details keep this fixed order.
     */
    private String construirNombrePrecioReal(
            String lista,
            String unidad,
            String lote,
            String almacen,
            String equipo,
            String tipoPrecio,
            String nombrePrecio,
            String descripcionPrecio,
            String estadoPrecio
    ) {
        // If normalizing yields nothing, the code falls back to the raw trimmed code, or an empty
        // string for null.
        String listaNormalizada = normalizarCodigoLista(lista);

        if (TextUtils.isEmpty(listaNormalizada)) {
            listaNormalizada = lista == null ? "" : lista.trim();
        }

        StringBuilder nombre = new StringBuilder();

        nombre.append("Lista ").append(listaNormalizada);

        String descripcion = limpiarTexto(descripcionPrecio);

        // The description is skipped when it only repeats the list label or the bare code, which
        // would otherwise show Lista 1 - Lista 1.
        if (!TextUtils.isEmpty(descripcion)
                && !descripcion.equalsIgnoreCase("Lista " + listaNormalizada)
                && !descripcion.equalsIgnoreCase(listaNormalizada)) {
            nombre.append(" - ").append(descripcion);
        }

        ArrayList<String> detalles = new ArrayList<>();

        String unidadLimpia = limpiarTexto(unidad);
        String almacenLimpio = limpiarTexto(almacen);
        String loteLimpio = limpiarTexto(lote);
        String equipoLimpio = limpiarTexto(equipo);
        String tipoLimpio = limpiarTexto(tipoPrecio);
        String estadoLimpio = limpiarTexto(estadoPrecio);

        if (!TextUtils.isEmpty(unidadLimpia)) {
            detalles.add(unidadLimpia);
        }

        if (!TextUtils.isEmpty(almacenLimpio)) {
            detalles.add("Alm " + almacenLimpio);
        }

        if (!TextUtils.isEmpty(loteLimpio)) {
            detalles.add("Lote " + loteLimpio);
        }

        if (!TextUtils.isEmpty(equipoLimpio)) {
            detalles.add("Eq " + equipoLimpio);
        }

        if (!TextUtils.isEmpty(tipoLimpio)) {
            detalles.add("Tipo " + tipoLimpio);
        }

        // The ACTIVO state is treated as the default and not shown. Any other state, such as
        // INACTIVO, is appended as is.
        if (!TextUtils.isEmpty(estadoLimpio)
                && !estadoLimpio.equalsIgnoreCase("ACTIVO")) {
            detalles.add(estadoLimpio);
        }

        if (!detalles.isEmpty()) {
            nombre.append(" (");

            for (int i = 0; i < detalles.size(); i++) {
                if (i > 0) {
                    nombre.append(" / ");
                }

                nombre.append(detalles.get(i));
            }

            nombre.append(")");
        }

        return nombre.toString();
    }

    /**
     * Null-safe trim: null becomes an empty string, so callers can test results with
     * TextUtils.isEmpty alone.
     */
    private String limpiarTexto(String valor) {
        if (valor == null) {
            return "";
        }

        return valor.trim();
    }
    /**
     * Reads the current warehouse from ConectionHelper.lalmacen_CBMPS, trimmed. A blank value or
     * any exception while reading it returns ALMACEN_PRECIO.
     */
    private String obtenerAlmacenPrecio() {
        try {
            String almacenActual = ConectionHelper.lalmacen_CBMPS;

            if (!TextUtils.isEmpty(almacenActual)) {
                return almacenActual.trim();
            }
        } catch (Exception ignored) {
        }

        return ALMACEN_PRECIO;
    }

    /**
     * Turns whole-number codes into their plain integer form and leaves everything else as trimmed
     * text. Examples: 007 gives 7, 3.00 gives 3, 2.5 stays 2.5, and A1 stays A1 because parsing
     * throws.
     */
    private String normalizarCodigoLista(String valor) {
        if (valor == null) {
            return "";
        }

        String lista = valor.trim();

        if (lista.length() == 0) {
            return "";
        }

        try {
            BigDecimal numero = new BigDecimal(lista);
            BigDecimal numero1 = numero.stripTrailingZeros();

            // A scale of zero or less means no fractional digits remain. toPlainString avoids
            // exponent form, so 10, stripped to 1E+1, still returns 10.
            if (numero1.scale() <= 0) {
                return numero1.toPlainString();
            }
        } catch (Exception ignored) {
        }

        return lista;
    }

    /**
     * Combines the list number with a name found in the database. For list 3: a blank name gives
     * Lista 3, Mayorista gives Lista 3 - Mayorista, and 3 or Lista 3 gives Lista 3.
     */
    private String construirNombreLista(
            String lista,
            String nombreDetectado
    ) {
        String listaNormalizada = normalizarCodigoLista(lista);

        if (TextUtils.isEmpty(listaNormalizada)) {
            listaNormalizada = lista == null ? "" : lista.trim();
        }

        String nombreBase = "Lista " + listaNormalizada;

        if (TextUtils.isEmpty(nombreDetectado)) {
            return nombreBase;
        }

        String nombre = nombreDetectado.trim();

        if (nombre.length() == 0) {
            return nombreBase;
        }

        // A name that starts with another list's number is dropped. For list 3, Lista 5 Mayorista
        // returns just Lista 3. The check is a prefix test, so Lista 30 still passes for list 3.
        if (nombre.matches("(?i)^lista\\s+[0-9]+.*")) {
            String nombreEsperado = ("Lista " + listaNormalizada)
                    .toLowerCase(Locale.ROOT);

            if (!nombre.toLowerCase(Locale.ROOT).startsWith(nombreEsperado)) {
                return nombreBase;
            }
        }

        if (nombre.equalsIgnoreCase(nombreBase)
                || nombre.equalsIgnoreCase(listaNormalizada)) {
            return nombreBase;
        }

        return nombreBase + " - " + nombre;
    }

    /**
     * Tries six table and column combinations in turn. A query that throws, for example because a
     * table does not exist, is skipped. The first query that yields at least one row with a
     * non-blank code and name is returned, keyed by normalized list code. If none does, the map is
     * empty.
     */
    private Map<String, String> cargarNombresDeListas(Connection connection) {
        Map<String, String> resultado = new HashMap<>();

        String[] consultas = new String[]{
                "SELECT CAST(lista AS varchar(50)) AS codigo, " +
                        "ISNULL(nombre_lista, '') AS nombre " +
                        "FROM listas_precios " +
                        "WHERE ISNULL(estado, 'ACTIVO') = 'ACTIVO'",

                "SELECT CAST(codigo AS varchar(50)) AS codigo, " +
                        "ISNULL(nombre_lista, '') AS nombre " +
                        "FROM listas_precios " +
                        "WHERE ISNULL(estado, 'ACTIVO') = 'ACTIVO'",

                "SELECT CAST(lista AS varchar(50)) AS codigo, " +
                        "ISNULL(nombre, '') AS nombre " +
                        "FROM lista_precios " +
                        "WHERE ISNULL(estado, 'ACTIVO') = 'ACTIVO'",

                "SELECT CAST(codigo AS varchar(50)) AS codigo, " +
                        "ISNULL(nombre, '') AS nombre " +
                        "FROM lista_precios " +
                        "WHERE ISNULL(estado, 'ACTIVO') = 'ACTIVO'",

                "SELECT CAST(lista AS varchar(50)) AS codigo, " +
                        "ISNULL(nombre, '') AS nombre " +
                        "FROM listas " +
                        "WHERE ISNULL(estado, 'ACTIVO') = 'ACTIVO'",

                "SELECT CAST(codigo AS varchar(50)) AS codigo, " +
                        "ISNULL(nombre, '') AS nombre " +
                        "FROM listas " +
                        "WHERE ISNULL(estado, 'ACTIVO') = 'ACTIVO'"
        };

        // Se prueban varias tablas posibles; la primera que devuelva nombres gana
        for (String sql : consultas) {
            try (PreparedStatement ps = connection.prepareStatement(sql);
                 ResultSet rs = ps.executeQuery()) {

                while (rs.next()) {
                    String codigo = rs.getString("codigo");
                    String nombre = rs.getString("nombre");

                    // Rows with a blank code or name are skipped here, so a table whose rows are
                    // all blank counts as yielding nothing and the next query is tried.
                    if (TextUtils.isEmpty(codigo) || TextUtils.isEmpty(nombre)) {
                        continue;
                    }

                    String codigoLista = normalizarCodigoLista(codigo);

                    if (TextUtils.isEmpty(codigoLista)) {
                        continue;
                    }

                    resultado.put(codigoLista, nombre.trim());
                }

                if (!resultado.isEmpty()) {
                    return resultado;
                }

            } catch (Exception ignored) {
            }
        }

        return resultado;
    }
    /**
     * Fills the panel for one code in four cases: lookup pending, not registered, found without
     * prices, and found with prices. In the last case each row is written as Lista N  →  Gs. X,
     * followed by the warehouse note when present.
     */
    private void mostrarProductoEnPanel(String codigo) {
        ProductoPreciosAR producto = productos.get(codigo);

        if (producto == null) {
            lblCodigo.setText(codigo);
            lblNombre.setText("Consultando producto...");
            lblPrecios.setText("Buscando precios...");
            lblIndicacion.setText("Buscando todas las listas de precios...");
            return;
        }

        // For a not-found product this is the read code, because noEncontrado uses it as the
        // article code.
        lblCodigo.setText(producto.codigoArticulo);

        if (!producto.existe) {
            lblNombre.setText("PRODUCTO NO REGISTRADO");
            lblPrecios.setText("SIN PRECIOS");
            lblIndicacion.setText("El código leído no corresponde a un producto activo.");
            return;
        }

        lblNombre.setText(producto.nombre);

        if (producto.precios.isEmpty()) {
            lblPrecios.setText("SIN PRECIOS");
            lblIndicacion.setText("El producto existe, pero no tiene precios cargados.");
            return;
        }

        StringBuilder texto = new StringBuilder();

        for (PrecioListaAR precio : producto.precios) {
            if (texto.length() > 0) {
                texto.append("\n");
            }

            texto.append(precio.nombreLista)
                    .append("  →  ")
                    .append(precio.precioFormateado);

            if (!TextUtils.isEmpty(precio.detalleAlmacen)) {
                texto.append(" ").append(precio.detalleAlmacen);
            }
        }

        lblPrecios.setText(texto.toString());
        // Counts price rows, not distinct lists. The same list in two warehouses adds two.
        lblIndicacion.setText(producto.precios.size() + " lista(s) de precio encontradas.");
    }
    /**
     * Resets the selection, labels, spinner and overlay to their start values. The null checks on
     * the overlay and progress bar guard calls made before the views are bound.
     */
    private void limpiarPanel() {
        codigoSeleccionado = null;

        if (overlayView != null) {
            overlayView.setCodigoSeleccionado(null);
        }

        lblEstadoConexion.setText("SAMM ERP: INICIANDO...");
        lblCamaraActual.setText("Cámara: trasera");
        lblCodigo.setText("-");
        lblNombre.setText("Apunta la cámara a un código de barras");
        lblPrecios.setText("Los precios aparecerán aquí");
        lblIndicacion.setText("El sistema mostrará todas las listas de precios del producto.");

        if (progressConsulta != null) {
            progressConsulta.setVisibility(View.GONE);
        }

        if (overlayView != null) {
            overlayView.limpiarInmediatamente();
        }
    }

    /**
     * Always posts to the UI thread, so it can be called from the main thread and from the
     * database thread alike.
     */
    private void mostrarConsultando(boolean mostrar) {
        ejecutarEnUi(() -> {
            if (progressConsulta != null) {
                progressConsulta.setVisibility(mostrar ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A null connection from the helper is turned into an SQLException, so the lookup's catch
     * block handles it like any other database failure.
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
     * Trims the value and removes every CR and LF, including any inside the code. For example, a
     * value of 7840 with a trailing CR and LF becomes 7840.
     */
    private String limpiarCodigo(String valor) {
        if (valor == null) {
            return "";
        }

        return valor.trim()
                .replace("\n", "")
                .replace("\r", "");
    }

    /**
     * Decodes the stored image and shrinks it to fit within 240 by 240 while keeping its aspect
     * ratio. Empty bytes, undecodable data or any error give null.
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

            if (ancho <= 240 && alto <= 240) {
                return bitmap;
            }

            // Example: 480 by 320 gives a scale of min(0.5, 0.75), which is 0.5, so the result is
            // 240 by 160. Math.max keeps very thin images at least 1 pixel wide or high.
            float escala = Math.min(240f / ancho, 240f / alto);
            int nuevoAncho = Math.max(1, Math.round(ancho * escala));
            int nuevoAlto = Math.max(1, Math.round(alto * escala));

            return Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * No fraction digits, with dots for grouping and half-up rounding. For example, 1234.50 prints
     * as 1.235 and 15000.00 as 15.000.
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

        // DecimalFormat is not thread-safe, and this runs on the database thread while the shared
        // instance is a field.
        synchronized (formatoGuaranies) {
            return "Gs. " + formatoGuaranies.format(valor);
        }
    }

    /**
     * Falls back to the exception class name when there is no message. For example, a
     * NullPointerException without text gives NullPointerException.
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

    /**
     * Closes the ML Kit scanner and stops the database thread. shutdownNow drops queued lookups
     * and interrupts the running one, and the surrounding try blocks ensure super.onDestroy is
     * still reached.
     */
    @Override
    protected void onDestroy() {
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
     * Cached lookup result for one read code. Blank values are replaced with fallbacks: the
     * article code falls back to the read code, the name to SIN NOMBRE, and the price list to an
     * empty list.
     */
    private static class ProductoPreciosAR {
        final String codigoLeido;
        final String codigoArticulo;
        final String nombre;
        final List<PrecioListaAR> precios;
        final boolean existe;
        final Bitmap miniatura;

        ProductoPreciosAR(
                String codigoLeido,
                String codigoArticulo,
                String nombre,
                List<PrecioListaAR> precios,
                boolean existe,
                Bitmap miniatura
        ) {
            this.codigoLeido = codigoLeido == null ? "" : codigoLeido;
            this.codigoArticulo = TextUtils.isEmpty(codigoArticulo)
                    ? this.codigoLeido
                    : codigoArticulo.trim();
            this.nombre = TextUtils.isEmpty(nombre)
                    ? "SIN NOMBRE"
                    : nombre.trim();
            this.precios = precios == null
                    ? java.util.Collections.emptyList()
                    : precios;
            this.existe = existe;
            this.miniatura = miniatura;
        }

        /**
         * Result for a code with no active article. existe is false and there are no prices, which
         * makes both the overlay and the panel show it as not registered.
         */
        static ProductoPreciosAR noEncontrado(String codigo) {
            return new ProductoPreciosAR(
                    codigo,
                    codigo,
                    "PRODUCTO NO REGISTRADO",
                    java.util.Collections.emptyList(),
                    false,
                    null
            );
        }
    }

    /**
     * One price row for one list and warehouse. Instances reach the overlay through the price list
     * passed to each Item.
     */
    public static class PrecioListaAR {
        public final String lista;
        public final String nombreLista;
        public final BigDecimal precio;
        public final String precioFormateado;
        public final String almacen;
        public final String detalleAlmacen;

        PrecioListaAR(
                String lista,
                String nombreLista,
                BigDecimal precio,
                String precioFormateado,
                String almacen,
                String detalleAlmacen
        ) {
            this.lista = lista == null ? "" : lista.trim();
            this.nombreLista = TextUtils.isEmpty(nombreLista)
                    ? "Lista " + this.lista
                    : nombreLista.trim();
            // The stored price always has two decimals, rounded half-up. For example, 1500.005
            // becomes 1500.01.
            this.precio = precio == null
                    ? BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
                    : precio.setScale(2, RoundingMode.HALF_UP);
            // This fallback applies only when no formatted text is given. It does not reformat the
            // stored price.
            this.precioFormateado = TextUtils.isEmpty(precioFormateado)
                    ? "Gs. 0"
                    : precioFormateado;
            this.almacen = almacen == null ? "" : almacen.trim();
            this.detalleAlmacen = detalleAlmacen == null ? "" : detalleAlmacen.trim();
        }
    }
}
