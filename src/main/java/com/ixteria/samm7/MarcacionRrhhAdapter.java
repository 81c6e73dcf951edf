/*
 * RecyclerView adapter listing HR attendance marks. setItems replaces the adapter's own list and
 * refreshes everything. onBindViewHolder fills each row, using fallback texts for empty fields,
 * and shows the image and location buttons only when the item has that evidence. Taps on those
 * buttons go to the Listener supplied at construction.
 */
package com.ixteria.samm7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarcacionRrhhAdapter extends RecyclerView.Adapter<MarcacionRrhhAdapter.ViewHolder> {

    /**
     * Receives button taps from rows; the adapter also accepts a null listener, and taps are then
     * ignored.
     */
    public interface Listener {
        void onVerImagen(MarcacionRrhhItem item);
        void onVerUbicacion(MarcacionRrhhItem item);
    }

    private final List<MarcacionRrhhItem> items = new ArrayList<>();
    private final Listener listener;

    public MarcacionRrhhAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list do not
     * show. Null simply empties the list, and notifyDataSetChanged redraws every row.
     */
    public void setItems(List<MarcacionRrhhItem> nuevosItems) {
        items.clear();
        if (nuevosItems != null) {
            items.addAll(nuevosItems);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_marcacion_rrhh, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MarcacionRrhhItem item = items.get(position);

        // MarcacionRrhhItem already trims its fields and never leaves them null, so an isEmpty
        // check is enough for each fallback.
        String nombre = item.nombreCompleto.isEmpty()
                ? "FUNCIONARIO NO ENCONTRADO"
                : item.nombreCompleto;

        holder.txtNombre.setText(nombre);
        holder.txtDocumento.setText(
                item.documento.isEmpty() ? "Sin documento" : "C.I. " + item.documento
        );

        // Joins date and time with a bullet only when both exist: fecha "X" and hora "08:30" give
        // "X  •  08:30". With only one, that one is shown; with neither, the fallback text
        // appears.
        String fechaHora = item.fecha;
        if (!item.hora.isEmpty()) {
            fechaHora = fechaHora.isEmpty() ? item.hora : fechaHora + "  •  " + item.hora;
        }
        holder.txtFechaHora.setText(fechaHora.isEmpty() ? "Fecha y hora no disponibles" : fechaHora);

        holder.txtEvento.setText(
                item.evento.isEmpty() ? "MARCACIÓN" : item.evento.toUpperCase(Locale.ROOT)
        );

        // Sector and tipo go on separate lines. The newline is added only when sector already
        // wrote something, so there is never a leading blank line.
        StringBuilder detalles = new StringBuilder();
        if (!item.sector.isEmpty()) {
            detalles.append("Sector: ").append(item.sector);
        }
        if (!item.tipo.isEmpty()) {
            if (detalles.length() > 0) detalles.append("\n");
            detalles.append("Tipo: ").append(item.tipo);
        }
        if (detalles.length() == 0) {
            detalles.append("Sin información adicional");
        }
        holder.txtDetalles.setText(detalles.toString());

        // The no-evidence label is visible exactly when both buttons are hidden.
        holder.btnImagen.setVisibility(item.tieneImagen ? View.VISIBLE : View.GONE);
        holder.btnUbicacion.setVisibility(item.tieneUbicacionValida() ? View.VISIBLE : View.GONE);
        holder.txtSinEvidencia.setVisibility(
                item.tieneImagen || item.tieneUbicacionValida() ? View.GONE : View.VISIBLE
        );

        // Listeners are set on every bind because holders are recycled; each lambda captures the
        // item of the current position.
        holder.btnImagen.setOnClickListener(v -> {
            if (listener != null) listener.onVerImagen(item);
        });
        holder.btnUbicacion.setOnClickListener(v -> {
            if (listener != null) listener.onVerUbicacion(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtNombre;
        final TextView txtDocumento;
        final TextView txtFechaHora;
        final TextView txtEvento;
        final TextView txtDetalles;
        final TextView txtSinEvidencia;
        final MaterialButton btnImagen;
        final MaterialButton btnUbicacion;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txtNombreItemMarcacion);
            txtDocumento = itemView.findViewById(R.id.txtDocumentoItemMarcacion);
            txtFechaHora = itemView.findViewById(R.id.txtFechaHoraItemMarcacion);
            txtEvento = itemView.findViewById(R.id.txtEventoItemMarcacion);
            txtDetalles = itemView.findViewById(R.id.txtDetallesItemMarcacion);
            txtSinEvidencia = itemView.findViewById(R.id.txtSinEvidenciaItemMarcacion);
            btnImagen = itemView.findViewById(R.id.btnVerImagenItemMarcacion);
            btnUbicacion = itemView.findViewById(R.id.btnVerUbicacionItemMarcacion);
        }
    }
}
