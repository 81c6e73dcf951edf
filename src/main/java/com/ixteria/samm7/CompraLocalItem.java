package com.ixteria.samm7;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * One purchase line. Amounts include VAT, as on Paraguayan invoices, so the 10% and 5% parts are
 * the total divided by 11 and by 21.
 */
public class CompraLocalItem implements Serializable {

    public String articulo = "";
    public String nombreArticulo = "";
    public String lote = "0";
    public String unidad = "";
    public int tasaImpuesto = 10;
    public BigDecimal cantidad = BigDecimal.ZERO;
    public BigDecimal costoOriginalUnitario = BigDecimal.ZERO;
    public BigDecimal descuentoUnitario = BigDecimal.ZERO;
    public BigDecimal porcentajeRecargo = BigDecimal.ZERO;
    public String observaciones = "";
    public String sucursal = "";
    public String almacen = "";
    public String ubicacion = "";
    public boolean ingresoStock = true;
    public boolean articuloSinStock = false;
    public boolean poseeVencimiento = false;
    public String fechaVencimientoSql = "";
    public boolean importadoFactura = false;
    public String codigoInternoProveedor = "";
    public String codigoBarras = "";

    /**
     * Unit cost after the per-unit discount.
     */
    public BigDecimal costoNetoUnitario() {
        // Null amounts count as zero, so a partly filled line still yields a value.
        return valor(costoOriginalUnitario).subtract(valor(descuentoUnitario));
    }

    public BigDecimal importeTotal() {
        // The result is rounded to 2 decimals, HALF_UP. For example, 3 x 1.333 = 3.999 becomes
        // 4.00.
        return valor(cantidad).multiply(costoNetoUnitario()).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal exentas() {
        // Any rate other than 5 or 10, including 0, counts as exempt.
        return tasaImpuesto == 5 || tasaImpuesto == 10 ? BigDecimal.ZERO : importeTotal();
    }

    /**
     * Example: a 21000 total at 5% gives 1000.00.
     */
    public BigDecimal impuesto5() {
        return tasaImpuesto == 5
                ? importeTotal().divide(BigDecimal.valueOf(21), 2, RoundingMode.HALF_UP)
                : BigDecimal.ZERO;
    }

    /**
     * Example: a 110000 total at 10% gives 10000.00.
     */
    public BigDecimal impuesto10() {
        return tasaImpuesto == 10
                ? importeTotal().divide(BigDecimal.valueOf(11), 2, RoundingMode.HALF_UP)
                : BigDecimal.ZERO;
    }

    /**
     * Exempt amounts carry no tax and are not part of this sum.
     */
    public BigDecimal importeImpuesto() {
        return impuesto5().add(impuesto10());
    }

    private static BigDecimal valor(BigDecimal numero) {
        return numero == null ? BigDecimal.ZERO : numero;
    }
}
