package com.ixteria.samm7;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    private EditText txtTecnico;
    private EditText txtNombreTecnico;

    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtMarca;
    private EditText txtModelo;
    private Spinner spSeguridad;
    private EditText txtVendedor;
    private EditText txtNombreVendedor;

    private EditText txtArticulo;
    private EditText txtNombreArticulo;
    private EditText txtListaArt;
    private EditText txtAlmacenArt;
    private EditText txtVendedorArt;
    private EditText txtCantidad;
    private EditText txtPrecio;

    private final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    private long identificador = 0;
    private final ArrayList<ArticuloServicio> articulos =
            new ArrayList<>();

    private ArticulosAdapter articulosAdapter;
    private String lookupDestino = "";

    private static class Producto {
        String articulo = "";
        String nombre = "";
        String lista = "";
        String almacen = "";
        String lote = "";
        String unidad = "";

        double precio;
    }

    private static class ArticuloServicio {
        long id;

        String articulo = "";
        String descripcion = "";
        String lista = "";
        String almacen = "";
        String estado = "";
        String documentoVenta = "";

        double cantidad;
        double precio;
        double total;

        long pedidoId;
        long pedidoNumero;
        long identificadorVenta;
        boolean seleccionado;
    }

    /**
     * Looks up an active client by code and fills the name and phone. An inactive code, an unknown
     * code or a database error all leave the name empty, and that opens the client lookup.
     */
    private void cargarClientePorCodigoAsync(String codigo) {
        executor.execute(() -> {
            String nombre = "";
            String telefono = "";

            try (
                    Connection cn = conexion();
                    PreparedStatement ps = cn.prepareStatement(
                            "SELECT TOP 1 ISNULL(nombre_cuenta,''),"
                                    + "ISNULL(telefono1,'') "
                                    + "FROM dbo.clientes "
                                    + "WHERE codigo=? "
                                    + "AND estado='ACTIVO'"
                    )
            ) {
                ps.setString(1, codigo);

                try (
                        ResultSet rs = ps.executeQuery()
                ) {
                    if (rs.next()) {
                        nombre = safe(
                                rs.getString(1)
                        );

                        telefono = safe(
                                rs.getString(2)
                        );
                    }
                }

            } catch (Exception ignored) {
                // Sin nombre: se abre el buscador de clientes
            }

            // These final copies let the UI-thread lambda capture the values found on the
            // background thread.
            final String nombreFinal = nombre;
            final String telefonoFinal = telefono;

            runOnUiThread(() -> {
                if (nombreFinal.isEmpty()) {
                    abrirLookup("CLIENTE");
                    return;
                }

                txtNombreCliente.setText(
                        nombreFinal
                );

                // The phone is filled only when the field is empty, so a number the user typed is
                // never overwritten.
                if (texto(txtTelefono).isEmpty()) {
                    txtTelefono.setText(
                            telefonoFinal
                    );
                }

                spSeguridad.requestFocus();
            });
        });
    }

    /**
     * The lookup type is stored before launching so the result handler knows which fields to fill.
     */
    private void abrirLookup(String tipo) {
        lookupDestino = tipo;

        Intent i = new Intent(
                this,
                ServicioTecnicoLookupActivity.class
        );

        i.putExtra(
                "lookup_tipo",
                tipo
        );

        launcherLookup.launch(i);
    }

    /**
     * After a CLIENTE lookup, the client is queried again. That refreshes the phone and moves
     * focus on, and it reopens the lookup if that client is not active.
     */
    private void aplicarLookup(
            String tipo,
            String codigo,
            String nombre
    ) {
        switch (tipo) {
            case "CLIENTE":
                txtCliente.setText(codigo);
                txtNombreCliente.setText(nombre);
                cargarClientePorCodigoAsync(codigo);
                break;

            case "TECNICO":
                txtTecnico.setText(codigo);
                txtNombreTecnico.setText(nombre);
                break;

            case "VENDEDOR":
                txtVendedor.setText(codigo);
                txtNombreVendedor.setText(nombre);
                // The chosen seller is also copied into the article-line seller field.
                txtVendedorArt.setText(codigo);
                break;

            case "MARCA":
                txtMarca.setText(codigo);
                break;

            case "MODELO":
                txtModelo.setText(codigo);
                break;

            default:
                break;
        }
    }

    private void abrirSelectorProductos() {
        Intent i = new Intent(
                this,
                ServicioTecnicoProductoSelectorActivity.class
        );

        i.putExtra(
                "lista",
                texto(txtListaArt)
        );

        i.putExtra(
                "almacen",
                texto(txtAlmacenArt)
        );

        launcherProducto.launch(i);
    }

    /**
     * Reads lista and almacen on the UI thread before queuing the work, so the query uses the
     * values shown when the search started, even if the fields are edited while it runs.
     */
    private void buscarArticuloPorCodigoAsync(String codigo) {
        String lista = texto(txtListaArt);
        String almacen = texto(txtAlmacenArt);

        mostrarProgreso(true);

        executor.execute(() -> {
            Producto producto = null;
            String error = null;

            // conexion() may return null, and that case is turned into an exception. A null
            // connection is also accepted by try-with-resources.
            try (Connection cn = conexion()) {
                if (cn == null) {
                    throw new Exception(
                            "Sin conexión."
                    );
                }

                producto = buscarProducto(
                        cn,
                        codigo,
                        lista,
                        almacen
                );

                // A missing product is reported the same way as a failure, with a message, and the
                // selector opens.
                if (producto == null) {
                    error =
                            "No se encontró el artículo "
                                    + "activo en la lista/almacén "
                                    + "indicados.";
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            Producto prod = producto;
            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (prod == null) {
                    // A database exception can carry a null message, so it goes through safe()
                    // before the toast.
                    Toast.makeText(
                            this,
                            safe(err),
                            Toast.LENGTH_LONG
                    ).show();

                    abrirSelectorProductos();
                    return;
                }

                txtArticulo.setText(
                        prod.articulo
                );

                txtNombreArticulo.setText(
                        prod.nombre
                );

                txtListaArt.setText(
                        prod.lista
                );

                txtAlmacenArt.setText(
                        prod.almacen
                );

                txtPrecio.setText(
                        numeroPlano(prod.precio)
                );

                // The quantity defaults to 1 and is selected so typing replaces it directly.
                txtCantidad.setText("1");

                txtCantidad.requestFocus();
                txtCantidad.selectAll();
            });
        });
    }

    private Producto buscarProducto(
            Connection cn,
            String codigo,
            String lista,
            String almacen
    ) throws Exception {
        // An empty lista or almacen disables that filter through the (?='' OR ...) checks. The
        // ORDER BY then ranks exact lista and almacen matches first, so TOP 1 picks the best
        // match. Lists blocked for the current user in usuarios_bloqlistas are never returned.
        String sql =
                "SELECT TOP 1 "
                        + "p.articulo,"
                        + "ISNULL(p.nombre,''),"
                        + "ISNULL(p.precio,0),"
                        + "ISNULL(p.lista,''),"
                        + "ISNULL(p.almacen,''),"
                        + "ISNULL(p.lote,'0'),"
                        + "ISNULL(p.unidad,'') "
                        + "FROM dbo.precios p "
                        + "INNER JOIN dbo.listas l "
                        + "ON l.lista=p.lista "
                        + "WHERE p.estado='ACTIVO' "
                        + "AND l.estado='ACTIVO' "
                        + "AND p.articulo=? "
                        + "AND NOT EXISTS("
                        + "SELECT 1 "
                        + "FROM dbo.usuarios_bloqlistas b "
                        + "WHERE b.usuario=? "
                        + "AND b.lista=p.lista"
                        + ") "
                        + "AND (?='' OR p.lista=?) "
                        + "AND (?='' OR p.almacen=?) "
                        + "ORDER BY "
                        + "CASE WHEN p.lista=? THEN 0 ELSE 1 END, "
                        + "CASE WHEN p.almacen=? THEN 0 ELSE 1 END";

        try (
                PreparedStatement ps = cn.prepareStatement(
                        sql
                )
        ) {
            // The binding order must follow the placeholders in the SQL exactly: codigo, user,
            // lista twice, almacen twice, then lista and almacen for the ORDER BY. That makes
            // eight parameters, so adding or moving a "?" means changing this sequence too.
            int indice = 1;

            ps.setString(indice++, codigo);
            // A null user becomes an empty string, which matches no row in usuarios_bloqlistas
            // unless a row has an empty usuario.
            ps.setString(
                    indice++,
                    safe(ConectionHelper.lusuario)
            );
            ps.setString(indice++, lista);
            ps.setString(indice++, lista);
            ps.setString(indice++, almacen);
            ps.setString(indice++, almacen);
            ps.setString(indice++, lista);
            ps.setString(indice++, almacen);

            try (
                    ResultSet rs = ps.executeQuery()
            ) {
                // No row returns null rather than throwing. The caller treats null as not found
                // and opens the product selector.
                if (!rs.next()) {
                    return null;
                }

                Producto producto = new Producto();

                producto.articulo =
                        safe(rs.getString(1));

                producto.nombre =
                        safe(rs.getString(2));

                producto.precio =
                        rs.getDouble(3);

                producto.lista =
                        safe(rs.getString(4));

                producto.almacen =
                        safe(rs.getString(5));

                producto.lote =
                        safe(rs.getString(6));

                producto.unidad =
                        safe(rs.getString(7));

                return producto;
            }
        }
    }

    /**
     * Items can only be stored against a saved order. When identificador is not yet positive, the
     * order is saved first and this method runs again as the callback.
     */
    private void agregarArticulo() {
        if (identificador <= 0) {
            guardarOrden(
                    this::agregarArticulo
            );
            return;
        }

        String articulo = texto(txtArticulo);
        String descripcion = texto(txtNombreArticulo);
        // Unparseable quantity or price text becomes 0. A zero quantity is rejected below, but a
        // zero price is accepted.
        double cantidad = decimal(
                texto(txtCantidad),
                0
        );
        double precio = decimal(
                texto(txtPrecio),
                0
        );

        // With no article code there is nothing to insert, so the selector opens instead of
        // showing an error.
        if (articulo.isEmpty()) {
            abrirSelectorProductos();
            return;
        }

        if (cantidad <= 0) {
            Toast.makeText(
                    this,
                    "La cantidad debe ser mayor que cero.",
                    Toast.LENGTH_LONG
            ).show();

            txtCantidad.requestFocus();
            return;
        }

        // Captured on the UI thread before the background insert. The insert stores the list and
        // warehouse shown now, not those from the original product lookup.
        String lista = texto(txtListaArt);
        String almacen =
                texto(txtAlmacenArt);

        mostrarProgreso(true);

        // The executor has a single thread, so this insert always finishes before the reload
        // queued from its UI callback runs.
        executor.execute(() -> {
            String error = null;

            try (
                    Connection cn = conexion();
                    PreparedStatement ps = cn.prepareStatement(
                            "INSERT INTO "
                                    + "dbo.servicio_tecnico_articulos("
                                    + "servicio_identificador,"
                                    + "articulo,"
                                    + "descripcion,"
                                    + "cantidad,"
                                    + "precio_unitario,"
                                    + "descuento_porcentaje,"
                                    + "total,"
                                    + "lista,"
                                    + "almacen,"
                                    + "estado,"
                                    + "creado_por,"
                                    + "fecha_creacion"
                                    + ") VALUES("
                                    + "?,?,?,?,?,0,?,?,?,'PENDIENTE',?,GETDATE()"
                                    + ")"
                    )
            ) {
                // identificador is read when the task runs, not when it was queued.
                ps.setLong(
                        1,
                        identificador
                );
                // The truncation lengths presumably match the column sizes: 50 for codes, 1500 for
                // the description and 100 for the user. Longer input is cut rather than rejected.
                ps.setString(
                        2,
                        trunc(articulo, 50)
                );
                ps.setString(
                        3,
                        trunc(
                                descripcion,
                                1500
                        )
                );
                ps.setDouble(
                        4,
                        cantidad
                );
                ps.setDouble(
                        5,
                        precio
                );
                ps.setDouble(
                        6,
                        cantidad * precio
                );
                ps.setString(
                        7,
                        trunc(
                                lista,
                                50
                        )
                );
                ps.setString(
                        8,
                        trunc(
                                almacen,
                                50
                        )
                );
                ps.setString(
                        9,
                        trunc(
                                safe(
                                        ConectionHelper.lusuario
                                ),
                                100
                        )
                );

                ps.executeUpdate();

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError(
                            "No se pudo agregar el artículo",
                            err
                    );
                    return;
                }

                // The entry fields are reset only after a successful insert. On failure they keep
                // their values, so the user can retry.
                txtArticulo.setText("");
                txtNombreArticulo.setText("");
                txtCantidad.setText("1");
                txtPrecio.setText("0");

                txtArticulo.requestFocus();

                cargarArticulosAsync();
            });
        });
    }

    /**
     * With no saved order the list is emptied locally without querying. The adapter may still be
     * null here, so it is checked.
     */
    private void cargarArticulosAsync() {
        if (identificador <= 0) {
            articulos.clear();

            if (articulosAdapter != null) {
                articulosAdapter.notifyDataSetChanged();
            }

            actualizarTotal();
            return;
        }

        executor.execute(() -> {
            ArrayList<ArticuloServicio> resultado =
                    new ArrayList<>();

            String error = null;

            try (
                    Connection cn = conexion();
                    PreparedStatement ps = cn.prepareStatement(
                            "SELECT "
                                    + "identificador,"
                                    + "articulo,"
                                    + "ISNULL(descripcion,'') descripcion,"
                                    + "cantidad,"
                                    + "precio_unitario,"
                                    + "descuento_porcentaje,"
                                    + "total,"
                                    + "ISNULL(lista,'') lista,"
                                    + "ISNULL(almacen,'') almacen,"
                                    + "ISNULL(estado,'PENDIENTE') estado,"
                                    + "ISNULL(pedido_id,0) pedido_id,"
                                    + "ISNULL(pedido_numero,0) pedido_numero,"
                                    + "ISNULL(identificador_venta,0) identificador_venta,"
                                    + "ISNULL(documento_venta,'') documento_venta "
                                    + "FROM dbo.servicio_tecnico_articulos "
                                    + "WHERE servicio_identificador=? "
                                    + "ORDER BY identificador"
                    )
            ) {
                ps.setLong(
                        1,
                        identificador
                );

                try (
                        ResultSet rs = ps.executeQuery()
                ) {
                    while (rs.next()) {
                        ArticuloServicio item =
                                new ArticuloServicio();

                        item.id =
                                rs.getLong("identificador");

                        item.articulo =
                                safe(
                                        rs.getString("articulo")
                                );

                        item.descripcion =
                                safe(
                                        rs.getString("descripcion")
                                );

                        item.cantidad =
                                rs.getDouble("cantidad");

                        item.precio =
                                rs.getDouble(
                                        "precio_unitario"
                                );

                        item.total =
                                rs.getDouble("total");

                        item.lista =
                                safe(
                                        rs.getString("lista")
                                );

                        item.almacen =
                                safe(
                                        rs.getString("almacen")
                                );

                        item.estado =
                                safe(
                                        rs.getString("estado")
                                );

                        item.pedidoId =
                                rs.getLong("pedido_id");

                        item.pedidoNumero =
                                rs.getLong("pedido_numero");

                        item.identificadorVenta =
                                rs.getLong(
                                        "identificador_venta"
                                );

                        item.documentoVenta =
                                safe(
                                        rs.getString(
                                                "documento_venta"
                                        )
                                );

                        // Only PENDIENTE lines start selected. Lines already tied to an order or
                        // sale keep their own status and stay unselected.
                        item.seleccionado =
                                "PENDIENTE".equalsIgnoreCase(
                                        item.estado
                                );

                        resultado.add(item);
                    }
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                // A failed load still replaces the list with whatever rows were read before the
                // error, possibly none. The shown items can therefore become empty after a toast.
                if (err != null) {
                    Toast.makeText(
                            this,
                            err,
                            Toast.LENGTH_LONG
                    ).show();
                }

                articulos.clear();
                articulos.addAll(resultado);

                // Unlike the early return above, this assumes the adapter already exists when the
                // load completes.
                articulosAdapter.notifyDataSetChanged();

                actualizarTotal();
            });
        });
    }

}
