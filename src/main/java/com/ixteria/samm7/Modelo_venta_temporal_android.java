package com.ixteria.samm7;

/**
 * Model of a row of the venta_temporal_android table (the working cart); the ticket printing of HistorialVentasVISUALIZAR declares lists of it.
 */
public class Modelo_venta_temporal_android {
}
