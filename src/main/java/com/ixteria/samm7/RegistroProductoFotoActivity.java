/*
 * Lets a user look up an active article in the articulos2 table by barcode or code, either typed
 * or scanned with ZXing, and show its stored image. The user can replace that image with a camera
 * or gallery picture shrunk to at most 70 KB, or clear it. A lookup in buscarProductoEnBase fills
 * codigoActual, nombreArticuloActual and productoTieneImagenBD and sets the preview. A tap on the
 * card opens a menu that leads to the camera or gallery launchers, which set uriImagenActual.
 * Guardar then checks that state, compresses the image and runs an UPDATE. Each database operation
 * opens its own connection from ConectionHelper and closes it in a finally block.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class RegistroProductoFotoActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity. It holds the last scanned code
     * and is emptied when a scan starts and when the form is reset.
     */
    public static String G_CODIGO = "";

    private TextInputLayout txtLayoutBuscador;
    private TextInputEditText txtProducto;
    private TextView lblNombreProducto;

    private MaterialCardView cardFotoProducto;
    private ImageView imgFotoProducto;

    private MaterialButton btnGuardar;
    private MaterialButton btnCancelar;

    /**
     * uriImagenActual is an image picked in this session and not yet saved; it is null while the
     * preview shows the database image or the placeholder. uriCamaraTemporal is the camera's
     * target file and becomes current only when TakePicture reports success.
     */
    private Uri uriImagenActual = null;
    private Uri uriCamaraTemporal = null;

    /**
     * codigoActual is the trimmed text of the last successful lookup; guardarRegistro compares it
     * with the field to detect edits made after the lookup.
     */
    private String codigoActual = "";
    private String nombreArticuloActual = "";
    /**
     * True only while the preview shows a decoded database image; mostrarMenuImagen uses it to
     * offer the delete option.
     */
    private boolean productoTieneImagenBD = false;

    /**
     * Launchers are registered as field initializers so registration happens before the activity
     * starts. A denied permission only shows a toast.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    concedido -> {
                        if (concedido) {
                            abrirCamara();
                        } else {
                            Toast.makeText(this, "Permiso de cámara no concedido", Toast.LENGTH_SHORT).show();
                        }
                    }
            );

    /**
     * TakePicture writes into the URI passed to launch; ok is false on cancel, which leaves the
     * previous preview and uriImagenActual untouched.
     */
    private final ActivityResultLauncher<Uri> tomarFotoLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.TakePicture(),
                    ok -> {
                        if (ok && uriCamaraTemporal != null) {
                            uriImagenActual = uriCamaraTemporal;
                            mostrarImagenSeleccionada();
                        }
                    }
            );

    /**
     * GetContent yields null when the picker is dismissed, so a cancelled pick changes nothing.
     */
    private final ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.GetContent(),
                    uri -> {
                        if (uri != null) {
                            uriImagenActual = uri;
                            mostrarImagenSeleccionada();
                        }
                    }
            );

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_producto_foto);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtLayoutBuscador = findViewById(R.id.txt_ArticuloT700_New_Buscador);
        txtProducto = findViewById(R.id.txtFiltroArticulos_New_T700);
        lblNombreProducto = findViewById(R.id.lblNombreProducto);

        cardFotoProducto = findViewById(R.id.cardFotoProducto);
        imgFotoProducto = findViewById(R.id.imgFotoProducto);

        btnGuardar = findViewById(R.id.btnGuardar);
        btnCancelar = findViewById(R.id.btnCancelar);

        txtLayoutBuscador.setEndIconOnClickListener(v -> iniciarEscaner());

        cardFotoProducto.setOnClickListener(v -> mostrarMenuImagen());

        btnGuardar.setOnClickListener(v -> guardarRegistro());
        btnCancelar.setOnClickListener(v -> resetearFormulario());

        // Any editor action (for example the keyboard's done key) triggers a lookup; returning
        // false leaves the event unconsumed so default handling still runs.
        txtProducto.setOnEditorActionListener((v, actionId, event) -> {
            buscarProductoEnBase();
            return false;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not from the scanner, and those go
        // to super. A cancelled scan has null contents and still returns early.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            if (result.getContents() != null) {
                G_CODIGO = result.getContents();
                codigoActual = G_CODIGO;
                txtProducto.setText(G_CODIGO);
                // Puts the cursor after the scanned text so further typing appends.
                txtProducto.setSelection(txtProducto.getText().length());
                buscarProductoEnBase();
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void iniciarEscaner() {
        try {
            G_CODIGO = "";

            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setPrompt("SAMM® ERP");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.initiateScan();
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo iniciar el escáner", Toast.LENGTH_SHORT).show();
        }
    }

    private void buscarProductoEnBase() {
        // A null Editable counts as empty; "  123 " becomes "123" before matching.
        String codigo = txtProducto.getText() == null ? "" : txtProducto.getText().toString().trim();

        // Empty input resets the product state and the preview so a later Guardar cannot reuse the
        // previous article.
        if (codigo.length() == 0) {
            txtLayoutBuscador.setError("Ingrese o escanee un código");
            lblNombreProducto.setText("");
            codigoActual = "";
            nombreArticuloActual = "";
            productoTieneImagenBD = false;
            eliminarImagen();
            return;
        }

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            txtLayoutBuscador.setError(null);

            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            // With no connection the earlier product state is kept; the finally block still runs
            // but has nothing open to close.
            if (connection == null) {
                Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show();
                return;
            }

            // TOP 1 is SQL Server syntax. The same text is bound to both placeholders so it
            // matches either codigo_barra or codigo, and inactive articles are excluded.
            String sql =
                    "SELECT TOP 1 nombre_articulo, imagen " +
                            "FROM articulos2 " +
                            "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, codigo);

            rs = ps.executeQuery();

            if (rs.next()) {
                // Stores the entered text, not the database code column; later UPDATEs use the
                // same OR match, so they reach the same active rows.
                codigoActual = codigo;
                nombreArticuloActual = rs.getString("nombre_articulo");

                lblNombreProducto.setText(nombreArticuloActual);
                Toast.makeText(this, nombreArticuloActual, Toast.LENGTH_SHORT).show();

                byte[] imagenBytes = rs.getBytes("imagen");

                if (imagenBytes != null && imagenBytes.length > 0) {
                    // decodeByteArray returns null for bytes it cannot decode, and that case is
                    // handled like an empty column.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imagenBytes, 0, imagenBytes.length);

                    if (bitmap != null) {
                        // Clearing both URIs keeps the database image apart from an unsaved pick,
                        // so Guardar asks for a new image until one is chosen.
                        uriImagenActual = null;
                        uriCamaraTemporal = null;
                        productoTieneImagenBD = true;

                        imgFotoProducto.setPadding(0, 0, 0, 0);
                        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgFotoProducto.setImageBitmap(bitmap);
                    } else {
                        productoTieneImagenBD = false;
                        eliminarImagen();
                    }
                } else {
                    productoTieneImagenBD = false;
                    eliminarImagen();
                }

            } else {
                codigoActual = "";
                nombreArticuloActual = "";
                productoTieneImagenBD = false;

                lblNombreProducto.setText("Producto no encontrado o inactivo");
                txtLayoutBuscador.setError("Producto no encontrado o inactivo");

                eliminarImagen();
            }

        } catch (Exception ex) {
            // On an exception the product fields keep whatever values were set before the failure.
            Toast.makeText(this, "Error buscando producto: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Resources close in reverse order of opening; each close swallows its own exception
            // so the later closes still run.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignored) {
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ignored) {
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void mostrarMenuImagen() {
        // An image counts as present if one was newly picked or if a database image is shown; only
        // then is the delete option offered.
        boolean tieneImagen = uriImagenActual != null || productoTieneImagenBD;

        if (!tieneImagen) {
            String[] opciones = {"Tomar foto con cámara", "Elegir de galería"};

            new AlertDialog.Builder(this)
                    .setTitle("Imagen del producto")
                    .setItems(opciones, (dialog, which) -> {
                        if (which == 0) solicitarCamara();
                        if (which == 1) abrirGaleria();
                    })
                    .show();
            return;
        }

        String[] opciones = {
                "Tomar nueva foto",
                "Elegir otra de galería",
                "Eliminar imagen"
        };

        new AlertDialog.Builder(this)
                .setTitle("Imagen del producto")
                .setItems(opciones, (dialog, which) -> {
                    if (which == 0) solicitarCamara();
                    if (which == 1) abrirGaleria();
                    // Delete runs the database UPDATE whenever a product is loaded, even if the
                    // preview holds an unsaved pick; with no product it only resets the preview.
                    if (which == 2) eliminarImagenDeBase();
                })
                .show();
    }

    private void eliminarImagenDeBase() {
        if (codigoActual.length() == 0) {
            eliminarImagen();
            return;
        }

        Connection connection = null;
        PreparedStatement ps = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show();
                return;
            }

            String sql =
                    "UPDATE articulos2 " +
                            "SET imagen = NULL " +
                            "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

            ps = connection.prepareStatement(sql);
            ps.setString(1, codigoActual);
            ps.setString(2, codigoActual);

            // filas counts every active row matching either column; zero means no active row
            // matched, for example because the article was deactivated after the lookup.
            int filas = ps.executeUpdate();

            if (filas > 0) {
                productoTieneImagenBD = false;
                eliminarImagen();
                Toast.makeText(this, "Imagen eliminada correctamente", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "No se pudo eliminar la imagen", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "Error eliminando imagen: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ignored) {
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void solicitarCamara() {
        // The result arrives in permisoCamaraLauncher, which opens the camera only when permission
        // is granted.
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    private void abrirCamara() {
        try {
            // Photos go to an app-specific external folder; the millisecond timestamp gives each
            // shot its own file name.
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");

            if (!carpeta.exists()) {
                carpeta.mkdirs();
            }

            File archivo = new File(carpeta, "producto_" + System.currentTimeMillis() + ".jpg");

            // FileProvider requires this authority to match a provider declared for the app, or
            // getUriForFile throws and the catch shows a toast.
            uriCamaraTemporal = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    archivo
            );

            tomarFotoLauncher.launch(uriCamaraTemporal);

        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir la cámara: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void abrirGaleria() {
        galeriaLauncher.launch("image/*");
    }

    private void mostrarImagenSeleccionada() {
        try {
            imgFotoProducto.setPadding(0, 0, 0, 0);
            imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // setImageURI loads the image straight from the content URI; the size limit is applied
            // only later, when saving.
            imgFotoProducto.setImageURI(uriImagenActual);
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo cargar la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets only local state and the preview; the database is left unchanged.
     */
    private void eliminarImagen() {
        uriImagenActual = null;
        uriCamaraTemporal = null;
        productoTieneImagenBD = false;

        // The placeholder icon is padded and centered inside, while photos get no padding and are
        // center-cropped.
        imgFotoProducto.setPadding(18, 18, 18, 18);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgFotoProducto.setImageResource(android.R.drawable.ic_menu_camera);
    }

    private void guardarRegistro() {
        String codigo = txtProducto.getText() == null ? "" : txtProducto.getText().toString().trim();

        if (codigo.length() == 0) {
            txtLayoutBuscador.setError("Ingrese o escanee un producto");
            return;
        }

        // No product, a failed lookup, or a code edited since the lookup triggers one more lookup
        // with the current text. The user then has to press Guardar again.
        if (codigoActual.length() == 0 || nombreArticuloActual.length() == 0 || !codigo.equals(codigoActual)) {
            Toast.makeText(this, "Primero debe leer un producto ACTIVO existente", Toast.LENGTH_LONG).show();
            buscarProductoEnBase();
            return;
        }

        // Only a newly picked image can be saved; a product that only has its database image shown
        // gets "Debe cargar una imagen".
        if (uriImagenActual == null) {
            Toast.makeText(this, "Debe cargar una imagen", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            byte[] imagenBytes = convertirImagenMax70KB(uriImagenActual);

            if (imagenBytes == null || imagenBytes.length == 0) {
                Toast.makeText(this, "No se pudo procesar la imagen", Toast.LENGTH_LONG).show();
                return;
            }

            // Throws when there is no connection or no row is updated; the catch below reports it,
            // and the form is reset only on success.
            guardarImagenEnArticulos2(codigoActual, imagenBytes);

            Toast.makeText(this, "Imagen guardada correctamente", Toast.LENGTH_SHORT).show();
            resetearFormulario();

        } catch (Exception e) {
            Toast.makeText(this, "Error al guardar imagen: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private byte[] convertirImagenMax70KB(Uri uri) throws Exception {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        // Decodes the full-resolution image; null means the stream could not be decoded and
        // becomes an "Imagen inválida" exception.
        Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);

        if (inputStream != null) inputStream.close();

        if (bitmapOriginal == null) {
            throw new Exception("Imagen inválida");
        }

        int ancho = bitmapOriginal.getWidth();
        int alto = bitmapOriginal.getHeight();

        Bitmap bitmap = bitmapOriginal;
        // Full-size attempts run at qualities 85, 75, 65, 55, 45 and 35; only when 35 is still
        // above 70 KB does downscaling begin.
        int calidad = 85;

        // Baja primero la calidad JPEG y luego reduce el tamaño hasta caber en 70 KB
        while (true) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, baos);

            byte[] bytes = baos.toByteArray();

            if (bytes.length <= 70 * 1024) {
                return bytes;
            }

            if (calidad > 35) {
                calidad -= 10;
                continue;
            }

            // Each step scales the previous bitmap, so sizes compound: 4000x3000 becomes
            // 3400x2550, then 2890x2167; the casts truncate.
            ancho = (int) (ancho * 0.85);
            alto = (int) (alto * 0.85);

            // Once either side drops below 250 px the quality falls to 25 and stays there:
            // 1000x300 at quality 35 becomes 850x255, then 722x216 at 25.
            if (ancho < 250 || alto < 250) {
                calidad = 25;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, ancho, alto, true);
        }
    }

    /**
     * Throws instead of returning a flag so guardarRegistro's catch shows the reason; zero updated
     * rows means no active article matched the code.
     */
    private void guardarImagenEnArticulos2(String codigo, byte[] imagenBytes) throws Exception {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                throw new Exception("Sin conexión al servidor");
            }

            String sql =
                    "UPDATE articulos2 " +
                            "SET imagen = ? " +
                            "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

            ps = connection.prepareStatement(sql);
            // The compressed JPEG bytes replace the imagen column of every matching active row.
            ps.setBytes(1, imagenBytes);
            ps.setString(2, codigo);
            ps.setString(3, codigo);

            int filas = ps.executeUpdate();

            if (filas == 0) {
                throw new Exception("No se encontró el artículo activo: " + codigo);
            }

        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ignored) {
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Clears the static scan code, the product fields, the error and the preview, then focuses the
     * field for the next scan or entry.
     */
    private void resetearFormulario() {
        G_CODIGO = "";
        codigoActual = "";
        nombreArticuloActual = "";

        txtProducto.setText("");
        lblNombreProducto.setText("");
        txtLayoutBuscador.setError(null);

        eliminarImagen();
        txtProducto.requestFocus();
    }
}
