/*
 * Lets the user look up an article in the articulos2 table by a typed or scanned code, edit its
 * name, rubro, unit, tax, service type and photo, and save it as a new row or an update. onCreate
 * wires the views and starts the combo loads; a scan result or the editor action on the code field
 * runs buscarProductoEnBase, which queries on a background thread and sets productoExiste,
 * codigoActual and productoTieneImagenBD on the UI thread. The image menu, eliminarImagenDeBase
 * and guardarRegistro read those flags and uriImagenActual. Rubro, unit and tax entries are shown
 * as "codigo - nombre", and obtenerCodigoCombo takes the text before " - " back out when saving.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.util.ArrayList;
import java.util.Arrays;

public class CrearProductoFotoSinPreciosActivity extends AppCompatActivity {

    /**
     * Holds the last scanner contents; cleared when a scan starts and on form reset, set in
     * onActivityResult.
     */
    public static String G_CODIGO = "";

    private TextInputLayout txtCodigoLayout;
    private TextInputLayout txtNombreLayout;
    private TextInputLayout txtRubroLayout;
    private TextInputLayout txtUnidadLayout;
    private TextInputLayout txtImpuestoLayout;
    private TextInputLayout txtServicioLayout;

    private TextInputEditText txtCodigo;
    private TextInputEditText txtNombre; // nombre_articulo
    private AutoCompleteTextView txtRubro; // rubro
    private AutoCompleteTextView txtUnidad; // unidad_medida
    private AutoCompleteTextView txtImpuesto; // impuesto
    private AutoCompleteTextView txtServicio; // servicio

    private TextView lblEstadoProducto;

    private MaterialCardView cardFotoProducto;
    private ImageView imgFotoProducto;

    private MaterialButton btnGuardar;
    private MaterialButton btnCancelar;

    private AlertDialog dialogGuardando;

    /**
     * uriImagenActual is the picture chosen in this session that guardarRegistro will compress and
     * store; uriCamaraTemporal is the file handed to the camera, copied into uriImagenActual only
     * when the capture reports success.
     */
    private Uri uriImagenActual = null;
    private Uri uriCamaraTemporal = null;

    /**
     * Set by the lookup: codigoActual is the stored codigo when found (else the typed text), and
     * productoExiste tells eliminarImagenDeBase whether there is a database row to clear.
     */
    private String codigoActual = "";
    private boolean productoExiste = false;
    /**
     * True only while the preview shows bytes read from the imagen column; guardarRegistro never
     * re-sends those bytes.
     */
    private boolean productoTieneImagenBD = false;

    /**
     * Replaced on a background thread by cargarCombosDesdeSQL and read on the UI thread by
     * buscarTextoCombo; until the load finishes they are empty, so a lookup shows raw codes.
     */
    private ArrayList<ComboItem> listaRubros = new ArrayList<>();
    private ArrayList<ComboItem> listaUnidades = new ArrayList<>();
    private ArrayList<ComboItem> listaImpuestos = new ArrayList<>();

    /**
     * Registered as field initializers because registerForActivityResult must be called before the
     * activity starts; on grant the camera opens, on denial only a toast is shown.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (concedido) {
                    abrirCamara();
                } else {
                    Toast.makeText(this, "Permiso de cámara no concedido", Toast.LENGTH_SHORT).show();
                }
            });

    /**
     * TakePicture writes into the Uri passed to launch and reports only success, so the preview is
     * read back from uriCamaraTemporal.
     */
    private final ActivityResultLauncher<Uri> tomarFotoLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), ok -> {
                if (ok && uriCamaraTemporal != null) {
                    uriImagenActual = uriCamaraTemporal;
                    productoTieneImagenBD = false;
                    mostrarImagenSeleccionada();
                }
            });

    /**
     * GetContent delivers null when the picker is cancelled, which leaves the current image
     * untouched.
     */
    private final ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    uriImagenActual = uri;
                    productoTieneImagenBD = false;
                    mostrarImagenSeleccionada();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crear_producto_foto_sin_precios);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtCodigoLayout = findViewById(R.id.txtCodigoLayout);
        txtNombreLayout = findViewById(R.id.txtNombreLayout);
        txtRubroLayout = findViewById(R.id.txtRubroLayout);
        txtUnidadLayout = findViewById(R.id.txtUnidadLayout);
        txtImpuestoLayout = findViewById(R.id.txtImpuestoLayout);
        txtServicioLayout = findViewById(R.id.txtServicioLayout);

        txtCodigo = findViewById(R.id.txtCodigo);
        txtNombre = findViewById(R.id.txtNombre);
        txtRubro = findViewById(R.id.txtRubro);
        txtUnidad = findViewById(R.id.txtUnidad);
        txtImpuesto = findViewById(R.id.txtImpuesto);
        txtServicio = findViewById(R.id.txtServicio);

        lblEstadoProducto = findViewById(R.id.lblEstadoProducto);

        cardFotoProducto = findViewById(R.id.cardFotoProducto);
        imgFotoProducto = findViewById(R.id.imgFotoProducto);

        btnGuardar = findViewById(R.id.btnGuardar);
        btnCancelar = findViewById(R.id.btnCancelar);

        // The service combo is filled synchronously from fixed texts; the other three combos
        // arrive later from SQL.
        cargarComboServicio();
        cargarCombosDesdeSQL();

        txtCodigoLayout.setEndIconOnClickListener(v -> iniciarEscaner());
        cardFotoProducto.setOnClickListener(v -> mostrarMenuImagen());

        btnGuardar.setOnClickListener(v -> guardarRegistro());
        btnCancelar.setOnClickListener(v -> resetearFormulario());

        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the lookup starts.
        txtCodigo.setOnEditorActionListener((v, actionId, event) -> {
            buscarProductoEnBase();
            return false;
        });
    }

    /**
     * These four labels must match the strings in convertirServicioTextoABD and
     * convertirServicioBDaTexto exactly, or a saved value is stored verbatim instead of as its
     * short code.
     */
    private void cargarComboServicio() {
        ArrayList<String> servicios = new ArrayList<>(Arrays.asList(
                "NEUTRAL",
                "SERVICIO",
                "SERVICIO NO ALMACENABLE",
                "SERV. NO. ALMACEN. CON PRECIO EDITABLE"
        ));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                servicios
        );

        txtServicio.setAdapter(adapter);
        // Passing false to setText fills the field without filtering or popping up the dropdown;
        // the same call is used wherever a combo is set in code.
        txtServicio.setText("NEUTRAL", false);
    }

    // ===========================
    // CARGA COMBOS DESDE SQL
    // ===========================

    private void cargarCombosDesdeSQL() {
        // The three queries run one after another on a single worker thread, each opening its own
        // connection; adapters are attached through runOnUiThread because views may only be
        // touched on the main thread.
        new Thread(() -> {

            listaRubros = consultarComboSQL("SELECT codigo, nombre_rubro FROM rubros WHERE estado = 'ACTIVO' ORDER BY nombre_rubro");
            listaUnidades = consultarComboSQL("SELECT codigo, nombre_unidad FROM unidad WHERE estado = 'ACTIVO' ORDER BY nombre_unidad");
            // Taxes use porcentaje as their code, so the tax stored for the article is the
            // percentage text taken from the combo.
            listaImpuestos = consultarComboSQL("SELECT porcentaje, nombre_impuesto FROM impuestos WHERE estado = 'ACTIVO' ORDER BY porcentaje");

            runOnUiThread(() -> {
                // ArrayAdapter displays each ComboItem through toString, giving the "codigo -
                // nombre" text that obtenerCodigoCombo later splits.
                txtRubro.setAdapter(new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        listaRubros
                ));

                txtUnidad.setAdapter(new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        listaUnidades
                ));

                txtImpuesto.setAdapter(new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_dropdown_item_1line,
                        listaImpuestos
                ));
            });

        }).start();
    }

    /**
     * Expects column 1 to be the code and column 2 the name; rows with a blank or null code are
     * skipped, values are trimmed and a null name becomes an empty string. No connection or any
     * exception yields whatever was collected so far, so the screen keeps working with an empty or
     * partial list.
     */
    private ArrayList<ComboItem> consultarComboSQL(String sql) {
        ArrayList<ComboItem> lista = new ArrayList<>();

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            con = conectionHelper.connectionclass();

            if (con == null) {
                return lista;
            }

            ps = con.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String codigo = rs.getString(1);
                String nombre = rs.getString(2);

                if (codigo != null && codigo.trim().length() > 0) {
                    lista.add(new ComboItem(codigo.trim(), nombre == null ? "" : nombre.trim()));
                }
            }

        } catch (Exception e) {
            // No rompe la pantalla
        } finally {
            // Closed in reverse order of opening, each in its own try so one failing close does
            // not skip the others.
            try { if (rs != null) rs.close(); } catch (Exception ignored) {}
            try { if (ps != null) ps.close(); } catch (Exception ignored) {}
            try { if (con != null) con.close(); } catch (Exception ignored) {}
        }

        return lista;
    }

    // ===========================
    // ESCANEO
    // ===========================

    private void iniciarEscaner() {
        // Uses the ZXing IntentIntegrator, which starts the scanner activity; the scanned text
        // comes back through onActivityResult.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, so only
        // those results reach super; null contents mean the scan was cancelled and the form stays
        // as it was.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            if (result.getContents() != null) {
                G_CODIGO = result.getContents();
                txtCodigo.setText(G_CODIGO);
                // Moves the cursor to the end of the scanned text before the lookup runs.
                txtCodigo.setSelection(txtCodigo.getText().length());
                buscarProductoEnBase();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ===========================
    // BUSCAR PRODUCTO
    // ===========================

    private void buscarProductoEnBase() {
        // An empty code shows an error and clears the product data while keeping the code field as
        // typed.
        String codigo = obtenerTexto(txtCodigo);

        if (codigo.length() == 0) {
            txtCodigoLayout.setError("Ingrese o escanee un código");
            resetearDatosProducto(false);
            return;
        }

        new Thread(() -> {
            Connection con = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                con = conectionHelper.connectionclass();

                if (con == null) {
                    runOnUiThread(() -> Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show());
                    return;
                }

                // The code is matched against both codigo_barra and codigo among active rows, and
                // TOP 1 keeps a single row if several match.
                String sql = "SELECT TOP 1 codigo, codigo_barra, nombre_articulo, rubro, unidad_medida, impuesto, servicio, imagen " +
                        "FROM articulos2 " +
                        "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

                ps = con.prepareStatement(sql);
                ps.setString(1, codigo);
                ps.setString(2, codigo);

                rs = ps.executeQuery();

                if (rs.next()) {
                    String codigoBD = rs.getString("codigo");
                    String nombreArticulo = rs.getString("nombre_articulo");
                    String rubroBD = rs.getString("rubro");
                    String unidad = rs.getString("unidad_medida");
                    String impuesto = rs.getString("impuesto");
                    String servicioBD = rs.getString("servicio");
                    // Bytes are read on the worker thread; decoding and display happen later on
                    // the UI thread.
                    byte[] imagenBytes = rs.getBytes("imagen");

                    // codigoActual prefers the stored codigo over the typed text: typing a barcode
                    // that belongs to the row with codigo 100 leaves codigoActual as 100. The code
                    // field itself keeps the typed barcode, and saving uses that text, which
                    // matches the same row through the barcode column.
                    String codigoParaActual = codigo;

                    if (codigoBD != null && codigoBD.trim().length() != 0) {
                        codigoParaActual = codigoBD.trim();
                    }

                    final String codigoFinal = codigoParaActual;

                    runOnUiThread(() -> {
                        productoExiste = true;
                        codigoActual = codigoFinal;

                        txtCodigoLayout.setError(null);

                        lblEstadoProducto.setText("Producto existente: " + (nombreArticulo == null ? "" : nombreArticulo));

                        txtNombre.setText(nombreArticulo != null ? nombreArticulo : "");

                        txtRubro.setText(buscarTextoCombo(listaRubros, rubroBD), false);
                        txtUnidad.setText(buscarTextoCombo(listaUnidades, unidad), false);
                        txtImpuesto.setText(buscarTextoCombo(listaImpuestos, impuesto), false);
                        txtServicio.setText(convertirServicioBDaTexto(servicioBD), false);

                        // Empty or undecodable image data falls back to the camera placeholder
                        // through eliminarImagen, which also leaves productoTieneImagenBD false.
                        if (imagenBytes != null && imagenBytes.length > 0) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imagenBytes, 0, imagenBytes.length);

                            if (bitmap != null) {
                                // Dropping any earlier picked or captured image keeps it from
                                // being saved against the product just loaded.
                                uriImagenActual = null;
                                uriCamaraTemporal = null;
                                productoTieneImagenBD = true;
                                imgFotoProducto.setPadding(0, 0, 0, 0);
                                imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imgFotoProducto.setImageBitmap(bitmap);
                            } else {
                                eliminarImagen();
                            }
                        } else {
                            eliminarImagen();
                        }
                    });

                } else {
                    // No active row matched: the form switches to new-product mode, keeping the
                    // typed code as codigoActual and setting the service back to NEUTRAL.
                    runOnUiThread(() -> {
                        productoExiste = false;
                        codigoActual = codigo;

                        txtCodigoLayout.setError(null);
                        lblEstadoProducto.setText("Producto nuevo. Complete los datos y guarde.");

                        txtNombre.setText("");
                        txtRubro.setText("", false);
                        txtUnidad.setText("", false);
                        txtImpuesto.setText("", false);
                        txtServicio.setText("NEUTRAL", false);

                        eliminarImagen();
                    });
                }

            } catch (Exception e) {
                // Any SQL or driver error is reported with its message and leaves the form as it
                // was before the lookup.
                runOnUiThread(() ->
                        Toast.makeText(this, "Error buscando producto: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );

            } finally {
                try { if (rs != null) rs.close(); } catch (Exception ignored) {}
                try { if (ps != null) ps.close(); } catch (Exception ignored) {}
                try { if (con != null) con.close(); } catch (Exception ignored) {}
            }
        }).start();
    }

    /**
     * Returns the "codigo - nombre" display text of the entry whose code equals the trimmed value,
     * ignoring case; with no match, or before the lists are loaded, it returns the trimmed raw
     * code, which obtenerCodigoCombo passes through unchanged on save.
     */
    private String buscarTextoCombo(ArrayList<ComboItem> lista, String codigo) {
        if (codigo == null) return "";

        String c = codigo.trim();

        for (ComboItem item : lista) {
            if (item.codigo.equalsIgnoreCase(c)) {
                return item.toString();
            }
        }

        return c;
    }

    // ===========================
    // IMAGEN
    // ===========================

    private void mostrarMenuImagen() {
        // The "Eliminar imagen" option appears only when a picked image or a database image is
        // showing; the which values map to positions in each options array.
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

        } else {
            String[] opciones = {"Tomar nueva foto", "Elegir otra de galería", "Eliminar imagen"};

            new AlertDialog.Builder(this)
                    .setTitle("Imagen del producto")
                    .setItems(opciones, (dialog, which) -> {
                        if (which == 0) solicitarCamara();
                        if (which == 1) abrirGaleria();
                        if (which == 2) eliminarImagenDeBase();
                    })
                    .show();
        }
    }

    /**
     * The permission request goes through the launcher every time; when the permission is already
     * granted the callback receives true without prompting, so the camera opens directly.
     */
    private void solicitarCamara() {
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    /**
     * Each photo gets a new file named with the current millisecond time in the app's external
     * files folder "imagenes_samm". FileProvider.getUriForFile throws when no provider is
     * configured for the package name plus ".fileprovider" authority, and that ends in the error
     * toast.
     */
    private void abrirCamara() {
        try {
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");

            if (!carpeta.exists()) {
                carpeta.mkdirs();
            }

            File archivo = new File(carpeta, "producto_" + System.currentTimeMillis() + ".jpg");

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

    /**
     * Shows uriImagenActual full-bleed with center-crop; the zero padding undoes the inset that
     * eliminarImagen applies to the placeholder icon.
     */
    private void mostrarImagenSeleccionada() {
        try {
            imgFotoProducto.setPadding(0, 0, 0, 0);
            imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgFotoProducto.setImageURI(uriImagenActual);
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo cargar la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears only the local image state and shows the camera placeholder; the database is not
     * touched here.
     */
    private void eliminarImagen() {
        uriImagenActual = null;
        uriCamaraTemporal = null;
        productoTieneImagenBD = false;

        imgFotoProducto.setPadding(18, 18, 18, 18);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgFotoProducto.setImageResource(android.R.drawable.ic_menu_camera);
    }

    /**
     * For a new product, or before any lookup, there is no row to change, so only the preview is
     * cleared.
     */
    private void eliminarImagenDeBase() {
        if (codigoActual.length() == 0 || !productoExiste) {
            eliminarImagen();
            return;
        }

        new Thread(() -> {
            Connection con = null;
            PreparedStatement ps = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                con = conectionHelper.connectionclass();

                if (con == null) {
                    runOnUiThread(() -> Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show());
                    return;
                }

                // Sets imagen to NULL on every active row whose barcode or code equals
                // codigoActual; the preview is cleared only after the update succeeds, so on
                // failure the image stays visible.
                String sql = "UPDATE articulos2 SET imagen = NULL WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";
                ps = con.prepareStatement(sql);
                ps.setString(1, codigoActual);
                ps.setString(2, codigoActual);
                ps.executeUpdate();

                runOnUiThread(() -> {
                    eliminarImagen();
                    Toast.makeText(this, "Imagen eliminada correctamente", Toast.LENGTH_SHORT).show();
                });

            } catch (Exception e) {
                runOnUiThread(() ->
                        Toast.makeText(this, "Error eliminando imagen: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );

            } finally {
                try { if (ps != null) ps.close(); } catch (Exception ignored) {}
                try { if (con != null) con.close(); } catch (Exception ignored) {}
            }
        }).start();
    }

    // ===========================
    // GUARDAR
    // ===========================

    private void guardarRegistro() {
        // Fields are checked in form order and the first empty one gets its error and stops the
        // save; errors set here remain until resetearFormulario clears them.
        String codigo = obtenerTexto(txtCodigo);
        String nombre = obtenerTexto(txtNombre);

        String rubro = obtenerCodigoCombo(txtRubro);
        String unidad = obtenerCodigoCombo(txtUnidad);
        String impuesto = obtenerCodigoCombo(txtImpuesto);

        String servicioTexto = obtenerTexto(txtServicio);

        if (codigo.length() == 0) {
            txtCodigoLayout.setError("Ingrese o escanee un código");
            return;
        }

        if (nombre.length() == 0) {
            txtNombreLayout.setError("Ingrese el nombre");
            return;
        }

        if (rubro.length() == 0) {
            txtRubroLayout.setError("Seleccione rubro");
            return;
        }

        if (unidad.length() == 0) {
            txtUnidadLayout.setError("Seleccione unidad");
            return;
        }

        if (impuesto.length() == 0) {
            txtImpuestoLayout.setError("Seleccione impuesto");
            return;
        }

        if (servicioTexto.length() == 0) {
            txtServicioLayout.setError("Seleccione tipo");
            return;
        }

        // The button stays disabled and the non-cancelable dialog stays up until one of the
        // worker's outcomes re-enables it, so a second tap cannot start a parallel save.
        btnGuardar.setEnabled(false);
        mostrarLoadingGuardando();

        new Thread(() -> {
            Connection con = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                con = conectionHelper.connectionclass();

                if (con == null) {
                    runOnUiThread(() -> {
                        ocultarLoadingGuardando();
                        btnGuardar.setEnabled(true);
                        Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show();
                    });
                    return;
                }

                // Auto-commit is turned off so the existence check and the insert or update run in
                // one transaction, committed together or rolled back in the catch.
                con.setAutoCommit(false);

                byte[] imagenBytes = null;

                // Only a newly picked or captured image is converted; an image that came from the
                // database is not re-sent, and the update without an image leaves the column as it
                // is. A conversion failure throws inside the try and rolls the save back.
                if (uriImagenActual != null) {
                    imagenBytes = convertirImagenMax70KB(uriImagenActual);
                }

                String servicioBD = convertirServicioTextoABD(servicioTexto);

                upsertArticulo(
                        con,
                        codigo,
                        nombre,
                        rubro,
                        unidad,
                        impuesto,
                        servicioBD,
                        imagenBytes
                );

                // The form is reset only after a successful commit, so a failed save keeps the
                // user's input for another attempt.
                con.commit();

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this, "Producto guardado correctamente", Toast.LENGTH_SHORT).show();
                    resetearFormulario();
                });

            } catch (Exception e) {
                try {
                    if (con != null) con.rollback();
                } catch (Exception ignored) {}

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this, "Error guardando: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });

            } finally {
                // Auto-commit is restored before the connection is closed.
                try { if (con != null) con.setAutoCommit(true); } catch (Exception ignored) {}
                try { if (con != null) con.close(); } catch (Exception ignored) {}
            }
        }).start();
    }

    private void upsertArticulo(Connection con, String codigo, String nombre, String rubro, String unidad, String impuesto, String servicioBD, byte[] imagenBytes) throws Exception {
        // existeArticulo and the UPDATE statements below both match on codigo_barra or codigo,
        // so a row found by its barcode is the one that gets updated.
        boolean existe = existeArticulo(con, codigo);

        String sql;
        PreparedStatement ps;

        // The new identificador is the current maximum plus one (1 for an empty table), computed
        // by a subquery inside the same statement. Bound parameters in order are codigo, nombre,
        // rubro, unidad, impuesto, servicio, creado_por from ConectionHelper.lusuario, and imagen;
        // codigo_barra is stored empty and the remaining columns get fixed empty strings, zeros or
        // GETDATE().
        if (!existe) {
            sql = "INSERT INTO articulos2 " +
                    "(identificador, codigo, codigo_barra, lote, nombre_articulo, nombre_ingles, descripcion, numero_pieza, " +
                    "codigo_origen, edicion, nombre_origen, rubro, unidad_medida, impuesto, servicio, marca, familia, agrupacion_familia, " +
                    "linea, grupo, subgrupo, rubro_impositivo, arancel_aduanero, procedencia, fecha_ingreso, peso_teorico, cantidad_minima, " +
                    "cantidad_minima_venta, referencia, aplicaciones, ubicacion, numero_serie, oferta, dimensiones, largo_total, ancho_total, " +
                    "elevacion, superficie, finca, tomo, folio, ciudad, coordenadas, usar_coordenadas, lado_norte, lado_sur, lado_este, lado_oeste, " +
                    "frente, cuenta_catastro, manzana, status_mat, fraccion, modelo, cantxunidalter, unid_alter, estado, fecha_creacion, hora_creacion, " +
                    "creado_por, proveedor, imagen) VALUES (" +
                    "(SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2), " +
                    "?, '', '0', ?, '', '', '', '', '', '', ?, ?, ?, ?, '', '0', '0', '0', '0', '0', '0', '0', '0', " +
                    "GETDATE(), 0, 0, 0, '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', 'NO', '', '', '', '', '', '', '', '', '', '', 0, '', " +
                    "'ACTIVO', GETDATE(), GETDATE(), ?, '6000', ?)";

            ps = con.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, nombre);
            ps.setString(3, rubro);
            ps.setString(4, unidad);
            ps.setString(5, impuesto);
            ps.setString(6, servicioBD);
            ps.setString(7, ConectionHelper.lusuario);

            if (imagenBytes != null) {
                ps.setBytes(8, imagenBytes);
            } else {
                // A missing image is bound as SQL NULL typed VARBINARY, matching the binary type
                // used for the image bytes.
                ps.setNull(8, java.sql.Types.VARBINARY);
            }

        } else {
            // Both update forms also set marca to an empty string and bind the code twice, for the
            // codigo_barra and codigo conditions.
            if (imagenBytes != null) {
                sql = "UPDATE articulos2 SET " +
                        "nombre_articulo=?, rubro=?, unidad_medida=?, impuesto=?, servicio=?, marca='', imagen=? " +
                        "WHERE estado='ACTIVO' AND (codigo_barra=? OR codigo=?)";

                ps = con.prepareStatement(sql);
                ps.setString(1, nombre);
                ps.setString(2, rubro);
                ps.setString(3, unidad);
                ps.setString(4, impuesto);
                ps.setString(5, servicioBD);
                ps.setBytes(6, imagenBytes);
                ps.setString(7, codigo);
                ps.setString(8, codigo);

            } else {
                // No borra la imagen si no seleccionaron imagen nueva.
                sql = "UPDATE articulos2 SET " +
                        "nombre_articulo=?, rubro=?, unidad_medida=?, impuesto=?, servicio=?, marca='' " +
                        "WHERE estado='ACTIVO' AND (codigo_barra=? OR codigo=?)";

                ps = con.prepareStatement(sql);
                ps.setString(1, nombre);
                ps.setString(2, rubro);
                ps.setString(3, unidad);
                ps.setString(4, impuesto);
                ps.setString(5, servicioBD);
                ps.setString(6, codigo);
                ps.setString(7, codigo);
            }
        }

        ps.executeUpdate();
        ps.close();
    }

    // ===========================
    // HELPERS
    // ===========================

    private String convertirServicioTextoABD(String texto) {
        if (texto == null) return "N";

        if (texto.equals("NEUTRAL")) return "N";
        if (texto.equals("SERVICIO")) return "S";
        if (texto.equals("SERVICIO NO ALMACENABLE")) return "SN";
        if (texto.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";

        return texto;
    }

    /**
     * Inverse of convertirServicioTextoABD, so SN is shown as SERVICIO NO ALMACENABLE and saved
     * back as SN; null shows NEUTRAL and an unknown stored value is shown verbatim and saved back
     * unchanged.
     */
    private String convertirServicioBDaTexto(String valorBD) {
        if (valorBD == null) return "NEUTRAL";

        if (valorBD.equals("N")) return "NEUTRAL";
        if (valorBD.equals("S")) return "SERVICIO";
        if (valorBD.equals("SN")) return "SERVICIO NO ALMACENABLE";
        if (valorBD.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";

        return valorBD;
    }

    /**
     * Counts active rows whose barcode or code equals the given text and reports true for one or
     * more; a code held only by inactive rows therefore leads to an INSERT.
     */
    private boolean existeArticulo(Connection con, String codigo) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String sql = "SELECT COUNT(*) FROM articulos2 WHERE estado='ACTIVO' AND (codigo_barra=? OR codigo=?)";
            ps = con.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, codigo);

            rs = ps.executeQuery();

            return rs.next() && rs.getInt(1) > 0;

        } finally {
            try { if (rs != null) rs.close(); } catch (Exception ignored) {}
            try { if (ps != null) ps.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Reads the EXIF orientation from a second stream of the same Uri, since the stream used for
     * decoding has already been consumed. Only the 90, 180 and 270 degree rotations are applied;
     * any other value, including flips, returns the bitmap unchanged.
     */
    private Bitmap corregirOrientacion(Uri uri, Bitmap bitmap) throws Exception {
        InputStream input = getContentResolver().openInputStream(uri);
        ExifInterface exif = new ExifInterface(input);

        int orientacion = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        );

        if (input != null) {
            input.close();
        }

        Matrix matrix = new Matrix();

        switch (orientacion) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;

            default:
                return bitmap;
        }

        // createBitmap with the rotation matrix swaps width and height for 90 and 270 degrees;
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true
        );
    }

    /**
     * The whole image is decoded at full size before rotation and compression.
     */
    private byte[] convertirImagenMax70KB(Uri uri) throws Exception {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

        if (inputStream != null) {
            inputStream.close();
        }

        // Corrige la rotación de la foto según los datos EXIF
        bitmap = corregirOrientacion(uri, bitmap);

        if (inputStream != null) {
            inputStream.close();
        }

        // A null bitmap here raises an exception, which guardarRegistro turns into a rollback and
        // an error toast.
        if (bitmap == null) {
            throw new Exception("Imagen inválida");
        }

        // The limit is 70 KB, 71,680 bytes. Each pass compresses to JPEG and returns as soon as
        // the result fits; quality first drops by 10 per pass through 85, 75, 65, 55, 45 and 35.
        int maxSize = 70 * 1024;
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int calidad = 85;

        while (true) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, outputStream);

            byte[] bytesFinales = outputStream.toByteArray();

            if (bytesFinales.length <= maxSize) {
                return bytesFinales;
            }

            // At quality 35 or below, each pass shrinks both sides to 85% (truncated), so 1000x800
            // becomes 850x680 and then 722x578. Once either side falls under 250, quality is set
            // to 25, and since 25 is below 35 later passes keep shrinking at that quality.
            if (calidad > 35) {
                calidad = calidad - 10;
            } else {
                ancho = (int) (ancho * 0.85);
                alto = (int) (alto * 0.85);

                if (ancho < 250 || alto < 250) {
                    calidad = 25;
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, ancho, alto, true);
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread, and returns early if the dialog
     * is already showing so repeated calls don't stack dialogs. The view is built in code; the
     * window background is set to fully transparent when shown so only the dark container is
     * visible.
     */
    private void mostrarLoadingGuardando() {
        runOnUiThread(() -> {
            if (dialogGuardando != null && dialogGuardando.isShowing()) return;

            LinearLayout contenedor = new LinearLayout(this);
            contenedor.setOrientation(LinearLayout.VERTICAL);
            contenedor.setGravity(Gravity.CENTER);
            contenedor.setPadding(42, 38, 42, 34);
            contenedor.setBackgroundColor(Color.parseColor("#121826"));

            ProgressBar progressBar = new ProgressBar(this);
            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(76, 76);
            contenedor.addView(progressBar, progressParams);

            TextView titulo = new TextView(this);
            titulo.setText("Guardando producto...");
            titulo.setTextColor(Color.WHITE);
            titulo.setTextSize(18);
            titulo.setTypeface(null, android.graphics.Typeface.BOLD);
            titulo.setGravity(Gravity.CENTER);
            titulo.setPadding(0, 22, 0, 6);
            contenedor.addView(titulo);

            TextView subtitulo = new TextView(this);
            subtitulo.setText("Espere un momento");
            subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
            subtitulo.setTextSize(14);
            subtitulo.setGravity(Gravity.CENTER);
            contenedor.addView(subtitulo);

            dialogGuardando = new AlertDialog.Builder(this)
                    .setView(contenedor)
                    .setCancelable(false)
                    .create();

            dialogGuardando.setOnShowListener(d -> {
                if (dialogGuardando.getWindow() != null) {
                    dialogGuardando.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
            });

            dialogGuardando.show();
        });
    }

    /**
     * Dismisses on the UI thread; any exception from dismiss is ignored so a failed hide cannot
     * interrupt the save's result handling.
     */
    private void ocultarLoadingGuardando() {
        runOnUiThread(() -> {
            try {
                if (dialogGuardando != null && dialogGuardando.isShowing()) {
                    dialogGuardando.dismiss();
                }
            } catch (Exception ignored) {}
        });
    }

    /**
     * Splits at the first " - ", so a combo text such as "07 - Bebidas" yields 07; text without
     * the separator, typed by hand or placed raw by buscarTextoCombo, is returned trimmed as it
     * is.
     */
    private String obtenerCodigoCombo(AutoCompleteTextView combo) {
        String texto = combo.getText() == null ? "" : combo.getText().toString().trim();

        if (texto.contains(" - ")) {
            return texto.substring(0, texto.indexOf(" - ")).trim();
        }

        return texto;
    }

    /**
     * Both overloads return an empty string for a null view or null text and otherwise the trimmed
     * text.
     */
    private String obtenerTexto(TextInputEditText editText) {
        if (editText == null || editText.getText() == null) return "";
        return editText.getText().toString().trim();
    }

    private String obtenerTexto(AutoCompleteTextView editText) {
        if (editText == null || editText.getText() == null) return "";
        return editText.getText().toString().trim();
    }

    /**
     * Clears the flags so the image menu and eliminarImagenDeBase treat the form as a new product;
     * the code field is cleared only when asked, which lets an empty-code lookup keep the user's
     * input.
     */
    private void resetearDatosProducto(boolean limpiarCodigo) {
        if (limpiarCodigo) {
            txtCodigo.setText("");
        }

        productoExiste = false;
        productoTieneImagenBD = false;
        codigoActual = "";

        txtNombre.setText("");
        txtRubro.setText("", false);
        txtUnidad.setText("", false);
        txtImpuesto.setText("", false);
        txtServicio.setText("NEUTRAL", false);

        lblEstadoProducto.setText("");
        eliminarImagen();
    }

    /**
     * Runs on Cancel and after every successful save: clears all field errors and the scan value,
     * empties the form including the code, and moves focus back to the code field for the next
     * entry.
     */
    private void resetearFormulario() {
        G_CODIGO = "";

        txtCodigoLayout.setError(null);
        txtNombreLayout.setError(null);
        txtRubroLayout.setError(null);
        txtUnidadLayout.setError(null);
        txtImpuestoLayout.setError(null);
        txtServicioLayout.setError(null);

        resetearDatosProducto(true);
        txtCodigo.requestFocus();
    }

    /**
     * toString produces the "codigo - nombre" text that the dropdowns display and
     * obtenerCodigoCombo parses at the first " - ", so only the code part must be free of that
     * separator.
     */
    private static class ComboItem {
        String codigo;
        String nombre;

        ComboItem(String codigo, String nombre) {
            this.codigo = codigo;
            this.nombre = nombre;
        }

        @Override
        public String toString() {
            return codigo + " - " + nombre;
        }
    }
}
