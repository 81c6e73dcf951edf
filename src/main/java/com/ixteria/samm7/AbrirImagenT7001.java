package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Shows the stored picture of the article in ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO,
 * or the default box when it has none. Tapping the picture closes the screen.
 */
public class AbrirImagenT7001 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abrir_imagen_t7001);

        ImageView visor = findViewById(R.id.VISOR_Imagenes_T7001);
        TextView titulo = findViewById(R.id.textView47);
        // A missing selection becomes an empty code. The title still shows, and the lookup runs
        // with that empty code.
        String articulo = ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO == null
                ? "" : ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO.trim();
        titulo.setText("ARTÍCULO " + articulo);
        // The default box stays on screen unless a picture is decoded. That covers no row, empty
        // bytes, undecodable bytes and a failed query.
        visor.setImageResource(R.drawable.cajas64);
        visor.setOnClickListener(v -> finish());

        // The query runs off the main thread. Only the finished name and bitmap are handed back to
        // the views.
        new Thread(() -> {
            Bitmap imagen = null;
            String nombre = "";
            try (Connection con = new ConectionHelper().connectionclass()) {
                if (con != null) {
                    PreparedStatement st = con.prepareStatement(
                            "SELECT nombre_articulo, imagen FROM articulos2 WHERE codigo = ?");
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.setString(1, articulo);
                    ResultSet rs = st.executeQuery();
                    if (rs.next()) {
                        nombre = rs.getString("nombre_articulo") == null ? "" : rs.getString("nombre_articulo").trim();
                        byte[] data = rs.getBytes("imagen");
                        if (data != null && data.length > 0) {
                            // decodeByteArray returns null for bytes it cannot decode, which
                            // leaves the default picture.
                            imagen = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    }
                    rs.close();
                    st.close();
                }
            } catch (Exception ignored) {
            }
            Bitmap imagenFinal = imagen;
            String nombreFinal = nombre;
            runOnUiThread(() -> {
                // A tap may close the screen before the query returns. The views are then left
                // untouched.
                if (isFinishing() || isDestroyed()) return;
                if (!nombreFinal.isEmpty()) titulo.setText(articulo + " - " + nombreFinal);
                if (imagenFinal != null) visor.setImageBitmap(imagenFinal);
            });
        }).start();
    }
}
