/*
 * Shows one article passed in through intent extras and returns the user's choice as the activity
 * result. Outside billing mode the result only carries "accion" AGREGAR. In billing mode the user
 * enters a quantity or, if permitted, a total amount, and "modo_resultado" is set to CANTIDAD or
 * IMPORTE_TOTAL along with the number. Both inputs go through parseNumeroUniversal, which accepts
 * comma or dot as the decimal separator. The article image is read from the database on a worker
 * thread and posted back to the UI thread.
 */
package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class PedidosVistaArticulo extends BaseActivity {

    PhotoView imgArticulo;
    TextView txtCodigo;
    TextView txtNombre;
    TextView txtStock;
    TextView txtPrecio;
    TextView txtUbicacion;
    LinearLayout contenedorCantidad;
    EditText txtCantidad;
    Button btnImporteTotal;
    Button btnCancelar;
    Button btnAgregar;

    /**
     * Filled in onCreate with the trimmed extras, or "" when an extra is missing.
     */
    String articulo = "";
    String nombre = "";
    String stock = "";
    String precio = "";
    String ubicacion = "";

    /**
     * Read once from the intent; they decide which input controls configurarModoDeUso shows.
     */
    boolean modoFacturacion = false;
    boolean permitirImporteTotal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_vista_articulo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        imgArticulo = findViewById(R.id.imgVistaArticulo);
        txtCodigo = findViewById(R.id.txtVistaArticuloCodigo);
        txtNombre = findViewById(R.id.txtVistaArticuloNombre);
        txtStock = findViewById(R.id.txtVistaArticuloStock);
        txtPrecio = findViewById(R.id.txtVistaArticuloPrecio);
        txtUbicacion = findViewById(R.id.txtVistaArticuloUbicacion);
        contenedorCantidad = findViewById(R.id.contenedorVistaArticuloCantidad);
        txtCantidad = findViewById(R.id.txtVistaArticuloCantidad);
        btnImporteTotal = findViewById(R.id.btnVistaArticuloImporteTotal);
        btnCancelar = findViewById(R.id.btnVistaArticuloCancelar);
        btnAgregar = findViewById(R.id.btnVistaArticuloAgregar);

        articulo = valorSeguro(getIntent().getStringExtra("articulo"));
        nombre = valorSeguro(getIntent().getStringExtra("nombre"));
        stock = valorSeguro(getIntent().getStringExtra("stock"));
        precio = valorSeguro(getIntent().getStringExtra("precio"));
        ubicacion = valorSeguro(getIntent().getStringExtra("ubicacion"));
        modoFacturacion = getIntent().getBooleanExtra("modo_facturacion", false);
        permitirImporteTotal = getIntent().getBooleanExtra("permitir_importe_total", false);

        txtCodigo.setText(articulo);
        txtNombre.setText(nombre);
        txtStock.setText("Stock: " + stock);
        txtPrecio.setText("Precio: " + precio);
        txtUbicacion.setText("Ubicación: " + ubicacion);

        // Must run after the views are bound and both flags are read.
        configurarModoDeUso();
        // The image is read from the database on a background thread and set on the UI thread.
        new Thread(() -> cargarImagenArticulo()).start();

        // Cancel returns RESULT_CANCELED with no data intent.
        btnCancelar.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        btnAgregar.setOnClickListener(v -> confirmarAgregar());
        btnImporteTotal.setOnClickListener(v -> mostrarIngresoImporteTotal());
    }

    /**
     * Outside billing mode, hides the quantity and amount inputs. In billing mode it pre-fills
     * "cantidad_inicial" (default 1.0, shown as "1").
     */
    private void configurarModoDeUso() {
        if (!modoFacturacion) {
            contenedorCantidad.setVisibility(View.GONE);
            btnImporteTotal.setVisibility(View.GONE);
            btnAgregar.setText("AGREGAR");
            return;
        }

        contenedorCantidad.setVisibility(View.VISIBLE);
        btnImporteTotal.setVisibility(permitirImporteTotal ? View.VISIBLE : View.GONE);
        btnAgregar.setText("AGREGAR A FACTURA");
        double cantidadInicial = getIntent().getDoubleExtra("cantidad_inicial", 1.0);
        txtCantidad.setText(formatearCantidad(cantidadInicial));
        txtCantidad.setSelectAllOnFocus(true);
    }

    private void confirmarAgregar() {
        if (!modoFacturacion) {
            Intent data = new Intent();
            data.putExtra("accion", "AGREGAR");
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        double cantidad = parseNumeroUniversal(txtCantidad.getText().toString());
        // Unparseable text comes back as 0 and fails the <= 0 check, as do negative values.
        if (!Double.isFinite(cantidad) || cantidad <= 0) {
            txtCantidad.setError("Indique una cantidad válida");
            txtCantidad.requestFocus();
            return;
        }

        Intent data = new Intent();
        data.putExtra("accion", "AGREGAR");
        data.putExtra("modo_resultado", "CANTIDAD");
        data.putExtra("cantidad", cantidad);
        setResult(RESULT_OK, data);
        finish();
    }

    private void mostrarIngresoImporteTotal() {
        final EditText campoImporte = new EditText(this);
        campoImporte.setHint("Importe total");
        campoImporte.setTextSize(24);
        campoImporte.setSingleLine(true);
        campoImporte.setSelectAllOnFocus(true);
        campoImporte.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        campoImporte.setImeOptions(EditorInfo.IME_ACTION_DONE);

        new AlertDialog.Builder(this)
                .setTitle("AGREGAR POR IMPORTE TOTAL")
                .setMessage("Escriba el importe que desea facturar. La cantidad se calculará utilizando el precio mostrado.")
                .setView(campoImporte)
                .setPositiveButton("CONTINUAR", (dialog, which) -> {
                    double importe = parseNumeroUniversal(campoImporte.getText().toString());
                    // The builder's button always dismisses the dialog, so on invalid input only
                    // the toast is shown and the activity stays open for another try.
                    if (!Double.isFinite(importe) || importe <= 0) {
                        Toast.makeText(getApplicationContext(), "Indique un importe válido mayor que cero.", Toast.LENGTH_LONG).show();
                        return;
                    }

                    Intent data = new Intent();
                    data.putExtra("accion", "AGREGAR");
                    data.putExtra("modo_resultado", "IMPORTE_TOTAL");
                    data.putExtra("importe_total", importe);
                    setResult(RESULT_OK, data);
                    finish();
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Falls back to the cajas64 drawable when there is no connection, no row, an empty or null
     * blob, bytes that cannot be decoded, or any exception. Every view update goes through
     * runOnUiThread because this runs on a worker thread.
     */
    private void cargarImagenArticulo() {
        Connection connect = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            connect = conectionHelper.connectionclass();

            if (connect == null) {
                runOnUiThread(() -> imgArticulo.setImageResource(R.drawable.cajas64));
                return;
            }

            // The code is embedded in the SQL text after escapeSql doubles single quotes, for
            // example O'B becomes O''B.
            String sql = "SELECT imagen FROM articulos2 WHERE codigo = '" + escapeSql(articulo) + "'";
            st = connect.createStatement();
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            rs = st.executeQuery(sql);

            if (rs.next()) {
                byte[] byImagen = rs.getBytes("imagen");
                if (byImagen != null && byImagen.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(byImagen, 0, byImagen.length);
                    // decodeByteArray returns null for bytes it cannot decode, which leads to the
                    // placeholder image.
                    if (bitmap != null) {
                        runOnUiThread(() -> imgArticulo.setImageBitmap(bitmap));
                        return;
                    }
                }
            }

            runOnUiThread(() -> imgArticulo.setImageResource(R.drawable.cajas64));
        } catch (Exception ex) {
            runOnUiThread(() -> imgArticulo.setImageResource(R.drawable.cajas64));
        } finally {
            // Each resource is closed in its own try, so one failure does not skip the others.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ignored) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception ignored) {
                }
            }
            if (connect != null) {
                try {
                    connect.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Removes spaces (including no-break spaces) and every character except digits, comma, dot and
     * minus, then decides which separator is the decimal. Returns 0 for null, empty, a lone "-" or
     * unparseable input. Mixed example: "1.234,56" has its last comma after its last dot, so dots
     * are dropped and the comma becomes a dot, giving 1234.56; "1,234.56" drops commas, also
     * giving 1234.56.
     */
    private double parseNumeroUniversal(String valor) {
        if (valor == null) {
            return 0d;
        }

        String v = valor
                .trim()
                .replace("\u00A0", "")
                .replace(" ", "")
                .replaceAll("[^0-9,.-]", "");

        // A lone minus would not parse, so it is answered with 0 right away.
        if (v.isEmpty() || "-".equals(v)) {
            return 0d;
        }

        int lastComa = v.lastIndexOf(',');
        int lastPunto = v.lastIndexOf('.');

        try {
            if (lastComa >= 0 && lastPunto >= 0) {
                // Caso mixto: el separador decimal es el último encontrado.
                if (lastComa > lastPunto) {
                    v = v.replace(".", "").replace(',', '.');
                } else {
                    v = v.replace(",", "");
                }
            } else if (lastComa >= 0) {
                v = normalizarUnSeparador(v, ',');
            } else if (lastPunto >= 0) {
                v = normalizarUnSeparador(v, '.');
            }

            // Leftovers such as "1-2" throw NumberFormatException and end as 0.
            return Double.parseDouble(v);
        } catch (Exception ex) {
            return 0d;
        }
    }

    /**
     * Treats the separator as decimal only if it appears once and is followed by 1 to 3 digits;
     * otherwise every occurrence is removed as a thousands mark. Examples: "12,5" gives "12.5",
     * "1,234" gives "1.234", "1,234,567" gives "1234567", and "12," (no digits after) gives "12".
     */
    private String normalizarUnSeparador(String valor, char separador) {
        int ultima = valor.lastIndexOf(separador);
        int cantidad = 0;
        for (int i = 0; i < valor.length(); i++) {
            if (valor.charAt(i) == separador) {
                cantidad++;
            }
        }

        int decimales = valor.length() - ultima - 1;
        if (cantidad == 1 && decimales > 0 && decimales <= 3) {
            return valor.replace(separador, '.');
        }
        return valor.replace(String.valueOf(separador), "");
    }

    private String formatearCantidad(double cantidad) {
        // Whole values drop the ".0": 2.0 shows as "2", and 2.5 stays "2.5".
        if (cantidad == Math.rint(cantidad)) {
            return String.valueOf((long) cantidad);
        }
        return String.valueOf(cantidad);
    }

    private String valorSeguro(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Doubles single quotes, then trims the result; null becomes "".
     */
    private String escapeSql(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("'", "''").trim();
    }
}
