package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Expenses menu of the collections module: opens the expense registration form.
 */
public class Gastos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gastos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViewById(R.id.btn_RegistrarNuevoGasto).setOnClickListener(this::RegistrarNuevoGasto);
        findViewById(R.id.btnCerrarGastos).setOnClickListener(v -> finish());
    }

    /**
     * Public with a View parameter so it can serve as a click handler. A failure to open the form
     * shows as a toast and the menu stays open.
     */
    public void RegistrarNuevoGasto(View v) {
        try {
            Intent proceso = new Intent(this, ProcRegGasto.class);
            startActivity(proceso);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
