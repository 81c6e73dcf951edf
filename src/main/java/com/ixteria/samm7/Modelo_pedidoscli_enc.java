package com.ixteria.samm7;

/**
 * Model of a row of the pedidoscli_enc table (client order header); the ticket printing of HistorialVentasVISUALIZAR declares lists of it.
 */
public class Modelo_pedidoscli_enc {
}
