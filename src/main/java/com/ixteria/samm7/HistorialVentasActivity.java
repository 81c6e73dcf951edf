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

public class HistorialVentasActivity extends BaseActivity {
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
    private File archivoPendienteGuardar;
    private String nombrePendienteGuardar;
    private VentaResumen ventaSeleccionada;
    private volatile String errorConsultaVendedores = "";
    private final ArrayList<VentaResumen> ventas = new ArrayList<>();
    private final DecimalFormat formatoGs = new DecimalFormat("#,##0");
    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";
    private boolean filtrosVisibles = false;

    private final ActivityResultLauncher<Intent> selectorClienteLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() != RESULT_OK) {
                                return;
                            }

                            // The picker screen leaves its choice in a shared static on
                            // ConectionHelper instead of in the result Intent, so this reads it
                            // only when the result is RESULT_OK.
                            txtCliente.setText(ConectionHelper.T700_CLIENTE);
                            // Picking a client runs the search at once, so the list always matches
                            // the new client filter without pressing Buscar.
                            buscarVentas();
                        }
                    }
            );

    private final ActivityResultLauncher<Intent> guardarPdfLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // The launcher can come back after the temporary file is gone or was never
                        // set, so a missing source file counts as a cancel rather than an error.
                        if (result.getResultCode() != RESULT_OK
                                || result.getData() == null
                                || result.getData().getData() == null
                                || archivoPendienteGuardar == null
                                || !archivoPendienteGuardar.exists()) {
                            return;
                        }

                        try {
                            OutputStream out = getContentResolver()
                                    .openOutputStream(result.getData().getData());
                            if (out == null) {
                                throw new Exception("No se pudo abrir el destino seleccionado.");
                            }

                            // Copying goes in 8 KB chunks straight from the cached file into the
                            // picked URI; the file stays in place afterwards, so the same export
                            // can be saved again.
                            InputStream in = new FileInputStream(archivoPendienteGuardar);
                            byte[] buffer = new byte[8192];
                            int leidos;
                            // The loop stops on any result of 0 or less; read returns -1 at end of
                            // stream.
                            while ((leidos = in.read(buffer)) > 0) {
                                out.write(buffer, 0, leidos);
                            }
                            in.close();
                            out.flush();
                            out.close();

                            Toast.makeText(this, "PDF guardado correctamente.", Toast.LENGTH_LONG).show();
                            // The saved copy is opened from the URI the user picked, not from the
                            // cached file, so the viewer shows exactly what landed at the
                            // destination.
                            abrirPdfGuardado(result.getData().getData());
                        } catch (Exception e) {
                            Toast.makeText(this,
                                    "No se pudo guardar el PDF: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historial_ventas);
        ModoVisualHelper.aplicar(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        enlazarControles();
        configurarFechasIniciales();
        configurarCombosLocales();
        configurarEventos();
        configurarListado();
        cargarDatosIniciales();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModoVisualHelper.aplicar(this);
        // Styling is applied again on every resume, because the day or night mode may have changed
        // while another screen was in front.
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
        // The rows read the visual mode when they bind, so they are rebound to pick up a mode
        // change.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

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

        TextInputLayout tilDesde = obtenerTextInputLayout(txtDesde);
        TextInputLayout tilHasta = obtenerTextInputLayout(txtHasta);
        TextInputLayout tilCliente = obtenerTextInputLayout(txtCliente);
        // The vendor layout is looked up by its own id instead of from txtVendedor, and its end
        // icon is turned on here in code.
        TextInputLayout tilVendedor = findViewById(R.id.tilVendedorHistorialVentas);
        TextInputLayout tilNumeroDocumento = obtenerTextInputLayout(txtNumeroDocumento);
        TextInputLayout tilRendicion = obtenerTextInputLayout(txtRendicion);
        TextInputLayout tilCondicion = obtenerTextInputLayout(cboCondicion);
        TextInputLayout tilEstado = obtenerTextInputLayout(cboEstado);
        TextInputLayout tilSucursal = obtenerTextInputLayout(cboSucursal);
        TextInputLayout tilAlmacen = obtenerTextInputLayout(cboAlmacen);
        TextInputLayout tilConcepto = obtenerTextInputLayout(cboConcepto);
        TextInputLayout tilMoneda = obtenerTextInputLayout(cboMoneda);
        aplicarHintVisible(
                tilDesde, tilHasta, tilCliente, tilVendedor, tilNumeroDocumento, tilRendicion,
                tilCondicion, tilEstado, tilSucursal, tilAlmacen, tilConcepto, tilMoneda);
        if (tilCliente != null) {
            tilCliente.setEndIconOnClickListener(v -> {
                Intent intent = new Intent(this, T700_GridClientes.class);
                selectorClienteLauncher.launch(intent);
            });
        }
        if (tilVendedor != null) {
            tilVendedor.setEndIconVisible(true);
            tilVendedor.setEndIconContentDescription("Buscar vendedor");
            tilVendedor.setEndIconOnClickListener(v -> mostrarSelectorVendedor());
        }
        if (tilRendicion != null) {
            tilRendicion.setEndIconOnClickListener(v -> mostrarSelectorRendicion());
        }
    }

    /**
     * This walks up through every ancestor, not just the direct parent, because a TextInputLayout
     * wraps its EditText in an inner frame. It returns null when the control is not inside any
     * TextInputLayout.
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
     * Null entries are skipped, so callers may pass layouts that obtenerTextInputLayout could not
     * find.
     */
    private void aplicarHintVisible(TextInputLayout... controles) {
        boolean modoDia = ModoVisualHelper.esModoDia(this);
        int colorHint = modoDia ? Color.parseColor("#0D47A1") : Color.parseColor("#FFFFFF");
        int colorBorde = modoDia ? Color.parseColor("#1D4ED8") : Color.parseColor("#AAB8EF");
        int colorFondoOscuro = Color.parseColor("#111D52");
        int colorCampo = modoDia ? Color.parseColor("#F8FBFF") : colorFondoOscuro;
        // All three states use the same colour, so the hint never changes colour between focused,
        // enabled and default.
        ColorStateList colorHintState = new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {android.R.attr.state_enabled}, new int[0]},
                new int[]{colorHint, colorHint, colorHint});
        ColorStateList colorBordeState = new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {-android.R.attr.state_enabled}, new int[0]},
                new int[]{colorBorde, colorBorde, colorBorde});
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
            if (control == null) {
                continue;
            }
            EditText campo = control.getEditText();
            if (campo != null) {
                // The EditText's own background and tint are cleared so only the TextInputLayout
                // box is drawn. Otherwise a second underline or fill would show inside the
                // outline.
                campo.setBackground(null);
                campo.setBackgroundTintList(null);
                campo.setTextColor(Color.parseColor(modoDia ? "#152238" : "#F1F5FF"));
                campo.setHintTextColor(colorHint);
                if (campo instanceof AutoCompleteTextView) {
                    ((AutoCompleteTextView) campo).setDropDownBackgroundDrawable(new ColorDrawable(colorCampo));
                }
            }
            // Switching the box mode to NONE and back to OUTLINE makes the layout rebuild its
            // outline, so the new stroke and background colours take effect on every call,
            // including from onResume.
            control.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);
            control.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
            // Stroke widths are in pixels: one density unit unfocused and two when focused,
            // rounded up. For example, density 2.75 gives 3 px and 6 px.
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
     * The default range runs from the first day of the current month up to today.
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

    private void configurarListado() {
        adapter = new VentaAdapter();
        recyclerVentas.setLayoutManager(new LinearLayoutManager(this));
        recyclerVentas.setAdapter(adapter);
        recyclerVentas.setHasFixedSize(true);
    }

    private void cargarDatosIniciales() {
        mostrarCargando(true);

        // Company data and filter options are loaded off the main thread; the views are only
        // touched again inside runOnUiThread.
        new Thread(() -> {
            cargarDatosEmpresa();
            Map<String, ArrayList<String>> opciones = cargarOpcionesFiltros();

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
     * Rows are coloured by hand on every bind, so a mode change shows the next time the list is
     * drawn. The dropdown rows reuse the same styling through getView.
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

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }
        };
        arrayAdapter.setDropDownViewResource(R.layout.item_filtro_historial_ventas);
        combo.setAdapter(arrayAdapter);
        // Tapping the field opens the list as well, not only the end icon.
        combo.setOnClickListener(v -> combo.showDropDown());
    }

    /**
     * The dialog opens on the date already chosen; if the stored text does not parse, it falls
     * back to today.
     */
    private void mostrarCalendario(boolean esDesde) {
        Calendar calendario = Calendar.getInstance();
        String actual = esDesde ? fechaDesdeSql : fechaHastaSql;
        try {
            // The stored value always has the yyyy-MM-dd form written by asignarFecha, so parsing
            // it with the default locale is only a starting point for the dialog.
            Date fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(actual);
            if (fecha != null) {
                calendario.setTime(fecha);
            }
        } catch (Exception ignored) {
        }

        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar seleccion = Calendar.getInstance();
            // A fresh Calendar keeps the current time of day; only year, month and day come from
            // the picker, and the month is zero-based as the dialog delivers it.
            seleccion.set(year, month, dayOfMonth);
            asignarFecha(seleccion, esDesde);
        }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void asignarFecha(Calendar calendario, boolean esDesde) {
        SimpleDateFormat vista = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // The SQL form uses Locale.US so the digits stay ASCII whatever the device locale is. The
        // on-screen form follows the device locale.
        SimpleDateFormat sql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (esDesde) {
            txtDesde.setText(vista.format(calendario.getTime()));
            fechaDesdeSql = sql.format(calendario.getTime());
        } else {
            txtHasta.setText(vista.format(calendario.getTime()));
            fechaHastaSql = sql.format(calendario.getTime());
        }
    }

    private void alternarFiltros() {
        mostrarFiltros(!filtrosVisibles, true);
    }

    /**
     * The animation is skipped on the first call from configurarEventos, so the panel starts
     * collapsed without a visible transition. The arrow turns 180° when open.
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

        contenedorFiltros.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        // filtrosVisibles is updated only after both views were found; if either is missing the
        // method returns early and the flag stays as it was.
        filtrosVisibles = mostrar;

        if (lblFlechaFiltros != null) {
            lblFlechaFiltros.animate()
                    .rotation(mostrar ? 180f : 0f)
                    .setDuration(animar ? 190 : 0)
                    .start();
            lblFlechaFiltros.setContentDescription(mostrar ? "Ocultar filtros" : "Mostrar filtros");
        }
    }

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
        int horasTranscurridas;
        String identificador;
        double importeTotal;
        String moneda;
        String nombreCliente;
        String ruc;
        double saldo;
        String sucursal;
        boolean tienePdf;
        String idPedido;

        /**
         * Builds "concept  part1-part2-number" with two spaces after the concept. A null part
         * prints as "null".
         */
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
         * estado is compared without regard to case, and a null estado counts as not active.
         */
        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

}
