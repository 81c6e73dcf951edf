/*
 * Shows a list of tables loaded in the background and moves the user between the order screens
 * according to taps and returned results. Tapping a row, or creating a new account with
 * NuevaCuenta, stores the table in ConectionHelper.G_MESA and opens PedidosG2_NUEVO through the
 * main launcher. That screen's "datos" result decides the next step: start a new order (first
 * picking a warehouse if none is set), open the details screen, or reload the list. Shared state
 * is passed through static fields of ConectionHelper and PedidosG2_NUEVO, not through intent
 * extras.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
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
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PedidosNewG2 extends AppCompatActivity {
    /**
     * Written by MyTaskBusqueda.doInBackground and read in onPostExecute. Each row maps
     * "nombre_cliente" and "mesa" to strings.
     */
    List<Map<String, String>> MydataList = null;
    SimpleAdapter adPINV;
    /**
     * Blocks repeated taps: a tap clears it and the handler in onPostExecute sets it back 500 ms
     * later.
     */
    private boolean isClickable = true;

    /**
     * Launchers are registered as field initializers, so they exist before the activity reaches
     * STARTED, as the Activity Result API requires. This one handles the result of
     * PedidosG2_NUEVO.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                // On RESULT_OK the returned intent must hold a "datos" extra; its value picks the
                // branch.
                if (data.getStringExtra("datos").equals("NUEVO")) {
                    // An empty warehouse means one must be chosen first, and the picker's own
                    // launcher then continues with IniciarCargaPedido.
                    if (ConectionHelper.lalmacen.equals("")) {
                        Intent proceso = new Intent(PedidosNewG2.this, SeleccionarAlmacen.class);
                        ActivityResultLauncherSeleccionarAlmacen.launch(proceso);
                    } else {
                        IniciarCargaPedido(null);
                    }
                } else if (data.getStringExtra("datos").equals("DETALLE")) {
                    Intent siguiente = new Intent(PedidosNewG2.this, PedidosG2_Detalles.class);
                    ActivityResultLauncherDETALLE.launch(siguiente);
                } else if (data.getStringExtra("datos").equals("FACTURAR")) {
                    // "FACTURAR" and any other value end the same way, by reloading the table
                    // list.
                    new PedidosNewG2.MyTaskBusqueda().execute();
                } else {
                    new PedidosNewG2.MyTaskBusqueda().execute();
                }
            }
        }
    });

    /**
     * Resumes the new-order flow once a warehouse has been chosen; the returned data is not read.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncherSeleccionarAlmacen = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                IniciarCargaPedido(null);
            }
        }
    });

    /**
     * Reloads the list after the PedidosG2A screen returns OK.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncherNUEVO = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                new PedidosNewG2.MyTaskBusqueda().execute();
            }
        }
    });

    /**
     * Reloads the list after the details screen returns OK.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncherDETALLE = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                new PedidosNewG2.MyTaskBusqueda().execute();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_pedidos_new_g2);
        // Pads the root view by the system bar insets, because edge-to-edge drawing otherwise lets
        // content run under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // First load of the table list; later loads come from actualizar and the launcher
        // callbacks.
        PedidosNewG2.MyTaskBusqueda myTask = new PedidosNewG2.MyTaskBusqueda();
        myTask.execute();
        return;
    }

    /**
     * Button handler that opens a new table. The query reads the number after the first space of
     * each mesa value, casts it to INT, takes the highest and adds one. Example: with 'MESA 3' and
     * 'MESA 10' the numeric sort puts 10 first, giving 'MESA 11'; text order would have put 3
     * first. With no rows, COALESCE returns 'MESA 1'.
     */
    public void NuevaCuenta(View view){
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            if (connect != null) {
                String query = " SELECT COALESCE((SELECT 'MESA ' + CAST(CAST(SUBSTRING(mesa, CHARINDEX(' ', mesa) + 1, LEN(mesa)) AS INT) + 1 AS VARCHAR) FROM pedcli_gastr_mesasoc ORDER BY CAST(SUBSTRING(mesa, CHARINDEX(' ', mesa) + 1, LEN(mesa)) AS INT) DESC OFFSET 0 ROWS FETCH NEXT 1 ROWS ONLY),'MESA 1') AS NuevaMesa ";
                Statement st = connect.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                // FETCH NEXT 1 ROWS ONLY with COALESCE gives exactly one row, so this body runs
                // once.
                while (rs.next()) {
                    try {
                        // Both statics are set before the launch so they are in place when
                        // PedidosG2_NUEVO starts.
                        PedidosG2_NUEVO.G_HABILITAR_FACTURACION = true;
                        ConectionHelper.G_MESA = rs.getString("NuevaMesa");
                        // Inserts the table row synchronously before the next screen opens.
                        RegistrarMesa();
                        Intent proceso = new Intent(PedidosNewG2.this, PedidosG2_NUEVO.class);
                        ActivityResultLauncher.launch(proceso);
                    } catch (Exception ex) {
                        try {
                            Toast.makeText(getApplicationContext(), "ERROR Nº 110: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }catch (Exception err){}
                    }
                }
                connect.close();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inserts a row for G_MESA with one person, a placeholder client name built from the current
     * hour and minute, and the branch and user from ConectionHelper. The minute is not
     * zero-padded, so 9:05 gives 'SIN NOMBRE 9:5'. Any exception during the insert leads to the
     * fallback UPDATE.
     */
    public void RegistrarMesa() {
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            if (connect != null) {
                // Only the time values are concatenated into the SQL; mesa, sucursal and usuario
                // are bound as parameters.
                String query_mesas_oc = "Insert into " + ConectionHelper.base_cliente + ".DBO.pedcli_gastr_mesasoc (mesa,cantidad_personas, nombre_cliente, sucursal, fecha, hora, usuario) values(?, 1, 'SIN NOMBRE " + hour + ":" + minute + "' ,?, GETDATE(), GETDATE(),? )";
                PreparedStatement st_mesas_oc = connect.prepareStatement(query_mesas_oc);
                st_mesas_oc.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st_mesas_oc.setString(1, ConectionHelper.G_MESA);
                st_mesas_oc.setString(2, ConectionHelper.lsucursal);
                st_mesas_oc.setString(3, ConectionHelper.lusuario);
                st_mesas_oc.executeUpdate();
                connect.close();
            }
        } catch (Exception ex) {
            // Si la mesa ya estaba registrada, se reinicia su cantidad de personas
            try {
                // Reached on any insert failure, including a failed connection. Errors here are
                // dropped, so the caller always carries on.
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connect = conectionHelper.connectionclass();
                if (connect != null) {
                    String query_mesas_oc = "UPDATE " + ConectionHelper.base_cliente + ".DBO.pedcli_gastr_mesasoc set cantidad_personas = 0 where mesa = ? ";
                    PreparedStatement st_mesas_oc = connect.prepareStatement(query_mesas_oc);
                    st_mesas_oc.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st_mesas_oc.setString(1, ConectionHelper.G_MESA);
                    st_mesas_oc.executeUpdate();
                    connect.close();
                }
            } catch (Exception err) {}
        }
    }

    /**
     * Computes the next temporary order id as max(identificador)+1 and stores it as a string.
     * Because a Double is concatenated, a max of 41 gives "42.0", and an empty table (COALESCE to
     * 0) gives "1.0". PedidosG2A opens only when a connection was obtained. The View argument is
     * unused, and callers pass null.
     */
    public void IniciarCargaPedido(View view){
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connect = conectionHelper.connectionclass();
            if (connect != null) {
                String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                Statement stID = connect.createStatement();
                stID.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rsID = stID.executeQuery(queryID);
                while (rsID.next()) {
                    Double G_IDENTIFICADOR_TEMPORAL = 0.00;
                    // The value is read as a string and parsed, so any numeric column type works.
                    G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rsID.getString(1));
                    G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + 1;
                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + "";
                }
                connect.close();
                Intent siguiente = new Intent(this, PedidosG2A.class);
                ActivityResultLauncherNUEVO.launch(siguiente);
            }

        } catch (Exception ex) {
            try{
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            }catch (Exception err){}
        }
    }

    /**
     * Button handler that reloads the table list.
     */
    public void actualizar(View view) {
        MyTaskBusqueda myTask1 = new PedidosNewG2.MyTaskBusqueda();
        myTask1.execute();
        return;
    }

    /**
     * Views are looked up when the task is constructed on the main thread. Each run builds a new
     * adapter and replaces the item click listener.
     */
    private class MyTaskBusqueda extends AsyncTask<Void, Void, Void> {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarMisMesas);
        ListView lstView = (ListView) findViewById(R.id.lista_mesas_mias);

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread and only assigns the list; no views are touched here.
            lista_mis_mesas MyData = new lista_mis_mesas();
            MydataList = MyData.getlist();
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // Keys of each row map, in order, onto the two TextViews of layoutmismesas.
            String[] Fromw = new String[]{"nombre_cliente","mesa"};
            int[] Tow = new int[]{R.id.lista_mis_mesas_nombre_cliente,R.id.lista_mis_mesas_mesa};
            adPINV = new SimpleAdapter(PedidosNewG2.this, MydataList, R.layout.layoutmismesas, Fromw, Tow);
            lstView.setAdapter(adPINV);

            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listItemSeleccionado, View view, int posicion, long l) {
                    // Both checks reject a tap while the previous one is still within its 500 ms
                    // window.
                    if (!view.isSelected() && isClickable) {
                        isClickable = false;
                        view.setSelected(true);
                        // The cast requires the list rows to be HashMap instances.
                        HashMap<String, String> seleccionado = (HashMap<String, String>) lstView.getItemAtPosition(posicion);
                        try{
                            PedidosG2_NUEVO.G_HABILITAR_FACTURACION = true;
                            ConectionHelper.G_MESA = seleccionado.get("mesa");
                            Intent proceso = new Intent(PedidosNewG2.this, PedidosG2_NUEVO.class);
                            ActivityResultLauncher.launch(proceso);
                        }catch (Exception ex){
                            Toast.makeText(getApplicationContext(), "ERROR: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // A Handler with no arguments uses the current thread's looper, here the
                        // main thread, so the reset runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isClickable = true; // permitir clics después de 500ms
                                view.setSelected(false);
                            }
                        }, 500);

                    }
                }
            });

        }
    }


}
