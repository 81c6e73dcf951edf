package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.location.LocationRequest;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.utils.SunmiPrintHelper;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import com.ixteria.samm7.utils.BluetoothUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import androidx.appcompat.app.AlertDialog;
import java.sql.Statement;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.ixteria.samm7.exceptions.EscPosBarcodeException;
import com.ixteria.samm7.exceptions.EscPosConnectionException;
import com.ixteria.samm7.exceptions.EscPosEncodingException;
import com.ixteria.samm7.exceptions.EscPosParserException;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.textparser.PrinterTextParserImg;
import static com.ixteria.samm7.ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO;
import static com.ixteria.samm7.ConectionHelper.G_IDENTIFICADOR_TEMPORAL;
import static com.ixteria.samm7.ConectionHelper.base_cliente;
import static com.ixteria.samm7.ConectionHelper.limpresora_ticket;
import static com.ixteria.samm7.ConectionHelper.lusuario;
import android.util.DisplayMetrics;
import android.util.Log;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.ixteria.samm7.utils.ESCUtil;
import java.io.IOException;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Screen that saves a sale from the history and then offers to print it. All state lives in fields
 * that procesar fills in.
 *
 * Activity that shows a past sale and prints it as a ticket on a Sunmi POS printer. The ticket
 * layout depends on TIPO_DE_ALTA, and the totals come from SQL Server tables named after
 * ConectionHelper.base_cliente.
 *
 * Sales history viewer: number-to-words conversion, permission and GPS helpers,
 * and a background task that loads receipt format data and offers to reprint
 * the document.
 */
public class HistorialVentasVISUALIZAR extends AppCompatActivity {

    static Bitmap ImagenComprobante;

    /**
     * Number of copies to print, starting at one.
     */
    Integer L_COPIAS = 1;

    Boolean L_ENCUENTRA_FORMATO = false;

    Handler handler;
    Double G_IDENTIFICADOR = 0.0;
    Double G_MAX_DOCUMENTO = 0.0;
    Double G_MAX_DOCUMENTO_RECIBO = 0.0;
    Double G_MAX_IDENTIFICADOR_CAJA = 0.0;
    Connection connection_inicial;
    Bitmap l_logo = null;


    String VER_LOGO = "";
    Bitmap bmp;
    Bitmap scaledbmp;
    Button generatePDFbtn;

    String Llatitud = "";
    String Llongitud = "";

    String fabricante = android.os.Build.MANUFACTURER;
    String modelo = android.os.Build.MODEL;

    String L_FORMATO_NOMBRE_FORMATO = "";
    String L_FORMATO_TIPO_COMPROBANTE = "";
    String L_FORMATO_NOMBRE_SOCIEDAD = "";
    String L_FORMATO_TITULAR = "";
    String L_FORMATO_RIF = "";
    String L_FORMATO_ESLOGAN = "";
    String L_FORMATO_DIRECCION1 = "";
    String L_FORMATO_DIRECCION2 = "";
    String L_FORMATO_TELEFONO = "";
    String L_FORMATO_AUTORIZACION = "";
    String L_FORMATO_VALIDO_DESDE = "";
    String L_FORMATO_VALIDO_HASTA = "";
    String L_FORMATO_MENSAJE_PIE = "";
    String L_PREFIJO_A_TICKET = "";
    String L_PREFIJO_B_TICKET = "";
    String L_PREFIJO_A_FACTURA = "";
    String L_PREFIJO_B_FACTURA = "";
    String LTOTAL_PEDIDO = "";
    Double LTOTAL_PEDIDO_DOUBLE = 0.0;
    String L_OBSERVACIONES = "";
    /**
     * 0 until the comprobante screen answers "IMPRIMIR", then 2 or 3 according to the posting
     * flag.
     */
    Integer TIPO_DE_ALTA = 0;

    Double L_EXENTAS = 0.0;
    Double L_IMPUESTOS1 = 0.0;
    Double L_IMPUESTOS2 = 0.0;
    Boolean L_POSEE_PARTE_EXENTA = false;
    Double L_PORCENTAJE_EXENTO = 0.0;
    Double L_PORCENTAJE_IMPUESTO = 0.0;
    Double L_GRAVADAS1 = 0.0;
    Double L_GRAVADAS2 = 0.0;
    Double L_TOTAL_FACTURA = 0.0;
    Double L_TOTAL_FACTURA_SALDO = 0.0;
    Double L_TOTAL_ACTUAL = 0.0;


    Double G_IDENTIFICADOR_PEDIDO;

    Boolean G_PEDIDO_EXITOSO;
    Double G_MAX_DOCUMENTO_PEDIDO;
    Double G_IDENTIFICADOR_ESTAPAGOS;
    String str_articulo = "";
    String str_nombre = "";
    SimpleAdapter adPINV;

    // Doc sunmi
    private String testFont ;
    private boolean isBold;
    private boolean isUnderLine;
    private int record;

    private String[] mStrings = {"CP437", "CP850", "CP860", "CP863", "CP865", "CP857", "CP737",
            "CP928", "Windows-1252", "CP866", "CP852", "CP858", "CP874", "Windows-775",
            "CP855", "CP862", "CP864", "GB18030", "BIG5", "KSC5601", "utf-8"};

    // Con mini printer
    private LocationRequest locationRequest;
    private BluetoothConnection selectedDevice;
    private LinearLayout mLayout;
    private TextView mTextView;
    private EditText mEditText;
    private CheckBox mCheckBox1, mCheckBox2;
    private TextView mTextView1;
    private TextView mTextView2;
    private LinearLayout mLinearLayout;

    public static final int PERMISSION_BLUETOOTH = 1;
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Launchers must be registered before the activity is started. Registering them as field
     * initializers does this during construction.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCobranza = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // The payment result is only processed when T700 payment is accepted. A
                        // cancelled or failed result is ignored.
                        if (ConectionHelper.G_ACEPTA_PAGO_T700)
                            procesar();
                    }
                }
            });

    int pageHeight = 1120;
    int pagewidth = 792;

    ActivityResultLauncher<Intent> someActivityResultLauncherComprobante = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String stringExtra = data.getStringExtra("datos");
                            try {
                                // A missing "datos" extra makes this throw, and the empty catch
                                // swallows it, so nothing happens. Any answer other than
                                // "IMPRIMIR" closes this screen and returns an empty "datos".
                                if (!stringExtra.equals("IMPRIMIR")) {
                                    // Cualquier otra respuesta cierra la pantalla devolviendo datos vacios
                                    String datos = "";
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("datos", datos);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                    return;
                                }
                                // The posting type is set before imprimir_factura runs: 2 when the
                                // concept is marked for posting, 3 otherwise.
                                if (ConectionHelper.G_T700_CONTABILIZAR) {
                                    TIPO_DE_ALTA = 2;
                                } else {
                                    TIPO_DE_ALTA = 3;
                                }
                                imprimir_factura();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            });

    private boolean canExitApp = false;


    /**
     * These fields are static, so the caller has to fill them before opening this screen. They
     * stay shared across instances, and onCreate reads L_CONCEPTO_DOCUMENTO in its first query.
     */
    static String L_CONCEPTO_DOCUMENTO = "";
    static String L_PREFIJO_A_DOCUMENTO = "";
    static String L_PREFIJO_B_DOCUMENTO = "";
    static String L_CLIENTE = "";
    static String L_FECHA = "";
    static String L_NOMBRE_CLIENTE = "";
    static String L_CONDICION_VENTA = "";
    static Double L_NUMERO_DOCUMENTO = 0.0;
    static String L_COMENTARIOS = "";


    public HistorialVentasVISUALIZAR() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas_visualizar);

        testFont = null;
        record = 24;

        isBold = false;
        isUnderLine = false;

        // Per-sale state, including the static L_COMENTARIOS, is cleared so values from a sale
        // viewed earlier do not carry over.
        G_PEDIDO_EXITOSO = false;
        L_COMENTARIOS = "";
        L_OBSERVACIONES = "";
        TIPO_DE_ALTA = 0;
        LTOTAL_PEDIDO = "";
        LTOTAL_PEDIDO_DOUBLE = 0.0;


        //Validamos si el comprobante es de contabilizacion t700
        // ----------------------------------------------
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            if (connect != null) {
                String sql = " SELECT * from " + ConectionHelper.base_cliente + ".dbo.conceptos where codigo = ?  ";
                PreparedStatement st = connect.prepareStatement(sql);
                st.setString(1, L_CONCEPTO_DOCUMENTO);
                ResultSet rs = st.executeQuery();
                // If several concept rows match, the last one decides the flag. If none match, the
                // static flag keeps whatever value an earlier screen left in it.
                while (rs.next()) {
                    try {
                        // A null "contabilizar" column throws here. That row is reported in a
                        // toast and the flag is left unchanged.
                        if (rs.getString("contabilizar").equals("S")) {
                            ConectionHelper.G_T700_CONTABILIZAR = true;
                        } else {
                            ConectionHelper.G_T700_CONTABILIZAR = false;
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(),
                                "DETALLES 241" + ex.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }
                connect.close();
            } else {
                // Without a connection the main screen is started, but this activity is not
                // finished, and onCreate keeps running with the concept flag unchanged.
                Intent ve = new Intent(this, MainActivity.class);
                startActivity(ve);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "DETALLES 254" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        // ----------------------------------------------


        TextView txt_total_importe = (TextView) findViewById(R.id.lbl_HV_ABRIR_ImporteTotal);
        // The pattern has no fraction digits, so amounts are rounded to whole units. For example,
        // 1234567.8 is shown as "1,234,568", with the grouping mark taken from the device locale.
        DecimalFormat formatter = new DecimalFormat("###,###,###");


        ListView lstView;
        lstView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);
        ListaDetallesVenta_HV_ABRIR MyData = new ListaDetallesVenta_HV_ABRIR();
        List<Map<String, String>> MydataList = MyData.getlist();
        // Fromw and Tow are read in pairs by position. Each key fills the view at the same index,
        // so both arrays must keep the same length and order.
        String[] Fromw = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios"};
        int[] Tow = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario, R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios};

        adPINV = new SimpleAdapter(HistorialVentasVISUALIZAR.this, MydataList, R.layout.listlayoutventasdett7002, Fromw, Tow);
        lstView.setAdapter(adPINV);

        //Registrar Servicio SunnMi
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();        //Connection Class Initialization
            if (connection == null) {
                Intent ve = new Intent(this, MainActivity.class);
                startActivity(ve);
            } else {
                String query = "";

                // In consignment mode the total is summed from the order detail lines, and lines
                // with no concept are counted too. Otherwise the stored header total of the sale
                // is summed, and the concept must match exactly.
                if (ConectionHelper.G_buscar_comprobantes_Consignacion) {
                    query = " SELECT SUM(precio_total) from " + ConectionHelper.base_cliente + ".dbo.pedidoscli_det where identificador = ? AND (concepto = ? OR concepto is null) ";
                } else {
                    query = " SELECT SUM(importe_total) from " + ConectionHelper.base_cliente + ".dbo.ventas_encabezado where identificador = ? AND concepto = ? ";
                }

                PreparedStatement stmtdb = connection.prepareStatement(query);
                // The identifier is kept as text and may use a comma as the decimal mark, so the
                // comma is swapped for a dot before building the BigDecimal: "1234,0" becomes
                // 1234.0. Text that still fails to parse throws, and the outer catch skips the
                // total entirely.
                stmtdb.setBigDecimal(1, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS.replace(",", ".").trim()));
                stmtdb.setString(2, ConectionHelper.G_CONCEPTO_GRID_H_VENTAS);
                ResultSet rsdb = stmtdb.executeQuery();
                ArrayList data1 = new ArrayList();
                while (rsdb.next()) {
                    // Both separator settings parse the sum the same way; only the toast label
                    // differs.
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            // When no row matches, SUM returns NULL, so getString gives null and
                            // toString throws. The inner fallback then throws as well, and the
                            // label ends up showing "0".
                            L_TOTAL_ACTUAL = Double.parseDouble("" + rsdb.getString(1).toString());
                            txt_total_importe.setText(formatter.format(L_TOTAL_ACTUAL));
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(),
                                    "DETALLES 344" + ex, Toast.LENGTH_LONG).show();
                            try {
                                txt_total_importe.setText(rsdb.getString(1).toString());
                            } catch (Exception ex2) {
                                txt_total_importe.setText("0");
                            }
                        }
                    } else {
                        try {
                            L_TOTAL_ACTUAL = Double.parseDouble("" + rsdb.getString(1).toString());
                            txt_total_importe.setText(formatter.format(L_TOTAL_ACTUAL));
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(),
                                    "DETALLES 359" + ex, Toast.LENGTH_LONG).show();
                            try {
                                txt_total_importe.setText(rsdb.getString(1).toString());
                            } catch (Exception ex2) {
                                txt_total_importe.setText("0");
                            }
                        }
                    }
                }
                connection_inicial.close();
            }//FIN CONEXION
        } catch (Exception ex) {
        }

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //PARTE QUE SE EJECUTA AL HABER UN EVENTO CLICK EN EL LISTVIEW.
            }
        });

    } //Cierre ONCreate

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * This rebuilds the detail list and the total the same way onCreate does. It always sums the
     * sale header, though, even in consignment mode.
     */
    public void recargar() {

        ConectionHelper conectionHelper = new ConectionHelper();
        ListView lstView;
        lstView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);
        ListaDetallesVenta_HV_ABRIR MyData = new ListaDetallesVenta_HV_ABRIR();
        List<Map<String, String>> MydataList = MyData.getlist();
        String[] Fromw = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios"};
        int[] Tow = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario, R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios};
        adPINV = new SimpleAdapter(HistorialVentasVISUALIZAR.this, MydataList, R.layout.listlayoutventasdett7002, Fromw, Tow);
        lstView.setAdapter(adPINV);

        //Registrar Servicio SunnMi
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);

        try {
            Connection connection = conectionHelper.connectionclass();        //Connection Class Initialization
            if (connection != null) {

                String query = " SELECT SUM(importe_total) FROM " + ConectionHelper.base_cliente + ".dbo.ventas_encabezado where identificador = ? AND concepto = ? ";
                PreparedStatement stmtdb = connection.prepareStatement(query);
                stmtdb.setBigDecimal(1, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS.replace(",", ".").trim()));
                stmtdb.setString(2, ConectionHelper.G_CONCEPTO_GRID_H_VENTAS);
                ResultSet rsdb = stmtdb.executeQuery();
                ArrayList data1 = new ArrayList();
                while (rsdb.next()) {
                    // The same whole-unit pattern as onCreate: decimals are rounded away.
                    DecimalFormat formatter = new DecimalFormat("###,###,###");
                    try {
                        // If parsing fails, L_TOTAL_ACTUAL keeps its previous value.
                        L_TOTAL_ACTUAL = Double.parseDouble("" + rsdb.getString(1).toString());

                    } catch (Exception ex) {


                    }
                    TextView txt_total_importe = (TextView) findViewById(R.id.lbl_HV_ABRIR_ImporteTotal);
                    // The sum is parsed again here, so a NULL or invalid sum throws past the loop.
                    // The outer catch then leaves the label showing its old text.
                    txt_total_importe.setText(formatter.format(Double.parseDouble(rsdb.getString(1))));
                }
                connection_inicial.close();
            } else {
                Intent ve = new Intent(this, MainActivity.class);
                startActivity(ve);
            }//FIN CONEXION
        } catch (Exception ex) {
        }

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //PARTE QUE SE EJECUTA AL HABER UN EVENTO CLICK EN EL LISTVIEW.

            }

        });

    }

    //APRETAR BOTON PROCESAR
    //-------------------------------------
    public void iniciar_facturacion(View v) {
        // The PROCESAR button starts processing through MyTask_PROCESAR.
        new MyTask_PROCESAR().execute();
    }

    //-------------------------------------

    /**
     * Builds the receipt for the current sale. The invoice (TIPO_DE_ALTA 2) header and totals are
     * drawn on a canvas whose bitmap ends up in ImagenComprobante. The other types send their
     * header and totals straight to the printer through SunmiPrintHelper. The article lines go to
     * the canvas unless the sale is CONSIGNACION. Every exception that reaches the outer catch is
     * swallowed.
     */
    public void Previsualizar() {
        //DISEÑO DE PRODUCTIOS
        float eSitio = 0f;
        // CADENA is only a ruler. Its width at paint's size 30 sets the bitmap width, so the
        // canvas fits about 32 characters of that paint, and changing its length changes the
        // canvas width.
        String CADENA = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
        Integer AnchoLinea1 = 0; // posicion vertical de la linea actual en el lienzo
        Integer AnchoLinea2 = 0; // alto de cada linea en el lienzo

        //CREAR TIPO DE FUENTE A USAR DE REFERENCIA LA LETRA A
        Typeface font = Typeface.defaultFromStyle(Typeface.BOLD);

        // variable de bitmap usada al previsualizar e imprimir
        Bitmap bitmap = null;

        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);

        // CABECERA
        Paint paint4 = new Paint();
        paint4.setTextSize(30);
        paint4.setColor(Color.BLACK);
        paint4.setTextAlign(Paint.Align.CENTER);

        // DESCRIPCION Y PRECIO
        Paint paint5 = new Paint();
        paint5.setTextSize(30);
        paint5.setColor(Color.BLACK);
        paint5.setTextAlign(Paint.Align.RIGHT);

        // CABECERA
        Paint paint6 = new Paint();
        paint6.setTextSize(30);
        paint6.setColor(Color.BLACK);
        paint6.setTextAlign(Paint.Align.CENTER);
        paint6.setTypeface(font);

        // CODIGO Y CANTIDADES
        Paint paint7 = new Paint();
        paint7.setTextSize(30);
        paint7.setColor(Color.BLACK);
        paint7.setTextAlign(Paint.Align.LEFT);
        paint7.setTypeface(font);

        // IMPORTE
        Paint paint8 = new Paint();
        paint8.setTextSize(30);
        paint8.setColor(Color.BLACK);
        paint8.setTextAlign(Paint.Align.RIGHT);
        paint8.setTypeface(font);


        // PIE DE COMPROBANTE
        Paint paint9 = new Paint();
        paint9.setTextSize(20);
        paint9.setColor(Color.BLACK);
        paint9.setTextAlign(Paint.Align.CENTER);

        // NOMBRE DE EMPRESA
        Paint paint2 = new Paint();
        paint2.setTextSize(50);
        paint2.setColor(Color.BLACK);
        paint2.setTextAlign(Paint.Align.CENTER);


        // DATOS DE CABECERA
        Paint paint3 = new Paint();
        paint3.setTextSize(34);
        paint3.setColor(Color.BLACK);
        paint3.setTextAlign(Paint.Align.LEFT);

        /// definir tamaño de imprecion
        Rect bounds = new Rect();
        int count = CADENA.length();
        paint.getTextBounds(CADENA, 0, count, bounds);
        Rect bounds2 = new Rect();
        int count2 = CADENA.length();
        paint3.getTextBounds(CADENA, 0, count2, bounds2);
        ListView lstViewALTO = (ListView)findViewById(R.id.lista_detalles_venta_HV_ABRIR);
        // The height is one size-30 text line per list row plus 80 spare lines for the header and
        // totals. For a 22 px glyph height and 10 rows, that is 22 × 90 = 1980 px. The rows are
        // counted from lista_detalles_venta_HV_ABRIR, the same list the invoice loop reads.
        int height2 = (bounds.height() * (lstViewALTO.getCount() + 80));
        int width = bounds.width();
        bitmap = Bitmap.createBitmap(width, height2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        String CODIGO_QR_MAESTRO = "";
        String SIMPLE_LINEA = "";

        try {
            // The quoted parts are literals, so the text reads FECHA, then dd/MM/yyyy, then HORA
            // and a 24-hour time, in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("'FECHA ' dd/MM/yyyy 'HORA ' HH:mm:ss");
            // This is the same date without the time, used for the consignment return date.
            SimpleDateFormat sdfretorno = new SimpleDateFormat("'FECHA ' dd/MM/yyyy ");
            Integer NRO_LINEA = 0;
            Float fSize = 0f;
            // "80" selects 48 characters per line. Every other value gets 32 and a 31-dash
            // SIMPLE_LINEA. For "80", SIMPLE_LINEA stays empty, so the consignment separators
            // print as blank lines.
            if (ConectionHelper.limpresora_ticket.equals("80")){
                NRO_LINEA = 48;
                fSize = 70f;
            }else{
                NRO_LINEA = 32;
                SIMPLE_LINEA = "-------------------------------";
                fSize = 48f;
            }
            // DOBLE_LINEA is 48 characters for both paper widths.
            String DOBLE_LINEA = "================================================";
            String L_EMPRESA = "";
            String L_RUC = "";
            String L_ESLOGAN = "";
            String L_TELEFONO_EMPRESA = "";

            //extraer datos EMPRESA
            try {
                ConectionHelper conStrr = new ConectionHelper();
                Connection conn = conStrr.connectionclass();        //Connection Object

                if (conn != null) {
                    // The database name is spliced into the SQL text because a table prefix cannot
                    // be a bind parameter; the same value is then bound as the data_base filter.
                    // If several rows match, the last one wins. With none, the company fields stay
                    // empty and print as empty lines.
                    String query = "Select nombre, ruc, eslogan, telefono1 from " + ConectionHelper.base_cliente + ".dbo.empresas where data_base = ? ";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, ConectionHelper.base_cliente);
                    ResultSet rs = stmt.executeQuery();

                    List<Map<String, String>> data = null;
                    data = new ArrayList<Map<String, String>>();
                    while (rs.next()) {
                        L_EMPRESA = rs.getString("nombre");
                        L_RUC = rs.getString("ruc");
                        L_ESLOGAN = rs.getString("eslogan");
                        L_TELEFONO_EMPRESA = rs.getString("telefono1");

                    }
                    conn.close();
                } else {
                    // A null connection opens MainActivity, but this method keeps running with the
                    // values it already has.
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }

            //extraer datos DEL CLIENTE
            try {
                ConectionHelper conStrr = new ConectionHelper();
                Connection conn = conStrr.connectionclass();        //Connection Object

                if (conn != null) {
                    // Only ACTIVO clients are read. The results go straight into the
                    // ConectionHelper T700_ fields that the headers print, so with no matching row
                    // those fields keep the values they held before.
                    String query = "Select direccion, telefono1, ciudad, COALESCE(e_mail,'') as e_mail from " + ConectionHelper.base_cliente + ".dbo.clientes where estado = 'ACTIVO' AND codigo = ? ";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, ConectionHelper.T700_CLIENTE);
                    ResultSet rs = stmt.executeQuery();

                    List<Map<String, String>> data = null;
                    data = new ArrayList<Map<String, String>>();
                    while (rs.next()) {
                        String L_DIRECCION_CLIENTE = rs.getString("direccion");
                        ConectionHelper.T700_DIRECCION_CLIENTE = L_DIRECCION_CLIENTE;
                        String L_TELEFONO_CLIENTE = rs.getString("telefono1");
                        ConectionHelper.T700_TELEFONO_CLIENTE = L_TELEFONO_CLIENTE;
                        String L_CIUDAD_CLIENTE = rs.getString("ciudad");
                        ConectionHelper.T700_CIUDAD_CLIENTE = L_CIUDAD_CLIENTE;
                        String L_CORREO_CLIENTE = rs.getString("e_mail");
                        ConectionHelper.T700_CORREO_CLIENTE = L_CORREO_CLIENTE;
                    }
                    conn.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }

            // No decimal places: 1234567.6 prints as 1,234,568, with the grouping mark following
            // the default locale.
            DecimalFormat formatter = new DecimalFormat("###,###,###");
            Double Ltotal_importe = 0.00;

            if (TIPO_DE_ALTA == 0) {
                //OPCION PRESUPUESTOS
                try {
                    ConectionHelper conStrr = new ConectionHelper();
                    Connection conn = conStrr.connectionclass();        //Connection Object

                    if (conn != null) {
                        String query = "Select SUM(precio_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = ? ";
                        PreparedStatement stmt = conn.prepareStatement(query);
                        stmt.setString(1, ConectionHelper.lusuario);
                        stmt.setString(2, ConectionHelper.T700_CLIENTE);
                        // G_IDENTIFICADOR_TEMPORAL may carry a decimal comma, which is turned into
                        // a dot before binding, so "12,0" is sent as "12.0".
                        stmt.setString(3, ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",", "."));
                        ResultSet rs = stmt.executeQuery();

                        List<Map<String, String>> data = null;
                        data = new ArrayList<Map<String, String>>();
                        while (rs.next()) {
                            LTOTAL_PEDIDO = rs.getString("precio_total");
                        }

                        conn.close();
                        // SUM over no rows is NULL. parseDouble then throws, the toast shows, and
                        // Ltotal_importe stays 0.
                        Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }else if (TIPO_DE_ALTA == 1) {

                //OPCION PEDIDOS
                try {
                    ConectionHelper conStrr = new ConectionHelper();
                    Connection conn = conStrr.connectionclass();        //Connection Object
                    if (conn != null) {
                        // COALESCE makes an order with no rows total 0 instead of failing at
                        // parseDouble.
                        String query = "Select COALESCE(SUM(importe_pedido),0) as precio_total from " + ConectionHelper.base_cliente + ".dbo.pedidoscli_enc where vendedor = ? AND identificador = ? ";
                        PreparedStatement stmt = conn.prepareStatement(query);
                        stmt.setString(1, ConectionHelper.lusuario);
                        // String.valueOf on the Double yields text such as "123.0", and that text
                        // is compared with identificador.
                        stmt.setString(2, String.valueOf(G_IDENTIFICADOR_PEDIDO));
                        ResultSet rs = stmt.executeQuery();

                        List<Map<String, String>> data = null;
                        data = new ArrayList<Map<String, String>>();
                        while (rs.next()) {
                            LTOTAL_PEDIDO = rs.getString("precio_total");
                        }

                        conn.close();
                        Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);

                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }

            }else if (TIPO_DE_ALTA == 2) {
                Double totales = 0.00;
                try {
                    ConectionHelper conStrr = new ConectionHelper();
                    Connection conn = conStrr.connectionclass();        //Connection Object
                    if (conn != null) {
                        // This total covers every temporary row of the user, regardless of client
                        // or identifier. Any failure here is silent.
                        String query = " SELECT SUM(precio_total) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ?  ";
                        PreparedStatement stmt = conn.prepareStatement(query);
                        stmt.setString(1, ConectionHelper.lusuario);
                        ResultSet rs = stmt.executeQuery();

                        List<Map<String, String>> data = null;
                        data = new ArrayList<Map<String, String>>();
                        while (rs.next()) {
                            final Double txt_total_importe = Double.parseDouble(rs.getString(1));
                            LTOTAL_PEDIDO = rs.getString(1);
                            LTOTAL_PEDIDO_DOUBLE = txt_total_importe;
                        }
                        conn.close();
                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                }
            }else if (TIPO_DE_ALTA == 3) {
                try {
                    ConectionHelper conStrr = new ConectionHelper();
                    Connection conn = conStrr.connectionclass();        //Connection Object

                    if (conn != null) {
                        String query = "Select SUM(precio_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = ? ";
                        PreparedStatement stmt = conn.prepareStatement(query);
                        stmt.setString(1, ConectionHelper.lusuario);
                        stmt.setString(2, ConectionHelper.T700_CLIENTE);
                        stmt.setString(3, ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",", "."));
                        ResultSet rs = stmt.executeQuery();

                        List<Map<String, String>> data = null;
                        data = new ArrayList<Map<String, String>>();
                        while (rs.next()) {
                            LTOTAL_PEDIDO = rs.getString("precio_total");
                        }

                        conn.close();
                        Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }

            //LOGO POR DEFECTO Y LOGO DE LA EMPRESA
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Equal inDensity and inTargetDensity stop BitmapFactory from rescaling the bundled
            // logo for the screen density, so it keeps its stored pixel size.
            options.inTargetDensity = 160;
            options.inDensity = 160;
            l_logo = BitmapFactory.decodeResource(getResources(), R.drawable.nissi, options);
            try {
                ConectionHelper conStrr = new ConectionHelper();
                Connection conn = conStrr.connectionclass();        //Connection Object
                // The unqualified empresas table resolves in the connection's default database. A
                // missing row or a null connection lands in the catch, and the bundled logo is
                // kept.
                PreparedStatement stmt = conn.prepareStatement("SELECT logo from empresas where data_base = ? AND logo is not null ");
                stmt.setString(1, ConectionHelper.base_cliente);
                ResultSet rs = stmt.executeQuery();
                rs.next();
                byte[] bytesImageDB = rs.getBytes(1);
                l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
                // The logo is scaled to 160 × 160 without filtering; on the invoice it is drawn
                // again into a 180 × 180 box.
                l_logo = Bitmap.createScaledBitmap(l_logo, 160, 160, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String content = "";
            // Bluetooth printing leaves here with an empty content string, before the QR, header
            // and body. ImagenComprobante is not updated on this path.
            if (BluetoothUtil.isBlueToothPrinter) {
                printByBluTooth(content);
                return;
            }

            //CONTENIDO DEL CODIGO QR
            if (TIPO_DE_ALTA == 0) {
                if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                    CODIGO_QR_MAESTRO = "PRESUPUESTO: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n" + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() + "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                    CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                }
            } else if (TIPO_DE_ALTA == 1) {
                if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                    CODIGO_QR_MAESTRO = "PEDIDO: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n" + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() + "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {
                    // Concatenating the Double keeps the ".0", giving text such as 123.0, unlike
                    // the printed titles, which strip it.
                    CODIGO_QR_MAESTRO = "" + G_IDENTIFICADOR_PEDIDO;
                } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                    CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                }
            } else if (TIPO_DE_ALTA == 2) {
                if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                    CODIGO_QR_MAESTRO = "FACTURA: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n" + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() + "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {
                    // G_MAX_DOCUMENTO goes in as raw Double text. For 45.0 the QR ends in -45.0,
                    // while the printed title pads it to 0000045.
                    CODIGO_QR_MAESTRO = L_PREFIJO_A_FACTURA + "-" + L_PREFIJO_B_FACTURA + "-" + G_MAX_DOCUMENTO;
                } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                    CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                }
            } else if (TIPO_DE_ALTA == 3) {
                if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                    CODIGO_QR_MAESTRO = "PRESUPUESTO: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n" + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() + "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                    CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                }
            }

            // QR EN ENCABEZADO: solo se lee el tamaño configurado
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO")) {
                int tamqr = 1;
                try {
                    tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception e) {
                }
            }
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON ESPACIO")) {
                int tamqr = 1;
                try {
                    tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception e) {
                }
            }
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON LINEA")) {
                int tamqr = 1;
                try {
                    tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception e) {
                }
            }

            //**************************CABECERA DE LA EMPRESA**************************//
            if (TIPO_DE_ALTA == 0) {
                // Only the company name is forced bold; the other lines follow isBold.
                SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n", 30, true, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_RUC + "\n", 30, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n", 30, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n", 30, isBold, isUnderLine, testFont);
            } else if (TIPO_DE_ALTA == 1) {
                if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION") == false) {
                    SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n", 30, true, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().printText(L_RUC + "\n", 30, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n", 30, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n", 30, isBold, isUnderLine, testFont);
                }
            } else if (TIPO_DE_ALTA == 2) {
                //EXTRAER DATOS DEL FORMATO
                try {
                    ConectionHelper conStrr = new ConectionHelper();
                    Connection conn = conStrr.connectionclass();        //Connection Object

                    if (conn != null) {
                        // Style 103 turns both validity dates into dd/mm/yyyy text. Only this
                        // user's 'FTR' format is read. With several rows the last one wins; with
                        // none, the L_FORMATO_ fields keep their previous values.
                        String query = " select format_comp_venta.*,CONVERT(varchar,valido_desde,103) as timbrado_valido_desde, CONVERT(varchar,valido_hasta,103) as timbrado_valido_hasta from " + ConectionHelper.base_cliente + ".DBO.format_comp_venta where usuario = ? and tipo_documento = 'FTR' ";
                        PreparedStatement stmt = conn.prepareStatement(query);
                        stmt.setString(1, ConectionHelper.lusuario);
                        ResultSet rs = stmt.executeQuery();

                        while (rs.next()) {
                            L_FORMATO_NOMBRE_FORMATO = rs.getString("descripcion");
                            L_FORMATO_TIPO_COMPROBANTE = rs.getString("tipo_comp");
                            L_FORMATO_NOMBRE_SOCIEDAD = rs.getString("nombre_sociedad");
                            L_FORMATO_TITULAR = rs.getString("titular");
                            L_FORMATO_ESLOGAN = rs.getString("eslogan");
                            L_FORMATO_RIF = rs.getString("rif");
                            L_FORMATO_DIRECCION1 = rs.getString("direccion1");
                            L_FORMATO_DIRECCION2 = rs.getString("direccion2");
                            L_FORMATO_TELEFONO = rs.getString("telefono");
                            // The authorization number is printed with the TIMBRADO label in
                            // front.
                            L_FORMATO_AUTORIZACION = "TIMBRADO " + rs.getString("autorizacion") + "";
                            L_FORMATO_VALIDO_DESDE = rs.getString("timbrado_valido_desde");
                            L_FORMATO_VALIDO_HASTA = rs.getString("timbrado_valido_hasta");
                            L_FORMATO_MENSAJE_PIE = rs.getString("mensaje_pie");
                            // A non-numeric copias throws before L_ENCUENTRA_FORMATO is set. The
                            // catch shows a toast and the drawing continues.
                            L_COPIAS = Integer.parseInt(rs.getString("copias"));
                            L_ENCUENTRA_FORMATO = true;
                        }

                        conn.close();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }

                // The vertical step is the height of CADENA at paint3's size 34, taller than the
                // size 30 used for width and height. AnchoLinea1 starts one step down because
                // drawText places the baseline at y, so a y of 0 would cut off the first row.
                AnchoLinea1 = bounds2.height();
                AnchoLinea2 = bounds2.height();

                //**************************LOGO CENTRADO EN LA CABECERA**************************//
                try {
                    if (ConectionHelper.lactivar_logo.equals("SI")) {
                        int canvasWidth = canvas.getWidth();
                        int canvasHeight = canvas.getHeight();
                        int imageWidth = 180;
                        int imageHeight = 180;
                        int x = (canvasWidth - imageWidth) / 2;
                        canvas.drawBitmap(l_logo, null, new Rect(x, 0, x + imageWidth, imageHeight), null);
                        // espacio ocupado por el logo
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        // The logo box spans 180 × 180 from y 0, and these eight extra steps push
                        // the text below it. With a 25 px step, the first row moves from 25 to
                        // 225. Without the logo setting, the text starts right at the top.
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                        AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                    }
                } catch (Exception ex) {
                }

                // Canvas.drawText draws a single line, so each row advances AnchoLinea1 by one
                // step itself. The appended "\n" moves nothing.
                canvas.drawText(L_FORMATO_NOMBRE_SOCIEDAD + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_RIF + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_TITULAR + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_ESLOGAN + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_TELEFONO + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_AUTORIZACION + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("VALIDO DESDE " + L_FORMATO_VALIDO_DESDE + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("VALIDO HASTA " + L_FORMATO_VALIDO_HASTA + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_DIRECCION1 + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(L_FORMATO_DIRECCION2 + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                // These blank steps leave room for the size-50 "FACTURA", whose glyphs rise higher
                // than one size-34 step.
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("FACTURA", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(DOBLE_LINEA, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
            } else if (TIPO_DE_ALTA == 3) {
                SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n", 30, true, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_RUC + "\n", 30, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n", 30, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n", 30, isBold, isUnderLine, testFont);
            }

            //**************************TITULO DEL COMPROBANTE**************************//
            if (TIPO_DE_ALTA == 0) {
                SunmiPrintHelper.getInstance().printText("PRESUPUESTO" + "\n", 30, isBold, isUnderLine, testFont);
            } else if (TIPO_DE_ALTA == 1){

            } else if (TIPO_DE_ALTA == 2){
                // Seven-digit zero padding turns 45.0 into 0000045.
                DecimalFormat formatter_factura = new DecimalFormat("0000000");
                canvas.drawText(L_PREFIJO_A_FACTURA + "-" + L_PREFIJO_B_FACTURA + "-" + formatter_factura.format(G_MAX_DOCUMENTO), (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(DOBLE_LINEA, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                String s_FECHA_TEXTO = "FECHA  : " + ConectionHelper.T700_HORA.toString();
                canvas.drawText(s_FECHA_TEXTO, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                // Every occurrence of "CLIENTE" is removed from the client code, on the invoice
                // only; the order header prints the code unchanged.
                canvas.drawText("R.U.C. : " + ConectionHelper.T700_CLIENTE.toString().replace("CLIENTE", ""), (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                String s_NOMBRE_TEXTO = "NOMBRE : " + ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim();
                canvas.drawText(s_NOMBRE_TEXTO, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                String s_DIRECCION_TEXTO = "DIREC. : " + ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase();
                canvas.drawText(s_DIRECCION_TEXTO, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                String s_TELEFONO_TEXTO = "TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase();
                canvas.drawText(s_TELEFONO_TEXTO, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                String s_USUARIO_TEXTO = "USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase();
                canvas.drawText(s_USUARIO_TEXTO, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                String s_CONDICION_TEXTO = "CONDIC.: " + ConectionHelper.T700_CONDICION_VENTA.toString().toUpperCase();
                canvas.drawText(s_CONDICION_TEXTO, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(DOBLE_LINEA, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
            }else if (TIPO_DE_ALTA == 3) {
                // replace(".0", "") turns Double text such as 45.0 into 45.
                SunmiPrintHelper.getInstance().printText("PEDIDO " + G_MAX_DOCUMENTO.toString().replace(".0", "") + "\n", 40, true, isUnderLine, testFont);


            }

            // IMPRESION CABECERA EN VENTA NORMAL O VENTA A CONSIGNACION
            if (TIPO_DE_ALTA == 1) {

                if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION") == false) {
                    // If G_IDENTIFICADOR_PEDIDO is null, toString throws and the title falls back
                    // to G_MAX_DOCUMENTO.
                    try { //las venas muestran el identificador del pedido como numero de pedido.
                        SunmiPrintHelper.getInstance().printText("PEDIDO " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "\n", 40, true, isUnderLine, testFont);
                    }catch (Exception ex){
                        SunmiPrintHelper.getInstance().printText("PEDIDO " + G_MAX_DOCUMENTO.toString().replace(".0", "") + "\n", 40, true, isUnderLine, testFont);

                    }

                    SunmiPrintHelper.getInstance().printText("FECHA  : " + ConectionHelper.T700_HORA.toString() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                    // From here the client block is printed left aligned; the lines before it use
                    // whatever alignment was current.
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("R.U.C. : " + ConectionHelper.T700_CLIENTE.toString() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText("NOMBRE : " + ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText("DIREC. : " + ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText("TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText("USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText("CONDIC.: " + ConectionHelper.T700_CONDICION_VENTA.toString().toUpperCase() + "\n", 24, true, false, testFont);
                    SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);

                }

            }

            // CONSIGNACION is checked for every TIPO_DE_ALTA. The note is printed twice, original
            // then copy. This branch takes the place of the article loop below, so the invoice
            // totals stay at the zeroes set here.
            if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
                //**************************NOTA DE CONSIGNACION: ORIGINAL Y COPIA**************************//
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The return date is six weeks (42 days) after printing.
                calendar.add(Calendar.DAY_OF_YEAR, 42);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("##############################\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("IMPORTANTE: SOLO REALICE LAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("CUENTAS MEDIANTE EL VOUCHER QUE\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("USTED FIRMO.\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("##############################\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS CHEQUES\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_CLIENTE.toString() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText("TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase() + "\n", 24, true, false, testFont);
                // sdf already holds FECHA and HORA, and the city name follows it.
                SunmiPrintHelper.getInstance().printText(sdf.format(new Date()) + " ASUNCION\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                L_EXENTAS = 0.00;
                L_IMPUESTOS1 = 0.00;
                L_IMPUESTOS2 = 0.00;
                L_POSEE_PARTE_EXENTA = false;
                L_PORCENTAJE_EXENTO = 0.00;
                L_PORCENTAJE_IMPUESTO = 0.00;
                L_GRAVADAS1 = 0.00;
                L_GRAVADAS2 = 0.00;
                L_TOTAL_FACTURA = 0.00;

                //Declaro mi ListView para poder asociarlo con mi ListView que tenemos en nuestro XML
                ListView lstView = (ListView) findViewById(R.id.lista_detalles_venta_t7002_NEW);

                for (int i = 0; i <= lstView.getCount() - 1; i++) {
                    // Every adapter item must be a HashMap with the keys articulo,
                    // precio_unitario, nombre, precio_total and cantidad. A null nombre throws at
                    // the length check.
                    HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);
                    String articulo = map.get("articulo");
                    String precio_unitario = map.get("precio_unitario");
                    String descripcion = map.get("nombre");
                    String precio_total = map.get("precio_total");
                    String cantidad = map.get("cantidad");
                    L_POSEE_PARTE_EXENTA = false;
                    // Descriptions are cut to 30 characters.
                    if (descripcion.length() > 30) {
                        descripcion = map.get("nombre").substring(0, 30);
                    }
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("CODIGO " + articulo + "\n", 24, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(descripcion + "\n", 24, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("P.UNIT " + precio_unitario + " Cant. " + cantidad + "\n", 24, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(2);
                    SunmiPrintHelper.getInstance().printText("PRECIO TOTAL " + precio_total + "\n", 24, false, isUnderLine, testFont);
                    String L_DETALLE = articulo + "\n" + descripcion + "\n" + precio_unitario + " Cant. " + cantidad + " " + precio_total + "\n";
                }
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("PRODUCTOS SIN DESCUENTO\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(0);
                SunmiPrintHelper.getInstance().printText("PIEZAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(2);
                // L_TOTAL_ACTUAL is only read here, so it has to be set before this method runs. A
                // null value makes format throw and ends the preview silently.
                SunmiPrintHelper.getInstance().printText(formatter.format(L_TOTAL_ACTUAL).toString() + "\n", 44, true, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("RETORNO:" + sdfretorno.format(calendar.getTime()) + "\n", 24, true, isUnderLine, testFont);
                // The QR holds the order identifier without its ".0".
                SunmiPrintHelper.getInstance().printQr(G_IDENTIFICADOR_PEDIDO.toString().replace(".0", ""), 7, 3);
                SunmiPrintHelper.getInstance().printText("Generado por Sistema SAMM\u00ae ERP\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("www.erp-vendor.example\n\n\n\n\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_NOMBRE_CLIENTE + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_CLIENTE + "\n\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS DEVOLUCION DE:\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("* RELLENOS DOBLADOS O MARCADOS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("* PIEZAS SUCIAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("* PIEZAS DA\u00d1ADAS O SIN ETIQUETAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("RETIRAR LOS PRECIOS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("DE LAS PIEZAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("ANTES DE DEVOLUCION\n\n", 24, isBold, isUnderLine, testFont);
                // This marks the detachable part; the logo and the copy come after it.
                SunmiPrintHelper.getInstance().printText("---------- CORTE AQUI ----------\n\n", 24, isBold, isUnderLine, testFont);

                try {
                    // The logo between original and copy prints only when lactivar_logo is "SI".
                    // Printing errors are ignored.
                    if (ConectionHelper.lactivar_logo.equals("SI")) {
                        SunmiPrintHelper.getInstance().printBitmap(l_logo, 0);
                    }
                } catch (Exception ex) {
                }

                //**************************COPIA DE LA NOTA DE CONSIGNACION**************************//
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("##############################\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("IMPORTANTE: SOLO REALICE LAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("CUENTAS MEDIANTE EL VOUCHER QUE\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("USTED FIRMO.\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("##############################\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS CHEQUES\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_CLIENTE.toString() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText("TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase() + "\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(sdf.format(new Date()) + " ASUNCION\n", 24, true, false, testFont);
                SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                L_EXENTAS = 0.00;
                L_IMPUESTOS1 = 0.00;
                L_IMPUESTOS2 = 0.00;
                L_POSEE_PARTE_EXENTA = false;
                L_PORCENTAJE_EXENTO = 0.00;
                L_PORCENTAJE_IMPUESTO = 0.00;
                L_GRAVADAS1 = 0.00;
                L_GRAVADAS2 = 0.00;
                L_TOTAL_FACTURA = 0.00;
                for (int i = 0; i <= lstView.getCount() - 1; i++) {
                    HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);
                    String articulo = map.get("articulo");
                    String precio_unitario = map.get("precio_unitario");
                    String descripcion = map.get("nombre");
                    String precio_total = map.get("precio_total");
                    String cantidad = map.get("cantidad");
                    L_POSEE_PARTE_EXENTA = false;
                    if (descripcion.length() > 30) {
                        descripcion = map.get("nombre").substring(0, 30);
                    }
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("CODIGO " + articulo + "\n", 24, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(descripcion + "\n", 24, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("P.UNIT " + precio_unitario + " Cant. " + cantidad + "\n", 24, isBold, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(2);
                    SunmiPrintHelper.getInstance().printText("PRECIO TOTAL " + precio_total + "\n", 24, false, isUnderLine, testFont);
                    String L_DETALLE = articulo + "\n" + descripcion + "\n" + precio_unitario + " Cant. " + cantidad + " " + precio_total + "\n";
                }
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("PRODUCTOS SIN DESCUENTO\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(0);
                SunmiPrintHelper.getInstance().printText("PIEZAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(2);
                SunmiPrintHelper.getInstance().printText(formatter.format(L_TOTAL_ACTUAL).toString() + "\n", 44, true, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("RETORNO:" + sdfretorno.format(calendar.getTime()) + "\n", 24, true, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printQr(G_IDENTIFICADOR_PEDIDO.toString().replace(".0", ""), 7, 3);
                SunmiPrintHelper.getInstance().printText("Generado por Sistema SAMM\u00ae ERP\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("www.erp-vendor.example\n\n\n\n\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_NOMBRE_CLIENTE + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_CLIENTE + "\n\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS DEVOLUCION DE:\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("* RELLENOS DOBLADOS O MARCADOS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("* PIEZAS SUCIAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("* PIEZAS DA\u00d1ADAS O SIN ETIQUETAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("RETIRAR LOS PRECIOS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("DE LAS PIEZAS\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("ANTES DE DEVOLUCION\n\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText("---------- CORTE AQUI ----------\n\n", 24, isBold, isUnderLine, testFont);
            } else {
                //**************************NUMERO DE PEDIDO CON CODIGO DE BARRAS**************************//
                try {
                    // A null, zero or negative identifier prints no number and no barcode, and any
                    // printer error in this block is ignored.
                    if (G_IDENTIFICADOR_PEDIDO > 0.0 && G_IDENTIFICADOR_PEDIDO != null) {
                        SunmiPrintHelper.getInstance().printText("PEDIDO : " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "\n", 28, true, false, testFont);
                        SunmiPrintHelper.getInstance().setAlign(1);
                        SunmiPrintHelper.getInstance().printBarCode(G_IDENTIFICADOR_PEDIDO.toString().replace(".0", ""), 8, 80, 2, 0);
                        SunmiPrintHelper.getInstance().printText("\n", 24, true, false, testFont);
                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText(DOBLE_LINEA, 24, true, false, testFont);
                    }
                } catch (Exception ex) {
                }

                //**************************LEER DETALLES DE LOS ARTICULOS**************************//
                canvas.drawText("CODIGO", (float) (0.00), (float) (AnchoLinea1), paint7);
                canvas.drawText("CANT.", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                canvas.drawText("IMPORTE", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint8);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);

                L_EXENTAS = 0.00; // GRABA LA SUMA DE TODAS LAS RENGLONES EXENTAS
                L_IMPUESTOS1 = 0.00; // TOTAL DE IMPUESTOS SOBRE 5%
                L_IMPUESTOS2 = 0.00; // TOTAL DE IMPUESTOS SOBRE 10%
                L_POSEE_PARTE_EXENTA = false; // SI TIENEN PARTE EXENTA JUSTIFICA CASOS ESPECIALES
                L_PORCENTAJE_EXENTO = 0.00;
                L_PORCENTAJE_IMPUESTO = 0.00;
                L_GRAVADAS1 = 0.00; // TOTAL DE PRECIOS QUE TIENEN IMPUESTOS DEL 5%
                L_GRAVADAS2 = 0.00; // TOTAL DE PRECIOS QUE TIENEN IMPUESTOS DEL 10%
                L_TOTAL_FACTURA = 0.00; // TOTAL DE LA FACTURA

                //Declaro mi ListView para poder asociarlo con mi ListView que tenemos en nuestro XML
                ListView lstView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);

                for (int i = 0; i <= lstView.getCount() - 1; i++) {
                    // The map keys are the same as in the consignment loop.
                    HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);
                    String articulo = map.get("articulo");
                    String precio_unitario = map.get("precio_unitario");
                    String descripcion = map.get("nombre");
                    String precio_total = map.get("precio_total");
                    String cantidad = map.get("cantidad");

                    //BUSCAR PARTE EXENTA
                    L_POSEE_PARTE_EXENTA = false; // SI TIENEN PARTE EXENTA JUSTIFICA CASOS ESPECIALES
                    // The flag is cleared for every article and turns true only when
                    // art_con_porc_exento returns a row. So L_PORCENTAJE_EXENTO is only applied
                    // when this article has its own row; with several rows, the last one wins.
                    try {
                        // Each article costs two connections and two queries. A null connection
                        // starts MainActivity, but the loop goes on with the rates it already
                        // holds.
                        ConectionHelper conStrr = new ConectionHelper();
                        Connection conn = conStrr.connectionclass();        //Connection Object
                        if (conn != null) {
                            String query = "Select COALESCE(porc_exento,0) as porcentaje from " + ConectionHelper.base_cliente + ".dbo.art_con_porc_exento where articulo = ? ";
                            PreparedStatement stmt = conn.prepareStatement(query);
                            stmt.setString(1, articulo);
                            ResultSet rs = stmt.executeQuery();

                            while (rs.next()) {
                                String LPORCENTAJE_EXENTO = rs.getString("porcentaje");
                                L_PORCENTAJE_EXENTO = Double.parseDouble(LPORCENTAJE_EXENTO);
                                L_POSEE_PARTE_EXENTA = true; // SI TIENEN PARTE EXENTA JUSTIFICA CASOS ESPECIALES
                            }

                            conn.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }
                    //BUSCAR IMPUESTO
                    try {
                        ConectionHelper conStrr = new ConectionHelper();
                        Connection conn = conStrr.connectionclass();        //Connection Object
                        if (conn != null) {
                            String query = "Select COALESCE(impuesto,0) as impuesto from " + ConectionHelper.base_cliente + ".dbo.articulos2 where codigo = ? ";
                            PreparedStatement stmt = conn.prepareStatement(query);
                            stmt.setString(1, articulo);
                            ResultSet rs = stmt.executeQuery();

                            while (rs.next()) {
                                String LPORCENTAJE_IMPUESTO = rs.getString("impuesto");
                                L_PORCENTAJE_IMPUESTO = Double.parseDouble(LPORCENTAJE_IMPUESTO);

                            }

                            conn.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }

                    //APLICANDO REGLAS DE IMPUESTOS Y EXENTAS
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble(precio_total.toString().replace(",", ""));
                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble(precio_total.toString().replace(".", ""));
                        } catch (Exception ex) {
                        }
                    }

                    // A zero rate puts the whole line price in L_EXENTAS.
                    if (L_PORCENTAJE_IMPUESTO == 0) { //COLOCAR EN GRAVADA 0
                        if (ConectionHelper.SeparadorMiles.contains(",")) {
                            L_EXENTAS = L_EXENTAS + Double.parseDouble(precio_total.toString().replace(",", ""));
                        } else {
                            L_EXENTAS = L_EXENTAS + Double.parseDouble(precio_total.toString().replace(".", ""));
                        }
                    } else if (L_POSEE_PARTE_EXENTA) {

                        Double LPORCENTAJE_EXENTO = L_PORCENTAJE_EXENTO;
                        Double LPORCENTAJE_IMPUESTO = L_PORCENTAJE_IMPUESTO;
                        Double TOTAL_LINEA = 0.00;


                        // Worked case for a partly exempt line: P = 10500, impuesto 10, exento 50.
                        // L_restarP = 10 × (100 − 50) / 100 = 5, so the divisor below is 10 − 5 +
                        // 100 = 105 and TOTAL_EXENTA = 10500 × 50 / 105 = 5000. The taxed part is
                        // then 10500 − 5000 = 5500, which holds 5500 × 10 / 110 = 500 of IVA. 5000
                        // exempt + 5000 net + 500 IVA gives back 10500.
                        Double L_restarP = 0.00;
                        L_restarP = LPORCENTAJE_IMPUESTO * (100 - LPORCENTAJE_EXENTO);
                        L_restarP = L_restarP / 100;

                        Double TOTAL_EXENTA = 0.00;
                        if (ConectionHelper.SeparadorMiles.contains(",")) {
                            TOTAL_EXENTA = Double.parseDouble(precio_total.toString().replace(",", "")) * LPORCENTAJE_EXENTO;
                        } else {
                            TOTAL_EXENTA = Double.parseDouble(precio_total.toString().replace(".", "")) * LPORCENTAJE_EXENTO;
                        }
                        // Algebraically the divisor is 100 + impuesto × exento / 100. It is 105 in
                        // the worked case above.
                        TOTAL_EXENTA = TOTAL_EXENTA / (LPORCENTAJE_IMPUESTO - L_restarP + 100);

                        L_EXENTAS = L_EXENTAS + TOTAL_EXENTA;

                        // Only rates of exactly 5 and 10 feed a bucket. For any other rate the
                        // exempt share above still goes into L_EXENTAS, but the taxed share
                        // reaches neither the GRAVADAS nor the IVA totals.
                        if (L_PORCENTAJE_IMPUESTO == 5) {

                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                // IVA is taken out of a tax-inclusive amount as amount × rate /
                                // (rate + 100). At 10, 5500 gives 500. At 5, 10500 gives 500.
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(",", "")) - TOTAL_EXENTA; // QUITAR PARTE EXENTA TOTAL GRAVADA
                                TOTAL_LINEA = TOTAL_LINEA * LPORCENTAJE_IMPUESTO; // CALCULO DE IVA
                                TOTAL_LINEA = TOTAL_LINEA / (LPORCENTAJE_IMPUESTO + 100);
                                // ACUMULA GRAVADAS AUNQUE SEA PARTE EXENTA
                                L_GRAVADAS1 = L_GRAVADAS1 + (Double.parseDouble(precio_total.toString().replace(",", "")) - TOTAL_EXENTA);
                                L_IMPUESTOS1 = L_IMPUESTOS1 + TOTAL_LINEA;
                            } else {
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(".", "")) - TOTAL_EXENTA; // QUITAR PARTE EXENTA TOTAL GRAVADA
                                TOTAL_LINEA = TOTAL_LINEA * LPORCENTAJE_IMPUESTO; // CALCULO DE IVA
                                TOTAL_LINEA = TOTAL_LINEA / (LPORCENTAJE_IMPUESTO + 100);
                                // ACUMULA GRAVADAS AUNQUE SEA PARTE EXENTA
                                L_GRAVADAS1 = L_GRAVADAS1 + (Double.parseDouble(precio_total.toString().replace(".", "")) - TOTAL_EXENTA);
                                L_IMPUESTOS1 = L_IMPUESTOS1 + TOTAL_LINEA;
                            }


                        } else if (L_PORCENTAJE_IMPUESTO == 10) {

                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(",", "")) - TOTAL_EXENTA; // QUITAR PARTE EXENTA TOTAL GRAVADA
                                TOTAL_LINEA = TOTAL_LINEA * LPORCENTAJE_IMPUESTO; //IMPUESTO QUITANDO PARTE EXENTA
                                TOTAL_LINEA = TOTAL_LINEA / (LPORCENTAJE_IMPUESTO + 100);
                                // ACUMULA GRAVADAS AUNQUE SEA PARTE EXENTA
                                L_GRAVADAS2 = L_GRAVADAS2 + (Double.parseDouble(precio_total.toString().replace(",", "")) - TOTAL_EXENTA);
                                L_IMPUESTOS2 = L_IMPUESTOS2 + TOTAL_LINEA;
                            } else {

                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(".", "")) - TOTAL_EXENTA; // QUITAR PARTE EXENTA TOTAL GRAVADA
                                TOTAL_LINEA = TOTAL_LINEA * LPORCENTAJE_IMPUESTO; //IMPUESTO QUITANDO PARTE EXENTA
                                TOTAL_LINEA = TOTAL_LINEA / (LPORCENTAJE_IMPUESTO + 100);
                                // ACUMULA GRAVADAS AUNQUE SEA PARTE EXENTA
                                L_GRAVADAS2 = L_GRAVADAS2 + (Double.parseDouble(precio_total.toString().replace(".", "")) - TOTAL_EXENTA);
                                L_IMPUESTOS2 = L_IMPUESTOS2 + TOTAL_LINEA;
                            }



                        }
                    } else {
                        // For a fully taxed line, L_GRAVADAS keeps the price with IVA included, so
                        // 11000 at 10 adds 11000 to L_GRAVADAS2 and 1000 to L_IMPUESTOS2. Rates
                        // other than 0, 5 and 10 land in no bucket, though the line still counts
                        // in L_TOTAL_FACTURA.
                        if (L_PORCENTAJE_IMPUESTO == 5) {
                            Double TOTAL_LINEA;
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(",", "")) * L_PORCENTAJE_IMPUESTO; //IMPUESTO SOBRE EL TOTAL DE LA LINEA
                                TOTAL_LINEA = TOTAL_LINEA / (L_PORCENTAJE_IMPUESTO + 100);
                                L_GRAVADAS1 = L_GRAVADAS1 + Double.parseDouble(precio_total.toString().replace(",", ""));
                                L_IMPUESTOS1 = L_IMPUESTOS1 + TOTAL_LINEA;
                            } else {
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(".", "")) * L_PORCENTAJE_IMPUESTO; //IMPUESTO SOBRE EL TOTAL DE LA LINEA
                                TOTAL_LINEA = TOTAL_LINEA / (L_PORCENTAJE_IMPUESTO + 100);
                                L_GRAVADAS1 = L_GRAVADAS1 + Double.parseDouble(precio_total.toString().replace(".", ""));
                                L_IMPUESTOS1 = L_IMPUESTOS1 + TOTAL_LINEA;
                            }

                        } else if (L_PORCENTAJE_IMPUESTO == 10) {

                            Double TOTAL_LINEA;
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(",", "")) * L_PORCENTAJE_IMPUESTO; //IMPUESTO SOBRE EL TOTAL DE LA LINEA
                                TOTAL_LINEA = TOTAL_LINEA / (L_PORCENTAJE_IMPUESTO + 100);
                                L_GRAVADAS2 = L_GRAVADAS2 + Double.parseDouble(precio_total.toString().replace(",", ""));
                                L_IMPUESTOS2 = L_IMPUESTOS2 + TOTAL_LINEA;
                            } else {
                                TOTAL_LINEA = Double.parseDouble(precio_total.toString().replace(".", "")) * L_PORCENTAJE_IMPUESTO; //IMPUESTO SOBRE EL TOTAL DE LA LINEA
                                TOTAL_LINEA = TOTAL_LINEA / (L_PORCENTAJE_IMPUESTO + 100);
                                L_GRAVADAS2 = L_GRAVADAS2 + Double.parseDouble(precio_total.toString().replace(".", ""));
                                L_IMPUESTOS2 = L_IMPUESTOS2 + TOTAL_LINEA;
                            }


                        }
                    }

                    //VISUALIZAR DATOS DE ARTICULOS DE LA VENTA
                    eSitio = descripcion.length();
                    // Each article takes three rows: code, quantity and unit price; then
                    // description; then sub-total.
                    canvas.drawText(articulo, (float) (0.00), (float) (AnchoLinea1), paint);
                    canvas.drawText(cantidad, (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint4);
                    canvas.drawText(precio_unitario + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);
                    AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                    canvas.drawText(descripcion + "\n", (float) (0.00), (float) (AnchoLinea1), paint);
                    AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                    canvas.drawText("SUB-TOTAL " + precio_total + "\n", (float) (0.00), (float) (AnchoLinea1), paint);
                    AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);

                    String L_DETALLE = articulo + "\n" + descripcion + "\n" + precio_unitario + " Cant. " + cantidad + " " + precio_total + "\n";

                }
            }


            //**************************TOTALES POR IMPUESTOS**************************//
            if (TIPO_DE_ALTA == 2) {
                canvas.drawText(DOBLE_LINEA, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("OBSERVACIONES_: " + L_COMENTARIOS + "\n", (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                Double NUMERO_FORMATEADO = L_TOTAL_FACTURA;
                canvas.drawText("TOTAL " + formatter.format(NUMERO_FORMATEADO).toString() + "\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("(" + cantidadConLetra(L_TOTAL_FACTURA.toString().replace(",", "")) + ")\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);

                canvas.drawText(DOBLE_LINEA, (float) (0.00), (float) (AnchoLinea1), paint);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("LIQUIDACION DE IVA\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText(DOBLE_LINEA, (float) (0.00), (float) (AnchoLinea1), paint);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("GRAVADAS 5%", (float) (0.00), (float) (AnchoLinea1), paint);
                // formatter rounds to whole units. The IVA on 5000 at 5 is 238.095 and prints as
                // 238.
                canvas.drawText(formatter.format(L_GRAVADAS1) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("GRAVADAS 10%", (float) (0.00), (float) (AnchoLinea1), paint);
                canvas.drawText(formatter.format(L_GRAVADAS2) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("EXENTAS", (float) (0.00), (float) (AnchoLinea1), paint);
                canvas.drawText(formatter.format(L_EXENTAS) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("IVA 5%", (float) (0.00), (float) (AnchoLinea1), paint);
                canvas.drawText(formatter.format(L_IMPUESTOS1) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("IVA 10%", (float) (0.00), (float) (AnchoLinea1), paint);
                canvas.drawText(formatter.format(L_IMPUESTOS2) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("TOTAL IVA", (float) (0.00), (float) (AnchoLinea1), paint);
                // TOTAL IVA is rounded from the raw sum, so it can differ by one from the two
                // printed rows. For example, 238.6 + 476.6 = 715.2 prints 715, while the rows show
                // 239 and 477.
                canvas.drawText(formatter.format(L_IMPUESTOS1 + L_IMPUESTOS2) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("IMP.RECIBIDO", (float) (0.00), (float) (AnchoLinea1), paint);
                // IMP.RECIBIDO shows L_TOTAL_FACTURA again; no paid amount is read here.
                canvas.drawText(formatter.format(L_TOTAL_FACTURA) + "\n", (float) (canvas.getWidth()), (float) (AnchoLinea1), paint5);

                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("ORIGINAL: CLIENTE\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("DUPLICADO: ARCHIVO TRIBUTARIO\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("COPIA DIGITAL: E-MAIL CLIENTE\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint6);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("Generado por Sistema SAMM ERP\n", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint9);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
                canvas.drawText("www.erp-vendor.example", (float) (canvas.getWidth() / 2), (float) (AnchoLinea1), paint9);
                AnchoLinea1 = Integer.valueOf(AnchoLinea1 + AnchoLinea2);
            } // FINAL DE IMPRIMIR FACTURA REIMPRESA

            //**************************TOTAL IMPRESO**************************//
            if (TIPO_DE_ALTA == 0) {
                SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(Ltotal_importe).toString() + "\n", 35, true, isUnderLine, testFont);
            }
            if (TIPO_DE_ALTA == 1 && ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION") == false) {
                SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(Ltotal_importe).toString() + "\n", 35, true, isUnderLine, testFont);
            }
            if (TIPO_DE_ALTA == 3) {
                SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(Ltotal_importe).toString() + "\n", 35, true, isUnderLine, testFont);
            }

            //**************************CODIGO QR AL PIE**************************//
            if (ConectionHelper.lcodigoqr.equals("PIE")) {
                // A non-numeric or empty ltamanoqr falls back to size 1, and QR printing errors
                // are ignored. The three PIE variants differ only in a blank line or DOBLE_LINEA
                // printed before the code.
                int tamqr = 1;
                try {
                    tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception e) {
                }
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception e) {
                }
            }
            if (ConectionHelper.lcodigoqr.equals("PIE CON ESPACIO")) {
                int tamqr = 1;
                try {
                    tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception e) {
                }
                try {
                    SunmiPrintHelper.getInstance().printText("\n", 24, true, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception e) {
                }
            }
            if (ConectionHelper.lcodigoqr.equals("PIE CON LINEA")) {
                int tamqr = 1;
                try {
                    tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception e) {
                }
                try {
                    SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, true, isUnderLine, testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception e) {
                }
            }

            if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION") == false) {
                if (L_FORMATO_TIPO_COMPROBANTE.equals("DOCUMENTO ELECTRONICO")) {
                    // sin diseño adicional en la vista previa
                }
            }
            // Reached only when nothing above threw. Otherwise ImagenComprobante keeps the bitmap
            // of the previous run.
            ImagenComprobante = bitmap;
        } catch (Exception e) {
        }
    } // FINAL DE PROCEDIMIENTO DANDO DISEÑO

    /**
     * Runs four steps in a fixed order, each with its own connection: next identificador, next
     * documento, ticket and invoice prefixes, then the user's invoice format with save and print.
     * Each step catches its own errors, so a failed step shows a toast and the next step still
     * runs with whatever the fields hold, possibly null.
     */
    public void procesar(){
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            if (connect != null) {

                // SELECCIONO EL PROXIMO NUMERO A ENLAZAR A LA VENTA
                String query8 = " select COALESCE(max(identificador),0) from "+ ConectionHelper.base_cliente +".dbo.ventas_encabezado ";
                Statement st8 = connect.createStatement();
                ResultSet rs8 = st8.executeQuery(query8);
                while (rs8.next()) {
                    G_IDENTIFICADOR = Double.parseDouble(rs8.getString(1));
                    G_IDENTIFICADOR = G_IDENTIFICADOR + 1;
                }
                connect.close();

            } else {
                // startActivity does not stop this method, so the following steps still run after
                // the redirect.
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }



        } catch (Exception ex) {
            try {
                // The toast is wrapped in its own try so a failure while showing it is swallowed.
                // The number in the text tells which step failed.
                Toast.makeText(this.getApplicationContext(), "DETALLES 806" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
        // SELECCIONO EL PROXIMO DOCUMENTO A GENERAR
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            if (connect != null) {

                // Numbering is per concept: only rows with concepto equal to CONCEPTO_T700 count.
                // A max of 120 gives 121, and no rows gives 1.
                String query8 = " Select COALESCE(max(documento),0) as documento from  " + ConectionHelper.base_cliente + ".dbo.ventas_encabezado where concepto = ? ";
                PreparedStatement st8 = connect.prepareStatement(query8);
                st8.setString(1, ConectionHelper.CONCEPTO_T700);
                ResultSet rs8 = st8.executeQuery();
                while (rs8.next()) {
                    G_MAX_DOCUMENTO = Double.parseDouble(rs8.getString(1));
                    G_MAX_DOCUMENTO = G_MAX_DOCUMENTO + 1;
                }
                connect.close();

            } else {
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }



        } catch (Exception ex) {
            try {
                Toast.makeText(this.getApplicationContext(), "DETALLES 836" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
        // SELECCIONO LA INFORMACION DE PREFIJOS DE TICKET Y FACTURA
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            if (connect != null) {

                String query10 = " Select * from  " + ConectionHelper.base_cliente + ".dbo.Fac_datos_predef where usuario = ? ";
                PreparedStatement st10 = connect.prepareStatement(query10);
                st10.setString(1, ConectionHelper.lusuario);
                ResultSet rs10 = st10.executeQuery();
                // If the user has several rows, the last row read wins. With none, the prefixes
                // keep their previous values.
                while (rs10.next()) {
                    L_PREFIJO_A_TICKET = rs10.getString("PRE_TKT_B");
                    L_PREFIJO_B_TICKET = rs10.getString("PRE_TKT_A");
                    L_PREFIJO_A_FACTURA = rs10.getString("PRE_FTR_A");
                    L_PREFIJO_B_FACTURA = rs10.getString("PRE_FTR_B");
                }
                connect.close();

            } else {
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }



        } catch (Exception ex) {
            try {
                Toast.makeText(this.getApplicationContext(), "DETALLES 870" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
        // SI EL USUARIO TIENE ASIGNADO UN FORMATO
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            // This local hides the field of the same name. The dialogs below read this local,
            // which starts false on every call.
            Boolean L_ENCUENTRA_FORMATO = false;
            if (connect != null) {

                // Only formats with tipo_documento 'FTR' count. SQL Server style 101 renders the
                // validity dates as mm/dd/yyyy. If several rows match, the last one wins.
                String query2 = " select format_comp_venta.*,CONVERT(varchar,valido_desde,101) as timbrado_valido_desde, CONVERT(varchar,valido_hasta,101) as timbrado_valido_hasta from "+ ConectionHelper.base_cliente +".DBO.format_comp_venta where usuario = ? and tipo_documento = 'FTR' ";
                PreparedStatement st2 = connect.prepareStatement(query2);
                st2.setString(1, ConectionHelper.lusuario);
                ResultSet rs2 = st2.executeQuery();
                while (rs2.next()) {

                    L_FORMATO_NOMBRE_FORMATO = rs2.getString("descripcion");
                    L_FORMATO_TIPO_COMPROBANTE = rs2.getString("tipo_comp");
                    L_FORMATO_NOMBRE_SOCIEDAD = rs2.getString("nombre_sociedad");
                    L_FORMATO_TITULAR =  rs2.getString("titular");
                    L_FORMATO_ESLOGAN = rs2.getString("eslogan");
                    L_FORMATO_RIF = (rs2.getString("rif"));
                    L_FORMATO_DIRECCION1 = rs2.getString("direccion1");
                    L_FORMATO_DIRECCION2 = rs2.getString("direccion2");
                    L_FORMATO_TELEFONO = rs2.getString("telefono");
                    L_FORMATO_AUTORIZACION = rs2.getString("autorizacion");
                    L_FORMATO_VALIDO_DESDE = rs2.getString("timbrado_valido_desde");
                    L_FORMATO_VALIDO_HASTA = rs2.getString("timbrado_valido_hasta");
                    L_FORMATO_MENSAJE_PIE = rs2.getString("mensaje_pie");

                    L_ENCUENTRA_FORMATO = true;


                }
                connect.close();

                // Totals are zeroed on every run, so amounts from an earlier call never carry into
                // this one.
                L_EXENTAS = 0.0;
                L_IMPUESTOS1 = 0.0;
                L_IMPUESTOS2 = 0.0;
                L_POSEE_PARTE_EXENTA = false;

                L_PORCENTAJE_EXENTO = 0.0;
                L_PORCENTAJE_IMPUESTO = 0.0;

                L_GRAVADAS1 = 0.0;
                L_GRAVADAS2 = 0.0;
                L_TOTAL_FACTURA = 0.0;




                // The sale is saved whether or not a format was found. The print question only
                // comes after saving.
                guardar_factura();

                // Preguntar si desea imprimir
                if (L_ENCUENTRA_FORMATO){
                    MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.avisopedido);
                    mp.start();
                    new AlertDialog.Builder(this)
                            .setTitle("IMPRIMIR " + ConectionHelper.CONCEPTO_T700+"?")
                            .setMessage("Desea imprimir un documento?")
                            .setIcon(R.drawable.nissi)
                            .setPositiveButton("IMPRIMIR", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // TIPO_DE_ALTA must be set before imprimir_factura is
                                        // called: 2 when the contabilizar flag is on, otherwise 3.
                                        if (ConectionHelper.G_T700_CONTABILIZAR) {
                                            TIPO_DE_ALTA = 2;
                                        }else{
                                            TIPO_DE_ALTA = 3;
                                        }
                                        imprimir_factura();
                                    } catch (Exception err) {
                                    }
                                }

                            })
                            .setNegativeButton("NO IMPRIMIR", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // During vehicle-reception invoicing the screen stays put.
                                        // Otherwise, declining to print returns to ModuloVentas.
                                        if (!ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO) {
                                            Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, ModuloVentas.class);
                                            startActivity(proceso);
                                        }
                                    } catch (Exception err) {
                                    }
                                }

                            })
                            .show();

                }
                // Without a format there is only a warning. The sale is already saved at this
                // point.
                if (!L_ENCUENTRA_FORMATO){
                    MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.campana);
                    mp.start();
                    new AlertDialog.Builder(this)
                            .setTitle("FORMATO NO ASIGNADO")
                            .setMessage("El usuario no posee ningun formato de factura")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null)
                            .show();
                }

            } else {
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }


        } catch (Exception ex) {
            try {
                Toast.makeText(this.getApplicationContext(), "DETALLES 1009" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
    }

    public void guardar_factura(){

        if (L_CONDICION_VENTA.equals("CONTADO"))  {
            L_TOTAL_FACTURA_SALDO = 0.0;
        } else if (L_CONDICION_VENTA.equals("CREDITO")) {
            L_TOTAL_FACTURA_SALDO = L_TOTAL_FACTURA;
        }


        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        Location myLocation = lm.getLastKnownLocation( LocationManager.GPS_PROVIDER );


        String Llatitud ="", Llongitud="";
        try {

            Llatitud = myLocation.getLatitude()+"";
            Llongitud = myLocation.getLongitude()+"";

        } catch (Exception e) { }

        try {
            getCurrentLocation();
        } catch (Exception e) {        }





        ListView lstViewDET = findViewById(R.id.lista_detalles_venta_HV_ABRIR);

        L_TOTAL_FACTURA = 0.0;



        for(int i=0; i <= lstViewDET.getCount()-1 ; i++) {

            HashMap<String, String> map = (HashMap<String, String>) lstViewDET.getItemAtPosition(i);
            String articulo = map.get("articulo");
            String precio_unitario = map.get("precio_unitario");
            String nombre_articulo = map.get("nombre");
            String precio_total = map.get("precio_total");
            String cantidad = map.get("cantidad");


            L_POSEE_PARTE_EXENTA =  false;

             Double    L_RESTAR_PORC= 0.0,  L_EXENTAS_ACTUAL= 0.0, L_IMPUESTOS_ACTUAL=0.0, L_GRAVADAS1_ACTUAL=0.0, L_GRAVADAS2_ACTUAL=0.0 ;


            /** *************************************************** BUSCO SI POSEE PORCENTAJE EXENTO ************************************************** */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    String query = "Select COALESCE(porc_exento,0) as porcentaje from "+ ConectionHelper.base_cliente+".dbo.art_con_porc_exento where articulo = ? ";

                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, articulo);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        L_PORCENTAJE_EXENTO = Double.parseDouble(rs.getString("porcentaje"));
                        L_POSEE_PARTE_EXENTA = true;
                    }
                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {

                Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES ERROR PORCENTAJE" + ex, Toast.LENGTH_LONG);
                toast2.show();
            }

            /** *************************************************** BUSCO EL PORCENTAJE DE IMPUESTO ASIGNADO ************************************************** */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    String query = "Select COALESCE(impuesto,0) as impuesto from "+ ConectionHelper.base_cliente+".dbo.articulos2 where codigo = ? ";

                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, articulo);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        L_PORCENTAJE_IMPUESTO = Double.parseDouble(rs.getString("impuesto"));
                    }
                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast toast = Toast.makeText(getApplicationContext(), "DETALLES BUSCA % " + ex, Toast.LENGTH_LONG);
                toast.show();
            }



            try {

                if (ConectionHelper.SeparadorMiles.contains(",")){
                    L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble (precio_total.toString().replace(",", "") );

                } else {
                    L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble  ( precio_total.toString().replace(".", "") );

                }

            } catch (Exception ex) {  }

             /** *************************************************** CUENTA QUE TIPO DE IVA ASIGNAR Y EL MONTO ************************************************** */

            if (L_PORCENTAJE_IMPUESTO == 0) {

                if (ConectionHelper.SeparadorMiles.contains(",")){

                    L_EXENTAS = L_EXENTAS + Double.parseDouble (precio_total.replace(",", "") );
                    L_EXENTAS_ACTUAL = L_EXENTAS_ACTUAL + Double.parseDouble  ( precio_total.replace(",", "") );
                    } else {
                        L_EXENTAS = L_EXENTAS + Double.parseDouble   ( precio_total.replace( ".", "") );
                        L_EXENTAS_ACTUAL = L_EXENTAS_ACTUAL + Double.parseDouble   ( precio_total.replace( ".", "" ) );
                    }
            } else {

            if (L_POSEE_PARTE_EXENTA)
            {
                L_RESTAR_PORC= 100 - L_PORCENTAJE_EXENTO;
                L_RESTAR_PORC = L_PORCENTAJE_IMPUESTO * L_RESTAR_PORC;
                L_RESTAR_PORC = L_RESTAR_PORC / 100;

                if (ConectionHelper.SeparadorMiles.contains(",")){

                    Double temp1 = Double.parseDouble (precio_total.replace(",", "") );

                    L_EXENTAS_ACTUAL = temp1 * L_PORCENTAJE_EXENTO;

                    L_EXENTAS_ACTUAL =   L_EXENTAS_ACTUAL /  ((L_PORCENTAJE_IMPUESTO -L_RESTAR_PORC)+100  );

                } else {

                    Double temp1 = Double.parseDouble  ( precio_total.replace(".", "") );

                    L_EXENTAS_ACTUAL = temp1 * L_PORCENTAJE_EXENTO;

                    L_EXENTAS_ACTUAL =   L_EXENTAS_ACTUAL /  ((L_PORCENTAJE_IMPUESTO -L_RESTAR_PORC)+100  );

                }

                L_EXENTAS = L_EXENTAS + L_EXENTAS_ACTUAL ;

                /*    *************************************************************************************************

                                    ESTA PARTE ES PARA AVERIGUAR EL MONTO GRAVADO DE LA VENTA

                  ************************************************************************************************* */

                if (L_PORCENTAJE_IMPUESTO == 5){

                    Double   l_iva_total = 0.0;

                    if (ConectionHelper.SeparadorMiles.contains(",")){

                        l_iva_total  = (Double.parseDouble (precio_total.replace(",", "")) - L_EXENTAS_ACTUAL)  * L_PORCENTAJE_IMPUESTO ;

                    } else {

                        l_iva_total  = (Double.parseDouble  ( precio_total.replace(".", ""))  - L_EXENTAS_ACTUAL)   * L_PORCENTAJE_IMPUESTO ;

                    }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(","))
                        L_GRAVADAS1 =   L_GRAVADAS1   + (Double.parseDouble (precio_total.replace(",", "") ) - L_EXENTAS_ACTUAL );
                    else
                        L_GRAVADAS1 =   L_GRAVADAS1   + (Double.parseDouble(precio_total.replace(".", "") ) - L_EXENTAS_ACTUAL );


                    L_IMPUESTOS1 = L_IMPUESTOS1 + l_iva_total;
                    L_IMPUESTOS_ACTUAL =  L_IMPUESTOS_ACTUAL + l_iva_total;
                    L_GRAVADAS1_ACTUAL = l_iva_total;
                }
                else if (L_PORCENTAJE_IMPUESTO == 10){

                    Double   l_iva_total = 0.0;

                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        l_iva_total = (Double.parseDouble(precio_total.replace(",", "")) - L_EXENTAS_ACTUAL) * L_PORCENTAJE_IMPUESTO;
                    } else {
                        l_iva_total = ( Double.parseDouble(precio_total.replace(".", "")) - L_EXENTAS_ACTUAL) * L_PORCENTAJE_IMPUESTO;
                    }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(","))
                        L_GRAVADAS2=   L_GRAVADAS2   + (Double.parseDouble (precio_total.replace(",", "") ) - L_EXENTAS_ACTUAL );
                    else
                        L_GRAVADAS2 =   L_GRAVADAS2   + ( Double.parseDouble (precio_total.replace(".", "") )  - L_EXENTAS_ACTUAL );

                    L_IMPUESTOS2 = L_IMPUESTOS2 + l_iva_total;
                    L_IMPUESTOS_ACTUAL = L_IMPUESTOS_ACTUAL + l_iva_total;
                    L_GRAVADAS2_ACTUAL = l_iva_total;
                }
            }
            else
            {
                if (L_PORCENTAJE_IMPUESTO == 5){

                    Double l_iva_total = 0.0;

                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        l_iva_total = Double.parseDouble (precio_total.replace(",", ""))  * L_PORCENTAJE_IMPUESTO ;

                    } else
                    { l_iva_total = Double.parseDouble   ( precio_total.replace(".", ""))  * L_PORCENTAJE_IMPUESTO ; }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        L_GRAVADAS1 =   L_GRAVADAS1   + Double.parseDouble (precio_total.replace(",", "") ) ;
                        L_GRAVADAS1_ACTUAL =   L_GRAVADAS1_ACTUAL   + Double.parseDouble  (precio_total.replace(",", "") );
                    } else
                    {
                        L_GRAVADAS1 =   L_GRAVADAS1   + Double.parseDouble (precio_total.replace(".", "") ) ;
                        L_GRAVADAS1_ACTUAL =   L_GRAVADAS1_ACTUAL   + Double.parseDouble  ( precio_total.replace(".", "") );
                    }

                    L_IMPUESTOS1 = L_IMPUESTOS1 + l_iva_total;
                    L_IMPUESTOS_ACTUAL =  L_IMPUESTOS_ACTUAL + l_iva_total;
                }

               else  if (L_PORCENTAJE_IMPUESTO == 10){

                    Double l_iva_total = 0.0;

                   if (ConectionHelper.SeparadorMiles.contains(",")){
                       l_iva_total = Double.parseDouble (precio_total.replace(",", ""))  * L_PORCENTAJE_IMPUESTO ;

                   } else
                   { l_iva_total = Double.parseDouble   ( precio_total.replace(".", ""))  * L_PORCENTAJE_IMPUESTO ; }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        L_GRAVADAS2 =   L_GRAVADAS2   + Double.parseDouble (precio_total.replace(",", "") ) ;
                        L_GRAVADAS2_ACTUAL =   L_GRAVADAS2_ACTUAL   + Double.parseDouble (precio_total.replace(",", "") ) ;
                    } else
                    {
                        L_GRAVADAS2 =   L_GRAVADAS2   + Double.parseDouble (precio_total.replace(".", "") ) ;
                        L_GRAVADAS2_ACTUAL =   L_GRAVADAS2_ACTUAL   + Double.parseDouble  ( precio_total.replace(".", "") ) ;
                    }

                    L_IMPUESTOS2 = L_IMPUESTOS2 + l_iva_total;
                    L_IMPUESTOS_ACTUAL =  L_IMPUESTOS_ACTUAL + l_iva_total;
                }

            }



        }




            /** ======================================================================================================================== */
            /** *******************************************  INICIO  DETALLES   ******************************************************* */
            /** ======================================================================================================================== */


            String L_UNIDAD_MEDIDA="", L_IMPUESTO_ASIGNADO="", L_SERVICIO_ASIGNADO= "";
            Double LSALDO = 0.0;
            Boolean L_SALDO_ASIGNADO = false, L_SERVICIO=false;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {
                    PreparedStatement st1 = connect.prepareStatement("SELECT unidad_medida, impuesto, servicio from articulos2 where codigo=?");
                    st1.setString(1, articulo);
                    ResultSet rs = st1.executeQuery();

                    rs.next();

                    L_UNIDAD_MEDIDA = rs.getString(1);
                    L_IMPUESTO_ASIGNADO = rs.getString(2);
                    L_SERVICIO_ASIGNADO = rs.getString(3);

                }
            }catch (Exception ex) {}


            if ((L_SERVICIO_ASIGNADO.equals("S")) || (L_SERVICIO_ASIGNADO.equals("SN")) || (L_SERVICIO_ASIGNADO.equals("PESABLE/SERVICIO")) || (L_SERVICIO_ASIGNADO.equals("DESCUENTOS")) || (L_SERVICIO_ASIGNADO.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")))  {
                L_SERVICIO = true;
            }

            else {

                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connect = conectionHelper.connectionclass();


                    String SQL = "  Select COALESCE(saldo,0) from " + ConectionHelper.base_cliente + ".DBO.stock where articulo = ? AND almacen = ? ";
                    PreparedStatement st = connect.prepareStatement(SQL);
                    st.setString(1, articulo);
                    st.setString(2, String.valueOf(ConectionHelper.lalmacen));
                    ResultSet rs = st.executeQuery();

                    rs.next();

                    // Sin fila o saldo ilegible cuenta como saldo cero
                    try {
                        LSALDO = Double.parseDouble(rs.getString(1));
                    } catch (Exception ex) {
                        LSALDO = 0.0;
                    }

                    try {

                        if (LSALDO > 0) {
                            L_SALDO_ASIGNADO = true;
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "DETALLES SALDO " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) { }



                if (L_SALDO_ASIGNADO) {
                    // ACTUALIZAMOS STOCK
                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            String Query = "update stock set saldo = saldo - '" + cantidad  + "' where articulo = '" + articulo + "' AND lote = '0' AND sucursal = '" + ConectionHelper.lsucursal + "' AND almacen = '" + ConectionHelper.lalmacen + "' and unidad = '" + L_UNIDAD_MEDIDA + "'";
                            Statement stSTOCK = connect.createStatement();
                            stSTOCK.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                            connect.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "DETALLES UPDATE STOCK " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {




                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            String Query = "INSERT INTO stock (articulo,lote,saldo,unidad,sucursal,almacen,vencimiento)  values ('" + articulo + "','0',-" + cantidad + ",'" + L_UNIDAD_MEDIDA + "','" + ConectionHelper.lsucursal + "','" + ConectionHelper.lalmacen + "','NO')";
                            Statement stSTOCK = connect.createStatement();
                            stSTOCK.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                            connect.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    } catch (Exception ex) { }





                }


            }



            // AHORA GUARDAMOS DETALLES

            /** ====================================================== FIN BUSQUEDA ============================================================= */
            /** ===============================================================   GUARDANDO  ============================================================= */



            try {



                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    String query = "Insert into ventas_detalles (identificador, numero ,fecha_venta, hora_venta, articulo, lote, nombre_articulo_para_impresion, impuesto, cantidad, unidad_medida ,precio_unitario, exentas, precio, precio_nivel2, precio_imp_indef ,sucursal, almacen, importe_impuesto, comentarios, equipo, estado, lista, importe_descuento, motivo_descuento, stock, vendedor, posig, idg) values (" + G_IDENTIFICADOR
                            + ", "+i+" ,GETDATE(), GETDATE(),'" + articulo + "', '0', '" + nombre_articulo.toString().replace("'","''")+ "' ,'" + L_IMPUESTO_ASIGNADO + "', " + cantidad.replace(",","")  + ", '" + L_UNIDAD_MEDIDA + "' ,"
                            + precio_unitario.toString().replace(",", "") + ", " + L_EXENTAS_ACTUAL + " ," + L_GRAVADAS1_ACTUAL + ", " + L_GRAVADAS2_ACTUAL + ", " + 0 + " ,'" + ConectionHelper.lsucursal + "', '" + ConectionHelper.lalmacen + "', " + L_IMPUESTOS_ACTUAL + ", '', '','A', '" + ConectionHelper.llista + "', " + 0 + ", '',"  + 0 + ", '" + ConectionHelper.lusuario + "', '', '')";


                    Statement stDET = connect.createStatement();
                    stDET.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES VENTAS DETALLES " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }




        }




        /** =============================================== ENCABEZADO ============================================== */



        try {



        ConectionHelper conectionHelper = new ConectionHelper();
        Connection connect = conectionHelper.connectionclass();


        Double  l_iva_suma_encabezado = 0.0;

        if (connect != null) {

            l_iva_suma_encabezado = L_IMPUESTOS1 + L_IMPUESTOS2;

        // *************************************************************** FACTURA T700 *******************************************************************

        if (!ConectionHelper.G_T700_CONTABILIZAR)
        {

            String query = "Insert into ventas_encabezado(identificador,concepto,serie,documento1,documento2,documento,habilitacion_doc,sucursal,almacen,cliente,vendedor,moneda,cambio,fecha_venta,cantidad_articulos,importe_total,condicion_venta,plazo_dias,cantidad_cuotas, usuario, col1, col2, col3, entregado,estado,devolucion, importe_impuesto, hora, porc_comision, importe_comision, ruc, nombre_cliente, impuesto0, impuesto1, impuesto2,interes_mensual, contabilizar, centro, id_remision, remision, mesa, secmesa, saldo, observaciones, rendicion,convertido, fechavtoprxmo, medidor_anterior, medidor_actual, diferencia_medidor, ubicacion1, ubicacion2, dispositivo, modelo_dispositivo) values (" + G_IDENTIFICADOR
                    +",'"+ ConectionHelper.CONCEPTO_T700+"', 'A' ,'"+L_PREFIJO_A_TICKET+"', '"+L_PREFIJO_B_TICKET+"', "+G_MAX_DOCUMENTO+", '"+ConectionHelper.G_TIMBRADO
                    +"' ,'"+ConectionHelper.lsucursal+"', '"+ConectionHelper.lalmacen+"' ,'"+L_CLIENTE+"', '"+ConectionHelper.lusuario+"' ,'"+ConectionHelper.G_MONEDA+"',"+ConectionHelper.G_CAMBIO+", GETDATE(),"+lstViewDET.getCount()+", "+L_TOTAL_FACTURA+",'"+L_CONDICION_VENTA
                    +"',"+1+", "+1+", '"+ ConectionHelper.lusuario+ "', "+0+ ", "+5+", "+10+", 'SI', 'ACTIVO' , 'N', " +l_iva_suma_encabezado +", getdate() , "+0+", "+0+", '"+L_CLIENTE+"', '"+L_NOMBRE_CLIENTE.replace("'", "''") +"', "
                    + L_EXENTAS+", "+L_IMPUESTOS1+", "+L_IMPUESTOS2+", "+0+", 'N', '', "+0+", '', '"+ConectionHelper.G_MESA+"', '"+ConectionHelper.G_MESA_SECUENCIA+"', "+L_TOTAL_FACTURA_SALDO+", '',"
                    + "'"+ConectionHelper.LNumeroRendicion.toString().replace(",", ".") +"','N', '' ,"+0+", "+0+", "+0+", '"+ Llatitud.toString()+"', '" +Llongitud+"', '"+fabricante.toString()  +"', '"+modelo.toString() +"')";


                Statement preencab = connect.createStatement();
                preencab.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            connect.close();

        }
        else
        {




                String query = "Insert into ventas_encabezado(identificador,concepto,serie,documento1,documento2,documento,habilitacion_doc,sucursal,almacen,cliente,vendedor,moneda,cambio,fecha_venta,cantidad_articulos,importe_total,condicion_venta,plazo_dias,cantidad_cuotas, usuario, col1, col2, col3, entregado,estado,devolucion, importe_impuesto, hora, porc_comision, importe_comision, ruc, nombre_cliente, impuesto0, impuesto1, impuesto2,interes_mensual, contabilizar, centro, id_remision, remision, mesa, secmesa, saldo, observaciones, rendicion,convertido, fechavtoprxmo, medidor_anterior, medidor_actual, diferencia_medidor, ubicacion1, ubicacion2, dispositivo, modelo_dispositivo) values (" + G_IDENTIFICADOR
                        +",'"+ ConectionHelper.CONCEPTO_T700+"', 'A' ,'"+L_PREFIJO_A_FACTURA+"', '"+L_PREFIJO_B_FACTURA+"', "+G_MAX_DOCUMENTO+", '"+ConectionHelper.G_TIMBRADO
                        +"' ,'"+ConectionHelper.lsucursal+"', '"+ConectionHelper.lalmacen+"' ,'"+L_CLIENTE+"', '"+ConectionHelper.lusuario+"' ,'"+ConectionHelper.G_MONEDA+"',"+ConectionHelper.G_CAMBIO+", GETDATE(),"+lstViewDET.getCount()+", "+L_TOTAL_FACTURA+",'"+L_CONDICION_VENTA
                        +"',"+1+", "+1+", '"+ ConectionHelper.lusuario+ "', "+0+ ", "+5+", "+10+", 'SI', 'ACTIVO' , 'N', " +l_iva_suma_encabezado +", getdate() , "+0+", "+0+", '"+L_CLIENTE+"', '"+L_NOMBRE_CLIENTE.replace("'", "''") +"', "
                        + L_EXENTAS+", "+L_IMPUESTOS1+", "+L_IMPUESTOS2+", "+0+", 'S', '', "+0+", '', '"+ConectionHelper.G_MESA+"', '"+ConectionHelper.G_MESA_SECUENCIA+"', "+L_TOTAL_FACTURA_SALDO+", '',"
                        + "'"+ConectionHelper.LNumeroRendicion.toString().replace(",", ".") +"','N', '' ,"+0+", "+0+", "+0+", '"+ Llatitud.toString()+"', '" +Llongitud+"', '"+fabricante.toString()  +"', '"+modelo.toString() +"')";

                Statement preencab = connect.createStatement();
                preencab.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                connect.close();

        }
        } else {
            Intent proceso = new Intent(this, MainActivity.class);
            startActivity(proceso);
        }

    } catch (Exception ex) {
        Toast.makeText(getApplicationContext(), "DETALLES VENTAS ENCABEZADO " + ex.getMessage(), Toast.LENGTH_LONG).show();
    }





        /** ===========================================================================================================  */
        /** ******************************************* ACTUALIZA EL ESTADO DE LA RECEPCION ***************************** */
        /** ===========================================================================================================  */

        try {

            if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO)
            {
                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connect = conectionHelper.connectionclass();

                    if (connect != null) {


                        String query = " UPDATE recepcion_lavadero set estado = 'FINALIZADO', identificador_venta = " + G_IDENTIFICADOR.toString().replace(",", ".") + " where identificador = " + ConectionHelper.G_IDENTIFICADOR_RECEPCION_VEHICULO+" ";
                        Statement preencab = connect.createStatement();
                        preencab.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        preencab.executeUpdate(query);

                        connect.close();
                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }

                } catch (Exception ex) {
                    try {
                        Toast.makeText(getApplicationContext(), "DETALLES VENTAS ENCABEZADO " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception exx) {            }
                }

            }


        } catch (Exception ex) { }




/** ============================================================================================================================================== */
/** ***************************************************************** ESTA PARTE ES PARA CUENTAS A COBRAR *********************************************** */
/** ============================================================================================================================================== */


            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();


                if (connect != null) {

                    String query = " select COALESCE(max(identificador),0) from " + ConectionHelper.base_cliente + ".dbo.estapagos_facturas ";
                    Statement st = connect.createStatement();
                    ResultSet rs = st.executeQuery(query);

                    while (rs.next()) {

                        G_IDENTIFICADOR_ESTAPAGOS = Double.parseDouble(rs.getString(1));
                        G_IDENTIFICADOR_ESTAPAGOS = G_IDENTIFICADOR_ESTAPAGOS + 1;
                    }
                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                try {
                    Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES 1539" + ex, Toast.LENGTH_LONG);
                    toast2.show();
                }
                catch (Exception exx) {            }
            }





        /** ==================================== Agregando a las cuentas a cobrar ================================================ */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    Double l_total_gaba = 0.0;
                    l_total_gaba = (L_IMPUESTOS1 + L_IMPUESTOS2);

                    String query = "Insert into estapagos_facturas (identificador,concepto,serie,documento1,documento2, documento, habilitacion_doc, sucursal ,cliente, nombre_cuenta ,vendedor ,moneda, cuotas,importe_total, saldo,fecha, cantidad_articulos, cambio, estado, condicion, id_ventas) values (" + G_IDENTIFICADOR_ESTAPAGOS
                            + ", '" + ConectionHelper.CONCEPTO_T700 + "', 'A' ,'" + L_PREFIJO_A_FACTURA + "', '" + L_PREFIJO_B_FACTURA + "', " + G_MAX_DOCUMENTO + ", '" + ConectionHelper.G_TIMBRADO + "', '" + ConectionHelper.lsucursal + "' ,'" + L_CLIENTE + "', '" + L_NOMBRE_CLIENTE.toString().replace("'", "''") + "' ,"
                            + "'" + ConectionHelper.lusuario + "' ,'" + ConectionHelper.G_MONEDA + "' ," + 1 + ", " + L_TOTAL_FACTURA + ", " + L_TOTAL_FACTURA_SALDO + ", GETDATE() , " + lstViewDET.getCount() + ", " + 1 + " ,'ACTIVO', 'CONTADO', " + G_IDENTIFICADOR + " )";

                    Statement stDET = connect.createStatement();
                    stDET.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    connect.close();

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {
                Toast toast9 = Toast.makeText(getApplicationContext(), "DETALLES 1565" + ex.getMessage(), Toast.LENGTH_LONG);
                toast9.show();
            }


        /** ==================================== Agregando en detalles_pagos_facturas ================================================ */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    Double l_total_gaba = 0.0;
                    l_total_gaba = (L_IMPUESTOS1 + L_IMPUESTOS2);

                    String query = "Insert into detalles_pagos_facturas(identificador,concepto,serie,documento1, documento2, documento, habilitacion_doc, numero_cuota,fecha_vencimiento,interes,importe,saldo,observaciones,ultima_actualizacion,usuario,estado,fecha_factura, importe_capital, importe_interes) values ('" + G_IDENTIFICADOR_ESTAPAGOS
                            + "', '" + ConectionHelper.CONCEPTO_T700 + "', 'A' ,'" + L_PREFIJO_A_FACTURA + "', '" + L_PREFIJO_B_FACTURA + "' ," + G_MAX_DOCUMENTO + ", '" + ConectionHelper.G_TIMBRADO
                            + "' ,"+1+", GETDATE(), "+0+", " + L_TOTAL_FACTURA + "," + L_TOTAL_FACTURA_SALDO + ",'Sin observaciones', getdate() , '" + ConectionHelper.lusuario + "', 'ACTIVO', GETDATE(), " + L_TOTAL_FACTURA + ", " + 0 + " )";

                    Statement stDET = connect.createStatement();
                    stDET.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    connect.close();

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {
                Toast toast9 = Toast.makeText(getApplicationContext(), "DETALLES 1591" + ex.getMessage(), Toast.LENGTH_LONG);
                toast9.show();
            }

        /** ============================  Update la tabla conceptos ========================================== */


        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Update conceptos set documento = '" + G_MAX_DOCUMENTO.toString().replace(".0", "") + "' where codigo = '" + ConectionHelper.CONCEPTO_T700 + "'  ";
                Statement st = connect.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                connect.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast toast7 = Toast.makeText(getApplicationContext(), "DETALLES 1619" + ex.getMessage(), Toast.LENGTH_LONG);
            toast7.show();
        }


        if (!L_CONDICION_VENTA.equals("CONTADO"))
            return;


        /** *************************************************************************************************************************************** */
        /** |-----------------------------------------------|  BUSCA EL MAXIMO IDENTIFICADOR PARA PONER EN COBRANZAS_ENC | ************************* */
        /** *************************************************************************************************************************************** */

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Select COALESCE(max(identificador),0) as maximo from  " + ConectionHelper.base_cliente + ".dbo.cobranzas_enc  ";
                Statement st = connect.createStatement();
                ResultSet rs = st.executeQuery(query);

                while (rs.next()) {

                    G_MAX_IDENTIFICADOR_CAJA = Double.parseDouble(rs.getString(1));
                    G_MAX_IDENTIFICADOR_CAJA = G_MAX_IDENTIFICADOR_CAJA + 1;
                }
                connect.close();
            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            try {
                Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES 1653" + ex, Toast.LENGTH_LONG);
                toast2.show();
            }
            catch (Exception exx) {            }
        }

        /** |-----------------------------------------------|  BUSCA EL MAXIMO DOCUMENTO PARA PONER EN COBRANZAS_ENC  | **************************** */

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Select COALESCE(max(documento),0) as maximo from " + ConectionHelper.base_cliente + ".dbo.cobranzas_enc where sucursal = ?    ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, String.valueOf(ConectionHelper.lsucursal));
                ResultSet rs = st.executeQuery();

                while (rs.next()) {

                    G_MAX_DOCUMENTO_RECIBO = Double.parseDouble(rs.getString(1));
                    G_MAX_DOCUMENTO_RECIBO = G_MAX_DOCUMENTO_RECIBO + 1;
                }
                connect.close();
            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            try {
                Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES 1684" + ex, Toast.LENGTH_LONG);
                toast2.show();
            }
            catch (Exception exx) {            }
        }



        /** ========================================================================================================================== */
        /** *****************************************************  ENCABEZADO COBRANZAS ******************************************** */
        /** ========================================================================================================================== */


    try {



        ConectionHelper conectionHelper = new ConectionHelper();
        Connection connect = conectionHelper.connectionclass();

        if (connect != null) {




            String query = " Insert INTO cobranzas_enc(identificador,concepto,serie,documento,habilitacion_doc,sucursal,fecha,fecha_registro,hora,cliente,nombre_cuenta,cobrador,moneda,cambio,rendicion,caja,observaciones, importe_recibido,importe_contable,forma_pago,usuario, concepto_venta,documento1_venta,documento2_venta,documento_venta, numero_cheque, banco_emisor, estado, porc_comision, importe_comision, importe_retencion, tarjeta, codigo_autorizacion, entidad, ndoc_entidad, id_venta) values" +
                    "("+G_MAX_IDENTIFICADOR_CAJA+", '" + ConectionHelper.G_CONCEPTO_RECIBO_CAJA + "', 'A' ,"+   G_MAX_DOCUMENTO_RECIBO.toString().replace(",", ".") + ", '" + ConectionHelper.G_TIMBRADO + "' ,'" + ConectionHelper.lsucursal + "', getdate(), GETDATE(), GETDATE(), '" + L_CLIENTE + "', '" + L_NOMBRE_CLIENTE + "' ,"
                    + "'" + ConectionHelper.lusuario + "', '" + ConectionHelper.G_MONEDA + "' ," + ConectionHelper.G_CAMBIO + ", "+ ConectionHelper.LNumeroRendicion.toString().replace(",", ".") +", '" + ConectionHelper.LCAJA +"', '', "+   L_TOTAL_FACTURA.toString().replace(",", ".")     + ", 0 ,'"+ConectionHelper.G_FORMA_PAGO_T700+"' ," +
                    ""
                    + "'" + ConectionHelper.lusuario + "','" + ConectionHelper.CONCEPTO_T700 + "', '" + L_PREFIJO_A_FACTURA + "', '" + L_PREFIJO_B_FACTURA + "'," + G_MAX_DOCUMENTO + ", '"+ConectionHelper.G_FORMA_PAGO_CHEQUE_T700+"', '"+ConectionHelper.G_BANCO_T700+"','ACTIVO', '0', 0, 0, '"+ConectionHelper.G_TARJETA_T700+"', '"+ConectionHelper.G_AUTORIZACION_POS_T700 +"', '"+ConectionHelper.G_TARJETA_BANCO_EMISOR_T700 +"', '', "+   G_IDENTIFICADOR + "  )";


            Statement st = connect.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            connect.close();

        }
        else
        {
            Intent proceso = new Intent(this, MainActivity.class);
            startActivity(proceso);
        }

    } catch (Exception ex) {
        try {
            Toast toast3 = Toast.makeText(getApplicationContext(), "DETALLES 1709" + ex.getMessage(), Toast.LENGTH_LONG);
            toast3.show();
        }
        catch (Exception exx) {            }
    }








    }


    public void imprimir(View view) throws EscPosEncodingException, EscPosBarcodeException, EscPosParserException, EscPosConnectionException
    {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        }

        if (ConectionHelper.limpresora_ticket.equals("80"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
        {
            onClick();
        }

    }





    public void imprimir_factura() throws EscPosEncodingException, EscPosBarcodeException, EscPosParserException, EscPosConnectionException
    {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        }

        if (ConectionHelper.limpresora_ticket.equals("80"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
        {
            onClick();
        }

    }


    public void imprimir_pedido()
    {
        TIPO_DE_ALTA = 1;


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        }

        if (ConectionHelper.limpresora_ticket.equals("80"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
        {
            onClick();
        }

    }

    /**
     * Builds the whole ticket as one markup string and queues it on the printer. TIPO_DE_ALTA
     * picks the header, total and footer: 0, 1 and 3 print a single TOTAL, and 2 prints an invoice
     * with a VAT breakdown. A CONSIGNACION sale condition returns the consignment text instead of
     * the normal ticket.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(DeviceConnection printerConnection) {
        SimpleDateFormat formato = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");

        Integer LCOLUMNAS;
        Float LAREA_CM;
        String DOBLE_LINEA, SIMPLE_LINEA;

        try {
            // The printer setting fixes the column count and the printable width in millimetres.
            // 80 gets 48 columns on 70 mm, and every other value gets 32 columns on 48 mm. A null
            // setting lands in the catch with the same 32-column defaults.
            if (ConectionHelper.limpresora_ticket.equals("80")) {
                LCOLUMNAS = 48;
                LAREA_CM = 70f;
                DOBLE_LINEA = "[C]================================================\n";
                SIMPLE_LINEA = "[C]------------------------------------------------\n";
            } else if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                LCOLUMNAS = 32;
                LAREA_CM = 48f;
                // The 58SF lines carry no [C] alignment tag and end in "\r". Centring on that
                // printer is done with centrar instead.
                DOBLE_LINEA = "================================\r";
                SIMPLE_LINEA = "-------------------------------\n";
            } else {
                LCOLUMNAS = 32;
                LAREA_CM = 48f;
                DOBLE_LINEA = "[C]================================\n";
                SIMPLE_LINEA = "[C]--------------------------------\n";
            }
        } catch (Exception e) {
            LCOLUMNAS = 32;
            LAREA_CM = 48f;
            DOBLE_LINEA = "[C]================================\n";
            SIMPLE_LINEA = "[C]--------------------------------\n";
        }

        // 203 is the printer resolution in dots per inch, paired with the width and column count
        // chosen above.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, LAREA_CM, LCOLUMNAS);
        // The list must already be filled. Its rows, not a database query, are the source of every
        // item line.
        ListView lstView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);

        String L_linea = "";

        String GARTICULO, L_NOMBRE_ABREVIADO, L_CANTIDAD, L_NOMBRE, L_PRECIO_TOTAL_P, L_PRECIO_UNITARIO;

        Double L_TOTAL_CANTIDAD = 0.0;

        // Each row is the adapter item as displayed, a map of strings keyed articulo,
        // precio_unitario, nombre, precio_total and cantidad.
        for (int i = 0; i <= lstView.getCount() - 1; i++) {
            @SuppressWarnings("unchecked") HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);

            GARTICULO           = map.get("articulo");
            L_PRECIO_UNITARIO   = map.get("precio_unitario");
            L_NOMBRE            = map.get("nombre");
            L_PRECIO_TOTAL_P    = map.get("precio_total");
            L_CANTIDAD          = map.get("cantidad");

            // Quantities that are null or not numeric are skipped silently, so PIEZAS counts only
            // the parseable rows.
            try{
                L_TOTAL_CANTIDAD = L_TOTAL_CANTIDAD + Double.parseDouble(L_CANTIDAD);
            }catch (Exception e){}

            // Only 58, 80 and 58SF add item lines. Any other printer setting prints the header and
            // footer with no items.
            switch (ConectionHelper.limpresora_ticket) {
                case "58":
                    // Item names are cut to 30 characters so the bold name line fits the 32-column
                    // paper.
                    L_NOMBRE_ABREVIADO = L_NOMBRE.length() > 30 ? map.get("nombre").substring(0, 30) : map.get("nombre");
                    L_linea = L_linea + "[L]<b>" + L_NOMBRE_ABREVIADO + "</b>\n[L]" + L_PRECIO_UNITARIO + " x " + L_CANTIDAD + "[R]" + L_PRECIO_TOTAL_P + "\n";
                    break;
                case "80":
                    // Consignment items on 80 mm paper use one line each. The name is padded to 32
                    // columns and the quantity is right-aligned in 4, so the unit price starts at
                    // the same column on every row.
                    if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
                        L_NOMBRE_ABREVIADO = (L_NOMBRE.length() > 32) ? map.get("nombre").substring(0, 32) : map.get("nombre");
                        Integer LTAMANO = 0;

                        // columnas de ancho fijo: cantidad en 4, nombre en 32
                        StringBuffer lce4 = new StringBuffer(4);
                        // Quantity "3" becomes "   3". A quantity already four or more characters
                        // long gets no padding and pushes the price to the right.
                        for (LTAMANO = 0; LTAMANO < 4 - L_CANTIDAD.length(); LTAMANO++) {
                            lce4.append(" ");
                        }
                        L_CANTIDAD = lce4.toString() + L_CANTIDAD;

                        StringBuffer lce32 = new StringBuffer(32);
                        for (LTAMANO = 0; LTAMANO < 32 - L_NOMBRE_ABREVIADO.length(); LTAMANO++) {
                            lce32.append(" ");
                        }
                        L_NOMBRE_ABREVIADO = L_NOMBRE_ABREVIADO + lce32.toString();

                        L_linea = L_linea + "[L]" + L_NOMBRE_ABREVIADO + "[L]" + L_CANTIDAD + "[R]" + L_PRECIO_UNITARIO + "\n";

                    } else {
                        // Item names are cut to 46 characters on 48-column paper.
                        L_NOMBRE_ABREVIADO = L_NOMBRE.length() > 46 ? map.get("nombre").substring(0, 46) : map.get("nombre");
                        L_linea = L_linea + "[L]<b>" + L_NOMBRE_ABREVIADO + "</b>\n[L]" + L_PRECIO_UNITARIO + " x " + L_CANTIDAD + "[R]" + L_PRECIO_TOTAL_P + "\n";
                    }

                    break;
                case "58SF":
                    L_NOMBRE_ABREVIADO = L_NOMBRE.length() > 30 ? map.get("nombre") : map.get("nombre");
                    L_linea = L_linea + L_NOMBRE_ABREVIADO + "\rCANT: " + L_CANTIDAD + " P.UNIT: " + L_PRECIO_UNITARIO + " TOTAL: " + L_PRECIO_TOTAL_P + "\r";
                    break;
            }
        }

        // This writes the shortened name back into the static field. The truncation therefore
        // sticks for every later use, including the next ticket printed by any instance.
        switch (ConectionHelper.limpresora_ticket) {
            case "58":
                // 23 characters plus the nine-character "NOMBRE : " label fills a 32-column line.
                L_NOMBRE_CLIENTE = L_NOMBRE_CLIENTE.length() > 23 ? L_NOMBRE_CLIENTE.toString().substring(0, 23) : L_NOMBRE_CLIENTE;
                break;
            case "80":
                L_NOMBRE_CLIENTE = L_NOMBRE_CLIENTE.length() > 46 ? L_NOMBRE_CLIENTE.toString().substring(0, 46) : L_NOMBRE_CLIENTE;
                break;
            case "58SF":
                L_NOMBRE_CLIENTE = L_NOMBRE_CLIENTE.length() > 23 ? L_NOMBRE_CLIENTE.toString().substring(0, 23) : L_NOMBRE_CLIENTE;
                break;
        }

        String CODIGO_QR_IMPRESION = "", CODIGO_QR_IMPRESION_PIE = "", L_EMPRESA = "", L_RUC = "", L_ESLOGAN = "", L_TELEFONO_EMPRESA = "";

        Connection connect;

        // Company header data is looked up by database name. If several rows match, the last one
        // wins, and if none match the fields stay empty. With no connection, MainActivity is
        // started but this method keeps going and prints blanks.
        try {
            ConectionHelper conStr = new ConectionHelper();
            connect = conStr.connectionclass();

            if (connect != null) {
                String query = "Select nombre, ruc, eslogan, telefono1 from " + ConectionHelper.base_cliente + ".dbo.empresas where data_base = ? ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.base_cliente);
                ResultSet rs = st.executeQuery();

                while (rs.next()) {
                    L_EMPRESA           = rs.getString("nombre");
                    L_RUC               = rs.getString("ruc");
                    L_ESLOGAN           = rs.getString("eslogan");
                    L_TELEFONO_EMPRESA  = rs.getString("telefono1");
                }
                connect.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 2072" + ex, Toast.LENGTH_LONG).show();
        }

        String L_DIRECCION = "", L_TELEFONO = "", L_CIUDAD = "";

        try {
            ConectionHelper conStr = new ConectionHelper();
            connect = conStr.connectionclass();

            if (connect != null) {
                // Only ACTIVO clients are read. An inactive or unknown code leaves address, phone
                // and city empty on the ticket.
                String query = "Select direccion, telefono1, ciudad from " + ConectionHelper.base_cliente + ".dbo.clientes where estado = 'ACTIVO' AND codigo = ? ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, L_CLIENTE);
                ResultSet rs = st.executeQuery();

                while (rs.next()) {
                    L_DIRECCION = rs.getString("direccion");
                    L_TELEFONO  = rs.getString("telefono1");
                    L_CIUDAD    = rs.getString("ciudad");
                }
                connect.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 2103" + ex, Toast.LENGTH_LONG).show();
        }

        Double Ltotal_importe = 0.00;

        // TIPO_DE_ALTA is unboxed here, so it must be set before printing. Any value other than 0
        // to 3 leaves the total at 0 and the header and footer empty.
        if (TIPO_DE_ALTA == 0) {
            try {
                ConectionHelper conStr = new ConectionHelper();
                connect = conStr.connectionclass();

                if (connect != null) {
                    // The identifier is pasted into the SQL text, not bound, after commas are
                    // turned into dots. That way a value formatted like "125,0" reaches the server
                    // as "125.0".
                    String query = "Select SUM(precio_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",", ".") + " ";
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.lusuario);
                    st.setString(2, L_CLIENTE);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        LTOTAL_PEDIDO = rs.getString("precio_total");
                    }
                    connect.close();

                    // SUM returns one row holding NULL when nothing matches, so LTOTAL_PEDIDO
                    // becomes null. parseDouble then throws, the toast shows, and Ltotal_importe
                    // stays at 0.
                    Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 2121" + ex, Toast.LENGTH_LONG).show();
            }
        } else if (TIPO_DE_ALTA == 1) {

            try {
                ConectionHelper conStr = new ConectionHelper();
                connect = conStr.connectionclass();

                if (connect != null) {
                    String query = "Select SUM(precio_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS.replace(",", ".") + " ";
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.lusuario);
                    st.setString(2, L_CLIENTE);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        LTOTAL_PEDIDO = rs.getString("precio_total");
                    }
                    connect.close();

                    Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 2146" + ex, Toast.LENGTH_LONG).show();
            }

        } else if (TIPO_DE_ALTA == 2) {
            // Type 2 reads no total from the database and takes LTOTAL_PEDIDO_DOUBLE as given. Its
            // own footer does not print Ltotal_importe.
            Ltotal_importe = LTOTAL_PEDIDO_DOUBLE;
        } else if (TIPO_DE_ALTA == 3) {
            try {
                ConectionHelper conStr = new ConectionHelper();
                connect = conStr.connectionclass();

                if (connect != null) {
                    String query;

                    // The flag picks the consignment order header (importe_pedido) or the sales
                    // header (importe_total). The concept matches the bound value, and rows with
                    // no concept are also counted.
                    if (ConectionHelper.G_buscar_comprobantes_Consignacion) {
                        query = "Select SUM(importe_pedido) as precio_total from " + ConectionHelper.base_cliente + ".dbo.pedidoscli_enc where identificador = " + ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS.replace(",", ".") + " AND (concepto = ? OR concepto IS NULL) ";
                    } else {
                        query = "Select SUM(importe_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.ventas_encabezado where identificador = " + ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS.replace(",", ".") + "  AND (concepto = ? OR concepto IS NULL) ";
                    }
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.G_CONCEPTO_GRID_H_VENTAS);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        LTOTAL_PEDIDO = rs.getString("precio_total");
                    }
                    connect.close();

                    Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 2176" + ex, Toast.LENGTH_LONG).show();
            }
        }

        // Groups thousands and drops decimals, using the default locale's separators and half-even
        // rounding. With comma grouping, 1234567.6 prints as "1,234,568".
        DecimalFormat formatter = new DecimalFormat("###,###,###");

        // The bundled drawable is the fallback logo. It is replaced below only when the company
        // row has a logo that loads without error.
        String LOGO = "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, this
                .getApplicationContext()
                .getResources()
                .getDrawableForDensity(R.drawable.nissi, 120)) + "</img>\n";

        try {
            ConectionHelper conStr = new ConectionHelper();
            connect = conStr.connectionclass();
            // This query has no database prefix, so it runs against the connection's default
            // database. When no row exists, next() returns false, getBytes throws, and the bundled
            // logo is kept.
            PreparedStatement statement = connect.prepareStatement("SELECT logo from empresas where data_base = ? " +
                    "AND logo is not null ");
            statement.setString(1, ConectionHelper.base_cliente);
            ResultSet resultSet = statement.executeQuery();
            resultSet.next();
            byte[] bytesImageDB = resultSet.getBytes(1);
            l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
            LOGO = "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, l_logo) + "</img>\n";
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // QR content depends on both the QR setting and TIPO_DE_ALTA. "Numero Comprobante" yields
        // an empty QR for types 0 and 3. An unrecognised setting leaves the QR content empty.
        String CODIGO_QR_MAESTRO = "";

        if (TIPO_DE_ALTA == 0) {
            if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                CODIGO_QR_MAESTRO = "www.erp-vendor.example";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {
                CODIGO_QR_MAESTRO = "";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
            }
        }

        if (TIPO_DE_ALTA == 1) {
            if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                CODIGO_QR_MAESTRO = "www.erp-vendor.example";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {
                // The Double is concatenated as-is, so order 125 is encoded as "125.0".
                CODIGO_QR_MAESTRO = G_IDENTIFICADOR_PEDIDO + "";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
            }
        }

        if (TIPO_DE_ALTA == 2) {
            if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                CODIGO_QR_MAESTRO = "www.erp-vendor.example";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {
                // G_MAX_DOCUMENTO is not zero-padded here. Document 45 ends the QR text with
                // "-45.0", unlike the padded number in the header.
                CODIGO_QR_MAESTRO = L_PREFIJO_A_FACTURA + "-" + L_PREFIJO_B_FACTURA + "-" + G_MAX_DOCUMENTO;
            } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
            }
        }

        if (TIPO_DE_ALTA == 3) {
            if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                CODIGO_QR_MAESTRO = "www.erp-vendor.example";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {
                CODIGO_QR_MAESTRO = "";
            } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
            }
        }

        // The three header placements differ only in what follows the QR: nothing, a blank line,
        // or the double separator. Only one can match, since lcodigoqr holds a single value.
        if (ConectionHelper.lcodigoqr.equals("ENCABEZADO")) {
            int tamqr = 1;

            try {
                // An empty or non-numeric size falls back to 1.
                tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {

            }
            try {
                // Size 20 omits the size attribute, leaving the size to the parser's default.
                if (tamqr == 20) {
                    CODIGO_QR_IMPRESION = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                } else {
                    CODIGO_QR_IMPRESION = "<qrcode size='" + tamqr + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION = "[C]" + CODIGO_QR_IMPRESION;

            } catch (Exception ex) {
            }

        }

        if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON ESPACIO")) {
            int tamqr = 1;

            try {
                tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {

            }
            try {
                if (tamqr == 20) {
                    CODIGO_QR_IMPRESION = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                } else {
                    CODIGO_QR_IMPRESION = "<qrcode size='" + tamqr + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION = "[C]" + CODIGO_QR_IMPRESION + "\n";

            } catch (Exception ex) {
            }

        }

        if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON LINEA")) {
            int tamqr = 1;

            try {
                tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {

            }
            try {
                if (tamqr == 20) {
                    CODIGO_QR_IMPRESION = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                } else {
                    CODIGO_QR_IMPRESION = "<qrcode size='" + tamqr + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION = "[C]" + CODIGO_QR_IMPRESION + "" + DOBLE_LINEA + "\n";

            } catch (Exception ex) {
            }

        }

        try {
            // The logo is dropped only for exactly "NO". A null setting throws into the ignored
            // catch, so the logo is kept.
            if (ConectionHelper.lactivar_logo.equals("NO")) {
                LOGO = "";
            }
        } catch (Exception ignored) {

        }

        if (ConectionHelper.lcodigoqr.equals("PIE")) {
            int tamqr = 1;
            try {
                tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {

            }
            try {
                if (tamqr == 20) {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                } else {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode size='" + tamqr + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION_PIE = "[C]" + CODIGO_QR_IMPRESION_PIE;
            } catch (Exception ignored) {
            }
        }

        if (ConectionHelper.lcodigoqr.equals("PIE CON ESPACIO")) {
            int tamqr = 1;
            try {
                tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {

            }
            try {
                if (tamqr == 20) {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                } else {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode size='" + tamqr + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION_PIE = "[C]" + CODIGO_QR_IMPRESION_PIE + "\n";
            } catch (Exception ignored) {
            }
        }

        if (ConectionHelper.lcodigoqr.equals("PIE CON LINEA")) {
            int tamqr = 1;
            try {
                tamqr = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {

            }
            try {
                if (tamqr == 20) {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                } else {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode size='" + tamqr + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                // With this placement the separator comes before the QR, the reverse of the header
                // variant.
                CODIGO_QR_IMPRESION_PIE = DOBLE_LINEA + "\n[C]" + CODIGO_QR_IMPRESION_PIE;
            } catch (Exception ignored) {
            }
        }

        String L_FIN_IMPRESION = "";

        if (TIPO_DE_ALTA == 2) {
            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                // Received amount always equals the invoice total, and change is always 0.
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "OBSERVACIONES_: " + L_COMENTARIOS + "\r" +
                                DOBLE_LINEA +
                                centrar(formatter.format(L_TOTAL_FACTURA).toString()) + "\r" +
                                centrar("(" + cantidadConLetra(L_TOTAL_FACTURA.toString().replace(",", "")) + ")") + "\r" +
                                centrar("LIQUIDACION DE IVA") + "\r" +
                                "GRAVADAS 5%___: " + formatter.format(L_GRAVADAS1) + "\r" +
                                "GRAVADAS 10%__: " + formatter.format(L_GRAVADAS2) + "\r" +
                                "EXENTAS_______: " + formatter.format(L_EXENTAS) + "\r" +
                                "IVA 5%________: " + formatter.format(L_IMPUESTOS1) + "\r" +
                                "IVA 10%_______: " + formatter.format(L_IMPUESTOS2) + "\r" +
                                "TOTAL IVA:____: " + formatter.format(L_IMPUESTOS1 + L_IMPUESTOS2) + "\r" +
                                "IMP.RECIBIDO__: " + formatter.format(L_TOTAL_FACTURA) + "\r" +
                                "IMP.CAMBIO____: " + formatter.format(0) + "\r\n" +
                                "ORIGINAL: CLIENTE" + "\r" +
                                "DUPLICADO: ARCHIVO TRIBUTARIO" + "\r" +
                                "COPIA DIGITAL: E-MAIL CLIENTE" + "\r";
            } else {

                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "[L]" + "OBSERVACIONES_: " + L_COMENTARIOS + "\n" +
                                "[C]" + "<font size='wide'><b>" + formatter.format(L_TOTAL_FACTURA).toString() + "</b></font>" + "\n" +
                                "[C]" + "(" + cantidadConLetra(L_TOTAL_FACTURA.toString().replace(",", "")) + ")\n" +
                                "[C]" + "<b><u>LIQUIDACION DE IVA</u></b>" + "\n" +
                                "[L]" + "GRAVADAS 5%___: " + formatter.format(L_GRAVADAS1) + "\n" +
                                "[L]" + "GRAVADAS 10%__: " + formatter.format(L_GRAVADAS2) + "\n" +
                                "[L]" + "EXENTAS_______: " + formatter.format(L_EXENTAS) + "\n" +
                                "[L]" + "IVA 5%________: " + formatter.format(L_IMPUESTOS1) + "\n" +
                                "[L]" + "IVA 10%_______: " + formatter.format(L_IMPUESTOS2) + "\n" +
                                "[L]" + "TOTAL IVA:____: " + formatter.format(L_IMPUESTOS1 + L_IMPUESTOS2) + "\n" +
                                "[L]" + "IMP.RECIBIDO__: " + formatter.format(L_TOTAL_FACTURA) + "\n" +
                                "[L]" + "IMP.CAMBIO____: " + formatter.format(0) + "\n\n" +
                                "[C]" + "ORIGINAL: CLIENTE" + "\n" +
                                "[C]" + "DUPLICADO: ARCHIVO TRIBUTARIO" + "\n" +
                                "[C]" + "COPIA DIGITAL: E-MAIL CLIENTE" + "\n";
            }
        }

        // Types 0, 1 and 3 share one footer, a single wide TOTAL line from Ltotal_importe.
        if (TIPO_DE_ALTA == 0) {
            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "\r" +
                                centrar("TOTAL " + formatter.format(Ltotal_importe).toString()) + "\r";
            } else {
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "\n" +
                                "[C]" + "<font size='wide'>TOTAL " + formatter.format(Ltotal_importe).toString() + "</font>\n";
            }
        }

        if (TIPO_DE_ALTA == 1) {
            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "\r" +
                                centrar("TOTAL " + formatter.format(Ltotal_importe).toString()) + "\r";
            } else {
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "\n" +
                                "[C]" + "<font size='wide'>TOTAL " + formatter.format(Ltotal_importe).toString() + "</font>\n";
            }
        }

        if (TIPO_DE_ALTA == 3) {
            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "\r" +
                                centrar("TOTAL " + formatter.format(Ltotal_importe).toString()) + "\r";
            } else {
                L_FIN_IMPRESION =
                        DOBLE_LINEA +
                                "\n" +
                                "[C]" + "<font size='wide'>TOTAL " + formatter.format(Ltotal_importe).toString() + "</font>\n";
            }
        }

        String L_ENCABEZADO_IMPRESION = "";

        if (TIPO_DE_ALTA == 0) {

            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                L_ENCABEZADO_IMPRESION =
                        centrar(L_EMPRESA) + "\r" +
                                centrar(L_RUC) + "\r" +
                                centrar(L_ESLOGAN) + "\r" +
                                centrar(L_TELEFONO_EMPRESA) + "\r" +
                                centrar("*** PRESUPUESTO ***") + "\r" +
                                ConectionHelper.T700_HORA + "\r" +
                                DOBLE_LINEA +
                                "CLIENTE: " + L_CLIENTE + "\r" +
                                "NOMBRE : " + L_NOMBRE_CLIENTE + "\r" +
                                "DIREC. : " + L_DIRECCION + "\r" +
                                "TELEF. : " + L_TELEFONO + "\r" +
                                "CIUDAD : " + L_CIUDAD + "\r" +
                                DOBLE_LINEA;
            } else {
                L_ENCABEZADO_IMPRESION =
                        "[C]" + "<font size='wide'>" + L_EMPRESA + "</font>" + "\n" +
                                "[C]" + "<font size='wide'>" + L_RUC + "</font>" + "\n" +
                                "[C]" + L_ESLOGAN + "\n" +
                                "[C]" + L_TELEFONO_EMPRESA + "\n" +
                                "[C]<u><font size='wide'>PEDIDO</font></u>\n" +
                                "[C]<u type='double'>" + ConectionHelper.T700_HORA + "</u>" + "\n" +
                                DOBLE_LINEA +
                                "[L]<b>CLIENTE: " + L_CLIENTE + "\n" +
                                "[L]<b>NOMBRE : " + L_NOMBRE_CLIENTE + "\n" +
                                "[L]<b>DIREC. : " + L_DIRECCION + "\n" +
                                "[L]<b>TELEF. : " + L_TELEFONO + "\n" +
                                "[L]<b>CIUDAD : " + L_CIUDAD + "\n" +
                                DOBLE_LINEA;
            }
        } else if (TIPO_DE_ALTA == 1) {
            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                L_ENCABEZADO_IMPRESION =
                        centrar(L_EMPRESA) + "\r" +
                                centrar(L_RUC) + "\r" +
                                centrar(L_ESLOGAN) + "\r" +
                                centrar(L_TELEFONO_EMPRESA) + "\r" +
                                centrar(">PEDIDO<") + "\r" +
                                "[C]<u type='double'>" + ConectionHelper.T700_HORA + "</u>\r" +
                                DOBLE_LINEA +
                                "CLIENTE: " + L_CLIENTE + "\r" +
                                "NOMBRE : " + L_NOMBRE_CLIENTE + "\r" +
                                "DIREC. : " + L_DIRECCION + "\r" +
                                "TELEF. : " + L_TELEFONO + "\r" +
                                "CIUDAD : " + L_CIUDAD + "\r" +
                                DOBLE_LINEA;
            } else {
                L_ENCABEZADO_IMPRESION =
                        "[C]" + "<font size='wide'>" + L_EMPRESA + "</font>" + "\n" +
                                "[C]" + "<font size='wide'>" + L_RUC + "</font>" + "\n" +
                                "[C]" + L_ESLOGAN + "\n" +
                                "[C]" + L_TELEFONO_EMPRESA + "\n" +
                                "[C]<u><font size='wide'>PEDIDO</font></u>\n" +
                                "[C]<u type='double'>" + ConectionHelper.T700_HORA + "</u>" + "\n" +
                                DOBLE_LINEA +
                                "[L]<b>CLIENTE: " + L_CLIENTE + "\n" +
                                "[L]<b>NOMBRE : " + L_NOMBRE_CLIENTE + "\n" +
                                "[L]<b>DIREC. : " + L_DIRECCION + "\n" +
                                "[L]<b>TELEF. : " + L_TELEFONO + "\n" +
                                "[L]<b>CIUDAD : " + L_CIUDAD + "\n" +
                                DOBLE_LINEA;
            }
        } else if (TIPO_DE_ALTA == 2) {
            // The order reference and barcode appear on the invoice only when
            // G_IDENTIFICADOR_PEDIDO is above zero.
            String CADENA_PEDIDO = "";
            try {
                // A null G_IDENTIFICADOR_PEDIDO throws while unboxing for the > 0 test. The catch
                // below turns that into an empty order block.
                if (G_IDENTIFICADOR_PEDIDO > 0 && G_IDENTIFICADOR_PEDIDO != null) {
                    if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                        CADENA_PEDIDO =
                                "PEDIDO : " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "\r" +
                                        "[C]<barcode type='128' height='10'>" + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "</barcode>\n";
                    } else {
                        CADENA_PEDIDO =
                                "[L]" + "PEDIDO : " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "\n" +
                                        "[C]<barcode type='128' height='10'>" + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "</barcode>\n";
                    }
                } else {
                    CADENA_PEDIDO = "";
                }
            } catch (Exception ex) {
                CADENA_PEDIDO = "";
            }

            // The invoice number is zero-padded to seven digits. For example, G_MAX_DOCUMENTO 45
            // prints as "0000045" after the two prefixes.
            DecimalFormat formatter_factura = new DecimalFormat("0000000");

            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                L_ENCABEZADO_IMPRESION = centrar(L_FORMATO_NOMBRE_SOCIEDAD) + "\r" +
                        centrar(L_FORMATO_RIF) + "\r" +
                        centrar(L_FORMATO_TITULAR) + "\r" +
                        centrar(L_FORMATO_ESLOGAN) + "\r" +
                        centrar(L_FORMATO_TELEFONO) + "\r" +
                        centrar(L_FORMATO_AUTORIZACION) + "\r" +
                        centrar(L_FORMATO_VALIDO_DESDE) + "\r" +
                        centrar(L_FORMATO_VALIDO_HASTA) + "\r" +
                        centrar(L_FORMATO_DIRECCION1) + "\r" +
                        centrar(L_FORMATO_DIRECCION2) + "\r" +
                        centrar("FACTURA") + "\r" +
                        centrar(L_PREFIJO_A_FACTURA + "-" + L_PREFIJO_B_FACTURA + "-" + formatter_factura.format(G_MAX_DOCUMENTO)) + "\r" +
                        "[C]" + ConectionHelper.T700_HORA + "\r" +
                        DOBLE_LINEA +
                        "R.U.C. : " + L_CLIENTE.toString() + "\r" +
                        "NOMBRE : " + L_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\r" +
                        "DIREC. : " + L_DIRECCION.toString().toUpperCase() + "\r" +
                        "TELEF. : " + L_TELEFONO.toString().toUpperCase() + "\r" +

                        "USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase() + "\r" +
                        "CONDIC.: " + L_CONDICION_VENTA.toString().toUpperCase() + "\r" +
                        CADENA_PEDIDO +
                        DOBLE_LINEA;
            } else {
                L_ENCABEZADO_IMPRESION = "[C]" + "<font size='wide'>" + L_FORMATO_NOMBRE_SOCIEDAD + "</font>" + "\n" +
                        "[C]" + L_FORMATO_RIF + "\n" +
                        "[C]" + L_FORMATO_TITULAR + "\n" +
                        "[C]" + L_FORMATO_ESLOGAN + "\n" +
                        "[C]" + L_FORMATO_TELEFONO + "\n" +
                        "[C]" + L_FORMATO_AUTORIZACION + "\n" +
                        "[C]" + "VALIDO DESDE " + L_FORMATO_VALIDO_DESDE + "\n" +
                        "[C]" + "VALIDO HASTA " + L_FORMATO_VALIDO_HASTA + "\n" +
                        "[C]" + L_FORMATO_DIRECCION1 + "\n" +
                        "[C]" + L_FORMATO_DIRECCION2 + "\n" +
                        "[C]" + "<font size='wide'><b>FACTURA</b></font>" + "\n" +
                        "[C]" + "<font size='wide'>" + L_PREFIJO_A_FACTURA + "-" + L_PREFIJO_B_FACTURA + "-" + formatter_factura.format(G_MAX_DOCUMENTO) + "</font>" + "\n" +
                        "[C]" + ConectionHelper.T700_HORA + "\n" +
                        DOBLE_LINEA +
                        "[L]R.U.C. : " + L_CLIENTE.toString() + "\n" +
                        "[L]NOMBRE : " + L_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n" +
                        "[L]DIREC. : " + L_DIRECCION.toString().toUpperCase() + "\n" +
                        "[L]TELEF. : " + L_TELEFONO.toString().toUpperCase() + "\n" +
                        "[L]USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase() + "\n" +
                        "[L]CONDIC.: <b>" + L_CONDICION_VENTA.toString().toUpperCase() + "</b>" + "\n" +
                        CADENA_PEDIDO +
                        DOBLE_LINEA;
            }
        } else if (TIPO_DE_ALTA == 3) {
            if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                // Orders in type 3 are padded to eight digits instead of seven, so 45 prints as
                // "00000045".
                DecimalFormat formatter_factura = new DecimalFormat("00000000");
                L_ENCABEZADO_IMPRESION =
                        centrar(L_EMPRESA) + "\r" +
                                centrar(L_RUC) + "\r" +
                                centrar(L_ESLOGAN) + "\r" +
                                centrar(L_TELEFONO_EMPRESA) + "\r" +
                                centrar("PEDIDO No " + formatter_factura.format(G_MAX_DOCUMENTO)) + "\r" +
                                "[C]<u type='double'>" + L_FECHA + "</u>\r" +
                                DOBLE_LINEA +
                                "CLIENTE: " + L_CLIENTE + "\r" +
                                "NOMBRE : " + L_NOMBRE_CLIENTE + "\r" +
                                "DIREC. : " + L_DIRECCION + "\r" +
                                "TELEF. : " + L_TELEFONO + "\r" +
                                "CIUDAD : " + L_CIUDAD + "\r" +
                                DOBLE_LINEA;
            } else {
                DecimalFormat formatter_factura = new DecimalFormat("00000000");
                L_ENCABEZADO_IMPRESION =
                        "[C]" + "<font size='wide'>" + L_EMPRESA + "</font>" + "\n" +
                                "[C]" + "<font size='wide'>" + L_RUC + "</font>" + "\n" +
                                "[C]" + L_ESLOGAN + "\n" +
                                "[C]" + L_TELEFONO_EMPRESA + "\n" +
                                "[C]<u><font size='wide'>PEDIDO Nº " + formatter_factura.format(G_MAX_DOCUMENTO) + "</font></u>\n" +
                                "[C]<u type='double'>" + L_FECHA + "</u>" + "\n" +
                                DOBLE_LINEA +
                                "[L]<b>CLIENTE: " + L_CLIENTE + "\n" +
                                "[L]<b>NOMBRE : " + L_NOMBRE_CLIENTE + "\n" +
                                "[L]<b>DIREC. : " + L_DIRECCION + "\n" +
                                "[L]<b>TELEF. : " + L_TELEFONO + "\n" +
                                "[L]<b>CIUDAD : " + L_CIUDAD + "\n" +
                                DOBLE_LINEA;
            }
        }

        String L_DATO_CONSIGNACION = "";

        String L_DATO_IMPRESION;
        if (ConectionHelper.limpresora_ticket.equals("58SF")) {
            // Print order: header QR, logo, header, column titles, item lines, totals footer,
            // footer QR, then the three configured closing lines. QR strings stay empty unless the
            // setting chose that placement.
            L_DATO_IMPRESION =
                    CODIGO_QR_IMPRESION +
                            LOGO +
                            L_ENCABEZADO_IMPRESION +
                            "DESCRIPCION                TOTAL" + "\r" +
                            L_linea +
                            L_FIN_IMPRESION +
                            CODIGO_QR_IMPRESION_PIE +
                            centrar(ConectionHelper.G_TICKET_T700_INFO_PIE) + "\r" +
                            centrar(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM) + "\r" +
                            centrar(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2) + "\r";
        } else {
            L_DATO_IMPRESION =
                    CODIGO_QR_IMPRESION +
                            LOGO +
                            L_ENCABEZADO_IMPRESION +
                            "[L]DESCRIPCION[R]TOTAL[L]" + "\n" +
                            L_linea +
                            L_FIN_IMPRESION +
                            CODIGO_QR_IMPRESION_PIE +
                            "[C]" + ConectionHelper.G_TICKET_T700_INFO_PIE + "\n" +
                            "[C]" + ConectionHelper.G_TICKET_PUBLICIDAD_SAMM + "\n" +
                            "[C]" + ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2 + "\n";

            // The consignment text is built only in this wide-printer branch. With a 58SF printer
            // and a CONSIGNACION condition, L_DATO_CONSIGNACION stays empty and that empty text is
            // what gets queued.
            if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
                Calendar c = Calendar.getInstance();

                // fecha de retorno de la consignación
                c.setTime(new Date());
                // The return date is 42 days after the moment of printing, keeping the time of
                // day.
                c.add(Calendar.DAY_OF_YEAR, 30 + 12);
                // The consignment slip is printed twice, separated by a cut line. The second copy
                // collapses double spaces in the client name.
                L_DATO_CONSIGNACION = L_DATO_CONSIGNACION +
                        "[C]" + "##############################" + "\n" +
                        "[C]" + "IMPORTANTE: SOLO REALICE LAS" + "\n" +
                        "[C]" + "CUENTAS MEDIANTE EL VOUCHER QUE" + "\n" +
                        "[C]" + "USTED FIRMO." + "\n" +
                        "[C]" + "##############################" + "\n" +
                        "[C]" + "NO ACEPTAMOS CHEQUES" + "\n" +
                        "[C]" + L_CLIENTE + "\n" +
                        "[C]" + L_NOMBRE_CLIENTE + "\n" +
                        "[C]" + L_TELEFONO + "\n" +
                        "[C]" + L_DIRECCION + "\n" +
                        "[L]" + formato.format(new Date()) + "[R]" + "ASUNCION" + "\n" +
                        DOBLE_LINEA +
                        L_linea +
                        SIMPLE_LINEA +
                        "[C]" + "PRODUCTOS SIN DESCUENTO" + "\n" +
                        SIMPLE_LINEA +
                        "[L]" + "PIEZAS:" + L_TOTAL_CANTIDAD + "[R]" + formatter.format(L_TOTAL_ACTUAL).toString() + "\n" +
                        "[C]" + "RETORNO:" + formato.format(c.getTime()) + "\n" +
                        SIMPLE_LINEA +
                        "\n" +
                        "[C]" + "<qrcode>" + L_NUMERO_DOCUMENTO.toString().replace(".0", "") + "</qrcode>" + "\n" +
                        "[C]" + "Generado por Sistema SAMM® ERP" + "\n" +
                        "[C]" + "www.erp-vendor.example" + "\n\n\n\n\n\n" +
                        SIMPLE_LINEA +
                        "[C]" + L_NOMBRE_CLIENTE + "\n" +
                        "[C]" + L_CLIENTE + "\n\n" +
                        "[L]" + "NO ACEPTAMOS DEVOLUCION DE:" + "\n" +
                        "[L]" + "* RELLENOS DOBLADOS O MARCADOS" + "\n" +
                        "[L]" + "* PIEZAS SUCIAS" + "\n" +
                        "[L]" + "* PIEZAS DAÑADAS O SIN ETIQUETAS" + "\n" +
                        "[C]" + "RETIRAR LOS PRECIOS DE LAS PIEZAS" + "\n" +
                        "[C]" + "ANTES DE DEVOLUCION" + "\n\n" +
                        "[C]" + "---------- CORTE AQUI ----------" + "\n\n" +
                        "[C]" + "##############################" + "\n" +
                        "[C]" + "IMPORTANTE: SOLO REALICE LAS" + "\n" +
                        "[C]" + "CUENTAS MEDIANTE EL VOUCHER QUE" + "\n" +
                        "[C]" + "USTED FIRMO." + "\n" +
                        "[C]" + "##############################" + "\n" +
                        "[C]" + "NO ACEPTAMOS CHEQUES" + "\n" +
                        "[C]" + L_CLIENTE + "\n" +
                        "[C]" + L_NOMBRE_CLIENTE.replace("  ", " ") + "\n" +
                        "[C]" + L_TELEFONO + "\n" +
                        "[C]" + L_DIRECCION + "\n" +
                        "[L]" + formato.format(new Date()) + "[R]" + "ASUNCION" + "\n" +
                        DOBLE_LINEA +
                        L_linea +
                        SIMPLE_LINEA +
                        "[C]" + "PRODUCTOS SIN DESCUENTO" + "\n" +
                        SIMPLE_LINEA +
                        "[L]" + "PIEZAS:" + L_TOTAL_CANTIDAD + "[R]" + formatter.format(L_TOTAL_ACTUAL).toString() + "\n" +
                        "[C]" + "RETORNO:" + formato.format(c.getTime()) + "\n" +
                        SIMPLE_LINEA +
                        "\n" +
                        "[C]" + "<qrcode>" + L_NUMERO_DOCUMENTO.toString().replace(".0", "") + "</qrcode>" + "\n" +
                        "[C]" + "Generado por Sistema SAMM® ERP" + "\n" +
                        "[C]" + "www.erp-vendor.example" + "\n\n\n\n\n\n" +
                        SIMPLE_LINEA +
                        "[C]" + L_NOMBRE_CLIENTE.replace("  ", " ") + "\n" +
                        "[C]" + L_CLIENTE + "\n\n" +
                        "[L]" + "NO ACEPTAMOS DEVOLUCION DE:" + "\n" +
                        "[L]" + "* RELLENOS DOBLADOS O MARCADOS" + "\n" +
                        "[L]" + "* PIEZAS SUCIAS" + "\n" +
                        "[L]" + "* PIEZAS DAÑADAS O SIN ETIQUETAS" + "\n" +
                        "[C]" + "RETIRAR LOS PRECIOS DE LAS PIEZAS" + "\n" +
                        "[C]" + "ANTES DE DEVOLUCION" + "\n";
            }
        }

        // The check runs on the same condition as the consignment block. Whenever it holds, the
        // normal ticket assembled above is built but never printed.
        if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")) {
            return printer.addTextToPrint(L_DATO_CONSIGNACION);
        }
        return printer.addTextToPrint(L_DATO_IMPRESION);
    }

    /**
     * Builds the order ticket for the current sale. Paper width picks the layout. Item rows come
     * from the on-screen list, company and customer data from the database, and the total from the
     * temporary sale table. The returned printer already has the whole text queued.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinterVentas(DeviceConnection printerConnection) {
        SimpleDateFormat format = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
        Integer LCOLUMNAS = 0;
        Float LAREA_CM = 0F;
         String DOBLE_LINEA = "[C]================================\n";;

        // Only "80" selects the wide layout: 48 columns over 70 mm. Any other value gets 32
        // columns over 48 mm. Each separator has exactly as many '=' as the chosen column count.
        if (limpresora_ticket.equals("80")) {
            LCOLUMNAS = 48;
             DOBLE_LINEA = "[C]================================================\n";
            LAREA_CM = 70F;
        } else {
            LCOLUMNAS = 32;
             DOBLE_LINEA = "[C]================================\n";
            LAREA_CM = 48F;
        }
        final AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, LAREA_CM, LCOLUMNAS);

        ListView lstView = findViewById(R.id.lista_detalles_venta_HV_ABRIR);

        String L_linea = "";
        // Every list row is expected to be a HashMap with the keys articulo, precio_unitario,
        // nombre, precio_total and cantidad.
        for (int i = 0; i <= lstView.getCount() - 1; i++) {
            HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);
            String LARTICULO = map.get("articulo");
            String LPRECIO_UNITARIO = map.get("precio_unitario");
            String LNOMBRE = map.get("nombre");
            String LPRECIO_TOTAL = map.get("precio_total");
            String LCANTIDAD = map.get("cantidad");

            // Names longer than 30 characters keep only their first 30.
            if (LNOMBRE.length() > 30) {
                LNOMBRE = map.get("nombre");
                LNOMBRE = LNOMBRE.substring(0, 30);
            }
            // Each item takes two printed lines: the name, then "unit price x quantity" on the
            // left with the line total right-aligned.
            L_linea = L_linea + "[L]<b>" + LNOMBRE + "</b>\n"
                    + "[L]<b>" + LPRECIO_UNITARIO + " x " + LCANTIDAD + ""
                    + "[R]<b>" + LPRECIO_TOTAL + "\n";
        }
        // The "NOMBRE : " label is 9 characters, so 9 + 23 = 32 fills one narrow-paper line. The
        // field is static, so the cut name also stays cut for later use.
        if (L_NOMBRE_CLIENTE.length() > 23) {
            L_NOMBRE_CLIENTE = L_NOMBRE_CLIENTE.toString();
            L_NOMBRE_CLIENTE = L_NOMBRE_CLIENTE.substring(0, 23);
        }

        /// DATOS EMPRESA
        String L_EMPRESA = "";
        String L_RUC = "";
        String L_ESLOGAN = "";
        String L_TELEFONO_EMPRESA = "";

        // With several matching rows the last one wins; with none, the fields stay empty. A null
        // connection opens MainActivity, but the ticket is still built with the blank values.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection conn = conectionHelper.connectionclass();
            if (conn != null) {
                // The database name is used both as the table qualifier and as the bound filter
                // value.
                String query = "Select nombre, ruc, eslogan, telefono1 from " + base_cliente + ".dbo.empresas where data_base = ? ";
                PreparedStatement st = conn.prepareStatement(query);
                st.setString(1, base_cliente);
                ResultSet rs = st.executeQuery();
                ArrayList data1 = new ArrayList<String>();
                while (rs.next()) {
                    L_EMPRESA = rs.getString("nombre");
                    L_RUC = rs.getString("ruc");
                    L_ESLOGAN = rs.getString("eslogan");
                    L_TELEFONO_EMPRESA = rs.getString("telefono1");
                }
                conn.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 2969" + ex, Toast.LENGTH_LONG).show();
        }


        String L_DIRECCION = "";
        String L_TELEFONO = "";
        String L_CIUDAD = "";

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection conn = conectionHelper.connectionclass();
            if (conn != null) {
                // Only customers marked ACTIVO match; an inactive or unknown code leaves address,
                // phone and city empty.
                String query = "Select direccion, telefono1, ciudad from " + base_cliente + ".dbo.clientes where estado = 'ACTIVO' AND codigo = ? ";
                PreparedStatement st = conn.prepareStatement(query);
                st.setString(1, L_CLIENTE);
                ResultSet rs = st.executeQuery();
                ArrayList data1 = new ArrayList<String>();
                while (rs.next()) {
                    L_DIRECCION = rs.getString("direccion");
                    L_TELEFONO = rs.getString("telefono1");
                    L_CIUDAD = rs.getString("ciudad");
                }
                conn.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 3000" + ex, Toast.LENGTH_LONG).show();
        }

        String LTOTAL_PEDIDO = "";
        // No decimals are kept, and values are rounded, e.g. 1234567.6 prints as 1,234,568 in an
        // English locale.
        DecimalFormat formatter = new DecimalFormat("###,###,###");

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection conn = conectionHelper.connectionclass();
            if (conn != null) {
                // The identifier is spliced into the SQL rather than bound. The comma is turned
                // into a point so a decimal written as "12,5" becomes the numeric literal 12.5.
                String query = "Select SUM(precio_total) as precio_total from " + base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = " + G_IDENTIFICADOR_TEMPORAL.replace(",", ".") + " ";
                PreparedStatement st = conn.prepareStatement(query);
                st.setString(1, lusuario);
                st.setString(2, L_CLIENTE);
                ResultSet rs = st.executeQuery();
                ArrayList data1 = new ArrayList<String>();
                while (rs.next()) {
                    LTOTAL_PEDIDO = rs.getString("precio_total");
                }
                conn.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 3026" + ex, Toast.LENGTH_LONG).show();
        }

        // If the query failed, LTOTAL_PEDIDO is still "" and parsing throws. If no rows matched,
        // SUM gives NULL, getString returns null, and parsing throws as well. Either way the
        // exception leaves this method.
        Double Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO)  ;

        // Default logo, replaced below by the company logo stored in the database when there is one
        String LOGO  =      "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, this.getApplicationContext().getResources().getDrawableForDensity(R.drawable.nissi, DisplayMetrics.DENSITY_LOW)) + "</img>\n";

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            // No database qualifier here, so this reads the connection's default database.
            PreparedStatement statement = connection.prepareStatement("SELECT logo from empresas where data_base = ? AND logo is not null ");
            statement.setString(1, base_cliente);

            ResultSet resultSet = statement.executeQuery();

            // The result of next() is not checked. With no logo row, getBytes throws, the catch
            // below runs, and the default logo set above stays in place.
            resultSet.next();

            byte[] bytesImageDB = resultSet.getBytes(1);
            l_logo = BitmapFactory.decodeByteArray(bytesImageDB,0, bytesImageDB.length);

            LOGO  =      "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer,l_logo) + "</img>\n";

        } catch (Exception e) {
            e.printStackTrace();

        }

        String EMPRESA = LOGO +
                "[C]<font size='wide'>" + L_EMPRESA + "</font>\n" +
                "[C]<font size='wide'>" + L_RUC + "</font>\n" +
                "[C]" + L_ESLOGAN + "\n" +
                "[C]" + L_TELEFONO_EMPRESA + "\n" +
                "[C]<u><font size='wide'>PEDIDO</font></u>\n" +
                "[C]<u type='double'>" + L_FECHA + "</u>\n" +
                DOBLE_LINEA +
                "[L]<b>CLIENTE: " + L_CLIENTE + "\n" +
                "[L]<b>NOMBRE : " + L_NOMBRE_CLIENTE + "\n" +
                "[L]<b>DIREC. : " + L_DIRECCION + "\n" +
                "[L]<b>TELEF. : " + L_TELEFONO + "\n" +
                "[L]<b>CIUDAD : " + L_CIUDAD + "\n" +
                DOBLE_LINEA +
                "[L]\n" +
                L_linea +
                DOBLE_LINEA +
                "[C]<font size='wide'>" + formatter.format(Ltotal_importe).toString() + "</font>\n" +
                "";
        return printer.addTextToPrint(EMPRESA);
    }

    /**
     * Permissions are asked one at a time, each with its own request code from 1 to 4, and a call
     * that asks for one does not print. CONNECT and SCAN are checked only on API 31 and above.
     * Printing happens only on a call where every check passes.
     */
    public void printBluetooth() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
            } else {
                new AsyncBluetoothEscPosPrint(
                        this,
                        new AsyncEscPosPrint.OnPrintFinished() {
                            @Override
                            public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                                Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                            }

                            @Override
                            public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                                Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");
                                // A TIPO_DE_ALTA of 0 keeps this screen open after printing.
                                if (TIPO_DE_ALTA.intValue() != 0) {
                                    try {
                                        // The flag works once: the first successful print clears
                                        // it and stays here, and later prints go on to
                                        // ModuloVentas.
                                        if(G_FACTURAR_RECEPCION_VEHICULO) {
                                            G_FACTURAR_RECEPCION_VEHICULO = false;
                                        } else {
                                            Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, ModuloVentas.class);
                                            startActivity(proceso);

                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                )
                        .execute(getAsyncEscPosPrinter(selectedDevice));
            }
        } catch (Exception Ex) {
            // Any exception thrown while asking for permissions or starting the print plays the
            // alert sound and shows the reason in a dialog.
            final MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.campana);
            mp.start();
            new AlertDialog.Builder(this)
                    .setTitle("NO SE PUEDE IMPRIMIR")
                    .setMessage("Error al enviar datos a la impresora, Motivo: " + Ex)
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
        }
    }
    /**
     * Same permission sequence as printBluetooth, but without the catch-all error dialog. After a
     * successful print it always opens ModuloVentas, whatever TIPO_DE_ALTA holds.
     */
    public void printBluetooth_Venta() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
        } else {
            new AsyncBluetoothEscPosPrint(
                    this,
                    new AsyncEscPosPrint.OnPrintFinished() {
                        @Override
                        public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                            Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                        }

                        @Override
                        public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                            Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");

                            try {
                                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, ModuloVentas.class);
                                startActivity(proceso);
                            } catch (Exception ex) {
                            }
                        }
                    }
            )
                    .execute(getAsyncEscPosPrinterVentas(selectedDevice));
        }
    }

    /**
     * Builds and prints the whole ticket in this order: company data, client data, expected total,
     * logo, header QR, company header, document heading, client block, items with tax
     * accumulation, totals, footer QR and footer text. When a Bluetooth printer is selected it
     * hands off after the logo lookup and prints nothing through Sunmi.
     */
    public void onClick_OLD() {

        String DOBLE_LINEA;
        Float L_TAM_FUENTE_GENERAL;
        String CODIGO_QR_MAESTRO="";
        try {

            //VARIABLES DE IMPRESION POR EL TAMAÑO DE LA TICKERA
            SimpleDateFormat formatHora = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
            Integer L_CANTIDAD_CARACTERES=0;
            Float L_AJUSTE_X=Float.valueOf(0);
            // An 80 mm roll fits 48 characters per line; any other setting is treated as 58 mm
            // with 32. DOBLE_LINEA must stay exactly that long, or the separator wraps or falls
            // short.
            if (ConectionHelper.limpresora_ticket.equals("80")){

                L_CANTIDAD_CARACTERES=48;
                DOBLE_LINEA="================================================";
                L_TAM_FUENTE_GENERAL=Float.valueOf(70);
            }else{
                L_CANTIDAD_CARACTERES=32;
                DOBLE_LINEA="================================";
                L_TAM_FUENTE_GENERAL=Float.valueOf(48);
            }

            //VARIABLES RECOPILAR DATOS ENCABEZADO
            String
                    L_EMPRESA=""
                    ,L_RUC=""
                    ,L_ESLOGAN=""
                    ,L_DIRECCION="";
            String
                    L_TELEFONO_EMPRESA="";


            //GOBUSCARNOMBREEMPRESA
            try {

                //INICIO SQL CONN
                ConectionHelper Util_Sql = new ConectionHelper();
                Connection con = Util_Sql.connectionclass();
                //INICIO SQL CONN

                if (con != null){

                    // The database name is part of the table path and is also bound as the
                    // data_base filter, so a single value selects both the catalog and the company
                    // row.
                    String query= "Select nombre, ruc, eslogan, telefono1 from "+ConectionHelper.base_cliente+".dbo.empresas where data_base = ? ";
                    PreparedStatement stmt=con.prepareStatement(query);
                    stmt.setString(1, ConectionHelper.base_cliente);
                    ResultSet rs=stmt.executeQuery();

                    List<Modelo_empresas> Datos_;
                    Datos_ = new ArrayList<Modelo_empresas>();

                    // If several rows match, the last one wins. If none match, the header fields
                    // stay "" and the ticket still prints.
                    while (rs.next()) {
                        L_EMPRESA = rs.getString("nombre");
                        L_RUC = rs.getString("ruc");
                        L_ESLOGAN = rs.getString("eslogan");
                        L_TELEFONO_EMPRESA = rs.getString("telefono1");
                    }
                    con.close();
                }else{

                    // With no connection this opens MainActivity but does not return. Printing
                    // goes on with empty company fields.
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            }catch (Exception err){

                Toast.makeText(getApplicationContext(),"DETALLES EMPRESA "+err,Toast.LENGTH_LONG).show();
            }

            //GOBUSCARNOMBREEMPRESA


            //GOBUSCARNOMBRECLIENTE
            String L_TELEFONO="";
            try {

                //INICIO SQL CONN
                ConectionHelper Util_Sql = new ConectionHelper();
                Connection con = Util_Sql.connectionclass();
                //INICIO SQL CONN

                if (con != null) {
                    String query

                            = "Select direccion, telefono1, ciudad from " + ConectionHelper.base_cliente + ".dbo.clientes where estado = 'ACTIVO' AND codigo = ? ";

                    PreparedStatement stmt = con.prepareStatement(query);
                    // The client code is the same value later printed as "R.U.C.". Only ACTIVO
                    // clients are found, and an inactive one leaves address and phone blank.
                    stmt.setString(1, L_CLIENTE);
                    ResultSet rs = stmt.executeQuery();

                    List<Modelo_clientes> Datos_;
                    Datos_ = new ArrayList<Modelo_clientes>();

                    while (rs.next()) {

                        L_DIRECCION = rs.getString("direccion");
                        L_TELEFONO  = rs.getString("telefono1");
                        String      L_NOMBRE_CIUDAD = rs.getString("ciudad");
                    }
                    con.close();
                }else{

                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            }catch (Exception err){

                Toast.makeText(getApplicationContext(),"DETALLES CLIENTE "+err,Toast.LENGTH_LONG).show();
            }

            //TOTALIZAR IMPORTE DEL PEDIDO
            Double Ltotal_importe=0.0;
            Double txt_total_importe;
            DecimalFormat formatter = new DecimalFormat("###,###,###");

            if (TIPO_DE_ALTA==0){
                /******************************************************
                 **********PRESUPUESTO IMPRESION TICKET
                 ******************************************************/

                //SQL TOTALES PEDIDO
                try {

                    //INICIO SQL CONN
                    ConectionHelper Util_Sql = new ConectionHelper();
                    Connection con = Util_Sql.connectionclass();
                    //INICIO SQL CONN

                    if (con != null) {
                        // The temporary identifier is inlined as a numeric literal. A comma
                        // decimal is turned into a dot so SQL reads it as one number, e.g. "12,0"
                        // becomes 12.0.
                        String query_pedido


                                = "Select SUM(precio_total) as precio_total from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = "+ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")+" ";

                        PreparedStatement stmt=con.prepareStatement(query_pedido);
                        stmt.setString(1, ConectionHelper.lusuario);
                        stmt.setString(2, L_CLIENTE);
                        ResultSet rs_pedido =stmt.executeQuery();

                        List<Modelo_venta_temporal_android> Datos_;
                        Datos_ = new ArrayList<Modelo_venta_temporal_android>();

                        while (rs_pedido.next()) {
                            LTOTAL_PEDIDO =(rs_pedido.getString("precio_total"));
                        }
                        con.close();
                        // SUM over no rows returns NULL, getString gives null and parseDouble
                        // throws. The catch below then shows a toast and the total stays 0.0.
                        Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                    }else{

                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }

                }catch (Exception err){

                    Toast.makeText(getApplicationContext(),"DETALLES VENTA TEMPORAL"+err,Toast.LENGTH_LONG).show();
                }

                //SQL TOTALES PEDIDO

            }else
                if (TIPO_DE_ALTA==1){
                    /******************************************************
                     **********PEDIDO IMPRESION TICKET
                     ******************************************************/
                    /////////////////SQL TOTALES PEDIDO
                    try {

                        //INICIO SQL CONN
                        ConectionHelper Util_Sql = new ConectionHelper();
                        Connection con = Util_Sql.connectionclass();
                        //INICIO SQL CONN

                        if (con != null) {
                            // COALESCE turns "no header found" into 0, so parsing here does not
                            // fail on an empty result. The Double identifier is concatenated in
                            // Java form, e.g. 123 becomes '123.0'.
                            String query_pedido


                                    = "Select COALESCE(SUM(importe_pedido),0) as precio_total from "+ConectionHelper.base_cliente+".dbo.pedidoscli_enc where vendedor = ? AND identificador = '"+G_IDENTIFICADOR_PEDIDO+"' ";

                            PreparedStatement stmt = con.prepareStatement(query_pedido);
                            stmt.setString(1, ConectionHelper.lusuario);
                            ResultSet rs_pedido = stmt.executeQuery();

                            List<Modelo_pedidoscli_enc> Datos_;
                            Datos_ = new ArrayList<Modelo_pedidoscli_enc>();

                            while (rs_pedido.next()) {
                                LTOTAL_PEDIDO =(rs_pedido.getString("precio_total"));
                            }
                            con.close();
                            Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                        } else {

                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    }catch (Exception err){

                        Toast.makeText(getApplicationContext(),"DETALLES PEDIDOSCLI_ENC "+err,Toast.LENGTH_LONG).show();
                    }
                    /////////////////SQL TOTALES PEDIDO

                }else
                    if (TIPO_DE_ALTA==2){

                        /******************************************************
                         **********FACTURA DE VENTA IMPRESION TICKET
                         ******************************************************/
                        Ltotal_importe= 0.0;
                        // For invoices the printed total is not taken from this query. It is
                        // rebuilt from the on-screen item list into L_TOTAL_FACTURA. This block
                        // only fills LTOTAL_PEDIDO and LTOTAL_PEDIDO_DOUBLE.
                        txt_total_importe = 0.0;

                        /////////////////SQL TOTALES PEDIDO
                        try {

                            //INICIO SQL CONN
                            ConectionHelper Util_Sql = new ConectionHelper();
                            Connection con = Util_Sql.connectionclass();
                            //INICIO SQL CONN

                            if (con != null) {
                                // This sums every temporary row of the user, with no client or
                                // identifier filter. The column is read by index because the SUM
                                // has no alias.
                                String query_pedido
                                        = " SELECT SUM(precio_total) from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ?  ";

                                PreparedStatement stmt = con.prepareStatement(query_pedido);
                                stmt.setString(1, ConectionHelper.lusuario);
                                ResultSet rs_pedido = stmt.executeQuery();

                                List<Modelo_venta_temporal_android> Datos_;
                                Datos_ = new ArrayList<Modelo_venta_temporal_android>();

                                while (rs_pedido.next()) {

                                    String campo_error = rs_pedido.getString(1);
                                    txt_total_importe = Double.parseDouble(campo_error);
                                    LTOTAL_PEDIDO =(rs_pedido.getString(1));
                                    LTOTAL_PEDIDO_DOUBLE=txt_total_importe;
                                }
                                con.close();
                            }else{

                                Intent proceso = new Intent(this, MainActivity.class);
                                startActivity(proceso);
                            }
                        }catch (Exception err){}

                        /////////////////SQL TOTALES PEDIDO
                    }else
                        if (TIPO_DE_ALTA==3){
                            //SQL TOTALES PEDIDO

                            try {

                                //INICIO SQL CONN
                                ConectionHelper Util_Sql = new ConectionHelper();
                                Connection con = Util_Sql.connectionclass();
                                //INICIO SQL CONN

                                if (con != null) {
                                    String query_pedido


                                            = "Select SUM(precio_total) as precio_total from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = "+ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")+" ";

                                    PreparedStatement stmt=con.prepareStatement(query_pedido);
                                    stmt.setString(1, ConectionHelper.lusuario);
                                    stmt.setString(2, L_CLIENTE);
                                    ResultSet rs_pedido =stmt.executeQuery();

                                    List<Modelo_venta_temporal_android> Datos_;
                                    Datos_ = new ArrayList<Modelo_venta_temporal_android>();

                                    while (rs_pedido.next()) {
                                        LTOTAL_PEDIDO =(rs_pedido.getString("precio_total"));
                                    }
                                    con.close();
                                    Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                                }else{

                                    Intent proceso = new Intent(this, MainActivity.class);
                                    startActivity(proceso);
                                }

                            }catch (Exception err){

                                Toast.makeText(getApplicationContext(),"DETALLE TEMPORAL"+err,Toast.LENGTH_LONG).show();
                            }
                            //SQL TOTALES PEDIDO
                        }

            //TOTALIZAR IMPORTE DEL PEDIDO


            //TICKERA POS
            SunmiPrintHelper.getInstance().initPrinter();
            // Printer setup runs before the logo lookup and the Bluetooth check, so the status is
            // shown even when the Bluetooth path is taken.
            SunmiPrintHelper.getInstance().showPrinterStatus(HistorialVentasVISUALIZAR.this);
            String texto_de_prueba="";

            //LOGO TICKET
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Equal source and target densities stop BitmapFactory from rescaling the bundled
            // drawable to the screen density.
            options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
            options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
            // The bundled drawable is the fallback logo. The database logo below replaces it only
            // when a row is found and decoded.
            l_logo = BitmapFactory.decodeResource(getResources(), R.drawable.nissi, options);
            //LOGO TICKET

            //BUSCARLOGO
            try {
                ConectionHelper Util_Sql = new ConectionHelper();
                Connection con = Util_Sql.connectionclass();//Open connection
                // This table name has no catalog prefix, so it resolves against the connection's
                // default database, unlike the queries above. With no row, next() returns false,
                // getBytes throws and the bundled logo is kept.
                PreparedStatement statement = con.prepareStatement("SELECT logo from empresas where data_base = ? AND logo is not null ");
                statement.setString(1, ConectionHelper.base_cliente);
                ResultSet resultSet = statement.executeQuery();
                resultSet.next();

                byte[] bytesImageDB = resultSet.getBytes(1);
                l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);

                //LOGO TICKET
                l_logo = Bitmap.createScaledBitmap( l_logo, 160, 160, false);
                //LOGO TICKET
            }catch (Exception err){

                err.printStackTrace();
            }
            //BUSCARLOGO


            try {
                //PROGRAMACION BLUETOOTH
                if(BluetoothUtil.isBlueToothPrinter){

                    // Gets an empty string, and the return skips everything below: no QR, header,
                    // items or totals go through the Sunmi helper on this path.
                    printByBluTooth(texto_de_prueba);
                    return;
                }
                //PROGRAMACION BLUETOOTH


               SunmiPrintHelper.getInstance().setAlign(1);

               //TIPO_DE_ALTA; //0=PRESUPUESTO  1=PEDIDO  2=FACTURA DE VENTA 3=VENTA DIRECTA

                /********************************************
                 ************
                 ************CODIGO QR
                 *******************************
                 *******************************************/
                if (TIPO_DE_ALTA==0){

                    //QR PLUG
                    if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){

                        // For quotes, "Numero Comprobante" has no number to use, so the QR content
                        // stays "".
                        CODIGO_QR_MAESTRO="PRESUPUESTO: "+L_CLIENTE+"\n NOMBRE: "+L_NOMBRE_CLIENTE+"\n"+L_FECHA+" \n IMPORTE TOTAL: "+formatter.format(Ltotal_importe).toString()+"\n SAMM ERP \n"+ConectionHelper.NOMBRE_EMPRESA+" ";
                    }else
                        if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")){

                        }else
                            if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")){

                                CODIGO_QR_MAESTRO =ConectionHelper.G_QR_PERSONALIZADO;
                            }
                    //QR PLUG

                }else
                    if (TIPO_DE_ALTA==1){
                        /******************************************************
                         **********PEDIDO IMPRESION TICKET
                         ******************************************************/

                        //QR PLUG
                        if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){

                            CODIGO_QR_MAESTRO ="PEDIDO: "+L_CLIENTE+"\n NOMBRE: "+L_NOMBRE_CLIENTE+"\n"+L_FECHA+" \n IMPORTE TOTAL: "+formatter.format(Ltotal_importe).toString()+"\n SAMM ERP \n"+ConectionHelper.NOMBRE_EMPRESA+" ";

                        }else
                            if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")){

                                 // Java Double text keeps the decimal part, e.g. 123 becomes
                                 // "123.0". A null identifier becomes the text "null".
                                 CODIGO_QR_MAESTRO=G_IDENTIFICADOR_PEDIDO+"";

                            }else
                                if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                                    CODIGO_QR_MAESTRO =ConectionHelper.G_QR_PERSONALIZADO;
                                }
                        //QR PLUG

                    }else
                        if (TIPO_DE_ALTA==2){
                            /******************************************************
                             **********FACTURA DE VENTA IMPRESION TICKET
                             ******************************************************/

                            //QR PLUG
                            if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){

                                CODIGO_QR_MAESTRO ="FACTURA: "+L_CLIENTE+"\n NOMBRE: "+L_NOMBRE_CLIENTE+"\n"+L_FECHA+" \n IMPORTE TOTAL: "+formatter.format(Ltotal_importe).toString()+"\n SAMM ERP \n"+ConectionHelper.NOMBRE_EMPRESA+" ";
                            }else
                            if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")){

                                // G_MAX_DOCUMENTO is appended as a Double, e.g. "A-B-45.0". The
                                // printed heading below pads the same number to seven digits
                                // instead.
                                CODIGO_QR_MAESTRO =L_PREFIJO_A_FACTURA+"-"+L_PREFIJO_B_FACTURA+"-"+G_MAX_DOCUMENTO;

                            }else
                            if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {

                                CODIGO_QR_MAESTRO=ConectionHelper.G_QR_PERSONALIZADO;
                            }
                            //QR PLUG
                        }else
                            if (TIPO_DE_ALTA==3){
                                /******************************************************
                                 **********VENTA DIRECTA IMPRESION TICKET
                                 ******************************************************/
                                //QR PLUG
                                if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {

                                    // Direct sales reuse the PRESUPUESTO label in the QR summary
                                    // text.
                                    CODIGO_QR_MAESTRO ="PRESUPUESTO: "+L_CLIENTE+"\n NOMBRE: "+L_NOMBRE_CLIENTE+"\n"+L_FECHA+" \n IMPORTE TOTAL: "+formatter.format(Ltotal_importe).toString()+"\n SAMM ERP \n"+ConectionHelper.NOMBRE_EMPRESA+" ";
                                } else if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {

                                } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                                    CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                                }
                                //QR PLUG

                            }

                //QR PLUG
                if (ConectionHelper.lcodigoqr.equals("ENCABEZADO")){
                    // A missing or non-numeric ltamanoqr falls back to size 1. The three header
                    // variants differ only in what follows the QR: nothing, a blank line, or
                    // DOBLE_LINEA.
                    int tam___qr= 1;
                    try {tam___qr = Integer.parseInt(ConectionHelper.ltamanoqr);}catch (Exception err){}
                    try{
                         SunmiPrintHelper.getInstance().setAlign(1);
                         // Print errors are swallowed so a bad QR payload does not stop the rest
                         // of the ticket.
                         SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tam___qr, 3);
                    }catch (Exception err){}
                }
                if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON ESPACIO")){
                    int tam___qr= 1;
                    try {tam___qr = Integer.parseInt(ConectionHelper.ltamanoqr);}catch (Exception err){}
                    try{
                         SunmiPrintHelper.getInstance().setAlign(1);
                         SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tam___qr, 3);
                         SunmiPrintHelper.getInstance().printText("\n", 30, true, isUnderLine, testFont);
                    }catch (Exception err){}
                }
                if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON LINEA")){
                    int tam___qr= 1;
                    try {tam___qr = Integer.parseInt(ConectionHelper.ltamanoqr);}catch (Exception err){}
                    try{
                         SunmiPrintHelper.getInstance().setAlign(1);
                         SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tam___qr, 3);
                         SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, true, isUnderLine, testFont);
                    }catch (Exception err){}
                }
                //QR PLUG


                try{
                    //IF CUANDO ESTA ACTIVO ENTONCES SERA IMPRESO EL LOGO
                    if (ConectionHelper.lactivar_logo.equals("SI")) {Bitmap bitmap = l_logo;SunmiPrintHelper.getInstance().printBitmap(bitmap, 0);}
                }catch (Exception err){}



            try {


                //IMPRESION TICKET ALINEADO AL CENTRO
                SunmiPrintHelper.getInstance().setAlign(1);

               // Quotes, orders and direct sales take their header from the empresas row read
               // above. Invoices print the L_FORMATO_ fields instead.
               if (TIPO_DE_ALTA==0){
                   SunmiPrintHelper.getInstance().printText(L_EMPRESA+"\n", 30, true, isUnderLine, testFont);
                   SunmiPrintHelper.getInstance().printText(L_RUC+"\n", 30, isBold, isUnderLine, testFont);
                   SunmiPrintHelper.getInstance().printText(L_ESLOGAN+"\n", 30, isBold, isUnderLine, testFont);
                   SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA+"\n", 30, isBold, isUnderLine, testFont);
               }else
                   if (TIPO_DE_ALTA==1){
                       SunmiPrintHelper.getInstance().printText(L_EMPRESA+"\n", 30, true, isUnderLine, testFont);
                       SunmiPrintHelper.getInstance().printText(L_RUC+"\n", 30, isBold, isUnderLine, testFont);
                       SunmiPrintHelper.getInstance().printText(L_ESLOGAN+"\n", 30, isBold, isUnderLine, testFont);
                       SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA+"\n", 30, isBold, isUnderLine, testFont);
                   }
                  else
                      if (TIPO_DE_ALTA==2){
                          /******************************************************
                           **********FACTURA DE VENTA IMPRESION TICKET
                           ******************************************************/

                        SunmiPrintHelper.getInstance().setAlign(1);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_NOMBRE_SOCIEDAD+"\n", 30, true, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_RIF+"\n", 30, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_TITULAR+"\n", 24.0f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_ESLOGAN+"\n", 24.0f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_TELEFONO+"\n", 24.0f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_AUTORIZACION+"\n", 25.0f, true, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText("VALIDO DESDE "+L_FORMATO_VALIDO_DESDE+"\n", 25.0f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText("VALIDO HASTA "+L_FORMATO_VALIDO_HASTA+"\n", 25.0f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_DIRECCION1+"\n", 22.0f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_DIRECCION2+"\n", 22.0f, isBold, isUnderLine, testFont);
                        // The large "FACTURA" title and the padded number below are printed only
                        // for type 2.
                        SunmiPrintHelper.getInstance().printText("FACTURA\n",   50.0f, true, isUnderLine, testFont);
            }else
            if (TIPO_DE_ALTA==3){

                SunmiPrintHelper.getInstance().printText(L_EMPRESA+"\n", 30, true, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_RUC+"\n", 30, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_ESLOGAN+"\n", 30, isBold, isUnderLine, testFont);
                SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA+"\n", 30, isBold, isUnderLine, testFont);

            }

               if (TIPO_DE_ALTA==0){
                SunmiPrintHelper.getInstance().printText("PRESUPUESTO\n", 30, isBold, isUnderLine, testFont);
            }else
                if (TIPO_DE_ALTA==1){
                     //SI NO HAY IDENTIFICADOR DE PEDIDO SE USA EL MAXIMO DOCUMENTO
                     try {
                         // A null identifier makes toString throw, and the catch prints
                         // G_MAX_DOCUMENTO instead. The replace trims the Double text, e.g.
                         // "123.0" becomes "123".
                         SunmiPrintHelper.getInstance().printText("PEDIDO "+G_IDENTIFICADOR_PEDIDO.toString().replace(".0","")+"\n", 40, true, isUnderLine, testFont);
                     }catch (Exception err){
                         SunmiPrintHelper.getInstance().printText("PEDIDO "+G_MAX_DOCUMENTO.toString().replace(".0","")+"\n", 40, true, isUnderLine, testFont);
                     }
                }else
                    if (TIPO_DE_ALTA==2){
                        /******************************************************
                         **********FACTURA DE VENTA IMPRESION TICKET
                         ******************************************************/
                        DecimalFormat formatter_factura = new DecimalFormat("0000000");
                        // Seven-digit zero padding, e.g. 45.0 prints as "A-B-0000045" with the two
                        // prefixes in front.
                        SunmiPrintHelper.getInstance().printText(L_PREFIJO_A_FACTURA+"-"+L_PREFIJO_B_FACTURA+"-"+formatter_factura.format(G_MAX_DOCUMENTO)+"\n",   50.0f, true, isUnderLine, testFont);
                    }else
                    if (TIPO_DE_ALTA==3){
                        // Direct sales are headed "PEDIDO" with the last document number.
                        SunmiPrintHelper.getInstance().printText("PEDIDO "+G_MAX_DOCUMENTO.toString().replace(".0","")+"\n", 40, true, isUnderLine, testFont);
                    }



                 SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_HORA+"\n", 22, true, isUnderLine, testFont);
                 SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, isBold, isUnderLine, testFont);
                 // Left alignment is set for the client block. The following printText calls keep
                 // it because alignment persists until changed.
                 SunmiPrintHelper.getInstance().setAlign(0);
                 SunmiPrintHelper.getInstance().printText("R.U.C. : "+L_CLIENTE.toString()+"\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText("NOMBRE : "+L_NOMBRE_CLIENTE.toString().toUpperCase().trim()+"\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText("DIREC. : "+L_DIRECCION.toString().toUpperCase()+"\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText("TELEF. : "+L_TELEFONO.toString().toUpperCase()+"\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText("USUARIO: "+ConectionHelper.lnombreusuario.toString().toUpperCase()+"\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText("CONDIC.: "+L_CONDICION_VENTA.toString().toUpperCase()+"\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, isBold, isUnderLine, testFont);
                 try {
                     // The order line and barcode appear only for a positive identifier, whatever
                     // the ticket type. The catch resets alignment so the item lines below start
                     // left-aligned.
                     if (G_IDENTIFICADOR_PEDIDO!=null && G_IDENTIFICADOR_PEDIDO>0) {
                         SunmiPrintHelper.getInstance().printText("PEDIDO : " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "\n", 28, true, false, testFont);
                         SunmiPrintHelper.getInstance().setAlign(1);
                         SunmiPrintHelper.getInstance().printBarCode(G_IDENTIFICADOR_PEDIDO.toString().replace(".0", ""), 8, 80, 2, 0);
                         SunmiPrintHelper.getInstance().printText("\n", 24, true, false, testFont);
                         SunmiPrintHelper.getInstance().setAlign(0);
                         SunmiPrintHelper.getInstance().printText(DOBLE_LINEA, 24, true, false, testFont);
                     }
                 }catch (Exception err){
                     SunmiPrintHelper.getInstance().setAlign(0);
                 }

                 //IMPRESION TICKET ALINEADO AL CENTRO

                 SunmiPrintHelper.getInstance().printText("CODIGO     DESC.    IMPORTE\n", 24, true, false, testFont);

                 // These are instance fields, so they must be zeroed before the loop. Otherwise a
                 // second print from the same activity would add onto the previous ticket's
                 // totals.
                 L_EXENTAS =0.0;
                 L_IMPUESTOS1 =0.0;
                 L_IMPUESTOS2 =0.0;
                 L_POSEE_PARTE_EXENTA =false;
                 L_PORCENTAJE_EXENTO =0.0;
                 L_PORCENTAJE_IMPUESTO =0.0;
                 L_GRAVADAS1=0.0;
                 L_GRAVADAS2=0.0;
                 L_TOTAL_FACTURA=0.0;

                 //ITEMS DE LA LISTA DE DETALLES DE LA VENTA
                 ListView listView= (ListView)findViewById(R.id.lista_detalles_venta_HV_ABRIR);

                 // Each adapter item is a HashMap with the keys articulo, precio_unitario, nombre,
                 // precio_total and cantidad, all held as display strings.
                 for (int i = 0; i <= listView.getCount() - 1; i++) {
                   HashMap<String, String> valor = (HashMap<String, String>) listView.getItemAtPosition(i);

                     String l_articulo=valor.get("articulo");
                     String l_precio_unitario=valor.get("precio_unitario");
                     String l_nombre_articulo=valor.get("nombre");
                     String l_precio_total=valor.get("precio_total");
                     String l_cantidad=valor.get("cantidad");

                     // Reset for every item, so an exempt row found for an earlier item does not
                     // mark this one. Only a matching art_con_porc_exento row sets it to true.
                     L_POSEE_PARTE_EXENTA=false;
                     //VERIFICAR SI EL ITEM TIENE PARTE EXENTA
                     try {
                         ConectionHelper Util_Sql = new ConectionHelper();
                         Connection con = Util_Sql.connectionclass();
                         if (con != null) {
                             // This opens one connection per item for the exempt share and another
                             // for the tax rate, so a long list costs two round trips per line.
                             String query =  "Select COALESCE(porc_exento,0) as porcentaje from "+ConectionHelper.base_cliente+".dbo.art_con_porc_exento where articulo = ? ";
                             PreparedStatement stmt = con.prepareStatement(query);
                             stmt.setString(1, l_articulo);
                             ResultSet rs = stmt.executeQuery();
                             while (rs.next()) {
                                 String       L_STRING_EXENTO=rs.getString("porcentaje");
                                 L_PORCENTAJE_EXENTO = Double.parseDouble(L_STRING_EXENTO);
                                 L_POSEE_PARTE_EXENTA=true;
                             }
                             con.close();
                         }else{

                             Intent proceso = new Intent(this, MainActivity.class);
                             startActivity(proceso);
                         }

                     }catch (Exception err){
                         Toast.makeText(getApplicationContext(),"DETALLES PORC_EXENTO "+err,Toast.LENGTH_LONG).show();
                     }
                     //VERIFICAR SI EL ITEM TIENE PARTE EXENTA


                     //VERIFICAR EL PORCENTAJE DE IMPUESTOS DEL ITEM
                     try {
                         ConectionHelper Util_Sql = new ConectionHelper();
                         Connection con = Util_Sql.connectionclass();
                         if (con != null) {
                             String query =  "Select COALESCE(impuesto,0) as impuesto from "+ConectionHelper.base_cliente+".dbo.articulos2 where codigo = ? ";
                             PreparedStatement stmt = con.prepareStatement(query);
                             stmt.setString(1, l_articulo);
                             ResultSet rs = stmt.executeQuery();
                             while (rs.next()) {
                                 String       L_STRING_PORCENTAJE_IMPUESTO =rs.getString("impuesto");
                                 L_PORCENTAJE_IMPUESTO =Double.parseDouble(L_STRING_PORCENTAJE_IMPUESTO);
                             }
                             con.close();
                         }else{

                             Intent proceso = new Intent(this, MainActivity.class);
                             startActivity(proceso);
                         }

                     }catch (Exception err){
                         Toast.makeText(getApplicationContext(),"DETALLES ARTICULOS2"+err,Toast.LENGTH_LONG).show();
                     }
                     //VERIFICAR EL PORCENTAJE DE IMPUESTOS DEL ITEM

                     //SUMA DE TOTAL DE LA FACTURA
                     Boolean L_POSEE_COMA = ConectionHelper.SeparadorMiles.contains(",");
                     if (L_POSEE_COMA){
                        try{
                            // An unparsable item total is skipped silently and does not count
                            // toward L_TOTAL_FACTURA.
                            L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble(l_precio_total.toString().replace(",", ""));
                        }catch (Exception err){}
                     }else{
                         try{
                            L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble(l_precio_total.toString().replace(".", ""));
                         }catch (Exception err){}
                     }
                     //SUMA DE TOTAL DE LA FACTURA

                     //CALCULO DE TOTAL EXENTO E IMPUESTOS
                     if (L_PORCENTAJE_IMPUESTO!=0){

                         if (L_POSEE_PARTE_EXENTA){

                             //PARTE EXENTA | POSEE % IMPOSITIVO
                             Double L_restarP=(L_PORCENTAJE_IMPUESTO*(100-L_PORCENTAJE_EXENTO));
                             Double L_restarP1=L_restarP/100;
                             Double L_totalP=L_PORCENTAJE_IMPUESTO-L_restarP1;
                             Double ExentoActual;
                             if (L_POSEE_COMA){
                                 ExentoActual=Double.parseDouble(l_precio_total.replace(",", ""))*L_PORCENTAJE_EXENTO;
                             }else{
                                 ExentoActual=Double.parseDouble(l_precio_total.replace(".", ""))*L_PORCENTAJE_EXENTO;
                             }
                             // The exempt share is taken out of the tax-included price before the
                             // taxable part is computed from what remains.
                             Double ExentoActual2=ExentoActual/(L_totalP+100);
                             L_EXENTAS=L_EXENTAS+ExentoActual2;

                             if (L_PORCENTAJE_IMPUESTO==5){

                                 if (L_POSEE_COMA){

                                     // The tax is extracted from a tax-included amount as amount *
                                     // rate / (100 + rate). Continuing the example, (1100 -
                                     // 320.39) * 10 / 110 ≈ 70.87 goes to IVA 10 % and 779.61 to
                                     // GRAVADAS 10 %.
                                     Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(",", ""))-ExentoActual2)*L_PORCENTAJE_IMPUESTO;
                                     Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                     // Gravadas accumulate the tax-included taxable amount, not
                                     // the net base.
                                     L_GRAVADAS1=L_GRAVADAS1+((Double.parseDouble(l_precio_total.replace(",", "")))-ExentoActual2);
                                     L_IMPUESTOS1=L_IMPUESTOS1+(L_PARTE_IMPUTABLE1);
                                 }else{

                                     Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(".", ""))-ExentoActual2)*L_PORCENTAJE_IMPUESTO;
                                     Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                     L_GRAVADAS1=L_GRAVADAS1+((Double.parseDouble(l_precio_total.replace(".", "")))-ExentoActual2);
                                     L_IMPUESTOS1=L_IMPUESTOS1+(L_PARTE_IMPUTABLE1);
                                 }

                             }else
                                 if (L_PORCENTAJE_IMPUESTO==10){

                                     if (L_POSEE_COMA){

                                         Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(",", ""))-ExentoActual2)*L_PORCENTAJE_IMPUESTO;
                                         Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                         L_GRAVADAS2=L_GRAVADAS2+((Double.parseDouble(l_precio_total.replace(",", "")))-ExentoActual2);
                                         L_IMPUESTOS2=L_IMPUESTOS2+(L_PARTE_IMPUTABLE1);

                                     }else{

                                         Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(".", ""))-ExentoActual2)*L_PORCENTAJE_IMPUESTO;
                                         Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                         L_GRAVADAS2=L_GRAVADAS2+((Double.parseDouble(l_precio_total.replace(".", "")))-ExentoActual2);
                                         L_IMPUESTOS2=L_IMPUESTOS2+(L_PARTE_IMPUTABLE1);

                                     }
                                 }
                             //PARTE EXENTA | POSEE % IMPOSITIVO

                         }else{

                             //SIN PARTE EXENTA | POSEE % IMPOSITIVO
                             if (L_PORCENTAJE_IMPUESTO==5){

                                 if (L_POSEE_COMA){
                                     // Worked example: a price of 1050 at 5 % gives 1050 * 5 / 105
                                     // = 50 of IVA and adds the full 1050 to GRAVADAS 5 %.
                                     Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(",", "")))*L_PORCENTAJE_IMPUESTO;
                                     Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                     L_GRAVADAS1=L_GRAVADAS1+((Double.parseDouble(l_precio_total.replace(",", ""))));
                                     L_IMPUESTOS1=L_IMPUESTOS1+(L_PARTE_IMPUTABLE1);
                                 }else{

                                     Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(".", "")))*L_PORCENTAJE_IMPUESTO;
                                     Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                     L_GRAVADAS1=L_GRAVADAS1+((Double.parseDouble(l_precio_total.replace(".", ""))));
                                     L_IMPUESTOS1=L_IMPUESTOS1+(L_PARTE_IMPUTABLE1);
                                 }

                             }else
                                 if (L_PORCENTAJE_IMPUESTO==10){

                                     if (L_POSEE_COMA){
                                         Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(",", "")))*L_PORCENTAJE_IMPUESTO;
                                         Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                         L_GRAVADAS2=L_GRAVADAS2+((Double.parseDouble(l_precio_total.replace(",", ""))));
                                         L_IMPUESTOS2=L_IMPUESTOS2+(L_PARTE_IMPUTABLE1);
                                     }else{

                                         Double L_PARTE_IMPUTABLE=(Double.parseDouble(l_precio_total.replace(".", "")))*L_PORCENTAJE_IMPUESTO;
                                         Double L_PARTE_IMPUTABLE1=L_PARTE_IMPUTABLE/(L_PORCENTAJE_IMPUESTO+100);
                                         L_GRAVADAS2=L_GRAVADAS2+((Double.parseDouble(l_precio_total.replace(".", ""))));
                                         L_IMPUESTOS2=L_IMPUESTOS2+(L_PARTE_IMPUTABLE1);
                                     }
                                 }
                             //SIN PARTE EXENTA | POSEE % IMPOSITIVO

                         }

                     }else {
                         // This parse has no local try. A bad total on a zero-rate item jumps to
                         // the outer catch and ends the ticket at that item without any message.
                         if (L_POSEE_COMA) {
                             L_EXENTAS = L_EXENTAS + Double.parseDouble(l_precio_total.toString().replace(",", ""));
                         } else {
                             L_EXENTAS = L_EXENTAS + Double.parseDouble(l_precio_total.toString().replace(".", ""));
                         }
                     }
                     //CALCULO DE TOTAL EXENTO E IMPUESTOS


                     //IMPRESION DE DETALLES DEL AGREGADO DE ITEMS AL PEDIDO IMPRESOS EN LA TICKERA
                     SunmiPrintHelper.getInstance().setAlign(0);
                     SunmiPrintHelper.getInstance().printText(l_articulo+"\n", 24, isBold, isUnderLine, testFont);
                     SunmiPrintHelper.getInstance().setAlign(0);
                     SunmiPrintHelper.getInstance().printText(l_nombre_articulo+"\n", 24, isBold, isUnderLine, testFont);

                     SunmiPrintHelper.getInstance().setAlign(0);
                     // Unit price, quantity and line total share one printed line. Only the total
                     // adds the newline.
                     SunmiPrintHelper.getInstance().printText(l_precio_unitario+" Cant. "+l_cantidad+" ", 24, isBold, isUnderLine, testFont);
                     SunmiPrintHelper.getInstance().setAlign(0);
                     SunmiPrintHelper.getInstance().printText(l_precio_total+"\n", 24, false, isUnderLine, testFont);
                     //IMPRESION DE DETALLES DEL AGREGADO DE ITEMS AL PEDIDO IMPRESOS EN LA TICKERA
                 }



                 /***********************************************************************
                   **********************************************************************
                  ***************FINALIZAR LOS CICLOS DE LA LISTA DE ITEMS IMPORTADAS
                  **********************************************************************
                  **********************************************************************/

                 if (TIPO_DE_ALTA==2){
                 //FORMATO PARTES EXENTAS E IMPUESTOS
                 SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, isBold, isUnderLine, testFont);
                 SunmiPrintHelper.getInstance().setAlign(1);
                 // This is printed only on invoices. L_COMENTARIOS comes from the static reception
                 // fields.
                 SunmiPrintHelper.getInstance().printText("OBSERVACIONES_: "+L_COMENTARIOS+"\n", 24, false, false, testFont);
                 //TOTALES
                 SunmiPrintHelper.getInstance().setAlign(1);
                 // The invoice total is the sum of the listed items (L_TOTAL_FACTURA), not the SQL
                 // total read earlier.
                 SunmiPrintHelper.getInstance().printText("TOTAL "+formatter.format(L_TOTAL_FACTURA).toString()+"\n", 35, true, isUnderLine, testFont);
                 SunmiPrintHelper.getInstance().setAlign(1);
                 // The amount is passed in Double.toString form, e.g. "1250000.0". Values of 10^7
                 // and above come out in exponent form, e.g. "1.25E7".
                 SunmiPrintHelper.getInstance().printText("("+cantidadConLetra(L_TOTAL_FACTURA.toString().replace(",",""))+")\n", 24, true, false, testFont);
                 SunmiPrintHelper.getInstance().printText("LIQUIDACION DE IVA\n", 25, true, true, testFont);
                                 SunmiPrintHelper.getInstance().setAlign(0);

                     // The ###,###,### pattern has no decimals, so every amount is rounded to a
                     // whole number, e.g. 70.87 prints as 71. The grouping separator follows the
                     // device locale.
                     SunmiPrintHelper.getInstance().printText("GRAVADAS 5%___: "+formatter.format(L_GRAVADAS1)+"\n", 24, false, false, testFont);
                     SunmiPrintHelper.getInstance().printText("GRAVADAS 10%__: "+formatter.format(L_GRAVADAS2)+"\n", 24, false, false, testFont);
                     SunmiPrintHelper.getInstance().printText("EXENTAS_______: "+formatter.format(L_EXENTAS)+"\n", 24, false, false, testFont);
                     SunmiPrintHelper.getInstance().printText("IVA 5%________: "+formatter.format(L_IMPUESTOS1)+"\n", 24, false, false, testFont);
                     SunmiPrintHelper.getInstance().printText("IVA 10%_______: "+formatter.format(L_IMPUESTOS2)+"\n", 24, false, false, testFont);
                     SunmiPrintHelper.getInstance().printText("TOTAL IVA:____: "+formatter.format(L_IMPUESTOS1+L_IMPUESTOS2)+"\n", 24, false, false, testFont);
                     // Received is printed equal to the total and change as 0. No payment amount
                     // is read here.
                     SunmiPrintHelper.getInstance().printText("IMP.RECIBIDO__: "+formatter.format(L_TOTAL_FACTURA)+"\n", 24, false, false, testFont);
                     SunmiPrintHelper.getInstance().printText("IMP.CAMBIO____: "+formatter.format(0)+"\n", 24, false, false, testFont);

                 SunmiPrintHelper.getInstance().setAlign(1);
                 // These copy-destination lines are fixed text and are printed only on invoices.
                 SunmiPrintHelper.getInstance().printText("\nORIGINAL: CLIENTE\n", 22, false, false, testFont);
                 SunmiPrintHelper.getInstance().printText("DUPLICADO: ARCHIVO TRIBUTARIO\n", 22, false, false, testFont);
                 SunmiPrintHelper.getInstance().printText("COPIA DIGITAL: E-MAIL CLIENTE\n", 22, false, false, testFont);
                 //TOTALES
                                 SunmiPrintHelper.getInstance().setAlign(1);
                                 //FORMATO PARTES EXENTAS E IMPUESTOS
                                 }

                 // Quotes, orders and direct sales print Ltotal_importe from SQL. It stays 0 if
                 // its query failed.
                 if (TIPO_DE_ALTA==0){

                                     SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, isBold, isUnderLine, testFont);
                                     SunmiPrintHelper.getInstance().setAlign(1);
                                     SunmiPrintHelper.getInstance().printText("TOTAL "+formatter.format(Ltotal_importe).toString()+"\n", 35, true, isUnderLine, testFont);

                                 }
                 if (TIPO_DE_ALTA==1){


                     SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, isBold, isUnderLine, testFont);
                     SunmiPrintHelper.getInstance().setAlign(1);
                     SunmiPrintHelper.getInstance().printText("TOTAL "+formatter.format(Ltotal_importe).toString()+"\n", 35, true, isUnderLine, testFont);

                                 }

                 if (TIPO_DE_ALTA==3){



                     SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, isBold, isUnderLine, testFont);
                     SunmiPrintHelper.getInstance().setAlign(1);
                     SunmiPrintHelper.getInstance().printText("TOTAL "+formatter.format(Ltotal_importe).toString()+"\n", 35, true, isUnderLine, testFont);

                 }

                                //QR PLUG
                                if (ConectionHelper.lcodigoqr.equals("PIE")){
                                    // These are the footer QR variants, mirroring the header ones.
                                    // The spacer or line comes before the QR here.
                                    int tam___qr= 1;
                                    try {tam___qr = Integer.parseInt(ConectionHelper.ltamanoqr);}catch (Exception err){}
                                    try{
                                        SunmiPrintHelper.getInstance().setAlign(1);
                                        SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tam___qr, 3);
                                    }catch (Exception err){}
                                }
                                if (ConectionHelper.lcodigoqr.equals("PIE CON ESPACIO")){
                                    int tam___qr= 1;
                                    try {tam___qr = Integer.parseInt(ConectionHelper.ltamanoqr);}catch (Exception err){}
                                    try{
                                        SunmiPrintHelper.getInstance().printText("\n", 24, true, isUnderLine, testFont);
                                         SunmiPrintHelper.getInstance().setAlign(1);
                                        SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tam___qr, 3);
                                    }catch (Exception err){}
                                }
                                if (ConectionHelper.lcodigoqr.equals("PIE CON LINEA")){
                                    int tam___qr= 1;
                                    try {tam___qr = Integer.parseInt(ConectionHelper.ltamanoqr);}catch (Exception err){}
                                    try{
                                         SunmiPrintHelper.getInstance().printText(DOBLE_LINEA+"\n", 24, true, isUnderLine, testFont);
                                         SunmiPrintHelper.getInstance().setAlign(1);
                                        SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tam___qr, 3);
                                    }catch (Exception err){}
                                }
                                //QR PLUG

                                 SunmiPrintHelper.getInstance().setAlign(1);
                                 // The three footer texts always print, then feedPaper advances
                                 // the paper so the last line clears the cutter.
                                 SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_T700_INFO_PIE+"\n", 24, false, isUnderLine, testFont);
                                 SunmiPrintHelper.getInstance().setAlign(1);
                                 SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM+"\n", 24, false, isUnderLine, testFont);
                                 SunmiPrintHelper.getInstance().setAlign(1);
                                 SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2+"\n", 24, false, isUnderLine, testFont);
                                 SunmiPrintHelper.getInstance().feedPaper();

                                 // After a quote the screen stays open. Every other type opens
                                 // ModuloVentas unless G_FACTURAR_RECEPCION_VEHICULO is set.
                                 if (TIPO_DE_ALTA==0) {
                                     //FINALIZAR PRESUPUESTO
                                 }else {
                                     //FINALIZAR PEDIDO
                                     if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO) {
                                     }else{
                                         Intent proceso = new Intent(this, ModuloVentas.class);
                                         startActivity(proceso);
                                     }
                                     //FINALIZAR PEDIDO
                                 }

                 }catch (Exception err){}
            }catch (Exception err){}
            //TICKERA POS
        }catch (Exception err){


        }
    }

    /**
     * onClick prints the ticket for the current record through SunmiPrintHelper. It reads company,
     * customer and total data, then prints the QR and header, the items with their tax breakdown,
     * and the footer. It optionally e-mails the invoice text and finishes with RESULT_OK. Each
     * section has its own try, and most failures return early.
     */
    public void onClick(){
        int X_DATOS = 0;
        int ancho_letras_ticket = 0;
        Float fontSize = 0.0f;
        String ltexto = "";
        String SIMPLE_LINEA = "";
        SimpleDateFormat sdf;
        SimpleDateFormat sdf2;

        try{
            sdf = new SimpleDateFormat("'FECHA ' dd/MM/yyyy 'HORA ' HH:mm:ss");
            sdf2 = new SimpleDateFormat("'FECHA ' dd/MM/yyyy ");
            X_DATOS = 1;
            // "80" selects 48-character separator lines; any other printer value selects 32. A
            // null limpresora_ticket throws and the method returns before printing.
            if (ConectionHelper.limpresora_ticket.equals("80")){
                ancho_letras_ticket = 48;
                ltexto = "================================================";
                fontSize = 70.0f;
            }else{
                ancho_letras_ticket = 32;
                ltexto = "================================";
                SIMPLE_LINEA = "-------------------------------";
                fontSize = 48.0f;
            }
        }catch (Exception ex){
            return;
        }
        String L_EMPRESA = "";
        String L_RUC = "";
        String L_DIRECCION = "";
        String L_ESLOGAN = "";
        String L_TELEFONO_EMPRESA = "";

        try{

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            // A null connection opens MainActivity but does not stop this method. Later steps run
            // with the empty defaults.
            if (connect != null) {
                // The client database name becomes part of the table path because identifiers
                // cannot be bound as JDBC parameters; only the WHERE value is bound.
                String sql = "Select nombre, ruc, eslogan, telefono1 from " + ConectionHelper.base_cliente + ".dbo.empresas where data_base = ? ";
                PreparedStatement statement = connect.prepareStatement(sql);
                statement.setString(1, ConectionHelper.base_cliente);
                ResultSet resultSet = statement.executeQuery();
                ArrayList<String> datos = new ArrayList<String>();
                // If several rows match, the last one read wins.
                while (resultSet.next()) {
                L_EMPRESA= resultSet.getString("nombre");
                L_RUC= resultSet.getString("ruc");
                L_ESLOGAN= resultSet.getString("eslogan");
                L_TELEFONO_EMPRESA = resultSet.getString("telefono1");
            }

            connect.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }

        } catch(Exception ex){
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }

        String L_TELEFONO = "";
        Double  txt_total_importe = 0.0;

        try{

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {
                String sql = "Select direccion, telefono1, ciudad, COALESCE(e_mail,'') as e_mail from " + ConectionHelper.base_cliente + ".dbo.clientes where estado = 'ACTIVO' AND codigo = ? ";
                PreparedStatement statement = connect.prepareStatement(sql);
                statement.setString(1, ConectionHelper.T700_CLIENTE);
                ResultSet resultSet = statement.executeQuery();
                ArrayList<String> datos = new ArrayList<String>();
                while (resultSet.next()) {
                    L_DIRECCION= resultSet.getString("direccion");
                    // The customer fields are also copied into ConectionHelper, because the header
                    // lines and the e-mail body later read them from there.
                    ConectionHelper.T700_DIRECCION_CLIENTE = L_DIRECCION;
                    L_TELEFONO= resultSet.getString("telefono1");
                    ConectionHelper.T700_TELEFONO_CLIENTE = L_TELEFONO;
                    String L_CIUDAD = resultSet.getString("ciudad");
                    ConectionHelper.T700_CIUDAD_CLIENTE = L_CIUDAD;
                    String L_CORREO = resultSet.getString("e_mail");
                    ConectionHelper.T700_CORREO_CLIENTE = L_CORREO;
                }

                connect.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }

        } catch(Exception ex){
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }

        // The pattern has no fraction digits, so amounts are rounded to whole units, using
        // DecimalFormat's default half-even rounding. The grouping character follows the device's
        // default locale, e.g. "1,234,567" or "1.234.567".
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        Double Ltotal_importe = 0.0;

        try {
            if (TIPO_DE_ALTA == 0){

                try{

                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connect = conectionHelper.connectionclass();

                    if (connect != null) {
                        // The identifier is spliced into the SQL text, with a decimal comma
                        // replaced by a point so the server reads it as a number: "12,5" becomes
                        // "12.5". The user and customer values are bound as parameters.
                        String sql = "Select SUM(precio_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".") + " ";
                        PreparedStatement statement = connect.prepareStatement(sql);
                        statement.setString(1, ConectionHelper.lusuario);
                        statement.setString(2, ConectionHelper.T700_CLIENTE);
                        ResultSet resultSet = statement.executeQuery();
                        ArrayList<String> datos = new ArrayList<String>();
                        while (resultSet.next()) {
                            LTOTAL_PEDIDO= resultSet.getString("precio_total");
                        }

                        connect.close();
                        // SUM over no matching rows yields NULL, so LTOTAL_PEDIDO is null and
                        // parseDouble throws. The catch shows a toast and Ltotal_importe stays
                        // 0.0.
                        Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }

                } catch(Exception ex){
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }

            }else{
                if (TIPO_DE_ALTA == 1){

                    try{

                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            // COALESCE makes the sum "0" when no order header matches, so the
                            // parse below does not fail on an empty result.
                            String sql = "Select COALESCE(SUM(importe_pedido),0) as precio_total from " + ConectionHelper.base_cliente + ".dbo.pedidoscli_enc where vendedor = ? AND identificador = ? ";
                            PreparedStatement statement = connect.prepareStatement(sql);
                            statement.setString(1, ConectionHelper.lusuario);
                            // The Double is sent as text with ".0" removed, so 1234.0 is bound as
                            // "1234".
                            statement.setString(2, L_NUMERO_DOCUMENTO.toString().replace(".0",""));
                            ResultSet resultSet = statement.executeQuery();
                            ArrayList<String> datos = new ArrayList<String>();
                            while (resultSet.next()) {
                            LTOTAL_PEDIDO= resultSet.getString("precio_total");
                        }

                        connect.close();
                        Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }

                    } catch(Exception ex){
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }

                }else{
                    if (TIPO_DE_ALTA == 2){
                        Ltotal_importe = 0.0;
                        txt_total_importe = 0.0;
                        try{

                            ConectionHelper conectionHelper = new ConectionHelper();
                            Connection connect = conectionHelper.connectionclass();

                            if (connect != null) {
                                // Type 2 sums every temporary sale row of the user, with no
                                // customer or identifier filter.
                                String sql = " SELECT SUM(precio_total) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ?  ";
                                PreparedStatement statement = connect.prepareStatement(sql);
                                statement.setString(1, ConectionHelper.lusuario);
                                ResultSet resultSet = statement.executeQuery();
                                ArrayList<String> datos = new ArrayList<String>();
                                while (resultSet.next()) {
                                    // Type 2 fills txt_total_importe, LTOTAL_PEDIDO and
                                    // LTOTAL_PEDIDO_DOUBLE only; Ltotal_importe stays 0.0.
                                    // Exceptions here are swallowed without a toast.
                                    txt_total_importe = Double.parseDouble(resultSet.getString(1));
                                    LTOTAL_PEDIDO= resultSet.getString(1);
                                    LTOTAL_PEDIDO_DOUBLE = txt_total_importe;
                                }


                                connect.close();
                            } else {
                                Intent proceso = new Intent(this, MainActivity.class);
                                startActivity(proceso);
                            }

                        } catch(Exception ex){

                        }
                    }else{
                        if (TIPO_DE_ALTA == 3){
                            try{

                                ConectionHelper conectionHelper = new ConectionHelper();
                                Connection connect = conectionHelper.connectionclass();

                                if (connect != null) {
                                    String sql = "Select SUM(precio_total) as precio_total from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND cliente = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".") + " ";
                                    PreparedStatement statement = connect.prepareStatement(sql);
                                    statement.setString(1, ConectionHelper.lusuario);
                                    statement.setString(2, ConectionHelper.T700_CLIENTE);
                                    ResultSet resultSet = statement.executeQuery();
                                    ArrayList<String> datos = new ArrayList<String>();
                                    while (resultSet.next()) {
                                        LTOTAL_PEDIDO= resultSet.getString("precio_total");
                                    }

                                    connect.close();
                                    Ltotal_importe = Double.parseDouble(LTOTAL_PEDIDO);
                                } else {
                                    Intent proceso = new Intent(this, MainActivity.class);
                                    startActivity(proceso);
                                }

                            } catch(Exception ex){
                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();                            }
                        }

                    }
                }
            }
        }catch (Exception ex){
            // Reached when TIPO_DE_ALTA is null, among other failures; the method stops before
            // printing.
            return;
        }

        String CODIGO_QR_MAESTRO = "";
        try{

            // Printer initialisation and the fallback logo share one try. A failure returns before
            // anything is printed.
            SunmiPrintHelper.getInstance().initPrinter();
            SunmiPrintHelper.getInstance().showPrinterStatus(HistorialVentasVISUALIZAR.this);

            Bitmap bitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Setting inDensity equal to inTargetDensity stops the decoder from rescaling the
            // drawable for the screen density.
            opts.inTargetDensity = 160;
            opts.inDensity = 160;
            bitmap = BitmapFactory.decodeResource(HistorialVentasVISUALIZAR.this.getResources(), R.drawable.nissi, opts);
            l_logo = bitmap;
        }catch (Exception ex){
            return;
        }


        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            // The table is not prefixed with the database name here, so it resolves against the
            // connection's default database. With no row, or a null connection, an exception is
            // thrown and the bundled drawable decoded above remains the logo.
            PreparedStatement statement = connection.prepareStatement("SELECT logo from empresas where data_base = ? AND logo is not null ");
            statement.setString(1, ConectionHelper.base_cliente);
            ResultSet resultSet = statement.executeQuery();
            resultSet.next();
            byte[] bytesImageDB = resultSet.getBytes(1);
            l_logo = BitmapFactory.decodeByteArray(bytesImageDB,0, bytesImageDB.length);
            // The logo is forced to 160x160 pixels with filtering off, whatever the stored image
            // size.
            l_logo = Bitmap.createScaledBitmap(l_logo, 160, 160, false);


        }catch (Exception ex){
            ex.printStackTrace();
        }


        try{
            // A Bluetooth printer takes a separate path and this method returns. None of the
            // printing, the e-mail or finish below runs in that case.
            if (BluetoothUtil.isBlueToothPrinter) {
                printByBluTooth(CODIGO_QR_MAESTRO);                return;
            }

            SunmiPrintHelper.getInstance().setAlign(1);
            if (TIPO_DE_ALTA == 0){
                // The QR content depends on linformacioncodigoqr. "Datos Comprobante" builds a
                // text summary, "Texto Personalizado" uses G_QR_PERSONALIZADO, and any other value
                // leaves CODIGO_QR_MAESTRO as "". For types 0 and 3, "Numero Comprobante" also
                // leaves it empty.
                if(ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){
                    CODIGO_QR_MAESTRO = "PRESUPUESTO: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n" + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() +  "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";

                }else{
                if(ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")){

                }else{
                if(ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")){
                    CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;

                }else{

                }
                }
                }
            }else{
                if (TIPO_DE_ALTA == 1){
                    if(ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){
                        CODIGO_QR_MAESTRO = "PEDIDO: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n"   + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() +  "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                    }else{
                        if(ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")){
                            // Concatenating the Double gives its toString form, so 1234.0 is
                            // encoded as "1234.0".
                            CODIGO_QR_MAESTRO = "" + G_IDENTIFICADOR_PEDIDO;
                        }else{
                        if(ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")){
                            CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                        }else{

                        }
                        }
                    }

                }else{
                    if (TIPO_DE_ALTA == 2){
                        if(ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){
                            CODIGO_QR_MAESTRO = "FACTURA: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n"   + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() +  "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                        }else{
                            if(ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")){
                                CODIGO_QR_MAESTRO = "" + L_PREFIJO_A_FACTURA + "-"+ L_PREFIJO_B_FACTURA + "-" + G_MAX_DOCUMENTO;
                            }else{
                            if(ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")){
                                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                            }else{

                            }
                            }
                        }

                    }else{
                        if (TIPO_DE_ALTA == 3){
                            if(ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")){
                                CODIGO_QR_MAESTRO = "PRESUPUESTO: " + ConectionHelper.T700_CLIENTE + "\n NOMBRE: " + ConectionHelper.T700_NOMBRE_CLIENTE + "\n" + sdf.format(new Date()) + " \n IMPORTE TOTAL: " + formatter.format(Ltotal_importe).toString() +  "\n SAMM ERP \n" + ConectionHelper.NOMBRE_EMPRESA + " ";
                            } else{
                            if (ConectionHelper.linformacioncodigoqr.equals("Numero Comprobante")) {

                            } else {
                            if(ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO;
                            }else{

                                }
                                }
                            }
                        }
                    }
                }
            }

            // lcodigoqr picks the QR position: the three ENCABEZADO modes print it here before the
            // header, and the three PIE modes print it after the totals. Because each mode is
            // matched with equals, at most one of the six blocks prints a code.
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO")) {
                int ltamanoqr = 1;
                try {
                    // A missing or non-numeric ltamanoqr keeps the size at 1.
                    ltamanoqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ex) {
                }
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, ltamanoqr, 3);
                } catch (Exception ex) {
                }
            }
        }catch (Exception exc){
            return;
        }

        try{
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON ESPACIO")){
                int ltamanoqr = 1;
                try{
                    ltamanoqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                }catch (Exception ex){}
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, ltamanoqr,3);
                    // "CON ESPACIO" adds an empty line after the code; "CON LINEA" below adds the
                    // separator instead.
                    SunmiPrintHelper.getInstance().printText("\n" , 30f,true, isUnderLine,testFont);
                } catch (Exception ex){}
            }
        }catch (Exception exc){
            return;
        }

        try{
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON LINEA")){
                int ltamanoqr = 1;
                try{
                    ltamanoqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                }catch (Exception ex){}
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, ltamanoqr, 3);
                    SunmiPrintHelper.getInstance().printText(ltexto  + "\n" , 24f,true, isUnderLine,testFont);
                } catch (Exception ex){}
            }
        }catch (Exception exc){
            return;
        }

        try {

            // The logo prints only when lactivar_logo is exactly "SI". A print failure is ignored
            // and the header still follows.
            if (ConectionHelper.lactivar_logo.equals("SI")) {
                SunmiPrintHelper.getInstance().printBitmap(l_logo, 0);
            }
        }catch (Exception ex){

        }

        try {
            SunmiPrintHelper.getInstance().setAlign(1);
            if (TIPO_DE_ALTA == 0){
                SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n" , 30f,true, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(L_RUC + "\n" , 30f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n" , 30f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n" , 30f,isBold, isUnderLine,testFont);

            }else{
                if (TIPO_DE_ALTA == 1){
                    // Type 1 consignment tickets skip the company header; the consignment block
                    // below prints its own customer heading instead.
                    if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")){

                    }else{
                        SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n" , 30f,true, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_RUC + "\n" , 30f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n" , 30f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n" , 30f,isBold, isUnderLine,testFont);
                    }

                }else{
                    // Invoices take their header from the L_FORMATO fields instead of the empresas
                    // query.
                    if (TIPO_DE_ALTA == 2){
                        SunmiPrintHelper.getInstance().setAlign(1);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_NOMBRE_SOCIEDAD + "\n" , 30f,true, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_RIF + "\n" , 30f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_TITULAR + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_ESLOGAN + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_TELEFONO + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_AUTORIZACION + "\n" , 25f,true, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText("VALIDO DESDE " + L_FORMATO_VALIDO_DESDE + "\n" , 25f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText("VALIDO HASTA " + L_FORMATO_VALIDO_HASTA + "\n" , 25f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_DIRECCION1 + "\n" , 22f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(L_FORMATO_DIRECCION2 + "\n" , 22f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText("FACTURA\n" , 50f,true, isUnderLine,testFont);
                    }else{
                        if (TIPO_DE_ALTA == 3){
                            SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n" , 30f,true, isUnderLine,testFont);
                            SunmiPrintHelper.getInstance().printText(L_RUC + "\n" , 30f,isBold, isUnderLine,testFont);
                            SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n" , 30f,isBold, isUnderLine,testFont);
                            SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n" , 30f,isBold, isUnderLine,testFont);
                        }else{

                        }
                    }
                }
            }

        }catch (Exception exc){
            return;
        }

        try{
            if (TIPO_DE_ALTA == 0){
                SunmiPrintHelper.getInstance().printText("PRESUPUESTO\n" , 30f,isBold, isUnderLine,testFont);
            }else{
                if (TIPO_DE_ALTA == 1){
                    if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")){

                    }else{
                        try {
                            // If G_IDENTIFICADOR_PEDIDO is null, toString throws and the heading
                            // falls back to G_MAX_DOCUMENTO. Whole values print without the
                            // decimal: 1234.0 becomes "PEDIDO 1234".
                            SunmiPrintHelper.getInstance().printText("PEDIDO " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0", "") + "\n", 40f, true, isUnderLine, testFont);
                        }catch (Exception ex){
                            SunmiPrintHelper.getInstance().printText("PEDIDO " + G_MAX_DOCUMENTO.toString().replace(".0", "") + "\n", 40f, true, isUnderLine, testFont);
                        }
                        SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_HORA + "\n" , 20f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().printText(ltexto + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText("R.U.C. : " + ConectionHelper.T700_CLIENTE.toString() + "\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().printText("NOMBRE : " + ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().printText("DIREC. : " + ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().printText("TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().printText("USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().printText("CONDIC.: " + ConectionHelper.T700_CONDICION_VENTA.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().printText(ltexto + "\n" , 24f,isBold, isUnderLine,testFont);
                    }


                }else {
                    if (TIPO_DE_ALTA == 2) {
                        // The seven-digit pattern zero-pads the document number: 1234 prints as
                        // "0001234". A value longer than seven digits prints in full.
                        DecimalFormat formatter_factura = new DecimalFormat("0000000");
                        SunmiPrintHelper.getInstance().printText(L_PREFIJO_A_FACTURA + "-" + L_PREFIJO_B_FACTURA + "-" + formatter_factura.format(G_MAX_DOCUMENTO) + "\n", 50f, true, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(ConectionHelper.T700_HORA + "\n", 20f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().printText(ltexto + "\n", 24f, isBold, isUnderLine, testFont);
                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText("R.U.C. : " + ConectionHelper.T700_CLIENTE.toString() + "\n", 24f, true, false, testFont);
                        SunmiPrintHelper.getInstance().printText("NOMBRE : " + ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n", 24f, true, false, testFont);
                        SunmiPrintHelper.getInstance().printText("DIREC. : " + ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase() + "\n", 24f, true, false, testFont);
                        SunmiPrintHelper.getInstance().printText("TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase() + "\n", 24f, true, false, testFont);
                        SunmiPrintHelper.getInstance().printText("USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase() + "\n", 24f, true, false, testFont);
                        SunmiPrintHelper.getInstance().printText("CONDIC.: " + ConectionHelper.T700_CONDICION_VENTA.toString().toUpperCase() + "\n", 24f, true, false, testFont);
                        SunmiPrintHelper.getInstance().printText(ltexto + "\n", 24f, isBold, isUnderLine, testFont);
                    }else{
                        if (TIPO_DE_ALTA == 3){
                            SunmiPrintHelper.getInstance().printText("PEDIDO " + G_MAX_DOCUMENTO.toString().replace(".0","") + "\n" , 40f,true, isUnderLine,testFont);
                        }else{

                        }
                    }
                }
            }

        }catch (Exception exc){
            return;
        }

        String strlinea = "";
        try{
            // En consignacion se imprimen dos copias del comprobante con sus condiciones de devolucion
            if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")){

                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                // The return date printed on consignment tickets is 42 days after today.
                c.add(Calendar.DAY_OF_YEAR, 42);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("##############################\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("IMPORTANTE: SOLO REALICE LAS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("CUENTAS MEDIANTE EL VOUCHER QUE\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("USTED FIRMO.\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("##############################\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS CHEQUES\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(L_CLIENTE.toString() + "\n" , 24f,true, false,testFont);
                SunmiPrintHelper.getInstance().printText(L_NOMBRE_CLIENTE .toString().toUpperCase().trim()+ "\n" , 24f,true, false,testFont);
                SunmiPrintHelper.getInstance().printText("TELEF. : " + L_TELEFONO.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                SunmiPrintHelper.getInstance().printText(L_DIRECCION.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                SunmiPrintHelper.getInstance().printText(sdf.format(new Date()) + " ASUNCION\n" , 24f,true, false,testFont);
                SunmiPrintHelper.getInstance().printText(ltexto  + "\n" , 24f,isBold, isUnderLine,testFont);

                // These are reset to zero here but not accumulated in this branch; the consignment
                // copies print L_TOTAL_ACTUAL instead.
                L_EXENTAS = 0.0;
                L_IMPUESTOS1 = 0.0;
                L_IMPUESTOS2 = 0.0;
                L_POSEE_PARTE_EXENTA = false;
                L_PORCENTAJE_EXENTO = 0.0;
                L_PORCENTAJE_IMPUESTO = 0.0;
                L_GRAVADAS1 = 0.0;
                L_GRAVADAS2 = 0.0;
                L_TOTAL_FACTURA = 0.0;

                ListView listView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);
                for (int contador = 0; contador <= listView.getCount() - 1; contador++) {

                    // Each list row must be a HashMap<String, String> with the keys articulo,
                    // precio_unitario, nombre, precio_total and cantidad.
                    HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(contador);
                    String largo_detalle = map.get("articulo");
                    String largo_descripcion = map.get("precio_unitario");
                    String item_stock = map.get("nombre");
                    String item_importe = map.get("precio_total");
                    String concat = map.get("cantidad");
                    L_POSEE_PARTE_EXENTA = false;
                    double Lcantidad_arti = 0.0;

                    // Names longer than 30 characters are cut to their first 30 before printing. A
                    // row without "nombre" throws here and ends the method.
                    if (map.get("nombre").length() > 30){
                        item_stock = map.get("nombre").substring(0, 30);
                    }

                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("CODIGO " + largo_detalle + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(item_stock + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("P.UNIT " + largo_descripcion + " Cant. " + concat + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(2);
                    SunmiPrintHelper.getInstance().printText("PRECIO TOTAL " + item_importe + "\n" , 24f,false, isUnderLine,testFont);

                    strlinea = largo_detalle + "\n" + item_stock + "\n" + largo_descripcion + " Cant. " + concat + " " + item_importe + "\n";

                }

                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("PRODUCTOS SIN DESCUENTO\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA  + "\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(0);
                SunmiPrintHelper.getInstance().printText("PIEZAS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(2);
                SunmiPrintHelper.getInstance().printText(formatter.format(L_TOTAL_ACTUAL).toString() + "\n" , 44f,true, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);

                SunmiPrintHelper.getInstance().printText("RETORNO:" + sdf2.format(c.getTime()) + "\n" , 24f,true, isUnderLine,testFont);
                // The QR encodes the document number with ".0" removed, e.g. 1234.0 becomes
                // "1234".
                SunmiPrintHelper.getInstance().printQr(L_NUMERO_DOCUMENTO.toString().replace(".0",""), 7,3);
                SunmiPrintHelper.getInstance().printText("Generado por Sistema SAMM® ERP\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("www.proveedor.example\n\n\n\n\n" , 24f,isBold, isUnderLine,testFont);

                SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(L_NOMBRE_CLIENTE + "\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText(L_CLIENTE + "\n\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS DEVOLUCION DE:\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("* RELLENOS DOBLADOS O MARCADOS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("* PIEZAS SUCIAS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("* PIEZAS DAÑADAS O SIN ETIQUETAS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("RETIRAR LOS PRECIOS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("DE LAS PIEZAS\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("ANTES DE DEVOLUCION\n\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("---------- CORTE AQUI ----------\n\n" , 24f,isBold, isUnderLine,testFont);

                try {
                    if (ConectionHelper.lactivar_logo.equals("SI")) {
                        SunmiPrintHelper.getInstance().printBitmap(l_logo, 0);
                    }
                }catch (Exception ex){

                }


                //-------------segunda copia
                SunmiPrintHelper.getInstance().setAlign(1);
                    // The second copy re-reads the same ListView and repeats the first block line
                    // for line, so a change to one copy must be made to both.
                    SunmiPrintHelper.getInstance().printText("##############################\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("IMPORTANTE: SOLO REALICE LAS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("CUENTAS MEDIANTE EL VOUCHER QUE\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("USTED FIRMO.\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("##############################\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS CHEQUES\n" , 24f,isBold, isUnderLine,testFont);

                    SunmiPrintHelper.getInstance().printText(L_CLIENTE.toString() + "\n" , 24f,true, false,testFont);
                    SunmiPrintHelper.getInstance().printText(L_NOMBRE_CLIENTE .toString().toUpperCase().trim()+ "\n" , 24f,true, false,testFont);
                    SunmiPrintHelper.getInstance().printText("TELEF. : " + L_TELEFONO.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                    SunmiPrintHelper.getInstance().printText(L_DIRECCION.toString().toUpperCase() + "\n" , 24f,true, false,testFont);
                    SunmiPrintHelper.getInstance().printText(sdf.format(new Date()) + " ASUNCION\n" , 24f,true, false,testFont);
                    SunmiPrintHelper.getInstance().printText(ltexto  + "\n" , 24f,isBold, isUnderLine,testFont);

                    L_EXENTAS = 0.0;
                    L_IMPUESTOS1 = 0.0;
                    L_IMPUESTOS2 = 0.0;
                    L_POSEE_PARTE_EXENTA = false;
                    L_PORCENTAJE_EXENTO = 0.0;
                    L_PORCENTAJE_IMPUESTO = 0.0;
                    L_GRAVADAS1 = 0.0;
                    L_GRAVADAS2 = 0.0;
                    L_TOTAL_FACTURA = 0.0;

                    strlinea = "";
                    for (int contador = 0; contador <= listView.getCount() - 1; contador++) {

                        HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(contador);
                        String largo_detalle = map.get("articulo");
                        String largo_descripcion = map.get("precio_unitario");
                        String item_stock = map.get("nombre");
                        String item_importe = map.get("precio_total");
                        String concat = map.get("cantidad");
                        L_POSEE_PARTE_EXENTA = false;
                        double Lcantidad_arti = 0.0;

                        if (map.get("nombre").length() > 30){
                            item_stock = map.get("nombre").substring(0, 30);
                        }

                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText("CODIGO " + largo_detalle + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText(item_stock + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText("P.UNIT " + largo_descripcion + " Cant. " + concat + "\n" , 24f,isBold, isUnderLine,testFont);
                        SunmiPrintHelper.getInstance().setAlign(2);
                        SunmiPrintHelper.getInstance().printText("PRECIO TOTAL " + item_importe + "\n" , 24f,false, isUnderLine,testFont);

                        strlinea = largo_detalle + "\n" + item_stock + "\n" + largo_descripcion + " Cant. " + concat + " " + item_importe + "\n";

                    }

                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("PRODUCTOS SIN DESCUENTO\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA  + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("PIEZAS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(2);
                    SunmiPrintHelper.getInstance().printText(formatter.format(L_TOTAL_ACTUAL).toString() + "\n" , 44f,true, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);

                    SunmiPrintHelper.getInstance().printText("RETORNO:" + sdf2.format(c.getTime()) + "\n" , 24f,true, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printQr(L_NUMERO_DOCUMENTO.toString().replace(".0",""), 7,3);
                    SunmiPrintHelper.getInstance().printText("Generado por Sistema SAMM® ERP\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("www.proveedor.example\n\n\n\n\n" , 24f,isBold, isUnderLine,testFont);

                    SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText(L_NOMBRE_CLIENTE + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText(L_CLIENTE + "\n\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("NO ACEPTAMOS DEVOLUCION DE:\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("* RELLENOS DOBLADOS O MARCADOS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("* PIEZAS SUCIAS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("* PIEZAS DAÑADAS O SIN ETIQUETAS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printText("RETIRAR LOS PRECIOS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("DE LAS PIEZAS\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("ANTES DE DEVOLUCION\n\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().printText("---------- CORTE AQUI ----------\n\n" , 24f,isBold, isUnderLine,testFont);
            }else{
                try {
                    // A null G_IDENTIFICADOR_PEDIDO throws on unboxing. The catch then only resets
                    // alignment, so the order number and barcode are skipped and the item listing
                    // continues.
                    if (G_IDENTIFICADOR_PEDIDO > 0){
                        SunmiPrintHelper.getInstance().printText("PEDIDO : " + G_IDENTIFICADOR_PEDIDO.toString().replace(".0","") + "\n" , 28f,true, false,testFont);
                        SunmiPrintHelper.getInstance().setAlign(1);
                        SunmiPrintHelper.getInstance().printBarCode(G_IDENTIFICADOR_PEDIDO.toString().replace(".0",""), 8, 80, 2, 0);
                        SunmiPrintHelper.getInstance().printText("\n" , 24f,true, false,testFont);
                        SunmiPrintHelper.getInstance().setAlign(0);
                        SunmiPrintHelper.getInstance().printText(ltexto  , 24f,true, false,testFont);
                    }
                }catch (Exception ex){
                    SunmiPrintHelper.getInstance().setAlign(0);
                }

                SunmiPrintHelper.getInstance().printText("CODIGO     DESC.    IMPORTE\n" , 24f,true, false,testFont);
                // These accumulators are fields, not locals. They must be zeroed before each
                // print, or a second print would add onto the previous ticket's totals.
                L_EXENTAS = 0.0;
                L_IMPUESTOS1 = 0.0;
                L_IMPUESTOS2 = 0.0;
                L_POSEE_PARTE_EXENTA = false;
                L_PORCENTAJE_EXENTO = 0.0;
                L_PORCENTAJE_IMPUESTO = 0.0;
                L_GRAVADAS1 = 0.0;
                L_GRAVADAS2 = 0.0;
                L_TOTAL_FACTURA = 0.0;

                ListView listView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);
                strlinea = "";
                // X_DATOS is 1 here, so the bound is getCount() - 1 and every row is visited once.
                // An empty list runs the body zero times and the totals stay at 0.
                for (int contador = 0; contador <= listView.getCount() - X_DATOS; contador++) {

                    HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(contador);
                    String largo_detalle = map.get("articulo");
                    String largo_descripcion = map.get("precio_unitario");
                    String item_stock = map.get("nombre");
                    String item_importe = map.get("precio_total");
                    String concat = map.get("cantidad");
                    L_POSEE_PARTE_EXENTA = false;
                    double Lcantidad_arti = 0.0;

                    // Each row costs two database round trips: one for the exempt percentage and
                    // one for the tax rate. A failure in either shows a toast and the row is still
                    // printed.
                    try{
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            String sql = "Select COALESCE(porc_exento,0) as porcentaje from " + ConectionHelper.base_cliente + ".dbo.art_con_porc_exento where articulo = ? ";
                            PreparedStatement statement = connect.prepareStatement(sql);
                            statement.setString(1, largo_detalle);
                            ResultSet resultSet = statement.executeQuery();
                            // L_POSEE_PARTE_EXENTA becomes true only when art_con_porc_exento has
                            // a row for the article. COALESCE turns a null percentage into 0,
                            // which parses cleanly.
                            while (resultSet.next()) {
                                L_PORCENTAJE_EXENTO= Double.parseDouble(resultSet.getString("porcentaje"));
                                L_POSEE_PARTE_EXENTA = true;
                            }

                            connect.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }

                    } catch(Exception ex){
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }

                    try{
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            String sql = "Select COALESCE(impuesto,0) as impuesto from " + ConectionHelper.base_cliente + ".dbo.articulos2 where codigo = ? ";
                            PreparedStatement statement = connect.prepareStatement(sql);
                            statement.setString(1, largo_detalle);
                            ResultSet resultSet = statement.executeQuery();
                            while (resultSet.next()) {
                                L_PORCENTAJE_IMPUESTO= Double.parseDouble(resultSet.getString("impuesto"));
                            }

                            connect.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }

                    } catch(Exception ex){
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }

                    // The item amounts arrive as formatted text. When SeparadorMiles contains ","
                    // the commas are stripped ("1,234,567" becomes 1234567), otherwise the dots
                    // are stripped ("1.234.567" becomes 1234567). Every parse of item_importe
                    // below follows this same rule, so the separator setting must match how the
                    // list formats its amounts.
                    boolean validacion_convertir = false;
                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        validacion_convertir = true;
                    }else{
                        validacion_convertir = false;
                    }

                    Double Ltotal_pedido_temporal = 0.0;
                    Ltotal_pedido_temporal = L_TOTAL_FACTURA;

                    // On a parse failure the assignment is skipped, so that item is left out of
                    // L_TOTAL_FACTURA and printing continues.
                    if (validacion_convertir == true){
                        try {
                            L_TOTAL_FACTURA = Ltotal_pedido_temporal + Double.parseDouble(item_importe.toString().replace(",", ""));
                        }catch (Exception ex){

                        }
                    }else{
                        try {
                            L_TOTAL_FACTURA = Ltotal_pedido_temporal + Double.parseDouble(item_importe.toString().replace(".", ""));
                        }catch (Exception ex){

                        }
                    }

                    // A zero tax rate puts the full amount into EXENTAS, whether or not the
                    // article has an exempt percentage.
                    if (L_PORCENTAJE_IMPUESTO == 0){

                        Double Ltotal_pedido_temporal_exentas = 0.0;
                        Ltotal_pedido_temporal_exentas = L_EXENTAS;
                        if (ConectionHelper.SeparadorMiles.contains(",")){
                            try {
                                L_EXENTAS = Ltotal_pedido_temporal_exentas + Double.parseDouble(item_importe.toString().replace(",", ""));
                            }catch (Exception ex){
                                // Unlike the total above, a parse failure here returns from
                                // onClick. Printing stops after the lines already sent, and
                                // setResult and finish are never reached.
                                return;
                            }
                        }else{
                            try {
                                L_EXENTAS = Ltotal_pedido_temporal_exentas + Double.parseDouble(item_importe.toString().replace(".", ""));
                            }catch (Exception ex){
                                return;
                            }
                        }

                    }else{
                        if (L_POSEE_PARTE_EXENTA == true){
                            // La parte exenta se suma a exentas para cualquier porcentaje de impuesto
                            Double AuxExenta = (100 - L_PORCENTAJE_EXENTO);
                            // Worked example with a 10% rate and 50% exempt: AuxExenta = 50 and
                            // AuxParteExenta = 10 * 50 / 100 = 5, so the divisor is 10 - 5 + 100 =
                            // 105. An importe of 105,000 then gives 105,000 * 50 / 105 = 50,000
                            // exempt, and the remaining 55,000 is taxed below. In general the
                            // divisor reduces to 100 + tax * exento / 100.
                            Double AuxParteExenta = ((L_PORCENTAJE_IMPUESTO * AuxExenta)/100);
                            Double MontoExentoParteGravada;
                            if (ConectionHelper.SeparadorMiles.contains(",")){
                                MontoExentoParteGravada = (Double.parseDouble(item_importe.replace(",", "")) * L_PORCENTAJE_EXENTO) / (L_PORCENTAJE_IMPUESTO - AuxParteExenta + 100);
                            }else{
                                MontoExentoParteGravada = (Double.parseDouble(item_importe.replace(".", "")) * L_PORCENTAJE_EXENTO) / (L_PORCENTAJE_IMPUESTO - AuxParteExenta + 100);
                            }
                            L_EXENTAS = L_EXENTAS + MontoExentoParteGravada;

                            // Only rates of exactly 5.0 and 10.0 are bucketed. The remainder after
                            // the exempt part goes to GRAVADAS1 or GRAVADAS2 at its gross value.
                            // The tax is extracted from that VAT-inclusive amount: 55,000 * 10 /
                            // 110 = 5,000. Any other rate leaves the exempt amount added above and
                            // counts in L_TOTAL_FACTURA, but adds nothing to the gravadas or
                            // impuestos.
                            if (L_PORCENTAJE_IMPUESTO == 5.0){
                                if (ConectionHelper.SeparadorMiles.contains(",")){
                                    Double MontoAImputar = (Double.parseDouble(item_importe.replace(",","")) - MontoExentoParteGravada) * L_PORCENTAJE_IMPUESTO;
                                    MontoAImputar  =     (MontoAImputar) /  (L_PORCENTAJE_IMPUESTO + 100);
                                    L_GRAVADAS1 = L_GRAVADAS1 + (Double.parseDouble(item_importe.replace(",","")) - MontoExentoParteGravada);
                                    L_IMPUESTOS1 = L_IMPUESTOS1 + MontoAImputar;
                                }else{
                                    Double MontoAImputar = (Double.parseDouble(item_importe.replace(".","")) - MontoExentoParteGravada) * L_PORCENTAJE_IMPUESTO;
                                    MontoAImputar  =     (MontoAImputar) /  (L_PORCENTAJE_IMPUESTO + 100);
                                    L_GRAVADAS1 = L_GRAVADAS1 + (Double.parseDouble(item_importe.replace(".","")) - MontoExentoParteGravada);
                                    L_IMPUESTOS1 = L_IMPUESTOS1 + MontoAImputar;
                                }

                            }else{
                                if (L_PORCENTAJE_IMPUESTO == 10.0){
                                    if (ConectionHelper.SeparadorMiles.contains(",")){
                                        Double MontoAImputar = (Double.parseDouble(item_importe.replace(",","")) - MontoExentoParteGravada) * L_PORCENTAJE_IMPUESTO;
                                        MontoAImputar  =     (MontoAImputar) /  (L_PORCENTAJE_IMPUESTO + 100);
                                        L_GRAVADAS2 = L_GRAVADAS2 + (Double.parseDouble(item_importe.replace(",","")) - MontoExentoParteGravada);
                                        L_IMPUESTOS2 = L_IMPUESTOS2 + MontoAImputar;
                                    }else{
                                        Double MontoAImputar = (Double.parseDouble(item_importe.replace(".","")) - MontoExentoParteGravada) * L_PORCENTAJE_IMPUESTO;
                                        MontoAImputar  =     (MontoAImputar) /  (L_PORCENTAJE_IMPUESTO + 100);
                                        L_GRAVADAS2 = L_GRAVADAS2 + (Double.parseDouble(item_importe.replace(".","")) - MontoExentoParteGravada);
                                        L_IMPUESTOS2 = L_IMPUESTOS2 + MontoAImputar;
                                    }
                                }
                            }
                        }else{
                            // Without an exempt part the whole importe is taxed. At 5%, 105,000
                            // adds 105,000 to GRAVADAS1 and 105,000 * 5 / 105 = 5,000 to
                            // IMPUESTOS1. At 10%, 110,000 adds 110,000 to GRAVADAS2 and 10,000 to
                            // IMPUESTOS2. Gravadas therefore include the tax.
                            if (L_PORCENTAJE_IMPUESTO == 5.0){
                                Double MontoAImputar = 0.0;
                                if (ConectionHelper.SeparadorMiles.contains(",")){
                                    MontoAImputar = (Double.parseDouble(item_importe.replace(",", "")) * L_PORCENTAJE_IMPUESTO) / (L_PORCENTAJE_IMPUESTO + 100);
                                    L_GRAVADAS1 = L_GRAVADAS1 + Double.parseDouble(item_importe.replace(",", ""));
                                    L_IMPUESTOS1 = L_IMPUESTOS1 + MontoAImputar;
                                }else{
                                    MontoAImputar = (Double.parseDouble(item_importe.replace(".", "")) * L_PORCENTAJE_IMPUESTO) / (L_PORCENTAJE_IMPUESTO + 100);
                                    L_GRAVADAS1 = L_GRAVADAS1 + Double.parseDouble(item_importe.replace(".", ""));
                                    L_IMPUESTOS1 = L_IMPUESTOS1 + MontoAImputar;
                                }
                            }else{
                                if (L_PORCENTAJE_IMPUESTO == 10.0){
                                    Double MontoAImputar = 0.0;
                                    if (ConectionHelper.SeparadorMiles.contains(",")){
                                        MontoAImputar = (Double.parseDouble(item_importe.replace(",", "")) * L_PORCENTAJE_IMPUESTO) / (L_PORCENTAJE_IMPUESTO + 100);
                                        L_GRAVADAS2 = L_GRAVADAS2 + Double.parseDouble(item_importe.replace(",", ""));
                                        L_IMPUESTOS2 = L_IMPUESTOS2 + MontoAImputar;
                                    }else{
                                        MontoAImputar = (Double.parseDouble(item_importe.replace(".", "")) * L_PORCENTAJE_IMPUESTO) / (L_PORCENTAJE_IMPUESTO + 100);
                                        L_GRAVADAS2 = L_GRAVADAS2 + Double.parseDouble(item_importe.replace(".", ""));
                                        L_IMPUESTOS2 = L_IMPUESTOS2 + MontoAImputar;
                                    }
                                }
                            }
                        }

                    }

                    if (map.get("nombre").length() > 30){
                        item_stock = map.get("nombre").substring(0, 30);
                    }
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(largo_detalle + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(item_stock + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    // No newline here: the importe printed next ends up on the same line as the
                    // unit price and quantity.
                    SunmiPrintHelper.getInstance().printText(largo_descripcion + " Cant. " + concat + " " , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(item_importe + "\n" , 24f,false, isUnderLine,testFont);
                    strlinea = largo_detalle + "\n" + item_stock + "\n" + largo_descripcion + " Cant. " + concat + " " + item_importe + "\n";

                }

            }
        }catch (Exception ex){
            return;
        }

        try {
            if (TIPO_DE_ALTA == 2) {
                SunmiPrintHelper.getInstance().printText(ltexto  + "\n" , 24f,isBold, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("OBSERVACIONES_: " +L_COMENTARIOS + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                // The invoice total is L_TOTAL_FACTURA, summed from the printed rows. The other
                // types print Ltotal_importe from the database query.
                SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(L_TOTAL_FACTURA).toString() + "\n" , 35f,true, isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                // Double.toString never produces commas, so the argument is the plain form, e.g.
                // "1234567.0".
                SunmiPrintHelper.getInstance().printText("(" + cantidadConLetra(L_TOTAL_FACTURA.toString().replace(",", "")) + ")\n" , 24f,true, false,testFont);
                SunmiPrintHelper.getInstance().printText("LIQUIDACION DE IVA\n" , 25f,true, true,testFont);
                SunmiPrintHelper.getInstance().setAlign(0);
                SunmiPrintHelper.getInstance().printText("GRAVADAS 5%___: " + formatter.format(L_GRAVADAS1) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("GRAVADAS 10%__: " + formatter.format(L_GRAVADAS2) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("EXENTAS_______: " + formatter.format(L_EXENTAS) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("IVA 5%________: " + formatter.format(L_IMPUESTOS1) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("IVA 10%_______: " + formatter.format(L_IMPUESTOS2) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("TOTAL IVA:____: " + formatter.format(L_IMPUESTOS1 + L_IMPUESTOS2) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("IMP.RECIBIDO__: " + formatter.format(ConectionHelper.G_IMPORTE_RECIBIDO_T700) + "\n" , 24f,false, false,testFont);
                // The change is the amount received minus the invoice total, so it prints negative
                // when less was received.
                SunmiPrintHelper.getInstance().printText("IMP.CAMBIO____: " + formatter.format(ConectionHelper.G_IMPORTE_RECIBIDO_T700 - L_TOTAL_FACTURA) + "\n" , 24f,false, false,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText("\nORIGINAL: CLIENTE\n" , 22f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("DUPLICADO: ARCHIVO TRIBUTARIO\n" , 22f,false, false,testFont);
                SunmiPrintHelper.getInstance().printText("COPIA DIGITAL: E-MAIL CLIENTE\n" , 22f,false, false,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
            }else{
                if (TIPO_DE_ALTA == 0){
                    SunmiPrintHelper.getInstance().printText(ltexto  + "\n" , 24f,isBold, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(Ltotal_importe).toString() + "\n" , 35f,true, isUnderLine,testFont);
                }else{
                    if (TIPO_DE_ALTA == 1){
                        if (ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")){

                        }else{
                            SunmiPrintHelper.getInstance().printText(ltexto + "\n" , 24f,isBold, isUnderLine,testFont);
                            SunmiPrintHelper.getInstance().setAlign(1);
                            SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(Ltotal_importe).toString() + "\n" , 35f,true, isUnderLine,testFont);

                        }

                    }else{
                        if (TIPO_DE_ALTA == 3){
                            SunmiPrintHelper.getInstance().printText(ltexto  + "\n" , 24f,isBold, isUnderLine,testFont);
                            SunmiPrintHelper.getInstance().setAlign(1);
                            SunmiPrintHelper.getInstance().printText("TOTAL " + formatter.format(Ltotal_importe).toString() + "\n" , 35f,true, isUnderLine,testFont);
                        }
                    }
                }
            }

        }catch (Exception exc){
            return;
        }

        try{
            if (ConectionHelper.lcodigoqr.equals("PIE")){
                int ltamanoqr = 1;
                try{
                    ltamanoqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                }catch (Exception ex){}
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, ltamanoqr,3);
                } catch (Exception ex){}
            }
        }catch (Exception exc){
            return;
        }

        try{
            if (ConectionHelper.lcodigoqr.equals("PIE CON ESPACIO")){
                int ltamanoqr = 1;
                try{
                    ltamanoqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                }catch (Exception ex){}
                try {
                    SunmiPrintHelper.getInstance().printText("\n" , 24f,true, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, ltamanoqr,3);
                } catch (Exception ex){}
            }
        }catch (Exception exc){
            return;
        }

        try{
            if (ConectionHelper.lcodigoqr.equals("PIE CON LINEA")){
                int ltamanoqr = 1;
                try{
                    ltamanoqr = Integer.parseInt(ConectionHelper.ltamanoqr);
                }catch (Exception ex){}
                try {
                    SunmiPrintHelper.getInstance().printText(ltexto + "\n" , 24f,true, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, ltamanoqr,3);
                } catch (Exception ex){}
            }
        }catch (Exception exc){
            return;
        }

        try{

            // Consignment tickets already ended with their own cut line, so the configured footer
            // lines are skipped for them. The paper feed below runs for every type.
            if(!ConectionHelper.T700_CONDICION_VENTA.equals("CONSIGNACION")){
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_T700_INFO_PIE + "\n",24f,false,isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM + "\n",24f,false,isUnderLine,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2 + "\n",24f,false,isUnderLine,testFont);
                SunmiPrintHelper.getInstance().printText("------ CORTE AQUI ------\n\n",22f,false,false,testFont);
                SunmiPrintHelper.getInstance().setAlign(1);
                if(L_FORMATO_TIPO_COMPROBANTE.equals("DOCUMENTO ELECTRONICO")){

                }
            }
            SunmiPrintHelper.getInstance().feedPaper();
            // The customer query's COALESCE makes this "" rather than null when the customer has
            // no e-mail. If no customer row matched, the field keeps whatever it held before.
            // JavaMailAPI.execute runs as a separate task, so this method does not wait for the
            // mail.
            if (ConectionHelper.T700_CORREO_CLIENTE.length() > 0){
                DecimalFormat formatter_factura = new DecimalFormat("0000000");

                String mEmail = ConectionHelper.T700_CORREO_CLIENTE;
                String mSubject = "Proveedor";
                String mMessage = "SE HA GENERADO UNA FACTURA UTILIZANDO EL SISTEMA SAMM® ERP 6.0\nwww.proveedor.example\n\nUSUARIO EMISOR: " + ConectionHelper.NOMBRE_EMPRESA + " \n\n" +
                        L_FORMATO_NOMBRE_SOCIEDAD + "\n" +
                        L_FORMATO_RIF + "\n" +
                        L_FORMATO_TITULAR + "\n" +
                        L_FORMATO_ESLOGAN + "\n" +
                        L_FORMATO_TELEFONO + "\n" +
                        L_FORMATO_AUTORIZACION + "\n" +
                        "VALIDO DESDE " + L_FORMATO_VALIDO_DESDE + "\n" +
                        "VALIDO HASTA " + L_FORMATO_VALIDO_HASTA + "\n" +
                        L_FORMATO_DIRECCION1 + "\n" +
                        L_FORMATO_DIRECCION2 + "\n" +
                        "FACTURA\n" +
                        L_PREFIJO_A_FACTURA + "-" +
                        L_PREFIJO_B_FACTURA + "-" + formatter_factura.format(G_MAX_DOCUMENTO) + "\r" +
                        ConectionHelper.T700_HORA + "\r" +
                        ltexto + "\n" +
                        "R.U.C. : " + ConectionHelper.T700_CLIENTE.toString() + "\n" +
                        "NOMBRE : " + ConectionHelper.T700_NOMBRE_CLIENTE.toString().toUpperCase().trim() + "\n" +
                        "DIREC. : " + ConectionHelper.T700_DIRECCION_CLIENTE.toString().toUpperCase() + "\n" +
                        "TELEF. : " + ConectionHelper.T700_TELEFONO_CLIENTE.toString().toUpperCase() + "\n" +
                        "USUARIO: " + ConectionHelper.lnombreusuario.toString().toUpperCase() + "\n" +
                        "CONDIC.: " + ConectionHelper.T700_CONDICION_VENTA.toString().toUpperCase() + "\n" +
                        ltexto + "\n" +
                        strlinea  + ltexto + "\n" +
                        "TOTAL " + formatter.format(L_TOTAL_FACTURA).toString() + "\n" +
                        "(" + cantidadConLetra(L_TOTAL_FACTURA.toString().replace(",", "")) + ")\n" +
                        "LIQUIDACION DE IVA\n" +
                        "GRAVADAS 5%___: " + formatter.format(L_GRAVADAS1) + "\n" +
                        "GRAVADAS 10%__: " + formatter.format(L_GRAVADAS2) + "\n" +
                        "EXENTAS_______: " + formatter.format(L_EXENTAS) + "\n" +
                        "IVA 5%________: " + formatter.format(L_IMPUESTOS1) + "\n" +
                        "IVA 10%_______: " + formatter.format(L_IMPUESTOS2) + "\n" +
                        "TOTAL IVA:____: " + formatter.format(L_IMPUESTOS1 + L_IMPUESTOS2) + "\n" +
                        "IMP.RECIBIDO__: " + formatter.format(ConectionHelper.G_IMPORTE_RECIBIDO_T700) + "\n" +
                        "IMP.CAMBIO____: " + formatter.format(ConectionHelper.G_IMPORTE_RECIBIDO_T700 - L_TOTAL_FACTURA) + "\n" +
                        "\nORIGINAL: CLIENTE\n" +
                        "DUPLICADO: ARCHIVO TRIBUTARIO\n" +
                        "COPIA DIGITAL: E-MAIL CLIENTE\n\n" +
                        "ESTO ES UN CORREO AUTOMATIZADO\n" +
                        "PARA MAS INFORMACION CONTACTE CON LA EMPRESA DE SOFTWARE AL (0000) 000-000";

                //Creating SendMail object
                JavaMailAPI javaMailAPI = new JavaMailAPI(this, mEmail, mSubject, mMessage);
                //Executing sendmail to send email
                javaMailAPI.execute();

            }
            // This point is reached only when no earlier step returned. Every early return leaves
            // the activity open and without a result.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", "");
            setResult(RESULT_OK, returnIntent);
            finish();

        }catch (Exception exre){

        }
    }

    Bitmap ShrinkBitmap(String file, int width, int height){

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // This first pass only reads the image dimensions; the returned bitmap is null and is
        // replaced below.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        // The larger ratio wins, so both sides fit. For example, 4000x3000 into 1000x600 gives
        // widthRatio 4 and heightRatio 5, so inSampleSize is 5. The decoder may round this down to
        // a power of two.
        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        // When the image is already within bounds, inSampleSize keeps its default and the image
        // decodes at full size.
        if (heightRatio > 1 || widthRatio > 1){
            if (heightRatio > widthRatio){
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else{
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        return bitmap;
    }

    private void printByBluTooth(String str) {
        try {
            // The style commands are sent before the text so that they apply to it. They are
            // re-sent on every call, so no state from a previous line carries over.
            if (isBold){
                BluetoothUtil.sendData(ESCUtil.boldOn());
            }else{
                BluetoothUtil.sendData(ESCUtil.boldOff());
            }
            if (isUnderLine){
                BluetoothUtil.sendData(ESCUtil.underlineWithOneDotWidthOn());
            }else{
                BluetoothUtil.sendData(ESCUtil.underlineOff());
            }

            // Indexes below 17 select a single-byte code table and the rest select a multi-byte
            // one. In both cases mStrings[record] must name the charset matching that table. An
            // unknown charset name throws UnsupportedEncodingException, an IOException, which is
            // caught here.
            if (record < 17) {
                BluetoothUtil.sendData(ESCUtil.singleByte());
                BluetoothUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)));
            } else {
                BluetoothUtil.sendData(ESCUtil.singleByteOff());
                BluetoothUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)));
            }
            BluetoothUtil.sendData(str.getBytes(mStrings[record]));
            BluetoothUtil.sendData(ESCUtil.nextLine(3));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * record must stay aligned with the mStrings entries used in printByBluTooth. Indexes 0 to 16
     * feed setCodeSystemSingle and 17 to 20 feed setCodeSystem. Any other index yields 0x00.
     */
    private byte codeParse(int record) {
        byte res = 0x00;
        switch (record) {
            case 0:
                res = 0x00; break;
            case 1:
                res = 0x02; break;
            case 2:
                res = 0x03; break;
            case 3:
                res = 0x04; break;
            case 4:
                res = 0x05; break;
            case 5:
                res = 0x0d; break;
            case 6:
                res = 0x0e; break;
            case 7:
                res = 0x0f; break;
            case 8:
                res = 0x10; break;
            case 9:
                res = 0x11; break;
            case 10:
                res = 0x12;	break;
            case 11:
                res = 0x13; break;
            case 12:
                res = 0x15; break;
            case 13:
                res = 0x21; break;
            case 14:
                res = 0x22; break;
            case 15:
                res = 0x24; break;
            case 16:
                res = 0x25; break;
            case 17:
                res = 0x00; break;
            case 18:
                res = 0x01; break;
            case 19:
                res = 0x02; break;
            case 20:
                res = (byte) 0xFF; break;
        }
        return res;
    }

    /**
     * The first size argument is used as the horizontal extent and the second as the vertical one,
     * both for layout and for the scaled bitmap.
     */
    public Bitmap getBitmapFromView(View view, int height, int width) {
        view.setDrawingCacheEnabled(true);
        // UNSPECIFIED lets the view measure its preferred size before layout forces it into the
        // given box.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, height, width);
        view.buildDrawingCache(true);
        Bitmap b = Bitmap.createScaledBitmap(view.getDrawingCache(), height, width, false);
        view.setDrawingCacheEnabled(false);
        return b;
    }

    public void AgregarComentarios (View v) {
        // Comments are cleared first, so cancelling the dialog leaves an empty comment.
        // L_COMENTARIOS is static and is read when the order header is inserted.
        L_COMENTARIOS = "";
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        alert.setTitle("SAMM ERP");
        alert.setMessage("SI DESEA PUEDE AGREGAR COMENTARIOS ADICIONALES");
        final EditText CantAUTO = new EditText(this);
        CantAUTO.setHeight(100);
        CantAUTO.setWidth(340);
        CantAUTO.setGravity(Gravity.LEFT);
        CantAUTO.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
        alert.setView(CantAUTO);
        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String CantAUTO1 = CantAUTO.getText().toString();
                L_COMENTARIOS = CantAUTO1;
                try {
                    L_COMENTARIOS.toString().length();
                } catch (Exception ex2) {
                }
            }
        }).setNegativeButton("CANCELAR", null);
        alert.create();
        try {
            // The keyboard is forced open before show() so the text field can be typed in
            // immediately after it gets focus.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        } catch (Exception ex) {
        }
        alert.show();
        CantAUTO.requestFocus();
    }

    public void GenerarPedidoConImpresion (View v) {
        G_IDENTIFICADOR_PEDIDO = 0.0;
        Integer ErrorPedazo = 0;
        G_PEDIDO_EXITOSO = false;
        Integer G_EXISTEN_DATOS = 0;

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // The order is not generated at all unless fine or coarse location is granted, and this
        // return shows no message.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        // Only the GPS provider's last fix is read, and it can be null. The resulting exception is
        // swallowed, leaving latitude and longitude as empty strings in the header.
        Location myLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        String Llatitud = "", Llongitud = "";

        try {
            Llatitud = "" + myLocation.getLatitude();
            Llongitud = "" + myLocation.getLongitude();
        } catch (Exception ex) {
        }

        try {
            ConectionHelper conexionIntento = new ConectionHelper();
            Connection con = conexionIntento.connectionclass();
            if (con != null) {
                //Consulta a la base de datos
                String query = "Select COALESCE(COUNT(*),0) as registros from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where " +
                        "usuario = ? AND identificador = ? ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                // The comma is replaced with a dot so that BigDecimal accepts a decimal-comma
                // value, e.g. "12,5" becomes 12.5.
                st.setBigDecimal(2, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")));

                //Ejecuta la consulta y la almacena en rs
                ResultSet rs = st.executeQuery();

                while (rs.next()) {
                    G_EXISTEN_DATOS = Integer.parseInt(rs.getString("registros"));
                }
                con.close();
            }
            else {
                // A null connection opens MainActivity, but this method keeps running with the
                // values it already has.
                Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES 4721" + ex, Toast.LENGTH_LONG).show();
        }

        // Zero pending rows is taken to mean the order was already generated, since a successful
        // run deletes them further down. A failed count query also leaves G_EXISTEN_DATOS at 0 and
        // lands in the same branch.
        if (G_EXISTEN_DATOS>0){
            // EXISTEN DATOS A DESCARGAR
            Integer ErrorPedazo1 = 1;
            Integer ErrorPedazoDetalles = 1;

            // OBTIENE EL IDENTIFICADOR DE LA TABLA PEDIDOSCLI_ENC
            try {
                ConectionHelper conexionIntento = new ConectionHelper();
                Connection con = conexionIntento.connectionclass();
                if (con != null) {
                    //Consulta a la base de datos
                    String query_insert = "Select COALESCE(MAX(identificador),0) as identificador from "+ConectionHelper.base_cliente+".dbo.pedidoscli_enc ";
                    Statement st = con.createStatement();

                    //Ejecuta la consulta y la almacena en rs
                    ResultSet rs = st.executeQuery(query_insert);
                    while (rs.next()) {
                        G_IDENTIFICADOR_PEDIDO  = Double.parseDouble(rs.getString("identificador"));
                    }
                    con.close();
                }
                else {
                    Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 4750" + ex, Toast.LENGTH_LONG).show();
            }

            // OBTIENE EL MÁXIMO DE LA TABLA PEDIDOSCLI_ENC
            try {
                ConectionHelper conexionIntento = new ConectionHelper();
                Connection con = conexionIntento.connectionclass();
                if (con != null) {
                    //Consulta a la base de datos
                    String query_insert = " Select COALESCE(MAX(numero),0) as numero from "+ConectionHelper.base_cliente+".dbo.pedidoscli_enc  where sucursal = ? ";
                    PreparedStatement st = con.prepareStatement(query_insert);
                    st.setString(1, ConectionHelper.lsucursal);

                    //Ejecuta la consulta y la almacena en rs
                    ResultSet rs = st.executeQuery();
                    List<String> drawable = new ArrayList<>();

                    while (rs.next()) {
                        G_MAX_DOCUMENTO_PEDIDO = Double.parseDouble(rs.getString("numero"));
                    }
                    con.close();
                }
            }
            catch (Exception ex) {

            }

            // The header key is the global MAX(identificador) plus one, while the document number
            // is MAX(numero) within this branch plus one. For example, if the maxima are 41 and
            // 17, the new order gets identificador 42 and numero 18.
            G_IDENTIFICADOR_PEDIDO = G_IDENTIFICADOR_PEDIDO+1.0;
            G_MAX_DOCUMENTO_PEDIDO = G_MAX_DOCUMENTO_PEDIDO+1.0;

            // IMPRIME EL PEDIDO
            try {
                imprimir_pedido();
            } catch (Exception ex) {

            }

            // OBTIENE EL IMPORTE TOTAL DE LA VENTA TEMPORAL
            Double txt_total_importe = 0.0;

            try {
                ConectionHelper conectionHeper_TOTAL = new ConectionHelper();
                Connection con_INSERT_TOTAL = conectionHeper_TOTAL.connectionclass();

                if (con_INSERT_TOTAL != null) {

                    String query_insert_TOTAL = " SELECT SUM(precio_total) from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ? AND identificador = ? ";

                    PreparedStatement st = con_INSERT_TOTAL.prepareStatement(query_insert_TOTAL);
                    st.setString(1, ConectionHelper.lusuario);
                    st.setBigDecimal(2, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")));

                    //Ejecuta la consulta
                    ResultSet rs = st.executeQuery();
                    List<String> drawable = new ArrayList<>();

                    while (rs.next()) {
                        DecimalFormat df = new DecimalFormat("###,###,###");
                        txt_total_importe = Double.parseDouble(rs.getString(1));
                    }
                    con_INSERT_TOTAL.close();
                }
                else {
                    Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {

            }

            // INTENTO DE INSERTAR EL REGISTRO ENC
            try {
                ConectionHelper conectionHeper_INSERT = new ConectionHelper();
                Connection con_INSERT = conectionHeper_INSERT.connectionclass();

                if (con_INSERT != null) {
                    Calendar fechaActual = Calendar.getInstance();
                    String query_insert = "Insert into "+ConectionHelper.base_cliente+".DBO.pedidoscli_enc (identificador," +
                            "numero," +
                            "concepto," +
                            "copyc," +
                            "sucursal," +
                            "cliente," +
                            "nombre_cliente," +
                            "rif," +
                            "vendedor," +
                            "condicion," +
                            "fecha_pedido," +
                            "fecha_entrega," +
                            "lista," +
                            "plazo_dias," +
                            "cantidad_cuotas," +
                            "estado," +
                            "interes_mensual," +
                            " importe_pedido," +
                            " creado_por, " +
                            "fecha_creacion, " +
                            "comentarios, " +
                            "equipo, " +
                            "denominacion, " +
                            "matricula, " +
                            "marca, " +
                            "modelo, " +
                            "numero_serie, " +
                            "numero_motor," +
                            "unico_detalle, " +
                            "telefono1, " +
                            "telefono2, " +
                            "valor_aporte, " +
                            "area_solicitada, " +
                            "productos_a_exponer,"+
                            "rubro, "+
                            "documento_solicitante, "+
                            "nombre_solicitante, "+
                            "telefono_solicitante, "+
                            "telefono2_solicitante, "+
                            "correo_solicitante, "+
                            "ubicacion1, "+
                            "ubicacion2, "+
                            "dispositivo, "+
                            "modelo_dispositivo) " +
                            "values(?, "+
                            "? ,'PC', 'SI' ," +
                            "?, ?, ?, ? ," +
                            "?, 'CONTADO', GETDATE() , getdate(), ?, "+1 +", "+1+", 'GENERADO', " +
                            "'0', ?, ?, getdate(), " +
                            "?, " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'','', " +
                            "'', " +
                            ""+0+"," +
                            "'','','','', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "'', " +
                            "?, " +
                            "?, " +
                            "?, " +
                            "?)";

                    PreparedStatement st = con_INSERT.prepareStatement(query_insert);
                    // The setter indexes must follow the order of the fifteen placeholders.
                    // cliente and rif both take L_CLIENTE; vendedor and creado_por both take
                    // lusuario; ubicacion1 and ubicacion2 take latitude and longitude.
                    st.setDouble(1, G_IDENTIFICADOR_PEDIDO);
                    st.setDouble(2, G_MAX_DOCUMENTO_PEDIDO);
                    st.setString(3, ConectionHelper.lsucursal);
                    st.setString(4, L_CLIENTE);
                    st.setString(5, L_NOMBRE_CLIENTE.toString());
                    st.setString(6, L_CLIENTE);
                    st.setString(7, ConectionHelper.lusuario);
                    st.setString(8, ConectionHelper.llista);
                    st.setDouble(9, txt_total_importe);
                    st.setString(10, ConectionHelper.lusuario);
                    st.setString(11, String.valueOf(L_COMENTARIOS));
                    st.setString(12, Llatitud.toString());
                    st.setString(13, Llongitud);
                    // fabricante and modelo must be set before this runs. Calling toString() on
                    // null throws, the header is not inserted, and ErrorPedazo1 stays 1.
                    st.setString(14, fabricante.toString());
                    st.setString(15, modelo.toString());

                    //Ejecuta la consulta
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.executeUpdate();
                    con_INSERT.close();

                    // This flag is cleared only after executeUpdate returns. Any exception or a
                    // null connection leaves it at 1.
                    ErrorPedazo1 = 0;
                }
                else {
                    Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES 4846" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            // FIN INTENTO DE INSERTAR EL REGISTRO ENC

            // CICLO PARA RECORRER, LOS DETALLES DE LA VISTA PREVIA
            ListView lstView = (ListView) findViewById(R.id.lista_detalles_venta_HV_ABRIR);
            for(int i = 0; i<= lstView.getCount()-1; i++){

                HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);

                String str_articulo = map.get("articulo");
                String str_precio_unitario = map.get("precio_unitario");
                String str_nombre = map.get("nombre");
                String str_precio_total = map.get("precio_total");
                String str_cantidad = map.get("cantidad");
                // When the article is not found, the unit stays empty. A failed lookup does not
                // skip the row insert.
                String str_unidad = "";
                String str_lista = map.get("lista");

                if (ConectionHelper.limpresora_ticket.equals("58")) {
                    str_nombre = map.get("nombre");
                } else if (ConectionHelper.limpresora_ticket.equals("80")) {
                    str_nombre = map.get("nombre");
                } else if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                    str_nombre = map.get("nombre");
                }

                //OBTENER LA UNIDAD DE MEDIDA DEL ARTICULO
                try {
                    ConectionHelper conectionHelper_inicial = new ConectionHelper();
                    Connection con_inicial = conectionHelper_inicial.connectionclass();
                    if (con_inicial != null) {
                        //Consulta a la base de datos
                        String query = " SELECT unidad_medida from "+ConectionHelper.base_cliente+".dbo.articulos2 where codigo = ?  ";

                        PreparedStatement st = con_inicial.prepareStatement(query);
                        st.setString(1, String.valueOf(str_articulo));

                        //Ejecuta la consulta y la almacena en el objeto rs
                        ResultSet rs_unidad = st.executeQuery();
                        List<String> drawable = new ArrayList<>();

                        while (rs_unidad.next()) {
                            str_unidad = rs_unidad.getString(1);
                        }
                        con_inicial.close();
                    }
                    else {
                        Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    ErrorPedazoDetalles = 1;
                }
                //FIN OBTENER LA UNIDAD DE MEDIDA DEL ARTICULO

                //  INICIO DE LA TRANSACCION DE INSERCION DE PRODUCTOS
                try {
                    ConectionHelper conectionHeper_INSERT = new ConectionHelper();
                    Connection con_INSERT = conectionHeper_INSERT.connectionclass();

                    if (con_INSERT != null) {
                        Calendar fechaActual = Calendar.getInstance();

                        // pedidoscli_det carries no base_cliente prefix, so it resolves in the
                        // connection's default database. Every row is written with lote '0', an
                        // empty ubicacion, an empty motivo_descuento and posicion 1.
                        String query_insert = "Insert into pedidoscli_det(identificador,articulo,nombre_articulo,lote,cantidad,unidad,precio_unitario,precio_total,observaciones," +
                                "almacen, " +
                                "ubicacion, " +
                                "lista, " +
                                "motivo_descuento, " +
                                "posicion)" +
                                " values(?, " +
                                "?, " +
                                "? ," +
                                "'0', "+
                                "?, " +
                                "? ,"+
                                "?, "+
                                "?, " +
                                "?, " +
                                "?, " +
                                "'', " +
                                "?, " +
                                "'', " +
                                1 +" ) " +
                                "";
                        PreparedStatement st = con_INSERT.prepareStatement(query_insert);
                        st.setDouble(1, G_IDENTIFICADOR_PEDIDO);
                        st.setString(2, String.valueOf(str_articulo));
                        st.setString(3, str_nombre.toString());
                        // Commas are stripped here as thousands separators, e.g. "1,250.50"
                        // becomes 1250.50. The temporary identifier is handled the other way, with
                        // its comma turned into a dot.
                        st.setBigDecimal(4, new BigDecimal(map.get("cantidad").toString().replace(",", "")));
                        st.setString(5, String.valueOf(str_unidad));
                        st.setBigDecimal(6, new BigDecimal(map.get("precio_unitario").toString().replace(",", "")));
                        st.setBigDecimal(7, new BigDecimal(map.get("precio_total").toString().replace(",", "")));
                        st.setString(8, String.valueOf(L_OBSERVACIONES));
                        // The same list value is bound to both almacen and lista.
                        st.setString(9, String.valueOf(str_lista));
                        st.setString(10, String.valueOf(str_lista));

                        //Ejecuta la consulta
                        st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        st.executeUpdate();
                        con_INSERT.close();

                        // Every row overwrites ErrorPedazoDetalles, so after the loop it holds
                        // only the outcome of the last row. A success there hides earlier row
                        // failures.
                        ErrorPedazoDetalles = 0;
                    }
                    else {
                        Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES 4933" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    ErrorPedazoDetalles = 1;
                }
                //FIN DE LA TRANSACCION DE INSERCION DE PRODUCTOS

            }
            // CICLO PARA RECORRER, LOS DETALLES DE LA VISTA PREVIA

            if (ErrorPedazo1 == 0 && ErrorPedazoDetalles == 0) {
                // ELIMINAR LA INFORMACION DE TEMPORAL POR ITEMS
                try {
                    ConectionHelper conectionHeper_DELETE = new ConectionHelper();
                    Connection con_DELETE = conectionHeper_DELETE.connectionclass();

                    if (con_DELETE != null) {
                        String query_delete = " DELETE from "+ConectionHelper.base_cliente+".dbo.venta_temporal_android where usuario = ? AND identificador = ? ";

                        PreparedStatement st = con_DELETE.prepareStatement(query_delete);
                        st.setString(1, ConectionHelper.lusuario);
                        st.setBigDecimal(2, new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",",".")));

                        //Ejecuta la consulta
                        st.executeUpdate();
                        con_DELETE.close();
                    }
                    else {
                        Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, MainActivity.class);
                        startActivity(proceso);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "DETALLES 4964" + ex, Toast.LENGTH_LONG).show();
                }
                // ELIMINAR LA INFORMACION EN TABLA

                // REPRODUCIR AUDIO DE CONFIRMACION
                MediaPlayer mp= MediaPlayer.create(this,R.raw.avisopedido);
                mp.start();
                new AlertDialog.Builder(this).setTitle("PEDIDO GENERADO")
                        .setMessage("SE HA GENERADO EL PEDIDO Nº "+G_IDENTIFICADOR_PEDIDO.toString().replace(".0",""))
                        .setIcon(R.drawable.nissi)
                        .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, ModuloVentas.class);
                                startActivity(proceso);
                            }
                        }).show();
            }
            else {
                new AlertDialog.Builder(this).setTitle("PEDIDO NO GENERADO")
                        .setMessage("El pedido no se pudo generar, verifique los detalles y su conexion a internet")
                        .setIcon(R.drawable.nissi)
                        .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }
        else {
            // EL REGISTRO YA EXISTE
            new AlertDialog.Builder(this).setTitle("PEDIDO YA EXISTE")
                    .setMessage("Este pedido ya se ha generado, si desea puede generar uno nuevo.")
                    .setIcon(R.drawable.nissi)
                    .setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent proceso = new Intent (HistorialVentasVISUALIZAR.this, T700_NEW.class);
                            startActivity(proceso);
                        }
                    }).show();
        }
    }
    /**
     * Only the integer part is spelled out; decimals are truncated and ignored. A non-numeric or
     * empty string throws NumberFormatException. A negative value yields negative groups, so
     * nothing is appended and the result is empty.
     */
    public static String cantidadConLetra(String numero) {
        StringBuilder resultado = new StringBuilder();

        BigDecimal totalBigDecimal = new BigDecimal(numero).setScale(2, BigDecimal.ROUND_DOWN);
        long parteEntera = totalBigDecimal.toBigInteger().longValue();
        // The integer part is split into three-digit groups, e.g. 1234567 gives 1 million, 234
        // thousand and 567. Digits beyond 999 999 999 999 are dropped by the last % 1000.
        int triUnidades = (int) ((parteEntera % 1000));
        int triMiles = (int) ((parteEntera / 1000) % 1000);
        int triMillones = (int) ((parteEntera / 1000000) % 1000);
        int triMilMillones = (int) ((parteEntera / 1000000000) % 1000);

        if (parteEntera == 0) {
            resultado.append("Cero ");
            return resultado.toString();
        }

        if (triMilMillones > 0) {
            resultado.append(triTexto(triMilMillones).toString() + "Mil ");
        }

        if (triMillones > 0)
            resultado.append(triTexto(triMillones).toString());

        // The singular is used only for exactly one million with no higher group. For example,
        // 2000000000 appends triTexto(2) followed by "Mil Millones ".
        if (triMilMillones == 0 && triMillones == 1) {
            resultado.append("Millón ");
        } else if (triMilMillones > 0 || triMillones > 0) {
            resultado.append("Millones ");
        }

        if (triMiles > 0) {
            resultado.append(triTexto(triMiles).toString() + "Mil ");
        }

        if (triUnidades > 0) {
            resultado.append(triTexto(triUnidades).toString());
        }

        return resultado.toString();
    }

    // Spanish words for the hundreds, tens and units of a number from 0 to 999
    private static StringBuilder triTexto (int num){
        // Splits the number into hundreds, tens and units; for example 345 gives d3=3, d2=4, d1=5
        // and the text "Trescientos Cuarenta y Cinco ". Every word ends with a space, and 0 gives
        // an empty builder. Digits above 999 leave d3 outside 1-9, so 1234 gives only "Treinta y
        // Cuatro ".
        int d1, d2, d3;

        StringBuilder texto = new StringBuilder();

        d3 = num/100;
        d2 = (num%100)/10;
        d1 = num % 10;

        switch (d3){
            case 1:
                // Exactly 100 is "Cien" and returns at once because tens and units are zero; 101
                // to 199 use "Ciento" and continue.
                if(d2==0 && d1 == 0){
                    texto.append("Cien ");
                    return texto;
                }
                texto.append("Ciento ");
                break;
            case 2:
                texto.append("Doscientos ");
                break;
            case 3:
                texto.append("Trescientos ");
                break;
            case 4:
                texto.append("Cuatrocientos ");
                break;
            case 5:
                texto.append("Quinientos ");
                break;
            case 6:
                texto.append("Seiscientos ");
                break;
            case 7:
                texto.append("Setecientos ");
                break;
            case 8:
                texto.append("Ochocientos ");
                break;
            case 9:
                texto.append("Novecientos ");
                break;
            default:
                break;
        }

        switch (d2){
            case 1:
                // The numbers 10 to 15 have words of their own and return immediately. 16 to 19
                // append "Dieci" with no space, so the unit word is joined to it, for example 17
                // gives "DieciSiete ".
                if(d1 == 0) {
                    texto.append("Diez ");
                    return texto;
                }
                else if(d1 == 1) {
                    texto.append("Once ");
                    return texto;
                }
                else if(d1 == 2) {
                    texto.append("Doce ");
                    return texto;
                }
                else if(d1 == 3) {
                    texto.append("Trece ");
                    return texto;
                }
                else if(d1 == 4) {
                    texto.append("Catorce ");
                    return texto;
                }
                else if(d1 == 5) {
                    texto.append("Quince ");
                    return texto;
                }
                texto.append("Dieci");
                break;
            case 2:
                // Exactly 20 is "Veinte". 21 to 29 append "Veinti" and the unit word is joined to
                // it, for example 23 gives "VeintiTres ".
                if(d1 == 0){
                    texto.append("Veinte ");
                    return texto;
                }
                texto.append("Veinti");
                break;
            case 3:
                texto.append("Treinta ");
                break;
            case 4:
                texto.append("Cuarenta ");
                break;
            case 5:
                texto.append("Cincuenta ");
                break;
            case 6:
                texto.append("Sesenta ");
                break;
            case 7:
                texto.append("Setenta ");
                break;
            case 8:
                texto.append("Ochenta ");
                break;
            case 9:
                texto.append("Noventa ");
                break;
            default:
                break;
        }

        // "y" goes only between a tens word from 30 upward and a non-zero unit, for example 45
        // gives "Cuarenta y Cinco ". The teens and twenties are already joined, and a zero tens
        // digit has no tens word.
        if (d2 > 2 && d1 > 0){
            texto.append("y ");
        }

        switch (d1){
            case 1:
                // Unit 1 uses the short form "Un", so 21 gives "VeintiUn " and 31 gives "Treinta y
                // Un ".
                texto.append("Un ");
                break;
            case 2:
                texto.append("Dos ");
                break;
            case 3:
                texto.append("Tres ");
                break;
            case 4:
                texto.append("Cuatro ");
                break;
            case 5:
                texto.append("Cinco ");
                break;
            case 6:
                texto.append("Seis ");
                break;
            case 7:
                texto.append("Siete ");
                break;
            case 8:
                texto.append("Ocho ");
                break;
            case 9:
                texto.append("Nueve ");
                break;
            // A zero unit digit adds nothing.
            default:

        }

        return texto;
    }

    /**
     * Returns true only when both external storage permissions are granted.
     */
    private boolean checkPermission() {

        int int_Write_External_Storage = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int int_Read_External_Storage = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

        return int_Write_External_Storage == PackageManager.PERMISSION_GRANTED && int_Read_External_Storage == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {
        // Request code 200 is the one onRequestPermissionsResult checks. Write comes first and
        // read second, matching grantResults[0] and grantResults[1] there.
        ActivityCompat.requestPermissions(HistorialVentasVISUALIZAR.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults is ignored. Denial of either permission closes this screen.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean write = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean read = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (write && read){
                Toast.makeText(this, "Permission Granted..", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, "Permission Denined.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Uses the locationRequest field for both the update request and the settings check, so it
     * must be assigned before this runs.
     */
    private void getCurrentLocation() {
        // check permission
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED)
        {
            if (isGPSEnabled()){
                // Updates arrive on the main looper, so Llatitud and Llongitud are written on the
                // UI thread.
                LocationServices.getFusedLocationProviderClient(HistorialVentasVISUALIZAR.this)
                        .requestLocationUpdates(locationRequest, new LocationCallback() {
                            @Override
                            public void onLocationResult(@NonNull LocationResult locationResult) {
                                super.onLocationResult(locationResult);
                                // Unsubscribes on the first callback, so this yields at most one
                                // fix per call. If the result holds no locations, the previous
                                // coordinates stay.
                                LocationServices.getFusedLocationProviderClient(HistorialVentasVISUALIZAR.this).removeLocationUpdates(this);
                                if (locationResult != null && locationResult.getLocations().size()>0){
                                    // Takes the last location in the batch, which is the newest
                                    // one.
                                    int latestLocationIndex = locationResult.getLocations().size() - 1;
                                    double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                    double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                                    Llatitud=latitude+"" ;
                                    Llongitud=longitude+"";
                                }
                            }
                        }, Looper.getMainLooper());



            }else {
                turnOnGPS();
            }

        }else {
            // when permission not granted
            // request permission
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
        }
    }

    private void turnOnGPS() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks the settings check to show its dialog without a "never" choice.
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =  LocationServices.getSettingsClient(getApplicationContext())
                .checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    Toast.makeText(HistorialVentasVISUALIZAR.this, "GPS is already tured on", Toast.LENGTH_SHORT).show();

                } catch (ApiException e) {

                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                // Shows the system dialog that asks the user to turn on location,
                                // with request code 2.
                                resolvableApiException.startResolutionForResult(HistorialVentasVISUALIZAR.this, 2);
                            } catch (IntentSender.SendIntentException ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // Location cannot be enabled on this device, so nothing is done.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            //Device does not have location scanner. so error block can be empty.
                            break;
                    }
                }
            }
        });

    }


    private boolean isGPSEnabled() {
        LocationManager locationManager = null;
        boolean isEnabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }

        // Checks only the GPS provider, so network location being on does not count.
        isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isEnabled;
    }

    // Pads the text on the left so it is centered on a 32-column line
    public static String centrar(String todo) {
        StringBuilder TodoCentrado = new StringBuilder();
        if(todo.length()<32){
            int lresta= 32 - todo.length();
            // The loop is inclusive, so it adds lresta/2 + 1 spaces. For example "HOLA" (4 chars)
            // gives lresta 28 and 15 spaces. Text of 32 or more characters is returned unchanged
            // and is not cut.
            for(int i=0; i<=lresta/2;i++){TodoCentrado.append(" ");}
        }
        TodoCentrado.append(todo);

        return TodoCentrado.toString();
    }

    public void cerrar(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag for 2000 ms. Only a second press within that time leaves
        // the screen.
        if(canExitApp == false){
            canExitApp = true;
            Toast.makeText(this, "Presione ATRAS dos veces para salir", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            canExitApp = false;
                        }
                    }, 2000);
        }else{
            super.onBackPressed();
        }
    }

    private class MyTask_PROCESAR extends AsyncTask<Void, Void, Void> {

        /**
         * Looked up when the task object is built, so the task must be created after the layout is
         * set.
         */
        ProgressBar progressBar = findViewById(R.id.BarraDeProgresoHistorialVentasVisualizar);

        @Override
        protected Void doInBackground(Void... urls) {

            try{
                // If copying or parsing this shared state fails, the whole load is skipped.
                // onPostExecute still runs.
                ConectionHelper.T700_TOTAL_VENTA = L_TOTAL_ACTUAL;
                G_IDENTIFICADOR = Double.parseDouble(ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS);
                G_MAX_DOCUMENTO = L_NUMERO_DOCUMENTO;
            }catch(Exception e){
                return null;
            }

            try{
                ConectionHelper conStr = new ConectionHelper();
                Connection connect = conStr.connectionclass();        // Connect to database
                // With no connection the user is sent to MainActivity, but the method goes on to
                // the next block.
                if (connect == null) {
                    Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }else{
                    // The database name is joined into the text. The user is bound as a parameter.
                    String query =" Select * from  "+ConectionHelper.base_cliente+".dbo.Fac_datos_predef where usuario = ? ";
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.lusuario);
                    ResultSet rs = st.executeQuery();
                    // If several rows match, the values of the last row are kept.
                    while (rs.next()) {
                        L_PREFIJO_A_TICKET=rs.getString("PRE_TKT_B");
                        L_PREFIJO_B_TICKET=rs.getString("PRE_TKT_A");
                        L_PREFIJO_A_FACTURA=rs.getString("PRE_FTR_A");
                        L_PREFIJO_B_FACTURA=rs.getString("PRE_FTR_B");

                    }

                    connect.close();        // Close connection
                }
            }catch(Exception ex){
                try{
                    Toast.makeText(getApplicationContext(), "DETALLES 618"+ex, Toast.LENGTH_LONG).show();
                }catch(Exception b){

                }

            }
            try{
                ConectionHelper conStr = new ConectionHelper();
                Connection connect = conStr.connectionclass();        // Connect to database
                if (connect == null) {
                    Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                    startActivity(proceso);
                }else{
                    // SQL Server CONVERT style 101 formats the validity dates as mm/dd/yyyy text.
                    String query =" select format_comp_venta.*,CONVERT(varchar,valido_desde,101) as timbrado_valido_desde, CONVERT(varchar,valido_hasta,101) as timbrado_valido_hasta from "+ConectionHelper.base_cliente+".DBO.format_comp_venta where usuario = ? and tipo_documento = 'FTR' ";
                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, ConectionHelper.lusuario);
                    ResultSet rs = st.executeQuery();
                    // Only 'FTR' formats for the current user are read. With several rows the last
                    // one wins.
                    while (rs.next()) {
                        L_FORMATO_NOMBRE_FORMATO=rs.getString("descripcion");
                        L_FORMATO_TIPO_COMPROBANTE=rs.getString("tipo_comp");
                        L_FORMATO_NOMBRE_SOCIEDAD=rs.getString("nombre_sociedad");
                        L_FORMATO_TITULAR=rs.getString("titular");
                        L_FORMATO_ESLOGAN=rs.getString("eslogan");
                        L_FORMATO_RIF=rs.getString("rif");
                        L_FORMATO_DIRECCION1=rs.getString("direccion1");
                        L_FORMATO_DIRECCION2=rs.getString("direccion2");
                        L_FORMATO_TELEFONO=rs.getString("telefono");
                        // Java string concatenation turns a null autorizacion into "TIMBRADO
                        // null".
                        L_FORMATO_AUTORIZACION="TIMBRADO "+rs.getString("autorizacion");
                        L_FORMATO_VALIDO_DESDE=rs.getString("timbrado_valido_desde");
                        L_FORMATO_VALIDO_HASTA=rs.getString("timbrado_valido_hasta");
                        L_FORMATO_MENSAJE_PIE=rs.getString("mensaje_pie");

                        // Set only when at least one format row is read.
                        L_ENCUENTRA_FORMATO = true;
                    }

                    connect.close();        // Close connection


                    // The totals are reset before guardar_factura runs. This is reached only when
                    // the format query had a connection.
                    L_EXENTAS=0.0;L_IMPUESTOS1=0.0;L_IMPUESTOS2=0.0;L_POSEE_PARTE_EXENTA=false;L_PORCENTAJE_EXENTO=0.0;L_PORCENTAJE_IMPUESTO=0.0;L_GRAVADAS1=0.0;L_GRAVADAS2=0.0;L_TOTAL_FACTURA=0.0;

                    guardar_factura();

                }
            }catch(Exception ex){
                try{
                    Toast.makeText(getApplicationContext(), "DETALLES 744"+ex, Toast.LENGTH_LONG).show();
                }catch(Exception b){

                }

            }

            return null;
        }
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Void unused)
        {
            progressBar.setVisibility(View.INVISIBLE);

            try{
                // When G_T700_CONTABILIZAR is true, the preview is built and the image screen
                // opens with no dialog. Otherwise the user is asked whether to reprint.
                if(L_ENCUENTRA_FORMATO == true){

                    if(ConectionHelper.G_T700_CONTABILIZAR == true) {
                        TIPO_DE_ALTA = 2;
                        Previsualizar();
                        // Set before the launch so the value is in place when
                        // T700ImagenComprobante starts.
                        T700ImagenComprobante.G_ORIGEN="HISTORIAL";
                        Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, T700ImagenComprobante.class);
                        someActivityResultLauncherComprobante.launch(proceso);
                    }else{
                        final MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.avisopedido);
                        mp.start();

                        new AlertDialog.Builder(HistorialVentasVISUALIZAR.this)
                                .setTitle(L_CONCEPTO_DOCUMENTO +" "+ L_PREFIJO_A_DOCUMENTO+" "+L_PREFIJO_B_DOCUMENTO+" "+ L_NUMERO_DOCUMENTO.toString().replace(".0",""))
                                .setMessage("Desea Re-imprimir el documento?")
                                .setIcon(R.drawable.nissi)
                                .setPositiveButton("IMPRIMIR", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                        try{
                                            // The static flags are read again at click time.
                                            // Values follow the TIPO_DE_ALTA codes: 2 for invoices
                                            // or tickets, 1 for consignments, and 3 for
                                            // consignment confirmation.
                                            if (ConectionHelper.G_T700_CONTABILIZAR== true) {
                                                TIPO_DE_ALTA = 2;
                                            } else if (ConectionHelper.G_buscar_comprobantes_Consignacion == true) {
                                                TIPO_DE_ALTA = 1;
                                            } else {
                                                TIPO_DE_ALTA = 3;
                                            }
                                            imprimir_factura();
                                        }catch(Exception e){}

                                    }})
                                .setNegativeButton("NO IMPRIMIR", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                    }})
                                .show();
                    }


                }
            }catch(Exception e){}

            try{
                // Shows the "no format assigned" alert when no format row was found for the user.
                if(L_ENCUENTRA_FORMATO == false){
                    final MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.campana);
                    mp.start();

                    new AlertDialog.Builder(HistorialVentasVISUALIZAR.this)
                            .setTitle("FORMATO NO ASIGNADO")
                            .setMessage("El usuario no posee ningun formato de factura")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null).show();
                }
            }catch(Exception e){}
        }
    }


}
