/*
 * Adds a percentage discount line. It reads the total currently displayed back from the screen and
 * takes the percentage typed in the field. It then adds a line with quantity 1 and a negative
 * price equal to that percentage of the displayed total. Cleaning the displayed text before
 * parsing depends on ConectionHelper.SeparadorMiles. Because the displayed total already includes
 * L_TOTAL_ACTUAL, the discount is computed on that amount too.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x5 implements DialogInterface.OnClickListener {
    final EditText CantAUTO;
    final FacturacionArticulosActivity activity;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x5(final FacturacionArticulosActivity activity, final EditText cantAUTO) {
        this.activity = activity;
        this.CantAUTO = cantAUTO;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final TextView textView = (TextView) this.activity.findViewById(R.id.txt_New_T700_total_venta);
        Double total = 0.0;
        Double totalActual = 0.0;
        try {
            // First parse attempt; each branch below overwrites it, and this value remains only if
            // the branch's parse throws.
            totalActual = this.activity.parseNumeroUniversal(textView.getText().toString());
        }
        catch (Exception ex) {}
        // With a comma separator, every character except digits and dots is removed, e.g.
        // "1,234.50" becomes "1234.50".
        if (ConectionHelper.SeparadorMiles.contains(",")) {
            try {
                final String replaceAll = textView.getText().toString().replaceAll("[^\\d.]", "");
                totalActual = this.activity.parseNumeroUniversal(replaceAll);
            }
            catch (Exception ex2) {}
        }
        else {
            try {
                // Otherwise dots are treated as thousands separators and removed, and the decimal
                // comma becomes a dot, e.g. "1.234,50" becomes "1234.50".
                final String replace = textView.getText().toString().replaceAll("[^\\d.,]", "").replace(".", "").replace(",", ".");
                totalActual = this.activity.parseNumeroUniversal(replace);
            }
            catch (Exception ex4) {}
        }
        final String value = this.CantAUTO.getText().toString();
        this.activity.L_CANTIDAD_EMERGENTE = value;
        try {
            if (this.activity.parseNumeroUniversal(this.activity.L_CANTIDAD_EMERGENTE.toString()) > 0.0) {
                // Negative line: the entered percentage of the current total
                Double precioNuevo = total;
                try {
                    // Example: a displayed 200.00 with 10 entered gives 200 * 10 / 100 = 20,
                    // negated to -20. If this throws, precioNuevo keeps total, which is 0.0 here.
                    precioNuevo = totalActual * this.activity.parseNumeroUniversal(this.activity.L_CANTIDAD_EMERGENTE.toString());
                    precioNuevo /= 100.0;
                    precioNuevo *= -1.0;
                }
                catch (Exception ex5) {}
                // Quantity 1 makes the line contribute exactly its negative price.
                this.activity.FilaCantidad.add(this.activity.parseNumeroUniversal("1"));
                ConectionHelper.lmaterial = this.activity.str2;
                this.activity.FilaMaterial.add(this.activity.str2);
                this.activity.Filaprecio.add(precioNuevo);
                this.activity.FilaNombreMaterial.add(this.activity.str4);
                this.activity.FilaUbicaciones.add(this.activity.str_ubicacion);
                // total is still 0.0 here, so the sum starts fresh and includes the new negative
                // line.
                for (int i = 0; i <= this.activity.FilaMaterial.size() - 1; ++i) {
                    final Double precio = this.activity.Filaprecio.get(i);
                    final Double cantidad = this.activity.FilaCantidad.get(i);
                    total += precio * cantidad;
                }
                // Example: earlier lines summing 200 plus the -20 line show 180 plus
                // L_TOTAL_ACTUAL.
                textView.setText(FacturacionArticulosActivity.formatNumber(total + FacturacionArticulosActivity.L_TOTAL_ACTUAL));
            }
        }
        catch (Exception ex6) {}
    }
}
