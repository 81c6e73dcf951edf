/*
 * Lets a user build a customer order on screen and hand it on to the next step of the order flow.
 * Articles are searched in a background task against the server database, filtered by typed words
 * or a scanned barcode and priced from the current price list. Tapping an article opens an article
 * view, and confirming it adds a line after optional tax, price and quantity steps. Stock and
 * reservation checks, switched on by per-user settings, query the server before a line is appended
 * to five parallel lists whose sum is shown as the total. Pressing next saves those lines to a
 * local table under a session id, clears them and opens the summary screen; a "FIN" result from
 * there closes this screen with the same result.
 */
package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Screen state lives in instance fields: settings read once at start, the order lines held in
 * memory, and the rows of the last search. Shared values such as lusuario, lsucursal, lalmacen,
 * llista and the client are read from static fields of ConectionHelper.
 */
public class PedidosT700Nuevo extends BaseActivity {

    EditText txtBuscar;
    TextView txtLista;
    TextView txtTotal;

    TextView txtCliente;
    TextView txtNombreCliente;

    /**
     * When checked, an accepted article is added with quantity 1; when not, a dialog asks for the
     * quantity.
     */
    Switch swCantidadAutomatica;
    ListView listaArticulos;

    /**
     * Key under which the lines are saved locally and which is passed to the summary screen.
     * onCreate replaces this empty default with the incoming extra or a random UUID, so it is
     * never blank after start.
     */
    String sessionIdPedidoActual = "";

    /**
     * Only the value "SI" (any case, trimmed) turns on the stock check in validarStockPedido; any
     * other value, including the "NO" fallback, lets articles through unchecked.
     */
    String L_VERIFICAR_STOCK_PEDIDO = "NO";
    /**
     * Only "SI" turns on the reservation check in validarReservaArticulo; "NO" is also the
     * fallback when the settings cannot be read.
     */
    String L_GENERAR_RESERVAS = "NO";
    /**
     * Filled from horas_reserva, with 48 as the fallback for a missing row, a failed query or a
     * stored value of zero or less.
     */
    int L_HORAS_RESERVA = 48;

    /**
     * One order line per index across these five lists: index i of each holds the code, name,
     * location, quantity and price of the same line. agregarArticuloPedido appends to all five and
     * limpiarFilasTemporales clears all five. The total and save loops run to FilaMaterial.size()
     * while indexing the others, so the lists must stay the same length.
     */
    ArrayList<String> FilaMaterial = new ArrayList<>();
    ArrayList<String> FilaNombreMaterial = new ArrayList<>();
    ArrayList<String> FilaUbicaciones = new ArrayList<>();
    ArrayList<Double> FilaCantidad = new ArrayList<>();
    ArrayList<Double> Filaprecio = new ArrayList<>();

    /**
     * Rows of the last search. onPostExecute replaces the whole list together with the adapter, so
     * a tapped list position indexes the same row that is displayed.
     */
    List<Map<String, String>> MydataList = new ArrayList<>();

    /**
     * Row chosen in the list, kept while the article view is open so the result callback knows
     * what to add; a cancelled view adds nothing.
     */
    Map<String, String> itemSeleccionadoTemporal = null;

    /**
     * Sum of price times quantity over the current lines, recomputed by calcularTotalEnPantalla
     * after each change.
     */
    double L_TOTAL_ACTUAL = 0.0;

    /**
     * Outcome of the last guardarPedidoTemporalLocal call. siguientePedido clears the lines and
     * moves on only when this is true.
     */
    boolean L_GUARDADO_OK = false;

    boolean LBUSQUEDA_INICIAL = false;

    // Si la pantalla siguiente devuelve "FIN", se cierra esta pantalla devolviendo "FIN"
    ActivityResultLauncher<Intent> launcherPedidoCondicion = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // When the summary opened by siguientePedido returns anything other than an OK
                // result with "FIN", this screen stays open with an empty list, because the lines
                // were cleared before the launch.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    if ("FIN".equals(data.getStringExtra("datos"))) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("datos", "FIN");
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }
    );

    ActivityResultLauncher<Intent> launcherClientes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    abrirPedidoCondicion();
                }
            }
    );

    ActivityResultLauncher<Intent> launcherListas = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ConectionHelper.llista is read as it stands after the picker returns. The label
                // is refreshed and the search rerun, because the search joins precios on llista
                // and the prices must come from that list.
                if (result.getResultCode() == RESULT_OK) {
                    txtLista.setText("LISTA " + safeTrim(ConectionHelper.llista));
                    LBUSQUEDA_INICIAL = true;
                    buscarArticulos();
                }
            }
    );

    ActivityResultLauncher<Intent> launcherVistaArticulo = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The article view only decides whether to add. The row that gets added is the one
                // stored in itemSeleccionadoTemporal before the launch.
                if (result.getResultCode() == RESULT_OK) {
                    if (itemSeleccionadoTemporal != null) {
                        agregarProductoDesdeSeleccion(itemSeleccionadoTemporal);
                    }
                }
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedidos_t700_nuevo);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Both values are static on ConectionHelper, so they outlast this screen and stay set for
        // any later screen that reads them.
        ConectionHelper.ES_PEDIDO_MPED = true;

        ConectionHelper.T700_CONDICION_VENTA = "PEDIDO";

        // Back goes through confirmarSalida, like the close button, instead of finishing at once.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {

                confirmarSalida();

            }

        });

        sessionIdPedidoActual = getIntent().getStringExtra("sesion_id");

        // Null or blank becomes a new random UUID, so a screen started without the extra still
        // saves under its own key.
        if (sessionIdPedidoActual == null || sessionIdPedidoActual.trim().isEmpty()) {
            sessionIdPedidoActual = UUID.randomUUID().toString();
        }

        txtBuscar = findViewById(R.id.txtFiltroPedidoArticulo);
        txtLista = findViewById(R.id.txtPedidoLista);
        txtTotal = findViewById(R.id.txtPedidoTotal);
        txtCliente = findViewById(R.id.txtPedidoCliente);
        txtNombreCliente = findViewById(R.id.txtPedidoNombreCliente);
        swCantidadAutomatica = findViewById(R.id.swPedidoCantidadAutomatica);
        listaArticulos = findViewById(R.id.listaPedidoArticulos);

        // These run after the views are found because they write to txtLista, txtTotal and the
        // client labels. The settings query also finishes before any article can be added, so the
        // checks see the user's values.
        cargarVerificarStockPedido();
        cargarUltimaLista();
        cargarClientePantalla();

        txtBuscar.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit starts a new search, including the setText calls made after a scan
                // and after a line is added.
                buscarArticulos();

            }

        });

        TextInputLayout tilBuscar = findViewById(R.id.tilPedidoBuscarArticulo);

        // The trailing icon of the search field starts a barcode scan; its result comes back
        // through onActivityResult.
        tilBuscar.setEndIconOnClickListener(v -> iniciarEscaner());

        listaArticulos.setOnItemClickListener((parent, view, position, id) -> {

            // The position indexes MydataList, which onPostExecute sets together with the adapter.
            Map<String, String> item = MydataList.get(position);

            seleccionarArticulo(item);

        });

        // Tapping the price list label opens the list picker.
        txtLista.setOnClickListener(v -> buscarListas());

        findViewById(R.id.btnPedidoSiguiente).setOnClickListener(v -> siguientePedido());

        findViewById(R.id.btnPedidoCerrar).setOnClickListener(v -> confirmarSalida());

        // The first search runs with the box empty, so tokensFiltro adds no conditions and the
        // list shows the first 50 active, priced articles by name.
        LBUSQUEDA_INICIAL = true;

        buscarArticulos();

    }

    /**
     * A failure to start the picker shows its message in a toast instead of ending the screen.
     */
    private void buscarListas() {
        try {
            Intent intent = new Intent(this, GridListas.class);
            launcherListas.launch(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "No se pudo abrir el selector de listas: " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void cargarUltimaLista() {
        try {
            // LeerUltimaLista leaves its result in the static DbHelper.G_ULTIMA_LISTA_DE_PRECIOS,
            // which is then copied into the shared llista. Any error is swallowed and llista keeps
            // its earlier value.
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.LeerUltimaLista(ConectionHelper.lusuario);
            ConectionHelper.llista = DbHelper.G_ULTIMA_LISTA_DE_PRECIOS;
        } catch (Exception e) {
            ;
        }
        // The label and a zero total are set even when the read failed.
        txtLista.setText("LISTA " + safeTrim(ConectionHelper.llista));
        txtTotal.setText(formatNumber(0));
    }

    private void cargarClientePantalla() {
        // Client code and name come from shared statics set before this screen opens. Null shows
        // as empty, and siguientePedido later refuses to continue if either one is empty.
        txtCliente.setText(safeTrim(ConectionHelper.T700_CLIENTE));
        txtNombreCliente.setText(safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));
    }
    private void cargarVerificarStockPedido() {

        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;

        try {

            ConectionHelper conectionHelper = new ConectionHelper();

            connection = conectionHelper.connectionclass();

            if (connection != null) {

                // One row per user is expected. COALESCE supplies "NO", "NO" and 48 for null
                // columns, and if there are several rows only the first is read.
                String sql = "SELECT COALESCE(verificar_stock,'NO') AS verificar_stock, "
                        + "COALESCE(generar_reservas,'NO') AS generar_reservas, "
                        + "COALESCE(horas_reserva,48) AS horas_reserva "
                        + "FROM dppedcl "
                        + "WHERE usuario = ? ";

                PreparedStatement ps = connection.prepareStatement(sql);
                ps.setString(1, safeTrim(ConectionHelper.lusuario));
                // Keeping the statement in st lets the finally block close it.
                st = ps;
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                rs = ps.executeQuery();

                if (rs.next()) {
                    L_VERIFICAR_STOCK_PEDIDO = safeTrim(rs.getString("verificar_stock"));
                    L_GENERAR_RESERVAS = safeTrim(rs.getString("generar_reservas"));
                    L_HORAS_RESERVA = rs.getInt("horas_reserva");

                    // Example: a stored 0 or -5 becomes 48.
                    if (L_HORAS_RESERVA <= 0) {
                        L_HORAS_RESERVA = 48;
                    }
                } else {
                    // No row for the user falls back to the same values as the field initializers.
                    L_VERIFICAR_STOCK_PEDIDO = "NO";
                    L_GENERAR_RESERVAS = "NO";
                    L_HORAS_RESERVA = 48;
                }

            }

        } catch (Exception e) {

            // Any query error also means no checks and 48 hours. With no connection at all, the
            // fields simply keep their initial values, which are the same.
            L_VERIFICAR_STOCK_PEDIDO = "NO";
            L_GENERAR_RESERVAS = "NO";
            L_HORAS_RESERVA = 48;

        } finally {

            // Each resource is closed in its own try, so a failure closing one does not skip the
            // rest.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception e) {
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
            }

            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }

        }

    }
    private void iniciarEscaner() {

        try {

            // Uses the ZXing IntentIntegrator with every barcode format, camera 0 and a beep on
            // read. Any failure to start is ignored so the screen stays usable.
            IntentIntegrator integrator = new IntentIntegrator(this);

            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SAMM® ERP - PEDIDOS");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);

            integrator.initiateScan();

        } catch (Exception ignored) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null for results that do not come from the scanner, so those
        // pass through here untouched. The launchers registered above receive their results
        // through the result registry instead.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {

            // Null content means the scan was cancelled.
            if (result.getContents() == null) {

                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();

            } else {

                // The scanned code becomes the search filter, and construirWhereFiltro matches it
                // against codigo_barra as well as code and name.
                txtBuscar.setText(result.getContents());

                buscarArticulos();

            }

        }

    }

    private void buscarArticulos() {

        try {

            // The filter travels through the static ConectionHelper.T700Filtro, which
            // doInBackground reads when it runs.
            ConectionHelper.T700Filtro = txtBuscar.getText().toString();

            // A new task is created on each call, since an AsyncTask instance can be executed only
            // once.
            new MyTaskBusquedaPedidos().execute();

        } catch (Exception ignored) {
        }

    }

    /**
     * Builds one AND group per token, each with three placeholders, so every word must match at
     * least one of code, name or barcode. Example: "caja azul" gives two groups and six
     * placeholders. doInBackground binds the same tokensFiltro list in the same order, so the two
     * must stay in step.
     */
    private String construirWhereFiltro(String filtro) {

        StringBuilder where = new StringBuilder();

        for (String token : tokensFiltro(filtro)) {

            where.append(" AND (a.codigo LIKE ? ")
                    .append("OR a.nombre_articulo LIKE ? ")
                    .append("OR COALESCE(a.codigo_barra,'') LIKE ?) ");

        }

        return where.toString();

    }

    /**
     * Splits on runs of whitespace after trimming; null or blank input gives an empty list.
     * Example: "  caja   azul " gives ["caja", "azul"].
     */
    private List<String> tokensFiltro(String filtro) {

        List<String> tokens = new ArrayList<>();

        if (filtro == null || filtro.trim().isEmpty()) {
            return tokens;
        }

        for (String p : filtro.trim().split("\\s+")) {
            String token = safeTrim(p);
            if (token.length() > 0) {
                tokens.add(token);
            }
        }

        return tokens;

    }

    private void seleccionarArticuloNEW(Map<String, String> item) {

        if (item == null) {
            return;
        }

        Intent intent = new Intent(this, PedidosVistaArticulo.class);
        intent.putExtra("articulo", safeTrim(item.get("articulo")));
        intent.putExtra("nombre", safeTrim(item.get("nombre")));
        intent.putExtra("stock", safeTrim(item.get("stock")));
        intent.putExtra("precio", formatNumber(parseNumeroUniversal(item.get("precio"))));
        intent.putExtra("ubicacion", safeTrim(item.get("ubicacion")));

        itemSeleccionadoTemporal = item;

        launcherVistaArticulo.launch(intent);

        String articulo = item.get("articulo");
        String nombre = item.get("nombre");

        double precio = parseNumeroUniversal(item.get("precio"));

        String ivaIncluido = safeTrim(item.get("iva_incluido"));
        String impuesto = safeTrim(item.get("impuesto"));
        String ubicacion = safeTrim(item.get("ubicacion"));

        // Si iva_incluido = N, se suma el impuesto al precio que se agrega.
        if ("N".equalsIgnoreCase(ivaIncluido)) {
            double porcentaje = parseNumeroUniversal(impuesto);
            precio = precio + (precio * porcentaje / 100.0);
        }

        if (swCantidadAutomatica.isChecked()) {
            agregarArticuloPedido(articulo, nombre, precio, 1, ubicacion);
        } else {
            pedirCantidad(item, precio);
        }

    }
    private void seleccionarArticulo(Map<String, String> item) {

        if (item == null) {
            return;
        }

        // Opens the article view with the row's values; precio is sent already formatted for
        // display.
        Intent intent = new Intent(this, PedidosVistaArticulo.class);

        intent.putExtra("articulo", safeTrim(item.get("articulo")));
        intent.putExtra("nombre", safeTrim(item.get("nombre")));
        intent.putExtra("stock", safeTrim(item.get("stock")));
        intent.putExtra("precio", formatNumber(parseNumeroUniversal(item.get("precio"))));
        intent.putExtra("ubicacion", safeTrim(item.get("ubicacion")));

        // Stored before the launch so launcherVistaArticulo can add this row when the view returns
        // OK.
        itemSeleccionadoTemporal = item;

        launcherVistaArticulo.launch(intent);
    }

    private void mostrarProductoSeleccionado(Map<String, String> item) {

        String articulo = safeTrim(item.get("articulo"));
        String nombre = safeTrim(item.get("nombre"));

        ImageView img = new ImageView(this);
        img.setAdjustViewBounds(true);
        img.setMaxHeight(420);
        img.setPadding(12, 12, 12, 12);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Bitmap foto = obtenerImagenArticulo(articulo);

        if (foto != null) {
            img.setImageBitmap(foto);
        } else {
            img.setImageResource(R.drawable.cajas64);
        }

        new AlertDialog.Builder(this)
                .setTitle(articulo)
                .setMessage(nombre)
                .setView(img)
                .setPositiveButton("AGREGAR", (dialog, which) -> agregarProductoDesdeSeleccion(item))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Builds the line price from the row, then picks a path. Editable-price services go through
     * pedirPrecioEditable; other articles are added with quantity 1 or after pedirCantidad,
     * depending on the switch.
     */
    private void agregarProductoDesdeSeleccion(Map<String, String> item) {

        String articulo = item.get("articulo");
        String nombre = item.get("nombre");

        double precio = parseNumeroUniversal(item.get("precio"));

        String ivaIncluido = safeTrim(item.get("iva_incluido"));
        String impuesto = safeTrim(item.get("impuesto"));
        String ubicacion = safeTrim(item.get("ubicacion"));

        // With iva_incluido "N" the impuesto percentage is added. Example: precio 100 and impuesto
        // "21" give 121. The search query defaults iva_incluido to "S", so a row without that
        // value keeps its price.
        if ("N".equalsIgnoreCase(ivaIncluido)) {
            double porcentaje = parseNumeroUniversal(impuesto);
            precio = precio + (precio * porcentaje / 100.0);
        }

        String servicio = safeTrim(item.get("servicio"));

        // Si el artículo es de precio editable, primero se solicita el precio
        // y después, según el switch, se agrega directo o se pide cantidad.
        if ("SERV. NO. ALMACEN. CON PRECIO EDITABLE".equalsIgnoreCase(servicio)) {
            // The suggested price passed to the dialog already includes any tax added above.
            pedirPrecioEditable(item, precio);
            return;
        }

        if (swCantidadAutomatica.isChecked()) {
            agregarArticuloPedido(articulo, nombre, precio, 1, ubicacion);
        } else {
            pedirCantidad(item, precio);
        }
    }

    /**
     * Asks for a price, prefilled with the current one. The typed value replaces it for this line
     * only and is not written back to the row.
     */
    private void pedirPrecioEditable(Map<String, String> item, double precioActual) {

        android.app.AlertDialog.Builder alert =
                new android.app.AlertDialog.Builder(this);

        alert.setTitle("PRECIO EDITABLE");
        alert.setIcon(R.drawable.cajas64);
        alert.setMessage("Indique el precio para este servicio");

        final EditText txtPrecio = new EditText(this);
        txtPrecio.setHeight(100);
        txtPrecio.setWidth(340);
        txtPrecio.setTextSize(22);
        txtPrecio.setGravity(Gravity.CENTER);
        txtPrecio.setSingleLine(true);
        txtPrecio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtPrecio.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Written without grouping so parseNumeroUniversal reads the same number back if the user
        // just accepts it.
        txtPrecio.setText(formatNumberSinMiles(precioActual));
        txtPrecio.selectAll();

        alert.setView(txtPrecio);

        alert.setPositiveButton("ACEPTAR", (dialog, which) -> {

            // Text that cannot be parsed becomes 0 and is rejected below.
            double precioNuevo = parseNumeroUniversal(txtPrecio.getText().toString());

            // Zero or less shows a message and adds nothing. The dialog still closes, so the user
            // must pick the article again.
            if (precioNuevo <= 0) {
                mostrarMensaje("Precio inválido", "Debe ingresar un precio mayor a cero.");
                return;
            }

            if (swCantidadAutomatica.isChecked()) {
                agregarArticuloPedido(
                        item.get("articulo"),
                        item.get("nombre"),
                        precioNuevo,
                        1,
                        safeTrim(item.get("ubicacion"))
                );
            } else {
                pedirCantidad(item, precioNuevo);
            }

        });

        alert.setNegativeButton("CANCELAR", null);

        alert.show();

        txtPrecio.requestFocus();
    }

    /**
     * The pattern "0.##" gives no thousands separator and at most two decimals, with the decimal
     * sign of the default locale. Example: 1234.5 gives "1234.5", or "1234,5" where the locale
     * uses a comma; parseNumeroUniversal accepts both forms.
     */
    private String formatNumberSinMiles(double value) {
        try {
            DecimalFormat df = new DecimalFormat("0.##");
            df.setGroupingUsed(false);
            return df.format(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    private Bitmap obtenerImagenArticulo(String articulo) {

        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;

        try {

            ConectionHelper conectionHelper = new ConectionHelper();

            connection = conectionHelper.connectionclass();

            if (connection == null) {
                return null;
            }

            String sql = "SELECT imagen FROM articulos2 WHERE codigo = ?";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, safeTrim(articulo));
            st = ps;
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            rs = ps.executeQuery();

            if (rs.next()) {

                byte[] bytes = rs.getBytes("imagen");

                if (bytes != null && bytes.length > 0) {
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }

            }

        } catch (Exception ignored) {
        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }

        }

        return null;

    }

    private void pedirCantidad(Map<String, String> item, double precio) {

        android.app.AlertDialog.Builder alert =
                new android.app.AlertDialog.Builder(this);

        alert.setTitle("SAMM ERP - PEDIDO");
        alert.setIcon(R.drawable.cajas64);
        alert.setMessage("INDIQUE LA CANTIDAD");

        final EditText txtCantidad = new EditText(this);
        txtCantidad.setHeight(100);
        txtCantidad.setWidth(340);
        txtCantidad.setTextSize(22);
        txtCantidad.setGravity(Gravity.CENTER);
        // Signed input is allowed, but any result of zero or less is turned into 1 below.
        txtCantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        txtCantidad.setImeOptions(EditorInfo.IME_ACTION_DONE);

        alert.setView(txtCantidad);

        double precio1 = precio;

        alert.setPositiveButton("ACEPTAR", (dialog, which) -> {

            // Example: "2,5" parses as 2.5, while empty text, unparseable text, "0" and "-3" all
            // end as 1.
            double cantidad = parseNumeroUniversal(txtCantidad.getText().toString());

            if (cantidad <= 0) {
                cantidad = 1;
            }

            // The price was fixed before the dialog opened, so only the quantity comes from this
            // input.
            agregarArticuloPedido(item.get("articulo"), item.get("nombre"), precio1, cantidad, safeTrim(item.get("ubicacion")));

        });

        alert.setNegativeButton("CANCELAR", null);

        alert.show();

        txtCantidad.requestFocus();

    }
    /**
     * Adds one line once both checks pass. The same article may be added several times, each time
     * as its own line, and the checks count all of those lines.
     */
    private void agregarArticuloPedido(String articulo, String nombre, double precio, double cantidad, String ubicacion) {

        // 1) Primero se valida el stock real.
        if (!validarStockPedido(articulo, nombre, cantidad)) {
            return;
        }

        // 2) Luego se valida si el artículo está reservado.
        if (!validarReservaArticulo(articulo, nombre, cantidad)) {
            return;
        }

        // The last added code is also left in the shared ConectionHelper.lmaterial.
        ConectionHelper.lmaterial = articulo;

        // Appended at the same index in all five lists, which keeps them parallel.
        FilaMaterial.add(articulo);
        FilaNombreMaterial.add(nombre);
        Filaprecio.add(precio);
        FilaCantidad.add(cantidad);
        FilaUbicaciones.add(ubicacion);

        calcularTotalEnPantalla();

        reproducirSonido(R.raw.correcto);

        // Clearing the box fires the TextWatcher, so the article list is searched again with no
        // filter.
        txtBuscar.setText("");
        txtBuscar.requestFocus();

    }
    /**
     * Runs only when L_GENERAR_RESERVAS is "SI" and the article's servicio is N or NEUTRAL; an
     * empty servicio from a failed lookup skips the check. Free stock is physical stock minus all
     * active reservations, floored at zero, and it must cover what is already on screen plus the
     * new quantity. Example: stock 10, reserved 7, 2 already loaded and 2 more asked give free
     * stock 3 against a request of 4, so the line is refused.
     */
    private boolean validarReservaArticulo(String articulo, String nombreArticulo, double cantidadNueva) {
        if (!"SI".equalsIgnoreCase(safeTrim(L_GENERAR_RESERVAS))) {
            return true;
        }
        String servicioArticulo = obtenerServicioArticulo(articulo);
        // Para pedidos se exige reserva solo a artículos con stock.
        // Si el ERP devuelve N o NEUTRAL, se considera artículo con stock.
        if (!"N".equalsIgnoreCase(servicioArticulo) && !"NEUTRAL".equalsIgnoreCase(servicioArticulo)) {
            return true;
        }
        double stockFisico = obtenerStockArticulo(articulo);
        // This sum includes the current user's own reservations.
        double reservadoActivo = obtenerCantidadReservadaTotalActiva(articulo);
        double cantidadYaCargada = cantidadYaCargadaEnPantalla(articulo);
        double disponibleReal = stockFisico - reservadoActivo;
        if (disponibleReal < 0) {
            disponibleReal = 0;
        }
        double solicitadoTotal = cantidadYaCargada + cantidadNueva;
        if (solicitadoTotal > disponibleReal) {
            // The details come from the newest active reservation made by another user. If only
            // the current user's reservations exist, this text is empty.
            String datosReserva = obtenerDatosReservaArticulo(articulo);
            reproducirSonido(R.raw.campana);
            new AlertDialog.Builder(this)
                    .setTitle("Stock reservado")
                    .setIcon(R.drawable.alerta48)
                    .setMessage(
                            "No se puede agregar esta cantidad porque parte del stock está reservado.\n\n"
                                    + "Artículo: " + articulo
                                    + "\nDescripción: " + nombreArticulo
                                    + "\n\nStock físico: " + formatNumber(stockFisico)
                                    + "\nReservado activo: " + formatNumber(reservadoActivo)
                                    + "\nDisponible real: " + formatNumber(disponibleReal)
                                    + "\nCantidad solicitada: " + formatNumber(solicitadoTotal)
                                    + "\n\n" + datosReserva
                    )
                    .setPositiveButton("ACEPTAR", null)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Sums the active, unexpired reservations for the article in the current lsucursal and
     * lalmacen, using GETDATE() on the database server. No connection or any error returns 0,
     * which counts more stock as free.
     */
    private double obtenerCantidadReservadaTotalActiva(String articulo) {
        double reservado = 0.0;
        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection == null) {
                return 0.0;
            }
            String sql = "SELECT COALESCE(SUM(cantidad),0) AS reservado FROM pedidoscli_reservas "
                    + "WHERE articulo = ? "
                    + "AND sucursal = ? "
                    + "AND almacen = ? "
                    + "AND estado = 'ACTIVO' "
                    + "AND fecha_vencimiento >= GETDATE()";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, safeTrim(articulo));
            ps.setString(2, safeTrim(ConectionHelper.lsucursal));
            ps.setString(3, safeTrim(ConectionHelper.lalmacen));
            st = ps;
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = ps.executeQuery();
            if (rs.next()) {
                reservado = rs.getDouble("reservado");
            }
        } catch (Exception e) {
            reservado = 0.0;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
        }
        return reservado;
    }

    private double obtenerCantidadReservadaPorOtros(String articulo) {
        double reservado = 0.0;
        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection == null) {
                return 0.0;
            }
            String sql = "SELECT COALESCE(SUM(cantidad),0) AS reservado FROM pedidoscli_reservas "
                    + "WHERE articulo = ? "
                    + "AND sucursal = ? "
                    + "AND almacen = ? "
                    + "AND estado = 'ACTIVO' "
                    + "AND fecha_vencimiento >= GETDATE() "
                    + "AND vendedor <> ?";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, safeTrim(articulo));
            ps.setString(2, safeTrim(ConectionHelper.lsucursal));
            ps.setString(3, safeTrim(ConectionHelper.lalmacen));
            ps.setString(4, safeTrim(ConectionHelper.lusuario));
            st = ps;
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = ps.executeQuery();
            if (rs.next()) {
                reservado = rs.getDouble("reservado");
            }
        } catch (Exception e) {
            reservado = 0.0;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
        }
        return reservado;
    }

    /**
     * Returns a multi-line text for the reservation dialog: empty when no matching reservation
     * exists, or a fixed message when the query cannot run.
     */
    private String obtenerDatosReservaArticulo(String articulo) {
        String datos = "";
        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection == null) {
                return "No se pudo consultar detalle de reserva.";
            }
            // Picks the newest active, unexpired reservation made by another user. Styles 103 and
            // 108 give day/month/year and hours:minutes:seconds, and VARCHAR(5) keeps only hours
            // and minutes of the time.
            String sql = "SELECT TOP 1 "
                    + "COALESCE(nombre_vendedor,vendedor) AS vendedor, "
                    + "COALESCE(nombre_cliente,'') AS cliente, "
                    + "cantidad, "
                    + "CONVERT(VARCHAR(16), fecha_vencimiento, 103) + ' ' + CONVERT(VARCHAR(5), fecha_vencimiento, 108) AS vence "
                    + "FROM pedidoscli_reservas "
                    + "WHERE articulo = ? "
                    + "AND sucursal = ? "
                    + "AND almacen = ? "
                    + "AND estado = 'ACTIVO' "
                    + "AND fecha_vencimiento >= GETDATE() "
                    + "AND vendedor <> ? "
                    + "ORDER BY fecha_reserva DESC";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, safeTrim(articulo));
            ps.setString(2, safeTrim(ConectionHelper.lsucursal));
            ps.setString(3, safeTrim(ConectionHelper.lalmacen));
            ps.setString(4, safeTrim(ConectionHelper.lusuario));
            st = ps;
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = ps.executeQuery();
            if (rs.next()) {
                datos = "Reservado por: " + safeTrim(rs.getString("vendedor"))
                        + "\nCliente: " + safeTrim(rs.getString("cliente"))
                        + "\nCantidad reservada: " + formatNumber(rs.getDouble("cantidad"))
                        + "\nVence: " + safeTrim(rs.getString("vence"));
            }
        } catch (Exception e) {
            datos = "No se pudo consultar detalle de reserva.";
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }
        }
        return datos;
    }

    /**
     * Runs only when L_VERIFICAR_STOCK_PEDIDO is "SI" and servicio is N or NEUTRAL. A failed stock
     * lookup returns 0, so the article is refused with the no-stock message. Example: stock 5, 3
     * already loaded and 3 more asked make 6, which exceeds 5, and the warning shows a shortfall
     * of 1.
     */
    private boolean validarStockPedido(String articulo, String nombreArticulo, double cantidadNueva) {

        if (!"SI".equalsIgnoreCase(safeTrim(L_VERIFICAR_STOCK_PEDIDO))) {
            return true;
        }

        String servicioArticulo = obtenerServicioArticulo(articulo);

        // Solo los artículos N o NEUTRAL se controlan contra el stock.
        if (!"N".equalsIgnoreCase(servicioArticulo) && !"NEUTRAL".equalsIgnoreCase(servicioArticulo)) {
            return true;
        }

        double stockDisponible = obtenerStockArticulo(articulo);
        double cantidadYaCargada = cantidadYaCargadaEnPantalla(articulo);
        double cantidadTotalSolicitada = cantidadYaCargada + cantidadNueva;

        // This is checked first so the message names the lack of stock rather than the excess.
        if (stockDisponible <= 0) {
            mostrarAvisoStock(articulo, nombreArticulo, stockDisponible, cantidadTotalSolicitada,
                    "El artículo no posee existencia disponible en el almacén.");
            return false;
        }

        if (cantidadTotalSolicitada > stockDisponible) {
            mostrarAvisoStock(articulo, nombreArticulo, stockDisponible, cantidadTotalSolicitada,
                    "La cantidad solicitada supera el stock disponible.");
            return false;
        }

        return true;

    }

    /**
     * Reads articulos2.servicio for the code. Not found, no connection or an error all give "",
     * which both validators treat as neither N nor NEUTRAL, so they skip their check. The search
     * query defaults a null servicio to "N", but this lookup gives "" for it.
     */
    private String obtenerServicioArticulo(String articulo) {

        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;
        String servicio = "";

        try {

            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                return "";
            }

            String sql = "SELECT COALESCE(servicio,'') AS servicio "
                    + "FROM articulos2 "
                    + "WHERE codigo = ?";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, safeTrim(articulo));
            st = ps;
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            rs = ps.executeQuery();

            if (rs.next()) {
                servicio = safeTrim(rs.getString("servicio"));
            }

        } catch (Exception e) {
            servicio = "";
        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }

        }

        return servicio;
    }

    private double obtenerStockArticulo(String articulo) {

        double stock = 0;

        Connection connection = null;
        Statement st = null;
        ResultSet rs = null;

        try {

            ConectionHelper conectionHelper = new ConectionHelper();

            connection = conectionHelper.connectionclass();

            if (connection == null) {
                return 0;
            }

            // Uses the same stock filter as the search subquery (lote '0' in the current lsucursal
            // and lalmacen), so the checked stock matches the stock shown in the list. With no
            // matching rows the sum is 0.
            String sql = "SELECT COALESCE(SUM(saldo),0) AS saldo "
                    + "FROM stock "
                    + "WHERE articulo = ? "
                    + "AND sucursal = ? "
                    + "AND almacen = ? "
                    + "AND lote = '0'";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, safeTrim(articulo));
            ps.setString(2, safeTrim(ConectionHelper.lsucursal));
            ps.setString(3, safeTrim(ConectionHelper.lalmacen));
            st = ps;
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            rs = ps.executeQuery();

            if (rs.next()) {
                stock = rs.getDouble("saldo");
            }

        } catch (Exception e) {

            stock = 0;

        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception ignored) {
            }

        }

        return stock;

    }

    /**
     * Sums the quantities of lines whose code matches after trimming, ignoring case. Example:
     * lines A x2, B x1 and A x3 give 5 for A. With no lines the result is 0.
     */
    private double cantidadYaCargadaEnPantalla(String articulo) {

        double total = 0;

        try {

            for (int i = 0; i < FilaMaterial.size(); i++) {

                if (safeTrim(FilaMaterial.get(i)).equalsIgnoreCase(safeTrim(articulo))) {

                    Double cant = FilaCantidad.get(i);

                    if (cant != null) {
                        total += cant;
                    }

                }

            }

        } catch (Exception ignored) {
        }

        return total;

    }

    private void mostrarAvisoStock(String articulo, String nombreArticulo, double disponible, double solicitado, String motivo) {

        // Example: disponible 5 and solicitado 6 give 1. A shortfall below zero is shown as 0.
        double faltante = solicitado - disponible;

        if (faltante < 0) {
            faltante = 0;
        }

        reproducirSonido(R.raw.campana);

        new AlertDialog.Builder(this)
                .setTitle("No se puede agregar")
                .setIcon(R.drawable.alerta48)
                .setMessage(
                        motivo
                                + "\n\nArtículo: " + articulo
                                + "\nDescripción: " + nombreArticulo
                                + "\n\nAlmacén: " + ConectionHelper.lalmacen
                                + "\nDisponible: " + formatNumber(disponible)
                                + "\nSolicitado: " + formatNumber(solicitado)
                                + "\nFaltante: " + formatNumber(faltante)
                )
                .setPositiveButton("ACEPTAR", null)
                .show();

    }

    /**
     * Empty lists give 0. Example: 2 x 121 plus 1 x 50 gives 292. The prices already include any
     * tax added when each line was built.
     */
    private void calcularTotalEnPantalla() {

        double total = 0;

        for (int i = 0; i < FilaMaterial.size(); i++) {

            total += Filaprecio.get(i) * FilaCantidad.get(i);

        }

        L_TOTAL_ACTUAL = total;

        txtTotal.setText(formatNumber(total));

    }

    private void siguientePedido() {

        // Checks only that the device has a connected network; whether the database answers is not
        // tested here.
        if (!hayConexion()) {
            Toast.makeText(getApplicationContext(), "SIN CONEXION A LA RED", Toast.LENGTH_LONG).show();
            return;
        }

        // An order needs at least one line and a client with both code and name before it is
        // saved.
        if (FilaMaterial.size() == 0) {
            mostrarMensaje("Sin artículos", "Debe agregar al menos un artículo al pedido.");
            return;
        }

        if (safeTrim(ConectionHelper.T700_CLIENTE).isEmpty()
                || safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE).isEmpty()) {

            mostrarMensaje("Verifique cliente", "El pedido debe tener un cliente seleccionado.");
            return;

        }

        // The lines are saved before they are cleared. If the save fails, they stay on screen so
        // nothing is lost.
        guardarPedidoTemporalLocal();

        if (!L_GUARDADO_OK) {
            return;
        }

        // From here on the summary screen works from the local table under sessionIdPedidoActual,
        // not from these lists.
        limpiarFilasTemporales();

        abrirResumenPedido();

    }

    private void abrirResumenPedido() {

        Intent intent = new Intent(this, PedidosResumenT700Nuevo.class);

        // Passes the same session id, so the summary reads the lines just saved. It is launched
        // through launcherPedidoCondicion so its "FIN" result closes this screen too.
        intent.putExtra("sesion_id", sessionIdPedidoActual);

        launcherPedidoCondicion.launch(intent);

    }

    /**
     * Adds the columns needed for this save if they are missing, before saving. Every line is
     * stored with an empty comment. A failed save shows a toast and leaves L_GUARDADO_OK false, so
     * the caller keeps the lines.
     */
    private void guardarPedidoTemporalLocal() {

        // Reset first so an earlier success cannot carry over into a failed attempt.
        L_GUARDADO_OK = false;

        try {

            DbHelper dbHelper = new DbHelper(getApplicationContext());

            dbHelper.AgregarColumnaEnTablaTemporal();
            dbHelper.AgregarColumnaSessionIdSiNoExiste();

            ArrayList<String> articulos = new ArrayList<>();
            ArrayList<String> nombres = new ArrayList<>();
            ArrayList<Double> precios = new ArrayList<>();
            ArrayList<Double> cantidades = new ArrayList<>();
            ArrayList<String> ubicaciones = new ArrayList<>();
            ArrayList<String> comentarios = new ArrayList<>();

            // Copies the in-memory lines into new lists, so the later clear of the Fila lists does
            // not touch what was handed to the save.
            for (int i = 0; i < FilaMaterial.size(); i++) {

                articulos.add(FilaMaterial.get(i));
                nombres.add(FilaNombreMaterial.get(i));
                precios.add(Filaprecio.get(i));
                cantidades.add(FilaCantidad.get(i));
                ubicaciones.add(FilaUbicaciones.get(i));
                comentarios.add("");

            }

            boolean ok = dbHelper.GuardarVentaTemporalPorSession(
                    sessionIdPedidoActual,
                    safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", "."),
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

            // The returned flag decides success. An exception goes to the catch below and leaves
            // the flag false.
            L_GUARDADO_OK = ok;

            if (!ok) {
                Toast.makeText(getApplicationContext(), "No se pudo guardar el pedido temporal", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {

            Toast.makeText(getApplicationContext(), "Error guardando pedido: " + ex.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    private void abrirPedidoCondicion() {

        Intent intent = new Intent(this, SeleccionPedidoCondicion.class);

        intent.putExtra("sesion_id", sessionIdPedidoActual);

        launcherPedidoCondicion.launch(intent);

    }

    private void limpiarFilasTemporales() {

        // All five lists are cleared together, and the total is recomputed, which sets it and its
        // label to 0.
        FilaMaterial.clear();
        FilaNombreMaterial.clear();
        FilaUbicaciones.clear();
        FilaCantidad.clear();
        Filaprecio.clear();

        calcularTotalEnPantalla();

    }

    private boolean hayConexion() {

        try {

            // Any error while reading the network state counts as no connection.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            if (cm == null) {
                return false;
            }

            NetworkInfo ni = cm.getActiveNetworkInfo();

            return ni != null && ni.isConnected();

        } catch (Exception e) {
            return false;
        }

    }

    private void confirmarSalida() {

        // Leaves without saving and without setting a result, so the caller receives
        // RESULT_CANCELED and any lines not yet saved are lost.
        new AlertDialog.Builder(this)
                .setTitle("Cerrar pedido")
                .setMessage("¿Desea salir de la carga de pedido?")
                .setIcon(R.drawable.alerta48)
                .setPositiveButton("SALIR", (d, w) -> finish())
                .setNegativeButton("CANCELAR", null)
                .show();

    }

    private void mostrarMensaje(String titulo, String mensaje) {

        // The alert sound plays before the message dialog, as in the other warnings.
        reproducirSonido(R.raw.campana);

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(R.drawable.alerta48)
                .setPositiveButton("ACEPTAR", null)
                .show();

    }

    private void reproducirSonido(int resId) {

        try {

            // A new player is created for each sound and released when it finishes. create returns
            // null if the sound cannot be prepared, and errors are ignored, so a failed sound
            // never stops a line from being added.
            MediaPlayer mp = MediaPlayer.create(this, resId);

            if (mp != null) {
                mp.setOnCompletionListener(player -> player.release());
                mp.start();
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Accepts both comma and dot decimals: when both appear, whichever comes last is the decimal
     * sign. "1.234,56" and "1,234.56" both give 1234.56, "12,5" gives 12.5, and "1.234" gives
     * 1.234 because a lone dot is read as decimal. Null, blank or unparseable text gives 0.
     */
    private double parseNumeroUniversal(String valor) {

        if (valor == null) {
            return 0;
        }

        try {

            // Spaces are removed, so "1 234,5" reads as 1234.5.
            valor = valor.trim().replace(" ", "");

            if (valor.length() == 0) {
                return 0;
            }

            boolean tieneComa = valor.contains(",");
            boolean tienePunto = valor.contains(".");

            if (tieneComa && tienePunto) {

                int ultimaComa = valor.lastIndexOf(",");
                int ultimoPunto = valor.lastIndexOf(".");

                if (ultimaComa > ultimoPunto) {
                    valor = valor.replace(".", "").replace(",", ".");
                } else {
                    valor = valor.replace(",", "");
                }

            } else if (tieneComa) {

                valor = valor.replace(",", ".");

            }

            return Double.parseDouble(valor);

        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * The pattern "#,##0.##" gives grouping and up to two decimals, with separators from the
     * default locale. Example: 1234.567 shows as "1,234.57" in an English locale. It is used for
     * labels and messages.
     */
    private String formatNumber(double value) {

        try {

            DecimalFormat df = new DecimalFormat("#,##0.##");

            return df.format(value);

        } catch (Exception e) {
            return String.valueOf(value);
        }

    }

    private String safeTrim(String value) {

        // Null becomes an empty string, so callers can compare and concatenate without null
        // checks.
        return value == null ? "" : value.trim();

    }

    private String escapeSql(String value) {

        if (value == null) {
            return "";
        }

        return value.replace("'", "''").trim();

    }

    /**
     * Runs the article search off the UI thread and publishes the rows on it; each call of
     * buscarArticulos creates a new instance.
     */
    private class MyTaskBusquedaPedidos extends AsyncTask<Void, Void, List<Map<String, String>>> {

        @Override
        protected List<Map<String, String>> doInBackground(Void... voids) {

            List<Map<String, String>> data = new ArrayList<>();

            Connection connection = null;
            Statement st = null;
            ResultSet rs = null;

            try {

                ConectionHelper conectionHelper = new ConectionHelper();

                connection = conectionHelper.connectionclass();

                // No connection returns an empty list, so the screen shows no articles.
                if (connection == null) {
                    return data;
                }

                String filtro = safeTrim(ConectionHelper.T700Filtro);

                String whereFiltro = construirWhereFiltro(filtro);

                // Returns the first 50 active articles by name that have a price above zero in the
                // current llista for lalmacen. Stock comes from a subquery with the same filter as
                // obtenerStockArticulo. Placeholders are bound in text order: sucursal and almacen
                // for the subquery, then lista and almacen for the join, then three per token.
                String sql = "SELECT TOP 50 "
                        + "a.codigo AS articulo, "
                        + "a.nombre_articulo AS nombre, "
                        + "COALESCE(p.precio,0) AS precio, "
                        + "COALESCE(p.iva_incluido,'S') AS iva_incluido, "
                        + "COALESCE(a.impuesto,'0') AS impuesto, "
                        + "COALESCE(a.servicio,'N') AS servicio, "
                        + "COALESCE(a.ubicacion,'') AS ubicacion, "
                        + "COALESCE((SELECT SUM(s.saldo) FROM stock s WHERE s.articulo = a.codigo AND s.sucursal = ? "
                        + "AND s.almacen = ? AND s.lote = '0'),0) AS stock "
                        + "FROM articulos2 a "
                        + "INNER JOIN precios p ON p.articulo = a.codigo AND p.lista = ? "
                        + "AND p.almacen = ? "
                        + "WHERE a.estado = 'ACTIVO' AND COALESCE(p.precio,0) > 0 "
                        + whereFiltro
                        + " ORDER BY a.nombre_articulo";

                PreparedStatement ps = connection.prepareStatement(sql);
                // idx advances with each bind, so the token loop continues right after the four
                // fixed parameters.
                int idx = 1;
                ps.setString(idx++, safeTrim(ConectionHelper.lsucursal));
                ps.setString(idx++, safeTrim(ConectionHelper.lalmacen));
                ps.setString(idx++, safeTrim(ConectionHelper.llista));
                ps.setString(idx++, safeTrim(ConectionHelper.lalmacen));
                for (String token : tokensFiltro(filtro)) {
                    // Each token is matched as a substring in all three columns; "caja" becomes
                    // "%caja%".
                    String patron = "%" + token + "%";
                    ps.setString(idx++, patron);
                    ps.setString(idx++, patron);
                    ps.setString(idx++, patron);
                }
                st = ps;
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                rs = ps.executeQuery();

                while (rs.next()) {

                    Map<String, String> item = new HashMap<>();

                    item.put("articulo", safeTrim(rs.getString("articulo")));
                    item.put("nombre", safeTrim(rs.getString("nombre")));
                    // Numbers are kept as text and parsed with parseNumeroUniversal when they are
                    // displayed or added.
                    item.put("precio", safeTrim(rs.getString("precio")));
                    item.put("iva_incluido", safeTrim(rs.getString("iva_incluido")));
                    item.put("impuesto", safeTrim(rs.getString("impuesto")));
                    item.put("servicio", safeTrim(rs.getString("servicio")));
                    item.put("ubicacion", safeTrim(rs.getString("ubicacion")));
                    item.put("stock", safeTrim(rs.getString("stock")));

                    item.put("linea1",
                            safeTrim(item.get("articulo")) + " - "
                                    + safeTrim(item.get("nombre")));

                    item.put("linea2",
                            "Precio: " + formatNumber(parseNumeroUniversal(item.get("precio")))
                                    + " | Stock: " + formatNumber(parseNumeroUniversal(item.get("stock"))));

                    // - linea1 = código del artículo
                    // - linea2 = descripción del artículo
                    item.put("linea1", safeTrim(item.get("articulo")));
                    item.put("linea2", safeTrim(item.get("nombre")));

                    String servicio = safeTrim(item.get("servicio"));

                    // Los servicios (S o SN) muestran solo el precio en la grilla.
                    if ("S".equalsIgnoreCase(servicio) || "SN".equalsIgnoreCase(servicio)) {

                        item.put("linea3",
                                "SERVICIO   |   Precio: " + formatNumber(parseNumeroUniversal(item.get("precio"))));

                    } else {

                        // Rows that are not services show both stock and price, each parsed from
                        // the stored text and formatted for display.
                        item.put("linea3",
                                "Stock: " + formatNumber(parseNumeroUniversal(item.get("stock")))
                                        + "   |   Precio: " + formatNumber(parseNumeroUniversal(item.get("precio"))));

                    }

                    data.add(item);

                }

            } catch (Exception ignored) {
            } finally {

                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (st != null) {
                        st.close();
                    }
                } catch (Exception ignored) {
                }
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception ignored) {
                }

            }

            // When an error occurs, the rows read before it are returned, which may be none.
            return data;

        }

        @Override
        protected void onPostExecute(List<Map<String, String>> data) {

            // Runs on the UI thread; the new list replaces the old one together with the adapter.
            MydataList = data;

            // The keys linea1, linea2 and linea3 fill the three text views of each row in
            // item_articulo_pedido.
            SimpleAdapter adapter = new SimpleAdapter(
                    PedidosT700Nuevo.this,
                    MydataList,
                    R.layout.item_articulo_pedido,
                    new String[]{"linea1", "linea2", "linea3"},
                    new int[]{R.id.txtItemArticuloLinea1, R.id.txtItemArticuloLinea2, R.id.txtItemArticuloLinea3}
            );

            listaArticulos.setAdapter(adapter);

        }

    }

}
