/*
 * Checks on a worker thread whether the signed-in user has a cash register assigned and an open
 * period, then uses that result to enable or block the tabs, the header card and the list of
 * openings. The tabs work as buttons: each selection starts a screen or shows a message, then
 * snaps back to the Status tab. The result of the check is copied into static fields of DbHelper
 * and ConectionHelper, which other screens read. Results from the sales and order grids lead to a
 * condition picker and then to document preparation. That preparation also runs on the single
 * worker thread before T700Cliente opens.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class new_solo_facturacion2 extends AppCompatActivity {

    /**
     * Values written to the shared LCAJA_ESTADO fields. The open value is the same literal that
     * the current-opening query filters on, so the two must stay equal.
     */
    private static final String ESTADO_CAJA_ABIERTA = "DISPONIBLE";
    private static final String ESTADO_CAJA_CERRADA = "CAJA CERRADA";

    // Ajustar estos índices si se agregan, quitan o reordenan pestañas en el XML.
    private static final int TAB_STATUS = 0;
    private static final int TAB_APERTURA = 1;
    private static final int TAB_MIS_VENTAS = 2;
    private static final int TAB_CIERRE = 3;
    private static final int TAB_PEDIDOS = 4;
    private static final int TAB_PERFIL = 5;
    private static final int TAB_CIRCUITO_BASICO = 6;
    private static final int TAB_HISTORIAL = 7;
    private static final int TAB_SALIR = 8;

    private TabLayout tabLayout;
    private MaterialCardView cardCajaHabilitada;
    private ListView listaAperturas;
    private SimpleAdapter adPINV;
    private ProgressBar progressLista;
    private ProgressBar progressGeneral;
    private View contenedorProgresoGeneral;
    private TextView lblTituloCaja;
    private TextView lblEstadoCaja;
    private TextView lblAyudaCaja;
    private TextView lblListaVacia;

    /**
     * A single thread means the status check and document preparation run one after another, never
     * in parallel. A preparation requested during a check waits behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted here because views may only be touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies of the last applied check. Both start false, so every gate stays closed until a
     * successful check sets them.
     */
    private boolean cajaHabilitada = false;
    private boolean cajaAbierta = false;
    /**
     * Set while a check is in flight. onResume, the result callbacks and the public reload methods
     * can all request a check, and this drops any request made while one is already running.
     */
    private boolean cargandoEstado = false;
    /**
     * After the first load finishes, later reloads leave the previous list on screen instead of
     * hiding it behind the spinner.
     */
    private boolean primeraCargaCompletada = false;

    /**
     * Any return from opening, closing or the basic circuit, whatever its result code, resets to
     * Status and runs the check again, because those screens can change the register state.
     */
    private final ActivityResultLauncher<Intent> launcherGeneral =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        volverAStatus();
                        cargarEstadoCompleto();
                    });

    /**
     * The flow continues into a sale only when the result is RESULT_OK and the "datos" extra
     * equals NUEVO in any case. Any other result is dropped without a message.
     */
    private final ActivityResultLauncher<Intent> launcherCondicionVenta =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != Activity.RESULT_OK) return;
                        String datos = obtenerDatoResultado(result.getData());
                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            IniciarVenta();
                        }
                    });

    /**
     * The sales grid answers NUEVO to start another sale through the condition picker, or FIN to
     * return to Status and recheck. Other values do nothing.
     */
    private final ActivityResultLauncher<Intent> launcherGridVentas =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != Activity.RESULT_OK) return;
                        String datos = obtenerDatoResultado(result.getData());
                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            launcherCondicionVenta.launch(new Intent(this, SeleccionPedidoCondicion.class));
                        } else if ("FIN".equalsIgnoreCase(datos)) {
                            volverAStatus();
                            cargarEstadoCompleto();
                        }
                    });

    /**
     * Same contract as the sale picker, but it continues into an order. IniciarPedido does not
     * check that the register is open.
     */
    private final ActivityResultLauncher<Intent> launcherCondicionPedido =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != Activity.RESULT_OK) return;
                        String datos = obtenerDatoResultado(result.getData());
                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            IniciarPedido();
                        }
                    });

    /**
     * Mirrors launcherGridVentas for orders: NUEVO reopens the condition picker and FIN returns to
     * Status with a fresh check.
     */
    private final ActivityResultLauncher<Intent> launcherGridPedidos =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != Activity.RESULT_OK) return;
                        String datos = obtenerDatoResultado(result.getData());
                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            launcherCondicionPedido.launch(new Intent(this, SeleccionPedidoCondicion.class));
                        } else if ("FIN".equalsIgnoreCase(datos)) {
                            volverAStatus();
                            cargarEstadoCompleto();
                        }
                    });

    /**
     * The order matters here: controls must be bound before the tab, list and initial-state steps
     * use them. The actual check is left to onResume, which runs right after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_new_solo_facturacion2);
        ModoVisualHelper.aplicar(this);
        // Keeps the screen from sleeping while this activity is in the foreground.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        configurarInsets();
        enlazarControles();
        configurarTabs();
        configurarListaAperturas();
        aplicarEstadoSeguroInicial();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModoVisualHelper.aplicar(this);
        // Checking on every resume picks up changes made in screens opened with plain
        // startActivity, such as ProcCobranzas2 or T700Cliente, which have no result callback
        // here.
        cargarEstadoCompleto();
    }

    @Override
    protected void onDestroy() {
        // After shutdownNow, cargarEstadoCompleto returns early through its isShutdown test, so no
        // new work is queued on the stopped executor.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Captures the layout's own padding once, so each insets pass adds the system bar sizes to the
     * original values instead of to the last result. For example, a top padding of 16 and a status
     * bar of 24 gives 40 on every pass, not 40 and then 64.
     */
    private void configurarInsets() {
        View principal = findViewById(R.id.main);
        final int paddingInicialLeft = principal.getPaddingLeft();
        final int paddingInicialTop = principal.getPaddingTop();
        final int paddingInicialRight = principal.getPaddingRight();
        final int paddingInicialBottom = principal.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(principal, (v, insets) -> {
            Insets barras = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    paddingInicialLeft + barras.left,
                    paddingInicialTop + barras.top,
                    paddingInicialRight + barras.right,
                    paddingInicialBottom + barras.bottom
            );
            // The insets are returned unconsumed, so child views can still read them.
            return insets;
        });
    }

    private void enlazarControles() {
        tabLayout = findViewById(R.id.tab_solo_facturacion);
        cardCajaHabilitada = findViewById(R.id.cardCajaHabilitada);
        listaAperturas = findViewById(R.id.lista_de_aperturas_de_caja);
        progressLista = findViewById(R.id.progressBar_lista_aperturas);
        progressGeneral = findViewById(R.id.barra_progreso_main);
        contenedorProgresoGeneral = findViewById(R.id.contenedorProgresoGeneral);
        lblTituloCaja = findViewById(R.id.lbl_titulo_caja_habilitada);
        lblEstadoCaja = findViewById(R.id.lbl_estado_operativo_caja);
        lblAyudaCaja = findViewById(R.id.lbl_ayuda_estado_caja);
        lblListaVacia = findViewById(R.id.lbl_lista_aperturas_vacia);
    }

    /**
     * Both first selection and reselection go to manejarSeleccionTab. Unselect events are not
     * used, since every action happens when a tab is chosen.
     */
    private void configurarTabs() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                manejarSeleccionTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
                // Si el usuario vuelve a tocar la pestaña ya seleccionada, permitir el comportamiento.
                if (tab.getPosition() != TAB_STATUS) {
                    manejarSeleccionTab(tab.getPosition());
                }
            }
        });
    }

    /**
     * Tapping any row only opens ProcCobranzas2. The row position is not passed on, and the gate
     * uses the cajaAbierta value from the last completed check, not a fresh query.
     */
    private void configurarListaAperturas() {
        listaAperturas.setOnItemClickListener((parent, view, position, id) -> {
            if (!cajaAbierta) {
                mostrarCajaCerrada("No puede registrar cobranzas porque la caja está cerrada. Realice primero la apertura de caja.");
                return;
            }
            Intent intent = new Intent(this, ProcCobranzas2.class);
            startActivity(intent);
        });
    }

    /**
     * Every branch except Salir ends by calling volverAStatus, so the tab strip acts as a row of
     * buttons and Status stays the selected tab.
     */
    private void manejarSeleccionTab(int posicion) {
        switch (posicion) {
            case TAB_STATUS:
                // Status queda como panel informativo y no navega a otra pantalla.
                break;

            // The order of the tests decides the message: a missing register is reported before an
            // already-open one.
            case TAB_APERTURA:
                if (!cajaHabilitada) {
                    Toast.makeText(this, "El usuario no tiene una caja asignada.", Toast.LENGTH_LONG).show();
                } else if (cajaAbierta) {
                    Toast.makeText(this, "La caja ya se encuentra abierta.", Toast.LENGTH_SHORT).show();
                } else {
                    launcherGeneral.launch(new Intent(this, AperturaCaja.class));
                }
                volverAStatus();
                break;

            // A closed register is reported before the permission flag, so the permission message
            // appears only when the register is open but servidor.G_INICIO_BOTON_MIS_VENTAS blocks
            // access.
            case TAB_MIS_VENTAS:
                if (puedeAbrirMisVentas()) {
                    SoloVentas();
                } else if (!cajaAbierta) {
                    mostrarCajaCerrada("MIS VENTAS está bloqueado porque la caja está cerrada.");
                } else {
                    Toast.makeText(this, "El botón MIS VENTAS no está habilitado para este usuario.", Toast.LENGTH_LONG).show();
                }
                volverAStatus();
                break;

            // Only cajaAbierta is tested here. actualizarEstadoTabs also requires cajaHabilitada
            // before it shows this tab as enabled.
            case TAB_CIERRE:
                if (!cajaAbierta) {
                    mostrarCajaCerrada("No existe una caja abierta para cerrar.");
                } else {
                    launcherGeneral.launch(new Intent(this, CierreDeCajaOnLine.class));
                }
                volverAStatus();
                break;

            // Orders depend only on the start mode in servidor.G_INICIO, not on the register
            // state.
            case TAB_PEDIDOS:
                if (modoPermitePedidos()) {
                    SoloPedidos();
                } else {
                    Toast.makeText(this, "El módulo de pedidos no está habilitado en este inicio.", Toast.LENGTH_LONG).show();
                }
                volverAStatus();
                break;

            case TAB_PERFIL:
                Toast.makeText(this, "Permiso no habilitado.", Toast.LENGTH_LONG).show();
                volverAStatus();
                break;

            case TAB_CIRCUITO_BASICO:
                if (modoPermiteCircuitoBasico()) {
                    launcherGeneral.launch(new Intent(this, CircuitoBasico.class));
                } else {
                    Toast.makeText(this, "Circuito básico no está habilitado en este inicio.", Toast.LENGTH_LONG).show();
                }
                volverAStatus();
                break;

            case TAB_HISTORIAL:
                Toast.makeText(this, "Historial de ventas todavía no está habilitado desde esta pantalla.", Toast.LENGTH_LONG).show();
                volverAStatus();
                break;

            // Closes the screen without resetting the selection, since the activity is finishing.
            case TAB_SALIR:
                finish();
                break;

            default:
                volverAStatus();
                break;
        }
    }

    /**
     * Flow: the flag and spinner are set on the main thread, the worker queries the register
     * state, and it loads the openings list only if that query succeeded. The combined result is
     * then posted back. A call made while a check is running is ignored, not queued.
     */
    private void cargarEstadoCompleto() {
        if (cargandoEstado || executor.isShutdown()) return;

        cargandoEstado = true;
        mostrarCargandoEstado(true);

        executor.execute(() -> {
            EstadoCajaResultado resultado = consultarEstadoCaja();

            // When the check failed, the list is skipped and aperturas keeps its empty default, so
            // the empty-list label is shown.
            if (resultado.error == null) {
                try {
                    lista_aperturas proveedor = new lista_aperturas();
                    List<Map<String, String>> lista = proveedor.getlist();
                    // Copies the provider's rows into a new list and turns a null result into an
                    // empty one, so mostrarAperturas always gets a non-null list.
                    resultado.aperturas = lista == null ? Collections.emptyList() : new ArrayList<>(lista);
                } catch (Exception ex) {
                    // A listing failure is kept apart from the main error, so the register flags
                    // are still applied and only a separate warning is shown.
                    resultado.errorListado = mensajeExcepcion(ex);
                    resultado.aperturas = Collections.emptyList();
                }
            }

            mainHandler.post(() -> {
                // If the activity is finishing or destroyed, this returns before touching views.
                // In that case cargandoEstado is also left true.
                if (isFinishing() || isDestroyed()) return;
                cargandoEstado = false;
                primeraCargaCompletada = true;
                mostrarCargandoEstado(false);
                aplicarResultadoEstado(resultado);
            });
        });
    }

    /**
     * Runs on the worker thread. The error field is set when the user is missing, when there is no
     * connection, or when the first two queries throw. Fields filled before an exception stay set,
     * but aplicarResultadoEstado ignores them once error is not null.
     */
    private EstadoCajaResultado consultarEstadoCaja() {
        EstadoCajaResultado resultado = new EstadoCajaResultado();
        String usuario = usuarioActual();

        if (usuario.isEmpty()) {
            resultado.error = "No se pudo determinar el usuario conectado.";
            return resultado;
        }

        ConectionHelper helper = new ConectionHelper();

        // try-with-resources closes the connection after the three queries, including on the early
        // return.
        try (Connection connection = helper.connectionclass()) {
            if (connection == null) {
                resultado.error = "No se pudo establecer conexión con el servidor.";
                return resultado;
            }

            // The queries run in this order: assigned register, current open period, then
            // currency. Only the first two can abort the check; currency errors are swallowed
            // inside their own method.
            consultarCajaAsignada(connection, usuario, resultado);
            consultarAperturaActual(connection, usuario, resultado);
            consultarMonedaPredeterminada(connection, resultado);

        } catch (Exception ex) {
            resultado.error = mensajeExcepcion(ex);
        }

        return resultado;
    }

    /**
     * If the user has no row in cajeros, cajaHabilitada stays false. With several rows, TOP 1
     * without ORDER BY takes whichever row the server returns first.
     */
    private void consultarCajaAsignada(Connection connection, String usuario, EstadoCajaResultado resultado) throws Exception {
        String sql = "SELECT TOP 1 caja, nombre_cajero FROM cajeros WHERE usuario = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, usuario);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    resultado.cajaHabilitada = true;
                    resultado.numeroCaja = valor(rs.getString("caja"));
                    resultado.nombreCajero = valor(rs.getString("nombre_cajero"));
                }
            }
        }
    }

    /**
     * Takes the highest rendicion among this user's DISPONIBLE rows, so with two open periods the
     * larger number wins. The query is not tied to the register number found by the previous
     * query.
     */
    private void consultarAperturaActual(Connection connection, String usuario, EstadoCajaResultado resultado) throws Exception {
        String sql = "SELECT TOP 1 rendicion FROM apertura_cajas WHERE usuario = ? AND estado = 'DISPONIBLE' ORDER BY rendicion DESC";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, usuario);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    resultado.cajaAbierta = true;
                    // getDouble returns 0 for a SQL NULL, and cajaAbierta is still set true in
                    // that case.
                    resultado.rendicion = rs.getDouble("rendicion");
                }
            }
        }
    }

    /**
     * The currency is taken only when the monedas table holds exactly one row. With zero or, say,
     * three rows, monedaPredeterminada stays empty and DbHelper.G_MONEDA keeps its previous value.
     */
    private void consultarMonedaPredeterminada(Connection connection, EstadoCajaResultado resultado) {
        try {
            String sql = "SELECT COUNT(*) AS cantidad, MIN(codigo) AS codigo FROM monedas";
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && rs.getInt("cantidad") == 1) {
                        resultado.monedaPredeterminada = valor(rs.getString("codigo"));
                    }
                }
            }
        } catch (Exception ignored) {
            // Un error al consultar monedas no impide verificar la caja.
        }
    }

    /**
     * Runs on the main thread. Any error forces both flags to false, whatever the queries found.
     * For example, a timeout after cajaHabilitada was set gives LCAJA "", LCAJA_ESTADO "CAJA
     * CERRADA" and LNumeroRendicion 0.
     */
    private void aplicarResultadoEstado(EstadoCajaResultado resultado) {
        cajaHabilitada = resultado.error == null && resultado.cajaHabilitada;
        cajaAbierta = resultado.error == null && resultado.cajaAbierta;

        // Both helper classes get the same values, so screens that read either one agree on the
        // register state.
        DbHelper.L_CAJA_HABILITADA = cajaHabilitada;
        ConectionHelper.L_CAJA_HABILITADA = cajaHabilitada;
        DbHelper.LCAJA = cajaHabilitada ? resultado.numeroCaja : "";
        ConectionHelper.LCAJA = cajaHabilitada ? resultado.numeroCaja : "";
        String estado = cajaAbierta ? ESTADO_CAJA_ABIERTA : ESTADO_CAJA_CERRADA;
        DbHelper.LCAJA_ESTADO = estado;
        ConectionHelper.LCAJA_ESTADO = estado;
        // The rendicion number is published only while the register is open; otherwise it is reset
        // to 0.
        ConectionHelper.LNumeroRendicion = cajaAbierta ? resultado.rendicion : 0;

        if (!resultado.monedaPredeterminada.isEmpty()) {
            DbHelper.G_MONEDA = resultado.monedaPredeterminada;
        }

        // The header and tabs read the fields assigned just above, so these calls must come after
        // those assignments.
        actualizarCabeceraEstado(resultado);
        actualizarEstadoTabs();
        mostrarAperturas(resultado.aperturas);

        // A connection error takes priority over a listing error, so at most one toast appears.
        if (resultado.error != null) {
            Toast.makeText(this,
                    "No se pudo verificar la caja: " + resultado.error,
                    Toast.LENGTH_LONG).show();
        } else if (resultado.errorListado != null) {
            Toast.makeText(this,
                    "La caja fue verificada, pero no se pudo cargar el listado: " + resultado.errorListado,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checked in order: a failed check, then no assigned register, then open versus closed. The
     * first branch and the no-register branch return early, so their texts are never overwritten.
     */
    private void actualizarCabeceraEstado(EstadoCajaResultado resultado) {
        int colorVerde = Color.parseColor("#0F6B4F");
        int colorVerdeBorde = Color.parseColor("#34D399");
        int colorRojo = Color.parseColor("#60212A");
        int colorRojoBorde = Color.parseColor("#FB7185");
        int colorNeutro = Color.parseColor("#172554");
        int colorNeutroBorde = Color.parseColor("#60A5FA");

        if (resultado.error != null) {
            lblTituloCaja.setText("ESTADO DE CAJA NO DISPONIBLE");
            lblEstadoCaja.setText("Sin conexión o sin respuesta del servidor");
            lblAyudaCaja.setText("Las operaciones permanecen bloqueadas por seguridad.");
            cardCajaHabilitada.setCardBackgroundColor(colorNeutro);
            cardCajaHabilitada.setStrokeColor(colorNeutroBorde);
            return;
        }

        if (!cajaHabilitada) {
            lblTituloCaja.setText("CAJA NO ASIGNADA");
            lblEstadoCaja.setText("El usuario no tiene una caja habilitada");
            lblAyudaCaja.setText("Solicite al administrador que asigne una caja al usuario.");
            cardCajaHabilitada.setCardBackgroundColor(colorRojo);
            cardCajaHabilitada.setStrokeColor(colorRojoBorde);
            return;
        }

        // Shows a dash when the caja column was empty or null.
        String numeroCaja = resultado.numeroCaja.isEmpty() ? "-" : resultado.numeroCaja;

        if (cajaAbierta) {
            lblTituloCaja.setText("CAJA " + numeroCaja + " · ABIERTA");
            lblEstadoCaja.setText(resultado.nombreCajero.isEmpty() ? "Caja operativa y disponible" : "Cajero: " + resultado.nombreCajero);
            lblAyudaCaja.setText("Rendición " + formatearRendicion(resultado.rendicion) + " · Ventas y cobranzas habilitadas");
            cardCajaHabilitada.setCardBackgroundColor(colorVerde);
            cardCajaHabilitada.setStrokeColor(colorVerdeBorde);
        } else {
            lblTituloCaja.setText("CAJA " + numeroCaja + " · CERRADA");
            lblEstadoCaja.setText(resultado.nombreCajero.isEmpty() ? "Caja asignada, pendiente de apertura" : "Cajero: " + resultado.nombreCajero);
            lblAyudaCaja.setText("Abra la caja para habilitar Mis ventas, Cierre y Cobranzas 2.");
            cardCajaHabilitada.setCardBackgroundColor(colorRojo);
            cardCajaHabilitada.setStrokeColor(colorRojoBorde);
        }
    }

    /**
     * Tab states come only from the current flags and the start mode. Perfil and Historial are
     * always shown disabled, while Status and Salir are always enabled.
     */
    private void actualizarEstadoTabs() {
        boolean puedeAbrirCaja = cajaHabilitada && !cajaAbierta;
        boolean puedeCerrarCaja = cajaHabilitada && cajaAbierta;
        boolean puedeVerVentas = puedeAbrirMisVentas();
        boolean puedePedidos = modoPermitePedidos();
        boolean puedeCircuito = modoPermiteCircuitoBasico();

        configurarTab(TAB_STATUS, true, R.drawable.check48);
        configurarTab(TAB_APERTURA, puedeAbrirCaja,
                puedeAbrirCaja ? R.drawable.aperturacajas48 : R.drawable.aperturacajaapagado64);
        configurarTab(TAB_MIS_VENTAS, puedeVerVentas,
                puedeVerVentas ? R.drawable.factura_credito64 : R.drawable.facturacionbloqueada64);
        configurarTab(TAB_CIERRE, puedeCerrarCaja,
                puedeCerrarCaja ? R.drawable.cierredecajas64 : R.drawable.cierredecajabloqueado64);
        configurarTab(TAB_PEDIDOS, puedePedidos,
                puedePedidos ? R.drawable.cajas64 : R.drawable.pedidosdesactivado);
        configurarTab(TAB_PERFIL, false, R.drawable.perfil64);
        configurarTab(TAB_CIRCUITO_BASICO, puedeCircuito,
                puedeCircuito ? R.drawable.articulo64 : R.drawable.articulo64bloqueado);
        configurarTab(TAB_HISTORIAL, false, R.drawable.historial_ventas64);
        configurarTab(TAB_SALIR, true, R.drawable.cerrar96);
    }

    /**
     * The icon is set through the public Tab API. Enabled, clickable and focusable are set on the
     * tab's child view, and alpha 0.38 dims a disabled tab. If that view cannot be found, only the
     * icon changes.
     */
    private void configurarTab(int posicion, boolean habilitado, int icono) {
        TabLayout.Tab tab = tabLayout.getTabAt(posicion);
        if (tab != null) {
            tab.setIcon(icono);
        }

        View vistaTab = obtenerVistaTab(posicion);
        if (vistaTab != null) {
            vistaTab.setEnabled(habilitado);
            vistaTab.setClickable(habilitado);
            vistaTab.setFocusable(habilitado);
            vistaTab.setAlpha(habilitado ? 1.0f : 0.38f);
        }
    }

    /**
     * Depends on TabLayout's first child being a container that holds one view per tab, in tab
     * order. It returns null if that structure differs or the position is out of range.
     */
    private View obtenerVistaTab(int posicion) {
        if (tabLayout.getChildCount() == 0) return null;
        View hijo = tabLayout.getChildAt(0);
        if (!(hijo instanceof ViewGroup)) return null;
        ViewGroup contenedor = (ViewGroup) hijo;
        if (posicion < 0 || posicion >= contenedor.getChildCount()) return null;
        return contenedor.getChildAt(posicion);
    }

    /**
     * All three conditions are required: an assigned register, an open register and the start-mode
     * permission flag.
     */
    private boolean puedeAbrirMisVentas() {
        return cajaHabilitada && cajaAbierta && servidor.G_INICIO_BOTON_MIS_VENTAS;
    }

    /**
     * The mode is compared after trimming and upper-casing, so " pedidos/facturacion " matches.
     * The CBMPS value also enables the basic circuit.
     */
    private boolean modoPermitePedidos() {
        String modo = modoInicio();
        return modo.equals("PEDIDOS/FACTURACION")
                || modo.equals("PEDIDOS/FACTURACION/CBMPS")
                || modo.equals("PEDIDOS->FACTURACION");
    }

    private boolean modoPermiteCircuitoBasico() {
        return modoInicio().equals("PEDIDOS/FACTURACION/CBMPS");
    }

    private String modoInicio() {
        // A null mode becomes "", which matches none of the accepted strings.
        return servidor.G_INICIO == null ? "" : servidor.G_INICIO.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * A new adapter is built on each load. The keys map to row views by position: rendicion, hora,
     * estado, saldo_inicial and letras go to the five labels in that order. A row missing a key
     * shows blank text in that label.
     */
    private void mostrarAperturas(List<Map<String, String>> datos) {
        List<Map<String, String>> listaSegura = datos == null ? Collections.emptyList() : datos;

        adPINV = new SimpleAdapter(
                this,
                listaSegura,
                R.layout.layout_apertura_cajas,
                new String[]{"rendicion", "hora", "estado", "saldo_inicial", "letras"},
                new int[]{
                        R.id.lbl_apertura_cajas_rendicion,
                        R.id.lbl_apertura_cajas_fecha_apertura,
                        R.id.lbl_apertura_cajas_estado,
                        R.id.lbl_apertura_cajas_saldo_inicial,
                        R.id.lbl_apertura_cajas_importe_letras
                }
        );
        ModoVisualHelper.aplicarSimpleAdapter(adPINV, this);

        listaAperturas.setAdapter(adPINV);

        // An empty list shows the empty-list label and hides the list, and a non-empty list does
        // the reverse.
        boolean vacio = listaSegura.isEmpty();
        lblListaVacia.setVisibility(vacio ? View.VISIBLE : View.GONE);
        listaAperturas.setVisibility(vacio ? View.GONE : View.VISIBLE);
    }

    /**
     * Until the first check completes, both flags are false and the shared status is set to
     * closed. Only the status fields are reset here; the helpers' enabled flag and register number
     * keep their earlier values until aplicarResultadoEstado runs.
     */
    private void aplicarEstadoSeguroInicial() {
        cajaHabilitada = false;
        cajaAbierta = false;
        DbHelper.LCAJA_ESTADO = ESTADO_CAJA_CERRADA;
        ConectionHelper.LCAJA_ESTADO = ESTADO_CAJA_CERRADA;
        lblTituloCaja.setText("VERIFICANDO ESTADO DE CAJA");
        lblEstadoCaja.setText("Consultando caja, apertura y rendición actual");
        lblAyudaCaja.setText("Las operaciones se habilitarán después de la verificación.");
        cardCajaHabilitada.setCardBackgroundColor(Color.parseColor("#172554"));
        cardCajaHabilitada.setStrokeColor(Color.parseColor("#60A5FA"));
        actualizarEstadoTabs();
    }

    private void mostrarCargandoEstado(boolean mostrar) {
        progressLista.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        // The list and empty label are hidden only during the first load. Later reloads keep the
        // previous rows visible under the spinner.
        if (mostrar && !primeraCargaCompletada) {
            lblListaVacia.setVisibility(View.GONE);
            listaAperturas.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the overlay container and disables the tab strip while a document is being prepared,
     * then reverses both when called with false.
     */
    private void mostrarProcesoGeneral(boolean mostrar) {
        contenedorProgresoGeneral.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        progressGeneral.setVisibility(View.VISIBLE);
        tabLayout.setEnabled(!mostrar);
    }

    private void mostrarCajaCerrada(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * The selection is posted so the switch runs after the current selection event finishes,
     * instead of nesting a new selection inside it. The isSelected test avoids firing a redundant
     * event.
     */
    private void volverAStatus() {
        tabLayout.post(() -> {
            TabLayout.Tab status = tabLayout.getTabAt(TAB_STATUS);
            if (status != null && !status.isSelected()) {
                status.select();
            }
        });
    }

    public void Cerrar(View view) {
        finish();
    }

    /**
     * VerificacionStatus and CargarDatosCaja both just start a check, so both are ignored while
     * one is already running.
     */
    public void VerificacionStatus() {
        cargarEstadoCompleto();
    }

    public void CargarDatosCaja() {
        cargarEstadoCompleto();
    }

    /**
     * Tests the gate again because this public method can be called outside the tab handler.
     */
    public void SoloVentas() {
        if (!puedeAbrirMisVentas()) {
            mostrarCajaCerrada("No puede acceder a MIS VENTAS mientras la caja esté cerrada.");
            return;
        }
        Intent intent = new Intent(this, grid_ventas2.class);
        launcherGridVentas.launch(intent);
    }

    public void SoloPedidos() {
        if (!modoPermitePedidos()) {
            Toast.makeText(this, "El módulo de pedidos no está habilitado.", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, grid_pedidos.class);
        launcherGridPedidos.launch(intent);
    }

    /**
     * The caller tests cajaAbierta here, and prepararDocumento then tests the full gate. A sale
     * therefore needs an assigned register, an open register and the permission flag.
     */
    private void IniciarVenta() {
        // Usa el estado de caja consultado en esta pantalla.
        if (!cajaAbierta) {
            mostrarCajaCerrada("No puede iniciar una venta porque la caja está cerrada.");
            return;
        }
        prepararDocumento(false);
    }

    private void IniciarPedido() {
        prepararDocumento(true);
    }

    /**
     * On the worker thread, this sets the order flag, calls BuscaIDMAXTMP and loads the
     * negative-invoicing permission. On success it opens T700Cliente; on any exception it shows a
     * toast and stays on this screen.
     */
    private void prepararDocumento(boolean esPedido) {
        if (!esPedido && !puedeAbrirMisVentas()) {
            mostrarCajaCerrada("No puede iniciar una venta porque la caja está cerrada o el permiso está deshabilitado.");
            return;
        }

        mostrarProcesoGeneral(true);
        executor.execute(() -> {
            String error = null;
            try {
                // The flag is set first, so it keeps the new value even if a later step throws.
                ConectionHelper.ES_PEDIDO_MPED = esPedido;
                DbHelper dbHelper = new DbHelper(getApplicationContext());
                dbHelper.BuscaIDMAXTMP();
                cargarPermisoFacturacionNegativa();
            } catch (Exception ex) {
                error = mensajeExcepcion(ex);
            }

            // Copied into a final local so the posted lambda can capture it.
            String errorFinal = error;
            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed()) return;
                mostrarProcesoGeneral(false);
                if (errorFinal != null) {
                    Toast.makeText(this, "No se pudo preparar la operación: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(this, T700Cliente.class);
                startActivity(intent);
            });
        });
    }

    /**
     * Reads ConectionHelper.lusuario first and falls back to usuarioActual, which is the reverse
     * of usuarioActual's own order. Only "S", trimmed and in any case, allows negative invoicing;
     * no row, NULL or any other value sets the flag false. A missing connection throws, so
     * prepararDocumento reports the error and does not open T700Cliente.
     */
    private void cargarPermisoFacturacionNegativa() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        String usuario = valor(ConectionHelper.lusuario);
        if (usuario.isEmpty()) usuario = usuarioActual();
        String sql = "SELECT TOP 1 facturacion_permitir_facturar_negativo FROM Usuarios_parametros WHERE usuario = ?";
        try (Connection connection = helper.connectionclass()) {
            if (connection == null) {
                throw new Exception("No hay conexión con el servidor.");
            }

            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, usuario);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        ConectionHelper.G_FACTURAR_EN_NEGATIVO = "S".equalsIgnoreCase(valor(rs.getString("facturacion_permitir_facturar_negativo")));
                    } else {
                        ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                    }
                }
            }
        }
    }

    /**
     * A null intent or a missing extra gives "", which matches neither NUEVO nor FIN, so the
     * callbacks do nothing.
     */
    private String obtenerDatoResultado(Intent data) {
        if (data == null || !data.hasExtra("datos")) return "";
        return valor(data.getStringExtra("datos"));
    }

    /**
     * The session user is preferred, with lusuario as fallback. Both are trimmed, and the result
     * is "" when neither is set.
     */
    private String usuarioActual() {
        String usuario = valor(servidor.G_SESION_USUARIO);
        if (!usuario.isEmpty()) return usuario;
        return valor(ConectionHelper.lusuario);
    }

    /**
     * Whole numbers print without decimals and other values with two. Locale.US keeps the dot as
     * separator: 125.0 gives "125" and 125.5 gives "125.50".
     */
    private String formatearRendicion(double valor) {
        if (Math.floor(valor) == valor) {
            return String.format(Locale.US, "%.0f", valor);
        }
        return String.format(Locale.US, "%.2f", valor);
    }

    /**
     * Returns the trimmed message when there is one. Otherwise it returns the class name, so a
     * NullPointerException with no message shows "NullPointerException".
     */
    private String mensajeExcepcion(Exception ex) {
        if (ex == null) return "Error desconocido";
        String mensaje = ex.getMessage();
        if (mensaje == null || mensaje.trim().isEmpty()) {
            return ex.getClass().getSimpleName();
        }
        return mensaje.trim();
    }

    /**
     * Turns null into "" and trims, so callers can test isEmpty without checking for null.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    /**
     * Filled on the worker thread and read on the main thread after the post. The defaults mean
     * nothing was found; error null means the check succeeded, and errorListado is set only when
     * loading the list failed.
     */
    private static class EstadoCajaResultado {
        String error;
        String errorListado;
        boolean cajaHabilitada = false;
        boolean cajaAbierta = false;
        String numeroCaja = "";
        String nombreCajero = "";
        double rendicion = 0;
        String monedaPredeterminada = "";
        List<Map<String, String>> aperturas = Collections.emptyList();
    }
}
