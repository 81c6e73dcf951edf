/*
 * Lets a collector pick an installment of a sale, take a payment against it and record that
 * payment in the database. It then gives the user a receipt on a Bluetooth ticket printer, on the
 * built-in printer reached through SunmiPrintHelper, or as a shared PDF. Control runs from a list
 * tap through an amount dialog and two launched screens; their OK results lead to procesar, which
 * writes every table inside one transaction. The steps share state through this activity's fields
 * and many static ConectionHelper fields (client, sale id, installment, payment form). Because of
 * that, the receipt builders read the receipt number and amount that procesar has just stored.
 * cantidadConLetra and triTexto spell amounts in Spanish words for those receipts.
 */
package com.ixteria.samm7;

import static com.ixteria.samm7.ConectionHelper.G_DOCUMENTO_DE_VENTA_PARA_RECIBO;
import static com.ixteria.samm7.ConectionHelper.G_FORMA_PAGO_T700;
import static com.ixteria.samm7.ConectionHelper.G_NOMBRE_FORMA_PAGO_T700;
import static com.ixteria.samm7.ConectionHelper.G_TIMEOUT;
import static com.ixteria.samm7.ConectionHelper.T700_CLIENTE;
import static com.ixteria.samm7.ConectionHelper.T700_NOMBRE_CLIENTE;
import static com.ixteria.samm7.ConectionHelper.base_cliente;
import static com.ixteria.samm7.ConectionHelper.limpresora_ticket;
import static com.ixteria.samm7.ConectionHelper.lnombreusuario;
import static com.ixteria.samm7.ConectionHelper.lusuario;
import static com.ixteria.samm7.servidor.G_SESION_TELEFONO;

import android.Manifest;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.utils.SunmiPrintHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Fields here are read and written by several steps in turn. G_IMPORTE_SELECCIONADO is set by the
 * list tap, replaced by the dialog, written by procesar and printed by every receipt builder. The
 * G_MAX_* values and G_IDENTIFICADOR_ESTAPAGOS are assigned inside procesar and reused as ids and
 * receipt numbers afterwards.
 */
public class PROC_CobranzasDetalles extends AppCompatActivity {
    SimpleAdapter adPINV;
    /**
     * Boxed Doubles: G_IDENTIFICADOR_ESTAPAGOS starts as null and the others as 0.0 until procesar
     * assigns them. G_MAX_DOCUMENTO_RECIBO.toString() gives text such as "125.0", which the
     * receipt builders shorten to "125" by removing ".0".
     */
    Double G_IDENTIFICADOR_ESTAPAGOS, L_TOTAL_ACTUAL = 0.00, G_MAX_DOCUMENTO = 0.00, G_MAX_DOCUMENTO_RECIBO = 0.00, G_MAX_IDENTIFICADOR_CAJA= 0.00;
    /**
     * Compared with "INACTIVO" and "FIRMA 1/2/3" while receipts are built. The empty default
     * matches none of them, so the built-in printer path still tries to print a signature bitmap
     * and the ESC/POS path leaves the signature text empty.
     */
    String FIRMA_ASIGNADA = "";
    /**
     * Sent as ubicacion1 and ubicacion2 in the cobranzas_enc insert; sql() trims them and turns
     * null into "".
     */
    String Llatitud = "", Llongitud = "";

    /**
     * Device maker and model are stored in the dispositivo and modelo_dispositivo columns, and the
     * maker is also part of the text of every receipt QR code.
     */
    String fabricante = Build.MANUFACTURER;
    String modelo = Build.MODEL;

    String descripcionText = "";

    /**
     * Request codes handed to requestPermissions; of the codes in this class, only
     * PERMISSION_REQUEST_CODE gets its own handling in onRequestPermissionsResult.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 1;
    private static final int PERMISSION_REQUEST_CODE = 200 ;

    /**
     * Printer chosen in ElegirImpresora. printBluetooth passes this connection to
     * getAsyncEscPosPrinter, so a device has to be picked before a Bluetooth print job starts.
     */
    private com.ixteria.samm7.connection.bluetooth.BluetoothConnection selectedDevice;

    /**
     * PERMISSIONS
     */
    public static final int PERMISSION_BLUETOOTH = 1;
    /**
     * Together with PERMISSION_BLUETOOTH, these are the request codes printBluetooth uses when it
     * asks for the Bluetooth permissions one at a time.
     */
    public static final int PERMISSION_BLUETOOTH_ADMIN = 2;
    public static final int PERMISSION_BLUETOOTH_CONNECT = 3;
    public static final int PERMISSION_BLUETOOTH_SCAN = 4;
    private com.google.android.gms.location.LocationRequest locationRequest;
    /**
     * Amount of the current payment. It starts as the tapped installment's balance and is replaced
     * by what the user types. That value is then written by every insert and update in procesar
     * and printed on every receipt.
     */
    double G_IMPORTE_SELECCIONADO = 0.00;
    /**
     * Logo read from binmagerecibos by generarPdf and scaled to 200 by 200; it stays null when
     * that read fails.
     */
    Bitmap l_logo = null;

    /**
     * Company header text filled from the empresas table by the receipt builders; when there are
     * several rows, the last one read wins.
     */
    String L_EMPRESA ="", L_RUC = "", L_ESLOGAN = "", L_TELEFONO_EMPRESA = "";
    /**
     * File handed to compartirPDF: the copy in Downloads once copyFileToDownloads has opened it,
     * otherwise the PDF that generarPdf wrote.
     */
    File G_PDF_PUBLICO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proc_cobranzas_detalles);
        // The printer service is bound before anything else, so the built-in printer path in
        // onClick can print later; then the installment list is filled.
        SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
        GetData();
    }

    /**
     * Fills ListaCobranzasDetallesCuotas with the installments from ListaDocCobranzasDet, pairing
     * the keys in Fromw with the row views in Tow by position. procesar calls this again after a
     * commit so the list shows the reduced balances. Tapping a row starts a payment: the
     * installment number goes into the static G_ESTAPAGO_CUOTA, the balance into
     * G_IMPORTE_SELECCIONADO, and showInputDialog opens.
     */
    public void GetData(){
        ListView lstView = (ListView)findViewById(R.id.ListaCobranzasDetallesCuotas);
        ListaDocCobranzasDet MyData = new ListaDocCobranzasDet();
        List<Map<String, String>> MydataList = MyData.getlist();
        String[] Fromw = {"numero_cuota", "fecha_vencimiento", "importe", "saldo"};
        int[] Tow = {R.id.COBRANZADET_cuota, R.id.COBRANZADET_vencimiento, R.id.COBRANZADET_importe, R.id.COBRANZADET_saldo};
        adPINV = new SimpleAdapter(PROC_CobranzasDetalles.this, MydataList, R.layout.listacobranzasdetlayout, Fromw, Tow);
        lstView.setAdapter(adPINV);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                try {
                    HashMap<String, String> map =(HashMap<String, String>)lstView.getItemAtPosition(myItemInt);
                    String cuotaTxt = map.get("numero_cuota");
                    // Row text such as "CUOTA 3" becomes "3" and then 3.0 in G_ESTAPAGO_CUOTA; a
                    // row without the key counts as installment 0.
                    if (cuotaTxt == null) cuotaTxt = "0"; else cuotaTxt = cuotaTxt.replace("CUOTA", "").trim();
                    ConectionHelper.G_ESTAPAGO_CUOTA = Double.parseDouble(cuotaTxt);

                    // The balance text loses its "SALDO " prefix and every dot, the dots being
                    // read as thousands separators, so "SALDO 150.000" parses as 150000.0. A row
                    // without a saldo key throws a NullPointerException, which the catch below
                    // turns into a toast.
                    String LSALDO = map.get("saldo").toString().replace("SALDO ", "").replace(".", "");
                    G_IMPORTE_SELECCIONADO = Double.parseDouble(LSALDO);
                    showInputDialog();

                } catch (Exception ex) {
                    // Any parse failure shows the exception in a toast, and the amount dialog does
                    // not open.
                    Toast.makeText(getApplicationContext(), "ERROR:  "+ex, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Runs the same payment as procesar, but step by step, each step on a connection opened and
     * closed inside its own try block, with no setAutoCommit or rollback. Failed lookups only show
     * a toast. ERROR_GENERADO counts failed writes and gates each later write, so a failed header
     * insert skips the detail row, the receipt header and the balance updates. The output choice
     * at the end matches procesar's.
     */
    public void procesar_funcionaba_pero_luego_no_anula(){
        ListView lstView = (ListView)findViewById(R.id.ListaCobranzasDetallesCuotas);
        // Disabled so a second tap cannot start another payment while this one runs; in this
        // method only the ACEPTAR button of the plain success dialog enables it again.
        lstView.setEnabled(false);

        //OBTENER EL SALDO DE LA CUOTA SELECCIONADA.
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // Largest balance among the chosen installment's rows with positive importe, or 0
                // when there is none; it is stored in the static G_ESTAPAGO_IMPORTE.
                String query = " select COALESCE(max(saldo),0) from detalles_pagos_facturas where identificador = "+ConectionHelper.G_IDENTIFICADOR_ESTAPAGO+" AND numero_cuota = "+ConectionHelper.G_ESTAPAGO_CUOTA+" AND importe > 0 ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                while (rs.next()) {
                    // The aggregate returns a single row, so this loop assigns once.
                    ConectionHelper.G_ESTAPAGO_IMPORTE = Double.parseDouble(rs.getString(1));
                }
                conect.close();
            }
        }catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch (Exception e ){}
        }

        //OBTENER LA CANTIDAD DE CUOTA DE LA FACTURA SELECCIONADA.
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // Installment count of the original payment plan, kept as text for the receipt's
                // "PAGO n/m" line.
                String query = " select COALESCE(cuotas,0) from estapagos_facturas where identificador = "+ConectionHelper.G_IDENTIFICADOR_ESTAPAGO+" AND importe_total > 0 ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                while (rs.next()) {
                    ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS = rs.getString(1);
                }
                conect.close();
            }
        }catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch (Exception e ){}
        }

        //OBTENER EL MAXIMO IDENTIFICADOR DE PAGO DE FACTURAS
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // The next payment-plan id is the current maximum plus one. With an empty table
                // COALESCE gives 0, so the first id is 1.
                String query = " select COALESCE(max(identificador),0) from estapagos_facturas ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                while (rs.next()) {
                    // Here the +1 is added in Java after parsing; procesar adds it inside the SQL
                    // instead.
                    G_IDENTIFICADOR_ESTAPAGOS = Double.parseDouble(rs.getString(1));
                    G_IDENTIFICADOR_ESTAPAGOS = G_IDENTIFICADOR_ESTAPAGOS + 1;
                }
                conect.close();
            }
        }catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch (Exception e ){}
        }

        // Number of failed writes so far; every write block below runs only while it is still 0.
        Integer ERROR_GENERADO = 0;

        /*ENCABEZADO DEL PAGO*/
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection conect = conectionHelper.connectionclass();

            if (conect != null){
                // Copies the original positive plan row for this sale and client under the new id,
                // with importe_total set to the negative amount, so the payment is stored as a
                // negative plan row. For example, an amount of 50000.0 gives importe_total
                // -50000.0. The client code is the only bound parameter.
                String l_SQL_encabezado = " Insert into estapagos_facturas (identificador,concepto,serie," +
                        "documento1,documento2, documento, habilitacion_doc, sucursal ,cliente, nombre_cuenta " +
                        ",vendedor ,moneda, cuotas,importe_total, fecha, cantidad_articulos, cambio, " +
                        "estado, condicion, id_ventas) Select "+ G_IDENTIFICADOR_ESTAPAGOS +", concepto,serie," +
                        "documento1,documento2, documento, habilitacion_doc, sucursal ,cliente, nombre_cuenta " +
                        ",vendedor ,moneda, cuotas, "+Double.toString(G_IMPORTE_SELECCIONADO * -1).replace(",", ".")+" " +
                        "as importe_total, GETDATE(), cantidad_articulos, cambio, " +
                        "estado, condicion, id_ventas from estapagos_facturas where id_ventas = "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+" " +
                        "AND importe_total > 0 AND cliente = ? ";
                // ejecutar binds T700_CLIENTE to the single "?" and runs the insert.
                ejecutar(conect, l_SQL_encabezado, ConectionHelper.T700_CLIENTE);
                conect.close();
            }

        }catch (Exception ex){
            ERROR_GENERADO += 1;
            Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }


        /*DETALLE DEL PAGO*/
        if(ERROR_GENERADO == 0){
            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                java.sql.Connection conect = conectionHelper.connectionclass();

                if (conect != null){
                    // Copies the installment's positive detail row under the new id, with importe
                    // equal to the negative amount and the current user bound as usuario.
                    String l_SQL_encabezado = "Insert into detalles_pagos_facturas(identificador,concepto,serie,documento1, " +
                            "documento2, documento, habilitacion_doc, numero_cuota,fecha_vencimiento,interes,importe,observaciones," +
                            "ultima_actualizacion,usuario,estado,fecha_factura, importe_capital, importe_interes) select "+G_IDENTIFICADOR_ESTAPAGOS+", " +
                            "concepto,serie,documento1, documento2, documento, habilitacion_doc, numero_cuota,fecha_vencimiento,interes, "+Double.toString(G_IMPORTE_SELECCIONADO * -1).replace(",", ".")+" " +
                            ", observaciones,ultima_actualizacion,?,estado,fecha_factura, importe_capital, importe_interes " +
                            "from detalles_pagos_facturas where identificador = "+ConectionHelper.G_IDENTIFICADOR_ESTAPAGO+" AND numero_cuota = "+ConectionHelper.G_ESTAPAGO_CUOTA+" AND importe > 0 ";
                    // The user id is the only bound value; all the ids are already written into
                    // the SQL text.
                    ejecutar(conect, l_SQL_encabezado, ConectionHelper.lusuario);
                    conect.close();
                }

            }catch (Exception ex){
                ERROR_GENERADO += 1;
                Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        //OBTENER EL MAXIMO IDENTIFICADOR DE CAJA
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // The next receipt-header id is the highest cobranzas_enc identificador plus one.
                String query = " Select max(identificador)as maximo from cobranzas_enc  ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                while (rs.next()) {
                    G_MAX_IDENTIFICADOR_CAJA = Double.parseDouble(rs.getString(1));
                    G_MAX_IDENTIFICADOR_CAJA = G_MAX_IDENTIFICADOR_CAJA + 1;
                }
                conect.close();
            }
        }catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch (Exception e ){}
        }

        //OBTENER EL MAXIMO NUMERO DE RECIBO DE LA SUCURSAL
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // Receipt numbers are counted per branch: the highest documento in cobranzas_enc
                // for lsucursal, plus one.
                String query = " Select max(documento)as maximo from cobranzas_enc where sucursal = ?    ";
                PreparedStatement st = conect.prepareStatement(query);
                st.setString(1, ConectionHelper.lsucursal);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    // Stored as a Double, so later receipt texts strip the ".0" before printing
                    // it.
                    G_MAX_DOCUMENTO_RECIBO = Double.parseDouble(rs.getString(1));
                    G_MAX_DOCUMENTO_RECIBO = G_MAX_DOCUMENTO_RECIBO + 1;
                }
                conect.close();
            }
        }catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch (Exception e ){}
        }

        // This outer try covers everything from the receipt header to the output; its empty catch
        // drops anything the inner catches let through.
        try {

            /*ENCABEZADO DE LA COBRANZA*/
            if(ERROR_GENERADO == 0){
                try{
                    SimpleDateFormat FormatoHora = new SimpleDateFormat("HH:mm:ss");
                    ConectionHelper conectionHelper = new ConectionHelper();
                    java.sql.Connection conect = conectionHelper.connectionclass();

                    if (conect != null){

                        // Receipt header row. Numeric values (ids, receipt number, exchange rate,
                        // rendition number, amount) are written into the SQL text with commas
                        // turned into dots. The 17 text values are bound in the order of the "?"
                        // marks. The sale's concept and document numbers come from subqueries on
                        // ventas_encabezado.
                        String l_SQL_CONCEPTO = " Insert INTO cobranzas_enc(identificador,concepto,serie,documento,habilitacion_doc,sucursal,fecha,fecha_registro," +
                                "hora,cliente,nombre_cuenta,cobrador,moneda,cambio,rendicion,caja,observaciones, importe_recibido," +
                                "importe_contable,forma_pago,usuario, concepto_venta,documento1_venta,documento2_venta," +
                                "documento_venta, numero_cheque, banco_emisor, estado, porc_comision, importe_comision, importe_retencion," +
                                " tarjeta, codigo_autorizacion, entidad, ndoc_entidad, id_venta, ubicacion1, ubicacion2, dispositivo, modelo_dispositivo, android_cuota, android_cuotas)" +
                                " SELECT "+G_MAX_IDENTIFICADOR_CAJA+", ?, 'A' ,"+G_MAX_DOCUMENTO_RECIBO.toString().replace(",", ".")+", ? ,?, " +
                                "GETDATE(), GETDATE(), ? , ?, ? ,?, " +
                                "? ,"+ConectionHelper.G_CAMBIO+", "+ConectionHelper.LNumeroRendicion.toString().replace(",", ".")+", ?, " +
                                "'', "+Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", ".")+" , "+Double.toString(G_IMPORTE_SELECCIONADO).replace(",", ".")+" , ?," +
                                "?, (select concepto from ventas_encabezado where identificador = "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+") ," +
                                "(select documento1 from ventas_encabezado where identificador = "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+")," +
                                "(select documento2 from ventas_encabezado where identificador = "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+")," +
                                "(select documento from ventas_encabezado where identificador = "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+")," +
                                " '', '', 'ACTIVO', 0, 0, 0, '', '', '', '', "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+", ?, ?, ?, ?, ?, ? ";



                        // The arguments must follow the "?" order in l_SQL_CONCEPTO: concept,
                        // habilitacion_doc, branch, time, client, client name, collector,
                        // currency, cash box, payment form, user, latitude, longitude, maker,
                        // model, installment and installment count.
                        ejecutar(conect, l_SQL_CONCEPTO,
                                ConectionHelper.G_CONCEPTO_RECIBO_CAJA, ConectionHelper.G_TIMBRADO, ConectionHelper.lsucursal,
                                FormatoHora.format(new Date()), ConectionHelper.T700_CLIENTE, ConectionHelper.T700_NOMBRE_CLIENTE,
                                ConectionHelper.lusuario, ConectionHelper.G_MONEDA, ConectionHelper.LCAJA,
                                ConectionHelper.G_FORMA_PAGO_T700, ConectionHelper.lusuario, Llatitud, Llongitud,
                                fabricante, modelo, String.valueOf(ConectionHelper.G_ESTAPAGO_CUOTA),
                                ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS);
                        conect.close();
                    }

                }catch (Exception ex){
                    ERROR_GENERADO += 1;
                    Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            //ACTUALIZAR EL DETALLE DE PAGO
            if(ERROR_GENERADO == 0){
                try{
                    ConectionHelper conectionHelper = new ConectionHelper();
                    java.sql.Connection conect = conectionHelper.connectionclass();

                    if (conect != null){
                        // Lowers the installment's balance by the paid amount. The importe > 0
                        // filter keeps the negative payment row inserted above out of this update.
                        String l_SQL_CONCEPTO = " UPDATE detalles_pagos_facturas set saldo = (saldo - "+Double.toString(G_IMPORTE_SELECCIONADO).replace(",", ".")+" )  where identificador = "+ConectionHelper.G_IDENTIFICADOR_ESTAPAGO+" AND numero_cuota = "+ConectionHelper.G_ESTAPAGO_CUOTA+" AND importe > 0 ";
                        Statement st = conect.createStatement();
                        // Only this update sets the shared query timeout here; the other
                        // statements in this method use the driver default.
                        st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        st.executeUpdate(l_SQL_CONCEPTO);
                        conect.close();
                    }

                }catch (Exception ex){
                    try{
                        ERROR_GENERADO += 1;
                        Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
                    }catch (Exception e ){}
                }
            }
            // The list is refreshed before the sale update, so the shown balances already include
            // this payment even if the steps below fail.
            GetData();

            //ACTUALIZAR EL ENCABEZADO DE LA VENTA
            if(ERROR_GENERADO != 0){
                return;
            }
            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                java.sql.Connection conect = conectionHelper.connectionclass();

                if (conect == null){
                    return;
                }
                // Lowers the sale header's balance by the same amount, on rows with a positive
                // importe_total only.
                String l_SQL_CONCEPTO = " UPDATE ventas_encabezado set saldo = (saldo - "+Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", ".")+" )  where identificador = "+ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700+"  AND importe_total > 0 ";
                Statement st = conect.createStatement();
                st.executeUpdate(l_SQL_CONCEPTO);
                conect.close();

            }catch (Exception ex){
                ERROR_GENERADO += 1;
                Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }

            try {
                String DATOS = "¿Desea imprimir el recibo Numero "+G_MAX_DOCUMENTO_RECIBO.toString().replace(".0", "")+"?";
            } catch (Exception ex) {
            }

            //imprimir automatico
            try{
                // Output choice: printer selection when G_OPCIONES_COBRANZA_IMPRIMIR is set,
                // otherwise the PDF plus the closing dialog when G_OPCIONES_COBRANZA_PDF is set,
                // otherwise a success dialog.
                if(ConectionHelper.G_OPCIONES_COBRANZA_IMPRIMIR){
                    ElegirImpresora(null);
                }else{
                    if(ConectionHelper.G_OPCIONES_COBRANZA_PDF){
                        VerificarPermisoPDF(null);
                        ProcesoCerrar();
                    }else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(PROC_CobranzasDetalles.this);
                        alert.setTitle("COBRANZA EXITOSA");
                        alert.setIcon(R.drawable.nissi);
                        alert.setMessage("Se ha realizado la cobranza exitosamente Recibo Nº "+G_MAX_DOCUMENTO_RECIBO.toString().replace(".0", "")+" ");
                        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    // Re-enables the list and returns RESULT_OK with datos "FIN"
                                    // to the caller before closing.
                                    lstView.setEnabled(true);
                                    String DATOS = "FIN";
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("datos",DATOS);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    finish();
                                } catch (Exception ex) {}
                            }
                        });
                        alert.create();
                        alert.show();
                    }
                }

                // The bell plays after the chosen output has started, in every branch of the
                // choice above.
                MediaPlayer mp = MediaPlayer.create(this,R.raw.campana);
                mp.start();
            }catch (Exception ex){
                ERROR_GENERADO += 1;
                Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }


        } catch (Exception er) {

        }
    }

    /**
     * Records one payment of G_IMPORTE_SELECCIONADO against the selected installment, all on one
     * connection with auto-commit off. It reads the installment balance and count, works out the
     * next ids, inserts the negative plan and detail rows, the receipt header and its detail line,
     * then lowers the installment and sale balances and commits. Any exception rolls everything
     * back, re-enables the list and shows a toast. After the commit it refreshes the list, rings
     * the bell and starts printing, the PDF or the success dialog.
     */
    public void procesar() {
        ListView lstView = (ListView)findViewById(R.id.ListaCobranzasDetallesCuotas);
        lstView.setEnabled(false);

        java.sql.Connection conect = null;

        try {
            ConectionHelper ch = new ConectionHelper();
            conect = ch.connectionclass();

            // Without a connection nothing is written, and the list is enabled again so the user
            // can retry.
            if (conect == null) {
                Toast.makeText(getApplicationContext(), "Sin conexión.", Toast.LENGTH_LONG).show();
                lstView.setEnabled(true);
                return;
            }

            // TRANSACCIÓN
            conect.setAutoCommit(false);
            // One Statement with the shared timeout serves all the reads and both updates. The
            // parameterized writes go through ejecutar, which sets the same timeout on its own
            // statements.
            Statement st = conect.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // ============================================================
            // 1. OBTENER DATOS DE PAGO SELECCIONADO
            // ============================================================
            double idEstapagoOriginal = ConectionHelper.G_IDENTIFICADOR_ESTAPAGO;
            // Local copies of the static selection, taken before any write, so every step below
            // works on the same sale, plan, installment and amount.
            double idVentaOriginal = ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700;
            double nroCuota = ConectionHelper.G_ESTAPAGO_CUOTA;
            double importeCobrado = G_IMPORTE_SELECCIONADO;

            // Installment balance before the payment; step 6 stores it as importe_deuda. Only rows
            // with positive importe are counted.
            ResultSet rsSaldo = st.executeQuery(
                    "SELECT COALESCE(MAX(saldo),0) FROM detalles_pagos_facturas " +
                            "WHERE identificador = " + num(idEstapagoOriginal) +
                            " AND numero_cuota = " + num(nroCuota) +
                            " AND importe > 0"
            );

            // With MAX inside COALESCE there is always exactly one row, so this reads 0 when the
            // installment has no matching rows.
            if (rsSaldo.next()) {
                ConectionHelper.G_ESTAPAGO_IMPORTE = rsSaldo.getDouble(1);
            }
            rsSaldo.close();

            // Installment count, kept as text for the receipt's "PAGO n/m" line and for the
            // android_cuotas column.
            ResultSet rsCuotas = st.executeQuery(
                    "SELECT COALESCE(cuotas,0) FROM estapagos_facturas " +
                            "WHERE identificador = " + num(idEstapagoOriginal) +
                            " AND importe_total > 0"
            );

            // When the original plan row is missing, the count keeps whatever value it had before.
            if (rsCuotas.next()) {
                ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS = rsCuotas.getString(1);
            }
            rsCuotas.close();

            // ============================================================
            // 2. OBTENER NUMERO MAXIMO
            // ============================================================
            G_IDENTIFICADOR_ESTAPAGOS = obtenerMaximo(st, "SELECT COALESCE(MAX(identificador),0) + 1 FROM estapagos_facturas");
            G_MAX_IDENTIFICADOR_CAJA = obtenerMaximo(st, "SELECT COALESCE(MAX(identificador),0) + 1 FROM cobranzas_enc");
            // Receipt numbers are counted per branch: the highest documento for lsucursal plus
            // one, or 1 for a branch with no receipts yet.
            PreparedStatement psRecibo = conect.prepareStatement("SELECT COALESCE(MAX(documento),0) + 1 FROM cobranzas_enc WHERE sucursal = ?");
            psRecibo.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            // The branch is trimmed by sql(), so a null branch is matched as "".
            psRecibo.setString(1, sql(ConectionHelper.lsucursal));
            G_MAX_DOCUMENTO_RECIBO = obtenerMaximo(psRecibo);

            // This time text is bound to the hora column; the date columns get GETDATE() from the
            // server.
            SimpleDateFormat formatoHora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            // ============================================================
            // 3. INSERT ESTAPAGOS_FACTURAS
            // ============================================================
            String sqlEstapago =
                    "INSERT INTO estapagos_facturas(" +
                            "identificador, concepto, serie, documento1, documento2, documento, " +
                            "habilitacion_doc, sucursal, cliente, nombre_cuenta, vendedor, moneda, " +
                            "cuotas, importe_total, fecha, cantidad_articulos, cambio, estado, condicion, id_ventas" +
                            ") SELECT " +
                            num(G_IDENTIFICADOR_ESTAPAGOS) + ", " +
                            "concepto, serie, documento1, documento2, documento, " +
                            "habilitacion_doc, sucursal, cliente, nombre_cuenta, vendedor, moneda, " +
                            "cuotas, " + num(importeCobrado * -1) + ", GETDATE(), cantidad_articulos, cambio, estado, condicion, id_ventas " +
                            "FROM estapagos_facturas " +
                            "WHERE identificador = " + num(idEstapagoOriginal) + " " +
                            "AND importe_total > 0 " +
                            "AND cliente = ?";

            // The new plan row copies the original positive row's columns under the new id, with
            // importe_total set to minus the amount (50000.0 gives -50000.0) and the current date.
            // Only the client code is bound; if the original plan does not belong to T700_CLIENTE,
            // no row is inserted and no error is raised.
            ejecutar(conect, sqlEstapago, sql(ConectionHelper.T700_CLIENTE));

            // ============================================================
            // 4. INSERT DETALLES_PAGOS_FACTURAS COMO PAGO CONTRA LA CUOTA ORIGINAL
            // El pago queda vinculado por id_caja y al pago original (id_original).
            // ============================================================
            String sqlDetallePago =
                    "INSERT INTO detalles_pagos_facturas(" +
                            "identificador, concepto, serie, documento1, documento2, documento, habilitacion_doc, " +
                            "numero_cuota, fecha_vencimiento, interes, importe, observaciones, ultima_actualizacion, " +
                            "usuario, estado, fecha_factura, importe_capital, importe_interes, id_caja, id_original" +
                            ") SELECT " +
                            num(G_IDENTIFICADOR_ESTAPAGOS) + ", " +
                            "concepto, serie, documento1, documento2, documento, habilitacion_doc, " +
                            "numero_cuota, fecha_vencimiento, interes, " + num(importeCobrado * -1) + ", " +
                            "observaciones, GETDATE(), ?, estado, fecha_factura, " +
                            "importe_capital, importe_interes, " + num(G_MAX_IDENTIFICADOR_CAJA) + ", " +
                            num(idEstapagoOriginal) + " " +
                            "FROM detalles_pagos_facturas " +
                            "WHERE identificador = " + num(idEstapagoOriginal) + " " +
                            "AND numero_cuota = " + num(nroCuota) + " " +
                            "AND importe > 0";

            // The negative detail row copies the installment's columns and binds the current user.
            // It links back through id_caja, the new receipt header id, and id_original, the
            // original plan id.
            ejecutar(conect, sqlDetallePago, sql(ConectionHelper.lusuario));

            // ============================================================
            // 5. INSERT COBRANZAS_ENC
            // ============================================================
            String sqlCobranza =
                    "INSERT INTO cobranzas_enc(" +
                            "identificador, concepto, serie, documento, habilitacion_doc, sucursal, " +
                            "fecha, fecha_registro, hora, cliente, nombre_cuenta, cobrador, moneda, " +
                            "cambio, rendicion, caja, observaciones, importe_recibido, importe_contable, " +
                            "forma_pago, usuario, concepto_venta, documento1_venta, documento2_venta, " +
                            "documento_venta, numero_cheque, banco_emisor, estado, porc_comision, " +
                            "importe_comision, importe_retencion, tarjeta, codigo_autorizacion, entidad, " +
                            "ndoc_entidad, id_venta, ubicacion1, ubicacion2, dispositivo, modelo_dispositivo, " +
                            "android_cuota, android_cuotas" +
                            ") SELECT " +
                            num(G_MAX_IDENTIFICADOR_CAJA) + ", " +
                            "?, 'A', " +
                            num(G_MAX_DOCUMENTO_RECIBO) + ", ?, " +
                            "?, GETDATE(), GETDATE(), " +
                            "?, ?, " +
                            "?, ?, " +
                            "?, " + num(ConectionHelper.G_CAMBIO_NUM) + ", " +
                            num(ConectionHelper.LNumeroRendicion) + ", ?, '', " +
                            num(importeCobrado) + ", " + num(importeCobrado) + ", ?, " +
                            "?, " +
                            "(SELECT concepto FROM ventas_encabezado WHERE identificador = " + num(idVentaOriginal) + "), " +
                            "(SELECT documento1 FROM ventas_encabezado WHERE identificador = " + num(idVentaOriginal) + "), " +
                            "(SELECT documento2 FROM ventas_encabezado WHERE identificador = " + num(idVentaOriginal) + "), " +
                            "(SELECT documento FROM ventas_encabezado WHERE identificador = " + num(idVentaOriginal) + "), " +
                            "'', '', 'ACTIVO', 0, 0, 0, '', '', '', '', " +
                            num(idVentaOriginal) + ", ?, ?, " +
                            "?, ?, " +
                            "?, " +
                            "?";

            // The bound values must follow the "?" order of sqlCobranza: concept,
            // habilitacion_doc, branch, time, client, client name, collector, currency, cash box,
            // payment form, user, latitude, longitude, maker, model, installment and installment
            // count. sql() turns each null into "" and trims the rest. Numeric columns such as the
            // receipt number, exchange rate and amount are written into the SQL text by num().
            ejecutar(conect, sqlCobranza,
                    sql(ConectionHelper.G_CONCEPTO_RECIBO_CAJA),
                    sql(ConectionHelper.G_TIMBRADO),
                    sql(ConectionHelper.lsucursal),
                    formatoHora.format(new Date()),
                    sql(ConectionHelper.T700_CLIENTE),
                    sql(ConectionHelper.T700_NOMBRE_CLIENTE),
                    sql(ConectionHelper.lusuario),
                    sql(ConectionHelper.G_MONEDA),
                    sql(ConectionHelper.LCAJA),
                    sql(ConectionHelper.G_FORMA_PAGO_T700),
                    sql(ConectionHelper.lusuario),
                    sql(Llatitud),
                    sql(Llongitud),
                    sql(fabricante),
                    sql(modelo),
                    sql(ConectionHelper.G_ESTAPAGO_CUOTA.toString()),
                    sql(ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS));

            // ============================================================
            // 6. INSERT COBRANZAS_DET
            // ============================================================
            String sqlCobranzasDet =
                    "INSERT INTO cobranzas_det(" +
                            "identificador, concepto, documento1, documento2, documento, " +
                            "importe_entregado, importe_deuda, importe_saldo, id_venta, recibo, " +
                            "forma_pago, numero_tarjeta, numero_cheque, banco, concepto_documento" +
                            ") SELECT " +
                            num(G_MAX_IDENTIFICADOR_CAJA) + ", 'COBRANZA', documento1, documento2, documento, " +
                            num(importeCobrado) + ", " + num(ConectionHelper.G_ESTAPAGO_IMPORTE) + ", 0, " +
                            num(idEstapagoOriginal) + ", " +
                            num(G_MAX_DOCUMENTO_RECIBO) + ", " +
                            "?, '', '', '', concepto " +
                            "FROM estapagos_facturas " +
                            "WHERE identificador = " + num(idEstapagoOriginal);

            // One detail line under the receipt header id. importe_entregado is the amount,
            // importe_deuda is the balance read in step 1, importe_saldo is 0, and the payment
            // form is the only bound value.
            ejecutar(conect, sqlCobranzasDet, sql(ConectionHelper.G_FORMA_PAGO_T700));

            // ============================================================
            // 7. ACTUALIZAR SALDO DE LA CUOTA ORIGINAL
            // ============================================================
            String sqlActualizarDetalle =
                    "UPDATE detalles_pagos_facturas " +
                            "SET saldo = saldo - " + num(importeCobrado) + ", " +
                            "ultima_actualizacion = GETDATE() " +
                            "WHERE identificador = " + num(idEstapagoOriginal) + " " +
                            "AND numero_cuota = " + num(nroCuota) + " " +
                            "AND importe > 0";

            // The balance is lowered after the inserts, so cobranzas_det keeps the balance from
            // before the payment as its debt. The importe > 0 filter keeps the new negative row
            // out of the update. For example, a saldo of 150000 paid with 50000 leaves 100000.
            st.executeUpdate(sqlActualizarDetalle);

            // ============================================================
            // 8. ACTUALIZAR SALDO DE LA VENTA ORIGINAL
            // ============================================================
            String sqlActualizarVenta =
                    "UPDATE ventas_encabezado " +
                            "SET saldo = saldo - " + num(importeCobrado) + " " +
                            "WHERE identificador = " + num(idVentaOriginal) + " " +
                            "AND importe_total > 0";

            // The same amount comes off the sale header, on rows with a positive importe_total
            // only.
            st.executeUpdate(sqlActualizarVenta);

            // ============================================================
            // 9. COMMIT
            // ============================================================
            conect.commit();
            // The commit comes before any UI output, so a later print or PDF failure does not undo
            // the payment.
            conect.close();

            // Reloads the list so the paid installment shows its new balance.
            GetData();

            // Played with the activity as context; the receipt output starts right after it.
            MediaPlayer mp = MediaPlayer.create(PROC_CobranzasDetalles.this, R.raw.campana);
            mp.start();

            // ============================================================
            // 10. IMPRESION O PDF
            // ============================================================
            if (ConectionHelper.G_OPCIONES_COBRANZA_IMPRIMIR) {
                // ElegirImpresora leads to imprimir_recibo; after a successful Bluetooth job the
                // activity returns RESULT_OK and closes.
                ElegirImpresora(null);

            } else if (ConectionHelper.G_OPCIONES_COBRANZA_PDF) {
                // The PDF is built and shared, and then ProcesoCerrar shows the dialog that
                // returns RESULT_OK.
                VerificarPermisoPDF(null);
                ProcesoCerrar();

            } else {
                // Plain success path: ACEPTAR re-enables the list and returns datos "FIN" with
                // RESULT_OK to the caller.
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("COBRANZA EXITOSA")
                        .setIcon(R.drawable.nissi)
                        .setMessage("Se ha realizado la cobranza exitosamente.\n\nRecibo Nº " + G_MAX_DOCUMENTO_RECIBO)
                        .setPositiveButton("ACEPTAR", (dialogInterface, which) -> {
                            try {
                                // The list is enabled again before finish, so it is usable if the
                                // activity stays on screen.
                                lstView.setEnabled(true);

                                String datos = "FIN";
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("datos", datos);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } catch (Exception err) {
                            }
                        })
                        .show();
            }

        } catch (Exception ex) {
            // Undoes every insert and update of this payment. Errors from rollback or close are
            // ignored, and the toast below reports the original cause.
            if (conect != null) {
                try {
                    conect.rollback();
                    conect.close();
                } catch (Exception err) {
                }
            }

            // Re-enabled so the user can tap an installment and try again.
            lstView.setEnabled(true);
            Toast.makeText(getApplicationContext(), "Error procesando cobranza: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // METODO DE AYUDA: obtener el proximo valor numerico.
    private double obtenerMaximo(Statement st, String query) throws Exception {
        // Reads the first column of the first row as a double; the default of 1 is used only when
        // the query returns no row. The query adds 1 to the maximum itself, so the caller gets the
        // next free value. The Statement stays open because procesar keeps using it.
        ResultSet rs = st.executeQuery(query);

        double valor = 1;

        // getDouble gives 0 for an SQL NULL, so COALESCE in the queries keeps the result from
        // being 0 + 1 by accident.
        if (rs.next()) {
            valor = rs.getDouble(1);
        }

        rs.close();

        return valor;
    }

    // METODO DE AYUDA: obtener el proximo valor numerico con una consulta parametrizada.
    private double obtenerMaximo(PreparedStatement ps) throws Exception {
        // Same read as above for a prepared query, but this version also closes the statement,
        // since each PreparedStatement here is used once.
        ResultSet rs = ps.executeQuery();

        double valor = 1;

        if (rs.next()) {
            valor = rs.getDouble(1);
        }

        rs.close();
        ps.close();

        return valor;
    }

    // METODO DE AYUDA: ejecuta una sentencia SQL enviando los textos como parametros.
    private int ejecutar(Connection con, String query, String... parametros) throws Exception {
        // Binds each text to the "?" marks in order, starting at index 1, runs the statement as an
        // update and returns the row count. The number of strings must equal the number of "?"
        // marks. The finally block closes the statement on success and on failure, and exceptions
        // pass to the caller so procesar can roll back.
        PreparedStatement ps = con.prepareStatement(query);
        try {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            for (int i = 0; i < parametros.length; i++) {
                ps.setString(i + 1, parametros[i]);
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    // METODO DE AYUDA: normaliza el texto que se envia como parametro SQL.
    private String sql(String s) {
        // Null becomes "" and other text is trimmed, so every bound value is non-null.
        if (s == null) return "";
        return s.trim();
    }

    // METODO DE AYUDA: convierte numeros a SQL evitando coma decimal.
    // Importante para que SQL Server entienda correctamente valores decimales.
    private String num(double n) {
        // Turns a double into text for direct use in SQL, for example 50000.0 into "50000.0"; the
        // replace keeps commas out of the literal.
        return String.valueOf(n).replace(",", ".");
    }

    /**
     * Chooses the output by limpresora_ticket. "80", "58" and "58SF" go through printBluetooth
     * with the selected device, "SUNMI V2" prints on the built-in printer through onClick, and any
     * other value prints nothing. The BLUETOOTH request above does not wait for an answer; the
     * same call goes on to print.
     */
    public void imprimir_recibo(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
        }
        if (limpresora_ticket.equals("80")) {
            printBluetooth();
        }else if (limpresora_ticket.equals("58")) {
            printBluetooth();
        }else if (limpresora_ticket.equals("58SF")) {
            printBluetooth();
        }else if (limpresora_ticket.equals("SUNMI V2")) {
            onClick();
        }

    }

    /**
     * Prints the receipt on the built-in printer through the SunmiPrintHelper singleton. It prints
     * the company header, the receipt number, a QR code, the client, the date and the amount in
     * digits and words. Then come the sale document, installment and payment form, a signature
     * line and a paper feed. setAlign switches between centred (1) and left (0) before each block.
     * This path does not close the activity.
     */
    public void onClick(){

        // The quoted words are literal text, so the line reads FECHA dd-MM-yyyy HORA HH:mm:ss.
        SimpleDateFormat format = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
        String DOBLE_LINEA = "";
        Integer KGLINEA = 0; Float LAREA_CM=0.0f;

        //DETECTOR DE IMPRESORA
        DecimalFormat formatter = new DecimalFormat("###,###,###");

        // "80" selects the 48-character rule line. Every other value gets the 32-character one,
        // including a null limpresora_ticket, whose exception lands in the catch below.
        try {
            if (ConectionHelper.limpresora_ticket.equals("80")) {KGLINEA = 48; DOBLE_LINEA = "================================================\n"; LAREA_CM = 70.0f;}
            else {KGLINEA = 32; DOBLE_LINEA = "================================\n"; LAREA_CM = 48.0f;}
        }catch (Exception ex){
            KGLINEA = 32; DOBLE_LINEA = "================================\n"; LAREA_CM = 48.0f;
        }

        //OBTENER LOS DATOS DE LA EMPRESA PARA EL ENCABEZADO
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // Everything after "--" is an SQL comment, so the query reads every empresas row,
                // and the loop keeps the last row's values.
                String query = "Select nombre, ruc, eslogan, telefono1 from empresas --where data_base = '" + base_cliente + "' ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                List<String> list = new ArrayList<String>();
                while (rs.next()) {
                    L_EMPRESA = rs.getString("nombre");
                    // trim() on a NULL column throws. The catch then shows a toast and keeps the
                    // header fields read up to that point.
                    L_RUC = rs.getString("ruc").trim();
                    L_ESLOGAN = rs.getString("eslogan").trim();
                    L_TELEFONO_EMPRESA = rs.getString("telefono1").trim();
                }
                conect.close();
            }
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), "ERROR 610 "+ex, Toast.LENGTH_LONG).show();
        }
        Bitmap l_firma = null;

        //OPCIONES DE DENSIDAD PARA IMAGENES
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

        // Centred output for the header block; each later setAlign call changes the alignment for
        // the text that follows it.
        SunmiPrintHelper.getInstance().setAlign(1);

        //imprimir textos, encabeados de la empresa.
        SunmiPrintHelper.getInstance().printText(L_EMPRESA+"\n",28f, false,false,null);
        SunmiPrintHelper.getInstance().printText(L_RUC+"\n",28f, false,false,null);
        SunmiPrintHelper.getInstance().printText(L_ESLOGAN+"\n",28f, false,false,null);
        SunmiPrintHelper.getInstance().printText(L_TELEFONO_EMPRESA+"\n",28f, false,false,null);
        SunmiPrintHelper.getInstance().printText("RECIBO DE DINERO\n",30f,false,false,null);
        // The "###,###,###" formatter drops any fraction and groups digits with the default
        // locale's separator, so receipt 1234.0 prints as 1,234 or 1.234 depending on the locale.
        SunmiPrintHelper.getInstance().printText("No "+ formatter.format(G_MAX_DOCUMENTO_RECIBO)+"\n",40f,false,false,null);

        //imprimir texto para codigo qr sunmi.
        SunmiPrintHelper.getInstance().printQr(formatter.format(G_MAX_DOCUMENTO_RECIBO)+" DISP."+fabricante+lusuario+"\n",4,3);



        SunmiPrintHelper.getInstance().printText(DOBLE_LINEA,24f,false,false,null);

        // Client code and name are printed left-aligned, then the date is printed centred.
        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("RECIBIMOS DE: "+T700_CLIENTE+"\n",28f,false,false,null);
        SunmiPrintHelper.getInstance().printText(T700_NOMBRE_CLIENTE+"\n",28f,false,false,null);

        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText(format.format(new Date())+"\n",24f,false,false,null);

        SunmiPrintHelper.getInstance().setAlign(0);
        SunmiPrintHelper.getInstance().printText("EL IMPORTE DE: "+"\n",28f,false,false,null);

        SunmiPrintHelper.getInstance().setAlign(1);
        // The amount in digits comes from formatNumber and the amount in words from
        // cantidadConLetra; the words cover only the whole part.
        SunmiPrintHelper.getInstance().printText("#"+formatNumber(G_IMPORTE_SELECCIONADO)+"#"+"\n",28f,false,false,null);
        SunmiPrintHelper.getInstance().printText("("+cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", ""))+")"+"\n",24f,false,false,null);

        // G_DOCUMENTO_DE_VENTA_PARA_RECIBO identifies the sale document being paid.
        SunmiPrintHelper.getInstance().printText("EN CONCEPTO DE : \nCobranza de Documento de Venta \n"+ G_DOCUMENTO_DE_VENTA_PARA_RECIBO+"\n",24f,false,false,null);

        SunmiPrintHelper.getInstance().setAlign(1);
        // G_ESTAPAGO_CUOTA is a Double, so the line prints as, for example, "PAGO 3.0/12".
        SunmiPrintHelper.getInstance().printText("PAGO " +ConectionHelper.G_ESTAPAGO_CUOTA+"/"+ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS+"\n",40f, false,false,null);
        SunmiPrintHelper.getInstance().setAlign(1);
        SunmiPrintHelper.getInstance().printText("FORMA DE PAGO " +ConectionHelper.G_FORMA_PAGO_T700+"\n",40f, false,false,null);
        SunmiPrintHelper.getInstance().setAlign(1);

        //imprimir firma del administrador.
        if (FIRMA_ASIGNADA.equals("INACTIVO")){

        }else{
            // The signature image is skipped only for "INACTIVO". Errors from printBitmap are
            // swallowed, so the collector's signature line below still prints.
            try {
                SunmiPrintHelper.getInstance().printBitmap(l_firma, 0);
            }catch(Exception ex){
            }
        }

        //imprimir espacio, linea y firma del cobrador.
        SunmiPrintHelper.getInstance().printText("________________________\n",28f, false,false,null);
        // The label is printed in bold, under the blank line left for the collector's signature.
        SunmiPrintHelper.getInstance().printText("FIRMA COBRADOR\n",28f, true,false,null);

        // Feeds paper so the printed receipt clears the cutter.
        SunmiPrintHelper.getInstance().feedPaper();
    }

    /********************************* NUMERO A LETRAS ***********************************/
    public static String cantidadConLetra(String numero){
        // Spells the whole part of a decimal string in Spanish words, each word followed by a
        // space. The value is cut to two decimals without rounding and the fraction is then
        // dropped. The integer is split into groups of three digits; triTexto spells each group,
        // and Mil or Millón/Millones is appended. For example, "150000.0" gives the groups 150 and
        // 0, so the result is "Ciento Cincuenta Mil ". Text that is not a number throws
        // NumberFormatException from BigDecimal.
        StringBuilder result =new StringBuilder();

        BigDecimal totalBigDecimal=new BigDecimal(numero);
        totalBigDecimal=totalBigDecimal.setScale(2, BigDecimal.ROUND_DOWN);//Para limpiar la parte entera del double

        // toBigInteger truncates, so 1234.99 becomes 1234.
        long parteEntera=totalBigDecimal.toBigInteger().longValue();

        // Se divide el número en grupos de tres digitos
        int triUnidades=(int)((parteEntera)%1000);
        // Groups of three digits: 1234567 splits into triMillones 1, triMiles 234 and triUnidades
        // 567.
        int triMiles=(int)((parteEntera/1000)%1000);
        int triMillones=(int)((parteEntera/1000000)%1000);
        int triMilMillones=(int)((parteEntera/1000000000)%1000);

        // Zero returns "Cero " at once, because every group would be 0 and nothing else would be
        // written.
        if(parteEntera==0){
            result.append("Cero ");
            return result.toString();
        } else{
            // Se analizan los miles de millon
            if(triMilMillones>0){
                // A billion group takes "Mil" and then "Millones" from the check below, so
                // 1000000000 reads "Un Mil Millones ".
                result.append(triTexto(triMilMillones).toString()+"Mil ");
            }

            // Se analizan los millones
            if(triMillones>0){
                // The millions group is spelled here, and its unit word is appended just after.
                result.append(triTexto(triMillones).toString());
            }
            // The singular is used only when the value is exactly one million-group with nothing
            // above it: 1000000 gives "Un Millón ", while 2000000 gives "Dos Millones ".
            if(triMilMillones==0 && triMillones==1){
                result.append("Millón ");
            } else if(triMilMillones>0 || triMillones>0){
                result.append("Millones ");
            }

            // Se analizan los miles
            if(triMiles>0){
                // 1000 gives "Un Mil ", since triTexto(1) returns "Un ".
                result.append(triTexto(triMiles).toString()+"Mil ");
            }

            // Se analizan los cientos
            if(triUnidades>0){
                // A zero unit group adds nothing, so 2000 ends at "Dos Mil ".
                result.append(triTexto(triUnidades).toString());
            }
        }

        return result.toString();
    }

    /**
     * Spells a number from 0 to 999 in words for hundreds, tens and units. 100 is "Cien ", and 10
     * to 15 and 20 return at once with their own words. 16 to 19 and 21 to 29 join a prefix to the
     * unit word: "Dieci" + "Siete ", "Veinti" + "Un ". From 31 upward, "y " joins tens and units,
     * so 45 is "Cuarenta y Cinco ". Zero yields an empty builder; callers test each group for > 0
     * before calling.
     */
    private static StringBuilder triTexto(int n){

        StringBuilder result =new StringBuilder();

        // Digits of the group: for 347 these are centenas 3, decenas 4 and unidades 7.
        int centenas=n/100;
        int decenas=(n%100)/10;
        int unidades=(n%10);

        switch(centenas){
            case 1:
                // "Cien " only for exactly 100, returning because nothing follows; 101 to 199
                // start with "Ciento ".
                if (decenas==0 && unidades==0) {
                    result.append("Cien ");
                    return result;
                }else {
                    result.append("Ciento ");
                }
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

        // Tens 1 and 2 handle their special forms and return early where the whole word is already
        // complete.
        switch(decenas){
            case 1:
                if (unidades == 0) {
                    result.append("Diez ");
                    return result;
                }else if (unidades == 1) {
                    result.append("Once ");
                    return result;
                }else if (unidades == 2) {
                    result.append("Doce ");
                    return result;
                }else if (unidades == 3) {
                    result.append("Trece ");
                    return result;
                }else if (unidades == 4) {
                    result.append("Catorce ");
                    return result;
                }else if (unidades == 5) {
                    result.append("Quince ");
                    return result;
                }else
                    result.append("Dieci");
                break;
            case 2:
                if (unidades == 0) {
                    result.append("Veinte ");
                    return result;
                }else
                    result.append("Veinti");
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

        // decenas > 2 limits "y" to 31 and up; the teens and twenties are joined by the "Dieci"
        // and "Veinti" prefixes instead.
        if(decenas>2 && unidades>0){
            result.append("y ");
        }

        // Units use "Un" rather than "Uno", so 21 reads "VeintiUn " and 1000 reads "Un Mil ".
        switch(unidades){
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
    /********************************** FIN NUMERO A LETRAS **********************************/

    public void printBluetooth() {
        // Checks the Bluetooth permissions in order, requests only the first one missing, and
        // returns. The print job starts only on a call where every check passes; BLUETOOTH_CONNECT
        // and BLUETOOTH_SCAN are checked only from API level S. The job runs through
        // AsyncBluetoothEscPosPrint with the text from getAsyncEscPosPrinter. On success the
        // activity returns RESULT_OK with datos "FIN" and finishes; on error it only logs.
        try {
            // Verificar permisos
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, PERMISSION_BLUETOOTH);
            } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_BLUETOOTH_ADMIN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_BLUETOOTH_CONNECT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, PERMISSION_BLUETOOTH_SCAN);
            } else {
                // The job text is built now by getAsyncEscPosPrinter from selectedDevice and the
                // current fields; the callbacks run when the task ends.
                new AsyncBluetoothEscPosPrint(
                        this,
                        new AsyncEscPosPrint.OnPrintFinished() {
                            @Override
                            public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                                Log.e("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : An error occurred !");
                            }

                            @Override
                            public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                                // A finished print is what closes the payment screen on the
                                // Bluetooth path.
                                Log.i("Async.OnPrintFinished", "AsyncEscPosPrint.OnPrintFinished : Print is finished !");
                                try {
                                    String DATOS = "FIN";
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("datos", DATOS);
                                    setResult(Activity.RESULT_OK, returnIntent);
                                    // The caller sees RESULT_OK only after the printer reports
                                    // success.
                                    finish();
                                } catch (Exception ex) {
                                }
                            }
                        }
                ).execute(this.getAsyncEscPosPrinter(selectedDevice));
            }

        } catch (Exception exception) {
            // Exceptions thrown while starting the job, as opposed to those reported to onError,
            // end here with the bell and an error dialog; the activity stays open.
            MediaPlayer mp = MediaPlayer.create(this,R.raw.campana);
            mp.start();
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("NO SE PUEDE IMPRIMIR")
                    .setMessage("Error al enviar datos a la impresora, Motivo: " + exception)
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
        }
    }

    /**
     * Builds the ESC/POS job text for the configured printer type and returns it inside an
     * AsyncEscPosPrinter for the given connection. "80" and "58" use the library's markup: [C]/[L]
     * alignment, font, bold and qrcode tags. "58" also puts the receipt concept into the QR text.
     * "58SF" uses plain lines padded by centrar and ended with "\r", keeping only the qrcode tag.
     * For any other type the text stays empty. Company data is read from the database again on
     * each call.
     */
    public AsyncEscPosPrinter getAsyncEscPosPrinter(com.ixteria.samm7.connection.DeviceConnection printerConnection) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("'FECHA ' dd-MM-yyyy 'HORA ' HH:mm:ss");
        String DOBLE_LINEA = "";
        Integer KGLINEA = 0; Float LAREA_CM=0.0f;

        //DETECTOR DE IMPRESORA
        DecimalFormat formatter = new DecimalFormat("###,###,###");

        // The line width in characters (48 or 32) and the printable width go to AsyncEscPosPrinter
        // below. The 58SF rule line has no [C] tag and ends with "\r" to match that layout's plain
        // lines.
        try {
            //PARA IMPRESORA MOVIL DE 80MM
            if (ConectionHelper.limpresora_ticket.equals("80")) {KGLINEA = 48; DOBLE_LINEA = "[C]================================================\n"; LAREA_CM = 70.0f;}
            //PARA IMPRESORA MOVIL DE 58MM (58SF)
            else if (ConectionHelper.limpresora_ticket.equals("58SF")) {KGLINEA = 32; DOBLE_LINEA = "================================\r"; LAREA_CM = 48.0f;}
            //PARA LAS DEMAS IMPRESORAS DE 58MM
            else {KGLINEA = 32; DOBLE_LINEA = "[C]================================\n"; LAREA_CM = 48.0f;}
        }catch (Exception ex){
            KGLINEA = 32; DOBLE_LINEA = "[C]================================\n"; LAREA_CM = 48.0f;
        }

        //OBTENER LOS DATOS DE LA EMPRESA PARA EL ENCABEZADO
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // COALESCE turns NULL ruc, eslogan and telefono1 into "" so trim() does not throw;
                // the "--" still comments out the database filter.
                String query = "Select nombre, COALESCE(ruc,'') as ruc, COALESCE(eslogan,'') as eslogan, COALESCE(telefono1,'') as telefono1 from empresas --where data_base = '" + base_cliente + "' ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                List<String> list = new ArrayList<String>();
                while (rs.next()) {
                    // Each column has its own try, so one unreadable column leaves only that field
                    // at its earlier value.
                    try{ L_EMPRESA = rs.getString("nombre");}catch (Exception ex){}
                    try{ L_RUC = rs.getString("ruc").trim(); }catch (Exception ex){}
                    try{ L_ESLOGAN = rs.getString("eslogan").trim(); }catch (Exception ex){}
                    try{ L_TELEFONO_EMPRESA = rs.getString("telefono1").trim(); }catch (Exception ex){}
                }
                conect.close();
            }
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), "ERROR 984 "+ex, Toast.LENGTH_LONG).show();
        }

        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, LAREA_CM, KGLINEA);
        String l_firma_texto = "";

        //OPCIONES DE DENSIDAD PARA IMAGENES
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;

        //TEXTO DE FIRMA SEGUN FIRMA_ASIGNADA
        if (FIRMA_ASIGNADA.equals("INACTIVO")) {
            l_firma_texto = "";
        }else if (FIRMA_ASIGNADA.equals("FIRMA 1") ||  FIRMA_ASIGNADA.equals("FIRMA 2") ) {
        }else if (FIRMA_ASIGNADA.equals("FIRMA 3")) {
        }

        String L_IMPRESION = "";

        // The "80" and "58" templates match except for the QR text. L_IMPRESION keeps "" when no
        // branch matches.
        if (ConectionHelper.limpresora_ticket.equals("80")) {
            //IMPRESIONES PARA IMPRESORA DE 70mm
            L_IMPRESION = "[C]"+L_EMPRESA+"\n" +
                    "[C]"+L_RUC+"\n" +
                    "[C]"+L_ESLOGAN+"\n" +
                    "[C]"+L_TELEFONO_EMPRESA+"\n" +
                    "[C]<font size='wide'><b>RECIBO DE DINERO</b></font>\n" +
                    "[C]<font size='wide'><b>No "+ formatter.format(G_MAX_DOCUMENTO_RECIBO)+"</b></font>\n" +
                    ""+DOBLE_LINEA+"" +
                    "[L]RECIBIMOS DE__: "+T700_CLIENTE+"\n" +
                    "[C]"+T700_NOMBRE_CLIENTE+"\n" +
                    "[L]"+ format.format(new Date())+"\n" +
                    "[C]EL IMPORTE DE\n" +
                    "[C]#"+formatNumber(G_IMPORTE_SELECCIONADO)+"#\n" +
                    "[C]("+cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", ""))+")\n" +
                    "[C]EN CONCEPTO DE : \nCobranza de Documento de Venta \n"+G_DOCUMENTO_DE_VENTA_PARA_RECIBO+"\n" +
                    "[C]FORMA DE PAGO "+G_FORMA_PAGO_T700+"\n" +
                    "[C]"+G_NOMBRE_FORMA_PAGO_T700+"\n" +
                    "[C]<font size='wide'><b>PAGO " +ConectionHelper.G_ESTAPAGO_CUOTA+"/"+ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS+"</b></font>\n" +
                    "[C]<qrcode>"+formatter.format(G_MAX_DOCUMENTO_RECIBO)+" DISP."+fabricante+lusuario+"</qrcode>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    l_firma_texto+
                    "[C]______________________\n" +
                    "[C]FIRMA COBRADOR\n" +
                    "\n" +
                    "\n" +
                    "";
        }

        // Same layout as "80"; the narrower rule line chosen above is what makes it fit 32
        // columns.
        if (ConectionHelper.limpresora_ticket.equals("58")) {
            //IMPRESIONES PARA IMPRESORA DE 58mm
            L_IMPRESION = "[C]"+L_EMPRESA+"\n" +
                    "[C]"+L_RUC+"\n" +
                    "[C]"+L_ESLOGAN+"\n" +
                    "[C]"+L_TELEFONO_EMPRESA+"\n" +
                    "[C]<font size='wide'><b>RECIBO DE DINERO</b></font>\n" +
                    "[C]<font size='wide'><b>No "+ formatter.format(G_MAX_DOCUMENTO_RECIBO)+"</b></font>\n" +
                    ""+DOBLE_LINEA+"" +
                    "[L]RECIBIMOS DE__: "+T700_CLIENTE+"\n" +
                    "[C]"+T700_NOMBRE_CLIENTE+"\n" +
                    "[L]"+ format.format(new Date())+"\n" +
                    "[C]EL IMPORTE DE\n" +
                    "[C]#"+formatNumber(G_IMPORTE_SELECCIONADO)+"#\n" +
                    "[C]("+cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", ""))+")\n" +
                    "[C]EN CONCEPTO DE : \nCobranza de Documento de Venta \n"+G_DOCUMENTO_DE_VENTA_PARA_RECIBO+"\n" +
                    "[C]FORMA DE PAGO "+G_FORMA_PAGO_T700+"\n" +
                    "[C]"+G_NOMBRE_FORMA_PAGO_T700+"\n" +
                    "[C]<font size='wide'><b>PAGO " +ConectionHelper.G_ESTAPAGO_CUOTA+"/"+ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS+"</b></font>\n" +
                    "[C]<qrcode>"+ConectionHelper.G_CONCEPTO_RECIBO_CAJA+" "+formatter.format(G_MAX_DOCUMENTO_RECIBO)+" DISP."+fabricante+lusuario+"</qrcode>\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    l_firma_texto+
                    "[C]______________________\n" +
                    "[C]FIRMA COBRADOR\n" +
                    "\n" +
                    "\n" +
                    "";
        }

        if (ConectionHelper.limpresora_ticket.equals("58SF")) {
            // centrar pads lines to the 32-column width. Most lines end with "\r", while the
            // concept block and the payment line still use "\n".
            L_IMPRESION =
                    centrar(L_EMPRESA)+"\r"+
                            centrar(L_RUC)+"\r"+
                            centrar(L_ESLOGAN)+"\r"+
                            centrar(L_TELEFONO_EMPRESA)+"\r"+
                            centrar("RECIBO DE DINERO")+"\r"+
                            centrar("No "+ formatter.format(G_MAX_DOCUMENTO_RECIBO))+"\r"+

                            ""+DOBLE_LINEA+"" +
                            "RECIBIMOS DE__: "+T700_CLIENTE+"\r" +
                            ""+T700_NOMBRE_CLIENTE+"\r" +
                            ""+ format.format(new Date())+"\r" +
                            "EL IMPORTE DE\r" +
                            "#"+formatNumber(G_IMPORTE_SELECCIONADO)+"#\r" +
                            "("+cantidadConLetra(Double.toString(G_IMPORTE_SELECCIONADO).toString().replace(",", ""))+")\r" +
                            "EN CONCEPTO DE : \nCobranza de Documento de Venta \n" + centrar("*"+G_DOCUMENTO_DE_VENTA_PARA_RECIBO+"*")+"\r"+
                            centrar("PAGO " +ConectionHelper.G_ESTAPAGO_CUOTA+"/"+ConectionHelper.G_ESTAPAGO_CANTIDAD_CUOTAS)+"\n" +
                            "FORMA DE PAGO__: "+G_FORMA_PAGO_T700+"\r" +
                            ""+G_NOMBRE_FORMA_PAGO_T700+"\r" +
                            "[C]<qrcode>"+formatter.format(G_MAX_DOCUMENTO_RECIBO)+" DISP."+fabricante+lusuario+"</qrcode>\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            "\n" +
                            l_firma_texto+
                            centrar("______________________")+"\r" +
                            centrar("FIRMA COBRADOR")+"\n" +
                            "\n" +
                            "\n" +
                            "";

        }

        // addTextToPrint queues the text on the printer object, which is returned to the caller.
        return printer.addTextToPrint(L_IMPRESION);
    }

    /**
     * Left-pads text to centre it on a 32-character line. For a length n below 32 it adds (32 - n)
     * / 2 + 1 spaces, so "RECIBO DE DINERO" (16 characters) gets 9 spaces. Text of 32 characters
     * or more is returned unchanged, and a null argument throws.
     */
    public static String centrar(String cadena) {
        StringBuilder result =new StringBuilder();
        // Nothing is truncated: text wider than 32 characters wraps on the printer.
        if(cadena.length()<32) {
            int lresta = 32-cadena.length();
            for(int i=0; i <= lresta/2; i++) {
                result.append(" ");
            }
        }
        result.append(cadena);
        return result.toString();
    }

    /**
     * True only when both the write and the read external storage permissions are granted.
     */
    private boolean checkPermission() {
        int permission1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both storage permissions together under PERMISSION_REQUEST_CODE;
     * onRequestPermissionsResult handles the answer.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Only the two-permission storage request gets handling here, and a denial closes the
     * activity. Bluetooth codes, 1001 and WRITE_EXTERNAL_STORAGE_REQUEST pass through after the
     * super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            boolean storageAllowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // requestPermission asks for write first and read second, which matches indexes 0 and
            // 1 here.
            boolean readStorageAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (storageAllowed && readStorageAllowed) {
                Toast.makeText(this, "Permission Granted..", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Denined.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Button handler that closes the activity without setting a result.
     */
    public void Cerrar(View view){
        finish();
    }

    /**
     * Asks for the amount to collect, prefilled with the tapped installment's balance and
     * selected, so typing replaces it. On ACEPTAR the text must parse as a double; otherwise a
     * toast shows and nothing starts. A valid amount becomes G_IMPORTE_SELECCIONADO and
     * T700_TOTAL_VENTA, and CobranzaT700Contado is launched through ActividadFormasDePago.
     */
    public void showInputDialog() {

        // Contenedor principal para el diseño del diálogo
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 40, 50, 10);

        // Campo de entrada - Precio
        EditText PRECIO_PARA_IMPRIMIR = new EditText(this);
        // Double.toString prefills 150000.0 as "150000.0", which parses back to the same value.
        PRECIO_PARA_IMPRIMIR.setText(Double.toString(G_IMPORTE_SELECCIONADO));
        // selectAll makes the first keystroke replace the suggested balance.
        PRECIO_PARA_IMPRIMIR.selectAll();
        PRECIO_PARA_IMPRIMIR.setTextSize(30);
        PRECIO_PARA_IMPRIMIR.setHint("IMPORTE A COBRAR");
        PRECIO_PARA_IMPRIMIR.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        layout.addView(PRECIO_PARA_IMPRIMIR);


        // Crear el cuadro de diálogo
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("COBRANZAS");
        // The layout holds only the amount field, padded 50/40/50/10 inside the dialog.
        builder.setView(layout);

        // Configurar el botón positivo
        builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    G_IMPORTE_SELECCIONADO = Double.parseDouble(PRECIO_PARA_IMPRIMIR.getText().toString());
                } catch (NumberFormatException ex) {
                    Toast.makeText(getApplicationContext(), "ERROR:  "+ex, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The payment form is reset to "EFE" before the payment screen opens; the receipts
                // print whatever value it holds once procesar finishes.
                G_FORMA_PAGO_T700 = "EFE";
                ConectionHelper.T700_TOTAL_VENTA = G_IMPORTE_SELECCIONADO;
                Intent procesoOPCION = new Intent(PROC_CobranzasDetalles.this, CobranzaT700Contado.class);
                // The result arrives in ActividadFormasDePago's callback, not here.
                ActividadFormasDePago.launch(procesoOPCION);
            }
        });

        // Configurar el botón negativo
        builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; nothing is written and the list stays enabled.
                dialog.dismiss();
            }
        });

        // Mostrar el cuadro de diálogo
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Launcher for OpcionPROCCobranza. It is registered in a field initializer, so registration
     * happens before the activity starts, as the Activity Result API requires. On RESULT_OK with
     * G_OPCIONES_COBRANZA set, procesar writes the payment; any other outcome writes nothing.
     */
    ActivityResultLauncher<Intent> ActividadOpcion
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (ConectionHelper.G_OPCIONES_COBRANZA){
                            procesar();
                        }
                    }
                }
            });


    /**
     * Launcher for the payment screen opened by showInputDialog. On RESULT_OK with
     * G_ACEPTA_PAGO_T700 set, it opens OpcionPROCCobranza through ActividadOpcion, so procesar
     * runs only after both screens return OK.
     */
    ActivityResultLauncher<Intent> ActividadFormasDePago
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (ConectionHelper.G_ACEPTA_PAGO_T700){
                            // ActividadOpcion is declared above this field, so it already exists
                            // when this callback runs.
                            Intent procesoOPCION = new Intent(PROC_CobranzasDetalles.this, OpcionPROCCobranza.class);
                            ActividadOpcion.launch(procesoOPCION);
                        }
                    }
                }
            });

    /**
     * Formats an amount with es-ES symbols, dots for thousands and a comma for decimals, using as
     * many decimals as servidor.G_DECIMALES gives ("0", "1" or "2"). For example, 150000.0 with
     * "0" gives "150.000" and with "2" gives "150.000,00". Any other setting keeps the locale's
     * default pattern.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);

        // The cast relies on getNumberInstance returning a DecimalFormat for this locale, so that
        // applyPattern is available.
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        if (servidor.G_DECIMALES.equals("0")){
            decimalFormat.applyPattern("#,##0");
        }else if (servidor.G_DECIMALES.equals("1")){
            decimalFormat.applyPattern("#,##0.0");
        }else if (servidor.G_DECIMALES.equals("2")){
            decimalFormat.applyPattern("#,##0.00");
        }

        return decimalFormat.format(number);
    }

    /**
     * PDF header fields; generarPdf fills the company ones from empresas and sets the title.
     */
    String L_EMPRESA_COMPROBANTE = "", L_RUC_COMPROBANTE = "", L_ESLOGAN_COMPROBANTE ="", L_TELEFONO_EMPRESA_COMPROBANTE = "", L_DIRECCION_COMPROBANTE = "";
    String L_TELEFONO_COMPROBANTE = "", L_CIUDAD_COMPROBANTE = "", L_CORREO_COMPROBANTE = "", L_TITULO_DEL_RECIBO = "";

    /**
     * Builds the PDF in both branches. Without WRITE_EXTERNAL_STORAGE it first runs generarPdf,
     * whose own fallback writes to app storage, and then asks for the permission. Exceptions from
     * generarPdf are swallowed, so the caller's next step still runs.
     */
    public void VerificarPermisoPDF(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            try{
                generarPdf();
            }catch (Exception ex){}
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST);
        } else {
            try{ generarPdf(); }catch (Exception ex){}
        }
    }

    /**
     * Draws a one-page receipt PDF, 816 by 454, with a diagonal watermark and a framed header
     * holding the company name, the title and the receipt number. Below come the date, client,
     * client code and concept lines, the description, the amount in digits and words, a QR code
     * and footer lines. The file goes to external storage, with app files as the fallback. It is
     * then copied to Downloads and the public copy is offered in the share chooser. Failed
     * database reads for the company or the logo leave blanks or no logo.
     */
    public void generarPdf() {

        // Company data for the header; on any error the earlier values stay and the rest of the
        // page is still drawn.
        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection conect = conectionHelper.connectionclass();
            if (conect != null) {
                // The query has no filter; with several empresas rows the last one fills the
                // header.
                String query = "Select nombre, ruc, eslogan, telefono1 from empresas ";
                Statement st = conect.createStatement();
                st.setQueryTimeout(G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                List<String> list = new ArrayList<String>();
                while (rs.next()) {
                    L_EMPRESA_COMPROBANTE = rs.getString("nombre");
                    L_RUC_COMPROBANTE = rs.getString("ruc");
                    L_ESLOGAN_COMPROBANTE =  rs.getString("eslogan");
                    L_TELEFONO_EMPRESA_COMPROBANTE =  rs.getString("telefono1");
                }
                conect.close();
            }
        }catch (Exception ex){

        }



        // The title is drawn centred under the company name and repeated by the watermark.
        L_TITULO_DEL_RECIBO = "RECIBO DE DINERO";
        // Obtener la fecha y hora actual
        Date currentDate = new Date();

        // Formatear la fecha y hora según tu preferencia
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.getDefault());
        // The timestamp changes every second and the client code is part of the name, so repeated
        // receipts do not overwrite each other unless they share both.
        String timestamp = sdf.format(currentDate);

        // Concatenar el nombre del archivo con la fecha y hora
        String G_NOMBRE_ARCHIVO = "SAMM_RECIBO_DE_DINERO_"+ T700_CLIENTE+"_"+timestamp+".pdf";

        // The text is split on "\n" below, so each newline in it would become a separate drawn
        // line. The receipt number loses its ".0", so 125.0 prints as 125.
        descripcionText = " Comprobante de recibo de valores, cobro realizado en "+ G_FORMA_PAGO_T700+" (" + G_NOMBRE_FORMA_PAGO_T700+") , el Nº de recibo es " + ConectionHelper.G_CONCEPTO_RECIBO_CAJA+" " + G_MAX_DOCUMENTO_RECIBO.toString().replace(".0", "")+".  ";


        // The document stays open until close() after writing; every page must be finished before
        // writeTo.
        PdfDocument pdfDocument = new PdfDocument();

        PdfDocument.PageInfo paginaInfo = new PdfDocument.PageInfo.Builder(816, 454, 1).create();

        TextPaint titulo = new TextPaint();
        TextPaint fecha = new TextPaint();
        TextPaint lnumeroArriba = new TextPaint();
        TextPaint cliente = new TextPaint();
        TextPaint condicion = new TextPaint();
        TextPaint direccion_cliente = new TextPaint();
        TextPaint tipo_desaduanamiento = new TextPaint();
        TextPaint descripcion = new TextPaint();
        TextPaint encabezado_lineas = new TextPaint();

        // Only one page is started, and all drawing below goes to its canvas.
        PdfDocument.Page pagina1 = pdfDocument.startPage(paginaInfo);
        Canvas canvas = pagina1.getCanvas();

        // Watermark paint: centred, bold, light gray at alpha 100 out of 255, so the text behind
        // stays readable.
        Paint paint = new Paint();
        paint.setTextSize(14);
        paint.setColor(Color.LTGRAY);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setAlpha(100); // Transparencia (0-255)

        // YY is the running baseline. It starts at 50 for the company name, and the +=20, +=70 and
        // +=20 steps give 70, 140, 160, 180 and 200, with the description from 230.
        Integer YY = 50;

        // Texto de la marca de agua
        String watermarkText = "RECIBO DE DINERO";
        int angle = -45; // Ángulo de inclinación de la marca de agua

        //espaciado entre textos en Y.
        int espaciado_y = 50;

        //espaciado entre textos en X.
        int espaciado_x = 150;

        // Calcular la posición para centrar la marca de agua
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Guardar el estado actual del canvas
        canvas.save();

        // Rotar el canvas para la marca de agua
        canvas.rotate(angle, width / 2, height / 2);

        // Ajuste para cubrir el área rotada y centrar la marca de agua
        for (int yy = -height; yy < height * 2; yy += espaciado_y) {
            // The grid runs from minus one to twice the page size so the rotated text still covers
            // the corners. On 816 by 454 that is 28 rows every 50 units and 17 columns every 150,
            // 476 draws in all.
            for (int xx = -width; xx < width * 2; xx += espaciado_x) {
                canvas.drawText(watermarkText, xx, yy, paint);
            }
        }

        // Restaurar el estado original del canvas
        canvas.restore();


        // The logo is drawn only when the database read below succeeds; the drawable loaded first
        // does not appear otherwise.
        Boolean L_MOSTRAR_LOGO = false;

        /*OBTENER EL LOGO DEL CLIENTE CASO EXISTA EN LA BASE DE DATOS DEL CLIENTE*/
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.nissi);

        // Any failure here, whether no connection, no row or null bytes, leaves L_MOSTRAR_LOGO
        // false. next() is not tested, so an empty result fails at getBytes and lands in the
        // catch.
        try{
            ConectionHelper conect = new ConectionHelper();
            Connection con = conect.connectionclass();
            Statement st = con.createStatement();
            // Only rows with tipo 'LOGO' are read, and the first one is used.
            ResultSet resultSet = st.executeQuery("SELECT imagen from binmagerecibos where tipo ='LOGO' ");
            resultSet.next();
            byte[] bytesImageDB = resultSet.getBytes(1);
            l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0,
                    bytesImageDB.length);
            // Scaled to 200 by 200 here and again to 70 by 70 when drawn.
            l_logo = Bitmap.createScaledBitmap(l_logo, 200, 200, false);
            bitmap = l_logo;
            L_MOSTRAR_LOGO = true;
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Configuración del logo
        int logoWidth = 70;
        int logoHeight = 70;
        int espacioLogo = 10; // Espacio entre el borde del cuadro y el logo

        // Configuración del cuadro
        int canvasWidth = canvas.getWidth();
        // On an 816-wide page the box is 786 wide with its right edge at 806, so the clamp below
        // leaves it as is. drawRoundRect takes 30 off the right again, ending the box at 776.
        int cuadroWidth = canvasWidth - 30; // Ancho dinámico del cuadro
        int cuadroHeight = 80;
        int cuadroLeft = 20; // Ajuste inicial de la posición izquierda del cuadro
        int cuadroTop = 20;
        int cuadroRight = cuadroLeft + cuadroWidth;
        int cuadroBottom = cuadroTop + cuadroHeight;

        // Asegurarse de que el cuadro se ajusta completamente al canvas
        if (cuadroRight > canvasWidth) {
            cuadroRight = canvasWidth;
            cuadroLeft = cuadroRight - cuadroWidth;
        }

        // Posición del logo dentro del cuadro
        int logoLeft = cuadroLeft + espacioLogo;
        // (80 - 70) / 2 = 5, so the logo sits at y 25 and x 30.
        int logoTop = cuadroTop + (cuadroHeight - logoHeight) / 2; // Centrado verticalmente

        Paint paintCuadro = new Paint();
        paintCuadro.setColor(Color.WHITE); // Color del cuadro
        paintCuadro.setStyle(Paint.Style.FILL); // Estilo de relleno
        paintCuadro.setStrokeWidth(2); // Grosor del borde
        paintCuadro.setAntiAlias(true); // Suavizado de bordes
        // The shadow layer draws the soft black edge around the white box.
        paintCuadro.setShadowLayer(10, 0, 0, Color.BLACK); // Sombra del cuadro

        // Dibujar el rectángulo con bordes redondeados
        canvas.drawRoundRect(cuadroLeft, cuadroTop, cuadroRight - 30, cuadroBottom,30,10, paintCuadro);

        // Dibujar el logo en el canvas
        if (L_MOSTRAR_LOGO){
            // Scaled without filtering to fit the 70 by 70 slot inside the box.
            Bitmap bitmapEscala = Bitmap.createScaledBitmap(bitmap, logoWidth, logoHeight, false);
            canvas.drawBitmap(bitmapEscala, logoLeft, logoTop, null);
        }

        titulo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titulo.setTextSize(20);
        float textWidthTitulo2 = titulo.measureText(L_EMPRESA_COMPROBANTE);
        // Centred by measurement: x = (page width - text width) / 2, with the same rule for the
        // title.
        float xTitulo2 = (canvas.getWidth() - textWidthTitulo2) / 2;
        canvas.drawText(L_EMPRESA_COMPROBANTE, xTitulo2, YY, titulo);

        float textWidthTitulo2_ = titulo.measureText(L_TITULO_DEL_RECIBO);
        float xTitulo2_ = (canvas.getWidth() - textWidthTitulo2_) / 2;
        // YY becomes 70 here, 20 below the company name.
        canvas.drawText(L_TITULO_DEL_RECIBO, xTitulo2_, YY+=20, titulo);

        lnumeroArriba.setTypeface(Typeface.create("monospace", Typeface.NORMAL));
        lnumeroArriba.setTextSize(24);
        lnumeroArriba.setUnderlineText(false);
        // Receipt number at x 600, 10 above the title baseline (y 60), in a monospace face.
        canvas.drawText("Nº "+G_MAX_DOCUMENTO_RECIBO.toString().replace(".0", ""), 600, YY-10, lnumeroArriba);

        fecha.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        fecha.setTextSize(14);
        fecha.setUnderlineText(false);

        // The date comes from formatDateWithCapitalizedDay, in the device locale.
        String formattedDate = formatDateWithCapitalizedDay();
        // +=70 moves the baseline to 140, below the framed header that ends at 100.
        canvas.drawText("EN FECHA", 10, YY+=70, fecha);
        canvas.drawText(":", 150, YY, fecha);
        canvas.drawText(formattedDate, 170, YY, fecha);

        cliente.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        cliente.setTextSize(14);
        cliente.setUnderlineText(false);
        String nombreCliente = T700_NOMBRE_CLIENTE;
        // Labels sit at x 10, colons at 150 and values at 170, so the rows line up in three
        // columns.
        canvas.drawText("RECIBIMOS DE ", 10, YY+=20, cliente);
        canvas.drawText(":", 150, YY, cliente);
        canvas.drawText(nombreCliente, 170, YY, cliente);

        condicion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        condicion.setTextSize(14);
        condicion.setUnderlineText(false);
        String CodigoCliente = ConectionHelper.T700_CLIENTE;
        // The client code T700_CLIENTE is printed under this label.
        canvas.drawText("R.U.C.", 10, YY+=20, condicion);
        canvas.drawText(":", 150, YY, condicion);
        canvas.drawText(CodigoCliente, 170, YY, condicion);

        direccion_cliente.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        direccion_cliente.setTextSize(14);
        direccion_cliente.setUnderlineText(false);
        String ConceptoDePago = "Pago por documento "+G_DOCUMENTO_DE_VENTA_PARA_RECIBO;
        // The concept line names the sale document being paid.
        canvas.drawText("EN CONCEPTO DE ", 10, YY+=20, direccion_cliente);
        canvas.drawText(":", 150, YY, direccion_cliente);
        canvas.drawText(ConceptoDePago, 170, YY, direccion_cliente);



        descripcion.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        descripcion.setTextSize(14);
        // Only "\n" starts a new line; long lines are not wrapped and can run past the page edge.
        String[] arrDescripcion = descripcionText.split("\n");


        // primera linea a 30 del bloque anterior, las siguientes a 15
        Integer YESPACIO = 30;
        // The first description line lands 30 below the concept line (230), and later lines are 15
        // apart.
        for (int i = 0; i < arrDescripcion.length; i++) {
            canvas.drawText(arrDescripcion[i], 10, YY+=YESPACIO, descripcion);
            YESPACIO = 15;
        }

        int[] anchos = {100, 150, 200, 100, 100, 100};

        // YSUMA becomes 280 below, which puts the total line level with the top of the QR code
        // drawn at y 280.
        Integer YSUMA = 260;

        try {
            YSUMA = YSUMA + 20;
        }catch (Exception ex){}

        try{
            // L_TOTAL_ACTUAL copies the amount so the total and words lines use the same value.
            L_TOTAL_ACTUAL = G_IMPORTE_SELECCIONADO;
        }catch (Exception ex){
        }



        // The QR text joins the receipt concept, the number without ".0" and the device maker.
        // generateQRCode returns null on failure, and the page is then drawn without a QR code.
        Bitmap qrBitmap = generateQRCode(ConectionHelper.G_CONCEPTO_RECIBO_CAJA+" "+ G_MAX_DOCUMENTO_RECIBO.toString().replace(".0", "")+fabricante, 150, 150);

        if (qrBitmap != null) {
            // Drawn at x 650, y 280, at 150 by 150, to the right of the total lines.
            canvas.drawBitmap(qrBitmap, 650, 280, null); // qrBitmap es el bitmap del código QR
        }

        //PROCESO PARA MOSTRAR LOS VALORES FINALES SUMA********************************************************************************************************************************************************************************************************************************************************************************************************************

        TextPaint TOTAL_FINAL = new TextPaint();
        TOTAL_FINAL.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TOTAL_FINAL.setTextSize(14);
        TOTAL_FINAL.setUnderlineText(false);


        // The total uses formatNumber, so the decimals follow servidor.G_DECIMALES.
        canvas.drawText("IMPORTE TOTAL : ***"+formatNumber(L_TOTAL_ACTUAL)+"***", 10, YSUMA, TOTAL_FINAL);
        YSUMA = YSUMA + 20;
        // The words come from L_TOTAL_ACTUAL.toString(), for example "150000.0", upper-cased into
        // CIENTO CINCUENTA MIL.
        canvas.drawText("SON GUARANIES : ***"+cantidadConLetra(L_TOTAL_ACTUAL.toString()).toString().toUpperCase()+"***", 10, YSUMA, TOTAL_FINAL);
        YSUMA = YSUMA + 60;

        //PROCESO PARA DIBUJAR LA PRIMERA PARTE DE TEXTO DE LA FIRMA********************************************************************************************************************************************************************************************************************************************************************************************************************

        Boolean L_AREA_DE_FIRMA = false;
        if (L_AREA_DE_FIRMA) {
            float widthTexto = TOTAL_FINAL.measureText("______________________________");
            float posX = (canvas.getWidth() - widthTexto) / 2;
            canvas.drawText("______________________________", posX, YSUMA, TOTAL_FINAL);
            YSUMA = YSUMA + 20;

            float widthTexto_ = TOTAL_FINAL.measureText(lnombreusuario.toUpperCase());
            float posX_ = (canvas.getWidth() - widthTexto_) / 2;
            canvas.drawText(lnombreusuario.toUpperCase(), posX_, YSUMA, TOTAL_FINAL);

            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection conect = conectionHelper.connectionclass();
                if (conect != null) {
                    String query = "Select COALESCE(telefono,'') as telefono from usuarios where id = ? AND estado = 'ACTIVO' ";
                    PreparedStatement st = conect.prepareStatement(query);
                    st.setQueryTimeout(G_TIMEOUT);
                    st.setString(1, lusuario);
                    ResultSet rs = st.executeQuery();
                    List<String> list = new ArrayList<String>();
                    while (rs.next()) {
                        G_SESION_TELEFONO = rs.getString("telefono");
                    }
                    conect.close();
                }
            }catch (Exception ex){
            }

            YSUMA = YSUMA + 20;
            float widthTexto__ = TOTAL_FINAL.measureText(G_SESION_TELEFONO);
            float posX__ = (canvas.getWidth() - widthTexto__) / 2;
            canvas.drawText(G_SESION_TELEFONO, posX__, YSUMA, TOTAL_FINAL);
        }

        Boolean PublicidadCentrada = false;

        if(PublicidadCentrada){
            String lineaTexto1 = "Generado por Sistema SAMM® ERP";
            String lineaTexto2 = "www.erp-vendor.example";

            Paint textoPaint = new Paint();
            textoPaint.setTextSize(11); // Tamaño del texto, ajusta según lo necesites

            float textWidthLinea1 = textoPaint.measureText(lineaTexto1);
            float textWidthLinea2 = textoPaint.measureText(lineaTexto2);

            // Calcular las posiciones X para centrar el texto
            float xLinea1 = (canvas.getWidth() - textWidthLinea1) / 2;
            float xLinea2 = (canvas.getWidth() - textWidthLinea2) / 2;
            // Both lines sit near the bottom edge: 20 above it and 2 below it.
            float yLinea = canvas.getHeight() - 20; // Ajusta según la posición vertical deseada

            // Dibujar el texto en el canvas
            canvas.drawText(lineaTexto1, xLinea1, yLinea, textoPaint);
            canvas.drawText(lineaTexto2, xLinea2, yLinea + 18, textoPaint); // Ajusta el espaciamiento vertical entre las líneas
        }else{
            //PRIMERA LINEA
            String lineaTexto1 = "Generado por Sistema SAMM® ERP";

            //SEGUNDA LINEA
            String lineaTexto2 = "www.erp-vendor.example";

            Paint textoPaint = new Paint();
            textoPaint.setTextSize(11); // Tamaño del texto, ajusta según lo necesites

            // Right-aligned lines: x = page width - text width - 30.
            float marginRight = 30; // Ajusta según lo necesites

            // Calcular las posiciones X utilizando el margen derecho
            float xLinea1 = canvas.getWidth() - textoPaint.measureText(lineaTexto1) - marginRight;
            float xLinea2 = canvas.getWidth() - textoPaint.measureText(lineaTexto2) - marginRight;
            // These lines share their baseline with the left-hand footer drawn below.
            float yLinea = canvas.getHeight() - 20; // Ajusta según la posición vertical deseada

            // Dibujar el texto en el canvas
            canvas.drawText(lineaTexto1, xLinea1, yLinea, textoPaint);
            canvas.drawText(lineaTexto2, xLinea2, yLinea + 18, textoPaint); // Ajusta el espaciamiento vertical entre las líneas
        }

        Paint textoPaint = new Paint();

        // La coordenada Y
        float yLinea = canvas.getHeight() - 20;

        // Texto del pie de pagina
        String LineaPie1 = "Este documento es una representacion digital";
        String LineaPie2 = "de un documento electronico. Por lo tanto no requiere firma";

        Paint textoPaintPie = new Paint();
        textoPaint.setTextSize(11);

        // Dibujar el texto en el canvas
        canvas.drawText(LineaPie1, 10, yLinea, textoPaintPie);
        canvas.drawText(LineaPie2, 10, yLinea + 18, textoPaintPie); // Ajusta el espaciamiento vertical entre las líneas

        // The page must be finished before the document is written.
        pdfDocument.finishPage(pagina1);


        // Writes to the root of external storage first. On failure it writes the same document
        // into getFilesDir(), asking for the write permission when it is missing. Afterwards the
        // file variable points at whichever copy was written.
        File file = new File(Environment.getExternalStorageDirectory(), G_NOMBRE_ARCHIVO);
        String Mensaje = "Se creó el PDF correctamente";
        try {
            // The FileOutputStream is handed straight to writeTo.
            pdfDocument.writeTo(new FileOutputStream(file));
            Toast.makeText(this, Mensaje, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST);
                try {
                    // App-private storage needs no permission, so this fallback does not depend on
                    // the answer to the request above.
                    File directory = getFilesDir();
                    file = new File(directory, G_NOMBRE_ARCHIVO);

                    pdfDocument.writeTo(new FileOutputStream(file));
                    Toast.makeText(this, Mensaje, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    File directory = getFilesDir();
                    file = new File(directory, G_NOMBRE_ARCHIVO);
                    pdfDocument.writeTo(new FileOutputStream(file));
                    Toast.makeText(this, Mensaje, Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The document is released after every write attempt and cannot be written again.
        pdfDocument.close();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // The file URI is built here; the share below goes through compartirPDF and its
        // FileProvider URI.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        // The public copy in Downloads is what gets shared. If copying fails, the PDF just written
        // is shared instead.
        try{copyFileToDownloads(Uri.fromFile(file));}catch (Exception ex){
            G_PDF_PUBLICO = file;
        }
        // compartirPDF reports any failure, including a null or inaccessible file, as a toast.
        compartirPDF(G_PDF_PUBLICO);
    }

    // Método para generar el código QR
    private Bitmap generateQRCode(String text, int width, int height) {
        // Encodes text as a width by height QR bitmap with BarcodeEncoder; any encoding error
        // returns null, and callers test for it.
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.encodeBitmap(text, BarcodeFormat.QR_CODE, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Método para formatear la fecha con el nombre del día capitalizado
    private String formatDateWithCapitalizedDay() {
        // Crear el SimpleDateFormat con el formato deseado
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd 'de' MMMM 'del' yyyy", Locale.getDefault());

        // Obtener la fecha actual
        String formattedDate = dateFormat.format(new Date());

        // Capitalizar la primera letra del nombre del día
        String capitalizedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);

        // The pattern gives the day name, day, month name and year in the device locale, with "de"
        // and "del" as literal text. Only the first character is upper-cased, so a lower-case day
        // name such as lunes becomes Lunes.
        return capitalizedDate;
    }

    /**
     * Copies the given file into the public Downloads folder under the same name, 1024 bytes at a
     * time. G_PDF_PUBLICO points at the copy as soon as its output stream opens, before any bytes
     * are written. A failure after that throws to generarPdf, whose catch points G_PDF_PUBLICO
     * back at the original file.
     */
    private void copyFileToDownloads(Uri sourceUri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(sourceUri);
        if (inputStream != null) {
            // The public Downloads folder from external storage; writing there can throw, and
            // generarPdf catches it.
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // For a file URI the last path segment is the file name, so the copy keeps the client
            // and timestamp name.
            String fileName = sourceUri.getLastPathSegment(); // Obtener el nombre del archivo
            File destinationFile = new File(downloadsDir, fileName);

            OutputStream outputStream = new FileOutputStream(destinationFile);
            try{
                G_PDF_PUBLICO = destinationFile;
            }catch (Exception ex){}
            byte[] buffer = new byte[1024];
            int length;
            // The loop runs until read returns -1 at end of stream; each chunk writes only the
            // bytes actually read.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            // Flush and close before the chooser reads the copy.
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Opens the system share chooser for a PDF through a FileProvider content URI, granting read
     * access to the receiving app. getUriForFile throws when the file is null or lies outside the
     * provider's configured paths; that, and any chooser error, ends in a toast.
     */
    private void compartirPDF(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");

            // Usa FileProvider para asegurarte de que la ruta del archivo sea accesible
            Uri uri = FileProvider.getUriForFile(this, "com.ixteria.samm7.fileprovider", file);

            // Agrega flags para el acceso al archivo
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The content URI, not a raw file path, is what the receiving app gets.
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            // createChooser shows the app picker with the title "Compartir PDF".
            startActivity(Intent.createChooser(intent, "Compartir PDF"));
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error al compartir PDF: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Success dialog used after the PDF path: ACEPTAR returns RESULT_OK with datos "FIN" and
     * closes the activity.
     */
    public void ProcesoCerrar(){
        AlertDialog.Builder alert = new AlertDialog.Builder(PROC_CobranzasDetalles.this);
        alert.setTitle("COBRANZA EXITOSA");
        alert.setIcon(R.drawable.nissi);
        alert.setMessage("Se ha realizado la cobranza exitosamente Recibo Nº "+G_MAX_DOCUMENTO_RECIBO.toString().replace(".0", "")+" ");
        alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String DATOS = "FIN";
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos",DATOS);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                } catch (Exception ex) {}
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Lists the paired Bluetooth devices as "name - address" and lets the user pick one. The pick
     * is wrapped in a BluetoothConnection, stored in selectedDevice, and printing starts through
     * imprimir_recibo. It stops with a toast when the device has no Bluetooth adapter or no paired
     * device.
     */
    public void ElegirImpresora(View view) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // getDefaultAdapter returns null on devices without Bluetooth.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth no está disponible en este dispositivo", Toast.LENGTH_LONG).show();
            return;
        }

        // Verifica permiso BLUETOOTH_CONNECT (solo existe desde Android 12)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // On API level S and later it asks for BLUETOOTH_CONNECT under code 1001 and returns,
            // so the user has to start printing again once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1001);
            return;
        }

        // Only bonded devices are offered; no discovery scan runs here.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() == 0) {
            Toast.makeText(this, "No hay dispositivos emparejados", Toast.LENGTH_LONG).show();
            return;
        }

        // The array is a fixed snapshot, so the dialog's "which" index points to the same device
        // as the names built from it.
        final BluetoothDevice[] dispositivos = pairedDevices.toArray(new BluetoothDevice[0]);
        String[] nombres = new String[dispositivos.length];

        for (int i = 0; i < dispositivos.length; i++) {
            // getName can return null, and it then shows as "null" in the list.
            nombres[i] = dispositivos[i].getName() + " - " + dispositivos[i].getAddress();
        }

        // Título personalizado
        TextView customTitle = new TextView(this);
        customTitle.setText("Seleccionar impresora");
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); // Tamaño en sp
        customTitle.setTextColor(Color.WHITE); // Color del texto
        customTitle.setBackgroundColor(Color.BLUE); // Color de fondo
        customTitle.setPadding(20, 20, 20, 20); // Espaciado interno

        // AlertDialog
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCustomTitle(customTitle); // Aquí se aplica el título personalizado

        // Choosing an item replaces any earlier selection and prints straight away.
        builder.setItems(nombres, (dialog, which) -> {
            selectedDevice = new BluetoothConnection(dispositivos[which]);
            Toast.makeText(this, "Impresora seleccionada: " + dispositivos[which].getName(), Toast.LENGTH_SHORT).show();
            // With limpresora_ticket "SUNMI V2" this prints on the built-in printer and the chosen
            // device goes unused.
            imprimir_recibo();
        });

        builder.show();
    }


}
