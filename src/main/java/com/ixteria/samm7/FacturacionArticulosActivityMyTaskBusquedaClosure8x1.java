/*
 * Confirms a price dialog for a row picked from the search list. It parses the typed price into
 * the activity's str3double and copies the row's article, name and location into the activity's
 * fields. It then adds one line to each of the activity's parallel lists (FilaMaterial,
 * FilaCantidad, Filaprecio, FilaNombreMaterial, FilaUbicaciones). If the CantidadAutomatica
 * checkbox is unchecked, a second dialog asks for the quantity and the line is added only from its
 * ACEPTAR button; otherwise the quantity is 1. After each addition the total of price times
 * quantity over all lines is recomputed and shown plus the static L_TOTAL_ACTUAL.
 */
package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x1 implements DialogInterface.OnClickListener {
    final EditText PRECIO_AUTO;
    /**
     * Index of the chosen row within lstView, read again for the HashMap lookup.
     */
    final int pos;
    final FacturacionArticulosActivity activity;
    final AdapterView<?> lstView;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x1(final FacturacionArticulosActivity activity, final AdapterView<?> lstView, final EditText precio_AUTO, final int pos) {
        this.activity = activity;
        this.lstView = lstView;
        this.PRECIO_AUTO = precio_AUTO;
        this.pos = pos;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        final String value = this.PRECIO_AUTO.getText().toString();
        try {
            // If this parse throws, the outer catch shows a long "DETALLES" toast and nothing is
            // added.
            this.activity.str3double = this.activity.parseNumeroUniversal(value);
            try {
                // If the item at pos is null, this throws and the inner catch shows an "ERROR"
                // toast before any field changes.
                this.lstView.getItemAtPosition(this.pos).toString();
                // Fields are blanked first, so a failing cast below leaves empty values rather
                // than the previous row's values; a missing key yields null from HashMap.get.
                this.activity.str2 = "";
                this.activity.str3 = "";
                this.activity.str4 = "";
                this.activity.str_ubicacion = "";
                final HashMap<String, String> hashMap = (HashMap<String, String>) this.lstView.getItemAtPosition(this.pos);
                this.activity.str2 = hashMap.get("articulo");
                this.activity.str3 = hashMap.get("precio");
                this.activity.str4 = hashMap.get("nombre");
                this.activity.str_ubicacion = hashMap.get("ubicacion");
                // Unchecked means the quantity must be typed; the line is only added when ACEPTAR
                // runs.
                if (!this.activity.CantidadAutomatica.isChecked()) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
                    alertDialog.setTitle("SAMM ERP");
                    alertDialog.setIcon(R.drawable.cajas64);
                    alertDialog.setMessage("INDIQUE LA CANTIDAD");
                    final EditText editText = new EditText(this.activity);
                    editText.setHeight(100);
                    editText.setWidth(340);
                    editText.setTextSize(20.0f);
                    editText.setGravity(17);
                    editText.setInputType(12290);
                    editText.setImeOptions(6);
                    alertDialog.setView(editText);
                    // Stores the current article code in the shared static field before starting
                    // AbrirImagenT7001.
                    alertDialog.setNeutralButton("VER IMG", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = activity.str2;
                            activity.startActivity(new Intent(activity, AbrirImagenT7001.class));
                        }
                    });
                    alertDialog.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            final String value = editText.getText().toString();
                            activity.L_CANTIDAD_EMERGENTE = value;
                            try {
                                // A quantity of zero, a negative quantity, or one that does not
                                // parse adds nothing, and the empty catch shows no message.
                                if (activity.parseNumeroUniversal(activity.L_CANTIDAD_EMERGENTE.toString()) > 0.0) {
                                    // The quantity is parsed a second time here. Each of the five
                                    // lists gets exactly one entry, so index i means the same line
                                    // in every list.
                                    activity.FilaCantidad.add(activity.parseNumeroUniversal(activity.L_CANTIDAD_EMERGENTE.toString()));
                                    ConectionHelper.lmaterial = activity.str2;
                                    activity.FilaMaterial.add(activity.str2);
                                    // The price comes from the parsed dialog value str3double, not
                                    // the list's "precio" string held in str3.
                                    activity.Filaprecio.add(activity.str3double);
                                    activity.FilaNombreMaterial.add(activity.str4);
                                    activity.FilaUbicaciones.add(activity.str_ubicacion);
                                    Double total = 0.0;
                                    // Example: lines (price 2.5, qty 4) and (10, 1) sum to 20,
                                    // which is shown as 20 plus L_TOTAL_ACTUAL.
                                    for (int i = 0; i <= activity.FilaMaterial.size() - 1; ++i) {
                                        final Double precio = activity.Filaprecio.get(i);
                                        final Double cantidad = activity.FilaCantidad.get(i);
                                        total += precio * cantidad;
                                    }
                                    final TextView textView = (TextView) activity.findViewById(R.id.txt_New_T700_total_venta);
                                    textView.setText(FacturacionArticulosActivity.formatNumber(total + FacturacionArticulosActivity.L_TOTAL_ACTUAL));
                                }
                            }
                            catch (Exception ex) {}
                        }
                    });
                    alertDialog.setNegativeButton("CANCELAR", null);
                    alertDialog.create();
                    try {
                        // A failure to show the keyboard is ignored so the dialog still appears.
                        this.activity.MostrarTecladoNumerico();
                    }
                    catch (Exception ex3) {}
                    alertDialog.show();
                    editText.requestFocus();
                    // Returning here keeps the automatic branch below from also adding a line with
                    // quantity 1.
                    return;
                }
                ConectionHelper.lmaterial = this.activity.str2;
                this.activity.FilaMaterial.add(this.activity.str2);
                // Automatic mode always adds quantity 1 with the price from the first dialog.
                this.activity.FilaCantidad.add(1.0);
                this.activity.Filaprecio.add(this.activity.str3double);
                this.activity.FilaNombreMaterial.add(this.activity.str4);
                this.activity.FilaUbicaciones.add(this.activity.str_ubicacion);
                Double total = 0.0;
                int i = 0;
                // Same full recomputation as in ACEPTAR: the total is rebuilt from every line, not
                // added to incrementally.
                while (i <= this.activity.FilaMaterial.size() - 1) {
                    final Double precio = this.activity.Filaprecio.get(i);
                    final Double cantidad = this.activity.FilaCantidad.get(i);
                    total += precio * cantidad;
                    ++i;
                }
                final TextView textView2 = (TextView) this.activity.findViewById(R.id.txt_New_T700_total_venta);
                textView2.setText(FacturacionArticulosActivity.formatNumber(total + FacturacionArticulosActivity.L_TOTAL_ACTUAL));
            }
            catch (Exception ex2) {
                // Toast length 0 is LENGTH_SHORT; the outer handler uses 1, LENGTH_LONG.
                Toast.makeText(this.activity.getApplicationContext(), "ERROR:  " + ex2, 0).show();
            }
        }
        catch (Exception ex) {
            Toast.makeText(this.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
        }
    }
}
