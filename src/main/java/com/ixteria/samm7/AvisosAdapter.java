/*
 * Shows a list of AvisoItem rows as item_aviso cards in a RecyclerView. Each bind fills the text
 * fields and picks one base color from the state text through colorEstado. adjustAlpha then makes
 * see-through copies of that color for the chip background and the card tint, while the chip text
 * keeps the full color. Tapping a card passes its item to the click consumer.
 */
package com.ixteria.samm7;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.color.MaterialColors;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Adaptador de avisos con color por estado:
 *  - Aplica color de texto al Chip; fondo translúcido del mismo color.
 *  - Colorea el fondo de la tarjeta de forma sutil (tint).
 *  - Muestra “Últ. mod: …” (si viene vacío: “-”).
 */
public class AvisosAdapter extends RecyclerView.Adapter<AvisosAdapter.VH> {

    /**
     * Kept by reference, so any change the caller makes to this list must be followed by an
     * adapter notify call before it shows.
     */
    private final List<AvisoItem> data;
    private final Consumer<AvisoItem> onClick;

    public AvisosAdapter(List<AvisoItem> data, Consumer<AvisoItem> onClick) {
        this.data = data;
        this.onClick = onClick;
    }

    @NonNull @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_aviso, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        // Reads the row at this position on every bind, so the list must still hold that index
        // when RecyclerView asks for it.
        AvisoItem it = data.get(position);
        final Context c = h.itemView.getContext();

        h.txtId.setText("ID #" + it.id);
        h.txtCliente.setText(it.cliente == null ? "" : it.cliente);
        h.txtHora.setText(it.hora == null ? "" : it.hora);

        // Null becomes an empty string and surrounding spaces are removed, so the chip never shows
        // padding and an empty state falls through to the fallback color.
        String est = (it.estado == null) ? "" : it.estado.trim();
        h.chipEstado.setText(est);

        // Color base por estado
        @ColorInt int color = colorEstado(c, est);

        // Chip: color de texto y fondo translúcido
        h.chipEstado.setChipBackgroundColor(ColorStateList.valueOf(adjustAlpha(color, 0.18f)));
        // For a fully opaque base color, the chip background alpha is round(255 × 0.18) = 46, and
        // the card tint below gets round(255 × 0.10) = 26.
        h.chipEstado.setTextColor(color);

        // Tarjeta: tint sutil del fondo
        h.card.setCardBackgroundColor(ColorStateList.valueOf(adjustAlpha(color, 0.10f)));

        // Última modificación
        if (h.txtUltimaMod != null) {
            // findViewById gives null when the layout has no txtUltimaMod view, and the guard
            // above skips this block in that case. A blank or null value is shown as "-".
            String raw = (it.ultimaModificacion == null) ? "" : it.ultimaModificacion.trim();
            String show = raw.isEmpty() ? "-" : raw;
            h.txtUltimaMod.setVisibility(View.VISIBLE);
            h.txtUltimaMod.setText("Últ. mod: " + show);
        }

        // The listener is replaced on each bind, so a recycled view always reports the item it
        // currently shows. With a null consumer, taps do nothing.
        h.itemView.setOnClickListener(v -> {
            if (onClick != null) onClick.accept(it);
        });
    }

    @Override
    public int getItemCount() { return data.size(); }

    public static class VH extends RecyclerView.ViewHolder {
        MaterialCardView card;
        TextView txtId, txtCliente, txtHora, txtUltimaMod;
        Chip chipEstado;
        public VH(@NonNull View itemView) {
            super(itemView);
            // Casts the inflated root view, so item_aviso's root must be a MaterialCardView or
            // construction throws ClassCastException.
            card         = (MaterialCardView) itemView;
            txtId        = itemView.findViewById(R.id.txtId);
            txtCliente   = itemView.findViewById(R.id.txtCliente);
            txtHora      = itemView.findViewById(R.id.txtHora);
            chipEstado   = itemView.findViewById(R.id.chipEstado);
            txtUltimaMod = itemView.findViewById(R.id.txtUltimaMod);
        }
    }

    // ---------------- Colores por estado ----------------

    private @ColorInt int colorEstado(Context c, String est) {
        // onBindViewHolder always passes a non-null string here, so this branch does not run from
        // the shown code.
        if (est == null) {
            return MaterialColors.getColor(c, com.google.android.material.R.attr.colorSecondary, android.graphics.Color.GRAY);
        }
        // Locale.ROOT keeps uppercasing the same on every device locale. Matching is by substring,
        // and the first rule that matches wins.
        String e = est.toUpperCase(Locale.ROOT);

        if (e.contains("RECEPCION"))          return ContextCompat.getColor(c, R.color.estado_recibido);
        if (e.contains("REVISION"))           return ContextCompat.getColor(c, R.color.estado_revision);
        // The two specific budget states must be checked before the broader "PRESUPUEST". For
        // example, "Presupuesto aprobado" would otherwise get the generic budgeted color.
        if (e.contains("PRESUPUESTO APROB"))  return ContextCompat.getColor(c, R.color.estado_aprobado);
        if (e.contains("PRESUPUESTO RECH"))   return ContextCompat.getColor(c, R.color.estado_rechazado);
        if (e.contains("PRESUPUEST"))         return ContextCompat.getColor(c, R.color.estado_presupuestado);
        if (e.contains("TRABAJO"))            return ContextCompat.getColor(c, R.color.estado_trabajo);
        if (e.contains("FINALIZADO"))         return ContextCompat.getColor(c, R.color.estado_finalizado);
        if (e.contains("FACTURADO"))          return ContextCompat.getColor(c, R.color.estado_facturado);
        if (e.contains("ENTREGADO"))          return ContextCompat.getColor(c, R.color.estado_entregado);

        // fallback
        return MaterialColors.getColor(c, com.google.android.material.R.attr.colorSecondary, android.graphics.Color.GRAY);
    }

    /**
     * Scales only the alpha channel and keeps red, green and blue. For example, a color with alpha
     * 200 and factor 0.18 gives alpha round(36.0) = 36.
     */
    private int adjustAlpha(@ColorInt int color, float factor) {
        int a = Math.round(android.graphics.Color.alpha(color) * factor);
        int r = android.graphics.Color.red(color);
        int g = android.graphics.Color.green(color);
        int b = android.graphics.Color.blue(color);
        return android.graphics.Color.argb(a, r, g, b);
    }
}
