/*
 * Shows the order lines of the table named in ConectionHelper.G_MESA and lets a user soft-delete
 * one after a PIN check against the database. It also produces a settlement ticket for the table
 * in one of three ways: an entry in a print spool table, a Bluetooth ESC/POS printer, or the
 * SunmiPrintHelper printer. Nearly every step reads or writes static fields of ConectionHelper and
 * servidor, such as table, branch, user, printer type, QR, logo and separator settings, so those
 * must be set before this activity starts. TraerDatos fills the list and the total label. The
 * print paths read rows back from that list and the total from that label, so they depend on
 * TraerDatos having run. Each database step opens its own connection through
 * ConectionHelper.connectionclass.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.exceptions.EscPosBarcodeException;
import com.ixteria.samm7.exceptions.EscPosConnectionException;
import com.ixteria.samm7.exceptions.EscPosEncodingException;
import com.ixteria.samm7.exceptions.EscPosParserException;
import com.ixteria.samm7.textparser.PrinterTextParserImg;
import com.ixteria.samm7.utils.BluetoothUtil;
import com.ixteria.samm7.utils.ESCUtil;
import com.ixteria.samm7.utils.SunmiPrintHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PedidosG2_Detalles extends AppCompatActivity {

    private TextView mTextView1;
    private LinearLayout mLayout;
    private CheckBox mCheckBox1;
    private CheckBox mCheckBox2;
    private EditText mEditText;
    private TextView mTextView;
    private TextView mTextView2;
    private LinearLayout mLinearLayout;
    /**
     * Connection handed to getAsyncEscPosPrinter by printBluetooth, passed through as it stands
     * whenever printing starts.
     */
    private BluetoothConnection selectedDevice;
    /**
     * Index shared by mStrings and codeParse. It picks both the charset used to encode text and
     * the code byte sent before it in printByBluTooth. As an int field it starts at 0, which
     * selects CP437.
     */
    private int record;
    /**
     * Style settings passed to every SunmiPrintHelper.printText call and read by printByBluTooth.
     * As fields they start as null and false.
     */
    private String testFont;
    private boolean isBold;
    private boolean isUnderLine;
    Handler handler;

    /**
     * Device manufacturer, stored in the dispositivo column when a spool entry is inserted.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;

    /**
     * Adapter for the detail list. It is replaced with a new one each time TraerDatos runs.
     */
    SimpleAdapter adPINV;
    /**
     * Logo bitmap used by both ticket builders. onClick first sets it from a drawable, and both
     * onClick and getAsyncEscPosPrinter overwrite it from the logo column of empresas when that
     * read succeeds.
     */
    Bitmap l_logo= null;
    String str_articulo = "";
    String str_nombre = "";

    /**
     * Request codes passed to ActivityCompat.requestPermissions, one for each Bluetooth permission
     * printBluetooth may ask for.
     */
    public static final int PERMISSION_BLUETOOTH = 1;
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;

    /**
     * Charset names indexed by record. Its 21 entries line up with cases 0 to 20 of codeParse. The
     * last four (GB18030, BIG5, KSC5601, utf-8) are the ones printByBluTooth sends after turning
     * single-byte mode off.
     */
    private String[] mStrings = { "CP437", "CP850", "CP860", "CP863", "CP865",
           "CP857", "CP737", "CP928", "Windows-1252", "CP866", "CP852", "CP858",
            "CP874", "Windows-775", "CP855", "CP862", "CP864", "GB18030", "BIG5",
           "KSC5601", "utf-8" };

    /**
     * Sets up the screen and registers a RESULT_OK result with datos set to DETALLE before
     * anything else. This means a caller gets that result even when the user just closes the
     * screen; the print paths later replace it with an empty datos value. setLocaleToSpanish runs
     * before TraerDatos, so the separator value it writes is in place when the total is computed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedidos_g2_detalles);
        // Keeps the display on for as long as this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);

        // Prepares the printer service once per screen, before onClick calls initPrinter on the
        // same singleton.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);

        String datos= "DETALLE";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos",datos);
        setResult(Activity.RESULT_OK,returnIntent);

        setLocaleToSpanish(this);

        TraerDatos();

    }
    /**
     * Switches the given context's resources to es-ES and sets the global
     * ConectionHelper.SeparadorMiles to a dot. That value matters elsewhere: cargar_total, onClick
     * and getAsyncEscPosPrinter all branch on whether SeparadorMiles contains a comma. After this
     * call they take the no-comma branch, which reads dots as grouping marks and a comma as the
     * decimal point.
     */
    public static void setLocaleToSpanish(Context context) {
        LocaleList localeList = new LocaleList(new Locale("es", "ES"));
        Configuration config = new Configuration();
        config.setLocales(localeList);
        ConectionHelper.SeparadorMiles = ".";
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds the screen from the database. The title gets the table name, cargar_total fills the
     * total label, and ListaDetallesMesa.getlist supplies one map per order line, which a
     * SimpleAdapter binds into layautdetallemesas. It runs again after each deletion, so each call
     * creates a new adapter and registers a new click listener in place of the old ones.
     */
    public void TraerDatos ()
    {
        TextView TITULO = (TextView)findViewById(R.id.lblAVISOregistroPEDIDOSG3);

        TITULO.setText("DETALLES " + ConectionHelper.G_MESA );

        cargar_total();

        final ListView lstView = (ListView) findViewById(R.id.ListaDetallesMesaPedidosG2);

        ListaDetallesMesa MyData = new ListaDetallesMesa();
        List<Map<String, String>> MydataList  = null;
        MydataList = MyData.getlist();

        // Keys and view ids are matched by position, so Fromw[i] is shown in Tow[i]. Adding a
        // column means adding to both arrays at the same index. Deletion reads identificador,
        // numero, codigo and descripcion back from these maps; printing reads descripcion,
        // cantidad, observaciones, precio and precio_final.
        String[] Fromw = new String[] { "identificador", "numero", "codigo", "descripcion", "observaciones", "hora", "precio",  "cantidad",  "precio_final"};

        int[] Tow = new int[] {R.id.PEDIDOSG2_detalle_mesa_IDENTIFICADOR, R.id.PEDIDOSG2_detalle_mesa_NUMERO, R.id.PEDIDOSG2_detalle_mesa_CODIGO, R.id.PEDIDOSG2_detalle_mesa_DESCRIPCION, R.id.PEDIDOSG2_detalle_mesa_OBSERVACIONES, R.id.PEDIDOSG2_detalle_mesa_HORA, R.id.PEDIDOSG2_detalle_mesa_PRECIO, R.id.PEDIDOSG2_detalle_mesa_CANTIDAD,  R.id.PEDIDOSG2_detalle_mesa_PRECIO_FINAL};

        adPINV = new SimpleAdapter(PedidosG2_Detalles.this, MydataList, R.layout.layautdetallemesas, Fromw, Tow);

        lstView.setAdapter(adPINV);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
            public void onItemClick(AdapterView<?> parent, final View view, int pos, long l) {

                try {
                    // The adapter returns the map getlist produced. The cast assumes getlist
                    // builds HashMap objects; any other Map type lands in the catch and shows a
                    // toast instead of opening the PIN dialog.
                    final HashMap<String, String> hm = (HashMap<String, String>) lstView.getItemAtPosition(pos);

                    pedirClaveParaEliminar(hm);

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT).show();
                }

             }
        });
    }

    /**
     * Null-tolerant trim applied before values become SQL parameters. null becomes an empty
     * string, and "  12 " becomes "12".
     */
    private String recortar(String texto) {
        if (texto == null) return "";
        return texto.trim();
    }

    /**
     * Opens a dialog asking for an authorization PIN and a reason before the line in hm is
     * deleted. The PIN field accepts at most 8 digits and shows them masked. Pressing done on the
     * PIN keyboard and tapping ACEPTAR both run validarClaveYEliminar. An empty PIN only sets an
     * error on the field.
     */
    private void pedirClaveParaEliminar(final HashMap<String, String> hm) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("SAMM ERP");
        alert.setMessage("¿Desea eliminar " + hm.get("descripcion") + " del pedido actual?");

        final EditText CLAVE = new EditText(this);
        CLAVE.setHint("PIN de autorización");
        CLAVE.setSingleLine(true);
        CLAVE.setGravity(Gravity.CENTER);
        CLAVE.setTextSize(24f);
        CLAVE.setTypeface(Typeface.DEFAULT_BOLD);
        CLAVE.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        CLAVE.setTextColor(android.graphics.Color.parseColor("#00AEEF"));
        CLAVE.setBackgroundColor(android.graphics.Color.parseColor("#F2F2F2"));
        CLAVE.setPadding(20, 16, 20, 16);
        CLAVE.setInputType(InputType.TYPE_CLASS_NUMBER);
        CLAVE.setTransformationMethod(PasswordTransformationMethod.getInstance());
        CLAVE.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final EditText MOTIVO = new EditText(this);
        MOTIVO.setHint("Motivo de eliminación");
        MOTIVO.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        MOTIVO.setImeOptions(EditorInfo.IME_ACTION_DONE);
        MOTIVO.setMinLines(2);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(35, 10, 35, 0);
        layout.addView(CLAVE);
        layout.addView(MOTIVO);
        alert.setView(layout);

        // The positive button gets a null listener here, and its real handler is attached in the
        // show listener. A listener set through the builder would let the dialog dismiss itself on
        // every tap, even after a wrong PIN. This way only validarClaveYEliminar closes it, and
        // only on success.
        alert.setPositiveButton("ACEPTAR", null);
        alert.setNegativeButton("CANCELAR", null);

        final AlertDialog dialog = alert.create();

        // Done on the PIN keyboard runs the same check as ACEPTAR. The reason is passed untrimmed
        // here, but eliminarItemAutorizado trims it with recortar anyway. Returning true for the
        // done action marks the event as handled.
        CLAVE.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String clave = CLAVE.getText().toString().trim();
                if (clave.length() == 0) {
                    CLAVE.setError("Ingrese el PIN");
                    return true;
                }

                validarClaveYEliminar(clave, MOTIVO.getText().toString(), hm, dialog);
                return true;
            }
            return false;
        });

        // getButton only returns the dialog's buttons once it has been shown, so the handler is
        // installed from the show listener.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String clave = CLAVE.getText().toString().trim();
            String motivo = MOTIVO.getText().toString().trim();

            if (clave.length() == 0) {
                CLAVE.setError("Ingrese la clave");
                CLAVE.requestFocus();
                return;
            }

            validarClaveYEliminar(clave, motivo, hm, dialog);
        }));

        dialog.show();
    }

    /**
     * Looks up the trimmed PIN as codigo_tarjeta in gastrautdel and proceeds only when the row
     * found has estado ACTIVO in any letter case. For example, "activo" passes, while null or
     * "INACTIVO" does not. A wrong or inactive PIN shows a toast and leaves the dialog open for
     * another try. A valid one calls eliminarItemAutorizado with the row's autorizador and
     * nombre_autorizador, then dismisses the dialog.
     */
    private void validarClaveYEliminar(String clave,
                                       String motivo,
                                       HashMap<String, String> hm,
                                       AlertDialog dialog) {

        Connection con = null;

        try {
            ConectionHelper conect = new ConectionHelper();
            con = conect.connectionclass();

            if (con == null) {
                Toast.makeText(getApplicationContext(), "No se pudo conectar al servidor", Toast.LENGTH_LONG).show();
                return;
            }

            String CLACHE_SEGURA = recortar(clave);

            // TOP 1 keeps a single row if several cards share the code. With no ORDER BY, which
            // row that is depends on the database.
            String sql =
                    "SELECT TOP 1 autorizador, nombre_autorizador, estado " +
                            "FROM gastrautdel " +
                            "WHERE codigo_tarjeta = ?";

            PreparedStatement stmt = con.prepareStatement(sql);
            // G_TIMEOUT limits the query in seconds, the unit JDBC setQueryTimeout uses.
            stmt.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            stmt.setString(1, CLACHE_SEGURA);

            ResultSet rs = stmt.executeQuery();

            if (rs.next()) {

                String estado = rs.getString("estado");
                String autorizador = rs.getString("autorizador");
                String nombreAutorizador = rs.getString("nombre_autorizador");

                boolean activa = estado != null && estado.equalsIgnoreCase("ACTIVO");

                if (!activa) {
                    Toast.makeText(getApplicationContext(), "Clave inactiva", Toast.LENGTH_SHORT).show();
                } else {
                    // The deletion runs while this method's connection is still open.
                    // eliminarItemAutorizado opens a second connection, and the finally below
                    // closes the first only after the deletion returns.
                    eliminarItemAutorizado(hm, motivo, autorizador, nombreAutorizador);
                    dialog.dismiss();
                }

            } else {
                Toast.makeText(getApplicationContext(), "Clave incorrecta", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            // Any SQL or driver error shows its message in a toast, and the dialog stays open.
            Toast.makeText(getApplicationContext(), "Error al validar clave: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closing in finally covers the early returns, success and the error path alike; a
            // failing close is ignored.
            try {
                if (con != null) con.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Marks the line as deleted instead of removing it. eliminado becomes SI; the reason, the
     * device user from ConectionHelper.lusuario and the authorizer are stored; both timestamps
     * take the server's GETDATE(). cargar_total and actualizar_mesa only count rows whose
     * eliminado is null, so after this update the line no longer counts towards the table.
     */
    private void eliminarItemAutorizado(HashMap<String, String> hm,
                                        String motivo,
                                        String autorizador,
                                        String nombreAutorizador) {

        Connection con = null;

        try {
            ConectionHelper conect = new ConectionHelper();
            con = conect.connectionclass();

            if (con == null) {
                Toast.makeText(getApplicationContext(), "No se pudo conectar al servidor", Toast.LENGTH_LONG).show();
                return;
            }

            // identificador and numero come from list text, so a decimal comma is turned into a
            // dot before BigDecimal parses them; for example "15,0" becomes 15.0. A missing key
            // makes get return null and replace throw, which ends in the error toast below with
            // nothing updated.
            String identificador = hm.get("identificador").replace(",", ".");
            String numero = hm.get("numero").replace(",", ".");
            String codigo = recortar(hm.get("codigo"));
            String motivoSeguro = recortar(motivo);
            String usuarioSeguro = recortar(ConectionHelper.lusuario);
            String autorizadorSeguro = recortar(autorizador);

            String sql =
                    "UPDATE pedcli_gastr_det SET " +
                            "eliminado = 'SI', " +
                            "motivo = ?, " +
                            "fecha_eliminacion = GETDATE(), " +
                            "fecha_borrado = GETDATE(), " +
                            "eliminado_por = ?, " +
                            "eliminacion_autorizada_por = ? " +
                            "WHERE identificador = ? " +
                            "AND numero = ? " +
                            "AND codigo = ?";

            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            stmt.setString(1, motivoSeguro);
            stmt.setString(2, usuarioSeguro);
            stmt.setString(3, autorizadorSeguro);
            // BigDecimal rejects text that is not a plain number after trimming. That
            // NumberFormatException is caught below, and no update runs.
            stmt.setBigDecimal(4, new BigDecimal(identificador.trim()));
            stmt.setBigDecimal(5, new BigDecimal(numero.trim()));
            stmt.setString(6, codigo);
            // The WHERE needs identificador, numero and codigo together to identify the line.
            stmt.executeUpdate();

            Toast.makeText(getApplicationContext(), "Eliminado. Autorizado por: " + nombreAutorizador, Toast.LENGTH_SHORT).show();

            // actualizar_mesa must run before TraerDatos. It may release the table association
            // when no active line remains, and TraerDatos then reloads the list and total from the
            // updated rows.
            actualizar_mesa();
            TraerDatos();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error al eliminar: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            try {
                if (con != null) con.close();
            } catch (Exception ignored) {}
        }
    }



    /**
     * Closes the screen. It takes a View so it can serve as a click handler, and registrarEnSpool
     * calls it with null. The result set in onCreate is what the caller gets unless a print path
     * replaced it.
     */
    public void CERRAR (View view)
    {
        finish();
    }

    /**
     * Formats an amount with es-ES symbols, so the grouping mark is a dot and the decimal mark a
     * comma. servidor.G_DECIMALES picks 0, 1 or 2 decimals. With "2", 12345.5 becomes "12.345,50".
     * With "0", 2.5 becomes "2", because DecimalFormat rounds half-even by default. Any other
     * setting keeps the locale's default number pattern.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        // Cambia los patrones según tus necesidades
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        return decimalFormat.format(number);
    }

    /**
     * Formats a quantity with es-ES symbols. The G_DECIMALES branches mirror formatNumber, but the
     * pattern applied after them always takes effect.
     */
    public static String formatNumberCantidad(double number) {
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        // Cambia los patrones según tus necesidades
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        // Overrides whichever pattern was chosen above, so quantities always show two decimals.
        // For example, 3 becomes "3,00" and 1.5 becomes "1,50".
        decimalFormat.applyPattern("#,##0.00");

        return decimalFormat.format(number);
    }
    /**
     * Sums precio_final over the table's active, non-deleted lines whose header is also active.
     * The amount, formatted by formatNumber, goes into the total label. Both print paths copy that
     * label text onto the ticket, so it must hold the current total when printing starts. With no
     * connection it opens MainActivity instead. Any exception that escapes the inner handling is
     * swallowed, and the label keeps its previous text.
     */
    public void cargar_total ()
    {
        Connection con = null;

        try
        {
            Double L_TOTAL_ACTUAL = 0.0;
            TextView txt_total_importe = (TextView) findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL);

            ConectionHelper conect = new ConectionHelper();
            con = conect.connectionclass();        //Connection Object
            if (con == null) {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            } else {

                // COALESCE makes a table with no lines return 0 rather than NULL, so exactly one
                // row comes back. The detail table is qualified with ConectionHelper.base_cliente,
                // while the header table is resolved in the connection's current database.
                String query = " SELECT COALESCE(SUM(pedcli_gastr_det.precio_final),0) from " + ConectionHelper.base_cliente + ".dbo.pedcli_gastr_det, pedcli_gastr_enc where pedcli_gastr_enc.identificador = pedcli_gastr_det.identificador AND pedcli_gastr_enc.mesa = ? AND pedcli_gastr_det.estado = 'ACTIVO' AND pedcli_gastr_enc.estado = 'ACTIVO' AND pedcli_gastr_det.eliminado is null ";

                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, ConectionHelper.G_MESA);
                ResultSet rs = st.executeQuery();

                ArrayList data1 = new ArrayList();

                while (rs.next()) {
                    // Either separator setting leads to the same parse-and-format steps. A driver
                    // string such as "12345.50" becomes "12.345,50" when two decimals are
                    // configured.
                    if ( ConectionHelper.SeparadorMiles.contains(","))
                    {
                        try
                        {
                            String str_valor = rs.getString(1).toString();
                            L_TOTAL_ACTUAL = Double.parseDouble("" + str_valor);
                            txt_total_importe.setText(formatNumber(L_TOTAL_ACTUAL));
                        }
                        catch (Exception e)
                        {
                            // When parsing fails, the raw driver text is shown as the total, and
                            // "0" if even that cannot be read. The number in each toast text tells
                            // which branch failed.
                            try {
                                Toast.makeText(getApplicationContext(), "ERROR 239 DETALLES " + e, Toast.LENGTH_LONG).show();
                                try {
                                    txt_total_importe.setText(rs.getString(1).toString());
                                } catch (Exception ex) {
                                    txt_total_importe.setText("0");
                                }
                            } catch (Exception ex) {
                                return;
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            String str_valor = rs.getString(1).toString();
                            L_TOTAL_ACTUAL = Double.parseDouble("" + str_valor);
                            txt_total_importe.setText(formatNumber(L_TOTAL_ACTUAL));
                        }
                        catch (Exception e)
                        {
                            try {
                                Toast.makeText(getApplicationContext(), "ERROR 254 DETALLES " + e, Toast.LENGTH_LONG).show();
                                try {
                                    txt_total_importe.setText(rs.getString(1).toString());
                                } catch (Exception ex) {
                                    txt_total_importe.setText("0");
                                }
                            } catch (Exception ex) {
                                return;
                            }
                        }
                    }
                }

                con.close();
            }
        }
        catch (Exception ex) {
        }

    }

    /**
     * Counts the table's remaining active, non-deleted lines. When the count is zero, it deletes
     * the table's rows from pedcli_gastr_mesasoc so the table is no longer associated. An
     * exception during the count shows a toast and returns before the delete, so a failed count
     * never releases the table.
     */
    public void actualizar_mesa ()
    {
        Double G_CANTIDAD = 0.00;
        try
        {
            final ConectionHelper conect = new ConectionHelper();
            Connection con = conect.connectionclass();
            if (con != null)
            {

                // COUNT(precio_final) counts only lines with a non-NULL price, so a line without a
                // price does not keep the table associated.
                String query = " SELECT COALESCE(COUNT(pedcli_gastr_det.precio_final),0) from pedcli_gastr_det, pedcli_gastr_enc where pedcli_gastr_enc.identificador = pedcli_gastr_det.identificador AND pedcli_gastr_enc.mesa = ? AND pedcli_gastr_det.estado = 'ACTIVO' AND pedcli_gastr_enc.estado = 'ACTIVO' AND pedcli_gastr_det.eliminado is null ";

                PreparedStatement st = con.prepareStatement(query);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, ConectionHelper.G_MESA);

                ResultSet rs = st.executeQuery();

                while (rs.next())
                {
                    // The single count row is parsed into a Double so it can be compared with 0.00
                    // below; for example "3" becomes 3.0.
                    G_CANTIDAD =  Double.parseDouble(rs.getString(1));
                }
                con.close();
            }
        }
        catch (Exception exc)
        {
            try { Toast.makeText(getApplicationContext(), "DETALLES " + exc, Toast.LENGTH_LONG).show(); } catch (Exception ex) { }
            return;
        }

        // G_CANTIDAD starts at 0, so the delete below is also attempted when there is no
        // connection.
        if (G_CANTIDAD == 0.00) {
            try {
                final ConectionHelper conect = new ConectionHelper();
                Connection con = conect.connectionclass();
                if (con != null) {
                    // Deleting by mesa removes every association row for this table, not just one.
                    String queryUPDATE = " Delete from pedcli_gastr_mesasoc where mesa = ? ";
                    PreparedStatement stUPDATE = con.prepareStatement(queryUPDATE);
                    stUPDATE.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    stUPDATE.setString(1, ConectionHelper.G_MESA);

                    stUPDATE.executeUpdate();

                    con.close();
                }
            }
            catch (Exception ignored)
            {
            }
        }

    }

    /**
     * Sends the table's ticket to a print spool instead of printing on this device. With no spool
     * user for ConectionHelper.lsucursal it only shows a toast. With exactly one it registers
     * straight away, and with several it lets the user pick. obtenerUsuariosSpoolSucursal also
     * returns an empty list when the connection is missing, so that case ends in the no-user toast
     * too.
     */
    public void ImprimirLista(View v) {

        try {

            java.util.List<UsuarioSpool> listaSpool = obtenerUsuariosSpoolSucursal();

            if (listaSpool.size() == 0) {
                Toast.makeText(getApplicationContext(), "No existe ningún usuario de spool configurado para la sucursal " + ConectionHelper.lsucursal, Toast.LENGTH_LONG).show();
                return;
            }

            if (listaSpool.size() == 1) {
                registrarEnSpool(listaSpool.get(0));
                return;
            }

            mostrarSelectorSpool(listaSpool);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the current branch's spool users, ordered by nombre_spool, into UsuarioSpool objects.
     * It never returns null. A missing connection gives an empty list with no message, and a query
     * error gives whatever rows were read before it plus a toast.
     */
    private java.util.List<UsuarioSpool> obtenerUsuariosSpoolSucursal() {

        java.util.List<UsuarioSpool> lista = new ArrayList<>();

        Connection con = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;

        try {

            ConectionHelper conect = new ConectionHelper();
            con = conect.connectionclass();

            if (con == null) {
                return lista;
            }

            String consultaUsuarios =
                    "SELECT identificador, nombre_spool, usuario_spool, sucursal " +
                            "FROM liquidacion_usuarios_spool " +
                            "WHERE sucursal = ? " +
                            "ORDER BY nombre_spool";

            statement = con.prepareStatement(consultaUsuarios);
            statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            statement.setString(1, ConectionHelper.lsucursal);

            resultSet = statement.executeQuery();

            while (resultSet.next()) {

                // identificador is read as an int and later serves as the adapter's item id.
                int identificador = resultSet.getInt("identificador");
                String nombreSpool = resultSet.getString("nombre_spool");
                String usuarioSpool = resultSet.getString("usuario_spool");
                String sucursal = resultSet.getString("sucursal");

                UsuarioSpool usuario = new UsuarioSpool(
                        identificador,
                        nombreSpool,
                        usuarioSpool,
                        sucursal
                );

                lista.add(usuario);
            }

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Error consultando usuarios de spool: " + e.getMessage(), Toast.LENGTH_LONG).show();

        } finally {

            // Each resource is closed in its own try, so one failing close does not skip the
            // others. They close in reverse order of opening.
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception ignored) {
            }
        }

        return lista;
    }

    /**
     * Inserts one ACTIVO row into liquidacion_mesa_spool holding the table, branch, device
     * manufacturer and chosen spool user, then closes the screen. fecha and hora both take
     * GETDATE(), and mozo is stored as an empty string. The screen closes only after a successful
     * insert; on failure a toast appears and it stays open.
     */
    private void registrarEnSpool(UsuarioSpool spoolSeleccionado) {

        Connection con = null;
        PreparedStatement statement = null;

        try {

            ConectionHelper conect = new ConectionHelper();
            con = conect.connectionclass();

            if (con == null) {
                Toast.makeText(getApplicationContext(), "No se pudo conectar con el servidor.", Toast.LENGTH_LONG).show();
                return;
            }

            // The new identificador is computed inside the INSERT as the current maximum plus one.
            // For example, the highest id 40 gives 41, and an empty table gives 1 thanks to
            // COALESCE.
            String sql =
                    "INSERT INTO liquidacion_mesa_spool " +
                            "(identificador, dispositivo, fecha, hora, mesa, mozo, sucursal, estado, usuario_spool) " +
                            "VALUES " +
                            "((SELECT COALESCE(MAX(identificador), 0) + 1  FROM liquidacion_mesa_spool), ?, GETDATE(), GETDATE(), ?, ?, ?, ?, ?)";

            statement = con.prepareStatement(sql);
            statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            statement.setString(1, fabricante);
            statement.setString(2, ConectionHelper.G_MESA);
            statement.setString(3, "");
            statement.setString(4, ConectionHelper.lsucursal);
            statement.setString(5, "ACTIVO");
            statement.setString(6, spoolSeleccionado.usuarioSpool);

            statement.executeUpdate();

            Toast.makeText(getApplicationContext(), "Enviado a: " + spoolSeleccionado.nombreSpool, Toast.LENGTH_SHORT).show();

            // CERRAR does not use its view argument, so null is enough to finish the activity.
            CERRAR(null);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "Error al enviar al spool: " + e.getMessage(), Toast.LENGTH_LONG).show();

        } finally {

            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the spool users in a dialog list built from dialog_selector_spool. Tapping one
     * dismisses the dialog and registers the table with that user; CANCELAR just closes it. Tap
     * positions index straight into listaSpool, because AdaptadorSpool shows the same list in the
     * same order.
     */
    private void mostrarSelectorSpool(java.util.List<UsuarioSpool> listaSpool) {

        View vistaDialogo = getLayoutInflater().inflate(R.layout.dialog_selector_spool, null);

        ListView listaDialogo = vistaDialogo.findViewById(R.id.listaSpoolDialog);

        AdaptadorSpool adaptador = new AdaptadorSpool(this, listaSpool);
        listaDialogo.setAdapter(adaptador);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setView(vistaDialogo);
        builder.setNegativeButton("CANCELAR", (dialog1, which) -> dialog1.dismiss());

        androidx.appcompat.app.AlertDialog dialog = builder.create();

        listaDialogo.setOnItemClickListener((parent, view, posicion, id) -> {
            UsuarioSpool spoolSeleccionado = listaSpool.get(posicion);
            dialog.dismiss();
            registrarEnSpool(spoolSeleccionado);
        });

        // The dialog width is set to 92 percent of the screen width once it is shown. On a
        // 1080-pixel-wide screen that gives 993 pixels, with the fraction dropped by the int cast.
        dialog.setOnShowListener(d -> {
            if (dialog.getWindow() != null) {
                int anchoPantalla = getResources().getDisplayMetrics().widthPixels;
                int anchoDialogo = (int) (anchoPantalla * 0.92f);
                dialog.getWindow().setLayout(anchoDialogo, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        dialog.show();
    }

    /**
     * One spool user row as read from liquidacion_usuarios_spool. usuarioSpool is the value stored
     * in the spool entry, and nombreSpool is the text the user sees.
     */
    private static class UsuarioSpool {

        int identificador;
        String nombreSpool;
        String usuarioSpool;
        String sucursal;

        public UsuarioSpool(int identificador, String nombreSpool, String usuarioSpool, String sucursal) {
            this.identificador = identificador;
            this.nombreSpool = nombreSpool;
            this.usuarioSpool = usuarioSpool;
            this.sucursal = sucursal;
        }
    }
    /**
     * List adapter over the spool users for the selector dialog. getItemId returns the database
     * identificador rather than the position. getView reuses recycled rows through a ViewHolder
     * kept in the view's tag, so findViewById runs only when a row is first inflated.
     */
    private class AdaptadorSpool extends BaseAdapter {

        private final Context context;
        private final java.util.List<UsuarioSpool> lista;
        private final LayoutInflater inflater;

        AdaptadorSpool(Context context, java.util.List<UsuarioSpool> lista) {
            this.context = context;
            this.lista = lista;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public UsuarioSpool getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return lista.get(position).identificador;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                // Inflating with the parent but attachToRoot false gives the row the list's layout
                // parameters without adding it to the list here; the list adds it itself.
                convertView = inflater.inflate(R.layout.item_spool_selector, parent, false);

                holder = new ViewHolder();
                holder.icono = convertView.findViewById(R.id.imgIconoSpoolSelector);
                holder.nombre = convertView.findViewById(R.id.txtNombreSpoolSelector);
                holder.usuario = convertView.findViewById(R.id.txtUsuarioSpoolSelector);
                holder.sucursal = convertView.findViewById(R.id.txtSucursalSpoolSelector);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UsuarioSpool spool = getItem(position);

            holder.icono.setImageResource(R.drawable.impresoramano64);
            holder.nombre.setText(spool.nombreSpool);
            holder.usuario.setText("Usuario: " + spool.usuarioSpool);
            holder.sucursal.setText("Sucursal: " + spool.sucursal);

            return convertView;
        }

        /**
         * Holds the four child views of one item_spool_selector row.
         */
        private class ViewHolder {
            ImageView icono;
            TextView nombre;
            TextView usuario;
            TextView sucursal;
        }
    }

    /**
     * Routes a print request by ConectionHelper.limpresora_ticket. "80", "58" and "58SF" go to
     * printBluetooth, and "SUNMI V2" goes to onClick; any other value prints nothing. The
     * permission request above is asynchronous, so routing continues in the same call whatever the
     * user answers.
     */
    public void imprimir() throws EscPosEncodingException, EscPosBarcodeException, EscPosParserException, EscPosConnectionException {


            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);

            if(ConectionHelper.limpresora_ticket.equals("80"))
                printBluetooth();
            else if(ConectionHelper.limpresora_ticket.equals("58"))
                printBluetooth();
            else if(ConectionHelper.limpresora_ticket.equals("58SF"))
                printBluetooth();
            else if(ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
                onClick();
    }

    /**
     * Checks the Bluetooth permissions one at a time. When one is missing, it requests only that
     * one and does nothing else in this call, so printing has to be started again after granting.
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are checked only on API level S and later. Once all are
     * granted, it builds the ticket through getAsyncEscPosPrinter on this thread and hands it to
     * AsyncBluetoothEscPosPrint. A successful print sets an empty datos result and closes the
     * screen; a failed one is only logged.
     */
    public void printBluetooth() {
        try {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
            else new AsyncBluetoothEscPosPrint(
                        this,
                        new AsyncEscPosPrint.OnPrintFinished() {
                            @Override
                            public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                                Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");

                            }

                            @Override
                            public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {

                                Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");

                                String datos = "";
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("datos",datos);
                                setResult(Activity.RESULT_OK,returnIntent);
                                finish();

                            }

                        }
                ).execute(this.getAsyncEscPosPrinter(selectedDevice));
        }
        catch (Exception ex)
        {
            // An exception while building or starting the print plays the campana sound and shows
            // the error in a dialog; the screen stays open.
            final MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
            mp.start();

            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("NO SE PUEDE IMPRIMIR")
                    .setMessage("Error al enviar datos a la impresora, Motivo: " + ex)
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null).show();


        }
    }



    //SUNMI
    public void onClick() {
        // Prints the table's settlement ticket line by line through the SunmiPrintHelper
        // singleton. It loads company and client data and picks a logo and QR text. It then prints
        // the header, one block per list row, the total from the total label, signature lines,
        // optional QR and footer texts. Finally it feeds paper and closes the screen with an empty
        // datos result. An exception that is not handled inside is swallowed, leaving the screen
        // open.
        try {

            String Textoimpreso = "";
            SimpleDateFormat ft = new SimpleDateFormat ("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
            Integer LCOLUMNAS = 0;
            Float LAREA_CM = 0f;
            String SIMPLE_LINEA = "";
            String DOBLE_LINEA = "";

            // Only "80" selects the 48-character rules. Every other printer type, including "SUNMI
            // V2", gets the 32-character ones.
            try {
                if (ConectionHelper.limpresora_ticket.equals("80")) {
                    LCOLUMNAS = 48;
                    DOBLE_LINEA = "================================================";
                    SIMPLE_LINEA = "------------------------------------------------";
                    LAREA_CM = 70f;
                } else {
                    LCOLUMNAS = 32;
                    DOBLE_LINEA = "================================";
                    SIMPLE_LINEA = "-------------------------------";
                    LAREA_CM = 48f;
                }
            } catch (Exception ex) {
            }

            String L_EMPRESA ="";
            String L_RUC = "";
            String L_ESLOGAN = "";
            String L_TELEFONO_EMPRESA = "";

            try {
                ConectionHelper conect00 = new ConectionHelper();
                Connection con00 = conect00.connectionclass();
                String query1 = "";
                if (con00 != null) {

                    // empresas is read with no filter; if it holds several rows, the loop keeps
                    // the last one's values.
                    query1 = "Select nombre, ruc, eslogan, telefono1 from empresas ";

                    Statement st = con00.createStatement();
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    ResultSet rs = st.executeQuery(query1);

                    ArrayList data = new ArrayList();

                    while (rs.next()) {
                        L_EMPRESA = rs.getString("nombre");
                        L_RUC = rs.getString("ruc");
                        L_ESLOGAN = rs.getString("eslogan");
                        L_TELEFONO_EMPRESA = rs.getString("telefono1");
                    }
                    con00.close();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "ERROR 498 DETALLES " + ex, Toast.LENGTH_LONG).show();
            }
            //----------------------------------------------------------------------------------------------------------------------------
            try {
                ConectionHelper conect00 = new ConectionHelper();
                Connection con00 = conect00.connectionclass();
                String query2 = "";
                if (con00 != null) {
                    // Copies the client's address, phone, city and mail into ConectionHelper's
                    // T700 fields, which are shared static state. A null e_mail comes back as an
                    // empty string. With no matching row, those fields keep whatever values they
                    // had before.
                    query2 = "Select direccion, telefono1, ciudad, COALESCE(e_mail,'') as e_mail from clientes where estado = 'ACTIVO' AND codigo = ? ";

                    PreparedStatement st = con00.prepareStatement(query2);
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.setString(1, String.valueOf(ConectionHelper.T700_CLIENTE));
                    ResultSet rs = st.executeQuery();

                    ArrayList data2 = new ArrayList();

                    while (rs.next()) {
                        String L_DIRECCION = rs.getString("direccion");
                        ConectionHelper.T700_DIRECCION_CLIENTE = L_DIRECCION;
                        String L_TELEFONO = rs.getString("telefono1");
                        ConectionHelper.T700_TELEFONO_CLIENTE = L_TELEFONO;
                        String L_CIUDAD = rs.getString("ciudad");
                        ConectionHelper.T700_CIUDAD_CLIENTE = L_CIUDAD;
                        String L_CORREO = rs.getString("e_mail");
                        ConectionHelper.T700_CORREO_CLIENTE = L_CORREO;
                    }
                    con00.close();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "ERROR 535 DETALLES " + ex, Toast.LENGTH_LONG).show();
            }

            // PRINTER
            SunmiPrintHelper.getInstance().initPrinter();
            SunmiPrintHelper.getInstance().showPrinterStatus(this);

            String CODIGO_QR_MAESTRO = "";
            // Datos Comprobante uses a fixed text, and Texto Personalizado uses
            // G_QR_PERSONALIZADO. Any other setting leaves the QR text empty.
            if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
                CODIGO_QR_MAESTRO = "www.empresa-tickets.example" ;
            } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
                CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO ;
            }

            //LOGO
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Equal source and target densities make BitmapFactory decode the drawable
                    // without density scaling, at its stored pixel size.
                    options.inTargetDensity = 160;
                    options.inDensity = 160;
                    l_logo = BitmapFactory.decodeResource(getResources(), R.drawable.nissi, options);

                    // LOGO DE EMPRESA EN SQL SERVER
                    Connection con = null;
                    try {
                        ConectionHelper conect = new ConectionHelper();
                        con = conect.connectionclass();

                        // With a null connection, createStatement throws and the drawable logo set
                        // above stays. Otherwise the stored image of the first row read replaces
                        // it, scaled to 160 by 160 pixels without filtering.
                        Statement statement = con.createStatement();
                        ResultSet resultSet = statement.executeQuery("SELECT logo from empresas where logo is not null ");
                        resultSet.next();

                        byte[] bytesImageDB = resultSet.getBytes(1);
                        l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
                        l_logo = Bitmap.createScaledBitmap(l_logo, 160, 160, false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (con != null) con.close();
                        } catch (Exception ignored) {}
                    }


            // With BluetoothUtil.isBlueToothPrinter set, output goes through printByBluTooth and
            // the method returns before any helper printing. In that case the layout below is not
            // printed and the screen is not closed.
            if (BluetoothUtil.isBlueToothPrinter) {
                printByBluTooth(Textoimpreso);
                return;
            }


            SunmiPrintHelper.getInstance().setAlign(1);

            // The three ENCABEZADO variants put the QR at the top: alone, followed by a blank
            // line, or followed by a double rule. A size that does not parse as an integer falls
            // back to 1. A failed QR print is skipped so the rest of the ticket still prints.
            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO")) {
                int tamqr = 1;
                try {
                    tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ignored) {
                    tamqr  = 1;
                }
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception ignored) {
                }
            }

            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON ESPACIO")) {
                int tamqr = 1;
                try {
                    tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ignored) {
                    tamqr  = 1;
                }
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                    SunmiPrintHelper.getInstance().printText("\n", 30f, true, isUnderLine,testFont);

                } catch (Exception ignored) {
                }
            }

            if (ConectionHelper.lcodigoqr.equals("ENCABEZADO CON LINEA")) {
                int tamqr = 1;
                try {
                    tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ignored) {
                    tamqr  = 1;
                }
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                    SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24, true, isUnderLine, testFont);
                } catch (Exception ignored) {
                }
            }

            try {
                // The logo prints only when lactivar_logo is exactly "SI".
                if (ConectionHelper.lactivar_logo.equals("SI")) {
                    SunmiPrintHelper.getInstance().printBitmap(l_logo, 0);
                }
            } catch (Exception ignored) {
            }

            //ENCABEZADO
            SunmiPrintHelper.getInstance().setAlign(1);
            // Header lines: company and RUC, then the waiter from servidor.G_USUARIO, then the
            // table name and the title in the larger 40 size.
            SunmiPrintHelper.getInstance().printText(L_EMPRESA  + "\n", 30f, true, isUnderLine, testFont);
            SunmiPrintHelper.getInstance().printText(L_RUC  + "\n", 30f, isBold, isUnderLine, testFont);
            SunmiPrintHelper.getInstance().printText("MOZO " + servidor.G_USUARIO + "\n", 30f, isBold, isUnderLine, testFont);
            SunmiPrintHelper.getInstance().printText(ConectionHelper.G_MESA + "\n", 40f, true, isUnderLine, testFont);
            SunmiPrintHelper.getInstance().printText("LIQUIDACION" + "\n", 40f, true, isUnderLine, testFont);
            SunmiPrintHelper.getInstance().printText("DE MESA " + "\n", 40f, true, isUnderLine, testFont);

            // ft surrounds a dd-MM-yyyy date and a 24-hour HH:mm:ss time with the literal words
            // FECHA and HORA.
            SunmiPrintHelper.getInstance().printText(ft.format(new Date()) + "\n", 20f, isBold, isUnderLine, testFont);

            SunmiPrintHelper.getInstance().printText(DOBLE_LINEA + "\n", 24f, isBold, isUnderLine, testFont);

            final ListView lstView = (ListView) findViewById(R.id.ListaDetallesMesaPedidosG2);

            // Rows are read back from the list adapter, not from the database, so the ticket shows
            // what TraerDatos last loaded. getCount covers every row, not only the visible ones.
            for (int i = 0; i <= lstView.getCount() - 1; i++) {

                final HashMap<String, String> hm = (HashMap<String, String>) lstView.getItemAtPosition(i);

                String _DESCRIPCION = hm.get("descripcion");
                // The cantidad text may carry a CANTIDAD label, which is stripped so only the
                // number prints.
                String _CANTIDAD = hm.get("cantidad").replace("CANTIDAD", "");
                String _OBSERVACION = hm.get("observaciones");
                String _PRECIO_FINAL = hm.get("precio_final");
                String _PRECIO = hm.get("precio");

                Double ltot = 0.00;
                Double lpre = 0.00;

                // When the separator setting contains a comma, commas are removed and a dot is
                // appended: "12,500" becomes "12500." and parses as 12500.0. Otherwise dots are
                // removed and the comma becomes the decimal point, so "12.500,5" becomes 12500.5.
                // A value that still fails to parse shows a toast and stays 0.
                boolean SEPADORPUNTOS = ConectionHelper.SeparadorMiles.contains(",");

                if (SEPADORPUNTOS)
                {
                    try
                    {
                        ltot = Double.parseDouble(_PRECIO_FINAL.toString().replace(",", "") + ".");
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(getApplicationContext(), "ERROR 685 DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    try
                    {
                        String cleanedStr = _PRECIO_FINAL.toString().replace(".", "");
                        String cleanedStr1 = cleanedStr.replace(",", ".");
                        ltot = Double.parseDouble(cleanedStr1);
                    }
                    catch (Exception ex)
                    {
                        Toast.makeText(getApplicationContext(), "ERROR 692 DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }
                }

                try
                {
                    // The unit price follows the same two rules as the line total, except that the
                    // comma branch appends ".0", so "3,000" becomes "3000.0".
                    if ( ConectionHelper.SeparadorMiles.contains(","))
                    {
                        try
                        {
                            lpre = Double.parseDouble(_PRECIO.toString().replace(",", "") + ".0");
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getApplicationContext(), "ERROR 701 DETALLES " + ex, Toast.LENGTH_LONG).show();
                        }

                    }
                    else
                    {
                        try
                        {
                            String cleanedStr = _PRECIO.toString().replace(".", "");
                            String cleanedStr1 = cleanedStr.replace(",", ".");
                            lpre = Double.parseDouble(cleanedStr1);
                        }
                        catch (Exception ex)
                        {
                            Toast.makeText(getApplicationContext(), "ERROR 708 DETALLES " + ex, Toast.LENGTH_LONG).show();
                        }
                    }

                    // An observation longer than 30 characters is replaced by the description.
                    if(_OBSERVACION.length() > 30 )
                    {
                        _OBSERVACION = hm.get("descripcion");
                    }

                    SunmiPrintHelper.getInstance().setAlign(0);
                    // Each row prints as a bold description followed by labelled quantity, unit
                    // price and subtotal, each padded by AlinearDerecha, then a single rule.
                    SunmiPrintHelper.getInstance().printText(_DESCRIPCION.trim() + "\n", 30f, true, isUnderLine, testFont);

                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("CANTIDAD____: " + AlinearDerecha(_CANTIDAD.replace("CANTIDAD", "")) + "\n", 30f, isBold, isUnderLine, testFont);

                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("P.UNITARIO__: " + AlinearDerecha(formatNumber(lpre)) + "\n", 30f, isBold, isUnderLine, testFont);

                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText("SUB TOTAL___: " + AlinearDerecha(formatNumber(ltot)) + "\n", 30f, isBold, isUnderLine, testFont);

                    SunmiPrintHelper.getInstance().setAlign(0);
                    SunmiPrintHelper.getInstance().printText(SIMPLE_LINEA + "\n", 24f, isBold,  isUnderLine, testFont);

                }
                catch (Exception EX)
                {
                    // An exception in a row returns from the whole method, for example a null
                    // observaciones value reaching length(). The remaining rows, the total and the
                    // footer are then not printed, and the screen stays open.
                    return;
                }

            }

            // The total is taken, already formatted, from the label cargar_total filled.
            TextView txt_total_importe = (TextView) findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL);
            SunmiPrintHelper.getInstance().setAlign(1);
            SunmiPrintHelper.getInstance().printText("TOTAL A PAGAR" + "\n", 40f, true, true,testFont);
            SunmiPrintHelper.getInstance().setAlign(1);
            SunmiPrintHelper.getInstance().printText(txt_total_importe.getText().toString() + "\n\n\n", 50f, true, isUnderLine,testFont);

            SunmiPrintHelper.getInstance().setAlign(0);
            SunmiPrintHelper.getInstance().printText("NOMBRE:_______________" + "\n\n\n", 30f, true, isUnderLine, testFont);

            SunmiPrintHelper.getInstance().setAlign(0);
            SunmiPrintHelper.getInstance().printText("RUC:__________________" + "\n\n\n", 30f, true, isUnderLine, testFont);

            // The PIE variants put the QR after the signature lines: alone, after a blank line, or
            // after a double rule. Size parsing and failure handling match the header variants.
            if(ConectionHelper.lcodigoqr.equals("PIE"))
            {
                int tamqr = 1;
                try {
                    tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ignored) {
                    tamqr  = 1;
                }
                try {
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception ignored) {
                }
            }

            if(ConectionHelper.lcodigoqr.equals("PIE CON ESPACIO"))
            {
                int tamqr = 1;
                try {
                    tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ignored) {
                    tamqr  = 1;
                }
                try {
                    SunmiPrintHelper.getInstance().printText("\n", 24f, true, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception ignored) {
                }
            }

            if(ConectionHelper.lcodigoqr.equals("PIE CON LINEA"))
            {
                int tamqr = 1;
                try {
                    tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
                } catch (Exception ignored) {
                    tamqr  = 1;
                }
                try {
                    SunmiPrintHelper.getInstance().printText(DOBLE_LINEA  + "\n", 24f, true, isUnderLine,testFont);
                    SunmiPrintHelper.getInstance().setAlign(1);
                    SunmiPrintHelper.getInstance().printQr(CODIGO_QR_MAESTRO, tamqr, 3);
                } catch (Exception ignored) {
                }
            }

            try {

                SunmiPrintHelper.getInstance().setAlign(1);
                // The footer texts come from ConectionHelper, followed by a cut marker and a paper
                // feed. The empty datos result is set and the screen closed only when all of these
                // calls succeed.
                SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_T700_INFO_PIE + "\n", 24f, false, isUnderLine, testFont);

                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM + "\n", 24f, false, isUnderLine, testFont);

                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().printText(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2 + "\n", 24f, false, isUnderLine, testFont);

                SunmiPrintHelper.getInstance().printText("------ CORTE AQUI ------" +  "\n\n", 22f, false, false, testFont);

                SunmiPrintHelper.getInstance().setAlign(1);
                SunmiPrintHelper.getInstance().feedPaper();

                String datos2 = "";
                Intent returnIntent2 = new Intent();
                returnIntent2.putExtra("datos",datos2);
                setResult(Activity.RESULT_OK,returnIntent2);

                finish();

            } catch (Exception e) {

            }



        } catch (Exception e) {

        }

    }

    /**
     * Decodes an image file scaled down to roughly fit width by height. The first decode only
     * reads the bounds. The larger of the two rounded-up ratios becomes inSampleSize: a 1000 by
     * 800 image for a 200 by 200 box gives ratios 5 and 4, so a sample size of 5, which
     * BitmapFactory may round down to a power of two. Images already within both limits decode at
     * full size.
     */
    Bitmap ShrinkBitmap(String file, int width, int height){

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        if (heightRatio > 1 || widthRatio > 1)
        {
            if (heightRatio > widthRatio)
            {
                bmpFactoryOptions.inSampleSize = heightRatio;
            }
            else
            {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        return bitmap;
    }

    /**
     * Sends content to the Bluetooth printer as raw ESC/POS bytes. The sequence is bold and
     * underline commands from isBold and isUnderLine, the code page selection for record, the text
     * encoded with mStrings[record], then three line feeds. An IOException, which includes an
     * unsupported charset name, is printed and the rest of the sequence is skipped.
     */
    private void printByBluTooth(String content) {
        try {
            if (isBold) {
                BluetoothUtil.sendData(ESCUtil.boldOn());
            } else {
                BluetoothUtil.sendData(ESCUtil.boldOff());
            }
            if (isUnderLine) {
                BluetoothUtil.sendData(ESCUtil.underlineWithOneDotWidthOn());
            } else {
                BluetoothUtil.sendData(ESCUtil.underlineOff());
            }

            // set text code and send data
            if (record < 17) {
                // This branch covers indexes below 17, the single-byte code pages. Indexes 17 to
                // 20 take the else branch, which first turns single-byte mode off and then uses
                // setCodeSystem. record has to stay within 0 to 20, the bounds of mStrings.
                BluetoothUtil.sendData(ESCUtil.singleByte());
                BluetoothUtil.sendData(ESCUtil.setCodeSystemSingle(codeParse(record)));
            } else {
                BluetoothUtil.sendData(ESCUtil.singleByteOff());
                BluetoothUtil.sendData(ESCUtil.setCodeSystem(codeParse(record)));
            }
            // The text is encoded with the charset named by mStrings[record], so the bytes sent
            // match the code page selected just above.
            BluetoothUtil.sendData(content.getBytes(mStrings[record]));
            BluetoothUtil.sendData(ESCUtil.nextLine(3));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates a record index into the code byte sent to the printer, using a fixed table for 0
     * to 20; any other value gives 0. Some bytes repeat: 0 and 17 both give 0, and 1 and 19 both
     * give 2. printByBluTooth sends indexes below 17 with setCodeSystemSingle and 17 to 20 with
     * setCodeSystem.
     */
    private byte codeParse(int value) {
        byte res = 0x00;
        switch (value) {
            case 0:
                res = 0;
                break;
            case 1:
                res = 2;
                break;
            case 2:
                res = 3;
                break;
            case 3:
                res = 4;
                break;
            case 4:
                res = 5;
                break;
            case 5:
                res = 13;
                break;
            case 6:
                res = 14;
                break;
            case 7:
                res = 15;
                break;
            case 8:
                res = 16;
                break;
            case 9:
                res = 17;
                break;
            case 10:
                res = 18;
                break;
            case 11:
                res = 19;
                break;
            case 12:
                res = 21;
                break;
            case 13:
                res = 33;
                break;
            case 14:
                res = 34;
                break;
            case 15:
                res = 36;
                break;
            case 16:
                res = 37;
                break;
            case 17:
                res = 0;
                break;
            case 18:
                res = 1;
                break;
            case 19:
                res = 2;
                break;
            case 20:
                res = -1;
                break;
        }
        return res;
    }

    /**
     * Renders a view into a bitmap of exactly pageWidth by pageHeight. It measures the view with
     * unspecified specs, lays it out at that size, builds the drawing cache and copies it through
     * createScaledBitmap. The copy stays usable after the cache is disabled just before returning.
     */
    public Bitmap getBitmapFromView(View view, int pageWidth, int pageHeight) {

        view.setDrawingCacheEnabled(true);
        // 測量view尺寸
        view.measure(View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        // 佈局view
        view.layout(0, 0, pageWidth, pageHeight);
        view.buildDrawingCache(true);

        Bitmap bmp = Bitmap.createScaledBitmap(view.getDrawingCache(), pageWidth, pageHeight, false);
        view.setDrawingCacheEnabled(false); // clear drawing cache

        return bmp;
    }

    /**
     * Builds the complete ticket text in the ESC/POS library's markup and attaches it to a new
     * AsyncEscPosPrinter for printerConnection. In that markup, [L], [C] and [R] set alignment,
     * and tags such as <b>, <u>, <font size='wide'>, <img> and <qrcode> style the text. Rows come
     * from the detail list and the total from the total label, as in onClick; company, client,
     * logo and QR data are loaded again here. "58SF" has its own layout that uses \r as separator
     * and centrar padding instead of alignment tags.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(DeviceConnection printerConnection) {

        SimpleDateFormat ft = new SimpleDateFormat ("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
        Integer LCOLUMNAS = 0;
        Float LAREA_CM = 0f;
        String SIMPLE_LINEA = "";
        String DOBLE_LINEA = "";

        try
        {
            // The rule strings carry their own alignment tag and line ending for the tag-based
            // layouts. The 58SF rules have no [C] tag, and its double rule ends in \r.
            if (ConectionHelper.limpresora_ticket.equals("80")) {
                LCOLUMNAS = 48;
                DOBLE_LINEA = "[C]================================================\n";
                SIMPLE_LINEA = "[C]------------------------------------------------\n";
                LAREA_CM = 70f;
            } else if (ConectionHelper.limpresora_ticket.equals("58SF")) {
                LCOLUMNAS = 32;
                DOBLE_LINEA = "================================\r";
                SIMPLE_LINEA = "-------------------------------\n";
                LAREA_CM = 48f;
            } else {
                LCOLUMNAS = 32;
                DOBLE_LINEA = "[C]================================\n";
                SIMPLE_LINEA = "[C]--------------------------------\n";
                LAREA_CM = 48f;
            }
        }
        catch (Exception ex)
        {
            LCOLUMNAS = 32;
            DOBLE_LINEA = "[C]================================\n";
            SIMPLE_LINEA = "[C]--------------------------------\n";
            LAREA_CM = 48f;
        }

        // 203 and the width and column values chosen above go straight to the printer constructor.
        // The printer object is also needed below to convert logos to hex.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, LAREA_CM, LCOLUMNAS);

        // DETALLE PRODUCTOS
        final ListView lstView = (ListView) findViewById(R.id.ListaDetallesMesaPedidosG2);

        String L_linea = "";

        for (int i = 0; i <= lstView.getCount() - 1; i++) {

            final HashMap<String, String> hm = (HashMap<String, String>) lstView.getItemAtPosition(i);


            String _DESCRIPCION = hm.get("descripcion");
            // The quantity text loses its label and its dots, and its comma becomes the decimal
            // point, so "1.250,5" becomes "1250.5".
            String _CANTIDAD = hm.get("cantidad").replace("CANTIDAD","").replace(".","");
            String _CANTIDADA = _CANTIDAD.replace(",",".");
            String _OBSERVACION = hm.get("observaciones");
            String _PRECIO_FINAL = hm.get("precio_final");
            String _PRECIO = hm.get("precio");
            Double ltot = 0.00;
            Double lpre = 0.00;


            // Descriptions are cut to 30 characters here; the 80 layout below reads the full text
            // again and allows up to 46. A null description throws out of this method into
            // printBluetooth's error dialog.
            if (_DESCRIPCION.length() > 30) {
                _DESCRIPCION = hm.get("descripcion").substring(0, 30);
            } else {
                _DESCRIPCION = hm.get("descripcion");
            }

            boolean SEPADORPUNTOS = ConectionHelper.SeparadorMiles.contains(",");

            // Same parsing rules as in onClick. With a comma in the separator setting, commas are
            // removed and ".0" appended, so "3,000" gives 3000.0; otherwise dots are removed and
            // the comma becomes the point. A failed parse shows a toast and keeps 0.
            if (SEPADORPUNTOS)
            {
                try
                {
                    lpre = Double.parseDouble(_PRECIO.toString().replace(",", "") + ".0");
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                try
                {
                    // Without the comma setting, dots are removed and a decimal comma becomes a
                    // dot. For example "1.234,5" becomes 1234.5.
                    lpre = Double.parseDouble(_PRECIO.toString().replace(".", "").replace(",", "."));
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }

            if (SEPADORPUNTOS)
            {
                try
                {
                    ltot = Double.parseDouble(_PRECIO_FINAL.toString().replace(",", "") + ".0");
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                try
                {
                    ltot = Double.parseDouble(_PRECIO_FINAL.toString().replace(".", "").replace(",", "."));
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }

            // The 58 layout prints the bold description, then the observation with the quantity on
            // its right, then the line total. The quantity goes through formatNumberCantidad, so
            // "1.5" prints as "1,50". A quantity that does not parse throws out of the method.
            if (ConectionHelper.limpresora_ticket.equals("58")) {
                L_linea = L_linea +
                        "[L]<b>" + _DESCRIPCION + "</b>\n" +
                        "[L]<b>" + _OBSERVACION  + "</b>" +
                        "[R]<b>" + formatNumberCantidad(Double.parseDouble(_CANTIDADA.replace("CANTIDAD", ""))) + "</b>\n" +
                        "[R]<b>" + formatNumber(ltot) + "</b>\n";
            }
            else
            {
                // The 80 layout gives the description followed by labelled lines for quantity,
                // underlined unit price and subtotal, then a single rule.
                if (ConectionHelper.limpresora_ticket.equals("80")) {

                    if (_DESCRIPCION.length() > 46) {
                        _DESCRIPCION = hm.get("descripcion").substring(0, 46);
                    } else {
                        _DESCRIPCION = hm.get("descripcion");
                    }

                    L_linea = L_linea +
                            "[L]" + _DESCRIPCION + "\n" +
                            "[L]CANTIDAD[R]<b>" + formatNumberCantidad(Double.parseDouble(_CANTIDADA)) + "</b>\n" +
                            "[L]<u>PRECIO UNITARIO[R]<b>" + formatNumber(lpre) + "</b></u>\n" +
                            "[L]SUB TOTAL[R]<b>" + formatNumber(ltot) + "</b>\n"  + SIMPLE_LINEA;

                }
                else if (ConectionHelper.limpresora_ticket.equals("58SF"))
                {

                    if(hm.get("descripcion").length() > 30)
                    {
                        _OBSERVACION = hm.get("descripcion").substring(0, 30);
                    }
                    else
                    {
                        _OBSERVACION = hm.get("descripcion");
                    }

                    // The 58SF layout emits only the description and the formatted quantity,
                    // separated by \r.
                    L_linea = L_linea +
                            "\r" + _DESCRIPCION + "\r" +
                            "" + formatNumberCantidad(Double.parseDouble(_CANTIDADA.replace("CANTIDAD",""))) + "\r" ;
                }
            }
        }

        // After the rows, each layout adds the TOTAL A PAGAR block from the total label, then
        // NOMBRE and RUC lines sized to its width. The 58SF lines end with \r.
        if (ConectionHelper.limpresora_ticket.equals("58SF")) {
            TextView txt_total_importe = (TextView) findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL);
            L_linea = L_linea +
                      DOBLE_LINEA +
                     "[C]<font size='wide'>TOTAL A PAGAR</font>" + "\r" +
                     "[C]<font size='wide'>" + txt_total_importe.getText() + "</font>\r" +
                      DOBLE_LINEA +   "\r" +
                     "[L]NOMBRE______________\r\r" +
                     "[L]RUC_________________\r\r";
        }
        else
        {
            if (ConectionHelper.limpresora_ticket.equals("80")) {
                TextView txt_total_importe = (TextView) findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL);
                L_linea = L_linea +
                          DOBLE_LINEA +
                          "[C]<font size='wide'>TOTAL A PAGAR</font>" + "\n" +
                          "[C]<font size='wide'>" + txt_total_importe.getText() + "</font>\n" +
                          DOBLE_LINEA +   "\n" +
                          "[L]NOMBRE_______________________________________\n\n"+
                          "[L]RUC__________________________________________\n\n";
            }
            else
            {
                if (ConectionHelper.limpresora_ticket.equals("58")) {
                    TextView txt_total_importe = (TextView) findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL);
                    L_linea = L_linea +
                              DOBLE_LINEA +
                              "[C]<font size='wide'>TOTAL A PAGAR</font>" + "\n" +
                              "[C]<font size='wide'>" + txt_total_importe.getText() + "</font>\n" +
                              DOBLE_LINEA +   "\n" +
                              "[L]NOMBRE______________\n\n" +
                              "[L]RUC_________________\n\n";
                }
            }
        }

        // The client name in ConectionHelper is shortened in place: to 23 characters for 58 and
        // 58SF, and to 46 for 80. The shortened name therefore stays in the shared field
        // afterwards. A null name throws here.
        if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            if(ConectionHelper.T700_NOMBRE_CLIENTE.length() > 23) {
                ConectionHelper.T700_NOMBRE_CLIENTE = ConectionHelper.T700_NOMBRE_CLIENTE.toString().substring(0, 23);
            }
        }
        else
        {
            if (ConectionHelper.limpresora_ticket.equals("80"))
            {
                if(ConectionHelper.T700_NOMBRE_CLIENTE.length() > 46) {
                    ConectionHelper.T700_NOMBRE_CLIENTE = ConectionHelper.T700_NOMBRE_CLIENTE.toString().substring(0, 46);
                }
            }
            else
            {
                if (ConectionHelper.limpresora_ticket.equals("58SF"))
                {
                    if(ConectionHelper.T700_NOMBRE_CLIENTE.length() > 23) {
                        ConectionHelper.T700_NOMBRE_CLIENTE = ConectionHelper.T700_NOMBRE_CLIENTE.toString().substring(0, 23);
                    }
                }
            }
        }

        //----------------------------------------------------------------------------------------------------------------------------
        String CODIGO_QR_IMPRESION_PIE ="";
        String L_EMPRESA ="";
        String L_RUC = "";
        String L_ESLOGAN = "";
        String L_TELEFONO_EMPRESA = "";

        try {
            ConectionHelper conect00 = new ConectionHelper();
            Connection con00 = conect00.connectionclass();
            String query1 = "";
            if (con00 != null) {

                // As in onClick, reading empresas without a filter keeps the last row's values.
                // Without a connection, the four fields stay empty strings.
                query1 = "Select nombre, ruc, eslogan, telefono1 from empresas ";

                Statement st = con00.createStatement();
                ResultSet rs = st.executeQuery(query1);

                ArrayList data = new ArrayList();

                while (rs.next()) {
                    L_EMPRESA = rs.getString("nombre");
                    L_RUC = rs.getString("ruc");
                    L_ESLOGAN = rs.getString("eslogan");
                    L_TELEFONO_EMPRESA = rs.getString("telefono1");
                }
                con00.close();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }

        // CLIENTE
        //----------------------------------------------------------------------------------------------------------------------------
        try {
            ConectionHelper conect00 = new ConectionHelper();
            Connection con00 = conect00.connectionclass();
            String query2 = "";

            if (con00 != null) {
                // Here the client table is qualified with ConectionHelper.base_cliente. A missing
                // connection opens MainActivity, but the ticket is still built.
                query2 = "Select direccion, telefono1, ciudad, COALESCE(e_mail,'') as e_mail from " + ConectionHelper.base_cliente + ".dbo.clientes where estado = 'ACTIVO' AND codigo = ? ";

                PreparedStatement st = con00.prepareStatement(query2);
                st.setString(1, String.valueOf(ConectionHelper.T700_CLIENTE));
                ResultSet rs = st.executeQuery();

                ArrayList data2 = new ArrayList();

                while (rs.next()) {
                    String L_DIRECCION = rs.getString("direccion");
                    ConectionHelper.T700_DIRECCION_CLIENTE = L_DIRECCION;
                    String L_TELEFONO = rs.getString("telefono1");
                    ConectionHelper.T700_TELEFONO_CLIENTE = L_TELEFONO;
                    String L_CIUDAD = rs.getString("ciudad");
                    ConectionHelper.T700_CIUDAD_CLIENTE = L_CIUDAD;
                    String L_CORREO = rs.getString("e_mail");
                    ConectionHelper.T700_CORREO_CLIENTE = L_CORREO;
                }
                con00.close();
            }
            else
            {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }


        // -------------------------------------------------------------------------------------------

        // LOGO
        String LOGO = "";

        // The ticket starts with the low-density nissi drawable as its logo, and a logo stored in
        // empresas replaces it below. If the connection is null or the logo read fails, the
        // exception is printed and the drawable stays.
        LOGO = "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getApplicationContext().getResources().getDrawableForDensity(R.drawable.nissi, DisplayMetrics.DENSITY_LOW)) + "</img>\n";

        Connection con = null;
        try {
            ConectionHelper conect = new ConectionHelper();
            con = conect.connectionclass();
            Statement statement = con.createStatement();
            statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ResultSet resultSet = statement.executeQuery("SELECT logo from empresas where logo is not null ");
            resultSet.next();

            byte[] bytesImageDB = resultSet.getBytes(1);
            l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);

            LOGO = "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, l_logo) + "</img>\n";

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (con != null) con.close();
            } catch (Exception ignored) {}
        }

        String CODIGO_QR_IMPRESION ="";
        String CODIGO_QR_MAESTRO = "";

        // Same QR text rules as in onClick.
        if (ConectionHelper.linformacioncodigoqr.equals("Datos Comprobante")) {
            CODIGO_QR_MAESTRO = "www.empresa-tickets.example" ;
        } else if (ConectionHelper.linformacioncodigoqr.equals("Texto Personalizado")) {
            CODIGO_QR_MAESTRO = ConectionHelper.G_QR_PERSONALIZADO ;
        }

        // In the ENCABEZADO variants the QR comes before the logo. A size of 20 emits the tag
        // without a size attribute; any other number sets it, so "6" gives <qrcode size='6'>.
        // Sizes that do not parse fall back to 1.
        if(ConectionHelper.lcodigoqr.equals("ENCABEZADO"))
        {
            int tamqr = 1;
            try {
                tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {
                tamqr  = 1;
            }

            try {

                if(tamqr == 20)
                {
                    CODIGO_QR_IMPRESION = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                else
                {
                    CODIGO_QR_IMPRESION = "<qrcode size='" + tamqr  + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }

                CODIGO_QR_IMPRESION =  "[C]" + CODIGO_QR_IMPRESION ;
            } catch (Exception ignored) {
            }
        }

        if(ConectionHelper.lcodigoqr.equals("ENCABEZADO CON ESPACIO"))
        {
            int tamqr = 1;
            try {
                tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {
                tamqr  = 1;
            }
            try {

                if(tamqr == 20)
                {
                    CODIGO_QR_IMPRESION = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                else
                {
                    CODIGO_QR_IMPRESION = "<qrcode size='" + tamqr  + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }

                // The CON ESPACIO variant adds an empty line after the QR; the CON LINEA variant
                // below adds a double rule instead.
                CODIGO_QR_IMPRESION = "[C]" + CODIGO_QR_IMPRESION +"\n";
            } catch (Exception ignored) {
            }
        }

        if(ConectionHelper.lcodigoqr.equals("ENCABEZADO CON LINEA"))
        {
            int tamqr = 1;
            try {
                tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {
                tamqr  = 1;
            }

            try {

                if(tamqr == 20)
                {
                    CODIGO_QR_IMPRESION = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                else
                {
                    CODIGO_QR_IMPRESION = "<qrcode size='" + tamqr  + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }

                CODIGO_QR_IMPRESION = "[C]" + CODIGO_QR_IMPRESION + DOBLE_LINEA+  "\n";


            } catch (Exception ignored) {
            }
        }

        try {

            // Here the logo is dropped only when lactivar_logo is exactly "NO", while onClick
            // prints it only for "SI". Any other value therefore gives a logo on this path but not
            // on that one.
            if (ConectionHelper.lactivar_logo.equals("NO")) {
                LOGO = "";
            }
        } catch (Exception ignored) {
        }

        // The PIE variants fill CODIGO_QR_IMPRESION_PIE with the same size rule. PIE CON ESPACIO
        // adds an empty line after the QR, and PIE CON LINEA puts the double rule before it.
        if(ConectionHelper.lcodigoqr.equals("PIE"))
        {
            int tamqr = 1;
            try {
                tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {
                tamqr  = 1;
            }
            try {
                if(tamqr == 20)
                {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                else
                {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode size='" + tamqr  + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION_PIE =  "[C]" + CODIGO_QR_IMPRESION_PIE ;

            } catch (Exception ignored) {
            }
        }

        if(ConectionHelper.lcodigoqr.equals("PIE CON ESPACIO"))
        {
            int tamqr = 1;
            try {
                tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {
                tamqr  = 1;
            }
            try {
                if(tamqr == 20)
                {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                else
                {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode size='" + tamqr  + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION_PIE = "[C]" + CODIGO_QR_IMPRESION_PIE + "\n";

            } catch (Exception ignored) {
            }
        }

        if(ConectionHelper.lcodigoqr.equals("PIE CON LINEA"))
        {
            int tamqr = 1;
            try {
                tamqr  = Integer.parseInt(ConectionHelper.ltamanoqr);
            } catch (Exception ignored) {
                tamqr  = 1;
            }
            try {
                if(tamqr == 20)
                {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                else
                {
                    CODIGO_QR_IMPRESION_PIE = "<qrcode size='" + tamqr  + "'>" + CODIGO_QR_MAESTRO + "</qrcode>\n";
                }
                CODIGO_QR_IMPRESION_PIE = DOBLE_LINEA  + "\n" + "[C]" + CODIGO_QR_IMPRESION_PIE;

            } catch (Exception ignored) {
            }
        }

        String L_FIN_IMPRESION = "";

        String L_ENCABEZADO_IMPRESION = "";
        String L_DATO_IMPRESION = "";

        // 58SF centers its header lines with centrar for a 32-character width and adds its own
        // DESCRIPCION/TOTAL column header. The other types rely on [C] tags and wide fonts
        // instead.
        if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            L_ENCABEZADO_IMPRESION =
                    centrar(L_EMPRESA) + "\r" + centrar(L_RUC) + "\r" +
                    centrar(L_ESLOGAN) + "\r" + centrar(L_TELEFONO_EMPRESA) + "\r" +
                    centrar("*** " + ConectionHelper.G_MESA + " ***") + "\r" + centrar("*** LIQUIDACION DE MESA ***") + "\r" +  ft.format(new Date()) + "\r" + DOBLE_LINEA;

                String printTemplate = "";

            // Ticket order: header QR, logo, header, rows, footer QR, the three footer texts and
            // the cut marker. L_FIN_IMPRESION is an empty string in both layouts.
            printTemplate =
                    CODIGO_QR_IMPRESION +
                    LOGO +
                    L_ENCABEZADO_IMPRESION +  // ENCABEZADO DEL TICKET
                    "DESCRIPCION                TOTAL" +    // ENCABEZADO DE DETALLE DEL TICKET
                    L_linea +  // DETALLE DE ARTICULOS
                    L_FIN_IMPRESION +
                    CODIGO_QR_IMPRESION_PIE +
                    centrar(ConectionHelper.G_TICKET_T700_INFO_PIE) + "\r" +
                    centrar(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM) + "\r" +
                    centrar(ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2)  + "\r" +
                    centrar("---------- CORTE AQUI ----------") + "\r\r" ;

                L_DATO_IMPRESION =  printTemplate;

        }
        else
        {
            // The tag-based header centers the company and RUC in wide font, underlines the table
            // name and title, double-underlines the timestamp and ends with the double rule.
            L_ENCABEZADO_IMPRESION =
                     "[C]<font size='wide'>" + L_EMPRESA + "</font>" + "\n" +
                      "[C]<font size='wide'>" + L_RUC + "</font>" + "\n" +
                      "[C]" + L_ESLOGAN + "\n" +
                      "[C]" + L_TELEFONO_EMPRESA + "\n" +
                      "[C]" + "<u><font size='wide'>" + ConectionHelper.G_MESA + "</font></u>" + "\n" +
                      "[C]" + "<u><font size='wide'>LIQUIDACION</font></u>" + "\n" +
                      "[C]" + "<u><font size='wide'>DE MESA</font></u>" + "\n" +
                      "[C]" + "<u type='double'>" + ft.format(new Date()) + "</u>" + "\n" + DOBLE_LINEA;

                String printTemplate = "";

                    printTemplate = CODIGO_QR_IMPRESION + LOGO + L_ENCABEZADO_IMPRESION +  // ENCABEZADO DEL TICKET
                                     L_linea + // DETALLE DE ARTICULOS
                                     L_FIN_IMPRESION +
                                     CODIGO_QR_IMPRESION_PIE +
                                     "[C]" + ConectionHelper.G_TICKET_T700_INFO_PIE + "\n" +
                                     "[C]" + ConectionHelper.G_TICKET_PUBLICIDAD_SAMM + "\n" +
                                     "[C]" + ConectionHelper.G_TICKET_PUBLICIDAD_SAMM2 + "\n" +
                                     "[C]---------- CORTE AQUI ----------" + "\n\n";

                L_DATO_IMPRESION =  printTemplate;
        }

        // The returned printer, carrying this text, is what printBluetooth passes to
        // AsyncBluetoothEscPosPrint.execute.
        return printer.addTextToPrint(L_DATO_IMPRESION);

    }

    /**
     * Left-pads text to roughly center it in 32 characters by adding (32 - length) / 2 + 1 spaces,
     * so "ABC" gets 15. Text of 32 or more characters is returned unchanged, and nothing is added
     * on the right. A null argument throws.
     */
    public static String centrar(String cadena){
        StringBuilder result=new StringBuilder();
        if(cadena.length()<32){
            int lresta = 32 - cadena.length();
            for (int i=0;i<=lresta/2;i++){
                result.append(" ");
            }
        }
        result.append(cadena);
        return result.toString();
    }

    /**
     * Left-pads short values so they sit further right after a label. Below 10 characters it adds
     * 10 - length + 1 spaces, so "5,00" gets 7 and becomes 11 characters wide. Longer values are
     * returned unchanged.
     */
    public static String AlinearDerecha(String cadena){
        StringBuilder result=new StringBuilder();
        if(cadena.length()<10){
            int lresta = 10 - cadena.length();
            for (int i=0;i<=lresta;i++){
                result.append(" ");
            }
        }
        result.append(cadena);
        return result.toString();
    }

}
