/*
 * Lists the active items on one table's open order by joining detail lines with their header over
 * a SQL connection, filtered by the table number and branch held in ConectionHelper. Each row
 * becomes a map of display strings: prices pass through formatNumber and the quantity through
 * formatNumberCantidad. A call opens its own connection and records the outcome in
 * ConnectionResult and Funciono, which keep their previous values if an SQLException is thrown.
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

public class ListaDetallesMesa {
    //Conexion
    Connection connection;
    //Resultado de la conexion
    String ConnectionResult = "";
    Boolean Funciono = false;


    /**
     * Returns a new list that is never null; it is empty when no connection is obtained or no line
     * matches.
     */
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

                // Header and detail must both be ACTIVO and the detail's eliminado must be null,
                // so a removed line drops out of the list while its order stays open. Rows are
                // sorted by description, not by time.
                String qr = " Select pedcli_gastr_det.identificador, pedcli_gastr_det.numero, pedcli_gastr_det.codigo, pedcli_gastr_det.precio, pedcli_gastr_det.cantidad, pedcli_gastr_det.precio_final, pedcli_gastr_det.descripcion, pedcli_gastr_det.observaciones, pedcli_gastr_enc.hora, pedcli_gastr_enc.vendedor FROM " + ConectionHelper.base_cliente + ".DBO.pedcli_gastr_det, pedcli_gastr_enc WHERE pedcli_gastr_det.identificador = pedcli_gastr_enc.identificador AND pedcli_gastr_enc.mesa = ? AND pedcli_gastr_enc.estado = 'ACTIVO' AND pedcli_gastr_det.estado = 'ACTIVO' AND pedcli_gastr_enc.sucursal = ? AND pedcli_gastr_det.eliminado is null  ORDER BY pedcli_gastr_det.descripcion ";

                //Creacion del objeto
                PreparedStatement stmt = connection.prepareStatement(qr);
                // Table number and branch are bound as text via String.valueOf, so a null field is
                // sent as the string "null" instead of SQL NULL and matches no row.
                stmt.setString(1, String.valueOf(ConectionHelper.G_MESA));
                stmt.setString(2, String.valueOf(ConectionHelper.lsucursal));
                //Objeto creado para guardar los resultados del procedimiento
                ResultSet rs = stmt.executeQuery();

                while (rs.next())
                {
                    //String es el tipo de dato.
                    String campoPrecio = "precio";
                    String campoDescripcion = "descripcion";
                    Map<String, String> dtnamePINV = new HashMap<>();
                    dtnamePINV.put("identificador", rs.getString("identificador"));
                    dtnamePINV.put("numero", rs.getString("numero"));
                    dtnamePINV.put("codigo", rs.getString("codigo"));
                    dtnamePINV.put(campoDescripcion, rs.getString(campoDescripcion));
                    // The prefix is always added, so a null observaciones column gives "OBS:
                    // null".
                    dtnamePINV.put("observaciones", "OBS: " + rs.getString("observaciones"));
                    dtnamePINV.put("hora", rs.getString("hora"));

                    // precio, cantidad and precio_final are parsed from text; a null or
                    // non-numeric value throws an exception that the SQLException handler does not
                    // catch.
                    Double Lprecio = Double.parseDouble(rs.getString(campoPrecio));
                    Double Lcantidad = Double.parseDouble(rs.getString("cantidad"));
                    dtnamePINV.put(campoPrecio, formatNumber(Lprecio));
                    // A stored quantity of 3 is shown as "CANTIDAD 3,00".
                    dtnamePINV.put("cantidad", "CANTIDAD " + formatNumberCantidad(Lcantidad));

                    Double Lprecio_total = Double.parseDouble(rs.getString("precio_final"));
                    // precio_final is formatted as stored rather than computed from precio times
                    // cantidad, so it shows whatever total the row holds.
                    dtnamePINV.put("precio_final", formatNumber(Lprecio_total));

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

    /**
     * Uses the same Spanish grouping and decimal marks as formatNumber; the returned text follows
     * the pattern applied last, so 1234.5 gives "1.234,50".
     */
    public static String formatNumberCantidad(double number) {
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

        decimalFormat.applyPattern("#,##0.00");

        return decimalFormat.format(number);
    }
}
