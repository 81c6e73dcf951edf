/*
 * Records trips in SQL Server for an Android app. It starts a trip with its origin position,
 * uploads batches of GPS points, and closes a trip as finished or cancelled. Each public operation
 * queues a task on a shared two-thread pool. The task opens its own JDBC connection with
 * auto-commit off, then either commits and calls onSuccess or rolls back and calls onError with
 * the exception's message. All GPS points go through one insert helper that skips invalid points
 * and event ids already stored, so a batch can be resent without duplicating rows. Closing a trip
 * first flushes the points still pending in the local database and deletes them there only after
 * the server commit.
 */
package com.ixteria.samm7;

import android.content.Context;

import com.ixteria.samm7.viajes.UbicacionViaje;
import com.ixteria.samm7.viajes.ViajesDbHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ViajesSqlRepository {

    private static final String TABLA_UBICACIONES = "dbo.viajes_ubicaciones";

    /**
     * Two worker threads are shared by every call, so at most two database tasks run at once and
     * the rest wait in the queue; callbacks run on these threads, not on the caller's.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private ViajesSqlRepository() {}

    public interface Callback<T> {
        void onError(String mensaje);
        void onSuccess(T valor);
    }

    /**
     * Delegates with an empty vehicle, which the full overload stores as NULL.
     */
    public static void iniciarViaje(
            String tecnico,
            String cliente,
            String nombreCliente,
            String motivo,
            double origenLatitud,
            double origenLongitud,
            double destinoLatitud,
            double destinoLongitud,
            Callback<Long> callback) {

        iniciarViaje(
                tecnico,
                cliente,
                nombreCliente,
                motivo,
                "",
                origenLatitud,
                origenLongitud,
                destinoLatitud,
                destinoLongitud,
                callback
        );
    }

    /**
     * Coordinates are checked before connecting, so bad input fails with IllegalArgumentException
     * while the connection is still null; rollback and close then do nothing.
     */
    public static void iniciarViaje(
            String tecnico,
            String cliente,
            String nombreCliente,
            String motivo,
            String vehiculo,
            double origenLatitud,
            double origenLongitud,
            double destinoLatitud,
            double destinoLongitud,
            Callback<Long> callback) {

        EXECUTOR.execute(() -> {
            Connection connection = null;

            try {
                validarCoordenadas(origenLatitud, origenLongitud);
                validarCoordenadas(destinoLatitud, destinoLongitud);

                connection = abrirConexion();
                // With auto-commit off, the trip row and its initial position are committed
                // together or rolled back together.
                connection.setAutoCommit(false);

                // The technician and client are checked inside the same transaction, and their
                // trimmed values are counted; a zero count aborts with the given message.
                validarRegistro(
                        connection,
                        "SELECT COUNT(*) FROM dbo.funcionarios WHERE documento = ?",
                        tecnico,
                        "El funcionario seleccionado ya no existe."
                );

                validarRegistro(
                        connection,
                        "SELECT COUNT(*) FROM dbo.clientes WHERE codigo = ?",
                        cliente,
                        "El cliente seleccionado ya no existe."
                );

                // OUTPUT INSERTED.id_viaje returns the generated key as a result set, which is why
                // the statement runs with executeQuery instead of executeUpdate.
                String sql =
                        "INSERT INTO dbo.viajes "
                                + "(tecnico, cliente, nombre_cliente, motivo, vehiculo, "
                                + " origen_latitud, origen_longitud, destino_latitud, destino_longitud, "
                                + " fecha_creacion, fecha_inicio, estado) "
                                + "OUTPUT INSERTED.id_viaje "
                                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, "
                                + "        SYSDATETIME(), SYSDATETIME(), 'ACTIVO')";

                long idViaje;

                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    ps.setString(1, limpiar(tecnico));
                    ps.setString(2, limpiar(cliente));
                    ps.setString(3, limpiar(nombreCliente));
                    ps.setString(4, limpiar(motivo));

                    String vehiculoLimpio = limpiar(vehiculo);
                    // A blank or null vehicle is stored as NULL rather than as an empty string.
                    if (vehiculoLimpio.isEmpty()) {
                        ps.setNull(5, java.sql.Types.VARCHAR);
                    } else {
                        ps.setString(5, vehiculoLimpio);
                    }

                    // Coordinates are rounded half-up to seven decimals, for example -34.123456789
                    // becomes -34.1234568.
                    ps.setBigDecimal(6, decimal(origenLatitud, 7));
                    ps.setBigDecimal(7, decimal(origenLongitud, 7));
                    ps.setBigDecimal(8, decimal(destinoLatitud, 7));
                    ps.setBigDecimal(9, decimal(destinoLongitud, 7));

                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) {
                            throw new SQLException("SQL Server no devolvió el identificador del viaje.");
                        }

                        idViaje = rs.getLong(1);
                    }
                }

                // The origin point is written before the commit, so a failure here also discards
                // the new trip row.
                insertarUbicacionInicial(connection, idViaje, origenLatitud, origenLongitud);
                connection.commit();
                callback.onSuccess(idViaje);

            } catch (Exception e) {
                rollbackSeguro(connection);
                callback.onError(mensaje(e));
            } finally {
                cerrarSeguro(connection);
            }
        });
    }

    public static void guardarUbicaciones(
            long idViaje,
            List<UbicacionViaje> ubicaciones,
            Callback<Integer> callback) {

        // The list is copied on the caller's thread before queuing, so later changes to it don't
        // affect the upload. Null becomes an empty list, which still opens a connection and checks
        // the trip but reports 0.
        List<UbicacionViaje> copia = ubicaciones == null
                ? new ArrayList<>()
                : new ArrayList<>(ubicaciones);

        EXECUTOR.execute(() -> {
            Connection connection = null;

            try {
                connection = abrirConexion();
                connection.setAutoCommit(false);

                // A missing trip throws before any point is inserted, and the task reports it
                // through onError.
                validarViajeExiste(connection, idViaje);
                int insertadas = insertarUbicaciones(connection, idViaje, copia);

                connection.commit();
                callback.onSuccess(insertadas);

            } catch (Exception e) {
                rollbackSeguro(connection);
                callback.onError(mensaje(e));
            } finally {
                cerrarSeguro(connection);
            }
        });
    }

    public static void finalizarViaje(
            Context context,
            long idViaje,
            Callback<Integer> callback) {

        // Finishing needs no reason, so an empty one is passed and the finalize branch never binds
        // it.
        cerrarViaje(context, idViaje, "FINALIZADO", "", callback);
    }

    public static void cancelarViaje(
            Context context,
            long idViaje,
            String motivoCancelacion,
            Callback<Integer> callback) {

        // A blank reason is rejected at once on the caller's thread, with no database access and
        // no queued task.
        if (limpiar(motivoCancelacion).isEmpty()) {
            callback.onError("El motivo de cancelación es obligatorio.");
            return;
        }

        cerrarViaje(context, idViaje, "CANCELADO", motivoCancelacion, callback);
    }

    private static void cerrarViaje(
            Context context,
            long idViaje,
            String estado,
            String motivoCancelacion,
            Callback<Integer> callback) {

        // Only the application context is captured by the task, so it doesn't keep the calling
        // component alive.
        Context appContext = context.getApplicationContext();

        EXECUTOR.execute(() -> {
            ViajesDbHelper db = new ViajesDbHelper(appContext);
            List<UbicacionViaje> pendientes = new ArrayList<>();
            Connection connection = null;

            try {
                // Pending points are read from the local store first; if this throws, the list
                // stays empty and the error reaches the callback.
                pendientes = db.obtenerTodasPendientes(idViaje);

                connection = abrirConexion();
                connection.setAutoCommit(false);

                validarViajeExiste(connection, idViaje);
                // Points are inserted before the status update in the same transaction, so they
                // roll back too if the update below matches no row.
                int ubicacionesInsertadas = insertarUbicaciones(connection, idViaje, pendientes);

                int afectados;

                // Only the exact text CANCELADO selects this branch; any other state takes the
                // finalize branch.
                if ("CANCELADO".equals(estado)) {
                    // COALESCE keeps an end date that is already set. The WHERE clause treats a
                    // NULL state as empty, so only trips not yet FINALIZADO or CANCELADO change.
                    String sql =
                            "UPDATE dbo.viajes SET estado = 'CANCELADO', "
                                    + "    motivo_cancelacion = ?, "
                                    + "    fecha_cancelacion = SYSDATETIME(), "
                                    + "    fecha_fin = COALESCE(fecha_fin, SYSDATETIME()) "
                                    + "WHERE id_viaje = ? "
                                    + "  AND ISNULL(estado, '') NOT IN ('FINALIZADO', 'CANCELADO')";

                    try (PreparedStatement ps = connection.prepareStatement(sql)) {
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        ps.setString(1, limpiar(motivoCancelacion));
                        ps.setLong(2, idViaje);
                        afectados = ps.executeUpdate();
                    }
                } else {
                    String sql =
                            "UPDATE dbo.viajes SET estado = 'FINALIZADO', "
                                    + "    fecha_fin = COALESCE(fecha_fin, SYSDATETIME()) "
                                    + "WHERE id_viaje = ? "
                                    + "  AND ISNULL(estado, '') NOT IN ('FINALIZADO', 'CANCELADO')";

                    try (PreparedStatement ps = connection.prepareStatement(sql)) {
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        ps.setLong(1, idViaje);
                        afectados = ps.executeUpdate();
                    }
                }

                // Zero rows after the existence check means the trip was already closed, and
                // throwing here rolls back the points inserted above.
                if (afectados == 0) {
                    throw new SQLException("El viaje no existe o ya fue finalizado/cancelado.");
                }

                connection.commit();
                // Local copies are deleted only after the commit, so any earlier failure leaves
                // them pending for a retry; a resend is absorbed by the event-id check in
                // insertarUbicaciones.
                db.eliminarEnviadas(pendientes);
                callback.onSuccess(ubicacionesInsertadas);

            } catch (Exception e) {
                rollbackSeguro(connection);
                callback.onError(mensaje(e));
            } finally {
                cerrarSeguro(connection);
                // The local helper is closed on every path, after the server connection.
                db.close();
            }
        });
    }

    private static void insertarUbicacionInicial(
            Connection connection,
            long idViaje,
            double latitud,
            double longitud) throws Exception {

        // The event id has the form INICIO-<trip id>-<random UUID>, so each call produces a
        // distinct id for this trip.
        String idEvento = "INICIO-" + idViaje + "-" + UUID.randomUUID();

        // The device timestamp is built on the server as ISO 8601 UTC text with style 126 plus a
        // trailing Z. Speeds and heading are zero and the provider is INICIAL.
        String sql =
                "INSERT INTO " + TABLA_UBICACIONES + " "
                        + "(id_viaje, id_evento, latitud, longitud, fecha, fecha_dispositivo, "
                        + " precision_metros, velocidad_kmh, velocidad_mps, rumbo, "
                        + " bateria_porcentaje, proveedor, ubicacion_simulada, fecha_recepcion) "
                        + "VALUES (?, ?, ?, ?, SYSDATETIME(), "
                        + "        CONVERT(VARCHAR(33), SYSUTCDATETIME(), 126) + 'Z', "
                        + "        NULL, 0, 0, 0, NULL, 'INICIAL', 0, SYSDATETIME())";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setLong(1, idViaje);
            ps.setString(2, idEvento);
            ps.setBigDecimal(3, decimal(latitud, 7));
            ps.setBigDecimal(4, decimal(longitud, 7));
            ps.executeUpdate();
        }
    }

    private static int insertarUbicaciones(
            Connection connection,
            long idViaje,
            List<UbicacionViaje> ubicaciones) throws Exception {

        // An empty or null list returns 0 without preparing any statement.
        if (ubicaciones == null || ubicaciones.isEmpty()) {
            return 0;
        }

        // NOCOUNT ON suppresses row-count messages, so the first result the driver reads is the
        // SELECT 1 or SELECT 0. The IF NOT EXISTS skips an event id already stored, and the
        // selected value is added to the count.
        String sql =
                "SET NOCOUNT ON; "
                        + "IF NOT EXISTS (SELECT 1 FROM " + TABLA_UBICACIONES
                        + " WHERE id_evento = ?) "
                        + "BEGIN "
                        + " INSERT INTO " + TABLA_UBICACIONES
                        + "  (id_viaje, id_evento, latitud, longitud, fecha, fecha_dispositivo, "
                        + "  precision_metros, velocidad_kmh, velocidad_mps, rumbo, "
                        + "  bateria_porcentaje, proveedor, ubicacion_simulada, fecha_recepcion) "
                        + " VALUES (?, ?, ?, ?, SYSDATETIME(), ?, ?, ?, ?, ?, ?, ?, ?, SYSDATETIME()); "
                        + " SELECT 1; "
                        + "END ELSE SELECT 0;";

        int insertadas = 0;

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            // One prepared statement is reused for every point, and clearParameters drops the
            // previous point's bindings.
            for (UbicacionViaje u : ubicaciones) {
                // Null points and points with invalid coordinates are skipped silently and not
                // counted; so are points with a blank event id below.
                if (u == null || !coordenadasValidas(u.latitud, u.longitud)) {
                    continue;
                }

                String idEvento = limpiar(u.idEvento);
                if (idEvento.isEmpty()) {
                    continue;
                }

                ps.clearParameters();

                // The event id is bound twice: parameter 1 is used by the existence check and
                // parameter 3 by the INSERT.
                ps.setString(1, idEvento);
                ps.setLong(2, idViaje);
                ps.setString(3, idEvento);
                ps.setBigDecimal(4, decimal(u.latitud, 7));
                ps.setBigDecimal(5, decimal(u.longitud, 7));
                ps.setString(6, limpiar(u.fechaDispositivo));
                ps.setBigDecimal(7, decimal(u.precisionMetros, 3));
                // Speed in m/s is converted to km/h, for example 12.5 m/s times 3.6 gives 45.000.
                ps.setBigDecimal(8, decimal(u.velocidadMps * 3.6d, 3));
                ps.setBigDecimal(9, decimal(u.velocidadMps, 3));
                ps.setBigDecimal(10, decimal(u.rumbo, 3));

                // A negative battery value is stored as NULL rather than as a percentage.
                if (u.bateria < 0) {
                    ps.setNull(11, java.sql.Types.INTEGER);
                } else {
                    ps.setInt(11, u.bateria);
                }

                String proveedor = limpiar(u.proveedor);
                // A blank provider is stored as fused.
                ps.setString(12, proveedor.isEmpty() ? "fused" : proveedor);
                ps.setBoolean(13, u.ubicacionSimulada);

                // Each point adds 1 if inserted or 0 if its event id already existed, so the total
                // counts only new rows.
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        insertadas += rs.getInt(1);
                    }
                }
            }
        }

        return insertadas;
    }

    /**
     * Runs a single-parameter COUNT query and throws an SQLException carrying mensajeError when no
     * row or a zero count comes back; mensaje then passes that text to the callback.
     */
    private static void validarRegistro(
            Connection connection,
            String sql,
            String valor,
            String mensajeError) throws Exception {

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setString(1, limpiar(valor));

            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getInt(1) <= 0) {
                    throw new SQLException(mensajeError);
                }
            }
        }
    }

    /**
     * A missing trip produces a message that includes its number, for example El viaje Nº 42 no
     * existe.
     */
    private static void validarViajeExiste(Connection connection, long idViaje) throws Exception {
        String sql = "SELECT COUNT(*) FROM dbo.viajes WHERE id_viaje = ?";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setLong(1, idViaje);

            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getInt(1) <= 0) {
                    throw new SQLException("El viaje Nº " + idViaje + " no existe.");
                }
            }
        }
    }

    /**
     * A null connection from ConectionHelper becomes an SQLException, so callers handle it in
     * their usual catch block.
     */
    private static Connection abrirConexion() throws Exception {
        Connection connection = new ConectionHelper().connectionclass();

        if (connection == null) {
            throw new SQLException("No fue posible conectar con SQL Server.");
        }

        return connection;
    }

    private static void validarCoordenadas(double latitud, double longitud) {
        if (!coordenadasValidas(latitud, longitud)) {
            throw new IllegalArgumentException("Las coordenadas del viaje no son válidas.");
        }
    }

    /**
     * Bounds are inclusive, so 90 and -180 pass, while infinities fail the range checks and NaN is
     * rejected explicitly.
     */
    private static boolean coordenadasValidas(double latitud, double longitud) {
        return !Double.isNaN(latitud)
                && !Double.isNaN(longitud)
                && latitud >= -90d
                && latitud <= 90d
                && longitud >= -180d
                && longitud <= 180d;
    }

    /**
     * BigDecimal.valueOf goes through Double.toString, so 2.0005 rounds half-up at scale 3 to
     * 2.001. NaN or infinity becomes zero at the requested scale, for example 0.0000000 for scale
     * 7.
     */
    private static BigDecimal decimal(double valor, int escala) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return BigDecimal.ZERO.setScale(escala, RoundingMode.HALF_UP);
        }

        return BigDecimal.valueOf(valor).setScale(escala, RoundingMode.HALF_UP);
    }

    /**
     * Null becomes an empty string and other text is trimmed, so callers can test blankness with
     * isEmpty.
     */
    private static String limpiar(String texto) {
        return texto == null ? "" : texto.trim();
    }

    /**
     * A null or blank exception message falls back to the class's simple name, for example
     * NullPointerException.
     */
    private static String mensaje(Exception e) {
        if (e == null) {
            return "Error desconocido.";
        }

        String texto = e.getMessage();
        return texto == null || texto.trim().isEmpty() ? e.getClass().getSimpleName() : texto.trim();
    }

    /**
     * Rollback is attempted only when auto-commit is off. Any failure is swallowed so the original
     * error still reaches the callback.
     */
    private static void rollbackSeguro(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (Exception ignored) {
            // Se ignora el error.
        }
    }

    /**
     * A close failure is swallowed, so it can't replace the result already sent to the callback.
     */
    private static void cerrarSeguro(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.close();
        } catch (Exception ignored) {
            // Se ignora el error.
        }
    }
}
