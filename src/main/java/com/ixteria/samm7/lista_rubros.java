/*
 * Loads the active rubros from the remote server through a new ConectionHelper connection and
 * returns code and name maps ordered by name. ConnectionResult and Funciono record whether the
 * last call reached the server.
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

public class lista_rubros {

    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try
        {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();  //Connection Object
            // A null connection yields an empty list and marks the call as not connected; no query
            // runs.
            if (connection != null)
            {
                String qr = "Select codigo, nombre_rubro from rubros where estado = 'ACTIVO' order by nombre_rubro ";
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(qr);
                while (resultSet.next()){
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("codigo", resultSet.getString("codigo"));
                    dtname.put("nombre_rubro", resultSet.getString("nombre_rubro"));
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
