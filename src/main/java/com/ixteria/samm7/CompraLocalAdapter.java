package com.ixteria.samm7;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteria.samm7.databinding.ItemCompraLocalBinding;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Purchase lines of ComprasLocalesActivity. The list is the activity's own, so the activity
 * notifies every change it makes.
 */
public class CompraLocalAdapter extends RecyclerView.Adapter<CompraLocalAdapter.ViewHolder> {

    /**
     * Both callbacks receive the adapter position read at click time, together with the item at
     * that position.
     */
    public interface Listener {
        void onEditar(int position, CompraLocalItem item);

        void onEliminar(int position, CompraLocalItem item);
    }

    private final ArrayList<CompraLocalItem> items;
    private final Listener listener;
    private final DecimalFormat dinero;
    private final DecimalFormat numero;

    public CompraLocalAdapter(ArrayList<CompraLocalItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
        // The separators are set explicitly so the output does not depend on the locale data. For
        // example, 1234567.5 prints as 1.234.567,5.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("es", "PY"));
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        // Money shows at most two decimals and quantities at most four, both without trailing
        // zeros. DecimalFormat rounds HALF_EVEN by default.
        dinero = new DecimalFormat("#,##0.##", symbols);
        numero = new DecimalFormat("#,##0.####", symbols);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCompraLocalBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CompraLocalItem item = items.get(position);
        ItemCompraLocalBinding b = holder.binding;

        b.txtItemNombre.setText(item.nombreArticulo);
        b.txtItemCodigo.setText("Código: " + item.articulo + "  •  Lote: " + item.lote
                + "  •  " + item.unidad);

        String calculo = numero.format(item.cantidad) + " x Gs. " + dinero.format(item.costoOriginalUnitario);
        // signum() is used instead of equals() because BigDecimal.equals compares scale, so 0.00
        // would not match ZERO.
        if (item.descuentoUnitario.signum() != 0) {
            calculo += " − desc. " + dinero.format(item.descuentoUnitario);
        }
        if (item.porcentajeRecargo.signum() != 0) {
            calculo += "  •  recargo " + numero.format(item.porcentajeRecargo) + "%";
        }
        b.txtItemCalculo.setText(calculo);

        // Rate 0 shows EXENTA. CompraLocalItem.exentas() treats every rate other than 5 and 10 as
        // exempt.
        StringBuilder detalle = new StringBuilder(item.tasaImpuesto == 0 ? "EXENTA" : "IVA " + item.tasaImpuesto + "%");
        detalle.append("  •  ").append(item.sucursal).append(" / ").append(item.almacen);
        if (!item.ubicacion.isEmpty()) detalle.append("  •  Ubicación: ").append(item.ubicacion);
        if (item.poseeVencimiento && !item.fechaVencimientoSql.isEmpty()) {
            detalle.append("  •  Vence: ").append(item.fechaVencimientoSql);
        }
        if (!item.observaciones.isEmpty()) detalle.append("\n").append(item.observaciones);
        b.txtItemDetalle.setText(detalle.toString());

        // This is the condition CompraLocalRepository.guardar uses to move stock, so the label
        // matches what saving does.
        boolean ingresa = item.ingresoStock && !item.articuloSinStock;
        String estado = ingresa ? "INGRESA A STOCK" : "SIN MOVIMIENTO DE STOCK";
        if (item.importadoFactura) estado = "ARTÍCULO NUEVO  •  " + estado;
        b.txtItemEstado.setText(estado);
        // The new-article colour takes precedence over the stock colours.
        b.txtItemEstado.setTextColor(item.importadoFactura
                ? Color.parseColor("#B45309")
                : ingresa ? Color.parseColor("#166534") : Color.parseColor("#475569"));

        BigDecimal total = item.importeTotal();
        b.txtItemTotal.setText("Gs. " + dinero.format(total));

        b.btnItemEditar.setOnClickListener(v -> {
            // The position is read on click rather than captured at bind time, because lines can
            // be removed or moved afterwards. It is NO_POSITION while the holder is detached or
            // pending an update.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onEditar(pos, items.get(pos));
        });
        b.btnItemEliminar.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) listener.onEliminar(pos, items.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCompraLocalBinding binding;

        ViewHolder(ItemCompraLocalBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
