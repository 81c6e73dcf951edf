/*
 * Applies a day or night color palette to Android views, chosen from a boolean kept in a private
 * SharedPreferences file; when the key is absent or the context is null, night is used. Each
 * public entry point builds a fresh Paleta from that flag. It then either walks a whole view tree
 * (aplicar from an activity's content root, aplicarVista from any view), styles one known row
 * layout by resource id (catalog product, client item, sales text), or returns a single sales-card
 * color. The recursive walk picks a rule by widget type first and then by substrings of the view's
 * resource entry name, so renaming an id in a layout can change its colors. No state is kept
 * between calls, and every call rereads the preference.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class ModoVisualHelper {

    /**
     * Preferences file name and key read by esModoDia. A flag written under any other file or key
     * is not seen, and the helper then stays in night mode.
     */
    private static final String PREFS_VISUAL_MAIN = "preferencias_visual_main";
    private static final String PREF_MODO_DIA = "modo_dia";

    private ModoVisualHelper() {
    }

    /**
     * Returns the stored day-mode flag. A null context and a missing key both give false, so night
     * is the default palette.
     */
    public static boolean esModoDia(Context context) {
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_VISUAL_MAIN, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_MODO_DIA, false);
    }

    /**
     * Styles a whole activity: system bars first, then the first child of the content frame and,
     * recursively, everything below it. Only child 0 gets the background and the walk; any further
     * children of the content frame are left as they are.
     */
    public static void aplicar(Activity activity) {
        if (activity == null) return;

        Paleta paleta = paleta(activity);
        Window window = activity.getWindow();

        if (window != null) {
            // The status bar takes the bar color, which aplicarToolbar also uses, and the
            // navigation bar takes the page background.
            window.setStatusBarColor(paleta.barra);
            window.setNavigationBarColor(paleta.fondo);

            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // The light-status-bar flag asks the system for dark status icons. It is set in day
            // mode and cleared in night mode with OR and AND-NOT, so the other visibility bits
            // already in flags are kept.
            if (paleta.modoDia) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }

        // android.R.id.content is the frame that holds the layout given to setContentView, so its
        // first child is treated as the screen root.
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) content;
            if (root.getChildCount() > 0) {
                View principal = root.getChildAt(0);
                principal.setBackgroundColor(paleta.fondo);
                aplicarVistaInterna(activity, principal, paleta);
            }
        }
    }

    /**
     * Same recursive walk as aplicar, for any subtree such as an inflated dialog or row. Window
     * bars and the root background are not touched.
     */
    public static void aplicarVista(Context context, View view) {
        if (context == null || view == null) return;
        Paleta paleta = paleta(context);
        aplicarVistaInterna(context, view, paleta);
    }

    /**
     * Installs a ViewBinder that recolors views as rows are bound. The palette is captured once
     * here, so a later day/night change is not seen by this adapter until this method runs again.
     */
    public static void aplicarSimpleAdapter(SimpleAdapter adapter, final Context context) {
        if (adapter == null || context == null) return;

        final Paleta paleta = paleta(context);
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    String id = idName(text);
                    // T7002_Comentarios gets the selection panel background and primary text.
                    // Without this branch, aplicarTexto would give it the secondary color, because
                    // its lowercased name contains comentario.
                    if ("T7002_Comentarios".equals(id)) {
                        text.setBackgroundColor(paleta.panelSeleccion);
                        text.setTextColor(paleta.primario);
                    } else {
                        aplicarTexto(text, id, paleta);
                    }
                }

                // The direct parent of each bound view is painted with the card color. This
                // happens once per bound field, so a row with several fields repaints the same
                // parent with the same value. A MaterialCardView parent is skipped, so its card
                // background and stroke stay as set.
                View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
                if (parent != null && !(parent instanceof MaterialCardView)) {
                    parent.setBackgroundColor(paleta.tarjeta);
                }

                // Returning false lets SimpleAdapter go on with its own binding, such as setting
                // the text, after these colors are applied. Returning true would skip that
                // binding.
                return false;
            }
        });
    }

    /**
     * Styles one catalog product row by fixed ids. Every lookup may be null and is checked, so
     * layouts lacking some of these views still work. seleccionado changes only the card fill and
     * stroke; every other color is the same either way.
     */
    public static void aplicarProductoCatalogo(Context context, View item, boolean seleccionado) {
        if (context == null || item == null) return;

        Paleta paleta = paleta(context);
        MaterialCardView card = item.findViewById(R.id.cardProductoCatalogo);
        View panelSeleccion = item.findViewById(R.id.panelSeleccionProductoCatalogo);
        ImageView imagen = item.findViewById(R.id.imgProductoCatalogo);

        if (card != null) {
            card.setCardBackgroundColor(seleccionado ? paleta.tarjetaSeleccionada : paleta.tarjeta);
            card.setStrokeColor(seleccionado ? paleta.bordeSeleccionado : paleta.borde);
        }

        if (panelSeleccion != null) {
            panelSeleccion.setBackgroundColor(paleta.panelSeleccion);
        }

        if (imagen != null) {
            imagen.setBackgroundColor(paleta.fondoImagen);
        }

        aplicarTextoProducto(item.findViewById(R.id.txtCodigoProductoCatalogo), paleta.secundario);
        aplicarTextoProducto(item.findViewById(R.id.txtNombreProductoCatalogo), paleta.primario);
        aplicarTextoProducto(item.findViewById(R.id.txtPrecioProductoCatalogo), paleta.acento);
        aplicarTextoProducto(item.findViewById(R.id.txtStockProductoCatalogo), paleta.secundario);
        aplicarTextoProducto(item.findViewById(R.id.txtTotalLineaProductoCatalogo), paleta.primario);
        // The quantity text uses one fixed color in both modes instead of a palette entry.
        aplicarTextoProducto(item.findViewById(R.id.txtCantidadProductoCatalogo), Color.parseColor("#141000"));

        // The cast requires any view found under these button ids to be a MaterialButton; a
        // missing view gives null, which passes the cast and is skipped. Minus takes the secondary
        // button pair, plus takes the primary pair, and delete takes the danger color with white
        // text.
        aplicarBotonProducto((MaterialButton) item.findViewById(R.id.btnMenosProductoCatalogo), paleta.botonSecundario, paleta.textoBotonSecundario);
        aplicarBotonProducto((MaterialButton) item.findViewById(R.id.btnMasProductoCatalogo), paleta.botonPrincipal, paleta.textoBoton);
        aplicarBotonProducto((MaterialButton) item.findViewById(R.id.btnEliminarProductoCatalogo), paleta.peligro, Color.WHITE);
    }

    /**
     * Picks a sales list text color from the lowercased id, checking importe first, then hora,
     * concepto or cliente, otherwise primary. For example, txtImporteCliente contains importe and
     * gets the accent color, and a view with no id yields an empty name and gets primary. There
     * are no protected ids here and no check for total, precio or saldo, unlike aplicarTexto.
     */
    public static void aplicarTextoListaVentas(Context context, TextView textView) {
        if (context == null || textView == null) return;

        Paleta paleta = paleta(context);
        String id = idName(textView).toLowerCase();
        if (id.contains("importe")) {
            textView.setTextColor(paleta.acento);
        } else if (id.contains("hora") || id.contains("concepto") || id.contains("cliente")) {
            textView.setTextColor(paleta.secundario);
        } else {
            textView.setTextColor(paleta.primario);
        }
    }

    /**
     * Returns a sales card background from four fixed colors chosen by mode and by cancelada, not
     * from Paleta fields. A null context counts as night, because esModoDia returns false for it;
     * the same holds for the three methods below.
     */
    public static int colorCardVenta(Context context, boolean cancelada) {
        Paleta paleta = paleta(context);
        if (paleta.modoDia) {
            return cancelada ? Color.parseColor("#FFF9F9") : Color.parseColor("#FFFFFF");
        }
        return cancelada ? Color.parseColor("#22151D") : Color.parseColor("#0F1A4A");
    }

    /**
     * Border color paired with colorCardVenta, chosen by the same mode and cancelada rules.
     */
    public static int colorBordeCardVenta(Context context, boolean cancelada) {
        Paleta paleta = paleta(context);
        if (paleta.modoDia) {
            return cancelada ? Color.parseColor("#F2B8B5") : Color.parseColor("#DCE3EA");
        }
        return cancelada ? Color.parseColor("#7F1D1D") : Color.parseColor("#2C3A78");
    }

    /**
     * Status label text color, chosen by mode and cancelada.
     */
    public static int colorTextoEstadoVenta(Context context, boolean cancelada) {
        Paleta paleta = paleta(context);
        if (paleta.modoDia) {
            return cancelada ? Color.parseColor("#B42318") : Color.parseColor("#147A4B");
        }
        return cancelada ? Color.parseColor("#FCA5A5") : Color.parseColor("#A7F3D0");
    }

    /**
     * Fill behind the status label. Take it in the same mode as colorTextoEstadoVenta so text and
     * fill come from the same set.
     */
    public static int colorFondoEstadoVenta(Context context, boolean cancelada) {
        Paleta paleta = paleta(context);
        if (paleta.modoDia) {
            return cancelada ? Color.parseColor("#FDECEC") : Color.parseColor("#E6F5ED");
        }
        return cancelada ? Color.parseColor("#4A151D") : Color.parseColor("#0D3B2E");
    }

    /**
     * Ignores the mode and needs no context; the result depends on cancelada alone.
     */
    public static int colorBarraEstadoVenta(boolean cancelada) {
        return cancelada ? Color.parseColor("#D92D20") : Color.parseColor("#21A366");
    }

    /**
     * Unselected shortcut for the three-argument overload.
     */
    public static void aplicarItemClienteLista(Context context, View item) {
        aplicarItemClienteLista(context, item, false);
    }

    /**
     * Builds a new rounded GradientDrawable on every call, so each row owns its own background and
     * changing one does not affect others. If no view with id back exists, the whole item gets the
     * background. Selection widens the stroke from 1 to 2 dp and swaps the fill and border to
     * selection colors.
     */
    public static void aplicarItemClienteLista(Context context, View item, boolean seleccionado) {
        if (context == null || item == null) return;

        Paleta paleta = paleta(context);
        View fondo = item.findViewById(R.id.back);
        if (fondo == null) fondo = item;

        GradientDrawable fondoItem = new GradientDrawable();
        fondoItem.setColor(colorFondoItemCliente(paleta, seleccionado));
        // dp scales by screen density. For example, 14 dp at density 2.0 is 28 px, and at 2.625 it
        // is round(36.75) = 37 px.
        fondoItem.setCornerRadius(dp(context, 14));
        fondoItem.setStroke(dp(context, seleccionado ? 2 : 1), colorBordeItemCliente(paleta, seleccionado));
        fondo.setBackground(fondoItem);

        // These ids must be TextViews when present; missing ones come back null and are skipped by
        // aplicarTextoProducto.
        aplicarTextoProducto((TextView) item.findViewById(R.id.MCTA_nombres), paleta.primario);
        aplicarTextoProducto((TextView) item.findViewById(R.id.MCTA_codigo), paleta.acento);
        aplicarTextoProducto((TextView) item.findViewById(R.id.MCTA_telefono), paleta.secundario);
        aplicarTextoProducto((TextView) item.findViewById(R.id.MCTA_direccion), paleta.secundario);

        // The view with id textView7 takes the border color as its background.
        View divisor = item.findViewById(R.id.textView7);
        if (divisor != null) {
            divisor.setBackgroundColor(paleta.borde);
        }

        // The view with id textView6 gets an oval fill: the primary button color when selected,
        // the secondary one otherwise. Its text color is textoBoton in both cases.
        TextView avatar = (TextView) item.findViewById(R.id.textView6);
        if (avatar != null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(seleccionado ? paleta.botonPrincipal : paleta.botonSecundario);
            avatar.setBackground(bg);
            avatar.setTextColor(paleta.textoBoton);
        }
    }

    /**
     * Recursive core of the tree walk. At most one type branch runs per view, in order, so
     * subclasses must be tested before their bases. MaterialButton comes before Button, and both
     * Button and EditText come before TextView, which they extend; moving a branch lower would
     * send those widgets to a plainer rule. Any view whose id contains toolbar takes the toolbar
     * rule, whatever its type.
     */
    private static void aplicarVistaInterna(Context context, View view, Paleta paleta) {
        String id = idName(view);

        if (view instanceof MaterialToolbar || id.toLowerCase().contains("toolbar")) {
            aplicarToolbar(view, paleta);
        } else if (view instanceof TextInputLayout) {
            aplicarTextInputLayout((TextInputLayout) view, paleta);
        } else if (view instanceof MaterialCardView) {
            aplicarCard((MaterialCardView) view, id, paleta);
        } else if (view instanceof TabLayout) {
            aplicarTabLayout((TabLayout) view, paleta);
        } else if (view instanceof MaterialButton) {
            aplicarBoton((MaterialButton) view, id, paleta);
        } else if (view instanceof Button) {
            aplicarBotonComun((Button) view, id, paleta);
        } else if (view instanceof EditText) {
            aplicarEditText((EditText) view, paleta);
        } else if (view instanceof TextView) {
            aplicarTexto((TextView) view, id, paleta);
        } else if (view instanceof ListView) {
            aplicarListView((ListView) view, paleta);
        } else if (view instanceof GridView) {
            aplicarGridView((GridView) view, paleta);
        } else if (view instanceof ProgressBar) {
            aplicarProgressBar((ProgressBar) view, paleta);
        }

        // After the type rule, ViewGroups may get an id-based container background. Cards and text
        // input layouts are excluded because their own rules set their surfaces.
        if (!(view instanceof MaterialCardView) && !(view instanceof TextInputLayout) && view instanceof ViewGroup) {
            aplicarContenedor(view, id, paleta);
        }

        // Children are visited depth first, after the parent. A TextInputLayout's inner EditText
        // is reached again here, and aplicarEditText changes only its text colors, so the
        // transparent background set by the layout rule stays.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                aplicarVistaInterna(context, group.getChildAt(i), paleta);
            }
        }
    }

    /**
     * Only MaterialToolbar gets title and subtitle colors; any other view matched by its id only
     * gets the bar background.
     */
    private static void aplicarToolbar(View view, Paleta paleta) {
        view.setBackgroundColor(paleta.barra);
        if (view instanceof MaterialToolbar) {
            MaterialToolbar toolbar = (MaterialToolbar) view;
            toolbar.setTitleTextColor(paleta.primario);
            toolbar.setSubtitleTextColor(paleta.secundario);
        }
    }

    /**
     * cardCajaHabilitada is left exactly as it was, just as aplicarTexto skips the three caja
     * status labels. panelInferiorCatalogoT700 takes the panel color; any other card takes the
     * card color, with a 1 dp border.
     */
    private static void aplicarCard(MaterialCardView card, String id, Paleta paleta) {
        if ("cardCajaHabilitada".equals(id)) {
            return;
        }

        boolean panel = "panelInferiorCatalogoT700".equals(id);
        card.setCardBackgroundColor(panel ? paleta.panel : paleta.tarjeta);
        card.setStrokeColor(paleta.borde);
        card.setStrokeWidth(dp(card.getContext(), 1));
    }

    private static void aplicarTextInputLayout(TextInputLayout layout, Paleta paleta) {
        ColorStateList hintColor = ColorStateList.valueOf(paleta.hint);
        ColorStateList iconColor = ColorStateList.valueOf(paleta.secundario);
        // ColorStateList uses the first entry whose states match: focused gives the primary button
        // color, disabled gives borde, and the empty set matches everything else, so it must stay
        // last.
        ColorStateList stroke = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        paleta.botonPrincipal,
                        paleta.borde,
                        paleta.bordeCampo
                }
        );

        // The state list set after setBoxStrokeColor decides the per-state stroke colors. The
        // stroke is 1 dp normally and 2 dp when focused.
        layout.setBoxBackgroundColor(paleta.campo);
        layout.setBoxStrokeColor(paleta.bordeCampo);
        layout.setBoxStrokeColorStateList(stroke);
        layout.setBoxStrokeWidth(dp(layout.getContext(), 1));
        layout.setBoxStrokeWidthFocused(dp(layout.getContext(), 2));
        layout.setDefaultHintTextColor(hintColor);
        layout.setHintTextColor(hintColor);
        layout.setStartIconTintList(iconColor);
        layout.setEndIconTintList(iconColor);

        // The inner EditText gets text colors and a transparent background and tint, so only the
        // layout's box fill shows behind it.
        EditText editText = layout.getEditText();
        if (editText != null) {
            aplicarEditText(editText, paleta);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
        }
    }

    private static void aplicarTabLayout(TabLayout tabs, Paleta paleta) {
        tabs.setBackgroundColor(paleta.panel);
        tabs.setSelectedTabIndicatorColor(paleta.acento);
        // Unselected tabs use the secondary text color, the selected tab uses primary, and the
        // indicator uses the accent.
        tabs.setTabTextColors(paleta.secundario, paleta.primario);
    }

    /**
     * The fill comes from colorBoton, while the text and stroke use only esBotonSecundario. For
     * example, id btnCerrarPdf gets the danger fill but the secondary text color and a borde
     * stroke. Other buttons get a stroke equal to their fill.
     */
    private static void aplicarBoton(MaterialButton button, String id, Paleta paleta) {
        int accent = colorBoton(id, paleta);
        int text = esBotonSecundario(id) ? paleta.textoBotonSecundario : paleta.textoBoton;

        button.setTextColor(text);
        button.setBackgroundTintList(ColorStateList.valueOf(accent));
        button.setStrokeColor(ColorStateList.valueOf(esBotonSecundario(id) ? paleta.borde : accent));
        button.setIconTint(ColorStateList.valueOf(text));
    }

    /**
     * Plain Button counterpart with the same fill and text rules. It sets no stroke or icon tint.
     */
    private static void aplicarBotonComun(Button button, String id, Paleta paleta) {
        int accent = colorBoton(id, paleta);
        int text = esBotonSecundario(id) ? paleta.textoBotonSecundario : paleta.textoBoton;
        button.setTextColor(text);
        button.setBackgroundTintList(ColorStateList.valueOf(accent));
    }

    /**
     * Sets only text and hint colors and leaves the background to the caller.
     */
    private static void aplicarEditText(EditText editText, Paleta paleta) {
        editText.setTextColor(paleta.primario);
        editText.setHintTextColor(paleta.hint);
    }

    /**
     * The three caja status labels keep their colors. Otherwise money words win over descriptive
     * ones: lbl_total_cliente gets the accent, while lbl_cliente gets secondary. A view with no id
     * yields an empty name and stays primary.
     */
    private static void aplicarTexto(TextView textView, String id, Paleta paleta) {
        if (esTextoEstadoCaja(id)) {
            return;
        }

        String lower = id.toLowerCase();
        int color = paleta.primario;

        if (lower.contains("total") || lower.contains("importe") || lower.contains("precio") || lower.contains("saldo")) {
            color = paleta.acento;
        } else if (lower.contains("descripcion") || lower.contains("ayuda") || lower.contains("cliente")
                || lower.contains("comentario") || lower.contains("ubicacion") || lower.contains("stock")
                || lower.contains("vacia") || lower.contains("sinresultados") || lower.contains("lista")) {
            color = paleta.secundario;
        }

        textView.setTextColor(color);
    }

    /**
     * A transparent cache color hint keeps the list from using an opaque hint color that differs
     * from the painted background.
     */
    private static void aplicarListView(ListView listView, Paleta paleta) {
        listView.setBackgroundColor(paleta.fondo);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private static void aplicarGridView(GridView gridView, Paleta paleta) {
        gridView.setBackgroundColor(paleta.fondo);
        gridView.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Only the indeterminate tint is set, so a determinate bar keeps its existing progress color.
     */
    private static void aplicarProgressBar(ProgressBar progressBar, Paleta paleta) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(paleta.acento));
    }

    /**
     * Checks run in order: exact or root-like ids get the page background, footer-like ids the
     * panel color, and loading ids the overlay. Any other container keeps its own background.
     * Because root is checked first, an id like rootInferior gets the page background, not the
     * panel color.
     */
    private static void aplicarContenedor(View view, String id, Paleta paleta) {
        String lower = id.toLowerCase();

        if ("main".equals(id) || "rootT700".equals(id) || "linearLayout10".equals(id)
                || "panelSuperiorCatalogoT700".equals(id) || "contenedorEncabezado".equals(id)
                || lower.contains("root")) {
            view.setBackgroundColor(paleta.fondo);
        } else if ("linearLayout5".equals(id) || "linearLayout11".equals(id)
                || lower.contains("footer") || lower.contains("inferior")) {
            view.setBackgroundColor(paleta.panel);
        } else if (lower.contains("progreso") || lower.contains("loading")) {
            view.setBackgroundColor(paleta.overlay);
        }
    }

    /**
     * Null-tolerant setter for optional views found by id.
     */
    private static void aplicarTextoProducto(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * Unlike aplicarBoton, this leaves the stroke untouched and takes its colors from the caller.
     */
    private static void aplicarBotonProducto(MaterialButton button, int background, int text) {
        if (button == null) return;
        button.setTextColor(text);
        button.setBackgroundTintList(ColorStateList.valueOf(background));
        button.setIconTint(ColorStateList.valueOf(text));
    }

    /**
     * Danger is checked before secondary, so an id that matches both gets the danger color.
     */
    private static int colorBoton(String id, Paleta paleta) {
        if (esBotonPeligro(id)) return paleta.peligro;
        if (esBotonSecundario(id)) return paleta.botonSecundario;
        return paleta.botonPrincipal;
    }

    /**
     * Substring match on the lowercased id, so an id like btnCerrarSesion counts because it
     * contains cerrar.
     */
    private static boolean esBotonPeligro(String id) {
        String lower = id.toLowerCase();
        return lower.contains("salir") || lower.contains("cerrar") || lower.contains("eliminar");
    }

    private static boolean esBotonSecundario(String id) {
        String lower = id.toLowerCase();
        return lower.contains("atras") || lower.contains("pdf") || lower.contains("condicion") || lower.contains("menos");
    }

    /**
     * Exact, case-sensitive comparison against three ids.
     */
    private static boolean esTextoEstadoCaja(String id) {
        return "lbl_titulo_caja_habilitada".equals(id)
                || "lbl_estado_operativo_caja".equals(id)
                || "lbl_ayuda_estado_caja".equals(id);
    }

    /**
     * Selected rows use a fixed color per mode rather than a palette field; unselected rows use
     * the card color.
     */
    private static int colorFondoItemCliente(Paleta paleta, boolean seleccionado) {
        if (!seleccionado) return paleta.tarjeta;
        return paleta.modoDia ? Color.parseColor("#DBEAFE") : Color.parseColor("#172554");
    }

    private static int colorBordeItemCliente(Paleta paleta, boolean seleccionado) {
        if (!seleccionado) return paleta.borde;
        return paleta.modoDia ? Color.parseColor("#2563EB") : Color.parseColor("#FFD54F");
    }

    /**
     * Rounds to the nearest pixel. For example, 1 dp at density 1.5 gives round(1.5) = 2 px.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Returns the resource entry name of the view's id, or an empty string when the view is null,
     * has no id, or its id is not a resource, in which case getResourceEntryName throws. Callers
     * call toLowerCase on the result without a null check.
     */
    private static String idName(View view) {
        if (view == null || view.getId() == View.NO_ID) return "";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a new Paleta on every call with nothing cached, so a change to the stored flag takes
     * effect on the next call.
     */
    private static Paleta paleta(Context context) {
        return esModoDia(context) ? Paleta.dia() : Paleta.noche();
    }

    /**
     * Immutable colors for one mode. The constructor takes them by position, so the arguments in
     * dia and noche must follow the field order declared here; swapping two of them still compiles
     * but paints the wrong surface.
     */
    private static final class Paleta {
        final boolean modoDia;
        final int fondo;
        final int barra;
        final int panel;
        final int tarjeta;
        final int tarjetaSeleccionada;
        final int panelSeleccion;
        final int borde;
        final int bordeSeleccionado;
        final int campo;
        final int bordeCampo;
        final int primario;
        final int secundario;
        final int hint;
        final int acento;
        final int botonPrincipal;
        final int textoBoton;
        final int botonSecundario;
        final int textoBotonSecundario;
        final int peligro;
        final int overlay;
        final int fondoImagen;

        private Paleta(boolean modoDia, int fondo, int barra, int panel, int tarjeta, int tarjetaSeleccionada,
                       int panelSeleccion, int borde, int bordeSeleccionado, int campo, int bordeCampo,
                       int primario, int secundario, int hint, int acento, int botonPrincipal,
                       int textoBoton, int botonSecundario, int textoBotonSecundario, int peligro,
                       int overlay, int fondoImagen) {
            this.modoDia = modoDia;
            this.fondo = fondo;
            this.barra = barra;
            this.panel = panel;
            this.tarjeta = tarjeta;
            this.tarjetaSeleccionada = tarjetaSeleccionada;
            this.panelSeleccion = panelSeleccion;
            this.borde = borde;
            this.bordeSeleccionado = bordeSeleccionado;
            this.campo = campo;
            this.bordeCampo = bordeCampo;
            this.primario = primario;
            this.secundario = secundario;
            this.hint = hint;
            this.acento = acento;
            this.botonPrincipal = botonPrincipal;
            this.textoBoton = textoBoton;
            this.botonSecundario = botonSecundario;
            this.textoBotonSecundario = textoBotonSecundario;
            this.peligro = peligro;
            this.overlay = overlay;
            this.fondoImagen = fondoImagen;
        }

        /**
         * Day palette; modoDia true makes aplicar request dark status bar icons.
         */
        static Paleta dia() {
            return new Paleta(
                    true,
                    Color.parseColor("#EAF6FF"),
                    Color.parseColor("#D7ECFF"),
                    Color.WHITE,
                    Color.WHITE,
                    Color.parseColor("#FFF7D6"),
                    Color.parseColor("#FFFBEB"),
                    Color.parseColor("#BFDBFE"),
                    Color.parseColor("#F59E0B"),
                    Color.WHITE,
                    Color.parseColor("#64748B"),
                    Color.BLACK,
                    Color.parseColor("#334155"),
                    Color.BLACK,
                    Color.parseColor("#B45309"),
                    Color.parseColor("#2563EB"),
                    Color.WHITE,
                    Color.parseColor("#E0F2FE"),
                    Color.parseColor("#0F172A"),
                    Color.parseColor("#DC2626"),
                    Color.parseColor("#66FFFFFF"),
                    Color.parseColor("#F1F5F9")
            );
        }

        /**
         * Night palette, used whenever the flag is unset or the context is null. Its eight-digit
         * entries are read by Color.parseColor as alpha followed by RGB.
         */
        static Paleta noche() {
            return new Paleta(
                    false,
                    Color.parseColor("#070B1F"),
                    Color.parseColor("#0B1238"),
                    Color.parseColor("#0F1A4A"),
                    Color.parseColor("#0F1A4A"),
                    Color.parseColor("#342E12"),
                    Color.parseColor("#111A3D"),
                    Color.parseColor("#2C3A78"),
                    Color.parseColor("#FFD54F"),
                    Color.parseColor("#111D52"),
                    Color.parseColor("#5B6FE5"),
                    Color.WHITE,
                    Color.parseColor("#B8C2FF"),
                    Color.WHITE,
                    Color.parseColor("#FFF176"),
                    Color.parseColor("#4056C7"),
                    Color.WHITE,
                    Color.parseColor("#26335F"),
                    Color.WHITE,
                    Color.parseColor("#7A3040"),
                    Color.parseColor("#AA070B1F"),
                    Color.parseColor("#E8EBF8")
            );
        }
    }
}
