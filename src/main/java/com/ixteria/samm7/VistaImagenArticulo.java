/*
 * Shows one article's code, name, stock, price and location, taken from the launching Intent,
 * loads the article's picture from the database, and asks the user for a quantity. onCreate fills
 * the labels, pre-fills and focuses the quantity field, raises the keyboard, and starts a worker
 * thread that runs cargarImagenArticulo. The add button and the keyboard's Done action both call
 * aceptarCantidad. That method parses the text with parseNumeroUniversal, hands a finite positive
 * number back to the caller and finishes. The string fields are set once in onCreate, and the
 * worker thread later reads articulo from them.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class VistaImagenArticulo extends BaseActivity {

    private PhotoView imgArticulo;

    private TextView txtCodigo;
    private TextView txtNombre;
    private TextView txtStock;
    private TextView txtPrecio;
    private TextView txtUbicacion;

    private EditText txtCantidad;
    private Button btnAgregar;

    /**
     * Filled from Intent extras by valorSeguro, so each is trimmed and never null, with "" when
     * the extra is absent; articulo is also the key for the image query.
     */
    private String articulo = "";
    private String nombre = "";
    private String stock = "";
    private String precio = "";
    private String ubicacion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vista_imagen_articulo);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );

        imgArticulo = findViewById(R.id.imgVistaArticulo);

        txtCodigo = findViewById(R.id.txtVistaArticuloCodigo);
        txtNombre = findViewById(R.id.txtVistaArticuloNombre);
        txtStock = findViewById(R.id.txtVistaArticuloStock);
        txtPrecio = findViewById(R.id.txtVistaArticuloPrecio);
        txtUbicacion = findViewById(R.id.txtVistaArticuloUbicacion);

        txtCantidad = findViewById(R.id.txtVistaArticuloCantidad);
        btnAgregar = findViewById(R.id.btnVistaArticuloAgregar);

        articulo = valorSeguro(getIntent().getStringExtra("articulo"));
        nombre = valorSeguro(getIntent().getStringExtra("nombre"));
        stock = valorSeguro(getIntent().getStringExtra("stock"));
        precio = valorSeguro(getIntent().getStringExtra("precio"));
        ubicacion = valorSeguro(getIntent().getStringExtra("ubicacion"));

        // Defaults to 1 when the extra is missing; NaN, infinite, zero or negative values are also
        // replaced by 1, so the field never opens with an unusable amount.
        double cantidadInicial =
                getIntent().getDoubleExtra("cantidad_inicial", 1D);

        if (!Double.isFinite(cantidadInicial) || cantidadInicial <= 0D) {
            cantidadInicial = 1D;
        }

        txtCodigo.setText(articulo);
        txtNombre.setText(nombre);
        txtStock.setText("Stock: " + stock);
        txtPrecio.setText("Precio: " + precio);
        txtUbicacion.setText("Ubicación: " + ubicacion);

        // formatearCantidad drops a trailing ".0", so 3.0 shows as "3" while 2.5 stays "2.5";
        // select-all on focus lets typing replace the whole value.
        txtCantidad.setText(formatearCantidad(cantidadInicial));
        txtCantidad.setSelectAllOnFocus(true);

        // Posting defers focus, selection and the keyboard request until the queued message runs
        // after onCreate returns; any exception from the keyboard request is swallowed so the
        // screen still opens.
        txtCantidad.post(() -> {
            txtCantidad.requestFocus();
            txtCantidad.selectAll();

            try {
                InputMethodManager imm =
                        (InputMethodManager)
                                getSystemService(INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.showSoftInput(
                            txtCantidad,
                            InputMethodManager.SHOW_IMPLICIT
                    );
                }

            } catch (Exception ignored) {
            }
        });

        // The image is read from the database on a background thread and set on the UI thread.
        new Thread(() -> cargarImagenArticulo()).start();

        btnAgregar.setOnClickListener(v -> aceptarCantidad());

        // Only IME_ACTION_DONE is consumed by returning true; other actions return false and keep
        // their default handling.
        txtCantidad.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                aceptarCantidad();
                return true;
            }
            return false;
        });
    }

    /**
     * Text that is empty or cannot be parsed comes back as 0, fails the positive check, and leaves
     * the activity open with an error on the field. A valid value is returned under RESULT_OK as
     * the double extra "cantidad", together with accion "ACEPTAR" and modo_resultado "CANTIDAD".
     */
    private void aceptarCantidad() {
        double cantidad = parseNumeroUniversal(txtCantidad.getText().toString());

        if (!Double.isFinite(cantidad) || cantidad <= 0D) {
            txtCantidad.setError("Indique una cantidad válida");
            txtCantidad.requestFocus();
            txtCantidad.selectAll();
            return;
        }

        Intent data = new Intent();
        data.putExtra("accion", "ACEPTAR");
        data.putExtra("modo_resultado", "CANTIDAD");
        data.putExtra("cantidad", cantidad);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Runs on the worker thread and posts exactly one image update to the UI thread. It shows the
     * decoded bitmap only when the first matching row has non-empty bytes that BitmapFactory can
     * decode. No connection, no row, null or empty bytes, an undecodable image, or any exception
     * all show the cajas64 drawable instead.
     */
    private void cargarImagenArticulo() {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper conStr = new ConectionHelper();
            con = conStr.connectionclass();

            if (con == null) {
                runOnUiThread(() -> imgArticulo.setImageResource(R.drawable.cajas64));
                return;
            }

            // escapeSql doubles single quotes, so a code A'1 is sent as 'A''1'.
            String query = "SELECT imagen FROM articulos2 WHERE codigo = '"
                    + escapeSql(articulo)
                    + "'";

            st = con.createStatement();
            // JDBC query timeouts are in seconds, taken here from ConectionHelper.G_TIMEOUT.
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = st.executeQuery(query);

            if (rs.next()) {
                byte[] data = rs.getBytes("imagen");

                if (data != null && data.length > 0) {
                    Bitmap bitmap =
                            BitmapFactory.decodeByteArray(data, 0, data.length);

                    if (bitmap != null) {
                        runOnUiThread(() -> imgArticulo.setImageBitmap(bitmap));
                        // Returning skips the placeholder below; the finally block still closes
                        // the resources.
                        return;
                    }
                }
            }

            runOnUiThread(() -> imgArticulo.setImageResource(R.drawable.cajas64));

        } catch (Exception e) {
            runOnUiThread(() -> imgArticulo.setImageResource(R.drawable.cajas64));

        } finally {
            // Closes in reverse order of opening, each in its own try, so a failing close does not
            // stop the others.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The separator that appears last is treated as the decimal point. For example, "1.234,5"
     * becomes "1234.5" and "1,234.5" becomes "1234.5". "2,5" becomes "2.5", and "1 000" loses its
     * space to give 1000. Text with only dots goes to Double.parseDouble unchanged, so "1.234" is
     * 1.234. Null, empty or unparseable input returns 0.
     */
    private double parseNumeroUniversal(String valor) {
        if (valor == null) {
            return 0D;
        }

        String limpio = valor.trim().replace(" ", "");

        if (limpio.isEmpty()) {
            return 0D;
        }

        int ultimaComa = limpio.lastIndexOf(',');
        int ultimoPunto = limpio.lastIndexOf('.');

        try {
            // El separador que aparece último se toma como decimal; el otro, como separador de miles
            if (ultimaComa >= 0 && ultimoPunto >= 0) {
                if (ultimaComa > ultimoPunto) {
                    limpio = limpio.replace(".", "").replace(',', '.');
                } else {
                    limpio = limpio.replace(",", "");
                }

            } else if (ultimaComa >= 0) {
                // Every comma becomes a dot, so "1,234,5" turns into "1.234.5", which fails to
                // parse and yields 0.
                limpio = limpio.replace(',', '.');
            }

            return Double.parseDouble(limpio);

        } catch (Exception ignored) {
        }

        return 0D;
    }

    private String formatearCantidad(double cantidad) {
        // Equality with Math.rint holds only for whole numbers, which the long cast then prints
        // without a fractional part.
        if (cantidad == Math.rint(cantidad)) {
            return String.valueOf((long) cantidad);
        }

        return String.valueOf(cantidad);
    }

    private String valorSeguro(String value) {
        return value == null ? "" : value.trim();
    }

    private String escapeSql(String value) {
        if (value == null) {
            return "";
        }

        // Trimming happens after quote doubling; a null value yields "".
        return value.replace("'", "''").trim();
    }
}
