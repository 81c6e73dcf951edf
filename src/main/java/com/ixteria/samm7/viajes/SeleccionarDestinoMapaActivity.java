/*
 * Shows a Google Map on which the user picks a trip destination with one draggable marker, then
 * returns its latitude and longitude to the calling activity. onCreate reads an optional starting
 * center and marker flag from the launching Intent and asks for the map asynchronously. onMapReady
 * centers the camera, wires the tap, long-press and drag listeners, and only then requests
 * location permission, since the location code needs the map. Every selection path writes
 * destinoSeleccionado, which confirmarDestino turns into a RESULT_OK Intent, while cancelling
 * returns RESULT_CANCELED with no extras.
 */
package com.ixteria.samm7.viajes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixteria.samm7.R;

import java.util.Locale;

/**
 * Permite seleccionar manualmente la ubicación final del viaje usando Google Maps.
 *
 * El resultado se devuelve mediante latitud/longitud.
 */
public class SeleccionarDestinoMapaActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Input extras: the center counts as given only when both coordinates are present, and the
     * marker flag defaults to false.
     */
    public static final String EXTRA_LATITUD_INICIAL = "extra_latitud_inicial";
    public static final String EXTRA_LONGITUD_INICIAL = "extra_longitud_inicial";
    public static final String EXTRA_MOSTRAR_MARCADOR_INICIAL = "extra_mostrar_marcador_inicial";
    /**
     * Output extras holding the confirmed point as doubles.
     */
    public static final String EXTRA_LATITUD = "extra_destino_latitud";
    public static final String EXTRA_LONGITUD = "extra_destino_longitud";

    /**
     * Fallback center used when the caller does not supply both starting coordinates.
     */
    private static final double LATITUD_ASUNCION = -25.2867;
    private static final double LONGITUD_ASUNCION = -57.3333;

    private TextView txtCoordenadas;
    private Button btnConfirmarDestino;
    private GoogleMap mapa;
    private FusedLocationProviderClient fusedClient;
    private Marker marcadorDestino;
    /**
     * Current pick, null until the first selection; confirmarDestino refuses to finish while it is
     * null.
     */
    private LatLng destinoSeleccionado;
    private double latitudInicial = LATITUD_ASUNCION;
    private double longitudInicial = LONGITUD_ASUNCION;
    /**
     * True only when both starting extras arrived; it stops the camera from jumping to the device
     * location, so the caller's center is kept.
     */
    private boolean recibioCentroInicial;
    private boolean mostrarMarcadorInicial;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity starts. The callback ignores the result map and re-checks permission, so either
     * fine or coarse access is enough.
     */
    private final ActivityResultLauncher<String[]> permisosUbicacionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), resultado -> {
                if (tienePermisoUbicacion()) habilitarMiUbicacionYBuscarCentro();
                else toast("Puede seleccionar el destino manualmente en el mapa");
            });

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_destino_mapa);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtCoordenadas = findViewById(R.id.txtCoordenadasDestino);
        btnConfirmarDestino = findViewById(R.id.btnConfirmarDestino);
        Button btnCancelar = findViewById(R.id.btnCancelarDestino);
        fusedClient = LocationServices.getFusedLocationProviderClient(this);

        Intent entrada = getIntent();
        // For example, passing only a latitude leaves this false, so the map opens at the fallback
        // center and later moves to the device position.
        recibioCentroInicial = entrada.hasExtra(EXTRA_LATITUD_INICIAL) && entrada.hasExtra(EXTRA_LONGITUD_INICIAL);
        if (recibioCentroInicial) {
            latitudInicial = entrada.getDoubleExtra(EXTRA_LATITUD_INICIAL, LATITUD_ASUNCION);
            longitudInicial = entrada.getDoubleExtra(EXTRA_LONGITUD_INICIAL, LONGITUD_ASUNCION);
        }
        mostrarMarcadorInicial = entrada.getBooleanExtra(EXTRA_MOSTRAR_MARCADOR_INICIAL, false);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapaSeleccionDestino);
        // Without the fragment, onMapReady never runs and mapa stays null, so selection and
        // location setup return early.
        if (mapFragment != null) mapFragment.getMapAsync(this);

        btnConfirmarDestino.setOnClickListener(v -> confirmarDestino());
        btnCancelar.setOnClickListener(v -> cerrarSinCambiar());
    }

    @Override public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setCompassEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);
        mapa.getUiSettings().setScrollGesturesEnabled(true);
        mapa.getUiSettings().setZoomGesturesEnabled(true);
        mapa.getUiSettings().setRotateGesturesEnabled(true);
        mapa.getUiSettings().setTiltGesturesEnabled(true);

        LatLng centroInicial = new LatLng(latitudInicial, longitudInicial);
        // Zoom 16 for the starting center, while the device-location move uses 17.
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(centroInicial, 16f));

        if (mostrarMarcadorInicial) {
            // Passes false because the camera is already on this point, so no animation is needed.
            seleccionarDestino(centroInicial, false);
        }

        // Both tap and long-press move the same single marker and recenter on it.
        mapa.setOnMapClickListener(punto -> seleccionarDestino(punto, true));
        mapa.setOnMapLongClickListener(punto -> seleccionarDestino(punto, true));
        mapa.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override public void onMarkerDragStart(Marker marker) {}
            @Override public void onMarkerDrag(Marker marker) {
                // Dragging only updates the stored point and label; the marker exists, so
                // seleccionarDestino has already enabled confirm.
                destinoSeleccionado = marker.getPosition();
                mostrarCoordenadas();
            }
            @Override public void onMarkerDragEnd(Marker marker) {
                destinoSeleccionado = marker.getPosition();
                mostrarCoordenadas();
            }
        });

        // Asked here rather than in onCreate because habilitarMiUbicacionYBuscarCentro needs a
        // non-null mapa.
        if (tienePermisoUbicacion()) habilitarMiUbicacionYBuscarCentro();
        else permisosUbicacionLauncher.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    private void seleccionarDestino(LatLng punto, boolean centrarCamara) {
        if (mapa == null || punto == null) return;
        destinoSeleccionado = punto;
        // Only the first selection creates a marker; later ones move it, so at most one
        // destination exists.
        if (marcadorDestino == null) {
            marcadorDestino = mapa.addMarker(new MarkerOptions()
                    .position(punto)
                    .title("Destino seleccionado")
                    .draggable(true));
        } else {
            marcadorDestino.setPosition(punto);
        }
        if (centrarCamara) mapa.animateCamera(CameraUpdateFactory.newLatLng(punto));
        mostrarCoordenadas();
        btnConfirmarDestino.setEnabled(true);
    }

    private void mostrarCoordenadas() {
        if (destinoSeleccionado == null) {
            txtCoordenadas.setText("Toque el mapa para seleccionar el destino");
            return;
        }
        // Locale.US forces a dot as the decimal separator. With seven decimals, -25.2867 is shown
        // as -25.2867000.
        txtCoordenadas.setText(String.format(Locale.US, "Destino: %.7f, %.7f",
                destinoSeleccionado.latitude, destinoSeleccionado.longitude));
    }

    private boolean tienePermisoUbicacion() {
        // Either permission is enough; with only coarse access the location layer still turns on.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void habilitarMiUbicacionYBuscarCentro() {
        if (mapa == null || !tienePermisoUbicacion()) return;
        try {
            mapa.setMyLocationEnabled(true);
            if (!recibioCentroInicial) {
                // Without a cancellation token the request runs to completion; a null location
                // leaves the camera where it was.
                fusedClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                        .addOnSuccessListener(location -> {
                            if (location == null || mapa == null) return;
                            LatLng actual = new LatLng(location.getLatitude(), location.getLongitude());
                            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(actual, 17f));
                        });
            }
        } catch (SecurityException ignored) {}
    }

    private void confirmarDestino() {
        if (destinoSeleccionado == null) {
            toast("Toque el mapa para seleccionar un destino");
            return;
        }
        Intent resultado = new Intent();
        resultado.putExtra(EXTRA_LATITUD, destinoSeleccionado.latitude);
        resultado.putExtra(EXTRA_LONGITUD, destinoSeleccionado.longitude);
        // The caller reads the point back from EXTRA_LATITUD and EXTRA_LONGITUD.
        setResult(RESULT_OK, resultado);
        finish();
    }

    private void cerrarSinCambiar() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void toast(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
