/*
 * Part of the SIFEN stand-in (stubs/, not the app's code): the CDC (the 44-digit code of an electronic
 * document) and its modulus-11 check digit, the check of a CDC against its XML's fields, and the XML
 * that the stand-in keeps for a document received as V1 JSON.
 */
package stubs.sifen;

import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Cdc {
    /** Field of the XML and the CDC's digits it must equal: start, end. */
    private static final Object[][] PARTES = {
            {"iTiDE", 0, 2}, {"dRucEm", 2, 10}, {"dDVEmi", 10, 11}, {"dEst", 11, 14}, {"dPunExp", 14, 17},
            {"dNumDoc", 17, 24}, {"iTipCont", 24, 25}, {"dFeEmiDE", 25, 33}, {"iTipEmi", 33, 34}, {"dCodSeg", 34, 43}};
    private static final Map<Integer, String> TIPOS = Map.of(1, "Factura electrónica", 4, "Autofactura electrónica",
            5, "Nota de crédito electrónica", 6, "Nota de débito electrónica", 7, "Nota de remisión electrónica");

    private Cdc() {
    }

    /** Modulus 11 with weights 2..11 from the right, as for the RUC. */
    static int digito(String numero) {
        int total = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            total += (numero.charAt(i) - '0') * peso;
            peso = peso == 11 ? 2 : peso + 1;
        }
        int resto = total % 11;
        return resto > 1 ? 11 - resto : 0;
    }

    /** The first field of de that the CDC does not match, or null. */
    static String campoDistinto(String cdc, Element de) {
        for (Object[] p : PARTES) {
            String valor = SifenStandIn.texto(de, (String) p[0]);
            if (valor.isEmpty()) continue;
            int inicio = (int) p[1], fin = (int) p[2];
            if (p[0].equals("dFeEmiDE")) valor = valor.length() >= 10 ? valor.substring(0, 10).replace("-", "") : valor;
            String esperado = valor.matches("[0-9]+") && valor.length() <= fin - inicio
                    ? "0".repeat(fin - inicio - valor.length()) + valor : valor;
            if (!esperado.equals(cdc.substring(inicio, fin))) return (String) p[0];
        }
        return null;
    }

    /**
     * Writes only these fields, with no signature and no QR group, unlike the signed XML of a real
     * SIFEN document.
     */
    static String xml(SifenStandIn.Documento d, String rucEmisor) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rde = doc.createElementNS(SifenStandIn.NS, "rDE");
            doc.appendChild(rde);
            SifenStandIn.hijo(rde, "dVerFor", "150");
            Element de = SifenStandIn.hijo(rde, "DE", null);
            de.setAttribute("Id", d.cdc);
            SifenStandIn.hijo(de, "dDVId", d.cdc.substring(43));
            SifenStandIn.hijo(de, "dFecFirma", d.fechaFirma);
            Element ope = SifenStandIn.hijo(de, "gOpeDE", null);
            SifenStandIn.hijo(ope, "iTipEmi", d.cdc.substring(33, 34));
            SifenStandIn.hijo(ope, "dCodSeg", d.cdc.substring(34, 43));
            Element timb = SifenStandIn.hijo(de, "gTimb", null);
            SifenStandIn.hijo(timb, "iTiDE", String.valueOf(d.tipo));
            SifenStandIn.hijo(timb, "dDesTiDE", TIPOS.getOrDefault(d.tipo, "Documento electrónico"));
            SifenStandIn.hijo(timb, "dEst", d.establecimiento);
            SifenStandIn.hijo(timb, "dPunExp", d.punto);
            SifenStandIn.hijo(timb, "dNumDoc", d.numero);
            Element gral = SifenStandIn.hijo(de, "gDatGralOpe", null);
            SifenStandIn.hijo(gral, "dFeEmiDE", d.fecha);
            SifenStandIn.hijo(SifenStandIn.hijo(gral, "gOpeCom", null), "cMoneOpe", d.moneda);
            Element emis = SifenStandIn.hijo(gral, "gEmis", null);
            SifenStandIn.hijo(emis, "dRucEm", rucEmisor);
            SifenStandIn.hijo(emis, "dDVEmi", String.valueOf(digito(rucEmisor)));
            SifenStandIn.hijo(emis, "iTipCont", d.cdc.substring(24, 25));
            SifenStandIn.hijo(emis, "dNomEmi", d.tenant);
            Element rec = SifenStandIn.hijo(gral, "gDatRec", null);
            String[] ruc = d.ruc.split("-");
            if (ruc.length == 2) {
                SifenStandIn.hijo(rec, "dRucRec", ruc[0]);
                SifenStandIn.hijo(rec, "dDVRec", ruc[1]);
            } else {
                SifenStandIn.hijo(rec, "dNumIDRec", d.ruc);
            }
            SifenStandIn.hijo(rec, "dNomRec", d.cliente);
            Element tipo = SifenStandIn.hijo(de, "gDtipDE", null);
            for (String[] it : d.items) {
                Element item = SifenStandIn.hijo(tipo, "gCamItem", null);
                SifenStandIn.hijo(item, "dCodInt", it[0]);
                SifenStandIn.hijo(item, "dDesProSer", it[1]);
                SifenStandIn.hijo(item, "dCantProSer", it[2]);
                Element valor = SifenStandIn.hijo(item, "gValorItem", null);
                SifenStandIn.hijo(valor, "dPUniProSer", it[3]);
                SifenStandIn.hijo(valor, "dTotBruOpeItem", it[4]);
                // Discounts are not modelled: an item's net total always equals its gross total.
                SifenStandIn.hijo(SifenStandIn.hijo(valor, "gValorRestaItem", null), "dTotOpeItem", it[4]);
                Element iva = SifenStandIn.hijo(item, "gCamIVA", null);
                SifenStandIn.hijo(iva, "iAfecIVA", "0".equals(it[5]) ? "3" : "1");
                SifenStandIn.hijo(iva, "dTasaIVA", it[5]);
            }
            Element tot = SifenStandIn.hijo(de, "gTotSub", null);
            SifenStandIn.hijo(tot, "dTotGralOpe", d.total.toPlainString());
            SifenStandIn.hijo(tot, "dTotIVA", d.iva.toPlainString());
            return SifenStandIn.serializar(rde);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
