/*
 * Shows a searchable list of client addresses, lets the user pick one, and opens
 * NuevaDireccionCliente to edit it or add a new one. Each load runs on a fresh
 * MyTask_LLAMA_FUNCION. That task copies the search text into ConectionHelper statics, builds rows
 * through lista_ubicaciones_clientes and binds them to the list. A row tap fills the public
 * statics and sets G_ACEPTAR, which Editar requires, and every load clears it again. A RESULT_OK
 * coming back from the editor starts a new load.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridDireccionesClientes extends AppCompatActivity {
    /**
     * Set on each row tap from ConectionHelper.T700_CLIENTE, not from the tapped row, so it holds
     * whatever that static contains at tap time; the row only supplies str_nombre_cuenta.
     */
    public static String str_codigo = "";
    public static String str_nombre_cuenta = "";
    /**
     * True only between a row tap and the next load or Cerrar; being static, it is shared by every
     * instance of this screen.
     */
    public static Boolean G_ACEPTAR = false;

    SimpleAdapter adPINV;

    /**
     * Registered as a field initializer because androidx requires registration before the activity
     * is started. On RESULT_OK from the address editor the list reloads; any other result leaves
     * the current rows and selection as they were.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCLIENTES = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        new MyTask_LLAMA_FUNCION().execute();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_grid_direcciones_clientes);
        // With edge-to-edge drawing enabled, R.id.main is padded by the system bar insets so the
        // list and buttons are not drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Must be constructed after setContentView, because the task's field initializers look up
        // its views with findViewById and would get null earlier.
        new MyTask_LLAMA_FUNCION().execute();

        TextInputLayout txt_ArticuloT700_New_Buscador = (TextInputLayout) findViewById(R.id.txt_NombreClienteDireccionesBusquedaT700_Buscador);
        EditText editText = txt_ArticuloT700_New_Buscador.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit starts a new search, so clearing the box brings back the full
                    // list.
                    new MyTask_LLAMA_FUNCION().execute();
                }
            });
        }

    }


    /**
     * The caller receives RESULT_OK with datos = "CERRAR"; clearing G_ACEPTAR first keeps a later
     * instance from starting with a stale selection. Any exception is swallowed and the screen
     * stays open.
     */
    public void Cerrar(View view) {
        try {

            G_ACEPTAR = false;
            String datos = "CERRAR";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", datos);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Code 1 in ConectionHelper.G_ACCION_ABM_CLIENTE_DIRECCIONES is what this screen sets for
     * editing, against 0 in Nuevo. Without a row tapped since the last load, only a toast is
     * shown.
     */
    public void Editar(View view) {
        if (G_ACEPTAR == true) {
            ConectionHelper.G_ACCION_ABM_CLIENTE_DIRECCIONES = 1;
            Intent proceso = new Intent(this, NuevaDireccionCliente.class);
            someActivityResultLauncherCLIENTES.launch(proceso);
        } else {
            Toast.makeText(getApplicationContext(), "NO HAY DIRECCION SELECCIONADA", Toast.LENGTH_SHORT).show();
        }
    }

    public void Nuevo(View view) {
        ConectionHelper.G_ACCION_ABM_CLIENTE_DIRECCIONES = 0;
        Intent proceso = new Intent(this, NuevaDireccionCliente.class);
        someActivityResultLauncherCLIENTES.launch(proceso);
    }

    /**
     * AsyncTask instances run only once, so every trigger creates a new one; its view fields are
     * looked up when it is constructed on the UI thread.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {
        EditText txt_buscar = (EditText) findViewById(R.id.txt_NombreClienteDireccionesBusquedaT700);
        ConectionHelper conectionHelper = null;
        ListView lstView = (ListView) findViewById(R.id.ListaT700GridDireccionesClientes);

        List<Map<String, String>> MydataList = null;

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.BarraProgresoListaDireccionClientes);

        @Override
        protected Void doInBackground(Void... params) {
            // The search text is placed in a shared static right before getlist() runs, so the
            // value is set when the rows are built.
            com.ixteria.samm7.ConectionHelper.lbuscar_cliente_direcciones = txt_buscar.getText().toString();
            lista_ubicaciones_clientes MyData;
            MyData = new lista_ubicaciones_clientes();
            MydataList = MyData.getlist();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clearing the selection here keeps Editar from acting on a row of the previous list
            // while the new one loads.
            G_ACEPTAR = false;
            progressBar.setVisibility(View.VISIBLE);

            // Also stored as the client-name search text; unlike lbuscar_cliente_direcciones, this
            // one is set on the UI thread before the background step.
            com.ixteria.samm7.ConectionHelper.lbuscarnombrecliente = txt_buscar.getText().toString();

        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);
            String[] Fromw = {"nombre_cliente", "ciudad", "barrio", "direccion", "telefono"};
            int[] Tow = {R.id.MCTA_UBICACIONES_nombre_cliente, R.id.MCTA_UBICACIONES_ciudad, R.id.MCTA_UBICACIONES_barrio,
                    R.id.MCTA_UBICACIONES_direccion, R.id.MCTA_UBICACIONES_telefono};
            // Keys in Fromw pair with the view ids in Tow by position, so both arrays must keep
            // the same order and length. A new adapter replaces the old one on every load.
            adPINV = new SimpleAdapter(GridDireccionesClientes.this, MydataList, R.layout.layoutdireccionesclientes, Fromw, Tow);
            lstView.setAdapter(adPINV);
            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                    try {
                        // Rows are the maps from MydataList cast to HashMap; a failed cast or
                        // other error is shown as a toast and leaves G_ACEPTAR unchanged.
                        HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(pos);
                        str_codigo = com.ixteria.samm7.ConectionHelper.T700_CLIENTE;
                        str_nombre_cuenta = map.get("nombre_cliente");
                        view.setSelected(true);
                        G_ACEPTAR = true;
                    } catch (Exception er) {
                        Toast.makeText(getApplicationContext(), "ERROR:  " + er, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
