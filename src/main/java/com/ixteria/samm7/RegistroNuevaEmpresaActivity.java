/*
 * Lets a phone user file, list, edit, soft-delete and connect company registration requests kept
 * on a remote SQL Server, reached through stored procedures and one ad-hoc query. onCreate binds
 * the views, sets up the country and distributor dropdowns and restores the last RUC and email
 * from SharedPreferences, then queues two AsyncTasks: one loads distributors, the other loads
 * requests. Each remote operation runs in its own AsyncTask. Its doInBackground opens its own jTDS
 * connection, fills a small result object and closes everything; its onPostExecute then updates
 * the shared lists, the selected request and the button states on the UI thread. The connect flow
 * reads the approved company's connection data, tests it, inserts a session row into zvalicon,
 * stores the connection through DbHelper, copies it into the static fields of servidor, and
 * returns the result to the calling activity.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.db.DbHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Only the connect confirmation dialog calls setResult and finish; every other path leaves the
 * activity open with no result set.
 */
public class RegistroNuevaEmpresaActivity extends AppCompatActivity {

    // Estados para el celular:
    // APROBADA, RECHAZADA, ERROR, PROVISIONANDO, ELIMINADO
    //
    // Esta Activity no crea la base nueva.
    private static final String SERVIDOR_REGISTRO = "203.0.113.10";
    /**
     * These constants and the host above build the registry connection in obtenerConexion; the
     * host constant is used only when ConectionHelper.G_IP_IXTERIA is empty.
     */
    private static final String PUERTO_REGISTRO = "1433";
    private static final String USUARIO_REGISTRO = "sa";
    private static final String CLAVE_REGISTRO = "CHANGE_ME";
    private static final String BASE_REGISTRO = "NISSI";

    /**
     * Private preferences file shared by cargarUltimosDatos, guardarUltimosDatos,
     * obtenerIdentificadorUsuario and the query task.
     */
    private static final String PREFS_REGISTRO = "registro_nueva_empresa";
    /**
     * Holds an "ANDROID-" plus random UUID value, created on first use and then reused as both the
     * user identifier and the device identifier.
     */
    private static final String PREF_IDENTIFICADOR = "identificador_usuario";
    /**
     * The last email and RUC are written only after a successful save; they prefill the form and
     * also act as filters for the request query.
     */
    private static final String PREF_ULTIMO_CORREO = "ultimo_correo";
    private static final String PREF_ULTIMO_RUC = "ultimo_ruc";

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; leerBytes aborts as soon as its running total goes past
     * this value.
     */
    private static final int MAX_COMPROBANTE_BYTES = 5 * 1024 * 1024;
    /**
     * Request code that lets onActivityResult tell the image picker's result apart from any other
     * result.
     */
    private static final int REQ_COMPROBANTE = 7001;

    /**
     * These layouts show the per-field errors that validarFormulario sets and limpiarErrores
     * clears.
     */
    private TextInputLayout tilRuc;
    private TextInputLayout tilDenominacion;
    private TextInputLayout tilNombreBase;
    private TextInputLayout tilTelefono;
    private TextInputLayout tilCorreo;
    private TextInputLayout tilPais;
    private TextInputLayout tilCiudad;
    private TextInputLayout tilDistribuidor;
    private TextInputLayout tilRubro;
    private TextInputLayout tilClave;
    private TextInputLayout tilConfirmarClave;

    /**
     * Raw input fields, read and normalized in obtenerFormulario.
     */
    private EditText txtRuc;
    private EditText txtDenominacion;
    private EditText txtNombreBase;
    private EditText txtTelefono;
    private EditText txtCorreo;
    /**
     * Country and distributor are dropdown fields; the distributor text is mapped back to a code
     * by name.
     */
    private AutoCompleteTextView txtPais;
    private EditText txtCiudad;
    private AutoCompleteTextView txtDistribuidor;
    private EditText txtRubro;
    private EditText txtClave;
    private EditText txtConfirmarClave;

    private ProgressBar progressBar;

    /**
     * Enabled state and colors of these buttons are set only through aplicarEstiloBoton.
     */
    private Button btnNuevo;
    private Button btnActualizarSolicitudes;
    private Button btnEditarSolicitud;
    private Button btnEliminarSolicitud;
    private Button btnConectarSolicitud;
    private Button btnGuardarSolicitud;
    private Button btnCancelarFormulario;
    private Button btnSeleccionarComprobante;

    /**
     * mostrarFormulario keeps exactly one of these two panels visible at a time.
     */
    private LinearLayout panelListaSolicitudes;
    private LinearLayout panelFormularioSolicitud;
    /**
     * pintarSolicitudes rebuilds this container from scratch, one TextView per request.
     */
    private LinearLayout contenedorSolicitudes;
    private TextView lblEstadoSolicitudes;
    private TextView lblSolicitudSeleccionada;
    private TextView lblFormularioSolicitud;
    private TextView lblComprobanteSolicitud;

    /**
     * Replaced in full by each successful ConsultarSolicitudesTask, in the order the procedure
     * returns the rows.
     */
    private final List<SolicitudEstado> solicitudes = new ArrayList<>();
    /**
     * Backing list of distribuidorAdapter. It is changed in place so the adapter keeps pointing at
     * the same list, and notifyDataSetChanged makes the change visible.
     */
    private final List<Distribuidor> distribuidores = new ArrayList<>();
    /**
     * When set, it points to an element of solicitudes; after every refresh it is looked up again
     * by id.
     */
    private SolicitudEstado solicitudSeleccionada;
    /**
     * Null means the next save creates a request; a value means the save updates that request id.
     */
    private Long idSolicitudActual;
    /**
     * Code of the chosen distributor. It is kept separately from the displayed name so a code
     * restored from a saved request survives while the list is still empty.
     */
    private String codigoDistribuidorSeleccionado = "";
    private ArrayAdapter<Distribuidor> distribuidorAdapter;
    /**
     * Empty strings mean no new receipt was picked; the three values are sent to the save
     * procedure as they are.
     */
    private String comprobanteBase64 = "";
    private String comprobanteNombre = "";
    private String comprobanteTipo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro_nueva_empresa);

        // Bloquea capturas de pantalla y mantiene la pantalla encendida.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views must be bound before any of the setup calls below, because each of them touches
        // controls.
        enlazarControles();
        configurarPais();
        configurarDistribuidor();
protegerClave();
        cargarUltimosDatos();
        // The activity always starts on the list panel, not the form.
        mostrarFormulario(false);

        // Both loads run in the background and report back through their onPostExecute; the
        // request list does not depend on the distributors being loaded.
        CargarDistribuidores();
        ConsultarSolicitudes(null);
    }

    private void enlazarControles() {
        // Every control is looked up once here; later code assumes these references are non-null,
        // except the button and label helpers, which check for null.
        tilRuc = findViewById(R.id.til_registro_ruc);
        tilDenominacion = findViewById(R.id.til_registro_denominacion);
        tilNombreBase = findViewById(R.id.til_registro_nombre_base);
        tilTelefono = findViewById(R.id.til_registro_telefono);
        tilCorreo = findViewById(R.id.til_registro_correo);
        tilPais = findViewById(R.id.til_registro_pais);
        tilCiudad = findViewById(R.id.til_registro_ciudad);
        tilDistribuidor = findViewById(R.id.til_registro_distribuidor);
        tilRubro = findViewById(R.id.til_registro_rubro);
        tilClave = findViewById(R.id.til_registro_clave);
        tilConfirmarClave = findViewById(R.id.til_registro_confirmar_clave);

        txtRuc = findViewById(R.id.txt_registro_ruc);
        txtDenominacion = findViewById(R.id.txt_registro_denominacion);
        txtNombreBase = findViewById(R.id.txt_registro_nombre_base);
        txtTelefono = findViewById(R.id.txt_registro_telefono);
        txtCorreo = findViewById(R.id.txt_registro_correo);
        txtPais = findViewById(R.id.txt_registro_pais);
        txtCiudad = findViewById(R.id.txt_registro_ciudad);
        txtDistribuidor = findViewById(R.id.txt_registro_distribuidor);
        txtRubro = findViewById(R.id.txt_registro_rubro);
        txtClave = findViewById(R.id.txt_registro_clave);
        txtConfirmarClave = findViewById(R.id.txt_registro_confirmar_clave);

        progressBar = findViewById(R.id.progress_registro_empresa);

        btnNuevo = findViewById(R.id.btn_nueva_solicitud_empresa);
        btnActualizarSolicitudes = findViewById(R.id.btn_actualizar_solicitudes_empresa);
        btnEditarSolicitud = findViewById(R.id.btn_editar_solicitud_empresa);
        btnEliminarSolicitud = findViewById(R.id.btn_eliminar_solicitud_empresa);
        btnConectarSolicitud = findViewById(R.id.btn_conectar_solicitud_empresa);
        btnGuardarSolicitud = findViewById(R.id.btn_guardar_solicitud_empresa);
        btnCancelarFormulario = findViewById(R.id.btn_cancelar_formulario_solicitud);
        btnSeleccionarComprobante = findViewById(R.id.btn_seleccionar_comprobante);

        panelListaSolicitudes = findViewById(R.id.panel_lista_solicitudes);
        panelFormularioSolicitud = findViewById(R.id.panel_formulario_solicitud);
        contenedorSolicitudes = findViewById(R.id.contenedor_solicitudes_empresa);
        lblEstadoSolicitudes = findViewById(R.id.lbl_estado_solicitudes_empresa);
        lblSolicitudSeleccionada = findViewById(R.id.lbl_solicitud_seleccionada);
        lblFormularioSolicitud = findViewById(R.id.lbl_formulario_solicitud);
        lblComprobanteSolicitud = findViewById(R.id.lbl_comprobante_solicitud);

        // With no selection yet, this leaves edit, delete and connect disabled; the call below
        // then applies the fixed starting styles.
        actualizarBotonesSeleccion();
        aplicarEstiloTodosLosBotones();
    }

    private void configurarPais() {
        // Country options come from a string array resource; the choice is upper-cased later in
        // obtenerFormulario.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.paises_registro_empresa,
                android.R.layout.simple_dropdown_item_1line
        );
        txtPais.setAdapter(adapter);
        txtPais.setThreshold(0);
    }

    private void configurarDistribuidor() {
        // The adapter wraps the distribuidores field itself, so filling that list and notifying
        // the adapter is enough to update the dropdown.
        distribuidorAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                distribuidores
        );
        txtDistribuidor.setAdapter(distribuidorAdapter);
        txtDistribuidor.setThreshold(0);

        // Tapping the field or giving it focus opens the list, so the user picks from the loaded
        // names instead of typing.
        txtDistribuidor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDistribuidor.showDropDown();
            }
        });

        txtDistribuidor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtDistribuidor.showDropDown();
                }
            }
        });

        txtDistribuidor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's filtered view, so the position is resolved
                // through the parent and not through distribuidores.
                Distribuidor selected = (Distribuidor) parent.getItemAtPosition(position);
                codigoDistribuidorSeleccionado = selected.Codigo;
                // Passing false sets the name without filtering again, so the dropdown does not
                // reopen on its own text.
                txtDistribuidor.setText(selected.Nombre, false);
                tilDistribuidor.setError(null);
            }
        });
    }

    private void protegerClave() {
        // Password variation masks both password fields; the confirm field gets a Done action
        // because it is the last input.
        txtClave.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtConfirmarClave.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        txtConfirmarClave.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void cargarUltimosDatos() {
        SharedPreferences prefs = getSharedPreferences(PREFS_REGISTRO, Context.MODE_PRIVATE);
        // Missing keys give empty text, so a first run shows blank RUC and email.
        txtRuc.setText(prefs.getString(PREF_ULTIMO_RUC, ""));
        txtCorreo.setText(prefs.getString(PREF_ULTIMO_CORREO, ""));

        // The default country is applied only when the field is empty, so a country already in the
        // field is kept when the form is cleared.
        if (txtPais.getText().toString().trim().length() == 0) {
            txtPais.setText("PARAGUAY", false);
        }
    }

    // ============================================================
    // Botones principales
    // ============================================================

    public void NuevaSolicitud(View view) {
        // Clearing idSolicitudActual makes the next GuardarSolicitud send a null id, which the
        // save procedure receives as a new request.
        solicitudSeleccionada = null;
        idSolicitudActual = null;
        limpiarFormulario();
        lblFormularioSolicitud.setText("NUEVA SOLICITUD");
        mostrarFormulario(true);
    }

    public void EditarSolicitud(View view) {
        // Editing needs a selected row whose status still allows changes; puedeModificar turns
        // down APROBADA, PROVISIONANDO and ELIMINADO.
        if (solicitudSeleccionada == null) {
            mostrarAviso("Seleccione una solicitud para editar.");
            return;
        }

        if (!puedeModificar(solicitudSeleccionada)) {
            mostrarAviso("Esta solicitud ya no puede modificarse.");
            return;
        }

        cargarFormularioDesdeSolicitud(solicitudSeleccionada);
        lblFormularioSolicitud.setText("EDITAR SOLICITUD #" + solicitudSeleccionada.IdSolicitud);
        mostrarFormulario(true);
    }

    public void CancelarFormulario(View view) {
        // Only the errors and the panel are reset; field values and idSolicitudActual stay until
        // NuevaSolicitud or EditarSolicitud fills the form again.
        limpiarErrores();
        mostrarFormulario(false);
    }

    public void ConsultarSolicitudes(View view) {
        // The view argument is ignored, which lets code call this with null after a save or
        // delete.
        new ConsultarSolicitudesTask().execute();
    }

    private void CargarDistribuidores() {
        new CargarDistribuidoresTask().execute();
    }

    public void GuardarSolicitud(View view) {
        // Whether the request is new is decided only by the id held in the form, and validation
        // returns before any network work starts.
        SolicitudFormulario form = obtenerFormulario();
        boolean nueva = form.IdSolicitud == null;

        if (!validarFormulario(form, nueva)) {
            return;
        }

        new GuardarSolicitudTask(form).execute();
    }

    public void EliminarSolicitud(View view) {
        // Same status rule as editing: only requests that are not approved, provisioning or
        // already deleted can be deleted.
        if (solicitudSeleccionada == null) {
            mostrarAviso("Seleccione una solicitud para eliminar.");
            return;
        }

        if (!puedeModificar(solicitudSeleccionada)) {
            mostrarAviso("Solo se pueden eliminar solicitudes no aprobadas.");
            return;
        }

        // The dialog text describes a status change to ELIMINADO; the task itself only passes the
        // id and identifier to the delete procedure.
        new AlertDialog.Builder(this)
                .setTitle("Eliminar solicitud")
                .setMessage("La solicitud quedara con estado ELIMINADO. No se borrara de la base de datos.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Eliminar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read from the current selection at the moment the button is
                        // pressed.
                        new EliminarSolicitudTask(solicitudSeleccionada.IdSolicitud).execute();
                    }
                })
                .show();
    }

    public void ConectarSolicitud(View view) {
        // Connecting is allowed only for a selected request whose status is APROBADA, in any
        // letter case.
        if (solicitudSeleccionada == null) {
            mostrarAviso("Seleccione una solicitud aprobada.");
            return;
        }

        if (!puedeConectar(solicitudSeleccionada)) {
            mostrarAviso("Solo se puede conectar una solicitud aprobada.");
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Conectar empresa")
                .setMessage("La empresa aprobada se agregara a la lista de empresas de este telefono.")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Conectar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ConectarEmpresaTask(solicitudSeleccionada.IdSolicitud).execute();
                    }
                })
                .show();
    }

    // ============================================================
    // Comprobante
    // ============================================================

    public void SeleccionarComprobante(View view) {
        // Opens the system content picker for images; the chosen Uri comes back in
        // onActivityResult under REQ_COMPROBANTE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Seleccionar comprobante"), REQ_COMPROBANTE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, cancelled picks and empty data are ignored, leaving any
        // earlier receipt in place.
        if (requestCode != REQ_COMPROBANTE) {
            return;
        }

        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }

        cargarComprobante(data.getData());
    }

    private void cargarComprobante(Uri uri) {
        // The three receipt fields are set together on success and cleared together on any
        // failure, so a partial receipt is never sent.
        try {
            byte[] bytes = leerBytes(uri);
            // NO_WRAP gives one Base64 line with no newlines, which is the text passed as
            // procedure parameter 15.
            comprobanteBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            comprobanteNombre = obtenerNombreArchivo(uri);
            // The content resolver may not know the MIME type; the generic image type below is
            // used in that case.
            comprobanteTipo = getContentResolver().getType(uri);

            if (comprobanteTipo == null) {
                comprobanteTipo = "image/*";
            }

            lblComprobanteSolicitud.setText("Comprobante seleccionado: " + comprobanteNombre);
        } catch (Exception ex) {
            comprobanteBase64 = "";
            comprobanteNombre = "";
            comprobanteTipo = "";
            lblComprobanteSolicitud.setText("Sin comprobante seleccionado");
            // On failure the exception message is shown; for an oversized file this is the 5 MB
            // message from leerBytes.
            mostrarAviso(ex.getMessage());
        }
    }

    /**
     * Reads the whole stream into memory in 8192-byte chunks and checks the running total before
     * each write. For example, a file of exactly 5,242,880 bytes passes, while 5,242,881 bytes
     * throws on its last chunk. The input stream is closed in finally whether reading worked or
     * failed.
     */
    private byte[] leerBytes(Uri uri) throws Exception {
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            input = getContentResolver().openInputStream(uri);
            // openInputStream can return null, which is turned into an exception so the caller's
            // catch clears the receipt.
            if (input == null) {
                throw new Exception("No se pudo abrir el comprobante.");
            }

            byte[] buffer = new byte[8192];
            int leidos;
            int total = 0;

            while ((leidos = input.read(buffer)) != -1) {
                total += leidos;
                if (total > MAX_COMPROBANTE_BYTES) {
                    throw new Exception("El comprobante no debe superar 5 MB.");
                }
                output.write(buffer, 0, leidos);
            }

            return output.toByteArray();
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    private String obtenerNombreArchivo(Uri uri) {
        // The name falls back in three steps: the provider's DISPLAY_NAME, then the Uri's last
        // path segment, then a fixed "comprobante.jpg"; query errors just move on to the next
        // step.
        String resultado = "";
        Cursor cursor = null;

        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex returns -1 when the provider has no display-name column, so that
                // case falls through to the path segment.
                if (index >= 0) {
                    resultado = cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
            resultado = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (resultado == null || resultado.trim().length() == 0) {
            resultado = uri.getLastPathSegment();
        }

        if (resultado == null || resultado.trim().length() == 0) {
            resultado = "comprobante.jpg";
        }

        // The result is trimmed and is never empty, because the last fallback is a fixed name.
        return resultado.trim();
    }

    // ============================================================
    // Formulario
    // ============================================================

    private void mostrarFormulario(boolean mostrar) {
        // The form and the list never show together.
        panelFormularioSolicitud.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        panelListaSolicitudes.setVisibility(mostrar ? View.GONE : View.VISIBLE);
    }

    private void cargarFormularioDesdeSolicitud(SolicitudEstado item) {
        // Setting the id here makes the next save update this request instead of creating a new
        // one.
        idSolicitudActual = item.IdSolicitud;
        limpiarErrores();

        txtRuc.setText(item.Ruc);
        txtDenominacion.setText(item.Denominacion);
        txtNombreBase.setText(item.NombreBase);
        txtTelefono.setText(item.Telefono);
        txtCorreo.setText(item.Correo);
        // An empty stored country falls back to the same default that cargarUltimosDatos uses.
        txtPais.setText(item.Pais.length() == 0 ? "PARAGUAY" : item.Pais, false);
        txtCiudad.setText(item.Ciudad);
        // The distributor is restored by code, so the field shows the current list name when the
        // list is loaded.
        seleccionarDistribuidorPorCodigo(item.DistribuidorCodigo, item.DistribuidorNombre);
        txtRubro.setText(item.Rubro);
        // Password fields are left blank on purpose; validation accepts an empty password when
        // editing.
        txtClave.setText("");
        txtConfirmarClave.setText("");

        // Clearing the receipt fields means no new file is sent unless the user picks one; the
        // label still shows the stored file name.
        comprobanteBase64 = "";
        comprobanteNombre = "";
        comprobanteTipo = "";
        lblComprobanteSolicitud.setText(item.ComprobanteNombre.length() == 0
                ? "Sin comprobante seleccionado"
                : "Comprobante actual: " + item.ComprobanteNombre);
    }

    private void limpiarFormulario() {
        limpiarErrores();
        // RUC and email are refilled from the last saved values instead of being cleared, and the
        // country keeps its current value.
        cargarUltimosDatos();

        txtDenominacion.setText("");
        txtNombreBase.setText("");
        txtTelefono.setText("");
        txtCiudad.setText("");
        // The stored code is cleared along with the text; otherwise a code from an earlier edit
        // could stay attached to a new request.
        codigoDistribuidorSeleccionado = "";
        txtDistribuidor.setText("", false);
        txtRubro.setText("");
        txtClave.setText("");
        txtConfirmarClave.setText("");

        comprobanteBase64 = "";
        comprobanteNombre = "";
        comprobanteTipo = "";
        lblComprobanteSolicitud.setText("Sin comprobante seleccionado");
    }

    private void limpiarErrores() {
        tilRuc.setError(null);
        tilDenominacion.setError(null);
        tilNombreBase.setError(null);
        tilTelefono.setError(null);
        tilCorreo.setError(null);
        tilPais.setError(null);
        tilCiudad.setError(null);
        tilDistribuidor.setError(null);
        tilRubro.setError(null);
        tilClave.setError(null);
        tilConfirmarClave.setError(null);
    }

    private SolicitudFormulario obtenerFormulario() {
        // Builds a snapshot of the form for the background task, so later edits on screen do not
        // change a save that is already running.
        SolicitudFormulario form = new SolicitudFormulario();
        form.IdSolicitud = idSolicitudActual;
        form.IdentificadorUsuario = obtenerIdentificadorUsuario();
        // RUC and country are upper-cased and email is lower-cased with Locale.US, so casing does
        // not depend on the device language.
        form.Ruc = txtRuc.getText().toString().trim().toUpperCase(Locale.US);
        form.Denominacion = txtDenominacion.getText().toString().trim();
        // The database name goes through normalizarNombreBase, so validation checks the cleaned
        // value and not what was typed.
        form.NombreBase = normalizarNombreBase(txtNombreBase.getText().toString());
        form.Telefono = txtTelefono.getText().toString().trim();
        form.Correo = txtCorreo.getText().toString().trim().toLowerCase(Locale.US);
        form.Pais = txtPais.getText().toString().trim().toUpperCase(Locale.US);
        form.Ciudad = txtCiudad.getText().toString().trim();
        form.DistribuidorCodigo = obtenerCodigoDistribuidorActual();
        form.DistribuidorNombre = txtDistribuidor.getText().toString().trim();
        form.Rubro = txtRubro.getText().toString().trim();
        // Passwords are not trimmed; leading or trailing spaces count toward the six-character
        // minimum and the match check.
        form.Clave = txtClave.getText().toString();
        form.ConfirmarClave = txtConfirmarClave.getText().toString();
        // Dispositivo carries the same generated identifier as IdentificadorUsuario, not a
        // separate hardware id.
        form.Dispositivo = obtenerIdentificadorUsuario();
        // Model text is the manufacturer and model joined by a space.
        form.Modelo = Build.MANUFACTURER + " " + Build.MODEL;
        form.ComprobanteNombre = comprobanteNombre;
        form.ComprobanteTipo = comprobanteTipo;
        form.ComprobanteBase64 = comprobanteBase64;
        return form;
    }

    private boolean validarFormulario(SolicitudFormulario form, boolean nueva) {
        // Every rule is checked and each failing field gets its own error, so the user sees all
        // problems at once; telephone and city have no checks.
        limpiarErrores();
        boolean ok = true;

        // Length checks run on trimmed and normalized values; for example, a base name typed as
        // "é!" is cleaned to "E", which is shorter than 3 and fails.
        if (form.Ruc.length() < 4) {
            tilRuc.setError("Ingrese un RUC o CI valido.");
            ok = false;
        }

        if (form.Denominacion.length() < 3) {
            tilDenominacion.setError("Ingrese la razon social.");
            ok = false;
        }

        if (form.NombreBase.length() < 3) {
            tilNombreBase.setError("Ingrese un nombre de base valido.");
            ok = false;
        }

        if (form.Correo.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(form.Correo).matches()) {
            tilCorreo.setError("Ingrese un correo valido.");
            ok = false;
        }

        if (form.Pais.length() == 0) {
            tilPais.setError("Seleccione el pais.");
            ok = false;
        }

        // The code is empty when the typed text matches no loaded distributor name and no earlier
        // code is being kept.
        if (form.DistribuidorCodigo.length() == 0) {
            tilDistribuidor.setError("Seleccione un distribuidor de la lista.");
            ok = false;
        }

        if (form.Rubro.length() < 3) {
            tilRubro.setError("Ingrese el rubro de su negocio.");
            ok = false;
        }

        // New requests need a password of at least 6 characters; when editing, an empty password
        // passes and a length from 1 to 5 fails.
        if (nueva && form.Clave.length() < 6) {
            tilClave.setError("La clave debe tener al menos 6 caracteres.");
            ok = false;
        }

        if (!nueva && form.Clave.length() > 0 && form.Clave.length() < 6) {
            tilClave.setError("La clave debe tener al menos 6 caracteres.");
            ok = false;
        }

        // The match check is skipped when the password is empty, so an edit that keeps the
        // password does not need a confirmation.
        if (form.Clave.length() > 0 && !form.Clave.equals(form.ConfirmarClave)) {
            tilConfirmarClave.setError("Las claves no coinciden.");
            ok = false;
        }

        return ok;
    }

    private String obtenerCodigoDistribuidorActual() {
        // Resolves the distributor code from the displayed text and updates
        // codigoDistribuidorSeleccionado as a side effect.
        String seleccionado = txtDistribuidor.getText().toString().trim();
        if (seleccionado.length() == 0) {
            codigoDistribuidorSeleccionado = "";
            return "";
        }

        for (int i = 0; i < distribuidores.size(); i++) {
            Distribuidor item = distribuidores.get(i);
            // Names match ignoring case, and the first match wins if two distributors share a
            // name.
            if (item.Nombre.equalsIgnoreCase(seleccionado)) {
                codigoDistribuidorSeleccionado = item.Codigo;
                return item.Codigo;
            }
        }

        // Si la lista esta vacia, pero el text ya tiene el codigo seleccionado desde carga de solicitud,
        // conservar el codigo anterior para no perderlo.
        if (distribuidores.size() == 0 && codigoDistribuidorSeleccionado.length() > 0) {
            return codigoDistribuidorSeleccionado;
        }

        // With a loaded list and text that matches no name, the result is "", so validation asks
        // for a choice from the list.
        return "";
    }

    private void seleccionarDistribuidorPorCodigo(String codigo, String nombre) {
        // Resolution order: the first list entry with the same code, ignoring case, sets the list
        // name. Otherwise the given name is shown and the code kept; otherwise the code itself is
        // shown; with neither, the field is cleared.
        codigoDistribuidorSeleccionado = "";

        if (codigo != null && codigo.trim().length() > 0) {
            for (int i = 0; i < distribuidores.size(); i++) {
                Distribuidor item = distribuidores.get(i);
                if (item.Codigo.equalsIgnoreCase(codigo.trim())) {
                    codigoDistribuidorSeleccionado = item.Codigo;
                    txtDistribuidor.setText(item.Nombre, false);
                    return;
                }
            }
        }

        if (nombre != null && nombre.trim().length() > 0) {
            // A code that is not in the list is still kept, so obtenerCodigoDistribuidorActual can
            // return it while the list is empty.
            if (codigo != null && codigo.trim().length() > 0) {
                codigoDistribuidorSeleccionado = codigo.trim();
            }
            txtDistribuidor.setText(nombre.trim(), false);
        } else if (codigo != null && codigo.trim().length() > 0) {
            codigoDistribuidorSeleccionado = codigo.trim();
            txtDistribuidor.setText(codigo.trim(), false);
        } else {
            txtDistribuidor.setText("", false);
        }
    }

    private String normalizarNombreBase(String valor) {
        // Example: " Café-Norte 2 " trims to "Café-Norte 2". NFD splits é into e plus a combining
        // mark, and the non-ASCII filter drops the mark, giving "Cafe-Norte 2". Upper-casing and
        // keeping only A–Z, 0–9 and underscore gives "CAFENORTE2". Null is treated as empty.
        String base = valor == null ? "" : valor.trim();
        base = Normalizer.normalize(base, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        base = base.toUpperCase(Locale.US).replaceAll("[^A-Z0-9_]", "");
        // The result is cut to 30 characters after cleaning, so a longer name loses its tail and
        // is not rejected.
        if (base.length() > 30) {
            base = base.substring(0, 30);
        }
        return base;
    }

    private void guardarUltimosDatos(String ruc, String correo) {
        SharedPreferences prefs = getSharedPreferences(PREFS_REGISTRO, Context.MODE_PRIVATE);
        // apply() writes in the background; the values are used by the next query and the next
        // blank form.
        prefs.edit()
                .putString(PREF_ULTIMO_RUC, ruc)
                .putString(PREF_ULTIMO_CORREO, correo)
                .apply();
    }

    private String obtenerIdentificadorUsuario() {
        // The identifier is created once and then reused on every launch while the preferences
        // file is kept; requests are queried, deleted and connected by this value.
        SharedPreferences prefs = getSharedPreferences(PREFS_REGISTRO, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_IDENTIFICADOR, "");

        if (id == null || id.trim().length() == 0) {
            id = "ANDROID-" + UUID.randomUUID().toString();
            prefs.edit().putString(PREF_IDENTIFICADOR, id).apply();
        }

        return id;
    }

    // ============================================================
    // SQL remoto
    // ============================================================

    private Connection obtenerConexion() throws Exception {
        // Loading the jTDS driver class registers it with DriverManager before the connection URL
        // is used. Login waits up to 10 seconds and socket reads up to 20 seconds. The caller owns
        // and must close the returned connection.
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        String url = "jdbc:jtds:sqlserver://" + (ConectionHelper.G_IP_IXTERIA.isEmpty() ? SERVIDOR_REGISTRO : ConectionHelper.G_IP_IXTERIA) + ":" + PUERTO_REGISTRO + "/" + BASE_REGISTRO + ";loginTimeout=10;socketTimeout=20;";
        return DriverManager.getConnection(url, USUARIO_REGISTRO, CLAVE_REGISTRO);
    }

    /**
     * Loads the requests that belong to this identifier, last email and last RUC, and swaps them
     * into the list on success.
     */
    private class ConsultarSolicitudesTask extends AsyncTask<Void, Void, ResultadoConsulta> {

        @Override
        protected void onPreExecute() {
            setTrabajando(true, "Consultando solicitudes...");
        }

        @Override
        protected ResultadoConsulta doInBackground(Void... voids) {
            ResultadoConsulta resultado = new ResultadoConsulta();
            List<SolicitudEstado> lista = new ArrayList<>();
            SharedPreferences prefs = getSharedPreferences(PREFS_REGISTRO, Context.MODE_PRIVATE);

            Connection cn = null;
            CallableStatement sp = null;
            ResultSet rs = null;

            try {
                cn = obtenerConexion();
                // Parameter order is identifier, last email, last RUC, read straight from
                // preferences on this background thread.
                sp = cn.prepareCall("{call dbo.SP_APP_CONSULTAR_SOLICITUDES_EMPRESA(?,?,?)}");
                sp.setString(1, obtenerIdentificadorUsuario());
                sp.setString(2, prefs.getString(PREF_ULTIMO_CORREO, ""));
                sp.setString(3, prefs.getString(PREF_ULTIMO_RUC, ""));
                rs = sp.executeQuery();

                while (rs.next()) {
                    SolicitudEstado item = new SolicitudEstado();
                    // Text columns go through leer, so null or missing columns become "" and the
                    // display code can call string methods without null checks.
                    item.IdSolicitud = rs.getLong("id_solicitud");
                    item.FechaSolicitud = leer(rs, "fecha_solicitud");
                    // The procedure's rif column fills the RUC field.
                    item.Ruc = leer(rs, "rif");
                    item.Denominacion = leer(rs, "denominacion");
                    item.NombreBase = leer(rs, "nombre_base");
                    item.Telefono = leer(rs, "telefono");
                    item.Correo = leer(rs, "correo");
                    item.Pais = leer(rs, "pais");
                    item.Ciudad = leer(rs, "ciudad");
                    item.Estado = leer(rs, "estado");
                    item.BaseCreada = leer(rs, "base_creada");
                    item.CodigoEmpresa = leer(rs, "codigo_empresa");
                    item.MotivoRechazo = leer(rs, "motivo_rechazo");
                    item.ErrorProvisionamiento = leer(rs, "error_provisionamiento");
                    item.ComprobanteNombre = leer(rs, "comprobante_nombre");
                    // The distribuidor column carries the code and distribuidor_nombre carries the
                    // display name.
                    item.DistribuidorCodigo = leer(rs, "distribuidor");
                    item.DistribuidorNombre = leer(rs, "distribuidor_nombre");
                    item.Rubro = leer(rs, "rubro");
                    lista.add(item);
                }

                // Ok is set only after every row was read; any exception leaves Ok false with the
                // driver's message.
                resultado.Ok = true;
                resultado.Solicitudes = lista;
            } catch (Exception ex) {
                resultado.Ok = false;
                resultado.Mensaje = ex.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (sp != null) sp.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoConsulta resultado) {
            // On failure the previous list and selection stay on screen, and only the status label
            // and a dialog change.
            if (!resultado.Ok) {
                setTrabajando(false, "No se pudo consultar.");
                mostrarAviso(resultado.Mensaje);
                return;
            }

            // The old selection is remembered by id and looked up in the new rows; if that id is
            // gone, the selection becomes null and the selection buttons turn off.
            Long idAnterior = solicitudSeleccionada == null ? null : solicitudSeleccionada.IdSolicitud;
            solicitudes.clear();
            solicitudes.addAll(resultado.Solicitudes);

            solicitudSeleccionada = null;
            if (idAnterior != null) {
                for (int i = 0; i < solicitudes.size(); i++) {
                    // The boxed Long is unboxed here, so the ids are compared by value.
                    if (solicitudes.get(i).IdSolicitud == idAnterior) {
                        solicitudSeleccionada = solicitudes.get(i);
                        break;
                    }
                }
            }

            // The list is painted before the buttons are updated, so the highlight and the enabled
            // actions follow the same selection.
            pintarSolicitudes();
            actualizarBotonesSeleccion();

            setTrabajando(false, "Solicitudes actualizadas: " + solicitudes.size());
        }
    }

    /**
     * Has no onPreExecute, so loading distributors shows no progress and does not disable any
     * buttons.
     */
    private class CargarDistribuidoresTask extends AsyncTask<Void, Void, ResultadoDistribuidores> {

        @Override
        protected ResultadoDistribuidores doInBackground(Void... voids) {
            ResultadoDistribuidores resultado = new ResultadoDistribuidores();
            Connection cn = null;
            Statement st = null;
            ResultSet rs = null;

            // The batch reads from dbo.distribuidores when it exists, else from
            // dbo.distruibuidores, else returns an empty result with the same two columns. A null
            // status counts as ACTIVO; only INACTIVO rows and rows with an empty code or name are
            // left out, and rows come sorted by name.
            String sql = "IF OBJECT_ID('dbo.distribuidores', 'U') IS NOT NULL BEGIN "
                    + "    SELECT codigo, nombre FROM dbo.distribuidores "
                    + "    WHERE ISNULL(estado, 'ACTIVO') <> 'INACTIVO' "
                    + "      AND ISNULL(codigo, '') <> '' "
                    + "      AND ISNULL(nombre, '') <> '' "
                    + "    ORDER BY nombre "
                    + "END ELSE IF OBJECT_ID('dbo.distruibuidores', 'U') IS NOT NULL BEGIN "
                    + "    SELECT codigo, nombre FROM dbo.distruibuidores "
                    + "    WHERE ISNULL(estado, 'ACTIVO') <> 'INACTIVO' "
                    + "      AND ISNULL(codigo, '') <> '' "
                    + "      AND ISNULL(nombre, '') <> '' "
                    + "    ORDER BY nombre "
                    + "END ELSE BEGIN "
                    + "    SELECT CAST('' AS VARCHAR(50)) AS codigo, CAST('' AS VARCHAR(50)) AS nombre WHERE 1 = 0 "
                    + "END";

            try {
                cn = obtenerConexion();
                st = cn.createStatement();
                rs = st.executeQuery(sql);

                while (rs.next()) {
                    Distribuidor item = new Distribuidor();
                    item.Codigo = leer(rs, "codigo");
                    item.Nombre = leer(rs, "nombre");
                    // Rows with a blank code or name after trimming are skipped again on the
                    // device side.
                    if (item.Codigo.length() > 0 && item.Nombre.length() > 0) {
                        resultado.Distribuidores.add(item);
                    }
                }

                resultado.Ok = true;
            } catch (Exception ex) {
                resultado.Ok = false;
                resultado.Mensaje = ex.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (st != null) st.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoDistribuidores resultado) {
            if (!resultado.Ok) {
                mostrarAviso("No se pudieron cargar los distribuidores: " + resultado.Mensaje);
                return;
            }

            // Clearing and refilling the same list keeps the adapter bound to it.
            distribuidores.clear();
            distribuidores.addAll(resultado.Distribuidores);

            if (distribuidorAdapter != null) {
                distribuidorAdapter.notifyDataSetChanged();
            }

            // A code restored from a request before the list loaded is now turned into the list's
            // display name.
            if (codigoDistribuidorSeleccionado.length() > 0) {
                seleccionarDistribuidorPorCodigo(codigoDistribuidorSeleccionado, txtDistribuidor.getText().toString());
            }

            // An empty list leaves the distributor field impossible to validate, so the user is
            // told right away.
            if (distribuidores.size() == 0) {
                mostrarAviso("No hay distribuidores activos cargados en NISSI.dbo.distribuidores.");
            }
        }
    }

    private class GuardarSolicitudTask extends AsyncTask<Void, Void, ResultadoOperacion> {

        /**
         * Snapshot taken in GuardarSolicitud; onPostExecute also uses its RUC and email.
         */
        private final SolicitudFormulario solicitud;

        GuardarSolicitudTask(SolicitudFormulario solicitud) {
            this.solicitud = solicitud;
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
                cn = obtenerConexion();
                // Seventeen parameters in the order the procedure expects; parameter 1 is the id,
                // or a BIGINT null for a new request.
                sp = cn.prepareCall("{call dbo.SP_APP_GUARDAR_SOLICITUD_EMPRESA(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

                if (solicitud.IdSolicitud == null) {
                    sp.setNull(1, Types.BIGINT);
                } else {
                    sp.setLong(1, solicitud.IdSolicitud);
                }

                sp.setString(2, solicitud.IdentificadorUsuario);
                sp.setString(3, solicitud.Ruc);
                sp.setString(4, solicitud.Denominacion);
                sp.setString(5, solicitud.NombreBase);
                sp.setString(6, solicitud.Telefono);
                sp.setString(7, solicitud.Correo);
                sp.setString(8, solicitud.Pais);
                sp.setString(9, solicitud.Ciudad);
                sp.setString(10, solicitud.Clave);
                sp.setString(11, solicitud.Dispositivo);
                sp.setString(12, solicitud.Modelo);
                sp.setString(13, solicitud.ComprobanteNombre);
                sp.setString(14, solicitud.ComprobanteTipo);
                // The receipt is sent as Base64 text; empty strings mean no new file was picked.
                sp.setString(15, solicitud.ComprobanteBase64);
                sp.setString(16, solicitud.DistribuidorCodigo);
                sp.setString(17, solicitud.Rubro);
                rs = sp.executeQuery();

                // The procedure may return a row with id, status and message; with no row, the
                // save still counts as a success with a default message.
                if (rs.next()) {
                    resultado.IdSolicitud = rs.getLong("id_solicitud");
                    resultado.Estado = leer(rs, "estado");
                    resultado.Mensaje = leer(rs, "mensaje");
                } else {
                    resultado.Mensaje = "Solicitud guardada.";
                }

                resultado.Ok = true;
            } catch (Exception ex) {
                resultado.Ok = false;
                resultado.Mensaje = ex.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (sp != null) sp.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoOperacion resultado) {
            // The busy state ends before any dialog, so buttons are usable again whatever the
            // outcome.
            setTrabajando(false, resultado.Ok ? "Solicitud guardada." : "No se pudo guardar.");
            if (!resultado.Ok) {
                mostrarAviso(resultado.Mensaje);
                return;
            }

            // The RUC and email are saved only after success; from then on the query filters by
            // them and new forms start with them.
            guardarUltimosDatos(solicitud.Ruc, solicitud.Correo);
            mostrarFormulario(false);
            mostrarAviso(resultado.Mensaje);
            // The list is reloaded from the server, so the saved request shows its status from the
            // server.
            ConsultarSolicitudes(null);
        }
    }

    private class EliminarSolicitudTask extends AsyncTask<Void, Void, ResultadoOperacion> {

        /**
         * Primitive id taken from the selection when the dialog was confirmed.
         */
        private final long idSolicitud;

        EliminarSolicitudTask(long idSolicitud) {
            this.idSolicitud = idSolicitud;
        }

        @Override
        protected void onPreExecute() {
            setTrabajando(true, "Eliminando solicitud...");
        }

        @Override
        protected ResultadoOperacion doInBackground(Void... voids) {
            ResultadoOperacion resultado = new ResultadoOperacion();
            Connection cn = null;
            CallableStatement sp = null;
            ResultSet rs = null;

            try {
                cn = obtenerConexion();
                // The delete procedure receives the id and this device's identifier; the status
                // change itself happens on the server.
                sp = cn.prepareCall("{call dbo.SP_APP_ELIMINAR_SOLICITUD_EMPRESA(?,?)}");
                sp.setLong(1, idSolicitud);
                sp.setString(2, obtenerIdentificadorUsuario());
                rs = sp.executeQuery();

                // As with saving, a missing result row still counts as a success.
                if (rs.next()) {
                    resultado.IdSolicitud = rs.getLong("id_solicitud");
                    resultado.Estado = leer(rs, "estado");
                    resultado.Mensaje = leer(rs, "mensaje");
                } else {
                    resultado.Mensaje = "Solicitud eliminada.";
                }

                resultado.Ok = true;
            } catch (Exception ex) {
                resultado.Ok = false;
                resultado.Mensaje = ex.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (sp != null) sp.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoOperacion resultado) {
            setTrabajando(false, resultado.Ok ? "Solicitud eliminada." : "No se pudo eliminar.");
            if (!resultado.Ok) {
                mostrarAviso(resultado.Mensaje);
                return;
            }

            // Clearing the selection first means the refresh will not reselect the deleted
            // request, even when it comes back with status ELIMINADO.
            solicitudSeleccionada = null;
            mostrarAviso(resultado.Mensaje);
            ConsultarSolicitudes(null);
        }
    }

    private class ConectarEmpresaTask extends AsyncTask<Void, Void, ResultadoConexion> {
        /**
         * Id of the approved request whose connection data will be fetched.
         */
        private final long idSolicitud;

        ConectarEmpresaTask(long idSolicitud) {
            this.idSolicitud = idSolicitud;
        }

        @Override
        protected void onPreExecute() {
            setTrabajando(true, "Preparando conexion...");
        }

        @Override
        protected ResultadoConexion doInBackground(Void... voids) {
            // The steps run in order: fetch connection data, check required fields, look for a
            // local match, test the connection, register the session, save locally, then set the
            // globals. An exception at any step skips the rest.
            ResultadoConexion resultado = new ResultadoConexion();
            Connection cn = null;
            CallableStatement sp = null;
            ResultSet rs = null;

            // Antes de agregar la empresa al telefono, revisar si esa misma base
            // ya existe en sqlite, para informar si ya estaba agregada.

            try {
                cn = obtenerConexion();
                sp = cn.prepareCall("{call dbo.SP_APP_OBTENER_CONEXION_EMPRESA(?,?)}");
                sp.setLong(1, idSolicitud);
                sp.setString(2, obtenerIdentificadorUsuario());
                rs = sp.executeQuery();

                // No row from the procedure is treated as a failure with its own message.
                if (!rs.next()) {
                    throw new Exception("No se encontraron los datos de conexion de la empresa.");
                }

                EmpresaConexion empresa = new EmpresaConexion();
                empresa.IdSolicitud = rs.getLong("id_solicitud");
                empresa.NombreEmpresa = leer(rs, "nombre_empresa");
                empresa.Servidor = leer(rs, "servidor");
                empresa.BaseDatos = leer(rs, "base_datos");
                empresa.Usuario = leer(rs, "usuario");
                empresa.ClaveServidor = leer(rs, "clave_servidor");
                empresa.Puerto = leer(rs, "puerto");
                empresa.CodigoEmpresa = leer(rs, "codigo_empresa");

                // An empty company name falls back to the database name, and an empty port falls
                // back to 1433.
                if (empresa.NombreEmpresa.length() == 0) {
                    empresa.NombreEmpresa = empresa.BaseDatos;
                }

                if (empresa.Puerto.length() == 0) {
                    empresa.Puerto = "1433";
                }

                // Server, database, user and password are all required; an approved request
                // without them stops before anything is tested or stored.
                if (empresa.Servidor.length() == 0 || empresa.BaseDatos.length() == 0 ||
                        empresa.Usuario.length() == 0 || empresa.ClaveServidor.length() == 0) {
                    throw new Exception("La solicitud esta aprobada, pero aun no tiene todos los datos de conexion.");
                }

                DbHelper db = new DbHelper(getApplicationContext());
                // The match is used only to choose the final message; the save below runs whether
                // or not a match was found.
                DbHelper.ConexionEmpresa existente = buscarEmpresaExistenteEnTelefono(db, empresa);

                // Antes de guardar en sqlite, probar la conexion a la nueva base
                // y registrar la sesion en zvalicon.
                probarConexionEmpresa(empresa);
                // Any failure in the test or the session insert throws before the local save, so
                // the phone stores nothing for a connection that could not be used.
                SesionEmpresa sesion = registrarSesionConectadaEmpresa(empresa);
                String identificadorDispositivo = sesion.Identificador;
                String sesionOnline = sesion.Sesion;

                // The session identifier and session string from zvalicon are stored with the
                // connection, and the last argument stores the editable flag as "NO".
                long idLocal = db.GuardarConexionEmpresa(empresa.NombreEmpresa, empresa.Servidor, empresa.BaseDatos, empresa.Usuario,
                        empresa.ClaveServidor, empresa.Puerto, identificadorDispositivo, sesionOnline, "NO");

                // A non-positive id from the local save is treated as a failure, even though the
                // remote session row was already inserted.
                if (idLocal <= 0) {
                    throw new Exception("No se pudo agregar la empresa al telefono.");
                }

                // The global connection fields are set only after the local save worked, with the
                // same values that were stored.
                servidor.G_SERVIDOR = empresa.Servidor;
                servidor.G_BASE_DE_DATOS = empresa.BaseDatos;
                servidor.G_USUARIO = empresa.Usuario;
                servidor.G_CLAVE = empresa.ClaveServidor;
                servidor.G_PUERTO = empresa.Puerto;
                servidor.G_IDENTIFICADOR_QR = identificadorDispositivo;
                servidor.G_QR_VALIDO_SESION = sesionOnline;
                servidor.G_EDITABLE = "NO";
                ConectionHelper.G_SESION_ONLINE = sesionOnline;

                resultado.Ok = true;
                resultado.Empresa = empresa;
                resultado.IdLocal = idLocal;
                // Whether the company was already on the phone only changes the title and message
                // text.
                resultado.ConexionExistente = existente != null;
                resultado.Mensaje = resultado.ConexionExistente
                        ? "La empresa ya estaba agregada en este telefono. Se actualizo y quedo seleccionada para iniciar sesion."
                        : "Empresa agregada al telefono correctamente. Ya quedo seleccionada para iniciar sesion.";
            } catch (Exception ex) {
                resultado.Ok = false;
                resultado.Mensaje = ex.getMessage();
            } finally {
                try {
                    if (rs != null) rs.close();
                    if (sp != null) sp.close();
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }

            return resultado;
        }

        @Override
        protected void onPostExecute(ResultadoConexion resultado) {
            // The busy state ends first; on failure only the error message is shown and the
            // activity stays open.
            setTrabajando(false, resultado.Ok ? "Empresa conectada." : "No se pudo conectar.");

            if (!resultado.Ok) {
                mostrarAviso(resultado.Mensaje);
                return;
            }

            new AlertDialog.Builder(RegistroNuevaEmpresaActivity.this)
                    .setTitle(resultado.ConexionExistente ? "Empresa conectada" : "Empresa agregada")
                    .setMessage(resultado.Mensaje
                            + "\n\nEmpresa: " + resultado.Empresa.NombreEmpresa)
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing Aceptar returns RESULT_OK with the marker
                            // "EMPRESA_CONECTADA", the local id, the company name and the database
                            // name, then closes the activity.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("datos", "EMPRESA_CONECTADA");
                            returnIntent.putExtra("idConexion", resultado.IdLocal);
                            returnIntent.putExtra("empresa", resultado.Empresa.NombreEmpresa);
                            returnIntent.putExtra("base_datos", resultado.Empresa.BaseDatos);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    })
                    .show();
        }
    }

    private DbHelper.ConexionEmpresa buscarEmpresaExistenteEnTelefono(DbHelper db, EmpresaConexion empresa) {
        // Returns the first stored connection that has the same server, database and port, or
        // null. Values are trimmed and lower-cased, and an empty port counts as 1433. For example,
        // a stored "SRV1 ", "Demo", "" matches a new "srv1", "DEMO", "1433".
        if (db == null || empresa == null) {
            return null;
        }

        String servidorNuevo = normalizarValorConexion(empresa.Servidor);
        String baseNueva = normalizarValorConexion(empresa.BaseDatos);
        String puertoNuevo = normalizarPuertoConexion(empresa.Puerto);

        List<DbHelper.ConexionEmpresa> conexiones = db.ObtenerConexionesEmpresas();
        for (int i = 0; i < conexiones.size(); i++) {
            DbHelper.ConexionEmpresa actual = conexiones.get(i);
            // Null entries in the stored list are skipped instead of stopping the search.
            if (actual == null) {
                continue;
            }

            String servidorActual = normalizarValorConexion(actual.servidor);
            String baseActual = normalizarValorConexion(actual.baseDatos);
            String puertoActual = normalizarPuertoConexion(actual.puerto);

            if (servidorActual.equals(servidorNuevo) && baseActual.equals(baseNueva) && puertoActual.equals(puertoNuevo)) {
                return actual;
            }
        }

        return null;
    }

    private String normalizarValorConexion(String valor) {
        // Null becomes "", so comparisons never have to deal with null.
        if (valor == null) {
            return "";
        }
        return valor.trim().toLowerCase(Locale.US);
    }

    private String normalizarPuertoConexion(String puerto) {
        // An empty port normalizes to 1433, the same default the connect task applies.
        String limpio = normalizarValorConexion(puerto);
        if (limpio.length() == 0) {
            return "1433";
        }
        return limpio;
    }


    private void probarConexionEmpresa(EmpresaConexion empresa) throws Exception {
        // Opens and closes one connection only to prove the server, database and credentials work;
        // a driver exception is passed to the task, which shows its message.
        Connection cn = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String url = "jdbc:jtds:sqlserver://" + empresa.Servidor + ":" + empresa.Puerto + "/" + empresa.BaseDatos
                    + ";loginTimeout=10;socketTimeout=20;";
            cn = DriverManager.getConnection(url, empresa.Usuario, empresa.ClaveServidor);
        } finally {
            try {
                if (cn != null) cn.close();
            } catch (Exception ignored) {
            }
        }
    }

    private SesionEmpresa registrarSesionConectadaEmpresa(EmpresaConexion empresa) throws Exception {
        // Opens its own connection to the company database, makes sure dbo.zvalicon exists, gives
        // the new row the next identificador and inserts it with status CONECTADO. It returns the
        // identifier and the session text. Any error is rethrown with a prefix explaining that the
        // session could not be authorized.
        Connection cn = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            String url = "jdbc:jtds:sqlserver://" + empresa.Servidor + ":" + empresa.Puerto + "/" + empresa.BaseDatos
                    + ";loginTimeout=10;socketTimeout=20;";
            cn = DriverManager.getConnection(url, empresa.Usuario, empresa.ClaveServidor);
            st = cn.createStatement();
            // Each statement run on st may take at most 20 seconds.
            st.setQueryTimeout(20);

            // Si la tabla todavia no existe en la base, se crea antes de insertar.
            st.executeUpdate("IF OBJECT_ID('dbo.zvalicon', 'U') IS NULL BEGIN "
                    + "CREATE TABLE dbo.zvalicon (identificador decimal(18,0), usuario nvarchar(150), "
                    + "dispositivo varchar(50), fecha date, hora datetime, sesion varchar(500), estado varchar(50), "
                    + "valido datetime, dispositivo_conectado varchar(100), modelo_conectado varchar(100), "
                    + "fecha_conexion date, hora_conexion datetime, ubicacion1 varchar(50), ubicacion2 varchar(50)) END");

            // The next id is the current maximum plus one, and 1 for an empty table; for example,
            // a maximum of 41 gives 42. The string "1" is kept only if no row comes back.
            String identificador = "1";
            rs = st.executeQuery("SELECT COALESCE(MAX(identificador),0)+1 FROM dbo.zvalicon");
            if (rs.next()) {
                identificador = rs.getString(1);
            }
            // Closing and nulling rs here stops finally from closing it a second time.
            rs.close();
            rs = null;

            // Example: request 15 gives "SOLICITUD-15-" followed by the current time in
            // milliseconds, so each connect produces a different session text.
            String sesion = "SOLICITUD-" + empresa.IdSolicitud + "-" + System.currentTimeMillis();
            String fabricante = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
            String modelo = Build.MODEL == null ? "" : Build.MODEL;

            // Text values go through sqlSafe before being placed inside quotes; identificador is
            // inserted unquoted, as the number the server returned, and both date columns come
            // from the server clock.
            String sql = "INSERT INTO dbo.zvalicon (identificador, estado, sesion, dispositivo_conectado, modelo_conectado, fecha_conexion, hora_conexion, ubicacion1, ubicacion2) "
                    + "VALUES (" + identificador + ", 'CONECTADO', '" + sqlSafe(sesion) + "', '" + sqlSafe(fabricante)
                    + "', '" + sqlSafe(modelo) + "', GETDATE(), GETDATE(), '" + sqlSafe(ConectionHelper.Llatitud)
                    + "', '" + sqlSafe(ConectionHelper.Llongitud) + "')";
            st.executeUpdate(sql);

            SesionEmpresa resultado = new SesionEmpresa();
            resultado.Identificador = identificador;
            resultado.Sesion = sesion;
            return resultado;
        } catch (Exception ex) {
            throw new Exception("No se pudo autorizar la sesion Android en la base nueva: " + ex.getMessage());
        } finally {
            try {
                if (rs != null) rs.close();
                if (st != null) st.close();
                if (cn != null) cn.close();
            } catch (Exception ignored) {
            }
        }
    }

    private String sqlSafe(String valor) {
        // Null becomes "". Otherwise each apostrophe is doubled and the text is trimmed; for
        // example, "O'Brien " becomes "O''Brien".
        if (valor == null) {
            return "";
        }
        return valor.replace("'", "''").trim();
    }

    // ============================================================
    // Estilo botones
    // ============================================================

    private void aplicarEstiloTodosLosBotones() {
        // Starting states: the general buttons are on, while edit, delete and connect are off
        // until a request is selected.
        aplicarEstiloBoton(btnNuevo, true);
        aplicarEstiloBoton(btnActualizarSolicitudes, true);
        aplicarEstiloBoton(btnEditarSolicitud, false);
        aplicarEstiloBoton(btnEliminarSolicitud, false);
        aplicarEstiloBoton(btnConectarSolicitud, false);
        aplicarEstiloBoton(btnGuardarSolicitud, true);
        aplicarEstiloBoton(btnCancelarFormulario, true);
        aplicarEstiloBoton(btnSeleccionarComprobante, true);
    }

    private void aplicarEstiloBoton(Button boton, boolean habilitado) {
        // Null buttons are skipped, so callers can pass controls that are missing from the layout.
        if (boton == null) {
            return;
        }

        boton.setEnabled(habilitado);
        // Alpha is reset to 1, so disabled buttons are shown only by their muted colors and not by
        // transparency.
        boton.setAlpha(1.0f);

        if (habilitado) {
            boton.setTextColor(Color.WHITE);
            boton.setBackgroundTintList(ColorStateList.valueOf(Color.rgb(249, 168, 37)));
        } else {
            boton.setTextColor(Color.rgb(238, 225, 181));
            boton.setBackgroundTintList(ColorStateList.valueOf(Color.rgb(132, 110, 54)));
        }
    }

    private void actualizarBotonesSeleccion() {
        // Edit and delete share the same status rule, while connect needs APROBADA; the label
        // shows the selected id and status or a hint.
        boolean hayActual = solicitudSeleccionada != null;
        boolean puedeEditar = hayActual && puedeModificar(solicitudSeleccionada);
        boolean puedeConectarAhora = hayActual && puedeConectar(solicitudSeleccionada);

        if (btnEditarSolicitud != null) {
            aplicarEstiloBoton(btnEditarSolicitud, puedeEditar);
        }

        if (btnEliminarSolicitud != null) {
            aplicarEstiloBoton(btnEliminarSolicitud, puedeEditar);
        }

        if (btnConectarSolicitud != null) {
            aplicarEstiloBoton(btnConectarSolicitud, puedeConectarAhora);
        }

        if (lblSolicitudSeleccionada != null) {
            if (hayActual) {
                lblSolicitudSeleccionada.setText("Seleccionada: #" + solicitudSeleccionada.IdSolicitud + " - " + solicitudSeleccionada.Estado);
            } else {
                lblSolicitudSeleccionada.setText("Seleccione una solicitud para editar, eliminar o conectar.");
            }
        }
    }

    private boolean puedeModificar(SolicitudEstado item) {
        // A null item cannot be changed. Otherwise RECHAZADA, ERROR and any status not in the
        // excluded three, including an empty one, count as changeable.
        if (item == null) {
            return false;
        }
        // Estado comes through leer or defaults to "", so it is never null here.
        String estado = item.Estado.toUpperCase(Locale.US);
        return !estado.equals("APROBADA") && !estado.equals("PROVISIONANDO") && !estado.equals("ELIMINADO");
    }

    private boolean puedeConectar(SolicitudEstado item) {
        if (item == null) {
            return false;
        }
        // Only APROBADA, in any letter case, allows connecting.
        return item.Estado.equalsIgnoreCase("APROBADA");
    }

    // ============================================================
    // UI lista
    // ============================================================

    private void seleccionarSolicitud(SolicitudEstado item) {
        // Repainting after the change moves the highlight to the tapped row.
        solicitudSeleccionada = item;
        actualizarBotonesSeleccion();
        pintarSolicitudes();
    }

    private void pintarSolicitudes() {
        // All rows are rebuilt on every repaint; with no requests, one centered message takes
        // their place.
        contenedorSolicitudes.removeAllViews();

        if (solicitudes.size() == 0) {
            TextView vacio = crearTextoLista("No hay solicitudes registradas para este dispositivo.", "#DDE6EA", 14);
            vacio.setGravity(Gravity.CENTER);
            contenedorSolicitudes.addView(vacio);
            return;
        }

        for (int i = 0; i < solicitudes.size(); i++) {
            final SolicitudEstado item = solicitudes.get(i);
            TextView fila = crearTextoLista(formatearSolicitud(item), "#FFFFFF", 14);
            // The text color follows the status and the background marks the selected row, matched
            // by id.
            fila.setTextColor(colorEstado(item.Estado));
            fila.setBackgroundColor((solicitudSeleccionada != null && solicitudSeleccionada.IdSolicitud == item.IdSolicitud)
                    ? Color.rgb(34, 57, 75)
                    : Color.rgb(55, 64, 71));
            fila.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener holds its own final item, so a tap selects the row that was
                    // tapped.
                    seleccionarSolicitud(item);
                }
            });
            contenedorSolicitudes.addView(fila);
        }
    }

    private TextView crearTextoLista(String texto, String colorHex, int sp) {
        TextView view = new TextView(this);
        // Padding is given in pixels and the size argument in sp, since
        // TextView.setTextSize(float) uses sp units.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        view.setPadding(18, 16, 18, 16);
        view.setText(texto);
        view.setTextColor(Color.parseColor(colorHex));
        view.setTextSize(sp);
        return view;
    }

    private String formatearSolicitud(SolicitudEstado item) {
        // Header, name, RUC and base always appear; rubro, distributor and receipt lines appear
        // only when they are not empty. One status line is added last: the created company for
        // APROBADA, or the reason for RECHAZADA or ERROR when one exists; for example, a rejection
        // with no reason adds nothing.
        StringBuilder sb = new StringBuilder();
        sb.append("#").append(item.IdSolicitud).append("  ").append(item.Estado).append("\n");
        sb.append(item.Denominacion).append("\n");
        sb.append("RUC/CI: ").append(item.Ruc).append("   Base: ").append(item.NombreBase).append("\n");

        if (item.Rubro.length() > 0) {
            sb.append("Rubro: ").append(item.Rubro).append("\n");
        }

        if (item.DistribuidorNombre.length() > 0) {
            sb.append("Distribuidor: ").append(item.DistribuidorNombre).append("\n");
        }

        sb.append("Fecha: ").append(item.FechaSolicitud);

        if (item.ComprobanteNombre.length() > 0) {
            sb.append("\nComprobante: ").append(item.ComprobanteNombre);
        }

        if (item.Estado.equalsIgnoreCase("APROBADA")) {
            sb.append("\nEmpresa creada: ").append(item.BaseCreada);
            if (item.CodigoEmpresa.length() > 0) {
                sb.append(" / Codigo: ").append(item.CodigoEmpresa);
            }
        } else if (item.Estado.equalsIgnoreCase("RECHAZADA") && item.MotivoRechazo.length() > 0) {
            sb.append("\nMotivo: ").append(item.MotivoRechazo);
        } else if (item.Estado.equalsIgnoreCase("ERROR") && item.ErrorProvisionamiento.length() > 0) {
            sb.append("\nError: ").append(item.ErrorProvisionamiento);
        }

        return sb.toString();
    }

    private int colorEstado(String estado) {
        // Approved rows are green, rejected or errored rows orange, deleted rows grey, and every
        // other status, such as PROVISIONANDO, yellow.
        String e = estado == null ? "" : estado.toUpperCase(Locale.US);
        if (e.equals("APROBADA")) {
            return Color.rgb(144, 238, 144);
        }
        if (e.equals("RECHAZADA") || e.equals("ERROR")) {
            return Color.rgb(255, 184, 108);
        }
        if (e.equals("ELIMINADO")) {
            return Color.rgb(190, 190, 190);
        }
        return Color.rgb(255, 245, 157);
    }

    private void setTrabajando(boolean trabajando, String mensaje) {
        // While busy, the general buttons and all three selection buttons are disabled. When work
        // ends, the selection buttons follow the current selection again instead of being turned
        // back on unconditionally.
        progressBar.setVisibility(trabajando ? View.VISIBLE : View.GONE);
        lblEstadoSolicitudes.setText(mensaje);

        aplicarEstiloBoton(btnNuevo, !trabajando);
        aplicarEstiloBoton(btnActualizarSolicitudes, !trabajando);
        aplicarEstiloBoton(btnGuardarSolicitud, !trabajando);
        aplicarEstiloBoton(btnCancelarFormulario, !trabajando);
        aplicarEstiloBoton(btnSeleccionarComprobante, !trabajando);

        if (!trabajando) {
            actualizarBotonesSeleccion();
        } else {
            aplicarEstiloBoton(btnEditarSolicitud, false);
            aplicarEstiloBoton(btnEliminarSolicitud, false);
            aplicarEstiloBoton(btnConectarSolicitud, false);
        }
    }

    private String leer(ResultSet rs, String columna) {
        // A null value becomes "" and text is trimmed; any exception, such as a missing column,
        // also gives "", so a column absent from one procedure's result does not break the row.
        try {
            String valor = rs.getString(columna);
            return valor == null ? "" : valor.trim();
        } catch (Exception ex) {
            return "";
        }
    }

    private void mostrarAviso(String mensaje) {
        // Simple one-button dialog used for validation hints, server messages and exception text.
        new AlertDialog.Builder(this)
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    // ============================================================
    // Modelos internos
    // ============================================================

    private static class SolicitudFormulario {
        /**
         * A null IdSolicitud means a new request; the other fields are filled by obtenerFormulario
         * and sent as they are.
         */
        Long IdSolicitud;
        String IdentificadorUsuario;
        String Ruc;
        String Denominacion;
        String NombreBase;
        String Telefono;
        String Correo;
        String Pais;
        String Ciudad;
        String DistribuidorCodigo;
        String DistribuidorNombre;
        String Rubro;
        String Clave;
        String ConfirmarClave;
        String Dispositivo;
        String Modelo;
        String ComprobanteNombre;
        String ComprobanteTipo;
        String ComprobanteBase64;
    }

    private static class SolicitudEstado {
        /**
         * Strings default to "", so rows built from any result set can be formatted and compared
         * without null checks.
         */
        long IdSolicitud;
        String FechaSolicitud = "";
        String Ruc = "";
        String Denominacion = "";
        String NombreBase = "";
        String Telefono = "";
        String Correo = "";
        String Pais = "";
        String Ciudad = "";
        String DistribuidorCodigo = "";
        String DistribuidorNombre = "";
        String Rubro = "";
        String Estado = "";
        String BaseCreada = "";
        String CodigoEmpresa = "";
        String MotivoRechazo = "";
        String ErrorProvisionamiento = "";
        String ComprobanteNombre = "";
    }

    private static class ResultadoOperacion {
        /**
         * Shared result of save and delete; Mensaje carries either the server message or the
         * exception text.
         */
        boolean Ok;
        String Mensaje = "";
        String Estado = "";
        long IdSolicitud;
    }

    private static class ResultadoConsulta {
        /**
         * Solicitudes starts empty and holds the rows only when Ok is true.
         */
        boolean Ok;
        String Mensaje = "";
        List<SolicitudEstado> Solicitudes = new ArrayList<>();
    }

    private static class EmpresaConexion {
        /**
         * Connection data read from the procedure; empty strings trigger the defaults and checks
         * in the connect task.
         */
        long IdSolicitud;
        String NombreEmpresa = "";
        String Servidor = "";
        String BaseDatos = "";
        String Usuario = "";
        String ClaveServidor = "";
        String Puerto = "";
        String CodigoEmpresa = "";
    }

    private static class ResultadoConexion {
        /**
         * Empresa is set only on success; ConexionExistente chooses the dialog title and message.
         */
        boolean Ok;
        boolean ConexionExistente;
        String Mensaje = "";
        long IdLocal;
        EmpresaConexion Empresa;
    }

    private static class SesionEmpresa {
        /**
         * Identifier and session text of the row inserted into zvalicon.
         */
        String Identificador = "";
        String Sesion = "";
    }

    private static class ResultadoDistribuidores {
        /**
         * Distributors read by the task, before they are copied into the adapter's list.
         */
        boolean Ok;
        String Mensaje = "";
        List<Distribuidor> Distribuidores = new ArrayList<>();
    }

    private static class Distribuidor {
        /**
         * One distributor with its code and display name.
         */
        String Codigo = "";
        String Nombre = "";

        /**
         * ArrayAdapter shows and filters items by toString, so the name is what the user sees and
         * types.
         */
        @Override
        public String toString() {
            return Nombre;
        }
    }
}
