/*
 * Handles the confirm button of a quantity dialog by turning the typed amount into units (amount
 * divided by the selected price) and checking it against the item's stock twice. The first check
 * uses the new units alone. The second adds what is already reserved for the same article in the
 * venta_temporal_android table and in the activity's cart lists. When stock suffices, one row is
 * appended to each of the five parallel cart lists and the on-screen sale total is rebuilt;
 * otherwise a bell plays and an insufficient-stock alert appears. All state is read from and
 * written to parent.task.activity and static ConectionHelper fields, so the selected code, price,
 * name and location must be set before the button is pressed.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

class T700NEWONLINEMyTaskBusquedaClosure8x7 implements DialogInterface.OnClickListener {
    final EditText cantAuto;
    /**
     * Search-result row: its "cantidad" entry is the available stock, parsed from a String, and
     * its "articulo" entry is matched against the temporary table and the cart rows.
     */
    final HashMap seleccionado;
    /**
     * Gives access, through parent.task.activity, to the cart lists, the selected item's fields
     * and the quantity field this handler writes.
     */
    final T700_NEW_ONLINE$MyTaskBusqueda$8 parent;

    T700NEWONLINEMyTaskBusquedaClosure8x7(
            final T700_NEW_ONLINE$MyTaskBusqueda$8 parent,
            final EditText cantAuto,
            final HashMap seleccionado) {
        this.parent = parent;
        this.cantAuto = cantAuto;
        this.seleccionado = seleccionado;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Set before the input is parsed, so the global article code changes even when the handler
        // then returns on bad input.
        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = parent.task.activity.codigoSeleccionado;

        // Obtén el texto ingresado en el EditText
        String editTextInput = cantAuto.getText().toString();
        // Empty or non-numeric input ends the handler without adding anything.
        double cantidadEmergente;
        try {
            cantidadEmergente = Double.parseDouble(editTextInput);
        } catch (NumberFormatException e) {
            return;
        }
        // The typed amount is divided by precioSeleccionado, so it is stored as a count of units rather
        // than a money value; for example 50 / 12.5 gives "4.0". A zero precioSeleccionado gives Infinity
        // or NaN instead of an exception.
        parent.task.activity.L_CANTIDAD_EMERGENTE = String.valueOf(cantidadEmergente / parent.task.activity.precioSeleccionado);

        // limpia la bandera de servicios
        parent.task.activity.gServicio = "";

        Connection connection;

        Double L_CANTIDAD_YA_AGREGADA;

        int L;
        Double Ltotal_importe;
        Double ltotalcantidad;

        ArrayList<String[]> data;

        ResultSet rs;

        // cualquier error interrumpe la operacion sin aviso
        try {

            // evaluamos el stock
            if (Double.parseDouble((String) seleccionado.get("cantidad")) >= Double
                    .parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE.toString())) {// si dispone de stock seguimos......

                L_CANTIDAD_YA_AGREGADA = 0.0;

                ConectionHelper conStr = new ConectionHelper();
                connection = conStr.connectionclass();

                // usuario and articulo are bound as parameters 1 and 2 while the identifier is
                // joined into the text; COALESCE turns a query with no matching rows into 0, so
                // the result set holds a single row.
                String query = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente
                        + ".dbo.venta_temporal_android where usuario = ? AND identificador = " +
                        ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                PreparedStatement st = connection.prepareStatement(query);
                st.setString(1, ConectionHelper.lusuario);
                st.setString(2, (String) seleccionado.get("articulo"));
                rs = st.executeQuery();
                data = new ArrayList<>();

                // A sum that fails to parse shows the exception in a long toast and leaves
                // L_CANTIDAD_YA_AGREGADA at 0.0 rather than stopping the handler.
                while (rs.next()) {
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            L_CANTIDAD_YA_AGREGADA = Double.parseDouble(rs.getString(1).toString() + "");
                        } catch (Exception e) {
                            Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        try {
                            L_CANTIDAD_YA_AGREGADA = Double.parseDouble("" + rs.getString(1).toString());
                        } catch (Exception e) {
                            Toast.makeText(parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                connection.close();// sin esta linea la conexion a la base de datos queda abierta por siempre

                // buscamos el aridculo en lo ya agregado
                for (int i = 0; i <= parent.task.activity.FilaMaterial.size() - 1; i++) {
                    // For each cart row, its units are added only when its FilaMaterial entry
                    // equals the selected article; FilaMaterial, Filaprecio and FilaCantidad are
                    // read at the same index, so they must be the same length. Example: 3 units in
                    // the table plus cart rows of 2 and 1 for the article give 6.
                    Double precio = parent.task.activity.Filaprecio.get(i);
                    Double cantidad = parent.task.activity.FilaCantidad.get(i);
                    Double subtotal = precio * cantidad;

                    if (parent.task.activity.FilaMaterial.get(i)
                            .equals(seleccionado.get("articulo"))) {
                        L_CANTIDAD_YA_AGREGADA = L_CANTIDAD_YA_AGREGADA + cantidad;
                    }

                }

                ltotalcantidad = 0.0;
                try {
                    ltotalcantidad = Double
                            .parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE.toString());
                    ltotalcantidad = (ltotalcantidad + L_CANTIDAD_YA_AGREGADA);
                } catch (Exception ignored) {
                }

                // Example: with stock 10 and 6 units already reserved, 4 new units give 10 and are
                // accepted, while 5 give 11 and lead to the alert.
                if (Double.parseDouble((String) seleccionado.get("cantidad"))
                        >= ltotalcantidad) {// si dispone de stock seguimos......

                    // AGREGAMOS AL CARRITO
                    parent.task.activity.FilaCantidad
                            .add(Double.parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE.toString()));// almacenamos la cantidad

                    // One element goes onto each of the five lists here, which keeps the shared
                    // index the loops rely on; FilaCantidad receives units while Filaprecio
                    // receives the unit price.
                    ConectionHelper.lmaterial = parent.task.activity.codigoSeleccionado;
                    parent.task.activity.FilaMaterial.add(parent.task.activity.codigoSeleccionado);
                    parent.task.activity.Filaprecio.add(parent.task.activity.precioSeleccionado);
                    parent.task.activity.FilaNombreMaterial.add(parent.task.activity.nombreSeleccionado);
                    parent.task.activity.FilaUbicaciones.add(parent.task.activity.str_ubicacion);

                    // Rebuilds the cart total from scratch as price times units over every row,
                    // new row included; a row typed as 50 at price 12.5 holds 4 units and
                    // contributes 12.5 × 4 = 50.
                    Ltotal_importe = 0.0;
                    L = 0;
                    while (L <= parent.task.activity.FilaMaterial.size() - 1) {
                        Double precio = parent.task.activity.Filaprecio.get(L);
                        Double cantidad = parent.task.activity.FilaCantidad.get(L);
                        Double subtotal = precio * cantidad;

                        Ltotal_importe = Ltotal_importe + subtotal;
                        L++;
                    }
                    // The label shows the cart total plus the static
                    // T700_NEW_ONLINE.L_TOTAL_ACTUAL, formatted by formatNumber; the activity's
                    // current layout must contain txt_New_T700_total_venta.
                    TextView txt_total_importe = (TextView) parent.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                    txt_total_importe.setText(
                            (T700_NEW_ONLINE.formatNumber(
                                    (Ltotal_importe + T700_NEW_ONLINE.L_TOTAL_ACTUAL))));

                } else {
                    // Reached when the new units fit the stock alone but not together with what is
                    // already reserved; nothing is added, and the alert's OK button only dismisses
                    // it.
                    MediaPlayer mp = MediaPlayer.create(parent.task.activity, R.raw.campana);
                    mp.start();

                    new AlertDialog.Builder(parent.task.activity)
                            .setTitle("STOCK INSUFICIENTE")
                            .setMessage(
                                    "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen")
                            .setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null).show();

                }

            } else {
                // Reached when the new units alone exceed the stock, so no database query is made.
                MediaPlayer mp = MediaPlayer.create(parent.task.activity, R.raw.campana);
                mp.start();

                new AlertDialog.Builder(parent.task.activity)
                        .setTitle("STOCK INSUFICIENTE")
                        .setMessage(
                                "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen")
                        .setIcon(R.drawable.alerta48)
                        .setNeutralButton("OK", null).show();

            }
        } catch (Exception exception) {
        }
    }
}
