package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad of the car-wash reception. It draws the customer's strokes, can show a stored
 * signature again and gives the signature back as a JPEG under a byte limit.
 */
public class FirmaLavaderoView extends View {

    private final Paint paintFirma = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGuia = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap firmaPrevia;
    private float ultimoX;
    private float ultimoY;
    /**
     * Set by the first touch and cleared by limpiar and cargarFirma. While it is false, the next
     * touch discards the stored signature.
     */
    private boolean trazadoNuevo = false;

    public FirmaLavaderoView(Context context) {
        super(context);
        inicializar();
    }

    public FirmaLavaderoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    public FirmaLavaderoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar();
    }

    private void inicializar() {
        setBackgroundColor(Color.WHITE);
        float densidad = getResources().getDisplayMetrics().density;
        paintFirma.setColor(Color.rgb(15, 23, 42));
        paintFirma.setStyle(Paint.Style.STROKE);
        paintFirma.setStrokeWidth(4f * densidad);
        paintFirma.setStrokeCap(Paint.Cap.ROUND);
        paintFirma.setStrokeJoin(Paint.Join.ROUND);
        paintBorde.setColor(Color.rgb(148, 163, 184));
        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setStrokeWidth(1.2f * densidad);
        paintGuia.setColor(Color.rgb(203, 213, 225));
        paintGuia.setStrokeWidth(1f * densidad);
    }

    public void limpiar() {
        path.reset();
        trazadoNuevo = false;
        liberarFirmaPrevia();
        invalidate();
    }

    /**
     * Counts as signed when the customer has drawn a stroke or a stored signature is still loaded.
     */
    public boolean tieneFirma() {
        return trazadoNuevo || (firmaPrevia != null && !firmaPrevia.isRecycled());
    }

    /**
     * Shows a stored signature. Null, empty or undecodable bytes leave the pad blank.
     */
    public void cargarFirma(byte[] bytes) {
        liberarFirmaPrevia();
        if (bytes != null && bytes.length > 0) {
            firmaPrevia = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        path.reset();
        trazadoNuevo = false;
        invalidate();
    }

    /**
     * Renders the signature on white and compresses it to JPEG, lowering quality and then size
     * until it fits in maxBytes.
     */
    public byte[] obtenerFirmaComprimida(int maxBytes) {
        // The output is never smaller than 600x200. A 300x100 view gives a 600x200 bitmap drawn at
        // 2x scale. Math.max(1, …) on the next lines avoids dividing by zero before layout.
        int ancho = Math.max(600, getWidth());
        int alto = Math.max(200, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.scale(ancho / (float) Math.max(1, getWidth()), alto / (float) Math.max(1, getHeight()));
        dibujarFirma(canvas);

        int calidad = 90;
        byte[] jpg = comprimir(bitmap, calidad);
        // Quality steps down 90, 80 … 30, then the bitmap shrinks to 80% per pass. A 600-wide
        // image goes 480, 384, 307, 245, 196 and then throws if it still doesn't fit.
        while (jpg.length > maxBytes) {
            if (calidad > 30) {
                calidad -= 10;
            } else if (bitmap.getWidth() > 200) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.8f),
                        (int) (bitmap.getHeight() * 0.8f), true);
            } else {
                throw new IllegalStateException("La firma no entra en " + maxBytes + " bytes.");
            }
            jpg = comprimir(bitmap, calidad);
        }
        return jpg;
    }

    private byte[] comprimir(Bitmap bitmap, int calidad) {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, calidad, salida);
        return salida.toByteArray();
    }

    private void liberarFirmaPrevia() {
        if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
            firmaPrevia.recycle();
        }
        firmaPrevia = null;
    }

    private void dibujarFirma(Canvas canvas) {
        if (firmaPrevia != null && !firmaPrevia.isRecycled()) {
            // The stored image is stretched to the view's current size whatever its own aspect
            // ratio.
            canvas.drawBitmap(firmaPrevia, null, new RectF(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawPath(path, paintFirma);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float margen = 2f * getResources().getDisplayMetrics().density;
        canvas.drawRect(margen, margen, getWidth() - margen, getHeight() - margen, paintBorde);
        float lineaY = getHeight() * 0.78f;
        canvas.drawLine(getWidth() * 0.08f, lineaY, getWidth() * 0.92f, lineaY, paintGuia);
        dibujarFirma(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the enclosing ScrollView from taking the stroke.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The first touch after a load or clear drops the stored signature, so a new
                // stroke replaces it instead of drawing over it.
                if (!trazadoNuevo) liberarFirmaPrevia();
                path.moveTo(x, y);
                ultimoX = x;
                ultimoY = y;
                trazadoNuevo = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint with the previous sample as control point, which smooths
                // the line between touch samples.
                path.quadTo(ultimoX, ultimoY, (ultimoX + x) / 2f, (ultimoY + y) / 2f);
                ultimoX = x;
                ultimoY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the gap between the last midpoint and the point where the finger lifted.
                path.lineTo(x, y);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                // Other actions are consumed without redrawing.
                return true;
        }
        invalidate();
        return true;
    }
}
