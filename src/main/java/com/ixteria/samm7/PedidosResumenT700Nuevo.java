/*
 * Shows the lines of a customer order kept in a local temporary table under one session id. It
 * lets the user edit per-line observations, delete lines and set an order-wide instruction, then
 * either shares the lines as a PDF quote or writes them to the server database as an order.
 * Loading runs through MyTaskBusqueda into recargar, which fills listaDatos; that list feeds the
 * PDF, the saved total, the detail rows and the reservations. MyTaskGenerarPedido saves header,
 * details and optional stock reservations in one JDBC transaction, and deletes the local temporary
 * rows only after commit. Every insert is built as text whose values go through parametroSql into
 * the shared parametrosSql list, so building a statement and running it with
 * ejecutarSqlConParametros must happen back to back, with client, branch, warehouse and user read
 * from static fields of ConectionHelper.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixteria.samm7.db.DbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PedidosResumenT700Nuevo extends BaseActivity {

    TextView txtCliente;
    TextView txtTotal;
    TextView txtCantidadItems;
    ListView listaDetalles;
    ProgressBar progressBar;
    Button btnGenerar;
    Button btnCerrar;
    Button btnComentarios;

    Button btnPdf;

    /**
     * Keys the local temporary order lines; it comes from the "sesion_id" extra, or from a fresh
     * random UUID when that extra is missing or blank.
     */
    private String sessionIdPedidoActual = "";
    /**
     * Rows of the current order as loaded by recargar, one map per article with keys such as
     * articulo, nombre, cantidad, precio_unitario, precio_total, lista, comentarios and ubicacion;
     * it stays null until the first load finishes, which iniciarGeneracionPedido and the PDF
     * button treat as an empty order.
     */
    private List<Map<String, String>> listaDatos = null;
    private SimpleAdapter adapter;

    /**
     * Order total: set from the temporary-table total for display in calcularTotalTemporal, then
     * recomputed from listaDatos by calcularTotalDesdeLista just before it is written as
     * importe_pedido.
     */
    private double L_TOTAL_ACTUAL = 0;
    /**
     * Next pedidoscli_enc identificador, the MAX over the whole table plus one; the header, every
     * detail row and every reservation of the order being saved share it, and the success dialog
     * shows it.
     */
    private double G_IDENTIFICADOR_PEDIDO = 0;
    /**
     * Next order numero for the current branch, the MAX plus one within ConectionHelper.lsucursal.
     */
    private double G_MAX_DOCUMENTO_PEDIDO = 0;
    private String str_articulo = "";
    private String str_nombre = "";
    /**
     * "SIN COMENTARIOS ADICIONALES" marks the absence of an order-wide instruction: the edit
     * dialog shows it as an empty box, the PDF leaves it out, and the header insert stores it as
     * the comentarios value.
     */
    private String L_COMENTARIOS = "SIN COMENTARIOS ADICIONALES";
    private String L_OBSERVACIONES = "";
    /**
     * Outcome flags of the last save; onPreExecute sets them to failure so a result from an
     * earlier attempt never carries over, and onPostExecute treats the order as saved only when
     * this is false and G_PEDIDO_EXITOSO is true.
     */
    private boolean L_ERROR_GRABACION = true;
    private boolean G_PEDIDO_EXITOSO = false;
    /**
     * Values for the "?" placeholders of the statement being built, in the order parametroSql was
     * called; the list is cleared when a statement starts being built and after each execution, so
     * only one statement may be in progress at a time.
     */
    private final List<String> parametrosSql = new ArrayList<>();

    /**
     * Sets the static order context in ConectionHelper, resolves the session id, binds the views
     * and buttons, and starts the first load; the list and totals are filled later, when
     * MyTaskBusqueda finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_resumen_t700_nuevo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConectionHelper.ES_PEDIDO_MPED = true;
        // construirSqlEncabezado maps this "PEDIDO" value to "CONTADO" when it writes the header
        // condicion.
        ConectionHelper.T700_CONDICION_VENTA = "PEDIDO";
        sessionIdPedidoActual = getIntent().getStringExtra("sesion_id");

        // Without a session id the screen would have no key for its temporary rows; a new UUID
        // gives it one, and the list then loads whatever rows exist under that new id.
        if (sessionIdPedidoActual == null || sessionIdPedidoActual.trim().isEmpty()) {
            sessionIdPedidoActual = UUID.randomUUID().toString();
        }

        txtCliente = (TextView) findViewById(R.id.txtPedidoResumenCliente);
        txtTotal = (TextView) findViewById(R.id.lbl_PedidoResumen_ImporteTotal);
        txtCantidadItems = (TextView) findViewById(R.id.txtPedidoResumenCantidadItems);
        listaDetalles = (ListView) findViewById(R.id.lista_detalles_pedido_resumen);
        progressBar = (ProgressBar) findViewById(R.id.BarraDeProgresoPedidoResumen);
        btnGenerar = (Button) findViewById(R.id.btn_GenerarPedidoResumen);
        btnCerrar = (Button) findViewById(R.id.btn_CerrarPedidoResumen);
        btnComentarios = (Button) findViewById(R.id.btn_ComentariosPedidoResumen);

        // safeTrim turns null client fields into empty text, so missing values print as nothing
        // instead of the word null.
        txtCliente.setText(safeTrim(ConectionHelper.T700_CLIENTE) + " - " + safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE));

        btnGenerar.setOnClickListener(v -> iniciarGeneracionPedido());
        btnComentarios.setOnClickListener(v -> editarComentariosPedido());

        btnPdf = findViewById(R.id.btn_CompartirPdfPedidoResumen);

        btnPdf.setOnClickListener(v -> {
            generarPdfPresupuestoCompartir();
        });

        btnCerrar.setOnClickListener(v -> cerrarConFin());

        // The first load goes through MyTaskBusqueda so the progress bar shows before recargar
        // runs on the main thread.
        new MyTaskBusqueda().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a dialog to edit the order-wide instruction held in L_COMENTARIOS; the value stays
     * only in memory until the order header or the PDF is built.
     */
    private void editarComentariosPedido() {
        final EditText txtComentario = new EditText(this);
        txtComentario.setMinLines(4);
        txtComentario.setMaxLines(8);
        txtComentario.setTextSize(18);
        txtComentario.setGravity(Gravity.START | Gravity.TOP);
        txtComentario.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The marker is shown as an empty box, so the user types into a blank field instead of
        // having to delete the marker text.
        if ("SIN COMENTARIOS ADICIONALES".equalsIgnoreCase(safeTrim(L_COMENTARIOS))) {
            txtComentario.setText("");
        } else {
            txtComentario.setText(L_COMENTARIOS);
        }
        txtComentario.setSelection(txtComentario.getText().length());

        new AlertDialog.Builder(this)
                .setTitle("Instruccion de embarque")
                .setIcon(android.R.drawable.ic_dialog_email)
                .setMessage("Esta instruccion se imprimirá al final del ticket.")
                .setView(txtComentario)
                .setPositiveButton("GUARDAR", (dialog, which) -> {
                    String comentario = txtComentario.getText().toString().trim();
                    // Saving an empty box restores the marker rather than storing an empty string,
                    // which keeps the no-instruction case recognizable to the PDF check and the
                    // header.
                    if (comentario.length() == 0) {
                        L_COMENTARIOS = "SIN COMENTARIOS ADICIONALES";
                        Toast.makeText(this, "Instruccion eliminada", Toast.LENGTH_SHORT).show();
                    } else {
                        L_COMENTARIOS = comentario;
                        Toast.makeText(this, "Instruccion guardada", Toast.LENGTH_SHORT).show();
                    }
                    reproducirSonido(R.raw.correcto);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
        txtComentario.requestFocus();
    }

    /**
     * Rebuilds the list from the local temporary rows of this session, binds them to the row
     * layout through SimpleAdapter, refreshes the total and the item count, and installs the tap
     * handler; any failure is reported in a toast.
     */
    private void recargar() {
        try {
            ListaDetallesVentaT7002 datos = new ListaDetallesVentaT7002(this, sessionIdPedidoActual);
            listaDatos = datos.getlist();

            // from and to are paired by index: the value under each key in from is written into
            // the view whose id sits at the same position in to.
            String[] from = new String[] {"articulo","nombre","cantidad","precio_unitario","precio_total","lista","comentarios","ubicacion"};
            int[] to = new int[] {R.id.T7002_CodMat,R.id.T7002_Nombre,R.id.T7002_Cantidad,R.id.T7002_PrecioUnitario,R.id.T7002_PrecioTotal,R.id.T7002_Lista,R.id.T7002_Comentarios,R.id.T7002_Ubicacion};

            adapter = new SimpleAdapter(this, listaDatos, R.layout.listlayoutventasdett7002, from, to);
            listaDetalles.setAdapter(adapter);

            // The displayed total comes from the temporary table, not from summing listaDatos; the
            // saved order uses the list sum instead.
            calcularTotalTemporal();

            if (listaDatos != null) {
                txtCantidadItems.setText("Ítems: " + listaDatos.size());
            } else {
                txtCantidadItems.setText("Ítems: 0");
            }

            listaDetalles.setOnItemClickListener((parent, view, pos, id) -> {
                try {
                    // SimpleAdapter hands back the row's own map; the cast needs it to be a
                    // HashMap, and any other type ends in the catch with an error toast.
                    HashMap<String, String> map = (HashMap<String, String>) listaDetalles.getItemAtPosition(pos);
                    mostrarOpcionesItem(map);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error cargando resumen: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores an article's observation in the local temporary row of this session; on success it
     * plays the confirmation sound and reloads, so the list, the PDF and the order lines show the
     * new text, otherwise an alert says nothing was saved.
     */
    private void guardarObservacionTemporal(String articulo, String observacion) {
        try {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            boolean ok = dbHelper.ActualizarComentarioTemporalPorSession(sessionIdPedidoActual, articulo, observacion);
            if (ok) {
                reproducirSonido(R.raw.correcto);
                recargar();
            } else {
                mostrarAlerta("No guardado", "No se pudo guardar la observación del artículo.");
            }
        } catch (Exception e) {
            mostrarAlerta("Error", "No se pudo guardar la observación.\n\n" + e.getMessage());
        }
    }

    /**
     * Offers the two actions for a tapped line; which is 0 for the first entry (edit observation)
     * and 1 for the second (delete), matching the array order, so reordering the entries means
     * reordering the checks.
     */
    private void mostrarOpcionesItem(HashMap<String, String> map) {
        String articulo = safeTrim(map.get("articulo"));
        String nombre = safeTrim(map.get("nombre"));

        new AlertDialog.Builder(this)
                .setTitle(nombre)
                .setIcon(R.drawable.cajas64)
                .setItems(new CharSequence[] {"AGREGAR / EDITAR OBSERVACIÓN", "ELIMINAR ARTÍCULO"}, (dialog, which) -> {
                    if (which == 0) {
                        editarObservacionItem(map);
                    } else if (which == 1) {
                        confirmarEliminarItem(articulo, nombre);
                    }
                })
                .show();
    }

    /**
     * Pre-fills the editor with the line's current comentarios value; GUARDAR sends the trimmed
     * text, even when empty, to guardarObservacionTemporal, so clearing the box erases the
     * observation.
     */
    private void editarObservacionItem(HashMap<String, String> map) {
        String articulo = safeTrim(map.get("articulo"));
        String nombre = safeTrim(map.get("nombre"));
        String observacionActual = safeTrim(map.get("comentarios"));

        final EditText txtObs = new EditText(this);
        txtObs.setMinLines(3);
        txtObs.setMaxLines(6);
        txtObs.setTextSize(18);
        txtObs.setGravity(Gravity.START | Gravity.TOP);
        txtObs.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        txtObs.setText(observacionActual);
        txtObs.setSelectAllOnFocus(false);
        txtObs.setSelection(txtObs.getText().length());

        new AlertDialog.Builder(this)
                .setTitle("Observación")
                .setMessage(articulo + " - " + nombre)
                .setIcon(R.drawable.alerta48)
                .setView(txtObs)
                .setPositiveButton("GUARDAR", (dialog, which) -> {
                    String nuevaObs = txtObs.getText().toString().trim();
                    guardarObservacionTemporal(articulo, nuevaObs);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
        txtObs.requestFocus();
    }

    /**
     * Relies on BuscaIMPORTE_TOTAL_TMP leaving its result in
     * ConectionHelper.G_IMPORTE_TOTAL_TEMPORAL, so the call must come before the read; any failure
     * shows 0 and sets the total to 0.
     */
    private void calcularTotalTemporal() {
        try {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.BuscaIMPORTE_TOTAL_TMP(sessionIdPedidoActual);
            // The stored text is parsed with parseNumeroUniversal, so a grouped value like
            // "150.000" reads as 150000 rather than 150.
            L_TOTAL_ACTUAL = parseNumeroUniversal(ConectionHelper.G_IMPORTE_TOTAL_TEMPORAL);
            txtTotal.setText(formatNumber(L_TOTAL_ACTUAL));
        } catch (Exception e) {
            L_TOTAL_ACTUAL = 0;
            txtTotal.setText("0");
        }
    }

    /**
     * Asks for confirmation before eliminarItemTemporal removes the article from the temporary
     * rows of this session.
     */
    private void confirmarEliminarItem(String articulo, String nombre) {
        new AlertDialog.Builder(this)
                .setTitle("Eliminar artículo")
                .setIcon(R.drawable.alerta48)
                .setMessage("¿Desea eliminar " + nombre + " del pedido actual?")
                .setPositiveButton("ELIMINAR", (dialog, which) -> eliminarItemTemporal(articulo))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void eliminarItemTemporal(String articulo) {
        try {
            DbHelper dbHelper = new DbHelper(getApplicationContext());
            dbHelper.EliminarRegistroDeVentaTemporalPorSession(sessionIdPedidoActual, articulo);
            reproducirSonido(R.raw.correcto);
            // Reloading goes through MyTaskBusqueda so the progress bar appears while the list,
            // count and total are rebuilt.
            new MyTaskBusqueda().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No se pudo eliminar: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refuses to start with no loaded lines, including before the first load when listaDatos is
     * null; otherwise it disables both buttons so the order cannot be sent twice or the screen
     * closed mid-save, and onPostExecute enables them again.
     */
    private void iniciarGeneracionPedido() {
        if (listaDatos == null || listaDatos.size() == 0) {
            mostrarAlerta("Sin artículos", "No hay artículos para generar el pedido.");
            return;
        }

        btnGenerar.setEnabled(false);
        btnCerrar.setEnabled(false);

        new MyTaskGenerarPedido().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Inserts one pedidoscli_reservas row per qualifying line of listaDatos on the caller's
     * connection, and so inside its transaction; it does nothing unless the user's
     * generar_reservas parameter is "SI", case ignored.
     */
    private void generarReservasPedido(Connection connection) throws Exception {
        String generarReservas = obtenerParametroGenerarReservas(connection);

        if (!"SI".equalsIgnoreCase(generarReservas)) {
            return;
        }

        // Hours until the reservation expires; 48, for example, puts fecha_vencimiento two days
        // after GETDATE().
        int horasReserva = obtenerParametroHorasReserva(connection);

        try {
            for (Map<String, String> map : listaDatos) {
                String articulo = safeTrim(map.get("articulo"));
                String nombre = safeTrim(map.get("nombre"));
                double cantidad = parseNumeroUniversal(map.get("cantidad"));

                // One query per article; only lines whose servicio value is "N" or "NEUTRAL" get a
                // reservation, and an article missing from articulos2 counts as "N", so it is
                // reserved too.
                String servicio = obtenerServicioArticulo(connection, articulo);

                if (!"N".equalsIgnoreCase(servicio) && !"NEUTRAL".equalsIgnoreCase(servicio)) {
                    continue;
                }

                // Starts the parameter list empty so the eight text values below bind to
                // placeholders 1 to 8 in order; the numbers and hours are inlined.
                parametrosSql.clear();
                String sql =
                        "INSERT INTO pedidoscli_reservas " +
                                "(identificador_pedido, articulo, nombre_articulo, cantidad, sucursal, almacen, vendedor, nombre_vendedor, cliente, nombre_cliente, fecha_reserva, fecha_vencimiento, estado) VALUES (" +
                                numeroSql(G_IDENTIFICADOR_PEDIDO) + ", " +
                                parametroSql(articulo) + ", " +
                                parametroSql(nombre) + ", " +
                                numeroSql(cantidad) + ", " +
                                parametroSql(ConectionHelper.lsucursal) + ", " +
                                parametroSql(ConectionHelper.lalmacen) + ", " +
                                parametroSql(ConectionHelper.lusuario) + ", " +
                                parametroSql(ConectionHelper.lnombreusuario) + ", " +
                                parametroSql(ConectionHelper.T700_CLIENTE) + ", " +
                                parametroSql(ConectionHelper.T700_NOMBRE_CLIENTE) + ", " +
                                "GETDATE(), " +
                                "DATEADD(HOUR, " + horasReserva + ", GETDATE()), 'ACTIVO')";

                // Any failed insert lands in the catch, which rethrows with a prefixed message so
                // the caller rolls back the whole order, header and details included.
                ejecutarSqlConParametros(connection, sql);
            }
        } catch (Exception e) {
            throw new Exception("Error al generar reserva: " + e.getMessage());
        }
    }

    /**
     * Reads dppedcl.generar_reservas for the current user; SQL turns a NULL column into "NO", and
     * a missing row or any error also gives "NO", which switches reservations off.
     */
    private String obtenerParametroGenerarReservas(Connection connection) {
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT COALESCE(generar_reservas,'NO') AS generar_reservas " +
                            "FROM dppedcl WHERE usuario = ?";

            st = connection.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lusuario));
            rs = st.executeQuery();

            if (rs.next()) {
                return safeTrim(rs.getString("generar_reservas"));
            }
        } catch (Exception e) {
            return "NO";
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {}
            try {
                if (st != null) st.close();
            } catch (Exception ignored) {}
        }

        return "NO";
    }

    /**
     * Reads dppedcl.horas_reserva for the current user and falls back to 48 when the column is
     * NULL, the row is missing, the value is 0 or negative, or the query fails.
     */
    private int obtenerParametroHorasReserva(Connection connection) {
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT COALESCE(horas_reserva,48) AS horas_reserva " +
                            "FROM dppedcl WHERE usuario = ?";

            st = connection.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lusuario));
            rs = st.executeQuery();

            if (rs.next()) {
                int horas = rs.getInt("horas_reserva");
                if (horas > 0) {
                    return horas;
                }
            }
        } catch (Exception e) {
            return 48;
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {}
            try {
                if (st != null) st.close();
            } catch (Exception ignored) {}
        }

        return 48;
    }

    /**
     * Returns articulos2.servicio for one article code, trimmed; NULL, blank, a missing article or
     * a query error all give "N".
     */
    private String obtenerServicioArticulo(Connection connection, String articulo) {
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            String sql =
                    "SELECT COALESCE(servicio,'N') AS servicio " +
                            "FROM articulos2 WHERE codigo = ?";

            st = connection.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(articulo));
            rs = st.executeQuery();

            if (rs.next()) {
                String servicio = safeTrim(rs.getString("servicio"));
                if (servicio.length() == 0) return "N";
                return servicio;
            }
        } catch (Exception e) {
            return "N";
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {}
            try {
                if (st != null) st.close();
            } catch (Exception ignored) {}
        }

        return "N";
    }

    /**
     * Returns the largest identificador in pedidoscli_enc plus one, e.g. 120 gives 121 and an
     * empty table gives 1 through the COALESCE; it runs on the transaction's connection, and a
     * failure propagates so the save is rolled back.
     */
    private double obtenerSiguienteIdentificador(Connection connection) throws Exception {
        double valor = 0;
        Statement st = null;
        ResultSet rs = null;

        try {
            st = connection.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            rs = st.executeQuery("SELECT COALESCE(MAX(identificador),0) AS identificador FROM pedidoscli_enc");

            if (rs.next()) {
                valor = rs.getDouble("identificador");
            }

            return valor + 1;
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {}
            try {
                if (st != null) st.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Same rule as the identificador, but per branch: the highest numero among pedidoscli_enc rows
     * whose sucursal matches ConectionHelper.lsucursal, plus one, so each branch counts on its
     * own.
     */
    private double obtenerSiguienteNumeroPedido(Connection connection) throws Exception {
        double valor = 0;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            st = connection.prepareStatement(
                    "SELECT COALESCE(MAX(numero),0) AS numero " +
                            "FROM pedidoscli_enc WHERE sucursal = ?"
            );
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));

            rs = st.executeQuery();

            if (rs.next()) {
                valor = rs.getDouble("numero");
            }

            return valor + 1;
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {}
            try {
                if (st != null) st.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Sums precio_total over listaDatos through parseNumeroUniversal, e.g. "150.000" and "25.500"
     * give 175500; unparseable or missing amounts add 0, and a null list leaves the total at 0.
     */
    private void calcularTotalDesdeLista() {
        L_TOTAL_ACTUAL = 0;

        if (listaDatos == null) return;

        for (Map<String, String> map : listaDatos) {
            L_TOTAL_ACTUAL += parseNumeroUniversal(map.get("precio_total"));
        }
    }

    /**
     * Builds the pedidoscli_enc insert with every text value routed through parametroSql; Java
     * evaluates the concatenation left to right, so the list order matches the "?" order in the
     * string, while numbers go in inline through numeroSql.
     */
    private String construirSqlEncabezado() {
        parametrosSql.clear();
        String conceptoPedido = safeTrim(ConectionHelper.CONCEPTO_T700);

        // An empty concept defaults to "PC".
        if (conceptoPedido.length() == 0) {
            conceptoPedido = "PC";
        }

        String condicion = safeTrim(ConectionHelper.T700_CONDICION_VENTA);

        if (condicion.length() == 0 || "PEDIDO".equalsIgnoreCase(condicion)) {
            condicion = "CONTADO";
        }

        // Payment terms default to one day and one installment when the T7002_NEW_ONLINE values
        // cannot be read.
        int plazoDias = 1;
        int cantidadCuotas = 1;

        try {
            plazoDias = T7002_NEW_ONLINE.G_PLAZO_DIAS;
        } catch (Exception ignored) {
        }

        try {
            cantidadCuotas = T7002_NEW_ONLINE.G_CANTIDAD_CUOTAS;
        } catch (Exception ignored) {
        }

        // The seller falls back to the logged-in user when L_MPED_VENDEDOR is empty.
        String vendedor = safeTrim(ConectionHelper.L_MPED_VENDEDOR);
        if (vendedor.length() == 0) {
            vendedor = safeTrim(ConectionHelper.lusuario);
        }

        String latitud = "";
        String longitud = "";

        // Coordinates are stored as text in ubicacion1 and ubicacion2 and become empty text when
        // not set.
        try {
            latitud = ConectionHelper.Llatitud == null ? "" : ConectionHelper.Llatitud.toString();
        } catch (Exception ignored) {
        }

        try {
            longitud = ConectionHelper.Llongitud == null ? "" : ConectionHelper.Llongitud.toString();
        } catch (Exception ignored) {
        }

        // The device maker and model go into the dispositivo and modelo_dispositivo columns.
        String fabricante = Build.MANUFACTURER;
        String modeloDispositivo = Build.MODEL;

        // Fixed literals fill the columns this screen does not collect, such as the vehicle and
        // solicitante fields; the client phone is bound twice, for telefono1 and telefono, and any
        // column added here needs its value inserted at the matching position in both lists.
        return "INSERT INTO pedidoscli_enc " +
                "(identificador, numero, concepto, copyc, sucursal, cliente, nombre_cliente, rif, vendedor, condicion, fecha_pedido, fecha_entrega, lista, plazo_dias, cantidad_cuotas, estado, interes_mensual, importe_pedido, creado_por, fecha_creacion, comentarios, equipo, denominacion, matricula, marca, modelo, numero_serie, numero_motor, unico_detalle, telefono1, telefono2, valor_aporte, area_solicitada, productos_a_exponer, rubro, documento_solicitante, nombre_solicitante, telefono_solicitante, telefono2_solicitante, correo_solicitante, ubicacion1, ubicacion2, ciudad, distrito, dispositivo, modelo_dispositivo, direccion, telefono, hora ) VALUES (" +
                numeroSql(G_IDENTIFICADOR_PEDIDO) + ", " +
                numeroSql(G_MAX_DOCUMENTO_PEDIDO) + ", " +
                parametroSql(conceptoPedido) + ", " +
                "'SI', " +
                parametroSql(ConectionHelper.lsucursal) + ", " +
                parametroSql(ConectionHelper.T700_CLIENTE) + ", " +
                parametroSql(ConectionHelper.T700_NOMBRE_CLIENTE) + ", " +
                parametroSql(ConectionHelper.T700_RIF_CLIENTE) + ", " +
                parametroSql(vendedor) + ", " +
                parametroSql(condicion) + ", " +
                "GETDATE(), GETDATE(), " +
                parametroSql(ConectionHelper.llista) + ", " +
                plazoDias + ", " +
                cantidadCuotas + ", " +
                "'GENERADO', " +
                "'0', " +
                numeroSql(L_TOTAL_ACTUAL) + ", " +
                parametroSql(ConectionHelper.lusuario) + ", " +
                "GETDATE(), " +
                parametroSql(L_COMENTARIOS) + ", " +
                "'', '', '', '', '', '', '', '', " +
                parametroSql(ConectionHelper.T700_TELEFONO_CLIENTE) + ", " +
                "'', 0, '', '', '', '', '', '', '', " +
                parametroSql(ConectionHelper.T700_CORREO_CLIENTE) + ", " +
                parametroSql(latitud) + ", " + parametroSql(longitud) + ", " +
                parametroSql(ConectionHelper.LNombreCiudad) + ", " +
                parametroSql(ConectionHelper.LNombreSector) + ", " +
                parametroSql(fabricante) + ", " +
                parametroSql(modeloDispositivo) + ", " +
                parametroSql(ConectionHelper.T700_DIRECCION_CLIENTE) + ", " +
                parametroSql(ConectionHelper.T700_TELEFONO_CLIENTE) + ", " +
                "GETDATE() )";
    }

    /**
     * Builds one pedidoscli_det insert for a list row; posicion is the 1-based line number passed
     * by the caller, lote is the literal '0', and the quantity and prices are re-parsed from the
     * row text, then inlined with four decimals.
     */
    private String construirSqlDetalle(Map<String, String> map, int posicion) {
        parametrosSql.clear();
        String articulo = safeTrim(map.get("articulo"));
        String nombre = safeTrim(map.get("nombre"));
        String cantidad = numeroSql(parseNumeroUniversal(map.get("cantidad")));
        String precioUnitario = numeroSql(parseNumeroUniversal(map.get("precio_unitario")));
        String precioTotal = numeroSql(parseNumeroUniversal(map.get("precio_total")));
        String lista = safeTrim(map.get("lista"));
        String ubicacion = safeTrim(map.get("ubicacion"));

        // Las observaciones del articulo van en pedidoscli_det -> observaciones.
        String observacionItem = safeTrim(map.get("comentarios"));

        return "INSERT INTO pedidoscli_det " +
                "(identificador, articulo, nombre_articulo, lote, cantidad, unidad, precio_unitario, precio_total, observaciones, almacen, ubicacion, lista, motivo_descuento, posicion) VALUES (" +
                numeroSql(G_IDENTIFICADOR_PEDIDO) + ", " +
                parametroSql(articulo) + ", " +
                parametroSql(nombre) + ", " +
                "'0', " +
                cantidad + ", " +
                "'', " +
                precioUnitario + ", " +
                precioTotal + ", " +
                parametroSql(observacionItem) + ", " +
                parametroSql(ConectionHelper.lalmacen) + ", " +
                parametroSql(ubicacion) + ", " +
                parametroSql(lista) + ", " +
                "'', " +
                posicion + ")";
    }

    /**
     * Deletes this session's temporary rows article by article once the order is committed; errors
     * are swallowed because the order is already saved by then, and a failure only leaves local
     * rows behind.
     */
    private void eliminarTemporalesLocales() {
        try {
            if (listaDatos == null) return;

            DbHelper dbHelper = new DbHelper(getApplicationContext());

            for (Map<String, String> map : listaDatos) {
                String articulo = safeTrim(map.get("articulo"));
                if (articulo.length() > 0) {
                    dbHelper.EliminarRegistroDeVentaTemporalPorSession(sessionIdPedidoActual, articulo);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns RESULT_OK with extra "datos" = "FIN" to the calling screen and finishes; the close
     * button uses it, and so does the dialog after a successful save.
     */
    private void cerrarConFin() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "FIN");
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private void mostrarAlerta(String titulo, String mensaje) {
        reproducirSonido(R.raw.campana);
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setIcon(R.drawable.alerta48)
                .setMessage(mensaje)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Plays a raw sound resource and releases the player when playback completes;
     * MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
     * plays.
     */
    private void reproducirSonido(int resId) {
        try {
            MediaPlayer mp = MediaPlayer.create(this, resId);
            if (mp != null) {
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        } catch (Exception ignored) {
        }
    }

    private String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Records the trimmed value, with null as empty text, as the next statement parameter and
     * returns the placeholder to embed in the SQL; the calls must happen in the same order as
     * their "?" marks appear.
     */
    private String parametroSql(String value) {
        parametrosSql.add(value == null ? "" : value.trim());
        return "?";
    }

    /**
     * Binds every collected parameter as a string at positions 1 to n and runs the update; the
     * finally clears the list even on failure, so the next statement starts empty, and closes the
     * statement.
     */
    private void ejecutarSqlConParametros(Connection connection, String sql) throws Exception {
        PreparedStatement ps = connection.prepareStatement(sql);
        try {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            for (int i = 0; i < parametrosSql.size(); i++) {
                ps.setString(i + 1, parametrosSql.get(i));
            }
            ps.executeUpdate();
        } finally {
            parametrosSql.clear();
            ps.close();
        }
    }

    /**
     * Formats numbers for inline SQL with Locale.US, so the decimal mark is a point whatever the
     * device locale, e.g. 25000 becomes "25000.0000" and 1.5 becomes "1.5000".
     */
    private String numeroSql(double valor) {
        return String.format(Locale.US, "%.4f", valor);
    }

    /**
     * Draws the loaded lines as an A4 quote with PdfDocument, writes it to presupuesto_pedido.pdf
     * in the app's external files "pdf" folder, replacing any earlier file of that name, and opens
     * the share chooser; any error is shown in an alert.
     */
    private void generarPdfPresupuestoCompartir() {
        if (listaDatos == null || listaDatos.size() == 0) {
            mostrarAlerta("Sin artículos", "No hay artículos para generar el PDF.");
            return;
        }

        try {
            PdfDocument pdf = new PdfDocument();

            Paint p = new Paint();
            p.setAntiAlias(true);

            Paint bold = new Paint();
            bold.setAntiAlias(true);
            bold.setFakeBoldText(true);

            Paint pImportes = new Paint(p);
            pImportes.setTextAlign(Paint.Align.RIGHT);

            Paint boldImportes = new Paint(bold);
            boldImportes.setTextAlign(Paint.Align.RIGHT);

            // 595 by 842 points is A4 at 72 points per inch; the x values are baselines for the
            // left-aligned code and description and for the quantity, unit price and total
            // columns, whose paints align text at its right end.
            int pageWidth = 595;
            int pageHeight = 842;
            int margen = 36;
            int y = 40;

            final int xCodigo = margen;
            final int xDescripcion = 110;
            final int xCantidad = 390;
            final int xPrecioUnit = 480;
            final int xTotal = 560;

            PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(
                    pageWidth,
                    pageHeight,
                    1
            ).create();

            PdfDocument.Page page = pdf.startPage(info);
            Canvas c = page.getCanvas();

            // The logo is fetched from the database on every export; a null result leaves the
            // header without it.
            Bitmap logo = obtenerLogoEmpresaPdf();

            if (logo != null) {
                Bitmap logoEscalado = Bitmap.createScaledBitmap(
                        logo,
                        90,
                        70,
                        true
                );

                c.drawBitmap(logoEscalado, margen, y, p);
            }

            // Header text sits to the right of the 90 by 70 logo drawn at y = 40: the title at 65,
            // the date at 85 and the user at 102, then y jumps to 135 for the client block.
            bold.setTextSize(20);
            c.drawText("PRESUPUESTO", 380, y + 25, bold);

            p.setTextSize(11);
            c.drawText(
                    "Fecha: " + new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date()),
                    380,
                    y + 45,
                    p
            );

            c.drawText(
                    "Usuario: " + safeTrim(ConectionHelper.lnombreusuario),
                    380,
                    y + 62,
                    p
            );

            y += 95;

            bold.setTextSize(13);
            c.drawText("CLIENTE", margen, y, bold);
            y += 20;

            p.setTextSize(12);
            c.drawText(
                    safeTrim(ConectionHelper.T700_CLIENTE) + " - " + safeTrim(ConectionHelper.T700_NOMBRE_CLIENTE),
                    margen,
                    y,
                    p
            );
            y += 17;

            c.drawText(
                    "RUC/CI: " + safeTrim(ConectionHelper.T700_RIF_CLIENTE),
                    margen,
                    y,
                    p
            );
            y += 17;

            c.drawText(
                    "Teléfono: " + safeTrim(ConectionHelper.T700_TELEFONO_CLIENTE),
                    margen,
                    y,
                    p
            );
            y += 17;

            // Long addresses are cut to 75 characters, ellipsis included.
            c.drawText(
                    "Dirección: " + cortarTexto(safeTrim(ConectionHelper.T700_DIRECCION_CLIENTE), 75),
                    margen,
                    y,
                    p
            );

            // With the header laid out as above, the column titles land at y = 236, the rule at
            // 246 and the first row at 266.
            y += 30;

            bold.setTextSize(11);
            boldImportes.setTextSize(11);

            c.drawText("CÓDIGO", xCodigo, y, bold);
            c.drawText("DESCRIPCIÓN", xDescripcion, y, bold);

            c.drawText("CANT.", xCantidad, y, boldImportes);
            c.drawText("P. UNIT.", xPrecioUnit, y, boldImportes);
            c.drawText("TOTAL", xTotal, y, boldImportes);

            y += 10;
            c.drawLine(margen, y, pageWidth - margen, y, p);
            y += 20;

            p.setTextSize(10);
            pImportes.setTextSize(10);

            // The PDF total is summed from the precio_total of each drawn row, not taken from
            // L_TOTAL_ACTUAL.
            double total = 0;

            for (Map<String, String> item : listaDatos) {

                // Salto de pagina cuando se llega al pie
                if (y > pageHeight - 62) {

                    // Rows start a new page once y passes 780 (842 - 62); the new page repeats the
                    // column titles at y = 45, and its first row lands at 75.
                    pdf.finishPage(page);

                    // getPages() counts the pages already finished, so adding one gives the next
                    // page number.
                    info = new PdfDocument.PageInfo.Builder(
                            pageWidth,
                            pageHeight,
                            pdf.getPages().size() + 1
                    ).create();

                    page = pdf.startPage(info);
                    c = page.getCanvas();

                    y = 45;

                    bold.setTextSize(11);
                    boldImportes.setTextSize(11);

                    c.drawText("CÓDIGO", xCodigo, y, bold);
                    c.drawText("DESCRIPCIÓN", xDescripcion, y, bold);

                    c.drawText("CANT.", xCantidad, y, boldImportes);
                    c.drawText("P. UNIT.", xPrecioUnit, y, boldImportes);
                    c.drawText("TOTAL", xTotal, y, boldImportes);

                    y += 10;
                    c.drawLine(margen, y, pageWidth - margen, y, p);
                    y += 20;

                    p.setTextSize(10);
                    pImportes.setTextSize(10);
                }

                String articulo = safeTrim(item.get("articulo"));
                String nombre = safeTrim(item.get("nombre"));
                String cantidad = formatNumber(parseNumeroUniversal(item.get("cantidad")));
                String precioUnit = formatNumber(parseNumeroUniversal(item.get("precio_unitario")));
                String precioTotal = formatNumber(parseNumeroUniversal(item.get("precio_total")));

                total += parseNumeroUniversal(item.get("precio_total"));

                c.drawText(cortarTexto(articulo, 12), xCodigo, y, p);
                // Code and description are cut to 12 and 38 characters, ellipsis included.
                c.drawText(cortarTexto(nombre, 38), xDescripcion, y, p);

                c.drawText(cantidad, xCantidad, y, pImportes);
                c.drawText(precioUnit, xPrecioUnit, y, pImportes);
                c.drawText(precioTotal, xTotal, y, pImportes);

                String obs = safeTrim(item.get("comentarios"));

                // A line with an observation takes 34 units of height instead of 20, since the
                // Obs. line is drawn 14 below the row.
                if (obs.length() > 0) {
                    y += 14;
                    c.drawText("Obs.: " + cortarTexto(obs, 70), xDescripcion, y, p);
                }

                y += 20;
            }

            // The instruction is printed only when it is non-empty and is not the no-instruction
            // marker.
            boolean conComentario = safeTrim(L_COMENTARIOS).length() > 0
                    && !safeTrim(L_COMENTARIOS).equalsIgnoreCase("SIN COMENTARIOS ADICIONALES");

            // The total, and the comment when there is one, start a new page when their last line
            // would fall into the bottom margin or off the page.
            if (y + (conComentario ? 93 : 40) > pageHeight - margen) {
                // The closing block needs 40 units (10 to the rule, 30 to the TOTAL line), or 93
                // with a comment (35 more to its title and 18 to its text), checked against 842 -
                // 36 = 806; y = 770 with no comment gives 810 and moves the total to a new page,
                // while y = 700 with a comment gives 793 and stays.
                pdf.finishPage(page);
                info = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pdf.getPages().size() + 1).create();
                page = pdf.startPage(info);
                c = page.getCanvas();
                y = 45;
            }

            y += 10;
            c.drawLine(margen, y, pageWidth - margen, y, p);
            y += 30;

            boldImportes.setTextSize(18);

            // The total is drawn right-aligned at the TOTAL column with the Gs. suffix, in the
            // grouped form of formatNumber such as 1.234.567.
            c.drawText(
                    "TOTAL: " + formatNumber(total) + " Gs.",
                    xTotal,
                    y,
                    boldImportes
            );

            y += 35;

            if (conComentario) {
                bold.setTextSize(12);
                c.drawText("INSTRUCCIÓN / COMENTARIO:", margen, y, bold);
                y += 18;

                p.setTextSize(11);
                c.drawText(cortarTexto(L_COMENTARIOS, 85), margen, y, p);
            }

            pdf.finishPage(page);

            File carpeta = new File(getExternalFilesDir(null), "pdf");
            if (!carpeta.exists()) {
                carpeta.mkdirs();
            }

            File archivo = new File(carpeta, "presupuesto_pedido.pdf");

            // The stream is closed before sharing, so the file is fully written when another app
            // reads it.
            FileOutputStream fos = new FileOutputStream(archivo);
            pdf.writeTo(fos);
            fos.close();
            pdf.close();

            compartirPdf(archivo);

        } catch (Exception e) {
            mostrarAlerta("Error PDF", "No se pudo generar el PDF.\n\n" + e.getMessage());
        }
    }

    /**
     * Opens its own database connection to read the first imagen row of binmagerecibos for the
     * current branch and user and decodes it as a bitmap; no connection, no row, empty bytes,
     * undecodable data or any error all return null, and the finally closes whatever was opened.
     */
    private Bitmap obtenerLogoEmpresaPdf() {
        Connection cn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            cn = conectionHelper.connectionclass();

            if (cn == null) {
                return null;
            }

            String sql =
                    "SELECT TOP 1 imagen FROM binmagerecibos " +
                            "WHERE sucursal = ? " +
                            "AND usuario = ?";

            st = cn.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));
            st.setString(2, safeTrim(ConectionHelper.lusuario));

            rs = st.executeQuery();

            if (rs.next()) {
                byte[] bytes = rs.getBytes("imagen");

                if (bytes != null && bytes.length > 0) {
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }

        } catch (Exception ignored) {
        } finally {
            try {
                if (rs != null) rs.close();
            } catch (Exception ignored) {
            }

            try {
                if (st != null) st.close();
            } catch (Exception ignored) {
            }

            try {
                if (cn != null) cn.close();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Wraps the file in a content URI from FileProvider under the authority
     * "com.ixteria.samm7.fileprovider", which has to match the provider declared for the app, and
     * grants the chosen app read access to that URI.
     */
    private void compartirPdf(File archivo) {
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.ixteria.samm7.fileprovider",
                archivo
        );

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Compartir presupuesto PDF"));
    }

    /**
     * Returns the trimmed text unchanged when it fits in max characters; otherwise it keeps max -
     * 3 characters and adds "...", so the result is exactly max long, e.g. a 20-character name
     * with max 12 becomes 9 characters plus the ellipsis; callers here pass max of 12 or more.
     */
    private String cortarTexto(String texto, int max) {
        String s = safeTrim(texto);
        if (s.length() <= max) {
            return s;
        }
        return s.substring(0, max - 3) + "...";
    }

    // Acepta importes con separadores de miles y decimales en formato local o US.
    private double parseNumeroUniversal(String valor) {
        // Null, blank or unparseable input gives 0; the currency markers "Gs.", "Gs" and "₲" and
        // all spaces are stripped first, so "Gs. 25.000" becomes "25.000".
        if (valor == null) return 0;
        try {
            String valor1 = valor.trim();
            valor1 = valor1.replace("Gs.", "");
            valor1 = valor1.replace("Gs", "");
            valor1 = valor1.replace("₲", "");
            valor1 = valor1.replace(" ", "");
            if (valor1.length() == 0) return 0;

            boolean tieneComa = valor1.contains(",");
            boolean tienePunto = valor1.contains(".");

            // With both marks present, the later one is the decimal mark: "1.234,56" drops the
            // points and turns the comma into a point, giving 1234.56, while "1,234.56" just drops
            // the commas.
            if (tieneComa && tienePunto) {
                int ultimaComa = valor1.lastIndexOf(",");
                int ultimoPunto = valor1.lastIndexOf(".");
                if (ultimaComa > ultimoPunto) {
                    valor1 = valor1.replace(".", "");
                    valor1 = valor1.replace(",", ".");
                } else {
                    valor1 = valor1.replace(",", "");
                }
            } else if (tienePunto) {
                // A single kind of mark followed by exactly three digits is taken as grouping:
                // "15.000" gives 15000 and "1.234.567" gives 1234567, while "12.5" stays 12.5.
                int decimales = valor1.length() - valor1.lastIndexOf(".") - 1;
                if (decimales == 3) {
                    valor1 = valor1.replace(".", "");
                }
            } else if (tieneComa) {
                // In the same way, "1,500" gives 1500, while "1,5" becomes "1.5" and gives 1.5.
                int decimales = valor1.length() - valor1.lastIndexOf(",") - 1;
                if (decimales == 3) {
                    valor1 = valor1.replace(",", "");
                } else {
                    valor1 = valor1.replace(",", ".");
                }
            }
            return Double.parseDouble(valor1);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats with '.' for thousands and ',' for decimals, with at most two decimals, e.g.
     * 1234567.5 gives "1.234.567,5" and 25000 gives "25.000"; String.valueOf is the fallback if
     * the formatter cannot be built.
     */
    private String formatNumber(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("es", "PY"));
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            DecimalFormat df = new DecimalFormat("#,##0.##", symbols);
            return df.format(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /**
     * Does no background work; it only shows the progress bar, then on the main thread hides it
     * and calls recargar, which does the actual reading.
     */
    private class MyTaskBusqueda extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressBar.setVisibility(View.GONE);
            recargar();
        }
    }

    /**
     * Saves the order on a worker thread: header, detail lines and reservations go into one
     * transaction, the local temporary rows are removed only after commit, and the outcome flags
     * plus the error text drive the dialog in onPostExecute.
     */
    private class MyTaskGenerarPedido extends AsyncTask<Void, Void, Void> {

        /**
         * Message shown when saving fails; it may be null when the exception had no message, which
         * safeTrim turns into empty text.
         */
        String error = "";

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            L_ERROR_GRABACION = true;
            G_PEDIDO_EXITOSO = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Connection connection = null;

            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                connection = conectionHelper.connectionclass();

                if (connection == null) {
                    error = "No hay conexión con la base de datos.";
                    return null;
                }

                // Turning off auto-commit puts the id lookups and all inserts into one
                // transaction, so a failure anywhere rolls back the header together with its
                // lines.
                connection.setAutoCommit(false);

                G_IDENTIFICADOR_PEDIDO = obtenerSiguienteIdentificador(connection);
                G_MAX_DOCUMENTO_PEDIDO = obtenerSiguienteNumeroPedido(connection);

                // The saved total is recomputed from the list instead of reusing the displayed
                // temporary-table total.
                calcularTotalDesdeLista();

                String sqlEnc = construirSqlEncabezado();
                ejecutarSqlConParametros(connection, sqlEnc);

                for (int i = 0; i < listaDatos.size(); i++) {
                    Map<String, String> map = listaDatos.get(i);
                    // Lines are numbered from 1, in list order, for the posicion column.
                    String sqlDet = construirSqlDetalle(map, i + 1);
                    ejecutarSqlConParametros(connection, sqlDet);
                }

                generarReservasPedido(connection);

                connection.commit();

                // Runs only after a successful commit, so a failed save keeps the local lines for
                // another try.
                eliminarTemporalesLocales();

                L_ERROR_GRABACION = false;
                G_PEDIDO_EXITOSO = true;

            } catch (Exception e) {
                // On any failure the transaction is rolled back and the flags are marked failed; a
                // rollback error is ignored, so the original message is the one reported.
                error = e.getMessage();
                try {
                    if (connection != null) connection.rollback();
                } catch (Exception ignored) {
                }
                L_ERROR_GRABACION = true;
                G_PEDIDO_EXITOSO = false;
            } finally {
                try {
                    if (connection != null) {
                        connection.setAutoCommit(true);
                        connection.close();
                    }
                } catch (Exception ignored) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            progressBar.setVisibility(View.GONE);
            // Close is re-enabled in both outcomes; Generar stays disabled after a success,
            // because the dialog then closes the screen.
            btnCerrar.setEnabled(true);

            if (!L_ERROR_GRABACION && G_PEDIDO_EXITOSO) {
                reproducirSonido(R.raw.avisopedido);

                // The dialog shows the identificador, not the branch numero; accepting or
                // cancelling it returns FIN to the caller.
                new AlertDialog.Builder(PedidosResumenT700Nuevo.this)
                        .setTitle("PEDIDO GENERADO")
                        .setIcon(R.drawable.nissi)
                        .setMessage("Se ha generado el pedido Nº " + Math.round(G_IDENTIFICADOR_PEDIDO))
                        .setPositiveButton("ACEPTAR", (dialog, which) -> cerrarConFin())
                        .setOnCancelListener(dialog -> cerrarConFin())
                        .show();

            } else {
                // After a failure Generar is enabled again, so the user can retry with the
                // unchanged local lines.
                btnGenerar.setEnabled(true);
                reproducirSonido(R.raw.campana);

                new AlertDialog.Builder(PedidosResumenT700Nuevo.this)
                        .setTitle("PEDIDO NO GENERADO")
                        .setIcon(R.drawable.alerta48)
                        .setMessage("El pedido no se pudo generar.\n\nDetalle: " + safeTrim(error))
                        .setPositiveButton("ACEPTAR", null)
                        .show();
            }
        }
    }
}
