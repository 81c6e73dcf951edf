/*
 * Loads the line items of one customer order from pedidoscli_det as display-ready string maps.
 * Lines are merged when they share article, name, unit price, list, observations and location,
 * with quantity and total summed. getlist takes the order id from
 * ConectionHelper.G_IDENTIFICADOR_TEMPORAL, which must be set first. It formats quantities through
 * formatNumberCantidad and amounts through formatNumber. ConnectionResult and Funciono report
 * whether a connection was obtained.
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

public class lista_mped_det {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> dataPINV = null;
        dataPINV = new ArrayList<Map<String, String>>();
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Lines merge only when every grouped column matches. For example, two lines of
                // the same article at the same price with quantities 2 and 3 become one row with
                // cantidad 5, while lines differing only in observaciones stay separate.
                // observaciones is returned under the alias comentarios, and rows are sorted by
                // article name.
                String qr = " Select articulo, nombre_articulo as nombre, " +
                        "sum(cantidad) as cantidad, " +
                        "precio_unitario, sum(precio_total) as precio_total, " +
                        "lista, observaciones as comentarios, ubicacion " +
                        "FROM pedidoscli_det WHERE identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + "  " +
                        "GROUP BY ARTICULO, nombre_articulo, PRECIO_UNITARIO, LISTA, observaciones, UBICACION " +
                        "ORDER BY nombre ";

                Statement statement = connection.createStatement();
                // JDBC measures this timeout in seconds.
                statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet resultSet = statement.executeQuery(qr);
                while (resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<String, String>();
                    dtnamePINV.put("articulo", resultSet.getString("articulo"));
                    dtnamePINV.put("nombre", resultSet.getString("nombre"));
                    // Numeric columns are read as text, parsed, and stored as formatted text. For
                    // example, 2.5 with G_DECIMALES 0 shows as 2,50 for cantidad but as 2 for a
                    // price, under half-even rounding.
                    Double LCantidad = Double.parseDouble(resultSet.getString("cantidad"));
                    dtnamePINV.put("cantidad", formatNumberCantidad(LCantidad));
                    Double Lprecio = Double.parseDouble(resultSet.getString("precio_unitario"));
                    dtnamePINV.put("precio_unitario", formatNumber(Lprecio));
                    Double Lprecio_total = Double.parseDouble(resultSet.getString("precio_total"));
                    dtnamePINV.put("precio_total", formatNumber(Lprecio_total));
                    dtnamePINV.put("lista", resultSet.getString("lista"));
                    dtnamePINV.put("comentarios", resultSet.getString("comentarios"));
                    dtnamePINV.put("ubicacion", resultSet.getString("ubicacion"));
                    dataPINV.add(dtnamePINV);
                }
                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            } else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return dataPINV;
    }

    public static String formatNumber(double number) {
        // Establecer localización para España
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);

        // Establecer el formato
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        // If G_DECIMALES matches none of the three values, the es-ES default format is used.
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        return decimalFormat.format(number);
    }
    public static String formatNumberCantidad(double number) {
        // Establecer localización para España
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        // Establecer el formato
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        // This last pattern replaces whichever one was applied above, so quantities always show
        // two decimals whatever G_DECIMALES holds; for example, 3 becomes 3,00.
        decimalFormat.applyPattern("#,##0.00");
        return decimalFormat.format(number);
    }


}
