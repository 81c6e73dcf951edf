/*
 * Drives a cash-register home screen. On each resume, one background thread checks whether the
 * signed-in user has a register assigned, whether it has an open session, and which currency is
 * the only one defined, and also fetches the list of openings. The main thread then applies that
 * result to the header card, the tab bar, the list, and static fields on DbHelper and
 * ConectionHelper. Tabs act as buttons: each selection shows a toast or launches a screen, then
 * jumps back to the status tab. Sales and orders pass through a grid, then a condition picker,
 * then a background preparation step before T700Cliente opens.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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

public class new_solo_facturacion extends AppCompatActivity {

    /**
     * Written into the LCAJA_ESTADO fields of both DbHelper and ConectionHelper. The open value is
     * the same estado literal the apertura query filters on.
     */
    private static final String ESTADO_CAJA_ABIERTA = "DISPONIBLE";
    private static final String ESTADO_CAJA_CERRADA = "CAJA CERRADA";

    /**
     * These indexes must follow the tab order in the layout, because tabs are looked up and styled
     * by position. A position with no tab is skipped by configurarTab.
     */
    private static final int TAB_STATUS = 0;
    private static final int TAB_APERTURA = 1;
    private static final int TAB_MIS_VENTAS = 2;
    private static final int TAB_CIERRE = 3;
    private static final int TAB_PEDIDOS = 4;
    private static final int TAB_PERFIL = 5;
    private static final int TAB_CIRCUITO_BASICO = 6;
    private static final int TAB_HISTORIAL = 7;
    private static final int TAB_SALIR = 8;

    /**
     * A single worker runs status loads and document preparation one after another, so the two
     * never overlap. After onDestroy shuts it down, cargarEstadoCompleto returns without doing
     * anything.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Worker results are posted through this handler because views may only be touched on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TabLayout tabLayout;
    private MaterialCardView cardCajaHabilitada;
    private ListView listaAperturas;
    private ProgressBar progressLista;
    private ProgressBar progressGeneral;
    private View contenedorProgresoGeneral;
    private TextView lblTituloCaja;
    private TextView lblEstadoCaja;
    private TextView lblAyudaCaja;
    private TextView lblListaVacia;

    /**
     * Replaced by a new adapter on every call to mostrarAperturas.
     */
    private SimpleAdapter adPINV;

    /**
     * Mirrors the last applied status result. It is forced to false whenever that result carried
     * an error, so any failure leaves register actions blocked.
     */
    private boolean cajaHabilitada = false;
    private boolean cajaAbierta = false;
    /**
     * Prevents overlapping loads. It is set on the main thread before the task is submitted and
     * cleared in the posted callback, so a second reload request during a load is dropped.
     */
    private boolean cargandoEstado = false;
    /**
     * Once true, later reloads keep the previous list visible under the spinner instead of hiding
     * it.
     */
    private boolean primeraCargaCompletada = false;

    /**
     * Launchers are registered as field initialisers because registerForActivityResult must run
     * before the activity reaches STARTED. This one serves opening, closing and the basic circuit,
     * and it ignores the result code: any return resets to status and reloads. If onResume also
     * asks for a reload, the second request is dropped while the first is still loading.
     */
    private final ActivityResultLauncher<Intent> launcherGeneral =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        volverAStatus();
                        cargarEstadoCompleto();
                    }
            );

    /**
     * Only RESULT_OK with datos equal to NUEVO, ignoring case, continues to IniciarVenta. Cancel
     * or any other value leaves the screen as it is.
     */
    private final ActivityResultLauncher<Intent> launcherCondicionVenta =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK) {
                            return;
                        }

                        String datos = obtenerDatoResultado(result.getData());

                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            IniciarVenta();
                        }
                    }
            );

    /**
     * The sales grid reports what to do next. NUEVO chains to the condition picker, whose answer
     * arrives in launcherCondicionVenta. FIN resets to status and reloads. Any other value, or a
     * non-OK result, does nothing.
     */
    private final ActivityResultLauncher<Intent> launcherGridVentas =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK) {
                            return;
                        }

                        String datos = obtenerDatoResultado(result.getData());

                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            // return keeps the NUEVO path from also being compared against FIN.
                            launcherCondicionVenta.launch(
                                    new Intent(this, SeleccionPedidoCondicion.class)
                            );
                            return;
                        }

                        if ("FIN".equalsIgnoreCase(datos)) {
                            volverAStatus();
                            cargarEstadoCompleto();
                        }
                    }
            );

    /**
     * Mirrors the sales condition launcher, but continues to IniciarPedido, which has no register
     * check.
     */
    private final ActivityResultLauncher<Intent> launcherCondicionPedido =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK) {
                            return;
                        }

                        String datos = obtenerDatoResultado(result.getData());

                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            IniciarPedido();
                        }
                    }
            );

    /**
     * Same NUEVO/FIN protocol as the sales grid. NUEVO chains to launcherCondicionPedido, so the
     * same picker screen leads to the order path instead of the sales path.
     */
    private final ActivityResultLauncher<Intent> launcherGridPedidos =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() != RESULT_OK) {
                            return;
                        }

                        String datos = obtenerDatoResultado(result.getData());

                        if ("NUEVO".equalsIgnoreCase(datos)) {
                            launcherCondicionPedido.launch(
                                    new Intent(this, SeleccionPedidoCondicion.class)
                            );
                            return;
                        }

                        if ("FIN".equalsIgnoreCase(datos)) {
                            volverAStatus();
                            cargarEstadoCompleto();
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge drawing lets content run under the system bars, and configurarInsets adds
        // matching padding back.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_new_solo_facturacion);

        ModoVisualHelper.aplicar(this);

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // enlazarControles must run before the remaining steps, because they all use the bound
        // view fields. The neutral initial state stays on screen until the load started in
        // onResume is applied.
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
        // Runs on every resume, including first start right after onCreate, so returning from any
        // screen refreshes the register state.
        cargarEstadoCompleto();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running task. Callbacks it already posted check isDestroyed
        // before touching views.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * The layout padding is captured once, so each insets pass adds the bar sizes to the original
     * values instead of stacking them. For example, top padding 16 with a 24 status bar gives 40
     * on every pass, never 64 on a second pass.
     */
    private void configurarInsets() {
        View principal = findViewById(R.id.main);

        int left = principal.getPaddingLeft();
        int top = principal.getPaddingTop();
        int right = principal.getPaddingRight();
        int bottom = principal.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(principal, (v, insets) -> {
            Insets barras = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            v.setPadding(
                    left + barras.left,
                    top + barras.top,
                    right + barras.right,
                    bottom + barras.bottom
            );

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

    private void configurarTabs() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                manejarSeleccionTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting status does nothing. Any other tab runs its action again, which covers a
            // tap on the same tab before the posted jump back to status has run.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() != TAB_STATUS) {
                    manejarSeleccionTab(tab.getPosition());
                }
            }
        });
    }

    private void configurarListaAperturas() {
        // The clicked position is ignored: every row opens ProcCobranzas2 with an intent carrying
        // no extras. Only the open flag gates it, not cajaHabilitada.
        listaAperturas.setOnItemClickListener((parent, view, position, id) -> {
            if (!cajaAbierta) {
                mostrarCajaCerrada(
                        "No puede registrar cobranzas porque la caja está cerrada. Realice primero la apertura de caja."
                );
                return;
            }

            Intent intent = new Intent(this, ProcCobranzas2.class);
            startActivity(intent);
        });
    }

    /**
     * Each action re-checks the flags itself rather than relying on the disabled look of the tab
     * view. Every case except status and exit ends in volverAStatus, so the bar acts as a row of
     * buttons.
     */
    private void manejarSeleccionTab(int posicion) {
        switch (posicion) {
            case TAB_STATUS:
                break;

            case TAB_APERTURA:
                // The checks run in order: no assigned register first, then already open, and only
                // otherwise the opening screen is launched.
                if (!cajaHabilitada) {
                    Toast.makeText(
                            this,
                            "El usuario no tiene una caja asignada.",
                            Toast.LENGTH_LONG
                    ).show();
                } else if (cajaAbierta) {
                    Toast.makeText(
                            this,
                            "La caja ya se encuentra abierta.",
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    launcherGeneral.launch(new Intent(this, AperturaCaja.class));
                }

                volverAStatus();
                break;

            case TAB_MIS_VENTAS:
                // When the register is open, the check failed either because no register is
                // assigned or because the servidor flag is off. Both cases get the permission
                // message.
                if (!puedeAbrirMisVentas()) {
                    if (!cajaAbierta) {
                        mostrarCajaCerrada("MIS VENTAS está bloqueado porque la caja está cerrada.");
                    } else {
                        Toast.makeText(
                                this,
                                "El botón MIS VENTAS no está habilitado para este usuario.",
                                Toast.LENGTH_LONG
                        ).show();
                    }
                } else {
                    SoloVentas();
                }

                volverAStatus();
                break;

            case TAB_CIERRE:
                // Only cajaAbierta is checked here, while the tab's enabled look also requires
                // cajaHabilitada.
                if (!cajaAbierta) {
                    mostrarCajaCerrada("No existe una caja abierta para cerrar.");
                } else {
                    launcherGeneral.launch(new Intent(this, CierreDeCajaOnLine.class));
                }

                volverAStatus();
                break;

            case TAB_PEDIDOS:
                // Orders depend only on the start mode, not on the register state.
                if (!modoPermitePedidos()) {
                    Toast.makeText(
                            this,
                            "El módulo de pedidos no está habilitado en este inicio.",
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    SoloPedidos();
                }

                volverAStatus();
                break;

            case TAB_PERFIL:
                // Profile is always refused, and actualizarEstadoTabs always styles it as
                // disabled.
                Toast.makeText(
                        this,
                        "Permiso no habilitado.",
                        Toast.LENGTH_LONG
                ).show();

                volverAStatus();
                break;

            case TAB_CIRCUITO_BASICO:
                if (!modoPermiteCircuitoBasico()) {
                    Toast.makeText(
                            this,
                            "Circuito básico no está habilitado en este inicio.",
                            Toast.LENGTH_LONG
                    ).show();
                } else {
                    launcherGeneral.launch(
                            new Intent(this, CircuitoBasico.class)
                    );
                }

                volverAStatus();
                break;

            case TAB_HISTORIAL:
                // Always refused, like profile, and always styled as disabled.
                Toast.makeText(
                        this,
                        "Historial de ventas todavía no está habilitado desde esta pantalla.",
                        Toast.LENGTH_LONG
                ).show();

                volverAStatus();
                break;

            case TAB_SALIR:
                // finish is called without volverAStatus because the screen is closing.
                finish();
                break;

            default:
                volverAStatus();
                break;
        }
    }

    /**
     * Runs the status query on the worker. The openings list is fetched only when that query
     * succeeded; otherwise aperturas keeps its empty default and the list shows its empty label. A
     * failure while listing goes into errorListado, so the register state still applies.
     */
    private void cargarEstadoCompleto() {
        if (cargandoEstado || executor.isShutdown()) {
            return;
        }

        cargandoEstado = true;
        mostrarCargandoEstado(true);

        executor.execute(() -> {
            EstadoCajaResultado resultado = consultarEstadoCaja();

            if (resultado.error == null) {
                try {
                    lista_aperturas proveedor = new lista_aperturas();
                    List<Map<String, String>> lista = proveedor.getlist();

                    // Copies into a new list and turns null into an empty list, so
                    // mostrarAperturas always receives a list.
                    resultado.aperturas = lista == null
                            ? Collections.emptyList()
                            : new ArrayList<>(lista);
                } catch (Exception ex) {
                    resultado.errorListado = mensajeExcepcion(ex);
                    resultado.aperturas = Collections.emptyList();
                }
            }

            mainHandler.post(() -> {
                // If the activity is closing, nothing is applied and cargandoEstado stays true.
                // This blocks no later load on this instance, since it is going away.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                cargandoEstado = false;
                primeraCargaCompletada = true;
                mostrarCargandoEstado(false);
                aplicarResultadoEstado(resultado);
            });
        });
    }

    /**
     * Returns an error without connecting when no user can be found. The three queries share one
     * connection, closed by try-with-resources. An exception in the first two skips the rest and
     * sets error, so partial data set before it is ignored by aplicarResultadoEstado.
     */
    private EstadoCajaResultado consultarEstadoCaja() {
        EstadoCajaResultado resultado = new EstadoCajaResultado();

        String usuario = usuarioActual();

        if (usuario.isEmpty()) {
            resultado.error = "No se pudo determinar el usuario conectado.";
            return resultado;
        }

        ConectionHelper helper = new ConectionHelper();

        // A null resource is allowed in try-with-resources; close is simply skipped for it.
        try (Connection connection = helper.connectionclass()) {
            if (connection == null) {
                resultado.error = "No se pudo establecer conexión con el servidor.";
                return resultado;
            }

            consultarCajaAsignada(connection, usuario, resultado);
            consultarAperturaActual(connection, usuario, resultado);
            consultarMonedaPredeterminada(connection, resultado);
        } catch (Exception ex) {
            resultado.error = mensajeExcepcion(ex);
        }

        return resultado;
    }

    /**
     * Takes the first matching cashier row only. With no row, cajaHabilitada stays false and the
     * number and name stay empty.
     */
    private void consultarCajaAsignada(
            Connection connection,
            String usuario,
            EstadoCajaResultado resultado
    ) throws Exception {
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
     * Picks the user's DISPONIBLE opening with the highest rendicion. With no match, cajaAbierta
     * stays false and rendicion stays 0.
     */
    static void consultarAperturaActual(
            Connection connection,
            String usuario,
            EstadoCajaResultado resultado
    ) throws Exception {
        String sql =
                "SELECT TOP 1 rendicion " +
                        "FROM apertura_cajas " +
                        "WHERE usuario = ? AND estado = 'DISPONIBLE' " +
                        "ORDER BY rendicion DESC";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, usuario);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    resultado.cajaAbierta = true;
                    resultado.rendicion = rs.getDouble("rendicion");
                }
            }
        }
    }

    /**
     * Catches its own errors, so a currency failure never marks the whole status as failed.
     */
    private void consultarMonedaPredeterminada(
            Connection connection,
            EstadoCajaResultado resultado
    ) {
        try {
            String sql = "SELECT COUNT(*) AS cantidad, MIN(codigo) AS codigo FROM monedas";

            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                try (ResultSet rs = ps.executeQuery()) {
                    // The code is used only when exactly one currency exists. For example, three
                    // rows give cantidad 3 and nothing is set.
                    if (rs.next() && rs.getInt("cantidad") == 1) {
                        resultado.monedaPredeterminada = valor(rs.getString("codigo"));
                    }
                }
            }
        } catch (Exception ignored) {
            // Ante error no se fuerza una moneda.
        }
    }

    /**
     * Updates the fields, then the header and tabs that read them. The same values are written
     * into DbHelper and ConectionHelper so that both hold the same register state for other code
     * that reads them.
     */
    private void aplicarResultadoEstado(EstadoCajaResultado resultado) {
        cajaHabilitada = resultado.error == null && resultado.cajaHabilitada;
        cajaAbierta = resultado.error == null && resultado.cajaAbierta;

        DbHelper.L_CAJA_HABILITADA = cajaHabilitada;
        ConectionHelper.L_CAJA_HABILITADA = cajaHabilitada;

        DbHelper.LCAJA = cajaHabilitada ? resultado.numeroCaja : "";
        ConectionHelper.LCAJA = cajaHabilitada ? resultado.numeroCaja : "";

        String estado = cajaAbierta ? ESTADO_CAJA_ABIERTA : ESTADO_CAJA_CERRADA;
        DbHelper.LCAJA_ESTADO = estado;
        ConectionHelper.LCAJA_ESTADO = estado;
        // The session number is cleared to 0 whenever the register is not open.
        ConectionHelper.LNumeroRendicion = cajaAbierta ? resultado.rendicion : 0d;

        // G_MONEDA is overwritten only when a single currency was found; otherwise its previous
        // value is kept.
        if (!resultado.monedaPredeterminada.isEmpty()) {
            DbHelper.G_MONEDA = resultado.monedaPredeterminada;
        }

        actualizarCabeceraEstado(resultado);
        actualizarEstadoTabs();
        mostrarAperturas(resultado.aperturas);

        // A status error takes priority, so a list error is reported only after a successful
        // verification.
        if (resultado.error != null) {
            Toast.makeText(
                    this,
                    "No se pudo verificar la caja: " + resultado.error,
                    Toast.LENGTH_LONG
            ).show();
        } else if (resultado.errorListado != null) {
            Toast.makeText(
                    this,
                    "La caja fue verificada, pero no se pudo cargar el listado: " + resultado.errorListado,
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Has three outcomes: an error gives neutral colours, no assigned register gives the closed
     * colours, and otherwise the open or closed style is used. It relies on cajaHabilitada and
     * cajaAbierta already holding the new values.
     */
    private void actualizarCabeceraEstado(EstadoCajaResultado resultado) {
        int fondoAbierta = Color.parseColor("#0F6B4F");
        int bordeAbierta = Color.parseColor("#34D399");
        int fondoCerrada = Color.parseColor("#60212A");
        int bordeCerrada = Color.parseColor("#FB7185");
        int fondoNeutro = Color.parseColor("#172554");
        int bordeNeutro = Color.parseColor("#60A5FA");

        if (resultado.error != null) {
            lblTituloCaja.setText("ESTADO DE CAJA NO DISPONIBLE");
            lblEstadoCaja.setText("Sin conexión o sin respuesta del servidor");
            lblAyudaCaja.setText("Las operaciones permanecen bloqueadas por seguridad.");
            cardCajaHabilitada.setCardBackgroundColor(fondoNeutro);
            cardCajaHabilitada.setStrokeColor(bordeNeutro);
            return;
        }

        if (!cajaHabilitada) {
            lblTituloCaja.setText("CAJA NO ASIGNADA");
            lblEstadoCaja.setText("El usuario no tiene una caja habilitada");
            lblAyudaCaja.setText("Solicite al administrador que asigne una caja al usuario.");
            cardCajaHabilitada.setCardBackgroundColor(fondoCerrada);
            cardCajaHabilitada.setStrokeColor(bordeCerrada);
            return;
        }

        // A blank register number is shown as a dash.
        String numeroCaja = resultado.numeroCaja.isEmpty() ? "-" : resultado.numeroCaja;

        if (cajaAbierta) {
            lblTituloCaja.setText("CAJA " + numeroCaja + " · ABIERTA");
            lblEstadoCaja.setText(
                    resultado.nombreCajero.isEmpty()
                            ? "Caja operativa y disponible"
                            : "Cajero: " + resultado.nombreCajero
            );
            // For example, rendicion 15.0 is shown as 15, and 15.5 as 15.50.
            lblAyudaCaja.setText(
                    "Rendición " + formatearRendicion(resultado.rendicion) +
                            " · Ventas y cobranzas habilitadas"
            );
            cardCajaHabilitada.setCardBackgroundColor(fondoAbierta);
            cardCajaHabilitada.setStrokeColor(bordeAbierta);
        } else {
            lblTituloCaja.setText("CAJA " + numeroCaja + " · CERRADA");
            lblEstadoCaja.setText(
                    resultado.nombreCajero.isEmpty()
                            ? "Caja asignada, pendiente de apertura"
                            : "Cajero: " + resultado.nombreCajero
            );
            lblAyudaCaja.setText(
                    "Abra la caja para habilitar Mis ventas, Cierre y Cobranzas 2."
            );
            cardCajaHabilitada.setCardBackgroundColor(fondoCerrada);
            cardCajaHabilitada.setStrokeColor(bordeCerrada);
        }
    }

    /**
     * Also runs before the first load, from aplicarEstadoSeguroInicial. Status and exit are always
     * enabled, profile and history always disabled, and the rest follow the flags and the start
     * mode.
     */
    private void actualizarEstadoTabs() {
        boolean puedeAbrirCaja = cajaHabilitada && !cajaAbierta;
        boolean puedeCerrarCaja = cajaHabilitada && cajaAbierta;
        boolean puedeVerVentas = puedeAbrirMisVentas();
        boolean puedePedidos = modoPermitePedidos();
        boolean puedeCircuito = modoPermiteCircuitoBasico();

        configurarTab(TAB_STATUS, true, R.drawable.check48);

        configurarTab(
                TAB_APERTURA,
                puedeAbrirCaja,
                puedeAbrirCaja
                        ? R.drawable.aperturacajas48
                        : R.drawable.aperturacajaapagado64
        );

        configurarTab(
                TAB_MIS_VENTAS,
                puedeVerVentas,
                puedeVerVentas
                        ? R.drawable.factura_credito64
                        : R.drawable.facturacionbloqueada64
        );

        configurarTab(
                TAB_CIERRE,
                puedeCerrarCaja,
                puedeCerrarCaja
                        ? R.drawable.cierredecajas64
                        : R.drawable.cierredecajabloqueado64
        );

        configurarTab(
                TAB_PEDIDOS,
                puedePedidos,
                puedePedidos
                        ? R.drawable.cajas64
                        : R.drawable.pedidosdesactivado
        );

        configurarTab(
                TAB_PERFIL,
                false,
                R.drawable.perfil64
        );

        configurarTab(
                TAB_CIRCUITO_BASICO,
                puedeCircuito,
                puedeCircuito
                        ? R.drawable.articulo64
                        : R.drawable.articulo64bloqueado
        );

        configurarTab(
                TAB_HISTORIAL,
                false,
                R.drawable.historial_ventas64
        );

        configurarTab(
                TAB_SALIR,
                true,
                R.drawable.cerrar96
        );
    }

    /**
     * The icon is set through the Tab API, while enabling and dimming act on the tab's view. An
     * alpha of 0.38 marks a tab as disabled, and a missing tab or view is skipped.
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
            vistaTab.setAlpha(habilitado ? 1f : 0.38f);
        }
    }

    /**
     * Relies on the TabLayout's first child holding one view per tab in tab order. It returns null
     * when that child is missing, is not a ViewGroup, or the index is out of range.
     */
    private View obtenerVistaTab(int posicion) {
        if (tabLayout.getChildCount() == 0) {
            return null;
        }

        View hijo = tabLayout.getChildAt(0);

        if (!(hijo instanceof ViewGroup)) {
            return null;
        }

        ViewGroup contenedor = (ViewGroup) hijo;

        if (posicion < 0 || posicion >= contenedor.getChildCount()) {
            return null;
        }

        return contenedor.getChildAt(posicion);
    }

    private boolean puedeAbrirMisVentas() {
        // All three conditions are needed, so MIS VENTAS needs an assigned register, an open
        // session and the servidor flag.
        return cajaHabilitada && cajaAbierta && servidor.G_INICIO_BOTON_MIS_VENTAS;
    }

    private boolean modoPermitePedidos() {
        String modo = modoInicio();

        // Exact matches after trimming and upper-casing. For example, " pedidos/facturacion "
        // becomes PEDIDOS/FACTURACION and passes.
        return modo.equals("PEDIDOS/FACTURACION")
                || modo.equals("PEDIDOS/FACTURACION/CBMPS")
                || modo.equals("PEDIDOS->FACTURACION");
    }

    private boolean modoPermiteCircuitoBasico() {
        // Only the CBMPS mode, which also allows orders.
        return modoInicio().equals("PEDIDOS/FACTURACION/CBMPS");
    }

    private String modoInicio() {
        // A null mode becomes an empty string, so every mode check returns false.
        return servidor.G_INICIO == null
                ? ""
                : servidor.G_INICIO.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * Each key in the first array fills the view at the same index in the second, one row per
     * opening. Either the empty label or the list is shown, never both.
     */
    private void mostrarAperturas(List<Map<String, String>> datos) {
        List<Map<String, String>> listaSegura = datos == null
                ? Collections.emptyList()
                : datos;

        adPINV = new SimpleAdapter(
                this,
                listaSegura,
                R.layout.layout_apertura_cajas,
                new String[]{
                        "rendicion",
                        "hora",
                        "estado",
                        "saldo_inicial",
                        "letras"
                },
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

        boolean vacio = listaSegura.isEmpty();

        lblListaVacia.setVisibility(vacio ? View.VISIBLE : View.GONE);
        listaAperturas.setVisibility(vacio ? View.GONE : View.VISIBLE);
    }

    /**
     * Before the first load, both flags are false and the closed state is written to both helpers.
     * The header uses the same neutral colours as the error case.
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

        // The list is hidden only before the first result, so later reloads do not blank the list
        // already shown. When hiding, this method only removes the spinner; mostrarAperturas sets
        // the list visibility again.
        if (mostrar && !primeraCargaCompletada) {
            lblListaVacia.setVisibility(View.GONE);
            listaAperturas.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the overlay while a document is being prepared.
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
     * Posted so that switching back runs after the current selection callback has finished.
     * Selecting status leads to a no-op case in manejarSeleccionTab.
     */
    private void volverAStatus() {
        tabLayout.post(() -> {
            TabLayout.Tab status = tabLayout.getTabAt(TAB_STATUS);

            if (status != null && !status.isSelected()) {
                status.select();
            }
        });
    }

    /**
     * Public with a single View parameter, the shape a layout onClick attribute needs.
     */
    public void Cerrar(View view) {
        finish();
    }

    /**
     * Like CargarDatosCaja, this only reloads, and it is dropped while a load is already running.
     */
    public void VerificacionStatus() {
        cargarEstadoCompleto();
    }

    public void CargarDatosCaja() {
        cargarEstadoCompleto();
    }

    /**
     * Public, so it repeats the permission check instead of trusting the caller.
     */
    public void SoloVentas() {
        if (!puedeAbrirMisVentas()) {
            mostrarCajaCerrada("No puede acceder a MIS VENTAS mientras la caja esté cerrada.");
            return;
        }

        Intent intent = new Intent(this, grid_ventas.class);
        launcherGridVentas.launch(intent);
    }

    /**
     * Public, so it re-checks the start mode before opening the orders grid.
     */
    public void SoloPedidos() {
        if (!modoPermitePedidos()) {
            Toast.makeText(
                    this,
                    "El módulo de pedidos no está habilitado.",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        Intent intent = new Intent(this, grid_pedidos.class);
        launcherGridPedidos.launch(intent);
    }

    /**
     * Checks that the register is open. prepararDocumento then checks the full MIS VENTAS
     * permission as well.
     */
    private void IniciarVenta() {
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
     * On the worker, this sets the order flag, runs the temporary id lookup and loads the
     * negative-invoicing permission, in that order. Any exception stops the sequence, and a toast
     * is shown instead of opening T700Cliente.
     */
    private void prepararDocumento(boolean esPedido) {
        if (!esPedido && !puedeAbrirMisVentas()) {
            mostrarCajaCerrada(
                    "No puede iniciar una venta porque la caja está cerrada o el permiso está deshabilitado."
            );
            return;
        }

        mostrarProcesoGeneral(true);

        executor.execute(() -> {
            String error = null;

            try {
                // Set from the document type, for both sales and orders, before the temporary id lookup.
                ConectionHelper.ES_PEDIDO_MPED = esPedido;

                DbHelper dbHelper = new DbHelper(getApplicationContext());
                dbHelper.BuscaIDMAXTMP();

                cargarPermisoFacturacionNegativa();
            } catch (Exception ex) {
                error = mensajeExcepcion(ex);
            }

            // An effectively final copy so the posted lambda can read it.
            String errorFinal = error;

            mainHandler.post(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                mostrarProcesoGeneral(false);

                if (errorFinal != null) {
                    Toast.makeText(
                            this,
                            "No se pudo preparar la operación: " + errorFinal,
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }

                Intent intent = new Intent(this, T700Cliente.class);
                startActivity(intent);
            });
        });
    }

    /**
     * Opens its own connection and prefers ConectionHelper.lusuario over the session user, the
     * reverse of usuarioActual. It throws when there is no connection, so prepararDocumento
     * reports the problem instead of opening the client screen.
     */
    private void cargarPermisoFacturacionNegativa() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        String usuario = valor(ConectionHelper.lusuario);

        if (usuario.isEmpty()) {
            usuario = usuarioActual();
        }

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
                        // The value is trimmed and compared ignoring case. For example, " s "
                        // becomes "s" and gives true; null, any other value, or no row gives
                        // false.
                        ConectionHelper.G_FACTURAR_EN_NEGATIVO =
                                "S".equalsIgnoreCase(valor(rs.getString("facturacion_permitir_facturar_negativo")));
                    } else {
                        ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                    }
                }
            }
        }
    }

    /**
     * A null intent or a missing extra gives an empty string, which matches neither NUEVO nor FIN.
     */
    private String obtenerDatoResultado(Intent data) {
        if (data == null || !data.hasExtra("datos")) {
            return "";
        }

        return valor(data.getStringExtra("datos"));
    }

    /**
     * Uses the session user first, then lusuario, and returns an empty string when both are blank.
     */
    private String usuarioActual() {
        String usuario = valor(servidor.G_SESION_USUARIO);

        if (!usuario.isEmpty()) {
            return usuario;
        }

        return valor(ConectionHelper.lusuario);
    }

    private String formatearRendicion(double valor) {
        // Whole values print without decimals, and anything else with two, using a dot whatever
        // the device locale.
        if (Math.floor(valor) == valor) {
            return String.format(Locale.US, "%.0f", valor);
        }

        return String.format(Locale.US, "%.2f", valor);
    }

    /**
     * For example, a NullPointerException with no message is reported as NullPointerException.
     */
    private String mensajeExcepcion(Exception ex) {
        if (ex == null) {
            return "Error desconocido";
        }

        String mensaje = ex.getMessage();

        if (mensaje == null || mensaje.trim().isEmpty()) {
            return ex.getClass().getSimpleName();
        }

        return mensaje.trim();
    }

    /**
     * Null becomes an empty string, so callers can call isEmpty without a null check.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    /**
     * Built on the worker and read on the main thread only after the post. A null error means the
     * status query succeeded, and the defaults mean nothing was found.
     */
    static class EstadoCajaResultado {
        String error;
        String errorListado;
        boolean cajaHabilitada = false;
        boolean cajaAbierta = false;
        String numeroCaja = "";
        String nombreCajero = "";
        double rendicion = 0d;
        String monedaPredeterminada = "";
        List<Map<String, String>> aperturas = Collections.emptyList();
    }
}
