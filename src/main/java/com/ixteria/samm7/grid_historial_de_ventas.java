/*
 * Shows the signed-in user's sales between two dates and their summed amount, and lets the user
 * start a new sale, open an existing one or cancel one. Searching copies the date fields into
 * static fields of lista_mis_ventas and starts a background task. That task runs CalcularTotal and
 * lista_mis_ventas.getlist() off the main thread, then binds the rows to the ListView and sets an
 * item menu. The screen talks to other screens through static fields on ConectionHelper,
 * lista_mis_ventas and frm_visualizar_venta_det, and through the string extra "datos" in activity
 * results, where "FIN" means reload or close. Cancelling a sale returns its quantities to STOCK,
 * marks the header INACTIVO, deletes its cobranzas_enc rows and, only for delivered sales, copies
 * the header and detail lines into the *_anulados tables.
 */
package com.ixteria.samm7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class grid_historial_de_ventas extends AppCompatActivity {
    //VARIABLES GLOBALES
    String L_FECHA_BUSQUEDA = "";
    /**
     * The two date bounds are copied from the date fields, with spaces removed, in
     * MyTask_LLAMA_FUNCION.onPreExecute. CalcularTotal reads them on the background thread, and an
     * empty value drops that bound from the total's WHERE clause.
     */
    String L_FECHA_BUSQUEDA_FIN = "";
    /**
     * Written by CalcularTotal on the background thread and shown in onPostExecute. It is reset to
     * zero only after the total query has run, so a failed connection leaves the previous total on
     * screen.
     */
    Double L_TOTAL_ACTUAL = 0.00;
    /**
     * Set by VerificarConexion and checked before the first load and before a new sale. When
     * VerificarConexion throws, the flag keeps whatever value it already had.
     */
    Boolean G_CONEXION_CORRECTA = false;
    /**
     * Captured when the activity object is built; onCreate reads today's year, month and day from
     * it to fill both date fields.
     */
    Calendar c = Calendar.getInstance();
    // VARIABLES DE TIEMPO  ACTUAL DEL EQUIPO
    private TextView textView;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once posted, this Runnable re-posts itself every 1000 ms and does no other work.
     */
    private Runnable updateVariable = new Runnable() {
        @Override
        public void run() {
            // Vuelve a programar la ejecución después de 1 segundo
            handler.postDelayed(this, 1000); // 1000 milisegundos = 1 segundo
        }
    };
    /**
     * Its checked state picks "ACTIVO" or "INACTIVO" both for the total query in CalcularTotal
     * and, through lista_mis_ventas.G_ESTADO, for the list query.
     */
    private Switch switchEstadoMisVentas;
    //FIN VARIABLES DE TIEMPO ACTUAL DEL EQUIPO
    SimpleAdapter adPINV;
    //CODIGO PARA LLAMADO DE VENTANA SECUNDARIA
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Handles the SeleccionVentaCondicion screen. "FIN" is passed on to this screen's
                // caller and this screen closes, "CERRAR" only re-enables the new-sale button, any
                // other string prepares a new sale, and a non-OK result re-enables the button. A
                // RESULT_OK without a "datos" extra leaves the button disabled. Launchers must be
                // registered before the activity reaches STARTED, which is why they are built as
                // field initializers.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Verificar si data es nulo y si contiene el extra con la clave "datos"
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            //HABILITAR BOTON
                            try {
                                // The new-sale button was disabled in NuevaVenta before launching;
                                // it is enabled again here, or below when the user backed out.
                                Button txt = (Button) findViewById(R.id.btn_grid_pedidos_nuevo);
                                txt.setEnabled(true);
                            } catch (Exception ex) {

                            }
                            //FIN HABILITAR BOTON
                            if (datos.equals("FIN")) {
                                // Crear un nuevo Intent para devolver los datos
                                Intent returnIntent = new Intent();
                                // Hands the same "FIN" value back to whichever screen launched
                                // this one, then closes this one as well.
                                returnIntent.putExtra("datos", datos);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else if (!datos.equals("CERRAR")) {
                                // Any value other than "FIN" or "CERRAR", including an empty
                                // string, starts MyTask_LLAMA_VENTA, which ends by opening
                                // T700Cliente.
                                IniciarVenta();
                            }
                        }
                    } else {
                        // Covers cancel or back from the launched screen, so the button disabled
                        // in NuevaVenta never stays disabled after a non-OK result.
                        findViewById(R.id.btn_grid_pedidos_nuevo).setEnabled(true);
                    }
                }
            });
    ///FIN DEL CODIGO PARA LLAMADO DE VENTANA SECUNDARIA
    //CODIGO PARABRIR VENTANA TEMPORAL DE ABRIR
    ActivityResultLauncher<Intent> someActivityResultLauncher_abrir = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Result of frm_visualizar_venta_det. Only RESULT_OK with "datos" equal to "FIN"
                // reloads the list; every other outcome leaves the current rows and total as they
                // are.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Verificar si data es nulo y si contiene el extra con la clave "datos"
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("FIN")) {
                                Buscar(null);
                            }
                        }
                    }
                }
            });
    /**
     * Result of T700Cliente after a new sale was prepared. The rule is the same as for the viewer:
     * only RESULT_OK with "FIN" reloads the list.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_fin_pedido = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Verificar si data es nulo y si contiene el extra con la clave "datos"
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");

                            if (datos.equals("FIN")) {
                                Buscar(null);
                            }


                        }
                    }
                }
            });
    ///FIN DE CODIGO PARA VENTANA TEMPORAL DE ABRIR
    @SuppressLint({"MissingInflatedId", "UseSwitchCompatOrMaterialCode"})
    @Override
    //METODO INICIAR
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_grid_historial_de_ventas);
        // EdgeToEdge lets the layout draw under the status and navigation bars. The root view
        // R.id.main is therefore padded by the bar insets so that no control sits beneath them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        //PERMITIR SIEMPRE QUE LA PANTALLA ESTE VISIBLE
        //CANCELAR HORA DE INACTIVDAD
        //ACTIVAR SIEMPRE ENCENDIDO LA PANTALLA
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Calendar.MONTH is zero-based, hence the +1. DecimalFormat("00") pads to two digits, so
        // day 5 with MONTH 2 is written as "05/03/" followed by the four-digit year.
        int mYear = c.get(c.YEAR);
        int mMonth = c.get(c.MONTH) + 1;
        int mDay = c.get(c.DAY_OF_MONTH);
        DecimalFormat formato = new DecimalFormat("00");

        //FECHA INICIO
        TextView txt_Fecha_inicio = (TextView) findViewById(R.id.txt_historial_mis_ventas_fecha);
        // Both fields start on today's date, so the first search covers a one-day range.
        String fechaFormateada = formato.format(mDay) + "/" + formato.format(mMonth) + "/" + mYear;
        txt_Fecha_inicio.setText(fechaFormateada);
        //FIN FECHA INICIO
        //FECHA FINAL

        TextView txt_Fecha_hasta = (TextView) findViewById(R.id.txt_historial_mis_ventas_fecha_hasta);
        String fechaFormateada2 = formato.format(mDay) + "/" + formato.format(mMonth) + "/" + mYear;
        txt_Fecha_hasta.setText(fechaFormateada2);

        //FIN FECHA FINAL
        switchEstadoMisVentas = (Switch) findViewById(R.id.switch_estado_mis_ventas);
        // Obtén el estado del Switch
        boolean switchEstadoMisVentas2 = switchEstadoMisVentas.isChecked();
        // ColorStateList pairs each state array with the color at the same index. The first color
        // applies when checked and the second when unchecked, because a negated attribute
        // (-state_checked) means the state is absent.
        int colorActivo = Color.parseColor("#FFC107"); // Para el caso cuando el Switch está activado
        int colorDesactivado = Color.parseColor("#B0B0B0"); // Para el caso cuando el Switch está desactivado

        // Crear el estado para el track
        int[] trackColors = new int[]{colorActivo, colorDesactivado};
        int[][] trackStates = new int[][]{
                new int[]{android.R.attr.state_checked},   // Estado para cuando el Switch está activado (checked)
                new int[]{-android.R.attr.state_checked}   // Estado para cuando el Switch está desactivado (unchecked)
        };

        // Crear el ColorStateList
        ColorStateList colorStateList = new ColorStateList(trackStates, trackColors);

        // Configura el color del track (fondo del switch)
        switchEstadoMisVentas.setTrackTintList(colorStateList);

        // Ahora realiza una acción según el estado del Switch
        switchEstadoMisVentas.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Toggling writes the filter into the static field that lista_mis_ventas reads, then
            // reloads. CalcularTotal reads the switch itself instead of this field. Before the
            // first toggle nothing here sets G_ESTADO, so the list filter is whatever
            // lista_mis_ventas already holds.
            if (isChecked) {
                lista_mis_ventas.G_ESTADO = "ACTIVO";
            } else {
                lista_mis_ventas.G_ESTADO = "INACTIVO";
            }
            Buscar(null);
        });

        //FIN DEL SWITCH ACTIVO INACTIVO
        VerificarConexion();
        // The first load runs only after a successful connection test. On failure
        // VerificarConexion shows a dialog whose dismissal closes the screen.
        if (G_CONEXION_CORRECTA == true) {
            Buscar(null);

        }
    }

    /**
     * Opens a date picker for the start date through grid_ventas.DatePickerFragment. The listener
     * handed to it writes the chosen date into the start field as dd/MM/yyyy and reloads the list
     * at once.
     */
    public void showDatePickerDialog3(View v) //FECHA 1
    {
        grid_ventas.DatePickerFragment newFragment = grid_ventas.DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // +1 because January is zero
                TextView txtResultado = (TextView) findViewById(R.id.txt_historial_mis_ventas_fecha);
                DecimalFormat formato = new DecimalFormat("00");
                // For example, dayOfMonth 7 and monthOfYear 0 produce "07/01/" plus the year. This
                // matches the format onCreate uses, so both search fields always hold the same
                // text shape.
                String selectedDate = formato.format(dayOfMonth) + "/" + formato.format(monthOfYear + 1) + "/" + year;
                txtResultado.setText(selectedDate);
                Buscar(null);
            }
        });
        // Both pickers share the "datePicker" fragment tag. Only the listener passed to
        // newInstance decides which field receives the date.
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Same flow as the start-date picker, but it fills the end-date field, which becomes the upper
     * bound for the list and the total.
     */
    public void showDatePickerDialog_hasta(View v) //FECHA 2
    {
        grid_ventas.DatePickerFragment newFragment = grid_ventas.DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // +1 because January is zero
                TextView txtResultado = (TextView) findViewById(R.id.txt_historial_mis_ventas_fecha_hasta);
                DecimalFormat formato = new DecimalFormat("00");
                String selectedDate = formato.format(dayOfMonth) + "/" + formato.format(monthOfYear + 1) + "/" + year;
                txtResultado.setText(selectedDate);
                Buscar(null);
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Returns "FIN" with RESULT_OK to whichever screen launched this one, then closes. Any
     * exception is swallowed and the screen stays open.
     */
    public void Cerrar(View view) {//CERRAR
        try {

            String datos = "FIN";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", datos);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception ex) {

        }

    }//FIN DEL METODO CERRAR

    /**
     * Tests the connection again before every new sale. If the test fails, the error dialog closes
     * the screen and nothing is launched.
     */
    public void NuevaVenta(View view)//NUEVO PEDIDO
    {
        try {
            VerificarConexion();
            if (G_CONEXION_CORRECTA == true) {
                // The view must be the pressed Button, because it is cast and disabled here.
                Button NUEVO_PEDIDO = (Button) view;
                // Disabling the button blocks a second launch until the DETALLESF callback
                // re-enables it.
                NUEVO_PEDIDO.setEnabled(false);
                Intent proceso = new Intent(this, SeleccionVentaCondicion.class);
                someActivityResultLauncherDETALLESF.launch(proceso);

            }
        } catch (Exception ex) {

        }
    }//FIN DEL NUEVO PEDIDO

    /**
     * The view argument is never read, so every internal caller passes null. AsyncTask.execute
     * runs on the serial executor, so rapid repeated calls queue one full load after another
     * instead of running them at the same time.
     */
    public void Buscar(View view) {
        // Reset before each load for lista_mis_ventas to read. This screen only ever writes false
        // to it.
        lista_mis_ventas.G_MIS_VENTAS = false;
        // Obtén una referencia a tu EditText
        EditText FECHA = findViewById(R.id.txt_historial_mis_ventas_fecha);
        EditText FECHA_HASTA = findViewById(R.id.txt_historial_mis_ventas_fecha_hasta);
        // Spaces are removed so that the text lista_mis_ventas compares contains none. The same
        // cleaned text is copied again into L_FECHA_BUSQUEDA and L_FECHA_BUSQUEDA_FIN when the
        // task starts.
        lista_mis_ventas.G_FECHA = FECHA.getText().toString().replace(" ", "");
        lista_mis_ventas.G_FECHA_HASTA = FECHA_HASTA.getText().toString().replace(" ", "");
        new MyTask_LLAMA_FUNCION().execute();
    }

    /**
     * Opens one connection through ConectionHelper.connectionclass() and closes it at once, only
     * to prove the server can be reached. The test runs on the calling thread, which is the UI
     * thread for both callers here.
     */
    public void VerificarConexion() {

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            if (connect == null)          // Test if connection is created
            {
                G_CONEXION_CORRECTA = false;
                llama_mensaje_error_conexion();

            } else {
                connect.close();

                // On success the screen's pending result becomes RESULT_OK with "DISPONIBLE". It
                // stays that way until a later setResult, such as the "FIN" in Cerrar or in the
                // DETALLESF callback, replaces it.
                String datos = "DISPONIBLE";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", datos);
                setResult(Activity.RESULT_OK, returnIntent);

                G_CONEXION_CORRECTA = true;
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any dismissal of this dialog closes the screen, including the ACEPTAR button, whose null
     * listener just dismisses it. A failed connection therefore never leaves a half-loaded list
     * open.
     */
    public void llama_mensaje_error_conexion() {
        // Crear el constructor del cuadro de diálogo
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("NO SE PUEDE CONECTAR AL SERVIDOR")
                .setMessage("Verifique su conexion y vuelva a intentarlo!")
                .setIcon(R.drawable.wifi32)
                .setNeutralButton("ACEPTAR", null)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Al cerrar el diálogo se cierra la ventana
                finish();
            }
        });
        // Mostrar el cuadro de diálogo
        alertDialog.show();
    }

    /**
     * Reads the current user's vendedor from the ACTIVE dppedcl rows into
     * ConectionHelper.L_MPED_VENDEDOR. With several rows the last one read wins, and with none the
     * field keeps its old value. Every exception is swallowed.
     */
    public void BuscarParametrosMPPAR() {
        try {

            ConectionHelper conectionHelper2 = new ConectionHelper();
            Connection connect2 = conectionHelper2.connectionclass();

            if (connect2 != null) {
                String query2 = " SELECT vendedor FROM dppedcl where usuario = ? AND estado = 'ACTIVO' ";
                PreparedStatement st2 = connect2.prepareStatement(query2);
                st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                st2.setString(1, ConectionHelper.lusuario);
                ResultSet rs2 = st2.executeQuery();
                while (rs2.next()) {
                    try {
                        // A NULL vendedor makes toString() throw. That row is then skipped and the
                        // previous value is kept.
                        ConectionHelper.L_MPED_VENDEDOR = rs2.getString(1).toString() + "";
                    } catch (Exception exception2) {

                    }
                }

                connect2.close();
            }
        } catch (Exception exception) {
            String xDetallesError = exception.getMessage();
        }

    }//FIN BUSCAR PARAMETROS MPPAR

    /**
     * Computes the summed importe_total for the user, the switch's state and the date range into
     * L_TOTAL_ACTUAL. It is called from doInBackground, so it blocks only the worker thread.
     */
    public void CalcularTotal() {
        String l_where = "";
        String L_ESTADO;
        // The switch is read directly here, not through lista_mis_ventas.G_ESTADO.
        if (switchEstadoMisVentas.isChecked() == true)
            L_ESTADO = "ACTIVO";
        else L_ESTADO = "INACTIVO";


        // Each bound adds its own clause only when present, and the binding code below adds values
        // in the same order. The ? positions therefore always line up with the values.
        if (L_FECHA_BUSQUEDA.length() > 0) {
            l_where = " " + l_where + " AND fecha_venta >= ? ";
        }
        if (L_FECHA_BUSQUEDA_FIN.length() > 0) {
            l_where = " " + l_where + " AND fecha_venta <= ? ";
        }

        try {

            ConectionHelper conectionHelper2 = new ConectionHelper();
            Connection connect2 = conectionHelper2.connectionclass();

            if (connect2 != null) {
                // L_ESTADO can only be "ACTIVO" or "INACTIVO", taken from the switch; every other
                // value goes through placeholders.
                String query2 = " SELECT SUM(importe_total) FROM ventas_encabezado where usuario = ? AND estado = '" + L_ESTADO + "' " +
                        l_where + "  ";
                PreparedStatement st2 = connect2.prepareStatement(query2);
                st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                // Placeholders are numbered from 1 upward. With both dates set, 1 is the user, 2
                // the start date and 3 the end date. With only the end date set, that date moves
                // to position 2.
                int parametro = 1;
                st2.setString(parametro++, ConectionHelper.lusuario);
                if (L_FECHA_BUSQUEDA.length() > 0) {
                    st2.setString(parametro++, L_FECHA_BUSQUEDA);
                }
                if (L_FECHA_BUSQUEDA_FIN.length() > 0) {
                    st2.setString(parametro++, L_FECHA_BUSQUEDA_FIN);
                }
                ResultSet rs2 = st2.executeQuery();
                // Sin ventas en el rango la suma es NULL y el total queda en cero
                L_TOTAL_ACTUAL = 0.00;
                while (rs2.next()) {
                    try {
                        // The sum comes back as text; for example "1250.5" parses to 1250.5. A
                        // parse failure is caught and leaves the total at the zero set just above.
                        L_TOTAL_ACTUAL = Double.parseDouble(rs2.getString(1).toString() + "");
                    } catch (Exception exception2) {

                    }
                }

                connect2.close();
            }
        } catch (Exception exception) {
            String xDetallesError = exception.getMessage();
        }

    }

    /**
     * Formats with the es_ES symbols, a period for grouping and a comma for decimals, and with the
     * decimal count held in servidor.G_DECIMALES. For example, 12345.678 with "2" becomes
     * "12.345,68" and with "0" becomes "12.346". Any other setting keeps the locale's default
     * number pattern.
     */
    public static String formatNumber(double number) {

        // Crear un Locale personalizado
        Locale customLocale = new Locale("es", "ES");

        // The cast below assumes getNumberInstance returns a DecimalFormat, which is what the
        // platform returns for this locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        // Aplicar la cantidad de decimales configurada en el servidor
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");
        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");
        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }

        // Formatear el número y devolverlo como una cadena
        return decimalFormat.format(number);
    }

    /**
     * Prepares the database state for a new sale in the background. The task then opens
     * T700Cliente.
     */
    private void IniciarVenta() {
        new MyTask_LLAMA_VENTA().execute();
    }

    //=================TASK PREPARAR NUEVA VENTA=================================//
    private class MyTask_LLAMA_VENTA extends AsyncTask<Void, Void, Void> {
        /**
         * Field initializers run when the task is built in IniciarVenta on the UI thread. This is
         * the same progress bar the list task uses.
         */
        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);

        /**
         * Runs four steps, each in its own try, so a failure in one does not stop the next. It
         * clears the user's venta_temporal_android rows, resets ES_PEDIDO_MPED, picks the next
         * temporary identifier, and loads the negative-stock billing permission. Whatever happens
         * here, onPostExecute still opens T700Cliente.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                ConectionHelper conectionHelper3 = new ConectionHelper();
                Connection connect3 = conectionHelper3.connectionclass();

                if (connect3 != null) {

                    Calendar.getInstance();
                    // This user's temporary rows are deleted before the maximum is taken. The new
                    // identifier can drop only when this user held the highest one.
                    String query3 = "DELETE FROM venta_temporal_android WHERE usuario = ? ";
                    PreparedStatement st3 = connect3.prepareStatement(query3);
                    st3.setString(1, ConectionHelper.lusuario);
                    st3.executeUpdate();
                    connect3.close();
                }
            } catch (Exception ex) {

            }
            try {
                // Cleared before every new sale prepared from this screen.
                ConectionHelper.ES_PEDIDO_MPED = false;

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show();
                return null;
            }
            //==OBTENER EL NUEVO CORRELATIVO == //
            try {

                ConectionHelper conectionHelper_ID = new ConectionHelper();
                Connection connect_ID = conectionHelper_ID.connectionclass();
                if (connect_ID != null) {

                    Double G_IDENTIFICADOR_TEMPORAL;
                    // The maximum is taken over the whole table, for every user. COALESCE returns
                    // 0 on an empty table, so the first identifier is 1.
                    String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                    Statement stID = connect_ID.createStatement();
                    ResultSet rsID = stID.executeQuery(queryID);
                    while (rsID.next()) {
                        G_IDENTIFICADOR_TEMPORAL = 0.00;
                        G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rsID.getString(1));
                        G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + 1;

                        // The value is kept as the text of a Double. For example, a stored maximum
                        // of "41" becomes 42.0 and is saved as "42.0".
                        ConectionHelper.G_IDENTIFICADOR_TEMPORAL = "" + G_IDENTIFICADOR_TEMPORAL;
                    }
                    connect_ID.close();
                }

            } catch (Exception exID) {
                try {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "DETALLES " + exID, Toast.LENGTH_LONG).show());
                } catch (Exception exerror) {

                }
            }
            //==FIN OBTENER EL NUEVO CORRELATIVO

            // BUSCAR SI EL USUARIO PUEDE FACTURAR CON STOCK NEGATIVO
            try {
                String query_permiso;
                try {
                    ConectionHelper conectionHelper = new ConectionHelper();
                    Connection connection = conectionHelper.connectionclass();
                    if (connection != null) {
                        // The permission column is read by name from each row, and the last row
                        // decides. "S" enables billing into negative stock and "N" disables it.
                        // Any other text shows a toast and leaves the flag as it was. A NULL
                        // column throws, and the outer catch reports it as "Problema de conexion
                        // 865".
                        query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                        PreparedStatement st_permiso = connection.prepareStatement(query_permiso);
                        st_permiso.setString(1, ConectionHelper.lusuario);
                        ResultSet rs_permiso = st_permiso.executeQuery();

                        while (rs_permiso.next()) {

                            String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                            if (facturacion_permitir_facturar_negativo.toString().equals("S"))
                            {

                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                            } else if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                            } else {
                                // Toast.makeText on a background thread needs a Looper, so the
                                // toast is posted to the UI thread.
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show());
                            }

                        }
                        connection.close();


                    } else {
                        // doInBackground runs off the main thread, so every toast in it is posted
                        // with runOnUiThread.
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show());
                    }
                } catch (SQLException ex_sql) {
                    ex_sql.getMessage();
                    // A SQLException gets its own message, 832. Other exceptions fall through to
                    // the outer catch and show 865.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show());
                }
            } catch (Exception exception) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show());
            }
            // FIN BUSCAR SI EL USUARIO PUEDE FACTURAR CON STOCK NEGATIVO

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Este método se ejecuta en el hilo principal antes de doInBackground
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the UI thread after every background step, whether each one succeeded or failed.
         * The T700Cliente result comes back through someActivityResultLauncher_fin_pedido, which
         * reloads the list on "FIN".
         */
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
              Intent proceso = new Intent(grid_historial_de_ventas.this, T700Cliente.class);
              someActivityResultLauncher_fin_pedido.launch(proceso);
        }

    }
    //=================FIN TASK PREPARAR NUEVA VENTA=================================//

    //=================TASK CARGAR LISTA DE VENTAS=================================//
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {

        // Inicializar las variables que se usarán en el método doInBackground
        EditText FECHA = findViewById(R.id.txt_historial_mis_ventas_fecha);
        /**
         * These views are looked up when the task is built in Buscar on the UI thread, so the
         * background method never touches a view.
         */
        EditText FECHA_HASTA = findViewById(R.id.txt_historial_mis_ventas_fecha_hasta);
        ConectionHelper conectionHelper = null;
        ListView lstView = (ListView) findViewById(R.id.lista_mis_ventas);
        /**
         * Stays null until doInBackground fills it with the row maps from
         * lista_mis_ventas.getlist().
         */
        List<Map<String, String>> MydataList = null;
        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);

        /**
         * Runs two separate queries, one for the total and one for the rows. The total uses this
         * task's date copies and the switch. The rows use the static fields Buscar set from the
         * same text fields.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Call CalcularTotal before executing the data retrieval
            CalcularTotal();

            // Realizar el trabajo pesado en segundo plano, como consultas a la base de datos
            lista_mis_ventas MyData = new lista_mis_ventas();
            MydataList = MyData.getlist();

            return null;
        }

        /**
         * Runs on the UI thread before doInBackground. The date copies taken here are the ones
         * CalcularTotal reads on the worker thread.
         */
        @Override
        protected void onPreExecute() {
            // Este método se ejecuta en el hilo principal antes de doInBackground
            progressBar.setVisibility(View.VISIBLE);

            // Obtener los valores del EditText aquí, antes de la ejecución en segundo plano
            L_FECHA_BUSQUEDA = FECHA.getText().toString().replace(" ", "");
            L_FECHA_BUSQUEDA_FIN = FECHA_HASTA.getText().toString().replace(" ", "");
        }

        @Override
        protected void onPostExecute(Void result) {
            TextView txt_total_importe = (TextView) findViewById(R.id.lbl_total_mis_ventas);
            // The Double goes through toString and back to a double with no change in value; for
            // example, 1234.5 stays 1234.5 before formatNumber formats it.
            txt_total_importe.setText(formatNumber(Double.parseDouble(L_TOTAL_ACTUAL.toString())));
            progressBar.setVisibility(View.GONE);
            // Each row map is read by these keys. A key missing from a map leaves its label blank,
            // because SimpleAdapter binds an empty string for a null value.
            String[] Fromw = {"identificador", "hora", "nombre_cliente", "importe_pedido", "estado1", "concepto"};
            // SimpleAdapter pairs Fromw and Tow by position, so each key goes to the label of the
            // same name.
            int[] Tow = {R.id.lbl_pedidos_vista_id, R.id.lbl_pedidos_vista_hora, R.id.lbl_pedidos_vista_nombre_cliente, R.id.lbl_pedidos_vista_importe, R.id.lbl_pedidos_vista_estado1, R.id.lbl_pedidos_vista_concepto};
            // Every load creates a new adapter and a new click listener, replacing those of the
            // previous load.
            adPINV = new SimpleAdapter(grid_historial_de_ventas.this, MydataList, R.layout.layout_pedidos, Fromw, Tow);
            lstView.setAdapter(adPINV);
            // A tap shows a two-option menu, ABRIR DOCUMENTO and ANULAR VENTA, for the tapped row.
            // The row map is read again from the list when an option is chosen.
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                    try {
                        HashMap itemAtPosition = (HashMap) lstView.getItemAtPosition(pos);
                        view.setSelected(true);
                        // Crear un TextView para usar como título personalizado
                        TextView customTitle = new TextView(grid_historial_de_ventas.this);
                        customTitle.setText("OPCIONES DEL DOCUMENTO");
                        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20); // Establecer el tamaño del texto
                        customTitle.setTextColor(Color.WHITE); // Establecer el color del texto
                        customTitle.setBackgroundColor(Color.BLUE); // Establecer el color de fondo
                        customTitle.setPadding(20, 20, 20, 20); // Establecer el padding

                        AlertDialog.Builder builder = new AlertDialog.Builder(grid_historial_de_ventas.this);
                        builder.setCustomTitle(customTitle);

                        // Añade las opciones al cuadro de diálogo
                        builder.setItems(new CharSequence[]{"ABRIR DOCUMENTO", "ANULAR VENTA"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // El 'which' argumento contiene el índice de la posición seleccionada
                                HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(pos);
                                // Opening copies the row's identificador and concepto into
                                // ConectionHelper before launching the viewer. G_ANULADO is true
                                // only when estado1 is exactly "INACTIVO".
                                if (which == 0) {
                                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = map.get("identificador");
                                    ConectionHelper.CONCEPTO_T700 = map.get("concepto");
                                    final String L_ESTADO_SELECCIONADO = map.get("estado1");
                                    if (L_ESTADO_SELECCIONADO.equals("INACTIVO")) {
                                        frm_visualizar_venta_det.G_ANULADO = true;
                                        Intent proceso = new Intent(grid_historial_de_ventas.this, frm_visualizar_venta_det.class);
                                        someActivityResultLauncher_abrir.launch(proceso);

                                    } else {
                                        frm_visualizar_venta_det.G_ANULADO = false;
                                        Intent proceso = new Intent(grid_historial_de_ventas.this, frm_visualizar_venta_det.class);
                                        someActivityResultLauncher_abrir.launch(proceso);
                                    }

                                } else if (which == 1) {

                                    //Enviar a consultar el permiso de borrado
                                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = map.get("identificador");
                                    // Cancelling first rules out rows already marked INACTIVO with
                                    // a warning sound and dialog. Otherwise it asks for
                                    // confirmation, and the identifier has already been placed in
                                    // ConectionHelper.G_IDENTIFICADOR_TEMPORAL for that step.
                                    final String L_ESTADO_SELECCIONADO = map.get("estado1");
                                    if (L_ESTADO_SELECCIONADO.equals("INACTIVO")) {
                                        MediaPlayer mp = MediaPlayer.create(grid_historial_de_ventas.this, R.raw.alerta);
                                        mp.start();
                                        // Crear un nuevo cuadro de diálogo
                                        AlertDialog alertDialog = new AlertDialog.Builder(grid_historial_de_ventas.this).setTitle("COMPROBANTE YA ESTA ANULADO!").setMessage("Este documento ya se encuentra anulado").setIcon(R.drawable.error48).setNeutralButton("ACEPTAR", null).create();
                                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                            }
                                        });
                                        // Mostrar el cuadro de diálogo
                                        alertDialog.show();


                                    } else {
                                        // The question sound plays as the confirmation dialog
                                        // opens; the two are not tied to each other's lifetime.
                                        MediaPlayer mp = MediaPlayer.create(grid_historial_de_ventas.this, R.raw.pregunta);
                                        mp.start();
                                        AlertDialog.Builder builder = new AlertDialog.Builder(grid_historial_de_ventas.this);
                                        builder.setMessage("ESTA SEGURO QUE DESEA ELIMINAR EL COMPROBANTE SELECCIONADO?").setPositiveButton("SÍ", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // El usuario hizo clic en SÍ, eliminar el elemento
                                                try {
                                                    // Confirmation reads the identifier from
                                                    // ConectionHelper.G_IDENTIFICADOR_TEMPORAL at the
                                                    // moment YES is pressed. It relies on the static
                                                    // still holding the value set when the option was
                                                    // chosen.
                                                    DropComprobante(ConectionHelper.G_IDENTIFICADOR_TEMPORAL, "");
                                                } catch (Exception ex) {
                                                    Toast.makeText(getApplicationContext(), "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // El usuario hizo clic en NO, no hacer nada
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog dialog2 = builder.create();
                                        dialog2.show();
                                    }
                                }

                            }
                        });

                        // Crea y muestra el cuadro de diálogo
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    } catch (Exception ex) {
                        // Only errors raised while the menu is built land here; the option
                        // handlers run later, outside this try.
                        Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

    }

    //=================FIN TASK CARGAR LISTA DE VENTAS=================================//

// FUNCION PARA ABRIR CALENDARIO
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Holds the callback for chosen dates. onCreateDialog gives it to the DatePickerDialog, so
         * picks go to it and not to this class's own onDateSet.
         */
        private DatePickerDialog.OnDateSetListener listener;

        // Método estático para crear una nueva instancia del fragmento con un listener
        public static grid_ventas.DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
            // The factory builds and returns grid_ventas.DatePickerFragment, not this nested
            // class, and the pickers on this screen go through that one.
            grid_ventas.DatePickerFragment fragment = new grid_ventas.DatePickerFragment();
            fragment.setListener(listener);
            return fragment;
        }

        // Listener para pasar el callback de onDateSet
        public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        /**
         * The dialog opens on the current date. Calendar.MONTH is zero-based, which is the same
         * form DatePickerDialog expects, so it is passed unchanged.
         */
        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Usa la fecha actual como valor predeterminado en el selector
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Crear una nueva instancia de DatePickerDialog y devolverla
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // This format has no zero padding. Day 7 with month 0 gives "7/1/" plus the year,
            // unlike the dd/MM/yyyy the screen writes.
            String fechaSeleccionada = day + "/" + (month + 1) + "/" + year;
        }
    }
    //FIN FUNCION PARA ABRIR CALENDARIO

    public void DropComprobante(String L_IDENTIFICADOR, String L_ESTADO) {
        // Reads the current user's cancellation permission, where COALESCE turns NULL into an
        // empty string. Only "S" goes on to AnularComprobante; any other value plays an alert and
        // shows the denial dialog. With no matching row nothing is cancelled, and each matching
        // row is checked in turn. The second parameter is not used in the queries.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {

                String query = " Select COALESCE(facturacion_permitir_anulacion_comprobantes,'') from usuarios_parametros where usuario = ? ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();

                // Verificar si hay resultados en el resultSet
                while (rs.next()) {
                    String L_RESULTADO = rs.getString(1);
                    try {
                        if (L_RESULTADO.equals("S")) {
                            AnularComprobante(L_IDENTIFICADOR);
                        } else {

                            MediaPlayer mp = MediaPlayer.create(grid_historial_de_ventas.this, R.raw.alerta);
                            mp.start();
                            // Mostrar la alerta
                            new AlertDialog.Builder(grid_historial_de_ventas.this).setTitle("PERMISO DENEGADO!").setMessage("No posee suficientes privilegios para realizar esta operacion. Debe contactar con un administrador.").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
                        }

                    } catch (Exception ex) {
                    }
                }

                connect.close();
            }

            // The list reloads after every check that did not throw, whether the sale was
            // cancelled, refused or the connection was null.
            Buscar(null);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ERROR 701. DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }

    // FUNCION ANULAR VENTA

    public void AnularComprobante(String L_IDENTIFICADOR) {
        // Cancels a sale in a fixed order, each step on its own connection. Quantities go back to
        // stock, the header becomes INACTIVO, payments are deleted, and delivered sales are
        // archived. Each step must succeed before the later ones matter, so two failures stop the
        // process early. A failed detail read stops before the header changes, and a header left
        // ACTIVO undoes the stock change.
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();

            if (connect != null) {
                Boolean L_ERROR = false;

                // Each detail line gives an article, a lot and a quantity. The same query text is
                // used again below to undo the stock change.
                String query = " Select articulo, lote, cantidad from ventas_detalles where identificador = ? ";
                PreparedStatement st = connect.prepareStatement(query);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                st.setString(1, L_IDENTIFICADOR);
                ResultSet rs = st.executeQuery();

                // Devolver al stock cada artículo del comprobante
                while (rs.next()) {
                    try {
                        // ActualizarSTOCK catches and reports its own errors. L_ERROR can
                        // therefore only be set by a failure while reading the result row.
                        ActualizarSTOCK(L_IDENTIFICADOR, rs.getString(1), rs.getString(2), rs.getDouble(3));
                    } catch (Exception exerror) {
                        L_ERROR = true;
                    }
                }
                connect.close();


                // A read error stops here before the header is touched. Lines handled before the
                // error have already been returned to stock.
                if (L_ERROR) {
                    return;
                }
                Boolean L_INACTIVO = false;
                try {
                    ConectionHelper conectionHelper2 = new ConectionHelper();
                    Connection connect2 = conectionHelper2.connectionclass();

                    if (connect2 != null) {
                        // The estado = 'ACTIVO' condition keeps a header already INACTIVO
                        // unchanged.
                        String l_SQL_encabezado2 = " UPDATE VENTAS_ENCABEZADO SET ESTADO = 'INACTIVO' where identificador = ? AND estado = 'ACTIVO' ";
                        PreparedStatement st2 = connect2.prepareStatement(l_SQL_encabezado2);
                        st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                        st2.setString(1, L_IDENTIFICADOR);
                        st2.executeUpdate();
                        // Set as soon as the UPDATE runs without an exception, even if it changed
                        // zero rows. A null connection or an exception leaves it false.
                        L_INACTIVO = true;
                        connect2.close();
                    }
                } catch (Exception ex2) {
                    try {
                        Toast.makeText(getApplicationContext(), "ERROR 756 EN CABECERA DE PEDIDO " + ex2.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception err_cabecera) {
                    }
                }
                // A header left ACTIVO keeps the sale, so the quantities returned above are taken
                // out of STOCK again and nothing else of the sale is cancelled.
                if (!L_INACTIVO) {
                    // For example, a line of quantity 3 first adds 3 to SALDO and then adds -3
                    // here, leaving stock where it started.
                    Connection connect4 = conectionHelper.connectionclass();
                    if (connect4 != null) {
                        PreparedStatement st4 = connect4.prepareStatement(query);
                        st4.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                        st4.setString(1, L_IDENTIFICADOR);
                        ResultSet rs4 = st4.executeQuery();
                        while (rs4.next()) {
                            ActualizarSTOCK(L_IDENTIFICADOR, rs4.getString(1), rs4.getString(2), -rs4.getDouble(3));
                        }
                        connect4.close();
                    }
                    return;
                }
                //BORRAR LAS COBRANZAS ENC
                try {
                    ConectionHelper conectionHelper2 = new ConectionHelper();
                    Connection connect2 = conectionHelper2.connectionclass();

                    if (connect2 != null) {
                        // Payment headers are linked to the sale through ID_VENTA. A failure only
                        // shows a toast, and the delivery check still runs.
                        String l_SQL_encabezado2 = " DELETE from cobranzas_enc where ID_VENTA = ?  ";
                        PreparedStatement st2 = connect2.prepareStatement(l_SQL_encabezado2);
                        st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                        st2.setString(1, L_IDENTIFICADOR);
                        st2.executeUpdate();
                        connect2.close();
                    }
                } catch (Exception ex2) {
                    try {
                        Toast.makeText(getApplicationContext(), "ERROR 756 EN CABECERA DE PEDIDO " + ex2.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception err_cabecera) {
                    }
                }
                // FIN BORRAR LAS COBRANZAS ENCABEZADO

                // PREGUNTAR SI FUE ENTREGADO EL COMPROBANTE
                String L_ENTREGADO = "";
                try {
                    ConectionHelper conectionHelper3 = new ConectionHelper();
                    Connection connect3 = conectionHelper3.connectionclass();
                    if (connect3 != null) {
                        // COALESCE turns a NULL entregado into an empty string. A failed query
                        // leaves L_ENTREGADO empty, so the sale is treated as not delivered.
                        String query3 = " Select COALESCE(entregado,'') from ventas_encabezado where identificador = ? ";
                        PreparedStatement st3 = connect3.prepareStatement(query3);
                        st3.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                        st3.setString(1, L_IDENTIFICADOR);
                        ResultSet rs3 = st3.executeQuery();
                        // Verificar si hay resultados en el resultSet
                        while (rs3.next()) {
                            L_ENTREGADO= rs3.getString(1);
                        }
                        connect3.close();
                    }

                } catch (Exception ex3) {
                    Toast.makeText(getApplicationContext(), "ERROR 701. DETALLES " + ex3, Toast.LENGTH_LONG).show();
                }
                // ==================SI NO FUE ENTREGADO =============================== //
            if (!L_ENTREGADO.equals("SI"))
            {
                // Only an entregado value of exactly "SI" goes on to archiving. Undelivered sales
                // end here as INACTIVO, with no copy in the anulados tables.
                return;
            }
                //==================FIN SI NO FUE ENTREGADO =========================== //




                try {
                    ConectionHelper conectionHelper2 = new ConectionHelper();
                    Connection connect2 = conectionHelper2.connectionclass();

                    if (connect2 != null) {
                        // Copies the header into ventas_cab_anulados. GETDATE() stamps the
                        // server's current time as fecha_anulacion, and the original fecha_venta
                        // is kept.
                        String l_SQL_encabezado2 = " insert into ventas_cab_anulados (identificador,concepto,documento1,documento2,documento,sucursal,cliente, vendedor, moneda, cambio, fecha_venta, fecha_anulacion, cantidad_articulos, importe_total,condicion_venta,plazo_dias,cantidad_cuotas, usuario) select identificador,concepto,documento1,documento2,documento,sucursal,cliente, vendedor, moneda, cambio, fecha_venta, GETDATE(), cantidad_articulos,importe_total,condicion_venta,plazo_dias,cantidad_cuotas, usuario from ventas_encabezado where identificador = ? ";
                        PreparedStatement st2 = connect2.prepareStatement(l_SQL_encabezado2);
                        st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                        st2.setString(1, L_IDENTIFICADOR);
                        st2.executeUpdate();
                        connect2.close();
                    }
                } catch (Exception ex2) {
                    try {
                        Toast.makeText(getApplicationContext(), "ERROR 786 EN DETALLES DEL COMPROBANTE " + ex2.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception err_mped_deta) {
                    }
                }

                try {
                    ConectionHelper conectionHelper2 = new ConectionHelper();
                    Connection connect2 = conectionHelper2.connectionclass();

                    if (connect2 != null) {
                        // Copies every detail line into ventas_det_anulados. The rows in
                        // ventas_detalles and ventas_encabezado are left in place.
                        String l_SQL_encabezado2 = " Insert into ventas_det_anulados (identificador, fecha_venta, articulo, lote, impuesto, cantidad, precio_unitario) SELECT identificador, fecha_venta, articulo, lote, impuesto, cantidad, precio_unitario from ventas_detalles where identificador = ? ";
                        PreparedStatement st2 = connect2.prepareStatement(l_SQL_encabezado2);
                        st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                        st2.setString(1, L_IDENTIFICADOR);
                        st2.executeUpdate();
                        connect2.close();
                    }
                } catch (Exception ex2) {
                    try {
                        Toast.makeText(getApplicationContext(), "ERROR 786 EN DETALLES DEL COMPROBANTE " + ex2.getMessage(), Toast.LENGTH_LONG).show();
                    } catch (Exception err_mped_deta) {
                    }
                }



            }//FIN SI SE PUDO CONECTAR LA PRIMERA VEZ
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ERROR 766. DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }//FIN ANULAR COMPROBANTE

    //=================DEVOLVER CANTIDAD AL STOCK=================================//
    public void ActualizarSTOCK(String L_IDENTIFICADOR, String L_ARTICULO, String L_LOTE, Double L_CANTIDAD) {

        // Adds L_CANTIDAD to SALDO for every STOCK row matching the article and lot. A negative
        // amount takes stock away, so with SALDO at 10, an amount of 3 gives 13 and -3 gives 7.
        // With no matching row nothing changes and no error is raised.
        try {
            ConectionHelper conectionHelper2 = new ConectionHelper();
            Connection connect2 = conectionHelper2.connectionclass();

            if (connect2 != null) {
                String l_SQL_encabezado2 = " UPDATE STOCK SET SALDO = SALDO + ? where articulo = ? AND lote = ? ";

                PreparedStatement st2 = connect2.prepareStatement(l_SQL_encabezado2);
                st2.setQueryTimeout(ConectionHelper.G_TIMEOUT); // Establece un timeout para la consulta
                st2.setDouble(1, L_CANTIDAD);
                st2.setString(2, L_ARTICULO);
                st2.setString(3, L_LOTE);
                st2.executeUpdate();
                connect2.close();
            }
        } catch (Exception ex2) {

            try {
                // Errors are reported here and never thrown. Callers cannot tell whether a stock
                // row was updated.
                Toast.makeText(getApplicationContext(), "ERROR 936 EN DETALLES DEL COMPROBANTE " + ex2.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception err_mped_deta) {
            }

        }





    }
    //<=================FIN DEVOLVER CANTIDAD AL STOCK=================================//

}
