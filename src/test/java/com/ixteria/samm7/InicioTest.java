package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start chain: the launcher, the licence check, the login behind it and the idle logout. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?)", Pruebas.BASE);
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL");
    }

    @Test
    public void elLanzadorMuestraElLoginConLaEmpresaConfigurada() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Versión 7.0", ((TextView) main.findViewById(R.id.lbl_titulo_inicio)).getText().toString());
        assertEquals(Pruebas.HOST, servidor.G_SERVIDOR);
        assertEquals(Pruebas.BASE, servidor.G_BASE_DE_DATOS);
    }

    @Test
    public void elServidorDeLicenciasRechazaYNadiePasa() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.txt_usuario)).setText("ana");
        ((EditText) main.findViewById(R.id.txt_clave)).setText("clave1");
        main.findViewById(R.id.btn_IniciarReconocimiento).performClick();
        assertFalse(main.findViewById(R.id.btn_IniciarReconocimiento).isEnabled());
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());

        AlertDialog aviso = Pruebas.dialogo();
        assertEquals("Licencia SAMM - EMP01", shadowOf(aviso).getTitle().toString());
        Pruebas.assertContiene("No se pudo validar la licencia", ((TextView) aviso.findViewById(android.R.id.message)).getText());
        // uploading a licence receipt is offered only for a licence the licence server reports expired
        assertEquals(View.GONE, aviso.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertTrue(MainActivity.G_LICENCIA_BLOQUEO_TOTAL);
        assertEquals("EMP01", MainActivity.G_LICENCIA_CODIGO_CLIENTE);
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.btn_IniciarReconocimiento).isEnabled());
        assertFalse(servidor.G_SESION_CORRECTA);
        assertNull(Pruebas.iniciada(main));
    }

    @Test
    public void unaClaveIncorrectaNoEntra() throws Exception {
        MainActivity main = Pruebas.ingresar("ana", "otra");
        assertFalse(servidor.G_SESION_CORRECTA);
        assertEquals("NO SE PUEDE CONECTAR AL SERVIDOR", shadowOf(Pruebas.dialogo()).getTitle().toString());
        assertNull(Pruebas.iniciada(main));
    }

    @Test
    public void laClaveCorrectaLlevaPorLaBienvenidaALaPantallaDeSuPerfil() throws Exception {
        MainActivity main = Pruebas.ingresar("ana", "clave1");
        assertTrue(servidor.G_SESION_CORRECTA);
        assertEquals("ana", ConectionHelper.lusuario);
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM InicioSesion WHERE usuario = 'ana'")).intValue());

        BienvenidaSesion bienvenida = Pruebas.siguiente(main, BienvenidaSesion.class);
        Pruebas.boton(bienvenida, "Comenzar").performClick();
        Pruebas.siguiente(bienvenida, RolVisionGeneralActivity.class);
    }

    @Test
    public void diezMinutosSinTocarVuelvenAlLogin() throws Exception {
        RolVisionGeneralActivity panel = Robolectric.buildActivity(RolVisionGeneralActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(shadowOf(panel).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent login = shadowOf(panel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(panel.isFinishing());
    }
}
