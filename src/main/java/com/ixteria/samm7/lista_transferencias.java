/*
 * Lists the transfer headers waiting to be received at the current branch, read from the remote
 * server. Only headers in state GENERADO whose entry warehouse belongs to the session branch are
 * kept, ordered by identifier. Each map holds a running number, the identifier, the concept and
 * the creation date. ConnectionResult and Funciono record whether the server was reached.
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

public class lista_transferencias {

    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String, String>> dataPINV = new ArrayList<Map<String, String>>();
        try
        {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();  //Connection Object
            if (connection != null)
            {
                // The subselect turns the branch into its set of warehouses, so a branch with
                // several warehouses sees transfers into any of them. A branch with no warehouses
                // yields an empty list.
                String qr = "Select * FROM transferencias_enc WHERE almacen_entrada in (select almacen from almacenes where sucursal = ?) AND estado = 'GENERADO' order by identificador ";
                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setString(1, String.valueOf(servidor.G_SESION_SUCURSAL));
                ResultSet resultSet = statement.executeQuery();
                // Numbering starts at 1 and follows the identifier order, so the third header
                // listed gets "3".
                Integer G_NUMERO = 0;
                while (resultSet.next()){
                    G_NUMERO = G_NUMERO + 1;
                    Map<String, String> dtnamePINV = new HashMap<String, String>();
                    dtnamePINV.put("numero", String.valueOf(G_NUMERO));
                    dtnamePINV.put("identificador", resultSet.getString("identificador"));
                    dtnamePINV.put("concepto", resultSet.getString("concepto"));
                    dtnamePINV.put("fecha_creacion", resultSet.getString("fecha_creacion"));
                    dataPINV.add(dtnamePINV);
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
        return dataPINV;
    }

}
