package com.ixteria.samm7.inteligencianegocios;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixteria.samm7.ConectionHelper;
import com.ixteria.samm7.FacturaCompraIa;
import com.ixteria.samm7.databinding.ActivityInteligenciaNegociosBinding;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Business-intelligence chat. Each question is sent to OpenAI together with a fresh summary of the
 * company's sales, collections, orders, tables and stock read from SQL Server, and with the
 * conversation so far. The API key comes from the user's asistenteia row.
 */
public class InteligenciaNegociosActivity extends AppCompatActivity {

    private static final String MODELO = "gpt-4o-mini";
    private static final String RESPONSES_URL = "https://api.openai.com/v1/responses";
    private static final int MAX_TURNOS_HISTORIAL = 10;

    private static final String INSTRUCCIONES =
            "Sos el asistente de inteligencia de negocios de SAMM ERP. Respondé en español, de forma breve y "
                    + "concreta, usando solo los datos de la empresa que se te entregan. Si un dato no está en el "
                    + "resumen, decilo y no lo inventes. Montos en guaraníes salvo que se indique otra moneda.";

    private ActivityInteligenciaNegociosBinding b;
    private ChatAdapter adapter;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String[]> historial = new ArrayList<>();
    private boolean consultando = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b = ActivityInteligenciaNegociosBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());

        adapter = new ChatAdapter(this::copiar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        b.rvChat.setLayoutManager(layoutManager);
        b.rvChat.setAdapter(adapter);

        b.btnEnviar.setOnClickListener(v -> enviar(texto()));
        b.btnNuevaConversacion.setOnClickListener(v -> nuevaConversacion());
        b.chipVentas.setOnClickListener(v -> enviar("¿Cómo vienen las ventas de hoy y de los últimos 30 días? ¿Qué clientes compran más?"));
        b.chipCobranzas.setOnClickListener(v -> enviar("Resumime las cobranzas de los últimos 30 días."));
        b.chipPedidos.setOnClickListener(v -> enviar("¿Cuál es la situación de los pedidos de los últimos 30 días?"));
        b.chipMesas.setOnClickListener(v -> enviar("¿Cuántas mesas están ocupadas ahora y con cuántas personas?"));
        b.chipStock.setOnClickListener(v -> enviar("¿Qué artículos están sin stock o con stock negativo?"));

        b.lblAyuda.setText("Preguntá sobre ventas, cobranzas, pedidos, mesas o stock. Las respuestas usan los datos actuales de la empresa.");
        nuevaConversacion();
        verificarConfiguracion();
    }

    private String texto() {
        return b.txtPregunta.getText() == null ? "" : b.txtPregunta.getText().toString().trim();
    }

    private void nuevaConversacion() {
        historial.clear();
        adapter.clear();
        adapter.add(ChatMessage.assistant("Hola, soy el asistente de inteligencia de negocios. ¿Qué querés saber de tu empresa?"));
    }

    private void verificarConfiguracion() {
        mostrarEstado(false, "Verificando asistente...");
        executor.execute(() -> {
            String[] configuracion = obtenerConfiguracion();
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                boolean activo = configuracion[1].isEmpty();
                mostrarEstado(activo, activo ? "Asistente listo" : configuracion[1]);
            });
        });
    }

    private void mostrarEstado(boolean activo, String mensaje) {
        b.lblEstado.setText(mensaje);
        GradientDrawable punto = new GradientDrawable();
        punto.setShape(GradientDrawable.OVAL);
        punto.setColor(activo ? Color.parseColor("#22C55E") : Color.parseColor("#EF4444"));
        b.puntoEstado.setBackground(punto);
    }

    private void enviar(String pregunta) {
        if (pregunta.isEmpty() || consultando) return;
        consultando = true;
        b.txtPregunta.setText("");
        b.btnEnviar.setEnabled(false);

        adapter.add(ChatMessage.user(pregunta));
        ChatMessage procesando = ChatMessage.processing("Analizando los datos de la empresa...");
        adapter.add(procesando);
        b.rvChat.scrollToPosition(adapter.getItemCount() - 1);

        final List<String[]> turnos = new ArrayList<>(historial);
        executor.execute(() -> {
            String respuesta;
            boolean ok = false;
            try {
                respuesta = consultar(pregunta, turnos);
                ok = true;
            } catch (Exception e) {
                respuesta = "No se pudo obtener la respuesta: " + (e.getMessage() == null ? e.toString() : e.getMessage());
            }
            final String textoRespuesta = respuesta;
            final boolean exito = ok;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                consultando = false;
                b.btnEnviar.setEnabled(true);
                adapter.removeById(procesando.id);
                adapter.add(ChatMessage.assistant(textoRespuesta));
                b.rvChat.scrollToPosition(adapter.getItemCount() - 1);
                if (exito) {
                    historial.add(new String[]{pregunta, textoRespuesta});
                    while (historial.size() > MAX_TURNOS_HISTORIAL) historial.remove(0);
                }
            });
        });
    }

    private String consultar(String pregunta, List<String[]> turnos) throws Exception {
        String[] configuracion = obtenerConfiguracion();
        if (!configuracion[1].isEmpty()) throw new IllegalStateException(configuracion[1]);

        StringBuilder mensaje = new StringBuilder("DATOS ACTUALES DE LA EMPRESA\n").append(resumenEmpresa());
        if (!turnos.isEmpty()) {
            mensaje.append("\nCONVERSACIÓN ANTERIOR\n");
            for (String[] turno : turnos) {
                mensaje.append("Usuario: ").append(turno[0]).append("\nAsistente: ").append(turno[1]).append('\n');
            }
        }
        mensaje.append("\nPREGUNTA\n").append(pregunta);

        JSONArray content = new JSONArray().put(new JSONObject().put("type", "input_text").put("text", mensaje.toString()));
        JSONObject request = new JSONObject()
                .put("model", MODELO)
                .put("instructions", INSTRUCCIONES)
                .put("input", new JSONArray().put(new JSONObject().put("role", "user").put("content", content)));

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Request http = new Request.Builder()
                .url(RESPONSES_URL)
                .addHeader("Authorization", "Bearer " + configuracion[0])
                .addHeader("Content-Type", "application/json")
                .post(RequestBody.create(request.toString(), MediaType.parse("application/json")))
                .build();
        String cuerpo;
        try (Response response = client.newCall(http).execute()) {
            cuerpo = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("El servicio de IA respondió " + response.code() + ". "
                        + (cuerpo.length() > 280 ? cuerpo.substring(0, 280) + "..." : cuerpo));
            }
        }
        String texto = FacturaCompraIa.extraerTexto(new JSONObject(cuerpo));
        if (texto.isEmpty()) throw new IllegalStateException("La IA no devolvió una respuesta.");
        return texto;
    }

    /**
     * Returns {apiKey, ""} when the assistant is enabled, or {"", message} otherwise.
     */
    private static String[] obtenerConfiguracion() {
        String usuario = ConectionHelper.lusuario == null ? "" : ConectionHelper.lusuario.trim();
        if (usuario.isEmpty()) return new String[]{"", "No se identificó al usuario."};
        try (Connection conn = new ConectionHelper().connectionclass()) {
            if (conn == null) return new String[]{"", "No se pudo consultar la configuración de IA."};
            try (PreparedStatement ps = conn.prepareStatement(
                    "SELECT TOP 1 COALESCE(estado,''),COALESCE(apikey,'') FROM asistenteia WHERE usuario=?")) {
                ps.setString(1, usuario);
                ps.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) return new String[]{"", "El usuario no tiene configuración en asistenteia."};
                    if (!"ACTIVO".equalsIgnoreCase(rs.getString(1).trim())) return new String[]{"", "La IA está desactivada para este usuario."};
                    String apiKey = rs.getString(2).trim();
                    if (apiKey.isEmpty()) return new String[]{"", "No existe una API Key configurada."};
                    return new String[]{apiKey, ""};
                }
            }
        } catch (Exception e) {
            return new String[]{"", e.getMessage() == null ? e.toString() : e.getMessage()};
        }
    }

    /**
     * Each section is read on its own, so a table missing in one company only drops that section.
     */
    private static String resumenEmpresa() {
        StringBuilder sb = new StringBuilder();
        try (Connection c = new ConectionHelper().connectionclass()) {
            if (c == null) return "(sin conexión con la base de datos)\n";
            seccion(sb, c, "Ventas de hoy",
                    "SELECT COUNT(*) AS cantidad, COALESCE(SUM(importe_total),0) AS total FROM ventas_encabezado "
                            + "WHERE fecha_venta >= CAST(GETDATE() AS date) AND COALESCE(estado,'') <> 'INACTIVO'");
            seccion(sb, c, "Ventas de los últimos 30 días",
                    "SELECT COUNT(*) AS cantidad, COALESCE(SUM(importe_total),0) AS total FROM ventas_encabezado "
                            + "WHERE fecha_venta >= DATEADD(DAY,-30,CAST(GETDATE() AS date)) AND COALESCE(estado,'') <> 'INACTIVO'");
            seccion(sb, c, "Clientes con más compras (30 días)",
                    "SELECT TOP 5 nombre_cliente AS cliente, COUNT(*) AS ventas, SUM(importe_total) AS total FROM ventas_encabezado "
                            + "WHERE fecha_venta >= DATEADD(DAY,-30,CAST(GETDATE() AS date)) AND COALESCE(estado,'') <> 'INACTIVO' "
                            + "GROUP BY nombre_cliente ORDER BY SUM(importe_total) DESC");
            seccion(sb, c, "Cobranzas de los últimos 30 días",
                    "SELECT COUNT(*) AS recibos, COALESCE(SUM(importe_recibido),0) AS total FROM cobranzas_enc "
                            + "WHERE fecha >= DATEADD(DAY,-30,CAST(GETDATE() AS date))");
            seccion(sb, c, "Pedidos de los últimos 30 días por estado",
                    "SELECT COALESCE(estado,'') AS estado, COUNT(*) AS pedidos, COALESCE(SUM(importe_pedido),0) AS total "
                            + "FROM pedidoscli_enc WHERE fecha_pedido >= DATEADD(DAY,-30,CAST(GETDATE() AS date)) GROUP BY estado");
            seccion(sb, c, "Mesas ocupadas",
                    "SELECT COUNT(*) AS mesas, COALESCE(SUM(cantidad_personas),0) AS personas FROM pedcli_gastr_mesasoc");
            seccion(sb, c, "Artículos sin stock o con stock negativo",
                    "SELECT TOP 15 s.articulo, MAX(COALESCE(a.nombre_articulo,'')) AS nombre, SUM(s.saldo) AS saldo "
                            + "FROM stock s LEFT JOIN articulos2 a ON a.codigo = s.articulo "
                            + "GROUP BY s.articulo HAVING SUM(s.saldo) <= 0 ORDER BY SUM(s.saldo)");
        } catch (Exception e) {
            sb.append("(error leyendo datos: ").append(e.getMessage()).append(")\n");
        }
        return sb.toString();
    }

    private static void seccion(StringBuilder sb, Connection c, String titulo, String sql) {
        try (PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            sb.append("- ").append(titulo).append(":\n");
            int filas = 0;
            while (rs.next()) {
                sb.append("  ");
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    if (i > 1) sb.append("; ");
                    sb.append(md.getColumnLabel(i)).append('=').append(rs.getString(i));
                }
                sb.append('\n');
                filas++;
            }
            if (filas == 0) sb.append("  sin registros\n");
        } catch (Exception e) {
            sb.append("- ").append(titulo).append(": no disponible\n");
        }
    }

    private void copiar(ChatMessage message) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Respuesta SAMM IA", message.text));
            Toast.makeText(this, "Respuesta copiada", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }
}
