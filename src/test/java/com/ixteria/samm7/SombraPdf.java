package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: Robolectric has no native PDF writer (a new PdfDocument is born closed). Here each page's
 * canvas, on a bitmap, keeps the texts drawn on it (in either graphics mode), and writeTo writes a file that
 * starts as a PDF and holds those texts, one a line, so a test can read what a receipt, report or statement says.
 */
@Implements(PdfDocument.class)
public class SombraPdf {
    private final List<PdfDocument.PageInfo> paginas = new ArrayList<>();
    /**
     * The recorded texts start after a PDF header, so the written file begins as a PDF.
     */
    private final StringBuilder texto = new StringBuilder("%PDF-1.4\n");

    /**
     * Construction does nothing, which leaves no native document to open or close.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
        paginas.add(info);
        // The canvas draws on a real bitmap of the page's size, so drawing calls other than text
        // still work. Only texts are recorded.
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
                // In the char[] append the third argument is a count, not an end index as in the
                // two overloads above, so it is passed through as is.
                texto.append(t, inicio, cuantos).append('\n');
            }
        };
        // Page has no public constructor, so one is built through reflection around the recording
        // canvas.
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
        // The texts are written as UTF-8.
        salida.write(texto.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void close() {
    }

    /**
     * The reader of those files: the texts written above are no PDF a renderer can draw, so opening one fails as
     * the platform's renderer does for a file not in PDF format (Robolectric's own path reaches libcore's file
     * descriptor methods that the JVM lacks).
     */
    @Implements(PdfRenderer.class)
    public static class Lector {
        @Implementation
        protected void __constructor__(ParcelFileDescriptor descriptor) throws IOException {
            // Opening always fails, whatever the descriptor holds.
            throw new IOException("file not in PDF format or corrupted");
        }
    }
}
