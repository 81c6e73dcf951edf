package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Spinner;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.imageio.ImageIO;

import stubs.sqlserver.SqlServerStandIn;

/** Area A: the connection set in "Administración", the company selector, onboarding, the password and the consultants' jobs. */
@RunWith(RobolectricTestRunner.class)
public class ConexionTest {
    private DbHelper db;

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        db = new DbHelper(RuntimeEnvironment.getApplication());
    }

    /** A fresh install: no connection stored, the launcher opens "Administración". */
    private servidor administracion(MainActivity main) {
        main.findViewById(R.id.btnAdministracion).performClick();
        return Pruebas.siguiente(main, servidor.class);
    }

    /** As on a fresh install: no company connection stored. */
    private void sinConexiones() {
        db.getWritableDatabase().delete("conexiones_empresas", null, null);
        db.getWritableDatabase().delete("configuracion", null, null);
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    @Test
    public void laConexionEscritaAManoSeGuardaYPermiteEntrar() throws Exception {
        sinConexiones();
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL");
        Pruebas.sql("INSERT INTO cajas (caja, nombre_caja, sucursal, estado) VALUES ('1', 'CAJA PRINCIPAL', '1', 'ACTIVO')");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        servidor config = administracion(main);
        assertEquals(View.VISIBLE, config.findViewById(R.id.txt_Servidor).getVisibility());

        escribir(config, R.id.txt_Servidor, Pruebas.HOST);
        escribir(config, R.id.txt_BaseDeDatos, Pruebas.BASE);
        escribir(config, R.id.txt_UsuarioServer, "sa");
        escribir(config, R.id.txt_ClaveServer, "clave");
        escribir(config, R.id.txt_PuertoServer, "1433");
        config.findViewById(R.id.btn_GuardarServidor).performClick();
        Pruebas.esperar(config::isFinishing);

        assertEquals("CONECTADO", Pruebas.valor("SELECT estado FROM zvalicon WHERE sesion LIKE 'MANUAL-%'"));
        assertEquals(1, db.ObtenerConexionesEmpresas().size());
        Intent devuelto = shadowOf(config).getResultIntent();
        assertEquals("CERRAR", devuelto.getStringExtra("datos"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, devuelto);

        Pruebas.ingresar("ana", "clave1");
        assertTrue(servidor.G_SESION_CORRECTA);
        assertEquals("CAJA PRINCIPAL", valorLocal("SELECT nombre_caja FROM cajas"));
        db.ValidarUsuario("ana", "clave1");
        assertTrue("the users copied for offline use keep the same password encoding", servidor.G_SESION_CORRECTA);
    }

    @Test
    public void sinServidorEscritoNoSeGuardaNada() {
        sinConexiones();
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_GuardarServidor).performClick();
        assertEquals("NO SE PUEDE CONECTAR AL SERVIDOR", shadowOf(Pruebas.dialogo()).getTitle().toString());
        assertTrue(db.ObtenerConexionesEmpresas().isEmpty());
    }

    /** The QR's AES key is blank in this copy: a scanned code can't be decrypted and the screen stops there. */
    @Test
    public void elQrEscaneadoQueNoSePuedeDescifrarNoConfiguraNada() throws Exception {
        sinConexiones();
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_ConfiguraServidorQR).performClick();
        Intent escaner = shadowOf(config).getNextStartedActivityForResult().intent;
        shadowOf(config).receiveResult(escaner, Activity.RESULT_CANCELED, null);
        assertEquals("LECTURA CANCELADA", ShadowToast.getTextOfLatestToast());

        config.findViewById(R.id.btn_ConfiguraServidorQR).performClick();
        Intent leido = new Intent().putExtra("SCAN_RESULT", "c2Vydmlkb3IJc2EJY2xhdmUJYmFzZQkxNDMz").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        Intent escaner2 = shadowOf(config).getNextStartedActivityForResult().intent;
        assertThrows(RuntimeException.class, () -> shadowOf(config).receiveResult(escaner2, Activity.RESULT_OK, leido));
        assertTrue(db.ObtenerConexionesEmpresas().isEmpty());
        assertEquals(0, ((Number) Pruebas.valor("SELECT COUNT(*) FROM zvalicon")).intValue());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void elQrLeidoDeUnaImagenNoSePuedeDescifrarYNoConfiguraNada() throws Exception {
        sinConexiones();
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_ConfiguraServidorQR_file).performClick();
        LeerArchivoQR lector = Pruebas.siguiente(config, LeerArchivoQR.class);

        elegirImagen(lector, imagen(null));
        Pruebas.esperar(() -> ((TextView) lector.findViewById(R.id.textView_result)).getText().toString().startsWith("No se encontr"));
        assertFalse(lector.isFinishing());

        elegirImagen(lector, imagen("U0FNTTctUVItREUtUFJVRUJB"));
        Pruebas.esperar(lector::isFinishing);
        assertEquals("U0FNTTctUVItREUtUFJVRUJB", servidor.G_CODIGO);
        shadowOf(config).receiveResult(shadowOf(config).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(lector).getResultIntent());
        Pruebas.esperar(() -> true);
        assertTrue(db.ObtenerConexionesEmpresas().isEmpty());
        assertFalse(config.isFinishing());
    }

    private static void elegirImagen(LeerArchivoQR lector, Uri imagen) {
        lector.findViewById(R.id.button_open_gallery).performClick();
        Intent galeria = shadowOf(lector).getNextStartedActivityForResult().intent;
        shadowOf(lector).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(imagen));
    }

    /** A PNG with the given text as a QR code, or a blank one. */
    private static Uri imagen(String qr) throws Exception {
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, 0xFFFFFF);
        if (qr != null) {
            BitMatrix m = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) if (m.get(x, y)) img.setRGB(x, y, 0);
        }
        File f = File.createTempFile("codigo", ".png");
        ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    private String valorLocal(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void elSelectorCambiaDeEmpresaYElLoginEntraEnLaElegida() throws Exception {
        db.GuardarConexionEmpresa("OTRA EMPRESA", Pruebas.HOST, "SAMM_OTRA", "sa", "clave", "1433", "", "", "SI");
        try (Connection cn = SqlServerStandIn.database("SAMM_OTRA"); PreparedStatement st = cn.prepareStatement(
                "INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, inicio_android) VALUES ('luis', ?, 'Luis', 'ACTIVO', 'ACTIVO', 'VENDEDOR', 'ROL VISION GENERAL')")) {
            st.setString(1, Pruebas.claveCodificada("clave2"));
            st.executeUpdate();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner empresas = main.findViewById(R.id.spinner_empresa_conexion);
        assertEquals(View.VISIBLE, main.findViewById(R.id.contenedor_selector_empresa).getVisibility());
        assertEquals(2, empresas.getCount());
        assertEquals("SAMM_OTRA", servidor.G_BASE_DE_DATOS);

        ((EditText) main.findViewById(R.id.txt_clave)).setText("clave2");
        int pruebas = empresas.getSelectedItemPosition() == 0 ? 1 : 0;
        empresas.setSelection(pruebas);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Pruebas.BASE, servidor.G_BASE_DE_DATOS);
        assertEquals("", ((EditText) main.findViewById(R.id.txt_clave)).getText().toString());
        assertEquals("Empresa seleccionada: EMPRESA PRUEBAS", ShadowToast.getTextOfLatestToast());

        Pruebas.ingresar("luis", "clave2");
        assertFalse("luis is a user of the other company", servidor.G_SESION_CORRECTA);
        empresas.setSelection(1 - pruebas);
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.ingresar("luis", "clave2");
        assertTrue(servidor.G_SESION_CORRECTA);
    }
}
