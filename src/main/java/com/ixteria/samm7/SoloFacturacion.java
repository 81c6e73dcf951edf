/*
 * Drives a cash-box menu screen. It works out whether the current user's cash box is open, then
 * enables and colours the open, close and sale buttons to match, grey for disabled and #82B1FF for
 * enabled. When ConectionHelper.OnLine is true, the box state comes from JDBC queries on the
 * cajeros and apertura_cajas tables; otherwise it comes from a local DbHelper. All shared state is
 * kept in static fields of ConectionHelper and DbHelper. Returning with RESULT_OK from the opening
 * or closing screen runs the online check again. The sale handlers reset the order flags, fetch
 * the next temporary identifier and the negative-invoicing permission, and then start T700Cliente.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public class SoloFacturacion extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solo_facturacion);
        // Keeps the display from dimming or locking while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);
        // Hidden until a lookup confirms a cash box for the user.
        Mensaje.setVisibility(View.INVISIBLE);

        // Clears any pending order identifier, so a sale started from this menu begins without
        // one.
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = "";


        // Online mode checks the box against the server database; offline mode reads the local
        // store instead.
        if (ConectionHelper.OnLine == true) {

            VerificacionStatus();




        } else {
            verificacion();
        }
    }


    /**
     * Online check keyed on ConectionHelper.lusuario that writes its results into
     * ConectionHelper's static fields. By contrast, VerificacionStatus uses
     * servidor.G_SESION_USUARIO and DbHelper's fields. All buttons start disabled and grey. A
     * cajeros row for the user enables close and both sale buttons, and an open apertura_cajas row
     * also records the rendition number.
     */
    public void VerificarCAJA(){

        Button Apertura = (Button) findViewById(R.id.btnT700AperturaCaja);
        Button Cierre = (Button) findViewById(R.id.btnT700CierreCajas);
        Button Facturacion = (Button) findViewById(R.id.btnT700NuevaVenta);
        Button FacturacionCredito = (Button) findViewById(R.id.btnT700NuevaVentaCredito);

        TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);

        try {
            Apertura.setEnabled(false);
            Apertura.setVisibility(View.VISIBLE);
            Apertura.setBackgroundColor(Color.parseColor("#808080"));

            Cierre.setEnabled(false);
            Cierre.setVisibility(View.VISIBLE);
            Cierre.setBackgroundColor(Color.parseColor("#808080"));

            Facturacion.setEnabled(false);
            Facturacion.setVisibility(View.VISIBLE);
            Facturacion.setBackgroundColor(Color.parseColor("#808080"));

            // Only the credit button's enabled state and colour change here; its visibility is
            // left as the layout set it.
            FacturacionCredito.setEnabled(false);

            FacturacionCredito.setBackgroundColor(Color.parseColor("#808080"));

            ConectionHelper con = new ConectionHelper();
            java.sql.Connection connect;
            connect = con.connectionclass();
            if (connect != null) {

                String query = " select caja, nombre_cajero from cajeros where usuario = ?  ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                // Each matching row overwrites LCAJA, so with several rows the last one wins. With
                // none, the buttons stay grey and L_CAJA_HABILITADA keeps its previous value.
                while (rs.next()) {
                    ConectionHelper.LCAJA = rs.getString(1);
                    ConectionHelper.L_CAJA_HABILITADA = true;
                    String lmens = "CAJA " + ConectionHelper.LCAJA + " HABILITADA";

                    Apertura.setVisibility(View.VISIBLE);
                    Apertura.setEnabled(false);
                    Apertura.setBackgroundColor(Color.parseColor("#808080"));

                    Cierre.setEnabled(true);
                    Cierre.setBackgroundColor(Color.parseColor("#82B1FF"));

                    Facturacion.setEnabled(true);
                    Facturacion.setBackgroundColor(Color.parseColor("#82B1FF"));

                    FacturacionCredito.setEnabled(true);
                    FacturacionCredito.setBackgroundColor(Color.parseColor("#82B1FF"));

                }

                connect.close();
            }
        } catch (Exception e) {
            // Any exception in this block, including a null button lookup or an SQL error, appears
            // as a long toast, and the second check below still runs.
            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
        }
        try {

            ConectionHelper con = new ConectionHelper();
            java.sql.Connection connect;
            connect = con.connectionclass();


            // Set before connecting, so a null connection or no matching row leaves the state as
            // closed.
            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";

            if (connect != null) {

                String query =  " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";

                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {

                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                    // rendicion is read as text and parsed. A null or non-numeric value throws,
                    // and the catch below reports it as a toast, with LCAJA_ESTADO already set to
                    // DISPONIBLE.
                    ConectionHelper.LNumeroRendicion = Double.parseDouble(rs.getString("rendicion"));

                    Cierre.setEnabled(true);
                    Cierre.setVisibility(View.VISIBLE);

                    Facturacion.setEnabled(true);
                    Facturacion.setVisibility(View.VISIBLE);

                    Apertura.setEnabled(false);
                    Apertura.setVisibility(View.VISIBLE);

                }
                connect.close();

            }
        } catch (Exception e) {
            // The toast call is itself guarded, so a failure while reporting cannot escape the
            // method.
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
            } catch (Exception X) {

            }
        }
    }

    public void Cerrar(View v) {
        // Ends this activity, returning to the previous screen in the back stack.
        finish();
    }

    public void AperturaCaja(View v){
        // Goes through the launcher rather than startActivity, so the button states are refreshed
        // when the opening screen returns with RESULT_OK.
        Intent siguiente = new Intent(this, AperturaCaja.class);
        someActivityResultLauncher.launch(siguiente);



    }
    public void Clientes(View v){





    }

    public void CierreCaja(View v){
        // Launched for a result for the same reason as the opening screen: a successful close must
        // refresh the buttons.
        Intent siguiente = new Intent(this, CierreDeCajaOnLine.class);
        someActivityResultLauncherCierre.launch(siguiente);
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. Only RESULT_OK triggers
     * a refresh; a cancelled opening leaves the buttons as they were.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();

                        VerificacionStatus();
                    }
                }
            });

    /**
     * A successful close reruns the online status check. If no DISPONIBLE row remains, the opening
     * button becomes the only enabled one again.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCierre = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        VerificacionStatus();
                    }
                }
            });



    /**
     * Online status check used at start-up and after the opening or closing screen returns. It
     * first forces the closed layout, where only Apertura is enabled. It then runs two queries for
     * servidor.G_SESION_USUARIO, each on its own connection: a cajeros row names the box in the
     * label, and a DISPONIBLE row in apertura_cajas switches to the open layout. Results go into
     * DbHelper's static fields.
     */
    public void VerificacionStatus(){
        Button Apertura = (Button) findViewById(R.id.btnT700AperturaCaja);
        Button Cierre = (Button) findViewById(R.id.btnT700CierreCajas);
        Button Facturacion = (Button) findViewById(R.id.btnT700NuevaVenta);
        Button FacturacionCredito = (Button) findViewById(R.id.btnT700NuevaVentaCredito);

        try {

            ConectionHelper con = new ConectionHelper();
            java.sql.Connection connect;
            connect = con.connectionclass();


            // The reset runs on every call, so a box closed since the last check no longer shows
            // its sale buttons as active.
            Cierre.setEnabled(false);

            Cierre.setBackgroundColor(Color.parseColor("#808080"));

            Facturacion.setEnabled(false);
            Facturacion.setBackgroundColor(Color.parseColor("#808080"));

            FacturacionCredito.setEnabled(false);
            FacturacionCredito.setBackgroundColor(Color.parseColor("#808080"));

            Apertura.setEnabled(true);
            Apertura.setBackgroundColor(Color.parseColor("#82B1FF"));
            TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);
            Mensaje.setVisibility(View.INVISIBLE);
            if (connect != null) {

                String query = " select caja, nombre_cajero from cajeros where usuario = ?  ";

                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, servidor.G_SESION_USUARIO);
                ResultSet rs = st.executeQuery();
                // The last matching row determines LCAJA; with no row the label stays hidden.
                while (rs.next()) {
                    DbHelper.LCAJA = rs.getString(1);
                    DbHelper.L_CAJA_HABILITADA = true;
                    String lmens = "CAJA " + DbHelper.LCAJA + " HABILITADA";
                    Mensaje.setText(lmens);
                    Mensaje.setVisibility(View.VISIBLE);
                }

                connect.close();
            }
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
            } catch (Exception X) {

            }
        }
        try {

            ConectionHelper con = new ConectionHelper();
            java.sql.Connection connect;
            connect = con.connectionclass();


            // Default state, kept when the connection is null or no open record exists.
            DbHelper.LCAJA_ESTADO = "CAJA CERRADA";

            if (connect != null) {

                String query =  " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setString(1, servidor.G_SESION_USUARIO);
                ResultSet rs = st.executeQuery();
                // Any DISPONIBLE row counts as an open box; further rows repeat the same settings.
                while (rs.next()) {
                    DbHelper.LCAJA_ESTADO = "DISPONIBLE";

                    Cierre.setEnabled(true);
                    Cierre.setBackgroundColor(Color.parseColor("#82B1FF"));

                    Facturacion.setEnabled(true);
                    Facturacion.setBackgroundColor(Color.parseColor("#82B1FF"));

                    FacturacionCredito.setEnabled(true);
                    FacturacionCredito.setBackgroundColor(Color.parseColor("#82B1FF"));

                    Apertura.setEnabled(false);
                    Apertura.setBackgroundColor(Color.parseColor("#808080"));

                }
                connect.close();

            }
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
            } catch (Exception X) {

            }
        }
    }


    /**
     * Offline counterpart of VerificacionStatus. It starts from an all-disabled layout, has the
     * local DbHelper load the box and opening data for servidor.G_SESION_USUARIO, and then picks
     * the layout from the string in LCAJA_ESTADO.
     */
    public void verificacion(){
        Button Apertura = (Button) findViewById(R.id.btnT700AperturaCaja);
        Button Cierre = (Button) findViewById(R.id.btnT700CierreCajas);
        Button Facturacion = (Button) findViewById(R.id.btnT700NuevaVenta);
        Button FacturacionCredito = (Button) findViewById(R.id.btnT700NuevaVentaCredito);

        TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);
        Mensaje.setVisibility(View.INVISIBLE);
        Apertura.setEnabled(false);
        Apertura.setBackgroundColor(Color.parseColor("#808080"));

        Cierre.setEnabled(false);
        Cierre.setBackgroundColor(Color.parseColor("#808080"));

        Facturacion.setEnabled(false);
        Facturacion.setBackgroundColor(Color.parseColor("#808080"));

        FacturacionCredito.setEnabled(false);
        FacturacionCredito.setBackgroundColor(Color.parseColor("#808080"));


        // This local variable shares the class name, so the later DbHelper.LCAJA and
        // DbHelper.LCAJA_ESTADO references go through this instance. Both Leer calls run before
        // the state checks below read those fields.
        DbHelper DbHelper = new DbHelper(getApplicationContext());
        DbHelper.LeerDatosCaja(servidor.G_SESION_USUARIO);
        DbHelper.LeerDatosAperturaCaja();


        try {

            // A null LCAJA_ESTADO throws here and in the second check, and each throw is reported
            // as a toast. Any value other than the two strings tested leaves every button
            // disabled, Apertura included.
            if (DbHelper.LCAJA_ESTADO.equals("DISPONIBLE")) {


                String lmens = "CAJA " + DbHelper.LCAJA + " HABILITADA";
                Mensaje.setText(lmens);
                Mensaje.setVisibility(View.VISIBLE);

                Cierre.setEnabled(true);
                Cierre.setBackgroundColor(Color.parseColor("#303F9F"));

                Facturacion.setEnabled(true);
                Facturacion.setBackgroundColor(Color.parseColor("#303F9F"));

                FacturacionCredito.setEnabled(true);
                FacturacionCredito.setBackgroundColor(Color.parseColor("#2F598C"));

                Apertura.setEnabled(false);
                Apertura.setBackgroundColor(Color.parseColor("#808080"));

            } else if (DbHelper.LCAJA_ESTADO.equals("CAJA CERRADA")) {
                String lmens = "CAJA " + DbHelper.LCAJA + " HABILITADA";
                Mensaje.setText(lmens);
                Mensaje.setVisibility(View.VISIBLE);

                Cierre.setEnabled(false);
                Cierre.setBackgroundColor(Color.parseColor("#808080"));

                Facturacion.setEnabled(false);
                Facturacion.setBackgroundColor(Color.parseColor("#808080"));

                FacturacionCredito.setEnabled(false);
                FacturacionCredito.setBackgroundColor(Color.parseColor("#808080"));

                Apertura.setEnabled(true);
                Apertura.setBackgroundColor(Color.parseColor("#82B1FF"));
            }
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
            } catch (Exception X) {

            }
        }

        // The DISPONIBLE case is applied a second time. An open box therefore ends with the
        // lighter #82B1FF background on its enabled buttons, not the darker shades set in the
        // first block.
        try {

            if (DbHelper.LCAJA_ESTADO.equals("DISPONIBLE")) {


                Cierre.setEnabled(true);
                Cierre.setBackgroundColor(Color.parseColor("#82B1FF"));

                Facturacion.setEnabled(true);
                Facturacion.setBackgroundColor(Color.parseColor("#82B1FF"));

                FacturacionCredito.setEnabled(true);
                FacturacionCredito.setBackgroundColor(Color.parseColor("#82B1FF"));

                Apertura.setEnabled(false);
                Apertura.setBackgroundColor(Color.parseColor("#808080"));
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
        }

    }



    public void Opciones(View v) {
        // Started without a result, so no status refresh happens when the options screen returns.
        Intent siguiente = new Intent(this, OpcionesGenerales.class);
        startActivity(siguiente);
    }

    /**
     * Starts a consignment sale. It clears the order flag and pending identifier and records
     * CONSIGNACION as the sale condition before opening ConsignacionPrincipal. Any exception from
     * the launch produces a fixed toast instead.
     */
    public void T700_CONSIGNACION(View v) {
        try {
            ConectionHelper.ES_PEDIDO_MPED = false;
            ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO="";
            ConectionHelper.T700_CONDICION_VENTA = "CONSIGNACION";
            Intent siguiente = new Intent(this, ConsignacionPrincipal.class);
            startActivity(siguiente);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Problema de conexion 719", Toast.LENGTH_LONG).show();
        }
    }

    public void HistorialVentas(View v) {


    }


    public void T700_CREDITO(View v) {



    }

    /**
     * Starts a cash sale. Online, it looks up the next temporary identifier and the user's
     * negative-invoicing permission on the server before opening T700Cliente. Offline, it sets the
     * same sale flags and calls BuscaIDMAXTMP on the local DbHelper in place of those queries.
     */
    public void T700(View v) {
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = "";

        if (ConectionHelper.OnLine == true) {

            try {

                ConectionHelper.ES_PEDIDO_MPED = false;
                ConectionHelper.T700_CONDICION_VENTA = "CONTADO";
                String LModulo = "SI";

                if (LModulo.toString().equals("SI")) {
                    try {
                        ConectionHelper con = new ConectionHelper();
                        java.sql.Connection connect;
                        connect = con.connectionclass();
                        if (connect != null) {

                            Calendar calendario = Calendar.getInstance();
                            // The delete statement is prepared but never executed
                            String query = "DELETE FROM venta_temporal_android WHERE usuario = '" + ConectionHelper.lusuario + "' ";
                            Statement st = connect.createStatement();
                            connect.close();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "DETALLES " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    try {
                        ConectionHelper con = new ConectionHelper();
                        java.sql.Connection connect;
                        connect = con.connectionclass();
                        if (connect != null) {

                            // COALESCE turns an empty table into 0, so the first identifier
                            // derived below is one more than zero.
                            String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                            Statement stID = connect.createStatement();
                            ResultSet rsID = stID.executeQuery(queryID);
                            while (rsID.next()) {
                                Double IdentificadorMaximo = 0.0;
                                IdentificadorMaximo = Double.parseDouble(rsID.getString(1));
                                // The maximum is parsed as a double, so the stored string has a
                                // decimal part. A maximum of 41 gives 41.0 + 1, making
                                // G_IDENTIFICADOR_TEMPORAL "42.0"; an empty table gives "1.0".
                                ConectionHelper.G_IDENTIFICADOR_TEMPORAL = (IdentificadorMaximo + 1) + "";
                            }
                            connect.close();
                        }
                    } catch (Exception e) {
                        try {
                            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                        } catch (Exception X) {

                        }
                    }

                    //  LEES PERMISOS PARA FACTURAR EN NEGATIVO
                    try {
                        ConectionHelper con = new ConectionHelper();
                        java.sql.Connection connect;
                        connect = con.connectionclass();
                        if (connect != null) {

                            String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                            PreparedStatement st_permiso = connect.prepareStatement(query_permiso);
                            st_permiso.setString(1, ConectionHelper.lusuario);
                            ResultSet rs_permiso = st_permiso.executeQuery();
                            while (rs_permiso.next()) {
                                String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                                // S grants negative invoicing and N denies it. Any other value
                                // shows a no-permission toast and leaves G_FACTURAR_EN_NEGATIVO at
                                // its previous value, as does a missing row. A null column value
                                // makes toString throw.
                                if (facturacion_permitir_facturar_negativo.toString().equals("S")) {
                                    ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                                } else if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                                    ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                                } else {
                                    Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show();
                                }
                            }
                            connect.close();
                        } else {
                            Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show();
                        }

                    } catch (SQLException se) {
                        // Only SQLException is caught here. Other exceptions, such as that null
                        // value, reach the outer handler, which swallows them without opening
                        // T700Cliente.
                        Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show();
                    }


                    // Both resets happen just before the customer screen opens, so a sale from
                    // this menu is not flagged as a vehicle reception or tied to a table.
                    ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
                    try {

                        ConectionHelper.G_MESA= "";
                        Intent siguiente = new Intent(this, T700Cliente.class);
                        startActivity(siguiente);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "T700 " + e, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }

        } else {

            ConectionHelper.ES_PEDIDO_MPED = false;
            ConectionHelper.T700_CONDICION_VENTA = "CONTADO";
            ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
            ConectionHelper.G_MESA = "";

            DbHelper DbHelper = new DbHelper(getApplicationContext());

            // The remote identifier and permission queries are skipped entirely offline, so
            // G_FACTURAR_EN_NEGATIVO keeps whatever value it held before.
            DbHelper.BuscaIDMAXTMP();

            try {

                Intent siguiente = new Intent(this, T700Cliente.class);
                startActivity(siguiente);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "T700 " + e, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Starts a cash order. It runs the same identifier and permission lookups as the online T700
     * path, but sets ES_PEDIDO_MPED to true and does not check OnLine or reset G_MESA and the
     * vehicle-reception flag. A null connection only skips the lookups, and the customer screen
     * still opens.
     */
    public void PedidoCliente(View v){
         try {
            ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = "";
            ConectionHelper.ES_PEDIDO_MPED = true;
            ConectionHelper.T700_CONDICION_VENTA = "CONTADO";
             try {
                 ConectionHelper con = new ConectionHelper();
                 java.sql.Connection connect;
                 connect = con.connectionclass();
                 if (connect != null) {

                     String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                     Statement stID = connect.createStatement();
                     ResultSet rsID = stID.executeQuery(queryID);
                     while (rsID.next()) {
                         Double IdentificadorMaximo = 0.0;
                         IdentificadorMaximo = Double.parseDouble(rsID.getString(1));
                         ConectionHelper.G_IDENTIFICADOR_TEMPORAL = (IdentificadorMaximo + 1) + "";
                     }
                     connect.close();
                 }
             } catch (Exception e) {
                 try {
                     Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                 } catch (Exception X) {

                 }
             }
             //  LEES PERMISOS PARA FACTURAR EN NEGATIVO
             try {
                 ConectionHelper con = new ConectionHelper();
                 java.sql.Connection connect;
                 connect = con.connectionclass();
                 if (connect != null) {

                     String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                     PreparedStatement st_permiso = connect.prepareStatement(query_permiso);
                     st_permiso.setString(1, ConectionHelper.lusuario);
                     ResultSet rs_permiso = st_permiso.executeQuery();
                     while (rs_permiso.next()) {
                         String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                         if (facturacion_permitir_facturar_negativo.toString().equals("S")) {
                             ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                         } else if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                             ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                         } else {
                             Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show();
                         }
                     }
                     connect.close();
                 } else {
                     Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show();
                 }

             } catch (SQLException se) {
                 // A non-SQL exception here, such as a null permission value, reaches the outer
                 // catch, which shows a fixed toast and does not open T700Cliente.
                 Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show();
             }
            Intent siguiente = new Intent(this, T700Cliente.class);
            startActivity(siguiente);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Credit-order variant of PedidoCliente: the only difference in the state it sets is CREDITO
     * as the sale condition. The pending order identifier is cleared before the try, so the
     * clearing happens even if a later step fails.
     */
    public void PedidoClienteCredito(View v){
        ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = "";

        try {
            ConectionHelper.ES_PEDIDO_MPED = true;
            ConectionHelper.T700_CONDICION_VENTA = "CREDITO";

            try {
                ConectionHelper con = new ConectionHelper();
                java.sql.Connection connect;
                connect = con.connectionclass();
                if (connect != null) {

                    String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                    Statement stID = connect.createStatement();
                    ResultSet rsID = stID.executeQuery(queryID);
                    while (rsID.next()) {
                        Double IdentificadorMaximo = 0.0;
                        IdentificadorMaximo = Double.parseDouble(rsID.getString(1));
                        ConectionHelper.G_IDENTIFICADOR_TEMPORAL = (IdentificadorMaximo + 1) + "";
                    }
                    connect.close();
                }
            } catch (Exception e) {
                try {
                    Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                } catch (Exception X) {

                }
            }
            //  LEES PERMISOS PARA FACTURAR EN NEGATIVO
            try {
                ConectionHelper con = new ConectionHelper();
                java.sql.Connection connect;
                connect = con.connectionclass();
                if (connect != null) {

                    String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                    PreparedStatement st_permiso = connect.prepareStatement(query_permiso);
                    st_permiso.setString(1, ConectionHelper.lusuario);
                    ResultSet rs_permiso = st_permiso.executeQuery();
                    while (rs_permiso.next()) {
                        String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                        if (facturacion_permitir_facturar_negativo.toString().equals("S")) {
                            ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                        } else if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                            ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                        } else {
                            Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show();
                        }
                    }
                    connect.close();
                } else {
                    Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show();
                }

            } catch (SQLException se) {
                Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show();
            }

            // Opened after both lookups whether they succeeded or not, unless a non-SQL exception
            // escaped the permission block.
            Intent siguiente = new Intent(this, T700Cliente.class);
            startActivity(siguiente);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show();
        }

    }
}
