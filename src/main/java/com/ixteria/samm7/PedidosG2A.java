package com.ixteria.samm7;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Item entry for a new order of table ConectionHelper.G_MESA. Picked articles go to
 * venta_temporal_android under G_IDENTIFICADOR_TEMPORAL and the user; registering copies them into
 * pedcli_gastr_enc/pedcli_gastr_det (occupying the table if it was free) and returns RESULT_OK.
 */
public class PedidosG2A extends AppCompatActivity {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable busqueda = this::buscarArticulos;

    private ListView listaArticulos;
    private EditText filtro;
    private Switch cantidadAutomatica;
    private TextView lblTotal;
    private int cantidadLineas = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_g3);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        listaArticulos = findViewById(R.id.lista_PedidosG2_Articulos);
        filtro = findViewById(R.id.txtFiltroArticulosPedidosG2);
        cantidadAutomatica = findViewById(R.id.switch_PedidosG2_CantAutomatica);
        lblTotal = findViewById(R.id.lblValorTotalPedidos);

        ((TextView) findViewById(R.id.lblTituloBuscadorPedidos)).setText(ConectionHelper.G_MESA + " - NUEVO PEDIDO");
        ((TextView) findViewById(R.id.txtListaPedidosG2)).setText("LISTA " + ConectionHelper.llista);

        filtro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handler.removeCallbacks(busqueda);
                handler.postDelayed(busqueda, 400);
            }
        });

        listaArticulos.setOnItemClickListener((parent, view, position, id) -> {
            Map<String, String> articulo = (Map<String, String>) parent.getItemAtPosition(position);
            if (cantidadAutomatica.isChecked()) {
                agregar(articulo.get("articulo"), 1.0, "");
            } else {
                pedirCantidad(articulo);
            }
        });

        findViewById(R.id.txt_PedidosG2_total_venta).setOnClickListener(v -> verPedido());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                salir();
            }
        });

        buscarArticulos();
        executor.execute(this::actualizarTotal);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(busqueda);
        executor.shutdown();
        super.onDestroy();
    }

    private BigDecimal identificador() {
        return new BigDecimal(ConectionHelper.G_IDENTIFICADOR_TEMPORAL.replace(",", ".").trim());
    }

    private void buscarArticulos() {
        String texto = filtro.getText().toString().trim();
        executor.execute(() -> {
            List<Map<String, String>> articulos = new ListaT700Mat().getlist(texto);
            runOnUiThread(() -> {
                if (isFinishing()) return;
                String[] from = {"articulo", "nombre", "cantidad", "precio", "servicio", "ubicacion", "impuesto"};
                int[] to = {R.id.MaterialCodigoT700, R.id.NombreMaterialT700, R.id.CantidadT700Material, R.id.PrecioT700,
                        R.id.MaterialServicioT700, R.id.UbicacionT700, R.id.MaterialImpuestoT700};
                listaArticulos.setAdapter(new SimpleAdapter(this, articulos, R.layout.t700layoutseleccionmaterial, from, to));
            });
        });
    }

    private void pedirCantidad(Map<String, String> articulo) {
        EditText cantidad = new EditText(this);
        cantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        cantidad.setHint("CANTIDAD");
        cantidad.setText("1");
        cantidad.setSelectAllOnFocus(true);
        EditText comentario = new EditText(this);
        comentario.setHint("OBSERVACIONES");
        LinearLayout contenido = new LinearLayout(this);
        contenido.setOrientation(LinearLayout.VERTICAL);
        contenido.setPadding(40, 10, 40, 0);
        contenido.addView(cantidad);
        contenido.addView(comentario);

        new AlertDialog.Builder(this)
                .setTitle(articulo.get("nombre"))
                .setView(contenido)
                .setPositiveButton("AGREGAR", (dialog, which) -> {
                    double valor;
                    try {
                        valor = Double.parseDouble(cantidad.getText().toString().replace(",", ".").trim());
                    } catch (Exception ex) {
                        valor = 0;
                    }
                    if (valor <= 0) {
                        Toast.makeText(this, "Ingrese una cantidad mayor a cero", Toast.LENGTH_LONG).show();
                        return;
                    }
                    agregar(articulo.get("articulo"), valor, comentario.getText().toString().trim());
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void agregar(String articulo, double cantidad, String comentario) {
        executor.execute(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                PreparedStatement ps = cn.prepareStatement("INSERT INTO venta_temporal_android "
                        + "(identificador, usuario, articulo, nombre, cantidad, precio_unitario, precio_total, lista, comentarios) "
                        + "SELECT TOP 1 ?, ?, articulo, nombre, ?, precio, precio * ?, lista, ? FROM precios "
                        + "WHERE articulo = ? AND lista = ? AND almacen = ?");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, identificador());
                ps.setString(2, ConectionHelper.lusuario);
                ps.setDouble(3, cantidad);
                ps.setDouble(4, cantidad);
                ps.setString(5, comentario);
                ps.setString(6, articulo);
                ps.setString(7, ConectionHelper.llista);
                ps.setString(8, ConectionHelper.lalmacen);
                if (ps.executeUpdate() == 0) error = "El artículo no tiene precio en la lista " + ConectionHelper.llista;
                ps.close();
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> Toast.makeText(this, errorFinal == null ? "AGREGADO" : "No se pudo agregar: " + errorFinal,
                    errorFinal == null ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show());
            actualizarTotal();
        });
    }

    /**
     * Runs on the executor thread.
     */
    private void actualizarTotal() {
        double total = 0;
        int lineas = 0;
        try (Connection cn = new ConectionHelper().connectionclass()) {
            if (cn != null) {
                PreparedStatement ps = cn.prepareStatement("SELECT COALESCE(SUM(precio_total),0), COUNT(*) FROM venta_temporal_android "
                        + "WHERE usuario = ? AND identificador = ?");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, ConectionHelper.lusuario);
                ps.setBigDecimal(2, identificador());
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    total = rs.getDouble(1);
                    lineas = rs.getInt(2);
                }
                rs.close();
                ps.close();
            }
        } catch (Exception ex) {
        }
        double totalFinal = total;
        int lineasFinal = lineas;
        runOnUiThread(() -> {
            cantidadLineas = lineasFinal;
            lblTotal.setText(ListaDetallesPedidosG2.formatNumber(totalFinal));
            ((TextView) findViewById(R.id.lblTextoTotalPedidos)).setText("VER PEDIDO (" + lineasFinal + ")");
        });
    }

    private void verPedido() {
        executor.execute(() -> {
            List<Map<String, String>> lineas = new ListaDetallesPedidosG2().getlist();
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (lineas.isEmpty()) {
                    Toast.makeText(this, "NO HAY ARTÍCULOS EN EL PEDIDO", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] from = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios"};
                int[] to = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario,
                        R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios};
                new AlertDialog.Builder(this)
                        .setTitle(ConectionHelper.G_MESA + " - TOTAL " + lblTotal.getText())
                        .setAdapter(new SimpleAdapter(this, lineas, R.layout.listlayoutventasdett7002, from, to),
                                (dialog, which) -> confirmarQuitar(lineas.get(which)))
                        .setPositiveButton("REGISTRAR PEDIDO", (dialog, which) -> registrarPedido())
                        .setNegativeButton("SEGUIR AGREGANDO", null)
                        .show();
            });
        });
    }

    private void confirmarQuitar(Map<String, String> linea) {
        new AlertDialog.Builder(this)
                .setTitle("QUITAR ARTÍCULO")
                .setMessage("¿Quitar " + linea.get("nombre") + " del pedido?")
                .setPositiveButton("QUITAR", (dialog, which) -> executor.execute(() -> {
                    try (Connection cn = new ConectionHelper().connectionclass()) {
                        if (cn != null) {
                            PreparedStatement ps = cn.prepareStatement("DELETE FROM venta_temporal_android WHERE usuario = ? "
                                    + "AND identificador = ? AND articulo = ? AND ISNULL(comentarios, '') = ?");
                            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                            ps.setString(1, ConectionHelper.lusuario);
                            ps.setBigDecimal(2, identificador());
                            ps.setString(3, linea.get("articulo"));
                            ps.setString(4, linea.get("comentarios") == null ? "" : linea.get("comentarios"));
                            ps.executeUpdate();
                            ps.close();
                        }
                    } catch (Exception ex) {
                        runOnUiThread(() -> Toast.makeText(this, "No se pudo quitar: " + ex.getMessage(), Toast.LENGTH_LONG).show());
                    }
                    actualizarTotal();
                }))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void registrarPedido() {
        executor.execute(() -> {
            String error = null;
            Connection cn = null;
            ArrayList<Object[]> lineas = new ArrayList<>();
            try {
                cn = new ConectionHelper().connectionclass();
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                cn.setAutoCommit(false);

                PreparedStatement ps = cn.prepareStatement("SELECT articulo, nombre, cantidad, precio_unitario, precio_total, comentarios "
                        + "FROM venta_temporal_android WHERE usuario = ? AND identificador = ? ORDER BY nombre");
                ps.setString(1, ConectionHelper.lusuario);
                ps.setBigDecimal(2, identificador());
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    lineas.add(new Object[]{rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getDouble(4), rs.getDouble(5), rs.getString(6)});
                }
                rs.close();
                ps.close();
                if (lineas.isEmpty()) throw new Exception("NO HAY ARTÍCULOS EN EL PEDIDO");

                long pedido = 1;
                ps = cn.prepareStatement("SELECT COALESCE(MAX(identificador),0) + 1 FROM pedcli_gastr_enc WITH (UPDLOCK, HOLDLOCK)");
                rs = ps.executeQuery();
                if (rs.next()) pedido = rs.getLong(1);
                rs.close();
                ps.close();

                ps = cn.prepareStatement("INSERT INTO pedcli_gastr_enc (identificador, mesa, sucursal, usuario, vendedor, estado, hora) "
                        + "VALUES (?, ?, ?, ?, ?, 'ACTIVO', GETDATE())");
                ps.setLong(1, pedido);
                ps.setString(2, ConectionHelper.G_MESA);
                ps.setString(3, ConectionHelper.lsucursal);
                ps.setString(4, ConectionHelper.lusuario);
                ps.setString(5, ConectionHelper.lusuario);
                ps.executeUpdate();
                ps.close();

                ps = cn.prepareStatement("INSERT INTO pedcli_gastr_det (identificador, numero, codigo, descripcion, cantidad, precio, "
                        + "precio_final, observaciones, estado) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'ACTIVO')");
                for (int i = 0; i < lineas.size(); i++) {
                    Object[] linea = lineas.get(i);
                    ps.setLong(1, pedido);
                    ps.setInt(2, i + 1);
                    ps.setString(3, (String) linea[0]);
                    ps.setString(4, (String) linea[1]);
                    ps.setDouble(5, (Double) linea[2]);
                    ps.setDouble(6, (Double) linea[3]);
                    ps.setDouble(7, (Double) linea[4]);
                    ps.setString(8, (String) linea[5]);
                    ps.executeUpdate();
                }
                ps.close();

                // A table that was free becomes occupied, named as PedidosNewG2 names new accounts.
                Calendar ahora = Calendar.getInstance();
                ps = cn.prepareStatement("INSERT INTO pedcli_gastr_mesasoc (mesa, cantidad_personas, nombre_cliente, sucursal, fecha, hora, usuario) "
                        + "SELECT ?, 1, ?, ?, GETDATE(), GETDATE(), ? WHERE NOT EXISTS (SELECT 1 FROM pedcli_gastr_mesasoc WHERE mesa = ?)");
                ps.setString(1, ConectionHelper.G_MESA);
                ps.setString(2, "SIN NOMBRE " + ahora.get(Calendar.HOUR_OF_DAY) + ":" + ahora.get(Calendar.MINUTE));
                ps.setString(3, ConectionHelper.lsucursal);
                ps.setString(4, ConectionHelper.lusuario);
                ps.setString(5, ConectionHelper.G_MESA);
                ps.executeUpdate();
                ps.close();

                borrarTemporal(cn);
                cn.commit();
            } catch (Exception ex) {
                error = ex.getMessage();
                try {
                    if (cn != null) cn.rollback();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }
            String errorFinal = error;
            ArrayList<Object[]> lineasRegistradas = lineas;
            runOnUiThread(() -> {
                if (errorFinal != null) {
                    Toast.makeText(this, "No se pudo registrar el pedido: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, "PEDIDO REGISTRADO EN " + ConectionHelper.G_MESA, Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                // A user whose profile prints the kitchen order (usuarios.IMPRIMIR_COMANDA_BLUETOOTH)
                // closes once it went to the first paired Bluetooth printer.
                if (Boolean.TRUE.equals(ConectionHelper.G_IMPRIMIR_COMANDA_BLUETOOTH)) {
                    imprimirComanda(lineasRegistradas);
                } else {
                    finish();
                }
            });
        });
    }

    /** The kitchen order: table, waiter and each line's quantity, name and observations, without prices. */
    private void imprimirComanda(List<Object[]> lineas) {
        boolean ancho = "80".equals(ConectionHelper.limpresora_ticket);
        StringBuilder texto = new StringBuilder("[C]<b>COMANDA</b>\n[C]<b>" + ConectionHelper.G_MESA + "</b>\n");
        texto.append("[L]MOZO: ").append(ConectionHelper.lusuario).append('\n')
                .append("[L]").append(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm", java.util.Locale.getDefault()).format(new java.util.Date())).append('\n')
                .append(ancho ? "[C]------------------------------------------------\n" : "[C]--------------------------------\n");
        for (Object[] linea : lineas) {
            texto.append("[L]<b>").append(lista_mped_det.formatNumber((Double) linea[2])).append("  ").append(linea[1]).append("</b>\n");
            if (linea[5] != null && !((String) linea[5]).trim().isEmpty()) texto.append("[L]   * ").append(((String) linea[5]).trim()).append('\n');
        }
        AsyncEscPosPrint.OnPrintFinished cerrar = new AsyncEscPosPrint.OnPrintFinished() {
            @Override
            public void onError(AsyncEscPosPrinter impresora, int codigo) {
                Toast.makeText(PedidosG2A.this, "No se pudo imprimir la comanda. Código: " + codigo, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(AsyncEscPosPrinter impresora) {
                finish();
            }
        };
        new AsyncBluetoothEscPosPrint(this, cerrar).execute(new AsyncEscPosPrinter(null, 203, ancho ? 70f : 48f, ancho ? 48 : 32).addTextToPrint(texto.toString()));
    }

    private void borrarTemporal(Connection cn) throws Exception {
        PreparedStatement ps = cn.prepareStatement("DELETE FROM venta_temporal_android WHERE usuario = ? AND identificador = ?");
        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
        ps.setString(1, ConectionHelper.lusuario);
        ps.setBigDecimal(2, identificador());
        ps.executeUpdate();
        ps.close();
    }

    private void salir() {
        if (cantidadLineas == 0) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("DESCARTAR PEDIDO")
                .setMessage("El pedido no fue registrado. ¿Desea descartarlo?")
                .setPositiveButton("DESCARTAR", (dialog, which) -> executor.execute(() -> {
                    try (Connection cn = new ConectionHelper().connectionclass()) {
                        if (cn != null) borrarTemporal(cn);
                    } catch (Exception ignored) {
                    }
                    runOnUiThread(this::finish);
                }))
                .setNegativeButton("CONTINUAR", null)
                .show();
    }
}
