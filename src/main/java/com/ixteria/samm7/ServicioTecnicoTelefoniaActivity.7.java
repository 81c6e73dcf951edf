package com.ixteria.samm7;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {
    private EditText txtCliente;

    private EditText txtSucursalArt;
    private EditText txtAlmacenArt;
    private EditText txtListaArt;
    private EditText txtVendedorArt;
    private Spinner spCondicion;

    private final ArrayList<ArticuloServicio> articulos = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private long identificador = 0;

    private static class Producto {
        String articulo = "";
        String nombre = "";
        String lista = "";
        String almacen = "";
        String lote = "";
        String unidad = "";
        double precio = 0.0;
    }

    private static class ArticuloServicio {
        long id;
        long identificadorVenta;
        long pedidoId;
        long pedidoNumero;
        String articulo = "";
        String descripcion = "";
        String lista = "";
        String almacen = "";
        double cantidad;
        double precio;
        double total;
        String estado = "";
        String documentoVenta = "";
        boolean seleccionado;
    }

    private static class PedidoResultado {
        long id;
        long numero;
    }

    private PedidoResultado crearPedidoServicio(ArrayList<ArticuloServicio> seleccion, String cliente, String sucursal,
            String almacen, String lista, String vendedor, String condicion) throws Exception {
        Connection cn = conexion();
        if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
        try {
            cn.setAutoCommit(false);
            try (Statement st = cn.createStatement()) {
                // Serializable isolation makes the two MAX+1 reads and the inserts one atomic
                // unit, so two devices cannot be given the same order identifier or number.
                st.execute("SET TRANSACTION ISOLATION LEVEL SERIALIZABLE");
            }

            // Both values come from the same locked read of the header table; identificador and
            // numero are taken separately because they are independent sequences.
            long idPedido = siguientePedido(cn, "identificador");
            long numeroPedido = siguientePedido(cn, "numero");
            String nombreCliente = "";
            String rif = "";
            try (PreparedStatement ps = cn.prepareStatement("SELECT TOP 1 * FROM dbo.clientes WHERE codigo=?")) {
                ps.setString(1, cliente);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        nombreCliente = rsSafeAny(rs, "nombre_cuenta", "nombre", "nombres", "razon_social");
                        rif = rsSafeAny(rs, "ruc_actual", "ruc", "rif", "documento", "cedula", "ci");
                    } else {
                        // Throwing here, inside the transaction, aborts the order before anything
                        // is inserted.
                        throw new Exception("No se encontró el cliente " + cliente);
                    }
                }
            }

            double total = 0;
            // The header amount is the sum of the line totals already computed per article, e.g. 2
            // × 15.0 + 1 × 40.0 gives 70.0.
            for (ArticuloServicio a : seleccion) total += a.total;
            String sql = "INSERT INTO dbo.pedidoscli_enc(identificador,numero,copyc,sucursal,cliente,nombre_cliente,rif,"
                    + "vendedor,condicion,fecha_pedido,fecha_entrega,lista,plazo_dias,cantidad_cuotas,estado,"
                    + "interes_mensual,importe_pedido,creado_por,fecha_creacion,comentarios,equipo) "
                    + "VALUES(?,?,'SI',?,?,?,?,?,?,CONVERT(date,GETDATE()),GETDATE(),?,?,1,'GENERADO',0,?,?,GETDATE(),?,?)";
            try (PreparedStatement ps = cn.prepareStatement(sql)) {
                int p = 1;
                ps.setLong(p++, idPedido);
                ps.setLong(p++, numeroPedido);
                ps.setString(p++, trunc(sucursal, 50));
                ps.setString(p++, trunc(cliente, 50));
                ps.setString(p++, trunc(nombreCliente, 100));
                ps.setString(p++, trunc(rif, 50));
                ps.setString(p++, trunc(vendedor, 50));
                ps.setString(p++, trunc(condicion, 50));
                ps.setString(p++, trunc(lista, 50));
                // Credit orders get a 30-day term; every other condition is treated as cash with 0
                // days.
                ps.setInt(p++, "CREDITO".equalsIgnoreCase(condicion) ? 30 : 0);
                ps.setDouble(p++, total);
                ps.setString(p++, trunc(safe(ConectionHelper.lusuario), 50));
                ps.setString(p++, trunc("ORIGEN SERVICIO TECNICO - ORDEN #" + identificador, 500));
                ps.setString(p, "ANDROID");
                ps.executeUpdate();
            }

            int pos = 1;
            for (ArticuloServicio a : seleccion) {
                Producto p = buscarProducto(cn, a.articulo, lista, almacen);
                // When the product is not found or a field is blank, defaults are used: lot "0",
                // unit "UNI" and the warehouse typed on screen.
                String lote = (p != null && !p.lote.isEmpty()) ? p.lote : "0";
                String unidad = (p != null && !p.unidad.isEmpty()) ? p.unidad : "UNI";
                String alm = (p != null && !p.almacen.isEmpty()) ? p.almacen : almacen;
                try (PreparedStatement ps = cn.prepareStatement("INSERT INTO dbo.pedidoscli_det(identificador,articulo,"
                        + "nombre_articulo,lote,cantidad,unidad,precio_unitario,precio_total,observaciones,almacen,descuento,"
                        + "lista,posicion,estado) VALUES(?,?,?,?,?,?,?,?,?,?,0,?,?,'PENDIENTE')")) {
                    ps.setLong(1, idPedido);
                    ps.setString(2, trunc(a.articulo, 50));
                    ps.setString(3, trunc(a.descripcion, 1500));
                    ps.setString(4, trunc(lote, 50));
                    ps.setDouble(5, a.cantidad);
                    ps.setString(6, trunc(unidad, 50));
                    ps.setDouble(7, a.precio);
                    ps.setDouble(8, a.total);
                    ps.setString(9, trunc("SERVICIO TECNICO #" + identificador, 300));
                    ps.setString(10, trunc(alm, 50));
                    ps.setString(11, trunc(lista, 50));
                    // Positions are numbered 1, 2, 3… in selection order.
                    ps.setInt(12, pos++);
                    ps.executeUpdate();
                }
            }

            // Only lines that are not already FACTURADO are relinked; a null estado counts as
            // PENDIENTE, so lines that were never given a state are still updated.
            try (PreparedStatement ps = cn.prepareStatement("UPDATE dbo.servicio_tecnico_articulos SET pedido_id=?,"
                    + "pedido_numero=?,estado='PEDIDO GENERADO' WHERE identificador=? AND ISNULL(estado,'PENDIENTE')<>'FACTURADO'")) {
                for (ArticuloServicio a : seleccion) {
                    ps.setLong(1, idPedido);
                    ps.setLong(2, numeroPedido);
                    ps.setLong(3, a.id);
                    ps.addBatch();
                }
                ps.executeBatch();
            }

            cn.commit();
            PedidoResultado r = new PedidoResultado();
            r.id = idPedido;
            r.numero = numeroPedido;
            return r;
        } catch (Exception e) {
            // Any failure, including an unknown client, undoes the header, detail and link updates
            // together, so no half-built order is left behind; the original exception is rethrown.
            try { cn.rollback(); } catch (Exception ignored) {}
            throw e;
        } finally {
            // Autocommit is restored before close so a pooled or reused connection does not stay
            // in manual-transaction mode.
            try { cn.setAutoCommit(true); } catch (Exception ignored) {}
            try { cn.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Returns MAX(campo)+1, or 1 when the table is empty, because COALESCE turns the null MAX into
     * 0.
     */
    private long siguientePedido(Connection cn, String campo) throws Exception {
        // The column name is concatenated into the SQL, so only known columns are accepted.
        if (!"identificador".equals(campo) && !"numero".equals(campo)) throw new Exception("Campo inválido.");
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery(
                "SELECT COALESCE(MAX(" + campo + "),0)+1 FROM dbo.pedidoscli_enc WITH (UPDLOCK,HOLDLOCK)")) {
            if (rs.next()) return rs.getLong(1);
            throw new Exception("No se pudo generar el pedido.");
        }
    }

    /**
     * Builds an order from the checked, not yet invoiced articles, or opens the order they already
     * belong to.
     */
    private void facturarSeleccionInterno() {
        ArrayList<ArticuloServicio> sel = new ArrayList<>();
        for (ArticuloServicio a : articulos) {
            if (a.seleccionado && !"FACTURADO".equalsIgnoreCase(a.estado)) sel.add(a);
        }
        if (sel.isEmpty()) {
            Toast.makeText(this, "Marque al menos un artículo pendiente.", Toast.LENGTH_LONG).show();
            return;
        }

        if (texto(txtSucursalArt).isEmpty() || texto(txtAlmacenArt).isEmpty() || texto(txtListaArt).isEmpty()) {
            Toast.makeText(this, "Complete sucursal, almacén y lista.", Toast.LENGTH_LONG).show();
            return;
        }

        long pedidoIdExistente = 0;
        long pedidoNumeroExistente = 0;
        boolean conPedido = false;
        boolean sinPedido = false;
        // All selected articles must share one existing order (same id and number) or all have
        // none; mixed or split selections are refused.
        for (ArticuloServicio a : sel) {
            if (a.pedidoNumero > 0) {
                conPedido = true;
                if (pedidoNumeroExistente == 0) {
                    pedidoNumeroExistente = a.pedidoNumero;
                    pedidoIdExistente = a.pedidoId;
                } else if (pedidoNumeroExistente != a.pedidoNumero || pedidoIdExistente != a.pedidoId) {
                    Toast.makeText(this, "Los artículos pertenecen a pedidos distintos.", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                sinPedido = true;
            }
        }

        if (conPedido && sinPedido) {
            Toast.makeText(this, "No mezcle artículos nuevos con un pedido ya preparado.", Toast.LENGTH_LONG).show();
            return;
        }

        // An existing order is reused as-is rather than creating a second one.
        if (conPedido) {
            abrirPedidoParaFacturar(pedidoIdExistente);
            return;
        }

        // Screen values and the selection are copied on the UI thread, so the background task does
        // not read views or a list that may change.
        final ArrayList<ArticuloServicio> seleccion = new ArrayList<>(sel);
        final String sucursal = texto(txtSucursalArt);
        final String almacen = texto(txtAlmacenArt);
        final String lista = texto(txtListaArt);
        final String vendedor = texto(txtVendedorArt);
        final String condicion = valorSpinner(spCondicion);
        final String cliente = texto(txtCliente);
        mostrarProgreso(true);
        // The single-thread executor runs order creations one after another from this screen.
        executor.execute(() -> {
            PedidoResultado pr = null;
            String error = null;
            try {
                pr = crearPedidoServicio(seleccion, cliente, sucursal, almacen, lista, vendedor, condicion);
            } catch (Exception e) {
                // Only the message is kept; a null pr signals failure to the UI callback.
                error = e.getMessage();
            }
            PedidoResultado pedido = pr;
            String err = error;
            runOnUiThread(() -> {
                mostrarProgreso(false);
                if (pedido == null) {
                    mostrarError("No se pudo preparar el pedido", err);
                } else {
                    // The list is reloaded so the articles show their new order link before the
                    // order is opened.
                    cargarArticulosAsync();
                    abrirPedidoParaFacturar(pedido.id);
                }
            });
        });
    }

}
