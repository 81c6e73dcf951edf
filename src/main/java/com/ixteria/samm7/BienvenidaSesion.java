/*
 * Shows a welcome screen after login, built entirely in code, which greets the user by a name read
 * from ConectionHelper's static fields and then forwards to the Intent passed in the "destino"
 * extra. Comenzar, the × button and Back all go through continuar. It either starts the
 * destination and finishes, or, when "devolver_resultado" is set, waits for the destination's
 * result under request code 701 and passes that result back to the caller. A dialog lets the user
 * change their password: input is checked on the UI thread, the UPDATE runs in a transaction on a
 * background thread, and the outcome is posted back to the UI thread. The saliendo and guardando
 * flags keep navigation and saving from overlapping.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class BienvenidaSesion extends AppCompatActivity {

    /**
     * Destination Intent read from the launching Intent; onCreate finishes early when it is
     * absent, so every later use sees a non-null value.
     */
    private Intent destino;
    /**
     * Set on the first continuar call and never cleared, so repeated taps on Comenzar, × or Back
     * launch the destination only once.
     */
    private boolean saliendo;
    /**
     * True while a password update thread is running; continuar ignores navigation until the
     * UI-thread callback clears it.
     */
    private boolean guardando;

    /**
     * Wraps the destination as a Parcelable extra; intents built here carry no
     * "devolver_resultado" extra, so continuar takes the start-and-finish path for them.
     */
    static void mostrar(Activity origen, Intent destino) {
        Intent bienvenida = new Intent(origen, BienvenidaSesion.class);
        bienvenida.putExtra("destino", destino);
        origen.startActivity(bienvenida);
    }

    /**
     * Converts dp to pixels using the screen density, rounded to the nearest pixel; for example,
     * 24 dp at density 1.5 gives 36 px.
     */
    private int dp(float valor) {
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    /**
     * Solid fill with rounded corners whose radius is given in dp and converted through dp().
     */
    private GradientDrawable fondo(int color, int radioDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radioDp));
        return drawable;
    }

    private TextView texto(String valor, int tamanoSp, int color, boolean negrita) {
        TextView view = new TextView(this);
        view.setText(valor);
        view.setTextSize(tamanoSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        if (negrita) view.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        return view;
    }

    /**
     * Turns off all caps so labels keep their given case, and draws a rounded background of the
     * given colour in place of the default button style.
     */
    private Button boton(String valor, int color) {
        Button button = new Button(this);
        button.setText(valor);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setTextSize(16);
        button.setBackground(fondo(color, 24));
        return button;
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        destino = getIntent().getParcelableExtra("destino");
        // Without a destination there is nothing to continue to, so the screen closes before any
        // view is built.
        if (destino == null) {
            finish();
            return;
        }

        getWindow().setStatusBarColor(Color.rgb(10, 15, 40));
        getWindow().setNavigationBarColor(Color.rgb(10, 15, 40));

        FrameLayout root = new FrameLayout(this);
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{0xFF0B102C, 0xFF172853, 0xFF103F49});
        root.setBackground(background);

        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        root.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(dp(28), dp(88), dp(28), dp(36));
        scroll.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView check = texto("✓", 56, 0xFF67E8C6, true);
        check.setBackground(fondo(0xFF1D4D58, 48));
        content.addView(check, new LinearLayout.LayoutParams(dp(96), dp(96)));

        TextView etiqueta = texto("SESIÓN INICIADA", 12, 0xFF81DBC9, true);
        LinearLayout.LayoutParams etiquetaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etiquetaParams.topMargin = dp(26);
        content.addView(etiqueta, etiquetaParams);

        // Prefers the display name and falls back to the login id when the name is null or blank.
        String nombre = ConectionHelper.lnombreusuario;
        if (nombre == null || nombre.trim().isEmpty()) nombre = ConectionHelper.lusuario;
        TextView saludo = texto("¡Hola, " + nombre.trim() + "!", 30, Color.WHITE, true);
        LinearLayout.LayoutParams saludoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        saludoParams.topMargin = dp(14);
        content.addView(saludo, saludoParams);

        TextView mensaje = texto("Qué gusto verte de nuevo.\nTodo está listo para comenzar.",
                17, 0xFFC3CEE8, false);
        LinearLayout.LayoutParams mensajeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mensajeParams.topMargin = dp(16);
        mensajeParams.bottomMargin = dp(36);
        content.addView(mensaje, mensajeParams);

        Button continuar = boton("Comenzar", 0xFF5364ED);
        content.addView(continuar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(54)));
        continuar.setOnClickListener(v -> continuar());

        Button cambiarClave = boton("Cambiar mi contraseña", 0xFF176F78);
        LinearLayout.LayoutParams cambiarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(54));
        cambiarParams.topMargin = dp(14);
        content.addView(cambiarClave, cambiarParams);
        cambiarClave.setOnClickListener(v -> cambiarClave());

        TextView autorizacion = texto("Podés cambiar tu contraseña cuando lo necesites.",
                13, 0xFFA8B7D4, false);
        LinearLayout.LayoutParams autorizacionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autorizacionParams.topMargin = dp(20);
        content.addView(autorizacion, autorizacionParams);

        Button cerrar = boton("×", 0xFF263757);
        cerrar.setTextSize(28);
        cerrar.setContentDescription("Cerrar bienvenida y continuar");
        FrameLayout.LayoutParams cerrarParams =
                new FrameLayout.LayoutParams(dp(52), dp(52), Gravity.TOP | Gravity.END);
        cerrarParams.setMargins(dp(16), dp(16), dp(16), 0);
        root.addView(cerrar, cerrarParams);
        // The close button does the same as Comenzar rather than just finishing, so the
        // destination is still reached.
        cerrar.setOnClickListener(v -> continuar());

        setContentView(root);
        // The entry animation runs only on first creation; after a recreation such as a rotation,
        // the saved state bundle is non-null and the content appears in place.
        if (instanceState == null) {
            content.setAlpha(0f);
            content.setTranslationY(dp(24));
            content.animate().alpha(1f).translationY(0f).setDuration(550).start();
            check.setScaleX(0.7f);
            check.setScaleY(0.7f);
            check.animate().scaleX(1f).scaleY(1f)
                    .setStartDelay(150).setDuration(650)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }
    }

    private void continuar() {
        if (saliendo || guardando) return;
        saliendo = true;
        // With the extra set, this screen stays underneath the destination so it can relay that
        // activity's result; otherwise it removes itself from the back stack.
        boolean devolverResultado = getIntent().getBooleanExtra("devolver_resultado", false);
        if (devolverResultado) {
            startActivityForResult(destino, 701);
        } else {
            startActivity(destino);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the destination's result code and data unchanged to whoever started this
        // screen, then closes.
        if (requestCode == 701) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Volver atrás equivale a continuar hacia el destino.
        continuar();
    }

    /**
     * Appends a label and a single-line masked field to the panel and returns the field so the
     * caller can read it.
     */
    private EditText entrada(LinearLayout panel, String etiqueta) {
        TextView label = new TextView(this);
        label.setText(etiqueta);
        label.setTextColor(0xFF23314B);
        panel.addView(label);
        EditText edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // No conservar las contraseñas en el estado guardado de la actividad.
        edit.setSaveEnabled(false);
        edit.setTextColor(0xFF15213B);
        panel.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        return edit;
    }

    private void cambiarClave() {
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(24), dp(16), dp(24), 0);
        EditText actual = entrada(panel, "Contraseña actual");
        EditText nueva = entrada(panel, "Nueva contraseña");
        EditText repetida = entrada(panel, "Repetir nueva contraseña");
        TextView estado = new TextView(this);
        estado.setTextColor(0xFFB3261E);
        panel.addView(estado);
        panel.setBackgroundColor(Color.WHITE);
        // The positive button gets a null listener here and its real one in the show listener,
        // because a listener set through the builder would dismiss the dialog even when validation
        // fails.
        AlertDialog dialog = new AlertDialog.Builder(
                this, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle("Cambiar mi contraseña")
                .setView(panel)
                .setPositiveButton("Guardar", null)
                .setNegativeButton("Cancelar", null)
                .create();
        dialog.setOnShowListener(ignored -> {
            // Impide capturas de pantalla mientras se muestran los campos de contraseña.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // Dialog buttons can be fetched only once the dialog exists, which is why the click
            // handler is attached on show.
            Button guardar = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            guardar.setOnClickListener(v -> {
                String anterior = actual.getText().toString();
                String clave = nueva.getText().toString();
                // Checks run in this order and stop at the first failure, marking that field. The
                // blank test on the new password trims it, but the untrimmed value is what gets
                // stored, so "  " is rejected while " ab" is saved with its space.
                if (anterior.isEmpty()) {
                    actual.setError("Ingresá tu contraseña actual");
                    return;
                }
                if (clave.trim().isEmpty()) {
                    nueva.setError("Ingresá una nueva contraseña");
                    return;
                }
                if (!clave.equals(repetida.getText().toString())) {
                    repetida.setError("Las contraseñas no coinciden");
                    return;
                }
                if (clave.equals(anterior)) {
                    nueva.setError("La nueva contraseña debe ser diferente");
                    return;
                }
                String usuario = ConectionHelper.lusuario;
                // Locks the dialog and navigation until the background thread reports back.
                guardando = true;
                dialog.setCancelable(false);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                estado.setText("Guardando…");
                new Thread(() -> {
                    String error = null;
                    // A null connection is turned into an exception so it reaches the outer catch
                    // and its generic connection message; try-with-resources skips closing a null
                    // resource.
                    try (Connection con = new ConectionHelper().connectionclass()) {
                        if (con == null) throw new Exception();
                        con.setAutoCommit(false);
                        // The WHERE clause checks the current password, encoded the same way as
                        // the new one, and also requires both status columns to be 'ACTIVO'.
                        try (PreparedStatement st = con.prepareStatement(
                                "UPDATE usuarios SET pass=? WHERE id=? AND pass=? "
                                        + "AND estado='ACTIVO' AND android='ACTIVO'")) {
                            st.setString(1, codificar(clave));
                            st.setString(2, usuario);
                            st.setString(3, codificar(anterior));
                            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                            // Exactly one row must change; zero means a wrong current password, an
                            // unknown id or an inactive account, and the transaction is rolled
                            // back.
                            if (st.executeUpdate() != 1) {
                                con.rollback();
                                error = "La contraseña actual no es correcta o el usuario no está habilitado.";
                            } else {
                                con.commit();
                            }
                        } catch (Exception e) {
                            // Rolls back on any statement failure and rethrows, so the outer catch
                            // reports the connection message.
                            con.rollback();
                            throw e;
                        }
                    } catch (Exception e) {
                        error = "No se pudo guardar. Verificá la conexión e intentá nuevamente.";
                    }
                    // The effectively final copy lets the UI-thread lambda capture the outcome.
                    String resultado = error;
                    runOnUiThread(() -> {
                        // Cleared before the finishing check, so continuar is never left blocked
                        // even when the activity is closing.
                        guardando = false;
                        if (isFinishing() || isDestroyed()) return;
                        if (resultado == null) {
                            // On success, stores the encoded new password in
                            // servidor.G_USUARIO_CLAVE_INTENTO, drops the "clave" entry from the
                            // "ultimo_acceso" preferences, and empties the fields before
                            // dismissing.
                            servidor.G_USUARIO_CLAVE_INTENTO = codificar(clave);
                            getSharedPreferences("ultimo_acceso", MODE_PRIVATE)
                                    .edit().remove("clave").apply();
                            actual.setText("");
                            nueva.setText("");
                            repetida.setText("");
                            dialog.dismiss();
                            Toast.makeText(this, "Contraseña actualizada", Toast.LENGTH_LONG).show();
                        } else {
                            // On failure, shows the message and re-enables both buttons and
                            // cancelling so the user can retry or leave.
                            estado.setText(resultado);
                            dialog.setCancelable(true);
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                        }
                    });
                }).start();
            });
        });
        dialog.show();
    }

    // Cada carácter se escribe como su código desplazado en 10, seguido de ';'.
    static String codificar(String texto) {
        // charAt(i) + 10 is an int, so its decimal digits are appended rather than a character:
        // "ab" becomes "107;108;".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < texto.length(); i++) out.append(texto.charAt(i) + 10).append(';');
        return out.toString();
    }
}
