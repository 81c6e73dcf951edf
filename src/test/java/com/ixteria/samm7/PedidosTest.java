package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.elegir;
import static com.ixteria.samm7.Pruebas.pulsar;
import static com.ixteria.samm7.Pruebas.titulo;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import stubs.sqlserver.SqlServerStandIn;

/** Customer orders, from the start through the order screens to the rows they leave. */
@RunWith(RobolectricTestRunner.class)
public class PedidosTest {

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO almacenes (almacen, estado, nombre_almacen, sucursal) VALUES ('1', 'ACTIVO', 'CENTRAL', '1')");
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, codigo_barra, estado, servicio, impuesto, ubicacion) "
                + "VALUES ('A1', 'ARROZ 1KG', '7840001', 'ACTIVO', 'N', '10', 'P1')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lista, almacen, iva_incluido) VALUES ('A1', 'ARROZ 1KG', 8000, '1', '1', 'S')");
        Pruebas.sql("INSERT INTO stock (articulo, sucursal, almacen, lote, saldo) VALUES ('A1', '1', '1', '0', 10)");
    }

    /** The listing of a user whose start profile is "SOLO PEDIDOS" (no welcome on this path). */
    private static ListadoPedidosActivity listado() throws Exception {
        Pruebas.usuario("ana", "clave1", "SOLO PEDIDOS");
        MainActivity main = Pruebas.ingresar("ana", "clave1");
        ListadoPedidosActivity listado = Pruebas.siguiente(main, ListadoPedidosActivity.class);
        Pruebas.esperar(() -> listado.findViewById(R.id.progressListadoPedidos).getVisibility() == View.GONE);
        return listado;
    }

    @Test
    public void unPedidoNuevoConClienteDelDirectorioSeGeneraConSusLineasYReservas() throws Exception {
        try (java.sql.Connection n = SqlServerStandIn.database("NISSI2")) {
            n.createStatement().execute("INSERT INTO zclidb (codigo, nombre, apellido) VALUES ('80012345', 'LUCIA', 'BENITEZ')");
        }
        Pruebas.sql("INSERT INTO dppedcl (usuario, estado, verificar_stock, generar_reservas, horas_reserva) VALUES ('ana', 'ACTIVO', 'SI', 'SI', 24)");
        ListadoPedidosActivity listado = listado();
        listado.findViewById(R.id.btnListadoPedidosNuevo).performClick();
        T700ClientePedidos cliente = Pruebas.siguiente(listado, T700ClientePedidos.class);
        EditText codigo = cliente.findViewById(R.id.txtNuevoCodigoCTA);
        codigo.setText("80012345");
        cliente.verificar_Nuevocliente(null);
        assertEquals("LUCIA BENITEZ", ((TextView) cliente.findViewById(R.id.lbl_T700_Nuevo_nombre_cliente)).getText().toString());
        cliente.findViewById(R.id.btn_T700NuevaPedido).performClick();
        assertEquals("LUCIA BENITEZ", Pruebas.valor("SELECT nombre FROM clientes WHERE codigo = '80012345'"));

        PedidosT700Nuevo carga = Pruebas.siguiente(cliente, PedidosT700Nuevo.class);
        ListView articulos = carga.findViewById(R.id.listaPedidoArticulos);
        Pruebas.esperar(() -> articulos.getAdapter() != null && articulos.getAdapter().getCount() == 1);
        articulos.performItemClick(null, 0, 0);
        Intent aVista = Pruebas.iniciada(carga);
        PedidosVistaArticulo vista = Robolectric.buildActivity(PedidosVistaArticulo.class, aVista).setup().get();
        vista.findViewById(R.id.btnVistaArticuloAgregar).performClick();
        Pruebas.devolver(carga, vista);
        android.app.AlertDialog cantidad = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        Pruebas.campos(cantidad).get(0).setText("3");
        cantidad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("24,000", ((TextView) carga.findViewById(R.id.txtPedidoTotal)).getText().toString());

        ConectionHelper.Llatitud = "-25.3";
        ConectionHelper.Llongitud = "-57.6";
        carga.findViewById(R.id.btnPedidoSiguiente).performClick();
        PedidosResumenT700Nuevo resumen = Pruebas.siguiente(carga, PedidosResumenT700Nuevo.class);
        Pruebas.esperar(() -> ((ListView) resumen.findViewById(R.id.lista_detalles_pedido_resumen)).getCount() == 1);
        resumen.findViewById(R.id.btn_GenerarPedidoResumen).performClick();
        Pruebas.esperar(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        assertEquals("LUCIA BENITEZ", Pruebas.valor("SELECT nombre_cliente FROM pedidoscli_enc WHERE identificador = 1 AND estado = 'GENERADO' AND creado_por = 'ana' AND ubicacion1 = '-25.3'"));
        assertEquals(24000.0, ((Number) Pruebas.valor("SELECT importe_pedido FROM pedidoscli_enc")).doubleValue(), 0.001);
        assertEquals(3.0, ((Number) Pruebas.valor("SELECT cantidad FROM pedidoscli_det WHERE identificador = 1 AND articulo = 'A1' AND posicion = 1")).doubleValue(), 0.001);
        assertEquals(3.0, ((Number) Pruebas.valor("SELECT cantidad FROM pedidoscli_reservas WHERE identificador_pedido = 1 AND estado = 'ACTIVO' AND fecha_vencimiento > GETDATE()")).doubleValue(), 0.001);
    }


    @Test
    public void elListadoMuestraLosPedidosDelDiaDelUsuarioConSuPreparacion() throws Exception {
        pedido(1, "ana", 0, "GENERADO");
        pedido(2, "ana", 1, "GENERADO");
        pedido(3, "otro", 0, "GENERADO");
        Pruebas.sql("UPDATE pedidoscli_enc SET estado_preparacion = '1', nombre_preparador = 'PEDRO' WHERE identificador = 1");
        ListadoPedidosActivity listado = listado();
        ListView lista = listado.findViewById(R.id.listaPedidosExclusiva);
        assertEquals(1, lista.getCount());
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals("101", ((TextView) fila.findViewById(R.id.lblItemPedidoNumero)).getText().toString());
        assertEquals("INICIO DE PREPARACIÓN", ((TextView) fila.findViewById(R.id.lblItemPedidoPreparacion)).getText().toString());
        assertEquals("PEDRO", ((TextView) fila.findViewById(R.id.lblItemPedidoPreparador)).getText().toString());
        assertEquals("1 pedido", ((TextView) listado.findViewById(R.id.lblListadoPedidosCantidad)).getText().toString());

        // the day before, picked in the date dialog
        listado.findViewById(R.id.txtListadoPedidosFecha).performClick();
        Pruebas.elegirFecha(java.time.LocalDate.now().minusDays(1));
        Pruebas.esperar(() -> lista.getCount() == 1 && "102".equals(((TextView) lista.getAdapter().getView(0, null, lista)
                .findViewById(R.id.lblItemPedidoNumero)).getText().toString()));
    }

    @Test
    public void unPedidoSeAbrePorSuCodigoDeBarrasYUnaLecturaCanceladaNoAbreNada() throws Exception {
        pedido(7, "ana", 0, "GENERADO");
        ListadoPedidosActivity listado = listado();
        listado.findViewById(R.id.fabListadoPedidosQr).performClick();
        Intent escaner = Pruebas.iniciada(listado);
        shadowOf(listado).receiveResult(escaner, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("LECTURA CANCELADA", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pruebas.iniciada(listado));

        listado.findViewById(R.id.fabListadoPedidosQr).performClick();
        escaner = Pruebas.iniciada(listado);
        shadowOf(listado).receiveResult(escaner, android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "7").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        frm_visualizar_mped_det detalle = Pruebas.siguiente(listado, frm_visualizar_mped_det.class);
        Pruebas.esperar(() -> detalle.findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE).isEnabled());
        assertEquals("PEDIDO Nº 107", String.valueOf(((com.google.android.material.appbar.MaterialToolbar) detalle.findViewById(R.id.toolbarMPEDResumen)).getTitle()));
        assertEquals(1, ((ListView) detalle.findViewById(R.id.lista_detalles_venta_MPED2_NEW)).getCount());
    }

    @Test
    public void eliminarPideElPermisoYNoBorraLoFacturado() throws Exception {
        pedido(1, "ana", 0, "GENERADO");
        pedido(2, "ana", 0, "FACTURADO");
        Pruebas.sql("INSERT INTO dppedcl (usuario, estado, permitir_eliminar_pedido) VALUES ('ana', 'ACTIVO', 'SI')");
        ListadoPedidosActivity listado = listado();
        ListView lista = listado.findViewById(R.id.listaPedidosExclusiva);
        lista.performItemClick(null, 0, 0);   // the newest first: order 2, billed
        elegir("ELIMINAR PEDIDO");
        assertEquals("PEDIDO YA FACTURADO", titulo());
        lista.performItemClick(null, 1, 1);
        elegir("ELIMINAR PEDIDO");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Pruebas.esperar(() -> lista.getCount() == 1);
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_det WHERE identificador = 1")).longValue());
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_enc")).longValue());

        // without the permission the option is not offered
        Pruebas.sql("UPDATE dppedcl SET permitir_eliminar_pedido = 'NO'");
        listado = Pruebas.siguiente(Pruebas.ingresar("ana", "clave1"), ListadoPedidosActivity.class);
        ListadoPedidosActivity sinPermiso = listado;
        Pruebas.esperar(() -> ((ListView) sinPermiso.findViewById(R.id.listaPedidosExclusiva)).getCount() == 1);
        ((ListView) sinPermiso.findViewById(R.id.listaPedidosExclusiva)).performItemClick(null, 0, 0);
        ListView opciones = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, opciones.getAdapter().getCount());
        assertEquals("ABRIR PEDIDO", opciones.getAdapter().getItem(0));
    }

    @Test
    public void unPedidoAbiertoSeFacturaYQuedaFacturadoConSusReservas() throws Exception {
        pedido(5, "ana", 0, "GENERADO");
        Pruebas.sql("INSERT INTO pedidoscli_reservas (identificador_pedido, articulo, cantidad, sucursal, almacen, vendedor, estado, fecha_reserva, fecha_vencimiento) "
                + "VALUES (5, 'A1', 2, '1', '1', 'ana', 'ACTIVO', GETDATE(), DATEADD(DAY, 1, GETDATE()))");
        Pruebas.sql("INSERT INTO Fac_datos_predef (usuario, sucursal, T800, concepto_ticket, concepto_legal, pre_tkt_a, pre_tkt_b) VALUES ('ana', '1', 'NO', 'TK', '', '001', '001')");
        Pruebas.sql("INSERT INTO conceptos (codigo, contabilizar, documento_electronico) VALUES ('TK', 'N', 'N')");
        ListadoPedidosActivity listado = listado();
        ((ListView) listado.findViewById(R.id.listaPedidosExclusiva)).performItemClick(null, 0, 0);
        elegir("ABRIR PEDIDO");
        Intent aDetalle = Pruebas.iniciada(listado);
        frm_visualizar_mped_det detalle = Robolectric.buildActivity(frm_visualizar_mped_det.class, aDetalle).setup().get();
        Pruebas.esperar(() -> detalle.findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE).isEnabled());

        // leaving the sale without registering it keeps the order as it was
        detalle.findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE).performClick();
        Intent aConcepto = Pruebas.esperarIniciada(detalle);
        T700_CONCEPTO concepto = Robolectric.buildActivity(T700_CONCEPTO.class, aConcepto).setup().get();
        Pruebas.devolver(detalle, concepto);
        Intent aVenta = Pruebas.iniciada(detalle);
        T7002_NEW_ONLINE venta = Robolectric.buildActivity(T7002_NEW_ONLINE.class, aVenta).setup().get();
        assertEquals(1, ((ListView) venta.findViewById(R.id.lista_detalles_venta_T7002_NEW)).getCount());
        venta.findViewById(R.id.btn_RegistrarT7002_NEW_SALIR).performClick();
        Pruebas.devolver(detalle, venta);
        Pruebas.esperar(() -> detalle.findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE).isEnabled());
        assertEquals("GENERADO", Pruebas.valor("SELECT estado FROM pedidoscli_enc WHERE identificador = 5"));

        detalle.findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE).performClick();
        aConcepto = Pruebas.esperarIniciada(detalle);
        concepto = Robolectric.buildActivity(T700_CONCEPTO.class, aConcepto).setup().get();
        Pruebas.devolver(detalle, concepto);
        aVenta = Pruebas.iniciada(detalle);
        venta = Robolectric.buildActivity(T7002_NEW_ONLINE.class, aVenta).setup().get();
        venta.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Pruebas.esperar(() -> "REGISTRADO".equals(titulo()));
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Pruebas.devolver(detalle, venta);
        Pruebas.esperar(detalle::isFinishing);
        assertEquals("FIN", shadowOf(detalle).getResultIntent().getStringExtra("datos"));
        assertEquals("FACTURADO", Pruebas.valor("SELECT estado FROM pedidoscli_enc WHERE identificador = 5"));
        assertEquals("FACTURADO", Pruebas.valor("SELECT estado FROM pedidoscli_reservas WHERE identificador_pedido = 5"));
        assertEquals(10000.0, ((Number) Pruebas.valor("SELECT importe_total FROM ventas_encabezado WHERE id_pedido = 5")).doubleValue(), 0.001);
    }

    /** The user walks from the listing to the article screen of a new order for client 900. */
    private static PedidosT700Nuevo cargaDePedido() throws Exception {
        Pruebas.sql("INSERT INTO clientes (codigo, nombre, estado, ruc_actual, telefono1, direccion, e_mail) "
                + "VALUES ('900', 'COMERCIAL SUR', 'ACTIVO', '900-1', '0981', 'AV 1', 'sur@correo.py')");
        ListadoPedidosActivity listado = listado();
        listado.findViewById(R.id.btnListadoPedidosNuevo).performClick();
        T700ClientePedidos cliente = Pruebas.siguiente(listado, T700ClientePedidos.class);
        ((EditText) cliente.findViewById(R.id.txtNuevoCodigoCTA)).setText("900");
        cliente.findViewById(R.id.btn_AceptarNuevoCliente).performClick();
        cliente.findViewById(R.id.btn_T700NuevaPedido).performClick();
        PedidosT700Nuevo carga = Pruebas.siguiente(cliente, PedidosT700Nuevo.class);
        ListView articulos = carga.findViewById(R.id.listaPedidoArticulos);
        Pruebas.esperar(() -> articulos.getAdapter() != null && articulos.getAdapter().getCount() > 0);
        return carga;
    }

    /** The article at that position picked, confirmed on its view and, when asked, given that quantity. */
    private static void agregar(PedidosT700Nuevo carga, int posicion, String cantidad) {
        ListView articulos = carga.findViewById(R.id.listaPedidoArticulos);
        Pruebas.esperar(() -> articulos.getAdapter() != null && articulos.getAdapter().getCount() > posicion);
        articulos.performItemClick(null, posicion, posicion);
        Intent aVista = Pruebas.iniciada(carga);
        PedidosVistaArticulo vista = Robolectric.buildActivity(PedidosVistaArticulo.class, aVista).setup().get();
        vista.findViewById(R.id.btnVistaArticuloAgregar).performClick();
        Pruebas.devolver(carga, vista);
        if (cantidad != null) {
            Pruebas.campos(ShadowDialog.getLatestDialog()).get(0).setText(cantidad);
            pulsar(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void unClienteSinCodigoNoAvanzaYUnoDesconocidoSeOfreceComoNuevo() throws Exception {
        ListadoPedidosActivity listado = listado();
        listado.findViewById(R.id.btnListadoPedidosNuevo).performClick();
        T700ClientePedidos cliente = Pruebas.siguiente(listado, T700ClientePedidos.class);
        EditText codigo = cliente.findViewById(R.id.txtNuevoCodigoCTA);
        codigo.setText("777");
        cliente.findViewById(R.id.btn_AceptarNuevoCliente).performClick();
        assertEquals("CLIENTE NUEVO", titulo());
        codigo.setText("");
        cliente.findViewById(R.id.btn_T700NuevaPedido).performClick();
        assertEquals("VERIFIQUE CLIENTE", titulo());
        assertEquals(null, Pruebas.iniciada(cliente));
        assertTrue(cliente.findViewById(R.id.btn_T700NuevaPedido).isEnabled());
    }

    @Test
    public void laLupaDelCodigoAbreLaListaDeClientesYElElegidoLlenaElCliente() throws Exception {
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado, direccion) VALUES ('900', 'COMERCIAL SUR', 'ACTIVO', 'AV 1')");
        ListadoPedidosActivity listado = listado();
        listado.findViewById(R.id.btnListadoPedidosNuevo).performClick();
        T700ClientePedidos cliente = Pruebas.siguiente(listado, T700ClientePedidos.class);
        View lupa = cliente.findViewById(R.id.txt_NuevoClienteT700_Codigo).findViewById(com.google.android.material.R.id.text_input_end_icon);
        assertTrue(lupa.isShown());
        lupa.performClick();
        T700_GridClientes grilla = Pruebas.siguiente(cliente, T700_GridClientes.class);
        ListView clientes = grilla.findViewById(R.id.ListaT700GridClientes);
        Pruebas.esperar(() -> clientes.getAdapter() != null && clientes.getCount() == 1);
        clientes.performItemClick(clientes.getAdapter().getView(0, null, clientes), 0, 0);
        grilla.findViewById(R.id.btn_grid_clientes_seleccionar_ahora).performClick();
        Pruebas.devolver(cliente, grilla);
        assertEquals("900", Pruebas.texto(cliente, R.id.txtNuevoCodigoCTA));
        assertEquals("COMERCIAL SUR", Pruebas.texto(cliente, R.id.lbl_T700_Nuevo_nombre_cliente));
        assertEquals("AV 1", Pruebas.texto(cliente, R.id.lbl_T700_DireccionNuevoCliente));
    }

    @Test
    public void elStockYLasReservasActivasDeOtrosLimitanLaCantidad() throws Exception {
        Pruebas.sql("INSERT INTO dppedcl (usuario, estado, verificar_stock, generar_reservas) VALUES ('ana', 'ACTIVO', 'SI', 'SI')");
        Pruebas.sql("INSERT INTO pedidoscli_reservas (identificador_pedido, articulo, cantidad, sucursal, almacen, vendedor, nombre_vendedor, nombre_cliente, estado, fecha_reserva, fecha_vencimiento) "
                + "VALUES (90, 'A1', 6, '1', '1', 'beto', 'BETO', 'FERRETERIA', 'ACTIVO', GETDATE(), DATEADD(HOUR, 5, GETDATE())), "
                + "(91, 'A1', 4, '1', '1', 'beto', 'BETO', 'FERRETERIA', 'ACTIVO', DATEADD(DAY, -3, GETDATE()), DATEADD(DAY, -1, GETDATE()))");
        PedidosT700Nuevo carga = cargaDePedido();
        carga.findViewById(R.id.btnPedidoSiguiente).performClick();
        assertEquals("Sin artículos", titulo());

        agregar(carga, 0, "5");
        assertEquals("Stock reservado", titulo());
        String mensaje = String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        Pruebas.assertContiene("Disponible real: 4", mensaje);
        Pruebas.assertContiene("Reservado por: BETO", mensaje);
        agregar(carga, 0, "3");
        assertEquals("24,000", ((TextView) carga.findViewById(R.id.txtPedidoTotal)).getText().toString());
        agregar(carga, 0, "8");
        assertEquals("No se puede agregar", titulo());
        assertEquals("24,000", ((TextView) carga.findViewById(R.id.txtPedidoTotal)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SombraPdf.class)
    public void enElResumenSeQuitanLineasSeAnotanObservacionesYSeCompartePdf() throws Exception {
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, estado, servicio) VALUES ('B2', 'BOLSA', 'ACTIVO', 'S')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lista, almacen) VALUES ('B2', 'BOLSA', 500, '1', '1')");
        PedidosT700Nuevo carga = cargaDePedido();
        ((android.widget.Switch) carga.findViewById(R.id.swPedidoCantidadAutomatica)).setChecked(true);
        agregar(carga, 0, null);
        agregar(carga, 1, null);
        carga.findViewById(R.id.btnPedidoSiguiente).performClick();
        PedidosResumenT700Nuevo resumen = Pruebas.siguiente(carga, PedidosResumenT700Nuevo.class);
        ListView lineas = resumen.findViewById(R.id.lista_detalles_pedido_resumen);
        Pruebas.esperar(() -> lineas.getCount() == 2);

        lineas.performItemClick(null, 1, 1);   // ordered by name: BOLSA, then ARROZ... by the list's own order
        String quitado = String.valueOf(((java.util.Map<?, ?>) lineas.getItemAtPosition(1)).get("articulo"));
        elegir("ELIMINAR ARTÍCULO");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Pruebas.esperar(() -> lineas.getCount() == 1);
        String queda = String.valueOf(((java.util.Map<?, ?>) lineas.getItemAtPosition(0)).get("articulo"));
        lineas.performItemClick(null, 0, 0);
        elegir("AGREGAR / EDITAR OBSERVACIÓN");
        Pruebas.campos(ShadowDialog.getLatestDialog()).get(0).setText("SIN SAL");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        resumen.findViewById(R.id.btn_ComentariosPedidoResumen).performClick();
        Pruebas.campos(ShadowDialog.getLatestDialog()).get(0).setText("ENTREGAR DE TARDE");
        pulsar(DialogInterface.BUTTON_POSITIVE);

        resumen.findViewById(R.id.btn_CompartirPdfPedidoResumen).performClick();
        Intent compartir = Pruebas.iniciada(resumen);
        assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
        Intent enviar = compartir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", enviar.getType());
        java.io.File pdf = new java.io.File(resumen.getExternalFilesDir(null), "pdf/presupuesto_pedido.pdf");
        String contenido = new String(java.nio.file.Files.readAllBytes(pdf.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(contenido.startsWith("%PDF"));
        Pruebas.assertContiene("900 - COMERCIAL SUR", contenido);
        Pruebas.assertContiene("Obs.: SIN SAL", contenido);
        Pruebas.assertContiene("ENTREGAR DE TARDE", contenido);

        resumen.findViewById(R.id.btn_GenerarPedidoResumen).performClick();
        Pruebas.esperar(() -> "PEDIDO GENERADO".equals(titulo()));
        assertEquals("ENTREGAR DE TARDE", Pruebas.valor("SELECT comentarios FROM pedidoscli_enc"));
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_det")).longValue());
        assertEquals("SIN SAL", Pruebas.valor("SELECT observaciones FROM pedidoscli_det WHERE articulo = ?", queda));
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_det WHERE articulo = ?", quitado)).longValue());
    }

    /** The PDF shadow where, as on paper, a text drawn below the page's bottom edge is lost. */
    @Implements(PdfDocument.class)
    public static class SombraPdfRecortada extends SombraPdf {
        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            Canvas hoja = super.startPage(info).getCanvas();
            Canvas recortada = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String t, float x, float y, Paint p) {
                    if (y <= info.getPageHeight()) hoja.drawText(t, x, y, p);
                }
            };
            java.lang.reflect.Constructor<PdfDocument.Page> pagina = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            pagina.setAccessible(true);
            return pagina.newInstance(recortada, info);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = SombraPdfRecortada.class)
    public void elPdfDeUnPedidoQueLlenaLaPaginaLlevaElTotalYLaInstruccion() throws Exception {
        for (int i = 10; i < 34; i++) {
            Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, estado, servicio) VALUES (?, ?, 'ACTIVO', 'S')", "B" + i, "BOLSA " + i);
            Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lista, almacen) VALUES (?, ?, 500, '1', '1')", "B" + i, "BOLSA " + i);
        }
        PedidosT700Nuevo carga = cargaDePedido();
        ((android.widget.Switch) carga.findViewById(R.id.swPedidoCantidadAutomatica)).setChecked(true);
        for (int i = 0; i < 25; i++) agregar(carga, i, null);   // the 25th line is the page's last
        carga.findViewById(R.id.btnPedidoSiguiente).performClick();
        PedidosResumenT700Nuevo resumen = Pruebas.siguiente(carga, PedidosResumenT700Nuevo.class);
        Pruebas.esperar(() -> ((ListView) resumen.findViewById(R.id.lista_detalles_pedido_resumen)).getCount() == 25);
        resumen.findViewById(R.id.btn_ComentariosPedidoResumen).performClick();
        Pruebas.campos(ShadowDialog.getLatestDialog()).get(0).setText("ENTREGAR DE TARDE");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        resumen.findViewById(R.id.btn_CompartirPdfPedidoResumen).performClick();
        String contenido = Pruebas.leer(new java.io.File(resumen.getExternalFilesDir(null), "pdf/presupuesto_pedido.pdf"));
        Pruebas.assertContiene("TOTAL: ", contenido);
        Pruebas.assertContiene("ENTREGAR DE TARDE", contenido);
    }

    @Test
    public void enPedidosYFacturacionLaGrillaListaYEliminaLosPedidosDelDia() throws Exception {
        pedido(1, "ana", 0, "GENERADO");
        pedido(2, "ana", 0, "GENERADO");
        new_solo_facturacion inicio = Pruebas.pantallaInicial("PEDIDOS/FACTURACION", new_solo_facturacion.class);
        ((com.google.android.material.tabs.TabLayout) inicio.findViewById(R.id.tab_solo_facturacion)).getTabAt(4).select();
        grid_pedidos grilla = Pruebas.siguiente(inicio, grid_pedidos.class);
        ListView lista = grilla.findViewById(R.id.lista_mispedidos);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 2);
        assertEquals("20.000", ((TextView) grilla.findViewById(R.id.lbl_total_mis_pedidos)).getText().toString());
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        elegir("ELIMINAR PEDIDO");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 1);
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_det")).longValue());
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_enc WHERE identificador = 1")).longValue());

        // the day before, picked on the date field
        pedido(3, "ana", 1, "GENERADO");
        grilla.findViewById(R.id.txt_historial_pedidos_fecha).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Pruebas.elegirFecha(java.time.LocalDate.now().minusDays(1));
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 1
                && "3".equals(((java.util.Map<?, ?>) lista.getItemAtPosition(0)).get("identificador")));

        // a day without orders totals nothing
        grilla.findViewById(R.id.txt_historial_pedidos_fecha).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Pruebas.elegirFecha(java.time.LocalDate.now().minusDays(5));
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 0);
        assertEquals(grid_pedidos.formatNumber(0), ((TextView) grilla.findViewById(R.id.lbl_total_mis_pedidos)).getText().toString());
    }

    @Test
    public void laPreparacionMarcaElPedidoIniciadoYPreparadoPorElUsuario() throws Exception {
        pedido(1, "ana", 0, "GENERADO");
        pedido(2, "ana", 0, "GENERADO");
        Pruebas.sql("UPDATE pedidoscli_enc SET estado_preparacion = '1' WHERE identificador = 2");
        PedidosPreparacion preparacion = Pruebas.pantallaInicial("PREPARACION DE PEDIDOS", PedidosPreparacion.class);
        ListView lista = preparacion.findViewById(R.id.listaPedidos);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getCount() == 2);
        assertEquals("EN ESPERA", ((java.util.Map<?, ?>) lista.getItemAtPosition(0)).get("estado"));
        ((android.widget.Spinner) preparacion.findViewById(R.id.spFiltroEstado)).setSelection(2);   // INICIO DE PREPARACIÓN
        preparacion.findViewById(R.id.btnBuscar).performClick();
        Pruebas.esperar(() -> lista.getCount() == 1 && "PEDIDO Nº 102".equals(((java.util.Map<?, ?>) lista.getItemAtPosition(0)).get("numero")));

        lista.performItemClick(null, 0, 0);
        Pruebas.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        pulsar(DialogInterface.BUTTON_POSITIVE);   // PREPARADO
        Pruebas.esperar(() -> lista.getCount() == 0);
        assertEquals("2", Pruebas.valor("SELECT estado_preparacion FROM pedidoscli_enc WHERE identificador = 2 AND preparador = 'ana' AND nombre_preparador = 'Usuario ana'"));
        assertEquals("2", Pruebas.valor("SELECT estado_preparacion FROM pedidoscli_det WHERE identificador = 2"));
        assertEquals(null, Pruebas.valor("SELECT estado_preparacion FROM pedidoscli_enc WHERE identificador = 1"));
    }

    @Test
    public void elEstadoDeEntregaDeUnaOrdenSeActualiza() throws Exception {
        pedido(1, "beto", 0, "FACTURADO");
        ordenes_entrega_status ordenes = Pruebas.pantallaInicial("ORDENES ENTREGA STATUS", ordenes_entrega_status.class);
        androidx.recyclerview.widget.RecyclerView lista = ordenes.findViewById(R.id.recyclerOrdenes);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1);
        Pruebas.item(lista, 0).performClick();
        elegir("ENVIADO");
        Pruebas.esperarValor("4", "SELECT estado_preparacion FROM pedidoscli_enc WHERE identificador = 1");
    }

    @Test
    public void sinAlmacenPropioYConDosEnLaSucursalSeEligeUnoAntesDeCargar() throws Exception {
        Pruebas.sql("INSERT INTO almacenes (almacen, estado, nombre_almacen, sucursal) VALUES ('2', 'ACTIVO', 'DEPOSITO', '1')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lista, almacen) VALUES ('A1', 'ARROZ 1KG', 9000, '1', '2')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre, estado) VALUES ('900', 'COMERCIAL SUR', 'ACTIVO')");
        Pruebas.usuario("ana", "clave1", "SOLO PEDIDOS");
        Pruebas.sql("UPDATE usuarios SET almacen = ''");
        ListadoPedidosActivity listado = Pruebas.siguiente(Pruebas.ingresar("ana", "clave1"), ListadoPedidosActivity.class);
        listado.findViewById(R.id.btnListadoPedidosNuevo).performClick();
        T700ClientePedidos cliente = Pruebas.siguiente(listado, T700ClientePedidos.class);
        ((EditText) cliente.findViewById(R.id.txtNuevoCodigoCTA)).setText("900");
        cliente.findViewById(R.id.btn_AceptarNuevoCliente).performClick();
        cliente.findViewById(R.id.btn_T700NuevaPedido).performClick();
        Intent aAlmacen = Pruebas.iniciada(cliente);
        SeleccionarAlmacen almacen = Robolectric.buildActivity(SeleccionarAlmacen.class, aAlmacen).setup().get();
        android.widget.LinearLayout botones = almacen.findViewById(R.id.contenedor_almacenes);
        Pruebas.esperar(() -> botones.getChildCount() == 2);
        assertEquals("2 - DEPOSITO", ((TextView) botones.getChildAt(1)).getText().toString());
        botones.getChildAt(1).performClick();
        Pruebas.devolver(cliente, almacen);
        assertEquals("2", ConectionHelper.lalmacen);
        PedidosT700Nuevo carga = Pruebas.siguiente(cliente, PedidosT700Nuevo.class);
        ListView articulos = carga.findViewById(R.id.listaPedidoArticulos);
        Pruebas.esperar(() -> articulos.getAdapter() != null && articulos.getCount() == 1);
        Pruebas.assertContiene("9,000", String.valueOf(((java.util.Map<?, ?>) articulos.getItemAtPosition(0)).get("linea3")));
    }

    /** An order of the day (or of days ago) with one line of 2 x 5000, as the order screens save it. */
    static void pedido(int id, String creador, int diasAtras, String estado) throws Exception {
        Pruebas.sql("INSERT INTO pedidoscli_enc (identificador, numero, cliente, nombre_cliente, rif, condicion, estado, importe_pedido, lista, "
                + "creado_por, fecha_pedido, fecha_entrega, fecha_creacion, sucursal, plazo_dias, cantidad_cuotas, direccion, telefono) VALUES (?, ?, '800', "
                + "'CLIENTE ' || ?, '800-1', 'CONTADO', ?, 10000, '1', ?, DATEADD(DAY, ?, CAST(CURRENT_DATE AS DATETIME)), GETDATE(), GETDATE(), '1', 1, 1, 'CALLE 1', '0981')",
                id, 100 + id, id, estado, creador, -diasAtras);
        Pruebas.sql("INSERT INTO pedidoscli_det (identificador, articulo, nombre_articulo, cantidad, precio_unitario, precio_total, lista, "
                + "observaciones, ubicacion, posicion, lote, almacen) VALUES (?, 'A1', 'ARROZ 1KG', 2, 5000, 10000, '1', 'SIN SAL', 'P1', 1, '0', '1')", id);
    }
}
