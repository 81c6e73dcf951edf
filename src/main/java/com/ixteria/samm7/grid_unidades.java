/*
 * Shows the unit rows from lista_unidades.getlist() as a tappable list and returns the tapped
 * unit's codigo to the activity that launched this screen. onCreate loads the rows synchronously
 * and binds codigo and nombre_unidad to two text views in each row. A tap stores the code in the
 * static ConectionHelper.lunidad, sends it as the "datos" extra with RESULT_OK, and closes the
 * activity.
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

public class grid_unidades extends AppCompatActivity {

    SimpleAdapter adPINV;
    String str_unidad = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_unidades);

        ListView lstView  = (ListView) findViewById(R.id.ListaT700GridUnidades);

        lista_unidades MyData = new lista_unidades();
        List<Map<String, String>> MydataList = MyData.getlist();

        // Keys and view ids match by position: "codigo" fills LISTA_codigo_unidad and
        // "nombre_unidad" fills LISTA_nombre_unidad.
        String[] Fromw = {"codigo", "nombre_unidad"};
        int[] Tow = {R.id.LISTA_codigo_unidad, R.id.LISTA_nombre_unidad};

        adPINV = new SimpleAdapter(this, MydataList, R.layout.lista_unidades_layaout, Fromw, Tow);
        lstView.setAdapter(adPINV);

        // Devuelve el codigo de la unidad elegida a la actividad que llamo
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {
                    // getItemAtPosition hands back the row Map from MydataList, and the cast needs
                    // it to be a HashMap. Any exception in this block ends in the error toast
                    // instead of returning a result.
                    HashMap<String, String> map = (HashMap<String,String>) lstView.getItemAtPosition(pos);
                    str_unidad = map.get("codigo");
                    ConectionHelper.lunidad = str_unidad;
                    String datos = str_unidad;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    setResult(RESULT_OK, returnIntent);
                    // finish() delivers the result set just above to the caller. Without it, the
                    // list would stay on screen after a tap.
                    finish();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "ERROR:  "+ex, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
