package com.ixteria.samm7;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.view.LifecycleCameraController;
import androidx.core.content.ContextCompat;

import com.ixteria.samm7.databinding.ActivityCamaraRemotaBinding;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Turns the device into a network camera: the preview is served on the local network as an
 * MJPEG stream (http://device:8080/) that any browser can open, and /foto returns one JPEG.
 */
public class CamaraRemotaActivity extends AppCompatActivity {

    private static final int PUERTO = 8080;
    private static final String LIMITE = "sammframe";
    private static final long INTERVALO_CUADRO_MS = 200;

    private ActivityCamaraRemotaBinding b;
    private LifecycleCameraController cameraController;
    private int lente = CameraSelector.LENS_FACING_BACK;

    private final AtomicReference<byte[]> ultimoCuadro = new AtomicReference<>();
    private final AtomicInteger clientes = new AtomicInteger();
    private final ExecutorService analisis = Executors.newSingleThreadExecutor();
    private ExecutorService conexiones;
    private ServerSocket servidor;
    private long ultimoCuadroMs;

    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (Boolean.TRUE.equals(concedido)) iniciarCamara();
                else b.txtEstado.setText("Se necesita permiso de cámara.");
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityCamaraRemotaBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        b.btnTrasera.setOnClickListener(v -> cambiarLente(CameraSelector.LENS_FACING_BACK));
        b.btnFrontal.setOnClickListener(v -> cambiarLente(CameraSelector.LENS_FACING_FRONT));
        b.btnServidor.setOnClickListener(v -> {
            if (servidor == null) iniciarServidor();
            else detenerServidor();
        });
        b.txtDireccion.setText("Servidor detenido");
        b.txtEstado.setText("Cámara trasera");

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * Frames are compressed only while someone is watching, at most five per second.
     */
    private void iniciarCamara() {
        try {
            cameraController = new LifecycleCameraController(getBaseContext());
            cameraController.setCameraSelector(new CameraSelector.Builder().requireLensFacing(lente).build());
            cameraController.setImageAnalysisAnalyzer(analisis, imagen -> {
                try {
                    long ahora = SystemClock.elapsedRealtime();
                    if (clientes.get() > 0 && ahora - ultimoCuadroMs >= INTERVALO_CUADRO_MS) {
                        ultimoCuadroMs = ahora;
                        Bitmap bitmap = imagen.toBitmap();
                        int grados = imagen.getImageInfo().getRotationDegrees();
                        if (grados != 0) {
                            android.graphics.Matrix matriz = new android.graphics.Matrix();
                            matriz.postRotate(grados);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matriz, true);
                        }
                        ByteArrayOutputStream salida = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, salida);
                        ultimoCuadro.set(salida.toByteArray());
                    }
                } finally {
                    imagen.close();
                }
            });
            cameraController.bindToLifecycle(this);
            b.previewView.setController(cameraController);
        } catch (Exception e) {
            b.txtEstado.setText("No se pudo iniciar la cámara: " + e.getMessage());
        }
    }

    private void cambiarLente(int nuevoLente) {
        lente = nuevoLente;
        ultimoCuadro.set(null);
        b.txtEstado.setText(lente == CameraSelector.LENS_FACING_FRONT ? "Cámara frontal" : "Cámara trasera");
        if (cameraController == null) return;
        try {
            cameraController.setCameraSelector(new CameraSelector.Builder().requireLensFacing(lente).build());
        } catch (Exception e) {
            Toast.makeText(this, "No se pudo cambiar la cámara: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void iniciarServidor() {
        try {
            servidor = new ServerSocket(PUERTO);
        } catch (Exception e) {
            servidor = null;
            Toast.makeText(this, "No se pudo abrir el puerto " + PUERTO + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        conexiones = Executors.newCachedThreadPool();
        final ServerSocket socket = servidor;
        conexiones.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket cliente = socket.accept();
                    conexiones.execute(() -> atender(cliente));
                } catch (Exception ignored) {
                }
            }
        });
        String ip = direccionLocal();
        b.txtDireccion.setText(ip.isEmpty() ? "Sin red local" : "http://" + ip + ":" + PUERTO + "/");
        b.btnServidor.setText("DETENER SERVIDOR");
        actualizarEstadoClientes();
    }

    private void detenerServidor() {
        try {
            if (servidor != null) servidor.close();
        } catch (Exception ignored) {
        }
        servidor = null;
        if (conexiones != null) conexiones.shutdownNow();
        conexiones = null;
        b.txtDireccion.setText("Servidor detenido");
        b.btnServidor.setText("INICIAR SERVIDOR");
    }

    /**
     * "/foto" answers one JPEG; any other path keeps sending frames until the viewer disconnects.
     */
    private void atender(Socket cliente) {
        clientes.incrementAndGet();
        actualizarEstadoClientes();
        try (Socket s = cliente; InputStream entrada = s.getInputStream(); OutputStream salida = s.getOutputStream()) {
            byte[] buffer = new byte[1024];
            int leidos = entrada.read(buffer);
            String pedido = leidos > 0 ? new String(buffer, 0, leidos, StandardCharsets.US_ASCII) : "";
            boolean foto = pedido.startsWith("GET /foto");
            if (foto) {
                byte[] cuadro = esperarCuadro();
                salida.write(("HTTP/1.0 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + cuadro.length
                        + "\r\nCache-Control: no-cache\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                salida.write(cuadro);
                salida.flush();
                return;
            }
            salida.write(("HTTP/1.0 200 OK\r\nCache-Control: no-cache\r\nContent-Type: multipart/x-mixed-replace; boundary="
                    + LIMITE + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            byte[] enviado = null;
            while (!s.isClosed() && servidor != null) {
                byte[] cuadro = esperarCuadro();
                if (cuadro != enviado) {
                    salida.write(("--" + LIMITE + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + cuadro.length
                            + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    salida.write(cuadro);
                    salida.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                    salida.flush();
                    enviado = cuadro;
                }
                Thread.sleep(INTERVALO_CUADRO_MS / 2);
            }
        } catch (Exception ignored) {
        } finally {
            if (clientes.decrementAndGet() == 0) ultimoCuadro.set(null);
            actualizarEstadoClientes();
        }
    }

    private byte[] esperarCuadro() throws InterruptedException {
        byte[] cuadro;
        while ((cuadro = ultimoCuadro.get()) == null) Thread.sleep(50);
        return cuadro;
    }

    private void actualizarEstadoClientes() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            String camara = lente == CameraSelector.LENS_FACING_FRONT ? "Cámara frontal" : "Cámara trasera";
            b.txtEstado.setText(camara + "  •  Espectadores: " + clientes.get());
        });
    }

    private static String direccionLocal() {
        try {
            for (NetworkInterface interfaz : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!interfaz.isUp() || interfaz.isLoopback()) continue;
                for (InetAddress direccion : Collections.list(interfaz.getInetAddresses())) {
                    if (direccion instanceof Inet4Address) return direccion.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        detenerServidor();
        analisis.shutdownNow();
        super.onDestroy();
    }
}
