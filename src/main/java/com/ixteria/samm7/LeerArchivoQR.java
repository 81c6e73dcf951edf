package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * Reads the connection QR from an image file. The raw QR text goes to servidor.G_CODIGO and the
 * caller gets "datos" = ACEPTAR to decrypt it, or CERRAR when the user leaves.
 */
public class LeerArchivoQR extends AppCompatActivity {

    private ImageView imagen;
    private TextView resultado;

    private final ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                // uri is null when the picker is dismissed; the screen then stays as it is.
                if (uri != null) leerQr(uri);
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leer_archivo_qr);

        imagen = findViewById(R.id.imageView11);
        resultado = findViewById(R.id.textView_result);
        Button abrir = findViewById(R.id.button_open_gallery);
        Button cerrar = findViewById(R.id.btn_LeerArchivoQRCerrar);

        resultado.setText("Seleccione la imagen del código QR de conexión.");
        abrir.setOnClickListener(v -> galeriaLauncher.launch("image/*"));
        cerrar.setOnClickListener(this::Cerrar);
    }

    private void leerQr(Uri uri) {
        resultado.setText("Leyendo código QR...");
        // Opening and decoding run off the main thread; views are touched only inside
        // runOnUiThread.
        new Thread(() -> {
            // Stays null when the file can't be opened, isn't an image, or holds no readable code.
            // All these cases end in the same message.
            String contenido = null;
            Bitmap bitmap = null;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) contenido = decodificar(bitmap);
            } catch (Exception ignored) {
            }
            final Bitmap mostrado = bitmap;
            final String leido = contenido;
            runOnUiThread(() -> {
                // The picture is shown even when no code is found in it.
                if (mostrado != null) imagen.setImageBitmap(mostrado);
                // Blank text counts as a failure, so only non-blank text reaches
                // servidor.G_CODIGO.
                if (leido == null || leido.trim().isEmpty()) {
                    resultado.setText("No se encontró un código QR válido en la imagen.");
                    return;
                }
                servidor.G_CODIGO = leido;
                resultado.setText("Código QR leído correctamente.");
                Intent datos = new Intent();
                datos.putExtra("datos", "ACEPTAR");
                setResult(RESULT_OK, datos);
                finish();
            });
        }).start();
    }

    /**
     * Photos of a screen or of paper are large; the image is scaled to at most 1600 px on its longer
     * side before decoding.
     */
    private static String decodificar(Bitmap original) {
        Bitmap bitmap = original;
        // Example: a 4000×3000 photo gets escala 0.4 and becomes 1600×1200. Math.max(1, …) keeps a
        // very thin image from scaling to zero.
        int lado = Math.max(original.getWidth(), original.getHeight());
        if (lado > 1600) {
            float escala = 1600f / lado;
            bitmap = Bitmap.createScaledBitmap(original, Math.max(1, Math.round(original.getWidth() * escala)),
                    Math.max(1, Math.round(original.getHeight() * escala)), true);
        }
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        // ARGB pixels in row order with stride equal to the width, the layout RGBLuminanceSource
        // reads.
        int[] pixeles = new int[ancho * alto];
        bitmap.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);
        try {
            // MultiFormatReader tries all its formats, not only QR. Any decode failure returns
            // null.
            Result r = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(ancho, alto, pixeles))));
            return r.getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * CERRAR is also sent with RESULT_OK, so the caller tells close from accept by the "datos"
     * extra, not by the result code.
     */
    public void Cerrar(View view) {
        Intent datos = new Intent();
        datos.putExtra("datos", "CERRAR");
        setResult(RESULT_OK, datos);
        finish();
    }
}
