/*
 * Lets the user pick an expense reason from MotivosGastos and hands it back to the calling
 * activity. Rows bind motivo and nombre_motivo to two labels. A tap writes both values to static
 * ConectionHelper fields, returns them as the extras datos and datos_nombre with RESULT_OK, and
 * finishes. Cerrar finishes without any result.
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

public class grid_motivos_gastos extends AppCompatActivity {

    SimpleAdapter adPINV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_motivos_gastos);

        final ListView lstView = (ListView) findViewById(R.id.lista_motivos_gastos);
        MotivosGastos MyData = new MotivosGastos();
        final List<Map<String, String>> MydataList = MyData.getlist();
        // Keys map to label ids by index, so the two arrays must stay the same length and order.
        String[] Fromw = new String[]{"motivo", "nombre_motivo"};
        int[] Tow = new int[]{R.id.lbl_grid_motivo_gastos, R.id.lbl_grid_motivo_gastos_nombre};
        adPINV = new SimpleAdapter(this, MydataList, R.layout.layoutmotivosgastos, Fromw, Tow);
        lstView.setAdapter(adPINV);
        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                try {
                    HashMap<String, String> map = (HashMap) lstView.getItemAtPosition(pos);
                    // The static fields keep the selection after this activity is gone, separately
                    // from the Intent returned below.
                    ConectionHelper.SELECCION_MOTIVO_GASTOS = map.get("motivo");
                    ConectionHelper.SELECCION_MOTIVO_GASTOS_NOMBRE = map.get("nombre_motivo");
                    String datos =  map.get("motivo");
                    String datos_nombre =  map.get("nombre_motivo");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", datos);
                    returnIntent.putExtra("datos_nombre", datos_nombre);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();

                } catch (Exception ex) {
                    // The error path neither sets a result nor finishes, so the user can tap
                    // another row.
                    Toast toast = Toast.makeText(getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    /**
     * There is no setResult call here, so the caller sees RESULT_CANCELED.
     */
    public void Cerrar(View view){
        this.finish();
    }

}
