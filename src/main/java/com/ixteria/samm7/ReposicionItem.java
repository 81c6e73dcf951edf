/*
 * Mutable data holder for one restock line. Its stock, sales and cost figures default to zero and
 * the supplier name defaults to SIN PROVEEDOR.
 */
package com.ixteria.samm7;

import java.math.BigDecimal;

public class ReposicionItem {

    public long idDetalle;
    public String codigoLeido = "";
    public String articulo = "";
    public String nombre = "";

    public String proveedorCodigo = "";
    public String proveedorNombre = "SIN PROVEEDOR";

    public BigDecimal stockActual = BigDecimal.ZERO;
    public BigDecimal stockMinimo = BigDecimal.ZERO;
    public BigDecimal ventas30Dias = BigDecimal.ZERO;
    public BigDecimal stockObjetivo = BigDecimal.ZERO;
    public BigDecimal cantidadSugerida = BigDecimal.ZERO;

    public BigDecimal cantidadComprar = BigDecimal.ZERO;
    public BigDecimal costoUnitario = BigDecimal.ZERO;

    /**
     * Treats a null quantity or cost as zero, so a half-filled line yields 0 instead of failing.
     * For example, 3 units at 15000 give 45000.
     */
    public BigDecimal getImporteEstimado() {
        BigDecimal cantidad = cantidadComprar == null ? BigDecimal.ZERO : cantidadComprar;
        BigDecimal costo = costoUnitario == null ? BigDecimal.ZERO : costoUnitario;
        return cantidad.multiply(costo);
    }
}
