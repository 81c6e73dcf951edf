/*
 * Downloads the XML of one electronic document from the SIFEN SOAP query service, given its
 * 44-digit CDC. descargarXml validates the CDC and reads the active V2 parameters and the newest
 * valid signing certificate from SQL Server. It builds a SifenV2Firma from that certificate and
 * clears the raw key material. It then sends the SOAP request over TLS through post, and
 * extraerDocumento checks the reply and returns the part that carries the requested CDC. The
 * database connection is closed before any network traffic starts.
 */
package com.ixteria.samm7;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Consulta un documento electrónico en el servicio SOAP de consultas de SIFEN
 * por su CDC, autenticándose con el certificado de firma digital vigente, y
 * devuelve el XML del documento.
 */
public final class SifenV2ConsultaCompra {

    private SifenV2ConsultaCompra() {
    }

    public static byte[] descargarXml(String cdcRaw) throws Exception {
        // Every non-digit is stripped first, so a CDC pasted with spaces or dashes still passes
        // when 44 digits remain. A null input becomes empty and fails the length check. A 43-digit
        // value or an all-zero value is rejected.
        String cdc = cdcRaw == null ? "" : cdcRaw.replaceAll("\\D", "");
        if (!cdc.matches("[0-9]{44}") || cdc.matches("0+"))
            throw new IllegalArgumentException("El CDC debe contener exactamente 44 dígitos válidos.");

        // These four values are declared outside the try-with-resources so they survive after the
        // connection is closed at the end of that block.
        boolean produccion;
        byte[] pfx;
        char[] clave;
        String thumbprintFirma;
        try (Connection connection = new ConectionHelper().connectionclass()) {
            if (connection == null) throw new IOException("No se pudo conectar con SQL Server.");
            Map<String, String> parametros;
            try (PreparedStatement stmt = connection.prepareStatement(
                    "SELECT TOP 1 * FROM feparametros WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,''))))='ACTIVO' AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO')")) {
                stmt.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = stmt.executeQuery()) {
                    if (!rs.next()) throw new IOException("No hay configuración SIFEN V2 activa.");
                    // The whole first matching row is copied into a map keyed by lower-cased
                    // column label, which lets primero try several possible column names.
                    parametros = fila(rs);
                }
            }

            // The first non-blank column among these names wins. If all are missing or blank, the
            // result is empty and falls through to the "not recognized" error below.
            String ambiente = primero(parametros, "sifen_nativo_ambiente", "sifen_ambiente", "ambiente_sifen", "ambiente")
                    .toUpperCase(Locale.ROOT);
            if (ambiente.equals("SIMULADO"))
                throw new IOException("La consulta real no está disponible en ambiente SIMULADO.");
            if (!ambiente.equals("TEST") && !ambiente.equals("PRODUCCION"))
                throw new IOException("Ambiente SIFEN V2 no reconocido: " + ambiente);
            produccion = ambiente.equals("PRODUCCION");

            String thumbprintConfigurado = primero(parametros,
                    "sifen_nativo_firma_thumbprint", "sifen_firma_thumbprint", "firma_thumbprint", "thumbprint");
            try (PreparedStatement firmaStmt = connection.prepareStatement(
                    "SELECT TOP 1 archivo,clave,thumbprint FROM firmas_digitales WHERE tiene_clave_privada=1 AND GETDATE() BETWEEN valido_desde AND valido_hasta AND (?='' OR thumbprint=?) ORDER BY valido_hasta DESC,id_firma DESC")) {
                firmaStmt.setString(1, thumbprintConfigurado);
                firmaStmt.setString(2, thumbprintConfigurado);
                firmaStmt.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet firmaRs = firmaStmt.executeQuery()) {
                    if (!firmaRs.next())
                        throw new IOException("No hay una firma digital vigente para consultar SIFEN V2.");
                    pfx = firmaRs.getBytes("archivo");
                    String claveTexto = firmaRs.getString("clave");
                    // A null password column becomes an empty password rather than a
                    // NullPointerException.
                    clave = (claveTexto == null ? "" : claveTexto).toCharArray();
                    thumbprintFirma = firmaRs.getString("thumbprint");
                }
            }
        }

        SifenV2Firma firma;
        // The password and PFX bytes are zero-filled in finally, so they are cleared whether or
        // not the SifenV2Firma constructor throws.
        try {
            firma = new SifenV2Firma(pfx, clave, thumbprintFirma);
        } finally {
            Arrays.fill(clave, '\0');
            Arrays.fill(pfx, (byte) 0);
        }

        // The CDC is concatenated into the envelope without escaping; the validation above
        // guarantees it holds only digits. dId is always 1.
        String body = "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Header/>"
                + "<env:Body><rEnviConsDeRequest xmlns=\"http://ekuatia.set.gov.py/sifen/xsd\"><dId>1</dId><dCDC>"
                + cdc + "</dCDC></rEnviConsDeRequest></env:Body></env:Envelope>";
        String respuesta = post(firma, body, produccion);
        return extraerDocumento(respuesta, cdc);
    }

    /**
     * Returns the response body as UTF-8 text for a 2xx status and throws IOException for any
     * other status, including redirects, which are not followed.
     */
    private static String post(SifenV2Firma firma, String xml, boolean produccion) throws Exception {
        String endpoint = (produccion ? "https://sifen.set.gov.py" : "https://sifen-test.set.gov.py")
                + "/de/ws/consultas/consulta.wsdl";
        HttpsURLConnection http = (HttpsURLConnection) new URL(endpoint).openConnection();
        try {
            // The client TLS socket factory from the loaded certificate is what authenticates this
            // request to the service.
            http.setSSLSocketFactory(firma.tls.getSocketFactory());
            http.setInstanceFollowRedirects(false);
            http.setConnectTimeout(30000);
            http.setReadTimeout(120000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
            byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
            // Fixed-length streaming sends Content-Length up front instead of buffering the body
            // inside the connection.
            http.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = http.getOutputStream()) {
                out.write(bytes);
            }
            int status = http.getResponseCode();
            // For status 400 and above the body comes from the error stream. If neither stream is
            // available, the call fails with the status in the message.
            InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
            if (in == null) throw new IOException("SIFEN respondió HTTP " + status + " sin contenido.");
            try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    // Reading stops with an error once the accumulated body would pass 8,000,000
                    // bytes, so an oversized reply is never fully buffered.
                    if (out.size() + n > 8_000_000)
                        throw new IOException("La respuesta de SIFEN es demasiado grande.");
                    out.write(buffer, 0, n);
                }
                String response = new String(out.toByteArray(), StandardCharsets.UTF_8);
                // The body is read in full before the status check, but for non-2xx responses only
                // the status number is reported.
                if (status < 200 || status >= 300)
                    throw new IOException("SIFEN respondió HTTP " + status + ".");
                return response;
            }
        } finally {
            http.disconnect();
        }
    }

    /**
     * Returns the serialized XML only when the response code is 0422 and a DE element whose Id
     * attribute equals the CDC is found. That element may sit directly in the response or inside
     * the text of xContenDE. Every other outcome throws IOException.
     */
    private static byte[] extraerDocumento(String respuesta, String cdc) throws Exception {
        Document doc = SifenV2Firma.parse(respuesta);
        String codigo = texto(doc, "dCodRes");
        String mensaje = texto(doc, "dMsgRes");
        if (!"0422".equals(codigo))
            throw new IOException("SIFEN no devolvió el documento. "
                    + (codigo.isEmpty() ? "SIN CÓDIGO" : codigo) + " - " + mensaje);
        NodeList des = doc.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", "DE");
        for (int i = 0; i < des.getLength(); i++) {
            Element de = (Element) des.item(i);
            if (cdc.equals(de.getAttribute("Id")))
                return serializar(doc).getBytes(StandardCharsets.UTF_8);
        }
        NodeList contenidos = doc.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", "xContenDE");
        if (contenidos.getLength() == 0) throw new IOException("SIFEN encontró el CDC pero no devolvió xContenDE.");
        String contenido = contenidos.item(0).getTextContent();
        if (contenido == null || contenido.trim().isEmpty()) throw new IOException("El XML devuelto por SIFEN está vacío.");
        // xContenDE holds the document as text. A leading byte-order mark and XML declaration are
        // removed so the text can sit inside a wrapper element. The wrapper's default namespace
        // puts unprefixed DE elements into the namespace searched below.
        String envuelto = "<contenedor xmlns=\"http://ekuatia.set.gov.py/sifen/xsd\">"
                + contenido.trim().replaceFirst("^\\uFEFF", "").replaceFirst("^<\\?xml[^?]*\\?>", "").trim()
                + "</contenedor>";
        Document xml = SifenV2Firma.parse(envuelto);
        NodeList docs = xml.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", "DE");
        for (int i = 0; i < docs.getLength(); i++)
            if (cdc.equals(((Element) docs.item(i)).getAttribute("Id")))
                return serializar(xml).getBytes(StandardCharsets.UTF_8);
        throw new IOException("El documento recibido no corresponde al CDC consultado.");
    }

    private static String texto(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd", tag);
        // Takes the first element with this local name in the SIFEN namespace, trimmed, or an
        // empty string when none exists.
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static String serializar(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The XML declaration is kept and the encoding is set to UTF-8, matching the UTF-8
        // decoding on the next lines.
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> fila(ResultSet rs) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            String value = rs.getString(i);
            // SQL NULL is stored as an empty string, so primero treats null and blank columns the
            // same way.
            map.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), value == null ? "" : value.trim());
        }
        return map;
    }

    /**
     * Keys are lower-cased before lookup to match the labels stored by fila. Returns the first
     * non-blank value, trimmed, or an empty string when no key matches.
     */
    private static String primero(Map<String, String> map, String... claves) {
        for (String clave : claves) {
            String value = map.get(clave.toLowerCase(Locale.ROOT));
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return "";
    }
}
