/*
 * Stand-in for SIFEN, Paraguay's e-invoice service, which can't be had here (stubs/, not the app's
 * code). It takes the documents and events the app sends, keeps them in memory, and answers what the
 * app's callers read, computed from what was sent:
 * - V1 REST API (the e-invoice provider whose base URL the app reads from feparametros.apiurl), plain
 *   HTTP on 127.0.0.1: POST {tenant}/lote/create validates each document (number, date, receiver's RUC
 *   check digit, items) and answers success with deList (CDC built and check-digited from the
 *   document's own fields, number, dates, QR text, base64 XML) or success=false with the reason;
 *   POST {tenant}/de/pdf answers the base64 KuDE PDF of the listed CDCs with their state; GET
 *   {tenant}/de/xml/{cdc} the document's XML; POST {tenant}/evento/cancelacion approves or rejects
 *   the cancellation (unknown CDC, already cancelled, reason not 5 to 500 characters).
 * - V2 SOAP service (sifen.set.gov.py and sifen-test.set.gov.py, reached through stubs.web.HttpsFront
 *   over mutual TLS: a client certificate is required): rEnviDe and rEnvioLote (zipped rLoteDE) check
 *   each signed DE (CDC digits and check digit, CDC against the XML's fields, XML signature, duplicate)
 *   and approve (0260) or reject it; rEnviConsLoteDe answers the batch's results (0362, or 0360 for an
 *   unknown protocol); rEnviConsDeRequest answers a known CDC's XML (0422) or 0420; rEnviEventoDe
 *   approves (0600) or rejects a signed cancellation event.
 * Start: SifenStandIn.start() (returns the V1 base URL for feparametros.apiurl and points this JVM's
 * https calls at the V2 host names), stop(). From a command: java stubs.sifen.SifenStandIn prints both.
 */
package stubs.sifen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipInputStream;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubs.web.HttpsFront;
import stubs.web.Json;

public final class SifenStandIn {
    static final String NS = "http://ekuatia.set.gov.py/sifen/xsd";
    private static final String SOAP = "http://www.w3.org/2003/05/soap-envelope";
    private static final String[] V2_HOSTS = {"sifen.set.gov.py", "sifen-test.set.gov.py"};

    /** Every document received, by CDC. */
    private static final Map<String, Documento> DOCUMENTOS = new ConcurrentHashMap<>();
    /** V2 batches: protocol number to the results of their documents. */
    private static final Map<String, List<Resultado>> LOTES = new ConcurrentHashMap<>();
    private static final AtomicLong PROTOCOLOS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);
    private static HttpServer v1;

    private SifenStandIn() {
    }

    /** Starts both services; returns the V1 base URL (ends in "/") for feparametros.apiurl. */
    public static synchronized String start() throws Exception {
        if (v1 == null) {
            v1 = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            v1.createContext("/", SifenStandIn::atenderV1);
            v1.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sifen-v1");
                t.setDaemon(true);
                return t;
            }));
            v1.start();
            for (String host : V2_HOSTS) HttpsFront.route(host, SifenStandIn::atenderV2);
            HttpsFront.applyToThisJvm();
        }
        return apiUrl();
    }

    public static synchronized String apiUrl() {
        return "http://127.0.0.1:" + v1.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (v1 == null) return;
        v1.stop(0);
        v1 = null;
        for (String host : V2_HOSTS) HttpsFront.unroute(host);
        DOCUMENTOS.clear();
        LOTES.clear();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("feparametros.apiurl=" + start());
        HttpsFront.settings().forEach((k, v) -> System.out.println("-D" + k + "=" + v));
        Thread.currentThread().join();
    }

    /* ============================== V1 REST ============================== */

    private static void atenderV1(HttpExchange ex) throws IOException {
        try (ex) {
            String[] partes = ex.getRequestURI().getPath().replaceFirst("^/+", "").split("/+", 2);
            String tenant = partes[0];
            String ruta = partes.length > 1 ? partes[1] : "";
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            if (!auth.startsWith("Bearer api_key_") || auth.length() <= "Bearer api_key_".length()) {
                json(ex, 401, falla("API key inválida o ausente."));
                return;
            }
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (ruta.equals("lote/create") && "POST".equals(ex.getRequestMethod())) {
                    json(ex, 200, crearLote(tenant, Json.parse(cuerpo), ex.getRequestURI().getQuery()));
                } else if (ruta.equals("de/pdf") && "POST".equals(ex.getRequestMethod())) {
                    List<Documento> docs = new ArrayList<>();
                    Map<?, ?> pedido = (Map<?, ?>) Json.parse(cuerpo);
                    for (Object o : lista(pedido.get("cdcList"))) {
                        Documento d = DOCUMENTOS.get(texto(((Map<?, ?>) o).get("cdc")));
                        if (d == null || !tenant.equals(d.tenant)) {
                            json(ex, 404, falla("No existe el CDC " + texto(((Map<?, ?>) o).get("cdc")) + "."));
                            return;
                        }
                        docs.add(d);
                    }
                    if (docs.isEmpty()) {
                        json(ex, 400, falla("cdcList está vacío."));
                        return;
                    }
                    byte[] pdf = Kude.pdf(docs, "ticket".equals(pedido.get("format")));
                    HttpsFront.responder(ex, 200, "text/plain", Base64.getEncoder().encode(pdf));
                } else if (ruta.startsWith("de/xml/") && "GET".equals(ex.getRequestMethod())) {
                    Documento d = DOCUMENTOS.get(ruta.substring("de/xml/".length()));
                    if (d == null || !tenant.equals(d.tenant)) {
                        json(ex, 404, falla("No existe el CDC."));
                        return;
                    }
                    HttpsFront.responder(ex, 200, "application/xml", d.xml.getBytes(StandardCharsets.UTF_8));
                } else if (ruta.equals("evento/cancelacion") && "POST".equals(ex.getRequestMethod())) {
                    Map<?, ?> pedido = (Map<?, ?>) Json.parse(cuerpo);
                    Resultado r = cancelar(tenant, texto(pedido.get("cdc")), texto(pedido.get("motivo")), "1");
                    Map<String, Object> gRes = new LinkedHashMap<>();
                    gRes.put("ns2:dEstRes", r.estado);
                    gRes.put("ns2:dProtAut", r.protocolo);
                    gRes.put("ns2:id", r.id);
                    gRes.put("ns2:gResProc", Map.of("ns2:dCodRes", r.codigo, "ns2:dMsgRes", r.mensaje));
                    Map<String, Object> rRet = new LinkedHashMap<>();
                    rRet.put("ns2:dFecProc", ahora());
                    rRet.put("ns2:gResProcEVe", gRes);
                    Map<String, Object> respuesta = new LinkedHashMap<>();
                    respuesta.put("success", true);
                    respuesta.put("result", Map.of("ns2:rRetEnviEventoDe", rRet));
                    json(ex, 200, respuesta);
                } else {
                    json(ex, 404, falla("Ruta desconocida: " + ex.getRequestMethod() + " " + ruta));
                }
            } catch (RuntimeException e) {
                json(ex, 400, falla("Solicitud inválida: " + e.getMessage()));
            }
        }
    }

    private static Map<String, Object> crearLote(String tenant, Object cuerpo, String query) {
        List<?> documentos = lista(cuerpo);
        if (documentos.isEmpty()) return falla("El lote debe ser una lista con al menos un documento.");
        List<Documento> nuevos = new ArrayList<>();
        for (int i = 0; i < documentos.size(); i++) {
            Object o = documentos.get(i);
            String error = o instanceof Map ? null : "no es un objeto JSON.";
            Documento d = null;
            if (error == null) {
                try {
                    d = Documento.desdeJson(tenant, (Map<?, ?>) o);
                    Documento previo = null;
                    for (Documento x : DOCUMENTOS.values()) {
                        if (tenant.equals(x.tenant) && x.tipo == d.tipo && x.numeroCompleto().equals(d.numeroCompleto())) previo = x;
                    }
                    for (Documento x : nuevos) {
                        if (x.tipo == d.tipo && x.numeroCompleto().equals(d.numeroCompleto())) previo = x;
                    }
                    if (previo != null) error = "ya existe el documento " + d.numeroCompleto() + " (CDC " + previo.cdc + ").";
                } catch (IllegalArgumentException e) {
                    error = e.getMessage();
                }
            }
            if (error != null) return falla("Documento " + (i + 1) + ": " + error);
            nuevos.add(d);
        }
        boolean conXml = query == null || !query.contains("xml=false");
        List<Object> deList = new ArrayList<>();
        for (Documento d : nuevos) {
            DOCUMENTOS.put(d.cdc, d);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cdc", d.cdc);
            item.put("numero", d.numeroCompleto());
            item.put("estado", "Aprobado");
            item.put("fechaEmision", d.fecha);
            item.put("fechaFirma", d.fechaFirma);
            item.put("qr", d.qr);
            if (conXml) item.put("xml", Base64.getEncoder().encodeToString(d.xml.getBytes(StandardCharsets.UTF_8)));
            deList.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("deList", deList);
        result.put("loteId", PROTOCOLOS.incrementAndGet());
        Map<String, Object> respuesta = new LinkedHashMap<>();
        respuesta.put("success", true);
        respuesta.put("result", result);
        return respuesta;
    }

    /** Cancels cdc for its issuer (tenant, or null for any issuer over V2). */
    private static Resultado cancelar(String tenant, String cdc, String motivo, String idEvento) {
        Documento d = DOCUMENTOS.get(cdc);
        Resultado r;
        if (d == null || (tenant != null && !tenant.equals(d.tenant))) {
            r = Resultado.rechazo(cdc, "4001", "El CDC " + cdc + " no existe para este emisor.");
        } else if (d.motivoCancelacion != null) {
            r = Resultado.rechazo(cdc, "4002", "El DE ya tiene un evento de cancelación registrado.");
        } else if (motivo.length() < 5 || motivo.length() > 500) {
            r = Resultado.rechazo(cdc, "4003", "El motivo de la cancelación debe tener entre 5 y 500 caracteres.");
        } else {
            d.motivoCancelacion = motivo;
            r = Resultado.aprobado(cdc, "0600", "Evento registrado correctamente");
        }
        r.id = idEvento;
        return r;
    }

    /* ============================== V2 SOAP ============================== */

    private static void atenderV2(HttpExchange ex) throws IOException {
        try (ex) {
            X509Certificate cliente = HttpsFront.certificadoCliente(ex);
            if (cliente == null) {
                HttpsFront.responder(ex, 403, "text/plain", "Se requiere el certificado digital del contribuyente.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Document pedido;
            try {
                pedido = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                soap(ex, "rRetEnviDe", respuestaError("0160", "XML mal formado: " + e.getMessage()));
                return;
            }
            Element cuerpo = primero(pedido, SOAP, "Body");
            Element operacion = cuerpo == null ? null : primerHijo(cuerpo);
            String nombre = operacion == null ? "" : operacion.getLocalName();
            try {
                switch (nombre) {
                    case "rEnviDe": {
                        Element de = primero(operacion, NS, "DE");
                        Resultado r = de == null ? Resultado.rechazo("", "0160", "Falta el DE.") : recibir(de);
                        soap(ex, "rRetEnviDe", xml -> {
                            Element prot = hijo(xml, "rProtDe", null);
                            r.escribir(prot, "Id");
                        });
                        break;
                    }
                    case "rEnvioLote":
                        recibirLote(ex, texto(operacion, "xDE"));
                        break;
                    case "rEnviConsLoteDe": {
                        // The batch's results were computed when it was received, so a known
                        // protocol always answers 0362 with final results. SIFEN processes batches
                        // asynchronously, so a query made too soon can find the batch still in
                        // process.
                        List<Resultado> resultados = LOTES.get(texto(operacion, "dProtConsLote"));
                        soap(ex, "rResEnviConsLoteDe", xml -> {
                            hijo(xml, "dFecProc", ahora());
                            hijo(xml, "dCodResLot", resultados == null ? "0360" : "0362");
                            hijo(xml, "dMsgResLot", resultados == null ? "Número de lote inexistente" : "Procesamiento de lote concluido");
                            if (resultados != null) for (Resultado r : resultados) r.escribir(hijo(xml, "gResProcLote", null), "id");
                        });
                        break;
                    }
                    case "rEnviConsDeRequest": {
                        Documento d = DOCUMENTOS.get(texto(operacion, "dCDC"));
                        soap(ex, "rEnviConsDeResponse", xml -> {
                            hijo(xml, "dFecProc", ahora());
                            hijo(xml, "dCodRes", d == null ? "0420" : "0422");
                            hijo(xml, "dMsgRes", d == null ? "Documento No Existe en SIFEN o ha sido Rechazado" : "CDC encontrado");
                            if (d != null) hijo(xml, "xContenDE", d.xml);
                        });
                        break;
                    }
                    case "rEnviEventoDe":
                        evento(ex, operacion);
                        break;
                    default:
                        soap(ex, "rRetEnviDe", respuestaError("0160", "Operación desconocida: " + nombre));
                }
            } catch (Exception e) {
                soap(ex, "rRetEnviDe", respuestaError("0160", "No se pudo procesar: " + e.getMessage()));
            }
        }
    }

    private static void recibirLote(HttpExchange ex, String base64) throws Exception {
        List<Resultado> resultados = new ArrayList<>();
        String error = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)))) {
            if (zip.getNextEntry() == null) error = "El lote no contiene archivos.";
            else {
                NodeList des = parse(new String(zip.readAllBytes(), StandardCharsets.UTF_8)).getElementsByTagNameNS(NS, "DE");
                if (des.getLength() == 0 || des.getLength() > 50) error = "El lote debe tener entre 1 y 50 DE.";
                for (int i = 0; error == null && i < des.getLength(); i++) resultados.add(recibir((Element) des.item(i)));
            }
        } catch (Exception e) {
            error = "El lote no es un ZIP con XML válido: " + e.getMessage();
        }
        String protocolo = error == null ? String.valueOf(PROTOCOLOS.incrementAndGet()) : "";
        if (error == null) LOTES.put(protocolo, resultados);
        String motivo = error;
        soap(ex, "rResEnviLoteDe", xml -> {
            hijo(xml, "dFecProc", ahora());
            hijo(xml, "dCodRes", motivo == null ? "0300" : "0301");
            hijo(xml, "dMsgRes", motivo == null ? "Lote recibido con éxito" : "Lote no encolado para procesamiento: " + motivo);
            if (motivo == null) {
                hijo(xml, "dProtConsLote", protocolo);
                hijo(xml, "dTpoProces", "1");
            }
        });
    }

    /** Checks one signed DE and keeps it when approved. */
    private static Resultado recibir(Element de) throws Exception {
        String cdc = de.getAttribute("Id");
        if (!cdc.matches("[0-9]{44}")) return Resultado.rechazo(cdc, "1000", "El CDC debe tener 44 dígitos.");
        if (Cdc.digito(cdc.substring(0, 43)) != cdc.charAt(43) - '0')
            return Resultado.rechazo(cdc, "1001", "El dígito verificador del CDC es incorrecto.");
        String campo = Cdc.campoDistinto(cdc, de);
        if (campo != null) return Resultado.rechazo(cdc, "1002", "El CDC no corresponde con el campo " + campo + " del XML.");
        String firma = verificarFirma(de, cdc);
        if (firma != null) return Resultado.rechazo(cdc, "0141", "Firma digital inválida: " + firma);
        if (DOCUMENTOS.containsKey(cdc)) return Resultado.rechazo(cdc, "1003", "CDC duplicado.");
        Node rde = de.getParentNode() instanceof Element && "rDE".equals(de.getParentNode().getLocalName()) ? de.getParentNode() : de;
        Resultado r = Resultado.aprobado(cdc, "0260", "Autorización del DE satisfactoria");
        DOCUMENTOS.put(cdc, Documento.desdeXml(cdc, serializar(rde)));
        return r;
    }

    private static void evento(HttpExchange ex, Element operacion) throws Exception {
        Element eve = primero(operacion, NS, "rEve");
        Element can = eve == null ? null : primero(eve, NS, "rGeVeCan");
        String id = eve == null ? "" : eve.getAttribute("Id");
        Resultado r;
        if (can == null) {
            r = Resultado.rechazo("", "4000", "Solo se admite el evento de cancelación.");
        } else {
            String firma = verificarFirma(eve, id);
            String cdc = texto(can, "Id");
            r = firma != null ? Resultado.rechazo(cdc, "0141", "Firma digital inválida: " + firma)
                    : cancelar(null, cdc, texto(can, "mOtEve"), id);
        }
        r.id = id;
        soap(ex, "rRetEnviEventoDe", xml -> {
            hijo(xml, "dFecProc", ahora());
            r.escribir(hijo(xml, "gResProcEVe", null), "id");
        });
    }

    /** Validates the XML signature whose only reference is "#" + id; null when it holds. */
    private static String verificarFirma(Element firmado, String id) {
        try {
            firmado.setIdAttributeNS(null, "Id", true);
            NodeList firmas = firmado.getOwnerDocument().getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
            for (int i = 0; i < firmas.getLength(); i++) {
                DOMValidateContext ctx = new DOMValidateContext(new SelectorCertificado(), firmas.item(i));
                ctx.setIdAttributeNS(firmado, null, "Id");
                XMLSignature firma = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx);
                List<?> refs = firma.getSignedInfo().getReferences();
                if (refs.size() != 1 || !("#" + id).equals(((Reference) refs.get(0)).getURI())) continue;
                return firma.validate(ctx) ? null : "la firma no coincide con el contenido.";
            }
            return "no hay una firma que referencie #" + id + ".";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Takes the public key of the first X509 certificate found in KeyInfo and checks neither its
     * chain nor whose it is, so a self-made certificate can sign a DE or event here, unlike SIFEN,
     * which accepts only a certificate issued to the taxpayer by an authorized certification
     * authority.
     */
    private static final class SelectorCertificado extends KeySelector {
        @Override
        public KeySelectorResult select(KeyInfo info, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
                throws KeySelectorException {
            if (info != null) {
                for (Object o : info.getContent()) {
                    if (!(o instanceof X509Data)) continue;
                    for (Object c : ((X509Data) o).getContent()) {
                        if (c instanceof X509Certificate) {
                            Key k = ((X509Certificate) c).getPublicKey();
                            return () -> k;
                        }
                    }
                }
            }
            throw new KeySelectorException("La firma no trae el certificado X509.");
        }
    }

    /* ============================== shared ============================== */

    /** What SIFEN answered for one document or event. */
    static final class Resultado {
        String id;
        String estado;
        String codigo;
        String mensaje;
        String protocolo = "";

        static Resultado aprobado(String id, String codigo, String mensaje) {
            Resultado r = rechazo(id, codigo, mensaje);
            r.estado = "Aprobado";
            r.protocolo = String.valueOf(PROTOCOLOS.incrementAndGet());
            return r;
        }

        static Resultado rechazo(String id, String codigo, String mensaje) {
            Resultado r = new Resultado();
            r.id = id;
            r.estado = "Rechazado";
            r.codigo = codigo;
            r.mensaje = mensaje;
            return r;
        }

        void escribir(Element padre, String etiquetaId) {
            hijo(padre, etiquetaId, id);
            hijo(padre, "dFecProc", ahora());
            hijo(padre, "dEstRes", estado);
            if (!protocolo.isEmpty()) hijo(padre, "dProtAut", protocolo);
            Element proc = hijo(padre, "gResProc", null);
            hijo(proc, "dCodRes", codigo);
            hijo(proc, "dMsgRes", mensaje);
        }
    }

    private interface Contenido {
        void escribir(Element raiz) throws Exception;
    }

    private static Contenido respuestaError(String codigo, String mensaje) {
        return xml -> {
            hijo(xml, "dFecProc", ahora());
            hijo(xml, "dCodRes", codigo);
            hijo(xml, "dMsgRes", mensaje);
        };
    }

    private static void soap(HttpExchange ex, String raiz, Contenido contenido) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element env = doc.createElementNS(SOAP, "env:Envelope");
            doc.appendChild(env);
            env.appendChild(doc.createElementNS(SOAP, "env:Header"));
            Element body = doc.createElementNS(SOAP, "env:Body");
            env.appendChild(body);
            Element r = doc.createElementNS(NS, "ns2:" + raiz);
            body.appendChild(r);
            contenido.escribir(r);
            HttpsFront.responder(ex, 200, "application/soap+xml; charset=utf-8", serializar(doc).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static Element hijo(Element padre, String nombre, String texto) {
        Element e = padre.getOwnerDocument().createElementNS(NS, (padre.getPrefix() == null ? "" : padre.getPrefix() + ":") + nombre);
        if (texto != null) e.setTextContent(texto);
        padre.appendChild(e);
        return e;
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static String serializar(Node nodo) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, nodo instanceof Document ? "no" : "yes");
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(nodo), new StreamResult(out));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Element primero(Node raiz, String ns, String nombre) {
        NodeList l = raiz instanceof Document ? ((Document) raiz).getElementsByTagNameNS(ns, nombre)
                : ((Element) raiz).getElementsByTagNameNS(ns, nombre);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    private static Element primerHijo(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        return null;
    }

    static String texto(Element raiz, String nombre) {
        Element e = primero(raiz, NS, nombre);
        return e == null ? "" : e.getTextContent().trim();
    }

    static String ahora() {
        return LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    private static List<?> lista(Object o) {
        return o instanceof List ? (List<?>) o : List.of();
    }

    static String texto(Object o) {
        return o == null ? "" : o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString().trim();
    }

    private static Map<String, Object> falla(String error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("error", error);
        return m;
    }

    private static void json(HttpExchange ex, int status, Object cuerpo) throws IOException {
        HttpsFront.responder(ex, status, "application/json", Json.write(cuerpo).getBytes(StandardCharsets.UTF_8));
    }

    /** A document kept by the stand-in. */
    static final class Documento {
        String cdc;
        String tenant;
        int tipo;
        String establecimiento;
        String punto;
        String numero;
        String fecha;
        String fechaFirma;
        String cliente = "";
        String ruc = "";
        String moneda = "PYG";
        final List<String[]> items = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal iva = BigDecimal.ZERO;
        String qr = "";
        String xml;
        String motivoCancelacion;

        String numeroCompleto() {
            return establecimiento + "-" + punto + "-" + numero;
        }

        static Documento desdeXml(String cdc, String xml) {
            Documento d = new Documento();
            d.cdc = cdc;
            d.xml = xml;
            return d;
        }

        /** Validates one V1 document; throws IllegalArgumentException with the reason. */
        static Documento desdeJson(String tenant, Map<?, ?> j) throws IllegalArgumentException {
            Documento d = new Documento();
            d.tenant = tenant;
            d.tipo = entero(j.get("tipoDocumento"), "tipoDocumento");
            if (d.tipo < 1 || d.tipo > 8) throw new IllegalArgumentException("tipoDocumento " + d.tipo + " no es válido.");
            d.establecimiento = digitos(j.get("establecimiento"), 3, "establecimiento");
            d.punto = digitos(j.get("punto"), 3, "punto");
            d.numero = digitos(j.get("numero"), 7, "numero");
            d.fecha = texto(j.get("fecha"));
            if (!texto(j.get("moneda")).isEmpty()) d.moneda = texto(j.get("moneda"));
            try {
                LocalDateTime.parse(d.fecha);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("la fecha '" + d.fecha + "' no tiene el formato yyyy-MM-ddTHH:mm:ss.");
            }
            Map<?, ?> cliente = j.get("cliente") instanceof Map ? (Map<?, ?>) j.get("cliente") : Map.of();
            d.cliente = texto(cliente.get("razonSocial"));
            if (d.cliente.isEmpty()) throw new IllegalArgumentException("falta la razón social del cliente.");
            d.ruc = texto(cliente.get("ruc"));
            if (Boolean.TRUE.equals(cliente.get("contribuyente"))) {
                String[] r = d.ruc.split("-");
                if (r.length != 2 || !r[0].matches("[0-9]{1,8}") || !r[1].matches("[0-9]")
                        || Cdc.digito(r[0]) != r[1].charAt(0) - '0') {
                    throw new IllegalArgumentException("el RUC del cliente '" + d.ruc + "' no tiene un dígito verificador válido.");
                }
            }
            List<?> items = lista(j.get("items"));
            if (items.isEmpty()) throw new IllegalArgumentException("el documento no tiene ítems.");
            for (int i = 0; i < items.size(); i++) {
                Map<?, ?> it = items.get(i) instanceof Map ? (Map<?, ?>) items.get(i) : Map.of();
                String desc = texto(it.get("descripcion"));
                BigDecimal cant = decimal(it.get("cantidad"));
                BigDecimal precio = decimal(it.get("precioUnitario"));
                int iva = it.get("iva") == null ? 10 : entero(it.get("iva"), "iva");
                int ivaTipo = it.get("ivaTipo") == null ? 1 : entero(it.get("ivaTipo"), "ivaTipo");
                String n = "el ítem " + (i + 1) + " ";
                if (desc.isEmpty()) throw new IllegalArgumentException(n + "no tiene descripción.");
                if (cant.signum() <= 0) throw new IllegalArgumentException(n + "tiene una cantidad que no es mayor a cero.");
                if (precio.signum() < 0) throw new IllegalArgumentException(n + "tiene un precio unitario negativo.");
                if (iva != 0 && iva != 5 && iva != 10) throw new IllegalArgumentException(n + "tiene una tasa de IVA distinta de 0, 5 o 10.");
                BigDecimal totalItem = cant.multiply(precio).setScale(0, RoundingMode.HALF_UP);
                BigDecimal base = ivaTipo == 3 || iva == 0 ? BigDecimal.ZERO
                        : ivaTipo == 4 ? decimal(it.get("ivaBase")).divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP) : BigDecimal.ONE;
                d.iva = d.iva.add(totalItem.multiply(base).multiply(BigDecimal.valueOf(iva))
                        .divide(BigDecimal.valueOf(100 + iva), 6, RoundingMode.HALF_UP));
                d.total = d.total.add(totalItem);
                d.items.add(new String[]{texto(it.get("codigo")), desc, cant.stripTrailingZeros().toPlainString(),
                        precio.toPlainString(), totalItem.toPlainString(), String.valueOf(iva)});
            }
            d.total = d.total.subtract(decimal(j.get("descuentoGlobal")));
            d.iva = d.iva.setScale(0, RoundingMode.HALF_UP);
            d.fechaFirma = ahora();

            // The CDC positions are filled as in SIFEN's layout, but not with real data. The
            // issuer's RUC is made from the tenant's hash, in the range 80000000 to 89999999,
            // instead of the issuer's own RUC. The taxpayer type is always "2" and the emission
            // type always "1". The 9-digit security code comes from a hash of the request JSON
            // instead of a code chosen by the issuer. As a result, sending the same JSON again
            // gives the same CDC.
            String ruc8 = String.format("%08d", 80_000_000 + Math.floorMod(tenant.hashCode(), 10_000_000));
            String base = String.format("%02d", d.tipo) + ruc8 + Cdc.digito(ruc8) + d.establecimiento + d.punto + d.numero
                    + "2" + d.fecha.substring(0, 10).replace("-", "") + "1" + String.format("%09d",
                    Math.floorMod(Json.write(j).hashCode(), 1_000_000_000));
            d.cdc = base + Cdc.digito(base);
            d.xml = Cdc.xml(d, ruc8);
            d.qr = "https://ekuatia.set.gov.py/consultas-test/qr?nVersion=150&Id=" + d.cdc + "&dFeEmiDE="
                    + hex(d.fecha.getBytes(StandardCharsets.UTF_8)) + "&dRucRec=" + d.ruc.split("-")[0]
                    + "&dTotGralOpe=" + d.total.toPlainString() + "&dTotIVA=" + d.iva.toPlainString()
                    + "&cItems=" + d.items.size() + "&DigestValue=" + hex(sha256(d.xml)) + "&IdCSC=0001";
            return d;
        }

        private static int entero(Object o, String campo) {
            try {
                return new BigDecimal(texto(o)).intValueExact();
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("falta o no es válido " + campo + ".");
            }
        }

        private static String digitos(Object o, int largo, String campo) {
            String s = texto(o);
            if (!s.matches("[0-9]{1," + largo + "}")) throw new IllegalArgumentException("falta o no es válido " + campo + " ('" + s + "').");
            return String.format("%0" + largo + "d", Long.parseLong(s));
        }

        private static BigDecimal decimal(Object o) {
            try {
                return o == null ? BigDecimal.ZERO : new BigDecimal(texto(o));
            } catch (NumberFormatException e) {
                return BigDecimal.ZERO;
            }
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
