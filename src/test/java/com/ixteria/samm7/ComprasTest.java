package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.numero;
import static com.ixteria.samm7.Pruebas.texto;
import static com.ixteria.samm7.Pruebas.textos;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.common.sdkinternal.MlKitContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Purchases: supplier invoices entered by hand, from a photo, an XML file or a CDC; history and replenishment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CamaraPrueba.SombraBarcodeScanning.class, SombraPdf.class})
public class ComprasTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        // ML Kit needs its context initialized before any scanner is created, and the camera-based
        // tests create scanners.
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        // CO is a purchase that adds stock. NC is the credit-note concept used to take stock back
        // out.
        Pruebas.sql("INSERT INTO conceptos (codigo, nombre, indica_compra, indica_ingreso, indica_nota_credito, estado) VALUES "
                + "('CO', 'COMPRA LOCAL', 'S', 'S', 'N', 'ACTIVO'), ('NC', 'DEVOLUCION', 'N', 'N', 'S', 'ACTIVO')");
        Pruebas.sql("INSERT INTO proveedores (codigo, nombre, ruc) VALUES ('PR1', 'DISTRIBUIDORA SUR', '80012345-6')");
        Pruebas.sql("INSERT INTO sucursales (codigo, nombre) VALUES ('1', 'CASA MATRIZ')");
        Pruebas.sql("INSERT INTO almacenes (almacen, nombre_almacen, sucursal, estado) VALUES ('1', 'DEPOSITO', '1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO monedas (codigo, nombre_moneda, tipo_moneda) VALUES ('GS', 'GUARANIES', 'N')");
        Pruebas.sql("INSERT INTO unidad (codigo, nombre_unidad, estado) VALUES ('UNI', 'UNIDAD', 'ACTIVO')");
        Pruebas.sql("INSERT INTO articulos2 (identificador, codigo, nombre_articulo, unidad_medida, impuesto, lote, estado) VALUES (1, 'A1', 'ARROZ', 'UNI', '10', '0', 'ACTIVO')");
        // The stock starts at 5 for A1 in branch 1, warehouse 1. The stock assertions count from
        // here.
        Pruebas.sql("INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES ('A1', '0', 5, 'UNI', '1', '1', 'NO')");
        Pruebas.sql("INSERT INTO historial_costos (secuencia, articulo, lote, costo, fecha) VALUES (1, 'A1', '0', 4000, '2026-01-02')");
    }

    @Test
    public void registraAManoUnaFacturaDeProveedorYActualizaStockYCostos() throws Exception {
        ComprasLocalesActivity c = abrirCompras();
        // the supplier chosen from its catalogue
        ((TextInputLayout) c.findViewById(R.id.tilProveedor)).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        elegirDelCatalogo("DISTRIBUIDORA SUR");
        assertEquals("PR1", texto(c, R.id.txtProveedor));
        escribir(c, R.id.txtConcepto, "CO");
        escribir(c, R.id.txtMoneda, "GS");
        agregar(c, "A1", "10", "5000");
        c.findViewById(R.id.btnGuardarCompra).performClick();
        // A missing document number stops the save before the summary dialog appears.
        assertEquals("Documento obligatorio", String.valueOf(((EditText) c.findViewById(R.id.txtDocumento)).getError()));

        escribir(c, R.id.txtDocumento, "0001234");
        procesar(c);
        assertEquals(50000.0, numero("SELECT costo_articulos FROM compras_encabezado WHERE identificador = 1"), 0);
        // Tax is included in the line cost: 50000 / 11 = 4545.45 of 10% tax.
        assertEquals(4545.45, numero("SELECT total_impuesto10 FROM compras_encabezado WHERE identificador = 1"), 0.001);
        assertEquals("A1", Pruebas.valor("SELECT articulo FROM compras_detalles WHERE identificador = 1 AND orden_lista = 1"));
        assertEquals(15.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1' AND sucursal = '1' AND almacen = '1'"), 0);
        // The cost row seeded at secuencia 1 means the cost of this purchase lands at secuencia 2.
        assertEquals(5000.0, numero("SELECT costo FROM historial_costos WHERE articulo = 'A1' AND secuencia = 2"), 0);
    }


    @Test
    public void importaLaFacturaDesdeUnaFotoLeidaPorLaIaConElCdcDeSuQr() throws Exception {
        // The assistant is only offered to a user with an active key and a positive balance.
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey, saldo) VALUES ('ana', 'ACTIVO', 'sk-prueba', 10)");
        String[] emitida = facturaDelProveedor();
        ComprasLocalesActivity c = abrirCompras();
        c.findViewById(R.id.btnImportarFacturaImagen).performClick();
        // The second option of the import menu is the photo read by the assistant.
        Pruebas.dialogo().getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ProductosTest.devolverImagen(c, ProductosTest.archivo(fotoDeFactura(emitida[1]), "factura.jpg", Bitmap.CompressFormat.JPEG));
        AlertDialog cabecera = Pruebas.esperarDialogo("Confirmar cabecera de la factura");
        List<EditText> campos = Pruebas.campos(cabecera);
        // Field 11 of the header holds the CDC taken from the QR in the photo.
        assertEquals(emitida[0], campos.get(11).getText().toString());
        // the AI could not read the number: the header is not taken without it
        cabecera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Complete los campos obligatorios de la cabecera.", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The number is entered as establishment-point-number, but only the last part ends up in
        // the document field.
        campos.get(7).setText("001-001-" + emitida[3]);
        cabecera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(emitida[3], texto(c, R.id.txtDocumento));
        procesar(c);
        assertEquals(emitida[0], Pruebas.valor("SELECT qr_proveedor FROM compras_encabezado"));
        assertNotNull(Pruebas.valor("SELECT factura_imagen FROM compras_encabezado"));
        assertEquals("PROVEEDOR IMPORTADO", Pruebas.valor("SELECT nombre FROM proveedores WHERE codigo = (SELECT proveedor FROM compras_encabezado)"));
        String nuevo = (String) Pruebas.valor("SELECT articulo FROM compras_detalles");
        // Lines the assistant could not match to an existing article are created with an
        // IA-prefixed code.
        assertTrue(nuevo, nuevo.startsWith("IA"));
        assertEquals(1.0, numero("SELECT saldo FROM stock WHERE articulo = '" + nuevo + "'"), 0);
    }

    @Test
    public void importaLaFacturaDesdeElXmlDelProveedor() throws Exception {
        String[] emitida = facturaDelProveedor();
        ComprasLocalesActivity c = abrirCompras();
        c.findViewById(R.id.btnImportarFacturaImagen).performClick();
        // The third option opens the system document picker for an XML file.
        Pruebas.dialogo().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // a file that holds no e-invoice is refused
        Uri otro = Uri.parse("content://com.android.providers.downloads.documents/document/otro.xml");
        // A well-formed XML that is not an e-invoice must still be refused.
        shadowOf(c.getContentResolver()).registerInputStreamSupplier(otro, () -> new ByteArrayInputStream("<pedido/>".getBytes(StandardCharsets.UTF_8)));
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(otro));
        Pruebas.esperarDialogo("No se pudo leer la factura");
        Pruebas.dialogo().dismiss();
        c.findViewById(R.id.btnImportarFacturaImagen).performClick();
        Pruebas.dialogo().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Uri xml = Uri.parse("content://com.android.providers.downloads.documents/document/factura.xml");
        shadowOf(c.getContentResolver()).registerInputStreamSupplier(xml, () -> new ByteArrayInputStream(emitida[2].getBytes(StandardCharsets.UTF_8)));
        ShadowActivity.IntentForResult pedido = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pedido.intent.getAction());
        shadowOf(c).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().setData(xml));
        AlertDialog cabecera = Pruebas.esperarDialogo("Confirmar cabecera de la factura");
        cabecera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        procesar(c);
        assertEquals(emitida[0], Pruebas.valor("SELECT qr_proveedor FROM compras_encabezado"));
        assertEquals(emitida[3], Pruebas.valor("SELECT documento FROM compras_encabezado"));
        assertEquals(9.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1' AND sucursal = '1' AND almacen = '1'"), 0);
        // The XML carries 4 units at 6000, so stock goes from 5 to 9 and the new cost row holds
        // 6000.
        assertEquals(6000.0, numero("SELECT costo FROM historial_costos WHERE articulo = 'A1' AND secuencia = 2"), 0);
    }

    @Test
    public void consultaElCdcLeidoEnVivoEnSifenEImportaLaFactura() throws Exception {
        String[] emitida = facturaDelProveedor();
        FacturaElectronicaTest.configuracionV2("ASINCRONO");
        ComprasLocalesActivity c = abrirCompras();
        c.findViewById(R.id.btnConsultarCdcQr).performClick();
        // The first option reads the CDC from the QR with the camera.
        Pruebas.dialogo().getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        LectorCdcQrActivity lector = Pruebas.siguiente(c, LectorCdcQrActivity.class);
        CamaraPrueba.mostrar(lector, CamaraPrueba.codigos(emitida[1]));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lector.isFinishing());
        Pruebas.devolver(c, lector);

        AlertDialog consulta = Pruebas.esperarDialogo("Consultar factura en SIFEN");
        EditText cdc = Pruebas.campos(consulta).get(0);
        assertEquals(emitida[0], cdc.getText().toString());
        // 40 digits are rejected. The CDC must be exactly 44 digits.
        cdc.setText(emitida[0].substring(0, 40));
        consulta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Ingrese exactamente 44 dígitos válidos", String.valueOf(cdc.getError()));
        cdc.setText(emitida[0]);
        consulta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog cabecera = Pruebas.esperarDialogo("Confirmar cabecera de la factura");
        cabecera.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        procesar(c);
        assertEquals(emitida[0], Pruebas.valor("SELECT qr_proveedor FROM compras_encabezado"));
        assertEquals(9.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1' AND sucursal = '1' AND almacen = '1'"), 0);
    }


    @Test
    public void laReposicionSugiereLoQueFaltaPara30DiasYArmaElPedidoPorProveedor() throws Exception {
        String barras = RealidadAumentadaTest.ean("784123456789");
        Pruebas.sql("UPDATE articulos2 SET cantidad_minima = 20, codigo_barra = ? WHERE codigo = 'A1'", barras);
        Pruebas.sql("INSERT INTO ventas_detalles (articulo, cantidad, fecha_venta) VALUES ('A1', 18, DATEADD(DAY, -3, GETDATE())), "
                + "('A1', 12, DATEADD(DAY, -10, GETDATE())), ('A1', 50, DATEADD(DAY, -60, GETDATE()))");
        // This earlier purchase from PR1 is what ties A1 to DISTRIBUIDORA SUR on the replenishment
        // screen.
        Pruebas.sql("INSERT INTO compras_encabezado (identificador, proveedor, fecha_compra) VALUES (1, 'PR1', GETDATE())");
        Pruebas.sql("INSERT INTO compras_detalles (identificador, orden_lista, articulo) VALUES (1, 1, 'A1')");
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardReposicionComprasInteligentesVision).performClick();
        ReposicionComprasInteligentesActivity r = Pruebas.siguiente(panel, ReposicionComprasInteligentesActivity.class);
        r.findViewById(R.id.btnReposicionIniciar).performClick();
        CamaraPrueba.mostrar(r, CamaraPrueba.codigos(barras));
        // 30 sold in 30 days against a minimum of 20: 30 wanted, 5 in stock, 25 suggested
        Pruebas.esperar(() -> texto(r, R.id.lblReposicionEstado).contains("Sugerido: 25"));
        assertEquals("Proveedor: DISTRIBUIDORA SUR", texto(r, R.id.lblReposicionProveedor));
        EditText cantidad = r.findViewById(R.id.txtReposicionCantidad);
        // A zero quantity is refused. Only positive quantities join the order.
        cantidad.setText("0");
        r.findViewById(R.id.btnReposicionAgregar).performClick();
        assertEquals("Ingrese una cantidad mayor a cero", String.valueOf(cantidad.getError()));
        cantidad.setText("25");
        r.findViewById(R.id.btnReposicionAgregar).performClick();
        // The 25 units are priced at the last recorded cost of 4000 (secuencia 1), so the total is
        // 100.000, written with dot separators.
        assertEquals("Total estimado: Gs. 100.000", texto(r, R.id.lblReposicionTotalEstimado));

        r.findViewById(R.id.btnReposicionConfirmar).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, Pruebas.iniciada(r).getAction());
        File[] pedidos = new File(r.getCacheDir(), "reposicion").listFiles();
        String pedido = new String(Files.readAllBytes(pedidos[0].toPath()), StandardCharsets.UTF_8);
        // An order line lists code, name, quantity, unit cost and line total, under a header per
        // supplier.
        Pruebas.assertContiene("PROVEEDOR: DISTRIBUIDORA SUR\nA1\nARROZ\n25\n4.000\n100.000", pedido);
        // Confirming the order also ends the current walk.
        assertEquals("Sin recorrido iniciado", texto(r, R.id.lblReposicionRecorrido));
    }


    @Test
    public void unaNotaDeCreditoDescuentaStockSinCostoYUnConceptoInexistenteNoDejaNada() throws Exception {
        ComprasLocalesActivity c = abrirCompras();
        escribir(c, R.id.txtConcepto, "XX");
        escribir(c, R.id.txtProveedor, "PR1");
        escribir(c, R.id.txtMoneda, "GS");
        escribir(c, R.id.txtDocumento, "0000001");
        agregar(c, "A1", "2", "5000");
        c.findViewById(R.id.btnGuardarCompra).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("La compra no fue guardada");
        Pruebas.assertContiene("El concepto XX no existe.", ((TextView) Pruebas.dialogo().findViewById(android.R.id.message)).getText());
        // An unknown concept rolls back the whole save, so there is no header and stock stays at
        // the seeded 5.
        assertEquals(0.0, numero("SELECT COUNT(*) FROM compras_encabezado"), 0);
        assertEquals(5.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1'"), 0);
        Pruebas.dialogo().dismiss();

        escribir(c, R.id.txtConcepto, "NC");
        procesar(c);
        // A credit note takes the 2 units out of stock (5 - 2 = 3) and adds no cost row, so A1
        // keeps its single seeded cost.
        assertEquals(3.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1'"), 0);
        assertEquals(1.0, numero("SELECT COUNT(*) FROM historial_costos WHERE articulo = 'A1'"), 0);
    }

    @Test
    public void abreEnElNavegadorElEnlaceDelQr() throws Exception {
        String[] emitida = facturaDelProveedor();
        ComprasLocalesActivity c = abrirCompras();
        c.findViewById(R.id.btnAbrirEnlaceQr).performClick();
        LectorCdcQrActivity lector = Pruebas.siguiente(c, LectorCdcQrActivity.class);
        CamaraPrueba.mostrar(lector, CamaraPrueba.codigos(emitida[1]));
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.devolver(c, lector);
        Intent navegador = Pruebas.iniciada(c);
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        // The QR text itself is the address opened in the browser.
        assertEquals(emitida[1], navegador.getDataString());
    }

    // ---- support ----

    static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Quality 80 keeps the image small while still leaving the QR readable.
        b.compress(Bitmap.CompressFormat.JPEG, 80, o);
        return o.toByteArray();
    }

    /**
     * The supplier issues its e-invoice to the company (4 x ARROZ at 6000) through SIFEN's stand-in:
     * its CDC, the QR text printed on it, its XML and its number.
     */
    static String[] facturaDelProveedor() throws Exception {
        // SIFEN keeps every invoice for the whole run: each one gets its own number
        String numero = String.format("%07d", new Random().nextInt(9_999_999) + 1);
        String cuerpo = "[{\"tipoDocumento\":1,\"establecimiento\":\"001\",\"punto\":\"001\",\"numero\":\"" + numero + "\","
                + "\"fecha\":\"2026-01-15T10:00:00\",\"moneda\":\"PYG\",\"cliente\":{\"razonSocial\":\"EMPRESA PRUEBAS\",\"ruc\":\"80099999-1\"},"
                + "\"items\":[{\"codigo\":\"A1\",\"descripcion\":\"ARROZ\",\"cantidad\":4,\"precioUnitario\":6000,\"iva\":10}]}]";
        HttpURLConnection http = (HttpURLConnection) new URL(stubs.sifen.SifenStandIn.apiUrl() + "distribuidora/lote/create").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer api_key_proveedor");
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write(cuerpo.getBytes(StandardCharsets.UTF_8));
        JSONObject de = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("result").getJSONArray("deList").getJSONObject(0);
        // Index 0 is the CDC, 1 the QR text, 2 the XML decoded from Base64, and 3 the invoice
        // number. The tests rely on this order.
        return new String[]{de.getString("cdc"), de.getString("qr"),
                new String(Base64.decode(de.getString("xml"), Base64.DEFAULT), StandardCharsets.UTF_8), numero};
    }

    /** A photo of the printed invoice: grey paper with its QR. */
    static Bitmap fotoDeFactura(String qr) {
        Bitmap codigo = CamaraPrueba.codigos(qr);
        // The margins are 100 px on each side and 200 px on top, with 100 px below the QR, so the
        // reader has to find the code inside a larger picture.
        Bitmap foto = Bitmap.createBitmap(codigo.getWidth() + 200, codigo.getHeight() + 300, Bitmap.Config.ARGB_8888);
        foto.eraseColor(0xFFD8D8D8);
        new Canvas(foto).drawBitmap(codigo, 100, 200, null);
        return foto;
    }

    static ComprasLocalesActivity abrirCompras() throws Exception {
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardComprasLocalesVision).performClick();
        return Pruebas.siguiente(panel, ComprasLocalesActivity.class);
    }

    static void escribir(Activity a, int id, String valor) {
        EditText e = a.findViewById(id);
        // Focus is taken and then dropped so that whatever the screen does when a field loses
        // focus runs before the looper is drained.
        e.requestFocus();
        e.setText(valor);
        e.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The line typed in the editor: article, quantity and unit cost, then AGREGAR. */
    static void agregar(ComprasLocalesActivity c, String articulo, String cantidad, String costo) {
        ((EditText) c.findViewById(R.id.txtArticulo)).setText(articulo);
        ((EditText) c.findViewById(R.id.txtCantidad)).setText(cantidad);
        ((EditText) c.findViewById(R.id.txtCostoUnitario)).setText(costo);
        // The count is taken before the click so that the wait only ends once this line has been
        // added, not on rows that were already there.
        int antes = ((RecyclerView) c.findViewById(R.id.rvDetallesCompra)).getAdapter().getItemCount();
        c.findViewById(R.id.btnAgregarItem).performClick();
        Pruebas.esperar(() -> ((RecyclerView) c.findViewById(R.id.rvDetallesCompra)).getAdapter().getItemCount() > antes);
    }

    /** GUARDAR, then PROCESAR in the summary, until the purchase is saved. */
    static void procesar(ComprasLocalesActivity c) {
        c.findViewById(R.id.btnGuardarCompra).performClick();
        AlertDialog resumen = Pruebas.dialogo();
        assertEquals("Procesar compra", String.valueOf(shadowOf(resumen).getTitle()));
        resumen.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The summary dialog is still the latest one until the save ends. The wait holds out for a
        // different, showing dialog, which must be the result.
        Pruebas.esperar(() -> Pruebas.dialogo() != resumen && Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());
        assertEquals("Compra procesada", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
    }

    /** The catalogue selector's row whose text holds the given one. */
    static void elegirDelCatalogo(String nombre) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lista = Pruebas.buscar(d.getWindow().getDecorView(), ListView.class);
        // The catalogue fills in after it opens, so an empty list is waited out before searching.
        Pruebas.esperar(() -> lista.getAdapter().getCount() > 0);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Each row is built fresh, with no recycled view, to read its texts. An item click on
            // a row that is not on screen still selects it.
            View fila = lista.getAdapter().getView(i, null, lista);
            if (textos(fila).contains(nombre)) {
                lista.performItemClick(fila, i, i);
                return;
            }
        }
        // No matching row fails the test, instead of silently choosing nothing.
        throw new AssertionError("no row " + nombre);
    }
}
