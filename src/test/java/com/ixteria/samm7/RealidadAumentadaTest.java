package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.ixteria.samm7.Pruebas.numero;
import static com.ixteria.samm7.Pruebas.texto;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The camera screens: prices and stock shown over the barcodes the camera sees, the inventory count. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CamaraPrueba.SombraBarcodeScanning.class)
public class RealidadAumentadaTest {
    /**
     * The check digit is derived from the twelve digits: 7·1 + 8·3 + 4·1 + 1·3 = 38, and (10 − 8)
     * % 10 = 2, giving 7840000000012. This is the barcode stored for P1.
     */
    static final String COCA = ean("784000000001");
    /**
     * This gives 7849999999994 (sum 206, check digit 4). It is never inserted in empresa(), so
     * every screen treats it as an unregistered code.
     */
    static final String SIN_ALTA = ean("784999999999");

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        // Every screen finds the product by this barcode, then uses its code P1 to reach prices
        // and stock.
        Pruebas.sql("INSERT INTO articulos2 (identificador, codigo, codigo_barra, nombre_articulo, unidad_medida, estado) VALUES (1, 'P1', ?, 'COCA 2L', 'UN', 'ACTIVO')", COCA);
        // List 1 sits in almacen 0 and list 2 in almacen 1. The single-list screens read only list
        // 1, and the all-lists screen shows both with their almacen.
        Pruebas.sql("INSERT INTO precios (lista, articulo, lote, almacen, precio, equipo, estado) VALUES ('1', 'P1', '0', '0', 15499.5, '', 'ACTIVO'), ('2', 'P1', '0', '1', 14000, '', 'ACTIVO')");
        // The visual count compares against this saldo of 7 in sucursal 0, almacen 0.
        Pruebas.sql("INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES ('P1', '0', 7, 'UN', '0', '0', 'NO')");
    }

    @Test
    public void muestraElPrecioDeLista1DelCodigoQueVeLaCamaraYAvisaSiNoEstaRegistrado() throws Exception {
        PrecioLista1ARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA PRECIOS LISTA 1", PrecioLista1ARActivity.class);
        CamaraPrueba.mostrar(p, CamaraPrueba.codigos(COCA));
        TextView precio = p.findViewById(R.id.lblPrecioPrecioAR);
        // The lookup finishes after the frame is shown, so the label is polled. The price 15499.5
        // shows as 15.500: whole guaraníes, the half rounding up, dot as thousands separator.
        Pruebas.esperar(() -> "Gs. 15.500".equals(precio.getText().toString()));
        assertEquals("COCA 2L", texto(p, R.id.lblNombrePrecioAR));

        // A fresh screen, so its labels can only come from the unregistered code and not from
        // COCA's earlier result.
        PrecioLista1ARActivity otra = org.robolectric.Robolectric.buildActivity(PrecioLista1ARActivity.class).setup().get();
        CamaraPrueba.mostrar(otra, CamaraPrueba.codigos(SIN_ALTA));
        Pruebas.esperar(() -> "PRODUCTO NO REGISTRADO".equals(texto(otra, R.id.lblNombrePrecioAR)));
        assertEquals("SIN PRECIO", texto(otra, R.id.lblPrecioPrecioAR));
    }

    @Test
    public void cambiaDeCamaraYLaLinternaSoloVaConLaTrasera() throws Exception {
        // With both cameras present, the camera list has a second entry to pick.
        CamaraPrueba.camarasTraseraYFrontal();
        PrecioLista1ARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA PRECIOS LISTA 1", PrecioLista1ARActivity.class);
        p.findViewById(R.id.btnLinternaPrecioAR).performClick();
        assertEquals("APAGAR LUZ", texto(p, R.id.btnLinternaPrecioAR));
        p.findViewById(R.id.btnSeleccionarCamaraPrecioAR).performClick();
        // Item 1 of the camera list is the front camera, as the next assertion shows.
        Pruebas.dialogo().getListView().performItemClick(null, 1, 1);
        assertEquals("Cámara: frontal", texto(p, R.id.lblCamaraActualPrecioAR));
        // Moving to the front camera resets the torch label and disables its button, even though
        // it was on.
        assertEquals("LINTERNA", texto(p, R.id.btnLinternaPrecioAR));
        assertFalse(p.findViewById(R.id.btnLinternaPrecioAR).isEnabled());
    }

    @Test
    public void muestraTodasLasListasConSuAlmacen() throws Exception {
        PreciosTodasListasARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA TODOS LOS PRECIOS", PreciosTodasListasARActivity.class);
        CamaraPrueba.mostrar(p, CamaraPrueba.codigos(COCA));
        Pruebas.esperar(() -> texto(p, R.id.lblPreciosPreciosAR).startsWith("Lista 1"));
        // Rows follow list order, one per line, each carrying the almacen of its price row.
        assertEquals("Lista 1  →  Gs. 15.500 (Almacen 0)\nLista 2  →  Gs. 14.000 (Almacen 1)", texto(p, R.id.lblPreciosPreciosAR));
    }

    @Test
    public void laConsultaDelClienteMuestraElPrecioSuenaYSeLimpiaALos10Segundos() throws Exception {
        ConsultaClienteARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA CONSULTA CLIENTE", ConsultaClienteARActivity.class);
        CamaraPrueba.mostrar(p, CamaraPrueba.codigos(COCA));
        Pruebas.esperar(() -> "Gs. 15.500".equals(texto(p, R.id.lblPrecioConsultaClienteAR)));
        assertEquals("COCA 2L", texto(p, R.id.lblNombreConsultaClienteAR));
        // Eleven seconds of looper time is past the ten-second clearing, with a second of margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("ESCANEE", texto(p, R.id.lblPrecioConsultaClienteAR));

        // back does not leave the kiosk: it opens the hidden technical menu
        p.getOnBackPressedDispatcher().onBackPressed();
        // Back leaves the kiosk screen running.
        assertFalse(p.isFinishing());
        assertEquals("Soporte técnico", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
    }

    @Test
    public void elConteoVisualReemplazaElStockConLaCantidadContada() throws Exception {
        InventarioVisualARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA PRECIOS/STOCK", InventarioVisualARActivity.class);
        // This profile counts straight against stock. The INVENTARIO profile records readings in
        // SQLINVLECTURA instead.
        Pruebas.esperar(() -> texto(p, R.id.lblSesion).contains("STOCK DIRECTO"));
        CamaraPrueba.mostrar(p, CamaraPrueba.codigos(COCA));
        Pruebas.esperar(() -> "7".equals(texto(p, R.id.lblStockSistema)));
        for (int i = 0; i < 3; i++) p.findViewById(R.id.btnMas).performClick();
        // Counted minus system stock: 3 − 7 = −4.
        assertEquals("-4", texto(p, R.id.lblDiferencia));
        p.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> "Conteo guardado.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(3.0, numero("SELECT cantidad_contada FROM inventario_visual_det WHERE codigo_articulo = 'P1'"), 0);

        p.findViewById(R.id.btnFinalizar).performClick();
        assertEquals("Aplicar conteo al stock", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(p::isFinishing);
        // The count replaces the saldo (7 becomes 3) rather than being added to or subtracted from
        // it.
        assertEquals(3.0, numero("SELECT saldo FROM stock WHERE articulo = 'P1' AND sucursal = '0' AND almacen = '0'"), 0);
        assertEquals("FINALIZADO", Pruebas.valor("SELECT estado FROM inventario_visual_enc"));
    }

    @Test
    public void conElPerfilDeCostosElProductoContadoSeEditaEnLaPantallaDeCostos() throws Exception {
        InventarioVisualARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA PRECIOS SIN LIMITES/STOCK/COSTOS", InventarioVisualARActivity.class);
        android.graphics.Bitmap cuadro = CamaraPrueba.codigos(COCA);
        CamaraPrueba.mostrar(p, cuadro);
        Pruebas.esperar(() -> "COCA 2L".equals(texto(p, R.id.lblNombre)));
        // The touch lands on the centre of the code's box. Item 1 of the menu it opens is the one
        // that leads to the costs screen.
        tocar(p.findViewById(R.id.overlayView), CamaraPrueba.centro(cuadro));
        Pruebas.dialogo().getListView().performItemClick(null, 1, 1);
        // The start of the next screen is only recorded once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        CrearProductoFotoPrecioStockCostoActivity edicion = Pruebas.siguiente(p, CrearProductoFotoPrecioStockCostoActivity.class);
        // the screen looks the barcode it was handed up in the background, then shows the product's own code
        Pruebas.esperar(() -> !texto(edicion, R.id.lblEstadoProducto).startsWith("Verificando"));
        assertEquals("Producto existente: COCA 2L", texto(edicion, R.id.lblEstadoProducto));
        // The code field holds the product's code P1, not the barcode it was opened with.
        assertEquals("P1", ((EditText) edicion.findViewById(R.id.txtCodigo)).getText().toString());
    }

    @Test
    public void elInventarioVisualGuardaLecturasYDaDeAltaElProductoQueFalta() throws Exception {
        // R1 is the rubro typed into the new product's form below.
        Pruebas.sql("INSERT INTO almacenes (almacen, nombre_almacen, sucursal, estado) VALUES ('0', 'CENTRAL', '0', 'ACTIVO')");
        Pruebas.sql("INSERT INTO rubros (codigo, nombre_rubro, estado) VALUES ('R1', 'BEBIDAS', 'ACTIVO')");
        InventarioVisualARActivity p = Pruebas.pantallaInicial("REALIDAD AUMENTADA INVENTARIO", InventarioVisualARActivity.class);
        // This profile records its readings in SQLINVLECTURA.
        Pruebas.esperar(() -> texto(p, R.id.lblSesion).contains("SQLINVLECTURA"));
        // finishing with nothing counted only lets the user leave
        p.findViewById(R.id.btnFinalizar).performClick();
        // The dialog appears only after the session check, so its absence is polled too.
        Pruebas.esperar(() -> Pruebas.dialogo() != null && "Sesión sin registros".equals(String.valueOf(shadowOf(Pruebas.dialogo()).getTitle())));
        Pruebas.dialogo().dismiss();

        // a code nobody registered: the product is created from here and counted
        android.graphics.Bitmap cuadro = CamaraPrueba.codigos(SIN_ALTA);
        CamaraPrueba.mostrar(p, cuadro);
        Pruebas.esperar(() -> "PRODUCTO NO REGISTRADO".equals(texto(p, R.id.lblNombre)));
        tocar(p.findViewById(R.id.overlayView), CamaraPrueba.centro(cuadro));
        assertEquals("Producto no registrado", String.valueOf(shadowOf(Pruebas.dialogo()).getTitle()));
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CrearProductoFotoActivity alta = Pruebas.siguiente(p, CrearProductoFotoActivity.class);
        // The unregistered barcode arrives as the new product's code.
        assertEquals(SIN_ALTA, ((EditText) alta.findViewById(R.id.txtCodigo)).getText().toString());
        Pruebas.esperar(() -> ((TextView) alta.findViewById(R.id.lblEstadoProducto)).getText().toString().startsWith("Producto nuevo"));
        ProductosTest.datosBasicos(alta, "PEPSI 2L");
        ((EditText) alta.findViewById(R.id.txtRubro)).setText("R1");
        ((EditText) alta.findViewById(R.id.txtImpuesto)).setText("10");
        ((EditText) alta.findViewById(R.id.txtPrecio1)).setText("12000");
        alta.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(alta::isFinishing);
        Pruebas.devolver(p, alta);
        Pruebas.esperar(() -> "PEPSI 2L".equals(texto(p, R.id.lblNombre)));
        // The product is stored with the barcode as its articulo, and its list 1 price is 12000.
        assertEquals(12000.0, numero("SELECT precio FROM precios WHERE articulo = '" + SIN_ALTA + "' AND lista = '1'"), 0);

        p.findViewById(R.id.btnMas).performClick();
        p.findViewById(R.id.btnMas).performClick();
        p.findViewById(R.id.btnFinalizar).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(p::isFinishing);
        // Two taps on "+" are saved as a reading of 2.
        assertEquals(2.0, numero("SELECT cantidad FROM SQLINVLECTURA WHERE material = '" + SIN_ALTA + "'"), 0);
        // This profile never writes stock, not even for a product it has just created.
        assertEquals(0.0, numero("SELECT COUNT(*) FROM stock WHERE articulo = '" + SIN_ALTA + "'"), 0);
    }

    // ---- support ----

    /** A finger lifted at the point of the view, once the view has painted its boxes. */
    static void tocar(View v, android.graphics.PointF punto) {
        // The boxes become touchable only once the view has drawn them. Bitmap.createBitmap
        // rejects a zero width or height, hence the minimum of 1 for an unmeasured view.
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888)));
        Pruebas.tocar(v, new float[]{punto.x, punto.y}, new float[]{punto.x, punto.y});
    }

    /** The EAN-13 with its check digit. */
    static String ean(String doce) {
        int suma = 0;
        // For the first twelve digits, even positions (0-based) weigh 1 and odd ones weigh 3. The
        // string must hold at least twelve ASCII digits, or charAt throws or the sum is wrong.
        for (int i = 0; i < 12; i++) suma += (doce.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        // The outer % 10 turns a sum ending in 0 into check digit 0 instead of 10.
        return doce + (10 - suma % 10) % 10;
    }
}

