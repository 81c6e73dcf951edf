/*
 * Reads the predefined ticket and legal concepts for the current user and branch from the database
 * when the screen opens, and picks one automatically when only one is set. When neither is set, it
 * closes with "FIN". When both are set, or no row is found, the screen stays open and the user
 * chooses with the Ticket or Factura buttons. Each of those writes the chosen text and a "SI"/"NO"
 * legal flag into static fields of ConectionHelper, then finishes with RESULT_OK and an empty
 * "datos" extra.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class T700_CONCEPTO extends AppCompatActivity {

    /**
     * Concept texts from the query, kept as "" when there is no row, no connection or an error, so
     * Ticket or Factura would then publish an empty concept.
     */
    String G_TICKET="";
    String G_FACTURA="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_concepto);

        cargar();
    }

    private void cargar(){
        try
        {
            ConectionHelper conectionHelper = new ConectionHelper();
            try (Connection con = conectionHelper.connectionclass()) {
            if (con != null) {
                String sql = "SELECT concepto_legal, concepto_ticket FROM Fac_datos_predef WHERE usuario = ? AND sucursal = ? AND T800 = 'NO'";
                try (PreparedStatement st = con.prepareStatement(sql)) {
                    st.setString(1, ConectionHelper.lusuario);
                    st.setString(2, ConectionHelper.lsucursal);
                    try (ResultSet rs = st.executeQuery()) {
                        if (rs.next()) {
                            G_TICKET = valorConcepto(rs.getString("concepto_ticket"));
                            G_FACTURA = valorConcepto(rs.getString("concepto_legal"));

                            // After trimming, a value of only spaces counts as missing, just like
                            // null.
                            boolean tieneTicket = !G_TICKET.isEmpty();
                            boolean tieneFactura = !G_FACTURA.isEmpty();

                            // Decision table: ticket "" with factura "X" calls Factura; ticket "X"
                            // with factura "" calls Ticket; both "" calls Cerrar; both set matches
                            // no branch, so the user must choose.
                            if (!tieneTicket && tieneFactura) {
                                Factura(null);
                            } else if (tieneTicket && !tieneFactura) {
                                Ticket(null);
                            } else if (!tieneTicket) {
                                Cerrar(null);
                            }
                        }
                    }
                }
            }
            }
        } catch (Exception exception) {
        }
    }

    private String valorConcepto(String valor) {
        // Turning null into "" lets the isEmpty checks in cargar run without a null test.
        return valor == null ? "" : valor.trim();
    }

    public void Ticket(View view) {
        try {
            Button button = findViewById(R.id.btn_T700_Concepto1);
            // Disabling the button stops further taps while the activity finishes; any failure
            // here is ignored so the result is still returned.
            button.setEnabled(false);
        } catch (Exception exception) {
        }

        ConectionHelper.CONCEPTO_T700 = G_TICKET;
        // "NO" marks the ticket concept as non-legal; Factura sets "SI" for the legal one.
        ConectionHelper.CONCEPTO_T700_LEGAL = "NO";
        String datos = "";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void Factura(View view) {
        try {
            Button button = findViewById(R.id.btn_T700_Concepto2);
            button.setEnabled(false);
        } catch (Exception exception) {
        }

        ConectionHelper.CONCEPTO_T700 = G_FACTURA;
        ConectionHelper.CONCEPTO_T700_LEGAL = "SI";
        String datos = "";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void Cerrar(View view) {
        // "FIN" tells the caller that no concept was chosen, and the ConectionHelper concept
        // fields are left unchanged.
        String datos = "FIN";
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
