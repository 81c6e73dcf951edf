/*
 * Builds a landscape PDF report of purchase history from the database. generar picks one of
 * several SQL queries by option index, and each query embeds the WHERE clause from build(). pdf
 * runs that query and binds the filter values through params, so build and params must add
 * placeholders in the same order. Every cell becomes text, and pages are drawn with head
 * repainting the banner, title and period on each one. The finished PDF is written under the app's
 * external files folder and returned.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportesHistorialCompras {
    /**
     * Positions line up with the op index given to generar; index 7, and any value outside 0..6,
     * reaches the default hour-of-day report.
     */
    public static final String[] OPCIONES={"01 · COMPRAS POR MES","02 · LISTADO DE DOCUMENTOS","03 · ARTÍCULOS MÁS COMPRADOS","04 · DETALLE AGRUPADO POR ARTÍCULO","05 · RANKING DE PROVEEDORES","06 · CONTADO VS. CRÉDITO","07 · RESUMEN DE IMPUESTOS","08 · HORARIOS DE RECEPCIÓN"};
    Context c;
    Filtros f;
    String empresa;
    /**
     * Groups thousands and keeps at most two decimals using the default locale's symbols, e.g.
     * 1234567.891 is shown as 1,234,567.89 in an English locale.
     */
    DecimalFormat df=new DecimalFormat("#,##0.##");

    public static class Filtros {
        /**
         * desde and hasta must be yyyy-MM-dd because params passes them to Date.valueOf, which
         * throws otherwise; the other text fields must be non-null since build and params call
         * isEmpty on them.
         */
        String desde,hasta,proveedor,tipo,sucursal,almacen,concepto,moneda,estado;
        public Filtros(String desde,String hasta,String proveedor,String tipo,String sucursal,String almacen,String concepto,String moneda,String estado){this.desde=desde;this.hasta=hasta;this.proveedor=proveedor;this.tipo=tipo;this.sucursal=sucursal;this.almacen=almacen;this.concepto=concepto;this.moneda=moneda;this.estado=estado;}
    }

    public ReportesHistorialCompras(Context c,Filtros f,String empresa){this.c=c;this.f=f;this.empresa=empresa;}

    /**
     * Picks the title and query for op and delegates everything else to pdf; every branch appends
     * build(), so every query binds the same parameters.
     */
    public File generar(int op) throws Exception{
        String t,sql;
        switch(op){
            case 0:t="COMPRAS POR MES";sql="SELECT CONCAT(FORMAT(MONTH(fecha_compra),'00'),'/',YEAR(fecha_compra)) c1,COUNT(*) c2,SUM(COALESCE(costo_articulos,0)) c3 FROM compras_encabezado e WHERE "+build()+" GROUP BY YEAR(fecha_compra),MONTH(fecha_compra) ORDER BY YEAR(fecha_compra),MONTH(fecha_compra)";break;
            case 1:t="LISTADO DE DOCUMENTOS";sql="SELECT CONVERT(varchar(10),fecha_compra,103)c1,proveedor c2,concepto c3,CONVERT(varchar(100),documento)c4,costo_articulos c5 FROM compras_encabezado e WHERE "+build()+" ORDER BY fecha_compra";break;
            // Options 2 and 3 share one query and differ only in ordering: by summed quantity
            // descending, or by article name. Both sides of the join are converted to
            // decimal(38,0) so text and numeric identifiers can match; a non-numeric identifier
            // converts to NULL and that row drops out of the inner join.
            case 2:case 3:t=op==2?"ARTÍCULOS MÁS COMPRADOS":"DETALLE AGRUPADO POR ARTÍCULO";sql="SELECT d.articulo c1,MAX(d.nombre_articulo)c2,SUM(COALESCE(TRY_CONVERT(decimal(18,4),d.cantidad),0))c3,SUM(COALESCE(TRY_CONVERT(decimal(18,4),d.importe_total),0))c4 FROM compras_detalles d INNER JOIN compras_encabezado e ON TRY_CONVERT(decimal(38,0),e.identificador)=TRY_CONVERT(decimal(38,0),d.identificador) WHERE "+build()+" GROUP BY d.articulo ORDER BY "+(op==2?"c3 DESC":"c2");break;
            case 4:t="RANKING DE PROVEEDORES";sql="SELECT proveedor c1,COUNT(*)c2,SUM(COALESCE(costo_articulos,0))c3 FROM compras_encabezado e WHERE "+build()+" GROUP BY proveedor ORDER BY c3 DESC";break;
            case 5:t="CONTADO VS. CRÉDITO";sql="SELECT COALESCE(NULLIF(tipo_compra,''),'SIN DEFINIR')c1,COUNT(*)c2,SUM(COALESCE(costo_articulos,0))c3 FROM compras_encabezado e WHERE "+build()+" GROUP BY COALESCE(NULLIF(tipo_compra,''),'SIN DEFINIR')";break;
            // Has no GROUP BY, so it always returns one row of totals.
            case 6:t="RESUMEN DE IMPUESTOS";sql="SELECT SUM(COALESCE(total_exentas,0))c1,SUM(COALESCE(total_impuesto5,0))c2,SUM(COALESCE(total_impuesto10,0))c3,SUM(COALESCE(costo_articulos,0))c4 FROM compras_encabezado e WHERE "+build();break;
            // Uses the hora column when present and falls back to the hour of fecha_compra, e.g.
            // hour 7 is labelled "07:00".
            default:t="HORARIOS DE RECEPCIÓN";sql="SELECT CONCAT(FORMAT(DATEPART(HOUR,COALESCE(hora,fecha_compra)),'00'),':00')c1,COUNT(*)c2,SUM(COALESCE(costo_articulos,0))c3 FROM compras_encabezado e WHERE "+build()+" GROUP BY DATEPART(HOUR,COALESCE(hora,fecha_compra)) ORDER BY DATEPART(HOUR,COALESCE(hora,fecha_compra))";break;
        }
        return pdf(t,sql);
    }

    File pdf(String titulo,String sql) throws Exception{
        ArrayList<String[]> rows=new ArrayList<>();
        // All rows are read into memory before drawing starts; numbers go through df and every
        // other value through String.valueOf.
        try(Connection cn=new ConectionHelper().connectionclass();PreparedStatement ps=cn.prepareStatement(sql)){params(ps);try(ResultSet rs=ps.executeQuery()){ResultSetMetaData m=rs.getMetaData();int n=m.getColumnCount();while(rs.next()){String[] x=new String[n];for(int i=0;i<n;i++){Object o=rs.getObject(i+1);x[i]=o instanceof Number?df.format(o):String.valueOf(o);}rows.add(x);}}}
        // 842 by 595 points is A4 landscape; y starts at 110, below the 82-point banner and the
        // period line drawn at 96.
        PdfDocument d=new PdfDocument();Paint p=new Paint(Paint.ANTI_ALIAS_FLAG);int pg=1,y=110;PdfDocument.Page page=d.startPage(new PdfDocument.PageInfo.Builder(842,595,pg).create());Canvas ca=page.getCanvas();head(ca,p,titulo,pg);
        // A new page starts once y passes 555, which fits 23 rows per page at 20 points each.
        // Columns split 786 points evenly from x=28, e.g. 3 columns are 262 points apart, and any
        // cell over 22 characters is cut to 21 plus an ellipsis.
        for(String[] x:rows){if(y>555){d.finishPage(page);pg++;page=d.startPage(new PdfDocument.PageInfo.Builder(842,595,pg).create());ca=page.getCanvas();head(ca,p,titulo,pg);y=110;}int w=786/Math.max(1,x.length);p.setTextSize(8);p.setColor(Color.DKGRAY);for(int i=0;i<x.length;i++){String s=x[i]==null?"":x[i];if(s.length()>22)s=s.substring(0,21)+"…";ca.drawText(s,28+i*w,y,p);}y+=20;}
        // The page must be finished before writeTo; the millisecond timestamp keeps each export's
        // file name distinct.
        d.finishPage(page);File dir=new File(c.getExternalFilesDir(null),"historial_compras");dir.mkdirs();File out=new File(dir,"SAMM_COMPRAS_"+System.currentTimeMillis()+".pdf");try(FileOutputStream o=new FileOutputStream(out)){d.writeTo(o);}d.close();return out;
    }

    /**
     * The Paint keeps the bold typeface set here, so row text drawn after it in pdf is bold as
     * well.
     */
    void head(Canvas c,Paint p,String t,int pg){p.setColor(Color.rgb(23,37,84));c.drawRect(0,0,842,82,p);p.setColor(Color.WHITE);p.setTypeface(Typeface.DEFAULT_BOLD);p.setTextSize(20);c.drawText(empresa,28,31,p);p.setTextSize(15);c.drawText(t,28,57,p);p.setTextSize(9);c.drawText("Página "+pg,750,57,p);p.setColor(Color.DKGRAY);c.drawText("Período: "+f.desde+" al "+f.hasta,28,96,p);}
    String build(){StringBuilder s=new StringBuilder("CAST(e.fecha_compra AS date) BETWEEN ? AND ? ");if(!f.proveedor.isEmpty())s.append("AND e.proveedor LIKE ? ");String[][] x={{"e.tipo_compra",f.tipo},{"e.sucursal",f.sucursal},{"e.almacen",f.almacen},{"e.concepto",f.concepto},{"e.moneda",f.moneda}};for(String[] z:x)if(!z[1].isEmpty()&&!z[1].equals("TODOS"))s.append("AND "+z[0]+"=? ");if(f.estado.equals("ACTIVOS"))s.append("AND UPPER(COALESCE(e.estado,'')) NOT IN ('ANULADO','INACTIVO','CANCELADO') ");else if(f.estado.equals("INACTIVOS"))s.append("AND UPPER(COALESCE(e.estado,'')) IN ('ANULADO','INACTIVO','CANCELADO') ");return s.toString();}
    // Binds values in the same order as the placeholders added by build()
    void params(PreparedStatement ps) throws Exception{int n=1;ps.setDate(n++,Date.valueOf(f.desde));ps.setDate(n++,Date.valueOf(f.hasta));if(!f.proveedor.isEmpty())ps.setString(n++,"%"+f.proveedor+"%");String[] x={f.tipo,f.sucursal,f.almacen,f.concepto,f.moneda};for(String z:x)if(!z.isEmpty()&&!z.equals("TODOS"))ps.setString(n++,z);}
}
