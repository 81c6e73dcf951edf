/*
 * Builds the launcher for initial data loading. onCreate binds six cards and a close button, shows
 * a session summary from static ConectionHelper fields and wires each card to a launch through
 * iniciarPantalla. Three cards open InventarioVisualARActivity through
 * crearIntentRealidadAumentada and differ only in the six boolean extras they set. The others open
 * the basic circuit, background removal and all-price-lists screens. The abriendoPantalla flag,
 * cleared in onResume, lets only one screen open per visit to this panel.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Panel de cargas iniciales: circuito básico, eliminación de fondo y opciones de realidad aumentada.
 */
public class RolCargasInicialesActivity extends BaseActivity {

    private MaterialCardView cardCircuitoBasico;
    private MaterialCardView cardEliminarFondo;
    private MaterialCardView cardArPrecioStockCosto;
    private MaterialCardView cardArInventario;
    private MaterialCardView cardArTodosLosPrecios;
    private MaterialCardView cardArAjusteStock;
    private MaterialButton btnCerrar;
    private TextView lblSesion;

    /**
     * True from the moment a screen is started until onResume. Meanwhile every card tap is
     * ignored, which stops a double tap from stacking two screens.
     */
    private boolean abriendoPantalla = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before enlazarControles, since the lookups search this layout.
        setContentView(R.layout.activity_rol_cargas_iniciales);

        // Keeps the display awake while this panel is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fields must be bound before the summary and click handlers use them.
        enlazarControles();
        mostrarDatosSesion();
        configurarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables launches once the user is back on the panel.
        abriendoPantalla = false;
    }

    private void enlazarControles() {
        cardCircuitoBasico = findViewById(R.id.cardCircuitoBasicoVision);
        cardEliminarFondo = findViewById(R.id.cardEliminarFondoVision);
        cardArPrecioStockCosto = findViewById(R.id.cardArPrecioStockCostoVision);
        cardArInventario = findViewById(R.id.cardArInventarioVision);
        cardArTodosLosPrecios = findViewById(R.id.cardArTodosLosPreciosVision);
        cardArAjusteStock = findViewById(R.id.cardArAjusteStockVision);
        btnCerrar = findViewById(R.id.btnCerrarRolCargasIniciales);
        lblSesion = findViewById(R.id.lblSesionRolCargasIniciales);
    }

    /**
     * Only non-empty values are shown, with a bullet separator between them. For example, usuario
     * admin, no sucursal and almacén 2 give "Usuario: admin  •  Almacén: 2".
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

        // Used when user, branch and warehouse are all null or blank.
        if (sesion.length() == 0) {
            sesion.append("Cargas iniciales · SAMM ERP");
        }

        lblSesion.setText(sesion.toString());
    }

    private void configurarEventos() {
        cardCircuitoBasico.setOnClickListener(v -> abrirCircuitoBasico());
        cardEliminarFondo.setOnClickListener(v -> abrirEliminarFondo());
        cardArPrecioStockCosto.setOnClickListener(v -> abrirArPrecioStockCosto());
        cardArInventario.setOnClickListener(v -> abrirArInventario());
        cardArTodosLosPrecios.setOnClickListener(v -> abrirArTodosLosPrecios());
        cardArAjusteStock.setOnClickListener(v -> abrirArAjusteStock());
        btnCerrar.setOnClickListener(v -> finish());
    }

    private void abrirCircuitoBasico() {
        Intent proceso =
                new Intent(this, CrearProductoFotoPrecioStockCostoActivity.class);

        iniciarPantalla(proceso);
    }

    private void abrirEliminarFondo() {
        Intent proceso =
                new Intent(this, EliminarFondoActivity.class);

        // This is the only launch in the panel that sends the watermark extra, and it sends false.
        proceso.putExtra("samm_extra_mostrar_marca_agua", false);

        iniciarPantalla(proceso);
    }

    private void abrirArPrecioStockCosto() {
        Intent proceso =
                crearIntentRealidadAumentada();

        // Full editing profile: solo-stock mode off, and every create, direct-stock and
        // price-stock-screen flag on. This matches the inventory card of the lavadero
        // administrator panel.
        proceso.putExtra("samm_extra_modo_solo_stock", false);
        proceso.putExtra("samm_extra_puede_crear_productos", true);
        proceso.putExtra("samm_extra_puede_crear_precios", true);
        proceso.putExtra("samm_extra_puede_actualizar_stock_directo", true);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock", true);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock_costo", true);

        iniciarPantalla(proceso);
    }

    private void abrirArInventario() {
        Intent proceso =
                crearIntentRealidadAumentada();

        // Same as the precio-stock-costo card, except that direct stock update and both
        // price-stock screens are off.
        proceso.putExtra("samm_extra_modo_solo_stock", false);
        proceso.putExtra("samm_extra_puede_crear_productos", true);
        proceso.putExtra("samm_extra_puede_crear_precios", true);
        proceso.putExtra("samm_extra_puede_actualizar_stock_directo", false);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock", false);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock_costo", false);

        iniciarPantalla(proceso);
    }

    private void abrirArTodosLosPrecios() {
        Intent proceso =
                new Intent(this, PreciosTodasListasARActivity.class);

        iniciarPantalla(proceso);
    }

    private void abrirArAjusteStock() {
        Intent proceso =
                crearIntentRealidadAumentada();

        // The reverse of the other AR cards: solo-stock mode and direct stock update are on, while
        // product creation, price creation and both price-stock screens are off.
        proceso.putExtra("samm_extra_modo_solo_stock", true);
        proceso.putExtra("samm_extra_puede_crear_productos", false);
        proceso.putExtra("samm_extra_puede_crear_precios", false);
        proceso.putExtra("samm_extra_puede_actualizar_stock_directo", true);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock", false);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock_costo", false);

        iniciarPantalla(proceso);
    }

    /**
     * Las opciones de realidad aumentada usan InventarioVisualARActivity y se
     * diferencian por extras.
     */
    private Intent crearIntentRealidadAumentada() {
        return new Intent(this, InventarioVisualARActivity.class);
    }

    /**
     * Every card routes through here, so a launch is ignored while another is pending.
     */
    private void iniciarPantalla(Intent intent) {
        if (abriendoPantalla) {
            return;
        }

        abriendoPantalla = true;
        startActivity(intent);
    }

    /**
     * Null becomes empty and surrounding spaces are removed, so whitespace-only values are treated
     * as missing.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
