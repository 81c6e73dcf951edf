/*
 * Shows restaurant tables 60 at a time on a canvas, marks which ones are occupied, and opens an
 * order screen when a table is tapped. The paging buttons move baseMesa and first draw blank
 * placeholders for the new range. CargarMesas then queries the database on a worker thread, builds
 * a new list and swaps it in on the UI thread, but only if no newer load has started since. A tap
 * stores the chosen table in static fields and launches the order screen. The result callbacks
 * then chain to the warehouse, new-order or detail screens, or reload the map. A shared progress
 * dialog is shown before each launch and hidden in the callback that handles its result.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PedidosG2_PRO extends AppCompatActivity {

    /**
     * Holds one table cell. numero and nombreMesa come from the page position. The other fields
     * start as "free, no client, zero" and are filled from the database by CargarMesas. Nothing in
     * this activity writes rect.
     */
    public static class MesaInfo {
        public int numero;
        public String nombreMesa;
        public String cliente;
        public double total;
        public boolean ocupada;
        public boolean tieneLiquidacion;
        public RectF rect = new RectF();
    }

    /**
     * Sets the page size: each page covers consecutive table numbers baseMesa+1 to baseMesa+60, so
     * baseMesa 60 shows MESA 61 to MESA 120.
     */
    private static final int CANTIDAD_VISIBLE = 60;

    private TextView lblTitulo;
    private MesaCanvasView mapaMesas;

    private Button btnInicio;
    private Button btnAnterior;
    private Button btnSiguiente;
    private Button btnActualizar;
    private Button btnCerrar;

    private ProgressDialog progressDialog;

    /**
     * The canvas receives this same list instance. It is only cleared and refilled on the UI
     * thread, either by CrearMesasBase or by the swap at the end of CargarMesas.
     */
    private final ArrayList<MesaInfo> listaMesas = new ArrayList<>();

    /**
     * Holds the offset of the current page. Anterior clamps it at 0, while Siguiente has no upper
     * limit.
     */
    private int baseMesa = 0;
    /**
     * Is set by the first back press and cleared 4 seconds later by a delayed runnable.
     */
    private boolean canExitApp = false;
    /**
     * Counts loads as a generation number. Each CargarMesas call increments it, and a finishing
     * load compares its own number against it to tell whether it is stale.
     */
    private int cargaActual = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pedidos_g2_pro);

       // Keeps the display on while this activity is in the foreground.
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lblTitulo = (TextView) findViewById(R.id.lblTituloMesasPro);
        mapaMesas = (MesaCanvasView) findViewById(R.id.mapaMesasPro);

        btnInicio = (Button) findViewById(R.id.btnMesasProInicio);
        btnAnterior = (Button) findViewById(R.id.btnMesasProAnterior);
        btnSiguiente = (Button) findViewById(R.id.btnMesasProSiguiente);
        btnActualizar = (Button) findViewById(R.id.btnMesasProActualizar);
        btnCerrar = (Button) findViewById(R.id.btnMesasProCerrar);

        mapaMesas.setOnMesaClickListener(new MesaCanvasView.OnMesaClickListener() {
            @Override
            public void onMesaClick(MesaInfo mesa) {
                AbrirMesa(mesa);
            }
        });

        // Jumps back to the first page, MESA 1 to MESA 60. Placeholders are drawn before the query
        // so the old page's data is not shown under the new range.
        btnInicio.setOnClickListener(v -> {
            baseMesa = 0;
            CrearMesasBase();
            CargarMesas();
        });

        // Clamps the offset at zero: from baseMesa 0 the step gives -60, which becomes 0, so page
        // one is simply reloaded.
        btnAnterior.setOnClickListener(v -> {
            baseMesa -= CANTIDAD_VISIBLE;
            if (baseMesa < 0) baseMesa = 0;
            CrearMesasBase();
            CargarMesas();
        });

        // Advances the offset with no upper bound. Pages beyond the highest table in the database
        // still load, and every table on them stays free.
        btnSiguiente.setOnClickListener(v -> {
            baseMesa += CANTIDAD_VISIBLE;
            CrearMesasBase();
            CargarMesas();
        });

        // Reloads the current page without clearing it, so the old values stay visible until the
        // new list arrives.
        btnActualizar.setOnClickListener(v -> CargarMesas());

        btnCerrar.setOnClickListener(v -> finish());

        // Draws the placeholders synchronously so the map has cells and a title before the first
        // query returns.
        CrearMesasBase();
        CargarMesas();
    }

    /**
     * Creates the dialog lazily, once, and reuses it afterwards. It cannot be cancelled, so it
     * stays up until OcultarCargando. Showing is skipped while the activity is finishing, and any
     * exception here is ignored.
     */
    private void MostrarCargando(String mensaje) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }

            progressDialog.setMessage(mensaje);

            if (!isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing. That lets every result callback and
     * error path call it without tracking whether a dialog was opened.
     */
    private void OcultarCargando() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the list as 60 free placeholders for the current baseMesa. It also resets the title
     * to 0 active tables and a zero total.
     */
    private void CrearMesasBase() {

        listaMesas.clear();

        for (int i = 1; i <= CANTIDAD_VISIBLE; i++) {

            int numeroMesa = baseMesa + i;

            MesaInfo m = new MesaInfo();
            m.numero = numeroMesa;
            m.nombreMesa = "MESA " + numeroMesa;
            m.cliente = "";
            m.total = 0.0;
            m.ocupada = false;
            m.tieneLiquidacion = false;

            listaMesas.add(m);
        }

        mapaMesas.setMesas(listaMesas);
        ActualizarTitulo(0, 0.0);
    }

    public void CargarMesas() {

        // The query runs on a worker thread and fills a fresh list; listaMesas is only replaced
        // later on the UI thread, so the canvas never sees a half-built list. baseMesa is read
        // when this method is called, and only the most recent load replaces the list.
        final int base = baseMesa;
        // Shows how the generation check works: two quick taps on Siguiente start loads 1 and 2.
        // If load 1 finishes last, its carga of 1 no longer equals cargaActual (2), so its result
        // is dropped.
        final int carga = ++cargaActual;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Builds placeholders the same way as CrearMesasBase, but from the captured base,
                // so a page change during the query cannot shift these numbers.
                final ArrayList<MesaInfo> nuevasMesas = new ArrayList<>();

                for (int i = 1; i <= CANTIDAD_VISIBLE; i++) {

                    int numeroMesa = base + i;

                    MesaInfo m = new MesaInfo();
                    m.numero = numeroMesa;
                    m.nombreMesa = "MESA " + numeroMesa;
                    m.cliente = "";
                    m.total = 0.0;
                    m.ocupada = false;
                    m.tieneLiquidacion = false;

                    nuevasMesas.add(m);
                }

                // Matching is by upper-cased table name, not by number. A database row is linked
                // to a cell only when its trimmed, upper-cased mesa text equals "MESA n" for a
                // number on this page.
                HashMap<String, MesaInfo> mapaPorNombre = new HashMap<>();

                for (MesaInfo m : nuevasMesas) {
                    mapaPorNombre.put(m.nombreMesa.toUpperCase(Locale.ROOT), m);
                }

                Connection connection = null;

                try {

                    ConectionHelper conectionHelper = new ConectionHelper();
                    connection = conectionHelper.connectionclass();

                    // A null connection skips both queries without a message. The placeholders are
                    // still swapped in below, so every table shows as free.
                    if (connection != null) {

                        // Totales de pedidos activos agrupados por mesa
                        HashMap<String, Double> totalesMesas = new HashMap<>();

                        // Sums PRECIO_FINAL per table name over active headers and their active,
                        // non-deleted detail lines in the current branch. Tables with no such
                        // lines get no entry.
                        String sqlTotales =
                                "SELECT E.mesa, SUM(D.PRECIO_FINAL) AS total "
                                        + "FROM PEDCLI_GASTR_enc E "
                                        + "INNER JOIN PEDCLI_GASTR_det D ON D.IDENTIFICADOR = E.IDENTIFICADOR "
                                        + "WHERE E.estado = 'ACTIVO' "
                                        + "AND D.estado = 'ACTIVO' "
                                        + "AND D.eliminado IS NULL "
                                        + "AND E.sucursal = ? "
                                        + "GROUP BY E.mesa";

                        PreparedStatement psTotales = connection.prepareStatement(sqlTotales);
                        psTotales.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        psTotales.setString(1, ConectionHelper.lsucursal);

                        ResultSet rsTotales = psTotales.executeQuery();

                        while (rsTotales.next()) {
                            String mesa = rsTotales.getString("mesa");
                            double total = rsTotales.getDouble("total");

                            // Normalizes keys the same way as mapaPorNombre, so " mesa 5 " and
                            // "MESA 5" both map to the key "MESA 5". Rows with a null mesa are
                            // skipped.
                            if (mesa != null) {
                                totalesMesas.put(mesa.trim().toUpperCase(Locale.ROOT), total);
                            }
                        }

                        rsTotales.close();
                        psTotales.close();

                        // Mesas ocupadas de la sucursal
                        String sqlMesas =
                                "SELECT mesa, nombre_cliente, liquidacion "
                                        + "FROM pedcli_gastr_mesasoc "
                                        + "WHERE sucursal = ?";

                        PreparedStatement psMesas = connection.prepareStatement(sqlMesas);
                        psMesas.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        psMesas.setString(1, ConectionHelper.lsucursal);

                        ResultSet rsMesas = psMesas.executeQuery();

                        // Only tables listed in pedcli_gastr_mesasoc count as occupied. A table
                        // can have order totals but still show as free if it has no row here.
                        while (rsMesas.next()) {

                            String nombreMesa = rsMesas.getString("mesa");

                            if (nombreMesa == null) continue;

                            nombreMesa = nombreMesa.trim().toUpperCase(Locale.ROOT);

                            MesaInfo mesa = mapaPorNombre.get(nombreMesa);

                            // Skips rows for tables outside the visible 60, and rows whose name
                            // does not follow the "MESA n" pattern.
                            if (mesa == null) continue;

                            mesa.ocupada = true;

                            String cliente = "";
                            // If reading the column fails, cliente keeps "". A null is also turned
                            // into "" below.
                            try {
                                cliente = rsMesas.getString("nombre_cliente");
                            } catch (Exception e) {
                            }

                            mesa.cliente = cliente == null ? "" : cliente.trim();
                            // Gives an occupied table with no active detail lines a total of 0.0
                            // instead of a missing value.
                            mesa.total = totalesMesas.get(nombreMesa) == null ? 0.0 : totalesMesas.get(nombreMesa);

                            String liquidacion = "";
                            try {
                                liquidacion = rsMesas.getString("liquidacion");
                            } catch (Exception e) {
                            }

                            // Flags liquidation only for a non-blank value, so null, "" and "   "
                            // all give false.
                            mesa.tieneLiquidacion = liquidacion != null && liquidacion.trim().length() > 0;
                        }

                        rsMesas.close();
                        psMesas.close();
                    }

                } catch (final Exception ex) {

                    // Reports the error as a toast, but execution still reaches the swap below.
                    // Tables marked before the failure therefore appear, and the rest stay free.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PedidosG2_PRO.this,
                                    "Error al cargar mesas: " + ex.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });

                } finally {

                    // Closes the connection on both the success and the error path.
                    if (connection != null) {
                        try { connection.close(); } catch (Exception ex) {}
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Drops a load if another CargarMesas call started after this one, whether
                        // from paging or from Actualizar.
                        if (carga != cargaActual) return;

                        listaMesas.clear();
                        listaMesas.addAll(nuevasMesas);

                        // Counts only the occupied tables on the current page. totalGeneral adds
                        // up just their totals, not the branch-wide sum.
                        int activas = 0;
                        double totalGeneral = 0.0;

                        for (MesaInfo m : listaMesas) {
                            if (m.ocupada) {
                                activas++;
                                totalGeneral += m.total;
                            }
                        }

                        mapaMesas.setMesas(listaMesas);
                        ActualizarTitulo(activas, totalGeneral);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads baseMesa at the time of the call. For example, baseMesa 60, 3 active tables and 150000
     * give "MESAS 61 - 120   |   ACTIVAS: 3   |   TOTAL: Gs. 150.000".
     */
    private void ActualizarTitulo(int activas, double totalGeneral) {

        int desde = baseMesa + 1;
        int hasta = baseMesa + CANTIDAD_VISIBLE;

        lblTitulo.setText("MESAS " + desde + " - " + hasta +
                "   |   ACTIVAS: " + activas +
                "   |   TOTAL: " + FormatearGs(totalGeneral));
    }

    /**
     * Passes the table through static fields instead of Intent extras. Billing is enabled only for
     * occupied tables, so a free table opens with G_HABILITAR_FACTURACION false.
     */
    private void AbrirMesa(MesaInfo mesa) {
        try {

            MostrarCargando("Cargando " + mesa.nombreMesa + ", espere...");

            PedidosG2_NUEVO.G_HABILITAR_FACTURACION = mesa.ocupada;
            ConectionHelper.G_MESA = mesa.nombreMesa;

            // Posts the launch 250 ms later on the main looper. The dialog stays up until
            // ActivityResultLauncher's callback hides it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent proceso =new Intent(PedidosG2_PRO.this, PedidosG2_NUEVO.class);
                        ActivityResultLauncher.launch(proceso);
                    } catch (Exception ex) {
                        // Hides the dialog here because a launch that throws gets no result
                        // callback.
                        OcultarCargando();
                        Toast.makeText(getApplicationContext(), "Error al abrir mesa: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, 250);

        } catch (Exception ex) {
            OcultarCargando();
            Toast.makeText(getApplicationContext(), "Error al abrir mesa: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rounds to a whole number with "#,###" and turns the grouping commas into dots. For example,
     * 1234567.6 formats as "1,234,568" and becomes "Gs. 1.234.568" when the default locale groups
     * with commas.
     */
    private static String FormatearGs(double valor) {
        DecimalFormat df = new DecimalFormat("#,###");
        return "Gs. " + df.format(valor).replace(",", ".");
    }

    @Override
    public void onBackPressed() {

        // Requiere una segunda pulsación dentro de 4 segundos para salir
        if (!canExitApp) {

            // Arms the exit. A second press within 4 seconds reaches the else branch and closes
            // the activity.
            canExitApp = true;

            Toast.makeText(this, "Presione dos veces para salir!",
                    Toast.LENGTH_LONG).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canExitApp = false;
                }
            }, 4000);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any showing dialog before the activity window goes away.
        OcultarCargando();
        super.onDestroy();
    }

    /**
     * Sets the next temporary sale id to the current maximum in venta_temporal_android plus one,
     * then opens PedidosG2A. The id is stored as the text of a Double, so a maximum of 5 gives
     * "6.0", and an empty table gives "1.0" through COALESCE. The View argument is not read, and
     * callers pass null.
     */
    public void IniciarCargaPedido(View view) {

        MostrarCargando("Preparando pedido, espere...");

        new Thread(new Runnable() {
            @Override
            public void run() {
        try {

            Connection connection;

            ConectionHelper conectionHelper = new ConectionHelper();
            connection = conectionHelper.connectionclass();

            if (connection != null) {

                String queryID = " select COALESCE(max(identificador),0) from venta_temporal_android ";
                Statement stID = connection.createStatement();
                stID.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rsID = stID.executeQuery(queryID);

                while (rsID.next()) {
                    Double G_IDENTIFICADOR_TEMPORAL = 0.0;
                    G_IDENTIFICADOR_TEMPORAL = Double.parseDouble(rsID.getString(1));
                    G_IDENTIFICADOR_TEMPORAL = G_IDENTIFICADOR_TEMPORAL + 1;
                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL = "" + G_IDENTIFICADOR_TEMPORAL;
                }

                rsID.close();
                stID.close();

                connection.close();

                // Launches from the UI thread. The progress dialog stays up until
                // ActivityResultLauncherNUEVO's callback hides it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent proceso =new Intent(PedidosG2_PRO.this, PedidosG2A.class);
                        ActivityResultLauncherNUEVO.launch(proceso);
                    }
                });

            } else {
                // Without a connection, only the dialog is hidden: no screen opens and no message
                // is shown.
                runOnUiThread(() -> OcultarCargando());
            }

        } catch (Exception ex) {

            // Shows the exception text on failure. The dialog is hidden even if the toast itself
            // throws.
            runOnUiThread(() -> {
            try {
                OcultarCargando();
                Toast.makeText(getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
            } catch (Exception ex1) {
                OcultarCargando();
            }
            });
        }
            }
        }).start();
    }

    /**
     * Registers the launcher as a field initializer, because AndroidX requires registration before
     * the activity is started. A RESULT_OK from warehouse selection goes on to prepare the new
     * order. Any other result only hides the dialog and does not reload the map.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncherSeleccionarAlmacen = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    OcultarCargando();

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        IniciarCargaPedido(null);
                    }
                }
            });

    /**
     * Routes the order screen's "datos" extra. "NUEVO" starts a new order, going through warehouse
     * selection first when lalmacen is empty. "DETALLE" opens the detail screen. Any other value,
     * a missing extra or a non-OK result reloads the map.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    OcultarCargando();

                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        String datos = result.getData().getStringExtra("datos");

                        if ("NUEVO".equals(datos)) {
                            if (ConectionHelper.lalmacen.equals("")) {
                                MostrarCargando("Seleccionando almacén, espere...");
                                Intent proceso =new Intent(PedidosG2_PRO.this, SeleccionarAlmacen.class);
                                ActivityResultLauncherSeleccionarAlmacen.launch(proceso);
                            } else {
                                IniciarCargaPedido(null);
                            }
                        } else if ("DETALLE".equals(datos)) {
                            MostrarCargando("Cargando detalle, espere...");
                            Intent proceso =new Intent(PedidosG2_PRO.this, PedidosG2_Detalles.class);
                            ActivityResultLauncherDETALLE.launch(proceso);
                        } else {
                            CargarMesas();
                        }
                    } else {
                        CargarMesas();
                    }
                }
            });

    /**
     * Reloads the map after the detail screen returns, whatever its result code, so changes made
     * there appear on the tables.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncherDETALLE = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    OcultarCargando();
                    CargarMesas();
                }
            });

    /**
     * Reloads the map after the new-order screen closes, regardless of result, so a newly occupied
     * table and its total are shown.
     */
    ActivityResultLauncher<Intent> ActivityResultLauncherNUEVO = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    OcultarCargando();
                    CargarMesas();
                }
            });
}
