/*
 * Handles the ACEPTAR button of the price dialog for an article picked from the search list. The
 * handler parses the entered price, then copies the picked item's code, name, location and VAT
 * flag into activity fields that later steps read. When the CantidadAutomatica box is checked, it
 * adds one unit straight away after a stock check against the server's temporary sale and the
 * local rows. Otherwise it builds a quantity dialog whose ACEPTAR handler reads those same
 * activity fields, so they must be filled before that dialog can be accepted. After a row is
 * added, the on-screen sale total is recomputed.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the list position and the selected item map so that both the automatic path and the
 * quantity dialog can reach them.
 */
class FacturacionArticulosActivityMyTaskBusquedaClosure8x6 implements DialogInterface.OnClickListener {

    final FacturacionArticulosActivity$MyTaskBusqueda$8 parent;
    final EditText precioAUTO;
    /**
     * Index into task.lstView of the row the user picked; the article data copied into the
     * activity is read at this position.
     */
    final int pos;
    /**
     * Selected row map that supplies "cantidad" (stock) and "articulo" to the stock checks,
     * separately from the item read from the list at pos.
     */
    final HashMap seleccionado;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x6(FacturacionArticulosActivity$MyTaskBusqueda$8 parent, EditText precioAUTO, int pos, HashMap seleccionado) {
        this.parent = parent;
        this.precioAUTO = precioAUTO;
        this.pos = pos;
        this.seleccionado = seleccionado;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String precio = precioAUTO.getText().toString();
        try {
            // If the price cannot be parsed, the outer catch shows a DETALLES toast and no field
            // or dialog is set up.
            parent.task.activity.str3double = parent.task.activity.parseNumeroUniversal(precio);
            try {
                String valorItem = parent.task.lstView.getItemAtPosition(pos).toString();
                int itemSeleccionado = pos;
                // Cleared first so that no value from an earlier selection remains if reading the
                // item below throws.
                parent.task.activity.str2 = "";
                parent.task.activity.str3 = "";
                parent.task.activity.str4 = "";
                parent.task.activity.str_ubicacion = "";
                HashMap item = (HashMap) parent.task.lstView.getItemAtPosition(pos);
                parent.task.activity.str2 = (String) item.get("articulo");
                // str3 is the text form of the parsed price; parsePrecioSeguro reads it back into
                // a number later.
                parent.task.activity.str3 = parent.task.activity.str3double.toString();
                parent.task.activity.str4 = (String) item.get("nombre");
                parent.task.activity.str_ubicacion = (String) item.get("ubicacion");
                parent.task.activity.str_material_seleccionado_iva_incluido = (String) item.get("iva_incluido");


                boolean AGREGADO_AUTO_OCULTO2 = parent.task.activity.CantidadAutomatica.isChecked();
                if (AGREGADO_AUTO_OCULTO2) {

                    boolean ControlSaldo2 = false;

                    // Asked for exactly 1 unit, at the price re-read from str3; when it returns
                    // true, the method goes straight to the return at the end of this block.
                    boolean verificacionexitosa = parent.task.activity.programarAgregadoConControlStock(
                            parent.task.activity.str2,
                            parent.task.activity.str4,
                            parent.task.activity.str_ubicacion,
                            parent.task.activity.parseNumeroUniversal((String) seleccionado.get("cantidad")),
                            parent.task.activity.parsePrecioSeguro(parent.task.activity.str3),
                            1.00);

                    if (!verificacionexitosa) {

                        // CANTIDAD YA AGREGADA EN LA VENTA TEMPORAL DEL SERVIDOR
                        Double L_CANTIDAD_YA_AGREGADA = 0.00;
                        ConectionHelper conectionHelper = new ConectionHelper();
                        Connection c = conectionHelper.connectionclass();
                        // COALESCE returns 0 when nothing is booked yet for this user, temporary
                        // identifier and article, so one row is always read.
                        String query1 = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                        PreparedStatement st = c.prepareStatement(query1);
                        st.setString(1, ConectionHelper.lusuario);
                        st.setString(2, (String) seleccionado.get("articulo"));
                        ResultSet rs = st.executeQuery();
                        List<String> list = new ArrayList<>();
                        while (rs.next()) {
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    L_CANTIDAD_YA_AGREGADA = rs.getDouble(1);
                                } catch (Exception e) {
                                    Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                try {
                                    L_CANTIDAD_YA_AGREGADA = rs.getDouble(1);
                                } catch (Exception e) {
                                    Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();

                                }

                            }
                        }
                        c.close();

                        // SUMAR LO YA CARGADO EN LAS FILAS LOCALES
                        for (int i = 0; i <= parent.task.activity.FilaMaterial.size() - 1; i++) {
                            Double fila1 = (Double) parent.task.activity.Filaprecio.get(i);
                            Double fila2 = (Double) parent.task.activity.FilaCantidad.get(i);
                            Double totalfila = fila1 * fila2;
                            if (parent.task.activity.FilaMaterial.get(i).equals(seleccionado.get("articulo"))) {
                                L_CANTIDAD_YA_AGREGADA = L_CANTIDAD_YA_AGREGADA + Double.valueOf(fila2);
                            }

                        }
                        Double ltotalcantidad = 0.00;
                        try {
                            // One unit is requested, so the need is 1 plus what is already booked:
                            // stock 5, server 3 and local 1 give 5, which is accepted; with local
                            // 2 the total is 6, which is rejected.
                            ltotalcantidad = ltotalcantidad + 1.0 + L_CANTIDAD_YA_AGREGADA;
                        } catch (Exception e) {

                        }

                        double LIMITE_MERCANCIA = parent.task.activity.parseNumeroUniversal((String) seleccionado.get("cantidad"));
                        ControlSaldo2 = (LIMITE_MERCANCIA >= ltotalcantidad);

                        if (ControlSaldo2 == true) {

                            // Re-reads the price from str3 into str3double before the row is
                            // stored; a failure only shows a toast and keeps the earlier value.
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    parent.task.activity.str3double = parent.task.activity.parsePrecioSeguro(parent.task.activity.str3);
                                } catch (Exception e) {
                                    Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                try {
                                    parent.task.activity.str3double = parent.task.activity.parsePrecioSeguro(parent.task.activity.str3);
                                } catch (Exception r) {
                                    Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + r, Toast.LENGTH_LONG).show();
                                }

                            }
                            ConectionHelper.lmaterial = parent.task.activity.str2;
                            parent.task.activity.FilaMaterial.add(parent.task.activity.str2);
                            // The automatic path always books a quantity of 1 for the new row.
                            parent.task.activity.FilaCantidad.add(Double.valueOf(1));
                            parent.task.activity.Filaprecio.add(parent.task.activity.str3double);
                            parent.task.activity.FilaNombreMaterial.add(parent.task.activity.str4);
                            parent.task.activity.FilaUbicaciones.add(parent.task.activity.str_ubicacion);

                            // Sums price times quantity over every local row, and the label then
                            // shows L_TOTAL_ACTUAL plus that sum.
                            Double Ltotal_importe = 0.00;

                            for (int i = 0; i <= parent.task.activity.FilaMaterial.size() - 1; i++) {
                                Double fila1 = (Double) parent.task.activity.Filaprecio.get(i);
                                Double fila2 = (Double) parent.task.activity.FilaCantidad.get(i);
                                Double totalfila = 0.0;
                                totalfila = fila1 * fila2;
                                Ltotal_importe = Ltotal_importe + totalfila;
                            }

                            // RECALCULAR EL TOTAL DE LA VENTA
                            TextView txt_total_importe = (TextView) parent.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                            txt_total_importe.setText(FacturacionArticulosActivity.formatNumber(FacturacionArticulosActivity.L_TOTAL_ACTUAL.doubleValue() + (Ltotal_importe)));

                        } else {
                            // The bell sound and the alert tell the user that one more unit would
                            // exceed the stock.
                            MediaPlayer mp = MediaPlayer.create(parent.task.activity, R.raw.campana);
                            mp.start();
                            AlertDialog sssa = new AlertDialog.Builder(parent.task.activity).setTitle("STOCK INSUFICIENTE")
                                    .setMessage(
                                            "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen"
                                    ).setIcon(R.drawable.alerta48)
                                    .setNeutralButton("OK", null)
                                    .show();
                        }
                    }

                    //salir de funcion
                    return;

                }

                // If re-parsing fails, a toast shows and the dialog still opens with the price
                // parsed from the entered text.
                try {
                    parent.task.activity.str3double = parent.task.activity.parsePrecioSeguro(parent.task.activity.str3);
                } catch (Exception e) {
                    Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Uses the framework AlertDialog builder, while the stock alerts use the androidx
                // one.
                android.app.AlertDialog.Builder alertshow = new android.app.AlertDialog.Builder(parent.task.activity);

                alertshow.setTitle("SAMM ERP");
                alertshow.setIcon(R.drawable.cajas64);

                ImageView IMAGEN = new ImageView(parent.task.activity);

                TextView TITULO_CANTIDAD = new TextView(parent.task.activity);
                EditText CantAUTO = new EditText(parent.task.activity);
                CantAUTO.setHeight(100);
                CantAUTO.setWidth(340);
                CantAUTO.setGravity(Gravity.LEFT);
                CantAUTO.setTextSize(20.0f);
                // Numeric keyboard with a decimal point allowed; the text is still parsed with
                // parseNumeroUniversal when it is accepted.
                CantAUTO.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                CantAUTO.setImeOptions(EditorInfo.IME_ACTION_DONE);
                IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                String articulobuscado = (String) seleccionado.get("articulo");
                // Loads the picture for the selected article code into the dialog's image view.
                parent.task.activity.configurarImagenArticulo(IMAGEN, articulobuscado);


                String titulo = "INDIQUE LA CANTIDAD";
                TITULO_CANTIDAD.setText(titulo);

                TITULO_CANTIDAD.setTextSize(20.0f);
                LinearLayout layout = new LinearLayout(parent.task.activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(IMAGEN);
                layout.addView(TITULO_CANTIDAD);
                layout.addView(CantAUTO);
                alertshow.setView(layout);
                // The VER IMG handler gets this closure, so it can reach the same selection and
                // activity.
                alertshow.setNeutralButton("VER IMG", new FacturacionArticulosActivityMyTaskBusquedaClosure8x6x1(this));

                // The accept handler receives this closure and the quantity field, and relies on
                // str2, str4, str_ubicacion and str3double having been set above.
                alertshow.setPositiveButton("ACEPTAR", new FacturacionArticulosActivity$MyTaskBusqueda$8$6$2(this, CantAUTO))
                        .setNegativeButton("CANCELAR", null);

                alertshow.create();

                try {
                    // A failure to show the numeric keyboard is ignored, so the dialog opens
                    // anyway.
                    parent.task.activity.MostrarTecladoNumerico();
                } catch (Exception ex) {

                }

                alertshow.show();

                // Focus is requested after show() so that typing goes straight into the quantity
                // field.
                CantAUTO.requestFocus();
            } catch (Exception ex) {
                // Errors while reading the list item or building the dialog show this toast, and
                // no dialog appears.
                Toast.makeText(parent.task.activity.getApplicationContext(), "ERROR:  " + ex, Toast.LENGTH_SHORT).show();
            }



        } catch (Exception rt) {
            Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + rt, Toast.LENGTH_LONG).show();
        }

    }
}
