package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.ixteria.samm7.db.DbHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the customer order ConectionHelper.G_IDENTIFICADOR_TEMPORAL (header and lines) and bills
 * it: the lines become a temporary sale session, the concept is chosen in T700_CONCEPTO and the
 * sale is registered in T7002_NEW_ONLINE with G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO set to the order.
 * Once a sale with that id_pedido exists the order and its reservations are marked FACTURADO and
 * "FIN" is returned; closing without billing returns "CERRAR".
 */
public class frm_visualizar_mped_det extends AppCompatActivity {

    /**
     * One single-thread executor runs loading, billing and verification strictly one after
     * another. The fields below are written on that thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private String identificadorPedido = "";
    private String numero = "", cliente = "", nombreCliente = "", rif = "", condicion = "", estado = "";
    private String lista = "", direccion = "", telefono = "";
    private int plazoDias = 1, cantidadCuotas = 1;
    private String sesionVenta = "";

    private ProgressBar progreso;
    private Button btnFacturar, btnFacturarCondicion;

    /**
     * The result code is ignored. Billing is decided only by what verificarFacturacion finds in
     * the database.
     */
    ActivityResultLauncher<Intent> launcherVenta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> verificarFacturacion());

    ActivityResultLauncher<Intent> launcherConcepto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // T700_CONCEPTO answers "" when a concept was chosen and "FIN" when closed.
                if (result.getResultCode() == RESULT_OK && result.getData() != null
                        && "".equals(result.getData().getStringExtra("datos"))) {
                    Intent proceso = new Intent(this, T7002_NEW_ONLINE.class);
                    proceso.putExtra("sesion_id", sesionVenta);
                    launcherVenta.launch(proceso);
                } else {
                    habilitarFacturacion(true);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_visualizar_mped_det);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The order id is read once here. idPedido() parses it on every query.
        identificadorPedido = ConectionHelper.G_IDENTIFICADOR_TEMPORAL == null ? "" : ConectionHelper.G_IDENTIFICADOR_TEMPORAL.trim();

        progreso = findViewById(R.id.BarraDeProgresoMPED2_NEW);
        btnFacturar = findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE);
        btnFacturarCondicion = findViewById(R.id.btn_RegistrarVentaMPED_NEW_ONLINE_CONDICION);
        ((TextView) findViewById(R.id.textView42_NEW)).setText("TOTAL PEDIDO");

        btnFacturar.setOnClickListener(v -> facturar(condicion));
        btnFacturarCondicion.setOnClickListener(v -> {
            String[] condiciones = {"CONTADO", "CREDITO"};
            new AlertDialog.Builder(this)
                    .setTitle("CONDICIÓN DE VENTA")
                    .setItems(condiciones, (dialog, which) -> facturar(condiciones[which]))
                    .setNegativeButton("CANCELAR", null)
                    .show();
        });
        findViewById(R.id.btn_RegistrarMPED2_NEW_SALIR).setOnClickListener(v -> Cerrar("CERRAR"));
        findViewById(R.id.btn_resumenMPED_atras).setOnClickListener(v -> Cerrar("CERRAR"));
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Cerrar("CERRAR");
            }
        });

        // Both bill buttons stay off until the order has loaded with at least one line.
        habilitarFacturacion(false);
        cargarPedido();
    }

    @Override
    protected void onDestroy() {
        // shutdown() lets queued tasks finish. Their UI callbacks stop at the isFinishing() check.
        executor.shutdown();
        super.onDestroy();
    }

    private BigDecimal idPedido() {
        // A decimal comma becomes a dot so BigDecimal can parse it, e.g. "123,0" becomes 123.0. An
        // empty or non-numeric id throws, and each task's catch turns that into an error message.
        return new BigDecimal(identificadorPedido.replace(",", "."));
    }

    private void habilitarFacturacion(boolean habilitar) {
        // An order already FACTURADO keeps both buttons disabled whatever is asked.
        boolean facturado = "FACTURADO".equalsIgnoreCase(estado);
        btnFacturar.setEnabled(habilitar && !facturado);
        btnFacturarCondicion.setEnabled(habilitar && !facturado);
        progreso.setVisibility(habilitar ? View.GONE : View.VISIBLE);
    }

    private void cargarPedido() {
        executor.execute(() -> {
            String error = null;
            double importe = 0;
            List<Map<String, String>> lineas = new ArrayList<>();
            try (Connection cn = new ConectionHelper().connectionclass()) {
                // lista_mped_det reads the order from G_IDENTIFICADOR_TEMPORAL, which still holds it.
                lineas = new lista_mped_det().getlist();
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                PreparedStatement ps = cn.prepareStatement("SELECT numero, cliente, nombre_cliente, rif, condicion, estado, importe_pedido, "
                        + "lista, direccion, telefono, plazo_dias, cantidad_cuotas FROM pedidoscli_enc WHERE identificador = ?");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, idPedido());
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) throw new Exception("No se encontró el pedido " + identificadorPedido);
                numero = valor(rs.getString("numero"));
                cliente = valor(rs.getString("cliente"));
                nombreCliente = valor(rs.getString("nombre_cliente"));
                rif = valor(rs.getString("rif"));
                condicion = valor(rs.getString("condicion"));
                estado = valor(rs.getString("estado"));
                importe = rs.getDouble("importe_pedido");
                lista = valor(rs.getString("lista"));
                direccion = valor(rs.getString("direccion"));
                telefono = valor(rs.getString("telefono"));
                // A zero, negative or NULL term or instalment count is stored as 1.
                plazoDias = Math.max(1, rs.getInt("plazo_dias"));
                cantidadCuotas = Math.max(1, rs.getInt("cantidad_cuotas"));
                rs.close();
                ps.close();
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            double importeFinal = importe;
            List<Map<String, String>> lineasFinal = lineas;
            runOnUiThread(() -> {
                // The activity may have closed while the worker ran.
                if (isFinishing()) return;
                MaterialToolbar toolbar = findViewById(R.id.toolbarMPEDResumen);
                toolbar.setTitle("PEDIDO Nº " + numero);
                toolbar.setSubtitle(("FACTURADO".equalsIgnoreCase(estado) ? "FACTURADO - " : "") + nombreCliente);
                ((TextView) findViewById(R.id.lbl_MPED2_NEW_ImporteTotal)).setText(lista_mped_det.formatNumber(importeFinal));
                String[] from = {"articulo", "nombre", "cantidad", "precio_unitario", "precio_total", "lista", "comentarios", "ubicacion"};
                int[] to = {R.id.T7002_CodMat, R.id.T7002_Nombre, R.id.T7002_Cantidad, R.id.T7002_PrecioUnitario,
                        R.id.T7002_PrecioTotal, R.id.T7002_Lista, R.id.T7002_Comentarios, R.id.T7002_Ubicacion};
                ListView listView = findViewById(R.id.lista_detalles_venta_MPED2_NEW);
                listView.setAdapter(new SimpleAdapter(this, lineasFinal, R.layout.listlayoutventasdett7002, from, to));
                if (errorFinal != null) {
                    Toast.makeText(this, "DETALLES " + errorFinal, Toast.LENGTH_LONG).show();
                    // After a load error the buttons stay disabled, so an order that failed to
                    // load cannot be billed.
                    progreso.setVisibility(View.GONE);
                    return;
                }
                habilitarFacturacion(!lineasFinal.isEmpty());
            });
        });
    }

    /**
     * Loads the order lines into a new temporary sale session with the order's customer and opens
     * the concept selection.
     */
    private void facturar(String condicionVenta) {
        // Disabling first keeps a second tap from queuing another billing run.
        habilitarFacturacion(false);
        executor.execute(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                ArrayList<String> articulos = new ArrayList<>(), nombres = new ArrayList<>();
                ArrayList<String> ubicaciones = new ArrayList<>(), comentarios = new ArrayList<>();
                ArrayList<Double> precios = new ArrayList<>(), cantidades = new ArrayList<>();
                PreparedStatement ps = cn.prepareStatement("SELECT articulo, nombre_articulo, cantidad, precio_unitario, ubicacion, observaciones "
                        + "FROM pedidoscli_det WHERE identificador = ? ORDER BY posicion");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, idPedido());
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    articulos.add(valor(rs.getString(1)));
                    nombres.add(valor(rs.getString(2)));
                    cantidades.add(rs.getDouble(3));
                    precios.add(rs.getDouble(4));
                    ubicaciones.add(valor(rs.getString(5)));
                    comentarios.add(valor(rs.getString(6)));
                }
                rs.close();
                ps.close();
                // An order without lines fails here, before any global or temporary sale is
                // touched.
                if (articulos.isEmpty()) throw new Exception("El pedido no tiene detalles.");

                // The sale screens take the customer, condition and terms from these statics. An
                // empty condition falls back to CONTADO.
                ConectionHelper.T700_CLIENTE = cliente;
                ConectionHelper.T700_NOMBRE_CLIENTE = nombreCliente;
                ConectionHelper.T700_RIF_CLIENTE = rif;
                ConectionHelper.T700_DIRECCION_CLIENTE = direccion;
                ConectionHelper.T700_TELEFONO_CLIENTE = telefono;
                ConectionHelper.T700_CONDICION_VENTA = condicionVenta.isEmpty() ? "CONTADO" : condicionVenta;
                T7002_NEW_ONLINE.G_PLAZO_DIAS = plazoDias;
                T7002_NEW_ONLINE.G_CANTIDAD_CUOTAS = cantidadCuotas;
                // Flags from other billing flows are cleared so this sale is not taken as an MPED
                // order, a vehicle reception or a table.
                ConectionHelper.ES_PEDIDO_MPED = false;
                ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
                ConectionHelper.G_MESA = "";
                ConectionHelper.G_MESA_SECUENCIA = "";
                // This links the sale being saved to the order. verificarFacturacion clears it
                // again.
                ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = identificadorPedido;

                DbHelper dbHelper = new DbHelper(getApplicationContext());
                dbHelper.AgregarColumnaEnTablaTemporal();
                dbHelper.AgregarColumnaSessionIdSiNoExiste();
                dbHelper.BuscaIDMAXTMP();
                // Each attempt gets a new session, e.g. "PED-<id>-<random UUID>", so a retry never
                // reuses an earlier session.
                sesionVenta = "PED-" + identificadorPedido + "-" + UUID.randomUUID();
                // The order's price list is used when it has one, and ConectionHelper.llista
                // otherwise.
                boolean guardado = dbHelper.ReemplazarVentaTemporalPorSession(sesionVenta, ConectionHelper.G_IDENTIFICADOR_TEMPORAL,
                        ConectionHelper.lusuario, cliente, nombreCliente, lista.isEmpty() ? ConectionHelper.llista : lista,
                        articulos, nombres, precios, cantidades, ubicaciones, comentarios);
                if (!guardado) throw new Exception("No se pudo preparar la venta temporal.");
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (errorFinal != null) {
                    // On failure the buttons come back so billing can be retried.
                    habilitarFacturacion(true);
                    Toast.makeText(this, "No se pudo facturar el pedido: " + errorFinal, Toast.LENGTH_LONG).show();
                    return;
                }
                launcherConcepto.launch(new Intent(this, T700_CONCEPTO.class));
            });
        });
    }

    /**
     * Runs after the sale screen closes, whatever it answered: the order counts as billed only if
     * a sale with its id_pedido was saved.
     */
    private void verificarFacturacion() {
        executor.execute(() -> {
            boolean facturado = false;
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No se pudo conectar al servidor.");
                // The order counts as billed as soon as any sale row carries its id in id_pedido.
                PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM ventas_encabezado WHERE id_pedido = ?");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setBigDecimal(1, idPedido());
                ResultSet rs = ps.executeQuery();
                facturado = rs.next() && rs.getInt(1) > 0;
                rs.close();
                ps.close();
                if (facturado) {
                    // The two updates run separately. If one throws, facturado is already true, so
                    // the screen still closes with FIN. Only ACTIVO reservations are changed.
                    ps = cn.prepareStatement("UPDATE pedidoscli_enc SET estado = 'FACTURADO' WHERE identificador = ?");
                    ps.setBigDecimal(1, idPedido());
                    ps.executeUpdate();
                    ps.close();
                    ps = cn.prepareStatement("UPDATE pedidoscli_reservas SET estado = 'FACTURADO' WHERE identificador_pedido = ? AND estado = 'ACTIVO'");
                    ps.setBigDecimal(1, idPedido());
                    ps.executeUpdate();
                    ps.close();
                }
            } catch (Exception ex) {
                error = ex.getMessage();
            }
            // This is cleared whatever the outcome, so later sales are not tied to this order.
            ConectionHelper.G_IDENTIFICADOR_TEMPORAL_DEL_PEDIDO = "";
            boolean facturadoFinal = facturado;
            String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing()) return;
                if (facturadoFinal) {
                    Cerrar("FIN");
                    return;
                }
                // When nothing was billed the buttons come back for another try.
                habilitarFacturacion(true);
                if (errorFinal != null) {
                    Toast.makeText(this, "DETALLES " + errorFinal, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * This always answers RESULT_OK. The caller tells outcomes apart by the "datos" extra.
     */
    public void Cerrar(String datos) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", datos);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private static String valor(String s) {
        return s == null ? "" : s.trim();
    }
}
