/*
 * Builds thermal-printer ticket text for an electronic invoice from its parsed XML, using a markup
 * where [L], [C] and [R] set a line's alignment and font, b and qrcode tags style it. The column
 * count comes from the printer name, 48 for 80 mm and otherwise 32, and the helpers wrap or pad
 * text to that width. render produces the complete ticket, while encabezadoTicket3 gives only a
 * header in a more compact layout. Values go through limpio, then texto wraps them or fila aligns
 * them.
 */
package com.ixteria.samm7;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Construye el texto del ticket para impresoras termicas segun la cantidad de columnas.
final class SifenV2Ticket {
    static final String FORMATO_USB_80 = "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET_USB_80MM";

    /**
     * The check ignores case and surrounding spaces, and null never matches.
     */
    static boolean esUsb80(String formato){return formato!=null&&FORMATO_USB_80.equalsIgnoreCase(formato.trim());}

    /**
     * Unlike columnas, this rejects any printer other than 80 USB instead of falling back to 32
     * columns.
     */
    static int columnasUsb80(String impresora){
        if(impresora==null||!"80 USB".equalsIgnoreCase(impresora.trim()))
            throw new IllegalStateException("Seleccione la impresora 80 USB para imprimir este formato de 80 mm.");
        return 48;
    }

    static int columnas(String impresora) {
        String impresoraLimpia=impresora==null?"":impresora.trim();
        // Null, blank and any other name give 32 columns.
        return impresoraLimpia.equals("80")||impresoraLimpia.equalsIgnoreCase("80 USB")?48:32;
    }

    static int escalaTotal(String dinero,int columnas){
        // Picks the largest scale from 1 to 4 at which the amount still fits on one line. For
        // "1.250.000" (9 characters), 48 columns give 48/9 = 5, capped to 4, and 32 columns give
        // 3. The inner max avoids dividing by zero on an empty string.
        return Math.max(1,Math.min(4,columnas/Math.max(1,dinero.length())));
    }

    /**
     * Each scale maps to a font that render pairs with width ancho/scale, so a larger scale means
     * fewer characters per line.
     */
    static String fuente(int escala){return escala==4?"big-3":escala==3?"big-2":escala==2?"big":"tall";}

    static String dinero(String valor) {
        // Rounds half up to two decimals before formatting. "15000" becomes 15000.00 and prints as
        // 15.000, while "12345.678" prints as 12.345,68.
        return valor==null||valor.isEmpty()?"0":cantidad(new BigDecimal(valor).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    static String cantidad(String valor) {
        if(valor==null||valor.isEmpty()) return "0";
        DecimalFormatSymbols s=new DecimalFormatSymbols(Locale.ROOT);
        s.setGroupingSeparator('.');
        s.setDecimalSeparator(',');
        // Locale.ROOT with '.' for grouping and ',' for decimals makes the output independent of
        // the JVM locale; up to eight decimals are kept and trailing zeros dropped.
        return new DecimalFormat("#,##0.########",s).format(new BigDecimal(valor));
    }

    private static String limpio(String valor) {
        if(valor==null) return "";
        // Angle and square brackets are replaced so XML text cannot be read as tags or alignment
        // marks. Runs of whitespace become one space, which lets texto split lines at single
        // spaces.
        return valor.replace('<',' ').replace('>',' ').replace('[','(').replace(']',')').replaceAll("\\s+"," ").trim();
    }

    private static void texto(StringBuilder out,String valor,int ancho,String alineacion,String fuente,boolean negrita) {
        String restante=limpio(valor);
        // Each pass emits one line of at most ancho characters, broken at the last space within
        // the limit; a word longer than ancho is cut. With ancho 10, "hola mundo grande" gives
        // "hola mundo" and then "grande". Empty input prints nothing.
        while(!restante.isEmpty()) {
            int fin=Math.min(ancho,restante.length());
            if(fin<restante.length()) {
                int espacio=restante.lastIndexOf(' ',fin);
                if(espacio>0) fin=espacio;
            }
            String linea=restante.substring(0,fin).trim();
            out.append(alineacion);
            if(fuente!=null) out.append("<font size='").append(fuente).append("'>");
            if(negrita) out.append("<b>");
            out.append(linea);
            if(negrita) out.append("</b>");
            if(fuente!=null) out.append("</font>");
            out.append('\n');
            restante=restante.substring(fin).trim();
        }
    }

    private static void linea(StringBuilder out,int ancho) {
        out.append("[C]");
        for(int i=0;i<ancho;i++) out.append('-');
        out.append('\n');
    }

    private static void fila(StringBuilder out,String izquierda,String derecha,int ancho,boolean negrita) {
        izquierda=limpio(izquierda); derecha=limpio(derecha);
        // If both parts and at least one space fit, the gap is padded so the right text ends in
        // the last column. Otherwise each part is wrapped on its own lines, the left one
        // left-aligned and the right one right-aligned.
        if(izquierda.length()+derecha.length()+1<=ancho){
            out.append("[L]"); if(negrita)out.append("<b>"); out.append(izquierda);
            for(int i=0;i<ancho-izquierda.length()-derecha.length();i++) out.append(' ');
            out.append(derecha); if(negrita)out.append("</b>"); out.append('\n');
        } else {
            texto(out,izquierda,ancho,"[L]",null,negrita);
            texto(out,derecha,ancho,"[R]",null,negrita);
        }
    }

    private static String t(Document doc,String name){return SifenV2Firma.text(doc,name);}
    private static String v(Element item,String name){return SifenV2Pdf.value(item,name);}

    // Entrega encabezado, datos fiscales y columnas del detalle, sin imprimir item, totales, QR ni el pie final.
    static String encabezadoTicket3(Document factura,int ancho){
        StringBuilder out=new StringBuilder();
        texto(out,t(factura,"dNomEmi"),ancho,"[C]","normal",true);
        texto(out,"RUC: "+t(factura,"dRucEm")+"-"+t(factura,"dDVEmi"),ancho,"[C]","normal",false);
        for(String name:new String[]{"dDirEmi","dTelEmi","dEmailE"})texto(out,t(factura,name),ancho,"[C]","normal",false);
        NodeList actividades=factura.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd","dDesActEco");
        for(int i=0;i<actividades.getLength();i++)texto(out,actividades.item(i).getTextContent(),ancho,"[C]","normal",false);
        texto(out,"FACTURA ELECTRONICA - KuDE",ancho,"[C]","normal",true);
        texto(out,t(factura,"dEst")+"-"+t(factura,"dPunExp")+"-"+t(factura,"dNumDoc"),ancho,"[C]","normal",true);
        texto(out,"Timbrado: "+t(factura,"dNumTim"),ancho,"[C]","normal",false);
        texto(out,"Inicio: "+t(factura,"dFeIniT"),ancho,"[C]","normal",false);
        texto(out,t(factura,"dFeEmiDE").replace('T',' ')+" | "+t(factura,"dDCondOpe"),ancho,"[L]","normal",false);
        texto(out,"Cliente: "+t(factura,"dNomRec"),ancho,"[L]","normal",false);
        String ruc=t(factura,"dRucRec");
        texto(out,"RUC/CI: "+(ruc.isEmpty()?t(factura,"dNumIDRec"):ruc+"-"+t(factura,"dDVRec")),ancho,"[L]","normal",false);
        if(!t(factura,"dDirRec").isEmpty())texto(out,"Dir: "+t(factura,"dDirRec"),ancho,"[L]","normal",false);
        // The headers are placed by the printer's alignment tags on a single line instead of being
        // padded to ancho.
        out.append("[L]<font size='normal'>CANT.</font>[C]<font size='normal'>P.UNIT.</font>[R]<font size='normal'>TOTAL</font>\n");
        linea(out,ancho);
        return out.toString();
    }

    static String render(Document factura,int ancho,String totalLetras) {
        StringBuilder out=new StringBuilder();
        // The issuer name wraps at half width because it prints in the big font, the font that
        // fuente gives for scale 2.
        texto(out,t(factura,"dNomEmi"),ancho/2,"[C]","big",true);
        texto(out,"RUC: "+t(factura,"dRucEm")+"-"+t(factura,"dDVEmi"),ancho,"[C]",null,true);
        for(String name:new String[]{"dDirEmi","dTelEmi","dEmailE"}) texto(out,t(factura,name),ancho,"[C]",null,false);
        NodeList actividades=factura.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd","dDesActEco");
        for(int i=0;i<actividades.getLength();i++) texto(out,actividades.item(i).getTextContent(),ancho,"[C]",null,false);
        linea(out,ancho);
        texto(out,"FACTURA ELECTRONICA",ancho,"[C]","tall",true);
        texto(out,"KuDE",ancho,"[C]",null,false);
        texto(out,t(factura,"dEst")+"-"+t(factura,"dPunExp")+"-"+t(factura,"dNumDoc"),ancho/2,"[C]","big",true);
        texto(out,"Timbrado: "+t(factura,"dNumTim"),ancho,"[C]",null,true);
        texto(out,"Inicio vigencia: "+t(factura,"dFeIniT"),ancho,"[C]",null,false);
        linea(out,ancho);
        texto(out,"Fecha: "+t(factura,"dFeEmiDE").replace('T',' '),ancho,"[L]",null,false);
        texto(out,"Condicion: "+t(factura,"dDCondOpe"),ancho,"[L]",null,true);
        texto(out,"Cliente: "+t(factura,"dNomRec"),ancho,"[L]",null,true);
        String ruc=t(factura,"dRucRec"); texto(out,"RUC/CI: "+(ruc.isEmpty()?t(factura,"dNumIDRec"):ruc+"-"+t(factura,"dDVRec")),ancho,"[L]",null,false);
        if(!t(factura,"dDirRec").isEmpty()) texto(out,"Direccion: "+t(factura,"dDirRec"),ancho,"[L]",null,false);
        linea(out,ancho);
        texto(out,"DETALLE DE PRODUCTOS",ancho,"[C]",null,true);
        NodeList items=factura.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd","gCamItem");
        for(int i=0;i<items.getLength();i++) {
            Element item=(Element)items.item(i);
            linea(out,ancho);
            texto(out,"COD: "+v(item,"dCodInt"),ancho,"[L]",null,true);
            texto(out,v(item,"dDesProSer"),ancho,"[L]",null,true);
            texto(out,"Cant: "+cantidad(v(item,"dCantProSer"))+" "+v(item,"dDesUniMed"),ancho,"[L]",null,false);
            fila(out,"Precio unit.:",dinero(v(item,"dPUniProSer")),ancho,false);
            String tasa=v(item,"dTasaIVA"),afect=v(item,"iAfecIVA");
            // Affectation codes 3, 2 and 4 add exento, exonerado or the taxed proportion; any
            // other code shows only the rate.
            texto(out,"IVA: "+tasa+"%"+("3".equals(afect)?" (EXENTO)":"2".equals(afect)?" (EXONERADO)":"4".equals(afect)?" ("+v(item,"dPropIVA")+"% GRAVADO)":""),ancho,"[L]",null,false);
            fila(out,"TOTAL ITEM:",dinero(v(item,"dTotOpeItem")),ancho,true);
        }
        linea(out,ancho);
        // The discount line appears only when dDescTotal is present and not zero. dSubExo follows
        // the same rule, while the six IVA rows always print and only the IVA total is bold.
        if(!t(factura,"dDescTotal").isEmpty()&&new BigDecimal(t(factura,"dDescTotal")).signum()!=0) fila(out,"DESCUENTO:",dinero(t(factura,"dDescTotal")),ancho,false);
        texto(out,"TOTAL GUARANIES",ancho,"[C]",null,true);
        String totalTicket=dinero(t(factura,"dTotGralOpe")); int totalEscala=escalaTotal(totalTicket,ancho);
        // Wrapping at ancho/totalEscala keeps the enlarged total within the paper width.
        texto(out,totalTicket,ancho/totalEscala,"[C]",fuente(totalEscala),true);
        texto(out,"SON: "+totalLetras.toUpperCase(Locale.ROOT).trim()+" GUARANIES",ancho,"[C]",null,false);
        linea(out,ancho);
        texto(out,"LIQUIDACION DE IVA",ancho,"[C]",null,true);
        if(!t(factura,"dSubExo").isEmpty()&&new BigDecimal(t(factura,"dSubExo")).signum()!=0) fila(out,"EXONERADAS:",dinero(t(factura,"dSubExo")),ancho,false);
        String[][] iva={{"GRAVADAS 5%:","dBaseGrav5"},{"GRAVADAS 10%:","dBaseGrav10"},{"EXENTAS:","dSubExe"},{"IVA 5%:","dIVA5"},{"IVA 10%:","dIVA10"},{"TOTAL IVA:","dTotIVA"}};
        for(String[] fila:iva) fila(out,fila[0],dinero(t(factura,fila[1])),ancho,"dTotIVA".equals(fila[1]));
        linea(out,ancho);
        out.append("[C]\n[C]<qrcode size='40'>").append(t(factura,"dCarQR")).append("</qrcode>\n[C]\n");
        texto(out,"CDC",ancho,"[C]",null,true);
        String cdc=((Element)factura.getElementsByTagNameNS("http://ekuatia.set.gov.py/sifen/xsd","DE").item(0)).getAttribute("Id");
        // The CDC comes from the Id attribute of the first DE element and prints on two lines: the
        // first 22 characters, then the rest.
        texto(out,cdc.substring(0,22),ancho,"[C]",null,false); texto(out,cdc.substring(22),ancho,"[C]",null,false);
        texto(out,"Consulte la validez en:",ancho,"[C]",null,false);
        texto(out,"https://ekuatia.set.gov.py/consultas",ancho,"[C]",null,false);
        texto(out,"Representacion grafica de un documento electronico XML",ancho,"[C]",null,false);
        linea(out,ancho);
        texto(out,"GRACIAS POR SU PREFERENCIA",ancho,"[C]",null,true);
        texto(out,"SAMM ERP",ancho,"[C]",null,false);
        texto(out,"www.proveedor-erp.example",ancho,"[C]",null,false);
        return out.toString();
    }
}
