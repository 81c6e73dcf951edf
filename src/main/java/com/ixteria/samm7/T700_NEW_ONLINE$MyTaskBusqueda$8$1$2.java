/*
 * Handles the ACEPTAR button of the quantity dialog built by
 * T700NEWONLINEMyTaskBusquedaClosure8x1, which has already stored the selected row's code, price,
 * name and location in the activity. The typed quantity is kept in L_CANTIDAD_EMERGENTE. When it
 * parses to more than zero, one row is appended to each of the five parallel lists and the
 * displayed total is rebuilt from all rows.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

class T700_NEW_ONLINE$MyTaskBusqueda$8$1$2 implements DialogInterface.OnClickListener {
    final T700NEWONLINEMyTaskBusquedaClosure8x1 dialogListener;
    final EditText CantAUTO;

    T700_NEW_ONLINE$MyTaskBusqueda$8$1$2(final T700NEWONLINEMyTaskBusquedaClosure8x1 dialogListener, final EditText CantAUTO) {
        this.dialogListener = dialogListener;
        this.CantAUTO = CantAUTO;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final String editTextInput = this.CantAUTO.getText().toString();
        this.dialogListener.itemListener.task.activity.L_CANTIDAD_EMERGENTE = editTextInput;

        try {
            // Zero, negative, empty or non-numeric quantities add nothing. A parse failure happens
            // before any list is touched, so the lists and the total stay as they were, and no
            // message is shown.
            if (Double.parseDouble(this.dialogListener.itemListener.task.activity.L_CANTIDAD_EMERGENTE.toString()) > 0.0) {
                this.dialogListener.itemListener.task.activity.FilaCantidad.add(Double.parseDouble(this.dialogListener.itemListener.task.activity.L_CANTIDAD_EMERGENTE.toString()));
                ConectionHelper.lmaterial = this.dialogListener.itemListener.task.activity.codigoSeleccionado;
                this.dialogListener.itemListener.task.activity.FilaMaterial.add(this.dialogListener.itemListener.task.activity.codigoSeleccionado);//Codigo Material
                this.dialogListener.itemListener.task.activity.Filaprecio.add(this.dialogListener.itemListener.task.activity.precioSeleccionado);//Precio Material
                this.dialogListener.itemListener.task.activity.FilaNombreMaterial.add(this.dialogListener.itemListener.task.activity.nombreSeleccionado);//Nombre Material
                this.dialogListener.itemListener.task.activity.FilaUbicaciones.add(this.dialogListener.itemListener.task.activity.str_ubicacion);//Ubicacion
                Double Ltotal_importe = 0.0;

                // Each row adds price times quantity; for example, a quantity of 2 at a price of
                // 7.25 adds 14.5. L_TOTAL_ACTUAL is added on top before display.
                for (int L = 0; L <= this.dialogListener.itemListener.task.activity.FilaMaterial.size() - 1; ++L) {
                    final Double precio = this.dialogListener.itemListener.task.activity.Filaprecio.get(L);
                    final Double cantidad = this.dialogListener.itemListener.task.activity.FilaCantidad.get(L);
                    Ltotal_importe = Ltotal_importe + precio * cantidad;
                }

                final TextView txt_total_importe = (TextView)this.dialogListener.itemListener.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                txt_total_importe.setText(T700_NEW_ONLINE.formatNumber(Ltotal_importe + T700_NEW_ONLINE.L_TOTAL_ACTUAL));
            }
        } catch (Exception e) {
        }

    }

}
