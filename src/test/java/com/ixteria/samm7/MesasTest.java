package com.ixteria.samm7;

import static com.ixteria.samm7.Pruebas.pulsar;
import static com.ixteria.samm7.Pruebas.titulo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.sqlserver.SqlServerStandIn;

/** Restaurant tables and accounts, from the table screens of the gastronomy profiles. */
@RunWith(RobolectricTestRunner.class)
public class MesasTest {

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO almacenes (almacen, estado, nombre_almacen, sucursal) VALUES ('1', 'ACTIVO', 'SALON', '1')");
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, estado, servicio, lote, impuesto) VALUES ('C1', 'CAFE', 'ACTIVO', 'S', '0', '10')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lista, almacen, lote, iva_incluido) VALUES ('C1', 'CAFE', 5000, '1', '1', '0', 'S')");
        Pruebas.sql("INSERT INTO listas_habilitadas (usuario, lista) VALUES ('ana', '1')");
        // the waiter is a cashier with the cash register open
        Pruebas.sql("INSERT INTO cajeros (usuario, caja, nombre_cajero, estado) VALUES ('ana', '1', 'ANA', 'ACTIVO')");
        Pruebas.sql("INSERT INTO apertura_cajas (usuario, caja, estado, rendicion) VALUES ('ana', '1', 'DISPONIBLE', 5)");
    }

    /** A table held by a waiter, with an active order of two lines (2 x 5000 and 1 x 20000) and a deleted one. */
    static void mesaOcupada(String mesa, String cliente, String mozo) throws Exception {
        Pruebas.sql("INSERT INTO pedcli_gastr_mesasoc (mesa, cantidad_personas, nombre_cliente, cliente, sucursal, fecha, hora, usuario) "
                + "VALUES (?, 1, ?, '80012345', '1', GETDATE(), GETDATE(), ?)", mesa, cliente, mozo);
        Pruebas.sql("INSERT INTO pedcli_gastr_enc (identificador, mesa, sucursal, usuario, vendedor, estado, hora) VALUES (1, ?, '1', ?, ?, 'ACTIVO', GETDATE())", mesa, mozo, mozo);
        Pruebas.sql("INSERT INTO pedcli_gastr_det (identificador, numero, codigo, descripcion, cantidad, precio, precio_final, observaciones, estado, eliminado) VALUES "
                + "(1, 1, 'C1', 'CAFE', 2, 5000, 10000, 'CORTADO', 'ACTIVO', NULL), (1, 2, 'T1', 'TORTA', 1, 20000, 20000, '', 'ACTIVO', NULL), "
                + "(1, 3, 'A1', 'AGUA', 1, 3000, 3000, '', 'ACTIVO', 'SI')");
    }

    static void esperarMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The table map of a user whose start profile is "GASTRONOMIA CONTROL DE MESAS2", loaded. */
    static PedidosG2_PRO mapa() throws Exception {
        PedidosG2_PRO pro = Pruebas.pantallaInicial("GASTRONOMIA CONTROL DE MESAS2", PedidosG2_PRO.class);
        // the title reads "ACTIVAS: 0" from the start; the page is loaded once its tables are listed
        java.lang.reflect.Field campo = PedidosG2_PRO.class.getDeclaredField("listaMesas");
        campo.setAccessible(true);
        java.util.List<?> mesas = (java.util.List<?>) campo.get(pro);
        Pruebas.esperar(() -> !mesas.isEmpty());
        esperarMs(500);
        return pro;
    }

    /** The table tapped on the drawn map; its screen opens, with its checks done. */
    static PedidosG2_NUEVO tocar(PedidosG2_PRO pro, int numero) throws Exception {
        MesaCanvasView mapa = pro.findViewById(R.id.mapaMesasPro);
        mapa.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mapa.layout(0, 0, mapa.getMeasuredWidth(), mapa.getMeasuredHeight());
        mapa.draw(new Canvas(Bitmap.createBitmap(mapa.getMeasuredWidth(), mapa.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        java.lang.reflect.Field campoMesas = MesaCanvasView.class.getDeclaredField("mesas");
        campoMesas.setAccessible(true);
        android.graphics.RectF tarjeta = ((java.util.List<PedidosG2_PRO.MesaInfo>) campoMesas.get(mapa)).get(numero - 1).rect;
        float x = tarjeta.centerX(), y = tarjeta.centerY();
        long t = SystemClock.uptimeMillis();
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        esperarMs(300);
        return abrir(pro, PedidosG2_NUEVO.class);
    }

    static Intent ultima;

    /** The screen the given one started, built, with its delayed checks run. */
    static <T extends android.app.Activity> T abrir(android.app.Activity desde, Class<T> tipo) {
        ultima = Pruebas.esperarIniciada(desde);
        assertEquals(tipo.getName(), ultima.getComponent().getClassName());
        T pantalla = Robolectric.buildActivity(tipo, ultima).setup().get();
        esperarMs(300);
        return pantalla;
    }

    @Test
    public void elMapaMuestraLasMesasOcupadasConSuTotalYElDetalleDeUna() throws Exception {
        mesaOcupada("MESA 3", "JUAN", "ana");
        PedidosG2_PRO pro = mapa();
        assertEquals("MESAS 1 - 60   |   ACTIVAS: 1   |   TOTAL: Gs. 30.000", ((TextView) pro.findViewById(R.id.lblTituloMesasPro)).getText().toString());
        PedidosG2_NUEVO cuenta = tocar(pro, 3);
        assertEquals("MESA 3", ConectionHelper.G_MESA);
        assertEquals("JUAN", ConectionHelper.G_NOMBRE_MESA);
        assertEquals(View.VISIBLE, cuenta.findViewById(R.id.btnProcPedidosG2Finalizar).getVisibility());

        cuenta.findViewById(R.id.btnProcPedidosG2Detalles).performClick();
        esperarMs(200);
        Pruebas.devolver(pro, cuenta);
        PedidosG2_Detalles detalle = abrir(pro, PedidosG2_Detalles.class);
        assertEquals("DETALLES MESA 3", ((TextView) detalle.findViewById(R.id.lblAVISOregistroPEDIDOSG3)).getText().toString());
        assertEquals(2, ((ListView) detalle.findViewById(R.id.ListaDetallesMesaPedidosG2)).getCount());
        assertEquals("30.000", ((TextView) detalle.findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL)).getText().toString());
    }

    /** The user with that start profile logged in through the welcome, printing kitchen orders over Bluetooth or not. */
    static <T extends android.app.Activity> T entrar(String perfil, Class<T> tipo, boolean comanda) throws Exception {
        Pruebas.usuario("ana", "clave1", perfil);
        Pruebas.sql("UPDATE usuarios SET imprimir_comanda_bluetooth = ?, decimal_android = '0'", comanda ? "SI" : "NO");
        return Pruebas.entrar(tipo);
    }

    @Test
    public void unPedidoEnUnaMesaLibreLaOcupaYSuComandaVaALaImpresora() throws Exception {
        java.io.ByteArrayOutputStream impreso = Pruebas.impreso(Pruebas.impresoraBluetooth());

        PedidosG2_PRO pro = entrar("GASTRONOMIA CONTROL DE MESAS2", PedidosG2_PRO.class, true);
        Pruebas.esperar(() -> ((TextView) pro.findViewById(R.id.lblTituloMesasPro)).getText().toString().contains("ACTIVAS"));
        esperarMs(500);
        PedidosG2_NUEVO cuenta = tocar(pro, 5);
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnProcPedidosG2Finalizar).getVisibility());
        cuenta.findViewById(R.id.btnProcPedidosG2Nuevo).performClick();
        esperarMs(200);
        Pruebas.devolver(pro, cuenta);
        PedidosG2A carga = abrir(pro, PedidosG2A.class);
        ListView articulos = carga.findViewById(R.id.lista_PedidosG2_Articulos);
        Pruebas.esperar(() -> articulos.getAdapter() != null && articulos.getCount() == 1);

        carga.findViewById(R.id.txt_PedidosG2_total_venta).performClick();
        Pruebas.esperar(() -> "NO HAY ARTÍCULOS EN EL PEDIDO".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        articulos.performItemClick(null, 0, 0);
        Pruebas.campos(ShadowDialog.getLatestDialog()).get(0).setText("0");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ingrese una cantidad mayor a cero", ShadowToast.getTextOfLatestToast());
        articulos.performItemClick(null, 0, 0);
        java.util.List<android.widget.EditText> campos = Pruebas.campos(ShadowDialog.getLatestDialog());
        campos.get(0).setText("2");
        campos.get(1).setText("SIN AZUCAR");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Pruebas.esperar(() -> "VER PEDIDO (1)".equals(((TextView) carga.findViewById(R.id.lblTextoTotalPedidos)).getText().toString()));

        carga.findViewById(R.id.txt_PedidosG2_total_venta).performClick();
        Pruebas.esperar(() -> ShadowDialog.getLatestDialog() != null && titulo().startsWith("MESA 5 - TOTAL"));
        pulsar(DialogInterface.BUTTON_POSITIVE);   // REGISTRAR PEDIDO
        Pruebas.esperar(carga::isFinishing);
        assertEquals(10000.0, ((Number) Pruebas.valor("SELECT d.precio_final FROM pedcli_gastr_det d JOIN pedcli_gastr_enc e ON e.identificador = d.identificador "
                + "WHERE e.mesa = 'MESA 5' AND e.estado = 'ACTIVO' AND d.cantidad = 2 AND d.observaciones = 'SIN AZUCAR'")).doubleValue(), 0.001);
        assertEquals("ana", Pruebas.valor("SELECT usuario FROM pedcli_gastr_mesasoc WHERE mesa = 'MESA 5' AND nombre_cliente LIKE 'SIN NOMBRE %'"));
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM venta_temporal_android")).longValue());
        Pruebas.esperar(() -> Pruebas.texto(impreso).contains("* SIN AZUCAR"));
        String comanda = Pruebas.texto(impreso);
        Pruebas.assertContiene("COMANDA", comanda);
        Pruebas.assertContiene("MESA 5", comanda);
        Pruebas.assertContiene("2  CAFE", comanda);
        Pruebas.assertContiene("* SIN AZUCAR", comanda);
        assertFalse(comanda.contains("5000"));
    }

    /** The detail of the occupied MESA 3, reached from the map through the table's screen. */
    static PedidosG2_Detalles detalleDeLaMesa3(PedidosG2_PRO[] mapaAbierto) throws Exception {
        mesaOcupada("MESA 3", "JUAN", "ana");
        PedidosG2_PRO pro = mapa();
        PedidosG2_NUEVO cuenta = tocar(pro, 3);
        cuenta.findViewById(R.id.btnProcPedidosG2Detalles).performClick();
        esperarMs(200);
        Pruebas.devolver(pro, cuenta);
        if (mapaAbierto != null) mapaAbierto[0] = pro;
        return abrir(pro, PedidosG2_Detalles.class);
    }

    @Test
    public void quitarUnArticuloPideElPinDeUnSupervisorActivo() throws Exception {
        Pruebas.sql("INSERT INTO gastrautdel (autorizador, nombre_autorizador, codigo_tarjeta, estado) VALUES ('sup', 'SUPERVISORA', '1234', 'ACTIVO'), ('ex', 'EX', '9999', 'INACTIVO')");
        PedidosG2_Detalles detalle = detalleDeLaMesa3(null);
        ListView lineas = detalle.findViewById(R.id.ListaDetallesMesaPedidosG2);
        int torta = ((java.util.Map<?, ?>) lineas.getItemAtPosition(0)).get("descripcion").equals("TORTA") ? 0 : 1;
        lineas.performItemClick(null, torta, torta);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog pin = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        java.util.List<android.widget.EditText> campos = Pruebas.campos(pin);
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Ingrese la clave", String.valueOf(campos.get(0).getError()));
        campos.get(0).setText("5555");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Clave incorrecta", ShadowToast.getTextOfLatestToast());
        campos.get(0).setText("9999");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Clave inactiva", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        campos.get(0).setText("1234");
        campos.get(1).setText("SE CAYO");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(pin.isShowing());
        assertEquals("sup", Pruebas.valor("SELECT eliminacion_autorizada_por FROM pedcli_gastr_det WHERE codigo = 'T1' AND eliminado = 'SI' AND motivo = 'SE CAYO' AND eliminado_por = 'ana'"));
        assertEquals(1, lineas.getCount());
        assertEquals("10.000", ((TextView) detalle.findViewById(R.id.lblAVISOregistroPEDIDOS_TOTAL)).getText().toString());

        // the last line gone, the table is free again
        lineas.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        pin = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Pruebas.campos(pin).get(0).setText("1234");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, lineas.getCount());
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedcli_gastr_mesasoc")).longValue());
    }

    @Test
    public void laLiquidacionVaAlSpoolQueElMozoElige() throws Exception {
        PedidosG2_PRO[] pro = new PedidosG2_PRO[1];
        PedidosG2_Detalles detalle = detalleDeLaMesa3(pro);
        detalle.findViewById(R.id.btnImprimirPedidosG2_Liquidacion).performClick();
        Pruebas.assertContiene("No existe ningún usuario de spool configurado", ShadowToast.getTextOfLatestToast());
        assertFalse(detalle.isFinishing());

        Pruebas.sql("INSERT INTO liquidacion_usuarios_spool (identificador, nombre_spool, usuario_spool, sucursal) VALUES (1, 'CAJA', 'caja1', '1'), (2, 'BARRA', 'barra1', '1')");
        detalle.findViewById(R.id.btnImprimirPedidosG2_Liquidacion).performClick();
        ListView spools = ShadowDialog.getLatestDialog().findViewById(R.id.listaSpoolDialog);
        assertEquals(2, spools.getCount());
        spools.performItemClick(null, 0, 0);   // ordered by name: BARRA first
        assertTrue(detalle.isFinishing());
        assertEquals("barra1", Pruebas.valor("SELECT usuario_spool FROM liquidacion_mesa_spool WHERE identificador = 1 AND mesa = 'MESA 3' AND sucursal = '1' AND estado = 'ACTIVO'"));
        Pruebas.devolver(pro[0], detalle);
        Pruebas.esperar(() -> ((TextView) pro[0].findViewById(R.id.lblTituloMesasPro)).getText().toString().contains("ACTIVAS: 1"));
    }

    @Test
    public void laCuentaSeRenombraYTomaElClienteDelDirectorioPorSuRuc() throws Exception {
        mesaOcupada("MESA 3", "JUAN", "ana");
        try (java.sql.Connection n = SqlServerStandIn.database("NISSI2")) {
            n.createStatement().execute("INSERT INTO zclidb (codigo, nombre, apellido) VALUES ('80099999', 'MARIA', 'LOPEZ')");
        }
        PedidosG2_NUEVO cuenta = tocar(mapa(), 3);
        assertEquals(View.VISIBLE, cuenta.findViewById(R.id.btnProcPedidosG2Nombre).getVisibility());
        cuenta.findViewById(R.id.btnProcPedidosG2Nombre).performClick();
        esperarMs(200);
        PedidosG2EditarNombreCuenta editor = abrir(cuenta, PedidosG2EditarNombreCuenta.class);
        android.widget.EditText nombre = editor.findViewById(R.id.txt_PedidosG2NombreCuenta);
        assertEquals("JUAN", nombre.getText().toString());
        editor.findViewById(R.id.BTN_CANCELAR_PERSONALIZAR_CUENTA_PEDIDOSG2).performClick();
        Pruebas.devolver(cuenta, editor);
        esperarMs(200);
        assertEquals("JUAN", Pruebas.valor("SELECT nombre_cliente FROM pedcli_gastr_mesasoc"));

        cuenta.findViewById(R.id.btnProcPedidosG2Nombre).performClick();
        esperarMs(200);
        PedidosG2EditarNombreCuenta otro = abrir(cuenta, PedidosG2EditarNombreCuenta.class);
        // a client saved without a surname: the lookup's failure is reported and the name still shown
        Pruebas.sql("INSERT INTO clientes (codigo, nombre, estado) VALUES ('80012345', 'JUAN PEREZ', 'ACTIVO')");
        ((TextView) otro.findViewById(R.id.txt_PedidosG2RIF_CUENTA)).setText("80012345");
        otro.findViewById(R.id.btnVerificarNombredelCliente).performClick();
        TextView factura = otro.findViewById(R.id.txt_PedidosG2RIF_NOMBRE_CUENTA);
        Pruebas.esperar(() -> "JUAN PEREZ".equals(factura.getText().toString()));
        Pruebas.assertContiene("DETALLES", ShadowToast.getTextOfLatestToast());
        ((TextView) otro.findViewById(R.id.txt_PedidosG2RIF_CUENTA)).setText("80099999");
        otro.findViewById(R.id.btnVerificarNombredelCliente).performClick();
        Pruebas.esperar(() -> "MARIA LOPEZ".equals(factura.getText().toString()));
        assertEquals("MARIA LOPEZ", Pruebas.valor("SELECT nombre FROM clientes WHERE codigo = '80099999' AND estado = 'ACTIVO'"));
        ((TextView) otro.findViewById(R.id.txt_PedidosG2NombreCuenta)).setText("mesa de maria");
        otro.findViewById(R.id.BTN_ACEPTAR_PERSONALIZAR_CUENTA_PEDIDOSG2).performClick();
        Pruebas.devolver(cuenta, otro);
        esperarMs(200);
        assertEquals("MESA DE MARIA", Pruebas.valor("SELECT nombre_cliente FROM pedcli_gastr_mesasoc WHERE cliente = '80099999' AND nombre_cliente_para_factura = 'MARIA LOPEZ'"));
    }

    @Test
    public void soloSeLiberaUnaCuentaSinPedidosActivos() throws Exception {
        mesaOcupada("MESA 3", "JUAN", "ana");
        Pruebas.sql("INSERT INTO pedcli_gastr_mesasoc (mesa, nombre_cliente, sucursal, usuario) VALUES ('MESA 4', 'SIN NOMBRE 9:5', '1', 'ana')");
        PedidosG2_PRO pro = mapa();
        PedidosG2_NUEVO ocupada = tocar(pro, 3);
        ocupada.findViewById(R.id.btnPPedidosG2LiberarCuenta).performClick();
        esperarMs(200);
        assertEquals("NO", shadowOf(ocupada).getResultIntent().getStringExtra("datos"));
        Pruebas.devolver(pro, ocupada);
        PedidosG2_NUEVO vacia = tocar(pro, 4);
        vacia.findViewById(R.id.btnPPedidosG2LiberarCuenta).performClick();
        esperarMs(200);
        assertTrue(vacia.isFinishing());
        assertEquals("MESA 3", Pruebas.valor("SELECT mesa FROM pedcli_gastr_mesasoc"));
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedcli_gastr_mesasoc")).longValue());
    }

    @Test
    public void facturarLaMesaVendeSusLineasYLaLibera() throws Exception {
        mesaOcupada("MESA 3", "JUAN", "ana");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre, estado, ruc_actual) VALUES ('80012345', 'JUAN PEREZ', 'ACTIVO', '80012345-1')");
        Pruebas.sql("INSERT INTO usuarios_parametros (usuario, facturacion_permitir_facturar_negativo) VALUES ('ana', 'S')");
        Pruebas.sql("INSERT INTO conceptos (codigo, nombre, estado, indica_venta, contabilizar, documento_electronico) VALUES ('TK', 'TICKET', 'ACTIVO', 'S', 'N', 'N')");
        Pruebas.sql("INSERT INTO Fac_datos_predef (usuario, sucursal, t800, concepto_ticket, concepto_legal) VALUES ('ana', '1', 'NO', 'TK', '')");
        PedidosG2_PRO pro = mapa();
        PedidosG2_NUEVO cuenta = tocar(pro, 3);
        cuenta.findViewById(R.id.btnProcPedidosG2Finalizar).performClick();
        esperarMs(200);
        T700Cliente venta = abrir(cuenta, T700Cliente.class);
        assertEquals("80012345", ((TextView) venta.findViewById(R.id.txtNuevoCodigoCTA)).getText().toString());
        assertEquals("JUAN PEREZ", ((TextView) venta.findViewById(R.id.lbl_T700_Nuevo_nombre_cliente)).getText().toString());
        assertEquals("CONTADO", ConectionHelper.T700_CONDICION_VENTA);
        assertTrue(ConectionHelper.G_FACTURAR_EN_NEGATIVO);

        // the sale holds the table's two active lines and their total
        venta.findViewById(R.id.btn_T700NuevaVenta).performClick();
        T700_NEW_ONLINE articulos = Pruebas.siguiente(venta, T700_NEW_ONLINE.class);
        assertEquals("30.000", ((TextView) articulos.findViewById(R.id.txt_New_T700_total_venta)).getText().toString());
        T7002_NEW_ONLINE resumen = VentasTest.resumen(articulos, R.id.btn_Mis_Ventas_Contado, T7002_NEW_ONLINE.class);
        assertEquals(2, ((ListView) resumen.findViewById(R.id.lista_detalles_venta_T7002_NEW)).getCount());
        assertEquals("30.000", ((TextView) resumen.findViewById(R.id.lbl_T7002_NEW_ImporteTotal)).getText().toString());
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("REGISTRADO");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertEquals(30000, ((Number) Pruebas.valor("SELECT importe_total FROM ventas_encabezado WHERE cliente = '80012345' AND cantidad_articulos = 2")).intValue());

        // the table's order is closed and the table free; the screens close with FACTURAR and the map reloads
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedcli_gastr_enc WHERE estado = 'ACTIVO'")).longValue());
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedcli_gastr_mesasoc")).longValue());
        Pruebas.devolver(articulos, resumen);
        Pruebas.devolver(venta, articulos);
        Pruebas.devolver(cuenta, venta);
        assertEquals("FACTURAR", shadowOf(cuenta).getResultIntent().getStringExtra("datos"));
        Pruebas.devolver(pro, cuenta);
        Pruebas.esperar(() -> ((TextView) pro.findViewById(R.id.lblTituloMesasPro)).getText().toString().contains("ACTIVAS: 0"));
    }

    /** The sale screen that the system recreates in a new process (here its own sandbox, where the statics start afresh) shows a total of 0. */
    @Test
    @Config(instrumentedPackages = "com.ixteria.samm7.procesonuevo")
    public void laVentaRecreadaEnUnProcesoNuevoMuestraTotalCero() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), T700_NEW_ONLINE.class).putExtra("sesion_id", "S1");
        T700_NEW_ONLINE articulos = Robolectric.buildActivity(T700_NEW_ONLINE.class, intent).setup(new android.os.Bundle()).get();
        assertEquals("0", ((TextView) articulos.findViewById(R.id.txt_New_T700_total_venta)).getText().toString());
    }

    @Test
    public void laCajaSeAbreYSeCierraDesdeLaMesa() throws Exception {
        Pruebas.sql("DELETE FROM apertura_cajas");
        PedidosG2_PRO pro = mapa();
        PedidosG2_NUEVO cuenta = tocar(pro, 1);
        assertEquals(View.VISIBLE, cuenta.findViewById(R.id.btnPedidosG2AperturaCaja).getVisibility());
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnPPedidosG2CierreCaja).getVisibility());
        cuenta.findViewById(R.id.btnPedidosG2AperturaCaja).performClick();
        esperarMs(200);
        Intent apertura = Pruebas.iniciada(cuenta);
        assertEquals(AperturaCaja.class.getName(), apertura.getComponent().getClassName());
        Pruebas.sql("INSERT INTO apertura_cajas (usuario, caja, estado, rendicion) VALUES ('ana', '1', 'DISPONIBLE', 6)");
        shadowOf(cuenta).receiveResult(apertura, android.app.Activity.RESULT_OK, new Intent());
        esperarMs(300);
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnPedidosG2AperturaCaja).getVisibility());
        assertEquals(View.VISIBLE, cuenta.findViewById(R.id.btnPPedidosG2CierreCaja).getVisibility());
        assertEquals(6.0, ConectionHelper.LNumeroRendicion, 0.001);
        cuenta.findViewById(R.id.btnPPedidosG2CierreCaja).performClick();
        esperarMs(200);
        assertEquals(CierreDeCajaOnLine.class.getName(), Pruebas.iniciada(cuenta).getComponent().getClassName());
    }

    @Test
    public void sinCajeroLaMesaNoOfreceCajaNiFacturacion() throws Exception {
        Pruebas.sql("DELETE FROM cajeros");
        Pruebas.sql("DELETE FROM apertura_cajas");
        mesaOcupada("MESA 3", "JUAN", "ana");
        PedidosG2_NUEVO cuenta = tocar(mapa(), 3);
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnPedidosG2AperturaCaja).getVisibility());
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnPPedidosG2CierreCaja).getVisibility());
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnProcPedidosG2Finalizar).getVisibility());
    }

    @Test
    public void elControlDeMesasTieneUnBotonPorMesaYAbreLaCargaDeUnPedido() throws Exception {
        mesaOcupada("MESA 3", "JUAN", "beto");
        SegundaPantalla inicio = Pruebas.pantallaInicial("MENU", SegundaPantalla.class);
        inicio.findViewById(R.id.btn_PedidosG2).performClick();
        PedidosG2 mesas = Pruebas.siguiente(inicio, PedidosG2.class);
        TextView titulo = mesas.findViewById(R.id.lbl_Titulo_Opcion_Decimales);
        Pruebas.esperar(() -> titulo.getText().toString().endsWith("OCUPADAS: 1"));
        assertEquals("MESA 3\nJUAN", ((TextView) mesas.findViewById(R.id.btn_PEDIDOSG2_MESA3)).getText().toString());
        assertEquals("MESA 4", ((TextView) mesas.findViewById(R.id.btn_PEDIDOSG2_MESA4)).getText().toString());
        mesas.findViewById(R.id.btn_PEDIDOSG2_MESA3).performClick();
        esperarMs(300);
        PedidosG2_NUEVO cuenta = abrir(mesas, PedidosG2_NUEVO.class);
        assertEquals(View.VISIBLE, cuenta.findViewById(R.id.btnProcPedidosG2Finalizar).getVisibility());
        cuenta.findViewById(R.id.btnProcPedidosG2Nuevo).performClick();
        esperarMs(200);
        Pruebas.devolver(mesas, cuenta);
        PedidosG2A carga = abrir(mesas, PedidosG2A.class);
        assertEquals("MESA 3 - NUEVO PEDIDO", ((TextView) carga.findViewById(R.id.lblTituloBuscadorPedidos)).getText().toString());
        assertEquals("1.0", ConectionHelper.G_IDENTIFICADOR_TEMPORAL);
    }

    @Test
    public void unaCuentaNuevaTomaLaMesaSiguienteYQuedaEnLaListaDelMozo() throws Exception {
        mesaOcupada("MESA 7", "JUAN", "ana");
        PedidosNewG2 cuentas = Pruebas.pantallaInicial("GASTRONOMIA CONTROL DE CUENTAS", PedidosNewG2.class);
        ListView lista = cuentas.findViewById(R.id.lista_mesas_mias);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 1);
        cuentas.findViewById(R.id.btn_nueva_cuenta_mesa).performClick();
        PedidosG2_NUEVO cuenta = abrir(cuentas, PedidosG2_NUEVO.class);
        assertEquals("MESA 8", ConectionHelper.G_MESA);
        assertEquals("ana", Pruebas.valor("SELECT usuario FROM pedcli_gastr_mesasoc WHERE mesa = 'MESA 8' AND nombre_cliente LIKE 'SIN NOMBRE %'"));
        cuenta.findViewById(R.id.btnProcPedidosG2Cerrar).performClick();
        Pruebas.devolver(cuentas, cuenta);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 2);
    }
}
