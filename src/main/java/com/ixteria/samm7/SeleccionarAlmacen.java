package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Lists the active warehouses of the user's branch, one button each. The chosen code is stored in
 * ConectionHelper.lalmacen and returned with RESULT_OK; going back leaves it unchanged.
 */
public class SeleccionarAlmacen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_almacen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView titulo = findViewById(R.id.textView114);
        titulo.setText("SELECCIONE EL ALMACÉN");

        // The query runs on a background thread because Android forbids network access on the main
        // thread.
        new Thread(() -> {
            ArrayList<String[]> almacenes = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) {
                    error = "No se pudo conectar al servidor.";
                } else {
                    // Only warehouses of the branch in ConectionHelper.lsucursal are listed, and
                    // button order follows nombre_almacen.
                    PreparedStatement ps = cn.prepareStatement("SELECT almacen, nombre_almacen FROM almacenes "
                            + "WHERE estado = 'ACTIVO' AND sucursal = ? ORDER BY nombre_almacen");
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, ConectionHelper.lsucursal);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        almacenes.add(new String[]{rs.getString("almacen"), rs.getString("nombre_almacen")});
                    }
                    rs.close();
                    ps.close();
                }
            } catch (Exception ex) {
                error = "Error al leer almacenes: " + ex.getMessage();
            }
            // An effectively final copy lets the UI lambda capture the error.
            String errorFinal = error;
            runOnUiThread(() -> mostrarAlmacenes(almacenes, errorFinal));
        }).start();
    }

    private void mostrarAlmacenes(ArrayList<String[]> almacenes, String error) {
        // The user may leave before the query finishes. No buttons are added to a finishing
        // screen.
        if (isFinishing()) return;
        if (error != null) {
            // On an error or an empty list no buttons appear. The only way out is back, which
            // leaves lalmacen unchanged.
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
            return;
        }
        if (almacenes.isEmpty()) {
            Toast.makeText(this, "No existe almacén activo para esta sucursal.", Toast.LENGTH_LONG).show();
            return;
        }
        LinearLayout contenedor = findViewById(R.id.contenedor_almacenes);
        for (String[] almacen : almacenes) {
            Button boton = new Button(this);
            // The label is "code - name", and a null name shows as "code - ".
            boton.setText(almacen[0] + " - " + (almacen[1] == null ? "" : almacen[1]));
            boton.setOnClickListener(v -> {
                // The code is stored globally and also returned under "datos".
                ConectionHelper.lalmacen = almacen[0];
                Intent returnIntent = new Intent();
                returnIntent.putExtra("datos", almacen[0]);
                setResult(RESULT_OK, returnIntent);
                finish();
            });
            contenedor.addView(boton);
        }
    }
}
