/*
 * Looks up the active address records of one client on the remote server. The client code comes
 * from ConectionHelper.T700_CLIENTE and the name filter from
 * ConectionHelper.lbuscar_cliente_direcciones, both static fields that must be set before getlist.
 * Each map carries the client, name, city, neighbourhood, address and phone, sorted by name.
 * ConnectionResult and Funciono record whether the server was reached.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class lista_ubicaciones_clientes {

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
                // Spaces become SQL wildcards, and the changed text is written back to the shared
                // static fields, so it persists for later callers. A search of "ana lopez" becomes
                // the pattern "%ana%lopez%", which matches names with anything between the two
                // words.
                ConectionHelper.T700_CLIENTE = ConectionHelper.T700_CLIENTE.replace(" ","%");
                ConectionHelper.lbuscar_cliente_direcciones = ConectionHelper.lbuscar_cliente_direcciones.replace(" ","%");

                String qr = "Select cliente, nombre_cliente, ciudad, barrio, direccion, telefono from ClientesUbicaciones  where 1=1 AND cliente = ? AND nombre_cliente LIKE ? AND estado = 'ACTIVO' order by nombre_cliente ";

                PreparedStatement statement = connection.prepareStatement(qr);
                // The client code is matched with equality, so any % the replacement above put
                // into it is compared as a plain character.
                statement.setString(1, String.valueOf(ConectionHelper.T700_CLIENTE));
                statement.setString(2, "%" + ConectionHelper.lbuscar_cliente_direcciones + "%");
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()){
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("cliente", resultSet.getString("cliente"));
                    dtname.put("nombre_cliente", resultSet.getString("nombre_cliente"));
                    dtname.put("ciudad", resultSet.getString("ciudad"));
                    dtname.put("barrio", resultSet.getString("barrio"));
                    dtname.put("direccion", resultSet.getString("direccion"));
                    dtname.put("telefono", resultSet.getString("telefono"));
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
