package com.ixteria.samm7;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ServicioTecnicoTelefoniaActivity extends BaseActivity {

    private TemaServicio temaServicio;

    private EditText txtSucursalArt, txtCliente, txtNombreCliente, txtTelefono, txtFechaEntrega;
    private EditText txtMarca, txtModelo, txtAnio, txtColor;
    private EditText txtClave;

    private EditText txtTecnico, txtNombreTecnico, txtVendedor, txtNombreVendedor;
    private EditText txtObservaciones, txtProblema, txtPresupuesto;
    private EditText txtTextoGarantia, txtTestPersonalizado;

    private CheckBox chkSim, chkCargador, chkMemoria, chkBateria;

    private Spinner spGarantia, spSeguridad;

    private ProgressBar progress;

    private long identificador = 0L;

    private byte[] firmaClienteBytes = null;

    private final LinkedHashMap<String, Spinner> spinnersTests = new LinkedHashMap<>();
    private final ArrayList<TestDef> testDefs = new ArrayList<>();
    private String patronActual = "";

    private static final class TestDef {
        final String columna;
        final String titulo;
        final String[] opciones;

        TestDef(String columna, String titulo, String[] opciones) {
            this.columna = columna;
            this.titulo = titulo;
            this.opciones = opciones;
        }
    }

    // ============================================================
    // PDF
    // ============================================================

    private ServicioTecnicoPdfGenerator.Datos capturarDatosPdf() {
        ServicioTecnicoPdfGenerator.Datos d = new ServicioTecnicoPdfGenerator.Datos();
        d.identificador = identificador;
        d.sucursal = texto(txtSucursalArt);
        // Falls back to the session branch when the field is blank, so the PDF always carries some
        // branch value when one is known.
        if (d.sucursal.isEmpty()) d.sucursal = safe(ConectionHelper.lsucursal);
        d.cliente = texto(txtCliente);
        d.nombreCliente = texto(txtNombreCliente);
        d.telefono = texto(txtTelefono);
        d.fechaEntrega = texto(txtFechaEntrega);
        d.marca = texto(txtMarca);
        d.modelo = texto(txtModelo);
        d.anio = texto(txtAnio);
        d.color = texto(txtColor);
        d.seguridad = valorSpinner(spSeguridad);
        d.clave = texto(txtClave);
        d.patron = patronActual;
        d.usuario = safe(ConectionHelper.lusuario);
        d.tecnico = texto(txtTecnico);
        d.nombreTecnico = texto(txtNombreTecnico);
        d.vendedor = texto(txtVendedor);
        d.nombreVendedor = texto(txtNombreVendedor);
        d.observaciones = texto(txtObservaciones);
        d.problema = texto(txtProblema);
        // A blank or unreadable budget prints as 0.
        d.presupuesto = decimal(texto(txtPresupuesto), 0d);
        d.sim = chkSim.isChecked();
        d.cargador = chkCargador.isChecked();
        d.memoria = chkMemoria.isChecked();
        d.bateria = chkBateria.isChecked();
        d.garantia = valorSpinner(spGarantia);
        d.textoGarantia = texto(txtTextoGarantia);
        d.firmaCliente = firmaClienteBytes;

        // Builds the test map in testDefs order, keyed by the display title. Two definitions with
        // the same title end up as a single entry, because the later put replaces the earlier one.
        for (TestDef td : testDefs) {
            Spinner sp = spinnersTests.get(td.columna);
            String titulo = td.titulo;
            // For the custom test row only, the title typed by the user replaces the default
            // title. The default is kept when that field is blank.
            if ("testPersonalizado".equalsIgnoreCase(td.columna) && !texto(txtTestPersonalizado).isEmpty()) {
                titulo = texto(txtTestPersonalizado);
            }
            // A test whose spinner was never registered is still listed, with an empty result.
            d.tests.put(titulo, sp == null ? "" : valorSpinner(sp));
        }
        return d;
    }

    // ============================================================
    // HELPERS
    // ============================================================

    private void mostrarProgreso(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void mostrarError(String titulo, String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(safe(mensaje))
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Returns the first non-empty value among the given column names, tried in order. A column
     * that is missing or fails to read is skipped rather than aborting the lookup. The result is
     * "" when none yields text.
     */
    private String rsSafeAny(ResultSet rs, String... columnas) {
        if (columnas == null) return "";
        for (String c : columnas) {
            try {
                String v = safe(rs.getString(c));
                if (!v.isEmpty()) return v;
            } catch (Exception ignored) {}
        }
        return "";
    }

    /**
     * These rs*Safe readers turn any read failure into a neutral default: "", null, 0 or 0.0.
     * Callers cannot tell a failed read from a real empty or zero value.
     */
    private String rsSafe(ResultSet rs, String col) {
        try { return safe(rs.getString(col)); } catch (Exception e) { return ""; }
    }

    private byte[] rsBytesSafe(ResultSet rs, String col) {
        try { return rs.getBytes(col); } catch (Exception e) { return null; }
    }

    private int rsIntSafe(ResultSet rs, String col) {
        try { return rs.getInt(col); } catch (Exception e) { return 0; }
    }

    private double rsDoubleSafe(ResultSet rs, String col) {
        try { return rs.getDouble(col); } catch (Exception e) { return 0d; }
    }

    /**
     * Yields "" for a null spinner or when nothing is selected, so callers never deal with null.
     */
    private String valorSpinner(Spinner sp) {
        return sp == null ? "" : (sp.getSelectedItem() == null ? "" : safe(sp.getSelectedItem().toString()));
    }

    /**
     * Matches ignoring case, after trimming. If no item matches, or valor is null, the current
     * selection is left untouched.
     */
    private void seleccionarSpinner(Spinner sp, String valor) {
        if (sp == null || valor == null) return;
        for (int i = 0; i < sp.getCount(); i++) {
            if (valor.equalsIgnoreCase(safe(sp.getItemAtPosition(i).toString()))) {
                sp.setSelection(i);
                return;
            }
        }
    }

    /**
     * Trimmed text, or "" for a null field.
     */
    private String texto(EditText e) {
        return e == null ? "" : safe(e.getText().toString());
    }

    private static String safe(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Trims before cutting, so leading and trailing spaces never count toward max. For example,
     * trunc("  abcdef ", 3) gives "abc".
     */
    private static String trunc(String s, int max) {
        String v = safe(s);
        return v.length() <= max ? v : v.substring(0, max);
    }

    /**
     * Parses amounts typed in either local or international notation, and returns def for empty or
     * unparseable input instead of throwing. Spaces are removed first, so "700 000" reads as
     * 700000. Whichever separator appears last is taken as the decimal mark: "700.000,50" becomes
     * 700000.5, and "700,000.50" also becomes 700000.5.
     */
    private double decimal(String s, double def) {
        String v = safe(s).replace(" ", "");
        if (v.isEmpty()) return def;
        try {
            int lastComma = v.lastIndexOf(',');
            int lastDot = v.lastIndexOf('.');
            // With both separators present, their relative position decides which one is the
            // thousands separator to drop.
            if (lastComma >= 0 && lastDot >= 0) {
                if (lastComma > lastDot) {
                    // Formato paraguayo/español: 700.000,00
                    v = v.replace(".", "").replace(",", ".");
                } else {
                    // Formato internacional: 700,000.00
                    v = v.replace(",", "");
                }
            } else if (lastComma >= 0) {
                // Separador decimal con coma: 700000,50
                v = v.replace(",", ".");
            }
            // Text with no comma is passed to Double.parseDouble unchanged, so any dots in it keep
            // their Java meaning.
            return Double.parseDouble(v);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Formats with Locale.US so the decimal mark is always '.', whatever the device locale. Whole
     * values drop the fraction (700000.0 gives "700000"); anything else is rounded to two places
     * (12.345 gives "12.35").
     */
    private String numeroPlano(double valor) {
        if (Math.rint(valor) == valor) {
            return String.format(Locale.US, "%.0f", valor);
        }
        return String.format(Locale.US, "%.2f", valor);
    }

    /**
     * Groups thousands with no decimals, rounding to the nearest integer. For example, 1234567.6
     * gives "1,234,568" in an English default locale; the separator shown follows the default
     * locale.
     */
    private String formatoGs(double value) {
        return new DecimalFormat("#,##0").format(value);
    }

    /**
     * Uses one decimal below 10 KB and none above. For example, 5120 bytes gives "5.0 KB" and
     * 15360 bytes gives "15 KB".
     */
    private String formatoKb(int bytes) {
        double kb = bytes / 1024.0;
        return kb < 10d
                ? String.format(Locale.US, "%.1f KB", kb)
                : String.format(Locale.US, "%.0f KB", kb);
    }

    /**
     * Calendar months are zero-based, hence the +1. Adding days rolls over month and year
     * boundaries, so Jan 30 plus 3 days gives "YYYY-02-02".
     */
    private String fechaHoyMasDias(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        return String.format(Locale.US, "%04d-%02d-%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Blank parts are skipped so no doubled or dangling dashes appear. For example, serie "001",
     * empty nro and ruc "80012345" join as "001-80012345", and all blanks give "".
     */
    private String armarDocumento(String serie, String nro, String ruc) {
        ArrayList<String> partes = new ArrayList<>();
        if (!safe(serie).isEmpty()) partes.add(safe(serie));
        if (!safe(nro).isEmpty()) partes.add(safe(nro));
        if (!safe(ruc).isEmpty()) partes.add(safe(ruc));
        return TextUtils.join("-", partes);
    }

    /**
     * Converts dp to pixels with rounding. At density 2.75, dp(8) gives 22.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the same preference key as temaDesdeContexto, so both paths produce the same theme for
     * a given "modo_dia" value. A missing key falls back to the dark variant.
     */
    private void aplicarTemaVisual() {
        SharedPreferences preferencias = getSharedPreferences("preferencias_visual_main", MODE_PRIVATE);
        boolean modoDia = preferencias.getBoolean("modo_dia", false);
        temaServicio = TemaServicio.crear(modoDia);

        getWindow().setStatusBarColor(temaServicio.headerBg);
        getWindow().setNavigationBarColor(temaServicio.headerBg);
        getWindow().getDecorView().setSystemUiVisibility(0);

        ViewGroup content = findViewById(android.R.id.content);
        // Returns early when the content view has not been inflated yet. In that case only the
        // window bars have been coloured, and aplicarColoresControles is not called.
        if (content == null || content.getChildCount() == 0) return;

        View raiz = content.getChildAt(0);
        raiz.setFitsSystemWindows(true);
        raiz.setBackgroundColor(temaServicio.screenBg);

        View header = findViewById(R.id.headerServicioTecnicoTelefonia);
        if (header != null) header.setBackgroundColor(temaServicio.headerBg);

        View footer = findViewById(R.id.footerServicioTecnicoTelefonia);
        if (footer != null) footer.setBackgroundColor(temaServicio.surface);

        aplicarColoresControles(raiz);

        TabLayout tabs = findViewById(R.id.tabsServicioTecnico);
        if (tabs != null) {
            tabs.setBackgroundColor(temaServicio.surface);
            tabs.setSelectedTabIndicatorColor(temaServicio.accent);
            tabs.setTabTextColors(temaServicio.textSecondary, temaServicio.textPrimary);
        }
    }

    /**
     * Walks the whole view tree recursively and colours each view once by id and once by type. The
     * id checks set backgrounds. The type checks set text and tints, and the
     * EditText/CheckBox/Button/Spinner/ImageButton branches must come before TextView because
     * those widgets are TextView subclasses (except ImageButton) and would otherwise only get
     * plain text colour.
     */
    private void aplicarColoresControles(View view) {
        TemaServicio t = tema();
        ColorStateList strokeTint = ColorStateList.valueOf(t.fieldStroke);
        int id = view.getId();

        if (id == R.id.rootServicioTecnicoTelefonia) {
            view.setBackgroundColor(t.screenBg);
        } else if (id == R.id.headerServicioTecnicoTelefonia) {
            view.setBackgroundColor(t.headerBg);
        } else if (id == R.id.footerServicioTecnicoTelefonia) {
            view.setBackgroundColor(t.surface);
        } else if (id == R.id.panelServicioRecepcion ||
                   id == R.id.panelServicioArticulos ||
                   id == R.id.panelServicioFotos ||
                   id == R.id.panelServicioTests ||
                   id == R.id.contenedorTabsServicioTecnico) {
            view.setBackgroundColor(t.screenBg);
        } else if (view instanceof ListView) {
            view.setBackgroundColor(t.surface);
        }

        if (view instanceof EditText) {
            EditText e = (EditText) view;
            e.setTextColor(t.textPrimary);
            e.setHintTextColor(t.textSecondary);
            e.setBackgroundTintList(strokeTint);
        } else if (view instanceof CheckBox) {
            CheckBox c = (CheckBox) view;
            c.setTextColor(t.checkboxText());
            c.setButtonTintList(t.checkboxTint());
            c.setAlpha(1f);
        } else if (view instanceof Button) {
            Button b = (Button) view;
            b.setTextColor(textoBotonTint());
            b.setBackgroundTintList(fondoBotonTint());
        } else if (view instanceof Spinner) {
            view.setBackgroundTintList(strokeTint);
        } else if (view instanceof ImageButton) {
            ((ImageButton) view).setColorFilter(t.action);
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (id == R.id.lblServicioTecnicoTitulo) {
                tv.setTextColor(t.headerText);
            } else if (id == R.id.lblServicioTecnicoSubtitulo) {
                tv.setTextColor(t.headerSubtitle);
            } else if (esTextoDeSeccion(tv)) {
                tv.setTextColor(t.sectionText);
            } else {
                tv.setTextColor(t.textPrimary);
            }
        }

        // Containers still have their own children recoloured after the container itself, so
        // nested panels inherit the theme.
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) aplicarColoresControles(g.getChildAt(i));
        }
    }

    private void pintarTextoSpinner(View view) {
        TemaServicio t = tema();
        view.setBackgroundColor(t.surface);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextColor(t.textPrimary);
            tv.setHintTextColor(t.textSecondary);
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) pintarTextoSpinner(g.getChildAt(i));
        }
    }

    /**
     * Decides by content rather than by id which labels count as section headers. A label
     * qualifies when it has at least 3 characters after trimming, equals its own upper-case form,
     * and contains at least one Latin capital or accented capital. For example, "DATOS DEL EQUIPO"
     * qualifies, while "123" or "Ok" do not.
     */
    private boolean esTextoDeSeccion(TextView tv) {
        CharSequence cs = tv.getText();
        if (cs == null) return false;
        String txt = cs.toString().trim();
        if (txt.length() < 3) return false;
        return txt.equals(txt.toUpperCase(Locale.ROOT)) && txt.matches(".*[A-ZÁÉÍÓÚÑ].*");
    }

    /**
     * Lazily builds the theme when colouring runs before aplicarTemaVisual has set temaServicio,
     * so helpers never see a null theme.
     */
    private TemaServicio tema() {
        if (temaServicio == null) temaServicio = temaDesdeContexto(this);
        return temaServicio;
    }

    private static TemaServicio temaDesdeContexto(Context context) {
        SharedPreferences preferencias = context.getSharedPreferences("preferencias_visual_main", MODE_PRIVATE);
        return TemaServicio.crear(preferencias.getBoolean("modo_dia", false));
    }

    /**
     * Uses the same first-match rule: the not-enabled entry comes before the empty default, so
     * disabled buttons take buttonDisabledBg and every other button takes action.
     */
    private ColorStateList fondoBotonTint() {
        TemaServicio t = tema();
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{t.buttonDisabledBg, t.action}
        );
    }

    private ColorStateList textoBotonTint() {
        TemaServicio t = tema();
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{t.buttonDisabledText, t.buttonText}
        );
    }

    /**
     * The checked state is listed before the empty catch-all, so unchecked controls fall through
     * to checkboxUnchecked.
     */
    private ColorStateList controlSeleccionTint() {
        TemaServicio t = tema();
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{t.checkboxChecked, t.checkboxUnchecked}
        );
    }

    /**
     * Immutable palette for one theme variant; crear picks the light or dark values from modoDia.
     */
    private static class TemaServicio {
        final boolean modoDia;
        final int screenBg;
        final int headerBg;
        final int headerText;
        final int headerSubtitle;
        final int surface;
        final int textPrimary;
        final int textSecondary;
        final int sectionText;
        final int accent;
        final int action;
        final int fieldStroke;
        final int buttonText;
        final int buttonDisabledBg;
        final int buttonDisabledText;
        final int checkboxChecked;
        final int checkboxUnchecked;
        final int checkboxDisabled;
        final int checkboxTextEnabled;
        final int checkboxTextDisabled;
        final int photoPlaceholder;
        final int statusOk;
        final int statusPending;
        final int signatureBg;
        final int signaturePen;
        final int patternEmpty;

        private TemaServicio(boolean modoDia, int screenBg, int headerBg, int headerText, int headerSubtitle,
                             int surface, int textPrimary, int textSecondary, int sectionText,
                             int accent, int action, int fieldStroke, int buttonText,
                             int buttonDisabledBg, int buttonDisabledText,
                             int checkboxChecked, int checkboxUnchecked, int checkboxDisabled,
                             int checkboxTextEnabled, int checkboxTextDisabled,
                             int photoPlaceholder, int statusOk, int statusPending,
                             int signatureBg, int signaturePen, int patternEmpty) {
            this.modoDia = modoDia;
            this.screenBg = screenBg;
            this.headerBg = headerBg;
            this.headerText = headerText;
            this.headerSubtitle = headerSubtitle;
            this.surface = surface;
            this.textPrimary = textPrimary;
            this.textSecondary = textSecondary;
            this.sectionText = sectionText;
            this.accent = accent;
            this.action = action;
            this.fieldStroke = fieldStroke;
            this.buttonText = buttonText;
            this.buttonDisabledBg = buttonDisabledBg;
            this.buttonDisabledText = buttonDisabledText;
            this.checkboxChecked = checkboxChecked;
            this.checkboxUnchecked = checkboxUnchecked;
            this.checkboxDisabled = checkboxDisabled;
            this.checkboxTextEnabled = checkboxTextEnabled;
            this.checkboxTextDisabled = checkboxTextDisabled;
            this.photoPlaceholder = photoPlaceholder;
            this.statusOk = statusOk;
            this.statusPending = statusPending;
            this.signatureBg = signatureBg;
            this.signaturePen = signaturePen;
            this.patternEmpty = patternEmpty;
        }

        static TemaServicio crear(boolean modoDia) {
            if (modoDia) {
                return new TemaServicio(
                        true,
                        Color.rgb(234, 244, 255),
                        Color.rgb(0, 91, 187),
                        Color.WHITE,
                        Color.rgb(216, 236, 255),
                        Color.WHITE,
                        Color.rgb(6, 58, 92),
                        Color.rgb(63, 97, 122),
                        Color.rgb(0, 91, 187),
                        Color.rgb(0, 163, 199),
                        Color.rgb(0, 114, 206),
                        Color.rgb(79, 136, 184),
                        Color.WHITE,
                        Color.rgb(185, 215, 242),
                        Color.rgb(79, 111, 133),
                        Color.rgb(0, 114, 206),
                        Color.rgb(49, 95, 134),
                        Color.rgb(139, 168, 192),
                        Color.rgb(6, 58, 92),
                        Color.rgb(79, 111, 133),
                        Color.rgb(217, 236, 249),
                        Color.rgb(6, 122, 70),
                        Color.rgb(180, 83, 9),
                        Color.WHITE,
                        Color.BLACK,
                        Color.rgb(185, 215, 242)
                );
            }

            return new TemaServicio(
                    false,
                    Color.rgb(5, 10, 20),
                    Color.rgb(0, 30, 60),
                    Color.rgb(248, 251, 255),
                    Color.rgb(175, 199, 223),
                    Color.rgb(11, 18, 32),
                    Color.rgb(234, 246, 255),
                    Color.rgb(175, 199, 223),
                    Color.rgb(125, 211, 252),
                    Color.rgb(34, 211, 238),
                    Color.rgb(96, 165, 250),
                    Color.rgb(92, 120, 150),
                    Color.rgb(248, 251, 255),
                    Color.rgb(34, 52, 77),
                    Color.rgb(128, 147, 170),
                    Color.rgb(34, 211, 238),
                    Color.rgb(175, 199, 223),
                    Color.rgb(92, 120, 150),
                    Color.rgb(248, 251, 255),
                    Color.rgb(128, 147, 170),
                    Color.rgb(21, 32, 51),
                    Color.rgb(34, 197, 94),
                    Color.rgb(245, 158, 11),
                    Color.WHITE,
                    Color.BLACK,
                    Color.rgb(51, 65, 85)
            );
        }

        /**
         * ColorStateList takes the first state set that matches, so the order here matters.
         * Disabled comes first so a disabled box keeps the disabled colour even while checked. The
         * empty set at the end catches every other state and must stay last.
         */
        ColorStateList checkboxTint() {
            return new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{android.R.attr.state_checked},
                            new int[]{}
                    },
                    new int[]{checkboxDisabled, checkboxChecked, checkboxUnchecked}
            );
        }

        ColorStateList checkboxText() {
            return new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_enabled},
                            new int[]{}
                    },
                    new int[]{checkboxTextDisabled, checkboxTextEnabled}
            );
        }
    }

    /**
     * Adapts a Runnable to the selection callback. Clearing the selection does nothing, and the
     * action runs on every selection, including ones made with setSelection.
     */
    private static class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final Runnable action;

        SimpleItemSelectedListener(Runnable action) {
            this.action = action;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            action.run();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
