/*
 * Splits a tax-inclusive amount into taxable base, tax, exempt part and taxed part, for rates 0, 5
 * and 10 and a taxed percentage from 0 to 100. proporcion validates both inputs, and calcular and
 * sinIva call it first.
 */
package com.ixteria.samm7;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class SifenV2Iva {
    static final BigDecimal CIEN=new BigDecimal("100"),DIEZMIL=new BigDecimal("10000");

    final BigDecimal base,iva,exenta,gravada;

    private SifenV2Iva(BigDecimal base,BigDecimal iva,BigDecimal exenta,BigDecimal gravada){
        this.base=base;this.iva=iva;this.exenta=exenta;this.gravada=gravada;
    }

    static BigDecimal proporcion(int tasa,BigDecimal exenta){
        if(tasa!=0&&tasa!=5&&tasa!=10)throw new IllegalArgumentException("Tasa IVA no soportada: "+tasa);
        if(exenta.signum()<0||exenta.compareTo(CIEN)>0)throw new IllegalArgumentException("Porcentaje exento fuera de 0 a 100.");
        return tasa==0?BigDecimal.ZERO:CIEN.subtract(exenta);
    }

    static SifenV2Iva calcular(BigDecimal recaudacion,int tasa,BigDecimal gravadaPct){
        proporcion(tasa,CIEN.subtract(gravadaPct));
        // A rate of 0 or a zero taxed share treats the whole amount as exempt.
        if(tasa==0||gravadaPct.signum()==0)return new SifenV2Iva(BigDecimal.ZERO,BigDecimal.ZERO,recaudacion,BigDecimal.ZERO);
        // The divisor is 10000 plus rate times percent. For example, 105 at rate 10 with 50% taxed
        // gives divisor 10500, base 50, tax 5, exempt 50 and gravada 55.
        BigDecimal divisor=DIEZMIL.add(BigDecimal.valueOf(tasa).multiply(gravadaPct));
        BigDecimal base=recaudacion.multiply(CIEN).multiply(gravadaPct).divide(divisor,8,RoundingMode.HALF_UP);
        BigDecimal iva=base.multiply(BigDecimal.valueOf(tasa)).divide(CIEN,8,RoundingMode.HALF_UP);
        BigDecimal exenta=gravadaPct.compareTo(CIEN)==0?BigDecimal.ZERO:
                recaudacion.multiply(CIEN).multiply(CIEN.subtract(gravadaPct)).divide(divisor,8,RoundingMode.HALF_UP);
        return new SifenV2Iva(base,iva,exenta,recaudacion.subtract(exenta));
    }

    static BigDecimal sinIva(BigDecimal importe,int tasa,BigDecimal gravadaPct){
        proporcion(tasa,CIEN.subtract(gravadaPct));
        // Removes the tax share; for example, 110 at rate 10, fully taxed, gives 110 × 10000 /
        // 11000 = 100.
        return importe.multiply(DIEZMIL)
                .divide(DIEZMIL.add(BigDecimal.valueOf(tasa).multiply(gravadaPct)),8,RoundingMode.HALF_UP);
    }
}
