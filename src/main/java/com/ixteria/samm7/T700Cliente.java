package com.ixteria.samm7;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ixteria.samm7.db.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Client and header screen of a sale: the client is looked up by code (clientes, then
 * NISSI2.dbo.zclidb), picked from the client grid or created, stored in the ConectionHelper
 * T700_* globals, and the article screen of the sale opens with a session id: the classic
 * T700_NEW_ONLINE, the card catalogue T700_CATALOGO_ONLINE with the "modo_catalogo_visual"
 * extra, or the offline picker T700_NEW without connection. A finished sale ("FIN") closes this
 * screen with RESULT_OK "FIN"; closing it by hand answers RESULT_CANCELED.
 */
public class T700Cliente extends BaseActivity {

    EditText Cliente, NombreCliente, ApellidoCliente, DireccionCliente, TelefonoCliente,
            CiudadCliente, CiudadFacturacion, ObservacionesCliente, RucCliente;
    AutoCompleteTextView EMAILCliente;

    String GCodigoCliente = "";
    private String sessionIdVentaActual = "";
    private boolean modoCatalogoVisual = false;

    ActivityResultLauncher<Intent> launcherBuscarClientes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null
                        && "ACEPTAR".equals(result.getData().getStringExtra("datos"))) {
                    Cliente.setText(ConectionHelper.T700_CLIENTE);
                    verificar_Nuevocliente(null);
                    ocultarTeclado();
                }
            });

    ActivityResultLauncher<Intent> launcherClientes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                habilitarBoton();
                verificar_Nuevocliente2(null);
            });

    ActivityResultLauncher<Intent> launcherAlmacen = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                habilitarBoton();
                if (result.getResultCode() == RESULT_OK) {
                    abrirVenta();
                }
            });

    /**
     * "FIN" from the sale passes up and closes this screen; any other answer keeps it open for a
     * new sale with a fresh session.
     */
    ActivityResultLauncher<Intent> launcherVenta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                habilitarBoton();
                sessionIdVentaActual = UUID.randomUUID().toString();
                if (result.getResultCode() == RESULT_OK && result.getData() != null
                        && "FIN".equals(result.getData().getStringExtra("datos"))) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("datos", "FIN");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });

    protected int layoutPantalla() {
        return R.layout.activity_t700_cliente;
    }

    /**
     * The article screen the sale continues in.
     */
    protected Class<?> pantallaVenta() {
        if (!ConectionHelper.OnLine) return T700_NEW.class;
        return modoCatalogoVisual ? T700_CATALOGO_ONLINE.class : T700_NEW_ONLINE.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutPantalla());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ConectionHelper.ES_PEDIDO_MPED = false;
        modoCatalogoVisual = getIntent().getBooleanExtra("modo_catalogo_visual", false);
        // A table being invoiced brings the session that holds its lines.
        sessionIdVentaActual = getIntent().hasExtra("sesion_id") ? getIntent().getStringExtra("sesion_id") : UUID.randomUUID().toString();

        Cliente              = findViewById(R.id.txtNuevoCodigoCTA);
        NombreCliente        = findViewById(R.id.lbl_T700_Nuevo_nombre_cliente);
        ApellidoCliente      = findViewById(R.id.lbl_T700_Nuevo_apellido_cliente);
        DireccionCliente     = findViewById(R.id.lbl_T700_DireccionNuevoCliente);
        TelefonoCliente      = findViewById(R.id.lbl_T700_TelefonoNuevoCliente);
        CiudadCliente        = findViewById(R.id.lbl_T700_CiudadNuevoCliente);
        CiudadFacturacion    = findViewById(R.id.lbl_T700_CiudadFacturacionNuevoCliente);
        ObservacionesCliente = findViewById(R.id.lbl_T700_ObservacionesNuevoCliente);
        RucCliente           = findViewById(R.id.lbl_T700_RUCNuevoCliente);
        EMAILCliente         = findViewById(R.id.lbl_T700_EMAILNuevoCliente);

        EMAILCliente.setOnClickListener(v -> EMAILCliente.showDropDown());

        TextInputLayout buscar = findViewById(R.id.txt_NuevoClienteT700_Codigo);
        buscar.setEndIconOnClickListener(v -> buscar_clientes());

        findViewById(R.id.btn_T700NuevaVenta).setOnClickListener(this::Siguiente);
        findViewById(R.id.btn_CerrarNuevaVentaCliente).setOnClickListener(this::Cerrar);
        findViewById(R.id.btn_AceptarNuevoCliente).setOnClickListener(this::verificar_Nuevocliente);
        findViewById(R.id.btn_T700NuevoCTA).setOnClickListener(v -> editarCliente());
        findViewById(R.id.btn_AyudaT700Cliente).setOnClickListener(v -> mostrarAyuda());

        // A table being invoiced brings the RUC of its account; otherwise the default code is
        // looked up, selected so typing replaces it.
        String inicial = safeTrim(ConectionHelper.G_NOMBRE_MESA_RUC);
        if (safeTrim(ConectionHelper.G_MESA).isEmpty() || inicial.isEmpty()) inicial = "5000";
        Cliente.setText(inicial);
        Cliente.selectAll();
        Cliente.requestFocus();
        verificar_Nuevocliente2(null);
        ocultarTeclado();

        Cliente.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !safeTrim(Cliente.getText().toString()).equals(GCodigoCliente)) {
                verificar_Nuevocliente(null);
            }
        });
    }

    public void Siguiente(View v) {
        Button btn = findViewById(R.id.btn_T700NuevaVenta);
        btn.setEnabled(false);

        String codigo = safeTrim(Cliente.getText().toString());
        if (!codigo.equals(GCodigoCliente)) {
            verificar_Nuevocliente(null);
            habilitarBoton();
            return;
        }
        String nombre = safeTrim(NombreCliente.getText().toString());
        if (codigo.isEmpty() || nombre.isEmpty()) {
            habilitarBoton();
            reproducirSonido(R.raw.campana);
            mostrarError("VERIFIQUE CLIENTE", "Debe ingresar código y nombre del cliente.");
            return;
        }

        ConectionHelper.T700_CLIENTE           = codigo;
        ConectionHelper.T700_RIF_CLIENTE       = safeTrim(RucCliente.getText().toString()).isEmpty()
                ? codigo : safeTrim(RucCliente.getText().toString());
        ConectionHelper.T700_NOMBRE_CLIENTE    = nombre;
        ConectionHelper.T700_CORREO_CLIENTE    = safeTrim(EMAILCliente.getText().toString());
        ConectionHelper.T700_TELEFONO_CLIENTE  = safeTrim(TelefonoCliente.getText().toString());
        ConectionHelper.T700_DIRECCION_CLIENTE = safeTrim(DireccionCliente.getText().toString());
        ConectionHelper.T700_CIUDAD_CLIENTE    = safeTrim(CiudadCliente.getText().toString());
        ConectionHelper.T700_CIUDAD_FACTURACION = safeTrim(CiudadFacturacion.getText().toString());

        if (!ConectionHelper.OnLine) {
            abrirVenta();
            return;
        }

        if (!T700ClientePedidos.existeCliente(codigo) && !crearCliente(codigo, nombre)) {
            habilitarBoton();
            reproducirSonido(R.raw.campana);
            mostrarError("CLIENTE NO GUARDADO", "No se pudo crear el cliente. Verifique los datos.");
            return;
        }
        asegurarAlmacenYAbrirVenta();
    }

    private void abrirVenta() {
        ConectionHelper.ES_PEDIDO_MPED = false;
        // The sale starts at the total of the lines its session already holds (a table's).
        new DbHelper(this).BuscaIMPORTE_TOTAL_TMP(sessionIdVentaActual);
        T700_NEW_ONLINE.L_TOTAL_ACTUAL = Double.parseDouble(ConectionHelper.G_IMPORTE_TOTAL_TEMPORAL);
        Intent proceso = new Intent(this, pantallaVenta());
        proceso.putExtra("sesion_id", sessionIdVentaActual);
        launcherVenta.launch(proceso);
    }

    private void asegurarAlmacenYAbrirVenta() {
        // A warehouse already chosen is reused without asking the server again.
        if (ConectionHelper.lalmacen != null && ConectionHelper.lalmacen.trim().length() > 0) {
            abrirVenta();
            return;
        }
        int cantidad = 0;
        String almacen = "";
        String sucursal = "";
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) {
                habilitarBoton();
                mostrarError("ATENCIÓN", "No se pudo conectar al servidor.");
                return;
            }
            PreparedStatement st = con.prepareStatement(
                    "SELECT almacen, sucursal FROM almacenes WHERE estado = 'ACTIVO' AND sucursal = ?");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, safeTrim(ConectionHelper.lsucursal));
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                cantidad++;
                almacen = rs.getString("almacen");
                sucursal = rs.getString("sucursal");
            }
            rs.close();
            st.close();
        } catch (Exception e) {
            habilitarBoton();
            mostrarError("ATENCIÓN", "Error verificando almacén: " + e.getMessage());
            return;
        }
        if (cantidad > 1) {
            launcherAlmacen.launch(new Intent(this, SeleccionarAlmacen.class));
        } else if (cantidad == 1) {
            ConectionHelper.lalmacen = almacen;
            ConectionHelper.lsucursal = sucursal;
            abrirVenta();
        } else {
            habilitarBoton();
            mostrarError("ATENCIÓN", "No existe almacén activo para esta sucursal.");
        }
    }

    /**
     * Inserts the client with the data on screen; the identifier is the current maximum plus
     * one and an empty RUC takes the code.
     */
    private boolean crearCliente(String codigo, String nombre) {
        String ruc = safeTrim(RucCliente.getText().toString());
        String email = safeTrim(EMAILCliente.getText().toString());
        String ciudadFacturacion = safeTrim(CiudadFacturacion.getText().toString());
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) return false;
            PreparedStatement st = con.prepareStatement(
                    "INSERT INTO clientes (identificador, codigo, nombre, apellido1, telefono1, direccion, ciudad, e_mail, " +
                            "razon_social, legajo, nombre_cuenta, tipo_personeria, ruc_actual, email_empresarial, sucursal, " +
                            "fecha_ingreso, estado, vendedor, lista, observaciones, ciudad_facturacion, habilitacion_venta, limite_credito) " +
                            "VALUES ((SELECT COALESCE(MAX(identificador),0)+1 FROM clientes), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'JURIDICA', ?, ?, ?, " +
                            "GETDATE(), 'ACTIVO', ?, ?, ?, ?, 'S', 0)");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigo);
            st.setString(2, nombre);
            st.setString(3, safeTrim(ApellidoCliente.getText().toString()));
            st.setString(4, safeTrim(TelefonoCliente.getText().toString()));
            st.setString(5, safeTrim(DireccionCliente.getText().toString()));
            st.setString(6, safeTrim(CiudadCliente.getText().toString()));
            st.setString(7, email);
            st.setString(8, nombre);
            st.setString(9, codigo);
            st.setString(10, nombre);
            st.setString(11, ruc.isEmpty() ? codigo : ruc);
            st.setString(12, email);
            st.setString(13, safeTrim(ConectionHelper.lsucursal));
            st.setString(14, safeTrim(ConectionHelper.lusuario));
            st.setString(15, safeTrim(ConectionHelper.llista));
            st.setString(16, safeTrim(ObservacionesCliente.getText().toString()));
            st.setString(17, ciudadFacturacion.isEmpty() ? "1" : ciudadFacturacion);
            st.executeUpdate();
            st.close();
            return true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "No se pudo crear cliente: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public void buscar_clientes() {
        launcherBuscarClientes.launch(new Intent(this, T700_GridClientes.class));
    }

    private void editarCliente() {
        ConectionHelper.G_ACCION_ABM_CLIENTE = 1;
        ConectionHelper.T700_CLIENTE = safeTrim(Cliente.getText().toString());
        ConectionHelper.T700_NOMBRE_CLIENTE = safeTrim(NombreCliente.getText().toString());
        launcherClientes.launch(new Intent(this, ABM_Clientes.class));
    }

    private void mostrarAyuda() {
        new AlertDialog.Builder(this)
                .setTitle("Cliente de la venta")
                .setIcon(R.drawable.ayuda64)
                .setMessage("Ingrese el código o RUC del cliente y confirme para buscarlo, o use el ícono de búsqueda para "
                        + "elegirlo de la lista. Si no existe, complete los datos y se creará al continuar. "
                        + "NUEVA VENTA abre la carga de artículos.")
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Closing by hand is not a finished sale, so the caller gets RESULT_CANCELED.
     */
    public void Cerrar(View view) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("datos", "CERRAR");
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    public void verificar_Nuevocliente(View v) {
        cargarCliente(safeTrim(Cliente.getText().toString()), true);
    }

    public void verificar_Nuevocliente2(View v) {
        cargarCliente(safeTrim(Cliente.getText().toString()), false);
    }

    private void cargarCliente(String codigoCliente, boolean avisarClienteNuevo) {
        GCodigoCliente = codigoCliente;
        limpiarDatosCliente();
        if (codigoCliente.isEmpty() || !ConectionHelper.OnLine) return;

        View overlay = findViewById(R.id.loadingOverlayCliente);
        overlay.setVisibility(View.VISIBLE);
        try {
            if (clienteAjeno(codigoCliente)) {
                reproducirSonido(R.raw.alerta);
                new AlertDialog.Builder(this)
                        .setTitle("PROCESO NO PERMITIDO")
                        .setMessage("Cliente ya está asignado a otro vendedor.")
                        .setIcon(R.drawable.usuarionegro32)
                        .setPositiveButton("ACEPTAR", (d, w) -> Cliente.setText(""))
                        .show();
                return;
            }
            boolean encontrado = buscarClientePrincipal(codigoCliente) || buscarClienteNISSI2(codigoCliente);
            if (!encontrado && avisarClienteNuevo) {
                reproducirSonido(R.raw.alerta);
                new AlertDialog.Builder(this)
                        .setTitle("CLIENTE NUEVO")
                        .setMessage("Se está trabajando con un cliente nuevo. ¿Desea editar la ficha del cliente?")
                        .setIcon(R.drawable.usuarionegro32)
                        .setPositiveButton("EDITAR", (d, w) -> editarCliente())
                        .setNegativeButton("CANCELAR", null)
                        .show();
            }
        } finally {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the user sees just the clients assigned to them and this one belongs to
     * another vendor.
     */
    private boolean clienteAjeno(String codigoCliente) {
        if (!"SI".equalsIgnoreCase(ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS)) return false;
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) return false;
            PreparedStatement st = con.prepareStatement(
                    "SELECT COALESCE(vendedor,'') AS vendedor FROM clientes WHERE codigo = ? AND estado = 'ACTIVO'");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigoCliente);
            ResultSet rs = st.executeQuery();
            boolean ajeno = false;
            if (rs.next()) {
                String vendedor = safeTrim(rs.getString("vendedor"));
                ajeno = !vendedor.isEmpty() && !vendedor.equalsIgnoreCase(safeTrim(ConectionHelper.lusuario));
            }
            rs.close();
            st.close();
            return ajeno;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean buscarClientePrincipal(String codigoCliente) {
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) return false;
            PreparedStatement st = con.prepareStatement(
                    "SELECT nombre_cuenta, nombre, apellido1, telefono1, e_mail, direccion, ciudad, observaciones, " +
                            "COALESCE(ruc_actual,'') AS ruc_actual, COALESCE(numero_domicilio,'') AS numero_domicilio, " +
                            "COALESCE(ciudad_facturacion,'') AS ciudad_facturacion FROM clientes WHERE codigo = ? AND estado = 'ACTIVO'");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigoCliente);
            ResultSet rs = st.executeQuery();
            boolean encontrado = false;
            if (rs.next()) {
                encontrado = true;
                String nombre = safeTrim(rs.getString("nombre"));
                if (nombre.length() < 2) nombre = safeTrim(rs.getString("nombre_cuenta"));
                NombreCliente.setText(nombre);
                ApellidoCliente.setText(safeTrim(rs.getString("apellido1")));
                TelefonoCliente.setText(safeTrim(rs.getString("telefono1")));
                EMAILCliente.setText(safeTrim(rs.getString("e_mail")));
                DireccionCliente.setText(safeTrim(rs.getString("direccion")));
                CiudadCliente.setText(safeTrim(rs.getString("ciudad")));
                CiudadFacturacion.setText(safeTrim(rs.getString("ciudad_facturacion")));
                ObservacionesCliente.setText(safeTrim(rs.getString("observaciones")));
                RucCliente.setText(safeTrim(rs.getString("ruc_actual")));
                ConectionHelper.T700_NUMERO_DOMICILIO = safeTrim(rs.getString("numero_domicilio"));
            }
            rs.close();
            st.close();
            if (encontrado) cargarSugerenciasEmail(con, codigoCliente);
            return encontrado;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private boolean buscarClienteNISSI2(String codigoCliente) {
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) return false;
            PreparedStatement st = con.prepareStatement(
                    "SELECT COALESCE(nombre,'') AS nombre, COALESCE(apellido,'') AS apellido FROM NISSI2.dbo.zclidb WHERE codigo = ?");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigoCliente);
            ResultSet rs = st.executeQuery();
            boolean encontrado = false;
            if (rs.next()) {
                String nombre = (safeTrim(rs.getString("nombre")) + " " + safeTrim(rs.getString("apellido"))).trim();
                if (!nombre.isEmpty()) {
                    encontrado = true;
                    NombreCliente.setText(nombre);
                    ApellidoCliente.setText(safeTrim(rs.getString("apellido")));
                    RucCliente.setText(codigoCliente);
                }
            }
            rs.close();
            st.close();
            return encontrado;
        } catch (Exception e) {
            return false;
        }
    }

    private void cargarSugerenciasEmail(Connection con, String codigoCliente) {
        ArrayList<String> sugerencias = new ArrayList<>();
        try {
            PreparedStatement st = con.prepareStatement("SELECT e_mail FROM ClientesUbicaciones WHERE cliente = ?");
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.setString(1, codigoCliente);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                String correo = safeTrim(rs.getString("e_mail"));
                if (!correo.isEmpty()) sugerencias.add(correo);
            }
            rs.close();
            st.close();
        } catch (Exception ignored) {
        }
        EMAILCliente.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, sugerencias));
    }

    private void limpiarDatosCliente() {
        NombreCliente.setText("");
        ApellidoCliente.setText("");
        DireccionCliente.setText("");
        TelefonoCliente.setText("");
        CiudadCliente.setText("");
        CiudadFacturacion.setText("");
        ObservacionesCliente.setText("");
        RucCliente.setText("");
        EMAILCliente.setText("");
    }

    private void ocultarTeclado() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void habilitarBoton() {
        findViewById(R.id.btn_T700NuevaVenta).setEnabled(true);
    }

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

    private void mostrarError(String titulo, String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(R.drawable.alerta48)
                .setNeutralButton("OK", null)
                .show();
    }

    private String safeTrim(String value) {
        return value == null ? "" : value.trim();
    }
}
