package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.textparser.PrinterTextParserImg;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private ProgressBar progressBar;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Datos que se imprimen en el ticket de recepción.
    private static class RecepcionTicket {
        String numeroRecepcion = "";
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
        String kilometraje = "";
        String nivelCombustible = "";
        String entregaEstimada = "";
        String observaciones = "";
        String codigoRetiro = "";
        long identificador;
        byte[][] fotos;
        byte[] firmaCliente;
        /**
         * Photos and remarks are printed by default; callers switch them off explicitly.
         */
        boolean incluirFotos = true;
        boolean incluirObservaciones = true;
        Timestamp fechaRecepcion;
    }

    // Datos de la empresa que se toman de la tabla empresas.
    private static class EmpresaTicket {
        String nombre = "";
        String ruc = "";
        String eslogan = "";
        String telefono = "";
        String direccion = "";
    }

    private AsyncEscPosPrinter crearTicketBluetooth(DeviceConnection printerConnection, RecepcionTicket ticket) throws Exception {
        // Only the value "80" selects the wide layout, which has 48 columns and larger images. Any
        // other or empty setting uses 32 columns.
        boolean papel80 = "80".equalsIgnoreCase(safe(ConectionHelper.limpresora_ticket));
        int columnas = papel80 ? 48 : 32;
        float anchoCm = papel80 ? 70f : 48f;
        int anchoImagen = papel80 ? 520 : 350;

        // 203 is the printer resolution in dots per inch; the width and column count must match
        // the paper chosen above.
        AsyncEscPosPrinter printer = new AsyncEscPosPrinter(printerConnection, 203, anchoCm, columnas);

        EmpresaTicket empresa = new EmpresaTicket();
        Bitmap logo = null;

        // Any failure to connect or read leaves the company block empty and falls through to the
        // bundled logo. The ticket still prints.
        try (Connection connection = nuevaConexion()) {
            if (connection != null) {
                empresa = consultarEmpresaTicket(connection);
                logo = consultarLogoEmpresa(connection);
            }
        } catch (Exception ignored) {
            // Si no se pueden leer los datos de la empresa se imprime sin ellos.
        }

        if (logo == null) {
            logo = BitmapFactory.decodeResource(getResources(), R.drawable.nissi);
        }

        String separador = repetir('=', columnas);
        String separadorSimple = repetir('-', columnas);
        StringBuilder contenido = new StringBuilder();

        if (logo != null) {
            // The logo is bounded to 250x140 on wide paper and 190x140 otherwise.
            Bitmap logoImpresion = escalarBitmapContenido(logo, papel80 ? 250 : 190, 140);
            contenido.append("[C]<img>")
                    .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, logoImpresion))
                    .append("</img>\n");
        }

        if (!empresa.nombre.isEmpty()) {
            contenido.append("[C]<b>").append(sanearTicket(empresa.nombre)).append("</b>\n");
        }
        if (!empresa.ruc.isEmpty()) {
            contenido.append("[C]RUC: ").append(sanearTicket(empresa.ruc)).append("\n");
        }
        if (!empresa.eslogan.isEmpty()) {
            contenido.append("[C]").append(sanearTicket(empresa.eslogan)).append("\n");
        }
        if (!empresa.telefono.isEmpty()) {
            contenido.append("[C]TEL: ").append(sanearTicket(empresa.telefono)).append("\n");
        }
        if (!empresa.direccion.isEmpty()) {
            contenido.append("[C]").append(sanearTicket(empresa.direccion)).append("\n");
        }

        contenido.append("[C]").append(separador).append("\n");
        contenido.append("[C]<b><font size='wide'>ORDEN DE TRABAJO</font></b>\n");
        contenido.append("[C]").append(separador).append("\n");

        agregarDatoTicket(contenido, "RECEPCION", ticket.numeroRecepcion, columnas);
        // A missing reception time prints the current time instead.
        agregarDatoTicket(contenido, "FECHA", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(ticket.fechaRecepcion == null ? new Date() : ticket.fechaRecepcion), columnas);
        agregarDatoTicket(contenido, "CLIENTE", ticket.nombreCliente, columnas);
        agregarDatoTicket(contenido, "DOCUMENTO", ticket.ruc, columnas);
        agregarDatoTicket(contenido, "TELEFONO", ticket.telefono, columnas);
        contenido.append("[C]").append(separadorSimple).append("\n");
        agregarDatoTicket(contenido, "CHAPA", ticket.chapa, columnas);
        agregarDatoTicket(contenido, "VEHICULO", (ticket.marca + " " + ticket.modelo).trim(), columnas);
        agregarDatoTicket(contenido, "TIPO VEHICULO", ticket.tipoVehiculo, columnas);
        agregarDatoTicket(contenido, "TIPO LAVADO", ticket.tipoLavado, columnas);
        agregarDatoTicket(contenido, "FOSA ASIGNADA", ticket.fosaAsignada, columnas);
        agregarDatoTicket(contenido, "COLOR", ticket.color, columnas);
        agregarDatoTicket(contenido, "KILOMETRAJE", ticket.kilometraje, columnas);
        agregarDatoTicket(contenido, "COMBUSTIBLE", ticket.nivelCombustible, columnas);
        agregarDatoTicket(contenido, "ENTREGA EST.", ticket.entregaEstimada, columnas);

        if (ticket.incluirObservaciones && !safe(ticket.observaciones).isEmpty()) {
            contenido.append("[C]").append(separadorSimple).append("\n");
            agregarDatoTicket(contenido, "OBSERVACIONES", ticket.observaciones, columnas);
        }

        contenido.append("[C]").append(separador).append("\n");
        contenido.append("[C]<b>CLAVE DE RETIRO</b>\n");
        contenido.append("[C]<b><font size='wide'>").append(sanearTicket(ticket.codigoRetiro)).append("</font></b>\n");
        // The QR holds "LAV|<receipt number>|<pickup code>" with pipes as separators, sanitized
        // like the rest of the text.
        contenido.append("[C]<qrcode size='18'>").append(sanearTicket("LAV|" + ticket.numeroRecepcion + "|" + ticket.codigoRetiro)).append("</qrcode>\n");
        contenido.append("[C]PRESENTE ESTA CLAVE PARA RETIRAR\n");
        contenido.append("[C]EL VEHICULO\n");
        contenido.append("[C]").append(separador).append("\n");

        // When the signature bytes are present but do not decode, the whole signature block is
        // omitted, including the "not registered" line.
        if (ticket.firmaCliente != null && ticket.firmaCliente.length > 0) {
            Bitmap firma = BitmapFactory.decodeByteArray(ticket.firmaCliente, 0, ticket.firmaCliente.length);
            if (firma != null) {
                firma = escalarBitmapContenido(firma, anchoImagen, papel80 ? 190 : 145);
                contenido.append("[C]<b>FIRMA DEL CLIENTE</b>\n");
                contenido.append("[C]<img>")
                        .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, firma))
                        .append("</img>\n");
                contenido.append("[C]").append(separadorSimple).append("\n");
            }
        } else {
            contenido.append("[C]FIRMA DEL CLIENTE: NO REGISTRADA\n");
            contenido.append("[C]").append(separadorSimple).append("\n");
        }

        if (ticket.incluirFotos) {
            Bitmap mosaico = crearMosaicoFotografias(ticket.fotos, anchoImagen);
            if (mosaico != null) {
                contenido.append("[C]<b>FOTOGRAFIAS DE RECEPCION</b>\n");
                contenido.append("[C]<img>")
                        .append(PrinterTextParserImg.bitmapToHexadecimalString(printer, mosaico))
                        .append("</img>\n");
                contenido.append("[C]").append(separadorSimple).append("\n");
            }
        }

        contenido.append("[C]Conserve este ticket hasta la entrega.\n");
        contenido.append("[C]Las fotos y la firma quedan registradas.\n");
        contenido.append("[C]\n");
        contenido.append("[C]\n");

        return printer.addTextToPrint(contenido.toString());
    }

    private EmpresaTicket consultarEmpresaTicket(Connection connection) {
        EmpresaTicket empresa = new EmpresaTicket();
        // TOP 1 is SQL Server syntax, and COALESCE turns NULL columns into empty strings so the
        // emptiness checks at print time work. With no rows, every field stays empty.
        String sql = "SELECT TOP 1 COALESCE(nombre,''), COALESCE(ruc,''), COALESCE(eslogan,''), COALESCE(telefono1,''), COALESCE(direccion,'') FROM empresas";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    empresa.nombre = safe(rs.getString(1));
                    empresa.ruc = safe(rs.getString(2));
                    empresa.eslogan = safe(rs.getString(3));
                    empresa.telefono = safe(rs.getString(4));
                    empresa.direccion = safe(rs.getString(5));
                }
            }
        } catch (Exception ignored) {
            // Si falla no rompemos la impresión.
        }
        return empresa;
    }

    private Bitmap consultarLogoEmpresa(Connection connection) {
        // Only a non-NULL LOGO row is taken. If none exists, or the bytes cannot be decoded, the
        // method returns null.
        String sql = "SELECT TOP 1 imagen FROM binmagerecibos WHERE tipo='LOGO' AND imagen IS NOT NULL";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    byte[] logo = rs.getBytes(1);
                    if (logo != null && logo.length > 0) {
                        return BitmapFactory.decodeByteArray(logo, 0, logo.length);
                    }
                }
            }
        } catch (Exception ignored) {
            // Si la tabla o el logo no existen, se usa drawable/nissi como respaldo.
        }
        return null;
    }

    /**
     * Returns null when there is no array or no photo decodes, and the caller then skips the photo
     * section.
     */
    private Bitmap crearMosaicoFotografias(byte[][] fotos, int anchoTotal) {
        if (fotos == null) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        List<String> etiquetas = new ArrayList<>();
        String[] nombres = new String[] { "FRONTAL", "TRASERA", "LATERAL IZQ.", "LATERAL DER." };
        // Only the first four slots are read, and slot position decides the label. Empty or
        // undecodable slots are skipped along with their label, so labels stay paired with the
        // photos that were drawn.
        for (int i = 0; i < Math.min(fotos.length, nombres.length); i++) {
            if (fotos[i] == null || fotos[i].length == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(fotos[i], 0, fotos[i].length);
            if (bitmap != null) {
                bitmaps.add(bitmap);
                etiquetas.add(nombres[i]);
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }

        // Printers take raster images in whole bytes of 8 dots, so the width is cut down to a
        // multiple of 8 and kept at least 240. For example, 350 becomes 344 and 520 stays 520.
        int anchoTotal1 = Math.max(240, (anchoTotal / 8) * 8);
        // A single photo takes the full width; any larger count uses two columns, so three photos
        // leave the last row half empty.
        int columnas = bitmaps.size() == 1 ? 1 : 2;
        int separacion = 8;
        int filas = (int) Math.ceil((double) bitmaps.size() / columnas);
        // Each cell gets the width left after the gaps, with one gap before each column and one
        // after the last. For example, 344 wide with two columns gives (344 - 3*8) / 2 = 160, and
        // the photo is then round(160 * 0.68) = 109 high.
        int anchoCelda = (anchoTotal1 - ((columnas + 1) * separacion)) / columnas;
        int altoFoto = Math.round(anchoCelda * 0.68f);
        int altoEtiqueta = 25;
        // Each row holds a label strip, a photo and a gap, and one more gap closes the bottom. For
        // example, two rows at a photo height of 109 give 2 * (109 + 25 + 8) + 8 = 292.
        int altoTotal = (filas * (altoFoto + altoEtiqueta + separacion)) + separacion;

        Bitmap salida = Bitmap.createBitmap(anchoTotal1, altoTotal, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(salida);
        canvas.drawColor(Color.WHITE);
        Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);
        texto.setColor(Color.BLACK);
        texto.setTextSize(17f);
        texto.setTypeface(Typeface.DEFAULT_BOLD);
        texto.setTextAlign(Paint.Align.CENTER);
        Paint borde = new Paint(Paint.ANTI_ALIAS_FLAG);
        borde.setColor(Color.BLACK);
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(2f);

        for (int i = 0; i < bitmaps.size(); i++) {
            int fila = i / columnas;
            int columna = i % columnas;
            int izquierda = separacion + (columna * (anchoCelda + separacion));
            int arriba = separacion + (fila * (altoFoto + altoEtiqueta + separacion));
            canvas.drawText(etiquetas.get(i), izquierda + (anchoCelda / 2f), arriba + 18f, texto);
            Rect destino = new Rect(izquierda, arriba + altoEtiqueta, izquierda + anchoCelda, arriba + altoEtiqueta + altoFoto);
            dibujarBitmapCenterCrop(canvas, bitmaps.get(i), destino);
            canvas.drawRect(destino, borde);
        }
        return salida;
    }

    private void dibujarBitmapCenterCrop(Canvas canvas, Bitmap bitmap, Rect destino) {
        // The larger of the two ratios makes the source fill the whole target and trims the
        // excess. For example, a 400x200 image into 160x109 gives a scale of max(0.4, 0.545) =
        // 0.545, a source area of about 294x200, and a crop starting at x = 53.
        float escala = Math.max((float) destino.width() / bitmap.getWidth(), (float) destino.height() / bitmap.getHeight());
        int anchoOrigen = Math.max(1, Math.round(destino.width() / escala));
        int altoOrigen = Math.max(1, Math.round(destino.height() / escala));
        int izquierda = Math.max(0, (bitmap.getWidth() - anchoOrigen) / 2);
        int arriba = Math.max(0, (bitmap.getHeight() - altoOrigen) / 2);
        // The crop is clamped to the bitmap so rounding cannot ask for pixels outside it.
        Rect origen = new Rect(izquierda, arriba, Math.min(bitmap.getWidth(), izquierda + anchoOrigen), Math.min(bitmap.getHeight(), arriba + altoOrigen));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, origen, destino, paint);
    }

    private Bitmap escalarBitmapContenido(Bitmap original, int maxAncho, int maxAlto) {
        if (original == null) {
            return null;
        }
        float escala = Math.min((float) maxAncho / original.getWidth(), (float) maxAlto / original.getHeight());
        // Images are only ever shrunk; small images keep their size instead of being enlarged.
        escala = Math.min(1f, escala);
        int ancho = Math.max(8, Math.round(original.getWidth() * escala));
        // The width is rounded down to a multiple of 8 for the printer raster and never drops
        // below 8. The height below is derived from this adjusted width, so the aspect ratio holds
        // after rounding.
        ancho = Math.max(8, (ancho / 8) * 8);
        int alto = Math.max(1, Math.round(original.getHeight() * ((float) ancho / original.getWidth())));
        return Bitmap.createScaledBitmap(original, ancho, alto, true);
    }

    private void agregarDatoTicket(StringBuilder contenido, String etiqueta, String valor, int columnas) {
        // The label is always present, so every data field prints at least its label, even when
        // the value is empty.
        String texto = etiqueta + ": " + sanearTicket(valor);
        for (String linea : envolverTexto(texto, columnas)) {
            contenido.append("[L]").append(linea).append("\n");
        }
    }

    private List<String> envolverTexto(String texto, int columnas) {
        List<String> lineas = new ArrayList<>();
        String limpio = safe(texto);
        // Empty text yields no lines at all.
        if (limpio.isEmpty()) {
            return lineas;
        }
        // A single word longer than the column count is not split. It stays on its own line and
        // runs past the paper width.
        String[] palabras = limpio.split("\\s+");
        StringBuilder actual = new StringBuilder();
        for (String palabra : palabras) {
            if (actual.length() == 0) {
                actual.append(palabra);
            } else if (actual.length() + 1 + palabra.length() <= columnas) {
                actual.append(' ').append(palabra);
            } else {
                lineas.add(actual.toString());
                actual.setLength(0);
                actual.append(palabra);
            }
        }
        if (actual.length() > 0) {
            lineas.add(actual.toString());
        }
        return lineas;
    }

    /**
     * The printer text parser reads [L]/[C] tags and <b>/<img>/<qrcode> tags out of the text.
     * Brackets in user data become parentheses and angle brackets are dropped so that data cannot
     * open or close a tag. Line breaks become spaces because every parsed line must start with its
     * own alignment tag.
     */
    private String sanearTicket(String valor) {
        return safe(valor)
                .replace("[", "(")
                .replace("]", ")")
                .replace("<", "")
                .replace(">", "")
                .replace("\r", " ")
                .replace("\n", " ");
    }

    /**
     * A negative count gives an empty string instead of throwing.
     */
    private String repetir(char caracter, int cantidad) {
        char[] caracteres = new char[Math.max(0, cantidad)];
        Arrays.fill(caracteres, caracter);
        return new String(caracteres);
    }

    private void marcarTicketRetiroComoImpreso(long identificador) {
        // The database update runs on the single background executor, so these writes are
        // serialized. Results go back through mainHandler because toasts and list reloads must run
        // on the UI thread.
        executor.execute(() -> {
            String error = null;
            try (Connection connection = nuevaConexion()) {
                if (connection == null) {
                    throw new IllegalStateException("Sin conexión al servidor.");
                }
                // This runs after printing has already happened. A failure here is reported as a
                // printed ticket whose pickup protection was not recorded, and the list is not
                // reloaded.
                String sql = "UPDATE recepcion_lavadero SET ticket_retiro_impreso=1, fecha_impresion_ticket=GETDATE() WHERE identificador=?";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setLong(1, identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.executeUpdate();
                }
            } catch (Exception ex) {
                // Only the exception message is kept; it may be null, in which case the failure
                // would look like success.
                error = ex.getMessage();
            }
            String finalError = error;
            mainHandler.post(() -> {
                if (finalError == null) {
                    mostrarMensaje("Ticket de recepción impreso correctamente.");
                    mostrarListado();
                    cargarRecepciones();
                } else {
                    mostrarMensaje("El ticket se imprimió, pero no se pudo registrar la protección de retiro: " + finalError);
                }
            });
        });
    }

    private Connection nuevaConexion() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        return helper.connectionclass();
    }

    private void mostrarProgreso(boolean mostrar) {
        progressBar.setVisibility(mostrar ? View.VISIBLE : View.GONE);
    }

    private void mostrarMensaje(String mensaje) {
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    /**
     * Null becomes an empty string and everything else is trimmed, so callers can test isEmpty
     * directly.
     */
    private String safe(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
