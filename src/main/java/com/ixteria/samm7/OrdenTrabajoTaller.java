package com.ixteria.samm7;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixteria.samm7.databinding.ActivityOrdenTrabajoTallerBinding;
import com.ixteria.samm7.databinding.DialogTrabajoDetalleBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Workshop work order (a row of avisos): client and vehicle data, state, requested work, budget
 * lines, customer signature and up to 21 photos. The main photo can fill the vehicle data by AI.
 * Opened by grid_ordenes_trabajo_taller with MODO "NUEVO" or "EDITAR" plus ID_AVISO.
 */
public class OrdenTrabajoTaller extends BaseActivity {

    private static final int CANTIDAD_FOTOS = 21;
    private static final int MAX_FOTO_BYTES = 80 * 1024;
    private static final String[] ESTADOS = {"PENDIENTE", "EN PROCESO", "TERMINADO", "ENTREGADO", "CANCELADO"};

    private ActivityOrdenTrabajoTallerBinding binding;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Slot 0 is the main photo, slots 1 to 20 the grid. */
    private final byte[][] fotos = new byte[CANTIDAD_FOTOS][];
    private final ImageView[] imagenes = new ImageView[CANTIDAD_FOTOS];

    private long idAviso = 0;
    private String presupuesto = "";
    private byte[] firmaCliente;
    private int fotoActual = -1;
    private File archivoFotoTemporal;

    private final ActivityResultLauncher<String> permisoCamaraLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), concedido -> {
                if (concedido) abrirCamara();
                else mostrarMensaje("Se necesita permiso de cámara para tomar fotos.");
            });

    private final ActivityResultLauncher<Uri> camaraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(), tomada -> {
                if (tomada && archivoFotoTemporal != null && fotoActual >= 0) {
                    procesarFoto(fotoActual, archivoFotoTemporal);
                }
            });

    private final ActivityResultLauncher<Intent> presupuestoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), resultado -> {
                if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
                    String texto = resultado.getData().getStringExtra(PresupuestoOrdenTrabajo.EXTRA_PRESUPUESTO);
                    presupuesto = texto == null ? "" : texto;
                    actualizarBotones();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOrdenTrabajoTallerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ImageView[] grilla = {binding.imgFoto1, binding.imgFoto2, binding.imgFoto3, binding.imgFoto4,
                binding.imgFoto5, binding.imgFoto6, binding.imgFoto7, binding.imgFoto8, binding.imgFoto9,
                binding.imgFoto10, binding.imgFoto11, binding.imgFoto12, binding.imgFoto13, binding.imgFoto14,
                binding.imgFoto15, binding.imgFoto16, binding.imgFoto17, binding.imgFoto18, binding.imgFoto19,
                binding.imgFoto20};
        imagenes[0] = binding.imgFotoPrincipal;
        System.arraycopy(grilla, 0, imagenes, 1, grilla.length);
        for (int i = 0; i < CANTIDAD_FOTOS; i++) {
            final int indice = i;
            imagenes[i].setOnClickListener(v -> tocarFoto(indice));
        }
        binding.cardFotoPrincipal.setOnClickListener(v -> tocarFoto(0));

        binding.txtEstado.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, ESTADOS));
        binding.txtEstado.setText(ESTADOS[0], false);

        binding.btnDetalles.setOnClickListener(v -> agregarDetalleTrabajo());
        binding.btnPresupuesto.setOnClickListener(v -> abrirPresupuesto());
        binding.btnFirmaCliente.setOnClickListener(v -> capturarFirma());
        binding.btnGuardar.setOnClickListener(v -> guardar());
        binding.btnCompartir.setOnClickListener(v -> compartir());
        binding.btnSalir.setOnClickListener(v -> finish());

        String modo = getIntent().getStringExtra(grid_ordenes_trabajo_taller.EXTRA_MODO);
        idAviso = getIntent().getLongExtra(grid_ordenes_trabajo_taller.EXTRA_ID_AVISO, 0L);
        if ("EDITAR".equals(modo) && idAviso > 0) {
            cargarOrden();
        } else {
            idAviso = 0;
        }
        actualizarBotones();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void actualizarBotones() {
        int lineas = 0;
        for (String linea : presupuesto.split("\n")) {
            if (linea.split("--").length >= 3) lineas++;
        }
        binding.btnDetalles.setText(lineas == 0 ? "DETALLES" : "DETALLES (" + lineas + ")");
        binding.btnFirmaCliente.setText(firmaCliente == null ? "FIRMA" : "FIRMA ✓");
    }

    private void mostrarCargando(boolean mostrar) {
        binding.overlayLoadingIA.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    // ===== Load and save =====

    private void cargarOrden() {
        mostrarCargando(true);
        executor.execute(() -> {
            String[] datos = new String[15];
            byte[] firma = null;
            byte[][] fotosLeidas = new byte[CANTIDAD_FOTOS][];
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                try (PreparedStatement ps = cn.prepareStatement("SELECT nombre_cuenta, ruc, telefono, direccion, "
                        + "matricula, modelo, tipo_vehiculo, color, chasis, kilometros, nivel_combustible, descripcion, "
                        + "estado, observaciones, presupuesto, firma_cliente FROM avisos WHERE identificador = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setLong(1, idAviso);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) throw new IllegalStateException("No existe la orden Nº " + idAviso);
                        for (int i = 0; i < datos.length; i++) datos[i] = valor(rs.getString(i + 1));
                        firma = rs.getBytes(16);
                    }
                }
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT posicion, foto FROM avisos_fotos WHERE identificador_aviso = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setLong(1, idAviso);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            int posicion = rs.getInt(1);
                            if (posicion >= 0 && posicion < CANTIDAD_FOTOS) fotosLeidas[posicion] = rs.getBytes(2);
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final String errorFinal = error;
            final byte[] firmaFinal = firma;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                mostrarCargando(false);
                if (errorFinal != null) {
                    mostrarMensaje("No se pudo cargar la orden: " + errorFinal);
                    return;
                }
                EditText[] campos = camposTexto();
                for (int i = 0; i < 12; i++) campos[i].setText(datos[i]);
                binding.txtEstado.setText(datos[12].isEmpty() ? ESTADOS[0] : datos[12], false);
                binding.txtObservaciones.setText(datos[13]);
                presupuesto = datos[14];
                firmaCliente = firmaFinal;
                for (int i = 0; i < CANTIDAD_FOTOS; i++) mostrarFoto(i, fotosLeidas[i]);
                actualizarBotones();
            });
        });
    }

    /** In the column order of avisos used by load and save. */
    private EditText[] camposTexto() {
        return new EditText[]{binding.txtNombreCliente, binding.txtRuc, binding.txtTelefono, binding.txtDireccion,
                binding.txtMatricula, binding.txtModelo, binding.txtTipoVehiculo, binding.txtColor, binding.txtChasis,
                binding.txtKilometros, binding.txtNivelCombustible, binding.txtDescripcion};
    }

    private void guardar() {
        if (valor(binding.txtNombreCliente.getText()).isEmpty()) {
            binding.txtNombreCliente.setError("Indique el cliente");
            binding.txtNombreCliente.requestFocus();
            return;
        }
        if (valor(binding.txtDescripcion.getText()).isEmpty()) {
            binding.txtDescripcion.setError("Indique el trabajo solicitado");
            binding.txtDescripcion.requestFocus();
            return;
        }
        final String[] valores = new String[15];
        EditText[] campos = camposTexto();
        for (int i = 0; i < 12; i++) valores[i] = valor(campos[i].getText()).toUpperCase(Locale.ROOT);
        valores[11] = valor(binding.txtDescripcion.getText());
        valores[12] = valor(binding.txtEstado.getText());
        valores[13] = valor(binding.txtObservaciones.getText());
        valores[14] = presupuesto;
        final byte[] firma = firmaCliente;
        final byte[][] fotosGuardar = fotos.clone();
        final long idEdicion = idAviso;
        final String usuario = valor(ConectionHelper.lusuario);

        mostrarCargando(true);
        executor.execute(() -> {
            long id = idEdicion;
            String error = null;
            Connection cn = null;
            try {
                cn = new ConectionHelper().connectionclass();
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                cn.setAutoCommit(false);
                String columnas = "nombre_cuenta=?, ruc=?, telefono=?, direccion=?, matricula=?, modelo=?, tipo_vehiculo=?, "
                        + "color=?, chasis=?, kilometros=?, nivel_combustible=?, descripcion=?, estado=?, observaciones=?, "
                        + "presupuesto=?, firma_cliente=?, usuario=?, fecha_modificacion=GETDATE()";
                if (id <= 0) {
                    try (PreparedStatement ps = cn.prepareStatement(
                            "SELECT COALESCE(MAX(identificador),0)+1 FROM avisos WITH (UPDLOCK, HOLDLOCK)");
                         ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        id = rs.getLong(1);
                    }
                    try (PreparedStatement ps = cn.prepareStatement("INSERT INTO avisos (identificador, fecha, hora) "
                            + "VALUES (?, GETDATE(), GETDATE())")) {
                        ps.setLong(1, id);
                        ps.executeUpdate();
                    }
                }
                try (PreparedStatement ps = cn.prepareStatement("UPDATE avisos SET " + columnas + " WHERE identificador=?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    for (int i = 0; i < valores.length; i++) ps.setString(i + 1, valores[i]);
                    ps.setBytes(16, firma);
                    ps.setString(17, usuario);
                    ps.setLong(18, id);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM avisos_fotos WHERE identificador_aviso=?")) {
                    ps.setLong(1, id);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = cn.prepareStatement(
                        "INSERT INTO avisos_fotos (identificador_aviso, posicion, foto) VALUES (?, ?, ?)")) {
                    for (int i = 0; i < CANTIDAD_FOTOS; i++) {
                        if (fotosGuardar[i] == null) continue;
                        ps.setLong(1, id);
                        ps.setInt(2, i);
                        ps.setBytes(3, fotosGuardar[i]);
                        ps.executeUpdate();
                    }
                }
                cn.commit();
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                try {
                    if (cn != null) cn.rollback();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }
            final String errorFinal = error;
            final long idFinal = id;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                mostrarCargando(false);
                if (errorFinal != null) {
                    mostrarMensaje("No se pudo guardar la orden: " + errorFinal);
                    return;
                }
                idAviso = idFinal;
                actualizarBotones();
                mostrarMensaje("Orden de trabajo Nº " + idFinal + " guardada.");
            });
        });
    }

    // ===== Budget, details, signature, sharing =====

    private void agregarDetalleTrabajo() {
        DialogTrabajoDetalleBinding detalle = DialogTrabajoDetalleBinding.inflate(getLayoutInflater());
        new AlertDialog.Builder(this)
                .setTitle("AGREGAR TRABAJO AL PRESUPUESTO")
                .setView(detalle.getRoot())
                .setPositiveButton("AGREGAR", (d, w) -> {
                    String trabajo = valor(detalle.edtTrabajo.getText());
                    String precio = valor(detalle.edtPrecio.getText()).replaceAll("[^0-9]", "");
                    if (trabajo.isEmpty() || precio.isEmpty()) {
                        mostrarMensaje("El trabajo y el precio son obligatorios.");
                        return;
                    }
                    StringBuilder descripcion = new StringBuilder(trabajo);
                    String texto = valor(detalle.edtDescripcion.getText());
                    String garantia = valor(detalle.edtGarantia.getText());
                    if (!texto.isEmpty()) descripcion.append(": ").append(texto);
                    if (!garantia.isEmpty()) descripcion.append(" (Garantía: ").append(garantia).append(")");
                    String linea = "1--" + descripcion.toString().replace("--", "-") + "--" + precio;
                    presupuesto = presupuesto.trim().isEmpty() ? linea : presupuesto.trim() + "\n" + linea;
                    actualizarBotones();
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void abrirPresupuesto() {
        Intent intent = new Intent(this, PresupuestoOrdenTrabajo.class);
        intent.putExtra(PresupuestoOrdenTrabajo.EXTRA_ID_ORDEN, idAviso);
        intent.putExtra(PresupuestoOrdenTrabajo.EXTRA_PRESUPUESTO_INICIAL, presupuesto);
        intent.putExtra("EXTRA_FECHA_PRESUPUESTO", new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()));
        intent.putExtra("EXTRA_CLIENTE_NOMBRE", valor(binding.txtNombreCliente.getText()));
        intent.putExtra("EXTRA_CLIENTE_RUC", valor(binding.txtRuc.getText()));
        intent.putExtra("EXTRA_MODELO", valor(binding.txtModelo.getText()));
        intent.putExtra("EXTRA_MATRICULA", valor(binding.txtMatricula.getText()));
        presupuestoLauncher.launch(intent);
    }

    private void capturarFirma() {
        FirmaLavaderoView firma = new FirmaLavaderoView(this);
        firma.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
        firma.cargarFirma(firmaCliente);
        AlertDialog dialogo = new AlertDialog.Builder(this)
                .setTitle("FIRMA DEL CLIENTE")
                .setView(firma)
                .setPositiveButton("ACEPTAR", null)
                .setNeutralButton("LIMPIAR", null)
                .setNegativeButton("CANCELAR", null)
                .show();
        dialogo.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> firma.limpiar());
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            try {
                firmaCliente = firma.tieneFirma() ? firma.obtenerFirmaComprimida(35840) : null;
                actualizarBotones();
                dialogo.dismiss();
            } catch (Exception e) {
                mostrarMensaje("No se pudo preparar la firma: " + e.getMessage());
            }
        });
    }

    private void compartir() {
        StringBuilder texto = new StringBuilder("ORDEN DE TRABAJO")
                .append(idAviso > 0 ? " Nº " + idAviso : "")
                .append("\nCliente: ").append(valor(binding.txtNombreCliente.getText()))
                .append("\nVehículo: ").append(valor(binding.txtModelo.getText()))
                .append(" · ").append(valor(binding.txtMatricula.getText()))
                .append("\nEstado: ").append(valor(binding.txtEstado.getText()))
                .append("\nTrabajo: ").append(valor(binding.txtDescripcion.getText()));
        String observaciones = valor(binding.txtObservaciones.getText());
        if (!observaciones.isEmpty()) texto.append("\nObservaciones: ").append(observaciones);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, texto.toString());
        intent.setType("text/plain");
        if (fotos[0] != null) {
            try {
                File archivo = new File(getCacheDir(), "orden_trabajo_" + idAviso + ".jpg");
                try (FileOutputStream salida = new FileOutputStream(archivo)) {
                    salida.write(fotos[0]);
                }
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivo));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                intent.setType("text/plain");
            }
        }
        startActivity(Intent.createChooser(intent, "Compartir orden de trabajo"));
    }

    // ===== Photos =====

    private void tocarFoto(int indice) {
        if (fotos[indice] == null) {
            tomarFoto(indice);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(indice == 0 ? "FOTO PRINCIPAL" : "FOTO " + indice)
                .setItems(new String[]{"VER", "REEMPLAZAR", "ELIMINAR"}, (d, opcion) -> {
                    if (opcion == 0) verFoto(indice);
                    else if (opcion == 1) tomarFoto(indice);
                    else mostrarFoto(indice, null);
                })
                .show();
    }

    private void verFoto(int indice) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_zoom_foto);
        ZoomImageView foto = dialog.findViewById(R.id.photoZoomItem);
        foto.setImageBitmap(BitmapFactory.decodeByteArray(fotos[indice], 0, fotos[indice].length));
        foto.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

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
            archivoFotoTemporal = new File(carpeta, "taller_" + fotoActual + "_" + System.currentTimeMillis() + ".jpg");
            camaraLauncher.launch(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivoFotoTemporal));
        } catch (Exception e) {
            mostrarMensaje("No se pudo abrir la cámara: " + e.getMessage());
        }
    }

    private void procesarFoto(int indice, File archivo) {
        final boolean analizar = indice == 0
                && valor(binding.txtMatricula.getText()).isEmpty()
                && valor(binding.txtModelo.getText()).isEmpty();
        mostrarCargando(true);
        executor.execute(() -> {
            try {
                Bitmap original = cargarBitmapOrientado(archivo);
                if (original == null) throw new IllegalStateException("La cámara no generó una imagen válida.");
                byte[] comprimida = comprimir(original, MAX_FOTO_BYTES, 1280);
                byte[] paraIa = analizar ? comprimir(original, 600 * 1024, 1600) : null;
                archivo.delete();
                mainHandler.post(() -> {
                    if (executor.isShutdown()) return;
                    mostrarCargando(false);
                    mostrarFoto(indice, comprimida);
                    if (paraIa != null) identificarVehiculoConIa(paraIa);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarCargando(false);
                    mostrarMensaje(e.getMessage());
                });
            }
        });
    }

    private void mostrarFoto(int indice, byte[] foto) {
        fotos[indice] = mostrarEnVista(imagenes[indice], foto) ? foto : null;
        if (indice == 0) {
            binding.lblFotoPrincipal.setText(fotos[0] == null
                    ? "FOTO PRINCIPAL · TOCAR PARA TOMAR"
                    : String.format(Locale.getDefault(), "FOTO PRINCIPAL · %.1f KB", fotos[0].length / 1024.0));
        }
    }

    /** Shows the photo in its view, or the camera placeholder where there is none or it can't be read; false then. */
    static boolean mostrarEnVista(ImageView imagen, byte[] foto) {
        Bitmap vista = foto == null ? null : BitmapFactory.decodeByteArray(foto, 0, foto.length);
        if (vista == null) {
            imagen.setImageResource(android.R.drawable.ic_menu_camera);
            imagen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return false;
        }
        imagen.setImageBitmap(vista);
        imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return true;
    }

    static Bitmap cargarBitmapOrientado(File archivo) throws Exception {
        BitmapFactory.Options limites = new BitmapFactory.Options();
        limites.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(archivo.getAbsolutePath(), limites);
        int muestra = 1;
        while (limites.outWidth / muestra > 1600 || limites.outHeight / muestra > 1600) muestra *= 2;
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inSampleSize = muestra;
        Bitmap bitmap = BitmapFactory.decodeFile(archivo.getAbsolutePath(), opciones);
        if (bitmap == null) return null;
        int orientacion = new ExifInterface(archivo.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotacion = orientacion == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientacion == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientacion == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (rotacion == 0) return bitmap;
        Matrix matriz = new Matrix();
        matriz.postRotate(rotacion);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matriz, true);
    }

    /** JPEG under maxBytes: the longest side is capped, then quality and size go down in steps. */
    static byte[] comprimir(Bitmap original, int maxBytes, int maxLado) {
        Bitmap bitmap = original;
        int mayor = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (mayor > maxLado) {
            float escala = maxLado / (float) mayor;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * escala)),
                    Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
        }
        int calidad = 90;
        byte[] jpg = jpeg(bitmap, calidad);
        while (jpg.length > maxBytes && (calidad > 30 || bitmap.getWidth() > 320)) {
            if (calidad > 30) {
                calidad -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8f),
                        (int) (bitmap.getHeight() * 0.8f), true);
            }
            jpg = jpeg(bitmap, calidad);
        }
        return jpg;
    }

    private static byte[] jpeg(Bitmap bitmap, int calidad) {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, salida);
        return salida.toByteArray();
    }

    // ===== AI on the main photo =====

    /**
     * Sends the main photo to the AI of the user's asistenteia row and fills only the vehicle
     * fields that are still empty.
     */
    private void identificarVehiculoConIa(byte[] foto) {
        mostrarCargando(true);
        executor.execute(() -> {
            String mensaje;
            JSONObject datos = null;
            try {
                String apiKey = obtenerApiKeyIa();
                String prompt = "Analizá esta fotografía de un vehículo que ingresa a un taller. Extraé la matrícula visible, "
                        + "marca y modelo, color predominante y tipo de vehículo. No inventes datos: si un dato no se ve, "
                        + "devolvelo vacío. Devolvé SOLO JSON válido con esta estructura: "
                        + "{\"vehiculoValido\":true,\"matricula\":\"\",\"modelo\":\"\",\"color\":\"\",\"tipoVehiculo\":\"\"}";
                datos = consultarIa(apiKey, prompt, foto);
                mensaje = datos.optBoolean("vehiculoValido", false)
                        ? "La IA completó los datos del vehículo. Verifíquelos."
                        : "La IA no reconoció un vehículo en la foto principal.";
            } catch (Exception e) {
                mensaje = "IA: " + (e.getMessage() == null ? e.toString() : e.getMessage());
            }
            final JSONObject resultado = datos;
            final String mensajeFinal = mensaje;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                mostrarCargando(false);
                if (resultado != null && resultado.optBoolean("vehiculoValido", false)) {
                    completarSiVacio(binding.txtMatricula, resultado.optString("matricula", ""));
                    completarSiVacio(binding.txtModelo, resultado.optString("modelo", ""));
                    completarSiVacio(binding.txtColor, resultado.optString("color", ""));
                    completarSiVacio(binding.txtTipoVehiculo, resultado.optString("tipoVehiculo", ""));
                }
                mostrarMensaje(mensajeFinal);
            });
        });
    }

    private void completarSiVacio(EditText campo, String valorIa) {
        String limpio = valor(valorIa).toUpperCase(Locale.ROOT);
        if (!limpio.isEmpty() && valor(campo.getText()).isEmpty()) campo.setText(limpio);
    }

    static String obtenerApiKeyIa() throws Exception {
        String usuario = valor(ConectionHelper.lusuario);
        try (Connection cn = new ConectionHelper().connectionclass()) {
            if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
            try (PreparedStatement ps = cn.prepareStatement(
                    "SELECT TOP 1 COALESCE(estado,''), COALESCE(apikey,'') FROM asistenteia WHERE usuario = ?")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, usuario);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next() || !"ACTIVO".equalsIgnoreCase(valor(rs.getString(1))) || valor(rs.getString(2)).isEmpty()) {
                        throw new IllegalStateException("la inteligencia artificial no está activa para el usuario " + usuario + ".");
                    }
                    return valor(rs.getString(2));
                }
            }
        }
    }

    static JSONObject consultarIa(String apiKey, String prompt, byte[] foto) throws Exception {
        JSONArray contenido = new JSONArray()
                .put(new JSONObject().put("type", "input_text").put("text", prompt))
                .put(new JSONObject().put("type", "input_image").put("detail", "high")
                        .put("image_url", "data:image/jpeg;base64," + Base64.encodeToString(foto, Base64.NO_WRAP)));
        JSONObject cuerpo = new JSONObject()
                .put("model", "gpt-4o-mini")
                .put("input", new JSONArray().put(new JSONObject().put("role", "user").put("content", contenido)));

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url("https://api.openai.com/v1/responses")
                .addHeader("Authorization", "Bearer " + apiKey)
                .post(RequestBody.create(cuerpo.toString(), MediaType.parse("application/json")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            String raw = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) throw new IllegalStateException("el servicio respondió " + response.code());
            String texto = FacturaCompraIa.extraerTexto(new JSONObject(raw));
            int inicio = texto.indexOf("{");
            int fin = texto.lastIndexOf("}");
            if (inicio < 0 || fin <= inicio) throw new IllegalStateException("la respuesta no contiene JSON.");
            return new JSONObject(texto.substring(inicio, fin + 1));
        }
    }

    // ===== Helpers =====

    private static String valor(Object texto) {
        return texto == null ? "" : texto.toString().trim();
    }

    private int dp(int valor) {
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    private void mostrarMensaje(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
