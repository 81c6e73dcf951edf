/*
 * Lists the collection receipts recorded under settlement number ConectionHelper.LNumeroRendicion,
 * newest first, as string maps for display. Each row gives both raw values and labelled text,
 * including the sale document joined into one line and the received amount rounded to whole units.
 * ConnectionResult and Funciono report whether the last call reached the server.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaRegistrosCobranzas {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String,String>> dataPINV = new ArrayList<>();
        String campoNombreCuenta = "nombre_cuenta";
        String campoFormaPago = "forma_pago";

        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();    //Connection Object
            if (connection == null ){
                ConnectionResult = "No Conectado";
                Funciono = false;
            }else{
                String qr = "";
                String sqlPrecios = "Select TOP(40) precios.articulo, precios.nombre, 1 as cantidad, precios.precio FROM " + ConectionHelper.base_cliente + ".DBO.precios, articulos2 WHERE articulos2.estado = 'ACTIVO' AND (precios.nombre like '%" + ConectionHelper.T700Filtro + "%' OR precios.articulo = '" + ConectionHelper.T700Filtro + "') AND precios.articulo = articulos2.codigo AND precios.lote = articulos2.lote AND precios.almacen = '" + ConectionHelper.lalmacen + "' AND precios.lista = '" + ConectionHelper.llista + "' ORDER BY precios.nombre ";
                // FORMAT renders fecha as dd/MM/yyyy and the time of fecha_registro as HH:mm:ss,
                // while ORDER BY uses the full fecha_registro so the newest receipt comes first.
                // COALESCE turns missing instalment fields into empty strings, so those map
                // entries are never null.
                qr = "Select concepto, documento, FORMAT(fecha, 'dd/MM/yyyy') AS fecha, fecha_registro, FORMAT(fecha_registro, 'HH:mm:ss') AS hora, cliente, nombre_cuenta, importe_recibido, forma_pago, concepto_venta, documento1_venta, documento2_venta, documento_venta, COALESCE(android_cuota,'') as android_cuota, COALESCE(android_cuotas,'') as android_cuotas FROM cobranzas_enc  WHERE 1=1  AND rendicion = ? ORDER BY fecha_registro DESC ";

                //Ejecuto la consulta
                PreparedStatement statement = connection.prepareStatement(qr);
                // The settlement number is bound as text through String.valueOf, whatever its Java
                // type.
                statement.setString(1, String.valueOf(ConectionHelper.LNumeroRendicion));
                ResultSet resultSet = statement.executeQuery();

                //Recupero los datos en el ArrayList<Map<String, String>>
                while(resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<>();

                    // The concepto key is display text, "IDE " followed by the concept and number,
                    // while documento keeps the bare number.
                    dtnamePINV.put("concepto","IDE " + resultSet.getString("concepto") + " " + resultSet.getString("documento"));
                    dtnamePINV.put("documento",resultSet.getString("documento"));
                    dtnamePINV.put("fecha",resultSet.getString("fecha"));
                    dtnamePINV.put("fecha_registro",resultSet.getString("fecha_registro"));
                    dtnamePINV.put("hora",resultSet.getString("hora"));
                    dtnamePINV.put("cliente","CLIENTE " + resultSet.getString("cliente"));
                    dtnamePINV.put(campoNombreCuenta,resultSet.getString(campoNombreCuenta));
                    dtnamePINV.put(campoFormaPago,"FORMA PAGO" + " (" + resultSet.getString(campoFormaPago) + ")");
                    dtnamePINV.put("concepto_venta",resultSet.getString("concepto_venta"));
                    dtnamePINV.put("documento1_venta",resultSet.getString("documento1_venta"));
                    dtnamePINV.put("documento2_venta",resultSet.getString("documento2_venta"));
                    dtnamePINV.put("documento_venta",resultSet.getString("documento_venta"));
                    // importe_cobrado keeps the driver's raw text of the amount; importe_recibido
                    // below holds the formatted version.
                    dtnamePINV.put("importe_cobrado",resultSet.getString("importe_recibido"));
                    dtnamePINV.put("android_cuota",resultSet.getString("android_cuota"));
                    dtnamePINV.put("android_cuotas",resultSet.getString("android_cuotas"));

                    // Both keys join the sale's concept, two series parts and number with spaces
                    // and no trimming; the second adds a "DOC.VENTA " prefix.
                    dtnamePINV.put("documento_venta_numero",resultSet.getString("concepto_venta") + " " + resultSet.getString("documento1_venta") + " " + resultSet.getString("documento2_venta") + " " +resultSet.getString("documento_venta"));
                    dtnamePINV.put("documento_venta_completo", "DOC.VENTA " + resultSet.getString("concepto_venta") + " " + resultSet.getString("documento1_venta") + " " + resultSet.getString("documento2_venta") + " " +resultSet.getString("documento_venta"));

                    Double Lprecio = Double.parseDouble(resultSet.getString("importe_recibido"));
                    // The pattern has no decimals, so amounts round half-even to whole units,
                    // grouped with the default locale's separator: 1234567.5 gives "1,234,568"
                    // under an English locale.
                    DecimalFormat formatter = new DecimalFormat("###,###,###");
                    dtnamePINV.put("importe_recibido", formatter.format(Lprecio));

                    dataPINV.add(dtnamePINV);
                }

                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return dataPINV;
    }
}
