/*
 * Draws an overlay of rounded frames that follow detected barcodes, plus an optional central card
 * showing product image, price, name and help text. Callers pass detections to setItems, and each
 * code is tracked by a Seguimiento keyed by its trimmed text. setItems updates the track's target
 * rectangle; onDraw eases the shown rectangle toward that target every frame. A frame fades once
 * its code stops being reported and is removed after TIEMPO_PERSISTENCIA_MS. A tap on a frame
 * passes its code to the OnBarcodeClickListener.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConsultaClienteAROverlayView extends View {

    /**
     * State codes shared by items and the central card; obtenerColor maps each one to a colour and
     * sends unknown values to the loading colour.
     */
    public static final int ESTADO_CARGANDO = 0;
    public static final int ESTADO_PRECIO = 1;
    public static final int ESTADO_SIN_PRECIO = 2;
    public static final int ESTADO_NO_ENCONTRADO = 3;

    /**
     * A frame stays opaque for 850 ms after its last detection, fades linearly until 1300 ms, and
     * is then removed.
     */
    private static final long TIEMPO_PERSISTENCIA_MS = 1300L;
    private static final long INICIO_DESVANECIMIENTO_MS = 850L;

    // Cantidad de veces que el código debe detectarse para bloquearlo
    private static final int DETECCIONES_PARA_BLOQUEO = 3;

    // Suavizado para que no brinque de un lugar a otro
    private static final float FACTOR_SUAVIZADO = 0.12F;

    private final Paint paintBorde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintTextoSecundario = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintPrecioGrande = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintNombreGrande = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintImagen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintBordeImagen = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOscuro = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintHalo = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for clipping the central image, so no Path is built per frame.
     */
    private final android.graphics.Path pathImagen = new android.graphics.Path();

    /**
     * LinkedHashMap keeps insertion order, so frames are drawn and hit-tested in order of first
     * detection.
     */
    private final Map<String, Seguimiento> seguimientos = new LinkedHashMap<>();

    /**
     * All five values are pixel sizes scaled by display density once in the constructor.
     * zonaMuerta is the change an unlocked box ignores. Locked boxes ignore centre shifts below
     * movimientoReal and jump straight to shifts above saltoRapido.
     */
    private final float radio;
    private final float padding;
    private final float zonaMuerta;
    private final float movimientoReal;
    private final float saltoRapido;

    private OnBarcodeClickListener onBarcodeClickListener;

    private String nombreCentral = "";
    private String precioCentral = "";
    private Bitmap imagenCentral = null;
    private int estadoCentral = ESTADO_CARGANDO;
    private boolean mostrarCentral = false;

    public ConsultaClienteAROverlayView(Context context) {
        this(context, null);
    }

    public ConsultaClienteAROverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsultaClienteAROverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Clickable lets the view receive the full touch sequence that onTouchEvent needs.
        setClickable(true);

        radio = dp(22F);
        padding = dp(18F);
        zonaMuerta = dp(8F);
        movimientoReal = dp(26F);
        saltoRapido = dp(100F);

        paintBorde.setStyle(Paint.Style.STROKE);
        paintBorde.setStrokeWidth(dp(4F));

        paintFondo.setStyle(Paint.Style.FILL);

        paintTexto.setColor(Color.WHITE);
        paintTexto.setTextSize(sp(18F));
        paintTexto.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        paintTextoSecundario.setColor(Color.rgb(220, 230, 245));
        paintTextoSecundario.setTextSize(sp(14F));

        paintPrecioGrande.setColor(Color.WHITE);
        paintPrecioGrande.setTextSize(sp(48F));
        paintPrecioGrande.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintPrecioGrande.setTextAlign(Paint.Align.CENTER);

        paintNombreGrande.setColor(Color.WHITE);
        paintNombreGrande.setTextSize(sp(23F));
        paintNombreGrande.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paintNombreGrande.setTextAlign(Paint.Align.CENTER);

        paintBordeImagen.setStyle(Paint.Style.STROKE);
        paintBordeImagen.setStrokeWidth(dp(2F));
        paintBordeImagen.setColor(Color.WHITE);

        paintOscuro.setStyle(Paint.Style.FILL);
        paintOscuro.setColor(Color.argb(130, 0, 0, 0));

        paintHalo.setStyle(Paint.Style.STROKE);
        paintHalo.setStrokeWidth(dp(7F));
        paintHalo.setColor(Color.WHITE);
    }

    public static class Item {
        public final String codigo;
        public final Rect boundingBox;
        public final String precio;
        public final String nombre;
        public final Bitmap imagen;
        public final int estado;

        public Item(String codigo, Rect boundingBox, String precio, String nombre, Bitmap imagen, int estado) {
            this.codigo = codigo;
            // The box is copied, so later changes to the caller's Rect do not move this item.
            this.boundingBox = new Rect(boundingBox);
            this.precio = precio == null ? "" : precio;
            this.nombre = nombre == null ? "" : nombre;
            this.imagen = imagen;
            this.estado = estado;
        }
    }

    /**
     * Merges one batch of detections: each valid item creates or updates its track, raises its
     * count and replaces its price, name, image and state. Codes missing from the batch keep their
     * track until it expires, so one missed frame does not hide a box. A null list acts as empty
     * and only expires old tracks.
     */
    public void setItems(List<Item> nuevosItems) {
        long ahora = SystemClock.uptimeMillis();
        List<Item> lista = nuevosItems == null ? Collections.emptyList() : nuevosItems;

        for (Item item : lista) {
            if (item == null || item.codigo == null || item.codigo.trim().length() == 0) {
                continue;
            }

            if (item.boundingBox == null) {
                continue;
            }

            // The trimmed code is the map key, so " A1" and "A1" share one track.
            String codigo = item.codigo.trim();
            RectF rectNuevo = new RectF(item.boundingBox);

            // Boxes of 2 px or less on either side are dropped before they can create or move a
            // track.
            if (rectNuevo.width() <= 2F || rectNuevo.height() <= 2F) {
                continue;
            }

            Seguimiento seguimiento = seguimientos.get(codigo);

            if (seguimiento == null) {
                // A new track starts with its shown and target rectangles equal to the detected
                // box, so it appears in place without easing in.
                seguimiento = new Seguimiento(codigo, rectNuevo, ahora);
                seguimientos.put(codigo, seguimiento);
            } else {
                actualizarObjetivo(seguimiento, rectNuevo);
                // Refreshing the timestamp restarts both the fade and the expiry countdown.
                seguimiento.ultimaDeteccionMs = ahora;
            }

            seguimiento.conteoDetecciones++;

            // A locked track never unlocks; only removal and a later re-detection reset it.
            if (seguimiento.conteoDetecciones >= DETECCIONES_PARA_BLOQUEO) {
                seguimiento.bloqueado = true;
            }

            seguimiento.precio = item.precio == null ? "" : item.precio;
            seguimiento.nombre = item.nombre == null ? "" : item.nombre;
            seguimiento.imagen = item.imagen;
            seguimiento.estado = item.estado;
        }

        eliminarVencidos(ahora);
        postInvalidateOnAnimation();
    }

    /**
     * Replaces the card content and shows the card; tracked frames are left untouched and null
     * text becomes empty.
     */
    public void mostrarProductoCentral(String nombre, String precio, Bitmap imagen, int estado) {
        nombreCentral = nombre == null ? "" : nombre;
        precioCentral = precio == null ? "" : precio;
        imagenCentral = imagen;
        estadoCentral = estado;
        mostrarCentral = true;
        postInvalidateOnAnimation();
    }

    /**
     * Resets the card to the scanning prompt and clears every tracked frame.
     */
    public void mostrarEspera() {
        nombreCentral = "Acerque el código de barras";
        precioCentral = "ESCANEE";
        imagenCentral = null;
        estadoCentral = ESTADO_CARGANDO;
        mostrarCentral = true;
        seguimientos.clear();
        postInvalidateOnAnimation();
    }

    public void limpiarInmediatamente() {
        seguimientos.clear();
        mostrarCentral = false;
        // Uses invalidate instead of postInvalidateOnAnimation, so this call belongs on the UI
        // thread.
        invalidate();
    }

    public void setOnBarcodeClickListener(OnBarcodeClickListener listener) {
        this.onBarcodeClickListener = listener;
    }

    /**
     * Unlocked tracks use the per-axis dead zone. Locked tracks use the distance between centres:
     * no change below movimientoReal, a jump above saltoRapido, and a 35% move of each edge in
     * between. At density 1, a centre shift of 50 px moves a left edge going from 100 to 150 only
     * to 117.5.
     */
    private void actualizarObjetivo(Seguimiento seguimiento, RectF nuevo) {
        RectF objetivo = seguimiento.rectObjetivo;

        // FASE 1:
        // Ajuste flexible para que la caja se acomode solita.
        if (!seguimiento.bloqueado) {
            moverObjetivoFlexible(objetivo, nuevo);
            return;
        }

        // FASE 2:
        // Caja ya bloqueada: no se mueve por microtemblores.
        float distanciaCentro = distancia(objetivo.centerX(), objetivo.centerY(), nuevo.centerX(), nuevo.centerY());

        if (distanciaCentro < movimientoReal) {
            return;
        }

        // Si se movió muchísimo, acepta el cambio para no quedarse pegada en otro lado.
        if (distanciaCentro > saltoRapido) {
            objetivo.set(nuevo);
            return;
        }

        // Si se mueve normal, la sigue suave.
        float factor = 0.35F;

        objetivo.left += (nuevo.left - objetivo.left) * factor;
        objetivo.top += (nuevo.top - objetivo.top) * factor;
        objetivo.right += (nuevo.right - objetivo.right) * factor;
        objetivo.bottom += (nuevo.bottom - objetivo.bottom) * factor;
    }

    /**
     * Each coordinate changes only when it differs by more than zonaMuerta. First the centre moves
     * at the old size, then width and height resize around the resulting centre. At density 1
     * (zone 8 px), target centre x 100 width 40 and new centre x 104 width 60 give a centre still
     * at 100 and a width of 60, so left 70 and right 130.
     */
    private void moverObjetivoFlexible(RectF objetivo, RectF nuevo) {
        if (Math.abs(nuevo.centerX() - objetivo.centerX()) > zonaMuerta) {
            float mitadAncho = objetivo.width() / 2F;
            objetivo.left = nuevo.centerX() - mitadAncho;
            objetivo.right = nuevo.centerX() + mitadAncho;
        }

        if (Math.abs(nuevo.centerY() - objetivo.centerY()) > zonaMuerta) {
            float mitadAlto = objetivo.height() / 2F;
            objetivo.top = nuevo.centerY() - mitadAlto;
            objetivo.bottom = nuevo.centerY() + mitadAlto;
        }

        if (Math.abs(nuevo.width() - objetivo.width()) > zonaMuerta) {
            float centroX = objetivo.centerX();
            float mitadAncho = nuevo.width() / 2F;
            objetivo.left = centroX - mitadAncho;
            objetivo.right = centroX + mitadAncho;
        }

        if (Math.abs(nuevo.height() - objetivo.height()) > zonaMuerta) {
            float centroY = objetivo.centerY();
            float mitadAlto = nuevo.height() / 2F;
            objetivo.top = centroY - mitadAlto;
            objetivo.bottom = centroY + mitadAlto;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shading is drawn first so frames and card sit on top of it.
        dibujarSombraGeneral(canvas);

        long ahora = SystemClock.uptimeMillis();

        // Expiring here lets frames vanish even after setItems stops being called.
        eliminarVencidos(ahora);

        boolean animar = false;

        for (Seguimiento seguimiento : seguimientos.values()) {
            if (seguimiento == null) {
                continue;
            }

            // suavizar is evaluated before animar so every track eases each frame; with the
            // operands swapped, short-circuiting would skip the tracks after the first moving one.
            animar = suavizar(seguimiento) || animar;

            // A clamped copy is drawn, so rectMostrado keeps its off-screen values; a box wholly
            // outside collapses to a line and is skipped next.
            RectF box = limitarAlCanvas(new RectF(seguimiento.rectMostrado));

            if (box.width() <= 2F || box.height() <= 2F) {
                continue;
            }

            int alpha = calcularAlpha(seguimiento, ahora);
            int color = obtenerColor(seguimiento.estado);

            paintBorde.setColor(color);
            paintBorde.setAlpha(alpha);

            // The white halo never exceeds alpha 180, even when the border is fully opaque.
            paintHalo.setAlpha(Math.min(180, alpha));

            RectF halo = new RectF(box);
            // A negative inset grows the halo by 5 dp on each side.
            halo.inset(-dp(5F), -dp(5F));

            canvas.drawRoundRect(halo, radio, radio, paintHalo);
            canvas.drawRoundRect(box, radio, radio, paintBorde);

            // The tap area is the clamped box from the last draw; a track skipped as too small
            // keeps its earlier area.
            seguimiento.areaTocable.set(box);
        }

        if (mostrarCentral) {
            dibujarTarjetaCentral(canvas);
        }

        // Drawing repeats while any track exists so fading and expiry advance without new input;
        // an empty map ends the loop.
        if (animar || !seguimientos.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * The top 35% of the height darkens from alpha 150 at the top edge down to transparent. The
     * bottom 45% darkens from alpha 180 at the bottom edge up to transparent. Shaders are rebuilt
     * from the current size and cleared afterwards.
     */
    private void dibujarSombraGeneral(Canvas canvas) {
        int alto = getHeight();
        int ancho = getWidth();

        Shader gradienteSuperior = new LinearGradient(
                0, 0,
                0, alto * 0.35F,
                Color.argb(150, 0, 0, 0),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP
        );

        paintOscuro.setShader(gradienteSuperior);
        canvas.drawRect(0, 0, ancho, alto * 0.35F, paintOscuro);

        Shader gradienteInferior = new LinearGradient(
                0, alto,
                0, alto * 0.55F,
                Color.argb(180, 0, 0, 0),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP
        );

        paintOscuro.setShader(gradienteInferior);
        canvas.drawRect(0, alto * 0.55F, ancho, alto, paintOscuro);

        paintOscuro.setShader(null);
    }

    /**
     * The card is the view width minus 28 dp, capped at 430 dp, and 320 dp tall with an image or
     * 210 dp without. It is centred, raised 25 dp, and its top never goes above 95 dp. At density
     * 1 a 360×640 view without an image gives width 332, left 14 and top 190.
     */
    private void dibujarTarjetaCentral(Canvas canvas) {
        int color = obtenerColor(estadoCentral);

        float ancho = Math.min(getWidth() - dp(28F), dp(430F));
        float alto = dp(imagenCentral == null ? 210F : 320F);

        float left = (getWidth() - ancho) / 2F;
        float top = (getHeight() - alto) / 2F - dp(25F);

        if (top < dp(95F)) {
            top = dp(95F);
        }

        RectF tarjeta = new RectF(left, top, left + ancho, top + alto);

        paintFondo.setColor(color);
        paintFondo.setAlpha(238);

        canvas.drawRoundRect(tarjeta, radio, radio, paintFondo);

        float centroX = tarjeta.centerX();
        float y = tarjeta.top + padding;

        // Drawing a recycled bitmap throws, so a recycled image falls back to the text-only
        // layout.
        if (imagenCentral != null && !imagenCentral.isRecycled()) {
            float tam = dp(128F);

            RectF destinoImagen = new RectF(
                    centroX - tam / 2F,
                    y,
                    centroX + tam / 2F,
                    y + tam
            );

            // save and restore confine the clip to the image. The border is drawn after restore so
            // its stroke is not cut off.
            canvas.save();

            pathImagen.reset();
            pathImagen.addRoundRect(destinoImagen, dp(18F), dp(18F), android.graphics.Path.Direction.CW);
            canvas.clipPath(pathImagen);
            canvas.drawBitmap(imagenCentral, null, destinoImagen, paintImagen);

            canvas.restore();
            canvas.drawRoundRect(destinoImagen, dp(18F), dp(18F), paintBordeImagen);

            y = destinoImagen.bottom + dp(20F);
        } else {
            y += dp(16F);
        }

        String precio = TextUtils.isEmpty(precioCentral) ? "ESCANEE" : precioCentral;
        canvas.drawText(precio, centroX, y + dp(34F), paintPrecioGrande);

        // Names longer than 34 characters are cut to 33 plus an ellipsis.
        String nombre = TextUtils.isEmpty(nombreCentral) ? "" : recortar(nombreCentral, 34);
        canvas.drawText(nombre, centroX, y + dp(78F), paintNombreGrande);

        // ESTADO_PRECIO and unknown states keep the second text; the next checks override it for
        // not-found and no-price.
        String ayuda = estadoCentral == ESTADO_CARGANDO
                ? "Escanee el código de barras del producto"
                : "Precio actualizado desde SAMM ERP";

        if (estadoCentral == ESTADO_NO_ENCONTRADO) {
            ayuda = "Solicite ayuda a un encargado";
        } else if (estadoCentral == ESTADO_SIN_PRECIO) {
            ayuda = "Producto sin precio configurado";
        }

        paintTextoSecundario.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(ayuda, centroX, tarjeta.bottom - dp(24F), paintTextoSecundario);
        // Alignment goes back to LEFT, the default it had before this method set CENTER.
        paintTextoSecundario.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Moves each edge FACTOR_SUAVIZADO of the way to the target. Once every edge is within 0.35
     * px, it snaps exactly and returns false; otherwise it returns true.
     */
    private boolean suavizar(Seguimiento seguimiento) {
        RectF actual = seguimiento.rectMostrado;
        RectF objetivo = seguimiento.rectObjetivo;

        actual.left = interpolar(actual.left, objetivo.left);
        actual.top = interpolar(actual.top, objetivo.top);
        actual.right = interpolar(actual.right, objetivo.right);
        actual.bottom = interpolar(actual.bottom, objetivo.bottom);

        boolean moviendo =
                Math.abs(actual.left - objetivo.left) > 0.35F
                        || Math.abs(actual.top - objetivo.top) > 0.35F
                        || Math.abs(actual.right - objetivo.right) > 0.35F
                        || Math.abs(actual.bottom - objetivo.bottom) > 0.35F;

        if (!moviendo) {
            actual.set(objetivo);
        }

        return moviendo;
    }

    /**
     * Clamps every edge into the view bounds in place and returns the same object.
     */
    private RectF limitarAlCanvas(RectF rect) {
        rect.left = Math.max(0F, Math.min(rect.left, getWidth()));
        rect.top = Math.max(0F, Math.min(rect.top, getHeight()));
        rect.right = Math.max(0F, Math.min(rect.right, getWidth()));
        rect.bottom = Math.max(0F, Math.min(rect.bottom, getHeight()));
        return rect;
    }

    /**
     * Example: 1075 ms without detection gives progress (1075 − 850) / 450 = 0.5, so alpha rounds
     * 127.5 up to 128.
     */
    private int calcularAlpha(Seguimiento seguimiento, long ahora) {
        long sinDetectar = ahora - seguimiento.ultimaDeteccionMs;

        if (sinDetectar <= INICIO_DESVANECIMIENTO_MS) {
            return 255;
        }

        long duracion = TIEMPO_PERSISTENCIA_MS - INICIO_DESVANECIMIENTO_MS;

        if (duracion <= 0) {
            return 0;
        }

        float progreso = (float) (sinDetectar - INICIO_DESVANECIMIENTO_MS) / duracion;
        progreso = Math.max(0F, Math.min(1F, progreso));

        return Math.round(255F * (1F - progreso));
    }

    /**
     * Drops null entries and tracks unseen for more than 1300 ms; exactly 1300 ms still stays.
     * iterator.remove lets entries be removed while iterating.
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

    private int obtenerColor(int estado) {
        switch (estado) {
            case ESTADO_PRECIO:
                return Color.rgb(18, 150, 92);

            case ESTADO_SIN_PRECIO:
                return Color.rgb(225, 128, 22);

            case ESTADO_NO_ENCONTRADO:
                return Color.rgb(210, 55, 55);

            case ESTADO_CARGANDO:
            default:
                return Color.rgb(55, 70, 105);
        }
    }

    /**
     * One step of exponential easing toward the target.
     */
    private float interpolar(float actual, float objetivo) {
        return actual + (objetivo - actual) * FACTOR_SUAVIZADO;
    }

    private float distancia(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Trims the text; a null becomes empty, and text over maximo keeps maximo − 1 characters plus
     * an ellipsis.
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

    /**
     * Every event is consumed so the gesture's ACTION_UP arrives here, and taps outside frames do
     * not reach views below. On ACTION_UP the first frame, in insertion order, that contains the
     * point reports its code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();

        for (Seguimiento seguimiento : seguimientos.values()) {
            if (seguimiento == null) {
                continue;
            }

            if (seguimiento.areaTocable.contains(x, y)) {
                if (onBarcodeClickListener != null) {
                    onBarcodeClickListener.onBarcodeClick(seguimiento.codigo);
                }

                // Runs any OnClickListener and the standard click handling for this tap.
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

    private float dp(float value) {
        // Example: at density 2, dp(22) is 44 px.
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        // scaledDensity makes text sizes follow the user's font scale setting.
        return value * getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Per-code state. rectObjetivo is the latest accepted position, rectMostrado is the eased copy
     * that is drawn, and areaTocable is the last drawn clamped box used for taps. Both rectangles
     * start as separate copies, so easing never changes the target.
     */
    private static class Seguimiento {
        final String codigo;
        final RectF rectMostrado;
        final RectF rectObjetivo;
        final RectF areaTocable = new RectF();

        String precio = "";
        String nombre = "";
        Bitmap imagen = null;
        int estado = ESTADO_CARGANDO;

        int conteoDetecciones = 0;
        boolean bloqueado = false;

        long ultimaDeteccionMs;

        Seguimiento(String codigo, RectF rectInicial, long ahora) {
            this.codigo = codigo;
            this.rectMostrado = new RectF(rectInicial);
            this.rectObjetivo = new RectF(rectInicial);
            this.ultimaDeteccionMs = ahora;
        }
    }

    /**
     * Receives the trimmed code of a tapped frame from onTouchEvent.
     */
    public interface OnBarcodeClickListener {
        void onBarcodeClick(String codigo);
    }
}
