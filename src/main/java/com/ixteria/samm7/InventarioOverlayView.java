/*
 * Draws rounded boxes with labels over detected barcodes and keeps each box steady and on screen
 * between detections. setItems takes detection snapshots and merges them, keyed by trimmed code,
 * into a map of tracking records; each record has a target rectangle, updated through dead zones,
 * and a displayed rectangle that onDraw eases toward the target on every frame. onDraw drops
 * records unseen for more than 1500 ms and fades them during the last 550 ms. It then draws each
 * record's border, optional halo and label, and saves their union as the record's tappable area.
 * onTouchEvent hit-tests those areas and reports the tapped code to the listener.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InventarioOverlayView extends View {
    /**
     * Receives the trimmed code of the record whose box or label contains the point where the
     * finger was lifted.
     */
    public interface OnBarcodeClickListener {
        void onBarcodeClick(String codigo);
    }

    /**
     * These values choose the border and label color in obtenerColor; any other value is drawn
     * with the ESTADO_CARGANDO color.
     */
    public static final int ESTADO_CARGANDO = 0;
    public static final int ESTADO_CORRECTO = 1;
    public static final int ESTADO_DIFERENCIA = 2;
    public static final int ESTADO_NO_ENCONTRADO = 3;

    /**
     * Detection snapshot handed to setItems; its fields are copied into the matching tracking
     * record on every call.
     */
    public static class Item {
        public final String codigo;
        public final Rect boundingBox;
        public final String titulo;
        public final String detalle;
        public final int estado;
        public final boolean seleccionado;
        public final Bitmap miniatura;

        public Item(String codigo, Rect boundingBox, String titulo, String detalle, int estado, boolean seleccionado) {
            this(codigo, boundingBox, titulo, detalle, estado, seleccionado, null);
        }

        public Item(String codigo, Rect boundingBox, String titulo, String detalle, int estado, boolean seleccionado, Bitmap miniatura) {
            this.codigo = codigo;
            // Copies the caller's Rect, so later changes to that object do not move the tracked
            // box.
            this.boundingBox = new Rect(boundingBox);
            this.titulo = titulo == null ? "" : titulo;
            this.detalle = detalle == null ? "" : detalle;
            this.estado = estado;
            this.seleccionado = seleccionado;
            this.miniatura = miniatura;
        }
    }

    /**
     * Tiempo que un código se mantiene en pantalla sin detecciones nuevas.
     * El recuadro y la etiqueta se desvanecen juntos durante los últimos 550 ms.
     */
    private static final long TIEMPO_PERSISTENCIA_MS = 1500L;
    /**
     * Fading starts 950 ms after the last detection (1500 − 550), and alpha reaches 0 at 1500 ms,
     * when the record is also removed.
     */
    private static final long INICIO_DESVANECIMIENTO_MS = TIEMPO_PERSISTENCIA_MS - 550L;

    /**
     * Suavizado visual del recuadro. Cada frame recorre un porcentaje de la distancia
     * hasta el objetivo.
     */
    private static final float FACTOR_SUAVIZADO = 0.10f;
    /**
     * Fraction of the gap that reubicarObjetivoGradual covers per update; suavizarRectangulo also
     * uses it as the pixel distance below which the displayed box snaps to the target.
     */
    private static final float FACTOR_REBASE_OBJETIVO = 0.35f;

    /**
     * From the third detection of a code on, the target only moves for changes beyond
     * movimientoReal or cambioTamanoReal.
     */
    private static final int DETECCIONES_PARA_BLOQUEO = 3;

    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFondoEtiqueta = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTitulo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDetalle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSeleccion = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintMiniatura = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintBordeMiniatura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pathMiniatura = new Path();

    /**
     * Insertion order decides drawing order, so later records paint on top; re-detecting a code
     * keeps its position, and a record recreated after expiry goes to the end.
     */
    private final Map<String, Seguimiento> seguimientos = new LinkedHashMap<>();
    private final float radio;
    private final float padding;
    private final float altoLineaTitulo;
    private final float altoLineaDetalle;
    /**
     * Pixel thresholds converted from dp once at construction: zonaMuerta applies per axis before
     * locking, movimientoReal and cambioTamanoReal apply after locking, and saltoRapido is the
     * centre distance beyond which the target jumps.
     */
    private final float zonaMuerta;
    private final float movimientoReal;
    private final float cambioTamanoReal;
    private final float saltoRapido;

    private OnBarcodeClickListener onBarcodeClickListener;
    /**
     * Set by setCodigoSeleccionado or by a tap; a record is highlighted if this matches its code
     * or if its own seleccionado flag is set.
     */
    private String codigoSeleccionado;
    private boolean necesitaAnimacion = false;

    public InventarioOverlayView(Context context) {
        this(context, null);
    }

    public InventarioOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InventarioOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Required so onDraw is called for this View, which has no background of its own.
        setWillNotDraw(false);
        setClickable(true);

        radio = dp(12f);
        padding = dp(8f);
        altoLineaTitulo = dp(18f);
        altoLineaDetalle = dp(16f);
        zonaMuerta = dp(8f);
        movimientoReal = dp(22f);
        cambioTamanoReal = dp(18f);
        saltoRapido = dp(95f);

        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setStrokeWidth(dp(3f));

        paintSeleccion.setStyle(Paint.Style.STROKE);
        paintSeleccion.setStrokeWidth(dp(6f));
        paintSeleccion.setColor(Color.WHITE);

        paintBordeMiniatura.setStyle(Paint.Style.STROKE);
        paintBordeMiniatura.setStrokeWidth(dp(1.5f));
        paintBordeMiniatura.setColor(Color.WHITE);

        paintTitulo.setColor(Color.WHITE);
        paintTitulo.setTextSize(sp(14f));
        paintTitulo.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintDetalle.setColor(Color.WHITE);
        paintDetalle.setTextSize(sp(12f));
        paintDetalle.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
    }

    /**
     * Merges one batch of detections: new codes get a record, known codes get a refreshed timer
     * and an adjusted target, and stale records are then pruned before a redraw is scheduled.
     */
    public void setItems(List<Item> nuevosItems) {
        long ahora = SystemClock.uptimeMillis();
        // A null list acts as an empty batch, so the call still expires old records and requests a
        // frame.
        List<Item> items = nuevosItems == null ? Collections.emptyList() : nuevosItems;

        for (Item item : items) {
            if (item == null || item.boundingBox == null || item.codigo == null || item.codigo.trim().isEmpty()) {
                continue;
            }

            // The trimmed code is the key, so "123" and " 123" update the same record.
            String codigo = item.codigo.trim();
            RectF rectNuevo = new RectF(item.boundingBox);
            // Boxes of 2 px or less in either dimension are ignored and do not refresh the
            // record's timer.
            if (rectNuevo.width() <= 2f || rectNuevo.height() <= 2f) {
                continue;
            }

            Seguimiento seguimiento = seguimientos.get(codigo);
            if (seguimiento == null) {
                // Displayed and target rectangles both start at the detection, so a new box
                // appears in place without sliding in.
                seguimiento = new Seguimiento(codigo, rectNuevo, ahora);
                seguimientos.put(codigo, seguimiento);
            } else {
                actualizarObjetivoConZonaMuerta(seguimiento, rectNuevo);
                // The timer is refreshed even when the dead zone leaves the target unchanged,
                // which keeps a still box visible.
                seguimiento.ultimaDeteccionMs = ahora;
            }

            // Trace: the first call creates the record with count 1, the second and third use the
            // flexible update, and the third sets the count to 3 and locks it; locked rules apply
            // from the fourth call on.
            seguimiento.conteoDetecciones++;
            if (seguimiento.conteoDetecciones >= DETECCIONES_PARA_BLOQUEO) {
                seguimiento.bloqueado = true;
            }
            // Label fields are overwritten on every detection, so an item without a thumbnail
            // removes a thumbnail shown earlier.
            seguimiento.titulo = item.titulo == null ? "" : item.titulo;
            seguimiento.detalle = item.detalle == null ? "" : item.detalle;
            seguimiento.estado = item.estado;
            seguimiento.seleccionado = item.seleccionado;
            seguimiento.miniatura = item.miniatura;
        }

        eliminarSeguimientosVencidos(ahora);
        necesitaAnimacion = !seguimientos.isEmpty();
        postInvalidateOnAnimation();
    }

    /**
     * Removes every record at once with no fade; invalidate() has to be called on the UI thread.
     */
    public void limpiarInmediatamente() {
        seguimientos.clear();
        necesitaAnimacion = false;
        invalidate();
    }

    public void setCodigoSeleccionado(String codigo) {
        codigoSeleccionado = codigo;
        postInvalidateOnAnimation();
    }

    public void setOnBarcodeClickListener(OnBarcodeClickListener listener) {
        onBarcodeClickListener = listener;
    }

    /**
     * Picks the update rule from the lock state. Example at density 2, where movimientoReal is 44
     * px and saltoRapido is 190 px: a 30 px centre shift with the same size is ignored, a 100 px
     * shift moves the edges 35% of the way, and a 200 px shift jumps straight to the new box.
     */
    private void actualizarObjetivoConZonaMuerta(Seguimiento seguimiento, RectF nuevo) {
        RectF objetivo = seguimiento.rectObjetivo;

        // Hasta llegar a DETECCIONES_PARA_BLOQUEO detecciones el objetivo sigue al valor nuevo
        // con una zona muerta pequeña (zonaMuerta).
        if (!seguimiento.bloqueado) {
            actualizarObjetivoFlexible(objetivo, nuevo);
            return;
        }

        float distanciaCentro = distancia(objetivo.centerX(), objetivo.centerY(), nuevo.centerX(), nuevo.centerY());
        float diferenciaAncho = Math.abs(nuevo.width() - objetivo.width());
        float diferenciaAlto = Math.abs(nuevo.height() - objetivo.height());
        boolean movimientoRealDetectado = distanciaCentro > movimientoReal
                || diferenciaAncho > cambioTamanoReal
                || diferenciaAlto > cambioTamanoReal;

        if (!movimientoRealDetectado) {
            // Zona muerta: si el movimiento detectado es menor, se conserva el rectángulo anterior.
            return;
        }

        if (distanciaCentro > saltoRapido) {
            // Salto grande: el objetivo pasa directamente a la nueva posición.
            objetivo.set(nuevo);
            return;
        }

        reubicarObjetivoGradual(objetivo, nuevo);
    }

    /**
     * Centre X, centre Y, width and height are each adopted only when their own change exceeds
     * zonaMuerta. Example at density 2, where zonaMuerta is 16 px: a 10 px move to the right is
     * ignored, while 20 px of extra width is applied around the current centre.
     */
    private void actualizarObjetivoFlexible(RectF objetivo, RectF nuevo) {
        float centroAnteriorX = objetivo.centerX();
        float centroAnteriorY = objetivo.centerY();
        float centroNuevoX = nuevo.centerX();
        float centroNuevoY = nuevo.centerY();

        float diferenciaCentroX = Math.abs(centroNuevoX - centroAnteriorX);
        float diferenciaCentroY = Math.abs(centroNuevoY - centroAnteriorY);
        float diferenciaAncho = Math.abs(nuevo.width() - objetivo.width());
        float diferenciaAlto = Math.abs(nuevo.height() - objetivo.height());

        if (diferenciaCentroX > zonaMuerta) {
            float mitadAncho = objetivo.width() / 2f;
            objetivo.left = centroNuevoX - mitadAncho;
            objetivo.right = centroNuevoX + mitadAncho;
        }
        if (diferenciaCentroY > zonaMuerta) {
            float mitadAlto = objetivo.height() / 2f;
            objetivo.top = centroNuevoY - mitadAlto;
            objetivo.bottom = centroNuevoY + mitadAlto;
        }

        // Reads the centre after the steps above may have moved it, so the new width is applied
        // around the new centre; changing this order would resize around the old one.
        if (diferenciaAncho > zonaMuerta) {
            float centroX = objetivo.centerX();
            float mitadAnchoNuevo = nuevo.width() / 2f;
            objetivo.left = centroX - mitadAnchoNuevo;
            objetivo.right = centroX + mitadAnchoNuevo;
        }
        if (diferenciaAlto > zonaMuerta) {
            float centroY = objetivo.centerY();
            float mitadAltoNuevo = nuevo.height() / 2f;
            objetivo.top = centroY - mitadAltoNuevo;
            objetivo.bottom = centroY + mitadAltoNuevo;
        }
    }

    /**
     * Example: with left at 100 and a new left of 200, left becomes 135.
     */
    private void reubicarObjetivoGradual(RectF objetivo, RectF nuevo) {
        // Cada borde del objetivo recorre una fracción de la distancia hasta el rectángulo nuevo.
        objetivo.left += (nuevo.left - objetivo.left) * FACTOR_REBASE_OBJETIVO;
        objetivo.top += (nuevo.top - objetivo.top) * FACTOR_REBASE_OBJETIVO;
        objetivo.right += (nuevo.right - objetivo.right) * FACTOR_REBASE_OBJETIVO;
        objetivo.bottom += (nuevo.bottom - objetivo.bottom) * FACTOR_REBASE_OBJETIVO;
    }

    private float distancia(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        long ahora = SystemClock.uptimeMillis();
        // Expiring first means a faded record is neither drawn nor left in the map for
        // onTouchEvent to hit-test.
        eliminarSeguimientosVencidos(ahora);

        boolean algunCuadroMoviendose = false;
        for (Seguimiento seguimiento : seguimientos.values()) {
            if (seguimiento == null) continue;
            // Eases rectMostrado in place once per frame, so the speed of the glide depends on the
            // frame rate.
            boolean moviendose = suavizarRectangulo(seguimiento);
            algunCuadroMoviendose = algunCuadroMoviendose || moviendose;
            // Clamps a copy, so rectMostrado keeps its off-screen coordinates; a box clamped to a
            // sliver is skipped, and its tappable area keeps its previous value.
            RectF box = limitarAlCanvas(new RectF(seguimiento.rectMostrado));
            if (box.width() <= 2f || box.height() <= 2f) continue;

            int alpha = calcularAlpha(seguimiento, ahora);
            int color = obtenerColor(seguimiento.estado);

            paintBorde.setColor(color);
            paintBorde.setAlpha(alpha);

            paintFondoEtiqueta.setColor(color);
            // The label background is capped at alpha 230, so it stays slightly see-through even
            // at full opacity.
            paintFondoEtiqueta.setAlpha(Math.min(230, alpha));

            paintTitulo.setAlpha(alpha);
            paintDetalle.setAlpha(alpha);

            boolean estaSeleccionado = seguimiento.seleccionado
                    || (codigoSeleccionado != null && codigoSeleccionado.equals(seguimiento.codigo));
            if (estaSeleccionado) {
                RectF halo = new RectF(box);
                // A negative inset grows the halo by 4 dp on each side; its corner radius grows by
                // 3 dp so it follows the border.
                halo.inset(-dp(4f), -dp(4f));
                paintSeleccion.setAlpha(Math.min(225, alpha));
                canvas.drawRoundRect(halo, radio + dp(3f), radio + dp(3f), paintSeleccion);
            }

            canvas.drawRoundRect(box, radio, radio, paintBorde);
            RectF etiqueta = dibujarEtiqueta(canvas, box, seguimiento);
            // The tappable area is the box plus its label, recomputed on every drawn frame and
            // read by onTouchEvent.
            seguimiento.areaTocable.set(box);
            seguimiento.areaTocable.union(etiqueta);
        }

        // Aunque no haya detecciones nuevas, mientras existan cuadros visibles hay que seguir
        // pintando frames para que la animación llegue al destino y para que desaparezcan
        // con su transición propia.
        necesitaAnimacion = algunCuadroMoviendose || !seguimientos.isEmpty();
        if (necesitaAnimacion) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Each edge covers 10% of the remaining gap per frame; once all four edges are within 0.35 px,
     * the box snaps to the target and reports that it has stopped. A 100 px gap takes about 54
     * frames (100 × 0.9^n < 0.35).
     */
    private boolean suavizarRectangulo(Seguimiento seguimiento) {
        RectF actual = seguimiento.rectMostrado;
        RectF objetivo = seguimiento.rectObjetivo;
        boolean moviendose = false;

        actual.left = interpolar(actual.left, objetivo.left);
        actual.top = interpolar(actual.top, objetivo.top);
        actual.right = interpolar(actual.right, objetivo.right);
        actual.bottom = interpolar(actual.bottom, objetivo.bottom);

        if (Math.abs(actual.left - objetivo.left) > FACTOR_REBASE_OBJETIVO
                || Math.abs(actual.top - objetivo.top) > FACTOR_REBASE_OBJETIVO
                || Math.abs(actual.right - objetivo.right) > FACTOR_REBASE_OBJETIVO
                || Math.abs(actual.bottom - objetivo.bottom) > FACTOR_REBASE_OBJETIVO) {
            moviendose = true;
        } else {
            actual.set(objetivo);
        }
        return moviendose;
    }

    private float interpolar(float actual, float objetivo) {
        return actual + ((objetivo - actual) * FACTOR_SUAVIZADO);
    }

    /**
     * Example: 1225 ms after the last detection, progress is (1225 − 950) / 550 = 0.5, giving
     * round(127.5) = 128.
     */
    private int calcularAlpha(Seguimiento seguimiento, long ahora) {
        long sinDetectar = ahora - seguimiento.ultimaDeteccionMs;
        if (sinDetectar <= INICIO_DESVANECIMIENTO_MS) {
            return 255;
        }
        long duracionDesvanecimiento = TIEMPO_PERSISTENCIA_MS - INICIO_DESVANECIMIENTO_MS;
        // Reached only if the constants give a fade of zero or negative length.
        if (duracionDesvanecimiento <= 0L) {
            return 0;
        }
        float progreso = (sinDetectar - INICIO_DESVANECIMIENTO_MS) / (float) duracionDesvanecimiento;
        progreso = Math.max(0f, Math.min(1f, progreso));
        return Math.round(255f * (1f - progreso));
    }

    /**
     * Removes records unseen for more than 1500 ms; one at exactly 1500 ms survives this pass.
     */
    private void eliminarSeguimientosVencidos(long ahora) {
        Iterator<Map.Entry<String, Seguimiento>> it = seguimientos.entrySet().iterator();
        while (it.hasNext()) {
            Seguimiento seguimiento = it.next().getValue();
            if (seguimiento == null || ahora - seguimiento.ultimaDeteccionMs > TIEMPO_PERSISTENCIA_MS) {
                it.remove();
            }
        }
    }

    /**
     * Builds the label next to the box and returns its rectangle. Character limits shrink when a
     * thumbnail is present (27/34 instead of 34/42), and the label width comes from the measured
     * text plus the thumbnail and padding.
     */
    private RectF dibujarEtiqueta(android.graphics.Canvas canvas, RectF box, Seguimiento seguimiento) {
        String titulo = recortarTexto(seguimiento.titulo, seguimiento.miniatura != null ? 27 : 34);
        String detalle = recortarTexto(seguimiento.detalle, seguimiento.miniatura != null ? 34 : 42);

        boolean tieneMiniatura = seguimiento.miniatura != null && !seguimiento.miniatura.isRecycled();
        float tamanoMiniatura = tieneMiniatura ? dp(54f) : 0f;
        float separacionMiniatura = tieneMiniatura ? dp(8f) : 0f;

        float anchoTitulo = paintTitulo.measureText(titulo);
        float anchoDetalle = paintDetalle.measureText(detalle);
        float anchoTexto = Math.max(anchoTitulo, anchoDetalle);
        float altoTexto = altoLineaTitulo + altoLineaDetalle;
        float anchoEtiqueta = padding * 2f + tamanoMiniatura + separacionMiniatura + anchoTexto;
        float altoEtiqueta = padding * 2f + Math.max(altoTexto, tamanoMiniatura);

        // Caps the label at the view width minus 16 dp, but never below 40 dp.
        anchoEtiqueta = Math.min(anchoEtiqueta, Math.max(dp(40f), getWidth() - dp(16f)));

        // The label aligns with the box's left edge and shifts left to keep an 8 dp right margin.
        // The final max keeps 8 dp on the left, and that wins when the label is wider than the
        // view allows.
        float izquierda = box.left;
        if (izquierda + anchoEtiqueta > getWidth() - dp(8f)) {
            izquierda = getWidth() - dp(8f) - anchoEtiqueta;
        }
        izquierda = Math.max(dp(8f), izquierda);

        // The label goes above the box with a 6 dp gap, or below it when it would come within 8 dp
        // of the top. If below runs past the bottom margin, it sits inside the box 8 dp under its
        // top edge.
        float arriba = box.top - altoEtiqueta - dp(6f);
        if (arriba < dp(8f)) {
            arriba = box.bottom + dp(6f);
        }
        if (arriba + altoEtiqueta > getHeight() - dp(8f)) {
            arriba = Math.max(dp(8f), box.top + dp(8f));
        }

        RectF etiqueta = new RectF(izquierda, arriba, izquierda + anchoEtiqueta, arriba + altoEtiqueta);
        canvas.drawRoundRect(etiqueta, radio, radio, paintFondoEtiqueta);

        float xTexto = etiqueta.left + padding;
        if (tieneMiniatura) {
            // The 54 dp thumbnail is centred vertically. A null source rectangle scales the whole
            // bitmap into the destination, and the rounded clip path gives it 8 dp corners.
            float miniTop = etiqueta.top + (etiqueta.height() - tamanoMiniatura) / 2f;
            RectF destinoMiniatura = new RectF(etiqueta.left + padding, miniTop,
                    etiqueta.left + padding + tamanoMiniatura, miniTop + tamanoMiniatura);

            canvas.save();
            pathMiniatura.reset();
            pathMiniatura.addRoundRect(destinoMiniatura, dp(8f), dp(8f), Path.Direction.CW);
            canvas.clipPath(pathMiniatura);
            canvas.drawBitmap(seguimiento.miniatura, null, destinoMiniatura, paintMiniatura);
            canvas.restore();

            // Takes the fade alpha that onDraw set on paintTitulo, so the thumbnail border fades
            // with the rest.
            paintBordeMiniatura.setAlpha(paintTitulo.getAlpha());
            canvas.drawRoundRect(destinoMiniatura, dp(8f), dp(8f), paintBordeMiniatura);

            xTexto = destinoMiniatura.right + separacionMiniatura;
        }

        float bloqueTextoAlto = altoLineaTitulo + altoLineaDetalle;
        // Centres the two-line text block vertically; the small dp offsets move each baseline up
        // inside its line height.
        float textoTop = etiqueta.top + (etiqueta.height() - bloqueTextoAlto) / 2f;
        float yTitulo = textoTop + altoLineaTitulo - dp(3f);
        float yDetalle = textoTop + altoLineaTitulo + altoLineaDetalle - dp(2f);

        canvas.save();
        // Clipping to the label cuts off text wider than the capped label width.
        canvas.clipRect(etiqueta);
        canvas.drawText(titulo, xTexto, yTitulo, paintTitulo);
        canvas.drawText(detalle, xTexto, yDetalle, paintDetalle);
        canvas.restore();
        return etiqueta;
    }

    /**
     * Changes the given rectangle in place, limiting each edge to the view bounds, and returns it.
     */
    private RectF limitarAlCanvas(RectF rect) {
        rect.left = Math.max(0f, Math.min(rect.left, getWidth()));
        rect.top = Math.max(0f, Math.min(rect.top, getHeight()));
        rect.right = Math.max(0f, Math.min(rect.right, getWidth()));
        rect.bottom = Math.max(0f, Math.min(rect.bottom, getHeight()));
        return rect;
    }

    private int obtenerColor(int estado) {
        switch (estado) {
            case ESTADO_CORRECTO:
                return Color.rgb(25, 160, 92);
            case ESTADO_DIFERENCIA:
                return Color.rgb(236, 139, 25);
            case ESTADO_NO_ENCONTRADO:
                return Color.rgb(214, 55, 55);
            case ESTADO_CARGANDO:
            default:
                return Color.rgb(69, 86, 111);
        }
    }

    /**
     * Example: with maximo 34, a 40-character text becomes its first 33 characters plus "…", 34 in
     * total.
     */
    private String recortarTexto(String texto, int maximo) {
        if (texto == null) return "";
        String limpio = texto.trim();
        if (limpio.length() <= maximo) return limpio;
        return limpio.substring(0, Math.max(0, maximo - 1)) + "…";
    }

    /**
     * Acts only on ACTION_UP and returns true for every event, so the whole gesture is consumed
     * even outside any box.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // Scans backward over insertion order, so where boxes overlap, the one drawn last (on
            // top) receives the tap.
            List<Seguimiento> lista = new ArrayList<>(seguimientos.values());
            for (int i = lista.size() - 1; i >= 0; i--) {
                Seguimiento seguimiento = lista.get(i);
                if (seguimiento == null) continue;
                if (seguimiento.areaTocable.contains(x, y)) {
                    // Selection is set before the listener runs, so the halo follows the tap even
                    // when no listener is set.
                    codigoSeleccionado = seguimiento.codigo;
                    postInvalidateOnAnimation();
                    if (onBarcodeClickListener != null) {
                        onBarcodeClickListener.onBarcodeClick(seguimiento.codigo);
                    }
                    performClick();
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Uses the display density, so values scale with the screen; sp additionally follows the
     * user's font size setting.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Tracking record for one code. rectObjetivo is moved by setItems, rectMostrado is eased
     * toward it by onDraw, and areaTocable is written by onDraw and read by onTouchEvent.
     */
    private static class Seguimiento {
        final String codigo;
        final RectF rectMostrado;
        final RectF rectObjetivo;
        final RectF areaTocable = new RectF();
        long ultimaDeteccionMs;
        int conteoDetecciones = 0;
        boolean bloqueado = false;
        String titulo = "";
        String detalle = "";
        int estado = ESTADO_CARGANDO;
        boolean seleccionado = false;
        Bitmap miniatura = null;

        Seguimiento(String codigo, RectF rectInicial, long ahora) {
            this.codigo = codigo;
            this.rectMostrado = new RectF(rectInicial);
            this.rectObjetivo = new RectF(rectInicial);
            this.ultimaDeteccionMs = ahora;
        }
    }
}
