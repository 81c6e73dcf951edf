/*
 * Shows a list of payment methods and hands the one the user taps back to the calling activity.
 * onCreate gets a list of string maps from FormasPagos and binds the keys forma_pago and
 * nombre_forma_pago to two labels per row with a SimpleAdapter. A tap copies both values into
 * static ConectionHelper fields and into the result Intent as the extras datos and datos_nombre,
 * then finishes with RESULT_OK. Leaving any other way returns no result.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class grid_formas_de_pagos extends AppCompatActivity {
    SimpleAdapter adPINV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_grid_formas_de_pagos);
        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final ListView lstView = (ListView) findViewById(R.id.lista_formas_de_pago);
        FormasPagos MyData = new FormasPagos();
        final List<Map<String, String>> MydataList = MyData.getlist();
        // Fromw and Tow are parallel arrays, matched by index: the key at index 0 fills the first
        // label and the key at index 1 fills the second.
        String[] Fromw = new String[]{"forma_pago", "nombre_forma_pago"};
        int[] Tow = new int[]{R.id.lbl_grid_formas_de_pagos_forma, R.id.lbl_grid_formas_de_pagos_nombre_forma};
        adPINV = new SimpleAdapter(this, MydataList, R.layout.layoutformasdepago, Fromw, Tow);
        lstView.setAdapter(adPINV);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {
                    // The row item is the map from the data list. A failed cast or a bad lookup
                    // jumps to the catch below instead of returning a result.
                    HashMap<String, String> map = (HashMap) lstView.getItemAtPosition(pos);
                    ConectionHelper.G_FORMA_PAGO_T700 = map.get("forma_pago");
                    ConectionHelper.G_NOMBRE_FORMA_PAGO_T700 = map.get("nombre_forma_pago");

                    String datos = map.get("forma_pago");
                    String datos_nombre = map.get("nombre_forma_pago");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    returnIntent.putExtra("datos_nombre", datos_nombre);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } catch (Exception ex) {
                    // Any failure while reading the row keeps the activity open and only shows the
                    // exception text.
                    Toast toast = Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no extras.
     */
    public void Cerrar(View view){
        this.finish();
    }

}
