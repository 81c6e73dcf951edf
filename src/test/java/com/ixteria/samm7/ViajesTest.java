package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.ixteria.samm7.Pruebas.buscar;
import static com.ixteria.samm7.Pruebas.elegir;
import static com.ixteria.samm7.Pruebas.escribir;
import static com.ixteria.samm7.Pruebas.texto;
import static com.ixteria.samm7.Pruebas.textos;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.ixteria.samm7.viajes.FotosVehiculoViajeActivity;
import com.ixteria.samm7.viajes.SeguimientoViajeService;
import com.ixteria.samm7.viajes.SeleccionarDestinoMapaActivity;
import com.ixteria.samm7.viajes.TransporteFormularioActivity;
import com.ixteria.samm7.viajes.ViajesDbHelper;
import com.ixteria.samm7.viajes.ViajesVisitasActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Trips started, tracked, finished and cancelled, the destination, the vehicle inspection, transports and cartas de porte. */
@RunWith(RobolectricTestRunner.class)
public class ViajesTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO transportes (transporte, descripcion, matricula) VALUES ('CAM01', 'CAMIONETA', 'ABC123')");
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'sk-prueba')");
        Pruebas.sql("INSERT INTO funcionarios (documento, nombres, apellidos, estado) VALUES ('1234567', 'JUAN', 'PEREZ', 'ACTIVO')");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado, ruc_actual, direccion, telefono1) "
                + "VALUES ('C001', 'FERRETERIA CENTRAL', 'ACTIVO', '800123-4', 'AV. ESPAÑA 100', '0981 111')");
    }

    // ------------------------------------------------------------ helpers

    /** A fix as fused location hands it: place, accuracy, speed and the moment it was taken. */
    static Location fix(double lat, double lng, float precision, float velocidad, long hace) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(precision);
        l.setSpeed(velocidad);
        l.setTime(System.currentTimeMillis() - hace);
        l.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() - hace) * 1_000_000L);
        return l;
    }

    /** The device's current place, set as the screen's getCurrentLocation listener sets it. */
    static void ubicar(Activity pantalla, double lat, double lng) throws Exception {
        Field f = pantalla.getClass().getDeclaredField("ubicacionActual");
        f.setAccessible(true);
        f.set(pantalla, fix(lat, lng, 8f, 0f, 0));
    }

    static void toast(String texto) {
        Pruebas.esperar(() -> ShadowToast.showedToast(texto));
    }

    /** The trips screen with technician, client, reason and destination chosen as a user does. */
    static ViajesVisitasActivity viajePreparado() throws Exception {
        ViajesVisitasActivity v = Pruebas.pantallaInicial("ITINERARIOS", ViajesVisitasActivity.class);
        Pruebas.esperar(() -> ((AutoCompleteTextView) v.findViewById(R.id.etTecnico)).getAdapter() != null);
        v.findViewById(R.id.btnBuscarTecnico).performClick();
        elegir(0);
        escribir(v, R.id.etCliente, "central");
        v.findViewById(R.id.btnBuscarCliente).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing() && Pruebas.dialogo().getListView() != null);
        elegir(0);
        escribir(v, R.id.etMotivo, "Visita técnica");
        escribir(v, R.id.etLatitudDestino, "-25,2800");
        escribir(v, R.id.etLongitudDestino, "-57.6300");
        ubicar(v, -25.3000, -57.6000);
        return v;
    }

    // ------------------------------------------------------------ trips

    @Test
    public void unViajeSeIniciaYSeFinaliza() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        assertEquals("JUAN PEREZ (1234567)", texto(v, R.id.etTecnico));
        v.findViewById(R.id.btnIniciarViaje).performClick();
        toast("Viaje Nº 1 iniciado.");
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1 AND tecnico = '1234567' AND cliente = 'C001' AND vehiculo IS NULL"));
        assertEquals("INICIAL", Pruebas.valor("SELECT proveedor FROM viajes_ubicaciones WHERE id_viaje = 1"));
        Pruebas.assertContiene("VIAJE Nº 1 EN CURSO\nCliente: FERRETERIA CENTRAL (C001)", texto(v, R.id.txtEstadoViaje));
        Intent servicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SeguimientoViajeService.class.getName(), servicio.getComponent().getClassName());
        assertEquals(1L, servicio.getLongExtra(SeguimientoViajeService.EXTRA_ID_VIAJE, 0));

        v.findViewById(R.id.btnFinalizarViaje).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Viaje Nº 1 finalizado. Ubicaciones enviadas: 0");
        assertEquals("FINALIZADO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1 AND fecha_fin IS NOT NULL"));
        assertEquals("SIN VIAJE ACTIVO", texto(v, R.id.txtEstadoViaje));
    }

    @Test
    public void unViajeSeCancelaConSuMotivo() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        v.findViewById(R.id.btnIniciarViaje).performClick();
        toast("Viaje Nº 1 iniciado.");

        v.findViewById(R.id.btnCancelarViaje).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("El motivo de cancelación es obligatorio.");
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1"));

        v.findViewById(R.id.btnCancelarViaje).performClick();
        AlertDialog d = Pruebas.dialogo();
        buscar(d.getWindow().getDecorView(), EditText.class).setText("Cliente ausente");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Viaje Nº 1 cancelado. Ubicaciones enviadas: 0");
        assertEquals("CANCELADO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1 AND motivo_cancelacion = 'Cliente ausente'"));
        assertEquals("SIN VIAJE ACTIVO", texto(v, R.id.txtEstadoViaje));
    }

    @Test
    public void sinTecnicoElegidoNoSeIniciaNingunViaje() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        escribir(v, R.id.etTecnico, "JUAN");
        v.findViewById(R.id.btnIniciarViaje).performClick();
        assertEquals("Seleccione el técnico de la lista", ((EditText) v.findViewById(R.id.etTecnico)).getError().toString());
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes")).longValue());
    }

    // ------------------------------------------------------------ GPS tracking

    /** The tracking service started by the trips screen, as the system starts it. */
    static SeguimientoViajeService servicioIniciado() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(SeguimientoViajeService.class, intent).create().startCommand(0, 1).get();
    }

    /** A fix handed to the service's location callback, as fused location delivers it; waits for its upload to end. */
    static void entregar(SeguimientoViajeService servicio, Location fix) throws Exception {
        Field f = SeguimientoViajeService.class.getDeclaredField("locationCallback");
        f.setAccessible(true);
        ((LocationCallback) f.get(servicio)).onLocationResult(LocationResult.create(List.of(fix)));
        Field s = SeguimientoViajeService.class.getDeclaredField("sincronizando");
        s.setAccessible(true);
        Pruebas.esperar(() -> {
            try {
                return !((AtomicBoolean) s.get(servicio)).get();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    static int pendientes() {
        try (ViajesDbHelper db = new ViajesDbHelper(RuntimeEnvironment.getApplication())) {
            return db.contarPendientes(1);
        }
    }

    static long ubicacionesEnviadas() throws Exception {
        return ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes_ubicaciones WHERE id_viaje = 1")).longValue();
    }

    @Test
    public void sinConexionLasUbicacionesQuedanEnColaYSeEnvianAlFinalizar() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        v.findViewById(R.id.btnIniciarViaje).performClick();
        toast("Viaje Nº 1 iniciado.");
        SeguimientoViajeService servicio = servicioIniciado();

        String puerto = servidor.G_PUERTO;
        servidor.G_PUERTO = "1";
        entregar(servicio, fix(-25.2900, -57.6100, 8f, 0f, 0));
        servidor.G_PUERTO = puerto;
        assertEquals(1, pendientes());
        assertEquals(1L, ubicacionesEnviadas());
        NotificationManager nm = (NotificationManager) v.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("GPS 8 m · pendientes 1", shadowOf(nm).getNotification(7831).extras.getString("android.text"));
        Pruebas.assertContiene("Última ubicación: -25.290000, -57.610000 · ±8 m", texto(v, R.id.txtUltimaUbicacion));

        v.findViewById(R.id.btnFinalizarViaje).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Viaje Nº 1 finalizado. Ubicaciones enviadas: 1");
        assertEquals(0, pendientes());
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes_ubicaciones WHERE id_viaje = 1 AND latitud = -25.29 AND proveedor = 'fused'")).longValue());
    }

    @Test
    public void cadaUbicacionSeEnviaConSuVelocidadFiltradaYLaSimuladaMarcada() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ViajesVisitasActivity v = viajePreparado();
        v.findViewById(R.id.btnIniciarViaje).performClick();
        toast("Viaje Nº 1 iniciado.");
        SeguimientoViajeService servicio = servicioIniciado();

        entregar(servicio, fix(-25.2900, -57.6100, 8f, 5f, 20000));
        Location segundo = fix(-25.28946, -57.6100, 8f, 5f, 0);
        entregar(servicio, segundo);
        Location repetido = fix(-25.2800, -57.6100, 8f, 5f, 0);
        repetido.setElapsedRealtimeNanos(segundo.getElapsedRealtimeNanos());
        entregar(servicio, repetido);
        Location simulado = fix(-25.2700, -57.6000, 30f, 0f, 0);
        simulado.setElapsedRealtimeNanos(segundo.getElapsedRealtimeNanos() + 1);
        simulado.setMock(true);
        entregar(servicio, simulado);

        Pruebas.esperar(() -> pendientes() == 0);
        assertEquals(4L, ubicacionesEnviadas());
        float[] metros = new float[1];
        Location.distanceBetween(-25.2900, -57.6100, -25.28946, -57.6100, metros);
        assertEquals(0.0, ((Number) Pruebas.valor("SELECT velocidad_mps FROM viajes_ubicaciones WHERE latitud = -25.29")).doubleValue(), 0);
        assertEquals(metros[0] / 20, ((Number) Pruebas.valor("SELECT velocidad_mps FROM viajes_ubicaciones WHERE latitud = -25.28946")).doubleValue(), 0.002);
        assertEquals(metros[0] / 20 * 3.6, ((Number) Pruebas.valor("SELECT velocidad_kmh FROM viajes_ubicaciones WHERE latitud = -25.28946")).doubleValue(), 0.01);
        assertEquals(Boolean.TRUE, Pruebas.valor("SELECT ubicacion_simulada FROM viajes_ubicaciones WHERE latitud = -25.27"));
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes_ubicaciones WHERE latitud = -25.28")).longValue());
    }

    // ------------------------------------------------------------ destination on the map

    /** What the screens handed the map, by the delegate method's name (listeners, markers). */
    static final Map<String, Object> ENTREGADO = new HashMap<>();

    /**
     * A GoogleMap as getMapAsync hands it, whose delegate (the Maps module's part, absent here) keeps what
     * it is given and answers with defaults.
     */
    static GoogleMap mapa() {
        ENTREGADO.clear();
        CameraUpdateFactory.zza(delegado(ICameraUpdateFactoryDelegate.class));
        return new GoogleMap(delegado(IGoogleMapDelegate.class));
    }

    static <T> T delegado(Class<T> tipo) {
        return tipo.cast(Proxy.newProxyInstance(tipo.getClassLoader(), new Class<?>[]{tipo}, (p, m, a) -> {
            if (a != null && a.length == 1 && a[0] != null) ENTREGADO.put(m.getName(), a[0]);
            Class<?> r = m.getReturnType();
            if (r.isInterface()) return delegado(r);
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            return null;
        }));
    }

    /** A tap on the map at the point, through the click listener the screen set. */
    static void tocarMapa(double lat, double lng) throws Exception {
        Object oyente = ENTREGADO.get("setOnMapClickListener");
        for (Method m : oyente.getClass().getMethods()) {
            if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == LatLng.class) {
                m.setAccessible(true);
                m.invoke(oyente, new LatLng(lat, lng));
                return;
            }
        }
        throw new AssertionError("no map click listener");
    }

    @Test
    public void elDestinoSeEligeTocandoElMapa() throws Exception {
        ViajesVisitasActivity v = Pruebas.pantallaInicial("ITINERARIOS", ViajesVisitasActivity.class);
        ubicar(v, -25.3000, -57.6000);
        v.findViewById(R.id.btnSeleccionarDestinoMapa).performClick();
        Intent abrir = Pruebas.iniciada(v);
        assertEquals(-25.3, abrir.getDoubleExtra(SeleccionarDestinoMapaActivity.EXTRA_LATITUD_INICIAL, 0), 0);
        SeleccionarDestinoMapaActivity m = Robolectric.buildActivity(SeleccionarDestinoMapaActivity.class, abrir).setup().get();
        m.onMapReady(mapa());

        Pruebas.boton(m, "Confirmar destino").performClick();
        toast("Toque el mapa para seleccionar un destino");
        assertNull(shadowOf(m).getResultIntent());

        tocarMapa(-25.2812345, -57.6354321);
        assertEquals("Destino: -25.2812345, -57.6354321", texto(m, R.id.txtCoordenadasDestino));
        assertNotNull(ENTREGADO.get("addMarker"));
        Pruebas.boton(m, "Confirmar destino").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        shadowOf(v).receiveResult(abrir, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("-25.2812345", texto(v, R.id.etLatitudDestino));
        assertEquals("-57.6354321", texto(v, R.id.etLongitudDestino));
        Pruebas.assertContiene("Distancia en línea recta al destino: 4.", texto(v, R.id.txtResumenRuta));
        v.findViewById(R.id.btnAbrirNavegacion).performClick();
        assertEquals("google.navigation:q=-25.2812345,-57.6354321", Pruebas.iniciada(v).getDataString());
    }

    // ------------------------------------------------------------ vehicle inspection

    /** A photo of a scene: stripes of colour over a gradient (what a camera would write), or a flat dark frame. */
    static Bitmap escena(boolean nitida) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(nitida ? Color.rgb(120, 140, 160) : Color.rgb(5, 5, 5));
        Paint p = new Paint();
        for (int x = 0; nitida && x < 320; x += 20) {
            p.setColor(x % 40 == 0 ? Color.rgb(20, 30, 60) : Color.rgb(240, 230, 200));
            c.drawRect(x, x % 60, x + 10, 240, p);
        }
        return b;
    }

    static final int[] VISTAS = {R.id.btnFotoFrontalViaje, R.id.btnFotoTraseraViaje, R.id.btnFotoLateralDerechoViaje, R.id.btnFotoLateralIzquierdoViaje};

    /** The inspection screen the trips screen opened, with its four views photographed. */
    static FotosVehiculoViajeActivity inspeccion(Intent abrir, boolean nitidas) throws Exception {
        FotosVehiculoViajeActivity f = Robolectric.buildActivity(FotosVehiculoViajeActivity.class, abrir).setup().get();
        Pruebas.esperar(() -> f.findViewById(R.id.progressFotosViaje).getVisibility() != View.VISIBLE);
        for (int i = 0; i < 4; i++) {
            Pruebas.fotografiar(f, f.findViewById(VISTAS[i]), escena(nitidas || i > 0));
            int listas = i + 1;
            Pruebas.esperar(() -> !texto(f, R.id.txtEstadoIaFotosViaje).startsWith("Procesando")
                    && !texto(f, R.id.txtEstadoIaFotosViaje).startsWith("Faltan " + (4 - listas + 1)));
        }
        return f;
    }

    /** VALIDAR CON IA through the OpenAI stand-in; returns the verdict dialog's title. */
    static String validar(FotosVehiculoViajeActivity f) {
        AlertDialog antes = Pruebas.dialogo();
        f.findViewById(R.id.btnAnalizarFotosViaje).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != antes && Pruebas.dialogo().isShowing());
        return ((TextView) Pruebas.dialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void conVehiculoLaInspeccionConSusCuatroFotosAbreYCierraElViaje() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        Pruebas.esperar(() -> ((AutoCompleteTextView) v.findViewById(R.id.etTransporte)).getAdapter() != null);
        v.findViewById(R.id.btnBuscarTransporte).performClick();
        elegir(0);
        assertEquals("CAMIONETA ABC123 (CAM01)", texto(v, R.id.etTransporte));
        v.findViewById(R.id.btnIniciarViaje).performClick();
        Intent abrir = Pruebas.iniciada(v);
        assertEquals(FotosVehiculoViajeActivity.ETAPA_INICIO, abrir.getStringExtra(FotosVehiculoViajeActivity.EXTRA_ETAPA));

        FotosVehiculoViajeActivity f = inspeccion(abrir, true);
        assertEquals("Las cuatro fotos están listas. Pulse VALIDAR CON IA.", texto(f, R.id.txtEstadoIaFotosViaje));
        assertEquals("FOTOGRAFÍAS VÁLIDAS", validar(f));
        f.findViewById(R.id.btnConfirmarFotosViaje).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        shadowOf(v).receiveResult(abrir, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        toast("Inspección del vehículo guardada.");
        assertEquals("CAM01", Pruebas.valor("SELECT vehiculo FROM viajes WHERE id_viaje = 1 AND estado = 'ACTIVO'"));
        assertEquals(4L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes_inspecciones_fotos f JOIN viajes_inspecciones_vehiculo i "
                + "ON i.id_inspeccion = f.id_inspeccion WHERE i.id_viaje = 1 AND i.etapa = 'INICIO' AND i.validada_ia = 1 AND i.transporte = 'CAM01'")).longValue());

        v.findViewById(R.id.btnFinalizarViaje).performClick();
        Intent cerrar = Pruebas.iniciada(v);
        assertEquals(1L, cerrar.getLongExtra(FotosVehiculoViajeActivity.EXTRA_ID_VIAJE, 0));
        FotosVehiculoViajeActivity fin = inspeccion(cerrar, true);
        assertEquals("AL FINALIZAR EL VIAJE Nº 1", texto(fin, R.id.txtEtapaFotosViaje));
        assertEquals("FOTOGRAFÍAS VÁLIDAS", validar(fin));
        fin.findViewById(R.id.btnConfirmarFotosViaje).performClick();
        shadowOf(v).receiveResult(cerrar, Activity.RESULT_OK, shadowOf(fin).getResultIntent());
        toast("Viaje Nº 1 finalizado. Ubicaciones enviadas: 0");
        assertEquals("FINALIZADO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1"));
        assertEquals(4L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes_inspecciones_fotos f JOIN viajes_inspecciones_vehiculo i "
                + "ON i.id_inspeccion = f.id_inspeccion WHERE i.id_viaje = 1 AND i.etapa = 'FINAL'")).longValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laInspeccionExigeLasCuatroFotosYElVistoBuenoDeLaIa() throws Exception {
        ViajesVisitasActivity v = viajePreparado();
        Pruebas.esperar(() -> ((AutoCompleteTextView) v.findViewById(R.id.etTransporte)).getAdapter() != null);
        v.findViewById(R.id.btnBuscarTransporte).performClick();
        elegir(0);
        v.findViewById(R.id.btnIniciarViaje).performClick();
        Intent abrir = Pruebas.iniciada(v);
        FotosVehiculoViajeActivity f = Robolectric.buildActivity(FotosVehiculoViajeActivity.class, abrir).setup().get();
        assertEquals("Faltan 4 fotografía(s): FOTO FRONTAL, FOTO TRASERA, COSTADO LATERAL DERECHO, COSTADO LATERAL IZQUIERDO",
                texto(f, R.id.txtEstadoIaFotosViaje));
        assertFalse(f.findViewById(R.id.btnAnalizarFotosViaje).isEnabled());
        f.findViewById(R.id.btnConfirmarFotosViaje).performClick();
        toast("Primero debe obtener una validación correcta de IA.");

        f.finish();
        f = inspeccion(abrir, false);
        assertEquals("FOTOGRAFÍAS NO VÁLIDAS", validar(f));
        assertFalse(f.findViewById(R.id.btnConfirmarFotosViaje).isEnabled());
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> true);
        Pruebas.assertContiene("FOTO FRONTAL:\n- Imagen válida: NO\n- Ángulo correcto: NO\n- FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE: la imagen es demasiado oscura.",
                textos(Pruebas.dialogo().getWindow().getDecorView()));

        Pruebas.fotografiar(f, f.findViewById(R.id.btnFotoFrontalViaje), escena(true));
        FotosVehiculoViajeActivity g = f;
        Pruebas.esperar(() -> texto(g, R.id.txtEstadoIaFotosViaje).startsWith("Las cuatro"));
        Pruebas.sql("UPDATE asistenteia SET estado = 'INACTIVO'");
        f.findViewById(R.id.btnAnalizarFotosViaje).performClick();
        toast("No se pudo validar con IA: La inteligencia artificial está desactivada para ana.");
        assertFalse(f.findViewById(R.id.btnConfirmarFotosViaje).isEnabled());
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM viajes")).longValue());
    }

    @Test
    public void elViajeEnCursoSigueAlVolverYSinFotosInicialesNoSeCierra() throws Exception {
        Pruebas.sql("INSERT INTO viajes (tecnico, cliente, vehiculo, estado) VALUES ('1234567', 'C001', 'CAM01', 'ACTIVO')");
        RuntimeEnvironment.getApplication().getSharedPreferences("samm_viajes_prefs", Context.MODE_PRIVATE).edit()
                .putLong("id_viaje_activo", 1).putString("transporte_viaje_activo", "CAM01").commit();
        ViajesVisitasActivity v = Pruebas.pantallaInicial("ITINERARIOS", ViajesVisitasActivity.class);
        assertEquals("VIAJE Nº 1 EN CURSO", texto(v, R.id.txtEstadoViaje));
        assertFalse(v.findViewById(R.id.btnIniciarViaje).isEnabled());
        assertEquals(SeguimientoViajeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        v.findViewById(R.id.btnFinalizarViaje).performClick();
        FotosVehiculoViajeActivity fin = Pruebas.siguiente(v, FotosVehiculoViajeActivity.class);
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());
        assertEquals("FALTAN FOTOS INICIALES", ((TextView) Pruebas.dialogo().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("No se puede comparar el vehículo: No existe la fotografía inicial frontal del viaje Nº 1.", texto(fin, R.id.txtEstadoIaFotosViaje));
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM viajes WHERE id_viaje = 1"));
    }

    // ------------------------------------------------------------ transports

    @Test
    public void unTransporteSeCreaYSeModificaDesdeElViaje() throws Exception {
        ViajesVisitasActivity v = Pruebas.pantallaInicial("ITINERARIOS", ViajesVisitasActivity.class);
        Pruebas.esperar(() -> ((AutoCompleteTextView) v.findViewById(R.id.etTransporte)).getAdapter() != null);
        v.findViewById(R.id.btnBuscarTransporte).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Pruebas.esperar(() -> true);
        Intent nuevo = Pruebas.iniciada(v);
        TransporteFormularioActivity t = Robolectric.buildActivity(TransporteFormularioActivity.class, nuevo).setup().get();
        assertEquals("CREAR TRANSPORTE", texto(t, R.id.txtTituloFormularioTransporte));
        Pruebas.boton(t, "Guardar transporte").performClick();
        assertEquals("El código o nombre del transporte es obligatorio", ((EditText) t.findViewById(R.id.etFormTransporte)).getError().toString());

        escribir(t, R.id.etFormTransporte, " MOTO02 ");
        escribir(t, R.id.etFormMarca, "HONDA");
        escribir(t, R.id.etFormDescripcion, "MOTO");
        escribir(t, R.id.etFormMatricula, "XYZ 987");
        Pruebas.boton(t, "Guardar transporte").performClick();
        Pruebas.esperar(t::isFinishing);
        toast("Transporte creado");
        assertEquals("HONDA", Pruebas.valor("SELECT marca FROM transportes WHERE transporte = 'MOTO02' AND modelo IS NULL"));
        shadowOf(v).receiveResult(nuevo, Activity.RESULT_OK, shadowOf(t).getResultIntent());
        Pruebas.esperar(() -> texto(v, R.id.etTransporte).equals("MOTO XYZ 987 (MOTO02)"));

        v.findViewById(R.id.btnBuscarTransporte).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Pruebas.esperar(() -> true);
        Intent modificar = Pruebas.iniciada(v);
        TransporteFormularioActivity m = Robolectric.buildActivity(TransporteFormularioActivity.class, modificar).setup().get();
        Pruebas.esperar(() -> texto(m, R.id.etFormMatricula).equals("XYZ 987"));
        assertEquals("MODIFICAR TRANSPORTE", texto(m, R.id.txtTituloFormularioTransporte));
        escribir(m, R.id.etFormTransporte, "MOTO03");
        escribir(m, R.id.etFormModelo, "CG 150");
        Pruebas.boton(m, "Guardar transporte").performClick();
        Pruebas.esperar(m::isFinishing);
        toast("Transporte modificado");
        assertEquals("CG 150", Pruebas.valor("SELECT modelo FROM transportes WHERE transporte = 'MOTO03' AND marca = 'HONDA'"));
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM transportes WHERE transporte = 'MOTO02'")).longValue());
    }

    // ------------------------------------------------------------ carta de porte

    /** Leaves the field as a user does by moving on: its focus listener runs. */
    static void salirDe(Activity a, int id) {
        View campo = a.findViewById(id);
        campo.getOnFocusChangeListener().onFocusChange(campo, false);
    }

    @Test
    public void unaCartaDePorteSeCreaSeListaSeModificaYSeElimina() throws Exception {
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado, ruc_actual, direccion, telefono1) "
                + "VALUES ('C002', 'ALMACEN SUR', 'ACTIVO', '4567890', 'RUTA 1 KM 20', '0982 222')");
        GridCartaPorteActivity grid = Pruebas.pantallaInicial("CARTA PORTE", GridCartaPorteActivity.class);
        Pruebas.esperar(() -> texto(grid, R.id.lblCantidad).equals("0 cartas de porte"));
        grid.findViewById(R.id.btnCrear).performClick();
        AltaCartaPorteActivity alta = Pruebas.siguiente(grid, AltaCartaPorteActivity.class);
        Pruebas.esperar(() -> texto(alta, R.id.lblNumeroAutomatico).equals("Nº 1 (se confirma al guardar)"));
        alta.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Indique el remitente", ((EditText) alta.findViewById(R.id.txtNombreCliente)).getError().toString());

        escribir(alta, R.id.txtRemitente, "C001");
        salirDe(alta, R.id.txtRemitente);
        escribir(alta, R.id.txtDestinatario, "4567890");
        salirDe(alta, R.id.txtDestinatario);
        Pruebas.esperar(() -> texto(alta, R.id.txtNombreDestinatario).equals("ALMACEN SUR"));
        assertEquals("800123-4", texto(alta, R.id.txtRif));
        assertEquals("RUTA 1 KM 20", texto(alta, R.id.txtDireccionEntrega));
        escribir(alta, R.id.txtCiudadOrigen, "ASUNCION");
        escribir(alta, R.id.txtCiudadDestino, "LUQUE");
        ViewGroup fila = (ViewGroup) ((ViewGroup) alta.findViewById(R.id.contenedorDetalles)).getChildAt(0);
        ((EditText) fila.getChildAt(0)).setText("2");
        ((EditText) fila.getChildAt(1)).setText("CAJAS DE HERRAMIENTAS");
        ((EditText) fila.getChildAt(2)).setText("15,5");
        escribir(alta, R.id.txtImporteTotal, "85000");

        alta.findViewById(R.id.btnAbrirMaps).performClick();
        Intent abrir = Pruebas.iniciada(alta);
        SeleccionarDestinoMapaActivity m = Robolectric.buildActivity(SeleccionarDestinoMapaActivity.class, abrir).setup().get();
        m.onMapReady(mapa());
        tocarMapa(-25.2812345, -57.6354321);
        Pruebas.boton(m, "Confirmar destino").performClick();
        shadowOf(alta).receiveResult(abrir, Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("-25.2812345,-57.6354321", texto(alta, R.id.txtUbicacionMaps));

        alta.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());
        Pruebas.assertContiene("Número asignado: 1", textos(Pruebas.dialogo().getWindow().getDecorView()));
        assertEquals("FERRETERIA CENTRAL", Pruebas.valor("SELECT nombre_cliente FROM carta_porte WHERE identificador = 1 AND estado = 'EMITIDA' "
                + "AND destinatario = '4567890' AND ubicacion_maps = '-25.2812345,-57.6354321' AND importe_total = 85000 AND usuario = 'ana'"));
        assertEquals("CAJAS DE HERRAMIENTAS", Pruebas.valor("SELECT descripcion FROM carta_porte_detalles WHERE identificador_carta = 1 AND posicion = 1 AND cantidad = 2 AND peso = 15.5"));
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Pruebas.esperar(alta::isFinishing);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(grid);
        Pruebas.esperar(() -> texto(grid, R.id.lblCantidad).equals("1 cartas de porte"));
        View carta = ((ViewGroup) grid.findViewById(R.id.contenedorLista)).getChildAt(0);
        Pruebas.assertContiene("De: FERRETERIA CENTRAL\nPara: ALMACEN SUR\nASUNCION → LUQUE · Gs. 85.000", ((TextView) carta).getText());
        carta.performClick();
        grid.findViewById(R.id.btnModificar).performClick();
        AltaCartaPorteActivity edicion = Pruebas.siguiente(grid, AltaCartaPorteActivity.class);
        Pruebas.esperar(() -> texto(edicion, R.id.txtImporteTotal).equals("85000"));
        escribir(edicion, R.id.txtImporteTotal, "90000");
        edicion.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing() && edicion.findViewById(R.id.btnGuardar).isEnabled());
        assertEquals(90000, ((Number) Pruebas.valor("SELECT importe_total FROM carta_porte WHERE identificador = 1")).intValue());
        assertEquals(1L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM carta_porte_detalles")).longValue());

        grid.findViewById(R.id.btnEliminar).performClick();
        Pruebas.dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("Carta de porte Nº 1 eliminada.");
        assertEquals(0L, ((Number) Pruebas.valor("SELECT COUNT(*) FROM carta_porte")).longValue() + ((Number) Pruebas.valor("SELECT COUNT(*) FROM carta_porte_detalles")).longValue());
    }

    @Test
    public void laDescripcionDeLaCargaGuardaSusComas() throws Exception {
        GridCartaPorteActivity grid = Pruebas.pantallaInicial("CARTA PORTE", GridCartaPorteActivity.class);
        grid.findViewById(R.id.btnCrear).performClick();
        AltaCartaPorteActivity alta = Pruebas.siguiente(grid, AltaCartaPorteActivity.class);
        Pruebas.esperar(() -> texto(alta, R.id.lblNumeroAutomatico).equals("Nº 1 (se confirma al guardar)"));
        escribir(alta, R.id.txtNombreCliente, "FERRETERIA CENTRAL");
        escribir(alta, R.id.txtNombreDestinatario, "ALMACEN SUR");
        ViewGroup fila = (ViewGroup) ((ViewGroup) alta.findViewById(R.id.contenedorDetalles)).getChildAt(0);
        ((EditText) fila.getChildAt(0)).setText("3");
        ((EditText) fila.getChildAt(1)).setText("TORNILLOS, TUERCAS Y ARANDELAS");
        ((EditText) fila.getChildAt(2)).setText("2,5");
        alta.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());
        assertEquals("TORNILLOS, TUERCAS Y ARANDELAS", Pruebas.valor("SELECT descripcion FROM carta_porte_detalles WHERE identificador_carta = 1 AND peso = 2.5"));
    }
}
