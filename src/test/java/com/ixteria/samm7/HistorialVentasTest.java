package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.escribir;
import static com.ixteria.samm7.Pruebas.texto;
import static com.ixteria.samm7.Pruebas.textos;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SombraPdf.class)
public class HistorialVentasTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base, ruc, telefono1) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?, '80000001-1', '021 555')", Pruebas.BASE);
        venta(1, "FACTURA", "001-001-1", "C1", "Ana Gomez", "CONTADO", "1", "GS", 10000, "ACTIVO", "V1", 7);
        venta(2, "TICKET", "001-002-2", "C2", "Bruno Diaz", "CREDITO", "2", "USD", 5000, "ANULADO", "V2", 8);
        venta(3, "FACTURA", "002-001-3", "C3", "Carla Rios", "CONTADO", "1", "GS", 20000, "ACTIVO", "V2", 8);
    }

    /** A sale of today on branch and warehouse {sucursal}, with its number as establishment-point-number. */
    static void venta(int id, String concepto, String numero, String cliente, String nombre, String condicion, String sucursal,
                      String moneda, double total, String estado, String vendedor, int rendicion) throws Exception {
        String[] n = numero.split("-");
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, fecha_venta, hora, cliente, "
                        + "nombre_cliente, ruc, sucursal, almacen, condicion_venta, moneda, importe_total, saldo, estado, vendedor, usuario, rendicion, "
                        + "importe_impuesto, total_exentas, email) VALUES (?, ?, ?, ?, ?, CAST(GETDATE() AS date), GETDATE(), ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, 'ana', ?, ?, 0, ?)",
                id, concepto, n[0], n[1], Integer.parseInt(n[2]), cliente, nombre, cliente + "-RUC", sucursal, sucursal, condicion, moneda, total,
                estado, vendedor, rendicion, total / 11, cliente.toLowerCase() + "@correo.test");
    }

    static HistorialVentasActivity historial() throws Exception {
        HistorialVentasActivity h = Pruebas.pantallaInicial("HISTORIAL DE VENTAS", HistorialVentasActivity.class);
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialVentas).getVisibility() != View.VISIBLE
                && texto(h, R.id.lblResumenHistorialVentas).startsWith("Documentos"));
        return h;
    }

    /** Buscar pressed, and the summary once the search has answered. */
    static String buscar(HistorialVentasActivity h) {
        ((TextView) h.findViewById(R.id.lblResumenHistorialVentas)).setText("");
        h.findViewById(R.id.btnBuscarHistorialVentas).performClick();
        Pruebas.esperar(() -> !texto(h, R.id.lblResumenHistorialVentas).isEmpty());
        return texto(h, R.id.lblResumenHistorialVentas);
    }

    static void elegir(android.app.Activity a, int id, String valor) {
        ((android.widget.AutoCompleteTextView) a.findViewById(id)).setText(valor, false);
    }

    /** The row of the list whose document text holds the given number, clicked or long-clicked. */
    static View fila(RecyclerView lista, String documento) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 20000);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            if (textos(v).contains(documento)) return v;
        }
        throw new AssertionError("no row " + documento);
    }

    /** The text of the PDF a screen handed to the preview (the file written through SombraPdf). */
    static String pdfMostrado(android.app.Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent vista = Pruebas.iniciada(a);
        assertEquals(ReciboPdfPreview2.class.getName(), vista.getComponent().getClassName());
        return Pruebas.leer(new File(vista.getStringExtra("PDF_PATH")));
    }

    @Test
    public void elHistorialListaLasVentasDelMesConSusTotales() throws Exception {
        HistorialVentasActivity h = historial();
        assertEquals("Documentos: 3  |  Activos: 2  |  Inactivos: 1\nTotal listado: 35,000 Gs.", texto(h, R.id.lblResumenHistorialVentas));
        assertEquals("EMPRESA PRUEBAS", texto(h, R.id.lblEmpresaHistorialVentas));
        Pruebas.assertContiene("Bruno Diaz", textos(fila(h.findViewById(R.id.recyclerHistorialVentas), "001-002-2")));
    }

    @Test
    public void cadaFiltroAcotaLaBusqueda() throws Exception {
        HistorialVentasActivity h = historial();
        escribir(h, R.id.txtClienteHistorialVentas, "carla");
        assertEquals(1, documentos(buscar(h)));
        escribir(h, R.id.txtClienteHistorialVentas, "C2-RUC");
        Pruebas.assertContiene("Total listado: 5,000", buscar(h));
        escribir(h, R.id.txtClienteHistorialVentas, "");

        escribir(h, R.id.txtNumeroDocumentoHistorialVentas, "001 - 002 - 0000002");
        Pruebas.assertContiene("Total listado: 5,000", buscar(h));
        escribir(h, R.id.txtNumeroDocumentoHistorialVentas, "003");
        Pruebas.assertContiene("Total listado: 20,000", buscar(h));
        escribir(h, R.id.txtNumeroDocumentoHistorialVentas, "");

        elegir(h, R.id.cboCondicionHistorialVentas, "CREDITO");
        Pruebas.assertContiene("Total listado: 5,000", buscar(h));
        elegir(h, R.id.cboCondicionHistorialVentas, "TODOS");
        elegir(h, R.id.cboSucursalHistorialVentas, "1");
        Pruebas.assertContiene("Total listado: 30,000", buscar(h));
        elegir(h, R.id.cboSucursalHistorialVentas, "TODOS");
        elegir(h, R.id.cboAlmacenHistorialVentas, "2");
        Pruebas.assertContiene("Total listado: 5,000", buscar(h));
        elegir(h, R.id.cboAlmacenHistorialVentas, "TODOS");
        elegir(h, R.id.cboConceptoHistorialVentas, "TICKET");
        Pruebas.assertContiene("Total listado: 5,000", buscar(h));
        elegir(h, R.id.cboConceptoHistorialVentas, "TODOS");
        elegir(h, R.id.cboMonedaHistorialVentas, "GS");
        Pruebas.assertContiene("Total listado: 30,000", buscar(h));
        elegir(h, R.id.cboMonedaHistorialVentas, "TODOS");
        elegir(h, R.id.cboEstadoHistorialVentas, "INACTIVOS");
        assertEquals("Documentos: 1  |  Activos: 0  |  Inactivos: 1\nTotal listado: 5,000 Gs.", buscar(h));
        elegir(h, R.id.cboEstadoHistorialVentas, "ACTIVOS");
        Pruebas.assertContiene("Total listado: 30,000", buscar(h));
        elegir(h, R.id.cboEstadoHistorialVentas, "TODOS");
    }

    @Test
    public void vendedorYRendicionSeEligenDeSusListas() throws Exception {
        Pruebas.sql("INSERT INTO vendedores (vendedor, nombres, apellidos, tipo_vendedor, estado) VALUES ('V1', 'Vera', 'Lopez', 'SALON', 'ACTIVO'), ('V2', 'Victor', 'Paz', 'CALLE', 'ACTIVO')");
        Pruebas.sql("INSERT INTO apertura_cajas (rendicion, caja, usuario, fecha_apertura, hora, turno, estado) VALUES (7, 'CAJA 1', 'ana', GETDATE(), GETDATE(), 'M', 'CERRADO'), (8, 'CAJA 2', 'ana', GETDATE(), GETDATE(), 'T', 'ABIERTO')");
        HistorialVentasActivity h = historial();

        h.findViewById(R.id.txtVendedorHistorialVentas).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());
        Pruebas.elegir(1);      // Victor Paz: V2
        Pruebas.esperar(() -> texto(h, R.id.lblResumenHistorialVentas).startsWith("Documentos: 2"));
        assertEquals("V2", texto(h, R.id.txtVendedorHistorialVentas));

        h.findViewById(R.id.txtRendicionHistorialVentas).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing() && Pruebas.dialogo().getListView() == null);
        Pruebas.elegir(2);      // after "all": 8, then 7
        Pruebas.esperar(() -> texto(h, R.id.lblResumenHistorialVentas).startsWith("Documentos: 0"));
        assertEquals("7", texto(h, R.id.txtRendicionHistorialVentas));

        // a rendition that is no number is left out of the search, with a warning
        escribir(h, R.id.txtRendicionHistorialVentas, "siete");
        Pruebas.assertContiene("Documentos: 2", buscar(h));
        assertEquals("La rendición seleccionada no es válida.", ShadowToast.getTextOfLatestToast());
    }

    static int documentos(String resumen) {
        return Integer.parseInt(resumen.replaceAll("(?s)Documentos: (\\d+).*", "$1"));
    }

    static void detalle(int id, String concepto, int numero, String articulo, String nombre, double cantidad, double precio) throws Exception {
        Pruebas.sql("INSERT INTO ventas_detalles (identificador, concepto, numero, articulo, nombre_articulo_para_impresion, cantidad, unidad_medida, "
                + "precio_unitario, precio_total, impuesto, fecha_venta, hora_venta, costo_unitario, lote, estado) VALUES (?, ?, ?, ?, ?, ?, 'UNI', ?, ?, '10', CAST(GETDATE() AS date), GETDATE(), ?, 'L1', 'A')",
                id, concepto, numero, articulo, nombre, cantidad, precio, cantidad * precio, precio / 2);
    }

    /** The detail of sale 1, reached by choosing its row in the history and "Ver detalle". */
    static DetalleVentaHistorialActivity detalleDeLaVenta1() throws Exception {
        HistorialVentasActivity h = historial();
        fila(h.findViewById(R.id.recyclerHistorialVentas), "001-001-1").performClick();
        Pruebas.assertContiene("SELECCIONADO: FACTURA  001-001-1", texto(h, R.id.lblSeleccionHistorialVentas));
        h.findViewById(R.id.btnVerDetalleHistorialVentas).performClick();
        DetalleVentaHistorialActivity d = Pruebas.siguiente(h, DetalleVentaHistorialActivity.class);
        Pruebas.esperar(() -> d.findViewById(R.id.progressDetalleVentaHistorial).getVisibility() != View.VISIBLE);
        return d;
    }

    @Test
    public void elDetalleMuestraLaVentaYSuPdf() throws Exception {
        detalle(1, "FACTURA", 1, "A1", "Yerba 1 kg", 2, 3000);
        detalle(1, "FACTURA", 2, "A2", "Azucar", 1, 4000);
        DetalleVentaHistorialActivity d = detalleDeLaVenta1();
        assertEquals("FACTURA  001-001-1", texto(d, R.id.lblDocumentoDetalleVentaHistorial));
        Pruebas.assertContiene("TOTAL: 10,000 Gs.", texto(d, R.id.lblTotalesDetalleVentaHistorial));
        Pruebas.assertContiene("Azucar", textos(fila(d.findViewById(R.id.recyclerDetalleVentaHistorial), "A2")));
        assertFalse(d.findViewById(R.id.btnVerPdfOriginalDetalleVenta).isEnabled());

        d.findViewById(R.id.btnPdfDetalleVenta).performClick();
        Pruebas.esperar(() -> d.findViewById(R.id.progressDetalleVentaHistorial).getVisibility() != View.VISIBLE);
        String pdf = pdfMostrado(d);
        Pruebas.assertContiene("Yerba 1 kg\n2\nUNI\n3,000\n6,000", pdf);
        Pruebas.assertContiene("TOTAL DOCUMENTO: 10,000 Gs.", pdf);

        // downloaded: the same PDF copied where the user chose
        d.findViewById(R.id.btnDescargarPdfDetalleVenta).performClick();
        Pruebas.esperar(() -> d.findViewById(R.id.progressDetalleVentaHistorial).getVisibility() != View.VISIBLE);
        Intent destino = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, destino.getAction());
        assertEquals("SAMM_DETALLE_FACTURA_001-001-1.pdf", destino.getStringExtra(Intent.EXTRA_TITLE));
        android.net.Uri uri = android.net.Uri.parse("content://descargas/detalle.pdf");
        java.io.ByteArrayOutputStream guardado = new java.io.ByteArrayOutputStream();
        shadowOf(d.getContentResolver()).registerOutputStream(uri, guardado);
        shadowOf(d).receiveResult(destino, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        Pruebas.assertContiene("TOTAL DOCUMENTO: 10,000 Gs.", guardado.toString("UTF-8"));
        assertEquals("PDF guardado correctamente.", ShadowToast.getTextOfLatestToast());

        // reprinted: an invoice (accounted) with no e-invoice V2 behind it opens in the sale viewer
        Pruebas.sql("UPDATE ventas_encabezado SET contabilizar = 'S' WHERE identificador = 1");
        while (Pruebas.iniciada(d) != null) ;     // the save request already answered
        d.findViewById(R.id.btnReimprimirDetalleVenta).performClick();
        Intent visor = Pruebas.esperarIniciada(d);
        assertEquals(frm_visualizar_venta_det.class.getName(), visor.getComponent().getClassName());
        assertEquals("1", visor.getStringExtra("frm_visualizar_venta_det.identificador"));
        assertFalse(visor.getBooleanExtra("frm_visualizar_venta_det.anulado", true));
    }

    @Test
    public void unaCantidadFraccionadaSeMuestraConSusDecimales() throws Exception {
        detalle(1, "FACTURA", 1, "A1", "Queso", 1.5, 20000);
        DetalleVentaHistorialActivity d = detalleDeLaVenta1();
        Pruebas.assertContiene("Cantidad: 1.5 UNI", textos(fila(d.findViewById(R.id.recyclerDetalleVentaHistorial), "A1")));
        d.findViewById(R.id.btnPdfDetalleVenta).performClick();
        Pruebas.esperar(() -> d.findViewById(R.id.progressDetalleVentaHistorial).getVisibility() != View.VISIBLE);
        Pruebas.assertContiene("Queso\n1.5\nUNI\n20,000\n30,000", pdfMostrado(d));
    }

    /** The e-mail of the e-invoice (sent, and a wrong address kept out) is in FacturaElectronicaTest; here its refusal. */
    @Test
    public void sinElXmlGuardadoElDocumentoNoSeEnvia() throws Exception {
        Pruebas.sql("UPDATE ventas_encabezado SET cdc = ?, documentofe = ? WHERE identificador = 1",
                "01800000011001001000000122024010112345678901", "%PDF KuDE".getBytes(StandardCharsets.UTF_8));
        Pruebas.sql("INSERT INTO emailserver (servidor, puerto, correo_emisor, clave) VALUES (?, '465', 'facturas@empresa.test', 'secreta')", Pruebas.HOST);
        DetalleVentaHistorialActivity d = detalleDeLaVenta1();
        d.findViewById(R.id.btnEnviarEmailDetalleVenta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No se pudo enviar"));
        assertEquals("No se pudo enviar el documento: La factura no tiene el XML electrónico almacenado.", ShadowToast.getTextOfLatestToast());
    }



    /** The texts a view draws, laid out at 800 x 600. */
    static String dibujo(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 800, 600);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowLegacyCanvas sombra = Shadow.extract(canvas);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sombra.getTextHistoryCount(); i++) sb.append(sombra.getDrawnTextEvent(i).text).append('\n');
        return sb.toString();
    }

    static void articulosVendidos() throws Exception {
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, unidad_medida, rubro, estado) VALUES ('A1', 'Yerba', 'UNI', 'ALMACEN', 'ACTIVO'), "
                + "('A2', 'Azucar', 'KG', 'ALMACEN', 'ACTIVO'), ('A3', 'Cafe', 'UNI', 'BEBIDAS', 'ACTIVO'), ('A4', 'Sal fina', 'UNI', 'ALMACEN', 'ACTIVO')");
        detalle(1, "FACTURA", 1, "A1", "", 2, 3000);
        detalle(1, "FACTURA", 2, "A2", "", 1, 4000);
        detalle(2, "TICKET", 1, "A1", "", 1, 5000);
        detalle(3, "FACTURA", 1, "A3", "", 4, 5000);
    }

    /** The PDF a screen offers to save, saved where the user chose (the ACTION_CREATE_DOCUMENT it started). */
    static String descargado(android.app.Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent destino = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, destino.getAction());
        android.net.Uri uri = android.net.Uri.parse("content://descargas/" + destino.getStringExtra(Intent.EXTRA_TITLE));
        java.io.ByteArrayOutputStream guardado = new java.io.ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).registerOutputStream(uri, guardado);
        shadowOf(a).receiveResult(destino, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        return guardado.toString("UTF-8");
    }

    /** The centre of reports of the history, the given item chosen. */
    static void reporte(HistorialVentasActivity h, int item) {
        h.findViewById(R.id.btnReportesHistorialVentas).performClick();
        Pruebas.elegir(item);
    }

    @Test
    public void losReportesDelHistorialMuestranSusTotalesYGraficosYPasanAPdf() throws Exception {
        articulosVendidos();
        HistorialVentasActivity h = historial();
        Object h0 = Pruebas.valor("SELECT EXTRACT(HOUR FROM hora) FROM ventas_encabezado WHERE identificador = 1");
        String hora = String.format("%02d:00 a %02d:59", ((Number) h0).intValue(), ((Number) h0).intValue());
        // per report: its first figure, a row of its chart, a line of its PDF
        String[][] esperados = {
                {"Gs. 35.000", "Gs. 35.000", "DOCUMENTOS\n3\nPROMEDIO / DOC.\n11,667 Gs."},
                {"3", "FACTURA 002-001-3\nGs. 20.000", "TICKET 001-002-2\nBruno Diaz\n2/2\nCREDITO\n5,000"},
                {"Cafe", "1. Cafe\n4\n2. Yerba\n3\n3. Azucar\n1", "Top 10 · Cantidad acumulada: 8 · Importe acumulado: 35,000 Gs."},
                {"3", "Yerba\nGs. 11.000", "A1\nYerba\n3\nUNI\n3,667\n11,000\nSUMATORIA TOTAL: 35,000 Gs."},
                {"Carla Rios", "1. Carla Rios\nGs. 20.000\n2. Ana Gomez", "Top 3 clientes · Venta acumulada: 35,000 Gs."},
                {"Gs. 35.000", "CONTADO\nGs. 30.000\nCREDITO\nGs. 5.000", "CONTADO\n2 documentos · 85.7%\n30,000"},
                {"1", "1. Sal fina\nSin ventas", "A4\nSal fina\nUNI\nALMACEN"},
                {hora, hora + "\nGs. 35.000", "HORA PICO\n" + hora + "\nFACTURAS EN HORA PICO\n3"}};
        for (int tipo = 0; tipo < 8; tipo++) {
            reporte(h, tipo);
            ReporteHistorialVentasVisualActivity r = Pruebas.siguiente(h, ReporteHistorialVentasVisualActivity.class);
            Pruebas.esperar(() -> r.findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
            assertEquals(esperados[tipo][0], texto(r, R.id.lblKpi1ValorReporteHistorialVentasVisual));
            Pruebas.assertContiene(esperados[tipo][1], dibujo(r.findViewById(R.id.graficoReporteHistorialVentasVisual)));
            r.findViewById(R.id.btnPdfReporteHistorialVentasVisual).performClick();
            Pruebas.esperar(() -> r.findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
            Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            String pdf = pdfMostrado(r);
            Pruebas.assertContiene("EMPRESA PRUEBAS\nRUC: 80000001-1  |  Tel.: 021 555", pdf);
            Pruebas.assertContiene(esperados[tipo][2], pdf);
        }
        // the report reads the history's filters; with none matching it says so and offers no PDF
        escribir(h, R.id.txtClienteHistorialVentas, "nadie");
        reporte(h, 4);
        ReporteHistorialVentasVisualActivity vacio = Pruebas.siguiente(h, ReporteHistorialVentasVisualActivity.class);
        Pruebas.esperar(() -> vacio.findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
        assertEquals("No existen clientes con ventas para los filtros seleccionados.", ((TextView) Pruebas.dialogo().findViewById(android.R.id.message)).getText().toString());
        assertFalse(vacio.findViewById(R.id.btnPdfReporteHistorialVentasVisual).isEnabled());
        assertEquals("Cliente: nadie", texto(vacio, R.id.lblFiltrosReporteHistorialVentasVisual));
    }

    @Test
    public void elListadoDeDocumentosPasaDePaginaAntesDelPie() throws Exception {
        for (int id = 4; id <= 17; id++) {
            venta(id, "FACTURA", "004-001-" + id, "C1", "Ana Gomez", "CONTADO", "1", "GS", 1000, "ACTIVO", "V1", 7);
        }
        HistorialVentasActivity h = historial();
        reporte(h, 1);
        ReporteHistorialVentasVisualActivity r = Pruebas.siguiente(h, ReporteHistorialVentasVisualActivity.class);
        Pruebas.esperar(() -> r.findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
        r.findViewById(R.id.btnPdfReporteHistorialVentasVisual).performClick();
        Pruebas.esperar(() -> r.findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String pdf = pdfMostrado(r);
        // 16 documents fit above the footer: the 17th, the oldest, is on page 2
        assertTrue(pdf.indexOf("FACTURA 001-001-1\n") > pdf.indexOf("Página 1\n"));
        Pruebas.assertContiene("Página 2", pdf);
    }

    /** The screen closed by the user (finished and destroyed) while its worker thread runs; then what the worker posts let in. */
    static void cerrarMientrasTrabaja(ActivityController<? extends android.app.Activity> c) throws Exception {
        c.get().finish();
        c.pause().stop().destroy();
        Pruebas.esperarTrabajador(c.get());
    }

    @Test
    public void elPdfDelReporteSeGuardaTrasGirarLaPantallaYNadaSeMuestraAlCerrarla() throws Exception {
        HistorialVentasActivity h = historial();
        reporte(h, 1);
        ActivityController<ReporteHistorialVentasVisualActivity> c = Robolectric.buildActivity(ReporteHistorialVentasVisualActivity.class, Pruebas.esperarIniciada(h)).setup();
        Pruebas.esperar(() -> c.get().findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
        c.get().findViewById(R.id.btnPdfReporteHistorialVentasVisual).performClick();
        Pruebas.esperar(() -> c.get().findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
        Pruebas.pulsar("DESCARGAR");
        // rotated while the save picker is open: the recreated screen saves the PDF where the user chose
        c.recreate();
        Pruebas.assertContiene("TICKET 001-002-2", descargado(c.get()));
        assertEquals("PDF guardado correctamente.", ShadowToast.getTextOfLatestToast());

        // closed while the PDF is being made: no dialog on the closed screen
        Pruebas.esperar(() -> c.get().findViewById(R.id.progressReporteHistorialVentasVisual).getVisibility() != View.VISIBLE);
        int dialogos = ShadowDialog.getShownDialogs().size();
        c.get().findViewById(R.id.btnPdfReporteHistorialVentasVisual).performClick();
        cerrarMientrasTrabaja(c);
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ventasPorUsuarioYPorVendedor() throws Exception {
        Pruebas.sql("UPDATE ventas_encabezado SET usuario = 'beto' WHERE identificador = 3");
        HistorialVentasActivity h = historial();
        reporte(h, 8);
        ReporteVentasPorUsuarioActivity u = Pruebas.siguiente(h, ReporteVentasPorUsuarioActivity.class);
        Pruebas.esperar(() -> u.findViewById(R.id.progressVentasPorUsuario).getVisibility() != View.VISIBLE);
        assertEquals("2", texto(u, R.id.lblCantidadUsuariosVentasPorUsuario));
        assertEquals("3", texto(u, R.id.lblCantidadVentasVentasPorUsuario));
        assertEquals("Gs. 35.000", texto(u, R.id.lblImporteTotalVentasPorUsuario));
        Pruebas.assertContiene("TOTAL VENTAS\n3\nGs. 35.000", dibujo(u.findViewById(R.id.graficoVentasPorUsuario)));
        Pruebas.assertContiene("1. beto\n1 venta  •  33,3% de la cantidad\nGs. 20.000\n57,1% del importe\n2. ana\n2 ventas",
                textos(u.findViewById(R.id.contenedorLeyendaVentasPorUsuario)));
        u.findViewById(R.id.btnPdfVentasPorUsuario).performClick();
        Pruebas.esperar(() -> u.findViewById(R.id.progressVentasPorUsuario).getVisibility() != View.VISIBLE);
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.assertContiene("USUARIO\nVENTAS\n% CANT.\nIMPORTE\n% IMP.\nbeto\n1\n33,3%\n20.000\n57,1%\nana\n2\n66,7%\n15.000\n42,9%", pdfMostrado(u));

        reporte(h, 10);
        ReporteVentasPorUsuarioActivity v = Pruebas.siguiente(h, ReporteVentasPorUsuarioActivity.class);
        Pruebas.esperar(() -> v.findViewById(R.id.progressVentasPorUsuario).getVisibility() != View.VISIBLE);
        assertEquals("2 vendedores encontrados. El reporte ya puede exportarse a PDF.", texto(v, R.id.lblEstadoVentasPorUsuario));
        Pruebas.assertContiene("1. V2\n2 ventas  •  66,7% de la cantidad\nGs. 25.000", textos(v.findViewById(R.id.contenedorLeyendaVentasPorUsuario)));

        // a rendition that is no number reaches the report: left out, with a warning
        escribir(h, R.id.txtRendicionHistorialVentas, "ocho");
        reporte(h, 10);
        ReporteVentasPorUsuarioActivity w = Pruebas.siguiente(h, ReporteVentasPorUsuarioActivity.class);
        Pruebas.esperar(() -> w.findViewById(R.id.progressVentasPorUsuario).getVisibility() != View.VISIBLE);
        assertTrue(ShadowToast.showedToast("La rendición recibida no es válida y no será aplicada."));
        assertEquals("Gs. 35.000", texto(w, R.id.lblImporteTotalVentasPorUsuario));
    }

    @Test
    public void preparacionDePedidosPorPreparador() throws Exception {
        Pruebas.sql("INSERT INTO pedidoscli_enc (identificador, fecha_pedido, cliente, nombre_cliente, estado_preparacion, preparador, nombre_preparador) VALUES "
                + "(10, GETDATE(), 'C1', 'Ana Gomez', '2', 'P1', 'Pablo'), (11, GETDATE(), 'C2', 'Bruno Diaz', '', 'P2', 'Paula'), (12, GETDATE(), 'C1', 'Ana Gomez', '5', 'P1', 'Pablo')");
        Pruebas.sql("INSERT INTO pedidoscli_det (identificador, cantidad, cantidad_bultos, estado_preparacion, preparador, nombre_preparador) VALUES "
                + "(10, 3, 1, '2', 'P1', 'Pablo'), (10, 2, 1, '2', 'P1', 'Pablo'), (11, 5, 2, '1', 'P2', 'Paula'), (12, 4, 2, '2', '', '')");
        HistorialVentasActivity h = historial();
        reporte(h, 9);
        ActivityController<ReportePreparacionPedidosActivity> c = Robolectric.buildActivity(ReportePreparacionPedidosActivity.class, Pruebas.esperarIniciada(h)).setup();
        ReportePreparacionPedidosActivity p = c.get();
        Pruebas.esperar(() -> p.findViewById(R.id.progressPreparacionPedidos).getVisibility() != View.VISIBLE);
        assertEquals("2", texto(p, R.id.lblCantidadPreparadores));
        assertEquals("3", texto(p, R.id.lblLineasPreparadas));
        assertEquals("9", texto(p, R.id.lblUnidadesPreparadas));
        Pruebas.assertContiene("1. Pablo  (P1)\nPedidos: 2 preparados / 2 asignados  •  100,0%\nLíneas preparadas: 3", textos(p.findViewById(R.id.contenedorLeyendaPreparacionPedidos)));
        Pruebas.assertContiene("LÍNEAS PREPARADAS\n3\n2 pedidos preparados", dibujo(p.findViewById(R.id.graficoPreparacionPedidos)));

        // shared with a PDF reader installed that takes shared PDFs, through the app's file provider
        android.content.ComponentName lector = new android.content.ComponentName("com.lector.pdf", "com.lector.pdf.Compartir");
        shadowOf(p.getPackageManager()).addActivityIfNotPresent(lector);
        android.content.IntentFilter filtro = new android.content.IntentFilter(Intent.ACTION_SEND);
        filtro.addDataType("application/pdf");
        shadowOf(p.getPackageManager()).addIntentFilterForActivity(lector, filtro);
        p.findViewById(R.id.btnPdfPreparacionPedidos).performClick();
        Pruebas.esperar(() -> Pruebas.titulo().startsWith("REPORTE GENERADO"));
        Pruebas.elegir("COMPARTIR PDF");
        android.net.Uri uri = ((Intent) Pruebas.iniciada(p).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String compartido = Pruebas.leer(new File(new File(p.getCacheDir(), "reportes"), uri.getLastPathSegment()));
        Pruebas.assertContiene("REPORTE DE PREPARACIÓN DE PEDIDOS POR PREPARADOR", compartido);
        Pruebas.assertContiene("Pablo", compartido);

        p.findViewById(R.id.btnPdfPreparacionPedidos).performClick();
        Pruebas.elegir("DESCARGAR PDF");
        Pruebas.assertContiene("Pablo", descargado(p));

        // only the orders waiting (no preparation state) of the period
        AutoCompleteTextView estado = p.findViewById(R.id.cboEstadoPreparacionPedidos);
        estado.setText("EN ESPERA", false);
        p.findViewById(R.id.btnActualizarPreparacionPedidos).performClick();
        Pruebas.esperar(() -> p.findViewById(R.id.progressPreparacionPedidos).getVisibility() != View.VISIBLE);
        assertEquals("1", texto(p, R.id.lblCantidadPreparadores));
        Pruebas.assertContiene("1. Paula  (P2)\nPedidos: 0 preparados / 1 asignados", textos(p.findViewById(R.id.contenedorLeyendaPreparacionPedidos)));

        // a state no order is in leaves nothing to export
        estado.setText("ENVIADO", false);
        p.findViewById(R.id.btnActualizarPreparacionPedidos).performClick();
        Pruebas.esperar(() -> "No existen pedidos para los filtros seleccionados.".equals(texto(p, R.id.lblEstadoPreparacionPedidos)));
        assertFalse(p.findViewById(R.id.btnPdfPreparacionPedidos).isEnabled());

        // closed while its PDF is made, or while a query runs that then fails: no dialog on the closed screen
        ActivityController<ReportePreparacionPedidosActivity> c2 = Robolectric.buildActivity(ReportePreparacionPedidosActivity.class, p.getIntent()).setup();
        Pruebas.esperar(() -> c2.get().findViewById(R.id.btnPdfPreparacionPedidos).isEnabled());
        int dialogos = ShadowDialog.getShownDialogs().size();
        c2.get().findViewById(R.id.btnPdfPreparacionPedidos).performClick();
        cerrarMientrasTrabaja(c2);
        String puerto = servidor.G_PUERTO;
        servidor.G_PUERTO = "1";
        p.findViewById(R.id.btnActualizarPreparacionPedidos).performClick();
        cerrarMientrasTrabaja(c);
        servidor.G_PUERTO = puerto;
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
    }

    static void costo(String articulo, double costo, int dias, String lote) throws Exception {
        Pruebas.sql("INSERT INTO historial_costos (articulo, costo, fecha, hora, lote, unidad, secuencia) VALUES (?, ?, DATEADD(DAY, ?, CAST(GETDATE() AS date)), DATEADD(DAY, ?, GETDATE()), ?, 'UNI', 1)",
                articulo, costo, dias, dias, lote);
    }

    @Test
    public void laUtilidadPorArticuloTomaElCostoVigenteAlVender() throws Exception {
        articulosVendidos();
        detalle(3, "FACTURA", 2, "A1", "", 1, 3500);
        Pruebas.sql("UPDATE ventas_encabezado SET usuario = 'beto' WHERE identificador = 3");
        costo("A1", 1000, -1, "");          // the cost in force at the sale
        costo("A1", 9999, 1, "");           // a later cost
        costo("A1", 1500, 0, "L9");         // another lot's cost
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardReporteUtilidadesVision).performClick();
        ActivityController<ReporteUtilidadesActivity> c = Robolectric.buildActivity(ReporteUtilidadesActivity.class, Pruebas.esperarIniciada(panel)).setup();
        ReporteUtilidadesActivity u = c.get();
        Pruebas.esperar(() -> texto(u, R.id.lblEstado).startsWith("Seleccione"));
        u.findViewById(R.id.btnBuscar).performClick();
        Pruebas.esperar(() -> u.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals("3 artículos encontrados.", texto(u, R.id.lblEstado));
        assertEquals("Gs. 33.500", texto(u, R.id.lblTotalVentas));
        assertEquals("Gs. 3.000", texto(u, R.id.lblTotalCosto));
        assertEquals("Gs. 30.500", texto(u, R.id.lblUtilidadNeta));
        assertEquals("1.016,67%", texto(u, R.id.lblMargen));
        Pruebas.assertContiene("ATENCIÓN: 2 líneas vendidas no tienen costo histórico", texto(u, R.id.lblAdvertenciaCostos));
        String a1 = textos(fila(u.findViewById(R.id.recyclerUtilidades), "A1"));
        Pruebas.assertContiene("Cantidad: 3", a1);
        Pruebas.assertContiene("Total: Gs. 9.500", a1);
        Pruebas.assertContiene("Total: Gs. 3.000", a1);
        Pruebas.assertContiene("Importe: Gs. 6.500\nDiferencia: 216,67%", a1);

        u.findViewById(R.id.btnGrafico).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog grafico = ShadowDialog.getLatestDialog();
        assertEquals("33,5 mil\nVENTAS\n3 mil\nCOSTOS\n30,5 mil\nUTILIDAD\n", dibujo(grafico.findViewById(R.id.graficoUtilidades)));
        Pruebas.assertContiene("El gráfico incluye 2 línea(s) sin costo histórico", textos(grafico.getWindow().getDecorView()));
        grafico.dismiss();

        elegir(u, R.id.cboUsuario, "beto");
        u.findViewById(R.id.btnBuscar).performClick();
        Pruebas.esperar(() -> u.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals("Gs. 23.500", texto(u, R.id.lblTotalVentas));
        assertEquals("Gs. 1.000", texto(u, R.id.lblTotalCosto));

        // a "from" date after "to" is refused before any query
        u.findViewById(R.id.btnMostrarFiltros).performClick();
        u.findViewById(R.id.txtFechaDesde).performClick();
        Pruebas.elegirFecha(java.time.LocalDate.now().plusDays(1));
        u.findViewById(R.id.btnBuscar).performClick();
        assertEquals("La fecha DESDE no puede ser posterior a HASTA.", ShadowToast.getTextOfLatestToast());
        assertEquals("Gs. 23.500", texto(u, R.id.lblTotalVentas));

        // the server lost while a search runs and the screen closed: no error dialog on the closed screen
        u.findViewById(R.id.txtFechaDesde).performClick();
        Pruebas.elegirFecha(java.time.LocalDate.now());
        String puerto = servidor.G_PUERTO;
        servidor.G_PUERTO = "1";
        int dialogos = ShadowDialog.getShownDialogs().size();
        u.findViewById(R.id.btnBuscar).performClick();
        cerrarMientrasTrabaja(c);
        servidor.G_PUERTO = puerto;
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
    }

    static void compra(int id, String proveedor, int numero, String tipo, String sucursal, String estado, double total, double iva10) throws Exception {
        Pruebas.sql("INSERT INTO compras_encabezado (identificador, concepto, documento1, documento2, documento, fecha_compra, hora, proveedor, sucursal, almacen, moneda, "
                + "tipo_compra, estado, costo_articulos, total_exentas, total_impuesto5, total_impuesto10, total_impuestos, usuario) "
                + "VALUES (?, 'FACTURA', '001', '001', ?, CAST(GETDATE() AS date), GETDATE(), ?, ?, ?, 'GS', ?, ?, ?, 0, 0, ?, ?, 'ana')",
                id, numero, proveedor, sucursal, sucursal, tipo, estado, total, iva10, iva10);
    }

    @Test
    public void elHistorialDeComprasPorEstadoSuDetalleYSusOchoReportes() throws Exception {
        Pruebas.sql("INSERT INTO proveedores (codigo, nombre, ruc) VALUES ('P1', 'Distribuidora Sur', '80011111-1'), ('P2', 'Mayorista Norte', '80022222-2')");
        compra(1, "P1", 55, "CONTADO", "1", "ACTIVO", 110000, 10000);
        compra(2, "P2", 56, "CREDITO", "2", "ANULADO", 50000, 0);
        Pruebas.sql("INSERT INTO compras_detalles (identificador, orden_lista, articulo, nombre_articulo, unidad, cantidad, costo, importe_total, impuesto, ingreso_stock) VALUES "
                + "(1, 1, 'A1', 'Yerba', 'UNI', 10, 5000, 50000, '10', 'SI'), (1, 2, 'A3', 'Cafe', 'UNI', 6, 10000, 60000, '10', 'SI')");
        Pruebas.sql("UPDATE compras_encabezado SET factura_imagen = ? WHERE identificador = 1", (Object) ComprasTest.jpeg(ComprasTest.fotoDeFactura("FACTURA")));
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardHistorialComprasVision).performClick();
        HistorialComprasActivity h = Pruebas.siguiente(panel, HistorialComprasActivity.class);
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialCompras).getVisibility() != View.VISIBLE && texto(h, R.id.lblResumenHistorialCompras).startsWith("Documentos"));
        assertEquals("Documentos: 2\nTotal listado: 160,000 Gs.", texto(h, R.id.lblResumenHistorialCompras));
        // nothing chosen yet
        h.findViewById(R.id.btnVerDetalleHistorialCompras).performClick();
        assertEquals("Seleccione una compra.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pruebas.iniciada(h));

        elegir(h, R.id.cboEstadoHistorialCompras, "INACTIVOS");
        h.findViewById(R.id.btnBuscarHistorialCompras).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialCompras).getVisibility() != View.VISIBLE);
        assertEquals("Documentos: 1\nTotal listado: 50,000 Gs.", texto(h, R.id.lblResumenHistorialCompras));
        // a supplier nobody matches, then part of one's name
        elegir(h, R.id.cboEstadoHistorialCompras, "TODOS");
        escribir(h, R.id.txtProveedorHistorialCompras, "NADIE");
        h.findViewById(R.id.btnBuscarHistorialCompras).performClick();
        Pruebas.esperar(() -> texto(h, R.id.lblResumenHistorialCompras).startsWith("Documentos: 0"));
        escribir(h, R.id.txtProveedorHistorialCompras, "SUR");
        h.findViewById(R.id.btnBuscarHistorialCompras).performClick();
        Pruebas.esperar(() -> texto(h, R.id.lblResumenHistorialCompras).startsWith("Documentos: 1\nTotal listado: 110,000"));
        h.findViewById(R.id.btnLimpiarHistorialCompras).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialCompras).getVisibility() != View.VISIBLE);

        fila(h.findViewById(R.id.recyclerHistorialCompras), "001-001-55").performClick();
        assertEquals("Seleccionado: 001-001-55 · Distribuidora Sur", texto(h, R.id.lblSeleccionHistorialCompras));
        h.findViewById(R.id.btnVerDetalleHistorialCompras).performClick();
        DetalleCompraHistorialActivity d = Pruebas.siguiente(h, DetalleCompraHistorialActivity.class);
        Pruebas.esperar(() -> d.findViewById(R.id.progressDetalleCompra).getVisibility() != View.VISIBLE
                && ((android.widget.ImageView) d.findViewById(R.id.imgFacturaDetalleCompra)).getDrawable() != null);
        assertEquals("P1 · Distribuidora Sur", texto(d, R.id.lblProveedorDetalleCompra));
        Pruebas.assertContiene("001-001-55", texto(d, R.id.lblDocumentoDetalleCompra));
        assertEquals("2 ARTÍCULOS", texto(d, R.id.lblCantidadItemsDetalleCompra));
        assertEquals("10,000 GS", texto(d, R.id.lblIva10DetalleCompra));
        assertEquals("110,000 GS", texto(d, R.id.lblTotalGeneralDetalleCompra));
        String cafe = textos(fila(d.findViewById(R.id.recyclerDetalleCompra), "Cafe"));
        Pruebas.assertContiene("6 UNI", cafe);
        Pruebas.assertContiene("60,000 GS", cafe);

        // the eight reports of the purchases listed, as PDF
        String[] esperados = {String.format("%02d/%d", java.time.LocalDate.now().getMonthValue(), java.time.LocalDate.now().getYear()) + "\n2\n160,000",
                "P2\nFACTURA\n56\n50,000", "A1\nYerba\n10\n50,000\nA3", "A3\nCafe\n6\n60,000\nA1", "P1\n1\n110,000\nP2",
                "CONTADO\n1\n110,000\nCREDITO\n1\n50,000", "0\n0\n10,000\n160,000", "\n2\n160,000"};
        for (int op = 0; op < 8; op++) {
            h.findViewById(R.id.btnReportesHistorialCompras).performClick();
            Pruebas.elegir(op);
            Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialCompras).getVisibility() != View.VISIBLE);
            String pdf = pdfMostrado(h);
            Pruebas.assertContiene(ReportesHistorialCompras.OPCIONES[op].substring(5), pdf);
            Pruebas.assertContiene(esperados[op], pdf);
        }
    }

    /** A screen no menu names, opened from the EXPLORADOR profile's list of the app's screens. */
    static <T extends android.app.Activity> T explorar(Class<T> pantalla) throws Exception {
        NavegadorActivitiesActivity n = Pruebas.pantallaInicial("EXPLORADOR", NavegadorActivitiesActivity.class);
        escribir(n, R.id.edtBuscar, pantalla.getSimpleName());
        ListView lista = n.findViewById(R.id.lstActivities);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Pruebas.siguiente(n, pantalla);
    }

    static void buscarEnGrilla(grid_historial_de_ventas g) {
        Pruebas.esperar(() -> g.findViewById(R.id.Progress_Bar_Mis_Ventas).getVisibility() != View.VISIBLE);
    }

    /** The option chosen on a row of the old history grid (0 ABRIR DOCUMENTO, 1 ANULAR VENTA). */
    static void opcionDeFila(grid_historial_de_ventas g, int fila, int opcion) {
        ListView lista = g.findViewById(R.id.lista_mis_ventas);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        lista.performItemClick(lista.getChildAt(fila), fila, fila);
        Pruebas.elegir(opcion);
    }

    @Test
    public void laGrillaDelHistorialListaAbreYAnulaVentas() throws Exception {
        Pruebas.sql("UPDATE ventas_encabezado SET estado = 'INACTIVO' WHERE identificador = 2");
        Pruebas.sql("UPDATE ventas_encabezado SET entregado = 'SI' WHERE identificador = 1");
        detalle(1, "FACTURA", 1, "A1", "Yerba", 2, 3000);
        Pruebas.sql("INSERT INTO stock (articulo, lote, saldo, sucursal, almacen) VALUES ('A1', 'L1', 5, '1', '1')");
        Pruebas.sql("INSERT INTO usuarios_parametros (usuario, facturacion_permitir_anulacion_comprobantes) VALUES ('ana', 'S')");
        grid_historial_de_ventas g = explorar(grid_historial_de_ventas.class);
        buscarEnGrilla(g);
        ListView lista = g.findViewById(R.id.lista_mis_ventas);
        assertEquals(2, lista.getCount());
        assertEquals("30,000", texto(g, R.id.lbl_total_mis_ventas).replace('.', ','));
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        Pruebas.assertContiene("FACTURA", textos(lista.getChildAt(0)));     // its concept
        ((android.widget.Switch) g.findViewById(R.id.switch_estado_mis_ventas)).setChecked(false);   // the voided ones
        buscarEnGrilla(g);
        assertEquals(1, lista.getCount());
        assertEquals("5,000", texto(g, R.id.lbl_total_mis_ventas).replace('.', ','));
        ((android.widget.Switch) g.findViewById(R.id.switch_estado_mis_ventas)).setChecked(true);
        buscarEnGrilla(g);

        opcionDeFila(g, 0, 0);      // ABRIR DOCUMENTO
        Intent abierto = shadowOf(g).getNextStartedActivityForResult().intent;
        assertEquals(frm_visualizar_venta_det.class.getName(), abierto.getComponent().getClassName());
        assertEquals("1", ConectionHelper.G_IDENTIFICADOR_TEMPORAL);
        assertFalse(frm_visualizar_venta_det.G_ANULADO);

        // the sale's row held by another terminal: the void fails and the stock it returned is taken back
        try (java.sql.Connection otro = stubs.sqlserver.SqlServerStandIn.database(Pruebas.BASE)) {
            otro.setAutoCommit(false);
            otro.createStatement().executeUpdate("UPDATE ventas_encabezado SET email = 'ana@otra.test' WHERE identificador = 1");
            opcionDeFila(g, 0, 1);
            Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            otro.rollback();
        }
        buscarEnGrilla(g);
        assertEquals(0, new java.math.BigDecimal("5").compareTo((java.math.BigDecimal) Pruebas.valor("SELECT saldo FROM stock WHERE articulo = 'A1'")));

        opcionDeFila(g, 0, 1);      // ANULAR VENTA, confirmed
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        buscarEnGrilla(g);
        assertEquals("INACTIVO", Pruebas.valor("SELECT estado FROM ventas_encabezado WHERE identificador = 1"));
        assertEquals(0, new java.math.BigDecimal("7").compareTo((java.math.BigDecimal) Pruebas.valor("SELECT saldo FROM stock WHERE articulo = 'A1'")));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM ventas_cab_anulados WHERE identificador = 1")).intValue());
        assertEquals(1, lista.getCount());

        // without the permission to void, nothing changes
        Pruebas.sql("UPDATE usuarios_parametros SET facturacion_permitir_anulacion_comprobantes = 'N'");
        opcionDeFila(g, 0, 1);
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PERMISO DENEGADO!", shadowOf(Pruebas.dialogo()).getTitle().toString());
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM ventas_encabezado WHERE identificador = 3"));

        // up to yesterday: none of today's
        g.findViewById(R.id.txt_historial_mis_ventas_fecha_hasta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.elegirFecha(java.time.LocalDate.now().minusDays(1));
        buscarEnGrilla(g);
        assertEquals(0, lista.getCount());

        // a new sale, backed out of at the sale condition screen: the new-sale button is back
        while (Pruebas.iniciada(g) != null) ;
        g.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        SeleccionVentaCondicion condicion = Pruebas.siguiente(g, SeleccionVentaCondicion.class);
        condicion.getOnBackPressedDispatcher().onBackPressed();
        Pruebas.devolver(g, condicion);
        assertTrue(g.findViewById(R.id.btn_grid_pedidos_nuevo).isEnabled());
    }

    @Test
    public void lasFacturasDelUsuarioEnUnDia() throws Exception {
        Pruebas.sql("UPDATE ventas_encabezado SET usuario = 'beto' WHERE identificador = 3");
        ListadoFacturasActivity l = explorar(ListadoFacturasActivity.class);
        Pruebas.esperar(() -> l.findViewById(R.id.progressListadoFacturas).getVisibility() != View.VISIBLE);
        assertEquals("15.000", texto(l, R.id.lblListadoFacturasTotal));
        assertEquals("2 facturas", texto(l, R.id.lblListadoFacturasCantidad));
        ListView lista = l.findViewById(R.id.listaFacturasExclusiva);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        Pruebas.assertContiene("FACTURA Nº 001-002-2", textos(lista.getChildAt(0)));
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        assertEquals(frm_visualizar_venta_det.class.getName(), shadowOf(l).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("2", ConectionHelper.G_IDENTIFICADOR_TEMPORAL);

        l.findViewById(R.id.txtListadoFacturasFecha).performClick();
        Pruebas.elegirFecha(java.time.LocalDate.now().minusDays(1));
        Pruebas.esperar(() -> l.findViewById(R.id.progressListadoFacturas).getVisibility() != View.VISIBLE);
        assertEquals("0 facturas", texto(l, R.id.lblListadoFacturasCantidad));
    }
}
