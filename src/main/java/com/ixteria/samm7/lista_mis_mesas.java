/*
 * Reads the rows of pedcli_gastr_mesasoc that belong to the current user, sorted by hora, keeping
 * each row's mesa value and customer name in a string map. getlist binds ConectionHelper.lusuario
 * to the query and shows a placeholder for an empty customer name. It sets ConnectionResult and
 * Funciono to report whether a connection was obtained. formatNumber renders a number with Spanish
 * grouping, using the number of decimals chosen by servidor.G_DECIMALES.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class lista_mis_mesas {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String, String>> dataPINV = null;
        dataPINV = new ArrayList<Map<String, String>>();
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection != null) {
                String qr = " select * from pedcli_gastr_mesasoc where usuario = ? order by hora ";
                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setString(1, ConectionHelper.lusuario);
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<String, String>();
                    dtnamePINV.put("mesa", resultSet.getString("mesa"));
                    String LNOMBRE = "";
                    // Only an empty-string name becomes SIN NOMBRE. A null name makes length()
                    // throw. The empty catch swallows that, so null is what reaches the map,
                    // because the assignment already happened.
                    try {
                        LNOMBRE = resultSet.getString("nombre_cliente");
                        if (LNOMBRE.length() <=0) {
                            LNOMBRE = "SIN NOMBRE";
                        }
                    } catch (Exception exception1) {
                    }
                    dtnamePINV.put("nombre_cliente", LNOMBRE);
                    dataPINV.add(dtnamePINV);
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
        return dataPINV;
    }

    public static String formatNumber(double number) {
        // Establecer localización para España
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        // Establecer el formato
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        // The es-ES symbols use a dot for grouping and a comma for decimals, so with "2" the value
        // 12345.5 becomes 12.345,50. Any other G_DECIMALES value applies no pattern and keeps the
        // locale's default number format.
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        return decimalFormat.format(number);
    }
}
