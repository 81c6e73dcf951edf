/*
 * Lists the pending transfers supplied by lista_transferencias and opens StockRecepcionarDetalles
 * for the one that is tapped. onCreate starts MyTask_LLAMA_FUNCION, which fetches rows and builds
 * the adapter off the UI thread, then attaches it and a click listener. A tap stores the row's
 * "identificador" in the static G_IDENTIFICADOR_TRANSFERENCIA and launches the details screen
 * through the result launcher. Any return from that screen runs the task again, so the list is
 * refreshed after each visit.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockRecepcionar extends AppCompatActivity  {

        /**
         * This field is separate from the same-named static field in StockRecepcionados; each
         * class keeps its own value.
         */
        public static String G_IDENTIFICADOR_TRANSFERENCIA = "";
        SimpleAdapter ad;
        ActivityResultLauncher<Intent> someActivityResultLauncherPersona = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // The refresh runs regardless of the result code, so a cancelled details
                        // screen also reloads the list.
                        new MyTask_LLAMA_FUNCION().execute();
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent localIntent = result.getData();
                        }
                    }
                });

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_stock_recepcionar);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // A fresh task instance is needed here and in the callback, because an AsyncTask can
            // be executed only once.
            new MyTask_LLAMA_FUNCION().execute();

        }

       public void Cerrar(View view) {
           finish();
        }

        private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {
            /**
             * These field initializers run on the UI thread when the task is constructed, before
             * execute is called.
             */
            ListView  lstView = (ListView) findViewById(R.id.lista_registros_transferencias);
            List<Map<String, String>> MydataList = null ;
            lista_transferencias MyData = new lista_transferencias();
            ProgressBar  progressBar = (ProgressBar) findViewById(R.id.ProgressBar_TransferenciasOnlinePendientes);
            @Override
            protected Void doInBackground(Void... unused) {
                // The fetch and the adapter construction run on the worker thread; the adapter is
                // stored in the activity's ad field for onPostExecute to attach.
                MydataList = MyData.getlist();
                String[] Fromw = {"numero", "identificador", "concepto", "fecha_creacion"};
                int[] Tow = {R.id.lbl_lista_transferencia_online_numero, R.id.lbl_lista_transferencia_online_identificador, R.id.lbl_lista_transferencia_online_concepto, R.id.lbl_lista_transferencia_online_fecha};
                ad = new SimpleAdapter(StockRecepcionar.this, MydataList, R.layout.layout_transferencias_online, Fromw, Tow);
                return null;
            }
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                // Reset at the start of each load, so the value set by the previous tap does not
                // remain while the list reloads.
                G_IDENTIFICADOR_TRANSFERENCIA = "" ;
            }
            @Override
            protected void onPostExecute(Void result) {
                progressBar.setVisibility(View.GONE);
                lstView.setAdapter(ad);
                lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int pos, long l) {
                        HashMap itemAtPosition = (HashMap) lstView.getItemAtPosition(pos);
                        try {
                            // Holds the tapped id in the static field before launching, because
                            // the intent itself carries no extras.
                            G_IDENTIFICADOR_TRANSFERENCIA  = (String)itemAtPosition.get("identificador");
                            Intent intent = new Intent(StockRecepcionar.this, StockRecepcionarDetalles.class);
                            someActivityResultLauncherPersona.launch(intent);
                        }
                        catch (Exception e) {

                        }
                    }
                });
            }

        }

    }
