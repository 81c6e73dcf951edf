/*
 * Declares the state of a credit-entry screen built on BaseActivity, with its starting values, and
 * in onCreate only inflates the activity_t7002_new_credito layout.
 */
package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class T7002_NEW_CREDITO extends BaseActivity {

    /**
     * These package-visible statics start at 1 and are separate from the same-named fields on
     * T7002_NEW_ONLINE, which T7002_NEW_FINANCIACION reads and writes.
     */
    static Integer G_PLAZO_DIAS = 1;
    static Integer G_CANTIDAD_CUOTAS = 1;
    /**
     * Permission request codes 1 to 4, each distinct, so a permission result can be matched back
     * to its request.
     */
    public static final int PERMISSION_BLUETOOTH = 1;
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;
    SimpleAdapter adPINV ;
    Connection connection_inicial;
    String VER_LOGO = "";
    Double G_MAX_DOCUMENTO_RECIBO = 0D ;
    Integer G_CANTIDAD_COPIAS_CONSIGNACION = 0;
    /**
     * Read from Build when the activity object is constructed, so they describe the device running
     * the app.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;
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
    Integer L_COPIAS = 1;
    String L_PREFIJO_A_TICKET = "";
    String L_PREFIJO_B_TICKET = "";
    String L_PREFIJO_A_FACTURA = "";
    String L_PREFIJO_B_FACTURA = "";
    String LTOTAL_PEDIDO = "";
    Double LTOTAL_PEDIDO_DOUBLE = 0D;
    String L_COMENTARIOS = "";
    String L_OBSERVACIONES = "";
    Integer TIPO_DE_ALTA = 0;
    Double L_EXENTAS = 0D;
    Double L_IMPUESTOS1 = 0D;
    Double L_IMPUESTOS2 = 0D;
    Boolean L_POSEE_PARTE_EXENTA = false;
    Double L_PORCENTAJE_EXENTO = 0D;
    Double L_PORCENTAJE_IMPUESTO = 0D;
    Double L_GRAVADAS1 = 0D;
    Double L_GRAVADAS2 = 0D;
    Double L_TOTAL_FACTURA = 0D;
    Double L_TOTAL_FACTURA_SALDO = 0D ;
    Double L_TOTAL_ACTUAL = 0D ;
    String str_articulo = "";
    String str_nombre = "";
    private TextView mTextView;
    private TextView mTextView1;
    private TextView mTextView2;
    Handler handler;
    private EditText mEditText;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private LocationRequest locationRequest;
    private boolean isBold;
    private boolean isUnderLine;
    private LinearLayout mLayout;
    private LinearLayout mLinearLayout;
    private String testFont;
    /**
     * Standard charset names, starting with code pages and ending with "utf-8".
     */
    private String[] mStrings = {"CP437", "CP850", "CP860", "CP863", "CP865", "CP857", "CP737", "CP928", "Windows-1252",
            "CP866", "CP852", "CP858", "CP874", "Windows-775", "CP855", "CP862", "CP864", "GB18030", "BIG5", "KSC5601", "utf-8"};
    private int record;
    /**
     * Only the first three are initialised; G_MAX_DOCUMENTO_PEDIDO, G_IDENTIFICADOR_PEDIDO and
     * G_IDENTIFICADOR_ESTAPAGOS start as null, so unboxing them before assignment throws a
     * NullPointerException.
     */
    Double  G_IDENTIFICADOR = 0D , G_MAX_DOCUMENTO = 0D, G_MAX_IDENTIFICADOR_CAJA = 0D , G_MAX_DOCUMENTO_PEDIDO, G_IDENTIFICADOR_PEDIDO, G_IDENTIFICADOR_ESTAPAGOS  ;
    /**
     * Only L_ERROR_GRABACION is initialised to false; G_PEDIDO_EXITOSO starts as null.
     */
    Boolean G_PEDIDO_EXITOSO , L_ERROR_GRABACION = false ;
    Bitmap l_logo = null;
    String Llatitud = "";
    String Llongitud = "" ;



    List<Map<String, String>> MydataList = null ;

    /**
     * Static, so the bitmap is shared across instances and stays referenced after the activity
     * finishes.
     */
    static Bitmap ImagenComprobante;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t7002_new_credito);
    }
}
