package com.ixteria.samm7.viajes;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixteria.samm7.ConectionHelper;
import com.ixteria.samm7.R;
import com.ixteria.samm7.databinding.ActivityViajesVisitasBinding;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Trips and technical visits: choose technician, client, optional vehicle and destination, start
 * the trip (with the vehicle photo inspection when a vehicle is used), follow it in the background
 * through SeguimientoViajeService, and finish or cancel it.
 */
public class ViajesVisitasActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * These five keys hold the active trip. They are written together when the trip starts, read
     * back in restaurarViajeActivo, and removed together only after the server confirms the trip
     * was finished or cancelled.
     */
    private static final String PREFS = "samm_viajes_prefs";
    private static final String PREF_ID_VIAJE = "id_viaje_activo";
    private static final String PREF_TRANSPORTE = "transporte_viaje_activo";
    private static final String PREF_RESUMEN = "resumen_viaje_activo";
    private static final String PREF_DESTINO_LATITUD = "destino_latitud_viaje_activo";
    private static final String PREF_DESTINO_LONGITUD = "destino_longitud_viaje_activo";

    private ActivityViajesVisitasBinding binding;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private FusedLocationProviderClient fusedClient;
    private GoogleMap mapa;
    private Marker marcadorActual;
    private Marker marcadorDestino;
    private Polyline lineaRuta;
    private Location ubicacionActual;

    private final List<Opcion> tecnicos = new ArrayList<>();
    private final List<Opcion> transportes = new ArrayList<>();
    private Opcion tecnicoSeleccionado;
    private Opcion clienteSeleccionado;
    private Opcion transporteSeleccionado;

    /**
     * Zero means no active trip. Every guard tests "> 0", so a trip id from the server must be
     * positive.
     */
    private long idViajeActivo = 0;
    private String transporteViajeActivo = "";
    /**
     * True while a server call is pending. actualizarEstado reads it to disable start, finish and
     * cancel, so a second tap cannot send a duplicate request.
     */
    private boolean procesando = false;

    /**
     * A code and its display name. The text from toString is shown in the lists, matched by
     * filtrar and compared by seleccion, so changing its format drops selections the user has
     * already made.
     */
    private static final class Opcion {
        final String codigo;
        final String nombre;

        Opcion(String codigo, String nombre) {
            this.codigo = codigo;
            this.nombre = nombre;
        }

        @Override
        public String toString() {
            // Shows the bare code when the name is empty or equal to it. Otherwise it shows the
            // name with the code, e.g. codigo "12" and nombre "Ana" give "Ana (12)".
            return nombre.isEmpty() || nombre.equals(codigo) ? codigo : nombre + " (" + codigo + ")";
        }
    }

    private final BroadcastReceiver receptorUbicacion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so a broadcast without coordinates would be shown as the
            // point 0, 0.
            mostrarUltimaUbicacion(
                    intent.getDoubleExtra(SeguimientoViajeService.EXTRA_LATITUD, 0d),
                    intent.getDoubleExtra(SeguimientoViajeService.EXTRA_LONGITUD, 0d),
                    intent.getFloatExtra(SeguimientoViajeService.EXTRA_PRECISION, 0f),
                    intent.getStringExtra(SeguimientoViajeService.EXTRA_FECHA));
        }
    };

    /**
     * The launchers are registered in field initializers because registerForActivityResult must be
     * called before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<String[]> permisosLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), resultado -> {
                if (tienePermisoUbicacion()) {
                    habilitarMiUbicacion();
                    obtenerUbicacionActual();
                } else {
                    toast("Sin permiso de ubicación no se puede registrar el recorrido del viaje.");
                }
            });

    private final ActivityResultLauncher<Intent> destinoLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), resultado -> {
                // A cancelled picker leaves the current destination untouched.
                if (resultado.getResultCode() != RESULT_OK || resultado.getData() == null) return;
                Intent datos = resultado.getData();
                colocarDestino(datos.getDoubleExtra(SeleccionarDestinoMapaActivity.EXTRA_LATITUD, 0d),
                        datos.getDoubleExtra(SeleccionarDestinoMapaActivity.EXTRA_LONGITUD, 0d));
                generarRuta();
            });

    private final ActivityResultLauncher<Intent> transporteLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), resultado -> {
                if (resultado.getResultCode() != RESULT_OK || resultado.getData() == null) return;
                // A null code reloads the list without changing the selection, because no option
                // code equals null.
                cargarTransportes(resultado.getData().getStringExtra(TransporteFormularioActivity.EXTRA_TRANSPORTE_GUARDADO));
            });

    private final ActivityResultLauncher<Intent> fotosInicioLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), resultado -> {
                // The trip starts only after the start inspection returns RESULT_OK with data. If
                // the user backs out, nothing is created.
                if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null) {
                    iniciarViaje(resultado.getData());
                }
            });

    private final ActivityResultLauncher<Intent> fotosFinalLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::alVolverFotosFinal);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViajesVisitasBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        fusedClient = LocationServices.getFusedLocationProviderClient(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapaViajes);
        if (mapFragment != null) mapFragment.getMapAsync(this);

        configurarEventos();
        // The restore fills the destination fields before the map exists. onMapReady then draws
        // the route from them.
        restaurarViajeActivo();
        cargarTecnicos();
        cargarTransportes(null);
        solicitarPermisos();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so location updates reach the screen
        // only while it is visible. The two calls must stay paired, or unregisterReceiver throws.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, receptorUbicacion,
                new IntentFilter(SeguimientoViajeService.ACTION_NUEVA_UBICACION),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(receptorUbicacion);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Queued queries may still run. Their UI callback does nothing once isFinishing() is true.
        executor.shutdown();
        super.onDestroy();
    }

    private void configurarEventos() {
        binding.etTecnico.setOnItemClickListener((parent, view, position, id) ->
                tecnicoSeleccionado = (Opcion) parent.getItemAtPosition(position));
        binding.etCliente.setOnItemClickListener((parent, view, position, id) ->
                clienteSeleccionado = (Opcion) parent.getItemAtPosition(position));
        binding.etTransporte.setOnItemClickListener((parent, view, position, id) ->
                transporteSeleccionado = (Opcion) parent.getItemAtPosition(position));

        binding.btnBuscarTecnico.setOnClickListener(v -> mostrarOpciones("TÉCNICOS",
                filtrar(tecnicos, texto(binding.etTecnico)), op -> {
                    tecnicoSeleccionado = op;
                    binding.etTecnico.setText(op.toString(), false);
                }, null));
        binding.btnBuscarCliente.setOnClickListener(v -> buscarClientes());
        binding.btnBuscarTransporte.setOnClickListener(v -> mostrarOpcionesTransporte());

        binding.btnSeleccionarDestinoMapa.setOnClickListener(v -> abrirSelectorDestino());
        binding.btnGenerarRuta.setOnClickListener(v -> generarRuta());
        binding.btnAbrirNavegacion.setOnClickListener(v -> abrirNavegacion());
        binding.btnIniciarViaje.setOnClickListener(v -> solicitarInicioViaje());
        binding.btnFinalizarViaje.setOnClickListener(v -> solicitarFinalizacion());
        binding.btnCancelarViaje.setOnClickListener(v -> solicitarCancelacion());
        binding.btnSalir.setOnClickListener(v -> finish());
    }

    // ===== Permissions and location =====

    private void solicitarPermisos() {
        List<String> permisos = new ArrayList<>();
        permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permisos.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permisos.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        permisosLauncher.launch(permisos.toArray(new String[0]));
    }

    private boolean tienePermisoUbicacion() {
        // Either fine or coarse location is enough to count as permission.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void obtenerUbicacionActual() {
        if (!tienePermisoUbicacion()) return;
        try {
            // Errors are not reported. A null fix is ignored, and a SecurityException from a
            // permission revoked after the check is swallowed.
            fusedClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                    .addOnSuccessListener(location -> {
                        if (location == null) return;
                        ubicacionActual = location;
                        // The camera is recentred only while no destination marker exists, so the
                        // route framing is not overridden.
                        if (mapa != null && marcadorDestino == null) {
                            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), 15f));
                        }
                    });
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapa = googleMap;
        mapa.getUiSettings().setZoomControlsEnabled(true);
        mapa.getUiSettings().setMapToolbarEnabled(false);
        habilitarMiUbicacion();
        if (ubicacionActual != null) {
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(ubicacionActual.getLatitude(), ubicacionActual.getLongitude()), 15f));
        }
        // Draws the route when the destination was entered or restored before the map finished
        // loading.
        if (leerDestino() != null) generarRuta();
    }

    private void habilitarMiUbicacion() {
        if (mapa == null || !tienePermisoUbicacion()) return;
        try {
            mapa.setMyLocationEnabled(true);
        } catch (SecurityException ignored) {
        }
    }

    private void mostrarUltimaUbicacion(double latitud, double longitud, float precision, String fecha) {
        // Locale.US keeps a decimal point in the coordinates. The accuracy is rounded to whole
        // metres.
        binding.txtUltimaUbicacion.setText(String.format(Locale.US,
                "Última ubicación: %.6f, %.6f · ±%.0f m · %s",
                latitud, longitud, precision, fecha == null ? "" : fecha));
        if (mapa == null) return;
        LatLng punto = new LatLng(latitud, longitud);
        // A single marker is reused for every update instead of adding a new one each time.
        if (marcadorActual == null) {
            marcadorActual = mapa.addMarker(new MarkerOptions()
                    .position(punto)
                    .title("Posición actual")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        } else {
            marcadorActual.setPosition(punto);
        }
    }

    // ===== Destination and route =====

    private void abrirSelectorDestino() {
        Intent intent = new Intent(this, SeleccionarDestinoMapaActivity.class);
        LatLng destino = leerDestino();
        if (destino != null) {
            // An existing destination takes precedence over the current position as the picker's
            // starting point. Only a destination is shown with a marker.
            intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_LATITUD_INICIAL, destino.latitude);
            intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_LONGITUD_INICIAL, destino.longitude);
            intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_MOSTRAR_MARCADOR_INICIAL, true);
        } else if (ubicacionActual != null) {
            intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_LATITUD_INICIAL, ubicacionActual.getLatitude());
            intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_LONGITUD_INICIAL, ubicacionActual.getLongitude());
        }
        destinoLauncher.launch(intent);
    }

    private void colocarDestino(double latitud, double longitud) {
        // Locale.US with seven decimals writes a point as the decimal mark, which leerDestino
        // parses back.
        binding.etLatitudDestino.setText(String.format(Locale.US, "%.7f", latitud));
        binding.etLongitudDestino.setText(String.format(Locale.US, "%.7f", longitud));
    }

    /**
     * Returns null unless both fields hold valid coordinates; a comma is accepted as decimal mark.
     */
    private LatLng leerDestino() {
        try {
            // An empty or non-numeric field throws NumberFormatException and yields null.
            double latitud = Double.parseDouble(texto(binding.etLatitudDestino).replace(',', '.'));
            double longitud = Double.parseDouble(texto(binding.etLongitudDestino).replace(',', '.'));
            if (latitud < -90 || latitud > 90 || longitud < -180 || longitud > 180) return null;
            return new LatLng(latitud, longitud);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void generarRuta() {
        LatLng destino = leerDestino();
        if (destino == null) {
            binding.txtResumenRuta.setText("Indique un destino válido para generar la ruta.");
            return;
        }
        LatLng origen = ubicacionActual == null ? null
                : new LatLng(ubicacionActual.getLatitude(), ubicacionActual.getLongitude());

        if (origen == null) {
            binding.txtResumenRuta.setText(String.format(Locale.US,
                    "Destino: %.6f, %.6f · sin ubicación actual para medir la distancia",
                    destino.latitude, destino.longitude));
        } else {
            float[] distancia = new float[1];
            // The distance is straight-line, in metres. For example, 12345 m is shown as "12.35
            // km".
            Location.distanceBetween(origen.latitude, origen.longitude, destino.latitude, destino.longitude, distancia);
            binding.txtResumenRuta.setText(String.format(Locale.US,
                    "Distancia en línea recta al destino: %.2f km", distancia[0] / 1000f));
        }

        if (mapa == null) return;
        // The previous marker and line are removed, so repeated calls do not stack overlays.
        if (marcadorDestino != null) marcadorDestino.remove();
        if (lineaRuta != null) lineaRuta.remove();
        marcadorDestino = mapa.addMarker(new MarkerOptions().position(destino).title("Destino"));
        if (origen == null) {
            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(destino, 15f));
            return;
        }
        lineaRuta = mapa.addPolyline(new PolylineOptions()
                .add(origen, destino)
                .width(8f)
                .color(Color.rgb(8, 145, 178)));
        // newLatLngBounds with 80 px padding throws IllegalStateException if the map has not been
        // laid out yet. The fallback centres on the destination at zoom 13.
        try {
            mapa.animateCamera(CameraUpdateFactory.newLatLngBounds(
                    new LatLngBounds.Builder().include(origen).include(destino).build(), 80));
        } catch (IllegalStateException e) {
            mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(destino, 13f));
        }
    }

    private void abrirNavegacion() {
        LatLng destino = leerDestino();
        if (destino == null) {
            toast("Indique un destino válido.");
            return;
        }
        String coordenadas = String.format(Locale.US, "%.7f,%.7f", destino.latitude, destino.longitude);
        // The google.navigation URI needs a navigation app. Without one, the web directions URL is
        // tried, and only if nothing can open either is the user told.
        Intent navegacion = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + coordenadas));
        try {
            startActivity(navegacion);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + coordenadas)));
            } catch (ActivityNotFoundException ex) {
                toast("No hay una aplicación de mapas instalada.");
            }
        }
    }

    // ===== Technicians, clients and vehicles =====

    private void cargarTecnicos() {
        // Rows with a null estado count as active. A technician without names gets an empty name
        // and is listed by code alone.
        consultarOpciones("SELECT documento, LTRIM(RTRIM(ISNULL(nombres,'') + ' ' + ISNULL(apellidos,''))) "
                        + "FROM dbo.funcionarios WHERE ISNULL(estado,'ACTIVO') <> 'INACTIVO' ORDER BY nombres",
                new String[0], lista -> {
                    tecnicos.clear();
                    tecnicos.addAll(lista);
                    // The adapter gets a copy, so a later clear() of tecnicos does not empty the
                    // dropdown behind its back.
                    binding.etTecnico.setAdapter(new ArrayAdapter<>(this,
                            android.R.layout.simple_dropdown_item_1line, new ArrayList<>(tecnicos)));
                });
    }

    private void cargarTransportes(String seleccionar) {
        consultarOpciones("SELECT transporte, LTRIM(RTRIM(ISNULL(descripcion,'') + ' ' + ISNULL(matricula,''))) "
                        + "FROM dbo.transportes ORDER BY transporte",
                new String[0], lista -> {
                    transportes.clear();
                    transportes.addAll(lista);
                    binding.etTransporte.setAdapter(new ArrayAdapter<>(this,
                            android.R.layout.simple_dropdown_item_1line, new ArrayList<>(transportes)));
                    for (Opcion op : transportes) {
                        if (op.codigo.equals(seleccionar)) {
                            transporteSeleccionado = op;
                            binding.etTransporte.setText(op.toString(), false);
                        }
                    }
                });
    }

    private void buscarClientes() {
        // Spaces become wildcards, so "juan per" becomes "%juan%per%" and matches those words in
        // order. An empty field gives "%%", which lists every active client up to the TOP 50
        // limit. The same pattern is bound to both placeholders.
        String filtro = "%" + texto(binding.etCliente).replace(' ', '%') + "%";
        consultarOpciones("SELECT TOP 50 codigo, ISNULL(nombre_cuenta,'') FROM clientes "
                        + "WHERE estado = 'ACTIVO' AND (nombre_cuenta LIKE ? OR codigo LIKE ?) ORDER BY nombre_cuenta",
                new String[]{filtro, filtro}, lista -> {
                    // The client results are not kept in a field. The choice survives only in
                    // clienteSeleccionado.
                    binding.etCliente.setAdapter(new ArrayAdapter<>(this,
                            android.R.layout.simple_dropdown_item_1line, lista));
                    mostrarOpciones("CLIENTES", lista, op -> {
                        clienteSeleccionado = op;
                        binding.etCliente.setText(op.toString(), false);
                    }, null);
                });
    }

    private void mostrarOpcionesTransporte() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setNeutralButton("NUEVO", (d, w) -> transporteLauncher.launch(
                        new Intent(this, TransporteFormularioActivity.class)));
        // MODIFICAR is offered only while the field still shows the chosen vehicle.
        Opcion actual = seleccion(binding.etTransporte, transporteSeleccionado);
        if (actual != null) {
            builder.setNegativeButton("MODIFICAR", (d, w) -> {
                Intent intent = new Intent(this, TransporteFormularioActivity.class);
                intent.putExtra(TransporteFormularioActivity.EXTRA_MODO_EDICION, true);
                intent.putExtra(TransporteFormularioActivity.EXTRA_TRANSPORTE_ORIGINAL, actual.codigo);
                transporteLauncher.launch(intent);
            });
        }
        mostrarOpciones("TRANSPORTES", filtrar(transportes, texto(binding.etTransporte)), op -> {
            transporteSeleccionado = op;
            binding.etTransporte.setText(op.toString(), false);
        }, builder);
    }

    private void mostrarOpciones(String titulo, List<Opcion> lista, Consumer<Opcion> alElegir,
                                 AlertDialog.Builder builder) {
        // A caller may pass a builder that already carries extra buttons. Only the title, the
        // items and CERRAR are added here.
        if (builder == null) builder = new AlertDialog.Builder(this);
        builder.setTitle(titulo);
        // An empty result shows a message instead of items.
        if (lista.isEmpty()) {
            builder.setMessage("No se encontraron registros.");
        } else {
            String[] textos = new String[lista.size()];
            for (int i = 0; i < lista.size(); i++) textos[i] = lista.get(i).toString();
            builder.setItems(textos, (d, which) -> alElegir.accept(lista.get(which)));
        }
        builder.setPositiveButton("CERRAR", null).show();
    }

    private List<Opcion> filtrar(List<Opcion> origen, String filtro) {
        String buscado = filtro.toUpperCase(Locale.ROOT);
        List<Opcion> resultado = new ArrayList<>();
        for (Opcion op : origen) {
            if (op.toString().toUpperCase(Locale.ROOT).contains(buscado)) resultado.add(op);
        }
        // A filter that matches nothing falls back to the full list, so stale typed text never
        // leaves the dialog empty. An empty filter already matches everything.
        return buscado.isEmpty() || !resultado.isEmpty() ? resultado : new ArrayList<>(origen);
    }

    /**
     * The chosen option counts only while the field still shows it; a typed-over field has none.
     */
    private Opcion seleccion(AutoCompleteTextView campo, Opcion elegido) {
        // The field text is trimmed by texto, so surrounding spaces do not void a selection.
        return elegido != null && elegido.toString().equals(texto(campo)) ? elegido : null;
    }

    private void consultarOpciones(String sql, String[] parametros, Consumer<List<Opcion>> alTerminar) {
        executor.execute(() -> {
            List<Opcion> lista = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                // A null connection is turned into an exception so it takes the same error path as
                // a failed query.
                if (cn == null) throw new Exception("No fue posible conectar con SQL Server.");
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    // The parameters are bound as strings, in order, starting at index 1.
                    for (int i = 0; i < parametros.length; i++) ps.setString(i + 1, parametros[i]);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            String codigo = limpiar(rs.getString(1));
                            // Rows with a blank code are skipped, so every Opcion has a non-empty
                            // code.
                            if (!codigo.isEmpty()) lista.add(new Opcion(codigo, limpiar(rs.getString(2))));
                        }
                    }
                }
            } catch (Exception e) {
                // Some exceptions have no message; their toString is shown instead.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            String errorFinal = error;
            runOnUiThread(() -> {
                // Views are not touched once the activity is finishing.
                if (isFinishing()) return;
                if (errorFinal != null) toast("Error de consulta: " + errorFinal);
                // The callback also runs after an error, with the rows read so far, possibly none,
                // which replaces the current list.
                alTerminar.accept(lista);
            });
        });
    }

    // ===== Trip life cycle =====

    private void restaurarViajeActivo() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        idViajeActivo = prefs.getLong(PREF_ID_VIAJE, 0);
        transporteViajeActivo = prefs.getString(PREF_TRANSPORTE, "");
        if (idViajeActivo > 0) {
            String latitud = prefs.getString(PREF_DESTINO_LATITUD, "");
            String longitud = prefs.getString(PREF_DESTINO_LONGITUD, "");
            binding.etLatitudDestino.setText(latitud);
            binding.etLongitudDestino.setText(longitud);
            // Without the id extra the service resumes the trip saved in the preferences.
            iniciarSeguimiento(0);
        }
        actualizarEstado();
    }

    private void actualizarEstado() {
        boolean activo = idViajeActivo > 0;
        if (activo) {
            String resumen = getSharedPreferences(PREFS, MODE_PRIVATE).getString(PREF_RESUMEN, "");
            binding.txtEstadoViaje.setText("VIAJE Nº " + idViajeActivo + " EN CURSO"
                    + (resumen.isEmpty() ? "" : "\n" + resumen));
        } else {
            binding.txtEstadoViaje.setText("SIN VIAJE ACTIVO");
        }
        // Start is possible only with no trip and no pending call. While a trip is active, every
        // input that defined it is locked.
        binding.btnIniciarViaje.setEnabled(!activo && !procesando);
        binding.btnFinalizarViaje.setEnabled(activo && !procesando);
        binding.btnCancelarViaje.setEnabled(activo && !procesando);
        binding.etTecnico.setEnabled(!activo);
        binding.etCliente.setEnabled(!activo);
        binding.etTransporte.setEnabled(!activo);
        binding.etMotivo.setEnabled(!activo);
        binding.etLatitudDestino.setEnabled(!activo);
        binding.etLongitudDestino.setEnabled(!activo);
        binding.btnBuscarTecnico.setEnabled(!activo);
        binding.btnBuscarCliente.setEnabled(!activo);
        binding.btnBuscarTransporte.setEnabled(!activo);
        binding.btnSeleccionarDestinoMapa.setEnabled(!activo);
    }

    private void bloquear(boolean bloquear, String mensaje) {
        procesando = bloquear;
        actualizarEstado();
        // actualizarEstado rewrites the status text, so the busy message must be set after it.
        if (bloquear) binding.txtEstadoViaje.setText(mensaje);
    }

    private void solicitarInicioViaje() {
        // This guards against double taps and against a trip that is already running.
        if (idViajeActivo > 0 || procesando) return;
        if (seleccion(binding.etTecnico, tecnicoSeleccionado) == null) {
            binding.etTecnico.setError("Seleccione el técnico de la lista");
            binding.etTecnico.requestFocus();
            return;
        }
        if (seleccion(binding.etCliente, clienteSeleccionado) == null) {
            binding.etCliente.setError("Busque y seleccione el cliente");
            binding.etCliente.requestFocus();
            return;
        }
        if (texto(binding.etMotivo).isEmpty()) {
            binding.etMotivo.setError("Indique el motivo");
            binding.etMotivo.requestFocus();
            return;
        }
        if (leerDestino() == null) {
            binding.etLatitudDestino.setError("Indique un destino válido");
            binding.etLatitudDestino.requestFocus();
            return;
        }
        // The vehicle is optional. An empty field means no vehicle, but any typed text must match
        // an option chosen from the list.
        if (!texto(binding.etTransporte).isEmpty()
                && seleccion(binding.etTransporte, transporteSeleccionado) == null) {
            binding.etTransporte.setError("Seleccione el transporte de la lista o deje el campo vacío");
            binding.etTransporte.requestFocus();
            return;
        }
        // Starting waits for permission. The user has to tap again after granting it.
        if (!tienePermisoUbicacion()) {
            solicitarPermisos();
            return;
        }
        if (ubicacionActual == null) {
            toast("Todavía no se obtuvo la ubicación actual. Intente nuevamente en unos segundos.");
            obtenerUbicacionActual();
            return;
        }

        // Without a vehicle the trip starts directly. With one, the start inspection runs first
        // and fotosInicioLauncher starts the trip.
        Opcion transporte = seleccion(binding.etTransporte, transporteSeleccionado);
        if (transporte == null) {
            iniciarViaje(null);
            return;
        }
        Intent intent = new Intent(this, FotosVehiculoViajeActivity.class);
        intent.putExtra(FotosVehiculoViajeActivity.EXTRA_ETAPA, FotosVehiculoViajeActivity.ETAPA_INICIO);
        intent.putExtra(FotosVehiculoViajeActivity.EXTRA_TRANSPORTE, transporte.codigo);
        intent.putExtra(FotosVehiculoViajeActivity.EXTRA_TRANSPORTE_TEXTO, transporte.toString());
        fotosInicioLauncher.launch(intent);
    }

    /**
     * Creates the trip on the server. fotosInicio is the inspection result when a vehicle is
     * used, null otherwise.
     */
    private void iniciarViaje(Intent fotosInicio) {
        // The state is read again because this can run after the photo screen returns. If anything
        // needed is missing, it returns without starting or telling the user.
        final Opcion tecnico = tecnicoSeleccionado;
        final Opcion cliente = clienteSeleccionado;
        final Opcion transporte = seleccion(binding.etTransporte, transporteSeleccionado);
        final String motivo = texto(binding.etMotivo);
        final LatLng destino = leerDestino();
        if (tecnico == null || cliente == null || destino == null || ubicacionActual == null) return;

        bloquear(true, "Iniciando viaje…");
        ViajesSqlRepository.Callback<Long> callback = new ViajesSqlRepository.Callback<Long>() {
            @Override
            public void onSuccess(Long idViaje) {
                // Repository callbacks are moved onto the UI thread before touching views or
                // state.
                runOnUiThread(() -> viajeIniciado(idViaje, tecnico, cliente, transporte, destino, fotosInicio));
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    bloquear(false, "");
                    mostrarError("No se pudo iniciar el viaje", message, null);
                });
            }
        };

        double origenLatitud = ubicacionActual.getLatitude();
        double origenLongitud = ubicacionActual.getLongitude();
        if (transporte == null) {
            ViajesSqlRepository.iniciarViaje(tecnico.codigo, cliente.codigo, cliente.nombre, motivo,
                    origenLatitud, origenLongitud, destino.latitude, destino.longitude, callback);
        } else {
            ViajesSqlRepository.iniciarViaje(tecnico.codigo, cliente.codigo, cliente.nombre, motivo,
                    transporte.codigo, origenLatitud, origenLongitud, destino.latitude, destino.longitude, callback);
        }
    }

    private void viajeIniciado(long idViaje, Opcion tecnico, Opcion cliente, Opcion transporte,
                               LatLng destino, Intent fotosInicio) {
        idViajeActivo = idViaje;
        // This must be set before guardarInspeccion, which sends transporteViajeActivo with the
        // inspection.
        transporteViajeActivo = transporte == null ? "" : transporte.codigo;
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putLong(PREF_ID_VIAJE, idViaje)
                .putString(PREF_TRANSPORTE, transporteViajeActivo)
                .putString(PREF_RESUMEN, "Cliente: " + cliente + "\nTécnico: " + tecnico
                        + (transporte == null ? "" : "\nTransporte: " + transporte))
                .putString(PREF_DESTINO_LATITUD, String.format(Locale.US, "%.7f", destino.latitude))
                .putString(PREF_DESTINO_LONGITUD, String.format(Locale.US, "%.7f", destino.longitude))
                .apply();

        iniciarSeguimiento(idViaje);
        bloquear(false, "");
        toast("Viaje Nº " + idViaje + " iniciado.");
        // The inspection is saved only after the trip exists, because it needs the trip id. If
        // saving it fails, the trip stays started and a retry is offered.
        if (fotosInicio != null) {
            guardarInspeccion(idViaje, FotosVehiculoViajeActivity.ETAPA_INICIO, fotosInicio, null);
        }
    }

    private void guardarInspeccion(long idViaje, String etapa, Intent datos, Runnable despues) {
        bloquear(true, "Guardando inspección del vehículo…");
        ViajesFotosRepository.guardarInspeccionDesdeArchivos(
                getApplicationContext(),
                idViaje,
                etapa,
                transporteViajeActivo,
                datos.getBooleanExtra(FotosVehiculoViajeActivity.EXTRA_VALIDADA_IA, false),
                datos.getStringExtra(FotosVehiculoViajeActivity.EXTRA_RESULTADO_JSON),
                datos.getStringExtra(FotosVehiculoViajeActivity.EXTRA_INFORME_IA),
                datos.getStringArrayExtra(FotosVehiculoViajeActivity.EXTRA_RUTAS_FOTOS),
                new ViajesFotosRepository.Callback<Long>() {
                    @Override
                    public void onSuccess(Long idInspeccion) {
                        runOnUiThread(() -> {
                            bloquear(false, "");
                            toast("Inspección del vehículo guardada.");
                            if (despues != null) despues.run();
                        });
                    }

                    @Override
                    public void onError(String message) {
                        runOnUiThread(() -> {
                            bloquear(false, "");
                            // A retry resends the same photos and data for the same trip and
                            // stage.
                            mostrarError("No se pudo guardar la inspección", message,
                                    () -> guardarInspeccion(idViaje, etapa, datos, despues));
                        });
                    }
                });
    }

    private void solicitarFinalizacion() {
        if (idViajeActivo <= 0 || procesando) return;
        // A trip with a vehicle is finished through the end inspection instead of a confirmation
        // dialog. finalizarViaje runs only after that inspection is saved.
        if (!transporteViajeActivo.isEmpty()) {
            Intent intent = new Intent(this, FotosVehiculoViajeActivity.class);
            intent.putExtra(FotosVehiculoViajeActivity.EXTRA_ETAPA, FotosVehiculoViajeActivity.ETAPA_FINAL);
            intent.putExtra(FotosVehiculoViajeActivity.EXTRA_ID_VIAJE, idViajeActivo);
            intent.putExtra(FotosVehiculoViajeActivity.EXTRA_TRANSPORTE, transporteViajeActivo);
            fotosFinalLauncher.launch(intent);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("FINALIZAR VIAJE")
                .setMessage("¿Confirma la finalización del viaje Nº " + idViajeActivo + "?")
                .setPositiveButton("FINALIZAR", (d, w) -> finalizarViaje())
                .setNegativeButton("VOLVER", null)
                .show();
    }

    private void alVolverFotosFinal(ActivityResult resultado) {
        // The trip may have been closed while the photo screen was open. In that case the result
        // is dropped.
        if (resultado.getResultCode() == RESULT_OK && resultado.getData() != null && idViajeActivo > 0) {
            guardarInspeccion(idViajeActivo, FotosVehiculoViajeActivity.ETAPA_FINAL,
                    resultado.getData(), this::finalizarViaje);
        }
    }

    private void finalizarViaje() {
        // The id is captured first, because the callback must report and restart tracking for this
        // trip even though the field is cleared later.
        final long idViaje = idViajeActivo;
        bloquear(true, "Finalizando viaje…");
        // Tracking stops before the close request. cierreCallback restarts it if the server
        // refuses.
        detenerSeguimiento();
        ViajesSqlRepository.finalizarViaje(this, idViaje, cierreCallback(idViaje, "finalizado"));
    }

    private void solicitarCancelacion() {
        if (idViajeActivo <= 0 || procesando) return;
        EditText motivo = new EditText(this);
        motivo.setHint("Motivo de la cancelación");
        motivo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        new AlertDialog.Builder(this)
                .setTitle("CANCELAR VIAJE Nº " + idViajeActivo)
                .setView(motivo)
                .setPositiveButton("CANCELAR VIAJE", (d, w) -> {
                    String texto = texto(motivo);
                    // The dialog has already closed when the button runs, so an empty reason means
                    // reopening it.
                    if (texto.isEmpty()) {
                        toast("El motivo de cancelación es obligatorio.");
                        return;
                    }
                    // The id is captured here, before the close request is sent.
                    final long idViaje = idViajeActivo;
                    bloquear(true, "Cancelando viaje…");
                    detenerSeguimiento();
                    ViajesSqlRepository.cancelarViaje(this, idViaje, texto, cierreCallback(idViaje, "cancelado"));
                })
                .setNegativeButton("VOLVER", null)
                .show();
    }

    /**
     * Tracking is stopped before closing; if the server refuses, it is started again so the trip
     * keeps recording.
     */
    private ViajesSqlRepository.Callback<Integer> cierreCallback(long idViaje, String accion) {
        return new ViajesSqlRepository.Callback<Integer>() {
            @Override
            public void onSuccess(Integer ubicaciones) {
                runOnUiThread(() -> {
                    getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                            .remove(PREF_ID_VIAJE)
                            .remove(PREF_TRANSPORTE)
                            .remove(PREF_RESUMEN)
                            .remove(PREF_DESTINO_LATITUD)
                            .remove(PREF_DESTINO_LONGITUD)
                            .apply();
                    idViajeActivo = 0;
                    transporteViajeActivo = "";
                    bloquear(false, "");
                    toast("Viaje Nº " + idViaje + " " + accion + ". Ubicaciones enviadas: " + ubicaciones);
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    // Tracking resumes for the same trip because it is still open on the server.
                    iniciarSeguimiento(idViaje);
                    bloquear(false, "");
                    mostrarError("El viaje no fue " + accion, message, null);
                });
            }
        };
    }

    private void iniciarSeguimiento(long idViaje) {
        Intent intent = new Intent(this, SeguimientoViajeService.class);
        // The id extra is added only for a positive id.
        if (idViaje > 0) intent.putExtra(SeguimientoViajeService.EXTRA_ID_VIAJE, idViaje);
        try {
            // A failure here is only reported. The trip remains active in the preferences and on
            // screen.
            ContextCompat.startForegroundService(this, intent);
        } catch (Exception e) {
            toast("No se pudo iniciar el seguimiento GPS: " + e.getMessage());
        }
    }

    private void detenerSeguimiento() {
        stopService(new Intent(this, SeguimientoViajeService.class));
    }

    // ===== Helpers =====

    private void mostrarError(String titulo, String mensaje, Runnable reintentar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton("ACEPTAR", null);
        if (reintentar != null) builder.setNegativeButton("REINTENTAR", (d, w) -> reintentar.run());
        builder.show();
    }

    private String texto(EditText campo) {
        // A null text counts as empty, and all field text is trimmed.
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    private static String limpiar(String valor) {
        return valor == null ? "" : valor.trim();
    }

    private void toast(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
