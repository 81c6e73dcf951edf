/*
 * Reads the lines of one transfer from the remote server, the one whose identifier
 * StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA holds, so that field must be set before getlist
 * is called. Each map carries a running number, the article code, its name and the quantity,
 * ordered by article name. ConnectionResult and Funciono tell whether the server was reached.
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

public class lista_transferencias_detalles {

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
                // Joining with the header restricts the result to transfers still in state
                // GENERADO; once the header changes state, the same identifier returns no lines.
                String qr = "Select transferencias_det.* FROM transferencias_det, transferencias_enc WHERE transferencias_det.identificador = transferencias_enc.identificador AND transferencias_det.identificador = ? AND transferencias_enc.estado = 'GENERADO' order by nombre_articulo ";
                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setString(1, String.valueOf(StockRecepcionar.G_IDENTIFICADOR_TRANSFERENCIA));
                ResultSet resultSet = statement.executeQuery();
                Integer G_NUMERO = 0;
                while (resultSet.next()){
                    G_NUMERO = G_NUMERO + 1;
                    Map<String, String> dtnamePINV = new HashMap<String, String>();
                    dtnamePINV.put("numero", String.valueOf(G_NUMERO));
                    dtnamePINV.put("articulo", resultSet.getString("articulo"));
                    dtnamePINV.put("nombre_articulo", resultSet.getString("nombre_articulo"));
                    dtnamePINV.put("cantidad", resultSet.getString("cantidad"));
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
