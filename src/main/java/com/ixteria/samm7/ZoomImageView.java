package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for full-screen photos: pinch to zoom (1x to 5x), drag to pan, double tap to switch
 * between fit and 2.5x. A single tap is delivered as a click.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float ESCALA_MAXIMA = 5f;

    private final Matrix matriz = new Matrix();
    private final float[] valores = new float[9];
    private float escalaBase = 1f;
    private ScaleGestureDetector detectorEscala;
    private GestureDetector detectorGestos;

    public ZoomImageView(Context context) {
        super(context);
        inicializar(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar(context);
    }

    private void inicializar(Context context) {
        // setImageMatrix only takes effect with the MATRIX scale type. Any other scale type would
        // ignore every zoom and pan below.
        setScaleType(ScaleType.MATRIX);
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                escalar(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        detectorGestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what keeps GestureDetector reporting scroll,
                // double-tap and confirmed-tap events for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanciaX, float distanciaY) {
                // The scroll distances are the previous position minus the current one. They are
                // negated so the image follows the finger.
                matriz.postTranslate(-distanciaX, -distanciaY);
                ajustarLimites();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This treats anything above 1.01x relative to fit as zoomed in, so float error at
                // fit still counts as fit. From fit, a double tap zooms to 2.5x around the tap.
                if (escalaRelativa() > 1.01f) {
                    ajustarAPantalla();
                } else {
                    escalar(2.5f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        ajustarAPantalla();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustarAPantalla();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detectorEscala.onTouchEvent(event);
        detectorGestos.onTouchEvent(event);
        // Every event is consumed so the detectors see whole gestures. Clicks only arrive through
        // onSingleTapConfirmed.
        return true;
    }

    private void ajustarAPantalla() {
        Drawable d = getDrawable();
        // This waits until the view is laid out and the drawable has a size, which avoids dividing
        // by zero. onSizeChanged runs it again after layout.
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float anchoImagen = d.getIntrinsicWidth();
        float altoImagen = d.getIntrinsicHeight();
        // Example: a 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5. It is drawn
        // 500x250 and shifted down (500 - 250) / 2 = 125.
        escalaBase = Math.min(getWidth() / anchoImagen, getHeight() / altoImagen);
        matriz.reset();
        matriz.postScale(escalaBase, escalaBase);
        matriz.postTranslate((getWidth() - anchoImagen * escalaBase) / 2f,
                (getHeight() - altoImagen * escalaBase) / 2f);
        setImageMatrix(matriz);
    }

    private float escalaRelativa() {
        matriz.getValues(valores);
        // This is the zoom relative to fit, not to pixels. Scaling is always uniform, so the X
        // scale alone is enough.
        return valores[Matrix.MSCALE_X] / escalaBase;
    }

    private void escalar(float factor, float focoX, float focoY) {
        float actual = escalaRelativa();
        // The target is clamped to 1x..5x and only the remaining ratio is applied. Example: at 4x
        // with factor 1.5, nueva = 5 and aplicado = 1.25.
        float nueva = Math.max(1f, Math.min(ESCALA_MAXIMA, actual * factor));
        float aplicado = nueva / actual;
        matriz.postScale(aplicado, aplicado, focoX, focoY);
        ajustarLimites();
    }

    /**
     * Keeps the image over the view: centred on an axis where it is smaller, no gap at the edges
     * where it is larger.
     */
    private void ajustarLimites() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matriz.mapRect(rect);
        float dx = 0f;
        float dy = 0f;
        if (rect.width() <= getWidth()) {
            // This centres on this axis. Example: 300 wide in a 500 view at left 50 gives dx = 100
            // - 50 = 50.
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matriz.postTranslate(dx, dy);
        setImageMatrix(matriz);
    }
}
