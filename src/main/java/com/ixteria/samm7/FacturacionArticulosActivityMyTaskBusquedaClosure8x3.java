/*
 * Reads a typed quantity and, if it parses above zero, adds one line to each of the activity's
 * parallel lists. Each line uses the activity's current str2, str3double, str4 and str_ubicacion.
 * It then recomputes price times quantity over all lines and shows that sum plus L_TOTAL_ACTUAL. A
 * quantity of zero, a negative quantity, or one that does not parse adds nothing, and no message
 * is shown.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x3 implements DialogInterface.OnClickListener {
    final EditText CantAUTO;
    final FacturacionArticulosActivity activity;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x3(final FacturacionArticulosActivity activity, final EditText cantAUTO) {
        this.activity = activity;
        this.CantAUTO = cantAUTO;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final String value = this.CantAUTO.getText().toString();
        // Stored on the activity even when the quantity is later rejected.
        this.activity.L_CANTIDAD_EMERGENTE = value;
        try {
            if (this.activity.parseNumeroUniversal(this.activity.L_CANTIDAD_EMERGENTE.toString()) > 0.0) {
                // The quantity is parsed again here. It is added first, but every list still gains
                // exactly one entry, which keeps the lists aligned by index.
                this.activity.FilaCantidad.add(this.activity.parseNumeroUniversal(this.activity.L_CANTIDAD_EMERGENTE.toString()));
                ConectionHelper.lmaterial = this.activity.str2;
                this.activity.FilaMaterial.add(this.activity.str2);
                this.activity.Filaprecio.add(this.activity.str3double);
                this.activity.FilaNombreMaterial.add(this.activity.str4);
                this.activity.FilaUbicaciones.add(this.activity.str_ubicacion);
                Double total = 0.0;
                // Example: lines (3, qty 2) and (1.5, qty 4) give 6 + 6 = 12 before L_TOTAL_ACTUAL
                // is added.
                for (int i = 0; i <= this.activity.FilaMaterial.size() - 1; ++i) {
                    final Double precio = this.activity.Filaprecio.get(i);
                    final Double cantidad = this.activity.FilaCantidad.get(i);
                    total += precio * cantidad;
                }
                final TextView textView = (TextView) this.activity.findViewById(R.id.txt_New_T700_total_venta);
                textView.setText(FacturacionArticulosActivity.formatNumber(total + FacturacionArticulosActivity.L_TOTAL_ACTUAL));
            }
        }
        catch (Exception ex) {}
    }
}
