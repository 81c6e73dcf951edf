package com.ixteria.samm7;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private static final String TAG = "LavaderoTicket";

    // ============================================================
    // MODELOS
    // ============================================================
    private static class RecepcionTicket {
        long identificador;
        String numeroRecepcion = "", cliente = "", nombreCliente = "", telefono = "", ruc = "";
        String chapa = "", tipoVehiculo = "", tipoLavado = "", fosaAsignada = "";
        String marca = "", modelo = "", color = "", kilometraje = "", nivelCombustible = "";
        String entregaEstimada = "", observaciones = "";
        Timestamp fechaRecepcion;
        byte[] firmaCliente;
        byte[][] fotos;
        String codigoRetiro = "";
        boolean incluirFotos = true, incluirObservaciones = true;
    }

    private static class Recepcion {
        long identificador;
        String numeroRecepcion = "", cliente = "", nombreCliente = "", telefono = "", ruc = "";
        String chapa = "", tipoVehiculo = "", tipoLavado = "", fosaAsignada = "";
        String marca = "", modelo = "", color = "", estado = "";
        Timestamp fechaRecepcion;
        byte[] fotoFrontal;
        long identificadorVenta = 0;
        String codigoRetiro = "";
        boolean ticketRetiroImpreso = false;
    }

    // ============================================================
    // IMPRESIÓN BLUETOOTH
    // ============================================================
    private RecepcionTicket ticketPendienteImpresion;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean forzarSeleccionImpresoraPendiente = false;

    /**
     * Whatever the billing screen returns, including a cancel, the global reception mode is
     * cleared and the list is reloaded so billed receptions show as locked.
     */
    private final ActivityResultLauncher<Intent> facturacionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultado -> {
        limpiarModoRecepcionGlobal();
        mostrarListado();
        cargarRecepciones();
    });

    private void mostrarResultadoQrEncontrado(Recepcion recepcion) {
        String mensaje = "Clave validada: " + recepcion.codigoRetiro
                + "\nRecepción: " + recepcion.numeroRecepcion
                + "\nVehículo: " + recepcion.chapa
                + "\nCliente: " + recepcion.nombreCliente
                + "\nLavado: " + recepcion.tipoLavado
                + "\nFosa: " + recepcion.fosaAsignada
                + "\nEstado: " + recepcion.estado;

        AlertDialog.Builder dialogo = new AlertDialog.Builder(this)
                .setTitle("VEHÍCULO ENCONTRADO")
                .setMessage(mensaje)
                .setNegativeButton("VER EN LISTADO", null);

        // Billing is offered only for receptions that are neither billed nor cancelled; otherwise
        // the dialog is informational only.
        if (!estaFacturada(recepcion) && !"CANCELADO".equalsIgnoreCase(safe(recepcion.estado))) {
            dialogo.setPositiveButton("FACTURAR / ENTREGAR", (d, w) ->
                    mostrarConfirmacionFacturacion(recepcion));
        } else {
            dialogo.setPositiveButton("CERRAR", null);
        }

        dialogo.show();
    }

    private void confirmarFacturacion(Recepcion recepcion) {
        if (estaFacturada(recepcion)) {
            mostrarMensaje("Este vehículo ya fue facturado y la recepción está bloqueada.");
            return;
        }

        // Unlike mostrarResultadoQrEncontrado this reads estado without safe(), so a null state
        // simply does not match.
        if ("CANCELADO".equalsIgnoreCase(recepcion.estado)) {
            mostrarMensaje("Esta recepción fue cancelada y no está disponible para facturación.");
            return;
        }

        // The withdrawal key is only demanded once a pickup ticket was actually printed and a key
        // exists; otherwise billing goes straight to confirmation.
        if (recepcion.ticketRetiroImpreso && !safe(recepcion.codigoRetiro).isEmpty()) {
            solicitarClaveRetiro(recepcion);
        } else {
            mostrarConfirmacionFacturacion(recepcion);
        }
    }

    private void solicitarClaveRetiro(Recepcion recepcion) {
        EditText txtClave = new EditText(this);
        txtClave.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        txtClave.setGravity(Gravity.CENTER);
        txtClave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        txtClave.setHint("000000");
        txtClave.setMaxLines(1);
        txtClave.setPadding(dp(18), dp(14), dp(18), dp(14));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("CLAVE DE RETIRO")
                .setMessage("Ingrese la clave impresa en el ticket de " +
                        recepcion.numeroRecepcion + ".")
                .setView(txtClave)
                .setPositiveButton("VALIDAR", null)
                .setNegativeButton("CANCELAR", null)
                .create();

        // The click listener is replaced after show so a wrong key keeps the dialog open with an
        // error; a listener passed to setPositiveButton would dismiss it on any press.
        dialog.setOnShowListener(v ->
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(boton -> {
                    String ingresada = safe(txtClave.getText());
                    // The comparison is exact and case-sensitive against the stored key, with no
                    // trimming, so a value typed with surrounding spaces is rejected.
                    if (ingresada.equals(recepcion.codigoRetiro)) {
                        dialog.dismiss();
                        mostrarConfirmacionFacturacion(recepcion);
                    } else {
                        txtClave.setError("Clave incorrecta");
                        txtClave.requestFocus();
                    }
                }));

        dialog.show();
    }

    private void mostrarConfirmacionFacturacion(Recepcion recepcion) {
        new AlertDialog.Builder(this)
                .setTitle("FACTURAR Y ENTREGAR")
                .setMessage("Recepción: " + recepcion.numeroRecepcion
                        + "\nVehículo: " + recepcion.chapa
                        + "\nCliente: " + recepcion.nombreCliente
                        + "\nTipo de lavado: " + recepcion.tipoLavado
                        + "\nFosa asignada: " + recepcion.fosaAsignada
                        + "\n\nSe abrirá el selector de servicios de facturación.")
                .setPositiveButton("CONTINUAR", (dialog, which) -> iniciarFacturacion(recepcion))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void iniciarFacturacion(Recepcion recepcion) {
        try {
            // The billing flag and identifier are process-wide statics read by the billing screen,
            // so they must be set before launch and cleared by limpiarModoRecepcionGlobal both on
            // return and on failure.
            ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = true;
            asignarIdentificadorRecepcionGlobal(recepcion.identificador);

            // An empty customer code falls back to "5000" so billing always gets a customer.
            ConectionHelper.T700_CLIENTE = recepcion.cliente.isEmpty() ? "5000" : recepcion.cliente;
            ConectionHelper.T700_NOMBRE_CLIENTE = recepcion.nombreCliente;
            ConectionHelper.T700_TELEFONO_CLIENTE = recepcion.telefono;
            ConectionHelper.T700_RIF_CLIENTE = recepcion.ruc;
            // The running total of the billing screen is reset so an earlier sale's total does not
            // carry over.
            FacturacionArticulosActivity.L_TOTAL_ACTUAL = 0;

            Intent intent = new Intent(this, FacturacionArticulosActivity.class);
            // A fresh random session id per launch keeps each billing attempt distinct.
            intent.putExtra("sesion_id", UUID.randomUUID().toString());
            intent.putExtra("numero_recepcion_lavadero", recepcion.numeroRecepcion);
            intent.putExtra("chapa_recepcion_lavadero", recepcion.chapa);
            intent.putExtra("tipo_lavado_recepcion_lavadero", recepcion.tipoLavado);
            intent.putExtra("fosa_asignada_recepcion_lavadero", recepcion.fosaAsignada);
            facturacionLauncher.launch(intent);
        } catch (Exception e) {
            limpiarModoRecepcionGlobal();
            mostrarMensaje("No se pudo iniciar la facturación: " + e.getMessage());
        }
    }

    // Asigna el identificador por reflexión, adaptándolo al tipo que tenga el campo global.
    private void asignarIdentificadorRecepcionGlobal(long identificador) throws Exception {
        Field field;
        try {
            field = ConectionHelper.class.getField("G_IDENTIFICADOR_RECEPCION_VEHICULO");
        } catch (NoSuchFieldException e) {
            field = ConectionHelper.class.getDeclaredField("G_IDENTIFICADOR_RECEPCION_VEHICULO");
            field.setAccessible(true);
        }

        Class<?> tipo = field.getType();
        if (tipo == String.class) {
            field.set(null, String.valueOf(identificador));
        } else if (tipo == double.class || tipo == Double.class) {
            field.set(null, (double) identificador);
        } else if (tipo == long.class || tipo == Long.class) {
            field.set(null, identificador);
        } else if (tipo == int.class || tipo == Integer.class) {
            field.set(null, (int) identificador);
        } else {
            // Any other type receives the boxed Long, so field.set throws if the field cannot hold
            // it, and that exception reaches the caller.
            field.set(null, identificador);
        }
    }

    /**
     * Failures are swallowed because this runs on cleanup paths where the reflective write may not
     * succeed and there is nothing more to undo.
     */
    private void limpiarModoRecepcionGlobal() {
        try {
            ConectionHelper.G_FACTURAR_RECEPCION_VEHICULO = false;
            asignarIdentificadorRecepcionGlobal(0);
        } catch (Exception ignored) {
        }
    }

    /**
     * A reception counts as billed when a sale id is linked or the state is FINALIZADO in any
     * case; a null reception is never billed.
     */
    private boolean estaFacturada(Recepcion recepcion) {
        return recepcion != null && (recepcion.identificadorVenta > 0 ||
                "FINALIZADO".equalsIgnoreCase(safe(recepcion.estado)));
    }

    /**
     * The check is repeated in actualizarEstado because the list item may be stale by the time a
     * choice is made.
     */
    private void mostrarSelectorEstado(Recepcion recepcion) {
        if (estaFacturada(recepcion)) {
            mostrarMensaje("No se puede modificar el estado porque el vehículo ya fue facturado.");
            return;
        }
        String[] opciones = {"RECIBIDO", "EN PROCESO", "LISTO", "CANCELADO"};
        new AlertDialog.Builder(this)
                .setTitle("ESTADO DE " + recepcion.numeroRecepcion)
                .setItems(opciones, (dialog, which) -> actualizarEstado(recepcion, opciones[which]))
                .setNegativeButton("CERRAR", null)
                .show();
    }

    private void actualizarEstado(Recepcion recepcion, String nuevoEstado) {
        if (estaFacturada(recepcion)) {
            mostrarMensaje("No se puede modificar el estado porque el vehículo ya fue facturado.");
            return;
        }
        mostrarProgreso(true);
        executor.execute(() -> {
            String error = null;
            // The update runs on the single background executor; results are posted back to the
            // main thread because views may only be touched there.
            try (Connection connection = nuevaConexion()) {
                if (connection == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
                // The WHERE clause repeats the billed/finalized check on the server, so a
                // reception billed from another device after this list was loaded is not changed;
                // zero affected rows is reported as locked rather than as success.
                String sql = "UPDATE recepcion_lavadero SET estado=?, fecha_ultima_actualizacion=GETDATE() WHERE identificador=? AND COALESCE(identificador_venta,0)=0 AND UPPER(COALESCE(estado,''))<>'FINALIZADO'";
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setString(1, nuevoEstado);
                    ps.setLong(2, recepcion.identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    int filasActualizadas = ps.executeUpdate();
                    if (filasActualizadas == 0) {
                        throw new IllegalStateException("La recepción ya fue facturada o se encuentra bloqueada.");
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                if (finalError == null) cargarRecepciones();
                else mostrarMensaje("No se pudo cambiar el estado: " + finalError);
            });
        });
    }

    private void mostrarFoto(byte[] foto, String titulo) {
        // A null or empty array shows a message instead of an empty dialog.
        if (foto == null || foto.length == 0) {
            mostrarMensaje("Esta recepción no tiene fotografía frontal.");
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // decodeByteArray returns null for undecodable bytes, leaving the image blank rather than
        // failing.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(foto, 0, foto.length));
        int padding = dp(16);
        imageView.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setView(imageView)
                .setPositiveButton("CERRAR", null)
                .show();
    }

    private void imprimirTicketRecepcion(RecepcionTicket ticket) {
        imprimirTicketRecepcion(ticket, false);
    }

    /**
     * The ticket and the force flag are stored first so the flow can resume from permission and
     * enable-Bluetooth results, which are handled outside this method.
     */
    private void imprimirTicketRecepcion(RecepcionTicket ticket, boolean forzarSeleccionImpresora) {
        ticketPendienteImpresion = ticket;
        forzarSeleccionImpresoraPendiente = forzarSeleccionImpresora;
        // Before Android 12 no runtime Bluetooth permission is needed, so this branch returns only
        // after a permission request on newer versions.
        if (!permisosBluetoothConcedidos()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permisosBluetoothLauncher.launch(new String[]{
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN
                });
            }
            return;
        }
        continuarImpresionPendiente();
    }

    private boolean permisosBluetoothConcedidos() {
        // Versions below Android 12 need no runtime Bluetooth permissions and always count as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true;
        return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }

    private void continuarImpresionPendiente() {
        // Nothing is pending after a print finished or was cancelled, so a late callback does
        // nothing.
        if (ticketPendienteImpresion == null) return;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            mostrarMensaje("Bluetooth no está disponible en este dispositivo.");
            limpiarImpresionPendiente();
            return;
        }

        // The pending ticket is kept while Bluetooth is being enabled so printing can continue
        // afterward.
        if (!bluetoothAdapter.isEnabled()) {
            habilitarBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }

        // The printer chooser appears when a new printer was explicitly asked for or none has been
        // chosen yet.
        if (forzarSeleccionImpresoraPendiente || ConectionHelper.selectedDevice == null) {
            seleccionarImpresoraBluetooth(ticketPendienteImpresion);
        } else {
            prepararYEjecutarImpresion(ticketPendienteImpresion);
        }
    }

    private void seleccionarImpresoraBluetooth(RecepcionTicket ticket) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            mostrarMensaje("Bluetooth no está disponible en este dispositivo.");
            limpiarImpresionPendiente();
            return;
        }

        try {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices == null || pairedDevices.isEmpty()) {
                mostrarMensaje("No existen impresoras Bluetooth emparejadas.");
                limpiarImpresionPendiente();
                return;
            }

            // Bonded devices are copied to an array so the dialog's item index maps to the same
            // device as its label.
            BluetoothDevice[] dispositivos = pairedDevices.toArray(new BluetoothDevice[0]);
            String[] nombres = new String[dispositivos.length];
            for (int i = 0; i < dispositivos.length; i++) {
                String nombre = dispositivos[i].getName();
                nombres[i] = (nombre == null ? "DISPOSITIVO BLUETOOTH" : nombre)
                        + " · " + dispositivos[i].getAddress();
            }

            TextView titulo = new TextView(this);
            titulo.setText("SELECCIONAR IMPRESORA");
            titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titulo.setTextColor(Color.WHITE);
            titulo.setBackgroundColor(Color.rgb(30, 78, 140));
            titulo.setPadding(dp(20), dp(18), dp(20), dp(18));

            new AlertDialog.Builder(this)
                    .setCustomTitle(titulo)
                    .setItems(nombres, (dialog, which) -> {
                        // The chosen printer is kept globally and reused for later tickets without
                        // asking again.
                        ConectionHelper.selectedDevice = new BluetoothConnection(dispositivos[which]);
                        forzarSeleccionImpresoraPendiente = false;
                        mostrarMensaje("Impresora seleccionada: " + nombres[which]);
                        prepararYEjecutarImpresion(ticket);
                    })
                    .setNegativeButton("CANCELAR", (dialog, which) -> limpiarImpresionPendiente())
                    .show();

        } catch (SecurityException e) {
            mostrarMensaje("No se pudo acceder a los dispositivos Bluetooth: " + e.getMessage());
            limpiarImpresionPendiente();
        }
    }

    private void prepararYEjecutarImpresion(RecepcionTicket ticket) {
        mostrarProgreso(true);
        executor.execute(() -> {
            try {
                // Building the ticket runs off the main thread; printing itself is started on the
                // main thread.
                AsyncEscPosPrinter printer = crearTicketBluetooth(ConectionHelper.selectedDevice, ticket);
                mainHandler.post(() -> {
                    mostrarProgreso(false);
                    new AsyncBluetoothEscPosPrint(this, new AsyncEscPosPrint.OnPrintFinished() {
                        @Override
                        public void onError(AsyncEscPosPrinter asyncEscPosPrinter, int codeException) {
                            Log.e(TAG, "Error de impresión: " + codeException);
                            // A print failure does not undo the saved reception, and the ticket is
                            // not marked printed, so no withdrawal key will be requested for it.
                            mostrarMensaje("La recepción fue guardada, pero no se pudo imprimir el ticket.");
                            limpiarImpresionPendiente();
                        }

                        @Override
                        public void onSuccess(AsyncEscPosPrinter asyncEscPosPrinter) {
                            Log.i(TAG, "Ticket de recepción impreso correctamente.");
                            // Marking the ticket printed is what later makes billing require the
                            // withdrawal key.
                            marcarTicketRetiroComoImpreso(ticket.identificador);
                            limpiarImpresionPendiente();
                        }
                    }).execute(printer);
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarProgreso(false);
                    mostrarMensaje("No se pudo preparar el ticket: " + e.getMessage());
                    limpiarImpresionPendiente();
                });
            }
        });
    }

    private void limpiarImpresionPendiente() {
        ticketPendienteImpresion = null;
        forzarSeleccionImpresoraPendiente = false;
    }

}
