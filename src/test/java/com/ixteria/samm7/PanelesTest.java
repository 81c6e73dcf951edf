package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.texto;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixteria.samm7.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** The role panels and menus, and the settings kept on the device or in the company database. */
@RunWith(RobolectricTestRunner.class)
public class PanelesTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
    }

    /** Taps each control and checks the screen it opens, coming back to the panel after each one. */
    private static void abreCada(Activity panel, Object... controlYPantalla) {
        for (int i = 0; i < controlYPantalla.length; i += 2) {
            View control = controlYPantalla[i] instanceof View ? (View) controlYPantalla[i] : panel.findViewById((Integer) controlYPantalla[i]);
            control.performClick();
            Intent abierta = Pruebas.iniciada(panel);
            assertNotNull("nothing opened by control " + i / 2, abierta);
            assertEquals(((Class<?>) controlYPantalla[i + 1]).getName(), abierta.getComponent().getClassName());
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(panel);
        }
    }

    @Test
    public void elPanelGeneralAbreCadaModulo() throws Exception {
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        abreCada(panel, R.id.cardCircuitoBasicoVision, CrearProductoFotoPrecioStockCostoActivity.class,
                R.id.cardEliminarFondoVision, EliminarFondoActivity.class, R.id.cardFacturacionVision, grid_ventas.class,
                R.id.cardFacturacionVisualVision, T700Cliente.class, R.id.cardPedidosVision, ListadoPedidosActivity.class,
                R.id.cardComprasLocalesVision, ComprasLocalesActivity.class, R.id.cardHistorialComprasVision, HistorialComprasActivity.class,
                R.id.cardReposicionComprasInteligentesVision, ReposicionComprasInteligentesActivity.class,
                R.id.cardCobranzas2Vision, Cobranzas2.class, R.id.cardHistorialVentasVision, HistorialVentasActivity.class,
                R.id.cardHistorialMarcacionesVision, HistorialMarcacionesActivity.class,
                R.id.cardReporteMarcacionesPdfVision, ReporteMarcacionesPdfActivity.class,
                R.id.cardReporteUtilidadesVision, ReporteUtilidadesActivity.class,
                R.id.cardArPrecioStockCostoVision, InventarioVisualARActivity.class, R.id.cardArInventarioVision, InventarioVisualARActivity.class,
                R.id.cardArTodosLosPreciosVision, PreciosTodasListasARActivity.class, R.id.cardArAjusteStockVision, InventarioVisualARActivity.class,
                R.id.cardCodigoTransaccionVision, CodigoTransaccionActivity.class);
        assertEquals("Usuario: ana  •  Sucursal: 1  •  Almacén: 0", ((TextView) panel.findViewById(R.id.lblSesionVisionGeneral)).getText().toString());
    }

    /** The AI card shows only while the user has an ACTIVO row in asistenteia. */
    @Test
    public void laTarjetaDelAsistenteSoloConAsistenteActivo() throws Exception {
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, saldo) VALUES ('ana', 'INACTIVO', 5)");
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        View tarjeta = panel.findViewById(R.id.cardAsistenteIAVision);
        java.lang.reflect.Field consultas = RolVisionGeneralActivity.class.getDeclaredField("executorAsistenteIA");
        consultas.setAccessible(true);
        ((ExecutorService) consultas.get(panel)).submit(() -> { }).get(); // the check ran: its executor runs in order
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tarjeta.getVisibility());

        Pruebas.sql("UPDATE asistenteia SET estado = ' activo ' WHERE usuario = 'ana'");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(panel);
        Pruebas.esperar(() -> tarjeta.getVisibility() == View.VISIBLE);
        abreCada(panel, tarjeta, com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity.class);
    }

    private static List<String> tarjetas(RolVisionGeneralPersonalizadoActivity panel) {
        TextView sinAccesos = panel.findViewById(R.id.lblSinAccesosVisionPersonalizada);
        Pruebas.esperar(() -> !sinAccesos.getText().toString().startsWith("Cargando"));
        ViewGroup contenedor = panel.findViewById(R.id.contenedorAccesosVisionPersonalizada);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < contenedor.getChildCount(); i++) {
            ViewGroup fila = (ViewGroup) ((ViewGroup) contenedor.getChildAt(i)).getChildAt(0);
            titulos.add(((TextView) ((ViewGroup) fila.getChildAt(1)).getChildAt(0)).getText().toString());
        }
        return titulos;
    }

    @Test
    public void elPanelPersonalizadoMuestraSoloLasTarjetasDelUsuario() throws Exception {
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL PERSONALIZADA");
        for (String[] acceso : new String[][] {{"PEDIDOS", "ACTIVO"}, {" inicio_segunda_pantalla ", "activo"}, {"HISTORIAL_VENTAS", "INACTIVO"},
                {"ASISTENTE_IA", "ACTIVO"}, {"NO_EXISTE", "ACTIVO"}}) {
            Pruebas.sql("INSERT INTO rol_vision_general_accesos_usuario (usuario, codigo_acceso, estado) VALUES ('ana', ?, ?)", acceso[0], acceso[1]);
        }
        Pruebas.sql("INSERT INTO rol_vision_general_accesos_usuario (usuario, codigo_acceso, estado) VALUES ('luis', 'FACTURACION', 'ACTIVO')");
        RolVisionGeneralPersonalizadoActivity panel = Pruebas.entrar(RolVisionGeneralPersonalizadoActivity.class);
        assertEquals(List.of("PEDIDOS", "SEGUNDA PANTALLA"), tarjetas(panel));

        ViewGroup contenedor = panel.findViewById(R.id.contenedorAccesosVisionPersonalizada);
        abreCada(panel, contenedor.getChildAt(1), SegundaPantalla.class);
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado) VALUES ('ana', 'ACTIVO')");
        Pruebas.sql("DELETE FROM rol_vision_general_accesos_usuario WHERE codigo_acceso = 'PEDIDOS'");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(panel);
        assertEquals(List.of("ASISTENTE IA", "SEGUNDA PANTALLA"), tarjetas(panel));
        abreCada(panel, contenedor.getChildAt(0), com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity.class);
    }

    @Test
    public void sinAccesosElPanelPersonalizadoLoDice() throws Exception {
        RolVisionGeneralPersonalizadoActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL PERSONALIZADA", RolVisionGeneralPersonalizadoActivity.class);
        assertTrue(tarjetas(panel).isEmpty());
        assertEquals("No hay accesos configurados para este usuario.",
                ((TextView) panel.findViewById(R.id.lblSinAccesosVisionPersonalizada)).getText().toString());
    }

    @Test
    public void elPanelDeServicioTecnicoAbreCadaModulo() throws Exception {
        RolVisionGeneralServicioTecnicoTelefoniaActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL SERVICIO TECNICO TELEFONIA",
                RolVisionGeneralServicioTecnicoTelefoniaActivity.class);
        abreCada(panel, R.id.cardServicioTecnicoTelefoniaVision, ServicioTecnicoListadoActivity.class,
                R.id.cardCodigoTransaccionVision, CodigoTransaccionActivity.class, R.id.cardCircuitoBasicoVision, CrearProductoFotoPrecioStockCostoActivity.class,
                R.id.cardEliminarFondoVision, EliminarFondoActivity.class, R.id.cardFacturacionVision, grid_ventas.class,
                R.id.cardFacturacionVisualVision, T700Cliente.class, R.id.cardPedidosVision, ListadoPedidosActivity.class,
                R.id.cardComprasLocalesVision, ComprasLocalesActivity.class, R.id.cardHistorialComprasVision, HistorialComprasActivity.class,
                R.id.cardReposicionComprasInteligentesVision, ReposicionComprasInteligentesActivity.class,
                R.id.cardCobranzas2Vision, Cobranzas2.class, R.id.cardHistorialVentasVision, HistorialVentasActivity.class,
                R.id.cardHistorialMarcacionesVision, HistorialMarcacionesActivity.class,
                R.id.cardReporteMarcacionesPdfVision, ReporteMarcacionesPdfActivity.class,
                R.id.cardReporteUtilidadesVision, ReporteUtilidadesActivity.class,
                R.id.cardArPrecioStockCostoVision, InventarioVisualARActivity.class, R.id.cardArInventarioVision, InventarioVisualARActivity.class,
                R.id.cardArTodosLosPreciosVision, PreciosTodasListasARActivity.class, R.id.cardArAjusteStockVision, InventarioVisualARActivity.class);
    }

    @Test
    public void losPanelesDeCargasRrhhYLavaderoAbrenCadaModulo() throws Exception {
        RolCargasInicialesActivity cargas = Pruebas.pantallaInicial("ROL CARGAS INICIALES", RolCargasInicialesActivity.class);
        abreCada(cargas, R.id.cardCircuitoBasicoVision, CrearProductoFotoPrecioStockCostoActivity.class,
                R.id.cardEliminarFondoVision, EliminarFondoActivity.class, R.id.cardArPrecioStockCostoVision, InventarioVisualARActivity.class,
                R.id.cardArInventarioVision, InventarioVisualARActivity.class, R.id.cardArTodosLosPreciosVision, PreciosTodasListasARActivity.class,
                R.id.cardArAjusteStockVision, InventarioVisualARActivity.class);

        Pruebas.sql("UPDATE usuarios SET inicio_android = 'ROL CONTROL DE RRHH'");
        RolControlRRHHActivity rrhh = Pruebas.entrar(RolControlRRHHActivity.class);
        abreCada(rrhh, R.id.cardFuncionariosRRHH, com.ixteria.samm7.funcionarios.FuncionariosActivity.class,
                R.id.cardHistorialMarcacionesRRHH, HistorialMarcacionesActivity.class, R.id.cardCalculosMarcacionesRRHH, ReporteMarcacionesPdfActivity.class);

        Pruebas.sql("UPDATE usuarios SET inicio_android = 'ROL ADMINISTRADOR LAVADERO'");
        RolAdministradorLavaderoActivity lavadero = Pruebas.entrar(RolAdministradorLavaderoActivity.class);
        abreCada(lavadero, R.id.cardRecepcionVehiculosLavadero, RecepcionLavaderoActivity.class,
                R.id.cardCentroReportesLavadero, CentroReportesLavaderoActivity.class, R.id.cardFacturacionAdminLavadero, grid_ventas.class,
                R.id.cardHistorialVentasAdminLavadero, HistorialVentasActivity.class, R.id.cardCobranzasAdminLavadero, Cobranzas2.class,
                R.id.cardCierreCajaAdminLavadero, CierreDeCajaOnLine.class, R.id.cardComprasInsumosLavadero, ComprasLocalesActivity.class,
                R.id.cardHistorialComprasAdminLavadero, HistorialComprasActivity.class, R.id.cardReporteUtilidadesAdminLavadero, ReporteUtilidadesActivity.class,
                R.id.cardInventarioInsumosLavadero, InventarioVisualARActivity.class);
    }

    /** A profile the app doesn't name gets the classic menu. */
    @Test
    public void elMenuClasicoAbreCadaModuloYSusSubmenus() throws Exception {
        SegundaPantalla menu = Pruebas.pantallaInicial("VENDEDOR", SegundaPantalla.class);
        abreCada(menu, R.id.btn_OpcionesT700, OpcionesGenerales.class, R.id.btn_PedidosG2, PedidosG2.class, R.id.btn_precios, GridPrecios.class,
                R.id.btn_sincronizar, Sincronizar.class, R.id.btn_ventas, ModuloVentas.class, R.id.btn_stock, PantallaStock.class,
                R.id.btn_productos, PrincipalCircuitoBasico.class);

        menu.findViewById(R.id.btn_stock).performClick();
        PantallaStock stock = Pruebas.siguiente(menu, PantallaStock.class);
        abreCada(stock, R.id.btn_PantallaStockSaldos, Stock.class, R.id.btn_PantallaStockTransferenciasPendientes, StockRecepcionar.class,
                R.id.btn_PantallaStockTransferenciasRecibidas, StockRecepcionados.class);

        menu.findViewById(R.id.btn_productos).performClick();
        PrincipalCircuitoBasico productos = Pruebas.siguiente(menu, PrincipalCircuitoBasico.class);
        abreCada(productos, R.id.btnCIRCUITOBASICO_NUEVO, CircuitoBasico.class, R.id.btnCIRCUITOBASICO_ADM_Imagenes, ImagenesMaestroMateriales.class,
                R.id.btnCIRCUITOBASICO_NUEVO2, GridArticulos.class);
    }

    @Test
    public void elExploradorBuscaYAbreCualquierPantalla() throws Exception {
        NavegadorActivitiesActivity explorador = Pruebas.pantallaInicial("EXPLORADOR", NavegadorActivitiesActivity.class);
        TextView cantidad = explorador.findViewById(R.id.txtCantidad);
        ((EditText) explorador.findViewById(R.id.edtBuscar)).setText("no existe ninguna");
        assertEquals("0 Activities encontrados", cantidad.getText().toString());

        ((EditText) explorador.findViewById(R.id.edtBuscar)).setText("selectordecamara");
        assertEquals("1 Activity encontrado", cantidad.getText().toString());
        ListView lista = explorador.findViewById(R.id.lstActivities);
        lista.performItemClick(null, 0, 0);
        Pruebas.dialogo().getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> true);
        SelectorDeCamara camara = Pruebas.siguiente(explorador, SelectorDeCamara.class);
        camara.findViewById(R.id.btn_SeleccionarCamaraFrontal).performClick();
        assertEquals(1, ConectionHelper.G_CAMARA_ESCANER.intValue());
        assertEquals(Activity.RESULT_OK, shadowOf(camara).getResultCode());
        assertTrue(camara.isFinishing());
    }

    // ---- settings, reached from the classic menu's "Opciones"

    static OpcionesGenerales opciones() throws Exception {
        SegundaPantalla menu = Pruebas.entrar(SegundaPantalla.class);
        menu.findViewById(R.id.btn_OpcionesT700).performClick();
        return Pruebas.siguiente(menu, OpcionesGenerales.class);
    }

    static <T extends Activity> T abrir(Activity desde, int control, Class<T> tipo) {
        desde.findViewById(control).performClick();
        return Pruebas.siguiente(desde, tipo);
    }

    private static boolean marcado(Activity a, int id) {
        return ((RadioButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void laImpresoraDelUsuarioSeEligeYQuedaGuardada() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        Pruebas.sql("UPDATE usuarios SET impresora_android = '58'");
        OpcionesGenerales opciones = opciones();
        OpcionesImpresion impresion = abrir(opciones, R.id.btnOpcionImpresion, OpcionesImpresion.class);
        assertTrue(marcado(impresion, R.id.radio58mm));

        impresion.findViewById(R.id.radio80mm).performClick();
        impresion.findViewById(R.id.btn_guardarOPt700).performClick();
        assertTrue(impresion.isFinishing());
        assertEquals("80", ConectionHelper.limpresora_ticket);
        OpcionesImpresion otraVez = abrir(opciones, R.id.btnOpcionImpresion, OpcionesImpresion.class);
        assertTrue(marcado(otraVez, R.id.radio80mm));
        assertFalse(marcado(otraVez, R.id.radio58mm));

        // the test button prints on the chosen printer: a paired Bluetooth one at 80 mm's 48 columns, then the Sunmi
        otraVez.findViewById(R.id.btn_probarOPt700).performClick();
        assertEquals("Active Bluetooth y empareje la impresora.", ShadowToast.getTextOfLatestToast());
        ByteArrayOutputStream prueba = Pruebas.impreso(Pruebas.impresoraBluetooth());
        otraVez.findViewById(R.id.btn_probarOPt700).performClick();
        Pruebas.elegir("TERMICA - 00:11:22:33:44:55");
        Pruebas.esperar(() -> texto(prueba).contains("Impresora:" + " ".repeat(36) + "80"));
        Pruebas.assertContiene("PRUEBA DE IMPRESION", texto(prueba));
        otraVez.findViewById(R.id.radioSunmiV2).performClick();
        otraVez.findViewById(R.id.btn_guardarOPt700).performClick();
        int antes = Pruebas.sunmi().length;
        abrir(opciones, R.id.btnOpcionImpresion, OpcionesImpresion.class).findViewById(R.id.btn_probarOPt700).performClick();
        Pruebas.assertContiene("PRUEBA DE IMPRESION", CobranzasTest.sunmiDesde(antes));
    }

    @Test
    public void losDecimalesSeEligenYQuedanGuardados() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        Pruebas.sql("UPDATE usuarios SET decimal_android = '0'");
        OpcionesGenerales opciones = opciones();
        OpcionesDecimales decimales = abrir(opciones, R.id.btnOpcionesDecimales, OpcionesDecimales.class);
        assertTrue(marcado(decimales, R.id.RadioDecimalCERO));

        decimales.findViewById(R.id.RadioDecimalTWO).performClick();
        decimales.findViewById(R.id.btnOpcionesDecimalesGuardar).performClick();
        assertEquals("2", servidor.G_DECIMALES);
        new DbHelper(RuntimeEnvironment.getApplication()).LeerDatosDecimales();
        assertEquals("2", servidor.G_DECIMALES);
    }

    @Test
    public void elLogoEnLasImpresionesSeApagaYQuedaGuardado() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        Pruebas.sql("UPDATE usuarios SET imprimir_logo_android = 'SI'");
        OpcionesGenerales opciones = opciones();
        LogoEnImpresiones logo = abrir(opciones, R.id.btnOpcionesImprimirLOGOTIPO, LogoEnImpresiones.class);
        assertTrue(marcado(logo, R.id.RadioImprimirLogoACTIVAR));

        logo.findViewById(R.id.RadioImprimirLogoDESACTIVAR).performClick();
        logo.findViewById(R.id.btnImprimirLogotipoGuardar).performClick();
        new DbHelper(RuntimeEnvironment.getApplication()).LeerDatosLogotipo();
        assertEquals("NO", servidor.G_IMPRIMIR_LOGOTIPO);
        assertTrue(marcado(abrir(opciones, R.id.btnOpcionesImprimirLOGOTIPO, LogoEnImpresiones.class), R.id.RadioImprimirLogoDESACTIVAR));
    }

    @Test
    public void elTimbradoYLosPrefijosDeFacturaSeEditan() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        Pruebas.sql("INSERT INTO format_comp_venta (usuario, tipo_documento, nombre_sociedad, autorizacion, valido_desde, valido_hasta, copias) "
                + "VALUES ('ana', 'FTR', 'EMPRESA PRUEBAS SA', '11111111', '2025-01-01', '2025-12-31', '1')");
        Pruebas.sql("INSERT INTO Fac_datos_predef (usuario, t800, pre_ftr_a, pre_ftr_b) VALUES ('ana', 'NO', '001', '001')");
        TimbradoFacturacion timbrado = abrir(opciones(), R.id.btnOpcionesTimbrado, TimbradoFacturacion.class);
        assertEquals("EMPRESA PRUEBAS SA", texto(timbrado, R.id.txt_NombreEmpresa_COMPROBANTE_VENTA));
        assertEquals("31/12/2025", texto(timbrado, R.id.txt_valido_hasta_COMPROBANTE_VENTA));
        assertEquals("001", texto(timbrado, R.id.txt_prefijo1_COMPROBANTE_VENTA));

        ((EditText) timbrado.findViewById(R.id.txt_timbrado_COMPROBANTE_VENTA)).setText("22222222");
        ((EditText) timbrado.findViewById(R.id.txt_valido_hasta_COMPROBANTE_VENTA)).setText("30/06/2026");
        ((EditText) timbrado.findViewById(R.id.txt_prefijo2_COMPROBANTE_VENTA)).setText("003");
        assertTrue(timbrado.findViewById(R.id.btn_GuardarParametrosTIMBRADO).isEnabled());
        timbrado.findViewById(R.id.btn_GuardarParametrosTIMBRADO).performClick();
        assertTrue(timbrado.isFinishing());
        assertEquals("22222222", Pruebas.valor("SELECT autorizacion FROM format_comp_venta WHERE usuario = 'ana'"));
        assertEquals(java.sql.Timestamp.valueOf("2026-06-30 00:00:00"), Pruebas.valor("SELECT valido_hasta FROM format_comp_venta WHERE usuario = 'ana'"));
        assertEquals("003", Pruebas.valor("SELECT pre_ftr_b FROM Fac_datos_predef WHERE usuario = 'ana'"));
    }

    @Test
    public void sinFormatoDeFacturaLoAvisaYUnVendedorNoGuarda() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        Pruebas.sql("UPDATE usuarios SET tipo_user = 'VENDEDOR'");
        TimbradoFacturacion timbrado = abrir(opciones(), R.id.btnOpcionesTimbrado, TimbradoFacturacion.class);
        assertEquals("FORMATO NO ASIGNADO", shadowOf(Pruebas.dialogo()).getTitle().toString());
        assertFalse(timbrado.findViewById(R.id.btn_GuardarParametrosTIMBRADO).isEnabled());
    }

    /** The settings grid (ui/slideshow) shown in the options menu opens each settings screen. */
    @Test
    public void laGrillaDeOpcionesAbreCadaAjusteYGuardaLasEtiquetas() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        OpcionesGenerales opciones = opciones();
        abreCada(opciones, R.id.btn_Perfil_Opciones_Impresoras, OpcionesImpresion.class, R.id.btn_Perfil_Opciones_Decimales, OpcionesGenerales.class,
                R.id.btn_Perfil_Opciones_Logotipo, LogoEnImpresiones.class, R.id.btn_Perfil_Opciones_Timbrado, TimbradoFacturacion.class,
                R.id.btn_Perfil_Opciones_Ubicaciones, MapaGPS.class);

        OpcionesEtiquetas etiquetas = abrir(opciones, R.id.btn_Perfil_Opciones_Etiquetas, OpcionesEtiquetas.class);
        assertTrue(marcado(etiquetas, R.id.radioButton));
        etiquetas.findViewById(R.id.radioButton2).performClick();
        etiquetas.findViewById(R.id.btn_OpcionesEtiquetasGuardar).performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(OpcionesEtiquetas.PREFERENCIAS, Context.MODE_PRIVATE)
                .getBoolean(OpcionesEtiquetas.CLAVE_CON_PRECIO, true));
    }

    @Test
    public void elMapaMuestraLosIniciosDeSesionYAbreSuUbicacion() throws Exception {
        Pruebas.usuario("ana", "clave1", "VENDEDOR");
        Pruebas.sql("INSERT INTO InicioSesion (usuario, hora, dispositivo, modelo, ubicacion1, ubicacion2) VALUES ('ana', '2024-01-01 08:00', 'OTRO', 'X', '', '')");
        ConectionHelper.Llatitud = "-25.2800";
        ConectionHelper.Llongitud = "-57.6300";
        MapaGPS mapa = abrir(opciones(), R.id.btn_Perfil_Opciones_Ubicaciones, MapaGPS.class);
        ListView lista = mapa.findViewById(R.id.lista_inicios_de_sesiones);
        Pruebas.esperar(() -> lista.getAdapter() != null);
        assertEquals(2, lista.getAdapter().getCount());

        lista.performItemClick(null, 1, 1);
        assertTrue(ShadowToast.showedToast("Este inicio de sesión no tiene ubicación."));
        lista.performItemClick(null, 0, 0);
        Intent mapaExterno = shadowOf(mapa).getNextStartedActivity();
        assertEquals("geo:-25.2800,-57.6300?q=-25.2800,-57.6300", mapaExterno.getDataString());
    }

    /** The first-run wizard's screen, opened from the explorer: the start screen chosen is kept on the device. */
    @Test
    public void elAsistenteGuardaLaPantallaDeInicioElegida() throws Exception {
        NavegadorActivitiesActivity explorador = Pruebas.pantallaInicial("EXPLORADOR", NavegadorActivitiesActivity.class);
        ((EditText) explorador.findViewById(R.id.edtBuscar)).setText("AsistenteConf0");
        ((ListView) explorador.findViewById(R.id.lstActivities)).performItemClick(null, 0, 0);
        Pruebas.dialogo().getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> true);
        AsistenteConf0 asistente = Pruebas.siguiente(explorador, AsistenteConf0.class);
        assertEquals("EXPLORADOR", String.valueOf(((Spinner) asistente.findViewById(R.id.spinner)).getSelectedItem()));

        ((Spinner) asistente.findViewById(R.id.spinner)).setSelection(1);
        asistente.findViewById(R.id.btnSiguiente).performClick();
        assertEquals("ROL VISION GENERAL PERSONALIZADA", shadowOf(asistente).getResultIntent().getStringExtra("datos"));
        new DbHelper(RuntimeEnvironment.getApplication()).LeerPerfilLocal();
        assertEquals("ROL VISION GENERAL PERSONALIZADA", servidor.G_INICIO);
    }

}
