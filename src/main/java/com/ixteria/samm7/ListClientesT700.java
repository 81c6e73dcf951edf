/*
 * Runs a client search on the connection from ConectionHelper.connectionclass(), using the search
 * text and seller filter held in ConectionHelper's static fields. It returns at most 20 active
 * clients ordered by account name, each row as a map keyed codigo, nombre_cuenta, telefono1 and
 * direccion. ConnectionResult and Funciono record whether a connection was obtained.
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

public class ListClientesT700 {

    Connection connection;

    String ConnectionResult = "";

    Boolean Funciono = false;

    /**
     * Returns an empty list when no connection is made; on SQLException the trace is printed and
     * any rows already collected are returned.
     */
    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = null;
        String l_where_vendedor = "";

        data = new ArrayList<Map<String, String>>();

        try {

            ConectionHelper conectionHelper = new ConectionHelper();

            connection = conectionHelper.connectionclass();

            if (connection != null) {

                // When the flag is SI, only clients whose vendedor equals ConectionHelper.lusuario
                // are listed; the fourth parameter is bound only in that case, so placeholders and
                // bindings stay aligned.
                boolean filtrarVendedor = ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS.equals("SI");

                if (filtrarVendedor) {
                    l_where_vendedor = " AND vendedor=?";
                }

                // Spaces become wildcards, and the shared field itself is rewritten: 'juan perez'
                // turns into 'juan%perez' and matches '%juan%perez%', meaning the words in order
                // with anything between them.
                ConectionHelper.lbuscarnombrecliente = ConectionHelper.lbuscarnombrecliente.replace(" ", "%");

                String qr = "Select TOP(20) codigo, nombre_cuenta"
                        + ", telefono1, direccion from clientes "
                        + " where 1=1 "
                        + " AND (nombre_cuenta LIKE ?"
                        + " OR codigo = ?"
                        + " OR nombre_fantasia LIKE ? )"
                        + " AND estado = 'ACTIVO' "
                        + l_where_vendedor
                        + " and len(nombre_cuenta) > 0 "
                        + " order by nombre_cuenta ";

                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setString(1, "%" + ConectionHelper.lbuscarnombrecliente + "%");
                // The code match is exact, against the same wildcarded text.
                statement.setString(2, ConectionHelper.lbuscarnombrecliente);
                statement.setString(3, "%" + ConectionHelper.lbuscarnombrecliente + "%");
                if (filtrarVendedor) {
                    statement.setString(4, ConectionHelper.lusuario);
                }

                ResultSet resultSet = statement.executeQuery();

                while (resultSet.next()) {

                    Map<String, String> dtname = new HashMap<>();

                    dtname.put("codigo", resultSet.getString("codigo"));
                    dtname.put("nombre_cuenta", resultSet.getString("nombre_cuenta"));
                    dtname.put("telefono1", resultSet.getString("telefono1"));
                    dtname.put("direccion", resultSet.getString("direccion"));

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

        return data;
    }
}
