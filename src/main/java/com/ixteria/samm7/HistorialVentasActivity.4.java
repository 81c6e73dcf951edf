package com.ixteria.samm7;
import android.util.Log;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Locale;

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

    private static class VentaResumen {
        String identificador;
        String concepto;
        String documento1;
        String documento2;
        String documento;
        String cdc;
        String estadoEmision;
        String estado;
        int horasTranscurridas;
        String fechaVenta;
        String horaVenta;
        String idPedido;
        String cliente;
        String nombreCliente;
        String ruc;
        String almacen;
        String sucursal;
        String condicion;
        String moneda;
        String contabilizar;
        String email;
        double importeTotal;
        double saldo;
        boolean tienePdf;

        /**
         * Format example: concepto "FACTURA", documento1 "001", documento2 "002", documento "123"
         * gives "FACTURA  001-002-123" (two spaces after the concepto).
         */
        String documentoCompleto() {
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        boolean tienePedido() {
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        boolean esActivo() {
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    private static class UbicacionSifen {
        /**
         * Default house number "0" and city code "1", the same defaults the location loader falls
         * back to.
         */
        String numeroCasa = "0";
        String ciudad = "1";
        String nombreCiudad = "";
        String distrito = "";
        String nombreDistrito = "";
        String departamento = "";
        String nombreDepartamento = "";
    }

    private static class DetalleSifenHistorico {
        String articulo = "";
        String descripcion = "";
        String unidad = "";
        BigDecimal cantidad = BigDecimal.ZERO;
        BigDecimal precioUnitario = BigDecimal.ZERO;
        BigDecimal precioTotal = BigDecimal.ZERO;
        /**
         * Defaults to a base of 100 and is overwritten from the query for every loaded line.
         */
        BigDecimal baseIva = new BigDecimal("100");
        int iva = 0;
    }

    /**
     * Loads one stored sale (header plus detail lines) for resending to SIFEN. Throws when the
     * connection fails, the header is missing, the concepto does not match the selection, the
     * establishment, point or number is empty, or no detail line survives the concepto filter. The
     * connection is opened here and always closed before returning.
     */
    private VentaSifenHistorica cargarVentaHistoricaParaSifen(VentaResumen seleccion) throws Exception {
        Connection con = null;
        try {
            con = new ConectionHelper().connectionclass();
            if (con == null) throw new Exception("No se pudo conectar con SQL Server.");

            VentaSifenHistorica venta = new VentaSifenHistorica();
            String sqlCabecera = "SELECT TOP 1 " +
                    "CAST(identificador AS varchar(30)) AS identificador, " +
                    "COALESCE(concepto COLLATE Modern_Spanish_CI_AS,'') AS concepto, " +
                    "COALESCE(documento1 COLLATE Modern_Spanish_CI_AS,'') AS documento1, " +
                    "COALESCE(documento2 COLLATE Modern_Spanish_CI_AS,'') AS documento2, " +
                    "COALESCE(CAST(documento AS varchar(30)),'') AS documento, " +
                    "COALESCE(CONVERT(varchar(10),fecha_venta,23),'') AS fecha_sifen, " +
                    "COALESCE(CONVERT(varchar(8),hora,108),CONVERT(varchar(8),GETDATE(),108)) AS hora_sifen, " +
                    "COALESCE(cliente COLLATE Modern_Spanish_CI_AS,'') AS cliente, " +
                    "COALESCE(nombre_cliente COLLATE Modern_Spanish_CI_AS,'') AS nombre_cliente, " +
                    "COALESCE(ruc COLLATE Modern_Spanish_CI_AS,'') AS ruc, " +
                    "COALESCE(direccion COLLATE Modern_Spanish_CI_AS,'') AS direccion, " +
                    "COALESCE(telefono COLLATE Modern_Spanish_CI_AS,'') AS telefono, " +
                    "COALESCE(email COLLATE Modern_Spanish_CI_AS,'') AS email, " +
                    "COALESCE(ciudad COLLATE Modern_Spanish_CI_AS,'') AS ciudad_nombre, " +
                    "COALESCE(condicion_venta COLLATE Modern_Spanish_CI_AS,'') AS condicion_venta, " +
                    "COALESCE(importe_total,0) AS importe_total, " +
                    "COALESCE(plazo_dias,0) AS plazo_dias, " +
                    "COALESCE(cantidad_cuotas,0) AS cantidad_cuotas, " +
                    "COALESCE(vendedor COLLATE Modern_Spanish_CI_AS,'') AS vendedor, " +
                    "COALESCE(estado COLLATE Modern_Spanish_CI_AS,'') AS estado " +
                    "FROM ventas_encabezado WHERE identificador = ?";

            try (PreparedStatement ps = con.prepareStatement(sqlCabecera)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(ps, 1, seleccion.identificador);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) throw new Exception("No se encontró el comprobante en ventas_encabezado.");
                    venta.identificador = valor(rs.getString("identificador"));
                    venta.concepto = valor(rs.getString("concepto"));
                    venta.documento1 = valor(rs.getString("documento1"));
                    venta.documento2 = valor(rs.getString("documento2"));
                    // The document number is normalized here, before the emptiness check below, so
                    // that check applies to the normalized value.
                    venta.documento = normalizarNumeroDocumentoSifen(valor(rs.getString("documento")));
                    venta.fechaSql = valor(rs.getString("fecha_sifen"));
                    venta.horaSql = valor(rs.getString("hora_sifen"));
                    venta.clienteCodigo = valor(rs.getString("cliente"));
                    venta.nombreCliente = valor(rs.getString("nombre_cliente"));
                    venta.ruc = valor(rs.getString("ruc"));
                    venta.direccion = valor(rs.getString("direccion"));
                    venta.telefono = limpiarTelefonoSifen(valor(rs.getString("telefono")));
                    venta.email = valor(rs.getString("email"));
                    venta.ciudadNombreVenta = valor(rs.getString("ciudad_nombre"));
                    // Upper-cased with Locale.ROOT so the comparison does not depend on the device
                    // language.
                    venta.condicion = valor(rs.getString("condicion_venta")).toUpperCase(Locale.ROOT);
                    venta.importeTotal = rs.getBigDecimal("importe_total");
                    venta.plazoDias = rs.getInt("plazo_dias");
                    venta.cantidadCuotas = rs.getInt("cantidad_cuotas");
                    venta.vendedor = valor(rs.getString("vendedor"));
                    venta.estado = valor(rs.getString("estado"));
                    // getBigDecimal may still return null, so it is reset to zero to keep later
                    // arithmetic from failing.
                    if (venta.importeTotal == null) venta.importeTotal = BigDecimal.ZERO;
                }
            }

            // The header is looked up by identificador alone, so the concepto is checked
            // afterwards; a mismatch means the identificador belongs to another kind of document
            // and the load is rejected rather than sending the wrong comprobante.
            if (!valor(venta.concepto).equalsIgnoreCase(valor(seleccion.concepto))) {
                throw new Exception("El identificador seleccionado pertenece a otro concepto. Esperado: "
                        + seleccion.concepto + " / Encontrado: " + venta.concepto);
            }

            venta.ubicacion = cargarUbicacionFacturacionHistorica(con, venta.clienteCodigo, venta.ciudadNombreVenta);

            String sqlDetalles = "SELECT " +
                    "COALESCE(concepto COLLATE Modern_Spanish_CI_AS,'') AS concepto_detalle, " +
                    "COALESCE(articulo COLLATE Modern_Spanish_CI_AS,'') AS articulo, " +
                    "COALESCE(nombre_articulo_para_impresion COLLATE Modern_Spanish_CI_AS,'') AS nombre_impresion, " +
                    "COALESCE(unidad_medida COLLATE Modern_Spanish_CI_AS,'UNI') AS unidad_medida, " +
                    "COALESCE(cantidad,0) AS cantidad, " +
                    "COALESCE(precio_unitario,0) AS precio_unitario, " +
                    "COALESCE(precio_total,0) AS precio_total, " +
                    "COALESCE(TRY_CONVERT(decimal(18,4), NULLIF(LTRIM(RTRIM(CONVERT(varchar(30), baseiva))),'')), CASE WHEN COALESCE(NULLIF(LTRIM(RTRIM(CONVERT(varchar(30), impuesto))),''),'0') = '0' THEN 0 ELSE 100 END) AS baseiva, " +
                    "COALESCE(NULLIF(LTRIM(RTRIM(CONVERT(varchar(30), impuesto))),''),'0') AS impuesto " +
                    "FROM ventas_detalles WHERE identificador = ? ORDER BY numero";

            try (PreparedStatement psDet = con.prepareStatement(sqlDetalles)) {
                psDet.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                asignarIdentificador(psDet, 1, seleccion.identificador);
                try (ResultSet rsDet = psDet.executeQuery()) {
                    while (rsDet.next()) {
                        // Detail rows are fetched by identificador only; rows whose concepto
                        // differs from the header are skipped so another concepto sharing the same
                        // identificador cannot leak into this document.
                        if (!valor(rsDet.getString("concepto_detalle")).equalsIgnoreCase(valor(venta.concepto))) continue;
                        DetalleSifenHistorico d = new DetalleSifenHistorico();
                        d.articulo = valor(rsDet.getString("articulo"));
                        String nombreImpresion = valor(rsDet.getString("nombre_impresion"));
                        // The print name is preferred; the article code is the description only
                        // when that name is empty.
                        d.descripcion = nombreImpresion.isEmpty() ? d.articulo : nombreImpresion;
                        d.unidad = valor(rsDet.getString("unidad_medida"));
                        d.cantidad = rsDet.getBigDecimal("cantidad");
                        d.precioUnitario = rsDet.getBigDecimal("precio_unitario");
                        d.precioTotal = rsDet.getBigDecimal("precio_total");
                        d.baseIva = rsDet.getBigDecimal("baseiva");
                        d.iva = convertirIvaSifen(rsDet.getString("impuesto"));
                        if (d.cantidad == null) d.cantidad = BigDecimal.ZERO;
                        if (d.precioUnitario == null) d.precioUnitario = BigDecimal.ZERO;
                        if (d.precioTotal == null) d.precioTotal = BigDecimal.ZERO;
                        // When the baseiva column is null (only possible if the SQL fallback also
                        // yields null), lines with zero IVA get base 0 and taxed lines get base
                        // 100, the same rule the SQL CASE uses on the impuesto text.
                        if (d.baseIva == null) d.baseIva = d.iva <= 0 ? BigDecimal.ZERO : new BigDecimal("100");
                        venta.detalles.add(d);
                    }
                }
            }

            // These checks run after all queries so that a missing number or an empty detail list
            // is reported only once the data has been fully read.
            if (venta.documento1.isEmpty() || venta.documento2.isEmpty() || venta.documento.isEmpty()) {
                throw new Exception("El comprobante no posee establecimiento, punto o número válidos.");
            }
            if (venta.detalles.isEmpty()) {
                throw new Exception("El comprobante no posee detalles para enviar a SIFEN.");
            }

            return venta;
        } finally {
            // Errors while closing the connection are ignored
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Builds the billing location for the client, defaulting to city code "1" and house number "0"
     * whenever the client row, its columns or the queries are missing or fail.
     */
    private UbicacionSifen cargarUbicacionFacturacionHistorica(Connection con, String clienteCodigo, String ciudadNombreFallback) throws Exception {
        UbicacionSifen u = new UbicacionSifen();
        u.ciudad = "1";
        u.numeroCasa = "0";

        // A failure reading the client's billing city is logged and downgraded to code 1 instead
        // of aborting, since the city is validated again below.
        try {
            String sqlCliente = "SELECT TOP 1 COALESCE(NULLIF(LTRIM(RTRIM(ciudad_facturacion COLLATE Modern_Spanish_CI_AS)),'' COLLATE Modern_Spanish_CI_AS),'1') AS ciudad_facturacion " +
                    "FROM clientes " +
                    "WHERE codigo COLLATE Modern_Spanish_CI_AS = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS";
            try (PreparedStatement ps = con.prepareStatement(sqlCliente)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, valor(clienteCodigo));
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        String ciudadFacturacion = valor(rs.getString("ciudad_facturacion"));
                        u.ciudad = ciudadFacturacion.isEmpty() ? "1" : ciudadFacturacion;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SIFEN_REENVIO", "No se pudo leer ciudad_facturacion; se utilizará código 1.", e);
            u.ciudad = "1";
        }

        // Read in a separate query and try block so a failure here only resets the house number to
        // "0" and does not discard the city already read.
        try {
            String sqlNumero = "SELECT TOP 1 COALESCE(NULLIF(LTRIM(RTRIM(numero_domicilio COLLATE Modern_Spanish_CI_AS)),'' COLLATE Modern_Spanish_CI_AS),'0') " +
                    "FROM clientes " +
                    "WHERE codigo COLLATE Modern_Spanish_CI_AS = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS";
            try (PreparedStatement ps = con.prepareStatement(sqlNumero)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, valor(clienteCodigo));
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) u.numeroCasa = valor(rs.getString(1));
                }
            }
        } catch (Exception e) {
            u.numeroCasa = "0";
        }
        // Guards the case where valor returns an empty string for the stored value; "0" is the
        // default house number.
        if (u.numeroCasa.isEmpty()) u.numeroCasa = "0";

        // Falls back to city code 1 when the client's code has no row in ciudad_facturacion; if
        // code 1 is also absent there is no usable location and the whole load fails.
        if (!cargarDatosCiudadFacturacion(con, u, u.ciudad)) {
            u.ciudad = "1";
            if (!cargarDatosCiudadFacturacion(con, u, "1")) {
                throw new Exception("No existe la ciudad de facturación código 1 en ciudad_facturacion.");
            }
        }

        // When the matched city row has an empty name, the free-text city stored on the sale
        // header is used instead.
        if (u.nombreCiudad.isEmpty()) {
            u.nombreCiudad = valor(ciudadNombreFallback);
        }
        return u;
    }

    /**
     * Fills u from the ciudad_facturacion row matching codigoCiudad (compared trimmed and
     * case-insensitive) and returns true; returns false and leaves u untouched when no row
     * matches, which lets the caller retry with code 1.
     */
    private boolean cargarDatosCiudadFacturacion(Connection con, UbicacionSifen u, String codigoCiudad) throws Exception {
        String sql = "SELECT TOP 1 " +
                "COALESCE(nombre_ciudad_facturacion COLLATE Modern_Spanish_CI_AS,'') AS nombre_ciudad, " +
                "COALESCE(departamento_facturacion COLLATE Modern_Spanish_CI_AS,'') AS departamento, " +
                "COALESCE(nombre_departamento_facturacion COLLATE Modern_Spanish_CI_AS,'') AS nombre_departamento, " +
                "COALESCE(distrito_facturacion COLLATE Modern_Spanish_CI_AS,'') AS distrito, " +
                "COALESCE(nombre_distrito_facturacion COLLATE Modern_Spanish_CI_AS,'') AS nombre_distrito " +
                "FROM ciudad_facturacion " +
                "WHERE LTRIM(RTRIM(COALESCE(ciudad_facturacion COLLATE Modern_Spanish_CI_AS,''))) = CAST(? AS varchar(150)) COLLATE Modern_Spanish_CI_AS";
        try (PreparedStatement ps = con.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setString(1, valor(codigoCiudad));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return false;
                // u.ciudad is set only after a row is found, so it always names a city that exists
                // in the table.
                u.ciudad = valor(codigoCiudad);
                u.nombreCiudad = valor(rs.getString("nombre_ciudad"));
                u.departamento = valor(rs.getString("departamento"));
                u.nombreDepartamento = valor(rs.getString("nombre_departamento"));
                u.distrito = valor(rs.getString("distrito"));
                u.nombreDistrito = valor(rs.getString("nombre_distrito"));
                return true;
            }
        }
    }
}
