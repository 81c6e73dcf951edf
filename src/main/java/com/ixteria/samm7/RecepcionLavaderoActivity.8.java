package com.ixteria.samm7;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen for wash-bay receptions. All database work runs on the executor, and the results are
 * applied to the views only inside mainHandler posts.
 */
public class RecepcionLavaderoActivity extends BaseActivity {
    private EditText txtBuscar;
    private Spinner spFiltroEstado;
    private RecyclerView recyclerRecepciones;
    private TextView lblCantidadHoy;
    private TextView lblPendientes;
    private TextView lblListos;
    private TextView lblVacio;

    /**
     * A single worker thread runs queued loads and QR lookups one at a time, in the order they
     * were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Recepcion> recepciones = new ArrayList<>();
    private RecepcionAdapter adapter;

    /**
     * These three arrays run in parallel over the same four photo slots, so an index from 0 to 3
     * refers to the same slot in each.
     */
    private final byte[][] fotos = new byte[4][];
    private final ImageView[] imagenesFoto = new ImageView[4];
    private final TextView[] etiquetasFoto = new TextView[4];

    /**
     * Text fields default to the empty string, and the queries COALESCE nullable columns to '' or
     * 0. Only fechaRecepcion and fotoFrontal can end up null.
     */
    private static class Recepcion {
        long identificador;
        String numeroRecepcion = "";
        Timestamp fechaRecepcion;

        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String ruc = "";
        String chapa = "";
        String tipoVehiculo = "";
        String tipoLavado = "";
        String fosaAsignada = "";
        String marca = "";
        String modelo = "";
        String color = "";
        String estado = "";
        byte[] fotoFrontal;
        long identificadorVenta = 0L;
        String codigoRetiro = "";
        boolean ticketRetiroImpreso = false;
    }

    private void cargarFotoEnFormulario(int indice, byte[] foto) {
        // The copy is stored before the decode checks below, so the slot holds its own array
        // regardless of later changes to the caller's bytes.
        fotos[indice] = foto == null ? null : Arrays.copyOf(foto, foto.length);
        if (foto == null || foto.length == 0) {
            eliminarFoto(indice);
            return;
        }
        // decodeByteArray returns null for bytes it cannot decode, and that case is handled the
        // same way as a missing photo.
        Bitmap bitmap = BitmapFactory.decodeByteArray(foto, 0, foto.length);
        if (bitmap == null) {
            eliminarFoto(indice);
            return;
        }
        imagenesFoto[indice].setImageBitmap(bitmap);
        imagenesFoto[indice].setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The size is shown in KB with one decimal, so 2048 bytes gives "2.0 KB". The decimal
        // separator follows the device locale.
        etiquetasFoto[indice].setText(String.format(Locale.getDefault(), "GUARDADA · %.1f KB", foto.length / 1024.0));
    }

    private void cargarRecepciones() {
        mostrarProgreso(true);
        // The search text and filter are read on the main thread, before the work is handed to the
        // background thread.
        final String busqueda = safe(txtBuscar.getText());
        final String filtro = safe(String.valueOf(spFiltroEstado.getSelectedItem()));

        executor.execute(() -> {
            List<Recepcion> nuevos = new ArrayList<>();
            int hoy = 0;
            int pendientes = 0;
            int listos = 0;
            String error = null;

            try (Connection connection = nuevaConexion()) {
                // A null connection is turned into an exception so that it reaches the user
                // through the same error message path.
                if (connection == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");

                String condicionEstado;
                // This branch choice must stay in step with the binding on line 109. Only the last
                // branch adds a placeholder.
                if ("PENDIENTES".equals(filtro)) condicionEstado = " AND estado IN ('RECIBIDO','EN PROCESO','LISTO') ";
                else if ("TODOS".equals(filtro)) condicionEstado = " ";
                else condicionEstado = " AND estado = ? ";

                // When the current sucursal is '', the "OR ?=''" clause matches rows from every
                // branch. Results are limited to 250, sorted LISTO first, then EN PROCESO, then
                // RECIBIDO, then everything else, with the newest first within each state.
                String sql = "SELECT TOP 250 identificador, numero_recepcion, fecha_recepcion, COALESCE(cliente,''), COALESCE(nombre_cliente,''), COALESCE(telefono,''), COALESCE(ruc,''), COALESCE(chapa,''), COALESCE(tipo_vehiculo,''), COALESCE(tipo_lavado,''), COALESCE(fosa_asignada,''), COALESCE(marca,''), COALESCE(modelo,''), COALESCE(color,''), COALESCE(estado,''), foto_frontal, COALESCE(identificador_venta,0), COALESCE(codigo_retiro,''), COALESCE(ticket_retiro_impreso,0) FROM recepcion_lavadero WHERE (COALESCE(sucursal,'')=? OR ?='') " + condicionEstado + "AND (numero_recepcion LIKE ? OR chapa LIKE ? OR nombre_cliente LIKE ? OR telefono LIKE ? OR tipo_lavado LIKE ? OR fosa_asignada LIKE ?) ORDER BY CASE estado WHEN 'LISTO' THEN 0 WHEN 'EN PROCESO' THEN 1 WHEN 'RECIBIDO' THEN 2 ELSE 3 END, fecha_recepcion DESC";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    // Bind order must follow the placeholders exactly: sucursal twice, then the
                    // optional estado, then the six LIKE patterns.
                    int i = 1;
                    String sucursalActual = safe(ConectionHelper.lsucursal);
                    ps.setString(i++, sucursalActual);
                    ps.setString(i++, sucursalActual);
                    if (!"PENDIENTES".equals(filtro) && !"TODOS".equals(filtro)) ps.setString(i++, filtro);
                    // The search text is wrapped as %text%, so it matches anywhere in the field.
                    // An empty search gives "%%".
                    String patron = "%" + busqueda + "%";
                    ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron); ps.setString(i++, patron);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Recepcion r = new Recepcion();
                            r.identificador = rs.getLong(1);
                            r.numeroRecepcion = safe(rs.getString(2));
                            r.fechaRecepcion = rs.getTimestamp(3);
                            r.cliente = safe(rs.getString(4));
                            r.nombreCliente = safe(rs.getString(5)); r.telefono = safe(rs.getString(6)); r.ruc = safe(rs.getString(7));
                            r.chapa = safe(rs.getString(8)); r.tipoVehiculo = safe(rs.getString(9)); r.tipoLavado = safe(rs.getString(10));
                            r.fosaAsignada = safe(rs.getString(11)); r.marca = safe(rs.getString(12)); r.modelo = safe(rs.getString(13));
                            r.color = safe(rs.getString(14)); r.estado = safe(rs.getString(15));
                            r.fotoFrontal = rs.getBytes(16); r.identificadorVenta = rs.getLong(17);
                            r.codigoRetiro = safe(rs.getString(18)); r.ticketRetiroImpreso = rs.getBoolean(19);
                            nuevos.add(r);
                        }
                    }
                }

                // These metrics ignore the state filter and the search text, and only apply the
                // sucursal restriction. SUM over zero rows yields NULL, which getInt reads as 0.
                String sqlMetricas = "SELECT SUM(CASE WHEN CAST(fecha_recepcion AS date)=CAST(GETDATE() AS date) THEN 1 ELSE 0 END)," +
                        "SUM(CASE WHEN estado IN ('RECIBIDO','EN PROCESO','LISTO') THEN 1 ELSE 0 END)," +
                        "SUM(CASE WHEN estado='LISTO' THEN 1 ELSE 0 END) FROM recepcion_lavadero WHERE (COALESCE(sucursal,'')=? OR ?='')";
                try (PreparedStatement ps = connection.prepareStatement(sqlMetricas)) {
                    String sucursalMetricas = safe(ConectionHelper.lsucursal);
                    ps.setString(1, sucursalMetricas);
                    ps.setString(2, sucursalMetricas);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) { hoy = rs.getInt(1); pendientes = rs.getInt(2); listos = rs.getInt(3); }
                    }
                }
            } catch (Exception e) {
                // If the metrics query fails, the rows already read into nuevos are still shown,
                // and the counters keep the values they held when the failure happened.
                error = e.getMessage();
            }

            // These copies exist because the posted lambda can only capture effectively final
            // locals.
            List<Recepcion> nuevosFinal = nuevos;
            int finalHoy = hoy;
            int finalPendientes = pendientes;
            int finalListos = listos;
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                // The list is replaced in full on every load, even when the load fails.
                recepciones.clear();
                recepciones.addAll(nuevosFinal);
                adapter.notifyDataSetChanged();
                lblVacio.setVisibility(recepciones.isEmpty() ? View.VISIBLE : View.GONE);
                lblCantidadHoy.setText(String.valueOf(finalHoy));
                lblPendientes.setText(String.valueOf(finalPendientes));
                lblListos.setText(String.valueOf(finalListos));
                if (finalError != null) mostrarMensaje("No se pudo cargar: " + finalError);
            });
        });
    }

    private void buscarRecepcionPorQr(String numeroRecepcion, String codigoRetiro) {
        String numero = safe(numeroRecepcion);
        String clave = safe(codigoRetiro);
        // No query is sent unless both the reception number and the withdrawal code are present.
        if (numero.isEmpty() || clave.isEmpty()) {
            mostrarMensaje("El código QR no contiene una recepción y una clave válidas.");
            return;
        }

        mostrarListado();
        mostrarProgreso(true);
        executor.execute(() -> {
            Recepcion encontrada = null;
            String error = null;
            try (Connection connection = nuevaConexion()) {
                if (connection == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
                // A row must match both the number and the code printed on the ticket, within the
                // current sucursal, or within any sucursal when that value is ''. If several rows
                // match, the newest one wins.
                String sql = "SELECT TOP 1 identificador, numero_recepcion, fecha_recepcion, " +
                        "COALESCE(cliente,''), COALESCE(nombre_cliente,''), COALESCE(telefono,''), " +
                        "COALESCE(ruc,''), COALESCE(chapa,''), COALESCE(tipo_vehiculo,''), COALESCE(tipo_lavado,''), " +
                        "COALESCE(fosa_asignada,''), COALESCE(marca,''), COALESCE(modelo,''), COALESCE(color,''), COALESCE(estado,''), " +
                        "foto_frontal, COALESCE(identificador_venta,0), COALESCE(codigo_retiro,''), COALESCE(ticket_retiro_impreso,0) " +
                        "FROM recepcion_lavadero " +
                        "WHERE numero_recepcion=? AND codigo_retiro=? AND (COALESCE(sucursal,'')=? OR ?='') " +
                        "ORDER BY fecha_recepcion DESC";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    String sucursalActual = safe(ConectionHelper.lsucursal);
                    ps.setString(1, numero);
                    ps.setString(2, clave);
                    ps.setString(3, sucursalActual);
                    ps.setString(4, sucursalActual);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            encontrada = new Recepcion();
                            encontrada.identificador = rs.getLong(1);
                            encontrada.numeroRecepcion = safe(rs.getString(2));
                            encontrada.fechaRecepcion = rs.getTimestamp(3);
                            encontrada.cliente = safe(rs.getString(4));
                            encontrada.nombreCliente = safe(rs.getString(5));
                            encontrada.telefono = safe(rs.getString(6));
                            encontrada.ruc = safe(rs.getString(7));
                            encontrada.chapa = safe(rs.getString(8));
                            encontrada.tipoVehiculo = safe(rs.getString(9));
                            encontrada.tipoLavado = safe(rs.getString(10));
                            encontrada.fosaAsignada = safe(rs.getString(11));
                            encontrada.marca = safe(rs.getString(12));
                            encontrada.modelo = safe(rs.getString(13));
                            encontrada.color = safe(rs.getString(14));
                            encontrada.estado = safe(rs.getString(15));
                            encontrada.fotoFrontal = rs.getBytes(16);
                            encontrada.identificadorVenta = rs.getLong(17);
                            encontrada.codigoRetiro = safe(rs.getString(18));
                            encontrada.ticketRetiroImpreso = rs.getBoolean(19);
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }

            Recepcion finalEncontrada = encontrada;
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                // On error or no match, the method returns before the list is touched, so the
                // previous rows stay visible.
                if (finalError != null) {
                    mostrarMensaje("No se pudo buscar el vehículo: " + finalError);
                    return;
                }
                if (finalEncontrada == null) {
                    new AlertDialog.Builder(this)
                            .setTitle("TICKET NO ENCONTRADO")
                            .setMessage("El QR fue leído, pero no existe una recepción de esta sucursal que coincida con el número y la clave impresos.")
                            .setPositiveButton("ENTENDIDO", null)
                            .show();
                    return;
                }

                seleccionarSpinnerPorTexto(spFiltroEstado, "TODOS");
                txtBuscar.setText(finalEncontrada.numeroRecepcion);
                recepciones.clear();
                recepciones.add(finalEncontrada);
                adapter.notifyDataSetChanged();
                lblVacio.setVisibility(View.GONE);
                recyclerRecepciones.scrollToPosition(0);
                mostrarResultadoQrEncontrado(finalEncontrada);
            });
        });
    }

}
