/*
 * Lists sales headers from SQL Server for a date range and a set of form filters, and acts on a
 * selected sale. Worker threads run each JDBC query and hand their rows back through
 * runOnUiThread, where the shared ventas list and the adapter are updated. A tap selects a row and
 * enables the detail button. A long press opens a menu that can resend an active sale to SIFEN or
 * annul it. Resending reloads the stored sale, builds a JSON document, posts it to the invoicing
 * API and writes the returned CDC, PDF and XML back to ventas_encabezado. The reports menu opens
 * report activities using the current date range and filters, and the helper methods here draw and
 * save PDFs.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import androidx.appcompat.app.AlertDialog;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import java.math.BigDecimal;
import java.sql.Statement;
import org.json.JSONObject;
import android.util.Base64;
import java.math.RoundingMode;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import android.content.ActivityNotFoundException;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import java.io.FileOutputStream;
import java.util.HashMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import androidx.annotation.NonNull;
import com.google.android.material.card.MaterialCardView;

/**
 * Historial de Ventas.
 *
 * Búsqueda parametrizada sobre ventas_encabezado con filtros de:
 *  - Desde / Hasta
 *  - Cliente (código, RUC o nombre)
 *  - Vendedor (selección desde dbo.Vendedores)
 *  - Número de Documento (formato establecimiento-punto-número o solo número)
 *  - Rendición (búsqueda exacta)
 *  - Condición, Sucursal, Almacén, Concepto, Moneda y Estado
 */
public class HistorialVentasActivity extends BaseActivity {
    /**
     * Item ids for the long-press popup. The menu click listener tells the two actions apart by
     * these values, so they must stay different.
     */
    private static final int MENU_ANULAR_COMPROBANTE = 7002;
    private static final int MENU_REENVIAR_SIFEN = 7001;
    private EditText txtDesde;
    private EditText txtHasta;
    private EditText txtCliente;
    private EditText txtVendedor;
    private EditText txtNumeroDocumento;
    private EditText txtRendicion;
    private AutoCompleteTextView cboCondicion;
    private AutoCompleteTextView cboSucursal;
    private AutoCompleteTextView cboAlmacen;
    private AutoCompleteTextView cboConcepto;
    private AutoCompleteTextView cboMoneda;
    private AutoCompleteTextView cboEstado;
    private TextView lblEmpresa;
    private TextView lblResumen;
    private TextView lblSeleccion;
    private TextView lblResumenFiltros;
    private TextView lblFlechaFiltros;
    /**
     * encabezadoFiltros is the tappable header that toggles the panel. contenedorFiltros is the
     * part that is shown or hidden. panelFiltros is the root that TransitionManager animates.
     */
    private View encabezadoFiltros;
    private View contenedorFiltros;
    private ViewGroup panelFiltros;
    private Button btnBuscar;
    private Button btnLimpiar;
    private Button btnVerDetalle;
    private Button btnReportes;
    private Button btnCerrar;
    private ProgressBar progress;
    private RecyclerView recyclerVentas;
    private VentaAdapter adapter;
    /**
     * File waiting to be copied between descargarPdf and the guardarPdfLauncher callback. The
     * callback ignores the result when this is null or the file no longer exists.
     */
    private File archivoPendienteGuardar;
    private String nombrePendienteGuardar;
    /**
     * Row chosen by a tap or a long press, or null when nothing is chosen. The adapter highlights
     * the row whose identificador matches this one, and buscarVentas resets it to null before each
     * search.
     */
    private VentaResumen ventaSeleccionada;
    /**
     * Written by consultarVendedores on a worker thread and read on the UI thread once that thread
     * posts back, hence volatile. An empty value means the last vendor query raised no error.
     */
    private volatile String errorConsultaVendedores = "";
    /**
     * Backing list of VentaAdapter. Its contents are only replaced on the UI thread, with clear
     * plus addAll, so the adapter keeps the same list instance.
     */
    private final ArrayList<VentaResumen> ventas = new ArrayList<>();
    /**
     * Whole-number amount with grouping, so 1234567.8 prints as 1,234,568. The grouping separator
     * comes from the default locale.
     */
    private final DecimalFormat formatoGs = new DecimalFormat("#,##0");
    /**
     * Range bounds as yyyy-MM-dd text, used as query parameters and passed to the report screens.
     * An empty value blocks both searching and the reports menu.
     */
    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    /**
     * Company data read by cargarDatosEmpresa and used in the header label, the PDF headers and
     * the report extras. These defaults stay in place when the query finds nothing or fails.
     */
    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";
    /**
     * Tracks whether the filter panel is open, so alternarFiltros can flip it.
     */
    private boolean filtrosVisibles = false;

    /**
     * Opens the client grid. On RESULT_OK it ignores the returned intent, copies the static
     * ConectionHelper.T700_CLIENTE into the client filter and searches again.
     */
    private final ActivityResultLauncher<Intent> selectorClienteLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A cancelled picker leaves the client filter and the list as they
                            // were.
                            if (result.getResultCode() != RESULT_OK) {
                                return;
                            }

                            txtCliente.setText(ConectionHelper.T700_CLIENTE);
                            buscarVentas();
                        }
                    }
            );

    /**
     * Receives the destination Uri from the system "create document" screen and copies the pending
     * PDF there.
     */
    private final ActivityResultLauncher<Intent> guardarPdfLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // The callback returns silently on cancel, on a missing Uri, or when the
                        // local file to copy is absent.
                        if (result.getResultCode() != RESULT_OK
                                || result.getData() == null
                                || result.getData().getData() == null
                                || archivoPendienteGuardar == null
                                || !archivoPendienteGuardar.exists()) {
                            return;
                        }

                        try {
                            // The content resolver may return null for the Uri, so that case is
                            // turned into an exception and reaches the same error toast as any IO
                            // failure.
                            OutputStream out = getContentResolver()
                                    .openOutputStream(result.getData().getData());
                            if (out == null) {
                                throw new Exception("No se pudo abrir el destino seleccionado.");
                            }

                            // Copies in 8 KB chunks. The loop ends when read stops returning a
                            // positive count.
                            InputStream in = new FileInputStream(archivoPendienteGuardar);
                            byte[] buffer = new byte[8192];
                            int leidos;
                            while ((leidos = in.read(buffer)) > 0) {
                                out.write(buffer, 0, leidos);
                            }
                            in.close();
                            out.flush();
                            out.close();

                            Toast.makeText(this, "PDF guardado correctamente.", Toast.LENGTH_LONG).show();
                            // After a successful copy it offers to open the saved file through a
                            // viewer chooser.
                            abrirPdfGuardado(result.getData().getData());
                        } catch (Exception e) {
                            // Any failure, whether opening, reading or writing, only shows a toast
                            // with the exception text.
                            Toast.makeText(this,
                                    "No se pudo guardar el PDF: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );

    /**
     * Setup order matters. Controls are bound before anything uses them. Dates are set before the
     * first search, since buscarVentas refuses to run without both bounds. The adapter exists
     * before cargarDatosIniciales, whose callback ends by calling buscarVentas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas);
        ModoVisualHelper.aplicar(this);
        // Keeps the display awake while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Every later step reads the fields assigned here, so this must run first.
        enlazarControles();
        configurarFechasIniciales();
        configurarCombosLocales();
        configurarEventos();
        configurarListado();
        cargarDatosIniciales();
    }

    /**
     * Reapplies the day or night styling each time the screen returns, then rebinds the rows so
     * the card colors follow the current mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ModoVisualHelper.aplicar(this);
        // Styles the same twelve input boxes that enlazarControles styles at creation. The vendor
        // box is found by its id rather than by climbing up from its field.
        aplicarHintVisible(
                obtenerTextInputLayout(txtDesde),
                obtenerTextInputLayout(txtHasta),
                obtenerTextInputLayout(txtCliente),
                (TextInputLayout) findViewById(R.id.tilVendedorHistorialVentas),
                obtenerTextInputLayout(txtNumeroDocumento),
                obtenerTextInputLayout(txtRendicion),
                obtenerTextInputLayout(cboCondicion),
                obtenerTextInputLayout(cboEstado),
                obtenerTextInputLayout(cboSucursal),
                obtenerTextInputLayout(cboAlmacen),
                obtenerTextInputLayout(cboConcepto),
                obtenerTextInputLayout(cboMoneda));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds every view by id, then styles the input boxes and wires the end icons of the client,
     * vendor and rendition boxes.
     */
    private void enlazarControles() {
        txtDesde = findViewById(R.id.txtDesdeHistorialVentas);
        txtHasta = findViewById(R.id.txtHastaHistorialVentas);
        txtCliente = findViewById(R.id.txtClienteHistorialVentas);
        txtVendedor = findViewById(R.id.txtVendedorHistorialVentas);
        txtNumeroDocumento = findViewById(R.id.txtNumeroDocumentoHistorialVentas);
        txtRendicion = findViewById(R.id.txtRendicionHistorialVentas);
        cboCondicion = findViewById(R.id.cboCondicionHistorialVentas);
        cboSucursal = findViewById(R.id.cboSucursalHistorialVentas);
        cboAlmacen = findViewById(R.id.cboAlmacenHistorialVentas);
        cboConcepto = findViewById(R.id.cboConceptoHistorialVentas);
        cboMoneda = findViewById(R.id.cboMonedaHistorialVentas);
        cboEstado = findViewById(R.id.cboEstadoHistorialVentas);
        lblEmpresa = findViewById(R.id.lblEmpresaHistorialVentas);
        lblResumen = findViewById(R.id.lblResumenHistorialVentas);
        lblSeleccion = findViewById(R.id.lblSeleccionHistorialVentas);
        lblResumenFiltros = findViewById(R.id.lblResumenFiltrosHistorialVentas);
        lblFlechaFiltros = findViewById(R.id.lblFlechaFiltrosHistorialVentas);
        encabezadoFiltros = findViewById(R.id.encabezadoFiltrosHistorialVentas);
        contenedorFiltros = findViewById(R.id.contenedorFiltrosHistorialVentas);
        panelFiltros = findViewById(R.id.panelFiltrosHistorialVentas);
        btnBuscar = findViewById(R.id.btnBuscarHistorialVentas);
        btnLimpiar = findViewById(R.id.btnLimpiarHistorialVentas);
        btnVerDetalle = findViewById(R.id.btnVerDetalleHistorialVentas);
        btnReportes = findViewById(R.id.btnReportesHistorialVentas);
        btnCerrar = findViewById(R.id.btnCerrarHistorialVentas);
        progress = findViewById(R.id.progressHistorialVentas);
        recyclerVentas = findViewById(R.id.recyclerHistorialVentas);

        // Each box is found by walking up from its field, because a TextInputLayout does not
        // always hold its EditText as a direct child.
        TextInputLayout tilDesde = obtenerTextInputLayout(txtDesde);
        TextInputLayout tilHasta = obtenerTextInputLayout(txtHasta);
        TextInputLayout tilCliente = obtenerTextInputLayout(txtCliente);
        TextInputLayout tilVendedor = findViewById(R.id.tilVendedorHistorialVentas);
        TextInputLayout tilNumeroDocumento = obtenerTextInputLayout(txtNumeroDocumento);
        TextInputLayout tilRendicion = obtenerTextInputLayout(txtRendicion);
        TextInputLayout tilCondicion = obtenerTextInputLayout(cboCondicion);
        TextInputLayout tilEstado = obtenerTextInputLayout(cboEstado);
        TextInputLayout tilSucursal = obtenerTextInputLayout(cboSucursal);
        TextInputLayout tilAlmacen = obtenerTextInputLayout(cboAlmacen);
        TextInputLayout tilConcepto = obtenerTextInputLayout(cboConcepto);
        TextInputLayout tilMoneda = obtenerTextInputLayout(cboMoneda);
        // Null entries are skipped inside aplicarHintVisible, so boxes missing from the layout do
        // no harm.
        aplicarHintVisible(
                tilDesde, tilHasta, tilCliente, tilVendedor, tilNumeroDocumento, tilRendicion,
                tilCondicion, tilEstado, tilSucursal, tilAlmacen, tilConcepto, tilMoneda);
        // The client box's end icon opens the client grid. The choice comes back through
        // selectorClienteLauncher.
        if (tilCliente != null) {
            tilCliente.setEndIconOnClickListener(v -> {
                Intent intent = new Intent(this, T700_GridClientes.class);
                selectorClienteLauncher.launch(intent);
            });
        }
        // The vendor icon is forced visible and given an accessibility description. Both the icon
        // and a tap on the field open the same vendor picker.
        if (tilVendedor != null) {
            tilVendedor.setEndIconVisible(true);
            tilVendedor.setEndIconContentDescription("Buscar vendedor");
            tilVendedor.setEndIconOnClickListener(v -> mostrarSelectorVendedor());
        }
        // The rendition icon opens the rendition picker, just like a tap on the rendition field.
        if (tilRendicion != null) {
            tilRendicion.setEndIconOnClickListener(v -> mostrarSelectorRendicion());
        }
    }

    /**
     * Returns the nearest TextInputLayout ancestor of the view. It returns null for a null view or
     * when no ancestor is a TextInputLayout.
     */
    private TextInputLayout obtenerTextInputLayout(View control) {
        if (control == null) {
            return null;
        }
        ViewParent padre = control.getParent();
        while (padre != null) {
            if (padre instanceof TextInputLayout) {
                return (TextInputLayout) padre;
            }
            padre = padre.getParent();
        }
        return null;
    }

    /**
     * Styles input boxes for the current mode. The hint uses one color for every state, so the
     * floating label keeps its color on focus. The border uses one color for focused, disabled and
     * default states.
     */
    private void aplicarHintVisible(TextInputLayout... controles) {
        boolean modoDia = ModoVisualHelper.esModoDia(this);
        int colorHint = modoDia ? Color.parseColor("#0D47A1") : Color.parseColor("#FFFFFF");
        int colorBorde = modoDia ? Color.parseColor("#1D4ED8") : Color.parseColor("#AAB8EF");
        int colorFondoOscuro = Color.parseColor("#111D52");
        int colorCampo = modoDia ? Color.parseColor("#F8FBFF") : colorFondoOscuro;
        // The state list has three entries but only one color, so the label color never changes
        // with focus or enabled state.
        ColorStateList colorHintState = new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_enabled}, new int[0]},
                new int[]{colorHint, colorHint, colorHint});
        ColorStateList colorBordeState = new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {-android.R.attr.state_enabled}, new int[0]},
                new int[]{colorBorde, colorBorde, colorBorde});
        // Also repaints the filter container and the selection label so they match the boxes.
        View panel = findViewById(R.id.contenedorFiltrosHistorialVentas);
        if (panel != null) {
            panel.setBackgroundColor(Color.parseColor(modoDia ? "#EAF2FF" : "#0B1435"));
        }
        TextView seleccion = findViewById(R.id.lblSeleccionHistorialVentas);
        if (seleccion != null) {
            seleccion.setBackgroundColor(Color.parseColor(modoDia ? "#F1F5F9" : "#111D52"));
            seleccion.setTextColor(Color.parseColor(modoDia ? "#152238" : "#F1F5FF"));
        }
        for (TextInputLayout control : controles) {
            // Tolerates nulls so callers can pass obtenerTextInputLayout results straight in.
            if (control == null) {
                continue;
            }
            EditText campo = control.getEditText();
            if (campo != null) {
                // Removing the field's own background and tint lets the box background color set
                // below show through.
                campo.setBackground(null);
                campo.setBackgroundTintList(null);
                campo.setTextColor(Color.parseColor(modoDia ? "#152238" : "#F1F5FF"));
                campo.setHintTextColor(colorHint);
                // The dropdown popup of a combo gets the same fill as the box, so the list matches
                // the field.
                if (campo instanceof AutoCompleteTextView) {
                    ((AutoCompleteTextView) campo).setDropDownBackgroundDrawable(new ColorDrawable(colorCampo));
                }
            }
            // The mode is set to NONE before OUTLINE, so the outline setter always receives a
            // value that differs from the current one.
            control.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);
            control.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            // Stroke is 1 dp unfocused and 2 dp focused, rounded up to whole pixels. At density
            // 2.75 that gives 3 px and 6 px, since ceil(2.75) is 3 and ceil(5.5) is 6.
            control.setBoxStrokeWidth((int) Math.ceil(
                    getResources().getDisplayMetrics().density));
            control.setBoxStrokeWidthFocused((int) Math.ceil(
                    getResources().getDisplayMetrics().density * 2f));
            control.setDefaultHintTextColor(colorHintState);
            control.setHintTextColor(colorHintState);
            control.setBoxBackgroundColor(colorCampo);
            control.setBoxStrokeColorStateList(colorBordeState);
            control.setStartIconTintList(ColorStateList.valueOf(colorHint));
            control.setEndIconTintList(ColorStateList.valueOf(colorHint));
            control.setHintEnabled(true);
        }
    }

    /**
     * Default range runs from the first day of the current month to today. If today is the 17th,
     * the range starts on the 1st of the same month.
     */
    private void configurarFechasIniciales() {
        Calendar hoy = Calendar.getInstance();
        Calendar desde = Calendar.getInstance();
        desde.set(Calendar.DAY_OF_MONTH, 1);
        asignarFecha(desde, true);
        asignarFecha(hoy, false);
    }

    private void configurarCombosLocales() {
        cargarCombo(cboCondicion, new String[]{"TODOS", "CONTADO", "CREDITO"});
        cargarCombo(cboEstado, new String[]{"TODOS", "ACTIVOS", "INACTIVOS"});
        cboCondicion.setText("TODOS", false);
        cboEstado.setText("TODOS", false);
    }

    /**
     * Wires clicks, then sets the starting state: no row selected, detail disabled, summary built,
     * and the filter panel collapsed without animation.
     */
    private void configurarEventos() {
        txtDesde.setOnClickListener(v -> mostrarCalendario(true));
        txtHasta.setOnClickListener(v -> mostrarCalendario(false));
        txtVendedor.setOnClickListener(v -> mostrarSelectorVendedor());
        txtRendicion.setOnClickListener(v -> mostrarSelectorRendicion());
        encabezadoFiltros.setOnClickListener(v -> alternarFiltros());
        btnBuscar.setOnClickListener(v -> buscarVentas());
        btnLimpiar.setOnClickListener(v -> limpiarFiltros());
        btnCerrar.setOnClickListener(v -> finish());
        btnVerDetalle.setOnClickListener(v -> abrirDetalleSeleccionado());
        btnReportes.setOnClickListener(v -> mostrarMenuReportes());
        lblSeleccion.setText("Seleccione un documento para ver sus detalles.");
        btnVerDetalle.setEnabled(false);
        actualizarResumenFiltros();
        mostrarFiltros(false, false);
    }

    /**
     * The list size changes only through notifyDataSetChanged, so the RecyclerView can assume a
     * fixed size.
     */
    private void configurarListado() {
        adapter = new VentaAdapter();
        recyclerVentas.setLayoutManager(new LinearLayoutManager(this));
        recyclerVentas.setAdapter(adapter);
        recyclerVentas.setHasFixedSize(true);
    }

    /**
     * Shows the spinner, then loads company data and combo options off the UI thread. It then
     * fills the header and combos and starts the first search, which manages the spinner from that
     * point on.
     */
    private void cargarDatosIniciales() {
        mostrarCargando(true);

        new Thread(() -> {
            cargarDatosEmpresa();
            Map<String, ArrayList<String>> opciones = cargarOpcionesFiltros();

            // The UI work runs after both loads finish, so the combos and the company label are
            // filled in the same pass.
            runOnUiThread(() -> {
                lblEmpresa.setText(empresaNombre);
                configurarCombosSql(opciones);
                mostrarCargando(false);
                buscarVentas();
            });
        }).start();
    }

    private void configurarCombosSql(Map<String, ArrayList<String>> opciones) {
        cargarCombo(cboSucursal, agregarTodos(opciones.get("sucursal")));
        cargarCombo(cboAlmacen, agregarTodos(opciones.get("almacen")));
        cargarCombo(cboConcepto, agregarTodos(opciones.get("concepto")));
        cargarCombo(cboMoneda, agregarTodos(opciones.get("moneda")));
        cboSucursal.setText("TODOS", false);
        cboAlmacen.setText("TODOS", false);
        cboConcepto.setText("TODOS", false);
        cboMoneda.setText("TODOS", false);
    }

    private String[] agregarTodos(ArrayList<String> datos) {
        ArrayList<String> resultado = new ArrayList<>();
        resultado.add("TODOS");
        if (datos != null) {
            resultado.addAll(datos);
        }
        return resultado.toArray(new String[0]);
    }

    /**
     * Builds an adapter whose rows are repainted for the current mode each time they are bound. A
     * tap on the field opens the list, so the combo works as a picker rather than a typed filter.
     */
    private void cargarCombo(AutoCompleteTextView combo, String[] datos) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.item_filtro_historial_ventas, datos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View fila = super.getView(position, convertView, parent);
                boolean dia = ModoVisualHelper.esModoDia(HistorialVentasActivity.this);
                fila.setBackgroundColor(Color.parseColor(dia ? "#F8FBFF" : "#111D52"));
                if (fila instanceof TextView) {
                    ((TextView) fila).setTextColor(Color.parseColor(dia ? "#152238" : "#F1F5FF"));
                }
                return fila;
            }

            // The dropdown rows reuse getView, so popup rows get the same mode colors as the field
            // view.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.item_filtro_historial_ventas);
        combo.setAdapter(arrayAdapter);
        combo.setOnClickListener(v -> combo.showDropDown());
    }

    /**
     * Opens the date dialog on the bound currently chosen. If the stored text is empty or does not
     * parse, the parse exception is swallowed and the dialog starts on today.
     */
    private void mostrarCalendario(boolean esDesde) {
        Calendar calendario = Calendar.getInstance();
        String actual = esDesde ? fechaDesdeSql : fechaHastaSql;
        try {
            Date fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(actual);
            if (fecha != null) {
                calendario.setTime(fecha);
            }
        } catch (Exception ignored) {
        }

        // DatePickerDialog and Calendar both count months from zero, so the month is passed
        // through without adjustment.
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar seleccion = Calendar.getInstance();
            seleccion.set(year, month, dayOfMonth);
            asignarFecha(seleccion, esDesde);
        }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Writes both forms of the date. Day 5 of month 3 shows as 05/03/yyyy in the field and is
     * stored as yyyy-03-05. The stored form uses Locale.US so the digits stay ASCII, which
     * java.sql.Date.valueOf needs later.
     */
    private void asignarFecha(Calendar calendario, boolean esDesde) {
        SimpleDateFormat vista = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat sql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (esDesde) {
            txtDesde.setText(vista.format(calendario.getTime()));
            fechaDesdeSql = sql.format(calendario.getTime());
        } else {
            txtHasta.setText(vista.format(calendario.getTime()));
            fechaHastaSql = sql.format(calendario.getTime());
        }
    }

    /**
     * Flips the panel to the opposite of filtrosVisibles, with animation.
     */
    private void alternarFiltros() {
        mostrarFiltros(!filtrosVisibles, true);
    }

    /**
     * Shows or hides the filter container. With animar, the change runs as a 190 ms AutoTransition
     * and the arrow turns to 180° when open and back to 0° when closed. Without it, both snap at
     * once.
     */
    private void mostrarFiltros(boolean mostrar, boolean animar) {
        if (panelFiltros == null || contenedorFiltros == null) {
            return;
        }

        if (animar) {
            AutoTransition transition = new AutoTransition();
            transition.setDuration(190);
            TransitionManager.beginDelayedTransition(panelFiltros, transition);
        }

        // The flag is updated right away, not when the animation ends, so a quick second tap
        // reverses correctly.
        contenedorFiltros.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        filtrosVisibles = mostrar;

        if (lblFlechaFiltros != null) {
            lblFlechaFiltros.animate()
                    .rotation(mostrar ? 180f : 0f)
                    .setDuration(animar ? 190 : 0)
                    .start();
            lblFlechaFiltros.setContentDescription(mostrar ? "Ocultar filtros" : "Mostrar filtros");
        }
    }

    /**
     * One list row, filled by consultarVentas with every string passed through valor, so none is
     * null there. documentoCompleto joins the parts, so concepto FAC with 001, 002 and 123 gives
     * "FAC  001-002-123".
     */
    private static class VentaResumen {
        String almacen;
        String cdc;
        String cliente;
        String concepto;
        String condicion;
        String contabilizar;
        String documento;
        String documento1;
        String documento2;
        String email;
        String estado;
        String estadoEmision;
        String fechaVenta;
        String horaVenta;
        /**
         * Hours between the sale's stored time and the server clock, computed with DATEDIFF in the
         * query and 0 when the time is null.
         */
        int horasTranscurridas;
        String identificador;
        double importeTotal;
        String moneda;
        String nombreCliente;
        String ruc;
        double saldo;
        String sucursal;
        /**
         * True when the documentofe column holds bytes. The adapter shows the PDF badge from this
         * flag.
         */
        boolean tienePdf;
        String idPedido;

        String documentoCompleto() {
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        /**
         * An id made only of spaces counts as no order.
         */
        boolean tienePedido() {
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        /**
         * Only the exact word ACTIVO, ignoring case, counts as active. Empty or any other state
         * counts as inactive in totals, menus and colors.
         */
        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    // ─── Resumen de filtros activos ──────────────────────────────────────────
    private void actualizarResumenFiltros() {
        if (lblResumenFiltros == null) return;
        java.util.ArrayList<String> resumen = new java.util.ArrayList<>();

        String desde = texto(txtDesde);
        String hasta = texto(txtHasta);

        if (!desde.isEmpty() || !hasta.isEmpty()) {
            resumen.add((desde.isEmpty() ? "Sin fecha" : desde)
                    + " → " + (hasta.isEmpty() ? "Sin fecha" : hasta));
        }

        agregarFiltroAlResumen(resumen, "Cliente", texto(txtCliente));
        agregarFiltroAlResumen(resumen, "Vendedor", texto(txtVendedor));
        agregarFiltroAlResumen(resumen, "Documento", texto(txtNumeroDocumento));
        agregarFiltroAlResumen(resumen, "Rendición", texto(txtRendicion));

        agregarFiltroAlResumen(resumen, "Condición", texto(cboCondicion));
        agregarFiltroAlResumen(resumen, "Sucursal", texto(cboSucursal));
        agregarFiltroAlResumen(resumen, "Almacén", texto(cboAlmacen));
        agregarFiltroAlResumen(resumen, "Concepto", texto(cboConcepto));
        agregarFiltroAlResumen(resumen, "Moneda", texto(cboMoneda));
        agregarFiltroAlResumen(resumen, "Estado", texto(cboEstado));

        if (resumen.size() == 1) {
            resumen.add("Todos los documentos");
        }

        lblResumenFiltros.setText(TextUtils.join("  •  ", resumen));
    }

    private void agregarFiltroAlResumen(java.util.ArrayList<String> resumen,
                                        String titulo,
                                        String valorFiltro) {
        if (valorFiltro == null) return;

        String limpio = valorFiltro.trim();

        if (limpio.isEmpty() || "TODOS".equalsIgnoreCase(limpio)) {
            return;
        }

        resumen.add(titulo + ": " + cortar(limpio, 24));
    }

    // ─── Controles UI ────────────────────────────────────────────────────────
    private void limpiarFiltros() {
        txtCliente.setText("");
        txtVendedor.setText("");
        txtNumeroDocumento.setText("");
        txtRendicion.setText("");

        cboCondicion.setText("TODOS", false);
        cboSucursal.setText("TODOS", false);
        cboAlmacen.setText("TODOS", false);
        cboConcepto.setText("TODOS", false);
        cboMoneda.setText("TODOS", false);
        cboEstado.setText("TODOS", false);

        // The dates are reset before buscarVentas because the search reads fechaDesdeSql and
        // fechaHastaSql.
        configurarFechasIniciales();
        buscarVentas();
    }

    // ─── Búsqueda ────────────────────────────────────────────────────────────
    private void buscarVentas() {
        // Without both SQL dates there is nothing to bind to the BETWEEN clause, so the search
        // stops with a toast.
        if (fechaDesdeSql.isEmpty() || fechaHastaSql.isEmpty()) {
            Toast.makeText(this, "Seleccione el rango de fechas.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The summary is refreshed and the panel collapsed before querying, so the header shows
        // what is being searched.
        actualizarResumenFiltros();
        mostrarFiltros(false, true);

        // The old selection is cleared because the rows are about to be replaced.
        ventaSeleccionada = null;
        btnVerDetalle.setEnabled(false);
        lblSeleccion.setText("Seleccione un documento para ver sus detalles.");

        mostrarCargando(true);

        // The query runs on a worker thread. The list is swapped, the totals recomputed and the
        // spinner hidden together on the UI thread.
        new Thread(() -> {
            ArrayList<VentaResumen> resultado = consultarVentas();

            runOnUiThread(() -> {
                ventas.clear();
                ventas.addAll(resultado);
                adapter.notifyDataSetChanged();
                actualizarResumen();
                mostrarCargando(false);
            });
        }).start();
    }

    /**
     * Builds the search SQL with ? placeholders. Every filter appends its clause and its values
     * together, so parametros stays in the same order as the placeholders. On failure it returns
     * whatever rows were read before the error, often none.
     */
    private ArrayList<VentaResumen> consultarVentas() {
        ArrayList<VentaResumen> resultado = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        ArrayList<Object> parametros = new ArrayList<>();

        // Dates are formatted with style 103 (dd/mm/yyyy) and times with style 108 (hh:mi:ss).
        // Text columns are coalesced to empty and amounts to 0, so the reading loop never sees SQL
        // NULL.
        sql.append("SELECT ")
                .append("CAST(identificador AS varchar(30)) AS identificador, ")
                .append("COALESCE(concepto,'') AS concepto, ")
                .append("COALESCE(documento1,'') AS documento1, ")
                .append("COALESCE(documento2,'') AS documento2, ")
                .append("CAST(documento AS varchar(30)) AS documento, ")
                .append("CONVERT(varchar(10), fecha_venta, 103) AS fecha_venta, ")
                .append("COALESCE(CONVERT(varchar(8), hora, 108),'') AS hora_venta, ")
                .append("COALESCE(cliente,'') AS cliente, ")
                .append("COALESCE(nombre_cliente,'') AS nombre_cliente, ")
                .append("COALESCE(ruc,'') AS ruc, ")
                .append("COALESCE(sucursal,'') AS sucursal, ")
                .append("COALESCE(almacen,'') AS almacen, ")
                .append("COALESCE(condicion_venta,'') AS condicion_venta, ")
                .append("COALESCE(moneda,'') AS moneda, ")
                .append("COALESCE(importe_total,0) AS importe_total, ")
                .append("COALESCE(saldo,0) AS saldo, ")
                .append("COALESCE(estado,'') AS estado, ")
                .append("COALESCE(email,'') AS email, ")
                .append("COALESCE(CAST(id_pedido AS varchar(50)),'') AS id_pedido, ")
                .append("COALESCE(estado_emision,'') AS estado_emision, ")
                .append("COALESCE(CDC,'') AS CDC, ")
                .append("COALESCE(DATEDIFF(HOUR, hora, GETDATE()),0) AS horas_transcurridas, ")
                .append("COALESCE(contabilizar,'') AS contabilizar, ")
                .append("CASE WHEN DATALENGTH(documentofe) > 0 THEN 1 ELSE 0 END AS tiene_pdf ")
                .append("FROM ventas_encabezado ")
                .append("WHERE fecha_venta BETWEEN ? AND ? ");

        // java.sql.Date.valueOf needs the yyyy-MM-dd text that asignarFecha stored. BETWEEN
        // includes both ends.
        parametros.add(java.sql.Date.valueOf(fechaDesdeSql));
        parametros.add(java.sql.Date.valueOf(fechaHastaSql));

        // The client text is matched as a substring of code, RUC or name, and the same value is
        // bound three times. Typing 123 binds %123% to each placeholder.
        String cliente = texto(txtCliente);
        if (!cliente.isEmpty()) {
            sql.append("AND (cliente LIKE ? OR ruc LIKE ? OR nombre_cliente LIKE ?) ");
            String valor = "%" + cliente + "%";
            parametros.add(valor);
            parametros.add(valor);
            parametros.add(valor);
        }

        // The vendor code must match exactly. It normally comes from the vendor picker.
        String vendedor = texto(txtVendedor);
        if (!vendedor.isEmpty()) {
            sql.append("AND vendedor = ? ");
            parametros.add(vendedor);
        }

        // These two helpers may append their own clauses and values, and they must run before the
        // exact filters to keep placeholder order intact.
        agregarFiltroDocumento(sql, parametros);
        agregarFiltroRendicion(sql, parametros);

        agregarFiltroExacto(sql, parametros, "condicion_venta", texto(cboCondicion));
        agregarFiltroExacto(sql, parametros, "sucursal", texto(cboSucursal));
        agregarFiltroExacto(sql, parametros, "almacen", texto(cboAlmacen));
        agregarFiltroExacto(sql, parametros, "concepto", texto(cboConcepto));
        agregarFiltroExacto(sql, parametros, "moneda", texto(cboMoneda));

        String estado = texto(cboEstado);
        if ("ACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) = 'ACTIVO' ");
        } else if ("INACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) <> 'ACTIVO' ");
        }

        // Newest first. identificador breaks ties between rows with the same date and time.
        sql.append("ORDER BY fecha_venta DESC, hora DESC, identificador DESC");

        try {
            // When no connection is obtained, the method returns an empty list without a message,
            // and the screen shows zero documents.
            Connection sql_con = new ConectionHelper().connectionclass();
            if (sql_con == null) return resultado;

            PreparedStatement ps = sql_con.prepareStatement(sql.toString());
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // JDBC parameter indexes start at 1, hence i + 1. setObject lets each value bind as
            // its own Java type.
            for (int i = 0; i < parametros.size(); i++) {
                ps.setObject(i + 1, parametros.get(i));
            }

            // Each row is copied into a VentaResumen, in query order, before anything else is
            // closed.
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                VentaResumen item = new VentaResumen();
                item.identificador = valor(rs.getString("identificador"));
                item.concepto = valor(rs.getString("concepto"));
                item.documento1 = valor(rs.getString("documento1"));
                item.documento2 = valor(rs.getString("documento2"));
                item.documento = valor(rs.getString("documento"));
                item.fechaVenta = valor(rs.getString("fecha_venta"));
                item.horaVenta = valor(rs.getString("hora_venta"));
                item.cliente = valor(rs.getString("cliente"));
                item.nombreCliente = valor(rs.getString("nombre_cliente"));
                item.ruc = valor(rs.getString("ruc"));
                item.sucursal = valor(rs.getString("sucursal"));
                item.almacen = valor(rs.getString("almacen"));
                item.condicion = valor(rs.getString("condicion_venta"));
                item.moneda = valor(rs.getString("moneda"));
                item.importeTotal = rs.getDouble("importe_total");
                item.saldo = rs.getDouble("saldo");
                item.estado = valor(rs.getString("estado"));
                item.email = valor(rs.getString("email"));
                item.idPedido = valor(rs.getString("id_pedido"));
                item.estadoEmision = valor(rs.getString("estado_emision"));
                item.cdc = valor(rs.getString("CDC"));
                item.horasTranscurridas = rs.getInt("horas_transcurridas");
                item.contabilizar = valor(rs.getString("contabilizar"));
                // The query turns the PDF presence into 1 or 0, so no blob is sent to the device.
                item.tienePdf = rs.getInt("tiene_pdf") == 1;

                resultado.add(item);
            }

            rs.close();
            ps.close();
            sql_con.close();

        } catch (Exception e) {
            // Failures become a toast posted to the UI thread, because this method runs on a
            // worker thread.
            runOnUiThread(() ->
                    Toast.makeText(
                            HistorialVentasActivity.this,
                            "Error consultando ventas: " + e.getMessage(),
                            Toast.LENGTH_LONG
                    ).show()
            );
        }

        return resultado;
    }

    /**
     * Accepts a rendition number with a comma or a dot, so 12,5 binds as 12.5. When the text does
     * not parse, a toast is shown and no clause is added, so the search runs without that filter.
     */
    private void agregarFiltroRendicion(StringBuilder sql, ArrayList<Object> parametros) {
        String rendicion = texto(txtRendicion);
        if (rendicion.isEmpty()) return;

        try {
            // Se valida el número antes de agregar el parámetro a la consulta
            Double valorRendicion = Double.parseDouble(rendicion.replace(',', '.'));
            sql.append("AND rendicion = ? ");
            parametros.add(valorRendicion);
        } catch (Exception e) {
            runOnUiThread(() ->
                    Toast.makeText(
                            HistorialVentasActivity.this,
                            "La rendición seleccionada no es válida.",
                            Toast.LENGTH_SHORT
                    ).show()
            );
        }
    }

    /**
     * Spaces are removed first. Three or more dash parts are read as establishment, point and
     * number, with any middle extras ignored. So 001-002-0000123 matches documento1 001,
     * documento2 002 and a numeric documento equal to 123.
     */
    private void agregarFiltroDocumento(StringBuilder sql, ArrayList<Object> parametros) {
        String entrada = texto(txtNumeroDocumento).replace(" ", "").trim();
        if (entrada.isEmpty()) return;

        String[] partes = entrada.split("-");

        // The number compares both as decimal(20,0) and as trimmed text, so leading zeros do not
        // block a numeric match, and non-numeric numbers can still match as text.
        if (partes.length >= 3) {
            String establecimiento = partes[0].trim();
            String punto = partes[1].trim();
            String numero = partes[partes.length - 1].trim();

            sql.append("AND LTRIM(RTRIM(COALESCE(documento1,''))) = ? ")
                    .append("AND LTRIM(RTRIM(COALESCE(documento2,''))) = ? ")
                    .append("AND (TRY_CONVERT(decimal(20,0), documento) = TRY_CONVERT(decimal(20,0), ?) ")
                    .append("OR LTRIM(RTRIM(CONVERT(varchar(50), documento))) = ?) ");

            parametros.add(establecimiento);
            parametros.add(punto);
            parametros.add(numero);
            parametros.add(numero);
            return;
        }

        // With fewer than three parts, the whole input is compared to documento alone. An input
        // like 001-123 does not convert to a number and can only match as text.
        sql.append("AND (TRY_CONVERT(decimal(20,0), documento) = TRY_CONVERT(decimal(20,0), ?) ")
                .append("OR LTRIM(RTRIM(CONVERT(varchar(50), documento))) = ?) ");
        parametros.add(entrada);
        parametros.add(entrada);
    }

    // ─── Selector de vendedores desde dbo.Vendedores ──────────────────────────
    private void mostrarSelectorVendedor() {
        // Clears any previous error before the worker runs, so a stale message is not shown after
        // a good query.
        mostrarCargando(true);
        errorConsultaVendedores = "";

        new Thread(() -> {
            ArrayList<VendedorOpcion> vendedoresSql = consultarVendedores();

            // Error takes priority over an empty list. An empty list with no error means the table
            // has no rows.
            runOnUiThread(() -> {
                mostrarCargando(false);

                if (!errorConsultaVendedores.isEmpty()) {
                    mostrarMensajeDialogo("ERROR AL CARGAR VENDEDORES", errorConsultaVendedores);
                    return;
                }

                if (vendedoresSql.isEmpty()) {
                    mostrarMensajeDialogo(
                            "VENDEDORES",
                            "No se encontraron registros en la tabla Vendedores."
                    );
                } else {
                    mostrarDialogoVendedores(vendedoresSql);
                }
            });
        }).start();
    }

    /**
     * Reads every vendor, active ones first and then by names and code. On a missing connection or
     * an exception it leaves the reason in errorConsultaVendedores and returns what was read.
     */
    private ArrayList<VendedorOpcion> consultarVendedores() {
        ArrayList<VendedorOpcion> resultado = new ArrayList<>();

        // The COLLATE clauses give the code and state a case-insensitive Spanish collation. The
        // ORDER BY CASE puts trimmed, uppercased ACTIVO rows ahead of the rest.
        String sql =
                "SELECT " +
                "COALESCE(vendedor COLLATE Modern_Spanish_CI_AS,'') AS vendedor, " +
                "COALESCE(nombres,'') AS nombres, " +
                "COALESCE(apellidos,'') AS apellidos, " +
                "COALESCE(tipo_vendedor,'') AS tipo_vendedor, " +
                "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                "FROM dbo.Vendedores " +
                "ORDER BY " +
                "CASE WHEN UPPER(LTRIM(RTRIM(COALESCE(estado,'')))) = 'ACTIVO' THEN 0 ELSE 1 END, " +
                "nombres, apellidos, vendedor";

        // Both resources close automatically. When the connection is null, ps is null too, and
        // try-with-resources skips closing a null resource.
        try (
                Connection conexion = new ConectionHelper().connectionclass();
                PreparedStatement ps = conexion == null ? null : conexion.prepareStatement(sql)
        ) {
            if (conexion == null) {
                errorConsultaVendedores = "No se pudo conectar con SQL Server para consultar dbo.Vendedores.";
                return resultado;
            }

            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // The result set has its own try so it closes before the statement and the connection.
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    VendedorOpcion item = new VendedorOpcion();
                    item.vendedor = valor(rs.getString("vendedor"));
                    item.nombres = valor(rs.getString("nombres"));
                    item.apellidos = valor(rs.getString("apellidos"));
                    item.tipoVendedor = valor(rs.getString("tipo_vendedor"));
                    item.estado = valor(rs.getString("estado"));
                    resultado.add(item);
                }
            }

        } catch (Exception e) {
            // The full exception goes to the log. The dialog gets only the root-cause message from
            // mensajeExcepcion.
            Log.e("HISTORIAL_VENDEDORES", "Error consultando vendedores", e);
            errorConsultaVendedores = mensajeExcepcion(e);
        }

        return resultado;
    }

    /**
     * Builds a searchable picker in code. filtrados and etiquetas are kept index-aligned, so a
     * clicked position points at the matching VendedorOpcion. The adapter holds the etiquetas list
     * itself, so refilling it and notifying updates the view.
     */
    private void mostrarDialogoVendedores(ArrayList<VendedorOpcion> vendedoresSql) {
        // A copy is used so filtering can clear and refill it without touching the full list
        // vendedoresSql.
        ArrayList<VendedorOpcion> filtrados = new ArrayList<>(vendedoresSql);
        ArrayList<String> etiquetas = crearEtiquetasVendedores(filtrados);

        android.widget.LinearLayout contenedor = new android.widget.LinearLayout(this);
        contenedor.setOrientation(android.widget.LinearLayout.VERTICAL);

        // Margins are 16 dp at the sides and 8 dp top and bottom, converted to pixels.
        int margen = dpGeneral(16);
        contenedor.setPadding(margen, dpGeneral(8), margen, dpGeneral(8));

        EditText buscador = new EditText(this);
        buscador.setHint("Buscar código, nombre o apellido");
        buscador.setSingleLine(true);
        buscador.setTextSize(15f);

        android.widget.ListView listado = new android.widget.ListView(this);
        listado.setDividerHeight(dpGeneral(1));

        contenedor.addView(
                buscador,
                new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );

        // The list gets a fixed 430 dp height so the dialog size does not jump as the filter
        // shrinks the list.
        android.widget.LinearLayout.LayoutParams parametrosLista =
                new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        dpGeneral(430)
                );
        parametrosLista.topMargin = dpGeneral(8);

        contenedor.addView(listado, parametrosLista);

        ArrayAdapter<String> adapterVendedores = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                etiquetas
        );

        listado.setAdapter(adapterVendedores);

        AlertDialog dialogo = new AlertDialog.Builder(this)
                .setTitle("SELECCIONAR VENDEDOR")
                .setView(contenedor)
                .setNeutralButton("TODOS", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        // Choosing a vendor writes only the code into the field, closes the dialog and searches
        // again.
        listado.setOnItemClickListener((parent, view, position, id) -> {
            VendedorOpcion seleccion = filtrados.get(position);
            txtVendedor.setText(seleccion.vendedor);
            dialogo.dismiss();
            buscarVentas();
        });

        // Each keystroke refilters from the full vendedoresSql list, not from the current
        // filtrados, so deleting characters brings entries back.
        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is trimmed and uppercased. coincide also uppercases, so the match
                // ignores case.
                String filtro = s == null ? "" : s.toString().trim().toUpperCase(Locale.ROOT);

                filtrados.clear();

                for (VendedorOpcion item : vendedoresSql) {
                    if (item.coincide(filtro)) {
                        filtrados.add(item);
                    }
                }

                etiquetas.clear();
                etiquetas.addAll(crearEtiquetasVendedores(filtrados));
                adapterVendedores.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Replacing the neutral button's listener stops its default dismiss, so this one dismisses
        // explicitly after clearing the vendor filter and searching.
        dialogo.setOnShowListener(v -> {
            Button todos = dialogo.getButton(AlertDialog.BUTTON_NEUTRAL);
            todos.setOnClickListener(x -> {
                txtVendedor.setText("");
                dialogo.dismiss();
                buscarVentas();
            });
        });

        dialogo.show();
    }

    /**
     * Returns one label per vendor in the same order, which keeps the labels aligned with the
     * filtered list.
     */
    private ArrayList<String> crearEtiquetasVendedores(ArrayList<VendedorOpcion> vendedores) {
        ArrayList<String> etiquetas = new ArrayList<>();

        for (VendedorOpcion item : vendedores) {
            etiquetas.add(item.etiqueta());
        }

        return etiquetas;
    }

    /**
     * Outcome of the lote/create call. On error, exitoso is false and mensaje carries the reason.
     * On success it holds the CDC, number, emission and signing dates, QR text and, when decoded,
     * the PDF and XML bytes.
     */
    private static class ResultadoReenvioSifen {
        boolean exitoso = false;
        String mensaje = "";
        String cdc = "";
        String numero = "";
        String fechaEmision = "";
        String fechaFirma = "";
        String qr = "";
        byte[] pdfBytes;
        byte[] xmlBytes;

        /**
         * A null message is stored as empty, so callers can concatenate it without a null check.
         */
        static ResultadoReenvioSifen error(String mensaje) {
            ResultadoReenvioSifen resultado = new ResultadoReenvioSifen();
            resultado.exitoso = false;
            resultado.mensaje = mensaje == null ? "" : mensaje;
            return resultado;
        }
    }

    /**
     * Credentials for the invoicing API, read by cargarConfigSifen. esValida requires all three
     * values to be non-blank.
     */
    private static class ConfigSifen {
        String apiKey = "";
        String apiUrl = "";
        String tenantId = "";

        boolean esValida() {
            // A key that is only the prefix counts as missing. cargarConfigSifen always prepends
            // that prefix, so an empty stored key would still produce exactly this value.
            return apiKey != null && !apiKey.trim().isEmpty() && !"api_key_".equals(apiKey.trim())
                    && apiUrl != null && !apiUrl.trim().isEmpty()
                    && tenantId != null && !tenantId.trim().isEmpty();
        }
    }


    /**
     * Sale data reloaded from the database for a resend. Every field starts as empty, zero or a
     * fresh object, so JSON building never meets nulls from unset fields.
     */
    private static class VentaSifenHistorica {
        String identificador = "";
        String concepto = "";
        String documento1 = "";
        String documento2 = "";
        String documento = "";
        String fechaSql = "";
        String horaSql = "";
        String clienteCodigo = "";
        String nombreCliente = "";
        String ruc = "";
        String direccion = "";
        String telefono = "";
        String email = "";
        String ciudadNombreVenta = "";
        String condicion = "";
        String vendedor = "";
        String estado = "";
        int plazoDias = 0;
        int cantidadCuotas = 0;
        BigDecimal importeTotal = BigDecimal.ZERO;
        /**
         * Replaced by cargarUbicacionFacturacionHistorica during loading. The default object here
         * only covers the time before that.
         */
        UbicacionSifen ubicacion = new UbicacionSifen();
        final ArrayList<DetalleSifenHistorico> detalles = new ArrayList<>();
    }

    /**
     * Same flow as the vendor picker. When the list is empty, including after a query failure or a
     * missing connection, a toast is shown instead of a dialog.
     */
    private void mostrarSelectorRendicion() {
        mostrarCargando(true);

        new Thread(() -> {
            ArrayList<RendicionOpcion> opciones = consultarRendiciones();

            runOnUiThread(() -> {
                mostrarCargando(false);

                if (opciones.isEmpty()) {
                    Toast.makeText(this, "No se encontraron rendiciones en apertura_cajas.", Toast.LENGTH_SHORT).show();
                    return;
                }

                mostrarDialogoRendiciones(opciones);
            });
        }).start();
    }

    /**
     * Reads every cash opening, newest rendition number first. The number is cast to decimal(20,4)
     * text and trimmed by normalizarNumero.
     */
    private ArrayList<RendicionOpcion> consultarRendiciones() {
        ArrayList<RendicionOpcion> resultado = new ArrayList<>();

        // The CAST then CONVERT gives a consistent text with four decimals, which normalizarNumero
        // can shorten.
        String sql =
                "SELECT " +
                        "CONVERT(varchar(50), CAST(rendicion AS decimal(20,4))) AS rendicion, " +
                        "COALESCE(caja,'') AS caja, " +
                        "COALESCE(usuario,'') AS usuario, " +
                        "COALESCE(CONVERT(varchar(10), fecha_apertura, 103),'') AS fecha_apertura, " +
                        "COALESCE(CONVERT(varchar(8), hora, 108),'') AS hora_apertura, " +
                        "COALESCE(turno,'') AS turno, " +
                        "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                        "FROM apertura_cajas " +
                        "ORDER BY rendicion DESC";

        try {
            ConectionHelper connector = new ConectionHelper();
            Connection connection = connector.connectionclass();

            // A missing connection returns an empty list with no message. The caller then reports
            // that no renditions were found.
            if (connection == null) {
                return resultado;
            }

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ResultSet rs = st.executeQuery(sql);

            while (rs.next()) {
                RendicionOpcion item = new RendicionOpcion();
                // Turns 15.0000 into 15 and 15.5000 into 15.5, so the label and the filter field
                // show short numbers.
                item.rendicion = normalizarNumero(rs.getString("rendicion"));
                item.caja = valor(rs.getString("caja"));
                item.usuario = valor(rs.getString("usuario"));
                item.fechaApertura = valor(rs.getString("fecha_apertura"));
                item.horaApertura = valor(rs.getString("hora_apertura"));
                item.turno = valor(rs.getString("turno"));
                item.estado = valor(rs.getString("estado"));
                resultado.add(item);
            }

            rs.close();
            st.close();
            connection.close();

        } catch (Exception e) {
            runOnUiThread(() -> Toast.makeText(
                    this,
                    "Error consultando rendiciones: " + e.getMessage(),
                    Toast.LENGTH_LONG
            ).show());
        }

        return resultado;
    }

    /**
     * Puts a synthetic "all renditions" entry first, then the loaded ones. The entry goes through
     * the same text filter using its label, so typing a number usually hides it.
     */
    private void mostrarDialogoRendiciones(ArrayList<RendicionOpcion> opcionesSql) {
        ArrayList<RendicionOpcion> todas = new ArrayList<>();
        todas.add(RendicionOpcion.opcionTodas());
        todas.addAll(opcionesSql);

        // filtradas and etiquetas stay index-aligned in the same way as in the vendor picker.
        ArrayList<RendicionOpcion> filtradas = new ArrayList<>(todas);
        ArrayList<String> etiquetas = crearEtiquetasRendiciones(filtradas);

        LinearLayout contenedor = new LinearLayout(this);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        int margen = dpGeneral(16);
        contenedor.setPadding(margen, dpGeneral(8), margen, dpGeneral(8));

        EditText buscador = new EditText(this);
        buscador.setHint("Buscar rendición, caja, usuario o estado");
        buscador.setSingleLine(true);
        buscador.setTextSize(15);

        ListView listado = new ListView(this);
        listado.setDividerHeight(dpGeneral(1));

        contenedor.addView(buscador, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout.LayoutParams parametrosLista = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpGeneral(420)
        );
        parametrosLista.topMargin = dpGeneral(8);
        contenedor.addView(listado, parametrosLista);

        ArrayAdapter<String> adapterRendiciones = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                etiquetas
        );
        listado.setAdapter(adapterRendiciones);

        AlertDialog dialogo = new AlertDialog.Builder(this)
                .setTitle("SELECCIONAR RENDICIÓN")
                .setView(contenedor)
                .setNegativeButton("CANCELAR", null)
                .create();

        // The clicked position is read from filtradas, which matches the order of the labels in
        // the adapter.
        listado.setOnItemClickListener((parent, view, position, id) -> {
            RendicionOpcion seleccion = filtradas.get(position);
            // The all-renditions entry writes empty text, so agregarFiltroRendicion adds no
            // clause.
            txtRendicion.setText(seleccion.esTodas ? "" : seleccion.rendicion);
            dialogo.dismiss();
            buscarVentas();
        });

        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is not uppercased here because RendicionOpcion.coincide uppercases both
                // sides.
                String filtro = s == null ? "" : s.toString().trim();
                filtradas.clear();
                for (RendicionOpcion item : todas) {
                    if (item.coincide(filtro)) {
                        filtradas.add(item);
                    }
                }
                etiquetas.clear();
                etiquetas.addAll(crearEtiquetasRendiciones(filtradas));
                adapterRendiciones.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        dialogo.show();
    }

    /**
     * Returns one label per option in the same order as the list passed in.
     */
    private ArrayList<String> crearEtiquetasRendiciones(ArrayList<RendicionOpcion> opciones) {
        ArrayList<String> etiquetas = new ArrayList<>();
        for (RendicionOpcion item : opciones) {
            etiquetas.add(item.etiqueta());
        }
        return etiquetas;
    }

    /**
     * Normalizes numeric text. A comma becomes a dot and trailing zeros are stripped.
     * toPlainString avoids exponent form, so 1200.0000 gives 1200 rather than 1.2E+3. Text that
     * does not parse is returned after that cleanup.
     */
    private String normalizarNumero(String numero) {
        String limpio = valor(numero).replace(',', '.');
        if (limpio.isEmpty()) return "";
        try {
            return new BigDecimal(limpio).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return limpio;
        }
    }

    /**
     * Converts dp to pixels with rounding. 16 dp at density 2.75 is 44 px.
     */
    private int dpGeneral(int valor) {
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    private void agregarFiltroExacto(StringBuilder sql, ArrayList<Object> parametros, String campo, String valor) {
        if (!valor.isEmpty() && !"TODOS".equalsIgnoreCase(valor)) {
            sql.append("AND ").append(campo).append(" = ? ");
            parametros.add(valor);
        }
    }

    /**
     * Counts rows and adds up importeTotal across the whole list, whatever the currency or state.
     * Rows of 100000, 50000 (inactive) and 25000 give Documentos 3, Activos 2, Inactivos 1 and a
     * total of 175,000 Gs.
     */
    private void actualizarResumen() {
        double total = 0;
        int activos = 0;
        int inactivos = 0;

        for (VentaResumen v : ventas) {
            total += v.importeTotal;
            if (v.esActivo()) activos++;
            else inactivos++;
        }

        lblResumen.setText("Documentos: " + ventas.size()
                + "  |  Activos: " + activos
                + "  |  Inactivos: " + inactivos
                + "\nTotal listado: " + formatoGs.format(total) + " Gs.");
    }

    /**
     * Opens the detail screen with the five values that identify the sale. The button is enabled
     * only after a selection, and this check covers the remaining case.
     */
    private void abrirDetalleSeleccionado() {
        if (ventaSeleccionada == null) {
            Toast.makeText(this, "Seleccione un documento.", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, DetalleVentaHistorialActivity.class);
        intent.putExtra("IDENTIFICADOR", ventaSeleccionada.identificador);
        intent.putExtra("CONCEPTO", ventaSeleccionada.concepto);
        intent.putExtra("DOCUMENTO1", ventaSeleccionada.documento1);
        intent.putExtra("DOCUMENTO2", ventaSeleccionada.documento2);
        intent.putExtra("DOCUMENTO", ventaSeleccionada.documento);
        startActivity(intent);
    }

    /**
     * A long press first selects the row exactly like a tap. It then shows a popup whose two
     * actions are enabled only for active sales.
     */
    private void mostrarMenuContextualVenta(View anchor, VentaResumen item) {
        if (item == null) return;

        ventaSeleccionada = item;
        btnVerDetalle.setEnabled(true);
        lblSeleccion.setText("SELECCIONADO: " + item.documentoCompleto() + "  |  " + item.nombreCliente);
        // A full rebind moves the highlight to the long-pressed row.
        adapter.notifyDataSetChanged();

        PopupMenu menu = new PopupMenu(this, anchor);
        menu.getMenu().add(0, MENU_REENVIAR_SIFEN, 0, "VOLVER A ENVIAR A SIFEN").setEnabled(item.esActivo());
        menu.getMenu().add(0, MENU_ANULAR_COMPROBANTE, 1, "ANULAR COMPROBANTE").setEnabled(item.esActivo());

        menu.setOnMenuItemClickListener(opcion -> {
            if (opcion.getItemId() == MENU_REENVIAR_SIFEN) {
                solicitarReenvioSifen(item);
                return true;
            }
            if (opcion.getItemId() == MENU_ANULAR_COMPROBANTE) {
                solicitarAnulacion(item);
                return true;
            }
            return false;
        });

        menu.show();
    }

    /**
     * Guards against inactive sales, then checks off the UI thread whether the sale's concept is
     * electronic. If so, it asks for confirmation, warning when a CDC already exists. Confirming
     * prepares the selection and starts EnviarSifenAutomaticamente.
     */
    private void solicitarReenvioSifen(VentaResumen item) {
        if (item == null) return;

        if (!item.esActivo()) {
            mostrarMensajeDialogo("VOLVER A ENVIAR A SIFEN", "El comprobante seleccionado está INACTIVO y no puede volver a enviarse.");
            return;
        }

        mostrarCargando(true);

        new Thread(() -> {
            boolean esElectronico = false;
            String errorVerificacion = "";

            try {
                // A database error here is kept as text rather than thrown, so the UI thread can
                // show it in its own dialog.
                esElectronico = esDocumentoElectronico(item.concepto);
            } catch (Exception e) {
                errorVerificacion = mensajeExcepcion(e);
            }

            // Copied into final locals because the lambda posted to the UI thread can only capture
            // effectively final values.
            final boolean esElectronicoFinal = esElectronico;
            final String errorVerificacionFinal = errorVerificacion;

            runOnUiThread(() -> {
                mostrarCargando(false);

                if (!errorVerificacionFinal.isEmpty()) {
                    mostrarMensajeDialogo(
                            "VOLVER A ENVIAR A SIFEN",
                            "No se pudo verificar el concepto electrónico.\n\n" + errorVerificacionFinal
                    );
                    return;
                }

                if (!esElectronicoFinal) {
                    mostrarMensajeDialogo(
                            "DOCUMENTO NO ELECTRÓNICO",
                            "El concepto " + item.concepto + " no está marcado como documento electrónico en la tabla conceptos."
                    );
                    return;
                }

                // With no CDC, the message just says so. With a CDC, it shows the trimmed value
                // and warns that SIFEN may reject a number it has already approved.
                String avisoCdc = valor(item.cdc).isEmpty()
                        ? "El documento todavía no posee CDC."
                        : "El documento actualmente posee CDC:\n" + item.cdc.trim()
                        + "\n\nSIFEN puede rechazar el reenvío si ese número ya fue aprobado anteriormente.";

                new AlertDialog.Builder(this)
                        .setTitle("VOLVER A ENVIAR A SIFEN")
                        .setMessage(item.documentoCompleto() + "\n" + item.nombreCliente + "\n\n"
                                + avisoCdc
                                + "\n\n¿Desea reconstruir el documento desde la venta guardada y enviarlo nuevamente?")
                        .setPositiveButton("VOLVER A ENVIAR", (dialog, which) -> {
                            // The selection is set again here because the list may have changed
                            // between the long press and the confirmation.
                            ventaSeleccionada = item;
                            prepararSeleccionParaSifen(item);
                            EnviarSifenAutomaticamente();
                        })
                        .setNegativeButton("CANCELAR", null)
                        .show();
            });
        }).start();
    }

    /**
     * Returns true when a concept with this code, compared case-insensitively, has
     * documento_electronico equal to S after trimming. A blank code returns false without a query.
     * A missing connection throws.
     */
    private boolean esDocumentoElectronico(String codigoConcepto) throws Exception {
        if (codigoConcepto == null || codigoConcepto.trim().isEmpty()) return false;

        String sql = "SELECT CASE WHEN EXISTS (SELECT 1 FROM conceptos "
                + "WHERE codigo COLLATE Modern_Spanish_CI_AS = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS "
                + "AND UPPER(LTRIM(RTRIM(COALESCE(documento_electronico COLLATE Modern_Spanish_CI_AS,'')))) = 'S' COLLATE Modern_Spanish_CI_AS) "
                + "THEN 1 ELSE 0 END";

        ConectionHelper connector = new ConectionHelper();
        try (Connection connection = connector.connectionclass()) {
            // Throwing instead of returning false keeps a connection failure apart from a concept
            // that is not electronic.
            if (connection == null) throw new Exception("No se pudo conectar con SQL Server.");
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, codigoConcepto.trim());
                try (ResultSet rs = ps.executeQuery()) {
                    // The CASE EXISTS query returns exactly one row. The rs.next() check only
                    // guards the read.
                    return rs.next() && rs.getInt(1) == 1;
                }
            }
        }
    }

    /**
     * Stores the sale's id and concept in static ConectionHelper fields. Each assignment sits in
     * its own try, so a failure in one does not skip the other.
     */
    private void prepararSeleccionParaSifen(VentaResumen item) {
        ventaSeleccionada = item;

        try { ConectionHelper.G_IDENTIFICADOR_TEMPORAL = item.identificador; } catch (Exception ignored) {}
        try { ConectionHelper.CONCEPTO_T700 = item.concepto; } catch (Exception ignored) {}
    }

    /**
     * Runs the whole resend on a worker thread in fixed stages: reload and recheck the sale, load
     * the credentials, build the JSON, post it, fetch any missing PDF or XML, save the results,
     * then report on the UI thread and refresh the list.
     */
    private void EnviarSifenAutomaticamente() {
        if (ventaSeleccionada == null) {
            mostrarMensajeDialogo("VOLVER A ENVIAR A SIFEN", "Debe seleccionar un documento.");
            return;
        }

        // The selection is captured in a local, so a later tap on another row does not change the
        // sale being sent.
        final VentaResumen seleccion = ventaSeleccionada;
        mostrarCargando(true);

        new Thread(() -> {
            // etapa names the step in progress. The catch block puts it in the error dialog, so
            // the user sees where the resend stopped.
            String etapa = "CARGAR VENTA HISTÓRICA";
            try {
                VentaSifenHistorica venta = cargarVentaHistoricaParaSifen(seleccion);

                // The state is rechecked against the freshly loaded row, because the list on
                // screen may be out of date.
                if (!"ACTIVO".equalsIgnoreCase(venta.estado)) {
                    throw new Exception("El comprobante ya no se encuentra ACTIVO.");
                }

                etapa = "CARGAR PARÁMETROS SIFEN";
                // Loaded per send rather than cached, so changes to feparametros take effect on
                // the next attempt.
                ConfigSifen config = cargarConfigSifen();
                if (!config.esValida()) {
                    throw new Exception("No se encontraron apiurl, apykey y tenantId válidos en feparametros.");
                }

                etapa = "CONSTRUIR JSON DEL DOCUMENTO";
                // Building can throw, for example when every line is negative. The exception
                // reaches the catch block with this stage name.
                JSONObject documento = generarDocumentoElectronicoHistorico(venta);
                if (documento == null) {
                    throw new Exception("No se pudo construir el documento electrónico.");
                }

                etapa = "ENVIAR DOCUMENTO A SIFEN";
                // Each failed outcome of the post carries its own message, which becomes the
                // exception text and so the dialog body.
                ResultadoReenvioSifen resultado = enviarVentaHistoricaASifen(config, documento);
                if (!resultado.exitoso) {
                    throw new Exception(resultado.mensaje);
                }

                // SIFEN ya aprobó el documento; si faltan el PDF o el XML se
                // intentan recuperar aparte, y un fallo aquí solo se registra.
                if (resultado.pdfBytes == null || resultado.pdfBytes.length == 0) {
                    // The PDF fetch uses the CDC just returned. Its failure is only logged, and
                    // the success dialog then warns that the PDF is missing.
                    try {
                        resultado.pdfBytes = obtenerPdfSifenHistorico(config, resultado.cdc);
                    } catch (Exception e) {
                        Log.e("SIFEN_REENVIO_PDF", "No se pudo recuperar el PDF: " + mensajeExcepcion(e), e);
                    }
                }

                if (resultado.xmlBytes == null || resultado.xmlBytes.length == 0) {
                    try {
                        resultado.xmlBytes = obtenerXmlSifenHistorico(config, resultado.cdc);
                    } catch (Exception e) {
                        Log.e("SIFEN_REENVIO_XML", "No se pudo recuperar el XML: " + mensajeExcepcion(e), e);
                    }
                }

                // If saving fails, the dialog names this stage. SIFEN has already accepted the
                // document at this point.
                etapa = "GUARDAR RESPUESTA SIFEN EN SQL SERVER";
                guardarResultadoReenvioSifen(venta, resultado);

                // The CDC shown in the list before the resend, used to tell the user when SIFEN
                // returned a different one.
                final String cdcAnterior = valor(seleccion.cdc);
                final ResultadoReenvioSifen resultadoFinal = resultado;

                // The summary lists the CDC, the number when present, a changed CDC, and warnings
                // for a missing PDF or XML.
                runOnUiThread(() -> {
                    mostrarCargando(false);

                    StringBuilder mensaje = new StringBuilder();
                    mensaje.append("Documento enviado correctamente a SIFEN.");
                    mensaje.append("\n\nCDC: ").append(resultadoFinal.cdc);
                    if (!valor(resultadoFinal.numero).isEmpty()) {
                        mensaje.append("\nNúmero: ").append(resultadoFinal.numero);
                    }
                    // The earlier CDC is mentioned only when one existed and differs from the new
                    // one.
                    if (!cdcAnterior.isEmpty() && !cdcAnterior.equals(resultadoFinal.cdc)) {
                        mensaje.append("\n\nCDC anterior: ").append(cdcAnterior);
                    }
                    if (resultadoFinal.pdfBytes == null || resultadoFinal.pdfBytes.length == 0) {
                        mensaje.append("\n\nAviso: SIFEN aprobó el documento, pero no se pudo recuperar el PDF en este intento.");
                    }
                    if (resultadoFinal.xmlBytes == null || resultadoFinal.xmlBytes.length == 0) {
                        mensaje.append("\n\nAviso: SIFEN aprobó el documento, pero no se pudo recuperar el XML en este intento.");
                    }

                    new AlertDialog.Builder(this)
                            .setTitle("ENVÍO SIFEN COMPLETADO")
                            .setMessage(mensaje.toString())
                            .setPositiveButton("ACEPTAR", null)
                            .show();

                    // Reloads the list so the row shows the new PDF flag and state.
                    buscarVentas();
                });

            } catch (Exception e) {
                // Any stage failure is logged with its stack trace. The user sees the stage name
                // and the root-cause message.
                Log.e("SIFEN_REENVIO", "No se pudo volver a enviar el comprobante", e);
                final String etapaError = etapa;
                final String detalle = mensajeExcepcion(e);
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarMensajeDialogo("ERROR AL VOLVER A ENVIAR A SIFEN",
                            "Etapa: " + etapaError + "\n\n" + detalle);
                });
            }
        }).start();
    }

    /**
     * Address codes for the client block of the document. ciudad starts at "1" and numeroCasa at
     * "0", the same fallbacks the loader uses.
     */
    private static class UbicacionSifen {
        String numeroCasa = "0";
        String ciudad = "1";
        String nombreCiudad = "";
        String distrito = "";
        String nombreDistrito = "";
        String departamento = "";
        String nombreDepartamento = "";
    }

    /**
     * Loads the header by identificador, checks that its concept matches the selection, loads the
     * billing location and the detail lines on the same connection, and validates the result. The
     * connection is closed in finally whether loading succeeds or throws.
     */
    private VentaSifenHistorica cargarVentaHistoricaParaSifen(VentaResumen seleccion) throws Exception {
        Connection con = null;
        try {
            con = new ConectionHelper().connectionclass();
            if (con == null) throw new Exception("No se pudo conectar con SQL Server.");

            VentaSifenHistorica venta = new VentaSifenHistorica();
            // Style 23 gives the date as yyyy-mm-dd. A null time falls back to the server's
            // current time.
            String sqlCabecera = "SELECT TOP 1 " +
                    "CAST(identificador AS varchar(30)) AS identificador, " +
                    "COALESCE(concepto COLLATE Modern_Spanish_CI_AS,'') AS concepto, " +
                    "COALESCE(documento1 COLLATE Modern_Spanish_CI_AS,'') AS documento1, " +
                    "COALESCE(documento2 COLLATE Modern_Spanish_CI_AS,'') AS documento2, " +
                    "COALESCE(CAST(documento AS varchar(30)),'') AS documento, " +
                    "COALESCE(CONVERT(varchar(10),fecha_venta,23),'') AS fecha_sifen, " +
                    "COALESCE(CONVERT(varchar(8),hora,108),CONVERT(varchar(8),GETDATE(),108)) AS hora_sifen, " +
                    "COALESCE(cliente COLLATE Modern_Spanish_CI_AS,'') AS cliente, " +
                    "COALESCE(nombre_cliente COLLATE Modern_Spanish_CI_AS,'') AS nombre_cliente, " +
                    "COALESCE(ruc COLLATE Modern_Spanish_CI_AS,'') AS ruc, " +
                    "COALESCE(direccion COLLATE Modern_Spanish_CI_AS,'') AS direccion, " +
                    "COALESCE(telefono COLLATE Modern_Spanish_CI_AS,'') AS telefono, " +
                    "COALESCE(email COLLATE Modern_Spanish_CI_AS,'') AS email, " +
                    "COALESCE(ciudad COLLATE Modern_Spanish_CI_AS,'') AS ciudad_nombre, " +
                    "COALESCE(condicion_venta COLLATE Modern_Spanish_CI_AS,'') AS condicion_venta, " +
                    "COALESCE(importe_total,0) AS importe_total, " +
                    "COALESCE(plazo_dias,0) AS plazo_dias, " +
                    "COALESCE(cantidad_cuotas,0) AS cantidad_cuotas, " +
                    "COALESCE(vendedor COLLATE Modern_Spanish_CI_AS,'') AS vendedor, " +
                    "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                    "FROM ventas_encabezado WHERE identificador = ?";

            // asignarIdentificador binds the id as a decimal, which throws before the query runs
            // if the text is empty or not numeric.
            try (PreparedStatement ps = con.prepareStatement(sqlCabecera)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, seleccion.identificador);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) throw new Exception("No se encontró el comprobante en ventas_encabezado.");
                    venta.identificador = valor(rs.getString("identificador"));
                    venta.concepto = valor(rs.getString("concepto"));
                    venta.documento1 = valor(rs.getString("documento1"));
                    venta.documento2 = valor(rs.getString("documento2"));
                    // The number is padded to seven digits, so 123 becomes 0000123.
                    venta.documento = normalizarNumeroDocumentoSifen(valor(rs.getString("documento")));
                    venta.fechaSql = valor(rs.getString("fecha_sifen"));
                    venta.horaSql = valor(rs.getString("hora_sifen"));
                    venta.clienteCodigo = valor(rs.getString("cliente"));
                    venta.nombreCliente = valor(rs.getString("nombre_cliente"));
                    venta.ruc = valor(rs.getString("ruc"));
                    venta.direccion = valor(rs.getString("direccion"));
                    // Brackets, dashes and spaces are stripped from the phone, so (12) 345-678
                    // becomes 12345678.
                    venta.telefono = limpiarTelefonoSifen(valor(rs.getString("telefono")));
                    venta.email = valor(rs.getString("email"));
                    venta.ciudadNombreVenta = valor(rs.getString("ciudad_nombre"));
                    // Uppercased so generarDocumentoElectronicoHistorico can compare it with
                    // CREDITO.
                    venta.condicion = valor(rs.getString("condicion_venta")).toUpperCase(Locale.ROOT);
                    venta.importeTotal = rs.getBigDecimal("importe_total");
                    venta.plazoDias = rs.getInt("plazo_dias");
                    venta.cantidadCuotas = rs.getInt("cantidad_cuotas");
                    venta.vendedor = valor(rs.getString("vendedor"));
                    venta.estado = valor(rs.getString("estado"));
                    // A null total from the driver becomes zero so later BigDecimal calls do not
                    // fail.
                    if (venta.importeTotal == null) venta.importeTotal = BigDecimal.ZERO;
                }
            }

            // The header query filters by identificador only, so the concept is compared here. A
            // mismatch stops the send and names both concepts.
            if (!valor(venta.concepto).equalsIgnoreCase(valor(seleccion.concepto))) {
                throw new Exception("El identificador seleccionado pertenece a otro concepto. Esperado: "
                        + seleccion.concepto + " / Encontrado: " + venta.concepto);
            }

            // The location uses the client code, with the sale's city text as a fallback name.
            venta.ubicacion = cargarUbicacionFacturacionHistorica(con, venta.clienteCodigo, venta.ciudadNombreVenta);

            // baseiva uses the stored value when it converts to a decimal. Otherwise it becomes 0
            // when impuesto is blank or 0, and 100 when it is not. impuesto itself defaults to 0.
            // Lines come in numero order.
            String sqlDetalles = "SELECT " +
                    "COALESCE(concepto COLLATE Modern_Spanish_CI_AS,'') AS concepto_detalle, " +
                    "COALESCE(articulo COLLATE Modern_Spanish_CI_AS,'') AS articulo, " +
                    "COALESCE(nombre_articulo_para_impresion COLLATE Modern_Spanish_CI_AS,'') AS nombre_impresion, " +
                    "COALESCE(unidad_medida COLLATE Modern_Spanish_CI_AS,'UNI') AS unidad_medida, " +
                    "COALESCE(cantidad,0) AS cantidad, " +
                    "COALESCE(precio_unitario,0) AS precio_unitario, " +
                    "COALESCE(precio_total,0) AS precio_total, " +
                    "COALESCE(TRY_CONVERT(decimal(18,4), NULLIF(LTRIM(RTRIM(CONVERT(varchar(30), baseiva))),'')), CASE WHEN COALESCE(NULLIF(LTRIM(RTRIM(CONVERT(varchar(30), impuesto))),''),'0') = '0' THEN 0 ELSE 100 END) AS baseiva, " +
                    "COALESCE(NULLIF(LTRIM(RTRIM(CONVERT(varchar(30), impuesto))),''),'0') AS impuesto " +
                    "FROM ventas_detalles WHERE identificador = ? ORDER BY numero";

            try (PreparedStatement psDet = con.prepareStatement(sqlDetalles)) {
                psDet.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(psDet, 1, seleccion.identificador);
                try (ResultSet rsDet = psDet.executeQuery()) {
                    while (rsDet.next()) {
                        // Detail rows that share the identificador but belong to another concept
                        // are skipped.
                        if (!valor(rsDet.getString("concepto_detalle")).equalsIgnoreCase(valor(venta.concepto))) continue;
                        DetalleSifenHistorico d = new DetalleSifenHistorico();
                        d.articulo = valor(rsDet.getString("articulo"));
                        String nombreImpresion = valor(rsDet.getString("nombre_impresion"));
                        // An empty print name falls back to the article code.
                        d.descripcion = nombreImpresion.isEmpty() ? d.articulo : nombreImpresion;
                        d.unidad = valor(rsDet.getString("unidad_medida"));
                        d.cantidad = rsDet.getBigDecimal("cantidad");
                        d.precioUnitario = rsDet.getBigDecimal("precio_unitario");
                        d.precioTotal = rsDet.getBigDecimal("precio_total");
                        d.baseIva = rsDet.getBigDecimal("baseiva");
                        // The tax text becomes a whole rate: 10 gives 10, 5,0 gives 5, and text
                        // that does not parse gives 0.
                        d.iva = convertirIvaSifen(rsDet.getString("impuesto"));
                        if (d.cantidad == null) d.cantidad = BigDecimal.ZERO;
                        if (d.precioUnitario == null) d.precioUnitario = BigDecimal.ZERO;
                        if (d.precioTotal == null) d.precioTotal = BigDecimal.ZERO;
                        // A null base defaults to 0 for untaxed lines and to 100 for taxed ones,
                        // matching the SQL fallback.
                        if (d.baseIva == null) d.baseIva = d.iva <= 0 ? BigDecimal.ZERO : new BigDecimal("100");
                        venta.detalles.add(d);
                    }
                }
            }

            // All three number parts must be present after trimming and padding, and at least one
            // detail row must remain.
            if (venta.documento1.isEmpty() || venta.documento2.isEmpty() || venta.documento.isEmpty()) {
                throw new Exception("El comprobante no posee establecimiento, punto o número válidos.");
            }
            if (venta.detalles.isEmpty()) {
                throw new Exception("El comprobante no posee detalles para enviar a SIFEN.");
            }

            return venta;
        } finally {
            // Errors while closing the connection are ignored
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reads the client's billing city code and house number, each falling back on blank text or on
     * error, to 1 and 0. It then loads the city names, retrying with code 1 when the client's code
     * is not in ciudad_facturacion, and throws only when code 1 is missing too.
     */
    private UbicacionSifen cargarUbicacionFacturacionHistorica(Connection con, String clienteCodigo, String ciudadNombreFallback) throws Exception {
        UbicacionSifen u = new UbicacionSifen();
        u.ciudad = "1";
        u.numeroCasa = "0";

        try {
            // NULLIF plus COALESCE turns a blank or null column into 1. A client not found leaves
            // the default set above.
            String sqlCliente = "SELECT TOP 1 COALESCE(NULLIF(LTRIM(RTRIM(ciudad_facturacion COLLATE Modern_Spanish_CI_AS)),'' COLLATE Modern_Spanish_CI_AS),'1') AS ciudad_facturacion " +
                    "FROM clientes " +
                    "WHERE codigo COLLATE Modern_Spanish_CI_AS = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS";
            try (PreparedStatement ps = con.prepareStatement(sqlCliente)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, valor(clienteCodigo));
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        String ciudadFacturacion = valor(rs.getString("ciudad_facturacion"));
                        u.ciudad = ciudadFacturacion.isEmpty() ? "1" : ciudadFacturacion;
                    }
                }
            }
        } catch (Exception e) {
            // A query error is logged and the default city is kept, so the send can go on.
            Log.e("SIFEN_REENVIO", "No se pudo leer ciudad_facturacion; se utilizará código 1.", e);
            u.ciudad = "1";
        }

        try {
            // The house number falls back to 0 in SQL, in the catch below, and again in Java for
            // an empty string.
            String sqlNumero = "SELECT TOP 1 COALESCE(NULLIF(LTRIM(RTRIM(numero_domicilio COLLATE Modern_Spanish_CI_AS)),'' COLLATE Modern_Spanish_CI_AS),'0') " +
                    "FROM clientes " +
                    "WHERE codigo COLLATE Modern_Spanish_CI_AS = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS";
            try (PreparedStatement ps = con.prepareStatement(sqlNumero)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, valor(clienteCodigo));
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) u.numeroCasa = valor(rs.getString(1));
                }
            }
        } catch (Exception e) {
            u.numeroCasa = "0";
        }
        if (u.numeroCasa.isEmpty()) u.numeroCasa = "0";

        // When the client's code has no row in ciudad_facturacion, code 1 is tried next. ciudad is
        // reset before the retry so it never keeps the unknown code.
        if (!cargarDatosCiudadFacturacion(con, u, u.ciudad)) {
            u.ciudad = "1";
            if (!cargarDatosCiudadFacturacion(con, u, "1")) {
                throw new Exception("No existe la ciudad de facturación código 1 en ciudad_facturacion.");
            }
        }

        // The city name from the sale header is used only when the table row has an empty name.
        if (u.nombreCiudad.isEmpty()) {
            u.nombreCiudad = valor(ciudadNombreFallback);
        }
        return u;
    }

    /**
     * Fills u from the ciudad_facturacion row for codigoCiudad and returns true. When no row
     * matches it returns false and leaves u untouched, so the caller can retry with another code.
     */
    private boolean cargarDatosCiudadFacturacion(Connection con, UbicacionSifen u, String codigoCiudad) throws Exception {
        String sql = "SELECT TOP 1 " +
                "COALESCE(nombre_ciudad_facturacion COLLATE Modern_Spanish_CI_AS,'') AS nombre_ciudad, " +
                "COALESCE(departamento_facturacion COLLATE Modern_Spanish_CI_AS,'') AS departamento, " +
                "COALESCE(nombre_departamento_facturacion COLLATE Modern_Spanish_CI_AS,'') AS nombre_departamento, " +
                "COALESCE(distrito_facturacion COLLATE Modern_Spanish_CI_AS,'') AS distrito, " +
                "COALESCE(nombre_distrito_facturacion COLLATE Modern_Spanish_CI_AS,'') AS nombre_distrito " +
                "FROM ciudad_facturacion " +
                "WHERE LTRIM(RTRIM(COALESCE(ciudad_facturacion COLLATE Modern_Spanish_CI_AS,''))) = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS";
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setString(1, valor(codigoCiudad));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return false;
                // The code is written only once a row is found, so u.ciudad always names a city
                // that exists in the table.
                u.ciudad = valor(codigoCiudad);
                u.nombreCiudad = valor(rs.getString("nombre_ciudad"));
                u.departamento = valor(rs.getString("departamento"));
                u.nombreDepartamento = valor(rs.getString("nombre_departamento"));
                u.distrito = valor(rs.getString("distrito"));
                u.nombreDistrito = valor(rs.getString("nombre_distrito"));
                return true;
            }
        }
    }

    /**
     * One line ready for the JSON items. Amounts are BigDecimal to keep the stored precision. iva
     * is a whole tax rate.
     */
    private static class DetalleSifenHistorico {
        String articulo = "";
        String descripcion = "";
        String unidad = "";

        BigDecimal cantidad = BigDecimal.ZERO;
        BigDecimal precioUnitario = BigDecimal.ZERO;
        BigDecimal precioTotal = BigDecimal.ZERO;

        /**
         * Percentage of the price that is taxed. Values strictly between 0 and 100 select the
         * partial-base item type.
         */
        BigDecimal baseIva = BigDecimal.valueOf(100);
        int iva = 0;
    }

    /**
     * Builds the JSON document from the reloaded sale: fixed header codes, date and time, client
     * block, user, condition with installments or a cash entry, and the item list. Negative lines
     * are folded into a global discount. It throws when no positive line remains.
     */
    private JSONObject generarDocumentoElectronicoHistorico(VentaSifenHistorica venta) throws Exception {

        JSONObject documento = new JSONObject();

        documento.put("tipoDocumento", 1);
        documento.put("establecimiento", venta.documento1);
        documento.put("punto", venta.documento2);
        documento.put("numero", venta.documento);
        documento.put("descripcion", "Aparece en el documento");
        documento.put("observacion", "Generado por sistema SAMM ERP www.proveedor-erp.example");

        String fechaDoc;
        // The time part is the current clock time. A stored date X sent at 14:05:09 becomes
        // "XT14:05:09".
        String horaSifen = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());

        // Without a stored date, the current date and time are used together.
        if (!venta.fechaSql.isEmpty()) {
            fechaDoc = venta.fechaSql + "T" + horaSifen;
        } else {
            fechaDoc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        }

        documento.put("fecha", fechaDoc);
        documento.put("tipoEmision", 1);
        documento.put("tipoTransaccion", 1);
        documento.put("tipoImpuesto", 1);
        documento.put("moneda", "PYG");

        JSONObject cliente = new JSONObject();

        String rucLimpio = valor(venta.ruc);
        // A RUC equal to a fixed value, or one without a dash, is treated as generic:
        // contribuyente is false and tipoOperacion is 2. A RUC like 1234567-8 gives contribuyente
        // true and tipoOperacion 1.
        boolean esGenerico = "44444401-7".equals(rucLimpio) || !rucLimpio.contains("-");

        cliente.put("contribuyente", !esGenerico);
        // The same cleaned RUC fills ruc, documentoNumero and codigo.
        cliente.put("ruc", rucLimpio);
        cliente.put("razonSocial", venta.nombreCliente);
        cliente.put("nombreFantasia", venta.nombreCliente);
        cliente.put("tipoOperacion", esGenerico ? 2 : 1);
        cliente.put("direccion", venta.direccion);
        cliente.put("numeroCasa", venta.ubicacion.numeroCasa);
        cliente.put("departamento", venta.ubicacion.departamento);
        cliente.put("departamentoDescripcion", venta.ubicacion.nombreDepartamento);
        cliente.put("distrito", venta.ubicacion.distrito);
        cliente.put("distritoDescripcion", venta.ubicacion.nombreDistrito);
        cliente.put("ciudad", venta.ubicacion.ciudad);
        cliente.put("ciudadDescripcion", venta.ubicacion.nombreCiudad);
        cliente.put("pais", "PRY");
        cliente.put("paisDescripcion", "Paraguay");
        cliente.put("tipoContribuyente", 1);
        cliente.put("documentoTipo", 1);
        cliente.put("documentoNumero", rucLimpio);
        cliente.put("telefono", venta.telefono);
        cliente.put("celular", venta.telefono);
        cliente.put("email", venta.email);
        cliente.put("codigo", rucLimpio);

        documento.put("cliente", cliente);

        JSONObject usuario = new JSONObject();
        usuario.put("documentoTipo", 1);
        usuario.put("documentoNumero", "0");

        String nombreUsuario = "";
        try {
            // The connected user's name comes from a static field. If reading it throws, it stays
            // empty and the existing fallback to the sale's vendor applies.
            nombreUsuario = valor(com.ixteria.samm7.ConectionHelper.lnombreusuario);
        } catch (Exception ignored) {
        }
        // Sin usuario conectado se usa el vendedor de la venta
        if (nombreUsuario.isEmpty()) {
            nombreUsuario = venta.vendedor;
        }
        usuario.put("nombre", nombreUsuario);
        usuario.put("cargo", "Vendedor");

        documento.put("usuario", usuario);

        JSONObject factura = new JSONObject();
        factura.put("presencia", 1);

        documento.put("factura", factura);

        JSONObject condicion = new JSONObject();

        // Credit sales get tipo 2 with installments. Zero or negative counts default to 1
        // installment and a 30-day term.
        if ("CREDITO".equalsIgnoreCase(venta.condicion)) {
            condicion.put("tipo", 2);

            int cuotas = venta.cantidadCuotas > 0 ? venta.cantidadCuotas : 1;
            int plazoDias = venta.plazoDias > 0 ? venta.plazoDias : 30;

            JSONObject credito = new JSONObject();

            credito.put("tipo", 1);
            credito.put("plazo", plazoDias + " días");
            credito.put("cuotas", cuotas);
            credito.put("montoEntrega", 0.0);

            JSONArray infoCuotas = new JSONArray();

            // The absolute total is used, so a negative stored total still gives positive
            // installments.
            BigDecimal totalDocumentoDecimal = venta.importeTotal.abs();

            // A total of 100000 over 3 installments gives a base of 33333.33, so the installments
            // are 33333.33, 33333.33 and 100000 − 66666.66 = 33333.34.
            java.math.BigDecimal montoCuotaBase =
                    totalDocumentoDecimal
                            .divide(java.math.BigDecimal.valueOf(cuotas), 2, RoundingMode.HALF_UP);

            java.math.BigDecimal acumulado = java.math.BigDecimal.ZERO;

            Calendar calVenc = Calendar.getInstance();

            try {
                // An empty or unparsable sale date keeps today as the starting point for the due
                // dates.
                Date fechaVenta = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(venta.fechaSql);
                if (fechaVenta != null) {
                    calVenc.setTime(fechaVenta);
                }
            } catch (Exception ignored) {
            }

            // Installment i falls due plazoDias × i days after the sale date. With a 30-day term,
            // that means +30, +60 and +90 days.
            for (int i = 1; i <= cuotas; i++) {

                java.math.BigDecimal montoCuotaActual;

                // La última cuota absorbe la diferencia de redondeo
                if (i < cuotas) {
                    montoCuotaActual = montoCuotaBase;
                    acumulado = acumulado.add(montoCuotaActual);
                } else {
                    montoCuotaActual = totalDocumentoDecimal.subtract(acumulado);
                }

                // The base calendar is cloned so each due date is counted from the sale date, not
                // from the previous installment.
                Calendar vencimiento = (Calendar) calVenc.clone();
                vencimiento.add(Calendar.DAY_OF_MONTH, plazoDias * i);

                JSONObject cuota = new JSONObject();
                cuota.put("moneda", "PYG");

                // The amount is put as a BigDecimal, so it keeps its two decimals in the JSON.
                cuota.put("monto", montoCuotaActual);

                cuota.put("vencimiento",
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(vencimiento.getTime()));

                infoCuotas.put(cuota);
            }

            credito.put("infoCuotas", infoCuotas);
            condicion.put("credito", credito);

        } else {
            // Cash sales get tipo 1 and a single cash entry for the whole total.
            condicion.put("tipo", 1);

            JSONArray entregas = new JSONArray();
            JSONObject efectivo = new JSONObject();

            efectivo.put("tipo", 1);
            // The total is rounded half up to a whole number, so 150000.50 becomes 150001.
            efectivo.put("monto", venta.importeTotal.abs().setScale(0, java.math.RoundingMode.HALF_UP).longValue());
            efectivo.put("moneda", "PYG");
            efectivo.put("monedaDescripcion", "Guarani");
            efectivo.put("cambio", 0.0);

            entregas.put(efectivo);
            condicion.put("entregas", entregas);
        }

        documento.put("condicion", condicion);

        JSONArray items = new JSONArray();
        BigDecimal descuentoGlobal = BigDecimal.ZERO;

        for (DetalleSifenHistorico d : venta.detalles) {

            // Las líneas negativas se envían como descuento global
            if (d.precioUnitario.signum() < 0 || d.precioTotal.signum() < 0) {
                // A line with a total of -5000 adds 5000 to the discount and is left out of items.
                descuentoGlobal = descuentoGlobal.add(d.precioTotal.abs());
                continue;
            }
            JSONObject item = new JSONObject();

            item.put("codigo", d.articulo);
            item.put("descripcion", d.descripcion);
            item.put("observacion", "");
            item.put("ncm", "123456");
            // The unit text maps to a numeric code through codigoUnidadMedidaSifen.
            item.put("unidadMedida", codigoUnidadMedidaSifen(d.unidad));

            // Quantity is rounded to four decimals and trailing zeros are dropped, so 2.50000
            // becomes 2.5.
            item.put("cantidad",
                    d.cantidad.setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros());

            // Unit price is truncated toward zero, so 1234.99 becomes 1234.
            item.put("precioUnitario",
                    d.precioUnitario.setScale(0, java.math.RoundingMode.DOWN).longValue());

            item.put("cambio", 0.0);

            // A rate of 0 or less gives ivaTipo 3 with base 0. A base strictly between 0 and 100,
            // such as 30, gives ivaTipo 4 with that base. Every other taxed line gives ivaTipo 1
            // with base 100.
            if (d.iva <= 0) {
                item.put("ivaTipo", 3);
                item.put("ivaBase", 0);
            } else if (d.baseIva.compareTo(BigDecimal.ZERO) > 0
                    && d.baseIva.compareTo(BigDecimal.valueOf(100)) < 0) {
                item.put("ivaTipo", 4);
                item.put("ivaBase", d.baseIva.doubleValue());
            } else {
                item.put("ivaTipo", 1);
                item.put("ivaBase", 100);
            }

            item.put("iva", d.iva);

            // Lot and due date are fixed values, and the due date is today.
            item.put("lote", "A-001");
            item.put("vencimiento",
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));

            item.put("numeroSerie", "");
            item.put("numeroPedido", "");
            item.put("numeroSeguimiento", "");

            items.put(item);
        }

        // The discount is rounded half up to a whole number and is sent only when it is positive.
        if (descuentoGlobal.signum() > 0) {
            documento.put("descuentoGlobal",
                    descuentoGlobal.setScale(0, RoundingMode.HALF_UP).longValue());
        }

        // Checked after the loop because only then is it known whether every line was a discount.
        if (items.length() == 0) {
            throw new Exception("No existen ítems positivos para generar el Documento Electrónico.");
        }

        documento.put("items", items);

        return documento;
    }

    /**
     * Posts the document as a one-element array to lote/create. The response is checked in order:
     * empty body, HTTP failure, success flag, result, deList, first entry, CDC. Each failure
     * returns an error result instead of throwing. Network errors still throw.
     */
    private ResultadoReenvioSifen enviarVentaHistoricaASifen(ConfigSifen cfg, JSONObject documento) throws Exception {

        String endpoint = "lote/create?draft=false&xml=true&qr=true&tax=true";
        // The endpoint's query flags are fixed values. construirUrlSifen places the endpoint after
        // the base URL and tenant.
        String url = construirUrlSifen(cfg, endpoint);

        JSONArray lote = new JSONArray();
        lote.put(documento);

        OkHttpClient client = new OkHttpClient();

        RequestBody body =
                RequestBody.create(lote.toString(), MediaType.parse("application/json; charset=utf-8"));

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + cfg.apiKey)
                .addHeader("Accept", "application/json")
                .post(body)
                .build();

        try (Response r = client.newCall(request).execute()) {

            // The body is read once into a string and reused for every check and error message.
            String resp = r.body() == null ? "" : r.body().string();

            // An empty body counts as an error even with a 2xx status.
            if (resp.trim().isEmpty()) {
                return ResultadoReenvioSifen.error("SIFEN/FacturaSend devolvió una respuesta vacía. HTTP "
                        + r.code());
            }

            if (!r.isSuccessful()) {
                return ResultadoReenvioSifen.error("Error HTTP " + r.code() + "\n\n" + resp);
            }

            // Parsing throws on a body that is not JSON, and the caller reports that under the
            // send stage.
            JSONObject json = new JSONObject(resp);

            if (!json.optBoolean("success", false)) {
                return ResultadoReenvioSifen.error(resp);
            }

            JSONObject result = json.optJSONObject("result");

            if (result == null) {
                return ResultadoReenvioSifen.error("SIFEN informó éxito pero no devolvió result.\n\n" + resp);
            }

            JSONArray deList = result.optJSONArray("deList");

            if (deList == null || deList.length() == 0) {
                return ResultadoReenvioSifen.error("SIFEN informó éxito pero no devolvió deList.\n\n" + resp);
            }

            // Only the first entry is read, since exactly one document was sent.
            JSONObject item = deList.optJSONObject(0);

            if (item == null) {
                return ResultadoReenvioSifen.error("SIFEN no devolvió el primer Documento Electrónico.");
            }

            ResultadoReenvioSifen ok = new ResultadoReenvioSifen();

            ok.cdc = valor(item.optString("cdc", ""));
            ok.numero = valor(item.optString("numero", ""));
            ok.fechaEmision = valor(item.optString("fechaEmision", ""));
            ok.fechaFirma = valor(item.optString("fechaFirma", ""));
            ok.qr = valor(item.optString("qr", ""));

            // A success without a CDC is an error, because the later fetches and the database
            // update depend on it.
            if (ok.cdc.isEmpty()) {
                return ResultadoReenvioSifen.error("SIFEN informó éxito, pero no devolvió CDC.\n\n" + resp);
            }

            // PDF and XML decode failures are only logged and leave the bytes null. The caller
            // then tries the dedicated fetch endpoints.
            try {
                String pdfBase64 = valor(item.optString("pdf", ""));

                if (!pdfBase64.isEmpty()) {
                    ok.pdfBytes = Base64.decode(pdfBase64, Base64.DEFAULT);
                }

            } catch (Exception e) {
                Log.e("SIFEN_REENVIO", "No se pudo decodificar PDF devuelto por lote/create", e);
            }

            try {
                String xmlBase64 = valor(item.optString("xml", ""));

                if (!xmlBase64.isEmpty()) {
                    ok.xmlBytes = Base64.decode(xmlBase64, Base64.DEFAULT);
                }

            } catch (Exception e) {
                Log.e("SIFEN_REENVIO", "No se pudo decodificar XML devuelto por lote/create", e);
            }

            // exitoso is set last, after every required field has been read.
            ok.exitoso = true;
            ok.mensaje = "Documento enviado correctamente.";

            return ok;
        }
    }

    /**
     * Asks de/pdf for one CDC as base64 A4. It strips surrounding JSON quotes and decodes. An
     * empty payload returns null. A non-2xx status throws with the body.
     */
    private byte[] obtenerPdfSifenHistorico(ConfigSifen cfg, String cdc) throws Exception {

        String endpoint = "de/pdf";
        String url = construirUrlSifen(cfg, endpoint);

        JSONObject body = new JSONObject();

        JSONArray cdcList = new JSONArray();
        cdcList.put(new JSONObject().put("cdc", cdc));

        body.put("cdcList", cdcList);
        body.put("type", "base64");
        body.put("format", "a4");

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + cfg.apiKey)
                .addHeader("Accept", "application/json")
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8")))
                .build();

        try (Response r = client.newCall(request).execute()) {

            String resp = r.body() == null ? "" : r.body().string();

            if (!r.isSuccessful()) {
                throw new Exception("Error HTTP PDF " + r.code() + ": " + resp);
            }

            String base64 = resp.trim();

            // The length check stops a lone quote character, which both starts and ends with a
            // quote, from being stripped to nothing.
            if (base64.startsWith("\"") && base64.endsWith("\"") && base64.length() >= 2) {
                base64 = base64.substring(1, base64.length() - 1);
            }

            if (base64.isEmpty()) {
                return null;
            }

            return Base64.decode(base64, Base64.DEFAULT);
        }
    }

    /**
     * Fetches the XML for a CDC with a GET and returns the raw body bytes. A non-2xx status throws
     * with the body text.
     */
    private byte[] obtenerXmlSifenHistorico(ConfigSifen cfg, String cdc) throws Exception {

        String endpointXml = "de/xml/" + cdc + "?extras=false&json=false";
        String url = construirUrlSifen(cfg, endpointXml);

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + cfg.apiKey)
                .addHeader("Accept", "application/xml")
                .get()
                .build();

        try (Response r = client.newCall(request).execute()) {

            if (!r.isSuccessful()) {
                String err = r.body() == null ? "" : r.body().string();
                throw new Exception("Error HTTP XML " + r.code() + ": " + err);
            }

            if (r.body() == null) {
                return null;
            }

            // The XML is stored exactly as received, without decoding.
            return r.body().bytes();
        }
    }

    /**
     * Writes the CDC, QR, emission state, number and dates to the header. The PDF and XML columns
     * are added only when bytes exist, so stored files are kept when a fetch failed. Only an
     * ACTIVO row is updated, and anything other than exactly one row throws.
     */
    private void guardarResultadoReenvioSifen(VentaSifenHistorica venta, ResultadoReenvioSifen r) throws Exception {

        Connection con = null;

        try {
            com.ixteria.samm7.ConectionHelper ch =
                    new com.ixteria.samm7.ConectionHelper();

            con = ch.connectionclass();

            if (con == null) {
                throw new Exception("SIFEN aprobó el documento, pero no se pudo abrir SQL Server para guardar el resultado.");
            }

            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE ventas_encabezado SET ");
            sql.append("CDC = ?, ");
            sql.append("qrsifen = ?, ");
            sql.append("estado_emision = '2', ");
            sql.append("FE_numero = ?, ");
            sql.append("FE_fecha_emision = ?, ");
            sql.append("FE_fecha_firma = ? ");

            // These flags decide both the SET clause and the binding below, so the two stay in
            // step.
            boolean hayPdf = r.pdfBytes != null && r.pdfBytes.length > 0;
            boolean hayXml = r.xmlBytes != null && r.xmlBytes.length > 0;

            if (hayPdf) {
                sql.append(", documentofe = ? ");
            }

            if (hayXml) {
                sql.append(", xmlfe = ? ");
            }

            // The id placeholder comes after the optional columns, so its index depends on them.
            sql.append("WHERE identificador = ? ");
            sql.append("AND estado COLLATE Modern_Spanish_CI_AS = 'ACTIVO' COLLATE Modern_Spanish_CI_AS");

            try (PreparedStatement ps = con.prepareStatement(sql.toString())) {

                ps.setQueryTimeout(com.ixteria.samm7.ConectionHelper.G_TIMEOUT);

                // p follows the next placeholder. With both PDF and XML the id binds at 8, and
                // with neither it binds at 6.
                int p = 1;

                ps.setString(p++, r.cdc);
                ps.setString(p++, r.qr);
                ps.setString(p++, r.numero);
                ps.setString(p++, r.fechaEmision);
                ps.setString(p++, r.fechaFirma);

                if (hayPdf) {
                    ps.setBytes(p++, r.pdfBytes);
                }

                if (hayXml) {
                    ps.setBytes(p++, r.xmlBytes);
                }

                asignarIdentificador(ps, p, venta.identificador);

                int filas = ps.executeUpdate();

                // Zero rows means the sale was no longer active or no longer found, and the
                // message says SIFEN already approved the document.
                if (filas != 1) {
                    throw new Exception("SIFEN aprobó el documento, pero ventas_encabezado no pudo actualizarse. Filas afectadas: " + filas);
                }
            }

        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Joins base URL, tenant and endpoint with single slashes by trimming slashes at the joins. A
     * base of api/, a tenant of /t1/ and an endpoint of /de/pdf give api/t1/de/pdf.
     */
    private String construirUrlSifen(ConfigSifen cfg, String endpoint) {

        String base = valor(cfg.apiUrl);
        String tenant = valor(cfg.tenantId);
        String ruta = valor(endpoint);

        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }

        while (tenant.startsWith("/")) {
            tenant = tenant.substring(1);
        }

        while (tenant.endsWith("/")) {
            tenant = tenant.substring(0, tenant.length() - 1);
        }

        while (ruta.startsWith("/")) {
            ruta = ruta.substring(1);
        }

        return base + "/" + tenant + "/" + ruta;
    }

    /**
     * Pads a numeric document number to seven digits. 123 and 123.0 both give 0000123, and
     * 12345678 stays 12345678 because padding never truncates. longValue drops any fraction.
     * Non-numeric text is returned as is, and empty stays empty.
     */
    private String normalizarNumeroDocumentoSifen(String numero) throws Exception {

        String limpio = valor(numero).replace(",", ".");

        if (limpio.isEmpty()) {
            return "";
        }

        try {
            java.math.BigDecimal n = new java.math.BigDecimal(limpio);
            return String.format(java.util.Locale.US, "%07d", n.longValue());
        } catch (Exception e) {
            return limpio;
        }
    }

    /**
     * Removes brackets, dashes and spaces from the phone text. null becomes empty.
     */
    private String limpiarTelefonoSifen(String telefono) {
        return valor(telefono)
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");
    }

    /**
     * Turns the tax text into a whole rate by flooring, accepting a decimal comma. 10.5 gives 10.
     * Blank or non-numeric text gives 0.
     */
    private int convertirIvaSifen(String ivaPorcentaje) {
        try {
            double d = Double.parseDouble(valor(ivaPorcentaje).replace(",", "."));
            return (int) Math.floor(d);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maps the unit after trimming and uppercasing: LIT to 89, KGS or KG to 83, and everything
     * else, including null, to 77.
     */
    private int codigoUnidadMedidaSifen(String unidad) {

        String u = unidad == null ? "" : unidad.trim().toUpperCase(Locale.ROOT);

        if ("LIT".equals(u)) {
            return 89;
        }

        if ("KGS".equals(u) || "KG".equals(u)) {
            return 83;
        }

        return 77;
    }

    /**
     * Passes the id, the concept and buscarVentas as the refresh callback to
     * AnulacionVentas.solicitar.
     */
    private void solicitarAnulacion(VentaResumen item) {
        if (item == null) return;
        AnulacionVentas.solicitar(this, item.identificador, item.concepto, this::buscarVentas);
    }

    /**
     * Facts gathered by cargarInfoAnulacion: whether the sale exists and is active, whether the
     * current user may annul, whether the sale is V2, its states and CDC, and the elapsed and
     * allowed hours.
     */
    private static class InfoAnulacion {
        boolean existe = false;
        boolean activo = false;
        boolean permisoAnular = false;
        boolean nativoV2 = false;
        String estado = "";
        String estadoEmision = "";
        String cdc = "";
        int horasTranscurridas = 0;
        int horasLimite = 0;
    }

    /**
     * Result of a cancellation. aprobado decides whether the local annulment goes ahead, and
     * mensaje is shown when it does not.
     */
    private static class ResultadoSifen {
        boolean aprobado;
        String mensaje;

        static ResultadoSifen aprobado(String mensaje) {
            ResultadoSifen r = new ResultadoSifen();
            r.aprobado = true;
            r.mensaje = mensaje;
            return r;
        }

        static ResultadoSifen error(String mensaje) {
            ResultadoSifen r = new ResultadoSifen();
            r.aprobado = false;
            r.mensaje = mensaje == null ? "" : mensaje;
            return r;
        }
    }

    /**
     * Runs three reads on one connection: the sale row, the user's permission flag, and the hour
     * limit. A missing sale leaves existe false. Statements and result sets are nulled after each
     * explicit close, so the finally block only closes what is still open.
     */
    private InfoAnulacion cargarInfoAnulacion(VentaResumen item) throws Exception {
        InfoAnulacion info = new InfoAnulacion();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ConectionHelper helper = new ConectionHelper();
            cn = helper.connectionclass();
            if (cn == null) throw new Exception("No se pudo conectar con SQL Server.");

            // SELECT * is used because SifenV2Anulacion.esV2 receives the whole row.
            String sqlVenta = "SELECT *, COALESCE(DATEDIFF(HOUR, hora, GETDATE()),0) AS horas_transcurridas " +
                    "FROM ventas_encabezado WHERE identificador = ? AND concepto = ?";
            ps = cn.prepareStatement(sqlVenta);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            asignarIdentificador(ps, 1, item.identificador);
            ps.setString(2, item.concepto);
            rs = ps.executeQuery();
            if (rs.next()) {
                info.existe = true;
                // esV2 is called while the result set is on the sale row, before it is closed.
                info.nativoV2 = SifenV2Anulacion.esV2(rs);
                info.estado = valor(rs.getString("estado"));
                info.estadoEmision = valor(rs.getString("estado_emision"));
                info.cdc = valor(rs.getString("CDC"));
                info.horasTranscurridas = rs.getInt("horas_transcurridas");
                info.activo = "ACTIVO".equalsIgnoreCase(info.estado);
            }
            rs.close(); rs = null;
            ps.close(); ps = null;

            // Permission starts false and is true only when the user's row holds S, ignoring case.
            info.permisoAnular = false;
            String sqlUser = "SELECT TOP 1 COALESCE(facturacion_permitir_anulacion_comprobantes,'') FROM usuarios_parametros WHERE usuario = ?";
            ps = cn.prepareStatement(sqlUser);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            // The current user comes from the static ConectionHelper.lusuario.
            ps.setString(1, valor(ConectionHelper.lusuario));
            rs = ps.executeQuery();
            if (rs.next()) {
                info.permisoAnular = "S".equalsIgnoreCase(valor(rs.getString(1)));
            }
            rs.close(); rs = null;
            ps.close(); ps = null;

            // The hours limit is optional: any failure reading it leaves the limit at 0
            info.horasLimite = 0;
            try (PreparedStatement psHoras = cn.prepareStatement("SELECT TOP 1 COALESCE(horas,0) FROM horas_anulacion_ventas")) {
                psHoras.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rsHoras = psHoras.executeQuery()) {
                    if (rsHoras.next()) info.horasLimite = rsHoras.getInt(1);
                }
            } catch (Exception ignore) {
                info.horasLimite = 0;
            }
            // The connection is closed in finally whether the method returns or throws.
            return info;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception ignore) {}
            if (ps != null) try { ps.close(); } catch (Exception ignore) {}
            if (cn != null) try { cn.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Asks for a reason and explains what will happen. With a CDC, SIFEN cancels first and the
     * local annulment runs only after approval. Without one, the annulment is local only. The
     * positive button is rebound after show so that invalid input keeps the dialog open.
     */
    private void mostrarDialogoMotivoAnulacion(VentaResumen item, InfoAnulacion info) {
        EditText txtMotivo = new EditText(this);
        txtMotivo.setSingleLine(false);
        txtMotivo.setMinLines(2);
        txtMotivo.setMaxLines(4);
        txtMotivo.setHint("Ej.: Error del operador / documento emitido incorrectamente");

        int pad = dpGeneral(18);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, dpGeneral(8), pad, 0);

        TextView lbl = new TextView(this);
        // The explanation follows the CDC: empty means local annulment only, otherwise the CDC is
        // printed.
        String infoCdc = info.cdc.isEmpty()
                ? "SIN CDC: se anulará solamente en SAMM."
                : "CON CDC: primero se cancelará en SIFEN y solamente si SIFEN responde APROBADO se anulará en SAMM.\n\nCDC:\n" + info.cdc;
        lbl.setText(item.documentoCompleto() + "\n" + item.nombreCliente + "\n\n" + infoCdc + "\n\nMotivo:");
        lbl.setTextColor(Color.parseColor("#0F172A"));
        lbl.setTextSize(14);
        lbl.setPadding(0, 0, 0, dpGeneral(8));
        box.addView(lbl);
        box.addView(txtMotivo);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("CONFIRMAR ANULACIÓN")
                .setView(box)
                .setPositiveButton("ANULAR", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        dialog.setOnShowListener(d -> {
            Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btn.setOnClickListener(v -> {
                String motivo = texto(txtMotivo);
                // A reason is always required. For V2 sales it must also be 5 to 500 characters,
                // so abc is rejected for V2 but accepted otherwise.
                if (motivo.isEmpty() || (info.nativoV2 && (motivo.length() < 5 || motivo.length() > 500))) {
                    txtMotivo.setError("Ingrese el motivo de la anulación (5 a 500 caracteres para V2).");
                    return;
                }
                dialog.dismiss();
                // A non-empty CDC routes through SIFEN cancellation, otherwise straight to the
                // local annulment with the flag false.
                if (!info.cdc.isEmpty()) {
                    cancelarEnSifenYLuegoAnular(item, info.cdc, motivo, info.nativoV2);
                } else {
                    anularLocalEnSegundoPlano(item, false);
                }
            });
        });

        dialog.show();
    }

    /**
     * Cancels in SIFEN off the UI thread, by the V2 path or the credentials path. Any exception
     * becomes an error result. Only an approved result leads to anularLocalEnSegundoPlano with the
     * flag true. Otherwise the dialog states that nothing was annulled locally.
     */
    private void cancelarEnSifenYLuegoAnular(VentaResumen item, String cdc, String motivo, boolean nativoV2) {
        mostrarCargando(true);
        new Thread(() -> {
            ResultadoSifen resultado;
            try {
                if (nativoV2) {
                    // A non-numeric identificador throws here, and the catch turns that into an
                    // error result.
                    BigDecimal lote = new BigDecimal(item.identificador);
                    // When cancelar returns without throwing, its returned text becomes the
                    // message of an approved result.
                    String estado = SifenV2Anulacion.cancelar(item.concepto, lote, cdc, motivo);
                    resultado = ResultadoSifen.aprobado(estado);
                } else {
                    // The non-V2 path needs the same stored credentials as the resend.
                    ConfigSifen config = cargarConfigSifen();
                    if (!config.esValida()) {
                        throw new Exception("No se encontraron apiurl, apykey y tenantId válidos en feparametros.");
                    }
                    resultado = cancelarComprobanteSifen(config, cdc, motivo);
                }
            } catch (Exception e) {
                resultado = ResultadoSifen.error(mensajeExcepcion(e));
            }

            ResultadoSifen finalResultado = resultado;
            // The spinner is hidden here only on failure. On approval anularLocalEnSegundoPlano
            // shows it again and hides it when done.
            runOnUiThread(() -> {
                if (!finalResultado.aprobado) {
                    mostrarCargando(false);
                    mostrarMensajeDialogo("CANCELACIÓN SIFEN NO APROBADA",
                            finalResultado.mensaje + "\n\nLa venta NO fue anulada en SAMM.");
                    return;
                }
                anularLocalEnSegundoPlano(item, true);
            });
        }).start();
    }

    /**
     * Returns the first ACTIVO feparametros row whose version is not one of the listed V2 names
     * and whose URL, key and tenant are all filled in. It throws when there is no such row or no
     * connection.
     */
    private ConfigSifen cargarConfigSifen() throws Exception {
        // TOP 1 has no ORDER BY, so the row picked when several qualify is whichever the server
        // returns first.
        String sql = "SELECT TOP 1 * FROM feparametros " +
                "WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,'')))) = 'ACTIVO' " +
                "AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) NOT IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO') " +
                "AND NULLIF(LTRIM(RTRIM(ISNULL(apiurl,''))),'') IS NOT NULL " +
                "AND NULLIF(LTRIM(RTRIM(ISNULL(apykey,''))),'') IS NOT NULL " +
                "AND NULLIF(LTRIM(RTRIM(ISNULL(tenantId,''))),'') IS NOT NULL";
        try (Connection cn = new ConectionHelper().connectionclass()) {
            if (cn == null) throw new Exception("No se pudo conectar con SQL Server.");
            try (PreparedStatement ps = cn.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new Exception("No hay parámetros activos y completos de FacturaSend V1 en feparametros.");
                    }
                    ConfigSifen config = new ConfigSifen();
                    // The stored key is kept without its "api_key_" prefix
                    config.apiKey = "api_key_" + valor(rs.getString("apykey"));
                    config.apiUrl = valor(rs.getString("apiurl"));
                    config.tenantId = valor(rs.getString("tenantId"));
                    return config;
                }
            }
        }
    }

    /**
     * Posts the CDC and reason to the tenant's evento/cancelacion path with HttpURLConnection.
     * Approval requires a 2xx status, success set to true, and a nested dEstRes equal to Aprobado,
     * ignoring case. Every other outcome returns an error result carrying the response text.
     */
    private ResultadoSifen cancelarComprobanteSifen(ConfigSifen config, String cdc, String motivo) throws Exception {
        // Unlike construirUrlSifen, this makes sure the base ends with one slash instead of
        // trimming it, and the tenant is trimmed of slashes on both ends below.
        String base = config.apiUrl.trim();
        if (!base.endsWith("/")) base += "/";
        String tenant = config.tenantId.trim();
        while (tenant.startsWith("/")) tenant = tenant.substring(1);
        while (tenant.endsWith("/")) tenant = tenant.substring(0, tenant.length() - 1);

        String urlTexto = base + tenant + "/evento/cancelacion";
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlTexto);
            con = (HttpURLConnection) url.openConnection();
            // Waits up to 30 s to connect and up to 60 s for the response.
            con.setConnectTimeout(30000);
            con.setReadTimeout(60000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Bearer " + config.apiKey);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setDoOutput(true);

            JSONObject body = new JSONObject();
            body.put("cdc", cdc);
            body.put("motivo", motivo);
            byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = con.getOutputStream()) {
                os.write(data);
                os.flush();
            }

            int http = con.getResponseCode();
            // Statuses 200 to 399 read the normal stream, others the error stream. The error
            // stream may be null, which leerStreamCompleto reads as an empty string.
            InputStream stream = http >= 200 && http < 400 ? con.getInputStream() : con.getErrorStream();
            String respuesta = leerStreamCompleto(stream);
            // Only 2xx counts as success, so a 3xx body is read but still reported as an HTTP
            // error.
            if (http < 200 || http >= 300) {
                return ResultadoSifen.error("HTTP " + http + "\n\n" + respuesta);
            }

            JSONObject json = new JSONObject(respuesta);
            if (!json.optBoolean("success", false)) {
                return ResultadoSifen.error("SIFEN devolvió success=false.\n\n" + respuesta);
            }

            // The state sits at result → ns2:rRetEnviEventoDe → ns2:gResProcEVe → ns2:dEstRes. A
            // missing level gives an empty state, reported as SIN ESTADO.
            JSONObject result = json.optJSONObject("result");
            JSONObject sifenResponse = result == null ? null : result.optJSONObject("ns2:rRetEnviEventoDe");
            JSONObject gRes = sifenResponse == null ? null : sifenResponse.optJSONObject("ns2:gResProcEVe");
            String dEstRes = gRes == null ? "" : gRes.optString("ns2:dEstRes", "");
            boolean aprobado = "Aprobado".equalsIgnoreCase(dEstRes);
            if (!aprobado) {
                return ResultadoSifen.error("La cancelación fue enviada a SIFEN, pero no fue aprobada.\n\nEstado: "
                        + (dEstRes.isEmpty() ? "SIN ESTADO" : dEstRes) + "\n\nRespuesta:\n" + respuesta);
            }
            return ResultadoSifen.aprobado("Cancelación aprobada por SIFEN.");
        } finally {
            // disconnect runs in finally so the connection is released on every return and on
            // exceptions.
            if (con != null) con.disconnect();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and joins the lines without line breaks, so "a\nb" becomes
     * "ab". A null stream gives an empty string.
     */
    private String leerStreamCompleto(InputStream input) throws Exception {
        if (input == null) return "";
        StringBuilder resultado = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String linea;
            while ((linea = reader.readLine()) != null) {
                resultado.append(linea);
            }
        }
        return resultado.toString();
    }

    /**
     * Runs anularComprobanteLocal off the UI thread, then shows a completion dialog and refreshes
     * the list. sifenYaCancelado only changes the wording: on failure it tells the user that SIFEN
     * had already approved the cancellation.
     */
    private void anularLocalEnSegundoPlano(VentaResumen item, boolean sifenYaCancelado) {
        mostrarCargando(true);

        new Thread(() -> {
            try {
                anularComprobanteLocal(item);

                runOnUiThread(() -> {
                    mostrarCargando(false);

                    // The success text says whether SIFEN took part, based on the flag.
                    String mensaje = sifenYaCancelado
                            ? "El comprobante fue cancelado en SIFEN y anulado correctamente en SAMM."
                            : "El comprobante fue anulado correctamente en SAMM.";

                    new AlertDialog.Builder(this)
                            .setTitle("ANULACIÓN COMPLETADA")
                            .setMessage(mensaje)
                            .setPositiveButton("ACEPTAR", null)
                            .show();

                    buscarVentas();
                });

            } catch (Exception error) {
                runOnUiThread(() -> {
                    mostrarCargando(false);

                    // The failure prefix stresses the split state when SIFEN has cancelled but the
                    // local steps rolled back.
                    String prefijo = sifenYaCancelado
                            ? "SIFEN YA APROBÓ LA CANCELACIÓN, pero la anulación local falló.\n\n"
                            : "No se pudo anular el comprobante.\n\n";

                    mostrarMensajeDialogo(
                            "ERROR DE ANULACIÓN",
                            prefijo + mensajeExcepcion(error)
                    );
                });
            }
        }).start();
    }

    /**
     * Anula el comprobante en una sola transacción:
     * - Verifica que esté ACTIVO
     * - Devuelve el stock
     * - Cambia definitivamente el estado a INACTIVO
     * - Elimina cobranzas_enc
     * - Registra en tablas de anulados si estaba entregado
     * - Guarda el PDF anulado
     *
     * No borra ventas_encabezado ni ventas_detalles.
     */
    private void anularComprobanteLocal(VentaResumen item) throws Exception {

        // The connection is declared outside the try so the catch can roll back and the finally
        // can restore auto-commit and close it.
        Connection connection = null;

        try {
            connection = new ConectionHelper().connectionclass();

            if (connection == null) {
                throw new Exception("No se pudo conectar con SQL Server.");
            }

            // With auto-commit off, the stock return, the state change, the deletion, the copies
            // and the PDF step commit or roll back together.
            connection.setAutoCommit(false);

            String entregado = "NO";
            String estadoActual = "";

            // UPDLOCK with ROWLOCK holds an update lock on the header row until commit. A second
            // annulment of the same sale waits here and then sees INACTIVO.
            String sqlCabecera =
                    "SELECT " +
                            "COALESCE(entregado,'') AS entregado, " +
                            "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                            "FROM ventas_encabezado WITH (UPDLOCK, ROWLOCK) " +
                            "WHERE identificador = ? AND concepto = ?";

            try (PreparedStatement ps =
                         connection.prepareStatement(sqlCabecera)) {

                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);

                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new Exception("El comprobante ya no existe.");
                    }

                    entregado = valor(rs.getString("entregado"));
                    estadoActual = valor(rs.getString("estado"));
                }
            }

            // Checked under the lock, so a sale annulled by someone else after the list was loaded
            // stops here.
            if (!"ACTIVO".equalsIgnoreCase(estadoActual)) {
                throw new Exception("El comprobante ya se encuentra INACTIVO.");
            }

            // Each detail line adds its quantity back to the stock row with the same article, lot
            // and warehouse. A line with no matching stock row updates nothing and raises no
            // error.
            String sqlDetalles =
                    "SELECT articulo, lote, COALESCE(cantidad,0) AS cantidad, COALESCE(almacen,'') AS almacen " +
                            "FROM ventas_detalles " +
                            "WHERE identificador = ? AND concepto = ?";

            // COALESCE makes a NULL saldo count as 0 before the quantity is added.
            String sqlDevolverStock =
                    "UPDATE stock SET saldo = COALESCE(saldo,0) + ? " +
                            "WHERE articulo = ? AND lote = ? AND almacen = ?";

            try (PreparedStatement psDetalle =
                         connection.prepareStatement(sqlDetalles);
                 PreparedStatement psStock =
                         connection.prepareStatement(sqlDevolverStock)) {

                psDetalle.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                psStock.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                asignarIdentificador(psDetalle, 1, item.identificador);
                psDetalle.setString(2, item.concepto);

                // The update statement is prepared once and rebound for every detail line.
                try (ResultSet rs = psDetalle.executeQuery()) {
                    while (rs.next()) {
                        psStock.setDouble(1, rs.getDouble("cantidad"));
                        psStock.setString(2, valor(rs.getString("articulo")));
                        psStock.setString(3, valor(rs.getString("lote")));
                        psStock.setString(4, valor(rs.getString("almacen")));
                        psStock.executeUpdate();
                    }
                }
            }

            // The estado condition repeats the ACTIVO check in the UPDATE itself, and exactly one
            // row must change or the whole transaction rolls back.
            try (PreparedStatement ps = connection.prepareStatement(
                    "UPDATE ventas_encabezado SET estado = 'INACTIVO' " +
                            "WHERE identificador = ? AND concepto = ? AND estado = 'ACTIVO'"
            )) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);

                // Any count other than 1 throws, which leads to the rollback in the catch.
                int filas = ps.executeUpdate();

                if (filas != 1) {
                    throw new Exception("No se pudo marcar la venta como INACTIVA.");
                }
            }

            // Collection headers tied to this sale and concept are deleted. Finding none is not an
            // error.
            try (PreparedStatement ps = connection.prepareStatement(
                    "DELETE FROM cobranzas_enc WHERE ID_VENTA = ? AND concepto_venta = ?"
            )) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);
                ps.executeUpdate();
            }

            // Solo cuando estaba entregado se registra en las tablas de anulados.
            if ("SI".equalsIgnoreCase(entregado)) {

                // The header copy takes GETDATE() as the annulment time and copies the other
                // listed columns from the live row.
                try (PreparedStatement ps = connection.prepareStatement(
                        "INSERT INTO ventas_cab_anulados (" +
                                "identificador,concepto,documento1,documento2,documento," +
                                "sucursal,cliente,vendedor,moneda,cambio,fecha_venta," +
                                "fecha_anulacion,cantidad_articulos,importe_total," +
                                "condicion_venta,plazo_dias,cantidad_cuotas,usuario" +
                                ") SELECT " +
                                "identificador,concepto,documento1,documento2,documento," +
                                "sucursal,cliente,vendedor,moneda,cambio,fecha_venta," +
                                "GETDATE(),cantidad_articulos,importe_total," +
                                "condicion_venta,plazo_dias,cantidad_cuotas,usuario " +
                                "FROM ventas_encabezado " +
                                "WHERE identificador = ? AND concepto = ?"
                )) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarIdentificador(ps, 1, item.identificador);
                    ps.setString(2, item.concepto);
                    ps.executeUpdate();
                }

                // Detail copies keep the sale date, article, lot, tax, quantity and price of each
                // line.
                try (PreparedStatement ps = connection.prepareStatement(
                        "INSERT INTO ventas_det_anulados " +
                                "(identificador,fecha_venta,articulo,lote,impuesto,cantidad,precio_unitario) " +
                                "SELECT identificador,fecha_venta,articulo,lote,impuesto,cantidad,precio_unitario " +
                                "FROM ventas_detalles " +
                                "WHERE identificador = ? AND concepto = ?"
                )) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarIdentificador(ps, 1, item.identificador);
                    ps.setString(2, item.concepto);
                    ps.executeUpdate();
                }
            }

            // Receives the open connection before commit, so its work happens before the
            // transaction is committed.
            SifenV2PdfAnulado.guardar(connection, item.concepto,
                    new BigDecimal(item.identificador));

            // Commit happens only after every step above has succeeded.
            connection.commit();

        } catch (Exception e) {
            // Rollback errors are swallowed so the exception rethrown below is the original one.
            try {
                if (connection != null) connection.rollback();
            } catch (Exception rollbackError) {
                // Preservar excepción original.
            }

            // Rethrown so anularLocalEnSegundoPlano can show the reason.
            throw e;

        } finally {
            // Auto-commit is restored before closing, and failures in either step are ignored so
            // they cannot hide the main result.
            try {
                if (connection != null) {
                    connection.setAutoCommit(true);
                }
            } catch (Exception e) {
                // Ignorado.
            }

            try {
                if (connection != null) connection.close();
            } catch (Exception e) {
                // Ignorado.
            }
        }
    }

    /**
     * Binds the sale id as a BigDecimal. A comma becomes a dot, so 1234 binds 1234 and 1234,0
     * binds 1234.0. Empty text throws with a message. Other non-numeric text throws from the
     * BigDecimal constructor.
     */
    private void asignarIdentificador(PreparedStatement ps, int indice, String identificador)
            throws Exception {

        String limpio = valor(identificador).replace(",", ".");

        if (limpio.isEmpty()) {
            throw new Exception("El identificador de la venta está vacío.");
        }

        ps.setBigDecimal(indice, new BigDecimal(limpio));
    }

    private void mostrarMensajeDialogo(String titulo, String mensaje) {
        // No dialog is built once the activity is finishing, so late worker results do not open
        // windows on a closing screen.
        if (isFinishing()) return;

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje == null ? "" : mensaje)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Walks to the deepest cause and returns its trimmed message, or its simple class name when
     * the message is blank. A RuntimeException wrapping an SQLException with message timeout gives
     * timeout. null gives a fixed text.
     */
    private String mensajeExcepcion(Throwable e) {
        if (e == null) return "Error desconocido.";

        Throwable actual = e;

        // The self-cause check stops the loop on an exception that names itself as its cause.
        while (actual.getCause() != null && actual.getCause() != actual) {
            actual = actual.getCause();
        }

        String mensaje = actual.getMessage();

        if (mensaje == null || mensaje.trim().isEmpty()) {
            mensaje = actual.getClass().getSimpleName();
        }

        return mensaje.trim();
    }

    /**
     * Lists eleven reports. Items 8, 9 and 10 open dedicated screens, with 8 and 10 using the same
     * activity and differing only in the por_vendedor flag. All others open the visual report with
     * their index and title, so 03 ARTÍCULOS MÁS VENDIDOS is sent as index 2.
     */
    private void mostrarMenuReportes() {
        if (fechaDesdeSql.isEmpty() || fechaHastaSql.isEmpty()) {
            Toast.makeText(this, "Seleccione primero el rango de fechas.", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] opcionesReportes = {
                "01 · VENTAS POR MES",
                "02 · LISTADO DE DOCUMENTOS",
                "03 · ARTÍCULOS MÁS VENDIDOS",
                "04 · DET. AGRUPADO POR ARTÍCULO",
                "05 · RANKING DE MEJORES CLIENTES",
                "06 · CONTADO VS. CRÉDITO",
                "07 · 50 ARTÍCULOS SIN VENTAS",
                "08 · HORARIOS DE FACTURACIÓN",
                "09 · VENTAS POR USUARIO",
                "10 · PREPARACIÓN DE PEDIDOS",
                "11 · VENTAS POR VENDEDOR"
        };

        new AlertDialog.Builder(this)
                .setTitle("CENTRO DE REPORTES\nSeleccione el análisis que desea generar")
                .setItems(opcionesReportes, (dialogo, opcion) -> {
                    dialogo.dismiss();

                    // Indexes are zero-based, so label 09 is case 8.
                    switch (opcion) {
                        case 8:
                            abrirReporteVentasPorUsuario();
                            return;
                        case 9:
                            abrirReportePreparacionPedidos();
                            return;
                        case 10:
                            abrirReporteVentasPorUsuario(true);
                            return;
                        default:
                            abrirReporteHistorialVentasVisual(opcion, opcionesReportes[opcion]);
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Passes the date range in SQL and display form, the client and combo filters, and the company
     * data, for the visual report to query and print.
     */
    private void abrirReporteHistorialVentasVisual(int tipoReporte, String tituloReporte) {
        Intent intent = new Intent(this, ReporteHistorialVentasVisualActivity.class);
        intent.putExtra("TIPO_REPORTE", tipoReporte);
        intent.putExtra("TITULO_REPORTE", tituloReporte);
        intent.putExtra("FECHA_DESDE_SQL", fechaDesdeSql);
        intent.putExtra("FECHA_HASTA_SQL", fechaHastaSql);
        intent.putExtra("FECHA_DESDE_VISTA", texto(txtDesde));
        intent.putExtra("FECHA_HASTA_VISTA", texto(txtHasta));
        intent.putExtra("CLIENTE", texto(txtCliente));
        intent.putExtra("CONDICION", texto(cboCondicion));
        intent.putExtra("SUCURSAL", texto(cboSucursal));
        intent.putExtra("ALMACEN", texto(cboAlmacen));
        intent.putExtra("CONCEPTO", texto(cboConcepto));
        intent.putExtra("MONEDA", texto(cboMoneda));
        intent.putExtra("ESTADO", texto(cboEstado));
        intent.putExtra("EMPRESA_NOMBRE", empresaNombre);
        intent.putExtra("EMPRESA_RUC", empresaRuc);
        intent.putExtra("EMPRESA_TELEFONO", empresaTelefono);
        intent.putExtra("EMPRESA_ESLOGAN", empresaEslogan);
        startActivity(intent);
    }

    /**
     * Calls the flagged version with the flag off, for the per-user grouping.
     */
    private void abrirReporteVentasPorUsuario() {
        abrirReporteVentasPorUsuario(false);
    }

    /**
     * Passes the same dates, client, rendition and combo filters, plus the company data, to the
     * per-user report.
     */
    private void abrirReporteVentasPorUsuario(boolean porVendedor) {
        Intent intent = new Intent(this, ReporteVentasPorUsuarioActivity.class);
        intent.putExtra("FECHA_DESDE_SQL", fechaDesdeSql);
        intent.putExtra("FECHA_HASTA_SQL", fechaHastaSql);
        intent.putExtra("FECHA_DESDE_VISTA", texto(txtDesde));
        intent.putExtra("FECHA_HASTA_VISTA", texto(txtHasta));
        intent.putExtra("CLIENTE", texto(txtCliente));
        intent.putExtra("RENDICION", texto(txtRendicion));
        intent.putExtra("CONDICION", texto(cboCondicion));
        intent.putExtra("SUCURSAL", texto(cboSucursal));
        intent.putExtra("ALMACEN", texto(cboAlmacen));
        intent.putExtra("CONCEPTO", texto(cboConcepto));
        intent.putExtra("MONEDA", texto(cboMoneda));
        intent.putExtra("ESTADO", texto(cboEstado));
        intent.putExtra("EMPRESA_NOMBRE", empresaNombre);
        intent.putExtra("EMPRESA_RUC", empresaRuc);
        intent.putExtra("EMPRESA_TELEFONO", empresaTelefono);
        intent.putExtra("EMPRESA_ESLOGAN", empresaEslogan);

        // Activa el agrupado por vendedor en el reporte.
        intent.putExtra("por_vendedor", porVendedor);

        startActivity(intent);
    }

    /**
     * Passes the dates, the client and the company data. A failed start is shown in a dialog with
     * the exception text instead of crashing.
     */
    private void abrirReportePreparacionPedidos() {
        Intent intent = new Intent(this, ReportePreparacionPedidosActivity.class);
        intent.putExtra("FECHA_DESDE_SQL", fechaDesdeSql);
        intent.putExtra("FECHA_HASTA_SQL", fechaHastaSql);
        intent.putExtra("FECHA_DESDE_VISTA", texto(txtDesde));
        intent.putExtra("FECHA_HASTA_VISTA", texto(txtHasta));
        intent.putExtra("CLIENTE", texto(txtCliente));
        intent.putExtra("EMPRESA_NOMBRE", empresaNombre);
        intent.putExtra("EMPRESA_RUC", empresaRuc);
        intent.putExtra("EMPRESA_TELEFONO", empresaTelefono);
        intent.putExtra("EMPRESA_ESLOGAN", empresaEslogan);
        try {
            startActivity(intent);
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle("NO SE PUDO ABRIR EL REPORTE")
                    .setMessage("Verifique que ReportePreparacionPedidosActivity esté declarada dentro de <application> en AndroidManifest.xml." +
                            "\n\nDetalle: " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()))
                    .setPositiveButton("ACEPTAR", null)
                    .show();
        }
    }

    /**
     * Reads the filters on the UI thread before going to the background. The report generator then
     * creates the PDF on a worker thread, and the file goes to mostrarOpcionesPdf. Exceptions end
     * up in the toast from ejecutarEnSegundoPlano.
     */
    private void generarReporteSeleccionado(int tipoReporte) {
        ReportesHistorialVentas.Filtros filtros = new ReportesHistorialVentas.Filtros(
                fechaDesdeSql,
                fechaHastaSql,
                texto(txtDesde),
                texto(txtHasta),
                texto(txtCliente),
                texto(cboCondicion),
                texto(cboSucursal),
                texto(cboAlmacen),
                texto(cboConcepto),
                texto(cboMoneda),
                texto(cboEstado)
        );

        ReportesHistorialVentas.Empresa empresa = new ReportesHistorialVentas.Empresa(
                empresaNombre,
                empresaRuc,
                empresaTelefono,
                empresaEslogan
        );

        ejecutarEnSegundoPlano(() -> {
            ReportesHistorialVentas generador = new ReportesHistorialVentas(this, filtros, empresa);
            File pdf = generador.generar(tipoReporte);
            // The file name comes from the generated File, so the suggested save name matches it.
            runOnUiThread(() -> mostrarOpcionesPdf(pdf, pdf.getName()));
        });
    }

    /**
     * One month's totals from consultarVentasPorMes: year, month 1 to 12, document count and
     * summed amount.
     */
    private static class MesVenta {
        int anio;
        int mes;
        int documentos;
        double total;
    }

    /**
     * Queries monthly totals off the UI thread. With no rows it shows a toast and stops. Otherwise
     * it draws the chart PDF and offers to view or save it.
     */
    private void generarGraficoMensual() {
        mostrarCargando(true);

        new Thread(() -> {
            ArrayList<MesVenta> datos = consultarVentasPorMes();

            // An empty list returns before drawing, so generarPdfGrafico always gets at least one
            // month.
            if (datos.isEmpty()) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    Toast.makeText(this, "No hay información para generar el gráfico.", Toast.LENGTH_SHORT).show();
                });
                return;
            }

            try {
                File pdf = generarPdfGrafico(datos);

                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarOpcionesPdf(pdf, "SAMM_GRAFICO_VENTAS_" + marcaTiempo() + ".pdf");
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    Toast.makeText(this, "Error generando gráfico: " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * Uses the same filter chain as consultarVentas, then groups by year and month in ascending
     * order. Only months with at least one matching sale appear.
     */
    private ArrayList<MesVenta> consultarVentasPorMes() {
        ArrayList<MesVenta> resultado = new ArrayList<>();

        StringBuilder sql = new StringBuilder();
        ArrayList<Object> parametros = new ArrayList<>();

        sql.append("SELECT ")
                .append("YEAR(fecha_venta) AS anio, ")
                .append("MONTH(fecha_venta) AS mes, ")
                .append("COUNT(*) AS documentos, ")
                .append("SUM(COALESCE(importe_total,0)) AS total ")
                .append("FROM ventas_encabezado ")
                .append("WHERE fecha_venta BETWEEN ? AND ? ");

        parametros.add(java.sql.Date.valueOf(fechaDesdeSql));
        parametros.add(java.sql.Date.valueOf(fechaHastaSql));

        String cliente = texto(txtCliente);
        if (!cliente.isEmpty()) {
            sql.append("AND (cliente LIKE ? OR ruc LIKE ? OR nombre_cliente LIKE ?) ");
            String valor = "%" + cliente + "%";
            parametros.add(valor);
            parametros.add(valor);
            parametros.add(valor);
        }

        String vendedor = texto(txtVendedor);
        if (!vendedor.isEmpty()) {
            sql.append("AND vendedor = ? ");
            parametros.add(vendedor);
        }

        agregarFiltroDocumento(sql, parametros);
        agregarFiltroRendicion(sql, parametros);

        agregarFiltroExacto(sql, parametros, "condicion_venta", texto(cboCondicion));
        agregarFiltroExacto(sql, parametros, "sucursal", texto(cboSucursal));
        agregarFiltroExacto(sql, parametros, "almacen", texto(cboAlmacen));
        agregarFiltroExacto(sql, parametros, "concepto", texto(cboConcepto));
        agregarFiltroExacto(sql, parametros, "moneda", texto(cboMoneda));

        String estado = texto(cboEstado);
        if ("ACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) = 'ACTIVO' ");
        } else if ("INACTIVOS".equalsIgnoreCase(estado)) {
            sql.append("AND UPPER(COALESCE(estado,'')) <> 'ACTIVO' ");
        }

        // Grouping and ordering use the same YEAR and MONTH expressions as the select list.
        sql.append("GROUP BY YEAR(fecha_venta), MONTH(fecha_venta) ")
                .append("ORDER BY YEAR(fecha_venta), MONTH(fecha_venta)");

        try {
            Connection connection = new ConectionHelper().connectionclass();
            // A missing connection returns an empty list, which the caller reports as no data.
            if (connection == null) {
                return resultado;
            }

            PreparedStatement ps = connection.prepareStatement(sql.toString());
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            for (int i = 0; i < parametros.size(); i++) {
                ps.setObject(i + 1, parametros.get(i));
            }

            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                MesVenta item = new MesVenta();
                item.anio = rs.getInt("anio");
                item.mes = rs.getInt("mes");
                item.documentos = rs.getInt("documentos");
                item.total = rs.getDouble("total");
                resultado.add(item);
            }

            rs.close();
            ps.close();
            connection.close();

        } catch (Exception e) {
            runOnUiThread(() ->
                    Toast.makeText(this, "Error consultando gráfico: " + e.getMessage(), Toast.LENGTH_LONG).show()
            );
        }

        return resultado;
    }

    /**
     * Starts the map with four empty lists, so configurarCombosSql finds every key even when
     * loading fails partway. Lists loaded before an error are kept.
     */
    private Map<String, ArrayList<String>> cargarOpcionesFiltros() {
        Map<String, ArrayList<String>> resultado = new HashMap<>();
        resultado.put("sucursal", new ArrayList<>());
        resultado.put("almacen", new ArrayList<>());
        resultado.put("concepto", new ArrayList<>());
        resultado.put("moneda", new ArrayList<>());

        try {
            Connection connection = new ConectionHelper().connectionclass();
            if (connection == null) {
                return resultado;
            }

            cargarDistinct(connection, "sucursal", resultado.get("sucursal"));
            cargarDistinct(connection, "almacen", resultado.get("almacen"));
            cargarDistinct(connection, "concepto", resultado.get("concepto"));
            cargarDistinct(connection, "moneda", resultado.get("moneda"));

            connection.close();

        } catch (Exception ignored) {
        }

        return resultado;
    }

    // campo is always a fixed column name supplied by this class, never user input
    private void cargarDistinct(Connection connection, String campo, ArrayList<String> destino) throws Exception {
        // Returns every non-empty distinct value of the column, sorted, appended to destino.
        String sql = "SELECT DISTINCT " + campo + " FROM ventas_encabezado " +
                "WHERE COALESCE(" + campo + ",'') <> '' ORDER BY " + campo;

        Statement st = connection.createStatement();
        st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
        ResultSet rs = st.executeQuery(sql);

        while (rs.next()) {
            destino.add(valor(rs.getString(1)));
        }

        rs.close();
        st.close();
    }

    /**
     * Reads the first empresas row into the company fields, replacing an empty name with the
     * default. A missing connection, no row or an error leaves the current values as they are.
     */
    private void cargarDatosEmpresa() {
        try {
            Connection connection = new ConectionHelper().connectionclass();
            if (connection == null) {
                return;
            }

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ResultSet rs = st.executeQuery("SELECT TOP 1 nombre, ruc, telefono1, eslogan FROM empresas");

            if (rs.next()) {
                empresaNombre = valor(rs.getString("nombre"));
                empresaRuc = valor(rs.getString("ruc"));
                empresaTelefono = valor(rs.getString("telefono1"));
                empresaEslogan = valor(rs.getString("eslogan"));
                if (empresaNombre.isEmpty()) empresaNombre = "SAMM ERP";
            }

            rs.close();
            st.close();
            connection.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws the current list on landscape pages of 842 × 595 points with 20 rows each, writes the
     * file under the PDF folder with a timestamped name, and returns it. A write error is rethrown
     * unchecked, and the document is closed in finally.
     */
    private File generarPdfListado() {
        PdfDocument pdf = new PdfDocument();

        int ancho = 842;
        int alto = 595;
        int margen = 28;
        int filasPorPagina = 20;

        int paginaNumero = 0;
        int indice = 0;

        // Each pass draws one page. A list of 45 rows gives pages of 20, 20 and 5. An empty list
        // draws no page.
        while (indice < ventas.size()) {
            paginaNumero++;

            PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ancho, alto, paginaNumero).create();
            PdfDocument.Page pagina = pdf.startPage(info);
            Canvas canvas = pagina.getCanvas();

            dibujarFondoPdf(canvas, ancho, alto);
            dibujarEncabezadoPdf(canvas, ancho, "HISTORIAL DE VENTAS", "Desde " + txtDesde.getText() + " hasta " + txtHasta.getText());

            Paint titulo = crearPaint(10, Color.WHITE, true);
            Paint texto = crearPaint(9, Color.rgb(31, 41, 55), false);
            Paint inactivo = crearPaint(9, Color.rgb(185, 28, 28), true);

            // The column header band runs from y 125 to 151. The first row starts at y 153, and
            // each row takes 24 points.
            int y = 125;
            Paint cabecera = new Paint();
            cabecera.setColor(Color.rgb(30, 64, 175));
            canvas.drawRoundRect(margen, y, ancho - margen, y + 26, 7, 7, cabecera);

            canvas.drawText("FECHA", margen + 8, y + 17, titulo);
            canvas.drawText("DOCUMENTO", margen + 78, y + 17, titulo);
            canvas.drawText("CLIENTE", margen + 230, y + 17, titulo);
            canvas.drawText("SUC./ALMACÉN", margen + 435, y + 17, titulo);
            canvas.drawText("COND.", margen + 590, y + 17, titulo);
            canvas.drawText("TOTAL", margen + 690, y + 17, titulo);

            // Rows start 2 points below the band. Each row's text sits 16 points down and its
            // divider 23 points down.
            y += 28;

            int filas = 0;
            Paint linea = crearPaint(1, Color.rgb(226, 232, 240), false);

            while (indice < ventas.size() && filas < filasPorPagina) {
                VentaResumen item = ventas.get(indice);
                // inactive sales are printed in red
                Paint paintFila = item.esActivo() ? texto : inactivo;

                canvas.drawText(item.fechaVenta, margen + 8, y + 16, paintFila);
                canvas.drawText(cortar(item.documentoCompleto(), 22), margen + 78, y + 16, paintFila);
                canvas.drawText(cortar(item.nombreCliente, 31), margen + 230, y + 16, paintFila);
                canvas.drawText(cortar(item.sucursal + "/" + item.almacen, 23), margen + 435, y + 16, paintFila);
                canvas.drawText(cortar(item.condicion, 10), margen + 590, y + 16, paintFila);
                canvas.drawText(formatoGs.format(item.importeTotal), margen + 690, y + 16, paintFila);

                canvas.drawLine(margen, y + 23, ancho - margen, y + 23, linea);

                y += 24;
                filas++;
                indice++;
            }

            // The footer is drawn before finishPage, since the canvas stops accepting drawing once
            // the page is finished.
            dibujarPiePdf(canvas, ancho, alto, paginaNumero, "Generado por sistema SAMM ERP");
            pdf.finishPage(pagina);
        }

        File carpeta = obtenerCarpetaPdf();
        File archivo = new File(carpeta, "SAMM_HISTORIAL_VENTAS_" + marcaTiempo() + ".pdf");

        try {
            pdf.writeTo(new FileOutputStream(archivo));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            pdf.close();
        }

        return archivo;
    }

    /**
     * Draws one bar per month on a single landscape page. The plot spans x 70 to 807 and y 155 to
     * 470, bars are scaled to the largest month, and the period total is printed below the plot.
     */
    private File generarPdfGrafico(ArrayList<MesVenta> datos) throws Exception {
        PdfDocument pdf = new PdfDocument();

        int ancho = 842;
        int alto = 595;

        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ancho, alto, 1).create();
        PdfDocument.Page pagina = pdf.startPage(info);
        Canvas canvas = pagina.getCanvas();

        dibujarFondoPdf(canvas, ancho, alto);
        dibujarEncabezadoPdf(canvas, ancho, "COMPARACIÓN MENSUAL DE VENTAS",
                "Período: " + txtDesde.getText() + " al " + txtHasta.getText());

        int izquierda = 70;
        int derecha = ancho - 35;
        int arriba = 155;
        int abajo = 470;

        Paint eje = crearPaint(1, Color.rgb(71, 85, 105), false);
        eje.setStrokeWidth(2);

        Paint texto = crearPaint(9, Color.rgb(51, 65, 85), false);
        Paint valor = crearPaint(9, Color.rgb(15, 23, 42), true);

        canvas.drawLine(izquierda, arriba, izquierda, abajo, eje);
        canvas.drawLine(izquierda, abajo, derecha, abajo, eje);

        // The tallest bar belongs to the largest monthly total. The other bars scale against it.
        double maximo = 0;
        for (MesVenta dato : datos) {
            if (dato.total > maximo) {
                maximo = dato.total;
            }
        }

        // avoid dividing by zero when every month totals zero
        if (maximo <= 0) {
            maximo = 1;
        }

        // 737 points of width are split evenly. For 12 months that is 61.4 each, and bars take 58%
        // of it (35.6 points) but never less than 18.
        float espacio = (float) (derecha - izquierda) / (float) datos.size();
        float anchoBarra = Math.max(18, espacio * 0.58f);

        Paint barra = new Paint();
        barra.setColor(Color.rgb(37, 99, 235));
        barra.setAntiAlias(true);

        for (int i = 0; i < datos.size(); i++) {
            MesVenta dato = datos.get(i);

            float xCentro = izquierda + (espacio * i) + (espacio / 2f);
            // Bar height is 275 × total / maximo. The 40 points held back leave room for the value
            // label above the tallest bar. A month at half the maximum gets 137.5 points.
            float altura = (float) (((abajo - arriba - 40) * (dato.total / maximo)));
            float top = abajo - altura;

            canvas.drawRoundRect(
                    xCentro - anchoBarra / 2f,
                    top,
                    xCentro + anchoBarra / 2f,
                    abajo,
                    7,
                    7,
                    barra
            );

            // Month 3 gives MAR/ followed by the year's last two digits.
            String etiqueta = nombreMesCorto(dato.mes) + "/" + String.valueOf(dato.anio).substring(2);
            canvas.drawText(etiqueta, xCentro - 18, abajo + 18, texto);

            // The value is shortened by abreviarImporte so it fits above the bar.
            String importe = abreviarImporte(dato.total);
            canvas.drawText(importe, xCentro - 20, top - 8, valor);

            canvas.drawText(dato.documentos + " doc.", xCentro - 19, abajo + 34, texto);
        }

        Paint resumen = crearPaint(11, Color.rgb(15, 23, 42), true);

        double totalGeneral = 0;
        for (MesVenta dato : datos) {
            totalGeneral += dato.total;
        }

        canvas.drawText("Total del período: " + formatoGs.format(totalGeneral) + " Gs.", izquierda, 525, resumen);

        dibujarPiePdf(canvas, ancho, alto, 1, "Generado por sistema SAMM ERP");

        pdf.finishPage(pagina);

        // The chart writes straight into the file. An IO error propagates to
        // generarGraficoMensual, which shows it.
        File archivo = new File(obtenerCarpetaPdf(), "SAMM_GRAFICO_VENTAS_" + marcaTiempo() + ".pdf");
        pdf.writeTo(new FileOutputStream(archivo));
        pdf.close();

        return archivo;
    }

    // white page with a tiled, rotated "SAMM ERP" watermark
    private void dibujarFondoPdf(Canvas canvas, int ancho, int alto) {
        // The page is painted white, then a light text pattern is drawn at alpha 30 of 255.
        canvas.drawColor(Color.WHITE);

        Paint marca = crearPaint(33, Color.LTGRAY, true);
        marca.setAlpha(30);
        marca.setTextAlign(Paint.Align.CENTER);

        canvas.save();
        // The pattern is rotated about the page center. The save and restore pair keeps the
        // rotation from affecting later drawing.
        canvas.rotate(-30, ancho / 2f, alto / 2f);

        // The grid runs from minus one page size to twice the page size, in steps of 110 and 280
        // points, so the rotated pattern still covers every corner.
        for (int y = -alto; y < alto * 2; y += 110) {
            for (int x = -ancho; x < ancho * 2; x += 280) {
                canvas.drawText("SAMM ERP", x, y, marca);
            }
        }

        canvas.restore();
    }

    /**
     * Fills a dark band 100 points tall. Company name, RUC and phone, and slogan go on the left.
     * Title and subtitle are right-aligned 28 points from the right edge.
     */
    private void dibujarEncabezadoPdf(Canvas canvas, int ancho, String titulo, String subtitulo) {
        Paint fondo = new Paint();
        fondo.setColor(Color.rgb(15, 23, 42));
        canvas.drawRect(0, 0, ancho, 100, fondo);

        Paint empresa = crearPaint(19, Color.WHITE, true);
        Paint datos = crearPaint(9, Color.rgb(226, 232, 240), false);
        Paint tituloPaint = crearPaint(19, Color.WHITE, true);
        tituloPaint.setTextAlign(Paint.Align.RIGHT);

        canvas.drawText(empresaNombre, 28, 34, empresa);
        canvas.drawText("RUC: " + empresaRuc + "  |  Tel.: " + empresaTelefono, 28, 53, datos);
        canvas.drawText(empresaEslogan, 28, 70, datos);

        canvas.drawText(titulo, ancho - 28, 40, tituloPaint);
        Paint sub = crearPaint(10, Color.rgb(191, 219, 254), false);
        sub.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(subtitulo, ancho - 28, 63, sub);
    }

    /**
     * Draws a rule 35 points above the bottom edge, with the footer text at the left and the page
     * number at the right, 18 points above the bottom.
     */
    private void dibujarPiePdf(Canvas canvas, int ancho, int alto, int pagina, String textoPie) {
        Paint linea = crearPaint(1, Color.rgb(203, 213, 225), false);
        canvas.drawLine(28, alto - 35, ancho - 28, alto - 35, linea);

        Paint pie = crearPaint(8, Color.rgb(100, 116, 139), false);
        canvas.drawText(textoPie, 28, alto - 18, pie);
        pie.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("www.erp-proveedor.example  |  Página " + pagina, ancho - 28, alto - 18, pie);
    }

    /**
     * Returns an anti-aliased Paint with the given size and color, bold when asked.
     */
    private Paint crearPaint(float tamaño, int color, boolean negrita) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(tamaño);
        paint.setColor(color);
        if (negrita) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
        return paint;
    }

    /**
     * Offers to preview or share, or to save a copy. A missing or absent file shows a toast
     * instead.
     */
    private void mostrarOpcionesPdf(File archivo, String nombreSugerido) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("REPORTE GENERADO")
                .setMessage("El PDF está listo. Puede abrirlo para compartirlo o guardarlo en la ubicación que prefiera.")
                .setPositiveButton("VER / COMPARTIR", (dialog, which) -> abrirVistaPrevia(archivo))
                .setNeutralButton("DESCARGAR", (dialog, which) -> descargarPdf(archivo, nombreSugerido))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Passes the absolute path to the preview screen, which reads the file from that path.
     */
    private void abrirVistaPrevia(File archivo) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se pudo generar el PDF.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, ReciboPdfPreview2.class);
        intent.putExtra("PDF_PATH", archivo.getAbsolutePath());
        startActivity(intent);
    }

    // remembers the file and asks the user where to save a copy
    private void descargarPdf(File archivo, String nombre) {
        // These are set before the save screen opens, so the launcher callback knows which file to
        // copy.
        archivoPendienteGuardar = archivo;
        nombrePendienteGuardar = nombre;

        // ACTION_CREATE_DOCUMENT lets the user pick the destination. The suggested name fills the
        // title field.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, nombre);
        guardarPdfLauncher.launch(intent);
    }

    /**
     * Opens the saved document through a chooser, granting read access to the Uri. NO_HISTORY
     * keeps the viewer out of the back stack. A missing viewer and other failures each get their
     * own toast.
     */
    private void abrirPdfGuardado(Uri uriPdf) {
        if (uriPdf == null) {
            return;
        }

        try {
            Intent abrir = new Intent(Intent.ACTION_VIEW);
            abrir.setDataAndType(uriPdf, "application/pdf");
            abrir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            abrir.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(Intent.createChooser(abrir, "Abrir PDF"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "PDF guardado. No hay una aplicación instalada para abrirlo.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "PDF guardado, pero no se pudo abrir: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the historial_ventas subfolder of the app's external files directory, creating it on
     * first use.
     */
    private File obtenerCarpetaPdf() {
        File carpeta = new File(getExternalFilesDir(null), "historial_ventas");
        if (!carpeta.exists()) {
            carpeta.mkdirs();
        }
        return carpeta;
    }

    /**
     * Lets report lambdas throw checked exceptions, which ejecutarEnSegundoPlano catches.
     */
    private interface ProcesoPdf {
        void ejecutar() throws Exception;
    }

    /**
     * Shows the spinner, runs the task on a new thread, and posts a toast on failure. The finally
     * block posts the hide on both paths, after any error toast.
     */
    private void ejecutarEnSegundoPlano(ProcesoPdf proceso) {
        mostrarCargando(true);

        new Thread(() -> {
            try {
                proceso.ejecutar();
            } catch (Exception e) {
                runOnUiThread(() -> Toast.makeText(this,
                        "No se pudo generar el reporte: " + e.getMessage(),
                        Toast.LENGTH_LONG).show());
            } finally {
                runOnUiThread(() -> mostrarCargando(false));
            }
        }).start();
    }

    /**
     * Toggles the spinner and disables search and reports while busy, so new work is not started
     * on top. It must run on the UI thread.
     */
    private void mostrarCargando(boolean mostrar) {
        progress.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        btnBuscar.setEnabled(!mostrar);
        btnReportes.setEnabled(!mostrar);
    }

    /**
     * Trimmed text of the view. A null text gives an empty string.
     */
    private String texto(TextView v) {
        return v.getText() == null ? "" : v.getText().toString().trim();
    }

    /**
     * Trims, turning null into an empty string, so callers can call isEmpty and equals without
     * null checks.
     */
    private String valor(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Cuts text longer than maximo to maximo − 1 characters plus an ellipsis, so
     * cortar("ABCDEFGHIJ", 5) gives "ABCD…". null gives an empty string.
     */
    private String cortar(String texto, int maximo) {
        if (texto == null) return "";
        if (texto.length() <= maximo) return texto;
        return texto.substring(0, Math.max(0, maximo - 1)) + "…";
    }

    /**
     * Timestamp for file names in yyyyMMdd_HHmmss form. Locale.US keeps the digits ASCII.
     */
    private String marcaTiempo() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Three-letter Spanish month for 1 to 12. Any other value gives an empty string.
     */
    private String nombreMesCorto(int mes) {
        String[] meses = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};
        if (mes < 1 || mes > 12) return "";
        return meses[mes - 1];
    }

    /**
     * Shortens amounts for bar labels. 2,500,000 gives 2.5M, 1,234,567,890 gives 1.2B, and 45,600
     * gives 46K. Values under 1000, including negatives, use the full grouped format.
     */
    private String abreviarImporte(double importe) {
        if (importe >= 1000000000D) return String.format(Locale.US, "%.1fB", importe / 1000000000D);
        if (importe >= 1000000D) return String.format(Locale.US, "%.1fM", importe / 1000000D);
        if (importe >= 1000D) return String.format(Locale.US, "%.0fK", importe / 1000D);
        return formatoGs.format(importe);
    }

    /**
     * Inner adapter over the activity's ventas list. It reads ventaSeleccionada to highlight rows
     * and, on tap or long press, writes the selection back through the outer fields.
     */
    private class VentaAdapter extends RecyclerView.Adapter<VentaAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_historial_venta, parent, false);
            return new Holder(view);
        }

        /**
         * Binds texts, badges and colors from the row, then picks the selected or the state-based
         * card style.
         */
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            VentaResumen item = ventas.get(position);

            // Adds a bold, tinted order line when the sale has an order id.
            holder.txtDocumento.setText(crearTextoDocumentoConPedido(item));
            holder.txtFecha.setText(item.fechaVenta + "  " + item.horaVenta);
            holder.txtCliente.setText(item.cliente + " - " + item.nombreCliente);
            holder.txtUbicacion.setText(item.sucursal + "  •  " + item.almacen);
            holder.txtCondicion.setText(item.condicion + "  •  " + item.moneda);

            holder.txtImporte.setText(formatoGs.format(item.importeTotal) + " Gs.");
            holder.txtSaldo.setText("Saldo: " + formatoGs.format(item.saldo) + " Gs.");
            holder.txtEstado.setText(item.estado.isEmpty() ? "SIN ESTADO" : item.estado);
            holder.txtPdf.setVisibility(item.tienePdf ? View.VISIBLE : View.GONE);
            holder.txtEmail.setVisibility(item.email.isEmpty() ? View.GONE : View.VISIBLE);
            holder.txtEmail.setText(item.email.isEmpty() ? "" : "EMAIL");

            // The selection is compared by identificador, not by object identity.
            boolean seleccionado = ventaSeleccionada != null
                    && TextUtils.equals(ventaSeleccionada.identificador, item.identificador);

            // The mode is read each time a row is bound, so rebinding after a mode change recolors
            // cards.
            boolean modoDia = ModoVisualHelper.esModoDia(HistorialVentasActivity.this);
            int colorTextoPrincipal = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
            int colorTextoSecundario = modoDia ? Color.parseColor("#475569") : Color.parseColor("#B8C2FF");
            int colorTextoSeleccionado = modoDia ? Color.parseColor("#78350F") : Color.parseColor("#FFF7CC");
            int colorClienteSeleccionado = modoDia ? Color.parseColor("#451A03") : Color.parseColor("#FFE8A3");
            int colorImporteSeleccionado = modoDia ? Color.parseColor("#92400E") : Color.parseColor("#FFF176");

            // The state color comes from ModoVisualHelper with the inactive flag, so active and
            // inactive labels differ.
            holder.txtEstado.setTextColor(ModoVisualHelper.colorTextoEstadoVenta(HistorialVentasActivity.this, !item.esActivo()));
            holder.txtFecha.setTextColor(colorTextoSecundario);
            holder.txtUbicacion.setTextColor(colorTextoSecundario);
            holder.txtCondicion.setTextColor(colorTextoSecundario);
            holder.txtSaldo.setTextColor(colorTextoSecundario);

            // Resalta la venta seleccionada; si no lo está, usa los colores según su estado.
            if (seleccionado) {
                // The selected card gets a thicker 4 dp stroke and 8 dp elevation, along with the
                // highlight colors.
                holder.card.setCardBackgroundColor(modoDia ? Color.parseColor("#FFF3B0") : Color.parseColor("#342E12"));
                holder.card.setStrokeColor(modoDia ? Color.parseColor("#F59E0B") : Color.parseColor("#FFD54F"));
                holder.card.setStrokeWidth(dp(4));
                holder.card.setCardElevation(dp(8));

                holder.txtDocumento.setTextColor(colorTextoSeleccionado);
                holder.txtCliente.setTextColor(colorClienteSeleccionado);
                holder.txtImporte.setTextColor(colorImporteSeleccionado);
            } else {
                // Unselected cards return to a 1 dp stroke and 3 dp elevation. This matters
                // because recycled views may still carry the selected style.
                holder.card.setStrokeWidth(dp(1));
                holder.card.setCardElevation(dp(3));

                // Background and border follow the row's active state when it is not selected.
                if (item.esActivo()) {
                    holder.card.setCardBackgroundColor(ModoVisualHelper.colorCardVenta(HistorialVentasActivity.this, false));
                    holder.card.setStrokeColor(ModoVisualHelper.colorBordeCardVenta(HistorialVentasActivity.this, false));
                } else {
                    holder.card.setCardBackgroundColor(ModoVisualHelper.colorCardVenta(HistorialVentasActivity.this, true));
                    holder.card.setStrokeColor(ModoVisualHelper.colorBordeCardVenta(HistorialVentasActivity.this, true));
                }

                holder.txtDocumento.setTextColor(colorTextoPrincipal);
                holder.txtCliente.setTextColor(colorTextoPrincipal);
                holder.txtImporte.setTextColor(colorTextoPrincipal);
            }

            // A tap selects the row and rebinds the whole list, so the old highlight is cleared
            // and the new one drawn.
            holder.itemView.setOnClickListener(v -> {
                ventaSeleccionada = item;
                lblSeleccion.setText("SELECCIONADO: " + item.documentoCompleto() + "  |  " + item.nombreCliente);
                btnVerDetalle.setEnabled(true);
                notifyDataSetChanged();
            });

            // Returning true consumes the long press, so the tap listener does not also fire.
            holder.itemView.setOnLongClickListener(v -> {
                mostrarMenuContextualVenta(holder.itemView, item);
                return true;
            });
        }

        /**
         * Returns the document text, and when there is an order it adds a second line. For example
         * "FAC  001-002-123\nPEDIDO Nº 55", with bold, text color and background spans that cover
         * only the order line.
         */
        private CharSequence crearTextoDocumentoConPedido(VentaResumen item) {
            SpannableStringBuilder texto = new SpannableStringBuilder(item.documentoCompleto());

            if (!item.tienePedido()) return texto;

            texto.append("\n");
            // The span start is taken after the line break, so the styling leaves the first line
            // untouched.
            int inicioPedido = texto.length();
            texto.append("PEDIDO Nº ").append(item.idPedido);
            int finPedido = texto.length();

            texto.setSpan(new StyleSpan(Typeface.BOLD), inicioPedido, finPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            texto.setSpan(new ForegroundColorSpan(ModoVisualHelper.esModoDia(HistorialVentasActivity.this) ? Color.parseColor("#7C2D12") : Color.parseColor("#FFF7CC")), inicioPedido, finPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            texto.setSpan(new BackgroundColorSpan(ModoVisualHelper.esModoDia(HistorialVentasActivity.this) ? Color.parseColor("#FDE68A") : Color.parseColor("#5F4B12")), inicioPedido, finPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return texto;
        }

        /**
         * Converts dp to pixels for card stroke and elevation, rounding like dpGeneral.
         */
        private int dp(int valor) {
            return Math.round(valor * getResources().getDisplayMetrics().density);
        }

        /**
         * The count comes straight from ventas, which is only changed on the UI thread before a
         * notify call.
         */
        @Override
        public int getItemCount() {
            return ventas.size();
        }

        /**
         * Holds the card and its text views, looked up once per inflated row.
         */
        class Holder extends RecyclerView.ViewHolder {
            MaterialCardView card;
            TextView txtDocumento;
            TextView txtFecha;
            TextView txtCliente;
            TextView txtUbicacion;
            TextView txtCondicion;
            TextView txtImporte;
            TextView txtSaldo;
            TextView txtEstado;
            TextView txtPdf;
            TextView txtEmail;

            Holder(@NonNull View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.cardItemHistorialVenta);
                txtDocumento = itemView.findViewById(R.id.txtDocumentoItemHistorialVenta);
                txtFecha = itemView.findViewById(R.id.txtFechaItemHistorialVenta);
                txtCliente = itemView.findViewById(R.id.txtClienteItemHistorialVenta);
                txtUbicacion = itemView.findViewById(R.id.txtUbicacionItemHistorialVenta);
                txtCondicion = itemView.findViewById(R.id.txtCondicionItemHistorialVenta);
                txtImporte = itemView.findViewById(R.id.txtImporteItemHistorialVenta);
                txtSaldo = itemView.findViewById(R.id.txtSaldoItemHistorialVenta);
                txtEstado = itemView.findViewById(R.id.txtEstadoItemHistorialVenta);
                txtPdf = itemView.findViewById(R.id.txtPdfItemHistorialVenta);
                txtEmail = itemView.findViewById(R.id.txtEmailItemHistorialVenta);
            }
        }
    }

    /**
     * One vendor row from dbo.Vendedores, every field non-null after valor.
     */
    private static class VendedorOpcion {
        String vendedor = "";
        String nombres = "";
        String apellidos = "";
        String tipoVendedor = "";
        String estado = "";

        /**
         * Builds the code, then " - " and the full name when there is one, then the type on a new
         * line, then the state after a bullet. Code V01, names X Y, no type and state ACTIVO give
         * "V01 - X Y  •  ACTIVO".
         */
        String etiqueta() {
            String nombreCompleto = (nombres + " " + apellidos).trim();
            StringBuilder texto = new StringBuilder();
            texto.append(vendedor);
            if (!nombreCompleto.isEmpty()) texto.append(" - ").append(nombreCompleto);
            if (!tipoVendedor.isEmpty()) texto.append("\n").append(tipoVendedor);
            if (!estado.isEmpty()) texto.append("  •  ").append(estado);
            return texto.toString();
        }

        /**
         * A blank filter matches everything. Otherwise the uppercased filter must occur in the
         * uppercased code, names, type and state joined with spaces.
         */
        boolean coincide(String filtro) {
            if (filtro == null || filtro.trim().isEmpty()) return true;
            String f = filtro.trim().toUpperCase(Locale.ROOT);
            // Because the fields are joined with spaces, a filter such as "X Y" can match across
            // the name and surname.
            String base = (vendedor + " " + nombres + " " + apellidos + " " + tipoVendedor + " " + estado).toUpperCase(Locale.ROOT);
            return base.contains(f);
        }
    }

    /**
     * One cash opening as shown in the rendition picker. esTodas marks the synthetic entry that
     * clears the filter.
     */
    private static class RendicionOpcion {
        String rendicion = "";
        String caja = "";
        String usuario = "";
        String fechaApertura = "";
        String horaApertura = "";
        String turno = "";
        String estado = "";
        boolean esTodas = false;

        /**
         * Returns an entry with empty fields and esTodas set, whose label is the fixed
         * all-renditions text.
         */
        static RendicionOpcion opcionTodas() {
            RendicionOpcion item = new RendicionOpcion();
            item.esTodas = true;
            return item;
        }

        /**
         * Matches the filter against the displayed label, so words like CAJA or USUARIO also
         * match, and the all-renditions entry matches its own text.
         */
        boolean coincide(String filtro) {
            if (filtro == null || filtro.trim().isEmpty()) return true;
            String buscar = filtro.trim().toUpperCase(Locale.ROOT);
            return etiqueta().toUpperCase(Locale.ROOT).contains(buscar);
        }

        /**
         * Adds each part only when present. Rendition 15, cash box C1 and user U1 give "RENDICIÓN
         * Nº 15   •   CAJA: C1\nUSUARIO: U1", and the opening time is shown only alongside its
         * date.
         */
        String etiqueta() {
            if (esTodas) return "TODAS LAS RENDICIONES";

            StringBuilder texto = new StringBuilder();
            texto.append("RENDICIÓN Nº ").append(rendicion);
            if (!caja.isEmpty()) texto.append("   •   CAJA: ").append(caja);
            if (!usuario.isEmpty()) texto.append("\nUSUARIO: ").append(usuario);
            if (!fechaApertura.isEmpty()) {
                texto.append("   •   APERTURA: ").append(fechaApertura);
                if (!horaApertura.isEmpty()) texto.append(" ").append(horaApertura);
            }
            if (!turno.isEmpty()) texto.append("\nTURNO: ").append(turno);
            if (!estado.isEmpty()) texto.append("   •   ESTADO: ").append(estado);
            return texto.toString();
        }
    }

}
