/*
 * Lists rows of the avisos table for one day and opens them in OrdenTrabajoTaller to create or
 * edit one. Loading runs on a background thread. cargarAvisosHoy queries today's rows and
 * cargarAvisosFechaRange queries a chosen day. Both pass the ResultSet to
 * actualizarListaDesdeResultSet, which builds AvisoItem objects off the UI thread and then swaps
 * them into the shared lista on the UI thread. fechaSeleccionada decides which query onResume
 * runs. Tapping a row only records it in seleccionado; the Abrir button then sends its id in
 * EDITAR mode.
 */
package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Locale;

public class grid_ordenes_trabajo_taller extends AppCompatActivity {

    RecyclerView rv;
    AvisosAdapter adapter;
    /**
     * Backing list shared with AvisosAdapter. It is changed only on the UI thread, and the adapter
     * is notified after each change.
     */
    ArrayList<AvisoItem> lista = new ArrayList<>();
    /**
     * Row picked by the last tap. It is reset to null on every reload, so Abrir cannot send the id
     * of a row that is no longer listed.
     */
    AvisoItem seleccionado = null;

    MaterialButton btnFecha, btnNuevo, btnAbrir, btnSalir;

    /**
     * onResume compares this with LocalDate.now() to choose between the today query and the
     * day-range query.
     */
    LocalDate fechaSeleccionada = LocalDate.now(); // por defecto hoy

    /**
     * Extra keys used when starting OrdenTrabajoTaller. MODO carries NUEVO or EDITAR; ID_AVISO
     * carries the selected row's long id, only in EDITAR mode.
     */
    public static final String EXTRA_ID_AVISO = "ID_AVISO";
    public static final String EXTRA_MODO     = "MODO";
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EdgeToEdge.enable(this);
    setContentView(R.layout.activity_grid_ordenes_trabajo_taller);
    // ===== RecyclerView =====
    rv = findViewById(R.id.recyclerAvisos);
    rv.setLayoutManager(new LinearLayoutManager(this));
    // The click callback only records the item and confirms it with a toast; opening the item is
    // left to the Abrir button.
    adapter = new AvisosAdapter(lista, item -> {
        seleccionado = item;
        Toast.makeText(this, "Seleccionado ID #" + item.id, Toast.LENGTH_SHORT).show();
    });
    rv.setAdapter(adapter);

    // ===== Botones =====
    btnFecha = findViewById(R.id.btnFecha);
    btnNuevo = findViewById(R.id.btnNuevo);
    btnAbrir = findViewById(R.id.btnAbrir);
    btnSalir = findViewById(R.id.btnSalir);

    // ===== Insets: barra inferior =====
    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.barraInferior), (v, insets) -> {
        Insets sb = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the bottom padding takes the navigation bar inset; the other sides keep the padding
        // from the layout.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), sb.bottom);
        return insets;
    });

    // ===== Insets: padding bottom del RecyclerView =====
    ViewCompat.setOnApplyWindowInsetsListener(rv, (v, insets) -> {
        Insets sb = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Adds the system bar height on top of the existing bottom padding so the last rows can
        // scroll clear of the bar.
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), v.getPaddingBottom() + sb.bottom);
        return insets;
    });

    // =============================
    // Botón Fecha (clic: elegir día | pulsación larga: volver a hoy)
    // =============================
    if (btnFecha != null) {
        btnFecha.setText("Hoy");

        btnFecha.setOnClickListener(v -> abrirDatePicker());

        // Returning true consumes the long press, so the click that opens the picker does not also
        // fire.
        btnFecha.setOnLongClickListener(v -> {
            fechaSeleccionada = LocalDate.now();
            btnFecha.setText("Hoy");
            cargarAvisosFechaRange(fechaSeleccionada);
            return true;
        });
    }

    // ===== Botón Nuevo =====
    if (btnNuevo != null) {
        btnNuevo.setOnClickListener(v -> {
            Intent i = new Intent(grid_ordenes_trabajo_taller.this, OrdenTrabajoTaller.class);
            i.putExtra(EXTRA_MODO, "NUEVO");
            startActivity(i);
        });
    }

    // ===== Botón Abrir =====
    if (btnAbrir != null) {
        btnAbrir.setOnClickListener(v -> {
            // Abrir needs a tapped row first; a reload clears the selection, so the user must tap
            // again after it.
            if (seleccionado == null) {
                Toast.makeText(this, "Seleccione un registro primero", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(grid_ordenes_trabajo_taller.this, OrdenTrabajoTaller.class);
            i.putExtra(EXTRA_MODO, "EDITAR");
            // seleccionado.id is a long, so the receiver must read ID_AVISO as a long extra.
            i.putExtra(EXTRA_ID_AVISO, seleccionado.id);
            startActivity(i);
        });
    }

    // ===== Botón Salir =====
    if (btnSalir != null) {
        btnSalir.setOnClickListener(v -> finish());
    }

    // ===== Cargar avisos =====
    cargarAvisosHoy();
}
    /**
     * The picker reports the chosen day as UTC midnight in milliseconds. Converting with
     * ZoneOffset.UTC gives back that same calendar day in any device time zone, and the label and
     * the day query then follow it.
     */
    private void abrirDatePicker() {
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                .setTitleText("Seleccionar fecha")
                .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
                .build();

        picker.addOnPositiveButtonClickListener(ms -> {
            fechaSeleccionada = Instant.ofEpochMilli(ms)
                    .atZone(ZoneOffset.UTC)
                    .toLocalDate();

            if (btnFecha != null) {
                btnFecha.setText(formatoUi(fechaSeleccionada));
            }

            cargarAvisosFechaRange(fechaSeleccionada);
        });

        picker.show(getSupportFragmentManager(), "FECHA_AVISOS");
    }

    /**
     * Builds dd/MM/yyyy with zero padding: day 5 of month 3 gives "05/03/" followed by the
     * four-digit year.
     */
    private String formatoUi(LocalDate d) {
        return String.format(
                Locale.getDefault(),
                "%02d/%02d/%04d",
                d.getDayOfMonth(),
                d.getMonthValue(),
                d.getYear()
        );
    }

    /**
     * MODO HOY:
     * muestra SOLO avisos del día actual (según GETDATE del SQL Server).
     */
    private void cargarAvisosHoy() {
        // JDBC calls must stay off the main thread. Results and errors come back through
        // runOnUiThread.
        new Thread(() -> {
            Connection cn = null;

            try {
                ConectionHelper h = new ConectionHelper();
                cn = h.connectionclass();
                // A null connection means the server could not be reached; the list keeps the rows
                // it already shows.
                if (cn == null) {
                    runOnUiThread(() ->
                            Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show()
                    );
                    return;
                }

                // Style 108 gives hh:mi:ss. The last-modified column keeps only the first five
                // characters (hh:mi) and uses fecha when fecha_modificacion is null. Rows are
                // sorted latest hour first, with ties broken by the highest identificador.
                String sql =
                        "SELECT identificador, nombre_cuenta, estado, " +
                                "       CONVERT(varchar(8), hora, 108) AS hora_hhmmss, " +
                                "       LEFT(CONVERT(varchar(8), ISNULL(fecha_modificacion, fecha), 108), 5) " +
                                "       AS ultima_modif_fecha " +
                                "FROM avisos " +
                                "WHERE CONVERT(date, fecha) = CONVERT(date, GETDATE()) " +
                                "ORDER BY hora DESC, identificador DESC";

                try (Statement st = cn.createStatement();
                     ResultSet rs = st.executeQuery(sql)) {
                    actualizarListaDesdeResultSet(rs);
                }

            } catch (Exception ex) {
                // Some exceptions have no message, so toString, which includes the class name, is
                // shown instead.
                String msg = (ex.getMessage() == null ? ex.toString() : ex.getMessage());
                runOnUiThread(() ->
                        Toast.makeText(this, "Error: " + msg, Toast.LENGTH_LONG).show()
                );
            } finally {
                // Closing in finally releases the connection after both success and error.
                if (cn != null) {
                    try { cn.close(); } catch (Exception ignored) {}
                }
            }
        }).start();
    }

    /**
     * MODO POR DÍA:
     * consulta por rango con parámetros (desde el día elegido hasta el día siguiente, sin incluirlo)
     * y muestra la última modificación como "dd/MM/yyyy HH:mm".
     */
    private void cargarAvisosFechaRange(LocalDate fecha) {
        new Thread(() -> {
            Connection cn = null;

            try {
                ConectionHelper h = new ConectionHelper();
                cn = h.connectionclass();
                if (cn == null) {
                    runOnUiThread(() ->
                            Toast.makeText(this, "Sin conexión al servidor", Toast.LENGTH_LONG).show()
                    );
                    return;
                }

                // Unlike the today query, the last-modified column here also carries the date:
                // style 103 gives dd/mm/yyyy, followed by a space and the hh:mi part.
                String sql =
                        "SELECT identificador, nombre_cuenta, estado, " +
                                "       CONVERT(varchar(8), hora, 108) AS hora_hhmmss, " +
                                "       CONVERT(varchar(10), ISNULL(fecha_modificacion, fecha), 103) + ' ' + " +
                                "       LEFT(CONVERT(varchar(8), ISNULL(fecha_modificacion, fecha), 108), 5) " +
                                "       AS ultima_modif_fecha " +
                                "FROM avisos " +
                                "WHERE fecha >= CONVERT(datetime, ?, 23) " +
                                "  AND fecha <  DATEADD(day, 1, CONVERT(datetime, ?, 23)) " +
                                "ORDER BY hora DESC, identificador DESC";

                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    // formato yyyyMMdd
                    String fechaTexto = String.format(
                            Locale.US, "%04d%02d%02d",
                            fecha.getYear(), fecha.getMonthValue(), fecha.getDayOfMonth()
                    );

                    // The same text fills both placeholders: the start of the range and, through
                    // DATEADD, its exclusive end one day later.
                    ps.setString(1, fechaTexto);
                    ps.setString(2, fechaTexto);

                    try (ResultSet rs = ps.executeQuery()) {
                        actualizarListaDesdeResultSet(rs);
                    }
                }

            } catch (Exception ex) {
                String msg = (ex.getMessage() == null ? ex.toString() : ex.getMessage());
                runOnUiThread(() ->
                        Toast.makeText(this, "Error: " + msg, Toast.LENGTH_LONG).show()
                );
            } finally {
                if (cn != null) {
                    try { cn.close(); } catch (Exception ignored) {}
                }
            }
        }).start();
    }

    /**
     * Reads every row into a new list first and replaces null text columns with empty strings, so
     * the UI thread only has to swap contents. Callers run it inside their try-with-resources,
     * while the ResultSet is still open.
     */
    private void actualizarListaDesdeResultSet(ResultSet rs) throws Exception {
        ArrayList<AvisoItem> tmp = new ArrayList<>();

        while (rs.next()) {
            long id      = rs.getLong("identificador");
            String cliente = rs.getString("nombre_cuenta");
            String estado  = rs.getString("estado");
            String hora    = rs.getString("hora_hhmmss");
            String ultimaMod = rs.getString("ultima_modif_fecha"); // última modificación

            tmp.add(new AvisoItem(
                    id,
                    (cliente != null ? cliente : ""),
                    (estado != null ? estado : ""),
                    (hora != null ? hora : ""),
                    (ultimaMod != null ? ultimaMod : "")
            ));
        }

        // Clearing and refilling the same list object keeps the adapter's reference valid.
        // seleccionado is reset because items and positions change.
        runOnUiThread(() -> {
            seleccionado = null;
            lista.clear();
            lista.addAll(tmp);
            adapter.notifyDataSetChanged();
        });
    }

    // ===== Botones XML onClick =====

    public void Nuevo(View v) {
        // Same action as the btnNuevo listener: starts the form in NUEVO mode without an id.
        Intent i = new Intent(grid_ordenes_trabajo_taller.this, OrdenTrabajoTaller.class);
        i.putExtra(EXTRA_MODO, "NUEVO");
        startActivity(i);
    }

    /**
     * Runs after onCreate and again each time the activity returns to the foreground, so coming
     * back from OrdenTrabajoTaller shows fresh rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (fechaSeleccionada != null) {
            // If the chosen day is today, the label is reset and the GETDATE query runs. Any other
            // day reruns the range query for that day. A past pick that becomes today after
            // midnight therefore switches to the today query.
            if (fechaSeleccionada.equals(LocalDate.now())) {

                if (btnFecha != null) {
                    btnFecha.setText("Hoy");
                }
                cargarAvisosHoy();
            } else {
                cargarAvisosFechaRange(fechaSeleccionada);
            }
        }
    }
}
