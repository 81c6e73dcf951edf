/*
 * Displays UtilidadArticulo rows in a RecyclerView, formatting amounts with '.' for thousands and
 * ',' for decimals. reemplazarDatos swaps the whole list and triggers a full rebind.
 * onBindViewHolder writes every label of the recycled row, colours the difference green or red
 * from the sign of the importe, and shows a warning line only when some sold lines had no cost.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UtilidadArticuloAdapter extends RecyclerView.Adapter<UtilidadArticuloAdapter.UtilidadViewHolder> {

    /**
     * The adapter's own list; callers' lists are copied in, not kept.
     */
    private final List<UtilidadArticulo> datos = new ArrayList<>();
    private final DecimalFormat formatoNumero;
    private final DecimalFormat formatoPorcentaje;

    public UtilidadArticuloAdapter() {
        // Separators are set explicitly so output does not depend on what the locale supplies.
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "PY"));
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        // Up to two decimals with no trailing zeros: 1234567.5 shows as "1.234.567,5" and 1000 as
        // "1.000".
        formatoNumero = new DecimalFormat("#,##0.##", simbolos);
        formatoNumero.setGroupingUsed(true);
        // Always two decimals, e.g. 12.3 shows as "12,30".
        formatoPorcentaje = new DecimalFormat("#,##0.00", simbolos);
        formatoPorcentaje.setGroupingUsed(true);
    }

    public void reemplazarDatos(List<UtilidadArticulo> nuevosDatos) {
        // A null list clears the screen rather than failing.
        datos.clear();
        if (nuevosDatos != null) {
            datos.addAll(nuevosDatos);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UtilidadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_utilidad_articulo, parent, false);
        return new UtilidadViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(@NonNull UtilidadViewHolder holder, int position) {
        UtilidadArticulo item = datos.get(position);
        Context context = holder.itemView.getContext();

        holder.lblArticulo.setText(item.getArticulo());
        holder.lblNombreArticulo.setText(item.getNombreArticulo());
        holder.lblCantidad.setText("Cantidad: " + numero(item.getCantidad()));
        holder.lblPrecioUnitario.setText("Unitario: " + dinero(item.getPrecioUnitario()));
        holder.lblPrecioTotal.setText("Total: " + dinero(item.getPrecioTotal()));
        holder.lblCostoUnitario.setText("Unitario: " + dinero(item.getCostoUnitario()));
        holder.lblCostoTotal.setText("Total: " + dinero(item.getCostoTotal()));
        holder.lblDiferenciaPorcentaje.setText("Diferencia: " + formatoPorcentaje.format(item.getDiferenciaPorcentaje()) + "%");
        holder.lblDiferenciaImporte.setText("Importe: " + dinero(item.getDiferenciaImporte()));

        // Zero counts as positive and shows green; the percentage label takes its colour from the
        // importe, not from its own sign.
        boolean positiva = item.getDiferenciaImporte().compareTo(BigDecimal.ZERO) >= 0;
        int color = android.graphics.Color.parseColor(positiva ? "#15803D" : "#B91C1C");
        // Colour and visibility are set on every bind because a recycled row keeps whatever the
        // previous item left.
        holder.lblDiferenciaPorcentaje.setTextColor(color);
        holder.lblDiferenciaImporte.setTextColor(color);

        if (item.getRegistrosSinCosto() > 0) {
            holder.lblSinCosto.setVisibility(View.VISIBLE);
            // One line gets the singular text; 3 gives "3 líneas vendidas sin costo histórico".
            holder.lblSinCosto.setText(item.getRegistrosSinCosto() == 1
                    ? "1 línea vendida sin costo histórico"
                    : item.getRegistrosSinCosto() + " líneas vendidas sin costo histórico");
        } else {
            holder.lblSinCosto.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    /**
     * Adds the "Gs. " prefix to the grouped number, e.g. 15000 becomes "Gs. 15.000".
     */
    private String dinero(BigDecimal valor) {
        return "Gs. " + numero(valor);
    }

    private String numero(BigDecimal valor) {
        // Null is shown as 0.
        return formatoNumero.format(valor == null ? BigDecimal.ZERO : valor);
    }

    /**
     * Looks up each label once per inflated row, so binding does not repeat findViewById.
     */
    static class UtilidadViewHolder extends RecyclerView.ViewHolder {
        final TextView lblArticulo;
        final TextView lblNombreArticulo;
        final TextView lblCantidad;
        final TextView lblPrecioUnitario;
        final TextView lblPrecioTotal;
        final TextView lblCostoUnitario;
        final TextView lblCostoTotal;
        final TextView lblDiferenciaPorcentaje;
        final TextView lblDiferenciaImporte;
        final TextView lblSinCosto;

        UtilidadViewHolder(@NonNull View itemView) {
            super(itemView);
            lblArticulo = itemView.findViewById(R.id.lblArticulo);
            lblNombreArticulo = itemView.findViewById(R.id.lblNombreArticulo);
            lblCantidad = itemView.findViewById(R.id.lblCantidad);
            lblPrecioUnitario = itemView.findViewById(R.id.lblPrecioUnitario);
            lblPrecioTotal = itemView.findViewById(R.id.lblPrecioTotal);
            lblCostoUnitario = itemView.findViewById(R.id.lblCostoUnitario);
            lblCostoTotal = itemView.findViewById(R.id.lblCostoTotal);
            lblDiferenciaPorcentaje = itemView.findViewById(R.id.lblDiferenciaPorcentaje);
            lblDiferenciaImporte = itemView.findViewById(R.id.lblDiferenciaImporte);
            lblSinCosto = itemView.findViewById(R.id.lblSinCosto);
        }
    }
}
