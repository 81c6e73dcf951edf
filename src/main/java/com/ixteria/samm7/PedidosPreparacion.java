package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Order preparation: lists the orders of a date range by preparation state, shows an order's lines
 * and marks it as started (1) or prepared (2) by the current user.
 */
public class PedidosPreparacion extends AppCompatActivity {

    /**
     * Preparation states by the code stored in estado_preparacion; an empty code is EN ESPERA.
     */
    static final String[] ESTADOS = {"EN ESPERA", "INICIO DE PREPARACIÓN", "PREPARADO",
            "LISTO PARA ENTREGA", "ENVIADO", "ENTREGADO"};

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Calendar desde = Calendar.getInstance();
    private final Calendar hasta = Calendar.getInstance();
    private final SimpleDateFormat formatoVista = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final SimpleDateFormat formatoSql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private Button btnDesde, btnHasta;
    private Spinner spFiltroEstado;
    private ListView listaPedidos;
    private ProgressBar progress;
    private TextView txtCantidad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_preparacion);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnDesde = findViewById(R.id.btnDesde);
        btnHasta = findViewById(R.id.btnHasta);
        spFiltroEstado = findViewById(R.id.spFiltroEstado);
        listaPedidos = findViewById(R.id.listaPedidos);
        progress = findViewById(R.id.progress);
        txtCantidad = findViewById(R.id.txtCantidad);
        ((TextView) findViewById(R.id.txtTitulo)).setText("PREPARACIÓN DE PEDIDOS");

        ArrayList<String> filtros = new ArrayList<>();
        filtros.add("TODOS");
        for (String estado : ESTADOS) filtros.add(estado);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, filtros);
        spFiltroEstado.setAdapter(adapter);

        btnDesde.setOnClickListener(v -> elegirFecha(desde));
        btnHasta.setOnClickListener(v -> elegirFecha(hasta));
        findViewById(R.id.btnBuscar).setOnClickListener(v -> Buscar());
        findViewById(R.id.btnCerrar).setOnClickListener(v -> finish());
        listaPedidos.setOnItemClickListener((parent, view, position, id) ->
                abrirPedido((Map<String, String>) parent.getItemAtPosition(position)));

        mostrarFechas();
        Buscar();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    static String descripcionEstado(String codigo) {
        String valor = codigo == null ? "" : codigo.trim();
        if (valor.isEmpty()) return ESTADOS[0];
        for (int i = 1; i < ESTADOS.length; i++) {
            if (valor.equals(String.valueOf(i))) return ESTADOS[i];
        }
        return valor;
    }

    private void elegirFecha(Calendar fecha) {
        new DatePickerDialog(this, (picker, anio, mes, dia) -> {
            fecha.set(anio, mes, dia);
            mostrarFechas();
            Buscar();
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void mostrarFechas() {
        btnDesde.setText("DESDE: " + formatoVista.format(desde.getTime()));
        btnHasta.setText("HASTA: " + formatoVista.format(hasta.getTime()));
    }

    public void Buscar() {
        int filtro = spFiltroEstado.getSelectedItemPosition();
        String fechaDesde = formatoSql.format(desde.getTime());
        String fechaHasta = formatoSql.format(hasta.getTime());
        progress.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            List<Map<String, String>> pedidos = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                String sql = "SELECT identificador, numero, nombre_cliente, fecha_pedido, importe_pedido, "
                        + "ISNULL(estado_preparacion, '') AS estado_preparacion, ISNULL(nombre_preparador, '') AS nombre_preparador "
                        + "FROM pedidoscli_enc WHERE fecha_pedido >= ? AND fecha_pedido < DATEADD(DAY, 1, ?) "
                        + (filtro > 0 ? "AND ISNULL(estado_preparacion, '') = ? " : "")
                        + "ORDER BY numero";
                PreparedStatement ps = cn.prepareStatement(sql);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setDate(1, Date.valueOf(fechaDesde));
                ps.setDate(2, Date.valueOf(fechaHasta));
                if (filtro > 0) ps.setString(3, filtro == 1 ? "" : String.valueOf(filtro - 1));
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    Map<String, String> fila = new HashMap<>();
                    Timestamp fecha = rs.getTimestamp("fecha_pedido");
                    fila.put("identificador", rs.getString("identificador"));
                    fila.put("numero", "PEDIDO Nº " + rs.getString("numero"));
                    fila.put("cliente", rs.getString("nombre_cliente"));
                    fila.put("fecha", fecha == null ? "" : formatoVista.format(fecha));
                    fila.put("importe", lista_mped_det.formatNumber(rs.getDouble("importe_pedido")));
                    fila.put("estado", descripcionEstado(rs.getString("estado_preparacion")));
                    String preparador = rs.getString("nombre_preparador").trim();
                    fila.put("preparador", preparador.isEmpty() ? "SIN ASIGNAR" : preparador);
                    pedidos.add(fila);
                }
                rs.close();
                ps.close();
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                progress.setVisibility(View.GONE);
                if (errorFinal != null) {
                    Toast.makeText(this, "Error al buscar pedidos: " + errorFinal, Toast.LENGTH_LONG).show();
                }
                String[] from = {"numero", "cliente", "fecha", "importe", "estado", "preparador"};
                int[] to = {R.id.tvNumero, R.id.tvCliente, R.id.tvFecha, R.id.tvImporte, R.id.tvEstado, R.id.tvPreparador};
                listaPedidos.setAdapter(new SimpleAdapter(this, pedidos, R.layout.item_pedido_preparacion, from, to));
                txtCantidad.setText(pedidos.size() + " PEDIDOS");
            });
        });
    }

    private void abrirPedido(Map<String, String> pedido) {
        progress.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            ConectionHelper.G_IDENTIFICADOR_TEMPORAL = pedido.get("identificador");
            List<Map<String, String>> lineas;
            String error = null;
            try {
                lista_mped_det consulta = new lista_mped_det();
                lineas = consulta.getlist();
                // getlist keeps a failed or missing connection to itself; Funciono tells.
                if (!consulta.Funciono) error = "No se pudo leer el pedido.";
            } catch (Exception ex) {
                lineas = new ArrayList<>();
                error = ex.getMessage();
            }
            List<Map<String, String>> lineasFinal = lineas;
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                progress.setVisibility(View.GONE);
                if (errorFinal != null) {
                    Toast.makeText(this, "Error al cargar el pedido: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                String[] from = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios", "ubicacion"};
                int[] to = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario,
                        R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios, R.id.T7002_Ubicacion};
                new AlertDialog.Builder(this)
                        .setTitle(pedido.get("numero") + " - " + pedido.get("cliente"))
                        .setAdapter(new SimpleAdapter(this, lineasFinal, R.layout.listlayoutventasdett7002, from, to), null)
                        .setNeutralButton("INICIAR PREPARACIÓN", (d, w) -> actualizarEstado(pedido.get("identificador"), "1"))
                        .setPositiveButton("PREPARADO", (d, w) -> actualizarEstado(pedido.get("identificador"), "2"))
                        .setNegativeButton("CERRAR", null)
                        .show();
            });
        });
    }

    private void actualizarEstado(String identificador, String codigo) {
        progress.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                BigDecimal id = new BigDecimal(identificador.replace(",", ".").trim());
                PreparedStatement ps = cn.prepareStatement("UPDATE pedidoscli_enc SET estado_preparacion = ?, "
                        + "preparador = ?, nombre_preparador = ? WHERE identificador = ?");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, codigo);
                ps.setString(2, ConectionHelper.lusuario);
                ps.setString(3, ConectionHelper.lnombreusuario);
                ps.setBigDecimal(4, id);
                ps.executeUpdate();
                ps.close();
                if ("2".equals(codigo)) {
                    PreparedStatement det = cn.prepareStatement("UPDATE pedidoscli_det SET estado_preparacion = '2', "
                            + "preparador = ?, nombre_preparador = ? WHERE identificador = ?");
                    det.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    det.setString(1, ConectionHelper.lusuario);
                    det.setString(2, ConectionHelper.lnombreusuario);
                    det.setBigDecimal(3, id);
                    det.executeUpdate();
                    det.close();
                }
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (errorFinal != null) {
                    progress.setVisibility(View.GONE);
                    Toast.makeText(this, "No se pudo actualizar el pedido: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(this, "Pedido actualizado: " + descripcionEstado(codigo), Toast.LENGTH_SHORT).show();
                Buscar();
            });
        });
    }
}
