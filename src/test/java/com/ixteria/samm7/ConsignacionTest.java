package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consignment (area D): a new consignment, its return by QR or by dates, its history. */
@RunWith(RobolectricTestRunner.class)
public class ConsignacionTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        VentasTest.datosDeVenta();
        Pruebas.sql("INSERT INTO listas (lista, nombre_lista, moneda, estado) VALUES ('1', 'LISTA 1', 'GS', 'ACTIVO')");
    }

    /** The consignment menu, reached from the classic menu's Ventas. */
    private ConsignacionPrincipal consignaciones() throws Exception {
        SegundaPantalla menu = Pruebas.pantallaInicial("VENTAS", SegundaPantalla.class);
        menu.findViewById(R.id.btn_ventas).performClick();
        ModuloVentas ventas = Pruebas.siguiente(menu, ModuloVentas.class);
        ventas.findViewById(R.id.btnT700Consignacion).performClick();
        return Pruebas.siguiente(ventas, ConsignacionPrincipal.class);
    }

    @Test
    public void nuevaConsignacion() throws Exception {
        ConsignacionPrincipal principal = consignaciones();
        principal.findViewById(R.id.btnProcAperturaCAJACobranzas2).performClick();
        T700Cliente cliente = Pruebas.siguiente(principal, T700Cliente.class);
        cliente.findViewById(R.id.btn_T700NuevaVenta).performClick();
        T700_NEW_ONLINE articulos = Pruebas.siguiente(cliente, T700_NEW_ONLINE.class);
        ListView lista = articulos.findViewById(R.id.lista_New_T700_Articulos);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        lista.performItemClick(null, 0, 0);
        VentasTest.campo(Pruebas.dialogo().getWindow().getDecorView()).setText("3");
        Pruebas.dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        articulos.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();

        T7002_NEW_ONLINE resumen = Pruebas.siguiente(articulos, T7002_NEW_ONLINE.class);
        assertEquals("33.000", ((TextView) resumen.findViewById(R.id.lbl_T7002_NEW_ImporteTotal)).getText().toString());
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VentasTest.esperarDialogo("REGISTRADO");
        assertEquals(33000, ((Number) Pruebas.valor("SELECT importe_pedido FROM pedidoscli_enc WHERE concepto = 'CS' AND cliente = '5000' AND estado = 'GENERADO' AND condicion = 'CONSIGNACION'")).intValue());
        assertEquals(3, ((Number) Pruebas.valor("SELECT cantidad FROM pedidoscli_det WHERE articulo = 'A1' AND precio_unitario = 11000")).intValue());
    }
}
