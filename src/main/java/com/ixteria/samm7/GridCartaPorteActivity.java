package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.databinding.ActivityGridCartaPorteBinding;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * List of cartas de porte between two dates; creates, edits or deletes the selected one.
 */
public class GridCartaPorteActivity extends BaseActivity {

    private ActivityGridCartaPorteBinding binding;
    /**
     * One thread serves both loading and deleting, so the reload posted after a delete runs after
     * that delete has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Paraguayan grouping and no decimals: 1234567 is shown as "1.234.567".
     */
    private final DecimalFormat formatoImporte =
            new DecimalFormat("#,##0", new DecimalFormatSymbols(new Locale("es", "PY")));
    private final Calendar desde = Calendar.getInstance();
    private final Calendar hasta = Calendar.getInstance();

    private static final class Carta {
        long identificador;
        String fecha = "";
        String remitente = "";
        String destinatario = "";
        String recorrido = "";
        String estado = "";
        BigDecimal importe = BigDecimal.ZERO;
    }

    private final List<Carta> cartas = new ArrayList<>();
    private Carta seleccionada;
    private View filaSeleccionada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGridCartaPorteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The default range is the last 30 days up to today.
        desde.add(Calendar.DAY_OF_MONTH, -30);
        mostrarFechas();
        binding.txtDesde.setOnClickListener(v -> elegirFecha(desde));
        binding.txtHasta.setOnClickListener(v -> elegirFecha(hasta));
        binding.btnBuscar.setOnClickListener(v -> cargarCartas());
        binding.btnCrear.setOnClickListener(v -> startActivity(new Intent(this, AltaCartaPorteActivity.class)));
        binding.btnModificar.setOnClickListener(v -> {
            if (seleccionada == null) {
                mostrarMensaje("Seleccione una carta de porte.");
                return;
            }
            Intent intent = new Intent(this, AltaCartaPorteActivity.class);
            intent.putExtra(AltaCartaPorteActivity.EXTRA_ID_CARTA_PORTE, seleccionada.identificador);
            startActivity(intent);
        });
        binding.btnEliminar.setOnClickListener(v -> confirmarEliminacion());
        binding.btnCerrar.setOnClickListener(v -> finish());
    }

    /**
     * Reloads on every return, so changes saved in AltaCartaPorteActivity show up. It also
     * performs the first load after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cargarCartas();
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void mostrarFechas() {
        binding.txtDesde.setText(formatoFecha.format(desde.getTime()));
        binding.txtHasta.setText(formatoFecha.format(hasta.getTime()));
    }

    private void elegirFecha(Calendar fecha) {
        new DatePickerDialog(this, (view, anio, mes, dia) -> {
            fecha.set(anio, mes, dia);
            mostrarFechas();
            cargarCartas();
        }, fecha.get(Calendar.YEAR), fecha.get(Calendar.MONTH), fecha.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void cargarCartas() {
        // The query uses fecha >= inicio and fecha < fin, so fin itself is excluded from the
        // range.
        final Timestamp inicio = CentroReportesLavaderoActivity.inicioDelDia(desde, 0);
        final Timestamp fin = CentroReportesLavaderoActivity.inicioDelDia(hasta, 1);
        binding.fondoOscuro.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            List<Carta> nuevas = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                // COALESCE keeps the text columns non-null, so the row text and the route never
                // read "null"; a missing total reads 0.
                try (PreparedStatement ps = cn.prepareStatement("SELECT identificador, fecha, "
                        + "COALESCE(nombre_cliente,''), COALESCE(nombre_destinatario,''), COALESCE(ciudad_origen,''), "
                        + "COALESCE(ciudad_destino,''), COALESCE(estado,''), COALESCE(importe_total,0) "
                        + "FROM carta_porte WHERE fecha >= ? AND fecha < ? ORDER BY fecha DESC, identificador DESC")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setTimestamp(1, inicio);
                    ps.setTimestamp(2, fin);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Carta c = new Carta();
                            c.identificador = rs.getLong(1);
                            Timestamp fecha = rs.getTimestamp(2);
                            c.fecha = fecha == null ? "" : formatoFecha.format(fecha);
                            c.remitente = rs.getString(3);
                            c.destinatario = rs.getString(4);
                            c.recorrido = rs.getString(5) + " → " + rs.getString(6);
                            c.estado = rs.getString(7);
                            c.importe = rs.getBigDecimal(8);
                            nuevas.add(c);
                        }
                    }
                }
            } catch (Exception e) {
                // Some exceptions have no message; toString still names the exception type.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final String errorFinal = error;
            mainHandler.post(() -> {
                // The activity may have closed while the query ran; its views are no longer used
                // then.
                if (isFinishing()) return;
                binding.fondoOscuro.setVisibility(View.GONE);
                if (errorFinal != null) mostrarMensaje("No se pudieron leer las cartas de porte: " + errorFinal);
                // Runs on error too, with an empty list, which clears the old rows and the
                // selection.
                mostrarCartas(nuevas);
            });
        });
    }

    private void mostrarCartas(List<Carta> nuevas) {
        cartas.clear();
        cartas.addAll(nuevas);
        // The old row views are about to be removed, so the selection pointing at them is dropped
        // first.
        seleccionar(null, null);
        binding.contenedorLista.removeAllViews();
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        for (Carta c : cartas) {
            TextView fila = new TextView(this);
            fila.setPadding(padding, padding, padding, padding);
            fila.setBackgroundColor(Color.WHITE);
            fila.setTextColor(Color.rgb(15, 23, 42));
            fila.setText("Nº " + c.identificador + " · " + c.fecha + " · " + c.estado
                    + "\nDe: " + c.remitente + "\nPara: " + c.destinatario
                    + "\n" + c.recorrido + " · Gs. " + formatoImporte.format(c.importe == null ? BigDecimal.ZERO : c.importe));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = padding / 2;
            fila.setLayoutParams(params);
            fila.setOnClickListener(v -> seleccionar(c, v));
            binding.contenedorLista.addView(fila);
        }
        binding.lblCantidad.setText(cartas.size() + " cartas de porte");
    }

    private void seleccionar(Carta carta, View fila) {
        if (filaSeleccionada != null) filaSeleccionada.setBackgroundColor(Color.WHITE);
        seleccionada = carta;
        filaSeleccionada = fila;
        if (fila != null) fila.setBackgroundColor(Color.rgb(224, 231, 255));
        binding.lblSeleccion.setText(carta == null ? "Ninguna seleccionada"
                : "Seleccionada: Nº " + carta.identificador + " · " + carta.destinatario);
        binding.btnModificar.setEnabled(carta != null);
        binding.btnEliminar.setEnabled(carta != null);
    }

    private void confirmarEliminacion() {
        if (seleccionada == null) {
            mostrarMensaje("Seleccione una carta de porte.");
            return;
        }
        // The id is copied so the dialog deletes the row chosen when it opened, even if the
        // selection changes meanwhile.
        final long id = seleccionada.identificador;
        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR CARTA DE PORTE")
                .setMessage("¿Eliminar la carta de porte Nº " + id + "?")
                .setPositiveButton("ELIMINAR", (d, w) -> eliminar(id))
                .setNegativeButton("VOLVER", null)
                .show();
    }

    private void eliminar(long id) {
        binding.fondoOscuro.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            String error = null;
            Connection cn = null;
            try {
                cn = new ConectionHelper().connectionclass();
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                // One transaction: the detail lines go first, then the header. Either both are
                // deleted or, after rollback, neither.
                cn.setAutoCommit(false);
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM carta_porte_detalles WHERE identificador_carta = ?")) {
                    ps.setLong(1, id);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM carta_porte WHERE identificador = ?")) {
                    ps.setLong(1, id);
                    ps.executeUpdate();
                }
                cn.commit();
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                try {
                    // A failed rollback is ignored so the original error is the one reported.
                    if (cn != null) cn.rollback();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }
            final String errorFinal = error;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                binding.fondoOscuro.setVisibility(View.GONE);
                if (errorFinal != null) {
                    mostrarMensaje("No se pudo eliminar: " + errorFinal);
                    return;
                }
                mostrarMensaje("Carta de porte Nº " + id + " eliminada.");
                // The list is reloaded so the deleted row disappears and the selection resets.
                cargarCartas();
            });
        });
    }

    private void mostrarMensaje(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
