/*
 * Turns a JPEG of a Paraguayan purchase invoice into a Factura with Detalle rows by sending the
 * image to a remote language model. leer runs the whole flow. It rejects empty input, loads the
 * user's key through obtenerConfiguracion, builds the request with construirSolicitud and posts
 * it. It then passes the reply through extraerTexto, extraerJson and parsear. Nothing is kept
 * between calls: every call builds its own HTTP client and reads the configuration again.
 */
package com.ixteria.samm7;

import android.util.Base64;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lee imágenes de facturas paraguayas y las convierte en datos de compra.
 *
 * La API key se consulta desde la tabla asistenteia, mediante el usuario autenticado.
 */
public final class FacturaCompraIa {

    private static final String MODELO = "gpt-4o-mini";
    private static final String RESPONSES_URL = "https://api.openai.com/v1/responses";

    /**
     * Fixes the JSON shape that parsear reads. A key renamed here must also be renamed in parsear,
     * which silently falls back to defaults for missing keys.
     */
    private static final String PROMPT =
            "Leé esta factura de compra paraguaya. No inventes datos y devolvé SOLO JSON válido. " +
            "El CDC debe tener exactamente 44 dígitos; si no se ve con certeza devolvé cadena vacía, jamás ceros inventados. " +
            "En cada renglón distinguí codigoInternoProveedor y codigoBarras si aparecen ambos. " +
            "Para IVA determiná la columna horizontal donde cae el importe: exenta=0, columna 5%=5, columna 10%=10. " +
            "Si varios importes están alineados en la columna 10%, todos esos renglones son 10%. " +
            "precioUnitario y total deben incluir los valores impresos, sin separadores de miles ambiguos. " +
            "Estructura exacta: {\"tipoDocumento\":\"FACTURA\",\"proveedor\":\"\",\"ruc\":\"\",\"fecha\":\"yyyy-MM-dd\"," +
            "\"numero\":\"001-001-0000001\",\"timbrado\":\"\",\"moneda\":\"PYG\",\"total\":0,\"cdc\":\"\"," +
            "\"detalles\":[{\"codigo\":\"\",\"codigoInternoProveedor\":\"\",\"codigoBarras\":\"\",\"descripcion\":\"\"," +
            "\"unidad\":\"UNI\",\"cantidad\":1,\"precioUnitario\":0,\"total\":0,\"impuesto\":10}]}";

    /**
     * Result model filled both by parsear and by FacturaCompraXml. Text fields start empty rather
     * than null, and total starts at zero, so an absent key never leaves a null.
     */
    public static final class Factura {
        public String tipoDocumento = "FACTURA";
        public String proveedor = "";
        public String ruc = "";
        public String fecha = "";
        public String numero = "";
        public String timbrado = "";
        public String moneda = "";
        public String cdc = "";
        public BigDecimal total = BigDecimal.ZERO;
        public final List<Detalle> detalles = new ArrayList<>();
    }

    /**
     * One invoice line. The defaults of one unit, tax 10 and unit UNI stand whenever the source
     * gives nothing usable.
     */
    public static final class Detalle {
        public String codigo = "";
        public String codigoInterno = "";
        public String codigoBarras = "";
        public String descripcion = "";
        public String unidad = "UNI";
        public BigDecimal cantidad = BigDecimal.ONE;
        public BigDecimal precioUnitario = BigDecimal.ZERO;
        public BigDecimal total = BigDecimal.ZERO;
        public int impuesto = 10;
    }

    private FacturaCompraIa() {
    }

    /**
     * Blocking network call, so on Android it must run off the main thread. It throws
     * IllegalArgumentException for an empty image. It throws IllegalStateException for an inactive
     * configuration, an error status or an empty reply.
     */
    public static Factura leer(byte[] jpeg) throws Exception {
        if (jpeg == null || jpeg.length == 0) {
            throw new IllegalArgumentException("La imagen de la factura está vacía.");
        }
        // The lookup never throws. Every problem arrives as activa false, and its mensaje, which
        // may be empty, becomes this exception's message.
        Configuracion configuracion = obtenerConfiguracion();
        if (!configuracion.activa) {
            throw new IllegalStateException(configuracion.mensaje);
        }

        JSONObject request = construirSolicitud(jpeg);
        // Read and write limits of 150 seconds cover the base64 upload and the model's reply. A
        // slower answer makes execute throw an IOException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(150, TimeUnit.SECONDS)
                .writeTimeout(150, TimeUnit.SECONDS)
                .build();
        Request http = new Request.Builder()
                .url(RESPONSES_URL)
                .addHeader("Authorization", "Bearer " + configuracion.apiKey)
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(request.toString(), MediaType.parse("application/json")))
                .build();

        String cuerpo;
        // The body is read inside the try, before the response is closed. It is read before the
        // status check so an error can quote up to 280 characters of it through resumir.
        try (Response response = client.newCall(http).execute()) {
            cuerpo = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("El servicio de IA respondió " + response.code() + ". " + resumir(cuerpo));
            }
        }
        String texto = extraerTexto(new JSONObject(cuerpo));
        if (texto.isEmpty()) {
            throw new IllegalStateException("La IA no devolvió datos de la factura.");
        }
        return parsear(extraerJson(texto));
    }

    /**
     * Builds one user message with two parts: the prompt, then the image as a data URL. NO_WRAP
     * keeps the base64 on a single line.
     */
    private static JSONObject construirSolicitud(byte[] jpeg) throws Exception {
        JSONArray content = new JSONArray();
        content.put(new JSONObject().put("type", "input_text").put("text", PROMPT));
        content.put(new JSONObject()
                .put("type", "input_image")
                .put("detail", "high")
                .put("image_url", "data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP)));

        JSONArray input = new JSONArray().put(new JSONObject().put("role", "user").put("content", content));
        return new JSONObject().put("model", MODELO).put("input", input);
    }

    /**
     * Copies each key with trimming and defaults, then repairs each row. A zero or negative
     * cantidad becomes 1 before any division. A missing price is derived from the total, and a
     * missing total from price times quantity. Example: cantidad 3, precio 0 and total 30000 give
     * precio 10000.0000. Rows without a description are dropped, and array entries that are not
     * objects are skipped.
     */
    private static Factura parsear(JSONObject json) {
        Factura factura = new Factura();
        factura.tipoDocumento = limpio(json.optString("tipoDocumento", "FACTURA"));
        factura.proveedor = limpio(json.optString("proveedor", ""));
        factura.ruc = limpio(json.optString("ruc", ""));
        factura.fecha = limpio(json.optString("fecha", ""));
        factura.numero = limpio(json.optString("numero", ""));
        factura.timbrado = limpio(json.optString("timbrado", ""));
        factura.moneda = limpio(json.optString("moneda", ""));
        factura.total = decimal(json.opt("total"));
        // Only a 44-digit CDC survives; any other value becomes empty.
        factura.cdc = validarCdc(json.optString("cdc", ""));

        JSONArray items = json.optJSONArray("detalles");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject row = items.optJSONObject(i);
                if (row == null) continue;
                Detalle detalle = new Detalle();
                detalle.codigo = limpio(row.optString("codigo", ""));
                detalle.codigoInterno = limpio(row.optString("codigoInternoProveedor", ""));
                detalle.codigoBarras = limpio(row.optString("codigoBarras", ""));
                detalle.descripcion = limpio(row.optString("descripcion", ""));
                detalle.unidad = limpio(row.optString("unidad", "UNI"));
                detalle.cantidad = decimal(row.opt("cantidad"));
                detalle.precioUnitario = decimal(row.opt("precioUnitario"));
                detalle.total = decimal(row.opt("total"));
                // optInt falls back to 10 for a missing key, and normalizarImpuesto turns every
                // value other than 0 or 5 into 10.
                detalle.impuesto = normalizarImpuesto(row.optInt("impuesto", 10));
                if (detalle.cantidad.signum() <= 0) detalle.cantidad = BigDecimal.ONE;
                if (detalle.precioUnitario.signum() <= 0 && detalle.total.signum() > 0) {
                    detalle.precioUnitario = detalle.total.divide(detalle.cantidad, 4, RoundingMode.HALF_UP);
                }
                if (detalle.total.signum() <= 0) detalle.total = detalle.precioUnitario.multiply(detalle.cantidad);
                if (!detalle.descripcion.isEmpty()) factura.detalles.add(detalle);
            }
        }
        return factura;
    }

    /**
     * activa is true only together with a non-empty apiKey; otherwise mensaje says why.
     */
    private static final class Configuracion {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        Configuracion(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            this.apiKey = apiKey;
            this.mensaje = mensaje;
        }
    }

    /**
     * Reads estado and apikey for the user in ConectionHelper.lusuario. Every failure returns an
     * inactive result instead of throwing: a blank user, a null connection or a missing row. So
     * does an estado other than ACTIVO in any letter case, an empty key, or an exception, whose
     * trimmed message is kept.
     */
    private static Configuracion obtenerConfiguracion() {
        String usuario = limpio(ConectionHelper.lusuario);
        if (usuario.isEmpty()) return new Configuracion(false, "", "No se identificó al usuario.");

        // COALESCE turns NULL columns into empty strings, so the checks below only handle blanks.
        String sql = "SELECT TOP 1 COALESCE(estado,''),COALESCE(apikey,'') FROM asistenteia WHERE usuario=?";
        try (Connection conn = new ConectionHelper().connectionclass()) {
            if (conn == null) return new Configuracion(false, "", "No se pudo consultar la configuración de IA.");
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                ps.setString(1, usuario);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) return new Configuracion(false, "", "El usuario no tiene configuración en asistenteia.");
                    String estado = limpio(rs.getString(1));
                    String apiKey = limpio(rs.getString(2));
                    if (!"ACTIVO".equalsIgnoreCase(estado)) return new Configuracion(false, "", "La IA está desactivada para este usuario.");
                    if (apiKey.isEmpty()) return new Configuracion(false, "", "No existe una API Key configurada.");
                    return new Configuracion(true, apiKey, "");
                }
            }
        } catch (Exception e) {
            return new Configuracion(false, "", limpio(e.getMessage()));
        }
    }

    /**
     * Joins the text of every output_text block across all output items and trims it. Missing or
     * non-object items and blocks are skipped. Returns empty when there is no output array.
     */
    public static String extraerTexto(JSONObject response) {
        JSONArray output = response.optJSONArray("output");
        if (output == null) return "";
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < output.length(); i++) {
            JSONObject item = output.optJSONObject(i);
            JSONArray content = item == null ? null : item.optJSONArray("content");
            if (content == null) continue;
            for (int idx = 0; idx < content.length(); idx++) {
                JSONObject block = content.optJSONObject(idx);
                if (block != null && "output_text".equals(block.optString("type"))) {
                    result.append(block.optString("text"));
                }
            }
        }
        return result.toString().trim();
    }

    /**
     * Takes the span from the first opening brace to the last closing one, so prose or fences
     * around the object are ignored. Throws when there is no such span.
     */
    private static JSONObject extraerJson(String texto) throws Exception {
        int inicio = texto.indexOf('{');
        int fin = texto.lastIndexOf('}');
        if (inicio < 0 || fin <= inicio) throw new IllegalStateException("La respuesta de IA no contiene JSON válido.");
        return new JSONObject(texto.substring(inicio, fin + 1));
    }

    /**
     * When a comma and a dot both appear, dots are dropped and the comma becomes the decimal
     * point, so 1.234,56 becomes 1234.56. A lone comma becomes the point, so 12,5 becomes 12.5.
     * Text with only dots goes to BigDecimal unchanged. Null, JSON null or text that cannot be
     * parsed gives zero.
     */
    private static BigDecimal decimal(Object raw) {
        if (raw == null || raw == JSONObject.NULL) return BigDecimal.ZERO;
        String value = String.valueOf(raw).trim().replace(" ", "");
        if (value.contains(",") && value.contains(".")) value = value.replace(".", "").replace(',', '.');
        else if (value.contains(",")) value = value.replace(',', '.');
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Strips every non-digit. The result is kept only when it has exactly 44 digits and is not all
     * zeros; otherwise it returns empty.
     */
    private static String validarCdc(String value) {
        String cdc = value == null ? "" : value.replaceAll("\\D", "");
        return cdc.length() == 44 && !cdc.matches("0+") ? cdc : "";
    }

    private static int normalizarImpuesto(int value) {
        if (value == 5) return 5;
        if (value == 0) return 0;
        return 10;
    }

    private static String limpio(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Caps error bodies at 280 characters plus an ellipsis.
     */
    private static String resumir(String value) {
        String text = limpio(value);
        return text.length() > 280 ? text.substring(0, 280) + "..." : text;
    }
}
