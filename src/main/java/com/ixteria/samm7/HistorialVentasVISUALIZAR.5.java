package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.textparser.PrinterTextParserImg;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HistorialVentasVISUALIZAR extends AppCompatActivity {

    /**
     * These fields are static, so their values are shared by all instances and persist until
     * overwritten.
     */
    static String L_CLIENTE = "";
    static String L_FECHA = "";
    static String L_NOMBRE_CLIENTE = "";
    static String L_CONDICION_VENTA = "";
    static Double L_NUMERO_DOCUMENTO = 0.0;
    static String L_COMENTARIOS = "";

    /**
     * Both identifiers are Doubles. Code that prints them strips or pads them, and a plain
     * concatenation shows a trailing ".0".
     */
    Double G_IDENTIFICADOR_PEDIDO, G_MAX_DOCUMENTO;

    Bitmap l_logo;

    String L_FORMATO_NOMBRE_SOCIEDAD,
            L_FORMATO_TITULAR,
            L_FORMATO_RIF,
            L_FORMATO_ESLOGAN,
            L_FORMATO_DIRECCION1,
            L_FORMATO_DIRECCION2,
            L_FORMATO_TELEFONO,
            L_FORMATO_AUTORIZACION,
            L_FORMATO_VALIDO_DESDE,
            L_FORMATO_VALIDO_HASTA,
            L_PREFIJO_A_FACTURA,
            L_PREFIJO_B_FACTURA;

    String LTOTAL_PEDIDO;

    Double LTOTAL_PEDIDO_DOUBLE;

    Integer TIPO_DE_ALTA;

    Double L_EXENTAS,
            L_IMPUESTOS1,
            L_IMPUESTOS2,
            L_GRAVADAS1,
            L_GRAVADAS2,
            L_TOTAL_FACTURA,
            L_TOTAL_ACTUAL;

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

}
