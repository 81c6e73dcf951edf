/*
 * Saves and loads the four photos of a vehicle inspection for a trip in SQL Server, at a start
 * stage or an end stage. Public methods queue their work on one shared background thread and
 * report back through Callback, with errors turned into text by mensajeError.
 * guardarInspeccionDesdeArchivos checks its inputs, reads four files into byte arrays in VISTAS
 * order, then guardarInspeccionSql inserts or updates the inspection row and replaces its photos
 * in one transaction. cargarFotosInicio reads the start photos back and places each row by its
 * view name using indiceVista. Because the executor has a single thread, queued saves and loads
 * run one at a time in the order they were submitted.
 */
package com.ixteria.samm7.viajes;

import android.content.Context;
import android.os.Build;

import com.ixteria.samm7.ConectionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static-only holder; the private constructor below keeps it from being instantiated.
 */
public final class ViajesFotosRepository {

    /**
     * These view names are the exact values written to and matched against the vista column.
     */
    public static final String VISTA_FRONTAL = "FRONTAL";
    public static final String VISTA_TRASERA = "TRASERA";
    public static final String VISTA_LATERAL_DERECHO = "LATERAL_DERECHO";
    public static final String VISTA_LATERAL_IZQUIERDO = "LATERAL_IZQUIERDO";
    /**
     * Stage values stored in the etapa column; a save accepts only these two.
     */
    public static final String ETAPA_INICIO = "INICIO";
    public static final String ETAPA_FINAL = "FINAL";

    /**
     * Array order fixes the photo index everywhere: 0 frontal, 1 trasera, 2 lateral derecho, 3
     * lateral izquierdo. Callers' rutasFotos, the arrays returned by cargarFotosInicio and the
     * nombreVista switch all rely on it.
     */
    private static final String[] VISTAS = {
            VISTA_FRONTAL,
            VISTA_TRASERA,
            VISTA_LATERAL_DERECHO,
            VISTA_LATERAL_IZQUIERDO
    };

    /**
     * One worker thread serializes every database call made through this class.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ViajesFotosRepository() {
    }

    /**
     * Both methods are called on the executor thread, not the caller's. If onSuccess itself
     * throws, the surrounding catch passes that exception to onError as well.
     */
    public interface Callback<T> {
        void onSuccess(T value);

        void onError(String message);
    }

    /**
     * Expects a positive trip id, INICIO or FINAL, an inspection already approved by the AI, and
     * exactly four file paths in VISTAS order. The result is the inspection id.
     */
    public static void guardarInspeccionDesdeArchivos(
            Context context,
            long idViaje,
            String etapa,
            String transporte,
            boolean validadaIa,
            String resultadoJson,
            String informeIa,
            String[] rutasFotos,
            Callback<Long> callback
    ) {

        EXECUTOR.execute(() -> {

            try {

                // Checks run on the worker thread, so a bad argument reaches the caller through
                // onError rather than as a thrown exception.
                if (idViaje <= 0) {
                    throw new IllegalArgumentException("El identificador del viaje no es válido.");
                }

                if (!ETAPA_INICIO.equals(etapa) && !ETAPA_FINAL.equals(etapa)) {
                    throw new IllegalArgumentException("La etapa fotográfica no es válida.");
                }

                // Only approved inspections are stored, which is why the SQL step below receives a
                // literal true.
                if (!validadaIa) {
                    throw new IllegalStateException("La inspección no fue aprobada por IA.");
                }

                if (rutasFotos == null || rutasFotos.length != 4) {
                    throw new IllegalArgumentException(
                            "Deben recibirse exactamente cuatro fotografías."
                    );
                }

                // All files are read before any connection is opened, so a missing or empty photo
                // aborts without touching the database.
                byte[][] fotos = new byte[4][];

                for (int i = 0; i < 4; i++) {

                    fotos[i] = leerArchivo(rutasFotos[i]);

                    // An existing but empty file gives length 0 and is rejected here with the
                    // view's label; for example, a failure at index 2 reports "lateral derecha".
                    if (fotos[i] == null || fotos[i].length == 0) {

                        throw new IllegalStateException(
                                "No se pudo leer la fotografía " + nombreVista(i) + "."
                        );
                    }
                }

                long idInspeccion = guardarInspeccionSql(
                        context,
                        idViaje,
                        etapa,
                        transporte,
                        true,
                        resultadoJson,
                        informeIa,
                        fotos
                );

                callback.onSuccess(idInspeccion);

            } catch (Exception e) {

                callback.onError(mensajeError(e));
            }
        });
    }

    /**
     * Returns the four INICIO photos in VISTAS order, or an error if any view is missing.
     */
    public static void cargarFotosInicio(
            long idViaje,
            Callback<byte[][]> callback
    ) {

        EXECUTOR.execute(() -> {

            try {

                byte[][] fotos = new byte[4][];

                // Only approved inspections of stage INICIO are joined; the stage and flag are
                // literals, so only the trip id is bound.
                String sql =
                        "SELECT f.vista, f.foto "
                                + "FROM dbo.viajes_inspecciones_vehiculo i "
                                + "INNER JOIN dbo.viajes_inspecciones_fotos f "
                                + "        ON f.id_inspeccion = i.id_inspeccion "
                                + "WHERE i.id_viaje = ? "
                                + "AND i.etapa = 'INICIO' "
                                + "  AND i.validada_ia = 1";

                // A null connection is allowed by try-with-resources (nothing to close), so the
                // explicit check turns it into a clear error.
                try (Connection connection = nuevaConexion()) {

                    if (connection == null) {

                        throw new IllegalStateException(
                                "No fue posible conectar con SQL Server."
                        );
                    }

                    try (PreparedStatement ps = connection.prepareStatement(sql)) {

                        ps.setLong(1, idViaje);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                        try (ResultSet rs = ps.executeQuery()) {

                            while (rs.next()) {

                                // Rows whose view name is not recognised get -1 and are skipped.
                                // If two rows share a view, the later one read overwrites the
                                // earlier.
                                int indice = indiceVista(rs.getString("vista"));

                                if (indice >= 0) {

                                    fotos[indice] = rs.getBytes("foto");
                                }
                            }
                        }
                    }
                }

                // Every slot must be filled; for trip 42 with no rear photo, the message names
                // "trasera" and "Nº 42".
                for (int i = 0; i < fotos.length; i++) {

                    if (fotos[i] == null || fotos[i].length == 0) {

                        throw new IllegalStateException(
                                "No existe la fotografía inicial "
                                        + nombreVista(i)
                                        + " del viaje Nº "
                                        + idViaje
                                        + "."
                        );
                    }
                }

                callback.onSuccess(fotos);

            } catch (Exception e) {

                callback.onError(mensajeError(e));
            }
        });
    }

    /**
     * Inserts or updates the inspection for the trip and stage, then replaces its four photo rows,
     * all in one transaction, and returns the inspection id.
     */
    private static long guardarInspeccionSql(
            Context context,
            long idViaje,
            String etapa,
            String transporte,
            boolean validadaIa,
            String resultadoJson,
            String informeIa,
            byte[][] fotos
    ) throws Exception {

        Connection connection = null;
        boolean autoCommitOriginal = true;

        try {

            connection = nuevaConexion();

            if (connection == null) {

                throw new IllegalStateException(
                        "No fue posible conectar con SQL Server."
                );
            }

            // The original auto-commit mode is remembered so that finally can restore it before
            // closing.
            autoCommitOriginal = connection.getAutoCommit();
            connection.setAutoCommit(false);

            // The lookup runs on the same connection, inside the transaction that was just
            // started.
            Long idInspeccion = buscarIdInspeccion(
                    connection,
                    idViaje,
                    etapa
            );

            // Both values are trimmed, with null turned into an empty string; the device string is
            // the manufacturer and model joined by a space.
            String usuario = valor(ConectionHelper.lusuario);
            String dispositivo = valor(Build.MANUFACTURER + " " + Build.MODEL);

            // An existing inspection keeps its id and is updated in place, so the photo rows keyed
            // by that id can be replaced below; otherwise a new row is inserted.
            if (idInspeccion != null) {

                String actualizar =
                        "UPDATE dbo.viajes_inspecciones_vehiculo "
                                + "SET transporte = ?, "
                                + "fecha = GETDATE(), "
                                + "validada_ia = ?, "
                                + "resultado_json = ?, "
                                + "informe_ia = ?, "
                                + "usuario = ?, "
                                + "dispositivo = ? "
                                + "WHERE id_inspeccion = ?";

                try (PreparedStatement ps = connection.prepareStatement(actualizar)) {

                    ps.setString(1, valor(transporte));
                    ps.setBoolean(2, validadaIa);

                    // Null or empty JSON and report text are stored as SQL NULL rather than an
                    // empty string.
                    colocarTextoLargo(
                            ps,
                            3,
                            resultadoJson
                    );

                    colocarTextoLargo(
                            ps,
                            4,
                            informeIa
                    );

                    ps.setString(5, usuario);
                    ps.setString(6, dispositivo);
                    ps.setLong(7, idInspeccion);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    ps.executeUpdate();
                }

            } else {

                // OUTPUT INSERTED.id_inspeccion returns the generated id as a result set, which is
                // why this insert uses executeQuery instead of executeUpdate.
                String insertar =
                        "INSERT INTO dbo.viajes_inspecciones_vehiculo ("
                                + "id_viaje, etapa, transporte, fecha, validada_ia, "
                                + " resultado_json, informe_ia, usuario, dispositivo"
                                + ") "
                                + "OUTPUT INSERTED.id_inspeccion "
                                + "VALUES (?, ?, ?, GETDATE(), ?, ?, ?, ?, ?)";

                try (PreparedStatement ps = connection.prepareStatement(insertar)) {

                    ps.setLong(1, idViaje);
                    ps.setString(2, etapa);
                    ps.setString(3, valor(transporte));
                    ps.setBoolean(4, validadaIa);

                    colocarTextoLargo(
                            ps,
                            5,
                            resultadoJson
                    );

                    colocarTextoLargo(
                            ps,
                            6,
                            informeIa
                    );

                    ps.setString(7, usuario);
                    ps.setString(8, dispositivo);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {

                        if (rs.next()) {

                            idInspeccion = rs.getLong(1);

                        } else {

                            throw new IllegalStateException(
                                    "SQL Server no devolvió el identificador "
                                            + "de la inspección."
                            );
                        }
                    }
                }
            }

            // Old photos are deleted first, so saving the same trip and stage again replaces the
            // photos instead of adding more.
            String borrar =
                    "DELETE FROM dbo.viajes_inspecciones_fotos "
                            + "WHERE id_inspeccion = ?";

            try (PreparedStatement ps = connection.prepareStatement(borrar)) {

                ps.setLong(1, idInspeccion);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.executeUpdate();
            }

            String insertarFoto =
                    "INSERT INTO dbo.viajes_inspecciones_fotos ("
                            + "id_inspeccion, vista, foto, fecha"
                            + ") VALUES (?, ?, ?, GETDATE())";

            // The four rows are sent as one batch, each tagged with its VISTAS name by index.
            try (PreparedStatement ps = connection.prepareStatement(insertarFoto)) {

                for (int i = 0; i < 4; i++) {

                    ps.setLong(1, idInspeccion);
                    ps.setString(2, VISTAS[i]);
                    ps.setBytes(3, fotos[i]);
                    ps.addBatch();
                }

                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                ps.executeBatch();
            }

            // Commit happens only after the row and all photos are written; any exception before
            // this point rolls everything back.
            connection.commit();

            return idInspeccion;

        } catch (Exception e) {

            // A failing rollback is swallowed so that the original exception is the one rethrown.
            if (connection != null) {

                try {
                    connection.rollback();
                } catch (Exception ignored) {
                }
            }

            throw e;

        } finally {

            // Restoring auto-commit and closing are each guarded separately, so a failure in one
            // does not skip the other.
            if (connection != null) {

                try {
                    connection.setAutoCommit(autoCommitOriginal);
                } catch (Exception ignored) {
                }

                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Returns null when the trip has no inspection for the stage. TOP 1 without ORDER BY means
     * that, if duplicates exist, which one is picked is not fixed.
     */
    private static Long buscarIdInspeccion(
            Connection connection,
            long idViaje,
            String etapa
    ) throws Exception {

        String sql =
                "SELECT TOP 1 id_inspeccion "
                        + "FROM dbo.viajes_inspecciones_vehiculo "
                        + "WHERE id_viaje = ? AND etapa = ?";

        try (PreparedStatement ps = connection.prepareStatement(sql)) {

            ps.setLong(1, idViaje);
            ps.setString(2, etapa);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

            try (ResultSet rs = ps.executeQuery()) {

                if (rs.next()) {

                    return rs.getLong(1);
                }
            }
        }

        return null;
    }

    /**
     * Both null and "" become NVARCHAR NULL; whitespace-only text is not trimmed and is stored as
     * given.
     */
    private static void colocarTextoLargo(
            PreparedStatement ps,
            int indice,
            String texto
    ) throws Exception {

        String valor = texto == null
                ? ""
                : texto;

        if (valor.isEmpty()) {

            ps.setNull(indice, java.sql.Types.NVARCHAR);

        } else {

            ps.setString(indice, valor);
        }
    }

    /**
     * Reads the entire file into memory. A blank path or a path that is not an existing regular
     * file is rejected before opening it.
     */
    private static byte[] leerArchivo(String ruta) throws Exception {

        if (ruta == null || ruta.trim().isEmpty()) {

            throw new IllegalArgumentException(
                    "La ruta de una fotografía está vacía."
            );
        }

        File archivo = new File(ruta);

        if (!archivo.exists() || !archivo.isFile()) {

            throw new IllegalStateException(
                    "No se encontró el archivo: " + ruta
            );
        }

        try (FileInputStream input = new FileInputStream(archivo);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {

            byte[] buffer = new byte[16384];
            int leidos;

            // read returns -1 at end of stream, which ends the loop; each chunk of up to 16384
            // bytes is appended.
            while ((leidos = input.read(buffer)) >= 0) {

                output.write(buffer, 0, leidos);
            }

            return output.toByteArray();
        }
    }

    /**
     * Trims and upper-cases with Locale.ROOT, so " frontal " matches FRONTAL whatever the device
     * language. Returns -1 for anything else, including null.
     */
    private static int indiceVista(String vista) {

        String normalizada = valor(vista).toUpperCase(Locale.ROOT);

        for (int i = 0; i < VISTAS.length; i++) {

            if (VISTAS[i].equals(normalizada)) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Spanish labels used in error messages, keyed by the same index as VISTAS; any other index
     * gives "desconocida".
     */
    private static String nombreVista(int indice) {

        switch (indice) {
            case 0:
                return "frontal";

            case 1:
                return "trasera";

            case 2:
                return "lateral derecha";

            case 3:
                return "lateral izquierda";

            default:
                return "desconocida";
        }
    }

    /**
     * Opens a new connection on each call; callers treat a null result as a failure to connect.
     */
    private static Connection nuevaConexion() throws Exception {

        return new ConectionHelper().connectionclass();
    }

    /**
     * Turns null into an empty string and otherwise gives the trimmed toString of the value.
     */
    private static String valor(Object texto) {

        return texto == null
                ? ""
                : texto.toString().trim();
    }

    /**
     * Uses the exception's message when it has visible text, else toString, which at least gives
     * the exception class name.
     */
    private static String mensajeError(Exception e) {

        if (e == null) {

            return "Error desconocido";
        }

        String mensaje = e.getMessage();

        return mensaje == null || mensaje.trim().isEmpty()
                ? e.toString()
                : mensaje;
    }
}
