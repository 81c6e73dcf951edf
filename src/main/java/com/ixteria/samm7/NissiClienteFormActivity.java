package com.ixteria.samm7;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.databinding.ActivityNissiClienteFormBinding;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Creates a licensed client in NISSI, or edits the one passed as "codigo_cliente": its data, the
 * monthly amount, device limit, notice and grace days and the licence expiry, which the buttons
 * extend by months or days. RESULT_OK tells NissiClientesActivity to reload.
 */
public class NissiClienteFormActivity extends AppCompatActivity {

    private ActivityNissiClienteFormBinding b;
    /**
     * Day/month/year format used only to show the expiry. The saved value always comes from
     * vencimiento and is never parsed back from this text.
     */
    private final SimpleDateFormat formatoPantalla = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Holds the expiry being edited, including the time of day it was created or loaded with. It
     * starts at the current instant.
     */
    private final Calendar vencimiento = Calendar.getInstance();
    /**
     * Empty means a new client. Otherwise it holds the key of the row being edited, which the
     * update also uses in its WHERE.
     */
    private String codigoEdicion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityNissiClienteFormBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        String codigo = getIntent().getStringExtra("codigo_cliente");
        // The extra is trimmed, so one made only of spaces opens the form for a new client.
        codigoEdicion = codigo == null ? "" : codigo.trim();

        b.btnCancelar.setOnClickListener(v -> finish());
        b.btnGuardar.setOnClickListener(v -> guardar());
        b.btnMasUnMes.setOnClickListener(v -> extender(Calendar.MONTH, 1));
        b.btnMas3Meses.setOnClickListener(v -> extender(Calendar.MONTH, 3));
        b.btnMas6Meses.setOnClickListener(v -> extender(Calendar.MONTH, 6));
        b.btnMas12Meses.setOnClickListener(v -> extender(Calendar.MONTH, 12));
        b.btnMasXDias.setOnClickListener(v -> pedirDias());
        // The field is not focusable, so no keyboard opens. The date changes only through the
        // picker or the extension buttons.
        b.txtFechaVencimiento.setFocusable(false);
        b.txtFechaVencimiento.setOnClickListener(v -> elegirFecha());
        b.btnComprobantesFicha.setOnClickListener(v -> {
            Intent i = new Intent(this, NissiComprobantesActivity.class);
            i.putExtra("codigo_cliente", codigoEdicion);
            startActivity(i);
        });

        if (codigoEdicion.isEmpty()) {
            b.titulo.setText("Nuevo cliente");
            b.txtEstado.setText("ACTIVO");
            b.txtMaxEquipos.setText("1");
            b.txtDiasAviso.setText("5");
            b.txtDiasGracia.setText("0");
            b.txtImporteMensual.setText("0");
            vencimiento.add(Calendar.MONTH, 1);
            mostrarVencimiento();
            // A new client has no row yet, so there are no vouchers to list.
            b.btnComprobantesFicha.setEnabled(false);
        } else {
            b.titulo.setText("Cliente " + codigoEdicion);
            b.txtCodigoCliente.setText(codigoEdicion);
            // The code is the key of the UPDATE, so it cannot change while editing.
            b.txtCodigoCliente.setEnabled(false);
            cargar();
        }
    }

    /**
     * Without a NISSI connection there is nothing to edit, so the screen closes after the message.
     */
    private void cargar() {
        // JDBC runs off the main thread, and every view change goes back through runOnUiThread.
        new Thread(() -> {
            try (Connection cn = new ConectionHelper().connectionclass_nissi()) {
                if (cn == null) {
                    terminarSinConexion();
                    return;
                }
                try (PreparedStatement ps = cn.prepareStatement(
                        "SELECT nombre_cliente, ruc, ciudad, barrio, telefono, estado, fecha_vencimiento, "
                                + "ISNULL(importe_mensual,0), ISNULL(max_equipos,0), ISNULL(dias_aviso,0), "
                                + "ISNULL(dias_gracia_total,0) FROM dbo.lic_clientes WHERE codigo_cliente=?")) {
                    ps.setString(1, codigoEdicion);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) {
                            mostrarToast("Cliente no encontrado.");
                            runOnUiThread(this::finish);
                            return;
                        }
                        String nombre = valor(rs.getString(1));
                        String ruc = valor(rs.getString(2));
                        String ciudad = valor(rs.getString(3));
                        String barrio = valor(rs.getString(4));
                        String telefono = valor(rs.getString(5));
                        String estado = valor(rs.getString(6));
                        Date fecha = rs.getDate(7);
                        BigDecimal importe = rs.getBigDecimal(8);
                        int equipos = rs.getInt(9);
                        int aviso = rs.getInt(10);
                        int gracia = rs.getInt(11);
                        runOnUiThread(() -> {
                            b.txtNombreCliente.setText(nombre);
                            b.txtRuc.setText(ruc);
                            b.txtCiudad.setText(ciudad);
                            b.txtBarrio.setText(barrio);
                            b.txtTelefono.setText(telefono);
                            b.txtEstado.setText(estado);
                            // ISNULL already turns a null amount into 0. stripTrailingZeros drops
                            // the decimals and toPlainString avoids exponent form: 150000.00
                            // becomes 1.5E+5, which is shown as "150000".
                            b.txtImporteMensual.setText(importe == null ? "0" : importe.stripTrailingZeros().toPlainString());
                            b.txtMaxEquipos.setText(String.valueOf(equipos));
                            b.txtDiasAviso.setText(String.valueOf(aviso));
                            b.txtDiasGracia.setText(String.valueOf(gracia));
                            // A null expiry keeps the current date and time, which then reads as
                            // expired.
                            if (fecha != null) vencimiento.setTime(fecha);
                            mostrarVencimiento();
                        });
                    }
                }
            } catch (Exception e) {
                mostrarToast("Error: " + e.getMessage());
            }
        }, "CargarClienteNissi").start();
    }

    /**
     * An expired licence is extended from today; a current one from its own expiry date.
     */
    private void extender(int campo, int cantidad) {
        // Example: with an expiry of 10/03 and today 20/03, one month gives 20/04. With an expiry
        // of 25/04, it gives 25/05. Calendar clamps the day, so 31/01 plus one month ends on the
        // last day of February.
        Calendar hoy = Calendar.getInstance();
        if (vencimiento.before(hoy)) vencimiento.setTime(hoy.getTime());
        vencimiento.add(campo, cantidad);
        mostrarVencimiento();
    }

    private void pedirDias() {
        EditText dias = new EditText(this);
        dias.setInputType(InputType.TYPE_CLASS_NUMBER);
        dias.setHint("Cantidad de días");
        new AlertDialog.Builder(this)
                .setTitle("Extender licencia")
                .setView(dias)
                .setPositiveButton("EXTENDER", (d, w) -> {
                    int n = entero(dias.getText().toString());
                    // Empty, zero or non-numeric input makes entero return 0, so nothing is
                    // extended.
                    if (n > 0) extender(Calendar.DAY_OF_MONTH, n);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void elegirFecha() {
        new DatePickerDialog(this, (view, y, m, d) -> {
            // Only year, month and day change; the time of day already held in vencimiento stays.
            vencimiento.set(y, m, d);
            mostrarVencimiento();
        }, vencimiento.get(Calendar.YEAR), vencimiento.get(Calendar.MONTH), vencimiento.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void mostrarVencimiento() {
        b.txtFechaVencimiento.setText(formatoPantalla.format(vencimiento.getTime()));
        // The comparison is against the current instant, time included. An expiry loaded for today
        // at midnight already reads as expired.
        boolean vencido = vencimiento.before(Calendar.getInstance());
        b.lblVencimiento.setText(vencido ? "Licencia vencida" : "Licencia vigente hasta");
    }

    private void guardar() {
        String codigo = texto(b.txtCodigoCliente);
        String nombre = texto(b.txtNombreCliente);
        if (codigo.isEmpty()) {
            b.txtCodigoCliente.setError("Ingrese el código");
            return;
        }
        if (nombre.isEmpty()) {
            b.txtNombreCliente.setError("Ingrese el nombre");
            return;
        }
        BigDecimal importe;
        try {
            // Thousand dots are removed and the decimal comma becomes a point: "1.250.000,50"
            // turns into 1250000.50. Empty or unparseable text saves 0.
            importe = new BigDecimal(texto(b.txtImporteMensual).replace(".", "").replace(',', '.'));
        } catch (Exception e) {
            importe = BigDecimal.ZERO;
        }
        // Only negative amounts are rejected; zero is allowed.
        if (importe.signum() < 0) {
            b.txtImporteMensual.setError("Importe inválido");
            return;
        }
        final BigDecimal importeFinal = importe;
        final java.sql.Date fecha = new java.sql.Date(vencimiento.getTimeInMillis());
        // The state defaults to ACTIVO and is stored upper-case. ROOT keeps the case mapping
        // independent of the device language.
        final String estado = texto(b.txtEstado).isEmpty() ? "ACTIVO" : texto(b.txtEstado).toUpperCase(Locale.ROOT);
        final String ruc = texto(b.txtRuc), ciudad = texto(b.txtCiudad), barrio = texto(b.txtBarrio), telefono = texto(b.txtTelefono);
        // Empty or unparseable numbers are saved as 0.
        final int equipos = entero(texto(b.txtMaxEquipos)), aviso = entero(texto(b.txtDiasAviso)), gracia = entero(texto(b.txtDiasGracia));
        final boolean nuevo = codigoEdicion.isEmpty();

        // Blocks a second tap while the save runs. The finally below enables the button again on
        // every outcome.
        b.btnGuardar.setEnabled(false);
        new Thread(() -> {
            try (Connection cn = new ConectionHelper().connectionclass_nissi()) {
                if (cn == null) {
                    mostrarToast("No se pudo conectar con NISSI");
                    return;
                }
                // Only a new client is checked for duplicates. An existing code stops the
                // registration with a message naming it.
                if (nuevo) {
                    try (PreparedStatement ps = cn.prepareStatement("SELECT COUNT(*) FROM dbo.lic_clientes WHERE codigo_cliente=?")) {
                        ps.setString(1, codigo);
                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next() && rs.getInt(1) > 0) throw new Exception("El código " + codigo + " ya existe.");
                        }
                    }
                }
                // Both statements take the same 12 parameters in the same order. codigo_cliente is
                // last in the INSERT list, so parameter 12 is its value there and the WHERE key in
                // the UPDATE.
                String sql = nuevo
                        ? "INSERT INTO dbo.lic_clientes (nombre_cliente, ruc, ciudad, barrio, telefono, estado, "
                        + "fecha_vencimiento, importe_mensual, max_equipos, dias_aviso, dias_gracia_total, codigo_cliente) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
                        : "UPDATE dbo.lic_clientes SET nombre_cliente=?, ruc=?, ciudad=?, barrio=?, telefono=?, estado=?, "
                        + "fecha_vencimiento=?, importe_mensual=?, max_equipos=?, dias_aviso=?, dias_gracia_total=? "
                        + "WHERE codigo_cliente=?";
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setString(1, nombre);
                    ps.setString(2, ruc);
                    ps.setString(3, ciudad);
                    ps.setString(4, barrio);
                    ps.setString(5, telefono);
                    ps.setString(6, estado);
                    ps.setDate(7, fecha);
                    ps.setBigDecimal(8, importeFinal);
                    ps.setInt(9, equipos);
                    ps.setInt(10, aviso);
                    ps.setInt(11, gracia);
                    ps.setString(12, codigo);
                    // Zero rows affected means the code no longer exists in lic_clientes. That is
                    // reported as an error instead of closing as saved.
                    if (ps.executeUpdate() == 0) throw new Exception("Cliente no encontrado.");
                }
                mostrarToast(nuevo ? "Cliente registrado." : "Cliente actualizado.");
                runOnUiThread(() -> {
                    // RESULT_OK makes NissiClientesActivity reload its list.
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (Exception e) {
                mostrarToast("No fue posible guardar: " + e.getMessage());
            } finally {
                runOnUiThread(() -> b.btnGuardar.setEnabled(true));
            }
        }, "GuardarClienteNissi").start();
    }

    private void terminarSinConexion() {
        runOnUiThread(() -> {
            Toast.makeText(this, "No se pudo conectar con NISSI", Toast.LENGTH_LONG).show();
            finish();
        });
    }

    private void mostrarToast(String mensaje) {
        runOnUiThread(() -> Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show());
    }

    private static String texto(EditText campo) {
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    private static String valor(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Also returns 0 for text beyond the int range.
     */
    private static int entero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
