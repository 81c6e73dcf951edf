/*
 * Immutable record of one attendance mark shown on a map. The constructor turns every null text
 * into an empty string, so no getter returns null. The coordinates and their tieneUbicacion flag
 * are kept exactly as given, and getClaveLugar builds a text key from the coordinates.
 */
package com.ixteria.samm7;

import java.util.Locale;

public final class MarcacionMapa {
    private final String documento;
    private final String funcionario;
    private final String fechaTexto;
    private final String fechaClave;
    private final String horaClave;
    private final String tipo;
    private final String sector;
    private final String felicidad;
    private final double latitud;
    private final double longitud;
    /**
     * Set by the caller independently of the coordinates; latitud and longitud are stored even
     * when it is false.
     */
    private final boolean tieneUbicacion;
    private final String claveFoto;

    public MarcacionMapa(
            String documento,
            String funcionario,
            String fechaTexto,
            String fechaClave,
            String horaClave,
            String tipo,
            String sector,
            String felicidad,
            double latitud,
            double longitud,
            boolean tieneUbicacion,
            String claveFoto
    ) {
        this.documento = nvl(documento);
        this.funcionario = nvl(funcionario);
        this.fechaTexto = nvl(fechaTexto);
        this.fechaClave = nvl(fechaClave);
        this.horaClave = nvl(horaClave);
        this.tipo = nvl(tipo);
        this.sector = nvl(sector);
        this.felicidad = nvl(felicidad);
        this.latitud = latitud;
        this.longitud = longitud;
        this.tieneUbicacion = tieneUbicacion;
        this.claveFoto = nvl(claveFoto);
    }

    /**
     * Maps null to the empty string and leaves any other value, blanks included, untouched.
     */
    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    public String getDocumento() {
        return documento;
    }

    public String getFuncionario() {
        return funcionario;
    }

    public String getFechaTexto() {
        return fechaTexto;
    }

    public String getFechaClave() {
        return fechaClave;
    }

    public String getHoraClave() {
        return horaClave;
    }

    public String getTipo() {
        return tipo;
    }

    public String getSector() {
        return sector;
    }

    public String getFelicidad() {
        return felicidad;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public boolean tieneUbicacion() {
        return tieneUbicacion;
    }

    public String getClaveFoto() {
        return claveFoto;
    }

    /**
     * Formats both coordinates to six decimals with Locale.US, so the separator is a dot whatever
     * the device locale. For example, -25.2637 and -57.5759 give "-25.263700|-57.575900". Points
     * that round to the same six decimals share a key.
     */
    public String getClaveLugar() {
        return String.format(Locale.US, "%.6f|%.6f", latitud, longitud);
    }
}
