package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks whether the order is CONTADO or CREDITO and stores it in
 * ConectionHelper.T700_CONDICION_VENTA. Opened with the "sesion_id" of an order being loaded,
 * it goes on to the order summary and passes its "FIN" back; otherwise it answers "NUEVO".
 * SALIR answers "CERRAR".
 */
public class SeleccionPedidoCondicion extends AppCompatActivity {

    private String sessionIdPedido = "";

    /**
     * The launcher is registered as a field because Activity Result launchers must be registered
     * before the activity starts.
     */
    ActivityResultLauncher<Intent> launcherResumen = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only "FIN" closes this screen. Any other result leaves it open so a condition
                // can be picked again.
                if (result.getResultCode() == RESULT_OK && result.getData() != null
                        && "FIN".equals(result.getData().getStringExtra("datos"))) {
                    devolver("FIN");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccion_pedido_condicion);
        String sesion = getIntent().getStringExtra("sesion_id");
        // A missing or blank "sesion_id" means a new order, which answers "NUEVO" instead of
        // opening the summary.
        sessionIdPedido = sesion == null ? "" : sesion.trim();
    }

    public void Contado(View v) {
        elegir("CONTADO");
    }

    public void Credito(View v) {
        elegir("CREDITO");
    }

    private void elegir(String condicion) {
        // The condition is stored before branching, so it stays set even if the summary is
        // cancelled.
        ConectionHelper.T700_CONDICION_VENTA = condicion;
        if (sessionIdPedido.isEmpty()) {
            devolver("NUEVO");
            return;
        }
        Intent intent = new Intent(this, PedidosResumenT700Nuevo.class);
        intent.putExtra("sesion_id", sessionIdPedido);
        launcherResumen.launch(intent);
    }

    public void Salir(View v) {
        devolver("CERRAR");
    }

    private void devolver(String datos) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
