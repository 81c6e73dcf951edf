/*
 * Shows one sale's header and its lines. cargar_detalles reads the header over a JDBC connection
 * from ConectionHelper. ConectionHelper.G_buscar_comprobantes_Consignacion chooses between the
 * pedidoscli_enc tables and ventas_encabezado. Each header field goes to a label and to
 * HistorialVentasVISUALIZAR statics, and then the lines are bound from
 * Lista_HISTORIAL_VENTAS_DetallesVenta. reimpresion opens HistorialVentasVISUALIZAR after those
 * statics have been filled here.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public class GridVentasDetalles extends AppCompatActivity {
    SimpleAdapter adPINV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_ventas_detalles);

        // Called only from onCreate, so the header and lines do not refresh while the screen stays
        // open.
        cargar_detalles();

    }


    public void cargar_detalles(){
        try {
            String str_query="";
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            // With no connection the header is skipped without a message and only the lines below
            // are loaded.
            if (connect != null) {


                if (ConectionHelper.G_buscar_comprobantes_Consignacion==true){
                    // The aliases give this query the column names the loop reads from
                    // ventas_encabezado: empty documento1 and documento2, numero as documento,
                    // fecha_pedido as fecha_venta and condicion as condicion_venta. moneda comes
                    // from the listas row with the same lista.
                    str_query=" select concepto,'' as documento1, '' as documento2, numero as documento, fecha_pedido as fecha_venta, listas.moneda, cliente, nombre_cliente, condicion as condicion_venta, FORMAT(fecha_creacion, 'dd/MM/yyyy HH:mm') as horario from "+ConectionHelper.base_cliente+".dbo.pedidoscli_enc, "+ConectionHelper.base_cliente+".dbo.listas where listas.lista = pedidoscli_enc.lista AND identificador = "+ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS+" AND concepto = ? ";

                }else{
                    str_query=" select ventas_encabezado.*, FORMAT(hora, 'dd/MM/yyyy HH:mm') as horario from "+ConectionHelper.base_cliente+".dbo.ventas_encabezado where identificador = "+ConectionHelper.G_IDENTIFICADOR_GRID_H_VENTAS+" AND concepto = ? ";
                }

                // Only concepto is bound as a parameter; the identifier and the database name are
                // joined into the query text.
                PreparedStatement st = connect.prepareStatement(str_query);
                st.setString(1, String.valueOf(ConectionHelper.G_CONCEPTO_GRID_H_VENTAS));
                ResultSet rs = st.executeQuery();


                // Each row overwrites the labels and statics, so when several rows match, the last
                // one is shown.
                while (rs.next()) {
                    TextView CONCEPTO = (TextView) findViewById(R.id.lbl_GridDetalles_Ventas_CONCEPTO); CONCEPTO.setText(rs.getString("concepto"));HistorialVentasVISUALIZAR.L_CONCEPTO_DOCUMENTO =rs.getString("concepto");
                    TextView DOCUMENTO = (TextView) findViewById(R.id.lbl_GridDetalles_Ventas_DOCUMENTO);
                    // For a row with empty prefixes and documento 123 this shows "  123", with two
                    // leading spaces.
                    DOCUMENTO.setText(rs.getString("documento1") + " " + rs.getString("documento2") + " " + rs.getString("documento"));

                    // A non-numeric documento, e.g. "A-12", throws in parseDouble and keeps the
                    // previous L_NUMERO_DOCUMENTO, while the two prefixes set just before it are
                    // already updated.
                    try {
                        HistorialVentasVISUALIZAR.L_PREFIJO_A_DOCUMENTO = rs.getString("documento1");
                        HistorialVentasVISUALIZAR.L_PREFIJO_B_DOCUMENTO = rs.getString("documento2");
                        HistorialVentasVISUALIZAR.L_NUMERO_DOCUMENTO = Double.parseDouble(rs.getString("documento"));
                    } catch (Exception e) {

                    }

                    // The label shows fecha_venta, while the static gets horario, the timestamp
                    // formatted as dd/MM/yyyy HH:mm.
                    TextView FECHA = (TextView) findViewById(R.id.lbl_GridDetalles_Ventas_FECHA); FECHA.setText(rs.getString("fecha_venta"));HistorialVentasVISUALIZAR.L_FECHA =rs.getString("horario");
                    TextView MONEDA = (TextView) findViewById(R.id.lbl_GridDetalles_Ventas_MONEDA); MONEDA.setText(rs.getString("moneda"));
                    TextView CLIENTE = (TextView) findViewById(R.id.lbl_GridDetalles_Ventas_CLIENTE); CLIENTE.setText(rs.getString("cliente"));HistorialVentasVISUALIZAR.L_CLIENTE =rs.getString("cliente");


                    try{
                        // The consignment query returns no "observaciones" column, so that read
                        // throws, and the catch clears the comment value.
                        HistorialVentasVISUALIZAR.L_COMENTARIOS= rs.getString("observaciones");

                    }catch (Exception er){
                        HistorialVentasVISUALIZAR.L_COMENTARIOS= "";
                    }



                    // replace works in one pass over non-overlapping pairs, so four spaces become
                    // two, not one; a null nombre_cliente throws into the outer catch.
                    TextView NOMBRE_CLIENTE = (TextView) findViewById(R.id.lbl_GridDetalles_Ventas_NOMBRE_CLIENTE); NOMBRE_CLIENTE.setText(rs.getString("nombre_cliente").replace("  "," "));HistorialVentasVISUALIZAR.L_NOMBRE_CLIENTE =rs.getString("nombre_cliente").replace("  "," ");
                    HistorialVentasVISUALIZAR.L_CONDICION_VENTA =rs.getString("condicion_venta");

                }

                connect.close(); //ENCABEZADO CARGADO, PASAR AHORA A DETALLES
            }





        } catch (Exception ex) {
            // The error is reported with a toast; if even that fails, the method returns and the
            // lines are not loaded.
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception er) {
                return;
            }
        }




        try{
            ListView lstView = (ListView) findViewById(R.id.ListaGridDetallesVentas);

            // Failures while building or binding the lines are swallowed and leave the list blank.
            Lista_HISTORIAL_VENTAS_DetallesVenta MyData = new Lista_HISTORIAL_VENTAS_DetallesVenta();

            List<Map<String, String>> MydataList = MyData.getlist();
            String[] Fromw = {"articulo", "nombre_articulo_para_impresion", "cantidad", "precio_unitario", "precio_total"};
            int[] Tow = {R.id.historial_ventas_detalles_ARTICULO, R.id.historial_ventas_detalles_NOMBRE, R.id.historial_ventas_detalles_CANTIDAD,R.id.historial_ventas_detalles_PRECIO_UNITARIO,R.id.historial_ventas_detalles_PRECIO_TOTAL};

            adPINV = new SimpleAdapter(this, MydataList, R.layout.layouthistorialventasdetalles, Fromw, Tow);

            lstView.setAdapter(adPINV);



        }catch (Exception ex) {

        }




    }
    public void cerrar(View view) {
        finish();
    }

    /**
     * Uses startActivity, so no result comes back to this screen.
     */
    public void reimpresion(View view) {
        Intent proceso = new Intent(this, HistorialVentasVISUALIZAR.class);
        startActivity(proceso);
    }

}
