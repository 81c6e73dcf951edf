/*
 * Lets the user pick one employee from a list loaded from SQL Server, filtered live by the text
 * typed in the search box, and returns the choice to the calling screen as result extras. onCreate
 * creates a single-thread executor, binds the views, wires the adapter and listeners, then queues
 * the query. The background task builds the rows and hands them to the UI thread, which replaces
 * the shared funcionarios list and reapplies the current search text. Each keystroke rebuilds the
 * filtered list from funcionarios and pushes it to the adapter. Tapping a row ends the screen with
 * RESULT_OK, while the close button finishes without setting a result.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BuscadorFuncionariosMarcacionesActivity extends BaseActivity {

    /**
     * Result extra keys; both are set to an empty string when the synthetic "all employees" row is
     * chosen.
     */
    public static final String EXTRA_DOCUMENTO = "DOCUMENTO_FUNCIONARIO";
    public static final String EXTRA_NOMBRE = "NOMBRE_FUNCIONARIO";

    private EditText txtBuscar;
    private TextView txtCantidad;
    private TextView txtEstado;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private MaterialButton btnCerrar;

    /**
     * Full unfiltered list, read and written only on the UI thread; the worker fills its own local
     * list and publishes it through runOnUiThread.
     */
    private final List<FuncionarioItem> funcionarios = new ArrayList<>();
    private FuncionarioAdapter adapter;

    /**
     * Runs the database query off the main thread; shut down in onDestroy.
     */
    private ExecutorService executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscador_funcionarios_marcaciones);

        executor = Executors.newSingleThreadExecutor();

        enlazarControles();
        configurarListado();
        configurarEventos();
        // Must come last: it calls mostrarCargando and later filtrar, which use the views and
        // adapter set up by the calls above.
        cargarFuncionarios();
    }

    private void enlazarControles() {
        txtBuscar = findViewById(R.id.txtBuscarFuncionarioMarcaciones);
        txtCantidad = findViewById(R.id.txtCantidadBuscadorFuncionariosMarcaciones);
        txtEstado = findViewById(R.id.txtEstadoBuscadorFuncionariosMarcaciones);
        progressBar = findViewById(R.id.progressBuscadorFuncionariosMarcaciones);
        recyclerView = findViewById(R.id.recyclerBuscadorFuncionariosMarcaciones);
        btnCerrar = findViewById(R.id.btnCerrarBuscadorFuncionariosMarcaciones);
    }

    private void configurarListado() {
        // The method reference routes a row tap straight to devolverFuncionario.
        adapter = new FuncionarioAdapter(this::devolverFuncionario);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void configurarEventos() {
        btnCerrar.setOnClickListener(v -> finish());

        txtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, so each keystroke rescans the whole list.
                filtrar(s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void cargarFuncionarios() {
        mostrarCargando(true, "Consultando funcionarios...");

        // JDBC work must not run on the main thread, where Android rejects network access.
        executor.execute(() -> {
            List<FuncionarioItem> encontrados = new ArrayList<>();
            // The "all employees" entry is always first in the list
            encontrados.add(FuncionarioItem.crearTodos());

            // A null connection becomes an exception in abrirConexion, so it ends in the same
            // catch as a failed query, and try-with-resources closes the connection on every path.
            try (Connection connection = abrirConexion()) {
                // COALESCE turns null name and state columns into empty strings; documento is not
                // coalesced, but FuncionarioItem maps null to "".
                String sql =
                        "SELECT documento, " +
                                "COALESCE(nombres, '') AS nombres, " +
                                "COALESCE(apellidos, '') AS apellidos, " +
                                "COALESCE(estado, '') AS estado " +
                                "FROM dbo.funcionarios " +
                                "ORDER BY nombres, apellidos, documento";

                try (PreparedStatement ps = connection.prepareStatement(sql);
                     ResultSet rs = ps.executeQuery()) {

                    while (rs.next()) {
                        encontrados.add(new FuncionarioItem(
                                rs.getString("documento"),
                                rs.getString("nombres"),
                                rs.getString("apellidos"),
                                rs.getString("estado")
                        ));
                    }

                    // The rows are published only after the loop finishes, so a partly read result
                    // is never shown.
                    runOnUiThread(() -> {
                        funcionarios.clear();
                        funcionarios.addAll(encontrados);
                        // Reapplies whatever was typed while loading, so the list matches the
                        // search box instead of showing every row.
                        filtrar(txtBuscar.getText().toString());
                        mostrarCargando(false, funcionarios.isEmpty()
                                ? "No existen funcionarios registrados."
                                : "Toque un funcionario para seleccionarlo.");
                    });
                }

            } catch (Exception ex) {
                // On failure the list and adapter are emptied, so the "all employees" row is not
                // offered either. A screen closed meanwhile has no window left for the dialog.
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) return;
                    funcionarios.clear();
                    adapter.setItems(new ArrayList<>());
                    txtCantidad.setText("0 funcionarios");
                    mostrarCargando(false, "No se pudieron consultar los funcionarios.");
                    mostrarError("Error consultando funcionarios", ex);
                });
            }
        });
    }

    private void filtrar(String textoBuscado) {
        // Trimmed and lower-cased with Locale.ROOT so matching does not follow device-specific
        // case rules; for example "  Ana " becomes "ana".
        String filtro = textoBuscado == null ? "" : textoBuscado.trim().toLowerCase(Locale.ROOT);
        List<FuncionarioItem> filtrados = new ArrayList<>();

        for (FuncionarioItem funcionario : funcionarios) {
            String contenido =
                    (funcionario.documento + " "
                            + funcionario.nombreCompleto + " "
                            + funcionario.estado)
                            .toLowerCase(Locale.ROOT);

            // An empty filter keeps every row, with the "all" row still first.
            if (filtro.isEmpty() || contenido.contains(filtro)) {
                filtrados.add(funcionario);
            }
        }

        adapter.setItems(filtrados);
        // The count includes the "all" row, so 10 employees show as "11 funcionario(s)".
        txtCantidad.setText(String.format(Locale.getDefault(), "%d funcionario(s)", filtrados.size()));
    }

    private void devolverFuncionario(FuncionarioItem funcionario) {
        Intent data = new Intent();
        // The "all" row returns empty strings instead of its display values.
        data.putExtra(EXTRA_DOCUMENTO, funcionario.esTodos ? "" : funcionario.documento);
        data.putExtra(EXTRA_NOMBRE, funcionario.esTodos ? "" : funcionario.nombreCompleto);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Turns a null from connectionclass() into an exception so callers handle one failure path.
     */
    private Connection abrirConexion() throws Exception {
        ConectionHelper helper = new ConectionHelper();
        Connection connection = helper.connectionclass();

        if (connection == null) {
            throw new Exception("No fue posible conectar con SQL Server.");
        }

        return connection;
    }

    private void mostrarCargando(boolean cargando, String mensaje) {
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);
        // A null message clears the status text.
        txtEstado.setText(mensaje == null ? "" : mensaje);
    }

    private void mostrarError(String titulo, Exception ex) {
        // Falls back to a fixed text when there is no exception or it carries no message.
        String mensaje = ex == null || ex.getMessage() == null
                ? "Error desconocido."
                : ex.getMessage();

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // Interrupts the running query task and discards anything still queued.
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * Immutable row value; valor guarantees every string is non-null and trimmed, which the filter
     * and binder rely on when calling toLowerCase and isEmpty without null checks.
     */
    private static class FuncionarioItem {
        final String documento;
        final String nombreCompleto;
        final String estado;
        final boolean esTodos;

        FuncionarioItem(String documento, String nombres, String apellidos, String estado) {
            this(documento, nombres, apellidos, estado, false);
        }

        private FuncionarioItem(String documento, String nombres, String apellidos, String estado, boolean esTodos) {
            this.documento = valor(documento);
            // The outer trim drops the joining space when one part is empty: nombres "Ana" and
            // apellidos "" give "Ana".
            this.nombreCompleto = (valor(nombres) + " " + valor(apellidos)).trim();
            this.estado = valor(estado);
            this.esTodos = esTodos;
        }

        static FuncionarioItem crearTodos() {
            // Synthetic row whose fields feed only the filter text; the adapter shows fixed labels
            // for it.
            return new FuncionarioItem("", "TODOS LOS", "FUNCIONARIOS", "MOSTRAR TODOS", true);
        }

        private static String valor(String texto) {
            return texto == null ? "" : texto.trim();
        }
    }

    private static class FuncionarioAdapter extends RecyclerView.Adapter<FuncionarioAdapter.ViewHolder> {

        interface Listener {
            void onSeleccionar(FuncionarioItem funcionario);
        }

        private final List<FuncionarioItem> items = new ArrayList<>();
        private final Listener listener;

        FuncionarioAdapter(Listener listener) {
            this.listener = listener;
        }

        /**
         * Copies into its own list so later changes to the passed list do not alter the display;
         * null counts as empty, and the whole list is redrawn.
         */
        void setItems(List<FuncionarioItem> nuevosItems) {
            items.clear();
            if (nuevosItems != null) {
                items.addAll(nuevosItems);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_funcionario_busqueda_marcaciones, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FuncionarioItem funcionario = items.get(position);

            // Name, document and state each fall back to a placeholder label when empty.
            holder.txtNombre.setText(
                    funcionario.esTodos
                            ? "TODOS LOS FUNCIONARIOS"
                            : (funcionario.nombreCompleto.isEmpty() ? "SIN NOMBRE" : funcionario.nombreCompleto)
            );

            holder.txtDocumento.setText(
                    funcionario.esTodos
                            ? "Sin filtro de funcionario"
                            : (funcionario.documento.isEmpty() ? "Sin documento" : "C.I. " + funcionario.documento)
            );

            holder.txtEstado.setText(
                    funcionario.esTodos
                            ? "MOSTRAR TODOS"
                            : (funcionario.estado.isEmpty() ? "SIN ESTADO" : funcionario.estado.toUpperCase(Locale.ROOT))
            );

            // Set on every bind because recycled views are reused for other rows; the lambda
            // captures the item at this position.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSeleccionar(funcionario);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the three text views, looked up once per inflated row.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView txtNombre;
            final TextView txtDocumento;
            final TextView txtEstado;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                txtNombre = itemView.findViewById(R.id.txtNombreFuncionarioBusquedaMarcaciones);
                txtDocumento = itemView.findViewById(R.id.txtDocumentoFuncionarioBusquedaMarcaciones);
                txtEstado = itemView.findViewById(R.id.txtEstadoFuncionarioBusquedaMarcaciones);
            }
        }
    }
}
