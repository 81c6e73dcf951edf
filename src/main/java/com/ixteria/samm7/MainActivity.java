/*
 * Drives the login screen. It chooses the active company database connection, loads remembered
 * credentials and keeps location updates flowing into static fields on ConectionHelper. On sign-in
 * it checks the client's license, validates the user against the company database and opens the
 * start screen named in the user's profile. Sign-in always runs in the same order: Iniciar, then
 * validarLicenciaAntesDeEntrar on a worker thread, then iniciarConLicenciaValidada on the UI
 * thread, which fills the static session fields on servidor and ConectionHelper that later screens
 * read. A custom view draws an animated day or night sky behind the form, driven by a switch whose
 * setting is saved.
 */
package com.ixteria.samm7;

import static com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.autofill.AutofillManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.db.DbHelper;
import com.ixteria.samm7.inteligencianegocios.InteligenciaNegociosActivity;
import com.ixteria.samm7.seguimiento.SeguimientoUsuarioManager;
import com.ixteria.samm7.viajes.ViajesVisitasActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The launchers below are registered as field initializers, so they exist before the activity
 * starts, which the activity-result API requires; moving a registration into a click handler would
 * throw once the activity is started.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * License outcomes from least to most restrictive; evaluarEstadoLicenciaCliente maps day
     * counts onto them and validarLicenciaAntesDeEntrar turns each into a different dialog
     * behaviour.
     */
    public enum EstadoLicenciaCliente { OK, AVISO, BLOQUEO_PARCIAL, BLOQUEO_TOTAL }
    /**
     * Holds the result of one license query. Every field is final except permiteSubirComprobante,
     * which consultarLicenciaCliente sets after construction and only from a complete central
     * license row; every error path leaves it false.
     */
    private static final class ResultadoLicenciaCliente {
        final String codigoCliente; final EstadoLicenciaCliente estado; final String mensaje; boolean permiteSubirComprobante;
        ResultadoLicenciaCliente(String codigo, EstadoLicenciaCliente estado, String mensaje) { this.codigoCliente=codigo; this.estado=estado; this.mensaje=mensaje; }
    }
    /**
     * These start as blocked, so any reader sees a blocked license until a check finishes.
     * validarLicenciaAntesDeEntrar resets all four to these pending values before each query and
     * overwrites them on the UI thread afterwards. They are volatile because the query runs on a
     * worker thread while other code may read them.
     */
    public static volatile boolean G_LICENCIA_BLOQUEO_TOTAL = true;
    public static volatile boolean G_LICENCIA_BLOQUEO_PARCIAL = false;
    public static volatile String G_LICENCIA_CODIGO_CLIENTE = "";
    public static volatile String G_LICENCIA_MENSAJE = "Licencia pendiente de validar.";

    /**
     * Flipped each time the password field's end icon is tapped; true means the password is
     * currently shown as plain text.
     */
    Boolean L_MOSTRAR_CLAVE=false;
    /**
     * Shared request object. The update starters replace it, while getCurrentLocation and
     * turnOnGPS read it and assume it has already been built.
     */
    private LocationRequest locationRequest;
    /**
     * Last fix written by iniciarActualizacionesDeUbicacion's callback; the callback registered in
     * onCreate uses locals of the same names and leaves these fields alone.
     */
    double longitude, latitude;

    /**
     * Login outcome flags, cleared at the start of every attempt. G_CONEXION_EXITOSA becomes true
     * when the active-users count query returns its row, and G_USUARIO_EXISTE when the user query
     * matches a row.
     */
    Boolean G_USUARIO_EXISTE=false, G_CONEXION_EXITOSA=false;
    /**
     * Both come from the user row during login: tracking is enabled when seguimiento_gps is "SI"
     * in any case, and the day limit decides how much position history is kept (0 disables the
     * purge).
     */
    Boolean G_SEGUIMIENTO_GPS_HABILITADO=false;
    int G_GPS_DIAS_LIMITE_HISTORIAL=0;
    /**
     * Written only by MostrarUbicacion, from the GPS provider's last known fix.
     */
    Double Posicion1=0.0, Posicion2=0.0;
    /**
     * Device maker and model, sent with every login record inserted into InicioSesion.
     */
    String fabricante = Build.MANUFACTURER, modelo = Build.MODEL;
    /**
     * Language and country text written just before a login row is inserted; RegistrarGPS and
     * MyTask_LLAMA_FUNCION fill them in different formats.
     */
    String lidioma="",lpais="";
    MediaPlayer mp;
    /**
     * Created in onCreate; the selector helpers create a new one if it is still null when they
     * run.
     */
    private DbHelper dbHelperPrincipal;
    /**
     * Company connections in the spinner's order, so a spinner position indexes straight into this
     * list.
     */
    private List<DbHelper.ConexionEmpresa> conexionesEmpresas = new ArrayList<>();
    private Spinner spinnerEmpresaConexion;
    private View contenedorSelectorEmpresa;
    /**
     * True while the spinner is being filled, so the selection callback fired by setAdapter and
     * setSelection is not taken as a user's change of company.
     */
    private boolean cargandoSelectorEmpresas = false;

    /**
     * Current theme. The spinner adapter reads this field each time it binds a row, so it must be
     * updated before aplicarTemaVisualMain runs.
     */
    private boolean modoDiaMain = false;
    /**
     * Sky view added by prepararFondoDiaNocheMain; it stays null when the layout has no R.id.main,
     * and aplicarTemaVisualMain checks for that.
     */
    private FondoDiaNocheMainView fondoDiaNocheMainView;

    /**
     * Keeps the user name across the permission request, because the launcher callback receives
     * only the map of grants; the callback reads it once and clears it.
     */
    private String usuarioPendienteSeguimientoGps = "";

    /**
     * Tracking starts if either fine or coarse location was granted. A denial, or a blank pending
     * user, only shows a toast.
     */
    private final ActivityResultLauncher<String[]> permisosSeguimientoUsuarioLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    resultado -> {
                        // A permission missing from the result map counts as not granted, since
                        // Boolean.TRUE.equals(null) is false.
                        boolean gpsPreciso = Boolean.TRUE.equals(
                                resultado.get(Manifest.permission.ACCESS_FINE_LOCATION));
                        boolean gpsAproximado = Boolean.TRUE.equals(
                                resultado.get(Manifest.permission.ACCESS_COARSE_LOCATION));

                        // Cleared before it is used, so a later permission result cannot start
                        // tracking for a user left over from an earlier request.
                        String usuario = usuarioPendienteSeguimientoGps;
                        usuarioPendienteSeguimientoGps = "";

                        // A blank name never starts a session, even when permission was granted.
                        if ((gpsPreciso || gpsAproximado) && usuario != null && !usuario.trim().isEmpty()) {
                            SeguimientoUsuarioManager.iniciarNuevaSesion(this, usuario.trim());
                        } else {
                            Toast.makeText(this,
                                    "No se inició el seguimiento porque falta el permiso de ubicación.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
            );

    /**
     * The order of setup matters. The sky and theme come first so the form is styled before it
     * appears. Autofill protection is applied before remembered credentials are loaded. The
     * company connection is activated before its server data is displayed. The method ends by
     * starting location updates that reverse-geocode each fix into ConectionHelper's country, city
     * and sector fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        prepararFondoDiaNocheMain();
        configurarSwitchModoDiaNoche();

        protegerCamposLoginContraAutofill();

        // Locks portrait and keeps the screen on while this activity is in front.
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Shows the package's versionName in the title label; if the package info cannot be read,
        // only the stack trace is printed and the label keeps its layout text.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
           String lversion =  info.versionName;
           TextView txt = (TextView) findViewById(R.id.lbl_titulo_inicio);
           txt.setText("Versión " + lversion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Run before any database work so ConectionHelper.SeparadorMiles is already set for code
        // that formats numbers.
        setLocaleToSpanish(this);

        // Must run before LeerClave, or a password saved before the one-time cleanup would be put
        // back into the field.
        limpiarClaveRecordadaAnteriorUnaVez();

        // InicializarGestorConexiones prepares the connection store before
        // configurarSelectorEmpresas reads it, and MostrarDatosServidor runs after a connection
        // has been activated, so the data shown belongs to the active company.
        dbHelperPrincipal = new DbHelper(getApplicationContext());
        dbHelperPrincipal.InicializarGestorConexiones();
        configurarSelectorEmpresas(false);
        dbHelperPrincipal.MostrarDatosServidor();

        LeerClave();
        // Runs after LeerClave has filled the fields, so any autofill session opened for them is
        // discarded.
        cancelarAutocompletadoLogin();

        EditText Lclave = (EditText) findViewById((R.id.txt_clave));
        TextInputLayout BuscarClientesNombre        = (TextInputLayout) findViewById(R.id.txt_ClaveLABEL);
        // Each tap switches between plain-text and masked input and swaps the icon to match the
        // new state.
        BuscarClientesNombre.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (L_MOSTRAR_CLAVE==false)
                {
                    L_MOSTRAR_CLAVE=true;
                    Lclave.setInputType(InputType.TYPE_CLASS_TEXT);
                    BuscarClientesNombre.setEndIconDrawable(R.drawable.invisibleblanco32);
                }
                else
                {
                    L_MOSTRAR_CLAVE=false;
                    Lclave.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    BuscarClientesNombre.setEndIconDrawable(R.drawable.ojoblanco32);
                }
            }
        });


        // Verificar y solicitar permisos de ubicación si es necesario
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Every permission request in onCreate uses code 1000 and none waits for the one
            // before. onRequestPermissionsResult looks only at the first grant result of whichever
            // request answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
        }
        int estadoDePermiso = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_MEDIA_LOCATION);

        // Verificar si se ha concedido el permiso
        if (estadoDePermiso != PackageManager.PERMISSION_GRANTED) {
            // El valor 1000 identifica la solicitud en onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION}, 1000);
        }
        int estadoDePermisoGPS = ContextCompat.checkSelfPermission(this, Manifest.permission.LOCATION_HARDWARE);
        if (estadoDePermisoGPS != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.LOCATION_HARDWARE}, 1000);
        }

        int estadoDePermisoPrint = ContextCompat.checkSelfPermission(this, Manifest.permission.BIND_PRINT_SERVICE);
        if (estadoDePermisoPrint != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BIND_PRINT_SERVICE}, 1000);
        }
        // With background location granted, updates start at once. Otherwise the disclosure dialog
        // may run, and locationRequest is built here for the request further down.
        int estadoDePermisoGPSB = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        // Verificar el estado del permiso.
        if (estadoDePermisoGPSB  == PackageManager.PERMISSION_GRANTED) {
            iniciarActualizacionesDeUbicacion();
        } else {
            // Sin permiso de ubicación en segundo plano: mostrar el aviso una sola vez hasta que se rechace.
            SharedPreferences ubicacion_segundo_plano = getSharedPreferences("ubicacion_segundo_plano", Context.MODE_PRIVATE);
            // "preguntar" holds "NO" after the user rejects the disclosure or the permission
            // request throws, and then the dialog is not shown again; any other value, including a
            // missing one, shows it.
            String d = ubicacion_segundo_plano.getString("preguntar", "");
            // The disclosure is shown only on Android 11 (API level R) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                if(!d.equals("NO"))
                {
                    // A local MediaPlayer, separate from the mp field, plays the bell sound when
                    // the disclosure appears.
                    MediaPlayer mp = MediaPlayer.create(this, R.raw.campana);
                    mp.start();
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setIcon(R.drawable.mapa64)
                            .setTitle("Descargo de responsabilidad")
                            .setMessage("Esta aplicacion recopila datos de ubicacion se habilitara 'Busqueda de zonas de ventas', 'Ruta de viaje para vendedores, cobradores y supervisores', 'Movimiento del vehículo en tiempo real', incluso cuando la aplicacion esta cerrada o no esta en uso. ")
                            .setPositiveButton("ACEPTO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try
                                    {
                                        // Background location is requested only after the user
                                        // accepts the disclosure; if the request throws, the same
                                        // "NO" flag is stored as for a rejection, so the user is
                                        // not asked again.
                                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1000);
                                    }
                                    catch (Exception ex)
                                    {
                                        SharedPreferences ubicacion_segundo_plano = getSharedPreferences("ubicacion_segundo_plano", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editorubicacion_segundo_plano = ubicacion_segundo_plano.edit();
                                        editorubicacion_segundo_plano.putString("preguntar","NO");
                                        editorubicacion_segundo_plano.commit();
                                    }
                                }
                            })
                            .setNegativeButton("RECHAZO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferences ubicacion_segundo_plano = getSharedPreferences("ubicacion_segundo_plano", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editorubicacion_segundo_plano = ubicacion_segundo_plano.edit();
                                    editorubicacion_segundo_plano.putString("preguntar","NO");
                                    editorubicacion_segundo_plano.commit();
                                }
                            })
                            .show();
                }
            }

            try {
                // Waits for an accurate first fix and allows updates no closer than 5 s apart. A
                // builder failure is swallowed and leaves locationRequest as it was.
                locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setWaitForAccurateLocation(true)
                        .setMinUpdateIntervalMillis(5000)
                        .setMaxUpdateDelayMillis(100)
                        .build();
            }
            catch (Exception ex)
            {
            }
        }


        // Without fine or coarse permission no updates are requested here. Once permission is
        // granted, updates start later through onStart's settings check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Si no tiene permiso, no se puede leer la ubicación.
            return;
        }
        // Callbacks run on the main looper. Each fix first writes its coordinates to
        // ConectionHelper and then reverse-geocodes them.
        LocationServices.getFusedLocationProviderClient(MainActivity.this)
                .requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // Results that carry no location are skipped, so the previous coordinates
                        // and place names stay in place.
                        if (locationResult != null && locationResult.getLastLocation() != null) {
                            Location location = locationResult.getLastLocation();
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            // Obtener la ciudad actual
                            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
                            try {
                                try
                                {
                                    // Coordinates are stored before geocoding, so they stay
                                    // current even when the geocoder throws.
                                    ConectionHelper.Llatitud = latitude + "";
                                    ConectionHelper.Llongitud = longitude + "";
                                }
                                catch (Exception ex)
                                {
                                    ConectionHelper.Llatitud = "";
                                    ConectionHelper.Llongitud = "";
                                }

                                // Only one address is requested. A geocoder IOException keeps the
                                // new coordinates but leaves the place names from the previous
                                // fix.
                                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                if (addresses != null && !addresses.isEmpty()) {
                                    Address address = addresses.get(0);
                                    String countryName = address.getCountryName();
                                    String cityName = address.getLocality();
                                    String subLocal = address.getSubLocality();

                                    // A missing country clears LNombrePais, while a missing city
                                    // leaves the previous city and sector untouched.
                                    if (countryName != null) {
                                        try
                                        {
                                            ConectionHelper.LNombrePais = countryName + "";
                                        }
                                        catch (Exception ex)
                                        {
                                            ConectionHelper.LNombrePais = "";
                                        }
                                    } else {
                                        ConectionHelper.LNombrePais = "";
                                    }

                                    // Once a city is found the sector is cleared first, so a fix
                                    // without a sub-locality never keeps the previous fix's
                                    // sector.
                                    if (cityName != null) {
                                        Log.d("Ciudad", "Nombre de la ciudad: " + cityName);

                                        try
                                        {
                                            ConectionHelper.LNombreCiudad = cityName + "";
                                            ConectionHelper.LNombreSector = "";
                                        }
                                        catch (Exception ex)
                                        {
                                            ConectionHelper.LNombreCiudad = "";
                                            ConectionHelper.LNombreSector = "";
                                        }

                                        // A sub-locality overwrites the empty sector set just
                                        // above. A fix resolving to city "A" and sub-locality "B"
                                        // ends with LNombreCiudad "A" and LNombreSector "B".
                                        if (subLocal != null) {
                                            Log.d("Barrio", "Nombre del barrio: " + subLocal);

                                            try
                                            {
                                                ConectionHelper.LNombreCiudad = cityName + "";
                                                ConectionHelper.LNombreSector = subLocal + "";
                                            }
                                            catch (Exception ex)
                                            {
                                                ConectionHelper.LNombreCiudad = "";
                                                ConectionHelper.LNombreSector = "";
                                            }
                                        } else {
                                            Log.d("Barrio", "No se encontró el nombre del barrio para la latitud y longitud proporcionadas");
                                        }

                                    } else {
                                        Log.d("Ciudad", "No se encontró el nombre de la ciudad para la latitud y longitud proporcionadas");
                                    }
                                } else {
                                    Log.d("Ciudad", "No se encontró ninguna dirección para la latitud y longitud proporcionadas");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e("Ciudad", "Error al obtener la dirección para la latitud y longitud proporcionadas: " + e.getMessage());
                            }

                        }

                    }
                }, Looper.getMainLooper());

    }

    /**
     * Loads the saved company connections and picks the one whose id matches the active id, or the
     * first one when none matches. It activates that connection and shows the spinner only when
     * there are two or more. Any exception hides the selector, so a half-built list is never
     * shown.
     */
    private void configurarSelectorEmpresas(boolean limpiarClaveSiCambia) {
        try {
            if (dbHelperPrincipal == null) {
                dbHelperPrincipal = new DbHelper(getApplicationContext());
            }

            // Called again here so the method also works when it is reached after the
            // configuration screen, which may have added or removed connections.
            dbHelperPrincipal.InicializarGestorConexiones();
            conexionesEmpresas = dbHelperPrincipal.ObtenerConexionesEmpresas();

            contenedorSelectorEmpresa = findViewById(R.id.contenedor_selector_empresa);
            spinnerEmpresaConexion = findViewById(R.id.spinner_empresa_conexion);

            // If the layout lacks the selector views, the method stops before activating anything.
            if (contenedorSelectorEmpresa == null || spinnerEmpresaConexion == null) {
                return;
            }

            // With no saved connections the selector is hidden and no connection is activated.
            if (conexionesEmpresas == null || conexionesEmpresas.size() == 0) {
                contenedorSelectorEmpresa.setVisibility(View.GONE);
                return;
            }

            // With ids [3, 7, 9] and active id 7, the spinner starts at index 1. An active id of 5
            // matches nothing, so index 0 (id 3) is selected and made active.
            long idActiva = dbHelperPrincipal.ObtenerIdConexionActiva();
            int indiceInicial = 0;
            for (int i = 0; i < conexionesEmpresas.size(); i++) {
                if (conexionesEmpresas.get(i).id == idActiva) {
                    indiceInicial = i;
                    break;
                }
            }

            DbHelper.ConexionEmpresa conexionInicial = conexionesEmpresas.get(indiceInicial);
            // Activated even when there is a single entry, so the only company becomes the active
            // connection without the user touching the spinner.
            dbHelperPrincipal.ActivarConexionEmpresa(conexionInicial.id);

            // One company needs no choice, so the selector stays hidden after activating it.
            if (conexionesEmpresas.size() == 1) {
                contenedorSelectorEmpresa.setVisibility(View.GONE);
                return;
            }

            contenedorSelectorEmpresa.setVisibility(View.VISIBLE);

            List<String> nombresEmpresas = new ArrayList<>();
            for (DbHelper.ConexionEmpresa conexion : conexionesEmpresas) {
                nombresEmpresas.add(conexion.toString());
            }

            // Both the closed spinner and its dropdown rows are restyled each time they bind, from
            // modoDiaMain at that moment, so a theme switch shows on the next redraw.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombresEmpresas) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    aplicarEstiloFilaEmpresa(view, modoDiaMain);
                    return view;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    aplicarEstiloFilaEmpresa(view, modoDiaMain);
                    return view;
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // The listener is detached and the flag raised before the adapter and the first
            // selection are set, so this selection made in code cannot trigger a company switch.
            cargandoSelectorEmpresas = true;
            spinnerEmpresaConexion.setOnItemSelectedListener(null);
            spinnerEmpresaConexion.setAdapter(adapter);
            // Passing false skips the selection animation.
            spinnerEmpresaConexion.setSelection(indiceInicial, false);
            aplicarEstiloSpinnerEmpresa(modoDiaMain);

            spinnerEmpresaConexion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Still true for the callback delivered during the first layout pass; the flag
                    // is lowered only by the post at the end of the method.
                    if (cargandoSelectorEmpresas) {
                        return;
                    }
                    // Ignores a position outside the current list.
                    if (position < 0 || position >= conexionesEmpresas.size()) {
                        return;
                    }

                    DbHelper.ConexionEmpresa seleccionada = conexionesEmpresas.get(position);
                    // Selecting the company that is already active does nothing.
                    long anterior = dbHelperPrincipal.ObtenerIdConexionActiva();
                    if (seleccionada.id == anterior) {
                        return;
                    }

                    // Only a successful activation invalidates the session, forcing a new login
                    // against the newly active database, and clears both the typed and the
                    // remembered password.
                    boolean activada = dbHelperPrincipal.ActivarConexionEmpresa(seleccionada.id);
                    if (activada) {
                        servidor.G_SESION_CORRECTA = false;
                        G_CONEXION_EXITOSA = false;
                        G_USUARIO_EXISTE = false;
                        if (limpiarClaveSiCambia) {
                            limpiarClaveLoginAlCambiarEmpresa();
                        } else {
                            limpiarClaveLoginAlCambiarEmpresa();
                        }
                        Toast.makeText(MainActivity.this, "Empresa seleccionada: " + seleccionada.nombreEmpresa, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Posted to the spinner's message queue, so it runs after the layout pass that
            // delivers the first onItemSelected, which the guard above then ignores.
            spinnerEmpresaConexion.post(() -> cargandoSelectorEmpresas = false);

        } catch (Exception ex) {
            // Any failure while loading or binding hides the whole selector.
            if (contenedorSelectorEmpresa != null) {
                contenedorSelectorEmpresa.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empties the password field, turns masking back on, removes the remembered "clave" entry
     * while keeping "correo", and cancels autofill. Errors are ignored.
     */
    private void limpiarClaveLoginAlCambiarEmpresa() {
        try {
            EditText txtClave = (EditText) findViewById(R.id.txt_clave);
            if (txtClave != null) {
                txtClave.setText("");
                txtClave.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            getSharedPreferences("ultimo_acceso", Context.MODE_PRIVATE).edit().remove("clave").apply();
            cancelarAutocompletadoLogin();
        } catch (Exception ignored) { }
    }

    /**
     * Used when the configuration screen returns. It clears the password, rebuilds the selector so
     * new or removed connections appear, and shows the server data of the connection that is now
     * active.
     */
    private void recargarSelectorEmpresasDespuesDeConfigurar() {
        if (dbHelperPrincipal == null) {
            dbHelperPrincipal = new DbHelper(getApplicationContext());
        }

        limpiarClaveLoginAlCambiarEmpresa();
        configurarSelectorEmpresas(true);
        dbHelperPrincipal.MostrarDatosServidor();
    }

    /**
     * Reads the connection id returned in the "idConexion" extra, where -1 means none was
     * returned. The id is activated before the selector is reloaded and again afterwards, because
     * configurarSelectorEmpresas activates whichever entry it picks; the second call makes the
     * returned id the active one. Ids of 0 or less leave the selector's choice in place. The
     * session flags are reset in every case.
     */
    private void activarConexionDevueltaDesdeRegistro(Intent data) {
        if (dbHelperPrincipal == null) {
            dbHelperPrincipal = new DbHelper(getApplicationContext());
        }

        long idConexion = -1;
        if (data != null) {
            idConexion = data.getLongExtra("idConexion", -1);
        }

        if (idConexion > 0) {
            dbHelperPrincipal.ActivarConexionEmpresa(idConexion);
        }

        recargarSelectorEmpresasDespuesDeConfigurar();

        if (idConexion > 0) {
            dbHelperPrincipal.ActivarConexionEmpresa(idConexion);
            dbHelperPrincipal.MostrarDatosServidor();
        }

        servidor.G_SESION_CORRECTA = false;
        G_CONEXION_EXITOSA = false;
        G_USUARIO_EXISTE = false;
    }

    /**
     * One-time pass keyed by a flag in "seguridad_credenciales". The first run deletes any
     * remembered password from "ultimo_acceso" and sets the flag, so later runs skip it and
     * passwords saved afterwards are kept.
     */
    private void limpiarClaveRecordadaAnteriorUnaVez() {
        try {
            SharedPreferences seguridad = getSharedPreferences("seguridad_credenciales", Context.MODE_PRIVATE);
            boolean limpieza = seguridad.getBoolean("limpieza_clave_main_autofill_v1", false);
            if (!limpieza) {
                getSharedPreferences("ultimo_acceso", Context.MODE_PRIVATE).edit().remove("clave").apply();
                seguridad.edit().putBoolean("limpieza_clave_main_autofill_v1", true).apply();
            }
        } catch (Exception ignored) { }
    }

    /**
     * On the content root, setSaveEnabled(false) stops the root from saving its state, touches are
     * dropped while another window covers the screen, and autofill skips the root and every
     * descendant. Each login field then gets its own settings through protegerCampoLogin.
     */
    private void protegerCamposLoginContraAutofill() {
        View raiz = findViewById(android.R.id.content);
        if (raiz != null) {
            raiz.setSaveEnabled(false);
            raiz.setFilterTouchesWhenObscured(true);
            raiz.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        EditText txtUsuario = (EditText) findViewById(R.id.txt_usuario);
        EditText txtClave = (EditText) findViewById(R.id.txt_clave);
        protegerCampoLogin(txtUsuario, false);
        protegerCampoLogin(txtClave, true);
        cancelarAutocompletadoLogin();
    }

    /**
     * A null field is skipped. Both fields keep their text out of saved instance state, drop
     * touches made while the screen is obscured, ask the keyboard not to learn from what is typed
     * and opt out of autofill. The password field also cannot be long-pressed or selected, is
     * forced to masked input and has its cursor moved to the end of its text.
     */
    private void protegerCampoLogin(EditText campo, boolean esClave) {
        if (campo == null) {
            return;
        }
        campo.setSaveEnabled(false);
        campo.setFilterTouchesWhenObscured(true);
        campo.setImeOptions(campo.getImeOptions() | android.view.inputmethod.EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        campo.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        campo.setAutofillHints(null);
        if (esClave) {
            campo.setLongClickable(false);
            campo.setTextIsSelectable(false);
            campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            campo.setSelection(campo.getText().length());
        }
    }

    /**
     * Ends any autofill session in progress so a suggestion already offered is discarded. It runs
     * after the fields are filled and whenever the screen pauses. Errors are ignored.
     */
    private void cancelarAutocompletadoLogin() {
        try {
            AutofillManager autofillManager = getSystemService(AutofillManager.class);
            if (autofillManager != null) {
                autofillManager.cancel();
            }
        } catch (Exception ignored) { }
    }
    /**
     * Each start checks the location settings again, so coming back to the screen with location
     * turned off brings the system dialog up again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The settings check may start location updates, which are requested again on every start.
        verificarYGestionarGPS(); // Verificar el GPS
    }

    /**
     * The same settings check as verificarYGestionarGPS, except that a failure the system cannot
     * resolve with a dialog also closes every activity in the task.
     */
    private void verificarYGestionarGPS_1() {
        LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 5000).build();

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true); // Forzar el diálogo

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, locationSettingsResponse -> {
            // GPS ya está activado, continuar con la funcionalidad principal
            iniciarActualizacionesDeUbicacion();
        });

        task.addOnFailureListener(this, e -> {
            if (e instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) e).startResolutionForResult(this, 2000);
                } catch (IntentSender.SendIntentException sendEx) {
                    Toast.makeText(this, "No se pudo mostrar el diálogo de GPS", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "GPS requerido para usar la app", Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });

    }

    /**
     * Asks the settings client whether a high-accuracy request every 5 s can be served. Success
     * starts updates. A resolvable failure opens the system's enable-location dialog under request
     * code 2000, which onActivityResult answers. Any other failure only shows a toast.
     * setAlwaysShow(true) shows the dialog without its "never" choice.
     */
    private void verificarYGestionarGPS() {
        LocationRequest locationRequest = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 5000).build();

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true); // Forzar el diálogo

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, locationSettingsResponse -> {
            // GPS ya está activado, continuar con la funcionalidad principal
            iniciarActualizacionesDeUbicacion();
        });

        task.addOnFailureListener(this, e -> {
            if (e instanceof ResolvableApiException) {
                try {
                    ((ResolvableApiException) e).startResolutionForResult(this, 2000);
                } catch (IntentSender.SendIntentException sendEx) {
                    Toast.makeText(this, "No se pudo mostrar el diálogo de GPS", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "GPS no disponible en este dispositivo", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only request code 2000 is handled here. Accepting the dialog starts location updates;
     * declining or dismissing it closes every activity in the task through finishAffinity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) { // Este es el mismo código que pasaste en startResolutionForResult
            if (resultCode == Activity.RESULT_OK) {
                // Usuario activó el GPS, continuar
                iniciarActualizacionesDeUbicacion();
            } else {
                // Usuario rechazó activar el GPS, cerrar la app completamente
                Toast.makeText(this, "Debe activar el GPS para usar la app", Toast.LENGTH_LONG).show();
                finishAffinity(); // Cerrar todas las actividades
            }
        }
    }

    /**
     * When a provider change leaves the GPS provider off, the settings check runs again and
     * reopens the enable dialog; a provider being turned on does nothing here.
     */
    private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean gpsActivado = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (!gpsActivado) {
                    verificarYGestionarGPS(); // Esto mostrará el diálogo nuevamente
                }
            }
        }
    };

    /**
     * Must stay paired with the unregister in onPause, because unregistering a receiver that is
     * not registered throws IllegalArgumentException; together they limit listening to the time
     * the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registrar el BroadcastReceiver para monitorear el estado del GPS
        registerReceiver(gpsReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Autofill is cancelled before the screen leaves the foreground, so no pending fill lands in
     * the login fields later.
     */
    @Override
    protected void onPause() {
        cancelarAutocompletadoLogin();
        super.onPause();
        unregisterReceiver(gpsReceiver);
    }

    /**
     * Reacts only to code 1000 when the first result is a denial and the system would still show a
     * rationale for fine location. The dialog's first button opens this app's details page in
     * system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Si el permiso fue denegado, mostrar explicación por qué se necesita
        if (requestCode == 1000
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permiso necesario")
                    .setMessage("Esta aplicación necesita acceso a la ubicación para funcionar correctamente. Si todavia no habilito los permisos puede ir a configuracion y habilitarlos manualmente.")
                    .setPositiveButton("Ir a configuración", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
        }

    }

    /**
     * Builds the same request as iniciarActualizacionesDeUbicacion and copies each fix into
     * latitude, longitude and ConectionHelper. A result without a location leaves the previous
     * coordinates and writes them again.
     */
    private void iniciarActualizacionesDeUbicacion_OLD() {
        locationRequest = new LocationRequest.Builder(PRIORITY_HIGH_ACCURACY)
                .setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(5000)
                .setMaxUpdateDelayMillis(100)
                .build();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Si no tiene permiso, no se puede leer la ubicación.
            return;
        }

        LocationServices.getFusedLocationProviderClient(MainActivity.this)
                .requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        try {
                            Location location = locationResult.getLastLocation();
                            latitude=location.getLatitude();
                            longitude=location.getLongitude();
                        }
                        catch(Exception CFGH)
                        {}

                        try
                        {
                            ConectionHelper.Llatitud = latitude + "";
                            ConectionHelper.Llongitud = longitude + "";
                        }
                        catch (Exception ex)
                        {
                            ConectionHelper.Llatitud = "";
                            ConectionHelper.Llongitud = "";
                        }

                    }
                }, Looper.getMainLooper());
    }

    /**
     * Works like iniciarActualizacionesDeUbicacion, but closes every activity in the task when
     * permission is missing or when a fix arrives while the GPS provider is off.
     */
    private void iniciarActualizacionesDeUbicacion1() {
        locationRequest = new LocationRequest.Builder(PRIORITY_HIGH_ACCURACY)
                .setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(5000)
                .setMaxUpdateDelayMillis(100)
                .build();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Ubicación desactivada. Cerrando app...", Toast.LENGTH_LONG).show();
            finishAffinity();
            return;
        }

        LocationServices.getFusedLocationProviderClient(MainActivity.this)
                .requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // Verificar que el GPS siga activo, no solo los permisos
                        boolean gpsActivo = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!gpsActivo) {
                            Toast.makeText(getApplicationContext(), "Ubicación desactivada. Cerrando app...", Toast.LENGTH_LONG).show();
                            finishAffinity();
                            return;
                        }

                        try {
                            Location location = locationResult.getLastLocation();
                            latitude=location.getLatitude();
                            longitude=location.getLongitude();
                        }
                        catch(Exception CFGH)
                        {}

                        try
                        {
                            ConectionHelper.Llatitud = latitude + "";
                            ConectionHelper.Llongitud = longitude + "";
                        }
                        catch (Exception ex)
                        {
                            ConectionHelper.Llatitud = "";
                            ConectionHelper.Llongitud = "";
                        }
                    }
                }, Looper.getMainLooper());
    }


    /**
     * Replaces locationRequest, then registers a callback that writes each fix to the latitude and
     * longitude fields and to ConectionHelper as text; 25.3 becomes "25.3". Without fine or coarse
     * permission it asks for fine location under code 1000 and returns, and a later onStart
     * settings check calls it again. Each call registers its own callback with the fused provider.
     */
    private void iniciarActualizacionesDeUbicacion()
    {
        locationRequest = new LocationRequest.Builder(PRIORITY_HIGH_ACCURACY)
                .setWaitForAccurateLocation(true)
                .setMinUpdateIntervalMillis(5000)
                .setMaxUpdateDelayMillis(100)
                .build();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Si no tiene permiso, solicita el permiso y sal del método

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);

            return;
        }

        LocationServices.getFusedLocationProviderClient(MainActivity.this)
                .requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        // A result whose last location is null throws here and clears both
                        // ConectionHelper strings, so readers see empty coordinates rather than
                        // old ones.
                        try {
                            Location location = locationResult.getLastLocation();
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            ConectionHelper.Llatitud = String.valueOf(latitude);
                            ConectionHelper.Llongitud = String.valueOf(longitude);

                        } catch (Exception e) {
                            ConectionHelper.Llatitud = "";
                            ConectionHelper.Llongitud = "";
                        }

                    }
                }, Looper.getMainLooper());
    }


    /**
     * Builds a request with the older LocationRequest setters: 5 s regular interval and updates no
     * faster than every 2 s. Errors are swallowed and leave the previous request in place.
     */
    public void SolicitarRastreo()
    {
        try {

                locationRequest = LocationRequest.create();
                locationRequest.setPriority(PRIORITY_HIGH_ACCURACY );
                locationRequest.setInterval(5000);
                locationRequest.setFastestInterval(2000);

        }
        catch (Exception ex)
        {}
    }

    /**
     * Copies the GPS provider's last known fix into Posicion1 and Posicion2 and also starts a
     * one-shot update through getCurrentLocation. If there is no stored fix or reading it throws,
     * the exception is caught and both positions keep their previous values.
     */
    public void MostrarUbicacion()
    {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location myLocation = null;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }

        try
        {
            myLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (myLocation != null) {
                String latitud  = myLocation.getLatitude() + "";
                String longitud = myLocation.getLongitude() + "";
            }

        }
        catch (Exception Ex)
        {

        }

        try
        {
            getCurrentLocation();
        }
        catch (Exception Ex)
        {

        }

        try
        {
            Posicion1 = myLocation.getLatitude();
            Posicion2 = myLocation.getLongitude();
        }
        catch (Exception Ex)
        {

        }
    }

    /**
     * Shows the GPS provider's last known coordinates in a toast. Nothing appears when no fix is
     * stored, and a missing permission only prints the stack trace.
     */
    public void MostrarUbicacion2()
    {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                double latitud = location.getLatitude();
                double longitud = location.getLongitude();
                Toast.makeText(MainActivity.this, "Usted esta en Ñemby " + latitud + ", " + longitud + " ", Toast.LENGTH_LONG).show();
            }
        } catch (SecurityException e) {
            // Manejar la excepción en caso de falta de permisos de ubicación
            e.printStackTrace();
        }
    }

    /**
     * Gets a single fix. It needs locationRequest to be built already. With the GPS provider off
     * it hands over to turnOnGPS, and without fine permission it requests it under code 1.
     */
    private void getCurrentLocation() {
        try {

            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                if (isGPSEnabled()) {

                    LocationServices.getFusedLocationProviderClient(MainActivity.this)
                            .requestLocationUpdates(locationRequest, new LocationCallback() {
                                @Override
                                public void onLocationResult(@NonNull LocationResult locationResult) {
                                    super.onLocationResult(locationResult);

                                    // Removing the updates inside the first callback turns the
                                    // registration into a single-fix request.
                                    LocationServices.getFusedLocationProviderClient(MainActivity.this)
                                            .removeLocationUpdates(this);

                                    // The newest fix is the last element of the batch: with three
                                    // locations the code reads index 2.
                                    if (locationResult != null && locationResult.getLocations().size() > 0) {

                                        int latestLocationIndex = locationResult.getLocations().size() - 1;
                                        double latitude =
                                                (locationResult.getLocations().get(latestLocationIndex)).getLatitude();

                                        double longitude =
                                                (locationResult.getLocations().get(latestLocationIndex)).getLongitude();

                                        try
                                        {
                                            ConectionHelper.Llatitud = latitude + "";
                                            ConectionHelper.Llongitud = longitude + "";
                                        }
                                        catch (Exception ex)
                                        {
                                            ConectionHelper.Llatitud = "";
                                            ConectionHelper.Llongitud = "";
                                        }

                                    }
                                }
                            }, Looper.getMainLooper());

                } else {
                    turnOnGPS();
                }

            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
            }


        }
        catch (Exception Ex)
        {

        }
    }

    /**
     * Checks locationRequest against the device settings. If they already satisfy it, a toast is
     * shown. RESOLUTION_REQUIRED opens the system dialog under request code 2.
     * SETTINGS_CHANGE_UNAVAILABLE, where the settings cannot be changed on this device, is
     * ignored.
     */
    private void turnOnGPS() {

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(getApplicationContext())
                        .checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {

                    LocationSettingsResponse response =
                            task.getResult(ApiException.class);
                    Toast.makeText(MainActivity.this, "GPS is already tured on", Toast.LENGTH_SHORT).show();

                } catch (ApiException e) {

                    switch (e.getStatusCode()) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {

                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                resolvableApiException.startResolutionForResult(MainActivity.this, 2);

                            } catch (IntentSender.SendIntentException ex) {
                                ex.printStackTrace();
                            }

                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            //Device does not have location

                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns whether the GPS provider itself is enabled; a device with only network location
     * turned on counts as off.
     */
    private boolean isGPSEnabled() {

        LocationManager locationManager = null;
        boolean isEnabled = false;

        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isEnabled;

    }

/**
 * Switches this context's resources to Spanish (Spain) and stores the thousands separator used for
 * number formatting. "." is written first and then replaced by the grouping separator of the JVM
 * default locale: es-ES gives "." and en-US gives ",". It is static, so other screens can call it
 * with their own context.
 */
public static void setLocaleToSpanish(Context context) {
    LocaleList localeList = new LocaleList(new Locale("es", "ES"));
    Configuration config = new Configuration();
    config.setLocales(localeList);
    ConectionHelper.SeparadorMiles = ".";
    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    String nombreIdioma = Locale.getDefault().getDisplayLanguage();

    // Idioma (ISO 639)
    String codigoIdioma = Locale.getDefault().getLanguage();
    // String combinado (Idioma_Pais)
    String codigoCompleto = Locale.getDefault().toString();
    // Código del país
    String nombrePais = Locale.getDefault().getCountry();

    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(new Locale(codigoIdioma, nombrePais));

    char separadorMiles = dfs.getGroupingSeparator();

    ConectionHelper.SeparadorMiles = String.valueOf(separadorMiles);
}

/**
 * Deletes the user's position rows older than diasConservar days. It runs on its own named thread
 * and never touches the UI. User names are compared with surrounding spaces removed on both sides,
 * under the database's default collation. Connection and SQL failures are only logged.
 */
private void depurarHistorialGpsUsuario(String usuario, int diasConservar) {
    String usuarioLimpio = usuario == null ? "" : usuario.trim();
    // Negative values are raised to 0 and then, like 0 or a blank user, mean nothing is deleted.
    int dias = Math.max(0, diasConservar);
    if (usuarioLimpio.isEmpty() || dias <= 0) {
        return;
    }

    final String usuarioAEliminar = usuarioLimpio;
    new Thread(() -> {
        try (Connection conexion = new ConectionHelper().connectionclass()) {
            if (conexion == null) {
                return;
            }

            // A row's date is fecha_recepcion, or fecha when that is null. With 30 days the bound
            // is DATEADD(DAY, -30, GETDATE()), so a row from 31 days ago is removed and one from
            // 29 days ago stays.
            String sql = "DELETE FROM dbo.usuarios_posiciones "
                    + "WHERE LTRIM(RTRIM(ISNULL(usuario,''))) COLLATE DATABASE_DEFAULT = "
                    + "      LTRIM(RTRIM(?)) COLLATE DATABASE_DEFAULT "
                    + "AND COALESCE(fecha_recepcion, fecha) < DATEADD(DAY, -?, GETDATE())";
            // The query timeout comes from ConectionHelper.G_TIMEOUT; the try-with-resources
            // blocks close the statement and the connection even when the delete fails.
            try (PreparedStatement ps = conexion.prepareStatement(sql)) {
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.setString(1, usuarioAEliminar);
                ps.setInt(2, dias);
                int eliminados = ps.executeUpdate();
                Log.i("SeguimientoUsuario", "Historial GPS depurado. Usuario=" + usuarioAEliminar + ", días=" + dias + ", registros eliminados=" + eliminados);
            }
        } catch (Exception ex) {
            Log.e("SeguimientoUsuario", "No se pudo depurar el historial GPS de " + usuarioAEliminar, ex);
        }
    }, "DepurarHistorialGps").start();
}

/**
 * A blank user does nothing. When tracking is enabled, permission is requested if needed and a new
 * session starts; when disabled, any running tracking stops.
 */
private void aplicarSeguimientoGpsUsuario(String usuario, boolean habilitado) {
    String usuarioLimpio = usuario == null ? "" : usuario.trim();
    if (usuarioLimpio.isEmpty()) {
        return;
    }

    if (habilitado) {
        solicitarPermisoEIniciarSeguimientoUsuario(usuarioLimpio);
    } else {
        SeguimientoUsuarioManager.detenerSeguimiento(this);
    }
}

/**
 * Either fine or coarse permission is enough to start at once. Otherwise the user name is parked
 * in usuarioPendienteSeguimientoGps and both permissions are requested together, and the launcher
 * callback finishes the start.
 */
private void solicitarPermisoEIniciarSeguimientoUsuario(String usuario) {
    boolean gpsPreciso = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    boolean gpsAproximado = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    if (gpsPreciso || gpsAproximado) {
        SeguimientoUsuarioManager.iniciarNuevaSesion(this, usuario);
    } else {
        usuarioPendienteSeguimientoGps = usuario;
        permisosSeguimientoUsuarioLauncher.launch(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        });
    }
}

/**
 * Stops tracking with the same call Cerrar makes before finishing.
 */
public void detenerSeguimientoGpsDeLaSesion() {
    SeguimientoUsuarioManager.detenerSeguimiento(this);
}

/**
 * Refills the login fields from "ultimo_acceso" and ticks the remember box, but only when a saved
 * user ("correo") exists; an empty saved password then still overwrites the field. Missing views
 * and other errors are ignored.
 */
public void LeerClave()
{
    try {
        TextView Lusuario = (TextView) findViewById(R.id.txt_usuario);
        TextView Lclave = (TextView) findViewById(R.id.txt_clave);

        String Luser = Lusuario.getText().toString();

        SharedPreferences prefe = getSharedPreferences("ultimo_acceso", Context.MODE_PRIVATE);
        String d = prefe.getString("correo", "");
        String e = prefe.getString("clave", "");
        if (d.length() == 0) {
            // Si no están guardadas no se cargan.
        } else {
            CheckBox ultimo_acceso = (CheckBox) findViewById(R.id.check_recordar_ultimo_acceso);
            ultimo_acceso.setChecked(true);

            Lusuario.setText(d);
            Lclave.setText(e);

        }
    }
    catch (Exception ex)
    {

    }
}

/**
 * Saves the typed user and password under "ultimo_acceso" when the remember box is ticked.
 * Otherwise both entries are overwritten with empty strings, which makes LeerClave skip them next
 * time. commit() writes synchronously on the calling thread.
 */
public void RecordarClave()
{
    TextView Lusuario = (TextView) findViewById(R.id.txt_usuario);
    TextView Lclave = (TextView) findViewById(R.id.txt_clave);

    String nombre = Lusuario.getText().toString();
    String datos = Lclave.getText().toString();

    SharedPreferences preferencias =
            getSharedPreferences("ultimo_acceso", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferencias.edit();
    //Validar si se guarda o no se debe guardar.
    CheckBox RECORDAR = (CheckBox) findViewById(R.id.check_recordar_ultimo_acceso);

    if (RECORDAR.isChecked())
    {
        editor.putString("correo", nombre);
        editor.commit();
        editor.putString("clave", datos);
        editor.commit();
    }
    else
    {
        editor.putString("correo", "");
        editor.commit();
        editor.putString("clave", "");
        editor.commit();
    }
}

/**
 * Exit button handler: stops GPS tracking first, then finishes only this activity.
 */
public void Cerrar(View v)
{
    SeguimientoUsuarioManager.detenerSeguimiento(this);
    this.finish();
}

    /**
     * Opens the configuration screen without clearing the attempted credentials, so that screen
     * still sees the values just stored in servidor.
     */
    public void AdministracionAutomatica()
    {
        Intent myIntent = new Intent(MainActivity.this, servidor.class);
        MainActivity.this.someActivityResultLauncher_CONFIGURACION.launch(myIntent);
    }

/**
 * Clears the attempted user and encoded password before opening the configuration screen, so it
 * does not start with credentials from an earlier attempt.
 */
public void  Administracion(View v)
{
    try {
        servidor.G_USUARIO_INTENTO = "";
        servidor.G_USUARIO_CLAVE_INTENTO = "";
    }
    catch (Exception ex)
    {}

    Intent myIntent = new Intent(MainActivity.this, servidor.class);
    MainActivity.this.someActivityResultLauncher_CONFIGURACION.launch(myIntent);
}

    /**
     * Handles an OK result from the configuration screen according to its "datos" extra; a missing
     * or null value counts as empty. "EMPRESA_CONECTADA" activates the returned connection and
     * tells the user to sign in. Any other value only reloads the selector. "GOOGLE" also
     * validates the license and then opens new_solo_facturacion. A cancelled result changes
     * nothing.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_CONFIGURACION = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultado = result.getData();
                        String datos = "";
                        if (resultado != null && resultado.hasExtra("datos")) {
                            String datosResultado = resultado.getStringExtra("datos");
                            if (datosResultado != null) {
                                datos = datosResultado;
                            }
                        }
                        // The connection is activated or reloaded before the license check below,
                        // so the check's company lookup uses the connection that is now active.
                        if (datos.equals("EMPRESA_CONECTADA")) {
                            activarConexionDevueltaDesdeRegistro(resultado);
                        } else {
                            recargarSelectorEmpresasDespuesDeConfigurar();
                        }

                        if (resultado != null && resultado.hasExtra("datos")) {
                            if (datos.equals("GOOGLE")) {
                                validarLicenciaAntesDeEntrar(() -> {
                                    Intent myIntent = new Intent(MainActivity.this, new_solo_facturacion.class);
                                    startActivity(myIntent);
                                });
                            } else if (datos.equals("EMPRESA_CONECTADA")) {
                                String empresa = resultado.getStringExtra("empresa");
                                if (empresa == null || empresa.trim().length() == 0) {
                                    empresa = "la empresa aprobada";
                                }
                                Toast.makeText(MainActivity.this, "Conexion lista: " + empresa + ". Inicie sesion con su usuario.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
    /**
     * Shared license-dialog state: the open dialog and its countdown, which onDestroy cleans up; a
     * guard against running two checks at once; and the client code and continuation parked while
     * a payment proof is chosen and uploaded.
     */
    private AlertDialog dialogoLicenciaCliente; private CountDownTimer esperaLicenciaCliente; private boolean validandoLicenciaCliente=false; private String codigoComprobantePendiente=""; private Runnable continuarDespuesComprobante;

    /**
     * Pure mapping with no I/O. Any state other than "ACTIVO", or a negative limit, means a total
     * block. With diasAviso 10 and diasGracia 5: 15 days left is OK, 3 is AVISO, 0 is
     * BLOQUEO_PARCIAL, -4 is still BLOQUEO_PARCIAL because 4 ≤ 5, and -6 is BLOQUEO_TOTAL. The
     * long cast keeps the negation correct for Integer.MIN_VALUE, which would overflow as an int.
     */
    static EstadoLicenciaCliente evaluarEstadoLicenciaCliente(String estado, int diasParaVencer, int diasAviso, int diasGracia) {
        if (estado == null || !"ACTIVO".equalsIgnoreCase(estado.trim()) || diasAviso < 0 || diasGracia < 0) return EstadoLicenciaCliente.BLOQUEO_TOTAL;
        // Strictly greater, so exactly diasAviso days left already gives AVISO.
        if (diasParaVencer > diasAviso) return EstadoLicenciaCliente.OK;
        if (diasParaVencer > 0) return EstadoLicenciaCliente.AVISO;
        // Due today always gives a partial block, even when diasGracia is 0.
        if (diasParaVencer == 0 || -(long) diasParaVencer <= diasGracia) return EstadoLicenciaCliente.BLOQUEO_PARCIAL;
        return EstadoLicenciaCliente.BLOQUEO_TOTAL;
    }

    /**
     * Runs two queries on the calling worker thread. The company database must hold exactly one
     * dbo.empresas row for the current DB_NAME() with a non-blank code, which is trimmed and
     * upper-cased. That code must then select exactly one dbo.lic_clientes row on the central
     * connection. A missing, duplicate or incomplete row, or any connection or SQL error, returns
     * BLOQUEO_TOTAL with the code found so far. Both statements time out after 15 s.
     */
    private ResultadoLicenciaCliente consultarLicenciaCliente() {
        String codigo = "";
        try (Connection clienteSql = new ConectionHelper().connectionclass()) {
            if (clienteSql == null) throw new SQLException("Sin conexión a la empresa.");
            // DB_NAME() ties the lookup to whichever database the active company connection
            // opened.
            try (PreparedStatement cmd = clienteSql.prepareStatement("SELECT iniciales FROM dbo.empresas WHERE data_base = DB_NAME()")) {
                cmd.setQueryTimeout(15);
                try (ResultSet rs = cmd.executeQuery()) {
                    if (!rs.next() || rs.getString(1) == null) throw new SQLException("Empresa sin código de cliente.");
                    codigo = rs.getString(1).trim().toUpperCase(Locale.ROOT);
                    // A second row means more than one company points at this database, which is
                    // treated as a failure.
                    if (codigo.isEmpty() || rs.next()) throw new SQLException("Código de cliente vacío o empresa duplicada.");
                }
            }
        } catch (Exception ex) {
            return new ResultadoLicenciaCliente(codigo, EstadoLicenciaCliente.BLOQUEO_TOTAL, "No se pudo validar la licencia del cliente. Verifique la conexión y los datos de licencia en VERANTEK e intente nuevamente.");
        }
        // The license row is read through connectionclass_nissi, a connection separate from the
        // company database used above.
        try (Connection central = new ConectionHelper().connectionclass_nissi()) {
            if (central == null) throw new SQLException("Sin conexión a VERANTEK.");
            // dias_restantes counts day boundaries from now to the due date, so a due date of
            // tomorrow gives 1 and yesterday gives -1. A null importe_mensual reads as 0 and a
            // null boton_subida as "SI".
            final String sql = "SELECT estado, fecha_vencimiento, dias_aviso, dias_gracia_total, "
                    + "ISNULL(importe_mensual,0) AS importe_mensual,"
                    + "ISNULL(boton_subida,'SI') AS boton_subida, "
                    + "DATEDIFF(day, GETDATE(), fecha_vencimiento) AS dias_restantes "
                    + "FROM dbo.lic_clientes WHERE LTRIM(RTRIM(codigo_cliente)) = ?";
            try (PreparedStatement cmd = central.prepareStatement(sql)) {
                cmd.setQueryTimeout(15); cmd.setString(1, codigo);
                try (ResultSet rs = cmd.executeQuery()) {
                    if (!rs.next()) return new ResultadoLicenciaCliente(codigo, EstadoLicenciaCliente.BLOQUEO_TOTAL, "Cliente no registrado en VERANTEK. Acceso bloqueado.");
                    String estado = rs.getString("estado"); Date vencimiento = rs.getDate("fecha_vencimiento");
                    // wasNull must be checked right after each getInt, because getInt returns 0
                    // for NULL and the next read resets the flag.
                    int aviso = rs.getInt("dias_aviso"); boolean sinAviso = rs.wasNull();
                    int gracia = rs.getInt("dias_gracia_total"); boolean sinGracia = rs.wasNull();
                    int diasParaVencer = rs.getInt("dias_restantes"); boolean sinDias = rs.wasNull();
                    BigDecimal importeMensual=rs.getBigDecimal("importe_mensual"); String botonSubida=rs.getString("boton_subida");
                    // All values are read before this check, because moving the cursor to another
                    // row would discard them.
                    if (rs.next()) throw new SQLException("Licencia duplicada.");
                    // An inactive state is a real answer and gets its own message before the
                    // completeness check, while incomplete data counts as an error.
                    if (estado == null || !"ACTIVO".equalsIgnoreCase(estado.trim())) return new ResultadoLicenciaCliente(codigo, EstadoLicenciaCliente.BLOQUEO_TOTAL, "Cliente bloqueado o suspendido. Acceso bloqueado en todos los dispositivos.");
                    if (vencimiento == null || sinAviso || sinGracia || sinDias || aviso < 0 || gracia < 0) throw new SQLException("Datos de licencia incompletos o inválidos.");
                    // The same rule decides the state for the stored values, so the dialog and any
                    // other caller of evaluarEstadoLicenciaCliente agree.
                    EstadoLicenciaCliente resultado = evaluarEstadoLicenciaCliente(estado, diasParaVencer, aviso, gracia);
                    String mensaje;
                    switch (resultado) {
                        case OK: mensaje = "Licencia activa."; break;
                        case AVISO: mensaje = "Su licencia vence en " + diasParaVencer + " día(s), el " + vencimiento + ". Contacte con VERANTEK para renovar."; break;
                        // The grace days left are counted after today: gracia 5 with
                        // diasParaVencer -4 reports 1 day, and on the due day (0) the full 5 are
                        // reported.
                        case BLOQUEO_PARCIAL: mensaje = (diasParaVencer == 0 ? "Su licencia vence hoy." : "Licencia vencida el " + vencimiento + ". Período de gracia activo.") + " Quedan " + ((long) gracia + diasParaVencer) + " día(s) de gracia después de hoy. Espere 20 segundos para continuar y contacte con VERANTEK para renovar."; break;
                        default: mensaje = "Licencia vencida el " + vencimiento + ". Se agotaron los " + gracia + " día(s) de gracia. Acceso bloqueado en todos los dispositivos.";
                    } ResultadoLicenciaCliente respuesta=new ResultadoLicenciaCliente(codigo,resultado,mensaje);
                    // The upload button is offered only once the due date has arrived or passed,
                    // the monthly amount is above 0, and boton_subida, trimmed and in any case, is
                    // "SI"; a null boton_subida counts as "SI". With 3 days still left it is never
                    // offered, whatever the other values.
                    respuesta.permiteSubirComprobante=diasParaVencer<=0&&importeMensual!=null&&importeMensual.signum()>0&&"SI".equalsIgnoreCase(botonSubida==null?"SI":botonSubida.trim()); return respuesta;
                }
            }
        } catch (Exception ex) { return new ResultadoLicenciaCliente(codigo, EstadoLicenciaCliente.BLOQUEO_TOTAL, "No se pudo validar la licencia del cliente. Verifique la conexión y los datos de licencia en VERANTEK e intente nuevamente."); }
    }

    /**
     * Disables the login button, the administration button, the company spinner and both fields
     * while a check or upload runs, and shows the shared progress bar; false enables them again
     * and hides the bar.
     */
    private void bloquearControlesDuranteLicencia(boolean bloquear){for(int id:new int[]{R.id.btn_IniciarReconocimiento,R.id.btnAdministracion,R.id.spinner_empresa_conexion,R.id.txt_usuario,R.id.txt_clave}){View v=findViewById(id);if(v!=null)v.setEnabled(!bloquear);}View progreso=findViewById(R.id.barra_progreso_main);if(progreso!=null)progreso.setVisibility(bloquear?View.VISIBLE:View.GONE);}
    /**
     * Shared success path: releases the guard and the controls, then runs the continuation unless
     * the activity is finishing or destroyed.
     */
    private void continuarTrasLicencia(Runnable continuar){validandoLicenciaCliente=false;bloquearControlesDuranteLicencia(false);if(!isFinishing()&&!isDestroyed())continuar.run();}
    /**
     * Ignores calls while a check runs. It first sets every global to blocked-and-pending and
     * drops the session, queries on a worker thread and applies the result on the UI thread. OK
     * continues at once. BLOQUEO_TOTAL offers only ACEPTAR, which unlocks the form; AVISO and
     * BLOQUEO_PARCIAL offer CONTINUAR and CANCELAR. For BLOQUEO_PARCIAL, CONTINUAR stays disabled
     * through a 20 s countdown whose label rounds up, so 19 400 ms left reads 20. SUBIR
     * COMPROBANTE parks the code and continuation and opens a JPEG, PNG or PDF picker. Dismissing
     * the dialog stops the countdown.
     */
    private void validarLicenciaAntesDeEntrar(Runnable continuar){if(validandoLicenciaCliente||isFinishing()||isDestroyed())return;validandoLicenciaCliente=true;G_LICENCIA_BLOQUEO_TOTAL=true;G_LICENCIA_BLOQUEO_PARCIAL=false;G_LICENCIA_CODIGO_CLIENTE="";G_LICENCIA_MENSAJE="Licencia pendiente de validar.";servidor.G_SESION_CORRECTA=false;bloquearControlesDuranteLicencia(true);new Thread(()->{ResultadoLicenciaCliente resultado=consultarLicenciaCliente();runOnUiThread(()->{if(isFinishing()||isDestroyed())return;G_LICENCIA_CODIGO_CLIENTE=resultado.codigoCliente;G_LICENCIA_MENSAJE=resultado.mensaje;G_LICENCIA_BLOQUEO_TOTAL=resultado.estado==EstadoLicenciaCliente.BLOQUEO_TOTAL;G_LICENCIA_BLOQUEO_PARCIAL=resultado.estado==EstadoLicenciaCliente.BLOQUEO_PARCIAL;if(resultado.estado==EstadoLicenciaCliente.OK){continuarTrasLicencia(continuar);return;}AlertDialog.Builder aviso=new AlertDialog.Builder(this).setTitle("Licencia SAMM - "+resultado.codigoCliente).setMessage(resultado.mensaje).setCancelable(false);if(G_LICENCIA_BLOQUEO_TOTAL){servidor.G_SESION_CORRECTA=false;aviso.setPositiveButton("ACEPTAR",(d,w)->{validandoLicenciaCliente=false;bloquearControlesDuranteLicencia(false);});}else{aviso.setPositiveButton("CONTINUAR",(d,w)->continuarTrasLicencia(continuar));aviso.setNegativeButton("CANCELAR",(d,w)->{validandoLicenciaCliente=false;bloquearControlesDuranteLicencia(false);});}if(resultado.permiteSubirComprobante)aviso.setNeutralButton("SUBIR COMPROBANTE",(d,w)->{codigoComprobantePendiente=resultado.codigoCliente;continuarDespuesComprobante=continuar;selectorComprobanteLicencia.launch(new String[]{"image/jpeg","image/png","application/pdf"});});dialogoLicenciaCliente=aviso.create();dialogoLicenciaCliente.show();if(G_LICENCIA_BLOQUEO_PARCIAL){Button continuarDialogo=dialogoLicenciaCliente.getButton(AlertDialog.BUTTON_POSITIVE);continuarDialogo.setEnabled(false);continuarDialogo.setText("CONTINUAR (20)");esperaLicenciaCliente=new CountDownTimer(20000,1000){public void onTick(long ms){continuarDialogo.setText("CONTINUAR ("+((ms+999)/1000)+")");}public void onFinish(){continuarDialogo.setText("CONTINUAR");continuarDialogo.setEnabled(true);}}.start();dialogoLicenciaCliente.setOnDismissListener(dialog->{if(esperaLicenciaCliente!=null)esperaLicenciaCliente.cancel();});}});},"ValidarLicenciaCliente").start();}
    
    /**
     * The guard and the disabled controls stay in place while the picker is open. A null Uri,
     * which means the user backed out, releases them; a chosen document goes to
     * procesarComprobanteLicencia.
     */
    private final ActivityResultLauncher<String[]> selectorComprobanteLicencia=registerForActivityResult(new ActivityResultContracts.OpenDocument(),uri->{if(uri==null){validandoLicenciaCliente=false;bloquearControlesDuranteLicencia(false);return;}procesarComprobanteLicencia(uri);});
    /**
     * Shows a progress dialog that cannot be cancelled, reads the typed user on the UI thread and
     * uploads on a worker thread with the parked client code. Success passes the result to
     * mostrarResultadoComprobante. Any exception closes the progress dialog, unlocks the form and
     * shows the exception's message, or its toString when the message is null.
     */
    private void procesarComprobanteLicencia(Uri uri){AlertDialog progreso=new AlertDialog.Builder(this).setTitle("Comprobante de pago").setMessage("Guardando y analizando el comprobante. Esto puede tardar unos minutos...").setCancelable(false).create();progreso.show();EditText usuario=findViewById(R.id.txt_usuario);String datosLogin=usuario==null?"":usuario.getText().toString().trim();new Thread(()->{try{ComprobanteLicenciaService.Resultado resultado=ComprobanteLicenciaService.subir(getApplicationContext(),uri,codigoComprobantePendiente,datosLogin);runOnUiThread(()->{progreso.dismiss();mostrarResultadoComprobante(resultado);});}catch(Exception ex){runOnUiThread(()->{progreso.dismiss();validandoLicenciaCliente=false;bloquearControlesDuranteLicencia(false);new AlertDialog.Builder(this).setTitle("No se pudo procesar").setMessage(ex.getMessage()==null?ex.toString():ex.getMessage()).setPositiveButton("ACEPTAR",null).show();});}},"SubirComprobanteLicencia").start();}
    
/**
 * Builds the result dialog in code. An approved proof gets a second button for requesting an
 * invoice. Both buttons dismiss the dialog and lead back into the license check, the invoice
 * button only after its request finishes.
 */
private void mostrarResultadoComprobante(ComprobanteLicenciaService.Resultado resultado){
// Padding and corner values here are raw pixels, not dp.
LinearLayout contenido=new LinearLayout(this);contenido.setOrientation(LinearLayout.VERTICAL);contenido.setPadding(48,38,48,34);
GradientDrawable fondo=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{Color.parseColor("#180604"),Color.parseColor("#641407")});
fondo.setCornerRadius(34);fondo.setStroke(3,Color.parseColor("#FF6A1A"));contenido.setBackground(fondo);
TextView titulo=new TextView(this);titulo.setText(resultado.aprobado?"🔥 PAGO VALIDADO 🔥":"🔥 COMPROBANTE EN REVISIÓN");titulo.setTextColor(Color.parseColor("#FFE08A"));titulo.setTextSize(22);titulo.setGravity(Gravity.CENTER);titulo.setTypeface(null,Typeface.BOLD);contenido.addView(titulo,new LinearLayout.LayoutParams(-1,-2));
TextView periodo=new TextView(this);periodo.setText(resultado.meses+" MES(ES)  •  "+resultado.dias+" DÍA(S)");periodo.setTextColor(Color.WHITE);periodo.setTextSize(19);periodo.setGravity(Gravity.CENTER);periodo.setPadding(0,22,0,12);periodo.setTypeface(null,Typeface.BOLD);contenido.addView(periodo,new LinearLayout.LayoutParams(-1,-2));
TextView mensaje=new TextView(this);mensaje.setText(resultado.mensaje);mensaje.setTextColor(Color.parseColor("#FFF4E6"));mensaje.setTextSize(15);mensaje.setGravity(Gravity.CENTER);mensaje.setPadding(0,0,0,24);contenido.addView(mensaje,new LinearLayout.LayoutParams(-1,-2));
// A width of 0 with weight 1 splits the row evenly between the buttons, each a fixed 112 px tall.
LinearLayout botones=new LinearLayout(this);botones.setOrientation(LinearLayout.HORIZONTAL);botones.setGravity(Gravity.CENTER);Button cerrar=new Button(this);cerrar.setText(resultado.aprobado?"NO, GRACIAS":"ACEPTAR");cerrar.setTextColor(Color.WHITE);cerrar.setBackground(crearFondoBoton("#8B2512"));botones.addView(cerrar,new LinearLayout.LayoutParams(0,112,1));Button factura=null;
if(resultado.aprobado){Space espacio=new Space(this);botones.addView(espacio,new LinearLayout.LayoutParams(18,1));factura=new Button(this);factura.setText("SOLICITAR FACTURA");factura.setTextColor(Color.WHITE);factura.setBackground(crearFondoBoton("#EA580C"));botones.addView(factura,new LinearLayout.LayoutParams(0,112,1));}
// The dialog cannot be cancelled, so it can only be closed through its buttons and the flow always
// continues through one of them.
contenido.addView(botones,new LinearLayout.LayoutParams(-1,-2));AlertDialog dialogo=new AlertDialog.Builder(this).setView(contenido).setCancelable(false).create();cerrar.setOnClickListener(v->{dialogo.dismiss();continuarTrasResultadoComprobante();});if(factura!=null){factura.setOnClickListener(v->{dialogo.dismiss();solicitarFacturaComprobante(resultado.idComprobante);});}
dialogo.show();}
/**
 * Solid rounded background with an 18 px corner radius; the colour string must be in a format
 * Color.parseColor accepts, or it throws.
 */
private GradientDrawable crearFondoBoton(String color){GradientDrawable fondo=new GradientDrawable();fondo.setColor(Color.parseColor(color));fondo.setCornerRadius(18);return fondo;}
/**
 * Sends the invoice request on a worker thread. Success and failure both show a dialog whose
 * ACEPTAR returns to the license check, so the flow goes on either way.
 */
private void solicitarFacturaComprobante(long idComprobante){new Thread(()->{try{ComprobanteLicenciaService.solicitarFactura(idComprobante);runOnUiThread(()->new AlertDialog.Builder(this).setTitle("Factura solicitada").setMessage("La solicitud quedó registrada y visible para cobranzas.").setCancelable(false).setPositiveButton("ACEPTAR",(d,w)->continuarTrasResultadoComprobante()).show());}catch(Exception ex){runOnUiThread(()->new AlertDialog.Builder(this).setTitle("Factura pendiente").setMessage(ex.getMessage()==null?ex.toString():ex.getMessage()).setPositiveButton("ACEPTAR",(d,w)->continuarTrasResultadoComprobante()).show());}},"SolicitarFacturaComprobante").start();}
/**
 * Releases the guard first, because validarLicenciaAntesDeEntrar ignores calls while it is set. It
 * then uses the parked continuation once and validates again, so access after an upload follows
 * the license state the server now reports. If no continuation was parked, an empty one is used.
 */
private void continuarTrasResultadoComprobante(){validandoLicenciaCliente=false;Runnable continuar=continuarDespuesComprobante;continuarDespuesComprobante=null;validarLicenciaAntesDeEntrar(continuar==null?()->{}:continuar);}
    /**
     * Stops the countdown and closes the license dialog so neither outlives the window.
     */
    @Override
    protected void onDestroy() {
        if (esperaLicenciaCliente != null) esperaLicenciaCliente.cancel();
        if (dialogoLicenciaCliente != null) dialogoLicenciaCliente.dismiss();
        super.onDestroy();
    }

/**
 * Login button handler. For the fixed test account, when no company connection has been saved yet,
 * a test connection is prepared and loaded into the selector first; if that fails, the attempt
 * stops with a toast. Every attempt then passes the license check before
 * iniciarConLicenciaValidada runs.
 */
public void Iniciar(View v)
{
    EditText googleUsuario=(EditText)findViewById((R.id.txt_usuario)); EditText googleClave=(EditText)findViewById((R.id.txt_clave));
    if("testeopru01".equals(googleUsuario.getText().toString().trim())&&"testeopru01".equals(googleClave.getText().toString())){try{DbHelper googleDb=new DbHelper(getApplicationContext());if(googleDb.ObtenerConexionesEmpresas().isEmpty()){servidor.prepararEmpresaGoogle(getApplicationContext());configurarSelectorEmpresas(true);googleDb.MostrarDatosServidor();}}catch(Exception ex){Toast.makeText(this,"No se pudo preparar la conexion de pruebas. Intente nuevamente.",Toast.LENGTH_LONG).show();return;}}
    validarLicenciaAntesDeEntrar(() -> iniciarConLicenciaValidada(v));
}

/**
 * Runs on the UI thread after the license check, with blocking database calls. It needs fine
 * location permission. It saves or clears the remembered credentials, encodes the password and
 * validates the user, then copies the user row into static session fields. It checks that the user
 * is enabled for Android, records the login, applies GPS settings and finally opens the start
 * screen named by servidor.G_INICIO.
 */
private void iniciarConLicenciaValidada(View v) {
    // Every flag starts cleared, so a failed attempt cannot carry over an earlier success.
    G_USUARIO_EXISTE = false;
    G_CONEXION_EXITOSA = false;
    servidor.G_SESION_CORRECTA = false;
    servidor.G_SESION_TIPO_USUARIO = "";
    G_SEGUIMIENTO_GPS_HABILITADO = false;
    G_GPS_DIAS_LIMITE_HISTORIAL = 0;

        // Only fine location unlocks sign-in; coarse permission alone is not enough here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
        // Credentials are stored before they are validated, so with the box ticked a mistyped
        // password is remembered too.
        RecordarClave();

        try {
            EditText USUARIO = (EditText) findViewById((R.id.txt_usuario));
            EditText CLAVE = (EditText) findViewById((R.id.txt_clave));


            // La clave se envía codificada: cada carácter como (código + 10) seguido de ';'
            String l_password="";
            String l_texto = CLAVE.getText().toString();

            // Each character becomes its code plus 10 followed by ";": "ab" becomes "107;108;"
            // because 'a' is 97 and 'b' is 98. The queries below compare this text with the pass
            // column, so stored passwords must use the same encoding.
            for (int n = 0; n < l_texto.length(); n++) {
                String l_letra = l_texto.substring(n, n + 1);
                int c = (int) ((char) l_letra.charAt(0));
                c = c + 10;
                l_password = l_password + c + ";" ;
            }

            // servidor keeps the user and encoded password for the configuration screen and for
            // the user queries below.
            try {
                servidor.G_USUARIO_INTENTO = USUARIO.getText().toString();
                servidor.G_USUARIO_CLAVE_INTENTO = l_password;
            }
            catch (Exception ex)
            {}


            // ValidarUsuario, LeerSesionConexion and PR1010 run before the server checks, and
            // their results are not checked here.
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.ValidarUsuario(USUARIO.getText().toString(),CLAVE.getText().toString());


            // Cargar la sesión activa desde la base de datos
            dbHelper.LeerSesionConexion();

            dbHelper.PR1010();


            // COUNT(*) always returns one row, so G_CONEXION_EXITOSA only records that the
            // connection opened and the query ran; it is what tells "cannot connect" apart from
            // "wrong user" further down. Errors are shown in a toast.
            try {
                ConectionHelper CONSULTA = new ConectionHelper();
                Connection con = CONSULTA.connectionclass();        //Connection

                if (con != null) {
                    //Si tiene acceso a la base de datos verificar que tenga usuarios creados.
                    String query = " select COUNT(*) from usuarios where estado = 'ACTIVO' ";
                    Statement st = con.createStatement();
                    ResultSet rs = st.executeQuery(query);

                    while (rs.next()) {

                        G_CONEXION_EXITOSA = true;

                    }
                    con.close();

                }
            }
            catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();

            }

            // The test account must also have android = 'ACTIVO' and uses the configured query
            // timeout. Other users are matched on id, encoded password and active state only.
            if(servidor.G_USUARIO_INTENTO.equals("testeopru01")){
                try
                {
                        servidor.G_SESION_CORRECTA = false;

                        ConectionHelper CONSULTA = new ConectionHelper();
                        Connection con = CONSULTA.connectionclass();        //Connection

                        if (con != null) {

                            String query = "select * from usuarios where id=? AND pass=? AND estado='ACTIVO' AND android='ACTIVO'";

                            PreparedStatement st = con.prepareStatement(query);
                            st.setString(1,servidor.G_USUARIO_INTENTO);
                            st.setString(2,servidor.G_USUARIO_CLAVE_INTENTO);
                            int queryTimeout = ConectionHelper.G_TIMEOUT;
                            st.setQueryTimeout(queryTimeout);
                            ResultSet rs = st.executeQuery();

                        // Each matching row overwrites the session fields, so with duplicates the
                        // last row wins. gps_diaslimite_historial is parsed as a whole number and
                        // clamped at 0: " 15 " gives 15, "-3" gives 0, and blank or non-numeric
                        // text gives 0.
                        while (rs.next()) {
                            servidor.G_SESION_CORRECTA = true;
                            G_USUARIO_EXISTE = true;
                            servidor.G_SESION_SUCURSAL = rs.getString("sucursal");
                            servidor.G_SESION_ALMACEN = rs.getString("almacen");
                            servidor.G_SESION_NOMBRE_USUARIO = rs.getString("nombre");
                            String tipoUsuario = rs.getString("tipo_user");
                            servidor.G_SESION_TIPO_USUARIO = tipoUsuario == null ? "" : tipoUsuario.trim();
                            ConectionHelper.limpresora_ticket = rs.getString("impresora_android");
                            try {
                                String seguimiento = rs.getString("seguimiento_gps");
                                G_SEGUIMIENTO_GPS_HABILITADO = "SI".equalsIgnoreCase(seguimiento == null ? "" : seguimiento.trim());
                            } catch (Exception ignore) {
                                G_SEGUIMIENTO_GPS_HABILITADO = false;
                            }
                            try {
                                String diasLimite = rs.getString("gps_diaslimite_historial");
                                G_GPS_DIAS_LIMITE_HISTORIAL = diasLimite == null || diasLimite.trim().isEmpty() ? 0 : Math.max(0, Integer.parseInt(diasLimite.trim()));
                            } catch (Exception ignore) {
                                G_GPS_DIAS_LIMITE_HISTORIAL = 0;
                            }
                        }

                        con.close();
                    }


                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();

                }


            }
            else {
                try {
                    servidor.G_SESION_CORRECTA = false;

                    ConectionHelper CONSULTA = new ConectionHelper();
                    Connection con = CONSULTA.connectionclass();        //Connection

                    // A null connection shows error 1120 and leaves the session marked as failed.
                    if (con == null) {
                        Toast.makeText(getApplicationContext(), "ERROR 1120 ", Toast.LENGTH_LONG).show();
                    } else {

                        String query = " select * from usuarios where id = ? AND pass = ? AND estado = 'ACTIVO' ";

                        PreparedStatement st = con.prepareStatement(query);
                        st.setString(1, servidor.G_USUARIO_INTENTO);
                        st.setString(2, servidor.G_USUARIO_CLAVE_INTENTO);
                        ResultSet rs = st.executeQuery();

                        // Reads the row the same way as the test-account query above.
                        while (rs.next()) {
                            servidor.G_SESION_CORRECTA = true;
                            G_USUARIO_EXISTE = true;
                            servidor.G_SESION_SUCURSAL = rs.getString("sucursal");
                            servidor.G_SESION_ALMACEN = rs.getString("almacen");
                            servidor.G_SESION_NOMBRE_USUARIO = rs.getString("nombre");
                            String tipoUsuario = rs.getString("tipo_user");
                            servidor.G_SESION_TIPO_USUARIO = tipoUsuario == null ? "" : tipoUsuario.trim();

                            ConectionHelper.limpresora_ticket = rs.getString("impresora_android");
                            try {
                                String seguimiento = rs.getString("seguimiento_gps");
                                G_SEGUIMIENTO_GPS_HABILITADO = "SI".equalsIgnoreCase(seguimiento == null ? "" : seguimiento.trim());
                            } catch (Exception ignore) {
                                G_SEGUIMIENTO_GPS_HABILITADO = false;
                            }
                            try {
                                String diasLimite = rs.getString("gps_diaslimite_historial");
                                G_GPS_DIAS_LIMITE_HISTORIAL = diasLimite == null || diasLimite.trim().isEmpty() ? 0 : Math.max(0, Integer.parseInt(diasLimite.trim()));
                            } catch (Exception ignore) {
                                G_GPS_DIAS_LIMITE_HISTORIAL = 0;
                            }
                        }

                        con.close();
                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "ERROR 1123 " + ex, Toast.LENGTH_LONG).show();
                }
            }

            // Failure branch. For the test account the outcome depends on G_USUARIO_EXISTE and the
            // stored attempt. Every other failed attempt shows the connection-error dialog,
            // whether or not the count query succeeded.
            if (servidor.G_SESION_CORRECTA==false) {
                //SI EL PROBLEMA ES QUE NO PUEDE CONECTAR...
                if (G_CONEXION_EXITOSA)
                {
                    //SI EL PROBLEMA ES QUE EL USUARIO NO ES CORRECTO...
                    if(servidor.G_USUARIO_INTENTO.equals("testeopru01"))
                    {
                        if(G_USUARIO_EXISTE)
                        {
                            if(servidor.G_USUARIO_CLAVE_INTENTO.equals("testeopru01"))
                            {
                                ConectionHelper.lusuario = "testeopru01";
                                ConectionHelper.lnombreusuario = "Google Testing";

                                servidor.G_SESION_USUARIO = "testeopru01";
                                servidor.G_INICIO = "PEDIDOS/FACTURACION";

                                AdministracionAutomatica();
                            }
                        }
                        else
                        {
                            llama_mensaje_usuario_no_existe();
                        }
                    }
                    else {
                        llama_mensaje_error();
                    }
                }
                else {
                    llama_mensaje_error();
                }
            }
            else {
                //Usuario Valido.
                servidor.G_SESION_USUARIO = USUARIO.getText().toString();
                // The session is copied into ConectionHelper before RegistrarGPS, which reads
                // lusuario and lnombreusuario for the login record. The CBMPS branch and warehouse
                // both start at "0".
                ConectionHelper.lusuario = servidor.G_SESION_USUARIO;
                ConectionHelper.lnombreusuario = servidor.G_SESION_NOMBRE_USUARIO;
                ConectionHelper.lsucursal = servidor.G_SESION_SUCURSAL;
                ConectionHelper.lalmacen = servidor.G_SESION_ALMACEN;
                ConectionHelper.lsucursal_CBMPS = "0";
                ConectionHelper.lalmacen_CBMPS = "0";
                RegistrarGPS();
                dbHelper.LeerPerfilLocal();

                try
                {
                    // Perfil Android del usuario: inicio, decimales, impresora, logotipo y comanda.
                    boolean androidActivo = false;
                    ConectionHelper CONSULTA = new ConectionHelper();
                    Connection con = CONSULTA.connectionclass();        //Connection

                    if (con != null) {
                        // Repeats the credential match and also requires android = 'ACTIVO'. A
                        // user who passed the first query but is not enabled for Android gets no
                        // row and is refused below. COALESCE supplies defaults for null columns; a
                        // null decimal_android reads as '0'.
                        String query = " Select COALESCE(inicio_android,''), COALESCE(decimal_android,'0'), COALESCE(impresora_android,''), COALESCE(imprimir_logo_android,''), COALESCE(visualizar_clientes_propios,'NO') as visualizar_clientes_propios, COALESCE(IMPRIMIR_COMANDA_BLUETOOTH,'NO')  from usuarios where id = ? AND pass = ? AND estado = 'ACTIVO' AND android = 'ACTIVO' ";

                        PreparedStatement st = con.prepareStatement(query);
                        st.setString(1, ConectionHelper.lusuario);
                        st.setString(2, servidor.G_USUARIO_CLAVE_INTENTO);
                        ResultSet rs = st.executeQuery();

                        while (rs.next()) {
                            // When G_INICIO_CANTIDAD is 0, the whole profile is saved locally
                            // (start screen, decimals, printer, logo, client visibility) and the
                            // count is set to 1. Otherwise only the start screen, the logo and the
                            // Bluetooth ticket flag are refreshed. In the first branch "SI" sets
                            // that flag, "NO" clears it and any other value leaves it as it was;
                            // in the second branch only "SI" changes it.
                            if (servidor.G_INICIO_CANTIDAD.intValue() == 0) {
                                dbHelper.GuardarPerfilLocal(rs.getString(1), 1);
                                dbHelper.GuardarDecimal(rs.getString(2));
                                dbHelper.GuardarImpresora(ConectionHelper.lusuario, rs.getString(3));
                                dbHelper.GuardarImprimirLOGOTIPO(rs.getString(4));
                                ConectionHelper.lactivar_logo = rs.getString(4);
                                try {
                                    ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS = rs.getString(5);
                                } catch (Exception ignore) {}
                                try {
                                    if (rs.getString(6).equals("SI")) {
                                        ConectionHelper.G_IMPRIMIR_COMANDA_BLUETOOTH = true;
                                    }
                                } catch (Exception ignore) {}
                                try {
                                    if (rs.getString(6).equals("NO")) {
                                        ConectionHelper.G_IMPRIMIR_COMANDA_BLUETOOTH = false;
                                    }
                                } catch (Exception ignore) {}
                                servidor.G_INICIO = rs.getString(1);
                                servidor.G_INICIO_CANTIDAD = 1;
                            } else {
                                try {
                                    servidor.G_INICIO = rs.getString(1);
                                    servidor.G_INICIO_CANTIDAD = 1;
                                } catch (Exception ignore) {}
                                try {
                                    dbHelper.GuardarImprimirLOGOTIPO(rs.getString(4));
                                    ConectionHelper.lactivar_logo = rs.getString(4);
                                } catch (Exception ignore) {}
                                try {
                                    if (rs.getString(6).equals("SI")) {
                                        ConectionHelper.G_IMPRIMIR_COMANDA_BLUETOOTH = true;
                                    }
                                } catch (Exception ignore) {}
                            }
                            // Set for every row found; without a row the user is refused below.
                            androidActivo = true;
                        }
                        con.close();
                    }

                    // Without an Android-enabled row the user is refused before any GPS purge,
                    // tracking change or navigation happens.
                    if (!androidActivo) {
                        llama_mensaje_usuario_no_existe();
                        return;
                    }

                    // The purge runs in the background while tracking starts or stops at once;
                    // both happen before the start screen opens.
                    depurarHistorialGpsUsuario(ConectionHelper.lusuario, G_GPS_DIAS_LIMITE_HISTORIAL);
                    aplicarSeguimientoGpsUsuario(ConectionHelper.lusuario, G_SEGUIMIENTO_GPS_HABILITADO);

                    // Primer inicio: asistente de configuración.
                    if (servidor.G_INICIO_CANTIDAD.intValue() == 0) {
                        // The welcome screen opens first, carrying the setup assistant as its
                        // "destino" and asked to return a result; the ASISTENTE launcher then
                        // moves on to OpcionesGenerales.
                        Intent myIntent = new Intent(MainActivity.this, AsistenteConf0.class);
                        Intent bienvenida = new Intent(MainActivity.this, BienvenidaSesion.class);
                        bienvenida.putExtra("destino", myIntent);
                        bienvenida.putExtra("devolver_resultado", true);
                        someActivityResultLauncherASISTENTE.launch(bienvenida);
                        return;
                    }

                    // The session fields are copied again right before navigating.
                    servidor.G_SESION_USUARIO = USUARIO.getText().toString();
                    ConectionHelper.lusuario = servidor.G_SESION_USUARIO;
                    ConectionHelper.lnombreusuario = servidor.G_SESION_NOMBRE_USUARIO;
                    ConectionHelper.lsucursal = servidor.G_SESION_SUCURSAL;
                    ConectionHelper.lalmacen = servidor.G_SESION_ALMACEN;
                    ConectionHelper.lsucursal_CBMPS = "0";
                    ConectionHelper.lalmacen_CBMPS = "0";

                try
                {
                    // Locally stored printer, decimals and logo settings replace what the server
                    // row gave, and a non-empty local printer replaces limpresora_ticket. If
                    // reading them fails, the server values stay.
                    dbHelper.LeerDatosImpresora(ConectionHelper.lusuario);
                    if (servidor.G_IMPRESORA != null && !servidor.G_IMPRESORA.isEmpty()) ConectionHelper.limpresora_ticket = servidor.G_IMPRESORA;
                    dbHelper.LeerDatosDecimales();
                    dbHelper.LeerDatosLogotipo();
                    ConectionHelper.lactivar_logo = servidor.G_IMPRIMIR_LOGOTIPO;
                }
                catch (Exception ex)
                {
                }
                    // Exact, case-sensitive match on the profile's start-screen name. Each match
                    // opens its screen through BienvenidaSesion.mostrar, some after setting static
                    // flags or intent extras, and an unknown name falls through to
                    // SegundaPantalla.
                    if(servidor.G_INICIO.equals("GASTRONOMIA CONTROL DE MESAS"))
                        {
                            Intent myIntent = new Intent(MainActivity.this, PedidosG2.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("GASTRONOMIA CONTROL DE MESAS2")) {
                            Intent myIntent = new Intent(MainActivity.this, PedidosG2_PRO.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }

                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA")) {
                            // The augmented-reality entries share one activity and differ only in
                            // extras that turn product creation, price creation, direct stock
                            // updates and the price/stock or price/stock/cost screens on or off.
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_puede_crear_productos", true);
                            myIntent.putExtra("samm_extra_puede_crear_precios", false); //No permitir la posibilidad de añadir precios.
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA PRECIOS")) {
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_puede_crear_productos", true);
                            myIntent.putExtra("samm_extra_puede_crear_precios", true);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA PRECIOS/STOCK")) {
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_puede_crear_productos", true);
                            myIntent.putExtra("samm_extra_puede_crear_precios", true);
                            myIntent.putExtra("samm_extra_puede_actualizar_stock_directo", true);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA PRECIOS SIN LIMITES/STOCK")) {
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_puede_crear_productos", true);
                            myIntent.putExtra("samm_extra_puede_crear_precios", true);
                            myIntent.putExtra("samm_extra_puede_actualizar_stock_directo", true);
                            myIntent.putExtra("samm_extra_usar_pantalla_precio_stock", true);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA PRECIOS SIN LIMITES/STOCK/COSTOS")) {
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_puede_crear_productos", true);
                            myIntent.putExtra("samm_extra_puede_crear_precios", true);
                            myIntent.putExtra("samm_extra_puede_actualizar_stock_directo", true);
                            myIntent.putExtra("samm_extra_usar_pantalla_precio_stock", true);
                            myIntent.putExtra("samm_extra_usar_pantalla_precio_stock_costo", true);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA INVENTARIO")) {
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_puede_crear_productos", true);
                            myIntent.putExtra("samm_extra_puede_crear_precios", true);
                            myIntent.putExtra("samm_extra_puede_actualizar_stock_directo", false);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA SOLO STOCK")) {
                            // Stock-only mode turns every creation option off and allows only
                            // direct stock updates.
                            Intent myIntent = new Intent(MainActivity.this, InventarioVisualARActivity.class);
                            myIntent.putExtra("samm_extra_modo_solo_stock",true);
                            myIntent.putExtra("samm_extra_puede_crear_productos",false);
                            myIntent.putExtra("samm_extra_puede_crear_precios",false);
                            myIntent.putExtra("samm_extra_puede_actualizar_stock_directo",true);
                            myIntent.putExtra("samm_extra_usar_pantalla_precio_stock", false);
                            myIntent.putExtra("samm_extra_usar_pantalla_precio_stock_costo", false);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("INTELIGENCIA DE NEGOCIOS IA")) {
                            Intent myIntent = new Intent(MainActivity.this, InteligenciaNegociosActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA PRECIOS LISTA 1")) {
                            Intent myIntent = new Intent(MainActivity.this, PrecioLista1ARActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA TODOS LOS PRECIOS")) {
                            Intent myIntent = new Intent(MainActivity.this, PreciosTodasListasARActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("REALIDAD AUMENTADA CONSULTA CLIENTE")) {
                            Intent myIntent = new Intent(MainActivity.this, ConsultaClienteARActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("UBICACIONES GPS MARCACIONES")) {
                            Intent myIntent = new Intent(MainActivity.this, MarcacionesMapaActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("CAMARA REMOTA".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, CamaraRemotaActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("CAMARA REMOTA GPS".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, CamaraWebRTCActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("SERVICIO TECNICO TELEFONIA".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, ServicioTecnicoListadoActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("EXPLORADOR".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, NavegadorActivitiesActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("ROL VISION GENERAL".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, RolVisionGeneralActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("ROL VISION GENERAL PERSONALIZADA".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, RolVisionGeneralPersonalizadoActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("ROL VISION GENERAL SERVICIO TECNICO TELEFONIA".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, RolVisionGeneralServicioTecnicoTelefoniaActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("ROL CARGAS INICIALES".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, RolCargasInicialesActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("ROL CONTROL DE RRHH".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, RolControlRRHHActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if ("ROL CONTROL DE RRHH CON IA".equals(servidor.G_INICIO)) {
                            Intent myIntent = new Intent(MainActivity.this, RolControlRRHHConIAActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if(servidor.G_INICIO.equals("HISTORIAL DE VENTAS")) {
                            Intent myIntent = new Intent(MainActivity.this, HistorialVentasActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("GASTRONOMIA CONTROL DE CUENTAS")) {
                            Intent myIntent = new Intent(MainActivity.this, PedidosNewG2.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("SORTEO")) {
                            Intent myIntent = new Intent(MainActivity.this, SorteoCupon.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("CARTA PORTE"))
                    {
                            Intent myIntent = new Intent(MainActivity.this, GridCartaPorteActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("NUEVA CARTA PORTE"))
                    {
                            Intent myIntent = new Intent(MainActivity.this, AltaCartaPorteActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("ITINERARIOS"))
                    {
                            Intent myIntent = new Intent(MainActivity.this, ViajesVisitasActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if(servidor.G_INICIO.equals("LICNISSI")) {
                        // Solo se permite desde la base de datos SAMM.
                        boolean G_EMPRESA_SAMM_PERMITIDA = false;
                        // This entry opens equipos_registrados only when the active connection's
                        // DB_NAME() equals the one database name it accepts, in any case. A
                        // connection or query error counts as not allowed and shows its message;
                        // otherwise the entry is refused with a toast.
                        try {
                            Connection validaSamm = new ConectionHelper().connectionclass();
                            if (validaSamm != null) {
                                Statement stSamm = validaSamm.createStatement();
                                ResultSet rsSamm = stSamm.executeQuery("SELECT DB_NAME()");
                                if (rsSamm.next()) {
                                    String base = rsSamm.getString(1);
                                    G_EMPRESA_SAMM_PERMITIDA = base != null && base.equalsIgnoreCase("SAMM");
                                }
                                rsSamm.close(); stSamm.close(); validaSamm.close();
                            }
                        } catch (Exception exSamm) { G_EMPRESA_SAMM_PERMITIDA = false; Toast.makeText(this,"No se pudo validar el acceso: "+exSamm.getMessage(),Toast.LENGTH_LONG).show(); }
                        if (!G_EMPRESA_SAMM_PERMITIDA) { Toast.makeText(this,"Esta función solo está disponible para consultores. Empresa marcada para bloqueo.",Toast.LENGTH_LONG).show(); }
                        else { Intent myIntent=new Intent(this,equipos_registrados.class); BienvenidaSesion.mostrar(this,myIntent); }
                    }
                    else if (servidor.G_INICIO.equals("RECEPCION LAVADERO"))
                            {
                                Intent myIntent = new Intent(MainActivity.this, RecepcionLavaderoActivity.class);
                                BienvenidaSesion.mostrar(this, myIntent);
                            }
                    else if (servidor.G_INICIO.equals("ROL ADMINISTRADOR LAVADERO"))
                            {
                                Intent myIntent = new Intent(MainActivity.this, RolAdministradorLavaderoActivity.class);
                                BienvenidaSesion.mostrar(this, myIntent);
                            }
                    else if (servidor.G_INICIO.equals("AVISO DE SERVICIOS TALLER"))
                            {
                                Intent myIntent = new Intent(MainActivity.this, grid_ordenes_trabajo_taller.class);
                                BienvenidaSesion.mostrar(this, myIntent);
                            }
                    else if (servidor.G_INICIO.equals("LECTURA DE MEDIDORES")) {
                            // Both of these entries reset lista_mis_ventas.G_MIS_VENTAS before
                            // opening their screen.
                            lista_mis_ventas.G_MIS_VENTAS = false;
                            Intent myIntent = new Intent(MainActivity.this, RegistroDeMedidor.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("PARTNER")) {
                            lista_mis_ventas.G_MIS_VENTAS = false;
                            Intent myIntent = new Intent(MainActivity.this, SolicitudesDistribuidorActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("PEDIDOS/FACTURACION")) {
                            // The three order and billing entries open the same screen and differ
                            // only in the flag for the sales button; the CBMPS entry sets it like
                            // the first one.
                            servidor.G_INICIO_BOTON_MIS_VENTAS = true;
                            Intent myIntent = new Intent(MainActivity.this, new_solo_facturacion.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("PEDIDOS->FACTURACION")) {
                            servidor.G_INICIO_BOTON_MIS_VENTAS = false;
                            Intent myIntent = new Intent(MainActivity.this, new_solo_facturacion.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if (servidor.G_INICIO.equals("PEDIDOS/FACTURACION/CBMPS")) {
                            servidor.G_INICIO_BOTON_MIS_VENTAS = true;
                            Intent myIntent = new Intent(MainActivity.this, new_solo_facturacion.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if(servidor.G_INICIO.equals("SOLO FACTURACION")) {
                        Intent myIntent = new Intent(MainActivity.this, new_solo_facturacion.class);
                        BienvenidaSesion.mostrar(this, myIntent);
                    }
                    else if(servidor.G_INICIO.equals("SOLO FACTURACION2")) {
                            Intent myIntent = new Intent(MainActivity.this, new_solo_facturacion2.class);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                     else if(servidor.G_INICIO.equals("SOLO FACTURACION VISUAL")) {
                           Intent myIntent = new Intent(MainActivity.this, T700Cliente.class);
                            myIntent.putExtra("modo_catalogo_visual", true);
                            BienvenidaSesion.mostrar(this, myIntent);
                        }
                    else if(servidor.G_INICIO.equals("SOLO PEDIDOS")) {
                            // Goes through the orders list, whose "NUEVO" result starts a new
                            // order.
                            SoloPedidos();
                        }
                    else if (servidor.G_INICIO.equals("COBRANZAS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, Cobranzas.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if(servidor.G_INICIO.equals("COBRANZAS2"))
                            {
                                Intent myIntent0 = new Intent(MainActivity.this, Cobranzas2.class);
                                BienvenidaSesion.mostrar(this, myIntent0);
                            }
                    else if (servidor.G_INICIO.equals("ORDENES ENTREGA STATUS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, ordenes_entrega_status.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("PREPARACION DE PEDIDOS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, PedidosPreparacion.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }

                    else if (servidor.G_INICIO.equals("ASIGNAR IMAGEN A PRODUCTO")) {
                            Intent myIntent0 = new Intent(MainActivity.this, RegistroProductoFotoActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("CREAR PRODUCTOS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, CrearProductoFotoSinPreciosActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("ELIMINAR FONDOS EN IMAGENES")) {
                            Intent myIntent0 = new Intent(MainActivity.this, EliminarFondoActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("CREAR PRODUCTOS CON PRECIOS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, CrearProductoFotoActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("CREAR PRODUCTOS CON STOCK")) {
                            Intent myIntent0 = new Intent(MainActivity.this, CrearProductoFotoStockActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("CREAR PRODUCTOS CON STOCK Y PRECIOS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, CrearProductoFotoPrecioStockActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                    else if (servidor.G_INICIO.equals("CREAR PRODUCTOS CON STOCK, PRECIOS Y COSTOS")) {
                            Intent myIntent0 = new Intent(MainActivity.this, CrearProductoFotoPrecioStockCostoActivity.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }

                else if (servidor.G_INICIO.equals("CIRCUITO BASICO"))
                {
                    // Both circuit entries open the same screen; the static flag set first decides
                    // whether costs are used.
                    CircuitoBasico.G_ACTIVAR_COSTO = true;
                    Intent myIntent0 = new Intent(MainActivity.this, CircuitoBasico.class);
                    BienvenidaSesion.mostrar(this, myIntent0);
                }

                else if (servidor.G_INICIO.equals("CIRCUITO BASICO SIN COSTOS"))
                {
                    CircuitoBasico.G_ACTIVAR_COSTO = false;
                    Intent myIntent0 = new Intent(MainActivity.this, CircuitoBasico.class);
                    BienvenidaSesion.mostrar(this, myIntent0);
                }
                    else {
                            Intent myIntent0 = new Intent(MainActivity.this, SegundaPantalla.class);
                            BienvenidaSesion.mostrar(this, myIntent0);
                        }
                }
                catch (Exception ex)
                {
                    Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
                }
            }


        }
        catch (Exception ex)
        {
            ex.getMessage();
        }
        }
        else {
            // Without fine location the attempt stops after asking for it under code 1001; nothing
            // here retries, so the user has to tap the login button again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            Toast.makeText(MainActivity.this, "❌ No ha proporcionado los permisos de ubicación!", Toast.LENGTH_SHORT).show();
        }

}

/**
 * Connection-error dialog; its dismiss listener does nothing.
 */
public void llama_mensaje_error() {

    AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle("NO SE PUEDE CONECTAR AL SERVIDOR")
            .setMessage("Verifique su conexion y vuelva a intentarlo!")
            .setIcon(R.drawable.wifi32)
            .setNeutralButton("ACEPTAR", null)
            .create();
    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    });
    alertDialog.show();
}

    /**
     * Access-denied dialog, shown for a missing user or one not enabled for Android.
     */
    public void llama_mensaje_usuario_no_existe() {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("ACCESO NO PERMITIDO!")
                .setMessage("Verifique su usuario y su contraseña.")
                .setIcon(R.drawable.error48)
                .setNeutralButton("ACEPTAR", null)
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the orders list and waits for its result through
     * someActivityResultLauncher_grid_pedidos.
     */
    public void SoloPedidos()
    {
                Intent myIntent = new Intent(MainActivity.this, ListadoPedidosActivity.class);
                someActivityResultLauncher_grid_pedidos.launch(myIntent);
    }

    /**
     * On an OK result with a "datos" extra, "CERRAR" does nothing and "NUEVO" starts a new order
     * through IniciarPedido; other values are ignored.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_grid_pedidos = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("CERRAR")) {
                            } else if (datos.equals("NUEVO")) {
                                IniciarPedido();
                            }
                        }
                    }
                }
            });

    /**
     * Handles its result the same way as the orders-list launcher.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null && data.hasExtra("datos")) {
                            String datos = data.getStringExtra("datos");
                            if (datos.equals("CERRAR")) {
                            } else if (datos.equals("NUEVO")) {
                                IniciarPedido();
                            }
                        }
                    }
                }
            });
    /**
     * After the welcome screen and setup assistant return OK, the general options screen opens
     * next; its own result is not acted on.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherASISTENTE =
        registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Intent myIntent1 = new Intent(MainActivity.this, OpcionesGenerales.class);
                    someActivityResultLauncherASISTENTE1.launch(myIntent1);
                }
            }
        });

    ActivityResultLauncher<Intent> someActivityResultLauncherASISTENTE1 =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                            }
                        }
                    });

    /**
     * Prepares a new order off the UI thread and opens the customer screen when it is done.
     */
    private void IniciarPedido()
    {
        new MyTask_LLAMA_FUNCION().execute();
    }


    /**
     * AsyncTask.execute uses the shared serial executor, so two new-order tasks run one after the
     * other rather than at the same time.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {
        /**
         * Looked up when the task is constructed, which happens on the UI thread inside
         * IniciarPedido; onPreExecute and onPostExecute reuse it.
         */
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.barra_progreso_main);

        @Override
        //Esto se ejecuta primero
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }


        @Override
        protected Void doInBackground(Void... param) {
            try {
                // Set before any database call, so it stays set even if the connection fails.
                ConectionHelper.ES_PEDIDO_MPED = true;

                try{
                    String query="";

                    ConectionHelper CONSULTA = new ConectionHelper();
                    Connection con = CONSULTA.connectionclass();        //Connection

                    if(con==null){

                    }else
                    {
                        // COALESCE makes an empty table report 0 instead of NULL.
                        query = " select COALESCE(max(identificador),0) from venta_temporal_android  ";

                        Statement st_grilla = con.createStatement();
                        ResultSet rs_grilla = st_grilla.executeQuery(query);

                        //El proximo identificador temporal
                        while(rs_grilla.next()) {

                            Double G_IDENTIFICADOR_TEMPORAL = 0.0;

                            // The next temporary identifier is the highest stored one plus 1, kept
                            // as the text of a double: a maximum of 41 gives "42.0", and an empty
                            // table gives "1.0".
                            G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rs_grilla.getString(1));

                            G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + 1;
                            //Guarda el nuevo valor que se guardara.
                            ConectionHelper.G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + "";

                        }


                        con.close();
                    }
                }
                catch (Exception ex)
                {
                    try {
                        Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();

                    }
                    catch (Exception ex1)
                    {
                    }
                }
                ////>>>>>> PARAMETROS POR USUARIO
                try
                {


                    ConectionHelper CONSULTA = new ConectionHelper();
                    Connection con = CONSULTA.connectionclass();        //Connection

                    if (con != null) {

                        // Every parameter row of the user is read. "S" allows billing into
                        // negative stock, "N" forbids it, and any other value leaves the flag
                        // unchanged and shows a no-permission toast.
                        String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";

                        PreparedStatement st_permiso = con.prepareStatement(query_permiso);
                        st_permiso.setString(1, ConectionHelper.lusuario);
                        ResultSet rs_permiso = st_permiso.executeQuery();

                        while (rs_permiso.next()) {

                            String facturacion_permitir_facturar_negativo    = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                            if (facturacion_permitir_facturar_negativo.toString().equals("S"))
                            {
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                            }
                            else if (facturacion_permitir_facturar_negativo.toString().equals("N"))
                            {
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion"  , Toast.LENGTH_LONG).show();
                            }
                        }
                        con.close();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show();
                    }


                }

                catch (SQLException ex)
                {
                    Toast.makeText(getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show();
                }
                /////<<<<< PARAMETROS POR USUARIO
                lidioma  = Locale.getDefault().getDisplayLanguage();
                String codigoIdioma = Locale.getDefault().getLanguage();
                String codigoCompleto = Locale.getDefault().toString();
                lpais = Locale.getDefault().getCountry();

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show();
                return null;
            }

            // Records the login in InicioSesion with device, language, country and the geocoded
            // city and district; errors are ignored and do not keep the customer screen from
            // opening.
            try {

                ConectionHelper lconexion = new ConectionHelper();
            Connection con = lconexion.connectionclass();

            if(con==null){
            }else
            {
            // fecha and hora both take the server's GETDATE() and estado is fixed to 'ACTIVO'; the
            // ten placeholders follow the column list in order.
            String query2 = " INSERT INTO InicioSesion (usuario, nombre, fecha, hora, dispositivo, modelo, ubicacion1, ubicacion2, idioma, pais_telefono, estado, ciudadGPS, distritoGPS) values (?, ?, GETDATE(), GETDATE(), ?, ?, ?, ?, ?, ? ,'ACTIVO', ?, ? ) ";

            PreparedStatement st2 = con.prepareStatement(query2);
            st2.setString(1, ConectionHelper.lusuario);
            st2.setString(2, ConectionHelper.lnombreusuario.toString());
            st2.setString(3, fabricante);
            st2.setString(4, modelo);
            st2.setString(5, ConectionHelper.Llatitud.toString());
            st2.setString(6, ConectionHelper.Llatitud.toString());
            st2.setString(7, lidioma);
            st2.setString(8, lpais);
            st2.setString(9, ConectionHelper.LNombreCiudad);
            st2.setString(10, ConectionHelper.LNombreSector);
            st2.executeUpdate();

            con.close();
            }
        }
        catch (Exception EX)
        {
        }
            return null;
        }

        /**
         * Runs on the UI thread: hides the progress bar and always opens T700Cliente, even when
         * the preparation failed.
         */
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);

            Intent myIntent0 = new Intent(MainActivity.this, T700Cliente.class);
            startActivity(myIntent0);
        }
    }


    /**
     * Inserts the login record synchronously on the calling UI thread. The language is stored as
     * its ISO code (e.g. "es") and the phone's country as its display name, the reverse of
     * MyTask_LLAMA_FUNCION, which stores the display language and the country code. Coordinates
     * and place names are the ones the location callbacks last wrote to ConectionHelper. Any
     * failure is ignored.
     */
    private void RegistrarGPS()
    {
        lidioma  = Locale.getDefault().getLanguage();
        String codigoIdioma = Locale.getDefault().getLanguage();
        String codigoCompleto = Locale.getDefault().toString();
        lpais = Locale.getDefault().getDisplayCountry();

        try{

            ConectionHelper CONSULTA = new ConectionHelper();
            Connection con = CONSULTA.connectionclass();        //Connection

            if(con==null){

            }else
            {
                // Eleven placeholders for eleven bound values; fecha and hora come from the server
                // clock and estado is fixed to 'ACTIVO'.
                String query2 = " INSERT INTO InicioSesion (usuario, nombre, fecha, hora, dispositivo, modelo, ubicacion1, ubicacion2, idioma, pais_telefono, estado, paisGPS, ciudadGPS, distritoGPS) values (?, ?, GETDATE(), GETDATE(), ?, ?, ?, ?, ?, ? ,'ACTIVO', ? ,?, ? ) ";

                PreparedStatement st2 = con.prepareStatement(query2);
                st2.setString(1, ConectionHelper.lusuario);
                st2.setString(2, ConectionHelper.lnombreusuario.toString());
                st2.setString(3, fabricante.toString());
                st2.setString(4, modelo.toString());
                st2.setString(5, ConectionHelper.Llatitud.toString());
                st2.setString(6, ConectionHelper.Llongitud.toString());
                st2.setString(7, lidioma.toString());
                st2.setString(8, lpais.toString());
                st2.setString(9, ConectionHelper.LNombrePais);
                st2.setString(10, ConectionHelper.LNombreCiudad);
                st2.setString(11, ConectionHelper.LNombreSector);
                st2.executeUpdate();

                con.close();

        }
    }
    catch (Exception EX)
    {
    }

    }

    /**
     * The sky view is inserted at child index 0 so every other child draws over it, and
     * MATCH_CONSTRAINT with all four edges tied to the parent makes it fill the layout. A layout
     * without R.id.main gets no background view.
     */
    private void prepararFondoDiaNocheMain() {
        ConstraintLayout root = findViewById(R.id.main);
        if (root == null) return;

        fondoDiaNocheMainView = new FondoDiaNocheMainView(this);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        );
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(fondoDiaNocheMainView, 0, params);
    }

    /**
     * The saved choice, night by default, is applied without animation at startup. A user toggle
     * saves the new value asynchronously with apply() and animates the change.
     */
    private void configurarSwitchModoDiaNoche() {
        SwitchCompat switchModo = findViewById(R.id.switch_modo_dia_noche);
        SharedPreferences preferencias = getSharedPreferences("preferencias_visual_main", MODE_PRIVATE);
        modoDiaMain = preferencias.getBoolean("modo_dia", false);

        aplicarTemaVisualMain(modoDiaMain, false);

        if (switchModo == null) return;

        switchModo.setChecked(modoDiaMain);
        switchModo.setText(modoDiaMain ? "Modo dia" : "Modo noche");
        switchModo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            modoDiaMain = isChecked;
            preferencias.edit().putBoolean("modo_dia", modoDiaMain).apply();
            switchModo.setText(modoDiaMain ? "Modo dia" : "Modo noche");
            aplicarTemaVisualMain(modoDiaMain, true);
        });
    }

    /**
     * Restyles every login control for the chosen mode; each helper skips views the layout lacks.
     * Any running overlay animation is cancelled and its alpha reset, so a half-finished fade
     * cannot leave it partly transparent.
     */
    private void aplicarTemaVisualMain(boolean modoDia, boolean animado) {
        if (fondoDiaNocheMainView != null) {
            fondoDiaNocheMainView.setModoDia(modoDia, animado);
        }

        View overlay = findViewById(R.id.overlay);
        if (overlay != null) {
            overlay.animate().cancel();
            overlay.setAlpha(1.0f);
            overlay.setBackgroundColor(modoDia
                    ? Color.argb(28, 255, 255, 255)
                    : Color.argb(128, 0, 0, 0));
        }

        // Shared palette for this pass: main text, secondary text, input background and icon
        // colours for day or night.
        int textoPrincipal = modoDia ? Color.BLACK : Color.WHITE;
        int textoSecundario = modoDia ? Color.rgb(51, 65, 85) : Color.rgb(199, 210, 254);
        int fondoInput = modoDia ? Color.WHITE : Color.rgb(17, 29, 82);
        int iconoInput = modoDia ? Color.rgb(37, 99, 235) : Color.rgb(199, 210, 254);

        // In day mode the card is nearly opaque white (alpha 244) with a 1 px light-blue border;
        // at night it is a solid dark colour with no border.
        MaterialCardView cardLogin = findViewById(R.id.cardLogin);
        if (cardLogin != null) {
            cardLogin.setCardBackgroundColor(modoDia
                    ? Color.argb(244, 255, 255, 255)
                    : Color.rgb(18, 24, 38));
            cardLogin.setStrokeColor(modoDia ? Color.rgb(191, 219, 254) : Color.TRANSPARENT);
            cardLogin.setStrokeWidth(modoDia ? 1 : 0);
        }

        aplicarColorTextoMain(R.id.lbl_titulo_inicio, modoDia ? Color.rgb(12, 74, 110) : Color.WHITE);
        aplicarColorTextoMain(R.id.lbl_acceso_sistema, textoPrincipal);
        aplicarColorTextoMain(R.id.check_recordar_ultimo_acceso,
                modoDia ? Color.rgb(30, 41, 59) : Color.rgb(229, 231, 235));
        aplicarColorTextoMain(R.id.switch_modo_dia_noche, textoSecundario);

        aplicarCampoLoginMain(R.id.txt_usuarioLABEL, fondoInput, textoPrincipal, iconoInput);
        aplicarCampoLoginMain(R.id.txt_ClaveLABEL, fondoInput, textoPrincipal, iconoInput);
        aplicarTextoEntradaMain(R.id.txt_usuario, textoPrincipal);
        aplicarTextoEntradaMain(R.id.txt_clave, textoPrincipal);
        aplicarEstiloSpinnerEmpresa(modoDia);

        SwitchCompat switchModo = findViewById(R.id.switch_modo_dia_noche);
        if (switchModo != null) {
            switchModo.setThumbTintList(ColorStateList.valueOf(modoDia
                    ? Color.rgb(250, 204, 21)
                    : Color.rgb(226, 232, 240)));
            switchModo.setTrackTintList(ColorStateList.valueOf(modoDia
                    ? Color.rgb(147, 197, 253)
                    : Color.rgb(51, 65, 85)));
        }

        // The login and exit buttons keep the same colours in both modes; passing a transparent
        // stroke colour also sets the stroke width to 0.
        aplicarBotonMain(R.id.btn_IniciarReconocimiento, Color.rgb(37, 99, 235), Color.WHITE, Color.WHITE, Color.TRANSPARENT);
        aplicarBotonMain(R.id.btnAdministracion,
                modoDia ? Color.rgb(255, 255, 255) : Color.rgb(15, 23, 42),
                modoDia ? Color.rgb(29, 78, 216) : Color.WHITE,
                modoDia ? Color.rgb(29, 78, 216) : Color.rgb(147, 197, 253),
                modoDia ? Color.rgb(96, 165, 250) : Color.rgb(147, 197, 253));
        aplicarBotonMain(R.id.btn_salir, Color.rgb(220, 38, 38), Color.WHITE, Color.WHITE, Color.TRANSPARENT);
    }

    private void aplicarColorTextoMain(int idView, int color) {
        TextView view = findViewById(idView);
        if (view != null) view.setTextColor(color);
    }

    private void aplicarTextoEntradaMain(int idEdit, int color) {
        EditText edit = findViewById(idEdit);
        if (edit != null) {
            edit.setTextColor(color);
            edit.setHintTextColor(color);
        }
    }

    /**
     * Colours a TextInputLayout's box background, floating hint and end icon.
     */
    private void aplicarCampoLoginMain(int idLayout, int backgroundColor, int textColor, int iconColor) {
        TextInputLayout layout = findViewById(idLayout);
        if (layout == null) return;

        layout.setBoxBackgroundColor(backgroundColor);
        layout.setHintTextColor(ColorStateList.valueOf(textColor));
        layout.setEndIconTintList(ColorStateList.valueOf(iconColor));
    }

    /**
     * Builds new rounded backgrounds for the spinner and its popup, with a 6 dp radius (18 px at
     * density 3) and a 1 px border. It restyles the row now shown and asks the adapter to rebind,
     * so rows styled later pick up modoDiaMain.
     */
    private void aplicarEstiloSpinnerEmpresa(boolean modoDia) {
        Spinner spinner = findViewById(R.id.spinner_empresa_conexion);
        if (spinner == null) return;

        int fondo = modoDia ? Color.rgb(229, 231, 235) : Color.BLACK;
        int borde = modoDia ? Color.rgb(203, 213, 225) : Color.rgb(31, 41, 55);
        float density = getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(fondo);
        background.setCornerRadius(6f * density);
        background.setStroke(1, borde);
        spinner.setBackground(background);

        GradientDrawable popupBackground = new GradientDrawable();
        popupBackground.setColor(fondo);
        popupBackground.setCornerRadius(6f * density);
        popupBackground.setStroke(1, borde);
        spinner.setPopupBackgroundDrawable(popupBackground);

        // getSelectedView is null until the spinner has laid out a row; the adapter styles that
        // row when it binds.
        View selectedView = spinner.getSelectedView();
        if (selectedView != null) {
            aplicarEstiloFilaEmpresa(selectedView, modoDia);
        }
        if (spinner.getAdapter() instanceof ArrayAdapter) {
            ((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Only TextView rows are styled; the simple_spinner layouts the adapter uses inflate
     * TextViews. Horizontal padding is 12 dp, 36 px at density 3.
     */
    private void aplicarEstiloFilaEmpresa(View view, boolean modoDia) {
        if (!(view instanceof TextView)) {
            return;
        }

        int padding = (int) (12f * getResources().getDisplayMetrics().density);
        TextView textView = (TextView) view;
        textView.setTextColor(modoDia ? Color.BLACK : Color.WHITE);
        textView.setBackgroundColor(modoDia ? Color.rgb(229, 231, 235) : Color.BLACK);
        textView.setPadding(padding, 0, padding, 0);
    }

    /**
     * A stroke of width 1 appears only when the stroke colour is not transparent.
     */
    private void aplicarBotonMain(int idButton, int backgroundColor, int textColor, int iconColor, int strokeColor) {
        MaterialButton button = findViewById(idButton);
        if (button == null) return;

        button.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        button.setTextColor(textColor);
        button.setIconTint(ColorStateList.valueOf(iconColor));
        button.setStrokeColor(ColorStateList.valueOf(strokeColor));
        button.setStrokeWidth(strokeColor == Color.TRANSPARENT ? 0 : 1);
    }

    /**
     * Animated sky drawn behind the login form. progresoDia runs from 0 (night) to 1 (day): the
     * sky colours blend by it, the sun rises as it grows, and the stars and meteor fade out. Each
     * draw schedules the next about 33 ms later, roughly 30 frames per second.
     */
    private static final class FondoDiaNocheMainView extends View {
        private final Paint fondoPaint = new Paint();
        private final Paint estrellaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint solPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint brilloSolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint meteoroPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Fixed seed, so a given view size produces the same star layout on every launch.
         */
        private final Random random = new Random((long) 24082026);

        /**
         * Position, radius, base alpha and twinkle phase for each star, all the same length. They
         * are rebuilt on every size change and stay empty until the first layout.
         */
        private float[] xs = new float[0];
        private float[] ys = new float[0];
        private float[] radios = new float[0];
        private int[] alphas = new int[0];
        private float[] fases = new float[0];
        /**
         * 0 is full night and 1 is full day; animated values in between blend the two.
         */
        private float progresoDia = 0f;
        private ValueAnimator animadorModo;
        /**
         * Time origin for the twinkle, drift and meteor cycles.
         */
        private long inicioAnimacion = System.currentTimeMillis();

        FondoDiaNocheMainView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        /**
         * Cancels any transition in progress and animates from the current progress, so a toggle
         * made halfway reverses smoothly from where the sky is. Without animation the target is
         * applied at once; otherwise the change takes 760 ms on a decelerating curve.
         */
        void setModoDia(boolean modoDia, boolean animado) {
            float destino = modoDia ? 1f : 0f;
            if (animadorModo != null) {
                animadorModo.cancel();
            }
            if (!animado) {
                progresoDia = destino;
                invalidate();
                return;
            }

            animadorModo = ValueAnimator.ofFloat(progresoDia, destino);
            animadorModo.setDuration(760L);
            animadorModo.setInterpolator(new DecelerateInterpolator(1.8f));
            animadorModo.addUpdateListener(animation -> {
                progresoDia = (float) animation.getAnimatedValue();
                invalidate();
            });
            animadorModo.start();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // At least 90 stars, otherwise one per 7600 px² of area: 1080 × 2340 gives 332 stars,
            // while 400 × 800 gives 42 and is raised to 90.
            int cantidad = Math.max(90, (w * h) / 7600);
            xs = new float[cantidad];
            ys = new float[cantidad];
            radios = new float[cantidad];
            alphas = new int[cantidad];
            fases = new float[cantidad];

            for (int i = 0; i < cantidad; i++) {
                // Math.max(1, …) keeps nextInt's bound positive for a zero-size view. Radii fall
                // between 0.7 and 3.3 px, base alphas between 85 and 239, and phases between 0 and
                // 6.28 rad, about one full turn.
                xs[i] = random.nextInt(Math.max(1, w));
                ys[i] = random.nextInt(Math.max(1, h));
                radios[i] = random.nextFloat() * 2.6f + 0.7f;
                alphas[i] = random.nextInt(155) + 85;
                fases[i] = random.nextFloat() * 6.28f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            // Until the view has a size nothing is drawn and no next frame is scheduled.
            if (w <= 0 || h <= 0) return;

            dibujarCielo(canvas, w, h);
            dibujarSol(canvas, w, h);
            dibujarEstrellas(canvas, w, h);
            // Schedules the next frame so the twinkle and the meteor keep moving even when nothing
            // else invalidates the view.
            postInvalidateDelayed(33);
        }

        private void dibujarCielo(Canvas canvas, int w, int h) {
            // Three stops, at the top, 58 % of the height and the bottom, each blended between its
            // night and day colour by progresoDia; at 0.5 the top colour is rgb(44, 98, 145).
            LinearGradient gradient = new LinearGradient(
                    0, 0, 0, h,
                    new int[]{
                            mezclarColor(Color.rgb(3, 12, 35), Color.rgb(84, 184, 255), progresoDia),
                            mezclarColor(Color.rgb(5, 43, 95), Color.rgb(175, 221, 255), progresoDia),
                            mezclarColor(Color.rgb(16, 96, 170), Color.rgb(246, 250, 255), progresoDia)
                    },
                    new float[]{0f, 0.58f, 1f},
                    Shader.TileMode.CLAMP
            );
            fondoPaint.setShader(gradient);
            canvas.drawRect(0, 0, w, h, fondoPaint);
            // The shader is cleared after drawing because the Paint is reused.
            fondoPaint.setShader(null);
        }

        private void dibujarSol(Canvas canvas, int w, int h) {
            // The sun is skipped while the sky is still essentially night.
            if (progresoDia <= 0.01f) return;

            // The eased value makes the sun rise quickly and settle near the end: at progresoDia
            // 0.5 it is about 89 % of the way up.
            float progresoSol = acelerarSalida(progresoDia);
            // The radius is 13 % of the shorter side and never below 42 px; a 1080 px wide screen
            // gives 140.4 px.
            float radio = Math.max(42f, Math.min(w, h) * 0.13f);
            float centroX = w * 0.78f;
            float haciaAbajo = h + radio * 1.7f;
            float alHorizonte = h * 0.18f;
            // Moves from 1.7 radii below the bottom edge, fully hidden, up to 18 % of the height
            // from the top.
            float centroY = haciaAbajo + (alHorizonte - haciaAbajo) * progresoSol;
            // Opacity follows the raw progress rather than the eased one, so the sun fades in
            // while it rises.
            int alpha = Math.min(255, Math.max(0, (int) (progresoDia * 255f)));

            // The soft glow, 3.8 radii wide, is drawn before the disc so the disc sits on top; the
            // small pale circle up and to the left adds a highlight.
            brilloSolPaint.setShader(new RadialGradient(
                    centroX,
                    centroY,
                    radio * 3.8f,
                    new int[]{
                            Color.argb((int) (progresoDia * 105f), 255, 245, 190),
                            Color.argb((int) (progresoDia * 36f), 255, 222, 116),
                            Color.TRANSPARENT
                    },
                    new float[]{0f, 0.42f, 1f},
                    Shader.TileMode.CLAMP
            ));
            canvas.drawCircle(centroX, centroY, radio * 3.8f, brilloSolPaint);
            brilloSolPaint.setShader(null);

            solPaint.setColor(Color.argb(alpha, 255, 214, 82));
            canvas.drawCircle(centroX, centroY, radio, solPaint);
            solPaint.setColor(Color.argb((int) (progresoDia * 115f), 255, 248, 186));
            canvas.drawCircle(centroX - radio * 0.26f, centroY - radio * 0.30f, radio * 0.36f, solPaint);
        }

        private void dibujarEstrellas(Canvas canvas, int w, int h) {
            float intensidadNoche = 1f - progresoDia;
            // Stars are skipped once the night intensity is 3 % or less.
            if (intensidadNoche <= 0.03f) return;

            // Seconds since the view was created.
            float tiempo = (System.currentTimeMillis() - inicioAnimacion) / 1000f;
            for (int i = 0; i < xs.length; i++) {
                // The twinkle factor ranges from 0.1 to 1.0, and alpha = (base × factor + 45) ×
                // night intensity, clamped to 0–255. At full night and full twinkle, base 200
                // gives 245 and base 239 gives 284, clamped to 255.
                float pulso = (float) Math.sin((tiempo * 2.4f) + fases[i]) * 0.45f + 0.55f;
                int alpha = (int) ((alphas[i] * pulso + 45f) * intensidadNoche);
                alpha = Math.max(0, Math.min(255, alpha));
                // Each star drifts up to 6 px sideways and 3 px up or down on slow cycles offset
                // by its phase, so neighbours do not move in step.
                float x = xs[i] + (float) Math.sin((tiempo * 0.35f) + fases[i]) * 6f;
                float y = ys[i] + (float) Math.cos((tiempo * 0.22f) + fases[i]) * 3f;
                estrellaPaint.setColor(Color.argb(alpha, 245, 249, 255));
                canvas.drawCircle(x, y, radios[i], estrellaPaint);

                // Only larger stars that are bright at that moment get cross-shaped rays, whose
                // length pulses with the twinkle.
                if (radios[i] > 2.1f && alpha > 55) {
                    float largo = radios[i] * (2f + pulso);
                    canvas.drawLine(x - largo, y, x + largo, y, estrellaPaint);
                    canvas.drawLine(x, y - largo, x, y + largo, estrellaPaint);
                }
            }

            // The meteor repeats every 4.6 s and shows only in the first 48 % of each cycle, about
            // 2.2 s, while its brightness rises and falls along half a sine wave.
            float ciclo = (tiempo % 4.6f) / 4.6f;
            if (ciclo < 0.48f) {
                float fuerza = (float) Math.sin((ciclo / 0.48f) * Math.PI);
                int alpha = (int) (220f * fuerza * intensidadNoche);
                // The head starts at 95 % of the width and 18 % of the height and, by the end of
                // the visible part (ciclo 0.48), has reached about 37 % of the width and 34 % of
                // the height, crossing from right to left and downward.
                float x0 = w * (0.95f - ciclo * 1.20f);
                float y0 = h * (0.18f + ciclo * 0.34f);
                // A brighter 4 px head line is drawn first, then a longer, fainter blue 2 px trail
                // slightly offset from it.
                meteoroPaint.setStrokeWidth(4f);
                meteoroPaint.setColor(Color.argb(alpha, 255, 255, 255));
                canvas.drawLine(x0, y0, x0 + 82f, y0 - 42f, meteoroPaint);
                meteoroPaint.setStrokeWidth(2f);
                meteoroPaint.setColor(Color.argb((int) (alpha * 0.55f), 147, 197, 253));
                canvas.drawLine(x0 - 10f, y0 + 5f, x0 + 118f, y0 - 60f, meteoroPaint);
            }
        }

        /**
         * Blends every channel, alpha included, with the progress clamped to 0–1 so values outside
         * that range cannot overshoot a colour.
         */
        private static int mezclarColor(int desde, int hasta, float progreso) {
            float p = Math.max(0f, Math.min(1f, progreso));
            int a = mezclar(Color.alpha(desde), Color.alpha(hasta), p);
            int r = mezclar(Color.red(desde), Color.red(hasta), p);
            int g = mezclar(Color.green(desde), Color.green(hasta), p);
            int b = mezclar(Color.blue(desde), Color.blue(hasta), p);
            return Color.argb(a, r, g, b);
        }

        /**
         * Rounded linear interpolation: from 3 to 84 at 0.5 gives 43.5, which rounds to 44.
         */
        private static int mezclar(int desde, int hasta, float progreso) {
            return Math.round(desde + (hasta - desde) * progreso);
        }

        /**
         * Ease-out curve 1 − (1 − v)^3.2 on an input clamped to 0–1: 0 gives 0, 0.5 gives about
         * 0.891 and 1 gives 1.
         */
        private static float acelerarSalida(float valor) {
            float clamped = Math.max(0f, Math.min(1f, valor));
            return 1f - (float) Math.pow(1f - clamped, 3.2);
        }
    }
}
