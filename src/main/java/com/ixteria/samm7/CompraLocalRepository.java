package com.ixteria.samm7;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Saves a local purchase in one SQL Server transaction: header, lines, stock and cost history,
 * plus the supplier and new articles read from an imported invoice. Any failure rolls back all.
 */
public final class CompraLocalRepository {

    public static final class Cabecera {
        public String concepto = "";
        public String serie = "";
        public String documento1 = "";
        public String documento2 = "";
        public String documento = "";
        public String sucursal = "";
        public String almacen = "";
        public String proveedor = "";
        public String moneda = "";
        public BigDecimal cambio = BigDecimal.ONE;
        public Timestamp fechaCompra;
        public Timestamp fechaVencimiento;
        public Timestamp fechaRecepcion;
        public String usuario = "";
        public String sectorCompra = "";
        public String cajaAsignada = "";
        public String tipoCompra = "";
        public String referencia = "";
        public String habilitacionContable = "";
        public String qrProveedor = "";
        public String proveedorNombre = "";
        public String proveedorRuc = "";
        public boolean proveedorImportado;
        public byte[] facturaImagen;
        public String facturaImagenNombre = "";
        public String facturaImagenTipo = "";
    }

    public static final class ResultadoGuardado {
        public long identificador;
        public BigDecimal total = BigDecimal.ZERO;
        public boolean notaCredito;
    }

    private static final BigDecimal CIEN = BigDecimal.valueOf(100);

    private CompraLocalRepository() {
    }

    /**
     * A credit-note concept takes the quantities out of stock and writes no cost history. With
     * incluirRecargo the cost stored in the history carries the line's surcharge percentage.
     */
    public static ResultadoGuardado guardar(Cabecera c, ArrayList<CompraLocalItem> items,
                                            boolean incluirRecargo) throws Exception {
        // This is checked before opening a connection, so an empty purchase never reaches the
        // database.
        if (items == null || items.isEmpty()) throw new IllegalStateException("La compra no tiene artículos.");

        try (Connection cn = new ConectionHelper().connectionclass()) {
            if (cn == null) throw new IllegalStateException("Sin conexión con SQL Server.");
            // Every statement below joins one transaction. The finally block restores auto-commit
            // before the connection is closed.
            cn.setAutoCommit(false);
            try {
                ResultadoGuardado r = new ResultadoGuardado();
                // This is read first, so an unknown concept throws before anything is written. It
                // also decides the stock sign and whether cost history is written.
                r.notaCredito = esNotaCredito(cn, c.concepto);

                // The supplier and new articles are inserted before the header and lines that
                // refer to their codes.
                if (c.proveedorImportado) registrarProveedor(cn, c);
                for (CompraLocalItem item : items) {
                    if (item.importadoFactura) registrarArticulo(cn, item, c.usuario);
                }

                BigDecimal exentas = BigDecimal.ZERO;
                BigDecimal iva5 = BigDecimal.ZERO;
                BigDecimal iva10 = BigDecimal.ZERO;
                // Header totals are sums of the per-line rounded values, not the tax of the grand
                // total. For example, two 5.00 lines at 10% give 0.45 + 0.45 = 0.90, whereas 10/11
                // rounds to 0.91.
                for (CompraLocalItem item : items) {
                    r.total = r.total.add(item.importeTotal());
                    exentas = exentas.add(item.exentas());
                    iva5 = iva5.add(item.impuesto5());
                    iva10 = iva10.add(item.impuesto10());
                }

                // This must run inside the transaction and before insertarCabecera. UPDLOCK,
                // HOLDLOCK keep the lock until commit or rollback, so a concurrent save running
                // the same query waits instead of reading the same MAX.
                r.identificador = siguienteIdentificador(cn);
                insertarCabecera(cn, c, r, exentas, iva5, iva10);
                // The image is written after the header because it updates that header row.
                if (c.facturaImagen != null && c.facturaImagen.length > 0) guardarImagen(cn, c, r.identificador);

                // orden_lista starts at 1 and follows the list order.
                int orden = 0;
                for (CompraLocalItem item : items) {
                    orden++;
                    insertarDetalle(cn, r.identificador, orden, item);
                    if (item.ingresoStock && !item.articuloSinStock) {
                        moverStock(cn, item, r.notaCredito ? item.cantidad.negate() : item.cantidad);
                    }
                    // Credit notes write no cost history.
                    if (!r.notaCredito) insertarHistorialCosto(cn, c, item, r.identificador, incluirRecargo);
                }

                cn.commit();
                return r;
            } catch (Exception e) {
                cn.rollback();
                throw e;
            } finally {
                cn.setAutoCommit(true);
            }
        }
    }

    /**
     * A NULL flag reads as 'N'. Only 'S', in any case and after trimming, marks a credit note. A
     * missing concept throws.
     */
    private static boolean esNotaCredito(Connection cn, String concepto) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT TOP 1 ISNULL(indica_nota_credito,'N') FROM conceptos WHERE codigo=?")) {
            ps.setString(1, concepto);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) throw new IllegalStateException("El concepto " + concepto + " no existe.");
                return "S".equalsIgnoreCase(texto(rs.getString(1)));
            }
        }
    }

    /**
     * An existing supplier code is left untouched. A blank name falls back to the code.
     */
    private static void registrarProveedor(Connection cn, Cabecera c) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM proveedores WHERE codigo=?")) {
            ps.setString(1, c.proveedor);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getInt(1) > 0) return;
            }
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO proveedores (codigo, nombre, ruc) VALUES (?, ?, ?)")) {
            ps.setString(1, c.proveedor);
            ps.setString(2, texto(c.proveedorNombre).isEmpty() ? c.proveedor : c.proveedorNombre);
            ps.setString(3, texto(c.proveedorRuc));
            ps.executeUpdate();
        }
    }

    /**
     * An existing article code is left untouched. A new article gets identificador MAX+1 under the
     * same locking as the header, with lote '0', an empty rubro, servicio 'N' and state ACTIVO.
     */
    private static void registrarArticulo(Connection cn, CompraLocalItem item, String usuario) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM articulos2 WHERE codigo=?")) {
            ps.setString(1, item.articulo);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getInt(1) > 0) return;
            }
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO articulos2 (identificador, codigo, codigo_barra, lote, nombre_articulo, rubro, "
                        + "unidad_medida, impuesto, servicio, estado, fecha_creacion, hora_creacion, creado_por) "
                        + "VALUES ((SELECT COALESCE(MAX(identificador),0)+1 FROM articulos2 WITH (UPDLOCK, HOLDLOCK)), "
                        + "?, ?, '0', ?, '', ?, ?, 'N', 'ACTIVO', GETDATE(), GETDATE(), ?)")) {
            ps.setString(1, item.articulo);
            ps.setString(2, texto(item.codigoBarras));
            ps.setString(3, item.nombreArticulo);
            ps.setString(4, item.unidad);
            ps.setString(5, String.valueOf(item.tasaImpuesto));
            ps.setString(6, usuario);
            ps.executeUpdate();
        }
    }

    private static long siguienteIdentificador(Connection cn) throws Exception {
        try (PreparedStatement ps = cn.prepareStatement(
                "SELECT COALESCE(MAX(identificador),0)+1 FROM compras_encabezado WITH (UPDLOCK, HOLDLOCK)");
             ResultSet rs = ps.executeQuery()) {
            // An aggregate without GROUP BY always returns one row. The fallback of 1 only covers
            // an empty result set.
            return rs.next() ? rs.getLong(1) : 1;
        }
    }

    private static void insertarCabecera(Connection cn, Cabecera c, ResultadoGuardado r,
                                         BigDecimal exentas, BigDecimal iva5, BigDecimal iva10) throws Exception {
        // There are 26 placeholders. hora comes from GETDATE() and estado is fixed to ACTIVO, so
        // the setters below must follow the column order exactly.
        String sql = "INSERT INTO compras_encabezado (identificador, concepto, serie, documento1, documento2, "
                + "documento, sucursal, almacen, proveedor, moneda, cambio, fecha_compra, fecha_vencimiento, "
                + "fecha_recepcion, hora, usuario, sector_compra, caja_asignada, tipo_compra, referencia, "
                + "habilitacion_contable, qr_proveedor, costo_articulos, total_exentas, total_impuesto5, "
                + "total_impuesto10, total_impuestos, estado) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, GETDATE(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'ACTIVO')";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            int i = 1;
            ps.setLong(i++, r.identificador);
            ps.setString(i++, c.concepto);
            ps.setString(i++, c.serie);
            ps.setString(i++, c.documento1);
            ps.setString(i++, c.documento2);
            ps.setString(i++, c.documento);
            ps.setString(i++, c.sucursal);
            ps.setString(i++, c.almacen);
            ps.setString(i++, c.proveedor);
            ps.setString(i++, c.moneda);
            ps.setBigDecimal(i++, c.cambio);
            ps.setTimestamp(i++, c.fechaCompra);
            ps.setTimestamp(i++, c.fechaVencimiento);
            ps.setTimestamp(i++, c.fechaRecepcion);
            ps.setString(i++, c.usuario);
            ps.setString(i++, c.sectorCompra);
            ps.setString(i++, c.cajaAsignada);
            ps.setString(i++, c.tipoCompra);
            ps.setString(i++, c.referencia);
            ps.setString(i++, c.habilitacionContable);
            ps.setString(i++, c.qrProveedor);
            ps.setBigDecimal(i++, r.total);
            ps.setBigDecimal(i++, exentas);
            ps.setBigDecimal(i++, iva5);
            ps.setBigDecimal(i++, iva10);
            // total_impuestos excludes exempt amounts.
            ps.setBigDecimal(i, iva5.add(iva10));
            ps.executeUpdate();
        }
    }

    /**
     * Databases without the image columns keep the purchase without its picture, the same check
     * DetalleCompraHistorialActivity makes before reading it.
     */
    private static void guardarImagen(Connection cn, Cabecera c, long identificador) throws Exception {
        // COL_LENGTH returns NULL when the table or column does not exist, and then the image is
        // skipped.
        try (PreparedStatement ps = cn.prepareStatement("SELECT COL_LENGTH('dbo.compras_encabezado','factura_imagen')");
             ResultSet rs = ps.executeQuery()) {
            if (!rs.next() || rs.getObject(1) == null) return;
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "UPDATE compras_encabezado SET factura_imagen=?, factura_imagen_nombre=?, factura_imagen_tipo=? "
                        + "WHERE identificador=?")) {
            ps.setBytes(1, c.facturaImagen);
            ps.setString(2, c.facturaImagenNombre);
            ps.setString(3, c.facturaImagenTipo);
            ps.setLong(4, identificador);
            ps.executeUpdate();
        }
    }

    private static void insertarDetalle(Connection cn, long identificador, int orden, CompraLocalItem item) throws Exception {
        // There are 19 columns and 19 placeholders, and the setters follow the column order.
        String sql = "INSERT INTO compras_detalles (identificador, orden_lista, articulo, nombre_articulo, lote, "
                + "unidad, cantidad, costo, descuento, recargo, importe_total, impuesto, sucursal, almacen, "
                + "ubicacion, ingreso_stock, posee_vencimiento, vencimiento, observaciones) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            int i = 1;
            ps.setLong(i++, identificador);
            ps.setInt(i++, orden);
            ps.setString(i++, item.articulo);
            ps.setString(i++, item.nombreArticulo);
            ps.setString(i++, item.lote);
            ps.setString(i++, item.unidad);
            ps.setBigDecimal(i++, item.cantidad);
            ps.setBigDecimal(i++, item.costoOriginalUnitario);
            ps.setBigDecimal(i++, item.descuentoUnitario);
            ps.setBigDecimal(i++, item.porcentajeRecargo);
            ps.setBigDecimal(i++, item.importeTotal());
            ps.setString(i++, String.valueOf(item.tasaImpuesto));
            ps.setString(i++, item.sucursal);
            ps.setString(i++, item.almacen);
            ps.setString(i++, item.ubicacion);
            // This records whether the line moved stock, using the same condition as guardar.
            ps.setString(i++, item.ingresoStock && !item.articuloSinStock ? "SI" : "NO");
            ps.setString(i++, item.poseeVencimiento ? "SI" : "NO");
            // Without an expiry the detail stores an empty string, while a new stock row stores
            // "NO".
            ps.setString(i++, item.poseeVencimiento ? item.fechaVencimientoSql : "");
            ps.setString(i, item.observaciones);
            ps.executeUpdate();
        }
    }

    /**
     * Adds the quantity (negative for a credit note) to the saldo of the line's lot, branch and
     * warehouse, creating the stock row when there is none.
     */
    private static void moverStock(Connection cn, CompraLocalItem item, BigDecimal cantidad) throws Exception {
        // COALESCE makes a NULL saldo start from zero. The insert runs only when no row matched,
        // and the new row's saldo is the given quantity, which is negative for a credit note.
        try (PreparedStatement ps = cn.prepareStatement(
                "UPDATE stock SET saldo = COALESCE(saldo,0) + ? WHERE articulo=? AND lote=? AND sucursal=? AND almacen=?")) {
            ps.setBigDecimal(1, cantidad);
            ps.setString(2, item.articulo);
            ps.setString(3, item.lote);
            ps.setString(4, item.sucursal);
            ps.setString(5, item.almacen);
            if (ps.executeUpdate() > 0) return;
        }
        try (PreparedStatement ps = cn.prepareStatement(
                "INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, item.articulo);
            ps.setString(2, item.lote);
            ps.setBigDecimal(3, cantidad);
            ps.setString(4, item.unidad);
            ps.setString(5, item.sucursal);
            ps.setString(6, item.almacen);
            ps.setString(7, item.poseeVencimiento ? item.fechaVencimientoSql : "NO");
            ps.executeUpdate();
        }
    }

    private static void insertarHistorialCosto(Connection cn, Cabecera c, CompraLocalItem item,
                                               long identificador, boolean incluirRecargo) throws Exception {
        BigDecimal costo = item.costoNetoUnitario();
        if (incluirRecargo && item.porcentajeRecargo.signum() != 0) {
            // The surcharge applies to the net cost, kept to 4 decimals. For example, 10000 with
            // 5% gives 10000 x 105 / 100 = 10500.0000.
            costo = costo.multiply(CIEN.add(item.porcentajeRecargo)).divide(CIEN, 4, RoundingMode.HALF_UP);
        }
        // A zero or negative cost, such as after a full discount, leaves no history row.
        if (costo.signum() <= 0) return;

        String sql = "INSERT INTO historial_costos (secuencia, articulo, lote, unidad, informacion_adicional, "
                + "proveedor, fecha, costo, moneda, cambio, recargo) VALUES ("
                + "(SELECT COALESCE(MAX(secuencia),0)+1 FROM historial_costos WITH (UPDLOCK, HOLDLOCK) WHERE articulo=?), "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, item.articulo);
            ps.setString(2, item.articulo);
            ps.setString(3, item.lote);
            ps.setString(4, item.unidad);
            ps.setString(5, "COMPRA Nº " + identificador);
            ps.setString(6, c.proveedor);
            ps.setTimestamp(7, c.fechaCompra);
            ps.setBigDecimal(8, costo);
            ps.setString(9, c.moneda);
            ps.setBigDecimal(10, c.cambio);
            // The recargo column is 0 when the surcharge was not applied, so each row shows
            // whether its costo includes one.
            ps.setBigDecimal(11, incluirRecargo ? item.porcentajeRecargo : BigDecimal.ZERO);
            ps.executeUpdate();
        }
    }

    private static String texto(String valor) {
        return valor == null ? "" : valor.trim();
    }
}
