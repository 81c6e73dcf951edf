/*
 * Shows the locally stored received inventories in a list and lets the user open or delete one.
 * onCreate runs cargar, which reads the rows from lista_transferencias_recepcionadas, binds them
 * through a SimpleAdapter and opens an options dialog when a row is tapped. Deleting goes through
 * DbHelper and then calls cargar again to rebuild the list. A second loading path,
 * MyTask_LLAMA_FUNCION, runs only when StockRecepcionarDetalles returns through the result
 * launcher. That path also sets the static G_IDENTIFICADOR_TRANSFERENCIA before opening the
 * details screen again.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockRecepcionados extends AppCompatActivity  {

    /**
     * Static, so one value is shared by every instance of this activity. It holds the tapped row's
     * "identificador" while StockRecepcionarDetalles runs, and is reset to empty each time
     * MyTask_LLAMA_FUNCION starts.
     */
    public static String G_IDENTIFICADOR_TRANSFERENCIA = "";
    /**
     * Written by cargar on the UI thread and by MyTask_LLAMA_FUNCION on its worker thread; the
     * last one written is the adapter that gets attached.
     */
    SimpleAdapter ad;
    /**
     * Registered in a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherPersona = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The reload is started before the result code is checked, so it runs after
                    // any return, including a cancel.
                    new MyTask_LLAMA_FUNCION().execute();
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent localIntent = result.getData();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_recepcionados);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cargar();

    }

    /**
     * Rebuilds the list synchronously on the UI thread with a new adapter each call; any exception
     * during loading or binding is swallowed, which leaves the previous adapter in place.
     */
    public void cargar(){
        try {
            ListView  lstView ;
            lstView = (ListView) findViewById(R.id.lista_RegistrosRecepcionados) ;
            lista_transferencias_recepcionadas MyData = new lista_transferencias_recepcionadas(StockRecepcionados.this);
            List<Map<String, String>> MydataList = MyData.getlist();
            // Keys and view ids are matched by position: "numero" fills the numero label,
            // "identificador" the identificador label, and so on.
            String[] Fromw = {"numero", "identificador", "concepto", "fecha_creacion"};
            int[] Tow = {R.id.lbl_lista_transferencia_online_numero, R.id.lbl_lista_transferencia_online_identificador, R.id.lbl_lista_transferencia_online_concepto, R.id.lbl_lista_transferencia_online_fecha};
            ad = new SimpleAdapter(this, MydataList, R.layout.layout_transferencias_recibidas, Fromw, Tow);
            lstView.setAdapter(ad);
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int pos, long l) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StockRecepcionados.this);
                    builder.setTitle("Opciones")
                        .setItems(new CharSequence[]{"ABRIR INVENTARIO", "ELIMINAR INVENTARIO"}, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Rows come from SimpleAdapter, so each item is the Map produced
                                // by getlist; "identificador" must be present and numeric or parseInt
                                // throws.
                                HashMap<String, String> map = (HashMap) lstView.getItemAtPosition(pos);
                                // Item 0 is "ABRIR INVENTARIO" and item 1 is "ELIMINAR
                                // INVENTARIO", following their order in the array above.
                                if (which == 0) {
                                    // Stores the chosen id in a static field on DbHelper; nothing
                                    // else happens in this branch.
                                    DbHelper.PINVID_SELECCIONADO = Integer.parseInt(map.get("identificador"));
                                } else if (which == 1) {
                                    // Deleting needs a second yes/no confirmation; "NO" only
                                    // dismisses it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(StockRecepcionados.this);
                                    builder.setMessage("ESTA SEGURO QUE DESEA ELIMINAR EL INVENTARIO SELECCIONADO?")
                                            .setPositiveButton("SÍ", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        // The local variable has the class's name, so the
                                                        // next call is made on this new instance.
                                                        DbHelper DbHelper = new DbHelper(getApplicationContext());
                                                        DbHelper.EliminarInventario(Integer.parseInt(map.get("identificador")));
                                                        // Parses the id a second time just to build the
                                                        // message; for example, an id of "15" shows "SE HA
                                                        // ELIMINADO EL INVENTARIO Nº 15".
                                                        Toast.makeText(getApplicationContext(), "SE HA ELIMINADO EL INVENTARIO Nº " + Integer.parseInt(map.get("identificador")) , Toast.LENGTH_LONG).show();
                                                        // Reloads from storage so the deleted row disappears
                                                        // from the list.
                                                        cargar();
                                                    }
                                                    catch (Exception e) {
                                                        Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            })
                                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog dialog2 = builder.create();
                                    dialog2.show();
                                }
                            }
                        });
                    builder.create();
                    builder.show();
                }
            });
        }
        catch (Exception e) {

        }
    }


    /**
     * Referenced by name rather than by a listener set in code, so it must keep the public (View)
     * signature.
     */
    public void Cerrar(View view) {
        finish();
    }

    /**
     * Loads the same rows as cargar but off the UI thread, showing a progress bar while it runs.
     * Each run needs a new instance, because an AsyncTask can be executed only once.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {
        /**
         * These field initializers run when the task is constructed, on the UI thread inside the
         * result callback, so the view lookups happen there rather than in doInBackground.
         */
        ListView lstView = (ListView) findViewById(R.id.lista_RegistrosRecepcionados);
        List<Map<String, String>> MydataList = null;
        lista_transferencias_recepcionadas MyData = new lista_transferencias_recepcionadas(StockRecepcionados.this);
        ProgressBar  progressBar = (ProgressBar) findViewById(R.id.ProgressBar_TransferenciasRecepcionadas);

        @Override
        protected Void doInBackground(Void... unused) {
            MydataList = MyData.getlist();
            String[] Fromw = {"numero", "identificador", "concepto", "fecha_creacion"};
            int[] Tow = {R.id.lbl_lista_transferencia_online_numero, R.id.lbl_lista_transferencia_online_identificador, R.id.lbl_lista_transferencia_online_concepto, R.id.lbl_lista_transferencia_online_fecha};
            // Only the data fetch and adapter construction happen in the background; attaching the
            // adapter to the ListView waits for onPostExecute.
            ad = new SimpleAdapter(StockRecepcionados.this, MydataList, R.layout.layout_transferencias_online, Fromw, Tow);
            return null;
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Cleared before loading so that an id from an earlier selection does not remain while
            // the list reloads.
            G_IDENTIFICADOR_TRANSFERENCIA = "" ;
        }
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            // Runs on the UI thread after doInBackground and replaces the row-click behaviour that
            // cargar installed with direct navigation.
            lstView.setAdapter(ad);
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int pos, long l) {
                    HashMap itemAtPosition = (HashMap) lstView.getItemAtPosition(pos);
                    try {
                        // The intent carries no extras, so the id is handed over only through this
                        // static field, set before the launch.
                        G_IDENTIFICADOR_TRANSFERENCIA  = (String)itemAtPosition.get("identificador");
                        Intent intent = new Intent(StockRecepcionados.this, StockRecepcionarDetalles.class);
                        // Launched through the result launcher so that returning from the details
                        // screen starts another reload.
                        someActivityResultLauncherPersona.launch(intent);
                    }
                    catch (Exception e) {

                    }
                }
            });
        }

    }

    }
