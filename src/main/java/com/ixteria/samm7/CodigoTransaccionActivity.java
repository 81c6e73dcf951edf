/*
 * Asks the user for a transaction code on a full-screen page drawn over an animated starry
 * gradient. The typed text is trimmed and uppercased, then mapped to a destination activity;
 * unknown codes show an animated "not authorized" message. The LICNISSI code must pass three
 * checks in order before its screen starts: the session user type must be ADMINISTRADOR, the
 * connected database must be SAMM, and dbo.TRCOD must contain a matching row. Each failed check
 * shows its own message and stops the flow.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Random;

public class CodigoTransaccionActivity extends AppCompatActivity {

    /**
     * Codes are compared against these constants only after the input is trimmed and uppercased,
     * so they must stay in upper case.
     */
    private static final String CODIGO_PARTNER = "PARTNER";
    private static final String CODIGO_LICNISSI = "LICNISSI";

    private EditText txtCodigo;
    private TextView lblEstado;
    private TextView lblNoAutorizado;
    private Button btnEjecutar;
    private Button btnSalir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_codigo_transaccion);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(Color.rgb(3, 20, 50));
        getWindow().setNavigationBarColor(Color.rgb(3, 20, 50));
        prepararFondo();
        enlazarControles();
        configurarControles();
    }

    private void prepararFondo() {
        FrameLayout root = findViewById(R.id.root_codigo_transaccion);
        root.addView(
                new FondoEstrellasView(this),
                0,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void enlazarControles() {
        txtCodigo = findViewById(R.id.txt_codigo_transaccion);
        lblEstado = findViewById(R.id.lbl_codigo_estado);
        lblNoAutorizado = findViewById(R.id.lbl_codigo_no_autorizado);
        btnEjecutar = findViewById(R.id.btn_codigo_ejecutar);
        btnSalir = findViewById(R.id.btn_codigo_salir);
    }

    private void configurarControles() {
        // AllCaps uppercases characters as they are typed, and LengthFilter caps the input at 30
        // characters.
        txtCodigo.setFilters(new InputFilter[] {
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(30)
        });

        txtCodigo.setInputType(
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        txtCodigo.setSingleLine(true);
        txtCodigo.setImeOptions(EditorInfo.IME_ACTION_GO);
        txtCodigo.requestFocus();
        // The keyboard's GO or DONE action runs the same path as the button. Returning true
        // consumes the event; any other action is left to default handling.
        txtCodigo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    ejecutarCodigo();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Takes a View so it can be used as a click handler, and delegates to ejecutarCodigo just as
     * the keyboard action does.
     */
    public void EjecutarCodigoTransaccion(View view) {
        ejecutarCodigo();
    }

    public void SalirCodigoTransaccion(View view) {
        finish();
    }

    private void ejecutarCodigo() {
        // Locale.US keeps the uppercasing independent of the device language. For example "
        // licnissi " becomes "LICNISSI".
        String codigo = txtCodigo.getText().toString().trim().toUpperCase(Locale.US);
        Class<?> activityDestino = obtenerActivity(codigo);

        if (activityDestino == null) {
            mostrarNoAutorizado();
            return;
        }

        if (CODIGO_LICNISSI.equals(codigo)) {
            // The admin check needs no connection and runs first. validarAccesoLicnissi shows its
            // own messages on failure, so here it only needs to stop.
            if (!esUsuarioAdministrador()) {
                mostrarNoAutorizado("Solo un usuario administrador puede utilizar LICNISSI.");
                return;
            }

            if (!validarAccesoLicnissi()) {
                return;
            }
        }

        lblNoAutorizado.setVisibility(View.GONE);
        lblEstado.setText("Acceso autorizado.");

        Intent intent = new Intent(this, activityDestino);
        if (CODIGO_LICNISSI.equals(codigo)) {
            startActivity(intent);
        }
    }

    private Class<?> obtenerActivity(String codigo) {
        if (CODIGO_PARTNER.equals(codigo)) {
            return SolicitudesDistribuidorActivity.class;
        }

        if (CODIGO_LICNISSI.equals(codigo)) {
            return equipos_registrados.class;
        }

        return null;
    }

    private boolean esUsuarioAdministrador() {
        // Null-safe, and both trimming and case are ignored, so " Administrador " passes while
        // null or any other text fails.
        return servidor.G_SESION_TIPO_USUARIO != null
                && "ADMINISTRADOR".equalsIgnoreCase(servidor.G_SESION_TIPO_USUARIO.trim());
    }

    /**
     * Returns true only when the connection opens, the current database is SAMM and TRCOD has a
     * LICNISSI row. The try-with-resources blocks close the connection, statements and result sets
     * on every path. Any exception becomes a false result with its message in a toast.
     */
    private boolean validarAccesoLicnissi() {
        try {
            ConectionHelper ch = new ConectionHelper();

            try (Connection con = ch.connectionclass()) {
                if (con == null) {
                    mostrarErrorValidacion("No fue posible conectar con la base de datos.");
                    return false;
                }

                // DB_NAME() returns the name of the database the connection is using. An empty
                // result becomes null and is rejected, as is any name other than SAMM (spaces and
                // case ignored).
                try (PreparedStatement psBase = con.prepareStatement("SELECT DB_NAME()")) {
                    String nombreBase;

                    try (ResultSet rsBase = psBase.executeQuery()) {
                        nombreBase = rsBase.next() ? rsBase.getString(1) : null;
                    }

                    if (nombreBase == null || !"SAMM".equalsIgnoreCase(nombreBase.trim())) {
                        mostrarNoAutorizado("Acceso no autorizado.");
                        Toast.makeText(this,
                                "Esta función solo está disponible para consultores. Empresa marcada para bloqueo.",
                                Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                // The stored value is trimmed and uppercased on the server, so a row holding "
                // licnissi " still matches the bound parameter "LICNISSI".
                String sqlCodigo = "SELECT 1 FROM dbo.TRCOD WHERE UPPER(LTRIM(RTRIM(tr))) = ?";

                try (PreparedStatement psCodigo = con.prepareStatement(sqlCodigo)) {
                    psCodigo.setString(1, CODIGO_LICNISSI);

                    try (ResultSet rsCodigo = psCodigo.executeQuery()) {
                        if (rsCodigo.next()) {
                            return true;
                        }
                    }
                }

                // Reached only when the query returned no row.
                mostrarNoAutorizado("LICNISSI no está habilitado en la tabla TRCOD.");
                return false;
            }
        } catch (Exception ex) {
            mostrarErrorValidacion("No se pudo validar el acceso: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Keeps the label generic and puts the specific reason in a long toast.
     */
    private void mostrarErrorValidacion(String mensaje) {
        mostrarNoAutorizado("Acceso no autorizado.");
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }

    private void mostrarNoAutorizado() {
        mostrarNoAutorizado("Codigo no autorizado.");
    }

    /**
     * Each call resets the label to invisible at 92% scale and animates it to full size and
     * opacity over 180 ms. A repeated failure therefore replays the pop-in effect.
     */
    private void mostrarNoAutorizado(String mensaje) {
        lblEstado.setText(mensaje);
        lblNoAutorizado.setVisibility(View.VISIBLE);
        lblNoAutorizado.setAlpha(0f);
        lblNoAutorizado.setScaleX(0.92f);
        lblNoAutorizado.setScaleY(0.92f);
        lblNoAutorizado.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180)
                .start();
    }

    // Fondo con degradado vertical y estrellas que titilan
    private static class FondoEstrellasView extends View {
        private final Paint fondoPaint = new Paint();
        private final Paint estrellaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Seeded with a constant, so the same sequence of view sizes produces the same star layout
         * on every run. Later resizes continue the same random sequence.
         */
        private final Random random = new Random(24082026L);

        private LinearGradient gradient;
        /**
         * Start empty so the star loop in onDraw has nothing to iterate before onSizeChanged fills
         * the arrays.
         */
        private float[] xs = new float[0];
        private float[] ys = new float[0];
        private float[] radios = new float[0];
        private int[] alphas = new int[0];

        FondoEstrellasView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // Vertical gradient from the top edge to the view's height, with the middle color
            // placed at 55%. CLAMP repeats the edge colors past the ends.
            gradient = new LinearGradient(
                    0,
                    0,
                    0,
                    h,
                    new int[] {
                            Color.rgb(3, 18, 48),
                            Color.rgb(5, 47, 104),
                            Color.rgb(16, 105, 187)
                    },
                    new float[] { 0f, 0.55f, 1f },
                    Shader.TileMode.CLAMP);

            // One star per 9000 square pixels, with at least 70 stars. For example 1080×1920 gives
            // 2073600/9000 = 230 stars, while 400×600 gives 26 and is raised to 70.
            int cantidad = Math.max(70, (w * h) / 9000);
            xs = new float[cantidad];
            ys = new float[cantidad];
            radios = new float[cantidad];
            alphas = new int[cantidad];

            for (int i = 0; i < cantidad; i++) {
                // Math.max(1, …) keeps nextInt's bound positive, since a bound of 0 would throw
                // when the width or height is zero.
                xs[i] = random.nextInt(Math.max(1, w));
                ys[i] = random.nextInt(Math.max(1, h));
                // Radius falls in [0.8, 3.1) and base alpha in [80, 229].
                radios[i] = 0.8f + random.nextFloat() * 2.3f;
                alphas[i] = 80 + random.nextInt(150);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            fondoPaint.setShader(gradient);
            canvas.drawRect(0, 0, getWidth(), getHeight(), fondoPaint);
            fondoPaint.setShader(null);

            // The time step advances every 700 ms. Adding the index to the sine phase makes
            // neighboring stars twinkle out of step, each by up to ±30 alpha around its base.
            long tiempo = System.currentTimeMillis() / 700L;
            for (int i = 0; i < xs.length; i++) {
                int alpha = alphas[i] + (int) (Math.sin((i + tiempo) * 0.8) * 30);
                // Clamps the alpha to 45..245. For example a base of 229 plus 30 gives 259, which
                // is drawn at 245.
                alpha = Math.max(45, Math.min(245, alpha));
                estrellaPaint.setColor(Color.argb(alpha, 245, 249, 255));
                canvas.drawCircle(xs[i], ys[i], radios[i], estrellaPaint);

                if (radios[i] > 2.0f) {
                    float largo = radios[i] * 2.5f;
                    canvas.drawLine(
                            xs[i] - largo,
                            ys[i],
                            xs[i] + largo,
                            ys[i],
                            estrellaPaint);
                    canvas.drawLine(
                            xs[i],
                            ys[i] - largo,
                            xs[i],
                            ys[i] + largo,
                            estrellaPaint);
                }
            }

            // Schedules the next frame 900 ms later, which keeps the twinkle going while the view
            // keeps being drawn.
            postInvalidateDelayed(900);
        }
    }
}
