/*
 * Shows the employee list with a debounced search box and buttons for adding a new employee and
 * refreshing. Loads and state changes run on a single background thread through the dao, and their
 * results or errors are posted back to the UI thread into the adapter or an error dialog. Tapping
 * a card opens a dialog that either launches the form for editing or asks for confirmation before
 * toggling the employee's state. The list reloads when the form returns RESULT_OK and after each
 * successful state change. onDestroy stops pending searches, the background thread and the
 * adapter's image decoding.
 */
package com.ixteria.samm7.funcionarios;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixteria.samm7.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FuncionariosActivity extends AppCompatActivity
        implements FuncionariosAdapter.Listener {

    /**
     * One thread, so dao calls run one at a time in the order they were submitted; a state change
     * queued before a reload finishes first.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so the debounced search runs on the UI thread, where
     * cargarFuncionarios may read the EditText.
     */
    private final Handler handlerBusqueda = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the search that is
     * already pending.
     */
    private final Runnable ejecutarBusqueda = this::cargarFuncionarios;

    private FuncionariosDao dao;
    private FuncionariosAdapter adapter;

    private EditText edtBuscar;
    private ProgressBar progressBar;
    private TextView txtVacio;

    /**
     * Registered as a field initializer, which places the registration before onCreate, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> formularioLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // A cancelled or failed form leaves the list untouched; only RESULT_OK
                        // triggers a reload.
                        if (result.getResultCode() == RESULT_OK) {
                            cargarFuncionarios();
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funcionarios);
        setTitle("Funcionarios");

        edtBuscar = findViewById(R.id.edtBuscar);
        progressBar = findViewById(R.id.progressBar);
        txtVacio = findViewById(R.id.txtVacio);

        MaterialButton btnNuevo = findViewById(R.id.btnNuevo);
        MaterialButton btnActualizar = findViewById(R.id.btnActualizar);

        RecyclerView recyclerFuncionarios = findViewById(R.id.recyclerFuncionarios);

        dao = new FuncionariosDao();
        adapter = new FuncionariosAdapter(this);

        recyclerFuncionarios.setLayoutManager(new LinearLayoutManager(this));
        recyclerFuncionarios.setAdapter(adapter);

        recyclerFuncionarios.setHasFixedSize(true);
        recyclerFuncionarios.setItemAnimator(null);

        btnNuevo.setOnClickListener(v -> abrirNuevo());
        btnActualizar.setOnClickListener(v -> cargarFuncionarios());

        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {
                // Each keystroke cancels the pending search and schedules a new one after 350 ms,
                // so typing "ana" quickly produces a single load 350 ms after the last letter.
                handlerBusqueda.removeCallbacks(ejecutarBusqueda);
                handlerBusqueda.postDelayed(ejecutarBusqueda, 350);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The first load runs with whatever the search box holds, normally an empty filter.
        cargarFuncionarios();
    }

    private void abrirNuevo() {
        Intent intent = new Intent(this, FuncionarioFormActivity.class);

        formularioLauncher.launch(intent);
    }

    @Override
    public void onSeleccionar(FuncionarioItem funcionario) {
        // The second option's label depends on the current state, so the dialog offers either
        // inactivation or reactivation, never both.
        String accionEstado = funcionario.estaActivo()
                ? "Inactivar funcionario"
                : "Reactivar funcionario";

        String[] opciones = {
                "Modificar funcionario",
                accionEstado
        };

        new AlertDialog.Builder(this)
                .setTitle(funcionario.nombreCompleto() + "\nDocumento: " + funcionario.documento)
                .setItems(opciones, (dialog, posicion) -> {
                    // Positions follow the order of opciones: 0 is edit and 1 is the state toggle.
                    if (posicion == 0) {
                        abrirModificacion(funcionario);
                    } else if (posicion == 1) {
                        confirmarCambioEstado(funcionario);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    private void abrirModificacion(FuncionarioItem funcionario) {
        Intent intent = new Intent(this, FuncionarioFormActivity.class);

        // The only difference from abrirNuevo is the documento passed under this key.
        intent.putExtra("documento_funcionario", funcionario.documento);

        formularioLauncher.launch(intent);
    }

    private void confirmarCambioEstado(FuncionarioItem funcionario) {
        // The target state is the opposite of the state the item had when the dialog was built.
        boolean activar = !funcionario.estaActivo();
        String titulo = activar ? "Reactivar funcionario" : "Inactivar funcionario";
        String accion = activar ? "reactivar" : "inactivar";

        new AlertDialog.Builder(this)
                .setTitle(titulo)
                .setMessage("¿Deseas " + accion + " a " + funcionario.nombreCompleto() + "?")
                .setNegativeButton("Cancelar", null)
                .setPositiveButton(
                        activar ? "Reactivar" : "Inactivar",
                        (dialog, which) -> cambiarEstado(
                                funcionario.documento,
                                activar
                        )
                )
                .show();
    }

    private void cargarFuncionarios() {
        mostrarCargando(true);

        // The filter is read on the UI thread before the background task starts, because the view
        // must not be touched from the executor thread.
        String filtro = edtBuscar.getText().toString();

        executor.execute(() -> {
            try {
                List<FuncionarioItem> funcionarios = dao.listar(filtro);

                // The spinner is hidden, the adapter's contents are replaced and the empty label
                // is shown only when the list is empty.
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    adapter.reemplazar(funcionarios);

                    txtVacio.setVisibility(
                            funcionarios.isEmpty() ? View.VISIBLE : View.GONE
                    );
                });

            } catch (Exception ex) {
                // Any exception from the dao ends the spinner and is reported in a dialog; the
                // previous list stays on screen.
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarError(ex);
                });
            }
        });
    }

    private void cambiarEstado(String documento, boolean activar) {
        mostrarCargando(true);

        executor.execute(() -> {
            try {
                dao.cambiarEstado(documento, activar);

                runOnUiThread(() -> {
                    Toast.makeText(
                            this,
                            activar
                                    ? "Funcionario reactivado."
                                    : "Funcionario inactivado.",
                            Toast.LENGTH_SHORT
                    ).show();

                    // The spinner is not hidden here, because cargarFuncionarios shows it again
                    // and hides it once the reload finishes.
                    cargarFuncionarios();
                });

            } catch (Exception ex) {
                // On failure the spinner is hidden directly, because no reload follows.
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarError(ex);
                });
            }
        });
    }

    private void mostrarCargando(boolean cargando) {
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);
    }

    private void mostrarError(Exception ex) {
        String mensaje = ex.getMessage();

        // A null or blank message falls back to the exception's simple class name, so the dialog
        // is never empty.
        if (mensaje == null || mensaje.trim().isEmpty()) {
            mensaje = ex.getClass().getSimpleName();
        }

        new AlertDialog.Builder(this)
                .setTitle("No se pudo completar la operación")
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced search so that it cannot run after the activity is gone.
        handlerBusqueda.removeCallbacksAndMessages(null);

        // shutdownNow discards queued loads and interrupts the one that is running.
        executor.shutdownNow();

        // The adapter can be null if onCreate did not reach its creation.
        if (adapter != null) {
            adapter.cerrar();
        }

        super.onDestroy();
    }
}
