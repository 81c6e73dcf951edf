package com.ixteria.samm7;

/**
 * Model of a row of the empresas table (company data printed on the ticket header); the ticket printing of HistorialVentasVISUALIZAR declares lists of it.
 */
public class Modelo_empresas {
}
