/*
 * Draws an animated scanning overlay for reading pickup tickets by QR code on top of whatever sits
 * beneath this view. Callers push state through actualizarDeteccion, actualizarPosicionQr,
 * limpiarPosicionQr and mostrarQrNoValidoBrevemente, and each of these stores fields and asks for
 * a redraw. onDraw derives a square scan window, dims everything around it, then draws the header,
 * the frame with a sweeping laser, an animated car over the detected QR, the key card and the
 * progress bar, in that order. Every animation is computed from SystemClock.elapsedRealtime, and
 * dibujarMarco requests another frame on every pass, so the view redraws continuously. Text paints
 * are shared and mutated per draw, so each helper sets its own size before it draws.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class QrRetiroOverlayView extends View {
    private final Paint pinturaOscura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaMarco = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaLaser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaTextoSecundario = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaFondoTarjeta = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaBarraFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaBarra = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Detection state is written only by the public update methods. clave and numeroRecepcion are
     * never null, and progreso always stays within 0..100.
     */
    private String clave = "";
    private String numeroRecepcion = "";
    private int progreso = 0;
    private boolean qrVisible = false;
    /**
     * Deadline in elapsedRealtime milliseconds until which the invalid-QR message may show. Zero
     * is always in the past, so nothing shows.
     */
    private long mostrarNoValidoHasta = 0L;
    /**
     * Holds the caller's own copy of the QR bounds, or null when no position is known. It is
     * compared against the scan window in this view's coordinates.
     */
    private RectF posicionQr = null;

    private final Paint pinturaHaloAgua = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaBurbuja = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaCarroceria = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaCarroceriaDetalle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaVentana = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaRueda = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaLlanta = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaTilde = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaEspuma = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinturaDestello = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QrRetiroOverlayView(Context context) {
        super(context);
        inicializar();
    }

    public QrRetiroOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar();
    }

    private void inicializar() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // The alpha byte 0x99 (153 of 255) makes the dimming about 60% opaque black, so the camera
        // image stays faintly visible outside the window.
        pinturaOscura.setColor(Color.parseColor("#99000000"));
        pinturaMarco.setStyle(Paint.Style.STROKE);
        pinturaMarco.setStrokeCap(Paint.Cap.ROUND);
        pinturaMarco.setStrokeJoin(Paint.Join.ROUND);
        pinturaMarco.setStrokeWidth(dp(5f));

        pinturaLaser.setStrokeWidth(dp(3f));
        pinturaLaser.setStrokeCap(Paint.Cap.ROUND);

        pinturaTexto.setColor(Color.WHITE);
        pinturaTexto.setTextAlign(Paint.Align.CENTER);
        pinturaTexto.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        pinturaTextoSecundario.setColor(Color.parseColor("#D7E3FF"));
        pinturaTextoSecundario.setTextAlign(Paint.Align.CENTER);
        pinturaTextoSecundario.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        pinturaFondoTarjeta.setColor(Color.parseColor("#D90B1739"));
        pinturaBarraFondo.setColor(Color.parseColor("#596B7C"));
        pinturaBarra.setColor(Color.parseColor("#22C55E"));
        pinturaHaloAgua.setStyle(Paint.Style.STROKE);
        pinturaHaloAgua.setStrokeWidth(dp(4f));
        pinturaHaloAgua.setColor(Color.parseColor("#5CC8FF"));
        pinturaHaloAgua.setStrokeCap(Paint.Cap.ROUND);
        pinturaBurbuja.setStyle(Paint.Style.FILL);
        pinturaBurbuja.setColor(Color.parseColor("#66D9F5FF"));
        pinturaCarroceria.setStyle(Paint.Style.FILL);
        pinturaCarroceria.setColor(Color.parseColor("#F8FAFC"));
        pinturaCarroceriaDetalle.setStyle(Paint.Style.FILL);
        pinturaCarroceriaDetalle.setColor(Color.parseColor("#CBD5E1"));
        pinturaVentana.setStyle(Paint.Style.FILL);
        pinturaVentana.setColor(Color.parseColor("#93C5FD"));
        pinturaRueda.setStyle(Paint.Style.FILL);
        pinturaRueda.setColor(Color.parseColor("#111827"));
        pinturaLlanta.setStyle(Paint.Style.FILL);
        pinturaLlanta.setColor(Color.parseColor("#94A3B8"));
        pinturaTilde.setStyle(Paint.Style.STROKE);
        pinturaTilde.setColor(Color.WHITE);
        pinturaTilde.setStrokeWidth(dp(5f));
        pinturaTilde.setStrokeCap(Paint.Cap.ROUND);
        pinturaTilde.setStrokeJoin(Paint.Join.ROUND);
        pinturaEspuma.setStyle(Paint.Style.FILL);
        pinturaEspuma.setColor(Color.parseColor("#AEEBFFFF"));
        pinturaDestello.setStyle(Paint.Style.STROKE);
        pinturaDestello.setStrokeCap(Paint.Cap.ROUND);
        pinturaDestello.setStrokeJoin(Paint.Join.ROUND);
        pinturaDestello.setStrokeWidth(dp(3f));
        pinturaDestello.setColor(Color.parseColor("#FFFDE68A"));
    }

    /**
     * Null strings become empty, and progress is clamped, so 130 becomes 100 and -5 becomes 0.
     * invalidate() must be called on the UI thread.
     */
    public void actualizarDeteccion(String clave, String numeroRecepcion, int progreso, boolean qrVisible) {
        this.clave = clave == null ? "" : clave;
        this.numeroRecepcion = numeroRecepcion == null ? "" : numeroRecepcion;
        this.progreso = Math.max(0, Math.min(100, progreso));
        this.qrVisible = qrVisible;
        invalidate();
    }

    public void actualizarPosicionQr(RectF posicion) {
        // The rectangle is copied so that later changes to the caller's object cannot move the
        // overlay between frames.
        this.posicionQr = posicion == null ? null : new RectF(posicion);
        postInvalidateOnAnimation();
    }

    public void limpiarPosicionQr() {
        this.posicionQr = null;
        invalidate();
    }

    public void mostrarQrNoValidoBrevemente() {
        // The message stays eligible for 650 ms from now. A later call pushes the deadline forward
        // instead of stacking messages.
        mostrarNoValidoHasta = SystemClock.elapsedRealtime() + 650L;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float ancho = getWidth();
        float alto = getHeight();
        if (ancho <= 0f || alto <= 0f) return;

        // The window side is the smaller of 76% of the width and 43% of the height. For 1080x1920
        // at density 3, lado = min(820.8, 825.6) = 820.8 and izquierda = 129.6. arriba = max(495,
        // 1099.2*0.42 = 461.7) = 495, so abajo = 1315.8.
        float lado = Math.min(ancho * 0.76f, alto * 0.43f);
        float izquierda = (ancho - lado) / 2f;
        float arriba = Math.max(dp(165), (alto - lado) * 0.42f);
        float derecha = izquierda + lado;
        float abajo = arriba + lado;
        RectF marco = new RectF(izquierda, arriba, derecha, abajo);

        // Four non-overlapping strips (above, below, left and right) dim the screen around the
        // window, leaving the window itself undimmed with no doubled alpha at the seams.
        canvas.drawRect(0, 0, ancho, arriba, pinturaOscura);
        canvas.drawRect(0, abajo, ancho, alto, pinturaOscura);
        canvas.drawRect(0, arriba, izquierda, abajo, pinturaOscura);
        canvas.drawRect(derecha, arriba, ancho, abajo, pinturaOscura);

        dibujarEncabezado(canvas, ancho);
        dibujarMarco(canvas, marco);
        dibujarVehiculo3dSobreQr(canvas, marco);
        dibujarClave(canvas, ancho, arriba);
        dibujarProgreso(canvas, ancho, alto);

        // The warning appears only before the deadline and only while no valid QR is visible. The
        // color is then reset because pinturaTexto is shared with the other helpers.
        boolean mostrarNoValido = SystemClock.elapsedRealtime() < mostrarNoValidoHasta && !qrVisible;
        if (mostrarNoValido) {
            pinturaTexto.setTextSize(sp(16));
            pinturaTexto.setColor(Color.parseColor("#FFB4AB"));
            // The baseline sits 42 dp below the bottom edge of the window.
            canvas.drawText("QR NO VÁLIDO PARA ESTE LAVADERO", ancho / 2f, abajo + dp(42), pinturaTexto);
            pinturaTexto.setColor(Color.WHITE);
            postInvalidateOnAnimation();
        }
    }

    private void dibujarEncabezado(Canvas canvas, float ancho) {
        pinturaTexto.setTextSize(sp(22));
        canvas.drawText("LECTOR QR DE RETIRO", ancho / 2f, dp(92), pinturaTexto);
        pinturaTextoSecundario.setTextSize(sp(13));
        canvas.drawText("Mantenga el ticket dentro del cuadro hasta llegar al 100 %",
                ancho / 2f, dp(118), pinturaTextoSecundario);
    }

    private void dibujarMarco(Canvas canvas, RectF marco) {
        // Green marks a visible QR; otherwise the frame is light gray and the laser blue.
        pinturaMarco.setColor(qrVisible ? Color.parseColor("#22C55E") : Color.parseColor("#E2E8F0"));
        pinturaLaser.setColor(qrVisible ? Color.parseColor("#4ADE80") : Color.parseColor("#60A5FA"));

        // The corner arm length is 46 dp, or 18% of the side if that is smaller, so corners never
        // meet on a small window. Each of the four subpaths runs straight, curves through a
        // quadratic with a 10 dp radius, then runs along the other edge.
        float largo = Math.min(dp(46), marco.width() * 0.18f);
        float radio = dp(10);

        Path esquinas = new Path();
        esquinas.moveTo(marco.left, marco.top + largo);
        esquinas.lineTo(marco.left, marco.top + radio);
        esquinas.quadTo(marco.left, marco.top, marco.left + radio, marco.top);
        esquinas.lineTo(marco.left + largo, marco.top);

        esquinas.moveTo(marco.right - largo, marco.top);
        esquinas.lineTo(marco.right - radio, marco.top);
        esquinas.quadTo(marco.right, marco.top, marco.right, marco.top + radio);
        esquinas.lineTo(marco.right, marco.top + largo);

        esquinas.moveTo(marco.right, marco.bottom - largo);
        esquinas.lineTo(marco.right, marco.bottom - radio);
        esquinas.quadTo(marco.right, marco.bottom, marco.right - radio, marco.bottom);
        esquinas.lineTo(marco.right - largo, marco.bottom);

        esquinas.moveTo(marco.left + largo, marco.bottom);
        esquinas.lineTo(marco.left + radio, marco.bottom);
        esquinas.quadTo(marco.left, marco.bottom, marco.left, marco.bottom - radio);
        esquinas.lineTo(marco.left, marco.bottom - largo);

        canvas.drawPath(esquinas, pinturaMarco);

        // The laser sweeps top to bottom once every 1800 ms and then jumps back. At ciclo = 900
        // the fraction is 0.5, and the line sits halfway between top+18dp and bottom-18dp.
        long ciclo = SystemClock.elapsedRealtime() % 1800L;
        float fraccion = ciclo / 1800f;
        float origenLaser = marco.top + dp(18);
        float yLaser = origenLaser + fraccion * (marco.height() - dp(36));
        canvas.drawLine(marco.left + dp(20), yLaser, marco.right - dp(20), yLaser, pinturaLaser);
        // This runs on every frame and keeps the whole overlay animating, even when no other state
        // changes.
        postInvalidateOnAnimation();
    }



    private void dibujarVehiculo3dSobreQr(Canvas canvas, RectF marcoLectura) {
        // The car is drawn only when a QR is visible, its position is known and its bounds overlap
        // the scan window.
        if (!qrVisible || posicionQr == null) return;
        RectF qr = new RectF(posicionQr);
        if (!RectF.intersects(qr, marcoLectura)) return;

        float centroX = qr.centerX();
        float centroY = qr.centerY();
        // Sizes come from the QR's shorter side. A 300x280 QR gives anchoBase = 235.2 and altoBase
        // = 141.12.
        float anchoBase = Math.min(qr.width(), qr.height()) * 0.84f;
        float altoBase = anchoBase * 0.60f;
        // |cos(t/250)| repeats about every 785 ms. It makes escalaGiro oscillate between 0.7 and
        // 1.0, squeezing the car horizontally to suggest turning.
        float cosenoGiro = Math.abs((float) Math.cos(SystemClock.elapsedRealtime() / 250.0))
                ;
        float factorTecho = 0.30f;
        float escalaGiro = 0.7f + cosenoGiro * factorTecho;
        float anchoAuto = anchoBase * escalaGiro;
        float altoAuto = altoBase;
        // A vertical bob of ±3 dp with a period of about 2 s.
        float rebote = (float) Math.sin(SystemClock.elapsedRealtime() / 320.0) * dp(3);
        // Full progress switches the car to green tones and adds the check mark and sparkles
        // below.
        boolean validado = progreso >= 100;

        pinturaCarroceria.setColor(validado ? Color.parseColor("#DCFCE7") : Color.parseColor("#F8FAFC"));
        pinturaCarroceriaDetalle.setColor(validado ? Color.parseColor("#86EFAC") : Color.parseColor("#CBD5E1"));
        pinturaVentana.setColor(validado ? Color.parseColor("#BBF7D0") : Color.parseColor("#93C5FD"));

        // The origin moves to the QR center (plus the bob), so all later coordinates are relative
        // to it until restore.
        canvas.save();
        canvas.translate(centroX, centroY + rebote);

        Paint lluvia = new Paint(Paint.ANTI_ALIAS_FLAG);
        lluvia.setStyle(Paint.Style.STROKE);
        lluvia.setStrokeCap(Paint.Cap.ROUND);
        lluvia.setStrokeWidth(dp(2.4f));
        lluvia.setColor(validado ? Color.parseColor("#86EFAC") : Color.parseColor("#7DD3FC"));
        // There are 15 streaks spaced anchoBase/12 apart, from -0.62 to about +0.55 of anchoBase.
        // Each phase wraps every 130 ms and is offset by 0.21 per streak. The start y runs from
        // -altoBase to -0.58 altoBase, and the length is 0.18, 0.21 or 0.24 altoBase depending on
        // i % 3.
        for (int i = 0; i < 15; i++) {
            float x = -anchoBase * 0.62f + i * (anchoBase / 12f);
            float fase = ((SystemClock.elapsedRealtime() / 130f) + i * 0.21f) % 1f;
            float inicioY = -altoBase * 1.0f + fase * altoBase * 0.42f;
            float finY = inicioY + altoBase * (0.18f + (i % 3) * 0.03f);
            canvas.drawLine(x, inicioY, x - dp(2), finY, lluvia);
        }

        // Bubbles follow elliptical paths, with radii of 2.2 to 5.2 dp and alpha values 120, 148,
        // 176 and 204 cycling with i % 4.
        for (int i = 0; i < 14; i++) {
            float fase = (SystemClock.elapsedRealtime() / 620f) + i * 0.56f;
            float bx = (float) Math.cos(fase) * anchoBase * (0.42f + (i % 4) * 0.05f);
            float by = (float) Math.sin(fase * 1.18f) * altoBase * 0.28f - altoBase * 0.10f - (i % 3) * dp(8);
            float br = dp(2.2f + (i % 4));
            pinturaBurbuja.setAlpha(120 + (i % 4) * 28);
            canvas.drawCircle(bx, by, br, pinturaBurbuja);
        }

        // Ten foam circles span -0.45 to +0.45 anchoBase. Even ones sit 2 dp lower, and radii
        // cycle through 4, 5 and 6 dp.
        for (int i = 0; i < 10; i++) {
            float x = -anchoBase * 0.45f + i * (anchoBase * 0.10f);
            float y = altoBase * 0.27f + ((i % 2 == 0) ? dp(2) : 0f);
            float r = dp(4 + (i % 3));
            canvas.drawCircle(x, y, r, pinturaEspuma);
        }

        Paint sombra = new Paint(Paint.ANTI_ALIAS_FLAG);
        sombra.setStyle(Paint.Style.FILL);
        sombra.setColor(Color.parseColor("#33000000"));
        canvas.drawOval(new RectF(-anchoAuto * 0.46f, altoAuto * 0.18f,
                anchoAuto * 0.46f, altoAuto * 0.45f), sombra);

        // The car parts use the squeezed anchoAuto, while rain, bubbles and foam use anchoBase, so
        // only the car appears to turn.
        RectF cuerpo = new RectF(-anchoAuto * 0.56f, -altoAuto * 0.12f,
                anchoAuto * 0.56f, altoAuto * 0.26f);
        canvas.drawRoundRect(cuerpo, dp(16), dp(16), pinturaCarroceria);

        Path techo = new Path();
        // factorTecho sets the x extent of two roof points, so the roof scales with the body.
        techo.moveTo(-anchoAuto * factorTecho, -altoAuto * 0.12f);
        techo.lineTo(-anchoAuto * 0.18f, -altoAuto * 0.44f);
        techo.lineTo(anchoAuto * 0.10f, -altoAuto * 0.48f);
        techo.lineTo(anchoAuto * factorTecho, -altoAuto * 0.18f);
        techo.lineTo(anchoAuto * 0.36f, -altoAuto * 0.02f);
        techo.lineTo(-anchoAuto * 0.40f, -altoAuto * 0.02f);
        techo.close();
        canvas.drawPath(techo, pinturaCarroceriaDetalle);

        RectF ventana = new RectF(-anchoAuto * 0.20f, -altoAuto * 0.35f,
                anchoAuto * 0.20f, -altoAuto * 0.06f);
        canvas.drawRoundRect(ventana, dp(10), dp(10), pinturaVentana);
        canvas.drawRect(-anchoAuto * 0.03f, -altoAuto * 0.35f,
                anchoAuto * 0.02f, -altoAuto * 0.06f, pinturaCarroceriaDetalle);

        Paint faro = new Paint(Paint.ANTI_ALIAS_FLAG);
        faro.setStyle(Paint.Style.FILL);
        faro.setColor(Color.parseColor(validado ? "#FDE68A" : "#E0F2FE"));
        canvas.drawRoundRect(new RectF(anchoAuto * 0.44f, -altoAuto * 0.02f,
                anchoAuto * 0.54f, altoAuto * 0.06f), dp(4), dp(4), faro);
        canvas.drawRoundRect(new RectF(-anchoAuto * 0.54f, -altoAuto * 0.02f,
                -anchoAuto * 0.44f, altoAuto * 0.06f), dp(4), dp(4), faro);

        // Wheel radius is 10.5% of the car width but never below 8 dp, so wheels stay visible on
        // small QR codes.
        float ruedaY = altoAuto * 0.24f;
        float ruedaX = anchoAuto * 0.34f;
        float radioRueda = Math.max(dp(8), anchoAuto * 0.105f);
        canvas.drawCircle(-ruedaX, ruedaY, radioRueda, pinturaRueda);
        canvas.drawCircle(ruedaX, ruedaY, radioRueda, pinturaRueda);
        canvas.drawCircle(-ruedaX, ruedaY, radioRueda * 0.46f, pinturaLlanta);
        canvas.drawCircle(ruedaX, ruedaY, radioRueda * 0.46f, pinturaLlanta);

        Paint brillo = new Paint(Paint.ANTI_ALIAS_FLAG);
        brillo.setStyle(Paint.Style.STROKE);
        brillo.setStrokeWidth(dp(2.4f));
        brillo.setColor(Color.parseColor("#CCFFFFFF"));
        canvas.drawLine(-anchoAuto * 0.36f, -altoAuto * 0.01f,
                anchoAuto * 0.34f, -altoAuto * 0.05f, brillo);

        // The check mark is stroked with pinturaTilde. The four sparkle strokes are scaled by
        // pulso, which runs from 0.70 to 1.00 about every 754 ms.
        if (validado) {
            Path tilde = new Path();
            tilde.moveTo(anchoAuto * 0.08f, -altoAuto * 0.02f);
            tilde.lineTo(anchoAuto * 0.20f, altoAuto * 0.12f);
            tilde.lineTo(anchoAuto * 0.40f, -altoAuto * 0.18f);
            canvas.drawPath(tilde, pinturaTilde);
            float pulso = 0.85f + ((float) Math.sin(SystemClock.elapsedRealtime() / 120.0) * 0.15f);
            canvas.drawLine(0, -altoBase * 0.82f * pulso, 0, -altoBase * 1.02f * pulso, pinturaDestello);
            canvas.drawLine(-anchoBase * 0.10f * pulso, -altoBase * 0.92f * pulso,
                    anchoBase * 0.10f * pulso, -altoBase * 0.92f * pulso, pinturaDestello);
            canvas.drawLine(-anchoBase * 0.42f * pulso, -altoBase * 0.62f * pulso,
                    -anchoBase * 0.32f * pulso, -altoBase * 0.72f * pulso, pinturaDestello);
            canvas.drawLine(anchoBase * 0.32f * pulso, -altoBase * 0.72f * pulso,
                    anchoBase * 0.42f * pulso, -altoBase * 0.62f * pulso, pinturaDestello);
        }
        canvas.restore();
        postInvalidateOnAnimation();
    }
    private void dibujarClave(Canvas canvas, float ancho, float arribaMarco) {
        // The card shows only with a visible QR and a non-empty key. It is 92 dp tall and ends 14
        // dp above the top of the window.
        if (!qrVisible || clave.isEmpty()) return;

        float altoTarjeta = dp(92);
        RectF tarjeta = new RectF(dp(24), arribaMarco - altoTarjeta - dp(14), ancho - dp(24),
                arribaMarco - dp(14));
        canvas.drawRoundRect(tarjeta, dp(18), dp(18), pinturaFondoTarjeta);

        pinturaTextoSecundario.setTextSize(sp(12));
        canvas.drawText("CLAVE DE RETIRO DETECTADA", ancho / 2f, tarjeta.top + dp(25), pinturaTextoSecundario);

        pinturaTexto.setTextSize(sp(36));
        // Letter spacing is reset right after drawing the key, because pinturaTexto is also used
        // by later text.
        pinturaTexto.setLetterSpacing(0.16f);
        canvas.drawText(clave, ancho / 2f, tarjeta.top + dp(66), pinturaTexto);
        pinturaTexto.setLetterSpacing(0f);

        pinturaTextoSecundario.setTextSize(sp(11));
        // The baseline is tarjeta.bottom + 30 dp, which is 16 dp below the window's top edge.
        canvas.drawText(numeroRecepcion, ancho / 2f, tarjeta.bottom + dp(30), pinturaTextoSecundario);
    }

    private void dibujarProgreso(Canvas canvas, float ancho, float alto) {
        float margen = dp(24);
        float altoBarra = dp(18);
        // The bar's top sits 92 dp above the bottom of the view. The status text is 20 dp above
        // the bar, and the percentage is 48 dp below the bar's top.
        float y = alto - dp(92);

        pinturaTexto.setTextSize(sp(15));
        String estado;
        if (!qrVisible) {
            estado = "APUNTE AL CÓDIGO QR DEL TICKET";
        } else if (progreso >= 100) {
            estado = "LECTURA CONFIRMADA";
        } else {
            estado = "VALIDANDO TICKET…";
        }
        canvas.drawText(estado, ancho / 2f, y - dp(20), pinturaTexto);

        RectF fondo = new RectF(margen, y, ancho - margen, y + altoBarra);
        canvas.drawRoundRect(fondo, altoBarra / 2, altoBarra / 2, pinturaBarraFondo);

        float anchoDisponible = fondo.width();
        // The filled width is proportional to progress: 40% of 900 px gives 360 px. At 0 nothing
        // is drawn over the track.
        RectF completado = new RectF(fondo.left, fondo.top,
                fondo.left + (progreso / 100f) * anchoDisponible, fondo.bottom);
        if (progreso > 0) canvas.drawRoundRect(completado, altoBarra / 2, altoBarra / 2, pinturaBarra);

        pinturaTexto.setTextSize(sp(18));
        // Produces text such as "40 %", since %% is a literal percent sign.
        canvas.drawText(String.format(Locale.getDefault(), "%d %%", progreso), ancho / 2f,
                y + dp(48), pinturaTexto);
    }

    private float dp(float valor) {
        // Converts density-independent pixels to pixels: 24 dp at density 2.75 is 66 px.
        return valor * getResources().getDisplayMetrics().density;
    }

    private float sp(float valor) {
        // Uses scaledDensity, so text sizes also follow the user's font-scale setting.
        return valor * getResources().getDisplayMetrics().scaledDensity;
    }
}
