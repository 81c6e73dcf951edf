/*
 * Draws an augmented-reality style overlay over barcode detections, keeping one tracked box per
 * trimmed code with a price card next to it. setItems feeds detection batches: it moves each
 * track's target rectangle, counts detections, copies the card data and refreshes the timestamp.
 * onDraw eases each displayed rectangle toward its target, fades tracks left undetected, then
 * draws the box, optional halo and card and stores the tappable area. onTouchEvent reads that area
 * when a finger lifts to select a code and notify the listener. Tracks are dropped 1500 ms after
 * their last detection, and frames keep being scheduled while any track remains.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrecioAROverlayView extends View {

    /**
     * Codes for Item.estado; obtenerColor maps each one to a color, and any other value falls back
     * to the loading color.
     */
    public static final int ESTADO_CARGANDO = 0;
    public static final int ESTADO_PRECIO = 1;
    public static final int ESTADO_SIN_PRECIO = 2;
    public static final int ESTADO_NO_ENCONTRADO = 3;

    /**
     * A track is removed once more than 1500 ms pass since its last detection and starts fading at
     * 950 ms, so the fade lasts 550 ms.
     */
    private static final long TIEMPO_PERSISTENCIA_MS = 1500L;
    private static final long INICIO_DESVANECIMIENTO_MS = 950L;

    // Más estable: no corrige cada detalle minúsculo del borde.
    private static final float FACTOR_SUAVIZADO = 0.12f;
    /**
     * After three detections a track becomes locked, and actualizarObjetivo switches from per-axis
     * dead-zone tracking to distance-based smoothing.
     */
    private static final int DETECCIONES_PARA_BLOQUEO = 3;

    public interface OnBarcodeClickListener {
        void onBarcodeClick(String codigo);
    }

    /**
     * One detection snapshot. The constructor copies the box so later edits to the caller's Rect
     * don't move the track, and turns null text into empty strings.
     */
    public static class Item {
        public final String codigo;
        public final Rect boundingBox;
        public final String nombre;
        public final String codigoArticulo;
        public final String precio;
        public final Bitmap imagen;
        public final int estado;
        public final boolean seleccionado;

        public Item(String codigo, Rect boundingBox, String nombre, String codigoArticulo,
                    String precio, Bitmap imagen, int estado, boolean seleccionado) {
            this.codigo = codigo;
            this.boundingBox = new Rect(boundingBox);
            this.nombre = nombre == null ? "" : nombre;
            this.codigoArticulo = codigoArticulo == null ? "" : codigoArticulo;
            this.precio = precio == null ? "" : precio;
            this.imagen = imagen;
            this.estado = estado;
            this.seleccionado = seleccionado;
        }
    }

    /**
     * Per-code tracking state: rectMostrado is what gets drawn, and rectObjetivo is where it is
     * easing toward.
     */
    private static class Seguimiento {
        final String codigo;
        final RectF rectMostrado;
        final RectF rectObjetivo;
        /**
         * Written by onDraw and read by onTouchEvent; it stays empty until the track is first
         * drawn, so taps before then miss it.
         */
        final RectF areaTocable = new RectF();

        String nombre = "";
        String codigoArticulo = "";
        String precio = "";
        Bitmap imagen = null;
        int estado = ESTADO_CARGANDO;
        boolean seleccionado = false;

        /**
         * Counts the setItems batches that contained this code. A track that expires and is
         * detected again starts from zero.
         */
        int conteoDetecciones = 0;
        boolean bloqueado = false;

        /**
         * Uptime milliseconds; both the fade and the expiry are measured from it.
         */
        long ultimaDeteccionMs;

        Seguimiento(String codigo, RectF rectInicial, long timeMs) {
            this.codigo = codigo;
            this.rectMostrado = new RectF(rectInicial);
            this.rectObjetivo = new RectF(rectInicial);
            this.ultimaDeteccionMs = timeMs;
        }
    }

    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintNombre = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCodigo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintPrecio = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintEstado = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSeleccion = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintImagen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintBordeImagen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pathImagen = new Path();

    /**
     * Keyed by trimmed code in insertion order; onTouchEvent scans it backwards, so a
     * later-inserted track wins where areas overlap.
     */
    private final Map<String, Seguimiento> seguimientos = new LinkedHashMap<>();
    private OnBarcodeClickListener onBarcodeClickListener;
    /**
     * Set by setCodigoSeleccionado or by a tap; a matching track gets the halo in addition to any
     * track whose own seleccionado flag is set.
     */
    private String codigoSeleccionado = null;

    private final float radio;
    private final float padding;
    private final float zonaMuerta;
    private final float movimientoReal;
    private final float saltoRapido;

    public PrecioAROverlayView(Context context) {
        this(context, null);
    }

    public PrecioAROverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrecioAROverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without setWillNotDraw(false) onDraw would not run; clickable lets the view receive
        // touch events.
        setWillNotDraw(false);
        setClickable(true);

        radio = dp(16);
        padding = dp(12);

        // Corrige ángulos, pero ignora micro-movimientos para no provocar vibración.
        zonaMuerta = dp(8);
        // Locked tracks ignore center moves under 24 dp and snap straight to detections more than
        // 100 dp away.
        movimientoReal = dp(24);
        saltoRapido = dp(100);

        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setStrokeWidth(dp(3));

        paintFondo.setStyle(Paint.Style.FILL);

        paintNombre.setColor(Color.WHITE);
        paintNombre.setTextSize(sp(16));
        paintNombre.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintCodigo.setColor(Color.rgb(210, 220, 235));
        paintCodigo.setTextSize(sp(12));

        paintPrecio.setColor(Color.WHITE);
        paintPrecio.setTextSize(sp(34));
        paintPrecio.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintEstado.setColor(Color.WHITE);
        paintEstado.setTextSize(sp(13));
        paintEstado.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintSeleccion.setStyle(Paint.Style.STROKE);
        paintSeleccion.setStrokeWidth(dp(6));
        paintSeleccion.setColor(Color.WHITE);

        paintBordeImagen.setStyle(Paint.Style.STROKE);
        paintBordeImagen.setStrokeWidth(dp(1.5f));
        paintBordeImagen.setColor(Color.WHITE);
    }

    /**
     * Merges a detection batch into the tracks. Codes missing from the batch are not removed here
     * but simply age, fading out through calcularAlpha until eliminarVencidos drops them.
     */
    public void setItems(List<Item> nuevosItems) {
        long ahora = SystemClock.uptimeMillis();

        List<Item> lista = nuevosItems == null ? Collections.<Item>emptyList() : nuevosItems;

        for (Item item : lista) {
            // Skips null items, blank codes and missing boxes; a null list is treated as empty.
            if (item == null || item.codigo == null || item.codigo.trim().length() == 0 || item.boundingBox == null) {
                continue;
            }

            String codigo = item.codigo.trim();
            RectF rectNuevo = new RectF(item.boundingBox);

            // Degenerate boxes of 2 px or less in either dimension are ignored and do not refresh
            // the track's timestamp.
            if (rectNuevo.width() <= 2 || rectNuevo.height() <= 2) {
                continue;
            }

            Seguimiento seguimiento = seguimientos.get(codigo);

            if (seguimiento == null) {
                // A new track starts with the displayed and target rectangles both equal to the
                // detected box, so it appears in place without sliding.
                seguimiento = new Seguimiento(codigo, rectNuevo, ahora);
                seguimientos.put(codigo, seguimiento);
            } else {
                actualizarObjetivo(seguimiento, rectNuevo);
                seguimiento.ultimaDeteccionMs = ahora;
            }

            // Creation counts as a detection too, so the track locks on the third batch that
            // contains the code.
            seguimiento.conteoDetecciones++;
            if (seguimiento.conteoDetecciones >= DETECCIONES_PARA_BLOQUEO) {
                seguimiento.bloqueado = true;
            }

            // Card data is overwritten on every detection, so the latest batch wins; the bitmap is
            // kept by reference.
            seguimiento.nombre = item.nombre == null ? "" : item.nombre;
            seguimiento.codigoArticulo = item.codigoArticulo == null ? "" : item.codigoArticulo;
            seguimiento.precio = item.precio == null ? "" : item.precio;
            seguimiento.imagen = item.imagen;
            seguimiento.estado = item.estado;
            seguimiento.seleccionado = item.seleccionado;
        }

        // Pruning here removes expired codes even if no frame has been drawn since.
        eliminarVencidos(ahora);
        postInvalidateOnAnimation();
    }

    /**
     * Drops every track at once with no fade; codigoSeleccionado is left as it was.
     */
    public void limpiarInmediatamente() {
        seguimientos.clear();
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
     * Moves only the target rectangle. The displayed rectangle follows it gradually in suavizar.
     */
    private void actualizarObjetivo(Seguimiento seguimiento, RectF nuevo) {
        RectF objetivo = seguimiento.rectObjetivo;

        if (!seguimiento.bloqueado) {
            moverObjetivoFlexible(objetivo, nuevo);
            return;
        }

        float distanciaCentro = distancia(
                objetivo.centerX(),
                objetivo.centerY(),
                nuevo.centerX(),
                nuevo.centerY()
        );

        // Example: a center move of 20 dp is ignored, 150 dp snaps, and 50 dp moves each edge 35%
        // of its gap.
        if (distanciaCentro < movimientoReal) {
            return;
        }

        if (distanciaCentro > saltoRapido) {
            objetivo.set(nuevo);
            return;
        }

        // Example: target left 100, detected left 200, new left 100 + 100 × 0.35 = 135.
        float suavizado = 0.35f;
        objetivo.left += (nuevo.left - objetivo.left) * suavizado;
        objetivo.top += (nuevo.top - objetivo.top) * suavizado;
        objetivo.right += (nuevo.right - objetivo.right) * suavizado;
        objetivo.bottom += (nuevo.bottom - objetivo.bottom) * suavizado;
    }

    /**
     * Each of the four checks tests the target as already changed by the previous ones. Centers
     * move without changing size, and sizes change around the current center. Any shift of 8 dp or
     * less on an axis is ignored.
     */
    private void moverObjetivoFlexible(RectF objetivo, RectF nuevo) {
        if (Math.abs(nuevo.centerX() - objetivo.centerX()) > zonaMuerta) {
            float mitad = objetivo.width() / 2f;
            objetivo.left = nuevo.centerX() - mitad;
            objetivo.right = nuevo.centerX() + mitad;
        }

        if (Math.abs(nuevo.centerY() - objetivo.centerY()) > zonaMuerta) {
            float mitad = objetivo.height() / 2f;
            objetivo.top = nuevo.centerY() - mitad;
            objetivo.bottom = nuevo.centerY() + mitad;
        }

        // Reads objetivo.centerX after any recentering above, so a new width is applied around the
        // new center.
        if (Math.abs(nuevo.width() - objetivo.width()) > zonaMuerta) {
            float centro = objetivo.centerX();
            float mitad = nuevo.width() / 2f;
            objetivo.left = centro - mitad;
            objetivo.right = centro + mitad;
        }

        if (Math.abs(nuevo.height() - objetivo.height()) > zonaMuerta) {
            float centro = objetivo.centerY();
            float mitad = nuevo.height() / 2f;
            objetivo.top = centro - mitad;
            objetivo.bottom = centro + mitad;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long ahora = SystemClock.uptimeMillis();
        // Pruning on every frame also removes tracks that finish fading without any new detection
        // arriving.
        eliminarVencidos(ahora);

        boolean animar = false;

        for (Seguimiento seguimiento : seguimientos.values()) {
            if (seguimiento == null) {
                continue;
            }

            // suavizar comes first in the expression so it runs for every track; with animar
            // first, || would skip it once animar turned true.
            animar = suavizar(seguimiento) || animar;

            // Clamping works on a copy so that the smoothed rectangle keeps any off-screen part.
            RectF box = new RectF(seguimiento.rectMostrado);
            limitarAlCanvas(box);

            // A box entirely outside the view clamps to zero width or height and is skipped; its
            // tappable area is not updated this frame.
            if (box.width() <= 2 || box.height() <= 2) {
                continue;
            }

            int alpha = calcularAlpha(seguimiento, ahora);
            int color = obtenerColor(seguimiento.estado);

            paintBorde.setColor(color);
            paintBorde.setAlpha(alpha);

            paintFondo.setColor(color);
            paintFondo.setAlpha(Math.min(232, alpha));

            paintNombre.setAlpha(alpha);
            paintCodigo.setAlpha(alpha);
            paintPrecio.setAlpha(alpha);
            paintEstado.setAlpha(alpha);

            boolean seleccionado =
                    seguimiento.seleccionado || (codigoSeleccionado != null && codigoSeleccionado.equals(seguimiento.codigo));

            if (seleccionado) {
                RectF halo = new RectF(box);
                // The halo sits 4 dp outside the box, with a corner radius 3 dp larger to stay
                // concentric.
                halo.inset(-dp(4), -dp(4));
                paintSeleccion.setAlpha(Math.min(220, alpha));
                canvas.drawRoundRect(halo, radio + dp(3), radio + dp(3), paintSeleccion);
            }

            canvas.drawRoundRect(box, radio, radio, paintBorde);

            RectF tarjeta = dibujarTarjeta(canvas, box, seguimiento, alpha, color);
            // Taps count anywhere on the box or its card.
            seguimiento.areaTocable.set(box);
            seguimiento.areaTocable.union(tarjeta);
        }

        // Frames keep coming while any track exists, because fading needs redraws even after
        // smoothing has settled.
        if (animar || !seguimientos.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Eases each edge 12% of the remaining gap per frame (a 100 px gap goes to 88, then 77.44) and
     * snaps once every edge is within 0.35 px. It returns whether any edge is still moving.
     */
    private boolean suavizar(Seguimiento seguimiento) {
        RectF actual = seguimiento.rectMostrado;
        RectF objetivo = seguimiento.rectObjetivo;

        actual.left = interpolar(actual.left, objetivo.left);
        actual.top = interpolar(actual.top, objetivo.top);
        actual.right = interpolar(actual.right, objetivo.right);
        actual.bottom = interpolar(actual.bottom, objetivo.bottom);

        boolean cambio = Math.abs(actual.left - objetivo.left) > 0.35f
                || Math.abs(actual.top - objetivo.top) > 0.35f
                || Math.abs(actual.right - objetivo.right) > 0.35f
                || Math.abs(actual.bottom - objetivo.bottom) > 0.35f;

        if (!cambio) {
            actual.set(objetivo);
        }

        return cambio;
    }

    /**
     * Lays out a card 118 dp tall, preferably above the box, otherwise below it, otherwise
     * overlapping the box top. It is clamped horizontally with 8 dp margins, and the card
     * rectangle is returned for hit testing.
     */
    private RectF dibujarTarjeta(Canvas canvas, RectF box, Seguimiento seguimiento, int alpha, int color) {
        boolean tieneImagen = seguimiento.imagen != null && !seguimiento.imagen.isRecycled();

        float altoTarjeta = dp(118);
        // Example: a 400 dp wide view and a 100 dp box give min(384, max(300, 280)) = 300 dp.
        float anchoTarjeta = Math.min(getWidth() - dp(16), Math.max(dp(300), box.width() + dp(180)));

        float izquierda = box.left;
        if (izquierda + anchoTarjeta > getWidth() - dp(8)) {
            izquierda = getWidth() - dp(8) - anchoTarjeta;
        }
        // When the card is wider than the free space, the left margin takes priority over the
        // right.
        izquierda = Math.max(dp(8), izquierda);

        float arriba = box.top - altoTarjeta - dp(8);
        if (arriba < dp(8)) {
            arriba = box.bottom + dp(8);
        }
        if (arriba + altoTarjeta > getHeight() - dp(8)) {
            // Used when the card fits neither above nor below the box.
            arriba = Math.max(dp(8), box.top + dp(8));
        }

        RectF tarjeta = new RectF(izquierda, arriba, izquierda + anchoTarjeta, arriba + altoTarjeta);

        paintFondo.setColor(color);
        paintFondo.setAlpha(Math.min(235, alpha));
        canvas.drawRoundRect(tarjeta, radio, radio, paintFondo);

        float x = tarjeta.left + padding;
        float y = tarjeta.top + padding;

        if (tieneImagen) {
            float tamano = dp(82);
            RectF destinoImagen = new RectF(x, y + dp(6), x + tamano, y + dp(6) + tamano);

            // save and restore limit the rounded clip to the image alone.
            canvas.save();
            pathImagen.reset();
            pathImagen.addRoundRect(destinoImagen, dp(12), dp(12), Path.Direction.CW);
            canvas.clipPath(pathImagen);
            canvas.drawBitmap(seguimiento.imagen, null, destinoImagen, paintImagen);
            canvas.restore();

            paintBordeImagen.setAlpha(alpha);
            canvas.drawRoundRect(destinoImagen, dp(12), dp(12), paintBordeImagen);

            // Text starts to the right of the image, which is why the text limits below are
            // shorter.
            x = destinoImagen.right + dp(12);
        }

        String nombre = recortar(seguimiento.nombre, tieneImagen ? 28 : 38);
        String codigo = recortar(seguimiento.codigoArticulo, tieneImagen ? 34 : 44);
        // An empty price shows SIN PRECIO even while the state is still loading.
        String precio = TextUtils.isEmpty(seguimiento.precio) ? "SIN PRECIO" : seguimiento.precio;

        canvas.drawText(nombre, x, tarjeta.top + dp(28), paintNombre);
        canvas.drawText("Cod: " + codigo, x, tarjeta.top + dp(48), paintCodigo);
        canvas.drawText(precio, x, tarjeta.top + dp(88), paintPrecio);

        if (seguimiento.estado == ESTADO_CARGANDO) {
            canvas.drawText("CONSULTANDO...", x, tarjeta.top + dp(108), paintEstado);
        }

        return tarjeta;
    }

    /**
     * Clamps each edge independently into the view's bounds; it edits the given rect and returns
     * the same object.
     */
    private RectF limitarAlCanvas(RectF rect) {
        rect.left = Math.max(0, Math.min(rect.left, getWidth()));
        rect.top = Math.max(0, Math.min(rect.top, getHeight()));
        rect.right = Math.max(0, Math.min(rect.right, getWidth()));
        rect.bottom = Math.max(0, Math.min(rect.bottom, getHeight()));
        return rect;
    }

    /**
     * Full opacity up to 950 ms without detection, then a linear fade to zero at 1500 ms. Example:
     * 1225 ms gives progress 275/550 = 0.5 and alpha round(127.5) = 128.
     */
    private int calcularAlpha(Seguimiento seguimiento, long ahora) {
        long sinDetectar = ahora - seguimiento.ultimaDeteccionMs;

        if (sinDetectar <= INICIO_DESVANECIMIENTO_MS) {
            return 255;
        }

        long duracion = TIEMPO_PERSISTENCIA_MS - INICIO_DESVANECIMIENTO_MS;
        // Keeps the division meaningful if the two timing constants are changed so the fade window
        // becomes zero or negative.
        if (duracion <= 0) {
            return 0;
        }

        float progreso = (float) (sinDetectar - INICIO_DESVANECIMIENTO_MS) / duracion;
        progreso = Math.max(0f, Math.min(1f, progreso));
        return Math.round(255 * (1f - progreso));
    }

    /**
     * Removes null entries and tracks idle for strictly more than 1500 ms, using the iterator so
     * the map can be changed during the scan.
     */
    private void eliminarVencidos(long ahora) {
        Iterator<Map.Entry<String, Seguimiento>> it = seguimientos.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Seguimiento> entry = it.next();
            Seguimiento seguimiento = entry.getValue();

            if (seguimiento == null || ahora - seguimiento.ultimaDeteccionMs > TIEMPO_PERSISTENCIA_MS) {
                it.remove();
            }
        }
    }

    private int obtenerColor(int estado) {
        switch (estado) {
            case ESTADO_PRECIO:
                return Color.rgb(20, 145, 85);

            case ESTADO_SIN_PRECIO:
                return Color.rgb(230, 135, 20);

            case ESTADO_NO_ENCONTRADO:
                return Color.rgb(210, 55, 55);

            case ESTADO_CARGANDO:
            default:
                return Color.rgb(65, 82, 115);
        }
    }

    private float interpolar(float actual, float objetivo) {
        return actual + ((objetivo - actual) * FACTOR_SUAVIZADO);
    }

    private float distancia(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Trims the text and cuts it to maximo characters including the ellipsis. Example: maximo 28
     * on a 40-character name keeps 27 characters plus "…".
     */
    private String recortar(String texto, int maximo) {
        if (texto == null) {
            return "";
        }

        String limpio = texto.trim();

        if (limpio.length() <= maximo) {
            return limpio;
        }

        return limpio.substring(0, Math.max(0, maximo - 1)) + "…";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every other action keeps the gesture coming to this view until ACTION_UP,
        // which is the only action handled.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        // The values are copied into a list so the map can be walked by index from newest to
        // oldest.
        List<Seguimiento> lista = new ArrayList<>(seguimientos.values());

        for (int i = lista.size() - 1; i >= 0; i--) {
            Seguimiento seguimiento = lista.get(i);

            if (seguimiento == null) {
                continue;
            }

            if (seguimiento.areaTocable.contains(x, y)) {
                codigoSeleccionado = seguimiento.codigo;
                postInvalidateOnAnimation();

                if (onBarcodeClickListener != null) {
                    onBarcodeClickListener.onBarcodeClick(seguimiento.codigo);
                }

                // Called only on a hit, after the listener has run, so accessibility click events
                // stay consistent with the taps that are handled.
                performClick();
                return true;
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
     * Reads the display metrics on every call; sp uses scaledDensity, so text sizes follow the
     * user's font scale.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }
}
