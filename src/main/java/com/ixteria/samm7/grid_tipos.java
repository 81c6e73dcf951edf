/*
 * Shows the tipo values from lista_tipos.getlist() as a tappable one-column list and returns the
 * tapped value to the activity that launched this screen. The rows are loaded synchronously in
 * onCreate, and only the "tipo" key is bound to a row view. On a tap the listener copies the value
 * into the static ConectionHelper.ltipo, puts it in the "datos" extra with RESULT_OK, and
 * finishes.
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

public class grid_tipos extends AppCompatActivity {

    SimpleAdapter adPINV;
    String str_tipo = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_tipos);

        ListView lstView  = (ListView) findViewById(R.id.ListaT700GridTipos);

        lista_tipos MyData = new lista_tipos();
        List<Map<String, String>> MydataList = MyData.getlist();

        // A single key is mapped to a single view, so any other keys in the row maps are ignored
        // by the adapter.
        String[] Fromw = {"tipo"};
        int[] Tow = {R.id.LISTA_codigo_tipo};

        adPINV = new SimpleAdapter(this, MydataList, R.layout.lista_tipos_layaout, Fromw, Tow);
        lstView.setAdapter(adPINV);

        // Devuelve el tipo elegido a la actividad que llamo
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {
                    // The item is the Map at that position of MydataList, and the cast requires it
                    // to be a HashMap. A failed cast, or any other exception in this block, shows
                    // an error toast and leaves the picker open.
                    HashMap<String, String> map = (HashMap<String,String>) lstView.getItemAtPosition(pos);
                    str_tipo = map.get("tipo");
                    // Keeping the choice in ConectionHelper makes it readable after finish(),
                    // independent of the result Intent.
                    ConectionHelper.ltipo = str_tipo;
                    String datos = str_tipo;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "ERROR:  "+ex, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
