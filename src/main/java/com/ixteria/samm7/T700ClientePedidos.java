/*
 * Lets a salesperson pick or type a client code, load that client from the server database, and
 * start a new order for it. Entering or searching a code runs cargarCliente: it checks whether the
 * client belongs to another seller, reads the main clientes table, falls back to
 * NISSI2.dbo.zclidb, and fills both the form and the ConectionHelper T700_* statics. Siguiente
 * validates the form, creates the client row if it is missing, copies the form into those statics,
 * makes sure a warehouse is chosen, and launches the order screen with a session id. A "FIN"
 * result from the order screen, or from Cerrar, is passed up to the caller. The next button stays
 * disabled while another screen is open, and each launcher callback re-enables it.
 */
package com.ixteria.samm7;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;

public class T700ClientePedidos extends BaseActivity {

    /**
     * Request code for the fine-location permission request made in onCreate when the permission
     * is not yet granted.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 100;

    EditText Cliente, NombreCliente, ApellidoCliente, DireccionCliente, TelefonoCliente,
            CiudadCliente, ObservacionesCliente, RucCliente;
    AutoCompleteTextView EMAILCliente;

    /**
     * Last client code read from the Cliente field; verificar_Nuevocliente stores it trimmed,
     * while the search callback, onCreate and the focus listener store the raw text just before
     * calling it.
     */
    String GCodigoCliente = "";
    /**
     * Order session id forwarded to PedidosT700Nuevo by abrirPedidos. It is fixed once in
     * onCreate, so every order screen opened from this activity instance reuses the same id.
     */
    private String sessionIdPedidoActual = "";

    /**
     * The client grid passes its choice back through the static ConectionHelper.T700_CLIENTE
     * rather than through the result Intent; only "datos" = "ACEPTAR" in an OK result signals that
     * a choice was made.
     */
    ActivityResultLauncher<Intent> launcherBuscarClientes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent d = result.getData();
                    if (d != null && d.hasExtra("datos")) {
                        String r = d.getStringExtra("datos");
                        if ("ACEPTAR".equals(r)) {
                            // Reads the chosen code from shared static state, so T700_CLIENTE must
                            // be set by the grid before it finishes with ACEPTAR.
                            Cliente.setText(ConectionHelper.T700_CLIENTE);
                            GCodigoCliente = Cliente.getText().toString();
                            // Reloads the form for the chosen code, with the new-client dialog
                            // enabled.
                            verificar_Nuevocliente(null);
                            ocultarTeclado();
                        }
                    }
                }
            });

    /**
     * Result of the warehouse selection screen. The button is re-enabled whatever the outcome, but
     * the order screen opens only on RESULT_OK; a cancel leaves the user here with the form
     * intact.
     */
    ActivityResultLauncher<Intent> launcherAlmacen = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                habilitarBoton();
                if (result.getResultCode() == RESULT_OK) {
                    abrirPedidos();
                }
            });

    /**
     * Result of the order screen. Only an OK result whose "datos" extra is "FIN" closes this
     * activity, and it forwards the same "FIN" result so the caller can close in turn; any other
     * result just re-enables the button.
     */
    ActivityResultLauncher<Intent> launcherPedidos = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                habilitarBoton();
                if (result.getResultCode() == RESULT_OK) {
                    Intent d = result.getData();
                    if (d != null && "FIN".equals(d.getStringExtra("datos"))) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("datos", "FIN");
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }
            });

    /**
     * Result of the client edit screen (ABM_Clientes). It only re-enables the button and does not
     * reload the client, so edits made there show up only after the code is checked again.
     */
    ActivityResultLauncher<Intent> launcherClientes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> habilitarBoton());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t700_cliente_pedidos);

        // Keeps the screen on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Marks the flow as an order (condición de venta "PEDIDO"). Siguiente and abrirPedidos set
        // the same two statics again before moving on, in case another screen changed them
        // meanwhile.
        ConectionHelper.ES_PEDIDO_MPED = true;
        ConectionHelper.T700_CONDICION_VENTA = "PEDIDO";

        // Asks for fine location only when it is not granted yet; the rest of onCreate runs
        // without waiting for the user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION_PERMISSION);
        }

        Cliente              = findViewById(R.id.txtNuevoCodigoCTA);
        NombreCliente        = findViewById(R.id.lbl_T700_Nuevo_nombre_cliente);
        ApellidoCliente      = findViewById(R.id.lbl_T700_Nuevo_apellido_cliente);
        DireccionCliente     = findViewById(R.id.lbl_T700_DireccionNuevoCliente);
        TelefonoCliente      = findViewById(R.id.lbl_T700_TelefonoNuevoCliente);
        CiudadCliente        = findViewById(R.id.lbl_T700_CiudadNuevoCliente);
        ObservacionesCliente = findViewById(R.id.lbl_T700_ObservacionesNuevoCliente);
        RucCliente           = findViewById(R.id.lbl_T700_RUCNuevoCliente);
        EMAILCliente         = findViewById(R.id.lbl_T700_EMAILNuevoCliente);

        // Tapping the email field opens the suggestion list that cargarSugerenciasEmail loads for
        // the current client.
        EMAILCliente.setOnClickListener(v -> EMAILCliente.showDropDown());

        // Reuses the caller's session id when one is passed. A missing or blank extra gets a fresh
        // random UUID so the order screen always receives a non-empty id.
        sessionIdPedidoActual = getIntent().getStringExtra("sesion_id");
        if (sessionIdPedidoActual == null || sessionIdPedidoActual.trim().isEmpty()) {
            sessionIdPedidoActual = UUID.randomUUID().toString();
        }

        // Starts with the default code "5000", selected so that typing replaces it, and loads that
        // client right away; if it is not found, the new-client dialog appears on opening.
        Cliente.setText("5000");
        Cliente.selectAll();
        Cliente.requestFocus();

        GCodigoCliente = Cliente.getText().toString();
        verificar_Nuevocliente(null);
        // The keyboard is hidden after the first load so that it does not cover the form.
        ocultarTeclado();

        TextInputLayout BuscarClientesNombre = findViewById(R.id.txt_NuevoClienteT700_Codigo);
        // The end icon of the code field opens the client search grid; its result comes back
        // through launcherBuscarClientes.
        BuscarClientesNombre.setEndIconOnClickListener(v -> buscar_clientes());

        // Leaving the code field reloads the client for whatever code was typed. Each focus loss
        // hits the database again, even when the code did not change.
        Cliente.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                GCodigoCliente = Cliente.getText().toString();
                verificar_Nuevocliente(null);
            }
        });
    }

    /**
     * Handler for the next button. It runs the steps in a fixed order: disable the button,
     * validate code and name, require ConectionHelper.OnLine, create the client if missing,
     * publish the form values to the T700_* statics, then resolve the warehouse. Every early exit
     * re-enables the button; on the success path it stays disabled until a launcher callback runs.
     */
    public void Siguiente(View v) {
        Button btn = findViewById(R.id.btn_T700NuevaPedido);
        // Disabling first blocks a second tap from starting a second client insert or a second
        // order screen.
        try { btn.setEnabled(false); } catch (Exception ignored) {}

        ConectionHelper.ES_PEDIDO_MPED = true;
        ConectionHelper.T700_CONDICION_VENTA = "PEDIDO";

        String codigo = safeTrim(Cliente.getText().toString());
        String nombre = safeTrim(NombreCliente.getText().toString());

        // The name is required because cargarCliente clears the form and fills it only for a known
        // client. A code that was found nowhere, and whose name the user did not type, stops here.
        if (codigo.length() == 0 || nombre.length() == 0) {
            habilitarBoton();
            reproducirSonido(R.raw.campana);
            new AlertDialog.Builder(this)
                    .setTitle("VERIFIQUE CLIENTE")
                    .setMessage("Debe ingresar código y nombre del cliente.")
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
            return;
        }

        if (!ConectionHelper.OnLine) {
            habilitarBoton();
            new AlertDialog.Builder(this)
                    .setTitle("SIN CONEXIÓN")
                    .setMessage("Para cargar pedidos debe estar conectado al servidor.")
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
            return;
        }

        // Runs before the statics are written, so a failed insert leaves T700_* as they were.
        boolean clienteOk = guardarClienteAutomaticamente();
        if (!clienteOk) {
            habilitarBoton();
            reproducirSonido(R.raw.campana);
            new AlertDialog.Builder(this)
                    .setTitle("CLIENTE NO GUARDADO")
                    .setMessage("No se pudo crear el cliente automáticamente. Verifique los datos.")
                    .setIcon(R.drawable.alerta48)
                    .setNeutralButton("OK", null)
                    .show();
            return;
        }

        // Overwrites what cargarCliente stored with the current form contents, so manual edits to
        // RUC, email, phone or address reach the order screen. T700_NUMERO_DOMICILIO is not set
        // here and keeps the value of the last lookup.
        ConectionHelper.T700_CLIENTE         = codigo;
        ConectionHelper.T700_RIF_CLIENTE     = safeTrim(RucCliente.getText().toString());
        ConectionHelper.T700_NOMBRE_CLIENTE  = nombre;
        ConectionHelper.T700_CORREO_CLIENTE  = safeTrim(EMAILCliente.getText().toString());
        ConectionHelper.T700_TELEFONO_CLIENTE = safeTrim(TelefonoCliente.getText().toString());
        ConectionHelper.T700_DIRECCION_CLIENTE = safeTrim(DireccionCliente.getText().toString());

        asegurarAlmacenYAbrirPedidos();
    }

    /**
     * Returns true when the client already exists or was just inserted. Example: code "5000" found
     * in clientes gives true without writing; a new code "8123" with name "ANA" goes on to the
     * insert.
     */
    private boolean guardarClienteAutomaticamente() {
        String codigo = safeTrim(Cliente.getText().toString());
        String nombre = safeTrim(NombreCliente.getText().toString());

        if (codigo.length() == 0 || nombre.length() == 0) {
            return false;
        }

        // existeCliente returns false both for "not found" and for "could not query". The insert
        // path checks existence again before writing, so an unreachable server ends as false
        // there, not as a duplicate row.
        boolean existe = existeCliente(codigo);
        if (existe) {
            return true;
        }

        return intentarCrearClienteSiNoExiste(codigo, nombre);
    }

    /**
     * Checks again for the code and inserts a new clientes row only if none exists, using one
     * connection for both steps. Any exception shows a toast with its message, posted to the UI
     * thread, and returns false; the finally block closes whatever was opened.
     */
    private boolean intentarCrearClienteSiNoExiste(String codigo, String nombre) {
        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            codigo = safeTrim(codigo);
            nombre = safeTrim(nombre);

            if (codigo.length() == 0 || nombre.length() == 0) {
                return false;
            }

            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();

            if (conp == null) {
                return false;
            }

            String sqlCheck = "SELECT TOP 1 codigo FROM clientes " +
                    "WHERE codigo = ?";

            st = conp.prepareStatement(sqlCheck);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigo);

            rs = st.executeQuery();

            // The client may have been created since existeCliente ran; finding it now counts as
            // success without inserting.
            if (rs.next()) {
                return true;
            }

            // The first result set is closed before the statement is replaced, and nulled so the
            // finally block does not close it twice.
            try { rs.close(); } catch (Exception ignored) {}
            rs = null;

            String apellido   = safeTrim(ApellidoCliente.getText().toString());
            String ruc        = safeTrim(RucCliente.getText().toString());
            String telefono   = safeTrim(TelefonoCliente.getText().toString());
            String direccion  = safeTrim(DireccionCliente.getText().toString());
            String ciudad     = safeTrim(CiudadCliente.getText().toString());
            String email      = safeTrim(EMAILCliente.getText().toString());
            String obs        = safeTrim(ObservacionesCliente.getText().toString());

            // RUC defaults to the client code when blank. Example: code "5000" with an empty RUC
            // field stores ruc_actual = "5000".
            String rucFinal = (ruc.length() == 0) ? codigo : ruc;

            // identificador is computed in the statement as MAX(identificador)+1, or 1 when the
            // table is empty. The sixteen placeholders map in order to codigo, nombre, apellido1,
            // telefono1, direccion, ciudad, e_mail, razon_social, legajo, nombre_cuenta,
            // ruc_actual, email_empresarial, sucursal, vendedor, lista and observaciones. The
            // other columns get fixed literals or GETDATE(). Keep the column list and VALUES list
            // the same length and order when adding fields.
            String sqlInsert = " insert into clientes ( " +
                    "identificador," +
                    " codigo," +
                    " nombre," +
                    " apellido1," +
                    " apellido2," +
                    " genero," +
                    " estado_civil," +
                    " apellido_casada," +
                    " telefono1," +
                    " telefono2," +
                    " fax," +
                    " direccion," +
                    " ciudad," +
                    " pais," +
                    " e_mail," +
                    " iniciales," +
                    " razon_social," +
                    " contacto1," +
                    " contacto2," +
                    " representante," +
                    " contador," +
                    " ruc_contad," +
                    " legajo," +
                    " nombre_cuenta," +
                    " tipo_personeria," +
                    " ruc_anterior," +
                    " ruc_actual," +
                    " dv," +
                    " email_empresarial," +
                    " sucursal," +
                    " fecha_ingreso," +
                    " estado," +
                    " situacion," +
                    " vendedor," +
                    " cobrador," +
                    " zona_venta," +
                    " zona_cobranza," +
                    " lista," +
                    " calificacion," +
                    " habilitacion_venta," +
                    " limite_credito," +
                    " dias_pago1," +
                    " dias_pago2," +
                    " dias_pago3," +
                    " observaciones," +
                    " clase_de_cliente," +
                    " grupo_cliente," +
                    " municipios_cobranzas," +
                    " zona_dias," +
                    " nombre_referencia1," +
                    " apellido1_referencia1," +
                    " apellido2_referencia1," +
                    " direccion_referencia1," +
                    " ciudad_referencia1," +
                    " pais_referencia1," +
                    " email_referencia1," +
                    " iniciales_referencia1," +
                    " telefono1_referencia1," +
                    " telefono2_referencia1," +
                    " fax_referencia1," +
                    " nombre_referencia2," +
                    " apellido1_referencia2," +
                    " apellido2_referencia2," +
                    " direccion_referencia2," +
                    " ciudad_referencia2," +
                    " pais_referencia2," +
                    " email_referencia2," +
                    " iniciales_referencia2," +
                    " telefono1_referencia2," +
                    " telefono2_referencia2," +
                    " fax_referencia2," +
                    " cuenta_catastral," +
                    " fecha_nacimiento," +
                    " categoria," +
                    " cartera," +
                    " reclamador," +
                    " datos_adicionales," +
                    " vtodocto," +
                    " gps1," +
                    " carnet_diplomatico," +
                    " vto_carnet_dip," +
                    " referencia," +
                    " conyuge," +
                    " codeudor," +
                    " restringir_lista) " +
                    "VALUES (" +
                    "(SELECT COALESCE(MAX(identificador),0)+1 FROM clientes), " +
                    " ?," +
                    " ?," +
                    " ?," +
                    " ''," +
                    " 'MASCULINO'," +
                    " 'SOLTERO/A'," +
                    " ''," +
                    " ?," +
                    " ''," +
                    " ''," +
                    " ?," +
                    " ?," +
                    " ''," +
                    " ?," +
                    " ''," +
                    " ?," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ?," +
                    " ?," +
                    " 'JURIDICA'," +
                    " ''," +
                    " ?," +
                    " ''," +
                    " ?," +
                    " ?," +
                    " GETDATE()," +
                    " 'ACTIVO'," +
                    " '0'," +
                    " ?," +
                    " '0'," +
                    " '0'," +
                    " '0'," +
                    " ?," +
                    " ''," +
                    " 'S'," +
                    " 0.00," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ?," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " GETDATE()," +
                    " '1'," +
                    " '0'," +
                    " '0'," +
                    " 'NO'," +
                    " GETDATE()," +
                    " ''," +
                    " 'NO'," +
                    " GETDATE()," +
                    " ''," +
                    " ''," +
                    " ''," +
                    " 'SI')";

            // The check statement is closed before the variable is reused, because the finally
            // block only sees the last statement assigned.
            try { st.close(); } catch (Exception ignored) {}
            st = conp.prepareStatement(sqlInsert);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigo);
            st.setString(2, nombre);
            st.setString(3, apellido);
            st.setString(4, telefono);
            st.setString(5, direccion);
            st.setString(6, ciudad);
            st.setString(7, email);
            // The name is reused for razon_social (8) and nombre_cuenta (10), and the code for
            // legajo (9).
            st.setString(8, nombre);
            st.setString(9, codigo);
            st.setString(10, nombre);
            st.setString(11, rucFinal);
            st.setString(12, email);
            st.setString(13, safeTrim(ConectionHelper.lsucursal));
            // The current user is stored as vendedor, so validarClienteAjeno and the seller filter
            // in buscarClientePrincipal treat the new client as this user's own.
            st.setString(14, safeTrim(ConectionHelper.lusuario));
            st.setString(15, safeTrim(ConectionHelper.llista));
            st.setString(16, obs);

            st.executeUpdate();

            return true;

        } catch (Exception e) {
            runOnUiThread(() ->
                    Toast.makeText(getApplicationContext(),
                            "No se pudo crear cliente: " + e.getMessage(),
                            Toast.LENGTH_LONG).show());
            return false;

        } finally {
            if (rs != null) {
                try { rs.close(); } catch (Exception ignored) {}
            }
            if (st != null) {
                try { st.close(); } catch (Exception ignored) {}
            }
            if (conp != null) {
                try { conp.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Returns true only when a row with the trimmed code exists. A null connection or any
     * exception returns false, the same as a missing client. It is static and touches no view, so
     * it depends only on ConectionHelper's connection settings.
     */
    static boolean existeCliente(String codigo) {
        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();
            if (conp == null) {
                return false;
            }
            String sql = "SELECT TOP 1 codigo FROM clientes WHERE codigo=?";
            st = conp.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(codigo));
            rs = st.executeQuery();
            return rs.next();
        } catch (Exception e) {
            return false;
        } finally {
            if (rs  != null) try { rs.close(); }  catch (Exception ignored) {}
            if (st  != null) try { st.close(); }  catch (Exception ignored) {}
            if (conp != null) try { conp.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Opens the order screen directly when ConectionHelper.lalmacen already holds a non-blank
     * warehouse. Otherwise it counts the active warehouses of the current branch: more than one
     * opens SeleccionarAlmacen, exactly one loads it and opens orders, and zero shows an error.
     * The button is re-enabled on every error path.
     */
    private void asegurarAlmacenYAbrirPedidos() {
        if (ConectionHelper.lalmacen != null && ConectionHelper.lalmacen.trim().length() > 0) {
            abrirPedidos();
            return;
        }

        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();
            if (conp == null) {
                mostrarError("No se pudo conectar al servidor.");
                habilitarBoton();
                return;
            }

            String sql = "SELECT COALESCE(COUNT(*),0) AS cantidad FROM almacenes " +
                    "WHERE estado = 'ACTIVO' AND sucursal = ?";

            st = conp.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));
            rs = st.executeQuery();

            int cantidadAlmacenes = 0;
            if (rs.next()) {
                cantidadAlmacenes = rs.getInt("cantidad");
            }

            if (cantidadAlmacenes > 1) {
                Intent proceso = new Intent(this, SeleccionarAlmacen.class);
                // The order screen opens later, from launcherAlmacen, and only if the user
                // confirms a warehouse.
                launcherAlmacen.launch(proceso);
            } else if (cantidadAlmacenes == 1) {
                // cargarUnicoAlmacen ignores its own failures, so abrirPedidos is reached here
                // whether or not lalmacen was filled.
                cargarUnicoAlmacen();
                abrirPedidos();
            } else {
                mostrarError("No existe almacén activo para esta sucursal.");
                habilitarBoton();
            }

        } catch (Exception e) {
            mostrarError("Error verificando almacén: " + e.getMessage());
            habilitarBoton();
        } finally {
            if (rs  != null) try { rs.close(); }  catch (Exception ignored) {}
            if (st  != null) try { st.close(); }  catch (Exception ignored) {}
            if (conp != null) try { conp.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Copies the first active warehouse of the current branch into ConectionHelper.lalmacen and
     * lsucursal. With a null connection, no row or any exception, both statics keep their previous
     * values.
     */
    private void cargarUnicoAlmacen() {
        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();
            if (conp == null) return;

            String sql = "SELECT TOP 1 almacen, nombre_almacen, sucursal FROM almacenes " +
                    "WHERE estado = 'ACTIVO' AND sucursal = ?";
            st = conp.prepareStatement(sql);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));
            rs = st.executeQuery();
            if (rs.next()) {
                ConectionHelper.lalmacen  = rs.getString("almacen");
                ConectionHelper.lsucursal = rs.getString("sucursal");
            }
        } catch (Exception ignored) {
        } finally {
            if (rs  != null) try { rs.close(); }  catch (Exception ignored) {}
            if (st  != null) try { st.close(); }  catch (Exception ignored) {}
            if (conp != null) try { conp.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * The order flags are set again just before launching, so the order screen sees "PEDIDO" even
     * if a warehouse screen or another screen changed them.
     */
    private void abrirPedidos() {
        ConectionHelper.ES_PEDIDO_MPED = true;
        ConectionHelper.T700_CONDICION_VENTA = "PEDIDO";
        Intent proceso = new Intent(this, PedidosT700Nuevo.class);
        proceso.putExtra("sesion_id", sessionIdPedidoActual);
        launcherPedidos.launch(proceso);
    }

    public void buscar_clientes() {
        Intent it = new Intent(this, T700_GridClientes.class);
        launcherBuscarClientes.launch(it);
    }

    public void Cerrar(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "FIN");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Public with a View parameter so it can serve as a click handler. It trims the code and loads
     * it with the new-client dialog enabled; verificar_Nuevocliente2 does the same without the
     * dialog.
     */
    public void verificar_Nuevocliente(View v) {
        GCodigoCliente = Cliente.getText().toString().trim();
        cargarCliente(GCodigoCliente, true);
    }

    public void verificar_Nuevocliente2(View v) {
        GCodigoCliente = Cliente.getText().toString().trim();
        cargarCliente(GCodigoCliente, false);
    }

    /**
     * The form is cleared first, so fields never mix two clients. The seller check runs before any
     * lookup and stops everything when the client belongs to someone else. Then clientes is tried,
     * then NISSI2 as a fallback. When both miss and the dialog is enabled, the user is offered the
     * client edit screen.
     */
    private void cargarCliente(String codigoCliente, boolean mostrarDialogoClienteNuevo) {
        ProgressBar pb = findViewById(R.id.progressbar_cliente);
        try { pb.setVisibility(View.VISIBLE); } catch (Exception ignored) {}

        limpiarDatosCliente();

        String clienteAjeno = validarClienteAjeno(codigoCliente);
        if ("S".equals(clienteAjeno)) {
            pb.setVisibility(View.GONE);
            reproducirSonido(R.raw.alerta);
            new AlertDialog.Builder(T700ClientePedidos.this)
                    .setTitle("PROCESO NO PERMITIDO")
                    .setMessage("Cliente ya está asignado a otro vendedor.")
                    .setIcon(R.drawable.usuarionegro32)
                    .setPositiveButton("ACEPTAR", null)
                    .setNegativeButton("CANCELAR", (dialog, which) -> Cliente.setText(""))
                    .show();
            return;
        }

        boolean encontrado = buscarClientePrincipal(codigoCliente);
        if (!encontrado) {
            // The fallback is tried only when the main lookup returned false, and a query error
            // there also returns false.
            encontrado = buscarClienteNISSI2(codigoCliente);
        }

        if (!encontrado && mostrarDialogoClienteNuevo) {
            reproducirSonido(R.raw.alerta);
            new AlertDialog.Builder(T700ClientePedidos.this)
                    .setTitle("CLIENTE NUEVO")
                    .setMessage("Se está trabajando con un cliente nuevo. ¿Desea editar la ficha del cliente?")
                    .setIcon(R.drawable.usuarionegro32)
                    .setPositiveButton("EDITAR", (dialog, which) -> {
                        // Action 1 and the code and name already in the statics tell ABM_Clientes
                        // which client to open.
                        ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
                        ConectionHelper.T700_CLIENTE         = Cliente.getText().toString();
                        ConectionHelper.T700_NOMBRE_CLIENTE  = NombreCliente.getText().toString().trim();
                        Intent proceso = new Intent(this, ABM_Clientes.class);
                        launcherClientes.launch(proceso);
                    })
                    .setNegativeButton("CANCELAR", null)
                    .show();
        }

        try { pb.setVisibility(View.GONE); } catch (Exception ignored) {}
    }

    /**
     * Returns "S" only when G_VER_SOLO_CLIENTES_ASIGNADOS is "SI" (any case), the active client
     * has a non-blank vendedor, and that vendedor, trimmed, differs from lusuario ignoring case.
     * Example: flag "SI", vendedor "JPEREZ", user "mlopez" gives "S"; with flag "NO" the result is
     * always "N". A missing client, a null connection or any exception gives "N".
     */
    private String validarClienteAjeno(String codigoCliente) {
        String resultado = "N";

        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();

            if (conp != null) {
                String sql = "SELECT COALESCE(vendedor,'') AS vendedor FROM clientes " +
                        "WHERE codigo = ? AND estado = 'ACTIVO'";

                st = conp.prepareStatement(sql);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, safeTrim(codigoCliente));
                rs = st.executeQuery();

                if (rs.next()) {
                    String lVendedor = rs.getString("vendedor");
                    if (lVendedor != null
                            && lVendedor.trim().length() > 0
                            && !lVendedor.trim().equalsIgnoreCase(ConectionHelper.lusuario)) {
                        resultado = "S";
                    }

                    // Resets the flag after the comparison, so the seller-ownership rule only
                    // takes effect when assigned-only mode is on.
                    if (!"SI".equalsIgnoreCase(ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS)) {
                        resultado = "N";
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (Exception ignored) {}
            }
            if (st != null) {
                try { st.close(); } catch (Exception ignored) {}
            }
            if (conp != null) {
                try { conp.close(); } catch (Exception ignored) {}
            }
        }

        return resultado;
    }

    /**
     * Loads an active client into the form and into the T700_* statics and returns true when a row
     * is found. In assigned-only mode the query also requires the client to be this user's or
     * unassigned. Any exception shows a toast and returns false, which lets cargarCliente try the
     * fallback source.
     */
    private boolean buscarClientePrincipal(String codigoCliente) {
        boolean encontrado = false;
        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();

            if (conp != null) {
                String l_Where_Usuario = "";
                boolean filtrarVendedor = "SI".equalsIgnoreCase(ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS);
                // The second placeholder exists only in filtered mode, so the vendedor parameter
                // must be bound under the same condition or the statement fails.
                if (filtrarVendedor) {
                    l_Where_Usuario = " AND (vendedor=? OR vendedor='')";
                }

                String sql = "SELECT nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, pais, ciudad, zona_venta, cartera, observaciones, COALESCE(ruc_actual,'') AS ruc_actual, COALESCE(numero_domicilio,'') AS numero_domicilio " +
                        "FROM clientes " +
                        "WHERE codigo = ? AND estado = 'ACTIVO' " + l_Where_Usuario;

                st = conp.prepareStatement(sql);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, safeTrim(codigoCliente));
                if (filtrarVendedor) {
                    st.setString(2, safeTrim(ConectionHelper.lusuario));
                }
                rs = st.executeQuery();

                if (rs.next()) {
                    encontrado = true;

                    String nombre = safeTrim(rs.getString("nombre"));
                    // A name shorter than two characters after trimming falls back to
                    // nombre_cuenta. Example: nombre "X" with nombre_cuenta "FERRETERIA SUR" shows
                    // "FERRETERIA SUR".
                    if (nombre.length() < 2) {
                        nombre = safeTrim(rs.getString("nombre_cuenta"));
                    }

                    NombreCliente.setText(nombre);
                    ApellidoCliente.setText(safeTrim(rs.getString("apellido1")));
                    TelefonoCliente.setText(safeTrim(rs.getString("telefono1")));
                    EMAILCliente.setText(safeTrim(rs.getString("e_mail")));
                    DireccionCliente.setText(safeTrim(rs.getString("direccion")));
                    CiudadCliente.setText(safeTrim(rs.getString("ciudad")));
                    ObservacionesCliente.setText(safeTrim(rs.getString("observaciones")));
                    RucCliente.setText(safeTrim(rs.getString("ruc_actual")));

                    ConectionHelper.T700_CLIENTE          = codigoCliente;
                    ConectionHelper.T700_NOMBRE_CLIENTE   = nombre;
                    ConectionHelper.T700_RIF_CLIENTE      = safeTrim(rs.getString("ruc_actual"));
                    ConectionHelper.T700_CORREO_CLIENTE   = safeTrim(rs.getString("e_mail"));
                    ConectionHelper.T700_TELEFONO_CLIENTE = safeTrim(rs.getString("telefono1"));
                    ConectionHelper.T700_DIRECCION_CLIENTE = safeTrim(rs.getString("direccion"));
                    ConectionHelper.T700_NUMERO_DOMICILIO = safeTrim(rs.getString("numero_domicilio"));

                    // Email suggestions are loaded only for clients found in the main table;
                    // NISSI2 clients keep whatever adapter was set before.
                    cargarSugerenciasEmail(codigoCliente);
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
        } finally {
            if (rs   != null) try { rs.close(); }  catch (Exception ignored) {}
            if (st   != null) try { st.close(); }  catch (Exception ignored) {}
            if (conp != null) try { conp.close(); } catch (Exception ignored) {}
        }

        return encontrado;
    }

    /**
     * Looks the code up in the NISSI2 database's zclidb table. It counts as found only when name
     * plus surname is non-blank, and it uses the code as the RUC. Example: nombre "ANA", apellido
     * "" gives "ANA". Errors are ignored and return false.
     */
    private boolean buscarClienteNISSI2(String codigoCliente) {
        boolean encontrado = false;
        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper cs = new ConectionHelper();
            conn = cs.connectionclass();
            if (conn != null) {
                String sql = "SELECT COALESCE(nombre,'') AS nombre, COALESCE(apellido,'') AS apellido " +
                        "FROM NISSI2.dbo.zclidb WHERE codigo = ?";
                st = conn.prepareStatement(sql);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, safeTrim(codigoCliente));
                rs = st.executeQuery();
                if (rs.next()) {
                    String nombre = (safeTrim(rs.getString("nombre")) + " " +
                            safeTrim(rs.getString("apellido"))).trim();
                    if (nombre.length() > 0) {
                        encontrado = true;
                        NombreCliente.setText(nombre);
                        ApellidoCliente.setText(safeTrim(rs.getString("apellido")));
                        RucCliente.setText(codigoCliente);
                        ConectionHelper.T700_CLIENTE        = codigoCliente;
                        ConectionHelper.T700_NOMBRE_CLIENTE = nombre;
                        ConectionHelper.T700_RIF_CLIENTE    = codigoCliente;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (rs   != null) try { rs.close(); }   catch (Exception ignored) {}
            if (st   != null) try { st.close(); }   catch (Exception ignored) {}
            if (conn != null) try { conn.close(); } catch (Exception ignored) {}
        }
        return encontrado;
    }

    /**
     * Builds the email dropdown from the client's ClientesUbicaciones rows, skipping null and
     * blank addresses. The adapter is set even when the list is empty or the query failed, which
     * replaces the previous client's suggestions.
     */
    private void cargarSugerenciasEmail(String codigoCliente) {
        ArrayList<String> listaSugerencias = new ArrayList<>();
        Connection conp = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            ConectionHelper cadena = new ConectionHelper();
            conp = cadena.connectionclass();
            if (conp != null) {
                String sql = "SELECT e_mail FROM ClientesUbicaciones WHERE cliente = ?";
                st = conp.prepareStatement(sql);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, safeTrim(codigoCliente));
                rs = st.executeQuery();
                while (rs.next()) {
                    String ubicacionEmail = rs.getString("e_mail");
                    if (ubicacionEmail != null && ubicacionEmail.trim().length() > 0) {
                        listaSugerencias.add(ubicacionEmail.trim());
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (rs   != null) try { rs.close(); }   catch (Exception ignored) {}
            if (st   != null) try { st.close(); }   catch (Exception ignored) {}
            if (conp != null) try { conp.close(); } catch (Exception ignored) {}
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_dropdown_item_1line, listaSugerencias);
        EMAILCliente.setAdapter(adapter);
    }

    /**
     * Clears only the visible fields; the T700_* statics keep the last loaded client until a later
     * lookup or Siguiente overwrites them.
     */
    private void limpiarDatosCliente() {
        NombreCliente.setText("");
        ApellidoCliente.setText("");
        DireccionCliente.setText("");
        TelefonoCliente.setText("");
        CiudadCliente.setText("");
        ObservacionesCliente.setText("");
        RucCliente.setText("");
        EMAILCliente.setText("");
    }

    /**
     * Hides the keyboard for the focused view; with no focused view it does nothing.
     */
    private void ocultarTeclado() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {}
    }

    private void habilitarBoton() {
        try {
            Button btn = findViewById(R.id.btn_T700NuevaPedido);
            btn.setEnabled(true);
        } catch (Exception ignored) {}
    }

    /**
     * Each sound gets its own MediaPlayer, released when playback completes. A null player from
     * create is skipped, so an unplayable resource stays silent.
     */
    private void reproducirSonido(int resId) {
        try {
            MediaPlayer mp = MediaPlayer.create(this, resId);
            if (mp != null) {
                mp.setOnCompletionListener(player -> player.release());
                mp.start();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Plays the warning sound and shows a one-button dialog; callers re-enable the next button
     * themselves where needed.
     */
    private void mostrarError(String mensaje) {
        reproducirSonido(R.raw.campana);
        new AlertDialog.Builder(this)
                .setTitle("ATENCIÓN")
                .setMessage(mensaje)
                .setIcon(R.drawable.alerta48)
                .setNeutralButton("OK", null)
                .show();
    }

    /**
     * Null becomes an empty string, so the length checks and setString calls above never receive
     * null.
     */
    private static String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }

    private String escapeSql(String value) {
        if (value == null) return "";
        return value.replace("'", "''").trim();
    }
}
