package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sales and invoicing: cash register, sale, void, stamp settings, offline selling. */
@RunWith(RobolectricTestRunner.class)
public class VentasTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO cajeros (caja, cajero, estado, nombre_cajero, sucursal, usuario) VALUES ('1', '1', 'ACTIVO', 'ANA CAJERA', '1', 'ana')");
    }

    /** The cash-register hub of the SOLO FACTURACION profile, once its status is loaded. */
    private new_solo_facturacion caja() throws Exception {
        new_solo_facturacion hub = Pruebas.pantallaInicial("SOLO FACTURACION", new_solo_facturacion.class);
        TextView titulo = hub.findViewById(R.id.lbl_titulo_caja_habilitada);
        Pruebas.esperar(() -> !titulo.getText().toString().startsWith("VERIFICANDO"));
        return hub;
    }

    /** An article with price and stock, the ticket concept of the user, the occasional client and an open register. */
    static void datosDeVenta() throws Exception {
        Pruebas.sql("INSERT INTO apertura_cajas (rendicion, caja, usuario, saldo_inicial, moneda, fecha_apertura, hora, estado, turno) VALUES (7, '1', 'ana', 1000, 'GS', CURRENT_DATE, CURRENT_TIMESTAMP, 'DISPONIBLE', 'DC')");
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, lote, estado, servicio, ubicacion, impuesto, unidad_medida) VALUES ('A1', 'GASEOSA', '0', 'ACTIVO', 'N', 'G1', '10', 'UNI')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lote, almacen, lista, iva_incluido) VALUES ('A1', 'GASEOSA', 11000, '0', '1', '1', 'S')");
        Pruebas.sql("INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen) VALUES ('A1', '0', 5, 'UNI', '1', '1')");
        Pruebas.sql("INSERT INTO listas_habilitadas (lista, usuario) VALUES ('1', 'ana')");
        Pruebas.sql("INSERT INTO almacenes (almacen, estado, nombre_almacen, sucursal) VALUES ('1', 'ACTIVO', 'CENTRAL', '1')");
        Pruebas.sql("INSERT INTO conceptos (codigo, nombre, estado, indica_venta, contabilizar, documento_electronico) VALUES ('TK', 'TICKET', 'ACTIVO', 'S', 'N', 'N')");
        Pruebas.sql("INSERT INTO Fac_datos_predef (usuario, sucursal, t800, concepto_ticket, concepto_legal, pre_tkt_a, pre_tkt_b) VALUES ('ana', '1', 'NO', 'TK', '', '001', '002')");
        Pruebas.sql("INSERT INTO usuarios_parametros (usuario, facturacion_permitir_facturar_negativo, facturacion_permitir_anulacion_comprobantes) VALUES ('ana', 'N', 'S')");
        Pruebas.sql("INSERT INTO clientes (identificador, codigo, nombre, estado) VALUES (1, '5000', 'CLIENTE OCASIONAL', 'ACTIVO')");
    }

    private static void pestana(new_solo_facturacion hub, int posicion) {
        ((TabLayout) hub.findViewById(R.id.tab_solo_facturacion)).getTabAt(posicion).select();
    }

    @Test
    public void abrirLaCaja() throws Exception {
        new_solo_facturacion hub = caja();
        assertEquals("CAJA 1 · CERRADA", ((TextView) hub.findViewById(R.id.lbl_titulo_caja_habilitada)).getText().toString());
        pestana(hub, 3);
        assertEquals("No existe una caja abierta para cerrar.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pestana(hub, 1);
        Intent pedido = Pruebas.iniciada(hub);
        AperturaCaja apertura = Robolectric.buildActivity(AperturaCaja.class, pedido).setup().get();
        EditText saldo = apertura.findViewById(R.id.txt_Apertura_SaldoInicial);
        saldo.setText("");
        apertura.findViewById(R.id.btn_AbrirCaja).performClick();
        Pruebas.esperarDialogo("SALDO INICIAL");
        saldo.setText("150000");
        apertura.findViewById(R.id.btn_AbrirCaja).performClick();
        Pruebas.esperar(apertura::isFinishing);
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM apertura_cajas WHERE usuario = 'ana' AND estado = 'DISPONIBLE' AND saldo_inicial = 150000")).intValue());

        shadowOf(hub).receiveResult(pedido, Activity.RESULT_OK, shadowOf(apertura).getResultIntent());
        Pruebas.esperar(() -> ((TextView) hub.findViewById(R.id.lbl_titulo_caja_habilitada)).getText().toString().equals("CAJA 1 · ABIERTA"));
    }

    /** NUEVA VENTA of Mis ventas, through the client screen with the occasional client, to the article lines. */
    private static FacturacionArticulosActivity nuevaVenta(grid_ventas ventas) {
        ventas.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        FacturacionClienteActivity cliente = Pruebas.siguiente(ventas, FacturacionClienteActivity.class);
        assertEquals("CLIENTE OCASIONAL", ((TextView) cliente.findViewById(R.id.lbl_T700_Nuevo_nombre_cliente)).getText().toString());
        cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
        FacturacionArticulosActivity articulos = Pruebas.siguiente(cliente, FacturacionArticulosActivity.class);
        android.widget.ListView lista = articulos.findViewById(R.id.lista_New_T700_Articulos);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        return articulos;
    }

    /** Taps the article of the list at the position and, when its card opens, adds the quantity. */
    static void agregar(FacturacionArticulosActivity articulos, int posicion, String cantidad) {
        ((android.widget.ListView) articulos.findViewById(R.id.lista_New_T700_Articulos)).performItemClick(null, posicion, 0);
        Intent vista = Pruebas.iniciada(articulos);
        if (vista == null) return;
        VistaImagenArticulo imagen = Robolectric.buildActivity(VistaImagenArticulo.class, vista).setup().get();
        ((EditText) imagen.findViewById(R.id.txtVistaArticuloCantidad)).setText(cantidad);
        imagen.findViewById(R.id.btnVistaArticuloAgregar).performClick();
        Pruebas.devolver(articulos, imagen);
    }

    /** FACTURAR with the lines of the screen, the condition chosen, the user's ticket concept: the billing summary of that kind. */
    static <T extends T7002_NEW_ONLINE> T resumen(Activity articulos, int botonCondicion, Class<T> tipo) {
        articulos.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        SeleccionVentaCondicion condicion = Pruebas.siguiente(articulos, SeleccionVentaCondicion.class);
        condicion.findViewById(botonCondicion).performClick();
        Pruebas.devolver(articulos, condicion);
        Pruebas.devolver(articulos, Pruebas.siguiente(articulos, T700_CONCEPTO.class));
        return Pruebas.siguiente(articulos, tipo);
    }

    @Test
    public void sinCajaAsignadaNoSeAbreNiSeVende() throws Exception {
        Pruebas.sql("DELETE FROM cajeros");
        new_solo_facturacion hub = caja();
        assertEquals("CAJA NO ASIGNADA", ((TextView) hub.findViewById(R.id.lbl_titulo_caja_habilitada)).getText().toString());
        pestana(hub, 1);
        assertEquals("El usuario no tiene una caja asignada.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pestana(hub, 2);
        assertEquals("MIS VENTAS está bloqueado porque la caja está cerrada.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertNull(Pruebas.iniciada(hub));
    }

    @Test
    public void venderAlContadoDesdeMisVentas() throws Exception {
        datosDeVenta();
        Pruebas.sql("UPDATE articulos2 SET imagen = ? WHERE codigo = 'A1'", (Object) RecursosHumanosTest.foto());
        FacturacionArticulosActivity articulos = nuevaVenta(misVentas());
        ((android.widget.ListView) articulos.findViewById(R.id.lista_New_T700_Articulos)).performItemClick(null, 0, 0);
        VistaImagenArticulo cero = Robolectric.buildActivity(VistaImagenArticulo.class, Pruebas.iniciada(articulos)).setup().get();
        // the card reads the article's 8 x 8 image on its own thread and then shows it
        android.widget.ImageView foto = cero.findViewById(R.id.imgVistaArticulo);
        Pruebas.esperar(() -> foto.getDrawable() != null);
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) foto.getDrawable()).getBitmap().getWidth());
        ((EditText) cero.findViewById(R.id.txtVistaArticuloCantidad)).setText("0");
        cero.findViewById(R.id.btnVistaArticuloAgregar).performClick();
        assertEquals("Indique una cantidad válida", String.valueOf(((EditText) cero.findViewById(R.id.txtVistaArticuloCantidad)).getError()));
        agregar(articulos, 0, "2");
        TextView total = articulos.findViewById(R.id.txt_New_T700_total_venta);
        Pruebas.esperar(() -> total.getText().toString().equals("22.000"));

        FacturacionResumenActivity resumen = resumen(articulos, R.id.btn_Mis_Ventas_Contado, FacturacionResumenActivity.class);
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.campos(Pruebas.dialogo()).get(0).setText("25000");
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("REGISTRADO");
        Pruebas.assertContiene("Vuelto: 3.000", ((TextView) Pruebas.dialogo().findViewById(android.R.id.message)).getText());
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TicketVentaActivity ticket = Pruebas.siguiente(resumen, TicketVentaActivity.class);
        assertEquals("FIN", shadowOf(resumen).getResultIntent().getStringExtra("datos"));
        // the screen separates the line's amounts as the printer does
        TextView lineas = ticket.findViewById(R.id.txtTicketVenta);
        Pruebas.esperar(() -> lineas.getText().toString().contains("TOTAL"));
        Pruebas.assertContiene("2 x 11.000  22.000", lineas.getText());

        assertEquals(22000, ((Number) Pruebas.valor("SELECT importe_total FROM ventas_encabezado WHERE concepto = 'TK' AND documento1 = '001' AND documento2 = '002' AND documento = 1 AND condicion_venta = 'CONTADO' AND rendicion = 7 AND estado = 'ACTIVO'")).intValue());
        assertEquals(2, ((Number) Pruebas.valor("SELECT cantidad FROM ventas_detalles WHERE articulo = 'A1' AND precio_unitario = 11000")).intValue());
        assertEquals(3, ((Number) Pruebas.valor("SELECT saldo FROM stock WHERE articulo = 'A1'")).intValue());
        assertEquals(22000, ((Number) Pruebas.valor("SELECT importe_recibido FROM cobranzas_enc WHERE id_venta = 1 AND rendicion = 7")).intValue());
    }

    @Test
    public void cerrarLaCajaConSuRendicion() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, condicion_venta, importe_total, rendicion, estado) VALUES (1, 'TK', 'CONTADO', 22000, 7, 'ACTIVO'), (2, 'TK', 'CREDITO', 5000, 7, 'ACTIVO'), (3, 'TK', 'CONTADO', 9000, 7, 'INACTIVO')");
        Pruebas.sql("INSERT INTO cobranzas_enc (identificador, id_venta, importe_recibido, forma_pago, rendicion, estado) VALUES (1, 1, 22000, 'EFE', 7, 'ACTIVO'), (2, NULL, 3000, 'EFE', 7, 'ACTIVO')");
        Pruebas.sql("INSERT INTO formas_de_pago (forma_pago, nombre_forma_pago, estado) VALUES ('EFE', 'EFECTIVO', 'ACTIVO')");
        new_solo_facturacion hub = caja();
        pestana(hub, 3);
        CierreDeCajaOnLine cierre = Pruebas.siguiente(hub, CierreDeCajaOnLine.class);
        TextView saldo = cierre.findViewById(R.id.lbl_CierreCaja_SaldoFinal);
        Pruebas.esperar(() -> cierre.findViewById(R.id.btnCerrarCajaT700).isEnabled());
        assertEquals("26.000", saldo.getText().toString());
        assertEquals("5.000", ((TextView) cierre.findViewById(R.id.lbl_CierreCaja_TotalCredito)).getText().toString());
        assertEquals("EFECTIVO: 25.000", ((TextView) cierre.findViewById(R.id.lblFormasPagoResumen)).getText().toString());
        ((EditText) cierre.findViewById(R.id.txtEfectivoContado)).setText("25000");
        assertEquals("Diferencia: -1.000", ((TextView) cierre.findViewById(R.id.lblDiferenciaArqueo)).getText().toString());

        cierre.findViewById(R.id.btnCerrarCajaT700).performClick();
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(cierre::isFinishing);
        assertEquals("CERRADO", Pruebas.valor("SELECT estado FROM apertura_cajas WHERE rendicion = 7"));
    }

    /** Mis ventas of the open register, once its list is loaded. */
    private grid_ventas misVentas() throws Exception {
        new_solo_facturacion hub = caja();
        pestana(hub, 2);
        grid_ventas ventas = Pruebas.siguiente(hub, grid_ventas.class);
        Pruebas.esperar(() -> ventas.findViewById(R.id.btn_buscar_mis_ventas).isEnabled() && !((TextView) ventas.findViewById(R.id.lbl_cantidad_mis_ventas)).getText().toString().isEmpty());
        return ventas;
    }

    private static void esperarLista(grid_ventas ventas, String cantidad, String total) {
        Pruebas.esperar(() -> ventas.findViewById(R.id.btn_buscar_mis_ventas).isEnabled()
                && cantidad.equals(((TextView) ventas.findViewById(R.id.lbl_cantidad_mis_ventas)).getText().toString()));
        assertEquals(total, ((TextView) ventas.findViewById(R.id.lbl_total_mis_ventas)).getText().toString());
    }

    @Test
    public void misVentasDelDiaConSuTotalYFiltros() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, cliente, nombre_cliente, condicion_venta, importe_total, fecha_venta, hora, usuario, estado) VALUES "
                + "(1, 'TK', '001', '002', 1, '5000', 'CLIENTE OCASIONAL', 'CONTADO', 22000, CURRENT_DATE, CURRENT_TIMESTAMP, 'ana', 'ACTIVO'), "
                + "(2, 'TK', '001', '002', 2, '80', 'JUAN PEREZ', 'CREDITO', 5000, CURRENT_DATE, CURRENT_TIMESTAMP, 'ana', 'ACTIVO'), "
                + "(3, 'TK', '001', '002', 3, '5000', 'CLIENTE OCASIONAL', 'CONTADO', 9000, CURRENT_DATE, CURRENT_TIMESTAMP, 'ana', 'INACTIVO'), "
                + "(4, 'TK', '001', '002', 4, '5000', 'CLIENTE OCASIONAL', 'CONTADO', 7000, DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_TIMESTAMP), 'ana', 'ACTIVO')");
        grid_ventas ventas = misVentas();
        esperarLista(ventas, "2", "27.000");

        ventas.findViewById(R.id.card_filtros_ventas).performClick();
        androidx.appcompat.app.AlertDialog filtro = Pruebas.dialogo();
        Pruebas.campos(filtro).get(0).setText("perez");
        filtro.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        esperarLista(ventas, "1", "5.000");

        ((android.widget.CompoundButton) ventas.findViewById(R.id.switch_estado_mis_ventas)).setChecked(false);
        esperarLista(ventas, "0", "0");
    }

    /** The long-press option "Anular comprobante" of the first sale of the list. */
    private static void anular(grid_ventas ventas) {
        android.widget.ListView lista = ventas.findViewById(R.id.lista_mis_ventas);
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        Pruebas.dialogo().getListView().performItemClick(null, 1, 1);
    }

    @Test
    public void anularUnaVentaDevuelveElStockYGuardaCopias() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO horas_anulacion_ventas (horas) VALUES (24)");
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, cliente, nombre_cliente, condicion_venta, importe_total, fecha_venta, hora, usuario, estado, entregado) "
                + "VALUES (1, 'TK', '001', '002', 1, '5000', 'CLIENTE OCASIONAL', 'CONTADO', 22000, CURRENT_DATE, CURRENT_TIMESTAMP, 'ana', 'ACTIVO', 'SI')");
        Pruebas.sql("INSERT INTO ventas_detalles (identificador, concepto, articulo, lote, cantidad, almacen, precio_unitario, fecha_venta) VALUES (1, 'TK', 'A1', '0', 2, '1', 11000, CURRENT_DATE)");
        Pruebas.sql("INSERT INTO cobranzas_enc (identificador, id_venta, concepto_venta, importe_recibido, estado) VALUES (1, 1, 'TK', 22000, 'ACTIVO')");
        grid_ventas ventas = misVentas();
        esperarLista(ventas, "1", "22.000");
        anular(ventas);
        Pruebas.esperarDialogo("CONFIRMAR ANULACIÓN");
        androidx.appcompat.app.AlertDialog motivo = Pruebas.dialogo();
        EditText texto = Pruebas.campos(motivo).get(0);
        texto.setText("no");
        motivo.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.assertContiene("5 a 500", texto.getError());
        texto.setText("Error en los precios");
        motivo.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("ANULACIÓN COMPLETADA");

        assertEquals("INACTIVO", Pruebas.valor("SELECT estado FROM ventas_encabezado WHERE identificador = 1"));
        assertEquals(7, ((Number) Pruebas.valor("SELECT saldo FROM stock WHERE articulo = 'A1'")).intValue());
        assertEquals(0, ((Number) Pruebas.valor("SELECT COUNT(*) FROM cobranzas_enc")).intValue());
        assertEquals(22000, ((Number) Pruebas.valor("SELECT importe_total FROM ventas_cab_anulados WHERE identificador = 1")).intValue());
        assertEquals(2, ((Number) Pruebas.valor("SELECT cantidad FROM ventas_det_anulados WHERE articulo = 'A1'")).intValue());
        esperarLista(ventas, "0", "0");
    }

    @Test
    public void sinPermisoOFueraDelLimiteDeHorasNoSeAnula() throws Exception {
        datosDeVenta();
        Pruebas.sql("UPDATE usuarios_parametros SET facturacion_permitir_anulacion_comprobantes = 'N'");
        Pruebas.sql("INSERT INTO horas_anulacion_ventas (horas) VALUES (24)");
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, nombre_cliente, importe_total, fecha_venta, hora, usuario, estado) "
                + "VALUES (1, 'TK', 'CLIENTE OCASIONAL', 22000, CURRENT_DATE, DATEADD(HOUR, -30, CURRENT_TIMESTAMP), 'ana', 'ACTIVO')");
        grid_ventas ventas = misVentas();
        esperarLista(ventas, "1", "22.000");
        anular(ventas);
        Pruebas.esperarDialogo("PERMISO DENEGADO");
        Pruebas.sql("UPDATE usuarios_parametros SET facturacion_permitir_anulacion_comprobantes = 'S'");
        anular(ventas);
        Pruebas.esperarDialogo("LÍMITE DE TIEMPO PARA ANULACIÓN");
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM ventas_encabezado WHERE identificador = 1"));
    }

    /** The invoice format of the user, with its stamp (timbrado) and validity. */
    static void formato() throws Exception {
        Pruebas.sql("INSERT INTO format_comp_venta (usuario, tipo_documento, descripcion, tipo_comp, nombre_sociedad, rif, autorizacion, valido_desde, valido_hasta, copias) "
                + "VALUES ('ana', 'FTR', 'FACTURA', 'FTR', 'EMPRESA PRUEBAS', '80000001-1', '12345678', '2025-01-01', '2025-12-31', '1')");
    }

    @Test
    public void venderACreditoDesdeElCatalogoVisualEnLaCajaAbierta() throws Exception {
        datosDeVenta();
        // this profile opens no hub: the session starts without a rendition, as a fresh process has it
        ConectionHelper.LNumeroRendicion = 0d;
        T700Cliente cliente = Pruebas.pantallaInicial("SOLO FACTURACION VISUAL", T700Cliente.class);
        cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
        T700_CATALOGO_ONLINE catalogo = Pruebas.siguiente(cliente, T700_CATALOGO_ONLINE.class);
        android.widget.GridView grilla = catalogo.findViewById(R.id.gridProductosCatalogoT700);
        Pruebas.esperar(() -> grilla.getAdapter().getCount() == 1);
        catalogo.findViewById(R.id.btnSiguienteCatalogoT700).performClick();
        assertEquals("Seleccione al menos un artículo", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        View tarjeta = grilla.getAdapter().getView(0, null, grilla).findViewById(R.id.cardProductoCatalogo);
        for (int i = 0; i < 6; i++) tarjeta.performClick();
        Pruebas.esperarDialogo("STOCK INSUFICIENTE");
        assertEquals("55.000", ((TextView) catalogo.findViewById(R.id.txtTotalCatalogoT700)).getText().toString());

        catalogo.findViewById(R.id.btnSiguienteCatalogoT700).performClick();
        SeleccionVentaCondicion condicion = Pruebas.siguiente(catalogo, SeleccionVentaCondicion.class);
        condicion.findViewById(R.id.btn_Mis_Ventas_Credito).performClick();
        Pruebas.devolver(catalogo, condicion);
        Pruebas.devolver(catalogo, Pruebas.siguiente(catalogo, T700_CONCEPTO.class));
        FacturacionResumenActivity resumen = Pruebas.siguiente(catalogo, FacturacionResumenActivity.class);
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE_CONDICION).performClick();
        T7002_NEW_FINANCIACION financiacion = Pruebas.siguiente(resumen, T7002_NEW_FINANCIACION.class);
        ((EditText) financiacion.findViewById(R.id.txt_financiacion_PLAZO)).setText("30");
        ((EditText) financiacion.findViewById(R.id.txt_financiacion_CantidadCuotas)).setText("3");
        financiacion.findViewById(R.id.btnGuardarFinanciacion).performClick();
        Pruebas.devolver(resumen, financiacion);
        Pruebas.assertContiene("3 cuota(s) cada 30 día(s)", ((TextView) resumen.findViewById(R.id.textView42_NEW)).getText());
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("REGISTRADO");

        assertEquals(55000, ((Number) Pruebas.valor("SELECT saldo FROM ventas_encabezado WHERE condicion_venta = 'CREDITO' AND cantidad_cuotas = 3 AND plazo_dias = 30")).intValue());
        assertEquals(5000, ((Number) Pruebas.valor("SELECT importe_impuesto FROM ventas_encabezado")).intValue());
        assertEquals(0, ((Number) Pruebas.valor("SELECT saldo FROM stock WHERE articulo = 'A1'")).intValue());
        assertEquals(55000, ((Number) Pruebas.valor("SELECT saldo FROM estapagos_facturas WHERE id_ventas = 1 AND cuotas = 3")).intValue());
        assertEquals(new java.math.BigDecimal("18333.34"), Pruebas.valor("SELECT importe FROM detalles_pagos_facturas WHERE numero_cuota = 3"));
        assertEquals(new java.math.BigDecimal("55000.00"), Pruebas.valor("SELECT SUM(importe) FROM detalles_pagos_facturas"));
        assertEquals(0, ((Number) Pruebas.valor("SELECT COUNT(*) FROM cobranzas_enc")).intValue());

        // the sale is on the open register, whose closing counts it
        assertEquals(7, ((Number) Pruebas.valor("SELECT rendicion FROM ventas_encabezado")).intValue());
        Pruebas.sql("UPDATE usuarios SET inicio_android = 'SOLO FACTURACION'");
        new_solo_facturacion hub = Pruebas.entrar(new_solo_facturacion.class);
        Pruebas.esperar(() -> "CAJA 1 · ABIERTA".equals(((TextView) hub.findViewById(R.id.lbl_titulo_caja_habilitada)).getText().toString()));
        pestana(hub, 3);
        CierreDeCajaOnLine cierre = Pruebas.siguiente(hub, CierreDeCajaOnLine.class);
        Pruebas.esperar(() -> cierre.findViewById(R.id.btnCerrarCajaT700).isEnabled());
        assertEquals("55.000", ((TextView) cierre.findViewById(R.id.lbl_CierreCaja_TotalCredito)).getText().toString());
    }

    private static void esperarTotal(FacturacionArticulosActivity articulos, String total) {
        TextView texto = articulos.findViewById(R.id.txt_New_T700_total_venta);
        Pruebas.esperar(() -> total.equals(texto.getText().toString()));
    }

    @Test
    public void elStockLimitaLaVentaSalvoQueSePermitaFacturarEnNegativo() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, lote, estado, servicio, impuesto, unidad_medida) VALUES ('A2', 'HIELO', '0', 'ACTIVO', 'N', '10', 'UNI')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lote, almacen, lista, iva_incluido) VALUES ('A2', 'HIELO', 5000, '0', '1', '1', 'S')");
        grid_ventas ventas = misVentas();
        FacturacionArticulosActivity articulos = nuevaVenta(ventas);
        agregar(articulos, 1, "1");
        assertEquals("No se puede agregar", String.valueOf(shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle()));
        agregar(articulos, 0, "6");
        Pruebas.esperarDialogo("STOCK INSUFICIENTE");
        agregar(articulos, 0, "5");
        esperarTotal(articulos, "55.000");

        Pruebas.sql("UPDATE usuarios_parametros SET facturacion_permitir_facturar_negativo = 'S'");
        articulos = nuevaVenta(ventas);
        agregar(articulos, 1, "2");
        esperarTotal(articulos, "10.000");
        agregar(articulos, 0, "6");
        esperarTotal(articulos, "76.000");
    }

    @Test
    public void otraListaDePreciosCambiaLosPrecios() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lote, almacen, lista, iva_incluido) VALUES ('A1', 'GASEOSA', 9000, '0', '1', '2', 'S')");
        Pruebas.sql("INSERT INTO listas (lista, nombre_lista, estado) VALUES ('1', 'MINORISTA', 'ACTIVO'), ('2', 'MAYORISTA', 'ACTIVO')");
        Pruebas.sql("INSERT INTO listas_habilitadas (lista, usuario) VALUES ('2', 'ana')");
        FacturacionArticulosActivity articulos = nuevaVenta(misVentas());
        articulos.findViewById(R.id.txtLista_New_T700).performClick();
        GridListas listas = Pruebas.siguiente(articulos, GridListas.class);
        ((android.widget.ListView) listas.findViewById(R.id.ListaT700GridListas)).performItemClick(null, 1, 1);
        Pruebas.devolver(articulos, listas);
        assertEquals("LISTA 2", ((TextView) articulos.findViewById(R.id.txtLista_New_T700)).getText().toString());
        android.widget.ListView lista = articulos.findViewById(R.id.lista_New_T700_Articulos);
        Pruebas.esperar(() -> "9.000".equals(((java.util.Map<?, ?>) lista.getItemAtPosition(0)).get("precio")));
        agregar(articulos, 0, "2");
        esperarTotal(articulos, "18.000");
    }

    @Test
    public void elResumenDescuentaCobraYNoRegistraSinCubrirElTotal() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, lote, estado, servicio, impuesto, unidad_medida) VALUES ('S1', 'ENVIO', '0', 'ACTIVO', 'S', '5', 'UNI')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lote, almacen, lista, iva_incluido) VALUES ('S1', 'ENVIO', 21000, '0', '1', '1', 'S')");
        FacturacionArticulosActivity articulos = nuevaVenta(misVentas());
        agregar(articulos, 1, "2");
        esperarTotal(articulos, "22.000");
        agregar(articulos, 0, "1");
        esperarTotal(articulos, "43.000");
        FacturacionResumenActivity resumen = resumen(articulos, R.id.btn_Mis_Ventas_Contado, FacturacionResumenActivity.class);
        TextView total = resumen.findViewById(R.id.lbl_T7002_NEW_ImporteTotal);
        assertEquals("43.000", total.getText().toString());

        resumen.findViewById(R.id.btn_DescuentoGlobalT700).performClick();
        Pruebas.campos(Pruebas.dialogo()).get(0).setText("100");
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("DESCUENTO");
        resumen.findViewById(R.id.btn_DescuentoGlobalT700).performClick();
        Pruebas.campos(Pruebas.dialogo()).get(0).setText("10");
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("38.700", total.getText().toString());

        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.campos(Pruebas.dialogo()).get(0).setText("30000");
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("IMPORTE INSUFICIENTE");
        assertEquals(0, ((Number) Pruebas.valor("SELECT COUNT(*) FROM ventas_encabezado")).intValue());

        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("REGISTRADO");
        assertEquals(38700, ((Number) Pruebas.valor("SELECT importe_total FROM ventas_encabezado")).intValue());
        // 10% of 19.800 is 1.800; 5% of 18.900 is 900
        assertEquals(2700, ((Number) Pruebas.valor("SELECT importe_impuesto FROM ventas_encabezado")).intValue());
        assertEquals(3, ((Number) Pruebas.valor("SELECT saldo FROM stock WHERE articulo = 'A1'")).intValue());
        assertEquals(0, ((Number) Pruebas.valor("SELECT COUNT(*) FROM stock WHERE articulo = 'S1'")).intValue());
    }

    @Test
    public void unPrecioSinIvaSeVendeConSuImpuesto() throws Exception {
        datosDeVenta();
        Pruebas.sql("UPDATE precios SET precio = 10000, iva_incluido = 'N' WHERE articulo = 'A1'");
        FacturacionArticulosActivity articulos = nuevaVenta(misVentas());
        agregar(articulos, 0, "2");
        esperarTotal(articulos, "22.000");
    }

    @Test
    public void otroCodigoDeClienteSeCargaAntesDeVender() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO clientes (identificador, codigo, nombre, estado, ruc_actual) VALUES (2, '80', 'JUAN PEREZ', 'ACTIVO', '80-1')");
        grid_ventas ventas = misVentas();
        ventas.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        FacturacionClienteActivity cliente = Pruebas.siguiente(ventas, FacturacionClienteActivity.class);
        ((EditText) cliente.findViewById(R.id.txtNuevoCodigoCTA)).setText("80");
        cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
        assertEquals("JUAN PEREZ", ((TextView) cliente.findViewById(R.id.lbl_T700_Nuevo_nombre_cliente)).getText().toString());
        cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
        Pruebas.siguiente(cliente, FacturacionArticulosActivity.class);
        assertEquals("80", ConectionHelper.T700_CLIENTE);
        assertEquals("JUAN PEREZ", ConectionHelper.T700_NOMBRE_CLIENTE);
        assertEquals("80-1", ConectionHelper.T700_RIF_CLIENTE);
    }

    @Test
    public void abrirLaCajaEnLineaHabilitaVentaYCierre() throws Exception {
        SegundaPantalla menu = Pruebas.pantallaInicial("VENTAS", SegundaPantalla.class);
        menu.findViewById(R.id.btn_ventas).performClick();
        ModuloVentas ventas = Pruebas.siguiente(menu, ModuloVentas.class);
        assertEquals(View.GONE, ventas.findViewById(R.id.btnT700NuevaVenta).getVisibility());
        ventas.findViewById(R.id.btnT700AperturaCaja).performClick();
        AperturaCaja apertura = Pruebas.siguiente(ventas, AperturaCaja.class);
        ((EditText) apertura.findViewById(R.id.txt_Apertura_SaldoInicial)).setText("50000");
        apertura.findViewById(R.id.btn_AbrirCaja).performClick();
        Pruebas.esperar(apertura::isFinishing);
        Pruebas.devolver(ventas, apertura);
        for (int boton : new int[]{R.id.btnT700NuevaVenta, R.id.btnT700CierreCajas}) {
            assertEquals(true, ventas.findViewById(boton).isShown() && ventas.findViewById(boton).isEnabled());
        }
    }

    @Test
    public void sinConexionLaCajaYElCatalogoUsanLaCopiaLocal() throws Exception {
        SegundaPantalla menu = Pruebas.pantallaInicial("VENTAS", SegundaPantalla.class);
        android.database.sqlite.SQLiteDatabase local = new com.ixteria.samm7.db.DbHelper(menu).getWritableDatabase();
        local.execSQL("INSERT INTO cajeros (cajero, nombre_cajero, usuario, caja, estado) VALUES ('1', 'ANA', 'ana', '3', 'ACTIVO')");
        local.execSQL("INSERT INTO articulos2 (codigo, nombre_articulo, lote, estado, servicio) VALUES ('A1', 'GASEOSA', '0', 'ACTIVO', 'N')");
        local.execSQL("INSERT INTO precios (articulo, lote, unidad, almacen, lista, tipo_precio, porcentaje, iva_incluido, precio, equipo) VALUES ('A1', '0', 'UNI', '0', '1', 'V', 0, 'S', 11000, '1')");
        local.execSQL("INSERT INTO stock (articulo, lote, unidad, sucursal, almacen, saldo) VALUES ('A1', '0', 'UNI', '1', '0', 4)");
        // the session goes on without the server; no screen of the app sets this flag, a device without network would
        ConectionHelper.OnLine = false;
        try {
            menu.findViewById(R.id.btn_ventas).performClick();
            ModuloVentas ventas = Pruebas.siguiente(menu, ModuloVentas.class);
            assertEquals(false, ventas.findViewById(R.id.btnT700NuevaVenta).isEnabled());
            ventas.findViewById(R.id.btnT700AperturaCaja).performClick();
            AperturaCaja apertura = Pruebas.siguiente(ventas, AperturaCaja.class);
            ((EditText) apertura.findViewById(R.id.txt_Apertura_SaldoInicial)).setText("50000");
            apertura.findViewById(R.id.btn_AbrirCaja).performClick();
            Pruebas.devolver(ventas, apertura);
            assertEquals(true, ventas.findViewById(R.id.btnT700NuevaVenta).isEnabled());
            try (android.database.Cursor c = local.rawQuery("SELECT caja, saldo_inicial FROM apertura_cajas WHERE usuario = 'ana' AND estado = 'DISPONIBLE'", null)) {
                c.moveToFirst();
                assertEquals("3", c.getString(0));
                assertEquals(50000, c.getInt(1));
            }

            ventas.findViewById(R.id.btnT700NuevaVenta).performClick();
            T700Cliente cliente = Pruebas.siguiente(ventas, T700Cliente.class);
            cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
            Pruebas.esperarDialogo("VERIFIQUE CLIENTE");
            ((EditText) cliente.findViewById(R.id.lbl_T700_Nuevo_nombre_cliente)).setText("JUAN PEREZ");
            cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
            T700_NEW catalogo = Pruebas.siguiente(cliente, T700_NEW.class);
            android.widget.ListView lista = catalogo.findViewById(R.id.lista_New_T700_Articulos);
            assertEquals("GASEOSA", ((java.util.Map<?, ?>) lista.getItemAtPosition(0)).get("nombre"));
            assertEquals("JUAN PEREZ", ConectionHelper.T700_NOMBRE_CLIENTE);

            ventas.findViewById(R.id.btnT700CierreCajas).performClick();
            CierreDeCaja cierre = Pruebas.siguiente(ventas, CierreDeCaja.class);
            assertEquals("50.000", ((TextView) cierre.findViewById(R.id.lbl_CierreCaja_AperturaCaja)).getText().toString());
            cierre.findViewById(R.id.btnCerrarCajaT700).performClick();
            Pruebas.dialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(true, cierre.isFinishing());
            try (android.database.Cursor c = local.rawQuery("SELECT estado FROM apertura_cajas WHERE usuario = 'ana'", null)) {
                c.moveToFirst();
                assertEquals("CERRADO", c.getString(0));
            }
        } finally {
            ConectionHelper.OnLine = true;
        }
    }

    @Test
    public void verYReimprimirUnaVentaGuardada() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, cliente, nombre_cliente, condicion_venta, importe_total, fecha_venta, hora, usuario, estado, contabilizar) "
                + "VALUES (1, 'TK', '001', '002', 5, '5000', 'CLIENTE OCASIONAL', 'CONTADO', 22000, CURRENT_DATE, CURRENT_TIMESTAMP, 'ana', 'ACTIVO', 'N')");
        Pruebas.sql("INSERT INTO ventas_detalles (identificador, numero, concepto, articulo, lote, nombre_articulo_para_impresion, cantidad, precio_unitario, precio_total, lista) VALUES (1, 1, 'TK', 'A1', '0', 'GASEOSA', 2, 11000, 22000, '1')");
        grid_ventas ventas = misVentas();
        esperarLista(ventas, "1", "22.000");
        android.widget.ListView lista = ventas.findViewById(R.id.lista_mis_ventas);
        lista.performItemClick(null, 0, 0);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        frm_visualizar_venta_det detalle = Pruebas.siguiente(ventas, frm_visualizar_venta_det.class);
        TextView total = detalle.findViewById(R.id.lbl_MIS_VENTAS2_NEW_ImporteTotal);
        Pruebas.esperar(() -> "22.000".equals(total.getText().toString()));
        Pruebas.assertContiene("TK 001-002-5", ((TextView) detalle.findViewById(R.id.textView42_NEW_mis_ventas)).getText());
        assertEquals("GASEOSA", ((java.util.Map<?, ?>) ((android.widget.ListView) detalle.findViewById(R.id.lista_detalles_venta_MIS_VENTAS2_NEW)).getItemAtPosition(0)).get("nombre"));
        detalle.findViewById(R.id.btn_RegistrarVenta_MIS_VENTAS_NEW_ONLINE).performClick();
        Intent ticket = Pruebas.esperarIniciada(detalle);
        assertEquals(TicketVentaActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("1", ticket.getStringExtra("ticket_venta.identificador"));
    }

    @Test
    public void elSegundoPuntoDeVentaListaYVendeConElCatalogo() throws Exception {
        datosDeVenta();
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, nombre_cliente, importe_total, fecha_venta, hora, usuario, estado) VALUES (1, 'TK', 'CLIENTE OCASIONAL', 22000, CURRENT_DATE, CURRENT_TIMESTAMP, 'ana', 'ACTIVO')");
        new_solo_facturacion2 hub = Pruebas.pantallaInicial("SOLO FACTURACION2", new_solo_facturacion2.class);
        TextView titulo = hub.findViewById(R.id.lbl_titulo_caja_habilitada);
        Pruebas.esperar(() -> "CAJA 1 · ABIERTA".equals(titulo.getText().toString()));
        ((TabLayout) hub.findViewById(R.id.tab_solo_facturacion)).getTabAt(2).select();
        grid_ventas2 ventas = Pruebas.siguiente(hub, grid_ventas2.class);
        TextView cantidad = ventas.findViewById(R.id.lbl_cantidad_mis_ventas);
        Pruebas.esperar(() -> "1".equals(cantidad.getText().toString()) && ventas.findViewById(R.id.btn_buscar_mis_ventas).isEnabled());
        assertEquals("22.000", ((TextView) ventas.findViewById(R.id.lbl_total_mis_ventas)).getText().toString());
        ventas.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        T700Cliente cliente = Pruebas.siguiente(ventas, T700Cliente.class);
        cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
        Pruebas.siguiente(cliente, T700_CATALOGO_ONLINE.class);
    }
}
