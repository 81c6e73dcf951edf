/*
 * Shows a tracked outline and an info card for each barcode passed to setItems, fades entries that
 * stop being detected, and reports taps on them. setItems merges each valid item into a map keyed
 * by trimmed code, adjusting a target rectangle and copying the item's data. onDraw eases the
 * displayed rectangle toward that target on every frame and draws the selection halo, outline and
 * card. It also stores the union of box and card as the area onTouchEvent hit-tests on finger
 * lift. After three detections a code is locked, and its target then moves only for large shifts.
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

/**
 * Overlay para detección de varios códigos.
 *
 * - Tras varias detecciones el código queda bloqueado y las vibraciones pequeñas no mueven la caja.
 * - Mantiene la tarjeta visible un tiempo después de perder el código.
 * - Limita las listas visibles para evitar tarjetas gigantes.
 * - Permite tocar el código para seleccionarlo.
 */
public class PreciosTodasListasOverlayView extends View {

    /**
     * Receives the trimmed code of the tapped track, after the selection has already been set to
     * it.
     */
    public interface OnBarcodeClickListener {
        void onBarcodeClick(String codigo);
    }

    /**
     * Values expected in Item.estado. They pick the card colour in obtenerColor and the message in
     * dibujarTarjeta, and an unknown value is coloured like loading.
     */
    public static final int ESTADO_CARGANDO = 0;
    public static final int ESTADO_PRECIO = 1;
    public static final int ESTADO_SIN_PRECIO = 2;
    public static final int ESTADO_NO_ENCONTRADO = 3;

    /**
     * Caps both the price rows drawn and the rows counted into card height; the rest are summed up
     * in one line.
     */
    private static final int MAX_LISTAS_OVERLAY = 6;
    /**
     * The counter only grows while a code stays tracked and restarts only when the entry is pruned
     * and created again.
     */
    private static final int DETECCIONES_PARA_BLOQUEO = 3;

    /** Tiempo que se mantiene un código después de dejar de detectarlo. */
    private static final long TIEMPO_PERSISTENCIA_MS = 1500L;

    /** Tiempo sin detección a partir del cual la caja empieza a desvanecerse. */
    private static final long INICIO_DESVANECIMIENTO_MS = 950L;

    /** Factor de interpolación entre la caja mostrada y la caja objetivo. */
    private static final float FACTOR_SUAVIZADO = 0.12f;

    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintNombre = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCodigo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLista = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintPrecio = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintAviso = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSeleccion = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintImagen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintBordeImagen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pathImagen = new Path();

    /**
     * Keyed by trimmed code. Insertion order means codes seen later are drawn on top, which is why
     * onTouchEvent scans from the end.
     */
    private final Map<String, Seguimiento> seguimientos = new LinkedHashMap<>();

    /**
     * Set by setCodigoSeleccionado or by a tap. It adds to, and doesn't replace, each item's own
     * seleccionado flag, and pruning a track doesn't clear it.
     */
    private String codigoSeleccionado;
    private OnBarcodeClickListener onBarcodeClickListener;

    private final float radio;
    private final float padding;

    /** Antes del bloqueo, cambios menores a esta distancia no mueven la caja. */
    private final float zonaMuerta;

    /**
     * Once locked, target shifts whose centre distance is below this are ignored.
     */
    private final float movimientoReal;
    /**
     * Once locked, centre shifts beyond this make the target jump straight to the new box.
     */
    private final float saltoRapido;

    public PreciosTodasListasOverlayView(Context context) {
        this(context, null);
    }

    public PreciosTodasListasOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreciosTodasListasOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Ensures onDraw runs for this plain View.
        setWillNotDraw(false);
        setClickable(true);

        // All sizes are converted to pixels once here from the display density.
        radio = dp(16f);
        padding = dp(12f);
        zonaMuerta = dp(8f);
        movimientoReal = dp(24f);
        saltoRapido = dp(100f);

        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setStrokeWidth(dp(3f));

        paintFondo.setStyle(Paint.Style.FILL);

        paintNombre.setColor(Color.WHITE);
        paintNombre.setTextSize(sp(15f));
        paintNombre.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintCodigo.setColor(Color.rgb(210, 220, 235));
        paintCodigo.setTextSize(sp(11f));

        paintLista.setColor(Color.WHITE);
        paintLista.setTextSize(sp(13f));
        paintLista.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintPrecio.setColor(Color.WHITE);
        paintPrecio.setTextSize(sp(19f));
        paintPrecio.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintAviso.setColor(Color.WHITE);
        paintAviso.setTextSize(sp(13f));
        paintAviso.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintSeleccion.setStyle(Paint.Style.STROKE);
        paintSeleccion.setStrokeWidth(dp(6f));
        paintSeleccion.setColor(Color.WHITE);

        paintBordeImagen.setStyle(Paint.Style.STROKE);
        paintBordeImagen.setStrokeWidth(dp(1.5f));
        paintBordeImagen.setColor(Color.WHITE);
    }

    /**
     * Caller's snapshot of one detected code; null text becomes empty and a null price list
     * becomes an empty list.
     */
    public static class Item {
        public final String codigo;
        public final Rect boundingBox;
        public final String nombre;
        public final String codigoArticulo;
        public final List<PreciosTodasListasARActivity.PrecioListaAR> precios;
        public final Bitmap imagen;
        public final int estado;
        public final boolean seleccionado;

        public Item(
                String codigo,
                Rect boundingBox,
                String nombre,
                String codigoArticulo,
                List<PreciosTodasListasARActivity.PrecioListaAR> precios,
                Bitmap imagen,
                int estado,
                boolean seleccionado
        ) {
            this.codigo = codigo;
            // The box is copied, so changing the caller's Rect later does not move this item.
            this.boundingBox = new Rect(boundingBox);
            this.nombre = nombre == null ? "" : nombre;
            this.codigoArticulo = codigoArticulo == null ? "" : codigoArticulo;
            // The list is kept by reference here; setItems copies its contents into the track.
            this.precios = precios == null ? Collections.emptyList() : precios;
            this.imagen = imagen;
            this.estado = estado;
            this.seleccionado = seleccionado;
        }
    }

    /**
     * Per-code state kept across frames: rectObjetivo is where the box should go, rectMostrado is
     * what is drawn and eases toward it, and areaTocable is refilled by onDraw.
     */
    private static class Seguimiento {
        final String codigo;
        final RectF rectObjetivo;
        final RectF rectMostrado;
        final RectF areaTocable = new RectF();
        long ultimaDeteccionMs;
        String nombre = "";
        String codigoArticulo = "";
        final List<PreciosTodasListasARActivity.PrecioListaAR> precios = new ArrayList<>();
        Bitmap imagen = null;
        int estado = ESTADO_CARGANDO;
        boolean seleccionado = false;
        int conteoDetecciones = 0;
        boolean bloqueado = false;

        Seguimiento(String codigo, RectF rectInicial, long ultimaDeteccionMs) {
            this.codigo = codigo;
            this.rectMostrado = new RectF(rectInicial);
            this.rectObjetivo = new RectF(rectInicial);
            this.ultimaDeteccionMs = ultimaDeteccionMs;
        }
    }

    /**
     * Codes absent from this call are not removed at once; they keep their last data and fade
     * until eliminarVencidos drops them 1500 ms after their last detection. A new code starts with
     * displayed and target boxes equal, so it appears without sliding in.
     */
    public void setItems(List<Item> nuevosItems) {
        long ahora = SystemClock.uptimeMillis();

        if (nuevosItems == null) {
            nuevosItems = Collections.emptyList();
        }

        for (Item item : nuevosItems) {
            // Skips null items, blank codes and missing boxes.
            if (item == null || item.codigo == null || item.codigo.trim().isEmpty() || item.boundingBox == null) {
                continue;
            }

            String codigo = item.codigo.trim();
            RectF rectNuevo = new RectF(item.boundingBox);

            // Boxes of 2 px or less on a side are dropped before lookup, so they don't refresh an
            // existing code's timestamp either.
            if (rectNuevo.width() <= 2f || rectNuevo.height() <= 2f) {
                continue;
            }

            Seguimiento seguimiento = seguimientos.get(codigo);

            if (seguimiento == null) {
                seguimiento = new Seguimiento(codigo, rectNuevo, ahora);
                seguimientos.put(codigo, seguimiento);
            } else {
                actualizarObjetivo(seguimiento, rectNuevo);
                seguimiento.ultimaDeteccionMs = ahora;
            }

            // Counting after actualizarObjetivo means calls 2 and 3 still move the target
            // flexibly, and the locked rules apply from the fourth call on.
            seguimiento.conteoDetecciones++;
            if (seguimiento.conteoDetecciones >= DETECCIONES_PARA_BLOQUEO) {
                seguimiento.bloqueado = true;
            }

            seguimiento.nombre = item.nombre == null ? "" : item.nombre;
            seguimiento.codigoArticulo = item.codigoArticulo == null ? "" : item.codigoArticulo;
            // Cleared and refilled so the track keeps its own copy of the prices.
            seguimiento.precios.clear();
            if (item.precios != null) seguimiento.precios.addAll(item.precios);
            seguimiento.imagen = item.imagen;
            seguimiento.estado = item.estado;
            seguimiento.seleccionado = item.seleccionado;
        }

        // Pruned after merging, so a code seen in this call is never removed by it.
        eliminarVencidos(ahora);
        postInvalidateOnAnimation();
    }

    /**
     * Drops every track at once with no fade. Unlike setItems it calls invalidate(), which Android
     * requires on the UI thread.
     */
    public void limpiarInmediatamente() {
        seguimientos.clear();
        invalidate();
    }

    /**
     * Null clears it, but tracks whose item flag is set still get the halo.
     */
    public void setCodigoSeleccionado(String codigo) {
        this.codigoSeleccionado = codigo;
        postInvalidateOnAnimation();
    }

    public void setOnBarcodeClickListener(OnBarcodeClickListener listener) {
        this.onBarcodeClickListener = listener;
    }

    /**
     * Before locking, the per-axis dead zone is used; after locking, only the centre distance
     * decides. Example of the middle case: each edge moves 35% of its gap, so a left edge at 100
     * with a new one at 200 goes to 135.
     */
    private void actualizarObjetivo(Seguimiento seguimiento, RectF nuevo) {
        RectF objetivo = seguimiento.rectObjetivo;

        if (!seguimiento.bloqueado) {
            // Antes de confirmar la detección, se permite el traqueo rápido.
            moverObjetivoFlexible(objetivo, nuevo);
            return;
        }

        // Only centres are compared, so a locked box whose size changes around the same centre
        // never moves.
        float dist = distancia(objetivo.centerX(), objetivo.centerY(), nuevo.centerX(), nuevo.centerY());

        // Solo se mueve si el movimiento realmente vale la pena.
        if (dist < movimientoReal) {
            return;
        }

        // Si se mueve muchísimo, salta directamente a la nueva posición.
        if (dist > saltoRapido) {
            objetivo.set(nuevo);
            return;
        }

        // Movimiento intermedio: se acerca parcialmente a la nueva posición.
        objetivo.left += (nuevo.left - objetivo.left) * 0.35f;
        objetivo.top += (nuevo.top - objetivo.top) * 0.35f;
        objetivo.right += (nuevo.right - objetivo.right) * 0.35f;
        objetivo.bottom += (nuevo.bottom - objetivo.bottom) * 0.35f;
    }

    /**
     * Four independent checks, each ignoring changes of the dead zone or less. Centre moves come
     * first, and the size checks then resize around the updated centre. Example with an 8 px dead
     * zone: target 0–100 and new 20–140 recentres to 30–130, then the 20 px width gap resizes it
     * to 20–140.
     */
    private void moverObjetivoFlexible(RectF objetivo, RectF nuevo) {
        if (Math.abs(nuevo.centerX() - objetivo.centerX()) > zonaMuerta) {
            float w = objetivo.width() / 2f;
            objetivo.left = nuevo.centerX() - w;
            objetivo.right = nuevo.centerX() + w;
        }

        if (Math.abs(nuevo.centerY() - objetivo.centerY()) > zonaMuerta) {
            float h = objetivo.height() / 2f;
            objetivo.top = nuevo.centerY() - h;
            objetivo.bottom = nuevo.centerY() + h;
        }

        if (Math.abs(nuevo.width() - objetivo.width()) > zonaMuerta) {
            float cx = objetivo.centerX();
            float w = nuevo.width() / 2f;
            objetivo.left = cx - w;
            objetivo.right = cx + w;
        }

        if (Math.abs(nuevo.height() - objetivo.height()) > zonaMuerta) {
            float cy = objetivo.centerY();
            float h = nuevo.height() / 2f;
            objetivo.top = cy - h;
            objetivo.bottom = cy + h;
        }
    }

    /**
     * Prunes first, then for each track eases, clamps, fades and draws the halo, outline and card,
     * and records its touch area. New frames are requested while anything is tracked, so fades and
     * pruning advance even without new setItems calls.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long ahora = SystemClock.uptimeMillis();
        eliminarVencidos(ahora);

        boolean animar = false;

        for (Seguimiento seguimiento : seguimientos.values()) {
            if (seguimiento == null) continue;

            // suavizar is on the left of the ||, so it runs for every track even once animar is
            // true.
            animar = suavizar(seguimiento) || animar;

            // A copy is clamped so rectMostrado keeps off-screen coordinates for easing.
            RectF box = limitarAlCanvas(new RectF(seguimiento.rectMostrado));

            // A box lying wholly outside the view clamps to zero width or height and gets no card
            // this frame.
            if (box.width() <= 2f || box.height() <= 2f) {
                continue;
            }

            int alpha = calcularAlpha(seguimiento, ahora);
            int color = obtenerColor(seguimiento.estado);

            paintBorde.setColor(color);
            paintBorde.setAlpha(alpha);

            paintFondo.setColor(color);
            // The fill is capped at alpha 235, so the card stays slightly see-through even at full
            // opacity.
            paintFondo.setAlpha(Math.min(235, alpha));

            paintNombre.setAlpha(alpha);
            paintCodigo.setAlpha(alpha);
            paintLista.setAlpha(alpha);
            paintPrecio.setAlpha(alpha);
            paintAviso.setAlpha(alpha);

            boolean seleccionado = seguimiento.seleccionado
                    || (codigoSeleccionado != null && codigoSeleccionado.equals(seguimiento.codigo));

            if (seleccionado) {
                RectF halo = new RectF(box);
                // A negative inset grows the halo 4 dp past the box on each side.
                halo.inset(-dp(4f), -dp(4f));
                paintSeleccion.setAlpha(Math.min(220, alpha));
                canvas.drawRoundRect(halo, radio + dp(3f), radio + dp(3f), paintSeleccion);
            }

            canvas.drawRoundRect(box, radio, radio, paintBorde);

            RectF tarjeta = dibujarTarjeta(canvas, box, seguimiento, alpha, color);

            // Taps on either the outline area or the card select this code.
            seguimiento.areaTocable.set(box);
            seguimiento.areaTocable.union(tarjeta);
        }

        if (animar || !seguimientos.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Each edge closes 12% of its remaining gap per frame, so a 100 px gap becomes 88 and then
     * 77.44. Once every edge is within 0.35 px it snaps to the target and returns false.
     */
    private boolean suavizar(Seguimiento seguimiento) {
        RectF actual = seguimiento.rectMostrado;
        RectF objetivo = seguimiento.rectObjetivo;

        actual.left = interpolar(actual.left, objetivo.left);
        actual.top = interpolar(actual.top, objetivo.top);
        actual.right = interpolar(actual.right, objetivo.right);
        actual.bottom = interpolar(actual.bottom, objetivo.bottom);

        boolean moviendo =
                Math.abs(actual.left - objetivo.left) > 0.35f ||
                        Math.abs(actual.top - objetivo.top) > 0.35f ||
                        Math.abs(actual.right - objetivo.right) > 0.35f ||
                        Math.abs(actual.bottom - objetivo.bottom) > 0.35f;

        if (!moviendo) {
            actual.set(objetivo);
        }

        return moviendo;
    }

    /**
     * Returns the card's rectangle for the touch area. Height is 104 dp plus 25 dp per shown row,
     * so 3 prices give 179 dp; loading, not found or no prices use a fixed 138 dp. A no-price
     * state that still has prices draws them.
     */
    private RectF dibujarTarjeta(
            Canvas canvas,
            RectF box,
            Seguimiento seguimiento,
            int alpha,
            int color
    ) {
        // A recycled bitmap can't be drawn, so it is treated as no image.
        boolean tieneImagen = seguimiento.imagen != null && !seguimiento.imagen.isRecycled();

        int cantidadLineas = Math.min(MAX_LISTAS_OVERLAY, seguimiento.precios.size());

        float altoBase = dp(104f);
        float altoLineas = cantidadLineas * dp(25f);
        float altoTarjeta = altoBase + altoLineas;

        if (seguimiento.estado == ESTADO_CARGANDO ||
                seguimiento.estado == ESTADO_NO_ENCONTRADO ||
                seguimiento.precios.isEmpty()) {
            altoTarjeta = dp(138f);
        }

        // At density 1, a 400 px view and a 150 px box give max(330, 360) = 360, then min(384,
        // 360) = 360 px.
        float anchoTarjeta = Math.min(
                getWidth() - dp(16f),
                Math.max(
                        dp(330f),
                        box.width() + dp(210f)
                )
        );

        float x = box.left;
        // Placed 8 dp above the box; if that would pass the top margin it goes 8 dp below instead.
        float y = box.top - altoTarjeta - dp(8f);

        if (y < dp(8f)) {
            y = box.bottom + dp(8f);
        }

        // Shifted left to keep an 8 dp right margin.
        if (x + anchoTarjeta > getWidth() - dp(8f)) {
            x = getWidth() - dp(8f) - anchoTarjeta;
        }

        x = Math.max(dp(8f), x);

        // If both placements overflow, the card overlaps the box, starting 8 dp below its top.
        if (y + altoTarjeta > getHeight() - dp(8f)) {
            y = Math.max(dp(8f), box.top + dp(8f));
        }

        RectF tarjeta = new RectF(x, y, x + anchoTarjeta, y + altoTarjeta);

        paintFondo.setColor(color);
        paintFondo.setAlpha(Math.min(235, alpha));
        canvas.drawRoundRect(tarjeta, radio, radio, paintFondo);

        float textoX = tarjeta.left + padding;
        float textoY = tarjeta.top + padding;

        // An 82 dp square image sits 6 dp below the top padding, and the text column starts 12 dp
        // to its right.
        if (tieneImagen) {
            float imgW = dp(82f);
            RectF rectImg = new RectF(textoX, textoY + dp(6f), textoX + imgW, textoY + dp(6f) + imgW);

            // save and restore limit the rounded clip to the bitmap draw.
            canvas.save();
            pathImagen.reset();
            pathImagen.addRoundRect(rectImg, dp(12f), dp(12f), Path.Direction.CW);
            canvas.clipPath(pathImagen);
            canvas.drawBitmap(seguimiento.imagen, null, rectImg, paintImagen);
            canvas.restore();

            paintBordeImagen.setAlpha(alpha);
            canvas.drawRoundRect(rectImg, dp(12f), dp(12f), paintBordeImagen);

            textoX = rectImg.right + dp(12f);
        }

        // Limits count characters, not measured width, and are shorter when the image takes space.
        String nombre = recortar(seguimiento.nombre, tieneImagen ? 28 : 40);
        String codigo = recortar(seguimiento.codigoArticulo, tieneImagen ? 34 : 46);

        canvas.drawText(nombre, textoX, tarjeta.top + dp(26f), paintNombre);
        canvas.drawText("Cod: " + codigo, textoX, tarjeta.top + dp(45f), paintCodigo);

        float lineaY = tarjeta.top + dp(75f);

        // The checks run in this order and each draws a single message, matching the fixed 138 dp
        // height.
        if (seguimiento.estado == ESTADO_CARGANDO) {
            canvas.drawText("CONSULTANDO PRECIOS...", textoX, lineaY, paintAviso);
            return tarjeta;
        }

        if (seguimiento.estado == ESTADO_NO_ENCONTRADO) {
            canvas.drawText("PRODUCTO NO REGISTRADO", textoX, lineaY, paintAviso);
            return tarjeta;
        }

        if (seguimiento.precios.isEmpty()) {
            canvas.drawText("SIN PRECIOS CARGADOS", textoX, lineaY, paintAviso);
            return tarjeta;
        }

        // Same count as in the height formula, so the rows fit the card.
        int maximo = Math.min(MAX_LISTAS_OVERLAY, seguimiento.precios.size());

        for (int i = 0; i < maximo; i++) {
            PreciosTodasListasARActivity.PrecioListaAR precio = seguimiento.precios.get(i);

            String nombreLista = recortar(precio.nombreLista, 18);
            canvas.drawText(nombreLista, textoX, lineaY, paintLista);

            String textoPrecio = precio.precioFormateado;
            float anchoPrecio = paintPrecio.measureText(textoPrecio);
            // The price is right-aligned by measuring its width.
            canvas.drawText(textoPrecio, tarjeta.right - padding - anchoPrecio, lineaY, paintPrecio);

            lineaY += dp(25f);
        }

        // For example, 9 lists draw 6 rows and then "+ 3 …".
        if (seguimiento.precios.size() > MAX_LISTAS_OVERLAY) {
            int restantes = seguimiento.precios.size() - MAX_LISTAS_OVERLAY;
            canvas.drawText("+ " + restantes + " lista(s) más abajo", textoX, lineaY, paintAviso);
        }

        return tarjeta;
    }

    /**
     * Clamps each edge in place into the view's bounds, so a box fully outside collapses to zero
     * width or height.
     */
    private RectF limitarAlCanvas(RectF rect) {
        rect.left = Math.max(0f, Math.min(rect.left, getWidth()));
        rect.top = Math.max(0f, Math.min(rect.top, getHeight()));
        rect.right = Math.max(0f, Math.min(rect.right, getWidth()));
        rect.bottom = Math.max(0f, Math.min(rect.bottom, getHeight()));
        return rect;
    }

    /**
     * Opaque until 950 ms without detection, then linear down to 0 at 1500 ms. At 1225 ms progress
     * is 0.5, and Math.round(127.5) gives 128.
     */
    private int calcularAlpha(Seguimiento seguimiento, long ahora) {
        long sinDetectar = ahora - seguimiento.ultimaDeteccionMs;
        if (sinDetectar <= INICIO_DESVANECIMIENTO_MS) {
            return 255;
        }

        long duracionFade = TIEMPO_PERSISTENCIA_MS - INICIO_DESVANECIMIENTO_MS;
        // Guards the division against a zero or negative fade window.
        if (duracionFade <= 0L) {
            return 0;
        }

        float progreso = (sinDetectar - INICIO_DESVANECIMIENTO_MS) / (float) duracionFade;
        progreso = Math.max(0f, Math.min(1f, progreso));
        return Math.round(255f * (1f - progreso));
    }

    /**
     * Removes entries with an iterator so the map can change during the walk. The test is strictly
     * greater, so at exactly 1500 ms an entry survives one more frame at alpha 0.
     */
    private void eliminarVencidos(long ahora) {
        Iterator<Map.Entry<String, Seguimiento>> iterator = seguimientos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Seguimiento> entry = iterator.next();
            Seguimiento seguimiento = entry.getValue();
            if (seguimiento == null || ahora - seguimiento.ultimaDeteccionMs > TIEMPO_PERSISTENCIA_MS) {
                iterator.remove();
            }
        }
    }

    /**
     * Green for a price, orange for no price, red for not found, and slate for loading or any
     * unknown state.
     */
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
     * Trims first; longer text keeps maximo - 1 characters plus an ellipsis, so a 25-character
     * name with a limit of 18 becomes 17 characters and "…".
     */
    private String recortar(String texto, int maximo) {
        if (texto == null) return "";
        String limpio = texto.trim();
        if (limpio.length() <= maximo) return limpio;
        return limpio.substring(0, Math.max(0, maximo - 1)) + "…";
    }

    /**
     * Every event is consumed so the gesture's ACTION_UP reaches this view, and lifts outside any
     * card are consumed too. The first area hit, scanning from the newest track, is selected and
     * reported.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        // Copied to a list so it can be walked backwards by index.
        List<Seguimiento> lista = new ArrayList<>(seguimientos.values());

        for (int i = lista.size() - 1; i >= 0; i--) {
            Seguimiento seguimiento = lista.get(i);
            if (seguimiento != null && seguimiento.areaTocable.contains(x, y)) {
                codigoSeleccionado = seguimiento.codigo;
                postInvalidateOnAnimation();

                if (onBarcodeClickListener != null) {
                    onBarcodeClickListener.onBarcodeClick(seguimiento.codigo);
                }

                performClick();
                return true;
            }
        }

        return true;
    }

    /**
     * Runs the standard click handling in super so the tap path in onTouchEvent goes through it.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * At density 2, 12 dp becomes 24 px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * scaledDensity also includes the user's font scale.
     */
    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }
}
