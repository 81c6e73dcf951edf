package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the active payment forms into maps keyed "forma_pago" and "nombre_forma_pago".
 */
public class FormasPagos {

    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    /**
     * Returns an empty list when there is no connection or the query fails. ConnectionResult and
     * Funciono are only updated when no SQLException is thrown.
     */
    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try
        {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection != null)
            {
                String qr = "Select forma_pago, nombre_forma_pago from formas_de_pago where estado = ? order by nombre_forma_pago ";
                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                // Only payment forms in state ACTIVO are listed, sorted by name.
                statement.setString(1, "ACTIVO");
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()){
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("forma_pago", resultSet.getString("forma_pago"));
                    dtname.put("nombre_forma_pago", resultSet.getString("nombre_forma_pago"));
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
        }
        return data;
    }

}
