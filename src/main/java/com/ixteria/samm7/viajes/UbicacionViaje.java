package com.ixteria.samm7.viajes;

/**
 * One GPS fix of a trip, as stored locally until it is sent to dbo.viajes_ubicaciones.
 */
public class UbicacionViaje {
    public long idViaje;
    public String idEvento;
    public String fechaDispositivo;
    public double latitud;
    public double longitud;
    public float precisionMetros;
    public float velocidadMps;
    public float rumbo;
    /**
     * Stays -1 unless set, and is stored as is.
     */
    public int bateria = -1;
    public String proveedor;
    public boolean ubicacionSimulada;
}
