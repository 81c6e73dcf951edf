/*
 * Stand-in for ML Kit subject segmentation (play-services-mlkit-subject-segmentation, not served here),
 * written from the app's callers. No model: the background is what joins the image's border and stays
 * near the border's mean colour (a flood fill from the edges); the foreground bitmap keeps every other
 * pixel and makes the background transparent. It is null when nothing stands apart from the border.
 */
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubjectSegmenter {

    private final SubjectSegmenterOptions options;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    SubjectSegmenter(SubjectSegmenterOptions options) {
        this.options = options;
    }

    public Task<Void> getInitTask() {
        return Tasks.forResult(null);
    }

    public Task<SubjectSegmentationResult> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        // Only bitmap input works in this stub; ML Kit's segmenter also takes the other InputImage
        // kinds.
        if (bitmap == null) {
            return Tasks.forException(new IllegalArgumentException("Only bitmap input images are supported"));
        }
        return Tasks.call(executor, () ->
                new SubjectSegmentationResult(options.foregroundBitmap ? primerPlano(bitmap) : null));
    }

    public void close() {
        executor.shutdown();
    }

    private static Bitmap primerPlano(Bitmap bitmap) {
        int ancho = bitmap.getWidth();
        int alto = bitmap.getHeight();
        int[] pixeles = new int[ancho * alto];
        bitmap.getPixels(pixeles, 0, ancho, 0, 0, ancho, alto);

        int[] borde = new int[2 * ancho + 2 * Math.max(0, alto - 2)];
        int n = 0;
        for (int i = 0; i < pixeles.length; i++) {
            int x = i % ancho;
            int y = i / ancho;
            if (x == 0 || y == 0 || x == ancho - 1 || y == alto - 1) borde[n++] = pixeles[i];
        }
        long r = 0, g = 0, b = 0;
        for (int i = 0; i < n; i++) {
            r += (borde[i] >> 16) & 0xFF;
            g += (borde[i] >> 8) & 0xFF;
            b += borde[i] & 0xFF;
        }
        int fondo = 0xFF000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        double dispersion = 0;
        for (int i = 0; i < n; i++) dispersion += distancia(borde[i], fondo);
        double tolerancia = Math.max(40, 3 * dispersion / n);

        boolean[] esFondo = new boolean[pixeles.length];
        int[] pila = new int[pixeles.length];
        int tope = 0;
        for (int i = 0; i < pixeles.length; i++) {
            int x = i % ancho;
            int y = i / ancho;
            if ((x == 0 || y == 0 || x == ancho - 1 || y == alto - 1) && distancia(pixeles[i], fondo) <= tolerancia) {
                esFondo[i] = true;
                pila[tope++] = i;
            }
        }
        while (tope > 0) {
            int i = pila[--tope];
            int x = i % ancho;
            int[] vecinos = {x > 0 ? i - 1 : -1, x < ancho - 1 ? i + 1 : -1, i - ancho, i + ancho};
            for (int v : vecinos) {
                if (v >= 0 && v < pixeles.length && !esFondo[v] && distancia(pixeles[v], fondo) <= tolerancia) {
                    esFondo[v] = true;
                    pila[tope++] = v;
                }
            }
        }

        boolean hayObjeto = false;
        for (int i = 0; i < pixeles.length; i++) {
            if (esFondo[i]) pixeles[i] = 0;
            else hayObjeto = true;
        }
        if (!hayObjeto) return null;
        return Bitmap.createBitmap(pixeles, ancho, alto, Bitmap.Config.ARGB_8888);
    }

    private static double distancia(int a, int b) {
        int dr = ((a >> 16) & 0xFF) - ((b >> 16) & 0xFF);
        int dg = ((a >> 8) & 0xFF) - ((b >> 8) & 0xFF);
        int db = (a & 0xFF) - (b & 0xFF);
        return Math.sqrt(dr * dr + dg * dg + db * db);
    }
}
