/*
 * Shows the rubro rows from lista_rubros.getlist() as a tappable list and hands the tapped row's
 * codigo back to the activity that launched this screen. onCreate loads the rows synchronously,
 * then binds the codigo and nombre_rubro keys to two text views in each row. The click listener
 * writes the chosen code to the static ConectionHelper.lrubro, returns it as the "datos" extra,
 * and closes the screen.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class grid_rubros extends AppCompatActivity {

    SimpleAdapter adPINV;
    String str_rubro = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_rubros);

        ListView lstView  = (ListView) findViewById(R.id.ListaT700GridRubros);

        lista_rubros MyData = new lista_rubros();
        List<Map<String, String>> MydataList = MyData.getlist();

        // Fromw and Tow pair up by index: the "codigo" value goes to LISTA_codigo_rubro and
        // "nombre_rubro" to LISTA_nombre_rubro, so both arrays must keep the same length and
        // order.
        String[] Fromw = {"codigo", "nombre_rubro"};
        int[] Tow = {R.id.LISTA_codigo_rubro, R.id.LISTA_nombre_rubro};

        adPINV = new SimpleAdapter(this, MydataList, R.layout.lista_rubros_layaout, Fromw, Tow);
        lstView.setAdapter(adPINV);

        // Devuelve el codigo del rubro elegido a la actividad que llamo
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {
                    // getItemAtPosition returns the Map stored at that index of MydataList. The
                    // cast only succeeds if the list holds HashMap instances. Any failure here is
                    // caught below and shown as a toast, and the screen stays open.
                    HashMap<String, String> map = (HashMap<String,String>) lstView.getItemAtPosition(pos);
                    str_rubro = map.get("codigo");
                    // The code is stored in the static field as well as in the result Intent, so
                    // it can still be read from ConectionHelper after this activity finishes.
                    ConectionHelper.lrubro = str_rubro;
                    String datos = str_rubro;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    // RESULT_OK, so the caller sees a successful pick.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "ERROR:  "+ex, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
