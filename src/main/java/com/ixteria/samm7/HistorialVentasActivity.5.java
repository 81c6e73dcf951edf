package com.ixteria.samm7;

import android.util.Base64;
import android.util.Log;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistorialVentasActivity extends BaseActivity {

    private static class VentaSifenHistorica {
        String identificador = "";
        String concepto = "";

        String documento1 = "";
        String documento2 = "";
        String documento = "";

        String fechaSql = "";
        String horaSql = "";

        String clienteCodigo = "";
        String nombreCliente = "";
        String ruc = "";
        String direccion = "";
        String telefono = "";
        String email = "";
        String ciudadNombreVenta = "";

        String condicion = "";
        String vendedor = "";
        String estado = "";

        int plazoDias = 0;
        int cantidadCuotas = 0;

        BigDecimal importeTotal = BigDecimal.ZERO;

        UbicacionSifen ubicacion = new UbicacionSifen();
        final ArrayList<DetalleSifenHistorico> detalles = new ArrayList<>();
    }

    private static class ResultadoReenvioSifen {
        boolean exitoso = false;
        String mensaje = "";

        String cdc = "";
        String numero = "";
        String fechaEmision = "";
        String fechaFirma = "";
        String qr = "";

        byte[] pdfBytes;
        byte[] xmlBytes;

        /**
         * A null message is stored as an empty string, so callers can use mensaje without a null
         * check.
         */
        static ResultadoReenvioSifen error(String mensaje) {
            ResultadoReenvioSifen r = new ResultadoReenvioSifen();
            r.exitoso = false;
            r.mensaje = mensaje == null ? "" : mensaje;
            return r;
        }
    }

    private static class DetalleSifenHistorico {
        String articulo = "";
        String descripcion = "";
        String unidad = "";

        BigDecimal cantidad = BigDecimal.ZERO;
        BigDecimal precioUnitario = BigDecimal.ZERO;
        BigDecimal precioTotal = BigDecimal.ZERO;

        /**
         * The default base is 100, which selects the full-base ivaTipo unless the loaded detail
         * sets a value below 100.
         */
        BigDecimal baseIva = BigDecimal.valueOf(100);
        int iva = 0;
    }

    private static class ConfigSifen {
        String apiKey = "";
        String apiUrl = "";
        String tenantId = "";

        /**
         * The key must not be blank or equal to the literal "api_key_". The URL and tenant must
         * not be blank.
         */
        boolean esValida() {
            return apiKey != null && !apiKey.trim().isEmpty()
                    && !"api_key_".equals(apiKey.trim())
                    && apiUrl != null && !apiUrl.trim().isEmpty()
                    && tenantId != null && !tenantId.trim().isEmpty();
        }
    }

    private JSONObject generarDocumentoElectronicoHistorico(VentaSifenHistorica venta) throws Exception {

        JSONObject documento = new JSONObject();

        documento.put("tipoDocumento", 1);
        documento.put("establecimiento", venta.documento1);
        documento.put("punto", venta.documento2);
        documento.put("numero", venta.documento);
        documento.put("descripcion", "Aparece en el documento");
        documento.put("observacion", "Generado por sistema SAMM ERP www.proveedor-erp.example");

        String fechaDoc;
        String horaSifen = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());

        if (!venta.fechaSql.isEmpty()) {
            // Only the date comes from the sale. The time is the current time of the resend, not
            // the original time of the sale.
            fechaDoc = venta.fechaSql + "T" + horaSifen;
        } else {
            fechaDoc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        }

        documento.put("fecha", fechaDoc);
        documento.put("tipoEmision", 1);
        documento.put("tipoTransaccion", 1);
        documento.put("tipoImpuesto", 1);
        documento.put("moneda", "PYG");

        JSONObject cliente = new JSONObject();

        String rucLimpio = valor(venta.ruc);
        // The RUC counts as generic when it equals this literal or has no hyphen. A generic RUC
        // sends contribuyente=false and tipoOperacion 2; any other sends true and 1.
        boolean esGenerico = "44444401-7".equals(rucLimpio) || !rucLimpio.contains("-");

        cliente.put("contribuyente", !esGenerico);
        cliente.put("ruc", rucLimpio);
        cliente.put("razonSocial", venta.nombreCliente);
        cliente.put("nombreFantasia", venta.nombreCliente);
        cliente.put("tipoOperacion", esGenerico ? 2 : 1);
        cliente.put("direccion", venta.direccion);
        cliente.put("numeroCasa", venta.ubicacion.numeroCasa);
        cliente.put("departamento", venta.ubicacion.departamento);
        cliente.put("departamentoDescripcion", venta.ubicacion.nombreDepartamento);
        cliente.put("distrito", venta.ubicacion.distrito);
        cliente.put("distritoDescripcion", venta.ubicacion.nombreDistrito);
        cliente.put("ciudad", venta.ubicacion.ciudad);
        cliente.put("ciudadDescripcion", venta.ubicacion.nombreCiudad);
        cliente.put("pais", "PRY");
        cliente.put("paisDescripcion", "Paraguay");
        cliente.put("tipoContribuyente", 1);
        cliente.put("documentoTipo", 1);
        cliente.put("documentoNumero", rucLimpio);
        cliente.put("telefono", venta.telefono);
        cliente.put("celular", venta.telefono);
        cliente.put("email", venta.email);
        cliente.put("codigo", rucLimpio);

        documento.put("cliente", cliente);

        JSONObject usuario = new JSONObject();
        usuario.put("documentoTipo", 1);
        usuario.put("documentoNumero", "0");

        String nombreUsuario = "";
        // Any exception while reading the connected user name leaves the name empty, which then
        // falls back to the sale's vendedor.
        try {
            nombreUsuario = valor(com.ixteria.samm7.ConectionHelper.lnombreusuario);
        } catch (Exception ignored) {
        }
        // Sin usuario conectado se usa el vendedor de la venta
        if (nombreUsuario.isEmpty()) {
            nombreUsuario = venta.vendedor;
        }
        usuario.put("nombre", nombreUsuario);
        usuario.put("cargo", "Vendedor");

        documento.put("usuario", usuario);

        JSONObject factura = new JSONObject();
        factura.put("presencia", 1);

        documento.put("factura", factura);

        JSONObject condicion = new JSONObject();

        if ("CREDITO".equalsIgnoreCase(venta.condicion)) {
            condicion.put("tipo", 2);

            // A non-positive installment count is treated as 1 and a non-positive term as 30 days.
            // This also keeps the division above from dividing by zero.
            int cuotas = venta.cantidadCuotas > 0 ? venta.cantidadCuotas : 1;
            int plazoDias = venta.plazoDias > 0 ? venta.plazoDias : 30;

            JSONObject credito = new JSONObject();

            credito.put("tipo", 1);
            credito.put("plazo", plazoDias + " días");
            credito.put("cuotas", cuotas);
            credito.put("montoEntrega", 0.0);

            JSONArray infoCuotas = new JSONArray();

            BigDecimal totalDocumentoDecimal = venta.importeTotal.abs();

            // The per-installment amount is rounded to 2 decimals with HALF_UP. Any remainder from
            // that rounding falls into the last installment.
            java.math.BigDecimal montoCuotaBase =
                    totalDocumentoDecimal
                            .divide(java.math.BigDecimal.valueOf(cuotas), 2, RoundingMode.HALF_UP);

            java.math.BigDecimal acumulado = java.math.BigDecimal.ZERO;

            Calendar calVenc = Calendar.getInstance();

            // If fechaSql is empty or does not parse, the exception is swallowed and due dates are
            // counted from today instead.
            try {
                Date fechaVenta = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(venta.fechaSql);
                if (fechaVenta != null) {
                    calVenc.setTime(fechaVenta);
                }
            } catch (Exception ignored) {
            }

            for (int i = 1; i <= cuotas; i++) {

                java.math.BigDecimal montoCuotaActual;

                // La última cuota absorbe la diferencia de redondeo
                if (i < cuotas) {
                    montoCuotaActual = montoCuotaBase;
                    acumulado = acumulado.add(montoCuotaActual);
                } else {
                    // The last installment is the total minus the sum of the earlier ones, so the
                    // installments always add up to the total exactly. For example, 100000 over 3
                    // gives 33333.33, 33333.33 and 33333.34.
                    montoCuotaActual = totalDocumentoDecimal.subtract(acumulado);
                }

                Calendar vencimiento = (Calendar) calVenc.clone();
                // Each due date counts from the sale date, not from the previous installment. With
                // a 30-day term, installment i falls 30*i days after the sale, so the third is 90
                // days out.
                vencimiento.add(Calendar.DAY_OF_MONTH, plazoDias * i);

                JSONObject cuota = new JSONObject();
                cuota.put("moneda", "PYG");

                cuota.put("monto", montoCuotaActual);

                cuota.put("vencimiento",
                        new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(vencimiento.getTime()));

                infoCuotas.put(cuota);
            }

            credito.put("infoCuotas", infoCuotas);
            condicion.put("credito", credito);

        } else {
            condicion.put("tipo", 1);

            JSONArray entregas = new JSONArray();
            JSONObject efectivo = new JSONObject();

            efectivo.put("tipo", 1);
            // The cash payment is the absolute total rounded HALF_UP to whole guaraníes. For
            // example, 15000.5 is sent as 15001.
            efectivo.put("monto", venta.importeTotal.abs().setScale(0, java.math.RoundingMode.HALF_UP).longValue());
            efectivo.put("moneda", "PYG");
            efectivo.put("monedaDescripcion", "Guarani");
            efectivo.put("cambio", 0.0);

            entregas.put(efectivo);
            condicion.put("entregas", entregas);
        }

        documento.put("condicion", condicion);

        JSONArray items = new JSONArray();
        BigDecimal descuentoGlobal = BigDecimal.ZERO;

        for (DetalleSifenHistorico d : venta.detalles) {

            // Las líneas negativas se envían como descuento global
            if (d.precioUnitario.signum() < 0 || d.precioTotal.signum() < 0) {
                descuentoGlobal = descuentoGlobal.add(d.precioTotal.abs());
                continue;
            }
            JSONObject item = new JSONObject();

            item.put("codigo", d.articulo);
            item.put("descripcion", d.descripcion);
            item.put("observacion", "");
            item.put("ncm", "123456");
            item.put("unidadMedida", codigoUnidadMedidaSifen(d.unidad));

            // Quantity keeps at most 4 decimals, with trailing zeros stripped. For example,
            // 2.50000 is sent as 2.5.
            item.put("cantidad",
                    d.cantidad.setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros());

            // The unit price is truncated toward zero (DOWN) to whole guaraníes. The cash amount
            // below uses HALF_UP instead, so the item prices may not add up to the paid amount.
            item.put("precioUnitario",
                    d.precioUnitario.setScale(0, java.math.RoundingMode.DOWN).longValue());

            item.put("cambio", 0.0);

            if (d.iva <= 0) {
                item.put("ivaTipo", 3);
                item.put("ivaBase", 0);
            } else if (d.baseIva.compareTo(BigDecimal.ZERO) > 0
                    && d.baseIva.compareTo(BigDecimal.valueOf(100)) < 0) {
                item.put("ivaTipo", 4);
                item.put("ivaBase", d.baseIva.doubleValue());
            } else {
                item.put("ivaTipo", 1);
                item.put("ivaBase", 100);
            }

            item.put("iva", d.iva);

            item.put("lote", "A-001");
            item.put("vencimiento",
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));

            item.put("numeroSerie", "");
            item.put("numeroPedido", "");
            item.put("numeroSeguimiento", "");

            items.put(item);
        }

        if (descuentoGlobal.signum() > 0) {
            documento.put("descuentoGlobal",
                    descuentoGlobal.setScale(0, RoundingMode.HALF_UP).longValue());
        }

        // This check runs after the discount loop. A sale made only of negative lines therefore
        // fails here instead of producing a document with no items.
        if (items.length() == 0) {
            throw new Exception("No existen ítems positivos para generar el Documento Electrónico.");
        }

        documento.put("items", items);

        return documento;
    }

    /**
     * Sends a one-document batch and reports failures as an error result instead of throwing.
     * Failures covered are an empty body, an HTTP error, success=false, and a missing result,
     * deList or cdc. Network errors and invalid JSON still throw.
     */
    private ResultadoReenvioSifen enviarVentaHistoricaASifen(ConfigSifen cfg, JSONObject documento) throws Exception {

        String endpoint = "lote/create?draft=false&xml=true&qr=true&tax=true";
        String url = construirUrlSifen(cfg, endpoint);

        JSONArray lote = new JSONArray();
        lote.put(documento);

        OkHttpClient client = new OkHttpClient();

        RequestBody body =
                RequestBody.create(lote.toString(), MediaType.parse("application/json; charset=utf-8"));

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + cfg.apiKey)
                .addHeader("Accept", "application/json")
                .post(body)
                .build();

        try (Response r = client.newCall(request).execute()) {

            String resp = r.body() == null ? "" : r.body().string();

            // The empty-body check comes before the HTTP status check. An empty error response is
            // therefore reported as an empty response, with its code attached.
            if (resp.trim().isEmpty()) {
                return ResultadoReenvioSifen.error("SIFEN/FacturaSend devolvió una respuesta vacía. HTTP "
                        + r.code());
            }

            if (!r.isSuccessful()) {
                return ResultadoReenvioSifen.error("Error HTTP " + r.code() + "\n\n" + resp);
            }

            JSONObject json = new JSONObject(resp);

            if (!json.optBoolean("success", false)) {
                return ResultadoReenvioSifen.error(resp);
            }

            JSONObject result = json.optJSONObject("result");

            if (result == null) {
                return ResultadoReenvioSifen.error("SIFEN informó éxito pero no devolvió result.\n\n" + resp);
            }

            JSONArray deList = result.optJSONArray("deList");

            if (deList == null || deList.length() == 0) {
                return ResultadoReenvioSifen.error("SIFEN informó éxito pero no devolvió deList.\n\n" + resp);
            }

            JSONObject item = deList.optJSONObject(0);

            if (item == null) {
                return ResultadoReenvioSifen.error("SIFEN no devolvió el primer Documento Electrónico.");
            }

            ResultadoReenvioSifen ok = new ResultadoReenvioSifen();

            ok.cdc = valor(item.optString("cdc", ""));
            ok.numero = valor(item.optString("numero", ""));
            ok.fechaEmision = valor(item.optString("fechaEmision", ""));
            ok.fechaFirma = valor(item.optString("fechaFirma", ""));
            ok.qr = valor(item.optString("qr", ""));

            // Without a CDC the result cannot be saved or looked up later, so it counts as a
            // failure even when success is true.
            if (ok.cdc.isEmpty()) {
                return ResultadoReenvioSifen.error("SIFEN informó éxito, pero no devolvió CDC.\n\n" + resp);
            }

            // A PDF or XML that fails to decode is only logged. The result still succeeds, and
            // that byte array stays null.
            try {
                String pdfBase64 = valor(item.optString("pdf", ""));

                if (!pdfBase64.isEmpty()) {
                    ok.pdfBytes = Base64.decode(pdfBase64, Base64.DEFAULT);
                }

            } catch (Exception e) {
                Log.e("SIFEN_REENVIO", "No se pudo decodificar PDF devuelto por lote/create", e);
            }

            try {
                String xmlBase64 = valor(item.optString("xml", ""));

                if (!xmlBase64.isEmpty()) {
                    ok.xmlBytes = Base64.decode(xmlBase64, Base64.DEFAULT);
                }

            } catch (Exception e) {
                Log.e("SIFEN_REENVIO", "No se pudo decodificar XML devuelto por lote/create", e);
            }

            ok.exitoso = true;
            ok.mensaje = "Documento enviado correctamente.";

            return ok;
        }
    }

    private byte[] obtenerPdfSifenHistorico(ConfigSifen cfg, String cdc) throws Exception {

        String endpoint = "de/pdf";
        String url = construirUrlSifen(cfg, endpoint);

        JSONObject body = new JSONObject();

        JSONArray cdcList = new JSONArray();
        cdcList.put(new JSONObject().put("cdc", cdc));

        body.put("cdcList", cdcList);
        body.put("type", "base64");
        body.put("format", "a4");

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + cfg.apiKey)
                .addHeader("Accept", "application/json")
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json; charset=utf-8")))
                .build();

        try (Response r = client.newCall(request).execute()) {

            String resp = r.body() == null ? "" : r.body().string();

            if (!r.isSuccessful()) {
                throw new Exception("Error HTTP PDF " + r.code() + ": " + resp);
            }

            String base64 = resp.trim();

            // The endpoint may return the base64 text wrapped in JSON quotes, so one pair of
            // surrounding quotes is removed before decoding.
            if (base64.startsWith("\"") && base64.endsWith("\"") && base64.length() >= 2) {
                base64 = base64.substring(1, base64.length() - 1);
            }

            // An empty body returns null, not an empty array.
            if (base64.isEmpty()) {
                return null;
            }

            return Base64.decode(base64, Base64.DEFAULT);
        }
    }

    private byte[] obtenerXmlSifenHistorico(ConfigSifen cfg, String cdc) throws Exception {

        String endpointXml = "de/xml/" + cdc + "?extras=false&json=false";
        String url = construirUrlSifen(cfg, endpointXml);

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + cfg.apiKey)
                .addHeader("Accept", "application/xml")
                .get()
                .build();

        try (Response r = client.newCall(request).execute()) {

            if (!r.isSuccessful()) {
                String err = r.body() == null ? "" : r.body().string();
                throw new Exception("Error HTTP XML " + r.code() + ": " + err);
            }

            if (r.body() == null) {
                return null;
            }

            return r.body().bytes();
        }
    }

    private void guardarResultadoReenvioSifen(VentaSifenHistorica venta, ResultadoReenvioSifen r) throws Exception {

        Connection con = null;

        try {
            com.ixteria.samm7.ConectionHelper ch =
                    new com.ixteria.samm7.ConectionHelper();

            con = ch.connectionclass();

            if (con == null) {
                throw new Exception("SIFEN aprobó el documento, pero no se pudo abrir SQL Server para guardar el resultado.");
            }

            StringBuilder sql = new StringBuilder();

            sql.append("UPDATE ventas_encabezado SET ");
            sql.append("CDC = ?, ");
            sql.append("qrsifen = ?, ");
            sql.append("estado_emision = '2', ");
            sql.append("FE_numero = ?, ");
            sql.append("FE_fecha_emision = ?, ");
            sql.append("FE_fecha_firma = ? ");

            // The documentofe and xmlfe columns are set only when there are bytes. This avoids
            // overwriting stored files with null.
            boolean hayPdf = r.pdfBytes != null && r.pdfBytes.length > 0;
            boolean hayXml = r.xmlBytes != null && r.xmlBytes.length > 0;

            if (hayPdf) {
                sql.append(", documentofe = ? ");
            }

            if (hayXml) {
                sql.append(", xmlfe = ? ");
            }

            sql.append("WHERE identificador = ? ");
            // Only ACTIVO rows are updated. If the sale is not in that state, no row matches and
            // the exception below is raised.
            sql.append("AND estado COLLATE Modern_Spanish_CI_AS = 'ACTIVO' COLLATE Modern_Spanish_CI_AS");

            try (PreparedStatement ps = con.prepareStatement(sql.toString())) {

                ps.setQueryTimeout(com.ixteria.samm7.ConectionHelper.G_TIMEOUT);

                // Parameter positions depend on which optional columns were added, so the index is
                // kept as a running counter. The identifier always takes the last position.
                int p = 1;

                ps.setString(p++, r.cdc);
                ps.setString(p++, r.qr);
                ps.setString(p++, r.numero);
                ps.setString(p++, r.fechaEmision);
                ps.setString(p++, r.fechaFirma);

                if (hayPdf) {
                    ps.setBytes(p++, r.pdfBytes);
                }

                if (hayXml) {
                    ps.setBytes(p++, r.xmlBytes);
                }

                asignarIdentificador(ps, p, venta.identificador);

                int filas = ps.executeUpdate();

                // Anything other than exactly one updated row fails. The document was already
                // accepted remotely at this point, and the error message says so.
                if (filas != 1) {
                    throw new Exception("SIFEN aprobó el documento, pero ventas_encabezado no pudo actualizarse. Filas afectadas: " + filas);
                }
            }

        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private String construirUrlSifen(ConfigSifen cfg, String endpoint) {

        String base = valor(cfg.apiUrl);
        String tenant = valor(cfg.tenantId);
        String ruta = valor(endpoint);

        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }

        while (tenant.startsWith("/")) {
            tenant = tenant.substring(1);
        }

        while (tenant.endsWith("/")) {
            tenant = tenant.substring(0, tenant.length() - 1);
        }

        while (ruta.startsWith("/")) {
            ruta = ruta.substring(1);
        }

        return base + "/" + tenant + "/" + ruta;
    }

    /**
     * A numeric value is converted to long, which drops any decimals, and zero-padded to 7 digits.
     * For example, "123,0" gives "0000123". A value that does not parse is returned unchanged.
     */
    private String normalizarNumeroDocumentoSifen(String numero) throws Exception {

        String limpio = valor(numero).replace(",", ".");

        if (limpio.isEmpty()) {
            return "";
        }

        try {
            java.math.BigDecimal n = new java.math.BigDecimal(limpio);
            return String.format(java.util.Locale.US, "%07d", n.longValue());
        } catch (Exception e) {
            return limpio;
        }
    }

    private String limpiarTelefonoSifen(String telefono) {
        return valor(telefono)
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(" ", "");
    }

    /**
     * Comma decimals are accepted and the value is floored. For example, "10,5" gives 10. A value
     * that does not parse gives 0.
     */
    private int convertirIvaSifen(String ivaPorcentaje) {
        try {
            double d = Double.parseDouble(valor(ivaPorcentaje).replace(",", "."));
            return (int) Math.floor(d);
        } catch (Exception e) {
            return 0;
        }
    }

    private int codigoUnidadMedidaSifen(String unidad) {

        // The unit is matched after trimming and uppercasing. Null or any unlisted unit gets the
        // default code.
        String u = unidad == null ? "" : unidad.trim().toUpperCase(Locale.ROOT);

        if ("LIT".equals(u)) {
            return 89;
        }

        if ("KGS".equals(u) || "KG".equals(u)) {
            return 83;
        }

        return 77;
    }

}
