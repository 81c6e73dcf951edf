/*
 * Lets a distributor list their requests from a SQL Server database, review commission totals and
 * edit one request. The distributor enters a code and key and picks a date range. ConsultarTask
 * runs a stored procedure off the UI thread and fills the shared solicitudes list, which feeds
 * both the row list and calcularResumenComision. Tapping a row sets solicitudActual and offers a
 * menu that opens the detail form. Saving validates the form, sends it through GuardarTask to a
 * second stored procedure, then reruns the query. setTrabajando disables the buttons while either
 * task runs, and the two panels are never shown at once.
 */
package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds all screen state as fields touched only on the UI thread; the two AsyncTasks copy what
 * they need in their constructors and hand results back through onPostExecute.
 */
public class SolicitudesDistribuidorActivity extends AppCompatActivity {

    /**
     * Preferences file and key; only the distributor code is persisted here, the key is never
     * written.
     */
    private static final String PREFS = "solicitudes_distribuidor";
    private static final String PREF_CODIGO = "codigo_distribuidor";

    /**
     * Rows of the last successful query, replaced as a whole in ConsultarTask.onPostExecute; a
     * failed query leaves the previous rows in place.
     */
    private final List<SolicitudDistribuidor> solicitudes = new ArrayList<>();

    private EditText txtDistribuidor;
    private EditText txtClave;
    private EditText txtFechaDesde;
    private EditText txtFechaHasta;
    private ProgressBar progressBar;
    private TextView lblEstado;
    private TextView lblDistribuidor;
    private TextView lblTotales;
    private LinearLayout panelLista;
    private LinearLayout panelDetalle;
    private LinearLayout contenedorSolicitudes;
    private TextView lblDetalleTitulo;
    private TextView lblDetalleEstado;
    private EditText txtRuc;
    private EditText txtEmpresa;
    private EditText txtBase;
    private EditText txtTelefono;
    private EditText txtCorreo;
    private EditText txtPais;
    private EditText txtCiudad;
    private EditText txtRubro;
    private EditText txtComentarioDistribuidor;
    private EditText txtImporteContrato;
    private AutoCompleteTextView txtMoneda;
    private Button btnConsultar;
    private Button btnGuardar;
    private Button btnCancelar;

    /**
     * Request chosen from the list; null until a row is tapped and reset by each successful query,
     * and GuardarSolicitudDistribuidor refuses to save while it is null.
     */
    private SolicitudDistribuidor solicitudActual;
    /**
     * Row view currently highlighted, kept so its background can be reset when another row is
     * tapped.
     */
    private TextView itemSeleccionadoLista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitudes_distribuidor);
        // Keeps the display awake while the screen is open, including during slow database calls.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fields must be bound first because every later step dereferences them; preferences load
        // after configuration so the saved code is not overwritten, and the list panel is shown
        // initially.
        enlazarControles();
        configurarControles();
        cargarPreferencias();
        mostrarDetalle(false);
    }

    /**
     * Each cast must match the widget type in the layout, or the cast fails at startup.
     */
    private void enlazarControles() {
        txtDistribuidor = (EditText) findViewById(R.id.txt_dist_codigo);
        txtClave = (EditText) findViewById(R.id.txt_dist_clave);
        txtFechaDesde = (EditText) findViewById(R.id.txt_dist_fecha_desde);
        txtFechaHasta = (EditText) findViewById(R.id.txt_dist_fecha_hasta);
        progressBar = (ProgressBar) findViewById(R.id.progress_dist);
        lblEstado = (TextView) findViewById(R.id.lbl_dist_estado);
        lblDistribuidor = (TextView) findViewById(R.id.lbl_dist_nombre);
        lblTotales = (TextView) findViewById(R.id.lbl_dist_totales);
        panelLista = (LinearLayout) findViewById(R.id.panel_dist_lista);
        panelDetalle = (LinearLayout) findViewById(R.id.panel_dist_detalle);
        contenedorSolicitudes = (LinearLayout) findViewById(R.id.contenedor_dist_solicitudes);
        lblDetalleTitulo = (TextView) findViewById(R.id.lbl_dist_detalle_titulo);
        lblDetalleEstado = (TextView) findViewById(R.id.lbl_dist_detalle_estado);
        txtRuc = (EditText) findViewById(R.id.txt_dist_ruc);
        txtEmpresa = (EditText) findViewById(R.id.txt_dist_empresa);
        txtBase = (EditText) findViewById(R.id.txt_dist_base);
        txtTelefono = (EditText) findViewById(R.id.txt_dist_telefono);
        txtCorreo = (EditText) findViewById(R.id.txt_dist_correo);
        txtPais = (EditText) findViewById(R.id.txt_dist_pais);
        txtCiudad = (EditText) findViewById(R.id.txt_dist_ciudad);
        txtRubro = (EditText) findViewById(R.id.txt_dist_rubro);
        txtComentarioDistribuidor = (EditText) findViewById(R.id.txt_dist_comentario);
        txtImporteContrato = (EditText) findViewById(R.id.txt_dist_importe);
        txtMoneda = (AutoCompleteTextView) findViewById(R.id.txt_dist_moneda);
        btnConsultar = (Button) findViewById(R.id.btn_dist_consultar);
        btnGuardar = (Button) findViewById(R.id.btn_dist_guardar);
        btnCancelar = (Button) findViewById(R.id.btn_dist_cancelar);
    }

    private void configurarControles() {
        // The key field is hardened before any colours or listeners are applied.
        protegerClave();
        prepararColoresFormulario();

        // Currency choice is limited to GS and USD, the same two values leerFormularioDetalle
        // accepts.
        ArrayAdapter<String> monedaAdapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                new String[]{"GS", "USD"});
        txtMoneda.setAdapter(monedaAdapter);
        // Passing false sets the text without filtering, so the dropdown does not pop up on its
        // own.
        txtMoneda.setText("GS", false);
        // A click opens the full list, since the field would otherwise only suggest after typing.
        txtMoneda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtMoneda.showDropDown();
            }
        });

        // The range defaults to the last 30 days, both ends in yyyy-MM-dd, the format fechaValida
        // and the stored procedure expect.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar hoy = Calendar.getInstance();
        Calendar hace30 = Calendar.getInstance();
        hace30.add(Calendar.DATE, -30);
        txtFechaDesde.setText(sdf.format(hace30.getTime()));
        txtFechaHasta.setText(sdf.format(hoy.getTime()));
        // TYPE_NULL suppresses the soft keyboard, so dates change only through seleccionarFecha.
        txtFechaDesde.setInputType(InputType.TYPE_NULL);
        txtFechaHasta.setInputType(InputType.TYPE_NULL);
        txtFechaDesde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionarFecha(txtFechaDesde);
            }
        });
        txtFechaHasta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seleccionarFecha(txtFechaHasta);
            }
        });
    }

    /**
     * Tints the hint, focused hint, box stroke and text of the form fields in one pass.
     */
    private void prepararColoresFormulario() {
        int colorHint = Color.rgb(236, 242, 246);
        int colorTexto = Color.WHITE;
        int colorBorde = Color.rgb(249, 168, 37);

        int[] ids = new int[]{
                R.id.til_dist_codigo,
                R.id.til_dist_clave,
                R.id.til_dist_fecha_desde,
                R.id.til_dist_fecha_hasta,
                R.id.til_dist_ruc,
                R.id.til_dist_empresa,
                R.id.til_dist_base,
                R.id.til_dist_telefono,
                R.id.til_dist_rubro,
                R.id.til_dist_correo,
                R.id.til_dist_pais,
                R.id.til_dist_ciudad,
                R.id.til_dist_importe,
                R.id.til_dist_moneda
        };
        for (int id : ids) {
            TextInputLayout layout = (TextInputLayout) findViewById(id);
            // Ids that don't resolve to a view are skipped rather than failing.
            if (layout != null) {
                layout.setDefaultHintTextColor(ColorStateList.valueOf(colorHint));
                layout.setHintTextColor(ColorStateList.valueOf(colorTexto));
                layout.setBoxStrokeColor(colorBorde);
            }
        }

        // txtMoneda fits here because AutoCompleteTextView is an EditText;
        // txtComentarioDistribuidor is not listed and keeps its layout colours.
        EditText[] inputs = new EditText[]{
                txtDistribuidor, txtClave, txtFechaDesde, txtFechaHasta,
                txtRuc, txtEmpresa, txtBase, txtTelefono, txtCorreo,
                txtPais, txtCiudad, txtRubro, txtImporteContrato, txtMoneda
        };
        for (EditText input : inputs) {
            if (input != null) {
                input.setTextColor(colorTexto);
                input.setHintTextColor(colorHint);
            }
        }
    }

    /**
     * Masks the key and stops it from being saved across activity recreation or learned by the
     * keyboard.
     */
    private void protegerClave() {
        // With saving disabled the key is not restored after rotation or process recreation, so it
        // must be typed again.
        txtClave.setSaveEnabled(false);
        txtClave.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtClave.setImeOptions(txtClave.getImeOptions() | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
    }

    private void cargarPreferencias() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // Missing preference yields an empty code, which validarConsulta then rejects.
        txtDistribuidor.setText(prefs.getString(PREF_CODIGO, ""));
    }

    /**
     * Called only after validarConsulta passes, so an invalid query never replaces the stored
     * code; apply writes asynchronously.
     */
    private void guardarPreferencias() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        prefs.edit()
                .putString(PREF_CODIGO, txtDistribuidor.getText().toString().trim())
                .apply();
    }

    /**
     * Opens a date picker seeded from the field's current value and writes the choice back in
     * yyyy-MM-dd.
     */
    private void seleccionarFecha(final EditText destino) {
        Calendar cal = Calendar.getInstance();
        String actual = destino.getText().toString().trim();
        try {
            String[] partes = actual.split("-");
            // Text not split into exactly three parts leaves the calendar at today; a number that
            // fails to parse is swallowed, keeping whatever parts were already set.
            if (partes.length == 3) {
                cal.set(Calendar.YEAR, Integer.parseInt(partes[0]));
                // Calendar months are zero based, so text month 03 becomes index 2.
                cal.set(Calendar.MONTH, Integer.parseInt(partes[1]) - 1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(partes[2]));
            }
        } catch (Exception ignored) {
        }
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker reports zero-based months, so index 2 is written back as 03;
                        // padding keeps the yyyy-MM-dd width.
                        destino.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Click handler for the query button: validates, stores the code, then starts the background
     * query.
     */
    public void ConsultarSolicitudesDistribuidor(View view) {
        if (!validarConsulta()) return;
        guardarPreferencias();
        new ConsultarTask().execute();
    }

    /**
     * Click handler for saving; leerFormularioDetalle shows its own message before returning null.
     */
    public void GuardarSolicitudDistribuidor(View view) {
        if (solicitudActual == null) {
            mostrarAviso("Seleccione una solicitud.");
            return;
        }
        SolicitudDistribuidor datos = leerFormularioDetalle();
        if (datos == null) return;
        new GuardarTask(datos).execute();
    }

    public void CancelarDetalleDistribuidor(View view) {
        mostrarDetalle(false);
    }

    /**
     * Checks in order and reports only the first failure; dates are checked for format only, not
     * that the start precedes the end.
     */
    private boolean validarConsulta() {
        if (txtDistribuidor.getText().toString().trim().length() == 0) {
            mostrarAviso("Ingrese el codigo del distribuidor.");
            return false;
        }
        if (txtClave.getText().toString().trim().length() == 0) {
            mostrarAviso("Ingrese la clave del distribuidor.");
            return false;
        }
        if (!fechaValida(txtFechaDesde.getText().toString().trim()) ||
                !fechaValida(txtFechaHasta.getText().toString().trim())) {
            mostrarAviso("Ingrese las fechas con formato yyyy-MM-dd.");
            return false;
        }
        return true;
    }

    /**
     * Non-lenient parsing rejects impossible values such as month 13 or day 32 instead of rolling
     * them into the next period.
     */
    private boolean fechaValida(String fecha) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sdf.setLenient(false);
            sdf.parse(fecha);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the record to save from the form; caller guarantees solicitudActual is non-null. Id
     * and state come from the selected request, not the form.
     */
    private SolicitudDistribuidor leerFormularioDetalle() {
        SolicitudDistribuidor datos = new SolicitudDistribuidor();
        datos.IdSolicitud = solicitudActual.IdSolicitud;
        datos.Estado = solicitudActual.Estado;
        datos.Ruc = txtRuc.getText().toString().trim();
        datos.Denominacion = txtEmpresa.getText().toString().trim();
        datos.NombreBase = normalizarNombreBase(txtBase.getText().toString());
        datos.Telefono = txtTelefono.getText().toString().trim();
        datos.Correo = txtCorreo.getText().toString().trim();
        datos.Pais = txtPais.getText().toString().trim();
        datos.Ciudad = txtCiudad.getText().toString().trim();
        datos.Rubro = txtRubro.getText().toString().trim();
        datos.ComentarioDistribuidor = txtComentarioDistribuidor.getText().toString().trim();
        datos.ImporteContrato = txtImporteContrato.getText().toString().trim();
        // Upper-casing lets a typed usd pass the GS/USD check below.
        datos.Moneda = txtMoneda.getText().toString().trim().toUpperCase(Locale.US);

        // Only RUC/CI, company, base, e-mail and currency are required; phone, country, city,
        // sector and comment may be empty.
        if (datos.Ruc.length() == 0) {
            mostrarAviso("Ingrese RUC/CI.");
            return null;
        }
        if (datos.Denominacion.length() == 0) {
            mostrarAviso("Ingrese la empresa.");
            return null;
        }
        if (datos.NombreBase.length() == 0) {
            mostrarAviso("Ingrese una base valida.");
            return null;
        }
        if (datos.Correo.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(datos.Correo).matches()) {
            mostrarAviso("Ingrese un correo valido.");
            return null;
        }
        if (!datos.Moneda.equals("GS") && !datos.Moneda.equals("USD")) {
            mostrarAviso("La moneda debe ser GS o USD.");
            return null;
        }
        // An empty amount is allowed and is sent as SQL NULL by GuardarTask. Commas become dots,
        // so 1500,50 parses, while 1.500,50 becomes 1.500.50 and is rejected.
        if (datos.ImporteContrato.length() > 0) {
            try {
                new BigDecimal(datos.ImporteContrato.replace(",", "."));
            } catch (Exception e) {
                mostrarAviso("El importe mensual no es valido.");
                return null;
            }
        }
        return datos;
    }

    /**
     * NFD separates accents from letters, non-ASCII is dropped, then only A-Z, digits and
     * underscore survive, capped at 30 chars. Example: mi-base Ñandú 1 becomes MIBASENANDU1.
     */
    private String normalizarNombreBase(String valor) {
        String limpio = valor == null ? "" : valor.trim();
        limpio = Normalizer.normalize(limpio, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
        limpio = limpio.toUpperCase(Locale.US).replaceAll("[^A-Z0-9_]", "");
        if (limpio.length() > 30) limpio = limpio.substring(0, 30);
        return limpio;
    }

    /**
     * Fills the detail form from a list row and switches panels; identity fields lock for states
     * where puedeEditarDatos says no.
     */
    private void abrirDetalle(SolicitudDistribuidor solicitud) {
        solicitudActual = solicitud;
        lblDetalleTitulo.setText("Solicitud #" + solicitud.IdSolicitud);
        lblDetalleEstado.setText("Estado: " + solicitud.Estado + "   Fecha: " + solicitud.FechaSolicitud);
        txtRuc.setText(solicitud.Ruc);
        txtEmpresa.setText(solicitud.Denominacion);
        txtBase.setText(solicitud.NombreBase);
        txtTelefono.setText(solicitud.Telefono);
        txtCorreo.setText(solicitud.Correo);
        txtPais.setText(solicitud.Pais);
        txtCiudad.setText(solicitud.Ciudad);
        txtRubro.setText(solicitud.Rubro);
        txtComentarioDistribuidor.setText(solicitud.ComentarioDistribuidor);
        txtImporteContrato.setText(solicitud.ImporteContrato);
        // An empty currency from the database falls back to GS, matching the dropdown default.
        txtMoneda.setText(solicitud.Moneda.length() == 0 ? "GS" : solicitud.Moneda, false);

        // Comment, amount and currency stay enabled in every state; only the eight identity fields
        // follow this flag.
        boolean editableDatos = puedeEditarDatos(solicitud.Estado);
        txtRuc.setEnabled(editableDatos);
        txtEmpresa.setEnabled(editableDatos);
        txtBase.setEnabled(editableDatos);
        txtTelefono.setEnabled(editableDatos);
        txtCorreo.setEnabled(editableDatos);
        txtPais.setEnabled(editableDatos);
        txtCiudad.setEnabled(editableDatos);
        txtRubro.setEnabled(editableDatos);
        mostrarDetalle(true);
    }

    /**
     * Case-insensitive; a null or unknown state is treated as editable.
     */
    private boolean puedeEditarDatos(String estado) {
        String e = estado == null ? "" : estado.toUpperCase(Locale.US);
        return !e.equals("APROBADA") && !e.equals("PROVISIONANDO") && !e.equals("ELIMINADO");
    }

    /**
     * The two panels are mutually exclusive.
     */
    private void mostrarDetalle(boolean mostrar) {
        panelDetalle.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        panelLista.setVisibility(mostrar ? View.GONE : View.VISIBLE);
    }

    /**
     * Rebuilds every row view from the solicitudes list; an empty list also clears the selection
     * and shows a centred placeholder.
     */
    private void pintarSolicitudes() {
        contenedorSolicitudes.removeAllViews();
        if (solicitudes.size() == 0) {
            solicitudActual = null;
            TextView vacio = crearItemLista("No hay solicitudes para el rango seleccionado.", Color.rgb(221, 230, 234));
            vacio.setGravity(Gravity.CENTER);
            contenedorSolicitudes.addView(vacio);
            return;
        }
        for (int i = 0; i < solicitudes.size(); i++) {
            final SolicitudDistribuidor solicitud = solicitudes.get(i);
            TextView item = crearItemLista(formatearSolicitud(solicitud), colorEstado(solicitud.Estado));
            // Rows are matched by id, not reference, so a selection would survive a rebuilt list.
            if (solicitudActual != null && solicitudActual.IdSolicitud == solicitud.IdSolicitud) {
                item.setBackgroundColor(Color.rgb(88, 104, 115));
                item.setTextColor(Color.WHITE);
            }
            // Each listener captures its own final request, so a tap always refers to that row.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarMenuSolicitud(v, solicitud);
                }
            });
            contenedorSolicitudes.addView(item);
        }
    }

    /**
     * Selection happens on tap even if the popup is then dismissed, so saving afterwards targets
     * this request.
     */
    private void mostrarMenuSolicitud(View anchor, final SolicitudDistribuidor solicitud) {
        solicitudActual = solicitud;
        if (itemSeleccionadoLista != null && itemSeleccionadoLista != anchor) {
            // Resets the previous row to the default row background from crearItemLista.
            itemSeleccionadoLista.setBackgroundColor(Color.rgb(55, 64, 71));
        }
        if (anchor instanceof TextView) {
            itemSeleccionadoLista = (TextView) anchor;
            itemSeleccionadoLista.setBackgroundColor(Color.rgb(88, 104, 115));
            itemSeleccionadoLista.setTextColor(Color.WHITE);
        }
        lblEstado.setText("Solicitud #" + solicitud.IdSolicitud + " seleccionada.");

        PopupMenu menu = new PopupMenu(this, anchor);
        // The menu has a single entry, which opens the detail form.
        menu.getMenu().add("ABRIR SOLICITUD");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                abrirDetalle(solicitud);
                return true;
            }
        });
        menu.show();
    }

    /**
     * Builds the totals text from the first non-empty commission percentage, applied to every
     * request; requests with an empty or unparsable amount are skipped.
     */
    private String calcularResumenComision(List<SolicitudDistribuidor> lista) {
        if (lista.size() == 0) return "Sin solicitudes para calcular totales.";

        String porcentajeTexto = "";
        for (SolicitudDistribuidor s : lista) {
            if (s.ComisionDistribuidor.length() > 0) {
                porcentajeTexto = s.ComisionDistribuidor;
                break;
            }
        }
        if (porcentajeTexto.length() == 0) return "Comision sin configurar. No se calcula total.";

        BigDecimal porcentaje;
        try {
            porcentaje = new BigDecimal(porcentajeTexto.replace(",", "."));
        } catch (Exception e) {
            return "Comision no valida. No se calcula total.";
        }

        final BigDecimal CIEN = new BigDecimal("100");
        final BigDecimal IVA_COMISION_PORCENTAJE = new BigDecimal("10");

        BigDecimal totalGs = BigDecimal.ZERO;
        BigDecimal totalUsd = BigDecimal.ZERO;
        for (SolicitudDistribuidor s : lista) {
            BigDecimal importe = leerDecimalSeguro(s.ImporteContrato);
            if (importe == null) continue;
            // Commission per request to 4 decimals, HALF_UP. Example: amount 1000000 at 10 gives
            // 100000.0000.
            BigDecimal comision = importe.multiply(porcentaje)
                    .divide(CIEN, 4, RoundingMode.HALF_UP);
            // Any currency other than USD, including empty, counts toward GS.
            String moneda = s.Moneda == null ? "" : s.Moneda.trim().toUpperCase(Locale.US);
            if (moneda.equals("USD")) {
                totalUsd = totalUsd.add(comision);
            } else {
                totalGs = totalGs.add(comision);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Comision ").append(formatearPorcentaje(porcentaje)).append("%")
                .append(" | IVA ").append(formatearPorcentaje(IVA_COMISION_PORCENTAJE)).append("%");
        boolean agregoTotal = false;
        if (totalGs.compareTo(BigDecimal.ZERO) != 0) {
            agregarResumenMoneda(sb, "GS", totalGs, false);
            agregoTotal = true;
        }
        if (totalUsd.compareTo(BigDecimal.ZERO) != 0) {
            agregarResumenMoneda(sb, "USD", totalUsd, true);
            agregoTotal = true;
        }
        // When both totals are zero a single GS line of zeros is still printed, so the summary
        // always has a totals line.
        if (!agregoTotal) {
            agregarResumenMoneda(sb, "GS", BigDecimal.ZERO, false);
        }
        return sb.toString();
    }

    /**
     * Treats the commission as IVA-inclusive: net is gross minus the IVA extracted. Example GS
     * 100000: IVA 9090.9091, net 90909.0909, shown 100.000, 9.091 and 90.909.
     */
    private void agregarResumenMoneda(StringBuilder sb, String moneda, BigDecimal comisionBruta, boolean decimales) {
        BigDecimal iva = calcularIvaIncluido(comisionBruta);
        BigDecimal neto = comisionBruta.subtract(iva);
        sb.append("\n").append(moneda)
                .append(" bruto ").append(formatearMonto(comisionBruta, decimales))
                .append(" | IVA desc. ").append(formatearMonto(iva, decimales))
                .append(" | Neto ").append(formatearMonto(neto, decimales));
    }

    // IVA contenido en un importe que ya lo incluye: importe * 10 / 110
    private BigDecimal calcularIvaIncluido(BigDecimal importe) {
        // This rate is separate from the IVA_COMISION_PORCENTAJE shown in the summary header; both
        // must change together. Example: 110 gives IVA 10.0000.
        BigDecimal ivaPorcentaje = new BigDecimal("10");
        return importe.multiply(ivaPorcentaje).divide(new BigDecimal("110"), 4, RoundingMode.HALF_UP);
    }

    /**
     * Null, blank or unparsable text yields null, which callers treat as skip; commas are accepted
     * as decimal separators.
     */
    private BigDecimal leerDecimalSeguro(String valor) {
        try {
            String texto = valor == null ? "" : valor.trim();
            if (texto.length() == 0) return null;
            return new BigDecimal(texto.replace(",", "."));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops trailing zeros and uses a comma: 10.50 becomes 10,5. Stripping 10 gives scale -1,
     * which is reset to 0 so it prints as 10.
     */
    private String formatearPorcentaje(BigDecimal valor) {
        BigDecimal ajustado = valor.stripTrailingZeros();
        if (ajustado.scale() < 0) ajustado = ajustado.setScale(0);
        return ajustado.toPlainString().replace(".", ",");
    }

    /**
     * Rounds to 0 or 2 decimals, groups integer digits by dots from the right and uses a comma for
     * decimals: 1234.5 with decimals becomes 1.234,50, and 1234567 without becomes 1.234.567.
     */
    private String formatearMonto(BigDecimal valor, boolean decimales) {
        BigDecimal ajustado = valor.setScale(decimales ? 2 : 0, RoundingMode.HALF_UP);
        String[] partes = ajustado.abs().toPlainString().split("\\.");
        String entero = partes[0];
        StringBuilder agrupado = new StringBuilder();
        int contador = 0;
        for (int i = entero.length() - 1; i >= 0; i--) {
            // A dot is inserted before every third digit counted from the right, never before the
            // first.
            if (contador > 0 && contador % 3 == 0) {
                agrupado.insert(0, ".");
            }
            agrupado.insert(0, entero.charAt(i));
            contador++;
        }
        // The sign is checked after rounding, so a value that rounds to zero prints without a
        // minus.
        if (ajustado.signum() < 0) agrupado.insert(0, "-");
        if (decimales) {
            String decimal = partes.length > 1 ? partes[1] : "00";
            while (decimal.length() < 2) decimal += "0";
            if (decimal.length() > 2) decimal = decimal.substring(0, 2);
            agrupado.append(",").append(decimal);
        }
        return agrupado.toString();
    }

    /**
     * Margin and padding values are in pixels; the background is also the colour used to clear a
     * highlighted row.
     */
    private TextView crearItemLista(String texto, int colorTexto) {
        TextView item = new TextView(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, 8);
        item.setLayoutParams(p);
        item.setPadding(18, 16, 18, 16);
        item.setText(texto);
        item.setTextColor(colorTexto);
        item.setTextSize(14f);
        item.setBackgroundColor(Color.rgb(55, 64, 71));
        return item;
    }

    /**
     * Optional lines appear only when non-empty; every field defaults to an empty string, so the
     * length checks never see null.
     */
    private String formatearSolicitud(SolicitudDistribuidor s) {
        StringBuilder sb = new StringBuilder();
        sb.append("#").append(s.IdSolicitud).append("  ").append(s.Estado).append("\n");
        sb.append(s.Denominacion).append("\n");
        sb.append("RUC/CI: ").append(s.Ruc).append("   Base: ").append(s.NombreBase).append("\n");
        if (s.Rubro.length() > 0) sb.append("Rubro: ").append(s.Rubro).append("\n");
        if (s.ImporteContrato.length() > 0) {
            sb.append("Contrato: ").append(s.Moneda).append(" ").append(s.ImporteContrato).append("\n");
        }
        if (s.ComentarioDistribuidor.length() > 0) {
            sb.append("Comentario: ").append(s.ComentarioDistribuidor).append("\n");
        }
        sb.append("Fecha: ").append(s.FechaSolicitud);
        return sb.toString();
    }

    /**
     * Case-insensitive: approved green, rejected or error orange, deleted grey, any other state
     * yellow.
     */
    private int colorEstado(String estado) {
        String e = estado == null ? "" : estado.toUpperCase(Locale.US);
        if (e.equals("APROBADA")) return Color.rgb(144, 238, 144);
        if (e.equals("RECHAZADA") || e.equals("ERROR")) return Color.rgb(255, 184, 108);
        if (e.equals("ELIMINADO")) return Color.rgb(190, 190, 190);
        return Color.rgb(255, 245, 157);
    }

    /**
     * Disabling all three buttons keeps a second query or save from starting through them while a
     * task runs.
     */
    private void setTrabajando(boolean trabajando, String mensaje) {
        progressBar.setVisibility(trabajando ? View.VISIBLE : View.GONE);
        lblEstado.setText(mensaje);
        btnConsultar.setEnabled(!trabajando);
        btnGuardar.setEnabled(!trabajando);
        btnCancelar.setEnabled(!trabajando);
    }

    /**
     * Called only from doInBackground. Loads the jTDS driver, uses the shared host when set and
     * the fallback otherwise, with timeouts of 10 s for login and 20 s for socket reads.
     */
    private Connection obtenerConexion() throws Exception {
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        String url = "jdbc:jtds:sqlserver://" + (ConectionHelper.G_IP_IXTERIA.isEmpty() ? SERVIDOR_REGISTRO : ConectionHelper.G_IP_IXTERIA) + ":" + PUERTO_REGISTRO + "/" + BASE_REGISTRO +
                ";loginTimeout=10;socketTimeout=20;";
        return DriverManager.getConnection(url, USUARIO_REGISTRO, CLAVE_REGISTRO);
    }

    /**
     * Null values and missing columns both come back as an empty string, so request fields are
     * never null.
     */
    private String leer(ResultSet rs, String columna) {
        try {
            String valor = rs.getString(columna);
            return valor == null ? "" : valor.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fallback connection settings read by obtenerConexion.
     */
    private static final String SERVIDOR_REGISTRO = "203.0.113.10";
    private static final String PUERTO_REGISTRO = "1433";
    private static final String BASE_REGISTRO = "NISSI";
    private static final String USUARIO_REGISTRO = "sa";
    private static final String CLAVE_REGISTRO = "CHANGE_ME";

    /**
     * Modal message with one button that only dismisses it.
     */
    private void mostrarAviso(String mensaje) {
        new AlertDialog.Builder(this)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * Carries the query outcome to the UI thread; on failure Mensaje holds the exception message.
     */
    private static class ResultadoConsulta {
        boolean Ok;
        String Mensaje = "";
        String DistribuidorNombre = "";
        List<SolicitudDistribuidor> Solicitudes = new ArrayList<>();
    }

    private static class ResultadoOperacion {
        boolean Ok;
        String Mensaje = "";
    }

    /**
     * Plain record for one request; string fields start empty so display and validation code need
     * no null checks.
     */
    private static class SolicitudDistribuidor {
        long IdSolicitud;
        String FechaSolicitud = "";
        String Ruc = "";
        String Denominacion = "";
        String NombreBase = "";
        String Telefono = "";
        String Correo = "";
        String Pais = "";
        String Ciudad = "";
        String Estado = "";
        String BaseCreada = "";
        String CodigoEmpresa = "";
        String Rubro = "";
        String ComentarioDistribuidor = "";
        String ImporteContrato = "";
        String Moneda = "";
        String ComisionDistribuidor = "";
    }

    /**
     * Reads the form in the constructor on the UI thread so doInBackground never touches views.
     */
    private class ConsultarTask extends AsyncTask<Void, Void, ResultadoConsulta> {
        private final String codigo;
        private final String clave;
        private final String fechaDesde;
        private final String fechaHasta;

        ConsultarTask() {
            codigo = txtDistribuidor.getText().toString().trim();
            clave = txtClave.getText().toString().trim();
            fechaDesde = txtFechaDesde.getText().toString().trim();
            fechaHasta = txtFechaHasta.getText().toString().trim();
        }

        @Override
        protected void onPreExecute() {
            setTrabajando(true, "Consultando solicitudes...");
        }

        @Override
        protected ResultadoConsulta doInBackground(Void... voids) {
            ResultadoConsulta resultado = new ResultadoConsulta();
            Connection cn = null;
            CallableStatement sp = null;
            ResultSet rs = null;
            try {
                cn = SolicitudesDistribuidorActivity.this.obtenerConexion();
                // Parameters in order: code, key, start date, end date, all sent as text.
                sp = cn.prepareCall("{call dbo.SP_APP_DISTRIBUIDOR_CONSULTAR_SOLICITUDES(?,?,?,?)}");
                sp.setString(1, codigo);
                sp.setString(2, clave);
                sp.setString(3, fechaDesde);
                sp.setString(4, fechaHasta);
                rs = sp.executeQuery();
                while (rs.next()) {
                    SolicitudDistribuidor s = new SolicitudDistribuidor();
                    s.IdSolicitud = rs.getLong("id_solicitud");
                    s.FechaSolicitud = leer(rs, "fecha_solicitud");
                    // The column rif feeds the RUC/CI field.
                    s.Ruc = leer(rs, "rif");
                    s.Denominacion = leer(rs, "denominacion");
                    s.NombreBase = leer(rs, "nombre_base");
                    s.Telefono = leer(rs, "telefono");
                    s.Correo = leer(rs, "correo");
                    s.Pais = leer(rs, "pais");
                    s.Ciudad = leer(rs, "ciudad");
                    s.Estado = leer(rs, "estado");
                    s.BaseCreada = leer(rs, "base_creada");
                    s.CodigoEmpresa = leer(rs, "codigo_empresa");
                    s.Rubro = leer(rs, "rubro");
                    s.ComentarioDistribuidor = leer(rs, "comentarios_distribuidor");
                    s.ImporteContrato = leer(rs, "importe_contrato");
                    s.Moneda = leer(rs, "moneda");
                    s.ComisionDistribuidor = leer(rs, "comision_distribuidor");
                    resultado.Solicitudes.add(s);
                }
                // The label shows the code the user typed, not a name returned by the database.
                resultado.DistribuidorNombre = codigo;
                resultado.Ok = true;
            } catch (Exception e) {
                resultado.Ok = false;
                resultado.Mensaje = e.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (sp != null) sp.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {}
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoConsulta resultado) {
            setTrabajando(false, resultado.Ok ? "Consulta finalizada." : "No se pudo consultar.");
            if (!resultado.Ok) {
                mostrarAviso(resultado.Mensaje);
                return;
            }
            // Clearing the selection and highlighted row before repainting stops a stale view from
            // being referenced.
            solicitudes.clear();
            solicitudes.addAll(resultado.Solicitudes);
            solicitudActual = null;
            itemSeleccionadoLista = null;
            String resumen = calcularResumenComision(solicitudes);
            lblDistribuidor.setText("Distribuidor: " + resultado.DistribuidorNombre);
            lblTotales.setText(resumen);
            pintarSolicitudes();
        }
    }

    /**
     * Receives an already validated record; the code and key are read from the fields when the
     * save starts.
     */
    private class GuardarTask extends AsyncTask<Void, Void, ResultadoOperacion> {
        private final SolicitudDistribuidor datos;
        private final String codigo;
        private final String clave;

        GuardarTask(SolicitudDistribuidor datos) {
            this.datos = datos;
            codigo = txtDistribuidor.getText().toString().trim();
            clave = txtClave.getText().toString().trim();
        }

        @Override
        protected void onPreExecute() {
            setTrabajando(true, "Guardando solicitud...");
        }

        @Override
        protected ResultadoOperacion doInBackground(Void... voids) {
            ResultadoOperacion resultado = new ResultadoOperacion();
            Connection cn = null;
            CallableStatement sp = null;
            ResultSet rs = null;
            try {
                cn = SolicitudesDistribuidorActivity.this.obtenerConexion();
                // Fourteen parameters: credentials, request id, then the form fields in order,
                // ending with amount and currency.
                sp = cn.prepareCall("{call dbo.SP_APP_DISTRIBUIDOR_GUARDAR_SOLICITUD(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
                sp.setString(1, codigo);
                sp.setString(2, clave);
                sp.setLong(3, datos.IdSolicitud);
                sp.setString(4, datos.Ruc);
                sp.setString(5, datos.Denominacion);
                sp.setString(6, datos.NombreBase);
                sp.setString(7, datos.Telefono);
                sp.setString(8, datos.Correo);
                sp.setString(9, datos.Pais);
                sp.setString(10, datos.Ciudad);
                sp.setString(11, datos.Rubro);
                sp.setString(12, datos.ComentarioDistribuidor);
                // An empty amount becomes SQL NULL; otherwise the same comma-to-dot conversion
                // used in validation guarantees it parses.
                if (datos.ImporteContrato.length() == 0) {
                    sp.setNull(13, java.sql.Types.DECIMAL);
                } else {
                    sp.setBigDecimal(13, new BigDecimal(datos.ImporteContrato.replace(",", ".")));
                }
                sp.setString(14, datos.Moneda);
                // The procedure may return a row with a mensaje column; without one a default
                // confirmation is shown.
                rs = sp.executeQuery();
                if (rs.next()) {
                    resultado.Mensaje = leer(rs, "mensaje");
                } else {
                    resultado.Mensaje = "Solicitud guardada.";
                }
                resultado.Ok = true;
            } catch (Exception e) {
                resultado.Ok = false;
                resultado.Mensaje = e.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (sp != null) sp.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {}
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoOperacion resultado) {
            // On success the server message is shown, and accepting it closes the form and reruns
            // ConsultarTask directly, skipping validarConsulta and the preference save, with
            // whatever the fields hold at that moment.
            setTrabajando(false, resultado.Ok ? "Solicitud guardada." : "No se pudo guardar.");
            if (!resultado.Ok) {
                mostrarAviso(resultado.Mensaje);
                return;
            }
            new AlertDialog.Builder(SolicitudesDistribuidorActivity.this)
                    .setMessage(resultado.Mensaje)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mostrarDetalle(false);
                            new ConsultarTask().execute();
                        }
                    })
                    .show();
        }
    }
}
