/*
 * Lists rows of lic_equipos in a ListView, filtered by the text in txtFiltro. The user can open
 * Licencia to add or edit a row, and can delete the selected row after a confirmation dialog.
 * cargarEquipos queries on a new thread and swaps the results into lista on the UI thread,
 * resetting the selection. It runs from onCreate, onResume, the search button and after a
 * successful delete. Item clicks set posicionSeleccionada, an index into lista that is -1 when
 * nothing is selected; edit and delete check it before use. Connection failures and database
 * errors reach the user only as toasts.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class equipos_registrados extends AppCompatActivity {

    ListView listEquipos;
    TextView lblTotal;

    EditText txtFiltro;
    ImageButton btnBuscar;
    Button btnNuevo;
    Button btnEditar;
    Button btnEliminar;

    EquipoLicenciaAdapter adapter;
    /**
     * Shared with the adapter; it is changed only on the UI thread and followed by
     * notifyDataSetChanged.
     */
    List<EquipoLicencia> lista = new ArrayList<>();

    /**
     * Reset to -1 after every reload so it never indexes a row from an older list.
     */
    int posicionSeleccionada = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipos_registrados);

        listEquipos = findViewById(R.id.listEquipos);
        lblTotal = findViewById(R.id.lblTotal);
        btnNuevo = findViewById(R.id.btnNuevo);
        btnEditar = findViewById(R.id.btnEditar);
        btnEliminar = findViewById(R.id.btnEliminar);

        adapter = new EquipoLicenciaAdapter(this, lista);
        listEquipos.setAdapter(adapter);

        listEquipos.setOnItemClickListener((parent, view, position, id) -> {
            posicionSeleccionada = position;
            adapter.setSeleccionado(position);
        });

        btnNuevo.setOnClickListener(v -> {
            Intent i = new Intent(this, Licencia.class);
            startActivity(i);
        });

        // Looked up before the cargarEquipos call at the end of onCreate, which reads txtFiltro.
        txtFiltro = findViewById(R.id.txtFiltro);
        btnBuscar = findViewById(R.id.btnBuscar);

        btnBuscar.setOnClickListener(v -> cargarEquipos());

        btnEditar.setOnClickListener(v -> editarEquipoSeleccionado());
        btnEliminar.setOnClickListener(v -> confirmarEliminar());

        cargarEquipos();
    }

    /**
     * Reloading here picks up changes made in Licencia on return; on first start, onCreate and
     * onResume both call it, so two queries run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cargarEquipos();
    }

    private void cargarEquipos() {
        new Thread(() -> {

            Connection connection = null;

            try {
                ConectionHelper helper = new ConectionHelper();
                // The connection is closed in the finally block on every path, including the early
                // return when it is null.
                connection = helper.connectionclass_nissi();

                if (connection == null) {
                    mostrarToast("No se pudo conectar con ZENTRA");
                    return;
                }

                String filtro = txtFiltro.getText().toString().trim();

                // When the filter is empty, the first parameter makes every row match. Otherwise
                // each of the three columns is matched by substring, so a filter of PC binds
                // '%PC%', and any % or _ the user types acts as a wildcard. ISNULL turns a null
                // es_soporte_tecnico into 0. Support equipment sorts first.
                String sql =
                        "SELECT codigo_cliente, codigo_equipo, nombre_equipo, activo, " +
                                "ISNULL(es_soporte_tecnico, 0) AS es_soporte_tecnico " +
                                "FROM lic_equipos " +
                                "WHERE (? = '' " +
                                "OR codigo_cliente LIKE ? " +
                                "OR codigo_equipo LIKE ? " +
                                "OR nombre_equipo LIKE ?) " +
                                "ORDER BY " +
                                "es_soporte_tecnico DESC, " +
                                "codigo_cliente, nombre_equipo, codigo_equipo";

                PreparedStatement ps = connection.prepareStatement(sql);

                String filtroLike = "%" + filtro + "%";

                ps.setString(1, filtro);
                ps.setString(2, filtroLike);
                ps.setString(3, filtroLike);
                ps.setString(4, filtroLike);

                ResultSet rs = ps.executeQuery();

                // Rows are collected off the UI thread into temporal and swapped in all at once,
                // so the adapter never sees a half-filled list.
                List<EquipoLicencia> temporal = new ArrayList<>();

                while (rs.next()) {
                    temporal.add(new EquipoLicencia(
                            rs.getString("codigo_cliente"),
                            rs.getString("codigo_equipo"),
                            rs.getString("nombre_equipo"),
                            rs.getBoolean("activo"),
                            rs.getBoolean("es_soporte_tecnico")
                    ));
                }

                rs.close();
                ps.close();

                runOnUiThread(() -> {
                    lista.clear();
                    lista.addAll(temporal);
                    posicionSeleccionada = -1;
                    adapter.setSeleccionado(-1);
                    adapter.notifyDataSetChanged();

                    lblTotal.setText("Total de equipos registrados: " + lista.size());
                });

            } catch (Exception ex) {
                mostrarToast("Error: " + ex.getMessage());

            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception ignored) {}
            }

        }).start();
    }

    private void editarEquipoSeleccionado() {
        if (posicionSeleccionada < 0) {
            Toast.makeText(this, "Seleccione un equipo para editar", Toast.LENGTH_SHORT).show();
            return;
        }

        // The index is valid here because every reload resets it to -1 and clicks only come from
        // rows in the current list.
        EquipoLicencia e = lista.get(posicionSeleccionada);

        Intent i = new Intent(this, Licencia.class);
        i.putExtra("modo", "EDITAR");
        i.putExtra("codigo_cliente", e.codigoCliente);
        i.putExtra("codigo_equipo", e.codigoEquipo);
        i.putExtra("nombre_equipo", e.nombreEquipo);
        i.putExtra("es_soporte_tecnico", e.esSoporteTecnico);

        startActivity(i);
    }

    private void confirmarEliminar() {
        if (posicionSeleccionada < 0) {
            Toast.makeText(this, "Seleccione un equipo para eliminar", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog's lambda captures e, so the row shown in the message is the one deleted even
        // if the list reloads while the dialog is open.
        EquipoLicencia e = lista.get(posicionSeleccionada);

        new AlertDialog.Builder(this)
                .setTitle("Eliminar equipo")
                .setMessage(
                        "¿Desea eliminar este equipo?\n\n" +
                                "Cliente: " + e.codigoCliente + "\n" +
                                "Equipo: " + e.codigoEquipo + "\n" +
                                "Nombre: " + e.nombreEquipo + "\n" +
                                "Soporte técnico: " + (e.esSoporteTecnico ? "SÍ" : "NO")
                )
                .setPositiveButton("ELIMINAR", (dialog, which) -> eliminarEquipo(e))
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    /**
     * Deletes by the pair codigo_cliente and codigo_equipo on a new thread. A count of zero, for
     * example when the row was already gone, gives the failure toast and no reload.
     */
    private void eliminarEquipo(EquipoLicencia e) {
        new Thread(() -> {

            Connection connection = null;

            try {
                ConectionHelper helper = new ConectionHelper();
                connection = helper.connectionclass_nissi();

                if (connection == null) {
                    mostrarToast("No se pudo conectar con ZENTRA");
                    return;
                }

                String sql =
                        "DELETE FROM lic_equipos " +
                                "WHERE codigo_cliente = ? AND codigo_equipo = ?";

                PreparedStatement ps = connection.prepareStatement(sql);

                ps.setString(1, e.codigoCliente);
                ps.setString(2, e.codigoEquipo);

                int filas = ps.executeUpdate();

                ps.close();

                if (filas > 0) {
                    mostrarToast("Equipo eliminado correctamente");
                    // Called from this worker thread; cargarEquipos starts its own thread and
                    // posts its list update to the UI thread.
                    cargarEquipos();
                } else {
                    mostrarToast("No se pudo eliminar el equipo");
                }

            } catch (Exception ex) {
                mostrarToast("Error eliminando: " + ex.getMessage());

            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception ignored) {}
            }

        }).start();
    }

    /**
     * Usable from any thread because the toast is always posted to the UI thread.
     */
    private void mostrarToast(String mensaje) {
        runOnUiThread(() ->
                Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show()
        );
    }
}
