/*
 * Shows a client list in a ListView and lets the user pick one row to return, or open ABM_Clientes
 * to create or edit a client. Loading runs in MyTask_LLAMA_FUNCION: onPreExecute clears the
 * selection and copies the search text into ConectionHelper.lbuscarnombrecliente, doInBackground
 * fetches rows through ListClientesT700, and onPostExecute binds the adapter and click handler. A
 * row click stores the code and name in static fields and sets G_ACEPTAR. Seleccionar and Editar
 * act only while that flag is true. Returning from ABM_Clientes clears the selection and reloads
 * the list.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class T700_GridClientes extends AppCompatActivity {


    /**
     * Static, so these values outlive this activity instance; Seleccionar and Editar copy them
     * into ConectionHelper.
     */
    public static String str_codigo = "";
    public static String str_nombre_cuenta = "";
    /**
     * Becomes true only after a row click, and goes back to false on every reload, on Cerrar, on
     * Nuevo and on return from ABM_Clientes.
     */
    public static Boolean G_ACEPTAR = false;
    SimpleAdapter adPINV;
    String str_telefono_cuenta = "";
    /**
     * -1 means no row is highlighted; each getView compares its position with this value.
     */
    private int posicionSeleccionada = -1;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * AndroidX requires for activity result launchers.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherCLIENTES = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    try {
                        // Al volver del ABM se limpia la seleccion y se recarga el listado.
                        ConectionHelper.G_ACCION_ABM_CLIENTE = 0;
                        G_ACEPTAR = false;
                        str_codigo = "";
                        str_nombre_cuenta = "";
                        str_telefono_cuenta = "";
                        new MyTask_LLAMA_FUNCION().execute();
                    } catch ( Exception exception ) {
                        Toast.makeText( getApplicationContext(), "NO SE PUDO ACTUALIZAR LA LISTA DE CLIENTES: " + exception.getMessage(), Toast.LENGTH_LONG ).show();
                    }
                }
            } );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_grid_clientes);
        ModoVisualHelper.aplicar( this ) ;


        // First load, using whatever text the search field holds at that moment.
        new MyTask_LLAMA_FUNCION().execute();

        TextInputLayout txt_NombreClienteBusquedaT700_Buscador =  findViewById( R.id.txt_NombreClienteBusquedaT700_Buscador );
        EditText editText = txt_NombreClienteBusquedaT700_Buscador.getEditText();

        if ( editText != null ) {
            editText.addTextChangedListener( new TextWatcher() {
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                     // vacio
                 }

                 public void onTextChanged( CharSequence s, int start, int before, int count) {
                     // vacio
                 }

                 public void afterTextChanged(Editable s) {
                    // Every edit that leaves text in the field starts a new load, but clearing the
                    // field does not, so the list keeps the last filtered result.
                    if ( s.length() > 0 ) {
                        new MyTask_LLAMA_FUNCION().execute();
                    }
                }
            });
        }


    }


    @Override
    protected void onResume()
    {
        super.onResume();
        ModoVisualHelper.aplicar( this );
        // Redraws the rows so the visual mode just applied reaches them too.
        if (adPINV != null)
            adPINV.notifyDataSetChanged();
    }



    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {


        /**
         * These fields are set when the task is built, which happens on the UI thread after
         * setContentView, so the views exist.
         */
        EditText txt_buscar =  findViewById( R.id.txt_NombreClienteBusquedaT700 );
        ConectionHelper conectionHelper = null;
        ListView lstView = (ListView) findViewById(R.id.ListaT700GridClientes);
        List<Map<String, String>> MydataList = null;
        ProgressBar progressBar = findViewById( R.id.BarraProgresoListaClientes );


        @Override
        protected Void doInBackground(Void... voids) {
            ListClientesT700 MyData = new ListClientesT700();
            // Runs on a worker thread; only onPostExecute touches the views with this result.
            MydataList = MyData.getlist();
            return null;
        }



        @Override
        protected void onPreExecute() {
            G_ACEPTAR = false;
            posicionSeleccionada = -1;
            progressBar.setVisibility( View.VISIBLE );
            // The search text is stored in the shared static before the background load starts;
            // getlist itself takes no argument.
            ConectionHelper.lbuscarnombrecliente = txt_buscar.getText().toString() ;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility( View.GONE );

            // Keys and view ids pair up by index, so both arrays must keep the same order and
            // length.
            String[] Fromw = {"codigo", "nombre_cuenta", "telefono1","direccion"};
            int[] Tow = {R.id.MCTA_codigo, R.id.MCTA_nombres, R.id.MCTA_telefono,R.id.MCTA_direccion};
            // Se usa getItem(position) para generar la inicial desde el cliente de esta fila.
            adPINV = new SimpleAdapter( T700_GridClientes.this, MydataList, R.layout.listlayoutgridclientes, Fromw, Tow) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);

                    try {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> item = (HashMap<String, String>) getItem(position);
                        TextView txtInicial = view.findViewById(R.id.textView6);

                        String nombreCliente = "";

                        if (item.get("nombre_cuenta") != null) {
                            nombreCliente = item.get("nombre_cuenta").trim();
                        }

                        if (txtInicial != null) {
                            // The first letter of the trimmed name is shown in capitals, so "
                            // maria" shows "M"; a null or blank name shows "C".
                            if (!nombreCliente.isEmpty()) {
                                txtInicial.setText(nombreCliente.substring(0, 1).toUpperCase());
                            } else {
                                txtInicial.setText("C");
                            }
                        }

                    } catch (Exception ignored) {

                    }

                    // Passes true only for the row the user clicked, so exactly that row gets the
                    // selected style.
                    ModoVisualHelper.aplicarItemClienteLista(
                            T700_GridClientes.this,
                            view,
                            position == posicionSeleccionada
                    );

                    return view;
                }
            };


            // The visual mode is set on the adapter before it is attached to the list.
            ModoVisualHelper.aplicarSimpleAdapter( adPINV, T700_GridClientes.this );

            lstView.setAdapter(adPINV);


            lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    try {

                        // Each row item is a HashMap keyed by column name, as built by
                        // ListClientesT700.
                        HashMap<String, String> OBJ = (HashMap<String, String>) lstView.getItemAtPosition(pos);

                        str_codigo = OBJ.get("codigo");
                        str_nombre_cuenta = OBJ.get("nombre_cuenta");

                        posicionSeleccionada = pos;
                        view.setSelected( true );
                        // Redrawing all rows clears the old highlight and paints the new one
                        // through getView.
                        if ( adPINV != null )
                            adPINV.notifyDataSetChanged();

                        // Set only after the code and name were stored, so Seleccionar and Editar
                        // can read them.
                        G_ACEPTAR = true;
                    } catch (Exception exception) {
                        Toast.makeText(getApplicationContext(), "ERROR:  " + exception, Toast.LENGTH_SHORT).show();
                    }

                }
            });




        }


    }




    /**
     * Loads the list on the calling thread and binds three columns, without the address and
     * initial of the task version. Like the task, it resets the selection and highlight.
     */
    public void GetData(View v) {

        G_ACEPTAR = false;
        posicionSeleccionada = -1;
        EditText txt_buscar = findViewById(R.id.txt_NombreClienteBusquedaT700);
        ConectionHelper.lbuscarnombrecliente = txt_buscar.getText().toString();


        // Declared final because the click listener below reads it.
        final ListView lstView = (ListView) findViewById(R.id.ListaT700GridClientes);
        ListClientesT700 MyData = new ListClientesT700();
        // getlist runs on the calling thread, which is the UI thread when this method is called
        // from a view click.
        List<Map<String, String>> MydataList = MyData.getlist();

        String[] Fromw = {"codigo", "nombre_cuenta", "telefono1"};
        int[] Tow = {R.id.MCTA_codigo, R.id.MCTA_nombres, R.id.MCTA_telefono};
        // Misma seleccion visual que la carga inicial del listado.
        adPINV = new SimpleAdapter( T700_GridClientes.this, MydataList, R.layout.listlayoutgridclientes, Fromw, Tow) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ModoVisualHelper.aplicarItemClienteLista(
                        T700_GridClientes.this,
                        view,
                        position == posicionSeleccionada
                );
                return view;
            }
        };
        ModoVisualHelper.aplicarSimpleAdapter( adPINV, T700_GridClientes.this );
        lstView.setAdapter(adPINV);


        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                try {

                    HashMap<String, String> OBJ = (HashMap<String, String>) lstView.getItemAtPosition(pos);

                    str_codigo = OBJ.get("codigo");
                    str_nombre_cuenta = OBJ.get("nombre_cuenta");

                    // The highlight comes only from getView through this position; unlike the task
                    // version, the clicked view is not marked as selected directly.
                    posicionSeleccionada = pos;
                    if ( adPINV != null )
                        adPINV.notifyDataSetChanged();

                    G_ACEPTAR = true;
                } catch (Exception exception) {
                    Toast.makeText(getApplicationContext(), "ERROR:  " + exception, Toast.LENGTH_SHORT).show();
                }

            }
        });


    }


    /**
     * Returns "CERRAR" with RESULT_OK and leaves the ConectionHelper client fields unchanged, so
     * the caller must check the "datos" extra.
     */
    public void Cerrar(View view) {
        try {

            G_ACEPTAR = false;
            String datos = "CERRAR";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", datos);
            setResult(RESULT_OK, returnIntent);
            finish();
        } catch (Exception exception) {

        }

    }


    /**
     * With no row clicked, it only shows a toast; otherwise the code and name go into
     * ConectionHelper and the caller receives "ACEPTAR".
     */
    public void Seleccionar(View view) {
        try {

            if ( G_ACEPTAR ) {
                ConectionHelper.T700_CLIENTE = str_codigo;
                ConectionHelper.T700_NOMBRE_CLIENTE = str_nombre_cuenta;
                String datos = "ACEPTAR";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", datos);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else
                Toast.makeText( getApplicationContext(),"NO HAY CLIENTE SELECCIONADO", Toast.LENGTH_SHORT).show();

        } catch (Exception exception) {

        }

    }

    /**
     * Clears both the local and the shared client values before launching, so ABM_Clientes opens
     * with action 0 and no client loaded.
     */
    public void Nuevo(View view) {

        try {

            G_ACEPTAR = false;
            str_codigo = "";
            str_nombre_cuenta = "";
            str_telefono_cuenta = "";
            ConectionHelper.G_ACCION_ABM_CLIENTE = 0;
            ConectionHelper.T700_CLIENTE = "";
            ConectionHelper.T700_NOMBRE_CLIENTE = "";
            Intent proceso = new Intent( this, ABM_Clientes.class );
            someActivityResultLauncherCLIENTES.launch( proceso );
        } catch ( Exception exception ) {
            Toast.makeText( getApplicationContext(), "NO SE PUDO ABRIR EL REGISTRO DE CLIENTES: " + exception.getMessage(), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * Passes the selected client with surrounding spaces trimmed and action 1; the list is
     * reloaded when ABM_Clientes returns.
     */
    public void Editar(View view) {
        try {
            if ( G_ACEPTAR ) {
                ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
                ConectionHelper.T700_CLIENTE = str_codigo.trim();
                ConectionHelper.T700_NOMBRE_CLIENTE = str_nombre_cuenta.trim();
                Intent proceso = new Intent( this, ABM_Clientes.class );
                someActivityResultLauncherCLIENTES.launch( proceso );
            } else {
                Toast.makeText( getApplicationContext(), "NO HAY CLIENTE SELECCIONADO", Toast.LENGTH_SHORT ).show();
            }
        } catch ( Exception exception ) {

        }
    }

}
