/*
 * Lets the user edit an account's table name, RUC and invoice name, which are kept in static
 * fields on ConectionHelper. The screen opens pre-filled from those statics. Guardar copies the
 * fields back and returns "ACEPTAR", while Cerrar returns "CERRAR" without copying. Both finish
 * with RESULT_OK, so the caller can only tell them apart by the "datos" extra. BuscarNombre starts
 * a background lookup by the typed RUC. It checks the active customers first, then zclidb, and
 * registers a new customer when the code is found only in zclidb. The name it finds fills the
 * invoice-name field but is not stored until Guardar runs.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

public class PedidosG2EditarNombreCuenta extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_pedidos_g2_editar_nombre_cuenta);
        // Pads the root view by the system bar insets, so that with edge-to-edge on, the form is
        // not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Keeps the display awake only while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            EditText NOMBRE_MESA = (EditText) findViewById(R.id.txt_PedidosG2NombreCuenta);
            EditText RUC_CUENTA = (EditText) findViewById(R.id.txt_PedidosG2RIF_CUENTA);
            EditText NOMBRE_CUENTA_PARA_FACTURA = (EditText) findViewById(R.id.txt_PedidosG2RIF_NOMBRE_CUENTA);
            // Pre-fills from the shared statics, so reopening the screen shows the last values
            // saved by Guardar.
            NOMBRE_MESA.setText(ConectionHelper.G_NOMBRE_MESA);
            RUC_CUENTA.setText(ConectionHelper.G_NOMBRE_MESA_RUC);
            NOMBRE_CUENTA_PARA_FACTURA.setText(ConectionHelper.G_NOMBRE_MESA_NOMBRE_CLIENTE);
            // Focusing and selecting the table name lets the first keystroke replace it outright.
            NOMBRE_MESA.requestFocus();
            NOMBRE_MESA.selectAll();
        } catch (Exception ignored) {
        }
    }

    /**
     * Discards the edits: the statics are untouched, and the caller learns of the cancel only
     * through the "CERRAR" value.
     */
    public void Cerrar(View view) {
        String datos = "CERRAR";
        // Creamos el Intent y ponemos los datos
        Intent returnIntent = new Intent();
        // The "datos" extra is the only thing telling cancel from accept, because both paths
        // report RESULT_OK.
        returnIntent.putExtra("datos", datos);
        // Establecemos el resultado de la actividad con el código RESULT_OK
        setResult(Activity.RESULT_OK, returnIntent);
        // Terminamos la actividad
        finish();
    }

    /**
     * Views are looked up again here rather than kept from onCreate, so this works even when
     * onCreate's try block failed part way.
     */
    public void Guardar(View view) {
        EditText NOMBRE_MESA = (EditText) findViewById(R.id.txt_PedidosG2NombreCuenta);
        EditText RUC_CUENTA = (EditText) findViewById(R.id.txt_PedidosG2RIF_CUENTA);
        EditText NOMBRE_CUENTA_PARA_FACTURA = (EditText) findViewById(R.id.txt_PedidosG2RIF_NOMBRE_CUENTA);

        try {
            // Writes every field back, including empty text, so clearing a field here clears the
            // shared value too.
            ConectionHelper.G_NOMBRE_MESA = NOMBRE_MESA.getText().toString();
            ConectionHelper.G_NOMBRE_MESA_RUC = RUC_CUENTA.getText().toString();
            ConectionHelper.G_NOMBRE_MESA_NOMBRE_CLIENTE = NOMBRE_CUENTA_PARA_FACTURA.getText().toString();
        } catch (Exception ignored) {
        }

        String datos = "ACEPTAR";
        // Creamos el Intent y ponemos los datos
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        // Establecemos el resultado de la actividad con el código RESULT_OK
        setResult(Activity.RESULT_OK, returnIntent);
        // Terminamos la actividad
        finish();
    }

    /**
     * Each tap builds and runs a new task, and an AsyncTask instance can only be executed once.
     */
    public void BuscarNombre(View view) {
        new MyTask_LLAMA_FUNCION().execute();
    }

    /**
     * Looks up a display name for the RUC in two places and leaves it in G_LOCAL_NOMBRE_CLIENTE.
     * onPostExecute then shows that name, or clears the field when none was found.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {
        /**
         * These initializers run when BuscarNombre constructs the task on the UI thread, before
         * onPreExecute and doInBackground use them.
         */
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarBuscarNombreRUC_pedidosG2);
        EditText RUC_CUENTA = (EditText) findViewById(R.id.txt_PedidosG2RIF_CUENTA);
        EditText NOMBRE_CUENTA_PARA_FACTURA = (EditText) findViewById(R.id.txt_PedidosG2RIF_NOMBRE_CUENTA);
        /**
         * Starts empty, and later steps rely on that: an empty name after the first lookup is what
         * sends the search on to zclidb.
         */
        String G_LOCAL_NOMBRE_CLIENTE = "";
        String G_LOCAL_APELLIDO_CLIENTE = "";
        String G_LOCAL_DIRECCION_CLIENTE = "";
        String G_LOCAL_CIUDAD_CLIENTE = "";
        String G_LOCAL_TELEFONO_CLIENTE = "";
        String G_LOCAL_OBSERVACIONES_CLIENTE = "";
        /**
         * Set to true only when the name came from zclidb and the insert into clientes was
         * attempted.
         */
        boolean G_CLIENTE_NUEVO = false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();

                // A null connection skips this lookup with no message; the name stays empty, so
                // the zclidb search still runs.
                if (connection != null) {

                    String l_where_vendedor = "";

                    //*---------- INICIO CARGAR CLIENTES------
                    String query = "Select nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, pais, ciudad, zona_venta, cartera, observaciones   from " + ConectionHelper.base_cliente + ".dbo.clientes where codigo = ? AND estado = 'ACTIVO' " + l_where_vendedor + " ";

                    PreparedStatement st = connection.prepareStatement(query);
                    // Binding the RUC as a parameter keeps the typed text out of the SQL string.
                    st.setString(1, RUC_CUENTA.getText().toString());
                    ResultSet rs = st.executeQuery();

                    // When several rows match, each pass overwrites the fields, so the values from
                    // the last row win.
                    while (rs.next()) {
                        // The name comes from nombre, or from nombre_cuenta when nombre is blank.
                        // A SQL NULL here makes getString return null, and trim then throws, which
                        // lands in the catch below and shows a toast.
                        G_LOCAL_NOMBRE_CLIENTE = rs.getString(2).trim();
                        if (G_LOCAL_NOMBRE_CLIENTE.isEmpty()) G_LOCAL_NOMBRE_CLIENTE = rs.getString(1).trim();
                        G_LOCAL_APELLIDO_CLIENTE = rs.getString(3).trim();
                        G_LOCAL_DIRECCION_CLIENTE = rs.getString(6);
                        G_LOCAL_CIUDAD_CLIENTE = rs.getString(8);
                        G_LOCAL_TELEFONO_CLIENTE = rs.getString(4);
                        G_LOCAL_OBSERVACIONES_CLIENTE = rs.getString(11);
                    }

                    connection.close();
                }

            } catch (Exception ex) {
                // This runs on a background thread without a Looper, so the toast is posted to the
                // UI thread.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show());
            }
            // Si no existe en clientes, se busca en zclidb y se registra como cliente nuevo
            if (G_LOCAL_NOMBRE_CLIENTE.isEmpty()) {
                G_LOCAL_NOMBRE_CLIENTE = "";
                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connection = conectionHelper.connectionclass();

                    if (connection != null) {
                        // COALESCE turns NULL columns into '', so the trims below cannot fail on
                        // null.
                        String query = "Select COALESCE(nombre,''), COALESCE(apellido,'') from NISSI2.dbo.zclidb where codigo = ? ";
                        PreparedStatement st = connection.prepareStatement(query);
                        st.setString(1, RUC_CUENTA.getText().toString());
                        ResultSet rs = st.executeQuery();
                        while (rs.next()) {
                            // The name joins nombre and apellido with a space; for example "Ana"
                            // and "Perez" give "Ana Perez". Because of that space, any matching
                            // row yields a non-empty string, even when both columns are blank.
                            G_LOCAL_NOMBRE_CLIENTE = rs.getString(1).trim() + " " + rs.getString(2).trim();

                        }
                        connection.close();
                        // Still empty here means zclidb had no row for this code, so nothing is
                        // registered.
                        if (G_LOCAL_NOMBRE_CLIENTE.isEmpty()) {
                            G_CLIENTE_NUEVO = false;
                        } else {
                            G_CLIENTE_NUEVO = true;
                            try {
                                // A new connection is opened because the one used for the zclidb
                                // query was closed above.
                                Connection connection1 = conectionHelper.connectionclass();
                                if (connection1 != null) {
                                    Calendar.getInstance();
                                    // The new identificador is computed inside the statement as
                                    // MAX+1, or 1 when the table is empty. The table name has no
                                    // database prefix, so it resolves in the connection's default
                                    // database.
                                    String query_guardar_cliente = "insert into clientes (identificador, codigo, nombre, apellido1, apellido2, genero, estado_civil, apellido_casada, telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, contacto1, contacto2, representante, contador, ruc_contad, legajo, nombre_cuenta, tipo_personeria, ruc_anterior, ruc_actual,dv , email_empresarial, sucursal, fecha_ingreso, estado, fecha_inactivacion, situacion, vendedor, cobrador, zona_venta, zona_cobranza, lista, calificacion, habilitacion_venta, limite_credito, dias_pago1, dias_pago2, dias_pago3, observaciones, clase_de_cliente, grupo_cliente, municipios_cobranzas, zona_dias,  nombre_referencia1, apellido1_referencia1, apellido2_referencia1, direccion_referencia1, ciudad_referencia1, pais_referencia1, email_referencia1, iniciales_referencia1, telefono1_referencia1, telefono2_referencia1, fax_referencia1, nombre_referencia2, apellido1_referencia2, apellido2_referencia2, direccion_referencia2, ciudad_referencia2, pais_referencia2, email_referencia2, iniciales_referencia2, telefono1_referencia2, telefono2_referencia2, fax_referencia2, cuenta_catastral, fecha_nacimiento, categoria, cartera, reclamador, datos_adicionales, vtodocto, gps1,carnet_diplomatico, vto_carnet_dip, referencia, conyuge, codeudor, restringir_lista) values((select COALESCE(MAX(identificador),0)+1 from clientes),?,?, '', '', 'MASCULINO', 'SOLTERO/A' ,'','','','','','','','','','','','','','','', ?, ?, 'JURIDICA', '', ?, '' ,'', '0', GETDATE(), 'ACTIVO', GETDATE(), '0', ?, '0', '0', '0', ?, '', 'S', 0.00, '', '', '', '', '', '' ,'','', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', '','', getdate(), '1', '0', '0' ,'NO', GETDATE() , '', 'NO', GETDATE() , '', '', '','SI') ";
                                    PreparedStatement st_guardar_cliente = connection1.prepareStatement(query_guardar_cliente);
                                    // The seven parameters go to these columns in order:
                                    // codigo=RUC, nombre=name, legajo=RUC, nombre_cuenta=name,
                                    // ruc_actual=RUC, vendedor=lusuario, lista=llista. All the
                                    // other columns take literal defaults.
                                    st_guardar_cliente.setString(1, RUC_CUENTA.getText().toString());
                                    st_guardar_cliente.setString(2, G_LOCAL_NOMBRE_CLIENTE.toString().trim());
                                    st_guardar_cliente.setString(3, RUC_CUENTA.getText().toString());
                                    st_guardar_cliente.setString(4, G_LOCAL_NOMBRE_CLIENTE.toString());
                                    st_guardar_cliente.setString(5, RUC_CUENTA.getText().toString());
                                    st_guardar_cliente.setString(6, String.valueOf(ConectionHelper.lusuario));
                                    st_guardar_cliente.setString(7, String.valueOf(ConectionHelper.llista));
                                    // Caps the insert at ConectionHelper.G_TIMEOUT seconds, so a
                                    // blocked table cannot hold up the task indefinitely.
                                    st_guardar_cliente.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                                    st_guardar_cliente.executeUpdate();
                                    connection1.close();
                                }
                            } catch (SQLException ignored) {
                            }
                        }
                    }

                } catch (Exception ignored) {
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground and shows the spinner for the whole lookup.
         */
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread after doInBackground. When no name was found, or a lookup failed,
         * the invoice-name field is cleared rather than left with a stale value.
         */
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            if (G_LOCAL_NOMBRE_CLIENTE.length() > 0) {
                NOMBRE_CUENTA_PARA_FACTURA.setText(G_LOCAL_NOMBRE_CLIENTE);

            } else {
                NOMBRE_CUENTA_PARA_FACTURA.setText("");
            }
        }
    }
}
