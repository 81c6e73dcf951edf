/*
 * Draws a fixed-size logo: an isometric cube of three filled faces with light outlines, raised
 * slightly above the view's center, and below it three dots joined by two short lines. Every size
 * and offset is in dp, converted with the display density, so the drawing keeps the same physical
 * size on every screen and does not scale with the view's bounds. One fill Paint is recoloured for
 * each shape, and a separate stroke Paint draws the outlines and the connecting lines.
 */
package com.ixteria.samm7.inteligencianegocios;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Logo dibujado con Canvas.
 */
public final class DataCubeLogoView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataCubeLogoView(Context context) {
        super(context);
        init();
    }

    public DataCubeLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DataCubeLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        linePaint.setColor(Color.rgb(232, 241, 255));
        linePaint.setStyle(Paint.Style.STROKE);
        // For example, at density 2 the stroke is 3.2 px wide.
        linePaint.setStrokeWidth(dp(1.6f));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float w = getWidth();
        float h = getHeight();

        float cx = w / 2f;
        float cy = h / 2f;

        // size is half the cube's width. The cube spans from cy - size to cy + size vertically
        // around the point it is given, which is 5dp above the center.
        float size = dp(18);

        drawCube(canvas, cx, cy - dp(5), size,
                Color.rgb(96, 165, 250),
                Color.rgb(34, 211, 238),
                Color.rgb(37, 99, 235));

        paint.setColor(Color.rgb(103, 232, 249));
        // The two outer dots sit 14dp below center and the middle dot 8dp below, forming a shallow
        // inverted V.
        canvas.drawCircle(cx - dp(10), cy + dp(14), dp(2.2f), paint);

        paint.setColor(Color.rgb(232, 241, 255));
        canvas.drawCircle(cx, cy + dp(8), dp(2.2f), paint);

        paint.setColor(Color.rgb(129, 140, 248));
        canvas.drawCircle(cx + dp(10), cy + dp(14), dp(2.2f), paint);

        linePaint.setColor(Color.rgb(125, 211, 252));
        // Each segment stops short of the dot centers, leaving a 2dp gap on either side of the
        // middle dot.
        canvas.drawLine(cx - dp(8), cy + dp(13), cx - dp(1), cy + dp(9), linePaint);
        canvas.drawLine(cx + dp(1), cy + dp(9), cx + dp(8), cy + dp(13), linePaint);
    }

    /**
     * The top face is a rhombus from the apex (cx, cy - size) down to the shared center point (cx,
     * cy). The left and right faces hang from that point down to (cx, cy + size).
     */
    private void drawCube(Canvas canvas,
                          float cx,
                          float cy,
                          float size,
                          int topColor,
                          int leftColor,
                          int rightColor) {

        Path top = new Path();
        top.moveTo(cx, cy - size);
        top.lineTo(cx + size, cy - size / 2f);
        top.lineTo(cx, cy);
        top.lineTo(cx - size, cy - size / 2f);
        top.close();

        Path left = new Path();
        left.moveTo(cx - size, cy - size / 2f);
        left.lineTo(cx, cy);
        left.lineTo(cx, cy + size);
        left.lineTo(cx - size, cy + size / 2f);
        left.close();

        Path right = new Path();
        right.moveTo(cx, cy);
        right.lineTo(cx + size, cy - size / 2f);
        right.lineTo(cx + size, cy + size / 2f);
        right.lineTo(cx, cy + size);
        right.close();

        // This fill style also applies to the circles that onDraw draws after the cube.
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(topColor);
        canvas.drawPath(top, paint);

        paint.setColor(leftColor);
        canvas.drawPath(left, paint);

        paint.setColor(rightColor);
        canvas.drawPath(right, paint);

        // Outlines are drawn after all three fills so that no face covers another face's edge
        // stroke.
        canvas.drawPath(top, linePaint);
        canvas.drawPath(left, linePaint);
        canvas.drawPath(right, linePaint);
    }

    private float dp(float value) {
        // Converts dp to pixels. For example, 18 at density 2.625 gives 47.25 px.
        return value * getResources().getDisplayMetrics().density;
    }
}
