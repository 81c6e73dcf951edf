package com.ixteria.samm7;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    private LinearLayout llTests;

    /**
     * Immutable description of one test row: the key its result is stored under, the label shown
     * above the spinner, and the choices offered.
     */
    private static class TestDef {
        final String columna, titulo;
        /**
         * The array is kept by reference, not copied, so changing it after construction also
         * changes this definition.
         */
        final String[] opciones;
        TestDef(String c, String t, String[] o) { columna=c; titulo=t; opciones=o; }
    }

    /**
     * Insertion order follows the definition array, so iterating this map visits the spinners in
     * the same order as the rows on screen. Keys are the column strings exactly as written, with
     * their mixed casing. A repeated column would replace the earlier spinner here while its row
     * stays visible.
     */
    private final LinkedHashMap<String, Spinner> spinnersTests = new LinkedHashMap<>();
    /**
     * Holds every definition in the order it was added, duplicates included. Calling
     * configurarTests more than once appends a second full set here and in llTests, while
     * spinnersTests keeps only the newest spinner per column.
     */
    private final ArrayList<TestDef> testDefs = new ArrayList<>();

    // Builds one row per phone hardware or software test, each with a title and a spinner
    // of result options, and adds them to the tests layout.
    private void configurarTests() {
        // Every option list begins with a blank entry, so a spinner left untouched sits on
        // position 0 rather than on a real result. Options are plain text, so the exact spelling
        // of each one is the value the spinner yields.
        TestDef[] defs = new TestDef[] {
            new TestDef("test_datos_moviles", "DATOS MÓVILES",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestWIFI", "WIFI",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBluetooth", "BLUETOOTH",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBateria", "BATERÍA",
                new String[]{"","FUNCIONA","NO FUNCIONA","CARGA LENTA","DESCARGA RAPIDA","NO CARGA","APAGADO INESPERADO","SOBRECALENTAMIENTO","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestAcelerometro", "ACELERÓMETRO",
                new String[]{"","FUNCIONA","NO FUNCIONA","CALIBRACIÓN NECESARIA","NO APLICA","NO TESTEADO"}),
            new TestDef("TestGiroscopio", "GIROSCOPIO",
                new String[]{"","FUNCIONA","NO FUNCIONA","CALIBRACIÓN NECESARIA","NO APLICA","NO TESTEADO"}),
            new TestDef("TestSensorProximidad", "SENSOR DE PROXIMIDAD",
                new String[]{"","FUNCIONA","NO FUNCIONA","CALIBRACIÓN NECESARIA","SENSOR BLOQUEADO","NO APLICA","NO TESTEADO"}),
            new TestDef("TestBrujula", "BRÚJULA",
                new String[]{"","FUNCIONA","SIN RESPUESTA","INCONSISTENTE","DESVIACION","MEDICIÓN ERRONEA","CALIBRACIÓN NECESARIA","INTERFERENCIAS MAGNETICAS","NO APLICA","NO TESTEADO"}),
            new TestDef("TestParlanteSuperior", "PARLANTE SUPERIOR",
                new String[]{"","FUNCIONA","SIN SONIDO","SONIDO DISTORCIONADO","RUIDO O INTERFERENCIA","VOLUMEN BAJO","SONIDO INTERMITENTE","NO FUNCIONA","NO APLICA","NO TESTEADO"}),
            new TestDef("TestParlanteInferior", "PARLANTE INFERIOR",
                new String[]{"","FUNCIONA","SIN SONIDO","SONIDO DISTORCIONADO","RUIDO O INTERFERENCIA","VOLUMEN BAJO","SONIDO INTERMITENTE","NO FUNCIONA","NO APLICA","NO TESTEADO"}),
            new TestDef("MicrofonoPrincipal", "MICRÓFONO PRINCIPAL",
                new String[]{"","FUNCIONA","NO FUNCIONA","SONIDO BAJO","DISTORSIONADO","INTERFERENCIA","INTERMITENTE","ECO","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("MicrofonoSecundario", "MICRÓFONO SECUNDARIO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SONIDO BAJO","DISTORSIONADO","INTERFERENCIA","INTERMITENTE","ECO","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("CamaraFrontal", "CÁMARA FRONTAL",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraGranAngular", "CÁMARA PRINCIPAL GRAN ANGULAR",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraUltraGranAngular", "CÁMARA ULTRA GRAN ANGULAR",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraTeleObjetivo", "CÁMARA TELEOBJETIVO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraMacro", "CÁMARA MACRO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestSensorProfundidad", "SENSOR DE PROFUNDIDAD / ToF",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraPeriscopio", "CÁMARA PERISCOPIO",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraMonocromatica", "CÁMARA MONOCROMÁTICA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraTermica", "CÁMARA TÉRMICA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","CALIBRACIÓN INCORRECTA","ERROR DE TEMPERATURA","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestCamaraRealidadAumentada", "CÁMARA REALIDAD AUMENTADA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","IMAGEN BORROSA","SIN ENFOQUE","IMAGEN DEFICIENTE","IMAGEN OSCURA","FLASH NO FUNCIONA","LENTE OBSTRUIDO","VIDEO SIN AUDIO","RETARDO EN CAPTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBotonFisicoEncendido", "BOTÓN FÍSICO ENCENDIDO",
                new String[]{"","FUNCIONA","NO FUNCIONA","PEGADO","ATASCADO","DESGASTE","FUNCIONALIDAD INCORRECTA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBotonFisicoSubirVolumen", "BOTÓN SUBIR VOLUMEN",
                new String[]{"","FUNCIONA","NO FUNCIONA","PEGADO","ATASCADO","DESGASTE","FUNCIONALIDAD INCORRECTA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestBotonFisicoBajarVolumen", "BOTÓN BAJAR VOLUMEN",
                new String[]{"","FUNCIONA","NO FUNCIONA","PEGADO","ATASCADO","DESGASTE","FUNCIONALIDAD INCORRECTA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestConectorCarga", "CONECTOR DE CARGA",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestPuertoAuriculares", "PUERTO DE AURICULARES",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestPuertoUSB", "PUERTO USB-C / MICRO-USB",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","LIQUIDO DETECTADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestLlamadas", "PRUEBA DE LLAMADAS",
                new String[]{"","FUNCIONA","NO FUNCIONA","INTERMITENTE","INTERFERENCIAS","RETARDO EN AUDIO","SIN AUDIO EN LLAMADA","ECOS O RUIDOS","FUNCIONA SOLO EN ALTA VOZ","MALA SEÑAL","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestSMS", "PRUEBA DE SMS/MMS",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN CONEXION","MENSAJES NO ENVIADOS","MENSAJES NO RECIBIDOS","ENTREGA RETARDADA","MENSAJES CORRUPTOS","SIN NOTIFICACIONES","LIMITACIONES DE CARACTERES","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestVibracion", "MOTOR DE VIBRACIÓN",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN RESPUESTA","VIBRACIÓN DÉBIL","SONIDO ANOMALO","FALLO EN EL MODO SILENCIO","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestHuellas", "SENSOR DE HUELLAS",
                new String[]{"","FUNCIONA","NO FUNCIONA","REC. LENTO","ERROR","FALLO EN REGISTRO","ERROR DE REC.","REC. INCONSISTENTE","DAÑO FISICO VISIBLE","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestReconocimientoFacial", "RECONOCIMIENTO FACIAL",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","REC. LENTO","FALLO EN REGISTRO","ERROR DE REC.","REC. INCONSISTENTE","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestTarjetaSIM", "RANURA SIM",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR DE CONTACTO","FALLO EN LA LECTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestTarjetaSIM2", "RANURA SIM 2",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR DE CONTACTO","FALLO EN LA LECTURA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestTarjetaSD", "RANURA TARJETA SD",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR DE E/S","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestGPS", "GPS",
                new String[]{"","FUNCIONA","NO FUNCIONA","SIN SEÑAL","RELOCALIZACIÓN LENTA","LOCALIZACIÓN INCONSISTENTE","FALLO EN LAS FUNCIONES DE NAVEGACIÓN","PRECISIÓN BAJA","INTERMITENTE","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("TestSO", "SOFTWARE / SISTEMA OPERATIVO",
                new String[]{"","FUNCIONA","LENTO","LAG","ERROR EN EL INICIO","APPS SE CIERRAN INESPERADAMENTE","CONGELAMIENTOS FRECUENTES","REINICIOS INESPERADOS","NO SE ACTUALIZA","ERROR DE COMPATIBILIDAD","NO ARRANCA","ERROR CRITICO","BOOTLOOP","NO TESTEADO"}),
            new TestDef("TestAlmacenamientoInterno", "ALMACENAMIENTO INTERNO",
                new String[]{"","FUNCIONA","ESPACIO INSUFICIENTE","ERROR","ERRORES DE E/S","CORRUPTO","NO SE RECONOCE","REINICIOS","SOBRECALENTAMIENTO","NO TESTEADO"}),
            new TestDef("testPuertoLightning", "PUERTO LIGHTNING",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","CONECTOR SUCIO","CONECTOR BLOQUEADO","LIQUIDO DETECTADO","DAÑADO FÍSICAMENTE","FUNCIONALIDAD LIMITADA","DESCONEXIONES FRECUENTES","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("testPlacaMadre", "PLACA MADRE",
                new String[]{"","FUNCIONA","NO FUNCIONA","ERROR","SIN RESPUESTA","INTERMITENTE","CARGA LENTA","LIQUIDO DETECTADO","DAÑADO FÍSICAMENTE","CORTOCIRCUITO","FUNCIONALIDAD LIMITADA","NO APLICA","NO TESTEADO","REQUIERE REVISION"}),
            new TestDef("testPersonalizado", "TEST PERSONALIZADO",
                new String[]{"","FUNCIONA","ESPACIO INSUFICIENTE","ERRORES DE E/S","CORRUPTO","LIQUIDO DETECTADO","NO SE RECONOCE","REINICIOS","SOBRECALENTAMIENTO","NO TESTEADO"}),
        };

        // llTests must already be set before this runs, or the addView call at the end of the loop
        // throws a NullPointerException.
        for (TestDef d : defs) {
            // The definition is recorded before its views are built, so testDefs and spinnersTests
            // follow the same order as long as nothing in the loop throws.
            testDefs.add(d);
            LinearLayout fila = new LinearLayout(this);
            fila.setOrientation(LinearLayout.VERTICAL);
            // Vertical padding of 7 dp on each side sets the gap between rows, together with the 3
            // dp bottom margin on the frame.
            fila.setPadding(dp(4), dp(7), dp(4), dp(7));

            TextView titulo = new TextView(this);
            titulo.setText(d.titulo);
            titulo.setTextColor(tema().sectionText);
            // The size is in scaled pixels because it is a single-argument setTextSize call.
            titulo.setTextSize(13);
            titulo.setPadding(0, 0, 0, dp(4));

            // Each spinner is created here and filled from its definition's option list before it
            // is wrapped in the frame.
            android.widget.Spinner sp = new android.widget.Spinner(this);
            ponerSpinner(sp, d.opciones);
            // The frame carries the rounded, stroked background and inner padding. This keeps the
            // spinner's own background untouched while giving every field the same border.
            android.widget.FrameLayout marcoSpinner = new android.widget.FrameLayout(this);
            GradientDrawable fondoMarco = new GradientDrawable();
            fondoMarco.setShape(GradientDrawable.RECTANGLE);
            fondoMarco.setColor(tema().surface);
            fondoMarco.setStroke(dp(1), tema().fieldStroke);
            fondoMarco.setCornerRadius(dp(7));
            marcoSpinner.setBackground(fondoMarco);
            marcoSpinner.setPadding(dp(5), dp(1), dp(5), dp(1));
            // -1 is MATCH_PARENT on both axes, so the spinner fills the frame inside its 5 dp by 1
            // dp padding.
            android.widget.FrameLayout.LayoutParams lpSpinner =
                new android.widget.FrameLayout.LayoutParams(-1, -1);
            sp.setLayoutParams(lpSpinner);
            marcoSpinner.addView(sp);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the title spans the row width and is
            // only as tall as its text.
            fila.addView(titulo, new LinearLayout.LayoutParams(-1, -2));
            LinearLayout.LayoutParams lpMarco =
                new LinearLayout.LayoutParams(-1, dp(50));
            lpMarco.setMargins(0, 0, 0, dp(3));
            fila.addView(marcoSpinner, lpMarco);

            // Rows are added in array order, so reordering the array reorders the screen and the
            // map iteration together.
            llTests.addView(fila);
            // The spinner is registered under its column key only after its row is attached. Two
            // definitions sharing a key would leave the first spinner on screen but no longer
            // reachable through this map.
            spinnersTests.put(d.columna, sp);
        }
    }

}
