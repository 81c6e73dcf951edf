package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.mlkit.vision.MlKitAnalyzer;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.Collections;
import java.util.List;

/**
 * Reads the pickup QR printed on a car-wash reception ticket ("LAV|number|key") with the back
 * camera. The same QR must be seen in several consecutive frames; then the number and key are
 * returned as "numero_recepcion" and "codigo_retiro".
 */
public class LectorQrRetiroARActivity extends AppCompatActivity {

    /**
     * Number of consecutive identical valid reads needed before the result is returned. The
     * overlay's progress is reads × 100 / 6, so 3 reads show 50.
     */
    private static final int LECTURAS_NECESARIAS = 6;
    /**
     * The overlay stays at 100 % for this long before the result is returned and the screen
     * closes.
     */
    private static final long DEMORA_CIERRE_MS = 700L;

    private PreviewView previewView;
    private QrRetiroOverlayView overlayView;

    private BarcodeScanner barcodeScanner;
    private LifecycleCameraController cameraController;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String ultimoContenido = "";
    private int lecturasIguales = 0;
    /**
     * Once true, every later frame is ignored, so the result is scheduled only once.
     */
    private boolean resultadoEntregado = false;

    private final ActivityResultLauncher<String> permisoCamaraLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            concedido -> {
                if (concedido) {
                    iniciarCamara();
                } else {
                    Toast.makeText(this, "Se necesita permiso de cámara para leer el ticket.", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lector_qr_retiro_ar);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        previewView = findViewById(R.id.previewLectorQrRetiro);
        overlayView = findViewById(R.id.overlayLectorQrRetiro);
        Button btnCerrar = findViewById(R.id.btnCerrarLectorQrRetiro);
        btnCerrar.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Puts the overlay in its empty, not-detected state before any frame arrives.
        overlayView.actualizarDeteccion("", "", 0, false);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void iniciarCamara() {
        try {
            previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
            cameraController = new LifecycleCameraController(getBaseContext());
            cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);

            barcodeScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build());

            // Results are delivered on the main executor, so procesarCodigos can touch views and
            // the counters without locking.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(
                            Collections.singletonList(barcodeScanner),
                            ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this),
                            resultado -> {
                                // barcodeScanner is null after onDestroy. A frame arriving then is
                                // handled as "no code", which resets the streak.
                                if (resultado == null || barcodeScanner == null) {
                                    procesarCodigos(null);
                                    return;
                                }
                                procesarCodigos(resultado.getValue(barcodeScanner));
                            }
                    )
            );

            cameraController.bindToLifecycle(this);
            previewView.setController(cameraController);
        } catch (Exception ex) {
            // Some exceptions carry no message; the toast then falls back to toString().
            String detalle = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            Toast.makeText(this, "CÁMARA: " + detalle, Toast.LENGTH_LONG).show();
        }
    }

    private void procesarCodigos(@Nullable List<Barcode> codigos) {
        if (resultadoEntregado) return;

        // Only the first detected code counts. With several QRs in view, the streak restarts
        // whenever the first one's content changes.
        Barcode qr = (codigos == null || codigos.isEmpty()) ? null : codigos.get(0);
        if (qr == null || qr.getRawValue() == null) {
            lecturasIguales = 0;
            ultimoContenido = "";
            overlayView.limpiarPosicionQr();
            overlayView.actualizarDeteccion("", "", 0, false);
            return;
        }

        // Trimmed before comparing, so surrounding whitespace does not break the streak.
        String contenido = qr.getRawValue().trim();
        String[] partes = contenido.split("\\|");
        // Requires exactly three '|' fields, a prefix of LAV in any case, and a non-blank number
        // and key. "LAV|1234|AB9" passes. "LAV|1234|" fails because split drops trailing empty
        // strings, leaving length 2.
        if (partes.length != 3 || !"LAV".equalsIgnoreCase(partes[0].trim())
                || partes[1].trim().isEmpty() || partes[2].trim().isEmpty()) {
            lecturasIguales = 0;
            ultimoContenido = "";
            overlayView.limpiarPosicionQr();
            overlayView.mostrarQrNoValidoBrevemente();
            return;
        }

        if (qr.getBoundingBox() != null) {
            overlayView.actualizarPosicionQr(new RectF(qr.getBoundingBox()));
        }

        // A different valid QR restarts at 1, not 0, because this frame already counts.
        lecturasIguales = contenido.equals(ultimoContenido) ? lecturasIguales + 1 : 1;
        ultimoContenido = contenido;

        String numeroRecepcion = partes[1].trim();
        String codigoRetiro = partes[2].trim();
        int progreso = Math.min(100, lecturasIguales * 100 / LECTURAS_NECESARIAS);
        overlayView.actualizarDeteccion(codigoRetiro, numeroRecepcion, progreso, true);

        if (lecturasIguales >= LECTURAS_NECESARIAS) {
            // Set before posting, so frames arriving during the delay return at the top.
            resultadoEntregado = true;
            handler.postDelayed(() -> {
                Intent datos = new Intent();
                datos.putExtra("numero_recepcion", numeroRecepcion);
                datos.putExtra("codigo_retiro", codigoRetiro);
                setResult(RESULT_OK, datos);
                finish();
            }, DEMORA_CIERRE_MS);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending close so setResult and finish never run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (cameraController != null) {
            cameraController.unbind();
        }
        if (barcodeScanner != null) {
            barcodeScanner.close();
            barcodeScanner = null;
        }
        super.onDestroy();
    }
}
