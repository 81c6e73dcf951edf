/*
 * Shows a filterable history of purchase headers read from a SQL database, with totals, a detail
 * screen and PDF reports. onCreate binds the views, sets the default period (first of the month to
 * today) and wires the events, then cargarCombos fills the branch, warehouse, concept and currency
 * lists on a background thread before running the first consultar. consultar builds a
 * parameterized query from the filter fields, reads rows into Compra objects off the UI thread,
 * then swaps them into the shared datos list on the UI thread. The adapter renders datos and
 * records the tapped row in elegida, which abrirDetalle reads. generar passes the same filters to
 * ReportesHistorialCompras and opens the resulting PDF.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HistorialComprasActivity extends BaseActivity {

    private EditText desde;
    private EditText hasta;
    private EditText proveedor;

    private AutoCompleteTextView tipo;
    private AutoCompleteTextView sucursal;
    private AutoCompleteTextView almacen;
    private AutoCompleteTextView concepto;
    private AutoCompleteTextView moneda;
    private AutoCompleteTextView estado;

    private TextView empresa;
    private TextView resumen;
    private TextView seleccion;
    private TextView resumenFiltros;
    private TextView flecha;

    private View filtros;
    private View encabezado;
    private ViewGroup panel;

    private Button buscar;
    private Button limpiar;
    private Button detalle;
    private Button reportes;
    private Button cerrar;

    private ProgressBar progress;
    private RecyclerView lista;

    private Adaptador adaptador;

    /**
     * Rows shown by the list, shared with Adaptador. It is replaced only on the UI thread at the
     * end of consultar, so the adapter never sees a half-filled list.
     */
    private final ArrayList<Compra> datos = new ArrayList<>();
    /**
     * Currently selected row, compared by identity in the adapter. It is null after every query,
     * which keeps the detail button disabled until a new tap.
     */
    private Compra elegida;

    /**
     * Period bounds in yyyy-MM-dd form, kept apart from the dd/MM/yyyy text shown to the user.
     * consultar feeds them to Date.valueOf, which needs this form, and generar passes them on as
     * they are.
     */
    private String fDesde = "";
    private String fHasta = "";
    /**
     * Tracks whether the filter panel is expanded, so a header tap can toggle it.
     */
    private boolean visibles = false;

    /**
     * Whole-number format with grouping and no decimals. The separators follow the default locale,
     * so 1234567.6 shows as 1,234,568 where the grouping separator is a comma.
     */
    private final DecimalFormat nf = new DecimalFormat("#,##0");

    /**
     * Order matters: views must be bound before fechas writes the date fields, and the adapter
     * must exist before cargarCombos ends by calling consultar, which notifies it.
     */
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_historial_compras);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enlazar();
        fechas();
        combos();
        eventos();
        adaptador = new Adaptador();
        lista.setLayoutManager(new LinearLayoutManager(this));
        lista.setAdapter(adaptador);
        lista.setHasFixedSize(true);
        cargarCombos();
    }

    private void enlazar() {
        desde = findViewById(R.id.txtDesdeHistorialCompras);
        hasta = findViewById(R.id.txtHastaHistorialCompras);
        proveedor = findViewById(R.id.txtProveedorHistorialCompras);

        tipo = findViewById(R.id.cboTipoCompraHistorialCompras);
        sucursal = findViewById(R.id.cboSucursalHistorialCompras);
        almacen = findViewById(R.id.cboAlmacenHistorialCompras);
        concepto = findViewById(R.id.cboConceptoHistorialCompras);
        moneda = findViewById(R.id.cboMonedaHistorialCompras);
        estado = findViewById(R.id.cboEstadoHistorialCompras);

        empresa = findViewById(R.id.lblEmpresaHistorialCompras);
        resumen = findViewById(R.id.lblResumenHistorialCompras);
        seleccion = findViewById(R.id.lblSeleccionHistorialCompras);
        resumenFiltros = findViewById(R.id.lblResumenFiltrosHistorialCompras);
        flecha = findViewById(R.id.lblFlechaFiltrosHistorialCompras);

        filtros = findViewById(R.id.contenedorFiltrosHistorialCompras);
        encabezado = findViewById(R.id.encabezadoFiltrosHistorialCompras);
        panel = findViewById(R.id.panelFiltrosHistorialCompras);

        buscar = findViewById(R.id.btnBuscarHistorialCompras);
        limpiar = findViewById(R.id.btnLimpiarHistorialCompras);
        detalle = findViewById(R.id.btnVerDetalleHistorialCompras);
        reportes = findViewById(R.id.btnReportesHistorialCompras);
        cerrar = findViewById(R.id.btnCerrarHistorialCompras);

        progress = findViewById(R.id.progressHistorialCompras);
        lista = findViewById(R.id.recyclerHistorialCompras);
    }

    /**
     * Resets the period to the first day of the current month through today, so on day 17 the
     * range covers days 1 to 17. It then refreshes the summary line.
     */
    private void fechas() {
        Calendar c = Calendar.getInstance();
        Calendar primero = Calendar.getInstance();
        primero.set(Calendar.DAY_OF_MONTH, 1);
        ponerFecha(primero, true);
        ponerFecha(c, false);
        actualizarResumenFiltros();
    }

    private void ponerFecha(Calendar c, boolean desdeCampo) {
        // Locale.US keeps the digits ASCII so Date.valueOf can parse the stored value. The visible
        // text uses the device locale instead.
        String sql = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
        String visible = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(c.getTime());
        if (desdeCampo) {
            fDesde = sql;
            desde.setText(visible);
        } else {
            fHasta = sql;
            hasta.setText(visible);
        }
    }

    private void combos() {
        ponerCombo(tipo, new String[]{"TODOS", "CONTADO", "CREDITO"});
        ponerCombo(estado, new String[]{"TODOS", "ACTIVOS", "INACTIVOS"});
        tipo.setText("TODOS", false);
        estado.setText("TODOS", false);
    }

    /**
     * Each call installs a new adapter and new listeners, so calling it again on the same view
     * replaces its options. A tap opens the full list without typing, and choosing an item
     * refreshes the filter summary.
     */
    private void ponerCombo(AutoCompleteTextView v, String[] datos) {
        ArrayAdapter<String> a = new ArrayAdapter<>(
                this,
                R.layout.item_filtro_historial_compras,
                datos);
        v.setAdapter(a);
        v.setOnClickListener(view -> v.showDropDown());
        v.setOnItemClickListener((parent, view, pos, id) -> actualizarResumenFiltros());
    }

    private void eventos() {
        desde.setOnClickListener(v -> calendario(true));
        hasta.setOnClickListener(v -> calendario(false));

        // The header toggles the panel using the stored flag rather than reading the view's
        // visibility.
        encabezado.setOnClickListener(v -> mostrarFiltros(!visibles));
        buscar.setOnClickListener(v -> consultar());

        limpiar.setOnClickListener(v -> {
            proveedor.setText("");
            tipo.setText("TODOS", false);
            sucursal.setText("TODOS", false);
            almacen.setText("TODOS", false);
            concepto.setText("TODOS", false);
            moneda.setText("TODOS", false);
            estado.setText("TODOS", false);
            fechas();
            consultar();
        });

        detalle.setOnClickListener(v -> abrirDetalle());
        reportes.setOnClickListener(v -> menuReportes());
        cerrar.setOnClickListener(v -> finish());

        // Details stay disabled until a row is tapped, and the filter panel starts collapsed.
        detalle.setEnabled(false);
        mostrarFiltros(false);
    }

    /**
     * The picker always opens on today's date, whichever field was tapped. The chosen day is
     * stored in both forms through ponerFecha. No check keeps from before to; if it is later,
     * BETWEEN matches no rows and the list comes back empty.
     */
    private void calendario(boolean desdeCampo) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(
                this,
                (view, y, m, d) -> {
                    c.set(y, m, d);
                    ponerFecha(c, desdeCampo);
                    actualizarResumenFiltros();
                },
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The delayed transition is started before the visibility change so the panel's collapse or
     * expansion is animated.
     */
    private void mostrarFiltros(boolean mostrar) {
        visibles = mostrar;
        TransitionManager.beginDelayedTransition(panel, new AutoTransition());
        filtros.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        flecha.setText(mostrar ? "▲" : "▼");
    }

    /**
     * Runs the four lookups one after another on a worker thread, each opening its own connection.
     * Search and reports stay disabled until the UI thread has installed the lists and started the
     * first query.
     */
    private void cargarCombos() {
        cargando(true);
        new Thread(() -> {
            ArrayList<String> datosSucursales = distintos("sucursal");
            ArrayList<String> datosAlmacenes = distintos("almacen");
            ArrayList<String> datosConceptos = distintos("concepto");
            ArrayList<String> datosMonedas = distintos("moneda");

            runOnUiThread(() -> {
                ponerCombo(sucursal, todos(datosSucursales));
                ponerCombo(almacen, todos(datosAlmacenes));
                ponerCombo(concepto, todos(datosConceptos));
                ponerCombo(moneda, todos(datosMonedas));
                sucursal.setText("TODOS", false);
                almacen.setText("TODOS", false);
                concepto.setText("TODOS", false);
                moneda.setText("TODOS", false);
                empresa.setText("SAMM ERP");
                cargando(false);
                consultar();
            });
        }).start();
    }

    /**
     * Returns the distinct non-blank values of one header column, sorted and trimmed. NULLIF turns
     * blank or all-space values into NULL, so IS NOT NULL drops both nulls and blanks. The column
     * name is placed into the SQL text, and every caller here passes a fixed literal.
     */
    private ArrayList<String> distintos(String campo) {
        ArrayList<String> valores = new ArrayList<>();
        String sql = "SELECT DISTINCT " + campo + " FROM compras_encabezado "
                + "WHERE NULLIF(LTRIM(RTRIM(" + campo + ")), '') IS NOT NULL ORDER BY " + campo;
        try (Connection conn = new ConectionHelper().connectionclass();
                PreparedStatement ps = conn.prepareStatement(sql);
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                valores.add(valor(rs.getString(1)));
            }
        } catch (Exception e) {
            // Ante un error se devuelven los valores leídos hasta ese momento
        }
        return valores;
    }

    private String[] todos(ArrayList<String> lista) {
        ArrayList<String> nuevo = new ArrayList<>();
        nuevo.add("TODOS");
        nuevo.addAll(lista);
        return nuevo.toArray(new String[0]);
    }

    /**
     * The selection is cleared before the worker starts, so a detail tap cannot refer to a row
     * from the previous result.
     */
    private void consultar() {
        cargando(true);
        elegida = null;
        detalle.setEnabled(false);
        seleccion.setText("Seleccione una compra para ver el detalle.");

        new Thread(() -> {
            ArrayList<Compra> nuevos = new ArrayList<>();
            // Parameters are collected in the same order as the placeholders appended to the SQL.
            // Each filter that adds a ? must add its value here at the same point.
            ArrayList<Object> p = new ArrayList<>();
            StringBuilder sql = new StringBuilder();

            // Nullable text columns are coalesced to '' and the amount to 0. The supplier name
            // comes from a correlated subquery that compares codes as text with a common
            // collation, and takes the first match. The date is returned already formatted as
            // text, and the period filter compares only the date part of fecha_compra.
            sql.append(
                    "SELECT e.identificador, COALESCE(e.concepto, '') AS concepto, "
                            + "COALESCE(e.documento1, '') AS documento1, COALESCE(e.documento2, '') AS documento2, "
                            + "COALESCE(CONVERT(VARCHAR(100), e.documento), '') AS documento, "
                            + "CONVERT(VARCHAR(10), e.fecha_compra, 103) AS fecha, COALESCE(e.proveedor, '') AS proveedor, "
                            + "COALESCE((SELECT TOP 1 p.nombre FROM proveedores p "
                            + "WHERE CONVERT(VARCHAR(30), p.codigo) COLLATE DATABASE_DEFAULT = "
                            + "CONVERT(VARCHAR(30), e.proveedor) COLLATE DATABASE_DEFAULT), '') AS nombre, "
                            + "COALESCE(e.sucursal, '') AS sucursal, COALESCE(e.almacen, '') AS almacen, "
                            + "COALESCE(e.moneda, '') AS moneda, COALESCE(e.tipo_compra, '') AS tipo, "
                            + "COALESCE(e.estado, '') AS estado, COALESCE(e.costo_articulos, 0) AS total "
                            + "FROM compras_encabezado e WHERE CAST(e.fecha_compra AS DATE) BETWEEN ? AND ? ");
            p.add(Date.valueOf(fDesde));
            p.add(Date.valueOf(fHasta));

            // A supplier filter matches a substring of the stored supplier code, or of the name or
            // RUC of the matching supplier record. Typing 12 binds %12% three times. Any % or _
            // the user types also acts as a LIKE wildcard.
            String prov = texto(proveedor);
            if (!prov.isEmpty()) {
                sql.append("AND (e.proveedor LIKE ? OR EXISTS (")
                        .append("SELECT 1 FROM proveedores x WHERE ")
                        .append("CONVERT(VARCHAR(30), x.codigo) COLLATE DATABASE_DEFAULT = ")
                        .append("CONVERT(VARCHAR(30), e.proveedor) COLLATE DATABASE_DEFAULT ")
                        .append("AND (x.nombre LIKE ? OR x.ruc LIKE ?))) ");
                String like = "%" + prov + "%";
                p.add(like);
                p.add(like);
                p.add(like);
            }

            exacto(sql, p, "e.tipo_compra", texto(tipo));
            exacto(sql, p, "e.sucursal", texto(sucursal));
            exacto(sql, p, "e.almacen", texto(almacen));
            exacto(sql, p, "e.concepto", texto(concepto));
            exacto(sql, p, "e.moneda", texto(moneda));

            String e = texto(estado);
            if ("ACTIVOS".equalsIgnoreCase(e)) {
                sql.append("AND UPPER(COALESCE(e.estado, '')) NOT IN ('ANULADO', 'INACTIVO', 'CANCELADO') ");
            } else if ("INACTIVOS".equalsIgnoreCase(e)) {
                sql.append("AND UPPER(COALESCE(e.estado, '')) IN ('ANULADO', 'INACTIVO', 'CANCELADO') ");
            }

            // Newest purchases come first, and the identifier breaks ties within the same date.
            sql.append("ORDER BY e.fecha_compra DESC, e.identificador DESC");

            try (Connection conn = new ConectionHelper().connectionclass();
                    PreparedStatement ps = conn.prepareStatement(sql.toString())) {
                // JDBC placeholders are numbered from 1, hence i + 1.
                for (int i = 0; i < p.size(); i++) {
                    ps.setObject(i + 1, p.get(i));
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        Compra c = new Compra();
                        c.id = valor(rs.getString("identificador"));
                        c.concepto = valor(rs.getString("concepto"));
                        c.documento1 = valor(rs.getString("documento1"));
                        c.documento2 = valor(rs.getString("documento2"));
                        c.doc = valor(rs.getString("documento"));
                        c.fecha = valor(rs.getString("fecha"));
                        c.proveedor = valor(rs.getString("proveedor"));
                        c.nombre = valor(rs.getString("nombre"));
                        c.sucursal = valor(rs.getString("sucursal"));
                        c.almacen = valor(rs.getString("almacen"));
                        c.moneda = valor(rs.getString("moneda"));
                        c.tipo = valor(rs.getString("tipo"));
                        c.estado = valor(rs.getString("estado"));
                        c.total = rs.getDouble("total");
                        nuevos.add(c);
                    }
                }
            } catch (Exception err) {
                String msg = err.getMessage() == null ? "Error desconocido al consultar compras." : err.getMessage();
                runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
            }

            runOnUiThread(() -> {
                datos.clear();
                datos.addAll(nuevos);
                adaptador.notifyDataSetChanged();
                // The count and total cover only the rows now loaded, summed directly from the
                // amounts on the client.
                double total = 0;
                for (Compra c : datos)
                    total += c.total;
                resumen.setText(
                        "Documentos: " + datos.size() + "\n"
                                + "Total listado: " + nf.format(total) + " Gs.");
                actualizarResumenFiltros();
                cargando(false);
            });
        }).start();
    }

    private void actualizarResumenFiltros() {
        if (resumenFiltros == null || desde == null || hasta == null)
            return;

        StringBuilder r = new StringBuilder();
        r.append("Período: ").append(texto(desde)).append(" al ").append(texto(hasta));

        int activos = 0;
        activos += agregarFiltroResumen(r, "Proveedor", proveedor == null ? "" : texto(proveedor));
        activos += agregarFiltroResumen(r, "Tipo", tipo == null ? "" : texto(tipo));
        activos += agregarFiltroResumen(r, "Estado", estado == null ? "" : texto(estado));
        activos += agregarFiltroResumen(r, "Sucursal", sucursal == null ? "" : texto(sucursal));
        activos += agregarFiltroResumen(r, "Almacén", almacen == null ? "" : texto(almacen));
        activos += agregarFiltroResumen(r, "Concepto", concepto == null ? "" : texto(concepto));
        activos += agregarFiltroResumen(r, "Moneda", moneda == null ? "" : texto(moneda));

        if (activos == 0) {
            r.append(" · Todos los registros");
        }

        resumenFiltros.setText(r.toString());
    }

    private int agregarFiltroResumen(StringBuilder r, String titulo, String valor) {
        if (valor == null || valor.trim().isEmpty() || "TODOS".equalsIgnoreCase(valor.trim())) {
            return 0;
        }
        r.append(" · ").append(titulo).append(": ").append(valor.trim());
        return 1;
    }

    /**
     * Appends an equality condition plus its parameter, keeping the SQL and the parameter list in
     * step. It expects a non-null value, which texto always supplies.
     */
    private void exacto(
            StringBuilder sql,
            ArrayList<Object> p,
            String campo,
            String valor) {
        if (valor.isEmpty() || "TODOS".equalsIgnoreCase(valor))
            return;
        sql.append("AND ").append(campo).append(" = ? ");
        p.add(valor);
    }

    /**
     * The detail screen receives the row's identifier under the IDENTIFICADOR key.
     */
    private void abrirDetalle() {
        if (elegida == null) {
            Toast.makeText(this, "Seleccione una compra.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent i = new Intent(this, DetalleCompraHistorialActivity.class);
        i.putExtra("IDENTIFICADOR", elegida.id);
        startActivity(i);
    }

    private void menuReportes() {
        new AlertDialog.Builder(this)
                .setTitle("CENTRO DE REPORTES DE COMPRAS")
                .setItems(ReportesHistorialCompras.OPCIONES, (d, opcion) -> generar(opcion))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void generar(int opcion) {
        ReportesHistorialCompras.Filtros f = new ReportesHistorialCompras.Filtros(
                fDesde,
                fHasta,
                texto(proveedor),
                texto(tipo),
                texto(sucursal),
                texto(almacen),
                texto(concepto),
                texto(moneda),
                texto(estado));

        cargando(true);
        new Thread(() -> {
            try {
                ReportesHistorialCompras r = new ReportesHistorialCompras(
                        this,
                        f,
                        "SAMM ERP");
                // The generated file's absolute path is handed to the preview screen under
                // PDF_PATH. Any exception, including a failed generation, ends in a toast with a
                // default message when the exception has none.
                File pdf = r.generar(opcion);
                runOnUiThread(() -> {
                    cargando(false);
                    Intent i = new Intent(this, ReciboPdfPreview2.class);
                    i.putExtra("PDF_PATH", pdf.getAbsolutePath());
                    startActivity(i);
                });
            } catch (Exception err) {
                String msg = err.getMessage() == null ? "No se pudo generar el reporte PDF." : err.getMessage();
                runOnUiThread(() -> {
                    cargando(false);
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * Only search and reports are disabled while busy. The clear and detail buttons stay active.
     */
    private void cargando(boolean x) {
        progress.setVisibility(x ? View.VISIBLE : View.GONE);
        buscar.setEnabled(!x);
        reportes.setEnabled(!x);
    }

    /**
     * Always returns non-null trimmed text, which exacto and the empty checks rely on.
     */
    private String texto(TextView v) {
        return v.getText() == null ? "" : v.getText().toString().trim();
    }

    private String valor(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * One row of the result. Every text field defaults to "" and is filled through valor, so
     * rendering never shows null.
     */
    private static class Compra {
        private String id = "";
        private String concepto = "";
        private String documento1 = "";
        private String documento2 = "";
        private String doc = "";
        private String fecha = "";
        private String proveedor = "";
        private String nombre = "";
        private String sucursal = "";
        private String almacen = "";
        private String moneda = "";
        private String tipo = "";
        private String estado = "";
        private double total;

        /**
         * Joins the non-blank document parts with dashes, for example 001 and 002 with an empty
         * doc give 001-002. If all three are blank, it falls back to the identifier.
         */
        private String numero() {
            StringBuilder sb = new StringBuilder();
            agregarParte(sb, documento1);
            agregarParte(sb, documento2);
            agregarParte(sb, doc);
            return sb.length() == 0 ? id : sb.toString();
        }

        private static void agregarParte(StringBuilder sb, String parte) {
            if (parte == null || parte.trim().isEmpty()) {
                return;
            }
            if (sb.length() > 0) {
                sb.append("-");
            }
            sb.append(parte.trim());
        }

        /**
         * Upper-cases the state and treats it as inactive if it contains ANUL, INACT or CANCEL. An
         * empty state counts as active.
         */
        private boolean activa() {
            String e = estado == null ? "" : estado.toUpperCase(Locale.ROOT);
            return !e.contains("ANUL")
                    && !e.contains("INACT")
                    && !e.contains("CANCEL");
        }
    }

    /**
     * Caches the card's child views once per inflated item so binding does not search for them
     * each time.
     */
    private static class CompraViewHolder extends RecyclerView.ViewHolder {
        private final MaterialCardView card;
        private final TextView titulo;
        private final TextView proveedor;
        private final TextView info;
        private final TextView total;
        private final TextView estado;

        CompraViewHolder(View v) {
            super(v);
            card = v.findViewById(R.id.cardItemCompra);
            titulo = v.findViewById(R.id.lblTituloItemCompra);
            proveedor = v.findViewById(R.id.lblProveedorItemCompra);
            info = v.findViewById(R.id.lblDetalleItemCompra);
            total = v.findViewById(R.id.lblTotalItemCompra);
            estado = v.findViewById(R.id.lblEstadoItemCompra);
        }
    }

    private class Adaptador extends RecyclerView.Adapter<CompraViewHolder> {

        @NonNull
        @Override
        public CompraViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent,
                int viewType) {
            // attachToRoot is false because the RecyclerView attaches the item itself.
            View v = getLayoutInflater().inflate(
                    R.layout.item_historial_compra,
                    parent,
                    false);
            return new CompraViewHolder(v);
        }

        @Override
        public void onBindViewHolder(
                @NonNull CompraViewHolder h,
                int pos) {
            Compra c = datos.get(pos);
            // Selection is by object identity, so after a new query no row is highlighted until
            // one is tapped again.
            boolean seleccionado = c == elegida;

            // The selected card gets a thicker border and its own colors. Other cards get a
            // background that depends on activa.
            h.card.setStrokeWidth(seleccionado ? 3 : 1);
            h.card.setStrokeColor(Color.parseColor(seleccionado ? "#F59E0B" : "#CBD5E1"));
            h.card.setCardBackgroundColor(
                    Color.parseColor(
                            seleccionado
                                    ? "#FEF3C7"
                                    : c.activa()
                                            ? "#FFFFFF"
                                            : "#FEE2E2"));

            h.titulo.setText(c.concepto + " · " + c.numero());
            h.proveedor.setText(c.proveedor + " · " + c.nombre);
            h.info.setText(
                    c.fecha + " | " + c.sucursal + " / " + c.almacen + " | " + c.tipo + " | " + c.moneda);
            h.total.setText(nf.format(c.total) + " Gs.");
            // An empty state is shown as ACTIVO, matching how activa treats it.
            h.estado.setText(c.estado.isEmpty() ? "ACTIVO" : c.estado);

            // A tap records the selection, enables details and rebinds every row so the highlight
            // moves to the new card.
            h.card.setOnClickListener(v -> {
                elegida = c;
                detalle.setEnabled(true);
                seleccion.setText("Seleccionado: " + c.numero() + " · " + c.nombre);
                notifyDataSetChanged();
            });

            // A long press selects and opens the detail screen directly, without rebinding the
            // list first. Returning true consumes the event so no normal click follows.
            h.card.setOnLongClickListener(v -> {
                elegida = c;
                detalle.setEnabled(true);
                abrirDetalle();
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return datos.size();
        }
    }
}
