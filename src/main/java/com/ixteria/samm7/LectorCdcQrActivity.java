package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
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
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Live QR reader. By default it returns the raw text of the first QR holding a 44-digit CDC under
 * "CDC"; with MODO=URL it returns the first web link under "URL".
 */
public class LectorCdcQrActivity extends AppCompatActivity {

    /**
     * The lookarounds require exactly 44 consecutive digits, so a 45-digit run does not match.
     * find() accepts the run anywhere, for example inside a URL parameter.
     */
    private static final Pattern CDC = Pattern.compile("(?<!\\d)\\d{44}(?!\\d)");

    private PreviewView preview;
    private BarcodeOverlayView overlay;
    private TextView lblEstado;
    private Button btnLinterna;

    private LifecycleCameraController cameraController;
    private BarcodeScanner scanner;
    private boolean modoUrl;
    private boolean linternaEncendida;
    private boolean terminado;

    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), concedido -> {
                if (Boolean.TRUE.equals(concedido)) {
                    iniciarCamara();
                } else {
                    Toast.makeText(this, "Permiso de cámara denegado", Toast.LENGTH_LONG).show();
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lector_cdc_qr);

        preview = findViewById(R.id.previewLectorCdc);
        overlay = findViewById(R.id.overlayLectorCdc);
        lblEstado = findViewById(R.id.lblLectorCdcEstado);
        btnLinterna = findViewById(R.id.btnLectorCdcLinterna);
        Button btnCancelar = findViewById(R.id.btnLectorCdcCancelar);

        // Case-insensitive match; a missing extra gives null, which selects CDC mode.
        modoUrl = "URL".equalsIgnoreCase(getIntent().getStringExtra("MODO"));
        lblEstado.setText(modoUrl
                ? "Apunte al código QR que contiene el enlace."
                : "Apunte al código QR de la factura electrónica para leer el CDC.");

        btnCancelar.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        btnLinterna.setOnClickListener(v -> alternarLinterna());

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            iniciarCamara();
        } else {
            permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void iniciarCamara() {
        try {
            preview.setScaleType(PreviewView.ScaleType.FILL_CENTER);
            cameraController = new LifecycleCameraController(getBaseContext());
            scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                    .build());
            // Both executors are the main thread, so overlay and label updates from the callback
            // run on the UI thread.
            cameraController.setImageAnalysisAnalyzer(
                    ContextCompat.getMainExecutor(this),
                    new MlKitAnalyzer(
                            Collections.singletonList(scanner),
                            ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                            ContextCompat.getMainExecutor(this),
                            resultado -> {
                                // getValue returns null when this scanner failed on the frame;
                                // scanner is null after onDestroy.
                                if (resultado == null || scanner == null) {
                                    overlay.sinDeteccionEnFrame();
                                    return;
                                }
                                procesar(resultado.getValue(scanner));
                            }));
            cameraController.bindToLifecycle(this);
            preview.setController(cameraController);
        } catch (Exception e) {
            lblEstado.setText("No se pudo iniciar la cámara: " + e.getMessage());
        }
    }

    private void procesar(List<Barcode> codigos) {
        // Frames can still arrive after finish(); this flag stops a second setResult.
        if (terminado) return;
        if (codigos == null || codigos.isEmpty()) {
            overlay.sinDeteccionEnFrame();
            return;
        }
        // Invalid codes are marked and the loop goes on, so a valid code later in the same frame
        // still wins. The label keeps the message of the last invalid code.
        for (Barcode codigo : codigos) {
            String valor = codigo.getRawValue() == null ? "" : codigo.getRawValue().trim();
            if (valor.isEmpty()) continue;
            overlay.actualizarSeguimiento(codigo.getBoundingBox(), valor);
            if (valido(valor)) {
                overlay.marcarCorrecto(valor);
                devolver(valor);
                return;
            }
            overlay.marcarError(valor);
            lblEstado.setText(modoUrl
                    ? "El código leído no contiene un enlace web."
                    : "El código leído no contiene un CDC de 44 dígitos.");
        }
    }

    private boolean valido(String valor) {
        if (modoUrl) {
            String minusculas = valor.toLowerCase(Locale.ROOT);
            return minusculas.startsWith("http://") || minusculas.startsWith("https://");
        }
        // Spaces are removed only for matching, so a CDC printed in groups still matches. The raw
        // text, spaces included, is what gets returned.
        return CDC.matcher(valor.replace(" ", "")).find();
    }

    private void devolver(String valor) {
        terminado = true;
        Intent datos = new Intent();
        datos.putExtra(modoUrl ? "URL" : "CDC", valor);
        setResult(RESULT_OK, datos);
        finish();
    }

    private void alternarLinterna() {
        // The torch cannot be toggled before the camera has started, for example while permission
        // is pending or after a start failure.
        if (cameraController == null) return;
        linternaEncendida = !linternaEncendida;
        cameraController.enableTorch(linternaEncendida);
        btnLinterna.setText(linternaEncendida ? "APAGAR LUZ" : "LINTERNA");
    }

    @Override
    protected void onDestroy() {
        if (scanner != null) {
            // Releases the ML Kit detector; the null then sends late callbacks to the guard in the
            // analyzer.
            scanner.close();
            scanner = null;
        }
        super.onDestroy();
    }
}
