/*
 * Drives the sales menu screen, enabling, hiding and recolouring its buttons according to whether
 * the logged-in user has an assigned cash box and whether that box is open. When
 * ConectionHelper.OnLine is set, the state comes from SQL queries on server connections, each
 * opened and closed inside its own step; otherwise it comes from DbHelper. Results are written
 * into static fields of ConectionHelper or DbHelper, which other screens share. Opening and
 * closing a box run in separate activities started through result launchers, whose callbacks
 * re-check the box when they get RESULT_OK. Starting a cash sale sets shared sale flags and a
 * temporary sale identifier before T700Cliente opens.
 */
package com.ixteria.samm7;

import android.app.Activity;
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
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

public class ModuloVentas extends AppCompatActivity {

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modulo_ventas);
       // Keeps the display awake for as long as this window is shown.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

       TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);
       // The label starts hidden; the online check leaves it that way, and only verificacion and
       // the closing callback fill it in and show it.
       Mensaje.setVisibility(View.INVISIBLE);

       // The same static OnLine flag also chooses the refresh path in the opening callback and the
       // sale path in T700.
       if (ConectionHelper.OnLine)
       {
           VerificarCAJA();
       }
       else
       {
           // OFF LINE
           verificacion();
       }


    }
    /**
     * Rebuilds the buttons from the server in two passes, each opening and closing its own
     * connection. The first pass looks up the user's assigned box in cajeros and reveals the
     * opening button. The second looks for an apertura_cajas row with estado DISPONIBLE and, if
     * one exists, swaps the opening button for the closing and sale buttons. Because the second
     * pass runs later, an open box ends with Apertura hidden even though the first pass showed it.
     * FacturacionCredito is looked up here but left as it is.
     */
    public void VerificarCAJA ()
    {
        Button Apertura = (Button) findViewById(R.id.btnT700AperturaCaja);
        Button Cierre = (Button) findViewById(R.id.btnT700CierreCajas);

        Button Facturacion = (Button) findViewById(R.id.btnT700NuevaVenta);
        Button FacturacionCredito = (Button) findViewById(R.id.btnT700NuevaVentaCredito);
        TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);

        try {

            // Everything starts hidden and disabled. For example, a user with no cajeros row and
            // no open box sees none of these three buttons.
            Apertura.setEnabled(false);Apertura.setVisibility(View.GONE);
            Cierre.setEnabled(false);Cierre.setVisibility(View.GONE);
            Facturacion.setEnabled(false);Facturacion.setVisibility(View.GONE);

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();

            // connectionclass can return null. In that case this pass is skipped without a message
            // and the buttons keep their hidden state.
            if (connection != null) {
                String query =
                        " select caja, nombre_cajero from cajeros where usuario = ?  ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                // If several cajeros rows match, each one overwrites LCAJA, so the last row read
                // wins.
                while (rs.next()) {
                    ConectionHelper.LCAJA = rs.getString(1);
                    ConectionHelper.L_CAJA_HABILITADA = true;

                    String lmens = "CAJA " + ConectionHelper.LCAJA + " HABILITADA";

                    Apertura.setVisibility(View.VISIBLE);Apertura.setEnabled(true);

                }

                connection.close();


            }
                      } catch (Exception ex) {
            // The duration argument 1 is the value of Toast.LENGTH_LONG. After this message the
            // second pass still runs, because it sits in its own try block.
            Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();
        }


        // VALIDA SI TIENE LA CAJA DISPONIBLE
        try {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();

            // The state is reset before the query, so a null connection or no matching row leaves
            // CAJA CERRADA rather than a value from an earlier check.
            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
            if (connection != null) {
                String query = " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                    // rendicion is read as text and parsed as a double. A null or non-numeric
                    // value throws here after LCAJA_ESTADO was already set to DISPONIBLE, so the
                    // state says open while the buttons below are not switched for that row.
                    ConectionHelper.LNumeroRendicion =Double.parseDouble (rs.getString("rendicion"));

                    Cierre.setEnabled(true);Cierre.setVisibility(View.VISIBLE);
                    Facturacion.setEnabled(true);Facturacion.setVisibility(View.VISIBLE);

                    Apertura.setEnabled(false); Apertura.setVisibility(View.GONE);
                }

                connection.close();

            }
        } catch (Exception ex) {
            // The inner try swallows any failure of showing the toast itself.
            try {
                 Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Click handler that ends this activity.
     */
    public void Cerrar (View view)
    {
        finish();
    }
    /**
     * Result launchers are registered as field initialisers because registration has to happen
     * before the activity is started. When AperturaCaja returns RESULT_OK, the buttons are rebuilt
     * from the server online, or from the local store offline.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == Activity.RESULT_OK){
                        Intent data = result.getData();

                        // Online the box was opened on the server, so the buttons are rebuilt
                        // from it as on start; offline from the local store.
                        if (ConectionHelper.OnLine) {
                            VerificarCAJA();
                        } else {
                            verificacion();
                        }
                    }
                }
            });

    /**
     * Started through the launcher rather than startActivity, so the buttons are refreshed when
     * AperturaCaja returns RESULT_OK. Any other result leaves the screen unchanged.
     */
    public void AperturaCaja(View v) {
        Intent siguiente = new Intent(this, AperturaCaja.class);
        someActivityResultLauncher.launch(siguiente);
    }

    public void Clientes(View v) {

    }

    /**
     * Runs when CierreDeCaja returns RESULT_OK. Unlike the opening callback, it always queries the
     * server whatever OnLine holds. It keys both queries on servidor.G_SESION_USUARIO and writes
     * the results into DbHelper's static fields. It shows state through enabled flags and
     * background colours instead of visibility.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCierre = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if(result.getResultCode() == Activity.RESULT_OK){
                        Intent data = result.getData();

                        Button Apertura = (Button) findViewById(R.id.btnT700AperturaCaja);
                        Button Cierre = (Button) findViewById(R.id.btnT700CierreCajas);

                        Button Facturacion = (Button) findViewById(R.id.btnT700NuevaVenta);
                        Button FacturacionCredito = (Button) findViewById(R.id.btnT700NuevaVentaCredito);



                        // VALIDA SI TIENE LA CAJA ASIGNADA
      try {

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();

            // Starts from the closed layout: the closing and both sale buttons are disabled in the
            // colour this class uses for disabled buttons, and the opening button is enabled and
            // shown. The queries below can only move the screen toward the open layout.
            Cierre.setEnabled(false);
            Cierre.setBackgroundColor(Color.parseColor("#808080"));
            Facturacion.setEnabled(false);
            Facturacion.setBackgroundColor(Color.parseColor("#808080"));
            FacturacionCredito.setEnabled(false);
            FacturacionCredito.setBackgroundColor(Color.parseColor("#808080"));
            Apertura.setEnabled(true);
            Apertura.setVisibility(View.VISIBLE);
            Apertura.setBackgroundColor(Color.parseColor("#82B1FF"));

            TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);
            Mensaje.setVisibility(View.INVISIBLE);
            if (connection != null) {
                String query =
                        " select caja, nombre_cajero from cajeros where usuario = ?  ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, servidor.G_SESION_USUARIO);
                ResultSet rs = st.executeQuery();
                // The label shows the assigned box. For example, caja "3" gives "CAJA 3
                // HABILITADA".
                while (rs.next()) {
                    DbHelper.LCAJA = rs.getString(1);
                    DbHelper.L_CAJA_HABILITADA = true;

                    String lmens = "CAJA " + DbHelper.LCAJA + " HABILITADA";
                    Mensaje.setText(lmens);
                    Mensaje.setVisibility(View.VISIBLE);
                }

                connection.close();


            }
        } catch (Exception ex) {
            try {
                 Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();
            } catch (Exception e) {
            }
        }


    // VALIDA SI TIENE LA CAJA DISPONIBLE
        try {


            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();

            // The state is reset as in VerificarCAJA, so with no DISPONIBLE row the box reads as
            // closed after it has been shut.
            DbHelper.LCAJA_ESTADO = "CAJA CERRADA";
            if (connection != null) {
                String query = " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, servidor.G_SESION_USUARIO);
                ResultSet rs = st.executeQuery();
                // A DISPONIBLE row reverses the starting layout: the closing and both sale buttons
                // get the enabled colour, and the opening button is greyed.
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

                connection.close();

            }
        } catch (Exception ex) {
            try {
                 Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();
            } catch (Exception e) {
            }
        }



                    }
                }
            });


    /**
     * Started through the closing launcher, so its callback re-reads the box state on RESULT_OK.
     */
    public void CierreCaja(View v) {
        Intent siguiente = new Intent(this, CierreDeCaja.class);
        someActivityResultLauncherCierre.launch(siguiente);
    }


    /**
     * Offline counterpart of VerificarCAJA, reading through DbHelper instead of the server. The
     * two reads run before any check below. The checks then read LCAJA_ESTADO and LCAJA through
     * the instance, but these are DbHelper's static fields, the same ones the closing callback
     * writes.
     */
    public void verificacion()
    {

        Button Apertura = (Button) findViewById(R.id.btnT700AperturaCaja);
        Button Cierre = (Button) findViewById(R.id.btnT700CierreCajas);

        Button Facturacion = (Button) findViewById(R.id.btnT700NuevaVenta);
        Button FacturacionCredito = (Button) findViewById(R.id.btnT700NuevaVentaCredito);
        TextView Mensaje = (TextView) findViewById(R.id.lbl_mensajeCajaHabilitada);

        Mensaje.setVisibility(View.INVISIBLE);

        // All four buttons are disabled first. If LCAJA_ESTADO is neither DISPONIBLE nor CAJA
        // CERRADA, they stay that way and the label stays hidden.
        Apertura.setEnabled(false);  Apertura.setBackgroundColor(Color.parseColor("#808080"));
        Cierre.setEnabled(false);   Cierre.setBackgroundColor(Color.parseColor("#808080"));
        Facturacion.setEnabled(false);  Facturacion.setBackgroundColor(Color.parseColor("#808080"));
        FacturacionCredito.setEnabled(false);   FacturacionCredito.setBackgroundColor(Color.parseColor("#808080"));

        DbHelper dbHelper = new DbHelper(getApplicationContext());
        dbHelper.LeerDatosCaja(servidor.G_SESION_USUARIO);
        dbHelper.LeerDatosAperturaCaja();

        // MESAJE DE CAJA ASIGNADA
        try {
            // A null LCAJA_ESTADO makes equals throw. The catch below shows it as a toast and
            // leaves every button disabled.
            if (dbHelper.LCAJA_ESTADO.equals("DISPONIBLE")) {

                String lmens = "CAJA " + dbHelper.LCAJA + " HABILITADA";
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
            }
            else if (dbHelper.LCAJA_ESTADO.equals("CAJA CERRADA")) {

                String lmens = "CAJA " + dbHelper.LCAJA + " HABILITADA";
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
        } catch (Exception ex) {
            try {
                 Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();
            } catch (Exception e) {
            }
        }

        // VALIDA SI TIENE LA CAJA DISPONIBLE
        try {
            // This second check repeats the DISPONIBLE test and overwrites the colours set above.
            // For example, with DISPONIBLE, Cierre ends with #82B1FF rather than #303F9F.
            if (dbHelper.LCAJA_ESTADO.equals("DISPONIBLE")) {
                Cierre.setEnabled(true);
                Cierre.setBackgroundColor(Color.parseColor("#82B1FF"));
                Facturacion.setEnabled(true);
                Facturacion.setBackgroundColor(Color.parseColor("#82B1FF"));
                FacturacionCredito.setEnabled(true);
                FacturacionCredito.setBackgroundColor(Color.parseColor("#82B1FF"));
                Apertura.setEnabled(false);
                Apertura.setBackgroundColor(Color.parseColor("#808080"));

            }
        } catch (Exception ex) {
             Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();
        }

    }

    /**
     * Started with plain startActivity, so nothing on this screen is refreshed when the options
     * screen returns.
     */
    public void Opciones(View v) {
        Intent siguiente = new Intent(this, OpcionesGenerales.class);
        startActivity(siguiente);
    }
    /**
     * The sale mode in ConectionHelper's static fields is set before ConsignacionPrincipal starts,
     * so those fields already hold the consignment values when that activity is created.
     */
    public void T700_CONSIGNACION(View v) {

        try {


            ConectionHelper.ES_PEDIDO_MPED = false;
            ConectionHelper.T700_CONDICION_VENTA = "CONSIGNACION";

            Intent siguiente = new Intent(this, ConsignacionPrincipal.class);
            startActivity(siguiente);

        } catch (Exception e) {

            // Only a failure while starting the activity reaches this fixed message.
            Toast.makeText(getApplicationContext(), "Problema de conexion 719", Toast.LENGTH_LONG).show();
        }

    }


    public void HistorialVentas(View v) {
    }
    /**
     * Online, this runs the identifier and permission steps on their own connections and then
     * opens T700Cliente whatever those steps returned, because each step catches its own failures.
     * Offline, it sets the same flags, calls DbHelper.BuscaIDMAXTMP in place of the server
     * queries, and opens the same screen.
     */
    public void T700(View v) {
        
        
        if (ConectionHelper.OnLine)

        {
        try {

            ConectionHelper.ES_PEDIDO_MPED = false;
            ConectionHelper.T700_CONDICION_VENTA = "CONTADO";

            String LModulo = "SI";

            if (LModulo.toString().equals("SI")) {


                // la eliminacion de ventas temporales del usuario se prepara pero no se ejecuta
                try {

                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connection = conectionHelper.connectionclass();
                    if (connection != null) {
                        Calendar calendar = Calendar.getInstance();
                        String query2 = "DELETE FROM venta_temporal_android WHERE usuario = '" + ConectionHelper.lusuario + "' ";
                        Statement st2 = connection.createStatement();
                        connection.close();
                    }
                } catch (Exception exception) {

                    Toast.makeText(getApplicationContext(), "DETALLES "+exception.getMessage(), Toast.LENGTH_LONG).show();

               }

                //cargamos el id temporal de venta

                try {

                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connection = conectionHelper.connectionclass();
                    if (connection != null) {
                        // The next temporary identifier is the highest stored identifier plus one;
                        // COALESCE turns an empty table into 0, so the first identifier is 1. The
                        // value is kept as the text of a Double, so a maximum of 41 gives "42.0".
                        String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";

                        Statement stID = connection.createStatement();
                        ResultSet rsID = stID.executeQuery(queryID);
                        // The aggregate query returns a single row, so this loop body runs once.
                        while (rsID.next()) {
                            Double G_IDENTIFICADOR_TEMPORAL = 0.0;
                            G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rsID.getString(1));
                            G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + 1;

                            ConectionHelper.G_IDENTIFICADOR_TEMPORAL = "" + G_IDENTIFICADOR_TEMPORAL;

                        }

                        connection.close();
                    }
                } catch (Exception ex) {
                    try {

                        Toast.makeText(getApplicationContext(), "DETALLES "+ex, 1).show();

                    } catch (Exception e) {
                    }
                }

                // VALIDA SI TIENE EL PERMISO DE GENERAR FACTURAR EN NEGATIVO
                try {

                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connection = conectionHelper.connectionclass();
                    if (connection != null) {
                        // "S" allows negative invoicing and "N" forbids it. Any other value shows
                        // a message and leaves G_FACTURAR_EN_NEGATIVO at whatever it held before,
                        // as does finding no row. A null column makes toString throw, which passes
                        // the SQLException handler to the empty outer catch, so T700Cliente is not
                        // started and no message appears.
                        String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                        PreparedStatement st_permiso = connection.prepareStatement(query_permiso);
                        st_permiso.setString(1, ConectionHelper.lusuario);
                        ResultSet rs_permiso = st_permiso.executeQuery();
                        while (rs_permiso.next()) {
                            String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                            if (facturacion_permitir_facturar_negativo.toString().equals("S")) {
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                            } else if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                            } else
                                Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show();
                        }



                        connection.close();
                    } else {
                        Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show();
                    }
                } catch (SQLException e) {
                    Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show();
                }
                // These shared statics are cleared before T700Cliente starts, so values left from
                // earlier use of other screens do not carry into this cash sale.
                ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
                try {
                    ConectionHelper.G_MESA = "";

                    Intent siguiente = new Intent(this, T700Cliente.class);

                    startActivity(siguiente);

                } catch (Exception exception) {

                    Toast.makeText(getApplicationContext(), "T700 "+exception, Toast.LENGTH_LONG).show();

                }




            }
        } catch (Exception e) {



        }

        }
        
        else
        {
            // OFF LINE
            ConectionHelper.ES_PEDIDO_MPED = false;
            ConectionHelper.T700_CONDICION_VENTA = "CONTADO";
            ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
            ConectionHelper.G_MESA = "";

            // Offline there is no permission lookup, so G_FACTURAR_EN_NEGATIVO keeps whatever
            // value it already held.
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.BuscaIDMAXTMP();

            try {

                Intent siguiente = new Intent(this, T700Cliente.class);

                startActivity(siguiente);

            } catch (Exception exception) {

                Toast.makeText(getApplicationContext(), "T700 "+exception, Toast.LENGTH_LONG).show();

            }
        }
    }

    public void T700_CREDITO(View v) {

    }

}
