package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Phone repair: the orders' listing, the order with client, pattern, tests, parts, photos and signature, its billing and PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SombraPdf.class)
public class ServicioTecnicoTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?)", Pruebas.BASE);
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, telefono1, ruc_actual, estado) VALUES ('C1', 'PEDRO RUIZ', '0982 100200', '1234567-8', 'ACTIVO')");
        Pruebas.sql("INSERT INTO listas (lista, estado) VALUES ('1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO precios (articulo, lista, almacen, lote, unidad, precio, nombre, estado) "
                + "VALUES ('PANT01', '1', '1', '1', 'UN', 150000, 'PANTALLA IPHONE 11', 'ACTIVO')");
        Pruebas.sql("INSERT INTO stock (articulo, lote, almacen, saldo) VALUES ('PANT01', '1', '1', 3)");
    }

    // ---------- helpers ----------

    private ServicioTecnicoListadoActivity listado() throws Exception {
        return Pruebas.pantallaInicial("SERVICIO TECNICO TELEFONIA", ServicioTecnicoListadoActivity.class);
    }

    /** The repair screen a button of the listing opened, with its structure checked. */
    private ServicioTecnicoTelefoniaActivity abrirOrden(ServicioTecnicoListadoActivity l, int boton) {
        l.findViewById(boton).performClick();
        ShadowActivity.IntentForResult p = Pruebas.pedido(l, ServicioTecnicoTelefoniaActivity.class.getName());
        ServicioTecnicoTelefoniaActivity o = Robolectric.buildActivity(ServicioTecnicoTelefoniaActivity.class, p.intent).setup().get();
        Pruebas.esperar(() -> o.findViewById(R.id.progressServicioTecnico).getVisibility() != View.VISIBLE);
        return o;
    }

    /** A lookup or selector the order opened, its first row chosen, handed back. */
    private static void elegirEnLookup(ServicioTecnicoTelefoniaActivity o, int boton) {
        o.findViewById(boton).performClick();
        ShadowActivity.IntentForResult p = Pruebas.pedido(o, ServicioTecnicoLookupActivity.class.getName());
        ServicioTecnicoLookupActivity lookup = Robolectric.buildActivity(ServicioTecnicoLookupActivity.class, p.intent).setup().get();
        ListView lista = lookup.findViewById(R.id.listaServicioLookup);
        Pruebas.esperar(() -> lista.getAdapter().getCount() > 0);
        lista.performItemClick(null, 0, 0);
        Pruebas.devolver(o, lookup);
    }

    private static void elegir(Spinner sp, String valor) {
        for (int i = 0; i < sp.getCount(); i++) if (valor.equals(sp.getItemAtPosition(i))) sp.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(valor, sp.getSelectedItem());
    }

    private static void orden(long id, String cliente, String estado) throws Exception {
        Pruebas.sql("INSERT INTO servicio_tecnico (identificador, sucursal, cliente, nombre_cliente, marca, modelo, estado, fecha, fecha_creacion, "
                + "presupuesto_estimado, tipo_clave, clave) VALUES (?, '1', ?, ?, 'APPLE', 'IPHONE 11', ?, GETDATE(), GETDATE(), 200000, 'PATRON', '1-2-3')",
                id, cliente, cliente.equals("C1") ? "PEDRO RUIZ" : "OTRO", estado);
    }

    // ---------- the jobs ----------

    @Test
    public void elPanelDeServicioTecnicoAbreElListadoDeOrdenes() throws Exception {
        orden(4, "C1", "RECEPCIONADO");
        RolVisionGeneralServicioTecnicoTelefoniaActivity panel =
                Pruebas.pantallaInicial("ROL VISION GENERAL SERVICIO TECNICO TELEFONIA", RolVisionGeneralServicioTecnicoTelefoniaActivity.class);
        panel.findViewById(R.id.cardServicioTecnicoTelefoniaVision).performClick();
        ServicioTecnicoListadoActivity l = Pruebas.siguiente(panel, ServicioTecnicoListadoActivity.class);
        ListView lista = l.findViewById(R.id.listaStOrdenes);
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1);
        Pruebas.assertContiene("200", ((TextView) l.findViewById(R.id.lblStListaImporte)).getText());
    }

    @Test
    public void laOrdenNuevaGuardaClientePatronTestsYGarantia() throws Exception {
        ServicioTecnicoListadoActivity l = listado();
        ServicioTecnicoTelefoniaActivity o = abrirOrden(l, R.id.btnStListaNuevo);
        o.findViewById(R.id.btnServicioGuardar).performClick();
        Pruebas.assertContiene("Seleccione el cliente.", ShadowToast.getTextOfLatestToast());

        elegirEnLookup(o, R.id.btnServicioBuscarCliente);
        assertEquals("C1", ((EditText) o.findViewById(R.id.txtServicioCliente)).getText().toString());
        Pruebas.esperar(() -> "0982 100200".equals(((EditText) o.findViewById(R.id.txtServicioTelefono)).getText().toString()));
        ((EditText) o.findViewById(R.id.txtServicioMarca)).setText("APPLE");
        ((EditText) o.findViewById(R.id.txtServicioModelo)).setText("IPHONE 11");
        ((EditText) o.findViewById(R.id.txtServicioProblema)).setText("NO CARGA");
        elegir(o.findViewById(R.id.spServicioGarantia), "PREDETERMINADO 30 DIAS");
        Pruebas.assertContiene("GARANTIA ES DE 30 DIAS", ((EditText) o.findViewById(R.id.txtServicioTextoGarantia)).getText());

        elegir(o.findViewById(R.id.spServicioSeguridad), "PATRON");
        o.findViewById(R.id.btnServicioPatron).performClick();
        AlertDialog patron = Pruebas.dialogo();
        shadowOf(Looper.getMainLooper()).idle();
        ServicioTecnicoTelefoniaActivity.PatronView pv = Pruebas.buscar(patron.getWindow().getDecorView(), ServicioTecnicoTelefoniaActivity.PatronView.class);
        float w = pv.getWidth(), h = pv.getHeight();
        assertTrue("pattern pad not laid out", w > 0 && h > 0);
        // an L: top-left, middle-left, bottom-left, bottom-middle
        Pruebas.tocar(pv, new float[][]{{w * 0.22f, h * 0.22f}, {w * 0.22f, h * 0.50f}, {w * 0.22f, h * 0.78f}, {w * 0.50f, h * 0.78f}, {w * 0.50f, h * 0.78f}});
        patron.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-4-7-8", ((EditText) o.findViewById(R.id.txtServicioClave)).getText().toString());

        LinearLayout tests = o.findViewById(R.id.llServicioTests);
        Spinner datosMoviles = Pruebas.buscar(tests.getChildAt(0), Spinner.class);
        elegir(datosMoviles, "NO FUNCIONA");

        o.findViewById(R.id.btnServicioGuardar).performClick();
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("Orden #1 guardada."));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM servicio_tecnico WHERE identificador = 1 AND cliente = 'C1' AND nombre_cliente = 'PEDRO RUIZ' "
                + "AND marca = 'APPLE' AND tipo_clave = 'PATRON' AND clave = '1-4-7-8' AND estado = 'RECEPCIONADO' AND test_datos_moviles = 'NO FUNCIONA' "
                + "AND garantia = 'PREDETERMINADO 30 DIAS' AND recepcionado_por = 'ana' AND comentarios_del_cliente = 'NO CARGA'")).intValue());

        // back on the listing, the new order shows
        o.findViewById(R.id.btnServicioCerrar).performClick();
        l.findViewById(R.id.btnStListaBuscar).performClick();
        ListView lista = l.findViewById(R.id.listaStOrdenes);
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1);
        assertEquals("1 orden", ((TextView) l.findViewById(R.id.lblStListaCantidad)).getText().toString());
    }

    @Test
    public void guardarDosVecesSeguidasUnaOrdenNuevaLaGuardaUnaSolaVez() throws Exception {
        ServicioTecnicoListadoActivity l = listado();
        ServicioTecnicoTelefoniaActivity o = abrirOrden(l, R.id.btnStListaNuevo);
        elegirEnLookup(o, R.id.btnServicioBuscarCliente);
        Pruebas.esperar(() -> "0982 100200".equals(((EditText) o.findViewById(R.id.txtServicioTelefono)).getText().toString()));
        int avisos = ShadowToast.shownToastCount();
        o.findViewById(R.id.btnServicioGuardar).performClick();
        o.findViewById(R.id.btnServicioGuardar).performClick();
        Pruebas.esperar(() -> ShadowToast.shownToastCount() >= avisos + 2);
        assertEquals("Orden #1 guardada.", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM servicio_tecnico")).intValue());
    }

    /** The listing with that order chosen and "Modificar" pressed. */
    private ServicioTecnicoTelefoniaActivity abrirExistente(ServicioTecnicoListadoActivity l, int fila) {
        ListView lista = l.findViewById(R.id.listaStOrdenes);
        Pruebas.esperar(() -> lista.getAdapter().getCount() > fila && lista.isEnabled());
        lista.performItemClick(null, fila, 0);
        ServicioTecnicoTelefoniaActivity o = abrirOrden(l, R.id.btnStListaModificar);
        Pruebas.esperar(() -> ((EditText) o.findViewById(R.id.txtServicioCliente)).getText().length() > 0);
        return o;
    }

    @Test
    public void repuestosFotoYFirmaSeSumanALaOrden() throws Exception {
        orden(5, "C1", "EN REPARACION");
        ServicioTecnicoListadoActivity l = listado();
        ServicioTecnicoTelefoniaActivity o = abrirExistente(l, 0);
        assertEquals("1-2-3", ((EditText) o.findViewById(R.id.txtServicioClave)).getText().toString());

        o.findViewById(R.id.btnServicioBuscarArticulo).performClick();
        ShadowActivity.IntentForResult p = Pruebas.pedido(o, ServicioTecnicoProductoSelectorActivity.class.getName());
        assertEquals("1", p.intent.getStringExtra("lista"));
        ServicioTecnicoProductoSelectorActivity selector = Robolectric.buildActivity(ServicioTecnicoProductoSelectorActivity.class, p.intent).setup().get();
        ListView productos = selector.findViewById(R.id.listaServicioProductos);
        Pruebas.esperar(() -> productos.getAdapter().getCount() == 1);
        productos.performItemClick(null, 0, 0);
        Pruebas.assertContiene("3", ((TextView) selector.findViewById(R.id.lblServicioProductoStock)).getText());
        selector.findViewById(R.id.btnServicioProductoSeleccionar).performClick();
        Pruebas.devolver(o, selector);
        assertEquals("PANT01", ((EditText) o.findViewById(R.id.txtServicioArticulo)).getText().toString());
        ((EditText) o.findViewById(R.id.txtServicioCantidad)).setText("0");
        o.findViewById(R.id.btnServicioAgregarArticulo).performClick();
        Pruebas.assertContiene("La cantidad debe ser mayor que cero.", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.txtServicioCantidad)).setText("2");
        o.findViewById(R.id.btnServicioAgregarArticulo).performClick();
        Pruebas.esperarFila("SELECT COUNT(*) FROM servicio_tecnico_articulos WHERE servicio_identificador = 5 AND articulo = 'PANT01' AND cantidad = 2 "
                + "AND total = 300000 AND estado = 'PENDIENTE' AND lista = '1' AND almacen = '1'");
        Pruebas.esperar(() -> ((TextView) o.findViewById(R.id.lblServicioTotalSeleccionado)).getText().toString().contains("300"));

        o.findViewById(R.id.btnServicioTomarFoto).performClick();
        ShadowActivity.IntentForResult camara = Pruebas.pedido(o, MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap foto = LavaderoTest.imagenDeAuto(Color.DKGRAY);
        shadowOf(o).receiveResult(camara.intent, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        Pruebas.esperarFila("SELECT COUNT(*) FROM servicio_tecnico_fotos WHERE servicio_identificador = 5 AND tamano_bytes <= 51200 AND creado_por = 'ana'");

        o.findViewById(R.id.btnServicioFirma).performClick();
        AlertDialog firma = Pruebas.dialogo();
        assertEquals("FIRMA DEL CLIENTE", String.valueOf(shadowOf(firma).getTitle()));
        shadowOf(Looper.getMainLooper()).idle();
        firma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.assertContiene("todavía no realizó la firma", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ServicioTecnicoTelefoniaActivity.FirmaView pad = Pruebas.buscar(firma.getWindow().getDecorView(), ServicioTecnicoTelefoniaActivity.FirmaView.class);
        Pruebas.firmar(pad);
        firma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperarFila("SELECT COUNT(*) FROM servicio_tecnico WHERE identificador = 5 AND firma_cliente IS NOT NULL AND usuario_firma_cliente = 'ana'");
        Pruebas.esperar(() -> "FIRMA ✓".equals(((TextView) o.findViewById(R.id.btnServicioFirma)).getText().toString()));
    }

    @Test
    public void facturarLaOrdenArmaElPedidoYMarcaLoFacturado() throws Exception {
        orden(6, "C1", "LISTO PARA ENTREGAR");
        Pruebas.sql("INSERT INTO servicio_tecnico_articulos (servicio_identificador, articulo, descripcion, cantidad, precio_unitario, total, lista, almacen, estado) "
                + "VALUES (6, 'PANT01', 'PANTALLA IPHONE 11', 1, 150000, 150000, '1', '1', 'PENDIENTE')");
        ServicioTecnicoListadoActivity l = listado();
        ServicioTecnicoTelefoniaActivity o = abrirExistente(l, 0);
        ((EditText) o.findViewById(R.id.txtServicioSucursalFact)).setText("1");
        ((EditText) o.findViewById(R.id.txtServicioAlmacenFact)).setText("1");
        ((EditText) o.findViewById(R.id.txtServicioListaFact)).setText("");
        ListView articulos = o.findViewById(R.id.listaServicioArticulos);
        Pruebas.esperar(() -> articulos.getAdapter().getCount() == 1);
        o.findViewById(R.id.btnServicioFacturar).performClick();
        Pruebas.assertContiene("Complete sucursal, almacén y lista.", ShadowToast.getTextOfLatestToast());
        ((EditText) o.findViewById(R.id.txtServicioListaFact)).setText("1");

        o.findViewById(R.id.btnServicioFacturar).performClick();
        Pruebas.esperar(() -> o.findViewById(R.id.progressServicioTecnico).getVisibility() != View.VISIBLE);
        ShadowActivity.IntentForResult pedido = Pruebas.pedido(o, frm_visualizar_mped_det.class.getName());
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_enc WHERE identificador = 1 AND cliente = 'C1' AND nombre_cliente = 'PEDRO RUIZ' "
                + "AND importe_pedido = 150000 AND estado = 'GENERADO' AND comentarios = 'ORIGEN SERVICIO TECNICO - ORDEN #6'")).intValue());
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_det WHERE identificador = 1 AND articulo = 'PANT01' AND lote = '1' AND precio_total = 150000")).intValue());
        assertEquals("PEDIDO GENERADO", Pruebas.valor("SELECT estado FROM servicio_tecnico_articulos"));
        assertTrue(ConectionHelper.ES_PEDIDO_MPED);
        assertEquals("1", ConectionHelper.G_IDENTIFICADOR_TEMPORAL);

        // the order is billed on the order screen: back here the article shows the sale
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, id_pedido, documento1, documento2, documento) VALUES (900, 1, '001', '002', 45)");
        shadowOf(o).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        Pruebas.esperarFila("SELECT COUNT(*) FROM servicio_tecnico_articulos WHERE estado = 'FACTURADO' AND identificador_venta = 900");
    }

    @Test
    public void elPdfDeLaOrdenSaleConSusDatosYSeAbre() throws Exception {
        orden(7, "C1", "EN DIAGNOSTICO");
        ServicioTecnicoListadoActivity l = listado();
        ServicioTecnicoTelefoniaActivity o = abrirExistente(l, 0);
        o.findViewById(R.id.btnServicioPdf).performClick();
        AlertDialog opciones = Pruebas.dialogo();
        assertEquals("GENERAR PDF", String.valueOf(shadowOf(opciones).getTitle()));
        opciones.getListView().performItemClick(null, 0, 0);
        Pruebas.esperar(() -> "PDF generado correctamente".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Intent ver = Pruebas.iniciada(o);
        assertNotNull(ver);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        File pdf = new File(o.getExternalFilesDir(null), ver.getData().getPath().substring("/external_files/".length()));
        assertTrue(pdf.getName(), pdf.getName().startsWith("OrdenServicio_0000007_"));
        String texto = Pruebas.leer(pdf);
        Pruebas.assertContiene("PEDRO RUIZ", texto);
        Pruebas.assertContiene("IPHONE 11", texto);
        Pruebas.assertContiene("ACEPTO LOS TERMINOS", texto);
    }

    @Test
    public void elListadoFiltraYNoBorraUnaOrdenFacturada() throws Exception {
        orden(1, "C1", "EN REPARACION");
        orden(2, "C2", "ENTREGADO");
        orden(3, "C2", "EN REPARACION");
        Pruebas.sql("INSERT INTO servicio_tecnico_articulos (servicio_identificador, articulo, cantidad, precio_unitario, total, estado, identificador_venta) "
                + "VALUES (2, 'PANT01', 1, 150000, 150000, 'FACTURADO', 900)");
        ServicioTecnicoListadoActivity l = listado();
        ListView lista = l.findViewById(R.id.listaStOrdenes);
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 3 && lista.isEnabled());
        l.findViewById(R.id.btnStListaModificar).performClick();
        Pruebas.assertContiene("Seleccione una orden de servicio.", ShadowToast.getTextOfLatestToast());

        ((EditText) l.findViewById(R.id.txtStListaCliente)).setText("PEDRO");
        l.findViewById(R.id.btnStListaBuscar).performClick();
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1 && lista.isEnabled());
        ((EditText) l.findViewById(R.id.txtStListaCliente)).setText("");
        elegir(l.findViewById(R.id.spStListaFacturacion), "FACTURADO");
        l.findViewById(R.id.btnStListaBuscar).performClick();
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1 && lista.isEnabled());

        lista.performItemClick(null, 0, 0);
        l.findViewById(R.id.btnStListaEliminar).performClick();
        assertEquals("ORDEN FACTURADA", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
        assertEquals(3, ((Number) Pruebas.valor("SELECT COUNT(*) FROM servicio_tecnico")).intValue());

        elegir(l.findViewById(R.id.spStListaFacturacion), "SIN ARTICULOS");
        elegir(l.findViewById(R.id.spStListaEstado), "EN REPARACION");
        l.findViewById(R.id.btnStListaBuscar).performClick();
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 2 && lista.isEnabled());
        lista.performItemClick(null, 0, 0);
        l.findViewById(R.id.btnStListaEliminar).performClick();
        assertEquals("ELIMINAR ORDEN", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.esperarValor(0L, "SELECT COUNT(*) FROM servicio_tecnico WHERE identificador = 3");
        assertEquals(2, ((Number) Pruebas.valor("SELECT COUNT(*) FROM servicio_tecnico")).intValue());
    }

    @Test
    public void borrarUnaOrdenNoDejaSinLineasSuPedidoFacturado() throws Exception {
        orden(3, "C1", "EN REPARACION");
        Pruebas.sql("INSERT INTO servicio_tecnico_articulos (servicio_identificador, articulo, cantidad, precio_unitario, total, estado, pedido_id, pedido_numero) "
                + "VALUES (3, 'PANT01', 1, 150000, 150000, 'PEDIDO GENERADO', 10, 10)");
        Pruebas.sql("INSERT INTO pedidoscli_enc (identificador, numero, cliente, estado) VALUES (10, 10, 'C1', 'FACTURADO')");
        Pruebas.sql("INSERT INTO pedidoscli_det (identificador, articulo, cantidad) VALUES (10, 'PANT01', 1)");
        // its sale was annulled, so the order counts as not billed and may be deleted
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, id_pedido, estado) VALUES (900, 10, 'ANULADO')");
        ServicioTecnicoListadoActivity l = listado();
        ListView lista = l.findViewById(R.id.listaStOrdenes);
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1 && lista.isEnabled());
        lista.performItemClick(null, 0, 0);
        l.findViewById(R.id.btnStListaEliminar).performClick();
        assertEquals("ELIMINAR ORDEN", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.esperarValor(0L, "SELECT COUNT(*) FROM servicio_tecnico");
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_enc WHERE identificador = 10")).intValue());
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM pedidoscli_det WHERE identificador = 10")).intValue());
    }
}
