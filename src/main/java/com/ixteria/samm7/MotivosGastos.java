/*
 * Loads the list of expense reasons from the motivos_de_gastos table, in the database named by
 * ConectionHelper.base_cliente, sorted by nombre_motivo. Each row becomes a map with the keys
 * motivo and nombre_motivo. ConnectionResult and Funciono record whether a connection was
 * obtained.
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

public class MotivosGastos {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    /**
     * Returns an empty list both when no connection is obtained and when a SQLException occurs, so
     * callers must check Funciono to tell an empty table from a failure. After a SQLException,
     * Funciono keeps its earlier value.
     */
    public List<Map<String,String>> getlist() {

        List<Map<String,String>>  data = new ArrayList<Map<String,String>>();
        try {

            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if ( connection != null )
            {
                String qr="Select * from "+ConectionHelper.base_cliente+".DBO.motivos_de_gastos where 1=1 order by nombre_motivo ";
                Statement statement=connection.createStatement();
                ResultSet resultSet=statement.executeQuery(qr);
                while (resultSet.next())
                {
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("motivo",resultSet.getString("motivo"));
                    dtname.put("nombre_motivo",resultSet.getString("nombre_motivo"));

                    data.add(dtname);

                }
                ConnectionResult = "Conectado";
                Funciono = true;

                connection.close();
            }
            else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }



        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return data;
    }
}
