/*
 * Builds the SOAP requests for sending a batch and for querying its result, and reads the replies.
 * envio wraps signed XML in a zipped, Base64-encoded batch, and protocolo extracts the query
 * number from the send reply. seguir repeats queries through the caller's Consulta, Espera and
 * Progreso callbacks, and resultado then picks out one document's result. asincrono decides from
 * configuration which connection mode applies.
 */
package com.ixteria.samm7;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SifenV2Lote{
    interface Consulta{
        String ejecutar(String protocolo) throws Exception;
    }

    interface Progreso{
        void mostrar(int intento,int total);
    }

    interface Espera{
        void esperar(long milisegundos) throws Exception;
    }

    /**
     * Makes up to four queries, waiting 5, 10 and 15 seconds before the second, third and fourth.
     * Returns the first reply whose dCodResLot is not 0361, or the last reply if all four are
     * 0361. A reply that fails to parse throws.
     */
    static String seguir(String protocolo,Consulta consulta,Espera espera,Progreso progreso)
            throws Exception{
        String body="";int intentos=4;
        for(int intento=1;intento<=intentos;intento++){
            if(intento>1)espera.esperar((intento-1)*5000L);
            progreso.mostrar(intento,intentos);
            body=consulta.ejecutar(protocolo);
            if(!"0361".equals(SifenV2Firma.text(SifenV2Firma.parse(body),"dCodResLot")))return body;
        }
        return body;
    }

    static boolean asincrono(Map<String,String> config)throws IOException{
        // The dedicated key overrides the general one. Upper-casing and replacing Í lets SÍNCRONO
        // and ASÍNCRONO match, and an empty value defaults to asynchronous.
        String tipo=config.getOrDefault("sifen_nativo_tipo_conexion","").trim();
        if(tipo.isEmpty())tipo=config.getOrDefault("sifen_tipo_conexion","").trim();
        tipo=tipo.toUpperCase(Locale.ROOT).replace("\u00cd","I");
        if(tipo.isEmpty()||"ASINCRONO".equals(tipo))return true;
        if("SINCRONO".equals(tipo))return false;
        throw new IOException("Tipo de conexion SIFEN no reconocido: "+tipo);
    }

    static String soap(String body){
        return "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\">"+
                "<env:Header/><env:Body>"+body+"</env:Body></env:Envelope>";
    }

    static String envio(String xml)throws Exception{
        // A leading XML declaration is removed so the document can be nested inside rLoteDE.
        String inner=xml.trim().replaceFirst("^<\\?xml[^?]*\\?>","").trim();
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        // Closing the zip stream before toByteArray writes the archive's central directory.
        try(ZipOutputStream zip=new ZipOutputStream(out)){
            zip.putNextEntry(new ZipEntry("xml_file.xml"));
            zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rLoteDE>"+inner+"</rLoteDE>")
                    .getBytes(StandardCharsets.UTF_8));zip.closeEntry();
        }
        return soap("<rEnvioLote xmlns=\""+SifenV2Firma.NS+"\"><dId>1</dId><xDE>"+
                Base64.getEncoder().encodeToString(out.toByteArray())+"</xDE></rEnvioLote>");
    }

    static String consulta(String protocolo)throws IOException{
        // Only 1 to 30 digits are accepted, so nothing else is concatenated into the request
        // markup.
        if(!protocolo.matches("[0-9]{1,30}"))throw new IOException("Protocolo de lote invalido.");
        return soap("<rEnviConsLoteDe xmlns=\""+SifenV2Firma.NS+"\"><dId>1</dId>"+
                "<dProtConsLote>"+protocolo+"</dProtConsLote></rEnviConsLoteDe>");
    }

    /**
     * Returns an empty string for a blank reply, for a reply without exactly one rResEnviLoteDe,
     * or for a code other than 0300. A 0300 reply without a numeric protocol throws instead.
     */
    static String protocolo(String body)throws Exception{
        if(body==null||body.trim().isEmpty())return "";
        NodeList nodes=SifenV2Firma.parse(body).getElementsByTagNameNS(SifenV2Firma.NS,"rResEnviLoteDe");
        if(nodes.getLength()!=1)return "";
        Element e=(Element)nodes.item(0);
        if(!"0300".equals(text(e,"dCodRes")))return "";
        String p=text(e,"dProtConsLote");
        if(!p.matches("[0-9]{1,30}"))throw new IOException("SIFEN recibio el lote pero no devolvio un protocolo valido. Revise antes de reenviar.");
        return p;
    }

    /**
     * Unlike SifenV2Firma.text, searches only descendants of the given element.
     */
    static String text(Element e,String name){
        NodeList n=e.getElementsByTagNameNS(SifenV2Firma.NS,name);
        return n.getLength()==0?"":n.item(0).getTextContent().trim();
    }

    static Element resultado(Document doc,String cdc)throws IOException{
        NodeList nodes=doc.getElementsByTagNameNS(SifenV2Firma.NS,"gResProcLote");
        Element found=null;
        for(int i=0;i<nodes.getLength();i++){
            Element current=(Element)nodes.item(i);
            // With an empty CDC the result is accepted only when the reply holds a single
            // gResProcLote. Otherwise the id child must equal the CDC, and a second match throws.
            if(cdc.isEmpty()?nodes.getLength()==1:cdc.equals(text(current,"id"))){
                if(found!=null)throw new IOException("Respuesta con CDC duplicado.");
                found=current;
            }
        }
        if(found==null)throw new IOException("El resultado del lote no contiene el CDC de esta factura.");
        return found;
    }
}
