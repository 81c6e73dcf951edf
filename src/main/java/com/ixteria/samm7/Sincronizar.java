/*
 * Copies reference data from a remote SQL database into the local DbHelper store when this screen
 * opens, then closes the screen. onCreate keeps the screen on and starts an AsyncTask whose
 * background method runs five copy steps in a fixed order: price lists, cash registers, cashiers,
 * companies and clients. Each step opens its own connection through ConectionHelper, runs one
 * query, clears the matching local table once that query has returned, and inserts each row. The
 * price-list and client steps also publish a percentage to the progress bar, and an exception in
 * any step sets a flag that the UI-thread completion handler turns into an error title and toast.
 */
package com.ixteria.samm7;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Sincronizar extends AppCompatActivity {
    /**
     * Assigned in onCreate before the task starts, and changed only from the task's UI-thread
     * callbacks.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the progressBar and lbl_titulo_sincronizacion ids, because the
        // task looks both up.
        setContentView(R.layout.activity_sincronizar);
        // Evitar que la pantalla se apague mientras se sincroniza ...
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Inicializar el ProgressBar
        progressBar = findViewById(R.id.progressBar);

        // Ejecutar la tarea de sincronización en segundo plano
        new LeerClientesTask().execute();

    } // fin de On Create

    public void Sincronizar(View view){

        // Only shows a toast; it starts no copy work itself, since syncing is triggered from
        // onCreate.
        Toast toast = Toast.makeText(getApplicationContext(), "Sincronizacion finalizada ", Toast.LENGTH_LONG);
        toast.show();
    }

    // Cuenta los registros del ResultSet y deja el cursor al principio
    private int getTotalClientes(ResultSet resultSet) throws SQLException {
        // Requires a scrollable ResultSet, because JDBC throws SQLException from last() on a
        // forward-only one; with no rows, getRow() returns 0.
        resultSet.last();
        int total = resultSet.getRow();
        resultSet.beforeFirst();
        return total;
    }

    /**
     * As a non-static inner class it can use the activity's progressBar, findViewById and
     * getApplicationContext; its progress values are integer percentages.
     */
    private class LeerClientesTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Written by the catch blocks of the five copy steps on the background thread, and read in
         * onPostExecute after doInBackground has finished.
         */
        private boolean huboError = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Mostrar el ProgressBar antes de empezar la tarea
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... voids) {

                // Each step catches its own exceptions, so a failure in one still lets the later
                // steps run; a step whose connection comes back null is skipped without touching
                // this flag.
                LeerListas();   // listas de precios y descuentos
                LeerCajas();    // cajas donde se puede registrar ventas
                LeerCajeros();  // cajeros
                LeerEmpresas(); // Datos de las empresas
                LeerClientes(); // Sincronizar todos los clientes off line

            return null;
        }

        // Actualizar el progreso del ProgressBar
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the first value of each batch is applied; lists and clients each drive the bar
            // from 0 to 100 in turn, so it restarts when the client step begins.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Ocultar el ProgressBar una vez finalizada la tarea
            progressBar.setVisibility(View.GONE);

            // mostrar el 100% en el titulo
            TextView etxTitulo = (TextView)findViewById(R.id.lbl_titulo_sincronizacion);
            // Every step reports its errors; if one failed the user is told.
            etxTitulo.setText(huboError ? "Error" : "100%");
            // The title shows "100%" on success even if some steps were skipped for a null
            // connection, since only caught exceptions set the flag.
            if (huboError) {
                Toast.makeText(getApplicationContext(), "Error en la sincronizacion", Toast.LENGTH_LONG).show();
            }

            // cerrar esta pantalla
            finish();
        }


    /**
     * Uses the same filter on nombre as the client query in LeerClientes, so the count matches the
     * rows that loop will visit; returns 0 when the connection is null or the query throws.
     */
    private int LeerTotalClientes(){
        String query;
        Integer LTOTAL=0;
        DbHelper databaseHelper = new DbHelper(getApplicationContext());
        try{
            ConectionHelper conStr=new ConectionHelper();
            Connection conect= conStr.connectionclass();
            if(conect != null){
                query = "Select COUNT(*) from clientes where 1=1 AND LEN(nombre) > 0 ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);

                // COUNT(*) yields a single row, so the loop runs once and keeps that value.
                while(rs.next()){
                    LTOTAL= rs.getInt(1);
                }
                conect.close();
            }
        } catch (Exception ex){
        }
        return LTOTAL;
    }

    /**
     * Counts every row in listas with no filter, matching the LeerListas query; returns 0 on a
     * null connection or exception.
     */
    private int LeerTotalListas(){
        String query;
        Integer LTOTAL=0;
        DbHelper databaseHelper = new DbHelper(getApplicationContext());
        try{
            ConectionHelper conStr=new ConectionHelper();
            Connection conect= conStr.connectionclass();
            if(conect != null){
                query = "Select COUNT(*) from listas  ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);
                while(rs.next()){
                    LTOTAL= rs.getInt(1);
                }
                conect.close();
            }
        } catch (Exception ex){
        }
        return LTOTAL;
    }


    private void LeerClientes(){
        String query;
        DbHelper databaseHelper = new DbHelper(getApplicationContext());
        try{
            ConectionHelper conStr=new ConectionHelper();
            Connection conect= conStr.connectionclass();
            if(conect != null){
                query = "Select codigo, nombre, apellido1, ruc_actual, telefono1, pais, ciudad, email_empresarial, estado from clientes where 1=1 AND LEN(nombre) > 0 ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);

                // Runs only after executeQuery has returned, so a failed remote query leaves the
                // existing local clients untouched.
                databaseHelper.BorrarClientes();
                // Opens a second connection for the count while this one is still open.
                int  TotalClientes = LeerTotalClientes();
                int  progresoActual = 0;

                while(rs.next()){
                    databaseHelper.GuardarCliente(rs.getString(1),
                                                  rs.getString(2),rs.getString(3),rs.getString(4),
                                                  rs.getString(5),rs.getString(6),rs.getString(7),
                                                  rs.getString(8),rs.getString(9));

                    progresoActual++;
                    // Example: after the 3rd of 40 clients, 3 / 40f = 0.075, times 100 is 7.5, and
                    // the cast gives 7. If the count came back 0 while rows exist, the float
                    // division gives Infinity and the cast yields Integer.MAX_VALUE.
                    int progreso = (int) ((progresoActual / (float) TotalClientes) * 100);
                    publishProgress(progreso);
                }
                conect.close();
            }
        } catch (Exception ex){
            huboError = true;
        }
    }

        public void LeerEmpresas(){
            String query;
            DbHelper databaseHelper = new DbHelper(getApplicationContext());
            try{
                ConectionHelper conStr=new ConectionHelper();
                Connection conect= conStr.connectionclass();
                if(conect != null){
                    // The 18 columns are passed positionally, so their order here must match the
                    // parameter order of GuardarDatosEmpresas.
                    query = "Select codigo, nombre, ruc, telefono1, telefono2, fax, direccion, ciudad, pais, e_mail, iniciales, razon_social, representante, contador, ruc_contad ,data_base, eslogan, nombre_empresa from empresas where 1=1 ";
                    Statement st = conect.createStatement();
                    ResultSet rs = st.executeQuery(query);

                    // Companies publish no progress, so the bar keeps its last value during this
                    // step.
                    databaseHelper.BorrarEmpresas();

                    while(rs.next()){
                        databaseHelper.GuardarDatosEmpresas(rs.getString(1),
                                                                rs.getString(2),rs.getString(3),rs.getString(4),
                                                                rs.getString(5),rs.getString(6),rs.getString(7),
                                                                rs.getString(8),rs.getString(9),rs.getString(10),
                                                                rs.getString(11),rs.getString(12),rs.getString(13),
                                                                rs.getString(14),rs.getString(15),rs.getString(16),
                                                                rs.getString(17),rs.getString(18));
                    }
                    conect.close();
                }
            } catch (Exception ex){
                huboError = true;
            }
        }

        public void LeerListas(){
            String query;
            DbHelper databaseHelper = new DbHelper(getApplicationContext());
            try{
                ConectionHelper conStr=new ConectionHelper();
                Connection conect= conStr.connectionclass();
                if(conect != null){
                    query = "Select lista, nombre_lista, moneda, cambio, descuento, cantidad_minima, estado from listas where 1=1 ";
                    Statement st = conect.createStatement();
                    ResultSet rs = st.executeQuery(query);
                    // The local lists are cleared before the total is read, and the total comes
                    // from a separate connection.
                    databaseHelper.BorrarListas();

                    int  TotalListas = LeerTotalListas();
                    int  progresoActual = 0;

                    while(rs.next()){
                        // Columns 4 and 5 are read as doubles, and column 6 (cantidad_minima) is
                        // selected but not passed on.
                        databaseHelper.GuardarListas(rs.getString(1),rs.getString(2),rs.getString(3),rs.getDouble(4),rs.getDouble(5),rs.getString(7));
                        progresoActual++;
                        // Same percentage formula as the client loop: for example, 1 of 4 lists
                        // gives 25.
                        int progreso = (int) ((progresoActual / (float) TotalListas) * 100);
                        publishProgress(progreso);
                    }
                    conect.close();
                }
            } catch (Exception ex){
                huboError = true;
            }
        }

        public void LeerCajeros(){
            String query;
            DbHelper databaseHelper = new DbHelper(getApplicationContext());
            try{
                ConectionHelper conStr=new ConectionHelper();
                Connection conect= conStr.connectionclass();
                if(conect != null){

                    query = "Select cajero, nombre_cajero, sucursal, usuario, caja, fecha_habilitacion, estado from cajeros where 1=1 ";
                    Statement st = conect.createStatement();
                    ResultSet rs = st.executeQuery(query);
                    // Cashiers, like cash registers, replace the local table wholesale and publish
                    // no progress.
                    databaseHelper.BorrarCajeros();

                    while(rs.next()){
                        databaseHelper.GuardarCajeros(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5),
                                rs.getString(6),rs.getString(7));  // Guardar cajero
                    }
                    conect.close();
                }
            } catch (Exception ex){
                huboError = true;
            }
        }

        public void LeerCajas(){
            String query;
            DbHelper databaseHelper = new DbHelper(getApplicationContext());
            try{
                ConectionHelper conStr=new ConectionHelper();
                Connection conect= conStr.connectionclass();
                if(conect != null){
                    query = "Select caja, nombre_caja, sucursal, estado, fecha_habilitacion, visualizar_importe from cajas where 1=1 ";
                    Statement st = conect.createStatement();
                    ResultSet rs = st.executeQuery(query);
                    // Replaces all local cash registers with the six columns selected above, in
                    // the same order.
                    databaseHelper.BorrarCajas();

                    while(rs.next()){
                        databaseHelper.GuardarCajas(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),
                                                   rs.getString(5),rs.getString(6));
                    }
                    conect.close();
                }
            } catch (Exception ex){
                huboError = true;
            }
        }

        /**
         * Has the same scrollable ResultSet requirement as the activity's copy of this method.
         */
        private int getTotalClientes(ResultSet resultSet) throws SQLException {
            resultSet.last(); // Mover el cursor al último registro
            int total = resultSet.getRow(); // Obtener el número de fila actual (el total de registros)
            resultSet.beforeFirst(); // Mover el cursor de vuelta al principio
            return total;
        }
    }

    // ***************************************************************************************************
    // ****** Metodos originales *************************************************************************
    // ***************************************************************************************************

    public void LeerClientes_original(){
        // Runs the same client copy as the task's LeerClientes, but publishes no progress and
        // swallows exceptions without recording them; it runs on whatever thread calls it.
        String query;
        DbHelper databaseHelper = new DbHelper(getApplicationContext());
        try{
            ConectionHelper conStr=new ConectionHelper();
            Connection conect= conStr.connectionclass();
            if(conect != null){

                query = "Select codigo, nombre, apellido1, ruc_actual, telefono1, pais, ciudad, email_empresarial, estado from clientes where 1=1 AND LEN(nombre) > 0 ";
                Statement st = conect.createStatement();
                ResultSet rs = st.executeQuery(query);

                // actualizar registro cliente
                databaseHelper.BorrarClientes();
                // Each row is saved in query column order, so the select list and GuardarCliente's
                // parameter order must stay aligned.
                while(rs.next()){
                    databaseHelper.GuardarCliente(rs.getString(1),
                            rs.getString(2),rs.getString(3),rs.getString(4),
                            rs.getString(5),rs.getString(6),rs.getString(7),
                            rs.getString(8),rs.getString(9));
                }
                conect.close();
            }
        } catch (Exception ex){
        }
    }
}
