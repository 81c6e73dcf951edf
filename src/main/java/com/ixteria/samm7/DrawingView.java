/*
 * Lets the user draw freehand black strokes over a bitmap. setOriginalBitmap keeps an untouched
 * copy and a mutable working copy with a Canvas bound to it. Touch events build a Path that onDraw
 * paints live above the working bitmap, and lifting the finger burns it into that bitmap. Size
 * changes stretch both bitmaps to the view, and clearCanvas restores the working copy from the
 * kept one.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {
    private Bitmap originalBitmap; // Imagen original
    private Bitmap currentBitmap; // Imagen que se está dibujando
    /**
     * Bound to currentBitmap, so it must be rebuilt each time currentBitmap is replaced, or
     * strokes would land on a discarded bitmap.
     */
    private Canvas canvas;
    private Paint paint;
    private Path path;
    private RectF dstRect;
    private String autoSaveOriginalAndDrawingFilePath;
    private String autoSaveDrawingFilePath;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        path = new Path();
        dstRect = new RectF();
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = Bitmap.createBitmap(bitmap);
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap;
        // strokes go here while originalBitmap stays clean for clearCanvas.
        currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(currentBitmap);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scaling happens only on a size change, and only once a bitmap has been set.
        if (originalBitmap != null) {
            scaleAndCenterBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentBitmap != null) {
            // Drawn unscaled at the top-left corner; it fills the view only after
            // scaleAndCenterBitmap has sized it to the view.
            canvas.drawBitmap(currentBitmap, 0, 0, null);
        }
        // The in-progress stroke is painted on top; it is empty between strokes because ACTION_UP
        // resets it.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            // On lift the stroke is copied into currentBitmap so it persists, then reset so onDraw
            // stops painting it separately; with no bitmap the stroke is simply dropped.
            case MotionEvent.ACTION_UP:
                if (currentBitmap != null) {
                    canvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }

        invalidate();
        // Returning true claims the gesture, so MOVE and UP events keep arriving after DOWN.
        return true;
    }

    public void scaleAndCenterBitmap() {
        if (originalBitmap != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            dstRect.set(0, 0, viewWidth, viewHeight);
            // Stretches to exactly the view size, ignoring aspect ratio; a 1000x500 image in a
            // 400x800 view becomes 400x800. currentBitmap is scaled the same way, keeping its
            // strokes, and the canvas is rebuilt on it.
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, viewWidth, viewHeight, true);
            if (currentBitmap != null) {
                currentBitmap = Bitmap.createScaledBitmap(currentBitmap, viewWidth, viewHeight, true)
                        .copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(currentBitmap);
            }
        }
    }

    public void scaleAndCenterBitmap2() {
        if (originalBitmap != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, viewWidth, viewHeight, true);
            float newWidth = originalBitmap.getWidth();
            float newHeight = originalBitmap.getHeight();

            // originalBitmap was just scaled to exactly the view size, so both offsets are 0; in a
            // 400x800 view, (400-400)/2 = 0.
            float centerX = (viewWidth - newWidth) / 2;
            float centerY = (viewHeight - newHeight) / 2;

            dstRect.set(centerX, centerY, centerX + newWidth, centerY + newHeight);
        }
    }

    public void clearCanvas() {
        try {
            if (currentBitmap != null && canvas != null) {
                synchronized (canvas) {
                    // After a size change originalBitmap is the stretched copy, so the restored
                    // image matches the view.
                    currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true); // Restablecer a la imagen original
                    canvas = new Canvas(currentBitmap);                 // Reasignar el Canvas a la nueva imagen
                }
                invalidate(); // Actualizar la vista
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Bitmap getCurrentBitmap() {
        // Returns the live working bitmap, so strokes drawn later also change the returned object.
        return currentBitmap;
    }

    public void setAutoSaveOriginalAndDrawingFilePath(String path) {
        this.autoSaveOriginalAndDrawingFilePath = path;
    }

    public void setAutoSaveDrawingFilePath(String path) {
        this.autoSaveDrawingFilePath = path;
    }



}
