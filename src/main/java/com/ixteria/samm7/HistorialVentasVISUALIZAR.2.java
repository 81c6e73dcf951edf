package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import java.util.List;
import java.util.Map;

public class HistorialVentasVISUALIZAR extends AppCompatActivity {

    /**
     * This field is static, so it is shared by all instances and keeps the last finished preview.
     * Previsualizar sets it only as its last step.
     */
    static Bitmap ImagenComprobante; // variable de bitmap usada al previsualizar e imprimir
    /**
     * This text is drawn after OBSERVACIONES on the invoice. It is static, so it keeps its value
     * from one activity to the next.
     */
    static String L_COMENTARIOS = "";
    private String testFont = null;// 字体参数值
    private boolean isBold;
    private boolean isUnderLine;
    /**
     * Defaults to 1 and is replaced by the copias column of the invoice format.
     */
    Integer L_COPIAS = 1;
    Bitmap l_logo;
    /**
     * Stays null until an invoice format row is read, then becomes true; this method never sets it
     * to false.
     */
    Boolean L_ENCUENTRA_FORMATO;

    String L_FORMATO_NOMBRE_FORMATO;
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
    String L_FORMATO_MENSAJE_PIE;
    String L_PREFIJO_A_FACTURA;
    String L_PREFIJO_B_FACTURA;
    /**
     * Both are Doubles, so printed text strips the ".0" that toString adds.
     */
    Double G_MAX_DOCUMENTO, G_IDENTIFICADOR_PEDIDO;
    /**
     * Previsualizar also branches on 3, which prints a PEDIDO title from G_MAX_DOCUMENTO and a
     * total from the temporary sale rows.
     */
    Integer TIPO_DE_ALTA; //0 PRESUPUESTO 1 PEDIDO 2 FACTURA
    String LTOTAL_PEDIDO;
    Double LTOTAL_PEDIDO_DOUBLE;
    Double L_EXENTAS; // GRABA LA SUMA DE TODAS LAS RENGLONES EXENTAS
    Double L_IMPUESTOS1; // TOTAL DE IMPUESTOS SOBRE 5%
    Double L_IMPUESTOS2; // TOTAL DE IMPUESTOS SOBRE 10%
    Boolean L_POSEE_PARTE_EXENTA; // SI TIENEN PARTE EXENTA JUSTIFICA CASOS ESPECIALES
    /**
     * Percentage from 0 to 100 of the line price, read from art_con_porc_exento.
     */
    Double L_PORCENTAJE_EXENTO;
    /**
     * Article tax rate in whole percent. Only 0, 5 and 10 are sorted into the exempt and taxed
     * totals.
     */
    Double L_PORCENTAJE_IMPUESTO;
    Double L_GRAVADAS1; // TOTAL DE PRECIOS QUE TIENEN IMPUESTOS DEL 5%
    Double L_GRAVADAS2; // TOTAL DE PRECIOS QUE TIENEN IMPUESTOS DEL 10%
    Double L_TOTAL_FACTURA; // TOTAL DE LA FACTURA
    /**
     * Printed as the PIEZAS figure on the consignment note; this method does not compute it.
     */
    Double L_TOTAL_ACTUAL;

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

}
