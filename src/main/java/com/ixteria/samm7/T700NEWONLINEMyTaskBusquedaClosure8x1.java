/*
 * Confirms the price typed for a search-result row. The price becomes the activity's selected
 * price, and the row's fields are copied out of the list's HashMap. Then either a quantity dialog
 * opens, or, when automatic quantity is checked, a row with quantity 1 is added at once. The
 * activity keeps five parallel lists (material, quantity, price, name, location), and the shown
 * total is rebuilt from all rows after each add. The dialog's buttons are handled by
 * T700_NEW_ONLINE$MyTaskBusqueda$8$1$1 and $8$1$2, which reach the activity back through this
 * object.
 */
package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

class T700NEWONLINEMyTaskBusquedaClosure8x1 implements DialogInterface.OnClickListener {
    /**
     * The task.activity chain on this listener is the route to every activity field and view used
     * below. The nested button handlers also read it through this object.
     */
    final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener;
    final EditText PRECIO_AUTO;
    final int pos;

    T700NEWONLINEMyTaskBusquedaClosure8x1(final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener, final EditText PRECIO_AUTO, final int pos) {
        this.itemListener = itemListener;
        this.PRECIO_AUTO = PRECIO_AUTO;
        this.pos = pos;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final String editTextInput = this.PRECIO_AUTO.getText().toString();

        try {
            // An empty or non-numeric price throws here, so every later step is skipped and the
            // outer catch shows a long toast instead.
            this.itemListener.task.activity.precioSeleccionado = Double.parseDouble(editTextInput);

            try {
                this.itemListener.task.lstView.getItemAtPosition(pos).toString();
                final int posicion = pos;
                // The fields are cleared first, so if the cast below throws they hold empty
                // strings rather than values from the previous selection.
                this.itemListener.task.activity.codigoSeleccionado = "";
                this.itemListener.task.activity.precioTexto = "";
                this.itemListener.task.activity.nombreSeleccionado = "";
                this.itemListener.task.activity.str_ubicacion = "";
                final HashMap<String, String> map = (HashMap<String, String>)this.itemListener.task.lstView.getItemAtPosition(posicion);
                this.itemListener.task.activity.codigoSeleccionado = map.get("articulo");//codigo del material seleccionado
                // precioTexto holds the list price text, but the rows use precioSeleccionado, the typed price.
                this.itemListener.task.activity.precioTexto = map.get("precio");//Precio
                this.itemListener.task.activity.nombreSeleccionado = map.get("nombre");//Nombre del material seleccionado
                this.itemListener.task.activity.str_ubicacion = map.get("ubicacion");//Ubicacion

                // When unchecked, the quantity is asked for and the dialog's ACEPTAR handler adds
                // the row. When checked, the row is added here with quantity 1.
                if (!this.itemListener.task.activity.CantidadAutomatica.isChecked()) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(this.itemListener.task.activity);
                    alert.setTitle("SAMM ERP");
                    alert.setIcon(R.drawable.cajas64);
                    alert.setMessage("INDIQUE LA CANTIDAD");
                    final EditText CantAUTO = new EditText(this.itemListener.task.activity);
                    CantAUTO.setHeight(100);
                    CantAUTO.setWidth(340);
                    CantAUTO.setTextSize(20.0f);
                    CantAUTO.setGravity(17);
                    CantAUTO.setInputType(12290);
                    CantAUTO.setImeOptions(6);
                    alert.setView(CantAUTO);
                    alert.setNeutralButton("VER IMG", new T700_NEW_ONLINE$MyTaskBusqueda$8$1$1(this));
                    alert.setPositiveButton("ACEPTAR", new T700_NEW_ONLINE$MyTaskBusqueda$8$1$2(this, CantAUTO)).setNegativeButton("CANCELAR", null);
                    alert.create();

                    // A failure to show the numeric keyboard is ignored, so the dialog still
                    // opens.
                    try {
                        this.itemListener.task.activity.MostrarTecladoNumerico();
                    } catch (Exception e) {
                    }

                    alert.show();
                    CantAUTO.requestFocus();
                } else {
                    ConectionHelper.lmaterial = this.itemListener.task.activity.codigoSeleccionado;
                    // The five lists are index-aligned: entry i of each one describes the same
                    // row, so they are appended together.
                    this.itemListener.task.activity.FilaMaterial.add(this.itemListener.task.activity.codigoSeleccionado);//Codigo Material
                    this.itemListener.task.activity.FilaCantidad.add(1.0);//Cantidad
                    this.itemListener.task.activity.Filaprecio.add(this.itemListener.task.activity.precioSeleccionado);//Precio Material
                    this.itemListener.task.activity.FilaNombreMaterial.add(this.itemListener.task.activity.nombreSeleccionado);//Nombre Material
                    this.itemListener.task.activity.FilaUbicaciones.add(this.itemListener.task.activity.str_ubicacion);//Ubicacion
                    Double Ltotal_importe2 = 0.0;

                    // The loop sums price times quantity over every row; for example, rows of 10.0
                    // x 1 and 2.5 x 4 give 20.0. It reads Filaprecio and FilaCantidad at each
                    // index up to FilaMaterial.size(), so a shorter list throws into the error
                    // toast.
                    for (int len = 0; len <= this.itemListener.task.activity.FilaMaterial.size() - 1; ++len) {
                        final Double precio2 = this.itemListener.task.activity.Filaprecio.get(len);
                        final Double cantidad = this.itemListener.task.activity.FilaCantidad.get(len);
                        Ltotal_importe2 += precio2 * cantidad;
                    }

                    final TextView txt_total_importe2 = (TextView)this.itemListener.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                    // T700_NEW_ONLINE.L_TOTAL_ACTUAL is added to the rows' sum before formatting.
                    txt_total_importe2.setText(T700_NEW_ONLINE.formatNumber(Ltotal_importe2 + T700_NEW_ONLINE.L_TOTAL_ACTUAL));
                }
            } catch (Exception ex2) {
                Toast.makeText(this.itemListener.task.activity.getApplicationContext(), "ERROR:  " + ex2, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this.itemListener.task.activity.getApplicationContext(), "DETALLES " + ex, Toast.LENGTH_LONG).show();
        }
    }


}
