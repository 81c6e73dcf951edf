/*
 * Reads and writes rows of the dbo.funcionarios table in SQL Server through JDBC. CAMPOS_EDITABLES
 * is the single ordered column list that builds the SELECT in obtener, the INSERT in crear and the
 * UPDATE in modificar, and asignarParametro turns each form string into a typed parameter in that
 * same order. Every public method opens its own connection through abrirConexion and closes its
 * result set, statement and connection in a finally block. Text crosses the boundary in two
 * directions: blank strings are written as typed NULLs, and NULLs are read back as empty strings.
 */
package com.ixteria.samm7.funcionarios;

import com.ixteria.samm7.ConectionHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FuncionariosDao {
    /**
     * Parameters are bound by position in this order, so the order must match the placeholders
     * built from it. A new column must exist in the table and, if it is not text, be added to
     * esDecimal or esFecha, otherwise it is bound as a string. It is 36 names long, so crear binds
     * 36 parameters and modificar binds 35 plus the key.
     */
    public static final String[] CAMPOS_EDITABLES = {
            "identificador","legajo","documento","nombres","apellidos","direccion","ciudad","pais_origen",
            "estado_civil","empresa","sucursal","departamento",
            "observaciones",
            "fecha_nacimiento",
            "fecha_ingreso",
            "sexo","salario","moneda","tipo_pago","tipo",
            "jornal_por_dia","jornal_por_hora","jornal_horas_extra","jornal_horario_nocturno",
            "horario_nocturno_hora","horario_nocturno_minuto","horario_diurno_hora","horario_diurno_minuto",
            "horas_por_mes","porcentaje_seguro_medico","nivel","sector","comentarios","posee_seguro_medico",
            "fecha_seguro_medico","horas_por_dia"
    };

    public List<FuncionarioItem> listar(String filtro) throws Exception {
        List<FuncionarioItem> resultado = new ArrayList<FuncionarioItem>();
        // A null filter is treated as empty, and an empty filter makes the first predicate `? =
        // ''` true, so every row is returned.
        String texto = filtro == null ? "" : filtro.trim();
        // A null or blank estado is reported as ACTIVO. Rows whose estado is exactly INACTIVO sort
        // after all others. tiene_rostro is 1 when any of the three face columns holds data.
        String sql = "SELECT documento, ISNULL(legajo,'') AS legajo, ISNULL(nombres,'') AS nombres, " +
                "ISNULL(apellidos,'') AS apellidos, ISNULL(empresa,'') AS empresa, ISNULL(sucursal,'') AS sucursal, " +
                "ISNULL(departamento,'') AS departamento, ISNULL(NULLIF(LTRIM(RTRIM(estado)),''),'ACTIVO') AS estado, imagen_rostro, reconocimiento_facial_activo, cantidad_muestras_rostro, requiere_reenrolamiento_rostro, " +
                "CASE WHEN DATALENGTH(imagen_rostro) > 0 " +
                "       OR NULLIF(LTRIM(RTRIM(rostro)),'') IS NOT NULL " +
                "       OR DATALENGTH(embedding_rostro) > 0 " +
                "     THEN 1 ELSE 0 END AS tiene_rostro " +
                "FROM dbo.funcionarios " +
                "WHERE (? = '' OR documento LIKE ? OR legajo LIKE ? OR nombres LIKE ? OR apellidos LIKE ? " +
                "   OR CONCAT(ISNULL(nombres,''),' ',ISNULL(apellidos,'')) LIKE ?) " +
                "ORDER BY CASE WHEN ISNULL(estado,'ACTIVO') = 'INACTIVO' THEN 1 ELSE 0 END, " +
                "         apellidos, nombres, documento";
        Connection cnn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cnn = abrirConexion();
            ps = cnn.prepareStatement(sql);
            // For example, the filter "ana" becomes "%ana%". That matches "Mariana" in nombres,
            // and the CONCAT term also lets "ana per" match "Ana Pérez" across both names.
            // Parameter 1 receives the bare trimmed text for the empty-filter test.
            String like = "%" + texto + "%";
            ps.setString(1, texto);
            ps.setString(2, like);
            ps.setString(3, like);
            ps.setString(4, like);
            ps.setString(5, like);
            ps.setString(6, like);
            rs = ps.executeQuery();
            while (rs.next()) {
                // JDBC getInt and getBoolean return 0 and false for SQL NULL, so rows without face
                // data come back as zero samples and disabled flags.
                resultado.add(new FuncionarioItem(
                        nvl(rs.getString("documento")),
                        nvl(rs.getString("legajo")),
                        nvl(rs.getString("nombres")),
                        nvl(rs.getString("apellidos")),
                        nvl(rs.getString("empresa")),
                        nvl(rs.getString("sucursal")),
                        nvl(rs.getString("departamento")),
                        nvl(rs.getString("estado")),
                        rs.getBytes("imagen_rostro"),
                        rs.getInt("tiene_rostro") == 1,
                        rs.getBoolean("reconocimiento_facial_activo"),
                        rs.getInt("cantidad_muestras_rostro"),
                        rs.getBoolean("requiere_reenrolamiento_rostro")));
            }
        } finally {
            // Resources are closed in reverse order of opening. Each close is guarded separately,
            // so one failure does not skip the rest.
            closeQuietly(rs);
            closeQuietly(ps);
            closeQuietly(cnn);
        }
        return resultado;
    }

    /**
     * Returns null when no row has this documento. Every editable column is converted with
     * toString into the valores map, so the map holds the text as the driver formats it, and NULL
     * becomes "".
     */
    public FuncionarioDetalle obtener(String documento) throws Exception {
        String sql = "SELECT " + String.join(", ", CAMPOS_EDITABLES) +
                ", rostro, imagen_rostro, CASE WHEN DATALENGTH(embedding_rostro) > 0 THEN 1 ELSE 0 END AS tiene_embedding, reconocimiento_facial_activo, cantidad_muestras_rostro, calidad_registro_rostro, fecha_registro_rostro, fecha_actualizacion_rostro, requiere_reenrolamiento_rostro FROM dbo.funcionarios WHERE documento = ?";
        Connection cnn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cnn = abrirConexion();
            ps = cnn.prepareStatement(sql);
            ps.setString(1, documento);
            rs = ps.executeQuery();
            if (!rs.next()) {
                // Returning from inside try still runs the finally block, so resources are
                // released on this path too.
                return null;
            }
            FuncionarioDetalle detalle = new FuncionarioDetalle();
            for (String campo : CAMPOS_EDITABLES) {
                Object v = rs.getObject(campo);
                detalle.valores.put(campo, v == null ? "" : v.toString());
            }
            detalle.rostroBase64 = nvl(rs.getString("rostro"));
            detalle.imagenRostro = rs.getBytes("imagen_rostro");
            // Only the presence of embedding_rostro is fetched, never its bytes, which keeps the
            // row light.
            detalle.tieneEmbedding = rs.getInt("tiene_embedding") == 1;
            detalle.reconocimientoFacialActivo = rs.getBoolean("reconocimiento_facial_activo");
            detalle.cantidadMuestras = rs.getInt("cantidad_muestras_rostro");
            Object calidad = rs.getObject("calidad_registro_rostro");
            detalle.calidadRegistro = calidad == null ? "" : calidad.toString();
            Object fechaRegistro = rs.getObject("fecha_registro_rostro");
            detalle.fechaRegistroRostro = fechaRegistro == null ? "" : fechaRegistro.toString();
            Object fechaActualizacion = rs.getObject("fecha_actualizacion_rostro");
            detalle.fechaActualizacionRostro = fechaActualizacion == null ? "" : fechaActualizacion.toString();
            detalle.requiereReenrolamiento = rs.getBoolean("requiere_reenrolamiento_rostro");
            return detalle;
        } finally {
            closeQuietly(rs);
            closeQuietly(ps);
            closeQuietly(cnn);
        }
    }

    /**
     * New rows always start ACTIVO, with face recognition off, zero samples and no re-enrolment
     * flag. A key absent from valores reaches asignarParametro as null and is stored as NULL.
     */
    public void crear(Map<String, String> valores) throws Exception {
        StringBuilder columnas = new StringBuilder();
        StringBuilder parametros = new StringBuilder();
        for (String campo : CAMPOS_EDITABLES) {
            // A separator goes before every entry except the first, keeping the column list and
            // the placeholder list the same length.
            if (columnas.length() > 0) {
                columnas.append(", ");
                parametros.append(", ");
            }
            columnas.append(campo);
            parametros.append("?");
        }
        String sql = "INSERT INTO dbo.funcionarios (" + columnas + ", estado, reconocimiento_facial_activo, cantidad_muestras_rostro, requiere_reenrolamiento_rostro) VALUES (" +
                parametros + ", 'ACTIVO', 0, 0, 0)";
        Connection cnn = null;
        PreparedStatement ps = null;
        try {
            cnn = abrirConexion();
            ps = cnn.prepareStatement(sql);
            int indice = 1;
            for (String campo : CAMPOS_EDITABLES) {
                // indice runs from 1 to 36, in step with the columns appended above.
                asignarParametro(ps, indice++, campo, valores.get(campo));
            }
            ps.executeUpdate();
        } finally {
            closeQuietly(ps);
            closeQuietly(cnn);
        }
    }

    /**
     * documento is skipped in both loops, so the key cannot be changed here and the placeholders
     * stay aligned with the bindings. The WHERE clause uses documentoOriginal, which is bound
     * last.
     */
    public void modificar(String documentoOriginal, Map<String, String> valores) throws Exception {
        StringBuilder asignaciones = new StringBuilder();
        for (String campo : CAMPOS_EDITABLES) {
            if ("documento".equals(campo)) {
                continue;
            }
            if (asignaciones.length() > 0) {
                asignaciones.append(", ");
            }
            asignaciones.append(campo).append(" = ?");
        }
        String sql = "UPDATE dbo.funcionarios SET " + asignaciones + " WHERE documento = ?";
        Connection cnn = null;
        PreparedStatement ps = null;
        try {
            cnn = abrirConexion();
            ps = cnn.prepareStatement(sql);
            int indice = 1;
            for (String campo : CAMPOS_EDITABLES) {
                if ("documento".equals(campo)) {
                    continue;
                }
                asignarParametro(ps, indice++, campo, valores.get(campo));
            }
            // After the loop indice is 36, the position of the WHERE placeholder that follows the
            // 35 SET assignments.
            ps.setString(indice, documentoOriginal);
            int filas = ps.executeUpdate();
            // Zero affected rows means no row has that documento. This is raised as an error
            // instead of passing silently.
            if (filas == 0) {
                throw new SQLException("El funcionario ya no existe.");
            }
        } finally {
            closeQuietly(ps);
            closeQuietly(cnn);
        }
    }

    /**
     * Writes the same literals that listar uses, and listar sorts INACTIVO rows last.
     */
    public void cambiarEstado(String documento, boolean activar) throws Exception {
        String sql = "UPDATE dbo.funcionarios SET estado = ? WHERE documento = ?";
        Connection cnn = null;
        PreparedStatement ps = null;
        try {
            cnn = abrirConexion();
            ps = cnn.prepareStatement(sql);
            ps.setString(1, activar ? "ACTIVO" : "INACTIVO");
            ps.setString(2, documento);
            int filas = ps.executeUpdate();
            if (filas == 0) {
                throw new SQLException("No se encontró el funcionario.");
            }
        } finally {
            closeQuietly(ps);
            closeQuietly(cnn);
        }
    }

    public boolean existeDocumento(String documento) throws Exception {
        // EXISTS always yields exactly one row holding 1 or 0. The rs.next() check still guards
        // against an empty result.
        String sql = "SELECT CASE WHEN EXISTS(SELECT 1 FROM dbo.funcionarios WHERE documento = ?) THEN 1 ELSE 0 END";
        Connection cnn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            cnn = abrirConexion();
            ps = cnn.prepareStatement(sql);
            ps.setString(1, documento);
            rs = ps.executeQuery();
            return rs.next() && rs.getInt(1) == 1;
        } finally {
            closeQuietly(rs);
            closeQuietly(ps);
            closeQuietly(cnn);
        }
    }

    /**
     * A null connection from the helper is turned into an exception here, so callers fail with a
     * clear message instead of a NullPointerException on prepareStatement.
     */
    private Connection abrirConexion() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        Connection cnn = helper.connectionclass();
        if (cnn == null) {
            throw new Exception("Sin conexión con SQL Server");
        }
        return cnn;
    }

    /**
     * Values are trimmed, and blank input becomes a NULL of the column's JDBC type. identificador
     * goes through Integer.parseInt, so non-digits throw NumberFormatException. Dates go through
     * Date.valueOf, which accepts only yyyy-[m]m-[d]d and otherwise throws
     * IllegalArgumentException. Every other column is sent as a string, including the hour, minute
     * and horas fields, leaving any conversion to the server.
     */
    private static void asignarParametro(PreparedStatement ps,
                                         int indice,
                                         String campo,
                                         String valor) throws SQLException {
        String limpio = valor == null ? "" : valor.trim();
        if ("identificador".equals(campo)) {
            if (limpio.isEmpty()) {
                ps.setNull(indice, Types.INTEGER);
            } else {
                ps.setInt(indice, Integer.parseInt(limpio));
            }
        } else if (esDecimal(campo)) {
            if (limpio.isEmpty()) {
                ps.setNull(indice, Types.DECIMAL);
            } else {
                ps.setBigDecimal(indice, new BigDecimal(normalizarDecimal(limpio)));
            }
        } else if (esFecha(campo)) {
            if (limpio.isEmpty()) {
                ps.setNull(indice, Types.DATE);
            } else {
                ps.setDate(indice, Date.valueOf(limpio));
            }
        } else if (limpio.isEmpty()) {
            ps.setNull(indice, Types.VARCHAR);
        } else {
            ps.setString(indice, limpio);
        }
    }

    private static boolean esFecha(String campo) {
        return "fecha_nacimiento".equals(campo)
                || "fecha_ingreso".equals(campo)
                || "fecha_seguro_medico".equals(campo);
    }

    private static boolean esDecimal(String campo) {
        return "salario".equals(campo)
                || "jornal_por_dia".equals(campo)
                || "jornal_por_hora".equals(campo)
                || "jornal_horas_extra".equals(campo)
                || "jornal_horario_nocturno".equals(campo)
                || "porcentaje_seguro_medico".equals(campo);
    }

    /**
     * Accepts either comma or dot as the decimal mark, and the last one present is taken as
     * decimal. Examples: "1.234,56" has its last comma after its last dot, so the dots are dropped
     * and the comma becomes a dot, giving "1234.56". "1,234.56" has its commas removed, giving
     * "1234.56". "12,5" becomes "12.5", and "1 000" becomes "1000". "1.234" is left unchanged and
     * read as 1.234.
     */
    private static String normalizarDecimal(String valor) {
        String texto = valor.replace(" ", "");
        if (texto.contains(",") && texto.contains(".")) {
            if (texto.lastIndexOf(',') > texto.lastIndexOf('.')) {
                texto = texto.replace(".", "").replace(",", ".");
            } else {
                texto = texto.replace(",", "");
            }
        } else if (texto.contains(",")) {
            texto = texto.replace(",", ".");
        }
        return texto;
    }

    private static String nvl(String valor) {
        return valor == null ? "" : valor;
    }

    /**
     * Takes Object so that one helper serves all three resource types. Any other type is ignored
     * without error.
     */
    private static void closeQuietly(Object recurso) {
        if (recurso == null) {
            return;
        }
        try {
            if (recurso instanceof ResultSet) {
                ((ResultSet) recurso).close();
            } else if (recurso instanceof PreparedStatement) {
                ((PreparedStatement) recurso).close();
            } else if (recurso instanceof Connection) {
                ((Connection) recurso).close();
            }
        } catch (Exception ignorado) {
            // Se cierra sin enmascarar el error original de SQL.
        }
    }
}
