/*
 * Builds the HR control launcher. onCreate binds three cards, a close button and a session label,
 * fills the label from ConectionHelper's user and branch fields, and wires each card to start one
 * screen through iniciarPantalla. The abriendoPantalla flag, cleared in onResume, blocks a second
 * launch until the user comes back to this panel.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.funcionarios.FuncionariosActivity;

/**
 * Panel para el perfil de control de RRHH.
 *
 * Centraliza accesos a funcionarios, historial de marcaciones y cálculos de marcaciones.
 */
public class RolControlRRHHActivity extends BaseActivity {

    private MaterialCardView cardFuncionarios;
    private MaterialCardView cardHistorialMarcaciones;
    private MaterialCardView cardCalculosMarcaciones;
    private MaterialButton btnCerrar;
    private TextView lblSesionRRHH;

    /**
     * Guards against double taps: set on launch, cleared in onResume, and checked by
     * iniciarPantalla.
     */
    private boolean abriendoPantalla = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before enlazarControles so its lookups find the views in this layout.
        setContentView(R.layout.activity_rol_control_rrhh);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Binding comes first because the next two calls use the bound fields.
        enlazarControles();
        mostrarDatosSesion();
        configurarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the guard when the user returns, so the cards work again.
        abriendoPantalla = false;
    }

    private void enlazarControles() {
        cardFuncionarios = findViewById(R.id.cardFuncionariosRRHH);
        cardHistorialMarcaciones = findViewById(R.id.cardHistorialMarcacionesRRHH);
        cardCalculosMarcaciones = findViewById(R.id.cardCalculosMarcacionesRRHH);
        btnCerrar = findViewById(R.id.btnCerrarRolRRHH);
        lblSesionRRHH = findViewById(R.id.lblSesionRRHH);
    }

    /**
     * Unlike the other panels, this one shows only user and branch. For example, usuario admin and
     * sucursal Centro give "Usuario: admin  •  Sucursal: Centro"; when both are blank the panel
     * title is shown instead.
     */
    private void mostrarDatosSesion() {
        String usuario = valor(ConectionHelper.lusuario);
        String sucursal = valor(ConectionHelper.lsucursal);

        StringBuilder sesion = new StringBuilder();

        if (!usuario.isEmpty()) {
            sesion.append("Usuario: ").append(usuario);
        }

        if (!sucursal.isEmpty()) {
            if (sesion.length() > 0) {
                sesion.append("  •  ");
            }

            sesion.append("Sucursal: ").append(sucursal);
        }

        if (sesion.length() == 0) {
            sesion.append("Panel de Recursos Humanos SAMM ERP");
        }

        lblSesionRRHH.setText(sesion.toString());
    }

    private void configurarEventos() {
        cardFuncionarios.setOnClickListener(v -> abrirFuncionarios());
        cardHistorialMarcaciones.setOnClickListener(v -> abrirHistorialMarcaciones());
        cardCalculosMarcaciones.setOnClickListener(v -> abrirCalculosMarcaciones());
        btnCerrar.setOnClickListener(v -> finish());
    }

    private void abrirFuncionarios() {
        Intent proceso = new Intent(this, FuncionariosActivity.class);
        iniciarPantalla(proceso);
    }

    private void abrirHistorialMarcaciones() {
        Intent proceso = new Intent(this, HistorialMarcacionesActivity.class);
        iniciarPantalla(proceso);
    }

    private void abrirCalculosMarcaciones() {
        // The calculations card leads to the PDF report screen, and no extras are passed.
        Intent proceso =
                new Intent(
                        this,
                        ReporteMarcacionesPdfActivity.class
                );

        iniciarPantalla(proceso);
    }

    /**
     * Drops the request when a launch is already pending; otherwise it marks one as pending and
     * starts the screen.
     */
    private void iniciarPantalla(Intent intent) {
        if (abriendoPantalla) {
            return;
        }

        abriendoPantalla = true;
        startActivity(intent);
    }

    /**
     * Null becomes empty and spaces are trimmed, so blank session values are skipped.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
