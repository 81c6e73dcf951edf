/*
 * Stamps a stored invoice PDF as cancelled once its cancellation is approved, then saves the
 * stamped copy back to the same sale row. guardar reads the PDF and the stored reply, requires an
 * approved reply, builds a two-line detail from it, has marcar draw the marks and overwrites
 * documentofe with the result. marcar works only on bytes: it puts a translucent diagonal ANULADO
 * and a boxed notice on every page.
 */
package com.ixteria.samm7;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Document;

// Marca el KUDE de una venta con cancelacion aprobada con la leyenda ANULADO y lo vuelve a guardar.
final class SifenV2PdfAnulado {
    static void guardar(Connection con, String concepto, BigDecimal id) throws Exception {
        byte[] original; String respuesta;
        // The UPDLOCK and ROWLOCK hints ask SQL Server for an update lock on the row, so inside
        // the caller's transaction no other writer can change it between this read and the UPDATE.
        try(PreparedStatement st=con.prepareStatement("SELECT * FROM ventas_encabezado WITH (UPDLOCK,ROWLOCK) WHERE concepto=? AND identificador=?")) {
            st.setString(1,concepto); st.setBigDecimal(2,id); st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try(ResultSet rs=st.executeQuery()) {
                if(!rs.next()) throw new IOException("No se encontro la venta para marcar el PDF.");
                // A row that SifenV2Anulacion.esV2 rejects is left unchanged and the method
                // returns without error.
                if(!SifenV2Anulacion.esV2(rs)) return;
                original=rs.getBytes("documentofe"); respuesta=SifenV2Anulacion.campo(rs,"sifen_respuesta");
                // A second matching row means concepto and identificador do not pick out one sale,
                // so nothing is written.
                if(rs.next()) throw new IOException("La clave de venta no es unica.");
            }
        }
        if(!SifenV2Anulacion.aprobado(respuesta)) throw new IOException("No hay cancelacion aprobada para marcar el PDF.");
        org.w3c.dom.Document doc=SifenV2Firma.parse(respuesta);
        // The newline splits the detail into two lines in the box: result code and message first,
        // then processing date and protocol.
        String detalle=SifenV2Firma.text(doc,"dCodRes")+" - "+SifenV2Firma.text(doc,"dMsgRes")+"\nFecha: "+SifenV2Firma.text(doc,"dFecProc")+"  Protocolo: "+SifenV2Firma.text(doc,"dProtAut");
        byte[] marcado=marcar(original,detalle);
        try(PreparedStatement st=con.prepareStatement("UPDATE ventas_encabezado SET documentofe=? WHERE concepto=? AND identificador=?")) {
            st.setBytes(1,marcado); st.setString(2,concepto); st.setBigDecimal(3,id); st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            if(st.executeUpdate()!=1) throw new IOException("No se pudo guardar el PDF anulado.");
        }
    }

    static byte[] marcar(byte[] original,String detalle) throws Exception {
        if(original==null||original.length==0) throw new IOException("Falta el PDF original para marcar como ANULADO.");
        PdfReader reader=new PdfReader(original);
        try {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            PdfStamper stamper=new PdfStamper(reader,out);
            try {
                BaseFont font=BaseFont.createFont("Helvetica-Bold",BaseFont.CP1252,false);
                for(int page=1;page<=reader.getNumberOfPages();page++) {
                    Rectangle size=reader.getPageSizeWithRotation(page);
                    float w=size.getWidth(), h=size.getHeight();
                    PdfContentByte cb=stamper.getOverContent(page);
                    // saveState and restoreState keep the opacity and red fill on the watermark,
                    // so the box and text drawn after it are not affected.
                    cb.saveState();
                    PdfGState gs=new PdfGState(); gs.setFillOpacity(.27450982F); cb.setGState(gs);
                    cb.setColorFill(new BaseColor(180,0,0));
                    // getWidthPoint at size 1 gives the word's width per point of font size, so
                    // the word spans at most 90% of the page width, capped at 86 points.
                    float size0=Math.min(86,.9F*w/font.getWidthPoint("ANULADO",1));
                    cb.beginText(); cb.setFontAndSize(font,size0);
                    cb.showTextAligned(Element.ALIGN_CENTER,"ANULADO",w/2,h/2,35); cb.endText();
                    cb.restoreState();
                    // y is measured from the top of the page and boxY turns it into PDF bottom-up
                    // coordinates. On A4 (595 x 842): margin = min(38, 47.6) = 38, y = min(531,
                    // 642) = 531 and boxY = 842 - 531 - 70 = 241.
                    float margin=Math.min(38,.08F*w), boxH=70, y=Math.min(h/2+110,h-130-boxH), boxY=h-y-boxH;
                    cb.saveState(); gs=new PdfGState(); gs.setFillOpacity(.93333334F); gs.setStrokeOpacity(.6666667F); cb.setGState(gs);
                    cb.setColorFill(BaseColor.WHITE); cb.setColorStroke(new BaseColor(160,0,0)); cb.setLineWidth(.8F);
                    cb.rectangle(margin,boxY,w-2*margin,boxH); cb.fillStroke(); cb.restoreState();
                    BaseColor color=new BaseColor(110,0,0);
                    ColumnText col=new ColumnText(cb);
                    // The title fills the band from boxY+49 to +64 and the detail the band from +4
                    // to +48; text that does not fit its band is not drawn.
                    col.setSimpleColumn(new Phrase("Con evento de cancelacion",new Font(font,10,Font.NORMAL,color)),margin+7,boxY+49,w-margin-7,boxY+64,12,Element.ALIGN_LEFT); col.go();
                    col=new ColumnText(cb);
                    col.setSimpleColumn(new Phrase(detalle==null?"":detalle,new Font(Font.FontFamily.HELVETICA,7.5F,Font.NORMAL,color)),margin+7,boxY+4,w-margin-7,boxY+48,10.5F,Element.ALIGN_LEFT); col.go();
                }
            } finally { stamper.close(); }
            // Closing the stamper writes the finished PDF into out, so it must happen before the
            // bytes are read.
            return out.toByteArray();
        } finally { reader.close(); }
    }
}
