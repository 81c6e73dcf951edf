package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.CobranzasTest.icono;
import static com.ixteria.samm7.CobranzasTest.pulsar;
import static com.ixteria.samm7.CobranzasTest.tocar;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.sqlserver.SqlServerStandIn;

/** Clients: searched and picked, created and edited with photo and billing city, their addresses and the way to them. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    @Before
    public void empresa() throws Exception {
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO sucursales (codigo, nombre) VALUES ('1', 'CENTRAL')");
        Pruebas.sql("INSERT INTO cajeros (caja, usuario) VALUES ('3', 'ana')");
        Pruebas.sql("INSERT INTO apertura_cajas (rendicion, caja, usuario, estado) VALUES (7, '3', 'ana', 'DISPONIBLE')");
        String cliente = "INSERT INTO clientes (codigo, nombre_cuenta, nombre_fantasia, nombre, apellido1, telefono1, estado, vendedor) "
                + "VALUES (?, ?, ?, ?, ?, '021555123', 'ACTIVO', ?)";
        Pruebas.sql(cliente, "C1", "JUAN CARLOS PEREZ", "", "JUAN CARLOS", "PEREZ", "ana");
        Pruebas.sql(cliente, "80012345-6", "COMERCIAL SUR SA", "EL SURENO", "COMERCIAL SUR SA", "", "otro");
        Pruebas.sql("INSERT INTO clientes (codigo, nombre_cuenta, estado) VALUES ('C9', 'JUAN BAJA', 'INACTIVO')");
    }

    /** T700_GridClientes as the collections screen opens it for a COBRANZAS2 user. */
    static T700_GridClientes listaDeClientes(String propios) throws Exception {
        Pruebas.sql("INSERT INTO usuarios (id, pass, nombre, estado, android, tipo_user, sucursal, almacen, inicio_android, impresora_android, "
                + "visualizar_clientes_propios) VALUES ('ana', ?, 'Ana', 'ACTIVO', 'ACTIVO', 'ADMINISTRADOR', '1', '1', 'COBRANZAS2', '58', ?)",
                Pruebas.claveCodificada("clave1"), propios);
        Cobranzas2 hub = Pruebas.entrar(Cobranzas2.class);
        pulsar(hub, R.id.btnProcCobranzasMultiple2);
        ProcCobranzas2 proc = Pruebas.siguiente(hub, ProcCobranzas2.class);
        icono(proc, R.id.txt_ClienteCobranzaICONO2);
        return Pruebas.siguiente(proc, T700_GridClientes.class);
    }

    /** The list after typing the search text, as the screen reloads it in the background. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> buscar(T700_GridClientes grid, String texto) {
        ListView lista = grid.findViewById(R.id.ListaT700GridClientes);
        Object antes = lista.getAdapter();
        Pruebas.escribir(grid, R.id.txt_NombreClienteBusquedaT700, texto);
        Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter() != antes
                && grid.findViewById(R.id.BarraProgresoListaClientes).getVisibility() == View.GONE);
        List<Map<String, String>> filas = new java.util.ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) filas.add((Map<String, String>) lista.getAdapter().getItem(i));
        return filas;
    }

    static String campo(Activity pantalla, int id) {
        return ((EditText) pantalla.findViewById(id)).getText().toString();
    }

    // ---- job 1: search by name, code or RUC, pick one; only the user's own clients when the profile says so ----

    @Test
    public void elClienteSeBuscaPorNombreCodigoORucYSeElige() throws Exception {
        T700_GridClientes grid = listaDeClientes("NO");
        List<Map<String, String>> filas = buscar(grid, "juan perez");
        assertEquals(1, filas.size());
        assertEquals("C1", filas.get(0).get("codigo"));
        assertEquals("COMERCIAL SUR SA", buscar(grid, "80012345-6").get(0).get("nombre_cuenta"));
        assertEquals("80012345-6", buscar(grid, "SURENO").get(0).get("codigo"));
        assertEquals(0, buscar(grid, "80012345").size());

        pulsar(grid, R.id.btn_grid_clientes_seleccionar_ahora);
        assertEquals("NO HAY CLIENTE SELECCIONADO", ShadowToast.getTextOfLatestToast());
        buscar(grid, "C1");
        tocar(grid.findViewById(R.id.ListaT700GridClientes), 0);
        pulsar(grid, R.id.btn_grid_clientes_seleccionar_ahora);
        assertTrue(grid.isFinishing());
        assertEquals("ACEPTAR", shadowOf(grid).getResultIntent().getStringExtra("datos"));
        assertEquals("C1", ConectionHelper.T700_CLIENTE);
        assertEquals("JUAN CARLOS PEREZ", ConectionHelper.T700_NOMBRE_CLIENTE);
    }

    @Test
    public void conClientesPropiosSoloSeVenLosDelVendedor() throws Exception {
        T700_GridClientes grid = listaDeClientes("SI");
        assertEquals(0, buscar(grid, "COMERCIAL").size());
        assertEquals(1, buscar(grid, "JUAN").size());
    }

    // ---- job 2: a client created (name from NISSI2, billing city, photo) and edited ----

    @Test
    public void unClienteNuevoTomaSuNombreDeNissi2SuCiudadDeFacturacionYSuFoto() throws Exception {
        try (Connection nissi2 = SqlServerStandIn.database("NISSI2"); Statement st = nissi2.createStatement()) {
            st.execute("INSERT INTO zclidb (codigo, nombre, apellido) VALUES ('4567890', 'MARIA  JOSE', 'LOPEZ')");
        }
        Pruebas.sql("INSERT INTO ciudad_facturacion (ciudad_facturacion, nombre_ciudad_facturacion, nombre_departamento_facturacion) "
                + "VALUES ('1', 'ASUNCION', 'CAPITAL'), ('175', 'LUQUE', 'CENTRAL')");
        T700_GridClientes grid = listaDeClientes("NO");
        pulsar(grid, R.id.btn_grid_clientes_nuevo);
        ABM_Clientes abm = Pruebas.siguiente(grid, ABM_Clientes.class);

        EditText codigo = abm.findViewById(R.id.txt_ABMcodigoCliente);
        codigo.requestFocus();
        codigo.setText("4567890");
        abm.findViewById(R.id.txt_ABM_CLIENTES_email).requestFocus();
        Pruebas.esperar(() -> campo(abm, R.id.txt_ABM_CLIENTESnombres).equals("MARIA JOSE"));
        assertEquals("LOPEZ", campo(abm, R.id.txt_ABM_CLIENTES_apellidos));

        abm.findViewById(R.id.txt_ABM_CLIENTES_ciudad_facturacion).performClick();
        Pruebas.esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AutoCompleteTextView buscador = Pruebas.buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AutoCompleteTextView.class);
        buscador.setListSelection(1);
        buscador.performCompletion();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LUQUE (175)", campo(abm, R.id.txt_ABM_CLIENTES_ciudad_facturacion));

        Pruebas.escribir(abm, R.id.txt_ABM_clientes_telefono, "0981");
        pulsar(abm, R.id.btn_ABM_CLIENTES_Guardar);
        assertEquals("El telefono debe contener entre 6 y 15 digitos", ShadowToast.getTextOfLatestToast());
        Pruebas.escribir(abm, R.id.txt_ABM_clientes_telefono, "0981 123 456");

        abm.findViewById(R.id.visorimagencliente).performClick();
        Pruebas.elegir(1);
        Intent galeria = shadowOf(abm).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", foto);
        shadowOf(abm).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        Pruebas.esperar(() -> abm.findViewById(R.id.iconoFotoCliente).getVisibility() == View.GONE);

        pulsar(abm, R.id.btn_ABM_CLIENTES_Guardar);
        Pruebas.esperar(abm::isFinishing);
        assertEquals("MARIA JOSE LOPEZ", Pruebas.valor("SELECT nombre_cuenta FROM clientes WHERE codigo = '4567890'"));
        assertEquals("175", Pruebas.valor("SELECT ciudad_facturacion FROM clientes WHERE codigo = '4567890'"));
        assertEquals("0981 123 456", Pruebas.valor("SELECT telefono1 FROM clientes WHERE codigo = '4567890'"));
        assertEquals("ana", Pruebas.valor("SELECT vendedor FROM clientes WHERE codigo = '4567890'"));
        byte[] jpeg = (byte[]) Pruebas.valor("SELECT imagen FROM clientes WHERE codigo = '4567890'");
        assertTrue("no photo stored", jpeg != null && jpeg.length > 0);
        Pruebas.devolver(grid, abm);
        Pruebas.esperar(() -> grid.findViewById(R.id.BarraProgresoListaClientes).getVisibility() == View.GONE);
        assertEquals(1, buscar(grid, "MARIA").size());
    }

    @Test
    public void unClienteEditadoGuardaSusCambiosYSinNombreNoSeGuarda() throws Exception {
        Pruebas.sql("INSERT INTO ciudad_facturacion (ciudad_facturacion, nombre_ciudad_facturacion) VALUES ('1', 'ASUNCION')");
        Pruebas.sql("UPDATE clientes SET ciudad_facturacion = '1', e_mail = 'juan@correo.py' WHERE codigo = 'C1'");
        T700_GridClientes grid = listaDeClientes("NO");
        pulsar(grid, R.id.btn_grid_clientes_editar);
        assertEquals("NO HAY CLIENTE SELECCIONADO", ShadowToast.getTextOfLatestToast());
        buscar(grid, "C1");
        tocar(grid.findViewById(R.id.ListaT700GridClientes), 0);
        pulsar(grid, R.id.btn_grid_clientes_editar);
        ABM_Clientes abm = Pruebas.siguiente(grid, ABM_Clientes.class);
        Pruebas.esperar(() -> campo(abm, R.id.txt_ABM_CLIENTESnombres).equals("JUAN CARLOS"));
        assertEquals("ASUNCION (1)", campo(abm, R.id.txt_ABM_CLIENTES_ciudad_facturacion));
        assertEquals("juan@correo.py", campo(abm, R.id.txt_ABM_CLIENTES_email));

        Pruebas.escribir(abm, R.id.txt_ABM_CLIENTESnombres, "");
        pulsar(abm, R.id.btn_ABM_CLIENTES_Guardar);
        assertEquals("Ingrese el nombre del cliente", ShadowToast.getTextOfLatestToast());
        Pruebas.escribir(abm, R.id.txt_ABM_CLIENTESnombres, "JUAN");
        Pruebas.escribir(abm, R.id.txt_ABM_clientes_telefono2, "0981 555 4321");
        pulsar(abm, R.id.btn_ABM_CLIENTES_Guardar);
        Pruebas.esperar(abm::isFinishing);
        assertEquals("JUAN PEREZ", Pruebas.valor("SELECT nombre_cuenta FROM clientes WHERE codigo = 'C1'"));
        assertEquals("0981 555 4321", Pruebas.valor("SELECT telefono2 FROM clientes WHERE codigo = 'C1'"));
        assertEquals("1", Pruebas.valor("SELECT ciudad_facturacion FROM clientes WHERE codigo = 'C1'"));
        assertEquals(1, ((Number) Pruebas.valor("SELECT COUNT(*) FROM clientes WHERE codigo = 'C1'")).intValue());
    }

    // ---- jobs 3 and 4: a client's addresses listed and added with the GPS position, and the way to one ----

    /** Client C1's addresses, opened from its edit screen in the client list. */
    private static GridDireccionesClientes direccionesDeC1() throws Exception {
        T700_GridClientes grid = listaDeClientes("NO");
        buscar(grid, "C1");
        tocar(grid.findViewById(R.id.ListaT700GridClientes), 0);
        pulsar(grid, R.id.btn_grid_clientes_editar);
        ABM_Clientes abm = Pruebas.siguiente(grid, ABM_Clientes.class);
        icono(abm, R.id.txt_ABM_CLIENTE_direccion_TITULO);
        return Pruebas.siguiente(abm, GridDireccionesClientes.class);
    }

    @Test
    public void unaDireccionNuevaGuardaLaUbicacionGpsYLlevaHastaElla() throws Exception {
        Pruebas.sql("INSERT INTO ClientesUbicaciones (cliente, nombre_cliente, ciudad, barrio, direccion, telefono, estado, ubicacion1, ubicacion2) "
                + "VALUES ('C1', 'DEPOSITO', 'LUQUE', 'CENTRO', 'Ruta 2 km 10', '021111', 'ACTIVO', '-25.27', '-57.49')");
        GridDireccionesClientes direcciones = direccionesDeC1();
        ListView lista = direcciones.findViewById(R.id.ListaT700GridDireccionesClientes);
        Pruebas.esperar(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("Ruta 2 km 10", ((Map<?, ?>) lista.getAdapter().getItem(0)).get("direccion"));
        pulsar(direcciones, R.id.btn_grid_clientes_Direcciones_editar);
        assertEquals("NO HAY DIRECCION SELECCIONADA", ShadowToast.getTextOfLatestToast());

        pulsar(direcciones, R.id.btn_grid_clientes_Direcciones_Nuevo_ahora);
        NuevaDireccionCliente nueva = Pruebas.siguiente(direcciones, NuevaDireccionCliente.class);
        Pruebas.escribir(nueva, R.id.txt_ABM_NOMBRE_UBICACIONES, "OFICINA");
        Pruebas.escribir(nueva, R.id.txt_ABM_CIUDAD_UBICACIONES, "ASUNCION");
        Pruebas.escribir(nueva, R.id.txt_ABM_DIRECCION_UBICACIONES, "Palma 123");
        ConectionHelper.Llatitud = "-25.2800";
        ConectionHelper.Llongitud = "-57.6350";
        pulsar(nueva, R.id.btn_NuevaUbicacion_GuardarGPS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("-25.2800", campo(nueva, R.id.txt_ABM_LATITUD_UBICACIONES));
        pulsar(nueva, R.id.btn_GuardarNuevaDireccionCliente);
        assertTrue(nueva.isFinishing());
        assertEquals("-57.6350", Pruebas.valor("SELECT ubicacion2 FROM ClientesUbicaciones WHERE cliente = 'C1' AND nombre_cliente = 'OFICINA'"));
        assertEquals("ana", Pruebas.valor("SELECT creado_por FROM ClientesUbicaciones WHERE nombre_cliente = 'OFICINA'"));
        Pruebas.devolver(direcciones, nueva);

        Pruebas.escribir(direcciones, R.id.txt_NombreClienteDireccionesBusquedaT700, "OFI");
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1 && "OFICINA".equals(((Map<?, ?>) lista.getAdapter().getItem(0)).get("nombre_cliente")));
        tocar(lista, 0);
        pulsar(direcciones, R.id.btn_grid_clientes_Direcciones_editar);
        NuevaDireccionCliente vista = Pruebas.siguiente(direcciones, NuevaDireccionCliente.class);
        assertEquals("Palma 123", campo(vista, R.id.txt_ABM_DIRECCION_UBICACIONES));
        pulsar(vista, R.id.btn_NuevaUbicacion_IniciarViajeGPS);
        assertEquals("Google Maps no está instalado en este dispositivo", ShadowToast.getTextOfLatestToast());
        IntentFilter navegacion = new IntentFilter(Intent.ACTION_VIEW);
        navegacion.addCategory(Intent.CATEGORY_DEFAULT);
        navegacion.addDataScheme("google.navigation");
        ComponentName mapas = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mapas);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mapas, navegacion);
        pulsar(vista, R.id.btn_NuevaUbicacion_IniciarViajeGPS);
        Intent viaje = Pruebas.iniciada(vista);
        assertNotNull(viaje);
        assertEquals("google.navigation:q=-25.28,-57.635", viaje.getData().toString());
        assertEquals("com.google.android.apps.maps", viaje.getPackage());
    }

    @Test
    public void unaDireccionGuardadaApareceAlVolverYBorrarLaBusquedaMuestraTodas() throws Exception {
        GridDireccionesClientes direcciones = direccionesDeC1();
        ListView lista = direcciones.findViewById(R.id.ListaT700GridDireccionesClientes);
        Pruebas.esperar(() -> lista.getAdapter() != null);
        assertEquals(0, lista.getAdapter().getCount());

        pulsar(direcciones, R.id.btn_grid_clientes_Direcciones_Nuevo_ahora);
        NuevaDireccionCliente nueva = Pruebas.siguiente(direcciones, NuevaDireccionCliente.class);
        Pruebas.escribir(nueva, R.id.txt_ABM_NOMBRE_UBICACIONES, "OFICINA");
        Pruebas.escribir(nueva, R.id.txt_ABM_DIRECCION_UBICACIONES, "Palma 123");
        pulsar(nueva, R.id.btn_GuardarNuevaDireccionCliente);
        Pruebas.devolver(direcciones, nueva);
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1);
        assertEquals("Palma 123", ((Map<?, ?>) lista.getAdapter().getItem(0)).get("direccion"));

        Pruebas.escribir(direcciones, R.id.txt_NombreClienteDireccionesBusquedaT700, "DEPOSITO");
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 0);
        Pruebas.escribir(direcciones, R.id.txt_NombreClienteDireccionesBusquedaT700, "");
        Pruebas.esperar(() -> lista.getAdapter().getCount() == 1);
    }
}
