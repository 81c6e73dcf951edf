/*
 * Draws three bars, for sales, costs and profit, around a horizontal zero line so that a negative
 * profit hangs below it. establecerValores stores the three totals and requests a redraw; onDraw
 * splits the plot height between the largest positive total and the size of a negative profit,
 * then places each bar, its shadow, an abbreviated value and a title. Numbers use a fixed
 * dot-for-thousands, comma-for-decimals format independent of the device locale.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GraficoUtilidadesView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double precioTotal = 0.0;
    private double costoTotal = 0.0;
    private double utilidadNeta = 0.0;
    private final DecimalFormat formato;

    public GraficoUtilidadesView(Context context) {
        this(context, null);
    }

    public GraficoUtilidadesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraficoUtilidadesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Software rendering is used because the shadow layer set on the bars is drawn on shapes
        // only in software mode on many Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("es", "PY"));
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        // With these symbols 1234.5 is formatted as "1.234,5".
        formato = new DecimalFormat("#,##0.##", symbols);
    }

    public void establecerValores(double precioTotal, double costoTotal, double utilidadNeta) {
        this.precioTotal = precioTotal;
        this.costoTotal = costoTotal;
        this.utilidadNeta = utilidadNeta;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int ancho = getWidth();
        int alto = getHeight();
        // Skips drawing until the view has been measured with a real size.
        if (ancho <= 0 || alto <= 0) return;

        float margenIzquierdo = dp(26f);
        float margenDerecho = dp(20f);
        float margenSuperior = dp(42f);
        float margenInferior = dp(76f);

        float areaAncho = ancho - margenIzquierdo - margenDerecho;
        float areaAlto = alto - margenSuperior - margenInferior;

        // Example: sales 1000, costs 1200, profit -200 give maxPositivo 1200, maxNegativo 200 and
        // a scale of 1400; only utilidadNeta feeds the negative part.
        double maxPositivo = Math.max(0, Math.max(precioTotal, Math.max(costoTotal, utilidadNeta)));
        double maxNegativo = Math.abs(Math.min(0, utilidadNeta));
        double escalaTotal = maxPositivo + maxNegativo;
        // All-zero totals would divide by zero, so the scale falls back to 1 and the bars get zero
        // height.
        if (escalaTotal <= 0) escalaTotal = 1;

        float proporcionPositiva = (float) (maxPositivo / escalaTotal);
        // In the example above the zero line sits 1200/1400, about 86%, of the way down the plot
        // area, leaving 14% for the negative profit bar.
        float lineaCero = margenSuperior + (areaAlto * proporcionPositiva);

        paint.setStrokeWidth(dp(1f));
        paint.setColor(Color.parseColor("#CBD5E1"));
        canvas.drawLine(margenIzquierdo, lineaCero, ancho - margenDerecho, lineaCero, paint);

        String[] titulos = new String[]{"VENTAS", "COSTOS", "UTILIDAD"};
        double[] valores = new double[]{precioTotal, costoTotal, utilidadNeta};
        int[] colores = new int[]{
                Color.parseColor("#2563EB"),
                Color.parseColor("#F59E0B"),
                Color.parseColor(utilidadNeta >= 0 ? "#16A34A" : "#DC2626")
        };

        float espacio = areaAncho / 3f;
        // Bars take 52% of their third of the width, capped at 76dp on wide views.
        float anchoBarra = Math.min(dp(76f), espacio * 0.52f);

        for (int i = 0; i < 3; i++) {
            float centroX = margenIzquierdo + (i * espacio) + (espacio / 2f);
            double valor = valores[i];
            float alturaBarra = (float) (areaAlto * (Math.abs(valor) / escalaTotal));

            float top;
            float bottom;
            // Positive bars grow up from the zero line and negative ones grow down from it, using
            // the same scale so both sides stay comparable.
            if (valor >= 0) {
                top = lineaCero - alturaBarra;
                bottom = lineaCero;
            } else {
                top = lineaCero;
                bottom = lineaCero + alturaBarra;
            }

            RectF barra = new RectF(
                    centroX - anchoBarra / 2f,
                    top,
                    centroX + anchoBarra / 2f,
                    bottom
            );

            paint.setColor(colores[i]);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(dp(5f), 0f, dp(2f), 0x33000000);
            canvas.drawRoundRect(barra, dp(10f), dp(10f), paint);
            // The shadow is cleared right after the bar so the text drawn next has none.
            paint.clearShadowLayer();

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(sp(12f));
            paint.setColor(Color.parseColor("#0F172A"));
            float valorY;
            // The number goes 10dp above a positive bar or 22dp below a negative one, so it never
            // overlaps the bar.
            if (valor >= 0) {
                valorY = top - dp(10f);
            } else {
                valorY = bottom + dp(22f);
            }
            canvas.drawText(abreviar(valor), centroX, valorY, paint);

            paint.setTextSize(sp(12f));
            paint.setColor(Color.parseColor("#334155"));
            // Titles are pinned 24dp above the view's bottom edge, inside the 76dp bottom margin,
            // whatever the bar heights.
            canvas.drawText(titulos[i], centroX, alto - dp(24f), paint);
        }
    }

    /**
     * The sign is split off so the magnitude picks the suffix, e.g. -2,500,000 gives "-2,5 M" and
     * 1500 gives "1,5 mil".
     */
    private String abreviar(double valor) {
        double absoluto = Math.abs(valor);
        String signo = valor < 0 ? "-" : "";
        if (absoluto >= 1_000_000_000d) return signo + formato.format(absoluto / 1_000_000_000d) + " mil M";
        if (absoluto >= 1_000_000d) return signo + formato.format(absoluto / 1_000_000d) + " M";
        if (absoluto >= 1_000d) return signo + formato.format(absoluto / 1_000d) + " mil";
        return signo + formato.format(absoluto);
    }

    private float dp(float valor) {
        return valor * getResources().getDisplayMetrics().density;
    }

    /**
     * Text sizes use scaledDensity so they follow the user's font-size setting as well as screen
     * density.
     */
    private float sp(float valor) {
        return valor * getResources().getDisplayMetrics().scaledDensity;
    }
}
