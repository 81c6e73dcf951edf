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

/** Consignment: a new consignment, its return by QR or by dates, its history. */
@RunWith(RobolectricTestRunner.class)
public class ConsignacionTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        VentasTest.datosDeVenta();
        Pruebas.sql("INSERT INTO listas (lista, nombre_lista, moneda, estado) VALUES ('1', 'LISTA 1', 'GS', 'ACTIVO')");
        Pruebas.sql("INSERT INTO conceptos (codigo, nombre, estado, contabilizar, documento_electronico) VALUES ('CS', 'CONSIGNACION', 'ACTIVO', 'N', 'N')");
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
        articulos.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();
        T7002_NEW_ONLINE sinLineas = Pruebas.siguiente(articulos, T7002_NEW_ONLINE.class);
        sinLineas.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.esperarDialogo("SIN ARTÍCULOS");
        sinLineas.findViewById(R.id.btn_RegistrarT7002_NEW_SALIR).performClick();
        Pruebas.devolver(articulos, sinLineas);
        lista.performItemClick(null, 0, 0);
        Pruebas.campos(Pruebas.dialogo()).get(0).setText("3");
        Pruebas.dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        articulos.findViewById(R.id.btn_grid_pedidos_nuevo).performClick();

        T7002_NEW_ONLINE resumen = Pruebas.siguiente(articulos, T7002_NEW_ONLINE.class);
        assertEquals("33.000", ((TextView) resumen.findViewById(R.id.lbl_T7002_NEW_ImporteTotal)).getText().toString());
        resumen.findViewById(R.id.btn_RegistrarVentaT700_NEW_ONLINE).performClick();
        Pruebas.dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pruebas.esperarDialogo("REGISTRADO");
        assertEquals(33000, ((Number) Pruebas.valor("SELECT importe_pedido FROM pedidoscli_enc WHERE concepto = 'CS' AND cliente = '5000' AND estado = 'GENERADO' AND condicion = 'CONSIGNACION'")).intValue());
        assertEquals(3, ((Number) Pruebas.valor("SELECT cantidad FROM pedidoscli_det WHERE articulo = 'A1' AND precio_unitario = 11000")).intValue());
    }

    /** A consignment of three articles generated today. */
    private static void consignacionGenerada() throws Exception {
        Pruebas.sql("INSERT INTO pedidoscli_enc (identificador, numero, concepto, sucursal, cliente, nombre_cliente, condicion, fecha_pedido, lista, estado, importe_pedido, creado_por, fecha_creacion) "
                + "VALUES (1, 1, 'CS', '1', '5000', 'CLIENTE OCASIONAL', 'CONSIGNACION', CURRENT_DATE, '1', 'GENERADO', 33000, 'ana', CURRENT_TIMESTAMP)");
        Pruebas.sql("INSERT INTO pedidoscli_det (identificador, articulo, nombre_articulo, lote, cantidad, precio_unitario, precio_total, posicion) VALUES (1, 'A1', 'GASEOSA', '0', 3, 11000, 33000, 1)");
    }

    private ConsignacionRetorno retorno() throws Exception {
        ConsignacionPrincipal principal = consignaciones();
        principal.findViewById(R.id.btnProcCobranzas2).performClick();
        return Pruebas.siguiente(principal, ConsignacionRetorno.class);
    }

    private static void revisarLineas(GridVentasDetalles detalle) {
        assertEquals("CLIENTE OCASIONAL", ((TextView) detalle.findViewById(R.id.lbl_GridDetalles_Ventas_NOMBRE_CLIENTE)).getText().toString());
        assertEquals("GS", ((TextView) detalle.findViewById(R.id.lbl_GridDetalles_Ventas_MONEDA)).getText().toString());
        ListView lineas = detalle.findViewById(R.id.ListaGridDetallesVentas);
        assertEquals(1, lineas.getAdapter().getCount());
        assertEquals("GASEOSA", ((java.util.Map<?, ?>) lineas.getItemAtPosition(0)).get("nombre_articulo_para_impresion"));
    }

    private static void escanear(ConsignacionRetorno retorno, String codigo) {
        retorno.findViewById(R.id.btnProcLecturaQR_CONSIGNACION).performClick();
        Intent escaner = shadowOf(retorno).getNextStartedActivityForResult().intent;
        Intent leido = codigo == null ? null : new Intent().putExtra("SCAN_RESULT", codigo).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        shadowOf(retorno).receiveResult(escaner, codigo == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK, leido);
    }

    @Test
    public void retornoPorElQRDeLaConsignacion() throws Exception {
        consignacionGenerada();
        ConsignacionRetorno retorno = retorno();
        escanear(retorno, null);
        assertEquals("LECTURA CANCELADA", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        escanear(retorno, "1");
        GridVentasDetalles detalle = Pruebas.siguiente(retorno, GridVentasDetalles.class);
        revisarLineas(detalle);
        Pruebas.boton(detalle, "REIMPRIMIR").performClick();
        HistorialVentasVISUALIZAR reimpresion = Pruebas.siguiente(detalle, HistorialVentasVISUALIZAR.class);
        assertEquals(new java.text.DecimalFormat("###,###,###").format(33000), ((TextView) reimpresion.findViewById(R.id.lbl_HV_ABRIR_ImporteTotal)).getText().toString());
        assertEquals(1, ((ListView) reimpresion.findViewById(R.id.lista_detalles_venta_HV_ABRIR)).getAdapter().getCount());
        reimpresion.findViewById(R.id.btn_RegistrarVenta_HV_ABRIR).performClick();
        Pruebas.esperarDialogo("FORMATO NO ASIGNADO");
        VentasTest.formato();
        reimpresion.findViewById(R.id.btn_RegistrarVenta_HV_ABRIR).performClick();
        Pruebas.esperarDialogo("CS   1");
    }

    @Test
    public void historialDeConsignacionesPorFechas() throws Exception {
        consignacionGenerada();
        ConsignacionRetorno retorno = retorno();
        retorno.findViewById(R.id.btnConsultarCobranzas2).performClick();
        HistorialConsignaciones historial = Pruebas.siguiente(retorno, HistorialConsignaciones.class);
        TextView total = historial.findViewById(R.id.txt_importe_total_consulta_historial_Consignaciones);
        Pruebas.esperar(() -> "TOTAL 33.000".equals(total.getText().toString()));

        ((android.widget.EditText) historial.findViewById(R.id.txt_HistorialConsignaciones_FechaInicio)).setText("01/01/2020");
        ((android.widget.EditText) historial.findViewById(R.id.txt_HistorialConsignaciones_FechaFin)).setText("31/01/2020");
        historial.findViewById(R.id.btn_RealizarBusquedaConsignacion).performClick();
        Pruebas.esperar(() -> "TOTAL 0".equals(total.getText().toString()));
        assertEquals("No hay consignaciones en el rango indicado", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) historial.findViewById(R.id.txt_HistorialConsignaciones_FechaFin)).setText("31/12/2099");
        historial.findViewById(R.id.btn_RealizarBusquedaConsignacion).performClick();
        Pruebas.esperar(() -> "TOTAL 33.000".equals(total.getText().toString()));
        ListView lista = historial.findViewById(R.id.lista_historial_Consignaciones);
        lista.performItemClick(null, 0, 0);
        revisarLineas(Pruebas.siguiente(historial, GridVentasDetalles.class));
    }
}
