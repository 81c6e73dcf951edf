package com.ixteria.samm7;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

/**
 * Shows the device's current coordinates and the user's latest logins with the place each one was
 * made from; tapping a login opens that place in the maps app.
 */
public class MapaGPS extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_gps);

        TextView titulo = findViewById(R.id.textView14);
        TextView latitud = findViewById(R.id.txt_Mapa1_LATITUD);
        TextView longitud = findViewById(R.id.txt_Mapa1_LONGITUD);
        Button cerrar = findViewById(R.id.btnMapasGPSInicioSesionCerrar);

        // lusuario may be null; the title then ends after "de ".
        titulo.setText("Inicios de sesión de " + (ConectionHelper.lusuario == null ? "" : ConectionHelper.lusuario));
        latitud.setText("Latitud actual: " + texto(ConectionHelper.Llatitud));
        longitud.setText("Longitud actual: " + texto(ConectionHelper.Llongitud));
        cerrar.setOnClickListener(this::Cerrar);

        cargar();
    }

    private void cargar() {
        ListView lista = findViewById(R.id.lista_inicios_de_sesiones);
        // The list is fetched off the main thread; the adapter is set on the UI thread.
        new Thread(() -> {
            List<Map<String, String>> datos = new lista_iniciosgps().getlist();
            runOnUiThread(() -> {
                String[] desde = {"hora", "dispositivo", "modelo", "ubicacion1", "ubicacion2"};
                int[] hacia = {R.id.lbl_inicios_gps_hora, R.id.lbl_inicios_gps_dispositivo,
                        R.id.lbl_inicios_gps_modelo, R.id.lbl_inicios_gps_latitud, R.id.lbl_inicios_gps_longitud};
                lista.setAdapter(new SimpleAdapter(this, datos, R.layout.layout_iniciosgps, desde, hacia));
                // datos is the same list the adapter shows, so position indexes the tapped row.
                lista.setOnItemClickListener((parent, view, position, id) -> abrirMapa(datos.get(position)));
                if (datos.isEmpty()) {
                    Toast.makeText(this, "No hay inicios de sesión registrados.", Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }

    /**
     * ubicacion2 of the newest row carries a trailing "EL MAS RECIENTE" tag, so only the leading
     * number is used.
     */
    private void abrirMapa(Map<String, String> fila) {
        String lat = texto(fila.get("ubicacion1")).trim();
        // Only the first whitespace-separated token is kept: "-57.5 EL MAS RECIENTE" gives
        // "-57.5". An empty value splits to "", which the next check catches.
        String lon = texto(fila.get("ubicacion2")).trim().split("\\s+")[0];
        if (lat.isEmpty() || lon.isEmpty()) {
            Toast.makeText(this, "Este inicio de sesión no tiene ubicación.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon)));
        } catch (Exception e) {
            Toast.makeText(this, "No hay una aplicación de mapas disponible.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns null into "", so the labels and the empty checks never see null.
     */
    private static String texto(String valor) {
        return valor == null ? "" : valor;
    }

    public void Cerrar(View view) {
        finish();
    }
}
