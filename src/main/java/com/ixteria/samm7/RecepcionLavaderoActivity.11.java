package com.ixteria.samm7;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecepcionLavaderoActivity extends BaseActivity {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ExecutorService executorIdentificacionVehiculo = Executors.newSingleThreadExecutor();

    /**
     * There are four photo slots; each slot is null until a photo has been taken.
     */
    private final byte[][] fotos = new byte[4][];

    /**
     * The temporary photo is cleared before the executors are stopped; shutdownNow interrupts
     * running tasks and discards queued ones.
     */
    @Override
    protected void onDestroy() {
        limpiarFotoTemporal();
        executor.shutdownNow();
        executorIdentificacionVehiculo.shutdownNow();
        super.onDestroy();
    }

    /**
     * The key is trimmed, and a null key or message becomes "", so callers can test isEmpty
     * without a null check.
     */
    private static class ConfiguracionIA {
        final boolean activa;
        final String apiKey;
        final String mensaje;

        ConfiguracionIA(boolean activa, String apiKey, String mensaje) {
            this.activa = activa;
            this.apiKey = apiKey == null ? "" : apiKey.trim();
            this.mensaje = mensaje != null ? mensaje : "";
        }
    }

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
        long identificadorVenta = 0;
        String codigoRetiro = "";
        boolean ticketRetiroImpreso = false;
        Timestamp fechaRecepcion;
        byte[] fotoFrontal;
    }

    private static class EmpresaTicket {
        String nombre = "";
        String ruc = "";
        String eslogan = "";
        String telefono = "";
        String direccion = "";
    }

    private static class RecepcionTicket {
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
        String kilometraje = "";
        String nivelCombustible = "";
        String entregaEstimada = "";
        String observaciones = "";
        String codigoRetiro = "";
        boolean incluirFotos = true;
        boolean incluirObservaciones = true;
        Timestamp fechaRecepcion;
        byte[] firmaCliente;
        byte[][] fotos;
    }

    private interface RecepcionAcciones {
        void cambiarEstado(Recepcion recepcion);
        void editar(Recepcion recepcion);
        void facturar(Recepcion recepcion);
        void verFoto(Recepcion recepcion);
    }

    private static class RecepcionAdapter
            extends RecyclerView.Adapter<RecepcionAdapter.Holder> {

        private final Context context;
        private final List<Recepcion> datos;
        private final RecepcionAcciones acciones;
        /**
         * SimpleDateFormat is not thread safe; it is only used here from onBindViewHolder on the
         * UI thread.
         */
        private final SimpleDateFormat formatoFecha =
                new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

        RecepcionAdapter(Context context, List<Recepcion> datos, RecepcionAcciones acciones) {
            this.context = context;
            this.datos = datos;
            this.acciones = acciones;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_recepcion_lavadero, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder h, int position) {
            Recepcion r = datos.get(position);

            h.lblNumero.setText(r.numeroRecepcion);
            // A missing plate or phone shows a placeholder so the row keeps its height and reads
            // clearly.
            h.lblChapa.setText(r.chapa.isEmpty() ? "SIN CHAPA" : r.chapa);
            h.lblVehiculo.setText(unirVehiculo(r));
            h.lblCliente.setText(r.nombreCliente);
            h.lblTelefono.setText(r.telefono.isEmpty() ? "SIN TELÉFONO" : r.telefono);
            h.lblFecha.setText(r.fechaRecepcion == null
                    ? "" : formatoFecha.format(r.fechaRecepcion));

            boolean facturada = estaFacturadaAdapter(r);

            h.lblEstado.setText(facturada ? "FACTURADO" : r.estado);
            aplicarColorCompletoTarjeta(h, r, facturada);

            // The photo bytes are decoded on the main thread on every bind; an empty or missing
            // photo falls back to the system camera icon, centered without cropping.
            if (r.fotoFrontal != null && r.fotoFrontal.length > 0) {
                h.imgVehiculo.setImageBitmap(
                        BitmapFactory.decodeByteArray(
                                r.fotoFrontal, 0, r.fotoFrontal.length));
                h.imgVehiculo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                h.imgVehiculo.setImageResource(
                        android.R.drawable.ic_menu_camera);
                h.imgVehiculo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // Invoicing is only allowed for rows that are not facturada and not CANCELADO.
            boolean puedeFacturar =
                    !facturada && !"CANCELADO".equalsIgnoreCase(r.estado);

            h.btnFacturar.setEnabled(puedeFacturar);
            h.btnFacturar.setText(puedeFacturar ? "FACTURAR / ENTREGAR" : "CERRADO");

            if (facturada) {
                h.btnFacturar.setBackgroundTintList(
                        ColorStateList.valueOf(0xFFC4B5FD));

                h.btnFacturar.setAlpha(1.0f);
            } else {
                // Non-facturada rows restore the tint captured when the holder was built, so a
                // recycled holder does not keep the violet tint from an earlier facturada row.
                h.btnFacturar.setBackgroundTintList(
                        h.fondoOriginalFacturar);

                h.btnFacturar.setAlpha(
                        puedeFacturar ? 1.0f : 0.55f);
            }

            // The listener is replaced on every bind so it always refers to the Recepcion now at
            // this position; the guard repeats the enabled check in case a click arrives anyway.
            h.btnFacturar.setOnClickListener(v -> {
                if (puedeFacturar) {
                    acciones.facturar(r);
                }
            });

            // A facturada row keeps its estado locked; the estado label above also shows FACTURADO
            // in place of the stored estado.
            boolean permiteCambiarEstado = !facturada;

            h.btnEstado.setEnabled(permiteCambiarEstado);
            h.btnEstado.setText(
                    permiteCambiarEstado ? "CAMBIAR ESTADO" : "ESTADO BLOQUEADO");

            if (permiteCambiarEstado) {

                /*
                 * Color suave según el estado actual.
                 * Pendiente: azul claro.
                 * En proceso: amarillo suave.
                 * Listo: verde suave.
                 * Cancelado: rojo suave.
                 */
                h.btnEstado.setBackgroundTintList(
                        ColorStateList.valueOf(
                                colorClaroBotonEstado(r.estado)
                        )
                );

                h.btnEstado.setAlpha(1.0f);

            } else {

                h.btnEstado.setBackgroundTintList(
                        ColorStateList.valueOf(
                                0xFFE5E7EB  // Gris claro
                        )
                );

                h.btnEstado.setAlpha(1.0f);
            }

            h.btnEstado.setOnClickListener(v -> {
                if (permiteCambiarEstado) {
                    acciones.cambiarEstado(r);
                }
            });

            /*
             * El botón sigue habilitado para conservar su aspecto, pero sin
             * clic ni foco cuando la recepción ya está facturada.
             */
            boolean permiteEditar = !facturada;

            // The button is left enabled so it keeps its normal look; only clickable and focusable
            // change, and the listener below checks permiteEditar again before acting.
            h.btnEditar.setEnabled(true);
            h.btnEditar.setClickable(permiteEditar);
            h.btnEditar.setFocusable(permiteEditar);
            h.btnEditar.setText(
                    permiteEditar
                            ? "EDITAR RECEPCIÓN"
                            : "EDICIÓN BLOQUEADA - YA FACTURADO"
            );
            h.btnEditar.setAlpha(1.0f);

            h.btnEditar.setBackgroundTintList(
                    ColorStateList.valueOf(
                            permiteEditar
                                    ? 0xFF7C3AED
                                    : 0xFFE5E7EB
                    )
            );

            h.btnEditar.setTextColor(
                    permiteEditar
                            ? 0xFFFFFFFF
                            : 0xFF475569
            );

            h.btnEditar.setOnClickListener(v -> {
                if (permiteEditar) {
                    acciones.editar(r);
                }
            });

            h.imgVehiculo.setOnClickListener(v -> acciones.verFoto(r));
        }

        /**
         * Estado is trimmed and upper-cased with Locale.ROOT so the comparison does not depend on
         * the device language; null and unknown values get the light blue used for PENDIENTE.
         */
        private static int colorClaroBotonEstado(String estadoActual) {

            String estado =
                    estadoActual == null
                            ? ""
                            : estadoActual.trim().toUpperCase(Locale.ROOT);

            if ("LISTO".equals(estado)) {
                return 0xFFBBF7D0;
            }

            if ("EN PROCESO".equals(estado)) {
                return 0xFFFDE68A;
            }

            if ("CANCELADO".equals(estado)) {
                return 0xFFFECACA;
            }

            return 0xFFDBEAFE;
        }

        /**
         * A reception counts as facturada when it has a sale id above zero or its estado is
         * FINALIZADO, ignoring case and surrounding spaces; a null reception is never facturada.
         */
        private static boolean estaFacturadaAdapter(Recepcion r) {

            if (r == null) {
                return false;
            }

            return r.identificadorVenta > 0
                    || "FINALIZADO".equalsIgnoreCase(
                    r.estado == null ? "" : r.estado.trim());
        }

        /**
         * This sets every text and background color on each bind, because recycled holders would
         * otherwise keep the colors of the last row they showed.
         */
        private void aplicarColorCompletoTarjeta(Holder h, Recepcion r, boolean facturada) {

            String estado = r.estado == null
                    ? ""
                    : r.estado.trim().toUpperCase(Locale.ROOT);

            int fondoTarjeta;
            int bordeTarjeta;
            int fondoEtiqueta;

            // The FINALIZADO test repeats part of estaFacturadaAdapter, so the card stays violet
            // even if the caller passes facturada as false.
            if (facturada || "FINALIZADO".equals(estado)) {

                // FINALIZADO / FACTURADO
                fondoTarjeta = 0xFF7E22CE;
                bordeTarjeta = 0xFFE9D5FF;
                fondoEtiqueta = 0xFF581C87;

            } else if ("LISTO".equals(estado)) {

                // LISTO
                fondoTarjeta = 0xFF087F5B;
                bordeTarjeta = 0xFF6EE7B7;
                fondoEtiqueta = 0xFF065F46;

            } else if ("EN PROCESO".equals(estado)) {

                // EN PROCESO
                fondoTarjeta = 0xFFB45F06;
                bordeTarjeta = 0xFFFBBF24;
                fondoEtiqueta = 0xFF92400E;

            } else if ("CANCELADO".equals(estado)) {

                // CANCELADO
                fondoTarjeta = 0xFF9B1C1C;
                bordeTarjeta = 0xFFFCA5A5;
                fondoEtiqueta = 0xFF7F1D1D;

            } else {

                // PENDIENTE u otros estados
                fondoTarjeta = 0xFF1E4E8C;
                bordeTarjeta = 0xFF93C5FD;
                fondoEtiqueta = 0xFF1E3A8A;
            }

            // Only a MaterialCardView takes the stroke; any other root view just gets a flat
            // background.
            if (h.itemView instanceof MaterialCardView) {

                MaterialCardView card = (MaterialCardView) h.itemView;

                card.setCardBackgroundColor(fondoTarjeta);
                card.setStrokeColor(bordeTarjeta);
                card.setStrokeWidth(dp(2));

            } else {

                h.itemView.setBackgroundColor(fondoTarjeta);
            }

            h.lblEstado.setBackgroundColor(fondoEtiqueta);

            h.lblEstado.setTextColor(Color.WHITE);

            h.lblNumero.setTextColor(Color.WHITE);
            h.lblChapa.setTextColor(Color.WHITE);

            h.lblVehiculo.setTextColor(0xFFF8FAFC);
            h.lblCliente.setTextColor(0xFFF8FAFC);

            h.lblTelefono.setTextColor(0xFFE2E8F0);
            h.lblFecha.setTextColor(0xFFE2E8F0);
        }

        /**
         * This converts dp to pixels using the screen density, so dp(2) gives 6 px at density 3.0.
         */
        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Builds the vehicle line: marca, modelo, color and tipo joined with " · ", then the wash
         * and pit details on a second line, e.g. "Toyota Hilux · Blanco\nLAVADO: Completo · FOSA:
         * 2".
         */
        private String unirVehiculo(Recepcion r) {
            // The trim drops the joining space when marca or modelo is empty; the fields are
            // assumed not null, since their defaults are "".
            String base = (r.marca + " " + r.modelo).trim();
            if (!r.color.isEmpty()) {
                base += (base.isEmpty() ? "" : " · ") + r.color;
            }
            if (!r.tipoVehiculo.isEmpty()) {
                base += (base.isEmpty() ? "" : " · ") + r.tipoVehiculo;
            }

            String lavado = "";
            if (!r.tipoLavado.isEmpty()) {
                lavado = "LAVADO: " + r.tipoLavado;
            }
            if (!r.fosaAsignada.isEmpty()) {
                lavado += (lavado.isEmpty() ? "" : " · ") + "FOSA: " + r.fosaAsignada;
            }

            // The fallback is only applied to the first line, so the wash line can still appear
            // below "VEHÍCULO SIN DETALLE".
            if (base.isEmpty()) {
                base = "VEHÍCULO SIN DETALLE";
            }

            return lavado.isEmpty() ? base : base + "\n" + lavado;
        }

        @Override
        public int getItemCount() {
            return datos.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            ImageView imgVehiculo;
            TextView lblNumero;
            TextView lblChapa;
            TextView lblVehiculo;
            TextView lblCliente;
            TextView lblTelefono;
            TextView lblFecha;
            TextView lblEstado;
            MaterialButton btnEstado;
            MaterialButton btnEditar;
            MaterialButton btnFacturar;
            ColorStateList fondoOriginalEstado;
            ColorStateList fondoOriginalFacturar;

            Holder(View itemView) {
                super(itemView);
                imgVehiculo = itemView.findViewById(R.id.imgVehiculoItemLavadero);
                lblNumero = itemView.findViewById(R.id.lblNumeroItemLavadero);
                lblChapa = itemView.findViewById(R.id.lblChapaItemLavadero);
                lblVehiculo = itemView.findViewById(R.id.lblVehiculoItemLavadero);
                lblCliente = itemView.findViewById(R.id.lblClienteItemLavadero);
                lblTelefono = itemView.findViewById(R.id.lblTelefonoItemLavadero);
                lblFecha = itemView.findViewById(R.id.lblFechaItemLavadero);
                lblEstado = itemView.findViewById(R.id.lblEstadoItemLavadero);
                btnEstado = itemView.findViewById(R.id.btnEstadoItemLavadero);
                btnEditar = itemView.findViewById(R.id.btnEditarItemLavadero);
                btnFacturar = itemView.findViewById(R.id.btnFacturarItemLavadero);

                // These tints are captured once, before any bind changes them, so they hold the
                // layout's original look for later restores.
                fondoOriginalEstado = btnEstado.getBackgroundTintList();
                fondoOriginalFacturar = btnFacturar.getBackgroundTintList();
            }
        }
    }
}
