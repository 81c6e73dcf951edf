package com.ixteria.samm7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.button.MaterialButton;
import java.util.ArrayList;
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
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final byte[][] fotos = new byte[4][];

    private EditText txtChapa;
    private EditText txtObservaciones;
    private MaterialButton btnAnalizarIaLavadero;

    private boolean analizandoFotosConIA = false;

    private long identificadorRecepcionEdicion = 0L;
    private String numeroRecepcionEdicion = "";

    /**
     * Holds the AI settings loaded for one analysis. The key is trimmed and nulls become empty
     * strings so callers never check for null.
     */
    private static class ConfiguracionIA {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIA(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            // Trimming removes stray spaces or line breaks that would otherwise end up inside the
            // Authorization header.
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje == null ? "" : mensaje;
        }
    }

    /* ===================== VISUALIZACIÓN EN PANTALLA COMPLETA ===================== */

    private void mostrarInformeIaPantallaCompleta() {
        // Only the report part of Observaciones is shown; with no report there is nothing to
        // display, so the dialog is not opened.
        String informe = extraerInformeIaDesdeObservaciones();
        if (informe.isEmpty()) {
            mostrarMensaje("Todavía no existe un informe de IA para visualizar.");
            return;
        }

        try {
            // The keyboard is hidden and Observaciones loses focus first, so the keyboard does not
            // cover the full-screen report.
            View focusActual = getCurrentFocus();
            if (focusActual != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusActual.getWindowToken(), 0);
                }
            }
            if (txtObservaciones != null) {
                txtObservaciones.clearFocus();
            }

            final Dialog dialog = new Dialog(this,
                    android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.parseColor("#0F172A"));
            root.setPadding(dpVista(16), dpVista(16), dpVista(16), dpVista(14));

            TextView header = new TextView(this);
            header.setText("INFORME IA DEL VEHÍCULO");
            header.setTextColor(Color.WHITE);
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            header.setTypeface(null, Typeface.BOLD);
            root.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView subtitulo = new TextView(this);
            String chapa = safe(txtChapa == null ? null : txtChapa.getText());
            // A recepción with no identifier yet has not been saved, so its number would be empty;
            // a fixed label is shown instead.
            String recepcion = identificadorRecepcionEdicion > 0
                    ? safe(numeroRecepcionEdicion)
                    : "RECEPCIÓN SIN GUARDAR";
            subtitulo.setText((chapa.isEmpty() ? "VEHÍCULO SIN CHAPA" : chapa) + "  •  " + recepcion);
            subtitulo.setTextColor(Color.parseColor("#CBD5E1"));
            subtitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitulo.setPadding(0, dpVista(4), 0, dpVista(12));
            root.addView(subtitulo, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ScrollView scrollView = new ScrollView(this);
            scrollView.setFillViewport(true);
            scrollView.setBackgroundColor(Color.parseColor("#F8FAFC"));

            TextView texto = new TextView(this);
            texto.setText(informe);
            texto.setTextColor(Color.parseColor("#0F172A"));
            texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texto.setLineSpacing(dpVista(4), 1.08f);
            texto.setPadding(dpVista(18), dpVista(18), dpVista(18), dpVista(24));
            texto.setTextIsSelectable(true);
            texto.setGravity(Gravity.TOP | Gravity.START);
            scrollView.addView(texto, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            // Height 0 with weight 1 lets the scroll area take all space left between the header
            // and the buttons, keeping the buttons visible with long reports.
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f);
            root.addView(scrollView, scrollParams);

            LinearLayout botones = new LinearLayout(this);
            botones.setOrientation(LinearLayout.HORIZONTAL);
            botones.setGravity(Gravity.CENTER_VERTICAL);
            botones.setPadding(0, dpVista(12), 0, 0);

            MaterialButton btnCopiar = new MaterialButton(this);
            btnCopiar.setText("COPIAR INFORME");
            btnCopiar.setTextColor(Color.WHITE);
            btnCopiar.setTypeface(null, Typeface.BOLD);
            btnCopiar.setCornerRadius(dpVista(13));
            btnCopiar.setIconResource(android.R.drawable.ic_menu_set_as);
            btnCopiar.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnCopiar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#2563EB")));
            btnCopiar.setOnClickListener(v -> {
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(
                            "Informe IA del vehículo", informe));
                    Toast.makeText(this, "Informe copiado", Toast.LENGTH_SHORT).show();
                }
            });

            MaterialButton btnCerrar = new MaterialButton(this);
            btnCerrar.setText("CERRAR");
            btnCerrar.setTextColor(Color.WHITE);
            btnCerrar.setTypeface(null, Typeface.BOLD);
            btnCerrar.setCornerRadius(dpVista(13));
            btnCerrar.setIconResource(android.R.drawable.ic_menu_close_clear_cancel);
            btnCerrar.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnCerrar.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DC2626")));
            btnCerrar.setOnClickListener(v -> dialog.dismiss());

            // The weights 1.35 and 1 give the copy button about 57% of the row width and the close
            // button about 43%.
            LinearLayout.LayoutParams copiarParams = new LinearLayout.LayoutParams(
                    0,
                    dpVista(54),
                    1.35f);
            copiarParams.setMarginEnd(dpVista(8));
            botones.addView(btnCopiar, copiarParams);

            LinearLayout.LayoutParams cerrarParams = new LinearLayout.LayoutParams(
                    0,
                    dpVista(54),
                    1f);
            botones.addView(btnCerrar, cerrarParams);
            root.addView(botones, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            // Soft input mode and full size are applied once the window exists, so the keyboard
            // stays hidden and the dialog covers the whole screen.
            dialog.setOnShowListener(dlg -> {
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    dialog.getWindow().setLayout(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                }
            });
            dialog.show();
        } catch (Exception e) {
            mostrarMensaje("No se pudo abrir el informe: "
                    + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
    }

    /**
     * Converts dp to pixels using screen density; for example, 16 dp at density 2.75 gives 44 px.
     */
    private int dpVista(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /* ===================== ANÁLISIS AUTOMÁTICO DE 4 FOTOS CON IA ===================== */

    private void analizarCuatroFotosConIA() {
        // Guard against a second tap while a request is running; the flag is cleared by
        // finalizarAnalisisIA on the main thread, which both the success and failure paths post.
        if (analizandoFotosConIA) {
            return;
        }

        ArrayList<String> faltantes = new ArrayList<>();
        String[] nombres = {
                "FOTO FRONTAL",
                "FOTO TRASERA",
                "FOTO LATERAL 1 (IZQUIERDA)",
                "FOTO LATERAL 2 (DERECHA)"
        };
        // All four slots must hold a non-empty photo; every missing view is listed at once instead
        // of stopping at the first.
        for (int i = 0; i < 4; i++) {
            if (fotos[i] == null || fotos[i].length == 0) {
                faltantes.add(nombres[i]);
            }
        }

        if (!faltantes.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("FALTAN FOTOGRAFÍAS")
                    .setMessage("Para generar un comprobante fotográfico completo debe cargar las cuatro vistas.\n\nFaltan:\n• "
                            + TextUtils.join("\n• ", faltantes))
                    .setPositiveButton("ENTENDIDO", null)
                    .show();
            return;
        }

        // The photos are copied before the background task starts, so retaking a photo while the
        // request is in flight cannot change what is sent.
        final byte[][] fotosAnalisis = clonarFotos(fotos);
        analizandoFotosConIA = true;

        if (btnAnalizarIaLavadero != null) {
            btnAnalizarIaLavadero.setEnabled(false);
            btnAnalizarIaLavadero.setText("ANALIZANDO 4 FOTOGRAFÍAS...");
        }
        mostrarProgreso(true);

        executor.execute(() -> {
            try {
                ConfiguracionIA config = obtenerConfiguracionIADesdeSQL();
                // When the configuration is inactive, its message becomes the error shown to the
                // user; no request is sent.
                if (!config.activa) {
                    throw new IllegalStateException(config.mensaje);
                }

                JSONObject payload = construirSolicitudAnalisisIA(fotosAnalisis);
                // Four high-detail images make large requests and slow replies, hence read and
                // write timeouts well above the 45-second connect timeout.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(150, TimeUnit.SECONDS)
                        .writeTimeout(150, TimeUnit.SECONDS)
                        .build();

                Request request = new Request.Builder()
                        .url("https://api.openai.com/v1/responses")
                        .addHeader("Authorization", "Bearer " + config.apiKey)
                        .addHeader("Content-Type", "application/json")
                        .post(RequestBody.create(payload.toString(), MediaType.parse("application/json")))
                        .build();

                String raw;
                // The body is read before the status check so a failed call can include the
                // server's error text in the message; try-with-resources closes the response on
                // both paths.
                try (Response response = client.newCall(request).execute()) {
                    raw = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        throw new IllegalStateException("Servicio IA respondió "
                                + response.code() + ". " + resumirErrorServidor(raw));
                    }
                }

                String texto = extraerTextoResponsesAPI(new JSONObject(raw));
                // An empty or whitespace-only reply is treated as a failure and goes through the
                // same catch path as a network error.
                if (texto == null || texto.trim().isEmpty()) {
                    throw new IllegalStateException("La IA no devolvió un análisis legible.");
                }

                JSONObject resultado = extraerObjetoJson(texto);
                String informe = construirInformeLavadero(resultado);
                // A missing or non-boolean documentoValido counts as false, so an incomplete reply
                // is reported as invalid photos rather than as a completed analysis.
                boolean documentoValido = resultado.optBoolean("documentoValido", false);

                // UI updates must run on the main thread, so the result is handed back through
                // mainHandler; finalizarAnalisisIA runs first so the button and progress are
                // restored even if building the dialog throws.
                mainHandler.post(() -> {
                    finalizarAnalisisIA();
                    colocarInformeEnObservaciones(informe);
                    new AlertDialog.Builder(this)
                            .setTitle(documentoValido ? "ANÁLISIS IA COMPLETADO" : "FOTOGRAFÍAS NO VÁLIDAS")
                            .setMessage(documentoValido
                                    ? "Se analizaron las cuatro vistas. El informe quedó agregado en Observaciones."
                                    : "Una o más fotografías no son válidas para un documento o comprobante. Revise el informe agregado en Observaciones y vuelva a tomar las imágenes incorrectas.")
                            .setPositiveButton("VER INFORME COMPLETO", (d, w) -> mostrarInformeIaPantallaCompleta())
                            .show();
                });
            } catch (Exception e) {
                // Some exceptions carry no message, so the exception's own description is used
                // instead to avoid showing "null".
                String mensaje = e.getMessage() == null ? e.toString() : e.getMessage();
                mainHandler.post(() -> {
                    finalizarAnalisisIA();
                    mostrarMensaje("No se pudo realizar el análisis con IA: " + mensaje);
                });
            }
        });
    }

    /**
     * Builds a single user message: the instruction text, then for each photo a text label
     * followed by the image, so the model can tie each image to its view. The label order must
     * match the fotos array order checked in analizarCuatroFotosConIA.
     */
    private JSONObject construirSolicitudAnalisisIA(byte[][] fotosAnalisis) throws Exception {
        String prompt = ""
                + "Actuá como inspector técnico de recepción de vehículos para un lavadero. "
                + "Tu objetivo es documentar el estado PREEXISTENTE del vehículo antes del lavado, reducir reclamos falsos y dejar constancia objetiva de lo visible.\n\n"
                + "Recibirás exactamente cuatro imágenes, cada una precedida por su nombre. Analizá cada fotografía por separado y luego comparalas entre sí.\n\n"
                + "REGLA OBLIGATORIA DE VALIDEZ:\n"
                + "- Una foto es válida solamente si muestra claramente un vehículo real o una parte exterior suficiente del vehículo correspondiente a la vista indicada.\n"
                + "- Si muestra una persona, documento, pared, piso, objeto, pantalla, imagen irrelevante, una foto demasiado oscura/borrosa, o no permite reconocer un vehículo, marcá valida=false.\n"
                + "- En toda foto inválida, el campo analisis DEBE comenzar exactamente con: FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE: \n"
                + "- documentoValido solamente puede ser true cuando LAS CUATRO fotos son válidas, parecen corresponder al mismo vehículo y permiten documentarlo razonablemente.\n\n"
                + "PARA CADA VISTA describí solamente lo visible:\n"
                + "- golpes, abolladuras, rayones, raspaduras, grietas, pintura saltada o diferencias de tono;\n"
                + "- paragolpes, guardabarros, puertas, capó, baúl, techo, parrilla y molduras;\n"
                + "- faros, espejos, cristales, parabrisas, luneta, llantas, neumáticos y piezas faltantes o flojas;\n"
                + "- suciedad, barro, polvo, manchas, excremento de aves, grasa, sarro o contaminación visible;\n"
                + "- accesorios externos, antenas, calcomanías u objetos que puedan desprenderse durante el lavado;\n"
                + "- matrícula visible solamente cuando se lea con claridad;\n"
                + "- calidad de la evidencia: iluminación, enfoque, distancia, obstrucciones y zonas no cubiertas.\n\n"
                + "No diagnostiques daños mecánicos ni ocultos. No inventes. No afirmes que un daño ocurrió en el lavadero. Usá expresiones como 'se observa', 'aparenta' o 'no puede confirmarse'.\n\n"
                + "Devolvé SOLO JSON válido, sin markdown ni texto fuera del JSON, con esta estructura exacta:\n"
                + "{\n"
                + "  \"documentoValido\": true,\n"
                + "  \"mismoVehiculo\": true,\n"
                + "  \"advertenciaGeneral\": \"\",\n"
                + "  \"fotoFrontal\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"fotoTrasera\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"fotoLateral1\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"fotoLateral2\": {\"valida\": true, \"analisis\": \"\"},\n"
                + "  \"resumenEstado\": \"\",\n"
                + "  \"daniosPreexistentes\": [],\n"
                + "  \"riesgosLavadero\": [],\n"
                + "  \"recomendacionesOperativas\": [],\n"
                + "  \"zonasNoDocumentadas\": [],\n"
                + "  \"limitaciones\": \"\"\n"
                + "}";

        JSONArray content = new JSONArray();
        JSONObject textPart = new JSONObject();
        textPart.put("type", "input_text");
        textPart.put("text", prompt);
        content.put(textPart);

        String[] etiquetas = {
                "FOTO FRONTAL",
                "FOTO TRASERA",
                "FOTO LATERAL 1 (IZQUIERDA)",
                "FOTO LATERAL 2 (DERECHA)"
        };

        // The loop follows the length of fotosAnalisis, but etiquetas has exactly four entries, so
        // more than four photos would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fotosAnalisis.length; i++) {
            JSONObject etiqueta = new JSONObject();
            etiqueta.put("type", "input_text");
            etiqueta.put("text", etiquetas[i] + ":");
            content.put(etiqueta);

            JSONObject image = new JSONObject();
            image.put("type", "input_image");
            image.put("detail", "high");
            // Images are sent inline as JPEG data URLs; NO_WRAP keeps the Base64 text on one line
            // so the URL has no line breaks.
            image.put("image_url", "data:image/jpeg;base64,"
                    + Base64.encodeToString(fotosAnalisis[i], Base64.NO_WRAP));
            content.put(image);
        }

        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", content);

        JSONArray input = new JSONArray();
        input.put(message);

        JSONObject payload = new JSONObject();
        payload.put("model", "gpt-4o-mini");
        payload.put("input", input);
        return payload;
    }
}
