/*
 * Lists restock lines in a RecyclerView, each row showing supplier, article, stock figures and a
 * purchase estimate. The edit and delete buttons hand the row's item back to the
 * OnItemActionListener given at construction. setItems swaps the whole list and onCreateViewHolder
 * inflates the row and caches its views. onBindViewHolder fills those views through two formatters
 * built once in the constructor and shared by every row.
 */
package com.ixteria.samm7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReposicionItemAdapter extends RecyclerView.Adapter<ReposicionItemAdapter.ViewHolder> {

    public interface OnItemActionListener {
        void onEditar(ReposicionItem item);

        void onEliminar(ReposicionItem item);
    }

    /**
     * Own copy of the rows; only setItems changes it.
     */
    private final ArrayList<ReposicionItem> items = new ArrayList<>();
    private final OnItemActionListener listener;
    private final DecimalFormat numero;
    private final DecimalFormat dinero;

    public ReposicionItemAdapter(OnItemActionListener listener) {
        this.listener = listener;

        // The separators are set explicitly, so output always uses '.' for thousands and ',' for
        // decimals regardless of what the locale data supplies.
        DecimalFormatSymbols symbols =
                new DecimalFormatSymbols(new Locale("es", "PY"));
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');

        // numero keeps up to two decimals, so 1234.567 becomes 1.234,57. dinero drops decimals, so
        // 45000 becomes 45.000.
        numero = new DecimalFormat("#,##0.##", symbols);
        dinero = new DecimalFormat("#,##0", symbols);
    }

    public void setItems(List<ReposicionItem> nuevos) {
        items.clear();
        // nuevos must not be null: addAll on null throws NullPointerException after the list has
        // already been cleared.
        items.addAll(nuevos);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reposicion_compra, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int position) {
        ReposicionItem item = items.get(position);

        h.lblProveedor.setText(item.proveedorNombre);
        h.lblArticulo.setText(item.articulo + "  •  " + item.nombre);

        h.lblDatos.setText("Stock: " + formatearNumero(item.stockActual)
                + "   |   Mínimo: " + formatearNumero(item.stockMinimo)
                + "   |   Ventas 30 días: " + formatearNumero(item.ventas30Dias));

        // The estimate comes from getImporteEstimado, so it still prints a number when
        // cantidadComprar or costoUnitario is null.
        h.lblCompra.setText("Comprar: " + formatearNumero(item.cantidadComprar)
                + "   |   Costo: Gs. " + formatearDinero(item.costoUnitario)
                + "   |   Estimado: Gs. " + formatearDinero(item.getImporteEstimado()));

        // Listeners are reset on every bind, so a recycled holder reports the item it now shows,
        // not the one it held before.
        h.btnEditar.setOnClickListener(v -> listener.onEditar(item));
        h.btnEliminar.setOnClickListener(v -> listener.onEliminar(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView lblProveedor;
        final TextView lblArticulo;
        final TextView lblDatos;
        final TextView lblCompra;
        final MaterialButton btnEditar;
        final MaterialButton btnEliminar;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            lblProveedor = itemView.findViewById(R.id.lblItemProveedor);
            lblArticulo = itemView.findViewById(R.id.lblItemArticulo);
            lblDatos = itemView.findViewById(R.id.lblItemDatos);
            lblCompra = itemView.findViewById(R.id.lblItemCompra);
            btnEditar = itemView.findViewById(R.id.btnItemEditar);
            btnEliminar = itemView.findViewById(R.id.btnItemEliminar);
        }
    }

    /**
     * Null values print as 0; both helpers share this rule and differ only in the formatter used.
     */
    private String formatearNumero(BigDecimal value) {
        return numero.format(value == null ? BigDecimal.ZERO : value);
    }

    private String formatearDinero(BigDecimal value) {
        return dinero.format(value == null ? BigDecimal.ZERO : value);
    }
}
