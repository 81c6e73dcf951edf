/*
 * Shows the pending documents of one customer and lets the user select some of them, open a detail
 * screen for the selection, or build a PDF statement of all of them. A customer code is typed or
 * chosen through the picker launcher. GetData then checks the code through verificar_cliente,
 * saves the code and name in static ConectionHelper fields and fills lista from ListaDocCobranzas.
 * The adapter draws lista and toggles ids in documentosSeleccionados, and actualizarResumen
 * recomputes the totals after every change. The PDF is drawn on a background thread from a copy of
 * lista, and the preview screen is opened back on the UI thread.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen state lives in two lists: lista holds the loaded rows and documentosSeleccionados holds
 * the chosen ids. Every method that changes either list finishes by calling actualizarResumen, so
 * the labels and the share button stay in step with them.
 */
public class ProcCobranzas2 extends BaseActivity {

    private EditText txtCliente;
    private TextView lblNombreCliente;
    private TextView lblTotalDocs;
    private TextView lblTotalDeuda;
    private TextView lblTotalSeleccionado;

    private ListView listaDocumentos;
    private Button btnBuscar;
    private Button btnAbrirSeleccion;
    private Button btnSeleccionarTodo;
    private Button btnLimpiar;
    private Button btnCompartirExtracto;
    private Button btnCerrar;

    /**
     * One map per document, read here by the keys identificador, documento, fecha_venta,
     * nombre_sucursal, importe_total and saldo. GetData replaces the whole list on each load, and
     * the adapter reads it directly.
     */
    private final ArrayList<Map<String, String>> lista = new ArrayList<>();
    /**
     * Ids of the selected rows, kept unique by the contains checks before each add. GetData clears
     * it on every load so a selection never carries over to another customer's documents.
     */
    private final ArrayList<String> documentosSeleccionados = new ArrayList<>();

    private DocumentosCobranza2Adapter adapter;
    /**
     * Whole numbers with a dot as the thousands separator, for example 1234567 becomes
     * "1.234.567".
     */
    private final DecimalFormat formatoGs = crearFormatoGs();

    /**
     * Declared static so it can build the value of a field initializer before the activity exists.
     */
    private static DecimalFormat crearFormatoGs() {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        return new DecimalFormat("#,##0", simbolos);
    }

    /**
     * When the picker returns OK, the chosen customer is read from the static ConectionHelper
     * fields, not from the result Intent, and the documents are then reloaded.
     */
    private final ActivityResultLauncher<Intent> selectorClienteLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK) {
                                txtCliente.setText(ConectionHelper.T700_CLIENTE);
                                lblNombreCliente.setText(ConectionHelper.T700_NOMBRE_CLIENTE);
                                GetData();
                            }
                        }
                    }
            );

    /**
     * Reloads after the detail screen returns OK so changed balances show up. The reload also
     * clears the current selection.
     */
    private final ActivityResultLauncher<Intent> detallesLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            GetData();
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_proc_cobranzas2);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View vistaPrincipal = findViewById(R.id.main);

        // The layout's own padding is captured once, before the listener, so each inset pass adds
        // the system bars to the original values instead of piling onto padding set by an earlier
        // pass.
        final int paddingIzquierdo = vistaPrincipal.getPaddingLeft();
        final int paddingSuperior = vistaPrincipal.getPaddingTop();
        final int paddingDerecho = vistaPrincipal.getPaddingRight();
        final int paddingInferior = vistaPrincipal.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(vistaPrincipal, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            v.setPadding(
                    systemBars.left + paddingIzquierdo,
                    systemBars.top + paddingSuperior,
                    systemBars.right + paddingDerecho,
                    systemBars.bottom + paddingInferior
            );

            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        // Order matters: actualizarResumen writes to the labels and the share button, so the
        // controls must be bound first. With lista empty, this first summary shows zero totals and
        // disables sharing.
        enlazarControles();
        configurarEventos();
        actualizarResumen();
    }

    private void enlazarControles() {
        txtCliente = findViewById(R.id.txtCodigocobranzasCTA2);
        lblNombreCliente = findViewById(R.id.lbl_COBRANZA_nombre_cliente2);

        lblTotalDocs = findViewById(R.id.lblTotalDocsCobranza2);
        lblTotalDeuda = findViewById(R.id.lblTotalDeudaCobranza2);
        lblTotalSeleccionado = findViewById(R.id.lblTotalSeleccionadoCobranza2);

        listaDocumentos = findViewById(R.id.ListaDocumentosCobranzas2);

        btnBuscar = findViewById(R.id.btnBuscarDocumentosCobranza2);
        btnAbrirSeleccion = findViewById(R.id.btnAbrirSeleccionCobranza2);
        btnSeleccionarTodo = findViewById(R.id.btnSeleccionarTodoCobranza2);
        btnLimpiar = findViewById(R.id.btnLimpiarSeleccionCobranza2);
        btnCompartirExtracto = findViewById(R.id.btnCompartirExtractoCobranza2);
        btnCerrar = findViewById(R.id.btnCerrarCobranza2);

        TextInputLayout iconoCliente = findViewById(R.id.txt_ClienteCobranzaICONO2);
        // The end icon of the customer field opens the customer picker.
        iconoCliente.setEndIconOnClickListener(v -> buscar_clientes());
    }

    private void configurarEventos() {
        txtCliente.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action loads the documents. Returning true consumes the action,
        // and other actions fall through to the default handling.
        txtCliente.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                GetData();
                return true;
            }
            return false;
        });

        // Leaving the field only refreshes the customer name label; the document list is not
        // reloaded.
        txtCliente.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                verificar_cliente();
            }
        });

        btnBuscar.setOnClickListener(v -> GetData());
        btnSeleccionarTodo.setOnClickListener(v -> seleccionarTodo());
        btnLimpiar.setOnClickListener(v -> limpiarSeleccion());
        btnAbrirSeleccion.setOnClickListener(v -> abrirDetallesSeleccionados());
        btnCompartirExtracto.setOnClickListener(v -> generarYCompartirExtracto());
        btnCerrar.setOnClickListener(v -> finish());
    }

    public void buscar_clientes() {
        Intent intent = new Intent(ProcCobranzas2.this, T700_GridClientes.class);
        selectorClienteLauncher.launch(intent);
    }

    /**
     * Validates the code, resolves the customer name, then swaps in the new document list. Each
     * early return leaves the previous list on screen.
     */
    public void GetData() {
        try {
            String cliente = txtCliente.getText().toString().trim();

            if (cliente.length() == 0) {
                Toast.makeText(ProcCobranzas2.this, "Ingrese o seleccione un cliente.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The typed code is stored in the shared static field before the name lookup and the
            // list request run.
            ConectionHelper.T700_CLIENTE = cliente;

            // verificar_cliente clears the name label and refills it synchronously. An empty label
            // afterwards means neither query matched or the lookup failed.
            verificar_cliente();

            if (lblNombreCliente.getText().toString().trim().length() == 0) {
                Toast.makeText(ProcCobranzas2.this, "Cliente no encontrado o no permitido para este usuario.", Toast.LENGTH_LONG).show();
                return;
            }

            ConectionHelper.T700_NOMBRE_CLIENTE = lblNombreCliente.getText().toString().trim();

            // The rows come from ListaDocCobranzas. A null result is treated like an empty list.
            ListaDocCobranzas datos = new ListaDocCobranzas();
            List<Map<String, String>> resultado = datos.getlist();

            lista.clear();
            documentosSeleccionados.clear();

            if (resultado != null) {
                lista.addAll(resultado);
            }

            // A fresh adapter is attached on each load. It holds no copy of the data and reads
            // lista at draw time.
            adapter = new DocumentosCobranza2Adapter();
            listaDocumentos.setAdapter(adapter);

            actualizarResumen();

            if (lista.isEmpty()) {
                Toast.makeText(ProcCobranzas2.this, "El cliente no posee documentos pendientes.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {
            // Any failure during the load is reported with the exception message, and the screen
            // is left as it was at that point.
            Toast.makeText(ProcCobranzas2.this, "Error cargando documentos: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the customer name with blocking JDBC calls on the calling thread, which is the UI
     * thread for every caller in this class. It first queries the clients table, then falls back
     * to a second table if the first query finds nothing.
     */
    public void verificar_cliente() {
        // The label is cleared first, so a failed or empty lookup leaves no stale name for GetData
        // to test.
        lblNombreCliente.setText("");

        String codigoCliente = txtCliente.getText().toString().trim();
        if (codigoCliente.length() == 0) {
            return;
        }

        try {
            ConectionHelper conectionHelper = new ConectionHelper();
            Connection connection = conectionHelper.connectionclass();

            if (connection != null) {
                String filtroVendedor = "";
                // Only the exact string "SI" turns on the salesperson filter. The extra
                // placeholder then becomes parameter 2, bound to the logged-in user.
                boolean filtrarVendedor = "SI".equals(ConectionHelper.G_VER_SOLO_CLIENTES_ASIGNADOS);

                if (filtrarVendedor) {
                    filtroVendedor = " AND vendedor=?";
                }

                // The database name is joined into the SQL from ConectionHelper.base_cliente,
                // while the customer code and salesperson are bound as parameters. Only rows whose
                // state is 'ACTIVO' match.
                String query =
                        "SELECT nombre_cuenta " +
                                "FROM " + ConectionHelper.base_cliente + ".dbo.clientes " +
                                "WHERE codigo = ? " +
                                "AND estado = 'ACTIVO' " + filtroVendedor;

                PreparedStatement st = connection.prepareStatement(query);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.setString(1, codigoCliente);
                if (filtrarVendedor) {
                    st.setString(2, valor(ConectionHelper.lusuario));
                }
                ResultSet rs = st.executeQuery();

                // If more than one row matches, the last row read sets the label.
                while (rs.next()) {
                    lblNombreCliente.setText(valor(rs.getString("nombre_cuenta")));
                }

                rs.close();
                st.close();
                connection.close();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Error cliente: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // The fallback runs only when the first lookup left the label empty. It queries the zclidb
        // table without the state or salesperson conditions.
        if (lblNombreCliente.getText().toString().trim().length() == 0) {
            try {
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection connection = conectionHelper.connectionclass();

                if (connection != null) {
                    String query =
                            "SELECT COALESCE(nombre,'') AS nombre, COALESCE(apellido,'') AS apellido " +
                                    "FROM NISSI2.dbo.zclidb " +
                                    "WHERE codigo = ?";

                    PreparedStatement st = connection.prepareStatement(query);
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    st.setString(1, codigoCliente);
                    ResultSet rs = st.executeQuery();

                    while (rs.next()) {
                        String nombre = valor(rs.getString("nombre"));
                        String apellido = valor(rs.getString("apellido"));
                        // First and last name are joined with a space and then trimmed, so a row
                        // with "JUAN" and an empty last name gives "JUAN".
                        lblNombreCliente.setText((nombre + " " + apellido).trim());
                    }

                    rs.close();
                    st.close();
                    connection.close();
                }

            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Rebuilds the selection from lista in list order. Rows with an empty identificador are
     * skipped, and repeated ids are added only once.
     */
    private void seleccionarTodo() {
        documentosSeleccionados.clear();

        for (Map<String, String> map : lista) {
            String id = valor(map.get("identificador"));
            if (id.length() > 0 && !documentosSeleccionados.contains(id)) {
                documentosSeleccionados.add(id);
            }
        }

        // The adapter is null until the first successful load, so a click before that only
        // refreshes the summary.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        actualizarResumen();
    }

    /**
     * Empties the selection, redraws the rows so their checkboxes clear, and refreshes the totals.
     */
    private void limpiarSeleccion() {
        documentosSeleccionados.clear();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        actualizarResumen();
    }

    /**
     * Needs at least one selected id. The ids are passed to the detail screen as one comma-joined
     * string, along with the customer code and name.
     */
    private void abrirDetallesSeleccionados() {
        if (documentosSeleccionados.isEmpty()) {
            Toast.makeText(ProcCobranzas2.this, "Seleccione una o varias facturas.", Toast.LENGTH_SHORT).show();
            return;
        }

        String ids = unirIds(documentosSeleccionados);

        // The statics are refreshed from the current field and label, rather than from the values
        // GetData saved, before being sent as extras.
        ConectionHelper.T700_CLIENTE = txtCliente.getText().toString().trim();
        ConectionHelper.T700_NOMBRE_CLIENTE = lblNombreCliente.getText().toString().trim();

        Intent intent = new Intent(ProcCobranzas2.this, PROC_CobranzasDetalles2.class);
        intent.putExtra("IDS_VENTAS", ids);
        intent.putExtra("CLIENTE", ConectionHelper.T700_CLIENTE);
        intent.putExtra("NOMBRE_CLIENTE", ConectionHelper.T700_NOMBRE_CLIENTE);

        detallesLauncher.launch(intent);
    }

    /**
     * Joins the ids with commas and no spaces, for example ["15","22"] becomes "15,22". An empty
     * list gives "".
     */
    private String unirIds(ArrayList<String> ids) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(ids.get(i));
        }

        return sb.toString();
    }

    /**
     * Recomputes the total debt over all rows and the subtotal over the selected rows, then
     * updates the three labels and the share button.
     */
    private void actualizarResumen() {
        double totalDeuda = 0;
        double totalSeleccionado = 0;

        for (Map<String, String> item : lista) {
            String id = valor(item.get("identificador"));
            double saldo = convertirImporte(valor(item.get("saldo")));

            totalDeuda += saldo;

            // Selected rows are matched by identificador, so rows that share an id are all counted
            // in the subtotal.
            if (documentosSeleccionados.contains(id)) {
                totalSeleccionado += saldo;
            }
        }

        lblTotalDocs.setText("Documentos pendientes: " + lista.size());
        lblTotalDeuda.setText("DEUDA TOTAL: " + formatearGs(totalDeuda));
        lblTotalSeleccionado.setText("Seleccionados: " + documentosSeleccionados.size()
                + "  |  Total: " + formatearGs(totalSeleccionado));

        // Sharing is possible only when there are documents and both the customer code and the
        // resolved name are non-empty.
        boolean puedeCompartir = !lista.isEmpty()
                && !txtCliente.getText().toString().trim().isEmpty()
                && !lblNombreCliente.getText().toString().trim().isEmpty();

        btnCompartirExtracto.setEnabled(puedeCompartir);
        // Besides being disabled, the button is dimmed to 45% opacity.
        btnCompartirExtracto.setAlpha(puedeCompartir ? 1.0f : 0.45f);
    }

    /**
     * Sums the same saldo values as actualizarResumen, but over the given list. The PDF thread
     * passes its own copy here.
     */
    private double calcularTotalDeuda(List<Map<String, String>> documentos) {
        double total = 0;

        for (Map<String, String> map : documentos) {
            total += convertirImporte(valor(map.get("saldo")));
        }

        return total;
    }

    /**
     * Rounds to the nearest whole guaraní before formatting, for example 1500.5 becomes 1501 and
     * then "1.501 Gs.".
     */
    private String formatearGs(double importe) {
        return formatoGs.format(Math.round(importe)) + " Gs.";
    }

    // Interpreta importes con separadores de miles/decimales en formato local o inglés
    private double convertirImporte(String texto) {
        if (texto == null) {
            return 0;
        }

        // Labels and currency marks are removed first; then whichever separator appears last
        // decides the decimal point. For example, "1.234,50" becomes 1234.50, "1,234.50" becomes
        // 1234.50, "1234,5" becomes 1234.5, "1,234" becomes 1234, "1.500" becomes 1500, "Gs.
        // 1.234.567" becomes 1234567, and "12.5" stays 12.5. "GS." is removed before "GS" so its
        // dot is not left in front of the digits, where it would read as a decimal point.
        try {
            String limpio = texto.toUpperCase(Locale.ROOT)
                    .replace("SALDO", "")
                    .replace("IMPORTE", "")
                    .replace("GS.", "")
                    .replace("GS", "")
                    .replace("₲", "")
                    .replace(" ", "")
                    .replaceAll("[^0-9,.-]", "")
                    .trim();

            // A lone sign or dot cannot be parsed, so it counts as zero.
            if (limpio.isEmpty() || limpio.equals("-") || limpio.equals(".")) {
                return 0;
            }

            int ultimaComa = limpio.lastIndexOf(',');
            int ultimoPunto = limpio.lastIndexOf('.');

            if (ultimaComa >= 0 && ultimoPunto >= 0) {
                if (ultimaComa > ultimoPunto) {
                    limpio = limpio.replace(".", "").replace(',', '.');
                } else {
                    limpio = limpio.replace(",", "");
                }
            } else if (ultimaComa >= 0) {
                int decimales = limpio.length() - ultimaComa - 1;
                if (decimales == 1 || decimales == 2) {
                    limpio = limpio.replace(',', '.');
                } else {
                    limpio = limpio.replace(",", "");
                }
            } else if (ultimoPunto >= 0) {
                int cantidadPuntos = contarCaracter(limpio, '.');
                int decimales = limpio.length() - ultimoPunto - 1;

                if (cantidadPuntos > 1 || decimales == 3) {
                    limpio = limpio.replace(".", "");
                }
            }

            return Double.parseDouble(limpio);

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Counts how many times the given character appears. convertirImporte uses it to tell grouping
     * dots from a decimal point.
     */
    private int contarCaracter(String texto, char caracter) {
        int cantidad = 0;

        for (int i = 0; i < texto.length(); i++) {
            if (texto.charAt(i) == caracter) {
                cantidad++;
            }
        }

        return cantidad;
    }

    /**
     * Checks the customer and the rows again even though the button is normally disabled
     * otherwise, then draws and saves the PDF on a worker thread.
     */
    private void generarYCompartirExtracto() {
        final String codigoCliente = txtCliente.getText().toString().trim();
        final String nombreCliente = lblNombreCliente.getText().toString().trim();

        if (codigoCliente.isEmpty() || nombreCliente.isEmpty()) {
            Toast.makeText(this, "Primero seleccione un cliente válido.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (lista.isEmpty()) {
            Toast.makeText(this, "No existen documentos pendientes para generar el extracto.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each row map is copied, so the worker thread reads its own list while GetData may clear
        // and refill lista on the UI thread.
        final ArrayList<Map<String, String>> documentos = new ArrayList<>();

        for (Map<String, String> item : lista) {
            documentos.add(new HashMap<>(item));
        }

        // The button is disabled while generating. restaurarBotonExtracto later restores the
        // label, and actualizarResumen decides whether it is enabled again.
        btnCompartirExtracto.setEnabled(false);
        btnCompartirExtracto.setText("GENERANDO EXTRACTO...");

        // PDF drawing and file writing run on a plain thread. Every view update is posted back
        // with runOnUiThread.
        new Thread(() -> {
            try {
                File archivoPdf = crearPdfExtracto(codigoCliente, nombreCliente, documentos);

                runOnUiThread(() -> {
                    restaurarBotonExtracto();
                    abrirVistaPreviaExtracto(archivoPdf);
                });

            } catch (final Exception ex) {
                runOnUiThread(() -> {
                    restaurarBotonExtracto();

                    Toast.makeText(
                            this,
                            "No se pudo generar el extracto: " + ex.getMessage(),
                            Toast.LENGTH_LONG
                    ).show();
                });
            }
        }).start();
    }

    /**
     * Puts the label back, then lets actualizarResumen recompute the enabled state from the
     * current data.
     */
    private void restaurarBotonExtracto() {
        btnCompartirExtracto.setText("GENERAR Y COMPARTIR EXTRACTO");
        actualizarResumen();
    }

    /**
     * Draws a statement on 595 by 842 point pages, which is A4, and saves it in the app's external
     * files folder. Rows are 23 points tall and must end by y=790. The first row starts at 220
     * (header 196 plus table header 24), so 24 rows fit on a page: the 25th would start at 772,
     * and 772+23 is past 790.
     */
    private File crearPdfExtracto(
            String codigoCliente,
            String nombreCliente,
            List<Map<String, String>> documentos
    ) throws Exception {
        Locale locale = new Locale("es", "PY");
        String fechaHora = new SimpleDateFormat("dd/MM/yyyy HH:mm", locale).format(new Date());
        double totalDeuda = calcularTotalDeuda(documentos);

        PdfDocument pdf = new PdfDocument();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        int numeroPagina = 1;
        PdfDocument.Page pagina = null;

        try {
            PdfDocument.PageInfo infoPagina = new PdfDocument.PageInfo.Builder(595, 842, numeroPagina).create();
            pagina = pdf.startPage(infoPagina);

            Canvas canvas = pagina.getCanvas();
            float y = dibujarCabeceraExtracto(canvas, paint, codigoCliente, nombreCliente, fechaHora, totalDeuda, false);
            y = dibujarCabeceraTabla(canvas, paint, y);

            for (int indice = 0; indice < documentos.size(); indice++) {
                // A row that would cross the 790 limit starts a new page with the continuation
                // header and a repeated table header.
                if (y + 23 > 790) {
                    dibujarPiePagina(canvas, paint, numeroPagina);
                    pdf.finishPage(pagina);
                    pagina = null;

                    numeroPagina++;
                    PdfDocument.PageInfo infoPaginaNueva = new PdfDocument.PageInfo.Builder(595, 842, numeroPagina).create();
                    pagina = pdf.startPage(infoPaginaNueva);
                    canvas = pagina.getCanvas();

                    y = dibujarCabeceraExtracto(canvas, paint, codigoCliente, nombreCliente, fechaHora, totalDeuda, true);
                    y = dibujarCabeceraTabla(canvas, paint, y);
                }

                Map<String, String> item = documentos.get(indice);
                dibujarFilaDocumento(canvas, paint, item, y, indice);
                y += 23;
            }

            // The totals box needs 72 points. If it doesn't fit, it moves to a new page right
            // below the header, with no table header, at y=196. For example, after 24 rows y is
            // 772 and the box moves.
            if (y + 72 > 790) {
                dibujarPiePagina(canvas, paint, numeroPagina);
                pdf.finishPage(pagina);
                pagina = null;

                numeroPagina++;
                PdfDocument.PageInfo infoPaginaNueva = new PdfDocument.PageInfo.Builder(595, 842, numeroPagina).create();
                pagina = pdf.startPage(infoPaginaNueva);
                canvas = pagina.getCanvas();

                y = dibujarCabeceraExtracto(canvas, paint, codigoCliente, nombreCliente, fechaHora, totalDeuda, true);
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(15, 23, 42));
            canvas.drawRoundRect(32, y + 14, 563, y + 62, 8, 8, paint);

            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            paint.setTextSize(12);
            paint.setColor(Color.WHITE);
            canvas.drawText("TOTAL DE DOCUMENTOS PENDIENTES", 46, y + 43, paint);

            paint.setTextSize(18);
            dibujarTextoDerecha(canvas, formatearGs(totalDeuda), 549, y + 44, paint);

            dibujarPiePagina(canvas, paint, numeroPagina);

            pdf.finishPage(pagina);
            // Set to null after finishing so the finally block does not finish the same page
            // twice.
            pagina = null;

            // getExternalFilesDir returns null when that storage is unavailable, which is turned
            // into an error shown by the caller.
            File carpeta = getExternalFilesDir(null);
            if (carpeta == null) {
                throw new Exception("No se pudo acceder al almacenamiento privado de la aplicación.");
            }

            // Characters other than letters, digits, underscore and hyphen become underscores, so
            // "AB 1/2" becomes "AB_1_2" in the file name.
            String codigoSeguro = codigoCliente.replaceAll("[^a-zA-Z0-9_-]", "_");
            // Locale.US keeps the timestamp digits ASCII whatever the device locale.
            String marcaTiempo = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());

            File archivo = new File(carpeta, "SAMM_EXTRACTO_" + codigoSeguro + "_" + marcaTiempo + ".pdf");

            try (FileOutputStream salida = new FileOutputStream(archivo)) {
                pdf.writeTo(salida);
                salida.flush();
            }

            return archivo;

        } finally {
            if (pagina != null) {
                try {
                    pdf.finishPage(pagina);
                } catch (Exception ignored) {
                }
            }

            pdf.close();
        }
    }

    /**
     * Paints the page white, draws the dark title band, the customer, code and timestamp lines,
     * and the blue total box. The continuation flag changes only the subtitle. It always returns
     * 196, the y where the table starts.
     */
    private float dibujarCabeceraExtracto(
            Canvas canvas,
            Paint paint,
            String codigoCliente,
            String nombreCliente,
            String fechaHora,
            double totalDeuda,
            boolean continuacion
    ) {
        canvas.drawColor(Color.WHITE);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(17, 24, 39));
        canvas.drawRect(0, 0, 595, 76, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(22);
        canvas.drawText("EXTRACTO DE CUENTA", 32, 34, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(10);
        canvas.drawText(continuacion ? "DOCUMENTOS PENDIENTES - CONTINUACIÓN" : "DOCUMENTOS PENDIENTES DEL CLIENTE",
                32, 55, paint);

        paint.setColor(Color.rgb(17, 24, 39));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(11);
        canvas.drawText("Cliente:", 32, 101, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The name is cut to 390 points so it cannot run into the right margin.
        canvas.drawText(ajustarTexto(nombreCliente, paint, 390), 80, 101, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText("Código/RUC:", 32, 120, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(codigoCliente, 104, 120, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText("Generado:", 373, 120, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(fechaHora, 430, 120, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(29, 78, 216));
        canvas.drawRoundRect(32, 135, 563, 179, 7, 7, paint);

        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(11);
        canvas.drawText("DEUDA TOTAL", 46, 162, paint);

        paint.setTextSize(18);
        dibujarTextoDerecha(canvas, formatearGs(totalDeuda), 549, 163, paint);

        return 196;
    }

    /**
     * Draws the grey column header band, 24 points tall, and returns the y just below it. Its
     * column x positions match the row positions in dibujarFilaDocumento.
     */
    private float dibujarCabeceraTabla(Canvas canvas, Paint paint, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(226, 232, 240));
        canvas.drawRect(32, y, 563, y + 24, paint);

        paint.setColor(Color.rgb(15, 23, 42));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(9);

        canvas.drawText("DOCUMENTO", 37, y + 16, paint);
        canvas.drawText("FECHA", 142, y + 16, paint);
        canvas.drawText("SUCURSAL", 217, y + 16, paint);
        canvas.drawText("IMPORTE", 352, y + 16, paint);
        canvas.drawText("SALDO", 475, y + 16, paint);

        return y + 24;
    }

    /**
     * Odd rows get a light stripe. Amounts are parsed and reformatted so every row shows the same
     * Gs. format, whatever text the source held.
     */
    private void dibujarFilaDocumento(
            Canvas canvas,
            Paint paint,
            Map<String, String> item,
            float y,
            int indice
    ) {
        if (indice % 2 != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(248, 250, 252));
            canvas.drawRect(32, y, 563, y + 23, paint);
        }

        String documento = limpiarTextoPdf(valor(item.get("documento")));
        String fecha = limpiarTextoPdf(valor(item.get("fecha_venta")));
        String sucursal = limpiarTextoPdf(valor(item.get("nombre_sucursal")));
        String importe = formatearGs(convertirImporte(valor(item.get("importe_total"))));
        String saldo = formatearGs(convertirImporte(valor(item.get("saldo"))));

        paint.setColor(Color.rgb(30, 41, 59));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(8.5f);

        canvas.drawText(ajustarTexto(documento, paint, 96), 37, y + 15, paint);
        canvas.drawText(ajustarTexto(fecha, paint, 68), 142, y + 15, paint);
        canvas.drawText(ajustarTexto(sucursal, paint, 124), 217, y + 15, paint);

        // Importe is right-aligned at 448 and saldo at 558, so their digits line up by column.
        dibujarTextoDerecha(canvas, importe, 448, y + 15, paint);

        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        dibujarTextoDerecha(canvas, saldo, 558, y + 15, paint);

        // The Paint object is shared by all drawing methods, so each method sets its own color,
        // typeface and size before drawing. The stroke width set here stays in effect for later
        // calls.
        paint.setStrokeWidth(0.5f);
        paint.setColor(Color.rgb(226, 232, 240));
        canvas.drawLine(32, y + 23, 563, y + 23, paint);
    }

    /**
     * The footer sits at y=818, below the 790 limit for content, on every page.
     */
    private void dibujarPiePagina(Canvas canvas, Paint paint, int numeroPagina) {
        paint.setColor(Color.rgb(100, 116, 139));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(8);

        canvas.drawText("Extracto generado desde SAMM ERP. Documento informativo sujeto a verificación.",
                32, 818, paint);

        dibujarTextoDerecha(canvas, "Página " + numeroPagina, 563, 818, paint);
    }

    /**
     * Moves the start point left by the measured width, for example 60 points of text ending at
     * 549 starts at 489.
     */
    private void dibujarTextoDerecha(Canvas canvas, String texto, float derecha, float y, Paint paint) {
        float ancho = paint.measureText(texto);
        canvas.drawText(texto, derecha - ancho, y, paint);
    }

    /**
     * Cleans the text and returns it unchanged if it fits. Otherwise breakText counts how many
     * characters fit in the width left after "...", and that prefix, trimmed, gets the dots
     * appended.
     */
    private String ajustarTexto(String texto, Paint paint, float anchoMaximo) {
        String limpio = limpiarTextoPdf(texto);

        if (paint.measureText(limpio) <= anchoMaximo) {
            return limpio;
        }

        String puntos = "...";
        float anchoDisponible = anchoMaximo - paint.measureText(puntos);
        int cantidad = paint.breakText(limpio, true, anchoDisponible, null);

        // If not even one character fits beside the dots, only "..." is drawn.
        if (cantidad <= 0) {
            return puntos;
        }

        return limpio.substring(0, Math.min(cantidad, limpio.length())).trim() + puntos;
    }

    /**
     * Trims the text, turns line breaks into spaces and collapses runs of whitespace into one
     * space, so a value draws as a single line.
     */
    private String limpiarTextoPdf(String texto) {
        return valor(texto)
                .replace('\n', ' ')
                .replace('\r', ' ')
                .replaceAll("\\s+", " ");
    }

    /**
     * The preview screen receives the absolute file path in the PDF_PATH extra.
     */
    private void abrirVistaPreviaExtracto(File archivo) {
        if (archivo == null || !archivo.exists()) {
            Toast.makeText(this, "No se encontró el PDF generado.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(this, ReciboPdfPreview2.class);
        intent.putExtra("PDF_PATH", archivo.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Maps null to "" and trims, so callers can call string methods on the result without null
     * checks.
     */
    private String valor(String s) {
        return s == null ? "" : s.trim();
    }


    /**
     * Reads lista and documentosSeleccionados from the outer activity, with no copy of its own.
     * The item id is the row position.
     */
    private class DocumentosCobranza2Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lista.size();
        }

        @Override
        public Object getItem(int position) {
            return lista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // New views get a holder with their child views found once. Recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_doc_cobranza2, parent, false);

                holder = new ViewHolder();
                holder.chk = convertView.findViewById(R.id.chkDocCobranza2);
                holder.txtDocumento = convertView.findViewById(R.id.txtDocCobranza2);
                holder.txtSucursal = convertView.findViewById(R.id.txtSucursalCobranza2);
                holder.txtFecha = convertView.findViewById(R.id.txtFechaCobranza2);
                holder.txtImporte = convertView.findViewById(R.id.txtImporteCobranza2);
                holder.txtSaldo = convertView.findViewById(R.id.txtSaldoCobranza2);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Map<String, String> item = lista.get(position);

            final String identificador = valor(item.get("identificador"));
            String documento = valor(item.get("documento"));
            String sucursal = valor(item.get("nombre_sucursal"));
            String fecha = valor(item.get("fecha_venta"));
            String importe = valor(item.get("importe_total"));
            String saldo = valor(item.get("saldo"));

            holder.txtDocumento.setText("Factura: " + documento);
            holder.txtSucursal.setText(sucursal);
            holder.txtFecha.setText("Fecha: " + fecha);
            holder.txtImporte.setText("Importe: " + importe);
            holder.txtSaldo.setText("Saldo: " + saldo);

            // On a recycled view, the checkbox state is set from the selection of the row now
            // shown.
            holder.chk.setOnCheckedChangeListener(null);
            holder.chk.setChecked(documentosSeleccionados.contains(identificador));

            // A tap on the row or on its checkbox flips the row's id in the selection.
            // notifyDataSetChanged then redraws the rows so each checkbox and background come from
            // documentosSeleccionados, and the totals are refreshed.
            View.OnClickListener toggle = v -> {
                if (documentosSeleccionados.contains(identificador)) {
                    documentosSeleccionados.remove(identificador);
                } else {
                    documentosSeleccionados.add(identificador);
                }

                notifyDataSetChanged();
                actualizarResumen();
            };

            convertView.setOnClickListener(toggle);
            holder.chk.setOnClickListener(toggle);

            // Selected rows get a light tint. The else branch resets recycled views to white.
            if (documentosSeleccionados.contains(identificador)) {
                convertView.setBackgroundColor(Color.parseColor("#EEF2FF"));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }

            return convertView;
        }

        /**
         * Holds the child views found when a row view is first inflated, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            CheckBox chk;
            TextView txtDocumento;
            TextView txtSucursal;
            TextView txtFecha;
            TextView txtImporte;
            TextView txtSaldo;
        }
    }
}
