/*
 * Lists sales for one chosen date as cards, switching between active and annulled sales, shows
 * their count and total, and starts new sales from here. onCreate fills the date field with today
 * and checks the database connection on a worker thread. On success it calls Buscar, which copies
 * the date and state into static fields of lista_mis_ventas and runs MyTask_LLAMA_FUNCION to load
 * the rows off the UI thread and bind them to a SimpleAdapter whose binder and getView colour each
 * card. Tapping a row offers the detail screen or a PDF reprint, a long press passes active rows
 * to AnulacionVentas.solicitar, and the result launchers call Buscar again when another screen
 * returns "FIN". NuevaVenta checks the connection, then MyTask_LLAMA_VENTA loads the per-user
 * invoicing parameter and opens T700Cliente. The SIFEN-API methods cancel a document and download
 * its KuDE PDF, sharing the service URL, key and tenant id through instance fields.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class grid_ventas2   extends AppCompatActivity {

    /**
     * Date text captured at the start of every search; CalcularTotal compares it against
     * fecha_venta, so it must be set before the background step runs.
     */
    String L_FECHA_BUSQUEDA = "";
    /**
     * Running total shown under the list. Each search resets it to zero before the query, and the
     * background step rebuilds it from the loaded rows.
     */
    Double L_TOTAL_ACTUAL = 0.0;
    /**
     * Written after each connection check: true after a successful check in NuevaVenta, or the
     * check's result in verificarConexionInicialAsync and VerificarConexion.
     */
    Boolean G_CONEXION_CORRECTA = false;
    /**
     * Document code sent to the cancellation endpoint and to both KuDE downloads from the approval
     * dialog. Because it is static, its value outlives any single instance of this screen.
     */
    static String cdc_retorno_factura_electronica = "";

    /**
     * Built when the activity object is constructed; onCreate reads today's year, month and day
     * from it for the initial date text.
     */
    Calendar c = Calendar.getInstance();

    private TextView textView;

    // CAMPOS DE SIFEN-API
    String G_SIFEN_API_KEY = "";
    /**
     * Base address of SIFEN-API. The tenant id and a path are concatenated onto it with no
     * separator added, so any separator must already be part of this value. CancelarEnSifenAPI
     * fills it together with the key and the tenant id; it stores the key with the prefix
     * "api_key_".
     */
    String G_SIFEN_API = "";
    String G_SIFEN_tenantId = "";

    // CAMPO QR DEL FACTURADOR ELECTRONICO
    String G_SIFEN_QR = "";

    /**
     * Bound to the main looper so posted runnables touch views on the UI thread; onDestroy clears
     * everything posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by a new adapter after every completed search; it stays null until the first search
     * finishes, which is why onResume checks it.
     */
    SimpleAdapter adPINV;

    // FLAG PARA EVITAR BUSQUEDAS DUPLICADAS
    private volatile boolean busquedaEnCurso = false;

    // VARIABLE TEMPORAL PARA CONTROLAR EL ESTADO DE LA BUSQUEDA
    private String estadoBusquedaActual = "ACTIVO";
    /**
     * Checked means active sales and unchecked means annulled ones. It is disabled while a search
     * runs so the state cannot change mid-query.
     */
    private SwitchMaterial switchEstadoMisVentas;
    private TextView lblEstadoMisVentas;
    private TextView lblCantidadMisVentas;
    /**
     * Empty-state panel, shown instead of the list when a search returns no rows.
     */
    private View layoutSinVentas;
    /**
     * valores() is read at the start of each search as the query filters, and its callback reruns
     * Buscar when the filters change.
     */
    private FiltrosGrillaVentas filtrosAvanzados;

    /**
     * Once posted, it reposts itself every 1000 ms forever; only removeCallbacksAndMessages in
     * onDestroy stops the loop.
     */
    private Runnable updateVariable = new Runnable() {
        @Override
        public void run() {
            // ✅ Volver a ejecutar el Runnable después de 1 segundo
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing puts content behind the status and navigation bars; the insets
        // listener below pads the root view to compensate.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_grid_ventas2);
        ModoVisualHelper.aplicar(this);

        // Keeps the display awake while this screen is in front, so the device does not sleep
        // during long queries.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Padding equals the system bar sizes on each side, so list cards and buttons are not
            // hidden under the bars.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        int mYear = c.get(Calendar.YEAR); // current year
        // Calendar.MONTH counts from zero, so one is added to show the month the way people write
        // it.
        int mMonth = c.get(Calendar.MONTH) + 1; // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // The "00" pattern pads single digits: day 5 becomes "05" and Calendar month 2 becomes
        // "03", so the field always holds dd/MM/yyyy.
        DecimalFormat formato = new DecimalFormat("00");
        TextView txt_Fecha_inicio = findViewById(R.id.txt_historial_mis_ventas_fecha);
        // This dd/MM/yyyy text is what Buscar copies into lista_mis_ventas.G_FECHA and what
        // CalcularTotal compares against fecha_venta.
        txt_Fecha_inicio.setText(formato.format(mDay) + "/" +  formato.format(mMonth) + "/" + mYear);

        switchEstadoMisVentas = findViewById(R.id.switch_estado_mis_ventas);
        lblEstadoMisVentas = findViewById(R.id.lbl_estado_mis_ventas);
        lblCantidadMisVentas = findViewById(R.id.lbl_cantidad_mis_ventas);
        layoutSinVentas = findViewById(R.id.layout_sin_ventas);
        // The filters object receives a callback that reruns the search, so changing an advanced
        // filter refreshes the list immediately.
        filtrosAvanzados = new FiltrosGrillaVentas(this, () -> Buscar(null));
        // setChecked runs before the listener is attached, so it fires nothing;
        // actualizarEstadoVisual is called directly to sync the label and
        // lista_mis_ventas.G_ESTADO.
        switchEstadoMisVentas.setChecked(true);
        actualizarEstadoVisual(true);

        // Every toggle relabels the screen and starts a new search. If a search is already
        // running, Buscar returns early, but the switch is disabled during searches anyway.
        switchEstadoMisVentas.setOnCheckedChangeListener((buttonView, isChecked) -> {
            actualizarEstadoVisual(isChecked);
            Buscar(null);
        });

        // The first search is started only after the connection check succeeds. On failure the
        // error dialog appears, and dismissing it finishes the activity.
        verificarConexionInicialAsync();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every return to the screen, so a visual-mode change made elsewhere takes
        // effect here.
        ModoVisualHelper.aplicar(this);

        if (switchEstadoMisVentas != null) {
            actualizarEstadoVisual(switchEstadoMisVentas.isChecked());
        }

        if (adPINV != null) {
            // Redraws the existing rows, so the binder and getView recolour the cards with the
            // current visual mode without querying again.
            adPINV.notifyDataSetChanged();
        }
    }

    /**
     * Opens a date picker preset to today, not to the date already in the field. Picking a date
     * writes it as dd/MM/yyyy and searches at once.
     */
    public  void showDatePickerDialog3(View v) {
        DatePickerFragment newFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // +1 because January is zero and will increment our selected month
                TextView txtResultado = findViewById(R.id.txt_historial_mis_ventas_fecha);
                DecimalFormat formato = new DecimalFormat("00");
                String selectedDate = formato.format(day)  + "/" + formato.format((month+1)) + "/" + year;
                txtResultado.setText(selectedDate);
                Buscar(null);
            }
        });
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Dialog fragment wrapper around DatePickerDialog. The caller supplies the listener through
     * newInstance, and the listener is held only in a field.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        private DatePickerDialog.OnDateSetListener listener;

        public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
            DatePickerFragment fragment = new DatePickerFragment();
            fragment.setListener(listener);
            return fragment;
        }

        public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The dialog reports to the supplied listener, not to this fragment's own onDateSet,
            // so the caller's callback is the one that updates the field.
            return new DatePickerDialog(getActivity(), listener, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String s = day + "/" + (month + 1) + "/" + year;
        }
    }

    /**
     * Returns "FIN" under the "datos" extra with RESULT_OK, the same convention the result
     * launchers in this class read from other screens.
     */
    public void Cerrar(View view) {
        try {
            String datos = "FIN";

            // Formo el Intent nuevamente
            Intent returnIntent = new Intent();
            returnIntent.putExtra("datos", datos);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } catch (Exception ex) {
        }
    }

    public void NuevaVenta(View view) {
        // Works both when called with the button itself and when called with any other view, by
        // looking the new-sale button up by id.
        Button boton = view instanceof Button
                ? (Button) view
                : findViewById(R.id.btn_grid_pedidos_nuevo);

        if (boton != null) {
            // The button stays disabled until either the connection check fails or
            // MyTask_LLAMA_VENTA finishes, so repeated taps cannot start two sales.
            boton.setEnabled(false);
        }

        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);
        progressBar.setVisibility(View.VISIBLE);

        // The check opens a JDBC connection, which is blocking network I/O and cannot run on the
        // main thread; results return through runOnUiThread.
        new Thread(() -> {
            boolean disponible = comprobarConexion();

            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);

                if (!disponible) {
                    if (boton != null) {
                        boton.setEnabled(true);
                    }
                    // Restores the button before showing the dialog; dismissing the dialog
                    // finishes this activity.
                    llama_mensaje_error_conexion();
                    return;
                }

                G_CONEXION_CORRECTA = true;
                // On success the button remains disabled; MyTask_LLAMA_VENTA's onPostExecute
                // re-enables it before opening T700Cliente.
                IniciarVenta();
            });
        }).start();
    }

    public void Buscar(View view) {
        // onPreExecute sets the flag synchronously inside execute on the UI thread, and
        // onPostExecute clears it, so calls from the switch, the date picker, the filters or
        // result callbacks during a search are dropped here.
        if (busquedaEnCurso) {
            return;   // Ya hay una busqueda en progreso: ignora el clic
        }

        // These static fields are set before the task starts, so lista_mis_ventas sees the date as
        // typed at the moment of the call; G_FECHA_HASTA is always cleared.
        lista_mis_ventas.G_MIS_VENTAS = true;
        final EditText fecha = findViewById(R.id.txt_historial_mis_ventas_fecha);
        lista_mis_ventas.G_FECHA = fecha.getText().toString().trim();
        lista_mis_ventas.G_FECHA_HASTA = "";

        new MyTask_LLAMA_FUNCION().execute();
    }

    /**
     * Opens frm_visualizar_venta_det for one row. Values are read from the row map, and null
     * values become empty trimmed strings. The same values go both into static fields on
     * ConectionHelper and frm_visualizar_venta_det and into intent extras. The screen is started
     * through someActivityResultLauncher_abrir, so a "FIN" result refreshes this list.
     */
    private void abrirActivityDetalleVenta(Map<String, String> venta) {
        try {
            String identificador = valorSeguro(venta.get("identificador"));
            String concepto = valorSeguro(venta.get("concepto"));
            String contabilizar = valorSeguro(venta.get("contabilizar"));
            String estado = valorSeguro(venta.get("estado1"));

            // Without an identificador the detail screen has nothing to load, so the method stops
            // with a toast and nothing is launched.
            if (identificador.isEmpty()) {
                Toast.makeText(getApplicationContext(),
                        "La venta seleccionada no posee identificador.", Toast.LENGTH_LONG).show();
                return;
            }

            ConectionHelper.G_IDENTIFICADOR_TEMPORAL = identificador;
            ConectionHelper.CONCEPTO_T700 = concepto;
            ConectionHelper.G_T700_CONTABILIZAR_VALOR = contabilizar;
            // Marks the sale as annulled only when estado1 is "INACTIVO" in any letter case; any
            // other value, empty included, counts as active.
            frm_visualizar_venta_det.G_ANULADO = "INACTIVO".equalsIgnoreCase(estado);

            Intent proceso = new Intent(this, frm_visualizar_venta_det.class);
            proceso.putExtra("frm_visualizar_venta_det.identificador", identificador);
            proceso.putExtra("frm_visualizar_venta_det.concepto", concepto);
            proceso.putExtra("frm_visualizar_venta_det.contabilizar", contabilizar);
            proceso.putExtra("frm_visualizar_venta_det.anulado",
                    "INACTIVO".equalsIgnoreCase(estado));
            someActivityResultLauncher_abrir.launch(proceso);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "No se pudo abrir frm_visualizar_venta_det: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void confirmarAnulacion(Map<String, String> venta) {
        // Hands the row's trimmed identificador and concepto to AnulacionVentas.solicitar with a
        // callback that reruns the search, so the list reflects any change afterwards.
        AnulacionVentas.solicitar(
                this,
                valorSeguro(venta.get("identificador")),
                valorSeguro(venta.get("concepto")),
                () -> Buscar(null));
    }

    private void configurarEstiloFilas(SimpleAdapter adapter) {
        // Returning true tells SimpleAdapter the view is already bound, so every TextView branch
        // must set the text itself. Returning false for other views leaves them to the adapter's
        // default binding.
        adapter.setViewBinder((view, data, textRepresentation) -> {
            if (!(view instanceof TextView)) {
                return false;
            }

            TextView texto = (TextView) view;
            // SimpleAdapter passes the map value's text; a missing value is treated as an empty
            // string so the comparisons below never see null.
            String valor = textRepresentation == null ? "" : textRepresentation;

            if (view.getId() == R.id.lbl_pedidos_vista_estado1) {
                boolean inactivo = "INACTIVO".equalsIgnoreCase(valor);
                // Only "INACTIVO" (any case) shows "ANULADO"; every other value, for example
                // "activo" or "", shows "ACTIVO".
                texto.setText(inactivo ? "ANULADO" : "ACTIVO");
                texto.setTextColor(ModoVisualHelper.colorTextoEstadoVenta(this, inactivo));
                texto.setBackground(crearFondoEstado(ModoVisualHelper.colorFondoEstadoVenta(this, inactivo)));

                // The card is found by walking up from this label, so the estado1 label must sit
                // inside the card_venta card in layout_ventas.
                MaterialCardView card = buscarCardVenta(view);
                if (card != null) {
                    card.setCardBackgroundColor(ModoVisualHelper.colorCardVenta(this, inactivo));
                    card.setStrokeColor(ModoVisualHelper.colorBordeCardVenta(this, inactivo));
                    View barra = card.findViewById(R.id.barra_estado_venta);
                    if (barra != null) {
                        barra.setBackgroundColor(ModoVisualHelper.colorBarraEstadoVenta(inactivo));
                    }
                }
                return true;
            }

            // A blank or whitespace-only client name is shown as "CLIENTE OCASIONAL" instead of an
            // empty line.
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
     * Walks from the given view up through its parents and returns the first MaterialCardView
     * whose id is card_venta. It returns null when the chain reaches a parent that is not a View,
     * or the top, without a match.
     */
    private MaterialCardView buscarCardVenta(View view) {
        View actual = view;
        while (actual != null) {
            if (actual instanceof MaterialCardView && actual.getId() == R.id.card_venta) {
                return (MaterialCardView) actual;
            }
            android.view.ViewParent parent = actual.getParent();
            actual = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    private GradientDrawable crearFondoEstado(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Rounded pill shape: the 20 dp radius is turned into pixels for the current screen
        // density.
        drawable.setCornerRadius(dp(20));
        return drawable;
    }

    /**
     * Converts density-independent pixels to pixels, for example 20 dp becomes 40 px on a screen
     * with density 2.0.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * Normalises map values: null becomes "" and other text is trimmed, so callers can call
     * isEmpty and equals without null checks.
     */
    private String valorSeguro(String value) {
        return value == null ? "" : value.trim();
    }

    private void reproducirSonidoSeguro(int recurso) {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, hence the
            // check; the player releases itself when playback completes.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, recurso);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(player -> player.release());
                mediaPlayer.start();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only when connectionclass returns a connection without throwing. The connection
     * is closed in finally in every case, so the check leaves no open connection. It blocks, so
     * callers run it on a worker thread.
     */
    private boolean comprobarConexion() {
        Connection connection = null;
        try {
            ConectionHelper conexion = new ConectionHelper();
            connection = conexion.connectionclass();
            return connection != null;
        } catch (Exception ex) {
            return false;
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Shows the progress bar, checks the connection on a worker thread, then back on the UI thread
     * records the result and either searches or shows the error dialog.
     */
    private void verificarConexionInicialAsync() {
        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);
        progressBar.setVisibility(View.VISIBLE);

        new Thread(() -> {
            boolean disponible = comprobarConexion();
            runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                G_CONEXION_CORRECTA = disponible;
                if (disponible) {
                    Buscar(null);
                } else {
                    llama_mensaje_error_conexion();
                }
            });
        }).start();
    }

    /**
     * Runs the blocking check on the calling thread and shows the error dialog on failure; it has
     * to be called from a thread that may do network I/O and can show dialogs.
     */
    public void VerificarConexion(){
        G_CONEXION_CORRECTA = comprobarConexion();
        if (!G_CONEXION_CORRECTA){
            llama_mensaje_error_conexion();
        }
    }

    private void actualizarEstadoVisual(boolean activo) {
        // Maps the switch to the state text used in queries, "ACTIVO" when checked and "INACTIVO"
        // otherwise, and pushes it into lista_mis_ventas.G_ESTADO.
        estadoBusquedaActual = activo ? "ACTIVO" : "INACTIVO";
        lista_mis_ventas.G_ESTADO = estadoBusquedaActual;

        if (lblEstadoMisVentas != null) {
            lblEstadoMisVentas.setText(activo ? "Ventas activas" : "Ventas anuladas");
            // The colour helper takes an "inactive" flag, hence the negation: the label uses the
            // annulled colour only when annulled sales are listed.
            lblEstadoMisVentas.setTextColor(ModoVisualHelper.colorTextoEstadoVenta(this, !activo));
        }
    }

    /**
     * Shows the connection error. Closing the dialog by its button, the back key or a tap outside
     * all trigger onDismiss, so any connection failure ends this screen.
     */
    public void llama_mensaje_error_conexion(){

        AlertDialog dialog1 = new MaterialAlertDialogBuilder(this)

                .setTitle("NO SE PUEDE CONECTAR AL SERVIDOR")

                .setMessage("Verifique su conexion y vuelva a intentarlo!")

                .setIcon(R.drawable.wifi32)

                .setNeutralButton("ACEPTAR", null)

                .create();

        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override

            public void onDismiss(DialogInterface dialog) {

                finish();


            }

        });

        dialog1.show();


    }

    /**
     * Loads one page of sales. onPreExecute snapshots the filters and state on the UI thread and
     * locks the controls, doInBackground queries and totals, and onPostExecute binds the rows and
     * unlocks. The view fields are looked up when the task is created on the UI thread in Buscar.
     */
    private class MyTask_LLAMA_FUNCION extends AsyncTask<Void, Void, Void> {

        private Exception error;

        private final EditText fecha = findViewById(R.id.txt_historial_mis_ventas_fecha);
        private final TextView txtTotalImporte = findViewById(R.id.lbl_total_mis_ventas);
        private final ListView listaVentas = findViewById(R.id.lista_mis_ventas);
        private final ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);
        /**
         * Filters captured on the UI thread, so the background step never reads
         * FiltrosGrillaVentas views.
         */
        private String[] filtrosConsulta;

        /**
         * Starts as an empty list so onPostExecute can use it even if the background step fails
         * before assigning it.
         */
        private List<Map<String, String>> datos = Collections.emptyList();
        private String estadoConsulta = "ACTIVO";

        @Override
        protected void onPreExecute() {
            filtrosConsulta = filtrosAvanzados.valores();
            busquedaEnCurso = true;
            // The state is re-read from the switch rather than taken from estadoBusquedaActual, so
            // the query always matches what the switch shows.
            estadoConsulta = switchEstadoMisVentas.isChecked() ? "ACTIVO" : "INACTIVO";
            estadoBusquedaActual = estadoConsulta;
            lista_mis_ventas.G_ESTADO = estadoConsulta;
            // Captured here, before doInBackground, because CalcularTotal reads this field from
            // the background thread.
            L_FECHA_BUSQUEDA = fecha.getText().toString().trim();
            L_TOTAL_ACTUAL = 0.0;
            txtTotalImporte.setText(formatNumber(0.0));
            progressBar.setVisibility(View.VISIBLE);
            layoutSinVentas.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while loading, so
            // the screen does not jump.
            listaVentas.setVisibility(View.INVISIBLE);
            switchEstadoMisVentas.setEnabled(false);
            View botonActualizar = findViewById(R.id.btn_buscar_mis_ventas);
            if (botonActualizar != null) {
                botonActualizar.setEnabled(false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CalcularTotal(estadoConsulta);
                lista_mis_ventas listaMisVentas = new lista_mis_ventas();
                List<Map<String, String>> resultado = listaMisVentas.getlist(filtrosConsulta);
                // A null result is treated as no rows, so the count and empty panel still work.
                datos = resultado == null ? Collections.emptyList() : resultado;

                L_TOTAL_ACTUAL = 0.0;
                // The total shown is the sum of importe_raw over the loaded rows: rows with 15000
                // and 2500.5 give 17500.5. A missing or non-numeric importe_raw throws, goes to
                // the catch, and empties the list.
                for (Map<String, String> fila : datos) {
                    L_TOTAL_ACTUAL += Double.parseDouble(fila.get("importe_raw"));
                }
            } catch (Exception ex) {
                // Kept for onPostExecute, which binds the empty list first and then shows the
                // message, so a failed load still leaves the screen usable.
                error = ex;
                datos = Collections.emptyList();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Cleared first so searches can start again even if binding below throws.
            busquedaEnCurso = false;
            progressBar.setVisibility(View.GONE);
            switchEstadoMisVentas.setEnabled(true);
            View botonActualizar = findViewById(R.id.btn_buscar_mis_ventas);
            if (botonActualizar != null) {
                botonActualizar.setEnabled(true);
            }

            txtTotalImporte.setText(formatNumber(L_TOTAL_ACTUAL));
            lblCantidadMisVentas.setText(String.valueOf(datos.size()));
            boolean sinDatos = datos.isEmpty();
            // With zero rows the empty panel replaces the list; otherwise the list is shown and
            // the panel hidden.
            layoutSinVentas.setVisibility(sinDatos ? View.VISIBLE : View.GONE);
            listaVentas.setVisibility(sinDatos ? View.GONE : View.VISIBLE);

            // Parallel arrays: the row map key at each index is bound to the view id at the same
            // index, so both must keep the same length and order.
            String[] desde = { "identificador", "hora", "nombre_cliente", "documento", "importe_pedido", "estado1", "concepto", "contabilizar", "preparacion" };
            int[] hacia = { R.id.lbl_pedidos_vista_id, R.id.lbl_pedidos_vista_hora, R.id.lbl_pedidos_vista_nombre_cliente, R.id.lbl_pedidos_vista_documento, R.id.lbl_pedidos_vista_importe, R.id.lbl_pedidos_vista_estado1, R.id.lbl_pedidos_vista_concepto, R.id.lbl_pedidos_vista_contabilizar, R.id.lbl_pedidos_vista_preparacion };

            adPINV = new SimpleAdapter(grid_ventas2.this, datos, R.layout.layout_ventas, desde, hacia) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View fila = super.getView(position, convertView, parent);
                    // The task's own list, the same one handed to the adapter, so the index
                    // matches the bound row.
                    Map<String, String> item = datos.get(position);

                    // getView runs after super.getView has applied the binder, so this overrides
                    // the binder's card border. Active rows for which
                    // TicketVentaActivity.contabiliza(contabilizar) is true get an amber border of
                    // width 4 and a tinted background.
                    if (!"INACTIVO".equalsIgnoreCase(item.get("estado1"))
                            && TicketVentaActivity.contabiliza(item.get("contabilizar"))) {
                        MaterialCardView card = buscarCardVenta(fila.findViewById(R.id.lbl_pedidos_vista_estado1));
                        if (card != null) {
                            card.setStrokeColor(android.graphics.Color.rgb(230, 170, 25));
                            card.setStrokeWidth(4);
                            // The tint depends on the visual mode: a dark amber in night mode and
                            // a pale one in day mode.
                            boolean oscuro = !ModoVisualHelper.esModoDia(grid_ventas2.this);
                            card.setCardBackgroundColor(oscuro
                                    ? android.graphics.Color.rgb(61, 48, 14)
                                    : android.graphics.Color.rgb(255, 244, 206));
                        }
                    } else {
                        MaterialCardView card = buscarCardVenta(fila.findViewById(R.id.lbl_pedidos_vista_estado1));
                        if (card != null) {
                            // Row views are recycled, so the width is reset to 1 here; without
                            // this a reused card would keep the width-4 highlight.
                            card.setStrokeWidth(1);
                        }
                    }

                    return fila;
                }
            };
            configurarEstiloFilas(adPINV);
            listaVentas.setAdapter(adPINV);
            // A tap opens an options dialog: index 0 opens the detail screen and index 1 asks
            // SifenV2Reimpresion for the PDF, with a fallback callback that opens the detail
            // screen instead.
            listaVentas.setOnItemClickListener((parent, view, position, id) -> {
                try {
                    Map<String, String> venta = (Map<String, String>) parent.getItemAtPosition(position);
                    new android.app.AlertDialog.Builder(grid_ventas2.this)
                            .setTitle("Opciones del comprobante")
                            .setItems(new String[]{"Ver detalle", "PDF / Reimprimir comprobante"},
                                    (dialog, opcion) -> {
                                        if (opcion == 0) {
                                            abrirActivityDetalleVenta(venta);
                                        } else {
                                            try {
                                                // The identificador is parsed as BigDecimal; a
                                                // non-numeric value throws NumberFormatException,
                                                // which the inner catch shows as a toast.
                                                SifenV2Reimpresion.intentar(
                                                        grid_ventas2.this,
                                                        new java.math.BigDecimal(valorSeguro(venta.get("identificador"))),
                                                        valorSeguro(venta.get("concepto")),
                                                        () -> abrirActivityDetalleVenta(venta));
                                            } catch (Exception exception) {
                                                Toast.makeText(grid_ventas2.this,
                                                        exception.getMessage(),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    })
                            .setNegativeButton("Cerrar", null)
                            .show();
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(),
                            "No se pudo abrir el detalle: " + ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
            });
            // Annulled rows only get a toast; active ones go to confirmarAnulacion. Returning true
            // consumes the long press so no normal click follows.
            listaVentas.setOnItemLongClickListener((parent, view, position, id) -> {
                try {
                    Map<String, String> venta = (Map<String, String>) parent.getItemAtPosition(position);
                    boolean inactivo = "INACTIVO".equalsIgnoreCase(valorSeguro(venta.get("estado1")));
                    if (inactivo) {
                        Toast.makeText(getApplicationContext(),
                                "Este comprobante ya se encuentra anulado.",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        confirmarAnulacion(venta);
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(),
                            "No se pudieron abrir las opciones: " + ex.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                return true;
            });
            if (error != null) {
                Toast.makeText(getApplicationContext(),
                        "No se pudo cargar el listado: " + error.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private class MyTask_LLAMA_VENTA extends AsyncTask<Void, Void, Void> {

        /**
         * Looked up when the task is created, which happens on the UI thread inside IniciarVenta.
         */
        ProgressBar progressBar = findViewById(R.id.Progress_Bar_Mis_Ventas);

        @Override
        protected Void doInBackground(Void... params) {
            // ANTES DE INICIAR LA VENTA: ELIMINA LOS 40 PRIMEROS REGISTROS DEL USUARIO SI HAY MAS DE 80

            DbHelper dbHelperLimpieza = new DbHelper(getApplicationContext());
            // Runs before the try block, so an exception here is not caught by this method.
            dbHelperLimpieza.EliminarPrimeros40SiHayMasDe80(ConectionHelper.lusuario);

            try {
                // AHORA PUEDE CONTINUAR CON LA LOGICA NORMAL DE INICIAR VENTA
                ConectionHelper.ES_PEDIDO_MPED = false;

                DbHelper dbHelper = new DbHelper(getApplicationContext());
                // Runs on a fresh DbHelper before the server query, inside the try, so a failure
                // here is caught by the outer catch.
                dbHelper.BuscaIDMAXTMP();

                try{
                    ConectionHelper conn = new ConectionHelper();
                    Connection connect = conn.connectionclass();
                    if (connect != null) {
                        // Reads the user's parameters row by row; with several rows the last one
                        // decides the flag.
                        String query_permiso = " Select * from Usuarios_parametros where usuario = ? ";
                        PreparedStatement statement_permiso = connect.prepareStatement(query_permiso);
                        statement_permiso.setString(1, ConectionHelper.lusuario);
                        ResultSet resultado = statement_permiso.executeQuery();
                        while (resultado.next()) {
                            String facturacion_permitir_facturar_negativo = resultado.getString("facturacion_permitir_facturar_negativo");

                            // "S" allows invoicing in negative and "N" forbids it; any other text
                            // shows a toast and keeps the earlier flag value. A null column throws
                            // NullPointerException, which the SQLException catch does not take, so
                            // it reaches the outer catch and its toast.
                            if (facturacion_permitir_facturar_negativo.toString().equals("S")){
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = true;

                            }   else if (facturacion_permitir_facturar_negativo.toString().equals("N")){
                                ConectionHelper.G_FACTURAR_EN_NEGATIVO = false;
                            } else{
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "No tiene permisos para esta operacion", Toast.LENGTH_LONG).show());
                            }
                        }
                        // Closed only on the success path; the catches below show a toast.
                        connect.close();
                    } else {
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "ERROR DE CONEXION", Toast.LENGTH_LONG).show());
                    }
                }catch (SQLException se){
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Problema de conexion 832" , Toast.LENGTH_LONG).show());
                }
            } catch (Exception ex) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Problema de conexion 865" , Toast.LENGTH_LONG).show());
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs after the background work returns, whatever toasts it showed, so T700Cliente
            // opens even when the parameter could not be read.
            progressBar.setVisibility(View.GONE);
            // Habilitar el botón
            Button boton = findViewById(R.id.btn_grid_pedidos_nuevo);
            boton.setEnabled(true);

            Intent proceso = new Intent(grid_ventas2.this, T700Cliente.class);
            proceso.putExtra("modo_catalogo_visual", true);
            // Launched through someActivityResultLauncher_fin_pedido, so a "FIN" result from that
            // screen refreshes this list.
            someActivityResultLauncher_fin_pedido.launch(proceso);
        }
    }

    /**
     * Reads the vendedor of the user's ACTIVO rows in dppedcl into
     * ConectionHelper.L_MPED_VENDEDOR. With several rows the last wins, a null value is skipped by
     * the per-row catch, and zero rows leave the old value. Every failure is swallowed, and the
     * query blocks the calling thread.
     */
    public void BuscarParametrosMPPAR() {
        try {
            ConectionHelper conexionHelper = new ConectionHelper();
            Connection con = conexionHelper.connectionclass();
            if (con != null) {
                String query = " SELECT vendedor FROM dppedcl where usuario = ? AND estado = 'ACTIVO' ";
                PreparedStatement st = con.prepareStatement(query);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, ConectionHelper.lusuario);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    try {
                        ConectionHelper.L_MPED_VENDEDOR = "" + rs.getString(1).toString();
                    } catch (Exception ignored) {
                    }
                }
                con.close();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void CalcularTotal(){
        // Uses the state set by the last actualizarEstadoVisual or search.
        CalcularTotal(estadoBusquedaActual);
    }

    /**
     * Sums importe_total on the server for the current user, the given state and L_FECHA_BUSQUEDA,
     * and stores it in L_TOTAL_ACTUAL. COALESCE turns an empty set into 0, a null connection
     * leaves 0, and any error also leaves 0 and is logged. The result set, statement and
     * connection are closed in finally in that order. It blocks, so it is called from the
     * background step.
     */
    public void CalcularTotal(String estadoVenta){
        L_TOTAL_ACTUAL = 0.0;
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper conexionHelper = new ConectionHelper();
            con = conexionHelper.connectionclass();

            if (con != null) {
                // Values are built into the text after escapeSql doubles single quotes, so a user
                // "O'Hara" is sent as 'O''Hara'. The date is compared as the dd/MM/yyyy text from
                // the field.
                String query = "SELECT COALESCE(SUM(importe_total), 0) "
                        + "FROM ventas_encabezado "
                        + "WHERE usuario = '" + escapeSql(ConectionHelper.lusuario) + "' "
                        + "AND estado = '" + escapeSql(estadoVenta) + "' "
                        + "AND fecha_venta = '" + escapeSql(L_FECHA_BUSQUEDA) + "'";

                st = con.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                rs = st.executeQuery(query);

                if (rs.next()) {
                    L_TOTAL_ACTUAL = rs.getDouble(1);

                    if (rs.wasNull()) {
                        L_TOTAL_ACTUAL = 0.0;
                    }
                }
            }
        } catch (Exception ex) {
            L_TOTAL_ACTUAL = 0.0;
            Log.e("grid_ventas2", "Error calculando total", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignored) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception ignored) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Null becomes "". Every single quote is doubled, then surrounding spaces are trimmed.
     */
    private String escapeSql(String value) {
        return value == null ? "" : value.replace("'", "''").trim();
    }

    /**
     * Formats with Spanish grouping, which uses "." for thousands and "," for decimals.
     * servidor.G_DECIMALES picks 0, 1 or 2 decimals: 1234567.5 with "2" gives "1.234.567,50" and
     * with "0" gives "1.234.568". Any other value keeps the locale's default pattern.
     */
    public static String formatNumber(double number) {
        Locale customLocale = new Locale("es", "ES");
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
     * Re-enables the new-sale button whenever a "datos" result arrives. "FIN" is passed on to this
     * screen's caller and the screen closes; "CERRAR" stops there.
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

                            try {
                                Button boton = findViewById(R.id.btn_grid_pedidos_nuevo);
                                boton.setEnabled(true); // Habilitar el botón

                            } catch (Exception ex) {

                            }
                            // The return keeps IniciarVenta from running after finish.
                            if (datos.equals("FIN")) {
                                // Formo el Intent nuevamente

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("datos", datos);
                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                                return;
                            }

                            // Every value except "CERRAR" and "FIN" starts another sale right away.
                            if (!datos.equals("CERRAR")) {
                                IniciarVenta();
                            }

                        }

                    }
                }
            });

    // Metodo para iniciar la venta/pedido
    private void IniciarVenta() {
        // AsyncTask instances run only once, so each new sale needs a new task object.
        new MyTask_LLAMA_VENTA().execute();
    }

    /**
     * Takes at most one active feparametros row whose version is not one of the listed V2 or
     * native labels and whose apiurl, apykey and tenantId are all non-blank after trimming. It
     * stores them in the SIFEN fields and asks the service to cancel
     * cdc_retorno_factura_electronica with a fixed reason. With no matching row nothing is sent.
     * The query blocks the calling thread.
     */
    public void CancelarEnSifenAPI() {
        try {
            ConectionHelper conexionHelper = new ConectionHelper();
            Connection con = conexionHelper.connectionclass();
            if (con != null) {
                String query = "SELECT TOP 1 * FROM feparametros "
                        + "WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,'')))) = 'ACTIVO' "
                        + "AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) NOT IN ("
                        + "'V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO') "
                        + "AND NULLIF(LTRIM(RTRIM(ISNULL(apiurl,''))),'') IS NOT NULL "
                        + "AND NULLIF(LTRIM(RTRIM(ISNULL(apykey,''))),'') IS NOT NULL "
                        + "AND NULLIF(LTRIM(RTRIM(ISNULL(tenantId,''))),'') IS NOT NULL";
                Statement st = con.createStatement();
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ResultSet rs = st.executeQuery(query);
                while (rs.next()) {
                    // PARAMETROS DE SIFEN-API
                    G_SIFEN_API_KEY = "api_key_" + rs.getString("apykey");
                    G_SIFEN_API = rs.getString("apiurl");
                    G_SIFEN_tenantId = rs.getString("tenantId");

                    try {
                        AnularFacturaElectronicaSifenAPI(G_SIFEN_API,G_SIFEN_tenantId,G_SIFEN_API_KEY, cdc_retorno_factura_electronica, "Error del operador por causas de conexion a internet");
                    }catch (Exception ex) {
                        Toast.makeText(this, "Error generando documento: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                con.close();
            }
        } catch (Exception ex){
            Toast.makeText(getApplicationContext(), "ERROR 614. DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts {"cdc", "motivo"} as JSON with a Bearer key to apiUrl + tenantId +
     * "/evento/cancelacion". enqueue returns immediately, and OkHttp calls back on its own thread,
     * so every toast and dialog is moved to the UI thread. Note the parameter order (url, tenant,
     * key), unlike the KuDE methods, which take (url, key, tenant).
     */
    public void AnularFacturaElectronicaSifenAPI(String apiUrl, String tenantId,  String apiKey, String cdc, String motivo) {
        String url = apiUrl + tenantId + "/evento/cancelacion";

        try {
            JSONObject json = new JSONObject();
            json.put("cdc", cdc);
            json.put("motivo", motivo);

            OkHttpClient client = new OkHttpClient();
            okhttp3.RequestBody body = okhttp3.RequestBody.create(
                    json.toString(),
                    okhttp3.MediaType.get("application/json; charset=utf-8")
            );

            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + apiKey)
                    .addHeader("Accept", "application/json")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "❌ Excepción: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    // Read on OkHttp's thread because it is blocking I/O, and the body can be read
                    // only once before being handed to the UI thread.
                    String responseBody = response.body().string();

                    runOnUiThread(() -> {
                        try {
                            if (response.isSuccessful()) {
                                JSONObject jsonResponse = new JSONObject(responseBody);
                                // Approval needs the whole chain: success true, then result, then
                                // "ns2:rRetEnviEventoDe", then "ns2:gResProcEVe", then
                                // "ns2:dEstRes". A missing level falls through to the
                                // JSON-processing toast, while success false shows the raw body as
                                // a logic error.
                                boolean success = jsonResponse.optBoolean("success", false);

                                if (success) {
                                    JSONObject result = jsonResponse.optJSONObject("result");
                                    if (result != null) {
                                        JSONObject rRetEnviEventoDe = result.optJSONObject("ns2:rRetEnviEventoDe");
                                        if (rRetEnviEventoDe != null) {
                                            JSONObject gResProcEVe = rRetEnviEventoDe.optJSONObject("ns2:gResProcEVe");
                                            if (gResProcEVe != null) {
                                                String dEstRes = gResProcEVe.optString("ns2:dEstRes", "");

                                                // Only "Aprobado" (any case) counts as approved; it
                                                // offers A4 or ticket download of the cancelled
                                                // KuDE. Any other state shows a warning with that
                                                // state.
                                                if ("Aprobado".equalsIgnoreCase(dEstRes)) {
                                                    // ✅ Mostrar diálogo de selección
                                                    new AlertDialog.Builder(grid_ventas2.this)
                                                            .setTitle("Seleccionar formato")
                                                            .setMessage("¿En qué formato desea abrir el KuDE Anulado?")
                                                            .setPositiveButton("A4", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                                    // Arguments follow the KuDE methods' order: base
                                                                    // URL, key, tenant id, then the document code.
                                                                    obtenerKuDEAbrirA4(grid_ventas2.this, G_SIFEN_API, G_SIFEN_API_KEY, G_SIFEN_tenantId,  cdc_retorno_factura_electronica);
                                                                }
                                                            })
                                                            .setNegativeButton("TICKET", new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    obtenerKuDEAbrirTICKET(grid_ventas2.this, G_SIFEN_API, G_SIFEN_API_KEY, G_SIFEN_tenantId, cdc_retorno_factura_electronica);
                                                                }
                                                            })
                                                            .setCancelable(true)
                                                            .show();

                                                    Toast.makeText(getApplicationContext(), "✅ Cancelación aprobada por SIFEN.", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), "⚠️ Cancelación enviada, pero no aprobada. Estado: " + dEstRes, Toast.LENGTH_LONG).show();
                                                }
                                                // Skips the JSON-processing toast below once a state
                                                // has been found and reported.
                                                return;
                                            }
                                        }
                                    }
                                    Toast.makeText(getApplicationContext(), "⚠️ Error al procesar la respuesta JSON.", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "❌ Error lógico:\n" + responseBody, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "❌ Error HTTP: " + response.code() + "\n" + responseBody, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "❌ Excepción procesando respuesta: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });

        } catch (Exception ex) {

            Toast.makeText(getApplicationContext(), "❌ Excepción general: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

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
                            if (datos.equals("FIN")) {
                                Buscar(null);
                            }

                            if (datos.equals("CERRAR")) {

                            }

                        }

                    }
                }
            });

    ActivityResultLauncher<Intent> someActivityResultLauncher_fin_pedido = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Only a RESULT_OK with "datos" equal to "FIN" refreshes the list; any
                        // other return leaves the list as it was.
                        if (data != null && data.hasExtra("datos") && data.getStringExtra("datos").equals("FIN")) {
                            Buscar(null);
                        }
                    }
                }
            });

    /**
     * Hands the identificador and concepto to AnulacionVentas.solicitar with a callback that
     * reruns the search; estado is not passed on.
     */
    public void DropComprobante(String identificador, String estado, String concepto){
        AnulacionVentas.solicitar(this, identificador, concepto, () -> Buscar(null));
    }

    /**
     * Same hand-off as DropComprobante, refreshing the list through Buscar when AnulacionVentas
     * calls back.
     */
    public void AnularComprobante(String identificador, String concepto){
        AnulacionVentas.solicitar(this, identificador, concepto, () -> Buscar(null));
    }

    public void ActualizarSTOCK(String L_IDENTIFICADOR, String L_ARTICULO, String L_LOTE, Double L_CANTIDAD, String L_ALMACEN){
        Connection con2 = null;
        // The quantity is joined into the text as a Double, so 2.0 gives "SALDO + 2.0" and -3.0
        // gives "SALDO + -3.0", which lowers the balance. Article, lot and warehouse are bound as
        // parameters. No matching row updates nothing without error.
        String l_SQL_encabezado2 = " UPDATE STOCK SET SALDO = SALDO + " + L_CANTIDAD + " where articulo = ? AND lote = ? AND almacen = ?  ";

        try {
            ConectionHelper conex2 = new ConectionHelper();
            con2 = conex2.connectionclass();
            if (con2 != null) {
                PreparedStatement st2 = con2.prepareStatement(l_SQL_encabezado2);
                st2.setQueryTimeout(ConectionHelper.G_TIMEOUT);  /*PONER ESTE GASTO DE TIEMPO*/
                st2.setString(1, L_ARTICULO);
                st2.setString(2, L_LOTE);
                st2.setString(3, L_ALMACEN);
                st2.executeUpdate();
                con2.close();
            }
        } catch (Exception ex) {
            // Toast is wrapped because showing it can fail when this runs on a thread without a
            // looper.
            try {
                Toast.makeText(getApplicationContext(), "ERROR 936 EN DETALLES DEL COMPROBANTE " + ex.getMessage(), Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * On a new thread, posts {"cdcList":[{"cdc"}], "type":"base64", "format":"a4"} to the tenant's
     * /de/pdf path. On HTTP 200 it decodes the whole body as Base64, writes KuDE_<cdc>_FACTURA.pdf
     * into the app's external files folder, overwriting any earlier file for the same cdc, and
     * opens it through the FileProvider. Other codes and exceptions are only logged.
     */
    public void obtenerKuDEAbrirA4(Context context, String G_SIFEN_API, String G_SIFEN_API_KEY, String G_SIFEN_tenantId, String cdc) {
        new Thread(() -> {
            try {
                // URL DEL PDF EN EL BACKEND
                String urlString = G_SIFEN_API + G_SIFEN_tenantId + "/de/pdf";

                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", "Bearer " + G_SIFEN_API_KEY);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setDoOutput(true);

                // CUERPO JSON
                JSONObject body = new JSONObject();
                JSONArray cdcList = new JSONArray();
                cdcList.put(new JSONObject().put("cdc", cdc));
                body.put("cdcList", cdcList);
                body.put("type", "base64");
                body.put("format", "a4"); // ← formato

                OutputStream os = connection.getOutputStream();
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();

                // LEER BASE64
                int responseCode = connection.getResponseCode();
                // Non-200 responses are read from the error stream, so the body can be logged
                // below.
                InputStream is = (responseCode == 200)
                        ? connection.getInputStream()
                        : connection.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) response.append(line);
                reader.close();
                connection.disconnect();

                if (responseCode == 200) {
                    // DECODIFICAR BASE64
                    byte[] pdfBytes = Base64.decode(response.toString(), Base64.DEFAULT);

                    // GUARDAR
                    File pdfFile = new File(context.getExternalFilesDir(null), "KuDE_" + cdc + "_FACTURA.pdf");
                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    fos.write(pdfBytes);
                    fos.close();

                    // ABRIR
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.ixteria.samm7.fileprovider", pdfFile);
                    intent.setDataAndType(pdfUri, "application/pdf");
                    // NEW_TASK lets a non-activity context start the viewer, and the read grant
                    // lets the PDF app open the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);

                } else {
                    Log.e("ObtenerKuDE", "Error al obtener KuDE: " + responseCode + " - " + response);
                }

            } catch (Exception e) {
                Log.e("ObtenerKuDE", "Excepción: " + e.getMessage(), e);
            }
        }).start();
    }

    /**
     * Same request and handling as the A4 variant but with "format":"ticket". It writes to the
     * same file name, so for one cdc the ticket and A4 downloads overwrite each other. The URI is
     * also kept in ConectionHelper.G_ULTIMO_DOCUMENTO_PDF.
     */
    public void obtenerKuDEAbrirTICKET(Context context, String G_SIFEN_API, String G_SIFEN_API_KEY, String G_SIFEN_tenantId, String cdc) {
        new Thread(() -> {
            try {
                // URL DEL PDF EN EL BACKEND
                String urlString = G_SIFEN_API + G_SIFEN_tenantId + "/de/pdf";

                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", "Bearer " + G_SIFEN_API_KEY);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setDoOutput(true);

                // CUERPO JSON
                JSONObject body = new JSONObject();
                JSONArray cdcList = new JSONArray();
                cdcList.put(new JSONObject().put("cdc", cdc));
                body.put("cdcList", cdcList);
                body.put("type", "base64");
                body.put("format", "ticket"); // ← formato

                OutputStream os = connection.getOutputStream();
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();

                // LEER BASE64
                int responseCode = connection.getResponseCode();
                InputStream is = (responseCode == 200)
                        ? connection.getInputStream()
                        : connection.getErrorStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) response.append(line);
                reader.close();
                connection.disconnect();

                if (responseCode == 200) {
                    // DECODIFICAR BASE64
                    byte[] pdfBytes = Base64.decode(response.toString(), Base64.DEFAULT);

                    // GUARDAR
                    File pdfFile = new File(context.getExternalFilesDir(null), "KuDE_" + cdc + "_FACTURA.pdf");
                    FileOutputStream fos = new FileOutputStream(pdfFile);
                    fos.write(pdfBytes);
                    fos.close();

                    // ABRIR
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.ixteria.samm7.fileprovider", pdfFile);
                    // Stored before the viewer starts, so other code reading this static field
                    // gets the latest ticket PDF.
                    ConectionHelper.G_ULTIMO_DOCUMENTO_PDF = pdfUri;
                    intent.setDataAndType(pdfUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);

                } else {
                    Log.e("ObtenerKuDE", "Error al obtener KuDE: " + responseCode + " - " + response);
                }

            } catch (Exception e) {
                Log.e("ObtenerKuDE", "Excepción: " + e.getMessage(), e);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Removes every pending callback and message, including updateVariable's self-reposting,
        // so nothing keeps running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
