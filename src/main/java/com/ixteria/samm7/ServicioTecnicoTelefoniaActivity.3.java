package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtFechaEntrega;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtAnio;
    private EditText txtColor;
    private EditText txtUbicacion;
    private EditText txtObservaciones;
    private EditText txtProblema;
    private EditText txtTecnico;
    private EditText txtNombreTecnico;
    private EditText txtVendedor;
    private EditText txtNombreVendedor;
    private EditText txtPresupuesto;
    private EditText txtArticulo;
    private EditText txtCantidad;
    private EditText txtPrecio;
    private EditText txtClave;
    private EditText txtTextoGarantia;
    private EditText txtTestPersonalizado;
    private EditText txtSucursalArt;
    private EditText txtAlmacenArt;
    private EditText txtListaArt;
    private EditText txtVendedorArt;

    private Spinner spSeguridad;
    private Spinner spEstado;
    private Spinner spGarantia;

    private CheckBox chkSim;
    private CheckBox chkEsim;
    private CheckBox chkCargador;
    private CheckBox chkMemoria;
    private CheckBox chkBateria;

    private Button btnPatron;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private long identificador = 0;
    private int accion = 0;

    private boolean estructuraLista = false;
    private byte[] firmaClienteBytes = null;

    private final LinkedHashMap<String, Spinner> spinnersTests = new LinkedHashMap<>();
    private final ArrayList<TestDef> testDefs = new ArrayList<>();

    /**
     * One per-device check: the column it is stored in, its label and the allowed spinner options.
     */
    private static class TestDef {
        final String columna;
        final String titulo;
        final String[] opciones;

        TestDef(String columna, String titulo, String[] opciones) {
            this.columna = columna;
            this.titulo = titulo;
            this.opciones = opciones;
        }
    }

    /**
     * Adapts a Runnable to the spinner listener; it also fires for the initial selection and for
     * selections made in code.
     */
    private static class SimpleItemSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
        private final Runnable action;

        SimpleItemSelectedListener(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
            action.run();
        }

        @Override
        public void onNothingSelected(android.widget.AdapterView<?> parent) {
        }
    }

    private void configurarEventos() {
        // Not focusable, so the date can only be set through the picker and keeps the yyyy-MM-dd
        // format.
        txtFechaEntrega.setFocusable(false);
        txtFechaEntrega.setOnClickListener(v -> mostrarFechaEntrega());

        txtCliente.setSingleLine(true);
        txtCliente.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // An empty code on Next opens the client lookup; otherwise the typed code is resolved in
        // the background. Returning true consumes the action, so focus does not move on by itself.
        txtCliente.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (texto(txtCliente).isEmpty()) {
                    abrirLookup("CLIENTE");
                } else {
                    cargarClientePorCodigoAsync(texto(txtCliente));
                }
                return true;
            }

            return false;
        });

        txtArticulo.setSingleLine(true);
        txtArticulo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Accepts Search as well as Next, since some keyboards send Search for this field.
        txtArticulo.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (texto(txtArticulo).isEmpty()) {
                    abrirSelectorProductos();
                } else {
                    buscarArticuloPorCodigoAsync(texto(txtArticulo));
                }

                return true;
            }

            return false;
        });
        txtCantidad.setSingleLine(true);
        txtCantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtCantidad.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        txtCantidad.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                txtPrecio.requestFocus();
                txtPrecio.selectAll();
                return true;
            }

            return false;
        });

        txtPrecio.setSingleLine(true);
        txtPrecio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtPrecio.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Done on the price adds the line; quantity moves here with its content selected so it can
        // be overwritten directly.
        txtPrecio.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                agregarArticulo();
                return true;
            }

            return false;
        });
        // With PATRON the key field is locked and filled from patronActual, so the key can only be
        // changed through the pattern dialog.
        spSeguridad.setOnItemSelectedListener(new SimpleItemSelectedListener(() -> {
            boolean patron = "PATRON".equalsIgnoreCase(valorSpinner(spSeguridad));
            btnPatron.setVisibility(patron ? View.VISIBLE : View.GONE);
            txtClave.setEnabled(!patron);

            if (patron) {
                txtClave.setText(patronActual);
            }
        }));

        btnPatron.setOnClickListener(v -> mostrarDialogoPatron());
        spGarantia.setOnItemSelectedListener(new SimpleItemSelectedListener(this::aplicarGarantia));
    }

    private void aplicarGarantia() {
        String garantia = valorSpinner(spGarantia);
        boolean personalizado = "PERSONALIZADO".equalsIgnoreCase(garantia);

        // Custom warranty leaves the current text for the user to edit; every other option locks
        // the field.
        if (personalizado) {
            txtTextoGarantia.setEnabled(true);
            return;
        }

        txtTextoGarantia.setEnabled(false);

        // "15 DIAS" se revisa antes que "5 DIAS" porque lo contiene.
        String periodo = "";
        // Only "15 DIAS" contains another listed period, so it must stay ahead of "5 DIAS"; "30
        // DIAS" and "90 DIAS" are matched later but contain no earlier key. An unmatched option
        // leaves the warranty text untouched.
        if (garantia.contains("15 DIAS")) {
            periodo = "15 DIAS";
        } else if (garantia.contains("5 DIAS")) {
            periodo = "5 DIAS";
        } else if (garantia.contains("7 DIAS")) {
            periodo = "7 DIAS";
        } else if (garantia.contains("30 DIAS")) {
            periodo = "30 DIAS";
        } else if (garantia.contains("90 DIAS")) {
            periodo = "90 DIAS";
        } else if (garantia.contains("6 MESES")) {
            periodo = "6 MESES";
        } else if (garantia.contains("12 MESES")) {
            periodo = "12 MESES";
        }

        if (!periodo.isEmpty()) {
            txtTextoGarantia.setText("OBS: LA GARANTIA ES DE " + periodo
                    + " A PARTIR DE LA FECHA DE ENTREGA Y NO CUBRE GOLPES, TAMBIEN QUEDA ANULADO SI EL DISPOSITIVO TIENE CONTACTO CON LIQUIDOS O ES EXPUESTO A UNA INMERSION DIRECTA. UNA VEZ REPARADO EL EQUIPO DEBE SER RETIRADO DENTRO DE LOS 30 DIAS.");
        }
    }

    private void mostrarFechaEntrega() {
        Calendar c = Calendar.getInstance();

        // Opens on today's date. The callback month is zero-based, hence month + 1; Locale.US
        // keeps the digits ASCII whatever the device locale.
        DatePickerDialog dp = new DatePickerDialog(
                this,
                (view, year, month, day) -> txtFechaEntrega.setText(
                        String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                ),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );

        dp.show();
    }

    private String patronActual = "";

    private void mostrarDialogoPatron() {
        PatronView pv = new PatronView(this);
        pv.setPatron(patronActual);

        new AlertDialog.Builder(this)
                .setTitle("DIBUJAR PATRÓN")
                .setView(pv)
                .setPositiveButton("ACEPTAR", (d, w) -> {
                    // Copied only on Accept; Cancel keeps the previous pattern.
                    patronActual = pv.getPatron();
                    txtClave.setText(patronActual);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Seeds article context and seller from the session values; safe() covers unset session
     * fields. The delivery date defaults to today (offset 0).
     */
    private void cargarContextoFacturacionInicial() {
        txtSucursalArt.setText(safe(ConectionHelper.lsucursal));
        txtAlmacenArt.setText(safe(ConectionHelper.lalmacen));
        txtListaArt.setText(safe(ConectionHelper.llista));
        txtVendedorArt.setText(safe(ConectionHelper.lusuario));
        txtVendedor.setText(safe(ConectionHelper.lusuario));
        txtFechaEntrega.setText(fechaHoyMasDias(0));
        txtCantidad.setText("1");
        txtPrecio.setText("0");
    }

    private void asegurarEstructuraYContinuar() {
        mostrarProgreso(true);

        executor.execute(() -> {
            String error = null;

            // Runs on the single-thread executor, so this schema check finishes before any later
            // load queued on the same executor starts.
            try (Connection cn = conexion()) {
                if (cn == null) {
                    throw new Exception("No se pudo conectar con el servidor.");
                }

                asegurarEstructura(cn);
                estructuraLista = true;
            } catch (Exception e) {
                error = e.getMessage();
            }

            // Copied to an effectively final local so the UI-thread lambda can capture it.
            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError("No se pudo preparar Servicio Técnico", err);
                    return;
                }

                // An existing order is loaded only when editing (accion 1) with a positive id;
                // otherwise the form starts from the last billing context. This runs only after
                // the schema check succeeds, so reads never hit missing columns.
                if (accion == 1 && identificador > 0) {
                    cargarOrdenAsync();
                } else {
                    cargarUltimoContextoFacturacionAsync();
                }
            });
        });
    }

    /**
     * Idempotent schema setup: each statement checks OBJECT_ID or COL_LENGTH first, so running it
     * on every screen open adds tables and columns only when absent and leaves existing data
     * alone.
     */
    private void asegurarEstructura(Connection cn) throws Exception {
        // The index is created inside the same BEGIN...END as the table, so it is built only when
        // the table is new and a repeat run does not fail on a duplicate index name.
        String sqlCrearArticulos =
                "IF OBJECT_ID('dbo.servicio_tecnico_articulos','U') IS NULL " +
                        "BEGIN " +
                        "CREATE TABLE dbo.servicio_tecnico_articulos(" +
                        "identificador BIGINT IDENTITY(1,1) NOT NULL PRIMARY KEY," +
                        "servicio_identificador DECIMAL(18,0) NOT NULL," +
                        "articulo VARCHAR(50) NOT NULL," +
                        "descripcion VARCHAR(1500) NULL," +
                        "cantidad DECIMAL(16,3) NOT NULL DEFAULT(1)," +
                        "precio_unitario DECIMAL(16,2) NOT NULL DEFAULT(0)," +
                        "descuento_porcentaje DECIMAL(9,2) NOT NULL DEFAULT(0)," +
                        "total DECIMAL(16,2) NOT NULL DEFAULT(0)," +
                        "lista VARCHAR(50) NULL," +
                        "almacen VARCHAR(50) NULL," +
                        "estado VARCHAR(30) NOT NULL DEFAULT('PENDIENTE')," +
                        "pedido_id DECIMAL(18,0) NULL," +
                        "pedido_numero DECIMAL(18,0) NULL," +
                        "identificador_venta DECIMAL(18,0) NULL," +
                        "documento_venta VARCHAR(100) NULL," +
                        "fecha_facturado DATETIME NULL," +
                        "creado_por VARCHAR(100) NULL," +
                        "fecha_creacion DATETIME NOT NULL DEFAULT(GETDATE())" +
                        "); " +
                        "CREATE INDEX IX_servicio_tecnico_articulos_servicio " +
                        "ON dbo.servicio_tecnico_articulos(servicio_identificador,estado); " +
                        "END";

        // All statements share one Statement and timeout; if one fails, the rest are skipped and
        // the exception reaches the caller, which shows it and never sets estructuraLista.
        try (Statement st = cn.createStatement()) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.execute(sqlCrearArticulos);

            // Firma digital del cliente en la orden.
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','firma_cliente') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD firma_cliente VARBINARY(MAX) NULL");
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','fecha_firma_cliente') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD fecha_firma_cliente DATETIME NULL");
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','usuario_firma_cliente') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD usuario_firma_cliente VARCHAR(100) NULL");

            // Indicador de eSIM (además de la tarjeta SIM física).
            st.execute("IF COL_LENGTH('dbo.servicio_tecnico','esim') IS NULL " +
                    "ALTER TABLE dbo.servicio_tecnico ADD esim BIT NULL");

            // Fotografías de la orden.
            st.execute(
                    "IF OBJECT_ID('dbo.servicio_tecnico_fotos','U') IS NULL " +
                            "BEGIN " +
                            "CREATE TABLE dbo.servicio_tecnico_fotos(" +
                            "identificador BIGINT IDENTITY(1,1) NOT NULL PRIMARY KEY," +
                            "servicio_identificador DECIMAL(18,0) NOT NULL," +
                            "foto VARBINARY(MAX) NOT NULL," +
                            "tamano_bytes INT NOT NULL," +
                            "creado_por VARCHAR(100) NULL," +
                            "fecha_creacion DATETIME NOT NULL DEFAULT(GETDATE())" +
                            "); " +
                            "CREATE INDEX IX_servicio_tecnico_fotos_servicio " +
                            "ON dbo.servicio_tecnico_fotos(servicio_identificador,fecha_creacion); " +
                            "END");
        }
    }

    /* =========================================================
       CARGAR ORDEN
       ========================================================= */
    private void cargarOrdenAsync() {
        mostrarProgreso(true);

        executor.execute(() -> {
            ServicioData d = null;
            String error = null;

            try (Connection cn = conexion()) {
                if (cn == null) {
                    throw new Exception("Sin conexión.");
                }

                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT * FROM dbo.servicio_tecnico WHERE identificador=?")) {

                    ps.setLong(1, identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            d = leerServicio(rs);
                        }
                    }
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            // Effectively final copies for the UI lambda; result stays null when no row matches,
            // which is reported as not found rather than as an error.
            ServicioData result = d;
            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError("No se pudo cargar la orden", err);
                    return;
                }

                if (result == null) {
                    mostrarError("Servicio Técnico", "No se encontró la orden #" + identificador);
                    return;
                }

                aplicarServicioEnPantalla(result);
                // Items and photos are queued only after the order header is on screen, so they
                // never fill a form for an order that failed to load.
                cargarArticulosAsync();
                cargarFotosAsync();
            });
        });
    }

    /**
     * Empty-string defaults let the form set fields without null checks.
     */
    private static class ServicioData {
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String fechaEntrega = "";
        String marca = "";
        String modelo = "";
        String anio = "";
        String color = "";
        String ubicacion = "";
        String observaciones = "";
        String problema = "";
        String tecnico = "";
        String nombreTecnico = "";
        String vendedor = "";
        String nombreVendedor = "";
        String seguridad = "";
        String clave = "";
        String estado = "";
        String garantia = "";
        String textoGarantia = "";
        String sucursal = "";

        double presupuesto = 0;

        boolean sim;
        boolean esim;
        boolean cargador;
        boolean memoria;
        boolean bateria;

        byte[] firmaCliente;

        LinkedHashMap<String, String> tests = new LinkedHashMap<>();

        String testPersonalizadoTexto = "";
    }

    private ServicioData leerServicio(ResultSet rs) throws Exception {
        ServicioData d = new ServicioData();
        d.cliente = rsSafe(rs, "cliente");
        d.nombreCliente = rsSafe(rs, "nombre_cliente");
        d.telefono = rsSafe(rs, "telefono");

        d.fechaEntrega = rsSafe(rs, "fecha_entrega");

        d.marca = rsSafe(rs, "marca");
        d.modelo = rsSafe(rs, "modelo");
        d.anio = rsSafe(rs, "anyo");
        d.color = rsSafe(rs, "color");
        d.ubicacion = rsSafe(rs, "ubicacion");
        d.observaciones = rsSafe(rs, "observaciones_iniciales");
        d.problema = rsSafe(rs, "comentarios_del_cliente");

        d.tecnico = rsSafe(rs, "tecnico");
        d.nombreTecnico = rsSafe(rs, "nombre_tecnico");

        d.vendedor = rsSafe(rs, "vendedor");
        d.nombreVendedor = rsSafe(rs, "nombre_vendedor");

        d.seguridad = rsSafe(rs, "tipo_clave");
        d.clave = rsSafe(rs, "clave");
        d.estado = rsSafe(rs, "estado");
        d.garantia = rsSafe(rs, "garantia");
        d.textoGarantia = rsSafe(rs, "texto_garantia");
        d.presupuesto = rsDoubleSafe(rs, "presupuesto_estimado");
        // Flags count as set only when the column value is exactly 1; any other value, including
        // what rsIntSafe returns for NULL, reads as unchecked.
        d.sim = rsIntSafe(rs, "tarjeta_sim") == 1;
        d.esim = rsIntSafe(rs, "esim") == 1;
        d.cargador = rsIntSafe(rs, "cargador") == 1;
        d.memoria = rsIntSafe(rs, "tarjeta_memoria") == 1;
        d.bateria = rsIntSafe(rs, "bateria") == 1;
        d.sucursal = rsSafe(rs, "sucursal");
        d.firmaCliente = rsBytesSafe(rs, "firma_cliente");

        // Test columns come from testDefs, so a definition whose column is missing from the row
        // depends on rsSafe's handling of unknown columns. testDefs must be filled before this
        // runs or no test results are read.
        for (TestDef td : testDefs) {
            d.tests.put(td.columna, rsSafe(rs, td.columna));
        }

        d.testPersonalizadoTexto = rsSafe(rs, "TextoTestPersonalizado");

        return d;
    }

    private void aplicarServicioEnPantalla(ServicioData d) {
        txtCliente.setText(d.cliente);
        txtNombreCliente.setText(d.nombreCliente);
        txtTelefono.setText(d.telefono);

        // An empty stored date keeps the default delivery date. Longer values are cut to their
        // first 10 characters, e.g. "2024-03-05 00:00:00.0" becomes "2024-03-05", matching the
        // yyyy-MM-dd format the picker writes.
        if (!d.fechaEntrega.isEmpty()) {
            txtFechaEntrega.setText(d.fechaEntrega.length() >= 10
                    ? d.fechaEntrega.substring(0, 10)
                    : d.fechaEntrega);
        }

        txtMarca.setText(d.marca);
        txtModelo.setText(d.modelo);
        txtAnio.setText(d.anio);
        txtColor.setText(d.color);
        txtUbicacion.setText(d.ubicacion);
        txtObservaciones.setText(d.observaciones);
        txtProblema.setText(d.problema);
        txtTecnico.setText(d.tecnico);
        txtNombreTecnico.setText(d.nombreTecnico);
        txtVendedor.setText(d.vendedor);
        txtNombreVendedor.setText(d.nombreVendedor);

        txtPresupuesto.setText(numeroPlano(d.presupuesto));

        // patronActual is set along with the text so the pattern dialog opens with the stored
        // pattern when the security type is PATRON.
        patronActual = d.clave;
        txtClave.setText(d.clave);

        // Selecting spSeguridad and spGarantia can fire their listeners later, which may overwrite
        // txtClave or the warranty text; the stored warranty text is set right after to take
        // precedence over the generated one.
        seleccionarSpinner(spSeguridad, d.seguridad);
        seleccionarSpinner(spEstado, d.estado);
        seleccionarSpinner(spGarantia, d.garantia);

        txtTextoGarantia.setText(d.textoGarantia);

        chkSim.setChecked(d.sim);
        chkEsim.setChecked(d.esim);
        chkCargador.setChecked(d.cargador);
        chkMemoria.setChecked(d.memoria);
        chkBateria.setChecked(d.bateria);

        firmaClienteBytes = d.firmaCliente;
        actualizarEstadoBotonFirma();

        // Sucursal and vendedor from the order replace the session defaults only when present, so
        // older orders without them keep the current context.
        if (!d.sucursal.isEmpty()) {
            txtSucursalArt.setText(d.sucursal);
        }

        if (!d.vendedor.isEmpty()) {
            txtVendedorArt.setText(d.vendedor);
        }
        txtTestPersonalizado.setText(d.testPersonalizadoTexto);

        // Results whose column has no matching spinner are skipped.
        for (Map.Entry<String, String> e : d.tests.entrySet()) {
            Spinner sp = spinnersTests.get(e.getKey());
            if (sp != null) {
                seleccionarSpinner(sp, e.getValue());
            }
        }
    }
}
