package com.ixteria.samm7;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.pdf.PdfDocument;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test support: Robolectric has no PdfDocument (its natives answer 0, "document is closed"). This shadow
 * lets the app's own drawing run on Robolectric's canvas and writes a file that starts as a PDF and
 * holds the text each page drew, so a test can read what the document says.
 */
@Implements(PdfDocument.class)
public class SombraPdf {
    @RealObject
    private PdfDocument real;
    private final StringBuilder texto = new StringBuilder();

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long documento, int ancho, int alto, int izquierda, int arriba, int derecha, int abajo) {
        return 1;
    }

    @Implementation
    protected void finishPage(PdfDocument.Page pagina) {
        ShadowCanvas lienzo = Shadows.shadowOf(pagina.getCanvas());
        for (int i = 0; i < lienzo.getTextHistoryCount(); i++) texto.append(lienzo.getDrawnTextEvent(i).text).append('\n');
        reflector(Original.class, real).finishPage(pagina);
    }

    @Implementation
    protected void nativeWriteTo(long documento, OutputStream salida, byte[] bloque) throws IOException {
        salida.write(("%PDF-1.4\n" + texto).getBytes(StandardCharsets.UTF_8));
    }

    @ForType(PdfDocument.class)
    interface Original {
        @Direct
        void finishPage(PdfDocument.Page pagina);
    }
}
