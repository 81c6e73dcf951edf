/*
 * Turns a SIFEN XML reply into a code, a message, an approval flag and an estado from "1" to "4".
 * A reply without dCodResLot is read as a single-document answer. A lot reply with 0362 is read
 * from the entry that SifenV2Lote.resultado picks for cdc, and any other lot code never approves.
 */
package com.ixteria.samm7;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// Interpreta con DOM tanto respuestas individuales como el resultado de un lote.
final class SifenV2Respuesta {
    final String codigo;
    final String mensaje;
    final String estado;
    final boolean aprobado;

    SifenV2Respuesta(String xml) throws Exception { this(xml, ""); }

    SifenV2Respuesta(String xml, String cdc) throws Exception {
        Document doc = SifenV2Firma.parse(xml);
        String codLot = SifenV2Firma.text(doc, "dCodResLot");
        if(codLot.isEmpty()) {
            codigo = SifenV2Firma.text(doc, "dCodRes");
            mensaje = SifenV2Firma.text(doc, "dMsgRes");
            String est = SifenV2Firma.text(doc, "dEstRes");
            // Only 0260 with a state other than Rechazado approves; an observation state gives "3"
            // and other approvals "2". An empty code or 0300 gives "1" and every other code "4".
            aprobado = "0260".equals(codigo) && !"Rechazado".equalsIgnoreCase(est);
            if(aprobado) estado = "Aprobado con observacion".equalsIgnoreCase(est) || "Aprobado con observación".equalsIgnoreCase(est) ? "3" : "2";
            else if(codigo.isEmpty() || "0300".equals(codigo)) estado = "1";
            else estado = "4";
        } else if("0362".equals(codLot)) {
            Element r = SifenV2Lote.resultado(doc, cdc);
            codigo = SifenV2Lote.text(r, "dCodRes");
            mensaje = SifenV2Lote.text(r, "dMsgRes");
            String est = SifenV2Lote.text(r, "dEstRes");
            boolean obs = "Aprobado con observacion".equalsIgnoreCase(est) || "Aprobado con observación".equalsIgnoreCase(est);
            // Unlike a single reply, a lot entry also needs a state that names an approval.
            aprobado = ("Aprobado".equalsIgnoreCase(est) || obs) && "0260".equals(codigo);
            estado = aprobado ? (obs ? "3" : "2") : "4";
        } else {
            codigo = codLot; mensaje = SifenV2Firma.text(doc, "dMsgResLot");
            estado = "0365".equals(codLot) ? "4" : "1"; aprobado = false;
        }
    }

    /**
     * Returns actual unless the XML parses and is approved; blank input or any parse error also
     * gives actual.
     */
    static String recuperarAprobacion(String xml, String actual) {
        if(xml==null||xml.trim().isEmpty()) return actual;
        try {
            SifenV2Respuesta r=new SifenV2Respuesta(xml);
            return r.aprobado?r.estado:actual;
        } catch(Exception error) { return actual; }
    }
}
