/*
 * Stand-in for the OpenAI Responses API (POST https://api.openai.com/v1/responses), which can't be had
 * here: there is no model. It answers in the shape the app's callers parse (output[].content[] blocks
 * of type output_text holding one JSON object), computed from what each request carries:
 * - The JSON structure that the prompt spells out ("...con esta estructura: {...}") is filled in. Each
 *   image is measured (size, brightness, contrast, colour of its centre); an image is usable when it
 *   decodes, is at least 64 px a side, is neither too dark nor too bright and is not flat. A per-photo
 *   object ("foto...": {...}) describes its own image, other booleans are true only when every image is
 *   usable, "color" is the measured colour, texts report the measurements, a row array such as
 *   "detalles" gets one row per usable image, "confianza" is the share of usable images, a field that the
 *   prompt quotes a value for (matrícula 'ABC123') takes it, upper-case codes of the structure stay
 *   (OTRO, PYG), and what cannot be measured stays empty or as the structure gives it.
 * - A request with a json_schema text format (ComprobanteLicenciaService's licence payment receipt) gets
 *   every boolean false and no amount: the stand-in never confirms a receipt, so a licence is never
 *   extended through it.
 * - A chat request (one with "instructions", the business-intelligence chat) without images and without a
 *   structure in its instructions gets plain text: the entries of its first section (the data block) whose
 *   line shares a word with its last section (the question), or a line saying there is no data for that.
 * A request without "Authorization: Bearer <key>" gets 401, one without model or input 400.
 * Start: OpenAiStandIn.start() serves api.openai.com through stubs.web.HttpsFront and points this JVM
 * at it (HttpsFront.settings()); stop() ends it. From a command: java stubs.openai.OpenAiStandIn prints
 * the -D settings for the app's JVM and serves until stopped.
 */
package stubs.openai;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubs.web.HttpsFront;
import stubs.web.Json;

public final class OpenAiStandIn {
    static final String HOST = "api.openai.com";

    private OpenAiStandIn() {
    }

    public static void start() throws Exception {
        HttpsFront.route(HOST, OpenAiStandIn::atender);
        HttpsFront.applyToThisJvm();
    }

    public static void stop() {
        HttpsFront.unroute(HOST);
    }

    public static void main(String[] args) throws Exception {
        start();
        HttpsFront.settings().forEach((k, v) -> System.out.println("-D" + k + "=" + v));
        Thread.currentThread().join();
    }

    private static void atender(HttpExchange ex) throws IOException {
        try (ex) {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            // Only this endpoint is served. Other paths and methods that the real API serves, such
            // as GET /v1/responses/{id}, get 404 here.
            if (!"POST".equals(ex.getRequestMethod()) || !ex.getRequestURI().getPath().equals("/v1/responses")) {
                error(ex, 404, "Unknown request: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
                return;
            }
            // Any non-blank key is accepted. The real API also answers 401 to a key it does not
            // know.
            if (!auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                error(ex, 401, "You didn't provide an API key.");
                return;
            }
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<?, ?> pedido;
            try {
                pedido = (Map<?, ?>) Json.parse(cuerpo);
            } catch (RuntimeException e) {
                error(ex, 400, "We could not parse the JSON body of your request.");
                return;
            }
            if (!(pedido.get("model") instanceof String) || pedido.get("input") == null) {
                error(ex, 400, "Missing required parameter: '" + (pedido.get("model") instanceof String ? "input" : "model") + "'.");
                return;
            }
            // The answer depends only on the request. Unlike a model, the same request always gets
            // the same text.
            Object salida = responder(pedido);
            String texto = salida instanceof String ? (String) salida : Json.write(salida);

            Map<String, Object> bloque = new LinkedHashMap<>();
            bloque.put("type", "output_text");
            bloque.put("text", texto);
            bloque.put("annotations", new ArrayList<>());
            Map<String, Object> mensaje = new LinkedHashMap<>();
            // Ids come from a hash of the body, so resending the same body gives the same ids. The
            // real API gives every response a fresh id.
            String id = huella(cuerpo);
            mensaje.put("id", "msg_" + id);
            mensaje.put("type", "message");
            mensaje.put("status", "completed");
            mensaje.put("role", "assistant");
            mensaje.put("content", List.of(bloque));
            // There is no usage block, unlike the real API, so token counts cannot be read from
            // this response.
            Map<String, Object> respuesta = new LinkedHashMap<>();
            respuesta.put("id", "resp_" + id);
            respuesta.put("object", "response");
            respuesta.put("created_at", System.currentTimeMillis() / 1000);
            respuesta.put("status", "completed");
            respuesta.put("model", pedido.get("model"));
            respuesta.put("output", List.of(mensaje));
            HttpsFront.responder(ex, 200, "application/json", Json.write(respuesta).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON object the model would have written for this request. */
    static Object responder(Map<?, ?> pedido) {
        List<String> textos = new ArrayList<>();
        List<Imagen> imagenes = new ArrayList<>();
        leerEntrada(pedido.get("input"), textos, imagenes);
        String prompt = String.join("\n", textos);

        Object formato = ruta(pedido, "text", "format");
        if (formato instanceof Map && "json_schema".equals(((Map<?, ?>) formato).get("type"))) {
            return porEsquema(((Map<?, ?>) formato).get("schema"), null, imagenes);
        }
        // the structure is the app's own: its instructions when it gives them apart (its input then carries history)
        Object instrucciones = pedido.get("instructions");
        String guia = instrucciones instanceof String ? (String) instrucciones : prompt;
        int inicio = guia.indexOf('{');
        int fin = guia.lastIndexOf('}');
        Object plantilla = null;
        if (inicio >= 0 && fin > inicio) {
            try {
                plantilla = Json.parse(guia.substring(inicio, fin + 1));
            } catch (RuntimeException ignored) {
            }
        }
        if (!(plantilla instanceof Map)) {
            if (instrucciones instanceof String && imagenes.isEmpty()) return respuestaDeDatos(prompt);
            Map<String, Object> resumen = new LinkedHashMap<>();
            resumen.put("resumen", resumen(imagenes));
            return resumen;
        }
        return new Relleno(prompt, imagenes, (Map<?, ?>) plantilla).objeto((Map<?, ?>) plantilla, null);
    }

    private static void leerEntrada(Object entrada, List<String> textos, List<Imagen> imagenes) {
        if (entrada instanceof String) {
            textos.add((String) entrada);
        } else if (entrada instanceof List) {
            for (Object o : (List<?>) entrada) leerEntrada(o, textos, imagenes);
        } else if (entrada instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) entrada;
            Object tipo = m.get("type");
            if ("input_text".equals(tipo) && m.get("text") instanceof String) textos.add((String) m.get("text"));
            else if ("input_image".equals(tipo)) imagenes.add(new Imagen(imagenes.size() + 1, String.valueOf(m.get("image_url"))));
            else if ("input_file".equals(tipo)) imagenes.add(new Imagen(imagenes.size() + 1, String.valueOf(m.get("file_data"))));
            else leerEntrada(m.get("content"), textos, imagenes);
        }
    }

    private static Object porEsquema(Object esquema, String clave, List<Imagen> imagenes) {
        Map<?, ?> e = esquema instanceof Map ? (Map<?, ?>) esquema : Map.of();
        Object tipo = e.get("type");
        if (tipo instanceof List) return ((List<?>) tipo).contains("null") ? null : "";
        if ("object".equals(tipo)) {
            Map<String, Object> o = new LinkedHashMap<>();
            Object props = e.get("properties");
            if (props instanceof Map) {
                for (Map.Entry<?, ?> p : ((Map<?, ?>) props).entrySet()) {
                    o.put(String.valueOf(p.getKey()), porEsquema(p.getValue(), String.valueOf(p.getKey()), imagenes));
                }
            }
            return o;
        }
        if ("array".equals(tipo)) return new ArrayList<>();
        if ("boolean".equals(tipo)) return Boolean.FALSE;
        if ("number".equals(tipo) || "integer".equals(tipo)) return BigDecimal.ZERO;
        return "observacion".equals(clave) ? "No se confirma el documento. " + resumen(imagenes) : "";
    }

    private static String resumen(List<Imagen> imagenes) {
        if (imagenes.isEmpty()) return "No se recibieron imágenes.";
        StringBuilder s = new StringBuilder();
        for (Imagen i : imagenes) s.append(s.length() == 0 ? "" : " ").append("Imagen ").append(i.numero).append(": ").append(i.descripcion());
        return s.toString();
    }

    /** The data block's entries (a line and the indented lines under it) whose line shares a word with the question. */
    private static String respuestaDeDatos(String prompt) {
        List<List<String>> secciones = new ArrayList<>();
        String[] lineas = prompt.split("\n");
        for (int i = 0; i < lineas.length; i++) {
            // a heading (DATOS ACTUALES..., PREGUNTA) has lines under it: a question typed in capitals is no heading
            if (i < lineas.length - 1 && lineas[i].matches("[A-ZÁÉÍÓÚÑ ]{3,}")) secciones.add(new ArrayList<>());
            else if (!secciones.isEmpty()) secciones.get(secciones.size() - 1).add(lineas[i]);
        }
        StringBuilder s = new StringBuilder();
        if (secciones.size() > 1) {
            List<String> pregunta = palabras(String.join(" ", secciones.get(secciones.size() - 1)));
            boolean elegida = false;
            for (String linea : secciones.get(0)) {
                if (!linea.startsWith(" ")) elegida = palabras(linea).stream().anyMatch(pregunta::contains);
                if (elegida && !linea.isBlank()) s.append(s.length() == 0 ? "" : "\n").append(linea);
            }
        }
        return s.length() == 0 ? "No hay datos sobre eso en el resumen de la empresa." : s.toString();
    }

    private static List<String> palabras(String texto) {
        List<String> p = new ArrayList<>();
        for (String w : Relleno.sinAcentos(texto).toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) if (w.length() > 2) p.add(w);
        return p;
    }

    private static Object ruta(Map<?, ?> m, String... claves) {
        Object o = m;
        for (String c : claves) o = o instanceof Map ? ((Map<?, ?>) o).get(c) : null;
        return o;
    }

    private static void error(HttpExchange ex, int status, String mensaje) throws IOException {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("message", mensaje);
        e.put("type", "invalid_request_error");
        HttpsFront.responder(ex, status, "application/json", Json.write(Map.of("error", e)).getBytes(StandardCharsets.UTF_8));
    }

    private static String huella(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder h = new StringBuilder();
            for (int i = 0; i < 12; i++) h.append(String.format("%02x", d[i]));
            return h.toString();
        } catch (Exception e) {
            return Long.toHexString(s.hashCode());
        }
    }

    /** Fills the prompt's structure from the images. */
    private static final class Relleno {
        private final String prompt;
        private final List<Imagen> imagenes;
        private final List<String> vistas = new ArrayList<>();

        Relleno(String prompt, List<Imagen> imagenes, Map<?, ?> plantilla) {
            this.prompt = sinAcentos(prompt);
            this.imagenes = imagenes;
            for (Map.Entry<?, ?> e : plantilla.entrySet()) {
                if (String.valueOf(e.getKey()).startsWith("foto") && e.getValue() instanceof Map) vistas.add(String.valueOf(e.getKey()));
            }
        }

        Map<String, Object> objeto(Map<?, ?> plantilla, Imagen propia) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : plantilla.entrySet()) {
                String clave = String.valueOf(e.getKey());
                int vista = vistas.indexOf(clave);
                Imagen imagen = propia;
                if (vista >= 0 && e.getValue() instanceof Map) {
                    int indice = Math.max(0, imagenes.size() - vistas.size()) + vista;
                    imagen = indice < imagenes.size() ? imagenes.get(indice) : new Imagen(indice + 1, "");
                }
                o.put(clave, valor(clave, e.getValue(), imagen));
            }
            return o;
        }

        private Object valor(String clave, Object plantilla, Imagen imagen) {
            if (plantilla instanceof Map) return objeto((Map<?, ?>) plantilla, imagen);
            if (plantilla instanceof List) {
                List<Object> filas = new ArrayList<>();
                List<?> l = (List<?>) plantilla;
                if (!l.isEmpty() && l.get(0) instanceof Map) {
                    for (Imagen i : imagenes) if (i.utilizable()) filas.add(objeto((Map<?, ?>) l.get(0), i));
                }
                return filas;
            }
            if (plantilla instanceof Boolean) return imagen != null ? imagen.utilizable() : todasUtilizables();
            if (plantilla instanceof BigDecimal) {
                if (!clave.equalsIgnoreCase("confianza") || imagenes.isEmpty()) return plantilla;
                long buenas = imagenes.stream().filter(Imagen::utilizable).count();
                return BigDecimal.valueOf(buenas).divide(BigDecimal.valueOf(imagenes.size()), 2, RoundingMode.HALF_UP);
            }
            String citado = citado(clave);
            if (citado != null) return citado;
            Imagen base = imagen != null ? imagen : imagenes.isEmpty() ? null : imagenes.get(0);
            switch (clave.toLowerCase(Locale.ROOT)) {
                case "color":
                    return base == null || !base.utilizable() ? "" : base.color;
                case "descripcion":
                    return base == null ? "" : "IMAGEN " + base.numero + " (" + base.ancho + "x" + base.alto + ")";
                case "analisis":
                    if (base == null) return "";
                    return base.utilizable()
                            ? "Imagen " + base.numero + ": " + base.descripcion()
                            : "FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE: " + base.motivo();
                case "observacion":
                case "resumenestado":
                case "limitaciones":
                    return resumen(imagen != null ? List.of(imagen) : imagenes);
                case "advertenciageneral":
                    return todasUtilizables() ? "" : "Una o más imágenes no son utilizables.";
                default:
                    String s = String.valueOf(plantilla);
                    return s.matches("[A-ZÁÉÍÓÚÑ_]+") ? s : "";
            }
        }

        private boolean todasUtilizables() {
            return !imagenes.isEmpty() && imagenes.stream().allMatch(Imagen::utilizable);
        }

        /** A value the prompt quotes right after the field's name, e.g. matrícula 'ABC123'. */
        private String citado(String clave) {
            Matcher m = Pattern.compile("(?i)\\b" + Pattern.quote(sinAcentos(clave)) + "\\s+'([^']+)'").matcher(prompt);
            return m.find() ? m.group(1).trim() : null;
        }

        private static String sinAcentos(String s) {
            return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        }
    }

    /** What can be measured of one image (or file) of the request. */
    private static final class Imagen {
        final int numero;
        String tipo = "";
        int bytes;
        int ancho;
        int alto;
        double brillo;
        double contraste;
        String color = "";
        boolean decodificada;

        Imagen(int numero, String dataUrl) {
            this.numero = numero;
            int coma = dataUrl.indexOf(',');
            if (!dataUrl.startsWith("data:") || coma < 0) return;
            tipo = dataUrl.substring(5, coma).replace(";base64", "");
            byte[] datos;
            try {
                datos = Base64.getMimeDecoder().decode(dataUrl.substring(coma + 1));
            } catch (IllegalArgumentException e) {
                return;
            }
            bytes = datos.length;
            BufferedImage img;
            try {
                img = ImageIO.read(new ByteArrayInputStream(datos));
            } catch (IOException e) {
                img = null;
            }
            if (img == null) return;
            decodificada = true;
            ancho = img.getWidth();
            alto = img.getHeight();
            int paso = Math.max(1, Math.max(ancho, alto) / 200);
            double suma = 0, cuadrados = 0;
            long r = 0, g = 0, b = 0, n = 0, centro = 0;
            for (int y = 0; y < alto; y += paso) {
                for (int x = 0; x < ancho; x += paso) {
                    int p = img.getRGB(x, y);
                    int pr = (p >> 16) & 0xFF, pg = (p >> 8) & 0xFF, pb = p & 0xFF;
                    double l = 0.299 * pr + 0.587 * pg + 0.114 * pb;
                    suma += l;
                    cuadrados += l * l;
                    n++;
                    if (x >= ancho / 4 && x < ancho * 3 / 4 && y >= alto / 4 && y < alto * 3 / 4) {
                        r += pr;
                        g += pg;
                        b += pb;
                        centro++;
                    }
                }
            }
            brillo = suma / n;
            contraste = Math.sqrt(Math.max(0, cuadrados / n - brillo * brillo));
            if (centro == 0) centro = 1;
            color = nombreColor((int) (r / centro), (int) (g / centro), (int) (b / centro));
        }

        boolean utilizable() {
            return motivo() == null;
        }

        String motivo() {
            if (!decodificada) return bytes == 0 ? "no se recibió una imagen." : "el archivo (" + tipo + ", " + bytes + " bytes) no es una imagen legible.";
            if (Math.min(ancho, alto) < 64) return "la imagen es demasiado pequeña (" + ancho + "x" + alto + ").";
            if (brillo < 40) return "la imagen es demasiado oscura.";
            if (brillo > 235) return "la imagen está sobreexpuesta.";
            if (contraste < 10) return "la imagen no muestra detalles.";
            return null;
        }

        String descripcion() {
            if (!decodificada) return motivo();
            return tipo + " " + ancho + "x" + alto + ", brillo " + Math.round(brillo * 100 / 255) + " %, contraste "
                    + Math.round(contraste * 100 / 128) + " %, color predominante " + color
                    + (utilizable() ? "." : "; " + motivo());
        }

        private static String nombreColor(int r, int g, int b) {
            float[] hsb = Color.RGBtoHSB(r, g, b, null);
            float h = hsb[0] * 360, s = hsb[1], v = hsb[2];
            if (s < 0.18f) return v < 0.25f ? "NEGRO" : v > 0.8f ? "BLANCO" : "GRIS";
            if (h < 15 || h >= 345) return "ROJO";
            if (h < 40) return v < 0.5f ? "MARRÓN" : "NARANJA";
            if (h < 65) return "AMARILLO";
            if (h < 170) return "VERDE";
            if (h < 200) return "CELESTE";
            if (h < 260) return "AZUL";
            if (h < 290) return "VIOLETA";
            return "ROSA";
        }
    }
}
