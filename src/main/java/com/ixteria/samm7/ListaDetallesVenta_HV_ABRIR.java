/*
 * Loads the lines of a past sale or consignment order selected in a history grid, reading from a
 * server table chosen by ConectionHelper.G_buscar_comprobantes_Consignacion. Both queries return
 * the same column names, so one row loop serves either source. Lines with the same article, price
 * and list are merged. Prices are formatted with a fixed pattern that has no decimals, and the
 * outcome is recorded in ConnectionResult and Funciono.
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

public class ListaDetallesVenta_HV_ABRIR {
    //Conexion
    Connection connection;
    //Resultado de la conexion
    String ConnectionResult = "";
    Boolean Funciono = false;


    public List<Map<String, String>> getlist(){
        // AQUI SE DEFINE EL LISTADO
        List<Map<String, String>> dataPINV = null;
        dataPINV = new ArrayList<>();

        try
        {
            //****CONEXION DE LA BASE DE DATOS****
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            //*************************************

            //Consulta
            if (connection != null)
            {

                String qr = "";

                // The order branch also accepts lines whose concepto is null and supplies '' as
                // comentarios, which that table's query does not select.
                if(ConectionHelper.G_buscar_comprobantes_Consignacion == true)
                {
                    // precio_total is computed as the sum of precio_unitario times cantidad, not
                    // read from a stored column, so lines of 2 and 3 units at 50 merge into
                    // cantidad 5 and total 250.
                    qr = " Select articulo, nombre_articulo as nombre, sum(cantidad) as cantidad, precio_unitario, sum(precio_unitario * cantidad) as precio_total, lista, '' as comentarios FROM " + ConectionHelper.base_cliente + ".DBO.pedidoscli_det WHERE identificador = ? AND (concepto = ? OR concepto is null ) GROUP BY ARTICULO, nombre_articulo, PRECIO_UNITARIO, LISTA ORDER BY nombre_articulo ";
                }
                else
                {
                    qr = " Select articulo, nombre_articulo_para_impresion as nombre, sum(cantidad) as cantidad, precio_unitario, sum(precio_unitario * cantidad) as precio_total, lista, comentarios FROM " + ConectionHelper.base_cliente + ".DBO.ventas_detalles WHERE identificador = ? AND concepto = ? GROUP BY ARTICULO, nombre_articulo_para_impresion, PRECIO_UNITARIO, LISTA, COMENTARIOS ORDER BY nombre_articulo_para_impresion ";
                }

                //Creacion del objeto
                PreparedStatement stmt = connection.prepareStatement(qr);
                // The identifier keeps its Java type through setObject, while the concept is bound
                // as text.
                stmt.setObject(1, ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS);
                stmt.setString(2, String.valueOf(ConectionHelper.G_CONCEPTO_GRID_H_VENTAS));
                //Objeto creado para guardar los resultados del procedimiento
                ResultSet rs = stmt.executeQuery();

                while (rs.next())
                {
                    //String es el tipo de dato.
                    String campoPrecioUnitario = "precio_unitario";
                    String campoCantidad = "cantidad";
                    String campoNombre = "nombre";
                    Map<String, String> dtnamePINV = new HashMap<>();
                    dtnamePINV.put("articulo", rs.getString("articulo"));
                    dtnamePINV.put(campoNombre, rs.getString(campoNombre));
                    dtnamePINV.put(campoCantidad, rs.getString(campoCantidad));
                    // precio_unitario and precio_total must be numeric, or parseDouble throws; a
                    // null price is shown blank.
                    String Sprecio = rs.getString(campoPrecioUnitario);
                    // The pattern has no decimal places and no explicit locale, so values are
                    // rounded half-even and grouped with the device's default separators;
                    // 1234567.6 becomes "1,234,568" under an English default.
                    DecimalFormat formatter = new DecimalFormat("###,###,###");
                    dtnamePINV.put(campoPrecioUnitario, Sprecio == null ? "" : formatter.format(Double.parseDouble(Sprecio)));

                    String Sprecio_total = rs.getString("precio_total");
                    DecimalFormat formattert = new DecimalFormat("###,###,###");
                    dtnamePINV.put("precio_total", Sprecio_total == null ? "" : formattert.format(Double.parseDouble(Sprecio_total)));

                    dtnamePINV.put("lista", rs.getString("lista"));
                    dtnamePINV.put("comentarios", rs.getString("comentarios"));

                    dataPINV.add(dtnamePINV);
                }
                // Status is set only after every row has been read, and the connection is then
                // closed.
                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            }
            else
            {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }


        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return dataPINV;
    }
}
