/*
 * Acts as the cash-box menu for collections. It decides which of the open, query, close and
 * collect buttons the logged-in user (ConectionHelper.lusuario) can use, by reading the cajeros
 * and apertura_cajas tables. The same two-step check runs in onCreate and again in both result
 * callbacks whenever a launched screen returns RESULT_OK, so the buttons follow the cash-box state
 * after opening, collecting or closing. The check also publishes the box number, an enabled flag,
 * the box state and the rendition number through static fields of ConectionHelper for other
 * screens. Failures are shown as a long Toast with the exception text.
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

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Cobranzas extends AppCompatActivity {

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires. ProcesoCobranzas and AperturaCaja share it. Any other result
     * code, such as the RESULT_CANCELED from a back press, leaves the buttons as they were.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        TextView Mensaje = (TextView)findViewById(R.id.lbl_mensajeCajaHabilitadaCobranzas);
                        Mensaje.setVisibility(View.INVISIBLE);
                        Button Apertura = (Button)findViewById(R.id.btnProcAperturaCAJACobranzas);
                        Button Consultas = (Button)findViewById(R.id.btnConsultarCobranzas);
                        Button Cierre = (Button)findViewById(R.id.btnProcCierreCAJACobranzas);
                        Button Cobranzas = (Button)findViewById(R.id.btnProcCobranzas);
                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            java.sql.Connection connection = conectionHelper.connectionclass();
                            // All four buttons are disabled before the query. A user with no
                            // cajeros row therefore ends with every button off and the message
                            // hidden.
                            Apertura.setEnabled(false);
                            Consultas.setEnabled(false);
                            Cierre.setEnabled(false);
                            Cobranzas.setEnabled(false);
                            if (connection != null) {
                                String query = " select caja, nombre_cajero from cajeros where usuario = ?  ";
                                PreparedStatement st = connection.prepareStatement(query);
                                st.setString(1, ConectionHelper.lusuario);
                                ResultSet rs = st.executeQuery();
                                // Each row overwrites LCAJA, so if one user has several cajeros
                                // rows, the last row returned wins. A match only enables the open
                                // button.
                                while (rs.next()) {
                                    ConectionHelper.LCAJA = rs.getString(1);
                                    ConectionHelper.L_CAJA_HABILITADA = true;
                                    String LMENS = "CAJA " + ConectionHelper.LCAJA + " HABILITADA";
                                    Mensaje.setText(LMENS);
                                    Mensaje.setVisibility(View.VISIBLE);
                                    Apertura.setEnabled(true);
                                }
                                connection.close();
                            }
                        } catch (Exception ex) {
                            try {
                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            java.sql.Connection connection = conectionHelper.connectionclass();
                            // The state defaults to CAJA CERRADA and changes only if an available
                            // opening exists for the user.
                            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
                            if (connection != null) {
                                String query = " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";
                                PreparedStatement st = connection.prepareStatement(query);
                                st.setString(1, ConectionHelper.lusuario);
                                ResultSet rs = st.executeQuery();
                                // An available opening means the box is already open. Close, query
                                // and collect become usable, and open is switched off again,
                                // overriding the first step. rendicion is read as text and parsed,
                                // so a null or non-numeric value throws into the catch after any
                                // earlier rows have already set the buttons.
                                while (rs.next()) {
                                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                                    ConectionHelper.LNumeroRendicion = Double.parseDouble( rs.getString("rendicion"));
                                    Cierre.setEnabled(true);
                                    Consultas.setEnabled(true);
                                    Cobranzas.setEnabled(true);
                                    Apertura.setEnabled(false);
                                }
                                connection.close();
                            }
                        } catch (Exception ex) {
                            try {
                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
    /**
     * Used only by CierreCaja. It repeats the same refresh but never touches the query button,
     * which keeps whatever enabled state it had before closing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCierre = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        TextView Mensaje = (TextView)findViewById(R.id.lbl_mensajeCajaHabilitadaCobranzas);
                        Mensaje.setVisibility(View.INVISIBLE);
                        Button Apertura = (Button)findViewById(R.id.btnProcAperturaCAJACobranzas);
                        Button Cierre = (Button)findViewById(R.id.btnProcCierreCAJACobranzas);
                        Button Cobranzas = (Button)findViewById(R.id.btnProcCobranzas);
                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            java.sql.Connection connection = conectionHelper.connectionclass();
                            Apertura.setEnabled(false);
                            Cierre.setEnabled(false);
                            Cobranzas.setEnabled(false);
                            if (connection != null) {
                                String query = " select caja, nombre_cajero from "+ConectionHelper.base_cliente+".dbo.cajeros where usuario = ?  ";
                                PreparedStatement st = connection.prepareStatement(query);
                                st.setString(1, ConectionHelper.lusuario);
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    ConectionHelper.LCAJA = rs.getString(1);
                                    ConectionHelper.L_CAJA_HABILITADA = true;
                                    String LMENS = "CAJA " + ConectionHelper.LCAJA + " HABILITADA";
                                    Mensaje.setText(LMENS);
                                    Mensaje.setVisibility(View.VISIBLE);
                                    Apertura.setEnabled(true);
                                    // Example: a cajeros row with caja 3 shows "CAJA 3
                                    // HABILITADA", enables open and colours it light blue.
                                    Apertura.setBackgroundColor(Color.parseColor("#82B1FF"));
                                }
                                connection.close();
                            }
                        } catch (Exception ex) {
                            try {
                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                        try {
                            ConectionHelper conectionHelper = new ConectionHelper();
                            java.sql.Connection connection = conectionHelper.connectionclass();
                            // If no DISPONIBLE row remains, the state stays CAJA CERRADA, close
                            // and collect stay disabled, and open keeps whatever the first step
                            // set.
                            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
                            if (connection != null) {
                                String query = " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";
                                PreparedStatement st = connection.prepareStatement(query);
                                st.setString(1, ConectionHelper.lusuario);
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                                    ConectionHelper.LNumeroRendicion = Double.parseDouble( rs.getString("rendicion"));
                                    Cierre.setEnabled(true);
                                    Cobranzas.setEnabled(true);
                                    Apertura.setEnabled(false);
                                }
                                connection.close();
                            }
                        } catch (Exception ex) {
                            try {
                                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the system bars. The insets listener below pads the root view
        // R.id.main by the bar sizes so the bars do not cover the content.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_cobranzas);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        // Records this screen as the last one visited, in a shared static field.
        ConectionHelper.G_ULTIMA_ACTIVIDAD ="Cobranzas";
        TextView Mensaje = (TextView)findViewById(R.id.lbl_mensajeCajaHabilitadaCobranzas);
        Mensaje.setVisibility(View.INVISIBLE);
        Button Apertura = (Button)findViewById(R.id.btnProcAperturaCAJACobranzas);
        Button Cierre = (Button)findViewById(R.id.btnProcCierreCAJACobranzas);
        Button Consultas = (Button)findViewById(R.id.btnConsultarCobranzas);
        Button Cobranzas = (Button)findViewById(R.id.btnProcCobranzas);
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection connection = conectionHelper.connectionclass();
            // Buttons start disabled and are turned on only by matching rows below. If the
            // connection is null, all of them stay off.
            Apertura.setEnabled(false);
            Consultas.setEnabled(false);
            Cierre.setEnabled(false);
            Cobranzas.setEnabled(false);
            if (connection != null) {
                String query = " select caja, nombre_cajero from "+ConectionHelper.base_cliente+".dbo.cajeros where usuario = ?  ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    ConectionHelper.LCAJA = rs.getString(1);
                    ConectionHelper.L_CAJA_HABILITADA = true;
                    String LMENS = "CAJA " + ConectionHelper.LCAJA + " HABILITADA";
                    Mensaje.setText(LMENS);
                    Mensaje.setVisibility(View.VISIBLE);
                    Apertura.setEnabled(true);
                    Apertura.setBackgroundColor(Color.parseColor("#82B1FF"));
                }
                connection.close();
            }
        } catch (Exception ex) {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }

        // This second step must run after the first, because it switches open off again when an
        // opening is already available.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            java.sql.Connection connection = conectionHelper.connectionclass();
            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
            if (connection != null) {
                String query = " Select * from apertura_cajas where usuario = ? AND estado = 'DISPONIBLE' ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                    // The rendition number of the open box is kept as a double for later screens.
                    // If there are several DISPONIBLE rows, the last one read wins.
                    ConectionHelper.LNumeroRendicion = Double.parseDouble( rs.getString("rendicion"));
                    Cierre.setEnabled(true);
                    Consultas.setEnabled(true);
                    Cobranzas.setEnabled(true);
                    Apertura.setEnabled(false);
                }
                connection.close();
            }
        } catch (Exception ex) {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaves the menu without setting a result.
     */
    public void Cerrar (View v){
        finish();
    }

    /**
     * Launched through the refreshing launcher, so the buttons are recomputed when the collection
     * screen returns RESULT_OK.
     */
    public void ProcesoCobranzas(View v){
        Intent Siguiente = new Intent(this, ProcCobranza.class);
        someActivityResultLauncher.launch(Siguiente);
    }
    /**
     * Started without a result callback, so returning from expenses does not refresh the buttons.
     * A failure to start is shown in a Toast with the exception message.
     */
    public void Gastos(View v){
        try {
            Intent PROCESO = new Intent(this, Gastos.class);
            startActivity(PROCESO);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * After a successful opening, the refresh finds the DISPONIBLE row and enables close, query
     * and collect.
     */
    public void AperturaCaja(View v){
        Intent Siguiente = new Intent(this, AperturaCaja.class);
        someActivityResultLauncher.launch(Siguiente);
    }
    /**
     * A plain start with no refresh when the user returns.
     */
    public void ConsultaCaja(View v){
        Intent Siguiente = new Intent(this, RegistrosCobranzasRendicion.class);
        startActivity(Siguiente);
    }
    /**
     * Uses the close launcher, so the buttons are recomputed after a successful close.
     */
    public void CierreCaja(View v){
        Intent Siguiente = new Intent(this, CierreDeCajaOnLine.class);
        someActivityResultLauncherCierre.launch(Siguiente);
    }
}
