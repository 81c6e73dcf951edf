package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivery status of the orders of a date range. Tapping an order sets its estado_preparacion to
 * LISTO PARA ENTREGA (3), ENVIADO (4) or ENTREGADO (5).
 */
public class ordenes_entrega_status extends AppCompatActivity {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Calendar desde = Calendar.getInstance();
    private final Calendar hasta = Calendar.getInstance();
    private final SimpleDateFormat formatoVista = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final SimpleDateFormat formatoSql = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final ArrayList<Orden> ordenes = new ArrayList<>();

    private MaterialButton btnFechaDesde, btnFechaHasta;
    private ProgressBar progressBar;
    private RecyclerView recyclerOrdenes;

    static class Orden {
        String identificador, numero, cliente, fecha, importe, estado, preparador;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordenes_entrega_status);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnFechaDesde = findViewById(R.id.btnFechaDesde);
        btnFechaHasta = findViewById(R.id.btnFechaHasta);
        progressBar = findViewById(R.id.progressBar);
        recyclerOrdenes = findViewById(R.id.recyclerOrdenes);
        recyclerOrdenes.setLayoutManager(new LinearLayoutManager(this));
        recyclerOrdenes.setAdapter(new OrdenesAdapter());

        btnFechaDesde.setOnClickListener(v -> elegirFecha(desde));
        btnFechaHasta.setOnClickListener(v -> elegirFecha(hasta));
        findViewById(R.id.btnActualizar).setOnClickListener(v -> cargarOrdenes());

        mostrarFechas();
        cargarOrdenes();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void elegirFecha(Calendar fecha) {
        new DatePickerDialog(this, (picker, anio, mes, dia) -> {
            fecha.set(anio, mes, dia);
            mostrarFechas();
            cargarOrdenes();
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void mostrarFechas() {
        btnFechaDesde.setText("DESDE: " + formatoVista.format(desde.getTime()));
        btnFechaHasta.setText("HASTA: " + formatoVista.format(hasta.getTime()));
    }

    private void cargarOrdenes() {
        String fechaDesde = formatoSql.format(desde.getTime());
        String fechaHasta = formatoSql.format(hasta.getTime());
        progressBar.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            ArrayList<Orden> resultado = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                PreparedStatement ps = cn.prepareStatement("SELECT identificador, numero, nombre_cliente, fecha_entrega, importe_pedido, "
                        + "ISNULL(estado_preparacion, '') AS estado_preparacion, ISNULL(nombre_preparador, '') AS nombre_preparador "
                        + "FROM pedidoscli_enc WHERE fecha_pedido >= ? AND fecha_pedido < DATEADD(DAY, 1, ?) ORDER BY numero");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setDate(1, Date.valueOf(fechaDesde));
                ps.setDate(2, Date.valueOf(fechaHasta));
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    Orden orden = new Orden();
                    Timestamp fecha = rs.getTimestamp("fecha_entrega");
                    orden.identificador = rs.getString("identificador");
                    orden.numero = "PEDIDO Nº " + rs.getString("numero");
                    orden.cliente = rs.getString("nombre_cliente");
                    orden.fecha = fecha == null ? "" : "ENTREGA: " + formatoVista.format(fecha);
                    orden.importe = lista_mped_det.formatNumber(rs.getDouble("importe_pedido"));
                    orden.estado = PedidosPreparacion.descripcionEstado(rs.getString("estado_preparacion"));
                    String preparador = rs.getString("nombre_preparador").trim();
                    orden.preparador = preparador.isEmpty() ? "SIN ASIGNAR" : preparador;
                    resultado.add(orden);
                }
                rs.close();
                ps.close();
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                progressBar.setVisibility(View.GONE);
                if (errorFinal != null) {
                    Toast.makeText(this, "Error al cargar órdenes: " + errorFinal, Toast.LENGTH_LONG).show();
                }
                ordenes.clear();
                ordenes.addAll(resultado);
                recyclerOrdenes.getAdapter().notifyDataSetChanged();
            });
        });
    }

    private void elegirEstado(Orden orden) {
        String[] opciones = {PedidosPreparacion.ESTADOS[3], PedidosPreparacion.ESTADOS[4], PedidosPreparacion.ESTADOS[5]};
        new AlertDialog.Builder(this)
                .setTitle(orden.numero + " - " + orden.cliente)
                .setItems(opciones, (dialog, which) -> actualizarEstado(orden, String.valueOf(which + 3)))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void actualizarEstado(Orden orden, String codigo) {
        progressBar.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                PreparedStatement ps = cn.prepareStatement("UPDATE pedidoscli_enc SET estado_preparacion = ? WHERE identificador = ?");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, codigo);
                ps.setBigDecimal(2, new BigDecimal(orden.identificador.replace(",", ".").trim()));
                ps.executeUpdate();
                ps.close();
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (errorFinal != null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "No se pudo actualizar la orden: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                cargarOrdenes();
            });
        });
    }

    private class OrdenesAdapter extends RecyclerView.Adapter<OrdenesAdapter.Fila> {

        class Fila extends RecyclerView.ViewHolder {
            final TextView numero, cliente, fecha, importe, estado, preparador;

            Fila(View vista) {
                super(vista);
                numero = vista.findViewById(R.id.tvNumero);
                cliente = vista.findViewById(R.id.tvCliente);
                fecha = vista.findViewById(R.id.tvFecha);
                importe = vista.findViewById(R.id.tvImporte);
                estado = vista.findViewById(R.id.tvEstado);
                preparador = vista.findViewById(R.id.tvPreparador);
            }
        }

        @Override
        public Fila onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Fila(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pedido_preparacion, parent, false));
        }

        @Override
        public void onBindViewHolder(Fila fila, int position) {
            Orden orden = ordenes.get(position);
            fila.numero.setText(orden.numero);
            fila.cliente.setText(orden.cliente);
            fila.fecha.setText(orden.fecha);
            fila.importe.setText(orden.importe);
            fila.estado.setText(orden.estado);
            fila.preparador.setText(orden.preparador);
            fila.itemView.setOnClickListener(v -> elegirEstado(orden));
        }

        @Override
        public int getItemCount() {
            return ordenes.size();
        }
    }
}
