package com.ixteria.samm7;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class HistorialVentasActivity extends BaseActivity {

    private EditText txtDesde, txtHasta, txtCliente, txtRendicion;
    private AutoCompleteTextView cboCondicion, cboSucursal, cboAlmacen, cboConcepto, cboMoneda, cboEstado;

    private String fechaDesdeSql = "";
    private String fechaHastaSql = "";
    private String empresaNombre = "SAMM ERP";
    private String empresaRuc = "";
    private String empresaTelefono = "";
    private String empresaEslogan = "";

    private static class VentaResumen {
        String identificador;
        String idPedido;
        String concepto;
        String documento1;
        String documento2;
        String documento;
        String fechaVenta;
        String horaVenta;
        String sucursal;
        String cliente;
        String nombreCliente;
        String ruc;
        String email;
        String condicion;
        String moneda;
        String estado;
        String cdc;
        String estadoEmision;
        String contabilizar;
        String almacen;
        double importeTotal;
        double saldo;
        int horasTranscurridas;
        boolean tienePdf;

        /**
         * Joins with two spaces after concepto and dashes between document parts, e.g. concepto
         * "FAC", parts "001", "002", "123" gives "FAC  001-002-123".
         */
        String documentoCompleto() {
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        /**
         * Blank or whitespace-only idPedido counts as having no pedido.
         */
        boolean tienePedido() {
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    /**
     * Lines are joined without separators, so line breaks in the stream are dropped. A null stream
     * yields "".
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

    /**
     * Shows the loading state, runs the database work off the UI thread and returns to it for
     * every dialog and for refreshing the list. sifenYaCancelado only changes the wording of
     * success and error messages.
     */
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

                    new AlertDialog.Builder(this)
                            .setTitle("ANULACIÓN COMPLETADA")
                            .setMessage(mensaje)
                            .setPositiveButton("ACEPTAR", null)
                            .show();

                    // Reloads the list so the comprobante appears with its new estado.
                    buscarVentas();
                });

            } catch (Exception error) {
                runOnUiThread(() -> {
                    mostrarCargando(false);

                    // When SIFEN already cancelled, the message must say the remote cancellation
                    // stands even though the local anulación was rolled back.
                    String prefijo = sifenYaCancelado
                            ? "SIFEN YA APROBÓ LA CANCELACIÓN, pero la anulación local falló.\n\n"
                            : "No se pudo anular el comprobante.\n\n";

                    mostrarMensajeDialogo(
                            "ERROR DE ANULACIÓN",
                            prefijo + mensajeExcepcion(error)
                    );
                });
            }
        }).start();
    }

    /**
     * Anula el comprobante en una sola transacción:
     * - Verifica que esté ACTIVO
     * - Devuelve el stock
     * - Cambia definitivamente el estado a INACTIVO
     * - Elimina cobranzas_enc
     * - Registra en tablas de anulados si estaba entregado
     * - Guarda el PDF anulado
     *
     * No borra ventas_encabezado ni ventas_detalles.
     */
    private void anularComprobanteLocal(VentaResumen item) throws Exception {

        Connection connection = null;

        try {
            connection = new ConectionHelper().connectionclass();

            if (connection == null) {
                throw new Exception("No se pudo conectar con SQL Server.");
            }

            // Every step up to SifenV2PdfAnulado.guardar runs in this one transaction; any
            // exception rolls back stock, estado, cobranzas and anulados together.
            connection.setAutoCommit(false);

            String entregado = "NO";
            String estadoActual = "";

            String sqlCabecera =
                    "SELECT " +
                            "COALESCE(entregado,'') AS entregado, " +
                            "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                            "FROM ventas_encabezado WITH (UPDLOCK, ROWLOCK) " +
                            "WHERE identificador = ? AND concepto = ?";

            try (PreparedStatement ps =
                         connection.prepareStatement(sqlCabecera)) {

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

            // Runs before any stock is returned, so an already inactive comprobante never adds its
            // quantities back a second time.
            if (!"ACTIVO".equalsIgnoreCase(estadoActual)) {
                throw new Exception("El comprobante ya se encuentra INACTIVO.");
            }

            String sqlDetalles =
                    "SELECT articulo, lote, COALESCE(cantidad,0) AS cantidad, COALESCE(almacen,'') AS almacen " +
                            "FROM ventas_detalles " +
                            "WHERE identificador = ? AND concepto = ?";

            String sqlDevolverStock =
                    "UPDATE stock SET saldo = COALESCE(saldo,0) + ? " +
                            "WHERE articulo = ? AND lote = ? AND almacen = ?";

            try (PreparedStatement psDetalle =
                         connection.prepareStatement(sqlDetalles);
                 PreparedStatement psStock =
                         connection.prepareStatement(sqlDevolverStock)) {

                psDetalle.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                psStock.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                asignarIdentificador(psDetalle, 1, item.identificador);
                psDetalle.setString(2, item.concepto);

                // One stock UPDATE per detail line; a line whose articulo, lote and almacen match
                // no stock row updates nothing and raises no error.
                try (ResultSet rs = psDetalle.executeQuery()) {
                    while (rs.next()) {
                        psStock.setDouble(1, rs.getDouble("cantidad"));
                        psStock.setString(2, valor(rs.getString("articulo")));
                        psStock.setString(3, valor(rs.getString("lote")));
                        psStock.setString(4, valor(rs.getString("almacen")));
                        psStock.executeUpdate();
                    }
                }
            }

            // The extra estado = 'ACTIVO' guard plus the filas != 1 check makes a second
            // concurrent anulación fail and roll back instead of returning stock twice.
            try (PreparedStatement ps = connection.prepareStatement(
                    "UPDATE ventas_encabezado SET estado = 'INACTIVO' " +
                            "WHERE identificador = ? AND concepto = ? AND estado = 'ACTIVO'"
            )) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);

                int filas = ps.executeUpdate();

                if (filas != 1) {
                    throw new Exception("No se pudo marcar la venta como INACTIVA.");
                }
            }

            try (PreparedStatement ps = connection.prepareStatement(
                    "DELETE FROM cobranzas_enc WHERE ID_VENTA = ? AND concepto_venta = ?"
            )) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, item.identificador);
                ps.setString(2, item.concepto);
                ps.executeUpdate();
            }

            // Solo cuando estaba entregado se registra en las tablas de anulados.
            if ("SI".equalsIgnoreCase(entregado)) {

                try (PreparedStatement ps = connection.prepareStatement(
                        "INSERT INTO ventas_cab_anulados (" +
                                "identificador,concepto,documento1,documento2,documento," +
                                "sucursal,cliente,vendedor,moneda,cambio,fecha_venta," +
                                "fecha_anulacion,cantidad_articulos,importe_total," +
                                "condicion_venta,plazo_dias,cantidad_cuotas,usuario" +
                                ") SELECT " +
                                "identificador,concepto,documento1,documento2,documento," +
                                "sucursal,cliente,vendedor,moneda,cambio,fecha_venta," +
                                "GETDATE(),cantidad_articulos,importe_total," +
                                "condicion_venta,plazo_dias,cantidad_cuotas,usuario " +
                                "FROM ventas_encabezado " +
                                "WHERE identificador = ? AND concepto = ?"
                )) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarIdentificador(ps, 1, item.identificador);
                    ps.setString(2, item.concepto);
                    ps.executeUpdate();
                }

                try (PreparedStatement ps = connection.prepareStatement(
                        "INSERT INTO ventas_det_anulados " +
                                "(identificador,fecha_venta,articulo,lote,impuesto,cantidad,precio_unitario) " +
                                "SELECT identificador,fecha_venta,articulo,lote,impuesto,cantidad,precio_unitario " +
                                "FROM ventas_detalles " +
                                "WHERE identificador = ? AND concepto = ?"
                )) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    asignarIdentificador(ps, 1, item.identificador);
                    ps.setString(2, item.concepto);
                    ps.executeUpdate();
                }
            }

            // Runs inside the open transaction; if it throws, the anulación is rolled back as
            // well. A comma in identificador makes this BigDecimal throw, unlike
            // asignarIdentificador.
            SifenV2PdfAnulado.guardar(connection, item.concepto,
                    new BigDecimal(item.identificador));

            connection.commit();

        } catch (Exception e) {
            try {
                if (connection != null) connection.rollback();
            } catch (Exception rollbackError) {
                // Preservar excepción original.
            }

            throw e;

        } finally {
            // Autocommit is restored before close so the connection is not left in manual-commit
            // mode.
            try {
                if (connection != null) {
                    connection.setAutoCommit(true);
                }
            } catch (Exception e) {
                // Ignorado.
            }

            try {
                if (connection != null) connection.close();
            } catch (Exception e) {
                // Ignorado.
            }
        }
    }

    /**
     * Accepts a comma as decimal separator, e.g. "1234,0" is bound as 1234.0. Empty or null input
     * throws before any statement runs; non-numeric text throws NumberFormatException.
     */
    private void asignarIdentificador(PreparedStatement ps, int indice, String identificador)
            throws Exception {

        String limpio = valor(identificador).replace(",", ".");

        if (limpio.isEmpty()) {
            throw new Exception("El identificador de la venta está vacío.");
        }

        ps.setBigDecimal(indice, new BigDecimal(limpio));
    }

    private void mostrarMensajeDialogo(String titulo, String mensaje) {
        // Skips the dialog when the activity is closing, since the background thread may post back
        // after the user has left.
        if (isFinishing()) return;

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje == null ? "" : mensaje)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Walks to the innermost cause, stopping at a self-referencing cause to avoid looping forever,
     * and falls back to the class name when the message is null or blank.
     */
    private String mensajeExcepcion(Throwable e) {
        if (e == null) return "Error desconocido.";

        Throwable actual = e;

        while (actual.getCause() != null && actual.getCause() != actual) {
            actual = actual.getCause();
        }

        String mensaje = actual.getMessage();

        if (mensaje == null || mensaje.trim().isEmpty()) {
            mensaje = actual.getClass().getSimpleName();
        }

        return mensaje.trim();
    }

    private void mostrarMenuReportes() {
        // The date range must be chosen first; every report receives fechaDesdeSql and
        // fechaHastaSql.
        if (fechaDesdeSql.isEmpty() || fechaHastaSql.isEmpty()) {
            Toast.makeText(this, "Seleccione primero el rango de fechas.", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] opcionesReportes = {
                "01 · VENTAS POR MES",
                "02 · LISTADO DE DOCUMENTOS",
                "03 · ARTÍCULOS MÁS VENDIDOS",
                "04 · DET. AGRUPADO POR ARTÍCULO",
                "05 · RANKING DE MEJORES CLIENTES",
                "06 · CONTADO VS. CRÉDITO",
                "07 · 50 ARTÍCULOS SIN VENTAS",
                "08 · HORARIOS DE FACTURACIÓN",
                "09 · VENTAS POR USUARIO",
                "10 · PREPARACIÓN DE PEDIDOS",
                "11 · VENTAS POR VENDEDOR"
        };

        new AlertDialog.Builder(this)
                .setTitle("CENTRO DE REPORTES\nSeleccione el análisis que desea generar")
                .setItems(opcionesReportes, (dialogo, opcion) -> {
                    dialogo.dismiss();

                    // opcion is the zero-based list position: 8, 9 and 10 are items "09", "10" and
                    // "11", each opening its own activity. Reordering opcionesReportes changes
                    // which report these cases open.
                    switch (opcion) {
                        case 8:
                            abrirReporteVentasPorUsuario();
                            return;
                        case 9:
                            abrirReportePreparacionPedidos();
                            return;
                        case 10:
                            abrirReporteVentasPorUsuario(true);
                            return;
                        default:
                            // Items 01 to 08 go to the generic visual report, with the zero-based
                            // position passed as TIPO_REPORTE.
                            abrirReporteHistorialVentasVisual(opcion, opcionesReportes[opcion]);
                    }
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void abrirReporteHistorialVentasVisual(int tipoReporte, String tituloReporte) {
        Intent intent = new Intent(this, ReporteHistorialVentasVisualActivity.class);
        intent.putExtra("TIPO_REPORTE", tipoReporte);
        intent.putExtra("TITULO_REPORTE", tituloReporte);
        intent.putExtra("FECHA_DESDE_SQL", fechaDesdeSql);
        intent.putExtra("FECHA_HASTA_SQL", fechaHastaSql);
        intent.putExtra("FECHA_DESDE_VISTA", texto(txtDesde));
        intent.putExtra("FECHA_HASTA_VISTA", texto(txtHasta));
        intent.putExtra("CLIENTE", texto(txtCliente));
        intent.putExtra("CONDICION", texto(cboCondicion));
        intent.putExtra("SUCURSAL", texto(cboSucursal));
        intent.putExtra("ALMACEN", texto(cboAlmacen));
        intent.putExtra("CONCEPTO", texto(cboConcepto));
        intent.putExtra("MONEDA", texto(cboMoneda));
        intent.putExtra("ESTADO", texto(cboEstado));
        intent.putExtra("EMPRESA_NOMBRE", empresaNombre);
        intent.putExtra("EMPRESA_RUC", empresaRuc);
        intent.putExtra("EMPRESA_TELEFONO", empresaTelefono);
        intent.putExtra("EMPRESA_ESLOGAN", empresaEslogan);
        startActivity(intent);
    }

    private void abrirReporteVentasPorUsuario() {
        abrirReporteVentasPorUsuario(false);
    }

    /**
     * Same extras as the visual report plus RENDICION; porVendedor selects the "11 · VENTAS POR
     * VENDEDOR" grouping over the per-user one.
     */
    private void abrirReporteVentasPorUsuario(boolean porVendedor) {
        Intent intent = new Intent(this, ReporteVentasPorUsuarioActivity.class);
        intent.putExtra("FECHA_DESDE_SQL", fechaDesdeSql);
        intent.putExtra("FECHA_HASTA_SQL", fechaHastaSql);
        intent.putExtra("FECHA_DESDE_VISTA", texto(txtDesde));
        intent.putExtra("FECHA_HASTA_VISTA", texto(txtHasta));
        intent.putExtra("CLIENTE", texto(txtCliente));
        intent.putExtra("RENDICION", texto(txtRendicion));
        intent.putExtra("CONDICION", texto(cboCondicion));
        intent.putExtra("SUCURSAL", texto(cboSucursal));
        intent.putExtra("ALMACEN", texto(cboAlmacen));
        intent.putExtra("CONCEPTO", texto(cboConcepto));
        intent.putExtra("MONEDA", texto(cboMoneda));
        intent.putExtra("ESTADO", texto(cboEstado));
        intent.putExtra("EMPRESA_NOMBRE", empresaNombre);
        intent.putExtra("EMPRESA_RUC", empresaRuc);
        intent.putExtra("EMPRESA_TELEFONO", empresaTelefono);
        intent.putExtra("EMPRESA_ESLOGAN", empresaEslogan);

        // Activa el agrupado por vendedor en el reporte.
        intent.putExtra("por_vendedor", porVendedor);

        startActivity(intent);
    }

    private void abrirReportePreparacionPedidos() {
        Intent intent = new Intent(this, ReportePreparacionPedidosActivity.class);
        intent.putExtra("FECHA_DESDE_SQL", fechaDesdeSql);
        intent.putExtra("FECHA_HASTA_SQL", fechaHastaSql);
        intent.putExtra("FECHA_DESDE_VISTA", texto(txtDesde));
        intent.putExtra("FECHA_HASTA_VISTA", texto(txtHasta));
        intent.putExtra("CLIENTE", texto(txtCliente));
        intent.putExtra("EMPRESA_NOMBRE", empresaNombre);
        intent.putExtra("EMPRESA_RUC", empresaRuc);
        intent.putExtra("EMPRESA_TELEFONO", empresaTelefono);
        intent.putExtra("EMPRESA_ESLOGAN", empresaEslogan);
        // startActivity throws when the target activity cannot be resolved; the dialog shows the
        // exception message instead of letting the app crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle("NO SE PUDO ABRIR EL REPORTE")
                    .setMessage("Verifique que ReportePreparacionPedidosActivity esté declarada dentro de <application> en AndroidManifest.xml." +
                            "\n\nDetalle: " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage()))
                    .setPositiveButton("ACEPTAR", null)
                    .show();
        }
    }

    /**
     * Filters and company data are captured on the UI thread before the background task, so the
     * worker never reads the views.
     */
    private void generarReporteSeleccionado(int tipoReporte) {
        ReportesHistorialVentas.Filtros filtros = new ReportesHistorialVentas.Filtros(
                fechaDesdeSql,
                fechaHastaSql,
                texto(txtDesde),
                texto(txtHasta),
                texto(txtCliente),
                texto(cboCondicion),
                texto(cboSucursal),
                texto(cboAlmacen),
                texto(cboConcepto),
                texto(cboMoneda),
                texto(cboEstado)
        );

        ReportesHistorialVentas.Empresa empresa = new ReportesHistorialVentas.Empresa(
                empresaNombre,
                empresaRuc,
                empresaTelefono,
                empresaEslogan
        );

        ejecutarEnSegundoPlano(() -> {
            ReportesHistorialVentas generador = new ReportesHistorialVentas(this, filtros, empresa);
            File pdf = generador.generar(tipoReporte);
            // The PDF options are shown on the UI thread since they open a dialog.
            runOnUiThread(() -> mostrarOpcionesPdf(pdf, pdf.getName()));
        });
    }

}
