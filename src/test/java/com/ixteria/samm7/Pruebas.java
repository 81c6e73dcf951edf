package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.samm7.db.DbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubs.openai.OpenAiStandIn;
import stubs.sifen.SifenStandIn;
import stubs.sqlserver.SqlServerStandIn;
import stubs.sunmi.SunmiPrinterService;

/**
 * Test support: the SQL Server stand-in on this machine with the app pointed at it, rows for the tests,
 * the program's own start and login, behind the licence check where tests begin, and what a user does on
 * the screens, dialogs, camera and printers.
 */
final class Pruebas {
    static final String BASE = "SAMM_PRUEBAS";
    /** The loopback address the stand-ins serve on (another one lets several runs share the machine). */
    static final String HOST = System.getProperty("standin.host", "127.0.0.1");

    private Pruebas() {}

    /**
     * The stand-ins started (SQL Server, OpenAI, SIFEN) and a fresh company database, configured in the app's
     * SQLite as servidor does; what the app keeps in statics for the whole JVM back as a fresh process has it.
     */
    static void empresaNueva() throws Exception {
        // the app's sounds (res/raw) play as Robolectric's media player does for known sources
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SqlServerStandIn.start(1433);
        SqlServerStandIn.reset();
        OpenAiStandIn.start();
        SifenStandIn.start();
        ConectionHelper.G_IP_IXTERIA = HOST;
        // FileProvider keeps the folders of the first test that used it; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ConectionHelper.T700_CONDICION_VENTA = "";
        ConectionHelper.G_buscar_comprobantes_Consignacion = false;
        ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS = "NO";
        ConectionHelper.Llatitud = "";
        ConectionHelper.Llongitud = "";
        Application app = RuntimeEnvironment.getApplication();
        // the permissions a user grants on the first start
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.POST_NOTIFICATIONS);
        new DbHelper(app).GuardarConexionEmpresa("EMPRESA PRUEBAS", HOST, BASE, "sa", "clave", "1433", "", "", "SI");
    }

    // ---- the company database ----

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

    /** The number a query answers; a query that finds no row fails, naming the last toast. */
    static double numero(String sql, Object... valores) throws Exception {
        Object v = valor(sql, valores);
        assertNotNull("no row for " + sql + " (" + ShadowToast.getTextOfLatestToast() + ")", v);
        return ((Number) v).doubleValue();
    }

    /** Waits until the query answers the given value (the app writes it from a background thread). */
    static void esperarValor(Object esperado, String sql, Object... valores) {
        esperar(() -> {
            try {
                return Objects.equals(esperado, valor(sql, valores));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Waits until the COUNT(*) query finds rows. */
    static void esperarFila(String sql, Object... valores) {
        esperar(() -> {
            try {
                return ((Number) valor(sql, valores)).intValue() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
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

    // ---- the start ----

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

    /** The user ana (already in usuarios) logged in, through the welcome's "Comenzar", on her first screen. */
    static <T extends Activity> T entrar(Class<T> tipo) throws Exception {
        BienvenidaSesion bienvenida = siguiente(ingresar("ana", "clave1"), BienvenidaSesion.class);
        boton(bienvenida, "Comenzar").performClick();
        return siguiente(bienvenida, tipo);
    }

    /** A user with the given start profile (usuarios.inicio_android) logged in, on the first screen that the profile names. */
    static <T extends Activity> T pantallaInicial(String inicio, Class<T> tipo) throws Exception {
        usuario("ana", "clave1", inicio);
        return entrar(tipo);
    }

    // ---- waiting ----

    /** Runs the main looper and lets background threads work until the condition holds; a timeout names the last toast. */
    static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the screen's worker thread (its "executor") has ended, then runs what that worker posted. */
    static void esperarTrabajador(Activity pantalla) throws InterruptedException {
        ReflectionHelpers.<java.util.concurrent.ExecutorService>getField(pantalla, "executor").awaitTermination(20, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- screens ----

    /** The next activity the given one started, leaving out the system's permission requests; null if none. */
    static Intent iniciada(Activity desde) {
        Intent intent;
        do {
            intent = shadowOf(desde).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The next activity the given one started, waited for while a background task gets to it. */
    static Intent esperarIniciada(Activity desde) {
        Intent[] i = {iniciada(desde)};
        if (i[0] == null) esperar(() -> (i[0] = iniciada(desde)) != null);
        return i[0];
    }

    /** The activity the given one started, built and resumed as the system would. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> tipo) {
        Intent intent = esperarIniciada(desde);
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /**
     * The latest screen or app the given screen started for a result with that action or class name (the
     * record is shared by every screen, so earlier starts are passed over).
     */
    static ShadowActivity.IntentForResult pedido(Activity desde, String accionOClase) {
        ShadowActivity.IntentForResult p;
        while ((p = shadowOf(desde).getNextStartedActivityForResult()) != null) {
            if (accionOClase.equals(p.intent.getAction())
                    || (p.intent.getComponent() != null && accionOClase.equals(p.intent.getComponent().getClassName()))) return p;
        }
        throw new AssertionError("nothing started: " + accionOClase + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The result the finished child screen set, handed back to the screen that started it. */
    static void devolver(Activity padre, Activity hijo) {
        assertTrue("the child screen is still open", hijo.isFinishing());
        shadowOf(padre).receiveResult(hijo.getIntent(), shadowOf(hijo).getResultCode(), shadowOf(hijo).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- views ----

    /** The visible button of the screen (or dialog window) whose text is the given one. */
    static Button boton(Activity pantalla, String texto) {
        Button b = conTexto(pantalla.getWindow().getDecorView(), texto, Button.class);
        assertNotNull("no button " + texto, b);
        return b;
    }

    /** The first shown view of that kind whose text is the given one, whatever its case and outer blanks. */
    static <T extends TextView> T conTexto(View v, String texto, Class<T> tipo) {
        if (tipo.isInstance(v) && v.isShown() && ((TextView) v).getText().toString().trim().equalsIgnoreCase(texto)) return tipo.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = conTexto(((ViewGroup) v).getChildAt(i), texto, tipo);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first view of that kind inside a view (a dialog's own field, list or pad). */
    static <T extends View> T buscar(View v, Class<T> tipo) {
        if (tipo.isInstance(v)) return tipo.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = buscar(((ViewGroup) v).getChildAt(i), tipo);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The row view of a list at that position, laid out as the screen shows it. */
    static View item(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(posicion);
        assertNotNull("no row " + posicion, h);
        return h.itemView;
    }

    /** The text fields of a dialog, in order. */
    static List<EditText> campos(Dialog d) {
        List<EditText> l = new ArrayList<>();
        juntar(d.getWindow().getDecorView(), l);
        return l;
    }

    private static void juntar(View v, List<EditText> l) {
        if (v instanceof EditText) l.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) juntar(((ViewGroup) v).getChildAt(i), l);
    }

    /** Every text a view shows, one per line. */
    static String textos(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textos(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void escribir(Activity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    /** A finger put down on the first point, moved through the others and lifted on the last. */
    static void tocar(View v, float[]... puntos) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < puntos.length; i++) {
            int accion = i == 0 ? MotionEvent.ACTION_DOWN : i == puntos.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, accion, puntos[i][0], puntos[i][1], 0));
        }
    }

    /** A stroke drawn with the finger on a signature pad. */
    static void firmar(View pad) {
        tocar(pad, new float[]{20, 30}, new float[]{120, 80}, new float[]{220, 40}, new float[]{300, 90});
    }

    static void assertContiene(String esperado, CharSequence texto) {
        assertTrue("'" + texto + "' lacks '" + esperado + "'", String.valueOf(texto).contains(esperado));
    }

    // ---- dialogs (android.app and androidx alike) ----

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for a showing dialog that shows the text (a label, a button or a list item), and returns it. */
    static Dialog dialogo(String texto) {
        try {
            esperar(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && (conTexto(d.getWindow().getDecorView(), texto, TextView.class) != null || posicion(d, texto) >= 0);
            });
        } catch (AssertionError e) {
            Dialog d = ShadowDialog.getLatestDialog();
            throw new AssertionError("no dialog with " + texto + "; last: " + (d == null ? null : textos(d.getWindow().getDecorView())));
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's title. */
    static String titulo() {
        return String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    /** Waits for the showing dialog with one of those titles; on a timeout, says what the screen showed last. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T esperarDialogo(String... titulos) {
        List<String> lista = List.of(titulos);
        String[] visto = {null};
        try {
            esperar(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                visto[0] = d == null ? null : String.valueOf(shadowOf(d).getTitle());
                return d != null && d.isShowing() && lista.contains(visto[0]);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no dialog " + lista + "; last dialog: " + visto[0] + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return (T) ShadowDialog.getLatestDialog();
    }

    private static int posicion(Dialog d, String texto) {
        ListView lista = buscar(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; lista != null && lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
            if (texto.equals(String.valueOf(lista.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    /** The item of the latest list dialog at that position, tapped on its row. */
    static void elegir(int posicion) {
        ListView lista = buscar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, lista.getAdapter().getItemId(posicion));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item of the showing list dialog that has the text. */
    static void elegir(String texto) {
        Dialog d = dialogo(texto);
        int i = posicion(d, texto);
        assertTrue("no item " + texto, i >= 0);
        buscar(d.getWindow().getDecorView(), ListView.class).performItemClick(null, i, i);
        esperar(() -> true);
    }

    /** The latest dialog's button of that kind (BUTTON_POSITIVE...), pressed; its listener runs on the main looper. */
    static void pulsar(int cual) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(cual) : ((android.app.AlertDialog) d).getButton(cual)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button with that text of the dialog that shows it. */
    static void pulsar(String boton) {
        Button b = conTexto(dialogo(boton).getWindow().getDecorView(), boton, Button.class);
        assertNotNull("no button " + boton, b);
        b.performClick();
        esperar(() -> true);
    }

    /** The date chosen on the date picker on screen. */
    static void elegirFecha(LocalDate fecha) {
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(fecha.getYear(), fecha.getMonthValue() - 1, fecha.getDayOfMonth());
        calendario.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- files, camera and printers ----

    /** A file's text (what the PDF shadow wrote, a report, a download). */
    static String leer(File archivo) throws IOException {
        return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
    }

    /** The camera app answering the screen's capture: the photo written to the output the screen asked for, then its result. */
    static void fotografiar(Activity pantalla, View boton, Bitmap foto) throws Exception {
        boton.performClick();
        esperar(() -> true);
        ShadowActivity.IntentForResult camara = pedido(pantalla, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // the FileProvider's "external_files" root is the app's external files folder
        assertEquals("/external_files/", salida.getPath().substring(0, 16));
        try (OutputStream out = new FileOutputStream(new File(pantalla.getExternalFilesDir(null), salida.getPath().substring(16)))) {
            foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pantalla).receiveResult(camara.intent, Activity.RESULT_OK, null);
    }

    /** A paired Bluetooth printer (imaging class), Bluetooth on. */
    static BluetoothDevice impresoraBluetooth() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(true);
        BluetoothDevice d = adaptador.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(d).setName("TERMICA");
        shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING | 0x80)));
        shadowOf(adaptador).setBondedDevices(Collections.singleton(d));
        return d;
    }

    /** What the printer receives over its socket, read while it prints, until the app closes it. */
    static ByteArrayOutputStream impreso(BluetoothDevice d) throws IOException {
        InputStream entrada = shadowOf(d.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream recibido = new ByteArrayOutputStream();
        Thread lector = new Thread(() -> {
            byte[] b = new byte[8192];
            try {
                for (int n; (n = entrada.read(b)) > 0; ) synchronized (recibido) { recibido.write(b, 0, n); }
            } catch (IOException fin) {
                // the app closed the socket
            }
        });
        lector.setDaemon(true);
        lector.start();
        return recibido;
    }

    static String texto(ByteArrayOutputStream impreso) {
        synchronized (impreso) {
            return impreso.toString(StandardCharsets.ISO_8859_1);
        }
    }

    /** The raster images (GS v 0) among the bytes a printer received, each as its rows of dots (true: printed). */
    static List<boolean[][]> imagenesImpresas(ByteArrayOutputStream impreso) {
        byte[] b;
        synchronized (impreso) {
            b = impreso.toByteArray();
        }
        List<boolean[][]> imagenes = new ArrayList<>();
        for (int i = 0; i + 8 <= b.length; i++) {
            if (b[i] != 0x1D || b[i + 1] != 'v' || b[i + 2] != '0') continue;
            int anchoBytes = (b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8, alto = (b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8;
            if (i + 8 + anchoBytes * alto > b.length) break;
            boolean[][] puntos = new boolean[alto][anchoBytes * 8];
            for (int y = 0; y < alto; y++)
                for (int x = 0; x < anchoBytes * 8; x++) puntos[y][x] = (b[i + 8 + y * anchoBytes + x / 8] & (0x80 >> (x % 8))) != 0;
            imagenes.add(puntos);
            i += 7 + anchoBytes * alto;
        }
        return imagenes;
    }

    /** Everything the Sunmi printer has been sent in this run. */
    static byte[] sunmi() {
        byte[][] enviado = new byte[1][];
        SunmiPrinterService.bind(null, impresora -> enviado[0] = impresora.printed());
        return enviado[0];
    }
}
