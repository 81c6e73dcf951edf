/*
 * Builds the list of up to 40 customer orders from pedidoscli_enc for the date in G_FECHA, highest
 * identificador first, as display-ready string maps. getlist composes the SQL text by
 * concatenation, passing text values through escapeSql. It then turns each row into labels:
 * FechaEnLetras for the date, formatNumber for the amount and convertirEstadoPreparacion for the
 * preparation code. G_FECHA and the ConectionHelper statics it reads must be set before calling
 * getlist. ConnectionResult and Funciono report whether a connection was obtained.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class lista_mis_pedidos {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;
    /**
     * Compared as plain text against fecha_pedido inside quotes, so it must already be in a form
     * the database accepts for that column.
     */
    public static String G_FECHA = "";
    public List<Map<String, String>> getlist() {
        List<Map<String, String>> data = null;
        data = new ArrayList<Map<String, String>>();
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection != null) {
                // By default only orders whose creado_por equals the current user are listed.
                String l_where_vendedor = " AND creado_por = '" + escapeSql(ConectionHelper.lusuario) + "'";
                // A positive aviso identifier replaces the user filter with an aviso filter, so
                // matching orders from any creator are shown. With zero or less, only the user
                // filter applies.
                if (ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO > 0) {
                    l_where_vendedor="";
                }
                if (ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO > 0) {
                    l_where_vendedor += " AND aviso = '" + ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO + "'";
                }
                // Spaces in the search name become % wildcards, for example "ana maria" becomes
                // "ana%maria". The empty catch covers a null value.
                try {
                    ConectionHelper.lbuscarnombrecliente=  ConectionHelper.lbuscarnombrecliente.replace(" ", "%");
                } catch (Exception ex) {
                }
                // COALESCE supplies empty text or 0 for null columns, so the reads below get
                // defaults instead of null. FORMAT splits fecha_creacion into separate date and
                // time strings.
                String qr =
                        "SELECT TOP(40) " +
                                "identificador, " +
                                "COALESCE(concepto,'') AS concepto, " +
                                "COALESCE(numero,0) AS numero, " +
                                "FORMAT(fecha_creacion, 'dd/MM/yyyy') AS fecha, " +
                                "FORMAT(fecha_creacion, 'HH:mm') AS hora, " +
                                "COALESCE(nombre_cliente,'') AS nombre_cliente, " +
                                "COALESCE(importe_pedido,0) AS importe_pedido, " +
                                "COALESCE(estado,'') AS estado, " +
                                "COALESCE(estado_preparacion,'') AS estado_preparacion " +
                                "FROM pedidoscli_enc " +
                                "WHERE 1 = 1 " +
                                "AND fecha_pedido = '" + escapeSql(G_FECHA) + "' " +
                                l_where_vendedor +
                                " ORDER BY identificador DESC";
                Statement statement = connection.createStatement();
                // JDBC measures this timeout in seconds.
                statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet resultSet = statement.executeQuery(qr);
                while (resultSet.next()) {
                    Map<String, String> dtname = new HashMap<String, String>();
                    String identificador = safeTrim(resultSet.getString("identificador"));
                    String concepto = safeTrim(resultSet.getString("concepto"));
                    String numero = safeTrim(resultSet.getString("numero"));
                    String fecha = safeTrim(resultSet.getString("fecha"));
                    String hora = safeTrim(resultSet.getString("hora"));
                    String nombreCliente = safeTrim(resultSet.getString("nombre_cliente"));
                    double importePedido = 0;
                    // getDouble returns 0 for SQL NULL. The catch keeps the initial 0 if the
                    // column cannot be read as a number.
                    try {
                        importePedido = resultSet.getDouble("importe_pedido");
                    } catch (Exception ignored) {
                    }
                    // The status is upper-cased, and an empty one is shown as SIN ESTADO. The same
                    // text is stored under both estado1 and estado2.
                    String estadoPedido = safeTrim(resultSet.getString("estado")).toUpperCase();
                    if (estadoPedido.length() == 0) {
                        estadoPedido = "SIN ESTADO";
                    }
                    String estadoPreparacionCodigo = safeTrim(resultSet.getString("estado_preparacion"));
                    String estadoPreparacionTexto = convertirEstadoPreparacion(estadoPreparacionCodigo);
                    dtname.put("identificador", identificador);
                    dtname.put("concepto", concepto);
                    dtname.put("documento", "Pedido Nº " + numero);
                    // With hora 14:30 the entry is the long date from FechaEnLetras followed by "
                    // a las 14:30 horas". An unparsable date leaves only the time part.
                    dtname.put("hora", FechaEnLetras(fecha) + " a las " + hora + " horas");
                    dtname.put("nombre_cliente", nombreCliente);
                    dtname.put("importe_pedido", formatNumber(importePedido));
                    dtname.put("estado1", estadoPedido);
                    dtname.put("estado2", estadoPedido);
                    dtname.put("estado_preparacion", estadoPreparacionTexto);
                    dtname.put("contabilizar", "");
                    data.add(dtname);
                }
                ConnectionResult = "Conectado";
                Funciono = true;
                // A failure while closing is ignored, so the rows already read are still returned
                // and Funciono stays true.
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            } else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return data;
    }
    /**
     * Maps codes 1 to 5 to fixed labels and an empty code to SIN PREPARACION. Any other value is
     * returned trimmed and upper-cased, for example " x9 " becomes X9.
     */
    private String convertirEstadoPreparacion(String estado) {
        String s = safeTrim(estado);
        if (s.equals("1")) {
            return "INICIO DE PREPARACION";
        }
        if (s.equals("2")) {
            return "PREPARADO";
        }
        if (s.equals("3")) {
            return "LISTO PARA ENTREGA";
        }
        if (s.equals("4")) {
            return "ENVIADO";
        }
        if (s.equals("5")) {
            return "ENTREGADO";
        }
        if (s.length() == 0) {
            return "SIN PREPARACION";
        }
        return s.toUpperCase();
    }
    public static String formatNumber(double number) {
        // Establecer localización para España
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);

        // Establecer el formato
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        // Any G_DECIMALES value other than 0, 1 or 2 falls back to whole numbers. For example,
        // 1234.6 becomes 1.235 under DecimalFormat's default half-even rounding.
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        } else {
            decimalFormat.applyPattern("#,##0");
        }
        return decimalFormat.format(number);
    }
    private String FechaEnLetras(String L_FECHA) {
        try {
            // Definir el formato de entrada de la fecha
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            // Parsear la fecha de entrada
            Date date = inputFormat.parse(L_FECHA);

            // Definir el formato de salida
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd 'de' MMMM 'del' yyyy", Locale.getDefault());

            // Formatear la fecha en letras
            String formattedDate = dateFormat.format(date);

            // Capitalizar la primera letra del resultado
            String capitalizedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);

            return capitalizedDate;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Used on every text column so that later calls never see null; a null value becomes empty
     * text.
     */
    private static String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, then trims the
     * result; null becomes empty. For example, d'or becomes d''or.
     */
    private static String escapeSql(String value) {
        if (value == null) return "";
        return value.replace("'", "''").trim();
    }

}
