/*
 * Shows report rows in a RecyclerView. submitList replaces the adapter's own row list and redraws
 * everything. onCreateViewHolder inflates one row layout and caches its three text views in the
 * holder. onBindViewHolder then copies the title, subtitle and value of the row at each position
 * into those views.
 */
package com.ixteria.samm7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ReportesMarcacionesAdapter extends RecyclerView.Adapter<ReportesMarcacionesAdapter.ReporteViewHolder> {

    /**
     * Adapter-owned copy of the rows. Only submitList changes it, so later edits to the caller's
     * list do not reach the screen until submitList is called again.
     */
    private final List<ReporteMarcacionFila> items = new ArrayList<>();

    public void submitList(List<ReporteMarcacionFila> nuevosItems) {
        // Clearing first means a null argument leaves an empty list rather than keeping the old
        // rows.
        items.clear();
        if (nuevosItems != null) {
            items.addAll(nuevosItems);
        }
        // Full refresh with no diffing, since any row may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReporteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reporte_marcacion, parent, false);
        return new ReporteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReporteViewHolder holder, int position) {
        ReporteMarcacionFila item = items.get(position);
        holder.txtTitulo.setText(item.getTitulo());
        holder.txtSubtitulo.setText(item.getSubtitulo());
        holder.txtValor.setText(item.getValor());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree again.
     */
    static final class ReporteViewHolder extends RecyclerView.ViewHolder {

        final TextView txtTitulo;
        final TextView txtSubtitulo;
        final TextView txtValor;

        ReporteViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitulo = itemView.findViewById(R.id.txtTituloReporteMarcacion);
            txtSubtitulo = itemView.findViewById(R.id.txtSubtituloReporteMarcacion);
            txtValor = itemView.findViewById(R.id.txtValorReporteMarcacion);
        }
    }
}
