package com.ixteria.samm7;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.w3c.dom.NodeList;

// Representacion grafica (KuDE) A4 de una factura electronica V2 a partir de su XML firmado.
final class SifenV2Pdf {

    private static final Font TITULO = new Font(Font.FontFamily.HELVETICA, 12, Font.BOLD);
    private static final Font NEGRITA = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
    private static final Font NORMAL = new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL);
    private static final Font PEQUENA = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);

    /**
     * Text of the first descendant of the element with that local name in the SIFEN namespace,
     * trimmed; "" when there is none.
     */
    static String value(org.w3c.dom.Element item, String local) {
        // Searches all descendants, so a nested element matches; the first one in document order
        // is used.
        NodeList nodes = item.getElementsByTagNameNS(SifenV2Firma.NS, local);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /**
     * Builds the A4 KuDE. The logo is optional; a non-empty leyenda (the OFFLINE notice) is
     * printed under the header.
     */
    static byte[] generar(org.w3c.dom.Document xml, byte[] logo, String totalLetras, String leyenda) throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // A4 page with 28-point margins on every side.
        Document pdf = new Document(PageSize.A4, 28, 28, 28, 28);
        PdfWriter.getInstance(pdf, salida);
        pdf.open();
        // The document is closed even when building fails. The bytes are returned only on success,
        // because the exception propagates.
        try {
            // Three relative widths for the logo, issuer and timbrado columns; each addCell below
            // fills one of them.
            PdfPTable cabecera = new PdfPTable(new float[]{1.2f, 3f, 2.2f});
            cabecera.setWidthPercentage(100);
            PdfPCell celdaLogo = new PdfPCell();
            celdaLogo.setBorder(Rectangle.BOX);
            // An empty or unreadable logo leaves the cell empty. The cell is still added, so the
            // three-column row stays complete.
            if (logo != null && logo.length > 0) {
                try {
                    Image imagen = Image.getInstance(logo);
                    imagen.scaleToFit(80, 80);
                    celdaLogo.addElement(imagen);
                } catch (Exception ignorado) {
                    // Un logo ilegible no impide el KuDE
                }
            }
            cabecera.addCell(celdaLogo);
            PdfPCell emisor = new PdfPCell();
            emisor.addElement(new Paragraph(t(xml, "dNomEmi"), TITULO));
            emisor.addElement(new Paragraph(t(xml, "dDirEmi"), NORMAL));
            emisor.addElement(new Paragraph("Tel.: " + t(xml, "dTelEmi") + "   " + t(xml, "dEmailE"), NORMAL));
            // Every economic activity gets its own small paragraph.
            NodeList actividades = xml.getElementsByTagNameNS(SifenV2Firma.NS, "dDesActEco");
            for (int i = 0; i < actividades.getLength(); i++) {
                emisor.addElement(new Paragraph(actividades.item(i).getTextContent(), PEQUENA));
            }
            cabecera.addCell(emisor);
            PdfPCell timbrado = new PdfPCell();
            timbrado.addElement(new Paragraph("RUC: " + t(xml, "dRucEm") + "-" + t(xml, "dDVEmi"), NEGRITA));
            timbrado.addElement(new Paragraph("Timbrado Nº " + t(xml, "dNumTim"), NORMAL));
            timbrado.addElement(new Paragraph("Inicio de vigencia: " + t(xml, "dFeIniT"), NORMAL));
            timbrado.addElement(new Paragraph("FACTURA ELECTRÓNICA", NEGRITA));
            timbrado.addElement(new Paragraph(t(xml, "dEst") + "-" + t(xml, "dPunExp") + "-" + t(xml, "dNumDoc"), TITULO));
            cabecera.addCell(timbrado);
            pdf.add(cabecera);

            if (leyenda != null && !leyenda.isEmpty()) {
                Paragraph aviso = new Paragraph(leyenda, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, new BaseColor(180, 0, 0)));
                aviso.setAlignment(Element.ALIGN_CENTER);
                pdf.add(aviso);
            }

            PdfPTable receptor = new PdfPTable(2);
            receptor.setWidthPercentage(100);
            receptor.setSpacingBefore(6);
            String ruc = t(xml, "dRucRec");
            // Replaces the T between date and time with a space.
            receptor.addCell(celda("Fecha de emisión: " + t(xml, "dFeEmiDE").replace('T', ' '), NORMAL));
            receptor.addCell(celda("Condición de venta: " + t(xml, "dDCondOpe"), NORMAL));
            // Without a receiver RUC, the identity document number is printed without a check
            // digit.
            receptor.addCell(celda("RUC / Documento: " + (ruc.isEmpty() ? t(xml, "dNumIDRec") : ruc + "-" + t(xml, "dDVRec")), NORMAL));
            receptor.addCell(celda("Nombre o razón social: " + t(xml, "dNomRec"), NORMAL));
            receptor.addCell(celda("Dirección: " + t(xml, "dDirRec"), NORMAL));
            receptor.addCell(celda("Moneda: " + t(xml, "dDesMoneOpe"), NORMAL));
            pdf.add(receptor);

            PdfPTable items = new PdfPTable(new float[]{1.1f, 3.6f, 0.9f, 1.2f, 1.2f, 1.2f, 1.2f});
            items.setWidthPercentage(100);
            items.setSpacingBefore(6);
            // Seven header cells, matching the seven widths. Each item row below also adds exactly
            // seven cells, so the columns stay aligned.
            for (String titulo : new String[]{"Código", "Descripción", "Cant.", "Precio unit.", "Exentas", "5%", "10%"}) {
                PdfPCell c = celda(titulo, NEGRITA);
                c.setBackgroundColor(new BaseColor(230, 230, 230));
                items.addCell(c);
            }
            NodeList lineas = xml.getElementsByTagNameNS(SifenV2Firma.NS, "gCamItem");
            for (int i = 0; i < lineas.getLength(); i++) {
                org.w3c.dom.Element item = (org.w3c.dom.Element) lineas.item(i);
                String tasa = value(item, "dTasaIVA");
                String total = SifenV2Ticket.dinero(value(item, "dTotOpeItem"));
                // A line is exempt when iAfecIVA is "3" or the rate is "0". Its total goes into
                // exactly one of the three tax columns, or none when the rate is neither 5 nor 10.
                boolean exenta = "3".equals(value(item, "iAfecIVA")) || "0".equals(tasa);
                items.addCell(celda(value(item, "dCodInt"), NORMAL));
                items.addCell(celda(value(item, "dDesProSer"), NORMAL));
                items.addCell(numero(SifenV2Ticket.cantidad(value(item, "dCantProSer"))));
                items.addCell(numero(SifenV2Ticket.dinero(value(item, "dPUniProSer"))));
                items.addCell(numero(exenta ? total : ""));
                items.addCell(numero(!exenta && "5".equals(tasa) ? total : ""));
                items.addCell(numero(!exenta && "10".equals(tasa) ? total : ""));
            }
            pdf.add(items);

            // Two columns, so cells are added in label/value pairs.
            PdfPTable totales = new PdfPTable(new float[]{4f, 2f});
            totales.setWidthPercentage(100);
            totales.setSpacingBefore(6);
            totales.addCell(celda("SUBTOTAL EXENTAS / 5% / 10%", NORMAL));
            totales.addCell(numero(SifenV2Ticket.dinero(t(xml, "dSubExe")) + " / " + SifenV2Ticket.dinero(t(xml, "dSub5"))
                    + " / " + SifenV2Ticket.dinero(t(xml, "dSub10"))));
            // totalLetras must not be null. Locale.ROOT keeps the upper-casing independent of the
            // device language.
            totales.addCell(celda("TOTAL DE LA OPERACIÓN: " + totalLetras.toUpperCase(Locale.ROOT).trim(), NEGRITA));
            totales.addCell(numero(SifenV2Ticket.dinero(t(xml, "dTotGralOpe"))));
            totales.addCell(celda("LIQUIDACIÓN IVA  5%: " + SifenV2Ticket.dinero(t(xml, "dIVA5")) + "   10%: "
                    + SifenV2Ticket.dinero(t(xml, "dIVA10")), NORMAL));
            totales.addCell(numero("TOTAL IVA: " + SifenV2Ticket.dinero(t(xml, "dTotIVA"))));
            pdf.add(totales);

            PdfPTable pie = new PdfPTable(new float[]{1.3f, 4.7f});
            pie.setWidthPercentage(100);
            pie.setSpacingBefore(8);
            PdfPCell qr = new PdfPCell();
            String enlace = t(xml, "dCarQR");
            if (!enlace.isEmpty()) {
                // The QR is drawn at 110 by 110 only when dCarQR is present; otherwise the cell
                // stays empty.
                Image imagenQr = new BarcodeQRCode(enlace, 110, 110, null).getImage();
                qr.addElement(imagenQr);
            }
            pie.addCell(qr);
            PdfPCell consulta = new PdfPCell();
            consulta.addElement(new Paragraph("Consulte la validez de esta Factura Electrónica con el número de CDC impreso abajo en:", NORMAL));
            consulta.addElement(new Paragraph("https://ekuatia.set.gov.py/consultas/", NEGRITA));
            // The XML must contain a DE element. Its Id attribute is the printed CDC.
            String cdc = ((org.w3c.dom.Element) xml.getElementsByTagNameNS(SifenV2Firma.NS, "DE").item(0)).getAttribute("Id");
            // Spaces every four characters, so a 44-digit CDC prints as 11 groups; the trailing
            // space is trimmed.
            consulta.addElement(new Paragraph("CDC: " + cdc.replaceAll("(.{4})", "$1 ").trim(), TITULO));
            consulta.addElement(new Paragraph("ESTE DOCUMENTO ES UNA REPRESENTACIÓN GRÁFICA DE UN DOCUMENTO ELECTRÓNICO (XML)", PEQUENA));
            consulta.addElement(new Paragraph("Si su documento electrónico presenta algún error, podrá solicitar la modificación dentro de las 72 horas siguientes de la emisión de este comprobante.", PEQUENA));
            pie.addCell(consulta);
            pdf.add(pie);
        } finally {
            pdf.close();
        }
        // Read only after close, so the PDF is complete.
        return salida.toByteArray();
    }

    private static String t(org.w3c.dom.Document xml, String nombre) {
        return SifenV2Firma.text(xml, nombre);
    }

    private static PdfPCell celda(String texto, Font fuente) {
        PdfPCell c = new PdfPCell(new Phrase(texto, fuente));
        c.setPadding(3);
        return c;
    }

    private static PdfPCell numero(String texto) {
        PdfPCell c = celda(texto, NORMAL);
        c.setHorizontalAlignment(Element.ALIGN_RIGHT);
        return c;
    }
}
