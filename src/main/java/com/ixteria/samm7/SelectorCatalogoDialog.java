/*
 * Shows a modal search dialog over one of six catalogs and hands the tapped row to a
 * caller-supplied listener. mostrar builds the layout in code, wires the list and search field,
 * shows the dialog and runs an empty search. Each keystroke restarts a 320 ms debounce; the search
 * then runs on the supplied executor as a parameterized SQL query whose text and columns depend on
 * the catalog. Results go back to the main thread and are applied only if they belong to the
 * newest search and the dialog is still showing. versionBusqueda and the views are read and
 * written only on the main looper.
 */
package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/** Selector modal con búsqueda asíncrona. */
public final class SelectorCatalogoDialog {

    /**
     * The chosen value selects the query in crearConsulta, the dialog title, the hint and which
     * extra columns each row carries.
     */
    public enum Catalogo { CONCEPTO, PROVEEDOR, SUCURSAL, ALMACEN, MONEDA, ARTICULO }

    public interface Listener { void onSeleccion(Resultado seleccion); }

    /**
     * One catalog row: codigo and nombre are trimmed, with null read as "", and extras holds the
     * per-catalog columns keyed by their SQL alias.
     */
    public static final class Resultado {
        public final String codigo;
        public final String nombre;
        private final Map<String, String> extras;

        Resultado(String codigo, String nombre, Map<String, String> extras) {
            this.codigo = codigo == null ? "" : codigo.trim();
            this.nombre = nombre == null ? "" : nombre.trim();
            this.extras = extras == null ? Collections.emptyMap() : extras;
        }

        /**
         * A key that is absent or was stored as null returns "", so callers never get null.
         */
        public String extra(String llave) {
            String valor = extras.get(llave);
            return valor == null ? "" : valor;
        }

        /**
         * A comma is turned into a dot before parsing, so "12,50" becomes 12.50; a missing key or
         * any text BigDecimal cannot parse yields ZERO instead of throwing.
         */
        public BigDecimal extraDecimal(String llave) {
            try { return new BigDecimal(extra(llave).replace(',', '.')); }
            catch (Exception ignored) { return BigDecimal.ZERO; }
        }
    }

    private final Context context;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from mainHandler so that removeCallbacks on it cancels only pending debounced
     * searches, never the posts that deliver results.
     */
    private final Handler debounceHandler = new Handler(Looper.getMainLooper());
    private final Catalogo catalogo;
    private final String sucursal;
    private final Listener listener;

    private AlertDialog dialog;
    private EditText txtBuscar;
    private ListView lista;
    private ResultadoAdapter adapter;
    private ProgressBar progreso;
    private TextView txtVacio;
    /**
     * The debounced search still waiting to run; programarBusqueda and the dismiss listener cancel
     * it through this reference.
     */
    private Runnable busquedaPendiente;
    /**
     * Incremented once per search on the main thread; a result is applied only if its captured
     * value still equals this field.
     */
    private int versionBusqueda = 0;

    public SelectorCatalogoDialog(Context context, ExecutorService executor,
                                  Catalogo catalogo, String sucursal, Listener listener) {
        this.context = context;
        this.executor = executor;
        this.catalogo = catalogo;
        // Trimmed once here; only the ALMACEN query uses it, as an exact match on the branch
        // column.
        this.sucursal = sucursal == null ? "" : sucursal.trim();
        this.listener = listener;
    }

    public void mostrar() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        txtBuscar = new EditText(context);
        txtBuscar.setSingleLine(true);
        txtBuscar.setHint(hintBusqueda());
        txtBuscar.setTextSize(16f);
        txtBuscar.setPadding(dp(14), dp(12), dp(14), dp(12));
        root.addView(txtBuscar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        progreso = new ProgressBar(context);
        LinearLayout.LayoutParams lpProgress = new LinearLayout.LayoutParams(dp(36), dp(36));
        lpProgress.gravity = Gravity.CENTER_HORIZONTAL;
        lpProgress.topMargin = dp(12);
        progreso.setVisibility(View.GONE);
        root.addView(progreso, lpProgress);

        txtVacio = new TextView(context);
        txtVacio.setText("Sin resultados");
        txtVacio.setGravity(Gravity.CENTER);
        txtVacio.setPadding(0, dp(20), 0, dp(20));
        txtVacio.setVisibility(View.GONE);
        root.addView(txtVacio, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        lista = new ListView(context);
        // The adapter keeps this same list, and reemplazar refills it in place, so the ListView
        // always shows the latest applied search.
        adapter = new ResultadoAdapter(context, new ArrayList<Resultado>());
        lista.setAdapter(adapter);
        lista.setDividerHeight(1);
        root.addView(lista, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(430)));

        dialog = new AlertDialog.Builder(context)
                .setTitle(titulo())
                .setView(root)
                .setNegativeButton("CERRAR", null)
                .create();

        lista.setOnItemClickListener((parent, view, position, id) -> {
            Resultado seleccionado = adapter.getItem(position);
            if (seleccionado == null) return;
            // The listener runs before dismiss, so it receives the row while the dialog is still
            // open.
            listener.onSeleccion(seleccionado);
            dialog.dismiss();
        });

        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            // Every change, including each typed character, restarts the debounce, so only the
            // text present after a 320 ms pause is searched.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                programarBusqueda(s == null ? "" : s.toString());
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        dialog.setOnDismissListener(d -> {
            // Removes a search not yet started; a query already running on the executor completes,
            // but its result is dropped because the dialog is no longer showing.
            if (busquedaPendiente != null) debounceHandler.removeCallbacks(busquedaPendiente);
        });

        dialog.show();
        txtBuscar.requestFocus();
        // Posted on the field so the keyboard request runs on the main thread 180 ms after focus
        // is requested.
        txtBuscar.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(txtBuscar, InputMethodManager.SHOW_IMPLICIT);
        }, 180);

        // The empty search lists the first 80 rows at once; it comes after show because the result
        // callback discards anything that arrives while the dialog is not showing.
        ejecutarBusqueda("");
    }

    private void programarBusqueda(String texto) {
        if (busquedaPendiente != null) debounceHandler.removeCallbacks(busquedaPendiente);
        // Captures the text at this keystroke; typing "a", "ab", "abc" within 320 ms of each other
        // runs a single search for "abc".
        busquedaPendiente = () -> ejecutarBusqueda(texto);
        debounceHandler.postDelayed(busquedaPendiente, 320);
    }

    private void ejecutarBusqueda(String texto) {
        // Taken on the main thread before the background work so each query carries its own
        // number.
        final int miVersion = ++versionBusqueda;
        progreso.setVisibility(View.VISIBLE);
        txtVacio.setVisibility(View.GONE);

        // Connection, statement and result set all open and close on the executor thread; only the
        // final post touches views.
        executor.execute(() -> {
            List<Resultado> resultados = new ArrayList<>();
            String error = null;

            try (Connection connection = new ConectionHelper().connectionclass()) {
                // Turned into an exception so it reaches the same catch and toast path as any SQL
                // failure.
                if (connection == null) throw new IllegalStateException("No fue posible conectar con SQL Server.");

                Consulta consulta = crearConsulta(texto == null ? "" : texto.trim());

                try (PreparedStatement ps = connection.prepareStatement(consulta.sql)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    // JDBC indexes are 1-based, so parameter i is bound to placeholder i + 1 in
                    // the order crearConsulta added them.
                    for (int i = 0; i < consulta.parametros.size(); i++) ps.setString(i + 1, consulta.parametros.get(i));

                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            Map<String, String> extras = new HashMap<>();
                            // The keys written here match the column aliases of the matching
                            // query, and Resultado.extra reads them back by the same names.
                            switch (catalogo) {
                                case CONCEPTO:
                                    extras.put("nota_credito", seguro(rs.getString("nota_credito")));
                                    break;
                                case MONEDA:
                                    extras.put("tipo_moneda", seguro(rs.getString("tipo_moneda")));
                                    break;
                                case ARTICULO:
                                    extras.put("lote", seguro(rs.getString("lote")));
                                    extras.put("unidad", seguro(rs.getString("unidad")));
                                    extras.put("impuesto", seguro(rs.getString("impuesto")));
                                    extras.put("servicio", seguro(rs.getString("servicio")));
                                    extras.put("ultimo_costo", seguro(rs.getString("ultimo_costo")));
                                    break;
                                default:
                                    break;
                            }
                            // Every query aliases its columns to codigo and nombre, so this read
                            // is the same for all catalogs.
                            resultados.add(new Resultado(
                                    seguro(rs.getString("codigo")),
                                    seguro(rs.getString("nombre")),
                                    extras));
                        }
                    }
                }
            } catch (Exception ex) {
                // Rows read before a failure stay in resultados and are shown together with the
                // error toast.
                error = ex.getMessage();
            }

            final String finalError = error;
            mainHandler.post(() -> {
                // Example: the initial search is version 1, typing "a" makes 2 and "ab" makes 3;
                // if 2 finishes after 3 has started it returns here without touching the list.
                if (miVersion != versionBusqueda || dialog == null || !dialog.isShowing()) return;
                progreso.setVisibility(View.GONE);
                adapter.reemplazar(resultados);
                // The empty label also appears after a failed query, since resultados is then
                // empty or partial.
                txtVacio.setVisibility(resultados.isEmpty() ? View.VISIBLE : View.GONE);
                // An exception whose message is null or blank updates the list but shows no toast.
                if (finalError != null && !finalError.trim().isEmpty()) {
                    Toast.makeText(context, "No se pudo consultar: " + finalError, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * The text becomes "%texto%", so "tor" matches "tor" anywhere in the code or the name; % or _
     * typed by the user act as LIKE wildcards. The text is always bound as a parameter, each query
     * is capped at 80 rows and ordered by name, and the number of added parameters matches the
     * placeholders: two in each query except ALMACEN, which has three.
     */
    private Consulta crearConsulta(String texto) {
        String like = "%" + texto + "%";
        List<String> p = new ArrayList<>();
        String sql;

        switch (catalogo) {
            case CONCEPTO:
                // A concept qualifies when it is marked for both purchase and income, or for
                // credit note, or for production; a null credit-note flag comes back as 'N'.
                sql = "SELECT TOP 80 codigo, nombre, ISNULL(indica_nota_credito,'N') AS nota_credito " +
                        "FROM conceptos WHERE (((indica_compra='S' AND indica_ingreso='S') OR indica_nota_credito='S' OR indica_produccion='S')) " +
                        "AND (codigo LIKE ? OR nombre LIKE ?) ORDER BY nombre";
                p.add(like); p.add(like);
                break;
            case PROVEEDOR:
                sql = "SELECT TOP 80 codigo, nombre FROM proveedores " +
                        "WHERE codigo LIKE ? OR nombre LIKE ? ORDER BY nombre";
                p.add(like); p.add(like);
                break;
            case SUCURSAL:
                sql = "SELECT TOP 80 codigo, nombre FROM sucursales " +
                        "WHERE codigo LIKE ? OR nombre LIKE ? ORDER BY nombre";
                p.add(like); p.add(like);
                break;
            case ALMACEN:
                sql = "SELECT TOP 80 almacen AS codigo, nombre_almacen AS nombre FROM almacenes " +
                        "WHERE sucursal=? AND (almacen LIKE ? OR nombre_almacen LIKE ?) ORDER BY nombre_almacen";
                // The branch goes first because its placeholder precedes the two LIKE placeholders
                // in the SQL.
                p.add(sucursal); p.add(like); p.add(like);
                break;
            case MONEDA:
                sql = "SELECT TOP 80 codigo, nombre_moneda AS nombre, ISNULL(tipo_moneda,'N') AS tipo_moneda " +
                        "FROM monedas WHERE codigo LIKE ? OR nombre_moneda LIKE ? ORDER BY nombre_moneda";
                p.add(like); p.add(like);
                break;
            case ARTICULO:
            default:
                // ultimo_costo is the cost from the history row with the highest secuencia for the
                // same item and lot, or 0 when none exists; a null lot is treated as '0' both in
                // the output and in the subquery match.
                sql = "SELECT TOP 80 a.codigo, a.nombre_articulo AS nombre, ISNULL(a.lote,'0') AS lote, " +
                        "ISNULL(a.unidad_medida,'') AS unidad, ISNULL(CONVERT(varchar(20),a.impuesto),'0') AS impuesto, " +
                        "ISNULL(a.servicio,'') AS servicio, ISNULL((SELECT TOP 1 h.costo FROM historial_costos h " +
                        "        WHERE h.articulo=a.codigo AND h.lote=ISNULL(a.lote,'0') " +
                        "        ORDER BY h.secuencia DESC),0) AS ultimo_costo FROM articulos2 a " +
                        "WHERE a.estado='ACTIVO' AND (a.codigo LIKE ? OR a.nombre_articulo LIKE ?) " +
                        "ORDER BY a.nombre_articulo";
                p.add(like); p.add(like);
                break;
        }
        return new Consulta(sql, p);
    }

    private String titulo() {
        switch (catalogo) {
            case CONCEPTO: return "Seleccionar concepto";
            case PROVEEDOR: return "Seleccionar proveedor";
            case SUCURSAL: return "Seleccionar sucursal";
            case ALMACEN: return "Seleccionar almacén";
            case MONEDA: return "Seleccionar moneda";
            case ARTICULO:
            default: return "Seleccionar artículo";
        }
    }

    private String hintBusqueda() {
        return catalogo == Catalogo.ARTICULO ? "Código o nombre del artículo" : "Código o nombre";
    }

    /**
     * Converts density-independent units to pixels and rounds; at density 2.625, dp(16) is 42 px.
     */
    private int dp(int value) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    private static String seguro(String value) { return value == null ? "" : value; }

    /**
     * Pairs the SQL text with its parameter values, listed in placeholder order.
     */
    private static final class Consulta {
        final String sql; final List<String> parametros;
        Consulta(String sql, List<String> parametros) { this.sql = sql; this.parametros = parametros; }
    }

    /**
     * Uses the two-line platform row, with the name in bold on the first line and the code on the
     * second.
     */
    private static final class ResultadoAdapter extends ArrayAdapter<Resultado> {
        private final List<Resultado> items;
        ResultadoAdapter(Context context, List<Resultado> items) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
            this.items = items;
        }
        /**
         * Refills the list shared with the base adapter and notifies the view; it is called only
         * from the main-thread result post.
         */
        void reemplazar(List<Resultado> nuevos) { items.clear(); items.addAll(nuevos); notifyDataSetChanged(); }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // The base class first fills text1 from the item's toString; the lines below replace
            // that text with the name and code.
            View view = super.getView(position, convertView, parent);
            Resultado item = getItem(position);
            TextView t1 = view.findViewById(android.R.id.text1);
            TextView t2 = view.findViewById(android.R.id.text2);
            if (item != null) {
                t1.setText(item.nombre);
                t1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                t2.setText(item.codigo);
            }
            return view;
        }
    }
}
