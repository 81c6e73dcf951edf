package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.funcionarios.FuncionariosActivity;
import com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HR panel with AI: the RolControlRRHHActivity cards plus the punch map and the AI assistant,
 * which shows only for users with an ACTIVO row in asistenteia.
 */
public class RolControlRRHHConIAActivity extends BaseActivity {

    private MaterialCardView cardFuncionarios;
    private MaterialCardView cardHistorialMarcaciones;
    private MaterialCardView cardCalculosMarcaciones;
    private MaterialCardView cardMapaMarcaciones;
    private MaterialCardView cardAsistenteIA;
    private MaterialButton btnCerrar;
    private TextView lblSesionRRHH;

    /**
     * A single thread runs the permission checks one after another, so a slow query finishes
     * before a later one starts. It is shut down in onDestroy.
     */
    private final ExecutorService executorAsistenteIA = Executors.newSingleThreadExecutor();
    /**
     * This is set by the first card tap and cleared in onResume. It drops quick repeat taps that
     * would otherwise open the same screen twice.
     */
    private boolean abriendoPantalla = false;
    private boolean activityDestruida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rol_control_rrhh_con_ia);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cardFuncionarios = findViewById(R.id.cardFuncionariosRRHH);
        cardHistorialMarcaciones = findViewById(R.id.cardHistorialMarcacionesRRHH);
        cardCalculosMarcaciones = findViewById(R.id.cardCalculosMarcacionesRRHH);
        cardMapaMarcaciones = findViewById(R.id.cardMapaMarcacionesRRHH);
        cardAsistenteIA = findViewById(R.id.cardAsistenteIARRHH);
        btnCerrar = findViewById(R.id.btnCerrarRolRRHH);
        lblSesionRRHH = findViewById(R.id.lblSesionRRHH);

        mostrarDatosSesion();

        cardFuncionarios.setOnClickListener(v -> iniciarPantalla(new Intent(this, FuncionariosActivity.class)));
        cardHistorialMarcaciones.setOnClickListener(v -> iniciarPantalla(new Intent(this, HistorialMarcacionesActivity.class)));
        cardCalculosMarcaciones.setOnClickListener(v -> iniciarPantalla(new Intent(this, ReporteMarcacionesPdfActivity.class)));
        cardMapaMarcaciones.setOnClickListener(v -> iniciarPantalla(new Intent(this, MarcacionesMapaActivity.class)));
        cardAsistenteIA.setOnClickListener(v -> iniciarPantalla(new Intent(this, InteligenciaNegociosActivity.class)));
        btnCerrar.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a child screen clears the guard so the cards respond again. The AI
        // permission is also rechecked on every return.
        abriendoPantalla = false;
        verificarHabilitacionAsistenteIA();
    }

    private void mostrarDatosSesion() {
        String usuario = valor(ConectionHelper.lusuario);
        String sucursal = valor(ConectionHelper.lsucursal);
        StringBuilder sesion = new StringBuilder();
        if (!usuario.isEmpty()) sesion.append("Usuario: ").append(usuario);
        if (!sucursal.isEmpty()) {
            if (sesion.length() > 0) sesion.append("  •  ");
            sesion.append("Sucursal: ").append(sucursal);
        }
        // If both session values are empty, the panel title is shown instead.
        if (sesion.length() == 0) sesion.append("Panel de Recursos Humanos con IA SAMM ERP");
        lblSesionRRHH.setText(sesion.toString());
    }

    private void verificarHabilitacionAsistenteIA() {
        if (activityDestruida) return;
        // The card stays hidden while the check is pending. It is only made visible once the query
        // confirms an active row.
        cardAsistenteIA.setVisibility(View.GONE);
        executorAsistenteIA.execute(() -> {
            boolean habilitado = false;
            String usuario = valor(ConectionHelper.lusuario);
            if (!usuario.isEmpty()) {
                // Only the existence of a row matters. The estado value is trimmed and uppercased,
                // with null treated as empty, so " activo " counts but a null estado does not.
                String sql = "SELECT TOP (1) 1 FROM asistenteia WHERE usuario = ? "
                        + "AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) = 'ACTIVO'";
                try (Connection connection = new ConectionHelper().connectionclass()) {
                    if (connection != null) {
                        try (PreparedStatement statement = connection.prepareStatement(sql)) {
                            statement.setQueryTimeout(15);
                            statement.setString(1, usuario);
                            try (ResultSet resultSet = statement.executeQuery()) {
                                habilitado = resultSet.next();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    habilitado = false;
                }
            }
            boolean mostrar = habilitado;
            runOnUiThread(() -> {
                // The query can finish after the activity is gone. This callback then does
                // nothing.
                if (activityDestruida || isFinishing() || isDestroyed()) return;
                cardAsistenteIA.setVisibility(mostrar ? View.VISIBLE : View.GONE);
            });
        });
    }

    private void iniciarPantalla(Intent intent) {
        // A second tap before onResume is ignored.
        if (abriendoPantalla) return;
        abriendoPantalla = true;
        startActivity(intent);
    }

    /**
     * Null becomes "" so the isEmpty checks never see null.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before shutdownNow. A query already running may still post its callback,
        // and the flag turns that into a no-op.
        activityDestruida = true;
        executorAsistenteIA.shutdownNow();
        super.onDestroy();
    }
}
