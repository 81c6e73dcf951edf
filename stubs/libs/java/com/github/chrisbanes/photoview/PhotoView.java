/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (no registry here serves it), written from
 * the app's callers: an ImageView that fits its image in the view, zooms it with a pinch or a double
 * tap (1x, medium, maximum, back to 1x), pans it with a drag and hands a single tap to its click listener.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private final Matrix matriz = new Matrix();
    private float escala = 1f;
    /**
     * Medium 2 and maximum 4 here; the library's defaults are 1.75 and 3.
     */
    private float escalaMedia = 2f;
    private float escalaMaxima = 4f;
    private final ScaleGestureDetector pellizco;
    private final GestureDetector gestos;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        pellizco = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                escalar(escala * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matriz.postTranslate(-dx, -dy);
                aplicar();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float siguiente = escala < escalaMedia ? escalaMedia : escala < escalaMaxima ? escalaMaxima : 1f;
                escalar(siguiente, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * Neither setter checks the order of the scales here; the library throws
     * IllegalArgumentException unless minimum < medium < maximum.
     */
    public void setMaximumScale(float maximumScale) {
        escalaMaxima = maximumScale;
        if (escala > escalaMaxima) escalar(escalaMaxima, getWidth() / 2f, getHeight() / 2f);
    }

    public void setMediumScale(float mediumScale) {
        escalaMedia = mediumScale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ajustar();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        ajustar();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustar();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pellizco.onTouchEvent(event);
        if (!pellizco.isInProgress()) gestos.onTouchEvent(event);
        return true;
    }

    private void ajustar() {
        Drawable d = getDrawable();
        if (matriz == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        escala = 1f;
        matriz.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matriz);
    }

    private void escalar(float nueva, float x, float y) {
        nueva = Math.max(1f, Math.min(nueva, escalaMaxima));
        if (nueva == 1f) {
            ajustar();
            return;
        }
        matriz.postScale(nueva / escala, nueva / escala, x, y);
        escala = nueva;
        aplicar();
    }

    private void aplicar() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matriz.mapRect(r);
        matriz.postTranslate(desplazamiento(r.left, r.right, getWidth()), desplazamiento(r.top, r.bottom, getHeight()));
        setImageMatrix(matriz);
    }

    private static float desplazamiento(float inicio, float fin, int lado) {
        if (fin - inicio <= lado) return (lado - fin - inicio) / 2f;
        if (inicio > 0) return -inicio;
        if (fin < lado) return lado - fin;
        return 0f;
    }
}
