/*
 * Lets the user edit a budget text for a work order, then either returns that text to the caller
 * or renders it as a paginated PDF and offers it through a share chooser. onCreate reads the order
 * id, starting text, date, client data and a logo from the Intent, and falls back to a logo read
 * over JDBC. To build the PDF, each text line is parsed into an ItemPresu row. Each page then gets
 * a watermark, header, optional client block and table header, and rows are drawn until one would
 * pass the bottom limit; that page is closed with a Code 128 barcode and a footer. The drawing
 * helpers read the activity fields for client data, date, order id and logo directly.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Results go back through setResult: RESULT_OK with EXTRA_PRESUPUESTO holding the edited text from
 * Accept, or RESULT_CANCELED from Cancel.
 */
public class PresupuestoOrdenTrabajo extends BaseActivity {

    /**
     * Intent keys for the returned text, the text shown when the screen opens, and the order id
     * that drives the printed number and the file name.
     */
    public static final String EXTRA_PRESUPUESTO = "PRESUPUESTO";
    public static final String EXTRA_PRESUPUESTO_INICIAL = "PRESUPUESTO_INICIAL";
    public static final String EXTRA_ID_ORDEN = "ID_ORDEN";

    /**
     * Optional PNG bytes for the logo, decoded only when the URI extra produced no bitmap.
     */
    public static final String EXTRA_LOGO_PNG = "EXTRA_LOGO_PNG";

    private TextInputEditText txtPresupuesto;
    private MaterialButton btnAceptar;
    private MaterialButton btnGenerarPdf;
    private MaterialButton btnCancelar;

    /**
     * Stays 0 when the extra is absent; only values above 0 become the printed number and the file
     * name, otherwise getNumeroPresupuesto gives "SN".
     */
    private long idOrden = 0L;

    /**
     * Shared by the header and the watermark on every page; when every logo source fails it stays
     * null and both drawings skip the image.
     */
    private Bitmap logoBitmap = null;

    /**
     * Fixed texts drawn centred in the middle header column, three bold lines at baselines 52, 64
     * and 76 with the default header rectangle.
     */
    private String linea1 = "COMERCIO DE PARTES, PIEZAS Y ACCESORIOS";
    private String linea2 = "NUEVOS Y USADOS PARA VEHÍCULOS";
    private String linea3 = "ALQUILER Y ARRENDAMIENTOS DE VEHÍCULOS";

    /**
     * Printed in the middle column under the three bold lines, followed by a horizontal rule, the
     * address, and the phone and city pair.
     */
    private String titular = "de Juan Carlos Benitez Rojas";
    private String direccion = "Avda. Ejemplo N° 100 y Calle Falsa";
    private String telefono = "Cel.: (0900) 000 000 - (0900) 000 001";
    private String ciudad = "Ciudad Ejemplo - Paraguay";

    /**
     * Printed in the right header box after the "RUC: " prefix.
     */
    private String rucEmpresa = "0000000-0";

    /**
     * Filled from Intent extras in onCreate with nulls turned into "" by safe, and read by
     * drawBloqueDatosCliente.
     */
    private String clienteNombre = "";
    private String clienteRuc = "";

    private String clienteModelo = "";
    private String clienteMatricula = "";

    /**
     * Falls back to the current date formatted dd/MM/yyyy when the extra is missing or blank.
     */
    private String fechaPresupuesto = "";

    /**
     * One parsed budget line. The quantity keeps the typed text for printing, and the amounts are
     * whole numbers produced by parseGs, so decimals are not kept.
     */
    static class ItemPresu {
        String cantidad = "";
        String descripcion = "";
        long precioUnitario = 0;
        long total = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before the findViewById calls below, otherwise they find no
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presupuesto_orden_trabajo);

        txtPresupuesto = findViewById(R.id.txtPresupuesto);
        btnAceptar = findViewById(R.id.btnAceptar);
        btnGenerarPdf = findViewById(R.id.btnGenerarPdf);
        btnCancelar = findViewById(R.id.btnCancelar);

        idOrden = getIntent().getLongExtra(EXTRA_ID_ORDEN, 0L);

        // The field is set only when the extra exists, so the layout's own text stays when nothing
        // is passed.
        String inicial = getIntent().getStringExtra(EXTRA_PRESUPUESTO_INICIAL);
        if (inicial != null) txtPresupuesto.setText(inicial);


        // The date and client extras use literal keys rather than the public constants, so callers
        // must use these exact strings.
        fechaPresupuesto = getIntent().getStringExtra("EXTRA_FECHA_PRESUPUESTO");
        if (fechaPresupuesto == null || fechaPresupuesto.trim().isEmpty()) {
            fechaPresupuesto = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        }
        // Passing through safe keeps these fields non-null, so later isEmpty and measureText calls
        // cannot throw on them.
        clienteNombre = safe(getIntent().getStringExtra("EXTRA_CLIENTE_NOMBRE"));
        clienteRuc = safe(getIntent().getStringExtra("EXTRA_CLIENTE_RUC"));

        clienteModelo = safe(getIntent().getStringExtra("EXTRA_MODELO"));
        clienteMatricula = safe(getIntent().getStringExtra("EXTRA_MATRICULA"));

        // Accept returns the text even when it is empty; only the PDF button below rejects blank
        // input.
        btnAceptar.setOnClickListener(v -> devolverPresupuestoYSalir());
        btnCancelar.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        btnGenerarPdf.setOnClickListener(v -> {
            String texto = getTexto();
            // Whitespace-only input counts as empty here and shows a Toast instead of building a
            // PDF.
            if (texto.trim().isEmpty()) {
                Toast.makeText(this, "Escribí el presupuesto primero", Toast.LENGTH_SHORT).show();
                return;
            }
            generarPdfYCompartir(texto);
        });

        // Logo desde URI
        String logoUriStr = getIntent().getStringExtra("EXTRA_LOGO_URI");
        // The URI is the first logo source. Any failure, such as a bad URI, a missing read
        // permission or an I/O error, is swallowed and leaves logoBitmap null, so the PNG bytes
        // and then the database are tried next.
        if (logoUriStr != null && !logoUriStr.trim().isEmpty()) {
            try {
                Uri uri = Uri.parse(logoUriStr);
                InputStream is = getContentResolver().openInputStream(uri);
                if (is != null) {
                    // decodeStream returns null for data it cannot read as an image, which also
                    // lets the next source take over.
                    logoBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        // Logo como bytes PNG (opcional)
        byte[] logoBytes = getIntent().getByteArrayExtra(EXTRA_LOGO_PNG);
        // The byte array is used only after the URI path produced nothing, so a valid URI logo
        // wins over bytes sent alongside it.
        if (logoBitmap == null && logoBytes != null && logoBytes.length > 0) {
            logoBitmap = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
        }
        // Si no vino logo en el intent, lo carga desde binmagerecibos (tipo LOGO)
        if (logoBitmap == null) {
            // The JDBC query runs synchronously inside onCreate, before the screen first draws.
            ConectionHelper helper = new ConectionHelper();
            Connection cn = helper.connectionclass();
            logoBitmap = cargarLogoEmpresa(cn);
        }



    }


    /**
     * Decodes the bundled resource as the default first, then tries to replace it with the image
     * column of the first binmagerecibos row whose tipo is LOGO. The database image is scaled to
     * 160x160. Any exception returns whatever l_logo holds at that point, which is the resource
     * image if it decoded.
     */
    private Bitmap cargarLogoEmpresa(Connection cn) {
        Bitmap l_logo = null;


        try {
            // logo por defecto desde recursos
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inDensity equal to inTargetDensity, BitmapFactory does not rescale for the
            // screen density, so the bitmap keeps the pixel size stored in the resource.
            options.inTargetDensity = 160;
            options.inDensity = 160;
            l_logo = BitmapFactory.decodeResource(
                    getResources(),
                    R.drawable.nissi,
                    options
            );

            String sql = "SELECT imagen from binmagerecibos where tipo ='LOGO' ";
            Statement statement = cn.createStatement();
            // The timeout comes from the helper's shared constant, so a slow server fails the
            // query instead of waiting without limit.
            statement.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            ResultSet rs = statement.executeQuery(sql);


            // Only the first matching row is read; any other LOGO rows are ignored.
            if (rs.next()) {
                byte[] bytesImageDB = rs.getBytes(1); // Obtener bytes de imagen
                if (bytesImageDB != null && bytesImageDB.length > 0) {
                    // When non-empty bytes cannot be decoded, l_logo becomes null here, so the
                    // resource default is not returned in that case.
                    l_logo = BitmapFactory.decodeByteArray(bytesImageDB, 0, bytesImageDB.length);
                    if (l_logo != null) {
                        int tamano = 160;
                        // The image is forced to 160x160 whatever its aspect ratio, with filtering
                        // off; a 320x160 image comes out with half its width.
                        l_logo = Bitmap.createScaledBitmap(l_logo, tamano, tamano, false);

                    }
                }
            }

            rs.close();
            statement.close();


        } catch (Exception e) {
            // A null connection also ends up here, through the NullPointerException from
            // createStatement, and the resource logo is returned.
            e.printStackTrace();

        }
        return l_logo;
    }

    /**
     * Never returns null: a null Editable becomes "".
     */
    private String getTexto() {
        return txtPresupuesto.getText() != null ? txtPresupuesto.getText().toString() : "";
    }

    /**
     * Returns the raw text without parsing, so the caller gets exactly what was typed, invalid
     * lines included.
     */
    private void devolverPresupuestoYSalir() {
        String texto = getTexto();
        Intent data = new Intent();
        data.putExtra(EXTRA_PRESUPUESTO, texto);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds the whole document in memory, writes it to the app's external files folder "pdfs" and
     * opens a share chooser for it. Any exception stops the process and shows its message in a
     * Toast, and no file is shared.
     */
    private void generarPdfYCompartir(String texto_presupuesto) {
        try {
            String tituloDetalle = "DETALLE";
            int margin = 36;
            Bitmap logo = logoBitmap;

            PdfDocument pdf = new PdfDocument();
            // Sizes are in PDF points: 10 for body and bold text, 9 for small text, 14 for the
            // title, and 6 for the phone and city line.
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pBold = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pSmallBold = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);

            p.setTextSize(10);
            p.setColor(Color.BLACK);

            pBold.setTextSize(10);
            pBold.setFakeBoldText(true);
            pBold.setColor(Color.BLACK);

            Paint pTel = new Paint(Paint.ANTI_ALIAS_FLAG);
            pTel.setTextSize(6);
            pTel.setColor(Color.BLACK);

            pSmall.setTextSize(9);
            pSmall.setColor(Color.BLACK);

            pSmallBold.setTextSize(9);
            pSmallBold.setFakeBoldText(true);
            pSmallBold.setColor(Color.BLACK);

            pTitle.setTextSize(14);
            pTitle.setFakeBoldText(true);
            pTitle.setColor(Color.BLACK);

            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(1f);
            stroke.setColor(Color.BLACK);

            Paint fillWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillWhite.setStyle(Paint.Style.FILL);
            fillWhite.setColor(Color.WHITE);

            Paint fillHeader = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillHeader.setStyle(Paint.Style.FILL);
            // Light background used only for the table header row.
            fillHeader.setColor(Color.parseColor("#F1F5F9"));

            // Lines that do not split into at least three "--" fields are skipped, so they add
            // neither a row nor an amount.
            ArrayList<ItemPresu> items = parsePresupuesto_3_campos(texto_presupuesto);

            long totalGeneral = 0;
            // Adds up each row's total, whether it was given as a fourth field or computed as
            // price times quantity.
            for (ItemPresu it : items) totalGeneral += it.total;

            // 595 x 842 points is the A4 page size.
            int pageW = 595;
            int pageH = 842;



            // The header spans x 36 to 559 and y 36 to 128.
            RectF headerRect = new RectF(margin, margin, pageW - margin, margin + 92);
            int logoBoxW = 96;
            int rightBoxW = 210;
            int gap = 10;

            // With these widths the logo box covers x 36 to 132, the right box 349 to 559, and the
            // middle column 142 to 339, leaving a 10-point gap on each side of the middle column.
            RectF rLogo = new RectF(headerRect.left, headerRect.top, headerRect.left + logoBoxW, headerRect.bottom);
            RectF rRight = new RectF(headerRect.right - rightBoxW, headerRect.top, headerRect.right, headerRect.bottom);
            RectF rMid = new RectF(rLogo.right + gap, headerRect.top, rRight.left - gap, headerRect.bottom);

            int tableX = margin;
            // 595 minus two margins gives a table width of 523.
            int tableW = pageW - margin * 2;

            int colCant = 55;
            int colDesc = 280;
            int colPU = 95;
            // The total column takes the remainder: 523 - (55 + 280 + 95) = 93.
            int colTot = tableW - (colCant + colDesc + colPU);

            // Column left edges come out at 36, 91, 371 and 466.
            int xCant = tableX;
            int xDesc = xCant + colCant;
            int xPU = xDesc + colDesc;
            int xTot = xPU + colPU;

            // Height of the table header row, and the minimum height of an item row.
            int rowH = 22;


            // 842 - 36 - 70 = 736. Rows stop above this, clear of the centred barcode, whose top
            // is at 754.
            int bottomLimit = pageH - margin - 70;


            int pageNum = 1;

            // Page numbers start at 1. PdfDocument needs each page finished before the next one is
            // started.
            PdfDocument.PageInfo pi = new PdfDocument.PageInfo.Builder(pageW, pageH, pageNum).create();
            PdfDocument.Page page = pdf.startPage(pi);
            Canvas c = page.getCanvas();

            // marca de agua
            drawWatermarkLogo(c, logo, pageW, pageH, margin);

            // header
            drawHeaderPresupuesto(c, headerRect, rLogo, rMid, rRight, stroke, fillWhite, logo,
                    linea1, linea2, linea3, titular, direccion, telefono, ciudad, rucEmpresa,
                    getNumeroPresupuesto(), pSmall, pSmallBold, pBold, pTitle, pTel);

            // Barcode value for every page; for example order 15 gives "00000015", and "SN" gives
            // "00000000".
            String nro8 = pad8(getNumeroPresupuesto());

            // The client block starts at 142, 14 points below the header bottom at 128.
            int y = margin + 106;

            // datos del cliente
            int y1 = drawBloqueDatosCliente(c, pageW, margin, y, stroke, pSmall, pSmallBold);

            // The client block ends at 206, so "DETALLE" sits on baseline 218, the table header
            // spans 228 to 250, and the first item row starts at 250.
            y1 += 12;
            c.drawText("DETALLE", margin, y1, pBold);
            y1 += 10;

            // Cabecera de tabla; devuelve la Y donde termina la fila
            int y2 = drawTableHeader(c, y1, tableX, tableW, rowH, xDesc, xPU, xTot, stroke, fillHeader, pSmallBold);


            // With no items the loop does not run, so the last-item lookup is never reached and a
            // total box showing 0 is drawn just under the table header.
            for (ItemPresu it : items) {

                // 1. Calcular altura de la fila
                ArrayList<String> descLines = wrapTextLines(safe(it.descripcion), pSmall, colDesc - 12);
                // The height grows 12 points per wrapped line: 1 line gives max(22, 26) = 26, and
                // 3 lines give 50. wrapTextLines always returns at least one line, so every row is
                // at least 26 tall.
                int neededH = Math.max(rowH, 14 + descLines.size() * 12);


                // 2. Verificacion salto de pagina. The last row also needs room below it for the
                // total box (14 + 34), so it goes to the next page together with the total.
                if (y2 + neededH + (it == items.get(items.size() - 1) ? 48 : 0) > bottomLimit) {
                    // cerrar
                    drawBarcodeBottomCentered(c, nro8, pageW, pageH, margin);
                    // The barcode and footer go onto the old page before finishPage, because a
                    // page's canvas cannot be drawn on after it is finished.
                    drawFooter(c, pageW, pageH, margin, pageNum);
                    pdf.finishPage(page);

                    // crear pagina

                    pageNum++;
                    // The new page repeats the watermark, header, client block, title and table
                    // header, so rows continue from y 250 again.
                    pi = new PdfDocument.PageInfo.Builder(pageW, pageH, pageNum).create();
                    page = pdf.startPage(pi);
                    c = page.getCanvas();

                    drawWatermarkLogo(c, logo, pageW, pageH, margin);
                    drawHeaderPresupuesto(c, headerRect, rLogo, rMid, rRight, stroke, fillWhite, logo,
                            linea1, linea2, linea3, titular, direccion, telefono, ciudad, rucEmpresa,
                            getNumeroPresupuesto(), pSmall, pSmallBold, pBold, pTitle, pTel);

                    int y2_newpage_y = margin + 106;

                    int y2_newpage_y2 = drawBloqueDatosCliente(c, pageW, margin, y2_newpage_y, stroke, pSmall, pSmallBold);

                    y2_newpage_y2 += 12;
                    c.drawText(tituloDetalle, margin, y2_newpage_y2, pBold);
                    y2_newpage_y2 += 10;


                    y2 = drawTableHeader(c, y2_newpage_y2, tableX, tableW, rowH, xDesc, xPU, xTot, stroke, fillHeader, pSmallBold);

                }

                // The row spans from the current y to y plus its computed height; y2 then advances
                // to rowBottom.
                int rowTop = y2;
                int rowBottom = y2 + neededH;

                // fila
                c.drawRect(new RectF(tableX, rowTop, tableX + tableW, rowBottom), stroke);
                // separadores
                c.drawLine(xDesc, rowTop, xDesc, rowBottom, stroke);
                // Vertical separators drawn at the same x positions as in drawTableHeader keep the
                // columns aligned with the header.
                c.drawLine(xPU, rowTop, xPU, rowBottom, stroke);
                c.drawLine(xTot, rowTop, xTot, rowBottom, stroke);

                // cant
                c.drawText(safe(it.cantidad), xCant + 6, rowTop + 15, pSmall);

                // descripcion wrap
                float dy = rowTop + 15;
                for (String dl : descLines) {
                    c.drawText(dl, xDesc + 6, dy, pSmall);
                    dy += 12;
                    // neededH is sized from the line count, so this check passes only after the
                    // last line. For example, two lines with rowTop 250 give rowBottom 288: dy
                    // goes 265, 277, then 289, which is above 284.
                    if (dy > rowBottom - 4) break;
                }

                // precios alineados a la derecha de su columna
                String puStr = formatGs(it.precioUnitario);
                // Both amounts are formatted with dot thousands separators; negative values print
                // as 0.
                String toStr = formatGs(it.total);

                float wPU = pSmall.measureText(puStr);
                float wTOT = pSmall.measureText(toStr);

                float cy = rowTop + 15;

                // Right-aligned with 6 points of padding; the unit-price column ends at 466, so
                // its text ends at 460.
                c.drawText(puStr, xPU + colPU - 6 - wPU, cy, pSmall);
                c.drawText(toStr, xTot + colTot - 6 - wTOT, cy, pSmall);

                y2 = rowBottom;
            }

            // total
            int y3 = y2 + 14;
            // The box is 220 wide at x 339 to 559, sits 14 points under the last row and is 34
            // tall; its text baseline is 22 below its top.
            int boxTotalW = 220;
            int bx = pageW - margin - boxTotalW;
            RectF rTotal = new RectF(bx, y3, pageW - margin, y3 + 34);
            c.drawRect(rTotal, stroke);
            c.drawText("TOTAL:", rTotal.left + 10, rTotal.top + 22, pBold);

            String totG = formatGs(totalGeneral);
            float wTotG = pBold.measureText(totG);
            // The grand total is right-aligned 10 points inside the box, next to the "TOTAL:"
            // label on the left.
            c.drawText(totG, rTotal.right - 10 - wTotG, rTotal.top + 22, pBold);

            // The last page's footer shows the final page count as its number.
            drawFooter(c, pageW, pageH, margin, pageNum);
            drawBarcodeBottomCentered(c, nro8, pageW, pageH, margin);

            // The last page must be finished before writeTo, or its content is not written.
            pdf.finishPage(page);

            File dir = new File(getExternalFilesDir(null), "pdfs");
            // mkdirs creates the folder on first use; later calls find it already there.
            if (!dir.exists()) dir.mkdirs();

            String nombre;
            // The same order id always gives the same name, and FileOutputStream overwrites the
            // earlier PDF; with no id, every document goes to presupuesto_SN.pdf.
            if (idOrden > 0) nombre = "presupuesto_orden_" + idOrden + ".pdf";
            else nombre = "presupuesto_" + safeFile(getNumeroPresupuesto()) + ".pdf";

            File out = new File(dir, nombre);
            FileOutputStream fos = new FileOutputStream(out);
            // Writes, flushes and closes the stream before closing the document, so the file is
            // complete before it is shared.
            pdf.writeTo(fos);
            fos.flush();
            fos.close();
            pdf.close();

            // The authority must match a FileProvider declared for this package, and that
            // provider's paths must cover the "pdfs" folder, or getUriForFile throws and the catch
            // shows the Toast.
            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    out);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Without the read grant, the app chosen to receive the share could not open the
            // content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(share, "Compartir presupuesto PDF"));

        } catch (Exception e) {
            // Any exception up to this point, from parsing to sharing, only shows its message; the
            // partly built document is discarded.
            Toast.makeText(this, "Error PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
      }
    }

    /**
     * Same layout and page breaking as generarPdfYCompartir, but without the client block:
     * "DETALLE" sits on baseline 146 and the table header spans 156 to 178 on every page.
     */
    private void generarPdfYCompartir_sin_datos_de_clientes(String texto_presupuesto) {
        try {
            int margin = 36;
            Bitmap logo = logoBitmap;

            PdfDocument pdf = new PdfDocument();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pBold = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pSmallBold = new Paint(Paint.ANTI_ALIAS_FLAG);
            Paint pTitle = new Paint(Paint.ANTI_ALIAS_FLAG);

            p.setTextSize(10);
            p.setColor(Color.BLACK);

            pBold.setTextSize(10);
            pBold.setFakeBoldText(true);
            pBold.setColor(Color.BLACK);

            Paint pTel = new Paint(Paint.ANTI_ALIAS_FLAG);
            pTel.setTextSize(6);
            pTel.setColor(Color.BLACK);

            pSmall.setTextSize(9);
            pSmall.setColor(Color.BLACK);

            pSmallBold.setTextSize(9);
            pSmallBold.setFakeBoldText(true);
            pSmallBold.setColor(Color.BLACK);

            pTitle.setTextSize(14);
            pTitle.setFakeBoldText(true);
            pTitle.setColor(Color.BLACK);

            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(1f);
            stroke.setColor(Color.BLACK);

            Paint fillWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillWhite.setStyle(Paint.Style.FILL);
            fillWhite.setColor(Color.WHITE);

            Paint fillHeader = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillHeader.setStyle(Paint.Style.FILL);
            fillHeader.setColor(Color.parseColor("#F1F5F9"));

            ArrayList<ItemPresu> items = parsePresupuesto_3_campos(texto_presupuesto);

            long totalGeneral = 0;
            for (ItemPresu it : items) totalGeneral += it.total;

            int pageW = 595;
            int pageH = 842;



            RectF headerRect = new RectF(margin, margin, pageW - margin, margin + 92);
            int logoBoxW = 96;
            int rightBoxW = 210;
            int gap = 10;

            RectF rLogo = new RectF(headerRect.left, headerRect.top, headerRect.left + logoBoxW, headerRect.bottom);
            RectF rRight = new RectF(headerRect.right - rightBoxW, headerRect.top, headerRect.right, headerRect.bottom);
            RectF rMid = new RectF(rLogo.right + gap, headerRect.top, rRight.left - gap, headerRect.bottom);

            int tableX = margin;
            int tableW = pageW - margin * 2;

            int colCant = 55;
            int colDesc = 280;
            int colPU = 95;
            int colTot = tableW - (colCant + colDesc + colPU);

            int xCant = tableX;
            int xDesc = xCant + colCant;
            int xPU = xDesc + colDesc;
            int xTot = xPU + colPU;

            int rowH = 22;


            int bottomLimit = pageH - margin - 70;


            int pageNum = 1;

            PdfDocument.PageInfo pi = new PdfDocument.PageInfo.Builder(pageW, pageH, pageNum).create();
            PdfDocument.Page page = pdf.startPage(pi);
            Canvas c = page.getCanvas();

            drawWatermarkLogo(c, logo, pageW, pageH, margin);

            drawHeaderPresupuesto(c, headerRect, rLogo, rMid, rRight, stroke, fillWhite, logo,
                    linea1, linea2, linea3, titular, direccion, telefono, ciudad, rucEmpresa,
                    getNumeroPresupuesto(), pSmall, pSmallBold, pBold, pTitle, pTel);

            String nro8 = pad8(getNumeroPresupuesto());

            // Without the client block, the title goes straight under the header, 18 points below
            // its bottom at 128.
            int y = margin + 110;
            c.drawText("DETALLE", margin, y, pBold);

            y += 10;

            int y1 = drawTableHeader(c, y, tableX, tableW, rowH, xDesc, xPU, xTot, stroke, fillHeader, pSmallBold);


            for (ItemPresu it : items) {

                // 1. Calcular altura de la fila
                ArrayList<String> descLines = wrapTextLines(safe(it.descripcion), pSmall, colDesc - 12);
                // Same row-height rule as the other builder: 14 plus 12 per wrapped description
                // line, never under rowH.
                int neededH = Math.max(rowH, 14 + descLines.size() * 12);

                // 2. Verificacion salto de pagina (the last row with room for the total, as above)
                if (y1 + neededH + (it == items.get(items.size() - 1) ? 48 : 0) > bottomLimit) {
                    // cerrar
                    drawBarcodeBottomCentered(c, nro8, pageW, pageH, margin);
                    drawFooter(c, pageW, pageH, margin, pageNum);
                    pdf.finishPage(page);

                    // crear pagina

                    pageNum++;
                    pi = new PdfDocument.PageInfo.Builder(pageW, pageH, pageNum).create();
                    page = pdf.startPage(pi);
                    c = page.getCanvas();

                    drawWatermarkLogo(c, logo, pageW, pageH, margin);
                    drawHeaderPresupuesto(c, headerRect, rLogo, rMid, rRight, stroke, fillWhite, logo,
                            linea1, linea2, linea3, titular, direccion, telefono, ciudad, rucEmpresa,
                            getNumeroPresupuesto(), pSmall, pSmallBold, pBold, pTitle, pTel);

                    // Each new page restarts at the same title baseline, so every page repeats the
                    // header, title and table header.
                    int y2 = margin + 110;
                    c.drawText("DETALLE", margin, y2, pBold);
                    y2 += 10;

                    y1 = drawTableHeader(c, y2, tableX, tableW, rowH, xDesc, xPU, xTot, stroke, fillHeader, pSmallBold);

                }

                int rowTop = y1;
                int rowBottom = y1 + neededH;

                // fila
                c.drawRect(new RectF(tableX, rowTop, tableX + tableW, rowBottom), stroke);

                // separadores
                c.drawLine(xDesc, rowTop, xDesc, rowBottom, stroke);
                c.drawLine(xPU, rowTop, xPU, rowBottom, stroke);
                c.drawLine(xTot, rowTop, xTot, rowBottom, stroke);

                // cant
                c.drawText(safe(it.cantidad), xCant + 6, rowTop + 15, pSmall);

                // descripcion wrap
                float dy = rowTop + 15;
                for (String dl : descLines) {
                    c.drawText(dl, xDesc + 6, dy, pSmall);
                    dy += 12;
                    if (dy > rowBottom - 4) break;
                }

                // precios alineados a la derecha de su columna
                String puStr = formatGs(it.precioUnitario);
                String toStr = formatGs(it.total);

                float wPU = pSmall.measureText(puStr);
                float wTOT = pSmall.measureText(toStr);

                float cy = rowTop + 15;

                c.drawText(puStr, xPU + colPU - 6 - wPU, cy, pSmall);
                c.drawText(toStr, xTot + colTot - 6 - wTOT, cy, pSmall);

                y1 = rowBottom;
            }

            // total
            int y2 = y1 + 14;
            // The total box has the same 220 x 34 geometry as in the other builder, placed 14
            // points under the last row.
            int boxTotalW = 220;
            int bx = pageW - margin - boxTotalW;
            RectF rTotal = new RectF(bx, y2, pageW - margin, y2 + 34);
            c.drawRect(rTotal, stroke);
            c.drawText("TOTAL:", rTotal.left + 10, rTotal.top + 22, pBold);

            String totG = formatGs(totalGeneral);
            float wTotG = pBold.measureText(totG);
            c.drawText(totG, rTotal.right - 10 - wTotG, rTotal.top + 22, pBold);

            drawFooter(c, pageW, pageH, margin, pageNum);
            drawBarcodeBottomCentered(c, nro8, pageW, pageH, margin);

            pdf.finishPage(page);

            File dir = new File(getExternalFilesDir(null), "pdfs");
            if (!dir.exists()) dir.mkdirs();

            String nombre;
            // Uses the same file name rule, so this builder and the other one overwrite each
            // other's PDF for the same order.
            if (idOrden > 0) nombre = "presupuesto_orden_" + idOrden + ".pdf";
            else nombre = "presupuesto_" + safeFile(getNumeroPresupuesto()) + ".pdf";

            File out = new File(dir, nombre);
            FileOutputStream fos = new FileOutputStream(out);
            pdf.writeTo(fos);
            fos.flush();
            fos.close();
            pdf.close();

            Uri uri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider",
                    out);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(share, "Compartir presupuesto PDF"));

        } catch (Exception e) {
            Toast.makeText(this, "Error PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
       }
    }

    /**
     * The one source of the printed number; it is used in the header, the client block, the file
     * name and, through pad8, the barcode.
     */
    private String getNumeroPresupuesto() {

        if (idOrden > 0) {
            return String.valueOf(idOrden);
        } else {
            return "SN";
        }
    }

    /**
     * Always returns null; the drawing code reads the logoBitmap field instead.
     */
    private Bitmap getLogoBitmap() {

        return null;
    }


    /**
     * Draws the three-column header box: the logo fitted into the left box, centred company lines
     * with a rule in the middle, and RUC, title and document number on the right. All positions
     * come from the rectangles passed in.
     */
    private void drawHeaderPresupuesto(Canvas c,
                                       RectF headerRect,
                                       RectF rLogo,
                                       RectF rMid,
                                       RectF rRight,
                                       Paint stroke,
                                       Paint fillWhite,
                                       Bitmap logo,
                                       String linea1,
                                       String linea2,
                                       String linea3,
                                       String titular,
                                       String direccion,
                                       String telefono,
                                       String ciudad,
                                       String ruc,
                                       String numeroPresupuesto,
                                       Paint pSmall,
                                       Paint pSmallBold,
                                       Paint pBold,
                                       Paint pTitle,
                                       Paint pTel) {

        // Caja principal
        c.drawRect(headerRect, fillWhite);
        // The white fill goes down before the border and covers the watermark drawn earlier, so
        // the header stays readable.
        c.drawRect(headerRect, stroke);

        // divisores verticales
        c.drawLine(rLogo.right, headerRect.top, rLogo.right, headerRect.bottom, stroke);
        // The dividers sit at x 132 and 349 with the default rectangles.
        c.drawLine(rRight.left, headerRect.top, rRight.left, headerRect.bottom, stroke);

        // =========================
        // LOGO IZQUIERDA
        // =========================
        if (logo != null) {
            // mantener proporcion (inner padding)
            RectF destLogo = insetRect(rLogo, 10);
            // The 96 x 92 logo box inset by 10 gives 76 x 72. A 160x160 logo scales by min(0.475,
            // 0.45) = 0.45 to 72x72 and is centred with a 2-point side offset.
            drawBitmapFitCenter(c, logo, destLogo);
        }

        // =========================
        // TEXTOS CENTRO
        // =========================
        float y = rMid.top + 16;

        // drawCenteredLine returns y unchanged, so the spacing is added here: baselines 52, 64 and
        // 76, titular at 90, the rule at 98, the address at 112, and phone and city at 126, just
        // inside the header bottom at 128.
        y = drawCenteredLine(c, safe(linea1), rMid, y, pSmallBold);
        y = drawCenteredLine(c, safe(linea2), rMid, y + 12, pSmallBold);
        y = drawCenteredLine(c, safe(linea3), rMid, y + 12, pSmallBold);

        y += 14;

        y = drawCenteredLine(c, safe(titular), rMid, y, pSmall);

        y += 8;

        c.drawLine(rMid.left + 10, y, rMid.right - 10, y, stroke);

        y += 14;

        y = drawCenteredLine(c, safe(direccion), rMid, y, pSmall);

        y += 14;

        // telefono izq y ciudad der
        String tel = safe(telefono);
        String ciu = safe(ciudad);

        // telefono izquierda
        c.drawText(tel, rMid.left + 6, y, pTel);

        // ciudad derecha
        float wCiu = pTel.measureText(ciu);
        c.drawText(ciu, rMid.right - 6 - wCiu, y, pTel);


        // =========================
        // DERECHA: RUC + NOTA + N°
        // =========================
        float yR = rRight.top + 18;

        // The right-box baselines fall at 54 for RUC, 82 for the title and 110 for the number.
        c.drawText("RUC: " + safe(ruc), rRight.left + 10, yR, pBold);
        yR += 28;

        // Título
        String nota = "NOTA DE PRESUPUESTO";
        // The title is ellipsized to the right box width minus 20, which is 190 points.
        String notaFit = ellipsizeToWidth(nota, pTitle, (int) (rRight.width() - 20));
        c.drawText(notaFit, rRight.left + 10, yR, pTitle);
        yR += 28;

        // N° a la izquierda, número a la derecha
        c.drawText("N°", rRight.left + 10, yR, pBold);

        String nro = safe(numeroPresupuesto);
        float wNro = pBold.measureText(nro);
        // The number is right-aligned 10 points inside the box, opposite the "N°" label.
        c.drawText(nro, rRight.right - 10 - wNro, yR, pBold);
    }

    /**
     * Draws one header row rowH tall: fill first, then the border and column lines, then the
     * labels at top + 15. It returns the row bottom as the y where item rows start.
     */
    private int drawTableHeader(Canvas c,
                                int y,
                                int tableX,
                                int tableW,
                                int rowH,
                                int xDesc,
                                int xPU,
                                int xTot,
                                Paint stroke,
                                Paint fillHeader,
                                Paint txt) {

        int top = y;
        int bottom = y + rowH;

        c.drawRect(new RectF(tableX, top, tableX + tableW, bottom), fillHeader);
        c.drawRect(new RectF(tableX, top, tableX + tableW, bottom), stroke);

        // columnas
        c.drawLine(xDesc, top, xDesc, bottom, stroke);
        c.drawLine(xPU, top, xPU, bottom, stroke);
        c.drawLine(xTot, top, xTot, bottom, stroke);

        // textos
        c.drawText("Cant.", tableX + 6, top + 15, txt);
        c.drawText("Descripción", xDesc + 6, top + 15, txt);
        c.drawText("P.Unit", xPU + 6, top + 15, txt);
        c.drawText("Total", xTot + 6, top + 15, txt);

        return bottom; // próxima Y
    }

    /**
     * Puts a grey label at the left and "Página n" right-aligned, both on baseline pageH - margin
     * + 8 = 814, inside the bottom margin.
     */
    private void drawFooter(Canvas c, int pageW, int pageH, int margin, int pageNum) {

        Paint pFooter = new Paint(Paint.ANTI_ALIAS_FLAG);

        pFooter.setTextSize(9);

        pFooter.setColor(Color.parseColor("#475569"));
        // izq

        c.drawText("Generado por SAMM - Acme Sistemas", margin, pageH - margin + 8, pFooter);

        // der

        String p = "Página " + pageNum;

        // The page label is right-aligned, so it ends exactly at the right margin.
        float wp = pFooter.measureText(p);

        c.drawText(p, pageW - margin - wp, pageH - margin + 8, pFooter);

    }

    /**
     * Draws a 64-tall bordered box with three text rows at y + 18, y + 36 and y + 54, and returns
     * its bottom. Starting at 142, the rows fall at 160, 178 and 196 and the box ends at 206.
     */
    private int drawBloqueDatosCliente(Canvas c,
                                       int pageW,
                                       int margin,
                                       int y,
                                       Paint stroke,
                                       Paint pSmall,
                                       Paint pSmallBold) {


        int boxH = 64;
        RectF box = new RectF(margin, y, pageW - margin, y + boxH);
        c.drawRect(box, stroke);

        int x = margin + 10;
        int yy = y + 18;

        // Fecha

        c.drawText("Fecha:", x, yy, pSmallBold);
        // Values start 48 points after the "Fecha:" label and 58 after the longer labels below.
        c.drawText(safe(fechaPresupuesto), x + 48, yy, pSmall);

        // N° (derecha arriba)

        String nro = "N°: " + safe(getNumeroPresupuesto());
        float wN = pSmallBold.measureText(nro);

        // "N°: " plus the number, right-aligned 10 points inside the box on the date row.
        c.drawText(nro, box.right - 10 - wN, yy, pSmallBold);
        yy += 18;
        // Cliente

        c.drawText("Cliente:", x, yy, pSmallBold);

        // The client name is ellipsized to the box width minus 90, which is 433 points with the
        // default margins.
        String cli = ellipsizeToWidth(safe(clienteNombre), pSmall, (int) (box.width() - 90));

        c.drawText(cli, x + 58, yy, pSmall);
        yy += 18;
        // RUC/CI

        c.drawText("RUC/CI:", x, yy, pSmallBold);
        c.drawText(safe(clienteRuc), x + 58, yy, pSmall);

        // Modelo + Matricula (si hay) a la derecha

        String mm = "";

        // Model and plate are joined with three spaces, giving "<model>   Mat: <plate>". Either
        // part alone is printed by itself, and the line is right-aligned on the RUC/CI row.
        if (!safe(clienteModelo).isEmpty()) mm += clienteModelo;

        if (!safe(clienteMatricula).isEmpty()) {

            if (!mm.isEmpty()) mm += "   ";

            mm += "Mat: " + clienteMatricula;
        }
        if (!mm.isEmpty()) {
            float wMM = pSmall.measureText(mm);

            c.drawText(mm, box.right - 10 - wMM, yy, pSmall);
        }

        return (int) box.bottom; // retorna hasta dónde terminó el bloque

    }

    /**
     * Turns each text line into an ItemPresu. For example "2--Oil filter--35.000" gives quantity
     * "2", unit price 35000 and a computed total of 70000. Adding "--60.000" as a fourth field
     * sets the total to 60000 instead.
     */
    private ArrayList<ItemPresu> parsePresupuesto_3_campos(String texto) {

        // Formato cada línea: cantidad--descripcion--precio_unitario[--total]
        ArrayList<ItemPresu> list = new ArrayList<>();

        if (texto == null) return list;

        // Removing carriage returns makes text with CRLF line endings split the same way on
        // newline.
        texto = texto.replace("\r", "");
        texto = texto.trim();
        if (texto.isEmpty()) return list;

        String[] lines = texto.split("\n");

        for (String line : lines) {

            if (line == null) continue;
            line = line.trim();
            if (line.isEmpty()) continue;
            // String.split drops trailing empty fields, so "2--X--100--" has three parts and its
            // total is computed.
            String[] p = line.split("--");
            // Lines with fewer than three fields are skipped without any message.
            if (p.length < 3) continue; // necesita min 3

            ItemPresu it = new ItemPresu();
            it.cantidad = p[0].trim();
            it.descripcion = p[1].trim();

            // A quantity that is not a number counts as 0, so its computed total is 0 while the
            // typed text still prints.
            long cantNum = parseLongSafe(it.cantidad);
            it.precioUnitario = parseGs(p[2]);

            // si viene el 4to campo, usarlo; si no, calcular
            if (p.length >= 4 && p[3] != null && !p[3].trim().isEmpty()) {
                it.total = parseGs(p[3]);
            } else {
                it.total = it.precioUnitario * cantNum;
            }

            list.add(it);

        }

        return list;

    }

    /**
     * Removes dots and commas before parsing, so "1.000" gives 1000 and "1,5" gives 15. Null,
     * blank or non-numeric input returns 0.
     */
    private long parseLongSafe(String s) {

        if (s == null) return 0;

        try {
            String x = s.trim();
            if (x.isEmpty()) return 0;
            x = x.replace(".", "").replace(",", "");
            return Long.parseLong(x);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A stricter variant that needs all four fields and never computes the total; lines with only
     * three fields are skipped.
     */
    private ArrayList<ItemPresu> parsePresupuesto(String texto) {

        ArrayList<ItemPresu> list = new ArrayList<>();

        if (texto == null) return list;
        texto = texto.replace("\r", "");
        texto = texto.trim();
        if (texto.isEmpty()) return list;

        String[] lines = texto.split("\n");

        for (String line : lines) {

            if (line == null) continue;
            line = line.trim();
            if (line.isEmpty()) continue;

            String[] p = line.split("--");
            if (p.length < 4) continue;

            ItemPresu it = new ItemPresu();
            it.cantidad = p[0].trim();
            it.descripcion = p[1].trim();
            it.precioUnitario = parseGs(p[2]);
            it.total = parseGs(p[3]);

            list.add(it);

        }

        return list;

    }

    /**
     * "Gs 1.500" loses its dots, then "Gs", then spaces, leaving "1500", which parses to 1500. Any
     * text left that is not a number returns 0, and a leading minus parses as a negative value.
     */
    private long parseGs(String s) {

        if (s == null) return 0;

        try {
            String x = s.trim();
            if (x.isEmpty()) return 0;

            // quita separadores, símbolo de moneda y espacios
            x = x.replace(".", "")
                    .replace("₲", "")
                    .replace("Gs", "")
                    .replace(" ", "");

            // por si viene con coma
            x = x.replace(",", "");

            return Long.parseLong(x);

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Walks the digits from the right and adds a dot after every third one unless it is the first
     * digit. 1234567 builds "765.432.1" and reverses to "1.234.567", while 123 stays "123".
     * Negative input is clamped to 0.
     */
    private String formatGs(long v) {

        // separador miles con punto

        String s = String.valueOf(Math.max(0, v));

        StringBuilder out = new StringBuilder();
        int c = 0;
        for (int i = s.length() - 1; i >= 0; i--) {

            out.append(s.charAt(i));

            c++;

            if (c == 3 && i != 0) {

                out.append('.');
                c = 0;
            }
        }
        return out.reverse().toString();
    }

    private String safe(String s) {
        return s == null ? "" : s;
    }

    /**
     * Blank input becomes "SN", and every character outside letters, digits, underscore and hyphen
     * becomes "_", so "12/A" gives "12_A".
     */
    private String safeFile(String s) {

        String x = safe(s).trim();
        if (x.isEmpty()) x = "SN";

        return x.replaceAll("[^a-zA-Z0-9_-]", "_");

    }

    /**
     * Shrinks the rectangle by pad on all four sides without checking that the result stays
     * positive.
     */
    private RectF insetRect(RectF r, float pad) {

        return new RectF(r.left + pad, r.top + pad, r.right - pad, r.bottom - pad);
    }

    /**
     * Scales by the smaller of the two ratios so the whole bitmap fits, then centres it. An empty
     * bitmap or null is skipped.
     */
    private void drawBitmapFitCenter(Canvas c, Bitmap bmp, RectF dst) {

        if (bmp == null) return;
        float bw = bmp.getWidth();
        float bh = bmp.getHeight();
        if (bw <= 0 || bh <= 0) return;
        float scale = Math.min(dst.width() / bw, dst.height() / bh);
        float w = bw * scale;
        float h = bh * scale;
        float left = dst.left + (dst.width() - w) / 2f;
        float top = dst.top + (dst.height() - h) / 2f;
        RectF out = new RectF(left, top, left + w, top + h);
        c.drawBitmap(bmp, null, out, null);
    }

    /**
     * Ellipsizes the text to the rectangle width minus 12, then centres it horizontally. It
     * returns y unchanged, so callers must add their own line spacing.
     */
    private float drawCenteredLine(Canvas c, String text, RectF r, float y, Paint p) {
        String t = safe(text);
        // evita desborde horizontal
        t = ellipsizeToWidth(t, p, (int) (r.width() - 12));
        float w = p.measureText(t);
        float x = r.left + (r.width() - w) / 2f;
        c.drawText(t, x, y, p);
        return y;
    }

    /**
     * When the text is too wide, characters are dropped from the end until the prefix plus "..."
     * fits within maxW. If even one character does not fit, only "..." is returned.
     */
    private String ellipsizeToWidth(String text, Paint p, int maxW) {
        if (text == null) return "";
        String t = text;
        if (p.measureText(t) <= maxW) return t;

        String ell = "...";
        float wEll = p.measureText(ell);
        int end = t.length();
        while (end > 0 && p.measureText(t.substring(0, end)) + wEll > maxW) end--;
        if (end <= 0) return ell;
        return t.substring(0, end) + ell;
    }

    /**
     * Greedy word wrap on whitespace: a word moves to a new line when adding it would pass maxW. A
     * single word wider than maxW stays on its own line uncut. Empty text yields one "" line, so
     * callers always get at least one line.
     */
    private ArrayList<String> wrapTextLines(String text, Paint p, int maxW) {
        ArrayList<String> out = new ArrayList<>();
        String t = safe(text).trim();
        if (t.isEmpty()) {
            out.add("");
            return out;
        }

        String[] words = t.split("\\s+");
        StringBuilder line = new StringBuilder();

        for (String w : words) {
            // Each test line joins words with one space, so runs of whitespace in the input
            // collapse.
            String test = (line.length() == 0) ? w : (line + " " + w);
            if (p.measureText(test) <= maxW) {
                line.setLength(0);
                line.append(test);
            } else {
                if (line.length() > 0) out.add(line.toString());
                line.setLength(0);
                line.append(w);
            }
        }

        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    /**
     * Keeps the input's own newlines, then breaks each long line at the last space before the
     * widest prefix that fits. With no usable space, the cut is hard at that prefix length.
     */
    private String[] wrapText(String text, Paint p, int maxW) {

        if (text == null) return new String[]{""};

        text = text.replace("\r", "");
        String[] rawLines = text.split("\n");
        ArrayList<String> out = new ArrayList<>();
        for (String raw : rawLines) {
            String line = raw;
            while (p.measureText(line) > maxW) {
                int cut = line.length();
                while (cut > 0 && p.measureText(line.substring(0, cut)) > maxW) cut--;
                // When not even one character fits, the loop stops and the rest of the line is
                // added unsplit.
                if (cut <= 0) break;
                int space = line.lastIndexOf(' ', cut);
                if (space > 0) cut = space;
                out.add(line.substring(0, cut).trim());
                line = line.substring(cut).trim();
            }
            out.add(line);
        }
        return out.toArray(new String[0]);
    }

    /**
     * Keeps only the digits, uses "0" when none remain, keeps the last 8 digits of longer values,
     * and pads with zeros to 8. "15" gives "00000015", and "123456789" gives "23456789".
     */
    private String pad8(String n) {

        if (n == null) n = "";
        n = n.trim().replaceAll("[^0-9]", "");
        if (n.isEmpty()) n = "0";
        // si es muy largo, conserva los últimos 8 dígitos

        long v = Long.parseLong(n.length() > 8 ? n.substring(n.length() - 8) : n);
        return String.format("%08d", v);
    }

    /**
     * Encodes the value as Code 128 with ZXing at the requested pixel size, then copies the matrix
     * pixel by pixel into a black and white bitmap. It returns null on any encoding failure, and
     * every caller handles that.
     */
    private Bitmap createBarcodeCode128(String value, int widthPx, int heightPx) {
        try {
            com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
            com.google.zxing.common.BitMatrix bm = writer.encode(
                    value,
                    com.google.zxing.BarcodeFormat.CODE_128,
                    widthPx,
                    heightPx, null
            );

            Bitmap img = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < widthPx; x++) {
                for (int y = 0; y < heightPx; y++) {
                    img.setPixel(x, y, bm.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return img;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Places a 240x42 barcode at the left margin with its bottom at 794 and its top at 752 on an
     * 842-tall page. The digits are printed under it on baseline 802, and the text is drawn even
     * when no barcode was produced.
     */
    private void drawBarcodeBottomLeft(Canvas c, String numeroPresupuesto8, int pageW, int pageH, int margin) {

        int bw = 240;
        int bh = 42;
        int footerBaselineY = pageH - margin + 8;

        int humanTextY = footerBaselineY - 14;


        int barcodeBottom = humanTextY - 6;
        int barcodeTop = barcodeBottom - bh;


        int left = margin;
        Bitmap bmp = createBarcodeCode128(numeroPresupuesto8, bw, bh);
        if (bmp != null) {

            c.drawBitmap(bmp, left, barcodeTop, null);
            // The bitmap is recycled right after drawing, because it is created again for each
            // page.
            bmp.recycle();
        }

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(10);
        c.drawText(numeroPresupuesto8, left + 10, humanTextY + 2, p);

    }

    /**
     * Places a 260x40 barcode at the left margin from y 754 to 794, drawn into an explicit
     * rectangle. The digits go on baseline 800; nothing is drawn if encoding fails.
     */
    private void drawBarcodeBottomLeft_alineado(Canvas c, String numeroPresupuesto8, int pageW, int pageH, int margin) {

        int bw = 260;
        int bh = 40;
        int footerBaselineY = pageH - margin + 8;

        int humanTextY = footerBaselineY - 14;

        int barcodeBottom = humanTextY - 6;
        int barcodeTop = barcodeBottom - bh;

        int left = margin;


        Bitmap bmp = createBarcodeCode128(numeroPresupuesto8, bw, bh);
        if (bmp == null) return;

        RectF dst = new RectF(left, barcodeTop, left + bw, barcodeTop + bh);
        c.drawBitmap(bmp, null, dst, null);


        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(9);
        c.drawText(numeroPresupuesto8, left + 4, humanTextY, p);

        bmp.recycle();
    }

    /**
     * Places a 220x60 barcode whose bottom is 10 points above the bottom margin: 796, with its top
     * at 736. The digits go on baseline 811, inside the margin.
     */
    private void drawBarcodeBottomLeft_codigo_barra(Canvas c, String numeroPresupuesto8, int pageW, int pageH, int margin) {

        int bw = 220;
        int bh = 60;


        int left = margin;
        int bottom = pageH - margin - 10; // 10px arriba del borde inferior de la hoja
        int top = bottom - bh;


        int right = left + bw;

        Bitmap bmp = createBarcodeCode128(numeroPresupuesto8, bw, bh);
        if (bmp == null) return;

        c.drawBitmap(bmp, left, top, null);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(10);
        c.drawText(numeroPresupuesto8, left + 10, bottom + 15, p);

        bmp.recycle();
    }

    /**
     * Draws the logo at about 7% opacity (alpha 18 of 255), rotated -18 degrees about the page
     * centre. It is sized to 65% of the printable width, or 65% of the printable height when that
     * limit is reached first.
     */
    private void drawWatermarkLogo(Canvas c, Bitmap logo, int pageW, int pageH, int margin) {

        if (logo == null || logo.isRecycled()) return;

        Paint wmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wmPaint.setFilterBitmap(true);
        wmPaint.setDither(true);
        // marca de agua muy tenue
        wmPaint.setAlpha(18);

        // tamaño: 65% del área útil de la hoja
        int maxW = pageW - margin * 2;
        int maxH = pageH - margin * 2;

        // With a 523-wide printable area the target width is about 340. A square logo gets a
        // height of about 340, well under the 500.5 limit, so width decides the size.
        float targetW = maxW * 0.65f;
        float scale = targetW / logo.getWidth();
        float targetH = logo.getHeight() * scale;

        // A tall logo whose height would pass 65% of the 770-point printable height is sized by
        // height instead, and its width shrinks by the same scale.
        if (targetH > maxH * 0.65f) {
            targetH = maxH * 0.65f;
            scale = targetH / logo.getHeight();
            targetW = logo.getWidth() * scale;
        }

        float left = (pageW - targetW) / 2f;
        float top = (pageH - targetH) / 2f;

        RectF dst = new RectF(left, top, left + targetW, top + targetH);

        c.save();
        // save and restore wrap the rotation, so the header and table drawn afterwards are not
        // rotated.
        c.rotate(-18f, pageW / 2f, pageH / 2f);
        c.drawBitmap(logo, null, dst, wmPaint);
        c.restore();
    }

    /**
     * Centres a 320x40 barcode horizontally at x 137, spanning y 754 to 794, with its digits
     * centred on baseline 800, 14 points above the footer baseline at 814. Nothing is drawn if
     * encoding fails.
     */
    private void drawBarcodeBottomCentered(Canvas c, String numeroPresupuesto8, int pageW, int pageH, int margin) {

        int bw = 320;              // ancho del codigo de barras
        int bh = 40;               // altura
        int footerBaselineY = pageH - margin + 8;
        int humanTextY = footerBaselineY - 14;

        int barcodeBottom = humanTextY - 6;
        int barcodeTop = barcodeBottom - bh;

        // centrado horizontal
        int left = (pageW - bw) / 2;

        // generar barcode
        Bitmap bmp = createBarcodeCode128(numeroPresupuesto8, bw, bh);
        if (bmp == null) return;

        // dibujar barcode
        c.drawBitmap(bmp, left, barcodeTop, null);
        // The canvas has already drawn the pixels, so the bitmap is recycled before the text is
        // added.
        bmp.recycle();

        // dibujar numero centrado
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(10);

        float textW = p.measureText(numeroPresupuesto8);
        // The digits are centred using their measured width with this 10-point paint.
        float textX = (pageW - textW) / 2f;

        c.drawText(numeroPresupuesto8, textX, humanTextY, p);
    }
}
