/*
 * Lists sales headers from ventas_encabezado as display-ready string maps, filtered by static
 * settings and optionally by an advanced search. getlist builds a WHERE clause and a list of
 * parameter values in the same order. When a filtros array is given it adds the advanced filters,
 * then binds every value to a PreparedStatement. Each row is formatted with FechaEnLetras,
 * formatearCampo and formatNumber. G_MIS_VENTAS must be set before calling, while G_ESTADO,
 * G_FECHA and G_FECHA_HASTA shape the filter; ConnectionResult and Funciono report whether a
 * connection was obtained.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class lista_mis_ventas {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;
    /**
     * This flag has no default, and getlist unboxes it in a plain if. It must therefore be
     * assigned first, or a NullPointerException is thrown.
     */
    public static Boolean G_MIS_VENTAS;
    public static String G_FECHA = "";
    public static String G_FECHA_HASTA = "";
    /**
     * Only the exact values ACTIVO and INACTIVO add an estado condition; any other value lists
     * sales in every state.
     */
    public static String G_ESTADO = "ACTIVO";
    /**
     * Plain listing with no advanced search.
     */
    public List<Map<String, String>> getlist() { return getlist(null); }
    public List<Map<String, String>> getlist(String[] filtros) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection != null) {
                // Valores de los parámetros, en el orden en que aparecen en la consulta
                java.util.List<String> valores = new java.util.ArrayList<String>();
                String l_where = "";
                // The user value is added first because its ? is the first placeholder in l_where.
                // Each later condition appends its value in the same order as its ?.
                if (G_MIS_VENTAS) {
                    l_where = " AND usuario =?";
                    valores.add(ConectionHelper.lusuario);
                }
                // Only the two fixed strings reach the SQL text here. Nothing is added to valores,
                // because this condition has no placeholder.
                if (G_ESTADO.equals("ACTIVO")) {
                    l_where = " " + l_where + " AND estado ='" + G_ESTADO + "'";
                } else if (G_ESTADO.equals("INACTIVO")) {
                    l_where = " " + l_where + " AND estado ='" + G_ESTADO + "'";
                }
                // Without G_MIS_VENTAS, G_FECHA and G_FECHA_HASTA form an inclusive range, and an
                // empty bound is skipped. With it, G_FECHA selects a single day.
                if (!G_MIS_VENTAS) {
                    if (G_FECHA.length() > 0) {
                        l_where = " " + l_where + " AND fecha_venta >=?";
                        valores.add(G_FECHA);
                    }
                    if (G_FECHA_HASTA.length() > 0) {
                        l_where = " " + l_where + " AND fecha_venta <=?";
                        valores.add(G_FECHA_HASTA);
                    }
                } else {
                    if (G_FECHA.length() > 0) {
                        l_where = " " + l_where + " AND fecha_venta =?";
                        valores.add(G_FECHA);
                    }
                }
                // This replace has no catch. A null lbuscarnombrecliente throws
                // NullPointerException, which the SQLException handler below does not catch.
                ConectionHelper.lbuscarnombrecliente = ConectionHelper.lbuscarnombrecliente.replace(" ", "%");
                String qr = "Select TOP(100) identificador, FORMAT(hora, 'dd/MM/yyyy') as fecha, FORMAT(hora, 'HH:mm') as hora ," +
                        " nombre_cliente, importe_total, estado, concepto, COALESCE(documento1,'') as documento1, COALESCE(documento2,'') as documento2, documento, COALESCE(contabilizar,'N') as contabilizar from ventas_encabezado " +
                        " where 1=1 " +
                        l_where +
                        " order by identificador ";

                // --- BÚSQUEDA AVANZADA: filtros = {nombre, documento, CDC, condicionVenta, tipoBusqueda} ---
                if (filtros != null) {
                    // Quitar TOP(100) y agregar los filtros del cuadro antes del order by
                    String qr1 = qr.replace("TOP(100)", "");
                    // The advanced conditions come after all the base ones in the SQL, so their
                    // values are appended after the base values in valores. An empty string skips
                    // a filter. The array needs at least four non-null entries, plus a fifth when
                    // a name is given.
                    String l_where_av = "";
                    // Filtro: cliente / nombre
                    if (!filtros[0].isEmpty()) {
                        // EXACTO compares cliente for equality. Any other mode looks for the text
                        // anywhere in cliente or nombre_cliente; for example, "ana" is bound twice
                        // as "%ana%".
                        if ("EXACTO".equals(filtros[4])) {
                            l_where_av += " AND cliente=?";
                            valores.add(filtros[0]);
                        } else {
                            l_where_av += " AND (cliente LIKE ? OR nombre_cliente LIKE ?)";
                            valores.add("%"+filtros[0]+"%");
                            valores.add("%"+filtros[0]+"%");
                        }
                    }
                    // Filtro: documento (busca sobre el campo documento y el formateado)
                    if (!filtros[1].isEmpty()) {
                        // The typed text is matched against three forms: the raw documento, the
                        // unpadded joined form, and the zero-padded 3-3-7 form. For example,
                        // documento1 1, documento2 2 and documento 45 give 001-002-0000045. This
                        // filter needs three bound values.
                        l_where_av += " AND (CONVERT(varchar(40),documento) LIKE ? OR CONCAT(documento1,'-',documento2,'-',documento) LIKE ? OR CONCAT(RIGHT('000'+CONVERT(varchar(20),documento1),3),'-',RIGHT('000'+CONVERT(varchar(20),documento2),3),'-',RIGHT('0000000'+CONVERT(varchar(40),documento),7)) LIKE ?)";
                        valores.add("%"+filtros[1]+"%"); valores.add("%"+filtros[1]+"%"); valores.add("%"+filtros[1]+"%");
                    }
                    // Filtro: CDC
                    if (!filtros[2].isEmpty()) {
                        l_where_av += " AND CDC LIKE ?";
                        valores.add("%"+filtros[2]+"%");
                    }
                    // Filtro condición de venta: columna condicion_venta, sin importar mayúsculas y acentos
                    if (!filtros[3].isEmpty()) {
                        l_where_av += " AND condicion_venta COLLATE Latin1_General_CI_AI = ?";
                        valores.add(filtros[3]);
                    }
                    // The filters are spliced in by text replacement just before ORDER BY. Because
                    // of that, " order by identificador" must stay written exactly this way in qr.
                    qr = qr1.replace(" order by identificador", l_where_av + " order by identificador");
                }

                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                // JDBC parameter indexes start at 1, so valores.get(0) fills the first ?.
                for (int i = 0; i < valores.size(); i++) statement.setString(i+1, valores.get(i));
                ResultSet resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    Map<String, String> dtname = new HashMap<String, String>();
                    dtname.put("identificador", resultSet.getString("identificador"));
                    // With hora 09:15 the entry is the long date followed by " a las 09:15 horas".
                    // An unparsable fecha leaves only the time part.
                    dtname.put("hora", FechaEnLetras(resultSet.getString("fecha")) + " a las " + resultSet.getString("hora") + " horas");
                    // trim() here needs nombre_cliente to be non-null.
                    dtname.put("nombre_cliente", resultSet.getString("nombre_cliente").trim());
                    String doc1 = "";
                    String doc2 = "";
                    String doc3 = "";
                    // Each part is padded on its own. Because exceptions are ignored, a null or
                    // unreadable column leaves its part empty; for example, a null documento gives
                    // "001 002 ".
                    try {
                        doc1 = formatearCampo(resultSet.getString("documento1"), 3);
                    } catch (Exception ignored) {}
                    try {
                        doc2 = formatearCampo(resultSet.getString("documento2"), 3);
                    } catch (Exception ignored) {}
                    try {
                        doc3 = formatearCampo(resultSet.getString("documento"), 7);
                    } catch (Exception ignored) {}
                    dtname.put("documento", doc1 + " " + doc2 + " " + doc3);
                    // importe_total is parsed from its text form for display. importe_raw keeps
                    // the server text unformatted next to the formatted importe_pedido.
                    Double Lprecio = Double.parseDouble(resultSet.getString("importe_total"));
                    dtname.put("importe_pedido", formatNumber(Lprecio));
                    dtname.put("importe_raw", resultSet.getString("importe_total"));
                    String L_ESTADO = resultSet.getString("estado");
                    // estado1 is set only for ACTIVO or INACTIVO; any other status leaves the key
                    // absent from the map.
                    if (L_ESTADO.equals("INACTIVO")) {
                        dtname.put("estado1", L_ESTADO);
                    } else if (L_ESTADO.equals("ACTIVO")) {
                        dtname.put("estado1", L_ESTADO);
                    }
                    dtname.put("concepto", resultSet.getString("concepto"));
                    dtname.put("contabilizar", resultSet.getString("contabilizar"));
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

    /**
     * Zero-pads an all-digit value to longitud, for example "45" with 7 gives 0000045. Text with
     * any non-digit is returned trimmed and unchanged. More digits than int can hold make parseInt
     * throw NumberFormatException, which the callers above ignore.
     */
    public String formatearCampo(String valor, int longitud) {
        String s = valor.trim();
        if (s.matches("\\d+")) {
            return String.format("%0" + longitud + "d", Integer.parseInt(s));
        }
        return s;
    }

    public static String formatNumber(double number) {
        // Establecer localización para España
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);

        // Establecer el formato
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        // With G_DECIMALES other than 0, 1 or 2, the es-ES default format stays in effect.
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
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
            // An unparsable date is printed and turned into an empty string rather than stopping
            // the listing.
            e.printStackTrace();
            return "";
        }
    }


}
