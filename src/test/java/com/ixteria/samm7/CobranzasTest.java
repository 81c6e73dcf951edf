package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.numero;
import static com.ixteria.samm7.Pruebas.texto;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import stubs.sunmi.SunmiPrinterService;

/** Collections, cash and expenses: each job from the login of a COBRANZAS or COBRANZAS2 user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SombraPdf.class, SombraPdf.Lector.class})
public class CobranzasTest {

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        dispositivo();
        Pruebas.sql("INSERT INTO empresas (nombre, ruc, eslogan, telefono1, data_base) VALUES ('EMPRESA PRUEBAS', '80012345-6', 'Calidad', '021555', ?)", Pruebas.BASE);
        Pruebas.sql("INSERT INTO sucursales (codigo, nombre, direccion) VALUES ('1', 'CENTRAL', 'Palma 1')");
        Pruebas.sql("INSERT INTO cajeros (caja, usuario, nombre_cajero, estado) VALUES ('3', 'ana', 'Ana', 'ACTIVO')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, nombre, estado, vendedor) VALUES ('C1', 'JUAN PEREZ', 'JUAN', 'ACTIVO', 'ana')");
        Pruebas.sql("INSERT INTO formas_de_pago (forma_pago, nombre_forma_pago, estado) VALUES ('EFE', 'Efectivo', 'ACTIVO'), ('CHE', 'Cheque', 'ACTIVO'), ('TAR', 'Tarjeta', 'ACTIVO')");
        factura(10, 20, 1001, 100000, 100000, 100000);
    }

    /**
     * What a device gives an installed app and Robolectric leaves out: the install-time Bluetooth permissions and a
     * mounted shared storage whose Download folder is inside it.
     */
    static void dispositivo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(descargas().getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    /** A credit sale of client C1 (ventas_encabezado) with its instalment plan (estapagos_facturas, detalles_pagos_facturas). */
    static void factura(int venta, int plan, int numero, double... cuotas) throws Exception {
        double total = 0;
        for (double c : cuotas) total += c;
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, cliente, nombre_cliente, fecha_venta, "
                + "importe_total, saldo, condicion_venta, cantidad_cuotas, estado, sucursal) VALUES (?, 'FAC', '001', '002', ?, 'C1', 'JUAN PEREZ', "
                + "'2025-03-01', ?, ?, 'CREDITO', ?, 'ACTIVO', '1')", venta, numero, total, total, cuotas.length);
        Pruebas.sql("INSERT INTO estapagos_facturas (identificador, id_ventas, concepto, documento1, documento2, documento, cliente, nombre_cuenta, "
                + "vendedor, cuotas, importe_total, estado, sucursal, moneda, cambio) VALUES (?, ?, 'FAC', '001', '002', ?, 'C1', 'JUAN PEREZ', 'ana', ?, ?, "
                + "'ACTIVO', '1', 'GS', 1)", plan, venta, numero, cuotas.length, total);
        for (int i = 0; i < cuotas.length; i++) {
            Pruebas.sql("INSERT INTO detalles_pagos_facturas (identificador, concepto, documento1, documento2, documento, numero_cuota, "
                    + "fecha_vencimiento, importe, saldo, estado) VALUES (?, 'FAC', '001', '002', ?, ?, ?, ?, ?, 'ACTIVO')",
                    plan, numero, i + 1, "2025-0" + (i + 4) + "-01", cuotas[i], cuotas[i]);
        }
    }

    /** The user ana with the given start profile and ticket printer, logged in and on the profile's first screen. */
    static <T extends Activity> T entrar(String inicio, String impresora, Class<T> tipo) throws Exception {
        Pruebas.sql("INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, sucursal, almacen, inicio_android, impresora_android) "
                + "VALUES ('ana', ?, 'Ana', 'ACTIVO', 'ACTIVO', 'ADMINISTRADOR', '1', '1', ?, ?)", Pruebas.claveCodificada("clave1"), inicio, impresora);
        return Pruebas.entrar(tipo);
    }

    static void cajaAbierta() throws Exception {
        Pruebas.sql("INSERT INTO apertura_cajas (rendicion, caja, usuario, estado, saldo_inicial) VALUES (7, '3', 'ana', 'DISPONIBLE', 0)");
    }

    static void icono(Activity pantalla, int campo) {
        ((TextInputLayout) pantalla.findViewById(campo)).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tocar(ListView lista, int posicion) {
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pulsar(Activity pantalla, int boton) {
        pantalla.findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String sunmiDesde(int desde) {
        byte[] b = Pruebas.sunmi();
        return new String(b, desde, b.length - desde, StandardCharsets.ISO_8859_1);
    }

    /** The newest PDF whose name starts so in the folder, as text. */
    static String pdf(File carpeta, String prefijo) throws Exception {
        File[] archivos = carpeta.listFiles((dir, nombre) -> nombre.startsWith(prefijo) && nombre.endsWith(".pdf"));
        assertTrue("no PDF " + prefijo + " in " + carpeta, archivos != null && archivos.length > 0);
        String texto = Pruebas.leer(archivos[archivos.length - 1]);
        assertTrue(texto.startsWith("%PDF"));
        return texto;
    }

    static File descargas() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The file that the screen offered to share; fails with the last toast when it offered none. */
    static android.net.Uri compartido(Activity pantalla) {
        Intent compartir = Pruebas.iniciada(pantalla);
        assertNotNull("no share; last toast: " + ShadowToast.getTextOfLatestToast(), compartir);
        return ((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** From the COBRANZAS2 hub to the instalments of the client's only document. */
    static PROC_CobranzasDetalles cuotasDelDocumento(String impresora) throws Exception {
        cajaAbierta();
        Cobranzas2 hub = entrar("COBRANZAS2", impresora, Cobranzas2.class);
        pulsar(hub, R.id.btnProcCobranzas2);
        ProcCobranza proc = Pruebas.siguiente(hub, ProcCobranza.class);
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA, "C1");
        pulsar(proc, R.id.btnBuscarFacturas);
        tocar(proc.findViewById(R.id.ListaDocumentosCobranzas), 0);
        return Pruebas.siguiente(proc, PROC_CobranzasDetalles.class);
    }

    /** The first instalment collected in full in the given payment form (radio 1 Cheque, 2 Efectivo, 3 Tarjeta), then the option. */
    static void cobrarPrimeraCuota(PROC_CobranzasDetalles det, int forma, int opcionBoton) {
        tocar(det.findViewById(R.id.ListaCobranzasDetallesCuotas), 0);
        Pruebas.pulsar("ACEPTAR");
        CobranzaT700Contado formas = Pruebas.siguiente(det, CobranzaT700Contado.class);
        ((RadioButton) formas.findViewById(forma)).setChecked(true);
        pulsar(formas, R.id.btn_CobrarT700);
        Pruebas.devolver(det, formas);
        OpcionPROCCobranza opcion = Pruebas.siguiente(det, OpcionPROCCobranza.class);
        pulsar(opcion, opcionBoton);
        Pruebas.devolver(det, opcion);
    }

    // ---- job 4: one document collected, from the COBRANZAS2 hub through the instalment, the payment form and the option ----

    @Test
    public void unaCuotaCobradaEnEfectivoDejaElReciboYElSaldo() throws Exception {
        PROC_CobranzasDetalles det = cuotasDelDocumento("SUNMI V2");
        assertEquals(3, det.<ListView>findViewById(R.id.ListaCobranzasDetallesCuotas).getAdapter().getCount());
        cobrarPrimeraCuota(det, R.id.radio_cobranza_contado_forma2, R.id.btnOPCIONProcCobranzaCOBRAR);

        assertEquals(100000, numero("SELECT importe_recibido FROM cobranzas_enc WHERE cliente = 'C1'"), 0);
        assertEquals("EFE", Pruebas.valor("SELECT forma_pago FROM cobranzas_enc"));
        assertEquals(7, numero("SELECT rendicion FROM cobranzas_enc"), 0);
        assertEquals("3", Pruebas.valor("SELECT caja FROM cobranzas_enc"));
        assertEquals(0, numero("SELECT saldo FROM detalles_pagos_facturas WHERE identificador = 20 AND numero_cuota = 1"), 0);
        assertEquals(200000, numero("SELECT saldo FROM ventas_encabezado WHERE identificador = 10"), 0);
        Pruebas.pulsar("ACEPTAR");
        assertTrue(det.isFinishing());
    }

    @Test
    public void unTextoQueNoEsImporteNoSigueYUnImporteMenorDejaSaldoEnLaCuota() throws Exception {
        PROC_CobranzasDetalles det = cuotasDelDocumento("58");
        ListView cuotas = det.findViewById(R.id.ListaCobranzasDetallesCuotas);
        tocar(cuotas, 0);
        EditText importe = Pruebas.buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        importe.setText("cien");
        Pruebas.pulsar("ACEPTAR");
        Pruebas.assertContiene("ERROR", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pruebas.iniciada(det));

        tocar(cuotas, 0);
        Pruebas.buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("40000");
        Pruebas.pulsar("ACEPTAR");
        CobranzaT700Contado formas = Pruebas.siguiente(det, CobranzaT700Contado.class);
        ((RadioButton) formas.findViewById(R.id.radio_cobranza_contado_forma1)).setChecked(true);
        Pruebas.escribir(formas, R.id.txt_ImporteRecibidoT700, "30000");
        pulsar(formas, R.id.btn_CobrarT700);
        assertEquals("IMPORTE NO VALIDO", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(formas.isFinishing());
        Pruebas.escribir(formas, R.id.txt_ImporteRecibidoT700, "40000");
        pulsar(formas, R.id.btn_CobrarT700);
        Pruebas.devolver(det, formas);
        OpcionPROCCobranza opcion = Pruebas.siguiente(det, OpcionPROCCobranza.class);
        pulsar(opcion, R.id.btnOPCIONProcCobranzaCOBRAR);
        Pruebas.devolver(det, opcion);

        assertEquals("CHE", Pruebas.valor("SELECT forma_pago FROM cobranzas_det WHERE identificador = 1"));
        assertEquals(40000, numero("SELECT importe_entregado FROM cobranzas_det WHERE identificador = 1"), 0);
        assertEquals(60000, numero("SELECT saldo FROM detalles_pagos_facturas WHERE identificador = 20 AND numero_cuota = 1"), 0);
        assertEquals(-40000, numero("SELECT importe_total FROM estapagos_facturas WHERE id_ventas = 10 AND importe_total < 0"), 0);
        assertEquals(260000, numero("SELECT saldo FROM ventas_encabezado WHERE identificador = 10"), 0);
        assertEquals("SALDO 60.000", ((java.util.Map<?, ?>) cuotas.getAdapter().getItem(0)).get("saldo"));
    }

    @Test
    public void sinFormaDePagoElegidaElCobroNoSeAcepta() throws Exception {
        PROC_CobranzasDetalles det = cuotasDelDocumento("SUNMI V2");
        tocar(det.findViewById(R.id.ListaCobranzasDetallesCuotas), 0);
        Pruebas.pulsar("ACEPTAR");
        CobranzaT700Contado formas = Pruebas.siguiente(det, CobranzaT700Contado.class);
        pulsar(formas, R.id.btn_CobrarT700);
        assertEquals("FORMA DE PAGO", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(formas.isFinishing());
        assertEquals(0, numero("SELECT COUNT(*) FROM cobranzas_enc"), 0);
    }

    // ---- job 6: the receipt of one collection printed (Sunmi, Bluetooth 58 mm) or as PDF, with the amount in words ----

    @Test
    public void cobrarEImprimirSaleEnLaSunmiConElImporteEnLetras() throws Exception {
        Pruebas.impreso(Pruebas.impresoraBluetooth());
        int antes = Pruebas.sunmi().length;
        PROC_CobranzasDetalles det = cuotasDelDocumento("SUNMI V2");
        cobrarPrimeraCuota(det, R.id.radio_cobranza_contado_forma2, R.id.btnOPCIONProcCobranzaCOBRAR_E_IMPRIMIR);
        Pruebas.elegir(0);
        String ticket = sunmiDesde(antes);
        Pruebas.assertContiene("RECIBO DE DINERO", ticket);
        Pruebas.assertContiene("RECIBIMOS DE: C1", ticket);
        Pruebas.assertContiene("#100.000#", ticket);
        Pruebas.assertContiene("(Cien Mil )", ticket);
        Pruebas.assertContiene("FORMA DE PAGO EFE", ticket);
        assertEquals(1, numero("SELECT COUNT(*) FROM cobranzas_enc"), 0);
    }

    @Test
    public void sinImpresoraEmparejadaLoAvisaYLaCobranzaQueda() throws Exception {
        PROC_CobranzasDetalles det = cuotasDelDocumento("58");
        cobrarPrimeraCuota(det, R.id.radio_cobranza_contado_forma2, R.id.btnOPCIONProcCobranzaCOBRAR_E_IMPRIMIR);
        assertEquals("No hay dispositivos emparejados", ShadowToast.getTextOfLatestToast());
        assertEquals(1, numero("SELECT COUNT(*) FROM cobranzas_enc"), 0);
    }

    @Test
    public void cobrarEImprimirSaleEnLaImpresoraBluetoothDe58() throws Exception {
        ByteArrayOutputStream impreso = Pruebas.impreso(Pruebas.impresoraBluetooth());
        PROC_CobranzasDetalles det = cuotasDelDocumento("58");
        cobrarPrimeraCuota(det, R.id.radio_cobranza_contado_forma2, R.id.btnOPCIONProcCobranzaCOBRAR_E_IMPRIMIR);
        Pruebas.elegir(0);
        Pruebas.esperar(det::isFinishing);
        String ticket = texto(impreso);
        Pruebas.assertContiene("EMPRESA PRUEBAS", ticket);
        Pruebas.assertContiene("80012345-6", ticket);
        Pruebas.assertContiene("RECIBO DE DINERO", ticket);
        Pruebas.assertContiene("(Cien Mil )", ticket);
        Pruebas.assertContiene("FAC 001 002 1001", ticket);
    }

    @Test
    public void cobrarConPdfGuardaElReciboEnDescargasYLoComparte() throws Exception {
        PROC_CobranzasDetalles det = cuotasDelDocumento("58");
        cobrarPrimeraCuota(det, R.id.radio_cobranza_contado_forma3, R.id.btnOPCIONProcCobranzaCOBRAR_PDF);
        String recibo = pdf(descargas(), "SAMM_RECIBO_DE_DINERO_C1_");
        Pruebas.assertContiene("RECIBO DE DINERO", recibo);
        Pruebas.assertContiene("JUAN PEREZ", recibo);
        Pruebas.assertContiene("TAR", recibo);
        Intent compartir = Pruebas.iniciada(det);
        assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
        assertNotNull(((Intent) compartir.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        Pruebas.pulsar("ACEPTAR");
        assertTrue(det.isFinishing());
    }

    @Test
    public void cobrarConPdfSinCopiaEnDescargasComparteElReciboEscrito() throws Exception {
        File carpeta = descargas();
        assertTrue((carpeta.exists() || carpeta.mkdirs()) && carpeta.delete() && carpeta.createNewFile());
        PROC_CobranzasDetalles det = cuotasDelDocumento("58");
        cobrarPrimeraCuota(det, R.id.radio_cobranza_contado_forma3, R.id.btnOPCIONProcCobranzaCOBRAR_PDF);
        android.net.Uri pdf = compartido(det);
        assertTrue(pdf.getLastPathSegment().startsWith("SAMM_RECIBO_DE_DINERO_C1_"));
    }

    // ---- jobs 1 and 2: the register assigned, opened and closed ----

    @Test
    public void sinCajaAsignadaNingunaOperacionSeHabilita() throws Exception {
        Pruebas.sql("DELETE FROM cajeros");
        Cobranzas2 hub = entrar("COBRANZAS2", "58", Cobranzas2.class);
        assertEquals("NO TIENE CAJA ASIGNADA", ((TextView) hub.findViewById(R.id.lbl_mensajeCajaHabilitadaCobranzas2)).getText().toString());
        assertFalse(hub.findViewById(R.id.btnProcAperturaCAJACobranzas2).isEnabled());
        assertFalse(hub.findViewById(R.id.btnProcCobranzas2).isEnabled());
        assertFalse(hub.findViewById(R.id.btnGastos2).isEnabled());
    }

    @Test
    public void laCajaSeAbreYSeCierraDesdeCobranzas() throws Exception {
        Cobranzas hub = entrar("COBRANZAS", "58", Cobranzas.class);
        assertEquals("CAJA 3 HABILITADA", ((TextView) hub.findViewById(R.id.lbl_mensajeCajaHabilitadaCobranzas)).getText().toString());
        assertFalse(hub.findViewById(R.id.btnProcCobranzas).isEnabled());
        pulsar(hub, R.id.btnProcAperturaCAJACobranzas);
        AperturaCaja apertura = Pruebas.siguiente(hub, AperturaCaja.class);
        Pruebas.escribir(apertura, R.id.txt_Apertura_SaldoInicial, "");
        pulsar(apertura, R.id.btn_AbrirCaja);
        assertEquals("SALDO INICIAL", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        Pruebas.escribir(apertura, R.id.txt_Apertura_SaldoInicial, "50000");
        pulsar(apertura, R.id.btn_AbrirCaja);
        Pruebas.esperar(apertura::isFinishing);
        Pruebas.devolver(hub, apertura);
        assertEquals(50000, numero("SELECT saldo_inicial FROM apertura_cajas WHERE usuario = 'ana' AND estado = 'DISPONIBLE'"), 0);
        assertTrue(hub.findViewById(R.id.btnProcCobranzas).isEnabled());
        assertFalse(hub.findViewById(R.id.btnProcAperturaCAJACobranzas).isEnabled());

        pulsar(hub, R.id.btnProcCierreCAJACobranzas);
        CierreDeCajaOnLine cierre = Pruebas.siguiente(hub, CierreDeCajaOnLine.class);
        Pruebas.esperar(() -> texto(cierre, R.id.lblEstadoCajaCierre).startsWith("CAJA 3"));
        pulsar(cierre, R.id.btnCerrarCajaT700);
        Pruebas.pulsar("CERRAR CAJA");
        Pruebas.esperar(cierre::isFinishing);
        Pruebas.devolver(hub, cierre);
        assertEquals("CERRADO", Pruebas.valor("SELECT estado FROM apertura_cajas WHERE usuario = 'ana'"));
        assertTrue(hub.findViewById(R.id.btnProcAperturaCAJACobranzas).isEnabled());
        assertFalse(hub.findViewById(R.id.btnProcCobranzas).isEnabled());
    }

    // ---- job 3: a client picked from the list, its pending credit documents and instalments ----

    @Test
    public void elClienteSeEligeDeLaListaYSoloSeVenSusDocumentosPendientes() throws Exception {
        factura(11, 21, 1002, 50000);
        Pruebas.sql("UPDATE ventas_encabezado SET saldo = 0 WHERE identificador = 11");
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, concepto, documento1, documento2, documento, cliente, importe_total, saldo, "
                + "condicion_venta, estado, sucursal) VALUES (12, 'FAC', '001', '002', 1003, 'C1', 9000, 9000, 'CONTADO', 'ACTIVO', '1'), "
                + "(13, 'FAC', '001', '002', 1004, 'C1', 70000, 70000, 'CREDITO', 'ACTIVO', '2')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado) VALUES ('C2', 'MARIA LOPEZ', 'ACTIVO')");
        cajaAbierta();
        Cobranzas hub = entrar("COBRANZAS", "58", Cobranzas.class);
        pulsar(hub, R.id.btnProcCobranzas);
        ProcCobranza proc = Pruebas.siguiente(hub, ProcCobranza.class);
        icono(proc, R.id.txt_ClienteCobranzaICONO);
        T700_GridClientes grid = Pruebas.siguiente(proc, T700_GridClientes.class);
        Pruebas.escribir(grid, R.id.txt_NombreClienteBusquedaT700, "JUAN");
        ListView clientes = grid.findViewById(R.id.ListaT700GridClientes);
        Pruebas.esperar(() -> clientes.getAdapter() != null && clientes.getAdapter().getCount() == 1);
        tocar(clientes, 0);
        pulsar(grid, R.id.btn_grid_clientes_seleccionar_ahora);
        Pruebas.devolver(proc, grid);
        assertEquals("C1", ((EditText) proc.findViewById(R.id.txtCodigocobranzasCTA)).getText().toString());

        pulsar(proc, R.id.btnBuscarFacturas);
        ListView docs = proc.findViewById(R.id.ListaDocumentosCobranzas);
        assertEquals(1, docs.getAdapter().getCount());
        java.util.Map<?, ?> doc = (java.util.Map<?, ?>) docs.getAdapter().getItem(0);
        assertEquals("FAC 001 002 1001", doc.get("documento"));
        assertEquals("SALDO TOTAL 300.000", doc.get("saldo"));
        assertEquals("CENTRAL Palma 1", doc.get("nombre_sucursal"));
        assertEquals(300000, ConectionHelper.G_COBRANZAS_TOTAL_DEUDA_DEL_CLIENTE, 0);

        Pruebas.sql("UPDATE detalles_pagos_facturas SET saldo = 0 WHERE numero_cuota = 1");
        tocar(docs, 0);
        PROC_CobranzasDetalles det = Pruebas.siguiente(proc, PROC_CobranzasDetalles.class);
        ListView cuotas = det.findViewById(R.id.ListaCobranzasDetallesCuotas);
        assertEquals(2, cuotas.getAdapter().getCount());
        java.util.Map<?, ?> cuota = (java.util.Map<?, ?>) cuotas.getAdapter().getItem(0);
        assertEquals("2", cuota.get("numero_cuota"));
        assertEquals("Vencimiento 01/05/2025", cuota.get("fecha_vencimiento"));
        assertEquals("TOTAL CUOTA 100.000", cuota.get("importe"));
    }

    @Test
    public void sinDocumentosNoHayExtractoQueImprimir() throws Exception {
        cajaAbierta();
        Cobranzas hub = entrar("COBRANZAS", "58", Cobranzas.class);
        pulsar(hub, R.id.btnProcCobranzas);
        ProcCobranza proc = Pruebas.siguiente(hub, ProcCobranza.class);
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA, "C9");
        pulsar(proc, R.id.btnBuscarFacturas);
        pulsar(proc, R.id.btn_imprimir_extracto);
        assertEquals("No hay nada que imprimir...", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 7: the client's account statement as PDF, shared ----

    @Test
    public void elExtractoDelClienteSaleEnPdfConElSaldoEnLetras() throws Exception {
        cajaAbierta();
        Cobranzas hub = entrar("COBRANZAS", "58", Cobranzas.class);
        pulsar(hub, R.id.btnProcCobranzas);
        ProcCobranza proc = Pruebas.siguiente(hub, ProcCobranza.class);
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA, "C1");
        pulsar(proc, R.id.btnBuscarFacturas);
        pulsar(proc, R.id.btn_imprimir_extracto);
        Pruebas.pulsar("GENERAR PDF");
        String extracto = pdf(descargas(), "SAMM_ESTADO_CTA_C1_");
        Pruebas.assertContiene("ESTADO DE CUENTA", extracto);
        Pruebas.assertContiene("FAC 001 002 1001", extracto);
        Pruebas.assertContiene("IMPORTE TOTAL : ***300.000***", extracto);
        Pruebas.assertContiene("SON GUARANIES : ***TRESCIENTOS MIL ***", extracto);
        assertEquals(Intent.ACTION_CHOOSER, Pruebas.iniciada(proc).getAction());

        // with no copy in Downloads, the statement just written is shared, not the earlier copy
        File carpeta = descargas();
        for (File f : carpeta.listFiles()) assertTrue(f.delete());
        assertTrue(carpeta.delete() && carpeta.createNewFile());
        pulsar(proc, R.id.btn_imprimir_extracto);
        Pruebas.pulsar("GENERAR PDF");
        android.net.Uri pdf = compartido(proc);
        assertFalse(pdf.getPath(), pdf.getPath().contains(Environment.DIRECTORY_DOWNLOADS));
    }

    // ---- job 5: several documents and instalments collected at once, the receipt chosen after ----

    /** From the COBRANZAS2 hub, both documents of C1 selected and their instalments asked for. */
    static ProcCobranzas2 documentosElegidos(String impresora) throws Exception {
        factura(11, 21, 1002, 50000, 50000);
        cajaAbierta();
        Cobranzas2 hub = entrar("COBRANZAS2", impresora, Cobranzas2.class);
        pulsar(hub, R.id.btnProcCobranzasMultiple2);
        ProcCobranzas2 proc = Pruebas.siguiente(hub, ProcCobranzas2.class);
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA2, "C1");
        pulsar(proc, R.id.btnBuscarDocumentosCobranza2);
        assertEquals("DEUDA TOTAL: 400.000 Gs.", texto(proc, R.id.lblTotalDeudaCobranza2));
        pulsar(proc, R.id.btnSeleccionarTodoCobranza2);
        assertEquals("Seleccionados: 2  |  Total: 400.000 Gs.", texto(proc, R.id.lblTotalSeleccionadoCobranza2));
        pulsar(proc, R.id.btnAbrirSeleccionCobranza2);
        return proc;
    }

    static PROC_CobranzasDetalles2 cuotasDeVariasFacturas(String impresora) throws Exception {
        return Pruebas.siguiente(documentosElegidos(impresora), PROC_CobranzasDetalles2.class);
    }

    /** All instalments selected (each row drawn as the list draws it), the amount typed and paid in the given form. */
    static void cobrarVarias(PROC_CobranzasDetalles2 det, String importe, int forma) {
        ListView cuotas = det.findViewById(R.id.ListaCobranzasDetallesCuotas2);
        pulsar(det, R.id.btnSeleccionarTodoCuotas2);
        for (int i = 0; i < cuotas.getAdapter().getCount(); i++) cuotas.getAdapter().getView(i, null, cuotas);
        pulsar(det, R.id.btnCobrarCuotas2);
        Pruebas.buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(importe);
        Pruebas.pulsar("ACEPTAR");
        CobranzaT700Contado formas = Pruebas.siguiente(det, CobranzaT700Contado.class);
        ((RadioButton) formas.findViewById(forma)).setChecked(true);
        pulsar(formas, R.id.btn_CobrarT700);
        Pruebas.devolver(det, formas);
    }

    @Test
    public void variasFacturasSeCobranJuntasYElReciboClasicoSaleEnPdf() throws Exception {
        PROC_CobranzasDetalles2 det = cuotasDeVariasFacturas("58");
        assertEquals(5, det.<ListView>findViewById(R.id.ListaCobranzasDetallesCuotas2).getAdapter().getCount());
        cobrarVarias(det, "250000", R.id.radio_cobranza_contado_forma3);

        assertEquals(250000, numero("SELECT importe_recibido FROM cobranzas_enc WHERE documento = 1 AND rendicion = 7"), 0);
        assertEquals("TAR", Pruebas.valor("SELECT forma_pago FROM cobranzas_enc"));
        assertEquals(3, numero("SELECT COUNT(*) FROM cobranzas_det WHERE identificador = 1"), 0);
        assertEquals(50000, numero("SELECT saldo FROM detalles_pagos_facturas WHERE identificador = 20 AND numero_cuota = 3"), 0);
        assertEquals(50000, numero("SELECT saldo FROM ventas_encabezado WHERE identificador = 10"), 0);
        assertEquals(100000, numero("SELECT saldo FROM ventas_encabezado WHERE identificador = 11"), 0);

        ReciboCobranzaOpciones2 opciones = Pruebas.siguiente(det, ReciboCobranzaOpciones2.class);
        assertEquals("RECIBO Nº 1", texto(opciones, R.id.lblTituloReciboOpciones2));
        pulsar(opciones, R.id.btnPdfClasicoRecibo2);
        Pruebas.devolver(det, opciones);
        ReciboPdfPreview2 vista = Pruebas.siguiente(det, ReciboPdfPreview2.class);
        String recibo = pdf(det.getExternalFilesDir(null), "SAMM_RECIBO_CLASICO_1");
        Pruebas.assertContiene("JUAN PEREZ", recibo);
        Pruebas.assertContiene("SON GUARANIES : ***DOSCIENTOS CINCUENTA MIL GUARAN", recibo);
        pulsar(vista, R.id.btnCompartirPreviewRecibo2);
        assertEquals(Intent.ACTION_CHOOSER, Pruebas.iniciada(vista).getAction());
        pulsar(vista, R.id.btnCerrarPreviewRecibo2);
        Pruebas.devolver(det, vista);
        Pruebas.pulsar("ACEPTAR");
        assertTrue(det.isFinishing());
    }

    @Test
    public void sinFacturasNiCuotasElegidasNoSeCobraYElImporteNoSuperaLoElegido() throws Exception {
        cajaAbierta();
        Cobranzas2 hub = entrar("COBRANZAS2", "58", Cobranzas2.class);
        pulsar(hub, R.id.btnProcCobranzasMultiple2);
        ProcCobranzas2 proc = Pruebas.siguiente(hub, ProcCobranzas2.class);
        pulsar(proc, R.id.btnBuscarDocumentosCobranza2);
        assertEquals("Ingrese o seleccione un cliente.", ShadowToast.getTextOfLatestToast());
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA2, "C1");
        pulsar(proc, R.id.btnBuscarDocumentosCobranza2);
        pulsar(proc, R.id.btnAbrirSeleccionCobranza2);
        assertEquals("Seleccione una o varias facturas.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pruebas.iniciada(proc));
        ListView docs = proc.findViewById(R.id.ListaDocumentosCobranzas2);
        docs.getAdapter().getView(0, null, docs).performClick();
        pulsar(proc, R.id.btnAbrirSeleccionCobranza2);
        PROC_CobranzasDetalles2 det = Pruebas.siguiente(proc, PROC_CobranzasDetalles2.class);
        assertEquals("C1 - JUAN PEREZ", texto(det, R.id.lblClienteCobranzaDet2));
        pulsar(det, R.id.btnCobrarCuotas2);
        assertEquals("Seleccione una o varias cuotas.", ShadowToast.getTextOfLatestToast());
        ListView cuotas = det.findViewById(R.id.ListaCobranzasDetallesCuotas2);
        cuotas.getAdapter().getView(1, null, cuotas).performClick();
        assertEquals("Total a cobrar: " + new java.text.DecimalFormat("#,###").format(100000), texto(det, R.id.lblTotalCobranzaDet2));
        pulsar(det, R.id.btnCobrarCuotas2);
        Pruebas.buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("150000");
        Pruebas.pulsar("ACEPTAR");
        assertEquals("El importe no puede superar el total seleccionado.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pruebas.iniciada(det));
        assertEquals(0, numero("SELECT COUNT(*) FROM cobranzas_enc"), 0);
    }

    @Test
    public void elReciboDeVariasSeImprimeEnLaSunmiConElImporteEnLetras() throws Exception {
        int antes = Pruebas.sunmi().length;
        PROC_CobranzasDetalles2 det = cuotasDeVariasFacturas("58");
        cobrarVarias(det, "400000", R.id.radio_cobranza_contado_forma2);
        ReciboCobranzaOpciones2 opciones = Pruebas.siguiente(det, ReciboCobranzaOpciones2.class);
        pulsar(opciones, R.id.btnImprimirTicketRecibo2);
        Pruebas.elegir(0);
        Pruebas.devolver(det, opciones);
        String ticket = sunmiDesde(antes);
        Pruebas.assertContiene("RECIBO DE DINERO", ticket);
        Pruebas.assertContiene("JUAN PEREZ", ticket);
        Pruebas.assertContiene("CUATROCIENTOS MIL GUARAN", ticket);
        Pruebas.assertContiene("001-002-1002", ticket);
        assertEquals(0, numero("SELECT SUM(saldo) FROM ventas_encabezado"), 0);
        Pruebas.pulsar("ACEPTAR");
        assertTrue(det.isFinishing());
    }

    @Test
    public void elReciboDeVariasSeImprimeEnBluetooth58() throws Exception {
        ByteArrayOutputStream impreso = Pruebas.impreso(Pruebas.impresoraBluetooth());
        PROC_CobranzasDetalles2 det = cuotasDeVariasFacturas("58");
        cobrarVarias(det, "250000", R.id.radio_cobranza_contado_forma1);
        ReciboCobranzaOpciones2 opciones = Pruebas.siguiente(det, ReciboCobranzaOpciones2.class);
        pulsar(opciones, R.id.btnImprimirTicketRecibo2);
        Pruebas.elegir(1);
        Pruebas.devolver(det, opciones);
        Pruebas.esperar(() -> texto(impreso).contains("Generado por SAMM ERP"));
        String ticket = texto(impreso);
        Pruebas.assertContiene("80012345-6", ticket);
        Pruebas.assertContiene("JUAN PEREZ\n", ticket);
        Pruebas.assertContiene("DOSCIENTOS CINCUENTA MIL", ticket);
        Pruebas.assertContiene("CHE CHEQUE", ticket);
    }

    @Test
    public void elReciboDeVariasEnTicket58SaleEnPdfLineaALinea() throws Exception {
        PROC_CobranzasDetalles2 det = cuotasDeVariasFacturas("58");
        cobrarVarias(det, "250000", R.id.radio_cobranza_contado_forma2);
        ReciboCobranzaOpciones2 opciones = Pruebas.siguiente(det, ReciboCobranzaOpciones2.class);
        pulsar(opciones, R.id.btnVistaTicketRecibo2);
        Pruebas.devolver(det, opciones);
        Pruebas.siguiente(det, ReciboPdfPreview2.class);
        String recibo = pdf(det.getExternalFilesDir(null), "SAMM_RECIBO_TICKET_58MM_1");
        Pruebas.assertContiene("\nJUAN PEREZ\n", recibo);
        Pruebas.assertContiene("\nDOSCIENTOS CINCUENTA MIL\nGUARAN", recibo);
    }

    @Test
    public void dosCobranzasSeguidasConRecibosProYEjecutivo() throws Exception {
        ProcCobranzas2 proc = documentosElegidos("58");
        PROC_CobranzasDetalles2 det = Pruebas.siguiente(proc, PROC_CobranzasDetalles2.class);
        cobrarVarias(det, "100000", R.id.radio_cobranza_contado_forma2);
        ReciboCobranzaOpciones2 opciones = Pruebas.siguiente(det, ReciboCobranzaOpciones2.class);
        pulsar(opciones, R.id.btnPdfProRecibo2);
        Pruebas.devolver(det, opciones);
        ReciboPdfPreview2 vista = Pruebas.siguiente(det, ReciboPdfPreview2.class);
        Pruebas.assertContiene("\nCIEN MIL GUARAN", pdf(det.getExternalFilesDir(null), "SAMM_RECIBO_PRO_1"));
        pulsar(vista, R.id.btnCerrarPreviewRecibo2);
        Pruebas.devolver(det, vista);
        Pruebas.pulsar("ACEPTAR");
        Pruebas.devolver(proc, det);
        assertEquals("DEUDA TOTAL: 300.000 Gs.", texto(proc, R.id.lblTotalDeudaCobranza2));

        pulsar(proc, R.id.btnSeleccionarTodoCobranza2);
        pulsar(proc, R.id.btnAbrirSeleccionCobranza2);
        det = Pruebas.siguiente(proc, PROC_CobranzasDetalles2.class);
        cobrarVarias(det, "300000", R.id.radio_cobranza_contado_forma2);
        opciones = Pruebas.siguiente(det, ReciboCobranzaOpciones2.class);
        pulsar(opciones, R.id.btnPdfEjecutivoRecibo2);
        Pruebas.devolver(det, opciones);
        Pruebas.siguiente(det, ReciboPdfPreview2.class);
        Pruebas.assertContiene("\nTRESCIENTOS MIL GUARAN", pdf(det.getExternalFilesDir(null), "SAMM_RECIBO_EJECUTIVO_2"));
        assertEquals(0, numero("SELECT SUM(saldo) FROM ventas_encabezado"), 0);
    }

    @Test
    public void elExtractoDelClienteSeImprimeEnBluetooth58() throws Exception {
        ByteArrayOutputStream impreso = Pruebas.impreso(Pruebas.impresoraBluetooth());
        cajaAbierta();
        Cobranzas hub = entrar("COBRANZAS", "58", Cobranzas.class);
        pulsar(hub, R.id.btnProcCobranzas);
        ProcCobranza proc = Pruebas.siguiente(hub, ProcCobranza.class);
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA, "C1");
        pulsar(proc, R.id.btnBuscarFacturas);
        pulsar(proc, R.id.btn_imprimir_extracto);
        Pruebas.pulsar("IMPRIMIR");
        Pruebas.elegir(0);
        Pruebas.esperar(proc::isFinishing);
        String extracto = texto(impreso);
        Pruebas.assertContiene("ESTADO DE CUENTA", extracto);
        Pruebas.assertContiene("FAC 001 002 1001", extracto);
        Pruebas.assertContiene("300.000", extracto);
        Pruebas.assertContiene("(Trescientos Mil )", extracto);
    }

    // ---- job 7 from the multiple screen: the statement drawn in the background and previewed ----

    @Test
    public void elExtractoDeVariasFacturasSeVePrevioYSeComparte() throws Exception {
        factura(11, 21, 1002, 50000, 50000);
        cajaAbierta();
        Cobranzas2 hub = entrar("COBRANZAS2", "58", Cobranzas2.class);
        pulsar(hub, R.id.btnProcCobranzasMultiple2);
        ProcCobranzas2 proc = Pruebas.siguiente(hub, ProcCobranzas2.class);
        assertFalse(proc.findViewById(R.id.btnCompartirExtractoCobranza2).isEnabled());
        Pruebas.escribir(proc, R.id.txtCodigocobranzasCTA2, "C1");
        pulsar(proc, R.id.btnBuscarDocumentosCobranza2);
        pulsar(proc, R.id.btnCompartirExtractoCobranza2);
        Pruebas.esperar(() -> texto(proc, R.id.btnCompartirExtractoCobranza2).startsWith("GENERAR Y"));
        ReciboPdfPreview2 vista = Pruebas.siguiente(proc, ReciboPdfPreview2.class);
        String extracto = pdf(proc.getExternalFilesDir(null), "SAMM_EXTRACTO_C1_");
        Pruebas.assertContiene("EXTRACTO DE CUENTA", extracto);
        Pruebas.assertContiene("JUAN PEREZ", extracto);
        Pruebas.assertContiene("400.000 Gs.", extracto);
        pulsar(vista, R.id.btnCompartirPreviewRecibo2);
        assertEquals(Intent.ACTION_CHOOSER, Pruebas.iniciada(vista).getAction());
    }

    // ---- job 8: the rendition's collections listed, a receipt reprinted as PDF and on the thermal printer ----

    @Test
    public void laRendicionListaSusCobranzasYReimprimeElRecibo() throws Exception {
        cajaAbierta();
        String cobranza = "INSERT INTO cobranzas_enc (identificador, concepto, documento, cliente, nombre_cuenta, importe_recibido, forma_pago, "
                + "rendicion, estado, fecha, fecha_registro, concepto_venta, documento1_venta, documento2_venta, documento_venta, android_cuota, "
                + "android_cuotas) VALUES (?, 'CO', ?, 'C1', 'JUAN PEREZ', 120000, 'EFE', ?, ?, '2025-05-02', '2025-05-02 10:15:00', 'FAC', '001', '002', "
                + "'1001', '1.0', '3')";
        Pruebas.sql(cobranza, 1, 5, 7, "ACTIVO");
        Pruebas.sql(cobranza, 2, 6, 8, "ACTIVO");
        Pruebas.sql(cobranza, 3, 9, 7, "ANULADO");
        Pruebas.sql("INSERT INTO detalles_pagos_facturas (identificador, documento1, documento2, documento, numero_cuota, fecha_vencimiento, "
                + "importe, id_caja, id_original) VALUES (30, '001', '002', 1001, 1, '2025-04-01', -120000, 1, 20)");
        Cobranzas2 hub = entrar("COBRANZAS2", "58", Cobranzas2.class);
        pulsar(hub, R.id.btnConsultarCobranzas2);
        RegistrosCobranzasRendicion rendicion = Pruebas.siguiente(hub, RegistrosCobranzasRendicion.class);
        assertEquals("1 COBRANZA ACTIVA", texto(rendicion, R.id.lblCantidadCobranzasActivas));
        ListView lista = rendicion.findViewById(R.id.ListaRegistrosCobranzas);
        assertEquals("RECIBO Nº 5", ((java.util.Map<?, ?>) lista.getAdapter().getItem(0)).get("display_recibo"));

        lista.getAdapter().getView(0, null, lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.elegir(0);
        Pruebas.siguiente(rendicion, ReciboPdfPreview2.class);
        String recibo = pdf(rendicion.getExternalFilesDir(null), "SAMM_REIMPRESION_CLASICO_5");
        Pruebas.assertContiene("JUAN PEREZ", recibo);
        Pruebas.assertContiene("SON GUARANIES : ***CIENTO VEINTE MIL***", recibo);

        lista.getAdapter().getView(0, null, lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.elegir(5);
        assertEquals("No hay dispositivos emparejados", ShadowToast.getTextOfLatestToast());
        ByteArrayOutputStream impreso = Pruebas.impreso(Pruebas.impresoraBluetooth());
        lista.getAdapter().getView(0, null, lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.elegir(5);
        Pruebas.elegir(0);
        Pruebas.esperar(() -> texto(impreso).contains("Generado por SAMM ERP"));
        String ticket = texto(impreso);
        Pruebas.assertContiene("80012345-6", ticket);
        Pruebas.assertContiene("RECIBO\n", ticket);
        Pruebas.assertContiene("CIENTO VEINTE MIL", ticket);
        Pruebas.assertContiene("001-002-1001", ticket);
        Pruebas.assertContiene("Cuota 1/3", ticket);

        // the receipt with QR as PDF, when the Download folder takes no copy: the PDF just written is shared
        File carpeta = descargas();
        assertTrue(carpeta.delete() && carpeta.createNewFile());
        lista.getAdapter().getView(0, null, lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.elegir(4);
        android.net.Uri pdf = compartido(rendicion);
        assertTrue(pdf.getLastPathSegment().startsWith("SAMM_RECIBO_DE_DINERO_C1_"));
    }

    // ---- job 9: an expense with its reason and payment form, from the hub's Gastos, counted by the closing ----

    /** The COBRANZAS2 hub, its register open with 50.000, and two expense reasons to list. */
    static Cobranzas2 hubConMotivos() throws Exception {
        Pruebas.sql("INSERT INTO motivos_de_gastos (motivo, nombre_motivo) VALUES ('G8', 'VIATICO'), ('M2', 'ALMUERZO')");
        cajaAbierta();
        Pruebas.sql("UPDATE apertura_cajas SET saldo_inicial = 50000");
        return entrar("COBRANZAS2", "58", Cobranzas2.class);
    }

    /** From the hub through Gastos to the expense form. */
    static ProcRegGasto nuevoGasto(Cobranzas2 hub) {
        pulsar(hub, R.id.btnGastos2);
        Gastos gastos = Pruebas.siguiente(hub, Gastos.class);
        pulsar(gastos, R.id.btn_RegistrarNuevoGasto);
        return Pruebas.siguiente(gastos, ProcRegGasto.class);
    }

    @Test
    public void elGastoDeLasListasSeGuardaEnLaRendicionYElCierreLoDescuenta() throws Exception {
        Cobranzas2 hub = hubConMotivos();
        ProcRegGasto gasto = nuevoGasto(hub);
        icono(gasto, R.id.txt_ABMcodigoMotivo_TITULO);
        grid_motivos_gastos motivos = Pruebas.siguiente(gasto, grid_motivos_gastos.class);
        ListView lista = motivos.findViewById(R.id.lista_motivos_gastos);
        assertEquals(2, lista.getAdapter().getCount());
        tocar(lista, 1);
        Pruebas.devolver(gasto, motivos);
        assertEquals("G8", ((EditText) gasto.findViewById(R.id.txt_CodigoMotivoGasto)).getText().toString());
        assertEquals("VIATICO", texto(gasto, R.id.lbl_nombre_motivo_gasto));
        icono(gasto, R.id.txt_FORMA_PAGO_GASTOS_TITULO);
        grid_formas_de_pagos formas = Pruebas.siguiente(gasto, grid_formas_de_pagos.class);
        tocar(formas.findViewById(R.id.lista_formas_de_pago), 1);
        Pruebas.devolver(gasto, formas);
        assertEquals("Efectivo", ((EditText) gasto.findViewById(R.id.txt_CodigoFormaPagoGasto)).getText().toString());
        Pruebas.escribir(gasto, R.id.txt_ImporteGasto, "18500");
        Pruebas.escribir(gasto, R.id.txt_comentarios_nuevo_gasto, "Viaje a Luque");
        pulsar(gasto, R.id.btnProcesarGasto);

        assertEquals("Gasto registrado correctamente", ShadowToast.getTextOfLatestToast());
        assertTrue(gasto.isFinishing());
        assertEquals(18500, numero("SELECT importe FROM gastos WHERE motivo = 'G8' AND forma_pago = 'EFE' AND rendicion = 7 AND caja = '3' "
                + "AND usuario = 'ana' AND comentarios = 'Viaje a Luque' AND fecha IS NOT NULL"), 0);

        pulsar(hub, R.id.btnProcCierreCAJACobranzas2);
        CierreDeCajaOnLine cierre = Pruebas.siguiente(hub, CierreDeCajaOnLine.class);
        Pruebas.esperar(() -> texto(cierre, R.id.lblEstadoCajaCierre).startsWith("CAJA 3"));
        assertEquals(lista_aperturas.formatNumber(18500), texto(cierre, R.id.lbl_CierreCaja_TotalGastos));
        assertEquals(lista_aperturas.formatNumber(31500), texto(cierre, R.id.lbl_CierreCaja_SaldoFinal));
    }

    @Test
    public void sinMotivoNoSeGuardaYLosCodigosEscritosSeEncuentran() throws Exception {
        ProcRegGasto gasto = nuevoGasto(hubConMotivos());
        Pruebas.escribir(gasto, R.id.txt_CodigoFormaPagoGasto, "EFE");
        icono(gasto, R.id.txt_FORMA_PAGO_GASTOS_TITULO);
        Pruebas.esperar(() -> texto(gasto, R.id.txt_CodigoFormaPagoGasto).equals("Efectivo"));
        Pruebas.escribir(gasto, R.id.txt_ImporteGasto, "18500");
        pulsar(gasto, R.id.btnProcesarGasto);
        assertEquals("Ingrese o seleccione un motivo de gasto.", ShadowToast.getTextOfLatestToast());
        assertFalse(gasto.isFinishing());
        assertEquals(0, numero("SELECT COUNT(*) FROM gastos"), 0);

        Pruebas.escribir(gasto, R.id.txt_CodigoMotivoGasto, "G8");
        icono(gasto, R.id.txt_ABMcodigoMotivo_TITULO);
        assertEquals(null, Pruebas.iniciada(gasto));
        Pruebas.esperar(() -> texto(gasto, R.id.lbl_nombre_motivo_gasto).equals("VIATICO"));
    }

    @Test
    public void losCodigosEscritosSinBuscarSeGuardanComoSeVen() throws Exception {
        Pruebas.sql("INSERT INTO formas_de_pago (forma_pago, nombre_forma_pago, estado) VALUES ('TRF', 'Transferencia', 'ACTIVO')");
        ProcRegGasto gasto = nuevoGasto(hubConMotivos());
        Pruebas.escribir(gasto, R.id.txt_CodigoMotivoGasto, "G8");
        Pruebas.escribir(gasto, R.id.txt_CodigoFormaPagoGasto, "TRF");
        Pruebas.escribir(gasto, R.id.txt_ImporteGasto, "7000");
        pulsar(gasto, R.id.btnProcesarGasto);
        assertTrue(gasto.isFinishing());
        assertEquals("TRF", Pruebas.valor("SELECT forma_pago FROM gastos WHERE motivo = 'G8'"));
    }
}
