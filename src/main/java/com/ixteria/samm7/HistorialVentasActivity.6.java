package com.ixteria.samm7;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.json.JSONObject;

public class HistorialVentasActivity extends BaseActivity {

    /**
     * A null item is ignored; after a successful void the list is refreshed through buscarVentas.
     */
    private void solicitarAnulacion(VentaResumen item) {
        if (item == null) return;
        AnulacionVentas.solicitar(this, item.identificador, item.concepto, this::buscarVentas);
    }

    private static class InfoAnulacion {
        boolean existe = false;
        boolean activo = false;
        boolean permisoAnular = false;
        boolean nativoV2 = false;
        String estado = "";
        String estadoEmision = "";
        String cdc = "";
        int horasTranscurridas = 0;
        int horasLimite = 0;
    }

    private static class ConfigSifen {
        String tenantId = "";
        String apiUrl = "";
        String apiKey = "";

        boolean esValida() {
            // The key must be more than the bare "api_key_" prefix, because the loader always
            // prepends that prefix even when the stored value is blank.
            return apiKey != null && !apiKey.trim().isEmpty()
                    && !"api_key_".equals(apiKey.trim())
                    && apiUrl != null && !apiUrl.trim().isEmpty()
                    && tenantId != null && !tenantId.trim().isEmpty();
        }
    }

    private static class ResultadoSifen {
        boolean aprobado;
        String mensaje;

        static ResultadoSifen aprobado(String mensaje) {
            ResultadoSifen r = new ResultadoSifen();
            r.aprobado = true;
            r.mensaje = mensaje;
            return r;
        }

        static ResultadoSifen error(String mensaje) {
            ResultadoSifen r = new ResultadoSifen();
            r.aprobado = false;
            // A null message becomes empty so callers can concatenate it without printing "null".
            r.mensaje = mensaje == null ? "" : mensaje;
            return r;
        }
    }

    /**
     * Runs JDBC calls and must not be called on the UI thread; it throws when no connection can be
     * obtained.
     */
    private InfoAnulacion cargarInfoAnulacion(VentaResumen item) throws Exception {
        InfoAnulacion info = new InfoAnulacion();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ConectionHelper helper = new ConectionHelper();
            cn = helper.connectionclass();
            if (cn == null) throw new Exception("No se pudo conectar con SQL Server.");

            // DATEDIFF counts hour boundaries crossed, not full elapsed hours, and a null hora
            // gives 0.
            String sqlVenta = "SELECT *, COALESCE(DATEDIFF(HOUR, hora, GETDATE()),0) AS horas_transcurridas " +
                    "FROM ventas_encabezado WHERE identificador = ? AND concepto = ?";
            ps = cn.prepareStatement(sqlVenta);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            asignarIdentificador(ps, 1, item.identificador);
            ps.setString(2, item.concepto);
            rs = ps.executeQuery();
            // When no row matches, info keeps its defaults: not existing, not active, and an empty
            // CDC.
            if (rs.next()) {
                info.existe = true;
                info.nativoV2 = SifenV2Anulacion.esV2(rs);
                info.estado = valor(rs.getString("estado"));
                info.estadoEmision = valor(rs.getString("estado_emision"));
                info.cdc = valor(rs.getString("CDC"));
                info.horasTranscurridas = rs.getInt("horas_transcurridas");
                info.activo = "ACTIVO".equalsIgnoreCase(info.estado);
            }
            // The statement and result set are closed and nulled before reuse so the finally block
            // does not close them twice.
            rs.close(); rs = null;
            ps.close(); ps = null;

            // Permission defaults to denied and is granted only when the user's flag is "S",
            // case-insensitive; a missing user row leaves it denied.
            info.permisoAnular = false;
            String sqlUser = "SELECT TOP 1 COALESCE(facturacion_permitir_anulacion_comprobantes,'') FROM usuarios_parametros WHERE usuario = ?";
            ps = cn.prepareStatement(sqlUser);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setString(1, valor(ConectionHelper.lusuario));
            rs = ps.executeQuery();
            if (rs.next()) {
                info.permisoAnular = "S".equalsIgnoreCase(valor(rs.getString(1)));
            }
            rs.close(); rs = null;
            ps.close(); ps = null;

            // The hours limit is optional: any failure reading it leaves the limit at 0
            info.horasLimite = 0;
            try (PreparedStatement psHoras = cn.prepareStatement("SELECT TOP 1 COALESCE(horas,0) FROM horas_anulacion_ventas")) {
                psHoras.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rsHoras = psHoras.executeQuery()) {
                    if (rsHoras.next()) info.horasLimite = rsHoras.getInt(1);
                }
            } catch (Exception ignore) {
                info.horasLimite = 0;
            }
            return info;
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception ignore) {}
            if (ps != null) try { ps.close(); } catch (Exception ignore) {}
            if (cn != null) try { cn.close(); } catch (Exception ignore) {}
        }
    }

    private void mostrarDialogoMotivoAnulacion(VentaResumen item, InfoAnulacion info) {
        EditText txtMotivo = new EditText(this);
        txtMotivo.setSingleLine(false);
        txtMotivo.setMinLines(2);
        txtMotivo.setMaxLines(4);
        txtMotivo.setHint("Ej.: Error del operador / documento emitido incorrectamente");

        int pad = dpGeneral(18);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, dpGeneral(8), pad, 0);

        TextView lbl = new TextView(this);
        // The explanation shown depends only on whether a CDC exists, which matches the branch
        // taken when ANULAR is pressed.
        String infoCdc = info.cdc.isEmpty()
                ? "SIN CDC: se anulará solamente en SAMM."
                : "CON CDC: primero se cancelará en SIFEN y solamente si SIFEN responde APROBADO se anulará en SAMM.\n\nCDC:\n" + info.cdc;
        lbl.setText(item.documentoCompleto() + "\n" + item.nombreCliente + "\n\n" + infoCdc + "\n\nMotivo:");
        lbl.setTextColor(Color.parseColor("#0F172A"));
        lbl.setTextSize(14);
        lbl.setPadding(0, 0, 0, dpGeneral(8));
        box.addView(lbl);
        box.addView(txtMotivo);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("CONFIRMAR ANULACIÓN")
                .setView(box)
                .setPositiveButton("ANULAR", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        // The click handler is attached after show so a validation failure can return without
        // closing the dialog; a listener passed to setPositiveButton would always dismiss it.
        dialog.setOnShowListener(d -> {
            Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            btn.setOnClickListener(v -> {
                String motivo = texto(txtMotivo);
                // Any non-empty reason is accepted for non-V2 sales; the 5 to 500 character range
                // is enforced only when the sale is native V2.
                if (motivo.isEmpty() || (info.nativoV2 && (motivo.length() < 5 || motivo.length() > 500))) {
                    txtMotivo.setError("Ingrese el motivo de la anulación (5 a 500 caracteres para V2).");
                    return;
                }
                dialog.dismiss();
                // With a CDC the local void waits on the SIFEN result; without one it goes
                // straight to the local void.
                if (!info.cdc.isEmpty()) {
                    cancelarEnSifenYLuegoAnular(item, info.cdc, motivo, info.nativoV2);
                } else {
                    anularLocalEnSegundoPlano(item, false);
                }
            });
        });

        dialog.show();
    }

    private void cancelarEnSifenYLuegoAnular(VentaResumen item, String cdc, String motivo, boolean nativoV2) {
        mostrarCargando(true);
        new Thread(() -> {
            ResultadoSifen resultado;
            try {
                if (nativoV2) {
                    // The identifier must parse as a number here; a non-numeric value throws and
                    // is reported as a failed cancellation rather than crashing the thread.
                    BigDecimal lote = new BigDecimal(item.identificador);
                    String estado = SifenV2Anulacion.cancelar(item.concepto, lote, cdc, motivo);
                    resultado = ResultadoSifen.aprobado(estado);
                } else {
                    ConfigSifen config = cargarConfigSifen();
                    if (!config.esValida()) {
                        throw new Exception("No se encontraron apiurl, apykey y tenantId válidos en feparametros.");
                    }
                    resultado = cancelarComprobanteSifen(config, cdc, motivo);
                }
            } catch (Exception e) {
                resultado = ResultadoSifen.error(mensajeExcepcion(e));
            }

            ResultadoSifen finalResultado = resultado;
            // Dialogs and the next step must run on the UI thread; the network call itself runs on
            // the background thread above.
            runOnUiThread(() -> {
                // A failed or rejected cancellation stops here, so the sale is voided locally only
                // after SIFEN approval.
                if (!finalResultado.aprobado) {
                    mostrarCargando(false);
                    mostrarMensajeDialogo("CANCELACIÓN SIFEN NO APROBADA",
                            finalResultado.mensaje + "\n\nLa venta NO fue anulada en SAMM.");
                    return;
                }
                anularLocalEnSegundoPlano(item, true);
            });
        }).start();
    }

    private ConfigSifen cargarConfigSifen() throws Exception {
        // Only active V1 rows with non-blank URL, key and tenant qualify; rows whose version marks
        // them as V2 or native are excluded because those sales are cancelled through
        // SifenV2Anulacion.
        String sql = "SELECT TOP 1 * FROM feparametros " +
                "WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,'')))) = 'ACTIVO' " +
                "AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) NOT IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO') " +
                "AND NULLIF(LTRIM(RTRIM(ISNULL(apiurl,''))),'') IS NOT NULL " +
                "AND NULLIF(LTRIM(RTRIM(ISNULL(apykey,''))),'') IS NOT NULL " +
                "AND NULLIF(LTRIM(RTRIM(ISNULL(tenantId,''))),'') IS NOT NULL";
        try (Connection cn = new ConectionHelper().connectionclass()) {
            if (cn == null) throw new Exception("No se pudo conectar con SQL Server.");
            try (PreparedStatement ps = cn.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        // No matching row is reported as an error instead of returning an empty
                        // config.
                        throw new Exception("No hay parámetros activos y completos de FacturaSend V1 en feparametros.");
                    }
                    ConfigSifen config = new ConfigSifen();
                    // The stored key is kept without its "api_key_" prefix
                    config.apiKey = "api_key_" + valor(rs.getString("apykey"));
                    config.apiUrl = valor(rs.getString("apiurl"));
                    config.tenantId = valor(rs.getString("tenantId"));
                    return config;
                }
            }
        }
    }

    private ResultadoSifen cancelarComprobanteSifen(ConfigSifen config, String cdc, String motivo) throws Exception {
        String base = config.apiUrl.trim();
        if (!base.endsWith("/")) base += "/";
        String tenant = config.tenantId.trim();
        while (tenant.startsWith("/")) tenant = tenant.substring(1);
        while (tenant.endsWith("/")) tenant = tenant.substring(0, tenant.length() - 1);

        String urlTexto = base + tenant + "/evento/cancelacion";
        HttpURLConnection con = null;
        try {
            URL url = new URL(urlTexto);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(60000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Authorization", "Bearer " + config.apiKey);
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setDoOutput(true);

            JSONObject body = new JSONObject();
            body.put("cdc", cdc);
            body.put("motivo", motivo);
            byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = con.getOutputStream()) {
                os.write(data);
                os.flush();
            }

            int http = con.getResponseCode();
            // Error codes come back on the error stream; 3xx responses are read from the input
            // stream but still rejected as failures just below, so only 2xx can reach JSON
            // parsing.
            InputStream stream = http >= 200 && http < 400 ? con.getInputStream() : con.getErrorStream();
            String respuesta = leerStreamCompleto(stream);
            if (http < 200 || http >= 300) {
                return ResultadoSifen.error("HTTP " + http + "\n\n" + respuesta);
            }

            JSONObject json = new JSONObject(respuesta);
            if (!json.optBoolean("success", false)) {
                return ResultadoSifen.error("SIFEN devolvió success=false.\n\n" + respuesta);
            }

            JSONObject result = json.optJSONObject("result");
            JSONObject sifenResponse = result == null ? null : result.optJSONObject("ns2:rRetEnviEventoDe");
            JSONObject gRes = sifenResponse == null ? null : sifenResponse.optJSONObject("ns2:gResProcEVe");
            String dEstRes = gRes == null ? "" : gRes.optString("ns2:dEstRes", "");
            // Approval is decided only by the nested
            // result.ns2:rRetEnviEventoDe.ns2:gResProcEVe.ns2:dEstRes value; success=true alone is
            // not enough, and any missing level yields an empty state, which counts as not
            // approved.
            boolean aprobado = "Aprobado".equalsIgnoreCase(dEstRes);
            if (!aprobado) {
                return ResultadoSifen.error("La cancelación fue enviada a SIFEN, pero no fue aprobada.\n\nEstado: "
                        + (dEstRes.isEmpty() ? "SIN ESTADO" : dEstRes) + "\n\nRespuesta:\n" + respuesta);
            }
            return ResultadoSifen.aprobado("Cancelación aprobada por SIFEN.");
        } finally {
            if (con != null) con.disconnect();
        }
    }

    private static class VentaResumen {
        String identificador;
        String concepto;
        String sucursal;
        String almacen;
        String fechaVenta;
        String horaVenta;
        String documento1;
        String documento2;
        String documento;
        String cliente;
        String nombreCliente;
        String condicion;
        String moneda;
        String estado;
        String contabilizar;
        String cdc;
        String estadoEmision;
        String email;
        String ruc;
        double importeTotal;
        double saldo;
        String idPedido;
        boolean tienePdf;
        int horasTranscurridas;

        String documentoCompleto() {
            // Concept followed by the three document parts joined with hyphens, for example "FAC
            // 001-002-0000123".
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        boolean tienePedido() {
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

}
