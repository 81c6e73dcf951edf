/*
 * Holds one article's sales-versus-cost figures as immutable values, cleaned at construction so no
 * getter returns null: text is trimmed, missing amounts become zero and a negative count of
 * cost-less lines becomes zero. UtilidadArticuloAdapter reads these getters to fill one list row
 * per article.
 */
package com.ixteria.samm7;

import java.math.BigDecimal;

public class UtilidadArticulo {

    private final String articulo;
    private final String nombreArticulo;
    private final BigDecimal cantidad;
    private final BigDecimal precioUnitario;
    private final BigDecimal precioTotal;
    private final BigDecimal costoUnitario;
    private final BigDecimal costoTotal;
    private final BigDecimal diferenciaPorcentaje;
    private final BigDecimal diferenciaImporte;
    /**
     * Count of sold lines without a cost; never negative after construction.
     */
    private final int registrosSinCosto;

    public UtilidadArticulo(String articulo, String nombreArticulo, BigDecimal cantidad,
                            BigDecimal precioUnitario, BigDecimal precioTotal,
                            BigDecimal costoUnitario, BigDecimal costoTotal,
                            BigDecimal diferenciaPorcentaje, BigDecimal diferenciaImporte,
                            int registrosSinCosto) {
        // Null becomes an empty string and surrounding spaces are cut, e.g. "  A12 " becomes
        // "A12".
        this.articulo = articulo == null ? "" : articulo.trim();
        this.nombreArticulo = nombreArticulo == null ? "" : nombreArticulo.trim();
        this.cantidad = nvl(cantidad);
        this.precioUnitario = nvl(precioUnitario);
        this.precioTotal = nvl(precioTotal);
        this.costoUnitario = nvl(costoUnitario);
        this.costoTotal = nvl(costoTotal);
        this.diferenciaPorcentaje = nvl(diferenciaPorcentaje);
        this.diferenciaImporte = nvl(diferenciaImporte);
        // Clamps at zero, so -3 is stored as 0 and the adapter hides its warning line.
        this.registrosSinCosto = Math.max(0, registrosSinCosto);
    }

    /**
     * Lets the adapter skip null checks; it calls compareTo on the importe directly.
     */
    private static BigDecimal nvl(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public String getArticulo() { return articulo; }
    public String getNombreArticulo() { return nombreArticulo; }
    public BigDecimal getCantidad() { return cantidad; }
    public BigDecimal getPrecioUnitario() { return precioUnitario; }
    public BigDecimal getPrecioTotal() { return precioTotal; }
    public BigDecimal getCostoUnitario() { return costoUnitario; }
    public BigDecimal getCostoTotal() { return costoTotal; }
    public BigDecimal getDiferenciaPorcentaje() { return diferenciaPorcentaje; }
    public BigDecimal getDiferenciaImporte() { return diferenciaImporte; }
    public int getRegistrosSinCosto() { return registrosSinCosto; }
}
