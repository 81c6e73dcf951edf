/*
 * Loads at most two open cash-register openings (estado DISPONIBLE) for ConectionHelper.lusuario
 * and turns each into display strings. Each row holds a grouped rendicion number, the opening date
 * spelled out with its time, the state, the opening balance formatted by servidor.G_DECIMALES with
 * its currency, and the integer part of that balance in upper-case Spanish words. formatNumber,
 * cantidadConLetra and triTexto are static and keep no state. cantidadConLetra splits an amount
 * into three-digit groups and words each group with triTexto.
 */
package com.ixteria.samm7;

import java.math.BigDecimal;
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

public class lista_aperturas {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;
    public static String G_FECHA = "";

    public List<Map<String, String>> getlist() {

        List<Map<String, String>> data = new ArrayList<>();
        String qr = "";
        try {
            ConectionHelper conexionstring = new ConectionHelper();
            connection = conexionstring.connectionclass();        //Connection Object
            if (connection != null) {

                // FORMAT splits fecha_apertura into a dd/MM/yyyy date, the exact pattern
                // FechaEnLetras parses, and a separate HH:mm time. The user filter is bound as a
                // parameter.
                qr =  "Select TOP(2) rendicion, saldo_inicial, FORMAT(fecha_apertura, 'dd/MM/yyyy') as fecha, " +
                        "FORMAT(fecha_apertura, 'HH:mm') as hora " +
                        ", estado, moneda from apertura_cajas  where 1=1 " +
                        "AND usuario = ? AND estado = 'DISPONIBLE' ";
                PreparedStatement st = connection.prepareStatement(qr);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    Map<String, String> dtname = new HashMap<>();

                    // The pattern has no fraction digits, so a rendicion of 12345 shows as
                    // "12,345" under an English default locale. If getDouble throws, the raw
                    // column text is used instead.
                    DecimalFormat formatter_factura = new DecimalFormat("###,###,###");
                    try {
                        dtname.put("rendicion", "RENDICION N\u00ba " + formatter_factura.format(rs.getDouble("rendicion")));
                    } catch (Exception ex) {
                        dtname.put("rendicion","RENDICION N\u00ba " + rs.getString("rendicion"));
                    }


                    dtname.put("hora","Fecha Apertura: "+ FechaEnLetras(rs.getString("fecha"))+" a las "+rs.getString("hora")+" horas");

                    dtname.put("estado","ESTADO "+ rs.getString("estado"));

                    // saldo_inicial is parsed from its text, so a fraction such as "1500000.50"
                    // survives for formatNumber, while cantidadConLetra below words only the
                    // integer part.
                    Double Lprecio = Double.parseDouble(rs.getString("saldo_inicial"));

                    dtname.put("saldo_inicial","APERTURA "+formatNumber(Lprecio)+" "+rs.getString("moneda"));

                    dtname.put("letras",cantidadConLetra(Lprecio.toString()).toUpperCase());
                    data.add(dtname);
                }
                // ConnectionResult and Funciono record whether the query ran, and they stay on
                // this instance. On no connection or a SQLException, the caller only sees an empty
                // or partial list.
                ConnectionResult = "Conectado";
                Funciono = true;
                connection.close();
            } else {
                ConnectionResult = "No Conectado";
                Funciono = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Uses Spanish-Spain symbols, with dots for grouping and a comma for decimals. With
     * G_DECIMALES "2", the value 1500000 becomes "1.500.000,00". A G_DECIMALES other than "0", "1"
     * or "2" keeps the locale's default number pattern.
     */
    public static String formatNumber(double number) {

        // Obtener una configuración regional para español de España
        Locale customLocale = new Locale("es", "ES");

        // Obtener una instancia de NumberFormat con un formato específico
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);

        // Casting a DecimalFormat para utilizar métodos específicos
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;

        // equals is called on G_DECIMALES itself, so that field must be non-null before any
        // formatting.
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        // Formatear el número utilizando el patrón de formato
        return decimalFormat.format(number);
    }

    /**
     * Parses a dd/MM/yyyy string and rewrites it as day name, day number, "de", month name, "del"
     * and year, using the device's default locale for the names. On a ParseException it returns an
     * empty string, so the row text simply lacks the date words.
     */
    private String FechaEnLetras(String L_FECHA) {
        // La fecha llega en formato dd/MM/yyyy
        String fechaString = L_FECHA;
        String Fecha = "";
        try {
            // Crear un objeto SimpleDateFormat con el patrón de entrada
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

            // Parsear la cadena de fecha utilizando el SimpleDateFormat
            Date date = inputFormat.parse(fechaString);

            // Crear un nuevo SimpleDateFormat con el formato deseado
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd 'de' MMMM 'del' yyyy", Locale.getDefault());

            // Formatear la fecha
            String formattedDate = dateFormat.format(date);

            // Only the first character is upper-cased, because formatted day names can start in
            // lower case in locales such as Spanish.
            String formattedDate1 = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);
            Fecha = formattedDate1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Fecha;
    }

    /**
     * Words the integer part of total in Spanish, with a trailing space after each word. setScale
     * with ROUND_DOWN plus toBigInteger drops the cents, so they are never spoken. An amount below
     * one yields "Cero ".
     */
    public static String cantidadConLetra(String total) {
        StringBuilder result = new StringBuilder();

        BigDecimal totalBigDecimal = new BigDecimal(total).setScale(2, BigDecimal.ROUND_DOWN);

        long parteEntera = totalBigDecimal.toBigInteger().longValue();

        // The integer is cut into three-digit groups: 1,250,300 gives triUnidades 300, triMiles
        // 250, triMillones 1 and triMilMillones 0.
        int triUnidades = (int) (parteEntera % 1000);
        int triMiles = (int) ((parteEntera / 1000) % 1000);
        int triMillones = (int) ((parteEntera / 1000000) % 1000);
        int triMilMillones = (int) ((parteEntera / 1000000000) % 1000);

        if (parteEntera == 0) {
            result.append("Cero ");
            return result.toString();
        }

        if (triMilMillones > 0) {
            result.append(triTexto(triMilMillones).toString() + "Mil ");
        }

        if (triMillones > 0) {
            result.append(triTexto(triMillones).toString());
        }

        // A lone million takes the singular, so 1,250,300 reads "Un Millón Doscientos Cincuenta
        // Mil Trescientos ". The plural is used whenever the thousand-millions group is present or
        // the millions group is above one.
        if (triMilMillones == 0 && triMillones == 1) {
            result.append("Millón ");
        } else if ((triMilMillones > 0) || (triMillones > 0)) {
            result.append("Millones ");
        }

        if (triMiles > 0) {
            result.append(triTexto(triMiles).toString() + "Mil ");
        }

        if (triUnidades > 0) {
            result.append(triTexto(triUnidades).toString());
        }

        return result.toString();
    }

    /**
     * Words a value from 0 to 999 as hundreds, then tens, then units. It returns early for the
     * single-word forms Cien, Diez through Quince, and Veinte, and returns an empty builder for 0.
     */
    private static StringBuilder triTexto(int n) {
        StringBuilder result = new StringBuilder();
        int centenas = n / 100;
        int decenas = (n % 100) / 10;
        int unidades = (n % 10);

        switch (centenas) {
            case 1:
                if (decenas == 0 && unidades == 0) {
                    result.append("Cien ");
                    return result;
                }
                result.append("Ciento ");
                break;
            case 2:
                result.append("Doscientos ");
                break;
            case 3:
                result.append("Trescientos ");
                break;
            case 4:
                result.append("Cuatrocientos ");
                break;
            case 5:
                result.append("Quinientos ");
                break;
            case 6:
                result.append("Seiscientos ");
                break;
            case 7:
                result.append("Setecientos ");
                break;
            case 8:
                result.append("Ochocientos ");
                break;
            case 9:
                result.append("Novecientos ");
                break;
        }

        switch (decenas) {
            case 1:
                if (unidades == 0) {
                    result.append("Diez ");
                    return result;
                } else if (unidades == 1) {
                    result.append("Once ");
                    return result;
                } else if (unidades == 2) {
                    result.append("Doce ");
                    return result;
                } else if (unidades == 3) {
                    result.append("Trece ");
                    return result;
                } else if (unidades == 4) {
                    result.append("Catorce ");
                    return result;
                } else if (unidades == 5) {
                    result.append("Quince ");
                    return result;
                } else {
                    // Dieci and Veinti are prefixes with no trailing space, so the units word
                    // attaches to them: 16 gives "DieciSeis " and 21 gives "VeintiUn ".
                    result.append("Dieci");
                }
                break;
            case 2:
                if (unidades == 0) {
                    result.append("Veinte ");
                    return result;
                }
                result.append("Veinti");
                break;
            case 3:
                result.append("Treinta ");
                break;
            case 4:
                result.append("Cuarenta ");
                break;
            case 5:
                result.append("Cincuenta ");
                break;
            case 6:
                result.append("Sesenta ");
                break;
            case 7:
                result.append("Setenta ");
                break;
            case 8:
                result.append("Ochenta ");
                break;
            case 9:
                result.append("Noventa ");
                break;
        }

        // "y" is placed only between a tens word from Treinta upward and a non-zero unit, so 45
        // gives "Cuarenta y Cinco " while 40 gives "Cuarenta ".
        if (decenas > 2 && unidades > 0) {
            result.append("y ");
        }

        switch (unidades) {
            case 1:
                result.append("Un ");
                break;
            case 2:
                result.append("Dos ");
                break;
            case 3:
                result.append("Tres ");
                break;
            case 4:
                result.append("Cuatro ");
                break;
            case 5:
                result.append("Cinco ");
                break;
            case 6:
                result.append("Seis ");
                break;
            case 7:
                result.append("Siete ");
                break;
            case 8:
                result.append("Ocho ");
                break;
            case 9:
                result.append("Nueve ");
                break;
        }

        return result;
    }

}
