/*
 * Runs a camera-driven stock count. CameraX frames go through an ML Kit barcode scanner, and each
 * detected code is drawn on an overlay. Unseen codes are looked up in a SQL Server article table
 * on one background thread, and the results are cached per code. The user picks a product, sets
 * its physical count with plus and minus buttons, and can save it as a row of a session detail
 * table whose header row is inserted at start-up. Finishing runs one transaction that writes
 * pending counts, then either overwrites stock balances or fills SQLINVLECTURA, and marks the
 * header finalized. Database tasks post their UI changes back through runOnUiThread.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Mutable state is split across two threads. The UI thread owns the views, the selection and the
 * counted quantities. Background tasks on dbExecutor fill the product cache and set the session
 * id. The concurrent maps below are the only collections shared between those threads.
 */
public class InventarioVisualARActivity extends AppCompatActivity {

    /**
     * Public extra keys a caller can set to choose permissions and mode. If any one of them is
     * present, cargarPermisosEdicionProducto ignores the screen code and reads every flag from
     * these extras, with false as the default.
     */
    public static final String EXTRA_PUEDE_CREAR_PRODUCTOS = "samm_extra_puede_crear_productos";
    public static final String EXTRA_PUEDE_CREAR_PRECIOS = "samm_extra_puede_crear_precios";
    public static final String EXTRA_PUEDE_ACTUALIZAR_STOCK_DIRECTO =
            "samm_extra_puede_actualizar_stock_directo";
    public static final String EXTRA_MODO_SOLO_STOCK = "samm_extra_modo_solo_stock";
    public static final String EXTRA_USAR_PANTALLA_PRECIO_STOCK =
            "samm_extra_usar_pantalla_precio_stock";

    public static final String EXTRA_USAR_PANTALLA_PRECIO_STOCK_COSTO =
            "samm_extra_usar_pantalla_precio_stock_costo";

    /**
     * Private extra keys. The first four are put on the intent sent to the product edit screens.
     * EXTRA_CODIGO_GUARDADO is read back from that screen's result to learn which code was saved.
     */
    private static final String EXTRA_CODIGO_PRODUCTO = "samm_extra_codigo_inicial";
    private static final String EXTRA_DESDE_INVENTARIO = "samm_extra_desde_inventario_ar";
    private static final String EXTRA_SUCURSAL_PRODUCTO = "samm_extra_sucursal";
    private static final String EXTRA_ALMACEN_PRODUCTO = "samm_extra_almacen";
    private static final String EXTRA_CODIGO_GUARDADO = "samm_extra_codigo_guardado";

    /**
     * Fixed branch and warehouse values. They scope every stock read and write, and they are
     * written into every row this activity inserts. They also appear in the session label.
     */
    private static final String SUCURSAL = "0";
    private static final String ALMACEN = "0";

    /**
     * Per-code throttling for lookups. A code is not queried again within 4500 ms of its last
     * attempt, nor within 10000 ms of its last failure. Example: a query fails at t=1000 and the
     * code is seen again at t=6000. The 5000 ms gap passes the first check but fails the 10000 ms
     * one, so the next query can start only at t=11000 or later.
     */
    private static final long TIEMPO_MINIMO_RECONSULTA_MS = 4500L;
    private static final long TIEMPO_REINTENTO_CON_ERROR_MS = 10000L;

    private PreviewView previewView;
    private InventarioOverlayView overlayView;

    private TextView lblEstadoConexion;
    private TextView lblSesion;
    private TextView lblCodigo;
    private TextView lblNombre;
    private TextView lblStockSistema;
    private TextView lblCantidadContada;
    private TextView lblDiferencia;
    private TextView lblIndicacion;

    private Button btnMenos;
    private Button btnMas;
    private Button btnGuardar;
    private Button btnFinalizar;
    private Button btnLinterna;
    private Button btnCerrar;

    private ProgressBar progressGuardar;
    private LifecycleCameraController cameraController;
    private BarcodeScanner barcodeScanner;

    /**
     * A single worker thread runs every database task in the order it was submitted. The session
     * insert queued in onCreate therefore runs before any lookup from the camera, and a save never
     * overlaps a finalization.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    /**
     * productos caches lookup results, including not-found results, keyed by the cleaned scanned
     * code; a cached code is never queried again until its entry is removed. codigosConsultando
     * holds codes with a lookup in flight. The two timestamp maps hold SystemClock.uptimeMillis
     * values for the throttle.
     */
    private final Map<String, ProductoAR> productos = new ConcurrentHashMap<>();
    private final Set<String> codigosConsultando = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> ultimoIntentoConsultaMs = new ConcurrentHashMap<>();
    private final Map<String, Long> ultimoErrorConsultaMs = new ConcurrentHashMap<>();

    /**
     * DecimalFormat instances are not thread-safe, so formatear synchronizes on this shared
     * instance.
     */
    private final DecimalFormat formatoNumero = crearFormatoNumero();

    /**
     * idInventario stays 0 until the header insert returns an id. sesionLista becomes true in the
     * same background task and gates saving, editing and finalizing.
     */
    private long idInventario = 0L;
    private boolean sesionLista = false;
    private boolean linternaEncendida = false;
    /**
     * These re-entry guards stop a second finalization or verification from starting while one is
     * running. habilitarEdicion and mostrarGuardando also consult finalizando, so the count
     * buttons stay disabled during finalization.
     */
    private boolean finalizando = false;
    private boolean verificandoFinalizacion = false;
    private String codigoSeleccionado = null;
    /**
     * codigoPendienteAlta is the code sent to the edit screen and is consumed when its result
     * arrives. abriendoAltaProducto blocks a second launch until that result comes back.
     */
    private String codigoPendienteAlta = null;
    private boolean abriendoAltaProducto = false;
    private boolean puedeCrearProductos = false;
    private boolean puedeCrearPrecios = false;
    private boolean puedeActualizarStockDirecto = false;
    private boolean modoSoloStock = false;
    private boolean usarPantallaPrecioStock = false;
    private boolean usarPantallaPrecioStockCosto = false;

    /**
     * Holds the count, inclusion and saved flags of an existing product while its edit screen is
     * open. When the edit succeeds, the cache entry is dropped and re-queried.
     * restaurarConteoSiCorresponde then copies these values onto the fresh object, so the count
     * made before editing is not lost.
     */
    private String codigoPendienteRestaurarConteo = null;
    private BigDecimal cantidadPendienteRestaurar = null;
    private boolean incluidoPendienteRestaurar = false;
    private boolean guardadoPendienteRestaurar = false;

    private ActivityResultLauncher<Intent> altaProductoLauncher;
    private ActivityResultLauncher<String> permisoCamaraLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. Views must be bound before anything touches them. The flags must
        // be loaded before limpiarPanelProducto picks its mode text. Both result launchers are
        // registered here, during onCreate. The session insert is queued before the camera can
        // start producing lookups.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_visual_ar);

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Later steps, including the view setup inside cargarPermisosEdicionProducto, read these
        // fields. Without this call they would hit null views.
        enlazarControles();
        cargarPermisosEdicionProducto();
        configurarAltaProductoLauncher();
        configurarEventos();
        configurarPermisoCamara();
        configurarBotonAtras();
        limpiarPanelProducto();
        crearSesionInventarioOnline();
        solicitarOIniciarCamara();
    }

    private void enlazarControles() {
        previewView = findViewById(R.id.previewView);
        overlayView = findViewById(R.id.overlayView);

        lblEstadoConexion = findViewById(R.id.lblEstadoConexion);
        lblSesion = findViewById(R.id.lblSesion);
        lblCodigo = findViewById(R.id.lblCodigo);
        lblNombre = findViewById(R.id.lblNombre);
        lblStockSistema = findViewById(R.id.lblStockSistema);
        lblCantidadContada = findViewById(R.id.lblCantidadContada);
        lblDiferencia = findViewById(R.id.lblDiferencia);
        lblIndicacion = findViewById(R.id.lblIndicacion);

        btnMenos = findViewById(R.id.btnMenos);
        btnMas = findViewById(R.id.btnMas);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnFinalizar = findViewById(R.id.btnFinalizar);
        btnLinterna = findViewById(R.id.btnLinterna);
        btnCerrar = findViewById(R.id.btnCerrar);
        progressGuardar = findViewById(R.id.progressGuardar);
    }

    /**
     * Flags come from one of two sources. With no recognized extras on the intent, the screen code
     * in servidor.G_INICIO is matched case-insensitively against fixed labels. With any recognized
     * extra present, the extras are used instead. In both paths, modoSoloStock overrides
     * everything else: it turns off product and price editing and forces stock-direct on.
     */
    private void cargarPermisosEdicionProducto() {
        Intent intent = getIntent();

        // Any exception while reading the static screen code is swallowed and leaves an empty
        // string, which matches none of the labels below.
        String codigoPantalla = "";
        try {
            codigoPantalla = servidor.G_INICIO == null
                    ? ""
                    : servidor.G_INICIO.trim();
        } catch (Exception ignored) {
        }

        boolean tieneExtraCrearProductos = intent != null
                && intent.hasExtra(EXTRA_PUEDE_CREAR_PRODUCTOS);

        boolean tieneExtraCrearPrecios = intent != null
                && intent.hasExtra(EXTRA_PUEDE_CREAR_PRECIOS);

        boolean tieneExtraStockDirecto = intent != null
                && intent.hasExtra(EXTRA_PUEDE_ACTUALIZAR_STOCK_DIRECTO);

        boolean tieneExtraSoloStock = intent != null
                && intent.hasExtra(EXTRA_MODO_SOLO_STOCK);

        boolean tieneExtraPantallaPrecioStock = intent != null
                && intent.hasExtra(EXTRA_USAR_PANTALLA_PRECIO_STOCK);

        boolean tieneExtraPantallaPrecioStockCosto = intent != null
                && intent.hasExtra(EXTRA_USAR_PANTALLA_PRECIO_STOCK_COSTO);

        // Computed before the branch, so either source (the screen code or the extra) turns
        // solo-stock mode on in both paths.
        modoSoloStock = "REALIDAD AUMENTADA SOLO STOCK".equalsIgnoreCase(codigoPantalla)
                || (intent != null && intent.getBooleanExtra(EXTRA_MODO_SOLO_STOCK, false));

        if (!tieneExtraCrearProductos
                && !tieneExtraCrearPrecios
                && !tieneExtraStockDirecto
                && !tieneExtraSoloStock
                && !tieneExtraPantallaPrecioStock
                && !tieneExtraPantallaPrecioStockCosto) {
            // In this path the flags imply each other in a chain: cost screen, then
            // price-and-stock screen, then prices, then products. Example: the code "RAPRESTOCK"
            // leaves the cost and price-stock screens off, sets puedeCrearPrecios, and so sets
            // puedeCrearProductos. It also sets puedeActualizarStockDirecto through its own match
            // below.
            usarPantallaPrecioStockCosto =
                    "REALIDAD AUMENTADA PRECIOS SIN LIMITES/STOCK/COSTOS"
                            .equalsIgnoreCase(codigoPantalla);

            usarPantallaPrecioStock =
                    usarPantallaPrecioStockCosto
                            || "REALIDAD AUMENTADA PRECIOS SIN LIMITES/STOCK"
                            .equalsIgnoreCase(codigoPantalla)
                            || "RAPRESTOCKCB".equalsIgnoreCase(codigoPantalla);

            puedeCrearPrecios =
                    "REALIDAD AUMENTADA PRECIOS".equalsIgnoreCase(codigoPantalla)
                            || "REALIDAD AUMENTADA PRECIOS/STOCK".equalsIgnoreCase(codigoPantalla)
                            || usarPantallaPrecioStock
                            || "CREAR PRODUCTOS CON PRECIOS".equalsIgnoreCase(codigoPantalla)
                            || "RAPRE".equalsIgnoreCase(codigoPantalla)
                            || "RAPRESTOCK".equalsIgnoreCase(codigoPantalla);

            puedeCrearProductos =
                    puedeCrearPrecios
                            || "REALIDAD AUMENTADA".equalsIgnoreCase(codigoPantalla)
                            || "CREAR PRODUCTOS".equalsIgnoreCase(codigoPantalla)
                            || "RA".equalsIgnoreCase(codigoPantalla);

            // Stock-direct mode makes finalization overwrite stock balances instead of writing
            // SQLINVLECTURA rows. Both price-and-stock screen variants imply it here.
            puedeActualizarStockDirecto =
                    modoSoloStock
                            || "REALIDAD AUMENTADA PRECIOS/STOCK".equalsIgnoreCase(codigoPantalla)
                            || usarPantallaPrecioStock
                            || "RAPRESTOCK".equalsIgnoreCase(codigoPantalla);

            if (modoSoloStock) {
                puedeCrearProductos = false;
                puedeCrearPrecios = false;
                puedeActualizarStockDirecto = true;
                usarPantallaPrecioStock = false;
                usarPantallaPrecioStockCosto = false;
            }

            configurarVistaSegunModoGuardado();
            return;
        }

        // Each missing extra reads as false. The implications differ from the screen-code path.
        // Example: an intent carrying only USAR_PANTALLA_PRECIO_STOCK=true ends with products and
        // prices enabled, but puedeActualizarStockDirecto stays false. Only the cost-screen extra
        // forces stock-direct on.
        puedeCrearProductos = intent != null
                && intent.getBooleanExtra(EXTRA_PUEDE_CREAR_PRODUCTOS, false);

        puedeCrearPrecios = intent != null
                && intent.getBooleanExtra(EXTRA_PUEDE_CREAR_PRECIOS, false);

        puedeActualizarStockDirecto = intent != null
                && intent.getBooleanExtra(EXTRA_PUEDE_ACTUALIZAR_STOCK_DIRECTO, false);

        usarPantallaPrecioStock = intent != null
                && intent.getBooleanExtra(EXTRA_USAR_PANTALLA_PRECIO_STOCK, false);

        usarPantallaPrecioStockCosto = intent != null
                && intent.getBooleanExtra(EXTRA_USAR_PANTALLA_PRECIO_STOCK_COSTO, false);

        if (modoSoloStock) {
            puedeCrearProductos = false;
            puedeCrearPrecios = false;
            puedeActualizarStockDirecto = true;
            usarPantallaPrecioStock = false;
            usarPantallaPrecioStockCosto = false;
        } else if (usarPantallaPrecioStockCosto) {
            usarPantallaPrecioStock = true;
            puedeCrearProductos = true;
            puedeCrearPrecios = true;
            puedeActualizarStockDirecto = true;
        } else if (puedeCrearPrecios || usarPantallaPrecioStock) {
            puedeCrearProductos = true;
            puedeCrearPrecios = true;
        }

        configurarVistaSegunModoGuardado();
    }

    /**
     * Returns early if the views are not bound yet. In solo-stock and stock-direct modes it
     * relabels the finish button as applying stock and sets a hint describing the mode. Later
     * calls that refresh the product panel overwrite that hint.
     */
    private void configurarVistaSegunModoGuardado() {
        if (btnFinalizar == null || lblIndicacion == null) {
            return;
        }

        if (modoSoloStock) {
            btnFinalizar.setText("APLICAR STOCK");
            lblIndicacion.setText("MODO SOLO STOCK: selecciona o escanea un producto, indica la cantidad física con + o - y luego aplica el stock.");
        } else if (puedeActualizarStockDirecto) {
            btnFinalizar.setText("APLICAR STOCK");

            String detalleModo = "";

            if (usarPantallaPrecioStockCosto) {
                detalleModo = " La edición abrirá producto, costo, precios y stock.";
            } else if (usarPantallaPrecioStock) {
                detalleModo = " La edición abrirá producto, precios y stock.";
            }

            lblIndicacion.setText(
                    "Modo STOCK DIRECTO: al finalizar se reemplazará el saldo del sistema por la cantidad contada."
                            + detalleModo
            );
        } else {
            btnFinalizar.setText("FINALIZAR");
        }
    }

    /**
     * Registered during onCreate, as registerForActivityResult requires the activity not to be
     * started yet. Every edit or create launch returns through procesarResultadoAltaProducto.
     */
    private void configurarAltaProductoLauncher() {
        altaProductoLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::procesarResultadoAltaProducto
        );
    }

    /**
     * Runs for every result, whether OK or cancelled. A non-empty code returned under
     * EXTRA_CODIGO_GUARDADO replaces the code that was sent. When neither code is present, nothing
     * else happens.
     */
    private void procesarResultadoAltaProducto(ActivityResult resultado) {
        abriendoAltaProducto = false;

        String codigoFinal = codigoPendienteAlta;
        codigoPendienteAlta = null;

        Intent data = resultado.getData();

        if (data != null) {
            String codigoDevuelto = data.getStringExtra(EXTRA_CODIGO_GUARDADO);

            if (!TextUtils.isEmpty(codigoDevuelto)) {
                codigoFinal = codigoDevuelto.trim();
            }
        }

        if (TextUtils.isEmpty(codigoFinal)) {
            return;
        }

        codigoSeleccionado = codigoFinal;
        overlayView.setCodigoSeleccionado(codigoFinal);

        // On success, all cached state for the code is cleared, including both throttle
        // timestamps. Without that, consultarProductoOnline could reject the re-query inside the
        // 4500 ms window. Pending restore data is kept and applies only if the re-queried code
        // equals the code saved before launch.
        if (resultado.getResultCode() == RESULT_OK) {
            productos.remove(codigoFinal);
            codigosConsultando.remove(codigoFinal);
            ultimoIntentoConsultaMs.remove(codigoFinal);
            ultimoErrorConsultaMs.remove(codigoFinal);

            lblCodigo.setText(codigoFinal);
            lblNombre.setText("Verificando producto actualizado...");
            lblStockSistema.setText("-");
            lblCantidadContada.setText("-");
            lblDiferencia.setText("-");
            lblIndicacion.setText("Consultando nuevamente el artículo...");

            habilitarEdicion(false);
            consultarProductoOnline(codigoFinal);
        } else {
            limpiarEstadoPendienteRestaurar();
            seleccionarCodigo(codigoFinal);
        }
    }

    /**
     * A short press changes the count by 1. A long press changes it by 10 and returns true, so the
     * click does not fire as well.
     */
    private void configurarEventos() {
        overlayView.setOnBarcodeClickListener(this::procesarToqueEnCodigo);

        btnMenos.setOnClickListener(v -> cambiarCantidad(new BigDecimal("-1")));
        btnMas.setOnClickListener(v -> cambiarCantidad(BigDecimal.ONE));

        btnMenos.setOnLongClickListener(v -> {
            cambiarCantidad(new BigDecimal("-10"));
            return true;
        });

        btnMas.setOnLongClickListener(v -> {
            cambiarCantidad(BigDecimal.TEN);
            return true;
        });

        btnGuardar.setOnClickListener(v -> guardarConteoSeleccionado());
        btnFinalizar.setOnClickListener(v -> confirmarFinalizacion());
        btnCerrar.setOnClickListener(v -> mostrarDialogoSalir());
        btnLinterna.setOnClickListener(v -> alternarLinterna());
    }

    /**
     * If the user denies camera permission, the activity is closed, because the whole screen
     * depends on the preview.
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
                                "Se necesita permiso de cámara para usar el inventario visual.",
                                Toast.LENGTH_LONG
                        ).show();

                        finish();
                    }
                }
        );
    }

    /**
     * The system back action goes through the same confirmation dialog as the close button instead
     * of finishing right away.
     */
    private void configurarBotonAtras() {
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        mostrarDialogoSalir();
                    }
                }
        );
    }

    private void solicitarOIniciarCamara() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * May be reached from both the direct permission check and the permission callback. The null
     * check on cameraController keeps a second controller from being created.
     */
    private void iniciarCamara() {
        try {
            if (cameraController != null) {
                return;
            }

            previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);

            cameraController = new LifecycleCameraController(getBaseContext());
            cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);

            BarcodeScannerOptions options =
                    new BarcodeScannerOptions.Builder()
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

            // With view-referenced coordinates, MlKitAnalyzer maps bounding boxes into PreviewView
            // space, so the overlay can draw them without conversion. Both executors are the main
            // thread, so procesarCodigosDetectados runs on the UI thread and may touch views.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(
                            Collections.singletonList(barcodeScanner),
                            CameraController.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this),
                            resultado -> {
                                // A null result, or a scanner already released, clears the overlay
                                // instead of leaving stale boxes on screen.
                                if (resultado == null || barcodeScanner == null) {
                                    overlayView.setItems(Collections.emptyList());
                                    return;
                                }

                                List<Barcode> lista = resultado.getValue(barcodeScanner);
                                procesarCodigosDetectados(lista);
                            }
                    )
            );

            cameraController.bindToLifecycle(this);
            previewView.setController(cameraController);

        } catch (Exception e) {
            // Camera setup errors are shown to the user but not retried. cameraController may stay
            // non-null, and in that case a later call returns early.
            lblIndicacion.setText("No se pudo iniciar la cámara: " + e.getMessage());
            Toast.makeText(this, "CÁMARA: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs once per analyzed frame and rebuilds the whole overlay item list each time. Codes are
     * cleaned and de-duplicated per frame. Example: two boxes with the same cleaned value yield
     * one item, placed at the first box. Codes without a cached product start a throttled lookup
     * and are drawn in the pending state.
     */
    private void procesarCodigosDetectados(List<Barcode> barcodes) {
        if (barcodes == null || barcodes.isEmpty()) {
            overlayView.setItems(Collections.emptyList());
            return;
        }

        List<InventarioOverlayView.Item> items = new ArrayList<>();
        Set<String> codigosDelCuadro = new HashSet<>();
        String primerCodigoValido = null;

        for (Barcode barcode : barcodes) {
            String codigo = limpiarCodigo(barcode.getRawValue());
            Rect boundingBox = barcode.getBoundingBox();

            if (TextUtils.isEmpty(codigo) || boundingBox == null) {
                continue;
            }

            if (codigosDelCuadro.contains(codigo)) {
                continue;
            }

            codigosDelCuadro.add(codigo);

            if (primerCodigoValido == null) {
                primerCodigoValido = codigo;
            }

            // A missing entry means the lookup has not finished or has failed.
            // consultarProductoOnline decides whether a new query actually starts.
            ProductoAR producto = productos.get(codigo);

            if (producto == null) {
                consultarProductoOnline(codigo);

                // Estado 0: consulta en curso
                items.add(new InventarioOverlayView.Item(
                        codigo,
                        boundingBox,
                        "Consultando " + codigo,
                        "Buscando ...",
                        0,
                        codigo.equals(codigoSeleccionado),
                        null
                ));

                continue;
            }

            if (!producto.existe) {
                // Estado 3: producto no registrado
                items.add(new InventarioOverlayView.Item(
                        codigo,
                        boundingBox,
                        "Producto no registrado",
                        codigo,
                        3,
                        codigo.equals(codigoSeleccionado),
                        null
                ));

                continue;
            }

            // The overlay state compares the counted quantity with the system stock. Example:
            // stock 5 and counted 5 give state 1; counted 4 gives state 2. The check mark shows
            // only after a successful save.
            BigDecimal diferencia = producto.getDiferencia();
            int estado;

            // Estado 1: sin diferencia; estado 2: con diferencia
            if (diferencia.compareTo(BigDecimal.ZERO) == 0) {
                estado = 1;
            } else {
                estado = 2;
            }

            String detalle = "Stock "
                    + formatear(producto.stockSistema)
                    + "  |  Contado "
                    + formatear(producto.cantidadContada)
                    + (producto.guardado ? "  ✓" : "");

            items.add(new InventarioOverlayView.Item(
                    codigo,
                    boundingBox,
                    producto.nombre,
                    detalle,
                    estado,
                    codigo.equals(codigoSeleccionado),
                    producto.miniatura
            ));
        }

        // Auto-selection happens only while nothing is selected, so the first valid code of a
        // frame becomes the panel product. A manual or earlier selection is never replaced this
        // way.
        if (codigoSeleccionado == null && primerCodigoValido != null) {
            seleccionarCodigo(primerCodigoValido);
        }

        overlayView.setItems(items);
    }

    /**
     * Busca artículos existentes sin crearlos automáticamente.
     *
     * Se acepta coincidencia contra articulos2.codigo_barra o articulos2.codigo.
     */
    private void consultarProductoOnline(String codigoLeido) {
        // The guards run in order: cleaned code empty, already cached, already in flight, then the
        // two throttle windows. codigosConsultando.add is the atomic claim. Every early return
        // after that claim releases it, so a later frame can try again.
        String codigo = limpiarCodigo(codigoLeido);

        if (TextUtils.isEmpty(codigo)) {
            return;
        }

        if (productos.containsKey(codigo)) {
            return;
        }

        if (!codigosConsultando.add(codigo)) {
            return;
        }

        long ahora = SystemClock.uptimeMillis();
        Long ultimoIntento = ultimoIntentoConsultaMs.get(codigo);

        if (ultimoIntento != null
                && ahora - ultimoIntento < TIEMPO_MINIMO_RECONSULTA_MS) {
            codigosConsultando.remove(codigo);
            return;
        }

        Long ultimoError = ultimoErrorConsultaMs.get(codigo);

        if (ultimoError != null
                && ahora - ultimoError < TIEMPO_REINTENTO_CON_ERROR_MS) {
            codigosConsultando.remove(codigo);
            return;
        }

        // The attempt time is recorded before the query runs, so frames arriving during a slow
        // query are also held back by the 4500 ms window.
        ultimoIntentoConsultaMs.put(codigo, ahora);

        dbExecutor.execute(() -> {
            // TOP 1 takes one active article whose barcode or internal code matches the scanned
            // value. The subquery sums balances for lot '0' (or null lot) in the fixed branch and
            // warehouse. It yields 0 when no stock row exists.
            try (Connection connection = abrirConexion();

                 PreparedStatement ps = connection.prepareStatement(
                         "SELECT TOP 1 " +
                                 "       a.codigo, " +
                                 "       ISNULL(a.nombre_articulo, '') AS nombre_articulo, " +
                                 "       a.imagen, " +
                                 "       CAST(ISNULL((" +
                                 "           SELECT SUM(CAST(ISNULL(s.saldo, 0) AS DECIMAL(18,4))) " +
                                 "           FROM stock s " +
                                 "           WHERE s.articulo = a.codigo " +
                                 "             AND s.sucursal = ? " +
                                 "             AND s.almacen = ? " +
                                 "             AND ISNULL(s.lote, '0') = '0' " +
                                 "       ), 0) AS DECIMAL(18,4)) AS stock_actual " +
                                 "FROM articulos2 a " +
                                 "WHERE (a.codigo_barra = ? OR a.codigo = ?) " +
                                 "  AND ISNULL(a.estado, 'ACTIVO') = 'ACTIVO'")) {

                ps.setString(1, SUCURSAL);
                ps.setString(2, ALMACEN);
                ps.setString(3, codigo);
                ps.setString(4, codigo);

                try (ResultSet rs = ps.executeQuery()) {
                    ProductoAR producto;

                    if (rs.next()) {
                        BigDecimal stock = rs.getBigDecimal("stock_actual");

                        if (stock == null) {
                            stock = BigDecimal.ZERO;
                        }

                        // The image bytes are decoded and downscaled here on the worker thread, so
                        // the UI thread only receives a ready thumbnail or null.
                        Bitmap miniatura = crearMiniaturaProducto(rs.getBytes("imagen"));
                        String codigoRegistro = rs.getString("codigo");
                        String nombreRegistro = rs.getString("nombre_articulo");

                        producto = new ProductoAR(
                                codigo,
                                codigoRegistro,
                                nombreRegistro,
                                stock,
                                true,
                                miniatura
                        );
                    } else {
                        // Not-found results are cached too. The code is then not queried again
                        // until the edit screen returns OK and clears the entry.
                        producto = ProductoAR.noEncontrado(codigo);
                    }

                    // The restore runs before the put, so the UI thread never sees this entry
                    // without the count carried over from before editing.
                    ultimoErrorConsultaMs.remove(codigo);
                    restaurarConteoSiCorresponde(codigo, producto);
                    productos.put(codigo, producto);

                    // The in-flight mark is released on the UI thread, after the product is
                    // already in the cache. The panel is refreshed only when nothing is selected
                    // or this code is the selected one.
                    ejecutarEnUi(() -> {
                        codigosConsultando.remove(codigo);

                        if (codigoSeleccionado == null || codigo.equals(codigoSeleccionado)) {
                            seleccionarCodigo(codigo);
                        }
                    });
                }

            } catch (Exception e) {
                // No retry is scheduled here. The code is queried again only when it appears in a
                // frame after the 10000 ms error window.
                ultimoErrorConsultaMs.put(codigo, SystemClock.uptimeMillis());
                codigosConsultando.remove(codigo);

                ejecutarEnUi(() -> {
                    lblEstadoConexion.setText("SAMM ERP: CONSULTA PENDIENTE");
                    lblIndicacion.setText(
                            "No se pudo consultar "
                                    + codigo
                                    + ". Se reintentará automáticamente."
                    );
                });
            }
        });
    }

    /**
     * Selects the code first, so the panel updates even when the lookup is still pending. Then it
     * branches: not-found codes offer creation (unless in solo-stock mode), and existing products
     * offer count or edit options.
     */
    private void procesarToqueEnCodigo(String codigo) {
        ProductoAR producto = productos.get(codigo);

        seleccionarCodigo(codigo);

        if (producto == null) {
            return;
        }

        if (!producto.existe) {
            if (modoSoloStock) {
                lblIndicacion.setText(
                        "El código "
                                + codigo
                                + " no corresponde a un producto activo. No puede incluirse en el conteo de stock."
                );

                Toast.makeText(
                        this,
                        "Producto no registrado. No se puede contar.",
                        Toast.LENGTH_SHORT
                ).show();

                return;
            }

            mostrarOpcionAltaProducto(codigo);
            return;
        }

        if (modoSoloStock) {
            lblIndicacion.setText(
                    "Producto listo para conteo. Usa + o - para indicar la cantidad física encontrada."
            );

            return;
        }

        mostrarOpcionesProductoExistente(producto);
    }

    /**
     * Shows a two-item dialog. Item index 0 selects the product for counting, and index 1 opens
     * the edit screen chosen by the current flags. Without either create permission, no dialog
     * appears and only a hint is shown.
     */
    private void mostrarOpcionesProductoExistente(ProductoAR producto) {
        if (modoSoloStock) {
            seleccionarCodigo(producto.codigoLeido);

            lblIndicacion.setText(
                    "Producto listo para conteo. Usa + o - para indicar la cantidad física encontrada."
            );

            return;
        }

        if (!puedeCrearProductos && !puedeCrearPrecios) {
            lblIndicacion.setText(
                    "Producto seleccionado para conteo. El usuario no tiene permiso para editar artículos."
            );

            return;
        }

        String textoAccionEditar;

        if (usarPantallaPrecioStockCosto) {
            textoAccionEditar = "EDITAR PRODUCTO, PRECIOS, STOCK Y COSTO";
        } else if (usarPantallaPrecioStock) {
            textoAccionEditar = "EDITAR PRODUCTO, PRECIOS Y STOCK";
        } else if (puedeCrearPrecios) {
            textoAccionEditar = "EDITAR PRODUCTO Y PRECIOS";
        } else {
            textoAccionEditar = "EDITAR PRODUCTO";
        }

        String[] opciones = new String[]{
                "SELECCIONAR PARA CONTEO",
                textoAccionEditar
        };

        new AlertDialog.Builder(this)
                .setTitle(producto.nombre + "\nCódigo: " + producto.codigoArticulo)
                .setItems(opciones, (dialog, which) -> {
                    if (which == 0) {
                        seleccionarCodigo(producto.codigoLeido);
                        lblIndicacion.setText("Producto seleccionado. Usa + o - para indicar la cantidad.");
                    } else if (which == 1) {
                        abrirEdicionProducto(producto.codigoLeido, producto);
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Offers to create an unknown code, subject to the same solo-stock and permission checks that
     * abrirEdicionProducto repeats before launching.
     */
    private void mostrarOpcionAltaProducto(String codigo) {
        if (modoSoloStock) {
            Toast.makeText(
                    this,
                    "Producto no registrado. El modo SOLO STOCK no permite dar de alta.",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        if (!puedeCrearProductos && !puedeCrearPrecios) {
            Toast.makeText(
                    this,
                    "No tienes permiso para crear productos.",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Producto no registrado")
                .setMessage("El código " + codigo + " no existe. ¿Deseas darlo de alta?")
                .setNegativeButton("CANCELAR", null)
                .setPositiveButton("DAR DE ALTA", (dialog, which) -> abrirEdicionProducto(codigo, null))
                .show();
    }

    /**
     * Opening is refused while another edit is pending or when the code is empty.
     */
    private void abrirEdicionProducto(String codigo, ProductoAR productoExistente) {
        if (abriendoAltaProducto || TextUtils.isEmpty(codigo)) {
            return;
        }

        if (modoSoloStock) {
            Toast.makeText(
                    this,
                    "El modo SOLO STOCK no permite editar productos.",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        if (!puedeCrearProductos && !puedeCrearPrecios) {
            Toast.makeText(
                    this,
                    "No tienes permiso para editar productos.",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        // Set before launch and cleared only in procesarResultadoAltaProducto, so double taps
        // during the transition do not start two screens.
        abriendoAltaProducto = true;
        codigoPendienteAlta = codigo.trim();

        // Only an existing product's counting state is remembered. Creating an unknown code starts
        // it with an empty count when it is re-queried.
        if (productoExistente != null && productoExistente.existe) {
            codigoPendienteRestaurarConteo = productoExistente.codigoLeido;
            cantidadPendienteRestaurar = productoExistente.cantidadContada;
            incluidoPendienteRestaurar = productoExistente.incluidoEnConteo;
            guardadoPendienteRestaurar = productoExistente.guardado;
        } else {
            limpiarEstadoPendienteRestaurar();
        }

        // The target screen is chosen by priority: cost screen, then price-and-stock screen, then
        // the price screen, then the screen without prices. Three of these screens also receive
        // the code through their static G_CODIGO field. CrearProductoFotoActivity receives it only
        // through the intent extra.
        Class<?> activityDestino;

        if (usarPantallaPrecioStockCosto) {
            activityDestino = CrearProductoFotoPrecioStockCostoActivity.class;

            try {
                CrearProductoFotoPrecioStockCostoActivity.G_CODIGO = codigoPendienteAlta;
            } catch (Exception ignored) {
            }
        } else if (usarPantallaPrecioStock) {
            activityDestino = CrearProductoFotoPrecioStockActivity.class;

            try {
                CrearProductoFotoPrecioStockActivity.G_CODIGO = codigoPendienteAlta;
            } catch (Exception ignored) {
            }
        } else if (puedeCrearPrecios) {
            activityDestino = CrearProductoFotoActivity.class;
        } else {
            activityDestino = CrearProductoFotoSinPreciosActivity.class;

            try {
                CrearProductoFotoSinPreciosActivity.G_CODIGO = codigoPendienteAlta;
            } catch (Exception ignored) {
            }
        }

        Intent proceso = new Intent(this, activityDestino);
        proceso.putExtra(EXTRA_CODIGO_PRODUCTO, codigoPendienteAlta);
        proceso.putExtra(EXTRA_DESDE_INVENTARIO, true);
        proceso.putExtra(EXTRA_SUCURSAL_PRODUCTO, SUCURSAL);
        proceso.putExtra(EXTRA_ALMACEN_PRODUCTO, ALMACEN);

        altaProductoLauncher.launch(proceso);
    }

    /**
     * Called on the worker thread during a lookup. It applies only when the pending code equals
     * the code just queried, then clears the pending state so it is applied at most once.
     */
    private void restaurarConteoSiCorresponde(String codigoLeido, ProductoAR producto) {
        if (TextUtils.isEmpty(codigoPendienteRestaurarConteo)
                || !codigoPendienteRestaurarConteo.equals(codigoLeido)) {
            return;
        }

        if (cantidadPendienteRestaurar != null) {
            producto.cantidadContada = normalizar(cantidadPendienteRestaurar);
        }

        producto.incluidoEnConteo = incluidoPendienteRestaurar;
        producto.guardado = guardadoPendienteRestaurar;

        limpiarEstadoPendienteRestaurar();
    }

    private void limpiarEstadoPendienteRestaurar() {
        codigoPendienteRestaurarConteo = null;
        cantidadPendienteRestaurar = null;
        incluidoPendienteRestaurar = false;
        guardadoPendienteRestaurar = false;
    }

    /**
     * Fills the panel in one of three states: lookup pending, not registered, or existing. The
     * count buttons are enabled only for an existing product once the session exists. Every path
     * also moves the overlay highlight.
     */
    private void seleccionarCodigo(String codigo) {
        codigoSeleccionado = codigo;
        ProductoAR producto = productos.get(codigo);

        if (producto == null) {
            lblCodigo.setText(codigo);
            lblNombre.setText("Consultando producto...");
            lblStockSistema.setText("-");
            lblCantidadContada.setText("-");
            lblDiferencia.setText("-");

            habilitarEdicion(false);
            overlayView.setCodigoSeleccionado(codigo);
            return;
        }

        if (!producto.existe) {
            lblCodigo.setText(codigo);
            lblNombre.setText("PRODUCTO NO REGISTRADO");
            lblStockSistema.setText("0");
            lblCantidadContada.setText("0");
            lblDiferencia.setText("0");

            if (modoSoloStock) {
                lblIndicacion.setText("Producto no registrado. No puede incluirse en el conteo.");
            } else {
                lblIndicacion.setText("Producto no registrado. Toca el cuadro rojo para darlo de alta.");
            }

            habilitarEdicion(false);
            overlayView.setCodigoSeleccionado(codigo);
            return;
        }

        lblCodigo.setText(producto.codigoArticulo);
        lblNombre.setText(producto.nombre);

        actualizarNumerosPanel(producto);

        if (modoSoloStock) {
            lblIndicacion.setText(
                    "Producto listo para conteo. Usa + o - para indicar la cantidad física. Mantén pulsado para sumar o restar 10."
            );
        } else {
            lblIndicacion.setText(
                    "Pulsa + o - para indicar la cantidad física. Mantén pulsado para sumar o restar 10."
            );
        }

        habilitarEdicion(sesionLista);
        overlayView.setCodigoSeleccionado(codigo);
    }

    /**
     * Clamps at zero. Example: counted 3 and a long press on minus gives 3 - 10 = -7, which is
     * stored as 0. Any change marks the product as part of the count and as unsaved, so
     * finalization includes it even if it was never saved.
     */
    private void cambiarCantidad(BigDecimal variacion) {
        ProductoAR producto = obtenerProductoSeleccionado();

        if (producto == null || !producto.existe) {
            return;
        }

        BigDecimal nuevaCantidad = producto.cantidadContada.add(variacion);

        if (nuevaCantidad.compareTo(BigDecimal.ZERO) < 0) {
            nuevaCantidad = BigDecimal.ZERO;
        }

        producto.cantidadContada = normalizar(nuevaCantidad);
        producto.incluidoEnConteo = true;
        producto.guardado = false;

        actualizarNumerosPanel(producto);
    }

    /**
     * Difference is counted minus system stock. Green means they match; orange means any gap,
     * positive or negative. The overlay is redrawn now rather than waiting for the next frame.
     */
    private void actualizarNumerosPanel(ProductoAR producto) {
        BigDecimal diferencia = producto.getDiferencia();

        lblStockSistema.setText(formatear(producto.stockSistema));
        lblCantidadContada.setText(formatear(producto.cantidadContada));
        lblDiferencia.setText(formatearConSigno(diferencia));

        int comparacion = diferencia.compareTo(BigDecimal.ZERO);

        if (comparacion == 0) {
            lblDiferencia.setTextColor(
                    ContextCompat.getColor(
                            this,
                            android.R.color.holo_green_light
                    )
            );
        } else {
            lblDiferencia.setTextColor(
                    ContextCompat.getColor(
                            this,
                            android.R.color.holo_orange_light
                    )
            );
        }

        overlayView.invalidate();
    }

    /**
     * Guarda inmediatamente la lectura en inventario_visual_det.
     */
    private void guardarConteoSeleccionado() {
        // Needs a session id and an existing selected product. The snapshot is taken on the UI
        // thread, so the worker writes the values shown at the moment of the tap.
        if (!sesionLista || idInventario <= 0L) {
            Toast.makeText(
                    this,
                    "La sesión todavía no está disponible.",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        ProductoAR producto = obtenerProductoSeleccionado();

        if (producto == null || !producto.existe) {
            Toast.makeText(
                    this,
                    "Selecciona un producto válido.",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        producto.incluidoEnConteo = true;

        long idSesionGuardar = idInventario;
        ProductoSnapshot detalle = ProductoSnapshot.desde(producto);
        String usuarioGuardar = obtenerUsuario();

        mostrarGuardando(true);

        dbExecutor.execute(() -> {
            Connection connection = null;

            try {
                connection = abrirConexion();
                // Manual commit makes the update-or-insert in guardarDetalleVisual atomic. On
                // failure it is rolled back, and cerrarConexionTransaccional restores autocommit
                // before closing.
                connection.setAutoCommit(false);

                guardarDetalleVisual(
                        connection,
                        idSesionGuardar,
                        detalle,
                        usuarioGuardar
                );

                connection.commit();

                ejecutarEnUi(() -> {
                    // guardado is set on the UI thread, and only after the commit succeeds.
                    producto.guardado = true;
                    mostrarGuardando(false);
                    actualizarNumerosPanel(producto);

                    Toast.makeText(
                            InventarioVisualARActivity.this,
                            "Conteo guardado.",
                            Toast.LENGTH_SHORT
                    ).show();
                });

            } catch (Exception e) {
                try {
                    if (connection != null) {
                        connection.rollback();
                    }
                } catch (SQLException ignored) {
                }

                ejecutarEnUi(() -> {
                    mostrarGuardando(false);
                    lblEstadoConexion.setText("SAMM ERP: ERROR AL GUARDAR");

                    Toast.makeText(
                            InventarioVisualARActivity.this,
                            "NO SE PUDO GUARDAR: " + obtenerMensajeErrorCompleto(e),
                            Toast.LENGTH_LONG
                    ).show();
                });

            } finally {
                cerrarConexionTransaccional(connection);
            }
        });
    }

    /**
     * Upserts one detail row keyed by session id and article code. It tries an UPDATE first and
     * inserts only when no row matched. Two scanned codes that resolve to the same article
     * therefore share a single row, and the last save wins. The row is always marked ACTIVO, which
     * is the state that counting and finalization read.
     */
    private void guardarDetalleVisual(
            Connection connection,
            long idSesion,
            ProductoSnapshot detalle,
            String usuario
    ) throws SQLException {

        int filas;

        String sqlUpdate =
                "UPDATE inventario_visual_det " +
                        "SET codigo_barras = ?, " +
                        "    nombre_articulo = ?, " +
                        "    stock_sistema = ?, " +
                        "    cantidad_contada = ?, " +
                        "    diferencia = ?, " +
                        "    sucursal = ?, " +
                        "    almacen = ?, " +
                        "    usuario = ?, " +
                        "    fecha_lectura = GETDATE(), " +
                        "    estado = 'ACTIVO' " +
                        "WHERE id_inventario = ? " +
                        "  AND codigo_articulo = ?";

        try (PreparedStatement ps = connection.prepareStatement(sqlUpdate)) {
            ps.setString(1, detalle.codigoLeido);
            ps.setString(2, detalle.nombre);
            ps.setBigDecimal(3, detalle.stockSistema);
            ps.setBigDecimal(4, detalle.cantidadContada);
            ps.setBigDecimal(5, detalle.diferencia);
            ps.setString(6, SUCURSAL);
            ps.setString(7, ALMACEN);
            ps.setString(8, usuario);
            ps.setLong(9, idSesion);
            ps.setString(10, detalle.codigoArticulo);

            filas = ps.executeUpdate();
        }

        if (filas != 0) {
            return;
        }

        String sqlInsert =
                "INSERT INTO inventario_visual_det " +
                        "(id_inventario, codigo_barras, codigo_articulo, nombre_articulo, " +
                        " stock_sistema, cantidad_contada, diferencia, sucursal, almacen, " +
                        " usuario, fecha_lectura, estado) " +
                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, GETDATE(), 'ACTIVO')";

        try (PreparedStatement ps = connection.prepareStatement(sqlInsert)) {
            ps.setLong(1, idSesion);
            ps.setString(2, detalle.codigoLeido);
            ps.setString(3, detalle.codigoArticulo);
            ps.setString(4, detalle.nombre);
            ps.setBigDecimal(5, detalle.stockSistema);
            ps.setBigDecimal(6, detalle.cantidadContada);
            ps.setBigDecimal(7, detalle.diferencia);
            ps.setString(8, SUCURSAL);
            ps.setString(9, ALMACEN);
            ps.setString(10, usuario);

            ps.executeUpdate();
        }
    }

    /**
     * Disables editing and finishing until the header row exists. OUTPUT INSERTED.identificador
     * makes the INSERT return the new id as a result set, which is why it runs through
     * executeQuery. On failure there is no retry, and the session stays unavailable for the life
     * of this screen.
     */
    private void crearSesionInventarioOnline() {
        lblEstadoConexion.setText("SAMM ERP: CONECTANDO...");
        lblSesion.setText("Sesión: creando...");

        habilitarEdicion(false);
        btnFinalizar.setEnabled(false);

        dbExecutor.execute(() -> {
            try (Connection connection = abrirConexion();
                 PreparedStatement ps = connection.prepareStatement(
                         "INSERT INTO inventario_visual_enc " +
                                 "(sucursal, almacen, usuario, fecha_apertura, estado) " +
                                 "OUTPUT INSERTED.identificador " +
                                 "VALUES (?, ?, ?, GETDATE(), 'ABIERTO')")) {

                ps.setString(1, SUCURSAL);
                ps.setString(2, ALMACEN);
                ps.setString(3, obtenerUsuario());

                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new SQLException(
                                "SAMM ERP no devolvió el identificador del inventario."
                        );
                    }

                    // Both fields are written on the worker thread before the UI update is posted.
                    // Later save and finalize tasks on the same executor run after this one.
                    idInventario = rs.getLong(1);
                }

                sesionLista = true;

                ejecutarEnUi(() -> {
                    lblEstadoConexion.setText("SAMM ERP: EN LÍNEA");

                    String modoSesion;

                    if (modoSoloStock) {
                        modoSesion = "  |  SOLO STOCK";
                    } else if (puedeActualizarStockDirecto) {
                        modoSesion = "  |  STOCK DIRECTO";
                    } else {
                        modoSesion = "  |  SQLINVLECTURA";
                    }

                    lblSesion.setText(
                            "Sesión: " + idInventario +
                                    "  |  Suc. " + SUCURSAL +
                                    "  |  Alm. " + ALMACEN +
                                    modoSesion
                    );

                    btnFinalizar.setEnabled(true);
                    ProductoAR seleccionado = obtenerProductoSeleccionado();
                    habilitarEdicion(seleccionado != null && seleccionado.existe);
                });

            } catch (Exception e) {
                sesionLista = false;

                ejecutarEnUi(() -> {
                    lblEstadoConexion.setText("SAMM ERP: SIN CONEXIÓN");
                    lblSesion.setText("No se pudo crear la sesión");
                    lblIndicacion.setText(
                            "Revisa la conexión: " + obtenerMensajeErrorCompleto(e)
                    );

                    habilitarEdicion(false);
                    btnFinalizar.setEnabled(false);

                    Toast.makeText(
                            InventarioVisualARActivity.this,
                            "CONEXIÓN SAMM ERP: " + obtenerMensajeErrorCompleto(e),
                            Toast.LENGTH_LONG
                    ).show();
                });
            }
        });
    }

    /**
     * Antes de confirmar el inventario, verifica si existen lecturas.
     */
    private void confirmarFinalizacion() {
        // Counts held in memory are enough to go straight to the confirmation dialog. Only when
        // there are none does a background check count detail rows saved earlier. Example: after a
        // restart with nothing counted, 0 rows leads to the exit-only dialog, while any saved row
        // leads to confirmation.
        if (!sesionLista || idInventario <= 0L || finalizando || verificandoFinalizacion) {
            return;
        }

        List<ProductoSnapshot> conteosMemoria = obtenerConteosEnMemoria();

        if (!conteosMemoria.isEmpty()) {
            mostrarDialogoConfirmarFinalizacionConRegistros();
            return;
        }

        verificandoFinalizacion = true;
        btnFinalizar.setEnabled(false);
        lblIndicacion.setText("Verificando si la sesión tiene lecturas...");

        long idSesionVerificar = idInventario;

        dbExecutor.execute(() -> {
            int total = 0;
            Exception error = null;

            try (Connection connection = abrirConexion()) {
                total = contarDetallesVisuales(
                        connection,
                        idSesionVerificar
                );
            } catch (Exception e) {
                error = e;
            }

            int totalFinal = total;
            Exception errorFinal = error;

            ejecutarEnUi(() -> {
                // Re-enabled on both outcomes. A verification error only reports the problem and
                // leaves the session open.
                verificandoFinalizacion = false;
                btnFinalizar.setEnabled(true);

                if (errorFinal != null) {
                    lblIndicacion.setText(
                            "No se pudo verificar la sesión: "
                                    + obtenerMensajeErrorCompleto(errorFinal)
                    );

                    Toast.makeText(
                            InventarioVisualARActivity.this,
                            "NO SE PUDO VERIFICAR: " + obtenerMensajeErrorCompleto(errorFinal),
                            Toast.LENGTH_LONG
                    ).show();

                    return;
                }

                if (totalFinal <= 0) {
                    mostrarDialogoSesionSinRegistros();
                } else {
                    mostrarDialogoConfirmarFinalizacionConRegistros();
                }
            });
        });
    }

    /**
     * The wording depends on stock-direct mode. The positive button always leads to
     * finalizarSesionOnline.
     */
    private void mostrarDialogoConfirmarFinalizacionConRegistros() {
        if (finalizando || verificandoFinalizacion) {
            return;
        }

        String titulo;
        String mensaje;
        String textoBoton;

        if (puedeActualizarStockDirecto) {
            titulo = "Aplicar conteo al stock";

            mensaje =
                    "ATENCIÓN: se reemplazará directamente el saldo actual de cada producto por la cantidad física contada. No se guardará en SQLINVLECTURA. ¿Continuar?";

            textoBoton = "APLICAR STOCK";
        } else {
            titulo = "Finalizar inventario";

            mensaje =
                    "Se guardarán las lecturas en SQLINVLECTURA y se cerrará la sesión "
                            + idInventario
                            + ". ¿Continuar?";

            textoBoton = "FINALIZAR";
        }

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton(textoBoton, (dialog, which) -> finalizarSesionOnline())
                .show();
    }

    /**
     * Cannot be dismissed, and its only button closes the screen. The header row is left as it is,
     * unfinalized.
     */
    private void mostrarDialogoSesionSinRegistros() {
        lblIndicacion.setText("La sesión no contiene productos contados.");

        new AlertDialog.Builder(this)
                .setTitle("Sesión sin registros")
                .setMessage(
                        "No hay ninguna lectura para guardar. La sesión se cerrará sin finalizar."
                )
                .setCancelable(false)
                .setPositiveButton(
                        "SALIR SIN FINALIZAR",
                        (dialog, which) -> finish()
                )
                .show();
    }

    /**
     * One transaction runs these steps in order: upsert every in-memory included count, require at
     * least one active detail row, consolidate into stock or SQLINVLECTURA, and mark the header
     * FINALIZADO. Any exception, including the explicit zero-count checks, rolls back all of it.
     */
    private void finalizarSesionOnline() {
        if (finalizando) {
            return;
        }

        finalizando = true;
        btnFinalizar.setEnabled(false);
        habilitarEdicion(false);

        if (puedeActualizarStockDirecto) {
            lblEstadoConexion.setText("SAMM ERP: ACTUALIZANDO STOCK...");
            lblIndicacion.setText("Aplicando cantidades físicas directamente al stock. No cierres la pantalla.");
        } else {
            lblEstadoConexion.setText("SAMM ERP: GUARDANDO LECTURAS...");
            lblIndicacion.setText("Guardando en SQLINVLECTURA. No cierres la pantalla.");
        }

        long idCerrar = idInventario;
        String usuario = obtenerUsuario();
        String dispositivo = obtenerDispositivo();
        // The snapshot list is built on the UI thread before the task is queued, so later taps
        // cannot change what gets written.
        List<ProductoSnapshot> conteosEnMemoria = obtenerConteosEnMemoria();

        dbExecutor.execute(() -> {
            Connection connection = null;

            try {
                connection = abrirConexion();
                connection.setAutoCommit(false);

                for (ProductoSnapshot detalle : conteosEnMemoria) {
                    guardarDetalleVisual(
                            connection,
                            idCerrar,
                            detalle,
                            usuario
                    );
                }

                int totalDetallesVisuales = contarDetallesVisuales(
                        connection,
                        idCerrar
                );

                if (totalDetallesVisuales <= 0) {
                    throw new SQLException("La sesión no tiene productos contados.");
                }

                int procesados;

                if (puedeActualizarStockDirecto) {
                    procesados = actualizarStockDirectoDesdeSesion(
                            connection,
                            idCerrar
                    );

                    if (procesados <= 0) {
                        throw new SQLException(
                                "No se pudo actualizar ningún registro en la tabla stock."
                        );
                    }
                } else {
                    // Readings with the same session number, branch, warehouse and device are
                    // deleted before the insert, so repeating the insert for a session does not
                    // duplicate its rows.
                    eliminarLecturasSqlInvExistentes(
                            connection,
                            idCerrar,
                            dispositivo
                    );

                    procesados = insertarLecturasSqlInv(
                            connection,
                            idCerrar,
                            dispositivo
                    );

                    if (procesados <= 0) {
                        throw new SQLException(
                                "No se pudo generar ninguna lectura en SQLINVLECTURA."
                        );
                    }
                }

                // A header that is not found updates zero rows, and the thrown exception rolls
                // back the stock or reading changes made above.
                String sqlCerrar =
                        "UPDATE inventario_visual_enc " +
                                "SET estado = 'FINALIZADO', " +
                                "    fecha_cierre = GETDATE() " +
                                "WHERE identificador = ?";

                try (PreparedStatement ps = connection.prepareStatement(sqlCerrar)) {
                    ps.setLong(1, idCerrar);

                    int actualizados = ps.executeUpdate();

                    if (actualizados <= 0) {
                        throw new SQLException(
                                "No se pudo cerrar la sesión visual " + idCerrar + "."
                        );
                    }
                }

                connection.commit();

                int totalFinal = procesados;
                boolean stockDirectoFinal = puedeActualizarStockDirecto;

                ejecutarEnUi(() -> {
                    String mensajeFinal;

                    if (stockDirectoFinal) {
                        mensajeFinal =
                                totalFinal + " producto(s) actualizado(s) directamente en la tabla stock.";
                    } else {
                        mensajeFinal =
                                totalFinal + " lectura(s) guardada(s) correctamente en SQLINVLECTURA.";
                    }

                    Toast.makeText(
                            InventarioVisualARActivity.this,
                            mensajeFinal,
                            Toast.LENGTH_LONG
                    ).show();

                    finish();
                });

            } catch (Exception e) {
                try {
                    if (connection != null) {
                        connection.rollback();
                    }
                } catch (SQLException ignored) {
                }

                // Reset on the worker thread before the UI update, so the finish button and the
                // count buttons can be used again.
                finalizando = false;

                ejecutarEnUi(() -> {
                    btnFinalizar.setEnabled(true);
                    lblEstadoConexion.setText("SAMM ERP: ERROR AL FINALIZAR");

                    String destinoError = puedeActualizarStockDirecto
                            ? "stock"
                            : "SQLINVLECTURA";

                    lblIndicacion.setText(
                            "No se pudo guardar en "
                                    + destinoError
                                    + ": "
                                    + obtenerMensajeErrorCompleto(e)
                    );

                    ProductoAR seleccionado = obtenerProductoSeleccionado();
                    habilitarEdicion(seleccionado != null && seleccionado.existe);

                    Toast.makeText(
                            InventarioVisualARActivity.this,
                            "NO SE PUDO FINALIZAR: " + obtenerMensajeErrorCompleto(e),
                            Toast.LENGTH_LONG
                    ).show();
                });

            } finally {
                cerrarConexionTransaccional(connection);
            }
        });
    }

    /**
     * Toma las lecturas cargadas en la sesión para consolidarlas al stock o a SQLINVLECTURA.
     */
    private List<ProductoSnapshot> obtenerConteosEnMemoria() {
        // Only existing products touched by plus, minus or save are included. Not-found codes and
        // products that were only viewed are skipped.
        List<ProductoSnapshot> lista = new ArrayList<>();

        for (ProductoAR producto : productos.values()) {
            if (producto == null) continue;
            if (!producto.existe) continue;
            if (!producto.incluidoEnConteo) continue;

            lista.add(ProductoSnapshot.desde(producto));
        }

        return lista;
    }

    /**
     * Counts only ACTIVO rows (or rows with a null state), the same filter that both consolidation
     * paths use.
     */
    private int contarDetallesVisuales(
            Connection connection,
            long idSesion
    ) throws SQLException {

        String sql =
                "SELECT COUNT(*) " +
                        "FROM inventario_visual_det " +
                        "WHERE id_inventario = ? " +
                        "  AND ISNULL(estado, 'ACTIVO') = 'ACTIVO'";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setLong(1, idSesion);

            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    /**
     * Reemplaza directamente el stock al cerrar la sesión.
     */
    private int actualizarStockDirectoDesdeSesion(
            Connection connection,
            long idSesionVisual
    ) throws SQLException {

        // Counts are cast to two decimals in SQL, which rounds. Example: a count of 12.3456 is
        // written as a balance of 12.35. Rows are read in article-code order.
        String sqlLeer =
                "SELECT codigo_articulo, " +
                        "       CAST(ISNULL(cantidad_contada, 0) "
                +
                        "            AS decimal(16,2)) AS cantidad_contada " +
                        "FROM inventario_visual_det " +
                        "WHERE id_inventario = ? " +
                        "  AND ISNULL(estado, 'ACTIVO') = 'ACTIVO' " +
                        "ORDER BY codigo_articulo";

        // Looks up the unit of measure by code or barcode. When no article matches, the unit stays
        // an empty string.
        String sqlUnidad =
                "SELECT TOP 1 ISNULL(unidad_medida, '') AS unidad_medida " +
                        "FROM articulos2 " +
                        "WHERE codigo = ? OR codigo_barra = ?";

        int actualizados = 0;

        try (PreparedStatement psLeer = connection.prepareStatement(sqlLeer);
             PreparedStatement psUnidad = connection.prepareStatement(sqlUnidad)) {

            psLeer.setLong(1, idSesionVisual);

            try (ResultSet rs = psLeer.executeQuery()) {
                while (rs.next()) {
                    String codigo = rs.getString("codigo_articulo");
                    BigDecimal cantidad = rs.getBigDecimal("cantidad_contada");

                    if (TextUtils.isEmpty(codigo)) {
                        continue;
                    }

                    if (cantidad == null) {
                        cantidad = BigDecimal.ZERO;
                    }

                    String unidad = "";

                    // The unit statement is reused across rows, so its parameters are cleared
                    // before each binding.
                    psUnidad.clearParameters();
                    psUnidad.setString(1, codigo);
                    psUnidad.setString(2, codigo);

                    try (ResultSet rsUnidad = psUnidad.executeQuery()) {
                        if (rsUnidad.next()) {
                            unidad = rsUnidad.getString("unidad_medida");
                        }
                    }

                    int filas;

                    // Overwrites the lot-0 balance in the fixed branch and warehouse. If no such
                    // row exists, a new one is inserted with lot '0'. Each article counts once
                    // toward the result when either statement changed a row.
                    String sqlUpdate =
                            "UPDATE stock " +
                                    "SET saldo = ?, " +
                                    "    unidad = ? " +
                                    "WHERE articulo = ? " +
                                    "  AND ISNULL(lote, '0') = '0' " +
                                    "  AND sucursal = ? " +
                                    "  AND almacen = ?";

                    try (PreparedStatement ps = connection.prepareStatement(sqlUpdate)) {
                        ps.setBigDecimal(1, cantidad);
                        ps.setString(2, unidad == null ? "" : unidad);
                        ps.setString(3, codigo);
                        ps.setString(4, SUCURSAL);
                        ps.setString(5, ALMACEN);

                        filas = ps.executeUpdate();
                    }

                    if (filas == 0) {
                        String sqlInsert =
                                "INSERT INTO stock" +
                                        "(articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) " +
                                        "VALUES (?, '0', ?, ?, ?, ?, 'NO')";

                        try (PreparedStatement ps = connection.prepareStatement(sqlInsert)) {
                            ps.setString(1, codigo);
                            ps.setBigDecimal(2, cantidad);
                            ps.setString(3, unidad == null ? "" : unidad);
                            ps.setString(4, SUCURSAL);
                            ps.setString(5, ALMACEN);

                            filas = ps.executeUpdate();
                        }
                    }

                    if (filas > 0) {
                        actualizados += 1;
                    }
                }
            }
        }

        return actualizados;
    }

    private void eliminarLecturasSqlInvExistentes(
            Connection connection,
            long idSesionVisual,
            String dispositivo
    ) throws SQLException {

        // The numero column is bound with setInt, so the session id is range-checked before the
        // narrowing cast.
        validarNumeroSesion(idSesionVisual);

        String sql =
                "DELETE FROM dbo.SQLINVLECTURA " +
                        "WHERE numero = ? " +
                        "  AND sucursal = ? " +
                        "  AND almacen = ? " +
                        "  AND dispositivo = ?";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, (int) idSesionVisual);
            ps.setString(2, limitarTexto(SUCURSAL, 50));
            ps.setString(3, limitarTexto(ALMACEN, 50));
            ps.setString(4, limitarTexto(dispositivo, 50));

            ps.executeUpdate();
        }
    }

    /**
     * Inserta en SQLINVLECTURA las lecturas activas de la sesión.
     */
    private int insertarLecturasSqlInv(
            Connection connection,
            long idSesionVisual,
            String dispositivo
    ) throws SQLException {

        validarNumeroSesion(idSesionVisual);

        // All active detail rows are read into a list first, so the reader is closed before the
        // inserts run on the same connection. The stored code is used both as the scanned code and
        // as the article code in each snapshot.
        List<ProductoSnapshot> detalles = new ArrayList<>();

        String sqlLeer =
                "SELECT codigo_articulo, nombre_articulo, " +
                        "       CAST(ISNULL(stock_sistema, 0) "
                +
                        "            AS decimal(16,2)) AS stock_sistema, " +
                        "       CAST(ISNULL(cantidad_contada, 0) "
                +
                        "            AS decimal(16,2)) AS cantidad_contada " +
                        "FROM inventario_visual_det " +
                        "WHERE id_inventario = ? " +
                        "  AND ISNULL(estado, 'ACTIVO') = 'ACTIVO' " +
                        "ORDER BY codigo_articulo";

        try (PreparedStatement ps = connection.prepareStatement(sqlLeer)) {
            ps.setLong(1, idSesionVisual);

            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    String codigo = rs.getString("codigo_articulo");
                    String nombre = rs.getString("nombre_articulo");
                    BigDecimal stockSistema = rs.getBigDecimal("stock_sistema");
                    BigDecimal cantidadContada = rs.getBigDecimal("cantidad_contada");

                    if (stockSistema == null) {
                        stockSistema = BigDecimal.ZERO;
                    }

                    if (cantidadContada == null) {
                        cantidadContada = BigDecimal.ZERO;
                    }

                detalles.add(
                            new ProductoSnapshot(
                                    codigo,
                                    codigo,
                                    nombre,
                                    stockSistema,
                                    cantidadContada,
                                    cantidadContada.subtract(stockSistema)
                            )
                    );
                }
            }
        }

        if (detalles.isEmpty()) {
            return 0;
        }

        // Identifiers start at the current maximum plus one and grow by one per row. Example: a
        // maximum of 41 and three readings give 42, 43 and 44.
        BigDecimal siguienteIdentificador =
                obtenerSiguienteIdentificadorSqlInv(connection);

        String sqlInsert =
                "INSERT INTO dbo.SQLINVLECTURA(" +
                        "sucursal, almacen, ubicacion, material, cantidad, fecha, " +
                        "ventas, dispositivo, saldo_original, numero, identificador, " +
                        "nombre_material" +
                        ") VALUES (" +
                        "?, ?, ?, ?, ?, GETDATE(), ?, ?, ?, ?, ?, ?" +
                        ")";

        int insertados = 0;

        try (PreparedStatement psInsert =
                     connection.prepareStatement(sqlInsert)) {

            for (ProductoSnapshot detalle : detalles) {
                psInsert.clearParameters();

                psInsert.setString(
                        1,
                        limitarTexto(SUCURSAL, 50)
                );

                psInsert.setString(
                        2,
                        limitarTexto(ALMACEN, 50)
                );

                // Location is left empty and sales zero. Quantity and original balance are rounded
                // half-up to two decimals. Text fields are trimmed and cut to 50 characters, and
                // the name to 250.
                psInsert.setString(
                        3,
                        ""
                );

                psInsert.setString(
                        4,
                        limitarTexto(detalle.codigoArticulo, 50)
                );

                psInsert.setBigDecimal(
                        5,
                        detalle.cantidadContada
                                .setScale(2, RoundingMode.HALF_UP)
                );

                psInsert.setBigDecimal(
                        6,
                        BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP)
                );

                psInsert.setString(
                        7,
                        limitarTexto(dispositivo, 50)
                );

                psInsert.setBigDecimal(
                        8,
                        detalle.stockSistema
                                .setScale(2, RoundingMode.HALF_UP)
                );

                psInsert.setInt(
                        9,
                        (int) idSesionVisual
                );

                psInsert.setBigDecimal(
                        10,
                        siguienteIdentificador
                );

                psInsert.setString(
                        11,
                        limitarTexto(detalle.nombre, 250)
                );

                insertados += psInsert.executeUpdate();

                siguienteIdentificador =
                        siguienteIdentificador.add(BigDecimal.ONE);
            }
        }

        return insertados;
    }

    /**
     * UPDLOCK with HOLDLOCK keeps the range locked until this transaction ends, so concurrent
     * writers wait before reading the same maximum. An empty table yields 1. Any fraction is
     * dropped with DOWN rounding.
     */
    private BigDecimal obtenerSiguienteIdentificadorSqlInv(
            Connection connection
    ) throws SQLException {

        String sql =
                "SELECT ISNULL(MAX(identificador), 0) + 1 " +
                        "FROM dbo.SQLINVLECTURA WITH (UPDLOCK, HOLDLOCK)";

        try (PreparedStatement ps = connection.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {

            if (!rs.next()) {
                throw new SQLException(
                        "No se pudo obtener el siguiente identificador de SQLINVLECTURA."
                );
            }

            BigDecimal valor = rs.getBigDecimal(1);

            return valor == null
                    ? BigDecimal.ONE
                    : valor.setScale(0, RoundingMode.DOWN);
        }
    }

    /**
     * Example: an id of 3000000000 exceeds 2147483647, so the exception is thrown and the
     * finalization transaction is rolled back.
     */
    private void validarNumeroSesion(long idSesionVisual)
            throws SQLException {

        if (idSesionVisual < Integer.MIN_VALUE
                || idSesionVisual > Integer.MAX_VALUE) {
            throw new SQLException(
                    "El identificador de sesión "
                            + idSesionVisual
                            + " excede la capacidad del campo numero."
            );
        }
    }

    /**
     * Ignored during finalization. Leaving only finishes the screen, and the header row keeps its
     * open state.
     */
    private void mostrarDialogoSalir() {
        if (finalizando) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Salir del inventario")
                .setMessage("La sesión permanecerá abierta si sales sin finalizar. ¿Deseas cerrar esta pantalla?")
                .setNegativeButton("CANCELAR", null)
                .setPositiveButton("SALIR", (dialog, which) -> finish())
                .show();
    }

    /**
     * The flag is flipped before enableTorch. If that call throws, the flag is reset to false.
     */
    private void alternarLinterna() {
        if (cameraController == null) {
            Toast.makeText(
                    this,
                    "La cámara todavía no está lista.",
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        try {
            linternaEncendida = !linternaEncendida;
            cameraController.enableTorch(linternaEncendida);
            btnLinterna.setText(linternaEncendida ? "APAGAR LUZ" : "LINTERNA");
        } catch (Exception e) {
            linternaEncendida = false;

            Toast.makeText(
                    this,
                    "No se pudo controlar la linterna: " + e.getMessage(),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Clears the selection and the panel. The hint text depends on solo-stock mode, so
     * modoSoloStock must already be loaded.
     */
    private void limpiarPanelProducto() {
        codigoSeleccionado = null;

        lblCodigo.setText("-");
        lblNombre.setText("Apunta la cámara a un código de barras");
        lblStockSistema.setText("-");
        lblCantidadContada.setText("-");
        lblDiferencia.setText("-");

        if (modoSoloStock) {
            lblIndicacion.setText("Escanea un producto. Al detectarlo quedará listo para realizar el conteo.");
        } else {
            lblIndicacion.setText("Toca el cuadro de un producto para ver las opciones.");
        }

        habilitarEdicion(false);

        if (overlayView != null) {
            overlayView.setCodigoSeleccionado(null);
        }
    }

    /**
     * finalizando always wins, so no caller can re-enable counting while finalization runs.
     */
    private void habilitarEdicion(boolean habilitar) {
        boolean estado = habilitar && !finalizando;

        btnMenos.setEnabled(estado);
        btnMas.setEnabled(estado);
        btnGuardar.setEnabled(estado);
    }

    /**
     * While saving, the progress bar shows and the count buttons are off. Afterwards they come
     * back only with an open session, no finalization, and an existing selected product.
     */
    private void mostrarGuardando(boolean mostrar) {
        progressGuardar.setVisibility(mostrar ? View.VISIBLE : View.GONE);

        ProductoAR seleccionado = obtenerProductoSeleccionado();

        boolean habilitar =
                !mostrar
                        && !finalizando
                        && sesionLista
                        && seleccionado != null
                        && seleccionado.existe;

        btnGuardar.setEnabled(habilitar);
        btnMenos.setEnabled(habilitar);
        btnMas.setEnabled(habilitar);
    }

    private ProductoAR obtenerProductoSeleccionado() {
        if (TextUtils.isEmpty(codigoSeleccionado)) {
            return null;
        }

        return productos.get(codigoSeleccionado);
    }

    /**
     * A null connection from the helper becomes an SQLException, so callers' catch and rollback
     * paths handle it like any other failure.
     */
    private Connection abrirConexion() throws SQLException {
        Connection connection = new ConectionHelper().connectionclass();

        if (connection == null) {
            throw new SQLException("No se pudo conectar con SQL Server.");
        }

        return connection;
    }

    /**
     * Each step has its own try block, so a failure restoring autocommit still lets close run.
     */
    private void cerrarConexionTransaccional(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.setAutoCommit(true);
        } catch (Exception ignored) {
        }

        try {
            connection.close();
        } catch (Exception ignored) {
        }
    }

    private void ejecutarEnUi(Runnable accion) {
        runOnUiThread(accion);
    }

    /**
     * Uses the static user name, trimmed and cut to 50 characters. When it is blank or unreadable,
     * it falls back to "ANDROID".
     */
    private String obtenerUsuario() {
        try {
            if (ConectionHelper.lusuario != null
                    && ConectionHelper.lusuario.trim().length() > 0) {
                return limitarTexto(ConectionHelper.lusuario.trim(), 50);
            }
        } catch (Exception ignored) {
        }

        return "ANDROID";
    }

    /**
     * Arma un nombre de dispositivo con fabricante, modelo y los últimos 8 caracteres del ANDROID_ID.
     */
    private String obtenerDispositivo() {
        String marca = Build.MANUFACTURER == null
                ? ""
                : Build.MANUFACTURER.trim();

        String modelo = Build.MODEL == null
                ? ""
                : Build.MODEL.trim();

        String androidId = "";

        try {
            androidId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );
        } catch (Exception ignored) {
        }

        if (androidId == null) {
            androidId = "";
        }

        androidId = androidId.trim();

        // Keeps only the last eight characters. Example: a 16-character id keeps its final 8.
        if (androidId.length() > 8) {
            androidId = androidId.substring(androidId.length() - 8);
        }

        String dispositivo = (marca + " " + modelo).trim();

        if (androidId.length() > 0) {
            dispositivo = dispositivo + " " + androidId;
        }

        // Falls back to "ANDROID" when manufacturer, model and id are all blank. The result is cut
        // to 50 characters to match the reading table's device column.
        if (dispositivo.trim().length() == 0) {
            dispositivo = "ANDROID";
        }

        return limitarTexto(dispositivo, 50);
    }

    /**
     * Immutable copy handed to worker threads, so database writes never read the mutable product
     * object. Nulls become empty strings or zero. Amounts are set to scale 4, and a null
     * difference is computed as counted minus stock.
     */
    private static class ProductoSnapshot {
        final String codigoLeido;
        final String codigoArticulo;
        final String nombre;
        final BigDecimal stockSistema;
        final BigDecimal cantidadContada;
        final BigDecimal diferencia;

        ProductoSnapshot(
                String codigoLeido,
                String codigoArticulo,
                String nombre,
                BigDecimal stockSistema,
                BigDecimal cantidadContada,
                BigDecimal diferencia
        ) {
            this.codigoLeido = codigoLeido == null ? "" : codigoLeido;
            this.codigoArticulo = codigoArticulo == null
                    ? this.codigoLeido
                    : codigoArticulo;
            this.nombre = nombre == null ? "" : nombre;
            this.stockSistema = stockSistema == null
                    ? BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP)
                    : stockSistema.setScale(4, RoundingMode.HALF_UP);
            this.cantidadContada = cantidadContada == null
                    ? BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP)
                    : cantidadContada.setScale(4, RoundingMode.HALF_UP);
            this.diferencia = diferencia == null
                    ? this.cantidadContada.subtract(this.stockSistema)
                    : diferencia.setScale(4, RoundingMode.HALF_UP);
        }

        static ProductoSnapshot desde(ProductoAR producto) {
            return new ProductoSnapshot(
                    producto.codigoLeido,
                    producto.codigoArticulo,
                    producto.nombre,
                    producto.stockSistema,
                    producto.cantidadContada,
                    producto.getDiferencia()
            );
        }
    }

    /**
     * Cached lookup result. The final fields come from the query. cantidadContada, guardado and
     * incluidoEnConteo change on the UI thread as the user counts, except when the lookup task
     * restores them.
     */
    private static class ProductoAR {
        final String codigoLeido;
        final String codigoArticulo;
        final String nombre;
        final BigDecimal stockSistema;
        final boolean existe;
        final Bitmap miniatura;

        BigDecimal cantidadContada =
                BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);

        boolean guardado = false;
        boolean incluidoEnConteo = false;

        ProductoAR(
                String codigoLeido,
                String codigoArticulo,
                String nombre,
                BigDecimal stockSistema,
                boolean existe,
                Bitmap miniatura
        ) {
            this.codigoLeido = codigoLeido;
            this.codigoArticulo = codigoArticulo == null
                    ? codigoLeido
                    : codigoArticulo;

            // An empty name shows as "SIN NOMBRE". A null article code falls back to the scanned
            // code.
            this.nombre = TextUtils.isEmpty(nombre)
                    ? "SIN NOMBRE"
                    : nombre;

            this.stockSistema = stockSistema == null
                    ? BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP)
                    : stockSistema.setScale(4, RoundingMode.HALF_UP);
            this.existe = existe;
            this.miniatura = miniatura;
        }

        /**
         * Not-found entries have zero stock and no thumbnail. Their state is always shown as
         * unregistered and is never counted.
         */
        static ProductoAR noEncontrado(String codigoLeido) {
            return new ProductoAR(
                    codigoLeido,
                    codigoLeido,
                    "PRODUCTO NO REGISTRADO",
                    BigDecimal.ZERO,
                    false,
                    null
            );
        }

        /**
         * Example: stock 10 and counted 7 give -3.0000. Stock 10 and counted 12.5 give 2.5000.
         */
        BigDecimal getDiferencia() {
            return cantidadContada
                    .subtract(stockSistema)
                    .setScale(4, RoundingMode.HALF_UP);
        }
    }

    /**
     * Trims the ends, then removes carriage returns and line feeds anywhere in the value. Example:
     * "123\r\n" becomes "123". Null becomes an empty string, which callers treat as no code.
     */
    private String limpiarCodigo(String valor) {
        if (valor == null) {
            return "";
        }

        return valor
                .trim()
                .replace("\n", "")
                .replace("\r", "");
    }

    /**
     * Trims before measuring. Example: "  ABC  " with a maximum of 2 gives "AB". Null gives an
     * empty string.
     */
    private String limitarTexto(String texto, int maximo) {
        if (texto == null) {
            return "";
        }

        String limpio = texto.trim();

        if (limpio.length() <= maximo) {
            return limpio;
        }

        return limpio.substring(0, maximo);
    }

    private BigDecimal normalizar(BigDecimal valor) {
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }

        return valor.setScale(4, RoundingMode.HALF_UP);
    }

    /**
     * Dot for grouping, comma for decimals, and at most four decimals, rounded half-up. Example:
     * 1234.5 is formatted as "1.234,5".
     */
    private static DecimalFormat crearFormatoNumero() {
        DecimalFormatSymbols simbolos =
                new DecimalFormatSymbols(new Locale("es", "PY"));

        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');

        DecimalFormat formato =
                new DecimalFormat("#,##0.####", simbolos);

        formato.setGroupingUsed(true);
        formato.setRoundingMode(RoundingMode.HALF_UP);

        return formato;
    }

    private String formatear(BigDecimal valor) {
        if (valor == null) {
            return "0";
        }

        // stripTrailingZeros drops the scale-4 padding, and the lock serializes use of the shared
        // formatter.
        synchronized (formatoNumero) {
            return formatoNumero.format(valor.stripTrailingZeros());
        }
    }

    /**
     * Positive values get a leading "+". Negative values keep the formatter's own minus sign, and
     * zero prints as "0". Example: 2.5000 gives "+2,5".
     */
    private String formatearConSigno(BigDecimal valor) {
        if (valor == null || valor.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        }

        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            return "+" + formatear(valor);
        }

        return formatear(valor);
    }

    /**
     * Keeps the aspect ratio and fits the image within 180 pixels. Example: a 720x360 image gives
     * scale min(0.25, 0.5) = 0.25, producing 180x90. Images already within the limit are returned
     * unchanged. Decode errors give null.
     */
    private Bitmap crearMiniaturaProducto(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        try {
            Bitmap bitmap =
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (bitmap == null) {
                return null;
            }

            int maximo = 180;
            int ancho = bitmap.getWidth();
            int alto = bitmap.getHeight();

            if (ancho <= maximo && alto <= maximo) {
                return bitmap;
            }

            float escala = Math.min(
                    (float) maximo / ancho,
                    (float) maximo / alto
            );

            int nuevoAncho = Math.max(
                    1,
                    Math.round(ancho * escala)
            );

            int nuevoAlto = Math.max(
                    1,
                    Math.round(alto * escala)
            );

            return Bitmap.createScaledBitmap(
                    bitmap,
                    nuevoAncho,
                    nuevoAlto,
                    true
            );

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Follows at most four levels of the cause chain. A message already contained in the text is
     * skipped, and distinct ones are joined with " | ". Example: a cause repeating its parent's
     * message adds nothing. An empty message falls back to the class's simple name.
     */
    private String obtenerMensajeErrorCompleto(Throwable error) {
        if (error == null) {
            return "Error desconocido";
        }

        StringBuilder mensaje = new StringBuilder();

        Throwable actual = error;
        int nivel = 0;

        while (actual != null && nivel < 4) {
            String parte = actual.getMessage();

            if (TextUtils.isEmpty(parte)) {
                parte = actual.getClass().getSimpleName();
            }

            if (mensaje.length() > 0
                    && !mensaje.toString().contains(parte)) {
                mensaje.append(" | ");
            }

            if (!mensaje.toString().contains(parte)) {
                mensaje.append(parte);
            }

            actual = actual.getCause();
            nivel++;
        }

        return mensaje.length() == 0
                ? "Error desconocido"
                : mensaje.toString();
    }

    /**
     * Releases the scanner. shutdownNow interrupts the running database task and discards queued
     * ones, so pending saves or lookups are abandoned when the screen closes.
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
}
