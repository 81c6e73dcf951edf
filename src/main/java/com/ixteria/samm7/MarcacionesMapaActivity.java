package com.ixteria.samm7;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Punches of a date range on a map (Leaflet in a WebView) and in a list, filtered by type and by
 * text. The filtered punches go to ReportesMarcacionesActivity through MarcacionesMapaSession.
 */
public class MarcacionesMapaActivity extends BaseActivity {

    private static final String TODOS = "TODOS LOS TIPOS";

    private final DateTimeFormatter formatoPantalla = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<MarcacionMapa> todas = new ArrayList<>();
    private final List<MarcacionMapa> filtradas = new ArrayList<>();

    private Button btnDesde;
    private Button btnHasta;
    private Button btnSatelital;
    private EditText edtBuscar;
    private Spinner spTipo;
    private TextView txtCantidad;
    private TextView txtEstado;
    private ProgressBar progress;
    private WebView web;
    private MarcacionesMapaAdapter adapter;

    private LocalDate desde = LocalDate.now();
    private LocalDate hasta = LocalDate.now();
    private boolean mapaListo = false;
    private boolean satelital = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marcaciones_mapa);

        btnDesde = findViewById(R.id.btnDesdeMarcaciones);
        btnHasta = findViewById(R.id.btnHastaMarcaciones);
        btnSatelital = findViewById(R.id.btnVistaSatelitalMarcaciones);
        Button btnActualizar = findViewById(R.id.btnActualizarMarcaciones);
        Button btnCentrar = findViewById(R.id.btnCentrarMarcaciones);
        Button btnReportes = findViewById(R.id.btnReportesMarcaciones);
        edtBuscar = findViewById(R.id.edtBuscarMarcaciones);
        spTipo = findViewById(R.id.spTipoMarcaciones);
        txtCantidad = findViewById(R.id.txtCantidadMarcaciones);
        txtEstado = findViewById(R.id.txtEstadoMarcaciones);
        progress = findViewById(R.id.progressMarcaciones);
        web = findViewById(R.id.webMapaMarcaciones);
        RecyclerView recycler = findViewById(R.id.recyclerMarcaciones);

        adapter = new MarcacionesMapaAdapter(this::enfocar);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mapaListo = true;
                enviarAlMapa();
            }
        });
        web.loadDataWithBaseURL("https://samm.local/", HTML_MAPA, "text/html", "UTF-8", null);

        btnDesde.setOnClickListener(v -> elegirFecha(true));
        btnHasta.setOnClickListener(v -> elegirFecha(false));
        btnActualizar.setOnClickListener(v -> cargar());
        btnCentrar.setOnClickListener(v -> ejecutarJs("centrar()"));
        btnSatelital.setOnClickListener(v -> {
            satelital = !satelital;
            btnSatelital.setText(satelital ? "VISTA CALLES" : "VISTA SATELITAL");
            ejecutarJs("satelite(" + satelital + ")");
        });
        btnReportes.setOnClickListener(v -> {
            if (filtradas.isEmpty()) {
                Toast.makeText(this, "No hay marcaciones para reportar.", Toast.LENGTH_SHORT).show();
                return;
            }
            MarcacionesMapaSession.setMarcaciones(filtradas);
            startActivity(new Intent(this, ReportesMarcacionesActivity.class));
        });
        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { filtrar(); }
        });
        spTipo.setOnItemSelectedListener(new SimpleItemSelectedListener(posicion -> filtrar()));

        actualizarFechas();
        cargarTipos();
        cargar();
    }

    private void elegirFecha(boolean esDesde) {
        LocalDate actual = esDesde ? desde : hasta;
        new DatePickerDialog(this, (view, y, m, d) -> {
            LocalDate nueva = LocalDate.of(y, m + 1, d);
            if (esDesde) {
                desde = nueva;
                if (desde.isAfter(hasta)) hasta = desde;
            } else {
                hasta = nueva;
                if (hasta.isBefore(desde)) desde = hasta;
            }
            actualizarFechas();
            cargar();
        }, actual.getYear(), actual.getMonthValue() - 1, actual.getDayOfMonth()).show();
    }

    private void actualizarFechas() {
        btnDesde.setText("DESDE " + desde.format(formatoPantalla));
        btnHasta.setText("HASTA " + hasta.format(formatoPantalla));
    }

    private void cargar() {
        final LocalDate d = desde;
        final LocalDate h = hasta;
        progress.setVisibility(View.VISIBLE);
        txtEstado.setText("Consultando marcaciones...");
        executor.execute(() -> {
            List<MarcacionMapa> leidas = new ArrayList<>();
            String error = null;
            String sql = "SELECT TOP (5000) m.identificador, COALESCE(m.documento, '') AS documento, "
                    + "LTRIM(RTRIM(COALESCE(f.nombres, '') + ' ' + COALESCE(f.apellidos, ''))) AS nombre, "
                    + "CONVERT(varchar(10), m.fecha, 23) AS fecha_clave, CONVERT(varchar(10), m.fecha, 103) AS fecha_texto, "
                    + "COALESCE(NULLIF(CONVERT(varchar(8), TRY_CONVERT(time(0), m.hora_completa), 108), ''), "
                    + "RIGHT('0' + CONVERT(varchar(2), COALESCE(m.hora, 0)), 2) + ':' + "
                    + "RIGHT('0' + CONVERT(varchar(2), COALESCE(m.minuto, 0)), 2) + ':00') AS hora_texto, "
                    + "COALESCE(NULLIF(m.evento, ''), m.tipo, '') AS tipo, COALESCE(m.sector, '') AS sector, "
                    + "COALESCE(m.felicidad, '') AS felicidad, m.latitud, m.longitud "
                    + "FROM dbo.marcaciones_reloj m LEFT JOIN dbo.funcionarios f "
                    + "ON f.documento COLLATE DATABASE_DEFAULT = m.documento COLLATE DATABASE_DEFAULT "
                    + "WHERE m.fecha >= ? AND m.fecha < DATEADD(DAY, 1, ?) "
                    + "ORDER BY m.fecha DESC, TRY_CONVERT(time(0), m.hora_completa) DESC, m.identificador DESC";
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new Exception("No fue posible conectar con SQL Server.");
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setDate(1, Date.valueOf(d.toString()));
                    ps.setDate(2, Date.valueOf(h.toString()));
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            double lat = numero(rs.getString("latitud"));
                            double lon = numero(rs.getString("longitud"));
                            boolean ubicada = !Double.isNaN(lat) && !Double.isNaN(lon)
                                    && Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && !(lat == 0 && lon == 0);
                            String hora = rs.getString("hora_texto");
                            leidas.add(new MarcacionMapa(
                                    rs.getString("documento"),
                                    rs.getString("nombre"),
                                    rs.getString("fecha_texto") + " " + (hora == null ? "" : hora),
                                    rs.getString("fecha_clave"),
                                    hora,
                                    rs.getString("tipo"),
                                    rs.getString("sector"),
                                    rs.getString("felicidad"),
                                    ubicada ? lat : 0,
                                    ubicada ? lon : 0,
                                    ubicada,
                                    rs.getString("identificador")));
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            final String errorFinal = error;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                progress.setVisibility(View.GONE);
                if (errorFinal != null) {
                    txtEstado.setText("No se pudo consultar: " + errorFinal);
                    return;
                }
                todas.clear();
                todas.addAll(leidas);
                cargarTipos();
                filtrar();
                txtEstado.setText(leidas.isEmpty() ? "No hay marcaciones en el período." : "Marcaciones actualizadas.");
            });
        });
    }

    private void cargarTipos() {
        Object seleccionado = spTipo.getSelectedItem();
        Set<String> tipos = new LinkedHashSet<>();
        tipos.add(TODOS);
        for (MarcacionMapa m : todas) {
            if (!m.getTipo().trim().isEmpty()) tipos.add(m.getTipo().trim().toUpperCase(Locale.ROOT));
        }
        List<String> lista = new ArrayList<>(tipos);
        ArrayAdapter<String> adaptador = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lista);
        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipo.setAdapter(adaptador);
        int posicion = seleccionado == null ? 0 : lista.indexOf(seleccionado.toString());
        spTipo.setSelection(Math.max(0, posicion));
    }

    private void filtrar() {
        String texto = edtBuscar.getText() == null ? "" : edtBuscar.getText().toString().trim().toUpperCase(Locale.ROOT);
        Object tipo = spTipo.getSelectedItem();
        String tipoFiltro = tipo == null || TODOS.equals(tipo.toString()) ? "" : tipo.toString();
        filtradas.clear();
        int ubicadas = 0;
        for (MarcacionMapa m : todas) {
            if (!tipoFiltro.isEmpty() && !m.getTipo().trim().toUpperCase(Locale.ROOT).equals(tipoFiltro)) continue;
            if (!texto.isEmpty()) {
                String busqueda = (m.getFuncionario() + " " + m.getDocumento() + " " + m.getSector()).toUpperCase(Locale.ROOT);
                if (!busqueda.contains(texto)) continue;
            }
            filtradas.add(m);
            if (m.tieneUbicacion()) ubicadas++;
        }
        adapter.submitList(filtradas);
        txtCantidad.setText(filtradas.size() + " marcación(es) · " + ubicadas + " en el mapa");
        enviarAlMapa();
    }

    private void enviarAlMapa() {
        if (!mapaListo) return;
        JSONArray puntos = new JSONArray();
        try {
            for (MarcacionMapa m : filtradas) {
                if (!m.tieneUbicacion()) continue;
                String tipo = m.getTipo().toUpperCase(Locale.ROOT);
                String color = tipo.contains("ENTRADA") || tipo.contains("INGRESO") ? "#2E7D32"
                        : tipo.contains("SALIDA") || tipo.contains("EGRESO") ? "#C62828" : "#1565C0";
                puntos.put(new JSONObject()
                        .put("lat", m.getLatitud())
                        .put("lon", m.getLongitud())
                        .put("color", color)
                        .put("titulo", TextUtils.htmlEncode(m.getFuncionario().trim().isEmpty() ? m.getDocumento() : m.getFuncionario()))
                        .put("detalle", TextUtils.htmlEncode(m.getFechaTexto() + " · " + m.getTipo()
                                + (m.getSector().isEmpty() ? "" : " · " + m.getSector())
                                + (m.getFelicidad().isEmpty() ? "" : " · Ánimo: " + m.getFelicidad()))));
            }
        } catch (Exception ignored) {
        }
        ejecutarJs("mostrar(" + puntos + ")");
    }

    private void enfocar(MarcacionMapa m) {
        if (!m.tieneUbicacion()) {
            Toast.makeText(this, "Esta marcación no tiene ubicación GPS.", Toast.LENGTH_SHORT).show();
            return;
        }
        ejecutarJs(String.format(Locale.US, "enfocar(%.7f,%.7f)", m.getLatitud(), m.getLongitud()));
    }

    private void ejecutarJs(String script) {
        if (mapaListo) web.evaluateJavascript(script, null);
    }

    private static double numero(String texto) {
        if (texto == null || texto.trim().isEmpty()) return Double.NaN;
        try {
            return Double.parseDouble(texto.trim().replace(',', '.'));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        web.destroy();
        super.onDestroy();
    }

    private static final String HTML_MAPA = "<!DOCTYPE html><html><head>"
            + "<meta name='viewport' content='width=device-width, initial-scale=1.0'>"
            + "<link rel='stylesheet' href='https://unpkg.com/leaflet@1.9.4/dist/leaflet.css'/>"
            + "<script src='https://unpkg.com/leaflet@1.9.4/dist/leaflet.js'></script>"
            + "<style>html,body,#mapa{height:100%;margin:0;}</style></head><body><div id='mapa'></div><script>"
            + "var mapa=L.map('mapa').setView([-25.2637,-57.5759],12);"
            + "var calles=L.tileLayer('https://tile.openstreetmap.org/{z}/{x}/{y}.png',{maxZoom:19,attribution:'OpenStreetMap'}).addTo(mapa);"
            + "var sat=L.tileLayer('https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}',{maxZoom:19,attribution:'Esri'});"
            + "var capa=L.featureGroup().addTo(mapa);"
            + "function mostrar(p){capa.clearLayers();p.forEach(function(m){"
            + "L.circleMarker([m.lat,m.lon],{radius:8,color:m.color,fillColor:m.color,fillOpacity:0.8})"
            + ".bindPopup('<b>'+m.titulo+'</b><br>'+m.detalle).addTo(capa);});centrar();}"
            + "function centrar(){if(capa.getLayers().length>0){mapa.fitBounds(capa.getBounds(),{padding:[30,30],maxZoom:17});}}"
            + "function enfocar(lat,lon){mapa.setView([lat,lon],18);capa.eachLayer(function(l){var c=l.getLatLng();"
            + "if(Math.abs(c.lat-lat)<1e-6&&Math.abs(c.lng-lon)<1e-6){l.openPopup();}});}"
            + "function satelite(s){if(s){mapa.removeLayer(calles);sat.addTo(mapa);}else{mapa.removeLayer(sat);calles.addTo(mapa);}}"
            + "</script></body></html>";
}
