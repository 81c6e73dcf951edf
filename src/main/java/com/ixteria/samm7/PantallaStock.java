/*
 * Stock menu screen that keeps the display awake while it is open and starts a separate activity
 * for each stock view: received transfers, transfers awaiting reception, and current stock.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class PantallaStock extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalla_stock);
        // The flag belongs to this window only, so screens opened from here do not inherit it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void TransferenciasRecepcionadas(View view) {

        Intent proceso = new Intent(this, StockRecepcionados.class);
        startActivity(proceso);

    }

    public void TransferenciasPendientes(View view) {

        Intent proceso = new Intent(this, StockRecepcionar.class);
        startActivity(proceso);

    }

    /**
     * Closing returns to whichever screen started this menu.
     */
    public void Cerrar(View view) {
        finish();
    }

    public void StockActual(View view) {

        Intent proceso = new Intent(this, Stock.class);
        startActivity(proceso);

    }

}
