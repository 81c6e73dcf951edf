package com.ixteria.samm7;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecepcionLavaderoActivity extends BaseActivity {

    private MaterialAutoCompleteTextView txtTipoLavado;
    private TextInputLayout inputTipoLavado;
    private MaterialButton btnAnalizarIaLavadero;
    private MaterialButton btnLeerQrRetiroAr;

    private Spinner spCombustible;
    private Spinner spFiltroEstado;
    private Spinner spTipoVehiculo;
    private EditText txtObservaciones;
    private MaterialAutoCompleteTextView txtFosaAsignada;

    private boolean analizandoFotosConIA = false;

    /**
     * Result of the AI configuration lookup; when activa is false, mensaje explains why and apiKey
     * is empty.
     */
    private static class ConfiguracionIA {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIA(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            // A null key is stored as an empty string and surrounding spaces are stripped, so
            // callers can test isEmpty without a null check.
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje == null ? "" : mensaje;
        }
    }

    // =====================================================
    // CONFIGURACIÓN IA DESDE SQL
    // =====================================================
    private ConfiguracionIA obtenerConfiguracionIADesdeSQL() {
        // Without a known user the table cannot be queried, so the lookup stops here with AI
        // disabled.
        String usuario = safe(ConectionHelper.lusuario);
        if (usuario.isEmpty()) {
            return new ConfiguracionIA(
                    false,
                    "",
                    "No se pudo determinar el usuario conectado para consultar la configuración de IA."
            );
        }

        try {
            // COALESCE turns NULL columns into empty strings, so an absent key and a null key are
            // handled the same way.
            String sql = "SELECT TOP 1 COALESCE(estado,'') AS estado, COALESCE(apikey,'') AS apikey " +
                    "FROM asistenteia WHERE usuario = ?";

            try (Connection conn = nuevaConexion()) {
                if (conn == null) {
                    return new ConfiguracionIA(
                            false,
                            "",
                            "No se pudo conectar con SQL Server para consultar la configuración de IA."
                    );
                }

                try (PreparedStatement ps = conn.prepareStatement(sql)) {
                    ps.setString(1, usuario);
                    ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);

                    try (ResultSet rs = ps.executeQuery()) {
                        // No row for the user means AI is off, reported as a missing configuration
                        // rather than an error.
                        if (!rs.next()) {
                            return new ConfiguracionIA(
                                    false,
                                    "",
                                    "El usuario " + usuario + " no tiene configuración en la tabla asistenteia."
                            );
                        }

                        String estado = safe(rs.getString("estado"));
                        String apiKey = safe(rs.getString("apikey"));

                        // Any state other than "ACTIVO", compared ignoring case, disables AI; an
                        // empty key also disables it even when the state is active.
                        if (!"ACTIVO".equalsIgnoreCase(estado)) {
                            return new ConfiguracionIA(
                                    false,
                                    "",
                                    "La inteligencia artificial está desactivada para el usuario " + usuario + "."
                            );
                        }

                        if (apiKey.isEmpty()) {
                            return new ConfiguracionIA(
                                    false,
                                    "",
                                    "La inteligencia artificial está activa, pero el usuario no tiene una API Key configurada."
                            );
                        }

                        return new ConfiguracionIA(true, apiKey, "");
                    }
                }
            }
        } catch (Exception ex) {
            // Some exceptions carry no message, so the exception's own text is used to keep the
            // reason visible to the user.
            String detalle = ex.getMessage() == null ? ex.toString() : ex.getMessage();
            return new ConfiguracionIA(
                    false,
                    "",
                    "No se pudo consultar la tabla asistenteia: " + detalle
            );
        }
    }

    // =====================================================
    // EXTRAER TEXTO DE RESPONSES API
    // =====================================================
    private String extraerTextoResponsesAPI(JSONObject json) {
        try {
            JSONArray output = json.optJSONArray("output");
            if (output == null) return "";

            StringBuilder sb = new StringBuilder();

            // Walks every output item and every content block, joining only "output_text" blocks
            // with newlines; items or blocks that are missing or of other types are skipped, and
            // any parse failure yields an empty string.
            for (int i = 0; i < output.length(); i++) {
                JSONObject item = output.optJSONObject(i);
                if (item == null) continue;

                JSONArray content = item.optJSONArray("content");
                if (content == null) continue;

                for (int j = 0; j < content.length(); j++) {
                    JSONObject bloque = content.optJSONObject(j);
                    if (bloque == null) continue;

                    if ("output_text".equals(bloque.optString("type"))) {
                        String texto = bloque.optString("text", "");
                        if (!texto.isEmpty()) {
                            if (sb.length() > 0) sb.append('\n');
                            sb.append(texto);
                        }
                    }
                }
            }

            return sb.toString().trim();
        } catch (Exception ignored) {
            return "";
        }
    }

    private JSONObject extraerObjetoJson(String texto) throws Exception {
        String limpio = texto == null ? "" : texto.trim();
        // Takes everything from the first '{' to the last '}', so prose or code fences around the
        // JSON are dropped. Input with no braces, or a '}' only before the first '{', is rejected.
        int inicio = limpio.indexOf('{');
        int fin = limpio.lastIndexOf('}');

        if (inicio < 0 || fin <= inicio) {
            throw new IllegalStateException("La respuesta de IA no contiene un informe JSON válido.");
        }

        // Only the outermost span is parsed; if the text holds two separate objects the slice
        // covers both and parsing throws.
        return new JSONObject(limpio.substring(inicio, fin + 1));
    }

    // =====================================================
    // INFORME FINAL DEL LAVADERO
    // =====================================================
    private String construirInformeLavadero(JSONObject resultado) {
        StringBuilder informe = new StringBuilder();

        // Missing flags count as false, so a partial response reports the document as not valid
        // and the vehicle match as unconfirmed.
        boolean documentoValido = resultado.optBoolean("documentoValido", false);
        boolean mismoVehiculo = resultado.optBoolean("mismoVehiculo", false);

        // This opening banner is the marker colocarInformeEnObservaciones looks for; changing its
        // text here breaks replacement of earlier reports.
        informe.append("===== ANÁLISIS IA DE RECEPCIÓN =====").append('\n');
        informe.append("DOCUMENTO FOTOGRÁFICO: ")
                .append(documentoValido ? "VÁLIDO" : "NO VÁLIDO")
                .append('\n');

        informe.append("COINCIDENCIA DEL VEHÍCULO: ")
                .append(mismoVehiculo ? "LAS VISTAS PARECEN CORRESPONDER AL MISMO VEHÍCULO" : "NO SE PUEDE CONFIRMAR QUE TODAS LAS VISTAS SEAN DEL MISMO VEHÍCULO")
                .append("\n\n");

        agregarAnalisisFoto(informe, "FOTO FRONTAL", resultado.optJSONObject("fotoFrontal"));
        agregarAnalisisFoto(informe, "FOTO TRASERA", resultado.optJSONObject("fotoTrasera"));
        agregarAnalisisFoto(informe, "FOTO LATERAL 1 (IZQUIERDA)", resultado.optJSONObject("fotoLateral1"));
        agregarAnalisisFoto(informe, "FOTO LATERAL 2 (DERECHA)", resultado.optJSONObject("fotoLateral2"));

        agregarSeccionTexto(informe, "ADVERTENCIA GENERAL", resultado.optString("advertenciaGeneral", ""));
        agregarSeccionTexto(informe, "RESUMEN DEL ESTADO DEL VEHÍCULO", resultado.optString("resumenEstado", ""));

        agregarListaInforme(informe, "DAÑOS VISIBLES PREEXISTENTES", resultado.optJSONArray("daniosPreexistentes"));
        agregarListaInforme(informe, "RIESGOS PARA EL LAVADERO", resultado.optJSONArray("riesgosLavadero"));
        agregarListaInforme(informe, "RECOMENDACIONES OPERATIVAS", resultado.optJSONArray("recomendacionesOperativas"));
        agregarListaInforme(informe, "ZONAS NO DOCUMENTADAS O INSUFICIENTES", resultado.optJSONArray("zonasNoDocumentadas"));

        agregarSeccionTexto(informe, "LIMITACIONES DEL ANÁLISIS", resultado.optString("limitaciones", ""));

        // The closing banner must match the text searched for in colocarInformeEnObservaciones, or
        // an older report could not be found and replaced.
        informe.append('\n').append("===== FIN ANÁLISIS IA =====");
        return informe.toString().trim();
    }

    private void agregarAnalisisFoto(StringBuilder informe, String titulo, JSONObject foto) {
        boolean valida = foto != null && foto.optBoolean("valida", false);
        String analisis = foto == null ? "" : safe(foto.optString("analisis", ""));

        // An invalid view always ends up prefixed with the fixed marker, and the startsWith check
        // keeps it from being added twice when the model already used it; an empty text gets a
        // generic reason.
        if (!valida && !analisis.startsWith("FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE:")) {
            analisis = "FOTO NO VÁLIDA PARA DOCUMENTO O COMPROBANTE: " +
                    (analisis.isEmpty() ? "la imagen no permite documentar esta vista del vehículo." : analisis);
        }

        // A view marked valid but with no text still gets a line, so each of the four photos
        // always appears in the report.
        if (valida && analisis.isEmpty()) {
            analisis = "Vista válida, pero la IA no devolvió detalles suficientes.";
        }

        informe.append(titulo).append(":\n")
                .append(analisis)
                .append("\n\n");
    }

    private void agregarSeccionTexto(StringBuilder informe, String titulo, String contenido) {
        String texto = safe(contenido);
        // Sections with no text are left out entirely.
        if (texto.isEmpty()) return;
        informe.append(titulo).append(":\n")
                .append(texto)
                .append("\n\n");
    }

    private void agregarListaInforme(StringBuilder informe, String titulo, JSONArray elementos) {
        // Null or empty lists add no heading; entries that are blank after trimming are skipped,
        // so a list of only blanks leaves a bare heading.
        if (elementos == null || elementos.length() == 0) return;
        informe.append(titulo).append(":\n");
        for (int i = 0; i < elementos.length(); i++) {
            String elemento = safe(elementos.optString(i, ""));
            if (!elemento.isEmpty()) {
                informe.append("• ").append(elemento).append('\n');
            }
        }
        informe.append('\n');
    }

    private void colocarInformeEnObservaciones(String informe) {
        String actual = safe(txtObservaciones.getText());
        // A previous AI report is located by its start and end banners and cut out before the new
        // one is appended, so repeated analyses replace the old block instead of piling up; the
        // user's own notes around it are kept. If the end banner is missing, nothing is removed.
        int inicio = actual.indexOf("===== ANÁLISIS IA DE RECEPCIÓN =====");
        if (inicio >= 0) {
            int fin = actual.indexOf("===== FIN ANÁLISIS IA =====", inicio);
            if (fin >= 0) {
                fin += "===== FIN ANÁLISIS IA =====".length();
                actual = (actual.substring(0, inicio) + actual.substring(fin)).trim();
            }
        }

        String nuevo = actual.isEmpty() ? informe : actual + "\n\n" + informe;
        txtObservaciones.setText(nuevo);
        txtObservaciones.setSelection(nuevo.length());
        actualizarVisibilidadBotonInformeIa();
    }

    // =====================================================
    // RESUMEN ERROR DEL SERVIDOR
    // =====================================================
    private String resumirErrorServidor(String respuesta) {
        // Newlines become spaces and the text is capped at 300 characters plus "...", e.g. a
        // 450-character body shows its first 300.
        String texto = safe(respuesta).replace('\n', ' ');
        if (texto.length() > 300) {
            return texto.substring(0, 300) + "...";
        }
        return texto;
    }

    /**
     * Clears the busy flag and restores the button so another analysis can be started, whether the
     * previous one succeeded or failed.
     */
    private void finalizarAnalisisIA() {
        analizandoFotosConIA = false;
        mostrarProgreso(false);

        if (btnAnalizarIaLavadero != null) {
            btnAnalizarIaLavadero.setEnabled(true);
            btnAnalizarIaLavadero.setText("ANALIZAR CON IA");
        }
    }

    private void configurarSpinners() {
        String[] estados = {
                "PENDIENTES",
                "RECIBIDO",
                "EN PROCESO",
                "LISTO",
                "FINALIZADO",
                "CANCELADO",
                "TODOS"
        };
        ArrayAdapter<String> estadosAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, estados
        );
        estadosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFiltroEstado.setAdapter(estadosAdapter);

        String[] tipos = {
                "AUTOMÓVIL",
                "SUV",
                "CAMIONETA",
                "MOTO",
                "CAMIÓN",
                "UTILITARIO",
                "OTRO"
        };
        ArrayAdapter<String> tiposAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, tipos
        );
        tiposAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoVehiculo.setAdapter(tiposAdapter);

        String[] combustible = {"NO INDICADO", "VACÍO", "1/4", "1/2", "3/4", "LLENO"};
        ArrayAdapter<String> combustibleAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, combustible
        );
        combustibleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCombustible.setAdapter(combustibleAdapter);

        // No adapter and a threshold of Integer.MAX_VALUE keep the field from ever showing
        // suggestions; the washing type is chosen through the end-icon dialog or typed by hand.
        txtTipoLavado.setAdapter(null);
        txtTipoLavado.setThreshold(Integer.MAX_VALUE);

        if (inputTipoLavado != null) {
            inputTipoLavado.setEndIconOnClickListener(v -> abrirSelectorTipoLavado());
        }

        String[] fosas = {
                "FOSA 1",
                "FOSA 2",
                "FOSA 3",
                "FOSA 4",
                "FOSA 5",
                "FOSA 6",
                "FOSA 7",
                "FOSA 8",
                "PATIO",
                "BOX DE DETALLADO",
                "OTRA"
        };

        ArrayAdapter<String> fosaAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                fosas
        );

        txtFosaAsignada.setAdapter(fosaAdapter);
        // A threshold of 0 lets the pit list open with nothing typed; the click and focus
        // listeners open it on a tap or when the field gains focus.
        txtFosaAsignada.setThreshold(0);
        txtFosaAsignada.setOnClickListener(v -> txtFosaAsignada.showDropDown());
        txtFosaAsignada.setOnFocusChangeListener((v, tieneFoco) -> {
            if (tieneFoco) {
                txtFosaAsignada.showDropDown();
            }
        });
    }

    private void abrirSelectorTipoLavado() {
        String seleccionActual = safe(txtTipoLavado == null ? null : txtTipoLavado.getText());

        SelectorTipoLavadoDialog.mostrar(
                this,
                seleccionActual,
                new SelectorTipoLavadoDialog.OnTipoLavadoSeleccionado() {
                    @Override
                    public void onSeleccionado(String tipoLavado, String fosaSugerida) {
                        // Passing false to setText sets the text without filtering, so no
                        // suggestion list pops up.
                        txtTipoLavado.setText(tipoLavado, false);
                        txtTipoLavado.setError(null);

                        // The suggested pit is filled in only when the pit field is still empty,
                        // so a pit the user already chose is never overwritten.
                        if (txtFosaAsignada != null &&
                                safe(txtFosaAsignada.getText()).isEmpty() &&
                                !safe(fosaSugerida).isEmpty()) {
                            txtFosaAsignada.setText(fosaSugerida, false);
                        }
                    }

                    @Override
                    public void onEscribirManualmente() {
                        txtTipoLavado.requestFocus();
                        txtTipoLavado.setSelection(txtTipoLavado.length());
                        // The short delay gives the field time to take focus before the keyboard
                        // is requested.
                        txtTipoLavado.postDelayed(() -> {
                            InputMethodManager imm =
                                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(txtTipoLavado, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 180);
                    }
                }
        );
    }

    private void crearBotonLectorQrAR() {
        try {
            // The button is created only once; later calls return early so it is never inserted
            // twice.
            if (btnLeerQrRetiroAr != null) return;

            View botonBuscar = findViewById(R.id.btnBuscarRecepcionLavadero);
            // The button is placed in the panel holding the search row, so both the row and its
            // parent must be LinearLayouts; otherwise the step is logged and skipped.
            if (botonBuscar == null || !(botonBuscar.getParent() instanceof LinearLayout)) {
                Log.e("RecepcionLavadero", "No se encontró la fila de búsqueda para insertar el lector QR");
                return;
            }

            LinearLayout filaFiltros = (LinearLayout) botonBuscar.getParent();
            if (!(filaFiltros.getParent() instanceof LinearLayout)) {
                Log.e("RecepcionLavadero", "No se encontró el panel del listado para insertar el lector QR");
                return;
            }

            LinearLayout panel = (LinearLayout) filaFiltros.getParent();

            btnLeerQrRetiroAr = new MaterialButton(this);
            btnLeerQrRetiroAr.setId(View.generateViewId());
            btnLeerQrRetiroAr.setText("LEER TICKET QR · REALIDAD AUMENTADA");
            btnLeerQrRetiroAr.setTextColor(Color.WHITE);
            btnLeerQrRetiroAr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            btnLeerQrRetiroAr.setTypeface(null, Typeface.BOLD);
            btnLeerQrRetiroAr.setAllCaps(true);
            btnLeerQrRetiroAr.setIconResource(android.R.drawable.ic_menu_camera);
            btnLeerQrRetiroAr.setIconTint(ColorStateList.valueOf(Color.WHITE));
            btnLeerQrRetiroAr.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
            btnLeerQrRetiroAr.setIconPadding(dpVista(9));
            btnLeerQrRetiroAr.setCornerRadius(dpVista(14));
            btnLeerQrRetiroAr.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0F766E")));
            btnLeerQrRetiroAr.setOnClickListener(v -> abrirLectorQrRetiroAR());

            LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpVista(54)
            );
            parametros.setMargins(0, dpVista(8), 0, 0);
            btnLeerQrRetiroAr.setLayoutParams(parametros);

            int posicionFila = panel.indexOfChild(filaFiltros);
            // Inserted right after the filter row so it shows directly under the search controls.
            panel.addView(btnLeerQrRetiroAr, posicionFila + 1);
        } catch (Exception ex) {
            Log.e("RecepcionLavadero", "No se pudo crear el botón del lector QR", ex);
        }
    }

    private void abrirLectorQrRetiroAR() {
        try {
            Intent intent = new Intent(this, LectorQrRetiroARActivity.class);
            lectorQrRetiroLauncher.launch(intent);
        } catch (Exception ex) {
            mostrarMensaje("No se pudo abrir el lector QR: " + ex.getMessage());
        }
    }

}
