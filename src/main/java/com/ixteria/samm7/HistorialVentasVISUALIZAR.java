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


}
