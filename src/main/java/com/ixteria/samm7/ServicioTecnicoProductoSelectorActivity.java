/*
 * Lets the user search active price-list rows, with their stock, and pick one to return to the
 * calling screen. Edits to the three filter fields schedule a delayed query on a single background
 * thread. Its rows come back on the UI thread, replace the list and select the first row.
 * Selecting a row fills the detail labels and queues a picture load on the same thread. Separate
 * search and image counters drop replies that a newer request has superseded. Picking with the
 * button or a long press returns the row's fields with RESULT_OK and closes the screen.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServicioTecnicoProductoSelectorActivity extends AppCompatActivity {

    /**
     * Input extras hold the starting list and warehouse filters; safe() turns null into an empty
     * string, which means no filter.
     */
    public static final String EXTRA_LISTA   = "lista";
    public static final String EXTRA_ALMACEN = "almacen";

    /**
     * Keys of the result Intent; RESULT_PRECIO carries a double and the other keys carry strings.
     */
    public static final String RESULT_ARTICULO = "articulo";
    public static final String RESULT_NOMBRE   = "nombre";
    public static final String RESULT_PRECIO   = "precio";
    public static final String RESULT_LISTA    = "lista";
    public static final String RESULT_ALMACEN  = "almacen";
    public static final String RESULT_LOTE     = "lote";
    public static final String RESULT_UNIDAD   = "unidad";

    /**
     * One query row. String fields are filled through safe(), so they are never null, and numbers
     * default to 0.
     */
    private static class Producto {
        String articulo     = "";
        String nombre       = "";
        String lista        = "";
        String almacen      = "";
        String lote         = "";
        String unidad       = "";
        String marca        = "";
        String descripcion  = "";
        double precio       = 0;
        double saldo        = 0;
    }

    private EditText txtBuscar;
    private EditText txtLista;
    private EditText txtAlmacen;

    private TextView lblCodigo, lblNombre, lblPrecio, lblStock,
            lblListaAlmacen, lblDescripcion;

    private ImageView imagen;
    private ListView listaProductos;
    private ProgressBar progress;
    private Button btnSeleccionar;

    private final ArrayList<Producto> productos = new ArrayList<>();
    private ProductoAdapter adapter;
    /**
     * Row now highlighted and returned on pick. The adapter compares it by reference, so it must
     * be an element of productos; null means nothing is chosen.
     */
    private Producto seleccionado;

    /**
     * One thread runs searches and image loads in the order they are queued, so an image load
     * waits behind any search still running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable busquedaPendiente;
    /**
     * Each counter is raised on the UI thread for every request, and each reply compares its
     * captured value. If search 3 is still running when search 4 starts, 3 sees 3 != 4 and is
     * dropped.
     */
    private int versionBusqueda = 0;
    private int versionImagen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_tecnico_producto_selector);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        txtBuscar         = findViewById(R.id.txtServicioProductoBuscar);
        txtLista          = findViewById(R.id.txtServicioProductoLista);
        txtAlmacen        = findViewById(R.id.txtServicioProductoAlmacen);
        lblCodigo         = findViewById(R.id.lblServicioProductoCodigo);
        lblNombre         = findViewById(R.id.lblServicioProductoNombre);
        lblPrecio         = findViewById(R.id.lblServicioProductoPrecio);
        lblStock          = findViewById(R.id.lblServicioProductoStock);
        lblListaAlmacen   = findViewById(R.id.lblServicioProductoListaAlmacen);
        lblDescripcion    = findViewById(R.id.lblServicioProductoDescripcion);
        imagen            = findViewById(R.id.imgServicioProducto);
        listaProductos    = findViewById(R.id.listaServicioProductos);
        progress          = findViewById(R.id.progressServicioProductos);
        btnSeleccionar    = findViewById(R.id.btnServicioProductoSeleccionar);

        // The filters are filled before the watchers are attached, so this setText does not
        // schedule a search; the first search is started by hand at the end of onCreate.
        txtLista.setText(safe(getIntent().getStringExtra(EXTRA_LISTA)));
        txtAlmacen.setText(safe(getIntent().getStringExtra(EXTRA_ALMACEN)));

        adapter = new ProductoAdapter();
        listaProductos.setAdapter(adapter);

        // One watcher serves all three fields, so an edit in any of them restarts the same delayed
        // search.
        TextWatcher watcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                programarBusqueda();
            }
            @Override public void afterTextChanged(Editable s) {}
        };
        txtBuscar.addTextChangedListener(watcher);
        txtLista.addTextChangedListener(watcher);
        txtAlmacen.addTextChangedListener(watcher);

        listaProductos.setOnItemClickListener((parent, view, position, id) -> {
            // Ignorar posiciones fuera de la lista actual
            if (position < 0 || position >= productos.size()) return;
            seleccionado = productos.get(position);
            // Redraws the rows so the highlight moves to the new selection.
            adapter.notifyDataSetChanged();
            mostrarDetalle(seleccionado);
        });

        // Selects and returns the row at once; returning true marks the long press as handled.
        listaProductos.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position < 0 || position >= productos.size()) return true;
            seleccionado = productos.get(position);
            devolverSeleccionado();
            return true;
        });

        btnSeleccionar.setOnClickListener(v -> devolverSeleccionado());

        // Closes without setResult, so the caller gets RESULT_CANCELED.
        findViewById(R.id.btnServicioProductoCerrar).setOnClickListener(v -> finish());

        buscar();
    }

    @Override
    protected void onDestroy() {
        // Removes a queued search so buscar cannot run after teardown. shutdownNow interrupts the
        // running task and rejects new ones, which cargarImagen checks for.
        if (busquedaPendiente != null) handler.removeCallbacks(busquedaPendiente);
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Each keystroke cancels the search posted before it and posts a new one 280 ms later.
     * Keystrokes at 0, 100 and 200 ms give a single search at 480 ms.
     */
    private void programarBusqueda() {
        if (busquedaPendiente != null) handler.removeCallbacks(busquedaPendiente);
        busquedaPendiente = this::buscar;
        handler.postDelayed(busquedaPendiente, 280);
    }

    private void buscar() {
        // The version and filter values are taken on the UI thread, because the background task
        // must not touch views.
        final int miVersion = ++versionBusqueda;
        final String texto   = safe(txtBuscar.getText().toString());
        final String lista   = safe(txtLista.getText().toString());
        final String almacen = safe(txtAlmacen.getText().toString());

        // Only the reply of the newest search hides the spinner again.
        progress.setVisibility(View.VISIBLE);

        executor.execute(() -> {
            final ArrayList<Producto> resultado = new ArrayList<>();
            String error = null;
            try {
                // Returns up to 100 active prices from active lists, leaving out lists blocked for
                // the current user. An empty list or warehouse parameter turns its filter off. The
                // text is matched as a substring in six columns, and the stock left join gives 0
                // to rows with no stock record.
                String sql =
                        "SELECT TOP 100 p.precio,p.lista,p.articulo,p.lote,p.unidad,p.almacen," +
                        "ISNULL(p.nombre,'') AS nombre,ISNULL(p.marca,'') AS marca," +
                        "ISNULL(p.descripcion,'') AS descripcion," +
                        "ISNULL(p.aplicaciones,'') AS aplicaciones," +
                        "ISNULL(p.referencia,'') AS referencia," +
                        "ISNULL(p.codigo_origen,'') AS codigo_origen," +
                        "ISNULL(s.saldo,0) AS saldo " +
                        "FROM dbo.precios p " +
                        "INNER JOIN dbo.listas l ON l.lista=p.lista " +
                        "LEFT JOIN dbo.stock s ON s.articulo=p.articulo AND s.lote=p.lote AND s.almacen=p.almacen " +
                        "WHERE l.estado='ACTIVO' AND p.estado='ACTIVO' " +
                        "AND NOT EXISTS(SELECT 1 FROM dbo.usuarios_bloqlistas b WHERE b.usuario=? AND b.lista=p.lista) " +
                        "AND (?='' OR p.lista=?) AND (?='' OR p.almacen=?) " +
                        "AND (?='' OR p.articulo LIKE ? OR p.nombre LIKE ? OR p.descripcion LIKE ? " +
                        "OR p.marca LIKE ? OR p.referencia LIKE ? OR p.codigo_origen LIKE ?) " +
                        "ORDER BY p.articulo,p.almacen";

                try (Connection cn = new ConectionHelper().connectionclass()) {
                    if (cn == null) throw new Exception("No se pudo conectar con el servidor.");
                    try (PreparedStatement ps = cn.prepareStatement(sql)) {
                        // The order must match the placeholders: user, list twice, warehouse
                        // twice, text once for the empty test, then six LIKE patterns, twelve in
                        // all.
                        int p = 1;
                        ps.setString(p++, safe(ConectionHelper.lusuario));
                        ps.setString(p++, lista);    ps.setString(p++, lista);
                        ps.setString(p++, almacen);  ps.setString(p++, almacen);
                        ps.setString(p++, texto);
                        // Wrapping the text in % turns "filtro" into "%filtro%", a substring match
                        // in each of the six columns.
                        String like = "%" + texto + "%";
                        for (int i = 0; i < 6; i++) ps.setString(p++, like);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                        try (ResultSet rs = ps.executeQuery()) {
                            while (rs.next()) {
                                Producto item = new Producto();
                                item.precio      = rs.getDouble("precio");
                                item.lista       = safe(rs.getString("lista"));
                                item.articulo    = safe(rs.getString("articulo"));
                                item.lote        = safe(rs.getString("lote"));
                                item.unidad      = safe(rs.getString("unidad"));
                                item.almacen     = safe(rs.getString("almacen"));
                                item.nombre      = safe(rs.getString("nombre"));
                                item.marca       = safe(rs.getString("marca"));
                                item.descripcion = safe(rs.getString("descripcion"));
                                item.saldo       = rs.getDouble("saldo");
                                resultado.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no connection, an SQL error or a timeout, keeps its
                // message. Rows read before the failure stay in resultado and are still shown.
                error = e.getMessage();
            }
            final String err = error;

            runOnUiThread(() -> {
                // A newer search has started, so this reply is ignored and leaves the spinner for
                // that search to hide.
                if (miVersion != versionBusqueda) return;
                progress.setVisibility(View.GONE);
                // Replaces the rows, clears the selection and details, then selects the first row.
                // An empty result leaves the detail area in its placeholder state.
                productos.clear();
                productos.addAll(resultado);
                seleccionado = null;
                adapter.notifyDataSetChanged();
                limpiarDetalle();
                if (!productos.isEmpty()) {
                    seleccionado = productos.get(0);
                    adapter.notifyDataSetChanged();
                    mostrarDetalle(seleccionado);
                }
                // Only a non-blank message is shown, so an exception with a null message ends
                // silently.
                if (err != null && !err.trim().isEmpty())
                    Toast.makeText(this, err, Toast.LENGTH_LONG).show();
            });
        });
    }

    /**
     * Fills the detail labels from the row and starts loading its picture; null resets the area
     * instead.
     */
    private void mostrarDetalle(Producto p) {
        if (p == null) { limpiarDetalle(); return; }
        lblCodigo.setText(p.articulo);
        lblNombre.setText(p.nombre);
        // With US symbols a price of 12500.0 shows as "Precio: 12,500"; the grouping mark follows
        // the default locale.
        lblPrecio.setText("Precio: " + formatoGs(p.precio));
        lblStock.setText("Stock: " + numeroPlano(p.saldo));
        lblListaAlmacen.setText("Lista: " + p.lista + "   ·   Almacén: " + p.almacen);
        lblDescripcion.setText(p.descripcion);
        cargarImagen(p.articulo);
    }

    /**
     * Puts the placeholders back and clears the picture. A pending picture reply is still blocked,
     * because it needs seleccionado to match its article.
     */
    private void limpiarDetalle() {
        lblCodigo.setText("-");
        lblNombre.setText("Seleccione un producto");
        lblPrecio.setText("Precio: -");
        lblStock.setText("Stock: -");
        lblListaAlmacen.setText("Lista / Almacén");
        lblDescripcion.setText("");
        imagen.setImageDrawable(null);
    }

    private void cargarImagen(String articulo) {
        // After onDestroy the executor rejects tasks, so the load is skipped instead.
        if (executor.isShutdown()) return;
        final int miVersion = ++versionImagen;
        // Clears the old picture at once, so the last product's image never shows under the new
        // labels.
        imagen.setImageDrawable(null);
        executor.execute(() -> {
            Bitmap bmp = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                // Without a connection the task ends without posting to the UI, so the picture
                // stays empty.
                if (cn == null) return;
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT TOP 1 imagen FROM dbo.articulos2 WHERE codigo=? AND imagen IS NOT NULL")) {
                    ps.setString(1, articulo);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            byte[] b = rs.getBytes(1);
                            // Payloads of 16 bytes or fewer are skipped. A blob that cannot be
                            // decoded gives a null bitmap, which clears the view.
                            if (b != null && b.length > 16)
                                try { bmp = BitmapFactory.decodeByteArray(b, 0, b.length); } catch (Exception ignored) { bmp = null; }
                        }
                    }
                }
            } catch (Exception ignored) { bmp = null; }
            final Bitmap finalBmp = bmp;
            runOnUiThread(() -> {
                // The picture is dropped if a newer load began or the selection moved to another
                // article, for example after a search cleared it.
                if (miVersion != versionImagen) return;
                if (seleccionado != null && articulo.equals(seleccionado.articulo))
                    imagen.setImageBitmap(finalBmp);
            });
        });
    }

    private void devolverSeleccionado() {
        // Both pick paths need a row; with none the user gets a short toast and the screen stays
        // open.
        if (seleccionado == null) {
            Toast.makeText(this, "Seleccione un producto.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_ARTICULO, seleccionado.articulo);
        data.putExtra(RESULT_NOMBRE,   seleccionado.nombre);
        data.putExtra(RESULT_PRECIO,   seleccionado.precio);
        data.putExtra(RESULT_LISTA,    seleccionado.lista);
        data.putExtra(RESULT_ALMACEN,  seleccionado.almacen);
        data.putExtra(RESULT_LOTE,     seleccionado.lote);
        data.putExtra(RESULT_UNIDAD,   seleccionado.unidad);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Turns null into "" and trims other text; used for extras, field text, column values and the
     * user name.
     */
    private static String safe(String s) { return s == null ? "" : s.trim(); }

    // ── Adapter ───────────────────────────────────────────────────────────────

    private class ProductoAdapter extends BaseAdapter {
        @Override public int    getCount()              { return productos.size(); }
        @Override public Object getItem(int position)   { return productos.get(position); }
        /**
         * The position serves as the id, so ids are not stable from one search to the next.
         */
        @Override public long   getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h;
            // A new row view is inflated only when there is none to reuse; its label lookups are
            // kept in the tag for later calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_servicio_tecnico_producto, parent, false);
                h = new Holder();
                h.codigo = convertView.findViewById(R.id.lblItemProductoCodigo);
                h.nombre = convertView.findViewById(R.id.lblItemProductoNombre);
                h.precio = convertView.findViewById(R.id.lblItemProductoPrecio);
                h.info   = convertView.findViewById(R.id.lblItemProductoInfo);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }

            Producto p = productos.get(position);
            h.codigo.setText(p.articulo);
            h.nombre.setText(p.nombre);
            h.precio.setText(formatoGs(p.precio));
            h.info.setText("Lista " + p.lista + " · Alm. " + p.almacen + " · Stock " + numeroPlano(p.saldo));
            // The highlight uses reference identity, light blue for the selection and white
            // otherwise. Both colours are set because a reused view keeps its last colour.
            convertView.setBackgroundColor(p == seleccionado ? 0xFFE3F2FD : 0xFFFFFFFF);
            return convertView;
        }

        class Holder {
            TextView codigo, nombre, precio, info;
        }
    }

    // ── Formateo ──────────────────────────────────────────────────────────────

    private static String numeroPlano(double v) {
        // Whole values drop the decimals and others keep two, with a dot: 5.0 gives "5" and 2.5
        // gives "2.50".
        if (Math.rint(v) == v)
            return String.format(java.util.Locale.US, "%.0f", v);
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    private String formatoGs(double v) {
        // Rounds to a whole number with grouping; DecimalFormat rounds half to even, so 2.5 gives
        // "2" and 1234567.6 gives "1,234,568" with US symbols.
        return new DecimalFormat("#,##0").format(v);
    }
}
