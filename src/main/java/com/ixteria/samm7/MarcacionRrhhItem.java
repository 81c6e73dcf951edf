/*
 * Row data for HR attendance marks, with every text field trimmed and null turned into an empty
 * string. tieneUbicacionValida decides from the text coordinates whether a location can be shown.
 */
package com.ixteria.samm7;

public class MarcacionRrhhItem {
    public final long identificador;
    public final String documento;
    public final String nombreCompleto;
    public final String fecha;
    public final String hora;
    public final String evento;
    public final String sector;
    public final String tipo;
    /**
     * Kept as raw text and parsed on demand by tieneUbicacionValida.
     */
    public final String latitud;
    public final String longitud;
    public final boolean tieneImagen;

    public MarcacionRrhhItem(
            long identificador,
            String documento,
            String nombreCompleto,
            String fecha,
            String hora,
            String evento,
            String sector,
            String tipo,
            String latitud,
            String longitud,
            boolean tieneImagen
    ) {
        this.identificador = identificador;
        this.documento = valor(documento);
        this.nombreCompleto = valor(nombreCompleto);
        this.fecha = valor(fecha);
        this.hora = valor(hora);
        this.evento = valor(evento);
        this.sector = valor(sector);
        this.tipo = valor(tipo);
        this.latitud = valor(latitud);
        this.longitud = valor(longitud);
        this.tieneImagen = tieneImagen;
    }

    /**
     * Accepts a comma as the decimal separator, so "-25,3" parses as -25.3. It returns false for
     * empty or unparseable text, for values outside ±90 latitude or ±180 longitude, and for the
     * exact point 0,0; parse failures reach false through the catch.
     */
    public boolean tieneUbicacionValida() {
        try {
            String lat = latitud.replace(',', '.').trim();
            String lon = longitud.replace(',', '.').trim();
            if (lat.isEmpty() || lon.isEmpty()) return false;

            double latitudNumero = Double.parseDouble(lat);
            double longitudNumero = Double.parseDouble(lon);

            return latitudNumero >= -90.0
                    && latitudNumero <= 90.0
                    && longitudNumero >= -180.0
                    && longitudNumero <= 180.0
                    && !(latitudNumero == 0.0 && longitudNumero == 0.0);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Trims non-null text, so whitespace-only input also becomes empty.
     */
    private static String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }
}
