/*
 * Loads active taxes (porcentaje and nombre_impuesto) ordered by name from the SQL Server database
 * named by ConectionHelper.base_cliente, with one map per row. An empty list comes back when no
 * connection is obtained or a SQLException occurs, and ConnectionResult and Funciono record which
 * case happened.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class lista_impuestos {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = null;
        data = new ArrayList<Map<String, String>>();
        String qr = "";
        try {
            ConectionHelper Conexion = new ConectionHelper();
            connection =  Conexion.connectionclass();        //Connection Object
            if(connection != null)
            {

                qr = "Select porcentaje, nombre_impuesto from "+ConectionHelper.base_cliente+".DBO.impuestos where estado = 'ACTIVO' order by nombre_impuesto ";

                Statement st = connection.createStatement();
                ResultSet rs=st.executeQuery(qr);
                while(rs.next())
                {
                    Map<String, String> dtname = new HashMap<>();
                    // porcentaje is read with getString, so callers receive the driver's text form
                    // of the column rather than a number.
                    dtname.put("porcentaje", rs.getString("porcentaje"));
                    dtname.put("nombre_impuesto", rs.getString("nombre_impuesto"));

                    data.add(dtname);
                }
                // These fields are set only on this instance and are not part of the returned
                // data.
                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            }
            else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
}
