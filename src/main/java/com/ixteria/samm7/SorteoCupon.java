/*
 * An Android screen that registers raffle coupons in a SQL Server table sorteo_cupones, draws each
 * one as a PNG with a QR code, and shares it. Generating reads the form, inserts the requested
 * number of rows in one transaction, keeps the returned coupons in listaCupones, then renders,
 * saves and shares each image. Drawing picks one random row on a background thread, then runs a
 * ten-second animation on the main thread before showing the winner. The animandoSorteo flag and
 * the disabled button keep a second draw from starting while one is still running.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class SorteoCupon extends AppCompatActivity {

    EditText txtNombre, txtDocumento, txtContacto, txtCiudad, txtCantidad;
    Button btnGenerar, btnSortear;
    /**
     * Bound to the main looper so the animation runnable can update lblGanador directly.
     */
    private Handler sorteoHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a draw starts and cleared only when the database returns no coupon or the animation
     * finishes.
     */
    private boolean animandoSorteo = false;
    TextView lblGanador;

    /**
     * Holds only the coupons created in this session; sortearCupon draws from this list, not from
     * the database.
     */
    ArrayList<Cupon> listaCupones = new ArrayList<>();
    Random random = new Random();
    /**
     * Plain data holder for one coupon row; id is the database identifier and equipo describes the
     * device that created it.
     */
    public static class Cupon {
        long id;
        String codigo;
        String nombre;
        String documento;
        String contacto;
        String ciudad;
        String equipo;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_sorteo_cupon);
        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bars once edge-to-edge is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        txtNombre = findViewById(R.id.txtNombre);
        txtDocumento = findViewById(R.id.txtDocumento);
        txtContacto = findViewById(R.id.txtContacto);
        txtCiudad = findViewById(R.id.txtCiudad);
        txtCantidad = findViewById(R.id.txtCantidad);

        btnGenerar = findViewById(R.id.btnGenerar);
        btnSortear = findViewById(R.id.btnSortear);

        lblGanador = findViewById(R.id.lblGanador);
        // Defaults the quantity to one coupon so a blank field does not fail parsing on the first
        // use.
        txtCantidad.setText("1");

        btnGenerar.setOnClickListener(v -> generarGuardarYCompartir());
        btnSortear.setOnClickListener(v -> sortearCuponDesdeSqlServerConAnimacion());
    }
    /**
     * Validates the form, saves the coupons, then for each new coupon renders, writes and shares
     * its image, so one chooser is started per coupon. Only the name is required; document,
     * contact and city may be empty strings.
     */
    private void generarGuardarYCompartir() {
        String nombre = txtNombre.getText().toString().trim();
        String documento = txtDocumento.getText().toString().trim();
        String contacto = txtContacto.getText().toString().trim();
        String ciudad = txtCiudad.getText().toString().trim();
        if (nombre.isEmpty()) {
            Toast.makeText(this, "Ingrese nombre completo", Toast.LENGTH_SHORT).show();
            return;
        }
        int cantidad;
        try {
            // Any non-numeric or empty text, such as "abc" or "", lands in the catch and stops the
            // flow before any database work.
            cantidad = Integer.parseInt(txtCantidad.getText().toString().trim());
        } catch (Exception ex) {
            Toast.makeText(this, "Cantidad inválida", Toast.LENGTH_SHORT).show();
            return;
        }
        if (cantidad <= 0) {
            Toast.makeText(this, "La cantidad debe ser mayor a cero", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Cupon> nuevos = guardarCuponesSqlServer(nombre, documento, contacto, ciudad, cantidad);
        // An empty result means the connection failed or nothing was inserted; the helper has
        // already shown a toast.
        if (nuevos.size() == 0) return;
        listaCupones.addAll(nuevos);
        for (Cupon c : nuevos) {
            Bitmap img = generarImagenCupon(c);
            // The file name comes from the database id, so coupon 42 is saved as cupon_42.png and
            // replaces an earlier file with the same id.
            File file = guardarImagenCupon(img, "cupon_" + c.id + ".png");
            if (file != null) {
                compartirImagenCupon(file);
            }
        }
    }
    /**
     * Inserts cantidad rows with auto-commit off, so they are committed together after the loop or
     * rolled back together when any insert throws. The returned list holds a Cupon for each insert
     * that came back with an identifier.
     */
    private ArrayList<Cupon> guardarCuponesSqlServer(
            String nombre,
            String documento,
            String contacto,
            String ciudad,
            int cantidad
    ) {
        ArrayList<Cupon> cuponesGenerados = new ArrayList<>();
        Connection connection = null;
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();
            if (connection == null) {
                Toast.makeText(getApplicationContext(), "No se pudo conectar al servidor", Toast.LENGTH_LONG).show();
                return cuponesGenerados;
            }
            // Must come before the inserts so the commit or rollback below covers the whole batch.
            connection.setAutoCommit(false);
            // OUTPUT INSERTED.identificador makes each insert return the new id as a result set,
            // which is why executeQuery is used instead of executeUpdate.
            String sql = "INSERT INTO sorteo_cupones " +
                    "(fecha, equipo, codigo_unico, nombre_completo, documento, contacto, ciudad) " +
                    "OUTPUT INSERTED.identificador " +
                    "VALUES (GETDATE(), ?, ?, ?, ?, ?, ?)";
            PreparedStatement ps = connection.prepareStatement(sql);
            // The JDBC query timeout is in seconds and applies to each execution of this
            // statement.
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // Built once per batch from the maker, model and the secure Android ID, so every
            // coupon in the batch records the same device.
            String equipo = Build.MANUFACTURER + " " + Build.MODEL + " / " +
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            // One statement is reused; each pass overwrites all six parameters before executing,
            // so no value carries over from the previous coupon.
            for (int i = 1; i <= cantidad; i++) {
                String codigo = generarCodigoCupon();

                ps.setString(1, equipo);
                ps.setString(2, codigo);
                ps.setString(3, nombre);
                ps.setString(4, documento);
                ps.setString(5, contacto);
                ps.setString(6, ciudad);

                long identificador = 0;
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    identificador = rs.getLong(1);
                }
                rs.close();
                // A missing or non-positive id throws, which sends control to the rollback in the
                // catch.
                if (identificador <= 0) {
                    throw new Exception("No se pudo obtener el identificador generado.");
                }

                Cupon c = new Cupon();
                c.id = identificador;
                c.codigo = codigo;
                c.nombre = nombre;
                c.documento = documento;
                c.contacto = contacto;
                c.ciudad = ciudad;
                c.equipo = equipo;
                cuponesGenerados.add(c);
            }
            connection.commit();
            Toast.makeText(getApplicationContext(), "Cupones generados: " + cuponesGenerados.size(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (Exception ignored) {
                }
            }
            Toast.makeText(getApplicationContext(), "Error al guardar cupones: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
        return cuponesGenerados;
    }
    /**
     * Yields "CP-" followed by the 32 hex digits of a random UUID in upper case, 35 characters in
     * all.
     */
    private String generarCodigoCupon() {
        return "CP-" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
    /**
     * Picks uniformly from listaCupones: with 3 coupons, nextInt(3) returns 0, 1 or 2. The id is
     * zero-padded to six digits, so id 42 shows as 000042.
     */
    private void sortearCupon() {
        if (listaCupones.size() == 0) {
            Toast.makeText(this, "No hay cupones cargados en esta sesión", Toast.LENGTH_SHORT).show();
            return;
        }
        Cupon ganador = listaCupones.get(random.nextInt(listaCupones.size()));
        lblGanador.setText(
                "GANADOR\n\n" +
                        "ID: " + String.format("%06d", ganador.id) + "\n" +
                        "Código: " + ganador.codigo + "\n" +
                        "Nombre: " + ganador.nombre + "\n" +
                        "Documento: " + ganador.documento + "\n" +
                        "Contacto: " + ganador.contacto + "\n" +
                        "Ciudad: " + ganador.ciudad
        );
    }
    /**
     * Draws at 315 by 320 units on a canvas scaled by 2, giving a 630 by 640 pixel image. The
     * baseline y advances top to bottom: title at 18, rule at 36, id at 54, seal at 72, rule at
     * 86, client at 100, contact at 114, code at 128, QR top at 162, footer rule at 262 and footer
     * text at 276.
     */
    private Bitmap generarImagenCupon(Cupon c) {

        int escala = 2;
        int anchoBase = 315;
        int altoBase = 320;

        Bitmap bmp = Bitmap.createBitmap(
                anchoBase * escala,
                altoBase * escala,
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bmp);
        canvas.scale(escala, escala);

        // Fondo blanco
        canvas.drawColor(Color.WHITE);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextAlign(Paint.Align.CENTER);

        int ancho = 315;
        int y = 18;

        // Datos base
        String nroID = String.format("%06d", c.id);

        // Sello visual que cambia por cupón, sin pedir otro dato al usuario
        String sello = "NS-" + Math.abs((c.codigo + c.equipo + nroID).hashCode());

        // Keeps "NS-" plus at most six digits: a hash of 1234567890 becomes NS-123456.
        if (sello.length() > 9) {
            sello = sello.substring(0, 9);
        }

        // Título
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(18);
        canvas.drawText("CUPÓN ELECTRÓNICO", ancho / 2f, y, p);

        y += 18;
        p.setStrokeWidth(1);
        canvas.drawLine(10, y, 290, y, p);

        // Número de cupón grande
        y += 18;
        p.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        p.setTextSize(22);
        canvas.drawText(nroID, ancho / 2f, y, p);

        y += 18;
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(14);
        canvas.drawText(sello, ancho / 2f, y, p);

        y += 14;
        canvas.drawLine(10, y, 290, y, p);

        // Datos principales
        y += 14;
        p.setTypeface(Typeface.DEFAULT);
        p.setTextSize(13);

        canvas.drawText("Cliente: " + recortar(c.nombre, 32), ancho / 2f, y, p);

        y += 14;
        canvas.drawText("Doc: " + c.documento + "  Tel: " + c.contacto, ancho / 2f, y, p);

        // Código del cupón centrado, en dos líneas si no cabe en una
        y += 14;
        p.setTypeface(Typeface.MONOSPACE);
        p.setTextSize(11);

        // A normal 35-character code fits within the 38-character limit and stays on one line; the
        // 34-unit step below leaves room for a second line when one is drawn.
        drawMultilineCentered(canvas, p, c.codigo, ancho / 2, y, 38);
        y += 34;

        // Código QR cupón
        String textoQR = "ID=" + nroID + "|COD=" + c.codigo + "|S=" + sello;

        // The 90-unit QR ends at 252, and the 100-unit step puts the footer rule 10 units below
        // it.
        Bitmap qr = generarQR(textoQR, 90);
        canvas.drawBitmap(qr, (ancho - qr.getWidth()) / 2f, y, null);

        y += 100;

        // Pie
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setTextSize(11);

        canvas.drawLine(10, y, 290, y, p);

        y += 14;
        canvas.drawText("GENERADO POR SISTEMA SAMM ERP", ancho / 2f, y, p);

        return bmp;
    }
    /**
     * Draws at most two lines of maxChars each at the same centerX, the second 13 units lower;
     * text beyond twice maxChars is dropped. With maxChars 38, a 50-character string splits into
     * 38 and 12 characters.
     */
    private void drawMultilineCentered(Canvas canvas, Paint p, String texto, int centerX, int y, int maxChars) {
        if (texto == null) texto = "";
        if (texto.length() <= maxChars) {
            canvas.drawText(texto, centerX, y, p);
        } else {
            String linea1 = texto.substring(0, maxChars);
            String linea2 = texto.substring(maxChars);
            if (linea2.length() > maxChars) {
                linea2 = linea2.substring(0, maxChars);
            }
            canvas.drawText(linea1, centerX, y, p);
            canvas.drawText(linea2, centerX, y + 13, p);
        }
    }
    /**
     * Runs the same random query as obtenerGanadorDesdeSqlServer on the calling thread and writes
     * the winner straight into lblGanador without animation.
     */
    private void sortearCuponDesdeSqlServer() {
        Connection connection = null;
        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) {
                Toast.makeText(getApplicationContext(), "No se pudo conectar al servidor", Toast.LENGTH_LONG).show();
                return;
            }

            // ORDER BY NEWID() gives every row a fresh random key, so TOP 1 returns one row chosen
            // at random from the whole table.
            String sql = "SELECT TOP 1 identificador, codigo_unico, nombre_completo, documento, contacto, ciudad, equipo FROM sorteo_cupones ORDER BY NEWID()";
            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ResultSet rs = st.executeQuery(sql);

            if (rs.next()) {
                Cupon ganador = new Cupon();
                ganador.id = rs.getLong("identificador");
                ganador.codigo = rs.getString("codigo_unico");
                ganador.nombre = rs.getString("nombre_completo");
                ganador.documento = rs.getString("documento");
                ganador.contacto = rs.getString("contacto");
                ganador.ciudad = rs.getString("ciudad");
                ganador.equipo = rs.getString("equipo");

                rs.close();
                st.close();

                lblGanador.setText(
                        "🎉 GANADOR 🎉\n\n" +
                                "ID: " + String.format("%06d", ganador.id) + "\n" +
                                "Código: " + ganador.codigo + "\n" +
                                "Nombre: " + ganador.nombre + "\n" +
                                "Documento: " + ganador.documento + "\n" +
                                "Contacto: " + ganador.contacto + "\n" +
                                "Ciudad: " + ganador.ciudad
                );
            } else {
                Toast.makeText(this, "No hay cupones registrados", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error al sortear: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
    /**
     * The runnable reposts itself every 100 ms until 10000 ms have passed since inicio, about 100
     * frames. It then shows the real winner and re-enables the button. Elapsed time is measured
     * from the wall clock, not by counting frames.
     */
    private void iniciarAnimacionGanador(Cupon ganador) {

        final long inicio = System.currentTimeMillis();

        Runnable animacion = new Runnable() {
            @Override
            public void run() {

                long transcurrido = System.currentTimeMillis() - inicio;

                if (transcurrido < 10000) {

                    // A random value from 0 to 999998, padded to six digits, so the spinning id
                    // looks like a real one.
                    int falsoId = random.nextInt(999999);

                    lblGanador.setText(
                            "🎰 SORTEANDO...\n\n" +
                                    "ID: " + String.format("%06d", falsoId) + "\n" +
                                    "Código: CP-" + UUID.randomUUID().toString().substring(0,8).toUpperCase()
                    );

                    // velocidad de giro (más bajo = más rápido)
                    sorteoHandler.postDelayed(this, 100);

                } else {

                    // resultado final
                    mostrarGanadorFinal(ganador);

                    animandoSorteo = false;
                    btnSortear.setEnabled(true);
                }
            }
        };

        sorteoHandler.post(animacion);
    }
    private void mostrarGanadorFinal(Cupon ganador) {
        lblGanador.setText(
                "🎉 GANADOR 🎉\n\n" +
                        "ID: " + String.format("%06d", ganador.id) + "\n" +
                        "Código: " + ganador.codigo + "\n" +
                        "Nombre: " + ganador.nombre + "\n" +
                        "Documento: " + ganador.documento + "\n" +
                        "Contacto: " + ganador.contacto + "\n" +
                        "Ciudad: " + ganador.ciudad
        );
    }
    /**
     * Returns at once if a draw is running. The database query runs on a new thread, and only the
     * result is handed to the main thread, where all view changes and the animation happen.
     */
    private void sortearCuponDesdeSqlServerConAnimacion() {

        if (animandoSorteo) return;

        animandoSorteo = true;
        btnSortear.setEnabled(false);
        lblGanador.setText("🎰 Sorteando...");

        new Thread(() -> {

            Cupon ganador = obtenerGanadorDesdeSqlServer();

            runOnUiThread(() -> {

                // Clears the guard here because the animation, which would clear it otherwise, is
                // never started.
                if (ganador == null) {
                    animandoSorteo = false;
                    btnSortear.setEnabled(true);
                    lblGanador.setText("No se pudo obtener ganador");
                    return;
                }

                iniciarAnimacionGanador(ganador);
            });

        }).start();
    }
    /**
     * Returns a random coupon, or null when there is no connection, the table is empty or any
     * exception occurs; callers cannot tell these cases apart.
     */
    private Cupon obtenerGanadorDesdeSqlServer() {

        Connection connection = null;

        try {

            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection == null) return null;

            String sql = "SELECT TOP 1 identificador, codigo_unico, nombre_completo, documento, contacto, ciudad, equipo FROM sorteo_cupones ORDER BY NEWID()";

            Statement st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ResultSet rs = st.executeQuery(sql);

            if (rs.next()) {

                Cupon c = new Cupon();

                c.id = rs.getLong("identificador");
                c.codigo = rs.getString("codigo_unico");
                c.nombre = rs.getString("nombre_completo");
                c.documento = rs.getString("documento");
                c.contacto = rs.getString("contacto");
                c.ciudad = rs.getString("ciudad");
                c.equipo = rs.getString("equipo");

                rs.close();
                st.close();

                return c;
            }

        } catch (Exception ex) {
            return null;
        } finally {
            if (connection != null) {
                try { connection.close(); } catch (Exception ignored) {}
            }
        }

        return null;
    }
    /**
     * Cuts long text to exactly max characters, ending in an ellipsis: with max 32, a 40-character
     * name keeps its first 29 characters plus "...".
     */
    private String recortar(String texto, int max) {
        if (texto == null) return "";
        if (texto.length() <= max) return texto;
        return texto.substring(0, max - 3) + "...";
    }
    /**
     * Encodes the text into a size by size module matrix and copies it one pixel per cell, black
     * for set cells. On an encoding error it returns an undrawn bitmap of the same size, so the
     * coupon layout keeps its spacing.
     */
    private Bitmap generarQR(String texto, int size) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(
                    texto,
                    BarcodeFormat.QR_CODE,
                    size,
                    size
            );

            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);

            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return bmp;
        } catch (Exception ex) {
            return Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        }
    }
    private File guardarImagenCupon(Bitmap bitmap, String nombreArchivo) {

        try {
            // Uses the app-specific pictures directory, which needs no storage permission, inside
            // a cupones subfolder created on first use.
            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cupones");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, nombreArchivo);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception ex) {
            Toast.makeText(this, "Error guardando imagen: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    /**
     * Wraps the file in a content URI and offers it through the system chooser with temporary read
     * access.
     */
    private void compartirImagenCupon(File file) {
        try {
            // Chooser genérico para compartir
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");

            // The authority string must match a FileProvider declared in the manifest, and the
            // file must lie under one of its configured paths, or getUriForFile throws.
            Uri imgUri = FileProvider.getUriForFile(
                    this,
                    "com.ixteria.samm7.fileprovider",
                    file
            );

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);

            startActivity(Intent.createChooser(intent, "Compartir cupón"));

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "Error al compartir cupón: " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends the image directly to the one app whose package is set on the intent, with no chooser;
     * if that app is missing, startActivity throws and a toast is shown.
     */
    private void compartirPorWhatsApp(Uri uri) {

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.setPackage("com.whatsapp");

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(this, "No se pudo abrir WhatsApp", Toast.LENGTH_LONG).show();
        }
    }
}
