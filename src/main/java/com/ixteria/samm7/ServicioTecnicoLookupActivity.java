/*
 * A lookup screen searches one kind of record (client, brand, model, technician or seller), chosen
 * by an intent extra, and returns the picked code and name to the caller as an activity result.
 * Typing in the search box schedules a delayed search, and each search runs a SQL query on a
 * single background thread. Results are posted back to the main thread, where a version counter
 * drops any result that a newer search has replaced. The list rows and filas are filled in the
 * same order, so a tapped position maps to its row.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoLookupActivity extends AppCompatActivity {

    public static final String EXTRA_TIPO = "lookup_tipo";
    public static final String RESULT_CODIGO = "codigo";
    public static final String RESULT_NOMBRE = "nombre";

    /**
     * A single thread runs the queries one at a time, in the order they are submitted, and
     * onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EditText txtBuscar;
    private ListView lista;
    private ProgressBar progress;
    private ArrayAdapter<String> adapter;
    private Runnable pendiente;
    /**
     * Each search increments this on the main thread, and its result is applied only if the number
     * it captured still matches.
     */
    private int version = 0;
    private final ArrayList<Fila> filas = new ArrayList<>();
    /**
     * Any unrecognised value falls through to the CLIENTE query in consulta.
     */
    private String tipo = "CLIENTE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_tecnico_lookup);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra becomes "", which reaches consulta's default branch and searches
        // clients.
        tipo = safe(getIntent().getStringExtra(EXTRA_TIPO)).toUpperCase();
        txtBuscar = findViewById(R.id.txtServicioLookupBuscar);
        lista = findViewById(R.id.listaServicioLookup);
        progress = findViewById(R.id.progressServicioLookup);
        setTitle("BUSCAR " + tipo);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lista.setAdapter(adapter);
        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { programarBusqueda(); }
            @Override public void afterTextChanged(Editable s) {}
        });
        lista.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores positions outside filas, so a tap can only return a row that exists.
            if (position < 0 || position >= filas.size()) return;
            devolver(filas.get(position));
        });
        findViewById(R.id.btnServicioLookupCerrar).setOnClickListener(v -> finish());
        // The first search uses an empty filter, so the LIKE pattern is "%%" and matches up to 100
        // rows.
        buscar("");
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending delayed search so it cannot run after the activity is destroyed.
        if (pendiente != null) handler.removeCallbacks(pendiente);
        executor.shutdownNow();
        super.onDestroy();
    }

    private void programarBusqueda() {
        // Each keystroke cancels the previous pending search and restarts the 280 ms delay, so
        // only the text left after a pause is searched.
        if (pendiente != null) handler.removeCallbacks(pendiente);
        pendiente = () -> buscar(txtBuscar.getText().toString());
        handler.postDelayed(pendiente, 280);
    }

    private void buscar(String filtro) {
        // For example, typing "ab" and then "abc" quickly gives versions 2 and 3, and only version
        // 3's rows are shown.
        final int miVersion = ++version;
        progress.setVisibility(android.view.View.VISIBLE);
        executor.execute(() -> {
            ArrayList<Fila> resultado = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                // A null connection is reported like any other exception, through the toast.
                if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
                Consulta q = consulta(tipo);
                try (PreparedStatement ps = cn.prepareStatement(q.sql)) {
                    // Every placeholder gets the same pattern, so "abc" becomes "%abc%" for both
                    // the code and the description columns.
                    String like = "%" + safe(filtro) + "%";
                    for (int i = 1; i <= q.parametros; i++) ps.setString(i, like);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Fila f = new Fila();
                            f.codigo = safe(rs.getString("codigo"));
                            f.nombre = safe(rs.getString("nombre"));
                            resultado.add(f);
                        }
                    }
                }
            } catch (Exception e) {
                // Any rows already read before the failure stay in resultado and are still shown.
                error = e.getMessage();
            }
            // Copied into a local that is never reassigned so the lambda can capture it.
            String err = error;
            runOnUiThread(() -> {
                // Results of a search superseded by a newer one are discarded
                if (miVersion != version) return;
                progress.setVisibility(android.view.View.GONE);
                filas.clear();
                filas.addAll(resultado);
                ArrayList<String> textos = new ArrayList<>();
                for (Fila f : filas) textos.add(f.codigo + "\n" + f.nombre);
                adapter.clear();
                adapter.addAll(textos);
                adapter.notifyDataSetChanged();
                // A null or blank message, which some exceptions have, shows no toast.
                if (err != null && !err.trim().isEmpty()) Toast.makeText(this, err, Toast.LENGTH_LONG).show();
            });
        });
    }

    /**
     * parametros must equal the number of ? marks in sql, because buscar binds exactly that many.
     */
    private Consulta consulta(String tipo) {
        switch (tipo) {
            case "MARCA":
                return new Consulta("SELECT TOP 100 marca AS codigo,ISNULL(descripcion,'') AS nombre " +
                        "FROM dbo.marcas WHERE marca LIKE ? OR descripcion LIKE ? ORDER BY descripcion", 2);
            case "MODELO":
                return new Consulta("SELECT TOP 100 modelo AS codigo,ISNULL(descripcion,'') AS nombre " +
                        "FROM dbo.modelos WHERE modelo LIKE ? OR descripcion LIKE ? ORDER BY descripcion", 2);
            case "TECNICO":
                return new Consulta("SELECT TOP 100 tecnico AS codigo,ISNULL(descripcion,'') AS nombre " +
                        "FROM dbo.tecnicos WHERE tecnico LIKE ? OR descripcion LIKE ? ORDER BY descripcion", 2);
            case "VENDEDOR":
                // The name joins nombres and apellidos and then trims, so a missing part leaves no
                // stray space; this query has three placeholders.
                return new Consulta("SELECT TOP 100 vendedor AS codigo,LTRIM(RTRIM(ISNULL(nombres,'')+' '+ISNULL(apellidos,''))) AS nombre " +
                        "FROM dbo.vendedores WHERE estado='ACTIVO' AND (vendedor LIKE ? OR nombres LIKE ? OR apellidos LIKE ?) " +
                        "ORDER BY nombres,apellidos", 3);
            case "CLIENTE":
            default:
                return new Consulta("SELECT TOP 100 codigo,ISNULL(nombre_cuenta,'') AS nombre " +
                        "FROM dbo.clientes WHERE estado='ACTIVO' AND (codigo LIKE ? OR nombre_cuenta LIKE ?) " +
                        "ORDER BY nombre_cuenta", 2);
        }
    }

    /**
     * Returns RESULT_OK with the row's code and name as extras and closes the screen.
     */
    private void devolver(Fila f) {
        Intent data = new Intent();
        data.putExtra(RESULT_CODIGO, f.codigo);
        data.putExtra(RESULT_NOMBRE, f.nombre);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Null-safe trim used for the extra, the filter and each column value.
     */
    private static String safe(String s) { return s == null ? "" : s.trim(); }

    private static class Fila {
        String codigo = "";
        String nombre = "";
    }

    /**
     * Pairs a query with its placeholder count.
     */
    private static class Consulta {
        final String sql;
        final int parametros;
        Consulta(String sql, int parametros) {
            this.sql = sql;
            this.parametros = parametros;
        }
    }
}
