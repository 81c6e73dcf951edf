/*
 * Runs a foreground service that records the device's location during an active trip and uploads
 * the stored points in batches. onStartCommand takes the trip id from the start intent or, on a
 * restart, from shared preferences. It stops if there is no trip or no location permission.
 * Otherwise it enters the foreground with a location-type notification, registers periodic updates
 * and asks for one immediate fix. Every fix goes through procesarUbicacion, which drops stale
 * duplicates, computes a filtered speed, stores a row in the local database, refreshes the
 * notification, broadcasts the point within the app and starts a sync. The sync sends up to 50
 * pending rows at a time, and an atomic flag keeps only one batch in flight.
 */
package com.ixteria.samm7.viajes;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class SeguimientoViajeService extends Service {

    /**
     * Action of the in-package broadcast sent for each stored fix; the latitude, longitude,
     * precision and date extras travel with it, while EXTRA_ID_VIAJE is read from the start
     * intent.
     */
    public static final String ACTION_NUEVA_UBICACION = "com.ixteria.samm7.viajes.NUEVA_UBICACION";
    public static final String EXTRA_ID_VIAJE = "ID_VIAJE";

    public static final String EXTRA_LATITUD = "LATITUD";
    public static final String EXTRA_LONGITUD = "LONGITUD";
    public static final String EXTRA_PRECISION = "PRECISION";
    public static final String EXTRA_FECHA = "FECHA";

    private static final String CANAL_ID = "samm_viajes_seguimiento";
    /**
     * The same id is used by startForeground and by later notify calls, so each update replaces
     * the foreground notification instead of adding a new one.
     */
    private static final int NOTIFICACION_ID = 7831;

    private FusedLocationProviderClient fusedClient;
    private ViajesDbHelper db;
    private LocationCallback locationCallback;

    /**
     * A value of 0 means no active trip; the callbacks, procesarUbicacion and the sync all return
     * early unless it is positive.
     */
    private long idViaje = 0;
    /**
     * Set to true while an upload batch is in flight; both repository callbacks reset it to false.
     */
    private final AtomicBoolean sincronizando = new AtomicBoolean(false);

    /**
     * State of the speed filter, carried from one fix to the next and reset whenever a new trip id
     * arrives.
     */
    private boolean primeraUbicacionRecibida = true;
    private Location ultimaUbicacionProcesada;
    /**
     * -1 means no fix has been processed yet, which is why the duplicate check at 476 only applies
     * when this value is positive.
     */
    private long ultimoTiempoUbicacionNanos = -1;

    private static final float PRECISION_MAXIMA_VELOCIDAD_METROS = 50f;
    private static final long EDAD_MAXIMA_UBICACION_MS = 15000;
    /**
     * 0.8333 m/s is about 3 km/h (0.8333 × 3.6 ≈ 3.0); slower speeds are recorded as 0.
     */
    private static final float VELOCIDAD_MINIMA_MPS = 0.8333f;

    @Override
    public void onCreate() {
        super.onCreate();
        // Client, database, channel and callback are created once here, because onStartCommand can
        // run many times for the same instance.
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
        db = new ViajesDbHelper(this);
        crearCanal();
        crearCallback();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system passes a null intent, so the id falls back to
        // the value saved in preferences.
        long recibido = intent == null ? 0 : intent.getLongExtra(EXTRA_ID_VIAJE, 0);
        // A new trip resets the speed filter so the first fix isn't compared with the last point
        // of the previous trip, and it saves the id so a restart can recover it.
        if (recibido > 0) {
            idViaje = recibido;
            reiniciarFiltroVelocidad();
            getSharedPreferences("samm_viajes_prefs", MODE_PRIVATE)
                    .edit()
                    .putLong("id_viaje_activo", idViaje)
                    .apply();
        } else {
            idViaje = getSharedPreferences("samm_viajes_prefs", MODE_PRIVATE).getLong("id_viaje_activo", 0);
        }

        // Neither the intent nor the preferences supplied a trip, so there is nothing to track.
        if (idViaje <= 0) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Without location permission the location foreground type cannot be used, so the service
        // stops and asks not to be recreated.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Foreground mode is entered before location requests are made; both kinds of request then
        // feed procesarUbicacion.
        iniciarEnPrimerPlano("Preparando seguimiento GPS…");
        solicitarActualizaciones();
        solicitarUbicacionInmediata();
        sincronizarPendientes();
        return START_STICKY;
    }

    private void iniciarEnPrimerPlano(String texto) {
        Notification notification = construirNotificacion(texto);
        // The overload that takes a foreground service type exists only from API 29; older
        // versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                    NOTIFICACION_ID,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            );
        } else {
            startForeground(NOTIFICACION_ID, notification);
        }
    }

    private Notification construirNotificacion(String texto) {
        Intent abrir = new Intent(this, ViajesVisitasActivity.class);
        // Brings an existing ViajesVisitasActivity to the front instead of stacking a new copy
        // each time the notification is tapped.
        abrir.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The fixed request code together with FLAG_UPDATE_CURRENT means each rebuild reuses and
        // updates the same PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(
                this,
                11,
                abrir,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        return new NotificationCompat.Builder(this, CANAL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle("SAMM – Viaje Nº " + idViaje)
                .setContentText(texto)
                .setContentIntent(pi)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    private void actualizarNotificacion(Location location, int pendientes) {
        // Locale.US keeps the formatting independent of the device locale, and %.0f rounds the
        // accuracy, so 12.6 m and 4 pending rows give "GPS 13 m · pendientes 4".
        String texto = String.format(
                Locale.US,
                "GPS %.0f m · pendientes %d",
                location.getAccuracy(),
                pendientes
        );

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(NOTIFICACION_ID, construirNotificacion(texto));
    }

    private void crearCanal() {
        // Creating a channel that already exists with the same id does nothing, so repeating this
        // in each onCreate is harmless.
        NotificationChannel canal = new NotificationChannel(
                CANAL_ID,
                "Seguimiento de viajes SAMM",
                NotificationManager.IMPORTANCE_LOW
        );
        canal.setDescription("Ubicación durante viajes y visitas técnicas activas");

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.createNotificationChannel(canal);
    }

    private void crearCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // Only the newest location in a delivered batch is processed; earlier ones in the
                // same result are skipped.
                Location location = result.getLastLocation();
                if (location == null || idViaje <= 0) return;
                procesarUbicacion(location);
            }
        };
    }

    private void solicitarActualizaciones() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

        // Requests a high-accuracy fix roughly every 30 s, and no faster than every 15 s. A
        // minimum distance of 0 m keeps fixes arriving while the device is standing still.
        LocationRequest request = new LocationRequest.Builder(
                Priority.PRIORITY_HIGH_ACCURACY,
                30000
        )
                .setMinUpdateIntervalMillis(15000)
                .setMinUpdateDistanceMeters(0f)
                .build();

        // Removing first leaves a single registration carrying the current request, even when
        // onStartCommand runs again.
        fusedClient.removeLocationUpdates(locationCallback);
        // Delivering on the main looper puts the callbacks on the same thread as onStartCommand.
        fusedClient.requestLocationUpdates(request, locationCallback, getMainLooper());
    }

    private void solicitarUbicacionInmediata() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            // A one-shot fix so the trip gets a point without waiting for the first periodic
            // update; a null result is ignored.
            fusedClient.getCurrentLocation(
                            Priority.PRIORITY_HIGH_ACCURACY,
                            null
                    )
                    .addOnSuccessListener(location -> {
                        if (location != null && idViaje > 0) procesarUbicacion(location);
                    });
        } catch (SecurityException ignored) {
        }
    }

    private void procesarUbicacion(Location location) {
        if (location == null || idViaje <= 0) return;

        long tiempoActualNanos = location.getElapsedRealtimeNanos();

        // Discards fixes that are not newer than the last one processed, for example the one-shot
        // fix and a periodic fix sharing a timestamp, or out-of-order deliveries.
        if (ultimoTiempoUbicacionNanos > 0 && tiempoActualNanos <= ultimoTiempoUbicacionNanos) {
            return;
        }

        // Speed is computed before ultimaUbicacionProcesada is replaced, because it measures
        // against the previous fix.
        float velocidadConfiableMps = calcularVelocidadConfiable(location);

        UbicacionViaje u = new UbicacionViaje();

        u.idViaje = idViaje;
        u.idEvento = UUID.randomUUID().toString();
        // This is the device time when the fix is processed, not the time the fix was taken.
        u.fechaDispositivo = fechaIsoUtc();
        u.latitud = location.getLatitude();
        u.longitud = location.getLongitude();
        // 0 stands in for a missing accuracy or bearing, and obtenerBateria gives -1 when no
        // battery service is available.
        u.precisionMetros = location.hasAccuracy() ? location.getAccuracy() : 0f;
        u.velocidadMps = velocidadConfiableMps;
        u.rumbo = location.hasBearing() ? location.getBearing() : 0f;
        u.bateria = obtenerBateria();
        u.proveedor = location.getProvider();

        u.ubicacionSimulada = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? location.isMock()
                : location.isFromMockProvider();

        // Kept as a copy so the filter compares against this fix's own values.
        ultimaUbicacionProcesada = new Location(location);
        ultimoTiempoUbicacionNanos = tiempoActualNanos;
        primeraUbicacionRecibida = false;

        // The row is written locally before any upload, so a failed sync leaves it pending for a
        // later attempt.
        db.insertar(u);

        int pendientes = db.contarPendientes(idViaje);

        actualizarNotificacion(location, pendientes);
        emitirUbicacion(location, u.fechaDispositivo);
        sincronizarPendientes();
    }

    /**
     * Returns 0 unless every check passes. Example: 20 s since the previous fix, accuracies 8 m
     * and 12 m, so the threshold is max(10, min(25, 12)) = 12 m. Moving 100 m gives 5 m/s by
     * distance; with a GPS speed of 6 m/s the result is min(6, 5) = 5 m/s.
     */
    private float calcularVelocidadConfiable(Location actual) {
        if (primeraUbicacionRecibida || ultimaUbicacionProcesada == null) {
            return 0f;
        }

        // Age of the fix in milliseconds, found by converting its elapsed-realtime nanos; a fix
        // from the future or older than 15 s gets speed 0.
        long edadMs = SystemClock.elapsedRealtime() - (actual.getElapsedRealtimeNanos() / 1_000_000L);
        if (edadMs < 0 || edadMs > EDAD_MAXIMA_UBICACION_MS) {
            return 0f;
        }

        if (!actual.hasSpeed() || !actual.hasAccuracy()) {
            return 0f;
        }

        if (actual.getAccuracy() > PRECISION_MAXIMA_VELOCIDAD_METROS) {
            return 0f;
        }

        float velocidadGpsMps = actual.getSpeed();

        if (velocidadGpsMps < VELOCIDAD_MINIMA_MPS) {
            return 0f;
        }

        long diferenciaNanos = actual.getElapsedRealtimeNanos() - ultimaUbicacionProcesada.getElapsedRealtimeNanos();
        if (diferenciaNanos <= 0) {
            return 0f;
        }

        float segundos = diferenciaNanos / 1_000_000_000f;
        // A gap over 60 s makes distance divided by time too coarse to trust, so speed is 0.
        if (segundos <= 0f || segundos > 60f) {
            return 0f;
        }

        float distanciaMetros = ultimaUbicacionProcesada.distanceTo(actual);

        // If the previous fix has no accuracy, the current accuracy is used in its place.
        float precisionAnterior = ultimaUbicacionProcesada.hasAccuracy()
                ? ultimaUbicacionProcesada.getAccuracy()
                : actual.getAccuracy();

        // The movement threshold is the larger of the two accuracies, clamped to between 10 m and
        // 25 m, so jitter within the accuracy radius doesn't count as travel.
        float umbralMovimientoMetros = Math.max(
                10f,
                Math.min(25f, Math.max(actual.getAccuracy(), precisionAnterior))
        );

        if (distanciaMetros < umbralMovimientoMetros) {
            return 0f;
        }

        float velocidadPorDistanciaMps = distanciaMetros / segundos;

        // Taking the lower of the reported and measured speeds caps a GPS speed spike at the
        // displacement actually observed.
        float velocidadFinalMps = Math.min(velocidadGpsMps, velocidadPorDistanciaMps);

        return velocidadFinalMps >= VELOCIDAD_MINIMA_MPS ? velocidadFinalMps : 0f;
    }

    private void reiniciarFiltroVelocidad() {
        primeraUbicacionRecibida = true;
        ultimaUbicacionProcesada = null;
        ultimoTiempoUbicacionNanos = -1;
    }

    private void emitirUbicacion(Location location, String fecha) {
        Intent i = new Intent(ACTION_NUEVA_UBICACION);
        // Restricting the broadcast to this package keeps other apps from receiving it.
        i.setPackage(getPackageName());
        i.putExtra(EXTRA_LATITUD, location.getLatitude());
        i.putExtra(EXTRA_LONGITUD, location.getLongitude());
        i.putExtra(EXTRA_PRECISION, location.getAccuracy());
        i.putExtra(EXTRA_FECHA, fecha);
        sendBroadcast(i);
    }

    private void sincronizarPendientes() {
        if (idViaje <= 0) return;
        // compareAndSet lets only one caller start a batch; others return at once, and their rows
        // are picked up by later rounds.
        if (!sincronizando.compareAndSet(false, true)) return;

        // At most 50 pending rows are sent per batch.
        List<UbicacionViaje> lote = db.obtenerPendientes(idViaje, 50);
        if (lote.isEmpty()) {
            sincronizando.set(false);
            return;
        }

        ViajesSqlRepository.guardarUbicaciones(idViaje, lote, new ViajesSqlRepository.Callback<Integer>() {
            @Override
            public void onSuccess(Integer insertadas) {
                // Only the rows in this batch are deleted. The flag is cleared before the recount,
                // so the recursive call can claim it and send the next batch.
                db.eliminarEnviadas(lote);
                sincronizando.set(false);

                if (db.contarPendientes(idViaje) > 0) {
                    sincronizarPendientes();
                }
            }

            @Override
            public void onError(String error) {
                // On failure the rows stay pending, and the next processed fix retries them.
                sincronizando.set(false);
            }
        });
    }

    private int obtenerBateria() {
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        if (bm == null) return -1;
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    private String fechaIsoUtc() {
        // Produces UTC time to the millisecond in ISO-8601 form, with a literal Z suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback so no fixes are processed after the service is destroyed.
        fusedClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Supports only being started, not bound, so it returns no binder.
        return null;
    }
}
