/*
 * Applies the typed value as a percentage of the sale total now on screen. The total's text is
 * parsed back into a number, the value becomes a negative price, and that price is appended as a
 * new row with quantity 1 to the activity's five parallel lists. The total is then rebuilt from
 * all rows. A value of zero or less, or one that does not parse, adds nothing.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class T700NEWONLINEMyTaskBusquedaClosure8x5 implements DialogInterface.OnClickListener {
    final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener;
    final EditText CantAUTO;

    T700NEWONLINEMyTaskBusquedaClosure8x5(final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener, final EditText CantAUTO) {
        this.itemListener = itemListener;
        this.CantAUTO = CantAUTO;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final TextView txt_total_importe = (TextView)this.itemListener.task.activity.findViewById(R.id.txt_New_T700_total_venta);
        Double Ltotal_importe = 0.0;
        Double LTOTAL = 0.0;

        try {
            // This direct parse succeeds only for text without grouping marks. Either branch below
            // overwrites it when its own parse succeeds, and LTOTAL stays 0.0 if every parse
            // fails.
            LTOTAL = Double.parseDouble(txt_total_importe.getText().toString());
        } catch (Exception e) {
        }

        // With a comma as the grouping mark, everything except digits and dots is removed; for
        // example, "1,234.50" becomes "1234.50".
        if (ConectionHelper.SeparadorMiles.contains(",")) {
            try {
                String totalTexto = txt_total_importe.getText().toString();
                totalTexto = totalTexto.replaceAll("[^\\d.]", "");
                LTOTAL = Double.parseDouble(totalTexto);
            } catch (Exception e) {
            }
        } else {
            try {
                // Otherwise dots are grouping marks and are removed, and the decimal comma becomes
                // a dot. For example, "1.234,50" becomes "1234.50".
                String totalTexto = txt_total_importe.getText().toString();
                totalTexto = totalTexto.replaceAll("[^\\d.,]", "");
                totalTexto = totalTexto.replace(".", "");
                totalTexto = totalTexto.replace(",", ".");
                LTOTAL = Double.parseDouble(totalTexto);
            } catch (Exception e) {
            }
        }

        final String editTextInput = this.CantAUTO.getText().toString();
        this.itemListener.task.activity.L_CANTIDAD_EMERGENTE = editTextInput;

        try {
            if (Double.parseDouble(this.itemListener.task.activity.L_CANTIDAD_EMERGENTE.toString()) > 0.0) {
                // PRECIO_NUEVO defaults to 0.0, which is the value of Ltotal_importe at this
                // point.
                Double PRECIO_NUEVO = Ltotal_importe;

                try {
                    // For example, a total of 1234.50 with an input of 10 gives 1234.50 * 10 / 100
                    // = 123.45, which is negated to -123.45.
                    PRECIO_NUEVO = LTOTAL * Double.parseDouble(this.itemListener.task.activity.L_CANTIDAD_EMERGENTE.toString());
                    PRECIO_NUEVO /= 100.0;
                    PRECIO_NUEVO *= -1.0;
                } catch (Exception e) {
                }

                // The quantity is fixed at 1, so the row adds exactly PRECIO_NUEVO to the sum
                // below.
                this.itemListener.task.activity.FilaCantidad.add(Double.parseDouble("1"));
                ConectionHelper.lmaterial = this.itemListener.task.activity.codigoSeleccionado;
                this.itemListener.task.activity.FilaMaterial.add(this.itemListener.task.activity.codigoSeleccionado);// Codigo Material
                this.itemListener.task.activity.Filaprecio.add(PRECIO_NUEVO);// Precio Material
                this.itemListener.task.activity.FilaNombreMaterial.add(this.itemListener.task.activity.nombreSeleccionado);// Nombre Material
                this.itemListener.task.activity.FilaUbicaciones.add(this.itemListener.task.activity.str_ubicacion);// Ubicacion

                // The sum covers every row, including the new negative one, and L_TOTAL_ACTUAL is
                // added before display.
                for (int L = 0; L <= this.itemListener.task.activity.FilaMaterial.size() - 1; ++L) {
                    final Double precio = this.itemListener.task.activity.Filaprecio.get(L);
                    final Double cantidad = this.itemListener.task.activity.FilaCantidad.get(L);
                    Ltotal_importe = Ltotal_importe + precio * cantidad;
                }

                txt_total_importe.setText(T700_NEW_ONLINE.formatNumber(Ltotal_importe + T700_NEW_ONLINE.L_TOTAL_ACTUAL));
            }
        } catch (Exception e) {
        }

    }

}
