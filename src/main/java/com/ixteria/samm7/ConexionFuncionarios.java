/*
 * Static JDBC connection factory whose abrir method always throws SQLException instead of
 * returning a Connection.
 */
package com.ixteria.samm7;

import java.sql.Connection;
import java.sql.SQLException;

public final class ConexionFuncionarios {
    /**
     * Private constructor prevents instantiation.
     */
    private ConexionFuncionarios() {}

    public static Connection abrir() throws SQLException {
        throw new SQLException("Configura ConexionFuncionarios.abrir() usando tu conexi\u00f3n SQL Server existente.");
    }
}
