package com.ixteria.samm7;

/**
 * Client screen of a new sale from "Mis ventas": the same client lookup, selection and creation
 * as T700Cliente, continuing in FacturacionArticulosActivity.
 */
public class FacturacionClienteActivity extends T700Cliente {

    @Override
    protected int layoutPantalla() {
        return R.layout.activity_facturacion_cliente;
    }

    /**
     * After the client is chosen, this invoicing flow continues in the invoicing article list.
     */
    @Override
    protected Class<?> pantallaVenta() {
        return FacturacionArticulosActivity.class;
    }
}
