package com.ixteria.samm7;

/**
 * Model of a row of the clientes table; the ticket printing of HistorialVentasVISUALIZAR declares lists of it.
 */
public class Modelo_clientes {
}
