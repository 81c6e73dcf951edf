/*
 * Parses a SIFEN electronic document in XML into the same Factura and Detalle model the image
 * reader returns. leer sets up a DOM parser with DOCTYPE declarations and external entities
 * switched off where the platform allows it. It then finds the first DE element, reads the header
 * fields and builds one Detalle per gCamItem. Lookups go through elementos and texto, which match
 * by local name in any namespace and take the first match. An XML document without usable rows is
 * rejected.
 */
package com.ixteria.samm7;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lee documentos electrónicos SIFEN y los convierte al modelo de FacturaCompraIa.
 */
public final class FacturaCompraXml {

    private FacturaCompraXml() {
    }

    public static FacturaCompraIa.Factura leer(byte[] contenido) throws Exception {
        if (contenido == null || contenido.length == 0) {
            throw new IllegalArgumentException("El archivo XML está vacío.");
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setExpandEntityReferences(false);
        // Each feature is set separately, so one unsupported flag does not stop the others.
        intentarFeature(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);
        intentarFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        intentarFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);

        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(contenido));
        Element de = primerElemento(document, "DE");
        if (de == null) throw new IllegalArgumentException("El XML no contiene un documento electrónico SIFEN.");

        FacturaCompraIa.Factura factura = new FacturaCompraIa.Factura();
        // The CDC comes from DE's Id attribute first, and from dCDC only when that gives no valid
        // 44-digit value.
        factura.cdc = cdcValido(de.getAttribute("Id"));
        if (factura.cdc.isEmpty()) factura.cdc = cdcValido(texto(de, "dCDC"));
        factura.tipoDocumento = tipoDocumento(texto(de, "iTiDE"), texto(de, "dDesTiDE"));
        factura.proveedor = texto(de, "dNomEmi");
        String ruc = texto(de, "dRucEm");
        String dv = texto(de, "dDVEmi");
        // The check digit is added only when both parts exist: 80012345 and 6 give 80012345-6.
        factura.ruc = ruc + (!ruc.isEmpty() && !dv.isEmpty() ? "-" + dv : "");
        factura.fecha = normalizarFecha(texto(de, "dFeEmiDE"));
        factura.timbrado = texto(de, "dNumTim");
        factura.moneda = texto(de, "cMoneOpe");
        String establecimiento = texto(de, "dEst");
        String punto = texto(de, "dPunExp");
        String numero = texto(de, "dNumDoc");
        factura.numero = unirNumero(establecimiento, punto, numero);
        factura.total = decimal(texto(de, "dTotGralOpe"));

        NodeList items = elementos(de, "gCamItem");
        for (int i = 0; i < items.getLength(); i++) {
            Node node = items.item(i);
            if (!(node instanceof Element)) continue;
            Element item = (Element) node;
            FacturaCompraIa.Detalle detalle = new FacturaCompraIa.Detalle();
            detalle.codigoInterno = texto(item, "dCodInt");
            // The barcode is the first non-blank of GTIN, EAN and dCodBar, and codigo prefers it
            // over the internal code.
            detalle.codigoBarras = primeroNoVacio(texto(item, "dCodGtin"), texto(item, "dCodEan"), texto(item, "dCodBar"));
            detalle.codigo = primeroNoVacio(detalle.codigoBarras, detalle.codigoInterno);
            detalle.descripcion = primeroNoVacio(texto(item, "dDesProSer"), texto(item, "dDesProSerDesc"));
            detalle.unidad = primeroNoVacio(texto(item, "dDesUniMed"), texto(item, "cUniMed"), "UNI");
            detalle.cantidad = decimal(texto(item, "dCantProSer"));
            detalle.precioUnitario = decimal(texto(item, "dPUniProSer"));
            // dSubItem is used only when dTotOpeItem is missing or parses to zero.
            detalle.total = primeroDecimal(texto(item, "dTotOpeItem"), texto(item, "dSubItem"));
            detalle.impuesto = impuesto(texto(item, "dTasaIVA"), texto(item, "iAfecIVA"));
            if (detalle.cantidad.signum() <= 0) detalle.cantidad = BigDecimal.ONE;
            if (detalle.precioUnitario.signum() <= 0 && detalle.total.signum() > 0) {
                detalle.precioUnitario = detalle.total.divide(detalle.cantidad, 4, RoundingMode.HALF_UP);
            }
            if (detalle.total.signum() <= 0) detalle.total = detalle.precioUnitario.multiply(detalle.cantidad);
            // Unlike the image reader, a row is kept if it has either a description or a code.
            if (!detalle.descripcion.isEmpty() || !detalle.codigo.isEmpty()) factura.detalles.add(detalle);
        }
        if (factura.detalles.isEmpty()) {
            throw new IllegalArgumentException("El XML no contiene detalles de productos.");
        }
        return factura;
    }

    private static void intentarFeature(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (Exception ignored) {
            // La implementación XML del SO puede no exponer todas las features.
        }
    }

    private static Element primerElemento(Node root, String nombre) {
        NodeList nodes = elementos(root, nombre);
        return nodes.getLength() > 0 && nodes.item(0) instanceof Element ? (Element) nodes.item(0) : null;
    }

    /**
     * Searches by local name with any namespace first. If that finds nothing, it searches again by
     * full tag name. Both searches return descendants in document order.
     */
    private static NodeList elementos(Node root, String nombre) {
        if (root instanceof Document) {
            NodeList byNs = ((Document) root).getElementsByTagNameNS("*", nombre);
            if (byNs.getLength() > 0) return byNs;
            return ((Document) root).getElementsByTagName(nombre);
        }
        NodeList byNs = ((Element) root).getElementsByTagNameNS("*", nombre);
        if (byNs.getLength() > 0) return byNs;
        return ((Element) root).getElementsByTagName(nombre);
    }

    /**
     * Trimmed text of the first matching descendant, including the text of its nested elements.
     * Returns empty when there is no match.
     */
    private static String texto(Element root, String nombre) {
        NodeList nodes = elementos(root, nombre);
        if (nodes.getLength() == 0) return "";
        String value = nodes.item(0).getTextContent();
        return value == null ? "" : value.trim();
    }

    private static String cdcValido(String value) {
        String cdc = value == null ? "" : value.replaceAll("\\D", "");
        return cdc.length() == 44 && !cdc.matches("0+") ? cdc : "";
    }

    /**
     * Cuts the value to its first ten characters; shorter values are returned as they are.
     */
    private static String normalizarFecha(String value) {
        String fecha = value == null ? "" : value.trim();
        return fecha.length() >= 10 ? fecha.substring(0, 10) : fecha;
    }

    /**
     * A non-blank description wins, upper-cased with Locale.ROOT so the device language does not
     * change it. Otherwise codes 1 and 5 map to fixed names, and any other code maps to a generic
     * label.
     */
    private static String tipoDocumento(String codigo, String descripcion) {
        if (!descripcion.trim().isEmpty()) return descripcion.trim().toUpperCase(Locale.ROOT);
        if ("1".equals(codigo)) return "FACTURA";
        if ("5".equals(codigo)) return "NOTA DE CRÉDITO";
        return "DOCUMENTO ELECTRÓNICO";
    }

    /**
     * 001, 002 and 0000123 give 001-002-0000123. The number stands alone only when both prefixes
     * are empty; with just one empty, the result is like 001--0000123.
     */
    private static String unirNumero(String establecimiento, String punto, String numero) {
        if (establecimiento.isEmpty() && punto.isEmpty()) return numero;
        return establecimiento + "-" + punto + "-" + numero;
    }

    /**
     * A rate parsing to 5 or 10 wins, with decimals truncated so 10.00 gives 10. A rate of 0, or
     * an afectacion of 3 or 4, gives 0. For example, an empty rate becomes -1, and with afectacion
     * 3 the result is 0. Any other case gives 10.
     */
    private static int impuesto(String tasa, String afectacion) {
        int value;
        try {
            value = new BigDecimal(tasa.trim()).intValue();
        } catch (Exception ignored) {
            value = -1;
        }
        if (value == 5 || value == 10) return value;
        if (value == 0 || "3".equals(afectacion) || "4".equals(afectacion)) return 0;
        return 10;
    }

    /**
     * Same separator rules as the image reader: 1.234,56 gives 1234.56, and empty or unparseable
     * text gives zero.
     */
    private static BigDecimal decimal(String value) {
        String text = value == null ? "" : value.trim().replace(" ", "");
        if (text.contains(",") && text.contains(".")) text = text.replace(".", "").replace(',', '.');
        else if (text.contains(",")) text = text.replace(',', '.');
        try {
            return new BigDecimal(text);
        } catch (Exception ignored) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns the first value that is non-zero, so a negative value is accepted. If every value is
     * zero or cannot be parsed, it returns zero.
     */
    private static BigDecimal primeroDecimal(String... values) {
        for (String value : values) {
            BigDecimal decimal = decimal(value);
            if (decimal.signum() != 0) return decimal;
        }
        return BigDecimal.ZERO;
    }

    private static String primeroNoVacio(String... values) {
        for (String value : values) {
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return "";
    }
}
