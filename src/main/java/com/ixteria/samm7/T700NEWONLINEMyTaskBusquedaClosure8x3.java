/*
 * Confirms a quantity dialog. The typed text is stored in the activity's L_CANTIDAD_EMERGENTE, and
 * only when it parses to a number above zero is a row appended to the activity's five parallel
 * lists. That row uses the code, price, name and location selected earlier, and the displayed
 * total is then rebuilt from all rows.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class T700NEWONLINEMyTaskBusquedaClosure8x3 implements DialogInterface.OnClickListener {
    final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener;
    final EditText CantAUTO;

    T700NEWONLINEMyTaskBusquedaClosure8x3(final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener, final EditText CantAUTO) {
        this.itemListener = itemListener;
        this.CantAUTO = CantAUTO;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final String editTextInput = this.CantAUTO.getText().toString();
        this.itemListener.task.activity.L_CANTIDAD_EMERGENTE = editTextInput;

        try {
            // Zero, negative, empty or non-numeric input adds nothing. A parse failure is caught
            // by the empty catch, and no message is shown.
            if (Double.parseDouble(this.itemListener.task.activity.L_CANTIDAD_EMERGENTE.toString()) > 0.0) {
                this.itemListener.task.activity.FilaCantidad.add(Double.parseDouble(this.itemListener.task.activity.L_CANTIDAD_EMERGENTE.toString()));
                ConectionHelper.lmaterial = this.itemListener.task.activity.codigoSeleccionado;
                this.itemListener.task.activity.FilaMaterial.add(this.itemListener.task.activity.codigoSeleccionado);// Codigo Material
                this.itemListener.task.activity.Filaprecio.add(this.itemListener.task.activity.precioSeleccionado);// Precio Material
                this.itemListener.task.activity.FilaNombreMaterial.add(this.itemListener.task.activity.nombreSeleccionado);// Nombre Material
                this.itemListener.task.activity.FilaUbicaciones.add(this.itemListener.task.activity.str_ubicacion);// Ubicacion
                Double Ltotal_importe = 0.0;

                // Each row adds price times quantity; for example, a quantity of 3 at
                // precioSeleccionado 4.5 adds 13.5. T700_NEW_ONLINE.L_TOTAL_ACTUAL is added on top
                // before display.
                for (int L = 0; L <= this.itemListener.task.activity.FilaMaterial.size() - 1; ++L) {
                    final Double precio = this.itemListener.task.activity.Filaprecio.get(L);
                    final Double cantidad = this.itemListener.task.activity.FilaCantidad.get(L);
                    Ltotal_importe = Ltotal_importe + precio * cantidad;
                }

                final TextView txt_total_importe = (TextView)this.itemListener.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                txt_total_importe.setText(T700_NEW_ONLINE.formatNumber(Ltotal_importe + T700_NEW_ONLINE.L_TOTAL_ACTUAL));
            }
        } catch (Exception ex) {
        }

    }

}
