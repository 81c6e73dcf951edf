/*
 * Hub screen that shows the current session's user, branch and warehouse, and opens one of many
 * other screens through a grid of cards. Every card click funnels through iniciarPantalla, where
 * the abriendoPantalla flag blocks further launches until onResume clears it. On each resume, a
 * background query against the asistenteia table decides whether the assistant card is shown. A
 * single-thread executor runs these queries, and the volatile activityDestruida flag lets both the
 * worker and its UI callback stop once onDestroy has run.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RolVisionGeneralActivity extends BaseActivity {

    /**
     * Each card is bound in enlazarControles and given its click handler in configurarEventos, so
     * these fields are null until onCreate has called both.
     */
    private MaterialCardView cardCircuitoBasico;
    private MaterialCardView cardEliminarFondo;
    private MaterialCardView cardFacturacion;
    private MaterialCardView cardFacturacionVisual;
    private MaterialCardView cardPedidos;
    private MaterialCardView cardComprasLocales;
    private MaterialCardView cardHistorialCompras;
    private MaterialCardView cardReposicionComprasInteligentes;
    private MaterialCardView cardCobranzas2;
    private MaterialCardView cardHistorialVentas;
    private MaterialCardView cardHistorialMarcaciones;
    private MaterialCardView cardReporteMarcacionesPdf;
    private MaterialCardView cardReporteUtilidades;

    private MaterialCardView cardArPrecioStockCosto;
    private MaterialCardView cardArInventario;
    private MaterialCardView cardArTodosLosPrecios;
    private MaterialCardView cardArAjusteStock;

    private MaterialCardView cardAsistenteIA;
    private MaterialCardView cardCodigoTransaccion;

    private MaterialButton btnCerrar;
    private TextView lblSesionVisionGeneral;

    /**
     * Set by iniciarPantalla on the first launch and cleared only in onResume, so taps made while
     * the next screen is still opening are ignored.
     */
    private boolean abriendoPantalla = false;

    /**
     * A single worker runs the assistant checks one at a time in submission order, so the check
     * from the latest resume posts its result last. It is shut down in onDestroy.
     */
    private final ExecutorService executorAsistenteIA = Executors.newSingleThreadExecutor();
    /**
     * Volatile because the worker thread reads it while onDestroy sets it on the UI thread.
     */
    private volatile boolean activityDestruida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rol_vision_general);

        // Se mantiene encendida mientras esta pantalla siga visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // The order matters: mostrarDatosSesion and configurarEventos use the views that
        // enlazarControles looks up, and would fail on null fields if run first.
        enlazarControles();
        mostrarDatosSesion();
        configurarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // deja el botón listo para volver a entrar.
        abriendoPantalla = false;

        // La tarjeta Asistente IA solo aparece si el usuario actual está ACTIVO en asistenteia.
        verificarHabilitacionAsistenteIA();
    }

    private void enlazarControles() {
        cardCircuitoBasico = findViewById(R.id.cardCircuitoBasicoVision);
        cardEliminarFondo = findViewById(R.id.cardEliminarFondoVision);
        cardFacturacion = findViewById(R.id.cardFacturacionVision);
        cardFacturacionVisual = findViewById(R.id.cardFacturacionVisualVision);
        cardPedidos = findViewById(R.id.cardPedidosVision);
        cardComprasLocales = findViewById(R.id.cardComprasLocalesVision);
        cardHistorialCompras = findViewById(R.id.cardHistorialComprasVision);
        cardReposicionComprasInteligentes = findViewById(R.id.cardReposicionComprasInteligentesVision);
        cardCobranzas2 = findViewById(R.id.cardCobranzas2Vision);

        cardHistorialVentas = findViewById(R.id.cardHistorialVentasVision);
        cardHistorialMarcaciones = findViewById(R.id.cardHistorialMarcacionesVision);
        cardReporteMarcacionesPdf = findViewById(R.id.cardReporteMarcacionesPdfVision);
        cardReporteUtilidades = findViewById(R.id.cardReporteUtilidadesVision);

        cardArPrecioStockCosto = findViewById(R.id.cardArPrecioStockCostoVision);
        cardArInventario = findViewById(R.id.cardArInventarioVision);
        cardArTodosLosPrecios = findViewById(R.id.cardArTodosLosPreciosVision);
        cardArAjusteStock = findViewById(R.id.cardArAjusteStockVision);

        cardAsistenteIA = findViewById(R.id.cardAsistenteIAVision);
        cardCodigoTransaccion = findViewById(R.id.cardCodigoTransaccionVision);

        // Se deja oculta por defecto hasta validar si el usuario existe y está ACTIVO
        // en asistenteia.
        cardAsistenteIA.setVisibility(android.view.View.GONE);

        btnCerrar = findViewById(R.id.btnCerrarRolVisionGeneral);

        lblSesionVisionGeneral = findViewById(R.id.lblSesionVisionGeneral);
    }

    /**
     * Joins only the non-empty parts with a bullet separator. For example, user "u1", an empty
     * branch and warehouse "3" give "Usuario: u1  •  Almacén: 3".
     */
    private void mostrarDatosSesion() {
        String usuario = valor(ConectionHelper.lusuario);
        String sucursal = valor(ConectionHelper.lsucursal);
        String almacen = valor(ConectionHelper.lalmacen_CBMPS);

        StringBuilder sesion = new StringBuilder();

        if (!usuario.isEmpty()) {
            sesion.append("Usuario: ").append(usuario);
        }

        if (!sucursal.isEmpty()) {
            if (sesion.length() > 0) {
                sesion.append("  •  ");
            }

            sesion.append("Sucursal: ").append(sucursal);
        }

        if (!almacen.isEmpty()) {
            if (sesion.length() > 0) {
                sesion.append("  •  ");
            }

            sesion.append("Almacén: ").append(almacen);
        }

        // When all three values are null or blank, a fixed panel title is shown instead of an
        // empty label.
        if (sesion.length() == 0) {
            sesion.append("Panel operativo SAMM ERP");
        }

        lblSesionVisionGeneral.setText(sesion.toString());
    }

    /**
     * Each card calls its own abrir method, and each of these hands its Intent to iniciarPantalla
     * rather than calling startActivity directly.
     */
    private void configurarEventos() {
        cardCircuitoBasico.setOnClickListener(v -> abrirCircuitoBasico());
        cardEliminarFondo.setOnClickListener(v -> abrirEliminarFondo());
        cardFacturacion.setOnClickListener(v -> abrirFacturacion());
        cardFacturacionVisual.setOnClickListener(v -> abrirFacturacionVisual());
        cardPedidos.setOnClickListener(v -> abrirPedidos());
        cardComprasLocales.setOnClickListener(v -> abrirComprasLocales());
        cardHistorialCompras.setOnClickListener(v -> abrirHistorialCompras());
        cardReposicionComprasInteligentes.setOnClickListener(v -> abrirReposicionComprasInteligentes());
        cardCobranzas2.setOnClickListener(v -> abrirCobranzas2());

        cardHistorialVentas.setOnClickListener(v -> abrirHistorialVentas());
        cardHistorialMarcaciones.setOnClickListener(v -> abrirHistorialMarcaciones());
        cardReporteMarcacionesPdf.setOnClickListener(v -> abrirReporteMarcacionesPdf());
        cardReporteUtilidades.setOnClickListener(v -> abrirReporteUtilidades());

        cardArPrecioStockCosto.setOnClickListener(v -> abrirArPrecioStockCosto());
        cardArInventario.setOnClickListener(v -> abrirArInventario());
        cardArTodosLosPrecios.setOnClickListener(v -> abrirArTodosLosPrecios());
        cardArAjusteStock.setOnClickListener(v -> abrirArAjusteStock());

        cardAsistenteIA.setOnClickListener(v -> abrirAsistenteIA());

        cardCodigoTransaccion.setOnClickListener(v -> abrirCodigoTransaccion());

        // Closing bypasses iniciarPantalla, so it still works while the launch guard is set.
        btnCerrar.setOnClickListener(v -> finish());
    }


    private void abrirCodigoTransaccion() {
        Intent proceso = new Intent(this, CodigoTransaccionActivity.class);
        iniciarPantalla(proceso);
    }

    private void abrirCircuitoBasico() {
        Intent proceso = new Intent(
                this,
                CrearProductoFotoPrecioStockCostoActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirEliminarFondo() {
        Intent proceso = new Intent(
                this,
                EliminarFondoActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirFacturacion() {
        Intent proceso = new Intent(
                this,
                grid_ventas.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirFacturacionVisual() {
        Intent proceso = new Intent(
                this,
                T700Cliente.class
        );

        // Unlike the other entries, this one sends the boolean extra modo_catalogo_visual set to
        // true to the screen it opens.
        proceso.putExtra("modo_catalogo_visual", true);

        iniciarPantalla(proceso);
    }

    private void abrirPedidos() {
        Intent proceso = new Intent(
                this,
                ListadoPedidosActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirComprasLocales() {
        Intent proceso = new Intent(
                this,
                ComprasLocalesActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirHistorialCompras() {
        Intent proceso = new Intent(
                this,
                HistorialComprasActivity.class
        );

        iniciarPantalla(proceso);
    }

        /**
         * Passes the active branch and warehouse as strings, substituting "0" when either is null
         * or blank. With an empty branch and warehouse "3", the extras are "0" and "3".
         */
        private void abrirReposicionComprasInteligentes() {
            Intent proceso = new Intent(this, ReposicionComprasInteligentesActivity.class);

            // La pantalla de reposición toma la sucursal/almacén activo como contexto inicial.
            String sucursal = valor(ConectionHelper.lsucursal);
            String almacen = valor(ConectionHelper.lalmacen_CBMPS);

            proceso.putExtra("samm_reposicion_sucursal", sucursal.isEmpty() ? "0" : sucursal);
            proceso.putExtra("samm_reposicion_almacen", almacen.isEmpty() ? "0" : almacen);
            // Sent as an int extra, so the receiving screen must read it with an int getter to
            // obtain 30.
            proceso.putExtra("samm_reposicion_dias_cobertura", 30);

            iniciarPantalla(proceso);
        }

                private void abrirCobranzas2() {
            Intent proceso = new Intent(
                    this,
                    Cobranzas2.class
            );

            iniciarPantalla(proceso);
        }

    private void abrirHistorialVentas() {
        Intent proceso = new Intent(
                this,
                HistorialVentasActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirHistorialMarcaciones() {
        Intent proceso = new Intent(
                this,
                HistorialMarcacionesActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirReporteMarcacionesPdf() {
        Intent proceso = new Intent(
                this,
                ReporteMarcacionesPdfActivity.class
        );

        iniciarPantalla(proceso);
    }

    private void abrirReporteUtilidades() {
        Intent proceso = new Intent(
                this,
                ReporteUtilidadesActivity.class
        );

        iniciarPantalla(proceso);
    }

    /**
     * This card and the next two share InventarioVisualARActivity and differ only in six boolean
     * extras. Here every permission and both price-stock screen flags are true, and stock-only
     * mode is off.
     */
    private void abrirArPrecioStockCosto() {
        Intent proceso = crearIntentRealidadAumentada();

        proceso.putExtra(
                "samm_extra_modo_solo_stock",
                false
        );

        proceso.putExtra(
                "samm_extra_puede_crear_productos",
                true
        );

        proceso.putExtra(
                "samm_extra_puede_crear_precios",
                true
        );

        proceso.putExtra(
                "samm_extra_puede_actualizar_stock_directo",
                true
        );

        proceso.putExtra(
                "samm_extra_usar_pantalla_precio_stock",
                true
        );

        proceso.putExtra(
                "samm_extra_usar_pantalla_precio_stock_costo",
                true
        );

        iniciarPantalla(proceso);
    }

    /**
     * Same activity as above, allowing product and price creation but turning off direct stock
     * updates and both price-stock screens.
     */
    private void abrirArInventario() {
        Intent proceso = crearIntentRealidadAumentada();

        proceso.putExtra(
                "samm_extra_modo_solo_stock",
                false
        );

        proceso.putExtra(
                "samm_extra_puede_crear_productos",
                true
        );

        proceso.putExtra(
                "samm_extra_puede_crear_precios",
                true
        );

        proceso.putExtra(
                "samm_extra_puede_actualizar_stock_directo",
                false
        );

        proceso.putExtra(
                "samm_extra_usar_pantalla_precio_stock",
                false
        );

        proceso.putExtra(
                "samm_extra_usar_pantalla_precio_stock_costo",
                false
        );

        iniciarPantalla(proceso);
    }

    /**
     * Opens a separate activity directly and does not go through crearIntentRealidadAumentada, so
     * it gets none of the six flag extras.
     */
    private void abrirArTodosLosPrecios() {
        Intent proceso = new Intent(
                this,
                PreciosTodasListasARActivity.class
        );

        iniciarPantalla(proceso);
    }

    /**
     * The stock-only setup: stock-only mode and direct stock updates are on, while creating
     * products or prices and both price-stock screens are off.
     */
    private void abrirArAjusteStock() {
        Intent proceso = crearIntentRealidadAumentada();

        proceso.putExtra(
                "samm_extra_modo_solo_stock",
                true
        );

        proceso.putExtra(
                "samm_extra_puede_crear_productos",
                false
        );

        proceso.putExtra(
                "samm_extra_puede_crear_precios",
                false
        );

        proceso.putExtra(
                "samm_extra_puede_actualizar_stock_directo",
                true
        );

        proceso.putExtra(
                "samm_extra_usar_pantalla_precio_stock",
                false
        );

        proceso.putExtra(
                "samm_extra_usar_pantalla_precio_stock_costo",
                false
        );

        iniciarPantalla(proceso);
    }

    private void abrirAsistenteIA() {
        Intent proceso = new Intent(
                this,
                InteligenciaNegociosActivity.class
        );

        iniciarPantalla(proceso);
    }

    /**
     * Called from onResume, so the assistant card's visibility reflects the session user each time
     * this menu returns to the foreground.
     */
    private void verificarHabilitacionAsistenteIA() {
        // Skips the check if the views are not bound or if onDestroy has already shut down the
        // executor.
        if (cardAsistenteIA == null || activityDestruida) {
            return;
        }

        // Se reinicia a GONE mientras se consulta para evitar que quede visible
        // con el permiso anterior si el usuario actual no está activo.
        cardAsistenteIA.setVisibility(android.view.View.GONE);

        executorAsistenteIA.execute(() -> {
            boolean habilitado = false;

            String usuario = valor(ConectionHelper.lusuario);

            // With no session user, no query runs and the card stays hidden.
            if (!usuario.isEmpty()) {
                // TOP (1) 1 returns at most one row, so only the existence of a match matters.
                // Estado is trimmed and upper-cased, and null becomes empty, so " activo " matches
                // while null never does.
                String sql =
                        "SELECT TOP (1) 1 FROM asistenteia " +
                                "WHERE usuario = ? " +
                                "  AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) = 'ACTIVO'";

                try (Connection connection = new ConectionHelper().connectionclass()) {
                    if (connection != null) {
                        try (PreparedStatement statement = connection.prepareStatement(sql)) {
                            // Limits the query to 15 seconds, so a slow database cannot hold the
                            // single worker and delay later checks indefinitely.
                            statement.setQueryTimeout(15);
                            statement.setString(
                                    1,
                                    usuario
                            );

                            try (ResultSet resultSet = statement.executeQuery()) {
                                // next() is true only when a matching row exists, which is the
                                // sole condition for showing the card.
                                habilitado = resultSet.next();
                            }
                        }
                    }
                } catch (Exception ignored) {
                    // Any failure to connect, prepare or run the query leaves the card hidden. A
                    // null connection has the same result, because habilitado keeps its initial
                    // false.
                    habilitado = false;
                }
            }

            // habilitado is reassigned above, so it cannot be captured by the lambda below. This
            // copy is effectively final.
            boolean mostrar = habilitado;

            runOnUiThread(() -> {
                // The query may finish after the user has left or the activity has been destroyed.
                // This check ensures the view is only changed on a live activity.
                if (activityDestruida || isFinishing() || isDestroyed() || cardAsistenteIA == null) {
                    return;
                }

                cardAsistenteIA.setVisibility(
                        mostrar
                                ? android.view.View.VISIBLE
                                : android.view.View.GONE
                );
            });
        });
    }

    /**
     * Shared by the three augmented-reality cards that use InventarioVisualARActivity. Each caller
     * adds its own mode extras before launching.
     */
    private Intent crearIntentRealidadAumentada() {
        return new Intent(
                this,
                InventarioVisualARActivity.class
        );
    }

    /**
     * The first call wins. Every later call returns without launching until onResume resets the
     * flag, so a quick double tap opens only one screen.
     */
    private void iniciarPantalla(Intent intent) {
        if (abriendoPantalla) {
            return;
        }

        abriendoPantalla = true;

        // The flag is set before the launch, so a second tap processed before the new screen
        // covers this one is already blocked.
        startActivity(intent);

        // No se vuelve a habilitar aquí.
        // Cuando el usuario regrese a este menú, onResume volverá a permitir navegación.
    }

    @Override
    protected void onDestroy() {
        // The flag is set before shutdownNow, so a pending UI callback sees it and returns without
        // touching the view.
        activityDestruida = true;
        // shutdownNow drops queued checks and interrupts the one that is running. Any later call
        // to verificarHabilitacionAsistenteIA is stopped by the activityDestruida guard.
        executorAsistenteIA.shutdownNow();
        super.onDestroy();
    }

    /**
     * Normalises the session values: null becomes "", and surrounding spaces are removed, so
     * callers can test emptiness with isEmpty alone.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
