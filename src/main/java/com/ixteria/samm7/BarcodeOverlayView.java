/*
 * Draws a scanner overlay that follows a detected code with a rounded, tinted box, corner marks
 * and a label, or shows a centered guide frame when nothing is tracked. actualizarSeguimiento
 * stores the latest detected box, the code and the detection time. onDraw reads that state on each
 * frame: it eases the drawn box toward the target, fades it out once detections stop, and clears
 * the tracking when the hold time runs out. marcarCorrecto and marcarError only recolor the box
 * for the code being tracked, and limpiar drops all tracking at once.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BarcodeOverlayView extends View {

    /**
     * Share of the remaining gap that the drawn box covers on each frame. For example, an edge 100
     * px from its target moves 27 px, then 19.7 px, and after 10 frames about 4 px of the gap
     * remains (0.73^10 ≈ 0.043).
     */
    private static final float FACTOR_SUAVIZADO = 0.27f;

    // La caja sigue el código mientras hay deteccion.
    // Si se deja de detectar, se desvanece y desaparece para no mostrar una caja "pegada".
    private static final long TIEMPO_PERSISTENCIA_MS = 760L;
    /**
     * Between 360 and 760 ms without a detection, the alpha falls in a straight line from 1 to 0.
     * At 560 ms it is 0.5.
     */
    private static final long INICIO_DESVANECIMIENTO_MS = 360L;

    private static final int COLOR_CORRECTO = Color.rgb(0, 210, 95);
    private static final int COLOR_ERROR = Color.rgb(239, 68, 68);

    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintRelleno = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintEsquinas = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintEtiqueta = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGuia = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * rectActual is the box actually drawn and rectObjetivo is the latest detected box. Both are
     * set and cleared together, and both null means nothing is being tracked.
     */
    private RectF rectActual;
    private RectF rectObjetivo;
    private String codigoActual = "";
    private int colorEstado = COLOR_CORRECTO;
    /**
     * Uses the uptime clock, so changes to the wall clock don't change the fade timing. It is 0
     * after limpiar.
     */
    private long ultimaDeteccionMs = 0L;

    public BarcodeOverlayView(Context context) {
        this(context, null);
    }

    public BarcodeOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarcodeOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Makes sure onDraw runs even though the view has no background.
        setWillNotDraw(false);
        // The overlay takes neither touches nor focus, so input reaches the views under it.
        setClickable(false);
        setFocusable(false);

        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setStrokeWidth(dp(2.8f));
        paintBorde.setStrokeJoin(Paint.Join.ROUND);

        paintEsquinas.setStyle(Paint.Style.STROKE);
        paintEsquinas.setStrokeWidth(dp(5.2f));
        paintEsquinas.setStrokeCap(Paint.Cap.ROUND);

        paintRelleno.setStyle(Paint.Style.FILL);

        paintEtiqueta.setStyle(Paint.Style.FILL);

        paintTexto.setStyle(Paint.Style.FILL);
        paintTexto.setColor(Color.WHITE);
        paintTexto.setTextSize(sp(12));
        paintTexto.setFakeBoldText(true);

        paintGuia.setStyle(Paint.Style.STROKE);
        paintGuia.setStrokeWidth(dp(2f));
        paintGuia.setColor(Color.WHITE);
        // The guide is drawn at about 70% opacity (180/255).
        paintGuia.setAlpha(180);
    }

    public void actualizarSeguimiento(@Nullable Rect boundingBox, @Nullable String codigo) {
        // A box 2 px or less on either side counts as no detection. Tracking state stays as it is,
        // so the fade timer keeps running.
        if (boundingBox == null || boundingBox.width() <= 2 || boundingBox.height() <= 2) {
            sinDeteccionEnFrame();
            return;
        }

        // A null code becomes empty. Trimming matches what coincideCodigo compares against, and an
        // empty code hides the label.
        String nuevoCodigo = codigo == null ? "" : codigo.trim();

        RectF nuevoObjetivo = new RectF(boundingBox);

        // Reduce un poco el rectángulo para que se ajuste mejor al código.
        float inset = dp(2f);
        // The box is only shrunk when both sides exceed 8 dp. Each edge moves in by 2 dp, so small
        // boxes don't collapse.
        if (nuevoObjetivo.width() > inset * 4f && nuevoObjetivo.height() > inset * 4f) {
            nuevoObjetivo.inset(inset, inset);
        }

        // The comparison is made before codigoActual is overwritten. Any different code, including
        // a change to or from empty, counts as a change.
        boolean cambioCodigo = !nuevoCodigo.equals(codigoActual);
        codigoActual = nuevoCodigo;
        ultimaDeteccionMs = SystemClock.uptimeMillis();

        // On the first box, after a reset or expiry, or when the code changes, both rects snap to
        // the new box and the color resets to green. Otherwise only the target moves, so the box
        // slides instead of jumping from the old code's position.
        if (rectActual == null || rectObjetivo == null || cambioCodigo) {
            rectActual = new RectF(nuevoObjetivo);
            rectObjetivo = new RectF(nuevoObjetivo);
            colorEstado = COLOR_CORRECTO;
        } else {
            rectObjetivo.set(nuevoObjetivo);
        }

        postInvalidateOnAnimation();
    }

    /**
     * Only asks for a redraw. onDraw fades the box and later clears it based on ultimaDeteccionMs.
     */
    public void sinDeteccionEnFrame() {
        // No borramos de golpe: onDraw se encarga de temporizar y desvanecer.
        postInvalidateOnAnimation();
    }

    /**
     * Recolors only when the trimmed code matches the tracked one, so results for an earlier code
     * are ignored. The color holds until a new code resets it.
     */
    public void marcarCorrecto(@Nullable String codigo) {
        if (coincideCodigo(codigo)) {
            colorEstado = COLOR_CORRECTO;
            postInvalidateOnAnimation();
        }
    }

    public void marcarError(@Nullable String codigo) {
        if (coincideCodigo(codigo)) {
            colorEstado = COLOR_ERROR;
            postInvalidateOnAnimation();
        }
    }

    private boolean coincideCodigo(@Nullable String codigo) {
        if (codigo == null) return false;
        return codigo.trim().equals(codigoActual);
    }

    /**
     * colorEstado is not reset here. The next box resets it, because rectActual is now null.
     */
    public void limpiar() {
        rectActual = null;
        rectObjetivo = null;
        codigoActual = "";
        ultimaDeteccionMs = 0L;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (rectActual == null || rectObjetivo == null) {
            dibujarGuiaCentral(canvas);
            return;
        }

        long ahora = SystemClock.uptimeMillis();
        long tiempoSinDeteccion = ahora - ultimaDeteccionMs;

        // Once 760 ms pass without a detection, tracking is dropped during drawing itself. No
        // further frame is requested, so the animation loop stops.
        if (tiempoSinDeteccion > TIEMPO_PERSISTENCIA_MS) {
            rectActual = null;
            rectObjetivo = null;
            codigoActual = "";
            dibujarGuiaCentral(canvas);
            return;
        }

        // The box eases once per drawn frame, so how fast it catches up depends on the frame rate.
        suavizarRectangulo();

        float alpha = 1f;
        if (tiempoSinDeteccion > INICIO_DESVANECIMIENTO_MS) {
            // For example, at 660 ms: 1 − (660 − 360) / 400 = 0.25.
            alpha = 1f - ((float) (tiempoSinDeteccion - INICIO_DESVANECIMIENTO_MS)
                    / (float) (TIEMPO_PERSISTENCIA_MS - INICIO_DESVANECIMIENTO_MS));
            alpha = Math.max(0f, Math.min(1f, alpha));
        }

        // Clamping works on a copy, so rectActual keeps its unclamped position for easing. A box
        // partly off-screen is drawn 3 dp inside the edges.
        RectF rect = limitarAlView(rectActual);

        // If the clamped box is almost gone, or inverted because it lies fully outside the view,
        // the guide is shown instead. Tracking is kept so the box can return.
        if (rect.width() <= dp(4f) || rect.height() <= dp(4f)) {
            dibujarGuiaCentral(canvas);
            return;
        }

        // This has to run before drawing, because the paints are shared and carry the alpha from
        // the previous frame.
        configurarColorYAlpha(alpha);

        canvas.drawRoundRect(rect, dp(7f), dp(7f), paintRelleno);
        canvas.drawRoundRect(rect, dp(7f), dp(7f), paintBorde);
        dibujarEsquinas(canvas, rect);

        dibujarCodigoDentro(canvas, rect);

        // Asks for another frame so the easing and fading continue even without new detections.
        postInvalidateOnAnimation();
    }

    private void suavizarRectangulo() {
        if (rectActual == null || rectObjetivo == null) return;

        rectActual.left += (rectObjetivo.left - rectActual.left) * FACTOR_SUAVIZADO;
        rectActual.top += (rectObjetivo.top - rectActual.top) * FACTOR_SUAVIZADO;
        rectActual.right += (rectObjetivo.right - rectActual.right) * FACTOR_SUAVIZADO;
        rectActual.bottom += (rectObjetivo.bottom - rectActual.bottom) * FACTOR_SUAVIZADO;
    }

    private void configurarColorYAlpha(float alpha) {
        // For example, at alpha 0.5 the border gets 128, the fill 21 and the label 113.
        int alphaBorde = Math.round(255 * alpha);
        int alphaRelleno = Math.round(42 * alpha);
        int alphaEtiqueta = Math.round(225 * alpha);

        paintBorde.setColor(colorEstado);
        paintBorde.setAlpha(alphaBorde);

        paintEsquinas.setColor(colorEstado);
        paintEsquinas.setAlpha(alphaBorde);

        paintRelleno.setColor(colorEstado);
        paintRelleno.setAlpha(alphaRelleno);

        paintEtiqueta.setColor(colorEstado);
        paintEtiqueta.setAlpha(alphaEtiqueta);

        // The text stays white, and only its opacity follows the fade.
        paintTexto.setAlpha(alphaBorde);
    }

    private void dibujarEsquinas(Canvas canvas, RectF rect) {
        // Corner marks are 24 dp long, or 32% of the shorter side if that is less. On a box whose
        // short side is 60 dp, they are 19.2 dp.
        float largo = Math.min(dp(24f), Math.min(rect.width(), rect.height()) * 0.32f);

        canvas.drawLine(rect.left, rect.top, rect.left + largo, rect.top, paintEsquinas);
        canvas.drawLine(rect.left, rect.top, rect.left, rect.top + largo, paintEsquinas);

        canvas.drawLine(rect.right - largo, rect.top, rect.right, rect.top, paintEsquinas);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.top + largo, paintEsquinas);

        canvas.drawLine(rect.left, rect.bottom, rect.left + largo, rect.bottom, paintEsquinas);
        canvas.drawLine(rect.left, rect.bottom - largo, rect.left, rect.bottom, paintEsquinas);

        canvas.drawLine(rect.right - largo, rect.bottom, rect.right, rect.bottom, paintEsquinas);
        canvas.drawLine(rect.right, rect.bottom - largo, rect.right, rect.bottom, paintEsquinas);
    }

    private void dibujarCodigoDentro(Canvas canvas, RectF rect) {
        if (codigoActual.isEmpty()) return;

        // Codes are cut to 26 characters.
        String texto = codigoActual.length() > 26 ? codigoActual.substring(0, 26) : codigoActual;

        float paddingH = dp(7f);
        float paddingV = dp(3.5f);
        float anchoTexto = paintTexto.measureText(texto);
        Paint.FontMetrics fm = paintTexto.getFontMetrics();
        float altoTexto = fm.bottom - fm.top;

        // The label is never wider than the box minus 6 dp. Text that still doesn't fit is cut off
        // by the clip below.
        float ancho = Math.min(rect.width() - dp(6f), anchoTexto + paddingH * 2f);
        float alto = altoTexto + paddingV * 2f;

        // Si la caja es demasiado pequeña, no dibujamos etiqueta.
        if (ancho <= dp(18f) || rect.height() <= alto + dp(6f)) {
            return;
        }

        RectF fondo = new RectF(
                rect.left + dp(3f),
                rect.top + dp(3f),
                rect.left + dp(3f) + ancho,
                rect.top + dp(3f) + alto
        );

        canvas.drawRoundRect(fondo, dp(5f), dp(5f), paintEtiqueta);

        // ascent is negative and descent positive, so subtracting their average places the middle
        // of the glyphs on the label's center line.
        float baseline = fondo.centerY() - ((fm.ascent + fm.descent) / 2f);
        canvas.save();
        canvas.clipRect(fondo);
        canvas.drawText(texto, fondo.left + paddingH, baseline, paintTexto);
        canvas.restore();
    }

    private void dibujarGuiaCentral(Canvas canvas) {
        // The guide is 72% of the width up to 280 dp, and 42% of the height up to 110 dp. For
        // example, at 1080 px wide and density 3 the width is min(777.6, 840) = 777.6 px.
        float ancho = Math.min(getWidth() * 0.72f, dp(280f));
        float alto = Math.min(getHeight() * 0.42f, dp(110f));

        RectF guia = new RectF(
                (getWidth() - ancho) / 2f,
                (getHeight() - alto) / 2f,
                (getWidth() + ancho) / 2f,
                (getHeight() + alto) / 2f
        );

        float largo = dp(24f);
        canvas.drawLine(guia.left, guia.top, guia.left + largo, guia.top, paintGuia);
        canvas.drawLine(guia.left, guia.top, guia.left, guia.top + largo, paintGuia);

        canvas.drawLine(guia.right - largo, guia.top, guia.right, guia.top, paintGuia);
        canvas.drawLine(guia.right, guia.top, guia.right, guia.top + largo, paintGuia);

        canvas.drawLine(guia.left, guia.bottom, guia.left + largo, guia.bottom, paintGuia);
        canvas.drawLine(guia.left, guia.bottom - largo, guia.left, guia.bottom, paintGuia);

        canvas.drawLine(guia.right - largo, guia.bottom, guia.right, guia.bottom, paintGuia);
        canvas.drawLine(guia.right, guia.bottom - largo, guia.right, guia.bottom, paintGuia);
    }

    /**
     * Returns a new rect. It can be inverted when the original lies outside the view, which onDraw
     * catches with its size check.
     */
    private RectF limitarAlView(RectF original) {
        float margen = dp(3f);

        return new RectF(
                Math.max(margen, original.left),
                Math.max(margen, original.top),
                Math.min(getWidth() - margen, original.right),
                Math.min(getHeight() - margen, original.bottom)
        );
    }

    private float dp(float valor) {
        return valor * getResources().getDisplayMetrics().density;
    }

    /**
     * Unlike dp, this also follows the user's font scale.
     */
    private float sp(float valor) {
        return valor * getResources().getDisplayMetrics().scaledDensity;
    }
}
