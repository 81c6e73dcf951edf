/*
 * Lets the user pick a price list and returns its code to the caller. Rows come from ListaListas.
 * A tap saves the code through DbHelper.GuardarUltimaLista, copies it into static fields of
 * DbHelper, GridPrecios and ConectionHelper, and finishes with RESULT_OK.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridListas extends AppCompatActivity {
    SimpleAdapter adPINV;
    String    str_lista="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid_listas);


        ListView lstView = (ListView) findViewById(R.id.ListaT700GridListas);

        ListaListas MyData;
        MyData = new ListaListas(this);

        List<Map<String, String>> MydataList = MyData.getlist();
        String[] Fromw = {"lista", "nombre_lista"};
        int[] Tow = {R.id.LISTA_codigo, R.id.LISTA_nombre};

        adPINV = new SimpleAdapter(this, MydataList, R.layout.listaprecioslayout, Fromw, Tow);
        lstView.setAdapter(adPINV);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {

                    HashMap<String, String> map = (HashMap<String, String>) lstView.getItemAtPosition(pos);

                    str_lista = map.get("lista");

                    DbHelper DbHelper = new DbHelper(GridListas.this.getApplicationContext());
                    // The code is saved for ConectionHelper.lusuario before any static is set, so
                    // an exception here skips all three assignments and the result, and only a
                    // toast appears.
                    DbHelper.GuardarUltimaLista(com.ixteria.samm7.ConectionHelper.lusuario,str_lista);
                    DbHelper.G_ULTIMA_LISTA_DE_PRECIOS=str_lista;
                    GridPrecios.G_LISTA=str_lista;
                    com.ixteria.samm7.ConectionHelper.llista=str_lista;


                    // datos carries the chosen list code, so a row with lista "3" returns "3" to
                    // the caller.
                    String datos = str_lista;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } catch (Exception er) {
                    Toast.makeText(GridListas.this.getApplicationContext(), "ERROR:  " + er, Toast.LENGTH_SHORT).show();
                }
            }
        });



    }

    /**
     * Finishes without setResult, so the caller gets RESULT_CANCELED and GridPrecios does not
     * reload.
     */
    public void Cerrar(View view) {
        finish();
    }


}
