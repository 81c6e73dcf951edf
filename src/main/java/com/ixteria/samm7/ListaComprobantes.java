/*
 * Queries up to 100 sale or consignment-order headers dated within a range from a SQL connection
 * and turns each row into a map of display-ready strings for a list screen. The settings that
 * drive it are all static fields on ConectionHelper: the table to read, whether rows are narrowed
 * to one user, and the start and end dates. Each call opens its own connection, fills a new list,
 * and records the outcome in ConnectionResult and Funciono. Totals pass through formatNumber,
 * whose number of decimals follows servidor.G_DECIMALES.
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

public class ListaComprobantes {
    //Conexion
    Connection connection;
    //Resultado de la conexion
    String ConnectionResult = "";
    /**
     * ConnectionResult and Funciono are set only after the row loop finishes ("Conectado", true)
     * or when no connection is returned ("No Conectado", false); an SQLException leaves both at
     * their previous values.
     */
    Boolean Funciono = false;


    /**
     * The returned list is never null: it is empty when no connection is obtained or no row
     * matches, and if an SQLException occurs partway through, it holds the rows read before the
     * failure.
     */
    public List<Map<String, String>> getlist(){
        // AQUI SE DEFINE EL LISTADO
        List<Map<String, String>> dataPINV = null;
        dataPINV = new ArrayList<>();

        try
        {
            //****CONEXION DE LA BASE DE DATOS****
            ConectionHelper conectionHelper = new ConectionHelper();
            // connectionclass can return null, and the branch below depends on that instead of an
            // exception.
            connection = conectionHelper.connectionclass();
            //*************************************

            //Consulta
            if (connection != null)
            {
                //Declarar el WHERE
                String l_where = "";
                //Valor del usuario que se filtra en el WHERE
                String l_usuario_filtro = "";

                // Only the exact text "SI" forces the filter to the logged-in user; any other
                // value lets an optional seller choice narrow the list instead.
                String VISUALIZAR_SOLO_VENTAS_PROPIAS = ConectionHelper.VISUALIZAR_SOLO_VENTAS_PROPIAS;

                if(VISUALIZAR_SOLO_VENTAS_PROPIAS.equals("SI"))
                {
                    // The user column differs by table: pedidoscli_enc stores the author in
                    // creado_por and ventas_encabezado in usuario, so l_where must agree with the
                    // query chosen further down under the same flag.
                    if(ConectionHelper.G_buscar_comprobantes_Consignacion == true)
                    {
                        //mirar en la tabla pedidoscli_enc usando creado_por
                        l_where = " AND creado_por = ? ";
                        l_usuario_filtro = String.valueOf(ConectionHelper.lusuario);
                    }
                    else
                    {
                        l_where = " AND usuario = ? ";
                        l_usuario_filtro = String.valueOf(ConectionHelper.lusuario);
                    }

                }
                else
                {
                    //SI EL USUARIO SELECCIONO EL FILTRO DE VENDEDOR
                    if(ConectionHelper.lusuario_SELECCIONADO.length() > 0) {
                        // When lusuario_SELECCIONADO is empty, l_where stays empty and every
                        // user's rows in the date range are listed.
                        l_where = ConectionHelper.G_buscar_comprobantes_Consignacion == true ? " AND creado_por = ? " : " AND usuario = ? ";
                        l_usuario_filtro = ConectionHelper.lusuario_SELECCIONADO;
                    }
                }

                String query = "Select TOP(40) precios.articulo, precios.nombre, 1 as cantidad, precios.precio FROM " + ConectionHelper.base_cliente + ".DBO.precios, articulos2 WHERE articulos2.estado = 'ACTIVO' AND (precios.nombre like '%" + ConectionHelper.T700Filtro + "%' OR precios.articulo = '"+ ConectionHelper.T700Filtro +"') AND precios.articulo = articulos2.codigo AND precios.lote = articulos2.lote AND precios.almacen = '" + ConectionHelper.lalmacen + "' AND precios.lista = '" + ConectionHelper.llista + "' ORDER BY precios.nombre ";

                String TODO = "";
                // The order query renames its columns to the names the sales query uses and fills
                // columns it lacks with '' placeholders, so the row loop below can read every name
                // unchanged whichever table was queried.
                if(ConectionHelper.G_buscar_comprobantes_Consignacion == true)
                {
                    //LOS CAMPOS CON NOMBRE DE PANTALLA DEBEN ESTAR EN ESTE ORDEN Y SI NO HAY DATOS DEBE HACER UN "" as CUALQUIERCOSA
                    TODO = "Select TOP(100) identificador, concepto, '' as documento1, '' as documento2, numero as documento, sucursal, '' as almacen, cliente, nombre_cliente, fecha_pedido as fecha_venta, importe_pedido as importe_total, condicion as condicion_venta, FORMAT(fecha_creacion, 'dd/MM/yyyy HH:mm') as hora FROM DBO.pedidoscli_enc WHERE fecha_pedido >= ? AND fecha_pedido <= ? AND estado = 'GENERADO' " + l_where + " ORDER BY FECHA_CREACION ";
                }
                else
                {
                    TODO = "Select TOP(100) identificador, concepto, documento1, documento2, documento, sucursal, almacen, cliente, nombre_cliente, fecha_venta, importe_total, condicion_venta, FORMAT(hora, 'dd/MM/yyyy HH:mm') as hora FROM ventas_encabezado WHERE fecha_venta >= ? AND fecha_venta <= ? AND estado = 'ACTIVO' " + l_where + " ORDER BY hora ";
                }

                String qr = TODO;

                //Creacion del objeto
                PreparedStatement stmt = connection.prepareStatement(qr);
                // Parameters 1 and 2 are the inclusive date bounds and are bound as text through
                // String.valueOf.
                stmt.setString(1, String.valueOf(ConectionHelper.G_HISTORIAL_VENTAS_FECHA_INICIO));
                stmt.setString(2, String.valueOf(ConectionHelper.G_HISTORIAL_VENTAS_FECHA_FIN));
                // Parameter 3 exists only when l_where added its "= ?" placeholder; binding it
                // without one would fail on the index.
                if(l_where.length() > 0)
                {
                    stmt.setString(3, l_usuario_filtro);
                }
                //Objeto creado para guardar los resultados del procedimiento
                ResultSet rs = stmt.executeQuery();

                while (rs.next())
                {
                    String campoImporteTotal = "importe_total";
                    String campoHora = "hora";
                    Map<String, String> dtnamePINV = new HashMap<>();
                    // Several entries get a label prefix here, so the map holds display text
                    // rather than raw values; for example identificador 57 becomes "ID 57".
                    dtnamePINV.put("identificador", "ID " + rs.getString("identificador"));
                    dtnamePINV.put("concepto", rs.getString("concepto"));
                    dtnamePINV.put("documento1", rs.getString("documento1"));
                    dtnamePINV.put("documento2", rs.getString("documento2"));
                    // documento joins concepto, documento1, documento2 and documento with single
                    // spaces; in the order branch the two middle parts are empty, so concepto
                    // "PED" and number 12 give "PED   12" with three spaces.
                    dtnamePINV.put("documento", rs.getString("concepto") + " " + rs.getString("documento1") + " " + rs.getString("documento2") + " " + rs.getString("documento"));
                    dtnamePINV.put("sucursal", "SUCURSAL " + rs.getString("sucursal"));
                    dtnamePINV.put("almacen", rs.getString("almacen"));
                    // The client code is trimmed, and each non-overlapping pair of spaces becomes
                    // one space, so "A    B" with four spaces becomes "A  B".
                    dtnamePINV.put("cliente", "CLIENTE " + rs.getString("cliente").toString().trim().replace("  ", " "));
                    dtnamePINV.put("nombre_cliente", rs.getString("nombre_cliente"));
                    dtnamePINV.put("fecha_venta", rs.getString("fecha_venta"));
                    dtnamePINV.put("condicion_venta", rs.getString("condicion_venta"));
                    dtnamePINV.put(campoHora, rs.getString(campoHora));



                    // importe_total is read as text and parsed; a null throws NullPointerException
                    // and non-numeric text throws NumberFormatException, and neither is caught by
                    // the SQLException handler.
                    Double Lprecio = Double.parseDouble(rs.getString(campoImporteTotal));
                    // With G_DECIMALES "2", a total of 1234.5 is stored as "TOTAL: 1.234,50".
                    dtnamePINV.put(campoImporteTotal, "TOTAL: " + formatNumber(Lprecio));

                    dataPINV.add(dtnamePINV);
                }
                ConnectionResult = "Conectado";
                Funciono = true;
                // The connection is closed only after the loop, so the ResultSet is read in full
                // before it is released.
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

    /**
     * The Spanish locale gives "." as the grouping mark and "," as the decimal mark, and
     * G_DECIMALES "0", "1" or "2" chooses the pattern; any other value keeps the locale's default
     * pattern. For example, 1234.567 becomes "1.235", "1.234,6" or "1.234,57".
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");

        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale); // Obtiene la instancia de formato para el locale personalizado

        // The cast relies on getNumberInstance returning a DecimalFormat, which is what the
        // standard Java and Android providers return for this locale.
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        if(servidor.G_DECIMALES.equals("0"))
        {
            decimalFormat.applyPattern("#,##0");
        }
        else if(servidor.G_DECIMALES.equals("1"))
        {
            decimalFormat.applyPattern("#,##0.0");
        }
        else if(servidor.G_DECIMALES.equals("2"))
        {
            decimalFormat.applyPattern("#,##0.00");
        }

        return decimalFormat.format(number);
    }


}
