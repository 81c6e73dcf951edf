package com.ixteria.samm7;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.databinding.ActivityAltaCartaPorteBinding;
import com.ixteria.samm7.viajes.SeleccionarDestinoMapaActivity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates or edits a carta de porte (consignment note): sender, recipient, route, delivery point,
 * goods lines, payment and amounts. GridCartaPorteActivity passes EXTRA_ID_CARTA_PORTE to edit.
 */
public class AltaCartaPorteActivity extends BaseActivity {

    public static final String EXTRA_ID_CARTA_PORTE = "ID_CARTA_PORTE";

    private ActivityAltaCartaPorteBinding binding;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long idCarta = 0;

    private final ActivityResultLauncher<Intent> mapaLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), resultado -> {
                if (resultado.getResultCode() != RESULT_OK || resultado.getData() == null) return;
                binding.txtUbicacionMaps.setText(String.format(Locale.US, "%.7f,%.7f",
                        resultado.getData().getDoubleExtra(SeleccionarDestinoMapaActivity.EXTRA_LATITUD, 0d),
                        resultado.getData().getDoubleExtra(SeleccionarDestinoMapaActivity.EXTRA_LONGITUD, 0d)));
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAltaCartaPorteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.txtRemitente.setOnFocusChangeListener((v, foco) -> {
            if (!foco) completarCliente(binding.txtRemitente, binding.txtRif, binding.txtNombreCliente,
                    binding.txtDireccionCliente, binding.txtTelefonoCliente);
        });
        binding.txtDestinatario.setOnFocusChangeListener((v, foco) -> {
            if (!foco) completarCliente(binding.txtDestinatario, binding.txtRifDestinatario,
                    binding.txtNombreDestinatario, binding.txtDireccionEntrega, binding.txtTelefonoDestinatario);
        });
        binding.btnAbrirMaps.setOnClickListener(v -> abrirMapa());
        binding.btnAgregarDetalle.setOnClickListener(v -> agregarDetalle("", "", ""));
        binding.btnGuardar.setOnClickListener(v -> guardar());
        binding.btnCancelar.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("CANCELAR")
                .setMessage("¿Descartar los datos cargados?")
                .setPositiveButton("DESCARTAR", (d, w) -> {
                    if (idCarta > 0) cargarCarta();
                    else limpiarFormulario();
                })
                .setNegativeButton("VOLVER", null)
                .show());
        binding.btnCerrar.setOnClickListener(v -> finish());

        cargarListas();
        idCarta = getIntent().getLongExtra(EXTRA_ID_CARTA_PORTE, 0L);
        if (idCarta > 0) {
            cargarCarta();
        } else {
            limpiarFormulario();
        }
    }

    @Override
    protected void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    /** Text fields in the column order of carta_porte used by load and save. */
    private EditText[] campos() {
        return new EditText[]{binding.txtRemitente, binding.txtRif, binding.txtNombreCliente,
                binding.txtDireccionCliente, binding.txtTelefonoCliente, binding.txtDestinatario,
                binding.txtRifDestinatario, binding.txtNombreDestinatario, binding.txtTelefonoDestinatario,
                binding.txtDireccionEntrega, binding.txtCiudadOrigen, binding.txtCiudadDestino, binding.txtBarrio,
                binding.txtFormaPago, binding.txtObservaciones, binding.txtUbicacionMaps};
    }

    private static final String COLUMNAS = "remitente, rif, nombre_cliente, direccion_cliente, telefono_cliente, "
            + "destinatario, rif_destinatario, nombre_destinatario, telefono_destinatario, direccion_entrega, "
            + "ciudad_origen, ciudad_destino, barrio, forma_pago, observaciones, ubicacion_maps, valor_declarado, importe_total";

    private void limpiarFormulario() {
        for (EditText campo : campos()) campo.setText("");
        binding.txtValorDeclarado.setText("");
        binding.txtImporteTotal.setText("");
        binding.contenedorDetalles.removeAllViews();
        agregarDetalle("", "", "");
        mostrarProximoNumero();
    }

    private void mostrarProximoNumero() {
        binding.lblNumeroAutomatico.setText("Nº automático");
        executor.execute(() -> {
            long proximo = 0;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) return;
                try (PreparedStatement ps = cn.prepareStatement("SELECT COALESCE(MAX(identificador),0)+1 FROM carta_porte");
                     ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) proximo = rs.getLong(1);
                }
            } catch (Exception ignored) {
            }
            final long numero = proximo;
            mainHandler.post(() -> {
                if (!isFinishing() && idCarta <= 0 && numero > 0) {
                    binding.lblNumeroAutomatico.setText("Nº " + numero + " (se confirma al guardar)");
                }
            });
        });
    }

    private void cargarListas() {
        cargarLista(binding.txtCiudadOrigen, "SELECT DISTINCT nombre_ciudad_facturacion FROM ciudad_facturacion "
                + "WHERE COALESCE(nombre_ciudad_facturacion,'') <> '' ORDER BY nombre_ciudad_facturacion", binding.txtCiudadDestino);
        cargarLista(binding.txtBarrio, "SELECT DISTINCT nombre_barrio_facturacion FROM ciudad_facturacion "
                + "WHERE COALESCE(nombre_barrio_facturacion,'') <> '' ORDER BY nombre_barrio_facturacion", null);
        cargarLista(binding.txtFormaPago, "SELECT nombre_forma_pago FROM formas_de_pago WHERE estado = 'ACTIVO' "
                + "ORDER BY nombre_forma_pago", null);
    }

    private void cargarLista(AutoCompleteTextView campo, String sql, AutoCompleteTextView otroCampo) {
        executor.execute(() -> {
            List<String> valores = new ArrayList<>();
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) return;
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) valores.add(valor(rs.getString(1)));
                    }
                }
            } catch (Exception ignored) {
            }
            mainHandler.post(() -> {
                if (isFinishing()) return;
                campo.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, valores));
                if (otroCampo != null) {
                    otroCampo.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, valores));
                }
            });
        });
    }

    /** Fills the client data from clientes when the code (or RUC) is known and the name is empty. */
    private void completarCliente(EditText codigo, EditText rif, EditText nombre, EditText direccion, EditText telefono) {
        final String buscado = valor(codigo.getText());
        if (buscado.isEmpty() || !valor(nombre.getText()).isEmpty()) return;
        executor.execute(() -> {
            String[] datos = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) return;
                try (PreparedStatement ps = cn.prepareStatement("SELECT TOP 1 COALESCE(ruc_actual,''), "
                        + "COALESCE(nombre_cuenta,''), COALESCE(direccion,''), COALESCE(telefono1,'') "
                        + "FROM clientes WHERE codigo = ? OR ruc_actual = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setString(1, buscado);
                    ps.setString(2, buscado);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            datos = new String[]{valor(rs.getString(1)), valor(rs.getString(2)),
                                    valor(rs.getString(3)), valor(rs.getString(4))};
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            final String[] encontrados = datos;
            mainHandler.post(() -> {
                if (isFinishing() || encontrados == null) return;
                EditText[] destino = {rif, nombre, direccion, telefono};
                for (int i = 0; i < destino.length; i++) {
                    if (valor(destino[i].getText()).isEmpty()) destino[i].setText(encontrados[i]);
                }
            });
        });
    }

    private void abrirMapa() {
        Intent intent = new Intent(this, SeleccionarDestinoMapaActivity.class);
        String[] partes = valor(binding.txtUbicacionMaps.getText()).split(",");
        if (partes.length == 2) {
            try {
                intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_LATITUD_INICIAL, Double.parseDouble(partes[0].trim()));
                intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_LONGITUD_INICIAL, Double.parseDouble(partes[1].trim()));
                intent.putExtra(SeleccionarDestinoMapaActivity.EXTRA_MOSTRAR_MARCADOR_INICIAL, true);
            } catch (NumberFormatException ignored) {
            }
        }
        mapaLauncher.launch(intent);
    }

    // ===== Goods lines =====

    private void agregarDetalle(String cantidad, String descripcion, String peso) {
        LinearLayout fila = new LinearLayout(this);
        fila.setOrientation(LinearLayout.HORIZONTAL);
        fila.addView(campoDetalle(cantidad, "Cant.", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 1f));
        fila.addView(campoDetalle(descripcion, "Descripción", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, 3f));
        fila.addView(campoDetalle(peso, "Peso kg", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 1.2f));
        ImageButton quitar = new ImageButton(this);
        quitar.setImageResource(android.R.drawable.ic_menu_delete);
        quitar.setContentDescription("Quitar detalle");
        quitar.setOnClickListener(v -> binding.contenedorDetalles.removeView(fila));
        fila.addView(quitar);
        binding.contenedorDetalles.addView(fila);
    }

    private EditText campoDetalle(String texto, String hint, int tipo, float peso) {
        EditText campo = new EditText(this);
        campo.setHint(hint);
        campo.setInputType(tipo);
        campo.setText(texto);
        campo.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, peso));
        return campo;
    }

    private List<String[]> leerDetalles() {
        List<String[]> detalles = new ArrayList<>();
        for (int i = 0; i < binding.contenedorDetalles.getChildCount(); i++) {
            LinearLayout fila = (LinearLayout) binding.contenedorDetalles.getChildAt(i);
            String[] d = new String[3];
            for (int j = 0; j < 3; j++) d[j] = j == 1 ? valor(((EditText) fila.getChildAt(j)).getText())
                    : valor(((EditText) fila.getChildAt(j)).getText()).replace(',', '.');
            if (!d[1].isEmpty()) detalles.add(d);
        }
        return detalles;
    }

    // ===== Load and save =====

    private void cargarCarta() {
        binding.lblNumeroAutomatico.setText("Carta de porte Nº " + idCarta);
        executor.execute(() -> {
            String[] datos = new String[18];
            List<String[]> detalles = new ArrayList<>();
            String error = null;
            try (Connection cn = new ConectionHelper().connectionclass()) {
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                try (PreparedStatement ps = cn.prepareStatement("SELECT " + COLUMNAS
                        + " FROM carta_porte WHERE identificador = ?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setLong(1, idCarta);
                    try (ResultSet rs = ps.executeQuery()) {
                        if (!rs.next()) throw new IllegalStateException("No existe la carta de porte Nº " + idCarta);
                        for (int i = 0; i < 16; i++) datos[i] = valor(rs.getString(i + 1));
                        datos[16] = numero(rs.getBigDecimal(17));
                        datos[17] = numero(rs.getBigDecimal(18));
                    }
                }
                try (PreparedStatement ps = cn.prepareStatement("SELECT cantidad, descripcion, peso "
                        + "FROM carta_porte_detalles WHERE identificador_carta = ? ORDER BY posicion")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    ps.setLong(1, idCarta);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            detalles.add(new String[]{numero(rs.getBigDecimal(1)), valor(rs.getString(2)),
                                    numero(rs.getBigDecimal(3))});
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final String errorFinal = error;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                if (errorFinal != null) {
                    mostrarMensaje("No se pudo cargar la carta de porte: " + errorFinal);
                    return;
                }
                EditText[] campos = campos();
                for (int i = 0; i < campos.length; i++) {
                    if (campos[i] instanceof AutoCompleteTextView) {
                        ((AutoCompleteTextView) campos[i]).setText(datos[i], false);
                    } else {
                        campos[i].setText(datos[i]);
                    }
                }
                binding.txtValorDeclarado.setText(datos[16]);
                binding.txtImporteTotal.setText(datos[17]);
                binding.contenedorDetalles.removeAllViews();
                for (String[] d : detalles) agregarDetalle(d[0], d[1], d[2]);
                if (detalles.isEmpty()) agregarDetalle("", "", "");
            });
        });
    }

    private void guardar() {
        if (valor(binding.txtNombreCliente.getText()).isEmpty()) {
            binding.txtNombreCliente.setError("Indique el remitente");
            binding.txtNombreCliente.requestFocus();
            return;
        }
        if (valor(binding.txtNombreDestinatario.getText()).isEmpty()) {
            binding.txtNombreDestinatario.setError("Indique el destinatario");
            binding.txtNombreDestinatario.requestFocus();
            return;
        }
        final List<String[]> detalles = leerDetalles();
        if (detalles.isEmpty()) {
            mostrarMensaje("Agregue al menos un detalle de la carga.");
            return;
        }
        final BigDecimal valorDeclarado;
        final BigDecimal importeTotal;
        try {
            valorDeclarado = decimal(valor(binding.txtValorDeclarado.getText()));
            importeTotal = decimal(valor(binding.txtImporteTotal.getText()));
            for (String[] d : detalles) {
                decimal(d[0]);
                decimal(d[2]);
            }
        } catch (NumberFormatException e) {
            mostrarMensaje("Revise los importes, cantidades y pesos: deben ser números.");
            return;
        }
        EditText[] campos = campos();
        final String[] valores = new String[campos.length];
        for (int i = 0; i < campos.length; i++) valores[i] = valor(campos[i].getText());
        final long idEdicion = idCarta;

        binding.btnGuardar.setEnabled(false);
        executor.execute(() -> {
            long id = idEdicion;
            String error = null;
            Connection cn = null;
            try {
                cn = new ConectionHelper().connectionclass();
                if (cn == null) throw new IllegalStateException("Sin conexión al servidor");
                cn.setAutoCommit(false);
                if (id <= 0) {
                    try (PreparedStatement ps = cn.prepareStatement("SELECT COALESCE(MAX(identificador),0)+1 FROM carta_porte WITH (UPDLOCK, HOLDLOCK)");
                         ResultSet rs = ps.executeQuery()) {
                        rs.next();
                        id = rs.getLong(1);
                    }
                    try (PreparedStatement ps = cn.prepareStatement("INSERT INTO carta_porte (identificador, fecha, "
                            + "estado, usuario, sucursal) VALUES (?, GETDATE(), 'EMITIDA', ?, ?)")) {
                        ps.setLong(1, id);
                        ps.setString(2, valor(ConectionHelper.lusuario));
                        ps.setString(3, valor(ConectionHelper.lsucursal));
                        ps.executeUpdate();
                    }
                }
                String sets = COLUMNAS.replace(",", "=?,") + "=?";
                try (PreparedStatement ps = cn.prepareStatement("UPDATE carta_porte SET " + sets + " WHERE identificador=?")) {
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    for (int i = 0; i < valores.length; i++) ps.setString(i + 1, valores[i]);
                    ps.setBigDecimal(17, valorDeclarado);
                    ps.setBigDecimal(18, importeTotal);
                    ps.setLong(19, id);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = cn.prepareStatement("DELETE FROM carta_porte_detalles WHERE identificador_carta=?")) {
                    ps.setLong(1, id);
                    ps.executeUpdate();
                }
                try (PreparedStatement ps = cn.prepareStatement("INSERT INTO carta_porte_detalles "
                        + "(identificador_carta, posicion, cantidad, descripcion, peso) VALUES (?, ?, ?, ?, ?)")) {
                    for (int i = 0; i < detalles.size(); i++) {
                        ps.setLong(1, id);
                        ps.setInt(2, i + 1);
                        ps.setBigDecimal(3, decimal(detalles.get(i)[0]));
                        ps.setString(4, detalles.get(i)[1]);
                        ps.setBigDecimal(5, decimal(detalles.get(i)[2]));
                        ps.executeUpdate();
                    }
                }
                cn.commit();
            } catch (Exception e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
                try {
                    if (cn != null) cn.rollback();
                } catch (Exception ignored) {
                }
            } finally {
                try {
                    if (cn != null) cn.close();
                } catch (Exception ignored) {
                }
            }
            final String errorFinal = error;
            final long idFinal = id;
            mainHandler.post(() -> {
                if (isFinishing()) return;
                binding.btnGuardar.setEnabled(true);
                if (errorFinal != null) {
                    mostrarMensaje("No se pudo guardar la carta de porte: " + errorFinal);
                    return;
                }
                idCarta = idFinal;
                binding.lblNumeroAutomatico.setText("Carta de porte Nº " + idFinal);
                setResult(RESULT_OK);
                new AlertDialog.Builder(this)
                        .setTitle("CARTA DE PORTE GUARDADA")
                        .setMessage("Número asignado: " + idFinal)
                        .setPositiveButton("NUEVA", (d, w) -> {
                            idCarta = 0;
                            limpiarFormulario();
                        })
                        .setNegativeButton("CERRAR", (d, w) -> finish())
                        .show();
            });
        });
    }

    private static BigDecimal decimal(String texto) {
        return texto.isEmpty() ? BigDecimal.ZERO : new BigDecimal(texto.replace(',', '.'));
    }

    private static String numero(BigDecimal valor) {
        return valor == null ? "" : valor.stripTrailingZeros().toPlainString();
    }

    private static String valor(Object texto) {
        return texto == null ? "" : texto.toString().trim();
    }

    private void mostrarMensaje(String mensaje) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
    }
}
