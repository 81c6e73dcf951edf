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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.ArrayAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.util.Locale;
import android.graphics.Matrix;
import android.media.ExifInterface;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.sql.Statement;
import java.util.Arrays;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.InputType;
import androidx.core.content.ContextCompat;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.UUID;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.textparser.PrinterTextParserImg;
import android.content.Context;
import android.view.LayoutInflater;
import com.google.android.material.card.MaterialCardView;

public class RecepcionLavaderoActivity extends BaseActivity {

    /**
     * Free-text wash type. configurarSpinners turns off its autocomplete dropdown, so a value
     * comes only from the selector dialog opened by the end icon of inputTipoLavado, or from
     * typing.
     */
    private MaterialAutoCompleteTextView txtTipoLavado;
    /**
     * Assigned bay. It offers a fixed list that opens on click or focus, and the wash-type dialog
     * fills it with a suggestion only while it is still empty.
     */
    private MaterialAutoCompleteTextView txtFosaAsignada;
    /**
     * Wrapper around txtTipoLavado whose end icon opens SelectorTipoLavadoDialog; when it is null
     * only that hookup is skipped.
     */
    private TextInputLayout inputTipoLavado;

    /**
     * Vehicle type. Its entries must match the strings that normalizarTipoVehiculoIA returns and
     * the values stored in the database, because seleccionarSpinnerPorTexto selects by a
     * case-insensitive text match and does nothing when there is no match.
     */
    private Spinner spTipoVehiculo;
    private Spinner spFiltroEstado;
    /**
     * Fuel level. It is stored as the selected text and restored by text when a reception is
     * edited.
     */
    private Spinner spCombustible;
    /**
     * Signature pad. On save it is compressed to at most MAX_FIRMA_BYTES, but only when tieneFirma
     * reports a stroke; otherwise NULL is stored.
     */
    private FirmaLavaderoView firmaClienteLavadero;
    private MaterialButton btnLimpiarFirmaLavadero;
    private MaterialButton btnBorrarObservacionesLavadero;
    /**
     * QR reader button created at runtime by crearBotonLectorQrAR. A non-null value also marks
     * that it was already inserted into the layout.
     */
    private MaterialButton btnLeerQrRetiroAr;

    /**
     * List panel. Exactly one of the two panels is visible at a time; mostrarListado,
     * mostrarFormulario and mostrarFormularioEdicion switch them.
     */
    private LinearLayout panelListado;
    private View panelFormulario;
    private RecyclerView recyclerRecepciones;
    private ProgressBar progressBar;
    private TextView lblVacio;
    private TextView lblCantidadHoy;
    private TextView lblPendientes;
    private TextView lblListos;
    /**
     * Shows placeholder text for a new reception, the generated number after an insert, or
     * "EDITANDO" plus the number in edit mode.
     */
    private TextView lblNumeroRecepcion;
    /**
     * Search text. It is wrapped as %text% and matched with LIKE against six columns; an empty box
     * yields the pattern %% and does not narrow the result.
     */
    private EditText txtBuscar;

    /**
     * Customer code. It can stay empty; iniciarFacturacion then uses a fixed default code.
     */
    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtRuc;
    /**
     * Plate. It is uppercased on save and drives the duplicate check in existeRecepcionActiva, so
     * only one active reception per plate and branch is allowed.
     */
    private EditText txtChapa;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtColor;
    private EditText txtKilometraje;
    private EditText txtEntregaEstimada;
    /**
     * Observations. Besides the user's text it may hold one AI report block between
     * MARCA_INICIO_ANALISIS_IA and MARCA_FIN_ANALISIS_IA, which colocarInformeEnObservaciones
     * replaces and extraerInformeIaDesdeObservaciones reads back.
     */
    private EditText txtObservaciones;

    /**
     * Single worker thread for SQL, photo compression, the four-photo AI call and ticket building.
     * Tasks run one at a time in the order they are submitted, so for example a list reload queued
     * during a long AI analysis starts only after that analysis ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Separate worker thread for front-photo identification, so that this call neither waits
     * behind nor holds up tasks on the main executor.
     */
    private final ExecutorService executorIdentificacionVehiculo = Executors.newSingleThreadExecutor();

    /**
     * Version of the current front photo. Each new front photo or removal bumps it, and every
     * identification result compares its own copy with this value before touching the UI, so a
     * result for a replaced photo is dropped. It is volatile because result callbacks are queued
     * from the identification thread.
     */
    private volatile long versionFotoFrontalIa = 0L;
    /**
     * Main-thread handler used by every background task to apply its results to views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows shown by the RecyclerView. The adapter holds this same list object, so it is cleared
     * and refilled in place on the main thread and then followed by notifyDataSetChanged.
     */
    private final List<Recepcion> recepciones = new ArrayList<>();
    private RecepcionAdapter adapter;

    /**
     * Photo slots in fixed order: 0 front, 1 rear, 2 left side, 3 right side. The same order is
     * used by the image views, the labels, the AI labels and the four photo columns in the
     * database.
     */
    private static final int CANTIDAD_FOTOS = 4;
    /**
     * Ceiling for a stored photo: 50 × 1024 = 51,200 bytes. comprimirFoto aims for it and
     * procesarFotoTomada rejects a result that is still larger.
     */
    private static final int MAX_FOTO_BYTES = 50 * 1024;
    /**
     * Ceiling for the stored signature: 35 × 1024 = 35,840 bytes, passed to
     * obtenerFirmaComprimida.
     */
    private static final int MAX_FIRMA_BYTES = 35 * 1024;
    /**
     * Start marker of the AI report inside the observations. It must match the literal text that
     * construirInformeLavadero writes and that colocarInformeEnObservaciones searches for;
     * otherwise the report could no longer be found or replaced.
     */
    private static final String MARCA_INICIO_ANALISIS_IA = "===== AN\u00c1LISIS IA DE RECEPCI\u00d3N =====";
    private static final String MARCA_FIN_ANALISIS_IA = "===== FIN AN\u00c1LISIS IA =====";
    /**
     * Random source for six-digit pickup keys. It is shared and static because the keys are only
     * drawn in generarCodigoRetiro.
     */
    private static final SecureRandom GENERADOR_CLAVE = new SecureRandom();

    /**
     * Compressed JPEG bytes for each slot; null means the slot is empty. It is written only on the
     * main thread, and background work receives copies from clonarFotos.
     */
    private final byte[][] fotos = new byte[CANTIDAD_FOTOS][];

    private final ImageView[] imagenesFoto = new ImageView[CANTIDAD_FOTOS];
    private final TextView[] etiquetasFoto = new TextView[CANTIDAD_FOTOS];
    /**
     * Slot whose photo is being taken, or -1 when none. It is set before the permission request
     * and reset by limpiarFotoTemporal.
     */
    private int fotoActual = -1;
    /**
     * File that the camera app writes the full-size picture into. It is deleted after processing,
     * on cancellation and in onDestroy.
     */
    private File archivoFotoTemporal;
    private Uri uriFotoTemporal;

    /**
     * Set while the four-photo analysis runs, so that repeated taps start no second request;
     * finalizarAnalisisIA clears it on both success and failure.
     */
    private boolean analizandoFotosConIA = false;
    /**
     * Print request waiting for a permission or Bluetooth-enable result. It is kept in fields
     * because those flows return through launchers, and limpiarImpresionPendiente clears both.
     */
    private boolean forzarSeleccionImpresoraPendiente = false;
    private RecepcionTicket ticketPendienteImpresion;

    /**
     * Id of the reception being edited; 0 means the form creates a new reception.
     */
    private long identificadorRecepcionEdicion = 0L;
    private String numeroRecepcionEdicion = "";
    private String estadoRecepcionEdicion = "";

    /**
     * Sale id of the edited row when it was loaded. A value above zero makes guardarRecepcion
     * refuse the update.
     */
    private long identificadorVentaRecepcionEdicion = 0L;
    /**
     * Whether the edited row already had a printed ticket. It only changes the messages about
     * reprinting.
     */
    private boolean ticketImpresoRecepcionEdicion = false;
    /**
     * Pickup key of the edited row. It is kept unchanged and put on a reprinted ticket, since the
     * UPDATE does not touch codigo_retiro.
     */
    private String codigoRetiroRecepcionEdicion = "";

    /**
     * Original reception time of the edited row, used as the date on a reprinted ticket.
     */
    private Timestamp fechaRecepcionEdicion = null;


    /**
     * Both AI buttons are created at runtime by crearBotonAnalizarConIA and stay null if no
     * vertical container is found, so every use checks for null.
     */
    private MaterialButton btnAnalizarIaLavadero;
    private MaterialButton btnVerInformeIaLavadero;

    /**
     * The launchers are field initializers, so they are registered while the activity is
     * constructed, before it starts, as the Activity Result API requires. On grant the camera
     * opens for the slot in fotoActual; on denial the slot is forgotten.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            concedido -> {
                if (concedido) {
                    abrirCamaraLavadero();
                } else {
                    mostrarMensaje("Permiso de c\u00e1mara no concedido.");
                    fotoActual = -1;
                }
            });

    private final ActivityResultLauncher<Uri> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            resultado -> {
                // TakePicture reports true when the camera saved into the given Uri. The file and
                // slot must also still be set; any other outcome falls through to cleanup.
                if (resultado && archivoFotoTemporal != null && fotoActual >= 0) {
                    procesarFotoTomada(fotoActual, archivoFotoTemporal);
                    return;
                }
                // Cancelled or failed capture: removes the empty temp file and resets fotoActual.
                limpiarFotoTemporal();
            });

    /**
     * The client grid reports its choice through static ConectionHelper fields, which
     * cargarClienteSeleccionado reads; the result intent itself is not read.
     */
    private final ActivityResultLauncher<Intent> clienteLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                if (resultado.getResultCode() == RESULT_OK) {
                    cargarClienteSeleccionado();
                }
            });

    /**
     * The vision screen returns vision_* extras that aplicarDatosVisionComputadora copies into the
     * form.
     */
    private final ActivityResultLauncher<Intent> visionComputadoraLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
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

    /**
     * The QR reader returns the reception number and pickup key as extras; safe turns missing
     * extras into empty strings, which buscarRecepcionPorQr rejects.
     */
    private final ActivityResultLauncher<Intent> lectorQrRetiroLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            resultado -> {
                if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
                    Intent datos = resultado.getData();
                    String numeroRecepcion = safe(datos.getStringExtra("numero_recepcion"));
                    String codigoRetiro = safe(datos.getStringExtra("codigo_retiro"));
                    buscarRecepcionPorQr(numeroRecepcion, codigoRetiro);
                }
            });

    /**
     * The result map is ignored and the permissions are checked again, so a partial grant is
     * treated as a refusal and drops the pending ticket.
     */
    private final ActivityResultLauncher<String[]> permisosBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            resultado -> {
                if (permisosBluetoothConcedidos()) {
                    continuarImpresionPendiente();
                } else {
                    mostrarMensaje("No se concedieron los permisos necesarios para imprimir por Bluetooth.");
                    limpiarImpresionPendiente();
                }
            });

    /**
     * Bluetooth-enable result. Only RESULT_OK continues with the pending ticket; any other result
     * drops it.
     */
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
        // The views are bound first because the runtime buttons, spinners and listeners all need
        // them. configurarSpinners runs before cargarRecepciones, which reads the filter's
        // selected item, and configurarListado creates the adapter before the first load posts
        // notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recepcion_lavadero);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enlazarVistas();
        crearBotonLectorQrAR();
        crearBotonAnalizarConIA();
        configurarSpinners();
        configurarListado();
        configurarEventos();
        mostrarListado();
        cargarRecepciones();
    }

    /**
     * The casts must match the view types in the layout. The photo arrays are filled in the slot
     * order set by CANTIDAD_FOTOS.
     */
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
        // Slot indexes here set which image view and label each capture, deletion and database
        // column uses.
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
            // Returns without change when there is no observations field or when the buttons were
            // already created, so a second call cannot insert duplicates.
            if (txtObservaciones == null || btnAnalizarIaLavadero != null) return;

            // Climbs from the observations field until its parent is a LinearLayout, so for a
            // field wrapped in other containers the anchor becomes the outermost wrapper that sits
            // directly in the vertical form.
            View ancla = txtObservaciones;
            while (!(ancla.getParent() instanceof LinearLayout) && ancla.getParent() instanceof View) {
                ancla = (View) ancla.getParent();
            }
            // The loop also stops at the top of the view tree; if no LinearLayout was found, no
            // buttons are added.
            if (!(ancla.getParent() instanceof LinearLayout)) {
                Log.e("RecepcionLavadero", "No se encontró un contenedor vertical para Observaciones");
                return;
            }

            LinearLayout padre = (LinearLayout) ancla.getParent();
            btnAnalizarIaLavadero = new MaterialButton(this);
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
            // The analyze button sends all four current photos; the checks and the busy flag are
            // in analizarCuatroFotosConIA.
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
            // keeps this in sync.
            btnVerInformeIaLavadero.setVisibility(View.GONE);

            LinearLayout.LayoutParams parametrosVer = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dpVista(54)
            );
            parametrosVer.setMargins(0, 0, 0, dpVista(14));
            btnVerInformeIaLavadero.setLayoutParams(parametrosVer);
            btnVerInformeIaLavadero.setOnClickListener(v -> mostrarInformeIaPantallaCompleta());

            // Inserts both buttons right after the anchor, analyze first and view second, so they
            // appear directly under the observations.
            int posicion = padre.indexOfChild(ancla);
            padre.addView(btnAnalizarIaLavadero, posicion + 1);
            padre.addView(btnVerInformeIaLavadero, posicion + 2);
            // Every edit of the observations, whether typed, pasted, cleared or set by code, shows
            // or hides the view-report button.
            txtObservaciones.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    actualizarVisibilidadBotonInformeIa();
                }
                @Override public void afterTextChanged(Editable s) {}
            });
            // Initial sync, for observations that already hold a report when the buttons are
            // created.
            actualizarVisibilidadBotonInformeIa();
        } catch (Exception e) {
            Log.e("RecepcionLavadero", "No se pudieron crear los botones de IA", e);
        }
    }

    /**
     * Visible only when a non-empty report body can be extracted.
     */
    private void actualizarVisibilidadBotonInformeIa() {
        if (btnVerInformeIaLavadero == null) return;
        btnVerInformeIaLavadero.setVisibility(extraerInformeIaDesdeObservaciones().isEmpty()
                ? View.GONE : View.VISIBLE);
    }

    private String extraerInformeIaDesdeObservaciones() {
        // Returns the trimmed text between the start marker and the next end marker. For example,
        // "Scratch\n\n" + start + "\nA\nB\n" + end gives "A\nB". With no start marker it returns
        // "", and with no end marker it reads to the end of the text.
        String contenido = safe(txtObservaciones == null ? null : txtObservaciones.getText());
        int inicio = contenido.indexOf(MARCA_INICIO_ANALISIS_IA);
        if (inicio < 0) return "";
        int inicioContenido = inicio + MARCA_INICIO_ANALISIS_IA.length();
        int fin = contenido.indexOf(MARCA_FIN_ANALISIS_IA, inicioContenido);
        // A start marker without an end marker still yields a report, running to the end of the
        // observations.
        if (fin < 0) fin = contenido.length();
        return contenido.substring(inicioContenido, fin).trim();
    }

    /**
     * One list row as loaded by cargarRecepciones or buscarRecepcionPorQr. It carries only the
     * front photo and the fields needed to show, filter and invoice, not the full form.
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

        /**
         * Sale id; any value above zero means the reception is invoiced and locked.
         */
        long identificadorVenta = 0L;
        String codigoRetiro = "";

        /**
         * When true and a pickup key exists, confirmarFacturacion asks for the key before
         * invoicing.
         */
        boolean ticketRetiroImpreso = false;
        Timestamp fechaRecepcion;
        /**
         * Front photo only, used for the list thumbnail and the photo dialog.
         */
        byte[] fotoFrontal;
    }

    /**
     * Full reception data for printing or for filling the edit form. It is built from the form
     * after a save, or read from the database before editing.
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
         * Print options set by mostrarOpcionesImpresion just before printing; both default to
         * true.
         */
        boolean incluirFotos = true;
        boolean incluirObservaciones = true;
        Timestamp fechaRecepcion;
        /**
         * Four photo slots in the fixed slot order; crearMosaicoFotografias skips empty or
         * undecodable slots.
         */
        byte[][] fotos;
        byte[] firmaCliente;
    }

    /**
     * Result of reading the user's AI settings. When activa is false, mensaje explains why and is
     * shown to the user; the constructor turns nulls into empty strings and trims the key.
     */
    private static class ConfiguracionIA {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIA(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje == null ? "" : mensaje;
        }
    }

    /* ===================== VISUALIZACIÓN EN PANTALLA COMPLETA ===================== */

    private void mostrarInformeIaPantallaCompleta() {
        // Reads the report straight from the observations, so edits made by hand since the
        // analysis are what is shown.
        String informe = extraerInformeIaDesdeObservaciones();
        if (informe.isEmpty()) {
            mostrarMensaje("Todavía no existe un informe de IA para visualizar.");
            return;
        }

        try {
            // The keyboard is hidden and the observations lose focus first, so the full-screen
            // dialog does not open with the keyboard covering it.
            View focusActual = getCurrentFocus();
            if (focusActual != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusActual.getWindowToken(), 0);
                }
            }
            if (txtObservaciones != null) {
                txtObservaciones.clearFocus();
            }

            // Uses a full-screen theme; the onShow listener below also stretches the window to
            // match the parent.
            final Dialog dialog = new Dialog(this,
                    android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.parseColor("#0F172A"));
            root.setPadding(dpVista(16), dpVista(16), dpVista(16), dpVista(14));

            TextView header = new TextView(this);
            header.setText("INFORME IA DEL VEHÍCULO");
            header.setTextColor(Color.WHITE);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            header.setTypeface(null, Typeface.BOLD);
            root.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView subtitulo = new TextView(this);
            String chapa = safe(txtChapa == null ? null : txtChapa.getText());
            // Only a saved reception in edit mode has a number; a new form shows placeholder text
            // instead.
            String recepcion = identificadorRecepcionEdicion > 0
                    ? safe(numeroRecepcionEdicion)
                    : "RECEPCIÓN SIN GUARDAR";
            subtitulo.setText((chapa.isEmpty() ? "VEHÍCULO SIN CHAPA" : chapa) + "  •  " + recepcion);
            subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
            subtitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitulo.setPadding(0, dpVista(4), 0, dpVista(12));
            root.addView(subtitulo, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ScrollView scrollView = new ScrollView(this);
            // Fills the viewport so that a short report still gets the full light background.
            scrollView.setFillViewport(true);
            scrollView.setBackgroundColor(Color.parseColor("#F8FAFC"));

            TextView texto = new TextView(this);
            texto.setText(informe);
            texto.setTextColor(Color.parseColor("#0F172A"));
            texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texto.setLineSpacing(dpVista(4), 1.08f);
            texto.setPadding(dpVista(18), dpVista(18), dpVista(18), dpVista(24));
            // Selectable text lets part of the report be copied; the button below copies all of
            // it.
            texto.setTextIsSelectable(true);
            texto.setGravity(Gravity.TOP | Gravity.START);
            scrollView.addView(texto, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            // Height 0 with weight 1 gives the scroll view all the space left over, so the header
            // and button row stay on screen however long the report is.
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f);
            root.addView(scrollView, scrollParams);

            LinearLayout botones = new LinearLayout(this);
            botones.setOrientation(LinearLayout.HORIZONTAL);
            botones.setGravity(Gravity.CENTER_VERTICAL);
            botones.setPadding(0, dpVista(12), 0, 0);

            MaterialButton btnCopiar = new MaterialButton(this);
            btnCopiar.setText("COPIAR INFORME");
            btnCopiar.setTextColor(Color.WHITE);
            btnCopiar.setTypeface(null, Typeface.BOLD);
            btnCopiar.setCornerRadius(dpVista(13));
            btnCopiar.setIconResource(android.R.drawable.ic_menu_set_as);
            btnCopiar.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnCopiar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2563EB")));
            // Copies the report captured when the dialog was opened, not any later edit of the
            // observations.
            btnCopiar.setOnClickListener(v -> {
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(
                            "Informe IA del vehículo", informe));
                    Toast.makeText(this, "Informe copiado", Toast.LENGTH_SHORT).show();
                }
            });

            MaterialButton btnCerrar = new MaterialButton(this);
            btnCerrar.setText("CERRAR");
            btnCerrar.setTextColor(Color.WHITE);
            btnCerrar.setTypeface(null, Typeface.BOLD);
            btnCerrar.setCornerRadius(dpVista(13));
            btnCerrar.setIconResource(android.R.drawable.ic_menu_close_clear_cancel);
            btnCerrar.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnCerrar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DC2626")));
            btnCerrar.setOnClickListener(v -> dialog.dismiss());

            // The copy and close buttons split the row in a 1.35 to 1 ratio of weights, with an 8
            // dp gap.
            LinearLayout.LayoutParams copiarParams = new LinearLayout.LayoutParams(
                    0,
                    dpVista(54),
                    1.35f);
            copiarParams.setMarginEnd(dpVista(8));
            botones.addView(btnCopiar, copiarParams);

            LinearLayout.LayoutParams cerrarParams = new LinearLayout.LayoutParams(
                    0,
                    dpVista(54),
                    1f);
            botones.addView(btnCerrar, cerrarParams);
            root.addView(botones, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            // The window size and soft-input mode are set once the dialog is showing, when
            // getWindow returns the live window.
            dialog.setOnShowListener(dlg -> {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog.getWindow().setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                }
            });
            dialog.show();
        } catch (Exception e) {
            mostrarMensaje("No se pudo abrir el informe: "
                    + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    /**
     * Converts dp to pixels with the screen density. For example, at density 3.0, dpVista(56)
     * returns 168.
     */
    private int dpVista(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /* ===================== ANÁLISIS AUTOMÁTICO DE 4 FOTOS CON IA ===================== */

    private void analizarCuatroFotosConIA() {
        // Ignores taps while a run is active; the button is also disabled until
        // finalizarAnalisisIA.
        if (analizandoFotosConIA) {
            return;
        }

        ArrayList<String> faltantes = new ArrayList<>();
        String[] nombres = {
                "FOTO FRONTAL",
                "FOTO TRASERA",
                "FOTO LATERAL 1 (IZQUIERDA)",
                "FOTO LATERAL 2 (DERECHA)"
        };
        // Collects the name of every empty slot so that the dialog lists all missing views at
        // once, for example "FOTO TRASERA" and "FOTO LATERAL 2 (DERECHA)".
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            if (fotos[i] == null || fotos[i].length == 0) {
                faltantes.add(nombres[i]);
            }
        }

        if (!faltantes.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("FALTAN FOTOGRAFÍAS")
                    .setMessage("Para generar un comprobante fotográfico completo debe cargar las cuatro vistas.\n\nFaltan:\n• "
                            + TextUtils.join("\n• ", faltantes))
                    .setPositiveButton("ENTENDIDO", null)
                    .show();
            return;
        }

        // Deep copy, so a photo retaken or removed while the request is in flight does not change
        // what is sent.
        final byte[][] fotosAnalisis = clonarFotos(fotos);
        // The flag, button state and progress bar are all set before the task is queued; both
        // outcomes post finalizarAnalisisIA to undo them.
        analizandoFotosConIA = true;

        if (btnAnalizarIaLavadero != null) {
            btnAnalizarIaLavadero.setEnabled(false);
            btnAnalizarIaLavadero.setText("ANALIZANDO 4 FOTOGRAFÍAS...");
        }
        mostrarProgreso(true);

        executor.execute(() -> {
            try {
                // The settings are read on the worker thread because they need a database round
                // trip. An inactive result becomes an exception, so its message reaches the user
                // through the catch below.
                ConfiguracionIA config = obtenerConfiguracionIADesdeSQL();
                if (!config.activa) {
                    throw new IllegalStateException(config.mensaje);
                }

                JSONObject payload = construirSolicitudAnalisisIA(fotosAnalisis);
                // Longer read and write timeouts than the front-photo call, since four high-detail
                // images are uploaded and analyzed.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(150, TimeUnit.SECONDS)
                        .writeTimeout(150, TimeUnit.SECONDS)
                        .build();

                // The key from the asistenteia table goes in a Bearer Authorization header; the
                // body is the JSON built by construirSolicitudAnalisisIA.
                Request request = new Request.Builder()
                        .url("https://api.openai.com/v1/responses")
                        .addHeader("Authorization", "Bearer " + config.apiKey)
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(payload.toString(), MediaType.parse("application/json")))
                        .build();

                String raw;
                // The body is read before the status is checked, so a failing call still puts up
                // to 300 characters of the server's error text into the message;
                // try-with-resources closes the response either way.
                try (Response response = client.newCall(request).execute()) {
                    raw = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("Servicio IA respondió "
                                + response.code() + ". " + resumirErrorServidor(raw));
                    }
                }

                // The model's answer is plain text that should contain JSON; an empty answer fails
                // here before any parsing.
                String texto = extraerTextoResponsesAPI(new JSONObject(raw));
                if (texto == null || texto.trim().isEmpty()) {
                    throw new IllegalStateException("La IA no devolvió un análisis legible.");
                }

                // Parses the JSON found in the text, builds the report, and keeps documentoValido
                // to choose the dialog wording; a missing key counts as false.
                JSONObject resultado = extraerObjetoJson(texto);
                String informe = construirInformeLavadero(resultado);
                boolean documentoValido = resultado.optBoolean("documentoValido", false);

                // UI work goes back to the main thread: the busy state is reset, the report
                // replaces any earlier one in the observations, and a dialog offers the
                // full-screen view.
                mainHandler.post(() -> {
                    finalizarAnalisisIA();
                    colocarInformeEnObservaciones(informe);
                    new AlertDialog.Builder(this)
                            .setTitle(documentoValido ? "ANÁLISIS IA COMPLETADO" : "FOTOGRAFÍAS NO VÁLIDAS")
                            .setMessage(documentoValido
                                    ? "Se analizaron las cuatro vistas. El informe quedó agregado en Observaciones."
                                    : "Una o más fotografías no son válidas para un documento o comprobante. Revise el informe agregado en Observaciones y vuelva a tomar las imágenes incorrectas.")
                            .setPositiveButton("VER INFORME COMPLETO", (d, w) -> mostrarInformeIaPantallaCompleta())
                            .show();
                });
            } catch (Exception e) {
                // Some exceptions have no message, so their toString is used to keep the toast
                // informative.
                String mensaje = e.getMessage() == null ? e.toString() : e.getMessage();
                mainHandler.post(() -> {
                    finalizarAnalisisIA();
                    mostrarMensaje("No se pudo realizar el análisis con IA: " + mensaje);
                });
            }
        });
    }

    /**
     * Builds one user message: the instruction text first, then for each slot a text label
     * followed by its image. The labels tell the model which view each image is. fotosAnalisis
     * must have at most four entries because etiquetas has four.
     */
    private JSONObject construirSolicitudAnalisisIA(byte[][] fotosAnalisis) throws Exception {
        String prompt = ""
                + "Actuá como inspector técnico de recepción de vehículos para un lavadero. "
                + "Tu objetivo es documentar el estado PREEXISTENTE del vehículo antes del lavado, reducir reclamos falsos y dejar constancia objetiva de lo visible.\n\n"
                + "Recibirás exactamente cuatro imágenes, cada una precedida por su nombre. Analizá cada fotografía por separado y luego comparalas entre sí.\n\n"
                + "REGLA OBLIGATORIA DE VALIDEZ:\n"
                + "- Una foto es válida solamente si muestra claramente un vehículo real o una parte exterior suficiente del vehículo correspondiente a la vista indicada.\n"
                + "- Si muestra una persona, documento, pared, piso, objeto, pantalla, imagen irrelevante, una foto demasiado oscura/borrosa, o no permite reconocer un vehículo, marcá valida=false.\n"
                + "- En toda foto inválida, el campo analisis DEBE comenzar exactamente con: FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE: \n"
                + "- documentoValido solamente puede ser true cuando LAS CUATRO fotos son válidas, parecen corresponder al mismo vehículo y permiten documentarlo razonablemente.\n\n"
                + "PARA CADA VISTA describí solamente lo visible:\n"
                + "- golpes, abolladuras, rayones, raspaduras, grietas, pintura saltada o diferencias de tono;\n"
                + "- paragolpes, guardabarros, puertas, capó, baúl, techo, parrilla y molduras;\n"
                + "- faros, espejos, cristales, parabrisas, luneta, llantas, neumáticos y piezas faltantes o flojas;\n"
                + "- suciedad, barro, polvo, manchas, excremento de aves, grasa, sarro o contaminación visible;\n"
                + "- accesorios externos, antenas, calcomanías u objetos que puedan desprenderse durante el lavado;\n"
                + "- matrícula visible solamente cuando se lea con claridad;\n"
                + "- calidad de la evidencia: iluminación, enfoque, distancia, obstrucciones y zonas no cubiertas.\n\n"
                + "No diagnostiques daños mecánicos ni ocultos. No inventes. No afirmes que un daño ocurrió en el lavadero. Usá expresiones como 'se observa', 'aparenta' o 'no puede confirmarse'.\n\n"
                + "Devolvé SOLO JSON válido, sin markdown ni texto fuera del JSON, con esta estructura exacta:\n"
                + "{\n"
                + "  \"documentoValido\": true,\n"
                + "  \"mismoVehiculo\": true,\n"
                + "  \"advertenciaGeneral\": \"\",\n"
                + "  \"fotoFrontal\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"fotoTrasera\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"fotoLateral1\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"fotoLateral2\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"resumenEstado\": \"\",\n"
                + "  \"daniosPreexistentes\": [],\n"
                + "  \"riesgosLavadero\": [],\n"
                + "  \"recomendacionesOperativas\": [],\n"
                + "  \"zonasNoDocumentadas\": [],\n"
                + "  \"limitaciones\": \"\"\n"
                + "}";

        // Content parts are sent in array order, so each label part comes just before the image it
        // names.
        JSONArray content = new JSONArray();
        JSONObject textPart = new JSONObject();
        textPart.put("type", "input_text");
        textPart.put("text", prompt);
        content.put(textPart);

        String[] etiquetas = {
                "FOTO FRONTAL",
                "FOTO TRASERA",
                "FOTO LATERAL 1 (IZQUIERDA)",
                "FOTO LATERAL 2 (DERECHA)"
        };

        for (int i = 0; i < fotosAnalisis.length; i++) {
            JSONObject etiqueta = new JSONObject();
            etiqueta.put("type", "input_text");
            etiqueta.put("text", etiquetas[i] + ":");
            content.put(etiqueta);

            JSONObject image = new JSONObject();
            image.put("type", "input_image");
            image.put("detail", "high");
            // Each photo is sent inline as a base64 JPEG data URL. NO_WRAP keeps the base64 on one
            // line, since line breaks would corrupt the URL.
            image.put("image_url", "data:image/jpeg;base64,"
                    + Base64.encodeToString(fotosAnalisis[i], Base64.NO_WRAP));
            content.put(image);
        }

        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", content);

        JSONArray input = new JSONArray();
        input.put(message);

        // The request names the model and carries the single user message as its input list.
        JSONObject payload = new JSONObject();
        payload.put("model", "gpt-4o-mini");
        payload.put("input", input);
        return payload;
    }

    // =====================================================
    // CONFIGURACIÓN IA DESDE SQL
    // =====================================================
    private ConfiguracionIA obtenerConfiguracionIADesdeSQL() {
        // Settings are keyed by the logged-in user name; without a user no query is made.
        String usuario = safe(ConectionHelper.lusuario);
        if (usuario.isEmpty()) {
            return new ConfiguracionIA(
                    false,
                    "",
                    "No se pudo determinar el usuario conectado para consultar la configuración de IA."
            );
        }

        try {
            // TOP 1 reads at most one settings row per user, and COALESCE turns NULL state or key
            // into empty strings.
            String sql = "SELECT TOP 1 COALESCE(estado,'') AS estado, COALESCE(apikey,'') AS apikey " +
                    "FROM asistenteia WHERE usuario = ?";

            // Every failure path returns an inactive result with a user-facing message instead of
            // throwing, so callers only check activa.
            try (Connection conn = nuevaConexion()) {
                if (conn == null) {
                    return new ConfiguracionIA(
                            false,
                            "",
                            "No se pudo conectar con SQL Server para consultar la configuración de IA."
                    );
                }

                try (PreparedStatement ps = conn.prepareStatement(sql)) {
                    ps.setString(1, usuario);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        // No row for the user counts as AI not configured.
                        if (!rs.next()) {
                            return new ConfiguracionIA(
                                    false,
                                    "",
                                    "El usuario " + usuario + " no tiene configuración en la tabla asistenteia."
                            );
                        }

                        String estado = safe(rs.getString("estado"));
                        String apiKey = safe(rs.getString("apikey"));

                        // The state must equal ACTIVO, compared without regard to case; any other
                        // value, including empty, turns AI off.
                        if (!"ACTIVO".equalsIgnoreCase(estado)) {
                            return new ConfiguracionIA(
                                    false,
                                    "",
                                    "La inteligencia artificial está desactivada para el usuario " + usuario + "."
                            );
                        }

                        // An active user with an empty key still counts as inactive, so no request
                        // is sent without a key.
                        if (apiKey.isEmpty()) {
                            return new ConfiguracionIA(
                                    false,
                                    "",
                                    "La inteligencia artificial está activa, pero el usuario no tiene una API Key configurada."
                            );
                        }

                        return new ConfiguracionIA(true, apiKey, "");
                    }
                }
            }
        } catch (Exception ex) {
            // Connection and query errors end here, including an exception thrown while opening
            // the connection.
            String detalle = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            return new ConfiguracionIA(
                    false,
                    "",
                    "No se pudo consultar la tabla asistenteia: " + detalle
            );
        }
    }

    // =====================================================
    // EXTRAER TEXTO DE RESPONSES API
    // =====================================================
    private String extraerTextoResponsesAPI(JSONObject json) {
        // Walks output[i].content[j] and joins the text of every part whose type is output_text,
        // one part per line. For example, two text parts "A" and "B" give "A\nB". Other part types
        // are skipped, and a missing output array or any parsing error gives "".
        try {
            JSONArray output = json.optJSONArray("output");
            if (output == null) return "";

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < output.length(); i++) {
                JSONObject item = output.optJSONObject(i);
                if (item == null) continue;

                JSONArray content = item.optJSONArray("content");
                if (content == null) continue;

                for (int j = 0; j < content.length(); j++) {
                    JSONObject bloque = content.optJSONObject(j);
                    if (bloque == null) continue;

                    // Only text parts are collected; any other part type in the answer is ignored.
                    if ("output_text".equals(bloque.optString("type"))) {
                        String texto = bloque.optString("text", "");
                        if (!texto.isEmpty()) {
                            if (sb.length() > 0) sb.append('\n');
                            sb.append(texto);
                        }
                    }
                }
            }

            // The joined text is trimmed, so an answer made only of blank text parts counts as
            // empty.
            return sb.toString().trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Cuts from the first '{' to the last '}', which removes code fences or prose around the
     * object. For example, "```json\n{\"a\":1}\n```" becomes "{\"a\":1}". It throws when no such
     * pair exists, and the JSONObject constructor throws when the cut text is not valid JSON.
     */
    private JSONObject extraerObjetoJson(String texto) throws Exception {
        String limpio = texto == null ? "" : texto.trim();
        int inicio = limpio.indexOf('{');
        int fin = limpio.lastIndexOf('}');

        if (inicio < 0 || fin <= inicio) {
            throw new IllegalStateException("La respuesta de IA no contiene un informe JSON válido.");
        }

        return new JSONObject(limpio.substring(inicio, fin + 1));
    }

    // =====================================================
    // INFORME FINAL DEL LAVADERO
    // =====================================================
    private String construirInformeLavadero(JSONObject resultado) {
        // Builds the report in a fixed section order: header, the four views, warning, summary,
        // four lists and limitations, between the two marker lines. Missing booleans count as
        // false and empty sections are left out.
        StringBuilder informe = new StringBuilder();

        boolean documentoValido = resultado.optBoolean("documentoValido", false);
        boolean mismoVehiculo = resultado.optBoolean("mismoVehiculo", false);

        // These literal marker lines must stay equal to MARCA_INICIO_ANALISIS_IA and
        // MARCA_FIN_ANALISIS_IA, which are used to find and replace the block later.
        informe.append("===== ANÁLISIS IA DE RECEPCIÓN =====").append('\n');
        informe.append("DOCUMENTO FOTOGRÁFICO: ")
                .append(documentoValido ? "VÁLIDO" : "NO VÁLIDO")
                .append('\n');

        informe.append("COINCIDENCIA DEL VEHÍCULO: ")
                .append(mismoVehiculo ? "LAS VISTAS PARECEN CORRESPONDER AL MISMO VEHÍCULO" : "NO SE PUEDE CONFIRMAR QUE TODAS LAS VISTAS SEAN DEL MISMO VEHÍCULO")
                .append("\n\n");

        // Every view gets a section even when the model left it out; agregarAnalisisFoto then
        // writes a "not valid" text for it.
        agregarAnalisisFoto(informe, "FOTO FRONTAL", resultado.optJSONObject("fotoFrontal"));
        agregarAnalisisFoto(informe, "FOTO TRASERA", resultado.optJSONObject("fotoTrasera"));
        agregarAnalisisFoto(informe, "FOTO LATERAL 1 (IZQUIERDA)", resultado.optJSONObject("fotoLateral1"));
        agregarAnalisisFoto(informe, "FOTO LATERAL 2 (DERECHA)", resultado.optJSONObject("fotoLateral2"));

        agregarSeccionTexto(informe, "ADVERTENCIA GENERAL", resultado.optString("advertenciaGeneral", ""));
        agregarSeccionTexto(informe, "RESUMEN DEL ESTADO DEL VEHÍCULO", resultado.optString("resumenEstado", ""));

        agregarListaInforme(informe, "DAÑOS VISIBLES PREEXISTENTES", resultado.optJSONArray("daniosPreexistentes"));
        agregarListaInforme(informe, "RIESGOS PARA EL LAVADERO", resultado.optJSONArray("riesgosLavadero"));
        agregarListaInforme(informe, "RECOMENDACIONES OPERATIVAS", resultado.optJSONArray("recomendacionesOperativas"));
        agregarListaInforme(informe, "ZONAS NO DOCUMENTADAS O INSUFICIENTES", resultado.optJSONArray("zonasNoDocumentadas"));

        agregarSeccionTexto(informe, "LIMITACIONES DEL ANÁLISIS", resultado.optString("limitaciones", ""));

        // The final trim removes any trailing blank lines left by the last section.
        informe.append('\n').append("===== FIN ANÁLISIS IA =====");
        return informe.toString().trim();
    }

    /**
     * A missing object or a missing valida key makes the view invalid. An invalid view's text
     * always starts with the fixed "FOTO NO VÁLIDA..." prefix, whether or not the model added it.
     * For example, valida=false with text "Se ve una pared" becomes "FOTO NO VÁLIDA PARA DOCUMENTO
     * O COMPROBANTE: Se ve una pared".
     */
    private void agregarAnalisisFoto(StringBuilder informe, String titulo, JSONObject foto) {
        boolean valida = foto != null && foto.optBoolean("valida", false);
        String analisis = foto == null ? "" : safe(foto.optString("analisis", ""));

        // The prefix is added only when it is missing, so it never appears twice; an invalid view
        // with no text gets a default explanation after the prefix.
        if (!valida && !analisis.startsWith("FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE:")) {
            analisis = "FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE: " +
                    (analisis.isEmpty() ? "la imagen no permite documentar esta vista del vehículo." : analisis);
        }

        // A valid view with no description gets a placeholder, so the section is never just a bare
        // title.
        if (valida && analisis.isEmpty()) {
            analisis = "Vista válida, pero la IA no devolvió detalles suficientes.";
        }

        informe.append(titulo).append(":\n")
                .append(analisis)
                .append("\n\n");
    }

    /**
     * Appends "TITLE:\ntext\n\n" only when the trimmed text is non-empty.
     */
    private void agregarSeccionTexto(StringBuilder informe, String titulo, String contenido) {
        String texto = safe(contenido);
        if (texto.isEmpty()) return;
        informe.append(titulo).append(":\n")
                .append(texto)
                .append("\n\n");
    }

    /**
     * Skips a missing or empty array entirely. Blank entries are dropped one by one, but the title
     * is still written when the array has only blank entries.
     */
    private void agregarListaInforme(StringBuilder informe, String titulo, JSONArray elementos) {
        if (elementos == null || elementos.length() == 0) return;
        informe.append(titulo).append(":\n");
        for (int i = 0; i < elementos.length(); i++) {
            String elemento = safe(elementos.optString(i, ""));
            if (!elemento.isEmpty()) {
                informe.append("• ").append(elemento).append('\n');
            }
        }
        informe.append('\n');
    }

    /**
     * Removes an earlier report block (start marker through end marker) and appends the new one
     * after a blank line, so repeated analyses leave exactly one block and keep the user's own
     * notes. For example, "Scratch" plus report R becomes "Scratch\n\nR".
     */
    private void colocarInformeEnObservaciones(String informe) {
        String actual = safe(txtObservaciones.getText());
        int inicio = actual.indexOf("===== ANÁLISIS IA DE RECEPCIÓN =====");
        // The old block is removed only when both markers are present; a start marker with no end
        // marker is left in place.
        if (inicio >= 0) {
            int fin = actual.indexOf("===== FIN ANÁLISIS IA =====", inicio);
            if (fin >= 0) {
                fin += "===== FIN ANÁLISIS IA =====".length();
                actual = (actual.substring(0, inicio) + actual.substring(fin)).trim();
            }
        }

        String nuevo = actual.isEmpty() ? informe : actual + "\n\n" + informe;
        txtObservaciones.setText(nuevo);
        // Puts the cursor at the end so the newly added report is in view in the field.
        txtObservaciones.setSelection(nuevo.length());
        actualizarVisibilidadBotonInformeIa();
    }

    // =====================================================
    // RESUMEN ERROR DEL SERVIDOR
    // =====================================================
    private String resumirErrorServidor(String respuesta) {
        // Newlines become spaces so the message fits a toast. Text longer than 300 characters is
        // cut to its first 300 with "..." added, so a long error page cannot flood the message.
        String texto = safe(respuesta).replace('\n', ' ');
        if (texto.length() > 300) {
            return texto.substring(0, 300) + "...";
        }
        return texto;
    }

    /**
     * Must run on the main thread. It is the only place that clears analizandoFotosConIA and
     * re-enables the analyze button.
     */
    private void finalizarAnalisisIA() {
        analizandoFotosConIA = false;
        mostrarProgreso(false);

        if (btnAnalizarIaLavadero != null) {
            btnAnalizarIaLavadero.setEnabled(true);
            btnAnalizarIaLavadero.setText("ANALIZAR CON IA");
        }
    }

    private void configurarSpinners() {
        String[] estados = {
                "PENDIENTES",
                "RECIBIDO",
                "EN PROCESO",
                "LISTO",
                "FINALIZADO",
                "CANCELADO",
                "TODOS"
        };
        ArrayAdapter<String> estadosAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, estados
        );
        estadosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFiltroEstado.setAdapter(estadosAdapter);

        // These texts are what gets stored in tipo_vehiculo and what seleccionarSpinnerPorTexto
        // and normalizarTipoVehiculoIA must match.
        String[] tipos = {
                "AUTOMÓVIL",
                "SUV",
                "CAMIONETA",
                "MOTO",
                "CAMIÓN",
                "UTILITARIO",
                "OTRO"
        };
        ArrayAdapter<String> tiposAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, tipos
        );
        tiposAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoVehiculo.setAdapter(tiposAdapter);

        // The first entry is the reset value used by limpiarFormulario.
        String[] combustible = {"NO INDICADO", "VACÍO", "1/4", "1/2", "3/4", "LLENO"};
        ArrayAdapter<String> combustibleAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, combustible
        );
        combustibleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCombustible.setAdapter(combustibleAdapter);

        // With no adapter and a threshold of Integer.MAX_VALUE the field never opens its own
        // suggestion list, so typing stays free-form.
        txtTipoLavado.setAdapter(null);
        txtTipoLavado.setThreshold(Integer.MAX_VALUE);

        if (inputTipoLavado != null) {
            // The selector is reached only through the end icon, and only when the wrapper view
            // exists.
            inputTipoLavado.setEndIconOnClickListener(v -> abrirSelectorTipoLavado());
        }

        String[] fosas = {
                "FOSA 1",
                "FOSA 2",
                "FOSA 3",
                "FOSA 4",
                "FOSA 5",
                "FOSA 6",
                "FOSA 7",
                "FOSA 8",
                "PATIO",
                "BOX DE DETALLADO",
                "OTRA"
        };

        ArrayAdapter<String> fosaAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                fosas
        );

        txtFosaAsignada.setAdapter(fosaAdapter);
        // A threshold of 0 lets the full bay list show even when the field is empty; the click and
        // focus listeners open it right away.
        txtFosaAsignada.setThreshold(0);
        txtFosaAsignada.setOnClickListener(v -> txtFosaAsignada.showDropDown());
        txtFosaAsignada.setOnFocusChangeListener((v, tieneFoco) -> {
            if (tieneFoco) {
                txtFosaAsignada.showDropDown();
            }
        });
    }

    /**
     * Opens the wash-type dialog with the current value preselected. A choice fills the wash type
     * and clears its error, and also fills the bay only when the bay is still empty.
     */
    private void abrirSelectorTipoLavado() {
        String seleccionActual = safe(txtTipoLavado == null ? null : txtTipoLavado.getText());

        SelectorTipoLavadoDialog.mostrar(
                this,
                seleccionActual,
                new SelectorTipoLavadoDialog.OnTipoLavadoSeleccionado() {
                    @Override
                    public void onSeleccionado(String tipoLavado, String fosaSugerida) {
                        // Passing false to setText stops the dropdown filter from running and
                        // opening a list for the new text.
                        txtTipoLavado.setText(tipoLavado, false);
                        txtTipoLavado.setError(null);

                        // A suggested bay never overwrites one already chosen, and an empty
                        // suggestion is ignored.
                        if (txtFosaAsignada != null &&
                                safe(txtFosaAsignada.getText()).isEmpty() &&
                                !safe(fosaSugerida).isEmpty()) {
                            txtFosaAsignada.setText(fosaSugerida, false);
                        }
                    }

                    @Override
                    public void onEscribirManualmente() {
                        // Manual entry: focuses the field with the cursor at the end and asks for
                        // the keyboard 180 ms later through postDelayed.
                        txtTipoLavado.requestFocus();
                        txtTipoLavado.setSelection(txtTipoLavado.length());
                        txtTipoLavado.postDelayed(() -> {
                            InputMethodManager imm =
                                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(txtTipoLavado, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 180);
                    }
                }
        );
    }

    /**
     * Adds the QR reader button right below the row that holds the search button. This needs that
     * button's parent and grandparent to be LinearLayouts; otherwise it logs and adds nothing.
     */
    private void crearBotonLectorQrAR() {
        try {
            if (btnLeerQrRetiroAr != null) return;

            View botonBuscar = findViewById(R.id.btnBuscarRecepcionLavadero);
            if (botonBuscar == null || !(botonBuscar.getParent() instanceof LinearLayout)) {
                Log.e("RecepcionLavadero", "No se encontró la fila de búsqueda para insertar el lector QR");
                return;
            }

            // The row is the search button's parent, and the panel is the row's parent, where the
            // new button goes.
            LinearLayout filaFiltros = (LinearLayout) botonBuscar.getParent();
            if (!(filaFiltros.getParent() instanceof LinearLayout)) {
                Log.e("RecepcionLavadero", "No se encontró el panel del listado para insertar el lector QR");
                return;
            }

            LinearLayout panel = (LinearLayout) filaFiltros.getParent();

            btnLeerQrRetiroAr = new MaterialButton(this);
            btnLeerQrRetiroAr.setId(View.generateViewId());
            btnLeerQrRetiroAr.setText("LEER TICKET QR · REALIDAD AUMENTADA");
            btnLeerQrRetiroAr.setTextColor(Color.WHITE);
            btnLeerQrRetiroAr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            btnLeerQrRetiroAr.setTypeface(null, Typeface.BOLD);
            btnLeerQrRetiroAr.setAllCaps(true);
            btnLeerQrRetiroAr.setIconResource(android.R.drawable.ic_menu_camera);
            btnLeerQrRetiroAr.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnLeerQrRetiroAr.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
            btnLeerQrRetiroAr.setIconPadding(dpVista(9));
            btnLeerQrRetiroAr.setCornerRadius(dpVista(14));
            btnLeerQrRetiroAr.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0F766E")));
            btnLeerQrRetiroAr.setOnClickListener(v -> abrirLectorQrRetiroAR());

            LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpVista(54)
            );
            parametros.setMargins(0, dpVista(8), 0, 0);
            btnLeerQrRetiroAr.setLayoutParams(parametros);

            // Inserted at the index after the row, so it sits directly under the filters.
            int posicionFila = panel.indexOfChild(filaFiltros);
            panel.addView(btnLeerQrRetiroAr, posicionFila + 1);
        } catch (Exception ex) {
            Log.e("RecepcionLavadero", "No se pudo crear el botón del lector QR", ex);
        }
    }

    /**
     * Result handling is in lectorQrRetiroLauncher; a failure to start the reader only shows a
     * toast.
     */
    private void abrirLectorQrRetiroAR() {
        try {
            Intent intent = new Intent(this, LectorQrRetiroARActivity.class);
            lectorQrRetiroLauncher.launch(intent);
        } catch (Exception ex) {
            mostrarMensaje("No se pudo abrir el lector QR: " + ex.getMessage());
        }
    }

    /**
     * Callbacks from list rows back to the activity. The adapter decides when each one may be
     * called, for example facturar only for rows that are neither invoiced nor cancelled.
     */
    private interface RecepcionAcciones {
        void facturar(Recepcion recepcion);

        void cambiarEstado(Recepcion recepcion);

        void verFoto(Recepcion recepcion);

        void editar(Recepcion recepcion);
    }

    private void configurarListado() {
        // Each callback forwards to the activity method that does its own checks, so a blocked
        // action is refused even when a row calls it.
        adapter = new RecepcionAdapter(this, recepciones, new RecepcionAcciones() {
            @Override
            public void facturar(Recepcion recepcion) {
                confirmarFacturacion(recepcion);
            }

            @Override
            public void cambiarEstado(Recepcion recepcion) {
                mostrarSelectorEstado(recepcion);
            }

            @Override
            public void verFoto(Recepcion recepcion) {
                mostrarFoto(recepcion.fotoFrontal, recepcion.numeroRecepcion);
            }

            @Override
            public void editar(Recepcion recepcion) {
                cargarRecepcionParaEditar(recepcion);
            }
        });

        // The adapter gets the same recepciones list object, which later loads refill in place.
        recyclerRecepciones.setLayoutManager(new LinearLayoutManager(this));
        recyclerRecepciones.setAdapter(adapter);
    }

    private void configurarEventos() {
        // Showing the list does not reload it, while creating a new reception first resets the
        // form and edit mode in mostrarFormulario.
        findViewById(R.id.btnVerRecepcionesLavadero).setOnClickListener(v -> mostrarListado());
        findViewById(R.id.btnNuevaRecepcionLavadero).setOnClickListener(v -> mostrarFormulario());
        findViewById(R.id.btnBuscarRecepcionLavadero).setOnClickListener(v -> cargarRecepciones());
        findViewById(R.id.btnGuardarRecepcionLavadero).setOnClickListener(v -> guardarRecepcion());
        // Cancel leaves edit mode but keeps the form contents; the next mostrarFormulario or edit
        // clears them.
        findViewById(R.id.btnCancelarRecepcionLavadero).setOnClickListener(v -> {
            limpiarModoEdicion();
            mostrarListado();
        });

        // The customer field's end icon opens the client grid, whose choice is applied by
        // cargarClienteSeleccionado.
        TextInputLayout inputCliente = findViewById(R.id.inputClienteLavadero);

        inputCliente.setEndIconOnClickListener(v -> {
            Intent intent = new Intent(this, T700_GridClientes.class);
            clienteLauncher.launch(intent);
        });

        findViewById(R.id.btnVisionComputadoraLavadero).setOnClickListener(v -> {
            Intent intent = new Intent(this, VisionComputadoraLavaderoActivity.class);
            visionComputadoraLauncher.launch(intent);
        });

        // Any editor action on the search box, not just search, reloads the list; returning true
        // consumes the event.
        txtBuscar.setOnEditorActionListener((v, actionId, event) -> {
            cargarRecepciones();
            return true;
        });

        // Each image view keeps its own slot index in a final copy, so a tap captures into the
        // matching slot.
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            final int indice = i;
            imagenesFoto[i].setOnClickListener(v -> tomarFoto(indice));
        }

        findViewById(R.id.btnEliminarFotoFrontalLavadero)
                .setOnClickListener(v -> eliminarFoto(0));

        findViewById(R.id.btnEliminarFotoTraseraLavadero)
                .setOnClickListener(v -> eliminarFoto(1));

        findViewById(R.id.btnEliminarFotoLateralIzqLavadero)
                .setOnClickListener(v -> eliminarFoto(2));

        findViewById(R.id.btnEliminarFotoLateralDerLavadero)
                .setOnClickListener(v -> eliminarFoto(3));

        // Clearing the signature only resets the pad; the next save stores NULL for the signature
        // when the pad is empty.
        btnLimpiarFirmaLavadero.setOnClickListener(v -> firmaClienteLavadero.limpiar());
        btnBorrarObservacionesLavadero.setOnClickListener(v -> confirmarBorradoObservaciones());
    }

    /**
     * Asks before clearing, because the observations may hold an AI report that can only be
     * rebuilt by a new analysis. Empty observations only show a toast.
     */
    private void confirmarBorradoObservaciones() {
        String observacionesActuales = safe(
                txtObservaciones == null ? null : txtObservaciones.getText()
        );

        if (observacionesActuales.isEmpty()) {
            mostrarMensaje("No hay observaciones para borrar.");
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("BORRAR OBSERVACIONES")
                .setMessage("Se eliminarán todas las observaciones cargadas, incluido cualquier informe generado por IA. ¿Desea continuar?")
                .setPositiveButton("BORRAR", (dialog, which) -> {
                    // Clearing the text also removes the report block, so the view-report button
                    // is hidden right after.
                    txtObservaciones.setText("");
                    txtObservaciones.clearFocus();
                    actualizarVisibilidadBotonInformeIa();
                    mostrarMensaje("Observaciones eliminadas.");
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void mostrarListado() {
        panelListado.setVisibility(View.VISIBLE);
        panelFormulario.setVisibility(View.GONE);
    }

    /**
     * Leaves edit mode and empties the form before showing it, so the next save inserts a new
     * reception.
     */
    private void mostrarFormulario() {
        limpiarModoEdicion();
        limpiarFormulario();

        panelListado.setVisibility(View.GONE);
        panelFormulario.setVisibility(View.VISIBLE);

        // The number is generated only by the INSERT in guardarRecepcion.
        lblNumeroRecepcion.setText("SE GENERARÁ AL GUARDAR");
        ((MaterialButton) findViewById(R.id.btnGuardarRecepcionLavadero)).setText("REGISTRAR RECEPCIÓN");
    }

    /**
     * Resets every edit-mode field; an id of 0 is what makes guardarRecepcion insert instead of
     * update.
     */
    private void limpiarModoEdicion() {
        identificadorRecepcionEdicion = 0L;
        numeroRecepcionEdicion = "";
        estadoRecepcionEdicion = "";
        identificadorVentaRecepcionEdicion = 0L;
        ticketImpresoRecepcionEdicion = false;
        codigoRetiroRecepcionEdicion = "";
        fechaRecepcionEdicion = null;
    }

    /**
     * Empties every input, resets both spinners to their first entry, clears the signature and all
     * four photo slots.
     */
    private void limpiarFormulario() {
        txtCliente.setText("");
        txtNombreCliente.setText("");
        txtTelefono.setText("");
        txtRuc.setText("");

        txtChapa.setText("");
        txtMarca.setText("");
        txtModelo.setText("");
        txtColor.setText("");
        txtKilometraje.setText("");
        txtEntregaEstimada.setText("");

        txtTipoLavado.setText("", false);
        txtFosaAsignada.setText("", false);
        txtObservaciones.setText("");

        spTipoVehiculo.setSelection(0);
        spCombustible.setSelection(0);

        if (firmaClienteLavadero != null) {
            firmaClienteLavadero.limpiar();
        }

        // Clearing slot 0 also bumps versionFotoFrontalIa, so an identification still running
        // cannot fill the cleared form.
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            eliminarFoto(i);
        }
    }

    /**
     * Copies each non-empty vision_* extra into its field; empty or missing extras leave the field
     * as it is, so vision data fills in but never blanks a field.
     */
    private void aplicarDatosVisionComputadora(Intent datos) {
        if (datos == null) {
            return;
        }

        colocarTextoSiDisponible(txtCliente, datos.getStringExtra("vision_cliente"));
        colocarTextoSiDisponible(txtNombreCliente, datos.getStringExtra("vision_nombre_cliente"));
        colocarTextoSiDisponible(txtTelefono, datos.getStringExtra("vision_telefono"));
        colocarTextoSiDisponible(txtRuc, datos.getStringExtra("vision_ruc"));

        colocarTextoSiDisponible(txtChapa, datos.getStringExtra("vision_matricula"));
        colocarTextoSiDisponible(txtMarca, datos.getStringExtra("vision_marca"));
        colocarTextoSiDisponible(txtModelo, datos.getStringExtra("vision_modelo"));
        colocarTextoSiDisponible(txtColor, datos.getStringExtra("vision_color"));

        // The vehicle type is matched to the spinner by text; a value not in the list leaves the
        // selection unchanged.
        String tipo = safe(datos.getStringExtra("vision_tipo_vehiculo"));

        if (!tipo.isEmpty()) {
            seleccionarSpinnerPorTexto(spTipoVehiculo, tipo);
        }

        // The toast reads the fields after the copy, so it shows what the form now holds,
        // including earlier values when an extra was empty.
        String matricula = safe(txtChapa.getText());
        String nombre = safe(txtNombreCliente.getText());

        if (!nombre.isEmpty()) {
            mostrarMensaje("Vehículo confirmado: " + matricula + " · Cliente: " + nombre);
        } else {
            mostrarMensaje("Datos del vehículo confirmados. Revise la matrícula antes de guardar.");
        }
    }

    /**
     * Sets the trimmed value, moves the cursor to the end and clears any validation error, but
     * only for a non-null field and a non-empty value.
     */
    private void colocarTextoSiDisponible(EditText campo, String valor) {
        String texto = safe(valor);

        if (campo == null || texto.isEmpty()) {
            return;
        }

        campo.setText(texto);
        campo.setSelection(campo.length());
        campo.setError(null);
    }

    private void cargarClienteSeleccionado() {
        // The code comes from the static field filled by the client grid; with no code, nothing is
        // loaded or changed.
        final String codigo = safe(ConectionHelper.T700_CLIENTE);

        if (codigo.isEmpty()) {
            return;
        }

        mostrarProgreso(true);

        executor.execute(() -> {
            // The grid's own name, phone and tax id are the defaults. The database row replaces
            // them when found, and any failure keeps them, as the comment in the catch notes.
            String nombre = safe(ConectionHelper.T700_NOMBRE_CLIENTE);
            String telefono = safe(ConectionHelper.T700_TELEFONO_CLIENTE);
            String ruc = safe(ConectionHelper.T700_RIF_CLIENTE);

            try (Connection conn = nuevaConexion()) {
                if (conn != null) {
                    new ConectionHelper();

                    // The customer table lives in the database named by
                    // ConectionHelper.base_cliente. The account name is preferred over the plain
                    // name when both exist.
                    String sql =
                            "SELECT TOP 1 COALESCE(nombre_cuenta, nombre), COALESCE(telefono1,''), COALESCE(ruc_actual,'') "
                                    + "FROM " + ConectionHelper.base_cliente + ".dbo.clientes WHERE codigo = ?";

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        ps.setString(1, codigo);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) {
                                nombre = safe(rs.getString(1));
                                telefono = safe(rs.getString(2));
                                ruc = safe(rs.getString(3));
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // Keeps the values already selected in the client grid
            }

            final String finalNombre = nombre;
            final String finalTelefono = telefono;
            final String finalRuc = ruc;

            // The fields are written on the main thread; the code is set even when the lookup
            // found no row.
            mainHandler.post(() -> {
                mostrarProgreso(false);

                txtCliente.setText(codigo);
                txtNombreCliente.setText(finalNombre);
                txtTelefono.setText(finalTelefono);
                txtRuc.setText(finalRuc);
            });
        });
    }

    private void tomarFoto(int indice) {
        // The slot is remembered before asking for permission, because the permission result and
        // the camera result both come back through launchers.
        fotoActual = indice;
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    private void abrirCamaraLavadero() {
        try {
            // Rejects any slot outside 0 to 3, for example when fotoActual was reset before the
            // permission result arrived.
            if (fotoActual < 0 || fotoActual >= 4) {
                mostrarMensaje("No se pudo determinar la posición de la fotografía.");
                return;
            }

            // Photos go to an imagenes_samm folder inside the app's external files directory,
            // which is created when missing.
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");

            if (!carpeta.exists() && !carpeta.mkdirs()) {
                mostrarMensaje("No se pudo preparar la carpeta de cámara.");
                return;
            }

            // The name holds the slot and the current millisecond, so each capture gets a new
            // file.
            archivoFotoTemporal = new File(
                    carpeta,
                    "lavadero_" + fotoActual + "_" + System.currentTimeMillis() + ".jpg"
            );

            // The camera app writes through a content Uri. The authority is the package name plus
            // ".fileprovider" and must match the provider declared in the manifest, or
            // getUriForFile throws.
            uriFotoTemporal = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    archivoFotoTemporal
            );

            camaraLauncher.launch(uriFotoTemporal);

        } catch (Exception e) {
            mostrarMensaje("No se pudo abrir la cámara: " + e.getMessage());
            limpiarFotoTemporal();
        }
    }

    /**
     * Decodes and orients the capture, compresses it to the 50 KB stored copy and, for the front
     * slot only, prepares a larger copy for identification. All of this runs on the worker thread;
     * the slot, preview and label are then updated on the main thread.
     */
    private void procesarFotoTomada(int indice, File archivo) {
        // Checked before the work starts: if plate, brand or color already have text, the front
        // photo is not sent for identification and no large copy is made.
        final boolean omitirIdentificacionIaCapturada =
                indice == 0 && hayDatosIdentificacionVehiculoCargados();

        mostrarProgreso(true);

        executor.execute(() -> {
            try {
                // The bitmap is downsampled and rotated according to EXIF, so a portrait shot is
                // stored upright.
                Bitmap original = cargarBitmapOrientado(archivo);

                if (original == null) {
                    throw new IllegalStateException("La cámara no generó una imagen válida.");
                }

                // Compresses toward MAX_FOTO_BYTES. comprimirFoto can still return more than the
                // limit when even its smallest size and lowest quality do not fit, which is why
                // the size is checked again below.
                byte[] comprimida = comprimirFoto(original, MAX_FOTO_BYTES);

                if (comprimida == null || comprimida.length == 0) {
                    throw new IllegalStateException("No se pudo comprimir la fotografía.");
                }

                if (comprimida.length > MAX_FOTO_BYTES) {
                    throw new IllegalStateException("La fotografía supera el límite de 50 KB.");
                }

                // The preview is decoded from the compressed bytes, so it shows exactly what will
                // be saved.
                Bitmap vista = BitmapFactory.decodeByteArray(
                        comprimida,
                        0,
                        comprimida.length
                );

                final byte[] fotoParaIdentificacion;

                // Identification uses the larger copy made from the oriented bitmap, not the 50 KB
                // stored JPEG.
                if (indice == 0 && !omitirIdentificacionIaCapturada) {
                    fotoParaIdentificacion = prepararFotoParaIdentificacionIA(original);
                } else {
                    fotoParaIdentificacion = null;
                }

                // The label shows the stored size with one decimal. For example, 49,459 bytes
                // gives "LISTA · 48.3 KB", written with the device locale's decimal separator.
                final String etiquetaBase = String.format(
                        Locale.getDefault(),
                        "LISTA · %.1f KB",
                        comprimida.length / 1024.0
                );

                mainHandler.post(() -> {
                    mostrarProgreso(false);

                    // The slot is replaced only on the main thread, after all checks have passed.
                    fotos[indice] = comprimida;
                    imagenesFoto[indice].setImageBitmap(vista);
                    imagenesFoto[indice].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    etiquetasFoto[indice].setText(etiquetaBase);

                    if (indice == 0) {
                        // Checked again here, because the user may have typed a plate, brand or
                        // color while the photo was being compressed.
                        boolean omitirIdentificacionIa =
                                omitirIdentificacionIaCapturada || hayDatosIdentificacionVehiculoCargados();

                        // A new version invalidates any analysis still running for an earlier front photo
                        long versionAnalisis = versionFotoFrontalIa;

                        // The version is bumped in both branches, so any identification still
                        // running for an earlier front photo is dropped; only the else branch
                        // starts a new one with the bumped value.
                        if (omitirIdentificacionIa) {
                            versionFotoFrontalIa++;
                        } else {
                            versionAnalisis = ++versionFotoFrontalIa;
                            analizarFotoFrontalParaCompletarVehiculo(
                                    fotoParaIdentificacion,
                                    versionAnalisis,
                                    etiquetaBase
                            );
                        }
                    }

                    // The temp file is deleted once its bytes are in memory; this also resets
                    // fotoActual.
                    limpiarFotoTemporal();
                });

            } catch (Exception e) {
                // Failures keep the previous photo in the slot and show the exception message.
                mainHandler.post(() -> {
                    mostrarProgreso(false);
                    mostrarMensaje(e.getMessage());
                    limpiarFotoTemporal();
                });
            }
        });
    }

    /**
     * Any text in plate, brand or color counts as already identified; model, customer and other
     * fields are not considered.
     */
    private boolean hayDatosIdentificacionVehiculoCargados() {
        String matricula = safe(txtChapa == null ? null : txtChapa.getText());
        String marca = safe(txtMarca == null ? null : txtMarca.getText());
        String color = safe(txtColor == null ? null : txtColor.getText());

        return !matricula.isEmpty()
                || !marca.isEmpty()
                || !color.isEmpty();
    }

    /**
     * Prepares the identification JPEG with a 650 KB (665,600 bytes) ceiling. The longest side is
     * limited to 1600, quality 90 is tried first and then 85 down to 55 in steps of 5, and if that
     * is still too large the bitmap shrinks to 85% per pass at quality 78, stopping at 720 on
     * either side.
     */
    private byte[] prepararFotoParaIdentificacionIA(Bitmap bitmapOriginal) {
        if (bitmapOriginal == null) return null;
        Bitmap bitmap = limitarDimension(bitmapOriginal, 1600);
        byte[] jpg = comprimirJpeg(bitmap, 90);
        int quality = 85;
        while (jpg.length > 650 * 1024 && quality >= 55) {
            jpg = comprimirJpeg(bitmap, quality);
            quality -= 5;
        }
        // Shrinking stops as soon as either side is 720 or less, so the result may still be above
        // 650 KB; it is returned anyway.
        while (jpg.length > 650 * 1024 && bitmap.getWidth() > 720 && bitmap.getHeight() > 720) {
            int nuevoAncho = Math.max(720, (int) (bitmap.getWidth() * 0.85f));
            int nuevoAlto = Math.max(720, (int) (bitmap.getHeight() * 0.85f));
            bitmap = Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
            jpg = comprimirJpeg(bitmap, 78);
        }
        return jpg;
    }

    /**
     * Runs identification for one front photo. It must be called on the main thread with the
     * version that the caller just assigned, and every later UI update first checks that this
     * version is still current and that the activity is not finishing.
     */
    private void analizarFotoFrontalParaCompletarVehiculo(
            byte[] fotoFrontal,
            long versionAnalisis,
            String etiquetaBase
    ) {
        // A missing identification copy only shows a toast; the stored photo itself is kept.
        if (fotoFrontal == null || fotoFrontal.length == 0) {
            mostrarMensaje("La foto frontal se guardó, pero no pudo prepararse para el reconocimiento.");
            return;
        }

        if (etiquetasFoto[0] != null) {
            etiquetasFoto[0].setText("IA · CONSULTANDO CONFIGURACIÓN...");
        }
        mostrarMensaje("Analizando la foto frontal para identificar el vehículo...");

        // The work runs on the dedicated identification thread, so the main executor stays free
        // for saves and list loads.
        executorIdentificacionVehiculo.execute(() -> {
            try {
                // An inactive AI setting puts "IA NO ACTIVA" after the size label and shows the
                // reason, unless the photo was replaced in the meantime.
                ConfiguracionIA configuracion = obtenerConfiguracionIADesdeSQL();
                if (!configuracion.activa) {
                    mainHandler.post(() -> {
                        // Ignore results from a front photo that was replaced or removed meanwhile
                        if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;
                        if (etiquetasFoto[0] != null) {
                            etiquetasFoto[0].setText(etiquetaBase + " · IA NO ACTIVA");
                        }
                        mostrarMensaje(configuracion.mensaje);
                    });
                    return;
                }

                // Progress text is posted separately so the label moves from checking the settings
                // to analyzing before the long network call.
                mainHandler.post(() -> {
                    if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;
                    if (etiquetasFoto[0] != null) {
                        etiquetasFoto[0].setText("IA · ANALIZANDO FOTO FRONTAL...");
                    }
                });

                JSONObject body = construirSolicitudIdentificacionVehiculoIA(fotoFrontal);
                // Shorter read and write timeouts than the four-photo analysis, since only one
                // image is sent.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build();

                Request request = new Request.Builder()
                        .url("https://api.openai.com/v1/responses")
                        .addHeader("Authorization", "Bearer " + configuracion.apiKey)
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(
                                body.toString(),
                                MediaType.parse("application/json")
                        ))
                        .build();

                // The answer is parsed inside the try block that closes the response, and every
                // failure, whether status, empty text or bad JSON, falls through to the single
                // catch below.
                try (Response response = client.newCall(request).execute()) {
                    String raw = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException(
                                "Servicio IA respondió " + response.code() + ". "
                                        + resumirErrorServidor(raw)
                        );
                    }

                    JSONObject json = new JSONObject(raw);
                    String textoIA = extraerTextoResponsesAPI(json);
                    if (textoIA.isEmpty()) {
                        throw new IllegalStateException("La IA no devolvió datos legibles del vehículo.");
                    }

                    JSONObject datos = extraerObjetoJson(textoIA);
                    // A missing vehiculoValido counts as false. Each text value is cleaned and
                    // uppercased, and the type is normalized to a spinner entry.
                    boolean vehiculoValido = datos.optBoolean("vehiculoValido", false);
                    String chapa = limpiarDatoVehiculoIA(datos.optString("matricula", ""));
                    String marca = limpiarDatoVehiculoIA(datos.optString("marca", ""));
                    String modelo = limpiarDatoVehiculoIA(datos.optString("modelo", ""));
                    String color = limpiarDatoVehiculoIA(datos.optString("color", ""));
                    String tipoVehiculo = normalizarTipoVehiculoIA(datos.optString("tipoVehiculo", ""));
                    String observacion = safe(datos.optString("observacion", ""));

                    // Results for a replaced or removed front photo, or for a finishing activity,
                    // are dropped without any UI change.
                    mainHandler.post(() -> {
                        if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;

                        // When no vehicle was recognized, no field is filled; the model's
                        // observation is shown, or a default text when it is empty.
                        if (!vehiculoValido) {
                            if (etiquetasFoto[0] != null) {
                                etiquetasFoto[0].setText(etiquetaBase + " · IA SIN VEHÍCULO");
                            }
                            mostrarMensaje(observacion.isEmpty()
                                    ? "La IA no pudo confirmar un vehículo en la foto frontal."
                                    : observacion);
                            return;
                        }

                        // Counts how many fields were written. Text fields are filled only when
                        // empty, so values typed by the user are never overwritten.
                        int completados = 0;
                        completados += completarCampoVehiculoSiVacio(txtChapa, chapa);
                        completados += completarCampoVehiculoSiVacio(txtMarca, marca);
                        completados += completarCampoVehiculoSiVacio(txtModelo, modelo);
                        completados += completarCampoVehiculoSiVacio(txtColor, color);
                        // normalizarTipoVehiculoIA never returns an empty string, so this branch
                        // runs on every accepted result: the spinner is set to the returned type
                        // and the count goes up by one.
                        if (!tipoVehiculo.isEmpty()) {
                            seleccionarSpinnerPorTexto(spTipoVehiculo, tipoVehiculo);
                            completados++;
                        }

                        if (etiquetasFoto[0] != null) {
                            etiquetasFoto[0].setText(etiquetaBase + " · IA COMPLETADA");
                        }

                        // The summary lists every value the model returned, including ones not
                        // written because the field already had text, joined with " · ".
                        StringBuilder resumen = new StringBuilder();
                        if (!chapa.isEmpty()) resumen.append("Matrícula: ").append(chapa);
                        if (!marca.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Marca: ").append(marca);
                        }
                        if (!modelo.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Modelo: ").append(modelo);
                        }
                        if (!color.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Color: ").append(color);
                        }
                        if (!tipoVehiculo.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Tipo: ").append(tipoVehiculo);
                        }

                        if (resumen.length() == 0) {
                            mostrarMensaje("La IA reconoció un vehículo, pero no pudo leer datos suficientes. Revise la iluminación y la matrícula.");
                        } else {
                            mostrarMensaje("IA completó " + completados + " campo(s). Verifique: " + resumen);
                        }
                    });
                }
            } catch (Exception ex) {
                // Falls back to toString for exceptions without a message, and shows nothing if
                // the photo changed meanwhile.
                String mensaje = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                mainHandler.post(() -> {
                    if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;
                    if (etiquetasFoto[0] != null) {
                        etiquetasFoto[0].setText(etiquetaBase + " · IA ERROR");
                    }
                    mostrarMensaje("No se pudo identificar el vehículo: " + mensaje);
                });
            }
        });
    }

    /**
     * Builds a one-image request asking only for plate, brand, model, color and a type from the
     * same seven entries as the spinner, returned as one JSON object.
     */
    private JSONObject construirSolicitudIdentificacionVehiculoIA(byte[] fotoFrontal) throws Exception {
        String prompt = "Analizá únicamente esta fotografía FRONTAL de un vehículo para completar una recepción de lavadero. "
                + "No describas daños y no generes un informe. Extraé solamente: matrícula visible, marca, modelo, color predominante "
                + "y tipo de vehículo. No inventes datos. Si un dato no puede confirmarse, devolvelo como cadena vacía. "
                + "tipoVehiculo debe ser exactamente uno de estos valores: AUTOMÓVIL, SUV, CAMIONETA, MOTO, CAMIÓN, UTILITARIO, OTRO. "
                + "vehiculoValido será true únicamente si la imagen muestra un vehículo real. "
                + "Devolvé SOLO JSON válido, sin markdown ni texto adicional, con esta estructura: "
                + "{\"vehiculoValido\":true,\"matricula\":\"\",\"marca\":\"\",\"modelo\":\"\",\"color\":\"\",\"tipoVehiculo\":\"OTRO\",\"observacion\":\"\"}";

        JSONArray content = new JSONArray();

        JSONObject textoInput = new JSONObject();
        textoInput.put("type", "input_text");
        textoInput.put("text", prompt);
        content.put(textoInput);

        JSONObject imagen = new JSONObject();
        imagen.put("type", "input_image");
        imagen.put("detail", "high");

        // NO_WRAP keeps the base64 on one line so the data URL stays valid.
        String base64 = Base64.encodeToString(fotoFrontal, Base64.NO_WRAP);
        imagen.put("image_url", "data:image/jpeg;base64," + base64);
        content.put(imagen);

        JSONObject mensajeUsuario = new JSONObject();
        mensajeUsuario.put("role", "user");
        mensajeUsuario.put("content", content);

        JSONArray input = new JSONArray();
        input.put(mensajeUsuario);

        JSONObject request = new JSONObject();
        request.put("model", "gpt-4o-mini");
        request.put("input", input);
        return request;
    }

    /**
     * Returns 1 when it wrote the value, else 0. Nothing is written when the field is null, the
     * value is empty, or the field already has non-blank text.
     */
    private int completarCampoVehiculoSiVacio(EditText campo, String valorIa) {
        if (campo == null || valorIa.isEmpty()) return 0;

        String actual = safe(campo.getText());
        if (!actual.isEmpty()) return 0;

        campo.setText(valorIa);
        campo.setSelection(campo.length());
        campo.setError(null);
        return 1;
    }

    /**
     * Normalizes one model value: line breaks become spaces, runs of whitespace collapse to one
     * space, and the result is trimmed and uppercased. For example, " abc\n  def " becomes "ABC
     * DEF". The placeholders NULL, DESCONOCIDO, NO VISIBLE and N/A become "", compared without
     * regard to case.
     */
    private String limpiarDatoVehiculoIA(String valor) {
        String limpio = safe(valor)
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replaceAll("\\s{2,}", " ")
                .trim();

        if ("NULL".equalsIgnoreCase(limpio)
                || "DESCONOCIDO".equalsIgnoreCase(limpio)
                || "NO VISIBLE".equalsIgnoreCase(limpio)
                || "N/A".equalsIgnoreCase(limpio)) {
            return "";
        }

        return limpio.toUpperCase(Locale.ROOT);
    }

    /**
     * Maps free text to one spinner entry, after cleaning and with accented capitals turned into
     * plain letters. Empty or unmatched input gives "OTRO", so the result is never empty.
     */
    private String normalizarTipoVehiculoIA(String valor) {
        String tipo = limpiarDatoVehiculoIA(valor)
                .replace('Á', 'A')
                .replace('É', 'E')
                .replace('Í', 'I')
                .replace('Ó', 'O')
                .replace('Ú', 'U')
                .replace('Ü', 'U');

        // The order of the checks matters. "CAMIONETA" also contains "CAMION", so the pickup check
        // must stay before the truck check; for example "camioneta" gives CAMIONETA. Any text
        // containing "VAN" maps to UTILITARIO before the truck check is reached.
        if (tipo.contains("SUV") || tipo.contains("CROSSOVER")) return "SUV";
        if (tipo.contains("MOTO")) return "MOTO";
        if (tipo.contains("PICKUP") || tipo.contains("PICK-UP") || tipo.contains("CAMIONETA")) return "CAMIONETA";
        if (tipo.contains("UTILITARIO") || tipo.contains("FURGON") || tipo.contains("VAN")) return "UTILITARIO";
        // The returned truck value keeps its accent so it equals the spinner entry. For example,
        // "camión" is cleaned to "CAMION", matched here, and returned as "CAMIÓN".
        if (tipo.contains("CAMION") || tipo.contains("TRUCK")) return "CAMIÓN";
        if (tipo.contains("AUTOMOVIL") || tipo.contains("SEDAN") || tipo.contains("HATCH") || tipo.contains("COUPE")) return "AUTOMÓVIL";
        if (tipo.isEmpty()) return "OTRO";
        return "OTRO";
    }

    /**
     * Two-pass decode: the first pass reads only the size, the second decodes at a power-of-two
     * sample size so that neither side exceeds about 1600, and the result is then rotated by the
     * EXIF orientation. It returns null when the file cannot be decoded.
     */
    private Bitmap cargarBitmapOrientado(File archivo) throws Exception {
        BitmapFactory.Options limites = new BitmapFactory.Options();
        limites.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(archivo.getAbsolutePath(), limites);

        // Doubles the sample size while either scaled side is above 1600. For example, 4032×3024:
        // at 2 the width is 2016, still too wide; at 4 it is 1008×756, so it decodes at 4.
        int muestra = 1;
        while (limites.outWidth / muestra > 1600 || limites.outHeight / muestra > 1600) {
            muestra *= 2;
        }

        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inSampleSize = muestra;
        // RGB_565 uses two bytes per pixel instead of four; the photos need no alpha channel.
        opciones.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(archivo.getAbsolutePath(), opciones);
        if (bitmap == null) return null;

        // The orientation is read from the original file, because the decoded bitmap carries no
        // EXIF data.
        ExifInterface exif = new ExifInterface(archivo.getAbsolutePath());
        int orientacion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotacion = 0;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_90) rotacion = 90;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_180) rotacion = 180;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_270) rotacion = 270;
        // Only the 90, 180 and 270 degree tags are handled; any other orientation value, including
        // mirrored ones, returns the bitmap as decoded.
        if (rotacion == 0) return bitmap;

        Matrix matriz = new Matrix();
        matriz.postRotate(rotacion);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matriz, true);
    }

    /**
     * Reaches maxBytes in steps. The longest side is capped at 1280, quality 90 is tried, then 85
     * down to 25 in steps of 5, and then the bitmap shrinks to 82% per pass (for example 1280×960,
     * then 1049×787, then 860×645), trying 70 and then 65 down to 20 each time. It returns the
     * last attempt even when it still exceeds maxBytes.
     */
    private byte[] comprimirFoto(Bitmap bitmapOriginal, int maxBytes) {
        Bitmap bitmap = limitarDimension(bitmapOriginal, 1280);
        byte[] jpg = comprimirJpeg(bitmap, 90);
        int quality = 85;
        while (jpg.length > maxBytes && quality >= 25) {
            jpg = comprimirJpeg(bitmap, quality);
            quality -= 5;
        }
        // Shrinking stops once either side reaches 320, because the floor of 320 keeps at least
        // one side from going smaller.
        while (jpg.length > maxBytes && bitmap.getWidth() > 320 && bitmap.getHeight() > 320) {
            int nuevoAncho = Math.max(320, (int) (bitmap.getWidth() * 0.82));
            int nuevoAlto = Math.max(320, (int) (bitmap.getHeight() * 0.82));
            bitmap = Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
            jpg = comprimirJpeg(bitmap, 70);
            quality = 65;
            while (jpg.length > maxBytes && quality >= 20) {
                jpg = comprimirJpeg(bitmap, quality);
                quality -= 5;
            }
        }
        return jpg;
    }

    /**
     * Scales so the longer side equals maxDimension while keeping the aspect ratio, and never
     * enlarges. For example, 1600×1200 with a limit of 1280 gives a scale of 0.8 and a 1280×960
     * bitmap. Each side is at least 1.
     */
    private Bitmap limitarDimension(Bitmap bitmap, int maxDimension) {
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int mayor = Math.max(ancho, alto);
        if (mayor <= maxDimension) return bitmap;

        float escala = (float) maxDimension / (float) mayor;
        int nuevoAncho = Math.max(1, Math.round(ancho * escala));
        int nuevoAlto = Math.max(1, Math.round(alto * escala));
        return Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
    }

    /**
     * Encodes into memory with the given quality from 0 to 100; every size check above compares
     * the length of the returned array.
     */
    private byte[] comprimirJpeg(Bitmap bitmap, int calidad) {
        java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, salida);
        return salida.toByteArray();
    }

    /**
     * Empties a slot and shows the camera placeholder. It is also used to reset slots when
     * clearing or loading the form, so it must run on the main thread.
     */
    private void eliminarFoto(int posicion) {
        if (posicion == 0) {
            // Invalidates any pending AI analysis of the removed front photo
            versionFotoFrontalIa++;
        }
        // Also called for slots already empty, so clearing is repeatable with no side effect
        // beyond the version bump for slot 0.
        fotos[posicion] = null;
        if (imagenesFoto[posicion] != null) {
            imagenesFoto[posicion].setImageResource(android.R.drawable.ic_menu_camera);
            imagenesFoto[posicion].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (etiquetasFoto[posicion] != null) etiquetasFoto[posicion].setText("TOCAR PARA TOMAR");
    }

    /**
     * Deletes the temp capture when it exists and resets the file, Uri and slot together, so a
     * late camera result cannot reach a slot that was already handled.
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
     * Reads and validates the form on the main thread, then inserts or updates on the worker
     * thread. Name, plate, wash type and bay are required, and the first empty one gets the error
     * and the focus. Plate, brand, model, color, wash type and bay are uppercased with Locale.ROOT
     * so stored text does not depend on the device language.
     */
    private void guardarRecepcion() {
        final String cliente = safe(txtCliente.getText());
        final String nombreCliente = safe(txtNombreCliente.getText());
        final String telefono = safe(txtTelefono.getText());
        final String ruc = safe(txtRuc.getText());
        final String chapa = safe(txtChapa.getText()).toUpperCase(Locale.ROOT);
        final String marca = safe(txtMarca.getText()).toUpperCase(Locale.ROOT);
        final String modelo = safe(txtModelo.getText()).toUpperCase(Locale.ROOT);
        final String color = safe(txtColor.getText()).toUpperCase(Locale.ROOT);
        // The spinners' selected texts are stored as they are; String.valueOf turns a missing
        // selection into "null", which safe keeps as text.
        final String tipoVehiculo = safe(String.valueOf(spTipoVehiculo.getSelectedItem()));
        final String nivelCombustible = safe(String.valueOf(spCombustible.getSelectedItem()));
        final String kilometraje = safe(txtKilometraje.getText());
        final String entregaEstimada = safe(txtEntregaEstimada.getText());
        final String tipoLavado = safe(txtTipoLavado.getText()).toUpperCase(Locale.ROOT);
        final String fosaAsignada = safe(txtFosaAsignada.getText()).toUpperCase(Locale.ROOT);
        final String observaciones = safe(txtObservaciones.getText());

        if (nombreCliente.isEmpty()) {
            txtNombreCliente.setError("Indique el cliente");
            txtNombreCliente.requestFocus();
            return;
        }
        if (chapa.isEmpty()) {
            txtChapa.setError("Indique la chapa o matrícula");
            txtChapa.requestFocus();
            return;
        }
        if (tipoLavado.isEmpty()) {
            txtTipoLavado.setError("Elija o escriba el tipo de lavado");
            txtTipoLavado.requestFocus();
            return;
        }
        if (fosaAsignada.isEmpty()) {
            txtFosaAsignada.setError("Indique la fosa asignada");
            txtFosaAsignada.requestFocus();
            return;
        }

        // Compresses the signature only when the pad reports one. A failure stops the save with a
        // toast, so a reception is never stored with half a signature step done.
        byte[] firmaCliente = null;
        try {
            if (firmaClienteLavadero != null && firmaClienteLavadero.tieneFirma()) {
                firmaCliente = firmaClienteLavadero.obtenerFirmaComprimida(MAX_FIRMA_BYTES);
            }
        } catch (Exception e) {
            mostrarMensaje("No se pudo preparar la firma: " + e.getMessage());
            return;
        }
        final byte[] firmaClienteFinal = firmaCliente;
        // Photos and edit-mode fields are copied into finals before the task is queued, so edits
        // or mode changes made while the save runs do not change what is written.
        final byte[][] fotosGuardadas = clonarFotos(fotos);
        final long idEdicion = identificadorRecepcionEdicion;
        final boolean edicionRecepcion = idEdicion > 0;
        final boolean ticketYaImpreso = ticketImpresoRecepcionEdicion;
        final String numeroRecepcionEdicionLocal = numeroRecepcionEdicion;
        final String codigoRetiroEdicionLocal = codigoRetiroRecepcionEdicion;
        final Timestamp fechaRecepcionEdicionLocal = fechaRecepcionEdicion;

        // The save button stays disabled until the result is posted, so a second tap cannot submit
        // twice.
        MaterialButton btn = findViewById(R.id.btnGuardarRecepcionLavadero);
        btn.setEnabled(false);
        mostrarProgreso(true);

        executor.execute(() -> {
            // A single connection serves the duplicate check, the id, the pickup key and the
            // write; try-with-resources closes it on every path.
            try (Connection conn = nuevaConexion()) {
                if (conn == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");

                // Another pending reception for the same plate blocks both insert and update
                if (existeRecepcionActiva(conn, chapa, idEdicion)) {
                    throw new IllegalStateException("Ya existe otra recepción pendiente para la chapa "
                            + chapa + ".");
                }

                // Insert path: takes the next sequence value, builds the number from today's
                // device date and the zero-padded id, draws a pickup key, and stores the row as
                // RECIBIDO with ticket_retiro_impreso = 0 and the server's GETDATE() as its time.
                if (!edicionRecepcion) {
                    long identificador = obtenerSiguienteIdentificador(conn);
                    // For example, id 42 gives "LAV-<yyyyMMdd>-000042"; %06d pads to six digits,
                    // and larger ids simply use more digits.
                    String numeroRecepcion = "LAV-"
                            + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())
                            + "-"
                            + String.format(Locale.getDefault(), "%06d", identificador);
                    String codigoRetiro = generarCodigoRetiro(conn);

                    // The placeholders are positional. The order of the set calls below must
                    // follow this column list exactly, while GETDATE(), 'RECIBIDO' and 0 are
                    // written as literals and take no parameter.
                    String sql = "INSERT INTO recepcion_lavadero ("
                            + "identificador, numero_recepcion, fecha_recepcion, cliente, nombre_cliente, telefono, ruc, "
                            + "chapa, tipo_vehiculo, tipo_lavado, fosa_asignada, marca, modelo, color, kilometraje, nivel_combustible, "
                            + "entrega_estimada, observaciones, estado, usuario, sucursal, almacen, foto_frontal, foto_trasera, "
                            + "foto_lateral_izq, foto_lateral_der, firma_cliente, codigo_retiro, ticket_retiro_impreso"
                            + ") VALUES (?, ?, GETDATE(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'RECIBIDO', ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)";

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        int i = 1;
                        ps.setLong(i++, identificador);
                        ps.setString(i++, numeroRecepcion);
                        ps.setString(i++, cliente);
                        ps.setString(i++, nombreCliente);
                        ps.setString(i++, telefono);
                        ps.setString(i++, ruc);
                        ps.setString(i++, chapa);
                        ps.setString(i++, tipoVehiculo);
                        ps.setString(i++, tipoLavado);
                        ps.setString(i++, fosaAsignada);
                        ps.setString(i++, marca);
                        ps.setString(i++, modelo);
                        ps.setString(i++, color);
                        ps.setString(i++, kilometraje);
                        ps.setString(i++, nivelCombustible);
                        ps.setString(i++, entregaEstimada);
                        ps.setString(i++, observaciones);
                        // User, branch and store come from the logged-in session in
                        // ConectionHelper; the branch is what later list and duplicate queries
                        // filter on.
                        ps.setString(i++, safe(ConectionHelper.lusuario));
                        ps.setString(i++, safe(ConectionHelper.lsucursal));
                        ps.setString(i++, safe(ConectionHelper.lalmacen));
                        asignarBytes(ps, i++, fotosGuardadas[0]);
                        asignarBytes(ps, i++, fotosGuardadas[1]);
                        asignarBytes(ps, i++, fotosGuardadas[2]);
                        asignarBytes(ps, i++, fotosGuardadas[3]);
                        asignarBytes(ps, i++, firmaClienteFinal);
                        ps.setString(i++, codigoRetiro);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        ps.executeUpdate();
                    }

                    // The ticket uses the device clock, which may differ slightly from the
                    // GETDATE() stored in the row.
                    Timestamp fechaRecepcion = new Timestamp(System.currentTimeMillis());
                    RecepcionTicket ticketGuardado = crearTicketDesdeFormulario(
                            identificador,
                            numeroRecepcion,
                            fechaRecepcion,
                            cliente,
                            nombreCliente,
                            telefono,
                            ruc,
                            chapa,
                            tipoVehiculo,
                            tipoLavado,
                            fosaAsignada,
                            marca,
                            modelo,
                            color,
                            kilometraje,
                            nivelCombustible,
                            entregaEstimada,
                            observaciones,
                            codigoRetiro,
                            firmaClienteFinal,
                            fotosGuardadas);

                    // After an insert the form shows the new number and the dialog offers
                    // printing; edit mode stays off.
                    mainHandler.post(() -> {
                        btn.setEnabled(true);
                        mostrarProgreso(false);
                        lblNumeroRecepcion.setText(numeroRecepcion);
                        mostrarDialogoRecepcionRegistrada(ticketGuardado);
                    });
                } else {
                    // Edit path: this check uses the state loaded when editing began. The WHERE
                    // clause below checks the current row again, so a row invoiced since then
                    // updates nothing.
                    if (identificadorVentaRecepcionEdicion > 0 || "FINALIZADO".equalsIgnoreCase(estadoRecepcionEdicion)) {
                        throw new IllegalStateException("La recepción ya fue facturada y no puede modificarse.");
                    }

                    // The number, pickup key, state and print flag are not in the SET list, so a
                    // printed ticket's key still works after an update.
                    String sql = "UPDATE recepcion_lavadero SET "
                            + "cliente=?, nombre_cliente=?, telefono=?, ruc=?, chapa=?, tipo_vehiculo=?, tipo_lavado=?, "
                            + "fosa_asignada=?, "
                            + "marca=?, modelo=?, color=?, kilometraje=?, nivel_combustible=?, entrega_estimada=?, "
                            + "observaciones=?, foto_frontal=?, foto_trasera=?, foto_lateral_izq=?, foto_lateral_der=?, firma_cliente=?, fecha_ultima_actualizacion=GETDATE() "
                            + "WHERE identificador=? AND COALESCE(identificador_venta,0)=0 AND UPPER(COALESCE(estado,''))<>'FINALIZADO'";

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        int i = 1;
                        ps.setString(i++, cliente);
                        ps.setString(i++, nombreCliente);
                        ps.setString(i++, telefono);
                        ps.setString(i++, ruc);
                        ps.setString(i++, chapa);
                        ps.setString(i++, tipoVehiculo);
                        ps.setString(i++, tipoLavado);
                        ps.setString(i++, fosaAsignada);
                        ps.setString(i++, marca);
                        ps.setString(i++, modelo);
                        ps.setString(i++, color);
                        ps.setString(i++, kilometraje);
                        ps.setString(i++, nivelCombustible);
                        ps.setString(i++, entregaEstimada);
                        ps.setString(i++, observaciones);
                        asignarBytes(ps, i++, fotosGuardadas[0]);
                        asignarBytes(ps, i++, fotosGuardadas[1]);
                        asignarBytes(ps, i++, fotosGuardadas[2]);
                        asignarBytes(ps, i++, fotosGuardadas[3]);
                        asignarBytes(ps, i++, firmaClienteFinal);
                        ps.setLong(i++, idEdicion);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        int actualizados = ps.executeUpdate();
                        // Zero rows means the row is gone, invoiced or finished since it was
                        // loaded, and the user is told to reload.
                        if (actualizados == 0) {
                            throw new IllegalStateException("La recepción fue facturada o modificada por otro usuario. Recargue el listado.");
                        }
                    }

                    RecepcionTicket ticketActualizado = crearTicketDesdeFormulario(
                            idEdicion,
                            numeroRecepcionEdicionLocal,
                            fechaRecepcionEdicionLocal,
                            cliente,
                            nombreCliente,
                            telefono,
                            ruc,
                            chapa,
                            tipoVehiculo,
                            tipoLavado,
                            fosaAsignada,
                            marca,
                            modelo,
                            color,
                            kilometraje,
                            nivelCombustible,
                            entregaEstimada,
                            observaciones,
                            codigoRetiroEdicionLocal,
                            firmaClienteFinal,
                            fotosGuardadas);
                    mainHandler.post(() -> {
                        btn.setEnabled(true);
                        mostrarProgreso(false);
                        mostrarDialogoRecepcionActualizada(ticketActualizado, ticketYaImpreso);
                    });
                }
            } catch (Exception e) {
                // Every failure, including the duplicate-plate check, re-enables the button and
                // names the mode that failed.
                mainHandler.post(() -> {
                    btn.setEnabled(true);
                    mostrarProgreso(false);
                    mostrarMensaje((edicionRecepcion ? "No se pudo actualizar: " : "No se pudo registrar: ")
                            + e.getMessage());
                });
            }
        });
    }

    /**
     * Builds a ticket from values already read; the photo and signature arrays are stored as
     * given, not copied.
     */
    private RecepcionTicket crearTicketDesdeFormulario(
            long identificador,
            String numero,
            Timestamp fecha,
            String cliente,
            String nombre,
            String telefono,
            String ruc,
            String chapa,
            String tipo,
            String tipoLavado,
            String fosaAsignada,
            String marca,
            String modelo,
            String color,
            String kilometraje,
            String combustible,
            String entregaEstimada,
            String observaciones,
            String codigoRetiro,
            byte[] firma,
            byte[][] fotosTicket
    ) {
        RecepcionTicket ticket = new RecepcionTicket();
        ticket.identificador = identificador;
        ticket.numeroRecepcion = numero;
        ticket.fechaRecepcion = fecha;
        ticket.cliente = cliente;
        ticket.nombreCliente = nombre;
        ticket.telefono = telefono;
        ticket.ruc = ruc;
        ticket.chapa = chapa;
        ticket.tipoVehiculo = tipo;
        ticket.tipoLavado = tipoLavado;
        ticket.fosaAsignada = fosaAsignada;
        ticket.marca = marca;
        ticket.modelo = modelo;
        ticket.color = color;
        ticket.kilometraje = kilometraje;
        ticket.nivelCombustible = combustible;
        ticket.entregaEstimada = entregaEstimada;
        ticket.observaciones = observaciones;
        ticket.codigoRetiro = codigoRetiro;
        ticket.firmaCliente = firma;
        ticket.fotos = fotosTicket;
        return ticket;
    }

    /**
     * After an update the user can reprint, go back to the list (leaving edit mode), or stay in
     * the form with edit mode still on.
     */
    private void mostrarDialogoRecepcionActualizada(
            RecepcionTicket ticket,
            boolean ticketYaImpreso
    ) {
        String mensaje =
                "Recepción: " + ticket.numeroRecepcion +
                        "\nVehículo: " + ticket.chapa +
                        "\nTipo de lavado: " + ticket.tipoLavado +
                        "\nFosa asignada: " + ticket.fosaAsignada +
                        "\n\nLos datos fueron actualizados correctamente.";

        // The reprint note is added only when the row had a printed ticket at load time.
        if (ticketYaImpreso) {
            mensaje += "\n\nEl ticket ya había sido impreso. " +
                    "La clave de retiro se conserva, pero conviene reimprimirlo " +
                    "para que muestre los datos corregidos.";
        }

        new AlertDialog.Builder(this)
                .setTitle("RECEPCIÓN ACTUALIZADA")
                .setMessage(mensaje)
                .setPositiveButton(
                        "REIMPRIMIR TICKET",
                        (d, w) -> mostrarOpcionesImpresion(ticket, true)
                )
                .setNegativeButton("VER RECEPCIONES", (d, w) -> {
                    limpiarModoEdicion();
                    mostrarListado();
                    cargarRecepciones();
                })
                .setNeutralButton("SEGUIR EDITANDO", null)
                .show();
    }

    /**
     * Deep copy of the four slots: each array is copied, and null stays null. origen must have at
     * least CANTIDAD_FOTOS entries.
     */
    private byte[][] clonarFotos(byte[][] origen) {
        byte[][] copia = new byte[CANTIDAD_FOTOS][];
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            copia[i] = origen[i] == null ? null : Arrays.copyOf(origen[i], origen[i].length);
        }
        return copia;
    }

    /**
     * Draws a six-digit key and checks it against the keys of active receptions, trying up to 20
     * times. It throws if every try collides.
     */
    private String generarCodigoRetiro(Connection connection) throws Exception {
        // The code must not collide with any reception that is still active
        String sql = "SELECT COUNT(*) FROM recepcion_lavadero "
                + "WHERE codigo_retiro=? AND estado IN ('RECIBIDO','EN PROCESO','LISTO')";

        for (int intento = 0; intento < 20; intento++) {
            // nextInt(900000) gives 0 to 899999, so with 100000 added the key always has exactly
            // six digits, from 100000 to 999999, and %06d never needs to pad.
            String codigo = String.format(
                    Locale.ROOT,
                    "%06d",
                    100000 + GENERADOR_CLAVE.nextInt(900000)
            );

            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, codigo);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                try (ResultSet rs = ps.executeQuery()) {
                    // Only a count of 0 accepts the key; a missing result row counts as a
                    // collision and another key is drawn.
                    if (rs.next() && rs.getInt(1) == 0) return codigo;
                }
            }
        }

        throw new IllegalStateException("No se pudo generar una clave de retiro única.");
    }

    /**
     * The dialog shows the pickup key once, right after the insert, and offers printing, the list,
     * or a new blank form.
     */
    private void mostrarDialogoRecepcionRegistrada(RecepcionTicket ticket) {
        new AlertDialog.Builder(this)
                .setTitle("RECEPCIÓN REGISTRADA")
                .setMessage("Número: " + ticket.numeroRecepcion
                        + "\nVehículo: " + ticket.chapa
                        + "\nTipo de lavado: " + ticket.tipoLavado
                        + "\nFosa asignada: " + ticket.fosaAsignada
                        + "\nClave de retiro: " + ticket.codigoRetiro
                        + "\n\nAl imprimir el ticket, esta clave será solicitada antes "
                        + "de entregar el vehículo.")
                .setPositiveButton("IMPRIMIR TICKET",
                        (d, w) -> mostrarOpcionesImpresion(ticket))
                .setNegativeButton("VER RECEPCIONES", (d, w) -> {
                    mostrarListado();
                    cargarRecepciones();
                })
                .setNeutralButton("NUEVA RECEPCIÓN",
                        (d, w) -> mostrarFormulario())
                .show();
    }

    private void mostrarOpcionesImpresion(RecepcionTicket ticket) {
        // First print: no forced printer choice, so a saved printer is reused.
        mostrarOpcionesImpresion(ticket, false);
    }

    /**
     * Lets the user choose how much the ticket includes; the choice is written into the ticket
     * before printing.
     */
    private void mostrarOpcionesImpresion(
            RecepcionTicket ticket,
            boolean forzarSeleccionImpresora
    ) {
        String[] opciones = {
                "TICKET COMPLETO · observaciones, firma y fotografías",
                "TICKET COMPACTO · observaciones y firma, sin fotografías",
                "TICKET SIN OBSERVACIONES · datos y firma, sin fotografías"
        };

        new AlertDialog.Builder(this)
                .setTitle(
                        forzarSeleccionImpresora
                                ? "FORMATO PARA REIMPRESIÓN"
                                : "FORMATO DEL TICKET"
                )
                .setItems(opciones, (dialog, which) -> {
                    // Index 0 prints photos and observations, 1 prints observations without
                    // photos, and 2 prints neither; the signature is printed in every format when
                    // present.
                    ticket.incluirFotos = which == 0;
                    ticket.incluirObservaciones = which != 2;
                    imprimirTicketRecepcion(ticket, forzarSeleccionImpresora);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * True when another active reception (RECIBIDO, EN PROCESO or LISTO) has the same plate,
     * ignoring case. The row with identificadorExcluir is skipped so an edited reception does not
     * count against itself; new receptions pass 0.
     */
    private boolean existeRecepcionActiva(
            Connection connection,
            String chapa,
            long identificadorExcluir
    ) throws Exception {
        // The branch filter passes every row when the session branch is empty; otherwise only the
        // current branch is checked, so the same plate may be active in two branches.
        String sql = "SELECT COUNT(*) FROM recepcion_lavadero "
                + "WHERE UPPER(chapa)=UPPER(?) "
                + "AND estado IN ('RECIBIDO','EN PROCESO','LISTO') "
                + "AND identificador<>? "
                + "AND (COALESCE(sucursal,'')=? OR ?='')";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, chapa);
            ps.setLong(2, identificadorExcluir);
            ps.setString(3, safe(ConectionHelper.lsucursal));
            ps.setString(4, safe(ConectionHelper.lsucursal));
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    /**
     * Takes the next value of the seq_recepcion_lavadero database sequence, so concurrent devices
     * get different ids; it throws when no row comes back.
     */
    private long obtenerSiguienteIdentificador(
            Connection connection
    ) throws Exception {
        try (Statement st = connection.createStatement()) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery(
                    "SELECT NEXT VALUE FOR dbo.seq_recepcion_lavadero")) {
                if (rs.next()) return rs.getLong(1);
            }
        }
        throw new IllegalStateException(
                "No se pudo generar el número de recepción."
        );
    }

    /**
     * Null or empty bytes are bound as SQL NULL with type VARBINARY; otherwise the bytes are bound
     * as they are.
     */
    private void asignarBytes(
            PreparedStatement ps,
            int indice,
            byte[] valor
    ) throws Exception {
        if (valor == null || valor.length == 0) {
            ps.setNull(indice, java.sql.Types.VARBINARY);
        } else {
            ps.setBytes(indice, valor);
        }
    }

    /**
     * Opens a reception for editing. The list copy is checked first, then the full row, all four
     * photos and the signature are read again on the worker thread, and the invoiced check is
     * repeated on the fresh data before the form is filled.
     */
    private void cargarRecepcionParaEditar(Recepcion recepcion) {
        if (recepcion == null) return;
        // Quick refusal from the state already shown in the list, with no database call.
        if (estaFacturada(recepcion)) {
            mostrarMensaje("Las recepciones facturadas no pueden editarse.");
            return;
        }

        mostrarProgreso(true);
        executor.execute(() -> {
            RecepcionTicket datos = null;
            String estado = "";
            long identificadorVenta = 0;
            boolean ticketImpreso = false;
            String error = null;

            // Errors of any kind, including "no longer exists" and "already invoiced", are turned
            // into a message and reported by the same main-thread branch below.
            try (Connection c = nuevaConexion()) {
                if (c == null) {
                    throw new IllegalStateException(
                            "No se pudo conectar con SQL Server.");
                }
                String sql = "SELECT TOP 1 identificador, numero_recepcion, "
                        + "fecha_recepcion, COALESCE(cliente,''), "
                        + "COALESCE(nombre_cliente,''), COALESCE(telefono,''), "
                        + "COALESCE(ruc,''), COALESCE(chapa,''), "
                        + "COALESCE(tipo_vehiculo,''), COALESCE(tipo_lavado,''), "
                        + "COALESCE(fosa_asignada,''), COALESCE(marca,''), "
                        + "COALESCE(modelo,''), COALESCE(color,''), "
                        + "COALESCE(kilometraje,''), COALESCE(nivel_combustible,''), "
                        + "COALESCE(entrega_estimada,''), "
                        + "COALESCE(observaciones,''), COALESCE(estado,''), "
                        + "COALESCE(identificador_venta,0), "
                        + "COALESCE(codigo_retiro,''), "
                        + "COALESCE(ticket_retiro_impreso,0), "
                        + "foto_frontal, foto_trasera, foto_lateral_izq, "
                        + "foto_lateral_der, firma_cliente "
                        + "FROM recepcion_lavadero WHERE identificador=?";
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    ps.setLong(1, recepcion.identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) {
                            throw new IllegalStateException(
                                    "La recepción ya no existe.");
                        }
                        datos = new RecepcionTicket();
                        datos.identificador = rs.getLong(1);
                        datos.numeroRecepcion = safe(rs.getString(2));
                        datos.fechaRecepcion = rs.getTimestamp(3);
                        datos.cliente = safe(rs.getString(4));
                        datos.nombreCliente = safe(rs.getString(5));
                        datos.telefono = safe(rs.getString(6));
                        datos.ruc = safe(rs.getString(7));
                        datos.chapa = safe(rs.getString(8));
                        datos.tipoVehiculo = safe(rs.getString(9));
                        datos.tipoLavado = safe(rs.getString(10));
                        datos.fosaAsignada = safe(rs.getString(11));
                        datos.marca = safe(rs.getString(12));
                        datos.modelo = safe(rs.getString(13));
                        datos.color = safe(rs.getString(14));
                        datos.kilometraje = safe(rs.getString(15));
                        datos.nivelCombustible = safe(rs.getString(16));
                        datos.entregaEstimada = safe(rs.getString(17));
                        datos.observaciones = safe(rs.getString(18));
                        estado = safe(rs.getString(19));
                        identificadorVenta = rs.getLong(20);
                        datos.codigoRetiro = safe(rs.getString(21));
                        // COALESCE turns NULL into 0, which getBoolean reads as false.
                        ticketImpreso = rs.getBoolean(22);
                        datos.fotos = new byte[CANTIDAD_FOTOS][];
                        datos.fotos[0] = rs.getBytes(23);
                        datos.fotos[1] = rs.getBytes(24);
                        datos.fotos[2] = rs.getBytes(25);
                        datos.fotos[3] = rs.getBytes(26);
                        datos.firmaCliente = rs.getBytes(27);
                    }
                }
                // This check runs on the fresh row, so a reception invoiced after the list was
                // loaded cannot be opened.
                if (identificadorVenta > 0
                        || "FINALIZADO".equalsIgnoreCase(estado)) {
                    throw new IllegalStateException(
                            "La recepción ya fue facturada y no puede editarse.");
                }
            } catch (Exception e) {
                error = e.getMessage();
            }

            RecepcionTicket finalDatos = datos;
            String finalEstado = estado;
            long finalIdentificadorVenta = identificadorVenta;
            boolean finalTicketImpreso = ticketImpreso;
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                // A null message still shows, as "null", because the text is joined as is.
                if (finalError != null || finalDatos == null) {
                    mostrarMensaje(
                            "No se pudo abrir la recepción: " + finalError);
                    return;
                }
                mostrarFormularioEdicion(
                        finalDatos,
                        finalEstado,
                        finalIdentificadorVenta,
                        finalTicketImpreso
                );
            });
        });
    }

    /**
     * Fills the form from a loaded row and turns on edit mode. limpiarFormulario runs first, so no
     * photo or signature of an earlier reception remains in a slot the row leaves empty.
     */
    private void mostrarFormularioEdicion(
            RecepcionTicket datos,
            String estado,
            long identificadorVenta,
            boolean ticketImpreso
    ) {
        limpiarFormulario();
        // Edit mode is set only after the form is cleared, because guardarRecepcion reads these
        // fields to pick UPDATE and to keep the number, key and date.
        identificadorRecepcionEdicion = datos.identificador;
        numeroRecepcionEdicion = datos.numeroRecepcion;
        estadoRecepcionEdicion = estado;
        identificadorVentaRecepcionEdicion = identificadorVenta;
        ticketImpresoRecepcionEdicion = ticketImpreso;
        codigoRetiroRecepcionEdicion = datos.codigoRetiro;
        fechaRecepcionEdicion = datos.fechaRecepcion;

        txtCliente.setText(datos.cliente);
        txtNombreCliente.setText(datos.nombreCliente);
        txtTelefono.setText(datos.telefono);
        txtRuc.setText(datos.ruc);
        txtChapa.setText(datos.chapa);
        txtMarca.setText(datos.marca);
        txtModelo.setText(datos.modelo);
        txtColor.setText(datos.color);
        txtKilometraje.setText(datos.kilometraje);
        txtEntregaEstimada.setText(datos.entregaEstimada);
        txtTipoLavado.setText(datos.tipoLavado, false);
        txtFosaAsignada.setText(datos.fosaAsignada, false);
        txtObservaciones.setText(datos.observaciones);
        seleccionarSpinnerPorTexto(spTipoVehiculo, datos.tipoVehiculo);
        seleccionarSpinnerPorTexto(spCombustible, datos.nivelCombustible);

        // Slots beyond the stored array length are cleared, as are empty ones.
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            cargarFotoEnFormulario(
                    i,
                    datos.fotos != null && datos.fotos.length > i
                            ? datos.fotos[i]
                            : null
            );
        }
        if (firmaClienteLavadero != null) {
            firmaClienteLavadero.cargarFirma(datos.firmaCliente);
        }

        panelListado.setVisibility(View.GONE);
        panelFormulario.setVisibility(View.VISIBLE);
        lblNumeroRecepcion.setText("EDITANDO " + datos.numeroRecepcion);
        MaterialButton button =
                findViewById(R.id.btnGuardarRecepcionLavadero);
        button.setText("ACTUALIZAR RECEPCIÓN");

        if (ticketImpreso) {
            mostrarMensaje(
                    "Esta recepción ya tiene un ticket impreso. "
                            + "Después de modificarla conviene reimprimirlo."
            );
        }
    }

    /**
     * Selects the first entry equal to the trimmed value, ignoring case. When nothing matches the
     * selection stays as it was; for example an old value not in the list keeps the first entry
     * chosen by limpiarFormulario.
     */
    private void seleccionarSpinnerPorTexto(Spinner spinner, String valor) {
        if (spinner == null || spinner.getAdapter() == null) return;
        String buscado = safe(valor);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            String actual = safe(spinner.getAdapter().getItem(i));
            if (actual.equalsIgnoreCase(buscado)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Stores a copy of the bytes and shows them. Empty bytes, or bytes that do not decode, clear
     * the slot through eliminarFoto, which also sets the slot back to null.
     */
    private void cargarFotoEnFormulario(int indice, byte[] foto) {
        fotos[indice] = foto == null ? null : Arrays.copyOf(foto, foto.length);
        if (foto == null || foto.length == 0) {
            eliminarFoto(indice);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(foto, 0, foto.length);
        if (bitmap == null) {
            eliminarFoto(indice);
            return;
        }
        imagenesFoto[indice].setImageBitmap(bitmap);
        imagenesFoto[indice].setScaleType(ImageView.ScaleType.CENTER_CROP);
        etiquetasFoto[indice].setText(String.format(Locale.getDefault(), "GUARDADA · %.1f KB", foto.length / 1024.0));
    }

    /**
     * Runs the list query and the counters on the worker thread, then replaces the list contents
     * on the main thread. On an error the list is still replaced with whatever rows were read
     * before the failure, possibly none.
     */
    private void cargarRecepciones() {
        mostrarProgreso(true);
        final String busqueda = safe(txtBuscar.getText());
        // The filter and search are read on the main thread, before the task is queued.
        final String filtro = safe(String.valueOf(spFiltroEstado.getSelectedItem()));

        executor.execute(() -> {
            List<Recepcion> nuevos = new ArrayList<>();
            int hoy = 0;
            int pendientes = 0;
            int listos = 0;
            String error = null;

            try (Connection connection = nuevaConexion()) {
                if (connection == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");

                String condicionEstado;
                if ("PENDIENTES".equals(filtro)) condicionEstado = " AND estado IN ('RECIBIDO','EN PROCESO','LISTO') ";
                else if ("TODOS".equals(filtro)) condicionEstado = " ";
                else condicionEstado = " AND estado = ? ";

                // At most 250 rows. Rows are sorted LISTO first, then EN PROCESO, then RECIBIDO,
                // then all other states, and within each group by newest reception time.
                String sql = "SELECT TOP 250 identificador, numero_recepcion, fecha_recepcion, COALESCE(cliente,''), COALESCE(nombre_cliente,''), COALESCE(telefono,''), COALESCE(ruc,''), COALESCE(chapa,''), COALESCE(tipo_vehiculo,''), COALESCE(tipo_lavado,''), COALESCE(fosa_asignada,''), COALESCE(marca,''), COALESCE(modelo,''), COALESCE(color,''), COALESCE(estado,''), foto_frontal, COALESCE(identificador_venta,0), COALESCE(codigo_retiro,''), COALESCE(ticket_retiro_impreso,0) FROM recepcion_lavadero WHERE (COALESCE(sucursal,'')=? OR ?='') " + condicionEstado + "AND (numero_recepcion LIKE ? OR chapa LIKE ? OR nombre_cliente LIKE ? OR telefono LIKE ? OR tipo_lavado LIKE ? OR fosa_asignada LIKE ?) ORDER BY CASE estado WHEN 'LISTO' THEN 0 WHEN 'EN PROCESO' THEN 1 WHEN 'RECIBIDO' THEN 2 ELSE 3 END, fecha_recepcion DESC";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    // Parameter order follows the SQL: branch twice, the state only when a single
                    // state is chosen, then the same pattern for each of the six LIKE columns.
                    int i = 1;
                    String sucursalActual = safe(ConectionHelper.lsucursal);
                    ps.setString(i++, sucursalActual);
                    ps.setString(i++, sucursalActual);
                    if (!"PENDIENTES".equals(filtro) && !"TODOS".equals(filtro)) ps.setString(i++, filtro);
                    // Wraps the search in % for a contains match; characters that LIKE treats
                    // specially in the search text keep that meaning.
                    String patron = "%" + busqueda + "%";
                    ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Recepcion r = new Recepcion();
                            r.identificador = rs.getLong(1);
                            r.numeroRecepcion = safe(rs.getString(2));
                            r.fechaRecepcion = rs.getTimestamp(3);
                            r.cliente = safe(rs.getString(4));
                            r.nombreCliente = safe(rs.getString(5)); r.telefono = safe(rs.getString(6)); r.ruc = safe(rs.getString(7));
                            r.chapa = safe(rs.getString(8)); r.tipoVehiculo = safe(rs.getString(9)); r.tipoLavado = safe(rs.getString(10));
                            r.fosaAsignada = safe(rs.getString(11)); r.marca = safe(rs.getString(12)); r.modelo = safe(rs.getString(13));
                            r.color = safe(rs.getString(14)); r.estado = safe(rs.getString(15));
                            r.fotoFrontal = rs.getBytes(16); r.identificadorVenta = rs.getLong(17);
                            r.codigoRetiro = safe(rs.getString(18)); r.ticketRetiroImpreso = rs.getBoolean(19);
                            nuevos.add(r);
                        }
                    }
                }

                // The counters cover the whole branch, ignoring the filter and search: receptions
                // on today's server date, active receptions, and receptions in LISTO.
                String sqlMetricas = "SELECT SUM(CASE WHEN CAST(fecha_recepcion AS date)=CAST(GETDATE() AS date) THEN 1 ELSE 0 END)," +
                        "SUM(CASE WHEN estado IN ('RECIBIDO','EN PROCESO','LISTO') THEN 1 ELSE 0 END)," +
                        "SUM(CASE WHEN estado='LISTO' THEN 1 ELSE 0 END) FROM recepcion_lavadero WHERE (COALESCE(sucursal,'')=? OR ?='')";
                try (PreparedStatement ps = connection.prepareStatement(sqlMetricas)) {
                    String sucursalMetricas = safe(ConectionHelper.lsucursal);
                    ps.setString(1, sucursalMetricas);
                    ps.setString(2, sucursalMetricas);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) { hoy = rs.getInt(1); pendientes = rs.getInt(2); listos = rs.getInt(3); }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }

            List<Recepcion> nuevosFinal = nuevos;
            int finalHoy = hoy;
            int finalPendientes = pendientes;
            int finalListos = listos;
            String finalError = error;
            // Must run on the main thread because it mutates the list the adapter reads and calls
            // notifyDataSetChanged.
            mainHandler.post(() -> {
                mostrarProgreso(false);
                recepciones.clear();
                recepciones.addAll(nuevosFinal);
                adapter.notifyDataSetChanged();
                lblVacio.setVisibility(recepciones.isEmpty() ? View.VISIBLE : View.GONE);
                lblCantidadHoy.setText(String.valueOf(finalHoy));
                lblPendientes.setText(String.valueOf(finalPendientes));
                lblListos.setText(String.valueOf(finalListos));
                if (finalError != null) mostrarMensaje("No se pudo cargar: " + finalError);
            });
        });
    }

    /**
     * Looks up a reception by the number and key read from a ticket QR. Both must be non-empty and
     * match one row of this branch (or any branch when the session branch is empty). The list then
     * shows only that row.
     */
    private void buscarRecepcionPorQr(String numeroRecepcion, String codigoRetiro) {
        String numero = safe(numeroRecepcion);
        String clave = safe(codigoRetiro);
        if (numero.isEmpty() || clave.isEmpty()) {
            mostrarMensaje("El código QR no contiene una recepción y una clave válidas.");
            return;
        }

        // The list panel is shown before the lookup so the result has a place to appear.
        mostrarListado();
        mostrarProgreso(true);
        executor.execute(() -> {
            Recepcion encontrada = null;
            String error = null;
            try (Connection connection = nuevaConexion()) {
                if (connection == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
                // Both the number and the key must match exactly; when several rows match, the
                // newest by reception time is taken.
                String sql = "SELECT TOP 1 identificador, numero_recepcion, fecha_recepcion, " +
                        "COALESCE(cliente,''), COALESCE(nombre_cliente,''), COALESCE(telefono,''), " +
                        "COALESCE(ruc,''), COALESCE(chapa,''), COALESCE(tipo_vehiculo,''), COALESCE(tipo_lavado,''), " +
                        "COALESCE(fosa_asignada,''), COALESCE(marca,''), COALESCE(modelo,''), COALESCE(color,''), COALESCE(estado,''), " +
                        "foto_frontal, COALESCE(identificador_venta,0), COALESCE(codigo_retiro,''), COALESCE(ticket_retiro_impreso,0) " +
                        "FROM recepcion_lavadero " +
                        "WHERE numero_recepcion=? AND codigo_retiro=? AND (COALESCE(sucursal,'')=? OR ?='') " +
                        "ORDER BY fecha_recepcion DESC";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    String sucursalActual = safe(ConectionHelper.lsucursal);
                    ps.setString(1, numero);
                    ps.setString(2, clave);
                    ps.setString(3, sucursalActual);
                    ps.setString(4, sucursalActual);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            encontrada = new Recepcion();
                            encontrada.identificador = rs.getLong(1);
                            encontrada.numeroRecepcion = safe(rs.getString(2));
                            encontrada.fechaRecepcion = rs.getTimestamp(3);
                            encontrada.cliente = safe(rs.getString(4));
                            encontrada.nombreCliente = safe(rs.getString(5));
                            encontrada.telefono = safe(rs.getString(6));
                            encontrada.ruc = safe(rs.getString(7));
                            encontrada.chapa = safe(rs.getString(8));
                            encontrada.tipoVehiculo = safe(rs.getString(9));
                            encontrada.tipoLavado = safe(rs.getString(10));
                            encontrada.fosaAsignada = safe(rs.getString(11));
                            encontrada.marca = safe(rs.getString(12));
                            encontrada.modelo = safe(rs.getString(13));
                            encontrada.color = safe(rs.getString(14));
                            encontrada.estado = safe(rs.getString(15));
                            encontrada.fotoFrontal = rs.getBytes(16);
                            encontrada.identificadorVenta = rs.getLong(17);
                            encontrada.codigoRetiro = safe(rs.getString(18));
                            encontrada.ticketRetiroImpreso = rs.getBoolean(19);
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }

            Recepcion finalEncontrada = encontrada;
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                if (finalError != null) {
                    mostrarMensaje("No se pudo buscar el vehículo: " + finalError);
                    return;
                }
                // A failed lookup shows a dialog instead of a toast, because a wrong or foreign
                // ticket needs a clear answer.
                if (finalEncontrada == null) {
                    new AlertDialog.Builder(this)
                            .setTitle("TICKET NO ENCONTRADO")
                            .setMessage("El QR fue leído, pero no existe una recepción de esta sucursal que coincida con el número y la clave impresos.")
                            .setPositiveButton("ENTENDIDO", null)
                            .show();
                    return;
                }

                seleccionarSpinnerPorTexto(spFiltroEstado, "TODOS");
                txtBuscar.setText(finalEncontrada.numeroRecepcion);
                recepciones.clear();
                recepciones.add(finalEncontrada);
                adapter.notifyDataSetChanged();
                lblVacio.setVisibility(View.GONE);
                recyclerRecepciones.scrollToPosition(0);
                mostrarResultadoQrEncontrado(finalEncontrada);
            });
        });
    }

    /**
     * Log tag used for printer outcomes.
     */
    private static final String TAG = "LavaderoTicket";

    /**
     * Shows the matched row. Since the QR already carried the right key, invoicing opens the
     * confirmation directly and skips the manual key dialog.
     */
    private void mostrarResultadoQrEncontrado(Recepcion recepcion) {
        String mensaje = "Clave validada: " + recepcion.codigoRetiro
                + "\nRecepción: " + recepcion.numeroRecepcion
                + "\nVehículo: " + recepcion.chapa
                + "\nCliente: " + recepcion.nombreCliente
                + "\nLavado: " + recepcion.tipoLavado
                + "\nFosa: " + recepcion.fosaAsignada
                + "\nEstado: " + recepcion.estado;

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this)
                .setTitle("VEHÍCULO ENCONTRADO")
                .setMessage(mensaje)
                .setNegativeButton("VER EN LISTADO", null);

        // Invoiced or cancelled receptions only get a close button.
        if (!estaFacturada(recepcion) && !"CANCELADO".equalsIgnoreCase(safe(recepcion.estado))) {
            dialogo.setPositiveButton("FACTURAR / ENTREGAR", (d, w) ->
                    mostrarConfirmacionFacturacion(recepcion));
        } else {
            dialogo.setPositiveButton("CERRAR", null);
        }

        dialogo.show();
    }

    /**
     * Entry point from the list. It refuses invoiced and cancelled rows, asks for the pickup key
     * only when the ticket was printed and a key exists, and otherwise goes straight to the
     * confirmation.
     */
    private void confirmarFacturacion(Recepcion recepcion) {
        if (estaFacturada(recepcion)) {
            mostrarMensaje("Este vehículo ya fue facturado y la recepción está bloqueada.");
            return;
        }

        if ("CANCELADO".equalsIgnoreCase(recepcion.estado)) {
            mostrarMensaje("Esta recepción fue cancelada y no está disponible para facturación.");
            return;
        }

        // Before printing, the customer never saw the key, so no key is asked for.
        if (recepcion.ticketRetiroImpreso && !safe(recepcion.codigoRetiro).isEmpty()) {
            solicitarClaveRetiro(recepcion);
        } else {
            mostrarConfirmacionFacturacion(recepcion);
        }
    }

    /**
     * Asks for the printed key. The dialog stays open after a wrong entry and moves on to the
     * confirmation only after an exact match.
     */
    private void solicitarClaveRetiro(Recepcion recepcion) {
        EditText txtClave = new EditText(this);
        // Numeric password input masks the digits as they are typed.
        txtClave.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        txtClave.setGravity(Gravity.CENTER);
        txtClave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        txtClave.setHint("000000");
        txtClave.setMaxLines(1);
        txtClave.setPadding(dp(18), dp(14), dp(18), dp(14));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("CLAVE DE RETIRO")
                .setMessage("Ingrese la clave impresa en el ticket de " +
                        recepcion.numeroRecepcion + ".")
                .setView(txtClave)
                .setPositiveButton("VALIDAR", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        // The positive button's listener is replaced once the dialog is shown, because a listener
        // passed to the builder would close the dialog even after a wrong key.
        dialog.setOnShowListener(v ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(boton -> {
                    String ingresada = safe(txtClave.getText());
                    // The trimmed entry must equal the stored key exactly, leading zeros included.
                    if (ingresada.equals(recepcion.codigoRetiro)) {
                        dialog.dismiss();
                        mostrarConfirmacionFacturacion(recepcion);
                    } else {
                        txtClave.setError("Clave incorrecta");
                        txtClave.requestFocus();
                    }
                }));

        dialog.show();
    }

    /**
     * Final confirmation; only CONTINUAR starts invoicing.
     */
    private void mostrarConfirmacionFacturacion(Recepcion recepcion) {
        new AlertDialog.Builder(this)
                .setTitle("FACTURAR Y ENTREGAR")
                .setMessage("Recepción: " + recepcion.numeroRecepcion
                        + "\nVehículo: " + recepcion.chapa
                        + "\nCliente: " + recepcion.nombreCliente
                        + "\nTipo de lavado: " + recepcion.tipoLavado
                        + "\nFosa asignada: " + recepcion.fosaAsignada
                        + "\n\nSe abrirá el selector de servicios de facturación.")
                .setPositiveButton("CONTINUAR", (dialog, which) -> iniciarFacturacion(recepcion))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Hands the reception to the invoicing screen through static state. The invoicing flag, the
     * reception id and the customer fields are set, the running total is reset, and the screen is
     * started with the reception data as extras. If the start fails, the global state is reset.
     */
    private void iniciarFacturacion(Recepcion recepcion) {
        try {
            // These globals stay set while the invoicing screen is open; facturacionLauncher
            // resets them when it returns, whatever the result.
            ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = true;
            asignarIdentificadorRecepcionGlobal(recepcion.identificador);

            // An empty customer code is replaced by the fixed code shown here.
            ConectionHelper.T700_CLIENTE = recepcion.cliente.isEmpty() ? "5000" : recepcion.cliente;
            ConectionHelper.T700_NOMBRE_CLIENTE = recepcion.nombreCliente;
            ConectionHelper.T700_TELEFONO_CLIENTE = recepcion.telefono;
            ConectionHelper.T700_RIF_CLIENTE = recepcion.ruc;
            // The running total is reset so the new invoice starts from zero.
            FacturacionArticulosActivity.L_TOTAL_ACTUAL = 0.0;

            Intent intent = new Intent(this, FacturacionArticulosActivity.class);
            // A new random session id is sent with every launch.
            intent.putExtra("sesion_id", UUID.randomUUID().toString());
            intent.putExtra("numero_recepcion_lavadero", recepcion.numeroRecepcion);
            intent.putExtra("chapa_recepcion_lavadero", recepcion.chapa);
            intent.putExtra("tipo_lavado_recepcion_lavadero", recepcion.tipoLavado);
            intent.putExtra("fosa_asignada_recepcion_lavadero", recepcion.fosaAsignada);
            facturacionLauncher.launch(intent);
        } catch (Exception e) {
            limpiarModoRecepcionGlobal();
            mostrarMensaje("No se pudo iniciar la facturación: " + e.getMessage());
        }
    }

    // Asigna el identificador por reflexión, adaptándolo al tipo que tenga el campo global.
    private void asignarIdentificadorRecepcionGlobal(long identificador) throws Exception {
        // Looks for a public field first, then a declared non-public one made accessible. The
        // field is static, so null is passed as the target object.
        Field field;
        try {
            field = ConectionHelper.class.getField("G_IDENTIFICADOR_RECEPCION_VEHICULO");
        } catch (NoSuchFieldException e) {
            field = ConectionHelper.class.getDeclaredField("G_IDENTIFICADOR_RECEPCION_VEHICULO");
            field.setAccessible(true);
        }

        // Converts the id to the declared field type: String, double, long or int (narrowing for
        // int). Any other type gets the long as is, and Field.set throws if that type cannot hold
        // it.
        Class<?> tipo = field.getType();
        if (tipo == String.class) {
            field.set(null, String.valueOf(identificador));
        } else if (tipo == double.class || tipo == Double.class) {
            field.set(null, (double) identificador);
        } else if (tipo == long.class || tipo == Long.class) {
            field.set(null, identificador);
        } else if (tipo == int.class || tipo == Integer.class) {
            field.set(null, (int) identificador);
        } else {
            field.set(null, identificador);
        }
    }

    /**
     * Resets the invoicing flag and sets the reception id back to 0. Any failure is ignored, since
     * there is nothing to recover at this point.
     */
    private void limpiarModoRecepcionGlobal() {
        try {
            ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
            asignarIdentificadorRecepcionGlobal(0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Invoiced means a sale id above zero or a FINALIZADO state, ignoring case; null counts as not
     * invoiced. The adapter applies the same rule in estaFacturadaAdapter.
     */
    private boolean estaFacturada(Recepcion recepcion) {
        return recepcion != null && (recepcion.identificadorVenta > 0 ||
                "FINALIZADO".equalsIgnoreCase(safe(recepcion.estado)));
    }

    /**
     * Offers the four states a user may set; FINALIZADO is not among them.
     */
    private void mostrarSelectorEstado(Recepcion recepcion) {
        if (estaFacturada(recepcion)) {
            mostrarMensaje("No se puede modificar el estado porque el vehículo ya fue facturado.");
            return;
        }
        String[] opciones = {"RECIBIDO", "EN PROCESO", "LISTO", "CANCELADO"};
        new AlertDialog.Builder(this)
                .setTitle("ESTADO DE " + recepcion.numeroRecepcion)
                .setItems(opciones, (dialog, which) -> actualizarEstado(recepcion, opciones[which]))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    /**
     * The UPDATE repeats the invoiced check in its WHERE clause, so a row invoiced since the list
     * was loaded updates nothing and an error is shown. Only a success reloads the list.
     */
    private void actualizarEstado(Recepcion recepcion, String nuevoEstado) {
        if (estaFacturada(recepcion)) {
            mostrarMensaje("No se puede modificar el estado porque el vehículo ya fue facturado.");
            return;
        }
        mostrarProgreso(true);
        executor.execute(() -> {
            String error = null;
            try (Connection connection = nuevaConexion()) {
                if (connection == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
                String sql = "UPDATE recepcion_lavadero SET estado=?, fecha_ultima_actualizacion=GETDATE() WHERE identificador=? AND COALESCE(identificador_venta,0)=0 AND UPPER(COALESCE(estado,''))<>'FINALIZADO'";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setString(1, nuevoEstado);
                    ps.setLong(2, recepcion.identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    int filasActualizadas = ps.executeUpdate();
                    if (filasActualizadas == 0) {
                        throw new IllegalStateException("La recepción ya fue facturada o se encuentra bloqueada.");
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                if (finalError == null) cargarRecepciones();
                else mostrarMensaje("No se pudo cambiar el estado: " + finalError);
            });
        });
    }

    /**
     * Shows the stored front photo in a dialog; an empty photo shows a toast instead.
     */
    private void mostrarFoto(byte[] foto, String titulo) {
        if (foto == null || foto.length == 0) {
            mostrarMensaje("Esta recepción no tiene fotografía frontal.");
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
        int padding = dp(16);
        imageView.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setView(imageView)
                .setPositiveButton("CERRAR", null)
                .show();
    }

    private void imprimirTicketRecepcion(RecepcionTicket ticket) {
        // First print: the saved printer is reused when there is one.
        imprimirTicketRecepcion(ticket, false);
    }

    /**
     * Stores the ticket as pending and then either asks for permissions or continues at once. The
     * permission result comes back through permisosBluetoothLauncher, which calls
     * continuarImpresionPendiente.
     */
    private void imprimirTicketRecepcion(RecepcionTicket ticket, boolean forzarSeleccionImpresora) {
        ticketPendienteImpresion = ticket;
        forzarSeleccionImpresoraPendiente = forzarSeleccionImpresora;
        if (!permisosBluetoothConcedidos()) {
            // Only Android 12 and later need runtime Bluetooth permissions, and
            // permisosBluetoothConcedidos reports true on earlier versions, so this branch only
            // runs on 12 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permisosBluetoothLauncher.launch(new String[]{
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                });
            }
            return;
        }
        continuarImpresionPendiente();
    }

    private boolean permisosBluetoothConcedidos() {
        // Android 12 and later need both BLUETOOTH_CONNECT and BLUETOOTH_SCAN granted; earlier
        // versions need no runtime check here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Continues the pending print: checks that Bluetooth exists and is on, then picks a printer or
     * prints. Each asynchronous detour returns here through its launcher.
     */
    private void continuarImpresionPendiente() {
        if (ticketPendienteImpresion == null) return;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            mostrarMensaje("Bluetooth no está disponible en este dispositivo.");
            limpiarImpresionPendiente();
            return;
        }

        // Asks the user to turn Bluetooth on; the ticket stays pending until
        // habilitarBluetoothLauncher reports the result.
        if (!bluetoothAdapter.isEnabled()) {
            habilitarBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }

        // Asks for a printer on a reprint or when none was saved; otherwise reuses the printer
        // stored in ConectionHelper.selectedDevice.
        if (forzarSeleccionImpresoraPendiente || ConectionHelper.selectedDevice == null) {
            seleccionarImpresoraBluetooth(ticketPendienteImpresion);
        } else {
            prepararYEjecutarImpresion(ticketPendienteImpresion);
        }
    }

    /**
     * Lists paired devices as "name · address" and saves the chosen one for later prints. Having
     * no paired devices, cancelling, or a SecurityException drops the pending ticket.
     */
    private void seleccionarImpresoraBluetooth(RecepcionTicket ticket) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            mostrarMensaje("Bluetooth no está disponible en este dispositivo.");
            limpiarImpresionPendiente();
            return;
        }

        try {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices == null || pairedDevices.isEmpty()) {
                mostrarMensaje("No existen impresoras Bluetooth emparejadas.");
                limpiarImpresionPendiente();
                return;
            }

            // The device array and the name array share indexes, so the tapped position selects
            // the matching device.
            BluetoothDevice[] dispositivos = pairedDevices.toArray(new BluetoothDevice[0]);
            String[] nombres = new String[dispositivos.length];
            for (int i = 0; i < dispositivos.length; i++) {
                String nombre = dispositivos[i].getName();
                nombres[i] = (nombre == null ? "DISPOSITIVO BLUETOOTH" : nombre)
                        + " · " + dispositivos[i].getAddress();
            }

            TextView titulo = new TextView(this);
            titulo.setText("SELECCIONAR IMPRESORA");
            titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titulo.setTextColor(Color.WHITE);
            titulo.setBackgroundColor(Color.rgb(30, 78, 140));
            titulo.setPadding(dp(20), dp(18), dp(20), dp(18));

            new AlertDialog.Builder(this)
                    .setCustomTitle(titulo)
                    .setItems(nombres, (dialog, which) -> {
                        // The choice is stored globally and the forced choice is cleared, so the
                        // next print goes straight to this printer.
                        ConectionHelper.selectedDevice = new BluetoothConnection(dispositivos[which]);
                        forzarSeleccionImpresoraPendiente = false;
                        mostrarMensaje("Impresora seleccionada: " + nombres[which]);
                        prepararYEjecutarImpresion(ticket);
                    })
                    .setNegativeButton("CANCELAR", (dialog, which) -> limpiarImpresionPendiente())
                    .show();

        } catch (SecurityException e) {
            mostrarMensaje("No se pudo acceder a los dispositivos Bluetooth: " + e.getMessage());
            limpiarImpresionPendiente();
        }
    }

    /**
     * Builds the print job on the worker thread, since it reads company data and converts images,
     * then starts the asynchronous print on the main thread. Only a successful print marks the
     * ticket as printed.
     */
    private void prepararYEjecutarImpresion(RecepcionTicket ticket) {
        mostrarProgreso(true);
        executor.execute(() -> {
            try {
                AsyncEscPosPrinter printer = crearTicketBluetooth(ConectionHelper.selectedDevice, ticket);
                mainHandler.post(() -> {
                    mostrarProgreso(false);
                    // Both callbacks clear the pending ticket; onSuccess also records the print in
                    // the database.
                    new AsyncBluetoothEscPosPrint(this, new AsyncEscPosPrint.OnPrintFinished() {
                        @Override
                        public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                            Log.e(TAG, "Error de impresión: " + codeException);
                            mostrarMensaje("La recepción fue guardada, pero no se pudo imprimir el ticket.");
                            limpiarImpresionPendiente();
                        }

                        @Override
                        public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                            Log.i(TAG, "Ticket de recepción impreso correctamente.");
                            // After this update confirmarFacturacion asks for the pickup key
                            // before invoicing.
                            marcarTicketRetiroComoImpreso(ticket.identificador);
                            limpiarImpresionPendiente();
                        }
                    }).execute(printer);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarProgreso(false);
                    mostrarMensaje("No se pudo preparar el ticket: " + e.getMessage());
                    limpiarImpresionPendiente();
                });
            }
        });
    }

    /**
     * Drops the pending ticket and the forced printer choice; continuarImpresionPendiente does
     * nothing while the ticket is null.
     */
    private void limpiarImpresionPendiente() {
        ticketPendienteImpresion = null;
        forzarSeleccionImpresoraPendiente = false;
    }

    // Datos de la empresa que se toman de la tabla empresas.
    private static class EmpresaTicket {
        String nombre = "";
        String ruc = "";
        String eslogan = "";
        String telefono = "";
        String direccion = "";
    }

    /**
     * Builds the ESC/POS markup for the ticket. [C] and [L] set alignment, <b> and <font
     * size='wide'> set style, and images go inline as hexadecimal. Company data and the logo are
     * optional and come from the database, with a bundled drawable as the fallback logo.
     */
    private AsyncEscPosPrinter crearTicketBluetooth(DeviceConnection printerConnection, RecepcionTicket ticket) throws Exception {
        // A printer setting of "80" (trimmed, ignoring case) selects 48 columns and larger images;
        // any other value, including empty, uses 32 columns.
        boolean papel80 = "80".equalsIgnoreCase(safe(ConectionHelper.limpresora_ticket));
        int columnas = papel80 ? 48 : 32;
        float anchoCm = papel80 ? 70f : 48f;
        int anchoImagen = papel80 ? 520 : 350;

        // The printer is built at 203 dpi with the width and column count chosen above; images are
        // converted against this printer.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, anchoCm, columnas);

        EmpresaTicket empresa = new EmpresaTicket();
        Bitmap logo = null;

        // A missing connection or a failed query leaves the empty company data and a null logo, so
        // the ticket still prints.
        try (Connection connection = nuevaConexion()) {
            if (connection != null) {
                empresa = consultarEmpresaTicket(connection);
                logo = consultarLogoEmpresa(connection);
            }
        } catch (Exception ignored) {
            // Si no se pueden leer los datos de la empresa se imprime sin ellos.
        }

        if (logo == null) {
            logo = BitmapFactory.decodeResource(getResources(), R.drawable.nissi);
        }

        // Separator lines fill the whole width, 48 or 32 characters.
        String separador = repetir('=', columnas);
        String separadorSimple = repetir('-', columnas);
        StringBuilder contenido = new StringBuilder();

        if (logo != null) {
            // The logo is limited to 250×140 or 190×140, and its width is rounded down to a
            // multiple of 8 by escalarBitmapContenido.
            Bitmap logoImpresion = escalarBitmapContenido(logo, papel80 ? 250 : 190, 140);
            contenido.append("[C]<img>")
                    .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, logoImpresion))
                    .append("</img>\n");
        }

        // Each company line appears only when its value is non-empty and goes through
        // sanearTicket, so company text cannot inject markup.
        if (!empresa.nombre.isEmpty()) {
            contenido.append("[C]<b>").append(sanearTicket(empresa.nombre)).append("</b>\n");
        }
        if (!empresa.ruc.isEmpty()) {
            contenido.append("[C]RUC: ").append(sanearTicket(empresa.ruc)).append("\n");
        }
        if (!empresa.eslogan.isEmpty()) {
            contenido.append("[C]").append(sanearTicket(empresa.eslogan)).append("\n");
        }
        if (!empresa.telefono.isEmpty()) {
            contenido.append("[C]TEL: ").append(sanearTicket(empresa.telefono)).append("\n");
        }
        if (!empresa.direccion.isEmpty()) {
            contenido.append("[C]").append(sanearTicket(empresa.direccion)).append("\n");
        }

        contenido.append("[C]").append(separador).append("\n");
        contenido.append("[C]<b><font size='wide'>ORDEN DE TRABAJO</font></b>\n");
        contenido.append("[C]").append(separador).append("\n");

        // Each label and value is wrapped to the column width; an empty value still prints its
        // label.
        agregarDatoTicket(contenido, "RECEPCION", ticket.numeroRecepcion, columnas);
        // A ticket without a reception time, for example after an edit of a row with no stored
        // time, shows the current time instead.
        agregarDatoTicket(contenido, "FECHA", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(ticket.fechaRecepcion == null ? new Date() : ticket.fechaRecepcion), columnas);
        agregarDatoTicket(contenido, "CLIENTE", ticket.nombreCliente, columnas);
        agregarDatoTicket(contenido, "DOCUMENTO", ticket.ruc, columnas);
        agregarDatoTicket(contenido, "TELEFONO", ticket.telefono, columnas);
        contenido.append("[C]").append(separadorSimple).append("\n");
        agregarDatoTicket(contenido, "CHAPA", ticket.chapa, columnas);
        agregarDatoTicket(contenido, "VEHICULO", (ticket.marca + " " + ticket.modelo).trim(), columnas);
        agregarDatoTicket(contenido, "TIPO VEHICULO", ticket.tipoVehiculo, columnas);
        agregarDatoTicket(contenido, "TIPO LAVADO", ticket.tipoLavado, columnas);
        agregarDatoTicket(contenido, "FOSA ASIGNADA", ticket.fosaAsignada, columnas);
        agregarDatoTicket(contenido, "COLOR", ticket.color, columnas);
        agregarDatoTicket(contenido, "KILOMETRAJE", ticket.kilometraje, columnas);
        agregarDatoTicket(contenido, "COMBUSTIBLE", ticket.nivelCombustible, columnas);
        agregarDatoTicket(contenido, "ENTREGA EST.", ticket.entregaEstimada, columnas);

        // Observations are printed only when the chosen format includes them and they are not
        // blank; this also prints any AI report kept in them.
        if (ticket.incluirObservaciones && !safe(ticket.observaciones).isEmpty()) {
            contenido.append("[C]").append(separadorSimple).append("\n");
            agregarDatoTicket(contenido, "OBSERVACIONES", ticket.observaciones, columnas);
        }

        contenido.append("[C]").append(separador).append("\n");
        contenido.append("[C]<b>CLAVE DE RETIRO</b>\n");
        contenido.append("[C]<b><font size='wide'>").append(sanearTicket(ticket.codigoRetiro)).append("</font></b>\n");
        // The QR holds "LAV|" + number + "|" + key, sanitized like every other value.
        contenido.append("[C]<qrcode size='18'>").append(sanearTicket("LAV|" + ticket.numeroRecepcion + "|" + ticket.codigoRetiro)).append("</qrcode>\n");
        contenido.append("[C]PRESENTE ESTA CLAVE PARA RETIRAR\n");
        contenido.append("[C]EL VEHICULO\n");
        contenido.append("[C]").append(separador).append("\n");

        // A signature that fails to decode prints nothing, not even the "not registered" line that
        // an empty signature gets.
        if (ticket.firmaCliente != null && ticket.firmaCliente.length > 0) {
            Bitmap firma = BitmapFactory.decodeByteArray(ticket.firmaCliente, 0, ticket.firmaCliente.length);
            if (firma != null) {
                firma = escalarBitmapContenido(firma, anchoImagen, papel80 ? 190 : 145);
                contenido.append("[C]<b>FIRMA DEL CLIENTE</b>\n");
                contenido.append("[C]<img>")
                        .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, firma))
                        .append("</img>\n");
                contenido.append("[C]").append(separadorSimple).append("\n");
            }
        } else {
            contenido.append("[C]FIRMA DEL CLIENTE: NO REGISTRADA\n");
            contenido.append("[C]").append(separadorSimple).append("\n");
        }

        // The photo grid is printed only in the full format and only when at least one photo
        // decodes.
        if (ticket.incluirFotos) {
            Bitmap mosaico = crearMosaicoFotografias(ticket.fotos, anchoImagen);
            if (mosaico != null) {
                contenido.append("[C]<b>FOTOGRAFIAS DE RECEPCION</b>\n");
                contenido.append("[C]<img>")
                        .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, mosaico))
                        .append("</img>\n");
                contenido.append("[C]").append(separadorSimple).append("\n");
            }
        }

        contenido.append("[C]Conserve este ticket hasta la entrega.\n");
        contenido.append("[C]Las fotos y la firma quedan registradas.\n");
        contenido.append("[C]\n");
        contenido.append("[C]\n");

        // addTextToPrint returns the printer with the text attached, which is the job passed to
        // the print task.
        return printer.addTextToPrint(contenido.toString());
    }

    /**
     * Reads the first row of the empresas table. Any error is ignored and leaves empty strings,
     * which crearTicketBluetooth skips.
     */
    private EmpresaTicket consultarEmpresaTicket(Connection connection) {
        EmpresaTicket empresa = new EmpresaTicket();
        String sql = "SELECT TOP 1 COALESCE(nombre,''), COALESCE(ruc,''), COALESCE(eslogan,''), COALESCE(telefono1,''), COALESCE(direccion,'') FROM empresas";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    empresa.nombre = safe(rs.getString(1));
                    empresa.ruc = safe(rs.getString(2));
                    empresa.eslogan = safe(rs.getString(3));
                    empresa.telefono = safe(rs.getString(4));
                    empresa.direccion = safe(rs.getString(5));
                }
            }
        } catch (Exception ignored) {
            // Si falla no rompemos la impresión.
        }
        return empresa;
    }

    /**
     * Reads the first non-null image of type LOGO. It returns null when there is no row, the bytes
     * are empty, the query fails or the bytes do not decode.
     */
    private Bitmap consultarLogoEmpresa(Connection connection) {
        String sql = "SELECT TOP 1 imagen FROM binmagerecibos WHERE tipo='LOGO' AND imagen IS NOT NULL";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    byte[] logo = rs.getBytes(1);
                    if (logo != null && logo.length > 0) {
                        return BitmapFactory.decodeByteArray(logo, 0, logo.length);
                    }
                }
            }
        } catch (Exception ignored) {
            // Si la tabla o el logo no existen, se usa drawable/nissi como respaldo.
        }
        return null;
    }

    /**
     * Draws up to four photos into one white bitmap: a labeled grid with two columns (one when
     * only one photo decodes) and cells of about 0.68 height to width. It returns null when no
     * photo decodes.
     */
    private Bitmap crearMosaicoFotografias(byte[][] fotos, int anchoTotal) {
        if (fotos == null) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        List<String> etiquetas = new ArrayList<>();
        String[] nombres = new String[] { "FRONTAL", "TRASERA", "LATERAL IZQ.", "LATERAL DER." };
        for (int i = 0; i < Math.min(fotos.length, nombres.length); i++) {
            if (fotos[i] == null || fotos[i].length == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(fotos[i], 0, fotos[i].length);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                etiquetas.add(nombres[i]);
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }

        // The width is rounded down to a multiple of 8, with 240 as the minimum. For example, 350
        // gives 344, so with 8-pixel gaps each cell is (344 − 24) / 2 = 160 wide and round(160 ×
        // 0.68) = 109 high.
        int anchoTotal1 = Math.max(240, (anchoTotal / 8) * 8);
        int columnas = bitmaps.size() == 1 ? 1 : 2;
        int separacion = 8;
        // Rows are rounded up: three photos give two rows, with the third photo in row 1, column
        // 0.
        int filas = (int) Math.ceil((double) bitmaps.size() / columnas);
        int anchoCelda = (anchoTotal1 - ((columnas + 1) * separacion)) / columnas;
        int altoFoto = Math.round(anchoCelda * 0.68f);
        int altoEtiqueta = 25;
        // Each row adds photo height, label height and a gap, plus one gap at the top. With four
        // photos at width 344: 2 × (109 + 25 + 8) + 8 = 292 pixels.
        int altoTotal = (filas * (altoFoto + altoEtiqueta + separacion)) + separacion;

        Bitmap salida = Bitmap.createBitmap(anchoTotal1, altoTotal, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(salida);
        canvas.drawColor(Color.WHITE);
        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setColor(Color.BLACK);
        texto.setTextSize(17f);
        texto.setTypeface(Typeface.DEFAULT_BOLD);
        texto.setTextAlign(Paint.Align.CENTER);
        Paint borde = new Paint(Paint.ANTI_ALIAS_FLAG);
        borde.setColor(Color.BLACK);
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(2f);

        // Cell position comes from the index: i / columnas is the row and i % columnas is the
        // column, so photos fill left to right and then top to bottom.
        for (int i = 0; i < bitmaps.size(); i++) {
            int fila = i / columnas;
            int columna = i % columnas;
            int izquierda = separacion + (columna * (anchoCelda + separacion));
            int arriba = separacion + (fila * (altoFoto + altoEtiqueta + separacion));
            // Each label is centered over its cell, and its baseline sits 18 pixels below the top
            // of the cell.
            canvas.drawText(etiquetas.get(i), izquierda + (anchoCelda / 2f), arriba + 18f, texto);
            Rect destino = new Rect(izquierda, arriba + altoEtiqueta, izquierda + anchoCelda, arriba + altoEtiqueta + altoFoto);
            dibujarBitmapCenterCrop(canvas, bitmaps.get(i), destino);
            canvas.drawRect(destino, borde);
        }
        return salida;
    }

    /**
     * Scales the bitmap to cover destino and crops the middle of the overflow. For example, a
     * 1280×960 bitmap into a 160×109 cell: the scale is max(0.125, 0.1135) = 0.125, so the source
     * is 1280×872 starting at y = 44, cutting 44 pixels from the top and the bottom.
     */
    private void dibujarBitmapCenterCrop(Canvas canvas, Bitmap bitmap, Rect destino) {
        float escala = Math.max((float) destino.width() / bitmap.getWidth(), (float) destino.height() / bitmap.getHeight());
        int anchoOrigen = Math.max(1, Math.round(destino.width() / escala));
        int altoOrigen = Math.max(1, Math.round(destino.height() / escala));
        int izquierda = Math.max(0, (bitmap.getWidth() - anchoOrigen) / 2);
        int arriba = Math.max(0, (bitmap.getHeight() - altoOrigen) / 2);
        // The source rect is kept inside the bitmap, so rounding cannot reach past its edges.
        Rect origen = new Rect(izquierda, arriba, Math.min(bitmap.getWidth(), izquierda + anchoOrigen), Math.min(bitmap.getHeight(), arriba + altoOrigen));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, origen, destino, paint);
    }

    /**
     * Fits the bitmap inside maxAncho×maxAlto without enlarging. The width is rounded down to a
     * multiple of 8 (at least 8) and the height follows the aspect ratio. For example, 600×300
     * into 250×140: the scale is 0.4167, the width 250 becomes 248, and the height is round(300 ×
     * 248 / 600) = 124.
     */
    private Bitmap escalarBitmapContenido(Bitmap original, int maxAncho, int maxAlto) {
        if (original == null) {
            return null;
        }
        float escala = Math.min((float) maxAncho / original.getWidth(), (float) maxAlto / original.getHeight());
        escala = Math.min(1f, escala);
        int ancho = Math.max(8, Math.round(original.getWidth() * escala));
        // The height is computed from the rounded width rather than from the scale, so the aspect
        // ratio holds after the rounding to 8.
        ancho = Math.max(8, (ancho / 8) * 8);
        int alto = Math.max(1, Math.round(original.getHeight() * ((float) ancho / original.getWidth())));
        return Bitmap.createScaledBitmap(original, ancho, alto, true);
    }

    /**
     * Prints "LABEL: value" as left-aligned lines no wider than the column count; the value is
     * sanitized before wrapping.
     */
    private void agregarDatoTicket(StringBuilder contenido, String etiqueta, String valor, int columnas) {
        String texto = etiqueta + ": " + sanearTicket(valor);
        for (String linea : envolverTexto(texto, columnas)) {
            contenido.append("[L]").append(linea).append("\n");
        }
    }

    /**
     * Greedy word wrap on whitespace. For example, at 32 columns "OBSERVACIONES: Rayón en puerta
     * trasera izquierda y espejo flojo" becomes "OBSERVACIONES: Rayón en puerta" (30) and "trasera
     * izquierda y espejo flojo" (32). A single word longer than the width is kept whole on its own
     * line, and empty input gives no lines.
     */
    private List<String> envolverTexto(String texto, int columnas) {
        List<String> lineas = new ArrayList<>();
        String limpio = safe(texto);
        if (limpio.isEmpty()) {
            return lineas;
        }
        String[] palabras = limpio.split("\\s+");
        StringBuilder actual = new StringBuilder();
        for (String palabra : palabras) {
            if (actual.length() == 0) {
                actual.append(palabra);
            } else if (actual.length() + 1 + palabra.length() <= columnas) {
                actual.append(' ').append(palabra);
            } else {
                lineas.add(actual.toString());
                actual.setLength(0);
                actual.append(palabra);
            }
        }
        if (actual.length() > 0) {
            lineas.add(actual.toString());
        }
        return lineas;
    }

    /**
     * Keeps user text from acting as printer markup: square brackets become parentheses, angle
     * brackets are removed, and line breaks become spaces. For example, "A<b>[C]x\ny" becomes
     * "Ab(C)x y".
     */
    private String sanearTicket(String valor) {
        return safe(valor)
                .replace("[", "(")
                .replace("]", ")")
                .replace("<", "")
                .replace(">", "")
                .replace("\r", " ")
                .replace("\n", " ");
    }

    /**
     * Returns the character repeated the given number of times; a negative count gives an empty
     * string.
     */
    private String repetir(char caracter, int cantidad) {
        char[] caracteres = new char[Math.max(0, cantidad)];
        Arrays.fill(caracteres, caracter);
        return new String(caracteres);
    }

    /**
     * Sets ticket_retiro_impreso and the print time for the reception. On success the list is
     * reloaded so the row shows the new state; on failure the user is told that the key will not
     * yet be asked for.
     */
    private void marcarTicketRetiroComoImpreso(long identificador) {
        executor.execute(() -> {
            String error = null;
            try (Connection connection = nuevaConexion()) {
                if (connection == null) {
                    throw new IllegalStateException("Sin conexión al servidor.");
                }
                String sql = "UPDATE recepcion_lavadero SET ticket_retiro_impreso=1, fecha_impresion_ticket=GETDATE() WHERE identificador=?";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setLong(1, identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.executeUpdate();
                }
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String finalError = error;
            mainHandler.post(() -> {
                if (finalError == null) {
                    mostrarMensaje("Ticket de recepción impreso correctamente.");
                    mostrarListado();
                    cargarRecepciones();
                } else {
                    mostrarMensaje("El ticket se imprimió, pero no se pudo registrar la protección de retiro: " + finalError);
                }
            });
        });
    }

    /**
     * A new connection on every call; it may return null, and every caller checks for that before
     * use.
     */
    private Connection nuevaConexion() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        return helper.connectionclass();
    }

    /**
     * Must be called on the main thread; background tasks reach it through mainHandler.
     */
    private void mostrarProgreso(boolean mostrar) {
        progressBar.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the application context, so a toast posted late does not hold a reference to this
     * activity.
     */
    private void mostrarMensaje(String mensaje) {
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns null into "" and trims the text of any object, so every text comparison in this class
     * ignores surrounding spaces.
     */
    private String safe(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Same conversion as dpVista, from dp to pixels with the screen density.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        limpiarFotoTemporal();
        executor.shutdownNow();
        executorIdentificacionVehiculo.shutdownNow();
        super.onDestroy();
    }

    /**
     * Binds reception rows to item cards. It keeps no state of its own beyond the list it was
     * given, and on every bind it sets text, colors, enabled state and listeners, so a recycled
     * card never keeps the look or actions of an earlier row.
     */
    private static class RecepcionAdapter
            extends RecyclerView.Adapter<RecepcionAdapter.Holder> {

        private final Context context;
        private final List<Recepcion> datos;
        private final RecepcionAcciones acciones;
        /**
         * Formats with the device locale when the adapter is created; one instance serves all
         * binds on the main thread.
         */
        private final SimpleDateFormat formatoFecha =
                new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

        RecepcionAdapter(Context context, List<Recepcion> datos, RecepcionAcciones acciones) {
            this.context = context;
            this.datos = datos;
            this.acciones = acciones;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_recepcion_lavadero, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder h, int position) {
            Recepcion r = datos.get(position);

            h.lblNumero.setText(r.numeroRecepcion);
            h.lblChapa.setText(r.chapa.isEmpty() ? "SIN CHAPA" : r.chapa);
            h.lblVehiculo.setText(unirVehiculo(r));
            h.lblCliente.setText(r.nombreCliente);
            h.lblTelefono.setText(r.telefono.isEmpty() ? "SIN TELÉFONO" : r.telefono);
            h.lblFecha.setText(r.fechaRecepcion == null
                    ? "" : formatoFecha.format(r.fechaRecepcion));

            // An invoiced row shows FACTURADO instead of its stored state, and all three actions
            // are locked.
            boolean facturada = estaFacturadaAdapter(r);

            h.lblEstado.setText(facturada ? "FACTURADO" : r.estado);
            aplicarColorCompletoTarjeta(h, r, facturada);

            // The thumbnail is decoded from the row's bytes on every bind, on the main thread.
            if (r.fotoFrontal != null && r.fotoFrontal.length > 0) {
                h.imgVehiculo.setImageBitmap(
                        BitmapFactory.decodeByteArray(
                                r.fotoFrontal, 0, r.fotoFrontal.length));
                h.imgVehiculo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                h.imgVehiculo.setImageResource(
                        android.R.drawable.ic_menu_camera);
                h.imgVehiculo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // Invoicing is allowed for any row that is neither invoiced nor cancelled.
            boolean puedeFacturar =
                    !facturada && !"CANCELADO".equalsIgnoreCase(r.estado);

            h.btnFacturar.setEnabled(puedeFacturar);
            h.btnFacturar.setText(puedeFacturar ? "FACTURAR / ENTREGAR" : "CERRADO");

            if (facturada) {
                h.btnFacturar.setBackgroundTintList(
                        ColorStateList.valueOf(0xFFC4B5FD));

                h.btnFacturar.setAlpha(1.0f);
            } else {
                // The tint saved when the holder was created is restored here, so a card recycled
                // from an invoiced row loses that row's tint.
                h.btnFacturar.setBackgroundTintList(
                        h.fondoOriginalFacturar);

                h.btnFacturar.setAlpha(
                        puedeFacturar ? 1.0f : 0.55f);
            }

            // The listener checks the flag again, so even an enabled-looking button cannot invoice
            // a locked row.
            h.btnFacturar.setOnClickListener(v -> {
                if (puedeFacturar) {
                    acciones.facturar(r);
                }
            });

            // Changing the state is blocked only for invoiced rows; cancelled rows can still be
            // moved back to another state.
            boolean permiteCambiarEstado = !facturada;

            h.btnEstado.setEnabled(permiteCambiarEstado);
            h.btnEstado.setText(
                    permiteCambiarEstado ? "CAMBIAR ESTADO" : "ESTADO BLOQUEADO");

            if (permiteCambiarEstado) {

                /*
                 * Color suave según el estado actual.
                 * Pendiente: azul claro.
                 * En proceso: amarillo suave.
                 * Listo: verde suave.
                 * Cancelado: rojo suave.
                 */
                h.btnEstado.setBackgroundTintList(
                        ColorStateList.valueOf(
                                colorClaroBotonEstado(r.estado)
                        )
                );

                h.btnEstado.setAlpha(1.0f);

            } else {

                h.btnEstado.setBackgroundTintList(
                        ColorStateList.valueOf(
                                0xFFE5E7EB  // Gris claro
                        )
                );

                h.btnEstado.setAlpha(1.0f);
            }

            h.btnEstado.setOnClickListener(v -> {
                if (permiteCambiarEstado) {
                    acciones.cambiarEstado(r);
                }
            });

            /*
             * El botón sigue habilitado para conservar su aspecto, pero sin
             * clic ni foco cuando la recepción ya está facturada.
             */
            boolean permiteEditar = !facturada;

            h.btnEditar.setEnabled(true);
            h.btnEditar.setClickable(permiteEditar);
            h.btnEditar.setFocusable(permiteEditar);
            h.btnEditar.setText(
                    permiteEditar
                            ? "EDITAR RECEPCIÓN"
                            : "EDICIÓN BLOQUEADA - YA FACTURADO"
            );
            h.btnEditar.setAlpha(1.0f);

            h.btnEditar.setBackgroundTintList(
                    ColorStateList.valueOf(
                            permiteEditar
                                    ? 0xFF7C3AED
                                    : 0xFFE5E7EB
                    )
            );

            h.btnEditar.setTextColor(
                    permiteEditar
                            ? 0xFFFFFFFF
                            : 0xFF475569
            );

            h.btnEditar.setOnClickListener(v -> {
                if (permiteEditar) {
                    acciones.editar(r);
                }
            });

            h.imgVehiculo.setOnClickListener(v -> acciones.verFoto(r));
        }

        /**
         * Maps the state, trimmed and uppercased with Locale.ROOT, to a button tint: LISTO, EN
         * PROCESO and CANCELADO each have their own, and every other value, including RECIBIDO and
         * empty, gets the default.
         */
        private static int colorClaroBotonEstado(String estadoActual) {

            String estado =
                    estadoActual == null
                            ? ""
                            : estadoActual.trim().toUpperCase(Locale.ROOT);

            if ("LISTO".equals(estado)) {
                return 0xFFBBF7D0;
            }

            if ("EN PROCESO".equals(estado)) {
                return 0xFFFDE68A;
            }

            if ("CANCELADO".equals(estado)) {
                return 0xFFFECACA;
            }

            return 0xFFDBEAFE;
        }

        /**
         * Same rule as estaFacturada in the activity, kept static here because the adapter class
         * is static.
         */
        private static boolean estaFacturadaAdapter(Recepcion r) {

            if (r == null) {
                return false;
            }

            return r.identificadorVenta > 0
                    || "FINALIZADO".equalsIgnoreCase(
                    r.estado == null ? "" : r.estado.trim());
        }

        /**
         * Chooses card background, border and state-label colors from the state. An invoiced row
         * uses the FINALIZADO scheme whatever its stored state. Every text color is set on every
         * bind, so a recycled card never keeps colors from an earlier row.
         */
        private void aplicarColorCompletoTarjeta(Holder h, Recepcion r, boolean facturada) {

            String estado = r.estado == null
                    ? ""
                    : r.estado.trim().toUpperCase(Locale.ROOT);

            int fondoTarjeta;
            int bordeTarjeta;
            int fondoEtiqueta;

            // An invoiced row or a FINALIZADO state share one scheme, and the final else branch
            // covers RECIBIDO and any other value.
            if (facturada || "FINALIZADO".equals(estado)) {

                // FINALIZADO / FACTURADO
                fondoTarjeta = 0xFF7E22CE;
                bordeTarjeta = 0xFFE9D5FF;
                fondoEtiqueta = 0xFF581C87;

            } else if ("LISTO".equals(estado)) {

                // LISTO
                fondoTarjeta = 0xFF087F5B;
                bordeTarjeta = 0xFF6EE7B7;
                fondoEtiqueta = 0xFF065F46;

            } else if ("EN PROCESO".equals(estado)) {

                // EN PROCESO
                fondoTarjeta = 0xFFB45F06;
                bordeTarjeta = 0xFFFBBF24;
                fondoEtiqueta = 0xFF92400E;

            } else if ("CANCELADO".equals(estado)) {

                // CANCELADO
                fondoTarjeta = 0xFF9B1C1C;
                bordeTarjeta = 0xFFFCA5A5;
                fondoEtiqueta = 0xFF7F1D1D;

            } else {

                // PENDIENTE u otros estados
                fondoTarjeta = 0xFF1E4E8C;
                bordeTarjeta = 0xFF93C5FD;
                fondoEtiqueta = 0xFF1E3A8A;
            }

            // A MaterialCardView gets background, border color and a 2 dp border; any other root
            // view only gets its background color.
            if (h.itemView instanceof MaterialCardView) {

                MaterialCardView card = (MaterialCardView) h.itemView;

                card.setCardBackgroundColor(fondoTarjeta);
                card.setStrokeColor(bordeTarjeta);
                card.setStrokeWidth(dp(2));

            } else {

                h.itemView.setBackgroundColor(fondoTarjeta);
            }

            h.lblEstado.setBackgroundColor(fondoEtiqueta);

            h.lblEstado.setTextColor(Color.WHITE);

            h.lblNumero.setTextColor(Color.WHITE);
            h.lblChapa.setTextColor(Color.WHITE);

            h.lblVehiculo.setTextColor(0xFFF8FAFC);
            h.lblCliente.setTextColor(0xFFF8FAFC);

            h.lblTelefono.setTextColor(0xFFE2E8F0);
            h.lblFecha.setTextColor(0xFFE2E8F0);
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Joins brand, model, color and type with " · ", then adds a wash and bay line when either
         * is set. For example, brand "ABC", no model, color "ROJO", type "SUV", wash "COMPLETO"
         * and no bay give "ABC · ROJO · SUV\nLAVADO: COMPLETO". With no vehicle details the first
         * line is "VEHÍCULO SIN DETALLE".
         */
        private String unirVehiculo(Recepcion r) {
            String base = (r.marca + " " + r.modelo).trim();
            if (!r.color.isEmpty()) {
                base += (base.isEmpty() ? "" : " · ") + r.color;
            }
            if (!r.tipoVehiculo.isEmpty()) {
                base += (base.isEmpty() ? "" : " · ") + r.tipoVehiculo;
            }

            String lavado = "";
            if (!r.tipoLavado.isEmpty()) {
                lavado = "LAVADO: " + r.tipoLavado;
            }
            if (!r.fosaAsignada.isEmpty()) {
                lavado += (lavado.isEmpty() ? "" : " · ") + "FOSA: " + r.fosaAsignada;
            }

            if (base.isEmpty()) {
                base = "VEHÍCULO SIN DETALLE";
            }

            return lavado.isEmpty() ? base : base + "\n" + lavado;
        }

        @Override
        public int getItemCount() {
            return datos.size();
        }

        /**
         * Holds the views of one card, looked up once when the holder is created.
         */
        static class Holder extends RecyclerView.ViewHolder {
            ImageView imgVehiculo;
            TextView lblNumero;
            TextView lblChapa;
            TextView lblVehiculo;
            TextView lblCliente;
            TextView lblTelefono;
            TextView lblFecha;
            TextView lblEstado;
            MaterialButton btnEstado;
            MaterialButton btnEditar;
            MaterialButton btnFacturar;
            ColorStateList fondoOriginalEstado;
            ColorStateList fondoOriginalFacturar;

            Holder(View itemView) {
                super(itemView);
                imgVehiculo = itemView.findViewById(R.id.imgVehiculoItemLavadero);
                lblNumero = itemView.findViewById(R.id.lblNumeroItemLavadero);
                lblChapa = itemView.findViewById(R.id.lblChapaItemLavadero);
                lblVehiculo = itemView.findViewById(R.id.lblVehiculoItemLavadero);
                lblCliente = itemView.findViewById(R.id.lblClienteItemLavadero);
                lblTelefono = itemView.findViewById(R.id.lblTelefonoItemLavadero);
                lblFecha = itemView.findViewById(R.id.lblFechaItemLavadero);
                lblEstado = itemView.findViewById(R.id.lblEstadoItemLavadero);
                btnEstado = itemView.findViewById(R.id.btnEstadoItemLavadero);
                btnEditar = itemView.findViewById(R.id.btnEditarItemLavadero);
                btnFacturar = itemView.findViewById(R.id.btnFacturarItemLavadero);

                // The tints from the layout are saved before any bind changes them, so
                // onBindViewHolder can restore the original invoicing tint.
                fondoOriginalEstado = btnEstado.getBackgroundTintList();
                fondoOriginalFacturar = btnFacturar.getBackgroundTintList();
            }
        }
    }

}
