package com.ixteria.samm7;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothPrintersConnections;
import com.ixteria.samm7.connection.usb.UsbConnection;
import com.ixteria.samm7.connection.usb.UsbPrintersConnections;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Voucher screen. Opened with the SifenV2Android extras it issues the sale as a V2 electronic
 * invoice and then prints the ticket (Bluetooth or USB), opens the reprint options, shares the
 * KuDE PDF or the XML, or mails them to the client. Opened from the sale viewer
 * (G_ORIGEN "HISTORIAL") it shows the preview image of the invoice and answers "IMPRIMIR" when
 * the user prints, "" otherwise.
 */
public class T700ImagenComprobante extends AppCompatActivity {

    static String G_ORIGEN = "";
    static String G_TIPO_DE_COMPROBANTE = "";

    private String formato = "";
    private String concepto = "";
    private BigDecimal identificador = BigDecimal.ZERO;
    private SifenV2Android.Resultado resultado = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_imagen_comprobante);

        MaterialToolbar toolbar = findViewById(R.id.toolbarComprobante);
        toolbar.setNavigationOnClickListener(v -> cerrar(""));
        findViewById(R.id.btnT700CerrarVistaPreviaComprobante).setOnClickListener(v -> cerrar(""));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (findViewById(R.id.bloqueadorPantalla).getVisibility() != View.VISIBLE) cerrar("");
            }
        });

        Intent intent = getIntent();
        if (intent.hasExtra(SifenV2Android.EXTRA_FORMATO)) {
            formato = intent.getStringExtra(SifenV2Android.EXTRA_FORMATO);
            concepto = intent.getStringExtra(SifenV2Android.EXTRA_CONCEPTO);
            identificador = new BigDecimal(intent.getStringExtra(SifenV2Android.EXTRA_IDENTIFICADOR));
            iniciarV2();
        } else {
            iniciarVistaPrevia();
        }
    }

    private void iniciarVistaPrevia() {
        ((TextView) findViewById(R.id.tvTituloComprobante)).setText("Vista previa del comprobante");
        ((TextView) findViewById(R.id.tvSubtituloComprobante)).setText(G_TIPO_DE_COMPROBANTE == null ? "" : G_TIPO_DE_COMPROBANTE);
        ImageView imagen = findViewById(R.id.imgVistaPreviaComprobante);
        Bitmap comprobante = HistorialVentasVISUALIZAR.ImagenComprobante;
        if (comprobante != null) imagen.setImageBitmap(comprobante);
        for (int id : new int[]{R.id.btnT700CompartirPdfComprobante, R.id.btnT700EnviarEmailComprobante,
                R.id.btnT700ImprimirUsbVistaPreviaComprobante, R.id.btnT700Ticket58A42}) {
            findViewById(id).setVisibility(View.GONE);
        }
        findViewById(R.id.btnT700ImprimirVistaPreviaComprobante).setOnClickListener(v -> cerrar("IMPRIMIR"));
        findViewById(R.id.btnT700SeleccionarImpresoraComprobante).setOnClickListener(v ->
                startActivity(new Intent(this, OpcionesImpresion.class)));
        findViewById(R.id.btnT700CompartirVistaPreviaComprobante).setOnClickListener(v -> {
            if (comprobante == null) return;
            try {
                File archivo = archivo("comprobante.png");
                try (FileOutputStream salida = new FileOutputStream(archivo)) {
                    comprobante.compress(Bitmap.CompressFormat.PNG, 100, salida);
                }
                compartir(archivo, "image/png");
            } catch (Exception e) {
                Toast.makeText(this, "No se pudo compartir: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void iniciarV2() {
        ((TextView) findViewById(R.id.tvTituloComprobante)).setText("Factura electrónica V2");
        TextView subtitulo = findViewById(R.id.tvSubtituloComprobante);
        subtitulo.setText(formato + "\nVenta " + concepto + " / " + identificador.toPlainString());
        findViewById(R.id.imgVistaPreviaComprobante).setVisibility(View.GONE);
        habilitarAcciones(false);
        bloquear(true);

        findViewById(R.id.btnT700ImprimirVistaPreviaComprobante).setOnClickListener(v -> imprimirBluetooth());
        findViewById(R.id.btnT700ImprimirUsbVistaPreviaComprobante).setOnClickListener(v -> imprimirUsb());
        findViewById(R.id.btnT700SeleccionarImpresoraComprobante).setOnClickListener(v ->
                startActivity(new Intent(this, OpcionesImpresion.class)));
        findViewById(R.id.btnT700Ticket58A42).setOnClickListener(v ->
                SifenV2Reimpresion.intentar(this, identificador, concepto, () -> { }));
        findViewById(R.id.btnT700CompartirPdfComprobante).setOnClickListener(v -> compartirPdf());
        findViewById(R.id.btnT700CompartirVistaPreviaComprobante).setOnClickListener(v -> compartirXml());
        findViewById(R.id.btnT700EnviarEmailComprobante).setOnClickListener(v -> enviarEmail());

        new Thread(() -> {
            SifenV2Android.Resultado r = null;
            String error = null;
            try {
                r = SifenV2Android.procesar(formato, identificador, concepto,
                        texto -> runOnUiThread(() -> subtitulo.setText(texto)));
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            SifenV2Android.Resultado rFinal = r;
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                bloquear(false);
                mostrarResultado(rFinal, errorFinal);
            });
        }, "SifenV2-Emision").start();
    }

    private void mostrarResultado(SifenV2Android.Resultado r, String error) {
        TextView subtitulo = findViewById(R.id.tvSubtituloComprobante);
        TextView lblError = findViewById(R.id.lblErrorComprobante);
        if (error != null) {
            subtitulo.setText(formato);
            lblError.setText(error);
            lblError.setVisibility(View.VISIBLE);
            SifenV2Android.mostrarErrorGrande(this, error);
            return;
        }
        resultado = r;
        formato = r.formato;
        subtitulo.setText(r.formato + "\nCDC " + r.cdc);
        boolean disponible = SifenV2Offline.disponible(true, !r.xml.isEmpty(), r.aprobado, r.offline);
        if (!disponible) {
            lblError.setText("Documento no aprobado por SIFEN (estado " + r.estado + ").\n" + r.mensaje);
            lblError.setVisibility(View.VISIBLE);
            SifenV2Android.mostrarErrorGrande(this, "Documento no aprobado por SIFEN.\n\n" + r.mensaje);
            return;
        }
        lblError.setText(r.offline ? SifenV2Offline.MENSAJE : r.mensaje);
        lblError.setVisibility(View.VISIBLE);
        habilitarAcciones(true);
        boolean ticket = r.formato.toUpperCase(Locale.ROOT).contains("TICKET");
        findViewById(R.id.btnT700ImprimirUsbVistaPreviaComprobante).setEnabled(ticket);
    }

    private void habilitarAcciones(boolean habilitar) {
        for (int id : new int[]{R.id.btnT700ImprimirVistaPreviaComprobante, R.id.btnT700ImprimirUsbVistaPreviaComprobante,
                R.id.btnT700Ticket58A42, R.id.btnT700CompartirPdfComprobante, R.id.btnT700CompartirVistaPreviaComprobante,
                R.id.btnT700EnviarEmailComprobante}) {
            findViewById(id).setEnabled(habilitar);
        }
    }

    private void bloquear(boolean bloquear) {
        findViewById(R.id.bloqueadorPantalla).setVisibility(bloquear ? View.VISIBLE : View.GONE);
        findViewById(R.id.T700progressBarImagenComprobante).setVisibility(bloquear ? View.VISIBLE : View.GONE);
    }

    /**
     * Ticket formats print on a paired Bluetooth printer at the configured width; A4 formats
     * go to the reprint options, which print the PDF.
     */
    private void imprimirBluetooth() {
        if (resultado == null) return;
        if (!resultado.formato.toUpperCase(Locale.ROOT).contains("TICKET")) {
            SifenV2Reimpresion.intentar(this, identificador, concepto, () -> { });
            return;
        }
        try {
            BluetoothConnection[] impresoras = new BluetoothPrintersConnections().getList();
            if (impresoras == null || impresoras.length == 0) {
                SifenV2Android.mostrarErrorGrande(this, "Active Bluetooth y empareje la impresora.");
                return;
            }
            String[] nombres = new String[impresoras.length];
            for (int i = 0; i < impresoras.length; i++) {
                nombres[i] = impresoras[i].getDevice().getName() + " - " + impresoras[i].getDevice().getAddress();
            }
            int columnas = SifenV2Ticket.columnas(ConectionHelper.limpresora_ticket);
            new AlertDialog.Builder(this)
                    .setTitle("Impresora Bluetooth")
                    .setItems(nombres, (d, i) -> {
                        try {
                            new AsyncBluetoothEscPosPrint(this, aviso()).execute(
                                    SifenV2Android.ticket(resultado.xml, resultado.logo, resultado.formato, impresoras[i], columnas));
                        } catch (Exception e) {
                            SifenV2Android.mostrarErrorGrande(this, e.getMessage());
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
        } catch (SecurityException permiso) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH_CONNECT,
                        android.Manifest.permission.BLUETOOTH_SCAN}, 1001);
            }
            Toast.makeText(this, "Conceda el permiso Bluetooth y vuelva a pulsar Imprimir.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prints the ticket at 48 columns on the first connected USB printer; without permission it
     * asks for it and the user prints again.
     */
    private void imprimirUsb() {
        if (resultado == null) return;
        UsbConnection conexion = UsbPrintersConnections.selectFirstConnected(this);
        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (conexion == null || manager == null) {
            SifenV2Android.mostrarErrorGrande(this, "No se encontró una impresora USB conectada.");
            return;
        }
        if (!manager.hasPermission(conexion.getDevice())) {
            PendingIntent pendiente = PendingIntent.getBroadcast(this, 0,
                    new Intent(getPackageName() + ".USB_PERMISO").setPackage(getPackageName()),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            manager.requestPermission(conexion.getDevice(), pendiente);
            Toast.makeText(this, "Conceda el permiso USB y vuelva a pulsar Imprimir USB.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            new AsyncUsbEscPosPrint(this, aviso()).execute(
                    SifenV2Android.ticket(resultado.xml, resultado.logo, resultado.formato, conexion, 48));
        } catch (Exception e) {
            SifenV2Android.mostrarErrorGrande(this, e.getMessage());
        }
    }

    private AsyncEscPosPrint.OnPrintFinished aviso() {
        return new AsyncEscPosPrint.OnPrintFinished() {
            @Override
            public void onError(AsyncEscPosPrinter impresora, int codigo) {
                if (!isFinishing() && !isDestroyed()) {
                    SifenV2Android.mostrarErrorGrande(T700ImagenComprobante.this,
                            "No se pudo imprimir. Verifique la impresora. Código: " + codigo);
                }
            }

            @Override
            public void onSuccess(AsyncEscPosPrinter impresora) {
                Toast.makeText(T700ImagenComprobante.this, "Comprobante enviado a la impresora.", Toast.LENGTH_LONG).show();
            }
        };
    }

    private void compartirPdf() {
        try {
            compartir(guardarPdf(), "application/pdf");
        } catch (Exception e) {
            SifenV2Android.mostrarErrorGrande(this, e.getMessage());
        }
    }

    private void compartirXml() {
        try {
            compartir(guardarXml(), "text/xml");
        } catch (Exception e) {
            SifenV2Android.mostrarErrorGrande(this, e.getMessage());
        }
    }

    /**
     * Hands the KuDE and the XML to the mail app, addressed to the client's e-mail.
     */
    private void enviarEmail() {
        try {
            ArrayList<Uri> adjuntos = new ArrayList<>();
            adjuntos.add(uri(guardarPdf()));
            adjuntos.add(uri(guardarXml()));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/pdf");
            if (!resultado.email.isEmpty()) intent.putExtra(Intent.EXTRA_EMAIL, new String[]{resultado.email});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Factura electrónica " + resultado.cdc);
            intent.putExtra(Intent.EXTRA_TEXT, "Adjuntamos la factura electrónica (KuDE y XML).\nCDC: " + resultado.cdc);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, adjuntos);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Enviar factura"));
        } catch (Exception e) {
            SifenV2Android.mostrarErrorGrande(this, e.getMessage());
        }
    }

    private File guardarPdf() throws Exception {
        if (resultado == null || resultado.pdf == null || resultado.pdf.length == 0) {
            throw new IllegalStateException("No hay PDF del comprobante.");
        }
        File archivo = archivo("kude-" + resultado.cdc + ".pdf");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            salida.write(resultado.pdf);
        }
        return archivo;
    }

    private File guardarXml() throws Exception {
        if (resultado == null || resultado.xml.isEmpty()) throw new IllegalStateException("No hay XML del comprobante.");
        File archivo = archivo("de-" + resultado.cdc + ".xml");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            salida.write(resultado.xml.getBytes(StandardCharsets.UTF_8));
        }
        return archivo;
    }

    private File archivo(String nombre) throws Exception {
        File carpeta = new File(getCacheDir(), "reportes/sifen_v2");
        if (!carpeta.isDirectory() && !carpeta.mkdirs()) throw new Exception("No se pudo preparar el archivo.");
        return new File(carpeta, nombre);
    }

    private Uri uri(File archivo) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo);
    }

    private void compartir(File archivo, String tipo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(tipo);
        intent.putExtra(Intent.EXTRA_STREAM, uri(archivo));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Compartir"));
    }

    private void cerrar(String datos) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
