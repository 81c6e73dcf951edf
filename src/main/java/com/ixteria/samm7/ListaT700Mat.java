/*
 * Searches articles and their prices for warehouse ConectionHelper.lalmacen and list
 * ConectionHelper.llista, returning up to 50 rows as string maps with a formatted price. The
 * no-argument getlist searches with ConectionHelper.T700Filtro. ConectionHelper.G_VER_STOCK
 * decides whether quantities come from the stock table or are fixed at 1. The query text and its
 * parameter list are built side by side, so placeholders and values share one order.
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

public class ListaT700Mat {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        return getlist(ConectionHelper.T700Filtro);
    }

    public List<Map<String, String>> getlist(String filtroBusqueda) {
        List<Map<String,String>> dataPINV = new ArrayList<>();
        String campoIva = "iva_incluido";

        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();    //Connection Object

            if (connection == null ){
                ConnectionResult = "No Conectado";
                Funciono = false;
            }else{
                // A null filter becomes an empty string, so the name pattern is "%%"; it matches
                // any non-null name and yields the first 50 rows by name.
                String filtro = filtroBusqueda == null ? "" : filtroBusqueda;
                String qr = "";
                // Valores de la consulta, en el orden de los parametros
                List<String> parametros = new ArrayList<>();
                // Spaces become wildcards, so "tornillo 10" gives "%tornillo%10%", which matches
                // names containing both words in that order; the unchanged text is also tried as
                // an exact article code.
                String filtroNombre = filtro.replace(" ", "%");
                String sqlPrecios = "Select TOP(40) precios.articulo, precios.nombre, 1 as cantidad, precios.precio FROM " + ConectionHelper.base_cliente + ".DBO.precios, articulos2 WHERE articulos2.estado = 'ACTIVO' AND (precios.nombre like '%" + filtro + "%' OR precios.articulo = '" + filtro + "') AND precios.articulo = articulos2.codigo AND precios.lote = articulos2.lote AND precios.almacen = '" + ConectionHelper.lalmacen + "' AND precios.lista = '" + ConectionHelper.llista + "' ORDER BY precios.nombre ";
                // Any value other than "NO" selects the stock query. The FULL JOIN gives the
                // warehouse's on-hand balance, or 0 when no stock row exists, and the query allows
                // only lists enabled for ConectionHelper.lusuario. This branch binds six values,
                // including the warehouse twice.
                if(!ConectionHelper.G_VER_STOCK.equals("NO")){
                    qr = " Select TOP(50) B.articulo, B.nombre, coalesce(C.saldo,0)  as cantidad, B.precio, A.servicio, A.ubicacion, A.impuesto, B.iva_incluido FROM precios B, articulos2 A FULL JOIN stock C ON (C.almacen = ? AND C.articulo = A.codigo AND C.lote = A.lote ) WHERE A.estado = 'ACTIVO' AND (B.nombre like ? OR B.articulo = ?) AND B.articulo = A.codigo AND B.lote = A.lote AND B.almacen = ? AND B.lista = ? AND B.lista IN (select lista from listas_habilitadas where usuario = ?) ORDER BY B.nombre ";
                    parametros.add(String.valueOf(ConectionHelper.lalmacen));
                    parametros.add("%" + filtroNombre + "%");
                    parametros.add(filtro);
                    parametros.add(String.valueOf(ConectionHelper.lalmacen));
                    parametros.add(String.valueOf(ConectionHelper.llista));
                    parametros.add(String.valueOf(ConectionHelper.lusuario));
                } else {
                    // Without stock, cantidad is always 1 and ubicacion is coalesced to an empty
                    // string. This branch binds four values and does not consult
                    // listas_habilitadas.
                    qr = " Select TOP(50) precios.articulo, precios.nombre, 1 as cantidad, precios.precio, articulos2.servicio, COALESCE(articulos2.ubicacion,'') as ubicacion, articulos2.impuesto, precios.iva_incluido FROM precios, articulos2 WHERE articulos2.estado = 'ACTIVO' AND (precios.nombre like ? OR precios.articulo = ?) AND precios.articulo = articulos2.codigo AND precios.lote = articulos2.lote AND precios.almacen = ? AND precios.lista = ? ORDER BY precios.nombre ";
                    parametros.add("%" + filtroNombre + "%");
                    parametros.add(filtro);
                    parametros.add(String.valueOf(ConectionHelper.lalmacen));
                    parametros.add(String.valueOf(ConectionHelper.llista));
                }


                //Ejecuto la consulta
                PreparedStatement statement = connection.prepareStatement(qr);
                // List index i binds to placeholder i + 1, so a placeholder added to either query
                // needs a parametros.add at the same position.
                for (int i = 0; i < parametros.size(); i++) {
                    statement.setString(i + 1, parametros.get(i));
                }
                ResultSet resultSet = statement.executeQuery();

                //Recupero los datos en el ArrayList<Map<String, String>>
                while(resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<>();
                    dtnamePINV.put("articulo", resultSet.getString("articulo"));
                    dtnamePINV.put("nombre", resultSet.getString("nombre"));
                    dtnamePINV.put("cantidad", resultSet.getString("cantidad"));
                    dtnamePINV.put("servicio", resultSet.getString("servicio"));
                    dtnamePINV.put("ubicacion", resultSet.getString("ubicacion"));
                    dtnamePINV.put("impuesto", resultSet.getString("impuesto"));
                    dtnamePINV.put(campoIva, resultSet.getString(campoIva));

                    // Only precio is formatted; the other fields keep the driver's text, and in
                    // the stock branch ubicacion can be null.
                    Double Lprecio = Double.parseDouble(resultSet.getString("precio"));
                    dtnamePINV.put("precio", formatNumber(Lprecio));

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

    /**
     * Formats with es-ES separators and the decimal count set by servidor.G_DECIMALES; with "2",
     * 1234.5 gives "1.234,50".
     */
    public static String formatNumber(double numero) {
        // Usa el formato regional español (punto como separador de miles)
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat formatoNumeroPersonalizado = (DecimalFormat)numberFormat;

        // Define el formato personalizado
        if(servidor.G_DECIMALES.equals("0")){
            formatoNumeroPersonalizado.applyPattern("#,##0");
        }else if(servidor.G_DECIMALES.equals("1")){
            formatoNumeroPersonalizado.applyPattern("#,##0.0");
        }else if(servidor.G_DECIMALES.equals("2")){
            formatoNumeroPersonalizado.applyPattern("#,##0.00");
        }

        // Formatea el número con el formato personalizado
        return formatoNumeroPersonalizado.format(numero);
    }

}
