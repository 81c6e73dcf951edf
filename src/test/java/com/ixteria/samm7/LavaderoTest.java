package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.text.Text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/** Car wash: the reception with its photos and signature, the AI, the ticket, the states, the hand-over and billing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LavaderoTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base, ruc, telefono1) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?, '80012345-6', '0981 111')", Pruebas.BASE);
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'sk-prueba')");
    }

    // ---------- helpers of this area ----------


    /** A picture of a car of that colour: body, plate and wheels. */
    static Bitmap imagenDeAuto(int color) {
        Bitmap foto = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(foto);
        c.drawColor(Color.rgb(200, 200, 190));
        Paint p = new Paint();
        p.setColor(color);
        c.drawRect(120, 200, 680, 480, p);
        p.setColor(Color.WHITE);
        c.drawRect(300, 380, 500, 440, p);
        p.setColor(Color.BLACK);
        c.drawCircle(220, 500, 60, p);
        c.drawCircle(580, 500, 60, p);
        return foto;
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String mensaje(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    private RecepcionLavaderoActivity recepcion() throws Exception {
        return Pruebas.pantallaInicial("RECEPCION LAVADERO", RecepcionLavaderoActivity.class);
    }

    /** The form filled as the receptionist does: client, plate, wash type from its chooser. */
    private void llenarFormulario(RecepcionLavaderoActivity r, String chapa) {
        r.findViewById(R.id.btnNuevaRecepcionLavadero).performClick();
        Pruebas.escribir(r, R.id.txtNombreClienteLavadero, "JUAN PEREZ");
        Pruebas.escribir(r, R.id.txtTelefonoLavadero, "0981 222333");
        Pruebas.escribir(r, R.id.txtChapaLavadero, chapa);
        Pruebas.escribir(r, R.id.txtMarcaLavadero, "toyota");
        com.google.android.material.textfield.TextInputLayout tipo = r.findViewById(R.id.inputTipoLavadoLavadero);
        tipo.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        AlertDialog selector = dialogo();
        assertEquals("TIPO DE LAVADO", String.valueOf(shadowOf(selector).getTitle()));
        shadowOf(selector).clickOnItem(1);
    }

    // ---------- the jobs ----------

    @Test
    public void recepcionConCuatroFotosYFirmaQuedaRegistradaConSuClaveDeRetiro() throws Exception {
        RecepcionLavaderoActivity r = recepcion();
        llenarFormulario(r, "abc 123");
        assertEquals("FOSA 2", ((TextView) r.findViewById(R.id.txtFosaAsignadaLavadero)).getText().toString());
        tomarCuatroFotos(r);
        Pruebas.firmar(r.findViewById(R.id.firmaClienteLavadero));
        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        Pruebas.esperarDialogo("RECEPCIÓN REGISTRADA");

        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM recepcion_lavadero WHERE chapa = 'ABC 123' AND estado = 'RECIBIDO' "
                + "AND tipo_lavado = 'LAVADO COMPLETO' AND fosa_asignada = 'FOSA 2' AND marca = 'TOYOTA' AND usuario = 'ana' "
                + "AND foto_frontal IS NOT NULL AND foto_trasera IS NOT NULL AND foto_lateral_izq IS NOT NULL AND foto_lateral_der IS NOT NULL "
                + "AND firma_cliente IS NOT NULL AND ticket_retiro_impreso = 0")).intValue());
        String clave = (String) Pruebas.valor("SELECT codigo_retiro FROM recepcion_lavadero");
        assertTrue(clave, clave.matches("[1-9][0-9]{5}"));
        Pruebas.assertContiene("Clave de retiro: " + clave, mensaje(dialogo()));
        assertTrue(((byte[]) Pruebas.valor("SELECT foto_frontal FROM recepcion_lavadero")).length <= 50 * 1024);
    }

    @Test
    public void laRecepcionPideClienteYChapaYNoRepiteUnaChapaPendiente() throws Exception {
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, nombre_cliente) "
                + "VALUES (90, 'LAV-X-000090', GETDATE(), 'ABC 123', 'EN PROCESO', 'OTRO')");
        Pruebas.sql("UPDATE recepcion_lavadero SET sucursal = '1'");
        RecepcionLavaderoActivity r = recepcion();
        r.findViewById(R.id.btnNuevaRecepcionLavadero).performClick();
        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        assertEquals("Indique el cliente", String.valueOf(((EditText) r.findViewById(R.id.txtNombreClienteLavadero)).getError()));
        Pruebas.escribir(r, R.id.txtNombreClienteLavadero, "JUAN PEREZ");
        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        assertEquals("Indique la chapa o matrícula", String.valueOf(((EditText) r.findViewById(R.id.txtChapaLavadero)).getError()));

        llenarFormulario(r, "abc 123");
        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Ya existe otra recepción pendiente para la chapa ABC 123"));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM recepcion_lavadero")).intValue());
    }

    @Test
    public void laFotoFrontalCompletaElVehiculoConLaIa() throws Exception {
        RecepcionLavaderoActivity r = recepcion();
        r.findViewById(R.id.btnNuevaRecepcionLavadero).performClick();
        Pruebas.fotografiar(r, r.findViewById(R.id.imgFotoFrontalLavadero), imagenDeAuto(Color.rgb(200, 30, 30)));
        TextView etiqueta = r.findViewById(R.id.lblFotoFrontalLavadero);
        Pruebas.esperar(() -> etiqueta.getText().toString().contains("IA COMPLETADA"));
        assertTrue(((EditText) r.findViewById(R.id.txtColorLavadero)).getText().length() > 0);
        Pruebas.assertContiene("IA completó", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinClaveDeIaActivaNiLaFotoNiElInformeSeConsultan() throws Exception {
        Pruebas.sql("UPDATE asistenteia SET estado = 'INACTIVO'");
        RecepcionLavaderoActivity r = recepcion();
        r.findViewById(R.id.btnNuevaRecepcionLavadero).performClick();
        Pruebas.boton(r, "ANALIZAR CON IA").performClick();
        Pruebas.assertContiene("FOTO TRASERA", mensaje(Pruebas.esperarDialogo("FALTAN FOTOGRAFÍAS")));

        Pruebas.fotografiar(r, r.findViewById(R.id.imgFotoFrontalLavadero), imagenDeAuto(Color.rgb(200, 30, 30)));
        TextView etiqueta = r.findViewById(R.id.lblFotoFrontalLavadero);
        Pruebas.esperar(() -> etiqueta.getText().toString().endsWith("IA NO ACTIVA"));
        Pruebas.assertContiene("desactivada para el usuario ana", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void elInformeIaDeLasCuatroFotosQuedaEnObservaciones() throws Exception {
        RecepcionLavaderoActivity r = recepcion();
        llenarFormulario(r, "XYZ 987");
        Pruebas.escribir(r, R.id.txtObservacionesLavadero, "Trae sillita de bebe");
        tomarCuatroFotos(r);
        Pruebas.boton(r, "ANALIZAR CON IA").performClick();
        AlertDialog hecho = Pruebas.esperarDialogo("ANÁLISIS IA COMPLETADO", "FOTOGRAFÍAS NO VÁLIDAS");
        String obs = ((EditText) r.findViewById(R.id.txtObservacionesLavadero)).getText().toString();
        assertTrue(obs, obs.startsWith("Trae sillita de bebe\n\n===== ANÁLISIS IA DE RECEPCIÓN ====="));
        Pruebas.assertContiene("===== FIN ANÁLISIS IA =====", obs);
        assertTrue(Pruebas.boton(r, "VER INFORME IA").isShown());
        hecho.dismiss();

        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        Pruebas.esperarDialogo("RECEPCIÓN REGISTRADA");
        Pruebas.assertContiene("ANÁLISIS IA DE RECEPCIÓN", (String) Pruebas.valor("SELECT observaciones FROM recepcion_lavadero"));
    }

    @Test
    public void elTicketDeRecepcionSaleConSuQrDeRetiroYQuedaMarcado() throws Exception {
        ByteArrayOutputStream impreso = Pruebas.impreso(Pruebas.impresoraBluetooth());

        RecepcionLavaderoActivity r = recepcion();
        llenarFormulario(r, "QR 555");
        Pruebas.firmar(r.findViewById(R.id.firmaClienteLavadero));
        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        Pruebas.esperarDialogo("RECEPCIÓN REGISTRADA");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Pruebas.esperarDialogo("FORMATO DEL TICKET");
        Pruebas.elegir(1);
        Pruebas.elegir(0);
        Pruebas.esperarValor(true, "SELECT ticket_retiro_impreso FROM recepcion_lavadero");
        String numero = (String) Pruebas.valor("SELECT numero_recepcion FROM recepcion_lavadero");
        String clave = (String) Pruebas.valor("SELECT codigo_retiro FROM recepcion_lavadero");
        Pruebas.esperar(() -> qrImpresos(impreso).contains("LAV|" + numero + "|" + clave));
        String texto = Pruebas.texto(impreso);
        Pruebas.assertContiene(clave, texto);
        Pruebas.assertContiene("ORDEN DE TRABAJO", texto);
        Pruebas.assertContiene("EMPRESA PRUEBAS", texto);
        Pruebas.assertContiene("QR 555", texto);
        Pruebas.assertContiene("FIRMA DEL CLIENTE", texto);
        assertTrue(!texto.contains("FOTOGRAFIAS DE RECEPCION"));
    }

    @Test
    public void losEstadosCambianHastaQueLaRecepcionSeFactura() throws Exception {
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, nombre_cliente, sucursal) "
                + "VALUES (7, 'LAV-1-000007', GETDATE(), 'AAA 111', 'RECIBIDO', 'JUAN', '1')");
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, nombre_cliente, sucursal, identificador_venta) "
                + "VALUES (8, 'LAV-1-000008', GETDATE(), 'BBB 222', 'FINALIZADO', 'PEDRO', '1', 55)");
        RecepcionLavaderoActivity r = recepcion();
        elegirFiltro(r, "TODOS");
        RecyclerView lista = r.findViewById(R.id.recyclerRecepcionesLavadero);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("1", ((TextView) r.findViewById(R.id.lblPendientesLavadero)).getText().toString());
        assertEquals("ESTADO BLOQUEADO", ((TextView) Pruebas.item(lista, 1).findViewById(R.id.btnEstadoItemLavadero)).getText().toString());

        Pruebas.item(lista, 0).findViewById(R.id.btnEstadoItemLavadero).performClick();
        assertEquals("ESTADO DE LAV-1-000007", String.valueOf(shadowOf(dialogo()).getTitle()));
        shadowOf(dialogo()).clickOnItem(2);
        Pruebas.esperarValor("LISTO", "SELECT estado FROM recepcion_lavadero WHERE identificador = 7");
        Pruebas.esperar(() -> "1".equals(((TextView) r.findViewById(R.id.lblListosLavadero)).getText().toString()));
        assertEquals("FINALIZADO", Pruebas.valor("SELECT estado FROM recepcion_lavadero WHERE identificador = 8"));
    }

    @Test
    public void unaRecepcionSeEditaConElClienteElegidoEnLaGrilla() throws Exception {
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, telefono1, ruc_actual, estado) VALUES ('77', 'MARIA GOMEZ', '0971 555', '4444-1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, nombre_cliente, tipo_lavado, fosa_asignada, "
                + "color, codigo_retiro, sucursal) VALUES (21, 'LAV-1-000021', GETDATE(), 'EEE 555', 'RECIBIDO', 'SIN NOMBRE', 'ENCERADO', 'PATIO', 'BLANCO', '333444', '1')");
        RecepcionLavaderoActivity r = recepcion();
        RecyclerView lista = r.findViewById(R.id.recyclerRecepcionesLavadero);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1);
        Pruebas.item(lista, 0).findViewById(R.id.btnEditarItemLavadero).performClick();
        TextView numero = r.findViewById(R.id.lblNumeroRecepcionLavadero);
        Pruebas.esperar(() -> "EDITANDO LAV-1-000021".equals(numero.getText().toString()));
        assertEquals("BLANCO", ((EditText) r.findViewById(R.id.txtColorLavadero)).getText().toString());

        com.google.android.material.textfield.TextInputLayout cliente = r.findViewById(R.id.inputClienteLavadero);
        cliente.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult grilla = Pruebas.pedido(r, T700_GridClientes.class.getName());
        // the client grid (sales) leaves the chosen client where the reception reads it
        ConectionHelper.T700_CLIENTE = "77";
        ConectionHelper.T700_NOMBRE_CLIENTE = "MARIA";
        shadowOf(r).receiveResult(grilla.intent, Activity.RESULT_OK, new Intent().putExtra("datos", "ACEPTAR"));
        Pruebas.esperar(() -> "MARIA GOMEZ".equals(((EditText) r.findViewById(R.id.txtNombreClienteLavadero)).getText().toString()));
        assertEquals("4444-1", ((EditText) r.findViewById(R.id.txtRucLavadero)).getText().toString());
        Pruebas.escribir(r, R.id.txtColorLavadero, "gris");

        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        Pruebas.esperarDialogo("RECEPCIÓN ACTUALIZADA");
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM recepcion_lavadero WHERE identificador = 21 AND cliente = '77' "
                + "AND nombre_cliente = 'MARIA GOMEZ' AND color = 'GRIS' AND codigo_retiro = '333444' AND numero_recepcion = 'LAV-1-000021'")).intValue());
    }

    @Test
    public void laEntregaPorQrLlevaALaFacturacionConLosDatosDeLaRecepcion() throws Exception {
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, cliente, nombre_cliente, tipo_lavado, "
                + "fosa_asignada, codigo_retiro, ticket_retiro_impreso, sucursal) VALUES (12, 'LAV-1-000012', GETDATE(), 'CCC 333', 'LISTO', '77', 'MARIA', "
                + "'LAVADO PREMIUM', 'FOSA 3', '654321', 1, '1')");
        RecepcionLavaderoActivity r = recepcion();
        Pruebas.boton(r, "LEER TICKET QR · REALIDAD AUMENTADA").performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = Pruebas.pedido(r, LectorQrRetiroARActivity.class.getName());
        org.robolectric.android.controller.ActivityController<LectorQrRetiroARActivity> lector =
                org.robolectric.Robolectric.buildActivity(LectorQrRetiroARActivity.class, pedido.intent).setup();
        // the camera gives no frames here: the QR codes are handed over as ML Kit's analyzer would
        Method procesar = LectorQrRetiroARActivity.class.getDeclaredMethod("procesarCodigos", java.util.List.class);
        procesar.setAccessible(true);
        procesar.invoke(lector.get(), java.util.List.of(codigoQr("OTRO|1|2")));
        for (int i = 0; i < 6; i++) procesar.invoke(lector.get(), java.util.List.of(codigoQr("LAV|LAV-1-000012|654321")));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(lector.get().isFinishing());
        Pruebas.devolver(r, lector.get());

        AlertDialog encontrado = Pruebas.esperarDialogo("VEHÍCULO ENCONTRADO");
        Pruebas.assertContiene("Clave validada: 654321", mensaje(encontrado));
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Pruebas.esperarDialogo("FACTURAR Y ENTREGAR");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Intent factura = Pruebas.pedido(r, FacturacionArticulosActivity.class.getName()).intent;
        assertEquals("LAV-1-000012", factura.getStringExtra("numero_recepcion_lavadero"));
        assertEquals("CCC 333", factura.getStringExtra("chapa_recepcion_lavadero"));
        assertTrue(ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO);
        assertEquals("12", ConectionHelper.G_IDENTIFICADOR_RECEPCION_VEHICULO);
        assertEquals("77", ConectionHelper.T700_CLIENTE);
        assertEquals("MARIA", ConectionHelper.T700_NOMBRE_CLIENTE);
    }

    @Test
    public void facturarDesdeElListadoPideLaClaveYFinalizaLaRecepcion() throws Exception {
        VentasTest.datosDeVenta();
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, lote, estado, servicio, impuesto, unidad_medida) VALUES ('L1', 'LAVADO COMPLETO', '0', 'ACTIVO', 'S', '10', 'UNI')");
        Pruebas.sql("INSERT INTO precios (articulo, nombre, precio, lote, almacen, lista, iva_incluido) VALUES ('L1', 'LAVADO COMPLETO', 85000, '0', '1', '1', 'S')");
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, cliente, nombre_cliente, "
                + "codigo_retiro, ticket_retiro_impreso, sucursal) VALUES (13, 'LAV-1-000013', GETDATE(), 'DDD 444', 'LISTO', '', 'ROSA', '111222', 1, '1')");
        RecepcionLavaderoActivity r = recepcion();
        RecyclerView lista = r.findViewById(R.id.recyclerRecepcionesLavadero);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1);
        Pruebas.item(lista, 0).findViewById(R.id.btnFacturarItemLavadero).performClick();
        AlertDialog clave = Pruebas.esperarDialogo("CLAVE DE RETIRO");
        EditText campo = Pruebas.buscar(clave.getWindow().getDecorView(), EditText.class);
        campo.setText("999999");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Clave incorrecta", String.valueOf(campo.getError()));
        assertTrue(clave.isShowing());
        campo.setText("111222");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Pruebas.esperarDialogo("FACTURAR Y ENTREGAR");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        org.robolectric.shadows.ShadowActivity.IntentForResult factura = Pruebas.pedido(r, FacturacionArticulosActivity.class.getName());
        assertEquals("5000", ConectionHelper.T700_CLIENTE);
        assertEquals("13", ConectionHelper.G_IDENTIFICADOR_RECEPCION_VEHICULO);

        // the wash sold and paid: the reception is finished with the sale's identifier
        FacturacionArticulosActivity articulos = Pruebas.siguiente(r, FacturacionArticulosActivity.class);
        android.widget.ListView servicios = articulos.findViewById(R.id.lista_New_T700_Articulos);
        Pruebas.esperar(() -> servicios.getAdapter() != null && servicios.getAdapter().getCount() == 2);
        VentasTest.agregar(articulos, 1, "1");
        FacturacionResumenActivity resumen = VentasTest.resumen(articulos, R.id.btn_Mis_Ventas_Contado, FacturacionResumenActivity.class);
        assertEquals("85.000", ((TextView) resumen.findViewById(R.id.lbl_T7002_NEW_ImporteTotal)).getText().toString());
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.campos(Pruebas.dialogo()).get(0).setText("100000");
        Pruebas.pulsar(AlertDialog.BUTTON_POSITIVE);
        Pruebas.esperarDialogo("REGISTRADO");
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM recepcion_lavadero r JOIN ventas_encabezado v ON v.identificador = r.identificador_venta "
                + "WHERE r.identificador = 13 AND r.estado = 'FINALIZADO' AND v.importe_total = 85000")).intValue());

        // back from billing, the mode is left, and the list no longer lets it be billed
        shadowOf(r).receiveResult(factura.intent, Activity.RESULT_OK, new Intent().putExtra("datos", "FIN"));
        assertTrue(!ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO);
        assertEquals("0", ConectionHelper.G_IDENTIFICADOR_RECEPCION_VEHICULO);
        elegirFiltro(r, "TODOS");
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1
                && "CERRADO".equals(((TextView) Pruebas.item(lista, 0).findViewById(R.id.btnFacturarItemLavadero)).getText().toString()));
        assertTrue(!Pruebas.item(lista, 0).findViewById(R.id.btnFacturarItemLavadero).isEnabled());
    }

    /** Client 77 and an earlier finished visit of the given plate. */
    private static void visitaAnterior(String chapa) throws Exception {
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, telefono1, ruc_actual, estado) VALUES ('77', 'MARIA GOMEZ', '0971 555', '4444-1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, cliente, nombre_cliente, marca, modelo, color, tipo_vehiculo) "
                + "VALUES (3, 'LAV-1-000003', GETDATE() - 30, ?, 'FINALIZADO', '77', 'MARIA', 'KIA', 'PICANTO', 'ROJO', 'AUTOMÓVIL')", chapa);
    }

    /** The plate-reading screen, opened from a new reception. */
    private static VisionComputadoraLavaderoActivity abrirVision(RecepcionLavaderoActivity r) {
        r.findViewById(R.id.btnNuevaRecepcionLavadero).performClick();
        r.findViewById(R.id.btnVisionComputadoraLavadero).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = Pruebas.pedido(r, VisionComputadoraLavaderoActivity.class.getName());
        com.google.mlkit.common.sdkinternal.MlKitContext.initializeIfNeeded(r.getApplicationContext());
        return org.robolectric.Robolectric.buildActivity(VisionComputadoraLavaderoActivity.class, pedido.intent).setup().get();
    }

    /** The camera gives no frames here: ML Kit's reading of the plate is handed to the screen as its task would, the given number of times. */
    private static void leerMatricula(VisionComputadoraLavaderoActivity vision, String chapa, int veces) throws Exception {
        Bitmap cuadro = imagenDeAuto(Color.rgb(180, 20, 20));
        Method ocr = VisionComputadoraLavaderoActivity.class.getDeclaredMethod("procesarResultadoOcr", Text.class, Bitmap.class);
        ocr.setAccessible(true);
        for (int i = 0; i < veces; i++) ocr.invoke(vision, textoLeido(chapa), cuadro);
    }

    @Test
    public void laMatriculaLeidaTraeElHistorialDelVehiculoYSuCliente() throws Exception {
        visitaAnterior("ABC-1234");
        RecepcionLavaderoActivity r = recepcion();
        VisionComputadoraLavaderoActivity vision = abrirVision(r);
        assertTrue(!vision.findViewById(R.id.btnAceptarVisionLavadero).isEnabled());

        leerMatricula(vision, "ABC-1234", 2);
        TextView estado = vision.findViewById(R.id.lblEstadoVisionLavadero);
        Pruebas.esperar(() -> "CLIENTE Y VEHÍCULO ENCONTRADOS".equals(estado.getText().toString())
                && vision.findViewById(R.id.btnAnalizarVehiculoVisionLavadero).isEnabled());
        Pruebas.assertContiene("MARIA GOMEZ", ((TextView) vision.findViewById(R.id.lblClienteVisionLavadero)).getText());
        Pruebas.assertContiene("KIA · PICANTO · ROJO", ((TextView) vision.findViewById(R.id.lblVehiculoVisionLavadero)).getText());

        vision.findViewById(R.id.btnAceptarVisionLavadero).performClick();
        assertTrue(vision.isFinishing());
        Pruebas.devolver(r, vision);
        assertEquals("ABC-1234", ((EditText) r.findViewById(R.id.txtChapaLavadero)).getText().toString());
        assertEquals("MARIA GOMEZ", ((EditText) r.findViewById(R.id.txtNombreClienteLavadero)).getText().toString());
        assertEquals("77", ((EditText) r.findViewById(R.id.txtClienteLavadero)).getText().toString());
        assertEquals("PICANTO", ((EditText) r.findViewById(R.id.txtModeloLavadero)).getText().toString());
    }

    @Test
    public void unaMatriculaConfirmadaMientrasSeConsultaOtraTambienTraeSuCliente() throws Exception {
        visitaAnterior("XYZ-9876");
        VisionComputadoraLavaderoActivity vision = abrirVision(recepcion());
        // a first plate is confirmed, and the camera moves on to the next car before its lookup answers
        leerMatricula(vision, "ABC-1234", 2);
        leerMatricula(vision, "XYZ-9876", 2);
        Pruebas.esperar(() -> vision.findViewById(R.id.progressVisionLavadero).getVisibility() != View.VISIBLE);
        leerMatricula(vision, "XYZ-9876", 1);
        TextView cliente = vision.findViewById(R.id.lblClienteVisionLavadero);
        Pruebas.esperar(() -> cliente.getText().toString().contains("MARIA GOMEZ"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = SombraPdf.class)
    public void elPanelDelAdministradorLlevaAlCentroDeReportesConLoFacturado() throws Exception {
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, importe_total) VALUES (55, 50000)");
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, tipo_lavado, identificador_venta) "
                + "VALUES (1, 'LAV-1-000001', GETDATE(), 'AAA 111', 'FINALIZADO', 'LAVADO COMPLETO', 55)");
        Pruebas.sql("INSERT INTO recepcion_lavadero (identificador, numero_recepcion, fecha_recepcion, chapa, estado, tipo_lavado) "
                + "VALUES (2, 'LAV-1-000002', GETDATE(), 'BBB 222', 'LISTO', 'LAVADO COMPLETO')");
        Pruebas.sql("UPDATE recepcion_lavadero SET sucursal = '1'");
        RolAdministradorLavaderoActivity panel = Pruebas.pantallaInicial("ROL ADMINISTRADOR LAVADERO", RolAdministradorLavaderoActivity.class);
        Pruebas.assertContiene("Usuario: ana", ((TextView) panel.findViewById(R.id.lblSesionAdministradorLavadero)).getText());
        panel.findViewById(R.id.cardCentroReportesLavadero).performClick();
        CentroReportesLavaderoActivity centro = Pruebas.siguiente(panel, CentroReportesLavaderoActivity.class);
        TextView vehiculos = centro.findViewById(R.id.lblKpiVehiculosLavadero);
        Pruebas.esperar(() -> vehiculos.getText().toString().endsWith("\n2"));
        Pruebas.assertContiene("50", ((TextView) centro.findViewById(R.id.lblKpiFacturadoLavadero)).getText());
        assertEquals("PENDIENTES\n1", ((TextView) centro.findViewById(R.id.lblKpiPendientesReportesLavadero)).getText().toString());

        centro.findViewById(R.id.btnPdfReporteLavadero).performClick();
        Intent ver = Pruebas.iniciada(centro);
        assertNotNull("no PDF opened; last toast: " + ShadowToast.getTextOfLatestToast(), ver);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        File pdf = new File(centro.getExternalFilesDir(null), ver.getData().getPath().substring("/external_files/".length()));
        String texto = Pruebas.leer(pdf);
        assertTrue(texto.startsWith("%PDF"));
        Pruebas.assertContiene("CENTRO DE REPORTES · LAVADERO", texto);
        Pruebas.assertContiene("Vehículos por día", texto);
    }

    // ---------- more helpers ----------

    private void tomarCuatroFotos(RecepcionLavaderoActivity r) throws Exception {
        int[] fotos = {R.id.imgFotoFrontalLavadero, R.id.imgFotoTraseraLavadero, R.id.imgFotoLateralIzqLavadero, R.id.imgFotoLateralDerLavadero};
        int[] etiquetas = {R.id.lblFotoFrontalLavadero, R.id.lblFotoTraseraLavadero, R.id.lblFotoLateralIzqLavadero, R.id.lblFotoLateralDerLavadero};
        for (int i = 0; i < 4; i++) {
            Pruebas.fotografiar(r, r.findViewById(fotos[i]), imagenDeAuto(Color.rgb(30 + 50 * i, 60, 160)));
            int e = etiquetas[i];
            Pruebas.esperar(() -> ((TextView) r.findViewById(e)).getText().toString().startsWith("LISTA"));
        }
    }

    private static void elegirFiltro(RecepcionLavaderoActivity r, String filtro) {
        android.widget.Spinner sp = r.findViewById(R.id.spFiltroEstadoLavadero);
        for (int i = 0; i < sp.getCount(); i++) if (filtro.equals(sp.getItemAtPosition(i))) sp.setSelection(i);
        r.findViewById(R.id.btnBuscarRecepcionLavadero).performClick();
    }

    /** One line of text as ML Kit's recogniser reports it. */
    private static Text textoLeido(String linea) {
        android.graphics.Rect caja = new android.graphics.Rect(200, 300, 440, 360);
        Text.Line l = new Text.Line(linea, caja, java.util.List.of(), "und", null, java.util.List.of(), 0.9f, 0f);
        return new Text(linea, java.util.List.of(new Text.TextBlock(linea, caja, java.util.List.of(), "und", null, java.util.List.of(l))));
    }

    /** A QR code as ML Kit's scanner reports it. */
    private static Barcode codigoQr(String contenido) {
        return new Barcode(new com.google.mlkit.vision.barcode.common.internal.BarcodeSource() {
            @Override public android.graphics.Rect getBoundingBox() { return new android.graphics.Rect(100, 100, 300, 300); }
            @Override public android.graphics.Point[] getCornerPoints() { return null; }
            @Override public String getRawValue() { return contenido; }
            @Override public byte[] getRawBytes() { return contenido.getBytes(); }
            @Override public int getFormat() { return Barcode.FORMAT_QR_CODE; }
            @Override public int getValueType() { return Barcode.TYPE_TEXT; }
            @Override public String getDisplayValue() { return contenido; }
            @Override public Barcode.Email getEmail() { return null; }
            @Override public Barcode.Phone getPhone() { return null; }
            @Override public Barcode.Sms getSms() { return null; }
            @Override public Barcode.WiFi getWifi() { return null; }
            @Override public Barcode.UrlBookmark getUrl() { return null; }
            @Override public Barcode.GeoPoint getGeoPoint() { return null; }
            @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
            @Override public Barcode.ContactInfo getContactInfo() { return null; }
            @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        });
    }

    /** The QR codes among the raster images (GS v 0) that a printer received, read back with zxing. */
    static java.util.List<String> qrImpresos(ByteArrayOutputStream impreso) {
        java.util.List<String> leidos = new java.util.ArrayList<>();
        for (boolean[][] puntos : Pruebas.imagenesImpresas(impreso)) {
            int margen = 16, ancho = puntos[0].length + 2 * margen, alto = puntos.length + 2 * margen;
            int[] px = new int[ancho * alto];
            java.util.Arrays.fill(px, 0xFFFFFFFF);
            for (int y = 0; y < puntos.length; y++)
                for (int x = 0; x < puntos[y].length; x++) if (puntos[y][x]) px[(y + margen) * ancho + x + margen] = 0xFF000000;
            try {
                leidos.add(new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                        new com.google.zxing.RGBLuminanceSource(ancho, alto, px)))).getText());
            } catch (Exception noEsQr) {
            }
        }
        return leidos;
    }
}
