package com.ixteria.samm7;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONObject;

public class HistorialVentasActivity extends BaseActivity {

    private VentaAdapter adapter;
    private final ArrayList<VentaResumen> ventas = new ArrayList<>();
    private final DecimalFormat formatoGs = new DecimalFormat("#,##0");

    private TextView lblResumen;
    private TextView lblSeleccion;
    private EditText txtRendicion;
    private Button btnVerDetalle;
    private VentaResumen ventaSeleccionada;

    private static class VentaResumen {
        String idPedido;
        String identificador;
        String concepto;
        String documento1;
        String documento2;
        String documento;
        String estado;
        String estadoEmision;
        String cdc;
        boolean tienePdf;
        String fechaVenta;
        String horaVenta;
        String condicion;
        String cliente;
        String nombreCliente;
        String ruc;
        String email;
        String sucursal;
        String moneda;
        double importeTotal;
        double saldo;
        String contabilizar;
        String almacen;
        int horasTranscurridas;

        String documentoCompleto() {
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        boolean tienePedido() {
            // A blank or whitespace-only id counts as no order.
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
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
         * Turns a null message into an empty string, so callers can add it to text or throw it
         * without a null check.
         */
        static ResultadoReenvioSifen error(String mensaje) {
            ResultadoReenvioSifen resultado = new ResultadoReenvioSifen();
            resultado.exitoso = false;
            resultado.mensaje = mensaje == null ? "" : mensaje;
            return resultado;
        }
    }

    private static class ConfigSifen {
        String apiKey = "";
        String apiUrl = "";
        String tenantId = "";

        /**
         * "api_key_" counts as not configured, so a key equal to that text is rejected just like
         * an empty one. All three fields must be non-blank after trimming.
         */
        boolean esValida() {
            return apiKey != null && !apiKey.trim().isEmpty() && !"api_key_".equals(apiKey.trim())
                    && apiUrl != null && !apiUrl.trim().isEmpty()
                    && tenantId != null && !tenantId.trim().isEmpty();
        }
    }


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

    private void mostrarSelectorRendicion() {
        mostrarCargando(true);

        new Thread(() -> {
            ArrayList<RendicionOpcion> opciones = consultarRendiciones();

            runOnUiThread(() -> {
                mostrarCargando(false);

                if (opciones.isEmpty()) {
                    Toast.makeText(this, "No se encontraron rendiciones en apertura_cajas.", Toast.LENGTH_SHORT).show();
                    return;
                }

                mostrarDialogoRendiciones(opciones);
            });
        }).start();
    }

    private ArrayList<RendicionOpcion> consultarRendiciones() {
        ArrayList<RendicionOpcion> resultado = new ArrayList<>();

        String sql =
                "SELECT " +
                        "CONVERT(varchar(50), CAST(rendicion AS decimal(20,4))) AS rendicion, " +
                        "COALESCE(caja,'') AS caja, " +
                        "COALESCE(usuario,'') AS usuario, " +
                        "COALESCE(CONVERT(varchar(10), fecha_apertura, 103),'') AS fecha_apertura, " +
                        "COALESCE(CONVERT(varchar(8), hora, 108),'') AS hora_apertura, " +
                        "COALESCE(turno,'') AS turno, " +
                        "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                        "FROM apertura_cajas " +
                        "ORDER BY rendicion DESC";

        try {
            ConectionHelper connector = new ConectionHelper();
            Connection connection = connector.connectionclass();

            if (connection == null) {
                // With no connection the list comes back empty, and the caller then shows the "no
                // renditions found" toast instead of an error.
                return resultado;
            }

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ResultSet rs = st.executeQuery(sql);

            while (rs.next()) {
                RendicionOpcion item = new RendicionOpcion();
                item.rendicion = normalizarNumero(rs.getString("rendicion"));
                item.caja = valor(rs.getString("caja"));
                item.usuario = valor(rs.getString("usuario"));
                item.fechaApertura = valor(rs.getString("fecha_apertura"));
                item.horaApertura = valor(rs.getString("hora_apertura"));
                item.turno = valor(rs.getString("turno"));
                item.estado = valor(rs.getString("estado"));
                resultado.add(item);
            }

            rs.close();
            st.close();
            connection.close();

        } catch (Exception e) {
            // Errors are shown on the UI thread, and the method still returns whatever rows were
            // read before the failure. If the query throws, the result, statement and connection
            // are not closed.
            runOnUiThread(() -> Toast.makeText(
                    this,
                    "Error consultando rendiciones: " + e.getMessage(),
                    Toast.LENGTH_LONG
            ).show());
        }

        return resultado;
    }

    private void mostrarDialogoRendiciones(ArrayList<RendicionOpcion> opcionesSql) {
        ArrayList<RendicionOpcion> todas = new ArrayList<>();
        // The synthetic "all" entry always sits first, ahead of the rows returned by SQL.
        todas.add(RendicionOpcion.opcionTodas());
        todas.addAll(opcionesSql);

        ArrayList<RendicionOpcion> filtradas = new ArrayList<>(todas);
        ArrayList<String> etiquetas = crearEtiquetasRendiciones(filtradas);

        LinearLayout contenedor = new LinearLayout(this);
        contenedor.setOrientation(LinearLayout.VERTICAL);
        int margen = dpGeneral(16);
        contenedor.setPadding(margen, dpGeneral(8), margen, dpGeneral(8));

        EditText buscador = new EditText(this);
        buscador.setHint("Buscar rendición, caja, usuario o estado");
        buscador.setSingleLine(true);
        buscador.setTextSize(15);

        ListView listado = new ListView(this);
        listado.setDividerHeight(dpGeneral(1));

        contenedor.addView(buscador, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout.LayoutParams parametrosLista = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpGeneral(420)
        );
        parametrosLista.topMargin = dpGeneral(8);
        contenedor.addView(listado, parametrosLista);

        ArrayAdapter<String> adapterRendiciones = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                etiquetas
        );
        listado.setAdapter(adapterRendiciones);

        AlertDialog dialogo = new AlertDialog.Builder(this)
                .setTitle("SELECCIONAR RENDICIÓN")
                .setView(contenedor)
                .setNegativeButton("CANCELAR", null)
                .create();

        listado.setOnItemClickListener((parent, view, position, id) -> {
            // The position refers to the current filtered list, not to the full list, because the
            // adapter shows labels built from the filtered entries.
            RendicionOpcion seleccion = filtradas.get(position);
            // Choosing the "all" option clears the rendition field, so the search that follows
            // runs without a rendition filter.
            txtRendicion.setText(seleccion.esTodas ? "" : seleccion.rendicion);
            dialogo.dismiss();
            buscarVentas();
        });

        buscador.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Rebuilds the filtered list from the full list on every keystroke, so deleting
            // characters brings back options dropped earlier. The "all" option is filtered like
            // any other entry, so it can disappear from the list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String filtro = s == null ? "" : s.toString().trim();
                // The click listener reads this same list by position, and the adapter holds this
                // same label list, so both are cleared and refilled in place rather than replaced.
                // Swapping in new list objects would leave the adapter and the click positions
                // pointing at stale data.
                filtradas.clear();
                for (RendicionOpcion item : todas) {
                    if (item.coincide(filtro)) {
                        filtradas.add(item);
                    }
                }
                etiquetas.clear();
                etiquetas.addAll(crearEtiquetasRendiciones(filtradas));
                adapterRendiciones.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        dialogo.show();
    }

    private ArrayList<String> crearEtiquetasRendiciones(ArrayList<RendicionOpcion> opciones) {
        ArrayList<String> etiquetas = new ArrayList<>();
        for (RendicionOpcion item : opciones) {
            etiquetas.add(item.etiqueta());
        }
        return etiquetas;
    }

    private String normalizarNumero(String numero) {
        // A comma becomes a decimal point before parsing. For example "12,5000" becomes "12.5000",
        // which prints as "12.5", and "100.0000" prints as "100" (plain notation, not "1E+2").
        // Text that fails to parse is returned as it stands, after trimming by valor.
        String limpio = valor(numero).replace(',', '.');
        if (limpio.isEmpty()) return "";
        try {
            return new BigDecimal(limpio).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return limpio;
        }
    }

    private int dpGeneral(int valor) {
        // Converts dp to pixels using the screen density. For example, 16 dp at density 2.0 gives
        // 32 px, and 8 dp at density 1.5 gives 12 px.
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    private void agregarFiltroExacto(StringBuilder sql, ArrayList<Object> parametros, String campo, String valor) {
        if (!valor.isEmpty() && !"TODOS".equalsIgnoreCase(valor)) {
            sql.append("AND ").append(campo).append(" = ? ");
            parametros.add(valor);
        }
    }

    private void actualizarResumen() {
        double total = 0;
        int activos = 0;
        int inactivos = 0;

        for (VentaResumen v : ventas) {
            // The total adds the amounts of all listed documents, both active and inactive, and
            // does not look at the currency field.
            total += v.importeTotal;
            if (v.esActivo()) activos++;
            else inactivos++;
        }

        lblResumen.setText("Documentos: " + ventas.size()
                + "  |  Activos: " + activos
                + "  |  Inactivos: " + inactivos
                + "\nTotal listado: " + formatoGs.format(total) + " Gs.");
    }

    private void abrirDetalleSeleccionado() {
        if (ventaSeleccionada == null) {
            Toast.makeText(this, "Seleccione un documento.", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, DetalleVentaHistorialActivity.class);
        intent.putExtra("IDENTIFICADOR", ventaSeleccionada.identificador);
        intent.putExtra("CONCEPTO", ventaSeleccionada.concepto);
        intent.putExtra("DOCUMENTO1", ventaSeleccionada.documento1);
        intent.putExtra("DOCUMENTO2", ventaSeleccionada.documento2);
        intent.putExtra("DOCUMENTO", ventaSeleccionada.documento);
        startActivity(intent);
    }

    private void mostrarMenuContextualVenta(View anchor, VentaResumen item) {
        if (item == null) return;

        ventaSeleccionada = item;
        btnVerDetalle.setEnabled(true);
        lblSeleccion.setText("SELECCIONADO: " + item.documentoCompleto() + "  |  " + item.nombreCliente);
        adapter.notifyDataSetChanged();

        PopupMenu menu = new PopupMenu(this, anchor);
        // Both actions are added for every document but are enabled only when it is ACTIVO.
        // solicitarReenvioSifen checks the state again, because it can also be called without this
        // menu.
        menu.getMenu().add(0, 7001, 0, "VOLVER A ENVIAR A SIFEN").setEnabled(item.esActivo());
        menu.getMenu().add(0, 7002, 1, "ANULAR COMPROBANTE").setEnabled(item.esActivo());

        menu.setOnMenuItemClickListener(opcion -> {
            if (opcion.getItemId() == 7001) {
                solicitarReenvioSifen(item);
                return true;
            }
            if (opcion.getItemId() == 7002) {
                solicitarAnulacion(item);
                return true;
            }
            return false;
        });

        menu.show();
    }

    private void solicitarReenvioSifen(VentaResumen item) {
        if (item == null) return;

        if (!item.esActivo()) {
            mostrarMensajeDialogo("VOLVER A ENVIAR A SIFEN", "El comprobante seleccionado está INACTIVO y no puede volver a enviarse.");
            return;
        }

        mostrarCargando(true);

        new Thread(() -> {
            boolean esElectronico = false;
            String errorVerificacion = "";

            try {
                // Checks on a background thread whether the concept has documento_electronico =
                // 'S', ignoring case and spaces. If the lookup fails, the error is shown in place
                // of the "not electronic" message.
                esElectronico = esDocumentoElectronico(item.concepto);
            } catch (Exception e) {
                errorVerificacion = mensajeExcepcion(e);
            }

            final boolean esElectronicoFinal = esElectronico;
            final String errorVerificacionFinal = errorVerificacion;

            runOnUiThread(() -> {
                mostrarCargando(false);

                if (!errorVerificacionFinal.isEmpty()) {
                    mostrarMensajeDialogo(
                            "VOLVER A ENVIAR A SIFEN",
                            "No se pudo verificar el concepto electrónico.\n\n" + errorVerificacionFinal
                    );
                    return;
                }

                if (!esElectronicoFinal) {
                    mostrarMensajeDialogo(
                            "DOCUMENTO NO ELECTRÓNICO",
                            "El concepto " + item.concepto + " no está marcado como documento electrónico en la tabla conceptos."
                    );
                    return;
                }

                String avisoCdc = valor(item.cdc).isEmpty()
                        ? "El documento todavía no posee CDC."
                        : "El documento actualmente posee CDC:\n" + item.cdc.trim()
                        + "\n\nSIFEN puede rechazar el reenvío si ese número ya fue aprobado anteriormente.";

                new AlertDialog.Builder(this)
                        .setTitle("VOLVER A ENVIAR A SIFEN")
                        .setMessage(item.documentoCompleto() + "\n" + item.nombreCliente + "\n\n"
                                + avisoCdc
                                + "\n\n¿Desea reconstruir el documento desde la venta guardada y enviarlo nuevamente?")
                        .setPositiveButton("VOLVER A ENVIAR", (dialog, which) -> {
                            // The item is selected again here because the selection may have
                            // changed while the confirmation dialog was open.
                            // EnviarSifenAutomaticamente reads this field.
                            ventaSeleccionada = item;
                            prepararSeleccionParaSifen(item);
                            EnviarSifenAutomaticamente();
                        })
                        .setNegativeButton("CANCELAR", null)
                        .show();
            });
        }).start();
    }

    private boolean esDocumentoElectronico(String codigoConcepto) throws Exception {
        // A blank or null concept never counts as electronic, and no query is sent for it.
        if (codigoConcepto == null || codigoConcepto.trim().isEmpty()) return false;

        String sql = "SELECT CASE WHEN EXISTS (SELECT 1 FROM conceptos "
                + "WHERE codigo COLLATE Modern_Spanish_CI_AS = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS "
                + "AND UPPER(LTRIM(RTRIM(COALESCE(documento_electronico COLLATE Modern_Spanish_CI_AS,'')))) = 'S' COLLATE Modern_Spanish_CI_AS) "
                + "THEN 1 ELSE 0 END";

        ConectionHelper connector = new ConectionHelper();
        try (Connection connection = connector.connectionclass()) {
            if (connection == null) throw new Exception("No se pudo conectar con SQL Server.");
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, codigoConcepto.trim());
                try (ResultSet rs = ps.executeQuery()) {
                    // If no row comes back, or the value is not 1, the document counts as not
                    // electronic.
                    return rs.next() && rs.getInt(1) == 1;
                }
            }
        }
    }

    private void prepararSeleccionParaSifen(VentaResumen item) {
        ventaSeleccionada = item;

        // Sets the static fields that other code reads to know which sale is being sent. Errors
        // here are ignored so that sending can still go ahead.
        try { ConectionHelper.G_IDENTIFICADOR_TEMPORAL = item.identificador; } catch (Exception ignored) {}
        try { ConectionHelper.CONCEPTO_T700 = item.concepto; } catch (Exception ignored) {}
    }

    private void EnviarSifenAutomaticamente() {
        if (ventaSeleccionada == null) {
            mostrarMensajeDialogo("VOLVER A ENVIAR A SIFEN", "Debe seleccionar un documento.");
            return;
        }

        // Takes a copy of the selection before starting the thread, so a new selection made
        // meanwhile does not change the document being sent.
        final VentaResumen seleccion = ventaSeleccionada;
        mostrarCargando(true);

        new Thread(() -> {
            // etapa names the last step that started, and the error dialog shows it. It has to be
            // updated before each step runs.
            String etapa = "CARGAR VENTA HISTÓRICA";
            try {
                VentaSifenHistorica venta = cargarVentaHistoricaParaSifen(seleccion);

                // The state is checked again against the freshly loaded sale, because the list
                // shown on screen may be out of date.
                if (!"ACTIVO".equalsIgnoreCase(venta.estado)) {
                    throw new Exception("El comprobante ya no se encuentra ACTIVO.");
                }

                etapa = "CARGAR PARÁMETROS SIFEN";
                ConfigSifen config = cargarConfigSifen();
                if (!config.esValida()) {
                    throw new Exception("No se encontraron apiurl, apykey y tenantId válidos en feparametros.");
                }

                etapa = "CONSTRUIR JSON DEL DOCUMENTO";
                JSONObject documento = generarDocumentoElectronicoHistorico(venta);
                if (documento == null) {
                    throw new Exception("No se pudo construir el documento electrónico.");
                }

                etapa = "ENVIAR DOCUMENTO A SIFEN";
                ResultadoReenvioSifen resultado = enviarVentaHistoricaASifen(config, documento);
                if (!resultado.exitoso) {
                    // A rejection from SIFEN goes through the same catch block as any other
                    // failure, so the message is shown with the current step.
                    throw new Exception(resultado.mensaje);
                }

                // SIFEN ya aprobó el documento; si faltan el PDF o el XML se
                // intentan recuperar aparte, y un fallo aquí solo se registra.
                if (resultado.pdfBytes == null || resultado.pdfBytes.length == 0) {
                    try {
                        resultado.pdfBytes = obtenerPdfSifenHistorico(config, resultado.cdc);
                    } catch (Exception e) {
                        Log.e("SIFEN_REENVIO_PDF", "No se pudo recuperar el PDF: " + mensajeExcepcion(e), e);
                    }
                }

                if (resultado.xmlBytes == null || resultado.xmlBytes.length == 0) {
                    try {
                        resultado.xmlBytes = obtenerXmlSifenHistorico(config, resultado.cdc);
                    } catch (Exception e) {
                        Log.e("SIFEN_REENVIO_XML", "No se pudo recuperar el XML: " + mensajeExcepcion(e), e);
                    }
                }

                etapa = "GUARDAR RESPUESTA SIFEN EN SQL SERVER";
                // The result is saved even when the PDF or XML could not be recovered. The dialog
                // then warns about each missing file.
                guardarResultadoReenvioSifen(venta, resultado);

                final String cdcAnterior = valor(seleccion.cdc);
                final ResultadoReenvioSifen resultadoFinal = resultado;

                runOnUiThread(() -> {
                    mostrarCargando(false);

                    StringBuilder mensaje = new StringBuilder();
                    mensaje.append("Documento enviado correctamente a SIFEN.");
                    mensaje.append("\n\nCDC: ").append(resultadoFinal.cdc);
                    if (!valor(resultadoFinal.numero).isEmpty()) {
                        mensaje.append("\nNúmero: ").append(resultadoFinal.numero);
                    }
                    // The previous CDC is shown only when one existed and it differs from the new
                    // one.
                    if (!cdcAnterior.isEmpty() && !cdcAnterior.equals(resultadoFinal.cdc)) {
                        mensaje.append("\n\nCDC anterior: ").append(cdcAnterior);
                    }
                    if (resultadoFinal.pdfBytes == null || resultadoFinal.pdfBytes.length == 0) {
                        mensaje.append("\n\nAviso: SIFEN aprobó el documento, pero no se pudo recuperar el PDF en este intento.");
                    }
                    if (resultadoFinal.xmlBytes == null || resultadoFinal.xmlBytes.length == 0) {
                        mensaje.append("\n\nAviso: SIFEN aprobó el documento, pero no se pudo recuperar el XML en este intento.");
                    }

                    new AlertDialog.Builder(this)
                            .setTitle("ENVÍO SIFEN COMPLETADO")
                            .setMessage(mensaje.toString())
                            .setPositiveButton("ACEPTAR", null)
                            .show();

                    // The list is refreshed after success so that the new CDC and state appear on
                    // screen.
                    buscarVentas();
                });

            } catch (Exception e) {
                Log.e("SIFEN_REENVIO", "No se pudo volver a enviar el comprobante", e);
                final String etapaError = etapa;
                final String detalle = mensajeExcepcion(e);
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarMensajeDialogo("ERROR AL VOLVER A ENVIAR A SIFEN",
                            "Etapa: " + etapaError + "\n\n" + detalle);
                });
            }
        }).start();
    }

}
