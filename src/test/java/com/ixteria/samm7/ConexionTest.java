package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.escribir;
import static com.ixteria.samm7.Pruebas.texto;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixteria.samm7.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.imageio.ImageIO;

import stubs.sqlserver.SqlServerStandIn;

/** The connection set in "Administración", the company selector, onboarding, the password and the consultants' jobs. */
@RunWith(RobolectricTestRunner.class)
public class ConexionTest {
    private DbHelper db;

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        db = new DbHelper(RuntimeEnvironment.getApplication());
    }

    /** The launcher's "Administración" button opens the connection screen. */
    private servidor administracion(MainActivity main) {
        main.findViewById(R.id.btnAdministracion).performClick();
        return Pruebas.siguiente(main, servidor.class);
    }

    /** Types the stand-in server's connection by hand and presses Guardar. */
    private void guardarAMano(servidor config) {
        escribir(config, R.id.txt_Servidor, Pruebas.HOST);
        escribir(config, R.id.txt_BaseDeDatos, Pruebas.BASE);
        escribir(config, R.id.txt_UsuarioServer, "sa");
        escribir(config, R.id.txt_ClaveServer, "clave");
        escribir(config, R.id.txt_PuertoServer, "1433");
        config.findViewById(R.id.btn_GuardarServidor).performClick();
    }

    /** As on a fresh install: no company connection stored. */
    private void sinConexiones() {
        db.getWritableDatabase().delete("conexiones_empresas", null, null);
        db.getWritableDatabase().delete("configuracion", null, null);
    }

    @Test
    public void laConexionEscritaAManoSeGuardaYPermiteEntrar() throws Exception {
        sinConexiones();
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL");
        Pruebas.sql("INSERT INTO cajas (caja, nombre_caja, sucursal, estado) VALUES ('1', 'CAJA PRINCIPAL', '1', 'ACTIVO')");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        servidor config = administracion(main);
        assertEquals(View.VISIBLE, config.findViewById(R.id.txt_Servidor).getVisibility());

        guardarAMano(config);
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

    /** A stored identifier that has no row in zvalicon: the check fails, so the connection is not accepted. */
    @Test
    public void elIdentificadorSinFilaEnZvaliconNoSeAcepta() throws Exception {
        sinConexiones();
        db.GuardarConexionEmpresa("EMPRESA PRUEBAS", Pruebas.HOST, Pruebas.BASE, "sa", "clave", "1433", "77", "", "SI");
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_GuardarServidor).performClick();
        Pruebas.esperarDialogo("CONEXION NO VALIDA", "CONEXION GUARDADA!");
        assertEquals("CONEXION NO VALIDA", Pruebas.titulo());
        assertFalse(config.isFinishing());
    }

    /** The users' table can't be read after the connection is accepted: it is saved, but shown offline. */
    @Test
    public void laConexionQueNoSePuedeComprobarSeMuestraFueraDeLinea() throws Exception {
        sinConexiones();
        Pruebas.sql("DROP TABLE usuarios");
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        guardarAMano(config);
        Pruebas.esperarDialogo("CONEXION GUARDADA!");
        Pruebas.assertContiene("fuera de linea", mensaje(Pruebas.dialogo()));
    }

    @Test
    public void sinServidorEscritoNoSeGuardaNada() {
        sinConexiones();
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_GuardarServidor).performClick();
        assertEquals("NO SE PUEDE CONECTAR AL SERVIDOR", shadowOf(Pruebas.dialogo()).getTitle().toString());
        assertTrue(db.ObtenerConexionesEmpresas().isEmpty());
    }

    /** The QR's AES key is blank in this copy: a scanned code can't be decrypted, the screen says so and nothing is configured. */
    @Test
    public void elQrEscaneadoQueNoSePuedeDescifrarNoConfiguraNada() throws Exception {
        sinConexiones();
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_ConfiguraServidorQR).performClick();
        Intent escaner = shadowOf(config).getNextStartedActivityForResult().intent;
        shadowOf(config).receiveResult(escaner, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("LECTURA CANCELADA"));

        config.findViewById(R.id.btn_ConfiguraServidorQR).performClick();
        Intent leido = new Intent().putExtra("SCAN_RESULT", "c2Vydmlkb3IJc2EJY2xhdmUJYmFzZQkxNDMz").putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        Intent escaner2 = shadowOf(config).getNextStartedActivityForResult().intent;
        shadowOf(config).receiveResult(escaner2, Activity.RESULT_OK, leido);
        assertTrue(ShadowToast.showedToast("CODIGO QR NO VALIDO"));
        assertTrue(db.ObtenerConexionesEmpresas().isEmpty());
        assertEquals(0, ((Number) Pruebas.valor("SELECT COUNT(*) FROM zvalicon")).intValue());
    }

    /** Native graphics, so the chosen image's pixels are decoded; the code read can't be decrypted either and is dropped. */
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
        sqlEn("SAMM_OTRA", "INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, inicio_android) "
                + "VALUES ('luis', ?, 'Luis', 'ACTIVO', 'ACTIVO', 'VENDEDOR', 'ROL VISION GENERAL')", Pruebas.claveCodificada("clave2"));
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
        assertTrue(ShadowToast.showedToast("Empresa seleccionada: EMPRESA PRUEBAS"));

        Pruebas.ingresar("luis", "clave2");
        assertFalse("luis is a user of the other company", servidor.G_SESION_CORRECTA);
        empresas.setSelection(1 - pruebas);
        shadowOf(Looper.getMainLooper()).idle();
        Pruebas.ingresar("luis", "clave2");
        assertTrue(servidor.G_SESION_CORRECTA);
    }

    @Test
    public void laSolicitudDeEmpresaNuevaTerminaEnElRechazoDelServidorCentral() throws Exception {
        RegistroNuevaEmpresaActivity registro = registroNuevaEmpresa();
        Pruebas.esperar(() -> "No se pudo consultar.".equals(texto(registro, R.id.lbl_estado_solicitudes_empresa)));
        Pruebas.assertContiene("Login failed", mensaje(Pruebas.dialogo()));

        registro.findViewById(R.id.btn_nueva_solicitud_empresa).performClick();
        registro.findViewById(R.id.btn_seleccionar_comprobante).performClick();
        shadowOf(registro).receiveResult(shadowOf(registro).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(imagen(null)));
        Pruebas.assertContiene("Comprobante seleccionado: codigo", texto(registro, R.id.lbl_comprobante_solicitud));
        escribir(registro, R.id.txt_registro_ruc, "80012345-6");
        registro.findViewById(R.id.btn_guardar_solicitud_empresa).performClick();
        assertEquals("Ingrese la razon social.", String.valueOf(((TextInputLayout) registro.findViewById(R.id.til_registro_denominacion)).getError()));
        assertEquals("Seleccione un distribuidor de la lista.", String.valueOf(((TextInputLayout) registro.findViewById(R.id.til_registro_distribuidor)).getError()));
        assertNull(((TextInputLayout) registro.findViewById(R.id.til_registro_ruc)).getError());
    }

    private RegistroNuevaEmpresaActivity registroNuevaEmpresa() {
        servidor config = administracion(Robolectric.buildActivity(MainActivity.class).setup().get());
        config.findViewById(R.id.btn_RegistrarNuevaEmpresa).performClick();
        return Pruebas.siguiente(config, RegistroNuevaEmpresaActivity.class);
    }

    @Test
    public void elDistribuidorConsultaSusSolicitudesYElServidorCentralRechaza() throws Exception {
        SolicitudesDistribuidorActivity partner = Pruebas.pantallaInicial("PARTNER", SolicitudesDistribuidorActivity.class);
        partner.findViewById(R.id.btn_dist_consultar).performClick();
        assertEquals("Ingrese el codigo del distribuidor.", mensaje(Pruebas.dialogo()));

        escribir(partner, R.id.txt_dist_codigo, "DIST01");
        escribir(partner, R.id.txt_dist_clave, "secreto");
        partner.findViewById(R.id.btn_dist_consultar).performClick();
        Pruebas.esperar(() -> "No se pudo consultar.".equals(texto(partner, R.id.lbl_dist_estado)));
        Pruebas.assertContiene("Login failed", mensaje(Pruebas.dialogo()));
    }

    @Test
    public void cambiarMiClaveEnLaBienvenida() throws Exception {
        Pruebas.usuario("ana", "clave1", "ROL VISION GENERAL");
        BienvenidaSesion bienvenida = Pruebas.siguiente(Pruebas.ingresar("ana", "clave1"), BienvenidaSesion.class);

        Pruebas.boton(bienvenida, "Cambiar mi contraseña").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        EditText[] campos = camposDeClave(dialogo);
        dialogo.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Ingresá tu contraseña actual", String.valueOf(campos[0].getError()));

        campos[0].setText("otra");
        campos[1].setText("año2025");
        campos[2].setText("año2025");
        dialogo.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TextView estado = (TextView) ((ViewGroup) shadowOf(dialogo).getView()).getChildAt(6);
        Pruebas.esperar(() -> estado.getText().toString().startsWith("La contraseña actual no es correcta"));

        campos[0].setText("clave1");
        dialogo.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Pruebas.esperar(() -> !dialogo.isShowing());
        assertTrue(ShadowToast.showedToast("Contraseña actualizada"));
        assertEquals(Pruebas.claveCodificada("año2025"), Pruebas.valor("SELECT pass FROM usuarios WHERE id = 'ana'"));

        Pruebas.ingresar("ana", "clave1");
        assertFalse(servidor.G_SESION_CORRECTA);
        Pruebas.ingresar("ana", "año2025");
        assertTrue(servidor.G_SESION_CORRECTA);
    }

    private static EditText[] camposDeClave(android.app.AlertDialog dialogo) {
        ViewGroup panel = (ViewGroup) shadowOf(dialogo).getView();
        return new EditText[] {(EditText) panel.getChildAt(1), (EditText) panel.getChildAt(3), (EditText) panel.getChildAt(5)};
    }

    private static String mensaje(AlertDialog dialogo) {
        return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
    }

    /** The consultants' company (database SAMM) active, user ana logged in on the general panel. */
    private RolVisionGeneralActivity panelDeConsultor(String tipo) throws Exception {
        db.GuardarConexionEmpresa("CONSULTORES", Pruebas.HOST, "SAMM", "sa", "clave", "1433", "", "", "SI");
        sqlEn("SAMM", "INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, inicio_android) VALUES ('ana', ?, 'Ana', 'ACTIVO', 'ACTIVO', ?, 'ROL VISION GENERAL')",
                Pruebas.claveCodificada("clave1"), tipo);
        return Pruebas.entrar(RolVisionGeneralActivity.class);
    }

    private static void sqlEn(String base, String sql, Object... valores) throws Exception {
        try (Connection cn = SqlServerStandIn.database(base); PreparedStatement st = cn.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            st.executeUpdate();
        }
    }

    private static CodigoTransaccionActivity codigo(RolVisionGeneralActivity panel, String codigo) {
        panel.findViewById(R.id.cardCodigoTransaccionVision).performClick();
        CodigoTransaccionActivity pantalla = Pruebas.siguiente(panel, CodigoTransaccionActivity.class);
        escribir(pantalla, R.id.txt_codigo_transaccion, codigo);
        pantalla.findViewById(R.id.btn_codigo_ejecutar).performClick();
        return pantalla;
    }

    @Test
    public void elConsultorEntraConLicnissiYElServidorDeLicenciasRechaza() throws Exception {
        RolVisionGeneralActivity panel = panelDeConsultor("ADMINISTRADOR");
        CodigoTransaccionActivity pantalla = codigo(panel, "licnissi");
        assertEquals("LICNISSI no está habilitado en la tabla TRCOD.", texto(pantalla, R.id.lbl_codigo_estado));
        assertNull(Pruebas.iniciada(pantalla));

        sqlEn("SAMM", "INSERT INTO TRCOD (tr) VALUES (' licnissi ')");
        pantalla.findViewById(R.id.btn_codigo_ejecutar).performClick();
        assertEquals("Acceso autorizado.", texto(pantalla, R.id.lbl_codigo_estado));
        equipos_registrados equipos = Pruebas.siguiente(pantalla, equipos_registrados.class);
        Pruebas.esperar(() -> ShadowToast.showedToast("No se pudo conectar con ZENTRA"));
        equipos.findViewById(R.id.btnEditar).performClick();
        assertTrue(ShadowToast.showedToast("Seleccione un equipo para editar"));

        equipos.findViewById(R.id.btnNuevo).performClick();
        Licencia licencia = Pruebas.siguiente(equipos, Licencia.class);
        licencia.findViewById(R.id.btnActivar).performClick();
        assertTrue(ShadowToast.showedToast("Seleccione o ingrese el código del cliente"));
        licencia.findViewById(R.id.btnLeerQR).performClick();
        shadowOf(licencia).receiveResult(shadowOf(licencia).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "CLIENTE=EMP01|EQUIPO=pc-caja-1|EQUIPO_SOPORTE=SAMM-SOP-9").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("EMP01", texto(licencia, R.id.txtCodigoCliente));
        assertEquals("PC-CAJA-1", texto(licencia, R.id.txtCodigoEquipo));
        licencia.findViewById(R.id.btnActivar).performClick();
        Pruebas.esperar(() -> ShadowToast.showedToast("No se pudo conectar con NISSI"));

        ShadowToast.reset();
        licencia.findViewById(R.id.btnBuscarCliente).performClick();
        NissiClientesActivity clientes = Pruebas.siguiente(licencia, NissiClientesActivity.class);
        Pruebas.esperar(() -> ShadowToast.showedToast("No se pudo conectar con NISSI"));
        clientes.findViewById(R.id.btnComprobantes).performClick();
        assertTrue(ShadowToast.showedToast("Seleccione un cliente"));

        clientes.findViewById(R.id.btnNuevo).performClick();
        NissiClienteFormActivity ficha = Pruebas.siguiente(clientes, NissiClienteFormActivity.class);
        escribir(ficha, R.id.txtCodigoCliente, "EMP02");
        ficha.findViewById(R.id.btnGuardar).performClick();
        assertEquals("Ingrese el nombre", String.valueOf(((EditText) ficha.findViewById(R.id.txtNombreCliente)).getError()));
        escribir(ficha, R.id.txtNombreCliente, "Empresa Dos");
        ShadowToast.reset();
        ficha.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> ShadowToast.showedToast("No se pudo conectar con NISSI"));
    }

    @Test
    public void losCodigosDeTransaccionSoloAbrenLoQueElUsuarioYLaEmpresaPermiten() throws Exception {
        Pruebas.sql("INSERT INTO TRCOD (tr) VALUES ('LICNISSI')");
        RolVisionGeneralActivity panel = Pruebas.pantallaInicial("ROL VISION GENERAL", RolVisionGeneralActivity.class);
        CodigoTransaccionActivity pantalla = codigo(panel, "");
        assertEquals("Codigo no autorizado.", texto(pantalla, R.id.lbl_codigo_estado));
        escribir(pantalla, R.id.txt_codigo_transaccion, "LICNISSI");
        pantalla.findViewById(R.id.btn_codigo_ejecutar).performClick();
        assertEquals("Acceso no autorizado.", texto(pantalla, R.id.lbl_codigo_estado));
        assertNull(Pruebas.iniciada(pantalla));

        servidor.G_SESION_TIPO_USUARIO = "VENDEDOR";
        pantalla.findViewById(R.id.btn_codigo_ejecutar).performClick();
        assertEquals("Solo un usuario administrador puede utilizar LICNISSI.", texto(pantalla, R.id.lbl_codigo_estado));
    }

}
