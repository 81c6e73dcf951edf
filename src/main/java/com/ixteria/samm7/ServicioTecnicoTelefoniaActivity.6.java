package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    /**
     * A single thread runs all database work in the order it is submitted, so a delete finishes
     * before the reload queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private long identificador = 0L;

    private TextView lblTotalSeleccionado;
    private TextView lblFotosInfo;

    private final ArrayList<ArticuloServicio> articulos = new ArrayList<>();
    private final ArrayList<FotoServicio> fotos = new ArrayList<>();

    private FotosAdapter fotosAdapter;

    private static class FotoServicio {
        long id;
        byte[] foto;
        int tamanoBytes;
        String creadoPor = "";
        String fechaCreacion = "";
    }

    private static class ArticuloServicio {
        long id;
        long pedidoId;
        String articulo = "";
        String descripcion = "";
        double precio;
        double cantidad;
        double total;
        String lista = "";
        String almacen = "";
        String estado = "";
        String documentoVenta = "";
        long pedidoNumero;
        long identificadorVenta;
        boolean seleccionado;
    }

    private void eliminarArticuloSeleccionado() {
        ArticuloServicio sel = null;
        for (ArticuloServicio a : articulos) {
            if (a.seleccionado) {
                sel = a;
                break;
            }
        }

        if (sel == null) {
            Toast.makeText(this, "Marque el artículo que desea eliminar.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The first marked item is the one deleted. Items that are invoiced or already in an order
        // are refused before the dialog opens.
        if ("FACTURADO".equalsIgnoreCase(sel.estado)) {
            Toast.makeText(this, "El artículo ya está facturado.", Toast.LENGTH_LONG).show();
            return;
        }

        if ("PEDIDO GENERADO".equalsIgnoreCase(sel.estado)) {
            Toast.makeText(this, "El artículo ya pertenece a un pedido.", Toast.LENGTH_LONG).show();
            return;
        }

        ArticuloServicio a = sel;
        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR ARTÍCULO")
                .setMessage(a.articulo + " - " + a.descripcion)
                .setPositiveButton("ELIMINAR", (d, w) -> executor.execute(() -> {
                    try (Connection conn = conexion();
                         PreparedStatement ps = conn.prepareStatement(
                                 "DELETE FROM dbo.servicio_tecnico_articulos " +
                                         "WHERE identificador=? " +
                                         "AND ISNULL(estado,'PENDIENTE')='PENDIENTE'"
                         )) {
                        ps.setLong(1, a.id);
                        ps.executeUpdate();
                    } catch (Exception ex) {
                        runOnUiThread(() ->
                                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show());
                    }

                    // The list reloads whether or not the delete failed, so the screen always
                    // shows what the database actually holds.
                    runOnUiThread(this::cargarArticulosAsync);
                }))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void actualizarTotal() {
        double total = 0;
        for (ArticuloServicio a : articulos) {
            // Invoiced items do not count toward the selected total, even when they are marked.
            if (a.seleccionado && !"FACTURADO".equalsIgnoreCase(a.estado)) {
                total += a.total;
            }
        }
        lblTotalSeleccionado.setText("TOTAL SELECCIONADO: " + formatoGs(total));
    }

    private void tomarFoto() {
        // Photos are stored against identificador, so an unsaved order is saved first and the
        // method then calls itself again.
        if (identificador <= 0) {
            guardarOrden(this::tomarFoto);
            return;
        }
        launcherCamara.launch(null);
    }

    private void guardarFotoAsync(byte[] foto) {
        if (foto == null || foto.length == 0) {
            Toast.makeText(this, "La foto no tiene contenido.", Toast.LENGTH_LONG).show();
            return;
        }

        // Compressed photos are held to the same 50*1024 byte limit as MAX_FOTO_BYTES, and the
        // check runs before any database work.
        if (foto.length > 50 * 1024) {
            Toast.makeText(this, "La foto supera 60 KB.", Toast.LENGTH_LONG).show();
            return;
        }

        mostrarProgreso(true);

        executor.execute(() -> {
            String error = null;

            try (Connection conn = conexion();
                 PreparedStatement ps = conn.prepareStatement(
                         "INSERT INTO dbo.servicio_tecnico_fotos(" +
                                 "servicio_identificador,foto,tamano_bytes,creado_por,fecha_creacion" +
                                 ") VALUES(?,?,?,?,GETDATE())"
                 )) {

                if (conn == null) throw new Exception("Sin conexión.");

                // identificador is read on the executor thread at insert time, not when the photo
                // was taken.
                ps.setLong(1, identificador);
                ps.setBytes(2, foto);
                ps.setInt(3, foto.length);
                // creado_por is truncated to 100 characters.
                ps.setString(4, trunc(safe(ConectionHelper.lusuario), 100));
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.executeUpdate();

            } catch (Exception e) {
                error = e.getMessage();
            }

            // The error is copied to a final local so the UI lambda can capture it.
            String err = error;

            runOnUiThread(() -> {
                mostrarProgreso(false);

                if (err != null) {
                    mostrarError("No se pudo guardar la foto", err);
                    return;
                }

                Toast.makeText(this,
                        "Foto guardada (" + formatoKb(foto.length) + ").",
                        Toast.LENGTH_SHORT).show();

                cargarFotosAsync();
            });
        });
    }

    private void cargarFotosAsync() {
        // Without a saved order there is nothing to query, so the list is cleared and the summary
        // updated right away.
        if (identificador <= 0) {
            fotos.clear();
            if (fotosAdapter != null) fotosAdapter.notifyDataSetChanged();
            actualizarResumenFotos();
            return;
        }

        executor.execute(() -> {
            ArrayList<FotoServicio> resultado = new ArrayList<>();
            String error = null;

            try (Connection conn = conexion();
                 PreparedStatement ps = conn.prepareStatement(
                         "SELECT identificador,foto,tamano_bytes," +
                                 "ISNULL(creado_por,'') creado_por," +
                                 "CONVERT(VARCHAR(19),fecha_creacion,120) fecha_creacion " +
                                 "FROM dbo.servicio_tecnico_fotos " +
                                 "WHERE servicio_identificador=? " +
                                 "ORDER BY identificador DESC"
                 )) {

                if (conn == null) throw new Exception("Sin conexión.");

                ps.setLong(1, identificador);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        FotoServicio f = new FotoServicio();
                        f.id = rs.getLong("identificador");
                        f.foto = rsBytesSafe(rs, "foto");
                        f.tamanoBytes = rsIntSafe(rs, "tamano_bytes");
                        f.creadoPor = rsSafe(rs, "creado_por");
                        f.fechaCreacion = rsSafe(rs, "fecha_creacion");
                        resultado.add(f);
                    }
                }

            } catch (Exception e) {
                error = e.getMessage();
            }

            String err = error;

            runOnUiThread(() -> {
                if (err != null) {
                    Toast.makeText(this, err, Toast.LENGTH_LONG).show();
                    return;
                }

                // The list is replaced only on success. After an error the photos shown before
                // stay on screen.
                fotos.clear();
                fotos.addAll(resultado);

                if (fotosAdapter != null) fotosAdapter.notifyDataSetChanged();
                actualizarResumenFotos();
            });
        });
    }

    private void eliminarFoto(FotoServicio foto) {
        if (foto == null) return;

        new AlertDialog.Builder(this)
                .setTitle("ELIMINAR FOTO")
                .setMessage("Foto #" + foto.id + " - " + formatoKb(foto.tamanoBytes))
                .setPositiveButton("ELIMINAR", (d, w) -> {
                    mostrarProgreso(true);

                    executor.execute(() -> {
                        String error = null;

                        try (Connection conn = conexion();
                             PreparedStatement ps = conn.prepareStatement(
                                     "DELETE FROM dbo.servicio_tecnico_fotos " +
                                             "WHERE identificador=? " +
                                             "AND servicio_identificador=?"
                             )) {

                            if (conn == null) throw new Exception("Sin conexión.");

                            ps.setLong(1, foto.id);
                            // Matching on servicio_identificador as well means a photo that
                            // belongs to another order cannot be removed from here.
                            ps.setLong(2, identificador);
                            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                            ps.executeUpdate();

                        } catch (Exception e) {
                            error = e.getMessage();
                        }

                        String err = error;

                        runOnUiThread(() -> {
                            mostrarProgreso(false);

                            if (err != null) {
                                mostrarError("No se pudo eliminar la foto", err);
                                return;
                            }

                            cargarFotosAsync();
                        });
                    });
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void mostrarFoto(FotoServicio foto) {
        if (foto == null || foto.foto == null || foto.foto.length == 0) return;

        // decodeByteArray returns null for data it cannot decode, and that case is reported
        // instead of showing an empty dialog.
        Bitmap bmp = BitmapFactory.decodeByteArray(foto.foto, 0, foto.foto.length);
        if (bmp == null) {
            Toast.makeText(this, "No se pudo abrir la foto.", Toast.LENGTH_SHORT).show();
            return;
        }

        ImageView img = new ImageView(this);
        img.setAdjustViewBounds(true);
        img.setPadding(dp(8), dp(8), dp(8), dp(8));
        img.setImageBitmap(bmp);

        new AlertDialog.Builder(this)
                .setTitle("Foto #" + foto.id + " - " + formatoKb(foto.tamanoBytes))
                .setView(img)
                .setPositiveButton("ELIMINAR", (d, w) -> eliminarFoto(foto))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private static final int MAX_FOTO_BYTES = 50 * 1024;
    private static final int MAX_FOTO_DIMENSION = 1280;

    private byte[] comprimirFotoMax60Kb(Bitmap original) throws Exception {
        if (original == null || original.getWidth() <= 0 || original.getHeight() <= 0) {
            throw new Exception("Foto inválida.");
        }

        // The image is first capped at 1280 px on its longer side, so the quality loop never
        // starts on a full-resolution bitmap.
        Bitmap base = escalarFoto(original, MAX_FOTO_DIMENSION);
        Bitmap actual = base;

        // Lower the JPEG quality first; if that is not enough, shrink the image by 18% and retry
        while (true) {
            // Quality drops from 90 to 25 in steps of 5, so up to 14 JPEG encodes run at each size
            // before the image is shrunk.
            for (int quality = 90; quality >= 25; quality -= 5) {
                byte[] data = comprimirJpeg(actual, quality);
                if (data.length <= MAX_FOTO_BYTES) {
                    return data;
                }
            }

            int maxSide = Math.max(actual.getWidth(), actual.getHeight());
            // Once the longer side is 80 px or less, scaling stops so the loop always ends. Only
            // the lower qualities below are tried after that.
            if (maxSide <= 80) {
                break;
            }

            // Each pass shrinks the longer side to 82% and never below 80 px. For example, 1280
            // becomes 1050, then 861, then 706, and so on until the side is 80.
            int newSide = Math.max(80, Math.round(maxSide * 0.82f));
            actual = escalarFoto(actual, newSide);
        }

        // These are the last attempts at the smallest size, with qualities 20 down to 5. If none
        // fits the limit, the method throws instead of returning an oversized array.
        for (int quality = 20; quality >= 5; quality -= 5) {
            byte[] data = comprimirJpeg(actual, quality);
            if (data.length <= MAX_FOTO_BYTES) {
                return data;
            }
        }

        throw new Exception("No se pudo reducir la foto debajo de 60 KB.");
    }

    private Bitmap escalarFoto(Bitmap original, int maxDimension) {
        int width = original.getWidth();
        int height = original.getHeight();
        int currentMax = Math.max(width, height);

        // The same bitmap comes back unscaled when it already fits, so callers must not assume
        // they get a new copy.
        if (currentMax <= maxDimension) {
            return original;
        }

        // The ratio is taken from the longer side so the aspect ratio is kept. For example,
        // 4000x3000 capped at 1280 gives a ratio of 0.32 and a result of 1280x960.
        float ratio = (float) maxDimension / (float) currentMax;
        // Math.max(1, ...) stops a very thin image from rounding to a zero width or height, which
        // createScaledBitmap would reject.
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));

        return Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
    }

    private byte[] comprimirJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private void actualizarResumenFotos() {
        // The label may not exist yet when this runs, so a null label is skipped.
        if (lblFotosInfo == null) return;

        int total = fotos.size();

        lblFotosInfo.setText(
                total == 1
                        ? "1 foto guardada"
                        : total + " fotos guardadas"
        );
    }

    private void facturarSeleccion() {
        // Invoicing needs a saved order, so the order is saved first and the method then calls
        // itself again.
        if (identificador <= 0) {
            guardarOrden(this::facturarSeleccion);
            return;
        }

        facturarSeleccionInterno();
    }

}
