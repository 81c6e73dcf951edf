/*
 * Draws a simple bar chart of up to ten labelled, non-negative values. setDatos copies and cleans
 * the caller's lists into internal parallel lists, hides the view when nothing is left, and
 * requests a redraw; limpiar empties them. onDraw then scales every bar against the largest stored
 * value, draws a baseline, rounded bars whose colours cycle through a fixed palette, an
 * abbreviated number above each bar and a shortened label below it. All sizes go through dp so the
 * layout follows screen density.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraficoBarrasLavaderoView extends View {
    /**
     * Upper bound on bars, applied in setDatos; it equals the palette size in colorPorIndice, so
     * no two bars share a colour.
     */
    private static final int MAX_BARRAS = 10;

    private final Paint paintBarra = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLinea = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Parallel to valores: setDatos adds to both in the same loop, so index i of each list always
     * describes the same bar.
     */
    private final List<String> etiquetas = new ArrayList<>();
    private final List<Double> valores = new ArrayList<>();
    private final DecimalFormat formato = new DecimalFormat("#,##0.##");

    public GraficoBarrasLavaderoView(Context context) {
        super(context);
        inicializar();
    }

    public GraficoBarrasLavaderoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    public GraficoBarrasLavaderoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar();
    }

    private void inicializar() {
        paintBarra.setColor(Color.rgb(65, 105, 225));
        paintTexto.setColor(Color.rgb(31, 41, 55));
        // Only an initial size; onDraw sets the text size to 9dp before every drawText.
        paintTexto.setTextSize(dp(10f));
        paintLinea.setColor(Color.rgb(222, 228, 238));
        paintLinea.setStrokeWidth(dp(1f));
        // Needed so onDraw runs for this View even when it has no background.
        setWillNotDraw(false);
    }

    public void setDatos(List<String> nuevasEtiquetas, List<Double> nuevosValores) {
        etiquetas.clear();
        valores.clear();
        if (nuevasEtiquetas != null && nuevosValores != null) {
            // Bars are limited by the shorter list and by MAX_BARRAS, e.g. 12 labels and 8 values
            // give 8 bars, and 15 of each give 10.
            int limite = Math.min(MAX_BARRAS, Math.min(nuevasEtiquetas.size(), nuevosValores.size()));
            for (int i = 0; i < limite; i++) {
                etiquetas.add(nuevasEtiquetas.get(i) == null ? "" : nuevasEtiquetas.get(i));
                Double valor = nuevosValores.get(i);
                // Null values become 0 and negatives are clamped to 0, so no bar height computed
                // in onDraw can be negative.
                valores.add(valor == null ? 0.0 : Math.max(0.0, valor));
            }
        }
        // Any input that leaves no bars (null list, empty list) hides the view instead of drawing
        // an empty chart.
        setVisibility(valores.isEmpty() ? GONE : VISIBLE);
        invalidate();
    }

    public void limpiar() {
        etiquetas.clear();
        valores.clear();
        setVisibility(GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (valores.isEmpty()) {
            return;
        }

        float left = dp(20f);
        float right = getWidth() - dp(12f);
        float top = dp(22f);
        float bottom = getHeight() - dp(46f);
        // The Math.max floors keep the plot area positive when the view is smaller than its
        // margins, so later divisions and heights stay finite.
        float anchoDisponible = Math.max(1f, right - left);
        float altoDisponible = Math.max(1f, bottom - top);

        double maximo = 0.0;
        for (Double valor : valores) {
            maximo = Math.max(maximo, valor == null ? 0.0 : valor);
        }
        // When every value is 0, the divisor becomes 1 so bars get zero height instead of dividing
        // by zero.
        if (maximo <= 0.0) {
            maximo = 1.0;
        }

        canvas.drawLine(left, bottom, right, bottom, paintLinea);

        float espacio = anchoDisponible / valores.size();
        // Each bar takes one equal slot; e.g. 268px of width and 4 values give 67px slots and bars
        // about 38.9px wide, never below 8dp.
        float anchoBarra = Math.max(dp(8f), espacio * 0.58f);

        for (int i = 0; i < valores.size(); i++) {
            double valor = valores.get(i);
            // Height is proportional to the maximum: value 50, maximum 200 and 100px of height
            // give a 25px bar, and the largest bar fills the area.
            float altoBarra = (float) (altoDisponible * (valor / maximo));
            float centroX = left + (espacio * i) + (espacio / 2f);
            RectF barra = new RectF(
                    centroX - (anchoBarra / 2f),
                    bottom - altoBarra,
                    centroX + (anchoBarra / 2f),
                    bottom
            );
            paintBarra.setColor(colorPorIndice(i));
            canvas.drawRoundRect(barra, dp(5f), dp(5f), paintBarra);

            String textoValor = abreviar(valor);
            // Size and colour are reset on every pass because the label drawing below changes the
            // same Paint's colour.
            paintTexto.setTextSize(dp(9f));
            paintTexto.setColor(Color.rgb(31, 41, 55));
            float anchoTexto = paintTexto.measureText(textoValor);
            // The text baseline is held at least 10dp below the top margin, so the tallest bar's
            // number stays inside the view.
            canvas.drawText(
                    textoValor,
                    centroX - (anchoTexto / 2f),
                    Math.max(top + dp(10f), bottom - altoBarra - dp(6f)),
                    paintTexto
            );

            String etiqueta = abreviarEtiqueta(etiquetas.get(i));
            paintTexto.setTextSize(dp(9f));
            paintTexto.setColor(Color.rgb(75, 85, 99));
            float anchoEtiqueta = paintTexto.measureText(etiqueta);
            // Labels sit 18dp under the baseline, inside the 46dp bottom margin reserved above.
            canvas.drawText(etiqueta, centroX - (anchoEtiqueta / 2f), bottom + dp(18f), paintTexto);
        }
    }

    private int colorPorIndice(int indice) {
        int[] colores = new int[]{
                Color.rgb(59, 130, 246),
                Color.rgb(16, 185, 129),
                Color.rgb(245, 158, 11),
                Color.rgb(139, 92, 246),
                Color.rgb(239, 68, 68),
                Color.rgb(14, 165, 233),
                Color.rgb(236, 72, 153),
                Color.rgb(34, 197, 94),
                Color.rgb(249, 115, 22),
                Color.rgb(99, 102, 241)
        };
        // The modulo wraps the index onto the ten colours.
        return colores[indice % colores.length];
    }

    /**
     * Picks the largest suffix the value reaches, e.g. 2,500 gives 2.5K and 1,500,000 gives 1.5M;
     * separators follow the device's default locale.
     */
    private String abreviar(double valor) {
        if (valor >= 1_000_000_000d) {
            return formato.format(valor / 1_000_000_000d) + "B";
        }
        if (valor >= 1_000_000d) {
            return formato.format(valor / 1_000_000d) + "M";
        }
        if (valor >= 1_000d) {
            return formato.format(valor / 1_000d) + "K";
        }
        return formato.format(valor);
    }

    private String abreviarEtiqueta(String etiqueta) {
        if (etiqueta == null) return "";
        String limpia = etiqueta.trim();
        // Labels longer than 9 characters keep 8 plus an ellipsis, e.g. "Lavado completo" becomes
        // "Lavado c…".
        if (limpia.length() <= 9) return limpia;
        return limpia.substring(0, 8) + "…";
    }

    /**
     * Converts density-independent pixels to screen pixels for the current display.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
