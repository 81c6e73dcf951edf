package com.ixteria.samm7.seguimiento;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.ixteria.samm7.ConectionHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GPS tracking of the logged-in user while the app runs, for users with
 * usuarios.seguimiento_gps = 'SI'. Each login starts a new session id; every fix is written to
 * dbo.usuarios_posiciones on a single background thread, in arrival order.
 */
public final class SeguimientoUsuarioManager {

    private static final String TAG = "SeguimientoUsuario";

    private static final ExecutorService ENVIO = Executors.newSingleThreadExecutor();

    private static FusedLocationProviderClient cliente;
    private static LocationCallback callback;
    private static String usuarioActivo = "";
    private static String sesionActiva = "";

    private SeguimientoUsuarioManager() {
    }

    /**
     * Replaces any session in progress. Does nothing without a location permission, which the
     * caller requests beforehand.
     */
    public static synchronized void iniciarNuevaSesion(Context contexto, String usuario) {
        detenerSeguimiento(contexto);
        Context app = contexto.getApplicationContext();
        if (ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        usuarioActivo = usuario == null ? "" : usuario.trim();
        sesionActiva = UUID.randomUUID().toString();
        final String usuarioSesion = usuarioActivo;
        final String sesion = sesionActiva;

        // Balanced accuracy every minute, at least 30 s apart, and only after moving 10 m.
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 60000)
                .setMinUpdateIntervalMillis(30000)
                .setMinUpdateDistanceMeters(10f)
                .build();
        callback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                Location location = result.getLastLocation();
                if (location != null) registrar(usuarioSesion, sesion, location);
            }
        };
        try {
            cliente = LocationServices.getFusedLocationProviderClient(app);
            cliente.requestLocationUpdates(request, callback, Looper.getMainLooper());
            Log.i(TAG, "Seguimiento GPS iniciado. Usuario=" + usuarioSesion + ", sesión=" + sesion);
        } catch (Exception ex) {
            Log.e(TAG, "No se pudo iniciar el seguimiento GPS de " + usuarioSesion, ex);
            cliente = null;
            callback = null;
        }
    }

    public static synchronized void detenerSeguimiento(Context contexto) {
        if (cliente != null && callback != null) {
            try {
                cliente.removeLocationUpdates(callback);
            } catch (Exception ex) {
                Log.e(TAG, "No se pudo detener el seguimiento GPS", ex);
            }
            Log.i(TAG, "Seguimiento GPS detenido. Usuario=" + usuarioActivo + ", sesión=" + sesionActiva);
        }
        cliente = null;
        callback = null;
        usuarioActivo = "";
        sesionActiva = "";
    }

    private static void registrar(String usuario, String sesion, Location location) {
        final double latitud = location.getLatitude();
        final double longitud = location.getLongitude();
        final float precision = location.hasAccuracy() ? location.getAccuracy() : 0f;
        final Timestamp fecha = new Timestamp(location.getTime());
        ENVIO.execute(() -> {
            try (Connection conexion = new ConectionHelper().connectionclass()) {
                if (conexion == null) return;
                String sql = "INSERT INTO dbo.usuarios_posiciones "
                        + "(usuario, id_sesion, latitud, longitud, precision_metros, dispositivo, fecha, fecha_recepcion) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, GETDATE())";
                try (PreparedStatement ps = conexion.prepareStatement(sql)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, usuario);
                    ps.setString(2, sesion);
                    ps.setBigDecimal(3, BigDecimal.valueOf(latitud));
                    ps.setBigDecimal(4, BigDecimal.valueOf(longitud));
                    ps.setBigDecimal(5, BigDecimal.valueOf(precision));
                    ps.setString(6, Build.MANUFACTURER + " " + Build.MODEL);
                    ps.setTimestamp(7, fecha);
                    ps.executeUpdate();
                }
            } catch (Exception ex) {
                Log.e(TAG, "No se pudo registrar la posición de " + usuario, ex);
            }
        });
    }
}
