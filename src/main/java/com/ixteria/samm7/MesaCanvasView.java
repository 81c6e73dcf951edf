/*
 * Custom view that draws tables as a grid of cards and reports taps on them. onMeasure sizes the
 * view from the table count and the columns that fit the width. onDraw lays out the grid and
 * writes each card's bounds into that table's rect, and onTouchEvent hit-tests taps against those
 * rects, so taps only match after a draw.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MesaCanvasView extends View {

    public interface OnMesaClickListener {
        void onMesaClick(PedidosG2_PRO.MesaInfo mesa);
    }

    private ArrayList<PedidosG2_PRO.MesaInfo> mesas = new ArrayList<>();
    private OnMesaClickListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MesaCanvasView(Context context) {
        super(context);
        inicializar();
    }

    public MesaCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    public MesaCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar();
    }

    private void inicializar() {
        setBackgroundColor(Color.parseColor("#101418"));
        setFocusable(true);
    }

    /**
     * Keeps the caller's list itself, not a copy. requestLayout is needed because the height
     * depends on the count, and invalidate redraws the cards.
     */
    public void setMesas(ArrayList<PedidosG2_PRO.MesaInfo> mesas) {
        this.mesas = mesas;
        requestLayout();
        invalidate();
    }

    public void setOnMesaClickListener(OnMesaClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int padding = 12;
        final int espacio = 10;

        // Uses the same column and height rules as onMeasure, so the drawn cards fit the measured
        // height. For width 800: 4 columns, cardW = (800 - 24 - 30) / 4 = 186 with integer
        // division, and cardH 122.
        final int columnas = CalcularColumnas(width);
        final int cardW = (width - (padding * 2) - ((columnas - 1) * espacio)) / columnas;
        final int cardH = CalcularAltoTarjeta(width);

        textPaint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < mesas.size(); i++) {

            PedidosG2_PRO.MesaInfo m = mesas.get(i);

            // Cards fill row by row. With 4 columns, index 5 is row 1, column 1, so its left is 12
            // + 196 = 208 and its top is 12 + 132 = 144.
            final int fila = i / columnas;
            final int col = i % columnas;

            final float left = padding + col * (cardW + espacio);
            final float top = padding + fila * (cardH + espacio);
            final float right = left + cardW;
            final float bottom = top + cardH;

            m.rect.set(left, top, right, bottom);

            DibujarMesa(canvas, m, cardW, cardH);
        }
    }

    /**
     * Drawing order matters: background fill, then the optional liquidation corner, then the
     * border stroked over both, then the texts and the occupied dot. Occupied tables get a red
     * fill with an orange border; free ones get a dark fill with a green border.
     */
    private void DibujarMesa(Canvas canvas, PedidosG2_PRO.MesaInfo m, int cardW, int cardH) {

        final int colorFondo;
        final int colorBorde;
        final int colorImporte;

        if (m.ocupada) {
            colorFondo = Color.parseColor("#8B1E1E");
            colorBorde = Color.parseColor("#FFB74D");
            colorImporte = Color.parseColor("#FFF59D");
        } else {
            colorFondo = Color.parseColor("#1B2630");
            colorBorde = Color.parseColor("#43A047");
            colorImporte = Color.parseColor("#B0BEC5");
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorFondo);
        canvas.drawRoundRect(m.rect, 24, 24, paint);

        if (m.tieneLiquidacion) {
            // Triángulo verde con esquina redondeada abajo a la derecha, marcado con "L"
            final float tam = 44;
            final float margen = 5;
            final float r = 13;

            // Starts 44 px left of the right edge on a line inset 5 px from the bottom and curves
            // round the corner with a 13 px radius. It rises to 44 px above the bottom, and
            // close() draws the diagonal.
            Path esquina = new Path();
            esquina.moveTo(m.rect.right - tam, m.rect.bottom - margen);
            esquina.lineTo(m.rect.right - margen - r, m.rect.bottom - margen);
            esquina.quadTo(
                    m.rect.right - margen, m.rect.bottom - margen,
                    m.rect.right - margen, m.rect.bottom - margen - r
            );
            esquina.lineTo(m.rect.right - margen, m.rect.bottom - tam);
            esquina.close();

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#00C853"));
            canvas.drawPath(esquina, paint);

            textPaint.setColor(Color.WHITE);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSize(12);
            canvas.drawText("L", m.rect.right - 17, m.rect.bottom - 13, textPaint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(colorBorde);
        canvas.drawRoundRect(m.rect, 24, 24, paint);

        final float centroX = m.rect.left + (cardW / 2f);

        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(cardH >= 118 ? 26 : 22);
        canvas.drawText(m.nombreMesa, centroX, m.rect.top + 34, textPaint);

        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(cardH >= 118 ? 17 : 15);
        textPaint.setColor(Color.parseColor("#ECEFF1"));

        // A non-blank client is shown trimmed. Otherwise the label is SIN NOMBRE when occupied and
        // DISPONIBLE when free. Text over 17 characters is cut to 17 plus "...", so at most 20
        // characters are drawn.
        String cliente;
        if (m.cliente != null && !m.cliente.trim().equals("")) {
            cliente = m.cliente.trim();
        } else if (m.ocupada) {
            cliente = "SIN NOMBRE";
        } else {
            cliente = "DISPONIBLE";
        }

        if (cliente.length() > 17) {
            cliente = cliente.substring(0, 17) + "...";
        }

        canvas.drawText(cliente, centroX, m.rect.top + 62, textPaint);

        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(cardH >= 118 ? 23 : 19);
        textPaint.setColor(colorImporte);
        String total = m.ocupada ? FormatearGs(m.total) : "LIBRE";
        canvas.drawText(total, centroX, m.rect.bottom - 22, textPaint);

        if (m.ocupada) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#FF7043"));
            canvas.drawCircle(m.rect.right - 18, m.rect.top + 18, 7, paint);
        }
    }

    /**
     * Breakpoints by view width in pixels: 1200 and up gives 6 columns, 950 gives 5, 750 gives 4,
     * 560 gives 3, and anything narrower gives 2.
     */
    private int CalcularColumnas(int width) {

        if (width >= 1200) return 6;
        if (width >= 950) return 5;
        if (width >= 750) return 4;
        if (width >= 560) return 3;

        return 2;
    }

    /**
     * Wider views get slightly shorter cards: 118 from 950 px, 122 from 750 px, otherwise 126.
     */
    private int CalcularAltoTarjeta(int width) {
        if (width >= 950) return 118;
        if (width >= 750) return 122;
        return 126;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int padding = 12;
        final int espacio = 10;

        final int columnas = CalcularColumnas(width);
        final int cardH = CalcularAltoTarjeta(width);

        // Without a list, room for 60 cards is reserved. Width 800 with 10 tables gives 4 columns
        // and 3 rows, so the height is 12 + 366 + 20 + 12 = 410. An empty list gives 0 rows and a
        // height of 24.
        final int cantidad = mesas == null ? 60 : mesas.size();
        final int filas = (int) Math.ceil((double) cantidad / columnas);

        final int alto = padding
                + filas * cardH
                + Math.max(0, filas - 1) * espacio
                + padding;

        // The height spec is not consulted; the view always reports its full grid height.
        setMeasuredDimension(width, alto);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only the finger-up event is hit-tested, and the first table whose rect contains the
        // point wins. Returning true for every event keeps the gesture on this view, which it
        // needs in order to receive the up event.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            float x = event.getX();
            float y = event.getY();

            if (mesas != null) {
                for (PedidosG2_PRO.MesaInfo m : mesas) {
                    if (m.rect.contains(x, y)) {
                        if (listener != null) {
                            listener.onMesaClick(m);
                        }
                        return true;
                    }
                }
            }
        }

        return true;
    }

    /**
     * The pattern groups thousands with commas and shows no decimals; the commas are then replaced
     * by dots, so 1234567 gives "Gs. 1.234.567".
     */
    private static String FormatearGs(double valor) {
        DecimalFormat df = new DecimalFormat("#,###");
        return "Gs. " + df.format(valor).replace(",", ".");
    }
}
