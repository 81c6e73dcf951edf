/*
 * Loads up to 100 session-start records of the current user from InicioSesion into a list of
 * string maps for display, newest first. getlist opens a connection through ConectionHelper and
 * binds ConectionHelper.lusuario as the only query parameter. It turns each row into a map and
 * marks the first row as the most recent. ConnectionResult and Funciono record whether a
 * connection was obtained. A SQLException is printed, and the rows collected up to that point are
 * returned.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class lista_iniciosgps {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String, String>> data = null;
        data = new ArrayList<Map<String, String>>();
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection != null) {
                // FORMAT turns hora into day/month/year hour:minute text on the server, so the map
                // holds a display string rather than a timestamp. Sorting by hora DESC is what
                // makes the first row read the latest one.
                String qr =
                        "Select TOP(100) FORMAT(hora, 'dd/MM/yyyy HH:mm') AS hora, dispositivo, modelo, ubicacion1, ubicacion2 from InicioSesion where usuario = ? " +
                                "order by InicioSesion.hora DESC ";
                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setString(1, ConectionHelper.lusuario);
                ResultSet resultSet = statement.executeQuery();
                // LPOS counts the rows already read. Only the row at position 0 gets the marker
                // appended to its ubicacion2 text.
                Integer LPOS = 0;
                while (resultSet.next()) {
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("hora", resultSet.getString("hora"));
                    dtname.put("dispositivo", "DISPOSITIVO:" + resultSet.getString("dispositivo"));
                    dtname.put("modelo", " MODELO:" + resultSet.getString("modelo"));
                    dtname.put("ubicacion1", resultSet.getString("ubicacion1"));
                    if (LPOS==0) {
                        dtname.put("ubicacion2", " " + resultSet.getString("ubicacion2") + "    EL MAS RECIENTE");
                    } else {
                        dtname.put("ubicacion2", " " + resultSet.getString("ubicacion2"));
                    }
                    LPOS++;
                    data.add(dtname);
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
        // The list is created before the try, so the result is an empty list rather than null when
        // there is no connection or the query fails early.
        return data;
    }
}
