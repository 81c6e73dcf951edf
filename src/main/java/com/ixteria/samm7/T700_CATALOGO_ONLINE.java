/*
 * Shows a searchable grid of priced articles for one client sale, lets the user set quantities per
 * article, saves the picks locally under a sale session id, and then leads into the
 * payment-condition, concept and billing-summary screens. Search text is debounced on the main
 * looper, queried over JDBC on a single background thread, and merged on the UI thread with the
 * map of selected products so that picks survive new searches. Each card action changes a product
 * and the map, then refreshes the cards and the running total, which adds the amount already
 * billed to the current selection. State is shared with other screens through static fields of
 * ConectionHelper, T700_NEW_ONLINE, DbHelper and FacturacionResumenActivity, and each step ends by
 * returning a "datos" extra to the caller.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Activity that runs one pass of the catalogue: pick articles, save them, then walk the checkout
 * chain, possibly several times for the same session.
 */
public class T700_CATALOGO_ONLINE extends BaseActivity {

    /**
     * Intent key for the sale session id; it is read on start and passed on to the billing
     * summary, so both screens work on the same temporary sale rows.
     */
    public static final String EXTRA_SESSION_ID = "sesion_id";

    private static final int MAXIMO_ARTICULOS = 50;
    /**
     * Debounce window: every keystroke reposts the search, so the query only runs once typing has
     * paused for 320 ms.
     */
    private static final long RETARDO_BUSQUEDA_MS = 320L;

    /**
     * Day palette for the price-list chip; the night palette below is picked when ModoVisualHelper
     * reports night mode.
     */
    private static final int COLOR_LISTA_FONDO_DIA = Color.parseColor("#F8FAFC");
    private static final int COLOR_LISTA_TEXTO_DIA = Color.parseColor("#0F172A");
    private static final int COLOR_LISTA_BORDE_DIA = Color.parseColor("#BFDBFE");

    private static final int COLOR_LISTA_FONDO_NOCHE = Color.parseColor("#202D68");
    private static final int COLOR_LISTA_TEXTO_NOCHE = Color.parseColor("#FFF176");
    private static final int COLOR_LISTA_BORDE_NOCHE = Color.parseColor("#7182FF");

    private TextInputEditText txtBuscar;
    private TextView txtLista;
    private TextView txtCliente;
    private TextView txtCantidadResumen;
    private TextView txtTotal;
    private TextView txtSinResultados;
    private MaterialButton btnSiguiente;

    private GridView gridProductos;
    private ProgressBar progressBar;

    private ProductoCatalogoAdapter adapter;

    /**
     * Backing list of the adapter, shared by reference; it is cleared and refilled on each search
     * and then notifyDataSetChanged redraws the grid.
     */
    private final List<ProductoCatalogo> productosVisibles = new ArrayList<>();
    /**
     * Selected products keyed by article code in insertion order; entries stay across searches and
     * are removed when their quantity reaches zero or they are deleted.
     */
    private final LinkedHashMap<String, ProductoCatalogo> productosSeleccionados = new LinkedHashMap<>();

    /**
     * Main-looper handler used only to delay and cancel the debounced search.
     */
    private final Handler handlerBusqueda = new Handler(Looper.getMainLooper());
    /**
     * Single worker thread, so queries and the save run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService ejecutorBD = Executors.newSingleThreadExecutor();

    private Runnable runnableBusqueda;
    /**
     * Incremented on the UI thread for each search; a result is applied only if its captured
     * number still equals this value, so older searches that finish late are dropped.
     */
    private int versionBusqueda = 0;
    /**
     * Set in onDestroy so callbacks that arrive afterwards do nothing.
     */
    private boolean activityDestruido = false;

    private String sessionIdVentaActual = "";
    /**
     * Amount already billed in this sale before the current selection; it is added to the
     * selection total for the summary and the SIGUIENTE button.
     */
    private double totalExistente = 0.0;

    /**
     * When a new list is picked, it is read back from ConectionHelper.llista, the chip is
     * restyled, and the grid is searched again because prices depend on the list.
     */
    private final ActivityResultLauncher<Intent> launcherLista =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            txtLista.setText("LISTA " + safeTrim(ConectionHelper.llista));
                            aplicarEstiloListaCatalogo();
                            solicitarBusquedaInmediata();
                        }
                    }
            );

    /**
     * The three launchers below form the checkout chain (condition, concept, billing summary);
     * they are registered as fields so registration happens before the activity starts.
     */
    private final ActivityResultLauncher<Intent> launcherCondicion =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::procesarResultadoCondicion
            );

    private final ActivityResultLauncher<Intent> launcherConcepto =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::procesarResultadoConcepto
            );

    private final ActivityResultLauncher<Intent> launcherResumenFacturacion =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::procesarResultadoResumenFacturacion
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_catalogo_online);

        ModoVisualHelper.aplicar(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Clears the order and table globals before any setup code reads them.
        forzarModoFacturacion();

        // Session id, views and grid must be ready before the list and client data are written
        // into the views.
        inicializarSessionId();
        enlazarControles();
        configurarGrid();

        // Loads the stored price list before the first search so the query uses it.
        cargarUltimaLista();
        cargarDatosPantalla();

        configurarEventos();
        configurarRetroceso();

        // First load of the grid with an empty filter, which matches every article up to the
        // 50-row limit.
        solicitarBusquedaInmediata();
    }

    /**
     * Resets the shared order and table flags to billing mode; this runs on create, on resume and
     * around each child screen because other screens can change these statics.
     */
    private void forzarModoFacturacion() {
        ConectionHelper.ES_PEDIDO_MPED = false;
        ConectionHelper.G_MESA = "";
        ConectionHelper.G_MESA_SECUENCIA = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen may have changed the globals or the visual mode, so both
        // are reapplied and the cards are redrawn with the current colours.
        forzarModoFacturacion();
        ModoVisualHelper.aplicar(this);
        aplicarEstiloListaCatalogo();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void inicializarSessionId() {
        // Uses the session id passed by the caller; a missing or blank id gets a new random UUID,
        // so a fresh sale always has its own id.
        sessionIdVentaActual = safeTrim(getIntent().getStringExtra(EXTRA_SESSION_ID));
        if (sessionIdVentaActual.isEmpty()) {
            sessionIdVentaActual = UUID.randomUUID().toString();
        }
    }

    private void enlazarControles() {
        txtBuscar = findViewById(R.id.txtBuscarCatalogoT700);
        txtLista = findViewById(R.id.txtListaCatalogoT700);
        txtCliente = findViewById(R.id.txtClienteCatalogoT700);
        txtCantidadResumen = findViewById(R.id.txtCantidadCatalogoT700);
        txtTotal = findViewById(R.id.txtTotalCatalogoT700);
        txtSinResultados = findViewById(R.id.txtSinResultadosCatalogoT700);
        btnSiguiente = findViewById(R.id.btnSiguienteCatalogoT700);
        gridProductos = findViewById(R.id.gridProductosCatalogoT700);
        progressBar = findViewById(R.id.progressCatalogoT700);
    }

    /**
     * Builds the chip background in code: a rectangle with a 12 dp corner radius and a 1 dp
     * border, coloured for day or night mode.
     */
    private void aplicarEstiloListaCatalogo() {
        if (txtLista == null) {
            return;
        }

        boolean modoDia = ModoVisualHelper.esModoDia(this);

        int fondo = modoDia ? COLOR_LISTA_FONDO_DIA : COLOR_LISTA_FONDO_NOCHE;
        int texto = modoDia ? COLOR_LISTA_TEXTO_DIA : COLOR_LISTA_TEXTO_NOCHE;
        int borde = modoDia ? COLOR_LISTA_BORDE_DIA : COLOR_LISTA_BORDE_NOCHE;

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(fondo);
        background.setCornerRadius(dpCatalogo(12));
        background.setStroke(dpCatalogo(1), borde);

        txtLista.setBackground(background);
        txtLista.setTextColor(texto);
    }

    private int dpCatalogo(int valor) {
        // Converts dp to pixels; for example 12 dp at density 2.75 gives round(33.0) = 33 px.
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    private void configurarGrid() {
        // Two columns on phones; three when the smallest screen width is 600 dp or more.
        int columnas = 2;

        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            columnas = 3;
        }

        gridProductos.setNumColumns(columnas);

        // The adapter reads productosVisibles directly and sends every card action back to the
        // activity methods below.
        adapter = new ProductoCatalogoAdapter(
                this,
                productosVisibles,
                new ProductoCatalogoAdapter.AccionesProducto() {
                    @Override
                    public void sumar(ProductoCatalogo producto) {
                        intentarSumarProducto(producto);
                    }

                    @Override
                    public void restar(ProductoCatalogo producto) {
                        restarProducto(producto);
                    }

                    @Override
                    public void eliminar(ProductoCatalogo producto) {
                        eliminarProducto(producto);
                    }

                    @Override
                    public void editarCantidad(ProductoCatalogo producto) {
                        mostrarDialogoCantidad(producto);
                    }
                }
        );

        gridProductos.setAdapter(adapter);
    }

    /**
     * DbHelper fills the static G_ULTIMA_LISTA_DE_PRECIOS for the current user; llista is replaced
     * only when that value is not blank, and any failure leaves llista as it was.
     */
    private void cargarUltimaLista() {
        try {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.LeerUltimaLista(ConectionHelper.lusuario);

            if (!safeTrim(DbHelper.G_ULTIMA_LISTA_DE_PRECIOS).isEmpty()) {
                ConectionHelper.llista = DbHelper.G_ULTIMA_LISTA_DE_PRECIOS;
            }
        } catch (Exception ignored) {
        }

        txtLista.setText("LISTA " + safeTrim(ConectionHelper.llista));
        aplicarEstiloListaCatalogo();
    }

    private void cargarDatosPantalla() {
        txtCliente.setText(safeTrim(ConectionHelper.T700_CLIENTE)
                + " - " + safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));

        try {
            // L_TOTAL_ACTUAL is a nullable static; null counts as nothing billed yet.
            totalExistente = T700_NEW_ONLINE.L_TOTAL_ACTUAL == null
                    ? 0.0
                    : T700_NEW_ONLINE.L_TOTAL_ACTUAL;
        } catch (Exception ignored) {
            totalExistente = 0.0;
        }

        actualizarResumen();
    }

    private void configurarEventos() {
        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes through the debounce, so fast typing triggers a single query.
                solicitarBusquedaConRetardo();
            }
        });

        txtBuscar.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard search key skips the debounce and runs at once.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                solicitarBusquedaInmediata();
                return true;
            }
            return false;
        });

        txtLista.setOnClickListener(v -> {
            Intent intent = new Intent(this, GridListas.class);
            launcherLista.launch(intent);
        });

        btnSiguiente.setOnClickListener(v -> siguiente());

        // Tapping the toolbar scrolls the grid back to the first card.
        findViewById(R.id.toolbarCatalogoT700).setOnClickListener(v -> {
            gridProductos.smoothScrollToPosition(0);
        });
    }

    private void configurarRetroceso() {
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Back goes through a confirmation, and a confirmed exit returns "CERRAR"
                        // to the caller.
                        confirmarCancelacion();
                    }
                }
        );
    }

    /**
     * Replaces any pending search with a new one; typing "abc" quickly posts three times, but only
     * the last post runs, 320 ms after the "c".
     */
    private void solicitarBusquedaConRetardo() {
        if (runnableBusqueda != null) {
            handlerBusqueda.removeCallbacks(runnableBusqueda);
        }

        runnableBusqueda = this::buscarProductos;
        handlerBusqueda.postDelayed(runnableBusqueda, RETARDO_BUSQUEDA_MS);
    }

    private void solicitarBusquedaInmediata() {
        // Cancels a pending debounced search so it does not repeat the search that runs now.
        if (runnableBusqueda != null) {
            handlerBusqueda.removeCallbacks(runnableBusqueda);
        }

        buscarProductos();
    }

    private void buscarProductos() {
        if (activityDestruido) {
            return;
        }

        versionBusqueda++;
        int miVersion = versionBusqueda;

        // The filter is read on the UI thread before the hand-off, because the worker must not
        // touch views.
        String filtro = safeTrim(txtBuscar.getText() == null ? "" : txtBuscar.getText().toString());

        progressBar.setVisibility(View.VISIBLE);
        txtSinResultados.setVisibility(View.GONE);

        ejecutorBD.execute(() -> {
            List<ProductoCatalogo> resultado;
            String error = "";

            try {
                // A failed query becomes an empty list plus its message, so the UI shows the error
                // text in place of the grid.
                resultado = consultarProductos(filtro);
            } catch (Exception ex) {
                resultado = new ArrayList<>();
                error = safeTrim(ex.getMessage());
            }

            final List<ProductoCatalogo> resultadoFinal = resultado;
            final String errorFinal = error;

            runOnUiThread(() -> {
                // Discard results from an outdated search
                if (activityDestruido || miVersion != versionBusqueda) {
                    return;
                }

                progressBar.setVisibility(View.GONE);
                productosVisibles.clear();

                // Reapplies quantity, price and custom-price flag from the selection map to the
                // new rows; for example, 3 units of article A picked earlier still show as 3 on
                // the fresh A card.
                for (ProductoCatalogo producto : resultadoFinal) {
                    ProductoCatalogo seleccionado = productosSeleccionados.get(producto.codigo);

                    if (seleccionado != null) {
                        producto.cantidadSeleccionada = seleccionado.cantidadSeleccionada;
                        producto.precioVenta = seleccionado.precioVenta;
                        producto.precioPersonalizado = seleccionado.precioPersonalizado;
                    }

                    productosVisibles.add(producto);
                }

                adapter.notifyDataSetChanged();

                boolean vacio = productosVisibles.isEmpty();
                txtSinResultados.setVisibility(vacio ? View.VISIBLE : View.GONE);

                // An error text is shown only when nothing came back; an empty result without an
                // error gets the plain no-matches text.
                if (vacio && !errorFinal.isEmpty()) {
                    txtSinResultados.setText("No se pudieron cargar los artículos.\n" + errorFinal);
                } else if (vacio) {
                    txtSinResultados.setText("No hay artículos para esta búsqueda.");
                }
            });
        });
    }

    /**
     * Runs on the worker thread; opens a connection, runs the parameterised catalogue query and
     * maps each row into a ProductoCatalogo with its tax-adjusted price and decoded thumbnail.
     */
    private List<ProductoCatalogo> consultarProductos(String filtro) throws Exception {
        List<ProductoCatalogo> resultado = new ArrayList<>();

        ConectionHelper conStr = new ConectionHelper();

        try (Connection con = conStr.connectionclass()) {
            // A null connection is turned into an exception so the caller shows it as the load
            // error.
            if (con == null) {
                throw new Exception("No fue posible conectar con el servidor.");
            }

            // Returns at most 50 active articles that have a positive price in the chosen list for
            // this warehouse with no lot and no equipo, leaving out DESCUENTOS rows. Stock is
            // summed per branch and warehouse for lot 0. An empty filter matches everything
            // through "? = ''", and articles with an image sort first, then by name.
            String sql =
                    "SELECT TOP 50 " +
                            "a.codigo AS articulo, " +
                            "COALESCE(a.codigo_barra,'') AS codigo_barra, " +
                            "COALESCE(a.nombre_articulo,'') AS nombre, " +
                            "COALESCE(a.servicio,'N') AS servicio, " +
                            "COALESCE(a.impuesto,'0') AS impuesto, " +
                            "COALESCE(a.ubicacion,'') AS ubicacion, " +
                            "COALESCE(p.iva_incluido,'S') AS iva_incluido, " +
                            "CAST(COALESCE(p.precio,0) AS FLOAT) AS precio, " +
                            "CAST(COALESCE(( " +
                            "   SELECT SUM(s.saldo) " +
                            "   FROM stock s " +
                            "   WHERE s.articulo = a.codigo " +
                            "     AND s.sucursal = ? " +
                            "     AND s.almacen = ? " +
                            "     AND COALESCE(s.lote,'0') = '0'" +
                            "),0) AS FLOAT) AS stock, " +
                            "a.imagen " +
                            "FROM articulos2 a " +
                            "INNER JOIN precios p " +
                            "   ON p.articulo = a.codigo " +
                            "  AND LTRIM(RTRIM(CAST(p.lista AS VARCHAR(50)))) = ? " +
                            "  AND COALESCE(p.almacen,'0') = ? " +
                            "  AND COALESCE(p.lote,'0') = '0' " +
                            "  AND COALESCE(p.equipo,'') = '' " +
                            "WHERE COALESCE(a.estado,'ACTIVO') = 'ACTIVO' " +
                            "  AND COALESCE(p.precio,0) > 0 " +
                            "  AND COALESCE(a.servicio,'N') <> 'DESCUENTOS' " +
                            "  AND ( " +
                            "      ? = '' " +
                            "       OR a.codigo LIKE ? " +
                            "       OR COALESCE(a.codigo_barra,'') LIKE ? " +
                            "       OR COALESCE(a.nombre_articulo,'') LIKE ? " +
                            " ) " +
                            "ORDER BY CASE WHEN a.imagen IS NULL THEN 1 ELSE 0 END, a.nombre_articulo";

            try (PreparedStatement ps = con.prepareStatement(sql)) {
                // The shared timeout keeps a slow server from holding the worker thread forever.
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                String like = "%" + filtro + "%";

                // Parameter order must match the placeholders: 1 branch and 2 warehouse for stock,
                // 3 list and 4 warehouse for prices, 5 raw filter for the empty test, 6 to 8 the
                // LIKE pattern for code, barcode and name.
                ps.setString(1, safeTrim(ConectionHelper.lsucursal));
                ps.setString(2, safeTrim(ConectionHelper.lalmacen));
                ps.setString(3, safeTrim(ConectionHelper.llista));
                ps.setString(4, safeTrim(ConectionHelper.lalmacen));
                ps.setString(5, filtro);
                ps.setString(6, like);
                ps.setString(7, like);
                ps.setString(8, like);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        String codigo = safeTrim(rs.getString("articulo"));
                        // Rows with a blank code are skipped because the code is the key of the
                        // selection map.
                        if (codigo.isEmpty()) {
                            continue;
                        }

                        double precio = rs.getDouble("precio");
                        String ivaIncluido = safeTrim(rs.getString("iva_incluido"));
                        String impuesto = safeTrim(rs.getString("impuesto"));

                        // When VAT is not included, the tax rate is added to the price; for
                        // example 1000 with impuesto "10" becomes 1000 + 100 = 1100. A rate that
                        // cannot be parsed counts as 0 and leaves the price unchanged.
                        if ("N".equalsIgnoreCase(ivaIncluido)) {
                            double porcentaje = parseNumeroUniversal(impuesto);
                            precio = precio + ((precio * porcentaje) / 100.0);
                        }

                        ProductoCatalogo producto = new ProductoCatalogo();
                        producto.codigo = codigo;
                        producto.codigoBarra = safeTrim(rs.getString("codigo_barra"));
                        producto.nombre = safeTrim(rs.getString("nombre"));
                        producto.servicio = safeTrim(rs.getString("servicio"));
                        producto.ubicacion = safeTrim(rs.getString("ubicacion"));
                        producto.impuesto = impuesto;
                        producto.ivaIncluido = ivaIncluido;
                        producto.stock = rs.getDouble("stock");
                        producto.precioVenta = precio;
                        // Thumbnails are decoded here on the worker thread, so bitmaps reach the
                        // UI ready to draw.
                        producto.imagen = decodificarMiniatura(rs.getBytes("imagen"));

                        resultado.add(producto);
                    }
                }
            }
        }

        return resultado;
    }

    /**
     * Decodes an image blob twice: first only its size, then a subsampled bitmap. Empty input or
     * any decode error gives null, and the card shows the placeholder icon.
     */
    private Bitmap decodificarMiniatura(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);

            int escala = 1;
            // Doubles the sample factor until both sides fit 420 x 320; for example 1600 x 1200
            // goes through 2 (800 x 600) to 4 (400 x 300).
            while (bounds.outWidth / escala > 420 || bounds.outHeight / escala > 320) {
                escala *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, escala);
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (Exception ignored) {
            return null;
        }
    }

    private void intentarSumarProducto(ProductoCatalogo producto) {
        if (producto == null) {
            return;
        }

        // An editable-price service asks for its price on the first add; once a custom price is
        // set, later taps add one unit at that price.
        if (producto.esPrecioEditable() && !producto.precioPersonalizado) {
            mostrarDialogoPrecio(producto);
            return;
        }

        sumarProducto(producto, 1.0);
    }

    private void mostrarDialogoPrecio(ProductoCatalogo producto) {
        EditText input = new EditText(this);
        input.setInputType(
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
        );
        input.setText(producto.precioVenta > 0 ? String.valueOf(producto.precioVenta) : "");
        input.setSelectAllOnFocus(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Precio del servicio")
                .setMessage(producto.nombre)
                .setView(input)
                .setPositiveButton("ACEPTAR", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        // The OK button gets its listener after the dialog is shown so invalid input can keep the
        // dialog open; the default button action would close it.
        dialog.setOnShowListener(dialogInterface -> {
            Button btnAceptar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            btnAceptar.setOnClickListener(v -> {
                // The prefilled value comes from String.valueOf, for example "1500.0", which
                // parseNumeroUniversal reads back as 1500; empty or unreadable text gives 0 and is
                // rejected below.
                double precio = parseNumeroUniversal(input.getText().toString());

                if (precio <= 0) {
                    input.setError("Indique un precio mayor a cero");
                    return;
                }

                producto.precioVenta = precio;
                producto.precioPersonalizado = true;

                dialog.dismiss();
                sumarProducto(producto, 1.0);
            });
        });

        dialog.show();
        input.requestFocus();
    }

    /**
     * Adds to the current quantity only if the new total passes the stock check; on success the
     * product is stored under its code, a confirmation sound plays and the cards and totals
     * refresh.
     */
    private void sumarProducto(ProductoCatalogo producto, double cantidad) {
        if (cantidad <= 0) {
            return;
        }

        double nuevaCantidad = producto.cantidadSeleccionada + cantidad;

        if (!validarStock(producto, nuevaCantidad)) {
            return;
        }

        producto.cantidadSeleccionada = nuevaCantidad;
        // put replaces any earlier instance with the same code, so the map holds the instance that
        // was changed last.
        productosSeleccionados.put(producto.codigo, producto);

        reproducirSonido(R.raw.correcto);

        actualizarVistaProducto(producto);
    }

    /**
     * Returns true for services, when negative billing is allowed (a null flag counts as false) or
     * when the requested quantity fits the stock. For example, with stock 5, asking for 5 passes
     * and asking for 6 shows "Disponible: 5 / Solicitado: 6" and returns false.
     */
    private boolean validarStock(ProductoCatalogo producto, double nuevaCantidad) {
        if (!producto.esAlmacenable()) {
            return true;
        }

        if (Boolean.TRUE.equals(ConectionHelper.G_FACTURAR_EN_NEGATIVO)) {
            return true;
        }

        if (nuevaCantidad <= producto.stock) {
            return true;
        }

        reproducirSonido(R.raw.campana);

        new AlertDialog.Builder(this)
                .setTitle("STOCK INSUFICIENTE")
                .setMessage("Disponible: " + formatNumber(producto.stock)
                        + "\nSolicitado: " + formatNumber(nuevaCantidad))
                .setIcon(R.drawable.alerta48)
                .setNeutralButton("OK", null)
                .show();

        return false;
    }

    /**
     * Removes one unit; a fractional remainder such as 0.5 would drop to -0.5, so it is clamped to
     * 0 and the product leaves the selection.
     */
    private void restarProducto(ProductoCatalogo producto) {
        if (producto == null || producto.cantidadSeleccionada <= 0) {
            return;
        }

        producto.cantidadSeleccionada -= 1.0;

        if (producto.cantidadSeleccionada <= 0) {
            producto.cantidadSeleccionada = 0.0;
            productosSeleccionados.remove(producto.codigo);
        } else {
            productosSeleccionados.put(producto.codigo, producto);
        }

        actualizarVistaProducto(producto);
    }

    private void eliminarProducto(ProductoCatalogo producto) {
        if (producto == null) {
            return;
        }

        // Also clears the custom-price flag, so adding an editable-price service again asks for
        // its price again.
        producto.cantidadSeleccionada = 0.0;
        producto.precioPersonalizado = false;

        productosSeleccionados.remove(producto.codigo);
        actualizarVistaProducto(producto);
    }

    /**
     * Dialog that sets an absolute quantity instead of adding one unit; the stock check uses the
     * typed value itself, not the sum with the current quantity.
     */
    private void mostrarDialogoCantidad(ProductoCatalogo producto) {
        if (producto == null) {
            return;
        }

        EditText input = new EditText(this);
        input.setInputType(
                InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
        );
        // Prefills without grouping and with a comma decimal, for example 2.5 as "2,5" and 3.0 as
        // "3".
        input.setText(formatCantidadSinSeparadores(producto.cantidadSeleccionada));
        input.setSelectAllOnFocus(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Cantidad")
                .setMessage(producto.nombre)
                .setView(input)
                .setPositiveButton("GUARDAR", null)
                .setNegativeButton("CANCELAR", null)
                .setNeutralButton("ELIMINAR", (d, which) -> eliminarProducto(producto))
                .create();

        dialog.setOnShowListener(dialogInterface -> {
            Button btnGuardar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            btnGuardar.setOnClickListener(v -> {
                double cantidad = parseNumeroUniversal(input.getText().toString());

                if (cantidad < 0) {
                    input.setError("La cantidad no puede ser negativa");
                    return;
                }

                // Zero, including an empty field that parses to 0, removes the product in place of
                // storing a zero quantity.
                if (cantidad == 0) {
                    dialog.dismiss();
                    eliminarProducto(producto);
                    return;
                }

                if (!validarStock(producto, cantidad)) {
                    return;
                }

                producto.cantidadSeleccionada = cantidad;
                productosSeleccionados.put(producto.codigo, producto);

                dialog.dismiss();
                actualizarVistaProducto(producto);
            });
        });

        dialog.show();
        input.requestFocus();
    }

    /**
     * Copies the new values onto every visible card with the same code, which keeps the grid in
     * step when the changed instance is not the one on screen, then refreshes the grid and the
     * totals.
     */
    private void actualizarVistaProducto(ProductoCatalogo producto) {
        for (ProductoCatalogo visible : productosVisibles) {
            if (visible.codigo.equals(producto.codigo)) {
                visible.cantidadSeleccionada = producto.cantidadSeleccionada;
                visible.precioVenta = producto.precioVenta;
                visible.precioPersonalizado = producto.precioPersonalizado;
            }
        }

        adapter.notifyDataSetChanged();
        actualizarResumen();
    }

    /**
     * Counts only rows with a positive quantity. For example, with 10000 already billed plus 2 x
     * 1500 and 1 x 500 selected, it shows "2 productos • 3 unidades" and a total of 13500.
     */
    private void actualizarResumen() {
        double totalSeleccionado = 0.0;
        double unidades = 0.0;
        int productos = 0;

        for (ProductoCatalogo producto : productosSeleccionados.values()) {
            if (producto.cantidadSeleccionada <= 0) {
                continue;
            }

            productos++;
            unidades += producto.cantidadSeleccionada;
            totalSeleccionado += producto.precioVenta * producto.cantidadSeleccionada;
        }

        double totalGeneral = totalExistente + totalSeleccionado;

        txtCantidadResumen.setText(productos + " productos • " + formatNumber(unidades) + " unidades");
        txtTotal.setText(formatNumber(totalGeneral));
        btnSiguiente.setText("SIGUIENTE  •  " + formatNumber(totalGeneral));
        // The button works only when there is something to bill, either already billed or just
        // selected.
        btnSiguiente.setEnabled(totalGeneral > 0);
    }

    /**
     * Checks network, client and content, saves the selection on the worker thread, then on the UI
     * thread folds the saved amount into the running total and opens the next screen.
     */
    private void siguiente() {
        if (!hayConexion()) {
            Toast.makeText(this, "SIN CONEXIÓN A LA RED", Toast.LENGTH_LONG).show();
            return;
        }

        if (safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE).isEmpty()) {
            reproducirSonido(R.raw.campana);

            new AlertDialog.Builder(this)
                    .setTitle("VERIFIQUE CLIENTE")
                    .setMessage("El cliente no puede quedar sin datos.")
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();

            return;
        }

        // Continuing with no new articles is allowed when earlier passes already billed an amount.
        if (productosSeleccionados.isEmpty() && totalExistente <= 0) {
            Toast.makeText(this, "Seleccione al menos un artículo", Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled while saving so a second tap cannot start another save.
        btnSiguiente.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        ejecutorBD.execute(() -> {
            boolean guardado = true;
            String error = "";

            try {
                // With an empty selection nothing is written and the flow goes straight to the
                // next screen.
                if (!productosSeleccionados.isEmpty()) {
                    guardado = guardarVentaTemporalLocal();
                }
            } catch (Exception ex) {
                guardado = false;
                error = safeTrim(ex.getMessage());
            }

            final boolean guardadoFinal = guardado;
            final String errorFinal = error;

            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                btnSiguiente.setEnabled(true);

                // On failure the selection is kept and the button is enabled again, so the user
                // can retry.
                if (!guardadoFinal) {
                    Toast.makeText(
                            this,
                            "No se pudo guardar la venta temporal"
                                    + (errorFinal.isEmpty() ? "" : ": " + errorFinal),
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }

                // The total must be computed before limpiarSeleccion, which zeroes the quantities
                // it reads.
                double totalSeleccionado = calcularTotalSeleccionado();
                totalExistente = totalExistente + totalSeleccionado;

                try {
                    T700_NEW_ONLINE.L_TOTAL_ACTUAL = totalExistente;
                } catch (Exception ignored) {
                }

                // Clearing after a successful save keeps the same articles from being saved again
                // on the next pass.
                limpiarSeleccion();
                abrirSiguientePantalla();
            });
        });
    }

    /**
     * Flattens the selection into parallel lists, one index per article, and stores them under the
     * session id; it returns true when there is nothing to store, otherwise the DbHelper result.
     */
    private boolean guardarVentaTemporalLocal() {
        ArrayList<String> articulos = new ArrayList<>();
        ArrayList<String> nombres = new ArrayList<>();
        ArrayList<Double> precios = new ArrayList<>();
        ArrayList<Double> cantidades = new ArrayList<>();
        ArrayList<String> ubicaciones = new ArrayList<>();
        ArrayList<String> comentarios = new ArrayList<>();

        for (ProductoCatalogo producto : productosSeleccionados.values()) {
            if (producto.cantidadSeleccionada <= 0 || producto.codigo.isEmpty()) {
                continue;
            }

            articulos.add(producto.codigo);
            nombres.add(producto.nombre);
            precios.add(producto.precioVenta);
            cantidades.add(producto.cantidadSeleccionada);
            ubicaciones.add(producto.ubicacion);
            comentarios.add("");
        }

        if (articulos.isEmpty()) {
            return true;
        }

        DbHelper dbHelper = new DbHelper(getApplicationContext());
        // The table columns are checked or added before every save so the write finds them.
        dbHelper.AgregarColumnaEnTablaTemporal();
        dbHelper.AgregarColumnaSessionIdSiNoExiste();

        // Any commas in the temporary identifier are turned into dots before it is stored.
        String identificador = safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", ".");

        return dbHelper.GuardarVentaTemporalPorSession(
                sessionIdVentaActual,
                identificador,
                safeTrim(ConectionHelper.lusuario),
                safeTrim(ConectionHelper.T700_CLIENTE),
                safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE),
                safeTrim(ConectionHelper.llista),
                articulos,
                nombres,
                precios,
                cantidades,
                ubicaciones,
                comentarios
        );
    }

    /**
     * Sum of price times quantity over the map; entries at zero add nothing.
     */
    private double calcularTotalSeleccionado() {
        double total = 0.0;

        for (ProductoCatalogo producto : productosSeleccionados.values()) {
            total += producto.precioVenta * producto.cantidadSeleccionada;
        }

        return total;
    }

    private void limpiarSeleccion() {
        // Both collections are zeroed because a visible card and the map entry can be separate
        // objects for the same code.
        for (ProductoCatalogo producto : productosSeleccionados.values()) {
            producto.cantidadSeleccionada = 0.0;
        }

        for (ProductoCatalogo visible : productosVisibles) {
            visible.cantidadSeleccionada = 0.0;
        }

        productosSeleccionados.clear();
        adapter.notifyDataSetChanged();
        actualizarResumen();
    }

    private void abrirSiguientePantalla() {
        try {
            forzarModoFacturacion();

            // A consignment sale skips the condition screen and goes straight to the billing
            // summary.
            if ("CONSIGNACION".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
                abrirResumenFacturacion();
                return;
            }

            Intent intent = new Intent(this, SeleccionVentaCondicion.class);
            launcherCondicion.launch(intent);
        } catch (Exception ex) {
            Toast.makeText(
                    this,
                    "Error al continuar: " + safeTrim(ex.getMessage()),
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    private void procesarResultadoCondicion(ActivityResult result) {
        forzarModoFacturacion();

        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        Intent data = result.getData();
        if (data == null) {
            return;
        }

        String datos = safeTrim(data.getStringExtra("datos"));

        // "FIN" or "CERRAR" from the condition screen ends this screen and passes the value on;
        // any other value continues to the concept screen, while a cancel or missing data leaves
        // the user here.
        if ("FIN".equals(datos) || "CERRAR".equals(datos)) {
            devolverResultadoYSalir(datos);
            return;
        }

        Intent intent = new Intent(this, T700_CONCEPTO.class);
        launcherConcepto.launch(intent);
    }

    private void procesarResultadoConcepto(ActivityResult result) {
        forzarModoFacturacion();

        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        Intent data = result.getData();
        if (data == null) {
            return;
        }

        String datos = safeTrim(data.getStringExtra("datos"));

        // "FIN" from the concept screen keeps the user here and reloads the total recovered by the
        // summary.
        if ("FIN".equals(datos)) {
            actualizarTotalRecuperado();
            return;
        }

        // Cash and credit sales go on to the billing summary; a consignment sale returns to the
        // caller with an empty "datos", and any other condition stays here.
        if ("CONTADO".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))
                || "CREDITO".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
            abrirResumenFacturacion();
            return;
        }

        if ("CONSIGNACION".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
            devolverResultadoYSalir("");
        }
    }

    private void abrirResumenFacturacion() {
        forzarModoFacturacion();

        Intent intent = new Intent(this, FacturacionResumenActivity.class);
        // Passes the session id so the summary reads the rows saved under it.
        intent.putExtra(EXTRA_SESSION_ID, sessionIdVentaActual);
        launcherResumenFacturacion.launch(intent);
    }

    private void procesarResultadoResumenFacturacion(ActivityResult result) {
        forzarModoFacturacion();

        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }

        Intent data = result.getData();
        // A missing intent counts as an empty "datos", which takes the refresh path below.
        String datos = data == null ? "" : safeTrim(data.getStringExtra("datos"));

        if ("FIN".equals(datos)) {
            devolverResultadoYSalir("FIN");
            return;
        }

        // Not finished: the billed total is reloaded and the grid searched again so prices and
        // stock are current.
        actualizarTotalRecuperado();
        solicitarBusquedaInmediata();
    }

    private void actualizarTotalRecuperado() {
        try {
            // Copies the summary's recovered amount into this screen and the shared
            // T700_NEW_ONLINE total.
            totalExistente = FacturacionResumenActivity.L_IMPORTE_TOTAL_RECUPERADO;
            T700_NEW_ONLINE.L_TOTAL_ACTUAL = totalExistente;
        } catch (Exception ignored) {
        }

        actualizarResumen();
    }

    private void confirmarCancelacion() {
        // The warning text changes when selected articles would be lost.
        String mensaje = productosSeleccionados.isEmpty()
                ? "¿Desea cancelar esta operación?"
                : "Hay artículos seleccionados. ¿Desea descartarlos y cancelar?";

        new AlertDialog.Builder(this)
                .setTitle("Confirmación")
                .setMessage(mensaje)
                .setPositiveButton("SÍ, CANCELAR", (dialog, which) -> {
                    devolverResultadoYSalir("CERRAR");
                })
                .setNegativeButton("NO", null)
                .show();
    }

    private void devolverResultadoYSalir(String datos) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", safeTrim(datos));
        // Always RESULT_OK; callers tell outcomes apart by the "datos" extra ("FIN", "CERRAR" or
        // empty).
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private boolean hayConexion() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null) {
                return false;
            }

            // No service, no active network or any exception all count as offline.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();

        } catch (Exception ex) {
            return false;
        }
    }

    private void reproducirSonido(int recurso) {
        try {
            // Creates one player per sound and releases it when playback ends; a null player or
            // any playback error is ignored.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, recurso);
            if (mediaPlayer == null) {
                return;
            }

            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } catch (Exception ignored) {
        }
    }

    private static String safeTrim(String valor) {
        // Turns null into "" so callers can call isEmpty and equals without null checks.
        return valor == null ? "" : valor.trim();
    }

    // Accepts both "1.234,56" and "1,234.56": the last separator is taken as the decimal one
    private static double parseNumeroUniversal(String valor) {
        try {
            String txt = safeTrim(valor).replace(" ", "");

            if (txt.isEmpty()) {
                return 0.0;
            }

            boolean tieneComa = txt.contains(",");
            boolean tienePunto = txt.contains(".");

            // With both separators, the later one is the decimal: "1.234,56" drops the dots and
            // becomes 1234.56, and "1,234.56" drops the commas and becomes 1234.56.
            if (tieneComa && tienePunto) {
                int posComa = txt.lastIndexOf(",");
                int posPunto = txt.lastIndexOf(".");

                if (posComa > posPunto) {
                    txt = txt.replace(".", "").replace(",", ".");
                } else {
                    txt = txt.replace(",", "");
                }
            } else if (tieneComa) {
                txt = txt.replace(",", ".");
            }

            return Double.parseDouble(txt);
        } catch (Exception ex) {
            return 0.0;
        }
    }

    private static String formatNumber(double value) {
        try {
            // Uses the shared formatter from T700_NEW_ONLINE; if it throws, falls back to grouped
            // digits with no decimals, for example 1234.6 as "1,235" in an English locale.
            return T700_NEW_ONLINE.formatNumber(value);
        } catch (Exception ignored) {
            return String.format(Locale.getDefault(), "%,.0f", value);
        }
    }

    private static String formatCantidadSinSeparadores(double cantidad) {
        // Whole numbers lose the ".0"; others get a comma decimal, which parseNumeroUniversal
        // reads back correctly.
        if (Math.rint(cantidad) == cantidad) {
            return String.valueOf((long) cantidad);
        }

        return String.valueOf(cantidad).replace(".", ",");
    }

    @Override
    protected void onDestroy() {
        // The flag is set first so UI callbacks still queued do nothing.
        activityDestruido = true;

        if (runnableBusqueda != null) {
            handlerBusqueda.removeCallbacks(runnableBusqueda);
        }

        // shutdownNow drops queued tasks and interrupts a running query or save.
        ejecutorBD.shutdownNow();
        super.onDestroy();
    }

    /**
     * Mutable row shared by the grid and the selection map; the defaults match the COALESCE
     * defaults in the query, and the last three fields hold the user's selection state.
     */
    private static final class ProductoCatalogo {
        String codigo = "";
        String codigoBarra = "";
        String nombre = "";
        String servicio = "N";
        String impuesto = "0";
        String ivaIncluido = "S";
        String ubicacion = "";

        double stock = 0.0;
        double precioVenta = 0.0;
        double cantidadSeleccionada = 0.0;

        boolean precioPersonalizado = false;
        Bitmap imagen;

        boolean esAlmacenable() {
            // Blank or "N" servicio means a stocked article; any other value, such as one
            // containing "PRECIO EDITABLE", is treated as a service with no stock check.
            return safeTrim(servicio).isEmpty()
                    || "N".equalsIgnoreCase(safeTrim(servicio));
        }

        boolean esPrecioEditable() {
            // Case-insensitive substring match on servicio.
            String s = safeTrim(servicio).toUpperCase(Locale.ROOT);
            return s.contains("PRECIO EDITABLE");
        }
    }

    /**
     * Grid adapter over the activity's visible list; it draws each card and passes taps back
     * through AccionesProducto.
     */
    private static final class ProductoCatalogoAdapter extends BaseAdapter {

        interface AccionesProducto {
            void sumar(ProductoCatalogo producto);
            void restar(ProductoCatalogo producto);
            void eliminar(ProductoCatalogo producto);
            void editarCantidad(ProductoCatalogo producto);
        }

        private final Context context;
        private final LayoutInflater inflater;
        private final List<ProductoCatalogo> productos;
        private final AccionesProducto acciones;

        ProductoCatalogoAdapter(
                Context context,
                List<ProductoCatalogo> productos,
                AccionesProducto acciones
        ) {
            this.context = context;
            this.productos = productos;
            this.acciones = acciones;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return productos.size();
        }

        @Override
        public ProductoCatalogo getItem(int position) {
            return productos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is derived from the article code, so it follows the article, not the
            // position.
            return getItem(position).codigo.hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a card only when there is no view to recycle; recycled views take their
            // holder from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_producto_catalogo_t700, parent, false);

                holder = new ViewHolder();
                holder.card = convertView.findViewById(R.id.cardProductoCatalogo);
                holder.imagen = convertView.findViewById(R.id.imgProductoCatalogo);
                holder.codigo = convertView.findViewById(R.id.txtCodigoProductoCatalogo);
                holder.nombre = convertView.findViewById(R.id.txtNombreProductoCatalogo);
                holder.precio = convertView.findViewById(R.id.txtPrecioProductoCatalogo);
                holder.stock = convertView.findViewById(R.id.txtStockProductoCatalogo);
                holder.cantidad = convertView.findViewById(R.id.txtCantidadProductoCatalogo);
                holder.totalLinea = convertView.findViewById(R.id.txtTotalLineaProductoCatalogo);
                holder.panelSeleccion = convertView.findViewById(R.id.panelSeleccionProductoCatalogo);
                holder.btnMenos = convertView.findViewById(R.id.btnMenosProductoCatalogo);
                holder.btnMas = convertView.findViewById(R.id.btnMasProductoCatalogo);
                holder.btnEliminar = convertView.findViewById(R.id.btnEliminarProductoCatalogo);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProductoCatalogo producto = getItem(position);

            holder.codigo.setText(producto.codigo);
            holder.nombre.setText(producto.nombre);
            holder.precio.setText(formatNumber(producto.precioVenta));

            if (producto.esAlmacenable()) {
                holder.stock.setText("Stock: " + formatNumber(producto.stock));
            } else {
                holder.stock.setText("SERVICIO");
            }

            if (producto.imagen != null) {
                holder.imagen.setImageBitmap(producto.imagen);
                holder.imagen.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.imagen.setImageResource(R.drawable.cajas64);
                holder.imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            boolean seleccionado = producto.cantidadSeleccionada > 0;

            // Card height is forced on every bind so recycled and new cards line up in the grid
            // rows.
            aplicarTamanoFijoTarjeta(context, convertView, holder.panelSeleccion);

            // INVISIBLE, not GONE, keeps the panel's space, so cards do not change height when
            // selected.
            holder.panelSeleccion.setVisibility(seleccionado ? View.VISIBLE : View.INVISIBLE);
            holder.cantidad.setVisibility(seleccionado ? View.VISIBLE : View.GONE);
            holder.cantidad.setText(formatNumber(producto.cantidadSeleccionada));
            holder.totalLinea.setText("Subtotal: "
                    + formatNumber(producto.precioVenta * producto.cantidadSeleccionada));

            // A 3 dp border marks a selected card, 1 dp otherwise.
            holder.card.setStrokeWidth(dp(context, seleccionado ? 3 : 1));

            ModoVisualHelper.aplicarProductoCatalogo(context, convertView, seleccionado);

            // Listeners are set again on every bind because a recycled view would otherwise still
            // act on its earlier product.
            holder.card.setOnClickListener(v -> acciones.sumar(producto));
            holder.btnMas.setOnClickListener(v -> acciones.sumar(producto));
            holder.btnMenos.setOnClickListener(v -> acciones.restar(producto));
            holder.btnEliminar.setOnClickListener(v -> acciones.eliminar(producto));
            holder.cantidad.setOnClickListener(v -> acciones.editarCantidad(producto));

            return convertView;
        }

        /**
         * Fixes the card at 332 dp and the selection panel at 68 dp; a view with no layout params
         * gets AbsListView params, the type used by GridView children.
         */
        private static void aplicarTamanoFijoTarjeta(
                Context context,
                View convertView,
                View panelSeleccion
        ) {
            int altoTarjeta = dp(context, 332);

            ViewGroup.LayoutParams params = convertView.getLayoutParams();

            if (params == null) {
                params = new android.widget.AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        altoTarjeta
                );
            } else {
                params.height = altoTarjeta;
            }

            convertView.setMinimumHeight(altoTarjeta);
            convertView.setLayoutParams(params);

            if (panelSeleccion != null) {
                ViewGroup.LayoutParams panelParams = panelSeleccion.getLayoutParams();
                if (panelParams != null) {
                    panelParams.height = dp(context, 68);
                    panelSeleccion.setLayoutParams(panelParams);
                }
            }
        }

        private static int dp(Context context, int valor) {
            return Math.round(valor * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Caches the card's child views so scrolling does not repeat findViewById.
         */
        private static final class ViewHolder {
            MaterialCardView card;
            ImageView imagen;
            TextView codigo;
            TextView nombre;
            TextView precio;
            TextView stock;
            TextView cantidad;
            TextView totalLinea;
            View panelSeleccion;
            MaterialButton btnMenos;
            MaterialButton btnMas;
            MaterialButton btnEliminar;
        }
    }
}
