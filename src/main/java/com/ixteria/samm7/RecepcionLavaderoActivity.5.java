package com.ixteria.samm7;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecepcionLavaderoActivity extends BaseActivity {

    /**
     * A single thread runs the analyses one at a time, in the order they were submitted, off the
     * main thread.
     */
    private final ExecutorService executorIdentificacionVehiculo = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each analysis captures this value when it starts, and every result posted back compares it
     * first. Bumping it makes any in-flight analysis drop its UI update.
     */
    private volatile long versionFotoFrontalIa = 0L;

    private final byte[][] fotos = new byte[4][];
    private final ImageView[] imagenesFoto = new ImageView[4];
    private final TextView[] etiquetasFoto = new TextView[4];
    private File archivoFotoTemporal;
    private Uri uriFotoTemporal;
    private Spinner spTipoVehiculo;
    private EditText txtChapa;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtColor;
    private int fotoActual = -1;

    private static class ConfiguracionIA {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIA(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            // A null key becomes empty and surrounding whitespace is removed before it goes into
            // the Authorization header.
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje != null ? mensaje : "";
        }
    }

    private byte[] prepararFotoParaIdentificacionIA(Bitmap bitmapOriginal) {
        if (bitmapOriginal == null) return null;
        // The longest side is capped at 1600 px before compression.
        Bitmap bitmap = limitarDimension(bitmapOriginal, 1600);
        byte[] jpg = comprimirJpeg(bitmap, 90);
        int quality = 85;
        // Quality steps down through 85, 80, … 55 while the file is over 650 KB. That is at most
        // seven re-encodes after the first one at 90.
        while (jpg.length > 650 * 1024 && quality >= 55) {
            jpg = comprimirJpeg(bitmap, quality);
            quality -= 5;
        }
        // If quality alone is not enough, each side shrinks by 15% with a 720 px floor and the
        // image is re-encoded at 78. For example, 1600x1200 becomes 1360x1020. The loop stops once
        // either side reaches 720.
        while (jpg.length > 650 * 1024 && bitmap.getWidth() > 720 && bitmap.getHeight() > 720) {
            int nuevoAncho = Math.max(720, (int) (bitmap.getWidth() * 0.85f));
            int nuevoAlto = Math.max(720, (int) (bitmap.getHeight() * 0.85f));
            bitmap = Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
            jpg = comprimirJpeg(bitmap, 78);
        }
        return jpg;
    }

    private void analizarFotoFrontalParaCompletarVehiculo(
            byte[] fotoFrontal,
            long versionAnalisis,
            String etiquetaBase
    ) {
        // A null or empty photo ends here, without touching the executor.
        if (fotoFrontal == null || fotoFrontal.length == 0) {
            mostrarMensaje("La foto frontal se guardó, pero no pudo prepararse para el reconocimiento.");
            return;
        }

        if (etiquetasFoto[0] != null) {
            etiquetasFoto[0].setText("IA · CONSULTANDO CONFIGURACIÓN...");
        }
        mostrarMensaje("Analizando la foto frontal para identificar el vehículo...");

        executorIdentificacionVehiculo.execute(() -> {
            try {
                ConfiguracionIA configuracion = obtenerConfiguracionIADesdeSQL();
                if (!configuracion.activa) {
                    mainHandler.post(() -> {
                        // Ignore results from a front photo that was replaced or removed meanwhile
                        if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;
                        if (etiquetasFoto[0] != null) {
                            etiquetasFoto[0].setText(etiquetaBase + " · IA NO ACTIVA");
                        }
                        mostrarMensaje(configuracion.mensaje);
                    });
                    return;
                }

                // Each post back to the main thread repeats the version and isFinishing check,
                // because the photo can be replaced or the activity closed while the network call
                // runs.
                mainHandler.post(() -> {
                    if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;
                    if (etiquetasFoto[0] != null) {
                        etiquetasFoto[0].setText("IA · ANALIZANDO FOTO FRONTAL...");
                    }
                });

                JSONObject body = construirSolicitudIdentificacionVehiculoIA(fotoFrontal);
                // Long read and write timeouts leave room for the upload of a high-detail image
                // and the model's reply.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .build();

                Request request = new Request.Builder()
                        .url("https://api.openai.com/v1/responses")
                        .addHeader("Authorization", "Bearer " + configuracion.apiKey)
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(
                                body.toString(),
                                MediaType.parse("application/json")
                        ))
                        .build();

                try (Response response = client.newCall(request).execute()) {
                    // The body is read before the status check so the server's error text can go
                    // into the exception. An OkHttp body can be read only once.
                    String raw = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException(
                                "Servicio IA respondió " + response.code() + ". "
                                        + resumirErrorServidor(raw)
                        );
                    }

                    JSONObject json = new JSONObject(raw);
                    String textoIA = extraerTextoResponsesAPI(json);
                    if (textoIA.isEmpty()) {
                        throw new IllegalStateException("La IA no devolvió datos legibles del vehículo.");
                    }

                    JSONObject datos = extraerObjetoJson(textoIA);
                    // If the key is missing, the result counts as "no vehicle" and no field is
                    // touched.
                    boolean vehiculoValido = datos.optBoolean("vehiculoValido", false);
                    String chapa = limpiarDatoVehiculoIA(datos.optString("matricula", ""));
                    String marca = limpiarDatoVehiculoIA(datos.optString("marca", ""));
                    String modelo = limpiarDatoVehiculoIA(datos.optString("modelo", ""));
                    String color = limpiarDatoVehiculoIA(datos.optString("color", ""));
                    String tipoVehiculo = normalizarTipoVehiculoIA(datos.optString("tipoVehiculo", ""));
                    String observacion = safe(datos.optString("observacion", ""));

                    mainHandler.post(() -> {
                        if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;

                        if (!vehiculoValido) {
                            if (etiquetasFoto[0] != null) {
                                etiquetasFoto[0].setText(etiquetaBase + " · IA SIN VEHÍCULO");
                            }
                            mostrarMensaje(observacion.isEmpty()
                                    ? "La IA no pudo confirmar un vehículo en la foto frontal."
                                    : observacion);
                            return;
                        }

                        int completados = 0;
                        completados += completarCampoVehiculoSiVacio(txtChapa, chapa);
                        completados += completarCampoVehiculoSiVacio(txtMarca, marca);
                        completados += completarCampoVehiculoSiVacio(txtModelo, modelo);
                        completados += completarCampoVehiculoSiVacio(txtColor, color);
                        // normalizarTipoVehiculoIA always returns a non-empty value (at least
                        // "OTRO"), so this branch always runs and adds one to the count.
                        if (!tipoVehiculo.isEmpty()) {
                            seleccionarSpinnerPorTexto(spTipoVehiculo, tipoVehiculo);
                            completados++;
                        }

                        if (etiquetasFoto[0] != null) {
                            etiquetasFoto[0].setText(etiquetaBase + " · IA COMPLETADA");
                        }

                        StringBuilder resumen = new StringBuilder();
                        if (!chapa.isEmpty()) resumen.append("Matrícula: ").append(chapa);
                        if (!marca.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Marca: ").append(marca);
                        }
                        if (!modelo.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Modelo: ").append(modelo);
                        }
                        if (!color.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Color: ").append(color);
                        }
                        if (!tipoVehiculo.isEmpty()) {
                            if (resumen.length() > 0) resumen.append(" · ");
                            resumen.append("Tipo: ").append(tipoVehiculo);
                        }

                        if (resumen.length() == 0) {
                            mostrarMensaje("La IA reconoció un vehículo, pero no pudo leer datos suficientes. Revise la iluminación y la matrícula.");
                        } else {
                            mostrarMensaje("IA completó " + completados + " campo(s). Verifique: " + resumen);
                        }
                    });
                }
            } catch (Exception ex) {
                // Some exceptions carry no message, so the class name is shown instead.
                String mensaje = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                mainHandler.post(() -> {
                    if (versionAnalisis != versionFotoFrontalIa || isFinishing()) return;
                    if (etiquetasFoto[0] != null) {
                        etiquetasFoto[0].setText(etiquetaBase + " · IA ERROR");
                    }
                    mostrarMensaje("No se pudo identificar el vehículo: " + mensaje);
                });
            }
        });
    }

    private JSONObject construirSolicitudIdentificacionVehiculoIA(byte[] fotoFrontal) throws Exception {
        String prompt = "Analizá únicamente esta fotografía FRONTAL de un vehículo para completar una recepción de lavadero. "
                + "No describas daños y no generes un informe. Extraé solamente: matrícula visible, marca, modelo, color predominante "
                + "y tipo de vehículo. No inventes datos. Si un dato no puede confirmarse, devolvelo como cadena vacía. "
                + "tipoVehiculo debe ser exactamente uno de estos valores: AUTOMÓVIL, SUV, CAMIONETA, MOTO, CAMIÓN, UTILITARIO, OTRO. "
                + "vehiculoValido será true únicamente si la imagen muestra un vehículo real. "
                + "Devolvé SOLO JSON válido, sin markdown ni texto adicional, con esta estructura: "
                + "{\"vehiculoValido\":true,\"matricula\":\"\",\"marca\":\"\",\"modelo\":\"\",\"color\":\"\",\"tipoVehiculo\":\"OTRO\",\"observacion\":\"\"}";

        JSONArray content = new JSONArray();

        JSONObject textoInput = new JSONObject();
        textoInput.put("type", "input_text");
        textoInput.put("text", prompt);
        content.put(textoInput);

        JSONObject imagen = new JSONObject();
        imagen.put("type", "input_image");
        imagen.put("detail", "high");

        // NO_WRAP keeps the base64 on one line. Line breaks would break the data URL inside the
        // JSON.
        String base64 = Base64.encodeToString(fotoFrontal, Base64.NO_WRAP);
        imagen.put("image_url", "data:image/jpeg;base64," + base64);
        content.put(imagen);

        JSONObject mensajeUsuario = new JSONObject();
        mensajeUsuario.put("role", "user");
        mensajeUsuario.put("content", content);

        JSONArray input = new JSONArray();
        input.put(mensajeUsuario);

        JSONObject request = new JSONObject();
        request.put("model", "gpt-4o-mini");
        request.put("input", input);
        return request;
    }

    /**
     * A value from the service never overwrites what the user already typed. The method returns 1
     * only when it fills an empty field, and that return feeds the "completed" count.
     */
    private int completarCampoVehiculoSiVacio(EditText campo, String valorIa) {
        if (campo == null || valorIa.isEmpty()) return 0;

        String actual = safe(campo.getText());
        if (!actual.isEmpty()) return 0;

        campo.setText(valorIa);
        // Puts the cursor at the end of the new text. The error is cleared because the field now
        // holds a value.
        campo.setSelection(campo.length());
        campo.setError(null);
        return 1;
    }

    private String limpiarDatoVehiculoIA(String valor) {
        String limpio = safe(valor)
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replaceAll("\\s{2,}", " ")
                .trim();

        // Placeholder answers become empty so they never fill a field.
        if ("NULL".equalsIgnoreCase(limpio)
                || "DESCONOCIDO".equalsIgnoreCase(limpio)
                || "NO VISIBLE".equalsIgnoreCase(limpio)
                || "N/A".equalsIgnoreCase(limpio)) {
            return "";
        }

        // Locale.ROOT keeps uppercasing independent of the device language.
        return limpio.toUpperCase(Locale.ROOT);
    }

    private String normalizarTipoVehiculoIA(String valor) {
        // Accents are stripped only for matching, so "AUTOMÓVIL" and "AUTOMOVIL" both hit. The
        // returned labels keep their accents for the spinner lookup.
        String tipo = limpiarDatoVehiculoIA(valor)
                .replace('Á', 'A')
                .replace('É', 'E')
                .replace('Í', 'I')
                .replace('Ó', 'O')
                .replace('Ú', 'U')
                .replace('Ü', 'U');

        // The order of these checks matters. "CAMIONETA" contains "CAMION", so pickups must be
        // tested before trucks. UTILITARIO and FURGON are also tested before CAMION.
        if (tipo.contains("SUV") || tipo.contains("CROSSOVER")) return "SUV";
        if (tipo.contains("MOTO")) return "MOTO";
        if (tipo.contains("PICKUP") || tipo.contains("PICK-UP") || tipo.contains("CAMIONETA")) return "CAMIONETA";
        if (tipo.contains("UTILITARIO") || tipo.contains("FURGON") || tipo.contains("VAN")) return "UTILITARIO";
        if (tipo.contains("CAMION") || tipo.contains("TRUCK")) return "CAMIÓN";
        if (tipo.contains("AUTOMOVIL") || tipo.contains("SEDAN") || tipo.contains("HATCH") || tipo.contains("COUPE")) return "AUTOMÓVIL";
        if (tipo.isEmpty()) return "OTRO";
        return "OTRO";
    }

    private Bitmap cargarBitmapOrientado(File archivo) throws Exception {
        BitmapFactory.Options limites = new BitmapFactory.Options();
        limites.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(archivo.getAbsolutePath(), limites);

        int muestra = 1;
        // The sample size stays a power of two. A 4000x3000 file gives 4 (1000x750), keeping both
        // sides at or under 1600 before the full decode.
        while (limites.outWidth / muestra > 1600 || limites.outHeight / muestra > 1600) {
            muestra *= 2;
        }

        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inSampleSize = muestra;
        // RGB_565 uses half the memory of ARGB_8888. Photos need no alpha channel.
        opciones.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(archivo.getAbsolutePath(), opciones);
        if (bitmap == null) return null;

        ExifInterface exif = new ExifInterface(archivo.getAbsolutePath());
        // Only the three pure rotations are applied. Any other orientation value returns the
        // bitmap as decoded.
        int orientacion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int rotacion = 0;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_90) rotacion = 90;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_180) rotacion = 180;
        if (orientacion == ExifInterface.ORIENTATION_ROTATE_270) rotacion = 270;
        if (rotacion == 0) return bitmap;

        Matrix matriz = new Matrix();
        matriz.postRotate(rotacion);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matriz, true);
    }

    private byte[] comprimirFoto(Bitmap bitmapOriginal, int maxBytes) {
        Bitmap bitmap = limitarDimension(bitmapOriginal, 1280);
        byte[] jpg = comprimirJpeg(bitmap, 90);
        int quality = 85;
        // Quality goes from 85 down to 25 in steps of 5 while the image exceeds maxBytes.
        while (jpg.length > maxBytes && quality >= 25) {
            jpg = comprimirJpeg(bitmap, quality);
            quality -= 5;
        }
        // After that, each round shrinks the sides by 18% with a 320 px floor, then retries at 70
        // and 65 down to 20. For example, 1280x960 becomes 1049x787 on the first round.
        while (jpg.length > maxBytes && bitmap.getWidth() > 320 && bitmap.getHeight() > 320) {
            int nuevoAncho = Math.max(320, (int) (bitmap.getWidth() * 0.82));
            int nuevoAlto = Math.max(320, (int) (bitmap.getHeight() * 0.82));
            bitmap = Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
            jpg = comprimirJpeg(bitmap, 70);
            quality = 65;
            while (jpg.length > maxBytes && quality >= 20) {
                jpg = comprimirJpeg(bitmap, quality);
                quality -= 5;
            }
        }
        return jpg;
    }

    private Bitmap limitarDimension(Bitmap bitmap, int maxDimension) {
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int mayor = Math.max(ancho, alto);
        // Returns the same instance, not a copy, when the image is already within the limit.
        if (mayor <= maxDimension) return bitmap;

        // For example, a 4000x3000 bitmap with max 1600 gives a scale of 0.4, so 1600x1200.
        // Math.max(1, …) prevents a zero-sized side for extreme aspect ratios.
        float escala = (float) maxDimension / (float) mayor;
        int nuevoAncho = Math.max(1, Math.round(ancho * escala));
        int nuevoAlto = Math.max(1, Math.round(alto * escala));
        return Bitmap.createScaledBitmap(bitmap, nuevoAncho, nuevoAlto, true);
    }

    private byte[] comprimirJpeg(Bitmap bitmap, int calidad) {
        java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, salida);
        return salida.toByteArray();
    }

    private void eliminarFoto(int posicion) {
        // Only the front photo, slot 0, feeds the vehicle recognition.
        if (posicion == 0) {
            // Invalidates any pending AI analysis of the removed front photo
            versionFotoFrontalIa++;
        }
        fotos[posicion] = null;
        if (imagenesFoto[posicion] != null) {
            imagenesFoto[posicion].setImageResource(android.R.drawable.ic_menu_camera);
            imagenesFoto[posicion].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        if (etiquetasFoto[posicion] != null) etiquetasFoto[posicion].setText("TOCAR PARA TOMAR");
    }

    private void limpiarFotoTemporal() {
        if (archivoFotoTemporal != null && archivoFotoTemporal.exists()) {
            archivoFotoTemporal.delete();
        }
        archivoFotoTemporal = null;
        uriFotoTemporal = null;
        // -1 means no capture is pending for any slot.
        fotoActual = -1;
    }
}
