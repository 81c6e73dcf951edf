package com.ixteria.samm7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;

/**
 * Table control with one button per table (MESA 1 to MESA 62). Occupied tables of the branch, read
 * from pedcli_gastr_mesasoc, are shown in red with the account name. A tap opens the table screen
 * and its answer ("NUEVO", "DETALLE" or any other) is handled as in PedidosG2_PRO.
 */
public class PedidosG2 extends AppCompatActivity {

    private static final int CANTIDAD_MESAS = 62;

    /**
     * Index equals the table number (1 to 62), so both arrays hold one extra slot and slot 0 is
     * never used.
     */
    private final Button[] botonesMesas = new Button[CANTIDAD_MESAS + 1];
    private final boolean[] ocupadas = new boolean[CANTIDAD_MESAS + 1];
    private ProgressDialog progressDialog;
    private boolean canExitApp = false;

    ActivityResultLauncher<Intent> ActivityResultLauncherSeleccionarAlmacen = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    IniciarCargaPedido(null);
                }
            });

    ActivityResultLauncher<Intent> ActivityResultLauncherRecargar = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                OcultarCargando();
                CargarMesas();
            });

    ActivityResultLauncher<Intent> ActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                OcultarCargando();
                // datos is null when the called screen returned no Intent, and then only the
                // fallback branch runs.
                String datos = result.getData() == null ? null : result.getData().getStringExtra("datos");
                if (result.getResultCode() == Activity.RESULT_OK && "NUEVO".equals(datos)) {
                    // With no warehouse chosen, one is picked first. IniciarCargaPedido runs only
                    // if that screen returns RESULT_OK.
                    if (ConectionHelper.lalmacen.equals("")) {
                        Intent proceso = new Intent(PedidosG2.this, SeleccionarAlmacen.class);
                        ActivityResultLauncherSeleccionarAlmacen.launch(proceso);
                    } else {
                        IniciarCargaPedido(null);
                    }
                } else if (result.getResultCode() == Activity.RESULT_OK && "DETALLE".equals(datos)) {
                    Intent proceso = new Intent(PedidosG2.this, PedidosG2_Detalles.class);
                    ActivityResultLauncherRecargar.launch(proceso);
                } else {
                    CargarMesas();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_g2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        for (int i = 1; i <= CANTIDAD_MESAS; i++) {
            // A per-iteration copy, because the lambda needs an effectively final value.
            int numero = i;
            // Each button is found by its name, btn_PEDIDOSG2_MESA1 to btn_PEDIDOSG2_MESA62. If
            // the layout lacks one, getIdentifier returns 0, findViewById returns null and the
            // next line throws.
            botonesMesas[i] = findViewById(getResources().getIdentifier("btn_PEDIDOSG2_MESA" + i, "id", getPackageName()));
            botonesMesas[i].setOnClickListener(v -> AbrirMesa(numero));
        }
        findViewById(R.id.btnMesasCerrar).setOnClickListener(v -> finish());

        CargarMesas();
    }

    public void CargarMesas() {
        new Thread(() -> {
            HashMap<String, String> mesasOcupadas = new HashMap<>();
            String error = null;
            try (Connection connection = new ConectionHelper().connectionclass()) {
                if (connection != null) {
                    PreparedStatement ps = connection.prepareStatement("SELECT mesa, nombre_cliente FROM pedcli_gastr_mesasoc WHERE sucursal = ?");
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, ConectionHelper.lsucursal);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        String mesa = rs.getString("mesa");
                        String cliente = rs.getString("nombre_cliente");
                        if (mesa != null) {
                            // Keys are trimmed and upper-cased with Locale.ROOT so a stored " mesa
                            // 7" matches the "MESA 7" lookup below. A null client becomes "" so
                            // the table still counts as occupied.
                            mesasOcupadas.put(mesa.trim().toUpperCase(Locale.ROOT), cliente == null ? "" : cliente.trim());
                        }
                    }
                    rs.close();
                    ps.close();
                }
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                // After an error the map is empty, so every button is repainted as free.
                if (errorFinal != null) {
                    Toast.makeText(PedidosG2.this, "Error al cargar mesas: " + errorFinal, Toast.LENGTH_LONG).show();
                }
                for (int i = 1; i <= CANTIDAD_MESAS; i++) {
                    // Only names of the exact form "MESA n" light a button. Other names still
                    // count in the total shown in the title.
                    String cliente = mesasOcupadas.get("MESA " + i);
                    ocupadas[i] = cliente != null;
                    botonesMesas[i].setText(ocupadas[i] ? "MESA " + i + "\n" + cliente : "MESA " + i);
                    botonesMesas[i].setBackgroundColor(Color.parseColor(ocupadas[i] ? "#8B1E1E" : "#1B5E20"));
                    botonesMesas[i].setTextColor(Color.WHITE);
                }
                TextView titulo = findViewById(R.id.lbl_Titulo_Opcion_Decimales);
                titulo.setText("MESAS   |   OCUPADAS: " + mesasOcupadas.size());
            });
        }).start();
    }

    private void AbrirMesa(int numero) {
        MostrarCargando("Cargando MESA " + numero + ", espere...");
        // The next screen reads these statics, so they are set before it is launched.
        PedidosG2_NUEVO.G_HABILITAR_FACTURACION = ocupadas[numero];
        ConectionHelper.G_MESA = "MESA " + numero;
        // The 250 ms delay lets the progress dialog appear before the table screen starts.
        new Handler().postDelayed(() -> {
            try {
                Intent proceso = new Intent(PedidosG2.this, PedidosG2_NUEVO.class);
                ActivityResultLauncher.launch(proceso);
            } catch (Exception ex) {
                OcultarCargando();
                Toast.makeText(getApplicationContext(), "Error al abrir mesa: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, 250);
    }

    /**
     * Takes the next temporary identifier (max plus one, stored with its decimal part as in the
     * other table screens) and opens the item entry for the current table.
     */
    public void IniciarCargaPedido(View view) {
        try (Connection connection = new ConectionHelper().connectionclass()) {
            if (connection != null) {
                Statement stID = connection.createStatement();
                stID.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rsID = stID.executeQuery(" select COALESCE(max(identificador),0) from venta_temporal_android ");
                while (rsID.next()) {
                    // The max comes back as text and is stored with its decimal part: max 41 gives
                    // "42.0", an empty table gives "1.0".
                    Double identificador = Double.parseDouble(rsID.getString(1)) + 1;
                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = "" + identificador;
                }
                rsID.close();
                stID.close();
                Intent proceso = new Intent(PedidosG2.this, PedidosG2A.class);
                // Launched through the reload launcher, so the table colours refresh whatever the
                // result.
                ActivityResultLauncherRecargar.launch(proceso);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }

    private void MostrarCargando(String mensaje) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage(mensaje);
            // The dialog is shown only while the activity is not finishing. Any exception from
            // show or dismiss is swallowed.
            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void OcultarCargando() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (!canExitApp) {
            canExitApp = true;
            Toast.makeText(this, "Presione dos veces para salir!", Toast.LENGTH_LONG).show();
            // A second back press within 4 s leaves the screen.
            new Handler().postDelayed(() -> canExitApp = false, 4000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away.
        OcultarCargando();
        super.onDestroy();
    }
}
