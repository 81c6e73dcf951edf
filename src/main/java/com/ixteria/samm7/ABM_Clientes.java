/*
 * Drives a screen for entering or editing one client: it fills the form from a remote database,
 * lets the user pick a billing city and attach a photo, and saves the record both remotely over
 * JDBC and through the local DbHelper. All queries, saves and bitmap decodes run in order on one
 * background thread, and each result is posted back to the main thread, which re-checks that the
 * activity is still alive. The form, the photo fields, the billing-city code and the load-error
 * flag are shared between those two threads. The static ConectionHelper fields carry the client
 * code and the billing city in and out of this screen. A load starts from onCreate when the action
 * flag is 1, and again whenever the code field loses focus; saving is blocked while the last load
 * ended in a query error.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.db.DbHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen holding the client form; AgregarClientes, cerrar and elegirFoto are public and take a
 * single View, the shape Android requires for click handlers named in a layout, while every other
 * member is private and is reached from listeners set up in onCreate.
 */
public class ABM_Clientes extends AppCompatActivity {

    /**
     * Bound once in bindViews and read through text(), which trims; txtCiudadFacturacion is
     * null-checked in several places, but the other fields are used as if the layout always
     * provides them.
     */
    private EditText txtCodigo, txtNombres, txtApellidos, txtRucActual, txtTelefono1, txtTelefono2;
    private EditText txtEmail, txtDireccion, txtPais, txtCiudad, txtCiudadFacturacion, txtProvincia, txtZona, txtCartera, txtObservaciones;
    /**
     * iconoFotoCliente is shown only while there is no bitmap; actualizarEstadoFotoCliente keeps
     * it in step with imageBitmap.
     */
    private ImageView visorImagenCliente, iconoFotoCliente;

    private ActivityResultLauncher<Intent> direccionLauncher;
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<Uri> takePictureLauncher;
    private ActivityResultLauncher<String> galleryLauncher;
    /**
     * Holds the billing-city code, not the text shown in the field, which may read "name (code)";
     * the save reads this value, so it must be kept in step with txtCiudadFacturacion by the
     * picker, by aplicarClienteEnPantalla and by limpiarCamposClienteMenosCodigo.
     */
    private String codigoCiudadFacturacion = "";

    /**
     * The photo currently shown; tieneFotoCliente looks only at this field, and the previous
     * bitmap is recycled before a new one is stored.
     */
    private Bitmap imageBitmap = null;
    /**
     * Content URI of the camera's target file, or of the image picked from the gallery.
     */
    private Uri fotoClienteUri = null;
    /**
     * Absolute path of the temp file made for the camera, kept so the file can be deleted when the
     * capture is cancelled or fails.
     */
    private String currentPhotoPath = "";
    /**
     * True only while the bitmap came from the camera or gallery in this session; photos decoded
     * from the database set it false, so AgregarClientes uploads an image only when the user has
     * chosen a new one.
     */
    private boolean ELEGIR_FOTO = false;
    /**
     * Written on the executor thread by loads and read on the main thread by AgregarClientes,
     * hence volatile; it is true only after the main client query threw.
     */
    private volatile boolean errorCargaCliente = false;

    /**
     * A single thread runs tasks in the order they were submitted, so a save queued after a load
     * starts only once that load has finished.
     */
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    /**
     * Carries background results back to the UI thread, where views and Toast must be used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come first because each setup step below touches the bound views; the
        // result launchers are registered here, during onCreate, as the Activity Result API
        // requires.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abm_clientes);
        ModoVisualHelper.aplicar(this);

        bindViews();
        initLaunchers();
        setupDireccionSelector();
        setupCiudadFacturacionSelector();
        setupCodigoFocusListener();
        setupPhotoArea();

        // With the action flag at 1, the code held in ConectionHelper.T700_CLIENTE is copied into
        // the form and its data is loaded right away, without waiting for a focus change.
        if (ConectionHelper.G_ACCION_ABM_CLIENTE == 1) {
            txtCodigo.setText(safe(ConectionHelper.T700_CLIENTE));
            cargarClienteExistenteAsync(txtCodigo.getText().toString().trim());
        }

        // No bitmap exists yet at this point, so this shows the empty-photo icon.
        actualizarEstadoFotoCliente();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The visual mode is applied again on each return to the foreground, not only on creation.
        ModoVisualHelper.aplicar(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // shutdownNow discards queued tasks that have not started and interrupts the one that
            // is running; callbacks that were already posted check isFinishing or isDestroyed
            // before touching views.
            dbExecutor.shutdownNow();
        } catch (Exception ignored) {
        }
        // Frees the photo's pixel memory, since the bitmap is not used after the screen is gone.
        recycleBitmapIfNeeded();
    }

    private void bindViews() {
        txtCodigo = findViewById(R.id.txt_ABMcodigoCliente);
        txtNombres = findViewById(R.id.txt_ABM_CLIENTESnombres);
        txtApellidos = findViewById(R.id.txt_ABM_CLIENTES_apellidos);
        txtRucActual = findViewById(R.id.txt_ABM_CLIENTES_RUC_ACTUAL);
        txtTelefono1 = findViewById(R.id.txt_ABM_clientes_telefono);
        txtTelefono2 = findViewById(R.id.txt_ABM_clientes_telefono2);
        txtEmail = findViewById(R.id.txt_ABM_CLIENTES_email);
        txtDireccion = findViewById(R.id.txt_ABM_CLIENTE_direccion);
        txtPais = findViewById(R.id.txt_ABM_CLIENTES_pais);
        txtCiudad = findViewById(R.id.txt_ABM_CLIENTES_ciudad);
        txtCiudadFacturacion = findViewById(R.id.txt_ABM_CLIENTES_ciudad_facturacion);
        txtProvincia = findViewById(R.id.txt_ABM_CLIENTE_PROVINCIA);
        txtZona = findViewById(R.id.txt_ABM_CLIENTES_zona);
        txtCartera = findViewById(R.id.txt_ABM_CLIENTES_cartera);
        txtObservaciones = findViewById(R.id.txt_ABM_CLIENTE_observaciones);

        visorImagenCliente = findViewById(R.id.visorimagencliente);
        iconoFotoCliente = findViewById(R.id.iconoFotoCliente);
    }

    /**
     * Wires the four result callbacks that the photo and address flows rely on; each launch
     * elsewhere ends up in one of these lambdas.
     */
    private void initLaunchers() {
        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    // On grant, the camera is opened straight away; the permission check in
                    // abrirCamaraCliente is not repeated.
                    if (granted) {
                        abrirCamaraClienteInterno();
                    } else {
                        toast("Permiso de cámara denegado");
                    }
                }
        );

        takePictureLauncher = registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                success -> {
                    // The camera writes into fotoClienteUri, so on success that URI is decoded and
                    // flagged for upload; on cancel or failure the empty temp file at
                    // currentPhotoPath is deleted so it does not pile up in the pictures folder.
                    if (Boolean.TRUE.equals(success) && fotoClienteUri != null) {
                        cargarBitmapDesdeUriAsync(fotoClienteUri, true);
                    } else if (!TextUtils.isEmpty(currentPhotoPath)) {
                        File f = new File(currentPhotoPath);
                        if (f.exists()) {
                            try {
                                f.delete();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
        );

        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // GetContent returns null when the user backs out, and the current photo is
                    // then left as it is.
                    if (uri != null) {
                        fotoClienteUri = uri;
                        cargarBitmapDesdeUriAsync(uri, true);
                    }
                }
        );

        direccionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only a RESULT_OK reply whose "datos" extra equals "ACEPTAR" copies
                        // T700_CLIENTE into the code field; setText does not fire the focus
                        // listener, so the client's data is not loaded by this step.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null && data.hasExtra("datos")) {
                                String datos = data.getStringExtra("datos");
                                if ("ACEPTAR".equals(datos)) {
                                    txtCodigo.setText(safe(ConectionHelper.T700_CLIENTE));
                                }
                            }
                        }
                    }
                }
        );
    }

    private void setupDireccionSelector() {
        // If the layout has no view with this id, the address picker is simply not wired.
        TextInputLayout buscarDireccion = findViewById(R.id.txt_ABM_CLIENTE_direccion_TITULO);
        if (buscarDireccion != null) {
            buscarDireccion.setEndIconOnClickListener(v -> {
                Intent intent = new Intent(this, GridDireccionesClientes.class);
                direccionLauncher.launch(intent);
            });
        }
    }

    /**
     * Both the end icon of the layout and a tap on the field itself open the same picker.
     */
    private void setupCiudadFacturacionSelector() {
        TextInputLayout layout = findViewById(R.id.txt_ABM_CLIENTES_ciudad_facturacion_TITULO);
        if (layout != null) {
            layout.setEndIconOnClickListener(v -> abrirSelectorCiudadFacturacion());
        }
        if (txtCiudadFacturacion != null) {
            txtCiudadFacturacion.setOnClickListener(v -> abrirSelectorCiudadFacturacion());
        }
    }

    private void abrirSelectorCiudadFacturacion() {
        // The query runs on the executor and the dialog is built on the main thread; an empty
        // list, which is also what a failed connection or a query error produces, shows a toast
        // instead of the dialog.
        dbExecutor.execute(() -> {
            ArrayList<CiudadFacturacionItem> ciudades = cargarCiudadesFacturacion();

            mainHandler.post(() -> {
                // The query can outlast the screen, so nothing is shown once the activity is
                // finishing or destroyed.
                if (isFinishing() || isDestroyed()) return;

                if (ciudades.isEmpty()) {
                    toast("No existen ciudades de facturación para seleccionar");
                    return;
                }

                mostrarDialogoCiudadFacturacion(ciudades);
            });
        });
    }

    /**
     * Never returns null: a null connection or an exception yields the empty or partial list
     * gathered so far, and the error toast is posted because this runs off the main thread.
     */
    private ArrayList<CiudadFacturacionItem> cargarCiudadesFacturacion() {
        ArrayList<CiudadFacturacionItem> ciudades = new ArrayList<>();
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection == null) {
                return ciudades;
            }

            // Every column is wrapped in COALESCE so that blanks come back as '' instead of NULL;
            // rows are sorted by city name, then by code.
            String sql = ""
                    + "SELECT COALESCE(ciudad_facturacion,''), "
                    + "       COALESCE(nombre_ciudad_facturacion,''), "
                    + "       COALESCE(distrito_facturacion,''), "
                    + "       COALESCE(nombre_distrito_facturacion,''), "
                    + "       COALESCE(departamento_facturacion,''), "
                    + "       COALESCE(nombre_departamento_facturacion,''), "
                    + "       COALESCE(barrio_facturacion,''), "
                    + "       COALESCE(nombre_barrio_facturacion,'') "
                    + "FROM ciudad_facturacion "
                    + "WHERE COALESCE(ciudad_facturacion,'') <> '' "
                    + "ORDER BY nombre_ciudad_facturacion, ciudad_facturacion";

            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                CiudadFacturacionItem item = new CiudadFacturacionItem();
                item.codigo = safe(rs.getString(1)).trim();
                item.nombre = safe(rs.getString(2)).trim();
                item.codigoDistrito = safe(rs.getString(3)).trim();
                item.distrito = safe(rs.getString(4)).trim();
                item.codigoDepartamento = safe(rs.getString(5)).trim();
                item.departamento = safe(rs.getString(6)).trim();
                item.codigoBarrio = safe(rs.getString(7)).trim();
                item.barrio = safe(rs.getString(8)).trim();
                // Codes that become empty after trim are dropped here as well, so every item in
                // the list has a non-empty code.
                if (!item.codigo.isEmpty()) {
                    ciudades.add(item);
                }
            }
        } catch (Exception e) {
            mainHandler.post(() -> toast("Error consultando ciudades de facturación: " + (e.getMessage() == null ? "" : e.getMessage())));
        } finally {
            // Resources are closed in the reverse order of opening; closeQuietly ignores the nulls
            // left by an early return.
            closeQuietly(rs);
            closeQuietly(ps);
            closeQuietly(connection);
        }

        return ciudades;
    }

    private void mostrarDialogoCiudadFacturacion(ArrayList<CiudadFacturacionItem> ciudades) {
        // The search box filters the adapter through each item's toString, which joins the name,
        // district, department, neighbourhood and code; ArrayAdapter keeps items whose text, or
        // any space-separated word in it, starts with the typed prefix.
        AutoCompleteTextView buscador = new AutoCompleteTextView(this);
        buscador.setHint("Buscar ciudad, distrito, departamento o barrio");
        // setThreshold treats zero or less as 1, so the full list appears only through the
        // explicit showDropDown in the show listener.
        buscador.setThreshold(0);
        buscador.setSingleLine(true);

        boolean modoDia = ModoVisualHelper.esModoDia(this);
        buscador.setTextColor(modoDia ? Color.BLACK : Color.WHITE);
        buscador.setHintTextColor(modoDia ? Color.BLACK : Color.WHITE);
        // Text and hint colours follow the day or night mode; the night background is a fixed
        // parsed colour.
        buscador.setBackgroundColor(modoDia ? Color.WHITE : Color.parseColor("#111D52"));

        // Converts 16 dp to pixels: at a density of 2.0 this gives 32 px, and the container's top
        // padding, half of that, is 16 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        buscador.setPadding(padding, padding, padding, padding);

        ArrayAdapter<CiudadFacturacionItem> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                ciudades);
        buscador.setAdapter(adapter);

        LinearLayout contenedor = new LinearLayout(this);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        contenedor.setPadding(padding, padding / 2, padding, 0);
        contenedor.addView(buscador, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Ciudad de facturación")
                .setMessage("Escriba para buscar y luego seleccione una opción.")
                .setView(contenedor)
                .setNegativeButton("CANCELAR", null)
                .create();

        // A selection stores the code for saving, shows the short "name (code)" text and publishes
        // the code to the static field; the dialog closes even if the clicked entry is not a city
        // item.
        buscador.setOnItemClickListener((parent, view, position, id) -> {
            Object seleccionado = parent.getItemAtPosition(position);
            if (seleccionado instanceof CiudadFacturacionItem) {
                CiudadFacturacionItem item = (CiudadFacturacionItem) seleccionado;
                codigoCiudadFacturacion = item.codigo;
                txtCiudadFacturacion.setText(item.textoCampo());
                ConectionHelper.T700_CIUDAD_FACTURACION = item.codigo;
            }
            dialog.dismiss();
        });

        // The dropdown is posted with a 150 ms delay so it runs after the dialog has been shown
        // and laid out, anchored to a visible search box.
        dialog.setOnShowListener(d -> {
            buscador.requestFocus();
            buscador.postDelayed(buscador::showDropDown, 150);
        });

        dialog.show();
    }

    private void setupCodigoFocusListener() {
        // Each time the code field loses focus with a non-empty value, a new load begins, and it
        // first clears every other field, so unsaved edits are lost.
        txtCodigo.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String codigo = txtCodigo.getText().toString().trim();
                if (!codigo.isEmpty()) {
                    cargarClienteExistenteAsync(codigo);
                }
            }
        });
    }

    private void setupPhotoArea() {
        // A tap opens the zoom view when a photo exists, or the camera-or-gallery chooser
        // otherwise; a long press always opens the full menu.
        visorImagenCliente.setOnClickListener(v -> {
            if (tieneFotoCliente()) {
                mostrarZoomDesdeFotoCliente();
            } else {
                mostrarDialogoCamaraOGaleriaCliente();
            }
        });

        visorImagenCliente.setOnLongClickListener(v -> {
            mostrarMenuFotoCliente();
            return true;
        });
    }

    private void mostrarDialogoCamaraOGaleriaCliente() {
        String[] opciones = {"Capturar foto", "Elegir de galería"};
        new AlertDialog.Builder(this)
                .setTitle("Foto del cliente")
                .setItems(opciones, (dialog, which) -> {
                    // Index 0 is the camera; any other index picks from the gallery.
                    if (which == 0) {
                        abrirCamaraCliente();
                    } else {
                        abrirGaleriaCliente();
                    }
                })
                .show();
    }

    private void mostrarMenuFotoCliente() {
        boolean hayFoto = tieneFotoCliente();

        // The menu is built to match the photo state: "Ver imagen" and "Quitar foto" appear only
        // when a photo exists.
        ArrayList<String> opciones = new ArrayList<>();
        if (hayFoto) opciones.add("Ver imagen");
        opciones.add("Capturar nueva foto");
        opciones.add("Elegir de galería");
        if (hayFoto) opciones.add("Quitar foto");

        String[] items = opciones.toArray(new String[0]);

        new AlertDialog.Builder(this)
                .setTitle("Opciones de foto")
                .setItems(items, (dialog, which) -> {
                    // Choices are matched by label, not by index, because the indexes shift with
                    // the photo state: with no photo, index 0 is "Capturar nueva foto".
                    String op = items[which];
                    if ("Ver imagen".equals(op)) {
                        mostrarZoomDesdeFotoCliente();
                    } else if ("Capturar nueva foto".equals(op)) {
                        abrirCamaraCliente();
                    } else if ("Elegir de galería".equals(op)) {
                        abrirGaleriaCliente();
                    } else if ("Quitar foto".equals(op)) {
                        quitarFotoCliente();
                    }
                })
                .show();
    }

    private void abrirCamaraCliente() {
        // With CAMERA already granted the camera opens at once; otherwise the request goes to
        // cameraPermissionLauncher, whose callback carries on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            abrirCamaraClienteInterno();
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void abrirCamaraClienteInterno() {
        try {
            // The file must exist before launch because TakePicture writes into the URI it is
            // given; null here means the storage folder or the file could not be made.
            File photoFile = crearArchivoTemporalCliente();
            if (photoFile == null) {
                toast("No se pudo preparar la foto");
                return;
            }

            // The authority is built from the package name plus ".fileprovider" and must match a
            // FileProvider declared for the app, or getUriForFile throws and the catch shows the
            // toast.
            String authority = getPackageName() + ".fileprovider";
            fotoClienteUri = FileProvider.getUriForFile(this, authority, photoFile);
            takePictureLauncher.launch(fotoClienteUri);

        } catch (Exception e) {
            toast("No se pudo abrir la cámara");
        }
    }

    private void abrirGaleriaCliente() {
        try {
            // Restricts the picker to any image MIME type.
            galleryLauncher.launch("image/*");
        } catch (Exception e) {
            toast("No se pudo abrir la galería");
        }
    }

    private File crearArchivoTemporalCliente() {
        try {
            // getExternalFilesDir returns null when shared storage is not available, and the
            // method then gives up with null.
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (storageDir == null) return null;

            // createTempFile adds random characters after the "cliente_<millis>" prefix, so two
            // captures never reuse the same file.
            File image = File.createTempFile(
                    "cliente_" + System.currentTimeMillis(),
                    ".jpg",
                    storageDir
            );

            // Stores the path as a side effect so the capture callback can delete the file if
            // nothing is taken.
            currentPhotoPath = image.getAbsolutePath();
            return image;
        } catch (Exception e) {
            return null;
        }
    }

    private void mostrarZoomDesdeFotoCliente() {
        // Shows a fullscreen black dialog with the photo scaled to fit; tapping the image or
        // pressing back closes it.
        if (!tieneFotoCliente() || imageBitmap == null) {
            toast("No hay imagen para mostrar");
            return;
        }

        try {
            Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(new ImageView(this));

            // The content root is normally a layout, not the ImageView itself
            View contenido = dialog.findViewById(android.R.id.content);
            ImageView iv = contenido instanceof ImageView ? (ImageView) contenido : null;
            // When the content root is not an ImageView, a new full-size viewer is built and set
            // as the content, replacing the placeholder passed above.
            if (iv == null) {
                ImageView nuevoVisor = new ImageView(this);
                nuevoVisor.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
                nuevoVisor.setBackgroundColor(Color.BLACK);
                nuevoVisor.setScaleType(ImageView.ScaleType.FIT_CENTER);
                nuevoVisor.setImageBitmap(imageBitmap);
                nuevoVisor.setOnClickListener(v -> dialog.dismiss());
                dialog.setContentView(nuevoVisor);
            } else {
                iv.setImageBitmap(imageBitmap);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setBackgroundColor(Color.BLACK);
                iv.setOnClickListener(v -> dialog.dismiss());
            }

            // getWindow can be null, so the black background and the full-screen size are applied
            // only when a window exists.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                dialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                dialog.getWindow().setGravity(Gravity.CENTER);
            }

            dialog.show();
        } catch (Exception e) {
            toast("No se pudo mostrar la imagen");
        }
    }

    /**
     * Only the decoded bitmap counts; a leftover URI or path without a bitmap means there is no
     * photo.
     */
    private boolean tieneFotoCliente() {
        return imageBitmap != null;
    }

    private void quitarFotoCliente() {
        // Resets every piece of photo state, so a later save uploads no image; this changes only
        // the screen and leaves any image already stored online as it is.
        recycleBitmapIfNeeded();
        imageBitmap = null;
        fotoClienteUri = null;
        currentPhotoPath = "";
        ELEGIR_FOTO = false;

        visorImagenCliente.setImageDrawable(null);
        actualizarEstadoFotoCliente();
    }

    private void actualizarEstadoFotoCliente() {
        // The icon is optional in the layout, and without it there is nothing to update.
        if (iconoFotoCliente == null) return;
        iconoFotoCliente.setVisibility(tieneFotoCliente() ? View.GONE : View.VISIBLE);
    }

    private void cargarBitmapDesdeUriAsync(Uri uri, boolean marcarComoElegida) {
        // Decoding runs on the executor, capped near 1280 px per side; on failure the current
        // photo stays and a toast is shown.
        dbExecutor.execute(() -> {
            Bitmap bmp = decodeSampledBitmapFromUri(uri, 1280, 1280);

            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed()) return;

                if (bmp != null) {
                    // The old bitmap is recycled and the new one is set within one main-thread
                    // task, so the view never draws a recycled bitmap.
                    recycleBitmapIfNeeded();
                    imageBitmap = bmp;
                    visorImagenCliente.setImageBitmap(bmp);
                    ELEGIR_FOTO = marcarComoElegida;
                    actualizarEstadoFotoCliente();
                } else {
                    toast("No se pudo cargar la imagen");
                }
            });
        });
    }

    /**
     * Decodes in two passes: the first reads only the dimensions without allocating pixels, then
     * the stream is opened again, since the first pass consumed it, and the pixels are decoded
     * with the computed sample size; any failure returns null.
     */
    private Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        InputStream input = null;
        InputStream inputBounds = null;

        try {
            ContentResolver resolver = getContentResolver();

            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;

            inputBounds = resolver.openInputStream(uri);
            if (inputBounds == null) return null;

            BitmapFactory.decodeStream(inputBounds, null, bounds);
            closeQuietly(inputBounds);
            inputBounds = null;

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = calculateInSampleSize(bounds, reqWidth, reqHeight);
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency, which halves
            // memory for photos.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            input = resolver.openInputStream(uri);
            if (input == null) return null;

            Bitmap bmp = BitmapFactory.decodeStream(input, null, opts);
            closeQuietly(input);
            input = null;
            return bmp;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(inputBounds);
        }
    }

    /**
     * Returns the largest power of two that keeps both halved sides at or above the limits; for
     * 4000x3000 with 1280 limits it starts at 1, since 1500 and 2000 are both at least 1280, so it
     * moves to 2; next 750 is below 1280, so 2 is returned and the decode is 2000x1500.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The loop needs both halves at or above the limits, so 3000x1000 returns 1 and decodes at
        // full size; a failed bounds read leaves the dimensions not above the limits, and 1 is
        // returned.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return Math.max(inSampleSize, 1);
    }

    // ================= GUARDAR =================
    public void AgregarClientes(View v) {
        // Reads a trimmed snapshot of every field on the main thread; the billing city comes from
        // the stored code, not from the field's display text.
        String codigo = text(txtCodigo);
        String nombres = text(txtNombres);
        String apellidos = text(txtApellidos);
        String telefono1 = text(txtTelefono1);
        String telefono2 = text(txtTelefono2);
        String email = text(txtEmail);
        String direccion = text(txtDireccion);
        String pais = text(txtPais);
        String ciudad = text(txtCiudad);
        String ciudadFacturacion = safe(codigoCiudadFacturacion).trim();
        String provincia = text(txtProvincia);
        String zona = text(txtZona);
        String cartera = text(txtCartera);
        String observaciones = text(txtObservaciones);
        String rucActual = text(txtRucActual);

        // Checks run in this order: code, then the last load's error flag, then name, then both
        // phones; the first failure shows a toast, focuses the field where there is one, and
        // stops.
        if (codigo.isEmpty()) {
            toast("Ingrese el código del cliente");
            txtCodigo.requestFocus();
            return;
        }
        if (errorCargaCliente) {
            toast("No se pudieron cargar los datos del cliente; vuelva a consultarlo antes de grabar");
            return;
        }
        if (nombres.isEmpty()) {
            toast("Ingrese el nombre del cliente");
            txtNombres.requestFocus();
            return;
        }

        // Both phones are optional; only their digits are counted, so "(021) 555-123" gives 9
        // digits and passes the 6 to 15 rule.
        if (!telefonoValidoParaSifen(telefono1, 6, 15)) {
            toast("El telefono debe contener entre 6 y 15 digitos");
            txtTelefono1.requestFocus();
            return;
        }

        if (!telefonoValidoParaSifen(telefono2, 10, 20)) {
            toast("El celular debe contener entre 10 y 20 digitos");
            txtTelefono2.requestFocus();
            return;
        }

        // The lambda captures the local strings read above, so the background work uses that
        // snapshot rather than the live views.
        dbExecutor.execute(() -> {
            String errorOnline = "";

            // The image is uploaded only after the row was written and only for a newly chosen
            // photo; an exception from the row save or the image upload becomes the online error
            // message.
            if (ConectionHelper.OnLine) {
                try {
                    boolean okOnline = guardarClienteOnline(
                            codigo,
                            nombres,
                            apellidos,
                            telefono1,
                            telefono2,
                            email,
                            direccion,
                            pais,
                            ciudad,
                            ciudadFacturacion,
                            provincia,
                            zona,
                            cartera,
                            observaciones,
                            rucActual
                    );

                    if (okOnline && ELEGIR_FOTO && imageBitmap != null) {
                        guardarImagenClienteOnline(codigo, imageBitmap);
                    }
                } catch (Exception e) {
                    errorOnline = e.getMessage() == null ? "Error al guardar online" : e.getMessage();
                }
            }

            try {
                // The local copy is written whether or not the online save ran or succeeded; its
                // exceptions are ignored and do not change the message shown.
                DbHelper dbHelper = new DbHelper(getApplicationContext());
                dbHelper.GuardarCliente(codigo, nombres, apellidos, codigo, telefono1,
                        pais, ciudad, email, "ACTIVO");
            } catch (Exception ignored) {
            }

            String finalErrorOnline = errorOnline;
            mainHandler.post(() -> {
                // An online error gives the mixed "Guardado local OK" message, and every other
                // case gives the success message; the screen closes either way.
                if (!TextUtils.isEmpty(finalErrorOnline) && ConectionHelper.OnLine) {
                    toast("Guardado local OK. Online: " + finalErrorOnline);
                } else {
                    toast("Datos del cliente grabados exitosamente");
                }
                finish();
            });
        });
    }

    /**
     * Writes the client row: a COUNT by code decides between INSERT and UPDATE; it returns true
     * whenever it returns at all, and throws "Sin conexión" when no connection is obtained, along
     * with any JDBC error.
     */
    private boolean guardarClienteOnline(
            String codigo,
            String nombres,
            String apellidos,
            String telefono1,
            String telefono2,
            String email,
            String direccion,
            String pais,
            String ciudad,
            String ciudadFacturacion,
            String provincia,
            String zona,
            String cartera,
            String observaciones,
            String rucActual
    ) throws Exception {

        Connection connection = null;
        PreparedStatement psExiste = null;
        PreparedStatement psInsert = null;
        PreparedStatement psUpdate = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                throw new Exception("Sin conexión");
            }

            String sqlExiste = "SELECT COUNT(*) FROM clientes WHERE codigo = ?";
            psExiste = connection.prepareStatement(sqlExiste);
            psExiste.setString(1, codigo);
            rs = psExiste.executeQuery();

            boolean existe = false;
            if (rs.next()) {
                existe = rs.getInt(1) > 0;
            }

            // The count statement is closed before the next one is prepared, and the variables are
            // nulled so that finally does not close them again.
            closeQuietly(rs);
            rs = null;
            closeQuietly(psExiste);
            psExiste = null;

            if (!existe) {
                // New rows take identificador as MAX+1 from the table, GETDATE() for the date
                // columns, and fixed defaults for columns the form does not edit, such as genero,
                // estado_civil and tipo_personeria; the 18 placeholders must stay in the same
                // order as the bindings below.
                String sqlInsert = "INSERT INTO clientes ("
                        + "identificador, codigo, nombre, apellido1, apellido2, genero, estado_civil, "
                        + "apellido_casada, telefono1, telefono2, fax, direccion, ciudad, ciudad_facturacion, "
                        + "pais, provincia, e_mail, iniciales, razon_social, contacto1, contacto2, "
                        + "representante, contador, ruc_contad, legajo, nombre_cuenta, tipo_personeria, "
                        + "ruc_anterior, ruc_actual, dv, email_empresarial, sucursal, fecha_ingreso, estado, "
                        + "fecha_inactivacion, situacion, vendedor, cobrador, zona_venta, zona_cobranza, "
                        + "lista, calificacion, habilitacion_venta, limite_credito, dias_pago1, dias_pago2, "
                        + "dias_pago3, observaciones, clase_de_cliente, grupo_cliente, municipios_cobranzas, "
                        + "zona_dias, nombre_referencia1, apellido1_referencia1, apellido2_referencia1, "
                        + "direccion_referencia1, ciudad_referencia1, pais_referencia1, email_referencia1, "
                        + "iniciales_referencia1, telefono1_referencia1, telefono2_referencia1, fax_referencia1, "
                        + "nombre_referencia2, apellido1_referencia2, apellido2_referencia2, direccion_referencia2, "
                        + "ciudad_referencia2, pais_referencia2, email_referencia2, iniciales_referencia2, "
                        + "telefono1_referencia2, telefono2_referencia2, fax_referencia2, cuenta_catastral, "
                        + "fecha_nacimiento, categoria, cartera, reclamador, datos_adicionales, vtodocto, "
                        + "gps1, carnet_diplomatico, vto_carnet_dip, referencia, conyuge, codeudor, restringir_lista"
                        + ") VALUES ("
                        + "(SELECT COALESCE(MAX(identificador),0)+1 FROM clientes), ?, ?, ?, '', 'MASCULINO', "
                        + "'SOLTERO/A', '', ?, ?, '', ?, ?, ?, ?, ?, ?, '', '', '', '', '', '', '', "
                        + "?, ?, 'JURIDICA', '', ?, '', '', '0', GETDATE(), 'ACTIVO', GETDATE(), '0', "
                        + "?, '0', ?, '0', '1', '', 'S', 0.00, '', '', '', "
                        + "?, '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', "
                        + "'', '', '', '', '', '', '', '', '', '', '', '', "
                        + "GETDATE(), '1', ?,'' ,'NO', GETDATE(), '', 'NO', GETDATE(), '', '','', 'SI'"
                        + ")";

                psInsert = connection.prepareStatement(sqlInsert);

                int idx = 1;
                psInsert.setString(idx++, codigo);        // codigo
                psInsert.setString(idx++, nombres);       // nombre
                psInsert.setString(idx++, apellidos);     // apellido1
                psInsert.setString(idx++, telefono1);     // telefono1
                psInsert.setString(idx++, telefono2);     // telefono2
                psInsert.setString(idx++, direccion);     // direccion
                psInsert.setString(idx++, ciudad);        // ciudad
                psInsert.setString(idx++, ciudadFacturacion); // ciudad_facturacion
                psInsert.setString(idx++, pais);          // pais
                psInsert.setString(idx++, provincia);     // provincia
                psInsert.setString(idx++, email);         // e_mail
                psInsert.setString(idx++, codigo);        // legajo
                // nombre_cuenta joins name and surname and trims the result, so "Ana" with an
                // empty surname gives "Ana" with no trailing space.
                psInsert.setString(idx++, (nombres + " " + apellidos).trim()); // nombre_cuenta
                psInsert.setString(idx++, rucActual);     // ruc_actual
                // The vendedor column is filled from the static ConectionHelper.lusuario, turned
                // into "" if null.
                psInsert.setString(idx++, safe(ConectionHelper.lusuario));// vendedor
                psInsert.setString(idx++, zona);          // zona_venta
                psInsert.setString(idx++, observaciones); // observaciones
                psInsert.setString(idx++, cartera);       // cartera

                psInsert.executeUpdate();
                return true;

            } else {
                // Updates only the 15 fields the form edits, with the code bound last for the
                // WHERE; identificador, legajo, vendedor and the fixed defaults keep their stored
                // values.
                String sqlUpdate = "UPDATE clientes SET "
                        + "nombre = ?, "
                        + "apellido1 = ?, "
                        + "telefono1 = ?, "
                        + "telefono2 = ?, "
                        + "nombre_cuenta = ?, "
                        + "ruc_actual = ?, "
                        + "e_mail = ?, "
                        + "direccion = ?, "
                        + "pais = ?, "
                        + "ciudad = ?, "
                        + "ciudad_facturacion = ?, "
                        + "provincia = ?, "
                        + "zona_venta = ?, "
                        + "cartera = ?, "
                        + "observaciones = ? "
                        + "WHERE codigo = ?";

                psUpdate = connection.prepareStatement(sqlUpdate);

                int idx = 1;
                psUpdate.setString(idx++, nombres);
                psUpdate.setString(idx++, apellidos);
                psUpdate.setString(idx++, telefono1);
                psUpdate.setString(idx++, telefono2);
                psUpdate.setString(idx++, (nombres + " " + apellidos).trim());
                psUpdate.setString(idx++, rucActual);
                psUpdate.setString(idx++, email);
                psUpdate.setString(idx++, direccion);
                psUpdate.setString(idx++, pais);
                psUpdate.setString(idx++, ciudad);
                psUpdate.setString(idx++, ciudadFacturacion);
                psUpdate.setString(idx++, provincia);
                psUpdate.setString(idx++, zona);
                psUpdate.setString(idx++, cartera);
                psUpdate.setString(idx++, observaciones);
                psUpdate.setString(idx++, codigo);

                psUpdate.executeUpdate();
                return true;
            }
        } finally {
            closeQuietly(rs);
            closeQuietly(psExiste);
            closeQuietly(psInsert);
            closeQuietly(psUpdate);
            closeQuietly(connection);
        }
    }

    /**
     * Stores the photo as JPEG bytes at quality 65 in the imagen column; it matches by code, so it
     * must run after the row exists, and it returns quietly without a connection or bytes.
     */
    private void guardarImagenClienteOnline(String codigo, Bitmap bmp) throws Exception {
        Connection connection = null;
        PreparedStatement ps = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                return;
            }

            byte[] imagenBytes = bitmapToJpegBytes(bmp, 65);
            if (imagenBytes == null || imagenBytes.length == 0) {
                return;
            }

            String sql = "UPDATE clientes SET imagen = ? WHERE codigo = ?";
            ps = connection.prepareStatement(sql);
            ps.setBytes(1, imagenBytes);
            ps.setString(2, codigo);
            ps.executeUpdate();
        } finally {
            closeQuietly(ps);
            closeQuietly(connection);
        }
    }

    /**
     * Compresses into memory and returns the bytes, or null for a null bitmap or a failed
     * compress.
     */
    private byte[] bitmapToJpegBytes(Bitmap bmp, int quality) {
        if (bmp == null) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(baos);
        }
    }

    // ================= CARGAR CLIENTE EXISTENTE =================
    private void cargarClienteExistenteAsync(String codigo) {
        // Fields are cleared on the main thread before the query, so stale data never sits beside
        // a new code; the photo is cleared later, once the outcome is known.
        limpiarCamposClienteMenosCodigo();

        dbExecutor.execute(() -> {
            // The flag is reset at the start of each load, so a successful retry allows saving
            // again.
            errorCargaCliente = false;
            ClienteData cliente = buscarClientePrincipal(codigo);

            // The second source is tried only when the main one found no row without error; a
            // failed main query keeps the form empty and leaves the flag set.
            if (cliente == null && !errorCargaCliente) {
                cliente = buscarClienteInicial(codigo);
            }

            ClienteData finalCliente = cliente;

            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed()) return;

                if (finalCliente != null) {
                    aplicarClienteEnPantalla(finalCliente);

                    // A stored image is decoded in the background; no image, or no client at all,
                    // removes any photo shown.
                    if (finalCliente.imagenBytes != null && finalCliente.imagenBytes.length > 0) {
                        cargarBitmapDesdeBytesAsync(finalCliente.imagenBytes);
                    } else {
                        quitarFotoCliente();
                    }
                } else {
                    quitarFotoCliente();
                }
            });
        });
    }

    /**
     * Returns the client from the main clientes table, null when there is no row or no connection,
     * and sets errorCargaCliente only when the query throws.
     */
    private ClienteData buscarClientePrincipal(String codigo) {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection == null) return null;

            String sql = "SELECT "
                    + "c.nombre, c.apellido1, c.telefono1, c.e_mail, c.direccion, "
                    + "c.pais, c.ciudad, c.zona_venta, c.cartera, c.observaciones, "
                    + "c.ruc_actual, COALESCE(c.provincia,''), COALESCE(c.telefono2,''), "
                    + "c.imagen, COALESCE(c.ciudad_facturacion,''), c.nombre_cuenta "
                    + "FROM clientes c "
                    + "WHERE c.codigo = ? ";

            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            rs = ps.executeQuery();

            if (rs.next()) {
                ClienteData c = new ClienteData();
                c.nombre = safe(rs.getString(1)).trim();
                // A blank nombre falls back to nombre_cuenta, column 16.
                if (c.nombre.isEmpty()) {
                    c.nombre = safe(rs.getString(16)).trim();
                }
                c.apellido = safe(rs.getString(2)).trim();
                c.telefono1 = safe(rs.getString(3)).trim();
                c.email = safe(rs.getString(4)).trim();
                c.direccion = safe(rs.getString(5)).trim();
                c.pais = safe(rs.getString(6)).trim();
                c.ciudad = safe(rs.getString(7)).trim();
                c.zona = safe(rs.getString(8)).trim();
                c.cartera = safe(rs.getString(9)).trim();
                c.observaciones = safe(rs.getString(10)).trim();
                c.rucActual = safe(rs.getString(11)).trim();
                c.provincia = safe(rs.getString(12)).trim();
                c.telefono2 = safe(rs.getString(13)).trim();
                // The image is read inside its own try so that a failure on that column only drops
                // the photo and keeps the rest of the row.
                try {
                    c.imagenBytes = rs.getBytes(14);
                } catch (Exception ignored) {
                    c.imagenBytes = null;
                }
                c.ciudadFacturacion = safe(rs.getString(15)).trim();
                // The billing-city name is looked up on the same connection, before finally closes
                // it.
                c.nombreCiudadFacturacion = buscarNombreCiudadFacturacion(connection, c.ciudadFacturacion);
                return c;
            }
        } catch (Exception e) {
            errorCargaCliente = true;
            mainHandler.post(() -> toast("Error consultando cliente: " + (e.getMessage() == null ? "" : e.getMessage())));
        } finally {
            closeQuietly(rs);
            closeQuietly(ps);
            closeQuietly(connection);
        }

        return null;
    }

    /**
     * Returns the billing city's name for a code, or "" for a blank code, no match or any error;
     * both sides are trimmed before comparing, and TOP 1 takes the first match.
     */
    private String buscarNombreCiudadFacturacion(Connection connection, String codigoCiudadFacturacion) {
        String codigo = safe(codigoCiudadFacturacion).trim();
        if (connection == null || codigo.isEmpty()) return "";

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT TOP 1 COALESCE(nombre_ciudad_facturacion,'') "
                    + "FROM ciudad_facturacion "
                    + "WHERE LTRIM(RTRIM(COALESCE(ciudad_facturacion,''))) = ?";
            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            rs = ps.executeQuery();
            if (rs.next()) {
                return safe(rs.getString(1)).trim();
            }
        } catch (Exception ignored) {
        } finally {
            closeQuietly(rs);
            closeQuietly(ps);
        }
        return "";
    }

    /**
     * Fallback lookup through connectionclass_inicial that fills only the name and surname; errors
     * are ignored and never set errorCargaCliente.
     */
    private ClienteData buscarClienteInicial(String codigo) {
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass_inicial();
            if (connection == null) return null;

            String sql = "SELECT nombre, apellido FROM NISSI2.dbo.zclidb WHERE codigo = ?";
            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            rs = ps.executeQuery();

            if (rs.next()) {
                ClienteData c = new ClienteData();
                // Each double space is replaced once, left to right and without repeating, so four
                // spaces in a row become two; the values are not trimmed.
                c.nombre = safe(rs.getString(1)).replace("  ", " ");
                c.apellido = safe(rs.getString(2)).replace("  ", " ");
                return c;
            }
        } catch (Exception ignored) {
        } finally {
            closeQuietly(rs);
            closeQuietly(ps);
            closeQuietly(connection);
        }

        return null;
    }

    /**
     * Billing city text: "name (code)" when a name was found, the bare code when it was not, and
     * empty when there is no code; the code is also published to the static field.
     */
    private void aplicarClienteEnPantalla(ClienteData c) {
        txtNombres.setText(c.nombre);
        txtApellidos.setText(c.apellido);
        txtTelefono1.setText(c.telefono1);
        txtTelefono2.setText(c.telefono2);
        txtEmail.setText(c.email);
        txtDireccion.setText(c.direccion);
        txtPais.setText(c.pais);
        txtCiudad.setText(c.ciudad);
        codigoCiudadFacturacion = safe(c.ciudadFacturacion).trim();
        ConectionHelper.T700_CIUDAD_FACTURACION = codigoCiudadFacturacion;
        if (txtCiudadFacturacion != null) {
            if (codigoCiudadFacturacion.isEmpty()) {
                txtCiudadFacturacion.setText("");
            } else if (!safe(c.nombreCiudadFacturacion).trim().isEmpty()) {
                txtCiudadFacturacion.setText(safe(c.nombreCiudadFacturacion).trim() + " (" + codigoCiudadFacturacion + ")");
            } else {
                txtCiudadFacturacion.setText(codigoCiudadFacturacion);
            }
        }
        txtZona.setText(c.zona);
        txtCartera.setText(c.cartera);
        txtObservaciones.setText(c.observaciones);
        txtRucActual.setText(c.rucActual);
        txtProvincia.setText(c.provincia);
    }

    private void cargarBitmapDesdeBytesAsync(byte[] bytes) {
        // Same two-pass decode as for URIs, using the 1280 limit; a photo from the database sets
        // ELEGIR_FOTO false so the next save does not upload it again.
        dbExecutor.execute(() -> {
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = calculateInSampleSize(bounds, 1280, 1280);
                opts.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

                mainHandler.post(() -> {
                    if (isFinishing() || isDestroyed()) return;

                    if (bmp != null) {
                        recycleBitmapIfNeeded();
                        imageBitmap = bmp;
                        visorImagenCliente.setImageBitmap(bmp);
                        ELEGIR_FOTO = false;
                        actualizarEstadoFotoCliente();
                    } else {
                        quitarFotoCliente();
                    }
                });

            } catch (Exception e) {
                // Any decode exception ends with the photo removed on the main thread.
                mainHandler.post(ABM_Clientes.this::quitarFotoCliente);
            }
        });
    }

    /**
     * Leaves the code field alone so the value being loaded stays visible; the photo is handled
     * once the load completes.
     */
    private void limpiarCamposClienteMenosCodigo() {
        txtNombres.setText("");
        txtApellidos.setText("");
        txtTelefono1.setText("");
        txtTelefono2.setText("");
        txtEmail.setText("");
        txtDireccion.setText("");
        txtPais.setText("");
        txtCiudad.setText("");
        codigoCiudadFacturacion = "";
        ConectionHelper.T700_CIUDAD_FACTURACION = "";
        if (txtCiudadFacturacion != null) txtCiudadFacturacion.setText("");
        txtProvincia.setText("");
        txtZona.setText("");
        txtCartera.setText("");
        txtObservaciones.setText("");
        txtRucActual.setText("");
    }

    public void cerrar(View v) {
        // Closes the screen without saving.
        finish();
    }

    public void elegirFoto(View vista) {
        // Same behaviour as tapping the photo viewer.
        if (tieneFotoCliente()) {
            mostrarZoomDesdeFotoCliente();
        } else {
            mostrarDialogoCamaraOGaleriaCliente();
        }
    }

    /**
     * Recycling returns pixel memory at once; the field is nulled even when recycle throws, so
     * tieneFotoCliente turns false.
     */
    private void recycleBitmapIfNeeded() {
        try {
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
        } catch (Exception ignored) {
        }
        imageBitmap = null;
    }

    private String text(EditText et) {
        // Null-safe and trimmed, so validation sees "" for blank or whitespace-only input.
        return et == null || et.getText() == null ? "" : et.getText().toString().trim();
    }

    private String safe(String s) {
        return s == null ? "" : s;
    }


    /**
     * Valida telefono para exportacion SIFEN.
     * - Acepta vacio (telefono opcional).
     * - Si no, la cantidad de digitos debe estar entre el minimo y el maximo indicados.
     */
    private boolean telefonoValidoParaSifen(String valor, int minimoEspecifico, int maximoEspecifico) {
        // Empty input is valid, and values from text() are already trimmed, so blank fields pass;
        // otherwise only the digits count, and "+595 21 000" gives 8.
        if (TextUtils.isEmpty(valor)) return true;

        String limpio = valor.replaceAll("[^0-9]", "");
        int cantidad = limpio.length();
        if (cantidad < minimoEspecifico || cantidad > maximoEspecifico) return false;

        return true;
    }

    private void toast(String msg) {
        // Uses the application context; calls made from the executor go through mainHandler,
        // because Toast must be shown on the main thread.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes JDBC objects by their own types, and streams through Closeable; null, other types and
     * close errors are ignored.
     */
    private void closeQuietly(Object resource) {
        if (resource == null) return;
        try {
            if (resource instanceof ResultSet) {
                ((ResultSet) resource).close();
            } else if (resource instanceof PreparedStatement) {
                ((PreparedStatement) resource).close();
            } else if (resource instanceof Connection) {
                ((Connection) resource).close();
            } else if (resource instanceof Closeable) {
                ((Closeable) resource).close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Carries one loaded client from the executor to the UI; every String defaults to "" so
     * aplicarClienteEnPantalla can set text without null checks, and the fallback source fills
     * only nombre and apellido.
     */
    private static class ClienteData {
        String nombre = "";
        String apellido = "";
        String telefono1 = "";
        String telefono2 = "";
        String email = "";
        String direccion = "";
        String pais = "";
        String ciudad = "";
        String ciudadFacturacion = "";
        String nombreCiudadFacturacion = "";
        String provincia = "";
        String zona = "";
        String cartera = "";
        String observaciones = "";
        String rucActual = "";
        byte[] imagenBytes = null;
    }


    /**
     * One billing-city row; textoCampo gives the short field text and toString the longer dropdown
     * and filter text, so code "12", nombre "Centro" and departamento "Sur" give "Centro (12)" and
     * "Centro - Sur [12]".
     */
    private static class CiudadFacturacionItem {
        String codigo = "";
        String nombre = "";
        String codigoDistrito = "";
        String distrito = "";
        String codigoDepartamento = "";
        String departamento = "";
        String codigoBarrio = "";
        String barrio = "";

        String textoCampo() {
            if (!nombre.isEmpty()) {
                return nombre + " (" + codigo + ")";
            }
            return codigo;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (!nombre.isEmpty()) {
                sb.append(nombre);
            } else {
                sb.append(codigo);
            }
            if (!distrito.isEmpty()) {
                sb.append(" - ").append(distrito);
            }
            if (!departamento.isEmpty()) {
                sb.append(" - ").append(departamento);
            }
            if (!barrio.isEmpty()) {
                sb.append(" - ").append(barrio);
            }
            if (!codigo.isEmpty()) {
                sb.append(" [").append(codigo).append("]");
            }
            return sb.toString();
        }
    }
}
