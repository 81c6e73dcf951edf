/*
 * Records technician trips in SQL Server from an Android app. Starting a trip inserts a row into
 * dbo.viajes together with a first location, later batches of GPS points are appended, and closing
 * a trip first sends the points still held locally and then marks the trip finished or cancelled.
 * Each public operation queues work on a shared two-thread pool, opens its own connection and does
 * all its statements in one transaction. The result comes back through a Callback on a pool
 * thread, and any failure rolls back and hands the exception message to onError. Location rows are
 * keyed by an event id, so resending a point that is already stored is skipped instead of
 * duplicated.
 */
package com.ixteria.samm7.viajes;

import android.content.Context;

import com.ixteria.samm7.ConectionHelper;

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

/**
 * Holds only static members, and the private constructor stops instances from being created.
 */
public final class ViajesSqlRepository {

    /**
     * Each queued task calls onSuccess after a successful commit or onError after a failure, and
     * both run on the executor thread, so UI code must switch threads itself.
     */
    public interface Callback<T> {
        void onSuccess(T value);
        void onError(String message);
    }

    private static final String TABLA_UBICACIONES = "dbo.viajes_ubicaciones";
    /**
     * The pool has two threads, so at most two database operations run at once and further
     * requests wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private ViajesSqlRepository() {
    }

    public static void iniciarViaje(final String tecnico,
                                    final String cliente,
                                    final String nombreCliente,
                                    final String motivo,
                                    final double origenLatitud,
                                    final double origenLongitud,
                                    final double destinoLatitud,
                                    final double destinoLongitud,
                                    final Callback<Long> callback) {
        // Passes an empty vehicle, which the full overload stores as SQL NULL.
        iniciarViaje(tecnico, cliente, nombreCliente, motivo, "",
                origenLatitud, origenLongitud,
                destinoLatitud, destinoLongitud,
                callback);
    }

    public static void iniciarViaje(final String tecnico,
                                    final String cliente,
                                    final String nombreCliente,
                                    final String motivo,
                                    final String vehiculo,
                                    final double origenLatitud,
                                    final double origenLongitud,
                                    final double destinoLatitud,
                                    final double destinoLongitud,
                                    final Callback<Long> callback) {
        EXECUTOR.execute(() -> {
            Connection connection = null;
            try {
                // The coordinates are checked before any connection is opened; the
                // IllegalArgumentException goes to the catch with a null connection, which
                // rollbackSeguro and cerrarSeguro both ignore.
                validarCoordenadas(origenLatitud, origenLongitud);
                validarCoordenadas(destinoLatitud, destinoLongitud);

                connection = abrirConexion();
                // Turning autocommit off makes the trip row and its first location commit or roll
                // back together.
                connection.setAutoCommit(false);

                // Both existence checks compare trimmed values, and a count of zero raises an
                // SQLException whose text becomes the callback's error message.
                validarRegistro(connection,
                        "SELECT COUNT(*) FROM dbo.funcionarios WHERE documento = ?",
                        tecnico,
                        "El funcionario seleccionado ya no existe.");

                validarRegistro(connection,
                        "SELECT COUNT(*) FROM dbo.clientes WHERE codigo = ?",
                        cliente,
                        "El cliente seleccionado ya no existe.");

                // OUTPUT INSERTED.id_viaje returns the generated key as a result set, which is why
                // the statement is run with executeQuery and not executeUpdate.
                final String sqlViaje =
                        "INSERT INTO dbo.viajes (" +
                                "tecnico, cliente, nombre_cliente, motivo, vehiculo, " +
                                " origen_latitud, origen_longitud, destino_latitud, destino_longitud, " +
                                " fecha_creacion, fecha_inicio, estado" +
                                ") OUTPUT INSERTED.id_viaje " +
                                "VALUES (?, ?, ?, ?, ?, " +
                                "?, ?, ?, ?, " +
                                "        SYSDATETIME(), SYSDATETIME(), 'ACTIVO')";

                final long idViaje;
                try (PreparedStatement ps = connection.prepareStatement(sqlViaje)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, limpiar(tecnico));
                    ps.setString(2, limpiar(cliente));
                    ps.setString(3, limpiar(nombreCliente));
                    ps.setString(4, limpiar(motivo));
                    final String vehiculoLimpio = limpiar(vehiculo);
                    // A blank or whitespace-only vehicle is stored as NULL and not as an empty
                    // string.
                    if (vehiculoLimpio.isEmpty()) {
                        ps.setNull(5, java.sql.Types.VARCHAR);
                    } else {
                        ps.setString(5, vehiculoLimpio);
                    }
                    // Coordinates are rounded half-up to 7 decimals, so 4.609712345 is sent as
                    // 4.6097123.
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

                // Runs on the same connection, so a failure here also undoes the trip row inserted
                // above.
                insertarUbicacionInicial(connection, idViaje, origenLatitud, origenLongitud);
                connection.commit();

                // This call sits inside the try, so an exception thrown by onSuccess is caught
                // below and also reaches onError.
                callback.onSuccess(idViaje);
            } catch (Exception e) {
                rollbackSeguro(connection);
                callback.onError(mensaje(e));
            } finally {
                cerrarSeguro(connection);
            }
        });
    }

    public static void guardarUbicaciones(final long idViaje,
                                          final List<UbicacionViaje> ubicaciones,
                                          final Callback<Integer> callback) {
        // The list is copied on the caller's thread, so later changes to the caller's list do not
        // affect the queued insert; null becomes an empty list, which still checks that the trip
        // exists and then reports 0.
        final List<UbicacionViaje> copia = ubicaciones == null
                ? new ArrayList<UbicacionViaje>()
                : new ArrayList<>(ubicaciones);

        EXECUTOR.execute(() -> {
            Connection connection = null;
            try {
                connection = abrirConexion();
                connection.setAutoCommit(false);
                validarViajeExiste(connection, idViaje);
                final int insertadas = insertarUbicaciones(connection, idViaje, copia);
                connection.commit();
                // The count covers only newly stored rows and leaves out duplicates and skipped
                // points.
                callback.onSuccess(insertadas);
            } catch (Exception e) {
                rollbackSeguro(connection);
                callback.onError(mensaje(e));
            } finally {
                cerrarSeguro(connection);
            }
        });
    }

    public static void finalizarViaje(final Context context,
                                      final long idViaje,
                                      final Callback<Integer> callback) {
        // Finishing needs no reason, and the empty string is never written because only the cancel
        // branch binds it.
        cerrarViaje(context, idViaje, "FINALIZADO", "", callback);
    }
    public static void cancelarViaje(
            Context context,
            long idViaje,
            String motivoCancelacion,
            Callback<Integer> callback
    ) {
        // Checked on the caller's thread before anything is queued, so this onError runs
        // synchronously; a reason made only of spaces counts as missing.
        if (limpiar(motivoCancelacion).isEmpty()) {
            callback.onError("El motivo de cancelación es obligatorio.");
            return;
        }

        cerrarViaje(
                context,
                idViaje,
                "CANCELADO",
                motivoCancelacion,
                callback
        );
    }

    private static void cerrarViaje(final Context context,
                                        final long idViaje,
                                        final String estado,
                                        final String motivoCancelacion,
            final Callback<Integer> callback) {

            // The application context is kept so the queued task holds no reference to an
            // Activity.
            final Context appContext = context.getApplicationContext();

        EXECUTOR.execute(() -> {
            Connection connection = null;
            // A local database helper is made for each call and closed in finally, after the
            // connection.
            ViajesDbHelper db = new ViajesDbHelper(appContext);
            List<UbicacionViaje> pendientes = new ArrayList<>();
            try {
                 // Pending points are read before connecting; if this read throws, pendientes
                 // stays empty and the error is reported through the catch.
                 pendientes = db.obtenerTodasPendientes(idViaje);

                connection = abrirConexion();
                connection.setAutoCommit(false);

                validarViajeExiste(connection, idViaje);

                // The pending points go in within the same transaction as the status update, so if
                // the update changes no row they are rolled back too.
                final int ubicacionesInsertadas =
                        insertarUbicaciones(connection, idViaje, pendientes);

                final int afectados;

                if ("CANCELADO".equals(estado)) {

                    // Adds the cancellation columns, if they are missing, before the UPDATE below
                    // refers to them.
                    asegurarCamposCancelacion(connection);

                    // The estado guard means a trip that is already closed matches no row, and
                    // COALESCE keeps any fecha_fin that was set earlier.
                    final String sqlCancelar =
                            "UPDATE dbo.viajes SET estado = 'CANCELADO', " +
                                    "    motivo_cancelacion = ?, " +
                                    "    fecha_cancelacion = SYSDATETIME(), " +
                                    "    fecha_fin = COALESCE(fecha_fin, SYSDATETIME()) " +
                                    "WHERE id_viaje = ? " +
                                    "  AND ISNULL(estado, '') NOT IN ('FINALIZADO', 'CANCELADO')";

                    try (PreparedStatement ps = connection.prepareStatement(sqlCancelar)) {

                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        ps.setString(1, limpiar(motivoCancelacion));
                        ps.setLong(2, idViaje);

                        afectados = ps.executeUpdate();
                    }

                } else {

                    final String sqlFinalizar =
                            "UPDATE dbo.viajes SET estado = 'FINALIZADO', " +
                                    "    fecha_fin = COALESCE(fecha_fin, SYSDATETIME()) " +
                                    "WHERE id_viaje = ? " +
                                    "  AND ISNULL(estado, '') NOT IN ('FINALIZADO', 'CANCELADO')";

                    try (PreparedStatement ps = connection.prepareStatement(sqlFinalizar)) {

                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        ps.setLong(1, idViaje);

                        afectados = ps.executeUpdate();
                    }
                }

                // Zero rows covers a trip that was already closed and also one deleted between the
                // existence check and the update.
                if (afectados == 0) {
                    throw new SQLException(
                            "El viaje no existe o ya fue finalizado/cancelado."
                    );
                }

                connection.commit();

                // Local points are deleted only after the commit succeeds, so if any earlier step
                // fails they stay stored and are sent on a later attempt.
                db.eliminarEnviadas(pendientes);

                // Reports how many pending points were newly inserted, not whether the trip was
                // finished or cancelled.
                callback.onSuccess(ubicacionesInsertadas);

            } catch (Exception e) {
                rollbackSeguro(connection);
                callback.onError(mensaje(e));
            } finally {
                cerrarSeguro(connection);
                db.close();
            }
        });
    }
    /**
     * COL_LENGTH returns NULL for a column that does not exist, so each ALTER runs only once and
     * later cancellations leave the table unchanged.
     */
    private static void asegurarCamposCancelacion(Connection connection) throws Exception {

        String sql =
                "IF COL_LENGTH('dbo.viajes','motivo_cancelacion') IS NULL " +
                        "BEGIN " +
                        "ALTER TABLE dbo.viajes " +
                        "ADD motivo_cancelacion VARCHAR(500) NULL " +
                        "END; " +
                        "IF COL_LENGTH('dbo.viajes','fecha_cancelacion') IS NULL " +
                        "BEGIN " +
                        "ALTER TABLE dbo.viajes " +
                        "ADD fecha_cancelacion DATETIME2 NULL " +
                        "END;";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.executeUpdate();
        }
    }

    private static void insertarUbicacionInicial(final Connection connection,
                                                 final long idViaje,
                                                 final double latitud,
                                                 final double longitud) throws Exception {
        // The random UUID keeps the event id unique even if a trip id were reused, so the event-id
        // check never treats this point as a duplicate.
        final String idEvento = "INICIO-" + idViaje + "-" + UUID.randomUUID();

        // The device timestamp is made on the server as ISO 8601 UTC text (style 126) with a
        // trailing 'Z'; speeds and heading are zero, and the provider is 'INICIAL'.
        final String sql =
                "INSERT INTO " + TABLA_UBICACIONES + " (" +
                        "id_viaje, id_evento, latitud, longitud, fecha, fecha_dispositivo, " +
                        " precision_metros, velocidad_kmh, velocidad_mps, rumbo, " +
                        " bateria_porcentaje, proveedor, ubicacion_simulada, fecha_recepcion" +
                        ") VALUES (?, ?, ?, ?, SYSDATETIME(), " +
                        "        CONVERT(VARCHAR(33), SYSUTCDATETIME(), 126) + 'Z', " +
                        "        NULL, 0, 0, 0, NULL, 'INICIAL', 0, SYSDATETIME())";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setLong(1, idViaje);
            ps.setString(2, idEvento);
            ps.setBigDecimal(3, decimal(latitud, 7));
            ps.setBigDecimal(4, decimal(longitud, 7));
            ps.executeUpdate();
        }
    }

    /**
     * Returns how many points were really inserted; an empty or null list returns 0 without
     * preparing a statement.
     */
    private static int insertarUbicaciones(final Connection connection,
                                           final long idViaje,
                                           final List<UbicacionViaje> ubicaciones) throws Exception {
        if (ubicaciones == null || ubicaciones.isEmpty()) {
            return 0;
        }

        // Each run checks the event id first and then returns one row, 1 if it inserted and 0 if
        // the id was already there; SET NOCOUNT ON hides the insert's update count so the first
        // result the driver reads is that row.
        final String sql =
                "SET NOCOUNT ON; " +
                        "IF NOT EXISTS (SELECT 1 FROM " + TABLA_UBICACIONES + " " +
                        "WHERE id_evento = ?) " +
                        "BEGIN " +
                        " INSERT INTO " + TABLA_UBICACIONES + " " +
                        " (id_viaje, id_evento, latitud, longitud, fecha, fecha_dispositivo, " +
                        "  precision_metros, velocidad_kmh, velocidad_mps, rumbo, " +
                        "  bateria_porcentaje, proveedor, ubicacion_simulada, fecha_recepcion) " +
                        " VALUES (?, ?, ?, ?, SYSDATETIME(), ?, ?, ?, ?, ?, ?, ?, ?, SYSDATETIME()); " +
                        " SELECT 1; " +
                        "END ELSE SELECT 0;";

        int insertadas = 0;

        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            for (UbicacionViaje u : ubicaciones) {
                // Points with out-of-range or NaN coordinates, and points with a blank event id
                // below, are skipped silently and not counted.
                if (u == null || !coordenadasValidas(u.latitud, u.longitud)) {
                    continue;
                }

                final String idEvento = limpiar(u.idEvento);
                if (idEvento.isEmpty()) {
                    continue;
                }

                // One prepared statement is reused for the whole batch, so the parameters are
                // cleared before each point is bound.
                ps.clearParameters();
                // The event id is bound twice, once for the existence check and once as the
                // inserted value.
                ps.setString(1, idEvento);
                ps.setLong(2, idViaje);
                ps.setString(3, idEvento);
                ps.setBigDecimal(4, decimal(u.latitud, 7));
                ps.setBigDecimal(5, decimal(u.longitud, 7));
                ps.setString(6, limpiar(u.fechaDispositivo));
                ps.setBigDecimal(7, decimal(u.precisionMetros, 3));
                // The km/h value is derived from m/s, for example 10 m/s × 3.6 = 36.000.
                ps.setBigDecimal(8, decimal(u.velocidadMps * 3.6d, 3));
                ps.setBigDecimal(9, decimal(u.velocidadMps, 3));
                ps.setBigDecimal(10, decimal(u.rumbo, 3));
                // A negative battery value means unknown and is stored as NULL.
                if (u.bateria < 0) {
                    ps.setNull(11, java.sql.Types.INTEGER);
                } else {
                    ps.setInt(11, u.bateria);
                }
                final String proveedor = limpiar(u.proveedor);
                // A blank provider is stored as "fused".
                ps.setString(12, proveedor.isEmpty() ? "fused" : proveedor);
                ps.setBoolean(13, u.ubicacionSimulada);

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
     * Runs a one-parameter COUNT query with the trimmed value and throws the given message when no
     * row comes back or the count is zero.
     */
    private static void validarRegistro(final Connection connection,
                                        final String sql,
                                        final String valor,
                                        final String mensajeError) throws Exception {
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

    private static void validarViajeExiste(final Connection connection,
                                           final long idViaje) throws Exception {
        final String sql = "SELECT COUNT(*) FROM dbo.viajes WHERE id_viaje = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.setLong(1, idViaje);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next() || rs.getInt(1) <= 0) {
                    // The message includes the id, for example "El viaje Nº 42 no existe.", and it
                    // reaches the callback unchanged through mensaje.
                    throw new SQLException("El viaje Nº " + idViaje + " no existe.");
                }
            }
        }
    }

    /**
     * A new helper is made for each call, and a null connection becomes an SQLException so that
     * callers deal only with exceptions.
     */
    private static Connection abrirConexion() throws Exception {
        final Connection connection = new ConectionHelper().connectionclass();
        if (connection == null) {
            throw new SQLException("No fue posible conectar con SQL Server.");
        }
        return connection;
    }

    private static void validarCoordenadas(final double latitud, final double longitud) {
        if (!coordenadasValidas(latitud, longitud)) {
            throw new IllegalArgumentException("Las coordenadas del viaje no son válidas.");
        }
    }

    /**
     * The bounds are inclusive, so latitude 90 and longitude -180 are accepted, and infinities
     * fail the range checks.
     */
    private static boolean coordenadasValidas(final double latitud, final double longitud) {
        return !Double.isNaN(latitud)
                && !Double.isNaN(longitud)
                && latitud >= -90.0d
                && latitud <= 90.0d
                && longitud >= -180.0d
                && longitud <= 180.0d;
    }

    /**
     * NaN or infinite values become zero at the requested scale, for example 0.000 at scale 3;
     * valueOf uses the double's shortest decimal text, so 2.0005 at scale 3 rounds half-up to
     * 2.001.
     */
    private static java.math.BigDecimal decimal(final double value, final int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return java.math.BigDecimal.ZERO.setScale(scale, RoundingMode.HALF_UP);
        }
        return java.math.BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
    }

    private static String limpiar(final String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * When the message is missing or blank, the exception's simple class name is used instead, for
     * example "NullPointerException".
     */
    private static String mensaje(final Exception e) {
        if (e == null) {
            return "Error desconocido.";
        }
        final String message = e.getMessage();
        return message == null || message.trim().isEmpty()
                ? e.getClass().getSimpleName()
                : message.trim();
    }

    /**
     * Rolls back only when autocommit is off, that is once the transaction was started, and
     * swallows errors so the original failure is the one reported.
     */
    private static void rollbackSeguro(final Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Errors from close are swallowed so they cannot replace the result already sent to the
     * callback.
     */
    private static void cerrarSeguro(final Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (Exception ignored) {
        }
    }
}
