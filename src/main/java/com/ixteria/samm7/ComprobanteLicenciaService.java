/*
 * Takes a payment receipt chosen on the device, stores it against a client license, has a remote
 * model read it, and then either extends the license or leaves the receipt for manual review.
 * subir drives the flow. It checks the client may upload, then reads and validates the file and
 * inserts it with its SHA-256 hash as a duplicate guard. Next it reserves one analysis credit for
 * the user, calls analizar, and converts the detected amount into months and days before calling
 * activar or guardar. Each database step opens its own connection, and only activar groups its
 * statements into one transaction. solicitarFactura is a separate entry point that flags an
 * approved or reviewed receipt for invoicing.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

final class ComprobanteLicenciaService {

    /**
     * Outcome handed back to the caller. aprobado is true only when the license was extended;
     * otherwise mensaje explains why the receipt went to review. meses and dias are the raw
     * computed values, not clamped.
     */
    static final class Resultado {
        final boolean aprobado;
        final String mensaje;
        final long idComprobante;
        final BigDecimal importe;
        final BigDecimal confianza;
        final int meses;
        final int dias;

        Resultado(boolean aprobado, String mensaje, long idComprobante, BigDecimal importe, BigDecimal confianza, int meses, int dias) {
            this.aprobado = aprobado;
            this.mensaje = mensaje;
            this.idComprobante = idComprobante;
            this.importe = importe;
            this.confianza = confianza;
            this.meses = meses;
            this.dias = dias;
        }
    }

    /**
     * In-memory copy of the selected file, filled by leer. hash is the upper-case hex SHA-256 of
     * datos and is the duplicate key in the receipts table.
     */
    private static final class Archivo {
        byte[] datos;
        String nombre;
        String mime;
        String hash;
    }

    /**
     * Credential row reserved by reservarIa. usuario is the value echoed back by the database, and
     * it is what devolverIa uses to refund the credit.
     */
    private static final class Credencial {
        String usuario;
        String apiKey;
    }

    /**
     * Parsed model answer. Each boolean maps one schema field of analizar, and subir combines them
     * into the approval decision.
     */
    private static final class Analisis {
        boolean comprobante;
        boolean sospechoso;
        // Ticket de depósito u otro formato raro: va a revisión manual
        // en lugar de aprobarse automáticamente.
        boolean atipico;
        boolean datosDestinoVisibles;
        boolean destinoCompatible;
        boolean cuentaUenoVisible;
        boolean cuentaUenoCompatible;
        BigDecimal importe;
        String moneda;
        Date fecha;
        String referencia;
        String beneficiario;
        BigDecimal confianza;
        String observacion;
    }

    private ComprobanteLicenciaService() {
    }

    /**
     * Throws for a blank client or user, a disabled or unexpired license, an unreadable file, a
     * duplicate receipt, or a failed analysis. In the last case the receipt is already stored and
     * marked for review. The client code is trimmed and upper-cased before every query.
     */
    static Resultado subir(Context context, Uri uri, String codigoCliente, String usuarioIa) throws Exception {
        String cliente = txt(codigoCliente).toUpperCase(Locale.ROOT);
        String usuario = txt(usuarioIa);
        if (cliente.isEmpty()) {
            throw new Exception("No se encontró el código del cliente.");
        }
        if (usuario.isEmpty()) {
            throw new Exception("Ingrese su usuario antes de subir el comprobante.");
        }
        Archivo archivo = leer(context, uri);

        BigDecimal importeMensual;
        Date fechaBase;
        long idComprobante;
        // The eligibility query only returns a row when the license has no due date or is due
        // today or earlier, so fecha_base always resolves to today's date.
        try (Connection cn = new ConectionHelper().connectionclass_nissi()) {
            if (cn == null) {
                throw new Exception("No se pudo conectar con NISSI.");
            }
            try (PreparedStatement ps = cn.prepareStatement(
                    "SELECT importe_mensual," +
                            "CASE WHEN fecha_vencimiento IS NULL OR fecha_vencimiento<" +
                            "CAST(GETDATE() AS DATE) THEN CAST(GETDATE() AS DATE) " +
                            "ELSE fecha_vencimiento END AS fecha_base " +
                            "FROM dbo.lic_clientes " +
                            "WHERE LTRIM(RTRIM(codigo_cliente))=? " +
                            "AND ISNULL(boton_subida,'SI')='SI' " +
                            "AND importe_mensual>0 AND (fecha_vencimiento IS NULL " +
                            "OR fecha_vencimiento<=CAST(GETDATE() AS DATE))")) {
                ps.setString(1, cliente);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new Exception("La subida no está habilitada o la licencia todavía no está vencida.");
                    }
                    importeMensual = rs.getBigDecimal(1);
                    fechaBase = rs.getDate(2);
                }
            }

            // One batch both rejects a known hash with a custom error and inserts the row in state
            // ANALIZANDO, returning the new id via OUTPUT. The first parameter is the hash for the
            // existence check, and the seventh repeats it for the insert.
            try {
                try (PreparedStatement ps = cn.prepareStatement(
                        "IF EXISTS(SELECT 1 FROM dbo.lic_comprobantes WHERE hash_sha256=?) " +
                                "THROW 51001,'Este comprobante ya fue presentado anteriormente.',1; " +
                                "INSERT dbo.lic_comprobantes(codigo_cliente,nombre_archivo,tipo_mime,tamano_bytes," +
                                "archivo,hash_sha256,origen,estado,importe_mensual_snapshot) " +
                                "OUTPUT INSERTED.id_comprobante VALUES(?,?,?,?,?,?,'ANDROID','ANALIZANDO',?)")) {
                    ps.setString(1, archivo.hash);
                    ps.setString(2, cliente);
                    ps.setString(3, archivo.nombre);
                    ps.setString(4, archivo.mime);
                    ps.setLong(5, archivo.datos.length);
                    ps.setBytes(6, archivo.datos);
                    ps.setString(7, archivo.hash);
                    ps.setBigDecimal(8, importeMensual);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) throw new Exception("No se pudo registrar el comprobante.");
                        idComprobante = rs.getLong(1);
                    }
                }
            } catch (Exception ex) {
                // Duplicates are recognised by the custom message or by the unique-key error
                // numbers 2601 and 2627 in the message text, so a key violation reported by the
                // server gets the same user message as the explicit check.
                String msg = txt(ex.getMessage()).toLowerCase(Locale.ROOT);
                if (msg.contains("ya fue presentado") || msg.contains("2601") || msg.contains("2627")) {
                    throw new Exception("Este comprobante ya fue presentado anteriormente.");
                }
                throw ex;
            }
        }

        Credencial ia = null;
        Analisis analisis;
        // One credit is taken before the call. It is returned only if the analysis fails after a
        // credential was reserved, so a completed analysis keeps it consumed whatever the verdict.
        try {
            ia = reservarIa(usuario);
            analisis = analizar(archivo, ia.apiKey);
        } catch (Exception ex) {
            if (ia != null) devolverIa(ia.usuario);
            marcarRevision(idComprobante, "No se pudo completar el análisis automático: " + error(ex));
            throw new Exception("El comprobante quedó guardado para revisión manual. " + error(ex));
        }

        // Example: a monthly amount of 100000 and a detected 250000 give 2.5, so meses is 2 and
        // resto is 50000. With a base of 15 January, adding 3 months reaches April, which has 30
        // days, so dias is 50000*30/100000 = 15. importeMensual is positive by the eligibility
        // query, so neither division can divide by zero.
        BigDecimal enteros = analisis.importe.divide(importeMensual, 8, RoundingMode.DOWN);
        int meses = enteros.setScale(0, RoundingMode.DOWN).intValue();
        BigDecimal resto = analisis.importe.subtract(
                importeMensual.multiply(BigDecimal.valueOf(meses)));
        Calendar calProximo = Calendar.getInstance();
        calProximo.setTime(fechaBase);
        calProximo.add(Calendar.MONTH, meses + 1);
        int diasDelProximoMes = calProximo.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dias = resto.multiply(BigDecimal.valueOf(diasDelProximoMes))
                .divide(importeMensual, 0, RoundingMode.DOWN).intValue();

        boolean tienePeríodoPositivo = meses > 0 || dias > 0;
        // True when the destination is not visible, or is visible and compatible, so missing
        // destination data alone does not block approval. cuentaValida applies the same rule to
        // the account.
        boolean destATipico = !analisis.datosDestinoVisibles || analisis.destinoCompatible;
        boolean cuentaValida = !analisis.cuentaUenoVisible || analisis.cuentaUenoCompatible;
        // Automatic approval needs every check to pass and a confidence of at least 0.90. A
        // confidence of 0.89 sends an otherwise passing receipt to review.
        boolean valido = analisis.comprobante && !analisis.sospechoso &&
                !analisis.atipico && destATipico && cuentaValida &&
                tienePeríodoPositivo && analisis.confianza.compareTo(
                new BigDecimal("0.90")) >= 0;

        if (!valido) {
            // The reasons are tested in this order and the first match wins. The last message
            // covers every remaining case.
            String motivo = analisis.atipico
                    ? "El ticket de depósito o comprobante atípico requiere validación manual."
                    : analisis.sospechoso ? "El análisis detectó señales dudosas."
                    : !destATipico ? "Los datos visibles del destinatario o banco no coinciden."
                    : !cuentaValida ? "La cuenta UENO visible no coincide con 10000001."
                    : !tienePeríodoPositivo ? "El importe no alcanza para habilitar al menos un día de licencia."
                    : "La confianza del análisis no alcanza el mínimo para activar automáticamente.";
            // Stored counts are clamped at zero, so a negative detected amount never records
            // negative months or days.
            guardar(idComprobante, cliente, analisis, "REVISION",
                    Math.max(0, meses), Math.max(0, dias), motivo);
            // habilitarRevision only changes licenses that are already due or unset, so a license
            // with a future due date is left as is.
            if (analisis.atipico) {
                // El comprobante queda en revisión, pero el acceso se
                // concede temporalmente por 5 días.
                habilitarRevision(cliente);
                return new Resultado(false,
                        motivo + " Se habilitó el acceso por un máximo de 5 días mientras se revisa. "
                                + "Luego se aprobará normalmente o se bloqueará si el documento o el pago no corresponden.",
                        idComprobante, analisis.importe, analisis.confianza, meses, dias);
            }
            return new Resultado(false,
                    motivo + " El comprobante quedó pendiente de revisión manual.",
                    idComprobante, analisis.importe, analisis.confianza, meses, dias);
        }

        // The expiry date shown is the one read back inside activar's transaction, formatted in
        // the device locale.
        Date nueva = activar(cliente, idComprobante, analisis, meses, dias);
        return new Resultado(true,
                "Comprobante aprobado. Licencia habilitada por " + meses +
                        " mes(es) y " + dias + " día(s), hasta " +
                        new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(nueva) + ".",
                idComprobante, analisis.importe, analisis.confianza, meses, dias);
    }

    /**
     * Flags a receipt for invoicing when it is APROBADO or REVISION. An invoice already FACTURADO
     * keeps that state, an earlier request date is kept, and any previous error is cleared. No
     * matching row, such as an unknown id or another state, raises an exception.
     */
    static String solicitarFactura(long id) throws Exception {
        try (Connection cn = new ConectionHelper().connectionclass_nissi();
             PreparedStatement ps = cn.prepareStatement(
                     "UPDATE dbo.lic_comprobantes SET solicita_factura=1," +
                             "estado_factura=CASE WHEN estado_factura='FACTURADO' THEN estado_factura ELSE 'SOLICITADA' END," +
                             "fecha_solicitud_factura=COALESCE(fecha_solicitud_factura,GETDATE()),error_factura=NULL " +
                             "WHERE id_comprobante=? AND estado IN('APROBADO','REVISION')")) {
            ps.setLong(1, id);
            if (ps.executeUpdate() == 0) {
                throw new Exception("No se pudo registrar la solicitud de factura.");
            }
        }
        return "SOLICITADA";
    }

    /**
     * Resolves the MIME type from the content resolver or, failing that, from the file extension,
     * checked in the order PDF, PNG, JPEG. Anything else is rejected before any bytes are read.
     */
    private static Archivo leer(Context context, Uri uri) throws Exception {
        Archivo a = new Archivo();
        a.nombre = nombre(context, uri);
        String tipo = txt(context.getContentResolver().getType(uri)).toLowerCase(Locale.ROOT);
        String n = a.nombre.toLowerCase(Locale.ROOT);
        if (tipo.equals("application/pdf") || n.endsWith(".pdf")) a.mime = "application/pdf";
        else if (tipo.equals("image/png") || n.endsWith(".png")) a.mime = "image/png";
        else if (tipo.equals("image/jpeg") || n.endsWith(".jpg") || n.endsWith(".jpeg")) a.mime = "image/jpeg";
        else throw new Exception("Solo se permiten archivos JPG, PNG o PDF.");

        try (InputStream in = context.getContentResolver().openInputStream(uri);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            if (in == null) throw new Exception("No se pudo leer el archivo.");
            byte[] buf = new byte[8192];
            int leido;
            while ((leido = in.read(buf)) != -1) {
                // The limit is checked before each write, so exactly 10,485,760 bytes pass, and
                // one byte more fails without buffering the excess chunk.
                if (out.size() + leido > 10 * 1024 * 1024) {
                    throw new Exception("El archivo debe tener un tamaño máximo de 10 MB.");
                }
                out.write(buf, 0, leido);
            }
            a.datos = out.toByteArray();
        }
        // After the empty check, the leading bytes must match the chosen type, so a renamed file
        // is rejected before it is hashed.
        if (a.datos.length == 0) throw new Exception("El archivo está vacío.");
        validarFirma(a.datos, a.mime);
        StringBuilder hash = new StringBuilder();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(a.datos);
        // Each byte becomes two upper-case hex digits, giving a 64-character hash.
        for (byte b : digest) hash.append(String.format(Locale.ROOT, "%02X", b & 0xff));
        a.hash = hash.toString();
        return a;
    }

    /**
     * Falls back to the name comprobante when the provider has no display name or the query fails.
     */
    private static String nombre(Context context, Uri uri) {
        String value = "comprobante";
        try (Cursor cursor = context.getContentResolver().query(
                uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !txt(cursor.getString(0)).isEmpty()) {
                value = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // Path separators become underscores. Names over 255 characters keep their last 255 so the
        // extension survives; a 300-character name loses its first 45.
        value = value.replace('\\', '_').replace('/', '_');
        if (value.length() > 255) value = value.substring(value.length() - 255);
        return value;
    }

    /**
     * JPEG needs more than three bytes starting FF D8 FF, PNG needs the standard eight-byte
     * signature, and PDF needs the text %PDF- at the start.
     */
    private static void validarFirma(byte[] d, String mime) throws Exception {
        boolean ok;
        if (mime.equals("image/jpeg")) ok = d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff;
        else if (mime.equals("image/png")) {
            int[] firma = {137, 80, 78, 71, 13, 10, 26, 10};
            ok = d.length >= 8;
            for (int i = 0; ok && i < firma.length; i++) ok = (d[i] & 0xff) == firma[i];
        } else ok = d.length >= 5 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F' && d[4] == '-';
        if (!ok) throw new Exception("El contenido del archivo no coincide con su formato.");
    }

    /**
     * Takes one credit in a single UPDATE from an active row of this user with a key longer than
     * 20 characters and a balance of at least 1. READPAST skips rows locked by another session
     * instead of waiting, and TOP (1) picks one row if several match. No matching row means an
     * exception.
     */
    private static Credencial reservarIa(String usuario) throws Exception {
        String sql = "UPDATE TOP (1) dbo.asistenteia WITH(ROWLOCK,UPDLOCK,READPAST) " +
                "SET saldo=COALESCE(saldo,0)-1 " +
                "OUTPUT CONVERT(varchar(100),INSERTED.usuario),CONVERT(varchar(4000),INSERTED.apikey) " +
                "WHERE usuario=? AND UPPER(LTRIM(RTRIM(COALESCE(estado,''))))='ACTIVO' " +
                "AND LEN(LTRIM(RTRIM(COALESCE(apikey,''))))>20 AND COALESCE(saldo,0)>=1";
        try (Connection cn = new ConectionHelper().connectionclass();
             PreparedStatement ps = cn.prepareStatement(sql)) {
            if (cn == null) throw new Exception("No se pudo consultar asistenteia.");
            ps.setString(1, usuario);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    throw new Exception("No existe una configuración activa con API key y saldo en asistenteia para el usuario ingresado.");
                }
                Credencial c = new Credencial();
                c.usuario = txt(rs.getString(1));
                c.apiKey = txt(rs.getString(2));
                return c;
            }
        }
    }

    /**
     * Best-effort refund of the reserved credit. Failures are swallowed so the original analysis
     * error still reaches the caller.
     */
    private static void devolverIa(String usuario) {
        try (Connection cn = new ConectionHelper().connectionclass();
             PreparedStatement ps = cn.prepareStatement(
                     "UPDATE TOP (1) dbo.asistenteia SET saldo=COALESCE(saldo,0)+1 WHERE usuario=?")) {
            ps.setString(1, usuario);
            ps.executeUpdate();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the file inline as a base64 data URL together with the instructions and a strict JSON
     * schema, so the reply text must be a JSON object with exactly the listed fields. PDFs go as
     * input_file with their name, and images go as high-detail input_image.
     */
    private static Analisis analizar(Archivo archivo, String apiKey) throws Exception {
        JSONObject file = new JSONObject();
        String dataUrl = "data:" + archivo.mime + ";base64," + Base64.encodeToString(archivo.datos, Base64.NO_WRAP);
        if (archivo.mime.equals("application/pdf")) {
            file.put("type", "input_file");
            file.put("filename", archivo.nombre);
            file.put("file_data", dataUrl);
        } else {
            file.put("type", "input_image");
            file.put("image_url", dataUrl);
            file.put("detail", "high");
        }
        String prompt = "Analiza este archivo como comprobante de pago. Extrae importe total, moneda, fecha, referencia " +
                "y beneficiario. Si son visibles, verifica que el destino sea Marcos Luis, MARCOS RIVAS o " +
                "Marcos Luis Rivas Ortega y que el banco sea UENO BANK o Banco Familiar; si es UENO y se ve la " +
                "cuenta, debe ser 10000001. La ausencia de esos datos NO invalida por sí sola. Marca atipico si es " +
                "ticket de depósito o formato raro que requiere revisión. Marca sospechoso ante edición, incoherencias " +
                "graves o si no parece comprobante. No inventes.";
        JSONObject props = new JSONObject();
        for (String k : new String[]{"parece_comprobante", "sospechoso", "atipico", "datos_destino_visibles",
                "destino_compatible", "cuenta_ueno_visible", "cuenta_ueno_compatible"})
            props.put(k, new JSONObject().put("type", "boolean"));
        for (String k : new String[]{"importe", "confianza"}) props.put(k, new JSONObject().put("type", "number"));
        for (String k : new String[]{"moneda", "observacion"}) props.put(k, new JSONObject().put("type", "string"));
        // These three fields also accept null, which nulo and the date parsing then treat as
        // missing.
        for (String k : new String[]{"fecha", "referencia", "beneficiario"})
            props.put(k, new JSONObject().put("type", new JSONArray(new String[]{"string", "null"})));
        JSONArray required = new JSONArray();
        for (String k : new String[]{"parece_comprobante", "importe", "moneda", "fecha", "referencia", "beneficiario",
                "confianza", "sospechoso", "atipico", "datos_destino_visibles", "destino_compatible",
                "cuenta_ueno_visible", "cuenta_ueno_compatible", "observacion"}) required.put(k);
        JSONObject schema = new JSONObject().put("type", "object").put("additionalProperties", false)
                .put("properties", props).put("required", required);
        JSONArray content = new JSONArray()
                .put(new JSONObject().put("type", "input_text").put("text", prompt))
                .put(file);
        JSONObject body = new JSONObject()
                .put("model", "gpt-5.6-luna")
                .put("input", new JSONArray().put(new JSONObject().put("role", "user").put("content", content)))
                .put("text", new JSONObject().put("format", new JSONObject()
                        .put("type", "json_schema").put("name", "receipt").put("strict", true).put("schema", schema)));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url("https://api.openai.com/v1/responses")
                .addHeader("Authorization", "Bearer " + apiKey)
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json")))
                .build();
        String raw;
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check. A non-success status raises an error
            // carrying only the code.
            raw = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new Exception("OpenAI rechazó el análisis (" + response.code() + ").");
        }
        JSONObject json = new JSONObject(raw);
        JSONArray output = json.optJSONArray("output");
        String text = "";
        if (output != null) {
            // The outer loop stops at the first output item that yields text. Inside an item, the
            // first content part with non-empty text is taken.
            for (int i = 0; i < output.length() && text.isEmpty(); i++) {
                JSONArray parts = output.optJSONObject(i) == null ? null :
                        output.optJSONObject(i).optJSONArray("content");
                if (parts == null) continue;
                for (int j = 0; j < parts.length(); j++) {
                    JSONObject part = parts.optJSONObject(j);
                    if (part != null && !txt(part.optString("text", "")).isEmpty()) {
                        text = part.optString("text").trim();
                        break;
                    }
                }
            }
        }
        if (text.isEmpty()) throw new Exception("La IA no devolvió un resultado estructurado.");
        JSONObject result = new JSONObject(text);
        Analisis a = new Analisis();
        a.comprobante = result.optBoolean("parece_comprobante");
        // Missing sospechoso or atipico default to true and the other booleans to false, so an
        // answer lacking these flags goes to review.
        a.sospechoso = result.optBoolean("sospechoso", true);
        a.atipico = result.optBoolean("atipico", true);
        a.datosDestinoVisibles = result.optBoolean("datos_destino_visibles");
        a.destinoCompatible = result.optBoolean("destino_compatible");
        a.cuentaUenoVisible = result.optBoolean("cuenta_ueno_visible");
        a.cuentaUenoCompatible = result.optBoolean("cuenta_ueno_compatible");
        // Numbers pass through their text form into BigDecimal.
        a.importe = new BigDecimal(result.opt("importe").toString());
        a.confianza = new BigDecimal(result.opt("confianza").toString());
        a.moneda = txt(result.optString("moneda", ""));
        // nulo also treats the literal text null as absent.
        a.referencia = nulo(result.optString("referencia", ""));
        a.beneficiario = nulo(result.optString("beneficiario", ""));
        a.observacion = txt(result.optString("observacion", ""));
        try {
            // Only the first ten characters are parsed as yyyy-mm-dd. A shorter, null or
            // differently formatted value leaves fecha null.
            String fecha = result.optString("fecha", "");
            a.fecha = Date.valueOf(fecha.substring(0, 10));
        } catch (Exception ignored) {
        }
        return a;
    }

    /**
     * Runs one batch inside a transaction. It extends the license from today or its later due date
     * by meses and then dias, sets it ACTIVO, records the APROBADO result on the receipt and reads
     * the new due date back. Parameters are dias, meses, the client, the 13 result fields from
     * parametros, then the client again, 17 in total. Any failure rolls everything back, and
     * auto-commit is restored before the connection closes.
     */
    private static Date activar(String cliente, long id, Analisis a, int meses, int dias) throws Exception {
        try (Connection cn = new ConectionHelper().connectionclass_nissi()) {
            cn.setAutoCommit(false);
            try {
                String sql = "UPDATE dbo.lic_clientes SET fecha_vencimiento=" +
                        "DATEADD(DAY,?,DATEADD(MONTH,?,CASE WHEN fecha_vencimiento IS NULL OR fecha_vencimiento<" +
                        "CAST(GETDATE() AS DATE) THEN CAST(GETDATE() AS DATE) ELSE fecha_vencimiento END)),estado='ACTIVO' " +
                        "WHERE LTRIM(RTRIM(codigo_cliente))=?; " + sqlResultado("APROBADO") +
                        " SELECT fecha_vencimiento FROM dbo.lic_clientes WHERE LTRIM(RTRIM(codigo_cliente))=?";
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    int i = 1;
                    ps.setInt(i++, dias);
                    ps.setInt(i++, meses);
                    ps.setString(i++, cliente);
                    i = parametros(ps, i, id, cliente, a, meses, dias, a.observacion);
                    ps.setString(i, cliente);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) throw new Exception("No se obtuvo la nueva fecha.");
                        Date fecha = rs.getDate(1);
                        cn.commit();
                        return fecha;
                    }
                }
            } catch (Exception ex) {
                cn.rollback();
                throw ex;
            } finally {
                cn.setAutoCommit(true);
            }
        }
    }

    /**
     * Grants five days from today and marks the license ACTIVO, but only when its due date is
     * unset or already reached. Matching no row is not treated as an error.
     */
    private static void habilitarRevision(String cliente) throws Exception {
        try (Connection cn = new ConectionHelper().connectionclass_nissi();
             PreparedStatement ps = cn.prepareStatement(
                     "UPDATE dbo.lic_clientes SET estado='ACTIVO',fecha_vencimiento=DATEADD(DAY,5,CAST(GETDATE() AS DATE)) " +
                             "WHERE LTRIM(RTRIM(codigo_cliente))=? AND (fecha_vencimiento IS NULL OR " +
                             "fecha_vencimiento<=CAST(GETDATE() AS DATE))")) {
            ps.setString(1, cliente);
            ps.executeUpdate();
        }
    }

    /**
     * Returns a statement ending in a semicolon so activar can append further SQL. estado is
     * joined into the text, and the shown callers pass only fixed literals. The statement takes 13
     * parameters in the order parametros fills them.
     */
    private static String sqlResultado(String estado) {
        return "UPDATE dbo.lic_comprobantes SET estado='" + estado + "'," +
                "parece_comprobante=?,importe_detectado=?,moneda_detectada=?,fecha_comprobante=?," +
                "referencia_detectada=?,beneficiario_detectado=?,confianza_ia=?,sospechoso_ia=?," +
                "observacion_ia=?,meses_otorgados=?,dias_otorgados=?,fecha_procesamiento=GETDATE() " +
                "WHERE id_comprobante=? AND codigo_cliente=?;";
    }

    /**
     * Binds the 13 placeholders of sqlResultado starting at index i and returns the next free
     * index. Nullable date and text fields are bound as typed SQL nulls.
     */
    private static int parametros(PreparedStatement ps, int i, long id, String cliente, Analisis a,
                                  int meses, int dias, String observacion) throws Exception {
        ps.setBoolean(i++, a.comprobante);
        ps.setBigDecimal(i++, a.importe);
        ps.setString(i++, a.moneda);
        if (a.fecha == null) ps.setNull(i++, Types.DATE); else ps.setDate(i++, a.fecha);
        if (a.referencia == null) ps.setNull(i++, Types.VARCHAR); else ps.setString(i++, a.referencia);
        if (a.beneficiario == null) ps.setNull(i++, Types.VARCHAR); else ps.setString(i++, a.beneficiario);
        ps.setBigDecimal(i++, a.confianza);
        ps.setBoolean(i++, a.sospechoso);
        ps.setString(i++, txt(observacion));
        ps.setInt(i++, meses);
        ps.setInt(i++, dias);
        ps.setLong(i++, id);
        ps.setString(i++, cliente);
        return i;
    }

    /**
     * Stores the analysis without touching the license. An update that matches zero rows is not
     * reported.
     */
    private static void guardar(long id, String cliente, Analisis a, String estado, int meses, int dias, String observacion) throws Exception {
        try (Connection cn = new ConectionHelper().connectionclass_nissi();
             PreparedStatement ps = cn.prepareStatement(sqlResultado(estado))) {
            parametros(ps, 1, id, cliente, a, meses, dias, observacion);
            ps.executeUpdate();
        }
    }

    /**
     * Truncates the message to 1000 characters and swallows any failure, since it runs while
     * another error is already being reported.
     */
    private static void marcarRevision(long id, String error) {
        try (Connection cn = new ConectionHelper().connectionclass_nissi();
             PreparedStatement ps = cn.prepareStatement(
                     "UPDATE dbo.lic_comprobantes SET estado='REVISION',observacion_ia=?,fecha_procesamiento=GETDATE() WHERE id_comprobante=?")) {
            ps.setString(1, error.length() > 1000 ? error.substring(0, 1000) : error);
            ps.setLong(2, id);
            ps.executeUpdate();
        } catch (Exception ignored) {
        }
    }

    /**
     * Falls back to the exception's simple class name when the message is blank.
     */
    private static String error(Exception e) {
        String m = txt(e.getMessage());
        return m.isEmpty() ? e.getClass().getSimpleName() : m;
    }

    private static String nulo(String s) {
        s = txt(s);
        return s.isEmpty() || s.equalsIgnoreCase("null") ? null : s;
    }

    /**
     * Null-safe trim used across the class, so null inputs compare as empty strings.
     */
    private static String txt(String s) {
        return s == null ? "" : s.trim();
    }
}
