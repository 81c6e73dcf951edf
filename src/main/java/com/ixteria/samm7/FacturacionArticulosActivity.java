/*
 * Point-of-sale screen for searching articles, adding them as sale lines and handing the sale to
 * the condition, concept and summary screens. Typing, scanning or choosing a price list feeds
 * GetData, which runs one MyTaskBusqueda at a time. Tapping a result opens VistaImagenArticulo,
 * and its answer passes a queued stock check before a line joins the five parallel Fila lists. A
 * single-thread executor serializes the other database work and posts results back through
 * handlerPrincipal. Siguiente validates the sale, may insert the client, saves the lines to local
 * SQLite under a session id, clears them and starts the chain of result launchers.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The open sale stays in memory until Siguiente saves it. Session settings such as user, price
 * list, warehouse, client, decimal format and the temporary identifier are read from
 * ConectionHelper statics shared with the other screens, and several of them are written back from
 * here, so values set on this screen can outlive it.
 */
public class FacturacionArticulosActivity extends BaseActivity {

    /**
     * Main-thread handler used only for the 250 ms typing debounce, so onDestroy can cancel the
     * one pending search without touching any other posted work.
     */
    private final Handler handlerBusqueda = new Handler(Looper.getMainLooper());
    /**
     * The search runnable currently waiting in handlerBusqueda. Each keystroke removes it and
     * posts a fresh one, so at most one debounced search is pending at any time.
     */
    private Runnable busquedaPendiente;
    /**
     * True from the moment GetData starts a MyTaskBusqueda until that task's onPostExecute
     * finishes. While it is set, further GetData calls only raise repetirBusquedaAlFinalizar
     * instead of starting a second query. It also keeps the shared progress bar visible when
     * establecerFacturacionEnCurso(false) runs during a search.
     */
    private boolean busquedaEnCurso = false;
    /**
     * Records that a search was asked for while another was running. onPostExecute consumes it and
     * calls GetData once more, so any number of requests during one query collapse into a single
     * follow-up search that uses the field's latest text.
     */
    private boolean repetirBusquedaAlFinalizar = false;

    /**
     * One worker thread for image, stock, client, currency, total and save work. Tasks run
     * strictly in submission order, so a slow image load delays a stock check queued after it, and
     * two database tasks never run at the same time. onDestroy shuts it down with shutdownNow.
     */
    private final ExecutorService executorBaseDatos = Executors.newSingleThreadExecutor();
    /**
     * Carries background results back to the UI thread. Toasts, dialogs and view updates posted
     * through it are skipped when the activity is finishing or destroyed, and onDestroy drops
     * every post still queued.
     */
    private final Handler handlerPrincipal = new Handler(Looper.getMainLooper());
    /**
     * Bitmap cache for article images, keyed by base, code and watermark flag. The capacity 8 *
     * 1024 is counted in kilobytes by sizeOf, so about 8 MB: a 600x800 ARGB_8888 bitmap weighs
     * 1,920,000 bytes, which is 1875 units, and four such images fit before the least recently
     * used one is evicted.
     */
    private final LruCache<String, Bitmap> cacheImagenesArticulos =
            new LruCache<String, Bitmap>(8 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Math.max keeps every entry at one unit or more, so a bitmap under 1 KB still
                    // counts toward the limit instead of weighing zero.
                    return Math.max(1, value.getByteCount() / 1024);
                }
            };
    /**
     * Guards Siguiente against repeated taps while its background save runs. It is set and cleared
     * only through establecerFacturacionEnCurso, so the button, the list, the search field and the
     * progress bar always change together with it.
     */
    private boolean facturacionEnCurso = false;
    /**
     * The view that triggered verificar_habilitacion_ventas, disabled while the save runs and
     * enabled again afterwards. It is null until the first tap, in which case only the list and
     * the search field are toggled.
     */
    private View vistaAccionFacturacion;
    /**
     * Identifies the in-memory sale in the local temporary table and is passed to
     * FacturacionResumenActivity. It starts from the sesion_id extra; when that extra is absent or
     * blank, asegurarSessionIdVenta creates a random UUID on the first save and keeps it for every
     * later save of this screen.
     */
    private String sessionIdVentaActual = "";
    EditText Cliente;
    TextInputLayout ClienteICONO;
    String G_CODIGO= "";
    String L_CANTIDAD_EMERGENTE = "";
    Boolean LBUSQUEDA_INICIAL = false;
    Integer G_METODO_BUSQUEDA = 0;
    Double G_IDENTIFICADOR_TEMPORAL = 0.0;
    boolean isClickable = true;

    // Líneas agregadas a la venta.
    public ArrayList<String> FilaMaterial = new ArrayList<String>();
    /**
     * The five Fila lists describe the sale in parallel: index i in each list belongs to the same
     * line, so every add must append to all five. Code that reads them defensively takes the
     * smallest size, as guardarVentaTemporalLocal and actualizarTotalVentaEnPantalla do.
     */
    public ArrayList<String> FilaNombreMaterial = new ArrayList<String>();
    public ArrayList<String> FilaUbicaciones = new ArrayList<String>();
    /**
     * Quantity per line. Values of zero or below can sit here, but guardarVentaTemporalLocal skips
     * those lines when the sale is saved locally.
     */
    public ArrayList<Double> FilaCantidad = new ArrayList<Double>();
    /**
     * Unit price per line, already including tax when the price list excludes it; a line's total
     * is price times quantity.
     */
    public ArrayList<Double> Filaprecio = new ArrayList<Double>();

    List<Map<String, String>> MydataList=null;

    String txtCodigoCamara;
    /**
     * Static total of lines already stored for this user and identifier, taken from the server sum
     * or from FacturacionResumenActivity. The on-screen total is this amount plus the sum of the
     * in-memory lines. Changing it does not refresh the label by itself; the next call to
     * actualizarTotalVentaEnPantalla, such as in onResume, shows it.
     */
    public static Double L_TOTAL_ACTUAL = 0.0;
    Spinner SpinnerConceptos;
    SimpleAdapter adPINV;
    Switch CantidadAutomatica;
    TextView NombreCliente;
    TextView LISTA_PRECIO;

    // Datos del artículo seleccionado, usados al agregarlo a la venta.
    String codigoSeleccionado = "";
    /**
     * precioTexto holds the raw price string of the last picked article before parsePrecioSeguro
     * turns it into precioSeleccionado; these selection fields are overwritten on every pick.
     */
    String precioTexto = "";
    String ubicacionSeleccionada = "";
    String impuestoSeleccionado = "";
    String ivaIncluidoSeleccionado = "";
    Double precioSeleccionado = 0.0;
    String nombreSeleccionado = "";
    String servicioSeleccionado = "";
    Double cantidadSeleccionada = 0.0;
    /**
     * The vistaArticulo fields hold the article sent to VistaImagenArticulo until its result
     * returns. limpiarVistaArticuloPendiente resets them after every outcome, so a late or
     * cancelled result cannot add a stale article.
     */
    private String vistaArticuloCodigo = "";
    private String vistaArticuloNombre = "";
    private String vistaArticuloUbicacion = "";
    private String vistaArticuloServicio = "";
    /**
     * Stock parsed from the row's cantidad text when the view was opened; it is the limit used by
     * the stock check, not a value read again from the server.
     */
    private double vistaArticuloStock = 0.0D;
    /**
     * Unit price with tax. It is finite and greater than zero whenever the view is launched,
     * because abrirVistaArticuloFacturacion returns early otherwise, and it divides an
     * IMPORTE_TOTAL answer into a quantity.
     */
    private double vistaArticuloPrecio = 0.0D;

    /**
     * Receives the article view's answer. A cancelled result or missing data drops the pending
     * article; otherwise the quantity comes either from the cantidad extra or, in IMPORTE_TOTAL
     * mode, from the amount divided by the unit price, and is then handed to the stock-checked
     * add.
     */
    private final androidx.activity.result.ActivityResultLauncher<Intent> vistaArticuloFacturacionLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != Activity.RESULT_OK) {
                            limpiarVistaArticuloPendiente();
                            return;
                        }

                        // A RESULT_OK without an Intent carries no quantity, so it is treated like
                        // a cancel.
                        Intent data = result.getData();
                        if (data == null) {
                            limpiarVistaArticuloPendiente();
                            return;
                        }

                        // Any mode other than IMPORTE_TOTAL, including a missing extra, is read as
                        // a plain quantity.
                        String modoResultado = data.getStringExtra("modo_resultado");
                        double cantidad;

                        if ("IMPORTE_TOTAL".equals(modoResultado)) {
                            double importeTotal = data.getDoubleExtra("importe_total", 0.0D);
                            // Guards the division below: with a cleared pending price of 0 the
                            // quotient would be infinite or NaN.
                            if (vistaArticuloPrecio <= 0D) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        "No se puede calcular la cantidad porque el precio es cero.",
                                        Toast.LENGTH_LONG
                                ).show();
                                limpiarVistaArticuloPendiente();
                                return;
                            }
                            // Amount to quantity: importe_total 25000 with a unit price of 5000
                            // gives 5 units, and 12000 gives 2.4; fractional quantities pass on
                            // unchanged to the stock check.
                            cantidad = importeTotal / vistaArticuloPrecio;
                        } else {
                            // A missing cantidad extra reads as 0, which agregarArticuloDesdeVista
                            // rejects with a toast.
                            cantidad = data.getDoubleExtra("cantidad", 0.0D);
                        }

                        // agregarArticuloDesdeVista copies the pending fields into the arguments
                        // of the queued stock check, which is why clearing them on the next line
                        // does not affect the line being added.
                        agregarArticuloDesdeVista(cantidad);
                        limpiarVistaArticuloPendiente();
                    }
            );

    /**
     * Builds the screen: locks portrait, keeps the display on, routes Back to the double-press
     * confirmation, resets shared order flags, restores the last price list, starts the currency
     * load and the first full listing, and wires the search field, the scanner icon, the list
     * label and the automatic-quantity switch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facturacion_articulos);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Lógica personalizada cuando se presiona "atrás"
                handleCustomBackPress();
            }
        });

        // These ConectionHelper values are static and outlive other screens, so they are reset on
        // every creation of this screen before any line is built.
        ConectionHelper.ES_PEDIDO_MPED = false;
        ConectionHelper.G_MESA = "";
        ConectionHelper.G_MESA_SECUENCIA = "";

        // Recibo de la Pantalla anterior
        sessionIdVentaActual = getIntent().getStringExtra("sesion_id");
        EditText Product =(EditText)findViewById(R.id.txtFiltroArticulos_New_T700);
        // G_GRID_MATERIALES_T700 is cleared here and again after every search result.
        ConectionHelper.G_GRID_MATERIALES_T700 = false;
        CantidadAutomatica = (Switch) findViewById(R.id.switch_New_T700_CantAutomatica);
        LISTA_PRECIO = (TextView) findViewById(R.id.txtLista_New_T700);

        //Con esto recuperamos la última lista de precios seleccionada y la cargamos sin preguntar.
        DbHelper dbHelper = new DbHelper(getApplicationContext());
        // The last list is read from DbHelper.G_ULTIMA_LISTA_DE_PRECIOS right after this call and
        // becomes the ConectionHelper.llista used by every price and currency query on this
        // screen.
        dbHelper.LeerUltimaLista(ConectionHelper.lusuario);
        ConectionHelper.llista = DbHelper.G_ULTIMA_LISTA_DE_PRECIOS;

        // Must run after llista is set, because the currency query joins on the current list. It
        // runs on the executor and updates G_MONEDA and G_NOMBRE_MONEDA some time later.
        cargar_datos_moneda();
        //Actualizamos el texto del nombre de la Lista.
        LISTA_PRECIO.setText( "LISTA " + ConectionHelper.llista);
        // Allows the first GetData to run with an empty filter so the whole list is shown on
        // entry; the first search result clears the flag again.
        LBUSQUEDA_INICIAL = true;

        if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO) {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // The switch starts from the static setting. setChecked runs before the listener is
        // attached, so setting this initial state writes nothing back.
        boolean cantidadAutomaticaActiva = "SI".equalsIgnoreCase(ConectionHelper.T700_cantidad_automatica);
        CantidadAutomatica.setChecked(cantidadAutomaticaActiva);
        // Toggling stores SI or NO in the static ConectionHelper.T700_cantidad_automatica, so the
        // operator's choice carries over to the next time this screen opens.
        CantidadAutomatica.setOnCheckedChangeListener((buttonView, isChecked) ->
                ConectionHelper.T700_cantidad_automatica = isChecked ? "SI" : "NO");

        TextInputLayout BuscarArticulos = (TextInputLayout) findViewById(R.id.txt_ArticuloT700_New_Buscador);
        BuscarArticulos.setEndIconOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GetData();
            }
        });

        // Only afterTextChanged does work; the other two callbacks are required by the TextWatcher
        // interface.
        Product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change cancels the search still waiting and posts a new one, so only the
                // text present 250 ms after the last keystroke is searched.
                if (busquedaPendiente != null) {
                    handlerBusqueda.removeCallbacks(busquedaPendiente);
                }

                busquedaPendiente = () -> {
                    // Skips the search when the screen is closing by the time the delay ends.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    GetData();
                };

                // Pequeño debounce para no lanzar una consulta por cada tecla.
                // Esto reduce trabajo de UI y consultas redundantes en POS.
                handlerBusqueda.postDelayed(busquedaPendiente, 250);
            }
        });




        //Al Clikear en el icono del buscador se inicia el escáner de códigos
        TextInputLayout CodigoBarra = (TextInputLayout)findViewById(R.id.txt_ArticuloT700_New_Buscador);
        // While G_METODO_BUSQUEDA is 0 the end icon starts the camera scanner. The scanned text
        // then arrives in onActivityResult and fills the search field, which triggers the
        // debounced search.
        CodigoBarra.setEndIconOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (G_METODO_BUSQUEDA == 0) {
                    iniciarEscaner();
                } else {
                    EditText CAMPO_CODIGO = (EditText)findViewById(R.id.txt_ArticuloT700_New_Buscador);
                    Product.setText(CAMPO_CODIGO.getText().toString());
                }

            }
        });
        // First listing, allowed with an empty filter because LBUSQUEDA_INICIAL is true.
        GetData();

        TextView BuscarListas = (TextView) findViewById(R.id.txtLista_New_T700);
        // Tapping the list label opens GridListas; on return ListaActivityResultLauncher relabels
        // it and reloads articles for the chosen list.
        BuscarListas.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                buscar_listas();
            }
        });


        //Ahora Ejecutamos los códigos para mostrar el listado de Articulos
        Product.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Leaving the search field with text in it starts a search at once instead of waiting
            // for the debounce; if a search is already running, GetData only marks a repeat.
            @Override
            public void onFocusChange(View view, boolean b) {
                boolean stateGrp = b;
                if (!stateGrp) {
                    if (!(Product.getText().length()==0)){
                        //Inicia la búsqueda del material
                        GetData();
                    }
                }
            }

        });

        try {
            if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO == true) {
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception ee){

        }
    }

    @Override
    protected void onResume() {
        // Returning from another screen may have changed L_TOTAL_ACTUAL, so the label is rebuilt
        // from it and the in-memory lines each time the screen resumes.
        super.onResume();
        // Recalcula el total mostrado a partir de las líneas cargadas en memoria.
        actualizarTotalVentaEnPantalla();
    }

    /**
     * Starts the ZXing scanner on camera 0 for all barcode formats, with beep and barcode image
     * enabled; the result arrives in onActivityResult. G_CODIGO is cleared first, and an error
     * while starting the scan is caught without a message.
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
        } catch (Exception ee) {

        }

    }

    /**
     * Queues the client check on the database executor; errors are posted as a toast by
     * publicarErrorBaseDatos instead of reaching the caller.
     */
    public void verificar_cliente() {
        executorBaseDatos.execute(() -> {
            try (Connection con = new ConectionHelper().connectionclass()) {
                verificarCliente(con);
            } catch (Exception ex) {
                publicarErrorBaseDatos("Verificando cliente", ex);
            }
        });
    }

    /**
     * Runs on the executor with a connection the caller owns and closes. With a null connection
     * nothing happens; otherwise it queries the client and, when no client name is held, fills
     * T700_NOMBRE_CLIENTE from zclidb.
     */
    private void verificarCliente(Connection con) throws SQLException {
        if (con == null) return;

        // When only assigned clients may be seen, a vendedor filter is appended and bound as the
        // second parameter to the current user; without it the statement has a single parameter.
        boolean soloAsignados = ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS.equals("SI");
        String l_where_vendedor = "";
        if (soloAsignados) {
            l_where_vendedor = " AND vendedor=?";
        }

        String query = "Select nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, pais, ciudad, zona_venta, cartera, observaciones   from " + ConectionHelper.base_cliente + ".dbo.clientes where codigo = ? AND estado = 'ACTIVO' " + l_where_vendedor + " ";
        try (PreparedStatement st = con.prepareStatement(query)) {
            st.setString(1, ConectionHelper.T700_CLIENTE.toString());
            if (soloAsignados) {
                st.setString(2, ConectionHelper.lusuario);
            }
            try (ResultSet rs = st.executeQuery()) {
                // Solo se recorre el resultado; los datos no se utilizan aquí.
                while (rs.next()) {
                }
            }
        }

        // Si el cliente no tiene nombre cargado, se busca en la tabla zclidb.
        if (safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE).isEmpty()) {
            // The name is reset first, so it stays empty when zclidb has no row for the code; with
            // several rows the last one wins, joined as name, space, surname.
            ConectionHelper.T700_NOMBRE_CLIENTE = "";
            String queryAlternativa = "Select COALESCE(nombre,''), COALESCE(apellido,'') from NISSI2.dbo.zclidb where codigo = ? ";
            try (PreparedStatement st = con.prepareStatement(queryAlternativa)) {
                st.setString(1, ConectionHelper.T700_CLIENTE.toString());
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next()) {
                        ConectionHelper.T700_NOMBRE_CLIENTE = rs.getString(1).trim() + " " + rs.getString(2).trim();
                    }
                }
            }
        }
    }

    /**
     * Legacy result path used by the ZXing scanner. parseActivityResult returns null for results
     * that are not scans, so other request codes fall through untouched; a scan with no contents
     * counts as cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();
            } else {
                // Putting the code in the search field fires the TextWatcher, so the scanned
                // article is searched after the 250 ms debounce.
                txtCodigoCamara = result.getContents();
                EditText txt_buscar = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
                txt_buscar.setText(txtCodigoCamara);
            }
        }
    }




    /**
     * Result of the client edit screen opened from the new-client dialog. On OK the flow goes
     * straight to T700_CONCEPTO, without passing through the condition screen that CONTINUAR leads
     * to.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCLIENTES = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        try {
                            Intent proceso = new Intent(FacturacionArticulosActivity.this, T700_CONCEPTO.class);
                            someActivityResultLauncherDETALLES.launch(proceso);

                        } catch (Exception e){
                            Toast.makeText(getApplicationContext(), "No se pudo continuar con la facturación: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });



    /**
     * Result of T700_CONCEPTO. A FIN answer queues a refresh of L_TOTAL_ACTUAL from the server;
     * any other answer moves on to FacturacionResumenActivity when the sale condition is CONTADO
     * or CREDITO.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLES = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String datos = data.getStringExtra("datos");
                        if (datos.equals("FIN")) {
                            // Al volver con FIN se recalcula el importe total.
                            try {
                                // CalcularImpoteTotal only queues the query; the label shows the
                                // new total at the next refresh of actualizarTotalVentaEnPantalla.
                                CalcularImpoteTotal();
                            } catch (Exception e){}
                        } else {
                            // Both accepted conditions open the same summary screen with the
                            // session id; any other value, including an empty one, only shows a
                            // toast and the sale stays on this screen.
                            if (ConectionHelper.T700_CONDICION_VENTA.equals("CONTADO")) {
                                try {
                                    Intent proceso = new Intent(FacturacionArticulosActivity.this, FacturacionResumenActivity.class);
                                    // The summary screen receives the same session id used for the
                                    // local save, so it can find the lines stored under it.
                                    proceso.putExtra("sesion_id", sessionIdVentaActual);
                                    someActivityResultLauncherDETALLESF.launch(proceso);
                                } catch (Exception e) {
                                }
                            } else if (ConectionHelper.T700_CONDICION_VENTA.equals("CREDITO")) {
                                try {
                                    Intent proceso = new Intent(FacturacionArticulosActivity.this, FacturacionResumenActivity.class);
                                    proceso.putExtra("sesion_id", sessionIdVentaActual);
                                    someActivityResultLauncherDETALLESF.launch(proceso);
                                } catch (Exception e) {
                                }

                            } else {
                                //Si están en Blanco la Condición de Venta damos aviso.
                                Toast.makeText(getApplicationContext(), "Seleccione una condición de venta válida: CONTADO o CRÉDITO.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });



    /**
     * Result of FacturacionResumenActivity. FIN is passed back to the caller and closes this
     * screen; any other answer copies the summary's recovered total into L_TOTAL_ACTUAL so the
     * next label refresh includes it.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Results without a datos extra are ignored, leaving the total as it was.
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("FIN")) {
                                //Si se presiona Anular Salimos de la Aplicación o volvemos al INICIO.
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("datos", datos);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else {
                                L_TOTAL_ACTUAL = FacturacionResumenActivity.L_IMPORTE_TOTAL_RECUPERADO;
                            }
                        }
                    }
                }
            });



    /**
     * Result of an article picker that leaves its choice in
     * ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO. The code is looked up on the main thread
     * with one priced query; with automatic quantity a one-unit line is added, otherwise a dialog
     * asks for the quantity, and the search field is cleared at the end in every case.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherArticulos = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        EditText CodigoProducto =(EditText)findViewById(R.id.txtFiltroArticulos_New_T700);
                        // The code is shown in the search field while the lookup runs, then
                        // cleared at the end of the callback.
                        CodigoProducto.setText(ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);

                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            Connection con = conectionHelper.connectionclass();
                            // Without a connection the operator is sent to MainActivity and
                            // nothing is added.
                            if (con == null) {
                                Intent proceso = new Intent(FacturacionArticulosActivity.this, MainActivity.class);
                                startActivity(proceso);
                            } else {

                                // Se hace una sola consulta para:
                                // - recuperar nombre/precio/iva
                                // - verificar que el artículo exista en la lista
                                // - verificar que esté activo
                                String query = " Select nombre, precio, iva_incluido from precios where articulo = ? AND iva_incluido = 'S' AND almacen = ? AND lista = ? AND 'ACTIVO' = (select estado from articulos2 where codigo = ? ) ";
                                // Four parameters: the code, the warehouse as text, the price
                                // list, and the code again for the article's state check. No row
                                // means the article is missing, inactive, outside this list or
                                // warehouse, or its price row is not tax-inclusive.
                                PreparedStatement st = con.prepareStatement(query);
                                st.setString(1, ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                                st.setString(2, String.valueOf(ConectionHelper.lalmacen));
                                st.setString(3, ConectionHelper.llista);
                                st.setString(4, ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                                ResultSet rs = st.executeQuery();

                                // Set by the first row read; when it stays false, the
                                // not-available alarm is shown after the loop.
                                boolean encuentraRegistro = false;

                                while (rs.next()){
                                    encuentraRegistro = true;

                                    codigoSeleccionado = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;
                                    precioTexto = rs.getString(2);
                                    ivaIncluidoSeleccionado = rs.getString(3);
                                    nombreSeleccionado = rs.getString(1);
                                    // Price and location are reset for each row so a parse failure
                                    // leaves 0 rather than the previous article's price.
                                    precioSeleccionado = 0D;
                                    ubicacionSeleccionada = "";

                                    if (CantidadAutomatica.isChecked() == true) {
                                        // Parseo robusto: acepta 1, 1.000, 1,000.00, 1.000,00, (1.000), etc.
                                        // Evita que un separador de miles se interprete como decimal.
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES  " + precioTexto + exception, Toast.LENGTH_LONG).show();
                                        }

                                        // Si la lista no incluye IVA, aplicamos el impuesto del artículo al precio base.
                                        if ("N".equalsIgnoreCase(ivaIncluidoSeleccionado)) {
                                            try {
                                                String porcentajeStr = impuestoSeleccionado.replace(",", ".");
                                                double porcentaje = parseNumeroUniversal(porcentajeStr);

                                                double iva = precioSeleccionado * (porcentaje / 100.0);
                                                precioSeleccionado = precioSeleccionado + iva;

                                            } catch (Exception exception) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "ERROR IVA: " + impuestoSeleccionado + " " + exception,
                                                        Toast.LENGTH_LONG
                                                ).show();
                                            }
                                        }

                                        // Agrega la línea a las listas de la venta.
                                        ConectionHelper.lmaterial = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;
                                        FilaMaterial.add(ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                                        // Automatic quantity adds exactly one unit, with all five
                                        // lists appended together to keep the parallel-index rule.
                                        FilaCantidad.add(1D);
                                        Filaprecio.add(precioSeleccionado);
                                        FilaNombreMaterial.add(nombreSeleccionado);
                                        FilaUbicaciones.add(ubicacionSeleccionada);

                                        // Se calcula el total visible de la venta para refrescarlo.
                                        if (FilaMaterial.size() > 0) {
                                            Double L_TOTAL = 0D;

                                            for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                Double precio_f = Filaprecio.get(i);
                                                Double cantidad_f = FilaCantidad.get(i);
                                                L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                            }

                                            TextView txt_total_importe = (TextView)
                                                    findViewById(R.id.txt_New_T700_total_venta);
                                            txt_total_importe.setText(
                                                    formatNumber(L_TOTAL + (L_TOTAL_ACTUAL))
                                            );

                                            MediaPlayer mpVerde =
                                                    MediaPlayer.create(FacturacionArticulosActivity.this, R.raw.correcto);
                                            mpVerde.start();
                                        }

                                    } else {
                                        // Sin cantidad automática se pide la cantidad al operador.
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES  " + precioTexto + exception, Toast.LENGTH_LONG).show();
                                        }

                                        if ("N".equalsIgnoreCase(ivaIncluidoSeleccionado)) {
                                            try {
                                                String porcentajeStr = impuestoSeleccionado.replace(",", ".");
                                                double porcentaje = parseNumeroUniversal(porcentajeStr);
                                                double iva = precioSeleccionado * (porcentaje / 100.0);
                                                precioSeleccionado = precioSeleccionado + iva;
                                            } catch (Exception exception) {
                                                Toast.makeText(getApplicationContext(), "ERROR IVA: " + impuestoSeleccionado + " " + exception, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        // Quantity prompt. The line is appended only when ACEPTAR
                                        // is pressed, so CANCELAR or dismissing the dialog adds
                                        // nothing.
                                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(FacturacionArticulosActivity.this);
                                        alert.setTitle("SAMM ERP");
                                        alert.setIcon(R.drawable.cajas64);
                                        alert.setMessage("INDIQUE LA CANTIDAD");

                                        final EditText CantAUTO = new EditText(FacturacionArticulosActivity.this);
                                        CantAUTO.setHeight(100);
                                        CantAUTO.setWidth(340);
                                        CantAUTO.setTextSize(20);
                                        CantAUTO.setGravity(Gravity.CENTER);
                                        CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                        CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                        alert.setView(CantAUTO);

                                        alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent proceso = new Intent(FacturacionArticulosActivity.this, AbrirImagenT7001.class );
                                                startActivity(proceso);

                                            }
                                        });


                                        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                String editTextInput = CantAUTO.getText().toString();
                                                L_CANTIDAD_EMERGENTE = editTextInput;

                                                try{
                                                    parseNumeroUniversal(L_CANTIDAD_EMERGENTE.replace(",", "."));
                                                } catch (Exception ee){

                                                }

                                                try{
                                                    // A value of zero or more is kept as typed, and text
                                                    // that does not parse becomes 0 through
                                                    // parseNumeroUniversal; a negative entry becomes one
                                                    // unit. Lines left at 0 are later skipped by
                                                    // guardarVentaTemporalLocal.
                                                    if (parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()) > 0D || parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()) >= 0D) {
                                                        FilaCantidad.add(parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()));

                                                    } else {
                                                        FilaCantidad.add(1D);
                                                    }
                                                } catch (Exception e){
                                                    FilaCantidad.add(1D);
                                                }


                                                ConectionHelper.lmaterial = codigoSeleccionado;
                                                FilaMaterial.add(codigoSeleccionado);
                                                Filaprecio.add(precioSeleccionado);
                                                FilaNombreMaterial.add(nombreSeleccionado);
                                                FilaUbicaciones.add(ubicacionSeleccionada);

                                                Double L_TOTAL = 0D;

                                                for (int i2 = 0; i2 <= FilaMaterial.size()-1; i2++) {
                                                    Double precio_f = Filaprecio.get(i2);
                                                    Double cantidad_f = FilaCantidad.get(i2);
                                                    L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                                }
                                                TextView txt_total_importe =(TextView)findViewById(R.id.txt_New_T700_total_venta);
                                                txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                            }
                                        })
                                                .setNegativeButton("CANCELAR", null);
                                        alert.create();
                                        try{
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // Forces the soft keyboard up so the operator can type
                                            // the quantity as soon as the dialog shows.
                                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                        }catch (Exception ee){

                                        }
                                        alert.show();
                                        CantAUTO.requestFocus();
                                    }

                                }
                                con.close();
                                // No row at all plays the alarm and tells the operator to check
                                // prices and availability for this list.
                                if (!encuentraRegistro){

                                    MediaPlayer mp = MediaPlayer.create(FacturacionArticulosActivity.this, R.raw.alarma2);
                                    mp.start();
                                    AlertDialog.Builder alert = new AlertDialog.Builder(FacturacionArticulosActivity.this);
                                    alert.setTitle("ARTICULO NO DISPONIBLE");
                                    alert.setMessage("Verifique precios y disponibilidad");
                                    alert.setIcon(R.drawable.alerta48);
                                    alert.setNeutralButton("OK", null);
                                    alert.show();
                                }
                            }



                        } catch (Exception exception) {

                        }

                        // Clearing the text fires the TextWatcher, but GetData ignores an empty
                        // filter once the initial listing is done, so no search follows.
                        CodigoProducto.setText("");
                        CodigoProducto.requestFocus();

                    }
                }
            });



    /**
     * =====================================
     * Valida la condicion
     * =====================================
     */
    ActivityResultLauncher<Intent> someActivityResultado_condicion = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Result of SeleccionVentaCondicion. The new-order button is re-enabled when this
                // layout has one; FIN or CERRAR is returned to the caller and closes this screen,
                // and any other answer continues to T700_CONCEPTO.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        // A result without datos is ignored and the screen stays as it is.
                        if (data == null || !data.hasExtra("datos")) return;

                        String datos = data.getStringExtra("datos");

                        // Rehabilitar botón (si aplica)
                        try {
                            // The lookup is wrapped so a layout without this button does not stop
                            // the rest of the callback.
                            Button btn_grid_pedidos_nuevo = (Button) findViewById(R.id.btn_grid_pedidos_nuevo);
                            btn_grid_pedidos_nuevo.setEnabled(true);
                        } catch (Exception ignored) {
                        }

                        // “FIN” o “CERRAR”: cerramos esta pantalla devolviendo el dato
                        if ("FIN".equals(datos) || "CERRAR".equals(datos)) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("datos", datos);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                            return;
                        }

                        // Cualquier otra cosa => seguimos a CONCEPTO
                        Intent proceso = new Intent(FacturacionArticulosActivity.this, T700_CONCEPTO.class);
                        // Its answer is handled by someActivityResultLauncherDETALLES, which may
                        // refresh the total or open the summary.
                        someActivityResultLauncherDETALLES.launch(proceso);
                    }
                }
            });


    ActivityResultLauncher<Intent> ListaActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        TextView NombreLista = (TextView) findViewById(R.id.txtLista_New_T700);
                        // After a new list is picked the label shows it and LBUSQUEDA_INICIAL is
                        // raised so the reload runs even with an empty filter, listing every
                        // article of the new list.
                        NombreLista.setText("LISTA "+ ConectionHelper.llista);
                        LBUSQUEDA_INICIAL = true;
                        GetData();
                    }
                }
            });

    public void FillSpinnerConcepto(){

        try {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection con = conectionHelper.connectionclass();
            if (con == null) { }
            else {
                // Filtramos los Conceptos que se permiten por Usuario.
                String query = "Select codigo from " + ConectionHelper.base_cliente + ".dbo.conceptos where estado = 'ACTIVO' AND indica_venta = 'S' AND codigo not in (select concepto from BLOQCONCEPT where usuario = ?)";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();

                ArrayList data1 = new ArrayList<String>();
                while (rs.next()) {
                    String name;
                    name = rs.getString("codigo");
                    data1.add(name);
                }

                ArrayAdapter array = new ArrayAdapter(this, android.R.layout.simple_list_item_1, data1);
                SpinnerConceptos.setAdapter(array);

                con.close();
            }
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }



    private class MostrarDatos extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            GetData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Entry point for every search. It stores the filter in ConectionHelper.T700Filtro, then
     * starts a MyTaskBusqueda only for a non-empty filter or the initial listing; while one is
     * running it just marks a repeat. Example: typing A, then AB during the query for A, marks a
     * repeat, and onPostExecute discards the A rows because the field now reads AB.
     */
    public void GetData() {
        try {
            EditText txt_buscar = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
            String filtroSolicitado = txt_buscar.getText().toString();
            ConectionHelper.T700Filtro = filtroSolicitado;
            // An empty filter after the first listing starts nothing, so clearing the field leaves
            // the last results on screen.
            if (txt_buscar.getText().length() != 0 || LBUSQUEDA_INICIAL) {
                if (busquedaEnCurso) {
                    repetirBusquedaAlFinalizar = true;
                    return;
                }
                busquedaEnCurso = true;
                repetirBusquedaAlFinalizar = false;
                new MyTaskBusqueda(filtroSolicitado).execute();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * =====================================
     * Verifica si el usuario puede siguir.
     * =====================================
     * Valida simultáneamente que exista internet y que persista el cliente del ticket,
     * para evitar que el usuario llegue a DETALLES con una venta sin los datos mínimos.
     */
    public void verificar_habilitacion_ventas(View v) {
        // Refuerzo POS: se ignoran toques repetidos mientras SQLite/red aún procesan
        // la transición hacia DETALLES.
        if (facturacionEnCurso) {
            return;
        }
        // The tapped view is remembered so establecerFacturacionEnCurso can disable it while the
        // save runs and enable it again afterwards.
        vistaAccionFacturacion = v;
        Siguiente();
    }

    /**
     * Moves the sale forward in two phases. On the main thread it requires a connected network and
     * a non-blank client name, then locks input. On the executor it checks the client, tries to
     * insert it and saves the lines locally. Back on the main thread it unlocks input and either
     * shows the error, keeping the lines, or clears them and continues.
     */
    public void Siguiente() {
        try {
            if (!hayConexion()) {
                Toast.makeText(getApplicationContext(), "SIN CONEXION A LA RED", Toast.LENGTH_LONG).show();
                return;
            }

            // Both values are captured as final strings before queueing, so later changes to the
            // statics do not alter what the background task inserts.
            final String nombreCliente = safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE);
            final String codigoCliente = safeTrim(ConectionHelper.T700_CLIENTE);

            if (nombreCliente.isEmpty()) {
                reproducirSonido(R.raw.campana);
                new AlertDialog.Builder(FacturacionArticulosActivity.this)
                        .setTitle("VERIFIQUE CLIENTE")
                        .setMessage("El campo de cliente no puede quedar sin datos")
                        .setIcon(R.drawable.alerta48)
                        .setNeutralButton("OK", null)
                        .show();
                return;
            }

            // Locks input before queueing, so only one save can be in flight; the posted block
            // unlocks it on every path.
            establecerFacturacionEnCurso(true);

            executorBaseDatos.execute(() -> {
                boolean clienteNuevo = false;
                String errorTemporal = null;

                // A null connection skips both server steps, since verificarCliente and
                // intentarCrearClienteSiNoExiste return early, and the local save still runs.
                try (Connection con = new ConectionHelper().connectionclass()) {
                    verificarCliente(con);
                    // true only when the insert runs without an SQLException; continuarFlujo then
                    // offers to edit the new client.
                    clienteNuevo = intentarCrearClienteSiNoExiste(con, codigoCliente, nombreCliente);
                    // null means the lines were saved or there was nothing to save; a message
                    // means the local save failed.
                    errorTemporal = guardarVentaTemporalLocal();
                } catch (Exception ex) {
                    errorTemporal = "Error en Siguiente(): " + mensajeSeguro(ex);
                }

                boolean clienteNuevoFinal = clienteNuevo;
                String errorFinal = errorTemporal;

                handlerPrincipal.post(() -> {
                    // Input is unlocked first, even when the activity is closing, so the lock
                    // never outlives the task.
                    establecerFacturacionEnCurso(false);

                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    if (errorFinal != null && !errorFinal.trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), errorFinal, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Lines are cleared only after a successful save, so a failed save keeps them
                    // for another attempt and a successful one is not saved again by a second
                    // Siguiente.
                    limpiarFilasTemporales();
                    continuarFlujo(clienteNuevoFinal);
                });
            });
        } catch (Exception ex) {
            // Covers failures before the task is queued, such as a rejected execution after the
            // executor is shut down, and unlocks input.
            establecerFacturacionEnCurso(false);
            Toast.makeText(getApplicationContext(), "Error en Siguiente(): " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Reports only whether Android sees an active, connected network; it does not show that the
     * database server answers. A missing service or any exception counts as offline.
     */
    private boolean hayConexion() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo active = cm.getActiveNetworkInfo();
            return active != null && active.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null-tolerant trim used before emptiness checks and SQL building; null becomes the empty
     * string.
     */
    private String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Toggles the input lock as one unit: the triggering view, the article list and the search
     * field are disabled while enCurso is true. The progress bar is shared with the search task,
     * so on release it is hidden only when no search is still running.
     */
    private void establecerFacturacionEnCurso(boolean enCurso) {
        facturacionEnCurso = enCurso;

        if (vistaAccionFacturacion != null) {
            vistaAccionFacturacion.setEnabled(!enCurso);
        }

        View lista = findViewById(R.id.lista_New_T700_Articulos);
        if (lista != null) {
            lista.setEnabled(!enCurso);
        }

        View campoBusqueda = findViewById(R.id.txtFiltroArticulos_New_T700);
        if (campoBusqueda != null) {
            campoBusqueda.setEnabled(!enCurso);
        }

        ProgressBar progreso = (ProgressBar) findViewById(R.id.BarraDeProgresoT7002);
        if (progreso != null) {
            if (enCurso) {
                progreso.setVisibility(View.VISIBLE);
            } else if (!busquedaEnCurso) {
                progreso.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the message on the worker thread and shows it on the UI thread, skipping it when the
     * screen is closing.
     */
    private void publicarErrorBaseDatos(String operacion, Exception ex) {
        String mensaje = operacion + ": " + mensajeSeguro(ex);
        handlerPrincipal.post(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Never returns null or blank text: a missing message falls back to the exception's simple
     * class name, e.g. NullPointerException, and a null exception to a fixed text.
     */
    private String mensajeSeguro(Exception ex) {
        if (ex == null) {
            return "Error desconocido";
        }

        String mensaje = ex.getMessage();
        return mensaje == null || mensaje.trim().isEmpty()
                ? ex.getClass().getSimpleName()
                : mensaje;
    }



    /**
     * Each call creates its own player and releases it on completion. create returns null when the
     * resource cannot be played, and any error is swallowed so a sound failure does not interrupt
     * the sale flow.
     */
    private void reproducirSonido(int resId) {
        try {
            MediaPlayer mp = MediaPlayer.create(this, resId);
            if (mp != null) {
                mp.setOnCompletionListener(player -> player.release());
                mp.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Inserts a client row built from the code, the name, the current user and the current price
     * list, with the remaining columns empty or set to fixed defaults. The new identificador is
     * MAX+1 computed inside the same statement. Returns true when the update runs, false on
     * SQLException or a null connection; the statement is closed in every case.
     */
    private boolean intentarCrearClienteSiNoExiste(Connection con, String codigoCliente, String nombreCliente) {
        if (con == null) return false;

        Statement st = null;
        try {
            String query = "insert into clientes (identificador, codigo, nombre, apellido1, apellido2, " +
                    "genero, estado_civil, apellido_casada, telefono1, telefono2, fax, direccion, ciudad, pais, " +
                    "e_mail, iniciales, razon_social, contacto1, contacto2, representante, contador, " +
                    "ruc_contad, legajo, nombre_cuenta, tipo_personeria, ruc_anterior, ruc_actual," +
                    "dv , email_empresarial, sucursal, fecha_ingreso, estado, fecha_inactivacion, situacion, vendedor, " +
                    "cobrador, zona_venta, zona_cobranza, lista, calificacion, habilitacion_venta, limite_credito, " +
                    "dias_pago1, dias_pago2, dias_pago3, observaciones, clase_de_cliente, grupo_cliente, " +
                    "municipios_cobranzas, zona_dias, nombre_referencia1, apellido1_referencia1, apellido2_referencia1, " +
                    "direccion_referencia1, ciudad_referencia1, pais_referencia1, email_referencia1, iniciales_referencia1, " +
                    "telefono1_referencia1, telefono2_referencia1, fax_referencia1, nombre_referencia2, apellido1_referencia2, " +
                    "apellido2_referencia2, direccion_referencia2, ciudad_referencia2, pais_referencia2, email_referencia2, " +
                    "iniciales_referencia2, telefono1_referencia2, telefono2_referencia2, fax_referencia2, cuenta_catastral, " +
                    "fecha_nacimiento, categoria, cartera, reclamador, datos_adicionales, vtodocto, gps1," +
                    "carnet_diplomatico, vto_carnet_dip, referencia, conyuge, codeudor, restringir_lista) " +
                    "values((select COALESCE(MAX(identificador),0)+1 from clientes),'" +
                    escapeSql(codigoCliente) + "','" +
                    escapeSql(nombreCliente) +
                    "','', '', 'MASCULINO', 'SOLTERO/A' ," +
                    "'','','','','','','','','','','','','','','','" +
                    escapeSql(codigoCliente) + "','" +
                    escapeSql(nombreCliente) +
                    "','JURIDICA', '', '" + escapeSql(codigoCliente) +
                    "', '' ,'', '0', GETDATE(), 'ACTIVO', GETDATE(), '0', '" +
                    escapeSql(ConectionHelper.lusuario) +
                    "', '0', '0', '0', '" +
                    escapeSql(ConectionHelper.llista) +
                    "', '', 'S', 0.00, '', '', '', '', '', '' ,'','', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '','', getdate(), '1', '0', '0' ," +
                    "'NO', GETDATE() , '', 'NO', GETDATE() , '', '', '','SI')";

            // A plain Statement is used because every value is already inlined in the text through
            // escapeSql.
            st = con.createStatement();
            // Bounds the insert by the shared G_TIMEOUT from ConectionHelper.
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.executeUpdate(query);
            return true;
        } catch (SQLException e) {
            // Any SQL failure is reported only as false, which continuarFlujo reads as a client
            // that is not new.
            return false;
        } finally {
            try {
                if (st != null) st.close();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Creates the session id at most once per screen instance; a value passed in or created
     * earlier is kept, so repeated saves of the same sale share one id.
     */
    private void asegurarSessionIdVenta() {
        if (sessionIdVentaActual == null || sessionIdVentaActual.trim().isEmpty()) {
            sessionIdVentaActual = UUID.randomUUID().toString();
        }
    }

    /**
     * Guarda una copia local de la venta antes de pasar a DETALLES.
     */
    private String guardarVentaTemporalLocal() {
        // Returns null both when there is nothing to save and when the save succeeds, so Siguiente
        // continues in either case; only a non-null string is treated as an error.
        try {
            if (FilaMaterial == null || FilaCantidad == null || Filaprecio == null || FilaNombreMaterial == null || FilaUbicaciones == null) {
                return null;
            }

            // Uses the smallest of the five sizes so a line missing from any list is never read:
            // sizes 3, 3, 2, 3 and 3 save only the first two lines.
            int total = FilaMaterial.size();
            if (FilaCantidad.size() < total) total = FilaCantidad.size();
            if (Filaprecio.size() < total) total = Filaprecio.size();
            if (FilaNombreMaterial.size() < total) total = FilaNombreMaterial.size();
            if (FilaUbicaciones.size() < total) total = FilaUbicaciones.size();

            // An empty sale writes nothing and counts as success.
            if (total <= 0) return null;

            // The id is ensured only when there are lines, right before the save needs it.
            asegurarSessionIdVenta();

            String identificadorTmp = safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", ".");
            String usuarioTmp = safeTrim(ConectionHelper.lusuario);
            String clienteTmp = safeTrim(ConectionHelper.T700_CLIENTE);
            String nombreClienteTmp = safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE);
            String listaTmp = safeTrim(ConectionHelper.llista);

            java.util.ArrayList<String> articulos = new java.util.ArrayList<>();
            java.util.ArrayList<String> nombres = new java.util.ArrayList<>();
            java.util.ArrayList<Double> precios = new java.util.ArrayList<>();
            java.util.ArrayList<Double> cantidades = new java.util.ArrayList<>();
            java.util.ArrayList<String> ubicaciones = new java.util.ArrayList<>();
            java.util.ArrayList<String> comentarios = new java.util.ArrayList<>();

            for (int i = 0; i < total; i++) {
                // safeObj turns null entries into empty strings, so a missing code is caught by
                // the isEmpty check below.
                String articuloTmp = safeObj(FilaMaterial.get(i));
                String nombreTmp = safeObj(FilaNombreMaterial.get(i));
                String ubicacionTmp = safeObj(FilaUbicaciones.get(i));

                Double precioTmpVal = Filaprecio.get(i);
                Double cantidadTmpVal = FilaCantidad.get(i);

                // Null prices and quantities count as 0; a null price is still saved, but a null
                // quantity drops the line below.
                if (precioTmpVal == null) precioTmpVal = 0D;
                if (cantidadTmpVal == null) cantidadTmpVal = 0D;

                // Lines without a code or with a quantity of zero or less are dropped here.
                if (articuloTmp.isEmpty() || cantidadTmpVal <= 0D) {
                    continue;
                }

                articulos.add(articuloTmp);
                nombres.add(nombreTmp);
                precios.add(precioTmpVal);
                cantidades.add(cantidadTmpVal);
                ubicaciones.add(ubicacionTmp);
                comentarios.add("");
            }

            // If every line was dropped, nothing is written and the call counts as success.
            if (articulos.isEmpty()) {
                return null;
            }

            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.AgregarColumnaEnTablaTemporal();
            dbHelper.AgregarColumnaSessionIdSiNoExiste();

            // All lines go in one call keyed by the session id, with an empty comment per line;
            // the six lists passed here have equal length because they are filled in the same
            // loop.
            boolean ok = dbHelper.GuardarVentaTemporalPorSession(
                    sessionIdVentaActual,
                    identificadorTmp,
                    usuarioTmp,
                    clienteTmp,
                    nombreClienteTmp,
                    listaTmp,
                    articulos,
                    nombres,
                    precios,
                    cantidades,
                    ubicaciones,
                    comentarios
            );

            // A false result from DbHelper becomes the message Siguiente shows, and the lines stay
            // in memory.
            if (!ok) {
                return "No se pudo guardar la venta temporal";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "Error guardando temporal: " + mensajeSeguro(ex);
        }

        return null;
    }

    /**
     * Like safeTrim but for any list element; null gives an empty string, anything else its
     * trimmed String.valueOf.
     */
    private String safeObj(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }

    private void guardarVentaTemporalLocal_original() {
        try {
            if (FilaMaterial == null || FilaCantidad == null || Filaprecio == null || FilaNombreMaterial == null || FilaUbicaciones == null) {
                return;
            }

            int total = FilaMaterial.size();
            if (FilaCantidad.size() < total) total = FilaCantidad.size();
            if (Filaprecio.size() < total) total = Filaprecio.size();
            if (FilaNombreMaterial.size() < total) total = FilaNombreMaterial.size();
            if (FilaUbicaciones.size() < total) total = FilaUbicaciones.size();
            if (total <= 0) return;

            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.AgregarColumnaEnTablaTemporal();

            String identificadorTmp = safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", ".");
            String usuarioTmp = safeTrim(ConectionHelper.lusuario);
            String clienteTmp = safeTrim(ConectionHelper.T700_CLIENTE);
            String nombreClienteTmp = safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE);
            String listaTmp = safeTrim(ConectionHelper.llista);

            for (int i = 0; i < total; i++) {
                Double precioTmpVal = Filaprecio.get(i);
                Double cantidadTmpVal = FilaCantidad.get(i);
                if (precioTmpVal == null) precioTmpVal = 0D;
                if (cantidadTmpVal == null) cantidadTmpVal = 0D;
                Double totalTmpVal = precioTmpVal * cantidadTmpVal;

                dbHelper.RealizarRegistroTemporal(
                        identificadorTmp,
                        usuarioTmp,
                        String.valueOf(FilaMaterial.get(i)),
                        String.valueOf(FilaNombreMaterial.get(i)),
                        String.valueOf(precioTmpVal).replace(",", "."),
                        String.valueOf(cantidadTmpVal).replace(",", "."),
                        String.valueOf(totalTmpVal).replace(",", "."),
                        clienteTmp,
                        nombreClienteTmp,
                        listaTmp,
                        String.valueOf(FilaUbicaciones.get(i))
                );
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error guardando temporal: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties the in-memory sale after it has been saved locally; actualizarTotalVentaEnPantalla
     * then shows only L_TOTAL_ACTUAL.
     */
    private void limpiarFilasTemporales() {
        try {
            if (FilaMaterial != null) FilaMaterial.clear();
            if (FilaCantidad != null) FilaCantidad.clear();
            if (Filaprecio != null)    Filaprecio.clear();
            if (FilaNombreMaterial != null) FilaNombreMaterial.clear();
            if (FilaUbicaciones != null) FilaUbicaciones.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * A newly inserted client gets a prompt: EDITAR opens ABM_Clientes with G_ACCION_ABM_CLIENTE
     * set to 1, whose OK result jumps to T700_CONCEPTO, while CONTINUAR takes the normal path to
     * the sale condition. An existing client goes straight there.
     */
    private void continuarFlujo(boolean clienteNuevo) {
        if (clienteNuevo) {
            reproducirSonido(R.raw.alerta);
            new AlertDialog.Builder(FacturacionArticulosActivity.this)
                    .setTitle("CLIENTE NUEVO")
                    .setMessage("Se esta trabajando con un cliente nuevo, si desea puede editar los datos y agregar mas informacion. Desea editar la ficha del cliente?")
                    .setIcon(R.drawable.usuarionegro32)
                    .setPositiveButton("EDITAR", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
                            Intent proceso = new Intent(FacturacionArticulosActivity.this, ABM_Clientes.class);
                            someActivityResultLauncherCLIENTES.launch(proceso);
                        }
                    })
                    .setNegativeButton("CONTINUAR", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            abrirSiguientePantalla();
                        }
                    })
                    .show();
        } else {
            abrirSiguientePantalla();
        }
    }

    /**
     * Next step of the normal path; its answer is handled by someActivityResultado_condicion.
     */
    private void abrirSiguientePantalla() {
        try {
            Intent proceso = new Intent(this, SeleccionVentaCondicion.class);
            someActivityResultado_condicion.launch(proceso);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "Error al continuar con la facturación: " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prepares text for a quoted SQL literal by doubling single quotes and trimming, so ab'c
     * becomes ab''c. Null becomes the empty string.
     */
    private String escapeSql(String value) {
        if (value == null) return "";
        return value.replace("'", "''").trim();
    }




    /**
     * Opens the price list picker; ListaActivityResultLauncher reloads the articles when it
     * returns OK.
     */
    public void buscar_listas(){
        Intent intent = new Intent(this ,GridListas.class);
        ListaActivityResultLauncher.launch(intent);
    }

    /**
     * Becomes true for 2 seconds after the first Back press; a second press inside that window
     * asks for confirmation instead of leaving at once.
     */
    private boolean canExitApp = false; // Bandera para controlar el primer intento de salida

    /**
     * The first press only warns and arms canExitApp, and a delayed runnable disarms it after 2000
     * ms. A second press within that time shows a dialog whose Sí returns CERRAR to the caller and
     * finishes, and whose No disarms the flag.
     */
    private void handleCustomBackPress() {
        if (!canExitApp) {
            // Primer intento: muestra un mensaje y activa la bandera
            canExitApp = true;
            Toast.makeText(this, "Presione ATRÁS otra vez para cancelar la operación", Toast.LENGTH_SHORT).show();

            // Desactiva la bandera después de 2 segundos si no se presiona de nuevo
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canExitApp = false;
                }
            }, 2000); // 2000 ms = 2 segundos
        } else {
            // Segundo intento: muestra el diálogo para confirmar la salida

            new android.app.AlertDialog.Builder(this)
                    .setTitle("Confirmación")
                    .setMessage("¿Está seguro de que desea cancelar la operación?")
                    .setPositiveButton("Sí", (dialog, which) -> {
                        // Si el usuario confirma, ejecuta la lógica para salir

                        String datos = "CERRAR";
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("datos", datos);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    })
                    .setNegativeButton("No", (dialog, which) -> {
                        // Si el usuario cancela, resetea la bandera
                        canExitApp = false;
                    })
                    .show();
        }
    }

    private void onBackPressedConfirmed() {
        // Devuelve CERRAR a la pantalla anterior y cierra la actividad.

        String datos = "CERRAR";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }


    //Esta es la imagen de la marca de Agua
    private Bitmap addWaterMark_2(Bitmap src){
        // Copies src onto a new bitmap of the same size and config, then draws the agua drawable
        // scaled to a third of the width at the bottom-right corner, 50 px from both edges.
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        int watermarkPadding = 50; // Espacio desde los bordes

        // Cargar el nuevo logo de marca de agua
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.agua);

        // Calcular nuevo tamaño proporcional al ancho de la imagen original
        int newWatermarkWidth = w / 3; // Ancho de marca de agua = 1/3 del ancho original
        // Height keeps the watermark's aspect ratio, multiplying before dividing to keep integer
        // precision: a 900 px wide image gives a 300 px wide mark, a 600x200 source becomes
        // 300x100, and it is drawn at x 550 and y h minus 150.
        int newWatermarkHeight = waterMark.getHeight() * newWatermarkWidth / waterMark.getWidth();

        // Crear el Bitmap redimensionado de la marca de agua
        Bitmap newWatermark = Bitmap.createScaledBitmap(waterMark, newWatermarkWidth, newWatermarkHeight, true);

        // Dibujar la marca de agua en la esquina inferior derecha con un padding
        canvas.drawBitmap(newWatermark, w - newWatermarkWidth - watermarkPadding, h - newWatermarkHeight - watermarkPadding, null);

        // A new bitmap is returned; src itself is not drawn on.
        return result;
    }



    /**
     * =====================================
     * Abre vista ampliada de artículo
     * =====================================
     * Se ejecuta cuando el operador toca una fila del grid de artículos.
     * La pantalla de destino recibe los datos necesarios para cargar imagen,
     * código, nombre, precio, ubicación y stock del artículo.
     */
    final void abrirVistaArticuloFacturacion(Map<String, String> seleccionado, double precioFinal) {
        // Opens the large article view for a tapped row. precioFinal already carries tax when the
        // list excludes it; when it is zero or less, the price is rebuilt from the row's precio,
        // iva_incluido and impuesto texts. Without a finite positive price nothing opens. The
        // row's values are kept in the vistaArticulo fields for when the result returns.
        if (seleccionado == null) {
            return;
        }

        vistaArticuloCodigo = valorSeguro(seleccionado.get("articulo"));
        vistaArticuloNombre = valorSeguro(seleccionado.get("nombre"));
        vistaArticuloUbicacion = valorSeguro(seleccionado.get("ubicacion"));
        vistaArticuloServicio = valorSeguro(seleccionado.get("servicio"));
        vistaArticuloPrecio = Math.max(0D, precioFinal);
        if (vistaArticuloPrecio <= 0D) {
            try {
                // Fallback example: precio 1.000 parses as 1000, and with iva_incluido N and
                // impuesto 10 it becomes 1100; any parse error leaves 0, which the check below
                // rejects.
                vistaArticuloPrecio = parsePrecioSeguro(valorSeguro(seleccionado.get("precio")));
                if ("N".equalsIgnoreCase(valorSeguro(seleccionado.get("iva_incluido")))) {
                    double porcentaje = parseNumeroUniversal(valorSeguro(seleccionado.get("impuesto")));
                    if (porcentaje > 0D) {
                        vistaArticuloPrecio = vistaArticuloPrecio + (vistaArticuloPrecio * (porcentaje / 100D));
                    }
                }
            } catch (Exception ignored) {
                vistaArticuloPrecio = 0D;
            }
        }

        // Rejects infinities, NaN and zero, and clears the pending fields so no later result can
        // use them.
        if (!Double.isFinite(vistaArticuloPrecio) || vistaArticuloPrecio <= 0D) {
            limpiarVistaArticuloPendiente();
            Toast.makeText(
                    getApplicationContext(),
                    "El artículo no tiene un precio válido en la lista seleccionada.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        try {
            // Stock text is parsed separately; an unparseable value becomes 0, which with stock
            // control on blocks any positive quantity.
            vistaArticuloStock = parseNumeroUniversal(valorSeguro(seleccionado.get("cantidad")));
        } catch (Exception ignored) {
            vistaArticuloStock = 0D;
        }

        Intent intent = new Intent(FacturacionArticulosActivity.this, VistaImagenArticulo.class);
        intent.putExtra("articulo", vistaArticuloCodigo);
        intent.putExtra("nombre", vistaArticuloNombre);
        // stock and precio are sent as display text, while precio_double carries the exact value.
        // The view starts at one unit, and the result handler accepts either a cantidad answer or
        // an IMPORTE_TOTAL answer.
        intent.putExtra("stock", valorSeguro(seleccionado.get("cantidad")));
        intent.putExtra("precio", formatNumber(vistaArticuloPrecio));
        intent.putExtra("precio_double", vistaArticuloPrecio);
        intent.putExtra("ubicacion", vistaArticuloUbicacion);
        intent.putExtra("modo_facturacion", true);
        intent.putExtra("permitir_importe_total", true);
        intent.putExtra("cantidad_inicial", 1D);
        vistaArticuloFacturacionLauncher.launch(intent);
    }

    /**
     * Validates the quantity from the view and queues the add. A missing pending code means the
     * view was already cleared, so nothing is added.
     */
    private void agregarArticuloDesdeVista(double cantidad) {
        if (vistaArticuloCodigo == null || vistaArticuloCodigo.isEmpty()) {
            return;
        }

        if (!Double.isFinite(cantidad) || cantidad <= 0D) {
            Toast.makeText(getApplicationContext(), "Indique una cantidad válida mayor que cero.", Toast.LENGTH_LONG).show();
            return;
        }

        // Stock is controlled only for articles whose servicio is N and only when selling below
        // zero is disabled; services and permitted negative stock skip the limit.
        boolean controlarStock = "N".equalsIgnoreCase(vistaArticuloServicio) && !ConectionHelper.G_FACTURAR_EN_NEGATIVO;
        agregarArticuloConControlStockAsincrono(
                vistaArticuloCodigo,
                vistaArticuloNombre,
                vistaArticuloUbicacion,
                vistaArticuloStock,
                vistaArticuloPrecio,
                cantidad,
                controlarStock
        );
    }

    /**
     * Looks up the quantity already added on the executor and applies the result on the main
     * thread. The values captured as arguments are the ones used, whatever the pending fields hold
     * later.
     */
    private void agregarArticuloConControlStockAsincrono(String articulo, String nombre, String ubicacion,
                                                         double stockDisponible, double precio,
                                                         double cantidad, boolean controlarStock) {
        executorBaseDatos.execute(() -> {
            double cantidadYaAgregada = 0D;

            // The connection is closed after the lookup by try-with-resources, before the result
            // is posted.
            try (Connection con = new ConectionHelper().connectionclass()) {
                cantidadYaAgregada = obtenerCantidadYaAgregada(con, articulo);
            } catch (Exception ignored) {
                // If opening the connection fails, only the quantity already on screen is counted
                // toward the limit.
                cantidadYaAgregada = cantidadYaCargadaEnPantalla(articulo);
            }

            // Copied into an effectively final local so the posted lambda can capture it.
            double cantidadAnterior = cantidadYaAgregada;
            handlerPrincipal.post(() -> finalizarAgregarArticulo(
                    articulo,
                    nombre,
                    ubicacion,
                    stockDisponible,
                    precio,
                    cantidad,
                    cantidadAnterior,
                    controlarStock
            ));
        });
    }

    /**
     * Entry that always enables stock control. Its true result only means the check was queued;
     * the add happens later in finalizarAgregarArticulo or is refused by the stock dialog.
     */
    final boolean programarAgregadoConControlStock(String articulo, String nombre, String ubicacion,
                                                    double stockDisponible, double precio, double cantidad) {
        agregarArticuloConControlStockAsincrono(articulo, nombre, ubicacion, stockDisponible, precio, cantidad, true);
        return true;
    }

    private void finalizarAgregarArticulo(String articulo, String nombre, String ubicacion,
                                          double stockDisponible, double precio, double cantidad,
                                          double cantidadYaAgregada, boolean controlarStock) {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Compares everything already in the sale plus the new amount to the stock: stock 10, 3 on
        // screen, 4 stored on the server and a request of 5 give 12 > 10, so the dialog shows and
        // nothing is added.
        double cantidadTotalSolicitada = cantidadYaAgregada + cantidad;
        if (controlarStock && cantidadTotalSolicitada > stockDisponible) {
            reproducirSonido(R.raw.campana);
            new AlertDialog.Builder(this)
                    .setTitle("STOCK INSUFICIENTE")
                    .setMessage("Stock disponible: " + formatNumber(stockDisponible) +
                            "\nCantidad ya agregada: " + formatNumber(cantidadYaAgregada) +
                            "\nCantidad solicitada: " + formatNumber(cantidad))
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
            return;
        }

        // All five lists are appended together to keep the parallel-index rule, and lmaterial
        // records the last article added.
        ConectionHelper.lmaterial = articulo;
        FilaMaterial.add(articulo);
        FilaCantidad.add(cantidad);
        Filaprecio.add(precio);
        FilaNombreMaterial.add(nombre);
        FilaUbicaciones.add(ubicacion);

        // The label is rebuilt from all lines, so the new line and L_TOTAL_ACTUAL both show at
        // once.
        actualizarTotalVentaEnPantalla();

        reproducirSonido(R.raw.correcto);

        // Clearing and refocusing the field readies it for the next code; the empty text starts no
        // search after the first listing.
        EditText campoBusqueda = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
        if (campoBusqueda != null) {
            campoBusqueda.setText("");
            campoBusqueda.requestFocus();
        }
    }

    /**
     * Adds the on-screen quantity of this article to the sum stored in venta_temporal_android for
     * the current user and identifier. With a null connection, a failed query or no row, the
     * on-screen quantity alone is returned.
     */
    private double obtenerCantidadYaAgregada(Connection con, String articulo) {
        double cantidadEnPantalla = cantidadYaCargadaEnPantalla(articulo);
        if (con == null) return cantidadEnPantalla;

        Statement st = null;
        ResultSet rs = null;
        try {
            // The identifier goes in as a bare number with commas turned into dots, and the text
            // values go through escapeSql.
            String query = "SELECT COALESCE(SUM(cantidad), 0) FROM " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android" +
                    " WHERE usuario = '" + escapeSql(ConectionHelper.lusuario) + "'" +
                    " AND identificador = " + safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", ".") +
                    " AND articulo = '" + escapeSql(articulo) + "'";
            st = con.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = st.executeQuery(query);
            // COALESCE makes the sum 0 when the article has no stored lines, so the result is the
            // screen quantity plus 0.
            if (rs.next()) {
                return cantidadEnPantalla + rs.getDouble(1);
            }
        } catch (Exception ignored) {
        } finally {
            try { if (rs != null) rs.close(); } catch (Exception ignored) { }
            try { if (st != null) st.close(); } catch (Exception ignored) { }
        }
        return cantidadEnPantalla;
    }

    /**
     * Rebuilds the label as L_TOTAL_ACTUAL plus price times quantity of each line; null entries
     * count as 0. Example: 2 x 1500 and 1 x 300 with L_TOTAL_ACTUAL 1000 show 4300, formatted by
     * formatNumber.
     */
    private void actualizarTotalVentaEnPantalla() {
        double total = 0D;
        // Reads only indices present in both lists, so a shorter list never causes an index error.
        int limite = Math.min(Filaprecio.size(), FilaCantidad.size());

        for (int i = 0; i < limite; i++) {
            Double precio = Filaprecio.get(i);
            Double cantidad = FilaCantidad.get(i);
            if (precio == null) precio = 0D;
            if (cantidad == null) cantidad = 0D;
            total += precio * cantidad;
        }

        TextView txtTotal = (TextView) findViewById(R.id.txt_New_T700_total_venta);
        if (txtTotal != null) {
            // A layout without the label skips the update rather than failing.
            txtTotal.setText(formatNumber(L_TOTAL_ACTUAL + total));
        }
    }

    /**
     * Same as safeTrim; used for values taken from a list row's map.
     */
    private String valorSeguro(String valor) {
        return valor == null ? "" : valor.trim();
    }

    /**
     * Resets every pending article field so no later result can reuse them.
     */
    private void limpiarVistaArticuloPendiente() {
        vistaArticuloCodigo = "";
        vistaArticuloNombre = "";
        vistaArticuloUbicacion = "";
        vistaArticuloServicio = "";
        vistaArticuloStock = 0D;
        vistaArticuloPrecio = 0D;
    }

    /**
     * Parsea precios de forma universal y segura.
     *
     * Reglas:
     * 1. Si contiene punto y coma, el último separador que aparece queda como separador decimal.
     * 2. Si solo contiene punto o solo coma una vez, la parte decimal tiene exactamente 3 cifras
     *    y la parte entera hasta 3 cifras, se interpreta como separador de miles. Ejemplo: 1.000, 1,000, 2.500.
     * 3. Si solo contiene un separador y la parte decimal no es de 3 cifras,
     *    se interpreta como decimal. Ejemplo: 1.99, 1,99.
     * 4. Siempre se eliminan símbolos inválidos, espacios y separadores de miles.
     * 5. Los resultados negativos se devuelven como cero.
     */
    final double parsePrecioSeguro(String valor) {
        // Returns 0 for null, empty text or a lone minus sign, and for any text that still fails
        // to parse after normalizing.
        if (valor == null) return 0D;

        // Spaces, non-breaking spaces and every character other than digits, comma, point and
        // minus are removed, so currency symbols and parentheses vanish: $ 1.200 becomes 1.200.
        String limpio = valor.trim()
                .replace("\u00A0", "")
                .replace(" ", "")
                .replaceAll("[^0-9,.-]", "");

        // Text made only of symbols, such as a bare currency sign, ends up empty here and returns
        // 0.
        if (limpio.isEmpty() || "-".equals(limpio)) return 0D;

        // Parentheses are checked on the original text because the cleaning above already removed
        // them; (1.000) parses as 1000, is negated, and then returns 0 like any negative.
        boolean negativoPorParentesis = valor.trim().startsWith("(") && valor.trim().endsWith(")");

        try {
            int ultimaComa = limpio.lastIndexOf(',');
            int ultimoPunto = limpio.lastIndexOf('.');

            // With both separators the later one is the decimal mark: in 1.250,50 the comma comes
            // last, giving 1250.50; in 1,250.50 the point does, giving 1250.50.
            if (ultimaComa >= 0 && ultimoPunto >= 0) {
                if (ultimaComa > ultimoPunto) {
                    limpio = limpio.replace(".", "").replace(',', '.');
                } else {
                    limpio = limpio.replace(",", "");
                }
            } else if (ultimaComa >= 0) {
                // Only one kind of separator is present; normalizarPrecioConUnSeparador decides
                // between thousands and decimals.
                limpio = normalizarPrecioConUnSeparador(limpio, ',');
            } else if (ultimoPunto >= 0) {
                // A point alone goes through the same rule, so 2.500 reads as 2500 and 2.50 as
                // 2.5.
                limpio = normalizarPrecioConUnSeparador(limpio, '.');
            }

            // Double.parseDouble needs a dot decimal, which every branch above produces; leftover
            // malformed text throws and returns 0.
            double resultado = Double.parseDouble(limpio);
            if (!Double.isFinite(resultado)) return 0D;
            if (negativoPorParentesis) resultado = -Math.abs(resultado);
            // Negatives are clamped to 0, so a price from this parser never lowers a total.
            return resultado < 0D ? 0D : resultado;
        } catch (Exception ignored) {
            return 0D;
        }
    }

    /**
     * Turns a number with one kind of separator into Java form. Several separators in groups of
     * three mean thousands; otherwise the last one is the decimal mark. A single separator with
     * exactly three digits after it and at most three before it means thousands; anything else is
     * a decimal.
     */
    private String normalizarPrecioConUnSeparador(String valor, char separador) {
        int cantidadSeparadores = 0;
        for (int i = 0; i < valor.length(); i++) {
            if (valor.charAt(i) == separador) cantidadSeparadores++;
        }

        int ultimaPosicion = valor.lastIndexOf(separador);
        int digitosDespues = valor.length() - ultimaPosicion - 1;
        // A leading minus is skipped when counting integer digits, so -1.000 counts one digit
        // before the point.
        int inicioEnteros = valor.startsWith("-") ? 1 : 0;
        int digitosAntes = ultimaPosicion - inicioEnteros;

        // Si hay más de un mismo separador y todos los grupos son de 3 cifras, es separador de miles.
        if (cantidadSeparadores > 1) {
            // Pattern.quote is needed because a point would otherwise match any character in
            // split.
            String[] grupos = valor.substring(inicioEnteros).split(Pattern.quote(String.valueOf(separador)));
            // Example: 1.000.000 splits into 1, 000, 000; every group after the first has three
            // digits, so it becomes 1000000.
            boolean agrupacionMiles = grupos.length > 1;
            for (int i = 1; i < grupos.length; i++) {
                if (grupos[i].length() != 3) {
                    agrupacionMiles = false;
                    break;
                }
            }
            if (agrupacionMiles) {
                return valor.replace(String.valueOf(separador), "");
            }
            // Mixed groups: in 1.234.5 the last group has one digit, so the earlier points are
            // removed and the last becomes the decimal point, giving 1234.5.
            String parteEntera = valor.substring(0, ultimaPosicion).replace(String.valueOf(separador), "");
            String parteDecimal = valor.substring(ultimaPosicion + 1);
            return parteEntera + "." + parteDecimal;
        }

        // Caso clave: 1.000 / 1,000 / 2.500 NO deben convertirse en 1.0 ni 2.5.
        if (digitosDespues == 3 && digitosAntes <= 3) {
            // 1,000 and 2.500 become 1000 and 2500, while 12345.678 keeps its decimal because five
            // digits precede the point, and 1,99 becomes 1.99.
            return valor.replace(String.valueOf(separador), "");
        }

        // Separador decimal real de una sola vez. Como estandar interno, Java necesita punto.
        return separador == ',' ? valor.replace(',', '.') : valor;
    }

    /**
     * Parser centralizado para precios, cantidades y stock.
     * Funciona con formato español (300,00 / 1.250,50), formato inglés (300.00)
     * y miles con separador (1.250 / 1,250), sin corromper números como 960,00.
     */
    final double parseNumeroUniversal(String valor) {
        // Unlike parsePrecioSeguro, negatives are kept, and a single separator followed by three
        // digits depends on ConectionHelper.SeparadorMiles. Returns 0 for null, empty text, the
        // word null, a lone minus, or anything that fails to parse.
        if (valor == null) return 0D;

        String limpio = valor.trim()
                .replace("\u00A0", "")
                .replace(" ", "");

        // Text that reads null in any case is treated as a missing value and gives 0.
        if (limpio.isEmpty() || "null".equalsIgnoreCase(limpio)) return 0D;

        // Parentheses are read before the cleaning step strips them: (5) yields -5, and (-5) also
        // yields -5.
        boolean negativoPorParentesis = limpio.startsWith("(") && limpio.endsWith(")");
        limpio = limpio.replaceAll("[^0-9,.-]", "");
        // After stripping, text with no digits left, or only a minus, gives 0.
        if (limpio.isEmpty() || "-".equals(limpio)) return 0D;

        try {
            int ultimaComa = limpio.lastIndexOf(',');
            int ultimoPunto = limpio.lastIndexOf('.');

            // Same rule as the price parser when both separators appear: the later one is the
            // decimal mark, so 300.000,50 and 300,000.50 both give 300000.5.
            if (ultimaComa >= 0 && ultimoPunto >= 0) {
                if (ultimaComa > ultimoPunto) {
                    // Formato europeo: 300.000,50
                    limpio = limpio.replace(".", "");
                    limpio = limpio.replace(',', '.');
                } else {
                    // Formato US: 300,000.50
                    limpio = limpio.replace(",", "");
                }
            } else if (ultimaComa >= 0) {
                // Coma sola: 960,000 = miles; 960,50 = decimal
                limpio = normalizarSeparadorUnico(limpio, ',');
            } else if (ultimoPunto >= 0) {
                // Punto solo: 960.000 = miles; 960.50 = decimal
                limpio = normalizarSeparadorUnico(limpio, '.');
            }

            double resultado = Double.parseDouble(limpio);
            // The sign is kept; parenthesized values always come out negative.
            return negativoPorParentesis ? -Math.abs(resultado) : resultado;
        } catch (Exception ignored) {
            return 0D;
        }
    }

    /**
     * Decides whether a single kind of separator groups thousands. Several separators ending in
     * three digits, as in 1.000.000, mean thousands. A single separator with three trailing digits
     * means thousands when it is the configured SeparadorMiles or when none is configured, so
     * 960,000 gives 960000, but with SeparadorMiles set to a point it gives 960.0. Any other case
     * is a decimal: 960,50 gives 960.5.
     */
    private String normalizarSeparadorUnico(String valor, char separador) {
        int ultimaPosicion = valor.lastIndexOf(separador);
        int decimalesAparentes = valor.length() - ultimaPosicion - 1;
        int cantidadSeparadores = 0;
        for (int i = 0; i < valor.length(); i++) {
            if (valor.charAt(i) == separador) cantidadSeparadores++;
        }
        // A null setting counts as not configured, which makes three trailing digits read as
        // thousands.
        String separadorMilesConfigurado = ConectionHelper.SeparadorMiles == null
                ? ""
                : ConectionHelper.SeparadorMiles.trim();

        // Matches when the configured text contains this separator anywhere.
        boolean esSeparadorMilesConfigurado = separadorMilesConfigurado.indexOf(separador) >= 0;

        // Si tiene más de un separador repetido y termina en un grupo de 3 cifras, es miles.
        if (cantidadSeparadores > 1 && decimalesAparentes == 3) {
            // Checked first, so 1,000,000 reads as thousands whatever separator is configured.
            return valor.replace(String.valueOf(separador), "");
        }

        // Si coincide con el separador de miles configurado: 960,000 / 960.000 son miles.
        if (esSeparadorMilesConfigurado && decimalesAparentes == 3) {
            // Example: SeparadorMiles set to a comma turns 960,000 into 960000.
            return valor.replace(String.valueOf(separador), "");
        }

        // Si el servidor no define separador de miles, pero el texto trae exactamente
        // tres dígitos después del separador, lo consideramos miles y no decimal.
        if (separadorMilesConfigurado.isEmpty() && decimalesAparentes == 3) {
            // With no setting at all, three trailing digits are always read as thousands, so 2.500
            // gives 2500 rather than 2.5.
            return valor.replace(String.valueOf(separador), "");
        }

        // En cualquier otro caso se interpreta como decimal. Internamente Java/SQL usan punto.
        return separador == ',' ? valor.replace(',', '.') : valor;
    }

    /**
     * Formats with es_ES symbols, a point for grouping and a comma for decimals, using a pattern
     * chosen by servidor.G_DECIMALES: 0, 1 or 2 decimal places. Either branch applies the same
     * pattern, so the output depends only on that setting; for example 1234.5 with 2 gives
     * 1.234,50. Any other setting keeps the locale's default number format.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        // The check reads the static separator setting, but the digits and symbols come from the
        // pattern and the es_ES locale.
        if (ConectionHelper.SeparadorMiles.contains(",")) {
            if (servidor.G_DECIMALES.equals("0")){
                decimalFormat.applyPattern("#,##0");
            }else if (servidor.G_DECIMALES.equals("1")){
                decimalFormat.applyPattern("#,##0.0");
            }else if (servidor.G_DECIMALES.equals("2")){
                decimalFormat.applyPattern("#,##0.00");
            }
        } else {
            if (servidor.G_DECIMALES.equals("0")){
                decimalFormat.applyPattern("#,##0");
            }else if (servidor.G_DECIMALES.equals("1")){
                decimalFormat.applyPattern("#,##0.0");
            }else if (servidor.G_DECIMALES.equals("2")){
                decimalFormat.applyPattern("#,##0.00");
            }
        }

        return decimalFormat.format(number);

    }



    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Obtener la vista actual enfocada
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }




    // Esta Rutina la utilizo para cerrar el Teclado.
    private void OcultarTeclado(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            view.clearFocus();
        }
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void MostrarTecladoNumerico(){
    }


    private void mostrarAvisoSinStock(
            String articulo,
            String nombre,
            double disponible,
            double solicitado
    ) {
        double faltante = solicitado - disponible;
        if (faltante < 0) {
            faltante = 0;
        }

        MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
        mp.start();

        new android.app.AlertDialog.Builder(this)
                .setTitle("Stock insuficiente")
                .setIcon(R.drawable.alerta48)
                .setMessage(
                        "No se puede agregar este artículo a la venta.\n\n" +
                                "Artículo: " + articulo + "\n" +
                                "Descripción: " + nombre + "\n\n" +
                                "Disponible: " + formatNumber(disponible) + "\n" +
                                "Solicitado: " + formatNumber(solicitado) + "\n" +
                                "Faltante: " + formatNumber(faltante) + "\n\n" +
                                "Debe disminuir la cantidad o verificar el stock del almacén."
                )
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Sizes the view to the screen width minus 100 px by 600 px, shows a cached bitmap at once,
     * and otherwise loads the image column on the executor, decodes it, watermarks it when
     * G_MARCAS_DE_AGUA is SI, caches it and posts it to the view. With no connection, no row,
     * empty bytes or a failed decode, the view keeps what it had.
     */
    final void configurarImagenArticulo(ImageView imagen, String articulo) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Math.max keeps the width at least 1 px on a screen 100 px wide or less.
        int ancho = Math.max(1, displayMetrics.widthPixels - 100);
        imagen.setLayoutParams(new LinearLayout.LayoutParams(ancho, 600));
        String codigoArticulo = safeTrim(articulo);
        // The key includes the base and the watermark setting, so the same code A100 with SI and
        // with NO yields two separate cached images.
        String claveCache = safeTrim(ConectionHelper.base_cliente) + "|" + codigoArticulo + "|" + safeTrim(ConectionHelper.G_MARCAS_DE_AGUA);

        // A cache hit sets the bitmap synchronously and skips the database entirely.
        Bitmap imagenCacheada = cacheImagenesArticulos.get(claveCache);
        if (imagenCacheada != null) {
            imagen.setImageBitmap(imagenCacheada);
            return;
        }

        // The load is queued behind any other database work on the single executor thread.
        executorBaseDatos.execute(() -> {
            String query = "SELECT imagen FROM " + ConectionHelper.base_cliente + ".dbo.articulos2 WHERE codigo='" + escapeSql(codigoArticulo) + "'";
            Bitmap bitmap = null;

            try (Connection con = new ConectionHelper().connectionclass()) {
                // With no connection the task ends without touching the view or the cache.
                if (con == null) return;

                try (Statement st = con.createStatement();
                     ResultSet rs = st.executeQuery(query)) {
                    if (rs.next()) {
                        byte[] bytesImageDB = rs.getBytes(1);
                        if (bytesImageDB != null && bytesImageDB.length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
                            // The watermark is applied before caching, so the cached bitmap is the
                            // one shown.
                            if (bitmap != null && "SI".equalsIgnoreCase(ConectionHelper.G_MARCAS_DE_AGUA)) {
                                bitmap = addWaterMark_2(bitmap);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
            }

            // Missing or undecodable images are not cached, so the next call queries again.
            if (bitmap == null) return;
            Bitmap imagenFinal = bitmap;

            // Caching happens on the worker thread before posting, so the next call for this key
            // returns at once even if this screen is gone.
            cacheImagenesArticulos.put(claveCache, imagenFinal);
            handlerPrincipal.post(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                imagen.setImageBitmap(imagenFinal);
            });
        });
    }

    /**
     * Queues the currency lookup for the current price list; the result is written to the
     * ConectionHelper statics on the main thread, and failures become a toast.
     */
    public void cargar_datos_moneda() {
        executorBaseDatos.execute(() -> {
            try (Connection con = new ConectionHelper().connectionclass()) {
                if (con == null) return;

                String[] moneda = cargarDatosMoneda(con);
                // The statics are written on the main thread, where the other screens read them.
                handlerPrincipal.post(() -> {
                    ConectionHelper.G_MONEDA = moneda[0];
                    ConectionHelper.G_NOMBRE_MONEDA = moneda[1];
                });
            } catch (Exception ex) {
                publicarErrorBaseDatos("Cargando moneda", ex);
            }
        });
    }

    /**
     * Starts from the current statics, so with no matching row the values come back unchanged;
     * with several rows the last one wins.
     */
    private String[] cargarDatosMoneda(Connection con) throws SQLException {
        String codigo = ConectionHelper.G_MONEDA;
        String nombre = ConectionHelper.G_NOMBRE_MONEDA;
        String query = "SELECT m.* FROM monedas m INNER JOIN listas l ON m.codigo COLLATE DATABASE_DEFAULT = l.moneda COLLATE DATABASE_DEFAULT WHERE l.lista = ?";

        try (PreparedStatement st = con.prepareStatement(query)) {
            st.setString(1, ConectionHelper.llista);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    codigo = rs.getString("codigo");
                    nombre = rs.getString("nombre_moneda");
                }
            }
        }
        // Index 0 is the currency code and index 1 its name, as cargar_datos_moneda expects.
        return new String[]{codigo, nombre};
    }

    /**
     * Sums the quantities of lines whose code matches, ignoring case and surrounding spaces. It is
     * also called on the executor thread by the stock check; an exception during the loop returns
     * the sum reached so far.
     */
    private double cantidadYaCargadaEnPantalla(String articulo) {
        double total = 0D;
        try {
            for (int i = 0; i < FilaMaterial.size(); i++) {
                String art = safeTrim(FilaMaterial.get(i));
                // A null code on either side compares as empty text.
                if (art.equalsIgnoreCase(safeTrim(articulo))) {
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

    /**
     * Shows why an article cannot be added, with the warehouse and the shortfall clamped at zero:
     * disponible -2 and solicitado 1 show faltante 3, and disponible 5 with solicitado 1 shows 0.
     */
    private void mostrarAvisoStock(String articulo, String nombreArticulo, double disponible,
                                   double solicitado, String motivo) {
        double faltante = solicitado - disponible;
        if (faltante < 0) {
            faltante = 0;
        }

        reproducirSonido(R.raw.campana);

        new android.app.AlertDialog.Builder(this)
                .setTitle("No se puede agregar")
                .setIcon(R.drawable.alerta48)
                .setMessage(
                        motivo + "\n\n" +
                                "Artículo: " + articulo + "\n" +
                                "Descripción: " + nombreArticulo + "\n\n" +
                                "Almacén: " + ConectionHelper.lalmacen + "\n" +
                                "Disponible: " + formatNumber(disponible) + "\n" +
                                "Solicitado: " + formatNumber(solicitado) + "\n" +
                                "Faltante: " + formatNumber(faltante)
                )
                .setPositiveButton("ACEPTAR", null)
                .show();
    }



    // ---------------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------------

    class MyTaskBusqueda extends AsyncTask<Void, Void, Void> {
        /**
         * Search task created by GetData on the main thread, where these views are looked up. It
         * loads rows for one filter in the background; on completion it either drops them for a
         * newer filter or shows them, wires row taps and releases the single-search lock.
         */
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.BarraDeProgresoT7002);
        ListView  lstView   = (ListView)findViewById(R.id.lista_New_T700_Articulos);
        private final String filtroSolicitado;

        MyTaskBusqueda(String filtroSolicitado) {
            // A null filter is stored as empty so the equals check in onPostExecute cannot fail.
            this.filtroSolicitado = filtroSolicitado == null ? "" : filtroSolicitado;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            ListaT700Mat MyData = new ListaT700Mat();
            // The rows land in the shared MydataList field, read by onPostExecute after the
            // background step ends.
            MydataList = MyData.getlist(filtroSolicitado);
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            // The bar is shared with the save lock; onPostExecute hides it on both exits.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            EditText buscadorActual = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
            String textoActual = buscadorActual == null ? "" : buscadorActual.getText().toString();

            // Si mientras consultaba SQL el operador siguió escribiendo,
            // descartamos este resultado viejo y disparamos la búsqueda más reciente.
            if (!filtroSolicitado.equals(textoActual)) {
                // The lock is released before calling GetData so the newer filter starts at once;
                // the repeat flag is cleared because that call already covers it.
                progressBar.setVisibility(View.GONE);
                busquedaEnCurso = false;
                repetirBusquedaAlFinalizar = false;
                GetData();
                return;
            }

            // Hidden unconditionally here because the search is done; the save lock shows it again
            // while a save runs.
            progressBar.setVisibility(View.GONE);
            // Visualiza los Datos
            String[] fromwhere = {"articulo", "nombre", "cantidad", "precio", "servicio", "ubicacion", "impuesto", "iva_incluido"};
            // SimpleAdapter binds by the length of the view id array, so the eighth key,
            // iva_incluido, has no view; it stays in each row's map for the tap handler.
            int[] viewswhere = {R.id.MaterialCodigoT700, R.id.NombreMaterialT700, R.id.CantidadT700Material, R.id.PrecioT700, R.id.MaterialServicioT700, R.id.UbicacionT700, R.id.MaterialImpuestoT700};
            // A new adapter replaces the old one on every completed search, so the list always
            // shows the rows for the latest filter.
            adPINV = new SimpleAdapter(FacturacionArticulosActivity.this, MydataList, R.layout.t700layoutseleccionmaterial, fromwhere, viewswhere);
            lstView.setAdapter(adPINV);

            // Selección automática del único artículo encontrado; queda desactivada mientras L_PIPU_PIPU sea 0.
            Integer L_PIPU_PIPU = 0;
            if (L_PIPU_PIPU == 1) {
                if ((lstView.getAdapter().getCount() == 1 || ConectionHelper.G_GRID_MATERIALES_T700 == false) && !LBUSQUEDA_INICIAL){

                    Map<String, String> seleccionado = (Map<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);
                    servicioSeleccionado = seleccionado.get("servicio");
                    cantidadSeleccionada = parseNumeroUniversal(seleccionado.get("cantidad"));
                    ubicacionSeleccionada = seleccionado.get("ubicacion");
                    impuestoSeleccionado = seleccionado.get("impuesto");

                    if (cantidadSeleccionada <= 0 && ConectionHelper.G_FACTURAR_EN_NEGATIVO == false && servicioSeleccionado.equals("N")) {

                        MediaPlayer mp = MediaPlayer.create(FacturacionArticulosActivity.this, R.raw.campana);
                        mp.start();
                        AlertDialog.Builder alert = new AlertDialog.Builder(FacturacionArticulosActivity.this);
                        alert.setTitle("STOCK INSUFICIENTE");
                        alert.setMessage("No existe disponibilidad para el articulo seleccionado. Favor verifique existencias!");
                        alert.setIcon(R.drawable.alerta48);
                        alert.setNeutralButton("OK", null);
                        alert.show();

                    } else {

                        if (servicioSeleccionado.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) {

                            android.app.AlertDialog.Builder alertp = new android.app.AlertDialog.Builder(FacturacionArticulosActivity.this);
                            alertp.setIcon(R.drawable.precios64);
                            alertp.setTitle("SAMM ERP");

                            final ImageView IMAGEN = new ImageView(FacturacionArticulosActivity.this);
                            final TextView TITULO_PRECIO = new TextView(FacturacionArticulosActivity.this);
                            final EditText PRECIO_AUTO = new EditText(FacturacionArticulosActivity.this);
                            IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            configurarImagenArticulo(IMAGEN, seleccionado.get("articulo"));

                            PRECIO_AUTO.setHeight(100);
                            PRECIO_AUTO.setWidth(340);
                            PRECIO_AUTO.setTextSize(20);
                            PRECIO_AUTO.setGravity(Gravity.LEFT);
                            PRECIO_AUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                            PRECIO_AUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                            String TXT = "PRECIO DEFINIDO " + seleccionado.get("precio") + " \n INDIQUE EL PRECIO ";
                            TITULO_PRECIO.setText(TXT);

                            LinearLayout linearLayout1 = new LinearLayout(FacturacionArticulosActivity.this);
                            linearLayout1.setOrientation(LinearLayout.VERTICAL);
                            linearLayout1.addView(IMAGEN);
                            linearLayout1.addView(TITULO_PRECIO);
                            linearLayout1.addView(PRECIO_AUTO);
                            alertp.setView(linearLayout1);

                            alertp.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    String editTextInput = PRECIO_AUTO.getText().toString();
                                    try {
                                        precioSeleccionado = parseNumeroUniversal(editTextInput);
                                        try {
                                            lstView.getItemAtPosition(L_PIPU_PIPU).toString();

                                            codigoSeleccionado = "";
                                            precioTexto = "";
                                            nombreSeleccionado = "";
                                            ubicacionSeleccionada = "";
                                            Map<String, String> datanum = (Map<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);
                                            codigoSeleccionado = datanum.get("articulo");
                                            precioTexto = datanum.get("precio");
                                            nombreSeleccionado = datanum.get("nombre");
                                            ubicacionSeleccionada = datanum.get("ubicacion");

                                            // Esto es en el caso de que realice la Venta con cantidades Automaticas.
                                            if (CantidadAutomatica.isChecked() == true) {
                                                ConectionHelper.lmaterial = codigoSeleccionado;
                                                FilaMaterial.add(codigoSeleccionado);
                                                FilaCantidad.add(1D);
                                                Filaprecio.add(precioSeleccionado);
                                                FilaNombreMaterial.add(nombreSeleccionado);
                                                FilaUbicaciones.add(ubicacionSeleccionada);

                                                Double L_TOTAL = 0D;

                                                for (int i2 = 0; i2 <= FilaMaterial.size() - 1; i2++) {
                                                    Double precio_f = Filaprecio.get(i2);
                                                    Double cantidad_f = FilaCantidad.get(i2);
                                                    L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                                }
                                                TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                            } else {
                                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(FacturacionArticulosActivity.this);
                                                alert.setTitle("SAMM ERP");
                                                alert.setIcon(R.drawable.cajas64);
                                                alert.setMessage("INDIQUE LA CANTIDAD");

                                                final EditText CantAUTO = new EditText(FacturacionArticulosActivity.this);
                                                CantAUTO.setHeight(100);
                                                CantAUTO.setWidth(340);
                                                CantAUTO.setTextSize(20);
                                                CantAUTO.setGravity(Gravity.CENTER);
                                                CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                                CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                                alert.setView(CantAUTO);

                                                alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                                        Intent proceso = new Intent(FacturacionArticulosActivity.this, AbrirImagenT7001.class);
                                                        startActivity(proceso);

                                                    }
                                                });


                                                alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        String editTextInput = CantAUTO.getText().toString();
                                                        L_CANTIDAD_EMERGENTE = editTextInput;
                                                        try {
                                                            if (parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()) >= parseNumeroUniversal(seleccionado.get("cantidad"))) {
                                                                FilaCantidad.add(parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()));
                                                                ConectionHelper.lmaterial = codigoSeleccionado;
                                                                FilaMaterial.add(codigoSeleccionado);
                                                                Filaprecio.add(precioSeleccionado);
                                                                FilaNombreMaterial.add(nombreSeleccionado);
                                                                FilaUbicaciones.add(ubicacionSeleccionada);

                                                                Double L_TOTAL = 0D;

                                                                for (int i2 = 0; i2 <= FilaMaterial.size() - 1; i2++) {
                                                                    Double precio_f = Filaprecio.get(i2);
                                                                    Double cantidad_f = FilaCantidad.get(i2);
                                                                    L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                                                }
                                                                TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                                txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                                            }
                                                        } catch (Exception ee) {
                                                        }

                                                    }
                                                })
                                                        .setNegativeButton("CANCELAR", null);
                                                alert.create();
                                                try {
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                                } catch (Exception ee) {

                                                }
                                                alert.show();
                                                CantAUTO.requestFocus();

                                            }
                                        } catch (Exception ex) {
                                            Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception ex) {
                                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).setNegativeButton("CANCELAR", null);

                            alertp.create();

                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            } catch (Exception ee) {
                            }
                            alertp.show();
                            PRECIO_AUTO.requestFocus();

                        } else if (servicioSeleccionado.equals("SERVICIO NO ALMACENABLE")) {

                            try {
                                lstView.getItemAtPosition(L_PIPU_PIPU).toString();

                                codigoSeleccionado = "";
                                precioTexto = "";
                                nombreSeleccionado = "";
                                precioSeleccionado = 0D;
                                Map<String, String> datanum = (Map<String, String>) (lstView.getItemAtPosition(L_PIPU_PIPU));
                                codigoSeleccionado = datanum.get("articulo");
                                precioTexto = datanum.get("precio");
                                nombreSeleccionado = datanum.get("nombre");
                                ubicacionSeleccionada = datanum.get("ubicacion");


                                if (CantidadAutomatica.isChecked() == true) {
                                    String SeparadorMiles = ConectionHelper.SeparadorMiles;
                                    if (SeparadorMiles.contains(",")) {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + exception, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                        }

                                    }

                                } else {
                                    String SeparadorMiles = ConectionHelper.SeparadorMiles;
                                    if (SeparadorMiles.contains(",")) {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + exception, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }

                                // Con cantidad automática se agrega una unidad; si no, se pide la cantidad.
                                if (CantidadAutomatica.isChecked() == true) {
                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                    FilaMaterial.add(codigoSeleccionado);
                                    FilaCantidad.add(1D);
                                    Filaprecio.add(precioSeleccionado);
                                    FilaNombreMaterial.add(nombreSeleccionado);
                                    FilaUbicaciones.add(ubicacionSeleccionada);

                                    Double L_TOTAL = 0D;

                                    for (int i1 = 0; i1 <= FilaMaterial.size() - 1; i1++) {
                                        Double precio_f = Filaprecio.get(i1);
                                        Double cantidad_f = FilaCantidad.get(i1);
                                        L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                    }
                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                    txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                } else {

                                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(FacturacionArticulosActivity.this);
                                    alert.setTitle("SAMM ERP");
                                    alert.setIcon(R.drawable.cajas64);

                                    final EditText CantAUTO = new EditText(FacturacionArticulosActivity.this);
                                    CantAUTO.setHeight(100);
                                    CantAUTO.setWidth(340);
                                    CantAUTO.setGravity(Gravity.CENTER);
                                    CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                    CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                                    final ImageView IMAGEN = new ImageView(FacturacionArticulosActivity.this);
                                    final TextView TITULO_CANTIDAD = new TextView(FacturacionArticulosActivity.this);
                                    IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    configurarImagenArticulo(IMAGEN, seleccionado.get("articulo"));
                                    TITULO_CANTIDAD.setText("INDIQUE LA CANTIDAD");
                                    TITULO_CANTIDAD.setTextSize(20);
                                    CantAUTO.setTextSize(30);

                                    LinearLayout linearLayout = new LinearLayout(FacturacionArticulosActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.addView(IMAGEN);
                                    linearLayout.addView(TITULO_CANTIDAD);
                                    linearLayout.addView(CantAUTO);

                                    alert.setView(linearLayout);
                                    alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                            Intent proceso = new Intent(FacturacionArticulosActivity.this, AbrirImagenT7001.class);
                                            startActivity(proceso);

                                        }
                                    });
                                    alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            String editTextInput = CantAUTO.getText().toString();
                                            L_CANTIDAD_EMERGENTE = editTextInput;
                                            try {
                                                if (parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()) > 0) {
                                                    FilaCantidad.add(parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()));
                                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                                    FilaMaterial.add(codigoSeleccionado);
                                                    Filaprecio.add(precioSeleccionado);
                                                    FilaNombreMaterial.add(nombreSeleccionado);
                                                    FilaUbicaciones.add(ubicacionSeleccionada);

                                                    Double L_TOTAL = 0D;

                                                    for (int i1 = 0; i1 <= FilaMaterial.size() - 1; i1++) {
                                                        Double precio_f = Filaprecio.get(i1);
                                                        Double cantidad_f = FilaCantidad.get(i1);
                                                        L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                                    }
                                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                    txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                                }
                                            } catch (Exception ee) {

                                            }
                                        }
                                    }).setNegativeButton("CANCELAR", null);

                                    alert.create();
                                    try {
                                        MostrarTecladoNumerico();
                                    } catch (Exception ee) {

                                    }
                                    alert.show();
                                    CantAUTO.requestFocus();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "ERROR:  " + e, Toast.LENGTH_SHORT).show();
                            }

                        } else if (servicioSeleccionado.equals("DESCUENTOS")) {

                            try {
                                lstView.getItemAtPosition(L_PIPU_PIPU).toString();

                                codigoSeleccionado = "";
                                precioTexto = "";
                                nombreSeleccionado = "";
                                precioSeleccionado = 0D;
                                Map<String, String> datanum = (Map<String, String>) (lstView.getItemAtPosition(L_PIPU_PIPU));
                                codigoSeleccionado = datanum.get("articulo");
                                precioTexto = datanum.get("precio");
                                nombreSeleccionado = datanum.get("nombre");
                                ubicacionSeleccionada = datanum.get("ubicacion");


                                if (CantidadAutomatica.isChecked() == true) {
                                    String SeparadorMiles = ConectionHelper.SeparadorMiles;
                                    if (SeparadorMiles.contains(",")) {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + exception, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                        }

                                    }

                                } else {
                                    String SeparadorMiles = ConectionHelper.SeparadorMiles;
                                    if (SeparadorMiles.contains(",")) {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + exception, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }

                                // Con cantidad automática se agrega una unidad; si no, se pide el porcentaje.
                                if (CantidadAutomatica.isChecked() == true) {
                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                    FilaMaterial.add(codigoSeleccionado);
                                    FilaCantidad.add(1D);
                                    Filaprecio.add(precioSeleccionado);
                                    FilaNombreMaterial.add(nombreSeleccionado);
                                    FilaUbicaciones.add(ubicacionSeleccionada);

                                    Double L_TOTAL = 0D;

                                    for (int i1 = 0; i1 <= FilaMaterial.size() - 1; i1++) {
                                        Double precio_f = Filaprecio.get(i1);
                                        Double cantidad_f = FilaCantidad.get(i1);
                                        L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                    }
                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                    txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                } else {

                                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(FacturacionArticulosActivity.this);
                                    alert.setTitle("SAMM ERP");
                                    alert.setIcon(R.drawable.cajas64);

                                    final EditText CantAUTO = new EditText(FacturacionArticulosActivity.this);
                                    CantAUTO.setHeight(100);
                                    CantAUTO.setWidth(340);
                                    CantAUTO.setGravity(Gravity.CENTER);
                                    CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                    CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                                    final ImageView IMAGEN = new ImageView(FacturacionArticulosActivity.this);
                                    final TextView TITULO_CANTIDAD = new TextView(FacturacionArticulosActivity.this);
                                    IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    configurarImagenArticulo(IMAGEN, seleccionado.get("articulo"));
                                    TITULO_CANTIDAD.setText("INDIQUE EL PORCENTAJE %");
                                    TITULO_CANTIDAD.setTextSize(20);
                                    CantAUTO.setTextSize(30);

                                    LinearLayout linearLayout = new LinearLayout(FacturacionArticulosActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.addView(IMAGEN);
                                    linearLayout.addView(TITULO_CANTIDAD);
                                    linearLayout.addView(CantAUTO);

                                    alert.setView(linearLayout);
                                    alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                            Intent proceso = new Intent(FacturacionArticulosActivity.this, AbrirImagenT7001.class);
                                            startActivity(proceso);

                                        }
                                    });
                                    alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);

                                            String editTextInput = CantAUTO.getText().toString();
                                            L_CANTIDAD_EMERGENTE = editTextInput;
                                            try {
                                                if (parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()) > 0) {
                                                    FilaCantidad.add(parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()));
                                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                                    FilaMaterial.add(codigoSeleccionado);
                                                    Filaprecio.add(precioSeleccionado);
                                                    FilaNombreMaterial.add(nombreSeleccionado);
                                                    FilaUbicaciones.add(ubicacionSeleccionada);

                                                    Double L_TOTAL = 0D;

                                                    for (int i1 = 0; i1 <= FilaMaterial.size() - 1; i1++) {
                                                        Double precio_f = Filaprecio.get(i1);
                                                        Double cantidad_f = FilaCantidad.get(i1);
                                                        L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                                    }
                                                    txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                                }
                                            } catch (Exception ee) {

                                            }

                                        }
                                    })
                                            .setNegativeButton("CANCELAR", null);

                                    alert.create();
                                    try {
                                        MostrarTecladoNumerico();
                                    } catch (Exception ee) {

                                    }
                                    alert.show();
                                    CantAUTO.requestFocus();
                                }

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "ERROR:  " + e, Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            try {
                                lstView.getItemAtPosition(L_PIPU_PIPU).toString();

                                codigoSeleccionado = "";
                                precioTexto = "";
                                nombreSeleccionado = "";
                                precioSeleccionado = 0D;
                                ubicacionSeleccionada = "";
                                Map<String, String> datanum = (Map<String, String>) (lstView.getItemAtPosition(L_PIPU_PIPU));
                                codigoSeleccionado = datanum.get("articulo");
                                precioTexto = datanum.get("precio");
                                nombreSeleccionado = datanum.get("nombre");
                                ubicacionSeleccionada = datanum.get("ubicacion");


                                if (CantidadAutomatica.isChecked() == true) {
                                    String SeparadorMiles = ConectionHelper.SeparadorMiles;
                                    if (SeparadorMiles.contains(",")) {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + exception, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                        }

                                    }

                                } else {
                                    String SeparadorMiles = ConectionHelper.SeparadorMiles;
                                    if (SeparadorMiles.contains(",")) {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception exception) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + exception, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        try {
                                            precioSeleccionado = parsePrecioSeguro(precioTexto);
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }

                                // Con cantidad automática se agrega una unidad; si no, se pide la cantidad.
                                if (CantidadAutomatica.isChecked() == true) {
                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                    FilaMaterial.add(codigoSeleccionado);
                                    FilaCantidad.add(1D);
                                    Filaprecio.add(precioSeleccionado);
                                    FilaNombreMaterial.add(nombreSeleccionado);
                                    FilaUbicaciones.add(ubicacionSeleccionada);

                                    Double L_TOTAL = 0D;

                                    for (int i1 = 0; i1 <= FilaMaterial.size() - 1; i1++) {
                                        Double precio_f = Filaprecio.get(i1);
                                        Double cantidad_f = FilaCantidad.get(i1);
                                        L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                    }
                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                    txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                } else {

                                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(FacturacionArticulosActivity.this);
                                    alert.setTitle("SAMM ERP");
                                    alert.setIcon(R.drawable.cajas64);

                                    final EditText CantAUTO = new EditText(FacturacionArticulosActivity.this);
                                    CantAUTO.setHeight(100);
                                    CantAUTO.setWidth(340);
                                    CantAUTO.setGravity(Gravity.CENTER);
                                    CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                                    CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                                    final ImageView IMAGEN = new ImageView(FacturacionArticulosActivity.this);
                                    final TextView TITULO_CANTIDAD = new TextView(FacturacionArticulosActivity.this);
                                    IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    configurarImagenArticulo(IMAGEN, seleccionado.get("articulo"));
                                    CantAUTO.setTextSize(30);
                                    TITULO_CANTIDAD.setText("INDIQUE LA CANTIDAD");
                                    TITULO_CANTIDAD.setTextSize(20);

                                    LinearLayout linearLayout = new LinearLayout(FacturacionArticulosActivity.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                                    linearLayout.addView(IMAGEN);
                                    linearLayout.addView(TITULO_CANTIDAD);
                                    linearLayout.addView(CantAUTO);

                                    alert.setView(linearLayout);
                                    alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                            Intent proceso = new Intent(FacturacionArticulosActivity.this, AbrirImagenT7001.class);
                                            startActivity(proceso);

                                        }
                                    });
                                    alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            String editTextInput = CantAUTO.getText().toString();
                                            L_CANTIDAD_EMERGENTE = editTextInput;
                                            try {
                                                double CANTIDAD_EMERGENTE = parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString());
                                            } catch (Exception ex) {

                                            }
                                            try {
                                                if (parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()) > 0) {
                                                    FilaCantidad.add(parseNumeroUniversal(L_CANTIDAD_EMERGENTE.toString()));
                                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                                    FilaMaterial.add(codigoSeleccionado);
                                                    Filaprecio.add(precioSeleccionado);
                                                    FilaNombreMaterial.add(nombreSeleccionado);
                                                    FilaUbicaciones.add(ubicacionSeleccionada);

                                                    Double L_TOTAL = 0D;

                                                    for (int i1 = 0; i1 <= FilaMaterial.size() - 1; i1++) {
                                                        Double precio_f = Filaprecio.get(i1);
                                                        Double cantidad_f = FilaCantidad.get(i1);
                                                        L_TOTAL = (L_TOTAL + (precio_f * cantidad_f));
                                                    }
                                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                    txt_total_importe.setText(formatNumber(L_TOTAL + (L_TOTAL_ACTUAL)));
                                                }
                                            } catch (Exception ee) {

                                            }
                                        }
                                    })
                                            .setNegativeButton("CANCELAR", null);

                                    alert.create();
                                    try {
                                        MostrarTecladoNumerico();
                                    } catch (Exception ee) {

                                    }
                                    alert.show();
                                    CantAUTO.requestFocus();
                                }

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "ERROR:  " + e, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }

                //Al presionar el Enter en el campo en donde ingresamos el Código
                EditText CodigoProducto = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
                CodigoProducto.setText("");
            }

            // After the first result an empty filter no longer starts searches, and the grid flag
            // is cleared for the next search.
            LBUSQUEDA_INICIAL = false;
            ConectionHelper.G_GRID_MATERIALES_T700 = false;

            // The tap handler is set again after every search and reads the row map from the
            // list's current adapter, so taps match the rows on screen.
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        // Each row is the map built by ListaT700Mat, keyed by the same names as
                        // fromwhere.
                        Map<String, String> datanum = (Map<String, String>) (lstView.getItemAtPosition(position));
                        codigoSeleccionado = datanum.get("articulo");
                        try {
                            // Los datos llegan desde SQL Server. Se parsean con el parser
                            // universal para soportar 300.00, 300,00, 1.250,50 y 1,000,00.
                            double cantidadStock = parseNumeroUniversal(datanum.get("cantidad"));
                            // A stock of zero or less blocks the tap only for stocked articles,
                            // servicio N, and only when negative sales are off; the dialog reports
                            // a request of one unit.
                            if (cantidadStock <= 0 && ConectionHelper.G_FACTURAR_EN_NEGATIVO == false && "N".equalsIgnoreCase(datanum.get("servicio"))) {
                                mostrarAvisoStock(
                                        codigoSeleccionado,
                                        datanum.get("nombre"),
                                        cantidadStock,
                                        1,
                                        "No existe disponibilidad para el artículo seleccionado."
                                );
                                return;
                            }
                        } catch (Exception ignored) {
                            // Si llega un dato de stock con formato inesperado, no bloqueamos por formato.
                        }

                        // The list price gets the article's tax added when the list excludes it:
                        // precio 1.000 with impuesto 10 gives 1100. That figure is what the view
                        // shows and what the stock-checked line will carry.
                        double precioLista = parsePrecioSeguro(datanum.get("precio"));
                        if ("N".equalsIgnoreCase(valorSeguro(datanum.get("iva_incluido")))) {
                            double porcentaje = parseNumeroUniversal(valorSeguro(datanum.get("impuesto")));
                            if (porcentaje > 0D) {
                                precioLista = precioLista + (precioLista * (porcentaje / 100D));
                            }
                        }
                        // Opens the article view; the line itself is added only when its result
                        // returns and the stock check passes.
                        abrirVistaArticuloFacturacion(datanum, precioLista);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "ERROR:  " + e, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Releases the single-search lock; a search requested meanwhile runs now with the
            // field's current text.
            busquedaEnCurso = false;

            // Only one follow-up search runs, however many requests arrived during the query.
            if (repetirBusquedaAlFinalizar) {
                repetirBusquedaAlFinalizar = false;
                GetData();
            }

        }
    }


    /**
     * Queues the server sum of stored line totals for this user and identifier and stores it in
     * L_TOTAL_ACTUAL on the main thread; it does not refresh the label itself. A null connection
     * leaves the value unchanged.
     */
    public void CalcularImpoteTotal(){
        executorBaseDatos.execute(() -> {
            try (Connection con = new ConectionHelper().connectionclass()) {
                if (con == null) return;
                double total = calcularImporteTotal(con);
                // Written on the main thread, where actualizarTotalVentaEnPantalla reads it.
                handlerPrincipal.post(() -> L_TOTAL_ACTUAL = total);
            } catch (Exception ex) {
                publicarErrorBaseDatos("Calculando importe total", ex);
            }
        });
    }

    /**
     * Throws on a null connection so the caller's catch reports a message instead of returning a
     * silent 0.
     */
    private double calcularImporteTotal(Connection con) throws SQLException {
        if (con == null) throw new SQLException("No fue posible conectar con la base de datos");

        // COALESCE makes the sum 0 when no lines are stored, and an aggregate query returns one
        // row even then.
        String query = " SELECT COALESCE(SUM(precio_total),0) from venta_temporal_android where usuario = ? AND identificador = ? ";
        try (PreparedStatement st = con.prepareStatement(query)) {
            st.setString(1, ConectionHelper.lusuario);
            st.setString(2, ConectionHelper.G_IDENTIFICADOR_TEMPORAL);
            try (ResultSet rs = st.executeQuery()) {
                // The rs.next check still guards the read, returning 0 when no row comes back.
                return rs.next() ? rs.getDouble(1) : 0D;
            }
        }
    }

    // -----------------------------------------------------------
// Libera el handler de búsqueda y cierra el Executor de tareas asíncronas.
    @Override
    protected void onDestroy() {
        // Cancels the pending debounced search so no query starts after the screen is gone.
        if (busquedaPendiente != null) {
            handlerBusqueda.removeCallbacks(busquedaPendiente);
        }
        // Drops every main-thread post still queued, including results from background tasks that
        // finished just before.
        handlerPrincipal.removeCallbacksAndMessages(null);
        // Interrupts the task running on the executor and discards those still waiting; no new
        // work can be queued afterwards.
        executorBaseDatos.shutdownNow();
        super.onDestroy();
    }
// -----------------------------------------------------------



}
