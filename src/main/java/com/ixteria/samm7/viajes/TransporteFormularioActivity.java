/*
 * Android form screen that creates a row in the SQL Server table dbo.transportes or edits one,
 * talking to the database directly over JDBC. In edit mode the caller passes the row's original
 * key: onCreate loads that row on a single background thread and copies it into the fields. Saving
 * runs an UPDATE keyed by that original key, or an INSERT in create mode. Every query runs on the
 * one executor and its result comes back through runOnUiThread, where bloquear shows the spinner
 * and locks the buttons while work is pending. On success the saved key goes back to the caller
 * with RESULT_OK and the screen closes.
 */
package com.ixteria.samm7.viajes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.ConectionHelper;
import com.ixteria.samm7.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransporteFormularioActivity extends AppCompatActivity {

    /**
     * Intent extra keys: the edit-mode flag and the original key are read in onCreate, and the
     * saved key is written into the result intent.
     */
    public static final String EXTRA_MODO_EDICION = "extra_modo_edicion";
    public static final String EXTRA_TRANSPORTE_ORIGINAL = "extra_transporte_original";
    public static final String EXTRA_TRANSPORTE_GUARDADO = "extra_transporte_guardado";

    /**
     * A single thread runs the load and any later save in the order they were submitted, never at
     * the same time; onDestroy shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private boolean modoEdicion;
    /**
     * Key of the row before editing. The SELECT filters on it, and the UPDATE uses it as its 21st
     * parameter, so the row is still found after the user changes the key field.
     */
    private String transporteOriginal;

    private TextView txtTitulo;
    private ProgressBar progreso;
    private Button btnGuardar;
    private Button btnCancelar;

    private EditText etTransporte;
    private EditText etMarca;
    private EditText etModelo;
    private EditText etDescripcion;
    private EditText etTipo;
    private EditText etChasis;
    private EditText etMotor;
    private EditText etMatricula;
    private EditText etClase;
    private EditText etPeso;
    private EditText etTipoPeso;
    private EditText etLargoTotal;
    private EditText etDimensiones;
    private EditText etCapacidadCarga;
    private EditText etUnidadMedida;
    private EditText etMarcaContenedor;
    private EditText etModeloContenedor;
    private EditText etTipoContenedor;
    private EditText etDescripcionContenedor;
    private EditText etObservaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transporte_formulario);

        // If the extra is absent this defaults to false, which means create mode.
        modoEdicion = getIntent().getBooleanExtra(EXTRA_MODO_EDICION, false);
        transporteOriginal = getIntent().getStringExtra(EXTRA_TRANSPORTE_ORIGINAL);

        // Must run before the next lines, which dereference txtTitulo and the buttons.
        vincularControles();

        txtTitulo.setText(modoEdicion ? "MODIFICAR TRANSPORTE" : "CREAR TRANSPORTE");
        btnGuardar.setOnClickListener(v -> guardar());
        btnCancelar.setOnClickListener(v -> finish());

        if (modoEdicion) {
            // In edit mode a null, empty or all-whitespace key closes the screen before any query
            // runs.
            if (transporteOriginal == null || transporteOriginal.trim().isEmpty()) {
                toast("No se recibió el transporte a modificar");
                finish();
                return;
            }
            cargarRegistro();
        }
    }

    private void vincularControles() {
        txtTitulo = findViewById(R.id.txtTituloFormularioTransporte);
        progreso = findViewById(R.id.progresoFormularioTransporte);
        btnGuardar = findViewById(R.id.btnGuardarTransporte);
        btnCancelar = findViewById(R.id.btnCancelarFormularioTransporte);

        etTransporte = findViewById(R.id.etFormTransporte);
        etMarca = findViewById(R.id.etFormMarca);
        etModelo = findViewById(R.id.etFormModelo);
        etDescripcion = findViewById(R.id.etFormDescripcion);
        etTipo = findViewById(R.id.etFormTipo);
        etChasis = findViewById(R.id.etFormChasis);
        etMotor = findViewById(R.id.etFormMotor);
        etMatricula = findViewById(R.id.etFormMatricula);
        etClase = findViewById(R.id.etFormClase);
        etPeso = findViewById(R.id.etFormPeso);
        etTipoPeso = findViewById(R.id.etFormTipoPeso);
        etLargoTotal = findViewById(R.id.etFormLargoTotal);
        etDimensiones = findViewById(R.id.etFormDimensiones);
        etCapacidadCarga = findViewById(R.id.etFormCapacidadCarga);
        etUnidadMedida = findViewById(R.id.etFormUnidadMedida);
        etMarcaContenedor = findViewById(R.id.etFormMarcaContenedor);
        etModeloContenedor = findViewById(R.id.etFormModeloContenedor);
        etTipoContenedor = findViewById(R.id.etFormTipoContenedor);
        etDescripcionContenedor = findViewById(R.id.etFormDescripcionContenedor);
        etObservaciones = findViewById(R.id.etFormObservaciones);
    }

    private void cargarRegistro() {
        // Locks both buttons while the row loads, so a save cannot be started from a half-filled
        // form.
        bloquear(true);

        executor.execute(() -> {
            TransporteDatos datos = null;
            String error = null;

            String sql = "SELECT "
                    + "transporte, marca, modelo, descripcion, tipo, chasis, motor, matricula, clase, "
                    + "peso, tipo_peso, largo_total, dimensiones, capacidad_carga, unidad_medida, "
                    + "marca_contenedor, modelo_contenedor, tipo_contenedor, descrip_contenedor, observaciones "
                    + "FROM dbo.transportes WHERE transporte = ?";

            // try-with-resources closes the connection. A null connection is turned into an
            // exception so it reaches the same catch and error toast as a SQL failure.
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) {
                    throw new Exception("No fue posible conectar con SQL Server.");
                }

                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setString(1, transporteOriginal);
                    // JDBC query timeout, in seconds, taken from the shared helper constant.
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        // Only the first matching row is read. With no row, datos stays null, and
                        // the UI callback reports that the transporte no longer exists.
                        if (rs.next()) {
                            datos = new TransporteDatos();
                            // valor turns SQL NULL into "" and trims, so mostrar never passes null
                            // to setText.
                            datos.transporte = valor(rs.getString("transporte"));
                            datos.marca = valor(rs.getString("marca"));
                            datos.modelo = valor(rs.getString("modelo"));
                            datos.descripcion = valor(rs.getString("descripcion"));
                            datos.tipo = valor(rs.getString("tipo"));
                            datos.chasis = valor(rs.getString("chasis"));
                            datos.motor = valor(rs.getString("motor"));
                            datos.matricula = valor(rs.getString("matricula"));
                            datos.clase = valor(rs.getString("clase"));
                            // Weight, length and capacity are read with getString, so they are
                            // shown and saved back as text.
                            datos.peso = valor(rs.getString("peso"));
                            datos.tipoPeso = valor(rs.getString("tipo_peso"));
                            datos.largoTotal = valor(rs.getString("largo_total"));
                            datos.dimensiones = valor(rs.getString("dimensiones"));
                            datos.capacidadCarga = valor(rs.getString("capacidad_carga"));
                            datos.unidadMedida = valor(rs.getString("unidad_medida"));
                            datos.marcaContenedor = valor(rs.getString("marca_contenedor"));
                            datos.modeloContenedor = valor(rs.getString("modelo_contenedor"));
                            datos.tipoContenedor = valor(rs.getString("tipo_contenedor"));
                            datos.descripcionContenedor = valor(rs.getString("descrip_contenedor"));
                            datos.observaciones = valor(rs.getString("observaciones"));
                        }
                    }
                }
            } catch (Exception e) {
                error = mensajeError(e);
            }

            // Copied into effectively final locals so the UI lambda can capture them.
            TransporteDatos datosFinal = datos;
            String errorFinal = error;
            runOnUiThread(() -> {
                bloquear(false);
                // Errors are checked before the missing-row case. Both paths close the screen
                // without calling setResult, so the caller gets the default RESULT_CANCELED.
                if (errorFinal != null) {
                    toast("No se pudo cargar: " + errorFinal);
                    finish();
                    return;
                }
                if (datosFinal == null) {
                    toast("El transporte ya no existe");
                    finish();
                    return;
                }
                mostrar(datosFinal);
            });
        });
    }

    /**
     * Copies each loaded value into its matching field. Every value is already non-null because it
     * passed through valor.
     */
    private void mostrar(TransporteDatos d) {
        etTransporte.setText(d.transporte);
        etMarca.setText(d.marca);
        etModelo.setText(d.modelo);
        etDescripcion.setText(d.descripcion);
        etTipo.setText(d.tipo);
        etChasis.setText(d.chasis);
        etMotor.setText(d.motor);
        etMatricula.setText(d.matricula);
        etClase.setText(d.clase);
        etPeso.setText(d.peso);
        etTipoPeso.setText(d.tipoPeso);
        etLargoTotal.setText(d.largoTotal);
        etDimensiones.setText(d.dimensiones);
        etCapacidadCarga.setText(d.capacidadCarga);
        etUnidadMedida.setText(d.unidadMedida);
        etMarcaContenedor.setText(d.marcaContenedor);
        etModeloContenedor.setText(d.modeloContenedor);
        etTipoContenedor.setText(d.tipoContenedor);
        etDescripcionContenedor.setText(d.descripcionContenedor);
        etObservaciones.setText(d.observaciones);
    }

    /**
     * Validates the key on the UI thread, then writes to the database on the executor.
     */
    private void guardar() {
        TransporteDatos d = leerFormulario();

        // leerFormulario has already trimmed the text, so a key of "   " counts as empty and is
        // rejected here.
        if (d.transporte.isEmpty()) {
            etTransporte.setError("El código o nombre del transporte es obligatorio");
            etTransporte.requestFocus();
            return;
        }

        // The length is checked after trimming. For example, 101 characters are rejected before
        // any connection is opened.
        if (d.transporte.length() > 100) {
            etTransporte.setError("Máximo 100 caracteres");
            etTransporte.requestFocus();
            return;
        }

        bloquear(true);

        executor.execute(() -> {
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) {
                    throw new Exception("No fue posible conectar con SQL Server.");
                }
                // Both branches share cargarParametros. Any SQLException from either one ends up
                // in the catch below.
                if (modoEdicion) {
                    actualizar(cn, d);
                } else {
                    insertar(cn, d);
                }
            } catch (Exception e) {
                error = mensajeError(e);
            }

            String errorFinal = error;
            runOnUiThread(() -> {
                bloquear(false);
                // On failure the screen stays open with the user's input and the buttons enabled
                // again, so the save can be retried.
                if (errorFinal != null) {
                    toast("No se pudo guardar: " + errorFinal);
                    return;
                }

                Intent resultado = new Intent();
                // Returns the trimmed key as typed. After an edit this can differ from
                // transporteOriginal.
                resultado.putExtra(EXTRA_TRANSPORTE_GUARDADO, d.transporte);
                setResult(RESULT_OK, resultado);
                toast(modoEdicion ? "Transporte modificado" : "Transporte creado");
                finish();
            });
        });
    }

    /**
     * Builds a record from the fields. Each value is trimmed and never null; an empty field
     * becomes "".
     */
    private TransporteDatos leerFormulario() {
        TransporteDatos d = new TransporteDatos();
        d.transporte = texto(etTransporte);
        d.marca = texto(etMarca);
        d.modelo = texto(etModelo);
        d.descripcion = texto(etDescripcion);
        d.tipo = texto(etTipo);
        d.chasis = texto(etChasis);
        d.motor = texto(etMotor);
        d.matricula = texto(etMatricula);
        d.clase = texto(etClase);
        d.peso = texto(etPeso);
        d.tipoPeso = texto(etTipoPeso);
        d.largoTotal = texto(etLargoTotal);
        d.dimensiones = texto(etDimensiones);
        d.capacidadCarga = texto(etCapacidadCarga);
        d.unidadMedida = texto(etUnidadMedida);
        d.marcaContenedor = texto(etMarcaContenedor);
        d.modeloContenedor = texto(etModeloContenedor);
        d.tipoContenedor = texto(etTipoContenedor);
        d.descripcionContenedor = texto(etDescripcionContenedor);
        d.observaciones = texto(etObservaciones);
        return d;
    }

    /**
     * The 20 placeholders follow the column list in order, matching positions 1 to 20 set by
     * cargarParametros.
     */
    private void insertar(Connection cn, TransporteDatos d) throws Exception {
        String sql = "INSERT INTO dbo.transportes ("
                + "transporte, marca, modelo, descripcion, tipo, chasis, motor, matricula, clase, "
                + "peso, tipo_peso, largo_total, dimensiones, capacidad_carga, unidad_medida, "
                + "marca_contenedor, modelo_contenedor, tipo_contenedor, descrip_contenedor, observaciones"
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            cargarParametros(ps, d, false);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            ps.executeUpdate();
        }
    }

    /**
     * SET can change the key itself, while WHERE matches the original key. Renaming a transporte
     * therefore updates the same row.
     */
    private void actualizar(Connection cn, TransporteDatos d) throws Exception {
        String sql = "UPDATE dbo.transportes SET "
                + "transporte = ?, marca = ?, modelo = ?, descripcion = ?, tipo = ?, chasis = ?, motor = ?, "
                + "matricula = ?, clase = ?, peso = ?, tipo_peso = ?, largo_total = ?, dimensiones = ?, "
                + "capacidad_carga = ?, unidad_medida = ?, marca_contenedor = ?, modelo_contenedor = ?, "
                + "tipo_contenedor = ?, descrip_contenedor = ?, observaciones = ? "
                + "WHERE transporte = ?";

        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            cargarParametros(ps, d, true);
            ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            int filas = ps.executeUpdate();
            // Zero affected rows means no row had the original key. The thrown message is what the
            // user sees in the save-error toast.
            if (filas <= 0) {
                throw new Exception("El transporte original ya no existe.");
            }
        }
    }

    /**
     * Positions follow the column order shared by both statements. The key at position 1 is set
     * as-is because guardar already required it to be non-empty. The other columns go through
     * setNullable. Position 21 exists only in the UPDATE's WHERE clause, so it is bound only when
     * incluirOriginal is true.
     */
    private void cargarParametros(PreparedStatement ps, TransporteDatos d, boolean incluirOriginal) throws Exception {
        ps.setString(1, d.transporte);
        setNullable(ps, 2, d.marca);
        setNullable(ps, 3, d.modelo);
        setNullable(ps, 4, d.descripcion);
        setNullable(ps, 5, d.tipo);
        setNullable(ps, 6, d.chasis);
        setNullable(ps, 7, d.motor);
        setNullable(ps, 8, d.matricula);
        setNullable(ps, 9, d.clase);
        setNullable(ps, 10, d.peso);
        setNullable(ps, 11, d.tipoPeso);
        setNullable(ps, 12, d.largoTotal);
        setNullable(ps, 13, d.dimensiones);
        setNullable(ps, 14, d.capacidadCarga);
        setNullable(ps, 15, d.unidadMedida);
        setNullable(ps, 16, d.marcaContenedor);
        setNullable(ps, 17, d.modeloContenedor);
        setNullable(ps, 18, d.tipoContenedor);
        setNullable(ps, 19, d.descripcionContenedor);
        setNullable(ps, 20, d.observaciones);
        if (incluirOriginal) {
            ps.setString(21, transporteOriginal);
        }
    }

    /**
     * A blank value becomes a typed SQL NULL, and anything else is stored trimmed. For example, "
     * ABC " is stored as "ABC" and "   " as NULL, so clearing a field while editing writes NULL
     * rather than an empty string.
     */
    private void setNullable(PreparedStatement ps, int indice, String valor) throws Exception {
        if (valor == null || valor.trim().isEmpty()) {
            ps.setNull(indice, Types.VARCHAR);
        } else {
            ps.setString(indice, valor.trim());
        }
    }

    /**
     * true shows the spinner and disables Save and Cancel; false hides the spinner and enables
     * them. It touches views, so it is only called from the UI thread.
     */
    private void bloquear(boolean bloqueado) {
        progreso.setVisibility(bloqueado ? View.VISIBLE : View.GONE);
        btnGuardar.setEnabled(!bloqueado);
        btnCancelar.setEnabled(!bloqueado);
    }

    /**
     * Treats a null Editable as "" so callers can always call isEmpty and length on the result.
     */
    private String texto(EditText campo) {
        return campo.getText() == null ? "" : campo.getText().toString().trim();
    }

    /**
     * Normalizes database values: NULL becomes "", and anything else is trimmed.
     */
    private String valor(String texto) {
        return texto == null ? "" : texto.trim();
    }

    /**
     * Falls back to e.toString() when the message is null or blank, so the toast still names the
     * exception class instead of showing an empty reason.
     */
    private String mensajeError(Exception e) {
        if (e == null) return "Error desconocido";
        String mensaje = e.getMessage();
        return mensaje == null || mensaje.trim().isEmpty() ? e.toString() : mensaje;
    }

    /**
     * Uses LENGTH_LONG for every message, because several of them are shown just before finish()
     * closes the screen.
     */
    private void toast(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops queued tasks from starting after the screen is gone and interrupts a
        // running load or save.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Plain holder with one String per table column. It carries both the loaded row and the form
     * contents, and none of its fields are validated here.
     */
    private static final class TransporteDatos {
        String transporte;
        String marca;
        String modelo;
        String descripcion;
        String tipo;
        String chasis;
        String motor;
        String matricula;
        String clase;
        String peso;
        String tipoPeso;
        String largoTotal;
        String dimensiones;
        String capacidadCarga;
        String unidadMedida;
        String marcaContenedor;
        String modeloContenedor;
        String tipoContenedor;
        String descripcionContenedor;
        String observaciones;
    }
}
