package com.ixteria.samm7;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistorialVentasActivity extends BaseActivity {

    private EditText txtCliente;

    private Button btnVerDetalle;
    private Button btnBuscar;
    private Button btnReportes;

    private TextView lblSeleccion;
    private ProgressBar progress;

    private final ArrayList<VentaResumen> ventas = new ArrayList<>();
    private VentaResumen ventaSeleccionada;

    private final DecimalFormat formatoGs = new DecimalFormat("#,##0");

    private interface ProcesoPdf {
        void ejecutar() throws Exception;
    }

    /**
     * Runs report work off the UI thread. Every UI change goes back through runOnUiThread, and the
     * finally block always hides the progress bar and re-enables the buttons, whether the work
     * succeeded or threw.
     */
    private void ejecutarEnSegundoPlano(ProcesoPdf proceso) {
        mostrarCargando(true);

        new Thread(() -> {
            try {
                proceso.ejecutar();
            } catch (Exception e) {
                // The toast shows e.getMessage(), which may be null, in which case the text ends
                // in "null".
                runOnUiThread(() -> Toast.makeText(this,
                        "No se pudo generar el reporte: " + e.getMessage(),
                        Toast.LENGTH_LONG).show());
            } finally {
                runOnUiThread(() -> mostrarCargando(false));
            }
        }).start();
    }

    /**
     * Turning off Buscar and Reportes while loading keeps a second search or report from starting
     * over one still running. btnVerDetalle is not touched here.
     */
    private void mostrarCargando(boolean mostrar) {
        progress.setVisibility(mostrar ? View.VISIBLE : View.GONE);
        btnBuscar.setEnabled(!mostrar);
        btnReportes.setEnabled(!mostrar);
    }

    private String texto(TextView v) {
        // A null text becomes an empty string, and the result is always trimmed.
        return v.getText() == null ? "" : v.getText().toString().trim();
    }

    private String valor(String s) {
        return s == null ? "" : s.trim();
    }

    private String cortar(String texto, int maximo) {
        if (texto == null) return "";
        if (texto.length() <= maximo) return texto;
        // Keeps the result at exactly maximo characters, the ellipsis included: cortar("ABCDEF",
        // 4) gives "ABC…". Math.max stops a negative index when maximo is 0, though the ellipsis
        // alone is then still returned.
        return texto.substring(0, Math.max(0, maximo - 1)) + "…";
    }

    private String marcaTiempo() {
        // Locale.US keeps the digits ASCII so the stamp is always like 20240131_235959, whatever
        // the device locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * mes is 1-based, so 1 is "ENE". Values outside 1..12 return an empty string instead of
     * throwing.
     */
    private String nombreMesCorto(int mes) {
        String[] meses = {"ENE", "FEB", "MAR", "ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC"};
        if (mes < 1 || mes > 12) return "";
        return meses[mes - 1];
    }

    private String abreviarImporte(double importe) {
        // Thresholds are checked from largest to smallest so each amount gets one suffix: 2500000
        // gives "2.5M", 1500 gives "2K" because %.0f rounds, and 999 falls through to the grouped
        // "999". Locale.US fixes the decimal point regardless of device locale.
        if (importe >= 1000000000D) return String.format(Locale.US, "%.1fB", importe / 1000000000D);
        if (importe >= 1000000D) return String.format(Locale.US, "%.1fM", importe / 1000000D);
        if (importe >= 1000D) return String.format(Locale.US, "%.0fK", importe / 1000D);
        return formatoGs.format(importe);
    }

    private static class ResultadoSifen {
        boolean aprobado;
        String mensaje;

        /**
         * An approved result keeps the message as given, while error turns a null message into an
         * empty string.
         */
        static ResultadoSifen aprobado(String mensaje) {
            ResultadoSifen r = new ResultadoSifen();
            r.aprobado = true;
            r.mensaje = mensaje;
            return r;
        }

        static ResultadoSifen error(String mensaje) {
            ResultadoSifen r = new ResultadoSifen();
            r.aprobado = false;
            r.mensaje = mensaje == null ? "" : mensaje;
            return r;
        }
    }

    private static class ResultadoReenvioSifen {
        boolean exitoso = false;
        String mensaje = "";
        String cdc = "";
        String numero = "";
        String fechaEmision = "";
        String fechaFirma = "";
        String qr = "";
        byte[] pdfBytes;
        byte[] xmlBytes;

        /**
         * Builds a failed result; the other fields keep their empty defaults and the byte arrays
         * stay null.
         */
        static ResultadoReenvioSifen error(String mensaje) {
            ResultadoReenvioSifen resultado = new ResultadoReenvioSifen();
            resultado.exitoso = false;
            resultado.mensaje = mensaje == null ? "" : mensaje;
            return resultado;
        }
    }

    private static class ConfigSifen {
        String apiKey = "";
        String apiUrl = "";
        String tenantId = "";

        boolean esValida() {
            // Valid only when all three values are non-blank and the key, trimmed, is not the bare
            // "api_key_" text; a key equal to that prefix counts as unset.
            return apiKey != null && !apiKey.trim().isEmpty()
                    && !"api_key_".equals(apiKey.trim())
                    && apiUrl != null && !apiUrl.trim().isEmpty()
                    && tenantId != null && !tenantId.trim().isEmpty();
        }
    }

    private static class UbicacionSifen {
        /**
         * Default house number "0" and city "1" are used when no location data is filled in.
         */
        String numeroCasa = "0";
        String ciudad = "1";
        String nombreCiudad = "";
        String distrito = "";
        String nombreDistrito = "";
        String departamento = "";
        String nombreDepartamento = "";
    }

    private static class DetalleSifenHistorico {
        String articulo = "";
        String descripcion = "";
        String unidad = "";
        BigDecimal cantidad = BigDecimal.ZERO;
        BigDecimal precioUnitario = BigDecimal.ZERO;
        BigDecimal precioTotal = BigDecimal.ZERO;
        /**
         * Defaults to 100, so a line is taken as fully taxable base unless set otherwise.
         */
        BigDecimal baseIva = BigDecimal.valueOf(100);
        int iva = 0;
    }

    private static class VentaSifenHistorica {
        String identificador = "";
        String concepto = "";
        String documento1 = "";
        String documento2 = "";
        String documento = "";
        String fechaSql = "";
        String horaSql = "";
        String clienteCodigo = "";
        String nombreCliente = "";
        String ruc = "";
        String direccion = "";
        String telefono = "";
        String email = "";
        String ciudadNombreVenta = "";
        String condicion = "";
        String vendedor = "";
        String estado = "";
        int plazoDias = 0;
        int cantidadCuotas = 0;
        BigDecimal importeTotal = BigDecimal.ZERO;
        UbicacionSifen ubicacion = new UbicacionSifen();
        final ArrayList<DetalleSifenHistorico> detalles = new ArrayList<>();
    }

    private static class VentaResumen {
        String identificador;
        String concepto;
        String documento1;
        String documento2;
        String documento;
        String fechaVenta;
        String horaVenta;
        String cliente;
        String nombreCliente;
        String ruc;
        String email;
        String sucursal;
        String almacen;
        String condicion;
        String moneda;
        String contabilizar;
        String estado;

        boolean tienePdf;
        String idPedido;

        String estadoEmision;
        int horasTranscurridas;
        String cdc;

        double importeTotal;
        double saldo;

        String documentoCompleto() {
            // Joins the concepto with the three number parts, for example "FAC  001-002-0000123".
            // A null part shows as "null".
            return concepto + "  " + documento1 + "-" + documento2 + "-" + documento;
        }

        boolean tienePedido() {
            // A pedido counts only when the id has non-blank text.
            return idPedido != null && !idPedido.trim().isEmpty();
        }

        boolean esActivo() {
            // Any estado other than "ACTIVO", ignoring case, including null, is treated as not
            // active and gets the inactive card colors.
            return "ACTIVO".equalsIgnoreCase(estado);
        }
    }

    private static class MesVenta {
        int anio;
        int mes;
        int documentos;
        double total;
    }

    private class VentaAdapter extends RecyclerView.Adapter<VentaAdapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_historial_venta, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            VentaResumen item = ventas.get(position);

            holder.txtDocumento.setText(crearTextoDocumentoConPedido(item));
            holder.txtFecha.setText(item.fechaVenta + "  " + item.horaVenta);
            holder.txtCliente.setText(item.cliente + " - " + item.nombreCliente);
            holder.txtUbicacion.setText(item.sucursal + "  •  " + item.almacen);
            holder.txtCondicion.setText(item.condicion + "  •  " + item.moneda);

            holder.txtImporte.setText(formatoGs.format(item.importeTotal) + " Gs.");
            holder.txtSaldo.setText("Saldo: " + formatoGs.format(item.saldo) + " Gs.");
            // estado and email are dereferenced directly, so both must be non-null when the list
            // is filled; VentaResumen gives them no defaults.
            holder.txtEstado.setText(item.estado.isEmpty() ? "SIN ESTADO" : item.estado);
            holder.txtPdf.setVisibility(item.tienePdf ? View.VISIBLE : View.GONE);
            holder.txtEmail.setVisibility(item.email.isEmpty() ? View.GONE : View.VISIBLE);
            holder.txtEmail.setText(item.email.isEmpty() ? "" : "EMAIL");

            // Selection is matched by identificador rather than by object identity, so a row stays
            // highlighted after the list is rebuilt with new VentaResumen instances that carry the
            // same id.
            boolean seleccionado = ventaSeleccionada != null
                    && TextUtils.equals(ventaSeleccionada.identificador, item.identificador);

            boolean modoDia = ModoVisualHelper.esModoDia(HistorialVentasActivity.this);
            int colorTextoPrincipal = modoDia ? Color.parseColor("#0F172A") : Color.WHITE;
            int colorTextoSecundario = modoDia ? Color.parseColor("#475569") : Color.parseColor("#B8C2FF");
            int colorTextoSeleccionado = modoDia ? Color.parseColor("#78350F") : Color.parseColor("#FFF7CC");
            int colorClienteSeleccionado = modoDia ? Color.parseColor("#451A03") : Color.parseColor("#FFE8A3");
            int colorImporteSeleccionado = modoDia ? Color.parseColor("#92400E") : Color.parseColor("#FFF176");

            holder.txtEstado.setTextColor(ModoVisualHelper.colorTextoEstadoVenta(HistorialVentasActivity.this, !item.esActivo()));
            holder.txtFecha.setTextColor(colorTextoSecundario);
            holder.txtUbicacion.setTextColor(colorTextoSecundario);
            holder.txtCondicion.setTextColor(colorTextoSecundario);
            holder.txtSaldo.setTextColor(colorTextoSecundario);

            // Resalta la venta seleccionada; si no lo está, usa los colores según su estado.
            if (seleccionado) {
                holder.card.setCardBackgroundColor(modoDia ? Color.parseColor("#FFF3B0") : Color.parseColor("#342E12"));
                holder.card.setStrokeColor(modoDia ? Color.parseColor("#F59E0B") : Color.parseColor("#FFD54F"));
                holder.card.setStrokeWidth(dp(4));
                holder.card.setCardElevation(dp(8));

                holder.txtDocumento.setTextColor(colorTextoSeleccionado);
                holder.txtCliente.setTextColor(colorClienteSeleccionado);
                holder.txtImporte.setTextColor(colorImporteSeleccionado);
            } else {
                // Unselected rows must reset width, elevation, colors and text colors too, because
                // recycled holders may still carry the selected style from a previous bind.
                holder.card.setStrokeWidth(dp(1));
                holder.card.setCardElevation(dp(3));

                if (item.esActivo()) {
                    holder.card.setCardBackgroundColor(ModoVisualHelper.colorCardVenta(HistorialVentasActivity.this, false));
                    holder.card.setStrokeColor(ModoVisualHelper.colorBordeCardVenta(HistorialVentasActivity.this, false));
                } else {
                    holder.card.setCardBackgroundColor(ModoVisualHelper.colorCardVenta(HistorialVentasActivity.this, true));
                    holder.card.setStrokeColor(ModoVisualHelper.colorBordeCardVenta(HistorialVentasActivity.this, true));
                }

                holder.txtDocumento.setTextColor(colorTextoPrincipal);
                holder.txtCliente.setTextColor(colorTextoPrincipal);
                holder.txtImporte.setTextColor(colorTextoPrincipal);
            }

            // Clicking stores the item, updates the label and enables the detail button.
            // notifyDataSetChanged rebinds every row so the old selection loses its highlight and
            // the new one gains it.
            holder.itemView.setOnClickListener(v -> {
                ventaSeleccionada = item;
                lblSeleccion.setText("SELECCIONADO: " + item.documentoCompleto() + "  |  " + item.nombreCliente);
                btnVerDetalle.setEnabled(true);
                notifyDataSetChanged();
            });

            holder.itemView.setOnLongClickListener(v -> {
                mostrarMenuContextualVenta(holder.itemView, item);
                return true;
            });
        }

        private CharSequence crearTextoDocumentoConPedido(VentaResumen item) {
            SpannableStringBuilder texto = new SpannableStringBuilder(item.documentoCompleto());

            // Without a pedido the document line is returned unstyled. Otherwise the pedido goes
            // on its own line, and only that range gets bold, color and background spans.
            if (!item.tienePedido()) return texto;

            texto.append("\n");
            // Start and end are taken after the newline and after the pedido text, so the spans
            // cover exactly "PEDIDO Nº <id>" and not the line break.
            int inicioPedido = texto.length();
            texto.append("PEDIDO Nº ").append(item.idPedido);
            int finPedido = texto.length();

            texto.setSpan(new StyleSpan(Typeface.BOLD), inicioPedido, finPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            texto.setSpan(new ForegroundColorSpan(ModoVisualHelper.esModoDia(HistorialVentasActivity.this) ? Color.parseColor("#7C2D12") : Color.parseColor("#FFF7CC")), inicioPedido, finPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            texto.setSpan(new BackgroundColorSpan(ModoVisualHelper.esModoDia(HistorialVentasActivity.this) ? Color.parseColor("#FDE68A") : Color.parseColor("#5F4B12")), inicioPedido, finPedido, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return texto;
        }

        /**
         * Converts dp to pixels with the screen density, rounding to the nearest pixel; on a
         * density of 2.75, dp(4) gives 11.
         */
        private int dp(int valor) {
            return Math.round(valor * getResources().getDisplayMetrics().density);
        }

        @Override
        public int getItemCount() {
            return ventas.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            MaterialCardView card;
            TextView txtDocumento;
            TextView txtFecha;
            TextView txtCliente;
            TextView txtUbicacion;
            TextView txtCondicion;
            TextView txtImporte;
            TextView txtSaldo;
            TextView txtEstado;
            TextView txtPdf;
            TextView txtEmail;

            Holder(@NonNull View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.cardItemHistorialVenta);
                txtDocumento = itemView.findViewById(R.id.txtDocumentoItemHistorialVenta);
                txtFecha = itemView.findViewById(R.id.txtFechaItemHistorialVenta);
                txtCliente = itemView.findViewById(R.id.txtClienteItemHistorialVenta);
                txtUbicacion = itemView.findViewById(R.id.txtUbicacionItemHistorialVenta);
                txtCondicion = itemView.findViewById(R.id.txtCondicionItemHistorialVenta);
                txtImporte = itemView.findViewById(R.id.txtImporteItemHistorialVenta);
                txtSaldo = itemView.findViewById(R.id.txtSaldoItemHistorialVenta);
                txtEstado = itemView.findViewById(R.id.txtEstadoItemHistorialVenta);
                txtPdf = itemView.findViewById(R.id.txtPdfItemHistorialVenta);
                txtEmail = itemView.findViewById(R.id.txtEmailItemHistorialVenta);
            }
        }
    }

    private static class VendedorOpcion {
        String vendedor = "";
        String nombres = "";
        String apellidos = "";
        String tipoVendedor = "";
        String estado = "";

        String etiqueta() {
            // Trimming drops the joining space when either name is empty. A blank name, tipo or
            // estado leaves out its separator as well.
            String nombreCompleto = (nombres + " " + apellidos).trim();
            StringBuilder texto = new StringBuilder();
            texto.append(vendedor);
            if (!nombreCompleto.isEmpty()) texto.append(" - ").append(nombreCompleto);
            if (!tipoVendedor.isEmpty()) texto.append("\n").append(tipoVendedor);
            if (!estado.isEmpty()) texto.append("  •  ").append(estado);
            return texto.toString();
        }

        boolean coincide(String filtro) {
            // A null or blank filter matches every seller. Otherwise the upper-cased text is
            // searched across all fields joined by spaces.
            if (filtro == null || filtro.trim().isEmpty()) return true;
            String f = filtro.trim().toUpperCase(Locale.ROOT);
            String base = (vendedor + " " + nombres + " " + apellidos + " " + tipoVendedor + " " + estado).toUpperCase(Locale.ROOT);
            return base.contains(f);
        }
    }

    private static class RendicionOpcion {
        String rendicion = "";
        String caja = "";
        String usuario = "";
        String fechaApertura = "";
        String horaApertura = "";
        String turno = "";
        String estado = "";
        boolean esTodas = false;

        /**
         * Builds the "all" option; its empty fields are never shown, because etiqueta returns a
         * fixed label for it.
         */
        static RendicionOpcion opcionTodas() {
            RendicionOpcion item = new RendicionOpcion();
            item.esTodas = true;
            return item;
        }

        /**
         * The filter is matched against the visible label text, so the search also hits words like
         * "CAJA" or "TURNO".
         */
        boolean coincide(String filtro) {
            if (filtro == null || filtro.trim().isEmpty()) return true;
            String buscar = filtro.trim().toUpperCase(Locale.ROOT);
            return etiqueta().toUpperCase(Locale.ROOT).contains(buscar);
        }

        String etiqueta() {
            if (esTodas) return "TODAS LAS RENDICIONES";

            StringBuilder texto = new StringBuilder();
            texto.append("RENDICIÓN Nº ").append(rendicion);
            if (!caja.isEmpty()) texto.append("   •   CAJA: ").append(caja);
            if (!usuario.isEmpty()) texto.append("\nUSUARIO: ").append(usuario);
            if (!fechaApertura.isEmpty()) {
                texto.append("   •   APERTURA: ").append(fechaApertura);
                if (!horaApertura.isEmpty()) texto.append(" ").append(horaApertura);
            }
            if (!turno.isEmpty()) texto.append("\nTURNO: ").append(turno);
            if (!estado.isEmpty()) texto.append("   •   ESTADO: ").append(estado);
            return texto.toString();
        }
    }

    private static class InfoAnulacion {
        boolean nativoV2 = false;
        boolean existe = false;
        boolean activo = false;
        boolean permisoAnular = false;
        String estado = "";
        String estadoEmision = "";
        String cdc = "";
        int horasTranscurridas = 0;
        int horasLimite = 0;
    }
}
