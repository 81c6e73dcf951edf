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

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    public static final String EXTRA_ACCION = "servicio_tecnico_accion";
    public static final String EXTRA_IDENTIFICADOR = "servicio_tecnico_identificador";
    public static final int ACCION_NUEVO = 0;
    public static final int ACCION_EDITAR = 1;

    /**
     * Hard cap used for a compressed photo before it is stored; 50 * 1024 = 51200 bytes. The
     * camera callback calls comprimirFotoMax60Kb, so the method name and this constant do not
     * state the same limit.
     */
    private static final int FOTO_MAX_BYTES = 50 * 1024;

    private static final String PREFS_VISUAL_MAIN = "preferencias_visual_main";
    private static final String PREF_MODO_DIA = "modo_dia";

    /**
     * One background thread runs every async load and save in order, so two requests for the same
     * order never overlap. It is shut down in onDestroy, and work still queued after that is
     * dropped.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Zero means the order has not been saved yet. onResume only resyncs billing when this is
     * positive and the structure check has finished.
     */
    private long identificador = 0L;
    private int accion = ACCION_NUEVO;
    /**
     * Stays false until asegurarEstructuraYContinuar completes, so onResume does not query tables
     * that may not exist yet.
     */
    private boolean estructuraLista = false;
    private byte[] firmaClienteBytes = null;

    private final ArrayList<ArticuloServicio> articulos = new ArrayList<>();
    private final ArrayList<FotoServicio> fotos = new ArrayList<>();
    /**
     * Keyed by the test column name and kept in insertion order, so the tests are read back in the
     * same order as the spinners were built.
     */
    private final LinkedHashMap<String, Spinner> spinnersTests = new LinkedHashMap<>();
    private final ArrayList<TestDef> testDefs = new ArrayList<>();
    private String patronActual = "";

    /**
     * Records which field the shared lookup screen was opened for. launcherLookup reads it when
     * the result comes back, so it must be set before each launch.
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
     * Launchers are registered as field initializers because registration has to happen before the
     * activity is started. Registering from a click handler later would throw.
     */
    private final ActivityResultLauncher<Intent> launcherLookup =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // Missing extras become empty strings, so aplicarLookup never receives null.
                    String codigo = safe(result.getData().getStringExtra("codigo"));
                    String nombre = safe(result.getData().getStringExtra("nombre"));
                    aplicarLookup(lookupDestino, codigo, nombre);
                }
            });

    private final ActivityResultLauncher<Intent> launcherProducto =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent d = result.getData();
                    txtArticulo.setText(safe(d.getStringExtra("articulo")));
                    txtNombreArticulo.setText(safe(d.getStringExtra("nombre")));

                    String lista = safe(d.getStringExtra("lista"));
                    String almacen = safe(d.getStringExtra("almacen"));
                    double precio = d.getDoubleExtra("precio", 0);

                    // An empty list or warehouse from the picker keeps the value already typed
                    // instead of blanking it.
                    if (!lista.isEmpty()) txtListaArt.setText(lista);
                    if (!almacen.isEmpty()) txtAlmacenArt.setText(almacen);
                    // A missing price defaults to 0, and the quantity resets to 1 with focus moved
                    // there, ready for the next edit.
                    txtPrecio.setText(numeroPlano(precio));
                    txtCantidad.setText("1");

                    txtCantidad.requestFocus();
                    txtCantidad.selectAll();
                } else {
                    // When the picker is cancelled, focus returns to the article code so the user
                    // can type it by hand.
                    txtArticulo.requestFocus();
                }
            });

    private final ActivityResultLauncher<Intent> launcherPedido =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
                    sincronizarFacturacionAsync());

    /**
     * TakePicturePreview returns only a small thumbnail bitmap, never a full-resolution file, so
     * no storage URI or file permission is involved.
     */
    private final ActivityResultLauncher<Void> launcherCamara =
            registerForActivityResult(new ActivityResultContracts.TakePicturePreview(), bitmap -> {
                // The bitmap is null when the user backs out of the camera.
                if (bitmap == null) {
                    Toast.makeText(this, "No se recibió la foto.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Compression runs on the main thread before the work is handed off. Any
                    // exception is shown to the user instead of crashing the callback.
                    guardarFotoAsync(comprimirFotoMax60Kb(bitmap));
                } catch (Exception e) {
                    mostrarError("No se pudo preparar la foto", e.getMessage());
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_tecnico_telefonia);
        // The theme is applied after setContentView because it restyles views that must already be
        // inflated. It is applied again in onResume so a change made on another screen takes
        // effect on return.
        aplicarTemaVisual();
        // The screen stays on while this activity is visible; the flag clears with the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Missing extras mean a new order with identifier 0.
        accion = getIntent().getIntExtra(EXTRA_ACCION, ACCION_NUEVO);
        identificador = getIntent().getLongExtra(EXTRA_IDENTIFICADOR, 0);

        // The order matters: controls must be bound before the tabs, spinners, tests and events
        // are configured, because those all use the bound fields.
        enlazarControles();
        configurarTabs();
        configurarSpinners();
        configurarTests();
        configurarEventos();
        cargarContextoFacturacionInicial();

        // Adapters wrap the same lists the activity mutates, so changes only show after
        // notifyDataSetChanged.
        articulosAdapter = new ArticulosAdapter(this, articulos);
        listaArticulos.setAdapter(articulosAdapter);
        fotosAdapter = new FotosAdapter(this, fotos);
        listaFotos.setAdapter(fotosAdapter);

        // Called last so that every view and adapter exists before any data is loaded into them.
        asegurarEstructuraYContinuar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        aplicarTemaVisual();
        if (estructuraLista && identificador > 0) sincronizarFacturacionAsync();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the running task and drops queued ones, so no background work
        // outlives the activity.
        executor.shutdownNow();
        super.onDestroy();
    }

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
        findViewById(R.id.btnServicioGuardar).setOnClickListener(v -> guardarOrden(null));
        findViewById(R.id.btnServicioCerrar).setOnClickListener(v -> finish());
    }

    private void configurarTabs() {
        tabs.addTab(tabs.newTab().setText("RECEPCIÓN"));
        tabs.addTab(tabs.newTab().setText("FACTURAR"));
        tabs.addTab(tabs.newTab().setText("FOTOS"));
        tabs.addTab(tabs.newTab().setText("TEST"));
        // Shown before the listener is attached, so the initial panel is set without a callback.
        // It is tab 0, so no photo load is triggered.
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
     * Positions must match the order the tabs are added in configurarTabs. Any other position
     * hides all four panels.
     */
    private void mostrarTab(int posicion) {
        panelRecepcion.setVisibility(posicion == 0 ? View.VISIBLE : View.GONE);
        panelArticulos.setVisibility(posicion == 1 ? View.VISIBLE : View.GONE);
        panelFotos.setVisibility(posicion == 2 ? View.VISIBLE : View.GONE);
        panelTests.setVisibility(posicion == 3 ? View.VISIBLE : View.GONE);
        // Photos are reloaded every time the FOTOS tab becomes visible, not only the first time.
        if (posicion == 2) cargarFotosAsync();
    }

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
        // Defaults: RECEPCIONADO for status and CONTADO for the payment condition.
        spEstado.setSelection(0);
        spCondicion.setSelection(0);
    }

    /**
     * The adapter is subclassed so both the closed view and the dropdown rows go through
     * pintarTextoSpinner and follow the current theme colours.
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
     * Describes one diagnostic test: the column that stores it, the label shown, and the values
     * offered in its spinner.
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
     * Holds one stored photo. tamanoBytes is kept separately from foto, so it stays available even
     * when the image bytes are not.
     */
    private static class FotoServicio {
        long id;
        byte[] foto;
        int tamanoBytes;
        String creadoPor = "";
        String fechaCreacion = "";
    }

    /**
     * Holds one billing line of the service order. seleccionado marks the rows taken by the
     * invoicing action. pedidoId and pedidoNumero link the line to an order once it has been
     * billed.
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

}
