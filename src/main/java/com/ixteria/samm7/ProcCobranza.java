/*
 * Screen for looking up a customer's open sales documents and turning them into an
 * account-statement PDF or a printed ticket. A customer code is typed in or picked from a grid
 * activity, and the name is then looked up in two tables in turn. GetData loads the document list
 * into adPINV, and that adapter's rows feed both the PDF and the 58-column ticket. Customer code,
 * name, the chosen document and the totals pass between screens through shared static fields such
 * as ConectionHelper.T700_CLIENTE. The PDF is drawn on one Canvas page, saved, copied to Downloads
 * and shared. Tickets are built as tagged text for a Bluetooth printer, or sent line by line
 * through the print helper singleton.
 */
package com.ixteria.samm7;

import static com.ixteria.samm7.ConectionHelper.*;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.utils.SunmiPrintHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Set;

/**
 * Fields such as lusuario, limpresora_ticket, base_cliente, servidor and the G_ totals are used
 * unqualified here, coming from BaseActivity or the static import of ConectionHelper, so their
 * values are set outside this class.
 */
public class ProcCobranza extends BaseActivity {

    /**
     * Request code sent with the WRITE_EXTERNAL_STORAGE request in VerificarPermisoPDF and in
     * generarPdf's fallback path.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 1;
    /**
     * File finally handed to compartirPDF: the Downloads copy when copyFileToDownloads succeeds,
     * otherwise the PDF generarPdf just wrote.
     */
    File G_PDF_PUBLICO;
    /**
     * Adapter over the document rows built by GetData; it stays null until then. generarPdf and
     * the 58-column ticket read rows back from it with getItem, so both need GetData to have run
     * first.
     */
    SimpleAdapter adPINV;
    /**
     * Device manufacturer string, appended to the QR payload on printed receipts together with the
     * user id.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;
    /**
     * Printer chosen in ElegirImpresora; it stays set for the life of the activity and is the
     * connection getAsyncEscPosPrinter builds each job on.
     */
    private BluetoothConnection selectedDevice;
    /**
     * Company header values for the PDF, filled from the empresas table inside generarPdf; of
     * these only the company name and L_TITULO_DEL_RECIBO are drawn on the page.
     */
    String L_EMPRESA_COMPROBANTE = "", L_RUC_COMPROBANTE = "", L_ESLOGAN_COMPROBANTE = "", L_TELEFONO_EMPRESA_COMPROBANTE = "",
            L_DIRECCION_COMPROBANTE = "", L_TELEFONO_COMPROBANTE = "", L_CIUDAD_COMPROBANTE = "", L_CORREO_COMPROBANTE = "", L_TITULO_DEL_RECIBO = "";
    /**
     * Logo decoded from the binmagerecibos row, scaled to 200x200 on load and again to 70x70 when
     * drawn.
     */
    Bitmap l_logo = null;
    /**
     * Extra text drawn under the client block, one line per newline; generarPdf resets it to empty
     * on every run.
     */
    String descripcionText = "";
    /**
     * L_TOTAL_ACTUAL receives the client debt total inside generarPdf for the totals lines;
     * G_MAX_DOCUMENTO_RECIBO is the receipt number printed in large type and encoded in the QR
     * code on the tickets.
     */
    Double L_TOTAL_ACTUAL = 0.00, G_MAX_DOCUMENTO_RECIBO = 0.00;
    /**
     * Amount printed in digits and in words on the receipt-style tickets (80, 58SF and the
     * line-by-line printer).
     */
    double G_IMPORTE_SELECCIONADO = 0.00;
    /**
     * Company header for tickets, filled by getAsyncEscPosPrinter or onClick just before printing;
     * FIRMA_ASIGNADA is compared with INACTIVO to decide whether a signature image is attempted.
     */
    String L_EMPRESA = "", L_RUC = "", L_ESLOGAN = "", L_TELEFONO_EMPRESA = "", FIRMA_ASIGNADA = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn behind the system bars; the inset listener below then pads the root
        // view R.id.main by the bar sizes so nothing sits under them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_proc_cobranza);
        // Keeps the display awake while this screen is in front, since the flag is set on this
        // activity's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        TextInputLayout BuscarClientesNombre = findViewById(R.id.txt_ClienteCobranzaICONO);
        // The end icon of the customer field opens the customer grid; the pick comes back through
        // someActivityResultLauncher.
        BuscarClientesNombre.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buscar_clientes();
            }
        });
        EditText txt_codigo_cliente = (EditText) findViewById(R.id.txtCodigocobranzasCTA);
        // Looks up the customer name when the code field loses focus. It repeats verificar_cliente
        // step for step, so a change to one lookup needs the same change in the other.
        txt_codigo_cliente.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String l_where_vendedor = "";
                    EditText txt_codigo = (EditText) findViewById(R.id.txtCodigocobranzasCTA);
                    TextView txt_nombre = (TextView) findViewById(R.id.lbl_COBRANZA_nombre_cliente);
                    // Cleared first so that the emptiness test further down tells whether the
                    // first query found an active customer.
                    txt_nombre.setText("");
                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connection = conectionHelper.connectionclass();
                        if (connection != null) {
                            // With the SI setting only customers assigned to the logged-in user
                            // match; the extra clause adds a second placeholder that must receive
                            // a value.
                            if (G_VER_SOLO_CLIENTES_ASIGNADOS.equals("SI")) {
                                l_where_vendedor = " AND vendedor=?";
                            }
                            String query = "Select nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, pais, ciudad, zona_venta, cartera, observaciones   from " + base_cliente + ".dbo.clientes where codigo = ? AND estado = 'ACTIVO' " + l_where_vendedor + " ";
                            PreparedStatement st = connection.prepareStatement(query);
                            st.setString(1, txt_codigo.getText().toString());
                            // The seller is bound only when the clause was added, keeping the
                            // bound values equal to the placeholders: code 1001 with SI binds 1001
                            // and lusuario, without SI only 1001.
                            if (!l_where_vendedor.isEmpty()) {
                                st.setString(2, String.valueOf(lusuario));
                            }
                            ResultSet rs = st.executeQuery();
                            // When several rows match, each overwrites the label, so the last one
                            // wins; no matching row leaves the label empty.
                            while (rs.next()) {
                                txt_nombre.setText(rs.getString(1).toString().trim());
                            }
                            connection.close();
                        }

                    } catch (Exception ex) {
                        // Any failure in the first lookup is shown as a long toast, and the
                        // fallback lookup below still runs.
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                    }
                    // Fallback for a code not found as an active (and, when required, assigned)
                    // customer: the second table is searched and the name is nombre and apellido
                    // joined by a space, with nulls turned into empty strings by COALESCE. Errors
                    // here are dropped silently and leave the label empty.
                    if (txt_nombre.getText().length() == 0) {
                        txt_nombre.setText("");
                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            Connection connection = conectionHelper.connectionclass();
                            if (connection != null) {
                                String query = "Select COALESCE(nombre,''), COALESCE(apellido,'') from NISSI2.dbo.zclidb where codigo = ? ";
                                PreparedStatement st = connection.prepareStatement(query);
                                st.setString(1, txt_codigo.getText().toString());
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    txt_nombre.setText(rs.getString(1).toString().trim() + " " + rs.getString(2).toString().trim());
                                }
                                connection.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (txt_codigo_cliente.getText().toString().trim().length() == 0) {
                    }
                }
            }
        });
    }

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. On RESULT_OK it fills code and name from the static T700_CLIENTE and
     * T700_NOMBRE_CLIENTE, not from the returned Intent.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        EditText CodigoCliente = (EditText) findViewById(R.id.txtCodigocobranzasCTA);
                        CodigoCliente.setText(ConectionHelper.T700_CLIENTE);
                        TextView NombreCliente = (TextView) findViewById(R.id.lbl_COBRANZA_nombre_cliente);
                        NombreCliente.setText(ConectionHelper.T700_NOMBRE_CLIENTE);
                    }
                }
            });

    /**
     * Opens the customer grid; the chosen customer arrives through the launcher registered above.
     */
    public void buscar_clientes() {
        Intent intent = new Intent(this, T700_GridClientes.class);
        someActivityResultLauncher.launch(intent);
    }

    ActivityResultLauncher<Intent> ActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                    }
                }
            });
    /**
     * Result path of the document detail screen: on RESULT_OK the list is rebuilt through GetData
     * from a fresh getlist call. Any other result leaves the list as it was.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncher_detalles = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        GetData();
                    }
                }
            });

    /**
     * Rebuilds the document list for the code in the field, and the order matters. The code goes
     * into T700_CLIENTE, verificar_cliente refreshes the name label, and that label is copied into
     * T700_NOMBRE_CLIENTE. Only then is getlist called and a new adapter set.
     */
    public void GetData() {
        EditText txt_codigo = (EditText) findViewById(R.id.txtCodigocobranzasCTA);
        ConectionHelper.T700_CLIENTE = txt_codigo.getText().toString();
        verificar_cliente();
        TextView txt_nombre = (TextView) findViewById(R.id.lbl_COBRANZA_nombre_cliente);
        ConectionHelper.T700_NOMBRE_CLIENTE = txt_nombre.getText().toString();
        ListView lstView = (ListView) findViewById(R.id.ListaDocumentosCobranzas);
        ListaDocCobranzas MyData = new ListaDocCobranzas();
        List<Map<String, String>> MydataList = MyData.getlist();
        // Map keys read from each row. The key at position i fills the view id at position i of
        // Tow, so both arrays must keep the same length and order.
        String[] Fromw = {
                "identificador",
                "documento",
                "nombre_sucursal",
                "cliente",
                "nombre_cliente",
                "fecha_venta",
                "saldo",
                "importe_total"
        };
        int[] Tow = {
                R.id.COBRANZA_identificador,
                R.id.COBRANZA_documento,
                R.id.COBRANZA_nombre_sucursal,
                R.id.COBRANZA_cliente,
                R.id.COBRANZA_nombre_cliente,
                R.id.COBRANZA_fecha,
                R.id.COBRANZA_saldo,
                R.id.COBRANZA_importe_original
        };
        // A new adapter replaces adPINV on every call, so the PDF and tickets always read the list
        // last loaded.
        adPINV = new SimpleAdapter(ProcCobranza.this, MydataList, R.layout.docucobranzaslayout, Fromw, Tow);
        lstView.setAdapter(adPINV);
        // Tapping a row first stores the row's identifier, as a double, and its document string in
        // shared static fields, then opens the detail screen, whose result reloads this list.
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(i);
                    String id = map.get("identificador");
                    // A missing or blank id becomes 0, and surrounding spaces are trimmed, so " 57
                    // " parses to 57.0. A non-numeric id such as A1 makes parseDouble throw, and
                    // the catch shows a short toast instead of opening details.
                    if (id == null || id.trim().isEmpty()) {
                        id = "0";
                    }
                    String id1 = id.trim();
                    ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700 = Double.parseDouble(id1);
                    ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO = map.get("documento");
                    Intent proceso = new Intent(ProcCobranza.this, PROC_CobranzasDetalles.class);
                    ActivityResultLauncher_detalles.launch(proceso);
                } catch (Exception exception) {
                    Toast.makeText(getApplicationContext(), "ERROR:  " + exception, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Takes a View so it matches the android:onClick signature; it just reloads the list.
     */
    public void BuscarDocumentos(View v) {
        GetData();
    }

    /**
     * Fills the name label for the code in the field, first from active customers in base_cliente
     * and then from the second table when that gives nothing. GetData calls it before copying the
     * label into T700_NOMBRE_CLIENTE.
     */
    public void verificar_cliente() {
        String l_where_vendedor = "";
        EditText txt_codigo = (EditText) findViewById(R.id.txtCodigocobranzasCTA);
        TextView txt_nombre = (TextView) findViewById(R.id.lbl_COBRANZA_nombre_cliente);
        txt_nombre.setText("");
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Same assignment filter as the focus listener: SI adds a seller placeholder,
                // which is bound to lusuario below.
                if (G_VER_SOLO_CLIENTES_ASIGNADOS.equals("SI")) {
                    l_where_vendedor = " AND vendedor=?";
                }
                String query = "Select nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, pais, ciudad, zona_venta, cartera, observaciones   from " + base_cliente + ".dbo.clientes where codigo = ? AND estado = 'ACTIVO' " + l_where_vendedor + " ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, txt_codigo.getText().toString());
                if (!l_where_vendedor.isEmpty()) {
                    st.setString(2, String.valueOf(lusuario));
                }
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    txt_nombre.setText(rs.getString(1).toString().trim());
                }
                connection.close();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
        // An empty label after the first query, whether from no match or from an error, triggers
        // the second lookup; its errors are ignored.
        if (txt_nombre.getText().length() == 0) {
            txt_nombre.setText("");
            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();
                if (connection != null) {
                    String query = "Select COALESCE(nombre,''), COALESCE(apellido,'') from NISSI2.dbo.zclidb where codigo = ? ";
                    PreparedStatement st = connection.prepareStatement(query);
                    st.setString(1, txt_codigo.getText().toString());
                    ResultSet rs = st.executeQuery();
                    while (rs.next()) {
                        txt_nombre.setText(rs.getString(1).toString().trim() + " " + rs.getString(2).toString().trim());
                    }
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Offers printing or a PDF for the loaded list. A null or empty adapter stops here with a
     * toast, which also keeps generarPdf and the tickets from reading a missing adPINV.
     */
    public void ImprimirExtracto(View view) {
        ListView lstView = (ListView) findViewById(R.id.ListaDocumentosCobranzas);
        if (lstView.getAdapter() == null || lstView.getAdapter().getCount() <= 0) {
            Toast.makeText(getApplicationContext(), "No hay nada que imprimir...", Toast.LENGTH_LONG).show();
        } else {
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("SAMM ERP");
                alert.setMessage("EXTRACTO DEL CLIENTE.");
                final EditText CantAUTO = new EditText(this);
                CantAUTO.setHeight(100);
                CantAUTO.setWidth(340);
                CantAUTO.setGravity(Gravity.LEFT);
                CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER);
                CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // IMPRIMIR goes to printer selection, which prints as soon as a paired device is
                // chosen. GENERAR PDF goes through the permission check. Both buttons swallow any
                // exception.
                alert.setPositiveButton("IMPRIMIR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String CANTIDAD_AUTO_INSUMOS = CantAUTO.getText().toString();
                        try {
                            ElegirImpresora(null);
                        } catch (Exception e1) {
                        }
                    }
                }).setNegativeButton("GENERAR PDF", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            VerificarPermisoPDF(null);
                        } catch (Exception e) {
                        }
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes this screen without setting a result.
     */
    public void Cerrar(View view) {
        finish();
    }

    /**
     * In both branches generarPdf runs right away. When storage permission is missing, the request
     * is shown after the attempt, and generarPdf itself falls back to app storage if the public
     * write fails.
     */
    public void VerificarPermisoPDF(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            try {
                generarPdf();
            } catch (Exception e) {
            }
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST
            );
        } else {
            try {
                generarPdf();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a one-page account statement from adPINV and the shared debt total, writes it, copies
     * it to Downloads and opens the share chooser. Drawing follows page order: watermark, header
     * box and logo, client block, table grid, total box, rows, totals in digits and words, then
     * the footer.
     */
    public void generarPdf() {
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Company header read with the shared query timeout; with several rows the last
                // one wins, and a failure leaves the earlier values, which are empty on first use.
                String query = "Select nombre, ruc, eslogan, telefono1 from empresas ";
                Statement st = connection.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                List<String> as = new ArrayList<String>();
                while (rs.next()) {
                    L_EMPRESA_COMPROBANTE = rs.getString("nombre");
                    L_RUC_COMPROBANTE = rs.getString("ruc");
                    L_ESLOGAN_COMPROBANTE = rs.getString("eslogan");
                    L_TELEFONO_EMPRESA_COMPROBANTE = rs.getString("telefono1");
                }
                connection.close();
            }
        } catch (Exception e) {
        }

        L_TITULO_DEL_RECIBO = "ESTADO DE CUENTA";
        Date currentDate = new Date();
        // Underscores in the pattern keep slashes and colons out of the file name, and the name
        // also carries the client code, so each client and each second gets its own file.
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault());
        String timestamp = sdf.format(currentDate);
        String G_NOMBRE_ARCHIVO = "SAMM_ESTADO_CTA_" + ConectionHelper.T700_CLIENTE + "_" + timestamp + ".pdf";
        descripcionText = "";
        PdfDocument pdfDocument = new PdfDocument();
        TextPaint titulo = new TextPaint();
        TextPaint fecha = new TextPaint();
        TextPaint lnumeroArriba = new TextPaint();
        TextPaint cliente = new TextPaint();
        TextPaint condicion = new TextPaint();
        TextPaint importe = new TextPaint();
        TextPaint total = new TextPaint();
        TextPaint descripcion = new TextPaint();
        TextPaint tabla = new TextPaint();

        // Define el color y tamaño del texto del marco de agua
        PdfDocument.PageInfo paginaInfo = new PdfDocument.PageInfo.Builder(816, 1500, 1).create();
        PdfDocument.Page pagina1 = pdfDocument.startPage(paginaInfo);
        Canvas canvas = pagina1.getCanvas();
        Paint paintWatermark = new Paint();
        paintWatermark.setTextSize(14);
        paintWatermark.setColor(Color.LTGRAY);
        paintWatermark.setAntiAlias(true);
        paintWatermark.setTextAlign(Paint.Align.CENTER);
        paintWatermark.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintWatermark.setAlpha(100);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        String watermarkText = "RECIBO DE DINERO";
        // The rotation is wrapped in save and restore so only the watermark is tilted. The text
        // grid runs from minus one to two page sizes in each direction so the rotated rows still
        // reach every corner, with one copy every 150 across and every 50 down.
        canvas.save();
        canvas.rotate(-45, width / 2, height / 2);
        int spacing = 150; // ajusta según prefieras
        for (int y = -height; y < height * 2; y += 50) {
            for (int x = -width; x < width * 2; x += spacing) {
                canvas.drawText(watermarkText, x, y, paintWatermark);
            }
        }
        canvas.restore();
        Boolean L_MOSTRAR_LOGO = false;
        // Resource bitmap used as the starting value; it is drawn only when the database logo
        // loads, because L_MOSTRAR_LOGO stays false otherwise.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nissi);
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            // Lógica para establecer la conexión a tu base de datos
            Statement statement = connection.createStatement();
            // Reads the first LOGO row. No row, a null column or a null connection makes a call
            // throw; the stack trace is printed and the page goes without a logo.
            String selectQuery = "SELECT imagen from binmagerecibos where tipo ='LOGO' ";
            ResultSet resultSet = statement.executeQuery(selectQuery);
            resultSet.next();
            // Obtener los bytes de la imagen
            byte[] bytesImageDB = resultSet.getBytes(1);
            l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
            l_logo = Bitmap.createScaledBitmap(l_logo, 200, 200, false);
            bitmap = l_logo;
            L_MOSTRAR_LOGO = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int logoWidth = 70;   // Ancho deseado de la imagen
        int logoHeight = 70;   // Alto deseado de la imagen
        int espacioLogo = 10;   // Espacio entre el borde izquierdo del cuadro y el logo

        // On this page a width of 816 gives cuadroWidth 786 and a right edge of 806, so the clamp
        // below does not trigger. The logo sits at x 30 and y 20 + (80 - 70) / 2 = 25.
        int canvasWidth = canvas.getWidth();
        int cuadroWidth = canvasWidth - 30;
        int cuadroHeight = 80;    // Altura del cuadro
        int cuadroLeft = 20;    // Posición izquierda del cuadro
        int cuadroTop = 20;     // Posición superior del cuadro
        int cuadroRight = cuadroLeft + cuadroWidth;
        int cuadroBottom = cuadroTop + cuadroHeight;

        // Si el cuadro se sale del ancho del canvas, ajustamos
        if (cuadroRight > canvasWidth) {
            cuadroRight = canvasWidth;
            cuadroLeft = cuadroRight - cuadroWidth;
        }

        int logoLeft = cuadroLeft + espacioLogo;
        int logoTop = cuadroTop + (cuadroHeight - logoHeight) / 2;

        // Dibujar el rectángulo con sombra en la parte superior
        Paint paintCuadro = new Paint();
        paintCuadro.setColor(Color.WHITE);
        paintCuadro.setStyle(Paint.Style.FILL);
        paintCuadro.setStrokeWidth(2);
        paintCuadro.setAntiAlias(true);
        paintCuadro.setShadowLayer(10, 0, 0, Color.BLACK);
        // The drawn right edge is pulled in a further 30, to 776; corner radii are 30 across and
        // 10 down, and the shadow layer adds a soft black edge around the white fill.
        canvas.drawRoundRect(cuadroLeft, cuadroTop, cuadroRight - 30, cuadroBottom, 30, 10, paintCuadro);

        if (L_MOSTRAR_LOGO) {
            // Escalar la imagen para ajustarla al cuadro
            Bitmap bitmapEscala = Bitmap.createScaledBitmap(bitmap, logoWidth, logoHeight, false);
            // Dibujar la imagen sobre el cuadro
            canvas.drawBitmap(bitmapEscala, logoLeft, logoTop, null);
        }
        titulo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titulo.setTextSize(20);
        String L_TITULOrazonnegocio = L_EMPRESA_COMPROBANTE;
        float textWidthTitulo2 = titulo.measureText(L_TITULOrazonnegocio);
        // Centered by subtracting the measured text width from the page width and halving; the
        // company name sits on baseline 50 and the title on 70.
        float xTitulo2 = (canvas.getWidth() - textWidthTitulo2) / 2;
        canvas.drawText(L_TITULOrazonnegocio, xTitulo2, 50, titulo);
        String L_TITULOrazonRUC = L_TITULO_DEL_RECIBO;
        float textWidthTitulo = titulo.measureText(L_TITULOrazonRUC);
        float xTitulo = (canvas.getWidth() - textWidthTitulo) / 2;
        canvas.drawText(L_TITULOrazonRUC, xTitulo, 70, titulo);
        lnumeroArriba.setTypeface(Typeface.create("monospace", Typeface.NORMAL));
        lnumeroArriba.setTextSize(24);
        lnumeroArriba.setUnderlineText(false);
        String L_TITULONUMERO = " ";
        canvas.drawText(L_TITULONUMERO, 600, 60, lnumeroArriba);
        fecha.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        fecha.setTextSize(14);
        fecha.setUnderlineText(false);
        // Date text in the device locale with only the first letter upper-cased.
        String formattedDate = formatDateWithCapitalizedDay();
        // Client block: labels at x 10, colons at 150 and values at 170, on baselines 140, 160 and
        // 180. The client code is printed under the R.U.C. label.
        canvas.drawText("FECHA DE REPORTE", 10, 140, fecha);
        canvas.drawText(":", 150, 140, fecha);
        canvas.drawText(formattedDate, 170, 140, fecha);
        cliente.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cliente.setTextSize(14);
        cliente.setUnderlineText(false);
        String nombreCliente = ConectionHelper.T700_NOMBRE_CLIENTE;
        canvas.drawText("NOMBRE DEL CLIENTE ", 10, 160, cliente);
        canvas.drawText(":", 150, 160, cliente);
        canvas.drawText(nombreCliente, 170, 160, cliente);
        condicion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        condicion.setTextSize(14);
        condicion.setUnderlineText(false);
        String CodigoCliente = ConectionHelper.T700_CLIENTE;
        canvas.drawText("R.U.C.", 10, 180, condicion);
        canvas.drawText(":", 150, 180, condicion);
        canvas.drawText(CodigoCliente, 170, 180, condicion);

        // ImprimIendo la descripcion
        descripcion.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        descripcion.setTextSize(14);
        // With descripcionText empty, split returns one empty string, so one blank line is drawn
        // at 180 and y ends at 195, which puts the table header at 215.
        String[] arrDescripcion = descripcionText.split("\n");
        int y = 180; // Punto vertical inicial
        for (int i = 0; i < arrDescripcion.length; i++) {
            String line = arrDescripcion[i];
            canvas.drawText(line, 10, y, descripcion);
            y += 15; // Ajustar la altura para la siguiente línea
        }

        List<String> datosTabla = new ArrayList<>();
        int cantidadProductos = adPINV.getCount();
        // The column widths add up to 770, which is why the horizontal lines and the total box end
        // at xTabla + 770 = 780.
        int columnas = 5; // Número de columnas (Nº, FECHA, DOCUMENTO, IMPORTE TOTAL, SALDO)
        int[] anchosColumnas = {100, 150, 200, 150, 170}; // Ancho de cada columna

        // Posición de la tabla
        int xTabla = 10;
        int yTabla = y + 20; // Punto vertical inicial para la tabla
        int espacioEntreFilas = 20; // Espacio vertical entre filas

        // Encabezados de columna
        canvas.drawText("Nº", xTabla, yTabla, tabla);
        // Header text sits on the yTabla baseline, the same y as the first grid line, at each
        // column's left edge: 10, 110, 260, 460 and 610.
        canvas.drawText("FECHA", xTabla + anchosColumnas[0], yTabla, tabla);
        canvas.drawText("DOCUMENTO", xTabla + anchosColumnas[0] + anchosColumnas[1], yTabla, tabla);
        canvas.drawText("IMPORTE TOTAL", xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2], yTabla, tabla);
        canvas.drawText("SALDO", xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2] + anchosColumnas[3], yTabla, tabla);
        // Dibujando líneas horizontales de la tabla
        for (int i = 0; i <= cantidadProductos; i++) {
            // One line per row boundary: n rows give n + 1 lines, from 215 down to 215 + 20n.
            canvas.drawLine(xTabla, yTabla + i * espacioEntreFilas, xTabla + 770, yTabla + i * espacioEntreFilas, tabla);
        }
        try {
            // Cerrando la tabla con una línea vertical al final de los datos
            canvas.drawLine(xTabla, yTabla, xTabla, yTabla + cantidadProductos * espacioEntreFilas, tabla);
            // Six vertical lines, at 10, 110, 260, 460, 610 and 780, run from the header baseline
            // down to the last row boundary.
            canvas.drawLine(xTabla + anchosColumnas[0], yTabla, xTabla + anchosColumnas[0], yTabla + cantidadProductos * espacioEntreFilas, tabla);
            canvas.drawLine(xTabla + anchosColumnas[0] + anchosColumnas[1], yTabla, xTabla + anchosColumnas[0] + anchosColumnas[1], yTabla + cantidadProductos * espacioEntreFilas, tabla);
            canvas.drawLine(xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2], yTabla, xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2], yTabla + cantidadProductos * espacioEntreFilas, tabla);
            canvas.drawLine(xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2] + anchosColumnas[3], yTabla, xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2] + anchosColumnas[3], yTabla + cantidadProductos * espacioEntreFilas, tabla);
            canvas.drawLine(xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2] + anchosColumnas[3] + anchosColumnas[4], yTabla, xTabla + anchosColumnas[0] + anchosColumnas[1] + anchosColumnas[2] + anchosColumnas[3] + anchosColumnas[4], yTabla + cantidadProductos * espacioEntreFilas, tabla);
        } catch (Exception e) {
        }
        try {
            // The total box sits just below the grid over the last column span, 610 to 780, and is
            // one row (20) tall. Its text is centered at x 695 on baseline y0 + 16: for 3 rows y0
            // is 275, so the baseline is 291.
            float y0 = yTabla + cantidadProductos * espacioEntreFilas;
            float altoTotal = espacioEntreFilas;

            // Coordenadas de inicio y fin de la línea horizontal
            float x0Line = xTabla;
            float x1Line = xTabla + 770;
            canvas.drawLine(x0Line, y0, x1Line, y0, tabla);

            // Coordenadas del cuadro
            float x0Rect = xTabla + 600;
            float x1Rect = xTabla + 770;
            // Crear un Paint para definir el estilo del cuadro
            Paint rectPaint = new Paint();
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(Color.BLACK); // Puedes cambiar el color según tu necesidad
            rectPaint.setStrokeWidth(2); // Grosor de la línea

            // Dibujar el cuadro
            canvas.drawRect(x0Rect, y0, x1Rect, y0 + altoTotal, rectPaint);
            // Añadir un texto dentro del rectángulo
            Paint texto = new Paint();
            texto.setColor(Color.BLACK);
            texto.setTextSize(16);
            texto.setTextAlign(Paint.Align.CENTER); // Centra el texto

            // Coordenadas para centrar el texto
            float textXCenter = (x0Rect + x1Rect) / 2; // Centrar horizontalmente
            float textYCenter = y0 - 4 + altoTotal / 2; // Ajustar el texto hacia abajo
            canvas.drawText(String.valueOf(formatNumber(G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE)), textXCenter, textYCenter + 10, texto);
        } catch (Exception e) {
        }
        // Flattens the rows into datosTabla, five cells each: running number, date, document,
        // total, and balance with the SALDO TOTAL marker stripped. The loop goes one index past
        // the last row; that getItem throws and the catch ends the loop, which also happens at any
        // row missing saldo.
        for (int i = 0; i <= adPINV.getCount(); i++) {
            try {
                Map<String, String> rowData = (Map<String, String>) adPINV.getItem(i);
                String ColumnaFecha = rowData.get("fecha_venta");
                String ColumnaDocumento = rowData.get("documento");
                String ColumnaImporte = rowData.get("importe_total");
                String ColumnaSaldo = rowData.get("saldo").toString().replace("SALDO TOTAL", "");
                for (int j = 0; j < columnas; j++) {
                    if (j == 0) {
                        datosTabla.add(String.valueOf(i + 1));
                    } else if (j == 1) {
                        datosTabla.add(ColumnaFecha);
                    } else if (j == 2) {
                        datosTabla.add(ColumnaDocumento);
                    } else if (j == 3) {
                        datosTabla.add(ColumnaImporte);
                    } else if (j == 4) {
                        datosTabla.add(ColumnaSaldo);
                    }
                }
            } catch (Exception e) {
                break;
            }
        }

        // The number of rows is datosTabla.size() divided by columnas, rounded up when cells are
        // left over.
        int filas = datosTabla.size() / columnas;
        if (datosTabla.size() % columnas != 0) {
            filas++;
        }

        // Dibujando datos de la tabla
        Integer YSUMA = 0;
        // Cell i goes to column i % 5 and row i / 5, and x adds the widths of the earlier columns.
        // Row r's baseline is yTabla + 20r + 15: cell 7 is row 1, column 2 (DOCUMENTO), drawn
        // left-aligned at x 260 + 10 = 270 and y 250.
        for (int i = 0; i < datosTabla.size(); i++) {
            int x = xTabla;
            for (int j = 0; j < i % columnas; j++) {
                x += anchosColumnas[j];
            }
            // Alinear texto a la derecha si el índice de columna es 5
            if (i % columnas == 5) {
                float textWidth = tabla.measureText(datosTabla.get(i));
                canvas.drawText(datosTabla.get(i), x + anchosColumnas[i % columnas] - textWidth, yTabla + (i / columnas + 1) * espacioEntreFilas - 2, tabla);
            }
// Alinear texto a la derecha en la columna IMPORTE TOTAL
            else if (i % columnas == 3) {
                // Right-aligned with a 10-point inset: the start x is the column's end, minus 10,
                // minus the text width. Column 3 ends at 610, so an amount 40 wide starts at 560.
                float textWidth = tabla.measureText(datosTabla.get(i));
                canvas.drawText(datosTabla.get(i), x - 10 + anchosColumnas[i % columnas] - textWidth, yTabla - 3 + (i / columnas + 1) * espacioEntreFilas - 2, tabla);
            }
// Alinear texto a la derecha en la columna SALDO
            else if (i % columnas == 4) {
                float textWidth = tabla.measureText(datosTabla.get(i));
                canvas.drawText(datosTabla.get(i), x - 10 + anchosColumnas[i % columnas] - textWidth, yTabla - 3 + (i / columnas + 1) * espacioEntreFilas - 2, tabla);
            }
// Alinear texto a la izquierda para otras columnas
            else {
                canvas.drawText(datosTabla.get(i), x + 10, yTabla - 3 + (i / columnas + 1) * espacioEntreFilas - 2, tabla);
            }
            // Tracks the baseline of the last cell drawn. With no cells it stays 0, so the totals
            // below would start at 60.
            YSUMA = (yTabla - 3 + (i / columnas + 1) * espacioEntreFilas - 2);

        }
        try {
            YSUMA = YSUMA + 60;
        } catch (Exception e) {
        }
        try {
            // The debt total from the shared field is copied once so that both totals lines use
            // the same value.
            L_TOTAL_ACTUAL = G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE;
        } catch (Exception e) {
        }
        TextPaint TOTAL_FINAL = new TextPaint();
        TOTAL_FINAL.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TOTAL_FINAL.setTextSize(14);
        TOTAL_FINAL.setUnderlineText(false);
        canvas.drawText("IMPORTE TOTAL : ***" + formatNumber(L_TOTAL_ACTUAL) + "***", 10, YSUMA, TOTAL_FINAL);
        YSUMA = YSUMA + 20;
        // The words come from cantidadConLetra on Double.toString and are upper-cased here, with
        // decimals dropped: 1250000.0 gives UN MILLÓN DOSCIENTOS CINCUENTA MIL.
        canvas.drawText("SON GUARANIES : ***" + cantidadConLetra(L_TOTAL_ACTUAL.toString()).toString().toUpperCase() + "***", 10, YSUMA, TOTAL_FINAL);
        YSUMA = YSUMA + 60;
        Boolean L_AREA_DE_FIRMA = false;
        //AREA DE LA FIRMA DEL USUARIO
        if (L_AREA_DE_FIRMA) {
            String Usuario = "______________________________";
            float widthTexto = TOTAL_FINAL.measureText(Usuario);
            float posX = (canvas.getWidth() - widthTexto) / 2;
            canvas.drawText(Usuario, posX, YSUMA, TOTAL_FINAL);
            YSUMA = YSUMA + 20;
            String NombreUsuario = lnombreusuario.toUpperCase();
            float widthTexto2 = TOTAL_FINAL.measureText(NombreUsuario);
            float posX2 = (canvas.getWidth() - widthTexto2) / 2;
            canvas.drawText(NombreUsuario, posX2, YSUMA, TOTAL_FINAL);
            // OBTENER EL TELEFONO DEL ENCARGADO
            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();
                if (connection != null) {
                    String query = "Select COALESCE(telefono,'') as telefono from usuarios where id = ? AND estado = 'ACTIVO' ";
                    PreparedStatement st = connection.prepareStatement(query);
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.setString(1, String.valueOf(lusuario));
                    ResultSet rs = st.executeQuery();
                    List<String> as = new ArrayList<String>();
                    while (rs.next()) {
                        servidor.G_SESION_TELEFONO = rs.getString("telefono");
                    }
                    connection.close();
                }
            } catch (Exception e) {
            }
            YSUMA = YSUMA + 20;
            String G_TELEFONO_USUARIO = servidor.G_SESION_TELEFONO;
            float widthTexto3 = TOTAL_FINAL.measureText(G_TELEFONO_USUARIO);
            float posX3 = (canvas.getWidth() - widthTexto3) / 2;
            canvas.drawText(G_TELEFONO_USUARIO, posX3, YSUMA, TOTAL_FINAL);
        }
        //Publicidad
        Boolean PublicidadCentrada = false;
        if (PublicidadCentrada) {
            //lineas de texto - publicidad
            String lineaTexto1 = "Generado por Sistema SAMM® ERP";
            String lineaTexto2 = "www.erpvendor.example";
            Paint textoPaint = new Paint();
            textoPaint.setTextSize(11);
            // Obtén el ancho del texto
            float textWidthLinea1 = textoPaint.measureText(lineaTexto1);
            float textWidthLinea2 = textoPaint.measureText(lineaTexto2);
            // Calcula la posición para centrar el texto
            float xLinea1 = (canvas.getWidth() - textWidthLinea1) / 2;
            float xLinea2 = (canvas.getWidth() - textWidthLinea2) / 2;
            float yLinea = canvas.getHeight() - 20; // 20 píxeles desde el borde inferior
            // Dibuja las líneas de texto centradas en el lienzo
            canvas.drawText(lineaTexto1, xLinea1, yLinea, textoPaint);
            canvas.drawText(lineaTexto2, xLinea2, yLinea + 18, textoPaint);
        } else {
            // This is the branch taken. Both lines are right-aligned 30 from the page edge, at 30
            // and 12 above the bottom.
            String lineaTexto1 = "Generado por Sistema SAMM® ERP";
            String lineaTexto2 = "www.erpvendor.example";
            Paint textoPaint = new Paint();
            textoPaint.setTextSize(11);
            // Calcula la posición para el margen derecho
            float margenDerecho = 30; // Ajusta este valor según tus necesidades
            float xLinea1 = canvas.getWidth() - textoPaint.measureText(lineaTexto1) - margenDerecho;
            float xLinea2 = canvas.getWidth() - textoPaint.measureText(lineaTexto2) - margenDerecho;
            float yLinea = canvas.getHeight() - 30;
            // Dibuja las líneas de texto en la parte derecha alineada al margen
            canvas.drawText(lineaTexto1, xLinea1, yLinea, textoPaint);
            canvas.drawText(lineaTexto2, xLinea2, yLinea + 18, textoPaint);
        }
        // Pie de Pagina
        Paint textoPaint = new Paint();
        float yLinea = canvas.getHeight() - 20; // 20 píxeles desde el borde inferior
        String LineaPie1 = "";
        String LineaPie2 = "";
        Paint textoPaintPie = new Paint();
        textoPaint.setTextSize(11);
        canvas.drawText(LineaPie1, 10, yLinea, textoPaintPie);
        canvas.drawText(LineaPie2, 10, yLinea + 18, textoPaintPie);
        // The page must be finished before writeTo, and the document stays open until every write
        // attempt below is done.
        pdfDocument.finishPage(pagina1);
        // The first attempt writes to the root of shared external storage. On any failure the same
        // document goes to app-internal storage, and the permission is requested again when it is
        // still missing. file ends up naming the last location tried.
        File file = new File(Environment.getExternalStorageDirectory(), G_NOMBRE_ARCHIVO);
        try {
            pdfDocument.writeTo(new FileOutputStream(file));
            Toast.makeText(this, "Se creó el PDF correctamente", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_REQUEST
                );
                try {
                    File baseDirectory = getFilesDir();
                    file = new File(baseDirectory, G_NOMBRE_ARCHIVO);
                    pdfDocument.writeTo(new FileOutputStream(file));
                    Toast.makeText(this, "Se creó el PDF correctamente", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    File baseDirectory = getFilesDir();
                    file = new File(baseDirectory, G_NOMBRE_ARCHIVO);
                    pdfDocument.writeTo(new FileOutputStream(file));
                    Toast.makeText(this, "Se creó el PDF correctamente", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


        // Closed only after writing, since a closed PdfDocument can no longer be written out.
        pdfDocument.close();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        try {
            // file points to whichever location the write succeeded in. copyFileToDownloads sets
            // G_PDF_PUBLICO to the copy in Downloads, and that copy is what gets shared. If the
            // copy fails, the PDF just written is shared instead.
            copyFileToDownloads(Uri.fromFile(file));
        } catch (Exception e) {
            G_PDF_PUBLICO = file;
        }
        // Shares whatever G_PDF_PUBLICO names now; compartirPDF turns that file into a content
        // URI.
        compartirPDF(G_PDF_PUBLICO);
    }

    /**
     * Wraps the file in a content URI from the app's FileProvider authority and grants read access
     * to the receiving app. getUriForFile throws when the file lies outside the provider's
     * configured paths; that, a null file, or any other failure becomes a long toast.
     */
    private void compartirPDF(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            Uri pdfUri = FileProvider.getUriForFile(this, "com.ixteria.samm7.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            startActivity(Intent.createChooser(intent, "Compartir PDF"));
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error al compartir PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats with Spanish (Spain) symbols, a dot for thousands and a comma for decimals, with 0,
     * 1 or 2 decimals per servidor.G_DECIMALES; any other value keeps the locale's default
     * pattern. For example, 1234567.5 with setting 2 becomes 1.234.567,50, and with setting 0 it
     * rounds half-even to 1.234.568.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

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
     * Copies the file behind uri into the public Downloads folder under its last path segment, so
     * the copy keeps the generated name. G_PDF_PUBLICO is set before copying starts; an
     * IOException goes to the caller, which then points G_PDF_PUBLICO back at the original. A null
     * stream skips the copy and leaves G_PDF_PUBLICO as it was.
     */
    private void copyFileToDownloads(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        if (inputStream != null) {
            File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String filename = uri.getLastPathSegment();
            File outputFile = new File(downloadsDirectory, filename);
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            try {
                G_PDF_PUBLICO = outputFile;
            } catch (Exception e) {
            }
            byte[] buffer = new byte[1024];
            int length;
            // Streams the file in 1024-byte chunks until read returns -1 at the end of input.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Long date in the device locale, weekday first, with only the first character upper-cased.
     */
    private String formatDateWithCapitalizedDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd 'de' MMMM 'del' yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(new Date());
        return formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);
    }

    //Letra de los numeros
    public static String cantidadConLetra(String s) {
        // Spells the integer part of a decimal string in Spanish words, three digits at a time;
        // cents are cut off by ROUND_DOWN. Exponent form, as Double.toString gives for large
        // values, also parses. For 2001500 the groups are millions 2, thousands 1 and units 500,
        // giving Dos Millones Un Mil Quinientos with a trailing space.
        StringBuilder result = new StringBuilder();
        BigDecimal totalBigDecimal = new BigDecimal(s).setScale(2, BigDecimal.ROUND_DOWN);
        long parteEntera = totalBigDecimal.toBigInteger().longValue();

        // Splits the integer into units, thousands, millions and thousands of millions; digits
        // above the twelfth are dropped by the last % 1000.
        int triUnidades = (int) (parteEntera % 1000);
        int triMiles = (int) ((parteEntera / 1000) % 1000);
        int triMillones = (int) ((parteEntera / 1000000) % 1000);
        int triMilMillones = (int) ((parteEntera / 1000000000) % 1000);

        // Zero returns Cero. A negative amount makes every group negative, so no branch below
        // fires and the result is an empty string.
        if (parteEntera == 0) {
            result.append("Cero ");
            return result.toString();
        }
        if (triMilMillones > 0) {
            result.append(triTexto(triMilMillones).toString() + "Mil ");
        }
        if (triMillones > 0) {
            result.append(triTexto(triMillones).toString());
        }
        // The singular Millón is used only for exactly one million with no higher group. When a
        // higher group exists, Millones follows even if the millions group is zero, so 3000000000
        // gives Tres Mil Millones.
        if (triMilMillones == 0 && triMillones == 1) {
            result.append("Millón ");
        } else if (triMilMillones > 0 || triMillones > 0) {
            result.append("Millones ");
        }
        if (triMiles > 0) {
            result.append(triTexto(triMiles).toString() + "Mil ");
        }
        if (triUnidades > 0) {
            result.append(triTexto(triUnidades).toString());
        }
        return result.toString();
    }

    /**
     * Spells 0 to 999 with a space after each word, and 0 gives an empty builder. Hundreds come
     * first, and 100 alone is Cien. Then 10 to 15 and 20 return whole words early, while 16 to 19
     * and 21 to 29 join Dieci or Veinti to the units word, as in DieciSiete or VeintiTres.
     */
    private static StringBuilder triTexto(int n) {
        StringBuilder result = new StringBuilder();
        int centenas = n / 100;
        int decenas = (n % 100) / 10;
        int unidades = (n % 10);

        switch (centenas) {
            case 1:
                if (decenas == 0 && unidades == 0) {
                    result.append("Cien ");
                    return result;
                }
                result.append("Ciento ");
                break;
            case 2:
                result.append("Doscientos ");
                break;
            case 3:
                result.append("Trescientos ");
                break;
            case 4:
                result.append("Cuatrocientos ");
                break;
            case 5:
                result.append("Quinientos ");
                break;
            case 6:
                result.append("Seiscientos ");
                break;
            case 7:
                result.append("Setecientos ");
                break;
            case 8:
                result.append("Ochocientos ");
                break;
            case 9:
                result.append("Novecientos ");
                break;
        }

        switch (decenas) {
            case 1:
                if (unidades == 0) {
                    result.append("Diez ");
                    return result;
                } else if (unidades == 1) {
                    result.append("Once ");
                    return result;
                } else if (unidades == 2) {
                    result.append("Doce ");
                    return result;
                } else if (unidades == 3) {
                    result.append("Trece ");
                    return result;
                } else if (unidades == 4) {
                    result.append("Catorce ");
                    return result;
                } else if (unidades == 5) {
                    result.append("Quince ");
                    return result;
                } else {
                    result.append("Dieci");
                }
                break;
            case 2:
                if (unidades == 0) {
                    result.append("Veinte ");
                    return result;
                } else {
                    result.append("Veinti");
                }
                break;
            case 3:
                result.append("Treinta ");
                break;
            case 4:
                result.append("Cuarenta ");
                break;
            case 5:
                result.append("Cincuenta ");
                break;
            case 6:
                result.append("Sesenta ");
                break;
            case 7:
                result.append("Setenta ");
                break;
            case 8:
                result.append("Ochenta ");
                break;
            case 9:
                result.append("Noventa ");
                break;
        }

        // The y joiner applies only from the thirties up, because the Dieci and Veinti prefixes
        // already attach the units, giving Cuarenta y Cinco but VeintiCinco.
        if (decenas > 2 && unidades > 0) {
            result.append("y ");
        }

        switch (unidades) {
            case 1:
                result.append("Un ");
                break;
            case 2:
                result.append("Dos ");
                break;
            case 3:
                result.append("Tres ");
                break;
            case 4:
                result.append("Cuatro ");
                break;
            case 5:
                result.append("Cinco ");
                break;
            case 6:
                result.append("Seis ");
                break;
            case 7:
                result.append("Siete ");
                break;
            case 8:
                result.append("Ocho ");
                break;
            case 9:
                result.append("Nueve ");
                break;
        }
        return result;
    }

    //IMPRESORA BLUETOOTH
    public void imprimir_estado_de_cuenta() {
        // Requests Bluetooth permission if missing but carries on without waiting. Settings 80, 58
        // and 58SF go to printBluetooth, the remaining named model goes to onClick, and any other
        // value prints nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        }
        if (limpresora_ticket.equals("80")) {
            printBluetooth();
        } else if (limpresora_ticket.equals("58")) {
            printBluetooth();
        } else if (limpresora_ticket.equals("58SF")) {
            printBluetooth();
        } else if (limpresora_ticket.equals("SUNMI V2")) {
            onClick();
        }
    }


    /**
     * Permissions are checked one at a time; the first missing one is requested and nothing prints
     * on that call, so printing needs another tap after the grant. CONNECT and SCAN are checked
     * only on API 31 and up. The job text, including its database query, is built synchronously by
     * getAsyncEscPosPrinter before execute hands it to the async Bluetooth printer.
     */
    public void printBluetooth() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 4);
            } else {
                new AsyncBluetoothEscPosPrint(this, new AsyncEscPosPrint.OnPrintFinished() {
                    @Override
                    public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                        Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                    }

                    @Override
                    public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                        Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");
                        try {
                            String datos = "FIN";
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("datos", datos);
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }).execute(this.getAsyncEscPosPrinter(selectedDevice));
            }
        } catch (Exception exception) {
            // Exceptions raised before the job starts, such as while building the text, play the
            // alert sound and show the reason in a dialog.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
            mp.start();
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("NO SE PUEDE IMPRIMIR")
                    .setMessage("Error al enviar datos a la impresora, Motivo: " + exception)
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public AsyncEscPosPrinter getAsyncEscPosPrinter(final DeviceConnection printerConnection) {
        Date myDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
        Integer LCOLUMNAS = 0;
        Float LAREA_CM = 0.0f;
        String DOBLE_LINEA = "";
        // Formats the receipt number with default-locale grouping and no decimals; in an English
        // locale 1234 becomes 1,234.
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        try {
            // 80 gives 48 columns and a 48-character rule with the [C] prefix. 58SF gives 32
            // columns and a plain rule ended by a carriage return, with no prefix. Anything else
            // gives 32 columns and a 32-character [C] rule. A null setting throws on equals and
            // falls to the same 32-column values.
            if (limpresora_ticket.equals("80")) {
                LCOLUMNAS = 48;
                DOBLE_LINEA = "[C]================================================\n";
                LAREA_CM = 70f;
            } else if (limpresora_ticket.equals("58SF")) {
                LCOLUMNAS = 32;
                DOBLE_LINEA = "================================\r";
                LAREA_CM = 48f;
            } else {
                LCOLUMNAS = 32;
                DOBLE_LINEA = "[C]================================\n";
                LAREA_CM = 48f;
            }
        } catch (Exception ex) {
            LCOLUMNAS = 32;
            DOBLE_LINEA = "[C]================================\n";
            LAREA_CM = 48f;
        }
        //OBTENER LA EMPRESA
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Everything after -- is an SQL line comment, so the data_base filter is not
                // applied and every empresas row is read, with the last one winning.
                String query = "Select nombre, COALESCE(ruc,'') as ruc, COALESCE(eslogan,'') as eslogan, COALESCE(telefono1,'') as telefono1 from empresas --where data_base = '" + base_cliente + "' ";
                Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery(query);
                List<String> as = new ArrayList<String>();
                while (rs.next()) {
                    // Each column is read in its own try. A null ruc, eslogan or phone makes trim
                    // throw and only keeps that one field's earlier value.
                    try {
                        L_EMPRESA = rs.getString("nombre");
                    } catch (Exception e) {
                    }
                    try {
                        L_RUC = rs.getString("ruc").trim();
                    } catch (Exception e) {
                    }
                    try {
                        L_ESLOGAN = rs.getString("eslogan").trim();
                    } catch (Exception e) {
                    }
                    try {
                        L_TELEFONO_EMPRESA = rs.getString("telefono1").trim();
                    } catch (Exception e) {
                    }
                }
                connection.close();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ERROR 984 " + ex, Toast.LENGTH_LONG).show();
        }
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, LAREA_CM, LCOLUMNAS);
        String l_firma_texto = "";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = 160;
        options.inDensity = 160;

        if (FIRMA_ASIGNADA.equals("INACTIVO")) {
            l_firma_texto = "";
        } else if (FIRMA_ASIGNADA.equals("FIRMA 1") || FIRMA_ASIGNADA.equals("FIRMA 2")) {
        } else if (FIRMA_ASIGNADA.equals("FIRMA 3")) {
        }

        String L_IMPRESION = "";

        // Receipt layout built from per-line [C] and [L] prefixes plus inline tags for wide font,
        // bold and a QR code. The QR code holds the receipt number, manufacturer and user id. The
        // amount is shown in digits and in words, so 150000.0 reads Ciento Cincuenta Mil.
        if (limpresora_ticket.equals("80")) {
            L_IMPRESION = "[C]" + L_EMPRESA + "\n[C]" + L_RUC + "\n[C]" + L_ESLOGAN + "\n[C]" + L_TELEFONO_EMPRESA + "\n[C]<font size='wide'><b>RECIBO DE DINERO</b></font>\n" +
                    "[C]<font size='wide'><b>N\u00BA " + formatter.format(G_MAX_DOCUMENTO_RECIBO) +
                    "</b></font>\n" +
                    DOBLE_LINEA + "[L]RECIBIMOS DE__: " + T700_CLIENTE + "\n" +
                    "[C]" + T700_NOMBRE_CLIENTE + "\n" +
                    "[L]" + timeStampFormat.format(myDate) + "\n" +
                    "[C]EL IMPORTE DE\n" +
                    "[C]#" + formatNumber(G_IMPORTE_SELECCIONADO) + "#\n" +
                    "[C](" + cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", "")) + ")\n" +
                    "[C]EN CONCEPTO DE : \nCobranza de Documento de Venta \n" + G_DOCUMENTO_DE_VENTA_PARA_RECIBO + "\n" +
                    "[C]FORMA DE PAGO " + G_FORMA_PAGO_T700 + "\n" +
                    "[C]" + G_NOMBRE_FORMA_PAGO_T700 + "\n" +
                    "[C]<font size='wide'><b>PAGO " + G_ESTAPAGO_CUOTA + "/" + G_ESTAPAGO_CANTIDAD_CUOTAS +
                    "</b></font>\n[C]<qrcode>" + formatter.format(G_MAX_DOCUMENTO_RECIBO) + " DISP." + fabricante + lusuario + "</qrcode>" +
                    "\n\n\n\n\n" +
                    l_firma_texto +
                    "[C]______________________\n" +
                    "[C]FIRMA COBRADOR\n\n\n";
        }
        // Statement layout: one block per document with its number, issue date, total and balance,
        // separated by asterisks, then the client debt total in digits and words. The row loop
        // ends as in generarPdf: the index past the end throws and breaks.
        if (limpresora_ticket.equals("58")) {
            String LDET = "";
            for (int i = 0; i <= adPINV.getCount(); i++) {
                try {
                    Map<String, String> rowData = (Map<String, String>) adPINV.getItem(i);
                    String ColumnaFecha = rowData.get("fecha_venta");
                    String ColumnaDocumento = rowData.get("documento");
                    String ColumnaImporte = rowData.get("importe_total");
                    String ColumnaSaldo = rowData.get("saldo").toString().replace("SALDO TOTAL", "");
                    LDET = LDET + "[R]<b>" + ColumnaDocumento + "</b>\n[R]FECHA EMISION [R]" + ColumnaFecha + "\n[R]IMPORTE TOTAL [R]" + ColumnaImporte + "\n[R]SALDO [R]" + ColumnaSaldo + "\n[C]****************************\n";
                } catch (Exception e) {
                    break;
                }
            }
            L_IMPRESION = "[C]" + L_EMPRESA + "\n[C]" + L_RUC + "\n[C]" + L_ESLOGAN + "\n[C]" + L_TELEFONO_EMPRESA + "\n[C]<font size='wide'><b>ESTADO DE CUENTA</b></font>\n" +
                    DOBLE_LINEA + "[L]RUC.: " + T700_CLIENTE + "\n" +
                    "[C]" + T700_NOMBRE_CLIENTE + "\n" +
                    "[L]" + timeStampFormat.format(myDate) + "\n" +
                    DOBLE_LINEA +
                    LDET +
                    "[C]<font size='wide'><b>SALDO TOTAL</b></font>\n" +
                    "[C]#" + formatNumber(G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE) + "#\n" +
                    "[C](" + cantidadConLetra(Double.toString(G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE).toString().replace(",", "")) + ")\n" +
                    l_firma_texto +
                    "[C]______________________\n" +
                    "[C]Generado por SAMM ERP\n[C]www.erpvendor.example\n\n\n";
        }
        // Plain-text receipt for the 58SF setting. Lines are padded by centrar and split by
        // carriage returns, with newlines inside the concept text; only the QR line keeps a tag.
        if (limpresora_ticket.equals("58SF")) {
            L_IMPRESION = centrar(L_EMPRESA) + "\r" + centrar(L_RUC) + "\r" + centrar(L_ESLOGAN) + "\r" + centrar(L_TELEFONO_EMPRESA) + "\r" + centrar("RECIBO DE DINERO") + "\r" +
                    centrar("No " + formatter.format(G_MAX_DOCUMENTO_RECIBO)) + "\r" +
                    DOBLE_LINEA +
                    "RECIBIMOS DE__: " + T700_CLIENTE + "\r" +
                    T700_NOMBRE_CLIENTE + "\r" +
                    timeStampFormat.format(myDate) + "\r" +
                    "EL IMPORTE DE\r" +
                    "#" + formatNumber(G_IMPORTE_SELECCIONADO) + "#\r" +
                    "(" + cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", "")) + ")" + "\r" +
                    "EN CONCEPTO DE : " + "\nCobranza de Documento de Venta \n" + centrar("*" + G_DOCUMENTO_DE_VENTA_PARA_RECIBO + "*") + "\r" +
                    centrar("PAGO " + G_ESTAPAGO_CUOTA + "/" + G_ESTAPAGO_CANTIDAD_CUOTAS) +
                    "\nFORMA DE PAGO__: " + G_FORMA_PAGO_T700 + "\r" +
                    G_NOMBRE_FORMA_PAGO_T700 + "\r" +
                    "[C]<qrcode>" + formatter.format(G_MAX_DOCUMENTO_RECIBO) + " DISP." + fabricante + lusuario + "</qrcode>" + "\n\n\n\n\n" +
                    l_firma_texto +
                    centrar("______________________") + "\r" +
                    centrar("FIRMA COBRADOR") + "\n\n\n";
        }
        return printer.addTextToPrint(L_IMPRESION);
    }

    /**
     * Left-pads text to center it on a 32-character line: text shorter than 32 gets lresta / 2 + 1
     * spaces, and longer text gets none. RECIBO DE DINERO has 16 characters, so 9 spaces go in
     * front. A null argument throws.
     */
    public static String centrar(String cadena) {
        StringBuilder result = new StringBuilder();
        if (cadena.length() < 32) {
            int lresta = 32 - cadena.length();
            for (int i = 0; i <= lresta / 2; i++) {
                result.append(" ");
            }
        }
        result.append(cadena);
        return result.toString();
    }

    //Impresora Sunmi
    public void onClick() {
        // Same receipt content as the 80 ticket, sent line by line through the print helper
        // singleton, with alignment switched before each block and text sizes from 24 to 40. The
        // rule is 48 characters for the 80 setting and 32 otherwise.
        Date myDate = new Date();
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
        Integer LCOLUMNAS = 0;
        Float LAREA_CM = 0.0f;
        String DOBLE_LINEA = "";
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        try {
            if (limpresora_ticket.equals("80")) {
                LCOLUMNAS = 48;
                DOBLE_LINEA = "================================================\n";
                LAREA_CM = 70f;
            } else {
                LCOLUMNAS = 32;
                DOBLE_LINEA = "================================\n";
                LAREA_CM = 48f;
            }
        } catch (Exception ex) {
            LCOLUMNAS = 32;
            DOBLE_LINEA = "================================\n";
            LAREA_CM = 48f;
        }
        //OBTENER LA EMPRESA
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Unlike getAsyncEscPosPrinter, this query filters by data_base and trims without
                // a guard. One null column aborts the read and shows the ERROR 610 toast, while
                // fields already assigned from that row keep their new values.
                String query = "Select nombre, ruc, eslogan, telefono1 from " + base_cliente + ".dbo.empresas where data_base = '" + base_cliente + "' ";
                Statement st = connection.createStatement();
                ResultSet rs = st.executeQuery(query);
                List<String> as = new ArrayList<String>();
                while (rs.next()) {
                    L_EMPRESA = rs.getString("nombre");
                    L_RUC = rs.getString("ruc").trim();
                    L_ESLOGAN = rs.getString("eslogan").trim();
                    L_TELEFONO_EMPRESA = rs.getString("telefono1").trim();
                }
                connection.close();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ERROR 610 " + ex, Toast.LENGTH_LONG).show();
        }
        Bitmap l_firma = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = 160;
        options.inDensity = 160;

        SunmiPrintHelper.getInstance().setAlign(1); // 0居左、1居中，2居右
        SunmiPrintHelper.getInstance().printText(L_EMPRESA + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText(L_RUC + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText(L_ESLOGAN + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText("RECIBO DE DINERO" + "\n", 30, false, false, null);
        SunmiPrintHelper.getInstance().printText("N\u00BA " + formatter.format(G_MAX_DOCUMENTO_RECIBO) + "\n", 40, false, false, null);
        SunmiPrintHelper.getInstance().printQr(formatter.format(G_MAX_DOCUMENTO_RECIBO) + " DISP." + fabricante + lusuario + "\n", 4, 3);
        SunmiPrintHelper.getInstance().printText(DOBLE_LINEA, 24, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("RECIBIMOS DE: " + T700_CLIENTE + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText(T700_NOMBRE_CLIENTE + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText(timeStampFormat.format(myDate) + "\n", 24, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("EL IMPORTE DE: " + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("#" + formatNumber(G_IMPORTE_SELECCIONADO) + "#" + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText("(" + cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", "")) + ")" + "\n", 24, false, false, null);
        SunmiPrintHelper.getInstance().printText("EN CONCEPTO DE : " + "\nCobranza de Documento de Venta \n" + G_DOCUMENTO_DE_VENTA_PARA_RECIBO + "\n", 24, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("PAGO " + G_ESTAPAGO_CUOTA + "/" + G_ESTAPAGO_CANTIDAD_CUOTAS + "\n", 40, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("FORMA DE PAGO " + G_FORMA_PAGO_T700 + "\n", 40, false, false, null);
        SunmiPrintHelper.getInstance().setAlign(1);
        if (!FIRMA_ASIGNADA.equals("INACTIVO")) {
            try {
                SunmiPrintHelper.getInstance().printBitmap(l_firma, 0);
            } catch (Exception ee) {
            }
        }
        SunmiPrintHelper.getInstance().printText("________________________" + "\n", 28, false, false, null);
        SunmiPrintHelper.getInstance().printText("FIRMA COBRADOR" + "\n", 28, true, false, null);
        // Ends the job by feeding paper past the last printed line.
        SunmiPrintHelper.getInstance().feedPaper();
    }

    /**
     * Picks a paired Bluetooth device and prints to it right away. No adapter shows a toast. On
     * API 31 and up a missing BLUETOOTH_CONNECT permission is requested with code 1001 and the
     * method returns, so the user must tap again. No paired devices also ends with a toast.
     */
    public void ElegirImpresora(View view) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth no está disponible en este dispositivo", Toast.LENGTH_LONG).show();
            return;
        }
        // Verificamos si los permisos fueron concedidos
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && androidx.core.app.ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 1001);
            return;
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() == 0) {
            Toast.makeText(this, "No hay dispositivos emparejados", Toast.LENGTH_LONG).show();
            return;
        }
        // The array fixes which list position maps to which device, so which in the click handler
        // indexes the same device. Each entry shows the name and hardware address, and a device
        // without a name shows null.
        final BluetoothDevice[] dispositivos = pairedDevices.toArray(new BluetoothDevice[0]);
        String[] nombres = new String[dispositivos.length];

        for (int i = 0; i < dispositivos.length; i++) {
            nombres[i] = dispositivos[i].getName() + " - " + dispositivos[i].getAddress();
        }

        // TÍTULO PERSONALIZADO (puedes cambiar color, tamaño, etc.)
        TextView customTitle = new TextView(this);
        customTitle.setText("Seleccionar impresora");
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); // Tamaño de letra
        customTitle.setTextColor(Color.WHITE); // Color de texto
        customTitle.setBackgroundColor(Color.BLUE); // Fondo azul
        customTitle.setPadding(20, 20, 20, 20); // Padding interno

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle); // Personalizamos título
        builder.setItems(nombres, (dialog, which) -> {
            // The choice is stored in selectedDevice before printing, because printBluetooth reads
            // that field when it builds the job.
            selectedDevice = new BluetoothConnection(dispositivos[which]);
            Toast.makeText(this, "Impresora seleccionada: " + dispositivos[which].getName(), Toast.LENGTH_SHORT).show();
            imprimir_estado_de_cuenta(); // imprimir directamente
        });
        builder.show();
    }
}
