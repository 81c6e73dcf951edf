package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Image manager of the basic circuit: find an article by code (typed, scanned or left in
 * ConectionHelper.CODIGO_INVENTARIO), pick a picture from the gallery or look one up on Google,
 * and store it in articulos2.imagen as a JPEG of at most 70 KB.
 */
public class ImagenesMaestroMateriales extends AppCompatActivity {

    private EditText txtCodigo;
    private EditText txtNombre;
    private ImageView visor;
    private Button btnAgregar;
    private String codigoVerificado = "";
    private Uri imagenElegida;

    private final ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    imagenElegida = uri;
                    // Clearing first makes the view reload even when the same Uri is picked again,
                    // because ImageView ignores a second set of an equal Uri.
                    visor.setImageURI(null);
                    visor.setImageURI(uri);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagenes_maestro_materiales);

        txtCodigo = findViewById(R.id.txt_codigoMAESTRO_IMAGENES);
        txtNombre = findViewById(R.id.txt_nombre_articuloMAESTRO_IMAGENES);
        visor = findViewById(R.id.VisorImagenMAESTRO_IMAGENES);
        btnAgregar = findViewById(R.id.btn_agregarMAESTRO_IMAGENES);

        ((TextView) findViewById(R.id.txt_titulo_principal)).setText("ADMINISTRADOR DE IMÁGENES");
        ((TextView) findViewById(R.id.txt_titulo4)).setText("Asigne una fotografía a cada artículo.");
        ((TextView) findViewById(R.id.txt_titulo3MAESTRO_IMAGENES)).setText("Imagen del artículo");
        ((TextView) findViewById(R.id.textView10)).setText("Código");
        ((TextView) findViewById(R.id.textView26)).setText("Nombre");
        txtNombre.setEnabled(false);

        findViewById(R.id.btn_escanearMAESTRO_IMAGENES).setOnClickListener(v -> escanear());
        findViewById(R.id.btn_MAESTRO_IMAGENES_VERIFICAR).setOnClickListener(v -> verificar());
        findViewById(R.id.btn_MAESTRO_IMAGENES_BUSCAR_FOTO).setOnClickListener(v -> galeriaLauncher.launch("image/*"));
        findViewById(R.id.btn_MAESTRO_IMAGENES_BUSCAR_EN_GOOGLE).setOnClickListener(v -> buscarEnGoogle());
        findViewById(R.id.btn_CERRAR_MAESTRO_IMAGENES2).setOnClickListener(v -> finish());
        btnAgregar.setOnClickListener(v -> guardar());
        btnAgregar.setEnabled(false);

        // An article code left in ConectionHelper.CODIGO_INVENTARIO is loaded and verified on
        // open; null and blank values are both treated as absent.
        String codigoInventario = ConectionHelper.CODIGO_INVENTARIO == null ? "" : ConectionHelper.CODIGO_INVENTARIO.trim();
        if (!codigoInventario.isEmpty()) {
            txtCodigo.setText(codigoInventario);
            verificar();
        }
    }

    private void escanear() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("SAMM® ERP");
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to super; null contents mean the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                txtCodigo.setText(result.getContents().trim());
                verificar();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void verificar() {
        String codigo = texto(txtCodigo);
        if (codigo.isEmpty()) {
            txtCodigo.setError("Ingrese o escanee un código");
            return;
        }
        // The previous article and picture are cleared and Agregar stays disabled until this
        // lookup succeeds, so a save can never target an article that was not verified.
        codigoVerificado = "";
        imagenElegida = null;
        btnAgregar.setEnabled(false);
        new Thread(() -> {
            String[] articulo = null;
            byte[] imagen = null;
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT TOP 1 codigo, nombre_articulo, imagen FROM articulos2 "
                                + "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)")) {
                    ps.setString(1, codigo);
                    ps.setString(2, codigo);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            articulo = new String[]{rs.getString(1), rs.getString(2)};
                            imagen = rs.getBytes(3);
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String[] encontrado = articulo;
            // Decoding runs on the worker thread; bytes that are not a decodable image give null,
            // and the placeholder is shown.
            final Bitmap foto = imagen == null ? null : BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
            final String errorFinal = error;
            runOnUiThread(() -> {
                // The activity may have closed while the query ran.
                if (isFinishing() || isDestroyed()) return;
                if (errorFinal != null) {
                    Toast.makeText(this, "Error: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                if (encontrado == null) {
                    txtNombre.setText("");
                    visor.setImageResource(android.R.drawable.ic_menu_gallery);
                    Toast.makeText(this, "El artículo no existe o está inactivo.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The code stored in the database is kept, not what was typed. A scanned barcode
                // therefore becomes the article code, which is what the UPDATE matches on.
                codigoVerificado = encontrado[0] == null ? codigo : encontrado[0].trim();
                txtCodigo.setText(codigoVerificado);
                txtNombre.setText(encontrado[1] == null ? "" : encontrado[1]);
                if (foto != null) visor.setImageBitmap(foto);
                else visor.setImageResource(android.R.drawable.ic_menu_gallery);
                btnAgregar.setEnabled(true);
            });
        }).start();
    }

    private void buscarEnGoogle() {
        // The name gives better image results, so the code is searched only while no name is
        // loaded.
        String busqueda = texto(txtNombre).isEmpty() ? texto(txtCodigo) : texto(txtNombre);
        if (busqueda.isEmpty()) {
            Toast.makeText(this, "Verifique primero el artículo", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/search?tbm=isch&q=" + Uri.encode(busqueda))));
        } catch (Exception e) {
            Toast.makeText(this, "No hay un navegador disponible", Toast.LENGTH_LONG).show();
        }
    }

    private void guardar() {
        if (codigoVerificado.isEmpty()) {
            Toast.makeText(this, "Verifique primero el artículo", Toast.LENGTH_SHORT).show();
            return;
        }
        if (imagenElegida == null) {
            Toast.makeText(this, "Elija una imagen para el artículo", Toast.LENGTH_SHORT).show();
            return;
        }
        final String codigo = codigoVerificado;
        final Uri uri = imagenElegida;
        // Disabled during the save to block a second submit; it is re-enabled on both success and
        // failure.
        btnAgregar.setEnabled(false);
        new Thread(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("Sin conexión al servidor");
                byte[] imagen = comprimir(uri);
                try (PreparedStatement ps = cn.prepareStatement(
                        "UPDATE articulos2 SET imagen = ? WHERE estado = 'ACTIVO' AND codigo = ?")) {
                    ps.setBytes(1, imagen);
                    ps.setString(2, codigo);
                    // No row is updated when the article was deactivated or its code changed after
                    // verification.
                    if (ps.executeUpdate() == 0) throw new Exception("El artículo no existe o está inactivo.");
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                btnAgregar.setEnabled(true);
                if (errorFinal != null) {
                    Toast.makeText(this, "No se pudo guardar la imagen: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                // The verified article is kept, but another save needs a new picture.
                imagenElegida = null;
                Toast.makeText(this, "Imagen asignada a " + codigo, Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    private byte[] comprimir(Uri uri) throws Exception {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for content that is not an image.
        if (bitmap == null) throw new Exception("Imagen inválida");
        return comprimirMax70KB(bitmap);
    }

    /**
     * JPEG of at most 70 KB: quality drops from 85 to 35, then both sides shrink to 85%.
     * CircuitoBasico and CrearProductoFotoPrecioStockActivity compress their product photos with it too.
     */
    static byte[] comprimirMax70KB(Bitmap bitmap) {
        // Quality runs 85, 75, 65, 55, 45 and 35, then stays at 35 while both sides shrink to 85%
        // per pass, e.g. 1000×800 → 850×680 → 722×578, until the JPEG is at most 71,680 bytes.
        int calidad = 85;
        while (true) {
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, salida);
            if (salida.size() <= 70 * 1024) return salida.toByteArray();
            if (calidad > 35) {
                calidad -= 10;
            } else {
                // Math.max keeps each side at least 1 pixel, because createScaledBitmap rejects a
                // size of zero.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * 0.85)),
                        Math.max(1, (int) (bitmap.getHeight() * 0.85)), true);
            }
        }
    }

    private static String texto(EditText campo) {
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    public void Cerrar(View view) {
        finish();
    }
}
