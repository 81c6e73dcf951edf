/*
 * Lists license clients from the NISSI database so the user can pick one, edit one, or open its
 * receipts. Every search, refresh and successful form return goes through cargarClientes, which
 * queries on a worker thread and hands rows to the UI thread, where a counter token keeps older
 * loads from overwriting newer ones. Selection is kept as a list index plus the chosen code, both
 * reset on each load, and the adapter reads the index to highlight the row. Choosing a client ends
 * the activity with RESULT_OK and the code under the extra "codigo_cliente".
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class NissiClientesActivity extends AppCompatActivity {

    /**
     * Request codes for the client form; onActivityResult reloads the list after either one
     * returns RESULT_OK, keeping the current search text.
     */
    private static final int REQ_NUEVO_CLIENTE = 200;
    private static final int REQ_EDITAR_CLIENTE = 201;

    EditText txtBuscar;
    ListView listaClientes;
    Button btnBuscar, btnSeleccionar, btnNuevo, btnActualizar, btnCerrar, btnModificar, btnComprobantes;

    ClienteNissiAdapter adapter;

    /**
     * Index into clientes of the tapped row, or -1 for none; the adapter highlights this row, and
     * Modificar and Comprobantes read the client at it.
     */
    int posicionSeleccionada = -1;
    /**
     * Code of the tapped client, used by Seleccionar; an empty string means nothing is selected.
     */
    String codigoSeleccionado = "";

    /**
     * Backing list of the adapter, changed only on the UI thread; the worker fills a separate list
     * and hands it over.
     */
    ArrayList<ClienteNissi> clientes = new ArrayList<>();

    /** Incremented on each reload; only the latest load may publish its rows. */
    int cargaActual = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nissi_clientes);

        txtBuscar = findViewById(R.id.txtBuscar);
        listaClientes = findViewById(R.id.listaClientes);

        btnBuscar = findViewById(R.id.btnBuscar);
        btnSeleccionar = findViewById(R.id.btnSeleccionar);
        btnNuevo = findViewById(R.id.btnNuevo);
        btnActualizar = findViewById(R.id.btnActualizar);
        btnCerrar = findViewById(R.id.btnCerrar);
        btnModificar = findViewById(R.id.btnModificar);
        btnComprobantes = findViewById(R.id.btnComprobantes);

        adapter = new ClienteNissiAdapter();
        listaClientes.setAdapter(adapter);

        // An empty filter makes the query skip filtering and return up to 100 clients ordered by
        // name.
        cargarClientes("");

        btnBuscar.setOnClickListener(v -> {
            v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(90)
                    .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(90));

            posicionSeleccionada = -1;
            codigoSeleccionado = "";

            cargarClientes(txtBuscar.getText().toString().trim());
        });

        // Keyboard actions Search, Go and Done take the same path as tapping Buscar, animation and
        // selection reset included; any other action returns false so the system handles it.
        txtBuscar.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                btnBuscar.performClick();
                return true;
            }
            return false;
        });

        btnActualizar.setOnClickListener(v -> {
            v.animate().rotationBy(360f).setDuration(400);
            cargarClientes(txtBuscar.getText().toString().trim());
        });

        btnCerrar.setOnClickListener(v -> finish());

        btnSeleccionar.setOnClickListener(v -> {
            // Requires a row tapped since the last load; the caller receives its code with
            // RESULT_OK.
            if (codigoSeleccionado.trim().isEmpty()) {
                Toast.makeText(this, "Seleccione un cliente", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent result = new Intent();
            result.putExtra("codigo_cliente", codigoSeleccionado);
            setResult(RESULT_OK, result);
            finish();
        });

        btnNuevo.setOnClickListener(v -> {
            Intent i = new Intent(this, NissiClienteFormActivity.class);
            startActivityForResult(i, REQ_NUEVO_CLIENTE);
        });

        btnModificar.setOnClickListener(v -> {
            // The size check rejects an index that no longer fits the list; the form receives the
            // client code here, whereas Nuevo sends none.
            if (posicionSeleccionada == -1 || posicionSeleccionada >= clientes.size()) {
                Toast.makeText(this, "Seleccione un cliente", Toast.LENGTH_SHORT).show();
                return;
            }

            String codigo = clientes.get(posicionSeleccionada).codigo;

            Intent i = new Intent(this, NissiClienteFormActivity.class);
            i.putExtra("codigo_cliente", codigo);
            startActivityForResult(i, REQ_EDITAR_CLIENTE);
        });

        btnComprobantes.setOnClickListener(v -> {
            if (posicionSeleccionada == -1 || posicionSeleccionada >= clientes.size()) {
                Toast.makeText(this, "Seleccione un cliente", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent i = new Intent(this, NissiComprobantesActivity.class);
            i.putExtra("codigo_cliente", clientes.get(posicionSeleccionada).codigo);
            startActivity(i);
        });

        // A tap only marks the row; notifyDataSetChanged redraws so getView moves the highlight to
        // the new position.
        listaClientes.setOnItemClickListener((parent, view, position, id) -> {
            posicionSeleccionada = position;

            if (position >= 0 && position < clientes.size()) {
                codigoSeleccionado = clientes.get(position).codigo;
            } else {
                codigoSeleccionado = "";
            }

            adapter.notifyDataSetChanged();
        });

        // A long press returns the pressed client at once, with no prior tap needed and the same
        // result as Seleccionar; returning true consumes the event so no item click follows.
        listaClientes.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position < 0 || position >= clientes.size()) {
                Toast.makeText(this, "Cliente no válido", Toast.LENGTH_SHORT).show();
                return true;
            }

            String codigo = clientes.get(position).codigo;

            Intent result = new Intent();
            result.putExtra("codigo_cliente", codigo);
            setResult(RESULT_OK, result);
            finish();

            return true;
        });
    }

    /**
     * Clears the list on the calling thread, then loads rows on a background thread and swaps them
     * into the list on the UI thread when done. The adapter sees an empty list until the query
     * finishes.
     */
    private void cargarClientes(String filtro) {
        clientes.clear();
        posicionSeleccionada = -1;
        codigoSeleccionado = "";
        // Token of this load. Example: two quick searches take tokens 1 and 2; if load 1 finishes
        // last, cargaActual is already 2 and its rows are dropped.
        final int carga = ++cargaActual;
        // Every caller is on the UI thread, so runOnUiThread runs this at once rather than
        // queueing it.
        runOnUiThread(() -> adapter.notifyDataSetChanged());

        new Thread(() -> {
            Connection conexion = null;

            try {
                ConectionHelper helper = new ConectionHelper();
                conexion = helper.connectionclass_nissi();

                // A null connection ends the load with a toast, and the list stays cleared.
                if (conexion == null) {
                    mostrarToast("No se pudo conectar con NISSI");
                    return;
                }

                // A null filter counts as empty; the same value feeds all three parameters.
                String buscar = filtro == null ? "" : filtro.trim();

                // When the first parameter is empty the whole WHERE is true and the first 100 rows
                // by name come back; otherwise "ab" becomes %ab% and matches either column
                // containing ab. A % or _ typed by the user acts as a LIKE wildcard.
                String sql =
                        "SELECT TOP 100 codigo_cliente, nombre_cliente, fecha_vencimiento, estado, max_equipos " +
                        "FROM lic_clientes " +
                        "WHERE (? = '' OR codigo_cliente LIKE ? OR nombre_cliente LIKE ?) " +
                        "ORDER BY nombre_cliente";

                PreparedStatement ps = conexion.prepareStatement(sql);
                ps.setString(1, buscar);
                ps.setString(2, "%" + buscar + "%");
                ps.setString(3, "%" + buscar + "%");

                ResultSet rs = ps.executeQuery();
                ArrayList<ClienteNissi> nuevos = new ArrayList<>();

                while (rs.next()) {
                    ClienteNissi c = new ClienteNissi();
                    c.codigo = valor(rs.getString("codigo_cliente"));
                    c.nombre = valor(rs.getString("nombre_cliente"));
                    c.vencimiento = valor(rs.getString("fecha_vencimiento"));
                    c.estado = valor(rs.getString("estado"));
                    c.maxEquipos = rs.getInt("max_equipos");

                    // Rows are collected in a local list and published on the UI thread.
                    nuevos.add(c);
                }

                rs.close();
                ps.close();

                // The check and the swap run on the UI thread, the same thread that increments
                // cargaActual, so a newer load cannot start between them.
                runOnUiThread(() -> {
                    if (carga != cargaActual) return;
                    clientes.clear();
                    clientes.addAll(nuevos);
                    adapter.notifyDataSetChanged();
                });

            } catch (Exception e) {
                // Any query or mapping error ends the load with a toast and nothing is published;
                // the finally block still closes the connection.
                mostrarToast("Error: " + e.getMessage());
            } finally {
                if (conexion != null) {
                    try { conexion.close(); } catch (Exception ignored) { }
                }
            }
        }).start();
    }

    /**
     * Maps a null column to "" and trims, so "  ACME " is stored as "ACME" and text views never
     * receive null.
     */
    private String valor(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * Posts the toast to the UI thread so the worker thread can report errors.
     */
    private void mostrarToast(String mensaje) {
        runOnUiThread(() -> Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == REQ_NUEVO_CLIENTE || requestCode == REQ_EDITAR_CLIENTE)
                && resultCode == RESULT_OK) {
            cargarClientes(txtBuscar.getText().toString().trim());
        }
    }

    /**
     * One row of lic_clientes; rows built by cargarClientes have no null String fields because of
     * valor.
     */
    static class ClienteNissi {
        String codigo, nombre, vencimiento, estado;
        int maxEquipos;
    }

    /**
     * Inner adapter reading clientes and posicionSeleccionada straight from the activity, so each
     * change to them needs notifyDataSetChanged on the UI thread.
     */
    class ClienteNissiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clientes.size();
        }

        @Override
        public Object getItem(int position) {
            return clientes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row is reused as is and a new one is inflated only when none is offered;
            // every field below is then set for the current client.
            if (view == null) {
                view = LayoutInflater.from(NissiClientesActivity.this)
                        .inflate(R.layout.item_cliente_nissi, parent, false);
            }

            TextView txtNombre = view.findViewById(R.id.txtNombreCliente);
            TextView txtCodigo = view.findViewById(R.id.txtCodigoCliente);
            TextView txtVencimiento = view.findViewById(R.id.txtVencimiento);
            TextView txtEstado = view.findViewById(R.id.txtEstado);
            TextView txtEquipos = view.findViewById(R.id.txtEquipos);

            ClienteNissi c = clientes.get(position);

            txtNombre.setText(c.nombre);
            txtCodigo.setText("Código: " + c.codigo);
            txtVencimiento.setText("Vence: " + c.vencimiento);
            txtEstado.setText(c.estado);
            txtEquipos.setText("Equipos permitidos: " + c.maxEquipos);

            String estado = c.estado == null ? "" : c.estado.toUpperCase();

            // Checked before the red states. "INACTIVO" contains "ACTIVO", so it is excluded here
            // and painted red below.
            if (estado.contains("ACTIVO") && !estado.contains("INACTIVO")) {
                txtEstado.setTextColor(Color.parseColor("#22C55E"));
            } else if (estado.contains("VENCIDO") || estado.contains("BLOQUEADO") || estado.contains("INACTIVO")) {
                txtEstado.setTextColor(Color.parseColor("#EF4444"));
            } else {
                // Any other state, empty included, is shown yellow.
                txtEstado.setTextColor(Color.parseColor("#FACC15"));
            }

            // Both branches set a background because a recycled view may still carry the highlight
            // of another row.
            if (position == posicionSeleccionada) {
                view.setBackgroundColor(Color.parseColor("#1D4ED8"));
            } else {
                view.setBackgroundColor(Color.parseColor("#020617"));
            }

            return view;
        }
    }
}
