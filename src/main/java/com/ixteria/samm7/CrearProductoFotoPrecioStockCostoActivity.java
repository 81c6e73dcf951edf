/*
 * Lets a user create or edit an article on a SQL database: enter, scan or search a code, look it
 * up, fill name, category, unit, tax and type, attach a photo, and set cost, stock for one chosen
 * warehouse and prices for any number of price lists. Lookups and writes run on background threads
 * that each open their own connection from ConectionHelper and hand results back with
 * runOnUiThread. Shared state is the resolved code (codigoActual), whether the article exists
 * (productoExiste), the selected warehouse and the image fields (URI, cached bitmap,
 * background-removed bytes). Saving writes article, cost history, stock and prices in one
 * transaction. Background removal uses ML Kit subject segmentation and, for an existing article,
 * stores the compressed cutout at once.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrearProductoFotoPrecioStockCostoActivity extends AppCompatActivity {

    private static final int CALIDAD_WEBP_IMAGEN_SIN_FONDO = 92;
    /**
     * Byte target for the background-removed WebP, 120 × 1024 = 122880;
     * convertirBitmapTransparenteAltaCalidad returns the first encoding at or under it and, as a
     * last resort, accepts the smallest one if it is at most 12 KB larger.
     */
    private static final int MAX_BYTES_IMAGEN_SIN_FONDO = 122880;

    /**
     * Static, so a code survives between instances in the same process; it is read at start when
     * no intent extra is given, set by scans, search picks and startup, and cleared by reset,
     * close and the return-after-save path.
     */
    public static String G_CODIGO = "";

    private MaterialButton btnAgregarLista;
    private MaterialButton btnBuscarProducto;
    private MaterialButton btnCancelar;
    private MaterialButton btnGuardar;
    private MaterialButton btnSalir;
    private MaterialCardView cardFotoProducto;
    private LinearLayout contenedorPrecios;
    private ImageView imgFotoProducto;
    private TextView lblEstadoProducto;
    private TextInputEditText txtCodigo;
    private TextInputLayout txtCodigoLayout;
    private TextInputEditText txtCosto;
    private TextInputLayout txtCostoLayout;
    private AutoCompleteTextView txtImpuesto;
    private TextInputLayout txtImpuestoLayout;
    private TextInputEditText txtNombre;
    private TextInputLayout txtNombreLayout;
    private AutoCompleteTextView txtRubro;
    private TextInputLayout txtRubroLayout;
    private AutoCompleteTextView txtServicio;
    private TextInputLayout txtServicioLayout;
    private TextInputEditText txtStock;
    private TextInputLayout txtStockLayout;
    private AutoCompleteTextView txtUnidad;
    private TextInputLayout txtUnidadLayout;

    /**
     * Content URI of a photo just taken or picked; null when the shown image came from the
     * database or from background removal, so guardarRegistro only re-encodes a file the user
     * actually chose.
     */
    private Uri uriImagenActual = null;
    /**
     * Decoded bitmap cache for the viewer and the segmenter; obtenerBitmapImagenActual fills it on
     * demand, and every new image source resets it to null so a stale picture is never reused.
     */
    private Bitmap bitmapImagenActual = null;
    /**
     * WebP bytes of the background-removed picture; when present, guardarRegistro stores these
     * instead of re-encoding uriImagenActual.
     */
    private byte[] imagenSinFondoBytes = null;
    /**
     * Guard that stops a second removal from starting while one is running; every success and
     * failure path resets it on the UI thread.
     */
    private boolean eliminandoFondo = false;
    /**
     * Code of the selected warehouse; empty means none, and stock and price loads return early
     * while it is empty, and saving stock or prices is blocked until one is chosen.
     */
    private String almacenSeleccionado = "";
    private String nombreAlmacenSeleccionado = "";

    /**
     * Maps each price list name to its input field; LinkedHashMap keeps insertion order so the
     * save loop writes lists in the order they appear on screen, and the key is the name exactly
     * as typed, so "5" and "05" are different lists.
     */
    private final LinkedHashMap<String, TextInputEditText> mapaPrecios = new LinkedHashMap<>();
    /**
     * Combo sources are replaced wholesale by cargarCombosDesdeSQL; until that finishes they are
     * empty and buscarTextoCombo falls back to the raw stored code.
     */
    private ArrayList<CrearProductoFotoPrecioStockCostoActivity.ComboItem> listaRubros = new ArrayList<>();
    private ArrayList<CrearProductoFotoPrecioStockCostoActivity.ComboItem> listaUnidades = new ArrayList<>();
    private ArrayList<CrearProductoFotoPrecioStockCostoActivity.ComboItem> listaImpuestos = new ArrayList<>();
    private ArrayList<CrearProductoFotoPrecioStockCostoActivity.ComboItem> listaAlmacenes = new ArrayList<>();
    /**
     * Prevents overlapping warehouse loads; set on the caller's thread and cleared inside the UI
     * callback, so a reload requested while one runs is ignored.
     */
    private boolean cargandoAlmacenes = false;
    /**
     * Holds the open warehouse dialog so focus and click on the stock field, which can both fire,
     * never stack two pickers; cleared by the dismiss listener.
     */
    private androidx.appcompat.app.AlertDialog dialogAlmacenActivo = null;
    /**
     * URI handed to the camera app; it becomes uriImagenActual only when the capture reports
     * success, so a cancelled capture keeps the previous image.
     */
    private Uri uriCamaraTemporal = null;
    /**
     * Longest-side cap in pixels for decoded photos and for the WebP cutout; it also drives the
     * power-of-two sample size in leerBitmapDesdeUri.
     */
    private static final int MAX_LADO_IMAGEN_SIN_FONDO = 2048;

    private SubjectSegmenter segmentadorFondo;
    /**
     * Set to true only by the init task's success callback; eliminarFondoYGuardar refuses to run
     * until then.
     */
    private boolean segmentadorFondoListo = false;
    private AlertDialog dialogGuardando;

    /**
     * Intent extra carrying a code to load on start; takes priority over G_CODIGO.
     */
    private static final String EXTRA_CODIGO_PRODUCTO =
            "samm_extra_codigo_inicial";

    /**
     * When this boolean extra is true, a successful save returns the stored code under
     * EXTRA_CODIGO_GUARDADO and finishes instead of clearing the form.
     */
    private static final String EXTRA_DESDE_INVENTARIO =
            "samm_extra_desde_inventario_ar";

    private static final String EXTRA_CODIGO_GUARDADO =
            "samm_extra_codigo_guardado";

    private boolean abiertoDesdeInventarioAR = false;

    /**
     * True after a lookup found an active article; decides whether background removal writes
     * straight to the table and whether deleting the image touches the database.
     */
    private boolean productoExiste = false;
    /**
     * Marks that the shown image was loaded from the database, so an image counts as available
     * even when no URI or bitmap is held.
     */
    private boolean productoTieneImagenBD = false;
    /**
     * Code as stored in the article table (a scanned barcode resolves to it) or the typed code for
     * a new article; stock, cost and price loads prefer it over the field text.
     */
    private String codigoActual = "";

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; the callback opens the camera only when the permission
     * is granted.
     */
    private final androidx.activity.result.ActivityResultLauncher<String>
            permisoCamaraLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
                    concedido -> {
                        if (concedido) {
                            abrirCamara();
                        } else {
                            Toast.makeText(
                                    this,
                                    "Permiso de cámara no concedido",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
            );

    private final androidx.activity.result.ActivityResultLauncher<Uri>
            tomarFotoLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.TakePicture(),
                    ok -> {
                        // A successful capture replaces every other image source: the database
                        // flag, the cached bitmap and any cutout bytes are cleared so none of them
                        // can be saved instead of the new photo.
                        if (ok && uriCamaraTemporal != null) {
                            uriImagenActual = uriCamaraTemporal;
                            productoTieneImagenBD = false;
                            bitmapImagenActual = null;
                            imagenSinFondoBytes = null;
                            mostrarImagenSeleccionada();
                        }
                    }
            );

    private final androidx.activity.result.ActivityResultLauncher<String>
            galeriaLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.GetContent(),
                    uri -> {
                        // A null URI means the picker was closed without a choice, which leaves
                        // the current image untouched.
                        if (uri != null) {
                            uriImagenActual = uri;
                            productoTieneImagenBD = false;
                            bitmapImagenActual = null;
                            imagenSinFondoBytes = null;
                            mostrarImagenSeleccionada();
                        }
                    }
            );

    /**
     * Order matters: the segmenter starts warming up first, views are bound before any loader runs
     * because their callbacks write to those views, and the initial code is loaded last so the
     * combos and warehouse loads are already under way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_producto_foto_precio_stock_costo);
        setRequestedOrientation(
                android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        );
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        inicializarSegmentadorFondo();

        txtCodigoLayout = findViewById(R.id.txtCodigoLayout);
        txtNombreLayout = findViewById(R.id.txtNombreLayout);
        txtRubroLayout = findViewById(R.id.txtRubroLayout);
        txtUnidadLayout = findViewById(R.id.txtUnidadLayout);
        txtImpuestoLayout = findViewById(R.id.txtImpuestoLayout);
        txtServicioLayout = findViewById(R.id.txtServicioLayout);
        txtStockLayout = findViewById(R.id.txtStockLayout);
        txtCostoLayout = findViewById(R.id.txtCostoLayout);
        txtCodigo = findViewById(R.id.txtCodigo);
        txtNombre = findViewById(R.id.txtNombre);
        txtRubro = findViewById(R.id.txtRubro);
        txtUnidad = findViewById(R.id.txtUnidad);
        txtImpuesto = findViewById(R.id.txtImpuesto);
        txtServicio = findViewById(R.id.txtServicio);
        txtStock = findViewById(R.id.txtStock);
        txtCosto = findViewById(R.id.txtCosto);

        lblEstadoProducto = findViewById(R.id.lblEstadoProducto);

        cardFotoProducto = findViewById(R.id.cardFotoProducto);
        imgFotoProducto = findViewById(R.id.imgFotoProducto);

        btnGuardar = findViewById(R.id.btnGuardar);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnSalir = findViewById(R.id.btnSalir);
        btnAgregarLista = findViewById(R.id.btnAgregarLista);
        btnBuscarProducto = findViewById(R.id.btnBuscarProducto);

        contenedorPrecios = findViewById(R.id.contenedorPrecios);

        // The service combo is filled synchronously; the SQL combos and warehouses load on worker
        // threads, and passing true makes the warehouse picker mandatory when more than one
        // warehouse exists, while a single one is applied without asking.
        cargarComboServicio();
        cargarCombosDesdeSQL();
        cargarAlmacenes(true);

        // Listas de precio iniciales, vacías; se agregan más con btnAgregarLista.
        crearCampoPrecio("1", "");
        crearCampoPrecio("2", "");
        crearCampoPrecio("3", "");
        crearCampoPrecio("4", "");

        // The end icon of the code field starts the barcode scanner; its result arrives in
        // onActivityResult.
        txtCodigoLayout.setEndIconOnClickListener(v -> iniciarEscaner());

        cardFotoProducto.setOnClickListener(v -> mostrarMenuImagen());

        btnGuardar.setOnClickListener(v -> guardarRegistro());

        btnCancelar.setOnClickListener(v -> resetearFormulario());

        btnSalir.setOnClickListener(v -> cerrarActivity());

        btnAgregarLista.setOnClickListener(v -> mostrarDialogoNuevaLista());
        btnBuscarProducto.setOnClickListener(v -> mostrarDialogoBuscarProductos());

        // Any editor action on the code field runs the lookup; returning false leaves the action
        // unconsumed so the default handling still runs.
        txtCodigo.setOnEditorActionListener((v, actionId, event) -> {
            buscarProductoEnBase();
            return false;
        });


        // Stock siempre pertenece al almacén operativo seleccionado.
        txtStock.setOnClickListener(v -> seleccionarAlmacen(false));

        // Reaching the stock field by focus also opens the picker; the open-dialog check in
        // seleccionarAlmacen keeps focus and click from showing two dialogs.
        txtStock.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                seleccionarAlmacen(false);
            }
        });

        // Puede abrirse con un código inicial y devolver el código guardado.
        cargarCodigoInicialDesdeInventarioAR();

    }

    /**
     * Resolves the start code from the intent extra, then G_CODIGO, then empty; a non-empty code
     * is written to the field and looked up.
     */
    private void cargarCodigoInicialDesdeInventarioAR() {
        String codigoRecibido = "";

        Intent intent = getIntent();

        if (intent != null) {
            abiertoDesdeInventarioAR =
                    intent.getBooleanExtra(EXTRA_DESDE_INVENTARIO, false);

            codigoRecibido = intent.getStringExtra(EXTRA_CODIGO_PRODUCTO);
        }

        // A missing or blank extra falls back to the static code left by another screen.
        if (codigoRecibido == null || codigoRecibido.trim().isEmpty()) {
            codigoRecibido = G_CODIGO;
        }

        if (codigoRecibido == null) {
            codigoRecibido = "";
        }

        // Line breaks are removed everywhere, not only at the ends, so "AB\r\nC" becomes "ABC".
        codigoRecibido = codigoRecibido.trim()
                .replace("\n", "")
                .replace("\r", "");

        if (codigoRecibido.isEmpty()) {
            return;
        }

        // The cleaned code is written back to G_CODIGO and codigoActual before the lookup so later
        // loads see it.
        G_CODIGO = codigoRecibido;
        codigoActual = codigoRecibido;

        txtCodigoLayout.setError(null);
        txtCodigo.setText(codigoRecibido);
        txtCodigo.setSelection(codigoRecibido.length());

        lblEstadoProducto.setText("Verificando código: " + codigoRecibido);

        // Posted to the view's queue so the lookup starts after onCreate has returned and the rest
        // of the setup is done.
        txtCodigo.post(this::buscarProductoEnBase);
    }

    private void cargarAlmacenes() {
        cargarAlmacenes(false);
    }

    /**
     * Queries active warehouses on a worker thread and settles the selection on the UI thread: no
     * rows clears it, one row is applied automatically, several rows open the picker when forced
     * or when nothing is selected yet.
     */
    private void cargarAlmacenes(boolean seleccionarAlFinalizar) {
        if (cargandoAlmacenes) {
            return;
        }

        cargandoAlmacenes = true;

        new Thread(() -> {
            ArrayList<CrearProductoFotoPrecioStockCostoActivity.ComboItem> almacenesConsultados = consultarAlmacenesSQL();

            runOnUiThread(() -> {
                cargandoAlmacenes = false;
                // consultarAlmacenesSQL swallows errors and returns what it read, so a failed
                // connection shows up here as an empty list and the no-warehouse message.
                listaAlmacenes = almacenesConsultados;

                if (listaAlmacenes == null || listaAlmacenes.isEmpty()) {
                    almacenSeleccionado = "";
                    nombreAlmacenSeleccionado = "";
                    txtStockLayout.setHint("Stock - sin almacenes activos");
                    Toast.makeText(
                            this,
                            "No existen almacenes activos para seleccionar",
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }

                if (listaAlmacenes.size() == 1) {
                    aplicarAlmacenSeleccionado(listaAlmacenes.get(0));
                    return;
                }

                if (seleccionarAlFinalizar || almacenSeleccionado.length() == 0) {
                    seleccionarAlmacen(seleccionarAlFinalizar);
                }
            });
        }).start();
    }

    /**
     * Stores the warehouse code and its "code - name" label, copies code and branch into
     * ConectionHelper's static fields, which the stock queries and writes read as the branch, and
     * reloads stock and prices because both depend on the warehouse.
     */
    private void aplicarAlmacenSeleccionado(CrearProductoFotoPrecioStockCostoActivity.ComboItem item) {
        if (item == null) {
            return;
        }

        almacenSeleccionado = item.codigo == null ? "" : item.codigo.trim();
        nombreAlmacenSeleccionado = item.toString();

        ConectionHelper.lalmacen_CBMPS = almacenSeleccionado;
        ConectionHelper.lsucursal_CBMPS = item.sucursal == null ? "" : item.sucursal.trim();

        txtStockLayout.setHint("Stock - " + nombreAlmacenSeleccionado);

        // Reload only when a product code is known; otherwise there is nothing to query for the
        // new warehouse.
        if (codigoActual.length() > 0 || obtenerTexto(txtCodigo).length() > 0) {
            cargarStockDelProducto();
            cargarPreciosDelProducto();
        }
    }

    /**
     * Builds the search dialog in code: typing runs a search 350 ms after the last keystroke, the
     * search key runs it at once, and tapping a result copies its code to the main form and runs
     * the normal lookup.
     */
    private void mostrarDialogoBuscarProductos() {
        LinearLayout contenedorPrincipal = new LinearLayout(this);
        contenedorPrincipal.setOrientation(LinearLayout.VERTICAL);
        contenedorPrincipal.setPadding(24, 20, 24, 16);
        contenedorPrincipal.setBackgroundColor(Color.parseColor("#121826"));

        TextView titulo = new TextView(this);
        titulo.setText("Buscar producto");
        titulo.setTextColor(Color.WHITE);
        titulo.setTextSize(21);
        titulo.setTypeface(null, android.graphics.Typeface.BOLD);
        contenedorPrincipal.addView(titulo);

        TextView subtitulo = new TextView(this);
        subtitulo.setText("Busque por código, código de barras o nombre.");
        subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
        subtitulo.setTextSize(14);
        subtitulo.setPadding(0, 4, 0, 14);
        contenedorPrincipal.addView(subtitulo);

        TextInputLayout layoutBuscador = new TextInputLayout(this);
        layoutBuscador.setHint("Escriba para buscar");
        layoutBuscador.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        layoutBuscador.setBoxStrokeColor(Color.parseColor("#6B7CFF"));
        layoutBuscador.setHintTextColor(ColorStateList.valueOf(Color.parseColor("#C9D1FF")));

        TextInputEditText txtBuscar = new TextInputEditText(this);
        txtBuscar.setTextColor(Color.WHITE);
        txtBuscar.setTextSize(16);
        txtBuscar.setSingleLine(true);
        txtBuscar.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        txtBuscar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        layoutBuscador.addView(txtBuscar);
        contenedorPrincipal.addView(layoutBuscador);

        ProgressBar progreso = new ProgressBar(this);
        progreso.setVisibility(View.GONE);
        LinearLayout.LayoutParams parametrosProgreso =
                new LinearLayout.LayoutParams(54, 54);
        parametrosProgreso.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        parametrosProgreso.setMargins(0, 12, 0, 8);
        contenedorPrincipal.addView(progreso, parametrosProgreso);

        TextView lblResultado = new TextView(this);
        lblResultado.setText("Escriba al menos un código o nombre.");
        lblResultado.setTextColor(Color.parseColor("#93C5FD"));
        lblResultado.setTextSize(14);
        lblResultado.setPadding(0, 10, 0, 8);
        contenedorPrincipal.addView(lblResultado);

        ListView listaProductos = new ListView(this);
        listaProductos.setDividerHeight(1);
        listaProductos.setBackgroundColor(Color.parseColor("#0F172A"));
        LinearLayout.LayoutParams parametrosLista =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 650);
        contenedorPrincipal.addView(listaProductos, parametrosLista);

        // Backing list shared with the adapter; it is only cleared and refilled on the UI thread
        // inside the result callback.
        ArrayList<ProductoItem> productos = new ArrayList<>();
        ArrayAdapter<ProductoItem> adapter = new ArrayAdapter<ProductoItem>(
                this,
                android.R.layout.simple_list_item_2,
                android.R.id.text1,
                productos
        ) {
            // Uses the two-line platform layout; the second line joins the non-empty barcode,
            // category and unit, so barcode "789" and unit "UN" give "Barra: 789  •  Unidad: UN",
            // and with all three empty it shows "Producto activo".
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textoPrincipal = view.findViewById(android.R.id.text1);
                TextView textoSecundario = view.findViewById(android.R.id.text2);
                ProductoItem item = getItem(position);

                if (item != null) {
                    textoPrincipal.setText(item.codigo + " - " + item.nombre);
                    textoPrincipal.setTextColor(Color.WHITE);
                    textoPrincipal.setTextSize(16);
                    textoPrincipal.setTypeface(null, android.graphics.Typeface.BOLD);

                    String detalle = "";
                    if (item.codigoBarra.length() > 0) {
                        detalle += "Barra: " + item.codigoBarra;
                    }
                    if (item.rubro.length() > 0) {
                        if (detalle.length() > 0) detalle += "  •  ";
                        detalle += "Rubro: " + item.rubro;
                    }
                    if (item.unidad.length() > 0) {
                        if (detalle.length() > 0) detalle += "  •  ";
                        detalle += "Unidad: " + item.unidad;
                    }
                    if (detalle.length() == 0) {
                        detalle = "Producto activo";
                    }

                    textoSecundario.setText(detalle);
                    textoSecundario.setTextColor(Color.parseColor("#CBD5E1"));
                    textoSecundario.setTextSize(13);
                }

                view.setBackgroundColor(Color.parseColor("#0F172A"));
                view.setPadding(8, 12, 8, 12);
                return view;
            }
        };
        listaProductos.setAdapter(adapter);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contenedorPrincipal)
                .setNegativeButton("CERRAR", null)
                .create();

        // The one-element arrays are mutable holders the lambdas can capture; numeroBusqueda
        // counts requests, each search keeps its own number, and callbacks drop results whose
        // number is no longer the latest.
        final Handler handlerBusqueda = new Handler(Looper.getMainLooper());
        final Runnable[] tareaPendiente = new Runnable[1];
        final int[] numeroBusqueda = new int[]{0};

        TextWatcher buscadorWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the previous pending run debounces typing: keys "a" then "b" within
                // 350 ms post a single search for "ab".
                if (tareaPendiente[0] != null) {
                    handlerBusqueda.removeCallbacks(tareaPendiente[0]);
                }

                final String filtro = s == null ? "" : s.toString().trim();
                // Incremented on every keystroke, so even a search already running on its worker
                // thread has its result discarded once the text changes.
                final int busquedaActual = ++numeroBusqueda[0];

                tareaPendiente[0] = () ->
                        buscarProductosParaDialogo(
                                filtro,
                                productos,
                                adapter,
                                progreso,
                                lblResultado,
                                busquedaActual,
                                numeroBusqueda
                        );

                handlerBusqueda.postDelayed(tareaPendiente[0], 350);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
        txtBuscar.addTextChangedListener(buscadorWatcher);

        // The search key skips the debounce, cancels any pending run and takes a new number so
        // earlier searches cannot overwrite this result.
        txtBuscar.setOnEditorActionListener((v, actionId, event) -> {
            if (tareaPendiente[0] != null) {
                handlerBusqueda.removeCallbacks(tareaPendiente[0]);
            }

            String filtro = obtenerTexto(txtBuscar);
            int busquedaActual = ++numeroBusqueda[0];
            ocultarTeclado(txtBuscar);
            buscarProductosParaDialogo(
                    filtro,
                    productos,
                    adapter,
                    progreso,
                    lblResultado,
                    busquedaActual,
                    numeroBusqueda
            );
            return true;
        });

        // position indexes productos directly, which is valid because the adapter displays that
        // same list.
        listaProductos.setOnItemClickListener((parent, view, position, id) -> {
            ProductoItem productoSeleccionado = productos.get(position);
            txtCodigo.setText(productoSeleccionado.codigo);
            if (txtCodigo.getText() != null) {
                txtCodigo.setSelection(txtCodigo.getText().length());
            }
            G_CODIGO = productoSeleccionado.codigo;
            dialog.dismiss();
            buscarProductoEnBase();
        });

        // The transparent window lets the container's own background show; the keyboard request is
        // posted 250 ms after focus, once the dialog is on screen.
        dialog.setOnShowListener(d -> {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(
                        new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT)
                );
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                );
            }
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(Color.parseColor("#93C5FD"));

            txtBuscar.requestFocus();
            txtBuscar.postDelayed(() -> {
                InputMethodManager teclado =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (teclado != null) {
                    teclado.showSoftInput(txtBuscar, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 250);
        });

        // Closing cancels a pending search and bumps the counter so any search still running drops
        // its result instead of touching the closed dialog's views.
        dialog.setOnDismissListener(d -> {
            if (tareaPendiente[0] != null) {
                handlerBusqueda.removeCallbacks(tareaPendiente[0]);
            }
            numeroBusqueda[0]++;
        });

        dialog.show();
    }

    /**
     * Runs one product search on a worker thread and publishes it only if busquedaActual still
     * equals ultimaBusqueda[0]; up to 100 active articles are returned.
     */
    private void buscarProductosParaDialogo(String filtro,
                                            final ArrayList<ProductoItem> productos,
                                            final ArrayAdapter<ProductoItem> adapter,
                                            final ProgressBar progreso,
                                            final TextView lblResultado,
                                            final int busquedaActual,
                                            final int[] ultimaBusqueda) {
        final String filtroFinal = filtro == null ? "" : filtro.trim();

        progreso.setVisibility(View.VISIBLE);
        lblResultado.setText("Buscando productos...");

        new Thread(() -> {
            ArrayList<ProductoItem> productosEncontrados = new ArrayList<>();
            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                // Even the connection failure message checks the request number so an old failure
                // never replaces a newer result.
                if (connection == null) {
                    runOnUiThread(() -> {
                        if (busquedaActual != ultimaBusqueda[0]) return;
                        progreso.setVisibility(View.GONE);
                        lblResultado.setText("No se pudo conectar al servidor.");
                    });
                    return;
                }

                StringBuilder sql = new StringBuilder();
                sql.append("SELECT TOP 100 ");
                sql.append("   a.codigo, ");
                sql.append("   ISNULL(a.codigo_barra, '') AS codigo_barra, ");
                sql.append("   ISNULL(a.nombre_articulo, '') AS nombre_articulo, ");
                sql.append("   ISNULL(a.rubro, '') AS rubro, ");
                sql.append("   ISNULL(a.unidad_medida, '') AS unidad_medida ");
                sql.append("FROM articulos2 a ");
                sql.append("WHERE a.estado = 'ACTIVO' ");

                // Cada palabra del filtro debe aparecer en código, código de barras o nombre.
                ArrayList<String> parametros = new ArrayList<>();
                // Whitespace runs are collapsed before splitting, so "coca   500" yields the words
                // "coca" and "500", each adding one AND group.
                if (filtroFinal.length() > 0) {
                    String[] palabras = filtroFinal
                            .replaceAll("\\s+", " ")
                            .split(" ");

                    for (String palabra : palabras) {
                        String token = palabra.trim();
                        if (token.length() == 0) continue;

                        sql.append("AND ( ");
                        sql.append("   ISNULL(a.codigo, '') LIKE ? ");
                        sql.append("   OR ISNULL(a.codigo_barra, '') LIKE ? ");
                        sql.append("   OR ISNULL(a.nombre_articulo, '') LIKE ? ");
                        sql.append(") ");

                        // Three identical parameters per word, one for each LIKE in its group, in
                        // the same order as the placeholders.
                        parametros.add("%" + token + "%");
                        parametros.add("%" + token + "%");
                        parametros.add("%" + token + "%");
                    }
                }

                // Rank: exact code 0, exact barcode 1, code prefix 2, barcode prefix 3, others 4,
                // then by name; with an empty filter LIKE '%' puts every row with a code at rank
                // 2, so the order falls to the name.
                sql.append("ORDER BY ");
                sql.append("CASE ");
                sql.append("   WHEN a.codigo = ? THEN 0 ");
                sql.append("   WHEN a.codigo_barra = ? THEN 1 ");
                sql.append("   WHEN a.codigo LIKE ? THEN 2 ");
                sql.append("   WHEN a.codigo_barra LIKE ? THEN 3 ");
                sql.append("   ELSE 4 END, ");
                sql.append("a.nombre_articulo");

                ps = connection.prepareStatement(sql.toString());
                // Placeholder order is fixed: 3 per word from the WHERE clause, then the 4 ranking
                // values; for "coca 500" that is six "%word%" values followed by "coca 500" twice
                // and "coca 500%" twice.
                int indice = 1;

                for (String parametro : parametros) {
                    ps.setString(indice++, parametro);
                }

                // The ranking uses the whole filter, not single words, so only a filter that is
                // itself a full or leading code ranks first.
                ps.setString(indice++, filtroFinal);
                ps.setString(indice++, filtroFinal);
                ps.setString(indice++, filtroFinal + "%");
                ps.setString(indice++, filtroFinal + "%");

                rs = ps.executeQuery();

                // Stock is not queried here, so every item gets "0" as its existence value.
                while (rs.next()) {
                    productosEncontrados.add(new ProductoItem(
                            rs.getString("codigo"),
                            rs.getString("codigo_barra"),
                            rs.getString("nombre_articulo"),
                            rs.getString("rubro"),
                            rs.getString("unidad_medida"),
                            "0"
                    ));
                }

                runOnUiThread(() -> {
                    if (busquedaActual != ultimaBusqueda[0]) return;

                    progreso.setVisibility(View.GONE);
                    productos.clear();
                    productos.addAll(productosEncontrados);
                    adapter.notifyDataSetChanged();

                    if (productosEncontrados.size() == 0) {
                        lblResultado.setText("No se encontraron productos.");
                    } else if (productosEncontrados.size() == 1) {
                        lblResultado.setText("1 producto encontrado.");
                    } else if (productosEncontrados.size() >= 100) {
                        lblResultado.setText("Se muestran los primeros 100 productos. Escriba más datos para filtrar.");
                    } else {
                        lblResultado.setText(productosEncontrados.size() + " productos encontrados.");
                    }
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                    if (busquedaActual != ultimaBusqueda[0]) return;
                    progreso.setVisibility(View.GONE);
                    lblResultado.setText("Error realizando la búsqueda: " + e.getMessage());
                });
            } finally {
                // Each resource is closed in its own try so one failing close does not skip the
                // others.
                try {
                    if (rs != null) rs.close();
                } catch (Exception ignored) {}
                try {
                    if (ps != null) ps.close();
                } catch (Exception ignored) {}
                try {
                    if (connection != null) connection.close();
                } catch (Exception ignored) {}
            }
        }).start();
    }

    /**
     * Hides the soft keyboard for the view's window; errors are ignored.
     */
    private void ocultarTeclado(View view) {
        try {
            InputMethodManager teclado =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (teclado != null) {
                teclado.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    private void seleccionarAlmacen() {
        seleccionarAlmacen(false);
    }

    /**
     * Shows the warehouse picker; with seleccionObligatoria there is no cancel button and neither
     * back nor an outside touch closes it, so picking a warehouse is the only way out.
     */
    private void seleccionarAlmacen(boolean seleccionObligatoria) {
        if (dialogAlmacenActivo != null && dialogAlmacenActivo.isShowing()) {
            return;
        }

        // No list yet: load it instead, and the load's callback calls back here with the same mode
        // once rows exist.
        if (listaAlmacenes == null || listaAlmacenes.isEmpty()) {
            cargarAlmacenes(seleccionObligatoria);
            return;
        }

        // A single warehouse is applied directly without showing a dialog.
        if (listaAlmacenes.size() == 1) {
            aplicarAlmacenSeleccionado(listaAlmacenes.get(0));
            return;
        }

        LinearLayout contenedor = new LinearLayout(this);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        contenedor.setPadding(30, 26, 30, 22);
        contenedor.setBackgroundColor(Color.parseColor("#121826"));

        TextView titulo = new TextView(this);
        titulo.setText("Seleccione almacén");
        titulo.setTextColor(Color.WHITE);
        titulo.setTextSize(20);
        titulo.setTypeface(null, android.graphics.Typeface.BOLD);
        titulo.setPadding(0, 0, 0, 14);
        contenedor.addView(titulo);

        TextView subtitulo = new TextView(this);
        subtitulo.setText(seleccionObligatoria
                ? "Debe seleccionar el almacén antes de continuar."
                : "Se usará para consultar y guardar stock y precios.");
        subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
        subtitulo.setTextSize(14);
        subtitulo.setPadding(0, 0, 0, 18);
        contenedor.addView(subtitulo);

        ListView lista = new ListView(this);
        lista.setBackgroundColor(Color.parseColor("#0F172A"));
        lista.setDivider(new ColorDrawable(Color.parseColor("#334155")));
        lista.setDividerHeight(1);
        lista.setVerticalScrollBarEnabled(true);

        ArrayAdapter<ComboItem> adapterAlmacenes = new ArrayAdapter<ComboItem>(
                this,
                android.R.layout.simple_list_item_1,
                listaAlmacenes
        ) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView fila;

                // Rows are built here as plain TextViews, reusing convertView when it is one,
                // instead of from the layout passed to the constructor.
                if (convertView instanceof TextView) {
                    fila = (TextView) convertView;
                } else {
                    fila = new TextView(CrearProductoFotoPrecioStockCostoActivity.this);
                }

                ComboItem item = getItem(position);
                fila.setText(item == null ? "" : item.toString());
                fila.setTextColor(Color.WHITE);
                fila.setTextSize(17);
                fila.setTypeface(null, android.graphics.Typeface.BOLD);
                fila.setGravity(android.view.Gravity.CENTER_VERTICAL);
                fila.setMinHeight(convertirDp(58));
                fila.setPadding(
                        convertirDp(18),
                        convertirDp(12),
                        convertirDp(18),
                        convertirDp(12)
                );

                // The selected warehouse is highlighted by code; the other rows alternate
                // background by position parity.
                boolean esSeleccionado = item != null
                        && almacenSeleccionado.equals(item.codigo);

                if (esSeleccionado) {
                    fila.setBackgroundColor(Color.parseColor("#33479A"));
                } else if (position % 2 == 0) {
                    fila.setBackgroundColor(Color.parseColor("#172033"));
                } else {
                    fila.setBackgroundColor(Color.parseColor("#1E293B"));
                }

                return fila;
            }
        };
        lista.setAdapter(adapterAlmacenes);

        LinearLayout.LayoutParams parametrosLista =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        convertirDp(360));
        contenedor.addView(lista, parametrosLista);

        AlertDialog.Builder constructor =
                new AlertDialog.Builder(this)
                        .setView(contenedor);

        if (!seleccionObligatoria) {
            constructor.setNegativeButton("CANCELAR", null);
        }

        AlertDialog dialog =
                constructor.create();

        dialogAlmacenActivo = dialog;
        dialog.setCancelable(!seleccionObligatoria);
        dialog.setCanceledOnTouchOutside(!seleccionObligatoria);

        // The adapter shows listaAlmacenes itself, so the clicked position indexes it directly.
        lista.setOnItemClickListener((parent, view, position, id) -> {
            ComboItem item = listaAlmacenes.get(position);
            aplicarAlmacenSeleccionado(item);
            dialog.dismiss();
        });

        dialog.setOnShowListener(d -> {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
            }
            if (!seleccionObligatoria) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(Color.parseColor("#93C5FD"));
            }
        });

        // Clearing the reference lets the next click or focus on the stock field open the picker
        // again.
        dialog.setOnDismissListener(d -> dialogAlmacenActivo = null);
        dialog.show();
    }

    /**
     * Converts dp to pixels with the screen density; at density 2.75, 58 dp gives round(159.5) =
     * 160 px.
     */
    private int convertirDp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Asks for a list number and an optional price and adds a field for it; an empty number or a
     * list already on screen is refused with a toast, and the dialog closes either way.
     */
    private void mostrarDialogoNuevaLista() {

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 24, 32, 8);

        EditText txtLista = new EditText(this);
        txtLista.setHint("Número de lista. Ej: 5");
        // The numeric input type only limits the keyboard; the name is still stored as the text
        // typed.
        txtLista.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(txtLista);

        EditText txtPrecio = new EditText(this);
        txtPrecio.setHint("Precio");
        txtPrecio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(txtPrecio);

        new AlertDialog.Builder(this)
                .setTitle("Crear nueva lista")
                .setView(layout)
                .setPositiveButton("CREAR", (dialog, which) -> {
                    String lista = txtLista.getText() == null ? "" : txtLista.getText().toString().trim();
                    String precio = txtPrecio.getText() == null ? "" : txtPrecio.getText().toString().trim();

                    if (lista.length() == 0) {
                        Toast.makeText(this, "Debe indicar número de lista", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mapaPrecios.containsKey(lista)) {
                        Toast.makeText(this, "La lista " + lista + " ya existe en pantalla", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    crearCampoPrecio(lista, precio);

                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Appends a labeled price field to the container and registers it in mapaPrecios under the
     * list name; callers that add lists after start check the map first, so each name has one
     * field.
     */
    private void crearCampoPrecio(String lista, String valor) {

        TextInputLayout layout = new TextInputLayout(this);
        layout.setHint("Lista " + lista);
        layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);

        layout.setBoxStrokeColor(Color.parseColor("#6B7CFF"));
        layout.setHintTextColor(ColorStateList.valueOf(Color.parseColor("#C9D1FF")));

        layout.setPrefixText("Gs. ");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, 8, 0, 0);
        layout.setLayoutParams(params);

        TextInputEditText editText = new TextInputEditText(this);
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(16);

        // Decimal input; the text is parsed later by convertirDouble, which accepts comma or dot
        // separators.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        editText.setText(valor);

        layout.addView(editText);

        contenedorPrecios.addView(layout);

        mapaPrecios.put(lista, editText);
    }

    /**
     * Four fixed type labels; convertirServicioTextoABD maps each to the value stored in the
     * servicio column, and "NEUTRAL" is the default.
     */
    private void cargarComboServicio() {
        ArrayList<String> servicios = new ArrayList<>(
                Arrays.asList(
                        "NEUTRAL",
                        "SERVICIO",
                        "SERVICIO NO ALMACENABLE",
                        "SERV. NO. ALMACEN. CON PRECIO EDITABLE"
                )
        );

        txtServicio.setAdapter(new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                servicios
        ));
        txtServicio.setText("NEUTRAL", false);
    }

    /**
     * Runs the three combo queries one after another on one worker thread, each with its own
     * connection, then sets the adapters on the UI thread; the lists are assigned on the worker
     * and read later by lookups.
     */
    private void cargarCombosDesdeSQL() {

        new Thread(() -> {

            listaRubros = consultarComboSQL("SELECT codigo, nombre_rubro FROM rubros WHERE estado = 'ACTIVO' ORDER BY nombre_rubro");
            listaUnidades = consultarComboSQL("SELECT codigo, nombre_unidad FROM unidad WHERE estado = 'ACTIVO' ORDER BY nombre_unidad");
            // Tax items use the percentage as their code, so the tax combo stores and matches by
            // percentage.
            listaImpuestos = consultarComboSQL("SELECT porcentaje, nombre_impuesto FROM impuestos WHERE estado = 'ACTIVO' ORDER BY porcentaje");

            runOnUiThread(() -> {

                txtRubro.setAdapter(new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        listaRubros
                ));

                txtUnidad.setAdapter(new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        listaUnidades
                ));

                txtImpuesto.setAdapter(new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        listaImpuestos
                ));

            });

        }).start();
    }
    /**
     * Reads active warehouses with their branch; rows with a blank code are skipped, values are
     * trimmed, and any error returns whatever was read so far, possibly an empty list.
     */
    static ArrayList<ComboItem> consultarAlmacenesSQL() {
        ArrayList<ComboItem> lista = new ArrayList<>();

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conStr = new ConectionHelper();
            connection = conStr.connectionclass();

            if (connection == null) {
                return lista;
            }

            String sql =
                    "SELECT almacen, nombre_almacen, sucursal " +
                            "FROM almacenes " +
                            "WHERE estado = 'ACTIVO' " +
                            "ORDER BY nombre_almacen";

            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String codigo = rs.getString("almacen");
                String nombre = rs.getString("nombre_almacen");
                String sucursal = rs.getString("sucursal");

                if (codigo != null && codigo.trim().length() > 0) {
                    lista.add(new ComboItem(
                            codigo.trim(),
                            nombre == null ? "" : nombre.trim(),
                            sucursal == null ? "" : sucursal.trim()
                    ));
                }
            }

        } catch (Exception ignored) {

        } finally {
            try { if (rs != null) rs.close(); } catch (Exception ignored) {}
            try { if (ps != null) ps.close(); } catch (Exception ignored) {}
            try { if (connection != null) connection.close(); } catch (Exception ignored) {}
        }

        return lista;
    }

    /**
     * Runs a two-column query where column 1 is the code and column 2 the display name; same
     * skipping, trimming and error rules as the warehouse query.
     */
    static ArrayList<ComboItem> consultarComboSQL(String sql) {
        ArrayList<ComboItem> lista = new ArrayList<>();

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conStr = new ConectionHelper();
            connection = conStr.connectionclass();

            if (connection == null) {
                return lista;
            }

            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String codigo = rs.getString(1);
                String nombre = rs.getString(2);

                if (codigo != null && codigo.trim().length() > 0) {
                    lista.add(new ComboItem(
                            codigo.trim(),
                            nombre == null ? "" : nombre.trim()
                    ));
                }
            }

        } catch (Exception ignored) {

        } finally {
            try { if (rs != null) rs.close(); } catch (Exception ignored) {}
            try { if (ps != null) ps.close(); } catch (Exception ignored) {}
            try { if (connection != null) connection.close(); } catch (Exception ignored) {}
        }

        return lista;
    }

    /**
     * Clears G_CODIGO before scanning so only a fresh scan sets it; the scanner accepts every
     * barcode format and uses camera 0.
     */
    private void iniciarEscaner() {
        try {
            G_CODIGO = "";

            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SAMM® ERP");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.initiateScan();

        } catch (Exception e) {
            Toast.makeText(this, "No se pudo iniciar el escáner", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * parseActivityResult returns null for requests that did not come from the scanner, which are
     * passed to super; a cancelled scan has null contents and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        IntentResult result =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

            if (result.getContents() != null) {
                G_CODIGO = result.getContents();

                txtCodigo.setText(G_CODIGO);
                txtCodigo.setSelection(txtCodigo.getText().length());

                buscarProductoEnBase();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up one active article by barcode or code; a hit fills the form, shows the stored image
     * and loads cost, stock and prices, while a miss switches the form to new-product defaults
     * keeping the typed code.
     */
    private void buscarProductoEnBase() {

        String codigo = obtenerTexto(txtCodigo);

        // An empty code shows the error and clears the product fields but leaves the code field as
        // it is.
        if (codigo.length() == 0) {
            txtCodigoLayout.setError("Ingrese o escanee un código");
            resetearDatosProducto(false);
            return;
        }

        new Thread(() -> {

            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                if (connection == null) {
                    runOnUiThread(() ->
                            Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show()
                    );
                    return;
                }

                // TOP 1 with code-or-barcode matching, so scanning a barcode returns the article
                // whose code or barcode equals it.
                String sql =
                        "SELECT TOP 1 codigo, codigo_barra, nombre_articulo, rubro, unidad_medida, impuesto, servicio, imagen " +
                        "FROM articulos2 " +
                        "WHERE estado = 'ACTIVO' " +
                        "AND (codigo_barra = ? OR codigo = ?)";

                ps = connection.prepareStatement(sql);

                ps.setString(1, codigo);
                ps.setString(2, codigo);

                rs = ps.executeQuery();

                if (rs.next()) {

                    String codigoBD = rs.getString("codigo");
                    String nombre = rs.getString("nombre_articulo");
                    String rubro = rs.getString("rubro");
                    String unidad = rs.getString("unidad_medida");
                    String impuesto = rs.getString("impuesto");
                    String servicioBD = rs.getString("servicio");
                    byte[] imagenBytes = rs.getBytes("imagen");

                    // The stored code replaces what was typed, so a scanned barcode is shown and
                    // used as the article code afterwards; a blank stored code falls back to the
                    // typed value.
                    final String codigoFinal = (codigoBD == null || codigoBD.trim().length() == 0)
                            ? codigo
                            : codigoBD.trim();

                    runOnUiThread(() -> {
                        productoExiste = true;
                        codigoActual = codigoFinal;

                        txtCodigo.setText(codigoFinal);
                        txtCodigo.setSelection(
                                txtCodigo.getText() == null ? 0 : txtCodigo.getText().length()
                        );

                        txtCodigoLayout.setError(null);

                        lblEstadoProducto.setText(
                                "Producto existente: "
                                        + (nombre == null ? "" : nombre)
                        );

                        txtNombre.setText(nombre == null ? "" : nombre);

                        // Combos show the "code - name" text found in the loaded lists, or the raw
                        // stored code when the lists are not loaded yet or do not contain it.
                        txtRubro.setText(buscarTextoCombo(listaRubros, rubro), false);
                        txtUnidad.setText(buscarTextoCombo(listaUnidades, unidad), false);
                        txtImpuesto.setText(buscarTextoCombo(listaImpuestos, impuesto), false);

                        txtServicio.setText(
                                convertirServicioBDaTexto(servicioBD),
                                false
                        );

                        // Cost history does not depend on the warehouse, so it loads even when
                        // none is selected.
                        mostrarImagenBD(imagenBytes);
                        cargarUltimoCostoDelProducto();


                        // El stock depende del código y del almacén seleccionado.
                        if (almacenSeleccionado.length() > 0) {
                            cargarStockDelProducto();
                            cargarPreciosDelProducto();
                        }
                    });

                } else {
                    // A new article keeps the typed code as codigoActual; stock and cost start at
                    // "0", prices are emptied and the image is reset.
                    runOnUiThread(() -> {
                        productoExiste = false;
                        codigoActual = codigo;

                        txtCodigoLayout.setError(null);
                        txtCodigo.setText(codigo);
                        txtCodigo.setSelection(codigo.length());

                        lblEstadoProducto.setText("Producto nuevo. Complete los datos y guarde.");

                        txtNombre.setText("");
                        txtRubro.setText("", false);
                        txtUnidad.setText("", false);
                        txtImpuesto.setText("", false);
                        txtServicio.setText("NEUTRAL", false);
                        txtStock.setText("0");
                        txtCosto.setText("0");

                        limpiarPrecios();
                        eliminarImagen();
                    });
                }

            } catch (Exception e) {
                runOnUiThread(() ->
                        Toast.makeText(this, "Error buscando producto: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );

            } finally {
                try { if (rs != null) rs.close(); } catch (Exception ignored) {}
                try { if (ps != null) ps.close(); } catch (Exception ignored) {}
                try { if (connection != null) connection.close(); } catch (Exception ignored) {}
            }

        }).start();
    }

    /**
     * Shows a stored image; empty or undecodable bytes fall back to the placeholder, otherwise the
     * bitmap becomes the current image with the database flag set.
     */
    private void mostrarImagenBD(byte[] imagenBytes) {

        if (imagenBytes == null || imagenBytes.length <= 0) {
            eliminarImagen();
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(imagenBytes, 0, imagenBytes.length);

        if (bitmap == null) {
            eliminarImagen();
            return;
        }

        // URI fields are cleared so a later save does not re-upload an older photo over the stored
        // one.
        uriImagenActual = null;
        uriCamaraTemporal = null;
        productoTieneImagenBD = true;
        bitmapImagenActual = bitmap;
        imagenSinFondoBytes = null;

        imgFotoProducto.setPadding(0, 0, 0, 0);
        imgFotoProducto.setBackgroundColor(Color.WHITE);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgFotoProducto.setImageBitmap(bitmap);
    }

    /**
     * Loads the balance for the article, lot '0', branch and warehouse; it does nothing without a
     * code or warehouse, leaves the field blank when no row exists and ignores errors.
     */
    private void cargarStockDelProducto() {
        final String codigo = codigoActual.length() > 0
                ? codigoActual
                : obtenerTexto(txtCodigo);

        if (codigo.length() == 0) {
            return;
        }

        if (almacenSeleccionado.length() == 0) {
            return;
        }

        new Thread(() -> {
            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                if (connection == null) {
                    return;
                }

                String sql =
                        "SELECT TOP 1 saldo " +
                                "FROM stock " +
                                "WHERE articulo = ? " +
                                "AND lote = '0' " +
                                "AND sucursal = ? " +
                                "AND almacen = ?";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigo);
                // The branch comes from ConectionHelper.lsucursal_CBMPS, which
                // aplicarAlmacenSeleccionado sets together with the warehouse.
                ps.setString(2, ConectionHelper.lsucursal_CBMPS);
                ps.setString(3, almacenSeleccionado);

                rs = ps.executeQuery();

                // Whole numbers lose their decimals, so a stored "12.0000" shows as "12".
                final String saldo = rs.next()
                        ? formatearNumeroSinDecimalesSiNoTiene(rs.getString("saldo"))
                        : "";

                runOnUiThread(() -> txtStock.setText(saldo));

            } catch (Exception ignored) {

            } finally {
                try { if (rs != null) rs.close(); } catch (Exception ignored) {}
                try { if (ps != null) ps.close(); } catch (Exception ignored) {}
                try { if (connection != null) connection.close(); } catch (Exception ignored) {}
            }

        }).start();
    }

    private void cargarUltimoCostoDelProducto() {

        // Uses the resolved code when there is one, otherwise the text in the field.
        final String codigo = codigoActual.length() > 0
                ? codigoActual
                : obtenerTexto(txtCodigo);

        // Without a code the cost field is cleared and no query runs.
        if (codigo.length() == 0) {
            txtCosto.setText("");
            return;
        }

        new Thread(() -> {

            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                if (connection == null) {
                    return;
                }

                // Latest cost for lot '0' across all warehouses: highest sequence first, date only
                // breaking ties.
                String sql =
                        "SELECT TOP 1 costo " +
                        "FROM historial_costos " +
                        "WHERE articulo = ? " +
                        "AND lote = '0' " +
                        "ORDER BY secuencia DESC, fecha DESC";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigo);

                rs = ps.executeQuery();

                final String costo = rs.next()
                        ? formatearNumeroSinDecimalesSiNoTiene(rs.getString("costo"))
                        : "";

                runOnUiThread(() -> txtCosto.setText(costo));

            } catch (Exception e) {
                // Unlike stock and price loads, a cost failure is reported with a toast.
                runOnUiThread(() ->
                        Toast.makeText(this, "No se pudo cargar el último costo: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );
            } finally {
                try { if (rs != null) rs.close(); } catch (Exception ignored) {}
                try { if (ps != null) ps.close(); } catch (Exception ignored) {}
                try { if (connection != null) connection.close(); } catch (Exception ignored) {}
            }

        }).start();
    }

    /**
     * Loads prices for this warehouse, ordered numerically where the list name is an integer.
     * Lists not on screen get a new field. Fields for lists without a stored price are cleared.
     */
    private void cargarPreciosDelProducto() {

        // Needs both a code and a selected warehouse; either missing leaves the fields untouched.
        final String codigo = codigoActual.length() > 0
                ? codigoActual
                : obtenerTexto(txtCodigo);

        if (codigo.length() == 0) {
            return;
        }

        if (almacenSeleccionado.length() == 0) {
            return;
        }

        new Thread(() -> {

            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            final LinkedHashMap<String, String> preciosBD = new LinkedHashMap<>();

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                if (connection == null) {
                    return;
                }

                // Only rows with a blank equipo are read, matching what upsertPrecio writes;
                // TRY_CONVERT yields NULL for non-integer names, which SQL Server sorts first, so
                // lists "10", "2", "A" come back as "A", "2", "10".
                String sql =
                        "SELECT lista, precio " +
                        "FROM precios " +
                        "WHERE articulo = ? " +
                        "AND lote = '0' " +
                        "AND almacen = ? " +
                        "AND COALESCE(equipo,'') = '' " +
                        "ORDER BY TRY_CONVERT(INT, lista), lista";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigo);
                ps.setString(2, almacenSeleccionado);

                rs = ps.executeQuery();

                while (rs.next()) {
                    // LinkedHashMap keeps the query order so new fields are appended in that
                    // order.
                    preciosBD.put(
                            rs.getString("lista"),
                            formatearNumeroSinDecimalesSiNoTiene(rs.getString("precio"))
                    );
                }

                runOnUiThread(() -> {

                    // Every field is cleared first, so a list on screen with no stored price for
                    // this warehouse ends up empty rather than keeping the previous article's
                    // value.
                    limpiarPrecios();

                    Iterator<String> listas = preciosBD.keySet().iterator();

                    while (listas.hasNext()) {
                        String lista = listas.next();

                        // Lists stored in the database but not on screen get a new field before
                        // their value is set, so the get below always finds an entry.
                        if (!mapaPrecios.containsKey(lista)) {
                            crearCampoPrecio(lista, "");
                        }

                        mapaPrecios.get(lista).setText(preciosBD.get(lista));
                    }

                });

            } catch (Exception e) {

            } finally {
                try { if (rs != null) rs.close(); } catch (Exception ignored) {}
                try { if (ps != null) ps.close(); } catch (Exception ignored) {}
                try { if (connection != null) connection.close(); } catch (Exception ignored) {}
            }

        }).start();
    }

    /**
     * Validates on the UI thread, stopping at the first missing field, then saves article, cost,
     * stock and prices in one transaction on a worker thread.
     */
    private void guardarRegistro() {

        final String codigo = obtenerTexto(txtCodigo);
        final String nombre = obtenerTexto(txtNombre);
        // Combo codes are the text before " - ", so a picked "01 - BEBIDAS" saves "01" and free
        // text without the separator is saved whole.
        final String rubro = obtenerCodigoCombo(txtRubro);
        final String unidad = obtenerCodigoCombo(txtUnidad);
        final String impuesto = obtenerCodigoCombo(txtImpuesto);
        final String servicioTexto = obtenerTexto(txtServicio);
        final String stockTexto = obtenerTexto(txtStock);
        final String costoTexto = obtenerTexto(txtCosto);

        if (codigo.length() == 0) {
            txtCodigoLayout.setError("Ingrese o escanee un código");
            return;
        }

        if (nombre.length() == 0) {
            txtNombreLayout.setError("Ingrese el nombre");
            return;
        }

        if (rubro.length() == 0) {
            txtRubroLayout.setError("Seleccione rubro");
            return;
        }

        if (unidad.length() == 0) {
            txtUnidadLayout.setError("Seleccione unidad");
            return;
        }

        if (impuesto.length() == 0) {
            txtImpuestoLayout.setError("Seleccione impuesto");
            return;
        }

        if (servicioTexto.length() == 0) {
            txtServicioLayout.setError("Seleccione tipo");
            return;
        }

        txtCostoLayout.setError(null);

        // Only a parseable negative cost is refused; text convertirDouble cannot parse counts as 0
        // and passes.
        if (costoTexto.length() > 0 && convertirDouble(costoTexto) < 0) {
            txtCostoLayout.setError("El costo no puede ser negativo");
            txtCosto.requestFocus();
            return;
        }

        // Stock and prices are stored per warehouse, so either one requires a selection; the
        // non-mandatory picker opens and the save stops.
        if ((stockTexto.length() > 0 || hayPreciosCargados()) && almacenSeleccionado.length() == 0) {
            Toast.makeText(this, "Seleccione un almacén", Toast.LENGTH_LONG).show();
            seleccionarAlmacen();
            return;
        }

        // Save stays disabled until the worker reports success or failure, so a second tap cannot
        // start a parallel save.
        btnGuardar.setEnabled(false);
        mostrarLoadingGuardando();

        new Thread(() -> {

            Connection connection = null;

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                if (connection == null) {
                    runOnUiThread(() -> {
                        ocultarLoadingGuardando();
                        btnGuardar.setEnabled(true);
                        Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show();
                    });
                    return;
                }

                // With auto-commit off, every write below commits or rolls back together; the
                // finally block turns it back on before closing.
                connection.setAutoCommit(false);

                // A typed barcode is resolved to the stored article code, so every write uses it.
                final String codigoArticulo = CrearProductoFotoPrecioStockActivity.codigoArticulo(connection, codigo);

                // Image priority: background-removed bytes, then the chosen photo re-encoded as
                // JPEG up to 70 KB, else null, which leaves an existing article's image as it is
                // and stores NULL for a new one.
                byte[] imagenBytes = null;

                if (imagenSinFondoBytes != null && imagenSinFondoBytes.length > 0) {
                    imagenBytes = imagenSinFondoBytes;
                } else if (uriImagenActual != null) {
                    // Conversion runs inside the transaction, so an unreadable photo throws and
                    // rolls back the whole save.
                    imagenBytes = convertirImagenMax70KB(uriImagenActual);
                }

                String servicioBD = convertirServicioTextoABD(servicioTexto);

                upsertArticulo(
                        connection,
                        codigoArticulo,
                        nombre,
                        rubro,
                        unidad,
                        impuesto,
                        servicioBD,
                        imagenBytes
                );

                // A blank cost writes no history row; insertarHistorialCosto also skips a value
                // equal to the latest one.
                if (costoTexto.length() > 0) {
                    insertarHistorialCosto(
                            connection,
                            codigoArticulo,
                            unidad,
                            costoTexto
                    );
                }

                // Writes the typed value as the absolute balance; a blank stock field leaves the
                // stored balance untouched.
                if (stockTexto.length() > 0) {
                    upsertStock(
                            connection,
                            codigoArticulo,
                            unidad,
                            stockTexto
                    );
                }

                // Blank price fields are skipped, and upsertPrecio skips zero or negative values,
                // so saving never deletes a stored price.
                for (Map.Entry<String, TextInputEditText> item : mapaPrecios.entrySet()) {
                    String lista = item.getKey();
                    String precio = obtenerTexto(item.getValue());

                    if (precio.length() > 0) {
                        upsertPrecio(
                                connection,
                                lista,
                                codigoArticulo,
                                nombre,
                                unidad,
                                precio
                        );
                    }
                }

                connection.commit();

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);

                    Toast.makeText(this, "Producto guardado correctamente", Toast.LENGTH_SHORT).show();

                    // Opened with the return flag: hand the saved code back, clear the shared code
                    // and close; otherwise the form is cleared for the next article.
                    if (abiertoDesdeInventarioAR) {
                        Intent resultado = new Intent();
                        resultado.putExtra(EXTRA_CODIGO_GUARDADO, codigoArticulo);
                        setResult(RESULT_OK, resultado);

                        G_CODIGO = "";
                        finish();
                    } else {
                        resetearFormulario();
                    }
                });

            } catch (Exception e) {
                try {
                    if (connection != null) connection.rollback();
                } catch (Exception ignored) {}

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this, "Error guardando: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });

            } finally {
                try {
                    if (connection != null) connection.setAutoCommit(true);
                } catch (Exception ignored) {}

                try { if (connection != null) connection.close(); } catch (Exception ignored) {}
            }

        }).start();
    }

    /**
     * Appends a cost row unless the cost is negative or equal to the latest stored cost; the new
     * sequence is the article's highest plus one, or 1 when it has none.
     */
    private void insertarHistorialCosto(Connection connection,
                                        String codigo,
                                        String unidad,
                                        String costoTexto
    ) throws Exception {

        double costo = convertirDouble(costoTexto);

        if (costo < 0) {
            return;
        }

        if (esUltimoCostoIgual(connection, codigo, costo)) {
            return;
        }

        // UPDLOCK with HOLDLOCK keeps the article's range locked until the transaction ends, so
        // two saves for the same article cannot compute the same next sequence; existing 1 to 4
        // gives 5.
        String sql =
                "INSERT INTO historial_costos(" +
                        "secuencia, articulo, lote, unidad, informacion_adicional, proveedor, fecha, costo, moneda, cambio, recargo" +
                        ") VALUES(" +
                        "(" +
                        "SELECT COALESCE(MAX(secuencia), 0) + 1 " +
                        " FROM historial_costos WITH (UPDLOCK, HOLDLOCK)" +
                        " WHERE articulo = ?" +
                        ")," +
                        "?, " +
                        "'0', " +
                        "?, " +
                        "'', " +
                        "'6000', " +
                        "GETDATE(), " +
                        "?, " +
                        "'GS', " +
                        "1, " +
                        "0" +
                        ")";

        PreparedStatement ps = null;

        try {
            ps = connection.prepareStatement(sql);
            // The code is bound twice: first for the MAX subquery, then for the articulo column.
            ps.setString(1, codigo);
            ps.setString(2, codigo);
            ps.setString(3, unidad);
            ps.setDouble(4, costo);
            ps.executeUpdate();

        } finally {
            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Compares with the latest cost row using a 0.0001 tolerance, so a stored 1500.00 and a new
     * 1500 count as equal; no history returns false.
     */
    private boolean esUltimoCostoIgual(Connection connection,
                                       String codigo,
                                       double nuevoCosto
    ) throws Exception {

        String sql =
                "SELECT TOP 1 costo " +
                        "FROM historial_costos " +
                        "WHERE articulo = ? " +
                        "AND lote = '0' " +
                        "ORDER BY secuencia DESC, fecha DESC";

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);

            rs = ps.executeQuery();

            if (!rs.next()) {
                return false;
            }

            double costoActual = rs.getDouble("costo");

            return Math.abs(costoActual - nuevoCosto) < 0.0001;

        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {}

            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * True when any price field has non-blank text; used to decide whether a warehouse is
     * required.
     */
    private boolean hayPreciosCargados() {
        Iterator<TextInputEditText> iterator = mapaPrecios.values().iterator();

        while (iterator.hasNext()) {
            if (obtenerTexto(iterator.next()).length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inserts or updates the lot '0' balance for the article, branch and warehouse; the branch
     * comes from ConectionHelper and the warehouse from the current selection.
     */
    private void upsertStock(Connection connection,
                             String codigo,
                             String unidad,
                             String stockTexto
    ) throws Exception {

        // Unparseable text becomes 0, which is then written as the balance.
        double saldo = convertirDouble(stockTexto);

        if (!existeStock(connection, codigo)) {

            String sql =
                    "INSERT INTO stock(" +
                    "articulo, lote, saldo, unidad, sucursal, almacen, vencimiento" +
                    ") VALUES(?, '0', ?, ?, ?, ?, 'NO')";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setDouble(2, saldo);
            ps.setString(3, unidad);
            ps.setString(4, ConectionHelper.lsucursal_CBMPS);
            ps.setString(5, almacenSeleccionado);
            ps.executeUpdate();
            ps.close();

        } else {

            String sql =
                    "UPDATE stock SET " +
                    "saldo = ?, " +
                    "unidad = ? " +
                    "WHERE articulo = ? " +
                    "AND lote = '0' " +
                    "AND sucursal = ? " +
                    "AND almacen = ?";

            PreparedStatement ps = connection.prepareStatement(sql);

            ps.setDouble(1, saldo);
            ps.setString(2, unidad);
            ps.setString(3, codigo);
            ps.setString(4, ConectionHelper.lsucursal_CBMPS);
            ps.setString(5, almacenSeleccionado);

            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Counts stock rows with the same key the update uses, so insert and update never disagree on
     * which row is meant.
     */
    private boolean existeStock(Connection connection, String codigo) throws Exception {

        PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM stock " +
                        "WHERE articulo = ? " +
                        "AND lote = '0' " +
                        "AND sucursal = ? " +
                        "AND almacen = ?"
        );

        ps.setString(1, codigo);
        ps.setString(2, ConectionHelper.lsucursal_CBMPS);
        ps.setString(3, almacenSeleccionado);

        ResultSet rs = ps.executeQuery();

        boolean existe = rs.next() && rs.getInt(1) > 0;

        rs.close();
        ps.close();

        return existe;
    }

    /**
     * Inserts or updates one list price keyed by list, warehouse, article, lot '0' and blank
     * equipo, the same key the load query reads.
     */
    private void upsertPrecio(Connection connection,
                              String lista,
                              String codigo,
                              String nombre,
                              String unidad,
                              String precioTexto
    ) throws Exception {

        double precio = convertirDouble(precioTexto);

        // Zero, negative or unparseable prices are skipped, so typing 0 keeps any stored price.
        if (precio <= 0) {
            return;
        }

        if (!existePrecio(connection, lista, codigo)) {

            String sql =
                    "INSERT INTO precios(" +
                    "lista, articulo, nombre, descripcion, lote, unidad, marca, almacen, tipo_precio, porcentaje, " +
                    "iva_incluido, precio, marcar, mxdesc, equipo, fecha_creacion, hora_creacion, creado_por, sucursal, " +
                    "nombre_sucursal" +
                    ") VALUES (" +
                    "?, ?, ?, '', '0', ?, '', ?, 'F', 0, " +
                    "'S', ?, '', 0, '', GETDATE(), GETDATE(), ?, ?, " +
                    "''" +
                    ")";

            PreparedStatement ps = connection.prepareStatement(sql);

            ps.setString(1, lista);
            ps.setString(2, codigo);
            ps.setString(3, nombre);
            ps.setString(4, unidad);
            ps.setString(5, almacenSeleccionado);
            ps.setDouble(6, precio);
            // Creator on insert and modifier on update come from ConectionHelper.lusuario.
            ps.setString(7, ConectionHelper.lusuario);
            ps.setString(8, ConectionHelper.lsucursal_CBMPS);

            ps.executeUpdate();
            ps.close();

        } else {

            // An update resets the pricing fields to fixed values along with the new amount and
            // records who changed it and when.
            String sql =
                    "UPDATE precios SET " +
                            "precio = ?, " +
                            "tipo_precio = 'F', " +
                            "porcentaje = 0, " +
                            "unidad = ?, " +
                            "iva_incluido = 'S', " +
                            "marcar = '', " +
                            "mxdesc = 0, " +
                            "equipo = '', " +
                            "nombre = ?, " +
                            "fecha_modificacion = GETDATE(), " +
                            "hora_modificacion = GETDATE(), " +
                            "modificado_por = ? " +
                            "WHERE lista = ? " +
                            "AND almacen = ? " +
                            "AND articulo = ? " +
                            "AND lote = '0' " +
                            "AND COALESCE(equipo,'') = ''";

            PreparedStatement ps = connection.prepareStatement(sql);

            ps.setDouble(1, precio);
            ps.setString(2, unidad);
            ps.setString(3, nombre);
            ps.setString(4, ConectionHelper.lusuario);
            ps.setString(5, lista);
            ps.setString(6, almacenSeleccionado);
            ps.setString(7, codigo);

            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Counts price rows with the same five-part key as the update.
     */
    private boolean existePrecio(Connection connection,
                                 String lista,
                                 String codigo
    ) throws Exception {

        PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM precios " +
                        "WHERE lista = ? " +
                        "AND almacen = ? " +
                        "AND articulo = ? " +
                        "AND lote = '0' " +
                        "AND COALESCE(equipo,'') = ''"
        );

        ps.setString(1, lista);
        ps.setString(2, almacenSeleccionado);
        ps.setString(3, codigo);

        ResultSet rs = ps.executeQuery();

        boolean existe = rs.next() && rs.getInt(1) > 0;

        rs.close();
        ps.close();

        return existe;
    }

    /**
     * Inserts a new active article when none matches by code or barcode, otherwise updates its
     * descriptive fields; the image column is written only when bytes are supplied.
     */
    private void upsertArticulo(Connection connection,
                                String codigo,
                                String nombre,
                                String rubro,
                                String unidad,
                                String impuesto,
                                String servicioBD,
                                byte[] imagenBytes
    ) throws Exception {

        if (!existeArticulo(connection, codigo)) {

            // New rows take identificador as the current maximum plus one and fixed defaults for
            // most columns, with estado 'ACTIVO' so the lookups find them.
            String sql =
                    "INSERT INTO articulos2 (" +
                    "identificador, codigo, codigo_barra, lote, nombre_articulo, nombre_ingles, descripcion, " +
                    "numero_pieza, codigo_origen, edicion, nombre_origen, rubro, unidad_medida, impuesto, " +
                    "servicio, marca, familia, agrupacion_familia, linea, grupo, subgrupo, rubro_impositivo, " +
                    "arancel_aduanero, procedencia, fecha_ingreso, peso_teorico, cantidad_minima, cantidad_minima_venta, " +
                    "referencia, aplicaciones, ubicacion, numero_serie, oferta, dimensiones, largo_total, ancho_total, " +
                    "elevacion, superficie, finca, tomo, folio, ciudad, coordenadas, usar_coordenadas, " +
                    "lado_norte, lado_sur, lado_este, lado_oeste, frente, cuenta_catastro, manzana, status_mat, " +
                    "fraccion, modelo, cantxunidalter, unid_alter, estado, fecha_creacion, hora_creacion, " +
                    "creado_por, proveedor, imagen" +
                    ") VALUES (" +
                    "(SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2), " +
                    "?, '', '0', ?, '', '', '', '', '', '', ?, ?, ?, ?, '', " +
                    "'0', '0', '0', '0', '0', '0', '0', '0', GETDATE(), 0, 0, 0, '', '', '', '', '', '', '', " +
                    "'', '', '', '', '', '', '', '', 'NO', '', '', '', '', '', '', '', '', '', '', 0, '', " +
                    "'ACTIVO', GETDATE(), GETDATE(), ?, '6000', ?" +
                    ")";

            PreparedStatement ps = connection.prepareStatement(sql);

            ps.setString(1, codigo);
            ps.setString(2, nombre);
            ps.setString(3, rubro);
            ps.setString(4, unidad);
            ps.setString(5, impuesto);
            ps.setString(6, servicioBD);
            ps.setString(7, ConectionHelper.lusuario);

            // A new article without a picture gets a typed NULL in the image column.
            if (imagenBytes != null) {
                ps.setBytes(8, imagenBytes);
            } else {
                ps.setNull(8, java.sql.Types.VARBINARY);
            }

            ps.executeUpdate();
            ps.close();

        } else {

            String sql;

            // Two statements exist so that an update without a new image leaves the stored picture
            // untouched.
            if (imagenBytes != null) {
                sql =
                    "UPDATE articulos2 SET " +
                    "nombre_articulo = ?, " +
                    "rubro = ?, " +
                    "unidad_medida = ?, " +
                    "impuesto = ?, " +
                    "servicio = ?, " +
                    "marca = '', " +
                    "imagen = ? " +
                    "WHERE estado = 'ACTIVO' " +
                    "AND codigo = ?";
            } else {
                sql =
                    "UPDATE articulos2 SET " +
                    "nombre_articulo = ?, " +
                    "rubro = ?, " +
                    "unidad_medida = ?, " +
                    "impuesto = ?, " +
                    "servicio = ?, " +
                    "marca = '' " +
                    "WHERE estado = 'ACTIVO' " +
                    "AND codigo = ?";
            }

            PreparedStatement ps = connection.prepareStatement(sql);

            ps.setString(1, nombre);
            ps.setString(2, rubro);
            ps.setString(3, unidad);
            ps.setString(4, impuesto);
            ps.setString(5, servicioBD);

            // Placeholder indexes shift with the statement: with an image it is bound at 6 and the
            // code at 7, without one the code is at 6.
            if (imagenBytes != null) {
                ps.setBytes(6, imagenBytes);
                ps.setString(7, codigo);
            } else {
                ps.setString(6, codigo);
            }

            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Matches by barcode or code among active articles, the same rule as the lookup.
     */
    private boolean existeArticulo(Connection connection, String codigo) throws Exception {

        PreparedStatement ps = connection.prepareStatement(
                "SELECT COUNT(*) FROM articulos2 " +
                        "WHERE estado = 'ACTIVO' " +
                        "AND (codigo_barra = ? OR codigo = ?)"
        );

        ps.setString(1, codigo);
        ps.setString(2, codigo);

        ResultSet rs = ps.executeQuery();

        boolean existe = rs.next() && rs.getInt(1) > 0;

        rs.close();
        ps.close();

        return existe;
    }

    /**
     * Empties every price field but keeps the fields and their map entries.
     */
    private void limpiarPrecios() {
        Iterator<TextInputEditText> iterator = mapaPrecios.values().iterator();

        while (iterator.hasNext()) {
            iterator.next().setText("");
        }
    }

    /**
     * Reads the EXIF orientation from a fresh stream of the URI and rotates by 90, 180 or 270
     * degrees; any other value, including mirrored ones, returns the bitmap unchanged.
     */
    private Bitmap corregirOrientacion(Uri uri, Bitmap bitmap) throws Exception {

        InputStream is = getContentResolver().openInputStream(uri);

        ExifInterface exif = new ExifInterface(is);
        int orientacion = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        );

        if (is != null) {
            is.close();
        }

        Matrix matrix = new Matrix();

        switch (orientacion) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;

            default:
                return bitmap;
        }

        // Returns a new rotated bitmap; the input bitmap is not recycled here.
        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true
        );
    }

    /**
     * Re-encodes the photo as JPEG of at most 70 × 1024 = 71680 bytes, lowering quality first and
     * then shrinking the image.
     */
    private byte[] convertirImagenMax70KB(Uri uri) throws Exception {

        InputStream inputStream = getContentResolver().openInputStream(uri);

        Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);

        if (inputStream != null) {
            inputStream.close();
        }

        bitmapOriginal = corregirOrientacion(uri, bitmapOriginal);

        if (inputStream != null) {
            inputStream.close();
        }

        if (bitmapOriginal == null) {
            throw new Exception("Imagen inválida");
        }

        int ancho = bitmapOriginal.getWidth();
        int alto = bitmapOriginal.getHeight();

        Bitmap bitmap = bitmapOriginal;

        // Quality steps 85, 75, 65, 55, 45, 35; after that each pass scales both sides by 0.85 at
        // quality 35, so 4000×3000 becomes 3400×2550, then 2890×2167, and so on.
        int calidad = 85;

        while (true) {

            java.io.ByteArrayOutputStream baos =
                    new java.io.ByteArrayOutputStream();

            bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    calidad,
                    baos
            );

            byte[] bytes = baos.toByteArray();

            if (bytes.length <= 70 * 1024) {
                return bytes;
            }

            if (calidad > 35) {
                calidad -= 10;
            } else {
                ancho = (int) (ancho * 0.85);
                alto = (int) (alto * 0.85);

                // Once a side drops below 250 px the quality falls to 25 while shrinking continues
                // until the size fits.
                if (ancho < 250 || alto < 250) {
                    calidad = 25;
                }

                bitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        ancho,
                        alto,
                        true
                );
            }
        }
    }

    /**
     * True for a picked photo, a cached bitmap or a stored database image.
     */
    private boolean tieneImagenDisponible() {
        return uriImagenActual != null
                || bitmapImagenActual != null
                || productoTieneImagenBD;
    }

    /**
     * Returns the current picture as a bitmap: the cached one if still usable, else decoded from
     * the URI and cached, else the bitmap shown in the ImageView, which covers images loaded from
     * the database.
     */
    private Bitmap obtenerBitmapImagenActual() throws Exception {

        if (bitmapImagenActual != null && !bitmapImagenActual.isRecycled()) {
            return bitmapImagenActual;
        }

        if (uriImagenActual != null) {
            Bitmap bitmap = leerBitmapDesdeUri(uriImagenActual);
            bitmapImagenActual = bitmap;
            return bitmap;
        }

        if (imgFotoProducto.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imgFotoProducto.getDrawable()).getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapImagenActual = bitmap;
                return bitmap;
            }
        }

        throw new Exception("No hay una imagen disponible");
    }

    /**
     * Decodes in two passes: the first reads only the dimensions to choose a sample size, the
     * second decodes at that size, then orientation is fixed and the result capped at 2048 px.
     */
    private Bitmap leerBitmapDesdeUri(Uri uri) throws Exception {

        if (uri == null) {
            throw new Exception("La imagen no tiene una ubicación válida");
        }

        BitmapFactory.Options limites = new BitmapFactory.Options();
        limites.inJustDecodeBounds = true;

        InputStream inputLimites = null;
        try {
            inputLimites = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputLimites, null, limites);
        } finally {
            if (inputLimites != null) {
                try { inputLimites.close(); } catch (Exception ignored) {}
            }
        }

        if (limites.outWidth <= 0 || limites.outHeight <= 0) {
            throw new Exception("Formato de imagen no reconocido");
        }

        int muestra = 1;
        int ladoMayorOriginal = Math.max(limites.outWidth, limites.outHeight);

        // Doubles the sample while half the longest side is still at least 2048; 9000 px gives
        // samples 2, then 4, decoding about 2250 px, while 4000 px stays at 1.
        while ((ladoMayorOriginal / (muestra * 2)) >= MAX_LADO_IMAGEN_SIN_FONDO) {
            muestra *= 2;
        }

        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inSampleSize = Math.max(1, muestra);
        opciones.inPreferredConfig = Bitmap.Config.ARGB_8888;

        InputStream inputImagen = null;
        Bitmap bitmap;

        try {
            inputImagen = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputImagen, null, opciones);
        } finally {
            if (inputImagen != null) {
                try { inputImagen.close(); } catch (Exception ignored) {}
            }
        }

        if (bitmap == null) {
            throw new Exception("Formato de imagen no reconocido");
        }

        bitmap = corregirOrientacion(uri, bitmap);

        int ladoMayor = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Final exact downscale; 4000×3000 decoded at sample 1 gives scale 2048/4000 = 0.512 and a
        // 2048×1536 result.
        if (ladoMayor > MAX_LADO_IMAGEN_SIN_FONDO) {
            float escala = (float) MAX_LADO_IMAGEN_SIN_FONDO / ladoMayor;
            int nuevoAncho = Math.max(1, Math.round(bitmap.getWidth() * escala));
            int nuevoAlto = Math.max(1, Math.round(bitmap.getHeight() * escala));

            Bitmap escalado = Bitmap.createScaledBitmap(
                    bitmap,
                    nuevoAncho,
                    nuevoAlto,
                    true
            );

            // The larger intermediate is recycled only when scaling produced a new instance.
            if (escalado != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = escalado;
        }

        return bitmap;
    }

    /**
     * Loads the bitmap on a worker behind a non-cancelable progress dialog, then shows it full
     * screen in a zoomable view (medium zoom 3×, maximum 8×) with a close button at the top end.
     */
    private void verImagenPantallaCompleta() {

        if (!tieneImagenDisponible()) {
            Toast.makeText(this, "No hay imagen para visualizar", Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog cargando = new AlertDialog.Builder(this)
                .setMessage("Cargando imagen...")
                .setCancelable(false)
                .create();

        cargando.show();

        new Thread(() -> {
            try {
                Bitmap bitmap = obtenerBitmapImagenActual();

                runOnUiThread(() -> {
                    cargando.dismiss();

                    Dialog visor = new Dialog(
                            CrearProductoFotoPrecioStockCostoActivity.this,
                            android.R.style.Theme_Black_NoTitleBar_Fullscreen
                    );

                    FrameLayout contenedor = new FrameLayout(this);
                    contenedor.setBackgroundColor(Color.BLACK);

                    PhotoView foto = new PhotoView(this);
                    foto.setBackgroundColor(Color.BLACK);
                    foto.setImageBitmap(bitmap);
                    foto.setMaximumScale(8f);
                    foto.setMediumScale(3f);

                    FrameLayout.LayoutParams parametrosFoto = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    contenedor.addView(foto, parametrosFoto);

                    MaterialButton btnCerrar = new MaterialButton(this);
                    btnCerrar.setText("CERRAR");
                    btnCerrar.setTextColor(Color.WHITE);
                    btnCerrar.setTextSize(14);
                    btnCerrar.setAllCaps(true);
                    btnCerrar.setBackgroundTintList(
                            ColorStateList.valueOf(Color.parseColor("#DC2626"))
                    );
                    btnCerrar.setCornerRadius(18);
                    btnCerrar.setIconResource(android.R.drawable.ic_menu_close_clear_cancel);
                    btnCerrar.setIconTint(ColorStateList.valueOf(Color.WHITE));

                    FrameLayout.LayoutParams parametrosCerrar = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    parametrosCerrar.gravity = Gravity.TOP | Gravity.END;
                    parametrosCerrar.setMargins(18, 32, 18, 18);
                    contenedor.addView(btnCerrar, parametrosCerrar);

                    visor.setContentView(contenedor);
                    btnCerrar.setOnClickListener(v -> visor.dismiss());
                    visor.show();
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                    cargando.dismiss();
                    Toast.makeText(this, "No se pudo abrir el visor: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * Creates the segmenter with foreground bitmaps enabled so results carry the subject on a
     * transparent background; readiness is set only when the init task succeeds.
     */
    private void inicializarSegmentadorFondo() {

        try {
            SubjectSegmenterOptions opciones =
                    new SubjectSegmenterOptions.Builder()
                            .enableForegroundBitmap()
                            .build();

            segmentadorFondo = SubjectSegmentation.getClient(opciones);
            segmentadorFondoListo = false;

            // Task listeners added without an executor run on the main thread, so the flag and the
            // toast are set there.
            segmentadorFondo.getInitTask()
                    .addOnSuccessListener(unused -> segmentadorFondoListo = true)
                    .addOnFailureListener(error -> {
                        segmentadorFondoListo = false;

                        Toast.makeText(
                                this,
                                "No se pudo preparar el eliminador de fondo: "
                                        + obtenerMensajeSeguro(error),
                                Toast.LENGTH_LONG
                        ).show();
                    });

        } catch (Exception e) {
            // A failure to create the client leaves the segmenter null, which
            // eliminarFondoYGuardar treats as not ready.
            segmentadorFondoListo = false;
            segmentadorFondo = null;
        }
    }

    /**
     * Checks that an image exists, no removal is running and the segmenter is ready, then reads
     * the bitmap on a worker and hands it to ML Kit on the UI thread.
     */
    private void eliminarFondoYGuardar() {

        if (!tieneImagenDisponible()) {
            Toast.makeText(this, "Primero seleccione una imagen", Toast.LENGTH_SHORT).show();
            return;
        }

        if (eliminandoFondo) {
            Toast.makeText(this, "La imagen ya se está procesando", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!segmentadorFondoListo || segmentadorFondo == null) {
            Toast.makeText(this, "El eliminador todavía se está preparando. Intente nuevamente.", Toast.LENGTH_SHORT).show();
            return;
        }

        eliminandoFondo = true;

        AlertDialog procesando = new AlertDialog.Builder(this)
                .setTitle("Eliminando fondo")
                .setMessage("Detectando objetos con vision artificial")
                .setCancelable(false)
                .create();

        procesando.show();

        new Thread(() -> {
            try {
                final Bitmap original = obtenerBitmapImagenActual();

                runOnUiThread(() -> procesarFondoConMlKit(original, procesando));

            } catch (Exception e) {
                runOnUiThread(() ->
                        finalizarErrorEliminarFondo(
                                procesando,
                                "No se pudo leer la imagen: " + e.getMessage()
                        )
                );
            }
        }).start();
    }

    /**
     * Runs segmentation and on success makes the foreground the current image, shows it and starts
     * compression on a worker; every failure ends in finalizarErrorEliminarFondo.
     */
    private void procesarFondoConMlKit(final Bitmap original,
                                       final AlertDialog procesando) {

        if (original == null || original.isRecycled()) {
            finalizarErrorEliminarFondo(procesando, "La imagen no es válida");
            return;
        }

        try {
            // Rotation 0 is passed because a bitmap decoded from a URI has already been turned
            // upright by corregirOrientacion.
            InputImage inputImage = InputImage.fromBitmap(original, 0);

            segmentadorFondo.process(inputImage)
                    .addOnSuccessListener(resultado -> {
                        Bitmap primerPlano = resultado.getForegroundBitmap();

                        if (primerPlano == null) {
                            finalizarErrorEliminarFondo(
                                    procesando,
                                    "No se pudo detectar el producto principal"
                            );
                            return;
                        }

                        // An ARGB_8888 copy is kept, falling back to the segmenter's own bitmap if
                        // copying returns null.
                        Bitmap copiaArgb = primerPlano.copy(Bitmap.Config.ARGB_8888, false);

                        if (copiaArgb == null) {
                            copiaArgb = primerPlano;
                        }

                        bitmapImagenActual = copiaArgb;
                        // URIs are cleared so a later save uses the cutout bytes instead of
                        // re-encoding the original photo.
                        uriImagenActual = null;
                        uriCamaraTemporal = null;
                        productoTieneImagenBD = productoExiste;

                        mostrarBitmapSinFondo(copiaArgb);
                        procesando.setMessage("Optimizando y guardando la imagen...");

                        final Bitmap resultadoFinal = copiaArgb;

                        new Thread(() ->
                                optimizarYGuardarImagenSinFondo(resultadoFinal, procesando)
                        ).start();
                    })
                    .addOnFailureListener(error ->
                            finalizarErrorEliminarFondo(
                                    procesando,
                                    "Error eliminando fondo: " + obtenerMensajeSeguro(error)
                            )
                    );

        } catch (Exception e) {
            finalizarErrorEliminarFondo(
                    procesando,
                    "Error eliminando fondo: " + e.getMessage()
            );
        }
    }

    /**
     * Runs on a worker: compresses the cutout and keeps the bytes for guardarRegistro; an existing
     * article gets them written at once, a new one waits for the save.
     */
    private void optimizarYGuardarImagenSinFondo(Bitmap sinFondo,
                                                 AlertDialog procesando) {

        try {
            byte[] bytes = convertirBitmapTransparenteAltaCalidad(sinFondo);
            imagenSinFondoBytes = bytes;

            // A direct write needs a found article and a non-blank code; otherwise the bytes wait
            // in imagenSinFondoBytes.
            if (productoExiste && codigoActual != null && !codigoActual.trim().isEmpty()) {
                guardarImagenDirectamenteEnTabla(codigoActual, bytes, procesando);
            } else {
                runOnUiThread(() -> {
                    eliminandoFondo = false;

                    if (procesando.isShowing()) {
                        procesando.dismiss();
                    }

                    mostrarBitmapSinFondo(sinFondo);

                    Toast.makeText(
                            this,
                            "Fondo eliminado. La imagen se guardará al crear el producto.",
                            Toast.LENGTH_LONG
                    ).show();
                });
            }

        } catch (Exception e) {
            runOnUiThread(() ->
                    finalizarErrorEliminarFondo(
                            procesando,
                            "El fondo se eliminó, pero no se pudo optimizar: " + e.getMessage()
                    )
            );
        }
    }

    /**
     * Common failure exit, called on the UI thread: resets the running flag, closes the progress
     * dialog and shows the message.
     */
    private void finalizarErrorEliminarFondo(AlertDialog procesando,
                                             String mensaje) {

        eliminandoFondo = false;

        if (procesando != null) {
            try {
                if (procesando.isShowing()) {
                    procesando.dismiss();
                }
            } catch (Exception ignored) {}
        }

        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Falls back to the exception's simple class name when the message is null or blank, so a
     * NullPointerException without message shows "NullPointerException".
     */
    private String obtenerMensajeSeguro(Exception error) {

        if (error == null) {
            return "Error desconocido";
        }

        String mensaje = error.getMessage();

        if (mensaje == null || mensaje.trim().isEmpty()) {
            return error.getClass().getSimpleName();
        }

        return mensaje.trim();
    }

    /**
     * Runs on a worker with its own connection, outside any save transaction, and updates the
     * image of the active article matching the code or barcode.
     */
    private void guardarImagenDirectamenteEnTabla(String codigo,
                                                  byte[] bytes,
                                                  AlertDialog procesando) {

        Connection connection = null;
        PreparedStatement ps = null;

        try {
            ConectionHelper conStr = new ConectionHelper();
            connection = conStr.connectionclass();

            if (connection == null) {
                throw new Exception("Sin conexión al servidor");
            }

            String sql =
                    "UPDATE articulos2 SET imagen=? " +
                            "WHERE estado='ACTIVO' " +
                            "AND (codigo=? OR codigo_barra=?)";

            ps = connection.prepareStatement(sql);

            ps.setBytes(1, bytes);
            ps.setString(2, codigo);
            ps.setString(3, codigo);

            int filas = ps.executeUpdate();

            // No matching row counts as failure; the bytes stay in imagenSinFondoBytes, so a later
            // save still writes them.
            if (filas <= 0) {
                throw new Exception("No se encontró el producto para actualizar");
            }

            runOnUiThread(() -> {
                eliminandoFondo = false;

                if (procesando.isShowing()) {
                    procesando.dismiss();
                }

                mostrarBitmapSinFondo(bitmapImagenActual);
                productoTieneImagenBD = true;

                Toast.makeText(
                        this,
                        "Fondo eliminado e imagen guardada",
                        Toast.LENGTH_LONG
                ).show();
            });

        } catch (Exception e) {
            runOnUiThread(() -> {
                eliminandoFondo = false;

                if (procesando.isShowing()) {
                    procesando.dismiss();
                }

                mostrarBitmapSinFondo(bitmapImagenActual);

                Toast.makeText(
                        this,
                        "El fondo se eliminó, pero no se pudo guardar todavía: " + e.getMessage(),
                        Toast.LENGTH_LONG
                ).show();
            });

        } finally {
            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {}

            try {
                if (connection != null) connection.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * FIT_CENTER shows the whole cutout without cropping, unlike CENTER_CROP used for photos.
     */
    private void mostrarBitmapSinFondo(Bitmap bitmap) {

        if (bitmap == null) {
            return;
        }

        imgFotoProducto.setPadding(0, 0, 0, 0);
        imgFotoProducto.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgFotoProducto.setBackgroundColor(Color.parseColor("#E5E7EB"));
        imgFotoProducto.setImageBitmap(bitmap);
    }

    /**
     * Makes the background transparent by colour: estimates its colour from the corners,
     * flood-fills from the border through similar pixels, clears their alpha and feathers the
     * pixels next to that region.
     */
    private Bitmap quitarFondoConTransparencia(Bitmap original) throws Exception {

        if (original == null || original.isRecycled()) {
            throw new Exception("La imagen no es válida");
        }

        Bitmap trabajo = original;
        int anchoOriginal = original.getWidth();
        int altoOriginal = original.getHeight();

        if (anchoOriginal <= 0 || altoOriginal <= 0) {
            throw new Exception("La imagen no tiene dimensiones válidas");
        }

        int ladoMayor = Math.max(anchoOriginal, altoOriginal);
        // Works on a copy capped at 2048 px on the longest side; the returned bitmap has the
        // working size.
        if (ladoMayor > MAX_LADO_IMAGEN_SIN_FONDO) {
            float escala = (float) MAX_LADO_IMAGEN_SIN_FONDO / ladoMayor;
            int nuevoAncho = Math.max(1, Math.round(anchoOriginal * escala));
            int nuevoAlto = Math.max(1, Math.round(altoOriginal * escala));

            trabajo = Bitmap.createScaledBitmap(
                    original,
                    nuevoAncho,
                    nuevoAlto,
                    true
            );
        }

        int ancho = trabajo.getWidth();
        int alto = trabajo.getHeight();
        int total = ancho * alto;

        int[] pixeles = new int[total];
        trabajo.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);

        int[] colorFondoEsquinas = calcularColorFondoDesdeEsquinas(
                pixeles,
                ancho,
                alto
        );

        BitSet fondo = new BitSet(total);
        BitSet visitado = new BitSet(total);
        // The queue can hold every pixel because a pixel is marked visited on its first test and
        // enqueued at most once.
        int[] cola = new int[total];

        int inicio = 0;
        int fin = 0;

        // Squared tolerance 52 × 52 = 2704; a pixel joins the fill when its squared RGB distance
        // to the estimated colour is at most that, or its alpha is 10 or less.
        int toleranciaBase = 52;
        int toleranciaBaseCuadrada = toleranciaBase * toleranciaBase;

        // Seeds the fill from the top row, whose index is x itself, and the bottom row.
        for (int x = 0; x < ancho; x++) {
            fin = agregarPixelFondo(
                    x,
                    pixeles,
                    visitado,
                    cola,
                    fin,
                    colorFondoEsquinas,
                    toleranciaBaseCuadrada
            );

            int inferior = (alto - 1) * ancho + x;

            fin = agregarPixelFondo(
                    inferior,
                    pixeles,
                    visitado,
                    cola,
                    fin,
                    colorFondoEsquinas,
                    toleranciaBaseCuadrada
            );
        }

        // Seeds the left and right columns; corners already seeded are skipped through the visited
        // set.
        for (int y = 0; y < alto; y++) {
            int izquierdo = y * ancho;
            int derecho = y * ancho + (ancho - 1);

            fin = agregarPixelFondo(
                    izquierdo,
                    pixeles,
                    visitado,
                    cola,
                    fin,
                    colorFondoEsquinas,
                    toleranciaBaseCuadrada
            );

            fin = agregarPixelFondo(
                    derecho,
                    pixeles,
                    visitado,
                    cola,
                    fin,
                    colorFondoEsquinas,
                    toleranciaBaseCuadrada
            );
        }

        // Breadth-first fill over four neighbours; the x and y checks stop indexes from wrapping
        // to the next or previous row.
        while (inicio < fin) {
            int posicion = cola[inicio++];
            fondo.set(posicion);

            int x = posicion % ancho;
            int y = posicion / ancho;

            if (x > 0) {
                fin = agregarPixelFondo(
                        posicion - 1,
                        pixeles,
                        visitado,
                        cola,
                        fin,
                        colorFondoEsquinas,
                        toleranciaBaseCuadrada
                );
            }

            if (x < ancho - 1) {
                fin = agregarPixelFondo(
                        posicion + 1,
                        pixeles,
                        visitado,
                        cola,
                        fin,
                        colorFondoEsquinas,
                        toleranciaBaseCuadrada
                );
            }

            if (y > 0) {
                fin = agregarPixelFondo(
                        posicion - ancho,
                        pixeles,
                        visitado,
                        cola,
                        fin,
                        colorFondoEsquinas,
                        toleranciaBaseCuadrada
                );
            }

            if (y < alto - 1) {
                fin = agregarPixelFondo(
                        posicion + ancho,
                        pixeles,
                        visitado,
                        cola,
                        fin,
                        colorFondoEsquinas,
                        toleranciaBaseCuadrada
                );
            }
        }

        // Feather band in RGB distance: at 52 or below alpha becomes 0, at 102 or more the pixel
        // is unchanged.
        int bordeMin = 52;
        int bordeMax = 102;
        int bordeMinCuadrado = bordeMin * bordeMin;
        int bordeMaxCuadrado = bordeMax * bordeMax;

        for (int i = 0; i < total; i++) {
            int color = pixeles[i];

            if (fondo.get(i)) {
                // Filled pixels keep their colour channels but get alpha 0.
                pixeles[i] = color & 0x00FFFFFF;
                continue;
            }

            int alphaOriginal = Color.alpha(color);
            int distancia = distanciaColorCuadrada(color, colorFondoEsquinas);

            // Only pixels within 2 px (a 5×5 box) of the filled region are feathered; interior
            // pixels keep full alpha even if their colour resembles the background.
            boolean borde = estaCercaDelFondo(i, fondo, ancho, alto, 2);

            if (!borde || distancia >= bordeMaxCuadrado) {
                pixeles[i] = color;
                continue;
            }

            // Smoothstep over the band: distance 77 gives (77 − 52) / 50 = 0.5, smoothstep keeps
            // 0.5, and an alpha of 255 becomes 128.
            double distanciaReal = Math.sqrt(distancia);
            double valor = (distanciaReal - bordeMin) / (bordeMax - bordeMin);
            valor = Math.max(0, Math.min(1, valor));

            valor = valor * valor * (3 - (2 * valor));

            int nuevoAlpha = (int) Math.round(alphaOriginal * valor);
            nuevoAlpha = Math.max(0, Math.min(alphaOriginal, nuevoAlpha));

            int rojo = Color.red(color);
            int verde = Color.green(color);
            int azul = Color.blue(color);

            // Colour is corrected only for clearly partial alphas, 36 to 249, where background
            // bleed is noticeable.
            if (nuevoAlpha >= 36 && nuevoAlpha < 250) {
                rojo = descontaminarCanal(rojo, colorFondoEsquinas[0], nuevoAlpha);
                verde = descontaminarCanal(verde, colorFondoEsquinas[1], nuevoAlpha);
                azul = descontaminarCanal(azul, colorFondoEsquinas[2], nuevoAlpha);
            }

            pixeles[i] = Color.argb(nuevoAlpha, rojo, verde, azul);
        }

        Bitmap resultado = Bitmap.createBitmap(
                ancho,
                alto,
                Bitmap.Config.ARGB_8888
        );

        resultado.setPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        return resultado;
    }

    /**
     * Samples four corner squares whose side is a eighteenth of the image size clamped to 4–48 px
     * (900×600 gives 48×33), skipping pixels with alpha 10 or less, and returns the median of each
     * channel separately.
     */
    private int[] calcularColorFondoDesdeEsquinas(int[] pixeles,
                                                  int ancho,
                                                  int alto) {

        int zonaX = Math.max(4, Math.min(48, ancho / 18));
        int zonaY = Math.max(4, Math.min(48, alto / 18));

        int capacidad = Math.max(16, zonaX * zonaY * 4);

        int[] rojos = new int[capacidad];
        int[] verdes = new int[capacidad];
        int[] azules = new int[capacidad];

        int cantidad = 0;

        int[][] esquinas = new int[][]{
                {0, 0},
                {Math.max(0, ancho - zonaX), 0},
                {0, Math.max(0, alto - zonaY)},
                {Math.max(0, ancho - zonaX), Math.max(0, alto - zonaY)}
        };

        for (int[] esquina : esquinas) {
            int desdeX = esquina[0];
            int desdeY = esquina[1];
            int hastaX = Math.min(ancho, desdeX + zonaX);
            int hastaY = Math.min(alto, desdeY + zonaY);

            for (int y = desdeY; y < hastaY; y++) {
                int fila = y * ancho;

                for (int x = desdeX; x < hastaX; x++) {
                    // Stops sampling once the buffers are full; the capacity covers four full
                    // zones.
                    if (cantidad >= capacidad) {
                        break;
                    }

                    int color = pixeles[fila + x];

                    if (Color.alpha(color) > 10) {
                        rojos[cantidad] = Color.red(color);
                        verdes[cantidad] = Color.green(color);
                        azules[cantidad] = Color.blue(color);
                        cantidad++;
                    }
                }
            }
        }

        // With no opaque samples the background is taken as white.
        if (cantidad <= 0) {
            return new int[]{255, 255, 255};
        }

        java.util.Arrays.sort(rojos, 0, cantidad);
        java.util.Arrays.sort(verdes, 0, cantidad);
        java.util.Arrays.sort(azules, 0, cantidad);

        // For an even count this picks the upper of the two middle values; channels are sorted
        // independently, so the result need not be an actual pixel colour.
        int medio = cantidad / 2;

        return new int[]{
                rojos[medio],
                verdes[medio],
                azules[medio]
        };
    }

    /**
     * Tests one pixel for the fill and returns the new queue tail; out-of-range or already visited
     * positions return the tail unchanged.
     */
    private int agregarPixelFondo(int posicion,
                                  int[] pixeles,
                                  BitSet visitado,
                                  int[] cola,
                                  int fin,
                                  int[] colorFondo,
                                  int toleranciaCuadrada) {

        if (posicion < 0 || posicion >= pixeles.length || visitado.get(posicion)) {
            return fin;
        }

        // Marked visited before the test so a pixel rejected once is never tested again.
        visitado.set(posicion);

        int color = pixeles[posicion];

        if (Color.alpha(color) <= 10 || distanciaColorCuadrada(color, colorFondo) <= toleranciaCuadrada) {
            cola[fin++] = posicion;
        }

        return fin;
    }

    /**
     * Squared RGB distance ignoring alpha; (200,200,200) against (255,255,255) gives 3 × 55² =
     * 9075, beyond the 2704 fill tolerance.
     */
    private int distanciaColorCuadrada(int color, int[] fondo) {
        int dr = Color.red(color) - fondo[0];
        int dg = Color.green(color) - fondo[1];
        int db = Color.blue(color) - fondo[2];

        return (dr * dr) + (dg * dg) + (db * db);
    }

    /**
     * Checks the (2 × radio + 1)² box around the pixel, clipped at the image edges and including
     * the pixel itself.
     */
    private boolean estaCercaDelFondo(int posicion,
                                      BitSet fondo,
                                      int ancho,
                                      int alto,
                                      int radio) {

        int x = posicion % ancho;
        int y = posicion / ancho;

        int desdeX = Math.max(0, x - radio);
        int hastaX = Math.min(ancho - 1, x + radio);
        int desdeY = Math.max(0, y - radio);
        int hastaY = Math.min(alto - 1, y + radio);

        for (int yy = desdeY; yy <= hastaY; yy++) {
            int fila = yy * ancho;

            for (int xx = desdeX; xx <= hastaX; xx++) {
                if (fondo.get(fila + xx)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Inverts the blend c = a·F + (1 − a)·B to recover F; channel 200 over background 255 at alpha
     * 128 gives (200 − 127) / 0.502 ≈ 145, clamped to 0–255.
     */
    private int descontaminarCanal(int canal,
                                   int canalFondo,
                                   int alpha) {

        double a = alpha / 255.0;

        if (a <= 0) {
            return canal;
        }

        int resultado = (int) Math.round(
                (canal - ((1.0 - a) * canalFondo)) / a
        );

        return Math.max(0, Math.min(255, resultado));
    }

    /**
     * Encodes the cutout as WebP under the byte target: qualities 92, 86, 80, 74 at up to 2048 px,
     * then one downscale and qualities 88 to 64, keeping the smallest result seen.
     */
    private byte[] convertirBitmapTransparenteAltaCalidad(Bitmap bitmap) throws Exception {

        if (bitmap == null || bitmap.isRecycled()) {
            throw new Exception("No existe una imagen procesada");
        }

        Bitmap trabajo = ajustarBitmapAlMaximo(bitmap, MAX_LADO_IMAGEN_SIN_FONDO);
        byte[] mejorResultado = null;
        int[] calidadesIniciales = new int[]{92, 86, 80, 74};

        for (int calidad : calidadesIniciales) {
            byte[] webp = comprimirWebp(trabajo, calidad);

            if (mejorResultado == null || webp.length < mejorResultado.length) {
                mejorResultado = webp;
            }

            if (webp.length <= MAX_BYTES_IMAGEN_SIN_FONDO) {
                reciclarBitmapTemporal(trabajo, bitmap);
                return webp;
            }
        }

        // Scaling both sides by the square root of target ÷ smallest size scales the pixel count
        // by that ratio; 240 KB smallest gives √0.5 × 0.96 ≈ 0.679, so 2048×1536 becomes
        // 1390×1043, clamped to 0.55–0.92.
        double proporcion = Math.sqrt(
                (double) MAX_BYTES_IMAGEN_SIN_FONDO / (double) Math.max(1, mejorResultado.length)
        );

        proporcion = Math.max(0.55d, Math.min(0.92d, proporcion * 0.96d));

        int nuevoAncho = Math.max(1, (int) Math.round(trabajo.getWidth() * proporcion));
        int nuevoAlto = Math.max(1, (int) Math.round(trabajo.getHeight() * proporcion));

        Bitmap reducido = Bitmap.createScaledBitmap(
                trabajo,
                nuevoAncho,
                nuevoAlto,
                true
        );

        // The capped working copy is released, but only when it is a temporary distinct from the
        // caller's bitmap and the current image.
        reciclarBitmapTemporal(trabajo, bitmap);
        trabajo = reducido;

        int[] calidadesFinales = new int[]{88, 82, 76, 70, 64};

        for (int calidad : calidadesFinales) {
            byte[] webp = comprimirWebp(trabajo, calidad);

            if (mejorResultado == null || webp.length < mejorResultado.length) {
                mejorResultado = webp;
            }

            if (webp.length <= MAX_BYTES_IMAGEN_SIN_FONDO) {
                reciclarBitmapTemporal(trabajo, bitmap);
                return webp;
            }
        }

        reciclarBitmapTemporal(trabajo, bitmap);

        // Last resort: the smallest encoding is accepted up to 12 KB over the target, 135168
        // bytes; beyond that the method throws.
        if (mejorResultado == null || mejorResultado.length > MAX_BYTES_IMAGEN_SIN_FONDO + 12 * 1024) {
            throw new Exception("La imagen sin fondo supera 120 KB incluso después de optimizarla");
        }

        return mejorResultado;
    }

    /**
     * Throws when compress reports failure, so callers never receive an empty array as a valid
     * image.
     */
    private byte[] comprimirWebp(Bitmap bitmap, int calidad) throws Exception {

        java.io.ByteArrayOutputStream salida =
                new java.io.ByteArrayOutputStream();

        boolean correcto = bitmap.compress(
                Bitmap.CompressFormat.WEBP,
                calidad,
                salida
        );

        if (!correcto) {
            throw new Exception("Android no pudo comprimir la imagen WebP");
        }

        return salida.toByteArray();
    }

    /**
     * Returns the same instance when the longest side is already within the limit, which is why
     * callers compare identity before recycling.
     */
    private Bitmap ajustarBitmapAlMaximo(Bitmap bitmap, int maximoLado) {

        int ladoMayor = Math.max(bitmap.getWidth(), bitmap.getHeight());

        if (ladoMayor <= maximoLado) {
            return bitmap;
        }

        float escala = (float) maximoLado / ladoMayor;

        return Bitmap.createScaledBitmap(
                bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * escala)),
                Math.max(1, Math.round(bitmap.getHeight() * escala)),
                true
        );
    }

    /**
     * Recycles a temporary bitmap unless it is the caller's original or the image currently shown
     * and saved.
     */
    private void reciclarBitmapTemporal(Bitmap temporal, Bitmap original) {

        if (temporal == null || temporal == original || temporal == bitmapImagenActual) {
            return;
        }

        if (!temporal.isRecycled()) {
            temporal.recycle();
        }
    }

    /**
     * Clears the shared code and reports a cancelled result to the caller before closing.
     */
    private void cerrarActivity() {
        G_CODIGO = "";

        setResult(RESULT_CANCELED);
        finish();

        // Cierre sin animación de transición.
        overridePendingTransition(0, 0);
    }

    /**
     * The option list depends on whether an image existed when the menu opened, and positions map
     * to those labels; the last option removes the image from the database for an existing
     * article.
     */
    private void mostrarMenuImagen() {

        boolean tieneImagen = tieneImagenDisponible();

        String[] opciones = tieneImagen
                ? new String[]{"Ver imagen", "Tomar nueva foto", "Elegir otra de galería", "Eliminar fondo", "Eliminar imagen"}
                : new String[]{"Tomar foto con cámara", "Elegir de galería"};

        new AlertDialog.Builder(this)
                .setTitle("Imagen del producto")
                .setItems(opciones, (dialog, which) -> {

                    if (!tieneImagen) {
                        if (which == 0) solicitarCamara();
                        if (which == 1) abrirGaleria();
                        return;
                    }

                    if (which == 0) verImagenPantallaCompleta();
                    if (which == 1) solicitarCamara();
                    if (which == 2) abrirGaleria();
                    if (which == 3) eliminarFondoYGuardar();
                    if (which == 4) eliminarImagenDeBase();
                })
                .show();
    }

    /**
     * The grant callback opens the camera; it runs whether or not a system prompt is shown.
     */
    private void solicitarCamara() {
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    /**
     * Creates a timestamped JPEG in the app's external files folder and hands the camera a
     * FileProvider URI, whose authority must match the provider declared with the package name
     * plus ".fileprovider".
     */
    private void abrirCamara() {
        try {
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");

            if (!carpeta.exists()) {
                carpeta.mkdirs();
            }

            File archivo = new File(
                    carpeta,
                    "producto_" + System.currentTimeMillis() + ".jpg"
            );

            uriCamaraTemporal = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    archivo
            );

            tomarFotoLauncher.launch(uriCamaraTemporal);

        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir la cámara: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void abrirGaleria() {
        galeriaLauncher.launch("image/*");
    }

    /**
     * Shows the URI at once and replaces it with the capped, upright bitmap when decoding
     * finishes.
     */
    private void mostrarImagenSeleccionada() {

        imgFotoProducto.setPadding(0, 0, 0, 0);
        imgFotoProducto.setBackgroundColor(Color.WHITE);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Vista previa inmediata; el bitmap ajustado se decodifica en segundo plano.
        imgFotoProducto.setImageURI(uriImagenActual);

        final Uri uriParaCargar = uriImagenActual;

        new Thread(() -> {
            try {
                final Bitmap bitmap = leerBitmapDesdeUri(uriParaCargar);

                runOnUiThread(() -> {
                    // The decoded bitmap is applied only if the same URI is still current, so a
                    // slow decode of an earlier pick cannot overwrite a newer one.
                    if (uriParaCargar != null && uriParaCargar.equals(uriImagenActual)) {
                        bitmapImagenActual = bitmap;
                        imgFotoProducto.setImageBitmap(bitmap);
                    }
                });

            } catch (Exception e) {
                runOnUiThread(() ->
                        Toast.makeText(this, "No se pudo leer la imagen seleccionada: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );
            }
        }).start();
    }

    /**
     * Local reset only: clears every image source and shows the camera placeholder; the database
     * is not touched.
     */
    private void eliminarImagen() {
        uriImagenActual = null;
        uriCamaraTemporal = null;
        productoTieneImagenBD = false;
        bitmapImagenActual = null;
        imagenSinFondoBytes = null;

        imgFotoProducto.setPadding(18, 18, 18, 18);
        imgFotoProducto.setBackgroundColor(Color.WHITE);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgFotoProducto.setImageResource(android.R.drawable.ic_menu_camera);
    }

    /**
     * New or not-yet-found articles only clear the local image; an existing one has its stored
     * image set to NULL by code or barcode before clearing.
     */
    private void eliminarImagenDeBase() {

        if (codigoActual.length() == 0 || productoExiste == false) {
            eliminarImagen();
            return;
        }

        new Thread(() -> {

            Connection connection = null;
            PreparedStatement ps = null;

            try {
                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                // Without a connection the method returns silently and the image stays on screen.
                if (connection == null) {
                    return;
                }

                String sql =
                        "UPDATE articulos2 SET imagen = NULL " +
                                "WHERE estado = 'ACTIVO' " +
                                "AND (codigo_barra = ? OR codigo = ?)";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigoActual);
                ps.setString(2, codigoActual);
                ps.executeUpdate();
                ps.close();
                connection.close();

                runOnUiThread(() -> {
                    eliminarImagen();
                    Toast.makeText(this, "Imagen eliminada correctamente", Toast.LENGTH_SHORT).show();
                });

            } catch (Exception e) {
                runOnUiThread(() ->
                        Toast.makeText(this, "Error eliminando imagen: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );
            }

        }).start();
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread; the non-cancelable dialog is
     * kept in dialogGuardando for ocultarLoadingGuardando.
     */
    private void mostrarLoadingGuardando() {
        runOnUiThread(() -> {
            LinearLayout contenedor = new LinearLayout(this);
            contenedor.setOrientation(LinearLayout.VERTICAL);
            contenedor.setGravity(Gravity.CENTER);
            contenedor.setPadding(42, 38, 42, 34);
            contenedor.setBackgroundColor(Color.parseColor("#121826"));

            ProgressBar progressBar = new ProgressBar(this);
            contenedor.addView(progressBar, new LinearLayout.LayoutParams(76, 76));

            TextView titulo = new TextView(this);
            titulo.setText("Guardando producto...");
            titulo.setTextColor(Color.WHITE);
            titulo.setTextSize(18);
            titulo.setTypeface(null, android.graphics.Typeface.BOLD);
            titulo.setGravity(Gravity.CENTER);
            titulo.setPadding(0, 22, 0, 6);
            contenedor.addView(titulo);

            dialogGuardando = new AlertDialog.Builder(this)
                    .setView(contenedor)
                    .setCancelable(false)
                    .create();

            dialogGuardando.setOnShowListener(d -> {
                if (dialogGuardando.getWindow() != null) {
                    dialogGuardando.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                }
            });

            dialogGuardando.show();
        });
    }

    /**
     * Also posted to the UI thread; dismisses only if the dialog exists and is showing.
     */
    private void ocultarLoadingGuardando() {
        runOnUiThread(() -> {
            try {
                if (dialogGuardando != null && dialogGuardando.isShowing()) {
                    dialogGuardando.dismiss();
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Finds the item whose code matches case-insensitively after trimming and returns its label,
     * so "01" with name "BEBIDAS" gives "01 - BEBIDAS"; no match returns the trimmed code, and
     * null gives "".
     */
    static String buscarTextoCombo(ArrayList<ComboItem> lista, String codigo) {
        if (codigo == null) return "";

        for (ComboItem item : lista) {
            if (item.codigo.equalsIgnoreCase(codigo.trim())) {
                return item.toString();
            }
        }

        return codigo.trim();
    }

    /**
     * Inverse of convertirServicioBDaTexto: the first three labels store short codes, the fourth
     * is stored as its full label, unknown text passes through and null becomes "N".
     */
    static String convertirServicioTextoABD(String texto) {
        if (texto == null) return "N";

        if (texto.equals("NEUTRAL")) return "N";
        if (texto.equals("SERVICIO")) return "S";
        if (texto.equals("SERVICIO NO ALMACENABLE")) return "SN";
        if (texto.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) {
            return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";
        }

        return texto;
    }

    /**
     * Maps stored values back to combo labels; null gives "NEUTRAL" and unknown values are shown
     * as stored.
     */
    static String convertirServicioBDaTexto(String valorBD) {
        if (valorBD == null) return "NEUTRAL";

        if (valorBD.equals("N")) return "NEUTRAL";
        if (valorBD.equals("S")) return "SERVICIO";
        if (valorBD.equals("SN")) return "SERVICIO NO ALMACENABLE";
        if (valorBD.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) {
            return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";
        }

        return valorBD;
    }

    /**
     * Parses numbers written with either separator; spaces are removed, and empty or unparseable
     * text returns 0.
     */
    static double convertirDouble(String texto) {

        if (texto == null) return 0;

        try {
            texto = texto.trim().replace(" ", "");

            if (texto.length() == 0) return 0;

            // Both separators mean dot for thousands and comma for decimals: "1.234,50" becomes
            // 1234.5.
            if (texto.contains(",") && texto.contains(".")) {
                texto = texto.replace(".", "").replace(",", ".");
            } else if (texto.contains(",")) {
                texto = texto.replace(",", ".");
            } else if (texto.matches("^-?\\d{1,3}(\\.\\d{3})+$")) {
                texto = texto.replace(".", "");
            }

            return Double.parseDouble(texto);

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats a stored number for display: "1500.0000" gives "1500", "12.50" gives "12.5", a comma
     * is read as a decimal point, and unparseable text is returned trimmed.
     */
    static String formatearNumeroSinDecimalesSiNoTiene(String valor) {

        if (valor == null) return "";

        try {
            valor = valor.trim();

            if (valor.length() == 0) return "";

            double numero = Double.parseDouble(valor.replace(",", "."));

            if (numero == Math.floor(numero)) {
                return String.valueOf((long) numero);
            }

            return String.valueOf(numero);

        } catch (Exception e) {
            return valor;
        }
    }

    /**
     * Returns the code part of a "code - name" combo text, so "01 - BEBIDAS" gives "01"; text
     * without " - " is returned whole.
     */
    static String obtenerCodigoCombo(AutoCompleteTextView combo) {

        String texto = combo.getText() == null
                ? ""
                : combo.getText().toString().trim();

        if (texto.contains(" - ")) {
            return texto.substring(0, texto.indexOf(" - ")).trim();
        }

        return texto;
    }

    /**
     * Trimmed field text, with "" for a null field or null text.
     */
    private String obtenerTexto(TextInputEditText editText) {

        return editText == null || editText.getText() == null
                ? ""
                : editText.getText().toString().trim();
    }

    private String obtenerTexto(AutoCompleteTextView editText) {

        return editText == null || editText.getText() == null
                ? ""
                : editText.getText().toString().trim();
    }

    /**
     * Clears product data and image and forgets the found article; the code field is cleared only
     * when asked.
     */
    private void resetearDatosProducto(boolean limpiarCodigo) {

        if (limpiarCodigo) {
            txtCodigo.setText("");
        }

        productoExiste = false;
        productoTieneImagenBD = false;
        codigoActual = "";

        txtNombre.setText("");
        txtRubro.setText("", false);
        txtUnidad.setText("", false);
        txtImpuesto.setText("", false);
        txtServicio.setText("NEUTRAL", false);
        txtStock.setText("");
        txtCosto.setText("");

        limpiarPrecios();

        lblEstadoProducto.setText("");
        eliminarImagen();
    }

    /**
     * Full reset for the next article: clears the shared code and every field error, empties all
     * data including the code and focuses the code field.
     */
    private void resetearFormulario() {
        G_CODIGO = "";

        txtCodigoLayout.setError(null);
        txtNombreLayout.setError(null);
        txtRubroLayout.setError(null);
        txtUnidadLayout.setError(null);
        txtImpuestoLayout.setError(null);
        txtStockLayout.setError(null);
        txtCostoLayout.setError(null);
        txtServicioLayout.setError(null);

        resetearDatosProducto(true);

        txtCodigo.requestFocus();
    }

    /**
     * Combo entry; toString's "code - name" is both the displayed text and the format
     * obtenerCodigoCombo splits back into a code; sucursal is filled only for warehouses.
     */
    static class ComboItem {

        String codigo;
        String nombre;
        String sucursal;

        ComboItem(String codigo, String nombre) {
            this(codigo, nombre, "");
        }

        ComboItem(String codigo, String nombre, String sucursal) {
            this.codigo = codigo;
            this.nombre = nombre;
            this.sucursal = sucursal;
        }

        @Override
        public String toString() {
            return codigo + " - " + nombre;
        }
    }


    /**
     * Search result row; null columns become "" so the adapter's length checks never meet null.
     */
    private static class ProductoItem {

        String codigo;
        String codigoBarra;
        String nombre;
        String rubro;
        String unidad;
        String existencia;

        ProductoItem(String codigo, String codigoBarra, String nombre, String rubro, String unidad, String existencia) {
            this.codigo = codigo == null ? "" : codigo.trim();
            this.codigoBarra = codigoBarra == null ? "" : codigoBarra.trim();
            this.nombre = nombre == null ? "" : nombre.trim();
            this.rubro = rubro == null ? "" : rubro.trim();
            this.unidad = unidad == null ? "" : unidad.trim();
            this.existencia = existencia == null ? "0" : existencia.trim();
        }

        @Override
        public String toString() {
            return codigo + " - " + nombre;
        }
    }

    /**
     * Closes the segmenter to release its resources before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (segmentadorFondo != null) {
            try {
                segmentadorFondo.close();
            } catch (Exception ignored) {}

            segmentadorFondo = null;
        }

        super.onDestroy();
    }
}
