/*
 * Builds an editable record form in code, one labeled input per key in campos. It either creates a
 * record or modifies the one named by the intent extra. onCreate sets the mode first, then builds
 * the fields, then, in edit mode, loads the stored values and face data into them. Every dao call
 * runs on the single background executor and returns its result through runOnUiThread, with
 * mostrarCargando switching the spinner and save button around each call. A successful save
 * returns RESULT_OK and closes the activity; a failure shows a dialog and leaves the form open.
 */
package com.ixteria.samm7.funcionarios;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.samm7.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Formulario de funcionarios.
 *
 * En modo alta solo permite crear el empleado. El rostro se registra desde el
 * flujo de reconocimiento facial.
 */
public class FuncionarioFormActivity extends AppCompatActivity {

    /**
     * Intent extra key. A non-blank value switches the form to edit mode and is the key used both
     * to load and to modify the record.
     */
    public static final String EXTRA_DOCUMENTO = "documento_funcionario";

    /**
     * Padding values in dp; dp() converts them to pixels for the current screen density.
     */
    private static final int MARGEN_HORIZONTAL_DP = 16;
    private static final int MARGEN_VERTICAL_DP = 6;

    /**
     * One thread runs every dao call in submission order, so a save tapped while a load is pending
     * only runs after that load finishes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Field key to its input, kept in creation order. Only keys listed in
     * FuncionariosDao.CAMPOS_EDITABLES are read back when saving.
     */
    private final Map<String, EditText> campos = new LinkedHashMap<>();

    private LinearLayout contenedorCampos;
    private ImageView imgRostro;
    private TextView txtEstadoRostro;
    private TextView txtDetalleRostro;
    private ProgressBar progressBar;
    private Button btnGuardar;

    private FuncionariosDao dao;
    private boolean modoEdicion;
    private String documentoOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funcionario_form);

        contenedorCampos = findViewById(R.id.contenedorCampos);
        imgRostro = findViewById(R.id.imgRostro);
        txtEstadoRostro = findViewById(R.id.txtEstadoRostro);
        txtDetalleRostro = findViewById(R.id.txtDetalleRostro);
        progressBar = findViewById(R.id.progressBar);
        btnGuardar = findViewById(R.id.btnGuardar);
        Button btnCancelar = findViewById(R.id.btnCancelar);

        dao = new FuncionariosDao();
        documentoOriginal = getIntent().getStringExtra(EXTRA_DOCUMENTO);
        // A whitespace-only extra counts as absent, so it opens a blank creation form instead of
        // trying to load a record.
        modoEdicion = documentoOriginal != null && !documentoOriginal.trim().isEmpty();

        setTitle(modoEdicion ? "Modificar funcionario" : "Nuevo funcionario");
        // Must run after modoEdicion is set, because it disables the documento input only in edit
        // mode. It must also run before cargarFuncionario, whose results are written into the
        // inputs created here.
        crearFormulario();

        btnGuardar.setOnClickListener(v -> guardar());
        btnCancelar.setOnClickListener(v -> finish());

        if (modoEdicion) {
            cargarFuncionario();
        } else {
            txtEstadoRostro.setText("Nuevo funcionario");
            txtDetalleRostro.setText("El rostro se registra desde el módulo de enrolamiento facial.");
        }
    }

    /**
     * Creates sections and inputs in display order; each key string is what load, save and
     * validation use to find its input. Fields created with esFecha true get the date picker
     * instead of typing.
     */
    private void crearFormulario() {
        agregarSeccion("Identificación");
        agregarCampo("Identificador interno", "identificador", InputType.TYPE_CLASS_NUMBER, false);
        agregarCampo("Documento *", "documento", InputType.TYPE_CLASS_TEXT, false);
        agregarCampo("Legajo", "legajo", InputType.TYPE_CLASS_TEXT, false);
        agregarCampo("Nombres *", "nombres", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS, false);
        agregarCampo("Apellidos", "apellidos", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS, false);
        agregarCampo("Sexo (M/F)", "sexo", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Fecha de nacimiento (AAAA-MM-DD)", "fecha_nacimiento",
                InputType.TYPE_CLASS_DATETIME, true);
        agregarCampo("Estado civil", "estado_civil", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS, false);
        agregarCampo("País de origen", "pais_origen", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS, false);

        agregarSeccion("Ubicación y organización");
        agregarCampo("Dirección", "direccion", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, false);
        agregarCampo("Ciudad", "ciudad", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS, false);
        agregarCampo("Empresa", "empresa", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Sucursal", "sucursal", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Departamento", "departamento", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Sector", "sector", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Nivel", "nivel", InputType.TYPE_CLASS_TEXT, false);
        agregarCampo("Tipo de funcionario", "tipo", InputType.TYPE_CLASS_TEXT, false);

        agregarSeccion("Ingreso y remuneración");
        agregarCampo("Fecha de ingreso (AAAA-MM-DD)", "fecha_ingreso",
                InputType.TYPE_CLASS_DATETIME, true);
        agregarCampo("Salario", "salario", tipoDecimal(), false);
        agregarCampo("Moneda", "moneda", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Tipo de pago", "tipo_pago", InputType.TYPE_CLASS_TEXT, false);
        agregarCampo("Jornal por día", "jornal_por_dia", tipoDecimal(), false);
        agregarCampo("Jornal por hora", "jornal_por_hora", tipoDecimal(), false);
        agregarCampo("Jornal horas extra", "jornal_horas_extra", tipoDecimal(), false);
        agregarCampo("Jornal horario nocturno", "jornal_horario_nocturno", tipoDecimal(), false);
        agregarCampo("Horas por día", "horas_por_dia", InputType.TYPE_CLASS_TEXT, false);
        agregarCampo("Horas por mes", "horas_por_mes", InputType.TYPE_CLASS_TEXT, false);

        agregarSeccion("Horario");
        agregarCampo("Inicio nocturno - hora", "horario_nocturno_hora",
                InputType.TYPE_CLASS_NUMBER, false);
        agregarCampo("Inicio nocturno - minuto", "horario_nocturno_minuto",
                InputType.TYPE_CLASS_NUMBER, false);
        agregarCampo("Inicio diurno - hora", "horario_diurno_hora",
                InputType.TYPE_CLASS_NUMBER, false);
        agregarCampo("Inicio diurno - minuto", "horario_diurno_minuto",
                InputType.TYPE_CLASS_NUMBER, false);

        agregarSeccion("Seguro médico");
        agregarCampo("Posee seguro médico (S/N)", "posee_seguro_medico", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, false);
        agregarCampo("Fecha seguro médico (AAAA-MM-DD)", "fecha_seguro_medico",
                InputType.TYPE_CLASS_DATETIME, true);
        agregarCampo("Porcentaje seguro médico", "porcentaje_seguro_medico",
                tipoDecimal(), false);

        agregarSeccion("Observaciones");
        agregarCampo("Comentarios", "comentarios", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, false);
        agregarCampo("Observaciones", "observaciones", InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, false);

        // The disabled input still receives the loaded value and is still read by
        // recolectarValores, so the original document is sent along with the other values.
        if (modoEdicion) {
            EditText documento = campos.get("documento");
            if (documento != null) {
                // Al modificar, el documento no se puede cambiar.
                documento.setEnabled(false);
            }
        }
    }

    private void agregarSeccion(String titulo) {
        TextView textView = new TextView(this);
        textView.setText(titulo);
        textView.setTextSize(18f);
        // The larger top padding separates each section title from the last field of the section
        // above.
        textView.setPadding(dp(MARGEN_HORIZONTAL_DP), dp(18), dp(MARGEN_HORIZONTAL_DP), dp(5));
        textView.setTypeface(null, Typeface.BOLD);
        contenedorCampos.addView(textView);
    }

    /**
     * Adds a label above an input and registers the input under clave. Registering the same key
     * twice would leave both inputs on screen, but only the later one would stay in campos.
     */
    private void agregarCampo(String etiqueta, String clave, int inputType, boolean esFecha) {
        LinearLayout bloque = new LinearLayout(this);
        bloque.setOrientation(LinearLayout.VERTICAL);
        bloque.setPadding(dp(MARGEN_HORIZONTAL_DP), dp(MARGEN_VERTICAL_DP),
                dp(MARGEN_HORIZONTAL_DP), dp(MARGEN_VERTICAL_DP));

        TextView label = new TextView(this);
        label.setText(etiqueta);
        label.setTextSize(13f);

        EditText editText = new EditText(this);
        editText.setInputType(inputType);
        // Multi-line is detected from the input type flag. For example, direccion and
        // observaciones get at least three top-aligned lines, while comentarios, which lacks the
        // flag, stays single-line.
        boolean multilinea = (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        editText.setSingleLine(!multilinea);
        if (multilinea) {
            editText.setMinLines(3);
            editText.setGravity(Gravity.TOP);
        }
        if (esFecha) {
            // Not focusable, so the soft keyboard never opens and a date can only come from the
            // picker or its clear button. setText during loading still fills the field.
            editText.setFocusable(false);
            editText.setClickable(true);
            editText.setOnClickListener(v -> mostrarSelectorFecha(editText));
        }

        bloque.addView(label);
        bloque.addView(editText);
        contenedorCampos.addView(bloque);
        campos.put(clave, editText);
    }

    /**
     * Opens a date picker preset to the field's value when it has the AAAA-MM-DD shape, or
     * otherwise to today. The regex checks shape only, and the default lenient Calendar rolls an
     * out-of-range part such as month 13 into the next year instead of rejecting it.
     */
    private void mostrarSelectorFecha(EditText destino) {
        Calendar calendario = Calendar.getInstance();
        String actual = destino.getText().toString().trim();
        if (actual.matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                String[] partes = actual.split("-");
                // Calendar months count from zero, so a typed month 07 is set as 6; the listener
                // below adds 1 back.
                calendario.set(Integer.parseInt(partes[0]),
                        Integer.parseInt(partes[1]) - 1,
                        Integer.parseInt(partes[2]));
            } catch (Exception ignored) {
            }
        }

        // Locale.US keeps the digits ASCII on every device, so the written text matches the regex
        // the next time the picker opens.
        DatePickerDialog dialog = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> destino.setText(
                        String.format(Locale.US, "%04d-%02d-%02d",
                                year, month + 1, dayOfMonth)),
                calendario.get(Calendar.YEAR),
                calendario.get(Calendar.MONTH),
                calendario.get(Calendar.DAY_OF_MONTH));
        // Clearing is the only way to empty a date field, since it cannot be typed into.
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Limpiar",
                (d, which) -> destino.setText(""));
        dialog.show();
    }

    /**
     * Shows the spinner, reads the record off the main thread, and applies the result on the UI
     * thread. A null result shows an error and leaves every input blank, and any exception is
     * reported through mensajeDe.
     */
    private void cargarFuncionario() {
        mostrarCargando(true);
        executor.execute(() -> {
            try {
                FuncionarioDetalle detalle = dao.obtener(documentoOriginal);

                runOnUiThread(() -> {
                    mostrarCargando(false);
                    if (detalle == null) {
                        mostrarError("El funcionario ya no existe.");
                        return;
                    }

                    for (Map.Entry<String, String> entry : detalle.valores.entrySet()) {
                        EditText campo = campos.get(entry.getKey());
                        if (campo != null) campo.setText(entry.getValue());
                    }
                    // Runs after the inputs are filled, only when the record exists.
                    mostrarRostro(detalle);
                });
            } catch (Exception ex) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarError(mensajeDe(ex));
                });
            }
        });
    }

    /**
     * The image takes priority: decoded bytes or base64 first, then the embedding flag, and
     * otherwise a faded icon. The detail text always has the status and sample lines and adds each
     * optional line only when its text is non-empty; for example, an active record with 3 samples
     * and empty dates shows only Reconocimiento: ACTIVO and Muestras: 3.
     */
    private void mostrarRostro(FuncionarioDetalle detalle) {
        Bitmap bitmap = decodificarImagen(detalle.imagenRostro, detalle.rostroBase64);
        if (bitmap != null) {
            imgRostro.setImageBitmap(bitmap);
            imgRostro.setScaleType(ImageView.ScaleType.CENTER_CROP);
            txtEstadoRostro.setText("Fotografía facial registrada");
        } else if (detalle.tieneEmbedding) {
            imgRostro.setImageResource(android.R.drawable.ic_menu_myplaces);
            txtEstadoRostro.setText("Plantilla facial registrada, sin fotografía visible");
        } else {
            imgRostro.setImageResource(android.R.drawable.ic_menu_myplaces);
            imgRostro.setAlpha(0.35f);
            txtEstadoRostro.setText("Sin rostro registrado");
        }

        StringBuilder info = new StringBuilder();
        info.append("Reconocimiento: ")
                .append(detalle.reconocimientoFacialActivo ? "ACTIVO" : "INACTIVO");
        info.append("\nMuestras: ").append(detalle.cantidadMuestras);
        if (!detalle.calidadRegistro.isEmpty()) {
            info.append("\nCalidad: ").append(detalle.calidadRegistro);
        }
        if (!detalle.fechaRegistroRostro.isEmpty()) {
            info.append("\nRegistro: ").append(detalle.fechaRegistroRostro);
        }
        if (!detalle.fechaActualizacionRostro.isEmpty()) {
            info.append("\nActualización: ").append(detalle.fechaActualizacionRostro);
        }
        if (detalle.requiereReenrolamiento) {
            info.append("\nATENCIÓN: requiere reenrolamiento.");
        }
        txtDetalleRostro.setText(info.toString());
    }

    /**
     * Non-empty raw bytes win, and when they do, base64 is not tried even if BitmapFactory cannot
     * decode them and returns null. A data URI such as data:image/png;base64,<payload> is cut down
     * to the payload after the first comma. Invalid base64 throws and is turned into null.
     */
    private Bitmap decodificarImagen(byte[] imagen, String rostroBase64) {
        try {
            if (imagen != null && imagen.length > 0) {
                return BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
            }

            if (rostroBase64 == null || rostroBase64.trim().isEmpty()) return null;
            String base64 = rostroBase64.trim();
            int coma = base64.indexOf(',');
            if (base64.startsWith("data:image") && coma >= 0) {
                base64 = base64.substring(coma + 1);
            }
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Checks documento, then nombres, then sexo, and stops at the first failure with that input
     * focused. sexo may be empty or M or F in any case; a lowercase m passes and is saved as
     * typed, because values are only trimmed.
     */
    private void guardar() {
        Map<String, String> valores = recolectarValores();
        String documento = valor(valores, "documento");
        String nombres = valor(valores, "nombres");

        if (documento.isEmpty()) {
            enfocarCampo("documento", "Debes ingresar el documento.");
            return;
        }
        if (nombres.isEmpty()) {
            enfocarCampo("nombres", "Debes ingresar el nombre.");
            return;
        }

        String sexo = valor(valores, "sexo");
        if (!sexo.isEmpty() && !"M".equalsIgnoreCase(sexo) && !"F".equalsIgnoreCase(sexo)) {
            enfocarCampo("sexo", "El sexo debe ser M o F.");
            return;
        }

        mostrarCargando(true);
        // In creation mode, the duplicate check and the insert are separate dao calls made on the
        // background thread. A duplicate throws IllegalArgumentException, whose message reaches
        // the dialog. Edit mode skips the check and targets documentoOriginal.
        executor.execute(() -> {
            try {
                if (modoEdicion) {
                    dao.modificar(documentoOriginal, valores);
                } else {
                    if (dao.existeDocumento(documento)) {
                        throw new IllegalArgumentException(
                                "Ya existe un funcionario con el documento " + documento + ".");
                    }
                    dao.crear(valores);
                }

                runOnUiThread(() -> {
                    mostrarCargando(false);
                    Toast.makeText(this,
                            modoEdicion ? "Funcionario modificado correctamente."
                                    : "Funcionario creado correctamente.",
                            Toast.LENGTH_SHORT).show();
                    // RESULT_OK is set only here. Cancelling calls finish without a result, so the
                    // caller can tell whether anything was saved.
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (Exception ex) {
                runOnUiThread(() -> {
                    mostrarCargando(false);
                    mostrarError(mensajeDe(ex));
                });
            }
        });
    }

    /**
     * Iterates CAMPOS_EDITABLES rather than campos, so the map sent to the dao has exactly those
     * keys in that order. A listed key with no input is sent as an empty string, and inputs not
     * listed are never saved.
     */
    private Map<String, String> recolectarValores() {
        Map<String, String> valores = new LinkedHashMap<>();
        for (String campo : FuncionariosDao.CAMPOS_EDITABLES) {
            EditText editText = campos.get(campo);
            valores.put(campo, editText == null ? "" :
                    editText.getText().toString().trim());
        }
        return valores;
    }

    /**
     * The toast is shown even when the key has no input, so the message is never lost.
     */
    private void enfocarCampo(String clave, String mensaje) {
        EditText campo = campos.get(clave);
        if (campo != null) {
            campo.setError(mensaje);
            campo.requestFocus();
        }
        Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Disabling save while a task is pending keeps a second tap from queueing a duplicate create
     * or modify; cancel stays enabled.
     */
    private void mostrarCargando(boolean cargando) {
        progressBar.setVisibility(cargando ? View.VISIBLE : View.GONE);
        btnGuardar.setEnabled(!cargando);
    }

    private void mostrarError(String mensaje) {
        new AlertDialog.Builder(this)
                .setTitle("No se pudo guardar")
                .setMessage(mensaje)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * Falls back to the class name when the message is null or blank; for example, a message-less
     * NullPointerException is shown as NullPointerException.
     */
    private static String mensajeDe(Exception ex) {
        String mensaje = ex.getMessage();
        return mensaje == null || mensaje.trim().isEmpty() ? ex.getClass().getSimpleName() : mensaje;
    }

    /**
     * A missing key reads as an empty string, so callers can test isEmpty without null checks.
     */
    private static String valor(Map<String, String> valores, String clave) {
        String valor = valores.get(clave);
        return valor == null ? "" : valor.trim();
    }

    /**
     * Shared by the salary, jornal and percentage inputs, so changing this value changes all of
     * them.
     */
    private static int tipoDecimal() {
        // 12290 = CLASS_NUMBER | DECIMAL | SIGNED.
        return 0x00003002;
    }

    /**
     * Rounds dp times density to whole pixels; 16 dp is 32 px at density 2.0 and 24 px at density
     * 1.5.
     */
    private int dp(int valor) {
        return Math.round(valor * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        // Keeps queued dao calls from starting and attempts to interrupt one that is running.
        executor.shutdownNow();
        super.onDestroy();
    }
}
