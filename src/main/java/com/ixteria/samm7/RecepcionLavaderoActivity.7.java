package com.ixteria.samm7;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private static final SecureRandom GENERADOR_CLAVE = new SecureRandom();


    private TextView lblNumeroRecepcion;
    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtRuc;
    private EditText txtTelefono;
    private EditText txtChapa;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtColor;
    private EditText txtKilometraje;
    private EditText txtEntregaEstimada;
    private EditText txtObservaciones;
    private LinearLayout panelListado;
    private View panelFormulario;
    private Spinner spTipoVehiculo;
    private Spinner spCombustible;
    private MaterialAutoCompleteTextView txtTipoLavado;
    private MaterialAutoCompleteTextView txtFosaAsignada;
    private FirmaLavaderoView firmaClienteLavadero;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        Timestamp fechaRecepcion;
        byte[][] fotos;
        byte[] firmaCliente;
        boolean incluirFotos = true;
        boolean incluirObservaciones = true;
    }

    private static class Recepcion {
        long identificador;
        String numeroRecepcion = "";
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
        String estado = "";
        Timestamp fechaRecepcion;
        byte[] fotoFrontal;
        long identificadorVenta = 0;
        String codigoRetiro = "";
        boolean ticketRetiroImpreso = false;
    }

    /**
     * Builds a ticket from the form values as given, with no copying. The caller passes the photo
     * array it wants the ticket to keep.
     */
    private RecepcionTicket crearTicketDesdeFormulario(
            long identificador,
            String numero,
            Timestamp fecha,
            String cliente,
            String nombre,
            String telefono,
            String ruc,
            String chapa,
            String tipo,
            String tipoLavado,
            String fosaAsignada,
            String marca,
            String modelo,
            String color,
            String kilometraje,
            String combustible,
            String entregaEstimada,
            String observaciones,
            String codigoRetiro,
            byte[] firma,
            byte[][] fotosTicket
    ) {
        RecepcionTicket ticket = new RecepcionTicket();
        ticket.identificador = identificador;
        ticket.numeroRecepcion = numero;
        ticket.fechaRecepcion = fecha;
        ticket.cliente = cliente;
        ticket.nombreCliente = nombre;
        ticket.telefono = telefono;
        ticket.ruc = ruc;
        ticket.chapa = chapa;
        ticket.tipoVehiculo = tipo;
        ticket.tipoLavado = tipoLavado;
        ticket.fosaAsignada = fosaAsignada;
        ticket.marca = marca;
        ticket.modelo = modelo;
        ticket.color = color;
        ticket.kilometraje = kilometraje;
        ticket.nivelCombustible = combustible;
        ticket.entregaEstimada = entregaEstimada;
        ticket.observaciones = observaciones;
        ticket.codigoRetiro = codigoRetiro;
        ticket.firmaCliente = firma;
        ticket.fotos = fotosTicket;
        return ticket;
    }

    private void mostrarDialogoRecepcionActualizada(
            RecepcionTicket ticket,
            boolean ticketYaImpreso
    ) {
        String mensaje =
                "Recepción: " + ticket.numeroRecepcion +
                        "\nVehículo: " + ticket.chapa +
                        "\nTipo de lavado: " + ticket.tipoLavado +
                        "\nFosa asignada: " + ticket.fosaAsignada +
                        "\n\nLos datos fueron actualizados correctamente.";

        if (ticketYaImpreso) {
            // A reprint is only suggested, not forced. The pickup code stays the same, so the old
            // ticket still lets the customer collect the vehicle.
            mensaje += "\n\nEl ticket ya había sido impreso. " +
                    "La clave de retiro se conserva, pero conviene reimprimirlo " +
                    "para que muestre los datos corregidos.";
        }

        new AlertDialog.Builder(this)
                .setTitle("RECEPCIÓN ACTUALIZADA")
                .setMessage(mensaje)
                .setPositiveButton(
                        "REIMPRIMIR TICKET",
                        (d, w) -> mostrarOpcionesImpresion(ticket, true)
                )
                .setNegativeButton("VER RECEPCIONES", (d, w) -> {
                    // Leaves edit mode before showing the list, so the next form opens as a new
                    // reception and not as an update of this one.
                    limpiarModoEdicion();
                    mostrarListado();
                    cargarRecepciones();
                })
                .setNeutralButton("SEGUIR EDITANDO", null)
                .show();
    }

    /**
     * Makes a deep copy of exactly four slots, so changes to the form's photos after the ticket is
     * built do not change the ticket. The source must have at least four entries; null slots stay
     * null.
     */
    private byte[][] clonarFotos(byte[][] origen) {
        byte[][] copia = new byte[4][];
        for (int i = 0; i < 4; i++) {
            copia[i] = origen[i] == null ? null : Arrays.copyOf(origen[i], origen[i].length);
        }
        return copia;
    }

    private String generarCodigoRetiro(Connection connection) throws Exception {
        // The code must not collide with any reception that is still active
        String sql = "SELECT COUNT(*) FROM recepcion_lavadero "
                + "WHERE codigo_retiro=? AND estado IN ('RECIBIDO','EN PROCESO','LISTO')";

        // Tries up to 20 random codes and returns the first one no active reception (RECIBIDO, EN
        // PROCESO or LISTO) already holds. Codes on other states may be reused. If all 20 tries
        // collide it throws instead of looping forever.
        for (int intento = 0; intento < 20; intento++) {
            // Always six digits: nextInt(900000) gives 0..899999, so the value is 100000..999999.
            // A draw of 42 gives "100042", never a shorter string.
            String codigo = String.format(
                    Locale.ROOT,
                    "%06d",
                    100000 + GENERADOR_CLAVE.nextInt(900000)
            );

            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, codigo);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                try (ResultSet rs = ps.executeQuery()) {
                    // The code is accepted only when the count row exists and is zero. Without a
                    // row the attempt counts as a collision and the loop moves on.
                    if (rs.next() && rs.getInt(1) == 0) return codigo;
                }
            }
        }

        throw new IllegalStateException("No se pudo generar una clave de retiro única.");
    }

    private void mostrarDialogoRecepcionRegistrada(RecepcionTicket ticket) {
        new AlertDialog.Builder(this)
                .setTitle("RECEPCIÓN REGISTRADA")
                .setMessage("Número: " + ticket.numeroRecepcion
                        + "\nVehículo: " + ticket.chapa
                        + "\nTipo de lavado: " + ticket.tipoLavado
                        + "\nFosa asignada: " + ticket.fosaAsignada
                        + "\nClave de retiro: " + ticket.codigoRetiro
                        + "\n\nAl imprimir el ticket, esta clave será solicitada antes "
                        + "de entregar el vehículo.")
                .setPositiveButton("IMPRIMIR TICKET",
                        (d, w) -> mostrarOpcionesImpresion(ticket))
                .setNegativeButton("VER RECEPCIONES", (d, w) -> {
                    mostrarListado();
                    cargarRecepciones();
                })
                .setNeutralButton("NUEVA RECEPCIÓN",
                        (d, w) -> mostrarFormulario())
                .show();
    }

    private void mostrarOpcionesImpresion(RecepcionTicket ticket) {
        mostrarOpcionesImpresion(ticket, false);
    }

    /**
     * forzarSeleccionImpresora is passed on to printing. The reprint path sets it to true so the
     * printer can be picked again.
     */
    private void mostrarOpcionesImpresion(
            RecepcionTicket ticket,
            boolean forzarSeleccionImpresora
    ) {
        String[] opciones = {
                "TICKET COMPLETO · observaciones, firma y fotografías",
                "TICKET COMPACTO · observaciones y firma, sin fotografías",
                "TICKET SIN OBSERVACIONES · datos y firma, sin fotografías"
        };

        new AlertDialog.Builder(this)
                .setTitle(
                        forzarSeleccionImpresora
                                ? "FORMATO PARA REIMPRESIÓN"
                                : "FORMATO DEL TICKET"
                )
                .setItems(opciones, (dialog, which) -> {
                    // Choice 0 is the full ticket, 1 is compact (no photos) and 2 has no
                    // observations and no photos. The chosen flags are written onto the shared
                    // ticket object, so a later reprint starts from them.
                    ticket.incluirFotos = which == 0;
                    ticket.incluirObservaciones = which != 2;
                    imprimirTicketRecepcion(ticket, forzarSeleccionImpresora);
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private boolean existeRecepcionActiva(
            Connection connection,
            String chapa,
            long identificadorExcluir
    ) throws Exception {
        String sql = "SELECT COUNT(*) FROM recepcion_lavadero "
                + "WHERE UPPER(chapa)=UPPER(?) "
                + "AND estado IN ('RECIBIDO','EN PROCESO','LISTO') "
                + "AND identificador<>? "
                + "AND (COALESCE(sucursal,'')=? OR ?='')";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, chapa);
            // Excludes the reception being edited so it does not count as its own duplicate.
            // Passing 0 checks all rows, as long as no stored identifier is 0.
            ps.setLong(2, identificadorExcluir);
            ps.setString(3, safe(ConectionHelper.lsucursal));
            ps.setString(4, safe(ConectionHelper.lsucursal));
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    private long obtenerSiguienteIdentificador(
            Connection connection
    ) throws Exception {
        try (Statement st = connection.createStatement()) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            // Identifiers come from a database sequence, not from MAX()+1, so two devices saving
            // at once get distinct values. A consumed value is not returned if the save later
            // fails.
            try (ResultSet rs = st.executeQuery(
                    "SELECT NEXT VALUE FOR dbo.seq_recepcion_lavadero")) {
                if (rs.next()) return rs.getLong(1);
            }
        }
        throw new IllegalStateException(
                "No se pudo generar el número de recepción."
        );
    }

    private void asignarBytes(
            PreparedStatement ps,
            int indice,
            byte[] valor
    ) throws Exception {
        // An empty array is stored as NULL, the same as a missing image. A later read gives null
        // instead of a zero-length array.
        if (valor == null || valor.length == 0) {
            ps.setNull(indice, java.sql.Types.VARBINARY);
        } else {
            ps.setBytes(indice, valor);
        }
    }

    private void cargarRecepcionParaEditar(Recepcion recepcion) {
        if (recepcion == null) return;
        // First check on the data already in memory, so an invoiced reception never triggers a
        // database round trip.
        if (estaFacturada(recepcion)) {
            mostrarMensaje("Las recepciones facturadas no pueden editarse.");
            return;
        }

        mostrarProgreso(true);
        // All database work runs on the single background executor. Loads and saves are serialized
        // and never block the UI thread, and the results go back through mainHandler.
        executor.execute(() -> {
            RecepcionTicket datos = null;
            String estado = "";
            long identificadorVenta = 0;
            boolean ticketImpreso = false;
            String error = null;

            try (Connection c = nuevaConexion()) {
                if (c == null) {
                    throw new IllegalStateException(
                            "No se pudo conectar con SQL Server.");
                }
                String sql = "SELECT TOP 1 identificador, numero_recepcion, "
                        + "fecha_recepcion, COALESCE(cliente,''), "
                        + "COALESCE(nombre_cliente,''), COALESCE(telefono,''), "
                        + "COALESCE(ruc,''), COALESCE(chapa,''), "
                        + "COALESCE(tipo_vehiculo,''), COALESCE(tipo_lavado,''), "
                        + "COALESCE(fosa_asignada,''), COALESCE(marca,''), "
                        + "COALESCE(modelo,''), COALESCE(color,''), "
                        + "COALESCE(kilometraje,''), COALESCE(nivel_combustible,''), "
                        + "COALESCE(entrega_estimada,''), "
                        + "COALESCE(observaciones,''), COALESCE(estado,''), "
                        + "COALESCE(identificador_venta,0), "
                        + "COALESCE(codigo_retiro,''), "
                        + "COALESCE(ticket_retiro_impreso,0), "
                        + "foto_frontal, foto_trasera, foto_lateral_izq, "
                        + "foto_lateral_der, firma_cliente "
                        + "FROM recepcion_lavadero WHERE identificador=?";
                try (PreparedStatement ps = c.prepareStatement(sql)) {
                    ps.setLong(1, recepcion.identificador);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) {
                            throw new IllegalStateException(
                                    "La recepción ya no existe.");
                        }
                        datos = new RecepcionTicket();
                        datos.identificador = rs.getLong(1);
                        datos.numeroRecepcion = safe(rs.getString(2));
                        datos.fechaRecepcion = rs.getTimestamp(3);
                        datos.cliente = safe(rs.getString(4));
                        datos.nombreCliente = safe(rs.getString(5));
                        datos.telefono = safe(rs.getString(6));
                        datos.ruc = safe(rs.getString(7));
                        datos.chapa = safe(rs.getString(8));
                        datos.tipoVehiculo = safe(rs.getString(9));
                        datos.tipoLavado = safe(rs.getString(10));
                        datos.fosaAsignada = safe(rs.getString(11));
                        datos.marca = safe(rs.getString(12));
                        datos.modelo = safe(rs.getString(13));
                        datos.color = safe(rs.getString(14));
                        datos.kilometraje = safe(rs.getString(15));
                        datos.nivelCombustible = safe(rs.getString(16));
                        datos.entregaEstimada = safe(rs.getString(17));
                        datos.observaciones = safe(rs.getString(18));
                        estado = safe(rs.getString(19));
                        identificadorVenta = rs.getLong(20);
                        datos.codigoRetiro = safe(rs.getString(21));
                        ticketImpreso = rs.getBoolean(22);
                        // Always four slots, in the order front, rear, left and right.
                        // cargarFotoEnFormulario is indexed the same way.
                        datos.fotos = new byte[4][];
                        datos.fotos[0] = rs.getBytes(23);
                        datos.fotos[1] = rs.getBytes(24);
                        datos.fotos[2] = rs.getBytes(25);
                        datos.fotos[3] = rs.getBytes(26);
                        datos.firmaCliente = rs.getBytes(27);
                    }
                }
                // Checked again on fresh data after the query. The row may have been invoiced
                // since the list was loaded, so the in-memory check alone is not enough.
                if (identificadorVenta > 0
                        || "FINALIZADO".equalsIgnoreCase(estado)) {
                    throw new IllegalStateException(
                            "La recepción ya fue facturada y no puede editarse.");
                }
            } catch (Exception e) {
                // Any failure, including a missing row or a failed connection, ends up as a
                // message. The message can be null, so the dialog may show "null".
                error = e.getMessage();
            }

            // Effectively-final copies so the main-thread lambda can capture the values set inside
            // try.
            RecepcionTicket finalDatos = datos;
            String finalEstado = estado;
            long finalIdentificadorVenta = identificadorVenta;
            boolean finalTicketImpreso = ticketImpreso;
            String finalError = error;
            mainHandler.post(() -> {
                mostrarProgreso(false);
                // Checks both conditions so the form never opens with partial data.
                if (finalError != null || finalDatos == null) {
                    mostrarMensaje(
                            "No se pudo abrir la recepción: " + finalError);
                    return;
                }
                mostrarFormularioEdicion(
                        finalDatos,
                        finalEstado,
                        finalIdentificadorVenta,
                        finalTicketImpreso
                );
            });
        });
    }

    private void mostrarFormularioEdicion(
            RecepcionTicket datos,
            String estado,
            long identificadorVenta,
            boolean ticketImpreso
    ) {
        // The form is cleared before the edit fields are set, so no values from a previous
        // reception remain in fields the load does not touch.
        limpiarFormulario();
        // A nonzero identifier here marks edit mode. limpiarModoEdicion resets these fields when
        // the user leaves through "VER RECEPCIONES".
        identificadorRecepcionEdicion = datos.identificador;
        numeroRecepcionEdicion = datos.numeroRecepcion;
        estadoRecepcionEdicion = estado;
        identificadorVentaRecepcionEdicion = identificadorVenta;
        ticketImpresoRecepcionEdicion = ticketImpreso;
        // The existing pickup code is kept on edit, so a ticket already printed stays valid for
        // pickup.
        codigoRetiroRecepcionEdicion = datos.codigoRetiro;
        fechaRecepcionEdicion = datos.fechaRecepcion;

        txtCliente.setText(datos.cliente);
        txtNombreCliente.setText(datos.nombreCliente);
        txtTelefono.setText(datos.telefono);
        txtRuc.setText(datos.ruc);
        txtChapa.setText(datos.chapa);
        txtMarca.setText(datos.marca);
        txtModelo.setText(datos.modelo);
        txtColor.setText(datos.color);
        txtKilometraje.setText(datos.kilometraje);
        txtEntregaEstimada.setText(datos.entregaEstimada);
        // Passing false sets the text without filtering, so no suggestion dropdown pops up while
        // the form loads.
        txtTipoLavado.setText(datos.tipoLavado, false);
        txtFosaAsignada.setText(datos.fosaAsignada, false);
        txtObservaciones.setText(datos.observaciones);
        seleccionarSpinnerPorTexto(spTipoVehiculo, datos.tipoVehiculo);
        seleccionarSpinnerPorTexto(spCombustible, datos.nivelCombustible);

        // Tolerates a null or short photo array. Missing slots are loaded as null, which
        // presumably clears that slot.
        for (int i = 0; i < 4; i++) {
            cargarFotoEnFormulario(
                    i,
                    datos.fotos != null && datos.fotos.length > i
                            ? datos.fotos[i]
                            : null
            );
        }
        if (firmaClienteLavadero != null) {
            firmaClienteLavadero.cargarFirma(datos.firmaCliente);
        }

        panelListado.setVisibility(View.GONE);
        panelFormulario.setVisibility(View.VISIBLE);
        lblNumeroRecepcion.setText("EDITANDO " + datos.numeroRecepcion);
        MaterialButton button =
                findViewById(R.id.btnGuardarRecepcionLavadero);
        button.setText("ACTUALIZAR RECEPCIÓN");

        if (ticketImpreso) {
            mostrarMensaje(
                    "Esta recepción ya tiene un ticket impreso. "
                            + "Después de modificarla conviene reimprimirlo."
            );
        }
    }

    /**
     * Case-insensitive text match. If no entry matches, the spinner keeps its current selection
     * and does not reset.
     */
    private void seleccionarSpinnerPorTexto(Spinner spinner, String valor) {
        if (spinner == null || spinner.getAdapter() == null) return;
        String buscado = safe(valor);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Compares the adapter item as text through safe(), so non-String items are matched on
            // their string form.
            String actual = safe(spinner.getAdapter().getItem(i));
            if (actual.equalsIgnoreCase(buscado)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

}
