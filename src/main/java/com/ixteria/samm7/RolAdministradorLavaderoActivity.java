/*
 * Builds the administrator launcher for the lavadero line. onCreate inflates the layout, binds
 * every card and the close button, writes a session summary from static ConectionHelper fields,
 * then attaches click handlers. Each handler starts one screen through iniciarPantalla.
 * iniciarPantalla and onResume share the abriendoPantalla flag so only one screen opens per visit.
 * The inventory card also passes six boolean extras to InventarioVisualARActivity, and the close
 * button simply finishes the activity.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Panel de accesos para el perfil Administrador del rubro lavadero.
 */
public class RolAdministradorLavaderoActivity extends BaseActivity {

    private MaterialCardView cardRecepcionVehiculos;
    private MaterialCardView cardCentroReportes;
    private MaterialCardView cardFacturacion;
    private MaterialCardView cardHistorialVentas;
    private MaterialCardView cardCobranzas;
    private MaterialCardView cardCierreCaja;
    private MaterialCardView cardComprasInsumos;
    private MaterialCardView cardHistorialCompras;
    private MaterialCardView cardReporteUtilidades;
    private MaterialCardView cardInventarioInsumos;
    private MaterialButton btnCerrar;
    private TextView lblSesion;

    /**
     * Set when a screen is started and cleared in onResume. While it is true, further taps are
     * ignored, so a quick double tap opens one screen instead of two.
     */
    private boolean abriendoPantalla = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before enlazarControles, or every findViewById would return null.
        setContentView(R.layout.activity_rol_administrador_lavadero);

        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: mostrarDatosSesion and configurarEventos dereference the fields that
        // enlazarControles fills.
        enlazarControles();
        mostrarDatosSesion();
        configurarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs when a launched screen closes and this one returns, so taps are accepted again.
        abriendoPantalla = false;
    }

    private void enlazarControles() {
        cardRecepcionVehiculos = findViewById(R.id.cardRecepcionVehiculosLavadero);
        cardCentroReportes = findViewById(R.id.cardCentroReportesLavadero);
        cardFacturacion = findViewById(R.id.cardFacturacionAdminLavadero);
        cardHistorialVentas = findViewById(R.id.cardHistorialVentasAdminLavadero);
        cardCobranzas = findViewById(R.id.cardCobranzasAdminLavadero);
        cardCierreCaja = findViewById(R.id.cardCierreCajaAdminLavadero);
        cardComprasInsumos = findViewById(R.id.cardComprasInsumosLavadero);
        cardHistorialCompras = findViewById(R.id.cardHistorialComprasAdminLavadero);
        cardReporteUtilidades = findViewById(R.id.cardReporteUtilidadesAdminLavadero);
        cardInventarioInsumos = findViewById(R.id.cardInventarioInsumosLavadero);
        btnCerrar = findViewById(R.id.btnCerrarRolAdministradorLavadero);
        lblSesion = findViewById(R.id.lblSesionAdministradorLavadero);
    }

    /**
     * Joins the non-empty values with a bullet separator, added only when something precedes it.
     * For example, no user, sucursal Centro and almacén 1 give "Sucursal: Centro  •  Almacén: 1".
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

        // Fallback text used when all three values are null or blank after trimming.
        if (sesion.length() == 0) {
            sesion.append("Administración integral del lavadero");
        }

        lblSesion.setText(sesion.toString());
    }

    private void configurarEventos() {
        cardRecepcionVehiculos.setOnClickListener(v -> abrirRecepcionVehiculos());
        cardCentroReportes.setOnClickListener(v -> abrirCentroReportes());
        cardFacturacion.setOnClickListener(v -> abrirFacturacion());
        cardHistorialVentas.setOnClickListener(v -> abrirHistorialVentas());
        cardCobranzas.setOnClickListener(v -> abrirCobranzas());
        cardCierreCaja.setOnClickListener(v -> abrirCierreCaja());
        cardComprasInsumos.setOnClickListener(v -> abrirComprasInsumos());
        cardHistorialCompras.setOnClickListener(v -> abrirHistorialCompras());
        cardReporteUtilidades.setOnClickListener(v -> abrirReporteUtilidades());
        cardInventarioInsumos.setOnClickListener(v -> abrirInventarioInsumos());
        btnCerrar.setOnClickListener(v -> finish());
    }

    private void abrirRecepcionVehiculos() {
        iniciarPantalla(new Intent(this, RecepcionLavaderoActivity.class));
    }

    private void abrirCentroReportes() {
        iniciarPantalla(new Intent(this, CentroReportesLavaderoActivity.class));
    }

    private void abrirFacturacion() {
        iniciarPantalla(new Intent(this, grid_ventas.class));
    }

    private void abrirHistorialVentas() {
        iniciarPantalla(new Intent(this, HistorialVentasActivity.class));
    }

    private void abrirCobranzas() {
        iniciarPantalla(new Intent(this, Cobranzas2.class));
    }

    private void abrirCierreCaja() {
        iniciarPantalla(new Intent(this, CierreDeCajaOnLine.class));
    }

    private void abrirComprasInsumos() {
        iniciarPantalla(new Intent(this, ComprasLocalesActivity.class));
    }

    private void abrirHistorialCompras() {
        iniciarPantalla(new Intent(this, HistorialComprasActivity.class));
    }

    private void abrirReporteUtilidades() {
        iniciarPantalla(new Intent(this, ReporteUtilidadesActivity.class));
    }

    private void abrirInventarioInsumos() {
        // Administrador puede actualizar precios y stock desde inventario AR.
        Intent proceso = new Intent(this, InventarioVisualARActivity.class);
        // Solo-stock mode is off and every create, direct-stock and price-stock-screen flag is on.
        // This is the same set the precio-stock-costo card of the initial-loads panel passes.
        proceso.putExtra("samm_extra_modo_solo_stock", false);
        proceso.putExtra("samm_extra_puede_crear_productos", true);
        proceso.putExtra("samm_extra_puede_crear_precios", true);
        proceso.putExtra("samm_extra_puede_actualizar_stock_directo", true);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock", true);
        proceso.putExtra("samm_extra_usar_pantalla_precio_stock_costo", true);
        iniciarPantalla(proceso);
    }

    /**
     * Single entry point for every launch, so the abriendoPantalla guard covers all cards.
     */
    private void iniciarPantalla(Intent intent) {
        // A second tap that arrives before onResume lands here and is dropped.
        if (abriendoPantalla) {
            return;
        }

        abriendoPantalla = true;
        startActivity(intent);
    }

    /**
     * Turns null into an empty string and trims surrounding spaces, so blank values count as
     * absent in mostrarDatosSesion.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
