package com.ixteria.samm7;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private MaterialAutoCompleteTextView txtTipoLavado;
    private MaterialAutoCompleteTextView txtFosaAsignada;
    private TextInputLayout inputTipoLavado;

    private Spinner spTipoVehiculo;
    private Spinner spFiltroEstado;
    private Spinner spCombustible;
    private FirmaLavaderoView firmaClienteLavadero;
    private MaterialButton btnLimpiarFirmaLavadero;
    private MaterialButton btnBorrarObservacionesLavadero;
    private MaterialButton btnLeerQrRetiroAr;

    private LinearLayout panelListado;
    private View panelFormulario;
    private RecyclerView recyclerRecepciones;
    private ProgressBar progressBar;
    private TextView lblVacio;
    private TextView lblCantidadHoy;
    private TextView lblPendientes;
    private TextView lblListos;
    private TextView lblNumeroRecepcion;
    private EditText txtBuscar;

    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtRuc;
    private EditText txtChapa;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtColor;
    private EditText txtKilometraje;
    private EditText txtEntregaEstimada;
    private EditText txtObservaciones;

    /**
     * Single-thread executors run their tasks one at a time in submission order, so loads and
     * saves never overlap; vehicle identification gets its own so it cannot delay them.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ExecutorService executorIdentificacionVehiculo = Executors.newSingleThreadExecutor();

    /**
     * Volatile because it is read from the vehicle identification executor as well as the main
     * thread.
     */
    private volatile long versionFotoFrontalIa = 0L;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Recepcion> recepciones = new ArrayList<>();
    private RecepcionAdapter adapter;

    private static final int CANTIDAD_FOTOS = 4;
    /**
     * Photo bytes per slot are kept under this cap, 50 * 1024 = 51200 bytes, so four photos stay
     * near 200 KB in total.
     */
    private static final int MAX_FOTO_BYTES = 50 * 1024;
    /**
     * Signature bytes are capped lower than a photo: 35 * 1024 = 35840 bytes.
     */
    private static final int MAX_FIRMA_BYTES = 35 * 1024;
    /**
     * The AI report is stored inside the observations text between this marker and
     * MARCA_FIN_ANALISIS_IA; changing either string stops older observations from being recognised
     * as holding a report.
     */
    private static final String MARCA_INICIO_ANALISIS_IA = "===== AN\u00c1LISIS IA DE RECEPCI\u00d3N =====";
    private static final String MARCA_FIN_ANALISIS_IA = "===== FIN AN\u00c1LISIS IA =====";
    private static final SecureRandom GENERADOR_CLAVE = new SecureRandom();

    /**
     * One slot per photo position, indexed like imagenesFoto and etiquetasFoto: 0 front, 1 rear, 2
     * left side, 3 right side. A null slot means no photo taken.
     */
    private final byte[][] fotos = new byte[CANTIDAD_FOTOS][];

    private final ImageView[] imagenesFoto = new ImageView[CANTIDAD_FOTOS];
    private final TextView[] etiquetasFoto = new TextView[CANTIDAD_FOTOS];
    /**
     * Index of the photo slot the camera is filling; -1 means no capture is in progress.
     */
    private int fotoActual = -1;
    private File archivoFotoTemporal;
    private Uri uriFotoTemporal;

    private boolean analizandoFotosConIA = false;
    private boolean forzarSeleccionImpresoraPendiente = false;
    private RecepcionTicket ticketPendienteImpresion;

    /**
     * Zero means the form is creating a new reception rather than editing an existing one.
     */
    private long identificadorRecepcionEdicion = 0L;
    private String numeroRecepcionEdicion = "";
    private String estadoRecepcionEdicion = "";

    private long identificadorVentaRecepcionEdicion = 0L;
    private boolean ticketImpresoRecepcionEdicion = false;
    private String codigoRetiroRecepcionEdicion = "";

    private Timestamp fechaRecepcionEdicion = null;


    private MaterialButton btnAnalizarIaLavadero;
    private MaterialButton btnVerInformeIaLavadero;

    /**
     * Launchers are registered as field initialisers so they exist before the activity is started,
     * which the Activity Result API requires.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            concedido -> {
                if (concedido) {
                    abrirCamaraLavadero();
                } else {
                    mostrarMensaje("Permiso de c\u00e1mara no concedido.");
                    // The pending slot is cleared so a later camera result cannot be written into
                    // it.
                    fotoActual = -1;
                }
            });

    private final ActivityResultLauncher<Uri> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            resultado -> {
                // A capture is stored only if the camera reported success, the temporary file
                // still exists and a slot is pending; anything else discards the temporary file.
                if (resultado && archivoFotoTemporal != null && fotoActual >= 0) {
                    procesarFotoTomada(fotoActual, archivoFotoTemporal);
                    return;
                }
                limpiarFotoTemporal();
            });

    private final ActivityResultLauncher<Intent> clienteLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                if (resultado.getResultCode() == RESULT_OK) {
                    cargarClienteSeleccionado();
                }
            });

    private final ActivityResultLauncher<Intent> visionComputadoraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                // The vision screen result is applied only when it returns OK with data.
                if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
                    aplicarDatosVisionComputadora(resultado.getData());
                }
            });

    // Al volver de facturación se refresca el listado sin importar el resultado.
    private final ActivityResultLauncher<Intent> facturacionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                limpiarModoRecepcionGlobal();
                mostrarListado();
                cargarRecepciones();
            });

    private final ActivityResultLauncher<Intent> lectorQrRetiroLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
                    Intent datos = resultado.getData();
                    // Missing extras become empty strings so the QR search never receives null.
                    String numeroRecepcion = safe(datos.getStringExtra("numero_recepcion"));
                    String codigoRetiro = safe(datos.getStringExtra("codigo_retiro"));
                    buscarRecepcionPorQr(numeroRecepcion, codigoRetiro);
                }
            });

    private final ActivityResultLauncher<String[]> permisosBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            resultado -> {
                // Permissions are checked again instead of trusting the result map, so partially
                // granted requests are rejected as a whole.
                if (permisosBluetoothConcedidos()) {
                    continuarImpresionPendiente();
                } else {
                    mostrarMensaje("No se concedieron los permisos necesarios para imprimir por Bluetooth.");
                    // The pending ticket is dropped on refusal so a later grant does not print it
                    // unexpectedly.
                    limpiarImpresionPendiente();
                }
            });

    private final ActivityResultLauncher<Intent> habilitarBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                if (resultado.getResultCode() == RESULT_OK) {
                    continuarImpresionPendiente();
                } else {
                    mostrarMensaje("Bluetooth debe estar activado para imprimir el ticket.");
                    limpiarImpresionPendiente();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recepcion_lavadero);
        // Keeps the screen on while the reception form is used at the wash bay.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enlazarVistas();
        // Runtime buttons are created after enlazarVistas because they anchor on views it looks
        // up.
        crearBotonLectorQrAR();
        crearBotonAnalizarConIA();
        configurarSpinners();
        configurarListado();
        configurarEventos();
        // The activity always opens on the list, and recepciones is filled afterwards by
        // cargarRecepciones.
        mostrarListado();
        cargarRecepciones();
    }

    private void enlazarVistas() {
        panelListado = (LinearLayout) findViewById(R.id.panelListadoLavadero);
        panelFormulario = findViewById(R.id.panelFormularioLavadero);
        recyclerRecepciones = (RecyclerView) findViewById(R.id.recyclerRecepcionesLavadero);
        progressBar = (ProgressBar) findViewById(R.id.progressLavadero);
        lblVacio = (TextView) findViewById(R.id.lblSinRecepcionesLavadero);
        lblCantidadHoy = (TextView) findViewById(R.id.lblRecepcionesHoyLavadero);
        lblPendientes = (TextView) findViewById(R.id.lblPendientesLavadero);
        lblListos = (TextView) findViewById(R.id.lblListosLavadero);
        lblNumeroRecepcion = (TextView) findViewById(R.id.lblNumeroRecepcionLavadero);
        txtBuscar = (EditText) findViewById(R.id.txtBuscarRecepcionLavadero);
        spFiltroEstado = (Spinner) findViewById(R.id.spFiltroEstadoLavadero);
        txtCliente = (EditText) findViewById(R.id.txtClienteLavadero);
        txtNombreCliente = (EditText) findViewById(R.id.txtNombreClienteLavadero);
        txtTelefono = (EditText) findViewById(R.id.txtTelefonoLavadero);
        txtRuc = (EditText) findViewById(R.id.txtRucLavadero);
        txtChapa = (EditText) findViewById(R.id.txtChapaLavadero);
        txtMarca = (EditText) findViewById(R.id.txtMarcaLavadero);
        txtModelo = (EditText) findViewById(R.id.txtModeloLavadero);
        txtColor = (EditText) findViewById(R.id.txtColorLavadero);
        txtKilometraje = (EditText) findViewById(R.id.txtKilometrajeLavadero);
        txtEntregaEstimada = (EditText) findViewById(R.id.txtEntregaEstimadaLavadero);
        txtObservaciones = (EditText) findViewById(R.id.txtObservacionesLavadero);
        inputTipoLavado = (TextInputLayout) findViewById(R.id.inputTipoLavadoLavadero);
        txtTipoLavado = (MaterialAutoCompleteTextView) findViewById(R.id.txtTipoLavadoLavadero);
        txtFosaAsignada = (MaterialAutoCompleteTextView) findViewById(R.id.txtFosaAsignadaLavadero);
        spTipoVehiculo = (Spinner) findViewById(R.id.spTipoVehiculoLavadero);
        spCombustible = (Spinner) findViewById(R.id.spCombustibleLavadero);
        firmaClienteLavadero = (FirmaLavaderoView) findViewById(R.id.firmaClienteLavadero);
        btnLimpiarFirmaLavadero = (MaterialButton) findViewById(R.id.btnLimpiarFirmaLavadero);
        btnBorrarObservacionesLavadero = (MaterialButton) findViewById(R.id.btnBorrarObservacionesLavadero);
        imagenesFoto[0] = (ImageView) findViewById(R.id.imgFotoFrontalLavadero);
        imagenesFoto[1] = (ImageView) findViewById(R.id.imgFotoTraseraLavadero);
        imagenesFoto[2] = (ImageView) findViewById(R.id.imgFotoLateralIzqLavadero);
        imagenesFoto[3] = (ImageView) findViewById(R.id.imgFotoLateralDerLavadero);
        etiquetasFoto[0] = (TextView) findViewById(R.id.lblFotoFrontalLavadero);
        etiquetasFoto[1] = (TextView) findViewById(R.id.lblFotoTraseraLavadero);
        etiquetasFoto[2] = (TextView) findViewById(R.id.lblFotoLateralIzqLavadero);
        etiquetasFoto[3] = (TextView) findViewById(R.id.lblFotoLateralDerLavadero);
    }

    // Crea los botones de IA en tiempo de ejecución y los ubica bajo Observaciones.
    private void crearBotonAnalizarConIA() {
        try {
            // Returns early when the anchor view is missing or the buttons already exist, so
            // repeated calls never add duplicates.
            if (txtObservaciones == null || btnAnalizarIaLavadero != null) return;

            View ancla = txtObservaciones;
            // Climbs from the observations field, which sits inside wrapper layouts, up to the
            // first ancestor whose parent is a LinearLayout, so the buttons are inserted as
            // siblings in the vertical list.
            while (!(ancla.getParent() instanceof LinearLayout) && ancla.getParent() instanceof View) {
                ancla = (View) ancla.getParent();
            }
            // The climb stops when the parent is no longer a View; at that point no LinearLayout
            // ancestor exists and nothing is added.
            if (!(ancla.getParent() instanceof LinearLayout)) {
                Log.e("RecepcionLavadero", "No se encontró un contenedor vertical para Observaciones");
                return;
            }

            LinearLayout padre = (LinearLayout) ancla.getParent();
            btnAnalizarIaLavadero = new MaterialButton(this);
            // Generated ids keep the runtime buttons from clashing with ids declared in the
            // layout.
            btnAnalizarIaLavadero.setId(View.generateViewId());
            btnAnalizarIaLavadero.setText("ANALIZAR CON IA");
            btnAnalizarIaLavadero.setTextColor(Color.WHITE);
            btnAnalizarIaLavadero.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnAnalizarIaLavadero.setTypeface(null, android.graphics.Typeface.BOLD);
            btnAnalizarIaLavadero.setAllCaps(true);
            btnAnalizarIaLavadero.setIconResource(android.R.drawable.ic_menu_search);
            btnAnalizarIaLavadero.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnAnalizarIaLavadero.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
            btnAnalizarIaLavadero.setIconPadding(dpVista(9));
            btnAnalizarIaLavadero.setCornerRadius(dpVista(14));
            btnAnalizarIaLavadero.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6D28D9")));

            LinearLayout.LayoutParams parametrosAnalizar = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpVista(56)
            );
            parametrosAnalizar.setMargins(0, dpVista(12), 0, dpVista(8));
            btnAnalizarIaLavadero.setLayoutParams(parametrosAnalizar);
            btnAnalizarIaLavadero.setOnClickListener(v -> analizarCuatroFotosConIA());

            btnVerInformeIaLavadero = new MaterialButton(this);
            btnVerInformeIaLavadero.setId(View.generateViewId());
            btnVerInformeIaLavadero.setText("VER INFORME IA");
            btnVerInformeIaLavadero.setTextColor(Color.WHITE);
            btnVerInformeIaLavadero.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btnVerInformeIaLavadero.setTypeface(null, android.graphics.Typeface.BOLD);
            btnVerInformeIaLavadero.setAllCaps(true);
            btnVerInformeIaLavadero.setIconResource(android.R.drawable.ic_menu_view);
            btnVerInformeIaLavadero.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnVerInformeIaLavadero.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
            btnVerInformeIaLavadero.setIconPadding(dpVista(9));
            btnVerInformeIaLavadero.setCornerRadius(dpVista(14));
            btnVerInformeIaLavadero.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0F766E")));
            // Hidden until the observations contain a report; actualizarVisibilidadBotonInformeIa
            // decides afterwards.
            btnVerInformeIaLavadero.setVisibility(View.GONE);

            LinearLayout.LayoutParams parametrosVer = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpVista(54)
            );
            parametrosVer.setMargins(0, 0, 0, dpVista(14));
            btnVerInformeIaLavadero.setLayoutParams(parametrosVer);
            btnVerInformeIaLavadero.setOnClickListener(v -> mostrarInformeIaPantallaCompleta());

            // Inserting at posicion + 1 and posicion + 2 puts the analyse button directly below
            // the anchor and the report button below that.
            int posicion = padre.indexOfChild(ancla);
            padre.addView(btnAnalizarIaLavadero, posicion + 1);
            padre.addView(btnVerInformeIaLavadero, posicion + 2);
            txtObservaciones.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                // Visibility is recomputed on every edit, so deleting the report text hides the
                // button again.
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    actualizarVisibilidadBotonInformeIa();
                }
                @Override public void afterTextChanged(Editable s) {}
            });
            // Applies the initial state for observations already filled before the watcher was
            // attached.
            actualizarVisibilidadBotonInformeIa();
        } catch (Exception e) {
            Log.e("RecepcionLavadero", "No se pudieron crear los botones de IA", e);
        }
    }

    private void actualizarVisibilidadBotonInformeIa() {
        if (btnVerInformeIaLavadero == null) return;
        btnVerInformeIaLavadero.setVisibility(extraerInformeIaDesdeObservaciones().isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the text between the start and end markers, trimmed. Without a start marker the
     * result is empty; without an end marker everything after the start marker is returned. For "x
     * ===== ANÁLISIS IA DE RECEPCIÓN ===== ok ===== FIN ANÁLISIS IA =====" the result is "ok".
     */
    private String extraerInformeIaDesdeObservaciones() {
        String contenido = safe(txtObservaciones == null ? null : txtObservaciones.getText());
        int inicio = contenido.indexOf(MARCA_INICIO_ANALISIS_IA);
        if (inicio < 0) return "";
        int inicioContenido = inicio + MARCA_INICIO_ANALISIS_IA.length();
        // The end marker is searched only after the start marker's content, so an end marker that
        // appears earlier in the text is ignored.
        int fin = contenido.indexOf(MARCA_FIN_ANALISIS_IA, inicioContenido);
        if (fin < 0) fin = contenido.length();
        return contenido.substring(inicioContenido, fin).trim();
    }

    /**
     * Row of the listing; its strings default to empty so the adapter can show them without null
     * checks.
     */
    private static class Recepcion {
        long identificador;
        String numeroRecepcion = "";
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String ruc = "";
        String chapa = "";
        String tipoVehiculo = "";
        String tipoLavado = "";
        String fosaAsignada = "";
        String marca = "";
        String modelo = "";
        String color = "";
        String estado = "";

        long identificadorVenta = 0L;
        String codigoRetiro = "";

        boolean ticketRetiroImpreso = false;
        Timestamp fechaRecepcion;
        byte[] fotoFrontal;
    }

    /**
     * Everything needed to print a reception ticket, kept on its own so printing can wait for
     * Bluetooth permissions or activation.
     */
    private static class RecepcionTicket {
        long identificador;
        String numeroRecepcion = "";
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String ruc = "";
        String chapa = "";
        String tipoVehiculo = "";
        String tipoLavado = "";
        String fosaAsignada = "";
        String marca = "";
        String modelo = "";
        String color = "";
        String kilometraje = "";
        String nivelCombustible = "";
        String entregaEstimada = "";
        String observaciones = "";
        String codigoRetiro = "";
        /**
         * Both sections are printed unless the caller turns them off.
         */
        boolean incluirFotos = true;
        boolean incluirObservaciones = true;
        Timestamp fechaRecepcion;
        byte[][] fotos;
        byte[] firmaCliente;
    }

}
