package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.ixteria.samm7.Pruebas.numero;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixteria.samm7.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Stock, transfers between warehouses received line by line, and the copies the device keeps offline. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO almacenes (almacen, nombre_almacen, sucursal, estado) VALUES ('1', 'LOCAL', '1', 'ACTIVO'), ('2', 'CENTRAL', '2', 'ACTIVO')");
        Pruebas.sql("INSERT INTO articulos2 (identificador, codigo, nombre_articulo, estado, imagen) VALUES (1, 'A1', 'ARROZ', 'ACTIVO', ?), (2, 'A2', 'FIDEO', 'ACTIVO', NULL)",
                (Object) foto());
        Pruebas.sql("INSERT INTO precios (lista, articulo, lote, unidad, almacen, tipo_precio, porcentaje, iva_incluido, precio, sucursal, estado) "
                + "VALUES ('1', 'A1', '0', 'UN', '2', 'F', 0, 'S', 7000, '2', 'ACTIVO')");
        Pruebas.sql("INSERT INTO listas (lista, nombre_lista, moneda, cambio, descuento, cantidad_minima, estado) VALUES ('1', 'CONTADO', 'GS', 1, 0, 0, 'ACTIVO')");
        Pruebas.sql("INSERT INTO stock (articulo, lote, saldo, unidad, sucursal, almacen, vencimiento) VALUES ('A1', '0', 10, 'UN', '1', '1', 'NO')");
        Pruebas.sql("INSERT INTO transferencias_enc (identificador, concepto, almacen_salida, almacen_entrada, estado, fecha_transferencia, fecha_creacion) "
                + "VALUES (77, 'REPOSICION', '2', '1', 'GENERADO', '2026-01-10', '2026-01-10')");
        Pruebas.sql("INSERT INTO transferencias_det (identificador, articulo, nombre_articulo, lote, cantidad, unidad) "
                + "VALUES (77, 'A1', 'ARROZ', '0', 5, 'UN'), (77, 'A2', 'FIDEO', '0', 3, 'UN')");
    }

    @Test
    public void recibeUnaTransferenciaLineaPorLineaYSumaAlStock() throws Exception {
        StockRecepcionarDetalles detalle = abrirTransferenciaPendiente();
        ListView lineas = detalle.findViewById(R.id.lista_registros_transferencias_det);
        assertEquals(2, lineas.getAdapter().getCount());
        recibir(detalle);

        assertEquals(15.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1' AND sucursal = '1' AND almacen = '1'"), 0);
        assertEquals(3.0, numero("SELECT saldo FROM stock WHERE articulo = 'A2' AND sucursal = '1' AND almacen = '1'"), 0);
        assertEquals("FINALIZADO", Pruebas.valor("SELECT estado FROM transferencias_enc WHERE identificador = 77"));
        assertEquals("ana", Pruebas.valor("SELECT responsable FROM recepciontr_enc WHERE idtr = 77"));
        assertEquals(5.0, local("SELECT saldo FROM stock WHERE articulo = 'A1' AND almacen = '1'"), 0);

        // received once: the same transfer again adds nothing
        recibir(org.robolectric.Robolectric.buildActivity(StockRecepcionarDetalles.class).setup().get());
        assertEquals(15.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1' AND sucursal = '1' AND almacen = '1'"), 0);
        assertEquals(1.0, numero("SELECT COUNT(*) FROM recepciontr_enc"), 0);
    }

    @Test
    public void unaLineaSinCantidadDejaLaTransferenciaSinFinalizar() throws Exception {
        Pruebas.sql("UPDATE transferencias_det SET cantidad = NULL WHERE articulo = 'A2'");
        recibir(abrirTransferenciaPendiente());
        assertEquals(15.0, numero("SELECT saldo FROM stock WHERE articulo = 'A1' AND sucursal = '1' AND almacen = '1'"), 0);
        assertEquals("GENERADO", Pruebas.valor("SELECT estado FROM transferencias_enc WHERE identificador = 77"));
    }

    @Test
    public void loRecibidoSeVeSinConexionEnStockPreciosYRecibidas() throws Exception {
        SegundaPantalla menu = recibirDesdeElMenu();
        menu.findViewById(R.id.btn_stock).performClick();
        PantallaStock pantalla = Pruebas.siguiente(menu, PantallaStock.class);
        pantalla.findViewById(R.id.btn_PantallaStockSaldos).performClick();
        Stock stock = Pruebas.siguiente(pantalla, Stock.class);
        ListView saldos = stock.findViewById(R.id.lista_stock);
        assertEquals(2, saldos.getAdapter().getCount());
        Map<?, ?> fila = (Map<?, ?>) saldos.getAdapter().getItem(0);
        assertEquals("ARROZ", fila.get("nombre"));
        assertEquals("5", String.valueOf(fila.get("saldo")).replace(".0", ""));

        pantalla.findViewById(R.id.btn_PantallaStockTransferenciasRecibidas).performClick();
        StockRecepcionados recibidas = Pruebas.siguiente(pantalla, StockRecepcionados.class);
        ListView lista = recibidas.findViewById(R.id.lista_RegistrosRecepcionados);
        assertEquals("77", ((Map<?, ?>) lista.getAdapter().getItem(0)).get("identificador"));
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        Pruebas.dialogo().getListView().performItemClick(null, 0, 0);
        assertEquals(77, DbHelper.PINVID_SELECCIONADO.intValue());

        // offline prices: the list price brought with the transfer, found by name, with its picture
        menu.findViewById(R.id.btn_precios).performClick();
        GridPrecios precios = Pruebas.siguiente(menu, GridPrecios.class);
        ((EditText) precios.findViewById(R.id.txtFiltroArticulos_New_T700_TABLET)).setText("ARR");
        ListView filas = precios.findViewById(R.id.lista_grid_precios);
        assertEquals(1, filas.getAdapter().getCount());
        assertEquals("7,000.00", ((Map<?, ?>) filas.getAdapter().getItem(0)).get("precio"));
        filas.performItemClick(filas.getAdapter().getView(0, null, filas), 0, 0);
        Pruebas.dialogo().getListView().performItemClick(null, 0, 0);
        ImageView imagen = (ImageView) ((LinearLayout) ((android.view.ViewGroup) Pruebas.dialogo().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0);
        assertNotNull(((BitmapDrawable) imagen.getDrawable()).getBitmap());
    }

    @Test
    public void sincronizaListasCajasCajerosEmpresasYClientesAlDispositivo() throws Exception {
        Pruebas.sql("INSERT INTO cajas (caja, nombre_caja, sucursal, estado) VALUES ('C1', 'CAJA 1', '1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO cajeros (cajero, nombre_cajero, sucursal, usuario, caja, estado) VALUES ('K1', 'LUIS', '1', 'ana', 'C1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO empresas (codigo, nombre, iniciales, data_base) VALUES ('1', 'EMPRESA PRUEBAS', 'EMP', ?)", Pruebas.BASE);
        Pruebas.sql("INSERT INTO clientes (codigo, nombre, ruc_actual, estado) VALUES ('CL1', 'MARIA', '800-1', 'ACTIVO'), ('CL2', '', '800-2', 'ACTIVO')");
        SegundaPantalla menu = Pruebas.pantallaInicial("", SegundaPantalla.class);
        menu.findViewById(R.id.btn_sincronizar).performClick();
        Sincronizar sincronizar = Pruebas.siguiente(menu, Sincronizar.class);
        Pruebas.esperar(sincronizar::isFinishing);
        assertEquals("CONTADO", localTexto("SELECT nombre_lista FROM listas WHERE lista = '1'"));
        assertEquals("CAJA 1", localTexto("SELECT nombre_caja FROM cajas WHERE caja = 'C1'"));
        assertEquals("LUIS", localTexto("SELECT nombre_cajero FROM cajeros WHERE cajero = 'K1'"));
        assertEquals("EMPRESA PRUEBAS", localTexto("SELECT nombre FROM empresas WHERE codigo = '1'"));
        // clients without a name stay on the server
        assertEquals(1.0, local("SELECT COUNT(*) FROM clientes"), 0);
    }

    // ---- support ----

    private SegundaPantalla recibirDesdeElMenu() throws Exception {
        SegundaPantalla menu = Pruebas.pantallaInicial("", SegundaPantalla.class);
        menu.findViewById(R.id.btn_stock).performClick();
        PantallaStock pantalla = Pruebas.siguiente(menu, PantallaStock.class);
        recibir(pendiente(pantalla));
        return menu;
    }

    private StockRecepcionarDetalles abrirTransferenciaPendiente() throws Exception {
        SegundaPantalla menu = Pruebas.pantallaInicial("", SegundaPantalla.class);
        menu.findViewById(R.id.btn_stock).performClick();
        return pendiente(Pruebas.siguiente(menu, PantallaStock.class));
    }

    private static StockRecepcionarDetalles pendiente(PantallaStock pantalla) {
        pantalla.findViewById(R.id.btn_PantallaStockTransferenciasPendientes).performClick();
        StockRecepcionar pendientes = Pruebas.siguiente(pantalla, StockRecepcionar.class);
        ListView lista = pendientes.findViewById(R.id.lista_registros_transferencias);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        StockRecepcionarDetalles detalle = Pruebas.siguiente(pendientes, StockRecepcionarDetalles.class);
        ListView lineas = detalle.findViewById(R.id.lista_registros_transferencias_det);
        Pruebas.esperar(() -> lineas.getAdapter() != null);
        return detalle;
    }

    private static void recibir(StockRecepcionarDetalles detalle) {
        detalle.findViewById(R.id.btnRecepcionarTransferencia).performClick();
        Pruebas.esperarDialogo("Recepcion finalizada").dismiss();
    }

    private static byte[] foto() {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        return o.toByteArray();
    }

    /** The first column of the first row in the device's SQLite copy. */
    static String localTexto(String sql) {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static double local(String sql) {
        return Double.parseDouble(localTexto(sql));
    }
}
