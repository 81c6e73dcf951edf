package com.ixteria.samm7;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.ixteria.samm7.databinding.ActivityCamaraWebrtcBinding;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Live camera with GPS over WebRTC. The device registers with the signaling server typed on
 * screen (WebSocket, JSON messages) under its name and token; when a viewer joins it offers its
 * camera, and while connected it also sends its position every 30 seconds. WebRTC objects are
 * created only when the user connects.
 */
public class CamaraWebRTCActivity extends AppCompatActivity {

    /**
     * Preferences file holding the server, device name and token between sessions.
     */
    private static final String PREFERENCIAS = "camara_webrtc";

    private ActivityCamaraWebrtcBinding b;

    private EglBase egl;
    private PeerConnectionFactory factory;
    private CameraVideoCapturer capturer;
    private SurfaceTextureHelper textureHelper;
    private VideoSource videoSource;
    private VideoTrack videoTrack;
    private PeerConnection peer;
    /**
     * Id of the single current viewer, empty when there is none. Answers, candidates and exits
     * from other ids are ignored by comparison with it.
     */
    private String espectador = "";
    /**
     * Filled by the sesion message. A viewer who arrives before that message gets a configuration
     * with no ICE servers.
     */
    private final List<PeerConnection.IceServer> iceServers = new ArrayList<>();

    private OkHttpClient http;
    private WebSocket socket;
    private FusedLocationProviderClient ubicacion;
    private LocationCallback ubicacionCallback;
    private boolean frontal = false;

    private final ActivityResultLauncher<String[]> permisosLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), resultado -> {
                // Only camera permission is required. Without location, the stream still runs but
                // no position is sent.
                if (Boolean.TRUE.equals(resultado.get(Manifest.permission.CAMERA))) conectar();
                else Toast.makeText(this, "Se necesita permiso de cámara.", Toast.LENGTH_LONG).show();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityCamaraWebrtcBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences prefs = getSharedPreferences(PREFERENCIAS, MODE_PRIVATE);
        b.edtServidorRtc.setText(prefs.getString("servidor", ""));
        // When nothing is saved, the device name defaults to the logged-in user.
        b.edtDispositivoRtc.setText(prefs.getString("dispositivo", ConectionHelper.lusuario == null ? "" : ConectionHelper.lusuario));
        b.edtTokenRtc.setText(prefs.getString("token", ""));
        b.txtEstadoRtc.setText("Desconectado");
        b.txtSesionRtc.setText("");

        b.btnConectarRtc.setOnClickListener(v -> {
            // A non-null socket marks a live session, so the same button disconnects.
            if (socket == null) pedirPermisosYConectar();
            else desconectar("Desconectado");
        });
        b.btnFrontalRtc.setOnClickListener(v -> cambiarCamara(true));
        b.btnTraseraRtc.setOnClickListener(v -> cambiarCamara(false));
    }

    private void pedirPermisosYConectar() {
        // The token may be empty. The server and the name may not.
        if (texto(b.edtServidorRtc).isEmpty() || texto(b.edtDispositivoRtc).isEmpty()) {
            Toast.makeText(this, "Ingrese el servidor y el nombre del dispositivo.", Toast.LENGTH_LONG).show();
            return;
        }
        // Saved before permissions are asked, so the values persist even if permission is refused.
        getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).edit()
                .putString("servidor", texto(b.edtServidorRtc))
                .putString("dispositivo", texto(b.edtDispositivoRtc))
                .putString("token", texto(b.edtTokenRtc))
                .apply();
        permisosLauncher.launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    private void conectar() {
        // The camera is set up before the socket opens, so videoTrack exists when the first viewer
        // arrives. Throwable also covers Errors raised by the native library.
        try {
            iniciarCamara();
        } catch (Throwable e) {
            // Releases whatever was built before the failure. liberarMedios skips anything still
            // null.
            liberarMedios();
            b.txtEstadoRtc.setText("No se pudo iniciar WebRTC: " + e.getMessage());
            return;
        }
        String url = texto(b.edtServidorRtc);
        // A server typed without a scheme is tried as secure WebSocket.
        if (!url.startsWith("ws://") && !url.startsWith("wss://")) url = "wss://" + url;
        http = new OkHttpClient();
        try {
            // newWebSocket throws for a malformed URL. The media already started are then torn
            // down.
            socket = http.newWebSocket(new Request.Builder().url(url).build(), new Senalizacion());
        } catch (Exception e) {
            desconectar("Dirección de servidor inválida: " + e.getMessage());
            return;
        }
        b.txtEstadoRtc.setText("Conectando con " + url + "...");
        b.btnConectarRtc.setText("DESCONECTAR");
    }

    private void iniciarCamara() {
        egl = EglBase.create();
        // Must run before the factory below is built.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(getApplicationContext())
                .createInitializationOptions());
        factory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(egl.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(egl.getEglBaseContext()))
                .createPeerConnectionFactory();
        b.localRenderer.init(egl.getEglBaseContext(), null);
        b.localRenderer.setMirror(frontal);

        Camera2Enumerator enumerador = new Camera2Enumerator(this);
        String camara = null;
        for (String nombre : enumerador.getDeviceNames()) {
            if (enumerador.isFrontFacing(nombre) == frontal) {
                camara = nombre;
                break;
            }
        }
        // Falls back to the first camera when none faces the requested way. This throws when there
        // is no camera at all, which conectar catches.
        if (camara == null) camara = enumerador.getDeviceNames()[0];
        capturer = enumerador.createCapturer(camara, null);
        textureHelper = SurfaceTextureHelper.create("CamaraRemotaGPS", egl.getEglBaseContext());
        videoSource = factory.createVideoSource(false);
        capturer.initialize(textureHelper, getApplicationContext(), videoSource.getCapturerObserver());
        capturer.startCapture(1280, 720, 30);
        videoTrack = factory.createVideoTrack("camara", videoSource);
        videoTrack.addSink(b.localRenderer);
    }

    private void cambiarCamara(boolean aFrontal) {
        // frontal is updated even with no capturer, so the next iniciarCamara opens the chosen
        // side.
        if (frontal == aFrontal) return;
        frontal = aFrontal;
        if (capturer == null) return;
        capturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean esFrontal) {
                // The mirror follows the camera actually opened. This callback arrives off the UI
                // thread.
                runOnUiThread(() -> b.localRenderer.setMirror(esFrontal));
            }

            @Override
            public void onCameraSwitchError(String error) {
                runOnUiThread(() -> Toast.makeText(CamaraWebRTCActivity.this, "No se pudo cambiar la cámara: " + error,
                        Toast.LENGTH_LONG).show());
            }
        });
    }

    /**
     * Signaling messages: registro (sent), sesion, espectador, respuesta, candidato and salida
     * (received); oferta, candidato and ubicacion (sent).
     */
    private final class Senalizacion extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            // Sent first on every open. The server then answers with sesion and its ICE servers.
            enviar(json("tipo", "registro", "dispositivo", texto(b.edtDispositivoRtc), "token", texto(b.edtTokenRtc),
                    "usuario", ConectionHelper.lusuario == null ? "" : ConectionHelper.lusuario));
            runOnUiThread(() -> b.txtEstadoRtc.setText("Conectado. Esperando espectadores..."));
            // Location starts only after the socket is open, so positions have somewhere to go.
            runOnUiThread(CamaraWebRTCActivity.this::iniciarUbicacion);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // OkHttp calls the listener on its own thread. Every state change is moved to the UI
            // thread.
            runOnUiThread(() -> procesarMensaje(text));
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // Reaching desconectar again after a local close finds everything already null and
            // only resets the labels.
            runOnUiThread(() -> desconectar("Servidor cerró la conexión" + (reason.isEmpty() ? "" : ": " + reason)));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
            runOnUiThread(() -> desconectar("Error de conexión: " + t.getMessage()));
        }
    }

    private void procesarMensaje(String texto) {
        // Messages that arrive after a disconnect are dropped.
        if (socket == null) return;
        try {
            JSONObject m = new JSONObject(texto);
            switch (m.optString("tipo")) {
                case "sesion":
                    b.txtSesionRtc.setText("Sesión: " + m.optString("sesion"));
                    iceServers.clear();
                    // Each entry needs urls. username and credential default to empty. A missing
                    // urls throws and the message is reported invalid, with the list only partly
                    // filled.
                    JSONArray servidores = m.optJSONArray("iceServers");
                    for (int i = 0; servidores != null && i < servidores.length(); i++) {
                        JSONObject s = servidores.getJSONObject(i);
                        iceServers.add(PeerConnection.IceServer.builder(s.getString("urls"))
                                .setUsername(s.optString("username", ""))
                                .setPassword(s.optString("credential", ""))
                                .createIceServer());
                    }
                    break;
                case "espectador":
                    ofrecer(m.optString("id"));
                    break;
                case "respuesta":
                    // Accepted only from the current viewer, so late messages from a replaced
                    // viewer are ignored.
                    if (peer != null && m.optString("de").equals(espectador)) {
                        peer.setRemoteDescription(new SdpSimple(),
                                new SessionDescription(SessionDescription.Type.ANSWER, m.getString("sdp")));
                        b.txtEstadoRtc.setText("Transmitiendo a " + espectador);
                    }
                    break;
                case "candidato":
                    if (peer != null && m.optString("de").equals(espectador)) {
                        peer.addIceCandidate(new IceCandidate(m.getString("sdpMid"), m.getInt("sdpMLineIndex"), m.getString("candidato")));
                    }
                    break;
                case "salida":
                    // Only the current viewer's exit closes the peer. The socket stays open for
                    // the next viewer.
                    if (m.optString("id").equals(espectador)) cerrarPeer("Espectador desconectado. Esperando...");
                    break;
                case "error":
                    // An error message ends the whole session, not just the peer.
                    desconectar("Servidor: " + m.optString("mensaje"));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            b.txtEstadoRtc.setText("Mensaje inválido del servidor: " + e.getMessage());
        }
    }

    /**
     * One viewer at a time: a new viewer replaces the previous connection.
     */
    private void ofrecer(String idEspectador) {
        // The previous peer is closed and espectador cleared before the new viewer is recorded.
        cerrarPeer("");
        espectador = idEspectador;
        PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);
        // addTrack below is the Unified Plan way of attaching media.
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        peer = factory.createPeerConnection(config, new PeerConnection.Observer() {
            @Override public void onSignalingChange(PeerConnection.SignalingState estado) { }
            @Override public void onIceConnectionChange(PeerConnection.IceConnectionState estado) {
                runOnUiThread(() -> b.txtEstadoRtc.setText("Conexión con " + idEspectador + ": " + estado));
            }
            @Override public void onIceConnectionReceivingChange(boolean recibiendo) { }
            @Override public void onIceGatheringChange(PeerConnection.IceGatheringState estado) { }
            // Candidates are sent to this viewer as they are gathered. These callbacks run on a
            // WebRTC thread, and enviar reads socket only once.
            @Override public void onIceCandidate(IceCandidate c) {
                enviar(json("tipo", "candidato", "para", idEspectador, "sdpMid", c.sdpMid,
                        "sdpMLineIndex", c.sdpMLineIndex, "candidato", c.sdp));
            }
            @Override public void onIceCandidatesRemoved(IceCandidate[] candidatos) { }
            @Override public void onAddStream(MediaStream stream) { }
            @Override public void onRemoveStream(MediaStream stream) { }
            @Override public void onDataChannel(DataChannel canal) { }
            @Override public void onRenegotiationNeeded() { }
        });
        if (peer == null) {
            b.txtEstadoRtc.setText("No se pudo crear la conexión WebRTC.");
            return;
        }
        // The stream id "samm" groups the track for the viewer.
        peer.addTrack(videoTrack, Collections.singletonList("samm"));
        peer.createOffer(new SdpSimple() {
            @Override
            public void onCreateSuccess(SessionDescription oferta) {
                // The peer may have been closed before the offer was created. In that case nothing
                // is sent.
                PeerConnection actual = peer;
                if (actual == null) return;
                actual.setLocalDescription(new SdpSimple(), oferta);
                enviar(json("tipo", "oferta", "para", idEspectador, "sdp", oferta.description));
            }
        }, new MediaConstraints());
        b.txtEstadoRtc.setText("Conectando con " + idEspectador + "...");
    }

    private void iniciarUbicacion() {
        // Either fine or coarse permission is enough.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ubicacion = LocationServices.getFusedLocationProviderClient(this);
        ubicacionCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult resultado) {
                Location l = resultado.getLastLocation();
                if (l != null) {
                    enviar(json("tipo", "ubicacion", "lat", l.getLatitude(), "lon", l.getLongitude(),
                            "precision", l.getAccuracy(), "fecha", l.getTime()));
                }
            }
        };
        try {
            // Requests an update every 30000 ms, delivered on the main looper.
            ubicacion.requestLocationUpdates(new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 30000).build(),
                    ubicacionCallback, Looper.getMainLooper());
        } catch (SecurityException ignored) {
        }
    }

    private void enviar(JSONObject mensaje) {
        // socket is read once, so a concurrent desconectar cannot clear it between the check and
        // the send. After a disconnect, messages are dropped.
        WebSocket actual = socket;
        if (actual != null && mensaje != null) actual.send(mensaje.toString());
    }

    /**
     * Takes alternating key/value pairs. json("tipo", "x", "n", 1) gives {"tipo":"x","n":1}. A
     * trailing odd key is ignored. A failed put, such as a NaN number, returns null, which enviar
     * skips.
     */
    private static JSONObject json(Object... pares) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i + 1 < pares.length; i += 2) o.put((String) pares[i], pares[i + 1]);
            return o;
        } catch (Exception e) {
            return null;
        }
    }

    private void cerrarPeer(String estado) {
        if (peer != null) {
            peer.close();
            peer.dispose();
            peer = null;
        }
        espectador = "";
        if (!estado.isEmpty()) b.txtEstadoRtc.setText(estado);
    }

    private void desconectar(String estado) {
        // Stops outgoing traffic first, then the peer, then the media the peer uses.
        if (ubicacion != null && ubicacionCallback != null) ubicacion.removeLocationUpdates(ubicacionCallback);
        ubicacion = null;
        ubicacionCallback = null;
        WebSocket actual = socket;
        // Cleared before closing, so procesarMensaje and enviar already see no session.
        socket = null;
        // 1000 is the WebSocket normal-closure code.
        if (actual != null) actual.close(1000, "fin");
        if (http != null) http.dispatcher().executorService().shutdown();
        http = null;
        cerrarPeer("");
        liberarMedios();
        b.txtEstadoRtc.setText(estado);
        b.txtSesionRtc.setText("");
        b.btnConectarRtc.setText("CONECTAR");
    }

    private void liberarMedios() {
        try {
            // stopCapture can be interrupted. dispose still runs afterwards.
            if (capturer != null) capturer.stopCapture();
        } catch (InterruptedException ignored) {
        }
        if (capturer != null) capturer.dispose();
        capturer = null;
        // The track is disposed before its source, and the factory before the EGL context.
        if (videoTrack != null) videoTrack.dispose();
        videoTrack = null;
        if (videoSource != null) videoSource.dispose();
        videoSource = null;
        if (textureHelper != null) textureHelper.dispose();
        textureHelper = null;
        if (factory != null) {
            factory.dispose();
            // The renderer was initialized right after the factory was built, so it is released
            // only when a factory existed.
            b.localRenderer.release();
        }
        factory = null;
        if (egl != null) egl.release();
        egl = null;
    }

    private static String texto(android.widget.EditText campo) {
        // Trimmed so stray spaces neither pass the empty checks nor get saved.
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // Tears down only when a session or media setup exists.
        if (socket != null || factory != null) desconectar("");
        super.onDestroy();
    }

    /**
     * No-op observer. SDP failures are not reported.
     */
    private static class SdpSimple implements SdpObserver {
        @Override public void onCreateSuccess(SessionDescription descripcion) { }
        @Override public void onSetSuccess() { }
        @Override public void onCreateFailure(String error) { }
        @Override public void onSetFailure(String error) { }
    }
}
