package com.ixteria.samm7;
import static com.ixteria.samm7.ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO;
import static com.ixteria.samm7.ConectionHelper.G_IDENTIFICADOR_TEMPORAL;
import static com.ixteria.samm7.ConectionHelper.base_cliente;
import static com.ixteria.samm7.ConectionHelper.limpresora_ticket;
import static com.ixteria.samm7.ConectionHelper.lusuario;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.textparser.PrinterTextParserImg;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class HistorialVentasVISUALIZAR extends AppCompatActivity {
    private BluetoothConnection selectedDevice;

    Bitmap l_logo;
    Integer TIPO_DE_ALTA;
    static String L_FECHA = "";
    static String L_CLIENTE = "";
    static String L_NOMBRE_CLIENTE = "";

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
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 4);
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
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 2);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 4);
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

}
