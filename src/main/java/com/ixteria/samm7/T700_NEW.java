/*
 * Lists articles through lista_de_detalles, filtered by ConectionHelper.T700Filtro, and lets the
 * user search either by typing or by scanning a barcode. The end icon of the search field switches
 * mode: an empty field shows a barcode icon that starts the scanner, and text shows a search icon
 * that reloads with the typed filter. A scan comes back in onActivityResult. There, the code is
 * split into scale-barcode parts, and the filter becomes the material part when the local database
 * marks it as weighable, or else the whole scanned text. The screen is kept on while this activity
 * is shown.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixteria.samm7.db.DbHelper;

import java.util.List;
import java.util.Map;

public class T700_NEW extends AppCompatActivity {

    String G_CODIGO="";
    /**
     * 0 means the end icon scans and 1 means it searches by text; only the text watcher changes
     * it.
     */
    Integer G_METODO_BUSQUEDA = 0;
    SimpleAdapter adPINV;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_new);

        // Keeps the display awake while this window is visible, so it does not sleep during
        // scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initial load with an empty filter.
        cargar( "" );


        //SE OBTIENE EL COMPONENTE TextInputLayout
        TextInputLayout CodigoBarra =  findViewById( R.id.txt_ArticuloT700_New_Buscador );
        //EVENTO CLICK DEL ICONO FINAL DEL TextInputLayout
        CodigoBarra.setEndIconOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( G_METODO_BUSQUEDA == 0 ) {
                    iniciarEscaner();
                } else {
                    EditText CAMPO_CODIGO = findViewById( R.id.txtFiltroArticulos_New_T700 );
                    cargar( CAMPO_CODIGO.getText().toString() );
                }
            }
        } );

        TextInputLayout txt_ArticuloT700_New_Buscador =  findViewById( R.id.txt_ArticuloT700_New_Buscador );
        EditText editText = txt_ArticuloT700_New_Buscador.getEditText();

        if ( editText != null ) {
            editText.addTextChangedListener( new TextWatcher() {
                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                     // vacio
                 }

                 public void onTextChanged( CharSequence s, int start, int before, int count) {
                     // vacio
                 }

                 public void afterTextChanged(Editable s) {
                     if ( s.length() > 0 ) {
                          // The icon and G_METODO_BUSQUEDA change together, so the icon always
                          // shows what a tap will do.
                          txt_ArticuloT700_New_Buscador.setEndIconDrawable(R.drawable.buscar48);
                          G_METODO_BUSQUEDA = 1;
                     } else {
                          txt_ArticuloT700_New_Buscador.setEndIconDrawable(R.drawable.barcodeblanco);
                          G_METODO_BUSQUEDA = 0;
                     }
                }
            });
        }


    }




    private void iniciarEscaner() {
        try {

            G_CODIGO="";
            // initiateScan opens the scanner activity, and its result returns through
            // onActivityResult.
            IntentIntegrator integrator = new IntentIntegrator( this );
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SAMM\u00AE ERP");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.initiateScan();
        } catch (Exception exception) {

        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that did not come from the scanner, which
        // are then ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getApplicationContext(), "LECTURA CANCELADA", Toast.LENGTH_LONG).show();
            } else {
                G_CODIGO = result.getContents();
                String l_codigo_balanza="";
                String l_material_final="";
                String l_cantidad_final="";
                String l_ean13_barcode = G_CODIGO;

                // Se separa el codigo de balanza (2), el material (5) y la cantidad (5)
                if ( l_ean13_barcode.length() > 5 ) {
                    for( int l_code=0;l_code < l_ean13_barcode.length();l_code++ ) {
                        if ( l_code >= 0 && l_code <= 1 )
                            l_codigo_balanza = l_codigo_balanza + l_ean13_barcode.charAt( l_code );
                        if ( l_code >= 2 && l_code <= 6 )
                            l_material_final = l_material_final + l_ean13_barcode.charAt( l_code );
                        if ( l_code >= 7 && l_code <= 11 ) {
                            l_cantidad_final = l_cantidad_final + l_ean13_barcode.charAt(l_code);
                            if ( l_code == 8 && l_codigo_balanza.equals( "20" ) )
                                l_cantidad_final = l_cantidad_final + ".";
                        }
                    }
                }


                /******** COMPROBAR SI ES PESABLE **********/
                boolean l_estado = CompruebaPesable( l_material_final );
                // A weighable material filters by its five-digit material code; otherwise the full
                // scanned text is kept as the filter.
                if (l_estado)
                    G_CODIGO=l_material_final;



                ConectionHelper.T700Filtro = G_CODIGO;

                EditText CAMPO_CODIGO = findViewById( R.id.txtFiltroArticulos_New_T700 );
                // The scanned or derived code is written into the filter field, so a later search
                // by text reuses it.
                CAMPO_CODIGO.setText(G_CODIGO);

                cargar( G_CODIGO );
            }
        }
    }

    /**
     * Returns false when the local database lookup throws an exception, so the full scanned code
     * is used as the filter.
     */
    private boolean CompruebaPesable( String G_CODIGO_A_VERIFICAR )  {

        Boolean LRESULTADO= false;

        try {

            DbHelper DbHelper1 = new DbHelper( getApplicationContext() );
            LRESULTADO = DbHelper1.MaterialEsPesable( G_CODIGO_A_VERIFICAR );

        } catch ( Exception exception ) {

        }
        return(LRESULTADO);
    }



    private void cargar( String G_CODIGO_A_BUSCAR ){



        try {


            // The filter goes into the shared static before getlist runs, because getlist takes no
            // argument.
            ConectionHelper.T700Filtro = G_CODIGO_A_BUSCAR;


            ListView lstView = (ListView) findViewById(R.id.lista_New_T700_Articulos);
            lista_de_detalles MyData = new lista_de_detalles( this );
            List<Map<String, String>> MydataList = MyData.getlist();

            // Five keys map by index to five views in the row layout.
            String[] Fromw = { "articulo", "nombre","cantidad","precio","servicio" };
            int[] Tow = {R.id.MaterialCodigoT700,R.id.NombreMaterialT700,R.id.CantidadT700Material,R.id.PrecioT700,R.id.MaterialServicioT700};

            // On any exception the previous adapter stays in place and no message is shown.
            adPINV = new SimpleAdapter( this, MydataList,R.layout.t700layoutseleccionmaterial, Fromw, Tow);

            lstView.setAdapter(adPINV);




        } catch ( Exception exception ) {
            // vacio
        }

    }


}
