/*
 * Fetches the active article types from the remote server over a new ConectionHelper connection
 * and returns them as type and name maps sorted by name. ConnectionResult and Funciono show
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

public class lista_tipos {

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
                // The table is qualified with the client database named in
                // ConectionHelper.base_cliente and the DBO schema, so the query reads that
                // database whichever one the connection opened on.
                String qr = "Select tipo, nombre_tipo from " + ConectionHelper.base_cliente + ".DBO.tipos_articulos where estado = 'ACTIVO' order by nombre_tipo ";
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(qr);
                while (resultSet.next()){
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("tipo", resultSet.getString("tipo"));
                    dtname.put("nombre_tipo", resultSet.getString("nombre_tipo"));
                    data.add(dtname);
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
        return data;
    }

}
