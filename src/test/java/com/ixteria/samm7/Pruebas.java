package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.db.DbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;

import stubs.openai.OpenAiStandIn;
import stubs.sifen.SifenStandIn;
import stubs.sqlserver.SqlServerStandIn;

/**
 * Test support: the SQL Server stand-in on this machine with the app pointed at it, rows for the tests,
 * and the program's own start and login, behind the licence check where tests begin.
 */
final class Pruebas {
    static final String BASE = "SAMM_PRUEBAS";
    /** The loopback address the stand-ins serve on (another one lets several runs share the machine). */
    static final String HOST = System.getProperty("standin.host", "127.0.0.1");

    private Pruebas() {}

    /**
     * The stand-ins started (SQL Server, OpenAI, SIFEN) and a fresh company database, configured in the app's
     * SQLite as servidor does.
     */
    static void empresaNueva() throws Exception {
        // the app's sounds (res/raw) play as Robolectric's media player does for known sources
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SqlServerStandIn.start(1433);
        SqlServerStandIn.reset();
        OpenAiStandIn.start();
        SifenStandIn.start();
        ConectionHelper.G_IP_IXTERIA = HOST;
        Application app = RuntimeEnvironment.getApplication();
        // the permissions a user grants on the first start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS);
        new DbHelper(app).GuardarConexionEmpresa("EMPRESA PRUEBAS", HOST, BASE, "sa", "clave", "1433", "", "", "SI");
    }

    /** Runs SQL with its values as parameters on the company database. */
    static int sql(String sql, Object... valores) throws Exception {
        try (Connection cn = SqlServerStandIn.database(BASE); PreparedStatement st = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            return st.executeUpdate();
        }
    }

    /** The first column of the first row of a query on the company database, or null. */
    static Object valor(String sql, Object... valores) throws Exception {
        try (Connection cn = SqlServerStandIn.database(BASE); PreparedStatement st = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }

    /** The password as the app stores it in usuarios.pass: each character's code plus 10, then ';'. */
    static String claveCodificada(String clave) {
        StringBuilder sb = new StringBuilder();
        for (char c : clave.toCharArray()) sb.append(c + 10).append(';');
        return sb.toString();
    }

    static void usuario(String id, String clave, String inicio) throws Exception {
        sql("INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, sucursal, almacen, inicio_android) "
                + "VALUES (?, ?, ?, 'ACTIVO', 'ACTIVO', 'ADMINISTRADOR', '1', '1', ?)", id, claveCodificada(clave), "Usuario " + id, inicio);
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The next activity the given one started, leaving out the system's permission requests; null if none. */
    static Intent iniciada(Activity desde) {
        Intent intent;
        do {
            intent = shadowOf(desde).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The activity the given one started, built and resumed as the system would. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> tipo) {
        Intent intent = iniciada(desde);
        assertNotNull("no activity started", intent);
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /**
     * The launcher with user and password typed, logged in as "Iniciar" does once the licence check lets it
     * through (the licence server's stand-in always refuses, so tests begin behind the check).
     */
    static MainActivity ingresar(String usuario, String clave) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.txt_usuario)).setText(usuario);
        ((EditText) main.findViewById(R.id.txt_clave)).setText(clave);
        java.lang.reflect.Method m = MainActivity.class.getDeclaredMethod("iniciarConLicenciaValidada", View.class);
        m.setAccessible(true);
        m.invoke(main, main.findViewById(R.id.btn_IniciarReconocimiento));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * A user with the given start profile (usuarios.inicio_android) logged in, through the welcome's
     * "Comenzar", on the first screen that the profile names.
     */
    static <T extends Activity> T pantallaInicial(String inicio, Class<T> tipo) throws Exception {
        usuario("ana", "clave1", inicio);
        MainActivity main = ingresar("ana", "clave1");
        BienvenidaSesion bienvenida = siguiente(main, BienvenidaSesion.class);
        boton(bienvenida, "Comenzar").performClick();
        return siguiente(bienvenida, tipo);
    }

    /** The visible button of the screen (or dialog window) whose text is the given one. */
    static Button boton(Activity pantalla, String texto) {
        Button b = buscarBoton(pantalla.getWindow().getDecorView(), texto);
        assertNotNull("no button " + texto, b);
        return b;
    }

    private static Button buscarBoton(View v, String texto) {
        if (v instanceof Button && texto.equalsIgnoreCase(((Button) v).getText().toString()) && v.isShown()) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = buscarBoton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }

    static void assertContiene(String esperado, CharSequence texto) {
        assertTrue("'" + texto + "' lacks '" + esperado + "'", String.valueOf(texto).contains(esperado));
    }
}
