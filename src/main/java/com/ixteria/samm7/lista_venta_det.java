/*
 * Loads the lines of the sale identified by ConectionHelper.G_IDENTIFICADOR_TEMPORAL from the
 * remote server and formats them for display. getlist groups and sums the raw lines, then passes
 * quantities to formatNumberCantidad and prices to formatNumber. formatNumber takes its number of
 * price decimals from servidor.G_DECIMALES. ConnectionResult and Funciono record whether the
 * server was reached.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class lista_venta_det {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        String campo_cantidad = "cantidad";
        String campo_nombre = "nombre" ;
        List<Map<String, String>> dataPINV = new ArrayList<Map<String, String>>();
        Map<String, String> dtnamePINV ;
        try
        {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();  //Connection Object
            if (connection != null)
            {
                // Lines that share article, print name, unit price, list and comments merge into
                // one row with summed quantity and total. For example, two lines of 2 and 3 units
                // at 10 give quantity 5 and total 50. COALESCE turns an all-null total into 0, so
                // the text read below is never null, and ubicacion is always returned empty.
                String qr = " Select articulo, nombre_articulo_para_impresion as nombre, sum(cantidad) as cantidad, precio_unitario, COALESCE(sum(precio_total),0) as precio_total, lista, comentarios as comentarios, '' as ubicacion FROM ventas_detalles WHERE identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + "  GROUP BY ARTICULO, nombre_articulo_para_impresion, PRECIO_UNITARIO, LISTA, comentarios ORDER BY nombre_articulo_para_impresion ";

                // The query is cut off after ConectionHelper.G_TIMEOUT seconds, the unit JDBC uses
                // for query timeouts. A timeout surfaces as an SQLException and is handled below.
                Statement statement = connection.createStatement(); statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet resultSet = statement.executeQuery(qr);
                while (resultSet.next()){
                    dtnamePINV = new HashMap<String, String>();
                    dtnamePINV.put("articulo", resultSet.getString("articulo"));
                    dtnamePINV.put(campo_nombre, resultSet.getString(campo_nombre));
                    // Quantity and unit price are read as numbers, a null one becoming 0; the
                    // total is parsed from its text form.
                    Double LCantidad = resultSet.getDouble(campo_cantidad);
                    dtnamePINV.put(campo_cantidad, formatNumberCantidad(LCantidad));
                    Double Lprecio = resultSet.getDouble("precio_unitario");
                    dtnamePINV.put("precio_unitario", formatNumber(Lprecio));
                    Double Lprecio_total = Double.parseDouble(resultSet.getString("precio_total"));
                    dtnamePINV.put("precio_total", formatNumber(Lprecio_total));
                    dtnamePINV.put("lista", resultSet.getString("lista"));
                    dtnamePINV.put("comentarios", resultSet.getString("comentarios"));
                    dtnamePINV.put("ubicacion", resultSet.getString("ubicacion"));
                    dataPINV.add(dtnamePINV);
                }
                ConnectionResult = "Conectado";
                Funciono = true ;
                connection.close();
            }
            else
            {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        }
        catch (SQLException throwables) {
            throwables.printStackTrace();
        };
        return dataPINV;
    }
    /**
     * Formats a price with Spanish symbols: a period for grouping and a comma for decimals. A
     * G_DECIMALES of "0", "1" or "2" sets that many decimals, so 12345.5 becomes "12.346",
     * "12.345,5" or "12.345,50". Any other value keeps the locale's default pattern.
     */
    public static String formatNumber(double number) {

        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        }
        else
        if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        }
        else
        if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        return  decimalFormat.format(number);
    }
    /**
     * Formats a quantity with the same Spanish symbols and two decimals, so 12345.5 becomes
     * "12.345,50" and 3 becomes "3,00".
     */
    public static String formatNumberCantidad(double number) {
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        }
        else
        if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        }
        else
        if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        decimalFormat.applyPattern("#,##0.00");
        return  decimalFormat.format(number);
    }

}
