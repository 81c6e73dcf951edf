/*
 * Builds a single-page PDF ticket, 164 points wide, for a device repair order in one of three
 * layouts: full order, customer copy or test results. It saves the file under the app's documents
 * folder and can open or share it through a FileProvider URI. generar loads the header text and
 * logo from the database through ConectionHelper, estimates the page height from text lengths,
 * then passes a TicketWriter bound to the page canvas to one drawing routine. TicketWriter keeps a
 * vertical cursor that each drawing call moves down, so sections appear in call order. Bitmaps
 * made while drawing, and the logo, are recycled only after the document is written.
 */
package com.ixteria.samm7;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ServicioTecnicoPdfGenerator {

    /**
     * Layout selectors for generar; any value other than TIPO_COPIA_CLIENTE or TIPO_TESTING is
     * drawn as the full order.
     */
    public static final int TIPO_ORDEN = 1;
    public static final int TIPO_COPIA_CLIENTE = 2;
    public static final int TIPO_TESTING = 3;

    // Ancho de térmica/rollo de 58 mm. El ancho se mantiene fijo; el alto se calcula según el contenido.
    private static final int ANCHO_TICKET_PT = 164;
    /**
     * Used as the left and right margin and as the starting vertical cursor of TicketWriter.
     */
    private static final int MARGEN = 8;

    /**
     * Input for one ticket, filled by the caller. An identificador above zero means a numbered
     * order; zero or less prints the document as a budget or test only. The String fields start as
     * "" but are read through safe(), so null is tolerated.
     */
    public static class Datos {
        public long identificador;
        public String sucursal = "";
        public String cliente = "";
        public String nombreCliente = "";
        public String telefono = "";
        public String fechaEntrega = "";
        public String marca = "";
        public String modelo = "";
        public String anio = "";
        public String color = "";
        public String seguridad = "";
        public String clave = "";
        public String patron = "";
        public boolean sim;
        public boolean cargador;
        public boolean memoria;
        public boolean bateria;
        public String usuario = "";
        public String tecnico = "";
        public String nombreTecnico = "";
        public String vendedor = "";
        public String nombreVendedor = "";
        public double presupuesto;
        public String observaciones = "";
        public String problema = "";
        public String garantia = "";
        public String textoGarantia = "";
        /**
         * Encoded image bytes decoded with BitmapFactory; null, empty or undecodable bytes print a
         * blank signature area instead.
         */
        public byte[] firmaCliente;
        /**
         * Insertion order is kept, so test rows print in the order the caller put them.
         */
        public LinkedHashMap<String, String> tests = new LinkedHashMap<>();
    }

    /**
     * Header and footer text for the ticket, loaded by cargarFormato. Every string stays "" when a
     * query fails or finds no row. The logo is owned here and recycled by generar.
     */
    private static class Formato {
        String empresa = "";
        String eslogan = "";
        String titular = "";
        String rif = "";
        String direccion1 = "";
        String direccion2 = "";
        String mensajePie = "";
        Bitmap logo;
    }

    /**
     * Only static methods are used, so no instances are made.
     */
    private ServicioTecnicoPdfGenerator() {}

    /**
     * Returns the written PDF file. Declared exceptions come from page layout, folder creation and
     * file writing; database failures inside cargarFormato are swallowed instead.
     */
    public static File generar(Context ctx, Datos d, int tipo) throws Exception {
        if (ctx == null) throw new IllegalArgumentException("Contexto vacío");
        if (d == null) throw new IllegalArgumentException("Datos vacíos");

        // The format is loaded before the height because calcularAlto counts the footer message
        // length.
        Formato f = cargarFormato(ctx, d.sucursal, d.usuario);
        int alto = calcularAlto(d, f, tipo);

        PdfDocument doc = new PdfDocument();
        // The page has the fixed roll width and the estimated height; page number 1 is its only
        // page.
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(ANCHO_TICKET_PT, alto, 1).create();
        PdfDocument.Page page = doc.startPage(info);
        TicketWriter w = new TicketWriter(page.getCanvas(), ANCHO_TICKET_PT);

        // Each routine draws top to bottom through the shared writer's cursor.
        if (tipo == TIPO_TESTING) dibujarTesting(w, d, f);
        else if (tipo == TIPO_COPIA_CLIENTE) dibujarCopiaCliente(w, d, f);
        else dibujarOrden(w, d, f);

        // The page must be finished before writeTo; PdfDocument does not write a page that is
        // still open.
        doc.finishPage(page);

        // The app-specific external documents folder can be null when external storage is
        // unavailable, so internal storage is the fallback.
        File base = ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (base == null) base = ctx.getFilesDir();
        File dir = new File(base, "ServicioTecnico");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new Exception("No se pudo crear la carpeta de PDF de Servicio Técnico.");
        }

        String prefijo = tipo == TIPO_TESTING ? "Testing" : (tipo == TIPO_COPIA_CLIENTE ? "CopiaCliente" : "OrdenServicio");
        // Numbered orders are zero-padded to seven digits, e.g. 42 gives "0000042". The timestamp
        // keeps repeated prints of the same order from overwriting each other, e.g.
        // "OrdenServicio_0000042_<yyyyMMdd_HHmmss>.pdf".
        String numero = d.identificador > 0 ? String.format(Locale.US, "%07d", d.identificador) : "PRESUPUESTO";
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File out = new File(dir, prefijo + "_" + numero + "_" + stamp + ".pdf");

        try (FileOutputStream fos = new FileOutputStream(out)) {
            doc.writeTo(fos);
        } finally {
            doc.close();
            if (f.logo != null && !f.logo.isRecycled()) f.logo.recycle();
            for (Bitmap b : w.liberar) if (!b.isRecycled()) b.recycle();
        }
        return out;
    }

    /**
     * Does nothing for a null or missing file. When no app can view PDFs, it falls back to the
     * share chooser.
     */
    public static void abrirPdf(Context ctx, File pdf) {
        if (ctx == null || pdf == null || !pdf.exists()) return;
        try {
            // FileProvider only builds a URI when this authority matches a provider declared for
            // the app and the file lies under one of its configured paths; otherwise it throws.
            Uri uri = FileProvider.getUriForFile(ctx, "com.ixteria.samm7.fileprovider", pdf);
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(uri, "application/pdf");
            // The read grant lets the viewer open the content URI. NO_HISTORY keeps the viewer out
            // of the back stack once the user leaves it.
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
            ctx.startActivity(view);
        } catch (ActivityNotFoundException e) {
            compartirPdf(ctx, pdf);
        }
    }

    /**
     * Offers the PDF to any app that accepts a sent stream, through a chooser titled "Compartir
     * PDF", with temporary read access to the URI.
     */
    public static void compartirPdf(Context ctx, File pdf) {
        if (ctx == null || pdf == null || !pdf.exists()) return;
        Uri uri = FileProvider.getUriForFile(ctx, "com.ixteria.samm7.fileprovider", pdf);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(share, "Compartir PDF"));
    }

    /**
     * Draws the logo, the company name (a fixed fallback name when the format has none), the title
     * and any non-empty format lines. It then prints the padded order number between rules, or a
     * "SOLO ..." banner when there is no number; the title "TESTING" selects TESTEO, any other
     * title selects PRESUPUESTO.
     */
    private static void dibujarEncabezado(TicketWriter w, Datos d, Formato f, String titulo) {
        if (f.logo != null) {
            // The logo is scaled to fit 76×46 points while keeping its aspect ratio.
            w.imagenCentrada(f.logo, 76, 46);
            w.espacio(2);
        }
        String empresa = safe(f.empresa);
        if (empresa.isEmpty()) empresa = "SAMM ERP";
        w.centro(empresa, 10.5f, true);
        w.centro(titulo, 10.5f, true);
        if (!safe(f.eslogan).isEmpty()) w.parrafoCentrado(f.eslogan, 7.2f, true);
        if (!safe(f.titular).isEmpty()) w.parrafoCentrado(f.titular, 7.0f, true);
        if (!safe(f.rif).isEmpty()) w.parrafoCentrado(f.rif, 7.0f, true);
        if (!safe(f.direccion1).isEmpty()) w.parrafoCentrado(f.direccion1, 6.5f, false);
        if (!safe(f.direccion2).isEmpty()) w.parrafoCentrado(f.direccion2, 6.5f, false);
        w.linea();
        if (d.identificador > 0) {
            w.centro("No: " + String.format(Locale.US, "%07d", d.identificador), 9.5f, true);
        } else {
            w.centro("SOLO " + (("TESTING".equals(titulo) ? "TESTEO" : "PRESUPUESTO")), 9.2f, true);
        }
        w.linea();
    }

    /**
     * Full order layout: staff and customer data, device data, security, accessories, texts, the
     * budget amount in digits and words, a QR code, the warranty, and the signature block.
     */
    private static void dibujarOrden(TicketWriter w, Datos d, Formato f) {
        dibujarEncabezado(w, d, f, "ORDEN DE SERVICIO");
        w.campo("USUARIO", d.usuario);
        // Shows the display name when there is one, otherwise the bare code.
        w.campo("TECNICO", noVacio(d.nombreTecnico, d.tecnico));
        w.campo("RECIBIO", noVacio(d.nombreVendedor, d.vendedor));
        w.campo("CLIENTE", d.cliente);
        w.cajaTexto(d.nombreCliente, 8.0f, true);
        w.campo("CONTACTO", d.telefono);
        // The print time is used, not a stored order date, in the device's default locale.
        w.campo("FECHA", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()));
        w.campo("ENTREGA", d.fechaEntrega);
        w.linea();
        w.campo("MARCA", d.marca);
        w.campo("MODELO", d.modelo);
        w.campo("AÑO", d.anio);
        w.campo("COLOR", d.color);
        w.campo("SEGURIDAD", d.seguridad);
        // The security type "PATRON" in any case draws the unlock grid; for any other type a
        // non-empty clave is printed as a code field.
        if ("PATRON".equalsIgnoreCase(safe(d.seguridad))) w.patron(d.patron);
        else if (!safe(d.clave).isEmpty()) w.campo("CODIGO", d.clave);
        // The accessory section and its heading appear only when at least one accessory flag is
        // set.
        if (d.sim || d.cargador || d.memoria || d.bateria) {
            w.espacio(3);
            w.subtitulo("ACCESORIOS RECIBIDOS");
            if (d.sim) w.check("INCLUYE SIM CARD");
            if (d.cargador) w.check("INCLUYE CARGADOR");
            if (d.memoria) w.check("INCLUYE TARJETA SD");
            if (d.bateria) w.check("INCLUYE BATERIA");
        }
        w.subtitulo("PERITAJE TECNICO");
        w.parrafo(d.observaciones, 6.4f);
        w.subtitulo("COMENTARIOS DEL CLIENTE");
        w.parrafo(d.problema, 6.4f);
        w.espacio(6);
        // Amount with grouping and no decimals.
        w.importeGrande(formatoGs(d.presupuesto));
        // A negative budget is still printed in digits, but its words line is left out. The words
        // use the amount rounded to the nearest unit, e.g. 1500.4 gives "MIL QUINIENTOS".
        if (d.presupuesto >= 0) {
            w.parrafoCentrado(numeroEnLetras(Math.round(d.presupuesto)), 6.5f, true);
        }
        w.parrafo("Presupuesto basado en problema referido por el cliente, esta sujeto a cambio de acuerdo a la evaluacion e inspeccion (diagnostico) del profesional tecnico.", 5.9f);
        // The QR encodes the plain order number without padding, or the word "PRESUPUESTO" when
        // unnumbered.
        w.qr(d.identificador > 0 ? String.valueOf(d.identificador) : "PRESUPUESTO");
        if (!safe(d.textoGarantia).isEmpty()) {
            w.subtitulo("GARANTIA");
            w.parrafo(d.textoGarantia, 5.7f);
        }
        w.espacio(10);
        Bitmap firma = null;
        if (d.firmaCliente != null && d.firmaCliente.length > 0) {
            // Decoding failures are ignored; a null result falls through to the placeholder
            // branch.
            try { firma = BitmapFactory.decodeByteArray(d.firmaCliente, 0, d.firmaCliente.length); } catch (Exception ignored) {}
        }
        if (firma != null) {
            w.centro("FIRMA DEL CLIENTE", 7.0f, true);
            w.imagenCentrada(firma, 116, 48);
            // The signature bitmap is freed in generar after the document is written.
            w.liberar.add(firma);
        } else {
            // Without a stored signature, a prompt and 34 points of blank space leave room to sign
            // by hand above the rule.
            w.centro("Firme aqui", 13.0f, true);
            w.espacio(34);
        }
        w.lineaFirma();
        w.parrafoCentrado(d.nombreCliente, 6.7f, true);
        w.parrafoCentrado("DOC. " + safe(d.cliente), 6.3f, false);
        w.parrafoCentrado("ACEPTO LOS TERMINOS", 6.5f, true);
        pie(w, f);
    }

    /**
     * Shorter customer copy: header, QR, customer, device and the two text blocks, with no staff,
     * security, amount or signature.
     */
    private static void dibujarCopiaCliente(TicketWriter w, Datos d, Formato f) {
        dibujarEncabezado(w, d, f, "ORDEN DE SERVICIO");
        w.qr(d.identificador > 0 ? String.valueOf(d.identificador) : "PRESUPUESTO");
        w.campo("CLIENTE", d.cliente);
        w.cajaTexto(d.nombreCliente, 7.5f, false);
        w.linea();
        w.campo("MARCA", d.marca);
        w.campo("MODELO", d.modelo);
        w.campo("AÑO", d.anio);
        w.campo("COLOR", d.color);
        w.subtitulo("PERITAJE TECNICO");
        w.parrafo(d.observaciones, 6.2f);
        w.subtitulo("COMENTARIOS DEL CLIENTE");
        w.parrafo(d.problema, 6.2f);
        pie(w, f);
    }

    /**
     * Test result layout: one row per entry in tests, or a single notice when the map is null or
     * empty.
     */
    private static void dibujarTesting(TicketWriter w, Datos d, Formato f) {
        dibujarEncabezado(w, d, f, "TESTING");
        w.qr(d.identificador > 0 ? String.valueOf(d.identificador) : "TESTEO");
        w.campo("CLIENTE", d.cliente);
        w.cajaTexto(d.nombreCliente, 7.5f, false);
        w.campo("MARCA", d.marca);
        w.campo("MODELO", d.modelo);
        w.campo("AÑO", d.anio);
        w.campo("COLOR", d.color);
        w.subtitulo("RESULTADO TESTEO");
        if (d.tests == null || d.tests.isEmpty()) {
            w.parrafo("Sin resultados cargados.", 6.5f);
        } else {
            for (Map.Entry<String, String> e : d.tests.entrySet()) {
                String nombre = safe(e.getKey());
                String valor = safe(e.getValue());
                // A test with a blank result is printed as not tested rather than left empty.
                if (valor.isEmpty()) valor = "NO TESTEADO";
                w.filaTest(nombre, valor);
            }
        }
        pie(w, f);
    }

    /**
     * The optional format message comes first, then two fixed credit lines, so every layout ends
     * the same way.
     */
    private static void pie(TicketWriter w, Formato f) {
        if (!safe(f.mensajePie).isEmpty()) {
            w.espacio(5);
            w.parrafoCentrado(f.mensajePie, 5.8f, false);
        }
        w.espacio(8);
        w.parrafoCentrado("Generado por SAMM ERP", 6.2f, true);
        w.parrafoCentrado("www.soporte-erp.example", 6.0f, false);
    }

    /**
     * Estimates the page height in points from the content, because the whole ticket is one page
     * whose size is fixed before drawing. Example: a full order with 65 characters of
     * observaciones adds ceil(65/30)=3 lines × 9 = 27 to 930. A testing ticket with 10 tests gives
     * 330+160=490, which the clamp raises to 720.
     */
    private static int calcularAlto(Datos d, Formato f, int tipo) {
        int alto = 720;
        if (tipo == TIPO_TESTING) {
            int n = d.tests == null ? 0 : d.tests.size();
            alto = 330 + (n * 16);
        } else if (tipo == TIPO_COPIA_CLIENTE) {
            alto = 590;
            alto += estimarTexto(d.observaciones, 30) * 9;
            alto += estimarTexto(d.problema, 30) * 9;
        } else {
            alto = 930;
            alto += estimarTexto(d.observaciones, 30) * 9;
            alto += estimarTexto(d.problema, 30) * 9;
            alto += estimarTexto(d.textoGarantia, 30) * 8;
            alto += estimarTexto(f.mensajePie, 30) * 8;
            // The pattern grid takes a 72-point box plus spacing.
            if ("PATRON".equalsIgnoreCase(safe(d.seguridad))) alto += 85;
            if (d.firmaCliente != null && d.firmaCliente.length > 0) alto += 24;
        }
        // The result always lies between 720 and 2600 points.
        return Math.max(720, Math.min(alto, 2600));
    }

    /**
     * Number of lines for a text at a fixed characters-per-line rate, rounded up: 61 characters at
     * 30 per line gives 3; empty or null gives 0.
     */
    private static int estimarTexto(String s, int chars) {
        String t = safe(s);
        if (t.isEmpty()) return 0;
        return Math.max(1, (t.length() + chars - 1) / chars);
    }

    /**
     * Runs up to three independent queries, each on its own connection that is closed in its
     * finally block. Exceptions are swallowed, so a failed or empty query leaves the matching
     * fields at "" and the ticket still prints.
     */
    private static Formato cargarFormato(Context ctx, String sucursal, String usuario) {
        Formato f = new Formato();
        Connection cn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cn = new ConectionHelper().connectionclass();
            if (cn != null) {
                // Picks the ticket (TKT) format for the user. With an empty sucursal the ?='' test
                // accepts any branch. The ORDER BY puts a row whose branch equals the parameter
                // first, so with an empty sucursal, rows whose branch is '' win.
                String sql = "SELECT TOP 1 ISNULL(NOMBRE_SOCIEDAD,'') AS NOMBRE_SOCIEDAD, ISNULL(ESLOGAN,'') AS ESLOGAN, ISNULL(TITULAR,'') AS TITULAR, ISNULL(rif,'') AS rif, ISNULL(direccion1,'') AS direccion1, ISNULL(direccion2,'') AS direccion2, ISNULL(mensaje_pie,'') AS mensaje_pie FROM format_comp_venta WHERE tipo_documento='TKT' AND usuario=? AND (?='' OR sucursal=?) ORDER BY CASE WHEN sucursal=? THEN 0 ELSE 1 END";
                ps = cn.prepareStatement(sql);
                ps.setString(1, safe(usuario));
                ps.setString(2, safe(sucursal));
                ps.setString(3, safe(sucursal));
                ps.setString(4, safe(sucursal));
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                rs = ps.executeQuery();
                if (rs.next()) {
                    f.empresa = rsSafe(rs, "NOMBRE_SOCIEDAD");
                    f.eslogan = rsSafe(rs, "ESLOGAN");
                    f.titular = rsSafe(rs, "TITULAR");
                    f.rif = rsSafe(rs, "rif");
                    f.direccion1 = rsSafe(rs, "direccion1");
                    f.direccion2 = rsSafe(rs, "direccion2");
                    f.mensajePie = rsSafe(rs, "mensaje_pie");
                }
            }
        } catch (Exception ignored) {
        } finally {
            cerrar(rs); cerrar(ps); cerrar(cn);
        }

        // When the format gave no company name, the first row of empresas supplies the name, tax
        // id and slogan, overwriting those fields. The phone fills the second address line only if
        // it is still empty.
        if (safe(f.empresa).isEmpty()) {
            try {
                cn = new ConectionHelper().connectionclass();
                if (cn != null) {
                    ps = cn.prepareStatement("SELECT TOP 1 ISNULL(nombre,'') nombre, ISNULL(ruc,'') ruc, ISNULL(eslogan,'') eslogan, ISNULL(telefono1,'') telefono1 FROM empresas");
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    rs = ps.executeQuery();
                    if (rs.next()) {
                        f.empresa = rsSafe(rs, "nombre");
                        f.rif = rsSafe(rs, "ruc");
                        f.eslogan = rsSafe(rs, "eslogan");
                        if (f.direccion2.isEmpty()) f.direccion2 = rsSafe(rs, "telefono1");
                    }
                }
            } catch (Exception ignored) {
            } finally {
                cerrar(rs); cerrar(ps); cerrar(cn);
            }
        }

        try {
            cn = new ConectionHelper().connectionclass();
            if (cn != null) {
                // Takes the first stored image marked LOGO. decodeByteArray returns null for bytes
                // it cannot decode, and the header then omits the logo.
                ps = cn.prepareStatement("SELECT TOP 1 imagen FROM binmagerecibos WHERE tipo='LOGO' AND imagen IS NOT NULL");
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                rs = ps.executeQuery();
                if (rs.next()) {
                    byte[] bytes = rs.getBytes(1);
                    if (bytes != null && bytes.length > 0) {
                        f.logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            cerrar(rs); cerrar(ps); cerrar(cn);
        }
        return f;
    }

    /**
     * Renders the text as a size×size QR bitmap, black for set modules and white otherwise, pixel
     * by pixel. It returns null on any encoding error, and qr() then draws nothing.
     */
    private static Bitmap crearQr(String texto, int size) {
        try {
            BitMatrix bm = new MultiFormatWriter().encode(safe(texto), BarcodeFormat.QR_CODE, size, size);
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    out.setPixel(x, y, bm.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The pattern has no decimal places, so the fraction is rounded by DecimalFormat. The grouping
     * separator comes from the default locale, e.g. 1500000 is "1,500,000" under an English
     * locale.
     */
    private static String formatoGs(double valor) {
        return new DecimalFormat("#,##0").format(valor);
    }

    /**
     * Returns the trimmed first value, or the trimmed second value when the first is null or
     * blank.
     */
    private static String noVacio(String a, String b) {
        return safe(a).isEmpty() ? safe(b) : safe(a);
    }

    /**
     * Reads a column as a trimmed string, turning null and read errors into "".
     */
    private static String rsSafe(ResultSet rs, String col) {
        try {
            String s = rs.getString(col);
            return s == null ? "" : s.trim();
        } catch (Exception e) {
            return "";
        }
    }

    private static String safe(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Closes quietly and accepts null, so the finally blocks can close whatever was opened before
     * a failure.
     */
    private static void cerrar(AutoCloseable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignored) {}
    }

    /**
     * Draws onto one page canvas with a single shared Paint and a vertical cursor y. Each method
     * draws at or below y and then moves y past what it drew. Text methods first add the font size
     * to y because drawText treats y as the baseline.
     */
    private static final class TicketWriter {
        private final Canvas c;
        private final Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Bitmaps created during drawing; generar recycles them after the document is written.
         */
        final ArrayList<Bitmap> liberar = new ArrayList<>();
        private final int ancho;
        private float y = MARGEN;

        TicketWriter(Canvas canvas, int width) {
            c = canvas;
            ancho = width;
            p.setColor(Color.BLACK);
        }

        void espacio(float n) { y += n; }

        /**
         * Resets colour, size, fill style and typeface on every call, so a grey or stroked state
         * left by an earlier call does not carry over. Text alignment is not reset, and each
         * caller sets its own.
         */
        void set(float size, boolean bold) {
            p.setColor(Color.BLACK);
            p.setTextSize(size);
            p.setStyle(Paint.Style.FILL);
            p.setTypeface(bold ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) : Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        }

        /**
         * Draws one centred line without wrapping and skips blank text entirely, leaving the
         * cursor unchanged.
         */
        void centro(String texto, float size, boolean bold) {
            String s = safe(texto);
            if (s.isEmpty()) return;
            set(size, bold);
            p.setTextAlign(Paint.Align.CENTER);
            y += size + 2;
            c.drawText(s, ancho / 2f, y, p);
            y += 3;
        }

        /**
         * Wraps to the width inside both margins and centres each line. Blank text still produces
         * one empty line, so the cursor moves even then.
         */
        void parrafoCentrado(String texto, float size, boolean bold) {
            set(size, bold);
            for (String linea : wrap(texto, ancho - MARGEN * 2)) {
                p.setTextAlign(Paint.Align.CENTER);
                y += size + 2;
                c.drawText(linea, ancho / 2f, y, p);
            }
            y += 2;
        }

        void parrafo(String texto, float size) {
            set(size, false);
            p.setTextAlign(Paint.Align.LEFT);
            for (String linea : wrap(texto, ancho - MARGEN * 2)) {
                y += size + 2;
                c.drawText(linea, MARGEN, y, p);
            }
            y += 3;
        }

        /**
         * Prints "NAME: value" in bold and wraps long values onto extra 9-point lines. It adds no
         * space after the last line.
         */
        void campo(String nombre, String valor) {
            String s = safe(nombre) + ": " + safe(valor);
            set(6.7f, true);
            p.setTextAlign(Paint.Align.LEFT);
            for (String linea : wrap(s, ancho - MARGEN * 2)) {
                y += 9;
                c.drawText(linea, MARGEN, y, p);
            }
        }

        void subtitulo(String texto) {
            linea();
            centro("== " + safe(texto) + " ==", 7.0f, true);
        }

        /**
         * Draws the text centred inside a thin box whose height fits the wrapped lines, with a
         * minimum of 20. Example: two lines at size 8 give 2×(8+3)+8 = 30 points. The wrap width
         * is 8 points narrower than the margins to leave room inside the box.
         */
        void cajaTexto(String texto, float size, boolean bold) {
            set(size, bold);
            ArrayList<String> lineas = wrap(texto, ancho - MARGEN * 2 - 8);
            float alto = Math.max(20, (lineas.size() * (size + 3)) + 8);
            RectF r = new RectF(MARGEN, y + 3, ancho - MARGEN, y + 3 + alto);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(0.7f);
            c.drawRect(r, p);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.CENTER);
            float yy = y + 8;
            for (String linea : lineas) {
                yy += size + 2;
                c.drawText(linea, ancho / 2f, yy, p);
            }
            y = r.bottom + 4;
        }

        void linea() {
            y += 5;
            p.setColor(Color.BLACK);
            p.setStrokeWidth(0.6f);
            c.drawLine(MARGEN, y, ancho - MARGEN, y, p);
            y += 5;
        }

        /**
         * Draws an 8-point box with a tick mark inside, then the label 13 points from the margin
         * on the same baseline.
         */
        void check(String texto) {
            set(6.5f, true);
            float s = 8;
            y += 11;
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(0.7f);
            c.drawRect(MARGEN, y - 7, MARGEN + s, y + 1, p);
            c.drawLine(MARGEN + 1, y - 3, MARGEN + 3, y, p);
            c.drawLine(MARGEN + 3, y, MARGEN + 7, y - 6, p);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            c.drawText(safe(texto), MARGEN + 13, y, p);
        }

        /**
         * Draws a 28-point-high box inset by two margins. The amount is centred vertically using
         * font metrics: ascent is negative and descent positive, so subtracting their mean from
         * the box centre puts the text's visual middle on it.
         */
        void importeGrande(String importe) {
            set(13.5f, true);
            RectF r = new RectF(MARGEN * 2, y + 3, ancho - MARGEN * 2, y + 31);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(1.0f);
            c.drawRect(r, p);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = p.getFontMetrics();
            float cy = r.centerY() - (fm.ascent + fm.descent) / 2f;
            c.drawText(safe(importe), r.centerX(), cy, p);
            y = r.bottom + 5;
        }

        /**
         * Draws the rule on the current cursor, without extra space above, so the signature or
         * blank space drawn just before sits on it.
         */
        void lineaFirma() {
            p.setColor(Color.BLACK);
            p.setStrokeWidth(0.7f);
            c.drawLine(MARGEN * 2 + 4, y, ancho - MARGEN * 2 - 4, y, p);
            y += 4;
        }

        /**
         * Scales the bitmap by the smaller of the two fit ratios to keep its aspect ratio; small
         * images are scaled up as well. Example: a 200×100 logo in 76×46 uses min(0.38, 0.46)=0.38
         * and is drawn 76×38, centred.
         */
        void imagenCentrada(Bitmap b, float maxW, float maxH) {
            if (b == null || b.isRecycled()) return;
            float factor = Math.min(maxW / b.getWidth(), maxH / b.getHeight());
            float w = b.getWidth() * factor;
            float h = b.getHeight() * factor;
            RectF dst = new RectF((ancho - w) / 2f, y, (ancho + w) / 2f, y + h);
            c.drawBitmap(b, null, dst, p);
            y += 3 + h;
        }

        void qr(String texto) {
            // A 220-pixel QR drawn into 66 points keeps the modules sharp when printed.
            Bitmap b = crearQr(texto, 220);
            if (b == null) return;
            imagenCentrada(b, 66, 66);
            liberar.add(b);
        }

        /**
         * Draws a 3×3 unlock grid from a dash-separated list of cells numbered 1 to 9 in rows,
         * e.g. "1-5-9" draws the diagonal from top-left to bottom-right. Cell n sits in column
         * (n-1)%3 and row (n-1)/3. Non-numbers, out-of-range values and repeated cells are
         * dropped, so "1-1-2" links only 1 to 2. Used cells are filled, the others outlined.
         */
        void patron(String patron) {
            String v = safe(patron);
            if (v.isEmpty()) return;
            float box = 72f;
            float left = (ancho - box) / 2f;
            float top = y + 4f;
            float[] xs = new float[]{left + box * 0.18f, left + box * 0.50f, left + box * 0.82f};
            float[] ys = new float[]{top + box * 0.18f, top + box * 0.50f, top + box * 0.82f};
            ArrayList<Integer> nums = new ArrayList<>();
            for (String s : v.split("-")) {
                try {
                    int n = Integer.parseInt(s);
                    if (n >= 1 && n <= 9 && !nums.contains(n)) nums.add(n);
                } catch (Exception ignored) {}
            }
            p.setStrokeWidth(2f);
            p.setColor(Color.BLACK);
            p.setStyle(Paint.Style.STROKE);
            for (int i = 1; i < nums.size(); i++) {
                int a = nums.get(i - 1) - 1;
                int b = nums.get(i) - 1;
                c.drawLine(xs[a % 3], ys[a / 3], xs[b % 3], ys[b / 3], p);
            }
            for (int i = 0; i < 9; i++) {
                p.setStyle(nums.contains(i + 1) ? Paint.Style.FILL : Paint.Style.STROKE);
                c.drawCircle(xs[i % 3], ys[i / 3], 4.3f, p);
            }
            y = top + box + 3;
        }

        /**
         * Prints the test name on the left and its result on the right, cut to 22 and 24
         * characters, with a light grey rule under the row.
         */
        void filaTest(String nombre, String valor) {
            set(5.7f, true);
            p.setTextAlign(Paint.Align.LEFT);
            y += 11;
            String n = safe(nombre);
            if (n.length() > 22) n = n.substring(0, 22);
            c.drawText(n, MARGEN, y, p);
            p.setTextAlign(Paint.Align.RIGHT);
            String v = safe(valor);
            if (v.length() > 24) v = v.substring(0, 24);
            c.drawText(v, ancho - MARGEN, y, p);
            p.setColor(Color.LTGRAY);
            p.setStrokeWidth(0.3f);
            c.drawLine(MARGEN, y + 3, ancho - MARGEN, y + 3, p);
        }

        /**
         * Greedy word wrap by measured width with the current Paint, so set() must run first. Each
         * newline starts a new line. A word wider than maxWidth is placed alone on its line rather
         * than split. Blank lines inside the text are dropped. At least one entry is always
         * returned, "" for empty text, so callers always advance one line.
         */
        ArrayList<String> wrap(String texto, float maxWidth) {
            ArrayList<String> out = new ArrayList<>();
            String t = safe(texto);
            if (t.isEmpty()) {
                out.add("");
                return out;
            }
            for (String parrafo : t.replace("\r", "").split("\n", -1)) {
                String[] palabras = parrafo.trim().split("\\s+");
                String actual = "";
                for (String p2 : palabras) {
                    String candidato = actual.isEmpty() ? p2 : actual + " " + p2;
                    if (p.measureText(candidato) <= maxWidth || actual.isEmpty()) {
                        actual = candidato;
                    } else {
                        out.add(actual);
                        actual = p2;
                    }
                }
                if (!actual.isEmpty()) out.add(actual);
            }
            if (out.isEmpty()) out.add("");
            return out;
        }
    }

    // Convierte un importe entero a su expresión en letras (en mayúsculas).
    private static String numeroEnLetras(long n) {
        // Negative amounts are spelled as their absolute value with a leading "MENOS".
        if (n < 0) return "MENOS " + numeroEnLetras(-n);
        if (n == 0) return "CERO";
        String[] u = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE"};
        // Up to fifteen, the table gives the word directly; index 0 is "" and is never reached,
        // because zero returns above.
        if (n < 16) return u[(int) n];
        // 16 to 19 join the prefix to the units word, e.g. 17 gives "DIECI" + "SIETE".
        if (n < 20) return "DIECI" + numeroEnLetras(n - 10).toLowerCase(Locale.ROOT).toUpperCase(Locale.ROOT);
        if (n == 20) return "VEINTE";
        // 21 to 29 join without a space, e.g. 21 gives "VEINTIUN".
        if (n < 30) return "VEINTI" + numeroEnLetras(n - 20);
        if (n < 100) {
            String[] d = {"", "", "VEINTE", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
            long dec = n / 10;
            long resto = n % 10;
            return d[(int) dec] + (resto == 0 ? "" : " Y " + numeroEnLetras(resto));
        }
        // Exactly one hundred is "CIEN"; 101 to 199 use "CIENTO", e.g. 150 gives "CIENTO
        // CINCUENTA".
        if (n == 100) return "CIEN";
        if (n < 1000) {
            String[] c = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};
            long cen = n / 100;
            long resto = n % 100;
            return c[(int) cen] + (resto == 0 ? "" : " " + numeroEnLetras(resto));
        }
        if (n < 1000000) {
            long miles = n / 1000;
            long resto = n % 1000;
            // One thousand is a bare "MIL", e.g. 1500 gives "MIL QUINIENTOS", while 21000 gives
            // "VEINTIUN MIL".
            String pref = miles == 1 ? "MIL" : numeroEnLetras(miles) + " MIL";
            return pref + (resto == 0 ? "" : " " + numeroEnLetras(resto));
        }
        if (n < 1000000000) {
            long mill = n / 1000000;
            long resto = n % 1000000;
            // The singular form is used only for exactly one million in the prefix, e.g. 2000000
            // gives "DOS MILLONES".
            String pref = mill == 1 ? "UN MILLON" : numeroEnLetras(mill) + " MILLONES";
            return pref + (resto == 0 ? "" : " " + numeroEnLetras(resto));
        }
        // Amounts of a billion and above are expressed as thousands of millions, recursing on the
        // count of billions.
        long milMill = n / 1000000000L;
        long resto = n % 1000000000L;
        String pref = milMill == 1 ? "MIL MILLONES" : numeroEnLetras(milMill) + " MIL MILLONES";
        return pref + (resto == 0 ? "" : " " + numeroEnLetras(resto));
    }
}
