package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.texto;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubs.sunmi.SunmiPrinterService;

/** Tickets printed from the screens that print, on each kind of printer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ImpresionTicketsTest {
    @Before
    public void empresa() throws Exception {
        new FacturaElectronicaTest().empresa();
    }

    /** ana logs in with that printer and logo setting and opens "Mis ventas". */
    static grid_ventas misVentas(String impresora, String logo, int ventas) throws Exception {
        Pruebas.sql("DELETE FROM usuarios");
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL");
        Pruebas.sql("UPDATE usuarios SET impresora_android = ?, imprimir_logo_android = ?", impresora, logo);
        RolVisionGeneralActivity panel = Pruebas.entrar(RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardFacturacionVision).performClick();
        grid_ventas grilla = Pruebas.siguiente(panel, grid_ventas.class);
        ListView lista = grilla.findViewById(R.id.lista_mis_ventas);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == ventas);
        return grilla;
    }

    static String guiones(int n) {
        return "-".repeat(n);
    }

    /** Taps the sale and asks for its reprint. */
    static void reimprimir(grid_ventas grilla, int posicion) {
        ListView lista = grilla.findViewById(R.id.lista_mis_ventas);
        lista.performItemClick(null, posicion, posicion);
        Pruebas.elegir("PDF / Reimprimir comprobante");
    }

    static TicketVentaActivity ticket(grid_ventas grilla) {
        TicketVentaActivity t = Pruebas.siguiente(grilla, TicketVentaActivity.class);
        Pruebas.esperar(() -> t.findViewById(R.id.btnImprimirTicketVenta).isEnabled());
        return t;
    }

    /** ana logged in again, on her classic menu's Opciones, to open a settings screen. */
    static <T extends Activity> T ajuste(int control, Class<T> tipo) throws Exception {
        Pruebas.sql("UPDATE usuarios SET inicio_android = 'VENDEDOR'");
        return PanelesTest.abrir(PanelesTest.opciones(), control, tipo);
    }

    /** The printer type picked in Opciones → Impresión and saved on the device. */
    static void elegirImpresora(int tipo) throws Exception {
        OpcionesImpresion impresion = ajuste(R.id.btnOpcionImpresion, OpcionesImpresion.class);
        impresion.findViewById(tipo).performClick();
        impresion.findViewById(R.id.btn_guardarOPt700).performClick();
    }

    /** A non-fiscal ticket sale (contabilizar N) of today. */
    static void ventaTicket() throws Exception {
        FacturaElectronicaTest.venta(5, 77);
        Pruebas.sql("UPDATE ventas_encabezado SET contabilizar = 'N' WHERE identificador = 5");
    }

    @Test
    public void elTicketSinValorFiscalSeImprimeAlAnchoDeCadaImpresora() throws Exception {
        ventaTicket();
        BluetoothDevice termica = Pruebas.impresoraBluetooth();

        TicketVentaActivity t = ticket(misVentasReimpresion());
        Pruebas.assertContiene("*** SIN VALOR FISCAL ***", ((TextView) t.findViewById(R.id.txtTicketVenta)).getText());
        ByteArrayOutputStream a58 = Pruebas.impreso(termica);
        t.findViewById(R.id.btnImprimirTicketVenta).performClick();
        Pruebas.elegir("TERMICA - 00:11:22:33:44:55");
        Pruebas.esperar(() -> "Enviado a la impresora.".equals(ShadowToast.getTextOfLatestToast()));
        Pruebas.esperar(() -> texto(a58).contains("SIN VALOR FISCAL"));
        assertTrue(texto(a58).contains(guiones(32) + "\n"));
        assertFalse(texto(a58).contains(guiones(33)));
        Pruebas.assertContiene("TICKET FE 001-001-0000077", texto(a58));
        Pruebas.assertContiene("RUC 80012345-0", texto(a58));

        // the type chosen on the device holds over the next login, though usuarios.impresora_android still says 58;
        // the printer's one socket was closed by the first print
        elegirImpresora(R.id.radio80mm);
        ShadowBluetoothDevice.reset();
        termica = Pruebas.impresoraBluetooth();
        t = ticket(misVentasReimpresion());
        ByteArrayOutputStream a80 = Pruebas.impreso(termica);
        t.findViewById(R.id.btnImprimirTicketVenta).performClick();
        Pruebas.elegir("TERMICA - 00:11:22:33:44:55");
        Pruebas.esperar(() -> texto(a80).contains("SIN VALOR FISCAL"));
        assertTrue(texto(a80).contains(guiones(48) + "\n"));

        elegirImpresora(R.id.radioSunmiV2);
        int antes = Pruebas.sunmi().length;
        t = ticket(misVentasReimpresion());
        t.findViewById(R.id.btnImprimirTicketVenta).performClick();
        String impreso = new String(Pruebas.sunmi(), antes, Pruebas.sunmi().length - antes, StandardCharsets.ISO_8859_1);
        Pruebas.assertContiene("TICKET FE 001-001-0000077", impreso);
        Pruebas.assertContiene("*** SIN VALOR FISCAL ***", impreso);
    }

    private static grid_ventas misVentasReimpresion() throws Exception {
        grid_ventas grilla = misVentas("58", "NO", 1);
        reimprimir(grilla, 0);
        return grilla;
    }

    @Test
    public void sinImpresoraEmparejadaOApagadaNoSeImprime() throws Exception {
        ventaTicket();
        TicketVentaActivity t = ticket(misVentasReimpresion());
        t.findViewById(R.id.btnImprimirTicketVenta).performClick();
        assertEquals("Active Bluetooth y empareje la impresora.", ShadowToast.getTextOfLatestToast());

        BluetoothDevice termica = Pruebas.impresoraBluetooth();
        // the printer is off: its socket refuses to connect
        BluetoothSocket socket = termica.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setConnectException(new IOException("apagada"));
        socket.close();
        t.findViewById(R.id.btnImprimirTicketVenta).performClick();
        Pruebas.elegir("TERMICA - 00:11:22:33:44:55");
        Pruebas.esperar(() -> "No se pudo imprimir. Código: 3".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A small black logo, as the company keeps it in binmagerecibos. */
    static byte[] logo() throws IOException {
        BufferedImage imagen = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(imagen, "png", png);
        return png.toByteArray();
    }

    /** The raster images among the bytes printed, each as its width x height in dots: the logo is 192 x 96, the QR 320 x 320. */
    static List<String> imagenes(ByteArrayOutputStream impreso) {
        List<String> imagenes = new ArrayList<>();
        for (boolean[][] puntos : Pruebas.imagenesImpresas(impreso)) imagenes.add(puntos[0].length + "x" + puntos.length);
        return imagenes;
    }

    /** The stored V2 ticket of the sale reprinted in that 58 mm style on a fresh paired printer; what it receives. */
    static ByteArrayOutputStream reimpreso58(grid_ventas grilla, String estilo) throws IOException {
        ShadowBluetoothDevice.reset();
        ByteArrayOutputStream reimpreso = Pruebas.impreso(Pruebas.impresoraBluetooth());
        reimprimir(grilla, 0);
        Pruebas.elegir("Ticket Bluetooth 58 mm: elegir estilo");
        Pruebas.elegir(estilo);
        Pruebas.elegir("TERMICA - 00:11:22:33:44:55");
        return reimpreso;
    }

    @Test
    public void unaFacturaV2TicketSeImprimeConLogoYSeReimprimeEn58mm() throws Exception {
        String ticket80 = "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET_80MM";
        FacturaElectronicaTest.venta(1, 45);
        FacturaElectronicaTest.configuracionV2("ASINCRONO", ticket80);
        Pruebas.sql("INSERT INTO binmagerecibos (tipo, imagen) VALUES ('LOGO', ?)", (Object) logo());
        BluetoothDevice termica = Pruebas.impresoraBluetooth();
        grid_ventas grilla = misVentas("58", "SI", 1);
        T700ImagenComprobante comprobante = FacturaElectronicaTest.emitirV2(grilla, 0, ticket80);
        String cdc = (String) FacturaElectronicaTest.columna("cdc", 1);

        ByteArrayOutputStream emitido = Pruebas.impreso(termica);
        comprobante.findViewById(R.id.btnT700ImprimirVistaPreviaComprobante).performClick();
        Pruebas.elegir("TERMICA - 00:11:22:33:44:55");
        Pruebas.esperar(() -> texto(emitido).contains("www.proveedor-erp.example"));
        assertEquals(List.of("192x96", "320x320"), imagenes(emitido));
        Pruebas.assertContiene(cdc.substring(0, 22), texto(emitido));
        Pruebas.assertContiene(guiones(32) + "\n", texto(emitido));
        assertEquals(48, FacturaElectronicaTest.columna("sifen_ticket_columnas", 1));
        Pruebas.assertContiene(guiones(48), (String) FacturaElectronicaTest.columna("sifen_ticket_original", 1));

        comprobante.findViewById(R.id.btnT700ImprimirUsbVistaPreviaComprobante).performClick();
        Pruebas.dialogo("No se encontró una impresora USB conectada.");

        reimprimir(grilla, 0);
        Pruebas.elegir("Reimprimir ticket original");
        Pruebas.dialogo("La factura original es de 80 mm. Seleccione una impresora de 80 mm para conservar el formato.");

        ByteArrayOutputStream reimpreso = reimpreso58(grilla, "Semi comprimido");
        Pruebas.esperar(() -> "Comprobante original enviado a la impresora.".equals(ShadowToast.getTextOfLatestToast()));
        Pruebas.assertContiene("FACTURA ELECTRONICA - KuDE", texto(reimpreso));
        Pruebas.assertContiene("001-001-0000045", texto(reimpreso));
        Pruebas.assertContiene(guiones(32) + "\n", texto(reimpreso));
        assertFalse(texto(reimpreso).contains(guiones(33)));

        // the logo turned off in Opciones (ana's classic menu): the extended ticket carries the QR alone
        LogoEnImpresiones logo = ajuste(R.id.btnOpcionesImprimirLOGOTIPO, LogoEnImpresiones.class);
        logo.findViewById(R.id.RadioImprimirLogoDESACTIVAR).performClick();
        logo.findViewById(R.id.btnImprimirLogotipoGuardar).performClick();
        ByteArrayOutputStream sinLogo = reimpreso58(grilla, "Extendido");
        Pruebas.esperar(() -> texto(sinLogo).contains("www.proveedor-erp.example"));
        assertEquals(List.of("320x320"), imagenes(sinLogo));
    }
}
