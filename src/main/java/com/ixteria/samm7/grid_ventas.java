/*
 * Lists the logged-in user's sales for one chosen day and lets the user open, reprint, re-issue or
 * cancel each sale, or start a new one. On start it checks the database connection on a worker
 * thread and, only if that succeeds, runs the first search. Each search goes through Buscar, which
 * sets static inputs on lista_mis_ventas and runs MyTask_LLAMA_FUNCION to load rows and a total
 * off the UI thread and then rebuild the list adapter. New sales go through NuevaVenta, a second
 * connection check, MyTask_LLAMA_VENTA and the billing activity, whose "FIN" result triggers a new
 * search. A second part sends a cancellation event to the electronic-invoicing API and downloads
 * the resulting KuDE PDF.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ixteria.samm7.db.DbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the sales grid; its Activity Result launchers are field initializers, so they
 * are registered before onCreate runs, as the Activity Result API requires.
 */
public class grid_ventas extends AppCompatActivity {

    /**
     * Static CDC shared by CancelarEnSifenAPI and the A4/TICKET format dialog; callers must set it
     * before starting a cancellation, because neither method takes it from anywhere else.
     */
    static String cdc_retorno_factura_electronica = "";
    /**
     * Adapter rebuilt by every search in MyTask_LLAMA_FUNCION.onPostExecute; onResume only asks it
     * to rebind its rows, so it stays null until the first search finishes.
     */
    SimpleAdapter adPINV;
    /**
     * Date text captured in onPreExecute of each search; CalcularTotal filters fecha_venta by this
     * exact string, so it must be set before the total query runs.
     */
    String L_FECHA_BUSQUEDA = "";
    /**
     * Written by the search task's background step and read in its onPostExecute to fill the total
     * label; it is reset to 0 before each search.
     */
    Double L_TOTAL_ACTUAL = 0d;
    /**
     * Set from the connection checks; true after a successful check in NuevaVenta or at start-up.
     */
    Boolean G_CONEXION_CORRECTA = false;
    /**
     * Read once in onCreate to fill the date field with today's date.
     */
    Calendar c = Calendar.getInstance();
    /**
     * These API settings are filled by CancelarEnSifenAPI from the feparametros row; the KuDE
     * format dialog reads them again later, after the cancellation response arrives.
     */
    String G_SIFEN_API_KEY = "";
    String G_SIFEN_API = "";
    String G_SIFEN_tenantId = "";
    String G_SIFEN_QR = "";
    /**
     * Bound to the main looper; onDestroy clears everything queued on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards Buscar against overlapping searches; it is set in onPreExecute and cleared in
     * onPostExecute.
     */
    private volatile boolean busquedaEnCurso = false;
    /**
     * Either "ACTIVO" or "INACTIVO", mirroring the switch; the no-argument CalcularTotal uses it
     * as the estado filter.
     */
    private String estadoBusquedaActual = "ACTIVO";
    /**
     * Advanced filters; their current values are read when each search starts, and any change
     * reruns Buscar through the callback passed at construction.
     */
    private FiltrosGrillaVentas filtrosAvanzados;
    private SwitchMaterial switchEstadoMisVentas;
    private TextView lblEstadoMisVentas;
    private TextView lblCantidadMisVentas;
    private TextView textView;
    private View    layoutSinVentas;
    private Runnable updateVariable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000); // Volver a ejecutar el runnable despues de 1000 milisegundos (1 segundo)
        }
    };

    /**
     * Builds the screen, fills the date field with today's date, links the status switch to the
     * search, and starts the connection check that loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_grid_ventas);
        ModoVisualHelper.aplicar(this);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With edge-to-edge enabled, the root view is padded by the system-bar insets so the
        // content is not drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to show the calendar month (index 2 shows as
        // "03").
        int mMonth = c.get(Calendar.MONTH)+1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // Formatear la fecha en formato "dd/MM/yyyy"
        DecimalFormat formato = new DecimalFormat("00");

        // The "00" pattern pads day and month to two digits, so day 5 and month 3 become "05" and
        // "03", giving dd/MM/yyyy.
        TextView txt_Fecha_inicio = (TextView) findViewById(R.id.txt_historial_mis_ventas_fecha); txt_Fecha_inicio.setText(formato.format(mDay) + "/" + formato.format(mMonth) + "/" + mYear);
        switchEstadoMisVentas = (SwitchMaterial) findViewById(R.id.switch_estado_mis_ventas);
        lblEstadoMisVentas = (TextView) findViewById(R.id.lbl_estado_mis_ventas);
        lblCantidadMisVentas = (TextView) findViewById(R.id.lbl_cantidad_mis_ventas);
        layoutSinVentas = findViewById(R.id.layout_sin_ventas);
        // Any change in the advanced filters reruns the search with the current date and switch
        // state.
        filtrosAvanzados = new FiltrosGrillaVentas(this, () -> Buscar(null));
        // The switch is checked before its listener is attached, so this initial state does not
        // trigger a search; the first search comes only from the connection check below.
        switchEstadoMisVentas.setChecked(true);
        actualizarEstadoVisual(true);
        // Toggling the switch first updates the label and lista_mis_ventas.G_ESTADO, then searches
        // again, so the list flips between active and cancelled sales.
        switchEstadoMisVentas.setOnCheckedChangeListener((buttonView, isChecked) -> {
            actualizarEstadoVisual(isChecked);
            Buscar(null);
        });

        // NO CONSULTAR SQL SINCRONICO AQUI. La verificacion se ejecuta en hilo de fondo.
        verificarConexionInicialAsync();
    }

    /**
     * Reapplies the visual mode when returning to the screen and rebinds the existing rows so
     * their colors follow the current mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ModoVisualHelper.aplicar(this);
        if (switchEstadoMisVentas != null) {
            actualizarEstadoVisual(switchEstadoMisVentas.isChecked());
        }
        // notifyDataSetChanged makes the list call getView again, which reruns the row binder and
        // the card coloring without querying the database again.
        if (adPINV != null) adPINV.notifyDataSetChanged();
    }

    /**
     * Opens a date picker; picking a date rewrites the date field and reruns the search for that
     * day.
     */
    public void showDatePickerDialog3(View v) {

        DialogFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                TextView txtResultado = findViewById(R.id.txt_historial_mis_ventas_fecha);
                DecimalFormat formato = new DecimalFormat("00");
                // The picker's month is zero-based, hence month + 1; DecimalFormat "00" keeps the
                // dd/MM/yyyy shape used by the initial date.
                String selectedDate = formato.format(day) + "/" + formato.format(month + 1) + "/" + year;

                txtResultado.setText(selectedDate);

                Buscar(null);
            }
        });

        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Returns "FIN" under the "datos" extra with RESULT_OK and closes this screen; any exception
     * is swallowed, so a failure leaves the screen open.
     */
    public void Cerrar(View view) {
        try {
            String datos =  "FIN";
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", datos);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Starts a new sale after checking the database on a worker thread; the button stays disabled
     * until the check fails or MyTask_LLAMA_VENTA finishes, which blocks double taps.
     */
    public void NuevaVenta(View view) {
        // When this is called from a view that is not a Button, the layout's new-sale button is
        // used so it can still be disabled.
        Button btnNuevaVenta = view instanceof Button
                ? (Button) view
                : (Button) findViewById(R.id.btn_grid_pedidos_nuevo);
        if (btnNuevaVenta != null) btnNuevaVenta.setEnabled(false);

        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);
        progressBar.setVisibility(View.VISIBLE);

        Button button = btnNuevaVenta;
        // The JDBC connection attempt is network work, which Android does not allow on the main
        // thread, so it runs here and the result is posted back with runOnUiThread.
        new Thread(() -> {
            boolean disponible = comprobarConexion();
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                // On failure the button is re-enabled before the error dialog, whose dismissal
                // closes the activity.
                if (!disponible) {
                    if (button != null) button.setEnabled(true);
                    llama_mensaje_error_conexion();
                } else {
                    G_CONEXION_CORRECTA = true;
                    IniciarVenta();
                }
            });
        }).start();
    }

    /**
     * The view argument is not used, so code calls this with null to refresh the list.
     */
    public void Buscar(View view) {
        // A call made while a search is running is dropped, not queued; onPreExecute sets the flag
        // synchronously inside execute(), so even two calls in a row on the UI thread start only
        // one task.
        if (busquedaEnCurso) return;
        // lista_mis_ventas reads its query parameters from these static fields inside getlist, so
        // they must be set before the task starts; G_FECHA_HASTA is blanked so only the single day
        // in the date field is queried.
        lista_mis_ventas.G_MIS_VENTAS = true;
        EditText fecha = findViewById(R.id.txt_historial_mis_ventas_fecha);
        lista_mis_ventas.G_FECHA = fecha.getText().toString().trim();
        lista_mis_ventas.G_FECHA_HASTA = "";
        new MyTask_LLAMA_FUNCION().execute();
    }

    /**
     * Opens the detail screen for one row, passing the values both as intent extras and through
     * the static fields that frm_visualizar_venta_det and ConectionHelper expose.
     */
    private void abrirActivityDetalleVenta(Map<String, String> venta) {
        try {
            String identificador = valorSeguro(venta.get("identificador"));
            String concepto = valorSeguro(venta.get("concepto"));
            String contabilizar = valorSeguro(venta.get("contabilizar"));
            String estado = valorSeguro(venta.get("estado1"));

            // A row without an identifier cannot be opened, so the user gets a toast and nothing
            // is launched.
            if (identificador.isEmpty()) {
                Toast.makeText(getApplicationContext(), "La venta seleccionada no posee identificador.", Toast.LENGTH_LONG).show();
                return;
            }

            ConectionHelper.G_IDENTIFICADOR_TEMPORAL = identificador;
            ConectionHelper.CONCEPTO_T700 = concepto;
            ConectionHelper.G_T700_CONTABILIZAR_VALOR = contabilizar;

            // A sale counts as cancelled when estado1 equals "INACTIVO" in any letter case; the
            // same test fills the "anulado" extra below.
            frm_visualizar_venta_det.G_ANULADO = "INACTIVO".equalsIgnoreCase(estado);

            Intent proceso = new Intent(this, frm_visualizar_venta_det.class);
            proceso.putExtra("frm_visualizar_venta_det.identificador", identificador);
            proceso.putExtra("frm_visualizar_venta_det.concepto", concepto);
            proceso.putExtra("frm_visualizar_venta_det.contabilizar", contabilizar);
            proceso.putExtra("frm_visualizar_venta_det.anulado", "INACTIVO".equalsIgnoreCase(estado));
            // Launched through someActivityResultLauncher_abrir, so a "FIN" result from the detail
            // screen reruns the search.
            someActivityResultLauncher_abrir.launch(proceso);
        } catch (Exception exception) {
            Toast.makeText(getApplicationContext(), "No se pudo abrir frm_visualizar_venta_det: " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Hands the cancellation to AnulacionVentas with a callback that reruns the search for the
     * list.
     */
    private void confirmarAnulacion(Map<String, String> map) {
        AnulacionVentas.solicitar(this, valorSeguro(map.get("identificador")), valorSeguro(map.get("concepto")), () -> Buscar(null));
    }

    /**
     * Installs a ViewBinder that formats every text cell; it runs inside SimpleAdapter.getView,
     * before the getView override in the search task.
     */
    private void configurarEstiloFilas(SimpleAdapter adapter) {
        adapter.setViewBinder((view, data, textRepresentation) -> {
            // Returning false for non-TextView views leaves them to SimpleAdapter's default
            // binding; every TextView returns true, so the default setText is skipped for all of
            // them.
            if (!(view instanceof TextView)) return false;
            TextView texto = (TextView) view;
            String valor = textRepresentation == null ? "" : textRepresentation;

            // The status cell shows "ANULADO" for "INACTIVO" and "ACTIVO" for any other value,
            // then colors the label, the enclosing card and its status bar by that state.
            if (view.getId() == R.id.lbl_pedidos_vista_estado1) {
                boolean inactivo = "INACTIVO".equalsIgnoreCase(valor);
                texto.setText(inactivo ? "ANULADO" : "ACTIVO");
                texto.setTextColor(ModoVisualHelper.colorTextoEstadoVenta(this, inactivo));
                texto.setBackground(crearFondoEstado(ModoVisualHelper.colorFondoEstadoVenta(this, inactivo)));

                MaterialCardView card = buscarCardVenta(view);
                if (card != null) {
                    card.setCardBackgroundColor(ModoVisualHelper.colorCardVenta(this, inactivo));
                    card.setStrokeColor(ModoVisualHelper.colorBordeCardVenta(this, inactivo));
                    View barra = card.findViewById(R.id.barra_estado_venta);
                    if (barra != null) barra.setBackgroundColor(ModoVisualHelper.colorBarraEstadoVenta(inactivo));
                }
                return true;
            }

            // A blank or whitespace-only client name is shown as "CLIENTE OCASIONAL".
            if (view.getId() == R.id.lbl_pedidos_vista_nombre_cliente && valor.trim().isEmpty()) {
                texto.setText("CLIENTE OCASIONAL");
                ModoVisualHelper.aplicarTextoListaVentas(this, texto);
                return true;
            }

            texto.setText(valor);
            ModoVisualHelper.aplicarTextoListaVentas(this, texto);
            return true;
        });
    }

    /**
     * Walks up the parent chain from a cell until it finds the MaterialCardView with id
     * card_venta; returns null if none is found before reaching the root.
     */
    private MaterialCardView buscarCardVenta(View view) {
        View actual = view;
        while (actual != null) {
            if (actual instanceof MaterialCardView && actual.getId() == R.id.card_venta) {
                return (MaterialCardView) actual;
            }
            ViewParent parent = actual.getParent();
            // getParent can return a non-View ViewParent at the top of the hierarchy, which ends
            // the walk.
            actual = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Builds the rounded pill behind the status label; the corner radius is 20 dp converted to
     * pixels.
     */
    private GradientDrawable crearFondoEstado(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(20));
        return drawable;
    }

    /**
     * Converts dp to pixels with the current display density; dp(20) on a density-2.0 screen gives
     * 40 pixels.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Maps null to "" and trims, so a map value can be compared or tested with isEmpty without a
     * null check.
     */
    private String valorSeguro(String value) {
        return value == null ? "" : value.trim();
    }

    private void reproducirSonidoSeguro(int recurso) {
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(this, recurso);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(player -> player.release());
                mediaPlayer.start();
            }
        } catch (Exception ignore) {
            // Si el sonido no se puede reproducir, se ignora.
        }
    }

    /**
     * Opens a database connection only to see whether one can be made and closes it right away;
     * returns false on null or on any exception, and must run off the main thread.
     */
    private boolean comprobarConexion() {
        Connection conexion = null;
        try {
            ConectionHelper conexionHelper = new ConectionHelper();
            conexion = conexionHelper.connectionclass();
            return conexion != null;
        } catch (Exception ignore) {
            return false;
        } finally {
            if (conexion != null) {
                try { conexion.close(); } catch (Exception ignore) {}
            }
        }
    }

    /**
     * Shows the progress bar, checks the connection on a worker thread, then on the UI thread
     * either runs the first search or shows the error dialog that closes the screen.
     */
    private void verificarConexionInicialAsync() {
        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            boolean disponible = comprobarConexion();
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                G_CONEXION_CORRECTA = disponible;
                if (disponible) Buscar(null);
                else llama_mensaje_error_conexion();
            });
        }).start();
    }

    /**
     * Runs the connection check on the calling thread, unlike verificarConexionInicialAsync, and
     * shows the error dialog if it fails.
     */
    public void VerificarConexion() {
        G_CONEXION_CORRECTA = comprobarConexion();
        if (!G_CONEXION_CORRECTA) llama_mensaje_error_conexion();
    }


    /**
     * Keeps estadoBusquedaActual, the static lista_mis_ventas.G_ESTADO and the header label in
     * line with the switch; the label color uses the cancelled colors when activo is false.
     */
    private void actualizarEstadoVisual(boolean activo) {
        estadoBusquedaActual = activo ? "ACTIVO" : "INACTIVO";
        lista_mis_ventas.G_ESTADO = estadoBusquedaActual;
        if (lblEstadoMisVentas != null) {
            lblEstadoMisVentas.setText(activo ? "Ventas activas" : "Ventas anuladas");
            lblEstadoMisVentas.setTextColor(ModoVisualHelper.colorTextoEstadoVenta(this, !activo));
        }

    }

    /**
     * Connection error dialog; any dismissal, including the ACEPTAR button, finishes the activity,
     * so a failed check closes this screen.
     */
    public void llama_mensaje_error_conexion() {
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle("NO SE PUEDE CONECTAR AL SERVIDOR")
                .setMessage("Verifique su conexion y vuelva a intentarlo!")
                .setIcon(R.drawable.wifi32)
                .setNeutralButton("ACEPTAR", null)
                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Reads the seller code assigned to the current user from dppedcl and stores it in
     * ConectionHelper.L_MPED_VENDEDOR.
     */
    public void BuscarParametrosMPPAR() {
        try {
            ConectionHelper conStr = new ConectionHelper();
            Connection con = conStr.connectionclass();  // Connect to database
            if (con != null) {
                String query = " SELECT vendedor FROM dppedcl where usuario = ? AND estado = 'ACTIVO' ";
                PreparedStatement st = con.prepareStatement(query);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                // With several matching rows the last one wins; a null column makes toString
                // throw, which is caught and leaves the previous value.
                while (rs.next()) {
                    try {
                        ConectionHelper.L_MPED_VENDEDOR = "" + rs.getString(1).toString();
                    } catch (Exception ex) {
                    }
                }
                con.close();
            }
        } catch (Exception ex) {
            String z = ex.getMessage();
        }
    }

    /**
     * Computes the total for the status currently selected by the switch.
     */
    public void CalcularTotal() {
        CalcularTotal(estadoBusquedaActual);
    }

    /**
     * Sums importe_total for the current user, the given status and L_FECHA_BUSQUEDA into
     * L_TOTAL_ACTUAL; any failure leaves it at 0 and logs the error.
     */
    public void CalcularTotal(String estado) {
        L_TOTAL_ACTUAL = 0d;
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper conHelper = new ConectionHelper();
            con = conHelper.connectionclass();
            if (con == null) return;

            // The values are placed in the SQL text after escapeSql doubles their single quotes;
            // the date is compared as the exact string typed in the field.
            String query = "SELECT COALESCE(SUM(importe_total), 0) "
                    + "FROM ventas_encabezado "
                    + "WHERE usuario = '" + escapeSql(ConectionHelper.lusuario) + "' "
                    + "AND estado = '" + escapeSql(estado) + "' "
                    + "AND fecha_venta = '" + escapeSql(L_FECHA_BUSQUEDA) + "'";

            st = con.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = st.executeQuery(query);

            // COALESCE returns 0 when no row matches, and the wasNull check keeps the field at 0
            // as well.
            if (rs.next()) {
                L_TOTAL_ACTUAL = rs.getDouble(1);
                if (rs.wasNull()) L_TOTAL_ACTUAL = 0d;
            }
        } catch (Exception exception) {
            L_TOTAL_ACTUAL = 0d;
            Log.e("grid_ventas", "Error calculando total", exception);
        } finally {
            // The result set, statement and connection are closed in that order whether the query
            // succeeded or not.
            if (rs != null) try { rs.close(); } catch (Exception ignore) {}
            if (st != null) try { st.close(); } catch (Exception ignore) {}
            if (con != null) try { con.close(); } catch (Exception ignore) {}
        }
    }

    /**
     * Returns "" for null; otherwise doubles each single quote and trims, so "it's" becomes
     * "it''s".
     */
    private String escapeSql(String value) {
        return value == null ? "" : value.replace("'", "''").trim();
    }


    /**
     * Formats an amount with Spanish grouping: "." separates thousands and "," is the decimal
     * mark. servidor.G_DECIMALES picks 0, 1 or 2 decimals; with "2", 1234567.5 gives
     * "1.234.567,50", and with "0" it gives "1.234.568", since DecimalFormat rounds half-even. Any
     * other value keeps the locale's default pattern.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES"); // Definir la configuración regional para España
        NumberFormat numberFormat = NumberFormat.getNumberInstance(customLocale);
        DecimalFormat decimalFormat = (DecimalFormat) numberFormat;
        if (servidor.G_DECIMALES.equals("0")) {
            decimalFormat.applyPattern("#,##0");

        } else if (servidor.G_DECIMALES.equals("1")) {
            decimalFormat.applyPattern("#,##0.0");

        } else if (servidor.G_DECIMALES.equals("2")) {
            decimalFormat.applyPattern("#,##0.00");
        }
        return decimalFormat.format(number);
    }

    /**
     * Runs the preparation task that ends by opening the billing screen.
     */
    private void IniciarVenta() {
        new MyTask_LLAMA_VENTA().execute();
    }

    /**
     * Prepares local data and reads the user's negative-billing permission in the background, then
     * opens FacturacionClienteActivity.
     */
    private class MyTask_LLAMA_VENTA extends AsyncTask<Void, Void, Void> {

        /**
         * Resolved when the task object is created, which happens on the UI thread in
         * IniciarVenta.
         */
        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);

        @Override
        protected Void doInBackground(Void... params) {

            // ELIMINAR LOS PRIMEROS REGISTROS TEMPORALES CUANDO SUPERAN CIERTO TOPE
            DbHelper DbHelper_delete = new DbHelper(grid_ventas.this.getApplicationContext());
            // The local store is pruned for this user before the new sale starts.
            DbHelper_delete.EliminarPrimeros40SiHayMasDe80(ConectionHelper.lusuario);

            try {
                // Marks what follows as a sale rather than an MPED order for the shared
                // ConectionHelper state.
                ConectionHelper.ES_PEDIDO_MPED = false;
                DbHelper DbHelper = new DbHelper(grid_ventas.this.getApplicationContext());
                // Calls the local DbHelper lookup of the highest temporary id before the new sale
                // is built.
                DbHelper.BuscaIDMAXTMP();

                try {
                    ConectionHelper conStr_permiso = new ConectionHelper();
                    Connection con_permiso = conStr_permiso.connectionclass();
                    if (con_permiso != null) {
                        String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                        PreparedStatement st_permiso = con_permiso.prepareStatement(query_permiso);
                        st_permiso.setString(1, ConectionHelper.lusuario);
                        ResultSet rs_permiso = st_permiso.executeQuery();
                        String facturacion_permitir_facturar_negativo = "";

                        // For each Usuarios_parametros row of the user, "S" allows billing into
                        // negative stock and "N" forbids it; any other value shows a no-permission
                        // toast and leaves G_FACTURAR_EN_NEGATIVO unchanged.
                        while (rs_permiso.next()) {

                            // PERMITIR FACTURAR EN NEGATIVO
                            facturacion_permitir_facturar_negativo = rs_permiso.getString("facturacion_permitir_facturar_negativo");
                            // A null column makes toString throw a NullPointerException, which is
                            // not an SQLException, so it reaches the outer catch and its "865"
                            // toast.
                            if (facturacion_permitir_facturar_negativo.toString().equals("S")) {
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;
                            } else {
                                if (facturacion_permitir_facturar_negativo.toString().equals("N")) {
                                    ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                                } else {
                                    // Toasts from doInBackground are posted with runOnUiThread
                                    // because they must be shown on the main thread.
                                    runOnUiThread(() -> Toast.makeText(grid_ventas.this.getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show());
                                }
                            }
                        }
                        con_permiso.close(); //fin permiso
                    } else {
                        runOnUiThread(() -> Toast.makeText(grid_ventas.this.getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show());
                    }
                } catch (SQLException ex) {
                    runOnUiThread(() -> Toast.makeText(grid_ventas.this.getApplicationContext(), "Problema de conexion 832", Toast.LENGTH_LONG).show());
                }
            } catch (Exception ex) {
                runOnUiThread(() -> Toast.makeText(grid_ventas.this.getApplicationContext(), "Problema de conexion 865", Toast.LENGTH_LONG).show());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Runs after doInBackground without checking its outcome, so the billing screen opens even
         * after a connection or permission toast.
         */
        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.GONE);

            // SE RECUPERA EL BOTON NUEVA VENTA, QUE QUEDA DESHABILITADO HASTA QUE TERMINE DE EJECUTARSE
            Button btn_grid_pedidos_nuevo = findViewById(R.id.btn_grid_pedidos_nuevo);
            btn_grid_pedidos_nuevo.setEnabled(true);

            // Started through someActivityResultLauncher_fin_pedido, whose "FIN" result refreshes
            // the list.
            Intent proceso = new Intent(grid_ventas.this, FacturacionClienteActivity.class);
            someActivityResultLauncher_fin_pedido.launch(proceso);
        }
    }

    /**
     * Runs one search: freezes the inputs on the UI thread, loads the total and the rows in the
     * background, then rebuilds the adapter and the row listeners.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {

        /**
         * Views are resolved when Buscar creates the task on the UI thread, before execute.
         */
        private final EditText  fecha          = findViewById(R.id.txt_historial_mis_ventas_fecha);
        private final TextView  txtTotalImporte= findViewById(R.id.lbl_total_mis_ventas);
        private final ListView  listaVentas    = findViewById(R.id.lista_mis_ventas);
        private final ProgressBar progressBar  = findViewById(R.id.Progress_Bar_Mis_Ventas);

        /**
         * Starts empty so onPostExecute can read size() and isEmpty() even when loading fails.
         */
        private List<Map<String, String>> datos = Collections.emptyList();
        private Exception                 error;

        private String estadoConsulta = "ACTIVO";
        /**
         * Snapshot of the advanced filter values passed to getlist, so filter changes made during
         * the search do not affect it.
         */
        private String[] filtrosConsulta;

        /**
         * Captures the switch state, the date and the filters, resets the total label, and
         * disables the switch and the refresh button until onPostExecute.
         */
        @Override
        protected void onPreExecute() {

            filtrosConsulta   = filtrosAvanzados.valores();
            busquedaEnCurso   = true;
            estadoConsulta    = switchEstadoMisVentas.isChecked() ? "ACTIVO" : "INACTIVO";
            estadoBusquedaActual = estadoConsulta;
            lista_mis_ventas.G_ESTADO = estadoConsulta;
            // This date feeds CalcularTotal; the same field's value was already copied to
            // lista_mis_ventas.G_FECHA by Buscar.
            L_FECHA_BUSQUEDA  = fecha.getText().toString().trim();
            L_TOTAL_ACTUAL    = 0d;
            txtTotalImporte.setText(formatNumber(0d));
            progressBar.setVisibility(View.VISIBLE);
            layoutSinVentas.setVisibility(View.GONE);
            listaVentas.setVisibility(View.INVISIBLE);
            switchEstadoMisVentas.setEnabled(false);
            View btnActualizar = findViewById(R.id.btn_buscar_mis_ventas);
            if (btnActualizar != null) btnActualizar.setEnabled(false);
        }

        /**
         * Gets the database total, then the rows from lista_mis_ventas, then recomputes the total
         * from the rows.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                CalcularTotal(estadoConsulta);

                lista_mis_ventas fuente = new lista_mis_ventas();
                // getlist reads the static G_FECHA, G_FECHA_HASTA, G_ESTADO and G_MIS_VENTAS set
                // before the task started.
                List<Map<String, String>> resultado = fuente.getlist(filtrosConsulta);
                datos = (resultado == null) ? Collections.emptyList() : resultado;

                // The displayed total is rebuilt from the "importe_raw" value of each row,
                // replacing the value CalcularTotal stored; rows 1500.0 and 250.5 give 1750.5.
                L_TOTAL_ACTUAL = 0d;
                for (Map<String, String> fila : datos) {
                    L_TOTAL_ACTUAL += Double.parseDouble(fila.get("importe_raw"));
                }
            } catch (Exception ex) {
                error = ex;
                datos = Collections.emptyList();
            }
            return null;
        }

        /**
         * Re-enables the controls, shows the total, the row count and either the list or the
         * empty-state view, then installs a new adapter and new click listeners.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Cleared first, so a failed search does not block later ones.
            busquedaEnCurso = false;
            progressBar.setVisibility(View.GONE);
            switchEstadoMisVentas.setEnabled(true);
            View btnActualizar = findViewById(R.id.btn_buscar_mis_ventas);
            if (btnActualizar != null) btnActualizar.setEnabled(true);
            txtTotalImporte.setText(formatNumber(L_TOTAL_ACTUAL));
            lblCantidadMisVentas.setText(String.valueOf(datos.size()));
            boolean sinDatos = datos.isEmpty();
            layoutSinVentas.setVisibility(sinDatos ? View.VISIBLE : View.GONE);
            listaVentas.setVisibility(sinDatos ? View.GONE : View.VISIBLE);

            // columnas que pinta lista_mis_ventas.getlist()
            String[] desde = {
                    "identificador",
                    "hora",
                    "nombre_cliente",
                    "documento",
                    "importe_pedido",
                    "estado1",
                    "concepto",
                    "contabilizar",
                    "preparacion"
            };

            // Each view id receives the map key at the same index in desde, so the two arrays must
            // keep the same length and order.
            int[] hacia = {
                    R.id.lbl_pedidos_vista_id,
                    R.id.lbl_pedidos_vista_hora,
                    R.id.lbl_pedidos_vista_nombre_cliente,
                    R.id.lbl_pedidos_vista_documento,
                    R.id.lbl_pedidos_vista_importe,
                    R.id.lbl_pedidos_vista_estado1,
                    R.id.lbl_pedidos_vista_concepto,
                    R.id.lbl_pedidos_vista_contabilizar,
                    R.id.lbl_pedidos_vista_preparacion
            };

            adPINV = new SimpleAdapter(
                    grid_ventas.this,
                    datos,
                    R.layout.layout_ventas,
                    desde,
                    hacia
            ) {
                // super.getView runs the ViewBinder from configurarEstiloFilas first, so the card
                // colors set here replace the state colors it applied.
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View fila = super.getView(position, convertView, parent);
                    Map<String, String> item = datos.get(position);
                    // Active rows whose "contabilizar" value passes
                    // TicketVentaActivity.contabiliza get a 4-pixel amber border and an
                    // amber-toned background, darker when the day mode is off.
                    if (!"INACTIVO".equalsIgnoreCase(item.get("estado1"))
                            && TicketVentaActivity.contabiliza(item.get("contabilizar"))) {
                        MaterialCardView card = buscarCardVenta(fila.findViewById(R.id.lbl_pedidos_vista_estado1));
                        if (card != null) {
                            card.setStrokeColor(Color.rgb(230, 170, 25));
                            card.setStrokeWidth(4);
                            boolean oscuro = !ModoVisualHelper.esModoDia(grid_ventas.this);
                            card.setCardBackgroundColor(oscuro ? Color.rgb(61, 48, 14) : Color.rgb(255, 244, 206));
                        }
                    } else {
                        // Recycled rows are reset to a 1-pixel border; their background was
                        // already set by the binder for the row's state.
                        MaterialCardView card = buscarCardVenta(fila.findViewById(R.id.lbl_pedidos_vista_estado1));
                        if (card != null) card.setStrokeWidth(1);
                    }
                    return fila;
                }
            };

            // The binder must be set before setAdapter so the first rows are drawn with it.
            configurarEstiloFilas(adPINV);
            listaVentas.setAdapter(adPINV);

            // Tap simple: ver detalle o reimprimir. Tap sostenido: factura V2 o anulacion.
            listaVentas.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    Map<String, String> venta = (Map<String, String>) parent.getItemAtPosition(position);
                    new android.app.AlertDialog.Builder(grid_ventas.this)
                            .setTitle("Opciones del comprobante")
                            .setItems(new String[]{"Ver detalle", "PDF / Reimprimir comprobante"}, (dialog, opcion) -> {
                                if (opcion == 0) abrirActivityDetalleVenta(venta);
                                else {
                                    try {
                                        // The identifier is parsed as a BigDecimal, so a
                                        // non-numeric value throws and is shown as a toast; the
                                        // last argument opens the detail screen and is given to
                                        // SifenV2Reimpresion.intentar as a fallback.
                                        SifenV2Reimpresion.intentar(grid_ventas.this, new BigDecimal(valorSeguro(venta.get("identificador"))), valorSeguro(venta.get("concepto")), () -> abrirActivityDetalleVenta(venta));
                                    } catch (Exception e) {
                                        Toast.makeText(grid_ventas.this, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            })
                            .setNegativeButton("Cerrar", null)
                            .show();
                } catch (Exception exception) {
                    Toast.makeText(getApplicationContext(), "No se pudo abrir el detalle: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // A long press on a cancelled row only shows a toast; on other rows it offers the V2
            // electronic invoice or the cancellation.
            listaVentas.setOnItemLongClickListener((parent, view, position, id) -> {
                try {
                    Map<String, String> venta = (Map<String, String>) parent.getItemAtPosition(position);
                    if ("INACTIVO".equalsIgnoreCase(valorSeguro(venta.get("estado1")))) {
                        Toast.makeText(getApplicationContext(), "Este comprobante ya se encuentra anulado.", Toast.LENGTH_SHORT).show();
                    } else {
                        new MaterialAlertDialogBuilder(grid_ventas.this)
                                .setTitle("Opciones del comprobante")
                                .setItems(new String[]{"Factura electronica V2 / formatos", "Anular comprobante"}, (dialog, opcion) -> {
                                    // SifenV2VentaGuardada.abrir receives the concept first and
                                    // the identifier second, the reverse of the reprint call
                                    // above.
                                    if (opcion == 0) SifenV2VentaGuardada.abrir(grid_ventas.this,
                                            valorSeguro(venta.get("concepto")), valorSeguro(venta.get("identificador")));
                                    else confirmarAnulacion(venta);
                                })
                                .show();
                    }
                    // Returning true consumes the long press in every branch, so the tap listener
                    // does not also fire.
                    return true;
                } catch (Exception exception) {
                    Toast.makeText(getApplicationContext(), "No se pudieron abrir las opciones: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                    return true;
                }
            });

            // Reported after the empty list is installed, so the screen still shows the empty
            // state.
            if (error != null) {
                Toast.makeText(getApplicationContext(), "No se pudo cargar el listado: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the first active non-V2 feparametros row that has an API url, key and tenant, stores
     * them in the G_SIFEN fields, and sends the cancellation for cdc_retorno_factura_electronica.
     */
    public void CancelarEnSifenAPI() {
        try {

            ConectionHelper conStrSYfen = new ConectionHelper();
            Connection conSifen = conStrSYfen.connectionclass();  // Connect to database
            if (conSifen != null) {
                // TOP 1 limits the loop below to at most one row; the version filter excludes
                // configurations labeled as V2 or native.
                String querySifen = "SELECT TOP 1 * FROM feparametros WHERE "
                        + "UPPER(LTRIM(RTRIM(ISNULL(estado,'')))) = 'ACTIVO' AND "
                        + "UPPER(LTRIM(RTRIM(ISNULL([version],'')))) NOT IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO') AND "
                        + "NULLIF(LTRIM(RTRIM(ISNULL(apiurl,''))),'') IS NOT NULL AND "
                        + "NULLIF(LTRIM(RTRIM(ISNULL(apykey,''))),'') IS NOT NULL AND "
                        + "NULLIF(LTRIM(RTRIM(ISNULL(tenantId,''))),'') IS NOT NULL";

                // ======= 1. Obtener datos principales =======
                Statement stSyfen = conSifen.createStatement();
                stSyfen.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rsSifen = stSyfen.executeQuery(querySifen);

                while (rsSifen.next()) {
                    // The stored key is the apykey column with "api_key_" in front, and it is sent
                    // as a Bearer token.
                    G_SIFEN_API_KEY = "api_key_" + rsSifen.getString("apykey");
                    G_SIFEN_API = rsSifen.getString("apiurl");
                    G_SIFEN_tenantId = rsSifen.getString("tenantId");

                    // La consulta garantiza que estos valores no vienen vacios
                    try {
                        // The request is queued on OkHttp, so this returns before the response;
                        // the connection is closed right after without waiting for it.
                        AnularFacturaElectronicaSifenAPI(G_SIFEN_API, G_SIFEN_tenantId, G_SIFEN_API_KEY, cdc_retorno_factura_electronica, "Error del operador por causas de conexion a internet");

                    } catch (Exception e) {
                        Toast.makeText(this, "Error generando documento: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                conSifen.close();
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ERROR 614. DETALLES " + ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts a cancellation event with the CDC and reason as JSON and reports the outcome with
     * toasts; when it is approved it offers the KuDE in A4 or ticket format.
     */
    public void AnularFacturaElectronicaSifenAPI(String apiUrl, String tenantId, String apiKey, String cdc, String motivo) {
        // apiUrl is joined directly to tenantId, so it must end with "/"; a tenant "t1" gives
        // ".../t1/evento/cancelacion".
        String url = apiUrl + tenantId + "/evento/cancelacion";

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("cdc", cdc);
            jsonBody.put("motivo", motivo);

            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(
                    jsonBody.toString(),
                    MediaType.get("application/json; charset=utf-8")
            );

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + apiKey)
                    .addHeader("Accept", "application/json")
                    .post(body)
                    .build();

            // enqueue runs the call on OkHttp's own threads and the callbacks arrive there, so
            // every UI step is posted with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "❌ Excepción: " + e.getMessage(), Toast.LENGTH_LONG).show());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, on the callback thread, before switching to the UI
                    // thread; OkHttp allows the body to be read only once.
                    final String responseBody = response.body().string();

                    runOnUiThread(() -> {
                        try {
                            if (response.isSuccessful()) {
                                JSONObject json = new JSONObject(responseBody);
                                // Only a successful HTTP status with "success": true is parsed
                                // further; a false or missing flag shows the whole body as a
                                // logical error.
                                boolean success = json.optBoolean("success", false);

                                if (success) {
                                    JSONObject result = json.optJSONObject("result");
                                    if (result != null) {
                                        JSONObject rRet = result.optJSONObject("ns2:rRetEnviEventoDe");
                                        if (rRet != null) {
                                            JSONObject gRes = rRet.optJSONObject("ns2:gResProcEVe");
                                            if (gRes != null) {
                                                String estado = gRes.optString("ns2:dEstRes", "");
                                                // The outcome is read at result →
                                                // ns2:rRetEnviEventoDe → ns2:gResProcEVe →
                                                // ns2:dEstRes; "Aprobado" in any case opens the
                                                // format choice, any other value shows the status as
                                                // not approved.
                                                if ("Aprobado".equalsIgnoreCase(estado)) {
                                                    // Mostrar cuadro de elección de formato antes de mostrar el KuDE
                                                    new AlertDialog.Builder(grid_ventas.this)
                                                            .setTitle("Seleccionar formato")
                                                            .setMessage("¿En qué formato desea abrir el KuDE Anulado?")
                                                            .setPositiveButton("A4", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The download uses the G_SIFEN fields and the
                                                                    // static CDC, not the method parameters, so it
                                                                    // depends on CancelarEnSifenAPI having filled them.
                                                                    obtenerKuDEAbrirA4(grid_ventas.this, G_SIFEN_API, G_SIFEN_API_KEY, G_SIFEN_tenantId, cdc_retorno_factura_electronica);
                                                                }
                                                            })
                                                            .setNegativeButton("TICKET", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    obtenerKuDEAbrirTICKET(grid_ventas.this, G_SIFEN_API, G_SIFEN_API_KEY, G_SIFEN_tenantId, cdc_retorno_factura_electronica);
                                                                }
                                                            })
                                                            .setCancelable(true)
                                                            .show();

                                                    Toast.makeText(getApplicationContext(), "✅ Cancelación aprobada por SIFEN.", Toast.LENGTH_LONG).show();

                                                } else {
                                                    Toast.makeText(getApplicationContext(), "⚠️ Cancelación enviada, pero no aprobada. Estado: " + estado, Toast.LENGTH_LONG).show();
                                                }
                                                return; // éxito
                                            }
                                        }
                                    }
                                    // Reached when any level of the expected JSON path is missing.
                                    Toast.makeText(getApplicationContext(), "⚠️ Error al procesar la respuesta JSON.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "❌ Error lógico:\n" + responseBody, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "❌ Error HTTP: " + response.code() + "\n" + responseBody, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "❌ Excepción procesando respuesta: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "❌ Excepción general: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wrapper publico mantenido para otros flujos; delega la anulacion en AnulacionVentas.
     */
    public void DropComprobante(String identificador, String estado, String concepto) {
        AnulacionVentas.solicitar(this, identificador, concepto, () -> Buscar(null));
    }

    /**
     * The callback given to AnulacionVentas reruns the search so the list reflects the
     * cancellation.
     */
    public void AnularComprobante(String identificador, String concepto) {
        AnulacionVentas.solicitar(this, identificador, concepto, () -> Buscar(null));
    }

    /**
     * Adds L_CANTIDAD to the SALDO of one article, lot and warehouse; a negative quantity lowers
     * the stock.
     */
    public void ActualizarSTOCK(String L_IDENTIFICADOR, String L_ARTICULO, String L_LOTE, Double L_CANTIDAD,  String L_ALMACEN) {
        try {

            // ACTUALIZAR STOCK
            ConectionHelper conStr2 = new ConectionHelper();
            Connection con2 = conStr2.connectionclass();  // Connect to database
            if (con2 != null) {
                // The quantity is written into the SQL text as a Double, so 2 becomes "SALDO +
                // 2.0"; article, lot and warehouse are bound parameters.
                String L_SQL_encabezado2 = " UPDATE STOCK SET SALDO = SALDO + " +L_CANTIDAD+ " where articulo = ? AND lote = ? "
                        + " AND almacen = ?  ";
                PreparedStatement st2 = con2.prepareStatement(L_SQL_encabezado2);
                st2.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st2.setString(1, L_ARTICULO);
                st2.setString(2, L_LOTE);
                st2.setString(3, L_ALMACEN);
                st2.executeUpdate();
                con2.close();
            }
        } catch (Exception ex) {
            try {
                Toast.makeText(getApplicationContext(),"ERROR 936 EN DETALLES DEL COMPROBANTE " + ex.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception ex_denuevo) {
            }
        }
    }

// Metodo publico para llamar desde cualquier parte

    public void obtenerKuDEAbrirA4(Context context, String apiSyfen, String apiKey, String tenantId, String cdc) {
        // Downloads the KuDE of one CDC in A4 format on a new thread and opens it in a PDF viewer;
        // errors are only logged.
        new Thread(() -> {
            try {
                // Same joining rule as the cancellation URL: apiSyfen must end with "/" before the
                // tenant id.
                String urlString = apiSyfen + tenantId + "/de/pdf";
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", "Bearer " + apiKey);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setDoOutput(true);

                JSONObject requestBody = new JSONObject();
                JSONArray cdcList = new JSONArray();
                // The body is {"cdcList":[{"cdc":...}],"type":"base64","format":"a4"}, asking for
                // one document returned as Base64 text.
                cdcList.put(new JSONObject().put("cdc", cdc));
                requestBody.put("cdcList", cdcList);
                requestBody.put("type", "base64");
                requestBody.put("format", "a4");

                OutputStream os = connection.getOutputStream();
                os.write(requestBody.toString().getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();

                int responseCode = connection.getResponseCode();
                // Any status other than 200 reads the error stream instead, so the body can still
                // be logged.
                InputStream is = (responseCode == 200) ? connection.getInputStream() : connection.getErrorStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                // readLine drops the line breaks; Base64.DEFAULT decoding accepts the text either
                // way.
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                reader.close();
                connection.disconnect();

                if (responseCode == 200) {
                    // The whole response body is decoded as one Base64 PDF.
                    byte[] pdfBytes = Base64.decode(responseBuilder.toString(), Base64.DEFAULT);
                    // Saved in the app's external files folder; the A4 and ticket downloads use
                    // the same name, so the later one replaces the earlier.
                    File pdfFile = new File(context.getExternalFilesDir(null), "KuDE_" + cdc + "_FACTURA.pdf");

                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    fos.write(pdfBytes);
                    fos.close();

                    // Abrir el PDF con FileProvider
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A file path cannot be shared with another app directly, so FileProvider
                    // gives a content URI under the app's provider authority.
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.ixteria.samm7.fileprovider", pdfFile);

                    intent.setDataAndType(pdfUri, "application/pdf");
                    // The read grant lets the viewer open the content URI; NO_HISTORY keeps the
                    // viewer off the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);

                } else {
                    Log.e("ObtenerKuDE", "Error al obtener KuDE: " + responseCode + " - " + responseBuilder);
                }

            } catch (Exception e) {
                Log.e("ObtenerKuDE", "Excepción: " + e.getMessage(), e);
            }
        }).start();
    }
    /**
     * Same flow as obtenerKuDEAbrirA4 with "ticket" as the format; the URI of the saved PDF is
     * also kept in ConectionHelper.G_ULTIMO_DOCUMENTO_PDF.
     */
    public void obtenerKuDEAbrirTICKET(Context context, String apiSyfen, String apiKey, String tenantId, String cdc) {

        new Thread(() -> {
            try {
                String urlString = apiSyfen + tenantId + "/de/pdf";
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", "Bearer " + apiKey);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setDoOutput(true);

                JSONObject requestBody = new JSONObject();
                JSONArray cdcList = new JSONArray();
                cdcList.put(new JSONObject().put("cdc", cdc));
                requestBody.put("cdcList", cdcList);
                requestBody.put("type", "base64");
                requestBody.put("format", "ticket");

                OutputStream os = connection.getOutputStream();
                os.write(requestBody.toString().getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();

                int responseCode = connection.getResponseCode();
                InputStream is = (responseCode == 200) ? connection.getInputStream() : connection.getErrorStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                reader.close();
                connection.disconnect();

                if (responseCode == 200) {
                    byte[] pdfBytes = Base64.decode(responseBuilder.toString(), Base64.DEFAULT);
                    File pdfFile = new File(context.getExternalFilesDir(null), "KuDE_" + cdc + "_FACTURA.pdf");

                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    fos.write(pdfBytes);
                    fos.close();

                    // Abrir el PDF con FileProvider
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.ixteria.samm7.fileprovider", pdfFile);

                    // Asignar el URI a la referencia global
                    ConectionHelper.G_ULTIMO_DOCUMENTO_PDF = pdfUri;

                    // The stored URI points to the same file the viewer receives.
                    intent.setDataAndType(pdfUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);

                } else {
                    Log.e("ObtenerKuDE", "Error al obtener KuDE: " + responseCode + " - " + responseBuilder);
                }

            } catch (Exception e) {
                Log.e("ObtenerKuDE", "Excepción: " + e.getMessage(), e);
            }
        }).start();
    }


    /**
     * Date picker dialog fragment that forwards the chosen date to the listener given in
     * newInstance.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Plain field, not a fragment argument; it is set only through newInstance or setListener.
         */
        private DatePickerDialog.OnDateSetListener listener;

        public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.setListener(listener);
            return fragment;
        }

        public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        /**
         * Opens at the current date and hands the stored listener to DatePickerDialog, so that
         * listener receives the zero-based month.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Crear una nueva instancia de DatePickerDialog y devolverla
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String s = (day) + "/" + (month + 1) + "/" + year;
        }
    }


    /**
     * Drops every callback and message still queued on the main-thread handler before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        // Remover los callbacks de actualizacion de la variable cuando la actividad se destruye.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Result handler for a launched screen: "FIN" closes this screen too, passing "FIN" on to its
     * caller.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncherDETALLESF = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    // Results other than RESULT_OK, or without a "datos" extra, are ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data != null && data.hasExtra("datos")) {

                            String datos = data.getStringExtra("datos");

                            try {
                                // The new-sale button is re-enabled whatever the result; a missing
                                // view is ignored.
                                Button btn_grid_pedidos_nuevo = findViewById(R.id.btn_grid_pedidos_nuevo);
                                btn_grid_pedidos_nuevo.setEnabled(true);
                            } catch(Exception ex){

                            }

                            // Forwards "FIN" with RESULT_OK and returns, so no new sale is
                            // started.
                            if(datos.equals("FIN")){
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("datos", datos);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                                return;
                            }

                            // Any result other than "CERRAR" or "FIN" starts another sale immediately.
                            if(!datos.equals("CERRAR")){
                                IniciarVenta();
                            }
                        }
                    }
                }
            });

    /**
     * Result of the detail screen: "FIN" reruns the search so changes made there appear in the
     * list.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_abrir = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.hasExtra("datos")) {

                            String datos = data.getStringExtra("datos");
                            // "FIN" refreshes the list; any other value leaves it as it is.
                            if(datos.equals("FIN")){
                                Buscar(null);
                            }
                            if(datos.equals("CERRAR")){

                            }
                        }
                    }
                }
            });

    /**
     * Result of the billing screen started by MyTask_LLAMA_VENTA.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher_fin_pedido = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null && data.hasExtra("datos")) {

                            String datos = data.getStringExtra("datos");
                            // A finished sale ("FIN") reruns the search so the new sale and the
                            // updated total appear.
                            if(datos.equals("FIN")){
                                Buscar(null);
                            }
                        }
                    }
                }
            });

}
