package com.ixteria.samm7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.escribir;
import static com.ixteria.samm7.Pruebas.texto;
import static com.ixteria.samm7.Pruebas.textos;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.inteligencianegocios.ChatMessage;
import com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The business intelligence chat, raffle coupons, meter readings and the remote cameras. */
@RunWith(RobolectricTestRunner.class)
public class OtrosModulosTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
    }

    // ------------------------------------------------------------ business intelligence chat

    /** The messages the chat shows, in order. */
    @SuppressWarnings("unchecked")
    static List<ChatMessage> mensajes(InteligenciaNegociosActivity chat) throws Exception {
        Object adapter = ((RecyclerView) chat.findViewById(R.id.rvChat)).getAdapter();
        Field f = adapter.getClass().getDeclaredField("messages");
        f.setAccessible(true);
        return (List<ChatMessage>) f.get(adapter);
    }

    static ChatMessage respuesta(InteligenciaNegociosActivity chat, String pregunta) throws Exception {
        int antes = mensajes(chat).size();
        escribir(chat, R.id.txtPregunta, pregunta);
        chat.findViewById(R.id.btnEnviar).performClick();
        Pruebas.esperar(() -> {
            try {
                List<ChatMessage> m = mensajes(chat);
                return m.size() == antes + 2 && m.get(antes + 1).type == ChatMessage.Type.ASSISTANT;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(pregunta, mensajes(chat).get(antes).text);
        return mensajes(chat).get(antes + 1);
    }

    @Test
    public void elChatRespondeLaPreguntaConElAsistenteDeLaEmpresa() throws Exception {
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'sk-prueba')");
        Pruebas.sql("INSERT INTO ventas_encabezado (identificador, fecha_venta, importe_total, estado) VALUES (1, GETDATE(), 100000, 'ACTIVO'), "
                + "(2, GETDATE(), 50000, 'ACTIVO'), (3, DATEADD(DAY, -3, GETDATE()), 30000, 'ACTIVO'), (4, GETDATE(), 70000, 'INACTIVO')");
        Pruebas.sql("INSERT INTO articulos2 (codigo, nombre_articulo, estado) VALUES ('A1', 'ARROZ 1KG', 'ACTIVO')");
        Pruebas.sql("INSERT INTO stock (articulo, sucursal, almacen, lote, saldo) VALUES ('A1', '1', '1', '0', -2)");
        InteligenciaNegociosActivity chat = Pruebas.pantallaInicial("INTELIGENCIA DE NEGOCIOS IA", InteligenciaNegociosActivity.class);
        Pruebas.esperar(() -> texto(chat, R.id.lblEstado).equals("Asistente listo"));
        assertEquals(1, mensajes(chat).size());

        chat.findViewById(R.id.btnEnviar).performClick();
        assertEquals(1, mensajes(chat).size());

        assertEquals("- Ventas de hoy:\n  cantidad=2; total=150000.00", respuesta(chat, "¿Cuánto vendimos hoy?").text);
        chat.findViewById(R.id.chipStock).performClick();
        Pruebas.esperar(() -> {
            try {
                return mensajes(chat).size() == 5 && mensajes(chat).get(4).type == ChatMessage.Type.ASSISTANT;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("¿Qué artículos están sin stock o con stock negativo?", mensajes(chat).get(3).text);
        Pruebas.assertContiene("articulo=A1; nombre=ARROZ 1KG; saldo=-2", mensajes(chat).get(4).text);
        chat.findViewById(R.id.btnNuevaConversacion).performClick();
        assertEquals(1, mensajes(chat).size());
    }

    @Test
    public void sinAsistenteConfiguradoElChatLoDice() throws Exception {
        InteligenciaNegociosActivity chat = Pruebas.pantallaInicial("INTELIGENCIA DE NEGOCIOS IA", InteligenciaNegociosActivity.class);
        Pruebas.esperar(() -> texto(chat, R.id.lblEstado).equals("El usuario no tiene configuración en asistenteia."));
        assertEquals("No se pudo obtener la respuesta: El usuario no tiene configuración en asistenteia.",
                respuesta(chat, "¿Cuántas mesas están ocupadas?").text);
        assertTrue(chat.findViewById(R.id.btnEnviar).isEnabled());
    }

    // ------------------------------------------------------------ raffle coupons

    @Test
    public void losCuponesSeGuardanSeCompartenYSeSorteaUnGanador() throws Exception {
        SorteoCupon sorteo = Pruebas.pantallaInicial("SORTEO", SorteoCupon.class);
        sorteo.findViewById(R.id.btnGenerar).performClick();
        ViajesTest.toast("Ingrese nombre completo");
        escribir(sorteo, R.id.txtNombre, "MARIA GONZALEZ");
        escribir(sorteo, R.id.txtDocumento, "3456789");
        escribir(sorteo, R.id.txtContacto, "0981 555 666");
        escribir(sorteo, R.id.txtCiudad, "LUQUE");
        escribir(sorteo, R.id.txtCantidad, "0");
        sorteo.findViewById(R.id.btnGenerar).performClick();
        ViajesTest.toast("La cantidad debe ser mayor a cero");

        escribir(sorteo, R.id.txtCantidad, "2");
        sorteo.findViewById(R.id.btnGenerar).performClick();
        ViajesTest.toast("Cupones generados: 2");
        assertEquals(2L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM sorteo_cupones WHERE nombre_completo = 'MARIA GONZALEZ' "
                + "AND ciudad = 'LUQUE' AND codigo_unico LIKE 'CP-%' AND LEN(codigo_unico) = 35 AND equipo IS NOT NULL")).longValue());
        for (int id = 2; id >= 1; id--) {
            Intent selector = Pruebas.iniciada(sorteo);
            assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
            Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, envio.getAction());
            assertEquals("image/png", envio.getType());
            Uri imagen = envio.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
            assertEquals("content://com.ixteria.samm7.fileprovider/external_files/Pictures/cupones/cupon_" + id + ".png", imagen.toString());
            assertTrue(new File(sorteo.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cupones/cupon_" + id + ".png").length() > 0);
        }

        sorteo.findViewById(R.id.btnSortear).performClick();
        Pruebas.esperar(() -> texto(sorteo, R.id.lblGanador).startsWith("🎰 SORTEANDO...\n\nID: "));
        assertFalse(sorteo.findViewById(R.id.btnSortear).isEnabled());
        // the draw spins for ten seconds of the wall clock, one frame every 100 ms of the looper
        Pruebas.esperar(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texto(sorteo, R.id.lblGanador).startsWith("🎉 GANADOR 🎉");
        });
        String ganador = texto(sorteo, R.id.lblGanador);
        Pruebas.assertContiene("Nombre: MARIA GONZALEZ\nDocumento: 3456789\nContacto: 0981 555 666\nCiudad: LUQUE", ganador);
        String id = ganador.substring(ganador.indexOf("ID: ") + 4, ganador.indexOf("ID: ") + 10);
        assertEquals(ganador.substring(ganador.indexOf("Código: ") + 8, ganador.indexOf("\nNombre")),
                Pruebas.valor("SELECT codigo_unico FROM sorteo_cupones WHERE identificador = ?", Integer.parseInt(id)));
        assertTrue(sorteo.findViewById(R.id.btnSortear).isEnabled());
    }

    @Test
    public void sinCuponesNoHayGanador() throws Exception {
        SorteoCupon sorteo = Pruebas.pantallaInicial("SORTEO", SorteoCupon.class);
        sorteo.findViewById(R.id.btnSortear).performClick();
        Pruebas.esperar(() -> texto(sorteo, R.id.lblGanador).equals("No se pudo obtener ganador"));
        assertTrue(sorteo.findViewById(R.id.btnSortear).isEnabled());
    }

    // ------------------------------------------------------------ meter readings

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unaLecturaDeMedidorSeGuardaConSuFotoYElCliente() throws Exception {
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'sk-prueba')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado, ruc_actual) VALUES ('C001', 'FERRETERIA CENTRAL', 'ACTIVO', '800123-4')");
        RegistroDeMedidor medidor = Pruebas.pantallaInicial("LECTURA DE MEDIDORES", RegistroDeMedidor.class);
        medidor.findViewById(R.id.btnAceptar).performClick();
        assertEquals("Indique el número de medidor", ((TextInputLayout) medidor.findViewById(R.id.layoutNumeroMedidor)).getError().toString());
        escribir(medidor, R.id.txtNumeroMedidor, "m-4521");
        escribir(medidor, R.id.txtLecturaMedidor, "1234,5");
        medidor.findViewById(R.id.btnAceptar).performClick();
        ViajesTest.toast("Tome la foto del medidor.");

        Pruebas.fotografiar(medidor, medidor.findViewById(R.id.cardFotoNumeroMedidor), ViajesTest.escena(true));
        Pruebas.esperar(() -> medidor.findViewById(R.id.lblMotivoLecturaIA).getVisibility() == View.VISIBLE);
        assertEquals("Lectura IA: no leída", texto(medidor, R.id.lblMotivoLecturaIA));
        Pruebas.assertContiene("FOTO DEL MEDIDOR · ", texto(medidor, R.id.lblFotoNumeroMedidor));
        escribir(medidor, R.id.txtCedulaCliente, "800123-4");
        ((EditText) medidor.findViewById(R.id.txtCedulaCliente)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pruebas.esperar(() -> texto(medidor, R.id.txtNombreCliente).equals("FERRETERIA CENTRAL"));
        escribir(medidor, R.id.txtObservaciones, "Medidor con tapa rota");

        medidor.findViewById(R.id.btnAceptar).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());
        Pruebas.assertContiene("Medidor M-4521: 1234.5", textos(Pruebas.dialogo().getWindow().getDecorView()));
        assertEquals("FERRETERIA CENTRAL", Pruebas.valor("SELECT nombre_cliente FROM lecturas_medidores WHERE numero_medidor = 'M-4521' "
                + "AND lectura = 1234.5 AND fecha = CURRENT_DATE AND cedula_cliente = '800123-4' AND observaciones = 'Medidor con tapa rota' "
                + "AND usuario = 'ana' AND foto_adicional1 IS NULL"));
        byte[] foto = (byte[]) Pruebas.valor("SELECT foto_medidor FROM lecturas_medidores");
        assertTrue(foto.length > 0 && foto.length <= 80 * 1024 && foto[0] == (byte) 0xFF && foto[1] == (byte) 0xD8);
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> true);
        assertEquals("", texto(medidor, R.id.txtNumeroMedidor));
    }

    // ------------------------------------------------------------ remote cameras

    /** A viewer's HTTP request to the device's camera server; the answer's bytes as far as wanted. */
    static byte[] pedir(String ruta, int bytes) throws Exception {
        try (Socket s = new Socket("127.0.0.1", 8080)) {
            s.getOutputStream().write(("GET " + ruta + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            return s.getInputStream().readNBytes(bytes);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void laCamaraRemotaSirveSuImagenEnLaRedLocal() throws Exception {
        CamaraRemotaActivity camara = Pruebas.pantallaInicial("CAMARA REMOTA", CamaraRemotaActivity.class);
        assertEquals("Servidor detenido", texto(camara, R.id.txtDireccion));
        camara.findViewById(R.id.btnFrontal).performClick();
        assertEquals("Cámara frontal", texto(camara, R.id.txtEstado));
        try (ServerSocket ocupado = new ServerSocket(8080)) {
            camara.findViewById(R.id.btnServidor).performClick();
            Pruebas.assertContiene("No se pudo abrir el puerto 8080: ", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Servidor detenido", texto(camara, R.id.txtDireccion));

        camara.findViewById(R.id.btnServidor).performClick();
        assertTrue(texto(camara, R.id.txtDireccion).matches("http://[0-9.]+:8080/|Sin red local"));
        assertEquals("DETENER SERVIDOR", texto(camara, R.id.btnServidor));
        // the frame the analyzer keeps while someone watches (CameraX gives no frames here)
        byte[] cuadro = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Field f = CamaraRemotaActivity.class.getDeclaredField("ultimoCuadro");
        f.setAccessible(true);
        ((AtomicReference<byte[]>) f.get(camara)).set(cuadro);

        String cabecera = "HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: 7\r\nCache-Control: no-cache\r\n\r\n";
        byte[] foto = pedir("/foto", 200);
        assertEquals(cabecera, new String(foto, 0, foto.length - 7, StandardCharsets.US_ASCII));
        assertArrayEquals(cuadro, Arrays.copyOfRange(foto, foto.length - 7, foto.length));

        // with no one watching the kept frame is let go; the analyzer makes a fresh one for the next viewer
        AtomicReference<byte[]> guardado = (AtomicReference<byte[]>) f.get(camara);
        Pruebas.esperar(() -> guardado.get() == null);
        guardado.set(cuadro);
        try (Socket s = new Socket("127.0.0.1", 8080)) {
            s.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String flujo = new String(s.getInputStream().readNBytes(174), StandardCharsets.ISO_8859_1);
            Pruebas.assertContiene("Content-Type: multipart/x-mixed-replace; boundary=sammframe\r\n\r\n--sammframe\r\nContent-Type: image/jpeg\r\nContent-Length: 7\r\n\r\n"
                    + new String(cuadro, StandardCharsets.ISO_8859_1) + "\r\n", flujo);
            Pruebas.esperar(() -> texto(camara, R.id.txtEstado).equals("Cámara frontal  •  Espectadores: 1"));
        }
        camara.findViewById(R.id.btnServidor).performClick();
        assertEquals("Servidor detenido", texto(camara, R.id.txtDireccion));
        Pruebas.esperar(() -> texto(camara, R.id.txtEstado).equals("Cámara frontal  •  Espectadores: 0"));
    }

    @Test
    public void laCamaraGpsPideServidorYGuardaLaConexion() throws Exception {
        CamaraWebRTCActivity camara = Pruebas.pantallaInicial("CAMARA REMOTA GPS", CamaraWebRTCActivity.class);
        assertEquals("ana", texto(camara, R.id.edtDispositivoRtc));
        camara.findViewById(R.id.btnConectarRtc).performClick();
        ViajesTest.toast("Ingrese el servidor y el nombre del dispositivo.");

        escribir(camara, R.id.edtServidorRtc, Pruebas.HOST + ":8443/senal");
        escribir(camara, R.id.edtTokenRtc, "T-1");
        camara.findViewById(R.id.btnConectarRtc).performClick();
        Pruebas.esperar(() -> texto(camara, R.id.txtEstadoRtc).startsWith("No se pudo iniciar WebRTC: "));
        SharedPreferences prefs = camara.getSharedPreferences("camara_webrtc", Context.MODE_PRIVATE);
        assertEquals(Pruebas.HOST + ":8443/senal", prefs.getString("servidor", ""));
        assertEquals("T-1", prefs.getString("token", ""));
        assertEquals("CONECTAR", texto(camara, R.id.btnConectarRtc));
    }
}
