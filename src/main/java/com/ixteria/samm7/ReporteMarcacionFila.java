/*
 * Immutable report row with title, subtitle and value text; the constructor turns each null
 * argument into an empty string, so the getters never return null.
 */
package com.ixteria.samm7;

public final class ReporteMarcacionFila {
    private final String titulo;
    private final String subtitulo;
    private final String valor;

    public ReporteMarcacionFila(String titulo, String subtitulo, String valor) {
        this.titulo = titulo == null ? "" : titulo;
        this.subtitulo = subtitulo == null ? "" : subtitulo;
        this.valor = valor == null ? "" : valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public String getValor() {
        return valor;
    }
}
