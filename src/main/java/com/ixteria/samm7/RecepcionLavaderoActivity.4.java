package com.ixteria.samm7;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private RecyclerView recyclerRecepciones;
    private View panelFormulario;
    private LinearLayout panelListado;

    private TextView lblNumeroRecepcion;

    private EditText txtBuscar;

    private EditText txtCliente;
    private EditText txtNombreCliente;
    private EditText txtTelefono;
    private EditText txtRuc;

    private EditText txtChapa;
    private EditText txtMarca;
    private EditText txtModelo;
    private EditText txtColor;
    private EditText txtKilometraje;
    private EditText txtEntregaEstimada;
    private EditText txtObservaciones;
    private MaterialButton btnBorrarObservacionesLavadero;

    private Spinner spTipoVehiculo;
    private Spinner spCombustible;

    private MaterialAutoCompleteTextView txtTipoLavado;
    private MaterialAutoCompleteTextView txtFosaAsignada;
    private MaterialButton btnLimpiarFirmaLavadero;

    private FirmaLavaderoView firmaClienteLavadero;

    /**
     * Single thread, so client lookups and photo processing run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Counter of front photo captures; volatile because it is read outside the UI thread to check
     * whether an analysis result is stale. Only incremented on the main thread.
     */
    private volatile long versionFotoFrontalIa = 0L;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecepcionAdapter adapter;
    private final List<Recepcion> recepciones = new ArrayList<>();

    /**
     * Photo slots by index: 0 front, 1 rear, 2 left side, 3 right side, matching the delete
     * buttons. A null slot means no photo.
     */
    private final byte[][] fotos = new byte[4][];

    private long identificadorRecepcionEdicion = 0L;
    private String numeroRecepcionEdicion = "";
    private String estadoRecepcionEdicion = "";
    private long identificadorVentaRecepcionEdicion = 0L;
    private boolean ticketImpresoRecepcionEdicion = false;
    private String codigoRetiroRecepcionEdicion = "";
    private Timestamp fechaRecepcionEdicion = null;

    private final ImageView[] imagenesFoto = new ImageView[4];
    private final TextView[] etiquetasFoto = new TextView[4];

    /**
     * Index of the photo slot awaiting the camera; -1 means no capture in progress. Reset to -1
     * when permission is denied.
     */
    private int fotoActual = -1;

    private Uri uriFotoTemporal;
    private File archivoFotoTemporal;

    private final ActivityResultLauncher<String> permisoCamaraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.RequestPermission(),
                    concedido -> {
                        if (concedido) {
                            abrirCamaraLavadero();
                        } else {
                            mostrarMensaje("Permiso de cámara no concedido.");
                            fotoActual = -1;
                        }
                    });

    private final ActivityResultLauncher<Uri> camaraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.TakePicture(),
                    resultado -> {
                        // Cancelled captures, a lost temp file, or no pending slot discard the
                        // temporary file without touching the stored photos.
                        if (!resultado || archivoFotoTemporal == null || fotoActual < 0) {
                            limpiarFotoTemporal();
                            return;
                        }

                        procesarFotoTomada(fotoActual, archivoFotoTemporal);
                    });

    private final ActivityResultLauncher<Intent> clienteLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    resultado -> {
                        if (resultado.getResultCode() == Activity.RESULT_OK) {
                            cargarClienteSeleccionado();
                        }
                    });

    private final ActivityResultLauncher<Intent> visionComputadoraLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    resultado -> {
                        if (resultado.getResultCode() == Activity.RESULT_OK && resultado.getData() != null) {
                            aplicarDatosVisionComputadora(resultado.getData());
                        }
                    });

    private static class Recepcion {
        long identificador;
        String numeroRecepcion = "";
        String cliente = "";
        String nombreCliente = "";
        String telefono = "";
        String ruc = "";
        String chapa = "";
        String tipoVehiculo = "";
        String tipoLavado = "";
        String fosaAsignada = "";
        String marca = "";
        String modelo = "";
        String color = "";
        String estado = "";
        long identificadorVenta = 0L;
        String codigoRetiro = "";
        Timestamp fechaRecepcion;
        byte[] fotoFrontal;
        boolean ticketRetiroImpreso = false;
    }

    private interface RecepcionAcciones {
        void facturar(Recepcion recepcion);

        void cambiarEstado(Recepcion recepcion);

        void verFoto(Recepcion recepcion);

        void editar(Recepcion recepcion);
    }

    private void configurarListado() {
        adapter = new RecepcionAdapter(this, recepciones, new RecepcionAcciones() {
            @Override
            public void facturar(Recepcion recepcion) {
                confirmarFacturacion(recepcion);
            }

            @Override
            public void cambiarEstado(Recepcion recepcion) {
                mostrarSelectorEstado(recepcion);
            }

            @Override
            public void verFoto(Recepcion recepcion) {
                mostrarFoto(recepcion.fotoFrontal, recepcion.numeroRecepcion);
            }

            @Override
            public void editar(Recepcion recepcion) {
                cargarRecepcionParaEditar(recepcion);
            }
        });

        recyclerRecepciones.setLayoutManager(new LinearLayoutManager(this));
        recyclerRecepciones.setAdapter(adapter);
    }

    private void configurarEventos() {
        findViewById(R.id.btnVerRecepcionesLavadero).setOnClickListener(v -> mostrarListado());
        findViewById(R.id.btnNuevaRecepcionLavadero).setOnClickListener(v -> mostrarFormulario());
        findViewById(R.id.btnBuscarRecepcionLavadero).setOnClickListener(v -> cargarRecepciones());
        findViewById(R.id.btnGuardarRecepcionLavadero).setOnClickListener(v -> guardarRecepcion());
        // Cancelling drops edit state before returning to the list, so reopening the form starts
        // clean.
        findViewById(R.id.btnCancelarRecepcionLavadero).setOnClickListener(v -> {
            limpiarModoEdicion();
            mostrarListado();
        });

        TextInputLayout inputCliente = findViewById(R.id.inputClienteLavadero);

        inputCliente.setEndIconOnClickListener(v -> {
            Intent intent = new Intent(this, T700_GridClientes.class);
            clienteLauncher.launch(intent);
        });

        findViewById(R.id.btnVisionComputadoraLavadero).setOnClickListener(v -> {
            Intent intent = new Intent(this, VisionComputadoraLavaderoActivity.class);
            visionComputadoraLauncher.launch(intent);
        });

        txtBuscar.setOnEditorActionListener((v, actionId, event) -> {
            cargarRecepciones();
            return true;
        });

        // Each slot captures its own index; the loop variable is copied because lambdas need an
        // effectively final value.
        for (int i = 0; i < 4; i++) {
            final int indice = i;
            imagenesFoto[i].setOnClickListener(v -> tomarFoto(indice));
        }

        findViewById(R.id.btnEliminarFotoFrontalLavadero)
                .setOnClickListener(v -> eliminarFoto(0));

        findViewById(R.id.btnEliminarFotoTraseraLavadero)
                .setOnClickListener(v -> eliminarFoto(1));

        findViewById(R.id.btnEliminarFotoLateralIzqLavadero)
                .setOnClickListener(v -> eliminarFoto(2));

        findViewById(R.id.btnEliminarFotoLateralDerLavadero)
                .setOnClickListener(v -> eliminarFoto(3));

        btnLimpiarFirmaLavadero.setOnClickListener(v -> firmaClienteLavadero.limpiar());
        btnBorrarObservacionesLavadero.setOnClickListener(v -> confirmarBorradoObservaciones());
    }

    private void confirmarBorradoObservaciones() {
        // Null-safe read so a missing field counts as no observations and no dialog is shown.
        String observacionesActuales = safe(
                txtObservaciones == null ? null : txtObservaciones.getText()
        );

        if (observacionesActuales.isEmpty()) {
            mostrarMensaje("No hay observaciones para borrar.");
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("BORRAR OBSERVACIONES")
                .setMessage("Se eliminarán todas las observaciones cargadas, incluido cualquier informe generado por IA. ¿Desea continuar?")
                .setPositiveButton("BORRAR", (dialog, which) -> {
                    txtObservaciones.setText("");
                    txtObservaciones.clearFocus();
                    // The AI report button's visibility depends on the observations text, so it is
                    // recalculated after clearing.
                    actualizarVisibilidadBotonInformeIa();
                    mostrarMensaje("Observaciones eliminadas.");
                })
                .setNegativeButton("CANCELAR", null)
                .show();
    }

    private void mostrarListado() {
        panelListado.setVisibility(View.VISIBLE);
        panelFormulario.setVisibility(View.GONE);
    }

    /**
     * Edit state is cleared before the fields so a new reception is never saved against the
     * previously edited record.
     */
    private void mostrarFormulario() {
        limpiarModoEdicion();
        limpiarFormulario();

        panelListado.setVisibility(View.GONE);
        panelFormulario.setVisibility(View.VISIBLE);

        lblNumeroRecepcion.setText("SE GENERARÁ AL GUARDAR");
        ((MaterialButton) findViewById(R.id.btnGuardarRecepcionLavadero)).setText("REGISTRAR RECEPCIÓN");
    }

    /**
     * Resets every field tied to the record being edited; id 0 marks that the next save creates a
     * new reception.
     */
    private void limpiarModoEdicion() {
        identificadorRecepcionEdicion = 0L;
        numeroRecepcionEdicion = "";
        estadoRecepcionEdicion = "";
        identificadorVentaRecepcionEdicion = 0L;
        ticketImpresoRecepcionEdicion = false;
        codigoRetiroRecepcionEdicion = "";
        fechaRecepcionEdicion = null;
    }

    private void limpiarFormulario() {
        txtCliente.setText("");
        txtNombreCliente.setText("");
        txtTelefono.setText("");
        txtRuc.setText("");

        txtChapa.setText("");
        txtMarca.setText("");
        txtModelo.setText("");
        txtColor.setText("");
        txtKilometraje.setText("");
        txtEntregaEstimada.setText("");

        // false suppresses filtering so the dropdown does not pop open while clearing.
        txtTipoLavado.setText("", false);
        txtFosaAsignada.setText("", false);
        txtObservaciones.setText("");

        spTipoVehiculo.setSelection(0);
        spCombustible.setSelection(0);

        if (firmaClienteLavadero != null) {
            firmaClienteLavadero.limpiar();
        }

        // Clears all four photo slots and their views through the same path as the delete buttons.
        for (int i = 0; i < 4; i++) {
            eliminarFoto(i);
        }
    }

    private void aplicarDatosVisionComputadora(Intent datos) {
        if (datos == null) {
            return;
        }

        colocarTextoSiDisponible(txtCliente, datos.getStringExtra("vision_cliente"));
        colocarTextoSiDisponible(txtNombreCliente, datos.getStringExtra("vision_nombre_cliente"));
        colocarTextoSiDisponible(txtTelefono, datos.getStringExtra("vision_telefono"));
        colocarTextoSiDisponible(txtRuc, datos.getStringExtra("vision_ruc"));

        colocarTextoSiDisponible(txtChapa, datos.getStringExtra("vision_matricula"));
        colocarTextoSiDisponible(txtMarca, datos.getStringExtra("vision_marca"));
        colocarTextoSiDisponible(txtModelo, datos.getStringExtra("vision_modelo"));
        colocarTextoSiDisponible(txtColor, datos.getStringExtra("vision_color"));

        // Vehicle type is matched against the spinner by text; an empty value keeps the current
        // selection.
        String tipo = safe(datos.getStringExtra("vision_tipo_vehiculo"));

        if (!tipo.isEmpty()) {
            seleccionarSpinnerPorTexto(spTipoVehiculo, tipo);
        }

        // Read back from the fields, so the message reflects what the form holds after merging,
        // not only what vision returned.
        String matricula = safe(txtChapa.getText());
        String nombre = safe(txtNombreCliente.getText());

        if (!nombre.isEmpty()) {
            mostrarMensaje("Vehículo confirmado: " + matricula + " · Cliente: " + nombre);
        } else {
            mostrarMensaje("Datos del vehículo confirmados. Revise la matrícula antes de guardar.");
        }
    }

    /**
     * Empty or null values leave the field as it was, so a partial vision result never blanks data
     * already typed; the cursor moves to the end and any validation error is cleared.
     */
    private void colocarTextoSiDisponible(EditText campo, String valor) {
        String texto = safe(valor);

        if (campo == null || texto.isEmpty()) {
            return;
        }

        campo.setText(texto);
        campo.setSelection(campo.length());
        campo.setError(null);
    }

    private void cargarClienteSeleccionado() {
        final String codigo = safe(ConectionHelper.T700_CLIENTE);

        if (codigo.isEmpty()) {
            return;
        }

        mostrarProgreso(true);

        // Starts from the values the client grid left in ConectionHelper; the database row, when
        // found, replaces them.
        executor.execute(() -> {
            String nombre = safe(ConectionHelper.T700_NOMBRE_CLIENTE);
            String telefono = safe(ConectionHelper.T700_TELEFONO_CLIENTE);
            String ruc = safe(ConectionHelper.T700_RIF_CLIENTE);

            // A null connection or any failure falls through with the grid values, so the form is
            // still filled.
            try (Connection conn = nuevaConexion()) {
                if (conn != null) {
                    new ConectionHelper();

                    String sql =
                            "SELECT TOP 1 COALESCE(nombre_cuenta, nombre), COALESCE(telefono1,''), COALESCE(ruc_actual,'') "
                                    + "FROM " + ConectionHelper.base_cliente + ".dbo.clientes WHERE codigo = ?";

                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        ps.setString(1, codigo);
                        ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                        try (ResultSet rs = ps.executeQuery()) {
                            if (rs.next()) {
                                nombre = safe(rs.getString(1));
                                telefono = safe(rs.getString(2));
                                ruc = safe(rs.getString(3));
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // Keeps the values already selected in the client grid
            }

            final String finalNombre = nombre;
            final String finalTelefono = telefono;
            final String finalRuc = ruc;

            // Views are updated back on the main thread, which also hides the progress indicator
            // in every outcome of the query.
            mainHandler.post(() -> {
                mostrarProgreso(false);

                txtCliente.setText(codigo);
                txtNombreCliente.setText(finalNombre);
                txtTelefono.setText(finalTelefono);
                txtRuc.setText(finalRuc);
            });
        });
    }

    private void tomarFoto(int indice) {
        fotoActual = indice;
        permisoCamaraLauncher.launch(Manifest.permission.CAMERA);
    }

    private void abrirCamaraLavadero() {
        try {
            // Guards against a stale or reset slot index before creating a file, which would
            // otherwise index past the four photo arrays.
            if (fotoActual < 0 || fotoActual >= 4) {
                mostrarMensaje("No se pudo determinar la posición de la fotografía.");
                return;
            }

            File carpeta = new File(getExternalFilesDir(null), "imagenes_samm");

            if (!carpeta.exists() && !carpeta.mkdirs()) {
                mostrarMensaje("No se pudo preparar la carpeta de cámara.");
                return;
            }

            // Slot index plus timestamp in the name keeps successive captures from reusing the
            // same file.
            archivoFotoTemporal = new File(
                    carpeta,
                    "lavadero_" + fotoActual + "_" + System.currentTimeMillis() + ".jpg"
            );

            // The camera app writes through a content URI; the authority must match the
            // FileProvider declared for this package.
            uriFotoTemporal = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    archivoFotoTemporal
            );

            camaraLauncher.launch(uriFotoTemporal);

        } catch (Exception e) {
            mostrarMensaje("No se pudo abrir la cámara: " + e.getMessage());
            limpiarFotoTemporal();
        }
    }

    private void procesarFotoTomada(int indice, File archivo) {
        // Sampled before the background work starts, so a field filled while the photo is being
        // compressed does not change this decision; the UI thread checks the fields again when the
        // result is applied.
        final boolean omitirIdentificacionIaCapturada =
                indice == 0 && hayDatosIdentificacionVehiculoCargados();

        mostrarProgreso(true);

        executor.execute(() -> {
            try {
                Bitmap original = cargarBitmapOrientado(archivo);

                if (original == null) {
                    throw new IllegalStateException("La cámara no generó una imagen válida.");
                }

                byte[] comprimida = comprimirFoto(original, 50 * 1024);

                if (comprimida == null || comprimida.length == 0) {
                    throw new IllegalStateException("No se pudo comprimir la fotografía.");
                }

                // Second guard: the compressor targets 50 KB (51200 bytes) but its result is
                // rejected here if it still exceeds that, rather than being stored.
                if (comprimida.length > 50 * 1024) {
                    throw new IllegalStateException("La fotografía supera el límite de 50 KB.");
                }

                Bitmap vista = BitmapFactory.decodeByteArray(
                        comprimida,
                        0,
                        comprimida.length
                );

                final byte[] fotoParaIdentificacion;

                // Only the front photo (index 0) is sent for vehicle identification, and only when
                // plate, brand and color were all empty at capture time; otherwise no
                // identification image is prepared.
                if (indice == 0 && !omitirIdentificacionIaCapturada) {
                    fotoParaIdentificacion = prepararFotoParaIdentificacionIA(original);
                } else {
                    fotoParaIdentificacion = null;
                }

                // Size label shown under the thumbnail, e.g. 40960 bytes becomes "LISTA · 40.0 KB"
                // (decimal separator follows the device locale).
                final String etiquetaBase = String.format(
                        Locale.getDefault(),
                        "LISTA · %.1f KB",
                        comprimida.length / 1024.0
                );

                mainHandler.post(() -> {
                    mostrarProgreso(false);

                    // The photo array and image views are only touched on the main thread; the
                    // executor only prepares bytes and bitmaps.
                    fotos[indice] = comprimida;
                    imagenesFoto[indice].setImageBitmap(vista);
                    imagenesFoto[indice].setScaleType(ImageView.ScaleType.CENTER_CROP);
                    etiquetasFoto[indice].setText(etiquetaBase);

                    if (indice == 0) {
                        // Identification is skipped if the fields were filled either at capture
                        // time or by the time the result reaches the UI thread, so typed or
                        // vision-filled data is never overwritten by this photo.
                        boolean omitirIdentificacionIa =
                                omitirIdentificacionIaCapturada || hayDatosIdentificacionVehiculoCargados();

                        // A new version invalidates any analysis still running for an earlier front photo
                        long versionAnalisis = versionFotoFrontalIa;

                        // The version is still bumped when skipping, so any analysis running for
                        // an earlier front photo sees a newer version and its result is treated as
                        // stale.
                        if (omitirIdentificacionIa) {
                            versionFotoFrontalIa++;
                        } else {
                            // Pre-increment: the analysis is tagged with the new value, e.g. 3 ->
                            // 4 passes 4, so a later photo bumping to 5 invalidates it.
                            versionAnalisis = ++versionFotoFrontalIa;
                            analizarFotoFrontalParaCompletarVehiculo(
                                    fotoParaIdentificacion,
                                    versionAnalisis,
                                    etiquetaBase
                            );
                        }
                    }

                    // The temporary camera file is removed on both success and failure paths once
                    // its bytes are held in memory.
                    limpiarFotoTemporal();
                });

            } catch (Exception e) {
                mainHandler.post(() -> {
                    mostrarProgreso(false);
                    mostrarMensaje(e.getMessage());
                    limpiarFotoTemporal();
                });
            }
        });
    }

    private boolean hayDatosIdentificacionVehiculoCargados() {
        String matricula = safe(txtChapa == null ? null : txtChapa.getText());
        String marca = safe(txtMarca == null ? null : txtMarca.getText());
        String color = safe(txtColor == null ? null : txtColor.getText());

        return !matricula.isEmpty()
                || !marca.isEmpty()
                || !color.isEmpty();
    }
}
