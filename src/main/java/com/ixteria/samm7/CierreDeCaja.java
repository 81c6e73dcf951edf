package com.ixteria.samm7;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.db.DbHelper;

/**
 * Cash-box closing of the sales module. The settlement of the open rendición is read into the
 * static fields below, from the server when the session is online and through
 * DbHelper.CargarDatosCierre from the local copy otherwise; closing marks that opening
 * CERRADO in the same place. RESULT_OK tells the caller to refresh its buttons.
 */
public class CierreDeCaja extends AppCompatActivity {

    /**
     * These statics are also filled by DbHelper.CargarDatosCierre and read by mostrar.
     */
    public static double L_IMPORTE_APERTURA = 0;
    public static String L_FECHA_APERTURA = "";
    public static String L_HORA_APERTURA = "";
    public static String L_TURNO = "";
    public static double L_IMPORTE_INGRESO = 0;
    public static double L_IMPORTE_VENTAS_CREDITO = 0;
    public static double L_IMPORTE_COBRANZA = 0;

    private double rendicion = 0;
    private boolean abierta = false;
    private String usuario = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cierre_de_caja);

        usuario = servidor.G_SESION_USUARIO == null ? "" : servidor.G_SESION_USUARIO.trim();
        if (usuario.isEmpty() && ConectionHelper.lusuario != null) usuario = ConectionHelper.lusuario.trim();

        // Reset before loading, so figures left from an earlier opening never show if the read
        // fails or no box is open.
        L_IMPORTE_APERTURA = 0;
        L_FECHA_APERTURA = "";
        L_HORA_APERTURA = "";
        L_TURNO = "";
        L_IMPORTE_INGRESO = 0;
        L_IMPORTE_VENTAS_CREDITO = 0;
        L_IMPORTE_COBRANZA = 0;

        if (ConectionHelper.OnLine) {
            Button boton = findViewById(R.id.btnCerrarCajaT700);
            // Kept off until the server answer arrives. mostrar turns it back on only when a box
            // is open.
            boton.setEnabled(false);
            new Thread(() -> {
                CierreDeCajaOnLine.Resumen r = null;
                String error = null;
                try {
                    r = CierreDeCajaOnLine.consultar(usuario);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                CierreDeCajaOnLine.Resumen rFinal = r;
                String errorFinal = error;
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    // On failure abierta stays false, so the screen shows that no box is open and
                    // closing is blocked.
                    if (rFinal == null) {
                        Toast.makeText(getApplicationContext(), "No se pudo leer la caja: " + errorFinal, Toast.LENGTH_LONG).show();
                        mostrar();
                        return;
                    }
                    abierta = rFinal.abierta;
                    rendicion = rFinal.rendicion;
                    L_IMPORTE_APERTURA = rFinal.apertura;
                    L_FECHA_APERTURA = rFinal.fechaApertura;
                    L_HORA_APERTURA = rFinal.horaApertura;
                    L_TURNO = rFinal.turno;
                    L_IMPORTE_INGRESO = rFinal.contado;
                    L_IMPORTE_VENTAS_CREDITO = rFinal.credito;
                    L_IMPORTE_COBRANZA = rFinal.cobranzas;
                    mostrar();
                });
            }).start();
        } else {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.LeerDatosAperturaCaja();
            // Only the state "DISPONIBLE" counts as an open box.
            abierta = "DISPONIBLE".equals(DbHelper.LCAJA_ESTADO);
            if (abierta) {
                rendicion = DbHelper.LNumeroRendicion;
                dbHelper.CargarDatosCierre();
            }
            mostrar();
        }
    }

    /**
     * The final balance is opening + cash + collections, and credit sales are left out. For
     * example 100,000 + 450,000 + 50,000 = 600,000.
     */
    private void mostrar() {
        TextView titulo = findViewById(R.id.textView41);
        titulo.setText(abierta
                ? "CIERRE DE CAJA - RENDICIÓN Nº " + Math.round(rendicion) + "\nApertura " + L_FECHA_APERTURA + " " + L_HORA_APERTURA
                : "NO EXISTE UNA CAJA ABIERTA");
        ((TextView) findViewById(R.id.lbl_CierreCaja_AperturaCaja)).setText(lista_aperturas.formatNumber(L_IMPORTE_APERTURA));
        ((TextView) findViewById(R.id.lbl_CierreCaja_TotalContado)).setText(lista_aperturas.formatNumber(L_IMPORTE_INGRESO));
        ((TextView) findViewById(R.id.lbl_CierreCaja_TotalCredito)).setText(lista_aperturas.formatNumber(L_IMPORTE_VENTAS_CREDITO));
        ((TextView) findViewById(R.id.lbl_CierreCaja_TotalCobranzas)).setText(lista_aperturas.formatNumber(L_IMPORTE_COBRANZA));
        ((TextView) findViewById(R.id.lbl_CierreCaja_TotalGastos)).setText(lista_aperturas.formatNumber(0));
        ((TextView) findViewById(R.id.textView103)).setText("SALDO FINAL: "
                + lista_aperturas.formatNumber(L_IMPORTE_APERTURA + L_IMPORTE_INGRESO + L_IMPORTE_COBRANZA));
        findViewById(R.id.btnCerrarCajaT700).setEnabled(abierta);
    }

    public void CerrarCaja(View v) {
        if (!abierta) return;
        new AlertDialog.Builder(this)
                .setTitle("CIERRE DE CAJA")
                .setIcon(R.drawable.cierredecajas64)
                .setMessage("¿Desea cerrar la rendición Nº " + Math.round(rendicion) + "?")
                .setPositiveButton("CERRAR CAJA", (d, w) -> cerrar())
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void cerrar() {
        Button boton = findViewById(R.id.btnCerrarCajaT700);
        // Disabled to stop a second close. The offline path always finishes, and the online path
        // re-enables it only on error.
        boton.setEnabled(false);
        if (!ConectionHelper.OnLine) {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("UPDATE apertura_cajas SET estado = 'CERRADO' WHERE rendicion = ?", new Object[]{rendicion});
            terminar();
            return;
        }
        new Thread(() -> {
            String error = null;
            try {
                CierreDeCajaOnLine.cerrar(usuario, rendicion);
            } catch (Exception e) {
                error = e.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (errorFinal != null) {
                    boton.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "No se pudo cerrar la caja: " + errorFinal, Toast.LENGTH_LONG).show();
                } else {
                    terminar();
                }
            });
        }).start();
    }

    /**
     * Clears the cached box state in both helpers so other screens see it closed. "FIN" with
     * RESULT_OK tells the caller to refresh.
     */
    private void terminar() {
        DbHelper.LCAJA_ESTADO = "CAJA CERRADA";
        ConectionHelper.LCAJA_ESTADO = "CAJA CERRADA";
        ConectionHelper.LNumeroRendicion = 0d;
        Toast.makeText(getApplicationContext(), "Caja cerrada. Rendición Nº " + Math.round(rendicion), Toast.LENGTH_LONG).show();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "FIN");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void Cerrar(View v) {
        finish();
    }
}
