package com.ixteria.samm7;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtRuc;
    private EditText txtChapa;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtColor;
    private EditText txtKilometraje;
    private EditText txtEntregaEstimada;
    private EditText txtObservaciones;
    private Spinner spTipoVehiculo;
    private Spinner spCombustible;
    private MaterialAutoCompleteTextView txtTipoLavado;
    private MaterialAutoCompleteTextView txtFosaAsignada;
    private TextView lblNumeroRecepcion;

    private FirmaLavaderoView firmaClienteLavadero;

    private final byte[][] fotos = new byte[4][];

    private long identificadorRecepcionEdicion = 0;
    private String numeroRecepcionEdicion = "";
    private String estadoRecepcionEdicion = "";
    private long identificadorVentaRecepcionEdicion = 0;
    private boolean ticketImpresoRecepcionEdicion = false;
    private String codigoRetiroRecepcionEdicion = "";
    private Timestamp fechaRecepcionEdicion = null;

    private static class RecepcionTicket {
        long identificador;
        String numeroRecepcion = "";
        Timestamp fechaRecepcion;
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String ruc = "";
        String chapa = "";
        String tipoVehiculo = "";
        String tipoLavado = "";
        String fosaAsignada = "";
        String marca = "";
        String modelo = "";
        String color = "";
        String kilometraje = "";
        String nivelCombustible = "";
        String entregaEstimada = "";
        String observaciones = "";
        String codigoRetiro = "";
        boolean incluirFotos = true;
        boolean incluirObservaciones = true;
        byte[] firmaCliente;
        byte[][] fotos;
    }

    private void guardarRecepcion() {
        final String cliente = safe(txtCliente.getText());
        final String nombreCliente = safe(txtNombreCliente.getText());
        final String telefono = safe(txtTelefono.getText());
        final String ruc = safe(txtRuc.getText());
        // Plate, make, model, colour, wash type and bay are upper-cased with Locale.ROOT so the
        // stored text and the duplicate-plate check do not depend on the device language.
        final String chapa = safe(txtChapa.getText()).toUpperCase(Locale.ROOT);
        final String marca = safe(txtMarca.getText()).toUpperCase(Locale.ROOT);
        final String modelo = safe(txtModelo.getText()).toUpperCase(Locale.ROOT);
        final String color = safe(txtColor.getText()).toUpperCase(Locale.ROOT);
        final String tipoVehiculo = safe(String.valueOf(spTipoVehiculo.getSelectedItem()));
        final String nivelCombustible = safe(String.valueOf(spCombustible.getSelectedItem()));
        final String kilometraje = safe(txtKilometraje.getText());
        final String entregaEstimada = safe(txtEntregaEstimada.getText());
        final String tipoLavado = safe(txtTipoLavado.getText()).toUpperCase(Locale.ROOT);
        final String fosaAsignada = safe(txtFosaAsignada.getText()).toUpperCase(Locale.ROOT);
        final String observaciones = safe(txtObservaciones.getText());

        // Validation stops at the first missing required field and focuses it; client name, plate,
        // wash type and bay are required, other fields may be empty.
        if (nombreCliente.isEmpty()) {
            txtNombreCliente.setError("Indique el cliente");
            txtNombreCliente.requestFocus();
            return;
        }
        if (chapa.isEmpty()) {
            txtChapa.setError("Indique la chapa o matrícula");
            txtChapa.requestFocus();
            return;
        }
        if (tipoLavado.isEmpty()) {
            txtTipoLavado.setError("Elija o escriba el tipo de lavado");
            txtTipoLavado.requestFocus();
            return;
        }
        if (fosaAsignada.isEmpty()) {
            txtFosaAsignada.setError("Indique la fosa asignada");
            txtFosaAsignada.requestFocus();
            return;
        }

        byte[] firmaCliente = null;
        try {
            if (firmaClienteLavadero != null && firmaClienteLavadero.tieneFirma()) {
                // The signature is compressed with 35840 passed as the limit; a blank or absent
                // pad leaves firmaCliente null, which is stored as no signature.
                firmaCliente = firmaClienteLavadero.obtenerFirmaComprimida(35840);
            }
        } catch (Exception e) {
            mostrarMensaje("No se pudo preparar la firma: " + e.getMessage());
            return;
        }
        final byte[] firmaClienteFinal = firmaCliente;
        // The photo array is cloned before leaving the UI thread so that later captures into fotos
        // do not change what is written or shown on the ticket.
        final byte[][] fotosGuardadas = clonarFotos(fotos);
        final long idEdicion = identificadorRecepcionEdicion;
        // Edit mode is decided only by a positive identifier; zero or negative means a new
        // reception is inserted. The edit fields are copied into finals so the worker thread uses
        // the values from the moment of the tap, even if the screen reloads another reception
        // meanwhile.
        final boolean edicionRecepcion = idEdicion > 0;
        final boolean ticketYaImpreso = ticketImpresoRecepcionEdicion;
        final String numeroRecepcionEdicionLocal = numeroRecepcionEdicion;
        final String codigoRetiroEdicionLocal = codigoRetiroRecepcionEdicion;
        final Timestamp fechaRecepcionEdicionLocal = fechaRecepcionEdicion;

        MaterialButton btn = findViewById(R.id.btnGuardarRecepcionLavadero);
        // The button stays disabled until one of the posted callbacks runs, preventing a second
        // submission while the worker thread is busy; every path, including failures, re-enables
        // it.
        btn.setEnabled(false);
        mostrarProgreso(true);

        // All database work runs on the single-thread executor, so saves are processed one at a
        // time and never on the UI thread.
        executor.execute(() -> {
            try (Connection conn = nuevaConexion()) {
                // A null connection is turned into an exception so the shared catch block reports
                // it like any other failure.
                if (conn == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");

                // Another pending reception for the same plate blocks both insert and update
                if (existeRecepcionActiva(conn, chapa, idEdicion)) {
                    throw new IllegalStateException("Ya existe otra recepción pendiente para la chapa "
                            + chapa + ".");
                }

                if (!edicionRecepcion) {
                    long identificador = obtenerSiguienteIdentificador(conn);
                    // Reception number format is LAV-yyyyMMdd-nnnnnn using the device date and the
                    // zero-padded identifier, e.g. identifier 42 on a day formatted as 20240105
                    // gives LAV-20240105-000042. Identifiers above six digits simply print wider.
                    String numeroRecepcion = "LAV-"
                            + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())
                            + "-"
                            + String.format(Locale.getDefault(), "%06d", identificador);
                    String codigoRetiro = generarCodigoRetiro(conn);

                    // The placeholder order must match the bind order below exactly: 17 text
                    // fields, user, branch, warehouse, four photos, signature, pickup code.
                    // fecha_recepcion, estado and ticket_retiro_impreso are fixed in the SQL and
                    // not bound.
                    String sql = "INSERT INTO recepcion_lavadero ("
                            + "identificador, numero_recepcion, fecha_recepcion, cliente, nombre_cliente, telefono, ruc, "
                            + "chapa, tipo_vehiculo, tipo_lavado, fosa_asignada, marca, modelo, color, kilometraje, nivel_combustible, "
                            + "entrega_estimada, observaciones, estado, usuario, sucursal, almacen, foto_frontal, foto_trasera, "
                            + "foto_lateral_izq, foto_lateral_der, firma_cliente, codigo_retiro, ticket_retiro_impreso"
                            + ") VALUES (?, ?, GETDATE(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'RECIBIDO', ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)";

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        int i = 1;
                        ps.setLong(i++, identificador);
                        ps.setString(i++, numeroRecepcion);
                        ps.setString(i++, cliente);
                        ps.setString(i++, nombreCliente);
                        ps.setString(i++, telefono);
                        ps.setString(i++, ruc);
                        ps.setString(i++, chapa);
                        ps.setString(i++, tipoVehiculo);
                        ps.setString(i++, tipoLavado);
                        ps.setString(i++, fosaAsignada);
                        ps.setString(i++, marca);
                        ps.setString(i++, modelo);
                        ps.setString(i++, color);
                        ps.setString(i++, kilometraje);
                        ps.setString(i++, nivelCombustible);
                        ps.setString(i++, entregaEstimada);
                        ps.setString(i++, observaciones);
                        ps.setString(i++, safe(ConectionHelper.lusuario));
                        ps.setString(i++, safe(ConectionHelper.lsucursal));
                        ps.setString(i++, safe(ConectionHelper.lalmacen));
                        asignarBytes(ps, i++, fotosGuardadas[0]);
                        asignarBytes(ps, i++, fotosGuardadas[1]);
                        asignarBytes(ps, i++, fotosGuardadas[2]);
                        asignarBytes(ps, i++, fotosGuardadas[3]);
                        asignarBytes(ps, i++, firmaClienteFinal);
                        ps.setString(i++, codigoRetiro);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        ps.executeUpdate();
                    }

                    // The ticket uses the device clock while the row stores GETDATE() from the
                    // server, so the printed time can differ slightly from the stored
                    // fecha_recepcion.
                    Timestamp fechaRecepcion = new Timestamp(System.currentTimeMillis());
                    RecepcionTicket ticketGuardado = crearTicketDesdeFormulario(
                            identificador,
                            numeroRecepcion,
                            fechaRecepcion,
                            cliente,
                            nombreCliente,
                            telefono,
                            ruc,
                            chapa,
                            tipoVehiculo,
                            tipoLavado,
                            fosaAsignada,
                            marca,
                            modelo,
                            color,
                            kilometraje,
                            nivelCombustible,
                            entregaEstimada,
                            observaciones,
                            codigoRetiro,
                            firmaClienteFinal,
                            fotosGuardadas);

                    mainHandler.post(() -> {
                        btn.setEnabled(true);
                        mostrarProgreso(false);
                        lblNumeroRecepcion.setText(numeroRecepcion);
                        mostrarDialogoRecepcionRegistrada(ticketGuardado);
                    });
                } else {
                    // Fast rejection based on the state captured when the reception was opened for
                    // editing; the same rule is enforced again in the UPDATE's WHERE clause.
                    if (identificadorVentaRecepcionEdicion > 0 || "FINALIZADO".equalsIgnoreCase(estadoRecepcionEdicion)) {
                        throw new IllegalStateException("La recepción ya fue facturada y no puede modificarse.");
                    }

                    // Pickup code, reception number, creation date, user, branch and warehouse are
                    // not updated, so an edit keeps the values assigned at insert time.
                    String sql = "UPDATE recepcion_lavadero SET "
                            + "cliente=?, nombre_cliente=?, telefono=?, ruc=?, chapa=?, tipo_vehiculo=?, tipo_lavado=?, "
                            + "fosa_asignada=?, "
                            + "marca=?, modelo=?, color=?, kilometraje=?, nivel_combustible=?, entrega_estimada=?, "
                            + "observaciones=?, foto_frontal=?, foto_trasera=?, foto_lateral_izq=?, foto_lateral_der=?, firma_cliente=?, fecha_ultima_actualizacion=GETDATE() "
                            + "WHERE identificador=? AND COALESCE(identificador_venta,0)=0 AND UPPER(COALESCE(estado,''))<>'FINALIZADO'";

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        int i = 1;
                        // Binding order follows the SET list, with the identifier last for the
                        // WHERE clause.
                        ps.setString(i++, cliente);
                        ps.setString(i++, nombreCliente);
                        ps.setString(i++, telefono);
                        ps.setString(i++, ruc);
                        ps.setString(i++, chapa);
                        ps.setString(i++, tipoVehiculo);
                        ps.setString(i++, tipoLavado);
                        ps.setString(i++, fosaAsignada);
                        ps.setString(i++, marca);
                        ps.setString(i++, modelo);
                        ps.setString(i++, color);
                        ps.setString(i++, kilometraje);
                        ps.setString(i++, nivelCombustible);
                        ps.setString(i++, entregaEstimada);
                        ps.setString(i++, observaciones);
                        asignarBytes(ps, i++, fotosGuardadas[0]);
                        asignarBytes(ps, i++, fotosGuardadas[1]);
                        asignarBytes(ps, i++, fotosGuardadas[2]);
                        asignarBytes(ps, i++, fotosGuardadas[3]);
                        asignarBytes(ps, i++, firmaClienteFinal);
                        ps.setLong(i++, idEdicion);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        // A zero count means the WHERE guards rejected the row: it was invoiced or
                        // finalized after this screen loaded it, or the identifier no longer
                        // exists. The local pre-check on line 228 cannot see such concurrent
                        // changes.
                        int actualizados = ps.executeUpdate();
                        if (actualizados == 0) {
                            throw new IllegalStateException("La recepción fue facturada o modificada por otro usuario. Recargue el listado.");
                        }
                    }

                    // An edited ticket reuses the original number, date and pickup code captured
                    // when editing began.
                    RecepcionTicket ticketActualizado = crearTicketDesdeFormulario(
                            idEdicion,
                            numeroRecepcionEdicionLocal,
                            fechaRecepcionEdicionLocal,
                            cliente,
                            nombreCliente,
                            telefono,
                            ruc,
                            chapa,
                            tipoVehiculo,
                            tipoLavado,
                            fosaAsignada,
                            marca,
                            modelo,
                            color,
                            kilometraje,
                            nivelCombustible,
                            entregaEstimada,
                            observaciones,
                            codigoRetiroEdicionLocal,
                            firmaClienteFinal,
                            fotosGuardadas);
                    mainHandler.post(() -> {
                        btn.setEnabled(true);
                        mostrarProgreso(false);
                        // ticketYaImpreso lets the dialog know a pickup ticket was already printed
                        // for this reception before the edit.
                        mostrarDialogoRecepcionActualizada(ticketActualizado, ticketYaImpreso);
                    });
                }
            } catch (Exception e) {
                // Any exception from connecting, validation or SQL ends here; the message prefix
                // depends on whether this was an insert or an update.
                mainHandler.post(() -> {
                    btn.setEnabled(true);
                    mostrarProgreso(false);
                    mostrarMensaje((edicionRecepcion ? "No se pudo actualizar: " : "No se pudo registrar: ")
                            + e.getMessage());
                });
            }
        });
    }

}
