/*
 * RecyclerView adapter for MarcacionMapa rows. submitList replaces the adapter's own copy of the
 * list, and each view holder binds one mark. A bound row colors a side indicator by the type text,
 * dims marks without GPS and passes taps to the OnMarcacionClickListener given at construction.
 */
package com.ixteria.samm7;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MarcacionesMapaAdapter extends RecyclerView.Adapter<MarcacionesMapaAdapter.MarcacionViewHolder> {

    public interface OnMarcacionClickListener {
        void onMarcacionClick(MarcacionMapa marcacion);
    }

    private final OnMarcacionClickListener listener;
    private final List<MarcacionMapa> items = new ArrayList<>();

    public MarcacionesMapaAdapter(OnMarcacionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements, so the caller's list can change afterwards without affecting the rows.
     * Null empties the list, and every row is redrawn.
     */
    public void submitList(List<MarcacionMapa> nuevasMarcaciones) {
        items.clear();
        if (nuevasMarcaciones != null) items.addAll(nuevasMarcaciones);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MarcacionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_marcacion_mapa, parent, false);
        return new MarcacionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MarcacionViewHolder holder, int position) {
        holder.bind(items.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class MarcacionViewHolder extends RecyclerView.ViewHolder {
        private final View indicador;
        private final TextView txtFuncionario;
        private final TextView txtDocumento;
        private final TextView txtFechaTipo;
        private final TextView txtSector;
        private final TextView txtUbicacion;

        MarcacionViewHolder(@NonNull View itemView) {
            super(itemView);
            indicador = itemView.findViewById(R.id.vIndicadorTipo);
            txtFuncionario = itemView.findViewById(R.id.txtFuncionarioMarcacion);
            txtDocumento = itemView.findViewById(R.id.txtDocumentoMarcacion);
            txtFechaTipo = itemView.findViewById(R.id.txtFechaTipoMarcacion);
            txtSector = itemView.findViewById(R.id.txtSectorMarcacion);
            txtUbicacion = itemView.findViewById(R.id.txtUbicacionMarcacion);
        }

        /**
         * The name falls back to the document when the funcionario is blank after trimming. The
         * getters never return null, so no null checks are needed.
         */
        void bind(MarcacionMapa item, OnMarcacionClickListener listener) {
            String nombre = item.getFuncionario().trim().isEmpty()
                    ? item.getDocumento()
                    : item.getFuncionario();
            txtFuncionario.setText(nombre);
            txtDocumento.setText("Documento: " + item.getDocumento());
            txtFechaTipo.setText(item.getFechaTexto() + "  ·  " + item.getTipo());
            txtSector.setText(item.getSector().trim().isEmpty()
                    ? "Sector sin especificar"
                    : "Sector: " + item.getSector());
            // Coordinates are shown with six decimals in Locale.US only when tieneUbicacion is
            // true. Such a row is fully opaque; any other row is drawn at 62% opacity.
            txtUbicacion.setText(item.tieneUbicacion()
                    ? String.format(Locale.US, "Ubicación: %.6f, %.6f", item.getLatitud(), item.getLongitud())
                    : "Sin ubicación GPS");
            indicador.setBackgroundColor(colorTipo(item.getTipo()));
            itemView.setAlpha(item.tieneUbicacion() ? 1f : 0.62f);
            // Set on each bind because holders are recycled. The lambda captures this item, and a
            // null listener makes taps do nothing.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMarcacionClick(item);
                }
            });
        }

        /**
         * Matches substrings of the trimmed, upper-cased type: ENTRADA or INGRESO give green,
         * SALIDA or EGRESO give red, and anything else, empty included, gives blue. Entry words
         * are tested first, so a type containing both, such as "ENTRADA/SALIDA", is green.
         */
        private static int colorTipo(String tipo) {
            final String valor = tipo == null ? "" : tipo.trim().toUpperCase(Locale.ROOT);
            if (valor.contains("ENTRADA") || valor.contains("INGRESO")) {
                return Color.rgb(46, 125, 50);
            }
            if (valor.contains("SALIDA") || valor.contains("EGRESO")) {
                return Color.rgb(198, 40, 40);
            }
            return Color.rgb(21, 101, 192);
        }
    }
}
