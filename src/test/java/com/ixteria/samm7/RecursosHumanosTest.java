package com.ixteria.samm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixteria.samm7.Pruebas.texto;
import static com.ixteria.samm7.Pruebas.textos;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.samm7.funcionarios.FuncionarioFormActivity;
import com.ixteria.samm7.funcionarios.FuncionariosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** HR: employees, the hours worked from the clock's punches, the punch history, map and CSV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SombraPdf.class)
public class RecursosHumanosTest {
    @Before
    public void empresa() throws Exception {
        marcas = 0;
        Pruebas.empresaNueva();
        Pruebas.sql("INSERT INTO empresas (iniciales, nombre, data_base, ruc) VALUES ('EMP01', 'EMPRESA PRUEBAS', ?, '80000001-1')", Pruebas.BASE);
        funcionario("1234567", "Juan", "Perez", "ACTIVO");
        funcionario("7654321", "Maria", "Acosta", "INACTIVO");
    }

    static void funcionario(String documento, String nombres, String apellidos, String estado) throws Exception {
        Pruebas.sql("INSERT INTO funcionarios (documento, legajo, nombres, apellidos, departamento, estado, horas_por_dia) VALUES (?, ?, ?, ?, 'VENTAS', ?, 8)",
                documento, "L" + documento.charAt(0), nombres, apellidos, estado);
    }

    static RolControlRRHHActivity panel() throws Exception {
        return Pruebas.pantallaInicial("ROL CONTROL DE RRHH", RolControlRRHHActivity.class);
    }

    /** The editor of the employee form under the given label. */
    static EditText campo(FuncionarioFormActivity f, String etiqueta) {
        ViewGroup campos = f.findViewById(R.id.contenedorCampos);
        for (int i = 0; i < campos.getChildCount(); i++) {
            View v = campos.getChildAt(i);
            if (v instanceof ViewGroup && ((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString().equals(etiqueta)) {
                return (EditText) ((ViewGroup) v).getChildAt(1);
            }
        }
        throw new AssertionError("no field " + etiqueta);
    }

    static void cargado(FuncionariosActivity l) {
        Pruebas.esperar(() -> l.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    static FuncionarioFormActivity guardar(FuncionarioFormActivity f) {
        f.findViewById(R.id.btnGuardar).performClick();
        Pruebas.esperar(() -> f.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return f;
    }

    static byte[] foto() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void losFuncionariosSeListanCreanModificanEInactivan() throws Exception {
        Pruebas.sql("UPDATE funcionarios SET imagen_rostro = ?, reconocimiento_facial_activo = 1, cantidad_muestras_rostro = 3 WHERE documento = '1234567'", (Object) foto());
        RolControlRRHHActivity rrhh = panel();
        rrhh.findViewById(R.id.cardFuncionariosRRHH).performClick();
        FuncionariosActivity l = Pruebas.siguiente(rrhh, FuncionariosActivity.class);
        cargado(l);
        RecyclerView lista = l.findViewById(R.id.recyclerFuncionarios);
        assertEquals(2, lista.getAdapter().getItemCount());
        Pruebas.assertContiene("JUAN PEREZ\nDocumento: 1234567  ·  Legajo: L1\nVENTAS  ·  ACTIVO\nROSTRO ACTIVO", textos(HistorialVentasTest.fila(lista, "1234567")));
        ((EditText) l.findViewById(R.id.edtBuscar)).setText("acos");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        cargado(l);
        assertEquals(1, lista.getAdapter().getItemCount());
        Pruebas.assertContiene("MARIA ACOSTA", textos(HistorialVentasTest.fila(lista, "7654321")));
        ((EditText) l.findViewById(R.id.edtBuscar)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        cargado(l);

        // a new employee: the name is missing at first, then saved with a salary and the date picked
        l.findViewById(R.id.btnNuevo).performClick();
        android.content.Intent alta = shadowOf(l).getNextStartedActivityForResult().intent;
        FuncionarioFormActivity f = Pruebas.siguiente(l, FuncionarioFormActivity.class);
        campo(f, "Documento *").setText("5555555");
        guardar(f);
        assertEquals("Debes ingresar el nombre.", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        campo(f, "Nombres *").setText("Ana");
        campo(f, "Apellidos").setText("Benitez");
        campo(f, "Salario").setText("2.500.000,50");
        campo(f, "Fecha de ingreso (AAAA-MM-DD)").performClick();
        Pruebas.elegirFecha(java.time.LocalDate.of(2024, 3, 5));
        guardar(f);
        assertEquals("Funcionario creado correctamente.", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        assertEquals(0, new java.math.BigDecimal("2500000.50").compareTo((java.math.BigDecimal) Pruebas.valor("SELECT salario FROM funcionarios WHERE documento = '5555555'")));
        assertEquals("2024-03-05", String.valueOf(Pruebas.valor("SELECT fecha_ingreso FROM funcionarios WHERE documento = '5555555'")));
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM funcionarios WHERE documento = '5555555'"));
        shadowOf(l).receiveResult(alta, Activity.RESULT_OK, null);
        cargado(l);
        assertEquals(3, lista.getAdapter().getItemCount());

        // the same document again is refused
        l.findViewById(R.id.btnNuevo).performClick();
        FuncionarioFormActivity otro = Pruebas.siguiente(l, FuncionarioFormActivity.class);
        campo(otro, "Documento *").setText("5555555");
        campo(otro, "Nombres *").setText("Otra");
        guardar(otro);
        assertEquals("Ya existe un funcionario con el documento 5555555.", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // edited: the form brings the stored values and the face; the document stays
        HistorialVentasTest.fila(lista, "1234567").performClick();
        Pruebas.elegir(0);
        FuncionarioFormActivity edicion = Pruebas.siguiente(l, FuncionarioFormActivity.class);
        Pruebas.esperar(() -> edicion.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals("Perez", campo(edicion, "Apellidos").getText().toString());
        assertFalse(campo(edicion, "Documento *").isEnabled());
        assertEquals("Fotografía facial registrada", texto(edicion, R.id.txtEstadoRostro));
        Pruebas.assertContiene("Reconocimiento: ACTIVO\nMuestras: 3", texto(edicion, R.id.txtDetalleRostro));
        campo(edicion, "Apellidos").setText("Perez Gomez");
        guardar(edicion);
        assertEquals("Funcionario modificado correctamente.", ShadowToast.getTextOfLatestToast());
        assertEquals("Perez Gomez", Pruebas.valor("SELECT apellidos FROM funcionarios WHERE documento = '1234567'"));

        // inactivated, then reactivated
        HistorialVentasTest.fila(lista, "1234567").performClick();
        Pruebas.elegir(1);
        Pruebas.pulsar(android.app.AlertDialog.BUTTON_POSITIVE);
        cargado(l);
        assertEquals("Funcionario inactivado.", ShadowToast.getTextOfLatestToast());
        assertEquals("INACTIVO", Pruebas.valor("SELECT estado FROM funcionarios WHERE documento = '1234567'"));
        HistorialVentasTest.fila(lista, "7654321").performClick();
        Pruebas.elegir(1);
        Pruebas.pulsar(android.app.AlertDialog.BUTTON_POSITIVE);
        cargado(l);
        assertEquals("ACTIVO", Pruebas.valor("SELECT estado FROM funcionarios WHERE documento = '7654321'"));
    }

    static int marcas = 0;

    /** A punch of the given employee so many days ago, at hh:mm (in hora_completa, or only in hora and minuto). */
    static void marcacion(String documento, int dias, int hora, int minuto, String evento, boolean horaCompleta, String lat, String lon) throws Exception {
        Pruebas.sql("INSERT INTO marcaciones_reloj (identificador, documento, fecha, hora, minuto, hora_completa, evento, sector, tipo, latitud, longitud) "
                        + "VALUES (?, ?, DATEADD(DAY, ?, CAST(GETDATE() AS date)), ?, ?, ?, ?, 'DEPOSITO', 'RELOJ', ?, ?)",
                ++marcas, documento, -dias, hora, minuto, horaCompleta ? String.format("%02d:%02d:00", hora, minuto) : null, evento, lat, lon);
    }

    static void jornadas() throws Exception {
        Pruebas.sql("UPDATE funcionarios SET jornal_por_dia = 80000 WHERE documento = '1234567'");
        marcacion("1234567", 2, 8, 0, "ENTRADA", true, "-25.28", "-57.63");
        marcacion("1234567", 2, 12, 0, "SALIDA", true, null, null);
        marcacion("1234567", 2, 13, 0, "ENTRADA", true, null, null);
        marcacion("1234567", 2, 17, 30, "SALIDA", true, "-25,29", "-57,64");
        marcacion("1234567", 1, 8, 0, "ENTRADA", true, null, null);
        marcacion("1234567", 1, 12, 0, "SALIDA", true, null, null);
        marcacion("1234567", 1, 13, 0, "ENTRADA", false, null, null);
        marcacion("7654321", 2, 9, 0, "ENTRADA", true, null, null);
    }

    /** The date-range button pressed and the given day chosen. */
    static void fecha(Activity a, int boton, java.time.LocalDate dia) {
        a.findViewById(boton).performClick();
        Pruebas.elegirFecha(dia);
    }

    /** The employee chosen in the employees' finder the screen opened for a result. */
    static void elegirFuncionario(Activity pantalla, int boton, String buscado) {
        pantalla.findViewById(boton).performClick();
        BuscadorFuncionariosMarcacionesActivity b = org.robolectric.Robolectric.buildActivity(BuscadorFuncionariosMarcacionesActivity.class,
                shadowOf(pantalla).getNextStartedActivityForResult().intent).setup().get();
        Pruebas.esperar(() -> b.findViewById(R.id.progressBuscadorFuncionariosMarcaciones).getVisibility() != View.VISIBLE);
        ((EditText) b.findViewById(R.id.txtBuscarFuncionarioMarcaciones)).setText(buscado);
        assertEquals("1 funcionario(s)", texto(b, R.id.txtCantidadBuscadorFuncionariosMarcaciones));
        RecyclerView lista = b.findViewById(R.id.recyclerBuscadorFuncionariosMarcaciones);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        lista.getChildAt(0).performClick();
        assertTrue(b.isFinishing());
        Pruebas.devolver(pantalla, b);
    }

    static String generar(ReporteMarcacionesPdfActivity r) {
        r.findViewById(R.id.btnGenerarReporteMarcaciones).performClick();
        Pruebas.esperar(() -> r.findViewById(R.id.progressReporteMarcaciones).getVisibility() != View.VISIBLE);
        return texto(r, R.id.txtResumenReporteMarcaciones);
    }

    @Test
    public void lasHorasTrabajadasPorDiaSalenDeLasMarcacionesConSusTotalesEnPdf() throws Exception {
        jornadas();
        RolControlRRHHActivity rrhh = panel();
        rrhh.findViewById(R.id.cardCalculosMarcacionesRRHH).performClick();
        ReporteMarcacionesPdfActivity r = Pruebas.siguiente(rrhh, ReporteMarcacionesPdfActivity.class);
        fecha(r, R.id.btnFechaDesdeReporteMarcaciones, java.time.LocalDate.now().minusDays(2));
        assertEquals("2 funcionario(s)  •  3 día(s)  •  12:30  •  125.000 Gs.", generar(r));
        Pruebas.elegir(2);      // DESCARGAR PDF
        String pdf = HistorialVentasTest.descargado(r);
        Pruebas.assertContiene("FUNCIONARIOS\n2\nDÍAS REGISTRADOS\n3\nHORAS CALCULADAS\n12:30\nIMPORTE ESTIMADO\n125.000 Gs.\nDÍAS INCOMPLETOS\n2", pdf);
        // two pairs: 4 h + 4 h 30, half an hour over an 8-hour day, paid 80.000 a day
        Pruebas.assertContiene("Juan Perez\n" + dia(2) + "\n08:00:00 E | 12:00:00 S | 13:00:00 E | 17:30:00 S\n08:30\n08:00\n+00:30\nCOMPLETA\n85.000 Gs.", pdf);
        Pruebas.assertContiene("Maria Acosta\n" + dia(2) + "\n09:00:00 E\n00:00\n08:00\n-08:00\nSIN PARES\n0 Gs.", pdf);
        // the last punch kept only in hour and minute; an odd punch leaves the day incomplete
        Pruebas.assertContiene(dia(1) + "\n08:00:00 E | 12:00:00 S | 13:00:00 E\n04:00\n08:00\n-04:00\nINCOMPLETA\n40.000 Gs.", pdf);

        // shared: the same PDF through the app's file provider
        r.findViewById(R.id.btnCompartirReporteMarcaciones).performClick();
        android.content.Intent compartir = Pruebas.iniciada(r).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        android.net.Uri uri = compartir.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals("com.ixteria.samm7.fileprovider", uri.getAuthority());
        java.io.File compartido = new java.io.File(new java.io.File(r.getCacheDir(), "reportes_marcaciones"), uri.getLastPathSegment());
        assertEquals(pdf, Pruebas.leer(compartido));
        // opened: there is no PDF viewer on this device
        r.findViewById(R.id.btnVisualizarReporteMarcaciones).performClick();
        assertEquals("No hay un visor de archivos PDF instalado.", ShadowToast.getTextOfLatestToast());

        // one employee, chosen in the finder
        elegirFuncionario(r, R.id.btnBuscarFuncionarioReporteMarcaciones, "acosta");
        assertEquals("Maria Acosta", texto(r, R.id.lblFuncionarioReporteMarcaciones));
        assertFalse(r.findViewById(R.id.btnCompartirReporteMarcaciones).isEnabled());
        assertEquals("1 funcionario(s)  •  1 día(s)  •  00:00  •  0 Gs.", generar(r));

        // a period without punches: no PDF
        fecha(r, R.id.btnFechaHastaReporteMarcaciones, java.time.LocalDate.now().minusDays(3));
        assertEquals("0 registros diarios", generar(r));
        assertEquals("No se encontraron marcaciones con los filtros seleccionados.", texto(r, R.id.txtEstadoReporteMarcaciones));
        assertFalse(r.findViewById(R.id.btnCompartirReporteMarcaciones).isEnabled());
    }

    /** Once the closed screen's worker has ended, nothing it hands the screen shows a dialog. */
    static void sinDialogoAlTerminar(Activity cerrada) throws Exception {
        Pruebas.esperarTrabajador(cerrada);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lasPantallasCerradasMientrasConsultanNoMuestranDialogos() throws Exception {
        jornadas();
        RolControlRRHHActivity rrhh = panel();
        rrhh.findViewById(R.id.cardCalculosMarcacionesRRHH).performClick();
        ActivityController<ReporteMarcacionesPdfActivity> reporte = Robolectric.buildActivity(ReporteMarcacionesPdfActivity.class, Pruebas.esperarIniciada(rrhh)).setup();
        ReporteMarcacionesPdfActivity r = reporte.get();
        fecha(r, R.id.btnFechaDesdeReporteMarcaciones, java.time.LocalDate.now().minusDays(2));

        // the employees' finder closed while the server has not answered yet; then the connection drops
        String puerto = servidor.G_PUERTO;
        r.findViewById(R.id.btnBuscarFuncionarioReporteMarcaciones).performClick();
        ActivityController<BuscadorFuncionariosMarcacionesActivity> buscador;
        try (java.net.ServerSocket mudo = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(Pruebas.HOST))) {
            servidor.G_PUERTO = String.valueOf(mudo.getLocalPort());
            buscador = Robolectric.buildActivity(BuscadorFuncionariosMarcacionesActivity.class, shadowOf(r).getNextStartedActivityForResult().intent).setup();
            buscador.get().findViewById(R.id.btnCerrarBuscadorFuncionariosMarcaciones).performClick();
            buscador.pause().stop().destroy();
        } finally {
            servidor.G_PUERTO = puerto;
        }
        sinDialogoAlTerminar(buscador.get());

        // the report's screen closed while the report is generated
        r.findViewById(R.id.btnGenerarReporteMarcaciones).performClick();
        r.findViewById(R.id.btnCerrarReporteMarcaciones).performClick();
        reporte.pause().stop().destroy();
        sinDialogoAlTerminar(r);
    }

    static String dia(int dias) {
        return java.time.LocalDate.now().minusDays(dias).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** A PDF viewer installed on the device. */
    static void visorDePdf(Activity a) throws Exception {
        android.content.ComponentName visor = new android.content.ComponentName("com.visor.pdf", "com.visor.pdf.Ver");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(visor);
        android.content.IntentFilter filtro = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        filtro.addDataType("application/pdf");
        filtro.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(visor, filtro);
    }

    @Test
    public void elHistorialDeMarcacionesMuestraFotoUbicacionYPdf() throws Exception {
        jornadas();
        Pruebas.sql("UPDATE marcaciones_reloj SET imagen = ? WHERE identificador = 1", (Object) foto());
        Pruebas.sql("UPDATE marcaciones_reloj SET imagen = ? WHERE identificador = 2", (Object) foto());
        RolControlRRHHActivity rrhh = panel();
        rrhh.findViewById(R.id.cardHistorialMarcacionesRRHH).performClick();
        HistorialMarcacionesActivity h = Pruebas.siguiente(rrhh, HistorialMarcacionesActivity.class);
        fecha(h, R.id.btnFechaDesdeMarcaciones, java.time.LocalDate.now().minusDays(2));
        h.findViewById(R.id.btnConsultarMarcaciones).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialMarcaciones).getVisibility() != View.VISIBLE);
        assertEquals("Marcaciones: 8  •  Funcionarios: 2  •  Con foto: 2  •  Con ubicación: 2", texto(h, R.id.txtResumenHistorialMarcaciones));
        RecyclerView lista = h.findViewById(R.id.recyclerHistorialMarcaciones);
        View primera = HistorialVentasTest.fila(lista, dia(2) + "  •  08:00:00");
        Pruebas.assertContiene("Juan Perez\nC.I. 1234567\n" + dia(2) + "  •  08:00:00\nENTRADA\nSector: DEPOSITO\nTipo: RELOJ", textos(primera));

        // the punch's photo, full screen
        primera.findViewById(R.id.btnVerImagenItemMarcacion).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialMarcaciones).getVisibility() != View.VISIBLE);
        android.app.Dialog foto = ShadowDialog.getLatestDialog();
        assertTrue(foto.isShowing());
        assertTrue(Pruebas.buscar(foto.getWindow().getDecorView(), com.github.chrisbanes.photoview.PhotoView.class).getDrawable() != null);
        foto.dismiss();
        // a punch with neither photo nor place offers neither
        View sinNada = HistorialVentasTest.fila(lista, dia(2) + "  •  13:00:00");
        assertEquals(View.GONE, sinNada.findViewById(R.id.btnVerImagenItemMarcacion).getVisibility());
        assertEquals(View.GONE, sinNada.findViewById(R.id.btnVerUbicacionItemMarcacion).getVisibility());
        // its place, stored with decimal commas, on the maps app
        HistorialVentasTest.fila(lista, dia(2) + "  •  17:30:00").findViewById(R.id.btnVerUbicacionItemMarcacion).performClick();
        assertEquals("geo:-25.29,-57.64?q=-25.29,-57.64(Juan%20Perez)", Pruebas.iniciada(h).getDataString());

        // the detailed PDF, opened in the PDF viewer
        visorDePdf(h);
        h.findViewById(R.id.btnPdfDetalladoMarcaciones).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialMarcaciones).getVisibility() != View.VISIBLE);
        android.net.Uri uri = ((android.content.Intent) Pruebas.iniciada(h).getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getData();
        String pdf = Pruebas.leer(new java.io.File(new java.io.File(h.getCacheDir(), "reportes_marcaciones"), uri.getLastPathSegment()));
        Pruebas.assertContiene("HISTORIAL DE MARCACIONES (DETALLADO)", pdf);
        Pruebas.assertContiene(dia(2) + "\n17:30:00\n1234567\nJuan Perez\nSALIDA\nSector: DEPOSITO   Tipo: RELOJ   Foto: NO\nUbicación: -25,29, -57,64", pdf);

        // one employee's punches, chosen in the finder; then a period with none
        elegirFuncionario(h, R.id.btnBuscarFuncionarioMarcaciones, "acosta");
        h.findViewById(R.id.btnConsultarMarcaciones).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialMarcaciones).getVisibility() != View.VISIBLE);
        assertEquals("Marcaciones: 1  •  Funcionarios: 1  •  Con foto: 0  •  Con ubicación: 0", texto(h, R.id.txtResumenHistorialMarcaciones));
        fecha(h, R.id.btnFechaHastaMarcaciones, java.time.LocalDate.now().minusDays(3));
        h.findViewById(R.id.btnConsultarMarcaciones).performClick();
        Pruebas.esperar(() -> h.findViewById(R.id.progressHistorialMarcaciones).getVisibility() != View.VISIBLE);
        assertEquals("No hay marcaciones en el período.", texto(h, R.id.txtEstadoHistorialMarcaciones));
        assertFalse(h.findViewById(R.id.btnPdfSimpleMarcaciones).isEnabled());
    }

    @Test
    public void lasMarcacionesDelDiaEnElMapaYSuResumenEnCsv() throws Exception {
        Pruebas.sql("INSERT INTO asistenteia (usuario, estado, apikey) VALUES ('ana', 'ACTIVO', 'k')");
        marcacion("1234567", 0, 8, 0, "ENTRADA", true, "-25.28", "-57.63");
        marcacion("1234567", 0, 17, 0, "SALIDA", true, "-25,29", "-57,64");
        marcacion("7654321", 0, 9, 0, "ENTRADA", true, null, null);
        Pruebas.sql("UPDATE marcaciones_reloj SET felicidad = 'ALEGRE' WHERE identificador = 1");
        RolControlRRHHConIAActivity panel = Pruebas.pantallaInicial("ROL CONTROL DE RRHH CON IA", RolControlRRHHConIAActivity.class);
        Pruebas.esperar(() -> panel.findViewById(R.id.cardAsistenteIARRHH).getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.cardMapaMarcacionesRRHH).performClick();
        MarcacionesMapaActivity m = Pruebas.siguiente(panel, MarcacionesMapaActivity.class);
        Pruebas.esperar(() -> m.findViewById(R.id.progressMarcaciones).getVisibility() != View.VISIBLE);
        assertEquals("3 marcación(es) · 2 en el mapa", texto(m, R.id.txtCantidadMarcaciones));
        // once the map page has loaded, the punches with a place go to it, coloured by their type
        android.webkit.WebView web = m.findViewById(R.id.webMapaMarcaciones);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        String mapa = shadowOf(web).getLastEvaluatedJavascript();
        Pruebas.assertContiene("{\"lat\":-25.29,\"lon\":-57.64,\"color\":\"#C62828\",\"titulo\":\"Juan Perez\"", mapa);
        Pruebas.assertContiene("\"color\":\"#2E7D32\",\"titulo\":\"Juan Perez\",\"detalle\":\"" + dia(0).replace("/", "\\/") + " 08:00:00 · ENTRADA · DEPOSITO · Ánimo: ALEGRE\"", mapa);
        // a row of the list centres the map on its place; one without place says so
        RecyclerView lista = m.findViewById(R.id.recyclerMarcaciones);
        HistorialVentasTest.fila(lista, "08:00:00").performClick();
        assertEquals("enfocar(-25.2800000,-57.6300000)", shadowOf(web).getLastEvaluatedJavascript());
        HistorialVentasTest.fila(lista, "09:00:00").performClick();
        assertEquals("Esta marcación no tiene ubicación GPS.", ShadowToast.getTextOfLatestToast());

        // filtered by type, then by a text nobody matches: nothing to report
        android.widget.Spinner tipo = m.findViewById(R.id.spTipoMarcaciones);
        tipo.setSelection(((android.widget.ArrayAdapter<String>) tipo.getAdapter()).getPosition("SALIDA"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 marcación(es) · 1 en el mapa", texto(m, R.id.txtCantidadMarcaciones));
        ((EditText) m.findViewById(R.id.edtBuscarMarcaciones)).setText("acosta");
        assertEquals("0 marcación(es) · 0 en el mapa", texto(m, R.id.txtCantidadMarcaciones));
        assertEquals("mostrar([])", shadowOf(web).getLastEvaluatedJavascript());
        m.findViewById(R.id.btnReportesMarcaciones).performClick();
        assertEquals("No hay marcaciones para reportar.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Pruebas.iniciada(m));
        tipo.setSelection(0);
        ((EditText) m.findViewById(R.id.edtBuscarMarcaciones)).setText("");
        shadowOf(Looper.getMainLooper()).idle();

        // the summaries of the punches listed, exported as CSV
        m.findViewById(R.id.btnReportesMarcaciones).performClick();
        ReportesMarcacionesActivity r = Pruebas.siguiente(m, ReportesMarcacionesActivity.class);
        assertEquals("3 marcación(es) · 2 con ubicación", texto(r, R.id.txtResumenReportesMarcaciones));
        r.findViewById(R.id.btnExportarReportesMarcaciones).performClick();
        assertEquals("\ufeffTítulo;Detalle;Valor\r\nJuan Perez;Documento: 1234567 · Entradas: 1 · Salidas: 1 · Con ubicación: 2;2\r\n"
                + "Maria Acosta;Documento: 7654321 · Entradas: 1 · Salidas: 0 · Con ubicación: 0;1\r\n", HistorialVentasTest.descargado(r));
        assertEquals("Reporte exportado.", ShadowToast.getTextOfLatestToast());
        android.widget.Spinner reporte = r.findViewById(R.id.spTipoReporteMarcaciones);
        reporte.setSelection(3);     // por día
        shadowOf(Looper.getMainLooper()).idle();
        r.findViewById(R.id.btnExportarReportesMarcaciones).performClick();
        assertEquals("\ufeffTítulo;Detalle;Valor\r\n" + dia(0) + ";Funcionarios: 2 · Con ubicación: 2;3\r\n", HistorialVentasTest.descargado(r));
    }
}
