/*
 * Loads a customer's credit sales that still carry a balance at one branch and turns each row into
 * a string map for display. It also sums those balances into
 * ConectionHelper.G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE. getlist reads the customer and the branch
 * from ConectionHelper.T700_CLIENTE and ConectionHelper.lsucursal, so both must be set before the
 * call. Amounts pass through formatNumber, whose decimal count follows servidor.G_DECIMALES.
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

public class ListaDocCobranzas {
    Connection connection;
    /**
     * ConnectionResult and Funciono become "No Conectado"/false when no connection is obtained,
     * and "Conectado"/true after every row is read; an SQLException leaves their previous values.
     */
    String ConnectionResult = "";
    Boolean Funciono = false;

    public List<Map<String, String>> getlist() {
        List<Map<String,String>> dataPINV = new ArrayList<>();
        String campoIdentificador = "identificador";

        try{
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();    //Connection Object
            // The total is reset before the connection check, so it is 0.0 when no connection is
            // made and otherwise sums only this call's rows.
            ConectionHelper.G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE = 0.0;
            if (connection == null ){
                ConnectionResult = "No Conectado";
                Funciono = false;
            }else{
                // Only the sales of the selected branch are paired with that branch's row; if the
                // code matches none, no rows come back.
                String qr = " select ventas_encabezado.identificador, ventas_encabezado.concepto, ventas_encabezado.documento1, ventas_encabezado.documento2,ventas_encabezado.documento,ventas_encabezado.cliente,ventas_encabezado.nombre_cliente,ventas_encabezado.ruc,ventas_encabezado.vendedor, FORMAT(fecha_venta, 'dd/MM/yyyy') AS fecha_venta ,ventas_encabezado.importe_total,ventas_encabezado.saldo,ventas_encabezado.condicion_venta,ventas_encabezado.cantidad_cuotas, sucursales.nombre as nombre_sucursal, sucursales.direccion from ventas_encabezado, sucursales where saldo > 0 and importe_total > 0 AND cliente = ? AND condicion_venta = 'CREDITO' AND sucursales.codigo = ? AND ventas_encabezado.sucursal = sucursales.codigo AND ventas_encabezado.estado = 'ACTIVO' ";

                //Ejecuto la consulta
                PreparedStatement statement = connection.prepareStatement(qr);
                statement.setString(1, String.valueOf(ConectionHelper.T700_CLIENTE));
                statement.setString(2, String.valueOf(ConectionHelper.lsucursal));
                ResultSet resultSet = statement.executeQuery();         //Ejecuta la consulta
                //Recupero los datos en el ArrayList<Map<String, String>>
                while(resultSet.next()) {
                    Map<String, String> dtnamePINV = new HashMap<>();

                    dtnamePINV.put(campoIdentificador, resultSet.getString(campoIdentificador) );
                    // The label joins the trimmed concept and the two series parts with the
                    // untrimmed number, so "FAC", "001", "002" and "1234" give "FAC 001 002 1234".
                    dtnamePINV.put("documento",resultSet.getString("concepto").trim() + " " + resultSet.getString("documento1").trim() + " " + resultSet.getString("documento2").trim()+ " " +resultSet.getString("documento"));
                    // This key holds the branch name and address joined by a space, not the name
                    // alone.
                    dtnamePINV.put("nombre_sucursal",resultSet.getString("nombre_sucursal") + " "  + resultSet.getString("direccion"));
                    dtnamePINV.put("cliente", resultSet.getString("cliente"));
                    dtnamePINV.put("nombre_cliente", resultSet.getString("nombre_cliente"));
                    dtnamePINV.put("fecha_venta", resultSet.getString("fecha_venta"));

                    Double LimporteTotal = Double.parseDouble(resultSet.getString("importe_total"));
                    dtnamePINV.put("importe_total", formatNumber(LimporteTotal));

                    Double Lsaldo = Double.parseDouble(resultSet.getString("saldo"));
                    //SUMO LA DEUDA COMPLETA DEL CLIENTE
                    try {
                        // Each row adds its balance, so rows of 150000 and 50000 leave 200000.0;
                        // if the addition throws, the total drops to 0.0 and the loop continues.
                        ConectionHelper.G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE = ConectionHelper.G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE + Lsaldo;
                    }catch (Exception ex) {
                        ConectionHelper.G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE = 0.0;
                    }
                    dtnamePINV.put("saldo","SALDO TOTAL "  + formatNumber(Lsaldo));

                    dtnamePINV.put("condicion_venta",resultSet.getString("condicion_venta"));
                    dtnamePINV.put("cantidad_cuotas",resultSet.getString("cantidad_cuotas"));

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
     * Formats with Spanish (es-ES) symbols, a dot for thousands and a comma for decimals; with
     * G_DECIMALES "2", 1234567.5 gives "1.234.567,50", and with "0", 1500.6 gives "1.501".
     */
    public static String formatNumber(double numero) {
        // Usa el formato regional español (punto como separador de miles)
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        // The cast exposes applyPattern. Any G_DECIMALES value other than "0", "1" or "2" keeps
        // the locale's default pattern, which shows up to three decimals: 1234.5678 gives
        // "1.234,568".
        DecimalFormat formatoNumeroPersonalizado = (DecimalFormat) numberFormat;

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
