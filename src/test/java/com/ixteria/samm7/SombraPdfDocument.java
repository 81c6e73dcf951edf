package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test host support: Robolectric has no native PDF writer (a new PdfDocument is born closed). Here each
 * page's canvas keeps the texts drawn on it, and writeTo writes a plain PDF whose pages hold those
 * texts, one line each, so a test can read what a receipt or statement says.
 */
@Implements(PdfDocument.class)
public class SombraPdfDocument {
    private final List<PdfDocument.PageInfo> paginas = new ArrayList<>();
    private final List<StringBuilder> textos = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
        StringBuilder texto = new StringBuilder();
        paginas.add(info);
        textos.add(texto);
        Canvas lienzo = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String t, float x, float y, Paint p) {
                texto.append(t).append('\n');
            }

            @Override
            public void drawText(String t, int inicio, int fin, float x, float y, Paint p) {
                texto.append(t, inicio, fin).append('\n');
            }

            @Override
            public void drawText(CharSequence t, int inicio, int fin, float x, float y, Paint p) {
                texto.append(t, inicio, fin).append('\n');
            }

            @Override
            public void drawText(char[] t, int inicio, int cuantos, float x, float y, Paint p) {
                texto.append(t, inicio, cuantos).append('\n');
            }
        };
        Constructor<PdfDocument.Page> pagina = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        pagina.setAccessible(true);
        return pagina.newInstance(lienzo, info);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return paginas;
    }

    @Implementation
    protected void writeTo(OutputStream salida) throws IOException {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n2 0 obj <</Type /Pages /Count ")
                .append(paginas.size()).append(" /Kids [");
        for (int i = 0; i < paginas.size(); i++) pdf.append(3 + 2 * i).append(" 0 R ");
        pdf.append("]>> endobj\n");
        for (int i = 0; i < paginas.size(); i++) {
            PdfDocument.PageInfo info = paginas.get(i);
            StringBuilder contenido = new StringBuilder("BT /F1 10 Tf 12 TL 10 ").append(info.getPageHeight() - 20).append(" Td\n");
            for (String linea : textos.get(i).toString().split("\n")) {
                contenido.append('(').append(linea.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
            }
            contenido.append("ET");
            pdf.append(3 + 2 * i).append(" 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 ").append(info.getPageWidth()).append(' ')
                    .append(info.getPageHeight()).append("] /Contents ").append(4 + 2 * i).append(" 0 R>> endobj\n")
                    .append(4 + 2 * i).append(" 0 obj <</Length ").append(contenido.toString().getBytes(StandardCharsets.UTF_8).length)
                    .append(">> stream\n").append(contenido).append("\nendstream endobj\n");
        }
        pdf.append("trailer <</Root 1 0 R>>\n%%EOF\n");
        salida.write(pdf.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void close() {
    }
}
