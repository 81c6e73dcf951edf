/*
 * Handles a dialog click that adds one article from a search list to the activity's current sale
 * lines. The typed price is parsed, the list item at pos supplies code, name, location and tax
 * flag, and the seleccionado map supplies the article code used in queries and the available
 * stock. If the activity's CantidadAutomatica box is unchecked, a second dialog shows the article
 * image from the database and asks for a quantity. Otherwise a quantity of 1 is used at once.
 * Either path checks stock against what is already taken, appends a row to the activity's parallel
 * Fila lists and refreshes the sale total, reporting failures as toasts.
 */
package com.ixteria.samm7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Click listener that keeps the four values given by its creator and reaches all shared state
 * through itemClickListener.task.
 */
class T700NEWONLINEMyTaskBusquedaClosure8x6 implements DialogInterface.OnClickListener {
    /**
     * Gives access to task.activity, where every result is written, and to task.lstView, from
     * which the clicked row is read.
     */
    final T700_NEW_ONLINE$MyTaskBusqueda$8 itemClickListener;
    /**
     * Field whose text is taken as the unit price when the button is clicked.
     */
    final EditText PRECIO_AUTO;
    /**
     * Index into task.lstView of the row whose code, name, location and tax flag are copied.
     */
    final int pos;
    /**
     * Row map whose "articulo" is used in the image and stock queries and whose "cantidad" is
     * parsed as the available stock.
     */
    final HashMap seleccionado;

    /**
     * Keeps the references exactly as passed; nothing is read until onClick runs.
     */
    T700NEWONLINEMyTaskBusquedaClosure8x6(final T700_NEW_ONLINE$MyTaskBusqueda$8 itemClickListener, final EditText text, final int pos, final HashMap seleccionado) {
        this.itemClickListener = itemClickListener;
        PRECIO_AUTO = text;
        this.pos = pos;
        this.seleccionado = seleccionado;
    }

    /**
     * All state is written into fields of the activity (codigoSeleccionado, precioTexto, precioSeleccionado, the Fila* lists)
     * rather than kept locally, so later steps and other handlers read the values left here.
     */
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final String editTextInput = PRECIO_AUTO.getText().toString();
        try {
            // Double.parseDouble accepts only a dot as decimal mark, so "12.5" gives 12.5 while
            // "12,5" or an empty field throws and goes straight to the outer catch with nothing
            // changed.
            itemClickListener.task.activity.precioSeleccionado = Double.parseDouble(editTextInput);
            try {
                // If the item at pos is null, this toString throws and the inner catch shows its
                // toast before any activity field is cleared.
                itemClickListener.task.lstView.getItemAtPosition(pos).toString();
                itemClickListener.task.activity.codigoSeleccionado = "";
                itemClickListener.task.activity.precioTexto = "";
                itemClickListener.task.activity.nombreSeleccionado = "";
                itemClickListener.task.activity.str_ubicacion = "";
                // The unchecked cast fails with a ClassCastException if the row is not a HashMap;
                // by then the four fields above have already been set to "".
                final HashMap<String, String> hashMap = (HashMap<String, String>) itemClickListener.task.lstView.getItemAtPosition(pos);
                itemClickListener.task.activity.codigoSeleccionado = hashMap.get("articulo");
                // precioTexto is the Double's own string form, e.g. 1500.0 gives "1500.0" and a large
                // price can give "1.5E7", so precioTexto is reparsed below instead of being used as
                // typed.
                itemClickListener.task.activity.precioTexto = itemClickListener.task.activity.precioSeleccionado.toString();
                itemClickListener.task.activity.nombreSeleccionado = hashMap.get("nombre");
                itemClickListener.task.activity.str_ubicacion = hashMap.get("ubicacion");
                // Unlike the four fields above, this one is not cleared first, so a failed lookup
                // earlier leaves its previous value.
                itemClickListener.task.activity.str_material_seleccionado_iva_incluido = hashMap.get("iva_incluido");
                // Unchecked means the user types a quantity in a second dialog; checked skips that
                // dialog and adds a quantity of 1 in the code after the return below.
                if (!itemClickListener.task.activity.CantidadAutomatica.isChecked()) {
                    // Both branches reparse precioTexto into precioSeleccionado. With the default-locale
                    // DecimalFormat, a locale whose decimal mark is a comma can read "1500.0" as
                    // 15000, which is why the other branch reparses with the US format.
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            final DecimalFormat decimalFormat = new DecimalFormat();
                            decimalFormat.setParseBigDecimal(true);
                            final Number number = decimalFormat.parse(itemClickListener.task.activity.precioTexto);
                            itemClickListener.task.activity.precioSeleccionado = number.doubleValue();
                        }
                        catch (Exception ex) {
                            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex.getMessage(), 1).show();
                        }
                    }
                    else {
                        try {
                            final DecimalFormat decimalFormat2 = new DecimalFormat();
                            decimalFormat2.setParseBigDecimal(true);
                            Number number = decimalFormat2.parse(itemClickListener.task.activity.precioTexto);
                            // In this branch the default-format result is replaced by the
                            // US-format parse when that format is a DecimalFormat; a
                            // ParseException from the US parse is only printed, leaving the
                            // default-format number in use.
                            final NumberFormat instance = NumberFormat.getNumberInstance(Locale.US);
                            if (instance instanceof DecimalFormat) {
                                ((DecimalFormat) instance).setParseBigDecimal(true);
                                try {
                                    number = instance.parse(itemClickListener.task.activity.precioTexto);
                                }
                                catch (ParseException ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                            itemClickListener.task.activity.precioSeleccionado = number.doubleValue();
                        }
                        catch (Exception ex2) {
                            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex2, 1).show();
                        }
                    }
                    // Builds the quantity dialog; its positive button does the stock check and
                    // adds the row, so nothing is appended until the user confirms.
                    final AlertDialog.Builder alert = new AlertDialog.Builder(itemClickListener.task.activity);
                    alert.setTitle("SAMM ERP");
                    alert.setIcon(R.drawable.cajas64);
                    final ImageView imageView = new ImageView(itemClickListener.task.activity);
                    final TextView textView = new TextView(itemClickListener.task.activity);
                    final EditText editText = new EditText(itemClickListener.task.activity);
                    editText.setHeight(100);
                    editText.setWidth(340);
                    editText.setGravity(3);
                    editText.setTextSize(20.0f);
                    editText.setInputType(8194);
                    editText.setImeOptions(6);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Held outside the try so the finally block can close the connection even when
                    // the query or image decoding fails.
                    Connection imagenConnection = null;
                    try {
                        final ConectionHelper conectionHelper = new ConectionHelper();
                        final Connection connection = conectionHelper.connectionclass();
                        imagenConnection = connection;
                        // Looks up the stored image for the article code from seleccionado, not
                        // from the list item read above.
                        final PreparedStatement statement = connection.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                        statement.setString(1, (String) seleccionado.get("articulo"));
                        final ResultSet resultSet = statement.executeQuery();
                        // The result of next() is not checked; with no matching row getBytes
                        // throws, and a null image column throws at bytes.length, both caught
                        // below so the dialog still opens without an image.
                        resultSet.next();
                        final byte[] bytes = resultSet.getBytes(1);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        final DisplayMetrics displayMetrics = new DisplayMetrics();
                        itemClickListener.task.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        final int widthPixels = displayMetrics.widthPixels;
                        final int alto = 600;
                        // Image box width is the screen width minus 100 px and the height is fixed
                        // at 600 px, e.g. a 1080 px wide screen gives 980 by 600.
                        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels - 100, alto);
                        imageView.setLayoutParams(layoutParams);
                        Bitmap bitmap2;
                        // Only the exact, case-sensitive value "SI" turns on the watermark step;
                        // any other value shows the decoded bitmap unchanged.
                        if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {
                            bitmap2 = itemClickListener.task.activity.addWaterMark_2(bitmap);
                        }
                        else {
                            bitmap2 = bitmap;
                        }
                        imageView.setImageBitmap(bitmap2);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        // Closes the image connection whether or not the image loaded; a close
                        // failure is only printed.
                        if (imagenConnection != null) {
                            try {
                                imagenConnection.close();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    textView.setText("INDIQUE LA CANTIDAD");
                    textView.setTextSize(20.0f);
                    final LinearLayout linearLayout = new LinearLayout(itemClickListener.task.activity);
                    linearLayout.setOrientation(1);
                    linearLayout.addView(imageView);
                    linearLayout.addView(textView);
                    linearLayout.addView(editText);
                    // The layout holds the image, the label and the quantity field in that order.
                    alert.setView(linearLayout);
                    // The neutral button's handler is given this listener instance.
                    alert.setNeutralButton("VER IMG", new T700NEWONLINEMyTaskBusquedaClosure8x6x1(this));
                    // Cancel has a null listener, so it only dismisses and leaves every list
                    // unchanged.
                    alert.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, final int which) {
                            // The typed quantity is stored on the activity before validation, so
                            // it stays set even when the stock check rejects it.
                            final String cantidadInput = editText.getText().toString();
                            itemClickListener.task.activity.L_CANTIDAD_EMERGENTE = cantidadInput;
                            try {
                                // Written as a negated >= so that a NaN on either side also counts
                                // as insufficient; e.g. stock "10" and typed 12 gives 10 >= 12
                                // false, so the alert shows and nothing is added.
                                if (!(Double.parseDouble((String) seleccionado.get("cantidad")) >= Double.parseDouble(itemClickListener.task.activity.L_CANTIDAD_EMERGENTE.toString()))) {
                                    MediaPlayer.create(itemClickListener.task.activity, R.raw.campana).start();
                                    new androidx.appcompat.app.AlertDialog.Builder(itemClickListener.task.activity).setTitle("STOCK INSUFICIENTE").setMessage("El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
                                    return;
                                }
                                // Collects how much of this article is already taken, first from
                                // the server's temporary sale table and then from rows in the
                                // current lists.
                                Double cantidadYaAgregada = 0.0;
                                final Connection connection = new ConectionHelper().connectionclass();
                                // COALESCE makes the sum 0 when no rows match, so the query
                                // returns a single row and the loop below reads it once.
                                final String query = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                                final PreparedStatement statement = connection.prepareStatement(query);
                                statement.setString(1, ConectionHelper.lusuario);
                                statement.setString(2, (String) seleccionado.get("articulo"));
                                final ResultSet resultSet = statement.executeQuery();
                                new ArrayList();
                                while (resultSet.next()) {
                                    // Both branches parse with Double.parseDouble, which expects a
                                    // dot decimal mark whatever the separator setting; a parse
                                    // failure shows a toast and leaves the count at 0.
                                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                                        try {
                                            cantidadYaAgregada = Double.parseDouble("" + resultSet.getString(1).toString());
                                        }
                                        catch (Exception ex) {
                                            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                        }
                                    }
                                    else {
                                        try {
                                            cantidadYaAgregada = Double.parseDouble("" + resultSet.getString(1).toString());
                                        }
                                        catch (Exception ex2) {
                                            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex2, 1).show();
                                        }
                                    }
                                }
                                // Closed here only on the normal path; an exception above skips
                                // this line and goes to the ERROR 1786 catch.
                                connection.close();
                                // Add the quantity of this article already in the current list
                                for (int i = 0; i <= itemClickListener.task.activity.FilaMaterial.size() - 1; ++i) {
                                    // Reads Filaprecio and FilaCantidad at FilaMaterial's indices,
                                    // so all three lists must have the same length or get throws.
                                    final Double value = itemClickListener.task.activity.Filaprecio.get(i);
                                    final Double value2 = itemClickListener.task.activity.FilaCantidad.get(i);
                                    Double.valueOf(value * value2);
                                    if (itemClickListener.task.activity.FilaMaterial.get(i).equals(seleccionado.get("articulo"))) {
                                        cantidadYaAgregada += value2;
                                    }
                                }
                                // The parse cannot fail here because the same string parsed above.
                                // Worked case: stock 10, server sum 4, list rows 3 and typed 4
                                // gives 11, which is rejected; typed 3 gives 10, which passes
                                // since the test is >=.
                                Double totalCantidad = 0.0;
                                try {
                                    totalCantidad = Double.parseDouble(itemClickListener.task.activity.L_CANTIDAD_EMERGENTE.toString());
                                    totalCantidad += cantidadYaAgregada;
                                }
                                catch (Exception ex3) {}
                                if (!(Double.parseDouble((String) seleccionado.get("cantidad")) >= totalCantidad)) {
                                    MediaPlayer.create(itemClickListener.task.activity, R.raw.campana).start();
                                    new androidx.appcompat.app.AlertDialog.Builder(itemClickListener.task.activity).setTitle("STOCK INSUFICIENTE").setMessage("El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
                                    return;
                                }
                                // Each of the five Fila lists gains exactly one element, keeping
                                // index i the same row in all of them. ConectionHelper.lmaterial
                                // also records the added code as shared static state.
                                itemClickListener.task.activity.FilaCantidad.add(Double.parseDouble(itemClickListener.task.activity.L_CANTIDAD_EMERGENTE.toString()));
                                ConectionHelper.lmaterial = itemClickListener.task.activity.codigoSeleccionado;
                                itemClickListener.task.activity.FilaMaterial.add(itemClickListener.task.activity.codigoSeleccionado);
                                itemClickListener.task.activity.Filaprecio.add(itemClickListener.task.activity.precioSeleccionado);
                                itemClickListener.task.activity.FilaNombreMaterial.add(itemClickListener.task.activity.nombreSeleccionado);
                                itemClickListener.task.activity.FilaUbicaciones.add(itemClickListener.task.activity.str_ubicacion);
                                // The total is rebuilt from every row rather than adding only the
                                // new one; e.g. rows 2.5 x 4 and 10 x 1 give 20.0.
                                Double totalImporte = 0.0;
                                for (int j = 0; j <= itemClickListener.task.activity.FilaMaterial.size() - 1; ++j) {
                                    final Double value3 = itemClickListener.task.activity.Filaprecio.get(j);
                                    final Double value4 = itemClickListener.task.activity.FilaCantidad.get(j);
                                    totalImporte += value3 * value4;
                                }
                                final TextView txtTotalImporte = (TextView) itemClickListener.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                                // The static L_TOTAL_ACTUAL is added to the rows' total before
                                // formatting for display.
                                txtTotalImporte.setText(T700_NEW_ONLINE.formatNumber(totalImporte + T700_NEW_ONLINE.L_TOTAL_ACTUAL));
                            }
                            catch (Exception ex4) {
                                // Reached for a non-numeric quantity such as an empty field, or
                                // for a database failure; when it happens before the appends, no
                                // list changes.
                                Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "ERROR 1786:" + ex4, 0).show();
                            }
                        }
                    }).setNegativeButton("CANCELAR", null);
                    alert.create();
                    try {
                        // A failure in the keyboard helper is ignored so the dialog still shows.
                        itemClickListener.task.activity.MostrarTecladoNumerico();
                    }
                    catch (Exception ex5) {}
                    alert.show();
                    // Focus is requested after show so the quantity field is ready for typing.
                    editText.requestFocus();
                    // This return ends onClick, so the code below runs only when
                    // CantidadAutomatica is checked.
                    return;
                }
                // The automatic path runs the same server query and list sum as the dialog path,
                // but with a fixed quantity of 1.
                Double cantidadYaAgregada = 0.0;
                final Connection connection2 = new ConectionHelper().connectionclass();
                final String query2 = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                final PreparedStatement statement2 = connection2.prepareStatement(query2);
                statement2.setString(1, ConectionHelper.lusuario);
                statement2.setString(2, (String) seleccionado.get("articulo"));
                final ResultSet resultSet2 = statement2.executeQuery();
                new ArrayList();
                while (resultSet2.next()) {
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            cantidadYaAgregada = Double.parseDouble(resultSet2.getString(1).toString() + "");
                        }
                        catch (Exception ex9) {
                            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex9, 1).show();
                        }
                    }
                    else {
                        try {
                            cantidadYaAgregada = Double.parseDouble("" + resultSet2.getString(1).toString());
                        }
                        catch (Exception ex10) {
                            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex10, 1).show();
                        }
                    }
                }
                connection2.close();
                // Add the quantity of this article already in the current list
                for (int k = 0; k <= itemClickListener.task.activity.FilaMaterial.size() - 1; ++k) {
                    final Double value5 = itemClickListener.task.activity.Filaprecio.get(k);
                    final Double value6 = itemClickListener.task.activity.FilaCantidad.get(k);
                    Double.valueOf(value5 * value6);
                    if (itemClickListener.task.activity.FilaMaterial.get(k).equals(seleccionado.get("articulo"))) {
                        cantidadYaAgregada += value6;
                    }
                }
                // Starts at the fixed quantity 1.0; e.g. stock 5 with 4 already taken gives 5 and
                // passes, while 5 already taken gives 6 and is rejected.
                Double totalCantidad = 1.0;
                try {
                    totalCantidad = totalCantidad + cantidadYaAgregada;
                }
                catch (Exception ex11) {}
                // Unlike the dialog path, a rejection here happens before precioTexto is reparsed,
                // so precioSeleccionado keeps the value parsed from the typed price.
                if (!(Double.parseDouble((String) seleccionado.get("cantidad")) >= totalCantidad)) {
                    MediaPlayer.create(itemClickListener.task.activity, R.raw.campana).start();
                    new androidx.appcompat.app.AlertDialog.Builder(itemClickListener.task.activity).setTitle("STOCK INSUFICIENTE").setMessage("El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
                    return;
                }
                // precioTexto is reparsed after the check; the branch without a comma separator parses
                // with the US format, like the manual path.
                if (ConectionHelper.SeparadorMiles.contains(",")) {
                    try {
                        final DecimalFormat decimalFormat3 = new DecimalFormat();
                        decimalFormat3.setParseBigDecimal(true);
                        final Number number3 = decimalFormat3.parse(itemClickListener.task.activity.precioTexto);
                        itemClickListener.task.activity.precioSeleccionado = number3.doubleValue();
                    }
                    catch (Exception ex12) {
                        Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex12, 1).show();
                    }
                }
                else {
                    try {
                        // This branch casts the US number format directly; if the cast or parse
                        // fails, the toast shows and precioSeleccionado keeps the value from the
                        // typed price.
                        final DecimalFormat decimalFormat4 = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
                        decimalFormat4.setParseBigDecimal(true);
                        final Number number4 = decimalFormat4.parse(itemClickListener.task.activity.precioTexto);
                        itemClickListener.task.activity.precioSeleccionado = number4.doubleValue();
                    }
                    catch (Exception ex13) {
                        Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex13, 1).show();
                    }
                }
                ConectionHelper.lmaterial = itemClickListener.task.activity.codigoSeleccionado;
                itemClickListener.task.activity.FilaMaterial.add(itemClickListener.task.activity.codigoSeleccionado);
                // The added row always has quantity 1.0, matching the value used in the stock
                // check above.
                itemClickListener.task.activity.FilaCantidad.add(1.0);
                itemClickListener.task.activity.Filaprecio.add(itemClickListener.task.activity.precioSeleccionado);
                itemClickListener.task.activity.FilaNombreMaterial.add(itemClickListener.task.activity.nombreSeleccionado);
                itemClickListener.task.activity.FilaUbicaciones.add(itemClickListener.task.activity.str_ubicacion);
                // Same full recomputation as the dialog path, now including the new row with
                // quantity 1.
                Double totalImporte = 0.0;
                for (int l = 0; l <= itemClickListener.task.activity.FilaMaterial.size() - 1; ++l) {
                    final Double value7 = itemClickListener.task.activity.Filaprecio.get(l);
                    final Double value8 = itemClickListener.task.activity.FilaCantidad.get(l);
                    totalImporte += value7 * value8;
                }
                final TextView textView2 = (TextView) itemClickListener.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                textView2.setText(T700_NEW_ONLINE.formatNumber(totalImporte + T700_NEW_ONLINE.L_TOTAL_ACTUAL));
            }
            catch (Exception ex14) {
                // Covers failures after the price parsed, such as a bad list item cast or a failed
                // connection or query in the automatic path.
                Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "ERROR:  " + ex14, 0).show();
            }
        }
        catch (Exception ex15) {
            // Reached when the typed price is not a plain number, e.g. "12,5" or an empty field;
            // no field or list is changed on this path.
            Toast.makeText(itemClickListener.task.activity.getApplicationContext(), "DETALLES " + ex15, 1).show();
        }
    }
}
