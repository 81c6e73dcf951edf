/*
 * Handles the confirm button of a quantity dialog by storing the typed text as the quantity
 * without conversion and checking it against the item's stock. It then checks again using a total
 * fetched through DbHelper plus the same article's rows already in the cart. On success, one row
 * is appended to each of the five parallel cart lists and the on-screen sale total is recomputed;
 * on a shortage, a bell plays and an insufficient-stock alert appears. A non-empty entry honours
 * ConectionHelper.G_FACTURAR_EN_NEGATIVO, which lets both checks pass whatever the stock, while an
 * empty entry takes a branch that has no such clause. Any exception ends in a short toast carrying
 * the exception text.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixteria.samm7.db.DbHelper;

import java.util.HashMap;

class T700NEWONLINEMyTaskBusquedaClosure8x8 implements DialogInterface.OnClickListener {
    final EditText cantAuto;
    /**
     * Search-result row: "cantidad" is the stock as a String and "articulo" is compared with
     * FilaMaterial entries; a missing or non-numeric "cantidad" makes the parse throw and ends in
     * the error toast.
     */
    final HashMap seleccionado;
    /**
     * Reached as parent.task.activity for the cart lists, the selected code, price, name and
     * location, and the L_CANTIDAD_EMERGENTE field written below.
     */
    final T700_NEW_ONLINE$MyTaskBusqueda$8 parent;

    T700NEWONLINEMyTaskBusquedaClosure8x8(
            final T700_NEW_ONLINE$MyTaskBusqueda$8 parent,
            final EditText cantAuto,
            final HashMap seleccionado) {
        this.parent = parent;
        this.cantAuto = cantAuto;
        this.seleccionado = seleccionado;
    }

                        /**
                         * Every step after the write to L_CANTIDAD_EMERGENTE sits inside one try,
                         * so the first failure stops the handler and only what ran before it stays
                         * in effect.
                         */
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Obtén el texto ingresado en el EditText
                            String editTextInput = cantAuto.getText().toString();
                            // The raw text is stored without dividing by the price, unlike the
                            // handler that divides by precioSeleccionado.
                            parent.task.activity.L_CANTIDAD_EMERGENTE = editTextInput;

                                try {
                                    // Only the empty string leaves this branch; whitespace or
                                    // other non-numeric text stays here and fails at the first
                                    // parse, which sends it to the toast.
                                    if (!parent.task.activity.L_CANTIDAD_EMERGENTE.isEmpty()) {

                                        // The stock comparison on the left is evaluated before the
                                        // flag, so a stock or entry that does not parse throws
                                        // even when G_FACTURAR_EN_NEGATIVO is true. Example: stock
                                        // 5 and entry 8 pass only when the flag is true.
                                        if (Double.parseDouble((String) seleccionado.get("cantidad")) >= Double
                                                .parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE
                                                        .toString())
                                                || ConectionHelper.G_FACTURAR_EN_NEGATIVO) {// si dispone de stock seguimos......

                                            Double L_CANTIDAD_YA_AGREGADA = 0.0;

                                            // usamos DBHelper para hacer esta consulta
                                            DbHelper dbHelper = new DbHelper(
                                                    parent.task.activity.getApplicationContext());
                                            // Only the user and the temporary identifier are
                                            // passed, with commas turned into dots so "12,5"
                                            // becomes "12.5"; the next line reads the total from
                                            // the static
                                            // ConectionHelper.G_CANTIDAD_TOTAL_TEMPORAL, not from
                                            // a return value.
                                            dbHelper.BuscaCANTIDAD_TOTAL_TMP(
                                                    ConectionHelper.lusuario,
                                                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL
                                                            .replace(",", "."));

                                            // A null or non-numeric value in that field throws
                                            // here and goes to the toast, before any list is
                                            // changed.
                                            L_CANTIDAD_YA_AGREGADA = Double.parseDouble(
                                                    ConectionHelper.G_CANTIDAD_TOTAL_TEMPORAL);

                                            // buscamos el aridculo en lo ya agregado
                                            for (int i2 = 0; i2 <= parent.task.activity.FilaMaterial.size() - 1; i2++) {

                                                // For each cart row, its quantity is added only when
                                                // its FilaMaterial entry equals the selected
                                                // article; the three lists are read by the same
                                                // index, so they must be equally long. Example: a
                                                // stored total of 3 plus cart rows of 2 and 1 for
                                                // the article give 6.
                                                Double precio = parent.task.activity.Filaprecio
                                                        .get(i2);
                                                Double cantidad = parent.task.activity.FilaCantidad
                                                        .get(i2);
                                                Double subtotal = precio * cantidad;

                                                if (parent.task.activity.FilaMaterial
                                                        .get(i2).equals(seleccionado.get("articulo"))) {
                                                    L_CANTIDAD_YA_AGREGADA = L_CANTIDAD_YA_AGREGADA
                                                            + cantidad;
                                                }

                                            }

                                            Double ltotalcantidad = 0.0;
                                            try {
                                                ltotalcantidad = Double
                                                        .parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE
                                                                .toString());
                                                ltotalcantidad = (ltotalcantidad
                                                        + L_CANTIDAD_YA_AGREGADA);
                                            } catch (Exception exception) {
                                            }

                                            // Example: with stock 10 and 6 already reserved, an
                                            // entry of 4 gives 10 and is accepted, while 5 gives
                                            // 11 and is refused unless G_FACTURAR_EN_NEGATIVO is
                                            // true, which lets the row push the total past the
                                            // stock.
                                            if (Double.parseDouble((String) seleccionado.get("cantidad")) >= ltotalcantidad
                                                    || ConectionHelper.G_FACTURAR_EN_NEGATIVO) {// si dispone de stock seguimos......

                                                // AGREGAMOS AL CARRITO
                                                parent.task.activity.FilaCantidad
                                                        .add(Double.parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE
                                                                .toString()));// almacenamos la cantidad

                                                // Each of the five lists gets exactly one element in
                                                // this block, FilaCantidad first, so a row's index
                                                // is the same in all of them; lmaterial is set to
                                                // the code just added.
                                                ConectionHelper.lmaterial = parent.task.activity.codigoSeleccionado;
                                                parent.task.activity.FilaMaterial
                                                        .add(parent.task.activity.codigoSeleccionado);
                                                parent.task.activity.Filaprecio
                                                        .add(parent.task.activity.precioSeleccionado);
                                                parent.task.activity.FilaNombreMaterial
                                                        .add(parent.task.activity.nombreSeleccionado);
                                                parent.task.activity.FilaUbicaciones
                                                        .add(parent.task.activity.str_ubicacion);

                                                // Rebuilds the total from scratch as price times
                                                // quantity across every row, new one included; rows
                                                // (12.5, 4) and (3, 2) give 50 + 6 = 56.
                                                Double Ltotal_importe = 0.0;
                                                int L = 0;
                                                while (L <= parent.task.activity.FilaMaterial
                                                        .size() - 1) {
                                                    Double precio = parent.task.activity.Filaprecio.get(L);
                                                    Double cantidad = parent.task.activity.FilaCantidad
                                                            .get(L);
                                                    Double subtotal = precio * cantidad;

                                                    Ltotal_importe = Ltotal_importe + subtotal;
                                                    L++;
                                                }

                                                // Shows that sum plus T700_NEW_ONLINE.L_TOTAL_ACTUAL
                                                // through formatNumber; the label must exist in the
                                                // activity's current layout, and the row stays added
                                                // even if this step throws.
                                                TextView txt_total_importe = (TextView) parent.task.activity
                                                        .findViewById(
                                                                R.id.txt_New_T700_total_venta);
                                                txt_total_importe.setText((T700_NEW_ONLINE.formatNumber(
                                                        (Ltotal_importe
                                                                + T700_NEW_ONLINE.L_TOTAL_ACTUAL))));

                                            } else {
                                                // Reached when the entry fits the stock alone but
                                                // not with what is already reserved and the flag is
                                                // false; nothing is added, and the alert's OK button
                                                // only dismisses it.
                                                MediaPlayer mp = MediaPlayer.create(
                                                        parent.task.activity,
                                                        R.raw.campana);
                                                mp.start();

                                                new AlertDialog.Builder(parent.task.activity)
                                                        .setTitle("STOCK INSUFICIENTE")
                                                        .setMessage(
                                                                "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen")
                                                        .setIcon(
                                                                R.drawable.alerta48)
                                                        .setNeutralButton("OK", null)
                                                        .show();

                                            }

                                        } else {
                                            // Reached when the entry alone exceeds the stock and
                                            // the flag is false, so DbHelper is not consulted.
                                            MediaPlayer mp = MediaPlayer.create(parent.task.activity,
                                                    R.raw.campana);
                                            mp.start();

                                            new AlertDialog.Builder(parent.task.activity)
                                                    .setTitle("STOCK INSUFICIENTE")
                                                    .setMessage(
                                                            "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen")
                                                    .setIcon(R.drawable.alerta48)
                                                    .setNeutralButton("OK", null).show();

                                        }

                                    } else {

                                        // Double.parseDouble throws NumberFormatException on the
                                        // empty L_CANTIDAD_EMERGENTE that leads here, so this
                                        // comparison passes control to the error toast; its
                                        // condition has no G_FACTURAR_EN_NEGATIVO clause.
                                        if (Double.parseDouble((String) seleccionado.get("cantidad")) >= Double
                                                .parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE
                                                        .toString())) {// si dispone de stock seguimos......

                                            Double L_CANTIDAD_YA_AGREGADA = 0.0;

                                            // usamos DBHelper para hacer esta consulta
                                            DbHelper dbHelper = new DbHelper(
                                                    parent.task.activity.getApplicationContext());
                                            // Same lookup as in the first branch, keyed by user
                                            // and identifier with commas replaced by dots.
                                            dbHelper.BuscaCANTIDAD_TOTAL_TMP(
                                                    ConectionHelper.lusuario,
                                                    ConectionHelper.G_IDENTIFICADOR_TEMPORAL
                                                            .replace(",", "."));

                                            L_CANTIDAD_YA_AGREGADA = Double.parseDouble(
                                                    ConectionHelper.G_CANTIDAD_TOTAL_TEMPORAL);

                                            // buscamos el aridculo en lo ya agregado
                                            for (int i2 = 0; i2 <= parent.task.activity.FilaMaterial.size() - 1; i2++) {

                                                // Sums the quantities of cart rows for the selected
                                                // article, read by the same index across the lists.
                                                Double precio = parent.task.activity.Filaprecio
                                                        .get(i2);
                                                Double cantidad = parent.task.activity.FilaCantidad
                                                        .get(i2);
                                                Double subtotal = precio * cantidad;

                                                if (parent.task.activity.FilaMaterial
                                                        .get(i2).equals(seleccionado.get("articulo"))) {
                                                    L_CANTIDAD_YA_AGREGADA = L_CANTIDAD_YA_AGREGADA
                                                            + cantidad;
                                                }

                                            }

                                            Double ltotalcantidad = 0.0;
                                            try {
                                                ltotalcantidad = Double
                                                        .parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE
                                                                .toString());
                                                ltotalcantidad = (ltotalcantidad
                                                        + L_CANTIDAD_YA_AGREGADA);
                                            } catch (Exception exception) {
                                            }

                                            // Total check with no flag clause, so a total above
                                            // the stock is refused whatever G_FACTURAR_EN_NEGATIVO
                                            // holds.
                                            if (Double.parseDouble((String) seleccionado.get("cantidad")) >= ltotalcantidad) {// si dispone de stock seguimos......

                                                // AGREGAMOS AL CARRITO
                                                parent.task.activity.FilaCantidad
                                                        .add(Double.parseDouble(parent.task.activity.L_CANTIDAD_EMERGENTE
                                                                .toString()));// almacenamos la cantidad

                                                // Appends one element to each of the five lists,
                                                // keeping their indexes aligned.
                                                ConectionHelper.lmaterial = parent.task.activity.codigoSeleccionado;
                                                parent.task.activity.FilaMaterial
                                                        .add(parent.task.activity.codigoSeleccionado);
                                                parent.task.activity.Filaprecio
                                                        .add(parent.task.activity.precioSeleccionado);
                                                parent.task.activity.FilaNombreMaterial
                                                        .add(parent.task.activity.nombreSeleccionado);
                                                parent.task.activity.FilaUbicaciones
                                                        .add(parent.task.activity.str_ubicacion);

                                                // Sum of price times quantity over all rows, shown
                                                // below together with L_TOTAL_ACTUAL.
                                                Double Ltotal_importe = 0.0;
                                                int L = 0;
                                                while (L <= parent.task.activity.FilaMaterial
                                                        .size() - 1) {
                                                    Double precio = parent.task.activity.Filaprecio.get(L);
                                                    Double cantidad = parent.task.activity.FilaCantidad
                                                            .get(L);
                                                    Double subtotal = precio * cantidad;

                                                    Ltotal_importe = Ltotal_importe + subtotal;
                                                    L++;
                                                }

                                                TextView txt_total_importe = (TextView) parent.task.activity
                                                        .findViewById(
                                                                R.id.txt_New_T700_total_venta);
                                                txt_total_importe.setText((T700_NEW_ONLINE.formatNumber(
                                                        (Ltotal_importe
                                                                + T700_NEW_ONLINE.L_TOTAL_ACTUAL))));

                                            } else {
                                                // Bell and alert for the combined shortage; nothing
                                                // is added.
                                                MediaPlayer mp = MediaPlayer.create(
                                                        parent.task.activity,
                                                        R.raw.campana);
                                                mp.start();

                                                new AlertDialog.Builder(parent.task.activity)
                                                        .setTitle("STOCK INSUFICIENTE")
                                                        .setMessage(
                                                                "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen")
                                                        .setIcon(
                                                                R.drawable.alerta48)
                                                        .setNeutralButton("OK", null)
                                                        .show();

                                            }

                                        } else {
                                            // Bell and alert when the entry alone exceeds the
                                            // stock.
                                            MediaPlayer mp = MediaPlayer.create(parent.task.activity,
                                                    R.raw.campana);
                                            mp.start();

                                            new AlertDialog.Builder(parent.task.activity)
                                                    .setTitle("STOCK INSUFICIENTE")
                                                    .setMessage(
                                                            "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen")
                                                    .setIcon(R.drawable.alerta48)
                                                    .setNeutralButton("OK", null).show();

                                        }

                                    }
                                } catch (Exception e) {
                                    // Any failed parse of the entry, the stock or the stored total
                                    // ends here with a short toast prefixed "ERROR 3699:" followed
                                    // by the exception; rows appended before the failure are kept.
                                    Toast.makeText(parent.task.activity.getApplicationContext(),
                                            "ERROR 3699:" + e, Toast.LENGTH_SHORT).show();
                                }
                        }
                    }
