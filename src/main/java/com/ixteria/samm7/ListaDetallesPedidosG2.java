/*
 * Reads the lines of the current user's temporary sale from a server table, identified by the user
 * and temporary identifier held in ConectionHelper. Identical lines are grouped, so adding the
 * same article several times shows up as one line with summed quantity and total. Prices pass
 * through formatNumber, and the outcome is recorded in ConnectionResult and Funciono as each call
 * opens and closes its own connection.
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

public class ListaDetallesPedidosG2 {
    //Conexion
    Connection connection;
    //Resultado de la conexion
    String ConnectionResult = "";
    Boolean Funciono = false;


    public List<Map<String, String>> getlist(){
        // AQUI SE DEFINE EL LISTADO
        List<Map<String, String>> dataPINV = null;
        dataPINV = new ArrayList<>();

        try
        {
            //****CONEXION DE LA BASE DE DATOS****
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            //*************************************

            //Consulta
            if (connection != null)
            {

                // Rows group on article, name, unit price, list and comments, so two rows of
                // article A at 10 with quantities 1 and 2 become one line with cantidad 3. A row
                // with a different comment stays separate.
                String qr = " Select articulo, nombre, sum(cantidad) as cantidad, precio_unitario, sum(precio_total) as precio_total, lista, comentarios FROM " + ConectionHelper.base_cliente + ".DBO.venta_temporal_android WHERE usuario = ? AND identificador = ?  GROUP BY ARTICULO, NOMBRE, PRECIO_UNITARIO, LISTA, COMENTARIOS ORDER BY nombre ";

                //Creacion del objeto
                PreparedStatement stmt = connection.prepareStatement(qr);
                stmt.setString(1, String.valueOf(ConectionHelper.lusuario));
                // The identifier is bound with setObject, keeping its Java type, while the user is
                // bound as text.
                stmt.setObject(2, ConectionHelper.G_IDENTIFICADOR_TEMPORAL);
                //Objeto creado para guardar los resultados del procedimiento
                ResultSet rs = stmt.executeQuery();

                while (rs.next())
                {
                    Map<String, String> dtnamePINV = new HashMap<>();
                    dtnamePINV.put("articulo", rs.getString("articulo"));
                    dtnamePINV.put("nombre", rs.getString("nombre"));
                    // The quantity is kept exactly as the database returns it, unlike the two
                    // price columns, which are reformatted.
                    dtnamePINV.put("cantidad", rs.getString("cantidad"));
                    // A null or non-numeric price throws an exception that is not caught here,
                    // because only SQLException is handled.
                    Double Lprecio = Double.parseDouble(rs.getString("precio_unitario"));
                    dtnamePINV.put("precio_unitario", formatNumber(Lprecio));

                    Double Lprecio_total = Double.parseDouble(rs.getString("precio_total"));
                    dtnamePINV.put("precio_total", formatNumber(Lprecio_total));

                    dtnamePINV.put("lista", rs.getString("lista"));
                    dtnamePINV.put("comentarios", rs.getString("comentarios"));

                    dataPINV.add(dtnamePINV);
                }
                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            }
            else
            {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }


        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return dataPINV;
    }

    /**
     * Uses Spanish marks, with "." for grouping and "," for decimals; G_DECIMALES "0", "1" or "2"
     * sets the decimal places, so 2500 with "2" gives "2.500,00".
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");

        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale); // Obtiene la instancia de formato para el locale personalizado

        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        if(servidor.G_DECIMALES.equals("0"))
        {
            decimalFormat.applyPattern("#,##0");
        }
        else if(servidor.G_DECIMALES.equals("1"))
        {
            decimalFormat.applyPattern("#,##0.0");
        }
        else if(servidor.G_DECIMALES.equals("2"))
        {
            decimalFormat.applyPattern("#,##0.00");
        }

        return decimalFormat.format(number);
    }

}
