/*
 * Lists tax rates from lista_impuestos and returns the tapped rate to the caller. Each row shows
 * porcentaje and nombre_impuesto. A tap stores porcentaje in str_impuesto and in the static
 * ConectionHelper.limpuesto, puts it in the result extra datos, and finishes with RESULT_OK. Only
 * the rate travels back, not the tax name.
 */
package com.ixteria.samm7;

import android.app.Activity;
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

public class grid_impuestos extends AppCompatActivity {
    /**
     * Holds the last tapped rate. It starts empty and is set only inside the click listener.
     */
    String str_impuesto = "";
    SimpleAdapter adPINV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_impuestos);

        final ListView lstView = (ListView) findViewById(R.id.ListaT700GridImpuestos);
        lista_impuestos MyData = new lista_impuestos();

        final List<Map<String, String>> MydataList = MyData.getlist();

        // The keys are matched to the label ids by position, so both arrays must keep the same
        // length and order.
        String[] Fromw = new String[]{"porcentaje", "nombre_impuesto"};
        int[] Tow = new int[]{R.id.LISTA_codigo_impuesto, R.id.LISTA_nombre_impuesto};

        adPINV = new SimpleAdapter(this, MydataList, R.layout.lista_impuestos_layaout, Fromw, Tow);
        lstView.setAdapter(adPINV);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {
                    // A failed cast or lookup goes to the catch below, which shows a toast and
                    // leaves the list open with no result set.
                    HashMap<String, String> map = (HashMap) lstView.getItemAtPosition(pos);
                    str_impuesto = map.get("porcentaje");

                    ConectionHelper.limpuesto = str_impuesto;

                    String datos = str_impuesto ;

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                }catch(Exception ex)
                {
                    Toast toast = Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

    }


}
