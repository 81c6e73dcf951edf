package com.ixteria.samm7;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Screen that saves a sale from the history and then offers to print it. All state lives in fields
 * that procesar fills in.
 */
public class HistorialVentasVISUALIZAR extends AppCompatActivity  {

    String
            L_PREFIJO_A_TICKET,
            L_PREFIJO_B_TICKET,
            L_PREFIJO_A_FACTURA,
            L_PREFIJO_B_FACTURA;
    Double  G_IDENTIFICADOR,
            L_EXENTAS,
            L_IMPUESTOS1,
            L_IMPUESTOS2,
            L_PORCENTAJE_EXENTO,
            L_PORCENTAJE_IMPUESTO,
            L_GRAVADAS1,
            L_GRAVADAS2,
            L_TOTAL_FACTURA,
            G_MAX_DOCUMENTO;
    Boolean L_POSEE_PARTE_EXENTA,
            L_ENCUENTRA_FORMATO;


    // Variables Formato de Comprobantes
    String L_FORMATO_NOMBRE_SOCIEDAD;
    String L_FORMATO_TITULAR;
    String L_FORMATO_ESLOGAN;
    String L_FORMATO_RIF;
    String L_FORMATO_DIRECCION1;
    String L_FORMATO_DIRECCION2;
    String L_FORMATO_TELEFONO;
    String L_FORMATO_AUTORIZACION;
    String L_FORMATO_VALIDO_DESDE;
    String L_FORMATO_VALIDO_HASTA;
    String L_FORMATO_MENSAJE_PIE;
    String L_FORMATO_NOMBRE_FORMATO;
    String L_FORMATO_TIPO_COMPROBANTE;
    Integer TIPO_DE_ALTA;



    /**
     * Runs four steps in a fixed order, each with its own connection: next identificador, next
     * documento, ticket and invoice prefixes, then the user's invoice format with save and print.
     * Each step catches its own errors, so a failed step shows a toast and the next step still
     * runs with whatever the fields hold, possibly null.
     */
    public void procesar(){
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            if (connect != null) {

                // SELECCIONO EL PROXIMO NUMERO A ENLAZAR A LA VENTA
                String query8 = " select COALESCE(max(identificador),0) from "+ ConectionHelper.base_cliente +".dbo.ventas_encabezado ";
                Statement st8 = connect.createStatement();
                ResultSet rs8 = st8.executeQuery(query8);
                while (rs8.next()) {
                    G_IDENTIFICADOR = Double.parseDouble(rs8.getString(1));
                    G_IDENTIFICADOR = G_IDENTIFICADOR + 1;
                }
                connect.close();

            } else {
                // startActivity does not stop this method, so the following steps still run after
                // the redirect.
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }



        } catch (Exception ex) {
            try {
                // The toast is wrapped in its own try so a failure while showing it is swallowed.
                // The number in the text tells which step failed.
                Toast.makeText(this.getApplicationContext(), "DETALLES 806" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
        // SELECCIONO EL PROXIMO DOCUMENTO A GENERAR
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            if (connect != null) {

                // Numbering is per concept: only rows with concepto equal to CONCEPTO_T700 count.
                // A max of 120 gives 121, and no rows gives 1.
                String query8 = " Select COALESCE(max(documento),0) as documento from  " + ConectionHelper.base_cliente + ".dbo.ventas_encabezado where concepto = ? ";
                PreparedStatement st8 = connect.prepareStatement(query8);
                st8.setString(1, ConectionHelper.CONCEPTO_T700);
                ResultSet rs8 = st8.executeQuery();
                while (rs8.next()) {
                    G_MAX_DOCUMENTO = Double.parseDouble(rs8.getString(1));
                    G_MAX_DOCUMENTO = G_MAX_DOCUMENTO + 1;
                }
                connect.close();

            } else {
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }



        } catch (Exception ex) {
            try {
                Toast.makeText(this.getApplicationContext(), "DETALLES 836" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
        // SELECCIONO LA INFORMACION DE PREFIJOS DE TICKET Y FACTURA
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            if (connect != null) {

                String query10 = " Select * from  " + ConectionHelper.base_cliente + ".dbo.Fac_datos_predef where usuario = ? ";
                PreparedStatement st10 = connect.prepareStatement(query10);
                st10.setString(1, ConectionHelper.lusuario);
                ResultSet rs10 = st10.executeQuery();
                // If the user has several rows, the last row read wins. With none, the prefixes
                // keep their previous values.
                while (rs10.next()) {
                    L_PREFIJO_A_TICKET = rs10.getString("PRE_TKT_B");
                    L_PREFIJO_B_TICKET = rs10.getString("PRE_TKT_A");
                    L_PREFIJO_A_FACTURA = rs10.getString("PRE_FTR_A");
                    L_PREFIJO_B_FACTURA = rs10.getString("PRE_FTR_B");
                }
                connect.close();

            } else {
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }



        } catch (Exception ex) {
            try {
                Toast.makeText(this.getApplicationContext(), "DETALLES 870" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
        // SI EL USUARIO TIENE ASIGNADO UN FORMATO
        try {
            ConectionHelper con = new ConectionHelper();
            Connection connect = con.connectionclass();
            // This local hides the field of the same name. The dialogs below read this local,
            // which starts false on every call.
            Boolean L_ENCUENTRA_FORMATO = false;
            if (connect != null) {

                // Only formats with tipo_documento 'FTR' count. SQL Server style 101 renders the
                // validity dates as mm/dd/yyyy. If several rows match, the last one wins.
                String query2 = " select format_comp_venta.*,CONVERT(varchar,valido_desde,101) as timbrado_valido_desde, CONVERT(varchar,valido_hasta,101) as timbrado_valido_hasta from "+ ConectionHelper.base_cliente +".DBO.format_comp_venta where usuario = ? and tipo_documento = 'FTR' ";
                PreparedStatement st2 = connect.prepareStatement(query2);
                st2.setString(1, ConectionHelper.lusuario);
                ResultSet rs2 = st2.executeQuery();
                while (rs2.next()) {

                    L_FORMATO_NOMBRE_FORMATO = rs2.getString("descripcion");
                    L_FORMATO_TIPO_COMPROBANTE = rs2.getString("tipo_comp");
                    L_FORMATO_NOMBRE_SOCIEDAD = rs2.getString("nombre_sociedad");
                    L_FORMATO_TITULAR =  rs2.getString("titular");
                    L_FORMATO_ESLOGAN = rs2.getString("eslogan");
                    L_FORMATO_RIF = (rs2.getString("rif"));
                    L_FORMATO_DIRECCION1 = rs2.getString("direccion1");
                    L_FORMATO_DIRECCION2 = rs2.getString("direccion2");
                    L_FORMATO_TELEFONO = rs2.getString("telefono");
                    L_FORMATO_AUTORIZACION = rs2.getString("autorizacion");
                    L_FORMATO_VALIDO_DESDE = rs2.getString("timbrado_valido_desde");
                    L_FORMATO_VALIDO_HASTA = rs2.getString("timbrado_valido_hasta");
                    L_FORMATO_MENSAJE_PIE = rs2.getString("mensaje_pie");

                    L_ENCUENTRA_FORMATO = true;


                }
                connect.close();

                // Totals are zeroed on every run, so amounts from an earlier call never carry into
                // this one.
                L_EXENTAS = 0.0;
                L_IMPUESTOS1 = 0.0;
                L_IMPUESTOS2 = 0.0;
                L_POSEE_PARTE_EXENTA = false;

                L_PORCENTAJE_EXENTO = 0.0;
                L_PORCENTAJE_IMPUESTO = 0.0;

                L_GRAVADAS1 = 0.0;
                L_GRAVADAS2 = 0.0;
                L_TOTAL_FACTURA = 0.0;




                // The sale is saved whether or not a format was found. The print question only
                // comes after saving.
                guardar_factura();

                // Preguntar si desea imprimir
                if (L_ENCUENTRA_FORMATO){
                    MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.avisopedido);
                    mp.start();
                    new AlertDialog.Builder(this)
                            .setTitle("IMPRIMIR " + ConectionHelper.CONCEPTO_T700+"?")
                            .setMessage("Desea imprimir un documento?")
                            .setIcon(R.drawable.nissi)
                            .setPositiveButton("IMPRIMIR", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // TIPO_DE_ALTA must be set before imprimir_factura is
                                        // called: 2 when the contabilizar flag is on, otherwise 3.
                                        if (ConectionHelper.G_T700_CONTABILIZAR) {
                                            TIPO_DE_ALTA = 2;
                                        }else{
                                            TIPO_DE_ALTA = 3;
                                        }
                                        imprimir_factura();
                                    } catch (Exception err) {
                                    }
                                }

                            })
                            .setNegativeButton("NO IMPRIMIR", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // During vehicle-reception invoicing the screen stays put.
                                        // Otherwise, declining to print returns to ModuloVentas.
                                        if (!ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO) {
                                            Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, ModuloVentas.class);
                                            startActivity(proceso);
                                        }
                                    } catch (Exception err) {
                                    }
                                }

                            })
                            .show();

                }
                // Without a format there is only a warning. The sale is already saved at this
                // point.
                if (!L_ENCUENTRA_FORMATO){
                    MediaPlayer mp = MediaPlayer.create(HistorialVentasVISUALIZAR.this, R.raw.campana);
                    mp.start();
                    new AlertDialog.Builder(this)
                            .setTitle("FORMATO NO ASIGNADO")
                            .setMessage("El usuario no posee ningun formato de factura")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null)
                            .show();
                }

            } else {
                Intent proceso = new Intent(HistorialVentasVISUALIZAR.this, MainActivity.class);
                startActivity(proceso);
            }


        } catch (Exception ex) {
            try {
                Toast.makeText(this.getApplicationContext(), "DETALLES 1009" + ex, Toast.LENGTH_LONG).show();
            } catch (Exception err) {

            }
        }
    }
}
