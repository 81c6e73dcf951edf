package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.ixteria.samm7.seguimiento.SeguimientoUsuarioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The start chain: the launcher, the licence check, the login behind it, the user's GPS tracking and the idle logout. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        // The company row points at the test database. The launcher's server and base globals are
        // expected to equal these values.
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
        // The button stays disabled while the licence check runs, so a second tap cannot start
        // another.
        assertFalse(main.findViewById(R.id.btn_IniciarReconocimiento).isEnabled());
        Pruebas.esperar(() -> Pruebas.dialogo() != null && Pruebas.dialogo().isShowing());

        AlertDialog aviso = Pruebas.dialogo();
        assertEquals("Licencia SAMM - EMP01", shadowOf(aviso).getTitle().toString());
        Pruebas.assertContiene("No se pudo validar la licencia", ((TextView) aviso.findViewById(android.R.id.message)).getText());
        // uploading a licence receipt is offered only for a licence the licence server reports expired
        assertEquals(View.GONE, aviso.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // An unvalidated licence sets the total block and records the company's initials as the
        // client code.
        assertTrue(MainActivity.G_LICENCIA_BLOQUEO_TOTAL);
        assertEquals("EMP01", MainActivity.G_LICENCIA_CODIGO_CLIENTE);
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handling on the main looper before the button state is read.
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
        // A successful login records exactly one InicioSesion row for the user.
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM InicioSesion WHERE usuario = 'ana'")).intValue());

        BienvenidaSesion bienvenida = Pruebas.siguiente(main, BienvenidaSesion.class);
        Pruebas.boton(bienvenida, "Comenzar").performClick();
        Pruebas.siguiente(bienvenida, RolVisionGeneralActivity.class);
    }

    @Test
    public void conSeguimientoGpsCadaPosicionQuedaGuardadaEnLaSesion() throws Exception {
        // Only ana's row has tracking on.
        Pruebas.sql("UPDATE usuarios SET seguimiento_gps = 'SI' WHERE id = 'ana'");
        Pruebas.ingresar("ana", "clave1");
        Location fix = new Location("fused");
        fix.setLatitude(-25.2637);
        fix.setLongitude(-57.5759);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        // fused location never delivers here: the fix goes to the tracking's own callback
        Field f = SeguimientoUsuarioManager.class.getDeclaredField("callback");
        f.setAccessible(true);
        ((LocationCallback) f.get(null)).onLocationResult(LocationResult.create(List.of(fix)));
        // Saving the position is asynchronous, so the row is waited for. It must carry the session
        // id and the fix's values unchanged.
        Pruebas.esperarFila("SELECT COUNT(*) FROM usuarios_posiciones WHERE usuario = 'ana' AND id_sesion IS NOT NULL "
                + "AND latitud = -25.2637 AND longitud = -57.5759 AND precision_metros = 12");
    }

    @Test
    public void diezMinutosSinTocarVuelvenAlLogin() throws Exception {
        RolVisionGeneralActivity panel = Robolectric.buildActivity(RolVisionGeneralActivity.class).setup().get();
        // On the looper's fake clock, nine idle minutes still leave the panel open, and the tenth
        // logs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertNull(shadowOf(panel).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent login = shadowOf(panel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        // The idle logout also finishes the panel, so Back does not return to it.
        assertTrue(panel.isFinishing());
    }
}
