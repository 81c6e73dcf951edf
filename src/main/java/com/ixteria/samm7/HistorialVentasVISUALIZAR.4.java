package com.ixteria.samm7;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.ixteria.samm7.exceptions.EscPosBarcodeException;
import com.ixteria.samm7.exceptions.EscPosConnectionException;
import com.ixteria.samm7.exceptions.EscPosEncodingException;
import com.ixteria.samm7.exceptions.EscPosParserException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

public class HistorialVentasVISUALIZAR extends AppCompatActivity {

    static String L_CLIENTE = "";
    static String L_NOMBRE_CLIENTE = "";
    static String L_CONDICION_VENTA = "";

    Double G_IDENTIFICADOR_ESTAPAGOS, G_IDENTIFICADOR;
    String fabricante, modelo;


    Double L_TOTAL_FACTURA_SALDO, G_MAX_DOCUMENTO_RECIBO, G_MAX_IDENTIFICADOR_CAJA;



    Double G_MAX_DOCUMENTO;

    String L_PREFIJO_A_TICKET,   L_PREFIJO_B_TICKET,   L_PREFIJO_A_FACTURA,   L_PREFIJO_B_FACTURA;

    Integer TIPO_DE_ALTA;


    Double L_EXENTAS, L_IMPUESTOS1, L_IMPUESTOS2, L_PORCENTAJE_EXENTO, L_PORCENTAJE_IMPUESTO ;

        Double L_TOTAL_FACTURA;
        Boolean  L_POSEE_PARTE_EXENTA ;
        Double    L_GRAVADAS1, L_GRAVADAS2;








    public void guardar_factura(){

        if (L_CONDICION_VENTA.equals("CONTADO"))  {
            L_TOTAL_FACTURA_SALDO = 0.0;
        } else if (L_CONDICION_VENTA.equals("CREDITO")) {
            L_TOTAL_FACTURA_SALDO = L_TOTAL_FACTURA;
        }


        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        Location myLocation = lm.getLastKnownLocation( LocationManager.GPS_PROVIDER );


        String Llatitud ="", Llongitud="";
        try {

            Llatitud = myLocation.getLatitude()+"";
            Llongitud = myLocation.getLongitude()+"";

        } catch (Exception e) { }

        try {
            getCurrentLocation();
        } catch (Exception e) {        }





        ListView lstViewDET = findViewById(R.id.lista_detalles_venta_HV_ABRIR);

        L_TOTAL_FACTURA = 0.0;



        for(int i=0; i <= lstViewDET.getCount()-1 ; i++) {

            HashMap<String, String> map = (HashMap<String, String>) lstViewDET.getItemAtPosition(i);
            String articulo = map.get("articulo");
            String precio_unitario = map.get("precio_unitario");
            String nombre_articulo = map.get("nombre");
            String precio_total = map.get("precio_total");
            String cantidad = map.get("cantidad");


            L_POSEE_PARTE_EXENTA =  false;

             Double    L_RESTAR_PORC= 0.0,  L_EXENTAS_ACTUAL= 0.0, L_IMPUESTOS_ACTUAL=0.0, L_GRAVADAS1_ACTUAL=0.0, L_GRAVADAS2_ACTUAL=0.0 ;


            /** *************************************************** BUSCO SI POSEE PORCENTAJE EXENTO ************************************************** */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    String query = "Select COALESCE(porc_exento,0) as porcentaje from "+ ConectionHelper.base_cliente+".dbo.art_con_porc_exento where articulo = ? ";

                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, articulo);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        L_PORCENTAJE_EXENTO = Double.parseDouble(rs.getString("porcentaje"));
                        L_POSEE_PARTE_EXENTA = true;
                    }
                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {

                Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES ERROR PORCENTAJE" + ex, Toast.LENGTH_LONG);
                toast2.show();
            }

            /** *************************************************** BUSCO EL PORCENTAJE DE IMPUESTO ASIGNADO ************************************************** */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    String query = "Select COALESCE(impuesto,0) as impuesto from "+ ConectionHelper.base_cliente+".dbo.articulos2 where codigo = ? ";

                    PreparedStatement st = connect.prepareStatement(query);
                    st.setString(1, articulo);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        L_PORCENTAJE_IMPUESTO = Double.parseDouble(rs.getString("impuesto"));
                    }
                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                Toast toast = Toast.makeText(getApplicationContext(), "DETALLES BUSCA % " + ex, Toast.LENGTH_LONG);
                toast.show();
            }



            try {

                if (ConectionHelper.SeparadorMiles.contains(",")){
                    L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble (precio_total.toString().replace(",", "") );

                } else {
                    L_TOTAL_FACTURA = L_TOTAL_FACTURA + Double.parseDouble  ( precio_total.toString().replace(".", "") );

                }

            } catch (Exception ex) {  }

             /** *************************************************** CUENTA QUE TIPO DE IVA ASIGNAR Y EL MONTO ************************************************** */

            if (L_PORCENTAJE_IMPUESTO == 0) {

                if (ConectionHelper.SeparadorMiles.contains(",")){

                    L_EXENTAS = L_EXENTAS + Double.parseDouble (precio_total.replace(",", "") );
                    L_EXENTAS_ACTUAL = L_EXENTAS_ACTUAL + Double.parseDouble  ( precio_total.replace(",", "") );
                    } else {
                        L_EXENTAS = L_EXENTAS + Double.parseDouble   ( precio_total.replace( ".", "") );
                        L_EXENTAS_ACTUAL = L_EXENTAS_ACTUAL + Double.parseDouble   ( precio_total.replace( ".", "" ) );
                    }
            } else {

            if (L_POSEE_PARTE_EXENTA)
            {
                L_RESTAR_PORC= 100 - L_PORCENTAJE_EXENTO;
                L_RESTAR_PORC = L_PORCENTAJE_IMPUESTO * L_RESTAR_PORC;
                L_RESTAR_PORC = L_RESTAR_PORC / 100;

                if (ConectionHelper.SeparadorMiles.contains(",")){

                    Double temp1 = Double.parseDouble (precio_total.replace(",", "") );

                    L_EXENTAS_ACTUAL = temp1 * L_PORCENTAJE_EXENTO;

                    L_EXENTAS_ACTUAL =   L_EXENTAS_ACTUAL /  ((L_PORCENTAJE_IMPUESTO -L_RESTAR_PORC)+100  );

                } else {

                    Double temp1 = Double.parseDouble  ( precio_total.replace(".", "") );

                    L_EXENTAS_ACTUAL = temp1 * L_PORCENTAJE_EXENTO;

                    L_EXENTAS_ACTUAL =   L_EXENTAS_ACTUAL /  ((L_PORCENTAJE_IMPUESTO -L_RESTAR_PORC)+100  );

                }

                L_EXENTAS = L_EXENTAS + L_EXENTAS_ACTUAL ;

                /*    *************************************************************************************************

                                    ESTA PARTE ES PARA AVERIGUAR EL MONTO GRAVADO DE LA VENTA

                  ************************************************************************************************* */

                if (L_PORCENTAJE_IMPUESTO == 5){

                    Double   l_iva_total = 0.0;

                    if (ConectionHelper.SeparadorMiles.contains(",")){

                        l_iva_total  = (Double.parseDouble (precio_total.replace(",", "")) - L_EXENTAS_ACTUAL)  * L_PORCENTAJE_IMPUESTO ;

                    } else {

                        l_iva_total  = (Double.parseDouble  ( precio_total.replace(".", ""))  - L_EXENTAS_ACTUAL)   * L_PORCENTAJE_IMPUESTO ;

                    }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(","))
                        L_GRAVADAS1 =   L_GRAVADAS1   + (Double.parseDouble (precio_total.replace(",", "") ) - L_EXENTAS_ACTUAL );
                    else
                        L_GRAVADAS1 =   L_GRAVADAS1   + (Double.parseDouble(precio_total.replace(".", "") ) - L_EXENTAS_ACTUAL );


                    L_IMPUESTOS1 = L_IMPUESTOS1 + l_iva_total;
                    L_IMPUESTOS_ACTUAL =  L_IMPUESTOS_ACTUAL + l_iva_total;
                    L_GRAVADAS1_ACTUAL = l_iva_total;
                }
                else if (L_PORCENTAJE_IMPUESTO == 10){

                    Double   l_iva_total = 0.0;

                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        l_iva_total = (Double.parseDouble(precio_total.replace(",", "")) - L_EXENTAS_ACTUAL) * L_PORCENTAJE_IMPUESTO;
                    } else {
                        l_iva_total = ( Double.parseDouble(precio_total.replace(".", "")) - L_EXENTAS_ACTUAL) * L_PORCENTAJE_IMPUESTO;
                    }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(","))
                        L_GRAVADAS2=   L_GRAVADAS2   + (Double.parseDouble (precio_total.replace(",", "") ) - L_EXENTAS_ACTUAL );
                    else
                        L_GRAVADAS2 =   L_GRAVADAS2   + ( Double.parseDouble (precio_total.replace(".", "") )  - L_EXENTAS_ACTUAL );

                    L_IMPUESTOS2 = L_IMPUESTOS2 + l_iva_total;
                    L_IMPUESTOS_ACTUAL = L_IMPUESTOS_ACTUAL + l_iva_total;
                    L_GRAVADAS2_ACTUAL = l_iva_total;
                }
            }
            else
            {
                if (L_PORCENTAJE_IMPUESTO == 5){

                    Double l_iva_total = 0.0;

                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        l_iva_total = Double.parseDouble (precio_total.replace(",", ""))  * L_PORCENTAJE_IMPUESTO ;

                    } else
                    { l_iva_total = Double.parseDouble   ( precio_total.replace(".", ""))  * L_PORCENTAJE_IMPUESTO ; }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        L_GRAVADAS1 =   L_GRAVADAS1   + Double.parseDouble (precio_total.replace(",", "") ) ;
                        L_GRAVADAS1_ACTUAL =   L_GRAVADAS1_ACTUAL   + Double.parseDouble  (precio_total.replace(",", "") );
                    } else
                    {
                        L_GRAVADAS1 =   L_GRAVADAS1   + Double.parseDouble (precio_total.replace(".", "") ) ;
                        L_GRAVADAS1_ACTUAL =   L_GRAVADAS1_ACTUAL   + Double.parseDouble  ( precio_total.replace(".", "") );
                    }

                    L_IMPUESTOS1 = L_IMPUESTOS1 + l_iva_total;
                    L_IMPUESTOS_ACTUAL =  L_IMPUESTOS_ACTUAL + l_iva_total;
                }

               else  if (L_PORCENTAJE_IMPUESTO == 10){

                    Double l_iva_total = 0.0;

                   if (ConectionHelper.SeparadorMiles.contains(",")){
                       l_iva_total = Double.parseDouble (precio_total.replace(",", ""))  * L_PORCENTAJE_IMPUESTO ;

                   } else
                   { l_iva_total = Double.parseDouble   ( precio_total.replace(".", ""))  * L_PORCENTAJE_IMPUESTO ; }

                    l_iva_total =   l_iva_total /  ((L_PORCENTAJE_IMPUESTO )+100  );

                    if (ConectionHelper.SeparadorMiles.contains(",")){
                        L_GRAVADAS2 =   L_GRAVADAS2   + Double.parseDouble (precio_total.replace(",", "") ) ;
                        L_GRAVADAS2_ACTUAL =   L_GRAVADAS2_ACTUAL   + Double.parseDouble (precio_total.replace(",", "") ) ;
                    } else
                    {
                        L_GRAVADAS2 =   L_GRAVADAS2   + Double.parseDouble (precio_total.replace(".", "") ) ;
                        L_GRAVADAS2_ACTUAL =   L_GRAVADAS2_ACTUAL   + Double.parseDouble  ( precio_total.replace(".", "") ) ;
                    }

                    L_IMPUESTOS2 = L_IMPUESTOS2 + l_iva_total;
                    L_IMPUESTOS_ACTUAL =  L_IMPUESTOS_ACTUAL + l_iva_total;
                }

            }



        }




            /** ======================================================================================================================== */
            /** *******************************************  INICIO  DETALLES   ******************************************************* */
            /** ======================================================================================================================== */


            String L_UNIDAD_MEDIDA="", L_IMPUESTO_ASIGNADO="", L_SERVICIO_ASIGNADO= "";
            Double LSALDO = 0.0;
            Boolean L_SALDO_ASIGNADO = false, L_SERVICIO=false;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {
                    PreparedStatement st1 = connect.prepareStatement("SELECT unidad_medida, impuesto, servicio from articulos2 where codigo=?");
                    st1.setString(1, articulo);
                    ResultSet rs = st1.executeQuery();

                    rs.next();

                    L_UNIDAD_MEDIDA = rs.getString(1);
                    L_IMPUESTO_ASIGNADO = rs.getString(2);
                    L_SERVICIO_ASIGNADO = rs.getString(3);

                }
            }catch (Exception ex) {}


            if ((L_SERVICIO_ASIGNADO.equals("S")) || (L_SERVICIO_ASIGNADO.equals("SN")) || (L_SERVICIO_ASIGNADO.equals("PESABLE/SERVICIO")) || (L_SERVICIO_ASIGNADO.equals("DESCUENTOS")) || (L_SERVICIO_ASIGNADO.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")))  {
                L_SERVICIO = true;
            }

            else {

                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connect = conectionHelper.connectionclass();


                    String SQL = "  Select COALESCE(saldo,0) from " + ConectionHelper.base_cliente + ".DBO.stock where articulo = ? AND almacen = ? ";
                    PreparedStatement st = connect.prepareStatement(SQL);
                    st.setString(1, articulo);
                    st.setString(2, String.valueOf(ConectionHelper.lalmacen));
                    ResultSet rs = st.executeQuery();

                    rs.next();

                    // Sin fila o saldo ilegible cuenta como saldo cero
                    try {
                        LSALDO = Double.parseDouble(rs.getString(1));
                    } catch (Exception ex) {
                        LSALDO = 0.0;
                    }

                    try {

                        if (LSALDO > 0) {
                            L_SALDO_ASIGNADO = true;
                        }

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "DETALLES SALDO " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception ex) { }



                if (L_SALDO_ASIGNADO) {
                    // ACTUALIZAMOS STOCK
                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            String Query = "update stock set saldo = saldo - '" + cantidad  + "' where articulo = '" + articulo + "' AND lote = '0' AND sucursal = '" + ConectionHelper.lsucursal + "' AND almacen = '" + ConectionHelper.lalmacen + "' and unidad = '" + L_UNIDAD_MEDIDA + "'";
                            Statement stSTOCK = connect.createStatement();
                            stSTOCK.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                            connect.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "DETALLES UPDATE STOCK " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {




                    try {
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection connect = conectionHelper.connectionclass();

                        if (connect != null) {
                            String Query = "INSERT INTO stock (articulo,lote,saldo,unidad,sucursal,almacen,vencimiento)  values ('" + articulo + "','0',-" + cantidad + ",'" + L_UNIDAD_MEDIDA + "','" + ConectionHelper.lsucursal + "','" + ConectionHelper.lalmacen + "','NO')";
                            Statement stSTOCK = connect.createStatement();
                            stSTOCK.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                            connect.close();
                        } else {
                            Intent proceso = new Intent(this, MainActivity.class);
                            startActivity(proceso);
                        }
                    } catch (Exception ex) { }





                }


            }



            // AHORA GUARDAMOS DETALLES

            /** ====================================================== FIN BUSQUEDA ============================================================= */
            /** ===============================================================   GUARDANDO  ============================================================= */



            try {



                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    String query = "Insert into ventas_detalles (identificador, numero ,fecha_venta, hora_venta, articulo, lote, nombre_articulo_para_impresion, impuesto, cantidad, unidad_medida ,precio_unitario, exentas, precio, precio_nivel2, precio_imp_indef ,sucursal, almacen, importe_impuesto, comentarios, equipo, estado, lista, importe_descuento, motivo_descuento, stock, vendedor, posig, idg) values (" + G_IDENTIFICADOR
                            + ", "+i+" ,GETDATE(), GETDATE(),'" + articulo + "', '0', '" + nombre_articulo.toString().replace("'","''")+ "' ,'" + L_IMPUESTO_ASIGNADO + "', " + cantidad.replace(",","")  + ", '" + L_UNIDAD_MEDIDA + "' ,"
                            + precio_unitario.toString().replace(",", "") + ", " + L_EXENTAS_ACTUAL + " ," + L_GRAVADAS1_ACTUAL + ", " + L_GRAVADAS2_ACTUAL + ", " + 0 + " ,'" + ConectionHelper.lsucursal + "', '" + ConectionHelper.lalmacen + "', " + L_IMPUESTOS_ACTUAL + ", '', '','A', '" + ConectionHelper.llista + "', " + 0 + ", '',"  + 0 + ", '" + ConectionHelper.lusuario + "', '', '')";


                    Statement stDET = connect.createStatement();
                    stDET.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "DETALLES VENTAS DETALLES " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }




        }




        /** =============================================== ENCABEZADO ============================================== */



        try {



        ConectionHelper conectionHelper = new ConectionHelper();
        Connection connect = conectionHelper.connectionclass();


        Double  l_iva_suma_encabezado = 0.0;

        if (connect != null) {

            l_iva_suma_encabezado = L_IMPUESTOS1 + L_IMPUESTOS2;

        // *************************************************************** FACTURA T700 *******************************************************************

        if (!ConectionHelper.G_T700_CONTABILIZAR)
        {

            String query = "Insert into ventas_encabezado(identificador,concepto,serie,documento1,documento2,documento,habilitacion_doc,sucursal,almacen,cliente,vendedor,moneda,cambio,fecha_venta,cantidad_articulos,importe_total,condicion_venta,plazo_dias,cantidad_cuotas, usuario, col1, col2, col3, entregado,estado,devolucion, importe_impuesto, hora, porc_comision, importe_comision, ruc, nombre_cliente, impuesto0, impuesto1, impuesto2,interes_mensual, contabilizar, centro, id_remision, remision, mesa, secmesa, saldo, observaciones, rendicion,convertido, fechavtoprxmo, medidor_anterior, medidor_actual, diferencia_medidor, ubicacion1, ubicacion2, dispositivo, modelo_dispositivo) values (" + G_IDENTIFICADOR
                    +",'"+ ConectionHelper.CONCEPTO_T700+"', 'A' ,'"+L_PREFIJO_A_TICKET+"', '"+L_PREFIJO_B_TICKET+"', "+G_MAX_DOCUMENTO+", '"+ConectionHelper.G_TIMBRADO
                    +"' ,'"+ConectionHelper.lsucursal+"', '"+ConectionHelper.lalmacen+"' ,'"+L_CLIENTE+"', '"+ConectionHelper.lusuario+"' ,'"+ConectionHelper.G_MONEDA+"',"+ConectionHelper.G_CAMBIO+", GETDATE(),"+lstViewDET.getCount()+", "+L_TOTAL_FACTURA+",'"+L_CONDICION_VENTA
                    +"',"+1+", "+1+", '"+ ConectionHelper.lusuario+ "', "+0+ ", "+5+", "+10+", 'SI', 'ACTIVO' , 'N', " +l_iva_suma_encabezado +", getdate() , "+0+", "+0+", '"+L_CLIENTE+"', '"+L_NOMBRE_CLIENTE.replace("'", "''") +"', "
                    + L_EXENTAS+", "+L_IMPUESTOS1+", "+L_IMPUESTOS2+", "+0+", 'N', '', "+0+", '', '"+ConectionHelper.G_MESA+"', '"+ConectionHelper.G_MESA_SECUENCIA+"', "+L_TOTAL_FACTURA_SALDO+", '',"
                    + "'"+ConectionHelper.LNumeroRendicion.toString().replace(",", ".") +"','N', '' ,"+0+", "+0+", "+0+", '"+ Llatitud.toString()+"', '" +Llongitud+"', '"+fabricante.toString()  +"', '"+modelo.toString() +"')";


                Statement preencab = connect.createStatement();
                preencab.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            connect.close();

        }
        else
        {




                String query = "Insert into ventas_encabezado(identificador,concepto,serie,documento1,documento2,documento,habilitacion_doc,sucursal,almacen,cliente,vendedor,moneda,cambio,fecha_venta,cantidad_articulos,importe_total,condicion_venta,plazo_dias,cantidad_cuotas, usuario, col1, col2, col3, entregado,estado,devolucion, importe_impuesto, hora, porc_comision, importe_comision, ruc, nombre_cliente, impuesto0, impuesto1, impuesto2,interes_mensual, contabilizar, centro, id_remision, remision, mesa, secmesa, saldo, observaciones, rendicion,convertido, fechavtoprxmo, medidor_anterior, medidor_actual, diferencia_medidor, ubicacion1, ubicacion2, dispositivo, modelo_dispositivo) values (" + G_IDENTIFICADOR
                        +",'"+ ConectionHelper.CONCEPTO_T700+"', 'A' ,'"+L_PREFIJO_A_FACTURA+"', '"+L_PREFIJO_B_FACTURA+"', "+G_MAX_DOCUMENTO+", '"+ConectionHelper.G_TIMBRADO
                        +"' ,'"+ConectionHelper.lsucursal+"', '"+ConectionHelper.lalmacen+"' ,'"+L_CLIENTE+"', '"+ConectionHelper.lusuario+"' ,'"+ConectionHelper.G_MONEDA+"',"+ConectionHelper.G_CAMBIO+", GETDATE(),"+lstViewDET.getCount()+", "+L_TOTAL_FACTURA+",'"+L_CONDICION_VENTA
                        +"',"+1+", "+1+", '"+ ConectionHelper.lusuario+ "', "+0+ ", "+5+", "+10+", 'SI', 'ACTIVO' , 'N', " +l_iva_suma_encabezado +", getdate() , "+0+", "+0+", '"+L_CLIENTE+"', '"+L_NOMBRE_CLIENTE.replace("'", "''") +"', "
                        + L_EXENTAS+", "+L_IMPUESTOS1+", "+L_IMPUESTOS2+", "+0+", 'S', '', "+0+", '', '"+ConectionHelper.G_MESA+"', '"+ConectionHelper.G_MESA_SECUENCIA+"', "+L_TOTAL_FACTURA_SALDO+", '',"
                        + "'"+ConectionHelper.LNumeroRendicion.toString().replace(",", ".") +"','N', '' ,"+0+", "+0+", "+0+", '"+ Llatitud.toString()+"', '" +Llongitud+"', '"+fabricante.toString()  +"', '"+modelo.toString() +"')";

                Statement preencab = connect.createStatement();
                preencab.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                connect.close();

        }
        } else {
            Intent proceso = new Intent(this, MainActivity.class);
            startActivity(proceso);
        }

    } catch (Exception ex) {
        Toast.makeText(getApplicationContext(), "DETALLES VENTAS ENCABEZADO " + ex.getMessage(), Toast.LENGTH_LONG).show();
    }





        /** ===========================================================================================================  */
        /** ******************************************* ACTUALIZA EL ESTADO DE LA RECEPCION ***************************** */
        /** ===========================================================================================================  */

        try {

            if (ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO)
            {
                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connect = conectionHelper.connectionclass();

                    if (connect != null) {


                        String query = " UPDATE recepcion_lavadero set estado = 'FINALIZADO', identificador_venta = " + G_IDENTIFICADOR.toString().replace(",", ".") + " where identificador = " + ConectionHelper.G_IDENTIFICADOR_RECEPCION_VEHICULO+" ";
                        Statement preencab = connect.createStatement();
                        preencab.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                        connect.close();
                    } else {
                        Intent proceso = new Intent(this, MainActivity.class);
                        startActivity(proceso);
                    }

                } catch (Exception ex) {
                    try {
                        Toast.makeText(getApplicationContext(), "DETALLES VENTAS ENCABEZADO " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception exx) {            }
                }

            }


        } catch (Exception ex) { }




/** ============================================================================================================================================== */
/** ***************************************************************** ESTA PARTE ES PARA CUENTAS A COBRAR *********************************************** */
/** ============================================================================================================================================== */


            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();


                if (connect != null) {

                    String query = " select COALESCE(max(identificador),0) from " + ConectionHelper.base_cliente + ".dbo.estapagos_facturas ";
                    Statement st = connect.createStatement();
                    ResultSet rs = st.executeQuery(query);

                    while (rs.next()) {

                        G_IDENTIFICADOR_ESTAPAGOS = Double.parseDouble(rs.getString(1));
                        G_IDENTIFICADOR_ESTAPAGOS = G_IDENTIFICADOR_ESTAPAGOS + 1;
                    }
                    connect.close();
                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }
            } catch (Exception ex) {
                try {
                    Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES 1539" + ex, Toast.LENGTH_LONG);
                    toast2.show();
                }
                catch (Exception exx) {            }
            }





        /** ==================================== Agregando a las cuentas a cobrar ================================================ */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    Double l_total_gaba = 0.0;
                    l_total_gaba = (L_IMPUESTOS1 + L_IMPUESTOS2);

                    String query = "Insert into estapagos_facturas (identificador,concepto,serie,documento1,documento2, documento, habilitacion_doc, sucursal ,cliente, nombre_cuenta ,vendedor ,moneda, cuotas,importe_total, saldo,fecha, cantidad_articulos, cambio, estado, condicion, id_ventas) values (" + G_IDENTIFICADOR_ESTAPAGOS
                            + ", '" + ConectionHelper.CONCEPTO_T700 + "', 'A' ,'" + L_PREFIJO_A_FACTURA + "', '" + L_PREFIJO_B_FACTURA + "', " + G_MAX_DOCUMENTO + ", '" + ConectionHelper.G_TIMBRADO + "', '" + ConectionHelper.lsucursal + "' ,'" + L_CLIENTE + "', '" + L_NOMBRE_CLIENTE.toString().replace("'", "''") + "' ,"
                            + "'" + ConectionHelper.lusuario + "' ,'" + ConectionHelper.G_MONEDA + "' ," + 1 + ", " + L_TOTAL_FACTURA + ", " + L_TOTAL_FACTURA_SALDO + ", GETDATE() , " + lstViewDET.getCount() + ", " + 1 + " ,'ACTIVO', 'CONTADO', " + G_IDENTIFICADOR + " )";

                    Statement stDET = connect.createStatement();
                    stDET.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    connect.close();

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {
                Toast toast9 = Toast.makeText(getApplicationContext(), "DETALLES 1565" + ex.getMessage(), Toast.LENGTH_LONG);
                toast9.show();
            }


        /** ==================================== Agregando en detalles_pagos_facturas ================================================ */

            try {

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();

                if (connect != null) {

                    Double l_total_gaba = 0.0;
                    l_total_gaba = (L_IMPUESTOS1 + L_IMPUESTOS2);

                    String query = "Insert into detalles_pagos_facturas(identificador,concepto,serie,documento1, documento2, documento, habilitacion_doc, numero_cuota,fecha_vencimiento,interes,importe,saldo,observaciones,ultima_actualizacion,usuario,estado,fecha_factura, importe_capital, importe_interes) values ('" + G_IDENTIFICADOR_ESTAPAGOS
                            + "', '" + ConectionHelper.CONCEPTO_T700 + "', 'A' ,'" + L_PREFIJO_A_FACTURA + "', '" + L_PREFIJO_B_FACTURA + "' ," + G_MAX_DOCUMENTO + ", '" + ConectionHelper.G_TIMBRADO
                            + "' ,"+1+", GETDATE(), "+0+", " + L_TOTAL_FACTURA + "," + L_TOTAL_FACTURA_SALDO + ",'Sin observaciones', getdate() , '" + ConectionHelper.lusuario + "', 'ACTIVO', GETDATE(), " + L_TOTAL_FACTURA + ", " + 0 + " )";

                    Statement stDET = connect.createStatement();
                    stDET.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    connect.close();

                } else {
                    Intent proceso = new Intent(this, MainActivity.class);
                    startActivity(proceso);
                }

            } catch (Exception ex) {
                Toast toast9 = Toast.makeText(getApplicationContext(), "DETALLES 1591" + ex.getMessage(), Toast.LENGTH_LONG);
                toast9.show();
            }

        /** ============================  Update la tabla conceptos ========================================== */


        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Update conceptos set documento = '" + G_MAX_DOCUMENTO.toString().replace(".0", "") + "' where codigo = '" + ConectionHelper.CONCEPTO_T700 + "'  ";
                Statement st = connect.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                connect.close();

            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            Toast toast7 = Toast.makeText(getApplicationContext(), "DETALLES 1619" + ex.getMessage(), Toast.LENGTH_LONG);
            toast7.show();
        }


        if (!L_CONDICION_VENTA.equals("CONTADO"))
            return;


        /** *************************************************************************************************************************************** */
        /** |-----------------------------------------------|  BUSCA EL MAXIMO IDENTIFICADOR PARA PONER EN COBRANZAS_ENC | ************************* */
        /** *************************************************************************************************************************************** */

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Select COALESCE(max(identificador),0) as maximo from  " + ConectionHelper.base_cliente + ".dbo.cobranzas_enc  ";
                Statement st = connect.createStatement();
                ResultSet rs = st.executeQuery(query);

                while (rs.next()) {

                    G_MAX_IDENTIFICADOR_CAJA = Double.parseDouble(rs.getString(1));
                    G_MAX_IDENTIFICADOR_CAJA = G_MAX_IDENTIFICADOR_CAJA + 1;
                }
                connect.close();
            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            try {
                Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES 1653" + ex, Toast.LENGTH_LONG);
                toast2.show();
            }
            catch (Exception exx) {            }
        }

        /** |-----------------------------------------------|  BUSCA EL MAXIMO DOCUMENTO PARA PONER EN COBRANZAS_ENC  | **************************** */

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Select COALESCE(max(documento),0) as maximo from " + ConectionHelper.base_cliente + ".dbo.cobranzas_enc where sucursal = ?    ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, String.valueOf(ConectionHelper.lsucursal));
                ResultSet rs = st.executeQuery();

                while (rs.next()) {

                    G_MAX_DOCUMENTO_RECIBO = Double.parseDouble(rs.getString(1));
                    G_MAX_DOCUMENTO_RECIBO = G_MAX_DOCUMENTO_RECIBO + 1;
                }
                connect.close();
            } else {
                Intent proceso = new Intent(this, MainActivity.class);
                startActivity(proceso);
            }
        } catch (Exception ex) {
            try {
                Toast toast2 = Toast.makeText(getApplicationContext(), "DETALLES 1684" + ex, Toast.LENGTH_LONG);
                toast2.show();
            }
            catch (Exception exx) {            }
        }



        /** ========================================================================================================================== */
        /** *****************************************************  ENCABEZADO COBRANZAS ******************************************** */
        /** ========================================================================================================================== */


    try {



        ConectionHelper conectionHelper = new ConectionHelper();
        Connection connect = conectionHelper.connectionclass();

        if (connect != null) {




            String query = " Insert INTO cobranzas_enc(identificador,concepto,serie,documento,habilitacion_doc,sucursal,fecha,fecha_registro,hora,cliente,nombre_cuenta,cobrador,moneda,cambio,rendicion,caja,observaciones, importe_recibido,importe_contable,forma_pago,usuario, concepto_venta,documento1_venta,documento2_venta,documento_venta, numero_cheque, banco_emisor, estado, porc_comision, importe_comision, importe_retencion, tarjeta, codigo_autorizacion, entidad, ndoc_entidad, id_venta) values" +
                    "("+G_MAX_IDENTIFICADOR_CAJA+", '" + ConectionHelper.G_CONCEPTO_RECIBO_CAJA + "', 'A' ,"+   G_MAX_DOCUMENTO_RECIBO.toString().replace(",", ".") + ", '" + ConectionHelper.G_TIMBRADO + "' ,'" + ConectionHelper.lsucursal + "', getdate(), GETDATE(), GETDATE(), '" + L_CLIENTE + "', '" + L_NOMBRE_CLIENTE + "' ,"
                    + "'" + ConectionHelper.lusuario + "', '" + ConectionHelper.G_MONEDA + "' ," + ConectionHelper.G_CAMBIO + ", "+ ConectionHelper.LNumeroRendicion.toString().replace(",", ".") +", '" + ConectionHelper.LCAJA +"', '', "+   L_TOTAL_FACTURA.toString().replace(",", ".")     + ", 0 ,'"+ConectionHelper.G_FORMA_PAGO_T700+"' ," +
                    ""
                    + "'" + ConectionHelper.lusuario + "','" + ConectionHelper.CONCEPTO_T700 + "', '" + L_PREFIJO_A_FACTURA + "', '" + L_PREFIJO_B_FACTURA + "'," + G_MAX_DOCUMENTO + ", '"+ConectionHelper.G_FORMA_PAGO_CHEQUE_T700+"', '"+ConectionHelper.G_BANCO_T700+"','ACTIVO', '0', 0, 0, '"+ConectionHelper.G_TARJETA_T700+"', '"+ConectionHelper.G_AUTORIZACION_POS_T700 +"', '"+ConectionHelper.G_TARJETA_BANCO_EMISOR_T700 +"', '', "+   G_IDENTIFICADOR + "  )";


            Statement st = connect.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            connect.close();

        }
        else
        {
            Intent proceso = new Intent(this, MainActivity.class);
            startActivity(proceso);
        }

    } catch (Exception ex) {
        try {
            Toast toast3 = Toast.makeText(getApplicationContext(), "DETALLES 1709" + ex.getMessage(), Toast.LENGTH_LONG);
            toast3.show();
        }
        catch (Exception exx) {            }
    }








    }


    public void imprimir(View view) throws EscPosEncodingException, EscPosBarcodeException, EscPosParserException, EscPosConnectionException
    {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        }

        if (ConectionHelper.limpresora_ticket.equals("80"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
        {
            onClick();
        }

    }





    public void imprimir_factura() throws EscPosEncodingException, EscPosBarcodeException, EscPosParserException, EscPosConnectionException
    {


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        }

        if (ConectionHelper.limpresora_ticket.equals("80"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
        {
            onClick();
        }

    }


    public void imprimir_pedido()
    {
        TIPO_DE_ALTA = 1;


        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
        }

        if (ConectionHelper.limpresora_ticket.equals("80"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("58SF"))
        {
            printBluetooth();
        }
        else     if (ConectionHelper.limpresora_ticket.equals("SUNMI V2"))
        {
            onClick();
        }

    }



}
