/*
 * Plain mutable holder for one notice row, with public fields for its numeric id and its customer,
 * state, time and last-change texts, all stored exactly as passed in.
 */
package com.ixteria.samm7;

public class AvisoItem {
    public long   id;
    public String cliente;
    public String estado;
    public String hora;
    public String ultimaModificacion; // campo opcional para mostrar en la card

    public AvisoItem(long id, String cliente, String estado, String hora, String ultimaModificacion) {
        this.id = id;
        this.cliente = cliente;
        this.estado = estado;
        this.hora = hora;
        this.ultimaModificacion = ultimaModificacion;
    }
}
