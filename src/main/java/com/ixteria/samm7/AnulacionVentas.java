package com.ixteria.samm7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

final class AnulacionVentas {
    // Claves "concepto/identificador" con una anulación en curso
    private static final Set<String> EN_CURSO = new HashSet<>();

    private final Activity activity;
    private final Runnable refrescar;
    private final String clave;
    private ProgressDialog progreso;

    private AnulacionVentas(Activity activity, Runnable refrescar, String clave) {
        this.activity = activity;
        this.refrescar = refrescar;
        this.clave = clave;
    }

    static void solicitar(
            Activity activity,
            String identificador,
            String concepto,
            Runnable refrescar
    ) {
        if (activity.isFinishing() || activity.isDestroyed()) return;

        // The key combines concepto and identificador, so the same number under two conceptos can
        // be annulled at the same time.
        String clave = concepto + "/" + identificador;
        // Set.add returns false when the key is already present, which rejects the duplicate
        // request atomically inside the lock.
        synchronized (EN_CURSO) {
            if (!EN_CURSO.add(clave)) return;
        }

        AnulacionVentas flujo = new AnulacionVentas(activity, refrescar, clave);

        VentaResumen item = new VentaResumen();
        item.identificador = identificador;
        item.concepto = concepto;

        flujo.solicitarAnulacion(item);
    }

    private void liberar() {
        synchronized (EN_CURSO) {
            EN_CURSO.remove(clave);
        }
    }

    private boolean isFinishing() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * If the activity is gone by the time the UI callback runs, the key is released and the action
     * is dropped, so a closed screen cannot leave the document blocked.
     */
    private void runOnUiThread(Runnable accion) {
        activity.runOnUiThread(() -> {
            if (isFinishing()) {
                liberar();
                return;
            }
            accion.run();
        });
    }

    /**
     * The dialog is created once and reused for each step of the flow; show() is skipped once the
     * activity is finishing, to avoid attaching a window to a dead activity.
     */
    private void mostrarCargando(boolean visible) {
        if (visible) {
            if (progreso == null) {
                progreso = new ProgressDialog(activity);
                progreso.setMessage("Procesando anulación…");
                progreso.setIndeterminate(true);
                progreso.setCancelable(false);
            }
            if (!isFinishing()) progreso.show();
        } else {
            if (progreso != null && progreso.isShowing()) progreso.dismiss();
        }
    }

    private void buscarVentas() {
        if (refrescar != null) {
            refrescar.run();
        }
    }

    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    private String texto(TextView control) {
        return valor(control.getText().toString());
    }

    private int dpGeneral(int valor) {
        return Math.round(valor * activity.getResources().getDisplayMetrics().density);
    }

    private void solicitarAnulacion(VentaResumen item) {
        if (item == null) return;

        // esActivo() always returns true for a fresh VentaResumen; the real state check is made
        // against the database in cargarInfoAnulacion.
        if (!item.esActivo()) {
            mostrarMensajeDialogo(
                    "ANULAR COMPROBANTE",
                    "Este comprobante ya se encuentra INACTIVO."
            );
            return;
        }

        mostrarCargando(true);

        // Database work runs off the main thread; the results return through runOnUiThread, which
        // also handles an activity closed in the meantime.
        new Thread(() -> {
            InfoAnulacion info;
            try {
                info = cargarInfoAnulacion(item);
            } catch (Exception e) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarMensajeDialogo(
                            "ANULAR COMPROBANTE",
                            "No se pudo verificar el comprobante.\n\n" + mensajeExcepcion(e)
                    );
                });
                return;
            }

            runOnUiThread(() -> {
                mostrarCargando(false);

                if (!info.existe) {
                    mostrarMensajeDialogo(
                            "ANULAR COMPROBANTE",
                            "El comprobante seleccionado ya no existe en ventas_encabezado."
                    );
                    return;
                }

                if (!info.activo) {
                    mostrarMensajeDialogo(
                            "ANULAR COMPROBANTE",
                            "El comprobante ya se encuentra INACTIVO."
                    );
                    return;
                }

                if (!info.permisoAnular) {
                    mostrarMensajeDialogo(
                            "PERMISO DENEGADO",
                            "No posee suficientes privilegios para anular comprobantes. Debe contactar con un administrador."
                    );
                    return;
                }

                // A limit of 0 means no limit. Otherwise the limit must be strictly greater than
                // the hours elapsed: with a limit of 24, 23 hours passes and 24 is rejected.
                boolean dentroDelLimite = info.horasLimite == 0
                        || info.horasLimite > info.horasTranscurridas;

                if (!dentroDelLimite) {
                    mostrarMensajeDialogo(
                            "LÍMITE DE TIEMPO PARA ANULACIÓN",
                            "El documento ya no puede ser anulado debido a que ha superado "
                                    + "el límite establecido para la anulación ("
                                    + info.horasLimite + " horas).\n\n"
                                    + "Horas transcurridas: " + info.horasTranscurridas
                    );
                    return;
                }

                // An electronic or V2 document with no CDC is stopped here, so it never falls into
                // the "SIN CDC" local-only path offered in the confirmation dialog.
                if ((info.nativoV2 || info.electronico) && info.cdc.isEmpty()) {
                    mostrarMensajeDialogo(
                            "ANULAR COMPROBANTE",
                            "Falta el CDC de la factura electrónica. Revise su emisión antes de anular; no se realizará la baja local."
                    );
                    return;
                }
                mostrarDialogoMotivoAnulacion(item, info);
            });
        }).start();
    }

    /**
     * Fills InfoAnulacion and also copies the document numbers and client name into item for the
     * confirmation dialog. Only the hours-limit query may fail silently; every other error
     * propagates.
     */
    private InfoAnulacion cargarInfoAnulacion(VentaResumen item) throws Exception {
        InfoAnulacion info = new InfoAnulacion();

        Connection conn = null;
        try {
            conn = new ConectionHelper().connectionclass();
            if (conn == null) throw new Exception("No se pudo conectar con SQL Server.");

            // Elapsed hours are computed by the server clock, not the device clock; a null hora
            // gives 0 hours.
            String sqlVenta =
                    "SELECT *, " +
                            "COALESCE(DATEDIFF(HOUR, hora, GETDATE()),0) AS horas_transcurridas " +
                            "FROM ventas_encabezado " +
                            "WHERE identificador = ? AND concepto = ?";

            try (PreparedStatement ps = conn.prepareStatement(sqlVenta)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);

                try (ResultSet rs = ps.executeQuery()) {
                    // When no row matches, existe stays false and the caller reports that the
                    // document no longer exists instead of throwing.
                    if (rs.next()) {
                        info.existe = true;
                        item.documento1 = valor(rs.getString("documento1"));
                        item.documento2 = valor(rs.getString("documento2"));
                        item.documento = valor(rs.getString("documento"));
                        item.nombreCliente = valor(rs.getString("nombre_cliente"));
                        info.nativoV2 = SifenV2Anulacion.esV2(rs);
                        info.estado = valor(rs.getString("estado"));
                        info.estadoEmision = valor(rs.getString("estado_emision"));
                        info.cdc = valor(rs.getString("CDC"));
                        info.horasTranscurridas = rs.getInt("horas_transcurridas");
                        info.activo = "ACTIVO".equalsIgnoreCase(info.estado);
                    }
                }
            }

            String sqlConcepto =
                    "SELECT documento_electronico FROM conceptos WHERE codigo=?";

            try (PreparedStatement ps = conn.prepareStatement(sqlConcepto)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, item.concepto);
                try (ResultSet rs = ps.executeQuery()) {
                    // A concepto with no configuration row aborts the whole check, unlike the
                    // permission and hours lookups, which fall back to defaults.
                    if (!rs.next()) {
                        throw new Exception("No se encontró la configuración del concepto.");
                    }
                    info.electronico = "S".equalsIgnoreCase(valor(rs.getString(1)));
                }
            }

            String sqlPermiso =
                    "SELECT TOP 1 COALESCE(facturacion_permitir_anulacion_comprobantes,'') " +
                            "FROM usuarios_parametros WHERE usuario = ?";

            // No row in usuarios_parametros for the current user means no permission; only a value
            // of "S", in any case, grants it.
            info.permisoAnular = false;
            try (PreparedStatement ps = conn.prepareStatement(sqlPermiso)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, valor(ConectionHelper.lusuario));

                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        info.permisoAnular = "S".equalsIgnoreCase(valor(rs.getString(1)));
                    }
                }
            }

            String sqlHoras =
                    "SELECT TOP 1 COALESCE(horas,0) " +
                            "FROM horas_anulacion_ventas";

            // Si no se puede leer el límite, se trata como sin límite (0)
            info.horasLimite = 0;
            try (PreparedStatement ps = conn.prepareStatement(sqlHoras)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        info.horasLimite = rs.getInt(1);
                    }
                }
            } catch (Exception ignored) {
                info.horasLimite = 0;
            }

            return info;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void mostrarDialogoMotivoAnulacion(VentaResumen item, InfoAnulacion info) {
        final EditText txtMotivo = new EditText(activity);
        txtMotivo.setSingleLine(false);
        txtMotivo.setMinLines(2);
        txtMotivo.setMaxLines(4);
        txtMotivo.setHint("Ej.: Error del operador / documento emitido incorrectamente");

        int padding = dpGeneral(18);

        LinearLayout contenedor = new LinearLayout(activity);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        contenedor.setPadding(padding, dpGeneral(8), padding, 0);
        TextView detalle = new TextView(activity);
        String detalleCdc = info.cdc.isEmpty()
                ? "SIN CDC: se anulará solamente en SAMM."
                : "CON CDC: primero se cancelará en SIFEN y solamente si SIFEN responde APROBADO se anulará en SAMM.\n\nCDC:\n" + info.cdc;
        detalle.setText(item.documentoCompleto() + "\n" + item.nombreCliente + "\n\n" + detalleCdc + "\n\nMotivo:");
        detalle.setTextColor(Color.parseColor("#0F172A"));
        detalle.setTextSize(14f);
        detalle.setPadding(0, 0, 0, dpGeneral(8));
        contenedor.addView(detalle);

        Spinner motivos = new Spinner(activity);
        String[] opciones = {"Seleccione un motivo", "Error en los datos del cliente", "Error en las cantidades facturadas", "Error en los precios o importes", "Factura emitida por duplicado", "Operación cancelada por el cliente", "Error en la condición de venta", "Escribir otro motivo"};
        ArrayAdapter<String> adapterMotivos = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, opciones);
        adapterMotivos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        motivos.setAdapter(adapterMotivos);
        motivos.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The first entry is a placeholder and leaves the text alone; middle entries copy
                // their text into the field; the last entry clears it so a custom reason can be
                // typed.
                if (position > 0 && position < opciones.length - 1) { txtMotivo.setText(opciones[position]); txtMotivo.setSelection(txtMotivo.length()); }
                else if (position == opciones.length - 1) { txtMotivo.setText(""); txtMotivo.requestFocus(); }
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        txtMotivo.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(500)
        });
        contenedor.addView(motivos);
        contenedor.addView(txtMotivo);

        AlertDialog dialogo = new AlertDialog.Builder(activity)
                .setTitle("CONFIRMAR ANULACIÓN")
                .setView(contenedor)
                .setPositiveButton("ANULAR", null)
                .setNegativeButton("CANCELAR", (d, w) -> liberar())
                .create();

        // The click listener is attached after show so that a motivo failing validation keeps the
        // dialog open; a button set through the builder would always dismiss it.
        dialogo.setOnShowListener(v -> {
            Button botonAnular = dialogo.getButton(AlertDialog.BUTTON_POSITIVE);
            botonAnular.setOnClickListener(b -> {
                String motivo = texto(txtMotivo);

                // The motivo is trimmed first, so five spaces fail; the 500 upper bound matches
                // the LengthFilter on the field.
                if (motivo.length() < 5 || motivo.length() > 500) {
                    txtMotivo.setError("Ingrese el motivo de la anulación (5 a 500 caracteres).");
                    return;
                }

                dialogo.dismiss();

                // With a CDC the local anulación runs only after SIFEN approves; without one it is
                // local only. The order matters because a local anulación cannot be undone once
                // SIFEN refuses.
                if (!info.cdc.isEmpty()) {
                    cancelarEnSifenYLuegoAnular(item, info.cdc, motivo, info.nativoV2);
                } else {
                    anularLocalEnSegundoPlano(item, false);
                }
            });
        });

        // A dialog closed by back or an outside tap fires cancel rather than the negative button,
        // so the key is released here as well.
        dialogo.setOnCancelListener(d -> liberar());
        dialogo.show();
    }

    private void cancelarEnSifenYLuegoAnular(
            VentaResumen item,
            String cdc,
            String motivo,
            boolean nativoV2
    ) {
        mostrarCargando(true);

        new Thread(() -> {
            ResultadoSifen resultado;
            try {
                if (nativoV2) {
                    resultado = ResultadoSifen.aprobado(SifenV2Anulacion.cancelar(
                            item.concepto,
                            new BigDecimal(valor(item.identificador).replace(",", ".")),
                            cdc,
                            motivo
                    ));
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

            ResultadoSifen resultadoFinal = resultado;

            // A refusal or any exception from SIFEN ends the flow here, and the sale is left
            // untouched in SAMM.
            runOnUiThread(() -> {
                if (!resultadoFinal.aprobado) {
                    mostrarCargando(false);
                    mostrarMensajeDialogo(
                            "CANCELACIÓN SIFEN NO APROBADA",
                            resultadoFinal.mensaje + "\n\nLa venta NO fue anulada en SAMM."
                    );
                    return;
                }

                // Reached only after SIFEN approval; if this local step then fails, the error
                // dialog warns that SIFEN already cancelled the document.
                anularLocalEnSegundoPlano(item, true);
            });
        }).start();
    }

    private ConfigSifen cargarConfigSifen() throws Exception {
        ConfigSifen config = new ConfigSifen();

        // Only active, non-V2 rows with a non-blank apiurl, apykey and tenantId are accepted; V2
        // documents go through SifenV2Anulacion instead.
        String sql =
                "SELECT TOP 1 * " +
                        "FROM feparametros " +
                        "WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,'')))) = 'ACTIVO' " +
                        "AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) NOT IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO') " +
                        "AND NULLIF(LTRIM(RTRIM(ISNULL(apiurl,''))),'') IS NOT NULL " +
                        "AND NULLIF(LTRIM(RTRIM(ISNULL(apykey,''))),'') IS NOT NULL " +
                        "AND NULLIF(LTRIM(RTRIM(ISNULL(tenantId,''))),'') IS NOT NULL";

        try (Connection conn = new ConectionHelper().connectionclass()) {
            if (conn == null) throw new Exception("No se pudo conectar con SQL Server.");

            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new Exception("No hay parámetros activos y completos de FacturaSend V1 en feparametros.");
                    }

                    // The stored key is prefixed, so a bare "api_key_" means the column was blank;
                    // esValida rejects exactly that value.
                    config.apiKey = "api_key_" + valor(rs.getString("apykey"));
                    config.apiUrl = valor(rs.getString("apiurl"));
                    config.tenantId = valor(rs.getString("tenantId"));
                }
            }
        }

        return config;
    }

    private ResultadoSifen cancelarComprobanteSifen(ConfigSifen config, String cdc, String motivo) throws Exception {
        String base = config.apiUrl.trim();
        if (!base.endsWith("/")) base += "/";

        String tenant = config.tenantId.trim();
        while (tenant.startsWith("/")) tenant = tenant.substring(1);
        while (tenant.endsWith("/")) tenant = tenant.substring(0, tenant.length() - 1);

        String urlTexto = base + tenant + "/evento/cancelacion";
        HttpURLConnection http = null;

        try {
            URL url = new URL(urlTexto);
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(30000);
            http.setReadTimeout(60000);
            http.setRequestMethod("POST");
            http.setRequestProperty("Authorization", "Bearer " + config.apiKey);
            http.setRequestProperty("Accept", "application/json");
            http.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            http.setDoOutput(true);

            JSONObject cuerpo = new JSONObject();
            cuerpo.put("cdc", cdc);
            cuerpo.put("motivo", motivo);

            byte[] datos = cuerpo.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = http.getOutputStream()) {
                out.write(datos);
                out.flush();
            }

            int codigoHttp = http.getResponseCode();
            // A 2xx or 3xx status reads the normal stream and anything else reads the error
            // stream, which can be null; leerStreamCompleto turns null into "".
            String respuesta = leerStreamCompleto(
                    codigoHttp >= 200 && codigoHttp < 400
                            ? http.getInputStream()
                            : http.getErrorStream()
            );

            // 3xx is still treated as failure here even though its body was read from the input
            // stream.
            if (codigoHttp < 200 || codigoHttp >= 300) {
                return ResultadoSifen.error("HTTP " + codigoHttp + "\n\n" + respuesta);
            }

            JSONObject json = new JSONObject(respuesta);

            boolean success = json.optBoolean("success", false);
            if (!success) {
                return ResultadoSifen.error("SIFEN devolvió success=false.\n\n" + respuesta);
            }

            JSONObject result = json.optJSONObject("result");
            JSONObject retorno = result == null
                    ? null
                    : result.optJSONObject("ns2:rRetEnviEventoDe");

            JSONObject resultado = retorno == null
                    ? null
                    : retorno.optJSONObject("ns2:gResProcEVe");

            // Each level of the nested reply is checked for null, so a missing path becomes an
            // empty estado and is reported as "SIN ESTADO", never as approved.
            String estado = resultado == null
                    ? ""
                    : resultado.optString("ns2:dEstRes", "");

            if ("Aprobado".equalsIgnoreCase(estado)) {
                return ResultadoSifen.aprobado("Cancelación aprobada por SIFEN.");
            }

            return ResultadoSifen.error(
                    "La cancelación fue enviada a SIFEN, pero no fue aprobada.\n\n" +
                            "Estado: " + (estado.isEmpty() ? "SIN ESTADO" : estado) +
                            "\n\nRespuesta:\n" + respuesta
            );
        } finally {
            if (http != null) http.disconnect();
        }
    }

    /**
     * Line breaks are dropped while joining lines; that is harmless for JSON, but multi-line error
     * text reaches the dialog on a single line.
     */
    private String leerStreamCompleto(InputStream input) throws Exception {
        if (input == null) return "";

        StringBuilder resultado = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String linea;
            while ((linea = reader.readLine()) != null) {
                resultado.append(linea);
            }
        }
        return resultado.toString();
    }

    private void anularLocalEnSegundoPlano(VentaResumen item, boolean sifenYaCancelado) {
        mostrarCargando(true);

        new Thread(() -> {
            try {
                anularComprobanteLocal(item);

                runOnUiThread(() -> {
                    mostrarCargando(false);

                    String mensaje = sifenYaCancelado
                            ? "El comprobante fue cancelado en SIFEN y anulado correctamente en SAMM."
                            : "El comprobante fue anulado correctamente en SAMM.";

                    new AlertDialog.Builder(activity)
                            .setTitle("ANULACIÓN COMPLETADA")
                            .setMessage(mensaje)
                            .setPositiveButton("ACEPTAR", null)
                            .show();

                    // The key is released before refreshing so the refreshed list can immediately
                    // start another anulación.
                    liberar();
                    buscarVentas();
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    mostrarCargando(false);

                    String prefijo = sifenYaCancelado
                            ? "SIFEN YA APROBÓ LA CANCELACIÓN, pero la anulación local falló.\n\n"
                            : "No se pudo anular el comprobante.\n\n";

                    mostrarMensajeDialogo(
                            "ERROR DE ANULACIÓN",
                            prefijo + mensajeExcepcion(e)
                    );
                });
            }
        }).start();
    }

    private void anularComprobanteLocal(VentaResumen item) throws Exception {
        Connection conn = null;

        try {
            conn = new ConectionHelper().connectionclass();
            if (conn == null) throw new Exception("No se pudo conectar con SQL Server.");
            // Everything from here to commit is one transaction: stock restoration, state change,
            // cobranzas deletion, archive copies and the PDF record succeed or fail together.
            conn.setAutoCommit(false);

            // Bloquea la cabecera hasta el fin de la transacción
            String sqlLockEncabezado =
                    "SELECT COALESCE(entregado,'') AS entregado, " +
                            "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                            "FROM ventas_encabezado WITH (UPDLOCK, ROWLOCK) " +
                            "WHERE identificador = ? AND concepto = ?";

            String entregado;
            String estadoActual;

            try (PreparedStatement ps = conn.prepareStatement(sqlLockEncabezado)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);

                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new Exception("El comprobante ya no existe.");
                    }
                    entregado = valor(rs.getString("entregado"));
                    estadoActual = valor(rs.getString("estado"));
                }
            }

            if (!"ACTIVO".equalsIgnoreCase(estadoActual)) {
                throw new Exception("El comprobante ya se encuentra INACTIVO.");
            }

            String sqlDetalles =
                    "SELECT articulo, lote, COALESCE(cantidad,0) AS cantidad, COALESCE(almacen,'') AS almacen " +
                            "FROM ventas_detalles " +
                            "WHERE identificador = ? AND concepto = ?";

            String sqlStock =
                    "UPDATE stock " +
                            "SET saldo = COALESCE(saldo,0) + ? " +
                            "WHERE articulo = ? AND lote = ? AND almacen = ?";

            try (PreparedStatement psDetalle = conn.prepareStatement(sqlDetalles);
                 PreparedStatement psStock = conn.prepareStatement(sqlStock)) {

                psDetalle.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                psStock.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                asignarIdentificador(psDetalle, 1, item.identificador);
                psDetalle.setString(2, item.concepto);

                try (ResultSet rsDetalle = psDetalle.executeQuery()) {
                    while (rsDetalle.next()) {
                        // Stock rows with no match for articulo, lote and almacen are left
                        // unchanged without an error, so that quantity is not restored.
                        psStock.setDouble(1, rsDetalle.getDouble("cantidad"));
                        psStock.setString(2, valor(rsDetalle.getString("articulo")));
                        psStock.setString(3, valor(rsDetalle.getString("lote")));
                        psStock.setString(4, valor(rsDetalle.getString("almacen")));
                        psStock.executeUpdate();
                    }
                }
            }

            try (PreparedStatement ps = conn.prepareStatement(
                    "UPDATE ventas_encabezado " +
                            "SET estado = 'INACTIVO' " +
                            "WHERE identificador = ? AND concepto = ? AND estado = 'ACTIVO'")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);

                int filas = ps.executeUpdate();
                if (filas != 1) {
                    throw new Exception("No se pudo marcar la venta como INACTIVA.");
                }
            }

            try (PreparedStatement ps = conn.prepareStatement(
                    "DELETE FROM cobranzas_enc " +
                            "WHERE ID_VENTA = ? AND concepto_venta = ?")) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);
                ps.executeUpdate();
            }

            // Archive copies are written only for delivered sales ("SI"); the header copy stamps
            // fecha_anulacion from the server clock.
            if ("SI".equalsIgnoreCase(entregado)) {
                try (PreparedStatement ps = conn.prepareStatement(
                        "INSERT INTO ventas_cab_anulados " +
                                "(identificador,concepto,documento1,documento2,documento,sucursal,cliente," +
                                "vendedor,moneda,cambio,fecha_venta,fecha_anulacion," +
                                "cantidad_articulos,importe_total,condicion_venta," +
                                "plazo_dias,cantidad_cuotas,usuario) " +
                                "SELECT identificador,concepto,documento1,documento2,documento," +
                                "sucursal,cliente,vendedor,moneda,cambio,fecha_venta,GETDATE()," +
                                "cantidad_articulos,importe_total,condicion_venta," +
                                "plazo_dias,cantidad_cuotas,usuario " +
                                "FROM ventas_encabezado " +
                                "WHERE identificador = ? AND concepto = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarIdentificador(ps, 1, item.identificador);
                    ps.setString(2, item.concepto);
                    ps.executeUpdate();
                }

                try (PreparedStatement ps = conn.prepareStatement(
                        "INSERT INTO ventas_det_anulados " +
                                "(identificador,fecha_venta,articulo,lote,impuesto,cantidad,precio_unitario) " +
                                "SELECT identificador,fecha_venta,articulo,lote,impuesto,cantidad,precio_unitario " +
                                "FROM ventas_detalles " +
                                "WHERE identificador = ? AND concepto = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarIdentificador(ps, 1, item.identificador);
                    ps.setString(2, item.concepto);
                    ps.executeUpdate();
                }
            }

            SifenV2PdfAnulado.guardar(conn, item.concepto, new BigDecimal(valor(item.identificador).replace(",", ".")));

            conn.commit();
        } catch (Exception e) {
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (Exception ignored) {
                }
            }
            throw e;
        } finally {
            // Autocommit is restored before close so the connection is not left in manual-commit
            // mode if the helper hands out reused connections.
            if (conn != null) {
                try {
                    conn.setAutoCommit(true);
                } catch (Exception ignored) {
                }
                try {
                    conn.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void asignarIdentificador(PreparedStatement ps, int indice, String identificador) throws Exception {
        // A decimal comma is accepted: "12,0" becomes 12.0. An empty value throws before binding,
        // and non-numeric text throws NumberFormatException.
        String limpio = valor(identificador).replace(",", ".");
        if (limpio.isEmpty()) throw new Exception("El identificador de la venta está vacío.");
        ps.setBigDecimal(indice, new BigDecimal(limpio));
    }

    /**
     * Every error or informational end of the flow ends up here, so the lock is released before
     * the finishing check; an activity that is closing still frees the key.
     */
    private void mostrarMensajeDialogo(String titulo, String mensaje) {
        liberar();
        if (isFinishing()) return;

        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setMessage(mensaje == null ? "" : mensaje)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Follows the cause chain to its deepest exception and stops on a self-reference; when that
     * exception has no message, its class name is shown.
     */
    private String mensajeExcepcion(Throwable e) {
        if (e == null) return "Error desconocido.";

        Throwable actual = e;
        while (actual.getCause() != null && actual.getCause() != actual) {
            actual = actual.getCause();
        }

        String mensaje = actual.getMessage();
        return mensaje == null || mensaje.trim().isEmpty()
                ? actual.getClass().getSimpleName()
                : mensaje.trim();
    }

    private static class VentaResumen {
        String identificador;
        String concepto;
        String documento1 = "";
        String documento2 = "";
        String documento = "";
        String nombreCliente = "";

        boolean esActivo() {
            return true;
        }

        String documentoCompleto() {
            return concepto + " " + documento1 + "-" + documento2 + "-" + documento;
        }
    }

    private static class InfoAnulacion {
        boolean nativoV2 = false;
        boolean electronico = false;
        boolean existe = false;
        boolean activo = false;
        boolean permisoAnular = false;
        String estado = "";
        String estadoEmision = "";
        String cdc = "";
        int horasTranscurridas = 0;
        int horasLimite = 0;
    }

    private static class ConfigSifen {
        String apiKey = "";
        String apiUrl = "";
        String tenantId = "";

        /**
         * Blank fields or an apiKey that is only the prefix make the configuration invalid, so no
         * request is sent.
         */
        boolean esValida() {
            return apiKey != null && !apiKey.trim().isEmpty() && !"api_key_".equals(apiKey.trim())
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
            r.mensaje = mensaje == null ? "" : mensaje;
            return r;
        }
    }
}
