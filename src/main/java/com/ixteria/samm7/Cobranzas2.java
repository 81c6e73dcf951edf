/*
 * Shows the cash-box (caja) menu for the logged-in user and enables only the actions that the
 * box's state in the database allows. On create and after each screen started through a launcher
 * returns, cargarEstadoCaja disables every action, then runs two queries in order. The first finds
 * the box assigned to the user and enables opening. The second finds an open ('DISPONIBLE')
 * opening record and swaps that for the collection, query, expense and closing actions. The
 * results are also stored in static fields of ConectionHelper (LCAJA, L_CAJA_HABILITADA,
 * LCAJA_ESTADO, LNumeroRendicion).
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Cobranzas2 extends AppCompatActivity {

    Button btnApertura, btnCobranza, btnCobranzaMultiple, btnConsultar, btnGastos, btnCierre, btnCerrar;
    TextView lblEstadoCaja, lblUsuarioCaja;

    /**
     * Both launchers are registered as field initializers because registerForActivityResult must
     * be called before the activity is started. Both ignore the result code and simply reload the
     * box state.
     */
    ActivityResultLauncher<Intent> launcherNormal =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> cargarEstadoCaja());

    ActivityResultLauncher<Intent> launcherCierre =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> cargarEstadoCaja());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_cobranzas2);
        // Pads the root view by the system-bar insets so content is not drawn under the bars once
        // edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets s = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(s.left, s.top, s.right, s.bottom);
            return insets;
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConectionHelper.G_ULTIMA_ACTIVIDAD = "Cobranzas2";
        // The views must be bound before cargarEstadoCaja, which writes to the labels and buttons.
        enlazar();
        cargarEstadoCaja();
    }

    private void enlazar() {
        btnApertura        = findViewById(R.id.btnProcAperturaCAJACobranzas2);
        btnCobranza        = findViewById(R.id.btnProcCobranzas2);
        btnCobranzaMultiple= findViewById(R.id.btnProcCobranzasMultiple2);
        btnConsultar       = findViewById(R.id.btnConsultarCobranzas2);
        btnGastos          = findViewById(R.id.btnGastos2);
        btnCierre          = findViewById(R.id.btnProcCierreCAJACobranzas2);
        btnCerrar          = findViewById(R.id.btnCerrarCobranzas2);
        lblEstadoCaja      = findViewById(R.id.lbl_mensajeCajaHabilitadaCobranzas2);
        lblUsuarioCaja     = findViewById(R.id.lblUsuarioCajaCobranzas2);

        btnApertura.setOnClickListener(v -> AperturaCaja(v));
        btnCobranza.setOnClickListener(v -> ProcesoCobranzas(v));
        btnCobranzaMultiple.setOnClickListener(v -> ProcesoCobranzasMultiple(v));
        btnConsultar.setOnClickListener(v -> ConsultaCaja(v));
        btnGastos.setOnClickListener(v -> Gastos(v));
        btnCierre.setOnClickListener(v -> CierreCaja(v));
        btnCerrar.setOnClickListener(v -> Cerrar(v));
    }

    // --- Carga todo el estado de la caja al abrir y al volver de las pantallas lanzadas con los launchers ---
    private void cargarEstadoCaja() {
        lblEstadoCaja.setText("Verificando caja...");
        lblUsuarioCaja.setText("Usuario: " + ConectionHelper.lusuario);
        // Everything is turned off first, so only the two checks below can re-enable buttons, and
        // a failed or empty query leaves them all disabled.
        deshabilitarOperaciones();
        verificarCajaAsignada();
        // Must run after verificarCajaAsignada because its label text uses the LCAJA value set
        // there. When a box is open it overwrites that label and disables opening again.
        verificarCajaAbierta();
    }

    private void deshabilitarOperaciones() {
        btnApertura.setEnabled(false);
        btnCobranza.setEnabled(false);
        btnCobranzaMultiple.setEnabled(false);
        btnConsultar.setEnabled(false);
        btnGastos.setEnabled(false);
        btnCierre.setEnabled(false);
        pintarDeshabilitado(btnApertura);
        pintarDeshabilitado(btnCobranza);
        pintarDeshabilitado(btnCobranzaMultiple);
        pintarDeshabilitado(btnConsultar);
        pintarDeshabilitado(btnGastos);
        pintarDeshabilitado(btnCierre);
    }

    /**
     * Looks up the user's row in the client database's cajeros table. A match stores the box
     * number, marks it enabled and unlocks only the opening button. No match marks it disabled. If
     * the connection is null nothing changes, and any exception is shown in a long toast.
     */
    private void verificarCajaAsignada() {
        try {
            ConectionHelper ch = new ConectionHelper();
            Connection connection = ch.connectionclass();
            if (connection != null) {
                String query = "SELECT caja, nombre_cajero FROM " + ConectionHelper.base_cliente
                        + ".dbo.cajeros WHERE usuario = '" + sql(ConectionHelper.lusuario) + "'";
                Statement st = connection.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                // Only the first matching row is read, so a user with several cajeros rows gets
                // whichever row the database returns first.
                if (rs.next()) {
                    ConectionHelper.LCAJA = rs.getString("caja");
                    ConectionHelper.L_CAJA_HABILITADA = true;
                    lblEstadoCaja.setText("CAJA " + ConectionHelper.LCAJA + " ASIGNADA");
                    lblEstadoCaja.setTextColor(Color.parseColor("#D1FAE5"));
                    btnApertura.setEnabled(true);
                    pintarActivo(btnApertura, "#2563EB");
                } else {
                    ConectionHelper.L_CAJA_HABILITADA = false;
                    lblEstadoCaja.setText("NO TIENE CAJA ASIGNADA");
                    lblEstadoCaja.setTextColor(Color.parseColor("#FCA5A5"));
                }
                connection.close();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error caja: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds an opening record for this user with estado 'DISPONIBLE'. If one exists the box is
     * treated as open and the five operation buttons are enabled with their own colors.
     */
    private void verificarCajaAbierta() {
        try {
            ConectionHelper ch = new ConectionHelper();
            Connection connection = ch.connectionclass();
            // Set before connecting, so a null connection, a missing row or an exception all leave
            // the state as "CAJA CERRADA".
            ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
            if (connection != null) {
                String query = "SELECT * FROM apertura_cajas WHERE usuario = '"
                        + sql(ConectionHelper.lusuario) + "' AND estado = 'DISPONIBLE'";
                Statement st = connection.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                if (rs.next()) {
                    ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
                    // rendicion is read as text and parsed. A non-numeric value throws
                    // NumberFormatException, which the catch below reports as "Error apertura".
                    // For example "15" becomes 15.0, whose string "15.0" loses ".0" and is shown
                    // as "RENDICIÓN 15".
                    ConectionHelper.LNumeroRendicion = Double.parseDouble(rs.getString("rendicion"));
                    lblEstadoCaja.setText("CAJA " + ConectionHelper.LCAJA
                            + " ABIERTA  |  RENDICIÓN "
                            + ConectionHelper.LNumeroRendicion.toString().replace(".0", ""));
                    lblEstadoCaja.setTextColor(Color.parseColor("#BBF7D0"));
                    btnApertura.setEnabled(false);
                    pintarDeshabilitado(btnApertura);
                    btnCobranza.setEnabled(true);
                    btnCobranzaMultiple.setEnabled(true);
                    btnConsultar.setEnabled(true);
                    btnGastos.setEnabled(true);
                    btnCierre.setEnabled(true);
                    pintarActivo(btnCobranza, "#334155");
                    pintarActivo(btnCobranzaMultiple, "#16A34A");
                    pintarActivo(btnConsultar, "#475569");
                    pintarActivo(btnGastos, "#7C3AED");
                    pintarActivo(btnCierre, "#DC2626");
                }
                connection.close();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Error apertura: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Enabled buttons get full opacity and the given tint. Disabled ones below get 45% opacity and
     * a shared gray tint, so the look always follows the setEnabled calls above.
     */
    private void pintarActivo(Button b, String fondo) {
        b.setAlpha(1f);
        b.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(fondo)));
    }

    private void pintarDeshabilitado(Button b) {
        b.setAlpha(0.45f);
        b.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#64748B")));
    }

    // ── Acciones ──────────────────────────────────────────────────────────────

    public void Cerrar(View v) {
        finish();
    }

    public void ProcesoCobranzas(View v) {
        Intent siguiente = new Intent(this, ProcCobranza.class);
        launcherNormal.launch(siguiente);
    }

    public void ProcesoCobranzasMultiple(View v) {
        Intent siguiente = new Intent(this, ProcCobranzas2.class);
        launcherNormal.launch(siguiente);
    }

    public void Gastos(View v) {
        try {
            Intent proceso = new Intent(this, Gastos.class);
            // Started with startActivity rather than a launcher, so returning from this screen
            // does not reload the box state.
            startActivity(proceso);
        } catch (Exception ex) {
            Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void AperturaCaja(View v) {
        Intent siguiente = new Intent(this, AperturaCaja.class);
        launcherNormal.launch(siguiente);
    }

    public void ConsultaCaja(View v) {
        Intent siguiente = new Intent(this, RegistrosCobranzasRendicion.class);
        // Also started without a launcher. Only opening, the two collection screens and closing
        // trigger a state reload on return.
        startActivity(siguiente);
    }

    public void CierreCaja(View v) {
        Intent siguiente = new Intent(this, CierreDeCajaOnLine.class);
        // Closing uses its own launcher, and the box state is re-read when the closing screen
        // returns.
        launcherCierre.launch(siguiente);
    }

    /**
     * Doubles each single quote and trims before the value is placed inside quotes in the SQL
     * text. For example " O'Neil " becomes "O''Neil", and null becomes "".
     */
    private String sql(String s) {
        if (s == null) return "";
        return s.replace("'", "''").trim();
    }
}
