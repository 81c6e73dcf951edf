/*
 * Shows a per-user panel of shortcut cards, each opening another screen of the app, filtered by
 * access codes stored in the database. A fixed catalogue of entries, keyed by upper-cased code and
 * kept in insertion order, is built once in onCreate. On every onResume a single background thread
 * reads the user's active codes, and also the assistant activation when a permitted entry needs
 * it; the UI thread then rebuilds the cards in catalogue order. Tapping a card runs that entry's
 * action, which builds an Intent (sometimes after setting static flags on other classes) and hands
 * it to iniciarPantalla. That method lets only one launch through until the next onResume.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity;
import com.ixteria.samm7.viajes.ViajesVisitasActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RolVisionGeneralPersonalizadoActivity extends BaseActivity {

    /**
     * Action stored in each catalogue entry and run from the card's click listener on the UI
     * thread; entries supply either a lambda or a method reference of this activity.
     */
    private interface AccionPanel {
        void ejecutar();
    }

    /**
     * Immutable catalogue entry: codigo is the normalized key it is stored under, color is an ARGB
     * int already parsed from hex, and icono is a drawable resource id.
     */
    private static class AccesoPanel {
        private final String codigo;
        private final String titulo;
        private final String descripcion;
        private final int color;
        private final int icono;
        private final AccionPanel accion;
        /**
         * When true the card is shown only if the code is permitted and the separate assistant
         * activation query also found an active row.
         */
        private final boolean requiereAsistenteIA;

        private AccesoPanel(
                String codigo,
                String titulo,
                String descripcion,
                int color,
                int icono,
                AccionPanel accion,
                boolean requiereAsistenteIA
        ) {
            this.codigo = codigo;
            this.titulo = titulo;
            this.descripcion = descripcion;
            this.color = color;
            this.icono = icono;
            this.accion = accion;
            this.requiereAsistenteIA = requiereAsistenteIA;
        }
    }

    /**
     * Carries the outcome of the background query to the UI thread; errorConsulta can be true
     * while accesosPermitidos still holds the codes read before the failure, so those cards are
     * still drawn.
     */
    private static class ResultadoAccesos {
        private final Set<String> accesosPermitidos;
        private final boolean asistenteIAHabilitado;
        private final boolean errorConsulta;

        private ResultadoAccesos(
                Set<String> accesosPermitidos,
                boolean asistenteIAHabilitado,
                boolean errorConsulta
        ) {
            this.accesosPermitidos = accesosPermitidos;
            this.asistenteIAHabilitado = asistenteIAHabilitado;
            this.errorConsulta = errorConsulta;
        }
    }

    private LinearLayout contenedorAccesos;
    private TextView lblSesionVisionGeneral;
    private TextView lblSinAccesos;
    private MaterialButton btnCerrar;

    /**
     * Insertion order is preserved, so cards appear in the order crearCatalogoAccesos registers
     * them regardless of the order the database returns codes.
     */
    private final Map<String, AccesoPanel> catalogoAccesos = new LinkedHashMap<>();
    /**
     * Launch guard read and written only on the UI thread; set by iniciarPantalla and cleared in
     * onResume, so repeated taps before the new screen covers this one start a single activity.
     */
    private boolean abriendoPantalla = false;
    /**
     * One worker thread, so loads queued by consecutive onResume calls run one after another
     * instead of overlapping and racing to fill the container.
     */
    private final ExecutorService executorConfiguracion = Executors.newSingleThreadExecutor();
    /**
     * Volatile so a write on any thread is seen by later reads; checked both before starting a
     * load and inside the UI callback before applying results.
     */
    private volatile boolean activityDestruida = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rol_vision_general_personalizado);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The catalogue must exist before any load runs, because consultarAccesosPermitidos
        // discards codes not present in it and aplicarConfiguracion iterates it to build cards.
        crearCatalogoAccesos();
        enlazarControles();
        mostrarDatosSesion();
        configurarEventos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard here re-enables launches when the user comes back from a screen
        // opened from this panel.
        abriendoPantalla = false;
        // Reloading on every resume means access changes made in the database are reflected after
        // returning from another screen, at the cost of one query round per resume.
        cargarConfiguracionUsuario();
    }

    private void enlazarControles() {
        contenedorAccesos = findViewById(R.id.contenedorAccesosVisionPersonalizada);
        lblSesionVisionGeneral = findViewById(R.id.lblSesionVisionGeneral);
        lblSinAccesos = findViewById(R.id.lblSinAccesosVisionPersonalizada);
        btnCerrar = findViewById(R.id.btnCerrarRolVisionGeneral);
    }

    private void configurarEventos() {
        // Closing only finishes this activity; onDestroy then stops the worker.
        btnCerrar.setOnClickListener(v -> finish());
    }

    /**
     * Every entry goes through registrar, so codes are normalized the same way the database values
     * are in consultarAccesosPermitidos, and card order follows the call order here.
     */
    private void crearCatalogoAccesos() {
        registrarActivity(
                "CODIGO_TRANSACCION",
                "CODIGOS DE TRANSACCION",
                "Ingresar codigos especiales autorizados.",
                "#1D4ED8",
                android.R.drawable.ic_menu_manage,
                CodigoTransaccionActivity.class
        );

        registrarActivity(
                "CIRCUITO_BASICO",
                "CIRCUITO BASICO PRODUCTOS",
                "Crear productos con fotografia, stock, precios y costos.",
                "#2563EB",
                android.R.drawable.ic_input_add,
                CrearProductoFotoPrecioStockCostoActivity.class
        );

        registrarActivity(
                "ELIMINAR_FONDO",
                "ELIMINAR FONDO DE IMAGEN",
                "Quitar el fondo de una fotografia y guardar PNG.",
                "#0F766E",
                android.R.drawable.ic_menu_camera,
                EliminarFondoActivity.class
        );

        registrarActivity(
                "FACTURACION",
                "FACTURACION CLASICA",
                "Abrir la pantalla principal de facturacion.",
                "#EA580C",
                android.R.drawable.ic_menu_send,
                grid_ventas.class
        );

        // The same method reference is registered again under INICIO_SOLO_FACTURACION_VISUAL, so
        // both codes open the visual catalogue mode.
        registrar(
                "FACTURACION_VISUAL",
                "FACTURACION VISUAL",
                "Seleccionar productos desde tarjetas con imagenes.",
                "#9333EA",
                android.R.drawable.ic_menu_gallery,
                this::abrirFacturacionVisual
        );

        registrarActivity(
                "PEDIDOS",
                "PEDIDOS",
                "Abrir el listado general de pedidos.",
                "#16A34A",
                android.R.drawable.ic_menu_agenda,
                ListadoPedidosActivity.class
        );

        registrarActivity(
                "COMPRAS_LOCALES",
                "COMPRAS LOCALES",
                "Registrar comprobantes de proveedores y actualizar stock.",
                "#4F46E5",
                android.R.drawable.ic_menu_upload,
                ComprasLocalesActivity.class
        );

        registrarActivity(
                "HISTORIAL_COMPRAS",
                "HISTORIAL DE COMPRAS",
                "Consultar comprobantes, detalles y reportes.",
                "#2563EB",
                android.R.drawable.ic_menu_recent_history,
                HistorialComprasActivity.class
        );

        registrar(
                "REPOSICION_COMPRAS_INTELIGENTES",
                "REPOSICION Y COMPRAS INTELIGENTES",
                "Calcular cantidades sugeridas y pedidos preliminares.",
                "#7C3AED",
                android.R.drawable.ic_menu_rotate,
                this::abrirReposicionComprasInteligentes
        );

        registrarActivity(
                "COBRANZAS2",
                "COBRANZAS 2",
                "Cobro multiple de facturas y cuotas.",
                "#0284C7",
                android.R.drawable.ic_menu_save,
                Cobranzas2.class
        );

        registrarActivity(
                "HISTORIAL_VENTAS",
                "HISTORIAL DE VENTAS",
                "Consultar documentos, detalles y reportes de ventas.",
                "#D97706",
                android.R.drawable.ic_menu_recent_history,
                HistorialVentasActivity.class
        );

        registrarActivity(
                "HISTORIAL_MARCACIONES",
                "HISTORIAL DE MARCACIONES",
                "Consultar asistencia, fotografia y ubicacion GPS.",
                "#059669",
                android.R.drawable.ic_menu_my_calendar,
                HistorialMarcacionesActivity.class
        );

        registrarActivity(
                "REPORTE_MARCACIONES_PDF",
                "REPORTE PDF DE MARCACIONES",
                "Generar, visualizar y compartir informes de asistencia.",
                "#DC2626",
                android.R.drawable.ic_menu_upload,
                ReporteMarcacionesPdfActivity.class
        );

        registrarActivity(
                "REPORTE_UTILIDADES",
                "REPORTE DE UTILIDADES",
                "Analizar ventas, costos historicos, margenes y utilidad.",
                "#DB2777",
                android.R.drawable.ic_menu_sort_by_size,
                ReporteUtilidadesActivity.class
        );

        registrar(
                "AR_PRECIO_STOCK_COSTO",
                "AR PRECIOS, STOCK Y COSTOS",
                "Precios sin limites, stock y consulta de costos.",
                "#7C3AED",
                android.R.drawable.ic_menu_camera,
                this::abrirArPrecioStockCosto
        );

        registrar(
                "AR_INVENTARIO",
                "AR PROC. INVENTARIO",
                "Conteo visual para inventario.",
                "#0284C7",
                android.R.drawable.ic_menu_view,
                this::abrirArInventario
        );

        registrarActivity(
                "AR_TODOS_LOS_PRECIOS",
                "AR CONSULTA DE PRECIOS",
                "Consultar y editar listas y almacenes del producto.",
                "#D97706",
                android.R.drawable.ic_menu_sort_by_size,
                PreciosTodasListasARActivity.class
        );

        registrar(
                "AR_AJUSTE_STOCK",
                "AR AJUSTE DE STOCK",
                "Modo de conteo con actualizacion directa de saldo.",
                "#DC2626",
                android.R.drawable.ic_menu_edit,
                this::abrirArAjusteStock
        );

        // Assistant entries get a fixed colour and icon and are marked as needing the assistant
        // activation, which makes them subject to the second query.
        registrarAsistente(
                "ASISTENTE_IA",
                "ASISTENTE IA",
                "Inteligencia de negocios y cubos de datos."
        );

        registrarActivity(
                "INICIO_GASTRONOMIA_MESAS",
                "GASTRONOMIA CONTROL DE MESAS",
                "Abrir control de mesas gastronomia.",
                "#16A34A",
                android.R.drawable.ic_menu_agenda,
                PedidosG2.class
        );

        registrarActivity(
                "INICIO_GASTRONOMIA_MESAS2",
                "GASTRONOMIA CONTROL DE MESAS 2",
                "Abrir control de mesas gastronomia PRO.",
                "#15803D",
                android.R.drawable.ic_menu_agenda,
                PedidosG2_PRO.class
        );

        // Null arguments leave the matching extra out of the Intent entirely; only non-null flags
        // are written by agregarExtra.
        registrar(
                "INICIO_REALIDAD_AUMENTADA",
                "REALIDAD AUMENTADA",
                "Abrir AR con creacion de productos.",
                "#2563EB",
                android.R.drawable.ic_menu_camera,
                () -> abrirRealidadAumentada(null, true, false, null, null, null)
        );

        registrar(
                "INICIO_REALIDAD_AUMENTADA_PRECIOS",
                "REALIDAD AUMENTADA PRECIOS",
                "Abrir AR con productos y precios.",
                "#4F46E5",
                android.R.drawable.ic_menu_camera,
                () -> abrirRealidadAumentada(null, true, true, null, null, null)
        );

        registrar(
                "INICIO_REALIDAD_AUMENTADA_PRECIOS_STOCK",
                "REALIDAD AUMENTADA PRECIOS/STOCK",
                "Abrir AR con precios y actualizacion de stock.",
                "#7C3AED",
                android.R.drawable.ic_menu_camera,
                () -> abrirRealidadAumentada(null, true, true, true, null, null)
        );

        registrar(
                "INICIO_REALIDAD_AUMENTADA_PRECIOS_SIN_LIMITES_STOCK",
                "AR PRECIOS SIN LIMITES/STOCK",
                "Abrir AR usando pantalla de precio y stock.",
                "#9333EA",
                android.R.drawable.ic_menu_camera,
                () -> abrirRealidadAumentada(null, true, true, true, true, null)
        );

        registrar(
                "INICIO_REALIDAD_AUMENTADA_PRECIOS_SIN_LIMITES_STOCK_COSTOS",
                "AR PRECIOS SIN LIMITES/STOCK/COSTOS",
                "Abrir AR usando pantalla de precio, stock y costo.",
                "#6D28D9",
                android.R.drawable.ic_menu_camera,
                () -> abrirRealidadAumentada(null, true, true, true, true, true)
        );

        registrar(
                "INICIO_REALIDAD_AUMENTADA_INVENTARIO",
                "REALIDAD AUMENTADA INVENTARIO",
                "Abrir AR para proceso de inventario.",
                "#0284C7",
                android.R.drawable.ic_menu_view,
                () -> abrirRealidadAumentada(null, true, true, false, null, null)
        );

        // Unlike the other AR entries here, this one passes non-null values for all six flags,
        // turning stock-only mode on and product and price creation off.
        registrar(
                "INICIO_REALIDAD_AUMENTADA_SOLO_STOCK",
                "REALIDAD AUMENTADA SOLO STOCK",
                "Abrir AR restringido a ajuste de stock.",
                "#DC2626",
                android.R.drawable.ic_menu_edit,
                () -> abrirRealidadAumentada(true, false, false, true, false, false)
        );

        registrarAsistente(
                "INICIO_INTELIGENCIA_NEGOCIOS_IA",
                "INTELIGENCIA DE NEGOCIOS IA",
                "Abrir inteligencia de negocios con IA."
        );

        registrarActivity(
                "INICIO_REALIDAD_AUMENTADA_PRECIOS_LISTA_1",
                "REALIDAD AUMENTADA PRECIOS LISTA 1",
                "Consultar precio de lista 1 con AR.",
                "#0E7490",
                android.R.drawable.ic_menu_view,
                PrecioLista1ARActivity.class
        );

        registrarActivity(
                "INICIO_REALIDAD_AUMENTADA_TODOS_LOS_PRECIOS",
                "REALIDAD AUMENTADA TODOS LOS PRECIOS",
                "Consultar todas las listas de precios con AR.",
                "#D97706",
                android.R.drawable.ic_menu_sort_by_size,
                PreciosTodasListasARActivity.class
        );

        registrarActivity(
                "INICIO_REALIDAD_AUMENTADA_CONSULTA_CLIENTE",
                "REALIDAD AUMENTADA CONSULTA CLIENTE",
                "Consultar clientes con AR.",
                "#0891B2",
                android.R.drawable.ic_menu_search,
                ConsultaClienteARActivity.class
        );

        registrarActivity(
                "INICIO_UBICACIONES_GPS_MARCACIONES",
                "UBICACIONES GPS MARCACIONES",
                "Ver ubicaciones GPS de marcaciones.",
                "#059669",
                android.R.drawable.ic_dialog_map,
                MarcacionesMapaActivity.class
        );

        registrarActivity(
                "INICIO_CAMARA_REMOTA",
                "CAMARA REMOTA",
                "Abrir camara remota.",
                "#0F766E",
                android.R.drawable.ic_menu_camera,
                CamaraRemotaActivity.class
        );

        registrarActivity(
                "INICIO_CAMARA_REMOTA_GPS",
                "CAMARA REMOTA GPS",
                "Abrir camara remota GPS.",
                "#0369A1",
                android.R.drawable.ic_menu_camera,
                CamaraWebRTCActivity.class
        );

        registrarActivity(
                "INICIO_SERVICIO_TECNICO_TELEFONIA",
                "SERVICIO TECNICO TELEFONIA",
                "Abrir listado de servicio tecnico.",
                "#475569",
                android.R.drawable.ic_menu_manage,
                ServicioTecnicoListadoActivity.class
        );

        registrarActivity(
                "INICIO_EXPLORADOR",
                "EXPLORADOR",
                "Abrir navegador de activities.",
                "#334155",
                android.R.drawable.ic_menu_compass,
                NavegadorActivitiesActivity.class
        );

        registrarActivity(
                "INICIO_ROL_VISION_GENERAL",
                "ROL VISION GENERAL",
                "Abrir panel vision general.",
                "#1D4ED8",
                android.R.drawable.ic_menu_sort_by_size,
                RolVisionGeneralActivity.class
        );

        // Selecting this entry starts a new instance of this same class on top of the current one.
        registrarActivity(
                "INICIO_ROL_VISION_GENERAL_PERSONALIZADA",
                "ROL VISION GENERAL PERSONALIZADA",
                "Abrir este panel personalizado.",
                "#0F172A",
                android.R.drawable.ic_menu_manage,
                RolVisionGeneralPersonalizadoActivity.class
        );

        registrarActivity(
                "INICIO_ROL_VISION_GENERAL_SERVICIO_TECNICO_TELEFONIA",
                "ROL VISION GENERAL SERVICIO TECNICO TELEFONIA",
                "Abrir panel vision general con servicio tecnico.",
                "#0F766E",
                android.R.drawable.ic_menu_manage,
                RolVisionGeneralServicioTecnicoTelefoniaActivity.class
        );

        registrarActivity(
                "INICIO_ROL_CARGAS_INICIALES",
                "ROL CARGAS INICIALES",
                "Abrir panel de cargas iniciales.",
                "#2563EB",
                android.R.drawable.ic_input_add,
                RolCargasInicialesActivity.class
        );

        registrarActivity(
                "INICIO_ROL_CONTROL_RRHH",
                "ROL CONTROL DE RRHH",
                "Abrir panel de control de RRHH.",
                "#DB2777",
                android.R.drawable.ic_menu_my_calendar,
                RolControlRRHHActivity.class
        );

        registrarActivity(
                "INICIO_ROL_CONTROL_RRHH_IA",
                "ROL CONTROL DE RRHH CON IA",
                "Abrir panel de control de RRHH con IA.",
                "#0E7490",
                android.R.drawable.ic_dialog_info,
                RolControlRRHHConIAActivity.class
        );

        registrarActivity(
                "INICIO_GASTRONOMIA_CUENTAS",
                "GASTRONOMIA CONTROL DE CUENTAS",
                "Abrir control de cuentas gastronomia.",
                "#16A34A",
                android.R.drawable.ic_menu_agenda,
                PedidosNewG2.class
        );

        registrarActivity(
                "INICIO_SORTEO",
                "SORTEO",
                "Abrir modulo de sorteo.",
                "#EA580C",
                android.R.drawable.ic_menu_compass,
                SorteoCupon.class
        );

        registrarActivity(
                "INICIO_CARTA_PORTE",
                "CARTA PORTE",
                "Abrir listado de cartas porte.",
                "#4F46E5",
                android.R.drawable.ic_menu_upload,
                GridCartaPorteActivity.class
        );

        registrarActivity(
                "INICIO_NUEVA_CARTA_PORTE",
                "NUEVA CARTA PORTE",
                "Crear una nueva carta porte.",
                "#7C3AED",
                android.R.drawable.ic_input_add,
                AltaCartaPorteActivity.class
        );

        registrarActivity(
                "INICIO_ITINERARIOS",
                "ITINERARIOS",
                "Abrir viajes, visitas e itinerarios.",
                "#0891B2",
                android.R.drawable.ic_dialog_map,
                ViajesVisitasActivity.class
        );

        registrar(
                "INICIO_LICNISSI",
                "LICNISSI",
                "Abrir equipos registrados para consultores.",
                "#0F172A",
                android.R.drawable.ic_menu_manage,
                this::abrirLicnissi
        );

        registrarActivity(
                "INICIO_RECEPCION_LAVADERO",
                "RECEPCION LAVADERO",
                "Abrir recepcion de lavadero.",
                "#0F766E",
                android.R.drawable.ic_menu_agenda,
                RecepcionLavaderoActivity.class
        );

        registrarActivity(
                "INICIO_ROL_ADMINISTRADOR_LAVADERO",
                "ROL ADMINISTRADOR LAVADERO",
                "Abrir panel administrador de lavadero.",
                "#0369A1",
                android.R.drawable.ic_menu_manage,
                RolAdministradorLavaderoActivity.class
        );

        registrarActivity(
                "INICIO_AVISO_SERVICIOS_TALLER",
                "AVISO DE SERVICIOS TALLER",
                "Abrir avisos de servicios de taller.",
                "#DC2626",
                android.R.drawable.ic_dialog_alert,
                grid_ordenes_trabajo_taller.class
        );

        registrar(
                "INICIO_LECTURA_MEDIDORES",
                "LECTURA DE MEDIDORES",
                "Abrir lectura de medidores.",
                "#059669",
                android.R.drawable.ic_menu_edit,
                this::abrirLecturaMedidores
        );

        registrar(
                "INICIO_PARTNER",
                "PARTNER",
                "Abrir solicitudes de distribuidor.",
                "#D97706",
                android.R.drawable.ic_menu_send,
                this::abrirPartner
        );

        // This entry and INICIO_PEDIDOS_FACTURACION_CBMPS both pass true, so they set the same
        // static flag and open the same screen.
        registrar(
                "INICIO_PEDIDOS_FACTURACION",
                "PEDIDOS/FACTURACION",
                "Abrir pedidos y facturacion con mis ventas.",
                "#EA580C",
                android.R.drawable.ic_menu_send,
                () -> abrirPedidosFacturacion(true)
        );

        registrar(
                "INICIO_PEDIDOS_A_FACTURACION",
                "PEDIDOS->FACTURACION",
                "Abrir pedidos a facturacion.",
                "#F97316",
                android.R.drawable.ic_menu_send,
                () -> abrirPedidosFacturacion(false)
        );

        registrar(
                "INICIO_PEDIDOS_FACTURACION_CBMPS",
                "PEDIDOS/FACTURACION/CBMPS",
                "Abrir pedidos y facturacion CBMPS.",
                "#C2410C",
                android.R.drawable.ic_menu_send,
                () -> abrirPedidosFacturacion(true)
        );

        registrarActivity(
                "INICIO_SOLO_FACTURACION",
                "SOLO FACTURACION",
                "Abrir solo facturacion.",
                "#EA580C",
                android.R.drawable.ic_menu_send,
                new_solo_facturacion.class
        );

        registrarActivity(
                "INICIO_SOLO_FACTURACION2",
                "SOLO FACTURACION 2",
                "Abrir solo facturacion 2.",
                "#F97316",
                android.R.drawable.ic_menu_send,
                new_solo_facturacion2.class
        );

        registrar(
                "INICIO_SOLO_FACTURACION_VISUAL",
                "SOLO FACTURACION VISUAL",
                "Abrir facturacion visual.",
                "#9333EA",
                android.R.drawable.ic_menu_gallery,
                this::abrirFacturacionVisual
        );

        registrarActivity(
                "INICIO_SOLO_PEDIDOS",
                "SOLO PEDIDOS",
                "Abrir solo pedidos.",
                "#16A34A",
                android.R.drawable.ic_menu_agenda,
                ListadoPedidosActivity.class
        );

        registrarActivity(
                "INICIO_COBRANZAS",
                "COBRANZAS",
                "Abrir cobranzas.",
                "#0284C7",
                android.R.drawable.ic_menu_save,
                Cobranzas.class
        );

        registrarActivity(
                "INICIO_COBRANZAS2",
                "COBRANZAS 2",
                "Abrir cobranzas 2.",
                "#0369A1",
                android.R.drawable.ic_menu_save,
                Cobranzas2.class
        );

        registrarActivity(
                "INICIO_ORDENES_ENTREGA_STATUS",
                "ORDENES ENTREGA STATUS",
                "Abrir estado de ordenes de entrega.",
                "#64748B",
                android.R.drawable.ic_menu_sort_by_size,
                ordenes_entrega_status.class
        );

        registrarActivity(
                "INICIO_PREPARACION_PEDIDOS",
                "PREPARACION DE PEDIDOS",
                "Abrir preparacion de pedidos.",
                "#16A34A",
                android.R.drawable.ic_menu_upload,
                PedidosPreparacion.class
        );

        registrarActivity(
                "INICIO_ASIGNAR_IMAGEN_PRODUCTO",
                "ASIGNAR IMAGEN A PRODUCTO",
                "Asignar imagen a productos.",
                "#0F766E",
                android.R.drawable.ic_menu_camera,
                RegistroProductoFotoActivity.class
        );

        registrarActivity(
                "INICIO_CREAR_PRODUCTOS",
                "CREAR PRODUCTOS",
                "Crear productos sin precios.",
                "#2563EB",
                android.R.drawable.ic_input_add,
                CrearProductoFotoSinPreciosActivity.class
        );

        registrarActivity(
                "INICIO_ELIMINAR_FONDOS_IMAGENES",
                "ELIMINAR FONDOS EN IMAGENES",
                "Eliminar fondos en imagenes.",
                "#0F766E",
                android.R.drawable.ic_menu_camera,
                EliminarFondoActivity.class
        );

        registrarActivity(
                "INICIO_CREAR_PRODUCTOS_PRECIOS",
                "CREAR PRODUCTOS CON PRECIOS",
                "Crear productos con precios.",
                "#1D4ED8",
                android.R.drawable.ic_input_add,
                CrearProductoFotoActivity.class
        );

        registrarActivity(
                "INICIO_CREAR_PRODUCTOS_STOCK",
                "CREAR PRODUCTOS CON STOCK",
                "Crear productos con stock.",
                "#059669",
                android.R.drawable.ic_input_add,
                CrearProductoFotoStockActivity.class
        );

        registrarActivity(
                "INICIO_CREAR_PRODUCTOS_STOCK_PRECIOS",
                "CREAR PRODUCTOS CON STOCK Y PRECIOS",
                "Crear productos con stock y precios.",
                "#4F46E5",
                android.R.drawable.ic_input_add,
                CrearProductoFotoPrecioStockActivity.class
        );

        registrarActivity(
                "INICIO_CREAR_PRODUCTOS_STOCK_PRECIOS_COSTOS",
                "CREAR PRODUCTOS CON STOCK, PRECIOS Y COSTOS",
                "Crear productos con stock, precios y costos.",
                "#7C3AED",
                android.R.drawable.ic_input_add,
                CrearProductoFotoPrecioStockCostoActivity.class
        );

        registrar(
                "INICIO_CIRCUITO_BASICO",
                "CIRCUITO BASICO",
                "Abrir circuito basico con costos.",
                "#2563EB",
                android.R.drawable.ic_menu_manage,
                () -> abrirCircuitoBasico(true)
        );

        registrar(
                "INICIO_CIRCUITO_BASICO_SIN_COSTOS",
                "CIRCUITO BASICO SIN COSTOS",
                "Abrir circuito basico sin costos.",
                "#64748B",
                android.R.drawable.ic_menu_manage,
                () -> abrirCircuitoBasico(false)
        );

        registrarActivity(
                "INICIO_SEGUNDA_PANTALLA",
                "SEGUNDA PANTALLA",
                "Abrir menu principal alternativo.",
                "#334155",
                android.R.drawable.ic_menu_compass,
                SegundaPantalla.class
        );
    }

    /**
     * Convenience for entries whose action is only to open a class with a plain Intent; the class
     * is captured by the lambda and resolved when the card is tapped.
     */
    private void registrarActivity(
            String codigo,
            String titulo,
            String descripcion,
            String colorHex,
            int icono,
            Class<?> activityDestino
    ) {
        registrar(codigo, titulo, descripcion, colorHex, icono,
                () -> abrirActivity(activityDestino));
    }

    /**
     * Used by both assistant entries; passes true for requiereAsistenteIA and always opens
     * InteligenciaNegociosActivity.
     */
    private void registrarAsistente(String codigo, String titulo, String descripcion) {
        registrar(
                codigo,
                titulo,
                descripcion,
                "#0E7490",
                android.R.drawable.ic_dialog_info,
                this::abrirAsistenteIA,
                true
        );
    }

    /**
     * Overload for entries that do not depend on the assistant activation.
     */
    private void registrar(
            String codigo,
            String titulo,
            String descripcion,
            String colorHex,
            int icono,
            AccionPanel accion
    ) {
        registrar(codigo, titulo, descripcion, colorHex, icono, accion, false);
    }

    /**
     * Central registration: normalizes the code, parses the hex colour and stores the entry.
     * Color.parseColor throws IllegalArgumentException on a malformed colour string, which would
     * surface during onCreate.
     */
    private void registrar(
            String codigo,
            String titulo,
            String descripcion,
            String colorHex,
            int icono,
            AccionPanel accion,
            boolean requiereAsistenteIA
    ) {
        // Trimming and upper-casing here matches the normalization applied to database codes, so a
        // stored value such as " facturacion " still finds the FACTURACION entry.
        String codigoNormalizado = normalizarCodigo(codigo);
        // A repeated code would replace the earlier entry's value while keeping the first entry's
        // position in the iteration order.
        catalogoAccesos.put(
                codigoNormalizado,
                new AccesoPanel(
                        codigoNormalizado,
                        titulo,
                        descripcion,
                        Color.parseColor(colorHex),
                        icono,
                        accion,
                        requiereAsistenteIA
                )
        );
    }

    /**
     * Builds the header from the session statics, joining only non-empty parts with a spaced dash.
     * Example: user OP1, empty branch, warehouse 3 gives "Usuario: OP1  -  Almacen: 3".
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
                sesion.append("  -  ");
            }
            sesion.append("Sucursal: ").append(sucursal);
        }
        if (!almacen.isEmpty()) {
            if (sesion.length() > 0) {
                sesion.append("  -  ");
            }
            sesion.append("Almacen: ").append(almacen);
        }
        // Fallback title when none of the three session values is set.
        if (sesion.length() == 0) {
            sesion.append("Panel operativo SAMM ERP");
        }

        lblSesionVisionGeneral.setText(sesion.toString());
    }

    /**
     * Clears the cards and shows a loading message before the worker runs, so stale cards from a
     * previous load are not clickable while the new query is in flight.
     */
    private void cargarConfiguracionUsuario() {
        if (activityDestruida) {
            return;
        }

        contenedorAccesos.removeAllViews();
        lblSinAccesos.setText("Cargando accesos habilitados...");
        lblSinAccesos.setVisibility(View.VISIBLE);

        // Database work runs off the UI thread; only the final view update is posted back with
        // runOnUiThread.
        executorConfiguracion.execute(() -> {
            ResultadoAccesos resultado = consultarConfiguracionUsuario();

            runOnUiThread(() -> {
                // The activity can be finished or destroyed between posting and running this
                // callback; touching its views then is skipped.
                if (activityDestruida || isFinishing() || isDestroyed()) {
                    return;
                }
                aplicarConfiguracion(resultado);
            });
        });
    }

    /**
     * Returns the user's permitted catalogue codes plus the assistant flag. An empty user name
     * yields an empty set with no error, so the panel shows the no-access message without the
     * failure toast.
     */
    private ResultadoAccesos consultarConfiguracionUsuario() {
        Set<String> accesosPermitidos = new HashSet<>();
        boolean asistenteIAHabilitado = false;
        String usuario = valor(ConectionHelper.lusuario);

        if (usuario.isEmpty()) {
            return new ResultadoAccesos(accesosPermitidos, false, false);
        }

        // try-with-resources accepts a null resource and simply skips closing it, which lets the
        // null check below run inside the block.
        try (Connection connection = new ConectionHelper().connectionclass()) {
            if (connection == null) {
                // No connection is reported as an error, so the UI shows the no-access message and
                // the failure toast.
                return new ResultadoAccesos(accesosPermitidos, false, true);
            }

            consultarAccesosPermitidos(connection, usuario, accesosPermitidos);

            // The second query is issued only when a permitted entry needs it; otherwise the flag
            // stays false, which is harmless because no assistant card would be visible anyway.
            if (contieneAccesoQueRequiereAsistenteIA(accesosPermitidos)) {
                asistenteIAHabilitado = consultarHabilitacionAsistenteIA(connection, usuario);
            }

            return new ResultadoAccesos(accesosPermitidos, asistenteIAHabilitado, false);

        } catch (Exception e) {
            // Returns whatever was gathered before the exception. Example: codes FACTURACION and
            // ASISTENTE_IA read, then the assistant query fails; FACTURACION is shown, the
            // assistant card is hidden, and the toast appears.
            return new ResultadoAccesos(accesosPermitidos, asistenteIAHabilitado, true);
        }
    }

    /**
     * Fills the caller's set in place so that codes read before a failure remain available to the
     * caller's catch block.
     */
    private void consultarAccesosPermitidos(
            Connection connection,
            String usuario,
            Set<String> accesosPermitidos
    ) throws Exception {
        // The state comparison trims and upper-cases in SQL, so " activo " matches and a null
        // state, turned into an empty string, does not.
        final String sql =
                "SELECT codigo_acceso " +
                "FROM dbo.rol_vision_general_accesos_usuario " +
                "WHERE usuario = ? " +
                "  AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) = 'ACTIVO'";

        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // Fifteen-second limit per query so a stalled server does not keep the worker busy
            // indefinitely.
            statement.setQueryTimeout(15);
            statement.setString(1, usuario);

            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    // getString may return null; normalizarCodigo turns that into an empty string,
                    // which matches no catalogue key.
                    String codigo = normalizarCodigo(resultSet.getString("codigo_acceso"));
                    // Codes unknown to the catalogue are dropped, so the set only ever holds keys
                    // that aplicarConfiguracion can render.
                    if (catalogoAccesos.containsKey(codigo)) {
                        accesosPermitidos.add(codigo);
                    }
                }
            }
        }
    }

    /**
     * Looks each permitted code up in the catalogue and stops at the first entry marked as needing
     * the assistant.
     */
    private boolean contieneAccesoQueRequiereAsistenteIA(Set<String> accesosPermitidos) {
        for (String codigo : accesosPermitidos) {
            AccesoPanel acceso = catalogoAccesos.get(codigo);
            if (acceso != null && acceso.requiereAsistenteIA) {
                return true;
            }
        }
        return false;
    }

    /**
     * Existence check: SELECT TOP (1) 1 returns at most one row, so the result is true when at
     * least one active row exists for the user.
     */
    private boolean consultarHabilitacionAsistenteIA(Connection connection, String usuario) throws Exception {
        final String sql =
                "SELECT TOP (1) 1 " +
                "FROM asistenteia " +
                "WHERE usuario = ? " +
                "  AND UPPER(LTRIM(RTRIM(COALESCE(estado, '')))) = 'ACTIVO'";

        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setQueryTimeout(15);
            statement.setString(1, usuario);

            try (ResultSet resultSet = statement.executeQuery()) {
                return resultSet.next();
            }
        }
    }

    /**
     * Runs on the UI thread; walks the catalogue rather than the result set, so card order is
     * fixed by registration and not by query order.
     */
    private void aplicarConfiguracion(ResultadoAccesos resultado) {
        contenedorAccesos.removeAllViews();
        int cantidadVisible = 0;

        for (Map.Entry<String, AccesoPanel> entry : catalogoAccesos.entrySet()) {
            String codigo = entry.getKey();
            AccesoPanel acceso = entry.getValue();

            boolean visible = resultado.accesosPermitidos.contains(codigo);

            // Example: permitted {PEDIDOS, ASISTENTE_IA} with the assistant flag false shows only
            // the PEDIDOS card.
            if (acceso.requiereAsistenteIA) {
                visible = visible && resultado.asistenteIAHabilitado;
            }

            if (visible) {
                contenedorAccesos.addView(crearTarjeta(acceso));
                cantidadVisible++;
            }
        }

        // Shown only when no card qualified, which covers both an empty permission set and a
        // failed query.
        lblSinAccesos.setVisibility(cantidadVisible == 0 ? View.VISIBLE : View.GONE);
        // The text replaces the loading message even when the label ends up hidden, so it is
        // correct the next time it is shown.
        lblSinAccesos.setText("No hay accesos configurados para este usuario.");

        // The failure toast is in addition to any cards built from codes read before the error.
        if (resultado.errorConsulta) {
            Toast.makeText(this, "No se pudo cargar la configuracion del panel.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one card in code: a bordered container tinted with the entry colour, holding a
     * horizontal row of icon, title and description, and an arrow.
     */
    private View crearTarjeta(AccesoPanel acceso) {
        MaterialCardView card = new MaterialCardView(this);

        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and sizes go through dp so the layout scales with screen density instead of
        // using raw pixels.
        cardParams.setMargins(0, 0, 0, dp(11));
        card.setLayoutParams(cardParams);
        card.setClickable(true);
        card.setFocusable(true);
        card.setUseCompatPadding(true);
        card.setCardBackgroundColor(Color.parseColor("#F8FAFC"));
        card.setCardElevation(dp(5));
        card.setRadius(dp(19));
        card.setStrokeColor(acceso.color);
        card.setStrokeWidth(dp(1));

        LinearLayout fila = new LinearLayout(this);
        fila.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        fila.setGravity(Gravity.CENTER_VERTICAL);
        fila.setMinimumHeight(dp(92));
        fila.setOrientation(LinearLayout.HORIZONTAL);
        fila.setPadding(dp(14), dp(14), dp(14), dp(14));

        ImageView icono = new ImageView(this);
        icono.setLayoutParams(new LinearLayout.LayoutParams(dp(56), dp(56)));
        icono.setBackgroundResource(R.drawable.bg_rol_vision_icon);
        icono.setBackgroundTintList(ColorStateList.valueOf(acceso.color));
        icono.setColorFilter(Color.WHITE);
        icono.setContentDescription(acceso.titulo);
        icono.setImageResource(acceso.icono);
        icono.setPadding(dp(15), dp(15), dp(15), dp(15));
        fila.addView(icono);

        LinearLayout textos = new LinearLayout(this);
        // Zero width with weight 1 makes the text column take the space left between the fixed
        // 56dp icon and the arrow.
        LinearLayout.LayoutParams textosParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);
        textosParams.setMargins(dp(15), 0, 0, 0);
        textos.setLayoutParams(textosParams);
        textos.setOrientation(LinearLayout.VERTICAL);

        TextView titulo = new TextView(this);
        titulo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        titulo.setText(acceso.titulo);
        titulo.setTextColor(Color.parseColor("#0F172A"));
        titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titulo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textos.addView(titulo);

        TextView descripcion = new TextView(this);
        LinearLayout.LayoutParams descripcionParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        descripcionParams.setMargins(0, dp(4), 0, 0);
        descripcion.setLayoutParams(descripcionParams);
        descripcion.setText(acceso.descripcion);
        descripcion.setTextColor(Color.parseColor("#475569"));
        descripcion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Extra line spacing is passed in pixels converted from 1dp, with a multiplier of 1.
        descripcion.setLineSpacing(dp(1), 1f);
        textos.addView(descripcion);
        fila.addView(textos);

        TextView flecha = new TextView(this);
        flecha.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        flecha.setPadding(dp(8), 0, 0, 0);
        flecha.setText(">");
        flecha.setTextColor(acceso.color);
        flecha.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        flecha.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        fila.addView(flecha);

        card.addView(fila);

        // The click runs the entry's action; whether a screen actually opens depends on the guard
        // in iniciarPantalla.
        card.setOnClickListener(v -> acceso.accion.ejecutar());

        return card;
    }

    /**
     * Plain launch with no extras; all registrarActivity entries end up here.
     */
    private void abrirActivity(Class<?> activityDestino) {
        Intent proceso = new Intent(this, activityDestino);
        iniciarPantalla(proceso);
    }

    private void abrirFacturacionVisual() {
        Intent proceso = new Intent(this, T700Cliente.class);
        // The same T700Cliente screen is opened with this boolean extra set to true to select the
        // visual catalogue mode.
        proceso.putExtra("modo_catalogo_visual", true);
        iniciarPantalla(proceso);
    }

    /**
     * Passes the session branch and warehouse as string extras, substituting "0" for an empty
     * value, and a coverage period of 30 days as an int.
     */
    private void abrirReposicionComprasInteligentes() {
        Intent proceso = new Intent(this, ReposicionComprasInteligentesActivity.class);
        String sucursal = valor(ConectionHelper.lsucursal);
        String almacen = valor(ConectionHelper.lalmacen_CBMPS);

        proceso.putExtra(
                "samm_reposicion_sucursal",
                sucursal.isEmpty() ? "0" : sucursal);
        proceso.putExtra(
                "samm_reposicion_almacen",
                almacen.isEmpty() ? "0" : almacen);
        // Sent as an int extra, so the receiving screen must read it with an int getter.
        proceso.putExtra(
                "samm_reposicion_dias_cobertura",
                30);

        iniciarPantalla(proceso);
    }

    /**
     * Fixed flag set: stock-only off, every creation and update permission on, both price/stock
     * screens enabled.
     */
    private void abrirArPrecioStockCosto() {
        abrirRealidadAumentada(false, true, true, true, true, true);
    }

    private void abrirArInventario() {
        abrirRealidadAumentada(false, true, true, false, false, false);
    }

    /**
     * Same flag values as the INICIO_REALIDAD_AUMENTADA_SOLO_STOCK entry.
     */
    private void abrirArAjusteStock() {
        abrirRealidadAumentada(true, false, false, true, false, false);
    }

    /**
     * Boxed Booleans give each flag three states: true, false, or null meaning the extra is
     * omitted from the Intent.
     */
    private void abrirRealidadAumentada(
            Boolean modoSoloStock,
            Boolean puedeCrearProductos,
            Boolean puedeCrearPrecios,
            Boolean puedeActualizarStockDirecto,
            Boolean usarPantallaPrecioStock,
            Boolean usarPantallaPrecioStockCosto
    ) {
        Intent proceso = new Intent(this, InventarioVisualARActivity.class);
        agregarExtra(proceso, "samm_extra_modo_solo_stock", modoSoloStock);
        agregarExtra(proceso, "samm_extra_puede_crear_productos", puedeCrearProductos);
        agregarExtra(proceso, "samm_extra_puede_crear_precios", puedeCrearPrecios);
        agregarExtra(proceso, "samm_extra_puede_actualizar_stock_directo",
                puedeActualizarStockDirecto);
        agregarExtra(proceso, "samm_extra_usar_pantalla_precio_stock",
                usarPantallaPrecioStock);
        agregarExtra(proceso, "samm_extra_usar_pantalla_precio_stock_costo",
                usarPantallaPrecioStockCosto);
        iniciarPantalla(proceso);
    }

    /**
     * Writes a primitive boolean extra only for non-null values, so the receiver sees either the
     * key with a value or no key at all.
     */
    private void agregarExtra(Intent intent, String nombre, Boolean valor) {
        if (valor != null) {
            intent.putExtra(nombre, valor.booleanValue());
        }
    }

    private void abrirAsistenteIA() {
        Intent proceso = new Intent(this, InteligenciaNegociosActivity.class);
        iniciarPantalla(proceso);
    }

    /**
     * Access check run on the thread that handles the tap: it opens a connection, asks the server
     * for the current database name and allows the screen only when that name equals SAMM,
     * ignoring case.
     */
    private void abrirLicnissi() {
        boolean permitir = false;

        // A null connection leaves permitir false, which shows the consultants-only message rather
        // than the validation error.
        try (Connection conexion = new ConectionHelper().connectionclass()) {
            if (conexion != null) {
                try (Statement sentencia = conexion.createStatement();
                     ResultSet resultado = sentencia.executeQuery("SELECT DB_NAME()")) {
                    if (resultado.next()) {
                        String baseDatos = resultado.getString(1);
                        // Comparison is case-insensitive; any other database name, or a null one,
                        // denies access.
                        permitir = baseDatos != null && baseDatos.equalsIgnoreCase("SAMM");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while connecting or querying both shows the error text and then, because
            // permitir is false, the consultants-only message.
            permitir = false;
            Toast.makeText(this, "No se pudo validar el acceso: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        if (permitir) {
            abrirActivity(equipos_registrados.class);
        } else {
            Toast.makeText(this, "Esta funcion solo esta disponible para consultores.", Toast.LENGTH_LONG).show();
        }
    }

    private void abrirLecturaMedidores() {
        // A static flag on another class is set before launching so the opened screen can read it;
        // it is assigned even if iniciarPantalla then ignores the launch.
        lista_mis_ventas.G_MIS_VENTAS = false;
        abrirActivity(RegistroDeMedidor.class);
    }

    private void abrirPartner() {
        lista_mis_ventas.G_MIS_VENTAS = false;
        abrirActivity(SolicitudesDistribuidorActivity.class);
    }

    private void abrirPedidosFacturacion(boolean botonMisVentas) {
        // true for the two entries with the sales button, false for PEDIDOS->FACTURACION; the
        // screen opened is the same in all three cases.
        servidor.G_INICIO_BOTON_MIS_VENTAS = botonMisVentas;
        abrirActivity(new_solo_facturacion.class);
    }

    private void abrirCircuitoBasico(boolean activarCosto) {
        // Static flag read by CircuitoBasico; the two circuit entries differ only in this value.
        CircuitoBasico.G_ACTIVAR_COSTO = activarCosto;
        abrirActivity(CircuitoBasico.class);
    }

    /**
     * Every launch path ends here. The first call sets the guard and starts the activity; later
     * calls return silently until onResume clears it.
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
        // Set before shutting the executor so a callback already posted to the UI thread sees the
        // flag and skips updating views.
        activityDestruida = true;
        // shutdownNow interrupts a running load and drops any queued ones; a load already past its
        // query still posts a callback, which the flag then blocks.
        executorConfiguracion.shutdownNow();
        super.onDestroy();
    }

    /**
     * Converts density-independent units to pixels, truncating the fraction. Example: at density
     * 2.625, dp(11) is 28.875, stored as 28.
     */
    private int dp(int valor) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                valor,
                getResources().getDisplayMetrics());
    }

    /**
     * Locale.US keeps upper-casing independent of the device language, so letters such as i map
     * the same way everywhere.
     */
    private String normalizarCodigo(String texto) {
        return valor(texto).toUpperCase(Locale.US);
    }

    /**
     * Null-safe trim used for every session value and code; null becomes the empty string, which
     * callers treat as missing.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
