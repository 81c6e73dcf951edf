package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.buscar;
import static com.ixteria.samm7.Pruebas.dialogo;
import static com.ixteria.samm7.Pruebas.elegir;
import static com.ixteria.samm7.Pruebas.pulsar;
import static com.ixteria.samm7.Pruebas.texto;
import static com.ixteria.samm7.Pruebas.textos;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import stubs.sifen.SifenStandIn;

/** The electronic invoice (SIFEN V1 REST and V2 native), from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class FacturaElectronicaTest {
    static final String A4 = "FACTURA_ELECTRONICA_PARAGUAY_V2_A4";
    private static byte[] certificado;

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base, ruc, razon_social, direccion, telefono1, e_mail) "
                + "VALUES ('EMP01', 'EMPRESA PRUEBAS', ?, '80012345-0', 'EMPRESA PRUEBAS S.A.', 'Av. Central 123', '021 555 123', 'ventas@empresa.example')", Pruebas.BASE);
        Pruebas.sql("INSERT INTO conceptos (codigo, nombre, contabilizar, documento_electronico, estado) VALUES ('FE', 'FACTURA ELECTRONICA', 'S', 'S', 'ACTIVO')");
    }

    /** A sale of today by ana: two units of 55.000 at 10 % VAT, to a taxpayer client. */
    static void venta(int id, int numero) throws Exception {
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, fecha_venta, hora, cliente, "
                + "nombre_cliente, ruc, condicion_venta, importe_total, estado, usuario, sucursal, contabilizar, email) VALUES (?, 'FE', '001', '001', ?, "
                + "CAST(GETDATE() AS date), GETDATE(), 'C1', 'CLIENTE UNO', '1234567-9', 'CONTADO', 110000, 'ACTIVO', 'ana', '1', 'S', 'cliente@correo.example')", id, numero);
        Pruebas.sql("INSERT INTO ventas_detalles (identificador, concepto, numero, articulo, nombre_articulo_para_impresion, cantidad, precio_unitario, "
                + "precio_total, impuesto, unidad_medida) VALUES (?, 'FE', 1, 'A1', 'ARTICULO UNO', 2, 55000, 110000, '10', 'UNI')", id);
    }

    /** The V2 settings, the company's certificate and ana's V2 formats. */
    static void configuracionV2(String conexion, String... formatos) throws Exception {
        Pruebas.sql("INSERT INTO feparametros (estado, [version], sifen_nativo_ambiente, sifen_nativo_id_csc, sifen_nativo_csc, sifen_nativo_tipo_conexion, "
                + "sifen_nativo_actividad, sifen_nativo_actividad_descripcion) VALUES ('ACTIVO', 'V2', 'TEST', '1', 'ABCD0000000000000000000000000000', ?, "
                + "'47190', 'COMERCIO AL POR MENOR')", conexion);
        Pruebas.sql("INSERT INTO firmas_digitales (id_firma, archivo, clave, thumbprint, tiene_clave_privada, valido_desde, valido_hasta) "
                + "VALUES (1, ?, 'clave123', '', 1, DATEADD(day, -1, GETDATE()), DATEADD(day, 300, GETDATE()))", (Object) certificado());
        for (String f : formatos) {
            Pruebas.sql("INSERT INTO format_comp_venta (usuario, sucursal, tipo_documento, formato, autorizacion, valido_desde) "
                    + "VALUES ('ana', '1', 'FTR', ?, '12345678', DATEADD(day, -30, GETDATE()))", f);
        }
    }

    /** A PKCS12 with the company's RSA key, made once with keytool. */
    static synchronized byte[] certificado() throws Exception {
        if (certificado == null) {
            File p12 = File.createTempFile("firma", ".p12");
            p12.delete();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "empresa",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=EMPRESA PRUEBAS S.A., SERIALNUMBER=RUC80012345-0",
                    "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", "clave123", "-keypass", "clave123")
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            assertEquals(0, p.waitFor());
            certificado = Files.readAllBytes(p12.toPath());
            p12.delete();
        }
        return certificado;
    }

    /** The V1 (REST) settings pointing at the SIFEN stand-in, and the billing city code 1. */
    static void configuracionV1() throws Exception {
        Pruebas.sql("INSERT INTO feparametros (estado, [version], apiurl, apykey, tenantid) VALUES ('ACTIVO', 'V1', ?, 'clave', 'facturas-e')", SifenStandIn.apiUrl());
        Pruebas.sql("INSERT INTO ciudad_facturacion (ciudad_facturacion, nombre_ciudad_facturacion, departamento_facturacion, "
                + "nombre_departamento_facturacion, distrito_facturacion, nombre_distrito_facturacion) VALUES ('1', 'ASUNCION', '1', 'CAPITAL', '1', 'ASUNCION')");
    }

    static void permisoAnular() throws Exception {
        Pruebas.sql("INSERT INTO usuarios_parametros (usuario, facturacion_permitir_anulacion_comprobantes) VALUES ('ana', 'S')");
    }

    /** ana (ROL VISION GENERAL) in "Mis ventas" with today's sales listed. */
    static grid_ventas misVentas(int cantidad) throws Exception {
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardFacturacionVision).performClick();
        grid_ventas grilla = Pruebas.siguiente(panel, grid_ventas.class);
        ListView lista = grilla.findViewById(R.id.lista_mis_ventas);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == cantidad);
        return grilla;
    }

    /** ana in the sales history with the month's sales listed. */
    static HistorialVentasActivity historial(int cantidad) throws Exception {
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        panel.findViewById(R.id.cardHistorialVentasVision).performClick();
        HistorialVentasActivity historial = Pruebas.siguiente(panel, HistorialVentasActivity.class);
        RecyclerView lista = historial.findViewById(R.id.recyclerHistorialVentas);
        Pruebas.esperar(() -> lista.getChildCount() == cantidad);
        return historial;
    }

    /** The context menu of a listed sale (long press) and one of its options. */
    static void opcionDeVenta(HistorialVentasActivity historial, int posicion, String opcion) {
        RecyclerView lista = historial.findViewById(R.id.recyclerHistorialVentas);
        lista.getChildAt(posicion).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(opcion)) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no option " + opcion);
    }

    /** The V2 document of a listed sale issued through "Factura electronica V2 / formatos". */
    static T700ImagenComprobante emitirV2(grid_ventas grilla, int posicion, String formato) {
        mantenerPulsada(grilla, posicion);
        elegir("Factura electronica V2 / formatos");
        elegir(formato);
        pulsar("Continuar");
        T700ImagenComprobante comprobante = Pruebas.siguiente(grilla, T700ImagenComprobante.class);
        Pruebas.esperar(() -> comprobante.findViewById(R.id.bloqueadorPantalla).getVisibility() != View.VISIBLE);
        return comprobante;
    }

    /** Types the reason in the void dialog of the sale and confirms it. */
    static void anular(String motivo) {
        Dialog d = dialogo("CONFIRMAR ANULACIÓN");
        buscar(d.getWindow().getDecorView(), EditText.class).setText(motivo);
        pulsar("ANULAR");
    }

    static void mantenerPulsada(grid_ventas grilla, int posicion) {
        ListView lista = grilla.findViewById(R.id.lista_mis_ventas);
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, posicion, posicion);
    }

    /** The intent the screen handed to the system chooser. */
    static Intent elegido(Activity pantalla) {
        Intent i = Pruebas.iniciada(pantalla);
        assertEquals(String.valueOf(i), Intent.ACTION_CHOOSER, i.getAction());
        return i.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Object columna(String columna, int id) throws Exception {
        return Pruebas.valor("SELECT " + columna + " FROM ventas_encabezado WHERE concepto = 'FE' AND identificador = ?", id);
    }

    // ---- jobs ----

    @Test
    public void unaVentaSeEmiteEnSifenV2ConCdcQrXmlYKude() throws Exception {
        venta(1, 45);
        configuracionV2("ASINCRONO", A4);
        T700ImagenComprobante comprobante = emitirV2(misVentas(1), 0, A4);

        assertEquals("2", columna("estado_emision", 1));
        String cdc = (String) columna("cdc", 1);
        assertTrue(cdc, cdc.matches("0180012345000100100000452[0-9]{19}"));
        Pruebas.assertContiene("CDC " + cdc, texto(comprobante, R.id.tvSubtituloComprobante));
        String qr = (String) columna("qrsifen", 1);
        Pruebas.assertContiene("https://ekuatia.set.gov.py/consultas-test/qr?nVersion=150&Id=" + cdc, qr);
        // the QR's hash is SHA-256 of its parameters followed by the CSC
        String base = qr.substring(qr.indexOf('?') + 1, qr.indexOf("&cHashQR="));
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((base + "ABCD0000000000000000000000000000").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, hash)), qr.substring(qr.indexOf("&cHashQR=") + 9));
        Pruebas.assertContiene("<Signature", new String((byte[]) columna("xmlfe", 1), StandardCharsets.UTF_8));
        assertEquals("%PDF", new String((byte[]) columna("documentofe", 1), StandardCharsets.ISO_8859_1).substring(0, 4));
    }

    @Test
    public void unDocumentoV2SinRespuestaSeReenviaConSuMismoCdcYSifenRechazaElDuplicado() throws Exception {
        venta(1, 45);
        configuracionV2("SINCRONO", A4);
        grid_ventas grilla = misVentas(1);
        emitirV2(grilla, 0, A4);
        String cdc = (String) columna("cdc", 1);
        // the answer was lost: the signed document stays pending
        Pruebas.sql("UPDATE ventas_encabezado SET estado_emision = '1', sifen_respuesta = NULL, documentofe = NULL");

        T700ImagenComprobante comprobante = emitirV2(grilla, 0, A4);
        assertEquals(cdc, columna("cdc", 1));
        assertEquals("4", columna("estado_emision", 1));
        Pruebas.assertContiene("1003 - CDC duplicado", texto(comprobante, R.id.lblErrorComprobante));
        assertFalse(comprobante.findViewById(R.id.btnT700CompartirPdfComprobante).isEnabled());
    }

    @Test
    public void unFormatoOfflineSeFirmaYGuardaSinEnviarYSeMandaPorCorreo() throws Exception {
        venta(1, 45);
        String offline = "FACTURA_ELECTRONICA_PARAGUAY_V2_A4_OFFLINE";
        configuracionV2("ASINCRONO", offline);
        T700ImagenComprobante comprobante = emitirV2(misVentas(1), 0, offline);

        assertEquals("1", columna("estado_emision", 1));
        assertNull(columna("sifen_respuesta", 1));
        assertEquals("%PDF", new String((byte[]) columna("documentofe", 1), StandardCharsets.ISO_8859_1).substring(0, 4));
        assertEquals(SifenV2Offline.MENSAJE, texto(comprobante, R.id.lblErrorComprobante));

        comprobante.findViewById(R.id.btnT700EnviarEmailComprobante).performClick();
        Intent correo = elegido(comprobante);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, correo.getAction());
        assertEquals("cliente@correo.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(2, correo.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void sinFormatosOSinCscNoSeEmite() throws Exception {
        venta(1, 45);
        configuracionV2("ASINCRONO");
        grid_ventas grilla = misVentas(1);
        mantenerPulsada(grilla, 0);
        elegir("Factura electronica V2 / formatos");
        dialogo("No hay formatos V2 configurados para su usuario y sucursal.");

        Pruebas.sql("INSERT INTO format_comp_venta (usuario, sucursal, tipo_documento, formato, autorizacion, valido_desde) "
                + "VALUES ('ana', '1', 'FTR', ?, '12345678', GETDATE())", A4);
        Pruebas.sql("UPDATE feparametros SET sifen_nativo_csc = ''");
        T700ImagenComprobante comprobante = emitirV2(grilla, 0, A4);
        assertEquals("Faltan Id CSC o CSC en la configuracion V2.", texto(comprobante, R.id.lblErrorComprobante));
        assertNull(columna("cdc", 1));
    }

    @Test
    public void unaVentaNoAceptadaSeReenviaPorV1YGuardaCdcQrXmlYKude() throws Exception {
        venta(2, 46);
        configuracionV1();
        HistorialVentasActivity historial = historial(1);
        opcionDeVenta(historial, 0, "VOLVER A ENVIAR A SIFEN");
        pulsar("VOLVER A ENVIAR");
        Dialog fin = dialogo("ENVÍO SIFEN COMPLETADO");

        String cdc = (String) columna("cdc", 2);
        assertTrue(cdc, cdc.matches("01[0-9]{42}"));
        Pruebas.assertContiene("CDC: " + cdc, textos(fin.getWindow().getDecorView()));
        assertEquals("2", columna("estado_emision", 2));
        assertEquals("001-001-0000046", columna("fe_numero", 2));
        assertFalse(((String) columna("qrsifen", 2)).isEmpty());
        Pruebas.assertContiene(cdc, new String((byte[]) columna("xmlfe", 2), StandardCharsets.UTF_8));
        assertEquals("%PDF", new String((byte[]) columna("documentofe", 2), StandardCharsets.ISO_8859_1).substring(0, 4));
    }

    @Test
    public void elReenvioV1RechazadoONoElectronicoNoGuardaNada() throws Exception {
        venta(2, 46);
        Pruebas.sql("UPDATE ventas_encabezado SET ruc = '1234567-1'");
        venta(3, 47);
        Pruebas.sql("UPDATE ventas_encabezado SET concepto = 'TK' WHERE identificador = 3");
        Pruebas.sql("INSERT INTO conceptos (codigo, nombre, contabilizar, documento_electronico, estado) VALUES ('TK', 'TICKET', 'N', 'N', 'ACTIVO')");
        configuracionV1();
        HistorialVentasActivity historial = historial(2);

        opcionDeVenta(historial, 0, "VOLVER A ENVIAR A SIFEN");
        Pruebas.assertContiene("no está marcado como documento electrónico", textos(dialogo("DOCUMENTO NO ELECTRÓNICO").getWindow().getDecorView()));

        opcionDeVenta(historial, 1, "VOLVER A ENVIAR A SIFEN");
        pulsar("VOLVER A ENVIAR");
        String error = textos(dialogo("ERROR AL VOLVER A ENVIAR A SIFEN").getWindow().getDecorView());
        Pruebas.assertContiene("Etapa: ENVIAR DOCUMENTO A SIFEN", error);
        Pruebas.assertContiene("no tiene un dígito verificador válido", error);
        assertNull(columna("cdc", 2));
    }

    @Test
    public void unaFacturaV2AprobadaSeCancelaEnSifenYSeAnula() throws Exception {
        venta(1, 45);
        configuracionV2("ASINCRONO", A4);
        permisoAnular();
        grid_ventas grilla = misVentas(1);
        emitirV2(grilla, 0, A4);
        mantenerPulsada(grilla, 0);
        elegir("Anular comprobante");
        anular("Error en los datos del cliente");
        dialogo("ANULACIÓN COMPLETADA");

        assertEquals("INACTIVO", columna("estado", 1));
        Pruebas.assertContiene("<ns2:dCodRes>0600</ns2:dCodRes>", (String) columna("sifen_respuesta", 1));
    }

    @Test
    public void unaCancelacionV2SinMotivoORechazadaNoAnulaLaVenta() throws Exception {
        venta(1, 45);
        configuracionV2("ASINCRONO", A4);
        permisoAnular();
        // approved earlier, but SIFEN does not know the CDC
        Pruebas.sql("UPDATE ventas_encabezado SET formato = ?, sifen_formato_original = ?, estado_emision = '2', "
                + "cdc = '01800123450001001000004521202401011123456789'", A4, A4);
        grid_ventas grilla = misVentas(1);
        mantenerPulsada(grilla, 0);
        elegir("Anular comprobante");
        anular("abc");
        EditText motivo = buscar(dialogo("CONFIRMAR ANULACIÓN").getWindow().getDecorView(), EditText.class);
        assertEquals("Ingrese el motivo de la anulación (5 a 500 caracteres).", String.valueOf(motivo.getError()));

        anular("Factura emitida por duplicado");
        Pruebas.assertContiene("4001", textos(dialogo("CANCELACIÓN SIFEN NO APROBADA").getWindow().getDecorView()));
        assertEquals("ACTIVO", columna("estado", 1));
    }

    @Test
    public void unaFacturaV1AprobadaSeCancelaEnSifenYSeAnula() throws Exception {
        venta(2, 48);
        configuracionV1();
        permisoAnular();
        HistorialVentasActivity historial = historial(1);
        opcionDeVenta(historial, 0, "VOLVER A ENVIAR A SIFEN");
        pulsar("VOLVER A ENVIAR");
        dialogo("ENVÍO SIFEN COMPLETADO");
        pulsar("ACEPTAR");
        Pruebas.esperar(() -> ((RecyclerView) historial.findViewById(R.id.recyclerHistorialVentas)).getChildCount() == 1);

        opcionDeVenta(historial, 0, "ANULAR COMPROBANTE");
        anular("Operación cancelada por el cliente");
        Pruebas.assertContiene("cancelado en SIFEN", textos(dialogo("ANULACIÓN COMPLETADA").getWindow().getDecorView()));
        assertEquals("INACTIVO", columna("estado", 2));
    }

    @Test
    public void conSoloElPermisoDeAnularSeIniciaUnaVentaNueva() throws Exception {
        venta(1, 45);
        permisoAnular();        // the parameters row leaves billing below zero stock unset
        grid_ventas grilla = misVentas(1);
        grilla.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        assertEquals(FacturacionClienteActivity.class.getName(), Pruebas.esperarIniciada(grilla).getComponent().getClassName());
    }

    /** The detail of the only listed sale, opened from the history. */
    static DetalleVentaHistorialActivity detalle() throws Exception {
        HistorialVentasActivity historial = historial(1);
        ((RecyclerView) historial.findViewById(R.id.recyclerHistorialVentas)).getChildAt(0).performClick();
        historial.findViewById(R.id.btnVerDetalleHistorialVentas).performClick();
        DetalleVentaHistorialActivity detalle = Pruebas.siguiente(historial, DetalleVentaHistorialActivity.class);
        Pruebas.esperar(() -> detalle.findViewById(R.id.btnEnviarEmailDetalleVenta).isEnabled());
        return detalle;
    }

    /** A sale already approved, with its CDC, KuDE and XML stored. */
    static void ventaAprobada() throws Exception {
        venta(1, 45);
        Pruebas.sql("UPDATE ventas_encabezado SET estado_emision = '2', cdc = '01800123450001001000004521202401011123456789', "
                + "documentofe = ?, xmlfe = ?", "%PDF-1.4 kude".getBytes(StandardCharsets.ISO_8859_1), "<rDE>xml</rDE>".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void elKudeGuardadoSeAbreDesdeElDetalle() throws Exception {
        ventaAprobada();
        DetalleVentaHistorialActivity detalle = detalle();
        detalle.findViewById(R.id.btnVerPdfOriginalDetalleVenta).performClick();
        Intent vista = Pruebas.esperarIniciada(detalle);
        assertEquals(ReciboPdfPreview2.class.getName(), vista.getComponent().getClassName());
        assertEquals("%PDF-1.4 kude", Pruebas.leer(new File(vista.getStringExtra("PDF_PATH"))));
    }

    @Test
    public void elXmlYElKudeSeEnvianPorCorreoAlCliente() throws Exception {
        ventaAprobada();
        Pruebas.sql("INSERT INTO emailserver (servidor, puerto, correo_emisor, clave) VALUES (?, '465', 'facturas@empresa.example', 'secreto')", Pruebas.HOST);
        ServerSetup smtps = new ServerSetup(465, Pruebas.HOST, ServerSetup.PROTOCOL_SMTPS);
        smtps.setServerStartupTimeout(20000);
        GreenMail correo = new GreenMail(smtps);
        correo.withConfiguration(GreenMailConfiguration.aConfig().withUser("facturas@empresa.example", "secreto"));
        // GreenMail's TLS needs the JDK's own providers: Robolectric's Conscrypt refuses its suites and curves
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        correo.start();
        try {
            DetalleVentaHistorialActivity detalle = detalle();
            detalle.findViewById(R.id.btnEnviarEmailDetalleVenta).performClick();
            Dialog d = dialogo("Enviar documento electrónico");
            EditText destino = buscar(d.getWindow().getDecorView(), EditText.class);
            assertEquals("cliente@correo.example", destino.getText().toString());
            destino.setText("cliente@");
            pulsar("ENVIAR");
            assertEquals("Ingrese un correo válido.", String.valueOf(destino.getError()));
            destino.setText("otro@correo.example");
            pulsar("ENVIAR");
            Pruebas.esperar(() -> correo.getReceivedMessages().length == 1);

            MimeMessage m = correo.getReceivedMessages()[0];
            assertEquals("otro@correo.example", m.getAllRecipients()[0].toString());
            MimeMultipart partes = (MimeMultipart) m.getContent();
            assertEquals(3, partes.getCount());
            assertEquals("DE_CDC01800123450001001000004521202401011123456789.pdf", partes.getBodyPart(1).getFileName());
            assertEquals("DE_CDC01800123450001001000004521202401011123456789.xml", partes.getBodyPart(2).getFileName());
        } finally {
            correo.stop();
            Security.insertProviderAt(conscrypt, 1);
        }
    }

    @Test
    public void elKudeV2SeAbreYSeComparteDesdeMisVentasSoloSiFueAprobado() throws Exception {
        venta(1, 45);
        venta(2, 46);
        configuracionV2("ASINCRONO", A4);
        // sale 2 was signed but SIFEN rejected it
        Pruebas.sql("UPDATE ventas_encabezado SET formato = ?, estado_emision = '4' WHERE identificador = 2", A4);
        grid_ventas grilla = misVentas(2);
        emitirV2(grilla, 0, A4);
        ListView lista = grilla.findViewById(R.id.lista_mis_ventas);

        lista.performItemClick(null, 0, 0);
        elegir("PDF / Reimprimir comprobante");
        elegir("Ver PDF original");
        Intent ver = elegido(grilla);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        File pdf = new File(grilla.getCacheDir(), ver.getData().getPath().substring("/cache/".length()));
        assertEquals("%PDF", Pruebas.leer(pdf).substring(0, 4));
        lista.performItemClick(null, 0, 0);
        elegir("PDF / Reimprimir comprobante");
        elegir("Compartir PDF");
        Intent compartir = elegido(grilla);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        assertNotNull(compartir.getParcelableExtra(Intent.EXTRA_STREAM));

        lista.performItemClick(null, 1, 1);
        elegir("PDF / Reimprimir comprobante");
        dialogo("La factura no esta aprobada ni es un comprobante OFFLINE pendiente guardado.");
    }

    @Test
    public void laFacturaDeUnProveedorSeConsultaEnSifenPorSuCdc() throws Exception {
        venta(1, 45);
        configuracionV2("ASINCRONO", A4);
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL");
        BienvenidaSesion bienvenida = Pruebas.siguiente(Pruebas.ingresar("ana", "clave1"), BienvenidaSesion.class);
        Pruebas.boton(bienvenida, "Comenzar").performClick();
        ActivityController<RolVisionGeneralActivity> panel = Robolectric.buildActivity(RolVisionGeneralActivity.class, Pruebas.iniciada(bienvenida)).setup();
        // a document SIFEN approved: this company's own invoice, as a supplier's would be
        panel.get().findViewById(R.id.cardFacturacionVision).performClick();
        grid_ventas grilla = Pruebas.siguiente(panel.get(), grid_ventas.class);
        Pruebas.esperar(() -> ((ListView) grilla.findViewById(R.id.lista_mis_ventas)).getCount() == 1);
        emitirV2(grilla, 0, A4);
        String cdc = (String) columna("cdc", 1);

        panel.pause().resume();
        panel.get().findViewById(R.id.cardComprasLocalesVision).performClick();
        ComprasLocalesActivity compras = Pruebas.siguiente(panel.get(), ComprasLocalesActivity.class);
        compras.findViewById(R.id.btnConsultarCdcQr).performClick();
        elegir("Abrir escáner QR en vivo");
        Intent escaner = shadowOf(compras).getNextStartedActivityForResult().intent;
        assertEquals(LectorCdcQrActivity.class.getName(), escaner.getComponent().getClassName());
        shadowOf(compras).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("CDC", "1234"));
        pulsar("CONSULTAR Y DESCARGAR XML");
        EditText campo = buscar(dialogo("Consultar factura en SIFEN").getWindow().getDecorView(), EditText.class);
        assertEquals("Ingrese exactamente 44 dígitos válidos", String.valueOf(campo.getError()));
        campo.setText(cdc);
        pulsar("CONSULTAR Y DESCARGAR XML");

        dialogo("Revise y corrija la cabecera antes de importar 1 producto(s). Los detalles podrán editarse después.");
        File xml = new File(compras.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "facturas_sifen/DE_" + cdc + ".xml");
        Pruebas.assertContiene("<DE Id=\"" + cdc + "\"", Pruebas.leer(xml));
    }
}
