package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Workshop: the day's service notices, the work order with photo, details and signature, and the budget PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TallerTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?)", Pruebas.BASE);
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'sk-prueba')");
    }

    private grid_ordenes_trabajo_taller avisos() throws Exception {
        return Pruebas.pantallaInicial("AVISO DE SERVICIOS TALLER", grid_ordenes_trabajo_taller.class);
    }

    private static void aviso(long id, String cliente, String cuando, String presupuesto) throws Exception {
        Pruebas.sql("INSERT INTO avisos (identificador, fecha, hora, nombre_cuenta, estado, ruc, modelo, matricula, descripcion, presupuesto) "
                + "VALUES (?, " + cuando + ", " + cuando + ", ?, 'PENDIENTE', '80011122-3', 'HILUX', 'ABC 123', 'CAMBIO DE ACEITE', ?)", id, cliente, presupuesto);
    }

    @Test
    public void losAvisosDelDiaSeListanYSeAbren() throws Exception {
        aviso(1, "JUAN PEREZ", "GETDATE()", "");
        aviso(2, "ANA GOMEZ", "DATEADD(day, -1, GETDATE())", "");
        grid_ordenes_trabajo_taller g = avisos();
        RecyclerView lista = g.findViewById(R.id.recyclerAvisos);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1);
        View fila = Pruebas.item(lista, 0);
        assertEquals("JUAN PEREZ", ((TextView) fila.findViewById(R.id.txtCliente)).getText().toString());

        g.findViewById(R.id.btnAbrir).performClick();
        assertEquals("Seleccione un registro primero", String.valueOf(ShadowToast.getTextOfLatestToast()));
        fila.performClick();
        g.findViewById(R.id.btnAbrir).performClick();
        OrdenTrabajoTaller orden = Pruebas.siguiente(g, OrdenTrabajoTaller.class);
        EditText modelo = orden.findViewById(R.id.txtModelo);
        Pruebas.esperar(() -> "HILUX".equals(modelo.getText().toString()));
        assertEquals("CAMBIO DE ACEITE", ((EditText) orden.findViewById(R.id.txtDescripcion)).getText().toString());
    }

    @Test
    public void laOrdenNuevaGuardaFotoTrabajosYFirma() throws Exception {
        grid_ordenes_trabajo_taller g = avisos();
        g.findViewById(R.id.btnNuevo).performClick();
        OrdenTrabajoTaller o = Pruebas.siguiente(g, OrdenTrabajoTaller.class);
        ((EditText) o.findViewById(R.id.txtNombreCliente)).setText("Carlos Benitez");
        o.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Indique el trabajo solicitado", String.valueOf(((EditText) o.findViewById(R.id.txtDescripcion)).getError()));
        ((EditText) o.findViewById(R.id.txtDescripcion)).setText("Cambio de pastillas de freno");

        // the main photo: the AI fills the vehicle's empty fields
        Pruebas.fotografiar(o, o.findViewById(R.id.imgFotoPrincipal), LavaderoTest.imagenDeAuto(Color.rgb(20, 60, 200)));
        Pruebas.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("La IA completó"));
        assertEquals("AZUL", ((EditText) o.findViewById(R.id.txtColor)).getText().toString());
        Pruebas.assertContiene("FOTO PRINCIPAL · ", ((TextView) o.findViewById(R.id.lblFotoPrincipal)).getText());

        o.findViewById(R.id.btnDetalles).performClick();
        AlertDialog detalle = Pruebas.dialogo();
        ((EditText) detalle.findViewById(R.id.edtTrabajo)).setText("PASTILLAS");
        ((EditText) detalle.findViewById(R.id.edtPrecio)).setText("250.000");
        detalle.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DETALLES (1)", ((TextView) o.findViewById(R.id.btnDetalles)).getText().toString());

        o.findViewById(R.id.btnFirmaCliente).performClick();
        AlertDialog firma = Pruebas.dialogo();
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.firmar(Pruebas.buscar(firma.getWindow().getDecorView(), FirmaLavaderoView.class));
        firma.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("FIRMA ✓", ((TextView) o.findViewById(R.id.btnFirmaCliente)).getText().toString());

        o.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> "Orden de trabajo Nº 1 guardada.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM avisos WHERE identificador = 1 AND nombre_cuenta = 'CARLOS BENITEZ' "
                + "AND descripcion = 'Cambio de pastillas de freno' AND estado = 'PENDIENTE' AND color = 'AZUL' AND presupuesto = '1--PASTILLAS--250000' "
                + "AND firma_cliente IS NOT NULL AND usuario = 'ana' AND CAST(fecha AS DATE) = CAST(GETDATE() AS DATE)")).intValue());
        assertTrue(((byte[]) Pruebas.valor("SELECT foto FROM avisos_fotos WHERE identificador_aviso = 1 AND posicion = 0")).length <= 80 * 1024);

        // back on the notices, the new one is listed
        o.findViewById(R.id.btnSalir).performClick();
        android.app.Instrumentation sistema = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        sistema.callActivityOnPause(g);
        sistema.callActivityOnResume(g);
        RecyclerView lista = g.findViewById(R.id.recyclerAvisos);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = SombraPdf.class)
    public void elPresupuestoSaleEnPdfYVuelveALaOrden() throws Exception {
        aviso(3, "JUAN PEREZ", "GETDATE()", "1--CAMBIO DE ACEITE--150000\n2--FILTRO--40000");
        grid_ordenes_trabajo_taller g = avisos();
        RecyclerView lista = g.findViewById(R.id.recyclerAvisos);
        Pruebas.esperar(() -> lista.getAdapter().getItemCount() == 1);
        Pruebas.item(lista, 0).performClick();
        g.findViewById(R.id.btnAbrir).performClick();
        OrdenTrabajoTaller o = Pruebas.siguiente(g, OrdenTrabajoTaller.class);
        Pruebas.esperar(() -> "DETALLES (2)".equals(((TextView) o.findViewById(R.id.btnDetalles)).getText().toString()));

        o.findViewById(R.id.btnPresupuesto).performClick();
        ShadowActivity.IntentForResult p = Pruebas.pedido(o, PresupuestoOrdenTrabajo.class.getName());
        PresupuestoOrdenTrabajo presupuesto = Robolectric.buildActivity(PresupuestoOrdenTrabajo.class, p.intent).setup().get();
        EditText texto = presupuesto.findViewById(R.id.txtPresupuesto);
        assertEquals("1--CAMBIO DE ACEITE--150000\n2--FILTRO--40000", texto.getText().toString());
        texto.setText("");
        presupuesto.findViewById(R.id.btnGenerarPdf).performClick();
        assertEquals("Escribí el presupuesto primero", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // 18 rows fill the first page to its last row: the total goes on the next page, with the last row
        texto.setText(String.join("\n", java.util.Collections.nCopies(18, "1--REPUESTO--10000")));
        presupuesto.findViewById(R.id.btnGenerarPdf).performClick();
        Pruebas.iniciada(presupuesto);
        Pruebas.assertContiene("REPUESTO\n10.000\n10.000\nTOTAL:\n180.000\nGenerado por SAMM - Acme Sistemas\nPágina 2",
                Pruebas.leer(new File(presupuesto.getExternalFilesDir(null), "pdfs/presupuesto_orden_3.pdf")));
        texto.setText("1--CAMBIO DE ACEITE--150000\n2--FILTRO--40000\n1--MANO DE OBRA--60000");

        presupuesto.findViewById(R.id.btnGenerarPdf).performClick();
        Intent elegir = Pruebas.iniciada(presupuesto);
        assertNotNull("no PDF shared; last toast: " + ShadowToast.getTextOfLatestToast(), elegir);
        Intent compartir = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", compartir.getType());
        Uri uri = compartir.getParcelableExtra(Intent.EXTRA_STREAM);
        File pdf = new File(presupuesto.getExternalFilesDir(null), uri.getPath().substring("/external_files/".length()));
        assertEquals("presupuesto_orden_3.pdf", pdf.getName());
        String contenido = Pruebas.leer(pdf);
        Pruebas.assertContiene("JUAN PEREZ", contenido);
        Pruebas.assertContiene("MANO DE OBRA", contenido);
        Pruebas.assertContiene("TOTAL:\n290.000", contenido);

        presupuesto.findViewById(R.id.btnAceptar).performClick();
        Pruebas.devolver(o, presupuesto);
        assertEquals("DETALLES (3)", ((TextView) o.findViewById(R.id.btnDetalles)).getText().toString());
        o.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperarFila("SELECT COUNT(*) FROM avisos WHERE identificador = 3 AND presupuesto LIKE '%MANO DE OBRA--60000'");
    }
}
