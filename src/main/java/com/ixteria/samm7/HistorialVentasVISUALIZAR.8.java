package com.ixteria.samm7;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HistorialVentasVISUALIZAR extends AppCompatActivity {
    /**
     * These are static, so their values persist across instances of this activity until
     * overwritten.
     */
    static String L_CLIENTE = "";
    static String L_NOMBRE_CLIENTE = "";
    static Double L_NUMERO_DOCUMENTO = 0.0;
    static String L_COMENTARIOS = "";
    Double G_IDENTIFICADOR_PEDIDO;
    private boolean isBold;
    private boolean isUnderLine;
    private String testFont;
    Double G_MAX_DOCUMENTO;
    Bitmap l_logo;
    String L_FORMATO_TIPO_COMPROBANTE;
    String L_FORMATO_NOMBRE_SOCIEDAD;
    String L_FORMATO_TITULAR;
    String L_FORMATO_RIF;
    String L_FORMATO_ESLOGAN;
    String L_FORMATO_DIRECCION1;
    String L_FORMATO_DIRECCION2;
    String L_FORMATO_TELEFONO;
    String L_FORMATO_AUTORIZACION;
    String L_FORMATO_VALIDO_DESDE;
    String L_FORMATO_VALIDO_HASTA;
    String L_PREFIJO_A_FACTURA;
    String L_PREFIJO_B_FACTURA;
    String LTOTAL_PEDIDO;
    Double LTOTAL_PEDIDO_DOUBLE;
    /**
     * TIPO_DE_ALTA selects the ticket kind: 0 prints "PRESUPUESTO", 1 "PEDIDO", 2 "FACTURA". Type
     * 3 takes its total the same way as 0 but heads the ticket with "PEDIDO" and G_MAX_DOCUMENTO.
     * A null value throws at the first comparison and the method returns.
     */
    Integer TIPO_DE_ALTA;
    Double L_EXENTAS;
    Double L_IMPUESTOS1;
    Double L_IMPUESTOS2;
    Boolean L_POSEE_PARTE_EXENTA;
    Double L_PORCENTAJE_EXENTO;
    Double L_PORCENTAJE_IMPUESTO;
    Double L_GRAVADAS1;
    Double L_GRAVADAS2;
    Double L_TOTAL_FACTURA;
    Double L_TOTAL_ACTUAL;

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
}
