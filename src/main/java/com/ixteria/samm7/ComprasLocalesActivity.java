/*
 * Runs the screen where a local purchase is entered: a header (concept, supplier, branch,
 * warehouse, currency, rate, dates), an item editor, a list of items and running tax totals, saved
 * at the end with one CompraLocalRepository.guardar call. Line data can also be imported from a
 * photo or gallery image (decoded, JPEG-compressed, scanned for a 44-digit CDC, then read by
 * FacturaCompraIa), from an XML file, or from an XML downloaded by CDC. Each import is matched
 * against the database by prepararFactura, shown for confirmation, then replaces the current
 * items. Database, decoding and network work run one task at a time on a single background
 * executor, and results are posted back through mainHandler. The detalles list, posicionEdicion
 * and the camera mode flags are touched only from the main thread.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity keeps all view changes on the main thread. Every lookup that touches the database,
 * files or the network is sent to the executor, and the result is delivered through
 * mainHandler.post.
 */
public class ComprasLocalesActivity extends BaseActivity {

    /**
     * Bundle keys used by onSaveInstanceState and restaurarEstado. Only the item list, the edit
     * position and the four dates are written under these keys.
     */
    private static final String KEY_ITEMS = "compras_items";
    private static final String KEY_EDIT_POS = "compras_edit_pos";
    private static final String KEY_FECHA_COMPRA = "compras_fecha_compra";
    private static final String KEY_FECHA_VTO = "compras_fecha_vto";
    private static final String KEY_FECHA_RECEPCION = "compras_fecha_recepcion";
    private static final String KEY_FECHA_ITEM = "compras_fecha_item";

    /**
     * One worker thread, so lookups, image decoding, imports and the final save run strictly in
     * submission order and never overlap. onDestroy calls shutdownNow on it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper. Background tasks use it to hand results back to the views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same list instance is handed to CompraLocalAdapter. That is why it is final and is only
     * cleared and refilled, never replaced, and why every change is followed by an adapter notify
     * call.
     */
    private final ArrayList<CompraLocalItem> detalles = new ArrayList<>();
    /**
     * Start at today. configurarFechas then moves fechaVencimiento 30 days ahead and
     * fechaVencimientoItem 6 months ahead.
     */
    private final Calendar fechaCompra = Calendar.getInstance();
    private final Calendar fechaVencimiento = Calendar.getInstance();
    private final Calendar fechaRecepcion = Calendar.getInstance();
    private final Calendar fechaVencimientoItem = Calendar.getInstance();

    /**
     * formatoPantalla renders dates in the text fields. formatoSql (fixed Locale.US) produces and
     * parses the yyyy-MM-dd string stored in each item's fechaVencimientoSql.
     */
    private final SimpleDateFormat formatoPantalla = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final SimpleDateFormat formatoSql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Built in the constructor with '.' grouping and ',' decimals. For example, 1234567.5 is shown
     * as "1.234.567,5" by formatoDinero, which keeps at most 2 decimals; formatoNumero keeps up to
     * 4.
     */
    private final DecimalFormat formatoDinero;
    private final DecimalFormat formatoNumero;

    /**
     * -1 means the editor adds a new item. Any other value is the index in detalles that the next
     * AGREGAR/ACTUALIZAR replaces.
     */
    private int posicionEdicion = -1;
    /**
     * Set when the chosen article's "servicio" extra is "SN". While it is set, the stock-entry
     * switch is forced off and disabled.
     */
    private boolean articuloActualSinStock = false;
    /**
     * Follows the concept lookup. It only changes the concept label and the confirmation text
     * shown before saving.
     */
    private boolean conceptoEsNotaCredito = false;
    /**
     * True while a save is running, so a second PROCESAR tap returns early and the save button
     * stays disabled.
     */
    private boolean procesando = false;
    /**
     * Set while code writes into the quantity, cost or total fields, so the text watchers do not
     * feed back into each other.
     */
    private boolean ajustandoTotalItem = false;

    private MaterialToolbar toolbar;
    private View progressOverlay;
    private View scrollCompras;
    private TextInputLayout tilConcepto;
    private TextInputLayout tilProveedor;
    private TextInputLayout tilSucursal;
    private TextInputLayout tilAlmacen;
    private TextInputLayout tilMoneda;
    private TextInputLayout tilArticulo;
    private TextInputLayout tilVencimientoItem;

    private TextInputEditText txtConcepto;
    private TextInputEditText txtSerie;
    private TextInputEditText txtDocumento1;
    private TextInputEditText txtDocumento2;
    private TextInputEditText txtDocumento;
    private TextInputEditText txtProveedor;
    private TextInputEditText txtSucursal;
    private TextInputEditText txtAlmacen;
    private TextInputEditText txtMoneda;
    private TextInputEditText txtCambio;
    private TextInputEditText txtFechaCompra;
    private TextInputEditText txtFechaVencimiento;
    private TextInputEditText txtFechaRecepcion;
    private TextInputEditText txtSectorCompra;
    private TextInputEditText txtCajaAsignada;
    private TextInputEditText txtReferencia;
    private TextInputEditText txtHabilitacionContable;
    private TextInputEditText txtCdcFactura;

    private TextInputEditText txtArticulo;
    private TextInputEditText txtLote;
    private TextInputEditText txtUnidad;
    private TextInputEditText txtCantidad;
    private TextInputEditText txtCostoUnitario;
    private TextInputEditText txtTotalItem;
    private TextInputEditText txtDescuentoUnitario;
    private TextInputEditText txtPorcRecargo;
    private TextInputEditText txtUbicacion;
    private TextInputEditText txtObservacionesItem;
    private TextInputEditText txtVencimientoItem;

    private MaterialAutoCompleteTextView dropTipoCompra;
    private MaterialAutoCompleteTextView dropImpuesto;

    private SwitchMaterial swIncluirRecargoHistorial;
    private SwitchMaterial swIngresoStock;
    private SwitchMaterial swPoseeVencimiento;

    private TextView lblNombreConcepto;
    private TextView lblNombreProveedor;
    private TextView lblNombreSucursal;
    private TextView lblNombreAlmacen;
    private TextView lblNombreMoneda;
    private TextView lblNombreArticulo;
    private TextView lblUltimoCosto;
    private TextView txtSinDetalles;

    private TextView txtResumenCantidad;
    private TextView txtResumenExentas;
    private TextView txtResumenIva5;
    private TextView txtResumenIva10;
    private TextView txtResumenImpuestos;
    private TextView txtResumenTotal;
    private TextView txtTotalInferior;

    private MaterialButton btnAgregarItem;
    private MaterialButton btnCancelarEdicion;
    private MaterialButton btnGuardarCompra;
    private MaterialButton btnImportarFacturaImagen;
    private MaterialButton btnConsultarCdcQr;
    private MaterialButton btnAbrirEnlaceQr;
    private ImageView imgFacturaSeleccionada;
    private TextView lblFacturaSeleccionada;

    private CompraLocalAdapter adapter;

    /**
     * JPEG bytes of the last invoice image loaded. crearCabecera sends them with the purchase, and
     * they are null when no image is loaded.
     */
    private byte[] imagenFacturaBytes;
    /**
     * Bitmap shown in the preview and in the zoom dialog. It is recycled through
     * liberarBitmapFactura before being replaced.
     */
    private Bitmap bitmapFactura;
    private String imagenFacturaNombre = "";
    /**
     * CDC found in a QR on the loaded invoice image. When not empty, it overrides the CDC returned
     * by the image reader.
     */
    private String cdcQrDetectado = "";
    /**
     * Supplier name, RUC and new-supplier flag taken from the last confirmed import. crearCabecera
     * copies them into the header, and prepararNuevaCompra resets them.
     */
    private String proveedorImportadoNombre = "";
    private String proveedorImportadoRuc = "";
    private boolean proveedorImportadoNuevo = false;
    /**
     * The three mode flags record which camera action was waiting when the permission prompt or
     * the camera was launched. The launcher callbacks use them to decide where the result goes.
     */
    private boolean modoCapturaQrCdc = false;
    private boolean modoEscanerCdcEnVivo = false;
    private boolean modoEscanerEnlaceQr = false;
    /**
     * Temporary photo file and its FileProvider URI, created just before the camera launch and
     * read back in camaraLauncher.
     */
    private File archivoFotoTemporal;
    private Uri uriFotoTemporal;

    // CDC: exactly 44 digits not surrounded by other digits
    private static final Pattern CDC_PATTERN = Pattern.compile("(?<!\\d)(\\d{44})(?!\\d)");

    /**
     * One permission launcher serves three camera actions. When permission is granted, the link
     * scanner is checked first, then the live CDC scanner, and otherwise the photo camera opens (a
     * QR photo keeps modoCapturaQrCdc set, so it still lands in the QR path). When permission is
     * refused, every mode flag is cleared so the next attempt starts clean.
     */
    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (Boolean.TRUE.equals(concedido)) {
                    if (modoEscanerEnlaceQr) {
                        modoEscanerEnlaceQr = false;
                        iniciarEscanerEnlaceQr();
                    } else if (modoEscanerCdcEnVivo) {
                        modoEscanerCdcEnVivo = false;
                        iniciarEscanerCdcEnVivo();
                    } else {
                        abrirCamaraFacturaInterno();
                    }
                } else {
                    modoCapturaQrCdc = false;
                    modoEscanerCdcEnVivo = false;
                    modoEscanerEnlaceQr = false;
                    Toast.makeText(this, "Permiso de cámara denegado", Toast.LENGTH_LONG).show();
                }
            });

    /**
     * TakePicture writes into uriFotoTemporal. If the photo was taken for a QR, only the CDC is
     * read and the picture is not kept as the invoice image; otherwise the image is loaded as the
     * invoice. A cancelled or failed capture clears the QR flag so the next photo goes to the
     * invoice path.
     */
    private final ActivityResultLauncher<Uri> camaraLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), ok -> {
                if (Boolean.TRUE.equals(ok) && uriFotoTemporal != null) {
                    if (modoCapturaQrCdc) {
                        modoCapturaQrCdc = false;
                        leerCdcDesdeQr(uriFotoTemporal);
                    } else {
                        cargarFacturaDesdeUri(
                                uriFotoTemporal,
                                archivoFotoTemporal == null ? "factura.jpg" : archivoFotoTemporal.getName()
                        );
                    }
                } else {
                    modoCapturaQrCdc = false;
                }
            });

    /**
     * A gallery pick is loaded as the invoice image under a fixed file name.
     */
    private final ActivityResultLauncher<String> galeriaLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) cargarFacturaDesdeUri(uri, "factura_galeria.jpg");
            });

    /**
     * application/octet-stream is accepted next to the XML types, so files whose provider does not
     * label them as XML can still be picked.
     */
    private final ActivityResultLauncher<String[]> xmlLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), uri -> {
                if (uri != null) cargarFacturaDesdeXml(uri);
            });

    /**
     * A gallery image chosen for a QR is only scanned for a CDC. It is never kept as the invoice
     * image.
     */
    private final ActivityResultLauncher<String> galeriaCdcLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(),
                    uri -> { if (uri != null) leerCdcDesdeQr(uri); });

    /**
     * The live scanner returns its text in the "CDC" extra. extraerCdc turns anything that is not
     * a 44-digit code into "", and the dialog then opens empty for manual entry.
     */
    private final ActivityResultLauncher<Intent> escanerCdcLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultado -> {
                if (resultado.getResultCode() != RESULT_OK || resultado.getData() == null) return;
                String cdc = extraerCdc(resultado.getData().getStringExtra("CDC"));
                mostrarDialogoConsultaCdc(cdc);
            });

    /**
     * In link mode the scanner returns its text in the "URL" extra. A null extra becomes "", which
     * abrirEnlaceQr rejects.
     */
    private final ActivityResultLauncher<Intent> escanerEnlaceLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultado -> {
                if (resultado.getResultCode() != RESULT_OK || resultado.getData() == null) return;
                String url = seguro(resultado.getData().getStringExtra("URL"));
                abrirEnlaceQr(url);
            });

    /**
     * The es-PY locale is the base, but both separators are set explicitly, so the output does not
     * depend on that locale's data.
     */
    public ComprasLocalesActivity() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("es", "PY"));
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        formatoDinero = new DecimalFormat("#,##0.##", symbols);
        formatoNumero = new DecimalFormat("#,##0.####", symbols);
    }

    /**
     * Order matters in onCreate: views are bound before listeners, the adapter is created in
     * configurarListas before restaurarEstado notifies it, and defaults are applied before
     * restoring so saved dates override them. Only after that are the dates, totals and name
     * labels refreshed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compras_locales);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        enlazarVistas();
        configurarToolbar();
        configurarListas();
        configurarFechas();
        configurarSelectores();
        configurarDetalle();
        configurarBotones();
        aplicarValoresIniciales();

        // Only present after a recreation. It brings back the items, the edit position and the
        // four dates.
        if (savedInstanceState != null) {
            restaurarEstado(savedInstanceState);
        }

        actualizarFechasEnPantalla();
        actualizarResumen();
        cargarNombresIniciales();
    }

    /**
     * Looks up every view once. All later methods rely on these fields being non-null.
     */
    private void enlazarVistas() {
        toolbar = findViewById(R.id.toolbarCompras);
        progressOverlay = findViewById(R.id.progressOverlay);
        scrollCompras = findViewById(R.id.scrollCompras);

        tilConcepto = findViewById(R.id.tilConcepto);
        tilProveedor = findViewById(R.id.tilProveedor);
        tilSucursal = findViewById(R.id.tilSucursal);
        tilAlmacen = findViewById(R.id.tilAlmacen);
        tilMoneda = findViewById(R.id.tilMoneda);
        tilArticulo = findViewById(R.id.tilArticulo);
        tilVencimientoItem = findViewById(R.id.tilVencimientoItem);

        txtConcepto = findViewById(R.id.txtConcepto);
        txtSerie = findViewById(R.id.txtSerie);
        txtDocumento1 = findViewById(R.id.txtDocumento1);
        txtDocumento2 = findViewById(R.id.txtDocumento2);
        txtDocumento = findViewById(R.id.txtDocumento);
        txtProveedor = findViewById(R.id.txtProveedor);
        txtSucursal = findViewById(R.id.txtSucursal);
        txtAlmacen = findViewById(R.id.txtAlmacen);
        txtMoneda = findViewById(R.id.txtMoneda);
        txtCambio = findViewById(R.id.txtCambio);
        txtFechaCompra = findViewById(R.id.txtFechaCompra);
        txtFechaVencimiento = findViewById(R.id.txtFechaVencimiento);
        txtFechaRecepcion = findViewById(R.id.txtFechaRecepcion);
        txtSectorCompra = findViewById(R.id.txtSectorCompra);
        txtCajaAsignada = findViewById(R.id.txtCajaAsignada);
        txtReferencia = findViewById(R.id.txtReferencia);
        txtHabilitacionContable = findViewById(R.id.txtHabilitacionContable);
        txtCdcFactura = findViewById(R.id.txtCdcFactura);

        txtArticulo = findViewById(R.id.txtArticulo);
        txtLote = findViewById(R.id.txtLote);
        txtUnidad = findViewById(R.id.txtUnidad);
        txtCantidad = findViewById(R.id.txtCantidad);
        txtCostoUnitario = findViewById(R.id.txtCostoUnitario);
        txtTotalItem = findViewById(R.id.txtTotalItem);
        txtDescuentoUnitario = findViewById(R.id.txtDescuentoUnitario);
        txtPorcRecargo = findViewById(R.id.txtPorcRecargo);
        txtUbicacion = findViewById(R.id.txtUbicacion);
        txtObservacionesItem = findViewById(R.id.txtObservacionesItem);
        txtVencimientoItem = findViewById(R.id.txtVencimientoItem);

        dropTipoCompra = findViewById(R.id.dropTipoCompra);
        dropImpuesto = findViewById(R.id.dropImpuesto);

        swIncluirRecargoHistorial = findViewById(R.id.swIncluirRecargoHistorial);
        swIngresoStock = findViewById(R.id.swIngresoStock);
        swPoseeVencimiento = findViewById(R.id.swPoseeVencimiento);

        lblNombreConcepto = findViewById(R.id.lblNombreConcepto);
        lblNombreProveedor = findViewById(R.id.lblNombreProveedor);
        lblNombreSucursal = findViewById(R.id.lblNombreSucursal);
        lblNombreAlmacen = findViewById(R.id.lblNombreAlmacen);
        lblNombreMoneda = findViewById(R.id.lblNombreMoneda);
        lblNombreArticulo = findViewById(R.id.lblNombreArticulo);
        lblUltimoCosto = findViewById(R.id.lblUltimoCosto);
        txtSinDetalles = findViewById(R.id.txtSinDetalles);

        txtResumenCantidad = findViewById(R.id.txtResumenCantidad);
        txtResumenExentas = findViewById(R.id.txtResumenExentas);
        txtResumenIva5 = findViewById(R.id.txtResumenIva5);
        txtResumenIva10 = findViewById(R.id.txtResumenIva10);
        txtResumenImpuestos = findViewById(R.id.txtResumenImpuestos);
        txtResumenTotal = findViewById(R.id.txtResumenTotal);
        txtTotalInferior = findViewById(R.id.txtTotalInferior);

        btnAgregarItem = findViewById(R.id.btnAgregarItem);
        btnCancelarEdicion = findViewById(R.id.btnCancelarEdicion);
        btnGuardarCompra = findViewById(R.id.btnGuardarCompra);
        btnImportarFacturaImagen = findViewById(R.id.btnImportarFacturaImagen);
        btnConsultarCdcQr = findViewById(R.id.btnConsultarCdcQr);
        btnAbrirEnlaceQr = findViewById(R.id.btnAbrirEnlaceQr);
        imgFacturaSeleccionada = findViewById(R.id.imgFacturaSeleccionada);
        lblFacturaSeleccionada = findViewById(R.id.lblFacturaSeleccionada);

        TextView subtitulo = findViewById(R.id.txtSubtituloUsuario);
        // The user name comes from the static ConectionHelper.lusuario; null is shown as an empty
        // string.
        subtitulo.setText("Usuario: " + seguro(ConectionHelper.lusuario).toUpperCase(Locale.ROOT)
                + "  •  La operación se guarda completa o se revierte.");
    }

    private void configurarToolbar() {
        // The close icon goes through the same exit confirmation as the back button.
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
        toolbar.setNavigationOnClickListener(v -> intentarSalir());
    }

    private void configurarListas() {
        dropTipoCompra.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                new String[]{"CONTADO", "CREDITO"}));
        // Passing false to setText sets the value without opening the dropdown. Tax rates are
        // offered as "0", "5" and "10", with "10" as the default.
        dropTipoCompra.setText("CONTADO", false);

        dropImpuesto.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line,
                new String[]{"0", "5", "10"}));
        dropImpuesto.setText("10", false);

        RecyclerView rv = findViewById(R.id.rvDetallesCompra);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setHasFixedSize(false);
        // Row callbacks from the adapter: edit loads the row into the editor, and delete asks for
        // confirmation first.
        adapter = new CompraLocalAdapter(detalles, new CompraLocalAdapter.Listener() {
            @Override
            public void onEditar(int position, CompraLocalItem item) {
                cargarItemParaEditar(position, item);
            }

            @Override
            public void onEliminar(int position, CompraLocalItem item) {
                new MaterialAlertDialogBuilder(ComprasLocalesActivity.this)
                        .setTitle("Quitar artículo")
                        .setMessage(item.nombreArticulo + "\n\nEl saldo todavía no fue actualizado.")
                        .setNegativeButton("CANCELAR", null)
                        .setPositiveButton("QUITAR", (dialog, which) -> {
                            // Removing a row shifts the indexes of the rows after it.
                            // cancelarEdicion resets posicionEdicion so the editor cannot
                            // overwrite a different row afterwards.
                            detalles.remove(position);
                            adapter.notifyItemRemoved(position);
                            cancelarEdicion();
                            actualizarResumen();
                        })
                        .show();
            }
        });
        rv.setAdapter(adapter);
    }

    private void configurarFechas() {
        // Default due date is 30 days after today; the default item expiry is 6 months ahead.
        fechaVencimiento.add(Calendar.DAY_OF_MONTH, 30);
        fechaVencimientoItem.add(Calendar.MONTH, 6);

        // The exchange-rate query uses fechaCompra, so changing the purchase date reloads the
        // rate.
        txtFechaCompra.setOnClickListener(v -> seleccionarFecha(fechaCompra, () -> {
            actualizarFechasEnPantalla();
            cargarCambioMoneda();
        }));

        txtFechaVencimiento.setOnClickListener(v ->
                seleccionarFecha(fechaVencimiento, this::actualizarFechasEnPantalla));

        txtFechaRecepcion.setOnClickListener(v ->
                seleccionarFecha(fechaRecepcion, this::actualizarFechasEnPantalla));

        txtVencimientoItem.setOnClickListener(v ->
                seleccionarFecha(fechaVencimientoItem, this::actualizarFechasEnPantalla));
    }

    /**
     * The end icon of each lookup field opens a search dialog. Leaving a field with text in it
     * triggers an exact lookup that fills the name label next to it.
     */
    private void configurarSelectores() {
        tilConcepto.setEndIconOnClickListener(v -> abrirSelectorConcepto());
        tilProveedor.setEndIconOnClickListener(v -> abrirSelectorProveedor());
        tilSucursal.setEndIconOnClickListener(v -> abrirSelectorSucursal());
        tilAlmacen.setEndIconOnClickListener(v -> abrirSelectorAlmacen());
        tilMoneda.setEndIconOnClickListener(v -> abrirSelectorMoneda());
        tilArticulo.setEndIconOnClickListener(v -> abrirSelectorCodigoOArticulo());

        txtConcepto.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !texto(txtConcepto).isEmpty()) resolverConceptoExacto();
        });

        txtProveedor.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !texto(txtProveedor).isEmpty()) {
                // Supplier and branch names are fetched with a single-parameter query. If nothing
                // matches, the label is cleared, which is how an unknown code shows up.
                resolverNombreSimple("SELECT TOP 1 nombre FROM proveedores WHERE codigo=?",
                        texto(txtProveedor), lblNombreProveedor);
            }
        });

        txtSucursal.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !texto(txtSucursal).isEmpty()) {
                resolverNombreSimple("SELECT TOP 1 nombre FROM sucursales WHERE codigo=?",
                        texto(txtSucursal), lblNombreSucursal);
            }
        });

        txtAlmacen.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !texto(txtAlmacen).isEmpty()) resolverAlmacenExacto();
        });

        txtMoneda.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !texto(txtMoneda).isEmpty()) resolverMonedaExacta();
        });

        txtArticulo.setOnFocusChangeListener((v, hasFocus) -> {
            // Passing false only fills the article data; the item is not added afterwards.
            if (!hasFocus && !texto(txtArticulo).isEmpty()) resolverArticuloExacto(false);
        });
    }

    private void configurarDetalle() {
        // The item expiry date field is only visible while the switch is on.
        swPoseeVencimiento.setOnCheckedChangeListener((buttonView, isChecked) ->
                tilVencimientoItem.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        // Quantity or cost changes recompute the line total as quantity × cost. For example, 3 ×
        // 1500 gives "4500".
        TextWatcher recalcular = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (!ajustandoTotalItem) recalcularTotalItem();
            }
        };
        txtCantidad.addTextChangedListener(recalcular);
        txtCostoUnitario.addTextChangedListener(recalcular);

        // The reverse direction fires only while the user is typing in the total field, so totals
        // written by code (for example when loading a row for editing) do not rewrite the unit
        // cost.
        txtTotalItem.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                if (!ajustandoTotalItem && txtTotalItem.hasFocus()) recalcularUnitarioDesdeTotal();
            }
        });
    }

    private void configurarBotones() {
        btnAgregarItem.setOnClickListener(v -> {
            ocultarTeclado();
            // An empty article name label means the typed code was never resolved. The code is
            // looked up first, and agregarLuego=true adds the item once the lookup succeeds.
            if (lblNombreArticulo.getText().toString().trim().isEmpty()) {
                resolverArticuloExacto(true);
            } else {
                agregarOActualizarItem();
            }
        });

        btnCancelarEdicion.setOnClickListener(v -> cancelarEdicion());
        btnGuardarCompra.setOnClickListener(v -> confirmarProcesamiento());
        btnImportarFacturaImagen.setOnClickListener(v -> elegirOrigenFactura());
        btnConsultarCdcQr.setOnClickListener(v -> capturarCdcQr());
        btnAbrirEnlaceQr.setOnClickListener(v -> abrirEscanerEnlaceQr());
        imgFacturaSeleccionada.setOnClickListener(v -> mostrarFacturaAmpliada());
    }

    private void aplicarValoresIniciales() {
        // Branch and warehouse default to the static values in ConectionHelper; null becomes
        // empty.
        txtSucursal.setText(seguro(ConectionHelper.lsucursal));
        txtAlmacen.setText(seguro(ConectionHelper.lalmacen));
        txtCambio.setText("1");
        txtDocumento1.setText("");
        txtDocumento2.setText("");
        txtCantidad.setText("1");
        txtDescuentoUnitario.setText("0");
        txtPorcRecargo.setText("0");
        txtLote.setText("0");
    }

    /**
     * Fills the branch and warehouse labels for the defaults, or for restored codes, as soon as
     * the screen opens.
     */
    private void cargarNombresIniciales() {
        if (!texto(txtSucursal).isEmpty()) {
            resolverNombreSimple("SELECT TOP 1 nombre FROM sucursales WHERE codigo=?",
                    texto(txtSucursal), lblNombreSucursal);
        }
        if (!texto(txtAlmacen).isEmpty()) resolverAlmacenExacto();
    }

    private void elegirOrigenFactura() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Importar factura")
                .setItems(new String[]{
                        "Tomar fotografía",
                        "Elegir imagen de la galería",
                        "Elegir archivo XML"
                }, (d, which) -> {
                    // Index 0 opens the camera, 1 opens the gallery and 2 opens the document
                    // picker for XML.
                    if (which == 0) abrirCamaraFactura();
                    else if (which == 1) galeriaLauncher.launch("image/*");
                    else xmlLauncher.launch(new String[]{
                            "application/xml", "text/xml", "application/octet-stream"
                    });
                })
                .show();
    }

    private void capturarCdcQr() {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Extraer CDC del código QR")
                .setItems(new String[]{
                        "Abrir escáner QR en vivo",
                        "Extraer desde una imagen",
                        "Tomar fotografía del QR"
                }, (dialog, which) -> {
                    if (which == 0) abrirEscanerCdcEnVivo();
                    else if (which == 1) {
                        // Any loaded invoice image is discarded before a QR image is picked, so
                        // the header does not carry a photo unrelated to the CDC.
                        limpiarImagenFacturaSeleccionada();
                        galeriaCdcLauncher.launch("image/*");
                    } else capturarFotoCdcQr();
                })
                .show();
    }

    /**
     * The flag is set before abrirCamaraFactura, so both the direct launch and the permission path
     * end up in camaraLauncher with the QR mode on.
     */
    private void capturarFotoCdcQr() {
        limpiarImagenFacturaSeleccionada();
        modoCapturaQrCdc = true;
        abrirCamaraFactura();
    }

    /**
     * Without permission, the flag is stored and the permission callback resumes into
     * iniciarEscanerCdcEnVivo.
     */
    private void abrirEscanerCdcEnVivo() {
        limpiarImagenFacturaSeleccionada();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) iniciarEscanerCdcEnVivo();
        else {
            modoEscanerCdcEnVivo = true;
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void iniciarEscanerCdcEnVivo() {
        // Clears the flag here too, because this method is reached directly when permission is
        // already granted.
        modoEscanerCdcEnVivo = false;
        escanerCdcLauncher.launch(new Intent(this, LectorCdcQrActivity.class));
    }

    private void abrirEscanerEnlaceQr() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) iniciarEscanerEnlaceQr();
        else {
            modoEscanerEnlaceQr = true;
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * The "MODO"="URL" extra puts the reader in link mode, and its result comes back through
     * escanerEnlaceLauncher.
     */
    private void iniciarEscanerEnlaceQr() {
        modoEscanerEnlaceQr = false;
        Intent intent = new Intent(this, LectorCdcQrActivity.class);
        intent.putExtra("MODO", "URL");
        escanerEnlaceLauncher.launch(intent);
    }

    /**
     * Only http or https URIs with a non-blank host are opened. An empty or malformed value has no
     * scheme and goes to the error dialog, and so does any failure from startActivity.
     */
    private void abrirEnlaceQr(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ((!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme))
                    || uri.getHost() == null || uri.getHost().trim().isEmpty()) {
                throw new IllegalArgumentException("El QR no contiene un enlace web válido.");
            }
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("No se pudo abrir el enlace")
                    .setMessage(seguro(e.getMessage()))
                    .setPositiveButton("ENTENDIDO", null)
                    .show();
        }
    }

    /**
     * The image is decoded off the main thread with its longest side capped at 1800 px. The QR
     * scan is then started on the main thread, and ML Kit delivers its listeners there. The
     * one-element array lets the success lambda pass the code it found to the completion lambda.
     */
    private void leerCdcDesdeQr(Uri uri) {
        mostrarProcesando(true);
        executor.execute(() -> {
            try {
                Bitmap bitmap = decodificarImagen(uri, 1800);
                if (bitmap == null)
                    throw new IllegalStateException("No se pudo leer la fotografía del QR.");
                mainHandler.post(() -> {
                    String[] encontrado = {""};
                    BarcodeScanner scanner = BarcodeScanning.getClient();
                    scanner.process(InputImage.fromBitmap(bitmap, 0))
                            .addOnSuccessListener(codes -> {
                                for (Barcode codigo : codes) {
                                    String valor = extraerCdc(codigo.getRawValue());
                                    if (!valor.isEmpty()) { encontrado[0] = valor; break; }
                                }
                            })
                            .addOnCompleteListener(task -> {
                                scanner.close();
                                bitmap.recycle();
                                mostrarProcesando(false);
                                mostrarDialogoConsultaCdc(encontrado[0]);
                            });
                });
            } catch (Exception e) {
                mainHandler.post(() -> { mostrarProcesando(false); mostrarErrorImportacion(e); });
            }
        });
    }

    /**
     * The positive button's listener is replaced after show, because the default listener would
     * close the dialog even on invalid input.
     */
    private void mostrarDialogoConsultaCdc(String detectado) {
        LinearLayout contenido = new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(getResources().getDisplayMetrics().density * 20);
        contenido.setPadding(padding, padding / 2, padding, 0);
        TextView explicacion = new TextView(this);
        explicacion.setText(detectado.isEmpty()
                ? "No se reconoció automáticamente. Puede escribir o corregir el CDC antes de consultar."
                : "CDC extraído del código QR. Revíselo antes de consultar SIFEN.");
        explicacion.setPadding(0, 0, 0, padding / 2);
        contenido.addView(explicacion);
        TextInputEditText campo = agregarCampoCabecera(contenido, "CDC (44 dígitos)", detectado,
                InputType.TYPE_CLASS_NUMBER);
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Consultar factura en SIFEN")
                .setView(contenido)
                .setNegativeButton("CANCELAR", null)
                .setPositiveButton("CONSULTAR Y DESCARGAR XML", null)
                .create();
        dialog.setOnShowListener(ignored -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> {
                    // Non-digits are stripped before validating. A code with spaces or dashes
                    // passes if it has 44 digits, while a code made only of zeros is rejected.
                    String cdc = texto(campo).replaceAll("\\D", "");
                    if (cdc.length() != 44 || cdc.matches("0+")) {
                        campo.setError("Ingrese exactamente 44 dígitos válidos");
                        campo.requestFocus();
                        return;
                    }
                    txtCdcFactura.setText(cdc);
                    dialog.dismiss();
                    consultarSifenPorCdc(cdc);
                }));
        dialog.show();
        campo.requestFocus();
        campo.setSelection(campo.length());
    }

    /**
     * Any loaded photo is discarded first, so the header does not pair this XML with an unrelated
     * image. The XML is downloaded, written to disk, read and matched against the database, all on
     * the executor, before the confirmation dialog is shown.
     */
    private void consultarSifenPorCdc(String cdc) {
        limpiarImagenFacturaSeleccionada();
        txtCdcFactura.setText(cdc);
        mostrarProcesando(true);
        executor.execute(() -> {
            try {
                byte[] xml = SifenV2ConsultaCompra.descargarXml(cdc);
                File archivo = guardarXmlSifenLocal(cdc, xml);
                FacturaCompraIa.Factura factura = FacturaCompraXml.leer(xml);
                // The CDC that was queried replaces whatever the XML reader returned in
                // factura.cdc.
                factura.cdc = cdc;
                FacturaPreparada preparada = prepararFactura(factura);
                mainHandler.post(() -> {
                    mostrarProcesando(false);
                    Toast.makeText(this, "XML descargado: " + archivo.getName(), Toast.LENGTH_LONG).show();
                    confirmarFacturaDetectada(preparada);
                });
            } catch (Exception e) {
                mainHandler.post(() -> { mostrarProcesando(false); mostrarErrorImportacion(e); });
            }
        });
    }

    /**
     * Uses the app's external Documents folder, or internal storage when that is not available.
     * Files are named DE_<cdc>.xml, so querying the same CDC again overwrites the earlier file.
     */
    private File guardarXmlSifenLocal(String cdc, byte[] xml) throws Exception {
        File base = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (base == null) base = getFilesDir();
        File carpeta = new File(base, "facturas_sifen");
        if (!carpeta.isDirectory() && !carpeta.mkdirs())
            throw new IllegalStateException("No se pudo crear la carpeta para el XML de SIFEN.");
        File archivo = new File(carpeta, "DE_" + cdc + ".xml");
        try (FileOutputStream out = new FileOutputStream(archivo)) { out.write(xml); }
        return archivo;
    }

    /**
     * The chosen document is read fully into memory in 8 KB chunks, then parsed and matched
     * against the database before anything on screen changes.
     */
    private void cargarFacturaDesdeXml(Uri uri) {
        limpiarImagenFacturaSeleccionada();
        mostrarProcesando(true);
        executor.execute(() -> {
            try {
                byte[] xml;
                try (InputStream in = getContentResolver().openInputStream(uri);
                     ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    if (in == null) throw new IllegalStateException("No se pudo abrir el archivo XML.");
                    byte[] buffer = new byte[8192];
                    int leidos;
                    while ((leidos = in.read(buffer)) != -1) out.write(buffer, 0, leidos);
                    xml = out.toByteArray();
                }
                FacturaCompraIa.Factura factura = FacturaCompraXml.leer(xml);
                FacturaPreparada preparada = prepararFactura(factura);
                mainHandler.post(() -> { mostrarProcesando(false); confirmarFacturaDetectada(preparada); });
            } catch (Exception e) {
                mainHandler.post(() -> { mostrarProcesando(false); mostrarErrorImportacion(e); });
            }
        });
    }

    /**
     * Undoes everything the image path stored, so a later save sends no image or QR code. The null
     * checks allow it to run even when the views are not bound yet.
     */
    private void limpiarImagenFacturaSeleccionada() {
        imagenFacturaBytes = null;
        imagenFacturaNombre = "";
        cdcQrDetectado = "";
        liberarBitmapFactura();
        if (imgFacturaSeleccionada != null) {
            imgFacturaSeleccionada.setImageDrawable(null);
            imgFacturaSeleccionada.setVisibility(View.GONE);
        }
        if (lblFacturaSeleccionada != null) lblFacturaSeleccionada.setVisibility(View.GONE);
    }

    /**
     * Without permission, the permission launcher ends in abrirCamaraFacturaInterno because no
     * scanner flag is set.
     */
    private void abrirCamaraFactura() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) abrirCamaraFacturaInterno();
        else permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    private void abrirCamaraFacturaInterno() {
        try {
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) throw new IllegalStateException("No existe almacenamiento disponible");
            // The temporary JPEG goes in the app's external Pictures folder. Its URI uses the
            // authority <package>.fileprovider, which must match the FileProvider declared for the
            // app.
            archivoFotoTemporal = File.createTempFile("factura_compra_", ".jpg", dir);
            uriFotoTemporal = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", archivoFotoTemporal);
            camaraLauncher.launch(uriFotoTemporal);
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir la cámara: " + seguro(e.getMessage()),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The image is decoded with its longest side capped at 2200 px and compressed to JPEG at
     * quality 90 on the executor. Back on the main thread it becomes the preview and the pending
     * upload. The processing overlay stays on through the QR scan and is only hidden when
     * analizarFacturaConIa finishes.
     */
    private void cargarFacturaDesdeUri(Uri uri, String nombre) {
        mostrarProcesando(true);
        executor.execute(() -> {
            try {
                Bitmap bitmap = decodificarImagen(uri, 2200);
                if (bitmap == null) throw new IllegalStateException("No se pudo leer la imagen seleccionada.");
                byte[] jpeg = comprimirJpeg(bitmap, 90);
                if (jpeg.length == 0) throw new IllegalStateException("No se pudo preparar la fotografía.");

                mainHandler.post(() -> {
                    liberarBitmapFactura();
                    bitmapFactura = bitmap;
                    imagenFacturaBytes = jpeg;
                    imagenFacturaNombre = nombre;
                    imgFacturaSeleccionada.setImageBitmap(bitmapFactura);
                    imgFacturaSeleccionada.setVisibility(View.VISIBLE);
                    lblFacturaSeleccionada.setVisibility(View.VISIBLE);
                    detectarCdcQrYAnalizar(bitmap);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarProcesando(false);
                    mostrarErrorImportacion(e);
                });
            }
        });
    }

    /**
     * Opens the URI three times: to read the bounds, to decode a sampled bitmap, and to read EXIF
     * orientation. Each stream is closed before the next one is opened.
     */
    private Bitmap decodificarImagen(Uri uri, int maximo) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int sample = 1;
        while (Math.max(bounds.outWidth / sample, bounds.outHeight / sample) > maximo) sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sample);
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) return null;

        int grados = 0;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            int o = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) grados = 90;
            else if (o == ExifInterface.ORIENTATION_ROTATE_180) grados = 180;
            else if (o == ExifInterface.ORIENTATION_ROTATE_270) grados = 270;
        } catch (Exception ignored) { }
        if (grados == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(grados);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same object; the source is recycled only when a new rotated
        // copy was made.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    private byte[] comprimirJpeg(Bitmap bitmap, int calidad) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, out);
        return out.toByteArray();
    }

    /**
     * Scans the preview bitmap for a QR holding a CDC. The bitmap is not recycled here because it
     * stays on screen, and analysis continues on both success and failure.
     */
    private void detectarCdcQrYAnalizar(Bitmap bitmap) {
        cdcQrDetectado = "";
        BarcodeScanner scanner = BarcodeScanning.getClient();
        scanner.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(codes -> {
                    for (Barcode codigo : codes) {
                        String cdc = extraerCdc(codigo.getRawValue());
                        if (!cdc.isEmpty()) { cdcQrDetectado = cdc; break; }
                    }
                })
                .addOnCompleteListener(task -> {
                    scanner.close();
                    analizarFacturaConIa();
                });
    }

    private String extraerCdc(String texto) {
        if (texto == null) return "";
        // Spaces are removed before matching. The first run of exactly 44 digits is taken, so a
        // 45-digit run yields nothing, and 44 zeros are rejected.
        Matcher m = CDC_PATTERN.matcher(texto.replace(" ", ""));
        return m.find() && !m.group(1).matches("0+") ? m.group(1) : "";
    }

    private void analizarFacturaConIa() {
        // The bytes are read on the main thread before the task is queued, so a later image load
        // cannot change what this analysis reads.
        byte[] bytes = imagenFacturaBytes;
        executor.execute(() -> {
            try {
                FacturaCompraIa.Factura factura = FacturaCompraIa.leer(bytes);
                // A CDC read from the image's QR takes priority over the one the reader returned.
                if (!cdcQrDetectado.isEmpty()) factura.cdc = cdcQrDetectado;
                FacturaPreparada preparada = prepararFactura(factura);
                mainHandler.post(() -> {
                    mostrarProcesando(false);
                    confirmarFacturaDetectada(preparada);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarProcesando(false);
                    mostrarErrorImportacion(e);
                });
            }
        });
    }

    /**
     * Runs on the executor and opens its own connection. It fills in defaults for the concept,
     * supplier, currency and every line, so the confirmation dialog starts pre-filled. Any
     * database failure propagates to the caller's error dialog.
     */
    private FacturaPreparada prepararFactura(FacturaCompraIa.Factura f) throws Exception {
        FacturaPreparada p = new FacturaPreparada();
        p.factura = f;
        p.sucursal = texto(txtSucursal);
        p.almacen = texto(txtAlmacen);

        try (Connection c = new ConectionHelper().connectionclass()) {
            if (c == null) throw new IllegalStateException("No se pudo conectar para validar los datos detectados.");

            p.concepto = texto(txtConcepto);
            if (p.concepto.isEmpty())
                p.concepto = primerValor(c, "SELECT TOP 1 codigo FROM conceptos WHERE indica_compra='S' AND indica_ingreso='S' ORDER BY codigo");

            String ruc = seguro(f.ruc).replace(" ", "");
            // RUCs are compared with dots and hyphens removed on both sides, so "80012345-6" from
            // the document matches "80.012.345-6" stored.
            try (PreparedStatement ps = c.prepareStatement(
                    "SELECT TOP 1 codigo,nombre FROM proveedores WHERE REPLACE(REPLACE(ISNULL(ruc,''),'.',''),'-','')=REPLACE(REPLACE(?,'.',''),'-','')")) {
                ps.setString(1, ruc);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        p.proveedor = seguro(rs.getString(1));
                        p.nombreProveedor = seguro(rs.getString(2));
                    }
                }
            }

            // No supplier matched. Its code becomes the RUC digits cut to 20 characters (for
            // example "80012345-6" gives "800123456"), or "IA" plus the current millis when the
            // RUC has no digits.
            if (p.proveedor.isEmpty()) {
                String base = ruc.replaceAll("\\D", "");
                if (base.isEmpty()) base = "IA" + System.currentTimeMillis();
                p.proveedor = base.length() > 20 ? base.substring(0, 20) : base;
                p.nombreProveedor = vacio(f.proveedor, "PROVEEDOR IMPORTADO");
                p.proveedorNuevo = true;
            }

            p.moneda = resolverMonedaImportada(c, f.moneda);
            // The index starts at 1 and is passed down so generated article codes in the same
            // import stay distinct.
            int index = 0;
            for (FacturaCompraIa.Detalle d : f.detalles) {
                index++;
                CompraLocalItem item = prepararDetalleImportado(c, d, index);
                p.items.add(item);
            }
        }

        // An import with no product lines fails here, and the caller shows it as a read error.
        if (p.items.isEmpty()) throw new IllegalStateException("No se detectaron renglones de productos.");
        return p;
    }

    /**
     * Looks up the barcode, the supplier's internal code and the generic code, in that order,
     * among active articles; the first hit wins. When none match, the first non-blank of those
     * three becomes the code, or "IA" + millis + index, and the item is flagged importadoFactura.
     */
    private CompraLocalItem prepararDetalleImportado(Connection c, FacturaCompraIa.Detalle d, int index) throws Exception {
        String codigo = "";
        String nombreExistente = "";
        for (String candidato : new String[]{d.codigoBarras, d.codigoInterno, d.codigo}) {
            if (seguro(candidato).isEmpty()) continue;
            try (PreparedStatement ps = c.prepareStatement(
                    "SELECT TOP 1 codigo,nombre_articulo FROM articulos2 WHERE codigo=? AND estado='ACTIVO'")) {
                ps.setString(1, candidato.trim());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        codigo = seguro(rs.getString(1));
                        nombreExistente = seguro(rs.getString(2));
                        break;
                    }
                }
            }
        }
        boolean nuevo = codigo.isEmpty();
        if (nuevo) codigo = vacio(d.codigoBarras, vacio(d.codigoInterno, vacio(d.codigo, "IA" + System.currentTimeMillis() + index)));

        CompraLocalItem item = new CompraLocalItem();
        item.articulo = codigo;
        // The name prefers the existing article's name, then the document's description, then the
        // code itself.
        item.nombreArticulo = vacio(nombreExistente, vacio(d.descripcion, codigo));
        item.lote = "0";
        item.unidad = resolverUnidadImportada(c, d.unidad);
        item.tasaImpuesto = d.impuesto;
        item.cantidad = d.cantidad;
        item.costoOriginalUnitario = d.precioUnitario;
        item.descuentoUnitario = BigDecimal.ZERO;
        item.porcentajeRecargo = BigDecimal.ZERO;
        item.sucursal = texto(txtSucursal);
        item.almacen = texto(txtAlmacen);
        item.ingresoStock = true;
        item.importadoFactura = nuevo;
        item.codigoInternoProveedor = d.codigoInterno;
        item.codigoBarras = d.codigoBarras;
        // When the two supplier codes differ, both are kept in the observations so they can still
        // be seen after the main code is chosen.
        if (!seguro(d.codigoInterno).isEmpty() && !seguro(d.codigoBarras).isEmpty()
                && !d.codigoInterno.equals(d.codigoBarras)) {
            item.observaciones = "Código proveedor: " + d.codigoInterno
                    + " · código de barras: " + d.codigoBarras;
        }
        return item;
    }

    /**
     * Tries an exact, case-insensitive match on the currency code or name. Guaraní spellings
     * ("PYG", "GS", "G$", or anything containing "GUARAN") then fall back to a local guaraní row,
     * preferring code GS. As a last resort the first currency is taken with GS first; an empty
     * table gives "".
     */
    private String resolverMonedaImportada(Connection c, String detectada) throws Exception {
        String valor = seguro(detectada).toUpperCase(Locale.ROOT);
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT TOP 1 codigo FROM monedas WHERE UPPER(codigo)=? OR UPPER(nombre_moneda)=? ORDER BY codigo")) {
            ps.setString(1, valor);
            ps.setString(2, valor);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) return seguro(rs.getString(1));
            }
        }
        if (valor.equals("PYG") || valor.contains("GUARAN") || valor.equals("GS") || valor.equals("G$")) {
            try (PreparedStatement ps = c.prepareStatement(
                    "SELECT TOP 1 codigo FROM monedas WHERE UPPER(codigo) IN ('GS','PYG') OR UPPER(nombre_moneda) LIKE '%GUARAN%' ORDER BY CASE WHEN UPPER(codigo)='GS' THEN 0 ELSE 1 END");
                 ResultSet rs = ps.executeQuery()) {
                if (rs.next()) return seguro(rs.getString(1));
            }
        }
        return primerValor(c, "SELECT TOP 1 codigo FROM monedas ORDER BY CASE WHEN UPPER(codigo)='GS' THEN 0 ELSE 1 END,codigo");
    }

    private String resolverUnidadImportada(Connection c, String detectada) throws Exception {
        String u = seguro(detectada).toUpperCase(Locale.ROOT);
        // Common spellings are mapped before the lookup. For example, "Und" becomes "UNI", "Kilos"
        // becomes "KGS" and "Mts" becomes "MTS".
        if (u.matches("U|UN|UND|UNID|UNIDAD|PZA|PZ")) u = "UNI";
        else if (u.matches("KG|KILO|KILOS")) u = "KGS";
        else if (u.matches("LT|LTS|LITRO|LITROS")) u = "LIT";
        else if (u.matches("M|MT|MTS|METRO|METROS")) u = "MTS";
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT TOP 1 codigo FROM unidad WHERE estado='ACTIVO' AND (UPPER(codigo)=? OR UPPER(nombre_unidad)=?)")) {
            ps.setString(1, u);
            ps.setString(2, u);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) return seguro(rs.getString(1));
            }
        } catch (Exception ignored) { }
        // Reached when no active unit matches or the query fails, so an unknown unit such as
        // "CAJA" is stored as "UNI".
        return "UNI";
    }

    /**
     * Returns column 1 of the first row, or "" when the query returns no rows.
     */
    private String primerValor(Connection c, String sql) throws Exception {
        try (PreparedStatement ps = c.prepareStatement(sql);
             ResultSet rs = ps.executeQuery()) {
            return rs.next() ? seguro(rs.getString(1)) : "";
        }
    }

    /**
     * Shows every header value the import produced as an editable field inside a scroll view. The
     * positive button is rebound after show so an invalid form keeps the dialog open.
     */
    private void confirmarFacturaDetectada(FacturaPreparada p) {
        ScrollView scroll = new ScrollView(this);
        LinearLayout contenido = new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(getResources().getDisplayMetrics().density * 18);
        contenido.setPadding(padding, padding / 2, padding, padding);
        scroll.addView(contenido);

        TextView aviso = new TextView(this);
        aviso.setText("Revise y corrija la cabecera antes de importar " + p.items.size()
                + " producto(s). Los detalles podrán editarse después.");
        aviso.setTextSize(13);
        aviso.setPadding(0, 0, 0, padding / 2);
        contenido.addView(aviso);

        TextInputEditText tipo = agregarCampoCabecera(contenido,
                "Tipo de documento", p.factura.tipoDocumento, InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextInputEditText proveedor = agregarCampoCabecera(contenido,
                "Nombre del proveedor *", p.nombreProveedor,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextInputEditText ruc = agregarCampoCabecera(contenido,
                "RUC del proveedor", p.factura.ruc, InputType.TYPE_CLASS_TEXT);
        TextInputEditText codigoProveedor = agregarCampoCabecera(contenido,
                "Código del proveedor *", p.proveedor,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextInputEditText sucursal = agregarCampoCabecera(contenido,
                "Sucursal *", p.sucursal,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextInputEditText almacen = agregarCampoCabecera(contenido,
                "Almacén *", p.almacen,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextInputEditText fecha = agregarCampoCabecera(contenido,
                "Fecha (yyyy-MM-dd)", p.factura.fecha,
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        TextInputEditText numero = agregarCampoCabecera(contenido,
                "Número de factura *", p.factura.numero, InputType.TYPE_CLASS_TEXT);
        TextInputEditText timbrado = agregarCampoCabecera(contenido,
                "Timbrado", p.factura.timbrado, InputType.TYPE_CLASS_TEXT);
        TextInputEditText moneda = agregarCampoCabecera(contenido,
                "Moneda *", p.moneda,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextInputEditText total = agregarCampoCabecera(contenido,
                "Total de la factura", p.factura.total.stripTrailingZeros().toPlainString(),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        TextInputEditText cdc = agregarCampoCabecera(contenido,
                "CDC (44 dígitos)", p.factura.cdc, InputType.TYPE_CLASS_NUMBER);

        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Confirmar cabecera de la factura")
                .setView(scroll)
                .setNegativeButton("CANCELAR", null)
                .setPositiveButton("ACEPTAR E IMPORTAR", null)
                .create();

        dialog.setOnShowListener(ignored -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> {
                    // Supplier name and code, branch, warehouse, invoice number and currency are
                    // required. Type, RUC, date, stamp number, total and CDC may be left blank.
                    if (texto(proveedor).isEmpty() || texto(codigoProveedor).isEmpty()
                            || texto(sucursal).isEmpty() || texto(almacen).isEmpty()
                            || texto(numero).isEmpty() || texto(moneda).isEmpty()) {
                        Toast.makeText(this, "Complete los campos obligatorios de la cabecera.",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    String valorCdc = texto(cdc).replaceAll("\\D", "");
                    // A blank CDC is accepted. A non-blank one must have exactly 44 digits after
                    // stripping other characters, and must not be all zeros.
                    if (!valorCdc.isEmpty() && (valorCdc.length() != 44 || valorCdc.matches("0+"))) {
                        cdc.setError("El CDC debe contener exactamente 44 dígitos válidos");
                        cdc.requestFocus();
                        return;
                    }

                    p.factura.tipoDocumento = texto(tipo);
                    p.nombreProveedor = texto(proveedor);
                    p.factura.proveedor = p.nombreProveedor;
                    p.factura.ruc = texto(ruc);
                    p.proveedor = texto(codigoProveedor);
                    p.sucursal = texto(sucursal);
                    p.almacen = texto(almacen);
                    p.factura.fecha = texto(fecha);
                    p.factura.numero = texto(numero);
                    p.factura.timbrado = texto(timbrado);
                    p.moneda = texto(moneda);
                    p.factura.moneda = p.moneda;
                    p.factura.total = parseDecimal(texto(total));
                    p.factura.cdc = valorCdc;
                    // Set to true whatever the database match found, so a confirmed import is
                    // always passed on as a supplier to register.
                    p.proveedorNuevo = true;
                    // Each line takes the branch and warehouse confirmed in the dialog, replacing
                    // the values copied when the lines were built.
                    for (CompraLocalItem item : p.items) {
                        item.sucursal = p.sucursal;
                        item.almacen = p.almacen;
                    }
                    dialog.dismiss();
                    aplicarFacturaPreparada(p);
                }));
        dialog.show();
    }

    /**
     * Adds a hinted single-line field with a 5 dp top margin. The edit is created with the
     * layout's context so it takes the layout's styling, and a null value is shown as "".
     */
    private TextInputEditText agregarCampoCabecera(LinearLayout contenedor, String etiqueta,
                                                   String valor, int inputType) {
        TextInputLayout layout = new TextInputLayout(this);
        layout.setHint(etiqueta);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = Math.round(getResources().getDisplayMetrics().density * 5);
        layout.setLayoutParams(params);
        TextInputEditText edit = new TextInputEditText(layout.getContext());
        edit.setSingleLine(true);
        edit.setInputType(inputType);
        edit.setText(seguro(valor));
        layout.addView(edit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contenedor.addView(layout);
        return edit;
    }

    /**
     * Writes the confirmed import into the header and replaces every existing line with the
     * imported ones. The exchange rate is reset to "1", and the currency lookup at the end enables
     * it and reloads it for a foreign currency.
     */
    private void aplicarFacturaPreparada(FacturaPreparada p) {
        txtConcepto.setText(p.concepto);
        txtProveedor.setText(p.proveedor);
        lblNombreProveedor.setText(p.nombreProveedor);
        txtSucursal.setText(p.sucursal);
        txtAlmacen.setText(p.almacen);
        txtMoneda.setText(p.moneda);
        txtCambio.setText("1");
        txtHabilitacionContable.setText(p.factura.timbrado);
        txtCdcFactura.setText(p.factura.cdc);
        proveedorImportadoNombre = p.nombreProveedor;
        proveedorImportadoRuc = p.factura.ruc;
        proveedorImportadoNuevo = p.proveedorNuevo;
        // A number such as "001-002-0001234" fills the three document fields with "001", "002" and
        // "0001234". With fewer than three parts, the whole text goes to txtDocumento and the
        // first two fields keep what they had.
        String[] numero = seguro(p.factura.numero).split("-");
        if (numero.length >= 3) {
            txtDocumento1.setText(numero[0]);
            txtDocumento2.setText(numero[1]);
            txtDocumento.setText(numero[2]);
        } else {
            txtDocumento.setText(p.factura.numero);
        }
        // An unparseable or blank date leaves the purchase and reception dates as they were.
        try {
            Date fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(p.factura.fecha);
            if (fecha != null) {
                fechaCompra.setTime(fecha);
                fechaRecepcion.setTime(fecha);
                actualizarFechasEnPantalla();
            }
        } catch (Exception ignored) { }

        detalles.clear();
        detalles.addAll(p.items);
        adapter.notifyDataSetChanged();
        actualizarResumen();
        // Re-runs the exact lookups so the concept label, the credit-note flag and the currency
        // label match the imported codes.
        resolverConceptoExacto();
        resolverMonedaExacta();
        Snackbar.make(btnGuardarCompra, "Factura importada. Revise la cabecera y cada detalle antes de guardar.",
                Snackbar.LENGTH_LONG).show();
    }

    /**
     * A null exception message produces an empty body under the title.
     */
    private void mostrarErrorImportacion(Exception e) {
        new MaterialAlertDialogBuilder(this)
                .setTitle("No se pudo leer la factura")
                .setMessage(seguro(e.getMessage()))
                .setPositiveButton("ENTENDIDO", null)
                .show();
    }

    /**
     * Shows the preview bitmap full screen with zoom up to 8×; tapping the image closes it.
     */
    private void mostrarFacturaAmpliada() {
        if (bitmapFactura == null) return;
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView foto = new PhotoView(this);
        foto.setBackgroundColor(Color.BLACK);
        foto.setImageBitmap(bitmapFactura);
        foto.setMaximumScale(8f);
        dialog.setContentView(foto, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        foto.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Carries an import's resolved header and lines from the background preparation to the
     * confirmation dialog. The strings default to "" so isEmpty checks work without null tests.
     */
    private static final class FacturaPreparada {
        FacturaCompraIa.Factura factura;
        String concepto = "";
        String proveedor = "";
        String nombreProveedor = "";
        String moneda = "";
        String sucursal = "";
        String almacen = "";
        boolean proveedorNuevo;
        final ArrayList<CompraLocalItem> items = new ArrayList<>();
    }

    /**
     * setText fires the watchers synchronously, so the flag must be up before the write and
     * cleared after it. For example, quantity "2" and cost "1250,5" give "2501".
     */
    private void recalcularTotalItem() {
        ajustandoTotalItem = true;
        BigDecimal total = parseDecimal(txtCantidad).multiply(parseDecimal(txtCostoUnitario));
        txtTotalItem.setText(total.stripTrailingZeros().toPlainString());
        ajustandoTotalItem = false;
    }

    /**
     * A zero or negative quantity leaves the cost untouched, which avoids division by zero.
     * Otherwise the cost is total / quantity at 4 decimals, HALF_UP; for example 10000 / 3 gives
     * "3333.3333".
     */
    private void recalcularUnitarioDesdeTotal() {
        BigDecimal cantidad = parseDecimal(txtCantidad);
        if (cantidad.signum() <= 0) return;
        ajustandoTotalItem = true;
        txtCostoUnitario.setText(parseDecimal(txtTotalItem)
                .divide(cantidad, 4, RoundingMode.HALF_UP)
                .stripTrailingZeros()
                .toPlainString());
        ajustandoTotalItem = false;
    }

    /**
     * Skips bitmaps already recycled elsewhere, and always drops the reference.
     */
    private void liberarBitmapFactura() {
        if (bitmapFactura != null && !bitmapFactura.isRecycled()) bitmapFactura.recycle();
        bitmapFactura = null;
    }

    private void abrirSelectorConcepto() {
        new SelectorCatalogoDialog(this, executor, SelectorCatalogoDialog.Catalogo.CONCEPTO,
                "", resultado -> {
            txtConcepto.setText(resultado.codigo);
            // The concept catalog reports credit notes through the "nota_credito" extra; "S" in
            // any case turns the flag on.
            conceptoEsNotaCredito = "S".equalsIgnoreCase(resultado.extra("nota_credito"));
            lblNombreConcepto.setText(resultado.nombre
                    + (conceptoEsNotaCredito ? "  •  NOTA DE CRÉDITO" : ""));
            tilConcepto.setError(null);
        }).mostrar();
    }

    private void abrirSelectorProveedor() {
        new SelectorCatalogoDialog(this, executor, SelectorCatalogoDialog.Catalogo.PROVEEDOR,
                "", resultado -> {
            txtProveedor.setText(resultado.codigo);
            lblNombreProveedor.setText(resultado.nombre);
            tilProveedor.setError(null);
        }).mostrar();
    }

    private void abrirSelectorSucursal() {
        new SelectorCatalogoDialog(this, executor, SelectorCatalogoDialog.Catalogo.SUCURSAL,
                "", resultado -> {
            txtSucursal.setText(resultado.codigo);
            lblNombreSucursal.setText(resultado.nombre);
            // Warehouses are looked up per branch, so choosing another branch clears the warehouse
            // code and its label.
            txtAlmacen.setText("");
            lblNombreAlmacen.setText("");
            tilSucursal.setError(null);
        }).mostrar();
    }

    private void abrirSelectorAlmacen() {
        // The warehouse dialog is filtered by the branch code, so a branch is required first.
        if (texto(txtSucursal).isEmpty()) {
            tilSucursal.setError("Seleccione primero la sucursal");
            return;
        }
        new SelectorCatalogoDialog(this, executor, SelectorCatalogoDialog.Catalogo.ALMACEN,
                texto(txtSucursal), resultado -> {
            txtAlmacen.setText(resultado.codigo);
            lblNombreAlmacen.setText(resultado.nombre);
            tilAlmacen.setError(null);
        }).mostrar();
    }

    private void abrirSelectorMoneda() {
        new SelectorCatalogoDialog(this, executor, SelectorCatalogoDialog.Catalogo.MONEDA,
                "", resultado -> {
            txtMoneda.setText(resultado.codigo);
            lblNombreMoneda.setText(resultado.nombre);
            tilMoneda.setError(null);
            // A national currency ("N") fixes the rate at 1 and locks the field. Any other
            // currency unlocks it and loads the latest rate.
            boolean esNacional = "N".equalsIgnoreCase(resultado.extra("tipo_moneda"));
            if (esNacional) {
                txtCambio.setText("1");
                txtCambio.setEnabled(false);
            } else {
                txtCambio.setEnabled(true);
                cargarCambioMoneda();
            }
        }).mostrar();
    }

    private void abrirSelectorArticulo() {
        new SelectorCatalogoDialog(this, executor, SelectorCatalogoDialog.Catalogo.ARTICULO,
                "", resultado -> aplicarArticuloSeleccionado(resultado)).mostrar();
    }

    /**
     * While editing an imported line whose barcode and supplier code differ, the user chooses
     * which one becomes the article code. The barcode is preselected when the field holds it.
     * Choosing only swaps the code text, and "BUSCAR OTRO" opens the normal article search.
     */
    private void abrirSelectorCodigoOArticulo() {
        if (posicionEdicion >= 0 && posicionEdicion < detalles.size()) {
            CompraLocalItem item = detalles.get(posicionEdicion);
            String interno = seguro(item.codigoInternoProveedor);
            String barras = seguro(item.codigoBarras);
            if (!interno.isEmpty() && !barras.isEmpty() && !interno.equals(barras)) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle("Código principal del producto")
                        .setSingleChoiceItems(new String[]{
                                barras + "  ·  CÓDIGO DE BARRAS",
                                interno + "  ·  CÓDIGO DEL PROVEEDOR"
                        }, barras.equals(texto(txtArticulo)) ? 0 : 1, (dialog, which) -> {
                            txtArticulo.setText(which == 0 ? barras : interno);
                            dialog.dismiss();
                        })
                        .setNeutralButton("BUSCAR OTRO", (dialog, which) -> abrirSelectorArticulo())
                        .show();
                return;
            }
        }
        abrirSelectorArticulo();
    }

    /**
     * Shared by the search dialog and the exact lookup, which build the same Resultado shape. It
     * fills lot (default "0"), unit, tax rate and the stock switch from the extras.
     */
    private void aplicarArticuloSeleccionado(SelectorCatalogoDialog.Resultado resultado) {
        txtArticulo.setText(resultado.codigo);
        lblNombreArticulo.setText(resultado.nombre);
        txtLote.setText(vacio(resultado.extra("lote"), "0"));
        txtUnidad.setText(resultado.extra("unidad"));
        dropImpuesto.setText(normalizarImpuesto(resultado.extra("impuesto")), false);
        articuloActualSinStock = "SN".equalsIgnoreCase(resultado.extra("servicio"));
        swIngresoStock.setChecked(!articuloActualSinStock);
        swIngresoStock.setEnabled(!articuloActualSinStock);

        BigDecimal ultimoCosto = resultado.extraDecimal("ultimo_costo");
        lblUltimoCosto.setText("Último costo: Gs. " + formatoDinero.format(ultimoCosto));
        // The last cost is copied in only when the cost field is zero or empty and that cost is
        // positive. For example, an empty field and a last cost of 12500 gives "12500".
        if (parseDecimal(txtCostoUnitario).compareTo(BigDecimal.ZERO) == 0
                && ultimoCosto.compareTo(BigDecimal.ZERO) > 0) {
            txtCostoUnitario.setText(ultimoCosto.stripTrailingZeros().toPlainString());
        }

        tilArticulo.setError(null);
        txtCantidad.requestFocus();
    }

    /**
     * Accepts concepts flagged purchase plus income, credit note, or production. No match, no
     * connection or an error all end with an empty label and the credit-note flag off.
     */
    private void resolverConceptoExacto() {
        String codigo = texto(txtConcepto);
        if (codigo.isEmpty()) return;
        executor.execute(() -> {
            String nombre = "";
            boolean notaCredito = false;
            String sql = "SELECT TOP 1 nombre, ISNULL(indica_nota_credito,'N') AS nota_credito " +
                    "FROM conceptos WHERE codigo=? AND (((indica_compra='S' AND indica_ingreso='S') " +
                    "OR indica_nota_credito='S' OR indica_produccion='S'))";
            try (Connection c = new ConectionHelper().connectionclass()) {
                if (c != null) {
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        ps.setString(1, codigo);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) {
                                nombre = seguro(rs.getString("nombre"));
                                notaCredito = "S".equalsIgnoreCase(seguro(rs.getString("nota_credito")));
                            }
                        }
                    }
                }
            } catch (Exception ignored) { }
            final String finalNombre = nombre;
            final boolean finalNotaCredito = notaCredito;
            mainHandler.post(() -> {
                conceptoEsNotaCredito = finalNotaCredito;
                lblNombreConcepto.setText(finalNombre
                        + (finalNotaCredito ? "  •  NOTA DE CRÉDITO" : ""));
            });
        });
    }

    /**
     * Needs both codes, because a warehouse is identified by branch and warehouse together. An
     * unknown pair clears the label.
     */
    private void resolverAlmacenExacto() {
        String sucursal = texto(txtSucursal);
        String almacen = texto(txtAlmacen);
        if (sucursal.isEmpty() || almacen.isEmpty()) return;
        executor.execute(() -> {
            String nombre = "";
            String sql = "SELECT TOP 1 nombre_almacen FROM almacenes WHERE sucursal=? AND almacen=?";
            try (Connection c = new ConectionHelper().connectionclass()) {
                if (c != null) {
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        ps.setString(1, sucursal);
                        ps.setString(2, almacen);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) nombre = seguro(rs.getString(1));
                        }
                    }
                }
            } catch (Exception ignored) { }
            final String finalNombre = nombre;
            mainHandler.post(() -> lblNombreAlmacen.setText(finalNombre));
        });
    }

    private void resolverMonedaExacta() {
        String codigo = texto(txtMoneda);
        if (codigo.isEmpty()) return;
        executor.execute(() -> {
            String nombre = "";
            boolean nacional = false;
            // ISNULL maps a currency with no type to 'N', so it is treated as national. An unknown
            // code leaves nacional false, which unlocks the rate field and tries to load a rate.
            String sql = "SELECT TOP 1 nombre_moneda, ISNULL(tipo_moneda,'N') FROM monedas WHERE codigo=?";
            try (Connection c = new ConectionHelper().connectionclass()) {
                if (c != null) {
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        ps.setString(1, codigo);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) {
                                nombre = seguro(rs.getString(1));
                                nacional = "N".equalsIgnoreCase(seguro(rs.getString(2)));
                            }
                        }
                    }
                }
            } catch (Exception ignored) { }
            final String finalNombre = nombre;
            final boolean finalNacional = nacional;
            mainHandler.post(() -> {
                lblNombreMoneda.setText(finalNombre);
                txtCambio.setEnabled(!finalNacional);
                if (finalNacional) txtCambio.setText("1");
                else cargarCambioMoneda();
            });
        });
    }

    /**
     * Shows the overlay while it queries one active article, together with its most recent cost
     * for the same lot (highest secuencia in historial_costos). A database error shows its message
     * on the article field; a missing row shows "Artículo inexistente o inactivo".
     */
    private void resolverArticuloExacto(boolean agregarLuego) {
        String codigo = texto(txtArticulo);
        if (codigo.isEmpty()) {
            tilArticulo.setError("Ingrese o seleccione un artículo");
            return;
        }
        mostrarProcesando(true);
        executor.execute(() -> {
            String error = null;
            SelectorCatalogoDialog.Resultado resultado = null;
            String sql = "SELECT TOP 1 a.codigo, a.nombre_articulo AS nombre, ISNULL(a.lote,'0') AS lote, " +
                    "ISNULL(a.unidad_medida,'') AS unidad, ISNULL(CONVERT(varchar(20),a.impuesto),'0') AS impuesto, " +
                    "ISNULL(a.servicio,'') AS servicio, " +
                    "ISNULL((SELECT TOP 1 h.costo FROM historial_costos h " +
                    "        WHERE h.articulo=a.codigo AND h.lote=ISNULL(a.lote,'0') " +
                    "        ORDER BY h.secuencia DESC),0) AS ultimo_costo " +
                    "FROM articulos2 a WHERE a.codigo=? AND a.estado='ACTIVO'";
            try (Connection c = new ConectionHelper().connectionclass()) {
                if (c == null) throw new IllegalStateException("Sin conexión con SQL Server");
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    ps.setString(1, codigo);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            Map<String, String> extras = new HashMap<>();
                            extras.put("lote", seguro(rs.getString("lote")));
                            extras.put("unidad", seguro(rs.getString("unidad")));
                            extras.put("impuesto", seguro(rs.getString("impuesto")));
                            extras.put("servicio", seguro(rs.getString("servicio")));
                            extras.put("ultimo_costo", seguro(rs.getString("ultimo_costo")));
                            resultado = new SelectorCatalogoDialog.Resultado(
                                    rs.getString("codigo"), rs.getString("nombre"), extras);
                        }
                    }
                }
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            final SelectorCatalogoDialog.Resultado finalResultado = resultado;
            final String finalError = error;
            mainHandler.post(() -> {
                mostrarProcesando(false);
                if (finalResultado == null) {
                    tilArticulo.setError(finalError == null ? "Artículo inexistente o inactivo" : finalError);
                    return;
                }
                aplicarArticuloSeleccionado(finalResultado);
                // Reached from the add button when the code had not been resolved, so the item is
                // added right after its data is filled.
                if (agregarLuego) agregarOActualizarItem();
            });
        });
    }

    /**
     * Runs any query that takes one string parameter and returns the name in column 1. Every
     * failure path writes "" to the target label.
     */
    private void resolverNombreSimple(String sql, String codigo, TextView destino) {
        executor.execute(() -> {
            String nombre = "";
            try (Connection c = new ConectionHelper().connectionclass()) {
                if (c != null) {
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        ps.setString(1, codigo);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) nombre = seguro(rs.getString(1));
                        }
                    }
                }
            } catch (Exception ignored) { }
            final String finalNombre = nombre;
            mainHandler.post(() -> destino.setText(finalNombre));
        });
    }

    /**
     * Skipped when no currency is set or the field is locked (national currency). Otherwise it
     * takes the latest rate dated on or before the purchase date, with ties broken by
     * identificador.
     */
    private void cargarCambioMoneda() {
        String moneda = texto(txtMoneda);
        if (moneda.isEmpty() || !txtCambio.isEnabled()) return;
        final java.sql.Date fecha = new java.sql.Date(fechaCompra.getTimeInMillis());
        executor.execute(() -> {
            BigDecimal cambio = null;
            String sql = "SELECT TOP 1 cambio FROM cotizaciones WHERE moneda=? AND CONVERT(date,fecha)<=? " +
                    "ORDER BY fecha DESC, identificador DESC";
            try (Connection c = new ConectionHelper().connectionclass()) {
                if (c != null) {
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        ps.setString(1, moneda);
                        ps.setDate(2, fecha);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) cambio = rs.getBigDecimal(1);
                        }
                    }
                }
            } catch (Exception ignored) { }
            final BigDecimal finalCambio = cambio;
            mainHandler.post(() -> {
                // Only a positive rate replaces the field, so a missing quote keeps whatever value
                // is already there.
                if (finalCambio != null && finalCambio.compareTo(BigDecimal.ZERO) > 0) {
                    txtCambio.setText(finalCambio.stripTrailingZeros().toPlainString());
                }
            });
        });
    }

    /**
     * Validates the editor fields in order and stops at the first failure. The cost may be zero,
     * and the discount may not exceed it; for example, a discount of 600 on a cost of 500 is
     * rejected.
     */
    private void agregarOActualizarItem() {
        limpiarErroresItem();
        String articulo = texto(txtArticulo);
        String nombre = lblNombreArticulo.getText().toString().trim();
        String lote = vacio(texto(txtLote), "0");
        String unidad = texto(txtUnidad);
        BigDecimal cantidad = parseDecimal(txtCantidad);
        BigDecimal costo = parseDecimal(txtCostoUnitario);
        BigDecimal descuento = parseDecimal(txtDescuentoUnitario);
        BigDecimal recargo = parseDecimal(txtPorcRecargo);

        if (articulo.isEmpty() || nombre.isEmpty()) {
            tilArticulo.setError("Seleccione un artículo válido");
            return;
        }
        if (unidad.isEmpty()) {
            txtUnidad.setError("Unidad obligatoria");
            return;
        }
        if (cantidad.compareTo(BigDecimal.ZERO) <= 0) {
            txtCantidad.setError("La cantidad debe ser mayor a cero");
            return;
        }
        if (costo.compareTo(BigDecimal.ZERO) < 0) {
            txtCostoUnitario.setError("Costo inválido");
            return;
        }
        if (descuento.compareTo(costo) > 0) {
            txtDescuentoUnitario.setError("El descuento no puede superar el costo");
            return;
        }
        if (recargo.compareTo(BigDecimal.ZERO) < 0) {
            txtPorcRecargo.setError("Recargo inválido");
            return;
        }

        CompraLocalItem item = new CompraLocalItem();
        item.articulo = articulo;
        item.nombreArticulo = nombre;
        item.lote = lote;
        item.unidad = unidad;
        item.tasaImpuesto = enteroSeguro(dropImpuesto.getText().toString());
        item.cantidad = cantidad;
        item.costoOriginalUnitario = costo;
        item.descuentoUnitario = descuento;
        item.porcentajeRecargo = recargo;
        item.observaciones = texto(txtObservacionesItem);
        item.sucursal = texto(txtSucursal);
        item.almacen = texto(txtAlmacen);
        item.ingresoStock = swIngresoStock.isChecked();
        item.articuloSinStock = articuloActualSinStock;
        item.poseeVencimiento = swPoseeVencimiento.isChecked();
        // The expiry date is stored only when the switch is on; otherwise the string stays empty.
        item.fechaVencimientoSql = item.poseeVencimiento
                ? formatoSql.format(fechaVencimientoItem.getTime()) : "";
        item.ubicacion = texto(txtUbicacion);

        // When editing a row, the import markers and supplier codes from the old row are carried
        // over, because the editor has no fields for them.
        if (posicionEdicion >= 0 && posicionEdicion < detalles.size()) {
            CompraLocalItem anterior = detalles.get(posicionEdicion);
            item.importadoFactura = anterior.importadoFactura;
            item.codigoInternoProveedor = anterior.codigoInternoProveedor;
            item.codigoBarras = anterior.codigoBarras;
        }

        // Branch and warehouse are copied from the header into each line when it is added, so both
        // must be chosen first.
        if (item.sucursal.isEmpty() || item.almacen.isEmpty()) {
            Snackbar.make(btnAgregarItem, "Seleccione sucursal y almacén antes de agregar artículos.",
                    Snackbar.LENGTH_LONG).show();
            return;
        }

        // -1 appends a new row; any other index overwrites the row being edited.
        if (posicionEdicion == -1) {
            detalles.add(item);
            adapter.notifyItemInserted(detalles.size() - 1);
            Snackbar.make(btnAgregarItem, "Artículo agregado a la compra.",
                    Snackbar.LENGTH_SHORT).show();
        } else {
            detalles.set(posicionEdicion, item);
            adapter.notifyItemChanged(posicionEdicion);
            Snackbar.make(btnAgregarItem, "Artículo actualizado.",
                    Snackbar.LENGTH_SHORT).show();
        }

        limpiarEditorItem();
        actualizarResumen();
    }

    /**
     * Copies a row into the editor and switches the button to update mode. Writing quantity and
     * cost fires the total recalculation, so the total is written after them so the field shows
     * importeTotal().
     */
    private void cargarItemParaEditar(int position, CompraLocalItem item) {
        posicionEdicion = position;
        txtArticulo.setText(item.articulo);
        lblNombreArticulo.setText(item.nombreArticulo);
        txtLote.setText(item.lote);
        txtUnidad.setText(item.unidad);
        dropImpuesto.setText(String.valueOf(item.tasaImpuesto), false);
        txtCantidad.setText(item.cantidad.stripTrailingZeros().toPlainString());
        txtCostoUnitario.setText(item.costoOriginalUnitario.stripTrailingZeros().toPlainString());
        txtTotalItem.setText(item.importeTotal().stripTrailingZeros().toPlainString());
        txtDescuentoUnitario.setText(item.descuentoUnitario.stripTrailingZeros().toPlainString());
        txtPorcRecargo.setText(item.porcentajeRecargo.stripTrailingZeros().toPlainString());
        txtUbicacion.setText(item.ubicacion);
        txtObservacionesItem.setText(item.observaciones);
        articuloActualSinStock = item.articuloSinStock;
        swIngresoStock.setEnabled(!articuloActualSinStock);
        swIngresoStock.setChecked(item.ingresoStock && !articuloActualSinStock);
        swPoseeVencimiento.setChecked(item.poseeVencimiento);
        if (item.poseeVencimiento && !item.fechaVencimientoSql.isEmpty()) {
            try { fechaVencimientoItem.setTime(formatoSql.parse(item.fechaVencimientoSql)); }
            catch (Exception ignored) { }
        }
        actualizarFechasEnPantalla();
        btnAgregarItem.setText("ACTUALIZAR ÍTEM");
        btnCancelarEdicion.setVisibility(View.VISIBLE);
        // Posted so the scroll runs after layout, when tilArticulo.getTop() is known.
        scrollCompras.post(() -> scrollCompras.scrollTo(0, tilArticulo.getTop()));
    }

    private void cancelarEdicion() {
        limpiarEditorItem();
    }

    /**
     * Resets the editor to its defaults and leaves edit mode. Clearing the cost fires the total
     * watcher and writes "0", so the total is cleared after it.
     */
    private void limpiarEditorItem() {
        posicionEdicion = -1;
        txtArticulo.setText("");
        lblNombreArticulo.setText("");
        txtLote.setText("0");
        txtUnidad.setText("");
        dropImpuesto.setText("10", false);
        txtCantidad.setText("1");
        txtCostoUnitario.setText("");
        txtTotalItem.setText("");
        txtDescuentoUnitario.setText("0");
        txtPorcRecargo.setText("0");
        txtUbicacion.setText("");
        txtObservacionesItem.setText("");
        lblUltimoCosto.setText("Último costo: —");
        articuloActualSinStock = false;
        swIngresoStock.setEnabled(true);
        swIngresoStock.setChecked(true);
        swPoseeVencimiento.setChecked(false);
        btnAgregarItem.setText("AGREGAR ÍTEM");
        btnCancelarEdicion.setVisibility(View.GONE);
        limpiarErroresItem();
        txtArticulo.requestFocus();
    }

    /**
     * Runs full header validation, then shows a summary (supplier, document, line count, quantity,
     * total and a credit-note warning) before anything is saved.
     */
    private void confirmarProcesamiento() {
        ocultarTeclado();
        if (!validarFormulario()) return;
        TotalesUi totales = calcularTotalesUi();
        String mensaje = "Proveedor: " + lblNombreProveedor.getText().toString().trim()
                + "\nDocumento: " + documentoFormateado()
                + "\nArtículos: " + detalles.size()
                + "\nCantidad: " + formatoNumero.format(totales.cantidad)
                + "\n\nTOTAL: Gs. " + formatoDinero.format(totales.total)
                + (conceptoEsNotaCredito ? "\n\nEste concepto es NOTA DE CRÉDITO y descontará stock." : "");
        new MaterialAlertDialogBuilder(this)
                .setTitle("Procesar compra")
                .setMessage(mensaje)
                .setNegativeButton("REVISAR", null)
                .setPositiveButton("PROCESAR", (dialog, which) -> procesarCompra())
                .show();
    }

    /**
     * Every check runs, so all missing fields get their error at once instead of only the first.
     * Any failure scrolls back to the top.
     */
    private boolean validarFormulario() {
        limpiarErroresCabecera();
        boolean ok = true;
        if (texto(txtConcepto).isEmpty()) { tilConcepto.setError("Concepto obligatorio"); ok = false; }
        if (texto(txtDocumento).isEmpty()) { txtDocumento.setError("Documento obligatorio"); ok = false; }
        if (texto(txtProveedor).isEmpty()) { tilProveedor.setError("Proveedor obligatorio"); ok = false; }
        if (texto(txtSucursal).isEmpty()) { tilSucursal.setError("Sucursal obligatoria"); ok = false; }
        if (texto(txtAlmacen).isEmpty()) { tilAlmacen.setError("Almacén obligatorio"); ok = false; }
        if (texto(txtMoneda).isEmpty()) { tilMoneda.setError("Moneda obligatoria"); ok = false; }
        if (parseDecimal(txtCambio).compareTo(BigDecimal.ZERO) <= 0) {
            txtCambio.setError("Cambio inválido");
            ok = false;
        }
        if (TextUtils.isEmpty(dropTipoCompra.getText())) { dropTipoCompra.setError("Tipo obligatorio"); ok = false; }
        if (detalles.isEmpty()) {
            Snackbar.make(btnGuardarCompra, "Agregue al menos un artículo.", Snackbar.LENGTH_LONG).show();
            ok = false;
        }
        if (!ok) scrollCompras.scrollTo(0, 0);
        return ok;
    }

    /**
     * The header and a copy of the item list are captured on the main thread, so edits made while
     * the save runs do not change what is stored.
     */
    private void procesarCompra() {
        if (procesando) return;
        procesando = true;
        mostrarProcesando(true);

        final CompraLocalRepository.Cabecera cabecera = crearCabecera();
        final ArrayList<CompraLocalItem> copia = new ArrayList<>(detalles);
        final boolean incluirRecargo = swIncluirRecargoHistorial.isChecked();

        executor.execute(() -> {
            CompraLocalRepository.ResultadoGuardado resultado = null;
            Exception error = null;
            try {
                resultado = CompraLocalRepository.guardar(cabecera, copia, incluirRecargo);
            } catch (Exception ex) {
                error = ex;
            }
            final CompraLocalRepository.ResultadoGuardado finalResultado = resultado;
            final Exception finalError = error;
            mainHandler.post(() -> {
                // Cleared before the overlay is hidden, because mostrarProcesando recomputes the
                // save button from the current state.
                procesando = false;
                mostrarProcesando(false);
                if (finalResultado != null) {
                    mostrarCompraGuardada(finalResultado);
                } else {
                    String mensaje = finalError == null ? "No se pudo procesar la compra."
                            : seguro(finalError.getMessage());
                    new MaterialAlertDialogBuilder(this)
                            .setTitle("La compra no fue guardada")
                            .setMessage(mensaje + "\n\nSQL Server revirtió la operación completa; no quedó stock ni encabezado parcial.")
                            .setPositiveButton("ENTENDIDO", null)
                            .show();
                }
            });
        });
    }

    /**
     * Reads every header field into the repository's header object. Dates go through timestampDe,
     * and the image bytes are null when no picture was loaded.
     */
    private CompraLocalRepository.Cabecera crearCabecera() {
        CompraLocalRepository.Cabecera c = new CompraLocalRepository.Cabecera();
        c.concepto = texto(txtConcepto);
        c.serie = texto(txtSerie);
        c.documento1 = texto(txtDocumento1);
        c.documento2 = texto(txtDocumento2);
        c.documento = texto(txtDocumento);
        c.sucursal = texto(txtSucursal);
        c.almacen = texto(txtAlmacen);
        c.proveedor = texto(txtProveedor);
        c.moneda = texto(txtMoneda);
        c.cambio = parseDecimal(txtCambio);
        c.fechaCompra = timestampDe(fechaCompra);
        c.fechaVencimiento = timestampDe(fechaVencimiento);
        c.fechaRecepcion = timestampDe(fechaRecepcion);
        c.usuario = seguro(ConectionHelper.lusuario);
        c.sectorCompra = texto(txtSectorCompra);
        c.cajaAsignada = texto(txtCajaAsignada);
        c.tipoCompra = dropTipoCompra.getText().toString().trim();
        c.referencia = texto(txtReferencia);
        c.habilitacionContable = texto(txtHabilitacionContable);
        c.qrProveedor = texto(txtCdcFactura);
        c.proveedorNombre = proveedorImportadoNombre;
        c.proveedorRuc = proveedorImportadoRuc;
        c.proveedorImportado = proveedorImportadoNuevo;
        c.facturaImagen = imagenFacturaBytes;
        c.facturaImagenNombre = imagenFacturaNombre;
        c.facturaImagenTipo = "jpg";
        return c;
    }

    /**
     * The dialog cannot be dismissed without a choice: close the screen or start a new purchase.
     */
    private void mostrarCompraGuardada(CompraLocalRepository.ResultadoGuardado resultado) {
        String mensaje = "Compra Nº " + resultado.identificador
                + " guardada correctamente.\n\nTotal: Gs. "
                + formatoDinero.format(resultado.total)
                + (resultado.notaCredito
                ? "\nEl movimiento descontó las cantidades del stock."
                : "\nEl stock y el historial de costos fueron actualizados.");
        new MaterialAlertDialogBuilder(this)
                .setTitle("Compra procesada")
                .setMessage(mensaje)
                .setCancelable(false)
                .setNegativeButton("CERRAR", (dialog, which) -> finish())
                .setPositiveButton("NUEVA COMPRA", (dialog, which) -> prepararNuevaCompra())
                .show();
    }

    /**
     * Clears the lines, document number, supplier, references, CDC, image and dates. Concept,
     * series, document prefixes, branch, warehouse, currency, rate and purchase type are kept for
     * the next purchase.
     */
    private void prepararNuevaCompra() {
        detalles.clear();
        adapter.notifyDataSetChanged();
        txtDocumento.setText("");
        txtProveedor.setText("");
        lblNombreProveedor.setText("");
        txtReferencia.setText("");
        txtHabilitacionContable.setText("");
        txtCdcFactura.setText("");
        proveedorImportadoNombre = "";
        proveedorImportadoRuc = "";
        proveedorImportadoNuevo = false;
        imagenFacturaBytes = null;
        imagenFacturaNombre = "";
        liberarBitmapFactura();
        imgFacturaSeleccionada.setImageDrawable(null);
        imgFacturaSeleccionada.setVisibility(View.GONE);
        lblFacturaSeleccionada.setVisibility(View.GONE);
        fechaCompra.setTimeInMillis(System.currentTimeMillis());
        fechaRecepcion.setTimeInMillis(System.currentTimeMillis());
        fechaVencimiento.setTimeInMillis(System.currentTimeMillis());
        fechaVencimiento.add(Calendar.DAY_OF_MONTH, 30);
        actualizarFechasEnPantalla();
        limpiarEditorItem();
        actualizarResumen();
        scrollCompras.scrollTo(0, 0);
        txtDocumento.requestFocus();
    }

    /**
     * Refreshes every total label and the empty-list message. The save button is enabled only when
     * there are lines and no save is running.
     */
    private void actualizarResumen() {
        TotalesUi t = calcularTotalesUi();
        txtResumenCantidad.setText("Cantidad total: " + formatoNumero.format(t.cantidad));
        txtResumenExentas.setText("Exentas: Gs. " + formatoDinero.format(t.exentas));
        txtResumenIva5.setText("IVA 5% incluido: Gs. " + formatoDinero.format(t.iva5));
        txtResumenIva10.setText("IVA 10% incluido: Gs. " + formatoDinero.format(t.iva10));
        txtResumenImpuestos.setText("Total impuestos: Gs. " + formatoDinero.format(t.impuestos));
        txtResumenTotal.setText("TOTAL  Gs. " + formatoDinero.format(t.total));
        txtTotalInferior.setText("Gs. " + formatoDinero.format(t.total));
        txtSinDetalles.setVisibility(detalles.isEmpty() ? View.VISIBLE : View.GONE);
        btnGuardarCompra.setEnabled(!detalles.isEmpty() && !procesando);
    }

    /**
     * Adds up quantity plus the item's own total, exempt and tax amounts over all lines. A null
     * quantity counts as zero, and an empty list gives all zeros.
     */
    private TotalesUi calcularTotalesUi() {
        TotalesUi t = new TotalesUi();
        for (CompraLocalItem c : detalles) {
            t.cantidad = t.cantidad.add(c.cantidad == null ? BigDecimal.ZERO : c.cantidad);
            t.total = t.total.add(c.importeTotal());
            t.exentas = t.exentas.add(c.exentas());
            t.iva5 = t.iva5.add(c.impuesto5());
            t.iva10 = t.iva10.add(c.impuesto10());
            t.impuestos = t.impuestos.add(c.importeImpuesto());
        }
        return t;
    }

    /**
     * Plain accumulator used by the summary and the confirmation dialog; every field starts at
     * zero.
     */
    private static final class TotalesUi {
        BigDecimal cantidad = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal exentas = BigDecimal.ZERO;
        BigDecimal iva5 = BigDecimal.ZERO;
        BigDecimal iva10 = BigDecimal.ZERO;
        BigDecimal impuestos = BigDecimal.ZERO;
    }

    /**
     * Only year, month and day are set, so the time of day already in the Calendar is kept. The
     * month comes zero-based from the picker, which matches Calendar.MONTH.
     */
    private void seleccionarFecha(Calendar calendar, Runnable callback) {
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            callback.run();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Rewrites all four date fields, so any change to any Calendar needs only this one call.
     */
    private void actualizarFechasEnPantalla() {
        txtFechaCompra.setText(formatoPantalla.format(fechaCompra.getTime()));
        txtFechaVencimiento.setText(formatoPantalla.format(fechaVencimiento.getTime()));
        txtFechaRecepcion.setText(formatoPantalla.format(fechaRecepcion.getTime()));
        txtVencimientoItem.setText(formatoPantalla.format(fechaVencimientoItem.getTime()));
    }

    /**
     * Disables every action that starts new work while the overlay is up. The save button also
     * stays off whenever there are no lines.
     */
    private void mostrarProcesando(boolean mostrar) {
        progressOverlay.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        btnGuardarCompra.setEnabled(!mostrar && !detalles.isEmpty());
        btnAgregarItem.setEnabled(!mostrar);
        btnImportarFacturaImagen.setEnabled(!mostrar);
        btnConsultarCdcQr.setEnabled(!mostrar);
        btnAbrirEnlaceQr.setEnabled(!mostrar);
    }

    /**
     * Closes at once with no lines. Otherwise it asks first, because unsaved lines would be lost.
     */
    private void intentarSalir() {
        if (detalles.isEmpty()) {
            finish();
            return;
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle("Salir de compras")
                .setMessage("La compra todavía no fue procesada y los artículos cargados se perderán.")
                .setNegativeButton("CONTINUAR CARGANDO", null)
                .setPositiveButton("SALIR", (dialog, which) -> finish())
                .show();
    }

    @Override
    public void onBackPressed() {
        intentarSalir();
    }

    /**
     * Items, edit position and the four dates are stored so a recreation keeps the unsaved
     * purchase.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_ITEMS, detalles);
        outState.putInt(KEY_EDIT_POS, posicionEdicion);
        outState.putLong(KEY_FECHA_COMPRA, fechaCompra.getTimeInMillis());
        outState.putLong(KEY_FECHA_VTO, fechaVencimiento.getTimeInMillis());
        outState.putLong(KEY_FECHA_RECEPCION, fechaRecepcion.getTimeInMillis());
        outState.putLong(KEY_FECHA_ITEM, fechaVencimientoItem.getTimeInMillis());
    }

    /**
     * A missing key keeps the value already in place: the current date for the Calendars and -1
     * for the edit position.
     */
    @SuppressWarnings("unchecked")
    private void restaurarEstado(Bundle state) {
        Object guardado = state.getSerializable(KEY_ITEMS);
        if (guardado instanceof ArrayList) {
            detalles.clear();
            detalles.addAll((ArrayList<CompraLocalItem>) guardado);
            adapter.notifyDataSetChanged();
        }
        posicionEdicion = state.getInt(KEY_EDIT_POS, -1);
        fechaCompra.setTimeInMillis(state.getLong(KEY_FECHA_COMPRA, fechaCompra.getTimeInMillis()));
        fechaVencimiento.setTimeInMillis(state.getLong(KEY_FECHA_VTO, fechaVencimiento.getTimeInMillis()));
        fechaRecepcion.setTimeInMillis(state.getLong(KEY_FECHA_RECEPCION, fechaRecepcion.getTimeInMillis()));
        fechaVencimientoItem.setTimeInMillis(state.getLong(KEY_FECHA_ITEM, fechaVencimientoItem.getTimeInMillis()));
    }

    /**
     * shutdownNow interrupts the running task and drops queued ones. Removing pending callbacks
     * stops finished work from touching this activity's views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        liberarBitmapFactura();
    }

    /**
     * Cleared at the start of each validation so only current errors remain.
     */
    private void limpiarErroresCabecera() {
        tilConcepto.setError(null);
        tilProveedor.setError(null);
        tilSucursal.setError(null);
        tilAlmacen.setError(null);
        tilMoneda.setError(null);
        txtDocumento.setError(null);
        txtCambio.setError(null);
        dropTipoCompra.setError(null);
    }

    private void limpiarErroresItem() {
        tilArticulo.setError(null);
        txtUnidad.setError(null);
        txtCantidad.setError(null);
        txtCostoUnitario.setError(null);
        txtDescuentoUnitario.setError(null);
        txtPorcRecargo.setError(null);
    }

    private BigDecimal parseDecimal(TextInputEditText editText) {
        return parseDecimal(texto(editText));
    }

    // Accepts both "1.234,56" and "1,234.56": the last separator present is the decimal one
    private BigDecimal parseDecimal(String value) {
        // Null, blank or unparseable text gives zero, so callers never see an exception.
        if (value == null) return BigDecimal.ZERO;
        String s = value.trim().replace(" ", "");
        if (s.isEmpty()) return BigDecimal.ZERO;
        // Whichever separator appears last is taken as the decimal one. "1.234,56" and "1,234.56"
        // both become 1234.56, "12,5" becomes 12.5, and a lone "1.234" stays 1.234.
        int ultimaComa = s.lastIndexOf(',');
        int ultimoPunto = s.lastIndexOf('.');
        if (ultimaComa >= 0 && ultimoPunto >= 0) {
            if (ultimaComa > ultimoPunto) s = s.replace(".", "").replace(',', '.');
            else s = s.replace(",", "");
        } else if (ultimaComa >= 0) {
            s = s.replace(',', '.');
        }
        try { return new BigDecimal(s); }
        catch (Exception e) { return BigDecimal.ZERO; }
    }

    /**
     * Works on a clone, so the screen's Calendar is not changed. The time is fixed at
     * 12:00:00.000, so only the chosen day varies.
     */
    private Timestamp timestampDe(Calendar calendar) {
        Calendar copia = (Calendar) calendar.clone();
        copia.set(Calendar.HOUR_OF_DAY, 12);
        copia.set(Calendar.MINUTE, 0);
        copia.set(Calendar.SECOND, 0);
        copia.set(Calendar.MILLISECOND, 0);
        return new Timestamp(copia.getTimeInMillis());
    }

    /**
     * For example, "001", "002" and "123" give "001-002-123". With both prefixes empty, only the
     * number is returned.
     */
    private String documentoFormateado() {
        String documento1 = texto(txtDocumento1);
        String documento2 = texto(txtDocumento2);
        String numero = texto(txtDocumento);
        if (documento1.isEmpty() && documento2.isEmpty()) return numero;
        return documento1 + "-" + documento2 + "-" + numero;
    }

    private void ocultarTeclado() {
        View actual = getCurrentFocus();
        if (actual == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(actual.getWindowToken(), 0);
    }

    /**
     * Null text becomes "", and surrounding spaces are dropped.
     */
    private static String texto(TextInputEditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    private static String seguro(String value) {
        return value == null ? "" : value;
    }

    /**
     * A null or blank value returns the fallback; any other value is returned trimmed.
     */
    private static String vacio(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    /**
     * A null or non-numeric value returns 0.
     */
    private static int enteroSeguro(String value) {
        try { return Integer.parseInt(value.trim()); }
        catch (Exception e) { return 0; }
    }

    /**
     * A trailing ".0" is removed first, so "10.0" gives "10". Anything other than 5 or 10 becomes
     * "0".
     */
    private static String normalizarImpuesto(String value) {
        int impuesto = enteroSeguro(value == null ? "0" : value.replace(".0", ""));
        if (impuesto == 5) return "5";
        if (impuesto == 10) return "10";
        return "0";
    }
}
