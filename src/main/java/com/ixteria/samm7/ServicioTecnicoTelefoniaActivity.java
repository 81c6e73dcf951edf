/*
 * Drives a phone repair order screen with four tabs: reception data, invoiced articles, photos and
 * hardware tests. onCreate binds and builds the views, then uses a single-thread executor to
 * create any missing tables and columns before loading an existing order or filling the last
 * invoicing context. Every database call opens its own JDBC connection from ConectionHelper on
 * that executor and posts results back with runOnUiThread, so queued tasks run strictly in
 * submission order. The fields identificador (0 until the order is first saved), the articulos and
 * fotos lists behind their adapters, firmaClienteBytes and patronActual are the state these steps
 * share. Actions that need a saved order (adding an article, taking a photo, invoicing, signing)
 * first call guardarOrden with themselves as the follow-up. Invoicing turns checked articles into
 * a customer order, opens it, and marks articles FACTURADO once a sale points to that order.
 */
package com.ixteria.samm7;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.graphics.drawable.GradientDrawable;
import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import androidx.appcompat.app.AlertDialog;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageButton;
import java.text.DecimalFormat;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.BaseAdapter;

/**
 * Launched with EXTRA_ACCION and EXTRA_IDENTIFICADOR; with ACCION_EDITAR and an identifier above 0
 * it loads that order, otherwise it starts a blank one that gets its number on the first save.
 */
public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; the action defaults to ACCION_NUEVO and the identifier
     * to 0 when absent.
     */
    public static final String EXTRA_ACCION = "servicio_tecnico_accion";
    public static final String EXTRA_IDENTIFICADOR = "servicio_tecnico_identificador";
    /**
     * asegurarEstructuraYContinuar compares accion against the literal 1, the value of
     * ACCION_EDITAR, and guardarOrden sets accion to 1 after a successful save.
     */
    public static final int ACCION_NUEVO = 0;
    public static final int ACCION_EDITAR = 1;

    private static final int FOTO_MAX_BYTES = 50 * 1024;

    private static final String PREFS_VISUAL_MAIN = "preferencias_visual_main";
    private static final String PREF_MODO_DIA = "modo_dia";

    /**
     * A single worker thread, so database tasks never overlap and run in the order they were
     * submitted; for example, the article and photo reloads queued after a save always see the
     * committed order. onDestroy shuts it down, and the reload methods check isShutdown before
     * submitting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 0 means the order has not been saved yet; guardarOrden sets it to the saved number, and
     * every load, insert and delete for articles, photos and the signature is keyed by it.
     */
    private long identificador = 0L;
    private int accion = ACCION_NUEVO;
    /**
     * Set on the worker thread once asegurarEstructura succeeds; onResume syncs invoicing only
     * after this is true, so the sync never runs against tables that may not exist yet.
     */
    private boolean estructuraLista = false;
    /**
     * PNG bytes of the customer signature, loaded with the order or set after a successful save;
     * null or empty makes the signature button read plain FIRMA.
     */
    private byte[] firmaClienteBytes = null;

    /**
     * The same list instance is handed to ArticulosAdapter, so reloads clear and refill it instead
     * of replacing it; the photo list below works the same way with FotosAdapter.
     */
    private final ArrayList<ArticuloServicio> articulos = new ArrayList<>();
    private final ArrayList<FotoServicio> fotos = new ArrayList<>();
    /**
     * Keyed by the test's database column in the order configurarTests adds them; testDefs keeps
     * the same order, which guardarTests relies on to pair SET columns with parameters.
     */
    private final LinkedHashMap<String, Spinner> spinnersTests = new LinkedHashMap<>();
    private final ArrayList<TestDef> testDefs = new ArrayList<>();
    /**
     * Unlock pattern as dot numbers 1 to 9 joined by dashes, for example "1-5-9"; when the
     * security type is PATRON it is saved as the password instead of the text field.
     */
    private String patronActual = "";

    /**
     * The lookup result carries no type, so the type of the last abrirLookup call is kept here and
     * passed to aplicarLookup when the result arrives.
     */
    private String lookupDestino = "";

    private ArticulosAdapter articulosAdapter;
    private FotosAdapter fotosAdapter;

    private TabLayout tabs;
    private FrameLayout contenedorTabs;
    private View panelRecepcion;
    private View panelArticulos;
    private View panelFotos;
    private View panelTests;
    private ProgressBar progress;

    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtFechaEntrega;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtAnio;
    private EditText txtColor;
    private EditText txtUbicacion;
    private EditText txtObservaciones;
    private EditText txtProblema;
    private EditText txtVendedor;
    private EditText txtNombreVendedor;
    private EditText txtTecnico;
    private EditText txtNombreTecnico;
    private EditText txtPresupuesto;
    private EditText txtClave;
    private EditText txtTextoGarantia;
    private EditText txtTestPersonalizado;

    private Spinner spSeguridad;
    private Spinner spEstado;
    private Spinner spGarantia;
    private Spinner spCondicion;
    private CheckBox chkSim;
    private CheckBox chkEsim;
    private CheckBox chkCargador;
    private CheckBox chkMemoria;
    private CheckBox chkBateria;
    private Button btnFirmaCliente;

    private EditText txtSucursalArt;
    private EditText txtAlmacenArt;
    private EditText txtListaArt;
    private EditText txtVendedorArt;
    private EditText txtArticulo;
    private EditText txtNombreArticulo;
    private EditText txtCantidad;
    private EditText txtPrecio;
    private ListView listaArticulos;
    private ListView listaFotos;
    private Button btnPatron;
    private Button btnTomarFoto;
    private Button btnActualizarFotos;
    private TextView lblTotalSeleccionado;
    private TextView lblFotosInfo;

    private LinearLayout llTests;
    private TemaServicio temaServicio;

    /**
     * Expects "codigo" and "nombre" extras from the lookup screen; a cancelled or empty result
     * changes nothing.
     */
    private final ActivityResultLauncher<Intent> launcherLookup =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    String codigo = safe(result.getData().getStringExtra("codigo"));
                    String nombre = safe(result.getData().getStringExtra("nombre"));
                    aplicarLookup(lookupDestino, codigo, nombre);
                }
            });

    /**
     * Fills the article row from the product picker; lista and almacen only replace the current
     * values when non-empty, the price goes through numeroPlano so 15000.0 shows as "15000", and
     * focus moves to the quantity with 1 preselected. A cancel puts focus back on the article
     * code.
     */
    private final ActivityResultLauncher<Intent> launcherProducto =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent d = result.getData();
                    txtArticulo.setText(safe(d.getStringExtra("articulo")));
                    txtNombreArticulo.setText(safe(d.getStringExtra("nombre")));

                    String lista = safe(d.getStringExtra("lista"));
                    String almacen = safe(d.getStringExtra("almacen"));
                    double precio = d.getDoubleExtra("precio", 0);

                    if (!lista.isEmpty()) txtListaArt.setText(lista);
                    if (!almacen.isEmpty()) txtAlmacenArt.setText(almacen);
                    txtPrecio.setText(numeroPlano(precio));
                    txtCantidad.setText("1");

                    txtCantidad.requestFocus();
                    txtCantidad.selectAll();
                } else {
                    txtArticulo.requestFocus();
                }
            });

    /**
     * Any result from the customer-order screen, including a cancel, triggers a sync, because a
     * sale may have been recorded there before returning.
     */
    private final ActivityResultLauncher<Intent> launcherPedido =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
                    sincronizarFacturacionAsync());

    /**
     * TakePicturePreview returns a bitmap or null; the bitmap is compressed here on the UI thread
     * and only the resulting bytes are handed to the worker for saving.
     */
    private final ActivityResultLauncher<Void> launcherCamara =
            registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), bitmap -> {
                if (bitmap == null) {
                    Toast.makeText(this, "No se recibió la foto.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    guardarFotoAsync(comprimirFotoMax60Kb(bitmap));
                } catch (Exception e) {
                    mostrarError("No se pudo preparar la foto", e.getMessage());
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes first because aplicarTemaVisual walks the content view and returns
        // early when it is empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_tecnico_telefonia);
        aplicarTemaVisual();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both extras are read before any loading starts, since asegurarEstructuraYContinuar
        // chooses between edit and new from them.
        accion = getIntent().getIntExtra(EXTRA_ACCION, ACCION_NUEVO);
        identificador = getIntent().getLongExtra(EXTRA_IDENTIFICADOR, 0);

        // Order matters: views must be bound before tabs, spinners, tests and listeners are
        // configured, and the adapters must exist before asegurarEstructuraYContinuar, whose
        // callback can reach cargarArticulosAsync, which calls articulosAdapter without a null
        // check.
        enlazarControles();
        configurarTabs();
        configurarSpinners();
        configurarTests();
        configurarEventos();
        cargarContextoFacturacionInicial();

        articulosAdapter = new ArticulosAdapter(this, articulos);
        listaArticulos.setAdapter(articulosAdapter);
        fotosAdapter = new FotosAdapter(this, fotos);
        listaFotos.setAdapter(fotosAdapter);

        asegurarEstructuraYContinuar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the theme because the day-mode preference can change while this screen is in
        // the background, and refreshes invoicing states for a saved order.
        aplicarTemaVisual();
        if (estructuraLista && identificador > 0) sincronizarFacturacionAsync();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the running task and drops queued ones; guardarOrden's UI
        // callback checks isShutdown so it does nothing after the screen is gone.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Besides finding views, wires every button; the lookup buttons pass the type string that
     * aplicarLookup later switches on.
     */
    private void enlazarControles() {
        tabs = findViewById(R.id.tabsServicioTecnico);
        contenedorTabs = findViewById(R.id.contenedorTabsServicioTecnico);
        panelRecepcion = findViewById(R.id.panelServicioRecepcion);
        panelArticulos = findViewById(R.id.panelServicioArticulos);
        panelFotos = findViewById(R.id.panelServicioFotos);
        panelTests = findViewById(R.id.panelServicioTests);
        progress = findViewById(R.id.progressServicioTecnico);

        txtCliente = findViewById(R.id.txtServicioCliente);
        txtNombreCliente = findViewById(R.id.txtServicioNombreCliente);
        txtTelefono = findViewById(R.id.txtServicioTelefono);
        txtFechaEntrega = findViewById(R.id.txtServicioFechaEntrega);
        txtMarca = findViewById(R.id.txtServicioMarca);
        txtModelo = findViewById(R.id.txtServicioModelo);
        txtAnio = findViewById(R.id.txtServicioAnio);
        txtColor = findViewById(R.id.txtServicioColor);
        txtUbicacion = findViewById(R.id.txtServicioUbicacion);
        txtObservaciones = findViewById(R.id.txtServicioObservaciones);
        txtProblema = findViewById(R.id.txtServicioProblema);
        txtVendedor = findViewById(R.id.txtServicioVendedor);
        txtNombreVendedor = findViewById(R.id.txtServicioNombreVendedor);
        txtTecnico = findViewById(R.id.txtServicioTecnico);
        txtNombreTecnico = findViewById(R.id.txtServicioNombreTecnico);
        txtPresupuesto = findViewById(R.id.txtServicioPresupuesto);
        txtClave = findViewById(R.id.txtServicioClave);
        txtTextoGarantia = findViewById(R.id.txtServicioTextoGarantia);
        txtTestPersonalizado = findViewById(R.id.txtServicioTestPersonalizado);

        spSeguridad = findViewById(R.id.spServicioSeguridad);
        spEstado = findViewById(R.id.spServicioEstado);
        spGarantia = findViewById(R.id.spServicioGarantia);
        chkSim = findViewById(R.id.chkServicioSim);
        chkEsim = findViewById(R.id.chkServicioEsim);
        chkCargador = findViewById(R.id.chkServicioCargador);
        chkMemoria = findViewById(R.id.chkServicioMemoria);
        chkBateria = findViewById(R.id.chkServicioBateria);
        btnPatron = findViewById(R.id.btnServicioPatron);
        btnFirmaCliente = findViewById(R.id.btnServicioFirma);

        txtSucursalArt = findViewById(R.id.txtServicioSucursalFact);
        txtAlmacenArt = findViewById(R.id.txtServicioAlmacenFact);
        txtListaArt = findViewById(R.id.txtServicioListaFact);
        txtVendedorArt = findViewById(R.id.txtServicioVendedorFact);
        spCondicion = findViewById(R.id.spServicioCondicionFact);
        txtArticulo = findViewById(R.id.txtServicioArticulo);
        txtNombreArticulo = findViewById(R.id.txtServicioNombreArticulo);
        txtCantidad = findViewById(R.id.txtServicioCantidad);
        txtPrecio = findViewById(R.id.txtServicioPrecio);
        listaArticulos = findViewById(R.id.listaServicioArticulos);
        lblTotalSeleccionado = findViewById(R.id.lblServicioTotalSeleccionado);

        btnTomarFoto = findViewById(R.id.btnServicioTomarFoto);
        btnActualizarFotos = findViewById(R.id.btnServicioActualizarFotos);
        listaFotos = findViewById(R.id.listaServicioFotos);
        lblFotosInfo = findViewById(R.id.lblServicioFotosInfo);
        llTests = findViewById(R.id.llServicioTests);

        findViewById(R.id.btnServicioBuscarCliente).setOnClickListener(v -> abrirLookup("CLIENTE"));
        findViewById(R.id.btnServicioBuscarMarca).setOnClickListener(v -> abrirLookup("MARCA"));
        findViewById(R.id.btnServicioBuscarModelo).setOnClickListener(v -> abrirLookup("MODELO"));
        findViewById(R.id.btnServicioBuscarVendedor).setOnClickListener(v -> abrirLookup("VENDEDOR"));
        findViewById(R.id.btnServicioBuscarTecnico).setOnClickListener(v -> abrirLookup("TECNICO"));
        findViewById(R.id.btnServicioBuscarArticulo).setOnClickListener(v -> abrirSelectorProductos());
        findViewById(R.id.btnServicioAgregarArticulo).setOnClickListener(v -> agregarArticulo());
        findViewById(R.id.btnServicioEliminarArticulo).setOnClickListener(v -> eliminarArticuloSeleccionado());
        findViewById(R.id.btnServicioActualizarArticulos).setOnClickListener(v -> cargarArticulosAsync());
        findViewById(R.id.btnServicioFacturar).setOnClickListener(v -> facturarSeleccion());
        btnTomarFoto.setOnClickListener(v -> tomarFoto());
        btnActualizarFotos.setOnClickListener(v -> cargarFotosAsync());
        findViewById(R.id.btnServicioPdf).setOnClickListener(v -> mostrarOpcionesPdf());
        btnFirmaCliente.setOnClickListener(v -> registrarFirmaCliente());
        // null follow-up: a plain save with no action after it.
        findViewById(R.id.btnServicioGuardar).setOnClickListener(v -> guardarOrden(null));
        findViewById(R.id.btnServicioCerrar).setOnClickListener(v -> finish());
    }

    /**
     * Tabs are added in the order RECEPCIÓN, FACTURAR, FOTOS, TEST, which must match the positions
     * 0 to 3 that mostrarTab maps to panels.
     */
    private void configurarTabs() {
        tabs.addTab(tabs.newTab().setText("RECEPCIÓN"));
        tabs.addTab(tabs.newTab().setText("FACTURAR"));
        tabs.addTab(tabs.newTab().setText("FOTOS"));
        tabs.addTab(tabs.newTab().setText("TEST"));
        mostrarTab(0);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mostrarTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Shows exactly one panel; choosing the photos tab reloads the photos from the database each
     * time it is selected.
     */
    private void mostrarTab(int posicion) {
        panelRecepcion.setVisibility(posicion == 0 ? View.VISIBLE : View.GONE);
        panelArticulos.setVisibility(posicion == 1 ? View.VISIBLE : View.GONE);
        panelFotos.setVisibility(posicion == 2 ? View.VISIBLE : View.GONE);
        panelTests.setVisibility(posicion == 3 ? View.VISIBLE : View.GONE);
        if (posicion == 2) cargarFotosAsync();
    }

    /**
     * These labels are what gets stored in the database, and loading matches them back with
     * seleccionarSpinner ignoring case; a stored value that is not in the list leaves the spinner
     * where it was. aplicarGarantia reads the warranty period out of the warranty labels.
     */
    private void configurarSpinners() {
        ponerSpinner(spSeguridad, new String[]{"CONTRASEÑA", "PIN", "PATRON"});
        ponerSpinner(spEstado, new String[]{
                "RECEPCIONADO",
                "PENDIENTE DE DIAGNOSTICO",
                "EN DIAGNOSTICO",
                "DIAGNOSTICO COMPLETO",
                "ESPERANDO APROBACION DEL CLIENTE",
                "EN REPARACION",
                "REPARACION COMPLETA",
                "EN PRUEBAS",
                "ESPERANDO REPUESTOS",
                "REPUESTOS RECIBIDOS",
                "LISTO PARA ENTREGAR",
                "ENTREGADO",
                "REPARACION NO VIABLE",
                "ABANDONADO",
                "GARANTIA",
                "COTIZACION ENVIADA",
                "COTIZACION APROBADA"
        });
        ponerSpinner(spGarantia, new String[]{
                "PREDETERMINADO 5 DIAS",
                "PREDETERMINADO 7 DIAS",
                "PREDETERMINADO 15 DIAS",
                "PREDETERMINADO 30 DIAS",
                "PREDETERMINADO 90 DIAS",
                "PREDETERMINADO 6 MESES",
                "PREDETERMINADO 12 MESES",
                "PERSONALIZADO"
        });
        ponerSpinner(spCondicion, new String[]{"CONTADO", "CREDITO"});
        spEstado.setSelection(0);
        spCondicion.setSelection(0);
    }

    /**
     * The anonymous adapter repaints every view it returns, closed and dropdown, because recycled
     * views would otherwise keep the colors they were first drawn with.
     */
    private void ponerSpinner(Spinner spinner, String[] valores) {
        ArrayAdapter<String> ad = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                valores) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                pintarTextoSpinner(view);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                pintarTextoSpinner(view);
                return view;
            }
        };
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(ad);
    }

    /**
     * columna is at once the column name in dbo.servicio_tecnico, the key in spinnersTests and the
     * key in ServicioData.tests; titulo is the row label and the key used in the PDF data.
     */
    private static class TestDef {
        final String columna;
        final String titulo;
        final String[] opciones;

        TestDef(String columna, String titulo, String[] opciones) {
            this.columna = columna;
            this.titulo = titulo;
            this.opciones = opciones;
        }
    }

    /**
     * One row of dbo.servicio_tecnico_fotos; foto holds the stored bytes and tamanoBytes the size
     * column, which the list and dialogs show through formatoKb.
     */
    private static class FotoServicio {
        long id;
        byte[] foto;
        int tamanoBytes;
        String creadoPor = "";
        String fechaCreacion = "";
    }

    /**
     * One row of dbo.servicio_tecnico_articulos; seleccionado lives only on screen, starts true
     * for PENDIENTE rows and drives the total and the invoicing selection.
     */
    private static class ArticuloServicio {
        long id;
        long identificadorVenta;
        long pedidoId;
        long pedidoNumero;
        String articulo = "";
        String descripcion = "";
        double cantidad;
        double precio;
        double total;
        String lista = "";
        String almacen = "";
        String estado = "";
        String documentoVenta = "";
        boolean seleccionado;
    }

    // Builds one row per phone hardware or software test, each with a title and a spinner
    // of result options, and adds them to the tests layout.
    private void configurarTests() {
        // Every option list starts with an empty string so an untested item is stored blank. The
        // column names are put into the UPDATE text by guardarTests in brackets, so they must
        // match real column names exactly, including their mixed casing.
        TestDef[] defs = new TestDef[] {
            new TestDef("test_datos_moviles", "DATOS MÓVILES",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestWIFI", "WIFI",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBluetooth", "BLUETOOTH",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBateria", "BATERÍA",
                new String[]{"","FUNCIONA","NO FUNCIONA","CARGA LENTA","DESCARGA RAPIDA","NO CARGA","APAGADO INESPERADO","SOBRECALENTAMIENTO","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestAcelerometro", "ACELERÓMETRO",
                new String[]{"","FUNCIONA","NO FUNCIONA","CALIBRACIÓN NECESARIA","NO APLICA","NO TESTEADO"}),
            new TestDef("TestGiroscopio", "GIROSCOPIO",
                new String[]{"","FUNCIONA","NO FUNCIONA","CALIBRACIÓN NECESARIA","NO APLICA","NO TESTEADO"}),
            new TestDef("TestSensorProximidad", "SENSOR DE PROXIMIDAD",
                new String[]{"","FUNCIONA","NO FUNCIONA","CALIBRACIÓN NECESARIA","SENSOR BLOQUEADO","NO APLICA","NO TESTEADO"}),
            new TestDef("TestBrujula", "BRÚJULA",
                new String[]{"","FUNCIONA","SIN RESPUESTA","INCONSISTENTE","DESVIACION","MEDICIÓN ERRONEA","CALIBRACIÓN NECESARIA","INTERFERENCIAS MAGNETICAS","NO APLICA","NO TESTEADO"}),
            new TestDef("TestParlanteSuperior", "PARLANTE SUPERIOR",
                new String[]{"","FUNCIONA","SIN SONIDO","SONIDO DISTORCIONADO","RUIDO O INTERFERENCIA","VOLUMEN BAJO","SONIDO INTERMITENTE","NO FUNCIONA","NO APLICA","NO TESTEADO"}),
            new TestDef("TestParlanteInferior", "PARLANTE INFERIOR",
                new String[]{"","FUNCIONA","SIN SONIDO","SONIDO DISTORCIONADO","RUIDO O INTERFERENCIA","VOLUMEN BAJO","SONIDO INTERMITENTE","NO FUNCIONA","NO APLICA","NO TESTEADO"}),
            new TestDef("MicrofonoPrincipal", "MICRÓFONO PRINCIPAL",
                new String[]{"","FUNCIONA","NO FUNCIONA","SONIDO BAJO","DISTORSIONADO","INTERFERENCIA","INTERMITENTE","ECO","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("MicrofonoSecundario", "MICRÓFONO SECUNDARIO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SONIDO BAJO","DISTORSIONADO","INTERFERENCIA","INTERMITENTE","ECO","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("CamaraFrontal", "CÁMARA FRONTAL",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraGranAngular", "CÁMARA PRINCIPAL GRAN ANGULAR",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraUltraGranAngular", "CÁMARA ULTRA GRAN ANGULAR",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraTeleObjetivo", "CÁMARA TELEOBJETIVO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraMacro", "CÁMARA MACRO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestSensorProfundidad", "SENSOR DE PROFUNDIDAD / ToF",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraPeriscopio", "CÁMARA PERISCOPIO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraMonocromatica", "CÁMARA MONOCROMÁTICA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraTermica", "CÁMARA TÉRMICA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","CALIBRACIÓN INCORRECTA","ERROR DE TEMPERATURA","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraRealidadAumentada", "CÁMARA REALIDAD AUMENTADA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBotonFisicoEncendido", "BOTÓN FÍSICO ENCENDIDO",
                new String[]{"","FUNCIONA","NO FUNCIONA","PEGADO","ATASCADO","DESGASTE","FUNCIONALIDAD INCORRECTA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBotonFisicoSubirVolumen", "BOTÓN SUBIR VOLUMEN",
                new String[]{"","FUNCIONA","NO FUNCIONA","PEGADO","ATASCADO","DESGASTE","FUNCIONALIDAD INCORRECTA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBotonFisicoBajarVolumen", "BOTÓN BAJAR VOLUMEN",
                new String[]{"","FUNCIONA","NO FUNCIONA","PEGADO","ATASCADO","DESGASTE","FUNCIONALIDAD INCORRECTA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestConectorCarga", "CONECTOR DE CARGA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestPuertoAuriculares", "PUERTO DE AURICULARES",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestPuertoUSB", "PUERTO USB-C / MICRO-USB",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","LIQUIDO DETECTADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestLlamadas", "PRUEBA DE LLAMADAS",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","INTERFERENCIAS","RETARDO EN AUDIO","SIN AUDIO EN LLAMADA","ECOS O RUIDOS","FUNCIONA SOLO EN ALTA VOZ","MALA SEÑAL","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestSMS", "PRUEBA DE SMS/MMS",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN CONEXION","MENSAJES NO ENVIADOS","MENSAJES NO RECIBIDOS","ENTREGA RETARDADA","MENSAJES CORRUPTOS","SIN NOTIFICACIONES","LIMITACIONES DE CARACTERES","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestVibracion", "MOTOR DE VIBRACIÓN",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","VIBRACIÓN DÉBIL","SONIDO ANOMALO","FALLO EN EL MODO SILENCIO","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestHuellas", "SENSOR DE HUELLAS",
                new String[]{"","FUNCIONA","NO FUNCIONA","REC. LENTO","ERROR","FALLO EN REGISTRO","ERROR DE REC.","REC. INCONSISTENTE","DAÑO FISICO VISIBLE","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestReconocimientoFacial", "RECONOCIMIENTO FACIAL",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","REC. LENTO","FALLO EN REGISTRO","ERROR DE REC.","REC. INCONSISTENTE","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestTarjetaSIM", "RANURA SIM",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR DE CONTACTO","FALLO EN LA LECTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestTarjetaSIM2", "RANURA SIM 2",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR DE CONTACTO","FALLO EN LA LECTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestTarjetaSD", "RANURA TARJETA SD",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR DE E/S","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestGPS", "GPS",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN SEÑAL","RELOCALIZACIÓN LENTA","LOCALIZACIÓN INCONSISTENTE","FALLO EN LAS FUNCIONES DE NAVEGACIÓN","PRECISIÓN BAJA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestSO", "SOFTWARE / SISTEMA OPERATIVO",
                new String[]{"","FUNCIONA","LENTO","LAG","ERROR EN EL INICIO","APPS SE CIERRAN INESPERADAMENTE","CONGELAMIENTOS FRECUENTES","REINICIOS INESPERADOS","NO SE ACTUALIZA","ERROR DE COMPATIBILIDAD","NO ARRANCA","ERROR CRITICO","BOOTLOOP","NO TESTEADO"}),
            new TestDef("TestAlmacenamientoInterno", "ALMACENAMIENTO INTERNO",
                new String[]{"","FUNCIONA","ESPACIO INSUFICIENTE","ERROR","ERRORES DE E/S","CORRUPTO","NO SE RECONOCE","REINICIOS","SOBRECALENTAMIENTO","NO TESTEADO"}),
            new TestDef("testPuertoLightning", "PUERTO LIGHTNING",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","LIQUIDO DETECTADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("testPlacaMadre", "PLACA MADRE",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","LIQUIDO DETECTADO","DAÑADO FÍSICAMENTE","CORTOCIRCUITO","FUNCIONALIDAD LIMITADA","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("testPersonalizado", "TEST PERSONALIZADO",
                new String[]{"","FUNCIONA","ESPACIO INSUFICIENTE","ERRORES DE E/S","CORRUPTO","LIQUIDO DETECTADO","NO SE RECONOCE","REINICIOS","SOBRECALENTAMIENTO","NO TESTEADO"}),
        };

        // Rows are added in array order, which fixes the on-screen order, the testDefs order and
        // the parameter order of guardarTests.
        for (TestDef d : defs) {
            testDefs.add(d);
            LinearLayout fila = new LinearLayout(this);
            fila.setOrientation(LinearLayout.VERTICAL);
            fila.setPadding(dp(4), dp(7), dp(4), dp(7));

            TextView titulo = new TextView(this);
            titulo.setText(d.titulo);
            // tema() builds the theme lazily if aplicarTemaVisual has not run yet; here it already
            // has, in onCreate.
            titulo.setTextColor(tema().sectionText);
            titulo.setTextSize(13);
            titulo.setPadding(0, 0, 0, dp(4));

            android.widget.Spinner sp = new android.widget.Spinner(this);
            ponerSpinner(sp, d.opciones);
            // Each spinner sits inside a FrameLayout with a rounded, stroked background, because a
            // bare Spinner gets only the tint that aplicarColoresControles applies.
            android.widget.FrameLayout marcoSpinner = new android.widget.FrameLayout(this);
            GradientDrawable fondoMarco = new GradientDrawable();
            fondoMarco.setShape(GradientDrawable.RECTANGLE);
            fondoMarco.setColor(tema().surface);
            fondoMarco.setStroke(dp(1), tema().fieldStroke);
            fondoMarco.setCornerRadius(dp(7));
            marcoSpinner.setBackground(fondoMarco);
            marcoSpinner.setPadding(dp(5), dp(1), dp(5), dp(1));
            // MATCH_PARENT on both axes, so the spinner fills the frame inside its 5 dp by 1
            // dp padding.
            android.widget.FrameLayout.LayoutParams lpSpinner =
                new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sp.setLayoutParams(lpSpinner);
            marcoSpinner.addView(sp);

            // MATCH_PARENT and WRAP_CONTENT: the title spans the row width and is
            // only as tall as its text.
            fila.addView(titulo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The frame is fixed at 50 dp tall with a 3 dp bottom gap between rows.
            LinearLayout.LayoutParams lpMarco =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            lpMarco.setMargins(0, 0, 0, dp(3));
            fila.addView(marcoSpinner, lpMarco);

            llTests.addView(fila);
            // The spinner is indexed by column so loading, saving and the PDF can find it without
            // walking the layout.
            spinnersTests.put(d.columna, sp);
        }
    }

    private void configurarEventos() {
        // Not focusable, so tapping it opens the date picker instead of the keyboard.
        txtFechaEntrega.setFocusable(false);
        txtFechaEntrega.setOnClickListener(v -> mostrarFechaEntrega());

        txtCliente.setSingleLine(true);
        txtCliente.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // On NEXT, an empty code opens the client lookup and a typed code is looked up directly;
        // returning true consumes the action so focus stays put until cargarClientePorCodigoAsync
        // moves it to the security spinner.
        txtCliente.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (texto(txtCliente).isEmpty()) {
                    abrirLookup("CLIENTE");
                } else {
                    cargarClientePorCodigoAsync(texto(txtCliente));
                }
                return true;
            }

            return false;
        });

        txtArticulo.setSingleLine(true);
        txtArticulo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        txtArticulo.setOnEditorActionListener((v, actionId, event) -> {
            // SEARCH is accepted as well as NEXT, so either keyboard key triggers the lookup by
            // code or opens the picker when the code is empty.
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (texto(txtArticulo).isEmpty()) {
                    abrirSelectorProductos();
                } else {
                    buscarArticuloPorCodigoAsync(texto(txtArticulo));
                }

                return true;
            }

            return false;
        });
        txtCantidad.setSingleLine(true);
        // Numeric decimal input; decimal() later accepts either a comma or a dot as the decimal
        // separator.
        txtCantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtCantidad.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Together with the price handler below this forms the keyboard chain: code, then
        // quantity, then price, and DONE on the price adds the article.
        txtCantidad.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                txtPrecio.requestFocus();
                txtPrecio.selectAll();
                return true;
            }

            return false;
        });

        txtPrecio.setSingleLine(true);
        txtPrecio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtPrecio.setImeOptions(EditorInfo.IME_ACTION_DONE);

        txtPrecio.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                agregarArticulo();
                return true;
            }

            return false;
        });
        // Choosing PATRON shows the pattern button, disables the password field and shows the
        // stored pattern in it; switching to another type re-enables the field but leaves its
        // text.
        spSeguridad.setOnItemSelectedListener(new SimpleItemSelectedListener(() -> {
            boolean patron = "PATRON".equalsIgnoreCase(valorSpinner(spSeguridad));
            btnPatron.setVisibility(patron ? View.VISIBLE : View.GONE);
            txtClave.setEnabled(!patron);

            if (patron) {
                txtClave.setText(patronActual);
            }
        }));

        btnPatron.setOnClickListener(v -> mostrarDialogoPatron());
        spGarantia.setOnItemSelectedListener(new SimpleItemSelectedListener(this::aplicarGarantia));
    }

    /**
     * PERSONALIZADO only enables the text field and keeps whatever is there; any predefined choice
     * disables the field and replaces its text with the standard clause for that period.
     */
    private void aplicarGarantia() {
        String garantia = valorSpinner(spGarantia);
        boolean personalizado = "PERSONALIZADO".equalsIgnoreCase(garantia);

        if (personalizado) {
            txtTextoGarantia.setEnabled(true);
            return;
        }

        txtTextoGarantia.setEnabled(false);

        // "15 DIAS" se revisa antes que "5 DIAS" porque lo contiene.
        String periodo = "";
        if (garantia.contains("15 DIAS")) {
            periodo = "15 DIAS";
        } else if (garantia.contains("5 DIAS")) {
            periodo = "5 DIAS";
        } else if (garantia.contains("7 DIAS")) {
            periodo = "7 DIAS";
        } else if (garantia.contains("30 DIAS")) {
            periodo = "30 DIAS";
        } else if (garantia.contains("90 DIAS")) {
            periodo = "90 DIAS";
        } else if (garantia.contains("6 MESES")) {
            periodo = "6 MESES";
        } else if (garantia.contains("12 MESES")) {
            periodo = "12 MESES";
        }

        // When no period is recognised the current warranty text is left untouched; every
        // predefined label in configurarSpinners yields a period, for example "PREDETERMINADO 6
        // MESES" gives "6 MESES".
        if (!periodo.isEmpty()) {
            txtTextoGarantia.setText("OBS: LA GARANTIA ES DE " + periodo
                    + " A PARTIR DE LA FECHA DE ENTREGA Y NO CUBRE GOLPES, TAMBIEN QUEDA ANULADO SI EL DISPOSITIVO TIENE CONTACTO CON LIQUIDOS O ES EXPUESTO A UNA INMERSION DIRECTA. UNA VEZ REPARADO EL EQUIPO DEBE SER RETIRADO DENTRO DE LOS 30 DIAS.");
        }
    }

    /**
     * Opens on today's date rather than the field's current value, and writes yyyy-MM-dd; Calendar
     * months are 0-based, so month index 2 is written as "03".
     */
    private void mostrarFechaEntrega() {
        Calendar c = Calendar.getInstance();

        DatePickerDialog dp = new DatePickerDialog(
                this,
                (view, year, month, day) -> txtFechaEntrega.setText(
                        String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                ),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );

        dp.show();
    }

    /**
     * The view starts from patronActual; only ACEPTAR commits the drawn pattern to patronActual
     * and the password field, and CANCELAR discards it.
     */
    private void mostrarDialogoPatron() {
        PatronView pv = new PatronView(this);
        pv.setPatron(patronActual);

        new AlertDialog.Builder(this)
                .setTitle("DIBUJAR PATRÓN")
                .setView(pv)
                .setPositiveButton("ACEPTAR", (d, w) -> {
                    patronActual = pv.getPatron();
                    txtClave.setText(patronActual);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Starting values come from static fields on ConectionHelper; the delivery date defaults to
     * today. cargarUltimoContextoFacturacionAsync later fills only the billing fields that are
     * still empty.
     */
    private void cargarContextoFacturacionInicial() {
        txtSucursalArt.setText(safe(ConectionHelper.lsucursal));
        txtAlmacenArt.setText(safe(ConectionHelper.lalmacen));
        txtListaArt.setText(safe(ConectionHelper.llista));
        txtVendedorArt.setText(safe(ConectionHelper.lusuario));
        txtVendedor.setText(safe(ConectionHelper.lusuario));
        txtFechaEntrega.setText(fechaHoyMasDias(0));
        txtCantidad.setText("1");
        txtPrecio.setText("0");
    }

    /**
     * Runs the schema check on the worker thread, then on the UI thread either stops with an error
     * or continues: an edit loads the order, which in turn loads its articles and photos, while a
     * new order only looks up the last invoicing context.
     */
    private void asegurarEstructuraYContinuar() {
        mostrarProgreso(true);

        executor.execute(() -> {
            String error = null;

            // A null resource is allowed in try-with-resources and is simply not closed, which is
            // why the explicit null check is needed to turn it into an error message.
            try (Connection cn = conexion()) {
                if (cn == null) {
                    throw new Exception("No se pudo conectar con el servidor.");
                }

                asegurarEstructura(cn);
                estructuraLista = true;
            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError("No se pudo preparar Servicio Técnico", err);
                    return;
                }

                if (accion == 1 && identificador > 0) {
                    cargarOrdenAsync();
                } else {
                    cargarUltimoContextoFacturacionAsync();
                }
            });
        });
    }

    /**
     * Each statement checks before it changes anything, so running this on every screen open is
     * harmless: tables and indexes are created only when missing and columns only added when
     * COL_LENGTH is NULL. It expects dbo.servicio_tecnico to exist already.
     */
    private void asegurarEstructura(Connection cn) throws Exception {
        // Article rows move through estado PENDIENTE, PEDIDO GENERADO and FACTURADO; pedido_id and
        // pedido_numero link them to the generated customer order and identificador_venta and
        // documento_venta to the sale.
        String sqlCrearArticulos =
                "IF OBJECT_ID('dbo.servicio_tecnico_articulos','U') IS NULL " +
                        "BEGIN " +
                        "CREATE TABLE dbo.servicio_tecnico_articulos(" +
                        "identificador BIGINT IDENTITY(1,1) NOT NULL PRIMARY KEY," +
                        "servicio_identificador DECIMAL(18,0) NOT NULL," +
                        "articulo VARCHAR(50) NOT NULL," +
                        "descripcion VARCHAR(1500) NULL," +
                        "cantidad DECIMAL(16,3) NOT NULL DEFAULT(1)," +
                        "precio_unitario DECIMAL(16,2) NOT NULL DEFAULT(0)," +
                        "descuento_porcentaje DECIMAL(9,2) NOT NULL DEFAULT(0)," +
                        "total DECIMAL(16,2) NOT NULL DEFAULT(0)," +
                        "lista VARCHAR(50) NULL," +
                        "almacen VARCHAR(50) NULL," +
                        "estado VARCHAR(30) NOT NULL DEFAULT('PENDIENTE')," +
                        "pedido_id DECIMAL(18,0) NULL," +
                        "pedido_numero DECIMAL(18,0) NULL," +
                        "identificador_venta DECIMAL(18,0) NULL," +
                        "documento_venta VARCHAR(100) NULL," +
                        "fecha_facturado DATETIME NULL," +
                        "creado_por VARCHAR(100) NULL," +
                        "fecha_creacion DATETIME NOT NULL DEFAULT(GETDATE())" +
                        "); " +
                        "CREATE INDEX IX_servicio_tecnico_articulos_servicio " +
                        "ON dbo.servicio_tecnico_articulos(servicio_identificador,estado); " +
                        "END";

        try (Statement st = cn.createStatement()) {
            // The timeout is set once on the statement and covers every execute that follows.
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.execute(sqlCrearArticulos);

            // Firma digital del cliente en la orden.
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','firma_cliente') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD firma_cliente VARBINARY(MAX) NULL");
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','fecha_firma_cliente') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD fecha_firma_cliente DATETIME NULL");
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','usuario_firma_cliente') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD usuario_firma_cliente VARCHAR(100) NULL");

            // Indicador de eSIM (además de la tarjeta SIM física).
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','esim') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD esim BIT NULL");

            // Fotografías de la orden.
            st.execute(
                    "IF OBJECT_ID('dbo.servicio_tecnico_fotos','U') IS NULL " +
                            "BEGIN " +
                            "CREATE TABLE dbo.servicio_tecnico_fotos(" +
                            "identificador BIGINT IDENTITY(1,1) NOT NULL PRIMARY KEY," +
                            "servicio_identificador DECIMAL(18,0) NOT NULL," +
                            "foto VARBINARY(MAX) NOT NULL," +
                            "tamano_bytes INT NOT NULL," +
                            "creado_por VARCHAR(100) NULL," +
                            "fecha_creacion DATETIME NOT NULL DEFAULT(GETDATE())" +
                            "); " +
                            "CREATE INDEX IX_servicio_tecnico_fotos_servicio " +
                            "ON dbo.servicio_tecnico_fotos(servicio_identificador,fecha_creacion); " +
                            "END");
        }
    }

    /* =========================================================
       CARGAR ORDEN
       ========================================================= */
    private void cargarOrdenAsync() {
        // Loads the single order row by identificador on the worker thread, then shows it and
        // queues the article and photo loads behind it on the same executor.
        mostrarProgreso(true);

        executor.execute(() -> {
            ServicioData d = null;
            String error = null;

            try (Connection cn = conexion()) {
                if (cn == null) {
                    throw new Exception("Sin conexión.");
                }

                // SELECT * lets leerServicio read columns by name, including ones added later by
                // asegurarEstructura; a missing column yields an empty value instead of an error.
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT * FROM dbo.servicio_tecnico WHERE identificador=?")) {

                    ps.setLong(1, identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            d = leerServicio(rs);
                        }
                    }
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            ServicioData result = d;
            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError("No se pudo cargar la orden", err);
                    return;
                }

                // No exception and no row means the identifier does not exist, reported separately
                // from connection or query errors.
                if (result == null) {
                    mostrarError("Servicio Técnico", "No se encontró la orden #" + identificador);
                    return;
                }

                aplicarServicioEnPantalla(result);
                cargarArticulosAsync();
                cargarFotosAsync();
            });
        });
    }

    /**
     * A plain snapshot of the form, built on the UI thread and passed to worker code so no view is
     * touched off the main thread; tests maps column names to the chosen option.
     */
    private static class ServicioData {
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String fechaEntrega = "";
        String marca = "";
        String modelo = "";
        String anio = "";
        String color = "";
        String ubicacion = "";
        String observaciones = "";
        String problema = "";
        String tecnico = "";
        String nombreTecnico = "";
        String vendedor = "";
        String nombreVendedor = "";
        String seguridad = "";
        String clave = "";
        String estado = "";
        String garantia = "";
        String textoGarantia = "";
        String sucursal = "";

        double presupuesto = 0;

        boolean sim;
        boolean esim;
        boolean cargador;
        boolean memoria;
        boolean bateria;

        byte[] firmaCliente;

        LinkedHashMap<String, String> tests = new LinkedHashMap<>();

        String testPersonalizadoTexto = "";
    }

    /**
     * Every read goes through the rs*Safe helpers, so an absent column or a bad value becomes "",
     * 0 or null rather than failing the load; flags are true only when the column equals 1.
     */
    private ServicioData leerServicio(ResultSet rs) throws Exception {
        ServicioData d = new ServicioData();
        d.cliente = rsSafe(rs, "cliente");
        d.nombreCliente = rsSafe(rs, "nombre_cliente");
        d.telefono = rsSafe(rs, "telefono");

        d.fechaEntrega = rsSafe(rs, "fecha_entrega");

        d.marca = rsSafe(rs, "marca");
        d.modelo = rsSafe(rs, "modelo");
        // The year is stored in a column spelled anyo.
        d.anio = rsSafe(rs, "anyo");
        d.color = rsSafe(rs, "color");
        d.ubicacion = rsSafe(rs, "ubicacion");
        d.observaciones = rsSafe(rs, "observaciones_iniciales");
        d.problema = rsSafe(rs, "comentarios_del_cliente");

        d.tecnico = rsSafe(rs, "tecnico");
        d.nombreTecnico = rsSafe(rs, "nombre_tecnico");

        d.vendedor = rsSafe(rs, "vendedor");
        d.nombreVendedor = rsSafe(rs, "nombre_vendedor");

        d.seguridad = rsSafe(rs, "tipo_clave");
        d.clave = rsSafe(rs, "clave");
        d.estado = rsSafe(rs, "estado");
        d.garantia = rsSafe(rs, "garantia");
        d.textoGarantia = rsSafe(rs, "texto_garantia");
        d.presupuesto = rsDoubleSafe(rs, "presupuesto_estimado");
        d.sim = rsIntSafe(rs, "tarjeta_sim") == 1;
        d.esim = rsIntSafe(rs, "esim") == 1;
        d.cargador = rsIntSafe(rs, "cargador") == 1;
        d.memoria = rsIntSafe(rs, "tarjeta_memoria") == 1;
        d.bateria = rsIntSafe(rs, "bateria") == 1;
        d.sucursal = rsSafe(rs, "sucursal");
        d.firmaCliente = rsBytesSafe(rs, "firma_cliente");

        // Test values are read using the same column list that builds the spinners, so a new
        // TestDef is picked up here without other changes.
        for (TestDef td : testDefs) {
            d.tests.put(td.columna, rsSafe(rs, td.columna));
        }

        d.testPersonalizadoTexto = rsSafe(rs, "TextoTestPersonalizado");

        return d;
    }

    /**
     * Copies the snapshot into the views; spinners are set through seleccionarSpinner, so a stored
     * value with no matching option leaves that spinner on its previous choice.
     */
    private void aplicarServicioEnPantalla(ServicioData d) {
        txtCliente.setText(d.cliente);
        txtNombreCliente.setText(d.nombreCliente);
        txtTelefono.setText(d.telefono);

        // Keeps only the first 10 characters when longer, the yyyy-MM-dd part the date picker also
        // writes; an empty value keeps today's default.
        if (!d.fechaEntrega.isEmpty()) {
            txtFechaEntrega.setText(d.fechaEntrega.length() >= 10
                    ? d.fechaEntrega.substring(0, 10)
                    : d.fechaEntrega);
        }

        txtMarca.setText(d.marca);
        txtModelo.setText(d.modelo);
        txtAnio.setText(d.anio);
        txtColor.setText(d.color);
        txtUbicacion.setText(d.ubicacion);
        txtObservaciones.setText(d.observaciones);
        txtProblema.setText(d.problema);
        txtTecnico.setText(d.tecnico);
        txtNombreTecnico.setText(d.nombreTecnico);
        txtVendedor.setText(d.vendedor);
        txtNombreVendedor.setText(d.nombreVendedor);

        txtPresupuesto.setText(numeroPlano(d.presupuesto));

        // The stored password is copied into patronActual whatever the security type, so opening
        // the pattern dialog shows it when it has the dash-separated digit form.
        patronActual = d.clave;
        txtClave.setText(d.clave);

        seleccionarSpinner(spSeguridad, d.seguridad);
        seleccionarSpinner(spEstado, d.estado);
        seleccionarSpinner(spGarantia, d.garantia);

        txtTextoGarantia.setText(d.textoGarantia);

        chkSim.setChecked(d.sim);
        chkEsim.setChecked(d.esim);
        chkCargador.setChecked(d.cargador);
        chkMemoria.setChecked(d.memoria);
        chkBateria.setChecked(d.bateria);

        // The signature bytes come from the order row and only update the button label here; the
        // image itself is shown when the signature dialog opens.
        firmaClienteBytes = d.firmaCliente;
        actualizarEstadoBotonFirma();

        // The order's branch and seller replace the billing defaults only when the order has them.
        if (!d.sucursal.isEmpty()) {
            txtSucursalArt.setText(d.sucursal);
        }

        if (!d.vendedor.isEmpty()) {
            txtVendedorArt.setText(d.vendedor);
        }
        txtTestPersonalizado.setText(d.testPersonalizadoTexto);

        // Tests are matched by column; a key with no spinner is skipped.
        for (Map.Entry<String, String> e : d.tests.entrySet()) {
            Spinner sp = spinnersTests.get(e.getKey());
            if (sp != null) {
                seleccionarSpinner(sp, e.getValue());
            }
        }
    }

    /**
     * Requires a client code, jumping back to the reception tab if it is missing. The form is
     * snapshotted on the UI thread, then one transaction updates the order (or allocates a number
     * and inserts it), writes the tests and the delivery date, and commits. despues runs only
     * after a successful save; for example, TOMAR FOTO on a new order calls
     * guardarOrden(tomarFoto), and once identificador is set tomarFoto runs again and this time
     * opens the camera.
     */
    private void guardarOrden(Runnable despues) {
        if (texto(txtCliente).isEmpty()) {
            Toast.makeText(this, "Seleccione el cliente.", Toast.LENGTH_LONG).show();
            tabs.selectTab(tabs.getTabAt(0));
            txtCliente.requestFocus();
            return;
        }

        ServicioData d = capturarServicioPantalla();
        mostrarProgreso(true);
        executor.execute(() -> {
            String error = null;
            long idGuardado = identificador;
            Connection cn = null;
            try {
                cn = conexion();
                if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
                cn.setAutoCommit(false);
                // An identifier that no longer exists in the table is not reused: a new number is
                // allocated and inserted instead.
                if (idGuardado > 0 && existeServicio(cn, idGuardado)) actualizarServicio(cn, idGuardado, d);
                else {
                    idGuardado = siguienteServicioId(cn);
                    insertarServicio(cn, idGuardado, d);
                }
                // The tests are a separate UPDATE inside the same transaction, run after the
                // insert so the row already exists.
                guardarTests(cn, idGuardado, d);
                guardarFechaEntregaSiExiste(cn, idGuardado, d.fechaEntrega);
                cn.commit();
                identificador = idGuardado;
            } catch (Exception ex) {
                error = ex.getMessage();
                // Rollback undoes the whole save, including a freshly allocated number, so a
                // failed first save leaves identificador at 0.
                if (cn != null) try { cn.rollback(); } catch (Exception ignored) {}
            } finally {
                // Autocommit is restored before close so the connection is not left in
                // manual-commit mode.
                if (cn != null) try { cn.setAutoCommit(true); cn.close(); } catch (Exception ignored) {}
            }
            String err = error;
            long idFinal = idGuardado;
            runOnUiThread(() -> {
                // A save that finishes after the screen was destroyed updates nothing on screen.
                if (executor.isShutdown()) return;
                mostrarProgreso(false);
                if (err != null) { mostrarError("No se pudo guardar la orden", err); return; }
                identificador = idFinal;
                accion = 1;
                Toast.makeText(this, "Orden #"+identificador+" guardada.", Toast.LENGTH_SHORT).show();
                // Reloads the lists so rows tied to the now-saved number appear; they run after
                // this task on the single worker thread.
                cargarArticulosAsync();
                cargarFotosAsync();
                if (despues != null) despues.run();
            });
        });
    }

    /**
     * The password comes from patronActual when the type is PATRON and from the text field
     * otherwise; the branch is the session's ConectionHelper.lsucursal, not the billing branch
     * field; an unparsable budget becomes 0.
     */
    private ServicioData capturarServicioPantalla() {
        ServicioData d=new ServicioData();
        d.cliente=texto(txtCliente); d.nombreCliente=texto(txtNombreCliente); d.telefono=texto(txtTelefono); d.fechaEntrega=texto(txtFechaEntrega);
        d.marca=texto(txtMarca); d.modelo=texto(txtModelo); d.anio=texto(txtAnio); d.color=texto(txtColor); d.ubicacion=texto(txtUbicacion); d.observaciones=texto(txtObservaciones);
        d.problema=texto(txtProblema); d.tecnico=texto(txtTecnico); d.nombreTecnico=texto(txtNombreTecnico); d.vendedor=texto(txtVendedor); d.nombreVendedor=texto(txtNombreVendedor);
        d.presupuesto=decimal(texto(txtPresupuesto),0); d.seguridad=valorSpinner(spSeguridad); d.clave="PATRON".equalsIgnoreCase(d.seguridad)?patronActual:texto(txtClave);
        d.estado=valorSpinner(spEstado); d.garantia=valorSpinner(spGarantia); d.textoGarantia=texto(txtTextoGarantia); d.firmaCliente=firmaClienteBytes;
        d.sim=chkSim.isChecked(); d.esim=chkEsim.isChecked(); d.cargador=chkCargador.isChecked(); d.memoria=chkMemoria.isChecked(); d.bateria=chkBateria.isChecked();
        d.sucursal=safe(ConectionHelper.lsucursal); d.testPersonalizadoTexto=texto(txtTestPersonalizado);
        for(TestDef td:testDefs){ Spinner sp=spinnersTests.get(td.columna); d.tests.put(td.columna, sp==null?"":valorSpinner(sp)); }
        return d;
    }

    /**
     * True only when a row with this number exists; used to choose between UPDATE and INSERT.
     */
    private boolean existeServicio(Connection cn, long id) throws Exception {
        try(PreparedStatement ps=cn.prepareStatement("SELECT COUNT(*) FROM dbo.servicio_tecnico WHERE identificador=?")){ ps.setLong(1,id); try(ResultSet rs=ps.executeQuery()){ return rs.next()&&rs.getInt(1)>0; } }
    }

    /**
     * Next number is MAX+1, or 1 for an empty table. UPDLOCK with HOLDLOCK keeps the range locked
     * until guardarOrden commits or rolls back, so two devices saving at once cannot both read the
     * same maximum.
     */
    private long siguienteServicioId(Connection cn) throws Exception {
        try(Statement st=cn.createStatement(); ResultSet rs=st.executeQuery("SELECT COALESCE(MAX(identificador),0)+1 FROM dbo.servicio_tecnico WITH (UPDLOCK,HOLDLOCK)")){
            if(rs.next()) return rs.getLong(1); throw new Exception("No se pudo generar el número de orden.");
        }
    }

    /**
     * The setter order must follow the column list exactly, skipping the columns filled by
     * GETDATE(). tipo_aviso, direccion, tipo_equipo and descripcion are stored empty,
     * recepcionado_por is the logged-in user, an empty status becomes RECEPCIONADO, and each text
     * is cut to its column size with trunc.
     */
    private void insertarServicio(Connection cn, long id, ServicioData d) throws Exception {
        String sql="INSERT INTO dbo.servicio_tecnico(identificador,sucursal,tipo_aviso,cliente,nombre_cliente,telefono,direccion,fecha,hora,tipo_equipo,descripcion,"+
                "marca,modelo,color,anyo,ubicacion,observaciones_iniciales,tipo_clave,clave,presupuesto_estimado,comentarios_del_cliente,recepcionado_por,"+
                "tecnico,nombre_tecnico,vendedor,nombre_vendedor,fecha_creacion,hora_creacion,estado,garantia,texto_garantia,tarjeta_sim,cargador,tarjeta_memoria,bateria,esim) VALUES("+
                "?,?,?,?,?,?,?,GETDATE(),GETDATE(),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GETDATE(),GETDATE(),?,?,?,?,?,?,?,?)";
        try(PreparedStatement ps=cn.prepareStatement(sql)){
            int i=1; ps.setLong(i++,id); ps.setString(i++,trunc(d.sucursal,50)); ps.setString(i++,""); ps.setString(i++,trunc(d.cliente,100)); ps.setString(i++,trunc(d.nombreCliente,200)); ps.setString(i++,trunc(d.telefono,100));
            ps.setString(i++,""); ps.setString(i++,""); ps.setString(i++,""); ps.setString(i++,trunc(d.marca,100)); ps.setString(i++,trunc(d.modelo,100)); ps.setString(i++,trunc(d.color,100));
            ps.setString(i++,trunc(d.anio,50)); ps.setString(i++,trunc(d.ubicacion,500)); ps.setString(i++,trunc(d.observaciones,4000)); ps.setString(i++,trunc(d.seguridad,50)); ps.setString(i++,trunc(d.clave,500));
            ps.setDouble(i++,d.presupuesto); ps.setString(i++,trunc(d.problema,4000)); ps.setString(i++,trunc(safe(ConectionHelper.lusuario),100)); ps.setString(i++,trunc(d.tecnico,100)); ps.setString(i++,trunc(d.nombreTecnico,200));
            ps.setString(i++,trunc(d.vendedor,100)); ps.setString(i++,trunc(d.nombreVendedor,200)); ps.setString(i++,trunc(d.estado.isEmpty()?"RECEPCIONADO":d.estado,100)); ps.setString(i++,trunc(d.garantia,100)); ps.setString(i++,trunc(d.textoGarantia,4000));
            ps.setInt(i++,d.sim?1:0); ps.setInt(i++,d.cargador?1:0); ps.setInt(i++,d.memoria?1:0); ps.setInt(i++,d.bateria?1:0); ps.setInt(i++,d.esim?1:0);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT); ps.executeUpdate();
        }
    }

    /**
     * Leaves the creation data and the signature columns alone and stamps the modification date
     * and time; the branch is overwritten with the current session's branch.
     */
    private void actualizarServicio(Connection cn, long id, ServicioData d) throws Exception {
        String sql="UPDATE dbo.servicio_tecnico SET cliente=?,nombre_cliente=?,telefono=?,fecha_modificacion=GETDATE(),hora_modificacion=GETDATE(),marca=?,modelo=?,color=?,anyo=?,ubicacion=?,observaciones_iniciales=?,"+
                "tipo_clave=?,clave=?,presupuesto_estimado=?,comentarios_del_cliente=?,tecnico=?,nombre_tecnico=?,estado=?,vendedor=?,nombre_vendedor=?,garantia=?,texto_garantia=?,"+
                "tarjeta_sim=?,cargador=?,tarjeta_memoria=?,bateria=?,esim=?,sucursal=? WHERE identificador=?";
        try(PreparedStatement ps=cn.prepareStatement(sql)){
            int i=1; ps.setString(i++,trunc(d.cliente,100)); ps.setString(i++,trunc(d.nombreCliente,200)); ps.setString(i++,trunc(d.telefono,100)); ps.setString(i++,trunc(d.marca,100)); ps.setString(i++,trunc(d.modelo,100));
            ps.setString(i++,trunc(d.color,100)); ps.setString(i++,trunc(d.anio,50)); ps.setString(i++,trunc(d.ubicacion,500)); ps.setString(i++,trunc(d.observaciones,4000)); ps.setString(i++,trunc(d.seguridad,50));
            ps.setString(i++,trunc(d.clave,500)); ps.setDouble(i++,d.presupuesto); ps.setString(i++,trunc(d.problema,4000)); ps.setString(i++,trunc(d.tecnico,100)); ps.setString(i++,trunc(d.nombreTecnico,200));
            ps.setString(i++,trunc(d.estado,100)); ps.setString(i++,trunc(d.vendedor,100)); ps.setString(i++,trunc(d.nombreVendedor,200)); ps.setString(i++,trunc(d.garantia,100)); ps.setString(i++,trunc(d.textoGarantia,4000));
            ps.setInt(i++,d.sim?1:0); ps.setInt(i++,d.cargador?1:0); ps.setInt(i++,d.memoria?1:0); ps.setInt(i++,d.bateria?1:0); ps.setInt(i++,d.esim?1:0);
            ps.setString(i++,trunc(d.sucursal,50)); ps.setLong(i++,id); ps.setQueryTimeout(ConectionHelper.G_TIMEOUT); ps.executeUpdate();
        }
    }

    /**
     * Builds one UPDATE over every test column plus the custom-test text. With only the WIFI and
     * GPS tests it would read "SET [TestWIFI]=?,[TestGPS]=?,[TextoTestPersonalizado]=? WHERE
     * identificador=?", with parameters 1 and 2 for the tests, 3 for the text and 4 for the id.
     * Values are cut to 200 characters, and a missing key becomes "".
     */
    private void guardarTests(Connection cn, long id, ServicioData d) throws Exception {
        StringBuilder sql=new StringBuilder("UPDATE dbo.servicio_tecnico SET ");
        int n=0;
        // n++>0 puts a comma before every column except the first.
        for(TestDef td:testDefs){ if(n++>0) sql.append(","); sql.append("[").append(td.columna).append("]=?"); }
        sql.append(",[TextoTestPersonalizado]=? WHERE identificador=?");
        try(PreparedStatement ps=cn.prepareStatement(sql.toString())){
            int i=1; for(TestDef td:testDefs){ ps.setString(i++, trunc(safe(d.tests.get(td.columna)),200)); }
            ps.setString(i++, trunc(d.testPersonalizadoTexto,200)); ps.setLong(i++,id); ps.setQueryTimeout(ConectionHelper.G_TIMEOUT); ps.executeUpdate();
        }
    }

    /**
     * Skips blank dates and writes only when the column exists. TRY_CONVERT with style 23 reads
     * yyyy-mm-dd and yields NULL instead of an error for unreadable text. Any exception is
     * swallowed here, so this step never reaches guardarOrden's catch and rollback.
     */
    private void guardarFechaEntregaSiExiste(Connection cn, long id, String fecha) {
        if(fecha==null || fecha.trim().isEmpty()) return;
        try(PreparedStatement ps=cn.prepareStatement("IF COL_LENGTH('dbo.servicio_tecnico','fecha_entrega') IS NOT NULL UPDATE dbo.servicio_tecnico SET fecha_entrega=TRY_CONVERT(date,?,23) WHERE identificador=?")){
            ps.setString(1,fecha); ps.setLong(2,id); ps.executeUpdate();
        } catch(Exception ignored){}
    }

    /**
     * One price row as returned by buscarProducto; lote defaults to "0" through ISNULL in that
     * query.
     */
    private static class Producto {
        String articulo = "";
        String nombre = "";
        String lista = "";
        String almacen = "";
        String lote = "";
        String unidad = "";

        double precio;
    }

    /**
     * Looks up an ACTIVO client by code. Any failure or missing row leaves the name empty, which
     * opens the client lookup, so a code picked in the lookup that is not ACTIVO brings the lookup
     * back. The phone is filled only when the field is empty, and on success focus moves to the
     * security spinner.
     */
    private void cargarClientePorCodigoAsync(String codigo) {
        executor.execute(() -> {
            String nombre = "";
            String telefono = "";

            try (
                    Connection cn = conexion();
                    PreparedStatement ps = cn.prepareStatement(
                            "SELECT TOP 1 ISNULL(nombre_cuenta,''),"
                                    + "ISNULL(telefono1,'') "
                                    + "FROM dbo.clientes "
                                    + "WHERE codigo=? "
                                    + "AND estado='ACTIVO'"
                    )
            ) {
                ps.setString(1, codigo);

                try (
                        ResultSet rs = ps.executeQuery()
                ) {
                    if (rs.next()) {
                        nombre = safe(
                                rs.getString(1)
                        );

                        telefono = safe(
                                rs.getString(2)
                        );
                    }
                }

            } catch (Exception ignored) {
                // Sin nombre: se abre el buscador de clientes
            }

            final String nombreFinal = nombre;
            final String telefonoFinal = telefono;

            runOnUiThread(() -> {
                if (nombreFinal.isEmpty()) {
                    abrirLookup("CLIENTE");
                    return;
                }

                txtNombreCliente.setText(
                        nombreFinal
                );

                if (texto(txtTelefono).isEmpty()) {
                    txtTelefono.setText(
                            telefonoFinal
                    );
                }

                spSeguridad.requestFocus();
            });
        });
    }

    /**
     * Records the target in lookupDestino before launching so the result callback knows which
     * fields to fill; the type also goes to the lookup screen as lookup_tipo.
     */
    private void abrirLookup(String tipo) {
        lookupDestino = tipo;

        Intent i = new Intent(
                this,
                ServicioTecnicoLookupActivity.class
        );

        i.putExtra(
                "lookup_tipo",
                tipo
        );

        launcherLookup.launch(i);
    }

    /**
     * CLIENTE also reloads the client by code, which can replace the name with the database's
     * nombre_cuenta and fill the phone; VENDEDOR also sets the billing seller; MARCA and MODELO
     * keep only the code; unknown types are ignored.
     */
    private void aplicarLookup(
            String tipo,
            String codigo,
            String nombre
    ) {
        switch (tipo) {
            case "CLIENTE":
                txtCliente.setText(codigo);
                txtNombreCliente.setText(nombre);
                cargarClientePorCodigoAsync(codigo);
                break;

            case "TECNICO":
                txtTecnico.setText(codigo);
                txtNombreTecnico.setText(nombre);
                break;

            case "VENDEDOR":
                txtVendedor.setText(codigo);
                txtNombreVendedor.setText(nombre);
                txtVendedorArt.setText(codigo);
                break;

            case "MARCA":
                txtMarca.setText(codigo);
                break;

            case "MODELO":
                txtModelo.setText(codigo);
                break;

            default:
                break;
        }
    }

    /**
     * Passes the current list and warehouse so the picker can filter by them; empty strings are
     * passed through as they are.
     */
    private void abrirSelectorProductos() {
        Intent i = new Intent(
                this,
                ServicioTecnicoProductoSelectorActivity.class
        );

        i.putExtra(
                "lista",
                texto(txtListaArt)
        );

        i.putExtra(
                "almacen",
                texto(txtAlmacenArt)
        );

        launcherProducto.launch(i);
    }

    /**
     * The list and warehouse are read on the UI thread before the task starts. No match or an
     * error shows a toast and falls back to the picker; a match fills code, name, list, warehouse
     * and price and puts focus on the quantity.
     */
    private void buscarArticuloPorCodigoAsync(String codigo) {
        String lista = texto(txtListaArt);
        String almacen = texto(txtAlmacenArt);

        mostrarProgreso(true);

        executor.execute(() -> {
            Producto producto = null;
            String error = null;

            try (Connection cn = conexion()) {
                if (cn == null) {
                    throw new Exception(
                            "Sin conexión."
                    );
                }

                producto = buscarProducto(
                        cn,
                        codigo,
                        lista,
                        almacen
                );

                if (producto == null) {
                    error =
                            "No se encontró el artículo "
                                    + "activo en la lista/almacén "
                                    + "indicados.";
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            Producto prod = producto;
            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (prod == null) {
                    Toast.makeText(
                            this,
                            safe(err),
                            Toast.LENGTH_LONG
                    ).show();

                    abrirSelectorProductos();
                    return;
                }

                txtArticulo.setText(
                        prod.articulo
                );

                txtNombreArticulo.setText(
                        prod.nombre
                );

                txtListaArt.setText(
                        prod.lista
                );

                txtAlmacenArt.setText(
                        prod.almacen
                );

                txtPrecio.setText(
                        numeroPlano(prod.precio)
                );

                txtCantidad.setText("1");

                txtCantidad.requestFocus();
                txtCantidad.selectAll();
            });
        });
    }

    /**
     * Finds one ACTIVO price row of an ACTIVO list for the article, leaving out lists that
     * dbo.usuarios_bloqlistas blocks for the current user. An empty lista or almacen turns its
     * filter off through "?='' OR", and the ORDER BY then puts rows whose list, then warehouse,
     * equal the given values first. Parameters are bound in the order code, user, list, list,
     * warehouse, warehouse, list, warehouse.
     */
    private Producto buscarProducto(
            Connection cn,
            String codigo,
            String lista,
            String almacen
    ) throws Exception {
        String sql =
                "SELECT TOP 1 "
                        + "p.articulo,"
                        + "ISNULL(p.nombre,''),"
                        + "ISNULL(p.precio,0),"
                        + "ISNULL(p.lista,''),"
                        + "ISNULL(p.almacen,''),"
                        + "ISNULL(p.lote,'0'),"
                        + "ISNULL(p.unidad,'') "
                        + "FROM dbo.precios p "
                        + "INNER JOIN dbo.listas l "
                        + "ON l.lista=p.lista "
                        + "WHERE p.estado='ACTIVO' "
                        + "AND l.estado='ACTIVO' "
                        + "AND p.articulo=? "
                        + "AND NOT EXISTS("
                        + "SELECT 1 "
                        + "FROM dbo.usuarios_bloqlistas b "
                        + "WHERE b.usuario=? "
                        + "AND b.lista=p.lista"
                        + ") "
                        + "AND (?='' OR p.lista=?) "
                        + "AND (?='' OR p.almacen=?) "
                        + "ORDER BY "
                        + "CASE WHEN p.lista=? THEN 0 ELSE 1 END, "
                        + "CASE WHEN p.almacen=? THEN 0 ELSE 1 END";

        try (
                PreparedStatement ps = cn.prepareStatement(
                        sql
                )
        ) {
            int indice = 1;

            ps.setString(indice++, codigo);
            ps.setString(
                    indice++,
                    safe(ConectionHelper.lusuario)
            );
            ps.setString(indice++, lista);
            ps.setString(indice++, lista);
            ps.setString(indice++, almacen);
            ps.setString(indice++, almacen);
            ps.setString(indice++, lista);
            ps.setString(indice++, almacen);

            try (
                    ResultSet rs = ps.executeQuery()
            ) {
                // No row returns null, which callers treat as not found or use their own defaults.
                if (!rs.next()) {
                    return null;
                }

                Producto producto = new Producto();

                producto.articulo =
                        safe(rs.getString(1));

                producto.nombre =
                        safe(rs.getString(2));

                producto.precio =
                        rs.getDouble(3);

                producto.lista =
                        safe(rs.getString(4));

                producto.almacen =
                        safe(rs.getString(5));

                producto.lote =
                        safe(rs.getString(6));

                producto.unidad =
                        safe(rs.getString(7));

                return producto;
            }
        }
    }

    /**
     * An unsaved order is saved first and this method runs again afterwards. An empty code opens
     * the picker, and a quantity that is zero, negative or unparsable is rejected. The row is
     * inserted as PENDIENTE with zero discount and a total of quantity times price, so 2 at 15000
     * stores 30000. On success the inputs reset to 1 and 0 and the list reloads.
     */
    private void agregarArticulo() {
        if (identificador <= 0) {
            guardarOrden(
                    this::agregarArticulo
            );
            return;
        }

        String articulo = texto(txtArticulo);
        String descripcion = texto(txtNombreArticulo);
        double cantidad = decimal(
                texto(txtCantidad),
                0
        );
        double precio = decimal(
                texto(txtPrecio),
                0
        );

        if (articulo.isEmpty()) {
            abrirSelectorProductos();
            return;
        }

        if (cantidad <= 0) {
            Toast.makeText(
                    this,
                    "La cantidad debe ser mayor que cero.",
                    Toast.LENGTH_LONG
            ).show();

            txtCantidad.requestFocus();
            return;
        }

        String lista = texto(txtListaArt);
        String almacen =
                texto(txtAlmacenArt);

        mostrarProgreso(true);

        executor.execute(() -> {
            String error = null;

            try (
                    Connection cn = conexion();
                    PreparedStatement ps = cn.prepareStatement(
                            "INSERT INTO "
                                    + "dbo.servicio_tecnico_articulos("
                                    + "servicio_identificador,"
                                    + "articulo,"
                                    + "descripcion,"
                                    + "cantidad,"
                                    + "precio_unitario,"
                                    + "descuento_porcentaje,"
                                    + "total,"
                                    + "lista,"
                                    + "almacen,"
                                    + "estado,"
                                    + "creado_por,"
                                    + "fecha_creacion"
                                    + ") VALUES("
                                    + "?,?,?,?,?,0,?,?,?,'PENDIENTE',?,GETDATE()"
                                    + ")"
                    )
            ) {
                ps.setLong(
                        1,
                        identificador
                );
                ps.setString(
                        2,
                        trunc(articulo, 50)
                );
                ps.setString(
                        3,
                        trunc(
                                descripcion,
                                1500
                        )
                );
                ps.setDouble(
                        4,
                        cantidad
                );
                ps.setDouble(
                        5,
                        precio
                );
                // The line total is computed here and stored; later reads use the stored total,
                // not quantity times price.
                ps.setDouble(
                        6,
                        cantidad * precio
                );
                ps.setString(
                        7,
                        trunc(
                                lista,
                                50
                        )
                );
                ps.setString(
                        8,
                        trunc(
                                almacen,
                                50
                        )
                );
                ps.setString(
                        9,
                        trunc(
                                safe(
                                        ConectionHelper.lusuario
                                ),
                                100
                        )
                );

                ps.executeUpdate();

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError(
                            "No se pudo agregar el artículo",
                            err
                    );
                    return;
                }

                txtArticulo.setText("");
                txtNombreArticulo.setText("");
                txtCantidad.setText("1");
                txtPrecio.setText("0");

                txtArticulo.requestFocus();

                cargarArticulosAsync();
            });
        });
    }

    /**
     * Without a saved order the list is emptied locally. Otherwise every article row of the order
     * is read in insertion order, and only PENDIENTE rows start checked, so a reload discards any
     * manual checks. On error the toast is shown and the list is still replaced with the rows read
     * before the failure.
     */
    private void cargarArticulosAsync() {
        if (identificador <= 0) {
            articulos.clear();

            if (articulosAdapter != null) {
                articulosAdapter.notifyDataSetChanged();
            }

            actualizarTotal();
            return;
        }

        // Submitting to a shut-down executor would be rejected, so reloads after onDestroy are
        // dropped here.
        if (executor.isShutdown()) return;
        executor.execute(() -> {
            ArrayList<ArticuloServicio> resultado =
                    new ArrayList<>();

            String error = null;

            try (
                    Connection cn = conexion();
                    PreparedStatement ps = cn.prepareStatement(
                            "SELECT "
                                    + "identificador,"
                                    + "articulo,"
                                    + "ISNULL(descripcion,'') descripcion,"
                                    + "cantidad,"
                                    + "precio_unitario,"
                                    + "descuento_porcentaje,"
                                    + "total,"
                                    + "ISNULL(lista,'') lista,"
                                    + "ISNULL(almacen,'') almacen,"
                                    + "ISNULL(estado,'PENDIENTE') estado,"
                                    + "ISNULL(pedido_id,0) pedido_id,"
                                    + "ISNULL(pedido_numero,0) pedido_numero,"
                                    + "ISNULL(identificador_venta,0) identificador_venta,"
                                    + "ISNULL(documento_venta,'') documento_venta "
                                    + "FROM dbo.servicio_tecnico_articulos "
                                    + "WHERE servicio_identificador=? "
                                    + "ORDER BY identificador"
                    )
            ) {
                ps.setLong(
                        1,
                        identificador
                );

                try (
                        ResultSet rs = ps.executeQuery()
                ) {
                    while (rs.next()) {
                        ArticuloServicio item =
                                new ArticuloServicio();

                        item.id =
                                rs.getLong("identificador");

                        item.articulo =
                                safe(
                                        rs.getString("articulo")
                                );

                        item.descripcion =
                                safe(
                                        rs.getString("descripcion")
                                );

                        item.cantidad =
                                rs.getDouble("cantidad");

                        item.precio =
                                rs.getDouble(
                                        "precio_unitario"
                                );

                        item.total =
                                rs.getDouble("total");

                        item.lista =
                                safe(
                                        rs.getString("lista")
                                );

                        item.almacen =
                                safe(
                                        rs.getString("almacen")
                                );

                        item.estado =
                                safe(
                                        rs.getString("estado")
                                );

                        item.pedidoId =
                                rs.getLong("pedido_id");

                        item.pedidoNumero =
                                rs.getLong("pedido_numero");

                        item.identificadorVenta =
                                rs.getLong(
                                        "identificador_venta"
                                );

                        item.documentoVenta =
                                safe(
                                        rs.getString(
                                                "documento_venta"
                                        )
                                );

                        // Rows already in a customer order or invoiced start unchecked; the user
                        // must check them to invoice or delete them.
                        item.seleccionado =
                                "PENDIENTE".equalsIgnoreCase(
                                        item.estado
                                );

                        resultado.add(item);
                    }
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                if (err != null) {
                    Toast.makeText(
                            this,
                            err,
                            Toast.LENGTH_LONG
                    ).show();
                }

                articulos.clear();
                articulos.addAll(resultado);

                articulosAdapter.notifyDataSetChanged();

                actualizarTotal();
            });
        });
    }

    /**
     * Takes the first checked row in list order. FACTURADO and PEDIDO GENERADO rows are refused
     * here, and the DELETE repeats the PENDIENTE condition (NULL counts as PENDIENTE), so a row
     * whose state changed in the database meanwhile is left in place.
     */
    private void eliminarArticuloSeleccionado() {
        ArticuloServicio sel = null;
        for (ArticuloServicio a : articulos) {
            if (a.seleccionado) {
                sel = a;
                break;
            }
        }

        if (sel == null) {
            Toast.makeText(this, "Marque el artículo que desea eliminar.", Toast.LENGTH_SHORT).show();
            return;
        }

        if ("FACTURADO".equalsIgnoreCase(sel.estado)) {
            Toast.makeText(this, "El artículo ya está facturado.", Toast.LENGTH_LONG).show();
            return;
        }

        if ("PEDIDO GENERADO".equalsIgnoreCase(sel.estado)) {
            Toast.makeText(this, "El artículo ya pertenece a un pedido.", Toast.LENGTH_LONG).show();
            return;
        }

        ArticuloServicio a = sel;
        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR ARTÍCULO")
                .setMessage(a.articulo + " - " + a.descripcion)
                .setPositiveButton("ELIMINAR", (d, w) -> executor.execute(() -> {
                    try (Connection conn = conexion();
                         PreparedStatement ps = conn.prepareStatement(
                                 "DELETE FROM dbo.servicio_tecnico_articulos " +
                                         "WHERE identificador=? " +
                                         "AND ISNULL(estado,'PENDIENTE')='PENDIENTE'"
                         )) {
                        ps.setLong(1, a.id);
                        ps.executeUpdate();
                    } catch (Exception ex) {
                        runOnUiThread(() ->
                                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show());
                    }

                    // The reload is queued whether or not the delete succeeded, so the list always
                    // reflects the database afterwards.
                    runOnUiThread(this::cargarArticulosAsync);
                }))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Sums only checked rows that are not FACTURADO; with a checked PENDIENTE row of 30000 and a
     * checked FACTURADO row of 12000 the label shows 30000, grouped by formatoGs.
     */
    private void actualizarTotal() {
        double total = 0;
        for (ArticuloServicio a : articulos) {
            if (a.seleccionado && !"FACTURADO".equalsIgnoreCase(a.estado)) {
                total += a.total;
            }
        }
        lblTotalSeleccionado.setText("TOTAL SELECCIONADO: " + formatoGs(total));
    }

    /**
     * Same save-first pattern as agregarArticulo: a new order is saved and the camera opens on the
     * second call.
     */
    private void tomarFoto() {
        if (identificador <= 0) {
            guardarOrden(this::tomarFoto);
            return;
        }
        launcherCamara.launch(null);
    }

    /**
     * Rejects empty data and anything above 51,200 bytes, the same limit comprimirFotoMax60Kb
     * compresses to, then inserts the bytes with their size and the current user and reloads the
     * list.
     */
    private void guardarFotoAsync(byte[] foto) {
        if (foto == null || foto.length == 0) {
            Toast.makeText(this, "La foto no tiene contenido.", Toast.LENGTH_LONG).show();
            return;
        }

        if (foto.length > 50 * 1024) {
            Toast.makeText(this, "La foto supera 60 KB.", Toast.LENGTH_LONG).show();
            return;
        }

        mostrarProgreso(true);

        executor.execute(() -> {
            String error = null;

            try (Connection conn = conexion();
                 PreparedStatement ps = conn.prepareStatement(
                         "INSERT INTO dbo.servicio_tecnico_fotos(" +
                                 "servicio_identificador,foto,tamano_bytes,creado_por,fecha_creacion" +
                                 ") VALUES(?,?,?,?,GETDATE())"
                 )) {

                if (conn == null) throw new Exception("Sin conexión.");

                ps.setLong(1, identificador);
                ps.setBytes(2, foto);
                ps.setInt(3, foto.length);
                ps.setString(4, trunc(safe(ConectionHelper.lusuario), 100));
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.executeUpdate();

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError("No se pudo guardar la foto", err);
                    return;
                }

                Toast.makeText(this,
                        "Foto guardada (" + formatoKb(foto.length) + ").",
                        Toast.LENGTH_SHORT).show();

                cargarFotosAsync();
            });
        });
    }

    /**
     * Reads every photo of the order newest first, including the image bytes; the date comes back
     * in style 120, a 19-character yyyy-mm-dd hh:mi:ss text. Unlike the article reload, an error
     * here leaves the current list as it was.
     */
    private void cargarFotosAsync() {
        if (identificador <= 0) {
            fotos.clear();
            if (fotosAdapter != null) fotosAdapter.notifyDataSetChanged();
            actualizarResumenFotos();
            return;
        }

        if (executor.isShutdown()) return;
        executor.execute(() -> {
            ArrayList<FotoServicio> resultado = new ArrayList<>();
            String error = null;

            try (Connection conn = conexion();
                 PreparedStatement ps = conn.prepareStatement(
                         "SELECT identificador,foto,tamano_bytes," +
                                 "ISNULL(creado_por,'') creado_por," +
                                 "CONVERT(VARCHAR(19),fecha_creacion,120) fecha_creacion " +
                                 "FROM dbo.servicio_tecnico_fotos " +
                                 "WHERE servicio_identificador=? " +
                                 "ORDER BY identificador DESC"
                 )) {

                if (conn == null) throw new Exception("Sin conexión.");

                ps.setLong(1, identificador);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        FotoServicio f = new FotoServicio();
                        f.id = rs.getLong("identificador");
                        f.foto = rsBytesSafe(rs, "foto");
                        f.tamanoBytes = rsIntSafe(rs, "tamano_bytes");
                        f.creadoPor = rsSafe(rs, "creado_por");
                        f.fechaCreacion = rsSafe(rs, "fecha_creacion");
                        resultado.add(f);
                    }
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                if (err != null) {
                    Toast.makeText(this, err, Toast.LENGTH_LONG).show();
                    return;
                }

                fotos.clear();
                fotos.addAll(resultado);

                if (fotosAdapter != null) fotosAdapter.notifyDataSetChanged();
                actualizarResumenFotos();
            });
        });
    }

    /**
     * Asks for confirmation first; the DELETE also requires the current order number, so only a
     * photo of this order can be removed.
     */
    private void eliminarFoto(FotoServicio foto) {
        if (foto == null) return;

        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR FOTO")
                .setMessage("Foto #" + foto.id + " - " + formatoKb(foto.tamanoBytes))
                .setPositiveButton("ELIMINAR", (d, w) -> {
                    mostrarProgreso(true);

                    executor.execute(() -> {
                        String error = null;

                        try (Connection conn = conexion();
                             PreparedStatement ps = conn.prepareStatement(
                                     "DELETE FROM dbo.servicio_tecnico_fotos " +
                                             "WHERE identificador=? " +
                                             "AND servicio_identificador=?"
                             )) {

                            if (conn == null) throw new Exception("Sin conexión.");

                            ps.setLong(1, foto.id);
                            ps.setLong(2, identificador);
                            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                            ps.executeUpdate();

                        } catch (Exception e) {
                            error = e.getMessage();
                        }

                        String err = error;

                        runOnUiThread(() -> {
                            mostrarProgreso(false);

                            if (err != null) {
                                mostrarError("No se pudo eliminar la foto", err);
                                return;
                            }

                            cargarFotosAsync();
                        });
                    });
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Decodes the stored bytes at full size for the dialog; bytes that do not decode show a toast.
     * ELIMINAR leads to the confirmation of eliminarFoto rather than deleting at once.
     */
    private void mostrarFoto(FotoServicio foto) {
        if (foto == null || foto.foto == null || foto.foto.length == 0) return;

        Bitmap bmp = BitmapFactory.decodeByteArray(foto.foto, 0, foto.foto.length);
        if (bmp == null) {
            Toast.makeText(this, "No se pudo abrir la foto.", Toast.LENGTH_SHORT).show();
            return;
        }

        ImageView img = new ImageView(this);
        img.setAdjustViewBounds(true);
        img.setPadding(dp(8), dp(8), dp(8), dp(8));
        img.setImageBitmap(bmp);

        new AlertDialog.Builder(this)
                .setTitle("Foto #" + foto.id + " - " + formatoKb(foto.tamanoBytes))
                .setView(img)
                .setPositiveButton("ELIMINAR", (d, w) -> eliminarFoto(foto))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    /**
     * 51,200 bytes is the upload cap checked again in guardarFotoAsync; 1280 pixels is the longest
     * side kept before compression starts.
     */
    private static final int MAX_FOTO_BYTES = 50 * 1024;
    private static final int MAX_FOTO_DIMENSION = 1280;

    /**
     * Returns JPEG bytes no larger than MAX_FOTO_BYTES or throws. It first caps the longest side
     * at 1280, then tries qualities 90 down to 25 in steps of 5. When none fits it shrinks the
     * longest side to 82%, for example 1280 to 1050 to 861 to 706, and tries again, until that
     * side is 80 pixels or less. A last pass at qualities 20 down to 5 runs before giving up.
     */
    private byte[] comprimirFotoMax60Kb(Bitmap original) throws Exception {
        if (original == null || original.getWidth() <= 0 || original.getHeight() <= 0) {
            throw new Exception("Foto inválida.");
        }

        Bitmap base = escalarFoto(original, MAX_FOTO_DIMENSION);
        Bitmap actual = base;

        // Lower the JPEG quality first; if that is not enough, shrink the image by 18% and retry
        while (true) {
            for (int quality = 90; quality >= 25; quality -= 5) {
                byte[] data = comprimirJpeg(actual, quality);
                if (data.length <= MAX_FOTO_BYTES) {
                    return data;
                }
            }

            int maxSide = Math.max(actual.getWidth(), actual.getHeight());
            // 80 pixels is the floor; at or below it only the low-quality pass remains.
            if (maxSide <= 80) {
                break;
            }

            // Math.max keeps the new side at 80 or more: a side of 90 would become 74 and is
            // raised to 80, and the next check then breaks out.
            int newSide = Math.max(80, Math.round(maxSide * 0.82f));
            actual = escalarFoto(actual, newSide);
        }

        for (int quality = 20; quality >= 5; quality -= 5) {
            byte[] data = comprimirJpeg(actual, quality);
            if (data.length <= MAX_FOTO_BYTES) {
                return data;
            }
        }

        throw new Exception("No se pudo reducir la foto debajo de 60 KB.");
    }

    /**
     * Keeps the aspect ratio and returns the same bitmap when it already fits; a 1600 by 1200
     * image with a limit of 1280 gets ratio 0.8 and becomes 1280 by 960. Math.max(1, ...) keeps
     * very thin images from getting a zero dimension.
     */
    private Bitmap escalarFoto(Bitmap original, int maxDimension) {
        int width = original.getWidth();
        int height = original.getHeight();
        int currentMax = Math.max(width, height);

        if (currentMax <= maxDimension) {
            return original;
        }

        float ratio = (float) maxDimension / (float) currentMax;
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));

        return Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
    }

    /**
     * Encodes in memory only; the size of the returned array is what the compression loop compares
     * with the limit.
     */
    private byte[] comprimirJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Singular only for exactly one; zero reads "0 fotos guardadas".
     */
    private void actualizarResumenFotos() {
        if (lblFotosInfo == null) return;

        int total = fotos.size();

        lblFotosInfo.setText(
                total == 1
                        ? "1 foto guardada"
                        : total + " fotos guardadas"
        );
    }

    /**
     * Saves a new order first, like the other actions, so article rows and the customer order can
     * point to its number.
     */
    private void facturarSeleccion() {
        if (identificador <= 0) {
            guardarOrden(this::facturarSeleccion);
            return;
        }

        facturarSeleccionInterno();
    }

    /**
     * Identifier and number of the header row inserted into dbo.pedidoscli_enc.
     */
    private static class PedidoResultado {
        long id;
        long numero;
    }

    /**
     * Turns the selected articles into one customer order inside a SERIALIZABLE transaction on its
     * own connection: allocate identifier and number, read the client's name and tax id, insert
     * the header and one detail per article, then mark the articles PEDIDO GENERADO. Any failure
     * rolls everything back and rethrows, and the connection is always restored to autocommit and
     * closed.
     */
    private PedidoResultado crearPedidoServicio(ArrayList<ArticuloServicio> seleccion, String cliente, String sucursal,
            String almacen, String lista, String vendedor, String condicion) throws Exception {
        Connection cn = conexion();
        if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
        try {
            cn.setAutoCommit(false);
            try (Statement st = cn.createStatement()) {
                // SERIALIZABLE together with UPDLOCK and HOLDLOCK in siguientePedido keeps both
                // new numbers reserved until commit, so two devices cannot take the same ones.
                st.execute("SET TRANSACTION ISOLATION LEVEL SERIALIZABLE");
            }

            long idPedido = siguientePedido(cn, "identificador");
            long numeroPedido = siguientePedido(cn, "numero");
            String nombreCliente = "";
            String rif = "";
            try (PreparedStatement ps = cn.prepareStatement("SELECT TOP 1 * FROM dbo.clientes WHERE codigo=?")) {
                ps.setString(1, cliente);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        // The clients table is read with SELECT *, and the first non-empty value
                        // among several candidate column names is used for the name and for the
                        // tax id.
                        nombreCliente = rsSafeAny(rs, "nombre_cuenta", "nombre", "nombres", "razon_social");
                        rif = rsSafeAny(rs, "ruc_actual", "ruc", "rif", "documento", "cedula", "ci");
                    } else {
                        // A client code with no row aborts the whole transaction.
                        throw new Exception("No se encontró el cliente " + cliente);
                    }
                }
            }

            // The header amount is the sum of the stored line totals, for example 30000 plus 12000
            // gives 42000.
            double total = 0;
            for (ArticuloServicio a : seleccion) total += a.total;
            String sql = "INSERT INTO dbo.pedidoscli_enc(identificador,numero,copyc,sucursal,cliente,nombre_cliente,rif,"
                    + "vendedor,condicion,fecha_pedido,fecha_entrega,lista,plazo_dias,cantidad_cuotas,estado,"
                    + "interes_mensual,importe_pedido,creado_por,fecha_creacion,comentarios,equipo) "
                    + "VALUES(?,?,'SI',?,?,?,?,?,?,CONVERT(date,GETDATE()),GETDATE(),?,?,1,'GENERADO',0,?,?,GETDATE(),?,?)";
            try (PreparedStatement ps = cn.prepareStatement(sql)) {
                int p = 1;
                ps.setLong(p++, idPedido);
                ps.setLong(p++, numeroPedido);
                ps.setString(p++, trunc(sucursal, 50));
                ps.setString(p++, trunc(cliente, 50));
                ps.setString(p++, trunc(nombreCliente, 100));
                ps.setString(p++, trunc(rif, 50));
                ps.setString(p++, trunc(vendedor, 50));
                ps.setString(p++, trunc(condicion, 50));
                ps.setString(p++, trunc(lista, 50));
                // Payment term is 30 days for CREDITO and 0 otherwise.
                ps.setInt(p++, "CREDITO".equalsIgnoreCase(condicion) ? 30 : 0);
                ps.setDouble(p++, total);
                ps.setString(p++, trunc(safe(ConectionHelper.lusuario), 50));
                ps.setString(p++, trunc("ORIGEN SERVICIO TECNICO - ORDEN #" + identificador, 500));
                ps.setString(p, "ANDROID");
                ps.executeUpdate();
            }

            int pos = 1;
            // Lines are numbered from 1 in selection order. The product is looked up again inside
            // the transaction for lot, unit and warehouse, falling back to "0", "UNI" and the
            // form's warehouse when it is not found or a value is empty.
            for (ArticuloServicio a : seleccion) {
                Producto p = buscarProducto(cn, a.articulo, lista, almacen);
                String lote = (p != null && !p.lote.isEmpty()) ? p.lote : "0";
                String unidad = (p != null && !p.unidad.isEmpty()) ? p.unidad : "UNI";
                String alm = (p != null && !p.almacen.isEmpty()) ? p.almacen : almacen;
                try (PreparedStatement ps = cn.prepareStatement("INSERT INTO dbo.pedidoscli_det(identificador,articulo,"
                        + "nombre_articulo,lote,cantidad,unidad,precio_unitario,precio_total,observaciones,almacen,descuento,"
                        + "lista,posicion,estado) VALUES(?,?,?,?,?,?,?,?,?,?,0,?,?,'PENDIENTE')")) {
                    ps.setLong(1, idPedido);
                    ps.setString(2, trunc(a.articulo, 50));
                    ps.setString(3, trunc(a.descripcion, 1500));
                    ps.setString(4, trunc(lote, 50));
                    ps.setDouble(5, a.cantidad);
                    ps.setString(6, trunc(unidad, 50));
                    ps.setDouble(7, a.precio);
                    ps.setDouble(8, a.total);
                    ps.setString(9, trunc("SERVICIO TECNICO #" + identificador, 300));
                    ps.setString(10, trunc(alm, 50));
                    ps.setString(11, trunc(lista, 50));
                    ps.setInt(12, pos++);
                    ps.executeUpdate();
                }
            }

            // One batched UPDATE links every selected article to the new order; FACTURADO rows are
            // excluded by the WHERE clause even if selected.
            try (PreparedStatement ps = cn.prepareStatement("UPDATE dbo.servicio_tecnico_articulos SET pedido_id=?,"
                    + "pedido_numero=?,estado='PEDIDO GENERADO' WHERE identificador=? AND ISNULL(estado,'PENDIENTE')<>'FACTURADO'")) {
                for (ArticuloServicio a : seleccion) {
                    ps.setLong(1, idPedido);
                    ps.setLong(2, numeroPedido);
                    ps.setLong(3, a.id);
                    ps.addBatch();
                }
                ps.executeBatch();
            }

            cn.commit();
            PedidoResultado r = new PedidoResultado();
            r.id = idPedido;
            r.numero = numeroPedido;
            return r;
        } catch (Exception e) {
            try { cn.rollback(); } catch (Exception ignored) {}
            throw e;
        } finally {
            try { cn.setAutoCommit(true); } catch (Exception ignored) {}
            try { cn.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * MAX+1 on the chosen column, 1 for an empty table, with range locks held until
     * crearPedidoServicio commits or rolls back.
     */
    private long siguientePedido(Connection cn, String campo) throws Exception {
        // The column name is concatenated into the SQL, so only known columns are accepted.
        if (!"identificador".equals(campo) && !"numero".equals(campo)) throw new Exception("Campo inválido.");
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT COALESCE(MAX(" + campo + "),0)+1 FROM dbo.pedidoscli_enc WITH (UPDLOCK,HOLDLOCK)")) {
            if (rs.next()) return rs.getLong(1);
            throw new Exception("No se pudo generar el pedido.");
        }
    }

    /**
     * Uses the checked rows that are not FACTURADO and requires branch, warehouse and list. If all
     * of them already belong to one customer order, that order is reopened; a mix of rows with and
     * without an order, or rows from two orders, is refused. For example rows with order numbers
     * 15 and 0 are refused, while two rows both in order 15 reopen it. Only a selection with no
     * order creates a new one.
     */
    private void facturarSeleccionInterno() {
        ArrayList<ArticuloServicio> sel = new ArrayList<>();
        for (ArticuloServicio a : articulos) {
            if (a.seleccionado && !"FACTURADO".equalsIgnoreCase(a.estado)) sel.add(a);
        }
        if (sel.isEmpty()) {
            Toast.makeText(this, "Marque al menos un artículo pendiente.", Toast.LENGTH_LONG).show();
            return;
        }

        if (texto(txtSucursalArt).isEmpty() || texto(txtAlmacenArt).isEmpty() || texto(txtListaArt).isEmpty()) {
            Toast.makeText(this, "Complete sucursal, almacén y lista.", Toast.LENGTH_LONG).show();
            return;
        }

        long pedidoIdExistente = 0;
        long pedidoNumeroExistente = 0;
        boolean conPedido = false;
        boolean sinPedido = false;
        for (ArticuloServicio a : sel) {
            if (a.pedidoNumero > 0) {
                conPedido = true;
                if (pedidoNumeroExistente == 0) {
                    pedidoNumeroExistente = a.pedidoNumero;
                    pedidoIdExistente = a.pedidoId;
                } else if (pedidoNumeroExistente != a.pedidoNumero || pedidoIdExistente != a.pedidoId) {
                    Toast.makeText(this, "Los artículos pertenecen a pedidos distintos.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                sinPedido = true;
            }
        }

        if (conPedido && sinPedido) {
            Toast.makeText(this, "No mezcle artículos nuevos con un pedido ya preparado.", Toast.LENGTH_LONG).show();
            return;
        }

        if (conPedido) {
            abrirPedidoParaFacturar(pedidoIdExistente);
            return;
        }

        // All form values are copied on the UI thread before the worker starts.
        final ArrayList<ArticuloServicio> seleccion = new ArrayList<>(sel);
        final String sucursal = texto(txtSucursalArt);
        final String almacen = texto(txtAlmacenArt);
        final String lista = texto(txtListaArt);
        final String vendedor = texto(txtVendedorArt);
        final String condicion = valorSpinner(spCondicion);
        final String cliente = texto(txtCliente);
        mostrarProgreso(true);
        executor.execute(() -> {
            PedidoResultado pr = null;
            String error = null;
            try {
                pr = crearPedidoServicio(seleccion, cliente, sucursal, almacen, lista, vendedor, condicion);
            } catch (Exception e) {
                error = e.getMessage();
            }
            PedidoResultado pedido = pr;
            String err = error;
            runOnUiThread(() -> {
                mostrarProgreso(false);
                if (pedido == null) {
                    mostrarError("No se pudo preparar el pedido", err);
                } else {
                    // The reload shows the new PEDIDO GENERADO states before the customer-order
                    // screen opens.
                    cargarArticulosAsync();
                    abrirPedidoParaFacturar(pedido.id);
                }
            });
        });
    }

    /**
     * Does nothing for an identifier of 0 or less. Otherwise it sets static ConectionHelper fields
     * (ES_PEDIDO_MPED true, G_MESA and G_MESA_SECUENCIA cleared, G_IDENTIFICADOR_TEMPORAL set to
     * the order identifier as text) before opening frm_visualizar_mped_det, and its return goes to
     * launcherPedido, which triggers a sync.
     */
    private void abrirPedidoParaFacturar(long pedidoId){ if(pedidoId<=0)return; ConectionHelper.ES_PEDIDO_MPED=true; ConectionHelper.G_MESA=""; ConectionHelper.G_MESA_SECUENCIA=""; ConectionHelper.G_IDENTIFICADOR_TEMPORAL=String.valueOf(pedidoId); Intent i=new Intent(this,frm_visualizar_mped_det.class); launcherPedido.launch(i); }

    // Marca como facturados los artículos cuyos pedidos ya tienen una venta registrada
    private void sincronizarFacturacionAsync(){ if(identificador<=0)return; executor.execute(()->{ try(Connection cn=conexion()){ if(cn==null)return; String sql="SELECT DISTINCT a.pedido_id FROM dbo.servicio_tecnico_articulos a WHERE a.servicio_identificador=? AND ISNULL(a.pedido_id,0)>0 AND ISNULL(a.estado,'')<>'FACTURADO'"; ArrayList<Long> pedidos=new ArrayList<>(); try(PreparedStatement ps=cn.prepareStatement(sql)){ ps.setLong(1,identificador); try(ResultSet rs=ps.executeQuery()){ while(rs.next())pedidos.add(rs.getLong(1)); } } for(Long pedidoId:pedidos){ try(PreparedStatement ps=cn.prepareStatement("SELECT TOP 1 identificador,ISNULL(documento1,''),ISNULL(documento2,''),ISNULL(CONVERT(varchar(50),documento),'') FROM dbo.ventas_encabezado WHERE id_pedido=? ORDER BY identificador DESC")){ ps.setLong(1,pedidoId); try(ResultSet rs=ps.executeQuery()){ if(rs.next()){ long ventaId=rs.getLong(1); String doc=armarDocumento(rs.getString(2),rs.getString(3),rs.getString(4)); try(PreparedStatement up=cn.prepareStatement("UPDATE dbo.servicio_tecnico_articulos SET identificador_venta=?,documento_venta=?,fecha_facturado=GETDATE(),estado='FACTURADO' WHERE servicio_identificador=? AND pedido_id=?")){ up.setLong(1,ventaId); up.setString(2,trunc(doc,100)); up.setLong(3,identificador); up.setLong(4,pedidoId); up.executeUpdate(); } } } } } } catch(Exception ex){} runOnUiThread(this::cargarArticulosAsync); }); }

    /**
     * Copies branch, warehouse, list, seller and payment condition from the current user's most
     * recent sale, ordered by sale date then identifier. Only billing fields that are still empty
     * are filled, and the condition is selected only when it matches a spinner option. Any error
     * is ignored and leaves the fields as they were.
     */
    private void cargarUltimoContextoFacturacionAsync(){ executor.execute(()->{ String suc="",alm="",lis="",vend="",cond=""; try(Connection cn=conexion()){ try(PreparedStatement ps=cn.prepareStatement("SELECT TOP 1 ISNULL(CONVERT(varchar(100),sucursal),'') sucursal,ISNULL(CONVERT(varchar(100),almacen),'') almacen,ISNULL(CONVERT(varchar(100),lista),'') lista,ISNULL(CONVERT(varchar(100),vendedor),'') vendedor,ISNULL(CONVERT(varchar(100),condicion),'') condicion FROM dbo.ventas_encabezado WHERE usuario=? ORDER BY fecha_venta DESC,identificador DESC")){ ps.setString(1,safe(ConectionHelper.lusuario)); try(ResultSet rs=ps.executeQuery()){ if(rs.next()){ suc=safe(rs.getString("sucursal")); alm=safe(rs.getString("almacen")); lis=safe(rs.getString("lista")); vend=safe(rs.getString("vendedor")); cond=safe(rs.getString("condicion")); } } } } catch(Exception ignored){} String fs=suc,fa=alm,fl=lis,fv=vend,fc=cond; runOnUiThread(()->{ if(texto(txtSucursalArt).isEmpty())txtSucursalArt.setText(fs); if(texto(txtAlmacenArt).isEmpty())txtAlmacenArt.setText(fa); if(texto(txtListaArt).isEmpty())txtListaArt.setText(fl); if(texto(txtVendedorArt).isEmpty())txtVendedorArt.setText(fv); if(!fc.isEmpty())seleccionarSpinner(spCondicion,fc);}); }); }

    /**
     * A new ConectionHelper per call; callers treat a null result as no connection.
     */
    private Connection conexion()throws Exception{ return new ConectionHelper().connectionclass(); }

    private void registrarFirmaCliente(){
        // Same save-first pattern: the signature row is updated by order number, so the order must
        // exist.
        if(identificador<=0){ guardarOrden(this::registrarFirmaCliente); return; }
        FirmaView firmaView=new FirmaView(this);
        firmaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp(300)));
        firmaView.cargarFirma(firmaClienteBytes);
        LinearLayout contenido=new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        contenido.setPadding(dp(14),dp(8),dp(14),dp(6));
        TextView ayuda=new TextView(this);
        ayuda.setText("El cliente debe firmar dentro del recuadro. La firma quedará guardada en la orden y aparecerá en el PDF de Orden de Servicio.");
        ayuda.setTextSize(14);
        ayuda.setTextColor(tema().textSecondary);
        ayuda.setPadding(0,0,0,dp(8));
        contenido.addView(ayuda);
        contenido.addView(firmaView);
        // Buttons are created with null listeners and given real ones in the show listener,
        // because replacing a button's click listener after show keeps the dialog open; LIMPIAR
        // can then clear and GUARDAR can refuse an empty pad without closing the dialog.
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("FIRMA DEL CLIENTE")
                .setView(contenido)
                .setNeutralButton("LIMPIAR",null)
                .setNegativeButton("CANCELAR",null)
                .setPositiveButton("GUARDAR FIRMA",null)
                .create();
        dialog.setOnShowListener(d->{
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v->firmaView.limpiar());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v->{
                if(!firmaView.tieneFirma()){ Toast.makeText(this,"El cliente todavía no realizó la firma.",Toast.LENGTH_LONG).show(); return; }
                Bitmap bitmap=firmaView.obtenerBitmap();
                if(bitmap==null){ Toast.makeText(this,"No se pudo obtener la firma.",Toast.LENGTH_LONG).show(); return; }
                byte[] bytes;
                // PNG is lossless, so the quality argument of 100 has no effect; the bitmap is
                // recycled on both paths once its bytes exist.
                try(ByteArrayOutputStream bos=new ByteArrayOutputStream()){ bitmap.compress(Bitmap.CompressFormat.PNG,100,bos); bytes=bos.toByteArray(); }
                catch(Exception e){ bitmap.recycle(); Toast.makeText(this,"No se pudo preparar la firma: "+e.getMessage(),Toast.LENGTH_LONG).show(); return; }
                bitmap.recycle();
                dialog.dismiss();
                guardarFirmaClienteAsync(bytes);
            });
        });
        dialog.show();
        // The width is changed after show so the dialog spans the screen width while keeping its
        // content height.
        if(dialog.getWindow()!=null)dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The stored signature is replaced together with its date and the saving user. Zero updated
     * rows counts as an error, and the in-memory bytes and the button label change only after a
     * successful update.
     */
    private void guardarFirmaClienteAsync(byte[] bytes){
        if(identificador<=0||bytes==null||bytes.length==0)return;
        mostrarProgreso(true);
        executor.execute(()->{
            String error=null;
            Connection cn=null;
            PreparedStatement ps=null;
            try{
                cn=conexion();
                if(cn==null)throw new Exception("No se pudo conectar con el servidor.");
                ps=cn.prepareStatement("UPDATE dbo.servicio_tecnico SET firma_cliente=?,fecha_firma_cliente=GETDATE(),usuario_firma_cliente=? WHERE identificador=?");
                ps.setBytes(1,bytes);
                ps.setString(2,trunc(safe(ConectionHelper.lusuario),100));
                ps.setLong(3,identificador);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                if(ps.executeUpdate()<=0)throw new Exception("No se encontró la orden para guardar la firma.");
            }catch(Exception e){ error=e.getMessage(); }
            finally{
                if(ps!=null){ try{ ps.close(); }catch(Exception ignored){} }
                if(cn!=null){ try{ cn.close(); }catch(Exception ignored){} }
            }
            String err=error;
            runOnUiThread(()->{
                mostrarProgreso(false);
                if(err!=null){ mostrarError("No se pudo guardar la firma",err); return; }
                firmaClienteBytes=bytes;
                actualizarEstadoBotonFirma();
                Toast.makeText(this,"Firma del cliente guardada correctamente.",Toast.LENGTH_SHORT).show();
            });
        });
    }

    /**
     * The check mark shows whenever non-empty signature bytes are held in memory.
     */
    private void actualizarEstadoBotonFirma(){
        if(btnFirmaCliente==null)return;
        boolean tiene=firmaClienteBytes!=null&&firmaClienteBytes.length>0;
        btnFirmaCliente.setText(tiene?"FIRMA ✓":"FIRMA");
    }

    /**
     * Menu positions map to PDF types as position plus 1: order 1, client copy 2, test result 3.
     */
    private void mostrarOpcionesPdf(){
        String[] opciones={"ORDEN DE SERVICIO","COPIA PARA EL CLIENTE","RESULTADO DEL TEST"};
        new AlertDialog.Builder(this)
                .setTitle("GENERAR PDF")
                .setItems(opciones,(dialog,which)->generarPdfServicio(which==1?2:(which==2?3:1)))
                .setNegativeButton("CANCELAR",null)
                .show();
    }

    /**
     * Data is captured from the screen on the UI thread, so unsaved edits appear in the PDF; the
     * file is built on the worker thread and opened on the UI thread.
     */
    private void generarPdfServicio(int tipo){
        ServicioTecnicoPdfGenerator.Datos datos=capturarDatosPdf();
        mostrarProgreso(true);
        executor.execute(()->{
            try{
                File archivo=ServicioTecnicoPdfGenerator.generar(this,datos,tipo);
                runOnUiThread(()->{
                    mostrarProgreso(false);
                    Toast.makeText(getApplicationContext(),"PDF generado correctamente",Toast.LENGTH_SHORT).show();
                    ServicioTecnicoPdfGenerator.abrirPdf(this,archivo);
                });
            }catch(Exception e){
                runOnUiThread(()->{ mostrarProgreso(false); Toast.makeText(getApplicationContext(),"No se pudo generar el PDF: "+e.getMessage(),Toast.LENGTH_LONG).show(); });
            }
        });
    }

    // ============================================================
    // PDF
    // ============================================================

    private ServicioTecnicoPdfGenerator.Datos capturarDatosPdf() {
        // The branch comes from the billing field and falls back to the session branch. Tests are
        // keyed by their title, not their column, and the custom test takes the typed custom name
        // when one is given.
        ServicioTecnicoPdfGenerator.Datos d = new ServicioTecnicoPdfGenerator.Datos();
        d.identificador = identificador;
        d.sucursal = texto(txtSucursalArt);
        if (d.sucursal.isEmpty()) d.sucursal = safe(ConectionHelper.lsucursal);
        d.cliente = texto(txtCliente);
        d.nombreCliente = texto(txtNombreCliente);
        d.telefono = texto(txtTelefono);
        d.fechaEntrega = texto(txtFechaEntrega);
        d.marca = texto(txtMarca);
        d.modelo = texto(txtModelo);
        d.anio = texto(txtAnio);
        d.color = texto(txtColor);
        d.seguridad = valorSpinner(spSeguridad);
        d.clave = texto(txtClave);
        d.patron = patronActual;
        d.usuario = safe(ConectionHelper.lusuario);
        d.tecnico = texto(txtTecnico);
        d.nombreTecnico = texto(txtNombreTecnico);
        d.vendedor = texto(txtVendedor);
        d.nombreVendedor = texto(txtNombreVendedor);
        d.observaciones = texto(txtObservaciones);
        d.problema = texto(txtProblema);
        d.presupuesto = decimal(texto(txtPresupuesto), 0d);
        d.sim = chkSim.isChecked();
        d.cargador = chkCargador.isChecked();
        d.memoria = chkMemoria.isChecked();
        d.bateria = chkBateria.isChecked();
        d.garantia = valorSpinner(spGarantia);
        d.textoGarantia = texto(txtTextoGarantia);
        d.firmaCliente = firmaClienteBytes;

        for (TestDef td : testDefs) {
            Spinner sp = spinnersTests.get(td.columna);
            String titulo = td.titulo;
            if ("testPersonalizado".equalsIgnoreCase(td.columna) && !texto(txtTestPersonalizado).isEmpty()) {
                titulo = texto(txtTestPersonalizado);
            }
            d.tests.put(titulo, sp == null ? "" : valorSpinner(sp));
        }
        return d;
    }

    // ============================================================
    // HELPERS
    // ============================================================

    private void mostrarProgreso(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null message is shown as an empty string.
     */
    private void mostrarError(String titulo, String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(safe(mensaje))
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Tries the columns in the given order and returns the first non-empty value; a column absent
     * from the result set throws and is skipped. With nombre_cuenta blank and nombre filled,
     * nombre is returned.
     */
    private String rsSafeAny(ResultSet rs, String... columnas) {
        if (columnas == null) return "";
        for (String c : columnas) {
            try {
                String v = safe(rs.getString(c));
                if (!v.isEmpty()) return v;
            } catch (Exception ignored) {}
        }
        return "";
    }

    /**
     * Any read error, including an unknown column, gives "", and values are trimmed by safe.
     */
    private String rsSafe(ResultSet rs, String col) {
        try { return safe(rs.getString(col)); } catch (Exception e) { return ""; }
    }

    private byte[] rsBytesSafe(ResultSet rs, String col) {
        try { return rs.getBytes(col); } catch (Exception e) { return null; }
    }

    /**
     * JDBC getInt returns 0 for SQL NULL, so NULL and a missing column both read as 0 and the
     * flags built from it as false.
     */
    private int rsIntSafe(ResultSet rs, String col) {
        try { return rs.getInt(col); } catch (Exception e) { return 0; }
    }

    private double rsDoubleSafe(ResultSet rs, String col) {
        try { return rs.getDouble(col); } catch (Exception e) { return 0d; }
    }

    /**
     * Empty for a null spinner or no selection; otherwise the trimmed label.
     */
    private String valorSpinner(Spinner sp) {
        return sp == null ? "" : (sp.getSelectedItem() == null ? "" : safe(sp.getSelectedItem().toString()));
    }

    /**
     * Selects the first option equal to the value ignoring case; null input or no match leaves the
     * selection unchanged.
     */
    private void seleccionarSpinner(Spinner sp, String valor) {
        if (sp == null || valor == null) return;
        for (int i = 0; i < sp.getCount(); i++) {
            if (valor.equalsIgnoreCase(safe(sp.getItemAtPosition(i).toString()))) {
                sp.setSelection(i);
                return;
            }
        }
    }

    private String texto(EditText e) {
        return e == null ? "" : safe(e.getText().toString());
    }

    /**
     * Turns null into "" and trims, so callers can test isEmpty without null checks.
     */
    private static String safe(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Trims, then cuts to max characters: trunc("  ABCDEF ", 3) gives "ABC".
     */
    private static String trunc(String s, int max) {
        String v = safe(s);
        return v.length() <= max ? v : v.substring(0, max);
    }

    /**
     * Spaces are removed first, so "1 500" reads 1500. When both separators appear the one that
     * comes last is the decimal one, so "1.234.567,89" becomes 1234567.89 and "1,234.5" becomes
     * 1234.5. A lone dot is left as the decimal point, so "700.000" reads 700.0. Unparsable text
     * returns def.
     */
    private double decimal(String s, double def) {
        String v = safe(s).replace(" ", "");
        if (v.isEmpty()) return def;
        try {
            int lastComma = v.lastIndexOf(',');
            int lastDot = v.lastIndexOf('.');
            if (lastComma >= 0 && lastDot >= 0) {
                if (lastComma > lastDot) {
                    // Formato paraguayo/español: 700.000,00
                    v = v.replace(".", "").replace(",", ".");
                } else {
                    // Formato internacional: 700,000.00
                    v = v.replace(",", "");
                }
            } else if (lastComma >= 0) {
                // Separador decimal con coma: 700000,50
                v = v.replace(",", ".");
            }
            return Double.parseDouble(v);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Whole values print without decimals, 3.0 as "3", others with two, 2.5 as "2.50"; Locale.US
     * keeps the dot that decimal() reads back.
     */
    private String numeroPlano(double valor) {
        if (Math.rint(valor) == valor) {
            return String.format(Locale.US, "%.0f", valor);
        }
        return String.format(Locale.US, "%.2f", valor);
    }

    /**
     * No decimals, with DecimalFormat's default half-even rounding and the device locale's
     * grouping symbol, so 1234567.5 prints as 1234568 grouped in thousands.
     */
    private String formatoGs(double value) {
        return new DecimalFormat("#,##0").format(value);
    }

    /**
     * One decimal below 10 KB, none from there on: 5120 bytes gives "5.0 KB", 51200 gives "50 KB".
     */
    private String formatoKb(int bytes) {
        double kb = bytes / 1024.0;
        return kb < 10d
                ? String.format(Locale.US, "%.1f KB", kb)
                : String.format(Locale.US, "%.0f KB", kb);
    }

    /**
     * Same yyyy-MM-dd format as the date picker; Calendar months are 0-based, hence the +1.
     */
    private String fechaHoyMasDias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Joins the non-empty trimmed parts with "-": ("001", "123", "") gives "001-123", and all
     * empty gives "".
     */
    private String armarDocumento(String serie, String nro, String ruc) {
        ArrayList<String> partes = new ArrayList<>();
        if (!safe(serie).isEmpty()) partes.add(safe(serie));
        if (!safe(nro).isEmpty()) partes.add(safe(nro));
        if (!safe(ruc).isEmpty()) partes.add(safe(ruc));
        return TextUtils.join("-", partes);
    }

    /**
     * Converts dp to pixels with the screen density, rounded, so 4 dp on a density of 2.75 gives
     * 11 pixels.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the day-mode preference on every call, defaulting to night, and rebuilds the theme.
     * setSystemUiVisibility(0) clears light-bar flags so bar icons stay light on the header color.
     * It returns early if the content view is not set yet, then recolors the whole tree.
     */
    private void aplicarTemaVisual() {
        SharedPreferences preferencias = getSharedPreferences("preferencias_visual_main", MODE_PRIVATE);
        boolean modoDia = preferencias.getBoolean("modo_dia", false);
        temaServicio = TemaServicio.crear(modoDia);

        getWindow().setStatusBarColor(temaServicio.headerBg);
        getWindow().setNavigationBarColor(temaServicio.headerBg);
        getWindow().getDecorView().setSystemUiVisibility(0);

        ViewGroup content = findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) return;

        View raiz = content.getChildAt(0);
        raiz.setFitsSystemWindows(true);
        raiz.setBackgroundColor(temaServicio.screenBg);

        View header = findViewById(R.id.headerServicioTecnicoTelefonia);
        if (header != null) header.setBackgroundColor(temaServicio.headerBg);

        View footer = findViewById(R.id.footerServicioTecnicoTelefonia);
        if (footer != null) footer.setBackgroundColor(temaServicio.surface);

        aplicarColoresControles(raiz);

        TabLayout tabs = findViewById(R.id.tabsServicioTecnico);
        if (tabs != null) {
            tabs.setBackgroundColor(temaServicio.surface);
            tabs.setSelectedTabIndicatorColor(temaServicio.accent);
            tabs.setTabTextColors(temaServicio.textSecondary, temaServicio.textPrimary);
        }
    }

    /**
     * Walks the view tree recursively: first a background chosen by id or by ListView type, then
     * colors by type. EditText, CheckBox and Button all extend TextView, so they are tested before
     * the plain TextView branch; otherwise they would only get a text color.
     */
    private void aplicarColoresControles(View view) {
        TemaServicio t = tema();
        ColorStateList strokeTint = ColorStateList.valueOf(t.fieldStroke);
        int id = view.getId();

        if (id == R.id.rootServicioTecnicoTelefonia) {
            view.setBackgroundColor(t.screenBg);
        } else if (id == R.id.headerServicioTecnicoTelefonia) {
            view.setBackgroundColor(t.headerBg);
        } else if (id == R.id.footerServicioTecnicoTelefonia) {
            view.setBackgroundColor(t.surface);
        } else if (id == R.id.panelServicioRecepcion ||
                   id == R.id.panelServicioArticulos ||
                   id == R.id.panelServicioFotos ||
                   id == R.id.panelServicioTests ||
                   id == R.id.contenedorTabsServicioTecnico) {
            view.setBackgroundColor(t.screenBg);
        } else if (view instanceof ListView) {
            view.setBackgroundColor(t.surface);
        }

        if (view instanceof EditText) {
            EditText e = (EditText) view;
            e.setTextColor(t.textPrimary);
            e.setHintTextColor(t.textSecondary);
            e.setBackgroundTintList(strokeTint);
        } else if (view instanceof CheckBox) {
            CheckBox c = (CheckBox) view;
            c.setTextColor(t.checkboxText());
            c.setButtonTintList(t.checkboxTint());
            c.setAlpha(1f);
        } else if (view instanceof Button) {
            Button b = (Button) view;
            b.setTextColor(textoBotonTint());
            b.setBackgroundTintList(fondoBotonTint());
        } else if (view instanceof Spinner) {
            view.setBackgroundTintList(strokeTint);
        } else if (view instanceof ImageButton) {
            ((ImageButton) view).setColorFilter(t.action);
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (id == R.id.lblServicioTecnicoTitulo) {
                tv.setTextColor(t.headerText);
            } else if (id == R.id.lblServicioTecnicoSubtitulo) {
                tv.setTextColor(t.headerSubtitle);
            } else if (esTextoDeSeccion(tv)) {
                tv.setTextColor(t.sectionText);
            } else {
                tv.setTextColor(t.textPrimary);
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) aplicarColoresControles(g.getChildAt(i));
        }
    }

    /**
     * Spinner item views may be a TextView or a layout holding one, so it recurses until it
     * reaches the text.
     */
    private void pintarTextoSpinner(View view) {
        TemaServicio t = tema();
        view.setBackgroundColor(t.surface);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(t.textPrimary);
            tv.setHintTextColor(t.textSecondary);
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) pintarTextoSpinner(g.getChildAt(i));
        }
    }

    /**
     * Treats a label as a section title when its trimmed text has at least 3 characters, is
     * entirely uppercase and contains a letter: "CLIENTE" matches, "Cliente" and "123" do not.
     */
    private boolean esTextoDeSeccion(TextView tv) {
        CharSequence cs = tv.getText();
        if (cs == null) return false;
        String txt = cs.toString().trim();
        if (txt.length() < 3) return false;
        return txt.equals(txt.toUpperCase(Locale.ROOT)) && txt.matches(".*[A-ZÁÉÍÓÚÑ].*");
    }

    /**
     * Lazily creates the theme when aplicarTemaVisual has not run yet.
     */
    private TemaServicio tema() {
        if (temaServicio == null) temaServicio = temaDesdeContexto(this);
        return temaServicio;
    }

    /**
     * Static so the custom views below can build the theme from their own Context without the
     * activity instance.
     */
    private static TemaServicio temaDesdeContexto(Context context) {
        SharedPreferences preferencias = context.getSharedPreferences("preferencias_visual_main", MODE_PRIVATE);
        return TemaServicio.crear(preferencias.getBoolean("modo_dia", false));
    }

    /**
     * ColorStateList takes the first matching state: disabled buttons get buttonDisabledBg and
     * every other state falls to the empty set and gets action.
     */
    private ColorStateList fondoBotonTint() {
        TemaServicio t = tema();
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{t.buttonDisabledBg, t.action}
        );
    }

    private ColorStateList textoBotonTint() {
        TemaServicio t = tema();
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{t.buttonDisabledText, t.buttonText}
        );
    }

    private ColorStateList controlSeleccionTint() {
        TemaServicio t = tema();
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{t.checkboxChecked, t.checkboxUnchecked}
        );
    }

    /**
     * An immutable palette with one instance per mode; crear picks the values and every painting
     * method reads its colors from here.
     */
    private static class TemaServicio {
        final boolean modoDia;
        final int screenBg;
        final int headerBg;
        final int headerText;
        final int headerSubtitle;
        final int surface;
        final int textPrimary;
        final int textSecondary;
        final int sectionText;
        final int accent;
        final int action;
        final int fieldStroke;
        final int buttonText;
        final int buttonDisabledBg;
        final int buttonDisabledText;
        final int checkboxChecked;
        final int checkboxUnchecked;
        final int checkboxDisabled;
        final int checkboxTextEnabled;
        final int checkboxTextDisabled;
        final int photoPlaceholder;
        final int statusOk;
        final int statusPending;
        final int signatureBg;
        final int signaturePen;
        final int patternEmpty;

        private TemaServicio(boolean modoDia, int screenBg, int headerBg, int headerText, int headerSubtitle,
                             int surface, int textPrimary, int textSecondary, int sectionText,
                             int accent, int action, int fieldStroke, int buttonText,
                             int buttonDisabledBg, int buttonDisabledText,
                             int checkboxChecked, int checkboxUnchecked, int checkboxDisabled,
                             int checkboxTextEnabled, int checkboxTextDisabled,
                             int photoPlaceholder, int statusOk, int statusPending,
                             int signatureBg, int signaturePen, int patternEmpty) {
            this.modoDia = modoDia;
            this.screenBg = screenBg;
            this.headerBg = headerBg;
            this.headerText = headerText;
            this.headerSubtitle = headerSubtitle;
            this.surface = surface;
            this.textPrimary = textPrimary;
            this.textSecondary = textSecondary;
            this.sectionText = sectionText;
            this.accent = accent;
            this.action = action;
            this.fieldStroke = fieldStroke;
            this.buttonText = buttonText;
            this.buttonDisabledBg = buttonDisabledBg;
            this.buttonDisabledText = buttonDisabledText;
            this.checkboxChecked = checkboxChecked;
            this.checkboxUnchecked = checkboxUnchecked;
            this.checkboxDisabled = checkboxDisabled;
            this.checkboxTextEnabled = checkboxTextEnabled;
            this.checkboxTextDisabled = checkboxTextDisabled;
            this.photoPlaceholder = photoPlaceholder;
            this.statusOk = statusOk;
            this.statusPending = statusPending;
            this.signatureBg = signatureBg;
            this.signaturePen = signaturePen;
            this.patternEmpty = patternEmpty;
        }

        /**
         * true gives the light palette and false the dark one, which is also what a missing
         * preference produces.
         */
        static TemaServicio crear(boolean modoDia) {
            if (modoDia) {
                return new TemaServicio(
                        true,
                        Color.rgb(234, 244, 255),
                        Color.rgb(0, 91, 187),
                        Color.WHITE,
                        Color.rgb(216, 236, 255),
                        Color.WHITE,
                        Color.rgb(6, 58, 92),
                        Color.rgb(63, 97, 122),
                        Color.rgb(0, 91, 187),
                        Color.rgb(0, 163, 199),
                        Color.rgb(0, 114, 206),
                        Color.rgb(79, 136, 184),
                        Color.WHITE,
                        Color.rgb(185, 215, 242),
                        Color.rgb(79, 111, 133),
                        Color.rgb(0, 114, 206),
                        Color.rgb(49, 95, 134),
                        Color.rgb(139, 168, 192),
                        Color.rgb(6, 58, 92),
                        Color.rgb(79, 111, 133),
                        Color.rgb(217, 236, 249),
                        Color.rgb(6, 122, 70),
                        Color.rgb(180, 83, 9),
                        Color.WHITE,
                        Color.BLACK,
                        Color.rgb(185, 215, 242)
                );
            }

            return new TemaServicio(
                    false,
                    Color.rgb(5, 10, 20),
                    Color.rgb(0, 30, 60),
                    Color.rgb(248, 251, 255),
                    Color.rgb(175, 199, 223),
                    Color.rgb(11, 18, 32),
                    Color.rgb(234, 246, 255),
                    Color.rgb(175, 199, 223),
                    Color.rgb(125, 211, 252),
                    Color.rgb(34, 211, 238),
                    Color.rgb(96, 165, 250),
                    Color.rgb(92, 120, 150),
                    Color.rgb(248, 251, 255),
                    Color.rgb(34, 52, 77),
                    Color.rgb(128, 147, 170),
                    Color.rgb(34, 211, 238),
                    Color.rgb(175, 199, 223),
                    Color.rgb(92, 120, 150),
                    Color.rgb(248, 251, 255),
                    Color.rgb(128, 147, 170),
                    Color.rgb(21, 32, 51),
                    Color.rgb(34, 197, 94),
                    Color.rgb(245, 158, 11),
                    Color.WHITE,
                    Color.BLACK,
                    Color.rgb(51, 65, 85)
            );
        }

        /**
         * State order matters: disabled is matched before checked, so a disabled checked box shows
         * checkboxDisabled, not checkboxChecked.
         */
        ColorStateList checkboxTint() {
            return new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    },
                    new int[]{checkboxDisabled, checkboxChecked, checkboxUnchecked}
            );
        }

        ColorStateList checkboxText() {
            return new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{}
                    },
                    new int[]{checkboxTextDisabled, checkboxTextEnabled}
            );
        }
    }

    /**
     * Runs the same action on every selection regardless of position or view; a cleared selection
     * does nothing.
     */
    private static class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final Runnable action;

        SimpleItemSelectedListener(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            action.run();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * A 3 by 3 grid of dots numbered 1 to 9 row by row, with 1 at top left and 9 at bottom right;
     * the pattern is the ordered list of distinct dots touched, read and written as "1-5-9".
     */
    public static class PatronView extends View {

        private final ArrayList<Integer> patron = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float radio = 24f;

        public PatronView(Context context) {
            super(context);
            // At least 320 dp tall so the grid stays usable inside the dialog.
            setMinimumHeight((int) (320 * getResources().getDisplayMetrics().density));
            paint.setStrokeWidth(6f);
            setBackgroundColor(temaDesdeContexto(context).surface);
        }

        /**
         * Rebuilds the list from dash-separated text, dropping non-numbers, numbers outside 1 to 9
         * and repeats: "1-5-5-x-10-9" becomes 1, 5, 9.
         */
        public void setPatron(String valor) {
            patron.clear();
            if (valor != null) {
                String[] partes = valor.split("-");
                for (String parte : partes) {
                    try {
                        int n = Integer.parseInt(parte);
                        if (n >= 1 && n <= 9 && !patron.contains(n)) patron.add(n);
                    } catch (Exception ignored) {
                    }
                }
            }
            invalidate();
        }

        /**
         * Joins the dots with dashes; an empty pattern gives "".
         */
        public String getPatron() {
            ArrayList<String> v = new ArrayList<>();
            for (Integer n : patron) v.add(String.valueOf(n));
            return TextUtils.join("-", v);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            // The dot radius is recomputed on each draw as a fraction of the smaller side, and
            // agregar uses the value from the last draw; before the first draw it is the initial
            // 24.
            radio = Math.min(w, h) / 18f;
            // Dot centers sit at 22%, 50% and 78% of each axis, and dot n uses column (n-1)%3 and
            // row (n-1)/3, so dot 6 is column 2, row 1.
            float[] xs = {w * 0.22f, w * 0.50f, w * 0.78f};
            float[] ys = {h * 0.22f, h * 0.50f, h * 0.78f};

            // Lineas
            paint.setStyle(Paint.Style.STROKE);
            TemaServicio tema = temaDesdeContexto(getContext());
            paint.setColor(tema.action);
            paint.setStrokeWidth(7f);
            // Joins consecutive dots in the order they were added.
            for (int i = 1; i < patron.size(); i++) {
                int p1 = patron.get(i - 1) - 1;
                int p2 = patron.get(i) - 1;
                canvas.drawLine(xs[p1 % 3], ys[p1 / 3], xs[p2 % 3], ys[p2 / 3], paint);
            }

            // Puntos
            for (int i = 0; i < 9; i++) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(patron.contains(i + 1) ? tema.action : tema.patternEmpty);
                canvas.drawCircle(xs[i % 3], ys[i / 3], radio, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A new touch always starts a fresh pattern; move events extend it, and every event is
            // consumed so the view keeps receiving the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                patron.clear();
                agregar(event.getX(), event.getY());
                invalidate();
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                agregar(event.getX(), event.getY());
                invalidate();
                return true;
            }
            return true;
        }

        /**
         * Adds at most one dot per event: the first unused dot whose center is within 1.8 radii of
         * the touch.
         */
        private void agregar(float x, float y) {
            float w = getWidth();
            float h = getHeight();
            float[] xs = {w * 0.22f, w * 0.50f, w * 0.78f};
            float[] ys = {h * 0.22f, h * 0.50f, h * 0.78f};
            for (int i = 0; i < 9; i++) {
                double dx = x - xs[i % 3];
                double dy = y - ys[i / 3];
                double dist = Math.sqrt(dx * dx + dy * dy);
                if (dist < radio * 1.8 && !patron.contains(i + 1)) {
                    patron.add(i + 1);
                    return;
                }
            }
        }
    }

    /**
     * An inner class so rows can use dp, tema, formatoKb, eliminarFoto and mostrarFoto; the rows
     * are built in code and reused through the FotoHolder tag.
     */
    private class FotosAdapter extends android.widget.BaseAdapter {

        private final Context ctx;
        private final ArrayList<FotoServicio> data;

        class FotoHolder {
            ImageView imagen;
            TextView titulo;
            TextView detalle;
            Button eliminar;
        }

        FotosAdapter(Context ctx, ArrayList<FotoServicio> data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return data.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FotoHolder h;
            if (convertView == null) {
                LinearLayout fila = new LinearLayout(ctx);
                fila.setOrientation(LinearLayout.HORIZONTAL);
                fila.setGravity(Gravity.CENTER_VERTICAL);
                fila.setPadding(dp(8), dp(8), dp(8), dp(8));
                fila.setBackgroundColor(tema().surface);

                ImageView img = new ImageView(ctx);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(dp(72), dp(72));
                fila.addView(img, lpImg);

                LinearLayout textos = new LinearLayout(ctx);
                textos.setOrientation(LinearLayout.VERTICAL);
                textos.setPadding(dp(10), 0, dp(8), 0);

                TextView titulo = new TextView(ctx);
                titulo.setTextColor(tema().textPrimary);
                titulo.setTextSize(16);
                titulo.setTypeface(null, android.graphics.Typeface.BOLD);
                TextView detalle = new TextView(ctx);
                detalle.setTextColor(tema().textSecondary);
                detalle.setTextSize(13);
                textos.addView(titulo, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textos.addView(detalle, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                fila.addView(textos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                Button eliminar = new Button(ctx);
                eliminar.setText("ELIMINAR");
                fila.addView(eliminar, new LinearLayout.LayoutParams(dp(116), dp(48)));

                h = new FotoHolder();
                h.imagen = img;
                h.titulo = titulo;
                h.detalle = detalle;
                h.eliminar = eliminar;
                convertView = fila;
                convertView.setTag(h);
            } else {
                h = (FotoHolder) convertView.getTag();
            }

            FotoServicio foto = data.get(position);
            h.titulo.setText("Foto #" + foto.id);
            // The creator is appended only when known, giving "4.8 KB · date · user" or just size
            // and date.
            String usuario = foto.creadoPor.isEmpty() ? "" : " · " + foto.creadoPor;
            h.detalle.setText(formatoKb(foto.tamanoBytes) + " · " + foto.fechaCreacion + usuario);
            // The thumbnail is decoded from the stored bytes each time the row is bound; rows
            // without bytes get an empty image on the placeholder color.
            if (foto.foto != null && foto.foto.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(foto.foto, 0, foto.foto.length);
                h.imagen.setImageBitmap(bmp);
            } else {
                h.imagen.setImageBitmap(null);
                h.imagen.setBackgroundColor(tema().photoPlaceholder);
            }
            // Both listeners are set on every bind so a reused row acts on the photo it now shows.
            h.eliminar.setOnClickListener(v -> eliminarFoto(foto));
            convertView.setOnClickListener(v -> mostrarFoto(foto));
            return convertView;
        }
    }

    /**
     * Shows any earlier signature as an image and draws new strokes as a path over it; the first
     * stroke of a new signature discards the earlier image, so the result is a replacement, not an
     * overlay.
     */
    public static class FirmaView extends View {
        private final Paint paintFirma = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap firmaPrevia;
        private float ultimoX;
        private float ultimoY;
        private boolean trazadoNuevo = false;

        public FirmaView(Context context) {
            super(context);
            TemaServicio t = temaDesdeContexto(context);
            setBackgroundColor(t.signatureBg);
            paintFirma.setColor(t.signaturePen);
            paintFirma.setStyle(Paint.Style.STROKE);
            paintFirma.setStrokeWidth(4.5f * getResources().getDisplayMetrics().density);
            paintFirma.setStrokeCap(Paint.Cap.ROUND);
            paintFirma.setStrokeJoin(Paint.Join.ROUND);
            paintBorde.setColor(t.fieldStroke);
            paintBorde.setStyle(Paint.Style.STROKE);
            paintBorde.setStrokeWidth(1.2f * getResources().getDisplayMetrics().density);
        }

        /**
         * Recycles any previous image before decoding the new one; bytes that do not decode leave
         * no image, and the path and new-stroke flag are reset.
         */
        public void cargarFirma(byte[] bytes) {
            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                firmaPrevia.recycle();
                firmaPrevia = null;
            }
            if (bytes != null && bytes.length > 0) {
                try {
                    firmaPrevia = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception ex) {
                    firmaPrevia = null;
                }
            }
            path.reset();
            trazadoNuevo = false;
            invalidate();
        }

        public void limpiar() {
            path.reset();
            trazadoNuevo = false;
            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                firmaPrevia.recycle();
                firmaPrevia = null;
            }
            invalidate();
        }

        /**
         * True when something was drawn in this session or an earlier image is still shown, so
         * saving an unchanged earlier signature is allowed.
         */
        public boolean tieneFirma() {
            return trazadoNuevo || (firmaPrevia != null && !firmaPrevia.isRecycled());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The border is inset by 2 dp and never less than 2 pixels; an earlier image is
            // stretched into the area inside a 12 dp margin.
            float pad = Math.max(2f, 2f * getResources().getDisplayMetrics().density);
            canvas.drawRect(pad, pad, getWidth() - pad, getHeight() - pad, paintBorde);

            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                float margen = 12f * getResources().getDisplayMetrics().density;
                RectF dst = new RectF(margen, margen, Math.max(margen + 1, getWidth() - margen), Math.max(margen + 1, getHeight() - margen));
                canvas.drawBitmap(firmaPrevia, null, dst, null);
            }
            canvas.drawPath(path, paintFirma);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the first touch of a new signature discards the earlier image; later
                    // strokes add to the path.
                    if (!trazadoNuevo && firmaPrevia != null && !firmaPrevia.isRecycled()) {
                        firmaPrevia.recycle();
                        firmaPrevia = null;
                    }
                    path.moveTo(x, y);
                    ultimoX = x;
                    ultimoY = y;
                    trazadoNuevo = true;
                    invalidate();
                    return true;
                // Smooths the line with a quadratic curve to the midpoint: from (10,10) to a touch
                // at (20,30) the curve uses (10,10) as control and ends at (15,20).
                case MotionEvent.ACTION_MOVE:
                    float midX = (ultimoX + x) / 2f;
                    float midY = (ultimoY + y) / 2f;
                    path.quadTo(ultimoX, ultimoY, midX, midY);
                    ultimoX = x;
                    ultimoY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    path.lineTo(x, y);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Renders at twice the view size, at least 900 by 300, on the signature background: a 500
         * by 300 view becomes 1000 by 600 with scale 2, while a 400 by 120 view becomes 900 by 300
         * with scales 2.25 and 2.5. Math.max(1, ...) avoids dividing by zero when the view has no
         * size yet.
         */
        public Bitmap obtenerBitmap() {
            int width = Math.max(900, getWidth() * 2);
            int height = Math.max(300, getHeight() * 2);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(temaDesdeContexto(getContext()).signatureBg);
            float sx = width / (float) Math.max(1, getWidth());
            float sy = height / (float) Math.max(1, getHeight());
            c.scale(sx, sy);
            if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
                float margen = 12f * getResources().getDisplayMetrics().density;
                RectF dst = new RectF(margen, margen, Math.max(margen + 1, getWidth() - margen), Math.max(margen + 1, getHeight() - margen));
                c.drawBitmap(firmaPrevia, null, dst, null);
            }
            c.drawPath(path, paintFirma);
            return bmp;
        }
    }

    /**
     * Rows are inflated from item_servicio_tecnico_articulo and reused through the Holder tag; the
     * checkbox edits seleccionado on the item itself, which feeds the total and the invoicing
     * selection.
     */
    private class ArticulosAdapter extends android.widget.BaseAdapter {

        private final Context ctx;
        private final ArrayList<ArticuloServicio> data;

        class Holder {
            CheckBox chk;
            TextView codigo;
            TextView nombre;
            TextView detalle;
            TextView estado;
        }

        ArticulosAdapter(Context ctx, ArrayList<ArticuloServicio> data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() { return data.size(); }

        @Override
        public Object getItem(int position) { return data.get(position); }

        @Override
        public long getItemId(int position) { return data.get(position).id; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_servicio_tecnico_articulo, parent, false);
                h = new Holder();
                h.chk = convertView.findViewById(R.id.chkItemServicioSeleccion);
                h.codigo = convertView.findViewById(R.id.lblItemServicioCodigo);
                h.nombre = convertView.findViewById(R.id.lblItemServicioNombre);
                h.detalle = convertView.findViewById(R.id.lblItemServicioDetalle);
                h.estado = convertView.findViewById(R.id.lblItemServicioEstado);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }

            ArticuloServicio item = data.get(position);
            // The old listener is removed before setChecked so binding a reused row does not
            // change the previous item's selection.
            h.chk.setOnCheckedChangeListener(null);
            h.chk.setChecked(item.seleccionado);
            // Invoiced rows cannot be checked or unchecked, and the row click below respects this
            // through isEnabled.
            h.chk.setEnabled(!"FACTURADO".equalsIgnoreCase(item.estado));
            h.codigo.setText(item.articulo);
            h.nombre.setText(item.descripcion);
            h.detalle.setText(numeroPlano(item.cantidad)
                    + " x " + formatoGs(item.precio)
                    + " = " + formatoGs(item.total)
                    + "   · Lista " + item.lista
                    + " · Alm. " + item.almacen);
            String est = item.estado;
            // The sale document is appended to the status once the sync has stored it.
            if (!item.documentoVenta.isEmpty()) est += " · " + item.documentoVenta;
            h.estado.setText(est);
            // Green-like statusOk only for FACTURADO; PENDIENTE and PEDIDO GENERADO both use
            // statusPending.
            h.estado.setTextColor("FACTURADO".equalsIgnoreCase(item.estado) ? tema().statusOk : tema().statusPending);
            h.chk.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.seleccionado = isChecked;
                actualizarTotal();
            });
            // Tapping anywhere on the row toggles the checkbox, which runs the listener above and
            // updates the total.
            convertView.setOnClickListener(v -> {
                if (h.chk.isEnabled()) h.chk.setChecked(!h.chk.isChecked());
            });
            return convertView;
        }
    }

}
