/*
 * Shows and edits one user's invoice print settings: company details, authorization number,
 * validity range, footer text and copy count from format_comp_venta for document type 'FTR', plus
 * two prefixes from Fac_datos_predef. onCreate fills both validity fields with today's date,
 * enables saving only for the ADMINISTRADOR session type, then calls cargar_datos, whose rows
 * overwrite those defaults. guardar writes the edited fields back with two separate UPDATEs keyed
 * by conStr.lusuario and closes the screen only when both ran. The two picker methods open
 * DatePickerFragment, and each writes the chosen day into one validity field.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimbradoFacturacion extends AppCompatActivity {

    /**
     * Captured when the activity object is created; onCreate reads today's default dates from it.
     */
    Calendar c = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_timbrado_facturacion);
        // Pads the root view by the system bar insets so content is not drawn under the status and
        // navigation bars once edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        int mYear = c.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added; DecimalFormat "00" then pads, e.g. day 5
        // and month index 2 give "05/03/" followed by the year.
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DecimalFormat formato = new DecimalFormat("00");
        TextView txt_Fecha_inicio = (TextView)findViewById(R.id.txt_valido_desde_COMPROBANTE_VENTA);
        // These defaults survive only if cargar_datos finds no format row or fails before the
        // dates; a found row replaces both.
        txt_Fecha_inicio.setText(formato.format(mDay) + "/" + formato.format(mMonth) + "/" + mYear);
        TextView txt_Fecha_fin = (TextView)findViewById(R.id.txt_valido_hasta_COMPROBANTE_VENTA);
        txt_Fecha_fin.setText(formato.format(mDay) + "/" + formato.format(mMonth) + "/" + mYear);

        // Only the exact string ADMINISTRADOR enables the save button; any other session type gets
        // a disabled button, while cerrar still works.
        if (servidor.G_SESION_TIPO_USUARIO.equals("ADMINISTRADOR")){
            final Button GGUARDAR = (Button)findViewById(R.id.btn_GuardarParametrosTIMBRADO);
            GGUARDAR.setEnabled(true);
        }else{
            final Button GGUARDAR = (Button)findViewById(R.id.btn_GuardarParametrosTIMBRADO);
            GGUARDAR.setEnabled(false);
        }

        // Called after the defaults are set, so loaded values replace them.
        cargar_datos();



    }

    /**
     * Runs two independent query blocks, each with its own connection and its own catch, so a
     * failure loading the format still lets the prefixes load, and the reverse. A null connection
     * skips its block without any message.
     */
    private void cargar_datos(){
        try {
            ConectionHelper conStr = new ConectionHelper();
            Connection con = conStr.connectionclass();
            String query = null;
            Boolean L_ENCUENTRA_FORMATO = false;

            if(con == null)
            {

            }
            else
            {
                // The user is bound as a parameter, while the database name from base_cliente is
                // joined into the text because identifiers cannot be bound.
                query = " select * from "+conStr.base_cliente+".DBO.format_comp_venta where usuario = ? and tipo_documento = 'FTR' ";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, conStr.lusuario);
                ResultSet rs = st.executeQuery();

                // Each matching row overwrites every field, so with several rows the last one read
                // is what the screen shows.
                while (rs.next()) {
                    EditText NombreEmpresa = (EditText) findViewById(R.id.txt_NombreEmpresa_COMPROBANTE_VENTA);
                    EditText NombreTitular = (EditText) findViewById(R.id.txt_NombreTitular_COMPROBANTE_VENTA);
                    EditText Eslogan = (EditText) findViewById(R.id.txt_Eslogan_COMPROBANTE_VENTA);
                    EditText Ruc = (EditText) findViewById(R.id.txt_Ruc_COMPROBANTE_VENTA);
                    EditText Direccion1 = (EditText) findViewById(R.id.txt_direccion_COMPROBANTE_VENTA);
                    EditText Direccion2 = (EditText) findViewById(R.id.txt_direccion2_COMPROBANTE_VENTA);
                    EditText Telefono = (EditText) findViewById(R.id.txt_telefono_COMPROBANTE_VENTA);
                    EditText Timbrado = (EditText) findViewById(R.id.txt_timbrado_COMPROBANTE_VENTA);
                    EditText ValidoDesde = (EditText) findViewById(R.id.txt_valido_desde_COMPROBANTE_VENTA);
                    EditText ValidoHasta = (EditText) findViewById(R.id.txt_valido_hasta_COMPROBANTE_VENTA);
                    EditText MensajePie = (EditText) findViewById(R.id.txt_mensaje_pie_COMPROBANTE_VENTA);
                    EditText CantidadCopias = (EditText) findViewById(R.id.txt_COPIAS_COMPROBANTE_VENTA);


                    String L_FORMATO_ID = rs.getString("descripcion");
                    String L_FORMATO_TIPO_COMPROBANTE = rs.getString("tipo_comp");
                    String L_FORMATO_NOMBRE_SOCIEDAD = rs.getString("nombre_sociedad");
                    NombreEmpresa.setText(L_FORMATO_NOMBRE_SOCIEDAD);
                    String L_FORMATO_TITULAR = rs.getString("titular");
                    NombreTitular.setText(L_FORMATO_TITULAR);
                    String L_FORMATO_ESLOGAN = rs.getString("eslogan");
                    Eslogan.setText(L_FORMATO_ESLOGAN);
                    String L_FORMATO_RIF = rs.getString("rif");
                    Ruc.setText(L_FORMATO_RIF);
                    String L_FORMATO_DIRECCION1 = rs.getString("direccion1");
                    Direccion1.setText(L_FORMATO_DIRECCION1);
                    String L_FORMATO_DIRECCION2 = rs.getString("direccion2");
                    Direccion2.setText(L_FORMATO_DIRECCION2);
                    String L_FORMATO_TELEFONO = rs.getString("telefono");
                    Telefono.setText(L_FORMATO_TELEFONO);
                    String L_FORMATO_AUTORIZACION = rs.getString("autorizacion");
                    Timbrado.setText(L_FORMATO_AUTORIZACION);

                    // Dates arrive as yyyy-MM-dd and are shown as dd/MM/yyyy, the same form the
                    // pickers and defaults write. A null or unparsable value throws, jumps to the
                    // catch and leaves the later fields unfilled.
                    String fechaBD = rs.getString("valido_desde");
                    SimpleDateFormat formatoBD = new SimpleDateFormat("yyyy-MM-dd");
                    Date fecha = formatoBD.parse(fechaBD);
                    SimpleDateFormat formatoDeseado = new SimpleDateFormat("dd/MM/yyyy");
                    String fechaFormateada = formatoDeseado.format(fecha);
                    ValidoDesde.setText(fechaFormateada);

                    String fechaBDH = rs.getString("valido_hasta");
                    SimpleDateFormat formatoBDH = new SimpleDateFormat("yyyy-MM-dd");
                    Date fechaH = formatoBDH.parse(fechaBDH);
                    SimpleDateFormat formatoDeseadoH = new SimpleDateFormat("dd/MM/yyyy");
                    String fechaFormateadaH = formatoDeseadoH.format(fechaH);
                    ValidoHasta.setText(fechaFormateadaH);

                    String L_FORMATO_MENSAJE_PIE = rs.getString("mensaje_pie");
                    MensajePie.setText(L_FORMATO_MENSAJE_PIE);
                    String L_CANTIDAD_COPIAS  = rs.getString("copias");
                    CantidadCopias.setText(L_CANTIDAD_COPIAS);

                    // Set once any row is read; stays false only when the query returns nothing.
                    L_ENCUENTRA_FORMATO = true;

                }

                con.close();

                // No format row for this user: a bell sound plays and an alert explains it,
                // leaving the today defaults in place.
                if(L_ENCUENTRA_FORMATO == false){
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
                    mp.start();
                    new AlertDialog.Builder(this)
                            .setTitle("FORMATO NO ASIGNADO")
                            .setMessage("El usuario no posee ningun formato de factura")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null)
                            .show();

                }

            }


        }
        catch (Exception ex)
        {
            try {
                // The exception text is shown to the user; the inner catch keeps a failing toast
                // from escaping cargar_datos.
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch(Exception ex2 )
            {

            }
        }

        try {
            ConectionHelper conStr = new ConectionHelper();
            Connection con = conStr.connectionclass();
            String query = null;
            Boolean L_ENCUENTRA_FORMATO = false;

            if(con == null)
            {

            }
            else
            {
                // Only rows with T800 = 'NO' supply the prefixes; as above, the last matching row
                // wins.
                query = " select * from Fac_datos_predef where usuario = ? and T800 = 'NO' ";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, conStr.lusuario);
                ResultSet rs = st.executeQuery();

                while (rs.next()) {
                    EditText Prefijo1 = (EditText) findViewById(R.id.txt_prefijo1_COMPROBANTE_VENTA);
                    EditText Prefijo2 = (EditText) findViewById(R.id.txt_prefijo2_COMPROBANTE_VENTA);
                    Prefijo1.setText(rs.getString("PRE_FTR_A"));
                    Prefijo2.setText(rs.getString("PRE_FTR_B"));

                }

                con.close();

            }


        }
        catch (Exception ex)
        {
            try {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch(Exception ex2 )
            {

            }
        }

    }

    /**
     * Leaves the screen without saving; any edits on it are discarded.
     */
    public void cerrar (View view){

        finish();

    }

    /**
     * Writes the format fields, then the prefixes, as two independent updates. If either update
     * fails or has no connection, a message is shown and the screen stays open.
     */
    public void guardar (View view){
        // Starts false and is set by either block on a null connection or any exception, so one
        // failure is enough to keep the screen open.
        boolean L_ERROR_GUARDAR = false;

        try {
            EditText NombreEmpresa = (EditText) findViewById(R.id.txt_NombreEmpresa_COMPROBANTE_VENTA);
            EditText NombreTitular = (EditText) findViewById(R.id.txt_NombreTitular_COMPROBANTE_VENTA);
            EditText Eslogan = (EditText) findViewById(R.id.txt_Eslogan_COMPROBANTE_VENTA);
            EditText Ruc = (EditText) findViewById(R.id.txt_Ruc_COMPROBANTE_VENTA);
            EditText Direccion1 = (EditText) findViewById(R.id.txt_direccion_COMPROBANTE_VENTA);
            EditText Direccion2 = (EditText) findViewById(R.id.txt_direccion2_COMPROBANTE_VENTA);
            EditText Telefono = (EditText) findViewById(R.id.txt_telefono_COMPROBANTE_VENTA);
            EditText Timbrado = (EditText) findViewById(R.id.txt_timbrado_COMPROBANTE_VENTA);
            EditText ValidoDesde = (EditText) findViewById(R.id.txt_valido_desde_COMPROBANTE_VENTA);
            EditText ValidoHasta = (EditText) findViewById(R.id.txt_valido_hasta_COMPROBANTE_VENTA);
            EditText MensajePie = (EditText) findViewById(R.id.txt_mensaje_pie_COMPROBANTE_VENTA);
            EditText CantidadCopias = (EditText) findViewById(R.id.txt_COPIAS_COMPROBANTE_VENTA);

            ConectionHelper conStr = new ConectionHelper();
            Connection con = conStr.connectionclass();

            if (con != null) {

                String query = " UPDATE "+conStr.base_cliente+".DBO.format_comp_venta set nombre_sociedad = ?, titular = ?, eslogan = ?, rif = ?, direccion1 = ?, direccion2 = ?, telefono = ?, autorizacion = ?, valido_desde = ?, valido_hasta = ?, mensaje_pie = ?, copias = ? where usuario = ? and tipo_documento = 'FTR' ";
                PreparedStatement st = con.prepareStatement(query);
                // G_TIMEOUT bounds how long the update may run before the driver gives up and the
                // catch marks the save as failed.
                st.setQueryTimeout(conStr.G_TIMEOUT);
                st.setString(1, NombreEmpresa.getText().toString());
                st.setString(2, NombreTitular.getText().toString());
                st.setString(3, Eslogan.getText().toString());
                st.setString(4, Ruc.getText().toString());
                st.setString(5, Direccion1.getText().toString());
                st.setString(6, Direccion2.getText().toString());
                st.setString(7, Telefono.getText().toString());
                st.setString(8, Timbrado.getText().toString());
                // Both dates are sent as the text shown, in the dd/MM/yyyy form the load and
                // pickers give them.
                st.setString(9, ValidoDesde.getText().toString());
                st.setString(10, ValidoHasta.getText().toString());
                st.setString(11, MensajePie.getText().toString());
                // A comma is turned into a dot, so "2,5" is sent as "2.5".
                st.setString(12, CantidadCopias.getText().toString().replace(",","."));
                // Rows are matched by this user only; if none match, the update changes nothing
                // and still counts as success.
                st.setString(13, conStr.lusuario);
                st.executeUpdate();
                con.close();

            } else {
                L_ERROR_GUARDAR = true;
            }


        }
        catch (Exception ex)
        {
            L_ERROR_GUARDAR = true;
        }

        // Runs even when the first update failed, so the prefixes can be saved while the format is
        // not.
        try {
            EditText Prefijo1 = (EditText) findViewById(R.id.txt_prefijo1_COMPROBANTE_VENTA);
            EditText Prefijo2 = (EditText) findViewById(R.id.txt_prefijo2_COMPROBANTE_VENTA);

            ConectionHelper conStr = new ConectionHelper();
            Connection con = conStr.connectionclass();

            if (con != null) {

                String query = " UPDATE "+conStr.base_cliente+".DBO.Fac_datos_predef set PRE_FTR_A = ?, PRE_FTR_B = ? where usuario = ? and T800 = 'NO' ";
                PreparedStatement st = con.prepareStatement(query);
                st.setQueryTimeout(conStr.G_TIMEOUT);
                st.setString(1, Prefijo1.getText().toString());
                st.setString(2, Prefijo2.getText().toString());
                st.setString(3, conStr.lusuario);
                st.executeUpdate();
                con.close();

            } else {
                L_ERROR_GUARDAR = true;
            }


        }
        catch (Exception ex)
        {
            L_ERROR_GUARDAR = true;
        }

        // Closes only when both updates ran.
        if (L_ERROR_GUARDAR) {
            Toast.makeText(getApplicationContext(), "No se pudo guardar", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }

    }

    /**
     * Each call builds a new fragment and gives it a listener that writes into the start-date
     * field only.
     */
    public void showDatePickerDialog3(View v) {

        DialogFragment newFragment = new TimbradoFacturacion.DatePickerFragment();
        ((TimbradoFacturacion.DatePickerFragment) newFragment).setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // +1 because January is zero
                TextView txtResultado = (TextView) findViewById(R.id.txt_valido_desde_COMPROBANTE_VENTA);
                DecimalFormat formato = new DecimalFormat("00");
                // Day 5 in month index 0 becomes "05/01/" followed by the year.
                String selectedDate = formato.format(day) + "/" + formato.format(month+1) + "/" + year;
                txtResultado.setText(selectedDate);
            }
        });

        newFragment.show(getSupportFragmentManager(), "datePicker");


    }

    /**
     * Same flow as showDatePickerDialog3, but the listener fills the end-date field.
     */
    public void showDatePickerDialog_fin(View v) {

        DialogFragment newFragment = new TimbradoFacturacion.DatePickerFragment();
        ((DatePickerFragment) newFragment).setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // +1 because January is zero
                TextView txtResultado = (TextView) findViewById(R.id.txt_valido_hasta_COMPROBANTE_VENTA);
                DecimalFormat formato = new DecimalFormat("00");
                String selectedDate = formato.format(day) + "/" + formato.format(month+1) + "/" + year;
                txtResultado.setText(selectedDate);
            }
        });

        newFragment.show(getSupportFragmentManager(), "datePicker");


    }

    /**
     * Hosts a DatePickerDialog whose result goes to the listener set before show; the fragment's
     * own onDateSet is not passed to the dialog.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private DatePickerDialog.OnDateSetListener listener;

        /**
         * Builds a fragment and sets its listener in one step, the same as new followed by
         * setListener.
         */
        public static TimbradoFacturacion.DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
            TimbradoFacturacion.DatePickerFragment fragment = new TimbradoFacturacion.DatePickerFragment();
            fragment.setListener(listener);
            return fragment;
        }

        public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today's date, not on the date already in the field.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String s = day+"/"+(month+1)+"/"+year;
        }
    }



}
