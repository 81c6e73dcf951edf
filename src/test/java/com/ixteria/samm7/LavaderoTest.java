package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Car wash: the reception with its photos and signature, the AI, the ticket, the states, the hand-over and billing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LavaderoTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base, ruc, telefono1) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?, '80012345-6', '0981 111')", Pruebas.BASE);
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'sk-prueba')");
    }

    // ---------- helpers of this area ----------

    /** A photo as the camera app writes it into the output the screen asked for, then its result. */
    static void fotografiar(Activity pantalla, View miniatura, int color) throws Exception {
        miniatura.performClick();
        Pruebas.esperar(() -> true);
        org.robolectric.shadows.ShadowActivity.IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
        assertNotNull("the camera was not opened", pedido);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        Uri salida = pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap foto = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(foto);
        c.drawColor(color);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(250, 380, 550, 460, p);
        p.setColor(Color.BLACK);
        c.drawCircle(200, 500, 60, p);
        c.drawCircle(600, 500, 60, p);
        // the FileProvider's "external_files" root is the app's external files folder
        File archivo = new File(pantalla.getExternalFilesDir(null), salida.getPath().substring("/external_files/".length()));
        try (OutputStream out = new FileOutputStream(archivo)) {
            foto.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        shadowOf(pantalla).receiveResult(pedido.intent, Activity.RESULT_OK, null);
    }

    /** A stroke drawn with the finger on a signature pad. */
    static void firmar(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, 90, 0));
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the condition; on a timeout, says what the screen showed last. */
    static void esperar(String que, java.util.function.BooleanSupplier condicion) {
        try {
            Pruebas.esperar(condicion);
        } catch (AssertionError e) {
            throw new AssertionError("no " + que + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits for the dialog with that title; on a timeout, says what the screen showed last. */
    static AlertDialog esperarDialogo(String titulo) {
        try {
            Pruebas.esperar(() -> dialogo() != null && dialogo().isShowing() && titulo.equals(String.valueOf(shadowOf(dialogo()).getTitle())));
        } catch (AssertionError e) {
            throw new AssertionError("no dialog " + titulo + "; last toast: " + ShadowToast.getTextOfLatestToast()
                    + "; last dialog: " + (dialogo() == null ? null : shadowOf(dialogo()).getTitle()));
        }
        return dialogo();
    }

    static String mensaje(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    private RecepcionLavaderoActivity recepcion() throws Exception {
        return Pruebas.pantallaInicial("RECEPCION LAVADERO", RecepcionLavaderoActivity.class);
    }

    /** The form filled as the receptionist does: client, plate, wash type from its chooser. */
    private void llenarFormulario(RecepcionLavaderoActivity r, String chapa) {
        r.findViewById(R.id.btnNuevaRecepcionLavadero).performClick();
        escribir(r, R.id.txtNombreClienteLavadero, "JUAN PEREZ");
        escribir(r, R.id.txtTelefonoLavadero, "0981 222333");
        escribir(r, R.id.txtChapaLavadero, chapa);
        escribir(r, R.id.txtMarcaLavadero, "toyota");
        com.google.android.material.textfield.TextInputLayout tipo = r.findViewById(R.id.inputTipoLavadoLavadero);
        tipo.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        AlertDialog selector = dialogo();
        assertEquals("TIPO DE LAVADO", String.valueOf(shadowOf(selector).getTitle()));
        shadowOf(selector).clickOnItem(1);
    }

    // ---------- the jobs ----------

    @Test
    public void recepcionConCuatroFotosYFirmaQuedaRegistradaConSuClaveDeRetiro() throws Exception {
        RecepcionLavaderoActivity r = recepcion();
        llenarFormulario(r, "abc 123");
        assertEquals("FOSA 2", ((TextView) r.findViewById(R.id.txtFosaAsignadaLavadero)).getText().toString());
        int[] fotos = {R.id.imgFotoFrontalLavadero, R.id.imgFotoTraseraLavadero, R.id.imgFotoLateralIzqLavadero, R.id.imgFotoLateralDerLavadero};
        int[] etiquetas = {R.id.lblFotoFrontalLavadero, R.id.lblFotoTraseraLavadero, R.id.lblFotoLateralIzqLavadero, R.id.lblFotoLateralDerLavadero};
        for (int i = 0; i < 4; i++) {
            fotografiar(r, r.findViewById(fotos[i]), Color.rgb(30 + 50 * i, 60, 160));
            int e = etiquetas[i];
            esperar("photo " + i, () -> ((TextView) r.findViewById(e)).getText().toString().startsWith("LISTA"));
        }
        firmar(r.findViewById(R.id.firmaClienteLavadero));
        r.findViewById(R.id.btnGuardarRecepcionLavadero).performClick();
        esperarDialogo("RECEPCIÓN REGISTRADA");

        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM recepcion_lavadero WHERE chapa = 'ABC 123' AND estado = 'RECIBIDO' "
                + "AND tipo_lavado = 'LAVADO COMPLETO' AND fosa_asignada = 'FOSA 2' AND marca = 'TOYOTA' AND usuario = 'ana' "
                + "AND foto_frontal IS NOT NULL AND foto_trasera IS NOT NULL AND foto_lateral_izq IS NOT NULL AND foto_lateral_der IS NOT NULL "
                + "AND firma_cliente IS NOT NULL AND ticket_retiro_impreso = 0")).intValue());
        String clave = (String) Pruebas.valor("SELECT codigo_retiro FROM recepcion_lavadero");
        assertTrue(clave, clave.matches("[1-9][0-9]{5}"));
        Pruebas.assertContiene("Clave de retiro: " + clave, mensaje(dialogo()));
        assertTrue(((byte[]) Pruebas.valor("SELECT foto_frontal FROM recepcion_lavadero")).length <= 50 * 1024);
    }
}
