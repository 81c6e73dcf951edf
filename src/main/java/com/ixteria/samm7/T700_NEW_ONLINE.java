/*
 * Drives the article-entry screen of a sale or order: a background search fills the article list,
 * and tapping a row or confirming a dialog appends a line to five parallel lists. The total label
 * shows the lines' price times quantity plus the static L_TOTAL_ACTUAL. Siguiente checks network
 * and client, creates a missing client over JDBC, saves the lines to a local temporary table under
 * a session id, clears the lists and opens the next screen. Later screens report through
 * ActivityResultLaunchers, and "FIN" or "CERRAR" results go back to the caller before finish.
 * Shared settings and selections live in ConectionHelper static fields.
 */
package com.ixteria.samm7;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every ActivityResultLauncher of this class is registered in a field initializer, which runs
 * while the activity object is constructed and so before onCreate. AndroidX only accepts
 * registerForActivityResult before the activity reaches STARTED, so moving one of these
 * registrations into a click handler or a result callback would throw IllegalStateException.
 */
public class T700_NEW_ONLINE extends BaseActivity {
    EditText Cliente;
    String G_CODIGO = "";
    /**
     * Raw contents of the last barcode returned by the scanner; onActivityResult stores it here
     * and also writes it into the article filter field so the search runs for that code.
     */
    String txtCodigoCamara;

    TextView NombreCliente;
    Switch CantidadAutomatica;
    TextInputLayout ClienteICONO;
    SimpleAdapter adPINV;
    /**
     * Identifier of the sale being built. It is sent as the "sesion_id" extra on every launch of
     * T7002_NEW_ONLINE and passed to DbHelper.GuardarVentaTemporalPorSession, so the locally saved
     * lines and the detail screen refer to the same session. asegurarSessionIdVenta replaces a
     * null or blank value with a random UUID.
     */
    private String sessionIdVentaActual = "";
    TextView LISTA_PRECIO;

    /**
     * Text typed in the most recent quantity dialog; each ACEPTAR handler overwrites it before
     * parsing, so it only reflects the last dialog confirmed.
     */
    String L_CANTIDAD_EMERGENTE = "";
    /**
     * When true, GetData starts a search even with an empty filter. onCreate and the price-list
     * result set it, and MyTaskBusqueda.onPostExecute clears it after every search, so later empty
     * filters, for example after the field is cleared, start no search.
     */
    Boolean LBUSQUEDA_INICIAL = false;
    /**
     * Selects what the end icon of the search field does: 0 starts the barcode scanner, any other
     * value copies text into the filter. It starts at 0 and this class never changes it.
     */
    Integer G_METODO_BUSQUEDA = 0;
    Double G_IDENTIFICADOR_TEMPORAL = 0.00;
    /**
     * Static running total of the lines already stored for this sale; every total label adds it to
     * the sum of the in-memory lines. Being static it outlives this activity instance, and it is
     * overwritten by CalcularImpoteTotal and by the value T7002_NEW_ONLINE leaves in
     * L_IMPORTE_TOTAL_RECUPERADO.
     */
    public static Double L_TOTAL_ACTUAL = 0.0;
    Spinner SpinnerConceptos;


    public T700_NEW_ONLINE() {
    }

    /**
     * Result of the client editing screen ABM_Clientes. On RESULT_OK both branches of the
     * condition check open T700_CONCEPTO through someActivityResultLauncherDETALLES, so the sale
     * condition does not change the next screen here; any exception from the launch is ignored and
     * the user stays on this screen.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCLIENTES =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                Intent data = result.getData();
                                try {
                                    if(ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION") ) {

                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, T700_CONCEPTO.class);
                                        someActivityResultLauncherDETALLES.launch(proceso);

                                    } else {
                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, T700_CONCEPTO.class);
                                        someActivityResultLauncherDETALLES.launch(proceso);
                                    }
                                } catch (Exception r) {
                                }

                            }
                        }
                    });

    /**
     * Result of the concept screen T700_CONCEPTO. The "datos" extra is read directly from the
     * returned Intent, so the concept screen must always return one on RESULT_OK. "FIN" only
     * refreshes L_TOTAL_ACTUAL from the server; any other value routes by
     * ConectionHelper.T700_CONDICION_VENTA, and a condition other than CONTADO, CREDITO or
     * CONSIGNACION leaves the user on this screen.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLES =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();

                                    if (data.getStringExtra("datos").equals("FIN")) {
                                        try {
                                            // Only recomputes the stored total into
                                            // L_TOTAL_ACTUAL; the label itself is refreshed by
                                            // onResume, which runs after this result has been
                                            // delivered.
                                            CalcularImpoteTotal();
                                        } catch (Exception r) {
                                        }

                                    } else {
                                    // CONTADO and CREDITO take the same path: open the detail
                                    // screen with the current session id, whose result arrives in
                                    // someActivityResultLauncherDETALLESF.
                                    if (ConectionHelper.T700_CONDICION_VENTA.equals("CONTADO")) {
                                        try {
                                            Intent proceso = new Intent(T700_NEW_ONLINE.this, T7002_NEW_ONLINE.class);
                                            proceso.putExtra("sesion_id", sessionIdVentaActual);
                                            someActivityResultLauncherDETALLESF.launch(proceso);

                                        } catch (Exception r) {
                                        }
                                    } else if (ConectionHelper.T700_CONDICION_VENTA.equals("CREDITO")) {
                                        try {
                                            Intent proceso = new Intent(T700_NEW_ONLINE.this, T7002_NEW_ONLINE.class);
                                            proceso.putExtra("sesion_id", sessionIdVentaActual);
                                            someActivityResultLauncherDETALLESF.launch(proceso);
                                        } catch (Exception r) {
                                        }
                                    } else if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
                                        // For CONSIGNACION this screen closes itself, returning
                                        // RESULT_OK with an empty "datos" string, which is neither
                                        // "FIN" nor "CERRAR".
                                        try {
                                            String p = "";
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("datos", p);
                                            setResult(RESULT_OK, returnIntent);
                                            finish();
                                        } catch (Exception r) {
                                        }
                                    }
                                    }
                            }
                        }
                    });

    /**
     * Result of the detail screen T7002_NEW_ONLINE. "FIN" is forwarded unchanged to this
     * activity's caller and this screen finishes; any other "datos" value keeps the user here and
     * copies the detail screen's static total into L_TOTAL_ACTUAL, which onResume then shows. A
     * result that is not RESULT_OK or has no "datos" extra changes nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null && data.hasExtra("datos")) {  //verificamos si hay datos en el return
                                    String p = data.getStringExtra("datos"); // recuperamos la variable
                                     if (p.equals("FIN")){
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("datos", p);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();

                                    } else {
                                        // Keeps this screen open; the next onResume shows the
                                        // total taken from the detail screen's static field.
                                        L_TOTAL_ACTUAL = T7002_NEW_ONLINE.L_IMPORTE_TOTAL_RECUPERADO;
                                    }
                                }
                            }
                        }
                    });


    // info de articulos
    public ArrayList<String> FilaMaterial = new ArrayList<String>();
    /**
     * Parallel line lists: every added line appends exactly one element to each of FilaMaterial,
     * FilaNombreMaterial, FilaUbicaciones, FilaCantidad and Filaprecio, so index i in all five
     * describes the same line. The total loops walk FilaMaterial's size and index the other lists,
     * so appending to one list without the others shifts every later line and can throw
     * IndexOutOfBoundsException.
     */
    public ArrayList<String> FilaNombreMaterial = new ArrayList<String>();
    public ArrayList<String> FilaUbicaciones = new ArrayList<String>();
    public ArrayList<Double> FilaCantidad = new ArrayList<Double>();
    public ArrayList<Double> Filaprecio = new ArrayList<Double>();

    //  LINEAS INICIALES PARA EL GRID
    List<Map<String, String>> MydataList = null;
    /**
     * Values of the row currently being added. Dialog buttons read these fields at the moment they
     * are clicked, not copies taken when the dialog opened, so anything that reassigns them before
     * the button is pressed changes the code, price, name or location that gets added.
     */
    String codigoSeleccionado = "", precioTexto = "", str_ubicacion = "", str_material_en_lista_impuesto = "", str_material_seleccionado_iva_incluido = "";
    Double precioSeleccionado = 0.00;
    String nombreSeleccionado = "";
    /**
     * Service type and list quantity of the automatically selected row; gServicio picks which
     * dialog flow MyTaskBusqueda.onPostExecute runs, and gCantidad feeds its stock check.
     */
    String gServicio = "";
    Double gCantidad = 0.00;


    /**
     * Builds the screen in a fixed order: back handling, session id, price list and currency,
     * optional client prefill, the automatic-quantity switch, search listeners, an initial search
     * and the list chooser. The price list must be read before cargar_datos_moneda, whose query
     * filters by ConectionHelper.llista.
     */
    @SuppressLint({"WrongViewCast", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_new_online);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Esto intercepta flecha atrás en ESTA actividad
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    // Back presses go through handleCustomBackPress instead of finishing the
                    // activity directly; the callback is enabled from creation and tied to this
                    // activity's lifecycle.
                    @Override
                    public void handleOnBackPressed() {
                        handleCustomBackPress();
                    }
                });


        // The caller may not pass a session id, in which case a new one is created. The value is
        // forwarded as the "sesion_id" extra.
        sessionIdVentaActual = getIntent().getStringExtra("sesion_id");
        asegurarSessionIdVenta();

        EditText Product = (EditText)findViewById(R.id.txtFiltroArticulos_New_T700);
        // Reset so a value left by an earlier screen does not take part in the first search's
        // auto-selection condition; onPostExecute clears it again after every search.
        ConectionHelper.G_GRID_MATERIALES_T700 = false;

        CantidadAutomatica = (Switch) findViewById(R.id.switch_New_T700_CantAutomatica);

        LISTA_PRECIO = (TextView) findViewById(R.id.txtLista_New_T700);

        // Leer lista de precio por usuario
        DbHelper DbHelper1 = new DbHelper(getApplicationContext());
        // LeerUltimaLista writes into the static DbHelper.G_ULTIMA_LISTA_DE_PRECIOS, which is
        // copied into ConectionHelper.llista on the next line; cargar_datos_moneda has to come
        // after that copy because its query is bound to llista.
        DbHelper1.LeerUltimaLista(ConectionHelper.lusuario);
        ConectionHelper.llista = DbHelper.G_ULTIMA_LISTA_DE_PRECIOS;
        cargar_datos_moneda();
        LISTA_PRECIO.setText("LISTA " + ConectionHelper.llista);

        // Lets the GetData call near the end of onCreate search while the filter is still empty,
        // so the article list is filled as soon as the screen opens.
        LBUSQUEDA_INICIAL = true;

        try {
            // Prefills the client views from the shared client fields when invoicing a vehicle
            // reception; any exception in this step, including from the views, is swallowed and
            // the screen carries on.
            if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO == true) {
                Cliente.setText(ConectionHelper.T700_CLIENTE);
                NombreCliente.setText(ConectionHelper.T700_NOMBRE_CLIENTE);
            }
        } catch (Exception q) {
        }
        // Carga Cantidad Automatica
        ConectionHelper.T700_cantidad_automatica = "NO";
        // The flag is set to "NO" just above, so the switch always starts unchecked and the user
        // turns automatic quantity on by hand; when it is checked, selections add quantity 1
        // without asking.
        if (ConectionHelper.T700_cantidad_automatica.equals("SI")) {
            CantidadAutomatica.setChecked(true);
        } else if (ConectionHelper.T700_cantidad_automatica.equals("NO")) {
            CantidadAutomatica.setChecked(false);
        } else {
            CantidadAutomatica.setChecked(false);
        }

        // Buscar Articulos
        TextInputLayout BuscarArticulos = (TextInputLayout) findViewById(R.id.txt_ArticuloT700_New_Buscador);

        // This listener does not survive: the barcode block below calls setEndIconOnClickListener
        // on the same TextInputLayout id, and only the later listener stays attached.
        BuscarArticulos.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetData();
            }
        });

        // Every edit, including programmatic setText calls, starts a new search through
        // afterTextChanged. AsyncTask.execute runs tasks one at a time in submission order, so
        // fast typing queues several searches and the list ends up showing the last one.
        Product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                GetData();
            }
        });

        // Escanear Codigo de Barra
        TextInputLayout CodigoBarra = (TextInputLayout) findViewById(R.id.txt_ArticuloT700_New_Buscador);
        // With G_METODO_BUSQUEDA at 0 the end icon opens the camera scanner; its result comes back
        // through onActivityResult rather than through a registered launcher.
        CodigoBarra.setEndIconOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (G_METODO_BUSQUEDA == 0) {
                    iniciarEscaner();
                } else {
                    EditText CAMPO_CODIGO = (EditText) findViewById(R.id.txt_ArticuloT700_New_Buscador);
                    Product.setText(CAMPO_CODIGO.getText().toString());
                }
            }
        });


        // Initial search; it runs even though the filter is empty because LBUSQUEDA_INICIAL was
        // set above.
        GetData();

        // Buscar Listas
        TextView BuscarListas = (TextView) findViewById(R.id.txtLista_New_T700);
        // Tapping the price-list label opens the list chooser; the chosen list is applied in
        // ListaActivityResultLauncher.
        BuscarListas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buscar_listas();
            }
        });

        // When the filter field loses focus with text in it, the search runs again; an empty field
        // triggers nothing here.
        Product.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Ejecutar búsqueda en tiempo real al perder foco
                    if (Product.getText().length() > 0) {
                        GetData();
                    }
                }
            }
        });

        // Ocultar el teclado en 'Productos' y ver foco
        try {
            // In the vehicle-reception flow the keyboard is hidden when some view already has
            // focus; with no focused view nothing is hidden.
            if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO == true) {
                // Ocultar el teclado virtual
                // Obtener referencia al View actualmente enfocado
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception q) {
       }

    }

    /**
     * Refreshes the total label each time the screen returns to the foreground. It shows
     * L_TOTAL_ACTUAL alone, without the sum of lines still held in the Fila lists, so after
     * returning from any other screen the label reflects only the stored total.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TextView txt_total_importe = (TextView)findViewById(R.id.txt_New_T700_total_venta);
        txt_total_importe.setText(formatNumber(L_TOTAL_ACTUAL) );
    }

    // Escanea Codigo de Barra
    private void iniciarEscaner() {

        try {
            // Starts a ZXing camera scan that accepts every barcode type, uses camera id 0, beeps
            // on a read and keeps an image of the code. initiateScan relies on
            // startActivityForResult, so the contents arrive in onActivityResult; any failure to
            // start is ignored.
            G_CODIGO = "";
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SAMM® ERP");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);//sonido de notificación.
            integrator.setBarcodeImageEnabled(true);

            integrator.initiateScan();


        } catch (Exception r) {
        }
    }

    // Verifica Cliente
    public void verificar_cliente() {

        // Looks up the client in the clients table of the ConectionHelper.base_cliente database,
        // accepting only ACTIVO rows and, when G_VER_SOLO_CLIENTES_ASIGNADOS is "SI", only clients
        // whose vendedor is the current user. A connection or query failure shows the exception in
        // a Toast and the method still goes on to the name lookup below.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass(); //Conexion
            if (connect != null) {


                String l_where_vendedor = "";

                if (ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS.equals("SI")) {
                    // The extra placeholder is appended under the same "SI" check that later binds
                    // parameter 2; both checks must stay identical or the statement's placeholder
                    // count no longer matches the bound values.
                    l_where_vendedor = " AND vendedor=?";
                }

                String query = "Select nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, pais, ciudad, zona_venta, cartera, observaciones " +
                        "  from " + ConectionHelper.base_cliente + ".dbo.clientes where codigo = ? AND estado = 'ACTIVO' " + l_where_vendedor + " ";

                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.T700_CLIENTE.toString());
                if (ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS.equals("SI")) {
                    st.setString(2, ConectionHelper.lusuario);
                }
                ResultSet rs = st.executeQuery();

                while (rs.next()) {
                }

                connect.close();
            }

        } catch (Exception ex) {

            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }


        // Runs only while the shared client name is empty: it fetches nombre and apellido for the
        // client code from zclidb and joins them with a space. COALESCE turns NULL columns into
        // empty strings so trim cannot fail; "ANA " and NULL give "ANA ". With several matching
        // rows the last one wins; with none the name stays empty.
        if (ConectionHelper.T700_NOMBRE_CLIENTE.length() == 0) {
            // OBTENER EL NOMBRE DEL CLIENTE ZCLIDB  EN REMOTO
            ConectionHelper.T700_NOMBRE_CLIENTE = "";

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass(); //Conexion

                if (connect != null) {


                    String query = "Select COALESCE(nombre,''), COALESCE(apellido,'') from NISSI2.dbo.zclidb where codigo = ? ";

                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.T700_CLIENTE.toString());
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {

                        ConectionHelper.T700_NOMBRE_CLIENTE = rs.getString(1).trim() + " " + rs.getString(2).trim();

                    }

                    connect.close();

                    if (ConectionHelper.T700_NOMBRE_CLIENTE.length() < 0) {
                        MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.alerta);
                        mp.start();
                        new AlertDialog.Builder(T700_NEW_ONLINE.this)
                                .setTitle("CLIENTE NUEVO")
                                .setMessage("Se esta trabajando con un cliente nuevo, si desea puede editar los datos y agregar mas informacion. Desea editar la ficha del cliente?")
                                .setIcon(R.drawable.usuarionegro32)
                                .setPositiveButton("EDITAR", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, ABM_Clientes.class);
                                        someActivityResultLauncherCLIENTES.launch(proceso);
                                    }
                                })
                                .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        return;
                                    }
                                })
                                .show();
                    }


                }
            } catch (Exception q) {

            }
        }
    }

    /**
     * Receives only the ZXing scan result: IntentIntegrator.parseActivityResult returns null for
     * request codes other than its own, so nothing else is handled here. A null contents value
     * means the user backed out of the scan, reported as a cancelled read.
     */
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();
            } else {

                // Setting the filter text already triggers GetData through the TextWatcher, so
                // together with the explicit call below one scan queues two searches for the same
                // code.
                txtCodigoCamara = result.getContents();
                EditText txt_buscar = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
                txt_buscar.setText(txtCodigoCamara);
                GetData();
            }
        }
    }

    // CALCULAR IMPORTE TOTAL
    @SuppressLint({"WrongConstant", "SetTextI18n"})
    public void CalcularImpoteTotal() {
        TextView view;
        view = (TextView) findViewById(R.id.txt_New_T700_total_venta);

        try {

            // Reads the server-side sum of precio_total in venta_temporal_android for the current
            // user and temporary identifier into L_TOTAL_ACTUAL; COALESCE gives 0 when no rows
            // match. The identifier string becomes a BigDecimal, so it must use a dot decimal
            // mark: "12,5" makes the constructor throw, the outer catch ignores it and
            // L_TOTAL_ACTUAL keeps its previous value. The label is written later by onResume.
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass(); //Conexion

            if (connect != null) {

                String query = " SELECT COALESCE(SUM(precio_total),0) from venta_temporal_android where usuario = ? AND identificador = ? ";

                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                st.setBigDecimal(2, new BigDecimal(safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL)));
                ResultSet rs = st.executeQuery();
                List<Map<String, String>> data = new ArrayList<Map<String, String>>(); //Creacion Lista

                // An aggregate without GROUP BY returns exactly one row, so this loop body runs
                // once; whatever the thousands-separator setting, the value is read with
                // Double.parseDouble.
                while (rs.next()) {
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            L_TOTAL_ACTUAL = Double.parseDouble("" + rs.getString(1).toString());
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        try {
                            L_TOTAL_ACTUAL = Double.parseDouble("" + rs.getString(1).toString());
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                        }
                    }

                }
                connect.close();
            }
        } catch (Exception ex) {
        }
    }

    // Llenar combo de conceptos
    public void FillSpinnerConcepto() {

        // Fills SpinnerConceptos with the codes of active concepts not blocked for the current
        // user in BLOQCONCEPT. Consignment sales list only concepts with consignacion 'S',
        // compared under a case-insensitive collation so 's' matches too; other sales list
        // concepts with indica_venta 'S'. Errors are shown in a Toast and the spinner keeps its
        // previous adapter.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass(); //Conexion

            if (connect != null) {

                String l_where = "";

                if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
                    l_where = " AND consignacion collate SQL_Latin1_General_CP1_CI_AS = 'S' ";
                } else {
                    l_where = " AND indica_venta = 'S'";
                }

                String query = "Select codigo from " + ConectionHelper.base_cliente + ".dbo.conceptos where estado = 'ACTIVO'  AND codigo not in (select concepto from BLOQCONCEPT where usuario = ?) " + l_where + " ";

                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();

                ArrayList<String> data = new ArrayList<>();
                while (rs.next()) {
                    String name = rs.getString("codigo");
                    data.add(name);
                }
                ArrayAdapter<String> array = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
                SpinnerConceptos.setAdapter(array);

                connect.close();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delegates to Siguiente; the View argument is ignored.
     */
    public void verificar_habilitacion_ventas(View v) {
        Siguiente();
    }

    /**
     * Steps run in this order on purpose: the lines must be saved locally before
     * limpiarFilasTemporales empties the lists, and the next screen opens last. Client code and
     * name are captured before verificar_cliente, so the creation step uses those values. A
     * missing network or an empty name stops before any server or local write.
     */
    public void Siguiente() {

        try {
            // 1) Verificar conexión a la red
            if (!hayConexion()) {
                Toast.makeText(getApplicationContext(), "SIN CONEXION A LA RED", Toast.LENGTH_LONG).show();
                return;
            }

            // 2) Validaciones mínimas
            String nombreCliente = safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE);
            String codigoCliente = safeTrim(ConectionHelper.T700_CLIENTE);

            // An empty or null client name stops here with a bell and a dialog; nothing has been
            // written yet, so the user can fix the client and press again.
            if (nombreCliente.isEmpty()) {
                reproducirSonido(R.raw.campana);
                new AlertDialog.Builder(T700_NEW_ONLINE.this)
                        .setTitle("VERIFIQUE CLIENTE")
                        .setMessage("El campo de cliente no puede quedar sin datos")
                        .setIcon(R.drawable.alerta48)
                        .setNeutralButton("OK", null)
                        .show();
                return;
            }

            // 3) Verificación previa del cliente
            verificar_cliente();

            // 4) Guardar en servidor si no existe
            boolean clienteNuevo = intentarCrearClienteSiNoExiste(codigoCliente, nombreCliente);

            // 5) Guardar temporal local con session_id
            guardarVentaTemporalLocal();

            // 6) Limpiar listas temporales
            limpiarFilasTemporales();

            // 7) Continuar flujo UI (si cliente nuevo, ofrecer editar su ficha)
            continuarFlujo(clienteNuevo);

        } catch (Exception ex) {
            // Any exception that escapes the steps, including non-SQL failures from client
            // creation, ends the flow here with a Toast; steps that already ran, such as a saved
            // client, stay done.
            Toast.makeText(getApplicationContext(), "Error en Siguiente(): " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when an active network is reported as connected; a missing
     * ConnectivityManager or any exception counts as offline. It checks the device's link only,
     * not whether the database server answers.
     */
    private boolean hayConexion() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) return false;
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null-tolerant trim used for the shared string fields: null gives "", and "  C001 " gives
     * "C001".
     */
    private String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Plays a raw resource once and frees the player when playback completes. MediaPlayer.create
     * returns null when the resource cannot be prepared, in which case nothing plays; exceptions
     * are ignored so a sound problem never interrupts the flow.
     */
    private void reproducirSonido(int resId) {
        try {
            MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, resId);
            if (mp != null) {
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when this call inserted the client; empty code or name, no connection, an
     * existing code or a SQLException all return false, and the SQL error is shown through
     * runOnUiThread. Exceptions other than SQLException reach Siguiente's catch. The finally block
     * closes the result set, statements and connection, including after the early returns.
     */
    private boolean intentarCrearClienteSiNoExiste(String codigoCliente, String nombreCliente) {
        Connection connect = null;
        PreparedStatement st = null;
        PreparedStatement psExiste = null;
        ResultSet rsExiste = null;
        PreparedStatement psCiudad = null;

        try {
            codigoCliente = safeTrim(codigoCliente);
            nombreCliente = safeTrim(nombreCliente);

            // Si nombre o código vienen vacíos, no se inserta en maestro de clientes.
            if (codigoCliente.isEmpty() || nombreCliente.isEmpty()) {
                return false;
            }

            ConectionHelper conectionHelper = new ConectionHelper();
            connect = conectionHelper.connectionclass();
            if (connect == null) {
                return false;
            }

            // TOP 1 1 only tests existence; any row means the code is already taken and the method
            // reports the client as not new.
            psExiste = connect.prepareStatement("SELECT TOP 1 1 FROM clientes WHERE codigo = ?");
            // Each statement here uses ConectionHelper.G_TIMEOUT seconds as its JDBC query
            // timeout, so a slow server ends in a SQLException instead of blocking the screen
            // indefinitely.
            psExiste.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            psExiste.setString(1, codigoCliente);
            rsExiste = psExiste.executeQuery();
            if (rsExiste.next()) {
                return false; // ya existe, no es cliente nuevo
            }

            // The new identificador is computed inside the insert as the current maximum plus one,
            // 1 for an empty table. By position, parameters 1, 3 and 5 get the client code, 2 and
            // 4 the name, 6 the current user in vendedor and 7 the price list in lista, so the new
            // client passes verificar_cliente's assigned-only filter. Other columns get literals
            // or GETDATE(); changing the column list means re-counting them.
            String queryInsert = "insert into clientes (identificador, codigo, nombre, apellido1, apellido2, genero, estado_civil, apellido_casada, telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, contacto1, contacto2, representante, contador, ruc_contad, legajo, nombre_cuenta, tipo_personeria, ruc_anterior, ruc_actual,dv , email_empresarial, sucursal, fecha_ingreso, estado, fecha_inactivacion, situacion, vendedor, cobrador, zona_venta, zona_cobranza, lista, calificacion, habilitacion_venta, limite_credito, dias_pago1, dias_pago2, dias_pago3, observaciones, clase_de_cliente, grupo_cliente, municipios_cobranzas, zona_dias, nombre_referencia1, apellido1_referencia1, apellido2_referencia1, direccion_referencia1, ciudad_referencia1, pais_referencia1, email_referencia1, iniciales_referencia1, telefono1_referencia1, telefono2_referencia1, fax_referencia1, nombre_referencia2, apellido1_referencia2, apellido2_referencia2, direccion_referencia2, ciudad_referencia2, pais_referencia2, email_referencia2, iniciales_referencia2, telefono1_referencia2, telefono2_referencia2, fax_referencia2, cuenta_catastral, fecha_nacimiento, categoria, cartera, reclamador, datos_adicionales, vtodocto, gps1,carnet_diplomatico, vto_carnet_dip, referencia, conyuge, codeudor, restringir_lista) values((select COALESCE(MAX(identificador),0)+1 from clientes),?,?"
                    + ",'', '', 'MASCULINO', 'SOLTERO/A' ,'','','','','','','','','','','','','','','',"
                    + "?,?,'JURIDICA', '', ?"
                    + ", '' ,'', '0', GETDATE(), 'ACTIVO', GETDATE(), '0', ?"
                    + ", '0', '0', '0', ?"
                    + ", '', 'S', 0.00, '', '', '', '', '', '' ,'','', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '','', getdate(), '1', '0', '0' ,'NO', GETDATE() , '', 'NO', GETDATE() , '', '', '','SI')";

            st = connect.prepareStatement(queryInsert);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigoCliente);
            st.setString(2, nombreCliente);
            st.setString(3, codigoCliente);
            st.setString(4, nombreCliente);
            st.setString(5, codigoCliente);
            st.setString(6, safeTrim(ConectionHelper.lusuario));
            st.setString(7, safeTrim(ConectionHelper.llista));
            // Once this update succeeds the client counts as created, whatever happens in the
            // billing-city step below.
            st.executeUpdate();

            // Ciudad de facturación: si la columna no existe, no debe frenar el alta.
            String ciudadFacturacion = safeTrim(ConectionHelper.T700_CIUDAD_FACTURACION);
            // A blank billing city becomes "1", and that default is written back to the shared
            // field so later screens see the same value.
            if (ciudadFacturacion.isEmpty()) {
                ciudadFacturacion = "1";
                ConectionHelper.T700_CIUDAD_FACTURACION = "1";
            }
            try {
                // COL_LENGTH returns NULL when the column is absent, so the UPDATE is skipped on
                // databases without ciudad_facturacion; any failure here is swallowed and the
                // method still returns true because the insert already succeeded.
                psCiudad = connect.prepareStatement(
                        "IF COL_LENGTH('dbo.clientes','ciudad_facturacion') IS NOT NULL " +
                                "UPDATE clientes SET ciudad_facturacion = ? WHERE codigo = ?");
                psCiudad.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                psCiudad.setString(1, ciudadFacturacion);
                psCiudad.setString(2, codigoCliente);
                psCiudad.executeUpdate();
            } catch (Exception ignored) {
                // No bloquea el alta del cliente.
            }

            return true;
        } catch (SQLException e) {
            // getMessage can be null for a SQLException, so toString serves as the fallback text
            // of the message.
            String detalle = e.getMessage() == null ? e.toString() : e.getMessage();
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No se pudo crear el cliente: " + detalle, Toast.LENGTH_LONG).show());
            return false;
        } finally {
            try { if (rsExiste != null) rsExiste.close(); } catch (Exception ignored) {}
            try { if (psExiste != null) psExiste.close(); } catch (Exception ignored) {}
            try { if (psCiudad != null) psCiudad.close(); } catch (Exception ignored) {}
            try { if (st != null) st.close(); } catch (Exception ignored) {}
            try { if (connect != null) connect.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Guarantees a usable session id: null, empty or whitespace-only values are replaced by a
     * random UUID string, while a non-blank id from the caller is kept as given.
     */
    private void asegurarSessionIdVenta() {
        if (sessionIdVentaActual == null || sessionIdVentaActual.trim().isEmpty()) {
            sessionIdVentaActual = UUID.randomUUID().toString();
        }
    }

    /**
     * Copies the on-screen lines into the local temporary table as one batch tied to
     * sessionIdVentaActual. Only the first n lines are used, n being the smallest list size: sizes
     * 3, 3, 2, 3, 3 give 2. Failures only show a Toast, so Siguiente continues and clears the
     * lists even when saving did not succeed.
     */
    private void guardarVentaTemporalLocal() {
        try {
            if (FilaMaterial == null || FilaCantidad == null || Filaprecio == null
                    || FilaNombreMaterial == null || FilaUbicaciones == null) {
                return;
            }

            int total = FilaMaterial.size();
            total = Math.min(total, FilaCantidad.size());
            total = Math.min(total, Filaprecio.size());
            total = Math.min(total, FilaNombreMaterial.size());
            total = Math.min(total, FilaUbicaciones.size());

            if (total <= 0) {
                return;
            }

            // The identifier is stored with a dot decimal mark: "15,0" becomes "15.0".
            String identificador = safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", ".");
            String usuario = safeTrim(ConectionHelper.lusuario);
            String cliente = safeTrim(ConectionHelper.T700_CLIENTE);
            String nombreCliente = safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE);
            String lista = safeTrim(ConectionHelper.llista);

            ArrayList<String> articulos = new ArrayList<>();
            ArrayList<String> nombres = new ArrayList<>();
            ArrayList<Double> precios = new ArrayList<>();
            ArrayList<Double> cantidades = new ArrayList<>();
            ArrayList<String> ubicaciones = new ArrayList<>();
            ArrayList<String> comentarios = new ArrayList<>();

            for (int i = 0; i < total; i++) {
                String articulo = safeObj(FilaMaterial.get(i));
                String nombre = safeObj(FilaNombreMaterial.get(i));
                String ubicacion = safeObj(FilaUbicaciones.get(i));

                Double precio = Filaprecio.get(i);
                Double cantidad = FilaCantidad.get(i);

                if (precio == null) precio = 0.0;
                if (cantidad == null) cantidad = 0.0;

                // A line with an empty code or a quantity of 0 or less is dropped; a null quantity
                // became 0 above and is dropped too, while null prices become 0 and negative
                // prices are kept as they are.
                if (articulo.isEmpty() || cantidad <= 0) {
                    continue;
                }

                articulos.add(articulo);
                nombres.add(nombre);
                precios.add(precio);
                cantidades.add(cantidad);
                ubicaciones.add(ubicacion);
                comentarios.add("");
            }

            // When every line was filtered out nothing is written and no message is shown.
            if (articulos.isEmpty()) {
                return;
            }

            DbHelper dbHelper = new DbHelper(getApplicationContext());

            // Asegura las columnas de la tabla temporal antes de guardar.
            dbHelper.AgregarColumnaEnTablaTemporal();
            dbHelper.AgregarColumnaSessionIdSiNoExiste();

            // The six lists passed here have the same length and order, one entry per kept line,
            // and every comment is an empty string. A false result only produces a Toast.
            boolean ok = dbHelper.GuardarVentaTemporalPorSession(
                    sessionIdVentaActual,
                    identificador,
                    usuario,
                    cliente,
                    nombreCliente,
                    lista,
                    articulos,
                    nombres,
                    precios,
                    cantidades,
                    ubicaciones,
                    comentarios
            );

            if (!ok) {
                Toast.makeText(getApplicationContext(), "No se pudo guardar la venta temporal", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error guardando temporal: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Like safeTrim but for any object: null gives "", anything else is String.valueOf trimmed, so
     * a Double 2.0 becomes "2.0".
     */
    private String safeObj(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }

    /**
     * Writes the lines one call at a time through RealizarRegistroTemporal, without a session id
     * and without dropping empty codes or zero quantities. It uses the same shortest-list bound as
     * guardarVentaTemporalLocal and sends each line total as price times quantity: price 2.5 and
     * quantity 4 give "10.0". An exception stops the loop, so lines already written stay written.
     */
    private void guardarVentaTemporalLocal_original() {
        try {
            if (FilaMaterial == null || FilaCantidad == null || Filaprecio == null
                    || FilaNombreMaterial == null || FilaUbicaciones == null) {
                return;
            }

            int total = FilaMaterial.size();
            if (FilaCantidad.size() < total) total = FilaCantidad.size();
            if (Filaprecio.size() < total) total = Filaprecio.size();
            if (FilaNombreMaterial.size() < total) total = FilaNombreMaterial.size();
            if (FilaUbicaciones.size() < total) total = FilaUbicaciones.size();

            if (total <= 0) {
                return;
            }

            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.AgregarColumnaEnTablaTemporal();

            String identificador = safeTrim(ConectionHelper.G_IDENTIFICADOR_TEMPORAL).replace(",", ".");
            String usuario = safeTrim(ConectionHelper.lusuario);
            String cliente = safeTrim(ConectionHelper.T700_CLIENTE);
            String nombreCliente = safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE);
            String lista = safeTrim(ConectionHelper.llista);

            for (int i = 0; i < total; i++) {

                Double precio = Filaprecio.get(i);
                Double cantidad = FilaCantidad.get(i);

                if (precio == null) precio = 0.0;
                if (cantidad == null) cantidad = 0.0;

                Double totalLinea = precio * cantidad;

                dbHelper.RealizarRegistroTemporal(
                        identificador,
                        usuario,
                        String.valueOf(FilaMaterial.get(i)),
                        String.valueOf(FilaNombreMaterial.get(i)),
                        String.valueOf(precio).replace(",", "."),
                        String.valueOf(cantidad).replace(",", "."),
                        String.valueOf(totalLinea).replace(",", "."),
                        cliente,
                        nombreCliente,
                        lista,
                        String.valueOf(FilaUbicaciones.get(i))
                );
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error guardando temporal: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Empties all five parallel lists so the next sale starts with no lines and later totals do
     * not count them again; a null list is skipped.
     */
    private void limpiarFilasTemporales() {
        try {
            if (FilaMaterial != null)        FilaMaterial.clear();
            if (FilaCantidad != null)        FilaCantidad.clear();
            if (Filaprecio != null)          Filaprecio.clear();
            if (FilaNombreMaterial != null)  FilaNombreMaterial.clear();
            if (FilaUbicaciones != null)     FilaUbicaciones.clear();
        } catch (Exception ignored) {
        }
    }

    /**
     * For a newly created client a dialog offers to edit its record first: EDITAR opens
     * ABM_Clientes, whose RESULT_OK continues to the concept screen through
     * someActivityResultLauncherCLIENTES, while CONTINUAR goes on exactly like an existing client.
     * Dismissing the dialog any other way leaves the user on this screen with the lines already
     * saved and cleared.
     */
    private void continuarFlujo(boolean clienteNuevo) {
        if (clienteNuevo) {
            reproducirSonido(R.raw.alerta);
            new AlertDialog.Builder(T700_NEW_ONLINE.this)
                    .setTitle("CLIENTE NUEVO")
                    .setMessage("Se esta trabajando con un cliente nuevo, si desea puede editar los datos y agregar mas informacion. Desea editar la ficha del cliente?")
                    .setIcon(R.drawable.usuarionegro32)
                    .setPositiveButton("EDITAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
                            Intent proceso = new Intent(T700_NEW_ONLINE.this, ABM_Clientes.class);
                            someActivityResultLauncherCLIENTES.launch(proceso);
                        }
                    })
                    .setNegativeButton("CONTINUAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abrirSiguientePantalla();
                        }
                    })
                    .show();
            return;
        }

        abrirSiguientePantalla();
    }

    /**
     * Consignment skips the condition screen and opens the detail screen directly with the session
     * id. Otherwise ConectionHelper.ES_PEDIDO_MPED picks the order or the sale condition screen,
     * and both report to someActivityResultado_condicion.
     */
    private void abrirSiguientePantalla() {
        try {
            if ("CONSIGNACION".equals(safeTrim(ConectionHelper.T700_CONDICION_VENTA))) {
                Intent proceso = new Intent(this, T7002_NEW_ONLINE.class);
                proceso.putExtra("sesion_id", sessionIdVentaActual);
                someActivityResultLauncherDETALLESF.launch(proceso);
                return;
            }

            if (ConectionHelper.ES_PEDIDO_MPED == false) {
                Intent proceso = new Intent(this, SeleccionVentaCondicion.class);
                someActivityResultado_condicion.launch(proceso);
            } else {
                Intent proceso = new Intent(this, SeleccionPedidoCondicion.class);
                someActivityResultado_condicion.launch(proceso);
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error al continuar: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Checks the network, requires a client name, calls verificar_cliente, then inserts the client
     * without an existence check and writes the lines one by one through RealizarRegistroTemporal
     * before clearing FilaMaterial, FilaCantidad, Filaprecio and FilaNombreMaterial. A
     * SQLException from the insert is ignored and leaves L_CLIENTE_NUEVO false, so no new-client
     * dialog appears; other failures end the method silently.
     */
    public void Siguiente_original() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {


            // VERIFICACION DE CAMPOS
            Intent Proceso = null;
            Boolean L_CLIENTE_NUEVO = false;

            try {

                if (ConectionHelper.T700_NOMBRE_CLIENTE.length() <= 0) {
                    MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.campana);
                    mp.start();
                    new AlertDialog.Builder(T700_NEW_ONLINE.this)
                            .setTitle("VERIFIQUE CLIENTE")
                            .setMessage("El campo de cliente no puede quedar sin datos")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null)
                            .show();
                    return;
                }

                if (ConectionHelper.T700_NOMBRE_CLIENTE.length() == 0) {
                    verificar_cliente();
                    return;
                } else {
                    verificar_cliente();

                    // AGREGAR EL CLIENTE AL SERVIDOR

                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connect = conectionHelper.connectionclass(); //Conexion

                    if (connect != null) {

                        try {
                            Calendar c = Calendar.getInstance();
                            // Parameters are bound from the trimmed shared fields: code in 1, 3
                            // and 5, name in 2 and 4, current user in 6 and price list in 7.
                            String query = "insert into clientes (identificador, codigo, nombre, apellido1, apellido2, genero, estado_civil, apellido_casada, telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, contacto1, contacto2, representante, contador, ruc_contad, legajo, nombre_cuenta, tipo_personeria, ruc_anterior, ruc_actual,dv , email_empresarial, sucursal, fecha_ingreso, estado, fecha_inactivacion, situacion, vendedor, cobrador, zona_venta, zona_cobranza, lista, calificacion, habilitacion_venta, limite_credito, dias_pago1, dias_pago2, dias_pago3, observaciones, clase_de_cliente, grupo_cliente, municipios_cobranzas, zona_dias,  nombre_referencia1, apellido1_referencia1, apellido2_referencia1, direccion_referencia1, ciudad_referencia1, pais_referencia1, email_referencia1, iniciales_referencia1, telefono1_referencia1, telefono2_referencia1, fax_referencia1, nombre_referencia2, apellido1_referencia2, apellido2_referencia2, direccion_referencia2, ciudad_referencia2, pais_referencia2, email_referencia2, iniciales_referencia2, telefono1_referencia2, telefono2_referencia2, fax_referencia2, cuenta_catastral, fecha_nacimiento, categoria, cartera, reclamador, datos_adicionales, vtodocto, gps1,carnet_diplomatico, vto_carnet_dip, referencia, conyuge, codeudor, restringir_lista) values((select COALESCE(MAX(identificador),0)+1 from clientes),?,?"
                                    + ", '', '', 'MASCULINO', 'SOLTERO/A' ,'','','','','','','','','','','','','','','','', ?"
                                    + ", ?, 'JURIDICA', '', ?"
                                    + ", '' ,'', '0', GETDATE(), 'ACTIVO', GETDATE(), '0', ?"
                                    + ", '0', '0', '0', ?"
                                    + ", '', 'S', 0.00, '', '', '', '', '', '' ,'','', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '','', getdate(), '1', '0', '0' ,'NO', GETDATE() , '', 'NO', GETDATE() , '', '', '','SI') ";
                            PreparedStatement st = connect.prepareStatement(query);
                            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                            st.setString(1, safeTrim(ConectionHelper.T700_CLIENTE.toString()));
                            st.setString(2, safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE.toString()));
                            st.setString(3, safeTrim(ConectionHelper.T700_CLIENTE.toString()));
                            st.setString(4, safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE.toString()));
                            st.setString(5, safeTrim(ConectionHelper.T700_CLIENTE.toString()));
                            st.setString(6, safeTrim(ConectionHelper.lusuario));
                            st.setString(7, safeTrim(ConectionHelper.llista));
                            st.executeUpdate();
                            connect.close();
                            // L_CLIENTE_NUEVO becomes true only after executeUpdate returns, so a
                            // failed insert never leads to the new-client dialog.
                            L_CLIENTE_NUEVO = true;
                        } catch (SQLException e) {


                        }
                    }

                    // FIN DE AGREGAR EL CLIENTE AL SERVIDOR


                    try {

                        Calendar c = Calendar.getInstance();

                        //  MANDAR DATOS AL GRID

                        for (int i = 0; i <= FilaMaterial.size() - 1; i++) {

                            // Each line is written with its total as price times quantity, so 3.0
                            // and 2.0 give "6.0"; a new DbHelper is created and
                            // AgregarColumnaEnTablaTemporal runs for every line.
                            Double a = Filaprecio.get(i);
                            Double b = FilaCantidad.get(i);
                            Double a_b = a * b;
                            Spinner Conceptos = (Spinner) findViewById(R.id.Combo_conceptos);
                            // UBICACION DE REFERENCIA
                            DbHelper DbHelper = new DbHelper(getApplicationContext());
                            DbHelper.AgregarColumnaEnTablaTemporal();
                            DbHelper.RealizarRegistroTemporal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",", "."), ConectionHelper.lusuario, FilaMaterial.get(i).toString(), FilaNombreMaterial.get(i).toString(), Filaprecio.get(i).toString().replace(",", "."), FilaCantidad.get(i).toString().replace(",", "."), a_b.toString().replace(",", "."), ConectionHelper.T700_CLIENTE.toString(), ConectionHelper.T700_NOMBRE_CLIENTE.toString(), ConectionHelper.llista, FilaUbicaciones.get(i).toString());

                        }


                        FilaMaterial.clear();
                        FilaCantidad.clear();
                        Filaprecio.clear();
                        FilaNombreMaterial.clear();


                    } catch (Exception h) {
                        try {
                            Toast.makeText(getApplicationContext(), "DETALLES " + h.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (Exception g) {

                        }
                        return;
                    }

                    try {

                        if (CantidadAutomatica.isChecked()) {

                        }
                    } catch (Exception p) {

                    }

                }
            } catch (Exception ex) {
                return;
            }

            try {

                // For a new client the dialog lets the user edit the record or continue; CONTINUAR
                // goes straight to the detail screen for consignment and to T700_CONCEPTO
                // otherwise, skipping the condition screen that the path for existing clients
                // below opens.
                if (L_CLIENTE_NUEVO) {
                    MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.alerta);
                    mp.start();
                    new AlertDialog.Builder(T700_NEW_ONLINE.this)
                            .setTitle("CLIENTE NUEVO")
                            .setMessage("Se esta trabajando con un cliente nuevo, si desea puede editar los datos y agregar mas informacion. Desea editar la ficha del cliente?")
                            .setIcon(R.drawable.usuarionegro32)
                            .setPositiveButton("EDITAR", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
                                    Intent proceso = new Intent(T700_NEW_ONLINE.this, ABM_Clientes.class);
                                    someActivityResultLauncherCLIENTES.launch(proceso);

                                }
                            })
                            .setNegativeButton("CONTINUAR", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, T7002_NEW_ONLINE.class);
                                        proceso.putExtra("sesion_id", sessionIdVentaActual);
                                        someActivityResultLauncherDETALLESF.launch(proceso);
                                    } else {
                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, T700_CONCEPTO.class);
                                        someActivityResultLauncherDETALLES.launch(proceso);
                                    }
                                }
                            })

                            .show();

                    return;

                } else {

                    if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {

                        Intent proceso = new Intent(T700_NEW_ONLINE.this, T7002_NEW_ONLINE.class);
                        proceso.putExtra("sesion_id", sessionIdVentaActual);
                        someActivityResultLauncherDETALLESF.launch(proceso);
                    } else if (ConectionHelper.ES_PEDIDO_MPED == false) {

                        Proceso = new Intent(this, SeleccionVentaCondicion.class);
                        someActivityResultado_condicion.launch(Proceso);

                    } else {

                        Proceso = new Intent(this, SeleccionPedidoCondicion.class);
                        someActivityResultado_condicion.launch(Proceso);

                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }



        } else {
            Toast.makeText(getApplicationContext(), "SIN CONEXION A LA RED", Toast.LENGTH_LONG).show();
        }

    }

    // Buscar Listas
    public void buscar_listas() {
        // Opens the price-list chooser GridListas; its result is handled by
        // ListaActivityResultLauncher.
        Intent proceso = new Intent(T700_NEW_ONLINE.this, GridListas.class);
        ListaActivityResultLauncher.launch(proceso);
    }

    // Seleccion de lista de precios
    ActivityResultLauncher<Intent> ListaActivityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        // On RESULT_OK the label is rebuilt from ConectionHelper.llista, so the
                        // chooser must have stored the new list there before returning; the
                        // returned Intent itself is not read.
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                Intent data = result.getData();

                                TextView NombreLista = (TextView) findViewById(R.id.txtLista_New_T700);
                                NombreLista.setText("LISTA " + ConectionHelper.llista);

                                // Repetir la busqueda con la nueva lista
                                LBUSQUEDA_INICIAL = true;
                                // LBUSQUEDA_INICIAL lets this search run even with an empty
                                // filter, so the article list is searched again right after the
                                // list change.
                                GetData();

                            }
                        }
                    });

    ///////// SELECCION DE ARTICULO POR G SUPERIOR ///////

    ActivityResultLauncher<Intent> someActivityResultLauncherArticulos =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        // Result of the article screen launched through this launcher: the code
                        // left in G_ARTICULO_CODIGO_SELECCIONADO is priced from precios for the
                        // current warehouse and list, only for rows with iva_incluido 'S' and an
                        // ACTIVO article. Automatic quantity adds the line with quantity 1;
                        // otherwise each priced row opens a quantity dialog. The filter is cleared
                        // at the end whatever happened.
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                Intent data = result.getData();

                                EditText CodigoProducto = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
                                // Writing the code into the filter fires the TextWatcher, which
                                // queues a search for that code while the price lookup below runs.
                                CodigoProducto.setText(ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);


                                try {
                                    ConectionHelper conectionHelper = new ConectionHelper();
                                    Connection connect = conectionHelper.connectionclass(); //Conexion
                                    if (connect == null) {
                                        // Without a database connection the article is not added
                                        // and MainActivity is opened on top of this screen; the
                                        // filter is still cleared afterwards.
                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, MainActivity.class);
                                        startActivity(proceso);
                                    } else {
                                        // A TRAVES DE LA LISTA OBTENER EL PRECIO
                                        String query = " Select nombre, precio, iva_incluido from precios where articulo = ? AND iva_incluido = 'S' AND almacen = ? AND lista = ? AND 'ACTIVO' = (select estado from articulos2 where codigo = ? ) ";
                                        PreparedStatement st = connect.prepareStatement(query);
                                        st.setString(1, ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                                        st.setString(2, ConectionHelper.lalmacen);
                                        st.setString(3, ConectionHelper.llista);
                                        st.setString(4, ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                                        ResultSet rs = st.executeQuery();
                                        Boolean EncuentraRegistro = false;
                                        // Each matching price row is handled separately: with
                                        // automatic quantity every row adds its own line, and in
                                        // manual mode every row opens its own dialog, whose
                                        // buttons read the shared selection fields as they stand
                                        // when pressed.
                                        while (rs.next()) {

                                            EncuentraRegistro = true;

                                            codigoSeleccionado = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;
                                            precioTexto = rs.getString(2);
                                            str_material_seleccionado_iva_incluido = rs.getString(3);
                                            nombreSeleccionado = rs.getString(1);
                                            precioSeleccionado = 0.00;
                                            str_ubicacion = "";

                                            if (CantidadAutomatica.isChecked()) {
                                                try {
                                                    // Commas are treated as thousands separators and
                                                    // removed, so "1,250.50" becomes 1250.5. A parse
                                                    // failure shows a Toast and leaves
                                                    // precioSeleccionado at 0, which is then added as
                                                    // the line price.
                                                    precioSeleccionado = Double.parseDouble(precioTexto.toString().replace(",", ""));
                                                } catch (Exception p) {
                                                    Toast.makeText(getApplicationContext(), "DETALLES  " + precioTexto + p, Toast.LENGTH_LONG).show();
                                                }

                                                // AGREGAR IVA AL VALOR DE VENTA

                                                if (str_material_seleccionado_iva_incluido.equals("N")) {
                                                    try {

                                                        // The rate text in str_material_en_lista_impuesto
                                                        // has its comma turned into a dot, and the price
                                                        // grows by that percentage: price 1000 with rate
                                                        // "10" gives 1100. This only runs when the row's
                                                        // iva_incluido is "N".
                                                        String viSinThousandSeparators = str_material_en_lista_impuesto.replace(",", ".");
                                                        double Valor_IVA = Double.parseDouble("" + viSinThousandSeparators);

                                                        // CALCULAR EL IVA
                                                        double LIVA = precioSeleccionado * (Valor_IVA / 100);

                                                        precioSeleccionado = (precioSeleccionado) + LIVA;
                                                    } catch (Exception p) {
                                                        Toast.makeText(getApplicationContext(), "ERROR IVA: " + str_material_en_lista_impuesto + " " + p, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                // The line is appended to all five lists together,
                                                // keeping their indexes aligned, and lmaterial
                                                // records the last added code.
                                                ConectionHelper.lmaterial = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO;
                                                FilaMaterial.add(ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO);
                                                FilaCantidad.add(1.00);
                                                Filaprecio.add(precioSeleccionado);
                                                FilaNombreMaterial.add(nombreSeleccionado);
                                                FilaUbicaciones.add(str_ubicacion);
                                                // CALCULAR TOTALES
                                                if (FilaMaterial.size() > 0) {
                                                    Double Ltotal_importe = 0.00;
                                                    for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                        Double a = (Filaprecio.get(i));
                                                        Double b = (FilaCantidad.get(i));

                                                        Ltotal_importe = Ltotal_importe + (a * b);

                                                    }

                                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                    txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );

                                                    // The confirmation sound plays only in automatic
                                                    // mode, after the total label has been refreshed.
                                                    MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.correcto);
                                                    mp.start();

                                                }
                                                // verificar cantidad
                                            } else {

                                                try {

                                                    // Manual mode parses the price with a DecimalFormat
                                                    // built for the device's default locale, so the
                                                    // meaning of "." and "," in precioTexto depends on
                                                    // that locale; a failure shows a Toast and keeps the
                                                    // price at 0.
                                                    DecimalFormat decimalFormat = new DecimalFormat();
                                                    decimalFormat.setParseBigDecimal(true);
                                                    Number number = decimalFormat.parse(precioTexto);
                                                    precioSeleccionado = number.doubleValue();

                                                } catch (Exception p) {
                                                    Toast.makeText(getApplicationContext(), "DETALLES  " + precioTexto + p, Toast.LENGTH_LONG).show();
                                                }

                                                // AGREGAR IVA AL VALOR DE VENTA

                                                if (str_material_seleccionado_iva_incluido.equals("N")) {
                                                    try {

                                                        String viSinThousandSeparators = str_material_en_lista_impuesto.replace(",", ".");
                                                        double Valor_IVA = Double.parseDouble("" + viSinThousandSeparators);

                                                        // CALCULAR EL IVA

                                                        double LIVA = precioSeleccionado * (Valor_IVA / 100);

                                                        precioSeleccionado = (precioSeleccionado) + LIVA;

                                                    } catch (Exception p) {
                                                        Toast.makeText(getApplicationContext(), "ERROR IVA: " + str_material_en_lista_impuesto + " " + p, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                // Quantity dialog for the looked-up article; VER IMG
                                                // opens AbrirImagenT7001 while
                                                // G_ARTICULO_CODIGO_SELECCIONADO still holds this
                                                // article's code.
                                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this);
                                                alert.setTitle("SAMM ERP");
                                                alert.setIcon(R.drawable.cajas64);
                                                alert.setMessage("INDIQUE LA CANTIDAD");
                                                // Configuramos el Input

                                                final EditText CantAUTO = new EditText(T700_NEW_ONLINE.this);
                                                CantAUTO.setHeight(100);
                                                CantAUTO.setWidth(340);
                                                CantAUTO.setTextSize(20);
                                                CantAUTO.setGravity(Gravity.CENTER);
                                                // Signed decimal input allows a minus sign; the
                                                // acceptance rule below turns a negative entry into
                                                // quantity 1.
                                                CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                                CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                                                alert.setView(CantAUTO);

                                                alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        Intent proceso = new Intent(T700_NEW_ONLINE.this, AbrirImagenT7001.class);
                                                        startActivity(proceso);
                                                    }
                                                });

                                                alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        String p = CantAUTO.getText().toString();

                                                        L_CANTIDAD_EMERGENTE = p;

                                                        try {
                                                            L_CANTIDAD_EMERGENTE = L_CANTIDAD_EMERGENTE.replace(",", ".");
                                                        } catch (Exception h) {
                                                        }


                                                        try {
                                                            // A comma in the typed quantity was turned into a
                                                            // dot above. The two comparisons together accept any
                                                            // value of 0 or more, so "0" adds a line of quantity
                                                            // 0 and "2,5" adds 2.5; a negative number or text
                                                            // that does not parse adds quantity 1.
                                                            if (Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) > 0 || Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) >= 0) {
                                                                FilaCantidad.add(Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()));
                                                            } else {
                                                                FilaCantidad.add(1.00);
                                                            }
                                                        } catch (Exception h) {
                                                            FilaCantidad.add(1.00);
                                                        }


                                                        // FilaCantidad was already appended above, and the
                                                        // other four lists follow here, so all five grow by
                                                        // one on every confirmation.
                                                        ConectionHelper.lmaterial = codigoSeleccionado;
                                                        FilaMaterial.add(codigoSeleccionado);
                                                        Filaprecio.add(precioSeleccionado);
                                                        FilaNombreMaterial.add(nombreSeleccionado);
                                                        FilaUbicaciones.add(str_ubicacion);


                                                        // CALCULAR TOTALES
                                                        Double Ltotal_importe = 0.00;
                                                        for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                            Double a = (Filaprecio.get(i));
                                                            Double b = (FilaCantidad.get(i));

                                                            Ltotal_importe = Ltotal_importe + (a * b);
                                                        }
                                                        TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                        txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );

                                                    }
                                                });


                                                alert.setNegativeButton("CANCELAR", null);

                                                alert.create();

                                                // SHOW_FORCED opens the soft keyboard before the
                                                // dialog appears so the quantity can be typed at
                                                // once; requestFocus after show places the cursor in
                                                // the input.
                                                try {
                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                                } catch (Exception q) {
                                                }

                                                alert.show();
                                                CantAUTO.requestFocus();
                                            }

                                        }
                                        // The connection is closed once all rows have been read;
                                        // the dialogs opened above do not use it.
                                        connect.close();

                                        // EncuentraRegistro stays false only when the price query
                                        // returned no row, which includes an inactive article and
                                        // a price row whose iva_incluido is not 'S'.
                                        if (EncuentraRegistro == false) {
                                            MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.alarma2);
                                            mp.start();

                                            new AlertDialog.Builder(T700_NEW_ONLINE.this)
                                                    .setTitle("ARTICULO NO DISPONIBLE")
                                                    .setMessage("Verifique precios y disponibilidad")
                                                    .setIcon(R.drawable.alerta48)
                                                    .setNeutralButton("OK", null)
                                                    .show();

                                        }
                                    }
                                } catch (Exception ex) {
                                }

                                // Clearing the filter fires the TextWatcher, but GetData ignores
                                // an empty filter unless LBUSQUEDA_INICIAL is set, so no extra
                                // search starts here.
                                CodigoProducto.setText("");
                                CodigoProducto.requestFocus();

                            }
                        }
                    });

    // Resultado de la seleccion de condicion de venta
    ActivityResultLauncher<Intent> someActivityResultado_condicion =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        // Result of the sale or order condition screen; only a RESULT_OK carrying
                        // "datos" is handled. "FIN" and "CERRAR" are passed back to this
                        // activity's caller before finishing; any other value continues to the
                        // detail screen in order mode or to the concept screen in sale mode.
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {

                                Intent data = result.getData();

                                if (data != null && data.hasExtra("datos")) {  //verificamos si hay datos en el return

                                    String p = data.getStringExtra("datos"); // recuperamos la variable
                                    String G_CONCEPTO_SELECCIONABLE = "";

                                    try {
                                        // The btn_grid_pedidos_nuevo button is re-enabled for any
                                        // result carrying "datos"; a missing button is ignored.
                                        Button boton = (Button) findViewById(R.id.btn_grid_pedidos_nuevo);
                                        boton.setEnabled(true);
                                    } catch (Exception r) { }
                                    // Both closing values are forwarded unchanged, with RESULT_OK,
                                    // to this activity's caller, and this screen finishes.
                                    if (p.equals("FIN"))  {

                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("datos", p);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();

                                    } else if (p.equals("CERRAR"))  {

                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("datos", p);
                                        setResult(RESULT_OK, returnIntent);
                                        finish();

                                    } else {
                                        // The concept is always "TICKET" at this point, so in
                                        // order mode the inner check is true and CONCEPTO_T700 is
                                        // set before the detail screen opens with the current
                                        // session id.
                                        G_CONCEPTO_SELECCIONABLE = "TICKET";

                                        if (ConectionHelper.ES_PEDIDO_MPED == true) {


                                            if (G_CONCEPTO_SELECCIONABLE.equals("TICKET")) {
                                                ConectionHelper.CONCEPTO_T700 = "TICKET";
                                                Intent proceso = new Intent(T700_NEW_ONLINE.this, T7002_NEW_ONLINE.class);
                                                proceso.putExtra("sesion_id", sessionIdVentaActual);
                                                someActivityResultLauncherDETALLESF.launch(proceso);

                                            } else {

                                                Intent proceso = new Intent(T700_NEW_ONLINE.this, T700_CONCEPTO.class);
                                                someActivityResultLauncherDETALLES.launch(proceso);
                                            }

                                        } else {

                                            // Sale mode always goes through the concept screen,
                                            // whose result arrives in
                                            // someActivityResultLauncherDETALLES.
                                            Intent proceso = new Intent(T700_NEW_ONLINE.this, T700_CONCEPTO.class);
                                            someActivityResultLauncherDETALLES.launch(proceso);
                                        }
                                    }
                                }
                            }
                        }
                    });

    // Obtenemos los datos de la sincronizacion
    public void GetData() {

        // Copies the filter text into ConectionHelper.T700Filtro and starts a MyTaskBusqueda,
        // except when the filter is empty and LBUSQUEDA_INICIAL is false. Each call builds a new
        // task because an AsyncTask can be executed only once; a failure to start is ignored.
        try {

            EditText txt_buscar = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
            ConectionHelper.T700Filtro = txt_buscar.getText().toString();

            if (txt_buscar.getText().length() == 0 && LBUSQUEDA_INICIAL == false) {
            } else {
                try {
                    MyTaskBusqueda myTask = new MyTaskBusqueda();
                    myTask.execute();
                } catch (Exception q) {
                }
            }
        } catch (Exception e) {
        }
    }

    // TareaAsyncrona Material
    private class MostrarDatos extends AsyncTask<Void, Void, Void> {

        /**
         * Calls GetData from doInBackground; onPostExecute does nothing beyond the base call.
         */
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

    // CLASE PARA MOSTRAR LOS DATOS DE MI LISTA
    @SuppressLint("NewApi")
    class MyTaskBusqueda extends AsyncTask<Void, Void, Void> {
        /**
         * The progress bar and list view are looked up when the task object is built, inside
         * GetData, and are used only in the pre- and post-execute callbacks, not in
         * doInBackground.
         */
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.BarraDeProgresoT7002);
        ListView lstView = (ListView) findViewById(R.id.lista_New_T700_Articulos);

        /**
         * Fetches the rows off the main thread; ListaT700Mat.getlist's result replaces the shared
         * MydataList, which onPostExecute binds, and AsyncTask makes the field written here
         * visible there.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            ListaT700Mat MyData = new ListaT700Mat();
            MydataList = MyData.getlist();

            return null;
        }

        /**
         * Shows the progress bar before the background query starts; onPostExecute hides it again.
         */
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        // FINALIZA LA TAREA ASINCRONA
        @SuppressLint({"WrongConstant", "SetTextI18n"})
        @Override
        protected void onPostExecute(Void result) {
            // Binds the fetched rows to the list, runs the automatic first-row block, resets the
            // search flags and installs the row click handler; every search replaces both the
            // adapter and the click listener.
            progressBar.setVisibility(View.GONE);
                //  Generador de grid view

                final String[] Fromw = new String[]{"articulo", "nombre", "cantidad", "precio", "servicio", "ubicacion", "impuesto", "iva_incluido"};
                // The from array lists eight keys but Tow has seven ids; SimpleAdapter binds the
                // arrays by position up to the length of Tow, so "iva_incluido" gets no view and
                // stays only in each row map, where the click handler reads it.
                final int[] Tow = new int[]{R.id.MaterialCodigoT700, R.id.NombreMaterialT700, R.id.CantidadT700Material, R.id.PrecioT700, R.id.MaterialServicioT700, R.id.UbicacionT700, R.id.MaterialImpuestoT700 };
                adPINV = new SimpleAdapter(T700_NEW_ONLINE.this, MydataList, R.layout.t700layoutseleccionmaterial, Fromw, Tow);
                lstView.setAdapter(adPINV);

                // CODIGO PARA FILTROS AUTOMATICOS
                // Seleccion automatica del primer articulo (inactiva: L_PIPU_PIPU siempre vale 0)
                Integer L_PIPU_PIPU = 0;

                // Auto-selection requires a single result row or G_GRID_MATERIALES_T700 false, and
                // a search that was not the initial one; L_PIPU_PIPU is also the position of the
                // row read below.
                if (L_PIPU_PIPU == 1 && (lstView.getAdapter().getCount() == 1 || ConectionHelper.G_GRID_MATERIALES_T700 == false) && LBUSQUEDA_INICIAL == false) {

                    // The row comes back as a HashMap of strings; its "cantidad" must be numeric
                    // text or parseDouble throws.
                    HashMap<String, String> seleccionado = (HashMap<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);
                    gServicio = seleccionado.get("servicio");
                    gCantidad = Double.parseDouble(seleccionado.get("cantidad"));
                    str_ubicacion = seleccionado.get("ubicacion");
                    str_material_en_lista_impuesto = seleccionado.get("impuesto");
                    // Stock guard: a row with servicio "N" and list quantity 0 or less is refused
                    // with a bell and a dialog unless G_FACTURAR_EN_NEGATIVO allows it; services
                    // and rows with positive stock go on to the type-specific flows below.
                    if (gCantidad <= 0 && ConectionHelper.G_FACTURAR_EN_NEGATIVO == false && gServicio.equals("N")) {
                        MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.campana);
                        mp.start();
                        new AlertDialog.Builder(T700_NEW_ONLINE.this)
                                .setTitle("STOCK INSUFICIENTE")
                                .setMessage("No existe disponibilidad para el articulo seleccionado. Favor verifique existencias!")
                                .setIcon(R.drawable.alerta48)
                                .setNeutralButton("OK", null)
                                .show();
                    } else {

                        // Si es Servicios Si almacenable, pone precio editable

                        if (gServicio.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) {
                            // Editable-price service: the dialog shows the article image, the list
                            // price and an input for a new price. ACEPTAR parses it with
                            // Double.parseDouble, so "12,5" fails with a Toast and nothing is
                            // added, while "12.5" continues to the quantity step.
                            android.app.AlertDialog.Builder alertp = new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this);
                            alertp.setIcon(R.drawable.precios64);
                            alertp.setTitle("SAMM ERP");

                            final ImageView IMAGEN = new ImageView(T700_NEW_ONLINE.this);
                            final TextView TITULO_PRECIO = new TextView(T700_NEW_ONLINE.this);
                            final EditText PRECIO_AUTO = new EditText(T700_NEW_ONLINE.this);

                            IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            try {


                                // The article image is read as a BLOB from articulos2 and decoded
                                // into a Bitmap; any failure, such as no row, a NULL image or no
                                // connection, is printed and the dialog opens without a picture.
                                // The image is sized to the screen width minus 100 px and a fixed
                                // height of 600 px.
                                ConectionHelper conectionHelper = new ConectionHelper();
                                java.sql.Connection connect = conectionHelper.connectionclass(); //Conexion

                                PreparedStatement statement = connect.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                                statement.setString(1, seleccionado.get("articulo"));
                                ResultSet resultSet = statement.executeQuery(); //Seleccionamos el campo BLOB
                                resultSet.next();
                                byte[] bytesImageDB = resultSet.getBytes(1);
                                Bitmap bitmapImageDB = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length); //Obtenemos el BitmatDB con todas los atributos Ancho Alto etc

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                T700_NEW_ONLINE.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int width = displayMetrics.widthPixels;
                                int heigth = 600;

                                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((width - 100), heigth);
                                IMAGEN.setLayoutParams(parms);

                                // The image gets the watermark from addWaterMark_2 only when
                                // G_MARCAS_DE_AGUA is "SI".
                                if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {

                                    IMAGEN.setImageBitmap(addWaterMark_2(bitmapImageDB)); //Mostramos la imagen
                                } else {

                                    IMAGEN.setImageBitmap(bitmapImageDB); //Mostramos la imagen
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            PRECIO_AUTO.setHeight(100);
                            PRECIO_AUTO.setWidth(340);
                            PRECIO_AUTO.setTextSize(20);
                            PRECIO_AUTO.setGravity(Gravity.LEFT);
                            PRECIO_AUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                            PRECIO_AUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                            // The title shows the row's list price text unchanged above the prompt
                            // for the new price.
                            TITULO_PRECIO.setText("PRECIO DEFINIDO " + (seleccionado.get("precio")) + " \n INDIQUE EL PRECIO ");

                            LinearLayout linearLayout = new LinearLayout(T700_NEW_ONLINE.this);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.addView(IMAGEN);
                            linearLayout.addView(TITULO_PRECIO);
                            linearLayout.addView(PRECIO_AUTO);

                            alertp.setView(linearLayout);

                            alertp.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String p = PRECIO_AUTO.getText().toString();
                                    try {
                                        precioSeleccionado = Double.parseDouble(p);
                                    } catch (Exception p1) {
                                        Toast.makeText(getApplicationContext(), "DETALLES " + p1, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    try {

                                        String x = lstView.getItemAtPosition(L_PIPU_PIPU).toString();
                                        codigoSeleccionado = "";
                                        precioTexto = "";
                                        nombreSeleccionado = "";
                                        str_ubicacion = "";

                                        // The row is read again from the list at position
                                        // L_PIPU_PIPU when ACEPTAR is pressed, so the code, name
                                        // and location come from the adapter present at click
                                        // time.
                                        HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);

                                        // AGREGAR EL ELEMENTO
                                        codigoSeleccionado = map.get("articulo");
                                        precioTexto = map.get("precio");
                                        nombreSeleccionado = map.get("nombre");
                                        str_ubicacion = map.get("ubicacion");

                                        // With automatic quantity the typed price is added with
                                        // quantity 1; otherwise a second dialog asks for the
                                        // quantity.
                                        if (CantidadAutomatica.isChecked()) {

                                            ConectionHelper.lmaterial = codigoSeleccionado;
                                            FilaMaterial.add(codigoSeleccionado);
                                            FilaCantidad.add(1.00);
                                            Filaprecio.add(precioSeleccionado);
                                            FilaNombreMaterial.add(nombreSeleccionado);
                                            FilaUbicaciones.add(str_ubicacion);
                                            // CALCULAR TOTALES
                                            Double Ltotal_importe = 0.00;
                                            for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                Double a = (Filaprecio.get(i));
                                                Double b = (FilaCantidad.get(i));

                                                Ltotal_importe = Ltotal_importe + (a * b);

                                            }

                                            TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                            txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );

                                        } else {


                                            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this);
                                            alert.setTitle("SAMM ERP");
                                            alert.setIcon(R.drawable.cajas64);
                                            alert.setMessage("INDIQUE LA CANTIDAD");
                                            // Configuramos el Input

                                            final EditText CantAUTO = new EditText(T700_NEW_ONLINE.this);
                                            CantAUTO.setHeight(100);
                                            CantAUTO.setWidth(340);
                                            CantAUTO.setTextSize(20);
                                            CantAUTO.setGravity(Gravity.CENTER);
                                            CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                            CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);

                                            alert.setView(CantAUTO);

                                            alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    // VER IMG stores the selected code in the shared
                                                    // field before opening AbrirImagenT7001.
                                                    ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                                    Intent proceso = new Intent(T700_NEW_ONLINE.this, AbrirImagenT7001.class);
                                                    startActivity(proceso);
                                                }
                                            });

                                            alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    String p = CantAUTO.getText().toString();
                                                    L_CANTIDAD_EMERGENTE = p;

                                                    try {
                                                        // In this flow a typed quantity is accepted only if
                                                        // it is at least the row's listed quantity: with 5
                                                        // listed, typing 6 adds the line while typing 3 adds
                                                        // nothing and shows no message. Text that does not
                                                        // parse is ignored the same way.
                                                        if (Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) >= Double.parseDouble(seleccionado.get("cantidad"))) {
                                                            FilaCantidad.add(Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()));
                                                            ConectionHelper.lmaterial = codigoSeleccionado;
                                                            FilaMaterial.add(codigoSeleccionado);
                                                            Filaprecio.add(precioSeleccionado);
                                                            FilaNombreMaterial.add(nombreSeleccionado);
                                                            FilaUbicaciones.add(str_ubicacion);

                                                            // CALCULAR TOTALES
                                                            Double Ltotal_importe = 0.00;
                                                            for (int i = 0; i <= FilaMaterial.size() - 1; i++) {

                                                                Double a = (Filaprecio.get(i));
                                                                Double b = (FilaCantidad.get(i));

                                                                Ltotal_importe = Ltotal_importe + (a * b);

                                                            }
                                                            TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                            txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );
                                                        }
                                                    } catch (Exception h) {
                                                    }

                                                }
                                            });

                                            alert.setNegativeButton("CANCELAR", null);

                                            alert.create();
                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                            } catch (Exception q) {
                                            }

                                            alert.show();

                                            CantAUTO.requestFocus();
                                        }

                                    } catch (Exception p2) {
                                        Toast.makeText(getApplicationContext(), "ERROR:  " + p2, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            alertp.setNegativeButton("CANCELAR", null);


                            alertp.create();
                            // The keyboard is forced open before the price dialog shows, and the
                            // price field takes focus once it is visible.
                            try {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            } catch (Exception q) {
                            }
                            alertp.show();
                            PRECIO_AUTO.requestFocus();


                        } else {

                            // SERVICIO NO ALMACENABLE

                            if (gServicio.equals("SERVICIO NO ALMACENABLE")) {
                                // Non-stockable service: the list price is parsed with a
                                // default-locale DecimalFormat under either separator setting,
                                // then quantity 1 is added at once or a dialog with the article
                                // image asks for a quantity greater than 0.
                                try {

                                    String x = lstView.getItemAtPosition(L_PIPU_PIPU).toString();
                                    codigoSeleccionado = "";
                                    precioTexto = "";
                                    nombreSeleccionado = "";
                                    precioSeleccionado = 0.00;
                                    HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);
                                    // AGREGAR EL ELEMENTO
                                    codigoSeleccionado = map.get("articulo");
                                    precioTexto = map.get("precio");
                                    nombreSeleccionado = map.get("nombre");
                                    str_ubicacion = map.get("ubicacion");

                                    if (ConectionHelper.SeparadorMiles.contains(",")) {

                                        try {

                                            DecimalFormat decimalFormat = new DecimalFormat();
                                            decimalFormat.setParseBigDecimal(true);
                                            Number number = decimalFormat.parse(precioTexto);
                                            precioSeleccionado = number.doubleValue();
                                        } catch (Exception p) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + p, Toast.LENGTH_LONG).show();
                                        }

                                    } else {

                                        try {

                                            DecimalFormat decimalFormat = new DecimalFormat();
                                            decimalFormat.setParseBigDecimal(true);
                                            Number number = decimalFormat.parse(precioTexto);
                                            precioSeleccionado = number.doubleValue();
                                        } catch (Exception p) {
                                            Toast.makeText(getApplicationContext(), "DETALLES " + p, Toast.LENGTH_LONG).show();
                                        }

                                    }

                                    if (CantidadAutomatica.isChecked()) {

                                        ConectionHelper.lmaterial = codigoSeleccionado;
                                        FilaMaterial.add(codigoSeleccionado);
                                        FilaCantidad.add(1.00);
                                        Filaprecio.add(precioSeleccionado);
                                        FilaNombreMaterial.add(nombreSeleccionado);
                                        FilaUbicaciones.add(str_ubicacion);
                                        // CALCULAR TOTALES
                                        Double Ltotal_importe = 0.00;
                                        for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                            Double a = (Filaprecio.get(i));
                                            Double b = (FilaCantidad.get(i));

                                            Ltotal_importe = Ltotal_importe + (a * b);

                                        }

                                        TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                        txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );


                                    } else {


                                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this);
                                        alert.setTitle("SAMM ERP");
                                        alert.setIcon(R.drawable.cajas64);
                                        // Configuramos el Input


                                        final ImageView IMAGEN = new ImageView(T700_NEW_ONLINE.this);
                                        final TextView TITULO_CANTIDAD = new TextView(T700_NEW_ONLINE.this);

                                        final EditText CantAUTO = new EditText(T700_NEW_ONLINE.this);
                                        CantAUTO.setHeight(100);
                                        CantAUTO.setWidth(340);
                                        CantAUTO.setGravity(Gravity.CENTER);
                                        CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                        CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                        IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        try {

                                            ConectionHelper conectionHelper = new ConectionHelper();
                                            java.sql.Connection connect = conectionHelper.connectionclass(); //Conexion

                                            // This query names articulos2 without the base_cliente
                                            // prefix, so it reads the table from the connection's
                                            // current database.
                                            PreparedStatement statement = connect.prepareStatement("SELECT imagen from articulos2 where codigo=?");
                                            statement.setString(1, seleccionado.get("articulo"));
                                            ResultSet resultSet = statement.executeQuery(); //Seleccionamos el campo BLOB
                                            resultSet.next();
                                            byte[] bytesImageDB = resultSet.getBytes(1);
                                            Bitmap bitmapImageDB = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length); //Obtenemos el BitmatDB con todas los atributos Ancho Alto etc

                                            DisplayMetrics displayMetrics = new DisplayMetrics();
                                            T700_NEW_ONLINE.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                            int width = displayMetrics.widthPixels;
                                            int heigth = 600;

                                            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((width - 100), heigth);
                                            IMAGEN.setLayoutParams(parms);

                                            if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {

                                                IMAGEN.setImageBitmap(addWaterMark_2(bitmapImageDB)); //Mostramos la imagen
                                            } else {

                                                IMAGEN.setImageBitmap(bitmapImageDB); //Mostramos la imagen
                                            }

                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }

                                        TITULO_CANTIDAD.setText("INDIQUE LA CANTIDAD");
                                        TITULO_CANTIDAD.setTextSize(20);
                                        CantAUTO.setTextSize(30);


                                        LinearLayout linearLayout = new LinearLayout(T700_NEW_ONLINE.this);
                                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                                        linearLayout.addView(IMAGEN);
                                        linearLayout.addView(TITULO_CANTIDAD);
                                        linearLayout.addView(CantAUTO);

                                        alert.setView(linearLayout);


                                        alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                                Intent proceso = new Intent(T700_NEW_ONLINE.this, AbrirImagenT7001.class);
                                                startActivity(proceso);
                                            }
                                        });

                                        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                String p = CantAUTO.getText().toString();

                                                L_CANTIDAD_EMERGENTE = p;

                                                try {

                                                    // Only a quantity greater than 0 is accepted; 0, a
                                                    // negative value or unparsable text closes the
                                                    // dialog without adding anything, and no list has
                                                    // been appended yet at that point.
                                                    if (Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) > 0) {

                                                        FilaCantidad.add(Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()));
                                                    } else {
                                                        return;
                                                    }
                                                } catch (Exception h) {
                                                    return;
                                                }

                                                // After the quantity, the other four lists are
                                                // appended in the same confirmation, keeping all
                                                // five the same length.
                                                ConectionHelper.lmaterial = codigoSeleccionado;
                                                FilaMaterial.add(codigoSeleccionado);

                                                Filaprecio.add(precioSeleccionado);
                                                FilaNombreMaterial.add(nombreSeleccionado);
                                                FilaUbicaciones.add(str_ubicacion);

                                                // CALCULAR TOTALES
                                                Double Ltotal_importe = 0.00;
                                                for (int i = 0; i <= FilaMaterial.size() - 1; i++) {

                                                    Double a = (Filaprecio.get(i));
                                                    Double b = (FilaCantidad.get(i));

                                                    Ltotal_importe = Ltotal_importe + (a * b);

                                                }
                                                TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );

                                            }
                                        });


                                        alert.setNegativeButton("CANCELAR", null);

                                        alert.create();

                                        try {

                                            MostrarTecladoNumerico();
                                        } catch (Exception q) {

                                        }
                                        alert.show();


                                        CantAUTO.requestFocus();

                                    }

                                } catch (Exception p2) {
                                    Toast.makeText(getApplicationContext(), "ERROR:  " + p2, Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // DESCUENTOS

                                if (gServicio.equals("DESCUENTOS")) {
                                    // Discount rows follow the same steps as non-stockable
                                    // services, but the dialog asks for a percentage and the typed
                                    // value is stored as the line quantity: price 100 with 5 typed
                                    // adds a line worth 500 to the total.
                                    try {

                                        String x = lstView.getItemAtPosition(L_PIPU_PIPU).toString();
                                        codigoSeleccionado = "";
                                        precioTexto = "";
                                        nombreSeleccionado = "";
                                        precioSeleccionado = 0.00;
                                        HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);

                                        // AGREGAR EL ELEMENTO
                                        codigoSeleccionado = map.get("articulo");
                                        precioTexto = map.get("precio");
                                        nombreSeleccionado = map.get("nombre");
                                        str_ubicacion = map.get("ubicacion");

                                        if (ConectionHelper.SeparadorMiles.contains(",")) {

                                            try {

                                                DecimalFormat decimalFormat = new DecimalFormat();
                                                decimalFormat.setParseBigDecimal(true);
                                                Number number = decimalFormat.parse(precioTexto);
                                                precioSeleccionado = number.doubleValue();


                                            } catch (Exception p) {
                                                Toast.makeText(getApplicationContext(), "DETALLES " + p, Toast.LENGTH_LONG).show();
                                            }
                                        } else {

                                            try {


                                                DecimalFormat decimalFormat = new DecimalFormat();
                                                decimalFormat.setParseBigDecimal(true);
                                                Number number = decimalFormat.parse(precioTexto);
                                                precioSeleccionado = number.doubleValue();

                                            } catch (Exception p) {
                                                Toast.makeText(getApplicationContext(), "DETALLES " + p, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        if (CantidadAutomatica.isChecked()) {

                                            ConectionHelper.lmaterial = codigoSeleccionado;
                                            FilaMaterial.add(codigoSeleccionado);
                                            FilaCantidad.add(1.00);
                                            Filaprecio.add(precioSeleccionado);
                                            FilaNombreMaterial.add(nombreSeleccionado);
                                            FilaUbicaciones.add(str_ubicacion);
                                            // CALCULAR TOTALES
                                            Double Ltotal_importe = 0.00;
                                            for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                Double a = (Filaprecio.get(i));
                                                Double b = (FilaCantidad.get(i));
                                                Ltotal_importe = Ltotal_importe + (a * b);


                                            }

                                            TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                            txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );

                                        } else {

                                            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this);
                                            alert.setTitle("SAMM ERP");
                                            alert.setIcon(R.drawable.cajas64);
                                            // Configuramos el Input


                                            final ImageView IMAGEN = new ImageView(T700_NEW_ONLINE.this);
                                            final TextView TITULO_CANTIDAD = new TextView(T700_NEW_ONLINE.this);

                                            final EditText CantAUTO = new EditText(T700_NEW_ONLINE.this);
                                            CantAUTO.setHeight(100);
                                            CantAUTO.setWidth(340);
                                            CantAUTO.setGravity(Gravity.CENTER);
                                            CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                            CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                            IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                            try {

                                                ConectionHelper conectionHelper = new ConectionHelper();
                                                java.sql.Connection connect = conectionHelper.connectionclass(); //Conexion

                                                PreparedStatement statement = connect.prepareStatement("SELECT imagen from articulos2 where codigo=?");
                                                statement.setString(1, seleccionado.get("articulo"));
                                                ResultSet resultSet = statement.executeQuery(); //Seleccionamos el campo BLOB
                                                resultSet.next();
                                                byte[] bytesImageDB = resultSet.getBytes(1);
                                                Bitmap bitmapImageDB = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length); //Obtenemos el BitmatDB con todas los atributos Ancho Alto etc

                                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                                T700_NEW_ONLINE.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                int width = displayMetrics.widthPixels;
                                                int heigth = 600;

                                                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((width - 100), heigth);
                                                IMAGEN.setLayoutParams(parms);

                                                if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {

                                                    IMAGEN.setImageBitmap(addWaterMark_2(bitmapImageDB)); //Mostramos la imagen
                                                } else {

                                                    IMAGEN.setImageBitmap(bitmapImageDB); //Mostramos la imagen
                                                }

                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }

                                            TITULO_CANTIDAD.setText("INDIQUE EL PORCENTAJE %");
                                            TITULO_CANTIDAD.setTextSize(20);
                                            CantAUTO.setTextSize(30);


                                            LinearLayout linearLayout = new LinearLayout(T700_NEW_ONLINE.this);
                                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                                            linearLayout.addView(IMAGEN);
                                            linearLayout.addView(TITULO_CANTIDAD);
                                            linearLayout.addView(CantAUTO);

                                            alert.setView(linearLayout);


                                            alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                                    Intent proceso = new Intent(T700_NEW_ONLINE.this, AbrirImagenT7001.class);
                                                    startActivity(proceso);
                                                }
                                            });

                                            alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {


                                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);

                                                    String p = CantAUTO.getText().toString();

                                                    L_CANTIDAD_EMERGENTE = p;

                                                    try {
                                                        // The percentage must be greater than 0, exactly
                                                        // like a quantity; otherwise the dialog closes with
                                                        // nothing added.
                                                        if (Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) > 0) {

                                                            FilaCantidad.add(Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()));
                                                        } else {
                                                            return;
                                                        }
                                                    } catch (Exception h) {
                                                        return;
                                                    }


                                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                                    FilaMaterial.add(codigoSeleccionado);

                                                    Filaprecio.add(precioSeleccionado);
                                                    FilaNombreMaterial.add(nombreSeleccionado);
                                                    FilaUbicaciones.add(str_ubicacion);

                                                    // CALCULAR TOTALES
                                                    Double Ltotal_importe = 0.00;
                                                    for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                        Double a = (Filaprecio.get(i));
                                                        Double b = (FilaCantidad.get(i));

                                                        Ltotal_importe = Ltotal_importe + (a * b);


                                                    }


                                                    txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL));

                                                }
                                            });


                                            alert.setNegativeButton("CANCELAR", null);

                                            alert.create();

                                            try {

                                                MostrarTecladoNumerico();
                                            } catch (Exception q) {

                                            }
                                            alert.show();


                                            CantAUTO.requestFocus();

                                        }

                                    } catch (Exception p2) {
                                        Toast.makeText(getApplicationContext(), "ERROR:  " + p2, Toast.LENGTH_SHORT).show();
                                    }
                                } else {

                                    // Any other service type, ordinary articles included, follows
                                    // the same pattern: parse the list price, then add quantity 1
                                    // automatically or ask in a dialog with the article image for
                                    // a quantity greater than 0.
                                    try {

                                        String x = lstView.getItemAtPosition(L_PIPU_PIPU).toString();
                                        codigoSeleccionado = "";
                                        precioTexto = "";
                                        nombreSeleccionado = "";
                                        precioSeleccionado = 0.00;
                                        str_ubicacion = "";
                                        HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(L_PIPU_PIPU);

                                        // AGREGAR EL ELEMENTO
                                        codigoSeleccionado = map.get("articulo");
                                        precioTexto = map.get("precio");
                                        nombreSeleccionado = map.get("nombre");
                                        str_ubicacion = map.get("ubicacion");

                                        if (ConectionHelper.SeparadorMiles.contains(",")) {

                                            try {

                                                DecimalFormat decimalFormat = new DecimalFormat();
                                                decimalFormat.setParseBigDecimal(true);
                                                Number number = decimalFormat.parse(precioTexto);
                                                precioSeleccionado = number.doubleValue();


                                            } catch (Exception p) {
                                                Toast.makeText(getApplicationContext(), "DETALLES " + p, Toast.LENGTH_LONG).show();
                                            }
                                        } else {

                                            try {


                                                DecimalFormat decimalFormat = new DecimalFormat();
                                                decimalFormat.setParseBigDecimal(true);
                                                Number number = decimalFormat.parse(precioTexto);
                                                precioSeleccionado = number.doubleValue();

                                            } catch (Exception p) {
                                                Toast.makeText(getApplicationContext(), "DETALLES " + p, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        if (CantidadAutomatica.isChecked()) {

                                            ConectionHelper.lmaterial = codigoSeleccionado;
                                            FilaMaterial.add(codigoSeleccionado);
                                            FilaCantidad.add(1.00);
                                            Filaprecio.add(precioSeleccionado);
                                            FilaNombreMaterial.add(nombreSeleccionado);
                                            FilaUbicaciones.add(str_ubicacion);
                                            // CALCULAR TOTALES
                                            Double Ltotal_importe = 0.00;
                                            for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                Double a = (Filaprecio.get(i));
                                                Double b = (FilaCantidad.get(i));
                                                Ltotal_importe = Ltotal_importe + (a * b);


                                            }

                                            TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                            txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );

                                        } else {

                                            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this);
                                            alert.setTitle("SAMM ERP");
                                            alert.setIcon(R.drawable.cajas64);
                                            // Configuramos el Input


                                            final ImageView IMAGEN = new ImageView(T700_NEW_ONLINE.this);
                                            final TextView TITULO_CANTIDAD = new TextView(T700_NEW_ONLINE.this);

                                            final EditText CantAUTO = new EditText(T700_NEW_ONLINE.this);
                                            CantAUTO.setHeight(100);
                                            CantAUTO.setWidth(340);
                                            CantAUTO.setGravity(Gravity.CENTER);
                                            CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                            CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                                            IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                            try {

                                                ConectionHelper conectionHelper = new ConectionHelper();
                                                java.sql.Connection connect = conectionHelper.connectionclass(); //Conexion

                                                PreparedStatement statement = connect.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                                                statement.setString(1, seleccionado.get("articulo"));
                                                ResultSet resultSet = statement.executeQuery(); //Seleccionamos el campo BLOB
                                                resultSet.next();
                                                byte[] bytesImageDB = resultSet.getBytes(1);
                                                Bitmap bitmapImageDB = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length); //Obtenemos el BitmatDB con todas los atributos Ancho Alto etc

                                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                                T700_NEW_ONLINE.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                                int width = displayMetrics.widthPixels;
                                                int heigth = 600;

                                                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams((width - 100), heigth);
                                                IMAGEN.setLayoutParams(parms);

                                                if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {

                                                    IMAGEN.setImageBitmap(addWaterMark_2(bitmapImageDB)); //Mostramos la imagen
                                                } else {

                                                    IMAGEN.setImageBitmap(bitmapImageDB); //Mostramos la imagen
                                                }

                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }

                                            CantAUTO.setTextSize(30);
                                            TITULO_CANTIDAD.setText("INDIQUE LA CANTIDAD");
                                            TITULO_CANTIDAD.setTextSize(20);


                                            LinearLayout linearLayout = new LinearLayout(T700_NEW_ONLINE.this);
                                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                                            linearLayout.addView(IMAGEN);
                                            linearLayout.addView(TITULO_CANTIDAD);
                                            linearLayout.addView(CantAUTO);

                                            alert.setView(linearLayout);


                                            alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                                    Intent proceso = new Intent(T700_NEW_ONLINE.this, AbrirImagenT7001.class);
                                                    startActivity(proceso);
                                                }
                                            });

                                            alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {

                                                    String p = CantAUTO.getText().toString();

                                                    L_CANTIDAD_EMERGENTE = p;
                                                    parseNumeroUniversal(L_CANTIDAD_EMERGENTE);
                                                    try {
                                                        // Acceptance depends on Double.parseDouble of the
                                                        // raw text: "3" or "2.5" are added, while "2,5"
                                                        // fails to parse and nothing is added.
                                                        if (Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) > 0) {
                                                            FilaCantidad.add(Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()));
                                                        } else {
                                                            return;
                                                        }
                                                    } catch (Exception h) {
                                                        return;
                                                    }


                                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                                    FilaMaterial.add(codigoSeleccionado);

                                                    Filaprecio.add(precioSeleccionado);
                                                    FilaNombreMaterial.add(nombreSeleccionado);
                                                    FilaUbicaciones.add(str_ubicacion);
                                                    // CALCULAR TOTALES
                                                    Double Ltotal_importe = 0.00;
                                                    for (int i = 0; i <= FilaMaterial.size() - 1; i++) {
                                                        Double a = (Filaprecio.get(i));
                                                        Double b = (FilaCantidad.get(i));
                                                        Ltotal_importe = Ltotal_importe + (a * b);

                                                    }
                                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                                    txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );


                                                }
                                            });


                                            alert.setNegativeButton("CANCELAR", null);

                                            alert.create();

                                            try {

                                                MostrarTecladoNumerico();
                                            } catch (Exception q) {

                                            }
                                            alert.show();


                                            CantAUTO.requestFocus();

                                        }

                                    } catch (Exception p2) {
                                        Toast.makeText(getApplicationContext(), "ERROR:  " + p2, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }

                    }

                    // This block only runs when LBUSQUEDA_INICIAL is already false, so clearing
                    // the filter here starts no new search.
                    EditText CodigoProducto = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);
                    CodigoProducto.setText("");
                }
                // Both flags are reset after every search, so only a search started while
                // LBUSQUEDA_INICIAL is true may run with an empty filter.
                LBUSQUEDA_INICIAL = false;
                ConectionHelper.G_GRID_MATERIALES_T700 = false;

                //  Click en el list View

                lstView.setOnItemClickListener(new AdapterView.OnItemClickListener(){      //Iniciamos el evento onclick al articulo seleccionado
                    // Row tap: copies the row's code, price text, name, location and tax into the
                    // selection fields, then either appends the line with quantity 1 when
                    // automatic quantity is on, or asks for a quantity in a dialog.
                    @SuppressLint("NewApi")
                    @Override

                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                        EditText CodigoProducto = (EditText) findViewById(R.id.txtFiltroArticulos_New_T700);

                        final String x = lstView.getItemAtPosition(i).toString();
                        hideKeyboard();

                        codigoSeleccionado = "";
                        precioTexto = "";
                        nombreSeleccionado = "";
                        str_ubicacion = "";

                        HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);

                        // AGREGAR EL ELEMENTO
                        codigoSeleccionado = map.get("articulo");
                        precioTexto = map.get("precio");
                        nombreSeleccionado = map.get("nombre");
                        str_ubicacion = map.get("ubicacion");
                        Double cantidad_en_lista = Double.parseDouble(map.get("cantidad"));

                        str_material_en_lista_impuesto = map.get("impuesto");

                        if (CantidadAutomatica.isChecked()) {

                            // Automatic mode with a comma thousands separator parses the price
                            // with a default-locale DecimalFormat and applies no iva_incluido
                            // adjustment.
                            if (ConectionHelper.SeparadorMiles.contains(",")) {

                                try {

                                    DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setParseBigDecimal(true);
                                    Number number = decimalFormat.parse(precioTexto);
                                    precioSeleccionado = number.doubleValue();

                                } catch (Exception p) {

                                    Toast.makeText(getApplicationContext(), "DETALLES  " + precioTexto + p, Toast.LENGTH_LONG).show();
                                }
                            } else
                                try {
                                    String iva_incluido = map.get("iva_incluido");
                                    // Otherwise commas are stripped before parsing, and a row
                                    // whose iva_incluido is "N" has its price multiplied by 1.10:
                                    // "1,000" gives 1000 and then 1100. A parse failure shows a
                                    // Toast and keeps whatever precioSeleccionado held before.
                                    precioSeleccionado = Double.parseDouble("" + precioTexto.toString().replace(",", ""));
                                    if (iva_incluido.equals("N")) {
                                        precioSeleccionado = precioSeleccionado * 1.10;

                                    }
                                } catch (Exception p) {

                                    Toast.makeText(getApplicationContext(), "DETALLES  " + p, Toast.LENGTH_LONG).show();
                                }

                            // The new line is appended to all five lists, then the total is
                            // recomputed from every line plus L_TOTAL_ACTUAL.
                            ConectionHelper.lmaterial = codigoSeleccionado;
                            FilaMaterial.add(codigoSeleccionado);
                            FilaCantidad.add(1.00);
                            Filaprecio.add(precioSeleccionado);
                            FilaNombreMaterial.add(nombreSeleccionado);
                            FilaUbicaciones.add(str_ubicacion);

                            // CALCULAR TOTALES
                            Double Ltotal_importe = 0.00;
                            for (int L = 0; L <= FilaMaterial.size() - 1; L++) {
                                Double a = (Filaprecio.get(L));
                                Double b = (FilaCantidad.get(L));

                                Ltotal_importe = Ltotal_importe + (a * b);
                            }


                            TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                            txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );


                        } else {
                            // Manual mode reads dots as thousands separators and a comma as the
                            // decimal mark: "1.250,50" gives 1250.5 and "12.5" gives 125. No
                            // iva_incluido multiplication is applied in this branch.
                            precioSeleccionado = Double.parseDouble(precioTexto.replace(".", "").replace(",", "."));
                            AlertDialog.Builder alert = new AlertDialog.Builder(T700_NEW_ONLINE.this);
                            alert.setTitle("INDIQUE LA CANTIDAD");
                            alert.setIcon(R.drawable.cajas64);
                            // Configuramos el Input

                            final EditText CantAUTO = new EditText(T700_NEW_ONLINE.this);

                            // This input sets no numeric input type, unlike the other quantity
                            // dialogs, so the default text keyboard is offered.
                            CantAUTO.setGravity(Gravity.CENTER);


                            alert.setView(CantAUTO);

                            alert.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = codigoSeleccionado;
                                    Intent proceso = new Intent(T700_NEW_ONLINE.this, AbrirImagenT7001.class);
                                    startActivity(proceso);
                                }
                            });

                            alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {



                                    String p = CantAUTO.getText().toString();
                                    L_CANTIDAD_EMERGENTE = p;

                                    try {
                                        // Only a quantity greater than 0 adds the line; 0, a
                                        // negative value or unparsable text closes the dialog with
                                        // nothing appended.
                                        if (Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()) > 0) {

                                            FilaCantidad.add(Double.parseDouble(L_CANTIDAD_EMERGENTE.toString()));
                                        } else {

                                            return;
                                        }
                                    } catch (Exception h) {
                                        return;
                                    }

                                    ConectionHelper.lmaterial = codigoSeleccionado;
                                    FilaMaterial.add(codigoSeleccionado);
                                    Filaprecio.add(precioSeleccionado);
                                    FilaNombreMaterial.add(nombreSeleccionado);
                                    FilaUbicaciones.add(str_ubicacion);

                                    // CALCULAR TOTALES
                                    Double Ltotal_importe = 0.00;
                                    for (int F = 0; F <= FilaMaterial.size() - 1; F++) {
                                        // como todos estan con el impuesto incluido, se suma el precio tal cual

                                        String viSinThousandSeparators = str_material_en_lista_impuesto.replace(",", "."); //descartar la coma para aritmetica
                                        Double Valor_IVA = Double.parseDouble("" + viSinThousandSeparators);

                                        // CALCULAR EL IVA
                                        Double a = (Filaprecio.get(F));
                                        Double b = (FilaCantidad.get(F));

                                        Ltotal_importe = Ltotal_importe + (a * b);


                                    }


                                    TextView txt_total_importe = (TextView) findViewById(R.id.txt_New_T700_total_venta);
                                    txt_total_importe.setText(formatNumber(Ltotal_importe + L_TOTAL_ACTUAL) );


                                }
                            });


                            alert.setNegativeButton("CANCELAR", null);

                            alert.create();

                            try {

                                MostrarTecladoNumerico();
                            } catch (Exception q) {

                            }
                            alert.show();

                            CantAUTO.requestFocus();
                        }
                        // The filter is cleared right after the dialog opens, before the user
                        // answers; with LBUSQUEDA_INICIAL already false this starts no new search.
                        CodigoProducto.setText("");
                        // FIN DE LAS FILAS
                    }
                });
            }
        }



    public void MostrarTecladoNumerico() {
    }

    // Carga Moneda
    public void cargar_datos_moneda() {

        // Loads the currency of the current price list into G_MONEDA and G_NOMBRE_MONEDA by
        // joining monedas to listas on the currency code. Both sides use COLLATE DATABASE_DEFAULT
        // so columns with different collations can still be compared. With several matching rows
        // the last one wins; with none, both fields keep their previous values.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass(); //Conexion

            if (connect != null) {

                String query = "SELECT m.* FROM monedas m INNER JOIN listas l ON m.codigo COLLATE DATABASE_DEFAULT = l.moneda COLLATE DATABASE_DEFAULT WHERE l.lista = ?";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.llista);
                ResultSet rs = st.executeQuery();

                List<Map<String, String>> data = new ArrayList<Map<String, String>>(); //Creacion Lista
                while (rs.next()) {
                    ConectionHelper.G_MONEDA  = rs.getString("codigo");
                    ConectionHelper.G_NOMBRE_MONEDA  = rs.getString("nombre_moneda");


                }
                connect.close();
            }
        } catch (Exception ex) {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception r) { }
        }
    }

    /**
     * Formats amounts with Spanish (Spain) symbols, "." for grouping and "," for decimals, using a
     * pattern picked by servidor.G_DECIMALES: for 12345.678, "0" gives 12.346, "1" gives 12.345,7
     * and "2" gives 12.345,68. Any other value keeps the locale's default number pattern. It is
     * static, so the stock notices and every total label share it.
     */
    public static String formatNumber(double number) {

        // Establecer el idioma y país en español (España)
        Locale customLocale = new Locale("es", "ES");

        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);


        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        if (ConectionHelper.SeparadorMiles.contains(",")) {

            if (servidor.G_DECIMALES.equals("0")) {

                decimalFormat.applyPattern("#,##0");
            }
            else if (servidor.G_DECIMALES.equals("1")) {

                decimalFormat.applyPattern("#,##0.0");

            } else if (servidor.G_DECIMALES.equals("2")) {

                decimalFormat.applyPattern("#,##0.00");

            }

        } else {

            if (servidor.G_DECIMALES.equals("0")) {

                decimalFormat.applyPattern("#,##0");
            }
            else if (servidor.G_DECIMALES.equals("1")) {

                decimalFormat.applyPattern("#,##0.0");

            } else if (servidor.G_DECIMALES.equals("2")) {

                decimalFormat.applyPattern("#,##0.00");
            }


        }

        return decimalFormat.format(number);

    }

    /**
     * Parses a number written in either convention by taking the last separator as the decimal
     * mark: "1.234,56" and "1,234.56" both give 1234.56, "12,5" gives 12.5, and a lone dot stays
     * decimal, so "1.234" gives 1.234. Spaces are removed first; null, blank or unparsable input
     * returns 0.0.
     */
    private double parseNumeroUniversal(String valor) {
        if (valor == null) return 0.0;
        try {
            String v = valor.trim().replace(" ", "");
            if (v.length() == 0) return 0.0;

            boolean tieneComa = v.contains(",");
            boolean tienePunto = v.contains(".");

            if (tieneComa && tienePunto) {
                int ultimaComa = v.lastIndexOf(",");
                int ultimoPunto = v.lastIndexOf(".");
                if (ultimaComa > ultimoPunto) {
                    v = v.replace(".", "").replace(",", ".");
                } else {
                    v = v.replace(",", "");
                }
            } else if (tieneComa) {
                v = v.replace(",", ".");
            }

            return Double.parseDouble(v);
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * True for an order: the order flag is set, the condition is consignment, or the server start
     * mode is "SOLO PEDIDOS", the last two compared after trimming and ignoring case. Any
     * exception counts as not an order.
     */
    private boolean esPedidoActual() {
        try {
            return ConectionHelper.ES_PEDIDO_MPED
                    || "CONSIGNACION".equalsIgnoreCase(safeTrim(ConectionHelper.T700_CONDICION_VENTA))
                    || "SOLO PEDIDOS".equalsIgnoreCase(safeTrim(servidor.G_INICIO));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sums the quantities of lines already on screen for one article code, matching codes after
     * trimming and ignoring case: lines A1×2, a1×3 and B×1 give 5 for "A1". Null quantities are
     * skipped, and any exception returns the sum reached so far.
     */
    private double cantidadYaCargadaEnPantalla(String articulo) {
        double total = 0.0;
        try {
            String buscado = safeTrim(articulo);
            for (int k = 0; k < FilaMaterial.size(); k++) {
                String art = safeTrim(FilaMaterial.get(k));
                if (art.equalsIgnoreCase(buscado)) {
                    Double q = FilaCantidad.get(k);
                    if (q != null) total += q;
                }
            }
        } catch (Exception ignored) {
        }
        return total;
    }

    /**
     * Tells the user why a line cannot be added, with the shortfall clamped at 0: available 3 and
     * requested 5 show 2 missing, while available 8 and requested 5 show 0. All amounts go through
     * formatNumber.
     */
    private void mostrarAvisoSinStock(String articulo,
                                      String nombre,
                                      double disponible,
                                      double solicitado) {

        double faltante = solicitado - disponible;
        if (faltante < 0) faltante = 0;

        MediaPlayer mp = MediaPlayer.create(T700_NEW_ONLINE.this, R.raw.campana);
        mp.start();

        new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this)
                .setTitle("Stock insuficiente")
                .setIcon(R.drawable.alerta48)
                .setMessage(
                        "No se puede agregar este artículo al pedido.\n\n" +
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
     * Stock notice with a caller-supplied reason and the current warehouse; the bell plays through
     * reproducirSonido, so its player is released after playing, and the shortfall is clamped at 0
     * as in mostrarAvisoSinStock.
     */
    private void mostrarAvisoStock(String articulo,
                                   String nombreArticulo,
                                   double disponible,
                                   double solicitado,
                                   String motivo) {

        double faltante = solicitado - disponible;
        if (faltante < 0) faltante = 0;

        reproducirSonido(R.raw.campana);

        new android.app.AlertDialog.Builder(T700_NEW_ONLINE.this)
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

    // IMAGEN MARCA DE AGUA
    final Bitmap addWaterMark_2(Bitmap src) {
        // Returns a copy of src with the agua drawable drawn in the lower-right corner at one
        // third of the image width, keeping the watermark's aspect ratio and a 50 px margin. For a
        // 900×600 image and a 300×100 watermark, the mark is 300×100 and drawn at (550, 450).
        // Integer division rounds sizes down, and width 60 places the mark at x = -10, partly off
        // the left edge.
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);

        // Dibuja la imagen original
        canvas.drawBitmap(src, 0, 0, null);

        // Define el padding de la marca de agua
        int watermarkPadding = 50;

        // Carga la imagen de la marca de agua desde los recursos
        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.drawable.agua);

        // Escala la marca de agua a 1/3 del ancho de la imagen original
        int newWatermarkWidth = w / 3;
        int newWatermarkHeight = waterMark.getHeight() * newWatermarkWidth / waterMark.getWidth();
        Bitmap newWatermark = Bitmap.createScaledBitmap(waterMark, newWatermarkWidth, newWatermarkHeight, true);

        // Coloca la nueva marca de agua en la esquina inferior derecha
        canvas.drawBitmap(newWatermark, w - newWatermarkWidth - watermarkPadding, h - newWatermarkHeight - watermarkPadding, null);

        return result;
    }

    /**
     * Hides the keyboard through the window token of the view that currently has focus; with no
     * focused view nothing happens.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears focus from a focused EditText and hides the keyboard through the decor view's window
     * token, which works even when no view has focus.
     */
    private void OcultarTeclado() {
        InputMethodManager inputMethodManager= (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = this.getCurrentFocus();
        if (view instanceof EditText) {
            view.clearFocus();
        }

        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }

    /**
     * The first press arms canExitApp and shows a hint; a second press within 2000 ms opens a
     * confirmation dialog. The timer clears the flag after 2 s regardless, so a later press starts
     * over. Sí returns "CERRAR" to the caller; No clears the flag and keeps the screen open.
     */
    private void handleCustomBackPress() {
        if (!canExitApp) {
            canExitApp = true;
            Toast.makeText(this, "Presione ATRÁS otra vez para cancelar la operación", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canExitApp = false;
                }
            }, 2000); // 2 segundos
        } else {
            // Mostrar cuadro de diálogo de confirmación
            new android.app.AlertDialog.Builder(this)
                    .setTitle("Confirmación")
                    .setMessage("¿Está seguro de que desea cancelar la operación?")
                    .setPositiveButton("Sí", (dialog, which) -> {
                        // Si el usuario confirma
                        onBackPressedConfirmed();
                    })
                    .setNegativeButton("No", (dialog, which) -> {
                        // Si el usuario no confirma, reinicia el estado y no cierra
                        canExitApp = false;
                    })
                    .show();
        }
    }

    /**
     * Closes with RESULT_OK and "datos" set to "CERRAR", the same value
     * someActivityResultado_condicion forwards when the condition screen is closed.
     */
    private void onBackPressedConfirmed() {
        String p = "CERRAR";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", p);
        setResult(RESULT_OK, returnIntent);
        finish();    }

    /**
     * Set by the first back press and cleared 2 s later or when the confirmation is declined.
     */
    private boolean canExitApp = false; // Variable para controlar el estado




}
