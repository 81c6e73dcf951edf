/*
 * Runs a product entry screen that collects a code, name, brand, unit, category, tax, type, four
 * prices and an optional photo. On creation it binds the views, fills three fixed dropdowns and
 * starts a background load of active categories from SQL, which later fills the category dropdown
 * and the rubros list on the UI thread. Tapping the image opens a fullscreen zoom when a photo is
 * set, or else asks for permissions and offers camera or gallery. The chosen source's result comes
 * back through onActivityResult, keyed by request code, and lands in fotoSeleccionada. The save
 * button checks code and name, then turns the selected category name back into its code through
 * rubros.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CircuitoBasicoNEW extends AppCompatActivity {

    /**
     * Bound once in onCreate and read on the UI thread only; the price fields are bound but not
     * read by the save handler.
     */
    private TextInputEditText txtCodigo, txtNombre, txtMarca, txtPrecio1, txtPrecio2, txtPrecio3, txtPrecio4;
    private AutoCompleteTextView txtUnidadMedida, txtRubro, txtImpuesto, txtTipo;

    // IMAGEN
    private ImageView imgProducto;
    /**
     * Null means no photo: a tap then opens the source chooser instead of the zoom, and the
     * long-press menu leaves out Ver and Quitar.
     */
    private Uri fotoSeleccionada;       // Uri final (cámara o galería)
    /**
     * Set by abrirCamara before launch and read back in onActivityResult, because the camera
     * writes to EXTRA_OUTPUT and may return no Uri of its own.
     */
    private Uri fotoUriTemporal;        // Uri temporal para cámara

    // Permisos / requests
    private static final int REQ_PERMISOS = 3100;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int REQ_CAMERA = 3001;
    private static final int REQ_GALERIA = 3002;

    // RUBROS desde SQL
    public static class RubroItem {
        /**
         * The value the save handler resolves and reports; nombre is what the dropdown shows and
         * what matching uses.
         */
        public String codigo;
        public String nombre;
        public String tipo;
        public String estado;

        public RubroItem(String codigo, String nombre, String tipo, String estado) {
            this.codigo = codigo;
            this.nombre = nombre;
            this.tipo = tipo;
            this.estado = estado;
        }
    }

    /**
     * Empty until the background load finishes, and written only on the UI thread. Its order
     * matches the names given to adapterRubros.
     */
    private final ArrayList<RubroItem> rubros = new ArrayList<>();
    private ArrayAdapter<String> adapterRubros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_circuito_basico_new);

        // With edge-to-edge on, the root view is padded by the system bar insets so content does
        // not draw under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        setTitle("CIRCUITO BASICO");

        // view binding manual
        txtCodigo = findViewById(R.id.txtCodigo);
        txtNombre = findViewById(R.id.txtNombre);
        txtMarca = findViewById(R.id.txtMarca);
        txtUnidadMedida = findViewById(R.id.txtUnidadMedida);
        txtRubro = findViewById(R.id.txtRubro);
        txtImpuesto = findViewById(R.id.txtImpuesto);
        txtTipo = findViewById(R.id.txtTipo);

        // Precios
        txtPrecio1 = findViewById(R.id.txtPrecio1);
        txtPrecio2 = findViewById(R.id.txtPrecio2);
        txtPrecio3 = findViewById(R.id.txtPrecio3);
        txtPrecio4 = findViewById(R.id.txtPrecio4);

        // Imagen
        imgProducto = findViewById(R.id.imgProducto);

        MaterialButton btnGuardar = findViewById(R.id.btnGuardar);
        MaterialButton btnSalir = findViewById(R.id.btnSalir);

        btnSalir.setOnClickListener(v -> finish());

        // Combos simples
        setCombo(txtUnidadMedida, new String[]{"UN", "KG", "LT", "MT"});
        setCombo(txtImpuesto, new String[]{"IVA 10%", "IVA 5%", "EXENTO"});
        setCombo(txtTipo, new String[]{"PRODUCTO", "SERVICIO"});

        // Rubros desde SQL
        cargarRubrosDesdeSQL();

        // ---------------- IMAGEN ----------------
        imgProducto.setOnClickListener(v -> {
            if (fotoSeleccionada != null) {
                mostrarZoomDesdeUri(fotoSeleccionada);
            } else {
                seleccionarFuenteFoto();
            }
        });

        // Returning true consumes the long press, so the plain click listener does not also fire.
        imgProducto.setOnLongClickListener(v -> {
            mostrarMenuImagen();
            return true;
        });

        // Guardar
        btnGuardar.setOnClickListener(v -> {
            // Values are trimmed, so a field holding only spaces counts as empty.
            String codigo = safe(txtCodigo);
            String nombre = safe(txtNombre);

            // Code is checked before name, and the handler returns at the first gap, so only one
            // field is flagged per tap.
            if (codigo.isEmpty()) {
                txtCodigo.setError("Requerido");
                Toast.makeText(this, "Complete el CODIGO", Toast.LENGTH_LONG).show();
                return;
            }
            if (nombre.isEmpty()) {
                txtNombre.setError("Requerido");
                Toast.makeText(this, "Complete el NOMBRE DEL PRODUCTO", Toast.LENGTH_LONG).show();
                return;
            }

            // Empty when the typed text matches no loaded category, or when the tap comes before
            // the category load has finished.
            String codRubro = getCodigoRubroSeleccionado();
            Toast.makeText(this, "OK. RubroCod=" + codRubro + " (pendiente guardar en BD)", Toast.LENGTH_LONG).show();
        });
    }

    // Adapter simple AutoComplete
    private void setCombo(AutoCompleteTextView ac, String[] data) {
        ArrayAdapter<String> ad = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, data);
        ac.setAdapter(ad);
        // Preselects the first entry; passing false keeps setText from filtering the dropdown down
        // to that one entry.
        if (data.length > 0) ac.setText(data[0], false);
        // A tap shows the full list, not only the matches for the typed text.
        ac.setOnClickListener(v -> ac.showDropDown());
    }

    private String safe(TextInputEditText t) {
        return t.getText() == null ? "" : t.getText().toString().trim();
    }

    // Carga rubros desde SQL usando ConectionHelper
    private void cargarRubrosDesdeSQL() {
        // JDBC runs on a worker thread, since Android throws NetworkOnMainThreadException for
        // network I/O on the main thread.
        new Thread(() -> {
            Connection cn = null;
            try {
                ConectionHelper helper = new ConectionHelper();
                cn = helper.connectionclass();

                // A null connection ends the load after a message; finally then has nothing to
                // close.
                if (cn == null) {
                    runOnUiThread(() -> Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show());
                    return;
                }

                // Only ACTIVO rows, sorted by name, so the alphabetically first category becomes
                // the default selection.
                String sql = "SELECT codigo, nombre_rubro, tipo, estado FROM rubros WHERE estado = 'ACTIVO' ORDER BY nombre_rubro";
                ArrayList<RubroItem> tmp = new ArrayList<>();
                ArrayList<String> nombres = new ArrayList<>();

                // Try-with-resources closes the result set and the statement before finally closes
                // the connection.
                try (PreparedStatement ps = cn.prepareStatement(sql);
                     ResultSet rs = ps.executeQuery()) {

                    while (rs.next()) {
                        String codigo = rs.getString("codigo");
                        String nombre = rs.getString("nombre_rubro");
                        String tipo = rs.getString("tipo");
                        String estado = rs.getString("estado");

                        tmp.add(new RubroItem(codigo, nombre, tipo, estado));
                        // A null name is shown as an empty string, while its RubroItem keeps the
                        // null. The two lists stay index-aligned, one entry per row.
                        nombres.add(nombre == null ? "" : nombre);
                    }
                }

                // The rows are built in local lists and only published here, so rubros and the
                // widget are touched from the main thread only.
                runOnUiThread(() -> {
                    rubros.clear();
                    rubros.addAll(tmp);

                    adapterRubros = new ArrayAdapter<>(this,
                            android.R.layout.simple_dropdown_item_1line,
                            nombres);

                    txtRubro.setAdapter(adapterRubros);
                    txtRubro.setOnClickListener(v -> txtRubro.showDropDown());

                    if (!nombres.isEmpty()) txtRubro.setText(nombres.get(0), false);
                });

            } catch (Exception e) {
                // Some exceptions carry no message, so toString gives at least the exception type.
                String msg = (e.getMessage() == null) ? e.toString() : e.getMessage();
                runOnUiThread(() -> Toast.makeText(this, "Error al cargar rubros: " + msg, Toast.LENGTH_LONG).show());
            } finally {
                try {
                    // Close failures are swallowed so they cannot hide the load result already
                    // reported.
                    if (cn != null) cn.close();
                } catch (Exception ignored) {}
            }
        }).start();
    }

    /**
     * Matches trimmed text against names, ignoring case, and the first match wins for duplicate
     * names. Example: if rubros holds nombre "BEBIDAS" with codigo "05", the text " bebidas "
     * returns "05". A null codigo returns "".
     */
    private String getCodigoRubroSeleccionado() {
        String sel = (txtRubro.getText() == null) ? "" : txtRubro.getText().toString().trim();
        for (RubroItem r : rubros) {
            if (r.nombre != null && r.nombre.equalsIgnoreCase(sel)) {
                return r.codigo != null ? r.codigo : "";
            }
        }
        return "";
    }

    // ---------------- IMAGEN (menú + zoom + cámara/galería) ----------------

    private void mostrarMenuImagen() {
        // Options are built to fit the current state and looked up by text, not position. With a
        // photo, index 2 is Quitar; without one, the list has a single entry at index 0.
        ArrayList<String> ops = new ArrayList<>();
        if (fotoSeleccionada != null) ops.add("Ver");
        ops.add("Cambiar (Cámara / Galería)");
        if (fotoSeleccionada != null) ops.add("Quitar");

        new AlertDialog.Builder(this)
                .setTitle("Imagen del producto")
                .setItems(ops.toArray(new String[0]), (d, which) -> {
                    String op = ops.get(which);

                    if (op.equals("Ver")) {
                        mostrarZoomDesdeUri(fotoSeleccionada);
                    } else if (op.startsWith("Cambiar")) {
                        seleccionarFuenteFoto();
                    } else if (op.equals("Quitar")) {
                        fotoSeleccionada = null;
                        imgProducto.setImageDrawable(null);
                        Toast.makeText(this, "Imagen eliminada", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    private void seleccionarFuenteFoto() {
        // With any permission missing, this only fires the request and returns, so the chooser
        // appears on a later tap after permissions are granted.
        if (!tienePermisosNecesarios()) {
            pedirPermisos();
            return;
        }

        String[] opciones = {"Cámara", "Galería"};

        new AlertDialog.Builder(this)
                .setTitle("Asignar imagen")
                .setItems(opciones, (d, which) -> {
                    if (which == 0) abrirCamara();
                    else abrirGaleria();
                })
                .show();
    }

    /**
     * True only when CAMERA and the matching image-read permission are both granted:
     * READ_MEDIA_IMAGES from API 33 (TIRAMISU), READ_EXTERNAL_STORAGE below it.
     */
    private boolean tienePermisosNecesarios() {
        ArrayList<String> req = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            req.add(Manifest.permission.CAMERA);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                req.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                req.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        return req.isEmpty();
    }

    private void pedirPermisos() {
        ArrayList<String> req = new ArrayList<>();
        // Requests the full set, including permissions already granted.
        req.add(Manifest.permission.CAMERA);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            req.add(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            req.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        ActivityCompat.requestPermissions(this, req.toArray(new String[0]), REQ_PERMISOS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void abrirCamara() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed activity handles ACTION_IMAGE_CAPTURE.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File foto = crearArchivoImagen();

                // AUTHORITY correcto:
                fotoUriTemporal = FileProvider.getUriForFile(
                        this,
                        getPackageName() + ".fileprovider",
                        foto
                );

                // A content Uri from FileProvider lets the camera app write the full-size image
                // into this app's file. The authority above must match a FileProvider declared for
                // the app.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fotoUriTemporal);
                startActivityForResult(intent, REQ_CAMERA);

            } catch (IOException e) {
                Toast.makeText(this, "No se pudo crear el archivo de imagen", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "No hay app de cámara disponible", Toast.LENGTH_SHORT).show();
        }
    }

    private void abrirGaleria() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_GALERIA);
    }

    private File crearArchivoImagen() throws IOException {
        // Second-level timestamp prefix; createTempFile adds a unique suffix, so two captures in
        // the same second get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String nombreArchivo = "PRODUCTO_" + timeStamp + "_";
        // App-specific external directory. If it is null, createTempFile falls back to the default
        // temporary directory.
        File storageDir = getExternalFilesDir(null);
        return File.createTempFile(nombreArchivo, ".jpg", storageDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current photo and view as they were.
        if (resultCode != RESULT_OK) return;

        Uri uri = null;

        if (requestCode == REQ_CAMERA) {
            uri = fotoUriTemporal; // Uri final
        } else if (requestCode == REQ_GALERIA) {
            // The gallery returns the picked content Uri in the result intent, which may be null.
            if (data != null) uri = data.getData();
        }

        if (uri != null) {
            fotoSeleccionada = uri;
            imgProducto.setImageURI(null);      // obliga refresco
            imgProducto.setImageURI(fotoSeleccionada);
        }
    }

    private void mostrarZoomDesdeUri(@Nullable Uri uri) {
        // Returns quietly when there is no photo to show.
        if (uri == null) return;

        try {
            // Fullscreen no-title theme, so the zoom view fills the screen.
            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(R.layout.dialog_zoom_foto);

            ZoomImageView photo = dialog.findViewById(R.id.photoZoomItem);

            java.io.InputStream is = getContentResolver().openInputStream(uri);
            // Decodes at full resolution, and yields null for data it cannot decode.
            // OutOfMemoryError is caught below along with stream-opening exceptions.
            Bitmap bmp = BitmapFactory.decodeStream(is);

            photo.setImageBitmap(bmp);
            // Tapping the photo closes the dialog.
            photo.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, "No se pudo cargar la imagen", Toast.LENGTH_SHORT).show();
        }
    }
}
