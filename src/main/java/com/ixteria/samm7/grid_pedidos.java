/*
 * Lists the orders for the date in the date field with their summed amount, and lets the user
 * open, delete, scan or start orders. On creation the field is set to today and the server
 * connection is checked. A background task then reloads parameters, the total and the list.
 * Picking a date, deleting an order, or a FIN result from a child screen repeats that reload
 * through Buscar. A new order disables its button, refreshes the invoicing flag in a second
 * background task and opens the customer screen. Shared state lives in static ConectionHelper
 * fields, which activarModoPedidos resets before most steps, and the chosen order reaches child
 * screens through ConectionHelper.G_IDENTIFICADOR_TEMPORAL.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class grid_pedidos extends AppCompatActivity {
    /**
     * Last scanned barcode content; cleared when a new scan starts and set from the scanner result
     * before the detail screen opens.
     */
    String G_CODIGO = "";
    /**
     * Date text used as the fecha_pedido filter of CalcularTotal. The list task's onPreExecute
     * copies it from the date field with spaces removed, so it matches the value Buscar gives to
     * lista_mis_pedidos.G_FECHA.
     */
    String L_FECHA_BUSQUEDA = "";
    /**
     * Written by CalcularTotal on a background thread and shown by the list task's onPostExecute;
     * if the query fails or no connection is made, it keeps the previous sum.
     */
    Double L_TOTAL_ACTUAL = 0.00;
    /**
     * Adapter of the current list; every reload builds a new one and replaces it rather than
     * updating the old one.
     */
    SimpleAdapter adPINV;

    /**
     * Result of the last VerificarConexion; onCreate and NuevoPedido only go on when it is true.
     */
    Boolean G_CONEXION_CORRECTA = false;
    /**
     * Decides whether the options dialog offers deletion. It starts as SI and is overwritten from
     * permitir_eliminar_pedido for each row that BuscarParametrosMPPAR reads, with null or blank
     * read as SI.
     */
    String L_PERMITIR_ELIMINAR_PEDIDO = "SI";

    /**
     * Launchers are created in field initializers because registerForActivityResult must be called
     * before the activity is started. On RESULT_OK this one enables the new-order button again,
     * then reacts to the datos extra: FIN is passed back to this screen's own caller and the
     * screen closes, CERRAR ends there, and any other value at once starts another order through
     * IniciarPedido.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            Button netButton = findViewById(R.id.btn_grid_pedidos_nuevo);
                            netButton.setEnabled(true);
                        }
                        catch (Exception ex){}

                        // A result without data or without the datos extra only enables the button
                        // again.
                        Intent data = result.getData();
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("FIN")){
                                /*ESTE PROCESO ES PARA VOLVER Y NO SEGUIR EL CICLO*/
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("datos",datos);
                                setResult(RESULT_OK,returnIntent);
                                finish();
                                return;
                            }
                            // For any value other than "CERRAR" or "FIN", a new order is started again.
                            if (!datos.equals("CERRAR")){
                                IniciarPedido();
                            }
                        }
                    }
                }
            });

    /**
     * Used to open an existing order, either from the list or from a scanned code. A FIN result
     * reloads the list and total so changes made in the detail screen are shown; any other result
     * leaves the list as it is.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_abrir = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("FIN")){
                                Buscar(null);
                            }
                            if (datos.equals("CERRAR")){

                            }
                        }
                    }
                }
            });

    /**
     * Receives the result of the customer screen opened for a new order. FIN reloads the list and
     * total; a cancelled result or any other value leaves them unchanged.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_fin_pedido = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("FIN")){
                                Buscar(null);
                            }
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_grid_pedidos);
        // Order mode is set before anything else so the shared static flags are in place for every
        // query made during creation.
        activarModoPedidos();
        // Pads the root view by the system bar insets; with edge-to-edge drawing the content would
        // otherwise run under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView txt_Fecha_inicio = (TextView)findViewById(R.id.txt_historial_pedidos_fecha);
        // Reads field c, which was initialised when the instance was created, so it holds the
        // creation time. Calendar months are zero-based, hence the +1; for example, day 5 and
        // month index 2 become 05/03/ followed by the four-digit year.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DecimalFormat formato = new DecimalFormat("00");
        String L_FECHA_ACTUAL=formato.format(mDay)+"/"+ formato.format(mMonth) + "/" + mYear;
        txt_Fecha_inicio.setText(L_FECHA_ACTUAL);


        // Runs on the main thread before any load. On failure an error dialog is shown whose
        // dismissal closes the screen, and the first search is skipped.
        VerificarConexion();

        if (G_CONEXION_CORRECTA){
            Buscar(null);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        activarModoPedidos();
    }

    /**
     * Sets ConectionHelper.ES_PEDIDO_MPED and empties G_MESA and G_MESA_SECUENCIA; the list task,
     * the open action, the scan handler and a new order all call it before they act.
     */
    private void activarModoPedidos(){
        ConectionHelper.ES_PEDIDO_MPED = true;
        ConectionHelper.G_MESA = "";
        ConectionHelper.G_MESA_SECUENCIA = "";
    }

    Calendar c = Calendar.getInstance();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null){
            if(result.getContents() == null){
                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();
            } else {
                try {
                    activarModoPedidos();
                    // The scanned text is used directly as the order identifier for
                    // frm_visualizar_mped_det. That screen opens through the open launcher, so a
                    // FIN result reloads this list.
                    G_CODIGO = result.getContents();
                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = G_CODIGO;
                    Intent proceso = new Intent(grid_pedidos.this, frm_visualizar_mped_det.class);
                    someActivityResultLauncher_abrir.launch(proceso);
                }
                catch (Exception ex){}
            }
        }
    }

    /**
     * Opens the date picker. The anonymous listener, not the fragment, receives the chosen date
     * and writes it as dd/MM/yyyy with two-digit day and month; day 7 and month index 0, for
     * example, give 07/01/ plus the year. It then reloads the list for that date.
     */
    public void showDatePickerDialog3(View v){
        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                final TextView txtResultado = (TextView)findViewById(R.id.txt_historial_pedidos_fecha);
                DecimalFormat formato = new DecimalFormat("00");
                String selectedDate = formato.format(day) + "/" + formato.format((month +1)) + "/" + year;
                txtResultado.setText(selectedDate);
                Buscar(null);
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Date picker dialog whose callback is supplied by the caller through newInstance and kept in
     * a plain field.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
        private DatePickerDialog.OnDateSetListener listener;
        public static DatePickerFragment newInstance (DatePickerDialog.OnDateSetListener listener){
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.setListener(listener);
            return fragment;
        }
        public void setListener (DatePickerDialog.OnDateSetListener listener){
            this.listener = listener;
        }
        /**
         * Always opens at today's date, not at the date in the field. The stored listener is
         * handed to the dialog, so that listener is the one that gets the selection.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState){
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day){
            String s = day + "/" + (month + 1) + "/" + year;
        }
    }

    /**
     * Returns FIN with RESULT_OK to the screen that launched this one, then closes. This replaces
     * the DISPONIBLE result that VerificarConexion may have set earlier.
     */
    public void Cerrar(View view){
        /*ESTE PROCESO ES PARA VOLVER Y NO SEGUIR EL CICLO*/
        try {
            String datos = "FIN";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos",datos);
            setResult(RESULT_OK,returnIntent);
            finish();
        }
        catch (Exception ex){}
    }

    //region VerificarConexion
    public void VerificarConexion(){
        // Opens a test connection and closes it at once. On success it also sets a provisional
        // RESULT_OK carrying DISPONIBLE, which a later setResult, such as the one in Cerrar,
        // replaces. An exception only shows a toast and leaves G_CONEXION_CORRECTA at its previous
        // value.
        try {
            ConectionHelper ch = new ConectionHelper();
            Connection connect = ch.connectionclass();
            if (connect != null){
                connect.close();
                String datos = "DISPONIBLE";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos",datos);
                setResult(RESULT_OK,returnIntent);
                G_CONEXION_CORRECTA = true;
            }
            else{
                G_CONEXION_CORRECTA = false;
                llama_mensaje_error_conexion();
            }
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "DETALLES "+ex, Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    public void llama_mensaje_error_conexion(){
        // Any dismissal, by the button or otherwise, closes this screen.
        AlertDialog alertDialog = new AlertDialog.Builder(grid_pedidos.this).setTitle("NO SE PUEDE CONECTAR AL SERVIDOR")
                .setMessage("Verifique su conexion y vuelva a intentarlo!")
                .setIcon(R.drawable.wifi32)
                .setNeutralButton("ACEPTAR", null)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialog.show();
    }

    public void NuevoPedido(View view){
        // Checks the connection again before each new order. The button stays disabled until the
        // order task's onPostExecute enables it, so repeated taps can't start several tasks at
        // once.
        try {
            VerificarConexion();
            if (G_CONEXION_CORRECTA){
                try {
                    activarModoPedidos();
                    Button netButton = findViewById(R.id.btn_grid_pedidos_nuevo);
                    netButton.setEnabled(false);
                }
                catch (Exception ex){}

                IniciarPedido();
            }
        }
        catch (Exception ex) {
        }
    }

    public void Buscar(View view){
        // Reloads parameters, total and list for the date in the field. The date, with spaces
        // removed, is stored in lista_mis_pedidos.G_FECHA before the task is created, so it is
        // already set when the task builds the list in the background. Callers in this file pass
        // null for the view.
        activarModoPedidos();
        //CARGA PARAMETROS
        EditText FECHA = (EditText)findViewById(R.id.txt_historial_pedidos_fecha);
        lista_mis_pedidos.G_FECHA = FECHA.getText().toString().replace(" ","");
        MyTask_LLAMA_FUNCION myTask_llama_funcion = new MyTask_LLAMA_FUNCION();
        myTask_llama_funcion.execute();
    }

    public void BuscarParametrosMPPAR_ORIGINAL()
    {
        // Reads the vendor and the stock check from the current user's active row. Only an exact
        // SI in verificar_stock turns G_FACTURAR_EN_NEGATIVO off; any other value, including the
        // COALESCE default NO, turns it on. A null vendor fails at toString, so the old vendor is
        // kept.
        try
        {
            ConectionHelper ch = new ConectionHelper();
            Connection connect = ch.connectionclass();
            if (connect != null)
            {
                String query_parametros =
                        " SELECT vendedor, COALESCE(verificar_stock,'NO') as verificar_stock FROM dppedcl where usuario = ? AND estado = 'ACTIVO' ";

                PreparedStatement st_parametros = connect.prepareStatement(query_parametros);
                st_parametros.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st_parametros.setString(1, ConectionHelper.lusuario);
                ResultSet rs_parametros = st_parametros.executeQuery();
                while (rs_parametros.next())
                {
                    try {
                        ConectionHelper.L_MPED_VENDEDOR = ""+rs_parametros.getString(1).toString();
                    }
                    catch (Exception ex){}
                    try {
                        if (rs_parametros.getString(2).toString().equals("SI")){
                            ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                        }
                        else{
                            ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                        }
                    }
                    catch (Exception ex){}
                }
                connect.close();
            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }

    public void BuscarParametrosMPPAR() {
        // Reads the same values as BuscarParametrosMPPAR_ORIGINAL, but by column name, compares
        // verificar_stock without regard to case, and also reads the delete permission. Here a
        // null vendor is stored as null. With several active rows the last one wins; with none,
        // all three values keep what they had. It runs on the list task's background thread.
        try {
            ConectionHelper ch = new ConectionHelper();
            Connection connect = ch.connectionclass();
            if (connect != null) {

                String query_parametros =
                        "SELECT " +
                        "vendedor, " +
                        "COALESCE(verificar_stock,'NO') AS verificar_stock, " +
                        "COALESCE(permitir_eliminar_pedido,'SI') AS permitir_eliminar_pedido " +
                        "FROM dppedcl " +
                        "WHERE usuario = ? " +
                        "AND estado = 'ACTIVO'";

                PreparedStatement st_parametros = connect.prepareStatement(query_parametros);
                st_parametros.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st_parametros.setString(1, ConectionHelper.lusuario);
                ResultSet rs_parametros = st_parametros.executeQuery();

                while (rs_parametros.next()) {

                    try {
                        ConectionHelper.L_MPED_VENDEDOR =
                                rs_parametros.getString("vendedor");
                    } catch (Exception ex) {
                    }

                    try {
                        // For example, si or SI turns invoicing below stock off, while NO, the
                        // default for null, turns it on.
                        if ("SI".equalsIgnoreCase(rs_parametros.getString("verificar_stock"))) {
                            ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                        } else {
                            ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                        }
                    } catch (Exception ex) {
                    }

                    try {
                        L_PERMITIR_ELIMINAR_PEDIDO =
                                rs_parametros.getString("permitir_eliminar_pedido");

                        // sin valor se permite eliminar
                        if (L_PERMITIR_ELIMINAR_PEDIDO == null || L_PERMITIR_ELIMINAR_PEDIDO.trim().equals("")) {
                            L_PERMITIR_ELIMINAR_PEDIDO = "SI";
                        }
                    } catch (Exception ex) {
                        L_PERMITIR_ELIMINAR_PEDIDO = "SI";
                    }
                }

                connect.close();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    //region CALCULAR TOTAL
    public void CalcularTotal()
    {
        try
        {
            // Sums importe_pedido for the search date and the current user. When
            // ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO is above zero, both filters are
            // dropped and only that aviso is matched; for example, 15 gives the clause AND aviso =
            // ? bound to the string 15.
            ConectionHelper ch = new ConectionHelper();
            Connection connect = ch.connectionclass();
            if (connect != null)
            {
                String lwhere = " AND creado_por = ? AND fecha_pedido = ? ";
                String[] parametros = {ConectionHelper.lusuario, L_FECHA_BUSQUEDA};
                if (ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO > 0){
                    lwhere = " AND aviso = ? ";
                    parametros = new String[]{""+ConectionHelper.G_IDENTIFICADOR_TEMPORAL_AVISO};
                }
                String query_parametros = " SELECT SUM(importe_pedido) FROM pedidoscli_enc where 1=1 "+lwhere+"  ";
                PreparedStatement st_parametros = connect.prepareStatement(query_parametros);
                st_parametros.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                // Every parameter is bound as a string, in the same order as the placeholders in
                // lwhere.
                for (int i = 0; i < parametros.length; i++) {
                    st_parametros.setString(i + 1, parametros[i]);
                }
                ResultSet rs_parametros = st_parametros.executeQuery();
                while (rs_parametros.next()){
                    try {
                        // SUM returns null when no rows match, which getDouble reads as 0, so an
                        // empty day totals 0.
                        L_TOTAL_ACTUAL = rs_parametros.getDouble(1);
                    }
                    catch (Exception ex){}
                }
                connect.close();

            }
        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
    }
    //endregion

    public static String formatNumber(double number) {
        // Formats with Spanish grouping and decimal marks, with the number of decimals taken from
        // servidor.G_DECIMALES. For example, 12345.678 becomes 12.345,68 with 2 and 12.346 with 0.
        // Any other value applies no pattern and leaves the locale's default number format.
        Locale customLocale = new Locale("es", "ES");
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        // applyPattern needs a DecimalFormat, and the cast relies on getNumberInstance returning
        // one.
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")){
            decimalFormat.applyPattern("#,##0");
        }
        else if (servidor.G_DECIMALES.equals("1")){
            decimalFormat.applyPattern("#,##0.0");
        }
        else if (servidor.G_DECIMALES.equals("2")){
            decimalFormat.applyPattern("#,##0.00");
        }
        return decimalFormat.format(number);
    }

    private void IniciarPedido(){
        // Starts the new-order task; the customer screen opens from that task's onPostExecute, not
        // from here.
        MyTask_LLAMA_PEDIDO myTask_llama_pedido = new MyTask_LLAMA_PEDIDO();
        myTask_llama_pedido.execute();

    }

    public void DropPedido(String L_IDENTIFICADOR, String L_ESTADO){
        // Deletes an order in two steps on separate connections, details first and then the
        // header. The detail delete finds its identificador through the header, so running it
        // after the header delete would match nothing. Both statements only touch orders of the
        // current user that are still GENERADO; for any other order no rows change.
        try{
            ConectionHelper ch = new ConectionHelper();
            Connection connect = ch.connectionclass();
            if (connect != null)
            {
                String L_SQL_encabezado = " DELETE FROM pedidoscli_det where identificador = (select identificador from pedidoscli_enc where creado_por = ? AND identificador = ? AND estado = 'GENERADO') ";
                PreparedStatement st_guardar_pedidos = connect.prepareStatement(L_SQL_encabezado);
                st_guardar_pedidos.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st_guardar_pedidos.setString(1, ConectionHelper.lusuario);
                st_guardar_pedidos.setString(2, L_IDENTIFICADOR);
                st_guardar_pedidos.executeUpdate();
                connect.close();
            }
        }
        catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "ERROR 562 EN DETALLE DE PEDIDO "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            catch (Exception ex1){}
        }
        //ELIMINA EL ENCABEZADO
        try{
            ConectionHelper ch = new ConectionHelper();
            Connection connect = ch.connectionclass();
            if (connect != null)
            {
                String L_SQL_encabezado = " DELETE FROM pedidoscli_enc where creado_por = ? AND identificador = ? AND estado = 'GENERADO' ";
                PreparedStatement st_guardar_pedidos = connect.prepareStatement(L_SQL_encabezado);
                st_guardar_pedidos.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st_guardar_pedidos.setString(1, ConectionHelper.lusuario);
                st_guardar_pedidos.setString(2, L_IDENTIFICADOR);
                st_guardar_pedidos.executeUpdate();
                connect.close();
                // The list is reloaded only after the header delete succeeds; if that step fails,
                // a toast is shown and the old list stays.
                Buscar(null);
            }
        }
        catch (Exception ex){
            try {
                Toast.makeText(getApplicationContext(), "ERROR 562 EN CABECERA DE PEDIDO "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            catch (Exception ex1){}
        }
    }

    public void iniciarEscaner(View view){
        // Starts the scanner for every barcode type on camera 0, with a beep and a saved barcode
        // image. The result comes back through onActivityResult, not through the launchers.
        try {
            G_CODIGO = "";
            IntentIntegrator objeto_Scanner = new IntentIntegrator(this);
            objeto_Scanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            objeto_Scanner.setPrompt("SAMM® ERP");
            objeto_Scanner.setCameraId(0);
            objeto_Scanner.setBeepEnabled(true);
            objeto_Scanner.setBarcodeImageEnabled(true);
            objeto_Scanner.initiateScan();
        }
        catch (Exception ex){
        }
    }

    /**
     * Reloads the data for one date. Its fields are initialised when Buscar creates the task on
     * the main thread, so the views are looked up there. The background step reads parameters
     * before the total and the list, so L_PERMITIR_ELIMINAR_PEDIDO is current when the item dialog
     * reads it later.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {

        TextView txt_total_importe = (TextView)findViewById(R.id.lbl_total_mis_pedidos);

        EditText FECHA = (EditText)findViewById(R.id.txt_historial_pedidos_fecha);
        ConectionHelper conectionHelper = null;
        ListView lstView = (ListView)findViewById(R.id.lista_mispedidos);
        List<Map<String, String>> MydataList = null;
        ProgressBar progressBar  = (ProgressBar)findViewById(R.id.Progress_Bar_Pedidos);
        @Override
        protected Void doInBackground(Void... voids) {
            activarModoPedidos();
            BuscarParametrosMPPAR();
            CalcularTotal();
            lista_mis_pedidos MyData = new lista_mis_pedidos();
            MydataList = MyData.getlist();

            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Copied on the main thread before the background step because CalcularTotal reads it
            // there. The total label shows zero while loading.
            L_FECHA_BUSQUEDA = FECHA.getText().toString().replace(" ","");
            txt_total_importe.setText(formatNumber(0));
        }
        @Override
        protected void onPostExecute(Void aLong) {
            //CARGA TOTAL
            txt_total_importe.setText(formatNumber(Double.parseDouble(L_TOTAL_ACTUAL.toString())));

            //CARGA DATOS EN LA LISTA
            progressBar.setVisibility(View.GONE);
            // Keys of each row map, paired by position with the label ids of layout_pedidos.
            String[] Fromw = {"identificador","hora","nombre_cliente","importe_pedido","estado1","estado_preparacion","preparador"};
            int[] Tow = {R.id.lbl_pedidos_vista_id,R.id.lbl_pedidos_vista_hora,R.id.lbl_pedidos_vista_nombre_cliente,R.id.lbl_pedidos_vista_importe,R.id.lbl_pedidos_vista_estado1,R.id.lbl_pedidos_vista_preparacion,R.id.lbl_pedidos_vista_preparador};
            grid_pedidos.this.adPINV = new SimpleAdapter(grid_pedidos.this, MydataList, R.layout.layout_pedidos, Fromw, Tow);
            // Returning true means the text was set here; false lets SimpleAdapter do its default
            // binding with the original value.
            grid_pedidos.this.adPINV.setViewBinder((vista, dato, texto) -> {
                if (!(vista instanceof TextView)) {
                    return false;
                }

                TextView etiqueta = (TextView) vista;
                String valor = texto == null ? "" : texto.trim();

                // A blank preparer is shown as SIN ASIGNAR.
                if (vista.getId() == R.id.lbl_pedidos_vista_preparador) {
                    etiqueta.setText(valor.isEmpty() ? "SIN ASIGNAR" : valor);
                    return true;
                }

                if (vista.getId() == R.id.lbl_pedidos_vista_preparacion) {
                    etiqueta.setText(valor.isEmpty() ? "PENDIENTE" : valor);

                    // Upper-cased with the root locale so matching doesn't depend on the device
                    // language. Checks run in order: FINAL, TERMIN or LISTO give the first colour,
                    // PROCES or PREPAR the second, and anything else, including a blank value
                    // shown as PENDIENTE, the third. For example, En preparacion becomes EN
                    // PREPARACION and takes the second colour. Every branch sets a colour, so a
                    // reused row view never keeps the previous row's colour.
                    String estadoPrep = valor.toUpperCase(java.util.Locale.ROOT);

                    if (estadoPrep.contains("FINAL")
                            || estadoPrep.contains("TERMIN")
                            || estadoPrep.contains("LISTO")) {
                        etiqueta.setTextColor(android.graphics.Color.parseColor("#147A4B"));
                    } else if (estadoPrep.contains("PROCES")
                            || estadoPrep.contains("PREPAR")) {
                        etiqueta.setTextColor(android.graphics.Color.parseColor("#0F5FA8"));
                    } else {
                        etiqueta.setTextColor(android.graphics.Color.parseColor("#B05A00"));
                    }

                    return true;
                }

                // A non-blank client name falls through to default binding, which shows the
                // untrimmed text.
                if (vista.getId() == R.id.lbl_pedidos_vista_nombre_cliente) {
                    if (valor.isEmpty()) {
                        etiqueta.setText("CLIENTE OCASIONAL");
                        return true;
                    }
                }

                return false;
            });

            lstView.setAdapter(adPINV);
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                    try {
                        HashMap<String, String> item = (HashMap<String, String>) lstView.getItemAtPosition(pos);
                        view.setSelected(true);

                        androidx.appcompat.app.AlertDialog.Builder alertDialog =
                                new androidx.appcompat.app.AlertDialog.Builder(grid_pedidos.this);

                        CharSequence[] opciones;

                        // Deletion is offered only when the permission is SI, ignoring case;
                        // otherwise the list holds only the open option, so index 1 can't be
                        // picked.
                        if ("SI".equalsIgnoreCase(L_PERMITIR_ELIMINAR_PEDIDO)) {
                            opciones = new CharSequence[]{"ABRIR PEDIDO", "ELIMINAR PEDIDO"};
                        } else {
                            opciones = new CharSequence[]{"ABRIR PEDIDO"};
                        }

                        alertDialog
                                .setTitle("Opciones")
                                .setItems(opciones, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The row is read again at click time by its position in
                                        // the list view.
                                        HashMap<String, String> item =
                                                (HashMap<String, String>) lstView.getItemAtPosition(pos);

                                        if (which == 0) {
                                            // Opening sets the shared identifier that the detail
                                            // screen reads; a FIN result from it reloads this
                                            // list.
                                            activarModoPedidos();
                                            ConectionHelper.G_IDENTIFICADOR_TEMPORAL =
                                                    item.get("identificador");

                                            Intent proceso = new Intent(grid_pedidos.this,
                                                    frm_visualizar_mped_det.class);

                                            someActivityResultLauncher_abrir.launch(proceso);

                                        } else if (which == 1) {

                                            // The permission is checked again here before any
                                            // delete can start.
                                            if (!"SI".equalsIgnoreCase(L_PERMITIR_ELIMINAR_PEDIDO)) {

                                                new androidx.appcompat.app.AlertDialog.Builder(grid_pedidos.this)
                                                        .setTitle("SIN PERMISO")
                                                        .setMessage("Su usuario no tiene permiso para eliminar pedidos.")
                                                        .setIcon(R.drawable.error48)
                                                        .setNeutralButton("ACEPTAR", null)
                                                        .show();

                                                return;
                                            }

                                            // The identifier is stored before confirmation, and
                                            // the Yes handler reads it back from this shared
                                            // field.
                                            ConectionHelper.G_IDENTIFICADOR_TEMPORAL =
                                                    item.get("identificador");

                                            // Orders whose estado1 is FACTURADO are refused here
                                            // before any statement runs; DropPedido itself only
                                            // deletes orders still GENERADO.
                                            if (item.get("estado1").equals("FACTURADO")) {

                                                AlertDialog alertDialog = new AlertDialog.Builder(grid_pedidos.this)
                                                        .setTitle("PEDIDO YA FACTURADO!")
                                                        .setMessage("Este pedido ya no se puede eliminar")
                                                        .setIcon(R.drawable.error48)
                                                        .setNeutralButton("ACEPTAR", null)
                                                        .create();

                                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                    }
                                                });

                                                alertDialog.show();

                                            } else {

                                                AlertDialog.Builder builder = new AlertDialog.Builder(grid_pedidos.this);

                                                builder.setMessage("ESTA SEGURO QUE DESEA ELIMINAR EL PEDIDO SELECCIONADO?")
                                                        .setPositiveButton("SÍ", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                try {
                                                                    // Runs both deletes and the reload on the main
                                                                    // thread; failures inside DropPedido show their own
                                                                    // toasts.
                                                                    DropPedido(ConectionHelper.G_IDENTIFICADOR_TEMPORAL, "");
                                                                } catch (Exception ex) {
                                                                    Toast.makeText(getApplicationContext(),
                                                                            "" + ex.getMessage(),
                                                                            Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                dialog.dismiss();
                                                            }
                                                        });

                                                AlertDialog confirmacion = builder.create();
                                                confirmacion.show();
                                            }
                                        }
                                    }
                                });

                        androidx.appcompat.app.AlertDialog alerta = alertDialog.create();
                        alerta.show();

                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Prepares a new order in the background, then opens T700ClientePedidos. The customer screen
     * opens in onPostExecute whatever happened in the background, including connection errors,
     * which are only reported by toasts.
     */
    private class MyTask_LLAMA_PEDIDO extends AsyncTask<Void, Void, Void> {
        ProgressBar progressBar  = (ProgressBar)findViewById(R.id.Progress_Bar_Pedidos);
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ConectionHelper.ES_PEDIDO_MPED = true;
                // Both local DbHelper calls run on this background thread before the server query.
                DbHelper dbHelper = new DbHelper(getApplicationContext());
                dbHelper.EliminarPrimeros40SiHayMasDe80(ConectionHelper.lusuario);
                dbHelper.BuscaIDMAXTMP();
                try {
                    ConectionHelper ch = new ConectionHelper();
                    Connection connect = ch.connectionclass();
                    if (connect != null)
                    {
                        //VALIDA SI TIENE PERMISOS PARA FACTURALO TODO EN NEGATIVO O SOLO LO PERMITIDO
                        String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                        PreparedStatement st_permiso = connect.prepareStatement(query_permiso);
                        st_permiso.setString(1, ConectionHelper.lusuario);
                        ResultSet rs_permiso = st_permiso.executeQuery();
                        // Every row for the user is read and the last one decides. S turns
                        // G_FACTURAR_EN_NEGATIVO on and N turns it off, overriding what
                        // BuscarParametrosMPPAR set from verificar_stock. Any other value leaves
                        // it unchanged.
                        while (rs_permiso.next()) {
                            String facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                            // A null column throws here; it isn't an SQLException, so the outer
                            // handler catches it and shows the 865 toast.
                            if (facturacion_permitir_facturar_negativo.toString().equals("S")){
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                            }
                            else if (facturacion_permitir_facturar_negativo.toString().equals("N")){
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                            }
                            else{
                                // This runs on a background thread without a Looper, so the
                                // toast is posted to the UI thread.
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show());
                            }
                        }
                        connect.close();
                    }
                    else
                    {
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show());
                    }
                }
                catch (SQLException ex){
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show());
                }
            }
            catch (Exception ex)
            {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show());
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(Void aLong) {
            progressBar.setVisibility(View.GONE);
            // Order mode is set again just before the customer screen opens. The button disabled
            // by NuevoPedido is then enabled again.
            ConectionHelper.ES_PEDIDO_MPED = true;
            Intent proceso = new Intent(grid_pedidos.this, T700ClientePedidos.class);
            someActivityResultLauncher_fin_pedido.launch(proceso);
            try {
                Button netButton = findViewById(R.id.btn_grid_pedidos_nuevo);
                netButton.setEnabled(true);
            }
            catch (Exception ex){}
        }
    }

}
