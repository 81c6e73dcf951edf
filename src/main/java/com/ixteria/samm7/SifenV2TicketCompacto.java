/*
 * Builds print markup for an 80 mm electronic-invoice ticket from a parsed SIFEN XML document,
 * drawing most of the text as monochrome bitmaps rather than printer fonts. render reads the
 * document top to bottom and emits, in order, a header, one block per gCamItem, the totals, the
 * IVA breakdown, a QR code and a legal footer. Each Block collects positioned text Runs while
 * advancing its y cursor; image() then paints them onto a white bitmap sized to that cursor and
 * turns it into hex [C]<img> tags. The returned string joins these tags with text-markup lines for
 * the grand total and the QR code.
 */
package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixteria.samm7.textparser.PrinterTextParserImg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SifenV2TicketCompacto {
    static final String FORMATO = "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET2_80MM";
    static final String FORMATO3 = "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET3_80MM";

    /**
     * Compares the trimmed name case-insensitively; null gives false.
     */
    static boolean esTicket3(String formato) {
        return formato != null && FORMATO3.equalsIgnoreCase(formato.trim());
    }

    /**
     * Accepts either format name, so callers can use this as the single format test.
     */
    static boolean esFormato(String formato) {
        return formato != null
                && (FORMATO.equalsIgnoreCase(formato.trim()) || esTicket3(formato));
    }

    private static String xmlText(Document doc, String name) {
        return SifenV2Firma.text(doc, name);
    }

    private static String itemValue(Element item, String local) {
        return SifenV2Pdf.value(item, local);
    }

    private static String money(String raw) {
        return SifenV2Ticket.dinero(raw);
    }

    /**
     * Collapses every whitespace run, including newlines from the XML, to one space so wrap
     * measures a single line. Null becomes "", which wrap turns into no lines.
     */
    private static String clean(String value) {
        return value == null ? "" : value.replaceAll("\\s+", " ").trim();
    }

    /**
     * Each call returns a new Paint, so numbers can shrink one column's size without affecting the
     * other columns.
     */
    private static Paint paint(float size, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE,
                bold ? Typeface.BOLD : Typeface.NORMAL));
        return paint;
    }

    static String render(Document xml, AsyncEscPosPrinter impresora, int columns, String amountText) {
        return render(xml, impresora, columns, amountText, false);
    }

    static String render(Document xml, AsyncEscPosPrinter impresora, int columns, String amountText,
                         boolean headerLarge) {
        float headerScale = headerLarge ? 1.4f : 1f;
        // Bitmap width must be a multiple of 8 pixels for the raster image
        int width = (impresora.getPrinterWidthPx() / 8) * 8;
        // printed accumulates markup in print order. Every Block shares the rounded width; for
        // example, 570 px becomes 71 * 8 = 568.
        StringBuilder printed = new StringBuilder();
        Block header = new Block(width);
        if (headerLarge) {
            // In this case the header comes as text markup from encabezadoTicket3 instead of a
            // bitmap, and the CANT./P.UNIT./TOTAL heading row is not drawn.
            printed.append(SifenV2Ticket.encabezadoTicket3(xml, columns));
        } else {
        header.text(xmlText(xml, "dNomEmi"), 22f * headerScale, true, true);
        header.text("RUC " + xmlText(xml, "dRucEm") + "-" + xmlText(xml, "dDVEmi"),
                18f * headerScale, headerLarge, true);
        for (String field : new String[]{"dDirEmi", "dTelEmi", "dEmailE"}) {
            header.text(xmlText(xml, field), 18f * headerScale, headerLarge, true);
        }
        // Each economic-activity element in the SIFEN namespace gets its own centered line, in
        // document order.
        NodeList activities = xml.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", "dDesActEco");
        for (int i = 0; i < activities.getLength(); i++) {
            header.text(activities.item(i).getTextContent(), 16f * headerScale, headerLarge, true);
        }
        header.text("FACTURA ELECTRONICA - KuDE", 20f * headerScale, true, true);
        header.text(xmlText(xml, "dEst") + "-" + xmlText(xml, "dPunExp") + "-"
                        + xmlText(xml, "dNumDoc"), 20f * headerScale, true, true);
        header.text("Timbrado " + xmlText(xml, "dNumTim")
                        + " | Inicio " + xmlText(xml, "dFeIniT"), 17f * headerScale, headerLarge,
                true);
        // The ISO 'T' between date and time becomes a space, and the operation condition follows
        // on the same left-aligned line.
        header.text(xmlText(xml, "dFeEmiDE").replace('T', ' ') + " | "
                        + xmlText(xml, "dDCondOpe"), 18f * headerScale, headerLarge, false);
        header.text("Cliente: " + xmlText(xml, "dNomRec"), 18f * headerScale, headerLarge, false);
        String ruc = xmlText(xml, "dRucRec");
        // When the receiver RUC is empty, the identity number is printed instead of RUC-DV.
        header.text("RUC/CI: " + (ruc.isEmpty() ? xmlText(xml, "dNumIDRec") :
                        ruc + "-" + xmlText(xml, "dDVRec")),
                18f * headerScale, headerLarge, false);
        if (!xmlText(xml, "dDirRec").isEmpty()) {
            header.text("Dir: " + xmlText(xml, "dDirRec"), 17f * headerScale, headerLarge, false);
        }
        // Uses the same three column bounds as each item row, so the headings line up with
        // quantity, unit price and total.
        header.numbers("CANT.", "P.UNIT.", "TOTAL");
            printed.append(header.image(impresora, true));
        }

        // Each item gets its own bitmap, which keeps every image short.
        NodeList items = xml.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", "gCamItem");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            Block block = new Block(width);
            String iva = itemValue(item, "iAfecIVA");
            // The suffix depends on the iAfecIVA code: "3" adds " ex.", "2" adds " exon.", "4"
            // adds " s/" plus the proportion, and any other code adds nothing. For example, rate
            // 10 with code "4" and proportion 50 gives "(10% s/50%)".
            String tag = "(" + itemValue(item, "dTasaIVA") + "%"
                    + ("3".equals(iva) ? " ex."
                    : "2".equals(iva) ? " exon."
                    : "4".equals(iva) ? " s/" + itemValue(item, "dPropIVA") + "%" : "") + ")";
            block.description(itemValue(item, "dCodInt") + " "
                    + itemValue(item, "dDesProSer"), tag);
            block.numbers(SifenV2Ticket.cantidad(itemValue(item, "dCantProSer")) + " "
                            + itemValue(item, "dDesUniMed"),
                    money(itemValue(item, "dPUniProSer")),
                    money(itemValue(item, "dTotOpeItem")));
            printed.append(block.image(impresora, true));
        }

        Block totalGuaranis = new Block(width);
        // The discount line appears only when dDescTotal is present and non-zero. A non-numeric
        // value makes the BigDecimal constructor throw NumberFormatException.
        if (!xmlText(xml, "dDescTotal").isEmpty()
                && new BigDecimal(xmlText(xml, "dDescTotal")).signum() != 0) {
            totalGuaranis.text("Descuento: " + money(xmlText(xml, "dDescTotal")), 18f, false, true);
        }
        totalGuaranis.text("TOTAL GUARANIES", 18f, true, true);
        printed.append(totalGuaranis.image(impresora, false));
        // The grand total is printed as scaled text rather than a bitmap. escalaTotal picks the
        // scale from the formatted string and the column count, and fuente maps that scale to the
        // font-size attribute.
        String total = money(xmlText(xml, "dTotGralOpe"));
        int scale = SifenV2Ticket.escalaTotal(total, columns);
        printed.append("[C]<font size='").append(SifenV2Ticket.fuente(scale)).append("'><b>")
               .append(total).append("</b></font>\n");

        Block footer = new Block(width);
        // Locale.ROOT keeps the upper-casing independent of the device locale.
        footer.text("SON: " + amountText.toUpperCase(Locale.ROOT).trim() + " GUARANIES", 17f,
                false, true);
        footer.text("LIQUIDACION DE IVA", 17f, true, true);
        // Follows the same present-and-non-zero rule as the discount line.
        if (!xmlText(xml, "dSubExo").isEmpty() && new BigDecimal(xmlText(xml, "dSubExo")).signum() != 0) {
            footer.text("Exoneradas: " + money(xmlText(xml, "dSubExo")), 17f, false, false);
        }
        footer.text("5%  Base: " + money(xmlText(xml, "dBaseGrav5"))
                + " | IVA: " + money(xmlText(xml, "dIVA5")), 17f, false, false);
        footer.text("10% Base: " + money(xmlText(xml, "dBaseGrav10"))
                + " | IVA: " + money(xmlText(xml, "dIVA10")), 17f, false, false);
        footer.text("Exentas: " + money(xmlText(xml, "dSubExe"))
                + " | Total IVA: " + money(xmlText(xml, "dTotIVA")), 17f, true, false);
        printed.append(footer.image(impresora, false));
        printed.append("[C]<qrcode size='40'>").append(xmlText(xml, "dCarQR")).append("</qrcode>\n");
        Block legal = new Block(width);
        // Expects at least one DE element. getAttribute returns "" when Id is absent.
        Element de = (Element) xml.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", "DE").item(0);
        legal.text("CDC: " + de.getAttribute("Id"), 16f, false, true);
        legal.text("Consulte: https://ekuatia.set.gov.py/consultas", 16f, false, true);
        legal.text("Representacion grafica de un documento electronico XML", 16f, false, true);
        legal.text("GRACIAS POR SU PREFERENCIA", 16f, false, true);
        legal.text("SAMM ERP | www.softwarehouse.example", 16f, false, true);
        printed.append(legal.image(impresora, false));
        return printed.toString();
    }

    /**
     * Holds the layout for one bitmap: runs are its positioned lines, and y is the next free pixel
     * row, starting at 1 to leave a blank top row.
     */
    private static final class Block {
        final int width;
        final List<Run> runs = new ArrayList<>();
        float y = 1f;

        Block(int width) {
            this.width = width;
        }

        // Splits text into lines that fit the width, breaking at the last space when possible
        List<String> wrap(String text, Paint paint, float maxWidth) {
            // Wraps greedily: breakText counts how many characters fit. If the rest does not fit,
            // the cut moves back to the last space at or before that count; with no space, the
            // word is cut mid-word.
            List<String> lines = new ArrayList<>();
            String rest = clean(text);
            while (!rest.isEmpty()) {
                // The minimum of 1 keeps the loop advancing even when one character is wider than
                // maxWidth.
                int count = Math.max(1, paint.breakText(rest, true, maxWidth, null));
                if (count < rest.length()) {
                    int space = rest.lastIndexOf(' ', count);
                    if (space > 0) {
                        count = space;
                    }
                }
                // Trimming both sides drops the space at the break point.
                lines.add(rest.substring(0, count).trim());
                rest = rest.substring(count).trim();
            }
            return lines;
        }

        /**
         * Lines wrap inside 4 px margins. Centered lines start at (width - lineWidth) / 2, the
         * others at x = 4. The baseline is y - top because top is negative.
         */
        void text(String text, float size, boolean bold, boolean center) {
            Paint paint = paint(size, bold);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            for (String line : wrap(text, paint, width - 8)) {
                runs.add(new Run(line,
                        center ? (width - paint.measureText(line)) / 2f : 4f,
                        y - metrics.top, paint));
                // For example, top -17.6 and bottom 4.6 advance y by ceil(22.2) + 1 = 24.
                y += Math.ceil(metrics.bottom - metrics.top) + 1;
            }
        }

        void description(String text, String suffix) {
            Paint bold = paint(20f, true);
            Paint small = paint(16f, false);
            // The wrap width subtracts the suffix width plus 12 px, so the 16 px tag fits 8 px
            // after the last bold line on the same baseline.
            List<String> lines = wrap(text, bold, width - 12 - small.measureText(suffix));
            Paint.FontMetrics metrics = bold.getFontMetrics();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                float base = y - metrics.top;
                runs.add(new Run(line, 4f, base, bold));
                if (i == lines.size() - 1) {
                    runs.add(new Run(suffix, bold.measureText(line) + 8f, base, small));
                }
                y += Math.ceil(metrics.bottom - metrics.top) + 1;
            }
        }

        // Three right-aligned columns; text shrinks down to 14px before wrapping
        void numbers(String a, String b, String c) {
            String[] texts = {a, b, c};
            // Column bounds are fractions of width; at 568 px they are 4–136.3, 142–323.8 and
            // 329.4–564. Only the total column is bold.
            float[] starts = {4f, width * .25f, width * .58f};
            float[] ends = {width * .24f, width * .57f, width - 4f};
            float height = 0f;
            for (int i = 0; i < texts.length; i++) {
                Paint paint = paint(18f, i == 2);
                float available = ends[i] - starts[i];
                // Shrinks 1 px at a time from 18 down to 14 at most; text still too wide then
                // wraps within the column.
                while (paint.getTextSize() > 14f && paint.measureText(texts[i]) > available) {
                    paint.setTextSize(paint.getTextSize() - 1f);
                }
                float local = 0f;
                Paint.FontMetrics metrics = paint.getFontMetrics();
                for (String line : wrap(texts[i], paint, available)) {
                    // Right-aligns each line by starting it at the column end minus its measured
                    // width.
                    runs.add(new Run(line, ends[i] - paint.measureText(line),
                            y + local - metrics.top, paint));
                    local += Math.ceil(metrics.bottom - metrics.top) + 1;
                }
                // The row height is that of the tallest column, so the next content starts below
                // every wrapped line.
                height = Math.max(height, local);
            }
            y += height;
        }

        String image(AsyncEscPosPrinter impresora, boolean separator) {
            // Adds 3 extra rows when the separator is drawn at y + 1, and 1 extra row otherwise.
            Bitmap bitmap = Bitmap.createBitmap(width,
                    (int) Math.ceil(y) + (separator ? 3 : 1), Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                for (Run run : runs) {
                    canvas.drawText(run.text, run.x, run.y, run.paint);
                }
                if (separator) {
                    Paint line = paint(16f, false);
                    line.setStrokeWidth(1f);
                    canvas.drawLine(4f, y + 1f, width - 4f, y + 1f, line);
                }
                // The image is sent in strips of at most 256 rows
                StringBuilder out = new StringBuilder();
                // For example, a 600-row bitmap goes out as strips of 256, 256 and 88 rows.
                for (int top = 0; top < bitmap.getHeight(); top += 256) {
                    Bitmap part = Bitmap.createBitmap(bitmap, 0, top, width,
                            Math.min(256, bitmap.getHeight() - top));
                    try {
                        out.append("[C]<img>").append(PrinterTextParserImg
                                .bitmapToHexadecimalString(impresora, part)).append("</img>\n");
                    } finally {
                        // createBitmap can return the source itself when the region covers all of
                        // it. Recycling it here would destroy the bitmap still being sliced, so
                        // the outer finally recycles it once.
                        if (part != bitmap) {
                            part.recycle();
                        }
                    }
                }
                return out.toString();
            } finally {
                // Frees the pixel memory even when the conversion throws.
                bitmap.recycle();
            }
        }
    }

    /**
     * One line of text with its left x, its baseline y and the Paint used to draw it.
     */
    private static final class Run {
        final String text;
        final float x;
        final float y;
        final Paint paint;

        Run(String text, float x, float y, Paint paint) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.paint = paint;
        }
    }
}
