/*
 * Shows the stock list: on creation it loads rows from lista_stock and binds each to the
 * layout_stock row layout through a SimpleAdapter.
 */
package com.ixteria.samm7;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

public class Stock extends AppCompatActivity {
    SimpleAdapter adPINV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        cargar();
    }

    /**
     * Bound from the layout as a click handler; closes this screen.
     */
    public void Cerrar(View v) {
        finish();
    }

    /**
     * Each map key in Fromw fills the view at the same index in Tow. If loading throws, the
     * exception is dropped and the list is left without an adapter.
     */
    public void cargar() {
        try {
            final ListView lstView;
            lstView = (ListView) findViewById(R.id.lista_stock);
            // informacion en la lista
            lista_stock MyData = new lista_stock(this);
            List<Map<String, String>> MydataList = MyData.getlist();
            String[] Fromw = {"numero", "articulo", "nombre", "saldo"};
            int[] Tow = {R.id.lbl_stock_numero, R.id.lbl_stock_codigo, R.id.lbl_stock_nombre, R.id.lbl_stock_saldo};
            adPINV = new SimpleAdapter(this, MydataList, R.layout.layout_stock, Fromw, Tow);
            lstView.setAdapter(adPINV);
        } catch (Exception ex) {
        }
    }
}
