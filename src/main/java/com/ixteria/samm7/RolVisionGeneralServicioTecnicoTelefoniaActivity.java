/*
 * Shows a menu of cards that each open another screen, plus a close button and a line summarising
 * the signed-in session. onCreate binds the views, fills the session line and wires the listeners,
 * in that order, because the later steps use fields set by the first. Every card launch goes
 * through iniciarPantalla, which blocks a second launch until onResume clears the flag. On each
 * resume the assistant card is hidden and a background query decides whether to show it again.
 * onDestroy stops that worker and marks the activity so late results are dropped.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class RolVisionGeneralServicioTecnicoTelefoniaActivity extends BaseActivity {

    /**
     * Set when a screen launch starts and cleared in onResume, so quick repeated taps on one or
     * several cards start only one activity while this one is still in front.
     */
    private boolean abriendoPantalla = false;



    /**
     * A single worker, so the assistant checks queued by repeated resumes run one after another
     * rather than in parallel; it is shut down in onDestroy and cannot take tasks after that.
     */
    private final ExecutorService executorAsistenteIA =
            Executors.newSingleThreadExecutor();

    /**
     * Volatile because the worker and UI threads both read it; it is set in onDestroy before the
     * executor is shut down, so a result already posted to the UI thread sees it and returns.
     */
    private volatile boolean activityDestruida = false;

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
    private MaterialCardView cardServicioTecnicoTelefonia;

    private MaterialButton btnCerrar;

    private TextView lblSesionVisionGeneral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rol_vision_general_servicio_tecnico_telefonia);
        // Keeps the display on while this menu is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: mostrarDatosSesion and configurarEventos both dereference fields that
        // enlazarControles assigns, and would throw NullPointerException if run first.
        enlazarControles();
        mostrarDatosSesion();
        configurarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Getting here means this menu is back in front, so taps are accepted again.
        abriendoPantalla = false;
        // Runs on every resume, not only on creation, so a change to the user's assistant status
        // is picked up when coming back from another screen.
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
        cardServicioTecnicoTelefonia = findViewById(
                R.id.cardServicioTecnicoTelefoniaVision
        );

        // Hidden from the start so the card never flashes visible before the background check
        // confirms the user may see it.
        cardAsistenteIA.setVisibility(View.GONE);

        btnCerrar = findViewById(R.id.btnCerrarRolVisionGeneral);
        lblSesionVisionGeneral = findViewById(R.id.lblSesionVisionGeneral);
    }

    /**
     * Builds the header from whichever of user, branch and warehouse are non-blank, joined by a
     * bullet separator; for example user "u1", an empty branch and warehouse "3" give "Usuario: u1
     * •  Almacén: 3", and if all three are blank it falls back to the fixed panel title.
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
            // The separator is added only when something precedes it, so no leading bullet appears
            // when the user is blank.
            if (sesion.length() > 0) sesion.append("  •  ");
            sesion.append("Sucursal: ").append(sucursal);
        }

        if (!almacen.isEmpty()) {
            if (sesion.length() > 0) sesion.append("  •  ");
            sesion.append("Almacén: ").append(almacen);
        }

        if (sesion.length() == 0) {
            sesion.append("Panel operativo SAMM ERP");
        }

        lblSesionVisionGeneral.setText(sesion.toString());
    }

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
        // The listener is attached even while the card is GONE; it only becomes reachable once the
        // check makes the card visible.
        cardAsistenteIA.setOnClickListener(v -> abrirAsistenteIA());
        cardCodigoTransaccion.setOnClickListener(v -> abrirCodigoTransaccion());
        cardServicioTecnicoTelefonia.setOnClickListener(v -> abrirServicioTecnicoTelefonia());

        // Closes only this menu; it does not go through iniciarPantalla, so the launch flag does
        // not block it.
        btnCerrar.setOnClickListener(v -> finish());
    }





    private void abrirServicioTecnicoTelefonia() {

        Intent proceso =
                new Intent(
                        this,
                        ServicioTecnicoListadoActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirCodigoTransaccion() {

        Intent proceso =
                new Intent(
                        this,
                        CodigoTransaccionActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirCircuitoBasico() {

        Intent proceso =
                new Intent(
                        this,
                        CrearProductoFotoPrecioStockCostoActivity.class
                );

        iniciarPantalla(proceso);
    }

    private void abrirEliminarFondo() {

        Intent proceso =
                new Intent(
                        this,
                        EliminarFondoActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirFacturacion() {

        Intent proceso =
                new Intent(
                        this,
                        grid_ventas.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirFacturacionVisual() {

        Intent proceso =
                new Intent(
                        this,
                        T700Cliente.class
                );

        // This boolean extra switches the client screen into its visual catalogue mode.
        proceso.putExtra(
                "modo_catalogo_visual",
                true
        );

        iniciarPantalla(proceso);
    }



    private void abrirPedidos() {

        Intent proceso =
                new Intent(
                        this,
                        ListadoPedidosActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirComprasLocales() {

        Intent proceso =
                new Intent(
                        this,
                        ComprasLocalesActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirHistorialCompras() {

        Intent proceso =
                new Intent(
                        this,
                        HistorialComprasActivity.class
                );

        iniciarPantalla(proceso);
    }



    /**
     * Passes the session's branch and warehouse as strings plus a coverage window of 30 as an int,
     * so the receiving screen must read that last key as an int.
     */
    private void abrirReposicionComprasInteligentes() {
        Intent proceso =
                new Intent(
                        this,
                        ReposicionComprasInteligentesActivity.class
                );

        String sucursal =
                valor(ConectionHelper.lsucursal);

        String almacen =
                valor(ConectionHelper.lalmacen_CBMPS);

        // A blank or null session value is sent as "0" rather than an empty string; for example a
        // branch of "  " trims to empty and becomes "0".
        proceso.putExtra(
                "samm_reposicion_sucursal",
                sucursal.isEmpty() ? "0" : sucursal
        );

        proceso.putExtra(
                "samm_reposicion_almacen",
                almacen.isEmpty() ? "0" : almacen
        );

        proceso.putExtra(
                "samm_reposicion_dias_cobertura",
                30
        );

        iniciarPantalla(proceso);
    }
    private void abrirCobranzas2() {

        Intent proceso =
                new Intent(
                        this,
                        Cobranzas2.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirHistorialVentas() {

        Intent proceso =
                new Intent(
                        this,
                        HistorialVentasActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirHistorialMarcaciones() {

        Intent proceso =
                new Intent(
                        this,
                        HistorialMarcacionesActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirReporteMarcacionesPdf() {

        Intent proceso =
                new Intent(
                        this,
                        ReporteMarcacionesPdfActivity.class
                );

        iniciarPantalla(proceso);
    }



    private void abrirReporteUtilidades() {

        Intent proceso =
                new Intent(
                        this,
                        ReporteUtilidadesActivity.class
                );

        iniciarPantalla(proceso);
    }



    /**
     * The three AR entry points that use crearIntentRealidadAumentada open the same activity and
     * differ only in six boolean extras, each set explicitly every time: this one allows creating
     * products and prices, direct stock updates and both price/stock screens.
     */
    private void abrirArPrecioStockCosto() {

        Intent proceso =
                crearIntentRealidadAumentada();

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
     * Inventory mode: it may create products and prices, but direct stock updates and both
     * price/stock screens are switched off.
     */
    private void abrirArInventario() {

        Intent proceso =
                crearIntentRealidadAumentada();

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



    private void abrirArTodosLosPrecios() {

        Intent proceso =
                new Intent(
                        this,
                        PreciosTodasListasARActivity.class
                );

        iniciarPantalla(proceso);
    }



    /**
     * Stock-only mode: the only permission granted is direct stock update, while creating products
     * or prices and both price/stock screens are off.
     */
    private void abrirArAjusteStock() {

        Intent proceso =
                crearIntentRealidadAumentada();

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



    /**
     * Opens the business intelligence screen; it can be reached only while the card is visible,
     * which needs an active assistant row for the user.
     */
    private void abrirAsistenteIA() {

        Intent proceso =
                new Intent(
                        this,
                        InteligenciaNegociosActivity.class
                );

        iniciarPantalla(proceso);
    }

    /**
     * Hides the card, then on the worker thread asks the database whether the trimmed session user
     * has a row whose estado, after trimming and upper-casing, equals ACTIVO; the answer is
     * applied on the UI thread. A blank user, a null connection, a query error or a timeout all
     * leave the card hidden.
     */
    private void verificarHabilitacionAsistenteIA() {

        // Guards against a call before the views are bound.
        if (cardAsistenteIA == null) {

            return;
        }

        // Once destroyed, the executor has been shut down and submitting to it would throw
        // RejectedExecutionException, so the check stops here.
        if (activityDestruida) {

            return;
        }

        // Reset before the query so a VISIBLE state from an earlier resume does not stay on screen
        // if the user has since lost access.
        cardAsistenteIA.setVisibility(View.GONE);

        executorAsistenteIA.execute(() -> {

            boolean mostrarAsistenteIA = false;

            String usuario =
                    valor(ConectionHelper.lusuario);

            if (!usuario.isEmpty()) {

                // COALESCE turns a null estado into '' so it never matches, and trimming plus
                // upper-casing mean a stored value such as ' activo ' still counts. TOP (1) 1
                // returns at most one constant row, since only existence matters.
                String sql =
                        "SELECT TOP (1) 1 " +
                                "FROM asistenteia " +
                                "WHERE usuario = ? " +
                                "  AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) = 'ACTIVO'";

                try (Connection connection =
                             new ConectionHelper()
                                     .connectionclass()) {

                    if (connection != null) {

                        try (PreparedStatement statement =
                                     connection.prepareStatement(sql)) {

                            // Caps the wait at 15 seconds; if that is exceeded the driver throws
                            // and the catch leaves the card hidden.
                            statement.setQueryTimeout(15);
                            statement.setString(1, usuario);

                            try (ResultSet resultSet =
                                         statement.executeQuery()) {

                                // True exactly when the query returned at least one row.
                                mostrarAsistenteIA =
                                        resultSet.next();
                            }
                        }
                    }

                } catch (Exception exception) {

                    // Any failure, including an interrupt from shutdownNow, leaves the card
                    // hidden.
                    mostrarAsistenteIA = false;
                }
            }

            // Copied into an effectively final local because the lambda below cannot capture the
            // reassigned mostrarAsistenteIA.
            boolean visibilidadAsistenteIA =
                    mostrarAsistenteIA;

            runOnUiThread(() -> {

                // The activity may have finished or been destroyed while the query ran, and in
                // that case its views are not touched.
                if (activityDestruida
                        || isFinishing()
                        || isDestroyed()
                        || cardAsistenteIA == null) {

                    return;
                }

                cardAsistenteIA.setVisibility(
                        visibilidadAsistenteIA
                                ? View.VISIBLE
                                : View.GONE
                );
            });
        });
    }

    /**
     * Shared by the three AR entry points so they all target the same activity; callers add the
     * mode extras.
     */
    private Intent crearIntentRealidadAumentada() {

        return new Intent(
                this,
                InventarioVisualARActivity.class
        );
    }

    /**
     * Drops the request when a launch is already pending; the flag is cleared only in onResume,
     * not here and not when startActivity fails.
     */
    private void iniciarPantalla(Intent intent) {

        if (abriendoPantalla) {

            return;
        }

        abriendoPantalla = true;

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        // Set before shutdownNow so any UI update already posted by the worker finds the flag and
        // returns.
        activityDestruida = true;
        // Interrupts a running check and discards queued ones; the try-with-resources blocks in
        // the task still close what they opened.
        executorAsistenteIA.shutdownNow();

        super.onDestroy();
    }

    /**
     * Normalises session fields: null becomes "" and surrounding whitespace is removed, so callers
     * only need isEmpty checks.
     */
    private String valor(String texto) {

        return texto == null
                ? ""
                : texto.trim();
    }
}
