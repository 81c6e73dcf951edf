/*
 * Screen for registering a device against a client licence or, when opened with modo EDITAR,
 * rewriting an existing device row. The client code comes from typing, from a picker started for a
 * result, or from a scanned QR whose client and device IDs fill the form, and the support checkbox
 * chooses which scanned device ID is shown. The action button dispatches by modo to an update or a
 * register routine. Both validate on the UI thread, disable the button, run JDBC work on a new
 * thread, and report back through mostrarError or mostrarExito, which re-enable the button on the
 * UI thread.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Licencia extends AppCompatActivity {

    /**
     * Request code for the client picker; onActivityResult matches it to tell the picker's reply
     * apart from the scanner's.
     */
    private static final int REQ_BUSCAR_CLIENTE = 100;

    EditText txtCodigoCliente, txtCodigoEquipo, txtNombreEquipo;

    AppCompatCheckBox chkSoporteTecnico;

    ImageView btnBuscarCliente;
    Button btnActivar;
    Button btnLeerQR;

    /**
     * Either NUEVO or EDITAR; set from the launching intent and read by the action button and
     * restaurarBotonPrincipal to pick the routine and the label.
     */
    String modo = "NUEVO";
    /**
     * Key of the row being edited, taken from the intent; modificarEquipoCliente uses this pair in
     * its WHERE so the codes on screen can replace the old ones.
     */
    String codigoClienteOriginal = "";
    String codigoEquipoOriginal = "";

    /**
     * Both device IDs from the last valid QR, upper-cased; while empty, toggling the checkbox
     * leaves the typed device code alone.
     */
    String codigoEquipoNormalQR = "";
    String codigoEquipoSoporteQR = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licencia);

        txtCodigoCliente = findViewById(R.id.txtCodigoCliente);
        txtCodigoEquipo = findViewById(R.id.txtCodigoEquipo);
        txtNombreEquipo = findViewById(R.id.txtNombreEquipo);
        chkSoporteTecnico = findViewById(R.id.chkSoporteTecnico);

        btnBuscarCliente = findViewById(R.id.btnBuscarCliente);
        btnActivar = findViewById(R.id.btnActivar);
        btnLeerQR = findViewById(R.id.btnLeerQR);

        btnBuscarCliente.setOnClickListener(v -> {

            Intent i = new Intent(this, NissiClientesActivity.class);
            startActivityForResult(i, REQ_BUSCAR_CLIENTE);

        });

        // =========================
        // CARGAR DATOS SI VIENE EN MODO EDICION
        // =========================
        cargarDatosEdicionSiCorresponde();

        // Registered after the edit data is loaded, so the setChecked done there does not fire it;
        // switching the box swaps the device field between the scanned support and normal IDs.
        chkSoporteTecnico.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                if (!codigoEquipoSoporteQR.isEmpty()) {
                    txtCodigoEquipo.setText(codigoEquipoSoporteQR);
                }

            } else {

                if (!codigoEquipoNormalQR.isEmpty()) {
                    txtCodigoEquipo.setText(codigoEquipoNormalQR);
                }

            }

        });

        btnActivar.setOnClickListener(v -> {

            if (modo.equalsIgnoreCase("EDITAR")) {
                modificarEquipoCliente();
            } else {
                registrarEquipoCliente();
            }

        });

        btnLeerQR.setOnClickListener(v -> escanearQR());
    }

    /**
     * Updates the row identified by the original client and device codes with the values on
     * screen, after the same checks as registration: both codes are required, and a support device
     * must use an ID starting with SAMM-SOP-. It does not recheck client status or the device
     * limit.
     */
    private void modificarEquipoCliente() {

        // Inputs are trimmed and upper-cased, so ' ab1 ' is stored as 'AB1'.
        String codigoCliente = txtCodigoCliente.getText().toString().trim().toUpperCase();
        String codigoEquipo = txtCodigoEquipo.getText().toString().trim().toUpperCase();
        String nombreEquipo = txtNombreEquipo.getText().toString().trim().toUpperCase();
        boolean esSoporteTecnico = chkSoporteTecnico.isChecked();

        if (codigoCliente.isEmpty()) {
            Toast.makeText(this, "Ingrese el código del cliente", Toast.LENGTH_SHORT).show();
            return;
        }

        if (codigoEquipo.isEmpty()) {
            Toast.makeText(this, "Ingrese el código del equipo", Toast.LENGTH_SHORT).show();
            return;
        }

        if (esSoporteTecnico && !codigoEquipo.startsWith("SAMM-SOP-")) {
            Toast.makeText(
                    this,
                    "Para soporte técnico debe usar el ID global SAMM-SOP-...",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // The button stays disabled until mostrarError or mostrarExito re-enables it, so a second
        // tap cannot start another thread while this one runs.
        btnActivar.setEnabled(false);
        btnActivar.setText("MODIFICANDO...");

        new Thread(() -> {

            Connection connection = null;

            try {

                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass_nissi();

                // Returning here still runs the finally block, and mostrarError re-enables the
                // button.
                if (connection == null) {
                    mostrarError("No se pudo conectar con NISSI");
                    return;
                }

                String sql =
                        "UPDATE lic_equipos SET " +
                                "codigo_cliente = ?, " +
                                "codigo_equipo = ?, " +
                                "nombre_equipo = ?, " +
                                "es_soporte_tecnico = ?, " +
                                "ultimo_acceso = GETDATE() " +
                                "WHERE codigo_cliente = ? AND codigo_equipo = ?";

                PreparedStatement ps = connection.prepareStatement(sql);

                ps.setString(1, codigoCliente);
                ps.setString(2, codigoEquipo);
                ps.setString(3, nombreEquipo);
                ps.setBoolean(4, esSoporteTecnico);
                // Parameters 5 and 6 locate the row by its key before the edit; if no row has that
                // pair, executeUpdate returns 0.
                ps.setString(5, codigoClienteOriginal);
                ps.setString(6, codigoEquipoOriginal);

                int filas = ps.executeUpdate();

                ps.close();

                if (filas > 0) {
                    mostrarExito("Equipo modificado correctamente");
                    // On success the screen closes after the toast is queued; on a miss it stays
                    // open so the data can be corrected.
                    finish();
                } else {
                    mostrarError("No se encontró el equipo original para modificar");
                }

            } catch (Exception ex) {

                mostrarError("Error modificando: " + ex.getMessage());

            } finally {

                try {
                    // Errors while closing are swallowed so they cannot replace the message
                    // already shown.
                    if (connection != null) connection.close();
                } catch (Exception ignored) {
                }
            }

        }).start();
    }

    /**
     * Reads modo and, in EDITAR, the row's fields from the launching intent; a missing modo or any
     * other value falls back to NUEVO. Null string extras become empty text on screen, though the
     * original-key fields keep the null.
     */
    private void cargarDatosEdicionSiCorresponde() {

        Intent intent = getIntent();

        if (intent == null) return;

        modo = intent.getStringExtra("modo");

        if (modo == null) {
            modo = "NUEVO";
        }

        if (modo.equalsIgnoreCase("EDITAR")) {

            codigoClienteOriginal = intent.getStringExtra("codigo_cliente");
            codigoEquipoOriginal = intent.getStringExtra("codigo_equipo");

            String nombreEquipo = intent.getStringExtra("nombre_equipo");
            boolean esSoporteTecnico = intent.getBooleanExtra("es_soporte_tecnico", false);

            txtCodigoCliente.setText(codigoClienteOriginal == null ? "" : codigoClienteOriginal);
            txtCodigoEquipo.setText(codigoEquipoOriginal == null ? "" : codigoEquipoOriginal);
            txtNombreEquipo.setText(nombreEquipo == null ? "" : nombreEquipo);

            chkSoporteTecnico.setChecked(esSoporteTecnico);

            btnActivar.setText("MODIFICAR EQUIPO");

        } else {

            modo = "NUEVO";
            btnActivar.setText("REGISTRAR EQUIPO");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Picker reply: only a non-null codigo_cliente overwrites the client field.
        if (requestCode == REQ_BUSCAR_CLIENTE && resultCode == RESULT_OK && data != null) {

            String codigo = data.getStringExtra("codigo_cliente");

            if (codigo != null) {
                txtCodigoCliente.setText(codigo);
            }

        }

        // Every result is also passed to the scanner parser, which returns null for results that
        // do not belong to its own scan request, so the picker reply is not treated as a scan.
        IntentResult result = IntentIntegrator.parseActivityResult(
                requestCode,
                resultCode,
                data
        );

        if (result != null) {

            // Contents are null when the scan was cancelled.
            if (result.getContents() != null) {
                procesarQR(result.getContents());
            }

        }
    }

    /**
     * Parses a pipe-separated payload of KEY=value parts; for example 'CLIENTE=c01 | EQUIPO=ab-1 |
     * EQUIPO_SOPORTE=SAMM-SOP-9' yields client 'c01', normal ID 'AB-1' and support ID
     * 'SAMM-SOP-9'. Unknown parts are ignored and a repeated key keeps its last value.
     */
    private void procesarQR(String qr) {

        String cliente = "";
        String equipoNormal = "";
        String equipoSoporte = "";

        try {

            String[] partes = qr.split("\\|");

            for (String parte : partes) {

                parte = parte.trim();

                if (parte.startsWith("CLIENTE=")) {
                    cliente = parte.replace("CLIENTE=", "").trim();
                } else if (parte.startsWith("EQUIPO_SOPORTE=")) {
                    equipoSoporte = parte.replace("EQUIPO_SOPORTE=", "").trim();
                } else if (parte.startsWith("EQUIPO=")) {
                    equipoNormal = parte.replace("EQUIPO=", "").trim();
                }

            }

            // A client and a normal ID are required; the support ID is optional, so payloads
            // without it still fill the form in normal mode.
            if (cliente.isEmpty() || equipoNormal.isEmpty()) {
                Toast.makeText(this, "QR inválido", Toast.LENGTH_LONG).show();
                return;
            }

            // Stored before the checkbox test so that, even when the support ID is missing and the
            // method returns early, unchecking the box later fills in the normal ID.
            codigoEquipoNormalQR = equipoNormal.toUpperCase();
            codigoEquipoSoporteQR = equipoSoporte.toUpperCase();

            // The client code is shown as scanned; the register and edit routines upper-case it
            // when they read the field.
            txtCodigoCliente.setText(cliente);

            if (chkSoporteTecnico.isChecked()) {

                if (codigoEquipoSoporteQR.isEmpty()) {
                    Toast.makeText(
                            this,
                            "Este QR no contiene el ID global de soporte. Actualice VB.NET y vuelva a escanear.",
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }

                txtCodigoEquipo.setText(codigoEquipoSoporteQR);

            } else {

                txtCodigoEquipo.setText(codigoEquipoNormalQR);

            }

            Toast.makeText(this, "QR leído correctamente", Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            Toast.makeText(this, "Error leyendo QR: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the scanner limited to QR codes; its result arrives in onActivityResult.
     */
    public void escanearQR() {

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Escanear código de activación");
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();

    }

    /**
     * Registers a device in four steps on one connection. The client must exist and be ACTIVO. If
     * the client-device pair already exists, it is reactivated and updated without a limit check.
     * Otherwise a non-support device is refused when the client's active non-support devices
     * already reach max_equipos, and then the row is inserted. Unlike editing, the screen stays
     * open afterwards.
     */
    private void registrarEquipoCliente() {

        String codigoCliente = txtCodigoCliente.getText().toString().trim().toUpperCase();
        String codigoEquipo = txtCodigoEquipo.getText().toString().trim().toUpperCase();
        String nombreEquipo = txtNombreEquipo.getText().toString().trim().toUpperCase();

        boolean esSoporteTecnico = chkSoporteTecnico.isChecked();

        if (codigoCliente.isEmpty()) {
            Toast.makeText(this, "Seleccione o ingrese el código del cliente", Toast.LENGTH_SHORT).show();
            return;
        }

        if (codigoEquipo.isEmpty()) {
            Toast.makeText(this, "Ingrese el código del equipo del cliente", Toast.LENGTH_SHORT).show();
            return;
        }

        if (esSoporteTecnico && !codigoEquipo.startsWith("SAMM-SOP-")) {
            Toast.makeText(
                    this,
                    "El equipo de soporte debe registrarse con el ID global SAMM-SOP-...",
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        btnActivar.setEnabled(false);
        btnActivar.setText("REGISTRANDO...");

        new Thread(() -> {

            Connection connection = null;

            try {

                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass_nissi();

                if (connection == null) {
                    mostrarError("No se pudo conectar con NISSI");
                    return;
                }

                // =========================
                // 1) VALIDAR CLIENTE
                // =========================
                String sqlCliente =
                        "SELECT codigo_cliente, nombre_cliente, estado, max_equipos " +
                                "FROM lic_clientes " +
                                "WHERE codigo_cliente = ?";

                PreparedStatement psCliente = connection.prepareStatement(sqlCliente);
                psCliente.setString(1, codigoCliente);

                ResultSet rsCliente = psCliente.executeQuery();

                // Unknown client: the statement and result set are closed here because the early
                // return skips the close below.
                if (!rsCliente.next()) {
                    mostrarError("El cliente no existe");
                    rsCliente.close();
                    psCliente.close();
                    return;
                }

                String estado = rsCliente.getString("estado");
                // max_equipos is read before the result set is closed so it can be compared in
                // step 3.
                int maxEquipos = rsCliente.getInt("max_equipos");

                rsCliente.close();
                psCliente.close();

                if (!estado.equalsIgnoreCase("ACTIVO")) {
                    mostrarError("El cliente está bloqueado o suspendido");
                    return;
                }

                // =========================
                // 2) VER SI EL EQUIPO YA EXISTE
                // =========================
                String sqlExiste =
                        "SELECT COUNT(*) AS total FROM lic_equipos " +
                                "WHERE codigo_cliente = ? AND codigo_equipo = ?";

                PreparedStatement psExiste = connection.prepareStatement(sqlExiste);
                psExiste.setString(1, codigoCliente);
                psExiste.setString(2, codigoEquipo);

                ResultSet rsExiste = psExiste.executeQuery();

                int existe = 0;

                if (rsExiste.next()) {
                    existe = rsExiste.getInt("total");
                }

                rsExiste.close();
                psExiste.close();

                // =========================
                // YA EXISTE: solo actualizar datos
                // =========================
                if (existe > 0) {

                    String sqlActualizarExistente =
                            "UPDATE lic_equipos SET " +
                                    "nombre_equipo = ?, " +
                                    "activo = 1, " +
                                    "es_soporte_tecnico = ?, " +
                                    "ultimo_acceso = GETDATE() " +
                                    "WHERE codigo_cliente = ? AND codigo_equipo = ?";

                    PreparedStatement psActualizar = connection.prepareStatement(sqlActualizarExistente);
                    psActualizar.setString(1, nombreEquipo);
                    psActualizar.setBoolean(2, esSoporteTecnico);
                    psActualizar.setString(3, codigoCliente);
                    psActualizar.setString(4, codigoEquipo);

                    psActualizar.executeUpdate();
                    psActualizar.close();

                    // Support devices are left out of the count in step 3, hence the message that
                    // they consume no licence.
                    if (esSoporteTecnico) {
                        mostrarExito("Equipo actualizado como soporte técnico. No consume licencia");
                    } else {
                        mostrarExito("Equipo existente actualizado correctamente");
                    }

                    return;
                }

                // =========================
                // 3) SI ES NUEVO Y NO ES SOPORTE, VALIDAR LIMITE
                // =========================
                if (!esSoporteTecnico) {

                    // ISNULL treats rows with no support flag as normal devices, so they count
                    // toward the limit; inactive rows do not count.
                    String sqlCantidad =
                            "SELECT COUNT(*) AS total FROM lic_equipos " +
                                    "WHERE codigo_cliente = ? AND activo = 1 " +
                                    "AND ISNULL(es_soporte_tecnico, 0) = 0";

                    PreparedStatement psCantidad = connection.prepareStatement(sqlCantidad);
                    psCantidad.setString(1, codigoCliente);

                    ResultSet rsCantidad = psCantidad.executeQuery();

                    int totalEquipos = 0;

                    if (rsCantidad.next()) {
                        totalEquipos = rsCantidad.getInt("total");
                    }

                    rsCantidad.close();
                    psCantidad.close();

                    // With max_equipos 3, a third active normal device is allowed (2 < 3) but a
                    // fourth is refused (3 >= 3).
                    if (totalEquipos >= maxEquipos) {
                        mostrarError("El cliente ya alcanzó el límite de equipos");
                        return;
                    }

                }

                // =========================
                // 4) INSERTAR EQUIPO NUEVO
                // =========================
                String sqlInsert =
                        "INSERT INTO lic_equipos " +
                                "(codigo_cliente, codigo_equipo, nombre_equipo, fecha_registro, ultimo_acceso, activo, es_soporte_tecnico) " +
                                "VALUES (?, ?, ?, GETDATE(), GETDATE(), 1, ?)";

                PreparedStatement psInsert = connection.prepareStatement(sqlInsert);

                psInsert.setString(1, codigoCliente);
                psInsert.setString(2, codigoEquipo);
                psInsert.setString(3, nombreEquipo);
                psInsert.setBoolean(4, esSoporteTecnico);

                psInsert.executeUpdate();
                psInsert.close();

                if (esSoporteTecnico) {
                    mostrarExito("Equipo de soporte registrado correctamente. No consume licencia");
                } else {
                    mostrarExito("Equipo registrado correctamente");
                }

            } catch (Exception ex) {

                mostrarError("Error: " + ex.getMessage());

            } finally {

                try {
                    if (connection != null) connection.close();
                } catch (Exception ignored) {
                }

            }

        }).start();
    }

    /**
     * Re-enables the action button and restores the label that matches modo, replacing the
     * in-progress text.
     */
    private void restaurarBotonPrincipal() {
        btnActivar.setEnabled(true);
        btnActivar.setText(modo.equalsIgnoreCase("EDITAR") ? "MODIFICAR EQUIPO" : "REGISTRAR EQUIPO");
    }

    /**
     * Callable from the worker thread: the Toast and the button change are posted to the UI
     * thread.
     */
    private void mostrarError(String mensaje) {
        runOnUiThread(() -> {
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
            restaurarBotonPrincipal();
        });
    }

    /**
     * Same as mostrarError, used for success messages.
     */
    private void mostrarExito(String mensaje) {
        runOnUiThread(() -> {
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
            restaurarBotonPrincipal();
        });
    }
}
