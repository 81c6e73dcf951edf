/*
 * Lets the user create or edit a product by its code, together with four price lists and a photo.
 * The code comes from typing, the ZXing scanner or an intent extra, and is looked up in the SQL
 * database on a background thread; the result is posted back with runOnUiThread to fill the form.
 * Saving writes the article and its prices in one transaction. The branch and warehouse are kept
 * in static fields of ConectionHelper, and every price query and write reads them, so they are set
 * before any combo or price work starts: either from intent extras or from a warehouse picker
 * shown at start. A new photo is taken from the camera or gallery through activity-result
 * launchers and is only rotated and recompressed to at most 70 KB when the record is saved.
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class CrearProductoFotoActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by the whole process. It holds the code last passed in or scanned,
     * and is set to "" when a scan starts or the form is reset.
     */
    public static String G_CODIGO = "";

    /**
     * When this extra is true, the warehouse picker is skipped and the branch and warehouse extras
     * are used. The code field is locked, and a successful save ends the activity with RESULT_OK
     * and EXTRA_CODIGO_GUARDADO.
     */
    public static final String EXTRA_DESDE_INVENTARIO_AR = "samm_extra_desde_inventario_ar";
    public static final String EXTRA_CODIGO_INICIAL = "samm_extra_codigo_inicial";
    public static final String EXTRA_SUCURSAL = "samm_extra_sucursal";
    public static final String EXTRA_ALMACEN = "samm_extra_almacen";
    /**
     * Result extra holding the code text from the field at save time, which may be a barcode
     * rather than the internal code.
     */
    public static final String EXTRA_CODIGO_GUARDADO = "samm_extra_codigo_guardado";

    /**
     * The layout wrappers carry the validation error messages, and the code layout also carries
     * the scan end icon.
     */
    private TextInputLayout txtCodigoLayout;
    private TextInputLayout txtNombreLayout;
    private TextInputLayout txtRubroLayout;
    private TextInputLayout txtUnidadLayout;
    private TextInputLayout txtImpuestoLayout;
    private TextInputLayout txtServicioLayout;

    private TextInputEditText txtCodigo;
    private TextInputEditText txtNombre;
    private AutoCompleteTextView txtRubro;
    private AutoCompleteTextView txtUnidad;
    private AutoCompleteTextView txtImpuesto;
    private AutoCompleteTextView txtServicio;
    private TextInputEditText txtPrecio1;
    private TextInputEditText txtPrecio2;
    private TextInputEditText txtPrecio3;
    private TextInputEditText txtPrecio4;

    private TextView lblEstadoProducto;

    private MaterialCardView cardFotoProducto;
    private ImageView imgFotoProducto;

    private MaterialButton btnGuardar;
    private MaterialButton btnCancelar;

    /**
     * URI of a photo picked or captured but not yet saved. It is null when the shown image came
     * from the database or when there is no image. Only this URI is compressed and written on
     * save.
     */
    private Uri uriImagenActual = null;
    /**
     * FileProvider URI handed to the camera. It becomes the current image only if the capture
     * reports success.
     */
    private Uri uriCamaraTemporal = null;
    /**
     * Code of the loaded product: the internal code when the lookup found a row, otherwise the
     * code as typed. eliminarImagenDeBase uses it as its key.
     */
    private String codigoActual = "";

    /**
     * Set only by a lookup that found an active article. It gates the database image delete;
     * saving checks existence again on its own.
     */
    private boolean productoExiste = false;
    /**
     * True when the shown image was decoded from the database blob. With uriImagenActual it
     * decides whether the image menu offers the delete option.
     */
    private boolean productoTieneImagenBD = false;
    /**
     * The picker's dismiss listener reads this flag and finishes the activity if no warehouse was
     * chosen when the dialog closes.
     */
    private boolean almacenSeleccionadoInicial = false;
    private boolean abiertoDesdeInventarioAR = false;
    /**
     * Makes sure the code from the intent triggers a lookup at most once.
     */
    private boolean codigoInicialProcesado = false;

    private String codigoInicialIntent = "";
    /**
     * Both values stay "0" when the extras are missing or blank.
     */
    private String sucursalEntrada = "0";
    private String almacenEntrada = "0";

    /**
     * Each list is replaced whole on a background thread and then read on the UI thread. Item
     * codes are the first query column; for taxes that column is the percentage.
     */
    private ArrayList<ComboItem> listaRubros = new ArrayList<>();
    private ArrayList<ComboItem> listaUnidades = new ArrayList<>();
    private ArrayList<ComboItem> listaImpuestos = new ArrayList<>();
    private ArrayList<ComboItem> listaAlmacenes = new ArrayList<>();
    /**
     * Kept so ocultarLoadingGuardando can dismiss the same dialog and mostrarLoadingGuardando can
     * avoid stacking a second one.
     */
    private AlertDialog dialogGuardando;

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires. The camera opens only when permission is granted.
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
     * On success the temporary URI becomes the current image, and the database-image flag is
     * cleared so the photo is treated as new and written on save. On failure the previous image
     * stays.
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
     * GetContent returns null when the user backs out, and in that case nothing changes.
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
        setContentView(R.layout.activity_crear_producto_foto);

        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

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
        txtPrecio1 = findViewById(R.id.txtPrecio1);
        txtPrecio2 = findViewById(R.id.txtPrecio2);
        txtPrecio3 = findViewById(R.id.txtPrecio3);
        txtPrecio4 = findViewById(R.id.txtPrecio4);

        lblEstadoProducto = findViewById(R.id.lblEstadoProducto);

        cardFotoProducto = findViewById(R.id.cardFotoProducto);
        imgFotoProducto = findViewById(R.id.imgFotoProducto);

        btnGuardar = findViewById(R.id.btnGuardar);
        btnCancelar = findViewById(R.id.btnCancelar);

        // The extras must be read first, because abiertoDesdeInventarioAR picks which start path
        // runs below.
        leerParametrosEntrada();
        // The fixed service list needs no database, so it is filled right away.
        cargarComboServicio();

        if (abiertoDesdeInventarioAR) {
            // The static branch and warehouse are set before cargarCombosDesdeSQL, because its
            // follow-up lookup reads prices for this warehouse.
            ConectionHelper.lsucursal_CBMPS = sucursalEntrada;
            ConectionHelper.lalmacen_CBMPS = almacenEntrada;
            almacenSeleccionadoInicial = true;
            mostrarCodigoInicialEnPantalla();
            // Loading the combos also runs the lookup for the initial code once the adapters
            // exist.
            cargarCombosDesdeSQL();
        } else {
            // The picker loads the combos itself after a warehouse is chosen, or finishes the
            // activity.
            mostrarSelectorAlmacenInicial();
        }

        txtCodigoLayout.setEndIconOnClickListener(v -> iniciarEscaner());

        cardFotoProducto.setOnClickListener(v -> mostrarMenuImagen());

        btnGuardar.setOnClickListener(v -> guardarRegistro());

        // When opened from inventory, cancel returns RESULT_CANCELED to the caller; otherwise it
        // only clears the form and the screen stays open.
        btnCancelar.setOnClickListener(v -> {
            if (abiertoDesdeInventarioAR) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                resetearFormulario();
            }
        });

        // Any editor action, such as pressing enter or done on the keyboard, starts a lookup.
        // Returning false leaves the default action handling in place.
        txtCodigo.setOnEditorActionListener((v, actionId, event) -> {
            buscarProductoEnBase();
            return false;
        });
    }

    /**
     * Reads the caller's options. The code is trimmed but may end up empty. A blank branch or
     * warehouse keeps the "0" default.
     */
    private void leerParametrosEntrada() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        abiertoDesdeInventarioAR = intent.getBooleanExtra(EXTRA_DESDE_INVENTARIO_AR, false);

        String codigo = intent.getStringExtra(EXTRA_CODIGO_INICIAL);
        if (codigo != null) {
            codigoInicialIntent = codigo.trim();
        }

        String sucursal = intent.getStringExtra(EXTRA_SUCURSAL);
        if (sucursal != null && sucursal.trim().length() > 0) {
            sucursalEntrada = sucursal.trim();
        }

        String almacen = intent.getStringExtra(EXTRA_ALMACEN);
        if (almacen != null && almacen.trim().length() > 0) {
            almacenEntrada = almacen.trim();
        }
    }

    /**
     * Locks the code supplied by the caller: the field cannot be focused or clicked, and the scan
     * icon is hidden. The lookup itself waits for procesarCodigoInicialSiCorresponde, after the
     * combos load.
     */
    private void mostrarCodigoInicialEnPantalla() {
        if (codigoInicialIntent.length() == 0) {
            return;
        }

        G_CODIGO = codigoInicialIntent;
        txtCodigo.setText(codigoInicialIntent);
        txtCodigo.setSelection(txtCodigo.getText().length());
        txtCodigo.setFocusable(false);
        txtCodigo.setFocusableInTouchMode(false);
        txtCodigo.setClickable(false);
        txtCodigoLayout.setEndIconVisible(false);

        lblEstadoProducto.setText("Código detectado. Complete los datos para darlo de alta.");
    }

    /**
     * Runs after the combo adapters are set, so the lookup can turn stored codes into "code -
     * name" display text. The flag is set before the lookup so a later call returns at once.
     */
    private void procesarCodigoInicialSiCorresponde() {
        if (codigoInicialProcesado || codigoInicialIntent.length() == 0) {
            return;
        }

        codigoInicialProcesado = true;
        G_CODIGO = codigoInicialIntent;
        txtCodigo.setText(codigoInicialIntent);
        txtCodigo.setSelection(txtCodigo.getText().length());
        codigoActual = codigoInicialIntent;
        buscarProductoEnBase();
    }

    /**
     * The warehouse query runs on a background thread. consultarComboSQL returns an empty list on
     * a missing connection or an error, so those cases also end in the "no active warehouses"
     * toast and finish. A single warehouse is chosen without a dialog. This picker sets only the
     * warehouse; the branch keeps whatever value ConectionHelper already held.
     */
    private void mostrarSelectorAlmacenInicial() {
        new Thread(() -> {
            listaAlmacenes = consultarComboSQL(
                    "SELECT almacen, nombre_almacen FROM almacenes WHERE estado = 'ACTIVO' ORDER BY nombre_almacen"
            );

            runOnUiThread(() -> {
                if (listaAlmacenes == null || listaAlmacenes.size() == 0) {
                    Toast.makeText(this, "No existen almacenes activos", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // With exactly one active warehouse there is nothing to choose, so it is applied
                // directly and the combos load.
                if (listaAlmacenes.size() == 1) {
                    ComboItem item = listaAlmacenes.get(0);
                    ConectionHelper.lalmacen_CBMPS = item.codigo;
                    almacenSeleccionadoInicial = true;
                    Toast.makeText(this, "Almacén: " + item.toString(), Toast.LENGTH_SHORT).show();
                    cargarCombosDesdeSQL();
                    return;
                }

                // The dialog content is built in code: a header with icon and title, a subtitle
                // and a list of warehouses shown through ComboItem.toString.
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
                subtitulo.setText("El almacén seleccionado se usará para consultar y guardar precios.");
                subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
                subtitulo.setTextSize(14);
                subtitulo.setPadding(0, 0, 0, 18);
                contenedor.addView(subtitulo);

                ListView lista = new ListView(this);
                lista.setDividerHeight(1);
                lista.setBackgroundColor(Color.parseColor("#0F172A"));

                ArrayAdapter<ComboItem> adapter = new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_list_item_1,
                        listaAlmacenes
                );

                lista.setAdapter(adapter);
                contenedor.addView(lista);

                // Not cancelable, so back or an outside touch cannot close it without a choice.
                // CANCELAR clears the flag so closing the dialog ends the activity.
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setView(contenedor)
                        .setCancelable(false)
                        .setNegativeButton("CANCELAR", (d, which) -> {
                            almacenSeleccionadoInicial = false;
                            d.dismiss();
                            finish();
                        })
                        .create();

                // The flag is set before dismiss, so the dismiss listener below does not finish
                // the activity.
                lista.setOnItemClickListener((parent, view, position, id) -> {
                    ComboItem item = listaAlmacenes.get(position);
                    ConectionHelper.lalmacen_CBMPS = item.codigo;
                    almacenSeleccionadoInicial = true;
                    Toast.makeText(this, "Almacén: " + item.toString(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    cargarCombosDesdeSQL();
                });

                // Runs on every close, both item click and CANCELAR, and finishes only when no
                // warehouse was chosen.
                dialog.setOnDismissListener(d -> {
                    if (!almacenSeleccionadoInicial) {
                        finish();
                    }
                });

                // The window background is made transparent so only the container's own background
                // shows. The negative button can only be styled here, because getButton returns
                // null until the dialog is shown.
                dialog.setOnShowListener(d -> {
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(android.graphics.Color.TRANSPARENT)
                        );
                    }
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(Color.parseColor("#93C5FD"));
                });

                dialog.show();
            });
        }).start();
    }

    /**
     * Posts to the UI thread so it can be called from any thread. It returns early if the dialog
     * is already showing, so repeated calls never stack dialogs. It is not cancelable, so only
     * ocultarLoadingGuardando closes it.
     */
    private void mostrarLoadingGuardando() {
        runOnUiThread(() -> {
            if (dialogGuardando != null && dialogGuardando.isShowing()) {
                return;
            }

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

            dialogGuardando = new AlertDialog.Builder(this)
                    .setView(contenedor)
                    .setCancelable(false)
                    .create();

            dialogGuardando.setOnShowListener(d -> {
                if (dialogGuardando.getWindow() != null) {
                    dialogGuardando.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT)
                    );
                }
            });

            dialogGuardando.show();
        });
    }

    /**
     * Any exception thrown while dismissing is ignored, so hiding the dialog never fails the save
     * callback that calls it.
     */
    private void ocultarLoadingGuardando() {
        runOnUiThread(() -> {
            try {
                if (dialogGuardando != null && dialogGuardando.isShowing()) {
                    dialogGuardando.dismiss();
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * The four labels are display text; convertirServicioTextoABD maps them to stored values.
     * Passing false to setText sets NEUTRAL as the default without opening the filter dropdown.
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
        txtServicio.setText("NEUTRAL", false);
    }

    /**
     * Runs the three combo queries one after another on one background thread, each with its own
     * connection. It then sets the adapters on the UI thread and only then processes the initial
     * code, so a lookup never runs before the combo lists are filled.
     */
    private void cargarCombosDesdeSQL() {
        new Thread(() -> {
            listaRubros = consultarComboSQL(
                    "SELECT codigo, nombre_rubro FROM rubros WHERE estado = 'ACTIVO' ORDER BY nombre_rubro"
            );

            listaUnidades = consultarComboSQL(
                    "SELECT codigo, nombre_unidad FROM unidad WHERE estado = 'ACTIVO' ORDER BY nombre_unidad"
            );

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

                procesarCodigoInicialSiCorresponde();
            });
        }).start();
    }

    /**
     * Column 1 becomes the item code and column 2 its name. Rows with a null or blank code are
     * dropped, and a null name becomes "". On a missing connection or any error it returns the
     * items collected so far, possibly none, so it never returns null.
     */
    private ArrayList<ComboItem> consultarComboSQL(String sql) {
        ArrayList<ComboItem> lista = new ArrayList<>();

        Connection connection = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                return lista;
            }

            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();

            while (rs.next()) {
                String codigo = rs.getString(1);
                String nombre = rs.getString(2);

                if (codigo != null && codigo.trim().length() > 0) {
                    lista.add(new ComboItem(
                            codigo.trim(),
                            nombre == null ? "" : nombre.trim()
                    ));
                }
            }

        } catch (Exception ignored) {
        } finally {
            // Each close is wrapped on its own, so a failure closing the result set does not skip
            // closing the statement and the connection.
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
     * Clears G_CODIGO and starts the ZXing scanner for all code formats with camera 0 and a beep.
     * The result arrives in onActivityResult.
     */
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // are passed to super. Null contents mean the scan was cancelled, and the form is left as
        // it was.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            if (result.getContents() != null) {
                G_CODIGO = result.getContents();
                txtCodigo.setText(G_CODIGO);
                txtCodigo.setSelection(txtCodigo.getText().length());
                buscarProductoEnBase();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty code shows an error and clears the product fields but keeps the code text.
     * Otherwise one background thread opens a connection, finds the first active article whose
     * barcode or internal code equals the input, reads its four prices on that same connection,
     * and posts one UI update. If no article matches, the form switches to new-product state with
     * codigoActual set to the typed code.
     */
    private void buscarProductoEnBase() {
        String codigo = obtenerTexto(txtCodigo);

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
                    runOnUiThread(() -> Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show());
                    return;
                }

                String sql =
                        "SELECT TOP 1 codigo, codigo_barra, nombre_articulo, rubro, unidad_medida, " +
                        "impuesto, servicio, imagen " +
                        "FROM articulos2 " +
                        "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

                // The same value is bound to both placeholders, so the input may match either the
                // barcode column or the internal code column.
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
                    // Read as raw bytes; a null column gives null, which takes the placeholder
                    // path below.
                    byte[] imagenBytes = rs.getBytes("imagen");

                    // Se prefiere el código interno del artículo sobre el código de barras leído
                    String codigoEncontrado = codigo;
                    if (codigoBD != null && codigoBD.trim().length() != 0) {
                        codigoEncontrado = codigoBD.trim();
                    }

                    // Prices are keyed by internal code and by the current static warehouse. A
                    // missing row or a failed query gives "", so that price field is left blank.
                    String precio1 = obtenerPrecio(connection, codigoEncontrado, "1");
                    String precio2 = obtenerPrecio(connection, codigoEncontrado, "2");
                    String precio3 = obtenerPrecio(connection, codigoEncontrado, "3");
                    String precio4 = obtenerPrecio(connection, codigoEncontrado, "4");

                    final String codigoFinal = codigoEncontrado;

                    runOnUiThread(() -> {
                        productoExiste = true;
                        codigoActual = codigoFinal;

                        txtCodigoLayout.setError(null);
                        lblEstadoProducto.setText("Producto existente: " + (nombre == null ? "" : nombre));

                        txtNombre.setText(nombre != null ? nombre : "");
                        // A stored code found in the loaded list is shown as "code - name";
                        // otherwise the bare code is shown. For example rubro "12" with item
                        // ("12", "Bebidas") shows "12 - Bebidas", and obtenerCodigoCombo turns it
                        // back into "12" on save.
                        txtRubro.setText(buscarTextoCombo(listaRubros, rubro), false);
                        txtUnidad.setText(buscarTextoCombo(listaUnidades, unidad), false);
                        txtImpuesto.setText(buscarTextoCombo(listaImpuestos, impuesto), false);
                        txtServicio.setText(convertirServicioBDaTexto(servicioBD), false);

                        txtPrecio1.setText(precio1);
                        txtPrecio2.setText(precio2);
                        txtPrecio3.setText(precio3);
                        txtPrecio4.setText(precio4);

                        // decodeByteArray returns null for bytes it cannot decode, and such data
                        // is then shown like no image, with the placeholder.
                        if (imagenBytes != null && imagenBytes.length > 0) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(imagenBytes, 0, imagenBytes.length);

                            if (bitmap != null) {
                                // Clearing both URIs means a save will not rewrite the blob unless
                                // a new photo is picked, because the update without an image
                                // leaves the imagen column alone.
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
                    // Nothing matched: the fields are cleared, the service type goes back to
                    // NEUTRAL, and the code field keeps the typed code for the insert.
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
                        txtPrecio1.setText("");
                        txtPrecio2.setText("");
                        txtPrecio3.setText("");
                        txtPrecio4.setText("");

                        eliminarImagen();
                    });
                }

            } catch (Exception e) {
                // Errors only show a toast; the form keeps whatever it held before.
                runOnUiThread(() ->
                        Toast.makeText(this, "Error buscando producto: " + e.getMessage(), Toast.LENGTH_LONG).show()
                );
            } finally {
                // The result set, statement and connection are closed after every outcome,
                // including the early return when there is no connection.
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
     * Returns the price for list "1" to "4" of one article in the current static warehouse,
     * restricted to lot '0' and rows whose equipo is null or empty. It uses the caller's
     * connection and does not close it. A missing row or any error gives "".
     */
    private String obtenerPrecio(Connection connection, String codigo, String lista) {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT TOP 1 precio FROM precios " +
                    "WHERE articulo = ? AND lista = ? AND lote = '0' " +
                    "AND almacen = ? AND COALESCE(equipo,'') = ''";

            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, lista);
            ps.setString(3, ConectionHelper.lalmacen_CBMPS);
            rs = ps.executeQuery();

            if (rs.next()) {
                // For example a stored "150.00" is shown as "150" and "12.5" as "12.5".
                return formatearPrecioSinDecimalesSiNoTiene(rs.getString("precio"));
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
        }

        return "";
    }

    /**
     * Compares the trimmed code with each item's code, ignoring case, and returns the first match
     * as "code - name". With no match it returns the trimmed code, and with null it returns "".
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

    /**
     * The option index from setItems follows array order, so the two lists share indexes 0 and 1,
     * and index 2, delete, exists only when an image is present.
     */
    private void mostrarMenuImagen() {
        boolean tieneImagen = uriImagenActual != null || productoTieneImagenBD;

        if (!tieneImagen) {
            String[] opciones = {
                    "Tomar foto con cámara",
                    "Elegir de galería"
            };

            new AlertDialog.Builder(this)
                    .setTitle("Imagen del producto")
                    .setItems(opciones, (dialog, which) -> {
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

    /**
     * The permission launcher's callback opens the camera only when permission is granted; if it
     * was granted before, the callback gets true without a prompt.
     */
    private void solicitarCamara() {
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    /**
     * Creates a uniquely named file, using the current milliseconds, under imagenes_samm in the
     * app's external files directory. It then exposes the file through a FileProvider whose
     * authority is the package name plus ".fileprovider"; that authority must match a provider
     * declared in the manifest, or getUriForFile throws and the error toast is shown.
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
     * Shows the picked URI as it is; rotation and compression happen only in
     * convertirImagenMax70KB at save time.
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
     * Changes only local state and the view: it clears both URIs and the database flag and shows
     * the camera placeholder with padding. The stored blob is not touched.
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
     * For a product not found in the database, or with no code, it only clears the image locally.
     * Otherwise it sets imagen to NULL on every active row whose barcode or code equals
     * codigoActual, and clears the view only after that update succeeds.
     */
    private void eliminarImagenDeBase() {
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

                String sql =
                        "UPDATE articulos2 SET imagen = NULL " +
                        "WHERE estado = 'ACTIVO' AND (codigo_barra = ? OR codigo = ?)";

                ps = connection.prepareStatement(sql);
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
     * Validates the fields in order and stops at the first empty one, setting that field's error.
     * The combos are reduced to their codes by obtenerCodigoCombo, while the service keeps its
     * display text until convertirServicioTextoABD.
     */
    private void guardarRegistro() {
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

        // The button is disabled and the loading dialog shown before the thread starts. Every exit
        // path below hides the dialog and enables the button again.
        btnGuardar.setEnabled(false);
        mostrarLoadingGuardando();

        new Thread(() -> {
            Connection connection = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();

                if (connection == null) {
                    runOnUiThread(() -> {
                        ocultarLoadingGuardando();
                        btnGuardar.setEnabled(true);
                        Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show();
                    });
                    return;
                }

                // With auto-commit off, the article write and the four price writes commit
                // together, or are all rolled back by the catch below.
                connection.setAutoCommit(false);

                byte[] imagenBytes = null;

                // Only a newly picked photo is compressed. With null bytes, an update leaves the
                // stored image unchanged and an insert stores NULL.
                if (uriImagenActual != null) {
                    imagenBytes = convertirImagenMax70KB(uriImagenActual);
                }

                String servicioBD = convertirServicioTextoABD(servicioTexto);

                upsertArticulo(connection, codigo, nombre, rubro, unidad, impuesto, servicioBD, imagenBytes);

                // Called after upsertArticulo on the same connection, inside the same open
                // transaction; its result is the article key for all four price rows.
                String codigoPrecio = CrearProductoFotoPrecioStockActivity.codigoArticulo(connection, codigo);

                // Blank, unparseable or non-positive prices are skipped by upsertPrecio, so
                // clearing a field never deletes or zeroes an existing price.
                upsertPrecio(connection, "1", codigoPrecio, nombre, unidad, obtenerTexto(txtPrecio1));
                upsertPrecio(connection, "2", codigoPrecio, nombre, unidad, obtenerTexto(txtPrecio2));
                upsertPrecio(connection, "3", codigoPrecio, nombre, unidad, obtenerTexto(txtPrecio3));
                upsertPrecio(connection, "4", codigoPrecio, nombre, unidad, obtenerTexto(txtPrecio4));

                connection.commit();

                runOnUiThread(() -> {
                    ocultarLoadingGuardando();
                    btnGuardar.setEnabled(true);
                    Toast.makeText(this, "Producto guardado correctamente", Toast.LENGTH_SHORT).show();

                    // When opened from inventory, the activity returns the typed code to the
                    // caller and closes; otherwise the form is cleared for the next product.
                    if (abiertoDesdeInventarioAR) {
                        Intent resultado = new Intent();
                        resultado.putExtra(EXTRA_CODIGO_GUARDADO, codigo);
                        setResult(RESULT_OK, resultado);
                        finish();
                    } else {
                        resetearFormulario();
                    }
                });

            } catch (Exception e) {
                // Errors during rollback are ignored so the toast still shows the original
                // exception message.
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
                // Auto-commit is restored before the connection is closed, whether the save
                // succeeded or failed.
                try {
                    if (connection != null) {
                        connection.setAutoCommit(true);
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Inserts when no active row matches the code as barcode or internal code, otherwise updates.
     * The insert fills most columns with blank or zero defaults and computes identificador inside
     * the statement as the current maximum plus one. It stores the code in codigo with an empty
     * codigo_barra, records lusuario as creator and binds eight placeholders: code, name,
     * category, unit, tax, service, user, image. Exceptions propagate to guardarRegistro so the
     * transaction rolls back.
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

        boolean existe = existeArticulo(connection, codigo);

        if (!existe) {
            String sql =
                    "INSERT INTO articulos2 (identificador, codigo, codigo_barra, lote, nombre_articulo, " +
                    "nombre_ingles, descripcion, numero_pieza, codigo_origen, edicion, nombre_origen, " +
                    "rubro, unidad_medida, impuesto, servicio, marca, familia, agrupacion_familia, " +
                    "linea, grupo, subgrupo, rubro_impositivo, arancel_aduanero, procedencia, " +
                    "fecha_ingreso, peso_teorico, cantidad_minima, cantidad_minima_venta, " +
                    "referencia, aplicaciones, ubicacion, numero_serie, oferta, dimensiones, " +
                    "largo_total, ancho_total, elevacion, superficie, finca, tomo, folio, " +
                    "ciudad, coordenadas, usar_coordenadas, lado_norte, lado_sur, lado_este, " +
                    "lado_oeste, frente, cuenta_catastro, manzana, status_mat, fraccion, modelo, " +
                    "cantxunidalter, unid_alter, estado, fecha_creacion, hora_creacion, " +
                    "creado_por, proveedor, imagen) VALUES (" +
                    "(SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2), " +
                    "?, '', '0', ?, '', '', '', '', '', '', ?, ?, ?, ?, " +
                    "'', '0', '0', '0', '0', '0', '0', '0', '0', GETDATE(), 0, 0, 0, " +
                    "'', '', '', '', '', '', '', '', '', '', '', '', '', '', '', 'NO', " +
                    "'', '', '', '', '', '', '', '', '', '', 0, '', " +
                    "'ACTIVO', GETDATE(), GETDATE(), ?, '6000', ?" +
                    ")";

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
                // An image column with no new photo is bound as a typed VARBINARY null, so the
                // inserted row has no image.
                ps.setNull(8, java.sql.Types.VARBINARY);
            }

            ps.executeUpdate();
            ps.close();

        } else {
            // The update has two forms so the imagen column is written only when new bytes exist;
            // the other form leaves the stored image as it is.
            String sql;

            if (imagenBytes != null) {
                sql =
                        "UPDATE articulos2 SET nombre_articulo=?, rubro=?, unidad_medida=?, impuesto=?, " +
                                "servicio=?, marca='', imagen=? " +
                                "WHERE estado='ACTIVO' AND codigo=?";
            } else {
                sql =
                        "UPDATE articulos2 SET nombre_articulo=?, rubro=?, unidad_medida=?, impuesto=?, " +
                                "servicio=?, marca='' " +
                                "WHERE estado='ACTIVO' AND codigo=?";
            }

            // The update's WHERE matches only the codigo column, so the value returned here, not
            // the typed code, selects the row to change.
            String codigoInterno = CrearProductoFotoPrecioStockActivity.codigoArticulo(connection, codigo);

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, nombre);
            ps.setString(2, rubro);
            ps.setString(3, unidad);
            ps.setString(4, impuesto);
            ps.setString(5, servicioBD);

            // Without an image, the code placeholder moves from index 7 to index 6.
            if (imagenBytes != null) {
                ps.setBytes(6, imagenBytes);
                ps.setString(7, codigoInterno);
            } else {
                ps.setString(6, codigoInterno);
            }

            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Counts active rows whose barcode or internal code equals the value; any count above zero
     * means the article exists. SQL errors propagate to the caller's transaction.
     */
    private boolean existeArticulo(Connection connection, String codigo) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String sql = "SELECT COUNT(*) FROM articulos2 WHERE estado='ACTIVO' AND (codigo_barra=? OR codigo=?)";
            ps = connection.prepareStatement(sql);
            ps.setString(1, codigo);
            ps.setString(2, codigo);
            rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getInt(1) > 0;
            }

            return false;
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
     * Parses the price with convertirDouble and returns without writing when the result is 0 or
     * less. Otherwise it inserts or updates the row for this list, article, current static
     * warehouse, lot '0' and empty equipo, the same key used by existePrecio and obtenerPrecio.
     * Both writes store a fixed price type 'F', percentage 0 and VAT-included 'S'; the insert also
     * records the static branch and the user.
     */
    private void upsertPrecio(
            Connection connection,
            String lista,
            String codigo,
            String nombre,
            String unidad,
            String precioTexto
    ) throws Exception {

        double precio = convertirDouble(precioTexto);

        if (precio <= 0) {
            return;
        }

        boolean existe = existePrecio(connection, lista, codigo);

        if (!existe) {
            String sql =
                    "INSERT INTO precios (lista, articulo, nombre, descripcion, lote, unidad, marca, almacen, " +
                    "tipo_precio, porcentaje, iva_incluido, precio, marcar, mxdesc, equipo, " +
                    "fecha_creacion, hora_creacion, creado_por, sucursal, nombre_sucursal) VALUES (" +
                    "?, ?, ?, '', '0', ?, '', ?, 'F', 0, 'S', ?, '', 0, '', GETDATE(), GETDATE(), ?, ?, ''" +
                    ")";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, lista);
            ps.setString(2, codigo);
            ps.setString(3, nombre);
            ps.setString(4, unidad);
            ps.setString(5, ConectionHelper.lalmacen_CBMPS);
            ps.setDouble(6, precio);
            ps.setString(7, ConectionHelper.lusuario);
            ps.setString(8, ConectionHelper.lsucursal_CBMPS);
            ps.executeUpdate();
            ps.close();

        } else {
            String sql =
                    "UPDATE precios SET precio=?, tipo_precio='F', porcentaje=0, unidad=?, " +
                    "iva_incluido='S', marcar='', mxdesc=0, equipo='', nombre=?, " +
                    "fecha_modificacion=GETDATE(), hora_modificacion=GETDATE(), modificado_por=? " +
                    "WHERE lista=? AND almacen=? AND articulo=? AND lote='0' AND COALESCE(equipo,'')=''";

            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setDouble(1, precio);
            ps.setString(2, unidad);
            ps.setString(3, nombre);
            ps.setString(4, ConectionHelper.lusuario);
            ps.setString(5, lista);
            ps.setString(6, ConectionHelper.lalmacen_CBMPS);
            ps.setString(7, codigo);
            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Uses the same filter as the price UPDATE, so an existing row found here is exactly the row
     * that update will change.
     */
    private boolean existePrecio(Connection connection, String lista, String codigo) throws Exception {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT COUNT(*) FROM precios " +
                    "WHERE lista=? AND almacen=? AND articulo=? AND lote='0' AND COALESCE(equipo,'')=''";

            ps = connection.prepareStatement(sql);
            ps.setString(1, lista);
            ps.setString(2, ConectionHelper.lalmacen_CBMPS);
            ps.setString(3, codigo);
            rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getInt(1) > 0;
            }

            return false;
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
     * Decodes the full image, applies the EXIF rotation through a second stream, and throws
     * "Imagen inválida" if decoding gave no bitmap. It then re-encodes as JPEG until the result
     * fits in 70 KB: first at quality 85, 75, 65, 55, 45 and 35 (six tries), then by repeatedly
     * scaling both sides by 0.85 at quality 35, dropping to 25 once either side falls below 250
     * pixels.
     */
    private byte[] convertirImagenMax70KB(Uri uri) throws Exception {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        Bitmap bitmapOriginal = BitmapFactory.decodeStream(inputStream);

        if (inputStream != null) {
            inputStream.close();
        }

        bitmapOriginal = corregirOrientacion(uri, bitmapOriginal);

        if (inputStream != null) {
            inputStream.close();
        }

        if (bitmapOriginal == null) {
            throw new Exception("Imagen inválida");
        }

        int ancho = bitmapOriginal.getWidth();
        int alto = bitmapOriginal.getHeight();

        Bitmap bitmap = bitmapOriginal;
        int calidad = 85;

        // Baja la calidad primero y luego reduce el tamaño hasta quedar en 70 KB o menos
        while (true) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, baos);

            byte[] bytes = baos.toByteArray();

            // 70 * 1024 = 71,680 bytes is the size limit for the stored blob.
            if (bytes.length <= 70 * 1024) {
                return bytes;
            }

            if (calidad > 35) {
                calidad -= 10;
            } else {
                // Dimensions are truncated by the int cast and each step scales the previous
                // bitmap, so 1000x800 becomes 850x680, then 722x578.
                ancho = (int) (ancho * 0.85);
                alto = (int) (alto * 0.85);

                if (ancho < 250 || alto < 250) {
                    // Once set to 25, the quality stays there, because 25 is not above 35 and the
                    // loop only scales from then on.
                    calidad = 25;
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, ancho, alto, true);
            }
        }
    }

    /**
     * When both separators appear, dots are taken as thousands marks and the comma as the decimal
     * mark, so "1.234,56" gives 1234.56. A lone comma is a decimal mark, so "12,5" gives 12.5. A
     * lone dot is parsed as is, so "1.234" gives 1.234. Null, blank or unparseable text gives 0.
     */
    private double convertirDouble(String texto) {
        if (texto == null) {
            return 0;
        }

        try {
            texto = texto.trim();

            if (texto.length() == 0) {
                return 0;
            }

            if (texto.contains(",") && texto.contains(".")) {
                texto = texto.replace(".", "").replace(",", ".");
            } else if (texto.contains(",")) {
                texto = texto.replace(",", ".");
            }

            return Double.parseDouble(texto);

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whole numbers lose their fraction: "150.00" gives "150". Others use Double's string form:
     * "12,50" gives "12.5". Text that cannot be parsed is returned trimmed.
     */
    private String formatearPrecioSinDecimalesSiNoTiene(String valor) {
        if (valor == null) {
            return "";
        }

        try {
            valor = valor.trim();

            if (valor.length() == 0) {
                return "";
            }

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
     * Maps the dropdown labels to stored values: NEUTRAL to "N", SERVICIO to "S", SERVICIO NO
     * ALMACENABLE to "SN". The fourth label is stored as its full text. Null gives "N", and any
     * other text, such as a value typed by hand, is stored unchanged.
     */
    private String convertirServicioTextoABD(String texto) {
        if (texto == null) {
            return "N";
        }

        if (texto.equals("NEUTRAL")) return "N";
        if (texto.equals("SERVICIO")) return "S";
        if (texto.equals("SERVICIO NO ALMACENABLE")) return "SN";
        if (texto.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";

        return texto;
    }

    /**
     * The inverse of convertirServicioTextoABD, so "SN" round-trips to "SERVICIO NO ALMACENABLE"
     * and back. Null shows NEUTRAL, and unknown values are shown raw so saving again keeps them.
     */
    private String convertirServicioBDaTexto(String valorBD) {
        if (valorBD == null) {
            return "NEUTRAL";
        }

        if (valorBD.equals("N")) return "NEUTRAL";
        if (valorBD.equals("S")) return "SERVICIO";
        if (valorBD.equals("SN")) return "SERVICIO NO ALMACENABLE";
        if (valorBD.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) return "SERV. NO. ALMACEN. CON PRECIO EDITABLE";

        return valorBD;
    }

    /**
     * Returns the part before the first " - ", so "12 - Bebidas" gives "12" even if the name
     * itself contains " - ". Text without that separator, such as a code typed by hand, is
     * returned whole.
     */
    private String obtenerCodigoCombo(AutoCompleteTextView combo) {
        String texto = combo.getText() == null ? "" : combo.getText().toString().trim();

        if (texto.contains(" - ")) {
            return texto.substring(0, texto.indexOf(" - ")).trim();
        }

        return texto;
    }

    /**
     * Null-safe trimmed text. Both overloads exist because the form mixes TextInputEditText and
     * AutoCompleteTextView fields.
     */
    private String obtenerTexto(TextInputEditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }

        return editText.getText().toString().trim();
    }

    private String obtenerTexto(AutoCompleteTextView editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }

        return editText.getText().toString().trim();
    }

    /**
     * Puts the form in the no-product state: the flags, codigoActual, fields, status label and
     * image are cleared. The code text is kept unless limpiarCodigo is true, so a failed lookup
     * leaves what the user typed.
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
        txtPrecio1.setText("");
        txtPrecio2.setText("");
        txtPrecio3.setText("");
        txtPrecio4.setText("");

        lblEstadoProducto.setText("");

        eliminarImagen();
    }

    /**
     * Reads the EXIF orientation from a fresh stream of the same URI, defaulting to normal. Only
     * the 90, 180 and 270 rotations are applied, by building a rotated, filtered copy; every other
     * value returns the input bitmap unchanged.
     */
    private Bitmap corregirOrientacion(Uri uri, Bitmap bitmap) throws Exception {
        InputStream is = getContentResolver().openInputStream(uri);
        ExifInterface exif = new ExifInterface(is);

        int orientacion = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        );

        if (is != null) {
            is.close();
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
     * Full reset used after a save or cancel when not opened from inventory: it clears the static
     * code, all six field errors and every product field including the code, then focuses the code
     * field for the next entry.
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
     * Holds a code and its display name. toString's "code - name" form is both the dropdown text
     * and the format obtenerCodigoCombo splits to recover the code, so changing one requires
     * changing the other.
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
