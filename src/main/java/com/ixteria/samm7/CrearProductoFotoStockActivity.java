/*
 * Lets a user look up a product by a typed or scanned code, edit its name, category, unit, tax,
 * service type and photo, and save it with an optional stock balance for one warehouse. Every
 * database step runs on a background thread. Each step opens its own connection through
 * ConectionHelper and posts results back with runOnUiThread. A lookup sets codigoActual and
 * productoExiste, which later drive stock loading and image removal. The chosen warehouse is kept
 * both in this activity and in ConectionHelper's static fields, which the stock queries read.
 * Saving writes the article and the stock row in one transaction, then clears the form for the
 * next product.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * The screen is locked to portrait and kept awake. Each lookup, save, stock read and image removal
 * opens and closes its own connection rather than sharing one.
 */
public class CrearProductoFotoStockActivity extends AppCompatActivity {

    /**
     * Holds the last scanned code. It is cleared when a scan starts and on form reset, and set
     * from the scan result before the lookup runs. Being public and static, it outlives this
     * instance and is visible outside the class.
     */
    public static String G_CODIGO = "";

    private TextInputLayout txtCodigoLayout;
    private TextInputLayout txtNombreLayout;
    private TextInputLayout txtRubroLayout;
    private TextInputLayout txtUnidadLayout;
    private TextInputLayout txtImpuestoLayout;
    private TextInputLayout txtServicioLayout;
    private TextInputLayout txtStockLayout;

    private TextInputEditText txtCodigo;
    private TextInputEditText txtNombre;
    private AutoCompleteTextView txtRubro;
    private AutoCompleteTextView txtUnidad;
    private AutoCompleteTextView txtImpuesto;
    private AutoCompleteTextView txtServicio;
    private TextInputEditText txtStock;

    private TextView lblEstadoProducto;
    private MaterialCardView cardFotoProducto;
    private ImageView imgFotoProducto;

    private MaterialButton btnGuardar;
    private MaterialButton btnCancelar;

    /**
     * Image picked in this session, from the camera or the gallery, that a save compresses and
     * writes. Null means a save leaves the stored image as it is, or inserts none for a new
     * product.
     */
    private Uri uriImagenActual = null;
    /**
     * Target file of the camera capture in progress. It becomes uriImagenActual only when the
     * capture reports success.
     */
    private Uri uriCamaraTemporal = null;

    /**
     * Code the last lookup resolved to: the stored codigo when found, otherwise the typed text. It
     * stays empty until a lookup runs, and stock loading prefers it over the raw field text.
     */
    private String codigoActual = "";
    /**
     * True only after a lookup found an active article; image removal reaches the database only in
     * that case.
     */
    private boolean productoExiste = false;
    /**
     * Marks that the picture shown came from the stored image rather than a new URI, so the image
     * menu offers removal.
     */
    private boolean productoTieneImagenBD = false;

    /**
     * Warehouse code used as the almacen key in every stock read and write. It stays empty until
     * aplicarAlmacenStockSeleccionado accepts one.
     */
    private String almacenStockSeleccionado = "";
    private String nombreAlmacenStockSeleccionado = "";
    /**
     * Stops cargarAlmacenes from starting a second query while one is in flight. The flag is
     * cleared on the UI thread when the results arrive.
     */
    private boolean cargandoAlmacenes = false;
    /**
     * Open warehouse dialog, if any, kept so repeated clicks and focus events do not stack
     * dialogs. Its dismiss listener sets it back to null.
     */
    private AlertDialog dialogAlmacenActivo = null;

    /**
     * Combo sources. Each item shows as 'codigo - nombre', and obtenerCodigoCombo cuts the code
     * back out of that text on save; warehouse items also carry their branch.
     */
    private ArrayList<ComboItem> listaRubros = new ArrayList<>();
    private ArrayList<ComboItem> listaUnidades = new ArrayList<>();
    private ArrayList<ComboItem> listaImpuestos = new ArrayList<>();
    private ArrayList<ComboItem> listaAlmacenes = new ArrayList<>();

    private AlertDialog dialogGuardando;

    /**
     * The launchers are registered as field initializers so they exist before the activity starts,
     * as registerForActivityResult requires. If the camera permission is granted, the capture
     * opens; if it is denied, only a toast is shown.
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
     * The callback reports whether the camera wrote to uriCamaraTemporal. On success that file
     * becomes the image to save and the stored-image flag is dropped, since the new photo replaces
     * it.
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
     * GetContent returns null when the user backs out, so the current image is kept in that case.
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
        setContentView(R.layout.activity_crear_producto_foto_stock);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtCodigoLayout = findViewById(R.id.txtCodigoLayout);
        txtNombreLayout = findViewById(R.id.txtNombreLayout);
        txtRubroLayout = findViewById(R.id.txtRubroLayout);
        txtUnidadLayout = findViewById(R.id.txtUnidadLayout);
        txtImpuestoLayout = findViewById(R.id.txtImpuestoLayout);
        txtServicioLayout = findViewById(R.id.txtServicioLayout);
        txtStockLayout = findViewById(R.id.txtStockLayout);

        txtCodigo = findViewById(R.id.txtCodigo);
        txtNombre = findViewById(R.id.txtNombre);
        txtRubro = findViewById(R.id.txtRubro);
        txtUnidad = findViewById(R.id.txtUnidad);
        txtImpuesto = findViewById(R.id.txtImpuesto);
        txtServicio = findViewById(R.id.txtServicio);
        txtStock = findViewById(R.id.txtStock);

        lblEstadoProducto = findViewById(R.id.lblEstadoProducto);
        cardFotoProducto = findViewById(R.id.cardFotoProducto);
        imgFotoProducto = findViewById(R.id.imgFotoProducto);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnCancelar = findViewById(R.id.btnCancelar);

        // The loaders start in this order, but the two SQL loaders each run on their own thread.
        // The combo lists and the warehouse list can therefore arrive in either order, and may
        // still be empty when the first lookup finishes.
        cargarComboServicio();
        cargarCombosDesdeSQL();
        cargarAlmacenes();

        // The code field's end icon launches the barcode scanner. Cancel clears the form rather
        // than closing the screen.
        txtCodigoLayout.setEndIconOnClickListener(v -> iniciarEscaner());
        cardFotoProducto.setOnClickListener(v -> mostrarMenuImagen());
        btnGuardar.setOnClickListener(v -> guardarRegistro());
        btnCancelar.setOnClickListener(v -> resetearFormulario());

        // Any editor action, such as the keyboard's done key, runs a lookup. Returning false keeps
        // the default keyboard handling.
        txtCodigo.setOnEditorActionListener((v, actionId, event) -> {
            buscarProductoEnBase();
            return false;
        });

        // Stock belongs to a warehouse, so touching or focusing the field first offers the
        // warehouse choice. With a single warehouse this only re-applies it if it is not already
        // selected.
        txtStock.setOnClickListener(v -> seleccionarAlmacenParaStock());
        txtStock.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) seleccionarAlmacenParaStock();
        });
    }

    // ================= ALMACENES =================

    private void cargarAlmacenes() {
        // The flag makes a call made while a load is pending return without doing anything.
        if (cargandoAlmacenes) return;

        cargandoAlmacenes = true;

        // The query runs off the UI thread; its result replaces listaAlmacenes wholesale on the UI
        // thread.
        new Thread(() -> {
            ArrayList<ComboItem> almacenesConsultados = consultarAlmacenesSQL();

            runOnUiThread(() -> {
                cargandoAlmacenes = false;
                listaAlmacenes = almacenesConsultados;

                // The flag and the list are updated before this check, so a later call can retry
                // even when this result is discarded.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // An empty list also covers a failed connection or query, because
                // consultarAlmacenesSQL swallows errors. The selection and ConectionHelper's
                // static warehouse and branch are cleared, so no stock is read or written against
                // a stale warehouse.
                if (listaAlmacenes == null || listaAlmacenes.isEmpty()) {
                    almacenStockSeleccionado = "";
                    nombreAlmacenStockSeleccionado = "";
                    ConectionHelper.lalmacen_CBMPS = "";
                    ConectionHelper.lsucursal_CBMPS = "";
                    txtStockLayout.setHint("Stock - sin almacenes activos");
                    Toast.makeText(this, "No existen almacenes activos para seleccionar", Toast.LENGTH_LONG).show();
                    return;
                }

                // A single active warehouse is applied without asking. Several warehouses open the
                // dialog in mandatory mode, which has no cancel button.
                if (listaAlmacenes.size() == 1) {
                    aplicarAlmacenStockSeleccionado(listaAlmacenes.get(0));
                } else {
                    seleccionarAlmacenParaStock(true);
                }
            });
        }).start();
    }

    private void seleccionarAlmacenParaStock() {
        seleccionarAlmacenParaStock(false);
    }

    /**
     * When seleccionObligatoria is true, the dialog can be closed only by choosing an item: there
     * is no cancel button, and back and outside touches are ignored.
     */
    private void seleccionarAlmacenParaStock(boolean seleccionObligatoria) {
        if (dialogAlmacenActivo != null && dialogAlmacenActivo.isShowing()) return;

        // With no list yet, this starts a reload instead of showing an empty dialog. The reload
        // opens the dialog itself if it finds several warehouses.
        if (listaAlmacenes == null || listaAlmacenes.isEmpty()) {
            cargarAlmacenes();
            return;
        }

        if (listaAlmacenes.size() == 1) {
            // The codes are compared before applying, because applying clears the stock field and
            // reloads it from the database.
            if (!listaAlmacenes.get(0).codigo.equals(almacenStockSeleccionado)) {
                aplicarAlmacenStockSeleccionado(listaAlmacenes.get(0));
            }
            return;
        }

        // The dialog is built in code: a header with an icon and a title, a subtitle whose text
        // depends on seleccionObligatoria, and the list of warehouses.
        LinearLayout contenedor = new LinearLayout(this);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        contenedor.setPadding(30, 26, 30, 22);
        contenedor.setBackgroundColor(Color.parseColor("#121826"));

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(0, 0, 0, 18);

        ImageView icono = new ImageView(this);
        icono.setImageResource(android.R.drawable.ic_menu_upload);
        icono.setColorFilter(Color.parseColor("#93C5FD"));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(58, 58);
        iconParams.setMargins(0, 0, 16, 0);
        header.addView(icono, iconParams);

        TextView titulo = new TextView(this);
        titulo.setText("Seleccione almacén");
        titulo.setTextColor(Color.WHITE);
        titulo.setTextSize(20);
        titulo.setTypeface(null, android.graphics.Typeface.BOLD);
        header.addView(titulo);
        contenedor.addView(header);

        TextView subtitulo = new TextView(this);
        subtitulo.setText(seleccionObligatoria
                ? "Debe seleccionar el almacén antes de continuar."
                : "El stock se consultará y guardará en el almacén seleccionado.");
        subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
        subtitulo.setTextSize(14);
        subtitulo.setPadding(0, 0, 0, 18);
        contenedor.addView(subtitulo);

        ListView lista = new ListView(this);
        lista.setDividerHeight(1);
        lista.setBackgroundColor(Color.parseColor("#0F172A"));

        // The adapter displays each item through ComboItem.toString, so rows read 'codigo -
        // nombre'.
        ArrayAdapter<ComboItem> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                listaAlmacenes
        );

        lista.setAdapter(adapter);
        contenedor.addView(lista);

        AlertDialog.Builder constructor = new AlertDialog.Builder(this).setView(contenedor);

        if (!seleccionObligatoria) {
            constructor.setNegativeButton("CANCELAR", null);
        }

        AlertDialog dialog = constructor.create();

        // Stored before show() so that the isShowing guard at the top of the method sees it.
        dialogAlmacenActivo = dialog;
        dialog.setCancelable(!seleccionObligatoria);
        dialog.setCanceledOnTouchOutside(!seleccionObligatoria);

        // Clicks index straight into listaAlmacenes. The adapter wraps that same list, so the
        // positions match.
        lista.setOnItemClickListener((parent, view, position, id) -> {
            ComboItem item = listaAlmacenes.get(position);
            aplicarAlmacenStockSeleccionado(item);
            dialog.dismiss();
        });

        // The window background is made transparent so only the container's colour shows. The
        // cancel button exists only in optional mode, hence the null check.
        dialog.setOnShowListener(d -> {
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            Button botonCancelar = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (botonCancelar != null) {
                botonCancelar.setTextColor(Color.parseColor("#93C5FD"));
            }
        });

        dialog.setOnDismissListener(d -> dialogAlmacenActivo = null);
        dialog.show();
    }

    /**
     * A warehouse is accepted only if it has a non-blank code and a branch. Otherwise the previous
     * selection stays in force and a toast names the warehouse.
     */
    private void aplicarAlmacenStockSeleccionado(ComboItem item) {
        if (item == null || item.codigo == null || item.codigo.trim().isEmpty()) return;

        String nuevaSucursal = item.sucursal == null ? "" : item.sucursal.trim();

        if (nuevaSucursal.isEmpty()) {
            Toast.makeText(
                    this,
                    "El almacén " + item.codigo.trim() + " no tiene una sucursal configurada",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        almacenStockSeleccionado = item.codigo.trim();
        nombreAlmacenStockSeleccionado = item.toString();

        // Both values are also published on ConectionHelper's static fields. The stock queries in
        // this class read the branch from there.
        ConectionHelper.lalmacen_CBMPS = almacenStockSeleccionado;
        ConectionHelper.lsucursal_CBMPS = nuevaSucursal;

        // The old balance belongs to the previous warehouse, so it is cleared before the new one
        // loads.
        txtStock.setText("");
        txtStockLayout.setHint("Stock - " + nombreAlmacenStockSeleccionado + " / Suc. " + nuevaSucursal);

        // The stock is reloaded only when there is a product to ask about, either resolved by a
        // lookup or typed in the field.
        if (codigoActual.length() > 0 || obtenerTexto(txtCodigo).length() > 0) {
            cargarStockDelProducto();
        }
    }

    private void cargarStockDelProducto() {
        // Prefers codigoActual, which after a successful lookup is the article's codigo even when
        // a barcode was entered.
        String codigo = codigoActual.length() > 0 ? codigoActual : obtenerTexto(txtCodigo);

        if (codigo.length() == 0 || almacenStockSeleccionado.length() == 0) return;

        String codigoConsulta = codigo;

        new Thread(() -> {
            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();

                if (connection == null) return;

                // Rows are keyed by article, lote '0', branch and warehouse. existeStock and
                // upsertStock use the same key, so the value shown is the one a save overwrites.
                String sql =
                        "SELECT TOP 1 saldo " +
                                "FROM stock " +
                                "WHERE articulo = ? AND lote = '0' AND sucursal = ? AND almacen = ?";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigoConsulta);
                ps.setString(2, ConectionHelper.lsucursal_CBMPS);
                ps.setString(3, almacenStockSeleccionado);

                rs = ps.executeQuery();

                // When no row matches, the field is left empty rather than showing zero.
                String saldo = "";

                if (rs.next()) {
                    // Example: a saldo of '15.000' shows as 15, while '2.50' shows as 2.5.
                    saldo = formatearNumeroSinDecimalesSiNoTiene(rs.getString("saldo"));
                }

                String saldoFinal = saldo;

                // A failed connection or query is ignored without a message, and the field keeps
                // whatever it showed before.
                runOnUiThread(() -> txtStock.setText(saldoFinal));

            } catch (Exception ignored) {
            } finally {
                // Each resource is closed in its own try, so a failure closing one does not stop
                // the others from closing.
                try {
                    if (rs != null) rs.close();
                } catch (Exception ignored) {
                }

                try {
                    if (ps != null) ps.close();
                } catch (Exception ignored) {
                }

                try {
                    if (connection != null) connection.close();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    // ================= SERVICIO =================

    private void cargarComboServicio() {
        // Fixed list of service types. convertirServicioTextoABD maps each label to the value
        // stored in articulos2.servicio.
        ArrayList<String> servicios = new ArrayList<>(
                Arrays.asList(
                        "NEUTRAL",
                        "SERVICIO",
                        "SERVICIO NO ALMACENABLE",
                        "SERV. NO. ALMACEN. CON PRECIO EDITABLE"
                )
        );

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                servicios
        );

        txtServicio.setAdapter(adapter);
        // Passing false sets the text without filtering, so the dropdown does not pop open.
        // NEUTRAL is the default type.
        txtServicio.setText("NEUTRAL", false);
    }

    // ================= COMBOS SQL =================

    private void cargarCombosDesdeSQL() {
        // The three queries run one after another on the same thread. The adapters are set
        // together once all three have finished.
        new Thread(() -> {
            listaRubros = consultarComboSQL(
                    "SELECT codigo, nombre_rubro FROM rubros WHERE estado = 'ACTIVO' ORDER BY nombre_rubro"
            );

            listaUnidades = consultarComboSQL(
                    "SELECT codigo, nombre_unidad FROM unidad WHERE estado = 'ACTIVO' ORDER BY nombre_unidad"
            );

            // For taxes the percentage is the item code. An item whose percentage is 15 therefore
            // shows as '15 - ' plus the tax name and saves '15'.
            listaImpuestos = consultarComboSQL(
                    "SELECT porcentaje, nombre_impuesto FROM impuestos WHERE estado = 'ACTIVO' ORDER BY porcentaje"
            );

            runOnUiThread(() -> {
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
     * Returns active warehouses ordered by name, with each value trimmed and each item carrying
     * its branch. Rows with a blank code are dropped, and any error ends with the rows read so
     * far, possibly none, instead of throwing.
     */
    private ArrayList<ComboItem> consultarAlmacenesSQL() {
        ArrayList<ComboItem> lista = new ArrayList<>();
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) return lista;

            String sql =
                    "SELECT almacen, nombre_almacen, sucursal " +
                            "FROM almacenes " +
                            "WHERE estado = 'ACTIVO' " +
                            "ORDER BY nombre_almacen";

            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String almacen = rs.getString("almacen");
                String nombre = rs.getString("nombre_almacen");
                String sucursal = rs.getString("sucursal");

                if (almacen != null && almacen.trim().length() > 0) {
                    lista.add(new ComboItem(
                            almacen.trim(),
                            nombre == null ? "" : nombre.trim(),
                            sucursal == null ? "" : sucursal.trim()
                    ));
                }
            }

        } catch (Exception ignored) {
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {
            }

            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {
            }

            try {
                if (connection != null) connection.close();
            } catch (Exception ignored) {
            }
        }

        return lista;
    }

    /**
     * Runs a query whose first column is the code and whose second is the display name. Rows with
     * blank codes are skipped, and errors end with whatever rows were read, possibly none.
     */
    private ArrayList<ComboItem> consultarComboSQL(String sql) {
        ArrayList<ComboItem> lista = new ArrayList<>();
        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) return lista;

            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String codigo = rs.getString(1);
                String nombre = rs.getString(2);

                if (codigo != null && codigo.trim().length() > 0) {
                    lista.add(new ComboItem(codigo.trim(), nombre == null ? "" : nombre.trim()));
                }
            }

        } catch (Exception ignored) {
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {
            }

            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {
            }

            try {
                if (connection != null) connection.close();
            } catch (Exception ignored) {
            }
        }

        return lista;
    }

    // ================= ESCÁNER =================

    private void iniciarEscaner() {
        try {
            // Cleared first, so a cancelled scan does not leave an earlier code behind.
            G_CODIGO = "";

            IntentIntegrator integrator = new IntentIntegrator(this);
            // Accepts any barcode format using camera id 0, with a beep and the captured image in
            // the result. initiateScan returns through onActivityResult.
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
        // parseActivityResult returns null for results it does not recognize as a scan, and those
        // go to the superclass. A scan result returns early even when cancelled; null contents
        // leave the code field untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            if (result.getContents() != null) {
                G_CODIGO = result.getContents();
                txtCodigo.setText(G_CODIGO);
                // Moves the cursor to the end of the scanned text before the lookup runs.
                txtCodigo.setSelection(txtCodigo.getText().length());
                buscarProductoEnBase();
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // ================= BUSCAR PRODUCTO =================

    private void buscarProductoEnBase() {
        String codigo = obtenerTexto(txtCodigo);

        // An empty code flags the field and clears the product data, but leaves the code field
        // itself as it is.
        if (codigo.length() == 0) {
            txtCodigoLayout.setError("Ingrese o escanee un código");
            resetearDatosProducto(false);
            return;
        }

        new Thread(() -> {
            Connection connection = null;
            PreparedStatement ps = null;
            ResultSet rs = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();

                if (connection == null) {
                    // Without a connection the form is left unchanged, so it keeps whatever
                    // product it was showing.
                    runOnUiThread(() -> Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show());
                    return;
                }

                // Matches either the barcode or the internal code among active articles. TOP 1
                // keeps a single row when both match different articles.
                String sql =
                        "SELECT TOP 1 codigo, codigo_barra, nombre_articulo, rubro, unidad_medida, impuesto, servicio, imagen " +
                                "FROM articulos2 " +
                                "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigo);
                ps.setString(2, codigo);

                rs = ps.executeQuery();

                if (rs.next()) {
                    String codigoBD = rs.getString("codigo");
                    String nombre = rs.getString("nombre_articulo");
                    String rubro = rs.getString("rubro");
                    String unidad = rs.getString("unidad_medida");
                    String impuesto = rs.getString("impuesto");
                    String servicioBD = rs.getString("servicio");
                    byte[] imagenBytes = rs.getBytes("imagen");

                    // The stored codigo takes priority over the typed text, so a barcode entry
                    // becomes the article's code for stock and image steps. A blank stored code
                    // falls back to the typed text.
                    String codigoReal =
                            codigoBD != null && codigoBD.trim().length() > 0
                                    ? codigoBD.trim()
                                    : codigo;

                    // All field updates run on the UI thread. A combo shows 'codigo - nombre' when
                    // the code is in the loaded list, otherwise the bare code, which
                    // obtenerCodigoCombo still returns intact on save.
                    runOnUiThread(() -> {
                        productoExiste = true;
                        codigoActual = codigoReal;

                        txtCodigoLayout.setError(null);
                        lblEstadoProducto.setText("Producto existente: " + (nombre == null ? "" : nombre));

                        txtNombre.setText(nombre != null ? nombre : "");
                        txtRubro.setText(buscarTextoCombo(listaRubros, rubro), false);
                        txtUnidad.setText(buscarTextoCombo(listaUnidades, unidad), false);
                        txtImpuesto.setText(buscarTextoCombo(listaImpuestos, impuesto), false);
                        txtServicio.setText(convertirServicioBDaTexto(servicioBD), false);

                        // An empty or undecodable stored image falls back to the camera
                        // placeholder. This also drops any image picked before the lookup.
                        if (imagenBytes != null && imagenBytes.length > 0) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imagenBytes, 0, imagenBytes.length);

                            if (bitmap != null) {
                                uriImagenActual = null;
                                uriCamaraTemporal = null;
                                // The bitmap is only displayed. With uriImagenActual null, a later
                                // save leaves the stored image column as it is.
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

                        // Stock is loaded only after codigoActual is set, since
                        // cargarStockDelProducto reads it. Without a warehouse, the stock field
                        // keeps its current text.
                        if (almacenStockSeleccionado.length() > 0) {
                            cargarStockDelProducto();
                        }
                    });

                } else {
                    // Not found: the form is prepared for a new product keyed by the typed code.
                    // Previously loaded data, stock and image are all cleared.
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
                        txtStock.setText("");
                        eliminarImagen();
                    });
                }

            } catch (Exception e) {
                // Any query error, including one raised while reading the row, shows the driver's
                // message and leaves the form as it was.
                runOnUiThread(() -> Toast.makeText(this, "Error buscando producto: " + e.getMessage(), Toast.LENGTH_LONG).show());

            } finally {
                try {
                    if (rs != null) rs.close();
                } catch (Exception ignored) {
                }

                try {
                    if (ps != null) ps.close();
                } catch (Exception ignored) {
                }

                try {
                    if (connection != null) connection.close();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Turns a stored code into the combo's display text by a case-insensitive match. Example: 'ud'
     * with an item 'UD - Unidad' gives 'UD - Unidad'. A code not in the list comes back trimmed as
     * it is, and null gives an empty string.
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

    // ================= GUARDAR =================

    private void guardarRegistro() {
        // The combo values go through obtenerCodigoCombo, so only the code part of 'codigo -
        // nombre' is saved.
        String codigo = obtenerTexto(txtCodigo);
        String nombre = obtenerTexto(txtNombre);
        String rubro = obtenerCodigoCombo(txtRubro);
        String unidad = obtenerCodigoCombo(txtUnidad);
        String impuesto = obtenerCodigoCombo(txtImpuesto);
        String servicioTexto = obtenerTexto(txtServicio);
        String stockTexto = obtenerTexto(txtStock);

        // Fields are checked in form order; the first missing one gets an error and stops the
        // save. Only a lookup also clears the code field's error; errors on the other fields stay
        // until resetearFormulario clears them.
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

        // A stock value needs a warehouse. With an empty stock field, the article is saved alone.
        if (stockTexto.length() > 0 && almacenStockSeleccionado.length() == 0) {
            Toast.makeText(this, "Seleccione un almacén para guardar stock", Toast.LENGTH_LONG).show();
            seleccionarAlmacenParaStock();
            return;
        }

        // The button is disabled and a non-cancelable progress dialog is shown, so a second save
        // cannot start while this one runs. Every exit path below re-enables the button.
        btnGuardar.setEnabled(false);
        mostrarLoadingGuardando();

        new Thread(() -> {
            Connection connection = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();

                // With no connection, the dialog and the button are restored here before
                // returning, because the finally block only deals with the connection.
                if (connection == null) {
                    runOnUiThread(() -> {
                        ocultarLoadingGuardando();
                        btnGuardar.setEnabled(true);
                        Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show();
                    });
                    return;
                }

                // The article and stock writes share one transaction. A failure in either,
                // including an unparseable stock value, rolls back both.
                connection.setAutoCommit(false);

                byte[] imagenBytes = null;

                // Only a newly picked image is compressed. Otherwise imagenBytes stays null, and
                // an update keeps the stored image.
                if (uriImagenActual != null) {
                    imagenBytes = convertirImagenMax70KB(uriImagenActual);
                }

                String servicioBD = convertirServicioTextoABD(servicioTexto);

                // The code is passed through CrearProductoFotoPrecioStockActivity.codigoArticulo
                // on this connection. Its result keys both the article and the stock row.
                String codigoArticulo = CrearProductoFotoPrecioStockActivity.codigoArticulo(connection, codigo);

                upsertArticulo(connection, codigoArticulo, nombre, rubro, unidad, impuesto, servicioBD, imagenBytes);

                if (stockTexto.length() > 0 && almacenStockSeleccionado.length() > 0) {
                    upsertStock(connection, codigoArticulo, unidad, stockTexto);
                }

                connection.commit();

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this, "Producto guardado correctamente", Toast.LENGTH_SHORT).show();
                    // On success the whole form is cleared, but the selected warehouse stays for
                    // the next product.
                    resetearFormulario();
                });

            } catch (Exception e) {
                // Rollback errors are ignored, so the toast shows the original error.
                try {
                    if (connection != null) connection.rollback();
                } catch (Exception ignored) {
                }

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this, "Error guardando: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });

            } finally {
                try {
                    // Autocommit is restored before the connection is closed.
                    if (connection != null) connection.setAutoCommit(true);
                } catch (Exception ignored) {
                }

                try {
                    if (connection != null) connection.close();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * The entered value replaces the balance rather than adding to it: a row at 10 with 4 entered
     * ends at 4. When no row exists for this article, branch and warehouse, one is inserted with
     * lote '0' and vencimiento 'NO'.
     */
    private void upsertStock(Connection connection, String codigo, String unidad, String stockTexto) throws Exception {
        // The value is parsed before any SQL runs, so bad input throws without touching the stock
        // table.
        double saldo = convertirDouble(stockTexto);

        if (!existeStock(connection, codigo)) {
            String sql =
                    "INSERT INTO stock(articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) " +
                            "VALUES(?, '0', ?, ?, ?, ?, 'NO')";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setDouble(2, saldo);
            ps.setString(3, unidad);
            ps.setString(4, ConectionHelper.lsucursal_CBMPS);
            ps.setString(5, almacenStockSeleccionado);
            ps.executeUpdate();
            ps.close();

        } else {
            String sql =
                    "UPDATE stock SET saldo = ?, unidad = ? " +
                            "WHERE articulo = ? AND lote = '0' AND sucursal = ? AND almacen = ?";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setDouble(1, saldo);
            ps.setString(2, unidad);
            ps.setString(3, codigo);
            ps.setString(4, ConectionHelper.lsucursal_CBMPS);
            ps.setString(5, almacenStockSeleccionado);
            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Counts rows with the same key the upsert uses and returns true when at least one exists. It
     * uses the caller's connection and leaves it open.
     */
    private boolean existeStock(Connection connection, String codigo) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT COUNT(*) FROM stock WHERE articulo = ? AND lote = '0' AND sucursal = ? AND almacen = ?";

            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, ConectionHelper.lsucursal_CBMPS);
            ps.setString(3, almacenStockSeleccionado);
            rs = ps.executeQuery();

            return rs.next() && rs.getInt(1) > 0;

        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {
            }

            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Inserts a new active article or updates the existing one on the given connection. It neither
     * commits nor closes the connection.
     */
    private void upsertArticulo(
            Connection connection,
            String codigo,
            String nombre,
            String rubro,
            String unidad,
            String impuesto,
            String servicioBD,
            byte[] imagenBytes
    ) throws Exception {

        // Existence is checked by barcode OR code and the update below matches codigo only; the
        // save resolves a barcode to the article's code first, so the update finds its row.
        if (!existeArticulo(connection, codigo)) {
            // identificador is computed inside the insert as the current maximum plus one, which
            // gives 1 on an empty table. The barcode is stored empty, and the remaining columns
            // get fixed defaults.
            String sql =
                    "INSERT INTO articulos2 (" +
                            "identificador, codigo, codigo_barra, lote, nombre_articulo, nombre_ingles, " +
                            "descripcion, numero_pieza, codigo_origen, edicion, nombre_origen, " +
                            "rubro, unidad_medida, impuesto, servicio, marca, familia, " +
                            "agrupacion_familia, linea, grupo, subgrupo, rubro_impositivo, " +
                            "arancel_aduanero, procedencia, fecha_ingreso, peso_teorico, " +
                            "cantidad_minima, cantidad_minima_venta, referencia, aplicaciones, " +
                            "ubicacion, numero_serie, oferta, dimensiones, largo_total, " +
                            "ancho_total, elevacion, superficie, finca, tomo, folio, " +
                            "ciudad, coordenadas, usar_coordenadas, lado_norte, lado_sur, " +
                            "lado_este, lado_oeste, frente, cuenta_catastro, manzana, " +
                            "status_mat, fraccion, modelo, cantxunidalter, unid_alter, " +
                            "estado, fecha_creacion, hora_creacion, creado_por, proveedor, imagen" +
                            ") VALUES (" +
                            "(SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2), ?, '', '0', ?, " +
                            "'', '', '', '', '', '', ?, ?, ?, ?, '', '0', '0', '0', '0', '0', '0', '0', '0', " +
                            "GETDATE(), 0, 0, 0, '', '', '', '', '', '', '', '', '', '', '', '', '', '', '', " +
                            "'NO', '', '', '', '', '', '', '', '', '', '', 0, '', 'ACTIVO', GETDATE(), GETDATE(), ?, '6000', ?" +
                            ")";

            // Parameters 1 to 8 are code, name, rubro, unit, tax, service, the creating user from
            // ConectionHelper.lusuario, and the image. A missing image is bound as a VARBINARY
            // null.
            PreparedStatement ps = connection.prepareStatement(sql);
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
                ps.setNull(8, java.sql.Types.VARBINARY);
            }

            ps.executeUpdate();
            ps.close();

        } else {
            String sql;

            // There are two statements so that a null image leaves the imagen column unchanged
            // instead of erasing it. Both reset marca to empty.
            if (imagenBytes != null) {
                sql =
                        "UPDATE articulos2 SET nombre_articulo=?, rubro=?, unidad_medida=?, impuesto=?, " +
                                "servicio=?, marca='', imagen=? WHERE estado='ACTIVO' AND codigo=?";
            } else {
                sql =
                        "UPDATE articulos2 SET nombre_articulo=?, rubro=?, unidad_medida=?, impuesto=?, " +
                                "servicio=?, marca='' WHERE estado='ACTIVO' AND codigo=?";
            }

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, nombre);
            ps.setString(2, rubro);
            ps.setString(3, unidad);
            ps.setString(4, impuesto);
            ps.setString(5, servicioBD);

            // The code's parameter index shifts with the statement: 7 when the image is bound, 6
            // otherwise.
            if (imagenBytes != null) {
                ps.setBytes(6, imagenBytes);
                ps.setString(7, codigo);
            } else {
                ps.setString(6, codigo);
            }

            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Returns true when an active article has this value as its barcode or its code.
     */
    private boolean existeArticulo(Connection connection, String codigo) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT COUNT(*) FROM articulos2 WHERE estado='ACTIVO' AND (codigo_barra=? OR codigo=?)";

            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, codigo);

            rs = ps.executeQuery();
            return rs.next() && rs.getInt(1) > 0;

        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {
            }

            try {
                if (ps != null) ps.close();
            } catch (Exception ignored) {
            }
        }
    }

    // ================= IMAGEN 70 KB =================

    private byte[] convertirImagenMax70KB(Uri uri) throws Exception {
        // The stream is decoded once here. The image is opened again in corregirOrientacion to
        // read its EXIF tags, because this stream has already been consumed.
        InputStream inputStream = getContentResolver().openInputStream(uri);
        Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);

        if (inputStream != null) inputStream.close();

        bitmapOriginal = corregirOrientacion(uri, bitmapOriginal);

        if (inputStream != null) inputStream.close();

        // A null bitmap, meaning unreadable content, aborts the save through the caller's catch,
        // which rolls back.
        if (bitmapOriginal == null) {
            throw new Exception("Imagen inválida");
        }

        // The target is 70 * 1024 = 71,680 bytes of JPEG.
        int maxKB = 70;
        int targetBytes = maxKB * 1024;

        int ancho = bitmapOriginal.getWidth();
        int alto = bitmapOriginal.getHeight();

        Bitmap bitmap = bitmapOriginal;

        int calidad = 85;

        // The loop first lowers JPEG quality through 85, 75, 65, 55, 45 and 35. Once at 35, it
        // shrinks each side to 85% per round and recompresses. Example: a 4000x3000 photo still
        // too large at quality 35 becomes 3400x2550, then 2890x2167. Once a side drops below 250
        // pixels, quality falls to 25.
        while (true) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, baos);

            byte[] bytes = baos.toByteArray();

            if (bytes.length <= targetBytes) {
                return bytes;
            }

            if (calidad > 35) {
                calidad -= 10;
                continue;
            }

            // The cast truncates: 2167 * 0.85 = 1841.95 gives 1841.
            ancho = (int) (ancho * 0.85);
            alto = (int) (alto * 0.85);

            if (ancho < 250 || alto < 250) {
                calidad = 25;
            }

            // Each round scales the previous, already reduced bitmap.
            bitmap = Bitmap.createScaledBitmap(bitmap, ancho, alto, true);
        }
    }

    /**
     * Reads the EXIF orientation and rotates the bitmap to match for 90, 180 and 270 degrees. Any
     * other value, including a missing tag that defaults to normal, returns the bitmap as given.
     */
    private Bitmap corregirOrientacion(Uri uri, Bitmap bitmap) throws Exception {
        InputStream is = getContentResolver().openInputStream(uri);
        ExifInterface exif = new ExifInterface(is);

        int orientacion = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        );

        if (is != null) is.close();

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

        // Returns a rotated copy; for 90 and 270 degrees the width and height swap.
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

    // ================= FOTO PRODUCTO =================

    private void mostrarMenuImagen() {
        // An image counts as present if one was picked this session or the lookup loaded a stored
        // one.
        boolean tieneImagen = uriImagenActual != null || productoTieneImagenBD;

        if (!tieneImagen) {
            String[] opciones = {
                    "Tomar foto con cámara",
                    "Elegir de galería"
            };

            new AlertDialog.Builder(this)
                    .setTitle("Imagen del producto")
                    .setItems(opciones, (dialog, which) -> {
                        // The indices follow the option arrays. Only the second menu has an index
                        // 2, which removes the image.
                        if (which == 0) solicitarCamara();
                        if (which == 1) abrirGaleria();
                    })
                    .show();

        } else {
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
                        if (which == 2) eliminarImagenDeBase();
                    })
                    .show();
        }
    }

    private void solicitarCamara() {
        // The permission is requested every time; the launcher callback opens the camera when it
        // is granted.
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    private void abrirCamara() {
        try {
            // Captures go into an app-specific folder under getExternalFilesDir. Each file is
            // named by the current time in milliseconds, so captures do not overwrite one another.
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");

            if (!carpeta.exists()) {
                carpeta.mkdirs();
            }

            File archivo = new File(carpeta, "producto_" + System.currentTimeMillis() + ".jpg");

            // The authority must match a FileProvider declared for this package. A mismatch throws
            // and ends in the toast below.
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
        // Opens a content picker limited to image types.
        galeriaLauncher.launch("image/*");
    }

    private void mostrarImagenSeleccionada() {
        try {
            // Padding is removed and crop scaling used so the photo fills the card; eliminarImagen
            // restores the padding for the placeholder icon.
            imgFotoProducto.setPadding(0, 0, 0, 0);
            imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgFotoProducto.setImageURI(uriImagenActual);

        } catch (Exception e) {
            Toast.makeText(this, "No se pudo cargar la imagen", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears only local state and shows the camera placeholder. The stored image is unaffected;
     * only eliminarImagenDeBase removes it.
     */
    private void eliminarImagen() {
        uriImagenActual = null;
        uriCamaraTemporal = null;
        productoTieneImagenBD = false;

        imgFotoProducto.setPadding(18, 18, 18, 18);
        imgFotoProducto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgFotoProducto.setImageResource(android.R.drawable.ic_menu_camera);
    }

    private void eliminarImagenDeBase() {
        // Without a found product there is nothing stored, so only the local image is cleared.
        if (codigoActual.length() == 0 || !productoExiste) {
            eliminarImagen();
            return;
        }

        new Thread(() -> {
            Connection connection = null;
            PreparedStatement ps = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();

                if (connection == null) {
                    runOnUiThread(() -> Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show());
                    return;
                }

                // The update runs at once on its own connection, outside any save transaction, and
                // matches by barcode or code like the lookup. The local image is cleared only
                // after the update succeeds.
                String sql =
                        "UPDATE articulos2 SET imagen = NULL WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

                ps = connection.prepareStatement(sql);
                ps.setString(1, codigoActual);
                ps.setString(2, codigoActual);
                ps.executeUpdate();

                runOnUiThread(() -> {
                    eliminarImagen();
                    Toast.makeText(this, "Imagen eliminada correctamente", Toast.LENGTH_SHORT).show();
                });

            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this, "Error eliminando imagen: " + e.getMessage(), Toast.LENGTH_LONG).show());

            } finally {
                try {
                    if (ps != null) ps.close();
                } catch (Exception ignored) {
                }

                try {
                    if (connection != null) connection.close();
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    // ================= LOADING GUARDANDO =================

    private void mostrarLoadingGuardando() {
        // Posted to the UI thread so it can be called from any thread. It returns if a progress
        // dialog is already showing.
        runOnUiThread(() -> {
            if (dialogGuardando != null && dialogGuardando.isShowing()) return;

            LinearLayout contenedor = new LinearLayout(this);
            contenedor.setOrientation(LinearLayout.VERTICAL);
            contenedor.setGravity(Gravity.CENTER);
            contenedor.setPadding(42, 38, 42, 34);
            contenedor.setBackgroundColor(Color.parseColor("#121826"));

            ProgressBar progressBar = new ProgressBar(this);
            contenedor.addView(progressBar, new LinearLayout.LayoutParams(76, 76));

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

            // The dialog is non-cancelable, so only ocultarLoadingGuardando closes it.
            dialogGuardando = new AlertDialog.Builder(this)
                    .setView(contenedor)
                    .setCancelable(false)
                    .create();

            dialogGuardando.setOnShowListener(d -> {
                if (dialogGuardando.getWindow() != null) {
                    dialogGuardando.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            });

            dialogGuardando.show();
        });
    }

    private void ocultarLoadingGuardando() {
        // Posted to the UI thread; dismiss errors are ignored.
        runOnUiThread(() -> {
            try {
                if (dialogGuardando != null && dialogGuardando.isShowing()) {
                    dialogGuardando.dismiss();
                }
            } catch (Exception ignored) {
            }
        });
    }

    // ================= AUXILIARES =================

    private String convertirServicioTextoABD(String texto) {
        // Maps labels to stored codes: NEUTRAL to N, SERVICIO to S, and SERVICIO NO ALMACENABLE to
        // SN. The fourth label is stored as its own text, unknown text passes through, and null
        // becomes N.
        if (texto == null) return "N";
        if (texto.equals("NEUTRAL")) return "N";
        if (texto.equals("SERVICIO")) return "S";
        if (texto.equals("SERVICIO NO ALMACENABLE")) return "SN";
        if (texto.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";
        return texto;
    }

    private String convertirServicioBDaTexto(String valorBD) {
        // This is the inverse of convertirServicioTextoABD, so each of the four labels round-trips
        // to itself. Unknown values are shown as stored, and null shows NEUTRAL.
        if (valorBD == null) return "NEUTRAL";
        if (valorBD.equals("N")) return "NEUTRAL";
        if (valorBD.equals("S")) return "SERVICIO";
        if (valorBD.equals("SN")) return "SERVICIO NO ALMACENABLE";
        if (valorBD.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";
        return valorBD;
    }

    /**
     * Accepts both decimal styles. '1.234,5', which has a dot and a comma, drops the dots and
     * turns the comma into a point, giving 1234.5. '12,5' gives 12.5, '12.5' parses as is, and
     * null or blank text gives 0.
     */
    private double convertirDouble(String texto) {
        if (texto == null) return 0;

        try {
            String t = texto.trim();

            if (t.length() == 0) return 0;

            if (t.contains(",") && t.contains(".")) {
                t = t.replace(".", "").replace(",", ".");
            } else if (t.contains(",")) {
                t = t.replace(",", ".");
            }

            return Double.parseDouble(t);

        } catch (Exception e) {
            // Unparseable text fails the save rather than storing a balance.
            throw new NumberFormatException("Stock inválido: " + texto);
        }
    }

    private String formatearNumeroSinDecimalesSiNoTiene(String valor) {
        if (valor == null) return "";

        try {
            valor = valor.trim();

            if (valor.length() == 0) return "";

            // A comma is read as the decimal point, and a whole value is shown without decimals.
            // Text that does not parse is returned trimmed.
            double numero = Double.parseDouble(valor.replace(",", "."));

            if (numero == Math.floor(numero)) {
                return String.valueOf((long) numero);
            }

            return String.valueOf(numero);

        } catch (Exception e) {
            return valor;
        }
    }

    /**
     * Returns the text before the first ' - ', so '01 - Bebidas' gives '01'. Text without the
     * separator, such as a bare code, is returned whole.
     */
    private String obtenerCodigoCombo(AutoCompleteTextView combo) {
        String texto = combo.getText() == null ? "" : combo.getText().toString().trim();

        if (texto.contains(" - ")) {
            return texto.substring(0, texto.indexOf(" - ")).trim();
        }

        return texto;
    }

    private String obtenerTexto(TextInputEditText editText) {
        return editText != null && editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    private String obtenerTexto(AutoCompleteTextView editText) {
        return editText != null && editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    /**
     * With limpiarCodigo false the code field is kept, as on a lookup attempted with an empty
     * code. The warehouse selection is not touched.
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
        txtStock.setText("");
        lblEstadoProducto.setText("");
        eliminarImagen();
    }

    /**
     * Clears every field error, all product data and the code, then returns focus to the code
     * field for the next entry.
     */
    private void resetearFormulario() {
        G_CODIGO = "";
        txtCodigoLayout.setError(null);
        txtNombreLayout.setError(null);
        txtRubroLayout.setError(null);
        txtUnidadLayout.setError(null);
        txtImpuestoLayout.setError(null);
        txtStockLayout.setError(null);
        txtServicioLayout.setError(null);

        resetearDatosProducto(true);
        txtCodigo.requestFocus();
    }

    /**
     * Combo entry holding the code used for saving, the name for display, and the branch for
     * warehouses; the branch is empty for the other combos.
     */
    private static class ComboItem {
        String codigo;
        String nombre;
        String sucursal;

        ComboItem(String codigo, String nombre) {
            this(codigo, nombre, "");
        }

        ComboItem(String codigo, String nombre, String sucursal) {
            this.codigo = codigo;
            this.nombre = nombre;
            this.sucursal = sucursal;
        }

        @Override
        public String toString() {
            // Adapters display this format, and buscarTextoCombo and obtenerCodigoCombo rely on
            // it.
            return codigo + " - " + nombre;
        }
    }
}
