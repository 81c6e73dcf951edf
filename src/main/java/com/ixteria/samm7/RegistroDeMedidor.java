package com.ixteria.samm7;

import android.Manifest;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixteria.samm7.databinding.ActivityRegistroDeMedidorBinding;

import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Meter reading ("LECTURA DE MEDIDORES"): photo of the meter read by AI into meter number and
 * reading, client by ID number, date, notes and two extra photos, saved to lecturas_medidores.
 */
public class RegistroDeMedidor extends BaseActivity {

    private static final int MAX_FOTO_BYTES = 80 * 1024;

    private ActivityRegistroDeMedidorBinding binding;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final Calendar fecha = Calendar.getInstance();

    /** 0: meter photo, 1 and 2: extra photos. */
    private final byte[][] fotos = new byte[3][];
    private ImageView[] imagenes;
    private int fotoActual = -1;
    private File archivoFotoTemporal;
    private String motivoIa = "";

    private final ActivityResultLauncher<String> permisoCamaraLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), concedido -> {
                if (concedido) abrirCamara();
                else mostrarMensaje("Se necesita permiso de cámara para fotografiar el medidor.");
            });

    private final ActivityResultLauncher<Uri> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), tomada -> {
                if (tomada && archivoFotoTemporal != null && fotoActual >= 0) {
                    procesarFoto(fotoActual, archivoFotoTemporal);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fotoActual = savedInstanceState.getInt("fotoActual", -1);
            String ruta = savedInstanceState.getString("archivoFotoTemporal");
            if (ruta != null) archivoFotoTemporal = new File(ruta);
        }
        binding = ActivityRegistroDeMedidorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        imagenes = new ImageView[]{binding.imgFotoNumeroMedidor, binding.imgFotoAdicional1, binding.imgFotoAdicional2};
        binding.cardFotoNumeroMedidor.setOnClickListener(v -> tomarFoto(0));
        binding.imgFotoNumeroMedidor.setOnClickListener(v -> tomarFoto(0));
        binding.cardFotoAdicional1.setOnClickListener(v -> tomarFoto(1));
        binding.imgFotoAdicional1.setOnClickListener(v -> tomarFoto(1));
        binding.cardFotoAdicional2.setOnClickListener(v -> tomarFoto(2));
        binding.imgFotoAdicional2.setOnClickListener(v -> tomarFoto(2));

        binding.txtFecha.setText(formatoFecha.format(fecha.getTime()));
        binding.txtFecha.setOnClickListener(v -> new DatePickerDialog(this, (view, anio, mes, dia) -> {
            fecha.set(anio, mes, dia);
            binding.txtFecha.setText(formatoFecha.format(fecha.getTime()));
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show());

        binding.txtCedulaCliente.setOnFocusChangeListener((v, foco) -> {
            if (!foco) buscarCliente();
        });
        binding.txtCedulaCliente.setOnEditorActionListener((v, accion, evento) -> {
            buscarCliente();
            return false;
        });

        binding.btnAceptar.setOnClickListener(v -> guardar());
        binding.btnCancelar.setOnClickListener(v -> finish());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fotoActual", fotoActual);
        if (archivoFotoTemporal != null) outState.putString("archivoFotoTemporal", archivoFotoTemporal.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void mostrarAnalizando(boolean mostrar) {
        binding.overlayAnalizandoMedidorIA.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    // ===== Client =====

    private void buscarCliente() {
        final String cedula = valor(binding.txtCedulaCliente.getText());
        if (cedula.isEmpty() || !valor(binding.txtNombreCliente.getText()).isEmpty()) return;
        executor.execute(() -> {
            String nombre = "";
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) return;
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT TOP 1 nombre_cuenta FROM clientes WHERE ruc_actual = ? OR codigo = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, cedula);
                    ps.setString(2, cedula);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) nombre = valor(rs.getString(1));
                    }
                }
            } catch (Exception ignored) {
            }
            final String nombreFinal = nombre;
            mainHandler.post(() -> {
                if (!isFinishing() && !nombreFinal.isEmpty() && valor(binding.txtNombreCliente.getText()).isEmpty()) {
                    binding.txtNombreCliente.setText(nombreFinal);
                }
            });
        });
    }

    // ===== Save =====

    private void guardar() {
        binding.layoutNumeroMedidor.setError(null);
        binding.layoutLecturaMedidor.setError(null);
        final String numero = valor(binding.txtNumeroMedidor.getText()).toUpperCase(Locale.ROOT);
        final String lecturaTexto = valor(binding.txtLecturaMedidor.getText()).replace(',', '.');
        if (numero.isEmpty()) {
            binding.layoutNumeroMedidor.setError("Indique el número de medidor");
            return;
        }
        final BigDecimal lectura;
        try {
            lectura = new BigDecimal(lecturaTexto);
        } catch (NumberFormatException e) {
            binding.layoutLecturaMedidor.setError("Indique una lectura numérica");
            return;
        }
        if (fotos[0] == null) {
            mostrarMensaje("Tome la foto del medidor.");
            return;
        }
        final java.sql.Date fechaLectura = new java.sql.Date(fecha.getTimeInMillis());
        final String cedula = valor(binding.txtCedulaCliente.getText());
        final String nombre = valor(binding.txtNombreCliente.getText()).toUpperCase(Locale.ROOT);
        final String observaciones = valor(binding.txtObservaciones.getText());
        final String motivo = motivoIa;
        final byte[][] fotosGuardar = fotos.clone();

        mostrarAnalizando(true);
        executor.execute(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                try (PreparedStatement ps = cn.prepareStatement("INSERT INTO lecturas_medidores (numero_medidor, "
                        + "lectura, fecha, cedula_cliente, nombre_cliente, observaciones, motivo_ia, foto_medidor, "
                        + "foto_adicional1, foto_adicional2, usuario, sucursal, fecha_registro) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, GETDATE())")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, numero);
                    ps.setBigDecimal(2, lectura);
                    ps.setDate(3, fechaLectura);
                    ps.setString(4, cedula);
                    ps.setString(5, nombre);
                    ps.setString(6, observaciones);
                    ps.setString(7, motivo);
                    ps.setBytes(8, fotosGuardar[0]);
                    ps.setBytes(9, fotosGuardar[1]);
                    ps.setBytes(10, fotosGuardar[2]);
                    ps.setString(11, valor(ConectionHelper.lusuario));
                    ps.setString(12, valor(ConectionHelper.lsucursal));
                    ps.executeUpdate();
                }
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final String errorFinal = error;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                mostrarAnalizando(false);
                if (errorFinal != null) {
                    mostrarMensaje("No se pudo guardar la lectura: " + errorFinal);
                    return;
                }
                new AlertDialog.Builder(this)
                        .setTitle("LECTURA REGISTRADA")
                        .setMessage("Medidor " + numero + ": " + lectura.toPlainString())
                        .setPositiveButton("NUEVA LECTURA", (d, w) -> limpiarFormulario())
                        .setNegativeButton("SALIR", (d, w) -> finish())
                        .setCancelable(false)
                        .show();
            });
        });
    }

    private void limpiarFormulario() {
        binding.txtNumeroMedidor.setText("");
        binding.txtLecturaMedidor.setText("");
        binding.txtCedulaCliente.setText("");
        binding.txtNombreCliente.setText("");
        binding.txtObservaciones.setText("");
        binding.lblMotivoLecturaIA.setVisibility(View.GONE);
        motivoIa = "";
        for (int i = 0; i < fotos.length; i++) mostrarFoto(i, null);
    }

    // ===== Photos =====

    private void tomarFoto(int indice) {
        fotoActual = indice;
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    private void abrirCamara() {
        try {
            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");
            if (!carpeta.exists() && !carpeta.mkdirs()) {
                mostrarMensaje("No se pudo preparar la carpeta de cámara.");
                return;
            }
            archivoFotoTemporal = new File(carpeta, "medidor_" + fotoActual + "_" + System.currentTimeMillis() + ".jpg");
            camaraLauncher.launch(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivoFotoTemporal));
        } catch (Exception e) {
            mostrarMensaje("No se pudo abrir la cámara: " + e.getMessage());
        }
    }

    private void procesarFoto(int indice, File archivo) {
        mostrarAnalizando(true);
        executor.execute(() -> {
            try {
                Bitmap original = OrdenTrabajoTaller.cargarBitmapOrientado(archivo);
                if (original == null) throw new IllegalStateException("La cámara no generó una imagen válida.");
                byte[] comprimida = OrdenTrabajoTaller.comprimir(original, MAX_FOTO_BYTES, 1280);
                byte[] paraIa = indice == 0 ? OrdenTrabajoTaller.comprimir(original, 600 * 1024, 1600) : null;
                archivo.delete();
                mainHandler.post(() -> {
                    if (executor.isShutdown()) return;
                    mostrarAnalizando(false);
                    mostrarFoto(indice, comprimida);
                    if (paraIa != null) leerMedidorConIa(paraIa);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarAnalizando(false);
                    mostrarMensaje(e.getMessage());
                });
            }
        });
    }

    private void mostrarFoto(int indice, byte[] foto) {
        fotos[indice] = OrdenTrabajoTaller.mostrarEnVista(imagenes[indice], foto) ? foto : null;
        if (indice == 0) {
            binding.lblFotoNumeroMedidor.setText(fotos[0] == null
                    ? "FOTO DEL MEDIDOR · TOCAR PARA TOMAR"
                    : String.format(Locale.getDefault(), "FOTO DEL MEDIDOR · %.1f KB", fotos[0].length / 1024.0));
        }
    }

    // ===== AI reading of the meter =====

    /**
     * Reads meter number and reading from the photo with the AI of the user's asistenteia row.
     * Values are suggestions: they fill empty fields only, and the AI's reason is shown.
     */
    private void leerMedidorConIa(byte[] foto) {
        mostrarAnalizando(true);
        executor.execute(() -> {
            JSONObject datos = null;
            String error = null;
            try {
                String prompt = "Analizá esta fotografía de un medidor (agua, energía o gas). Leé el número de serie o "
                        + "identificación del medidor y la lectura actual del contador, solo con dígitos y punto decimal. "
                        + "No inventes datos: si un valor no se lee con certeza, devolvelo vacío y explicá el motivo. "
                        + "Devolvé SOLO JSON válido con esta estructura: "
                        + "{\"numeroMedidor\":\"\",\"lectura\":\"\",\"motivo\":\"\"}";
                datos = OrdenTrabajoTaller.consultarIa(OrdenTrabajoTaller.obtenerApiKeyIa(), prompt, foto);
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final JSONObject resultado = datos;
            final String errorFinal = error;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                mostrarAnalizando(false);
                if (resultado == null) {
                    motivoIa = "";
                    binding.lblMotivoLecturaIA.setText("IA: " + errorFinal);
                } else {
                    String numero = valor(resultado.optString("numeroMedidor", ""));
                    String lectura = valor(resultado.optString("lectura", "")).replace(',', '.');
                    motivoIa = valor(resultado.optString("motivo", ""));
                    if (!numero.isEmpty() && valor(binding.txtNumeroMedidor.getText()).isEmpty()) {
                        binding.txtNumeroMedidor.setText(numero.toUpperCase(Locale.ROOT));
                    }
                    if (!lectura.isEmpty() && valor(binding.txtLecturaMedidor.getText()).isEmpty()) {
                        binding.txtLecturaMedidor.setText(lectura);
                    }
                    binding.lblMotivoLecturaIA.setText("Lectura IA: " + (lectura.isEmpty() ? "no leída" : lectura)
                            + (motivoIa.isEmpty() ? "" : " · " + motivoIa));
                }
                binding.lblMotivoLecturaIA.setVisibility(View.VISIBLE);
            });
        });
    }

    private static String valor(Object texto) {
        return texto == null ? "" : texto.toString().trim();
    }

    private void mostrarMensaje(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
