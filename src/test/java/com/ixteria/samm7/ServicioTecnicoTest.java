package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Phone repair: the orders' listing, the order with client, pattern, tests, parts, photos and signature, its billing and PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LavaderoTest.PdfEnTexto.class)
public class ServicioTecnicoTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        LavaderoTest.camarasNuevas();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?)", Pruebas.BASE);
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, telefono1, ruc_actual, estado) VALUES ('C1', 'PEDRO RUIZ', '0982 100200', '1234567-8', 'ACTIVO')");
        Pruebas.sql("INSERT INTO listas (lista, estado) VALUES ('1', 'ACTIVO')");
        Pruebas.sql("INSERT INTO precios (articulo, lista, almacen, lote, unidad, precio, nombre, estado) "
                + "VALUES ('PANT01', '1', '1', '1', 'UN', 150000, 'PANTALLA IPHONE 11', 'ACTIVO')");
        Pruebas.sql("INSERT INTO stock (articulo, lote, almacen, saldo) VALUES ('PANT01', '1', '1', 3)");
    }

    // ---------- helpers ----------

    private ServicioTecnicoListadoActivity listado() throws Exception {
        return Pruebas.pantallaInicial("SERVICIO TECNICO TELEFONIA", ServicioTecnicoListadoActivity.class);
    }

    /** The repair screen a button of the listing opened, with its structure checked. */
    private ServicioTecnicoTelefoniaActivity abrirOrden(ServicioTecnicoListadoActivity l, int boton) {
        l.findViewById(boton).performClick();
        ShadowActivity.IntentForResult p = LavaderoTest.pedido(l, ServicioTecnicoTelefoniaActivity.class.getName());
        ServicioTecnicoTelefoniaActivity o = Robolectric.buildActivity(ServicioTecnicoTelefoniaActivity.class, p.intent).setup().get();
        LavaderoTest.esperar("structure", () -> o.findViewById(R.id.progressServicioTecnico).getVisibility() != View.VISIBLE);
        return o;
    }

    /** A lookup or selector the order opened, its first row chosen, handed back. */
    private static void elegirEnLookup(ServicioTecnicoTelefoniaActivity o, int boton) {
        o.findViewById(boton).performClick();
        ShadowActivity.IntentForResult p = LavaderoTest.pedido(o, ServicioTecnicoLookupActivity.class.getName());
        ServicioTecnicoLookupActivity lookup = Robolectric.buildActivity(ServicioTecnicoLookupActivity.class, p.intent).setup().get();
        ListView lista = lookup.findViewById(R.id.listaServicioLookup);
        LavaderoTest.esperar("lookup rows", () -> lista.getAdapter().getCount() > 0);
        lista.performItemClick(null, 0, 0);
        shadowOf(o).receiveResult(p.intent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
    }

    private static void elegir(Spinner sp, String valor) {
        for (int i = 0; i < sp.getCount(); i++) if (valor.equals(sp.getItemAtPosition(i))) sp.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(valor, sp.getSelectedItem());
    }

    private static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tocar(View v, float[][] puntos) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < puntos.length; i++) {
            int accion = i == 0 ? MotionEvent.ACTION_DOWN : i == puntos.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, accion, puntos[i][0], puntos[i][1], 0));
        }
    }

    private static void esperarFila(String sql, Object... valores) {
        LavaderoTest.esperar("row for " + sql, () -> {
            try {
                return ((Number) Pruebas.valor(sql, valores)).intValue() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static void orden(long id, String cliente, String estado) throws Exception {
        Pruebas.sql("INSERT INTO servicio_tecnico (identificador, sucursal, cliente, nombre_cliente, marca, modelo, estado, fecha, fecha_creacion, "
                + "presupuesto_estimado, tipo_clave, clave) VALUES (?, '1', ?, ?, 'APPLE', 'IPHONE 11', ?, GETDATE(), GETDATE(), 200000, 'PATRON', '1-2-3')",
                id, cliente, cliente.equals("C1") ? "PEDRO RUIZ" : "OTRO", estado);
    }

    // ---------- the jobs ----------

    @Test
    public void laOrdenNuevaGuardaClientePatronTestsYGarantia() throws Exception {
        ServicioTecnicoListadoActivity l = listado();
        ServicioTecnicoTelefoniaActivity o = abrirOrden(l, R.id.btnStListaNuevo);
        o.findViewById(R.id.btnServicioGuardar).performClick();
        Pruebas.assertContiene("Seleccione el cliente.", ShadowToast.getTextOfLatestToast());

        elegirEnLookup(o, R.id.btnServicioBuscarCliente);
        assertEquals("C1", ((EditText) o.findViewById(R.id.txtServicioCliente)).getText().toString());
        LavaderoTest.esperar("client phone", () -> "0982 100200".equals(((EditText) o.findViewById(R.id.txtServicioTelefono)).getText().toString()));
        ((EditText) o.findViewById(R.id.txtServicioMarca)).setText("APPLE");
        ((EditText) o.findViewById(R.id.txtServicioModelo)).setText("IPHONE 11");
        ((EditText) o.findViewById(R.id.txtServicioProblema)).setText("NO CARGA");
        elegir(o.findViewById(R.id.spServicioGarantia), "PREDETERMINADO 30 DIAS");
        Pruebas.assertContiene("GARANTIA ES DE 30 DIAS", ((EditText) o.findViewById(R.id.txtServicioTextoGarantia)).getText());

        elegir(o.findViewById(R.id.spServicioSeguridad), "PATRON");
        o.findViewById(R.id.btnServicioPatron).performClick();
        AlertDialog patron = dialogo();
        shadowOf(Looper.getMainLooper()).idle();
        ServicioTecnicoTelefoniaActivity.PatronView pv = LavaderoTest.buscar(patron.getWindow().getDecorView(), ServicioTecnicoTelefoniaActivity.PatronView.class);
        float w = pv.getWidth(), h = pv.getHeight();
        assertTrue("pattern pad not laid out", w > 0 && h > 0);
        // an L: top-left, middle-left, bottom-left, bottom-middle
        tocar(pv, new float[][]{{w * 0.22f, h * 0.22f}, {w * 0.22f, h * 0.50f}, {w * 0.22f, h * 0.78f}, {w * 0.50f, h * 0.78f}, {w * 0.50f, h * 0.78f}});
        patron.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-4-7-8", ((EditText) o.findViewById(R.id.txtServicioClave)).getText().toString());

        LinearLayout tests = o.findViewById(R.id.llServicioTests);
        Spinner datosMoviles = LavaderoTest.buscar(tests.getChildAt(0), Spinner.class);
        elegir(datosMoviles, "NO FUNCIONA");

        o.findViewById(R.id.btnServicioGuardar).performClick();
        LavaderoTest.esperar("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).equals("Orden #1 guardada."));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM servicio_tecnico WHERE identificador = 1 AND cliente = 'C1' AND nombre_cliente = 'PEDRO RUIZ' "
                + "AND marca = 'APPLE' AND tipo_clave = 'PATRON' AND clave = '1-4-7-8' AND estado = 'RECEPCIONADO' AND test_datos_moviles = 'NO FUNCIONA' "
                + "AND garantia = 'PREDETERMINADO 30 DIAS' AND recepcionado_por = 'ana' AND comentarios_del_cliente = 'NO CARGA'")).intValue());

        // back on the listing, the new order shows
        o.findViewById(R.id.btnServicioCerrar).performClick();
        l.findViewById(R.id.btnStListaBuscar).performClick();
        ListView lista = l.findViewById(R.id.listaStOrdenes);
        LavaderoTest.esperar("listing", () -> lista.getAdapter().getCount() == 1);
        assertEquals("1 orden", ((TextView) l.findViewById(R.id.lblStListaCantidad)).getText().toString());
    }
}
