/*
 * Retrieves the active units of measure from the remote server through a new ConectionHelper
 * connection and returns code and name maps sorted by name. ConnectionResult and Funciono show
 * whether the server was reached.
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

public class lista_unidades {

    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try
        {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();  //Connection Object
            if (connection != null)
            {
                // The client database name from ConectionHelper.base_cliente prefixes the DBO
                // schema, so the units table is read from that database.
                String qr = "Select codigo, nombre_unidad from " + ConectionHelper.base_cliente + ".DBO.unidad where estado = 'ACTIVO' order by nombre_unidad ";
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(qr);
                while (resultSet.next()){
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("codigo", resultSet.getString("codigo"));
                    dtname.put("nombre_unidad", resultSet.getString("nombre_unidad"));
                    data.add(dtname);
                }
                ConnectionResult = "Conectado";
                Funciono = true ;
                connection.close();
            }
            else
            {
                // With no connection the list is returned empty and the status says not connected.
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        }
        catch (SQLException throwables) {
            throwables.printStackTrace();
        };
        return data;
    }

}
