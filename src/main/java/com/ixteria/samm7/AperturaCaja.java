package com.ixteria.samm7;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Opens the user's cash box with an initial balance: a new DISPONIBLE row in apertura_cajas on
 * the server, or in the local copy when the session is offline. RESULT_OK tells the caller to
 * refresh its cash-box state.
 */
public class AperturaCaja extends AppCompatActivity {

    private String usuario = "";
    private String moneda = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apertura_caja);

        usuario = valor(servidor.G_SESION_USUARIO);
        if (usuario.isEmpty()) {
            usuario = valor(ConectionHelper.lusuario);
        }
        moneda = valor(DbHelper.G_MONEDA);
        if (moneda.isEmpty()) {
            moneda = valor(ConectionHelper.G_MONEDA);
        }

        TextView lblUsuario = findViewById(R.id.lbl_AperturaCaja_usuario);
        lblUsuario.setText("USUARIO " + usuario.toUpperCase());
        TextView lblMoneda = findViewById(R.id.txt_AperturaMoneda);
        lblMoneda.setText(moneda);

        EditText saldo = findViewById(R.id.txt_Apertura_SaldoInicial);
        saldo.setText("0");
        saldo.selectAll();
        saldo.requestFocus();
    }

    public void AbrirCaja(View v) {
        Button boton = findViewById(R.id.btn_AbrirCaja);
        EditText txtSaldo = findViewById(R.id.txt_Apertura_SaldoInicial);

        double saldoInicial;
        try {
            saldoInicial = Double.parseDouble(txtSaldo.getText().toString().trim().replace(",", "."));
        } catch (Exception e) {
            mostrarMensaje("SALDO INICIAL", "Ingrese un importe válido para la apertura.");
            return;
        }
        if (saldoInicial < 0) {
            mostrarMensaje("SALDO INICIAL", "El saldo inicial no puede ser negativo.");
            return;
        }

        if (!ConectionHelper.OnLine) {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.LeerDatosCaja(usuario);
            dbHelper.LeerDatosAperturaCaja();
            if (!DbHelper.L_CAJA_HABILITADA) {
                mostrarMensaje("SIN CAJA", "El usuario no tiene una caja asignada.");
                return;
            }
            if ("DISPONIBLE".equals(DbHelper.LCAJA_ESTADO)) {
                mostrarMensaje("CAJA ABIERTA", "La caja ya se encuentra abierta.");
                return;
            }
            dbHelper.RealizarAperturaCaja(usuario, DbHelper.LCAJA, saldoInicial, moneda, 1);
            if (DbHelper.CajaAperturaCorrecta) {
                terminar(DbHelper.LNumeroRendicion);
            } else {
                mostrarMensaje("APERTURA", "No se pudo registrar la apertura de caja.");
            }
            return;
        }

        boton.setEnabled(false);
        final double saldoFinal = saldoInicial;
        new Thread(() -> {
            String error = null;
            double rendicion = 0;
            try (Connection con = new ConectionHelper().connectionclass()) {
                if (con == null) throw new Exception("No se pudo conectar con el servidor.");

                String caja = "";
                PreparedStatement st = con.prepareStatement("SELECT TOP 1 caja FROM cajeros WHERE usuario = ?");
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, usuario);
                ResultSet rs = st.executeQuery();
                if (rs.next()) caja = valor(rs.getString(1));
                rs.close();
                st.close();
                if (caja.isEmpty()) throw new Exception("El usuario no tiene una caja asignada.");

                con.setAutoCommit(false);
                st = con.prepareStatement("SELECT COUNT(*) FROM apertura_cajas WITH (TABLOCKX, HOLDLOCK) WHERE usuario = ? AND estado = 'DISPONIBLE'");
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, usuario);
                rs = st.executeQuery();
                boolean abierta = rs.next() && rs.getInt(1) > 0;
                rs.close();
                st.close();
                if (abierta) throw new Exception("La caja ya se encuentra abierta.");

                st = con.prepareStatement("SELECT COALESCE(MAX(rendicion),0) + 1 FROM apertura_cajas");
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                rs = st.executeQuery();
                if (rs.next()) rendicion = rs.getDouble(1);
                rs.close();
                st.close();

                st = con.prepareStatement("INSERT INTO apertura_cajas (rendicion, caja, usuario, saldo_inicial, moneda, fecha_apertura, hora, estado, turno) " +
                        "VALUES (?, ?, ?, ?, ?, CAST(GETDATE() AS date), GETDATE(), 'DISPONIBLE', 'DC')");
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setBigDecimal(1, BigDecimal.valueOf(rendicion));
                st.setString(2, caja);
                st.setString(3, usuario);
                st.setBigDecimal(4, BigDecimal.valueOf(saldoFinal));
                st.setString(5, moneda);
                st.executeUpdate();
                st.close();
                con.commit();

                ConectionHelper.LCAJA = caja;
                DbHelper.LCAJA = caja;
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            String errorFinal = error;
            double rendicionFinal = rendicion;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                boton.setEnabled(true);
                if (errorFinal != null) {
                    mostrarMensaje("APERTURA NO REALIZADA", errorFinal);
                } else {
                    terminar(rendicionFinal);
                }
            });
        }).start();
    }

    private void terminar(double rendicion) {
        ConectionHelper.LNumeroRendicion = rendicion;
        ConectionHelper.LCAJA_ESTADO = "DISPONIBLE";
        DbHelper.LCAJA_ESTADO = "DISPONIBLE";
        try {
            MediaPlayer mp = MediaPlayer.create(this, R.raw.correcto);
            if (mp != null) {
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception ignored) {
        }
        Toast.makeText(getApplicationContext(), "CAJA ABIERTA - RENDICIÓN Nº " + Math.round(rendicion), Toast.LENGTH_LONG).show();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "ACEPTAR");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void Cerrar(View v) {
        finish();
    }

    private void mostrarMensaje(String titulo, String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(R.drawable.alerta48)
                .setNeutralButton("OK", null)
                .show();
    }

    private String valor(String s) {
        return s == null ? "" : s.trim();
    }
}
