package com.ixteria.samm7;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.ixteria.samm7.utils.BluetoothUtil;
import com.ixteria.samm7.utils.SunmiPrintHelper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that shows a past sale and prints it as a ticket on a Sunmi POS printer. The ticket
 * layout depends on TIPO_DE_ALTA, and the totals come from SQL Server tables named after
 * ConectionHelper.base_cliente.
 */
public class HistorialVentasVISUALIZAR  extends AppCompatActivity {

    //VARIABLES GLOBALES DE RECEPCION DE DATOS
    static String L_CLIENTE="";
    /**
     * These reception fields are static, so they are shared by every instance of this activity and
     * keep their last value after it closes. Each new sale has to overwrite all of them before a
     * ticket is printed.
     */
    static String L_FECHA="";
    static String L_NOMBRE_CLIENTE="";
    static String L_CONDICION_VENTA="";
    static String L_COMENTARIOS="";
    /**
     * This may be null. A null or zero value skips the order number and barcode block, and the
     * type 1 heading then prints G_MAX_DOCUMENTO instead.
     */
    Double G_IDENTIFICADOR_PEDIDO;

    //VARIABLES PARA TICKERA POS
    private boolean isBold, isUnderLine;
    private String testFont;
    Double G_MAX_DOCUMENTO;
    Bitmap l_logo;

    String L_FORMATO_NOMBRE_SOCIEDAD, L_FORMATO_TITULAR, L_FORMATO_RIF, L_FORMATO_ESLOGAN, L_FORMATO_DIRECCION1, L_FORMATO_DIRECCION2;
    String L_FORMATO_TELEFONO, L_FORMATO_AUTORIZACION, L_FORMATO_VALIDO_DESDE, L_FORMATO_VALIDO_HASTA, L_PREFIJO_A_FACTURA, L_PREFIJO_B_FACTURA;
    String LTOTAL_PEDIDO;
    Double LTOTAL_PEDIDO_DOUBLE;
    //VARIABLE PARA IMPRESIONES
    Integer TIPO_DE_ALTA; //0=PRESUPUESTO  1=PEDIDO  2=FACTURA DE VENTA 3=VENTA DIRECTA
    //VARIABLES PARA IVA
    Double
            L_EXENTAS
            ,L_IMPUESTOS1
            ,L_IMPUESTOS2;
    Boolean L_POSEE_PARTE_EXENTA;
    Double
            L_PORCENTAJE_EXENTO
            ,L_PORCENTAJE_IMPUESTO
            ,L_GRAVADAS1
            ,L_GRAVADAS2
            ,L_TOTAL_FACTURA;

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

}
