/*
 * Form for one client address in ClientesUbicaciones, working in two modes chosen by
 * ConectionHelper.G_ACCION_ABM_CLIENTE_DIRECCIONES. When it is nonzero, onCreate fills the fields
 * from the active row for the client and name held in GridDireccionesClientes, and Guardar only
 * closes; when it is zero, Guardar inserts a new row from the fields. MostrarGPS starts a
 * repeating main-thread task that copies the shared coordinates in ConectionHelper into the
 * latitude and longitude fields, and IniciarViaje hands those fields to Google Maps navigation.
 * Closing returns RESULT_OK with "datos" set to "CERRAR".
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

public class NuevaDireccionCliente extends AppCompatActivity {

    /**
     * Must be assigned before updateVariable runs, since it writes to them; MostrarGPS assigns
     * them before posting it.
     */
    private TextView txtLatitud;
    private TextView txtLongitud;
    /**
     * Bound to the main looper so the posted runnable may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copies ConectionHelper.Llatitud and Llongitud into the fields and reposts itself, so once
     * started it overwrites both fields every second until onDestroy removes it.
     */
    private Runnable updateVariable = new Runnable() {
        @Override
        public void run() {
            txtLatitud.setText(ConectionHelper.Llatitud);
            txtLongitud.setText(ConectionHelper.Llongitud);

            // Volver a ejecutar el Runnable después de 1 segundo
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the self-reposting loop so the handler does not keep running it after the activity
        // is destroyed.
        handler.removeCallbacks(updateVariable);
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nueva_direccion_cliente);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Nonzero means an existing address is shown; the lookup runs on the main thread during
        // onCreate.
        if (ConectionHelper.G_ACCION_ABM_CLIENTE_DIRECCIONES != 0)
        {
            try{
                EditText NOMBRE_EDIFICIO = (EditText)findViewById(R.id.txt_ABM_NOMBRE_UBICACIONES);
                EditText CIUDAD = (EditText)findViewById(R.id.txt_ABM_CIUDAD_UBICACIONES);
                EditText BARRIO = (EditText)findViewById(R.id.txt_ABM_BARRIO_UBICACIONES);
                EditText DIRECCION = (EditText)findViewById(R.id.txt_ABM_DIRECCION_UBICACIONES);
                EditText TELEFONO = (EditText)findViewById(R.id.txt_ABM_TELEFONO_UBICACIONES);
                EditText LATITUD = (EditText)findViewById(R.id.txt_ABM_LATITUD_UBICACIONES);
                EditText LONGITUD = (EditText)findViewById(R.id.txt_ABM_LONGITUD_UBICACIONES);

                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();

                if (connection != null) {
                    // Matches by client code and address name among ACTIVO rows; if several match,
                    // the loop leaves the last row's values in the fields.
                    String query = "Select nombre_cliente, ciudad, barrio, direccion, telefono, ubicacion1, ubicacion2 from ClientesUbicaciones where cliente = ? AND estado = 'ACTIVO' AND nombre_cliente = ? ";
                    PreparedStatement st = connection.prepareStatement(query);
                    st.setString(1, String.valueOf(GridDireccionesClientes.str_codigo));
                    st.setString(2, String.valueOf(GridDireccionesClientes.str_nombre_cuenta));
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        NOMBRE_EDIFICIO.setText(rs.getString(1));
                        CIUDAD.setText(rs.getString(2));
                        BARRIO.setText(rs.getString(3));
                        DIRECCION.setText(rs.getString(4));
                        TELEFONO.setText(rs.getString(5));
                        LATITUD.setText(rs.getString(6));
                        LONGITUD.setText(rs.getString(7));
                    }
                    connection.close();
                }
            }
            catch (Exception ex) {
                // Any failure, from a layout lookup or from SQL, shows the exception text; fields
                // set before the failure keep their values.
                Toast.makeText(getApplicationContext(), "DETALLES "+ex, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses the latitude and longitude fields as decimals and starts turn-by-turn navigation; for
     * 25.5 and -57.3 the URI is google.navigation:q=25.5,-57.3. Empty or non-numeric text makes
     * parseDouble throw, and the catch ends the method with no message.
     */
    public void IniciarViaje(View view)
    {
        try {
            // Coordenadas GPS
            txtLatitud = findViewById(R.id.txt_ABM_LATITUD_UBICACIONES);
            txtLongitud = findViewById(R.id.txt_ABM_LONGITUD_UBICACIONES);

            double latitude = Double.parseDouble(txtLatitud.getText().toString());
            double longitude = Double.parseDouble(txtLongitud.getText().toString());

            // Crear intent para abrir Google Maps con la ubicación
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // With the package fixed, resolveActivity returns null when that app cannot take the
            // intent, which leads to the toast instead of calling startActivity.
            mapIntent.setPackage("com.google.android.apps.maps");

            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                Toast.makeText(this, "Google Maps no está instalado en este dispositivo", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception exception)
        {
            exception.getMessage();
        }
    }

    /**
     * Returns to the caller with RESULT_OK and "datos" = "CERRAR"; both a successful insert and
     * view-mode Guardar end here.
     */
    public void Cerrar(View view)
    {
        try
        {
            String datos = "CERRAR";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", datos);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        catch (Exception ex)
        {

        }
    }

    public void Guardar(View view)
    {
        // Zero means a new address; any other value makes Guardar only close, so changes made in
        // view mode are not written.
        if (ConectionHelper.G_ACCION_ABM_CLIENTE_DIRECCIONES == 0)
        {
            try{
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();

                if (connection != null) {
                    Calendar.getInstance();

                    EditText NOMBRE_EDIFICIO = (EditText)findViewById(R.id.txt_ABM_NOMBRE_UBICACIONES);
                    EditText CIUDAD = (EditText)findViewById(R.id.txt_ABM_CIUDAD_UBICACIONES);
                    EditText BARRIO = (EditText)findViewById(R.id.txt_ABM_BARRIO_UBICACIONES);
                    EditText DIRECCION = (EditText)findViewById(R.id.txt_ABM_DIRECCION_UBICACIONES);
                    EditText TELEFONO = (EditText)findViewById(R.id.txt_ABM_TELEFONO_UBICACIONES);
                    EditText LATITUD = (EditText)findViewById(R.id.txt_ABM_LATITUD_UBICACIONES);
                    EditText LONGITUD = (EditText)findViewById(R.id.txt_ABM_LONGITUD_UBICACIONES);

                    // Inserts an ACTIVO row; registration date and time both take the server's
                    // GETDATE(), cliente comes from ConectionHelper.T700_CLIENTE and creado_por
                    // from ConectionHelper.lusuario, and coordinates are stored as the raw field
                    // text.
                    String query = " insert into ClientesUbicaciones (cliente, nombre_cliente, ciudad, barrio, direccion, telefono, fecha_registro, hora_registro, creado_por, estado, ubicacion1, ubicacion2)"+
                            " values(?, ?, ?, ?, ?, ?, GETDATE(), GETDATE(), ?, 'ACTIVO', ?, ?) ";

                    PreparedStatement st = connection.prepareStatement(query);
                    st.setString(1, String.valueOf(ConectionHelper.T700_CLIENTE));
                    st.setString(2, NOMBRE_EDIFICIO.getText().toString());
                    st.setString(3, CIUDAD.getText().toString());
                    st.setString(4, BARRIO.getText().toString());
                    st.setString(5, DIRECCION.getText().toString());
                    st.setString(6, TELEFONO.getText().toString());
                    st.setString(7, String.valueOf(ConectionHelper.lusuario));
                    st.setString(8, LATITUD.getText().toString());
                    st.setString(9, LONGITUD.getText().toString());
                    // The activity closes only after the insert succeeds; a null connection leaves
                    // it open with nothing saved.
                    st.executeUpdate();
                    connection.close();
                    Cerrar(null);
                }
            }
            catch (Exception ex) {
                // Shows why the insert failed, and the form stays open so the user can try again.
                Toast.makeText(getApplicationContext(), "DETALLES "+ex.getMessage(), Toast.LENGTH_LONG).show();
                try
                {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connection = conectionHelper.connectionclass();

                    if (connection != null)
                    {
                        Calendar.getInstance();

                        String query = "  ";

                        Statement st = connection.createStatement();
                        st.executeUpdate(query);
                        connection.close();
                    }
                }
                catch (Exception x) {
                    Toast.makeText(getApplicationContext(), "DETALLES "+x.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            Cerrar(null);
        }
    }

    /**
     * The first copy happens after one second, then every second.
     */
    public void MostrarGPS(View view)
    {
        try {
            txtLatitud = findViewById(R.id.txt_ABM_LATITUD_UBICACIONES);
            txtLongitud = findViewById(R.id.txt_ABM_LONGITUD_UBICACIONES);
            // Iniciar el Runnable
            handler.postDelayed(updateVariable, 1000);
        }
        catch (Exception ex)
        {

        }
    }
}
