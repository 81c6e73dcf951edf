/*
 * Signs electronic-document XML with an RSA key from a PKCS#12 store and builds a TLS context for
 * the same certificate. The constructor selects and checks the key once. firmar and firmarEvento
 * then share that key and certificate: each signs with an enveloped SHA-256 reference, writes the
 * result through serialize, and parses it again through parse to verify the output text. firmar
 * also appends a QR link whose hash depends on the DigestValue, so that link can only be built
 * after signing. verificarFirmado checks stored XML on its own, using the certificate embedded in
 * its KeyInfo.
 */
package com.ixteria.samm7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.ElementProxy;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SifenV2Firma {
    /**
     * DS is the XML-DSig namespace used to find Signature, Reference and DigestValue elements, and
     * C14N is exclusive canonicalization. NS is the document namespace that the element lookups in
     * these classes use.
     */
    private static final String DS="http://www.w3.org/2000/09/xmldsig#";
    private static final String C14N="http://www.w3.org/2001/10/xml-exc-c14n#";
    public static final String NS="http://ekuatia.set.gov.py/sifen/xsd";
    /**
     * Client TLS context whose key manager holds only the selected key and its chain; trust
     * managers are left to the platform default.
     */
    public final SSLContext tls;
    private final PrivateKey key;
    private final X509Certificate certificate;

    public SifenV2Firma(byte[] p12,char[] password,String thumbprint)throws Exception{
        // Init.init must run before any XMLSignature use. The empty default prefix makes created
        // signature elements unprefixed in the DS namespace.
        Init.init();ElementProxy.setDefaultPrefix(DS,"");
        KeyStore source=KeyStore.getInstance("PKCS12");
        source.load(new ByteArrayInputStream(p12),password);
        // A null or blank thumbprint disables filtering, so the store must then hold exactly one
        // key entry. Whitespace in a configured thumbprint is removed before comparison.
        String selected=null,expected=thumbprint==null?"":thumbprint.replaceAll("\\s","");
        for(Enumeration<String> e=source.aliases();e.hasMoreElements();){
            String alias=e.nextElement();
            if(!source.isKeyEntry(alias))continue;
            X509Certificate c=(X509Certificate)source.getCertificate(alias);
            // The thumbprint is the lowercase hex SHA-1 of the encoded certificate, compared
            // ignoring case, so an uppercase value still matches.
            if(!expected.isEmpty()&&!hex(MessageDigest.getInstance("SHA-1").digest(c.getEncoded())).equalsIgnoreCase(expected))continue;
            // Two matching entries are rejected rather than one being picked arbitrarily.
            if(selected!=null)throw new IllegalArgumentException("La firma contiene varias claves. Configure la huella en V2.");
            selected=alias;
        }
        if(selected==null)throw new IllegalArgumentException("No se encontro la clave privada del certificado V2.");
        certificate=(X509Certificate)source.getCertificate(selected);
        // Throws if the certificate is expired or not yet valid at construction time; firmar does
        // not check validity again.
        certificate.checkValidity();
        key=(PrivateKey)source.getKey(selected,password);
        if(!"RSA".equalsIgnoreCase(key.getAlgorithm()))throw new IllegalArgumentException("SIFEN requiere una clave RSA.");
        KeyStore client=KeyStore.getInstance("PKCS12");
        // A fresh in-memory store with the single alias sifen keeps any other entries of the
        // source file out of the TLS key manager. It reuses the file password as the entry
        // password.
        client.load(null,password);client.setKeyEntry("sifen",key,password,source.getCertificateChain(selected));
        javax.net.ssl.KeyManagerFactory km=javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        km.init(client,password);tls=SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(),null,null);
    }

    /**
     * Returns the signed XML with the QR element appended. Both the CSC id and the CSC value must
     * be non-blank, and both are trimmed before use.
     */
    public String firmar(String xml,String idCsc,String csc,boolean produccion)throws Exception{
        if(idCsc==null||idCsc.trim().isEmpty()||csc==null||csc.trim().isEmpty())
            throw new IllegalArgumentException("Faltan Id CSC o CSC en la configuracion V2.");
        Document doc=parse(xml);
        Element de=(Element)doc.getElementsByTagNameNS(NS,"DE").item(0);
        // Only the first DE is signed. Its Id must be exactly 44 digits because it becomes both
        // the reference URI and the QR Id parameter.
        if(de==null||!de.getAttribute("Id").matches("[0-9]{44}"))throw new IllegalArgumentException("El XML no contiene un CDC valido.");
        // Registering Id as an ID attribute lets the #Id reference resolve during signing.
        de.setIdAttribute("Id",true);
        XMLSignature signature=new XMLSignature(doc,"","http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",C14N);
        // The signature is appended to the root element, so it sits after DE rather than inside
        // it.
        doc.getDocumentElement().appendChild(signature.getElement());
        Transforms transforms=new Transforms(doc);
        transforms.addTransform(DS+"enveloped-signature");transforms.addTransform(C14N);
        signature.addDocument("#"+de.getAttribute("Id"),transforms,"http://www.w3.org/2001/04/xmlenc#sha256");
        signature.addKeyInfo(certificate);signature.sign(key);
        // Verifies the new signature with the same certificate before any QR data is derived from
        // it.
        if(!signature.checkSignatureValue(certificate))throw new IllegalStateException("No se pudo verificar la firma generada.");
        // DigestValue exists only after sign. Whitespace is stripped from it before it is
        // hex-encoded into the QR string.
        String digest=doc.getElementsByTagNameNS(DS,"DigestValue").item(0).getTextContent().replaceAll("\\s","");
        // The query string hex-encodes the emission date and the digest text. It uses dRucRec when
        // present and dNumIDRec otherwise, and counts every gCamItem in the document. text returns
        // an empty string for a missing element, which then appears as an empty parameter.
        String ruc=text(doc,"dRucRec"),base="nVersion=150&Id="+de.getAttribute("Id")+"&dFeEmiDE="+
                hex(text(doc,"dFeEmiDE").getBytes(StandardCharsets.UTF_8))+(ruc.isEmpty()?"&dNumIDRec="+text(doc,"dNumIDRec"):"&dRucRec="+ruc)+
                "&dTotGralOpe="+text(doc,"dTotGralOpe")+"&dTotIVA="+text(doc,"dTotIVA")+"&cItems="+
                doc.getElementsByTagNameNS(NS,"gCamItem").getLength()+"&DigestValue="+
                hex(digest.getBytes(StandardCharsets.UTF_8))+"&IdCSC="+idCsc.trim();
        // cHashQR is the hex SHA-256 of the query string with the CSC appended directly, so the
        // CSC itself never appears in the URL. produccion only switches the path segment.
        String url="https://ekuatia.set.gov.py/"+(produccion?"consultas":"consultas-test")+
                "/qr?"+base+"&cHashQR="+hex(MessageDigest.getInstance("SHA-256").digest((base+csc.trim()).getBytes(StandardCharsets.UTF_8)));
        Element g=doc.createElementNS(NS,"gCamFuFD"),qr=doc.createElementNS(NS,"dCarQR");
        // gCamFuFD goes on the root after the signature, outside the signed DE, so adding it
        // leaves the digest unchanged.
        qr.setTextContent(url);g.appendChild(qr);doc.getDocumentElement().appendChild(g);
        String serialized=serialize(doc);
        // Parsing the serialized text again and re-verifying catches any change serialization
        // makes to signed content. The ID attribute has to be registered again on the new DOM.
        Document check=parse(serialized);
        ((Element)check.getElementsByTagNameNS(NS,"DE").item(0)).setIdAttribute("Id",true);
        XMLSignature reloaded=new XMLSignature((Element)check.getElementsByTagNameNS(DS,"Signature").item(0),"");
        if(!reloaded.checkSignatureValue(certificate))throw new IllegalStateException("El XML serializado altera la firma.");
        return serialized;
    }

    /**
     * Signs the single rEve element with the same algorithms as firmar, but adds no QR and does
     * not check before serializing. Only the re-parsed output is verified.
     */
    public String firmarEvento(String xml)throws Exception{
        Document doc=parse(xml);Element ev=(Element)doc.getElementsByTagNameNS(NS,"rEve").item(0);
        if(ev==null||doc.getElementsByTagNameNS(NS,"rEve").getLength()!=1)
            throw new IllegalArgumentException("Se requiere un evento de cancelacion.");
        ev.setIdAttribute("Id",true);
        XMLSignature signature=new XMLSignature(doc,"","http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",C14N);
        // The signature becomes a sibling of rEve under its parent, so rEve cannot be the
        // document's root element.
        ev.getParentNode().appendChild(signature.getElement());
        Transforms t=new Transforms(doc);t.addTransform(DS+"enveloped-signature");t.addTransform(C14N);
        signature.addDocument("#"+ev.getAttribute("Id"),t,"http://www.w3.org/2001/04/xmlenc#sha256");
        signature.addKeyInfo(certificate);signature.sign(key);
        String result=serialize(doc);Document d=parse(result);
        ((Element)d.getElementsByTagNameNS(NS,"rEve").item(0)).setIdAttribute("Id",true);
        XMLSignature s=new XMLSignature((Element)d.getElementsByTagNameNS(DS,"Signature").item(0),"");
        if(!s.checkSignatureValue(certificate))throw new IllegalStateException("La firma del evento no es valida.");
        return result;
    }

    public static Document parse(String xml)throws Exception{
        // Input containing a DOCTYPE or entity declaration is refused by substring match before
        // any parsing.
        if(xml.contains("<!DOCTYPE")||xml.contains("<!ENTITY"))throw new IllegalArgumentException("DTD no permitido.");
        DocumentBuilderFactory f=DocumentBuilderFactory.newInstance();f.setNamespaceAware(true);f.setExpandEntityReferences(false);
        // Any external entity resolution the parser attempts fails with a SAXException.
        DocumentBuilder b=f.newDocumentBuilder();b.setEntityResolver((p,s)->{throw new org.xml.sax.SAXException("Referencia externa no permitida.");});
        // Parses from UTF-8 bytes, the same encoding serialize writes.
        return b.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Requires one DE, one Signature and one Reference whose URI is #Id, then checks the signature
     * value against the certificate in KeyInfo. Any mismatch throws IllegalArgumentException.
     */
    public static void verificarFirmado(String xml)throws Exception{
        // The method is static, so it initializes the library itself instead of relying on the
        // constructor having run.
        Init.init();
        Document doc=parse(xml);
        org.w3c.dom.NodeList de=doc.getElementsByTagNameNS(NS,"DE");
        if(de.getLength()!=1)throw new IllegalArgumentException("El XML debe contener un solo DE.");
        Element d=(Element)de.item(0);
        String id=d.getAttribute("Id");d.setIdAttribute("Id",true);
        org.w3c.dom.NodeList signatures=doc.getElementsByTagNameNS(DS,"Signature");
        org.w3c.dom.NodeList refs=doc.getElementsByTagNameNS(DS,"Reference");
        if(signatures.getLength()!=1||refs.getLength()!=1||!((Element)refs.item(0)).getAttribute("URI").equals("#"+id))
            throw new IllegalArgumentException("Referencia de firma invalida.");
        XMLSignature signature=new XMLSignature((Element)signatures.item(0),"",true);
        // Only the embedded certificate is used here; it is not compared with the configured one.
        java.security.cert.X509Certificate certificate=signature.getKeyInfo().getX509Certificate();
        if(certificate==null||!signature.checkSignatureValue(certificate))
            throw new IllegalArgumentException("La firma del XML guardado no es valida.");
    }

    /**
     * Writes UTF-8 without a declaration or indentation, so no whitespace is added inside signed
     * elements and the re-parsed signatures still match.
     */
    public static String serialize(Document doc)throws Exception{
        Transformer t=TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
        t.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
        t.setOutputProperty(OutputKeys.INDENT,"no");
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        t.transform(new DOMSource(doc),new StreamResult(out));
        return new String(out.toByteArray(),StandardCharsets.UTF_8);
    }

    /**
     * Returns the trimmed text of the first element with that name anywhere in the document, or an
     * empty string when none exists.
     */
    public static String text(Document d,String n){
        org.w3c.dom.NodeList r=d.getElementsByTagNameNS(NS,n);
        return r.getLength()==0?"":r.item(0).getTextContent().trim();
    }

    public static String hex(byte[] b){
        StringBuilder s=new StringBuilder(b.length*2);
        // Each byte yields two lowercase hex digits, high nibble first; for example, byte -1 gives
        // ff and byte 10 gives 0a.
        for(byte value:b)s.append(Character.forDigit((value&0xff)>>>4,16)).append(Character.forDigit(value&15,16));
        return s.toString();
    }
}
