/*
 * Part of the SIFEN stand-in (stubs/, not the app's code): the KuDE, a plain PDF with one page per
 * document listing its CDC, number, dates, receiver, items, totals and state (approved, or cancelled
 * with the reason), A4 or a narrow ticket page.
 */
package stubs.sifen;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Kude {
    private Kude() {
    }

    static byte[] pdf(List<SifenStandIn.Documento> documentos, boolean ticket) {
        List<String> objetos = new ArrayList<>();
        objetos.add("<< /Type /Catalog /Pages 2 0 R >>");
        objetos.add("");
        objetos.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        StringBuilder kids = new StringBuilder();
        for (SifenStandIn.Documento d : documentos) {
            List<String> lineas = lineas(d);
            int ancho = ticket ? 227 : 595;
            int alto = ticket ? 40 + 11 * lineas.size() : 842;
            StringBuilder s = new StringBuilder("BT /F1 " + (ticket ? 6 : 9) + " Tf 11 TL " + (ticket ? 8 : 40) + " " + (alto - 24) + " Td\n");
            for (String l : lineas) s.append('(').append(escapar(l)).append(") Tj T*\n");
            s.append("ET");
            byte[] contenido = s.toString().getBytes(StandardCharsets.ISO_8859_1);
            objetos.add("<< /Length " + contenido.length + " >>\nstream\n" + s + "\nendstream");
            objetos.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + ancho + " " + alto + "] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (objetos.size()) + " 0 R >>");
            kids.append(objetos.size()).append(" 0 R ");
        }
        objetos.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + documentos.size() + " >>");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        escribir(out, "%PDF-1.4\n");
        List<Integer> posiciones = new ArrayList<>();
        for (int i = 0; i < objetos.size(); i++) {
            posiciones.add(out.size());
            escribir(out, (i + 1) + " 0 obj\n" + objetos.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 " + (objetos.size() + 1) + "\n0000000000 65535 f \n");
        for (int p : posiciones) x.append(String.format("%010d 00000 n \n", p));
        x.append("trailer\n<< /Size ").append(objetos.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        escribir(out, x.toString());
        return out.toByteArray();
    }

    private static List<String> lineas(SifenStandIn.Documento d) {
        List<String> l = new ArrayList<>();
        l.add("KuDE - DOCUMENTO ELECTRONICO");
        l.add("CDC: " + d.cdc);
        l.add("Numero: " + d.numeroCompleto() + "   Emision: " + d.fecha + "   Firma: " + d.fechaFirma);
        l.add("Cliente: " + d.cliente + "   RUC/CI: " + d.ruc);
        l.add("");
        for (String[] it : d.items) l.add(it[2] + " x " + it[1] + "  " + it[3] + " = " + it[4] + "  IVA " + it[5] + "%");
        l.add("");
        l.add("TOTAL: " + d.total.toPlainString() + " " + d.moneda + "   IVA: " + d.iva.toPlainString());
        l.add(d.motivoCancelacion == null ? "ESTADO: APROBADO" : "ESTADO: CANCELADO - " + d.motivoCancelacion);
        // The query link is printed as text; a real KuDE shows it as a QR code.
        l.add("Consulte: " + d.qr);
        return l;
    }

    private static String escapar(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\');
            b.append(c < 256 ? c : '?');
        }
        return b.toString();
    }

    private static void escribir(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
