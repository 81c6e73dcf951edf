/*
 * Loads the detail lines of one sale for display and formats their money values. getlist takes the
 * sale identifier, the concept and the source-table switch from static fields on ConectionHelper,
 * so those must be set before it is called. It runs one query and turns each row into a map of
 * display-ready strings. formatNumber picks the number of decimals from servidor.G_DECIMALES.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Lista_HISTORIAL_VENTAS_DetallesVenta {

    /**
     * Opened anew on every getlist call and closed after a successful read.
     */
    Connection connection;
    /**
     * Status left by the last getlist call: "Conectado" and true after a read, "No Conectado" and
     * false when no connection was obtained; an SQLException leaves both as they were.
     */
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String, String>> dataPINV = new ArrayList<Map<String, String>>();
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();        //Connection Object
            if (connection != null) {

                String qr = "";

                // With the consignment flag set, lines come from pedidoscli_det ordered by
                // posicion, and nombre_articulo is aliased so both queries yield the column names
                // the loop reads; otherwise they come from ventas_detalles ordered by numero. In
                // both, lines whose concepto is null match any concept.
                if (ConectionHelper.G_buscar_comprobantes_Consignacion)
                {
                    qr = " Select articulo, nombre_articulo as nombre_articulo_para_impresion, cantidad, precio_unitario, precio_unitario*cantidad as precio_total FROM pedidoscli_det WHERE identificador = ? AND (concepto = ? OR concepto is null ) ORDER BY posicion ";
                }
                else
                {
                    qr = " Select articulo, nombre_articulo_para_impresion, cantidad, precio_unitario, precio_unitario*cantidad as precio_total FROM ventas_detalles WHERE identificador = ? AND (concepto = ? OR concepto is null ) ORDER BY numero ";
                }

                PreparedStatement statement = connection.prepareStatement(qr);
                // Both parameters are bound as text through String.valueOf, so the static fields
                // are compared in their string form.
                statement.setString(1, String.valueOf(ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS));
                statement.setString(2, String.valueOf(ConectionHelper.G_CONCEPTO_GRID_H_VENTAS));
                statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet resultSet = statement.executeQuery();

                while (resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<String, String>();
                    dtnamePINV.put("articulo", resultSet.getString("articulo"));
                    dtnamePINV.put("nombre_articulo_para_impresion", resultSet.getString("nombre_articulo_para_impresion"));
                    // Values are stored with their display prefixes already attached; the total
                    // alone has none, and a null total becomes an empty string.
                    dtnamePINV.put("cantidad", "Cant. " + resultSet.getString("cantidad"));
                    // Prices are read as text and parsed; a null price is shown blank.
                    String Sprecio = resultSet.getString("precio_unitario");
                    dtnamePINV.put("precio_unitario", Sprecio == null ? "P.UNIT " : "P.UNIT " + formatNumber(Double.parseDouble(Sprecio)));
                    String Sprecio_total = resultSet.getString("precio_total");
                    dtnamePINV.put("precio_total", Sprecio_total == null ? "" : formatNumber(Double.parseDouble(Sprecio_total)));
                    dataPINV.add(dtnamePINV);
                }

                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            } else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // After an SQLException the rows read so far are returned; with no connection the list is
        // empty.
        return dataPINV;
    }

    /**
     * Uses grouping and the es-ES separators; for example, with G_DECIMALES "2", 1234567.5 becomes
     * "1.234.567,50". Any value other than "0", "1" or "2" keeps the locale's default pattern.
     */
    public static String formatNumber(double number) {
        // Crear un objeto Locale con el código de tus configuraciones regionales
        Locale customLocale = new Locale("es", "ES");
        // Crear un objeto NumberFormat con el Locale personalizado
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        // Obtener un DecimalFormat para personalizar el formato
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        // Establecer el patrón de formato
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        // Formatear el número según las configuraciones regionales personalizadas
        return decimalFormat.format(number);
    }

}
