/*
 * Lists the unpaid instalments of the sale named by ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700
 * as labelled string maps, ordered by instalment number. As a side effect it leaves a payment-plan
 * identifier in ConectionHelper.G_IDENTIFICADOR_ESTAPAGO, so that field reflects this sale only
 * after getlist has returned rows.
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

public class ListaDocCobranzasDet {
    Connection connection;
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String,String>> dataPINV = new ArrayList<>();


        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();    //Connection Object
            if (connection == null ){
                ConnectionResult = "No Conectado";
                Funciono = false;
            }else{
                // Joins each payment plan to its detail lines in the database named by
                // ConectionHelper.base_cliente. Only plans of this sale that have a seller, and
                // only instalments with a positive balance, are kept. CONVERT style 103 renders
                // dates as dd/mm/yyyy.
                String qr = " select detalles_pagos_facturas.numero_cuota, CONVERT(varchar,detalles_pagos_facturas.fecha_vencimiento,103) as fecha_vencimiento, detalles_pagos_facturas.importe, detalles_pagos_facturas.saldo, detalles_pagos_facturas.identificador from " + ConectionHelper.base_cliente + ".DBO.estapagos_facturas, " + ConectionHelper.base_cliente + ".DBO.detalles_pagos_facturas where estapagos_facturas.identificador = detalles_pagos_facturas.identificador AND id_ventas = ? and vendedor is not null AND detalles_pagos_facturas.saldo > 0 order by numero_cuota ";

                //Ejecuto la consulta
                PreparedStatement statement = connection.prepareStatement(qr);
                // setObject lets the driver pick the SQL type from the Java type of the stored
                // identifier.
                statement.setObject(1, ConectionHelper.G_IDENTIFICADOR_DOCUMENTO_T700);
                ResultSet resultSet = statement.executeQuery();         //Ejecuta la consulta
                //Recupero los datos en el ArrayList<Map<String, String>>
                while(resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<>();

                    dtnamePINV.put("numero_cuota", resultSet.getString("numero_cuota"));
                    dtnamePINV.put("fecha_vencimiento","Vencimiento " + resultSet.getString("fecha_vencimiento"));

                    Double Limporte = Double.parseDouble(resultSet.getString("importe"));
                    Double Lsaldo = Double.parseDouble(resultSet.getString("saldo"));

                    // Amounts are stored with their labels; with two decimals, an instalment of
                    // 250000 with 100000 left shows "TOTAL CUOTA 250.000,00" and "SALDO
                    // 100.000,00".
                    dtnamePINV.put("importe", "TOTAL CUOTA " + formatNumber(Limporte));
                    dtnamePINV.put("saldo", "SALDO " + formatNumber(Lsaldo));

                    // This is overwritten on every row, so it ends with the last row's identifier,
                    // the one with the highest instalment number; with no rows it keeps its
                    // earlier value.
                    ConectionHelper.G_IDENTIFICADOR_ESTAPAGO = resultSet.getDouble("identificador");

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
     * Uses the same formatting as ListaDocCobranzas.formatNumber: es-ES separators, decimals taken
     * from servidor.G_DECIMALES, and the locale default for any other value.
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
