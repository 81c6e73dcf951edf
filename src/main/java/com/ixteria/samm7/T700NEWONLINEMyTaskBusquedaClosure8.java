/*
 * Handles a tap on a row of the article search list. It copies the row's fields into the
 * activity's shared state, then branches on the row's service string. Depending on that string it
 * shows an insufficient-stock alert, opens a price or quantity or percentage dialog whose buttons
 * are handled by the numbered companion listeners, or appends the article straight to the sale
 * with quantity 1. Items go into five parallel lists on the activity: FilaMaterial, FilaCantidad,
 * Filaprecio, FilaNombreMaterial and FilaUbicaciones. Each append adds to all five together, so
 * index i in every list refers to the same sale row. After any row is appended, the on-screen
 * total is recomputed from those lists. A click is handled only while the activity's isClickable
 * flag is set; the flag is cleared at the start and a delayed callback is posted at the end.
 */
package com.ixteria.samm7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

class T700NEWONLINEMyTaskBusquedaClosure8 implements AdapterView.OnItemClickListener
{
    /**
     * The enclosing search task. The listener reaches everything through it: the list view that
     * holds the rows, and the activity that owns the sale lists, the selection fields and the
     * settings read below.
     */
    final T700_NEW_ONLINE.MyTaskBusqueda myTaskBusqueda;

    /**
     * Keeps the search task so that later clicks can reach its list view and its activity; the
     * constructor does nothing else.
     */
    T700NEWONLINEMyTaskBusquedaClosure8(final T700_NEW_ONLINE.MyTaskBusqueda myTaskBusqueda) {
        this.myTaskBusqueda = myTaskBusqueda;
    }

    /**
     * Runs on the UI thread for each tapped row. It may open a dialog, append one sale row, or
     * only warn. Database reads for the article image, and for the stock already taken, run inline
     * inside this call.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Two guards must both pass. A row view that is already selected is ignored, and so is any
        // tap while the activity-wide isClickable flag is false. Clearing the flag and selecting
        // the view straight away means quick repeated taps on the same or other rows do nothing
        // until something sets the flag again.
        if (!view.isSelected() && this.myTaskBusqueda.activity.isClickable) {
            this.myTaskBusqueda.activity.isClickable = false;
            view.setSelected(true);
            // Each adapter item is a map of string keys to string values. This method reads the
            // keys servicio, impuesto, cantidad, iva_incluido, articulo, precio, nombre and
            // ubicacion; a key that is absent comes back as null.
            final HashMap<String, String> selectedItem = (HashMap<String, String>) this.myTaskBusqueda.lstView.getItemAtPosition(position);
            this.myTaskBusqueda.activity.gServicio = selectedItem.get("servicio");
            this.myTaskBusqueda.activity.str_material_en_lista_impuesto = selectedItem.get("impuesto");
            // The row's stock quantity is parsed with no surrounding catch. A null or non-numeric
            // value throws out of the method here, so none of the branches below run and the
            // delayed post at the end is not made either.
            this.myTaskBusqueda.activity.gCantidad = Double.parseDouble(selectedItem.get("cantidad"));
            this.myTaskBusqueda.activity.str_material_en_lista_impuesto = selectedItem.get("impuesto");
            this.myTaskBusqueda.activity.str_material_seleccionado_iva_incluido = selectedItem.get("iva_incluido");
            // The stock warning needs all four conditions: stock at or below zero, negative
            // billing turned off in ConectionHelper, service code exactly "N", and the current
            // document not an MPED order. For example, stock "0" with service "N" and both flags
            // false rings the bell and shows the alert, and nothing is added. Service "N" with
            // stock "3" falls through to the final else branch, where the accumulated-quantity
            // check applies.
            if (this.myTaskBusqueda.activity.gCantidad <= 0.0 && !ConectionHelper.G_FACTURAR_EN_NEGATIVO && this.myTaskBusqueda.activity.gServicio.equals("N") && !ConectionHelper.ES_PEDIDO_MPED) {
                // Plays the bundled bell sound as an audible cue together with the alert dialog
                // below.
                final MediaPlayer player = MediaPlayer.create(this.myTaskBusqueda.activity, R.raw.campana);
                player.start();
                new AlertDialog.Builder(this.myTaskBusqueda.activity).setTitle("STOCK INSUFICIENTE").setMessage("El saldo del producto seleccionado es insuficiente!").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
            }
            else if (this.myTaskBusqueda.activity.FilaMaterial.size() < 40) {
                // First service case: a non-stock service with an editable price. It only opens a
                // price dialog. What ACEPTAR does with the typed text is left to the companion
                // listener, which receives the edit field and the row position.
                if (this.myTaskBusqueda.activity.gServicio.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) {
                    final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this.myTaskBusqueda.activity);
                    alertDialog.setIcon(R.drawable.precios64);
                    alertDialog.setTitle("SAMM ERP");
                    final ImageView imageView = new ImageView(this.myTaskBusqueda.activity);
                    final TextView textView = new TextView(this.myTaskBusqueda.activity);
                    final EditText editText = new EditText(this.myTaskBusqueda.activity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Loads the article image by code. The connection is opened in
                    // try-with-resources, so it is closed when the block ends. If no row matches,
                    // next() returns false and getBytes throws. A null image column makes
                    // bytes.length throw. Either way the catch prints the trace and the dialog is
                    // still shown, just without a picture.
                    try (final Connection connection = new ConectionHelper().connectionclass()) {
                        final PreparedStatement statement = connection.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                        statement.setString(1, selectedItem.get("articulo"));
                        final ResultSet resultSet = statement.executeQuery();
                        resultSet.next();
                        final byte[] bytes = resultSet.getBytes(1);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        final DisplayMetrics displayMetrics = new DisplayMetrics();
                        this.myTaskBusqueda.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // Sizes the image to the screen width minus 100 pixels by a fixed 600
                        // pixels tall. On a 1080-pixel-wide screen that gives 980 by 600.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels - 100, 600));
                        // Watermarking depends only on the global G_MARCAS_DE_AGUA setting being
                        // exactly "SI". Any other value shows the decoded bitmap unchanged.
                        if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {
                            imageView.setImageBitmap(this.myTaskBusqueda.activity.addWaterMark_2(bitmap));
                        }
                        else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Sets up the single-line numeric entry field that the positive-button
                    // listener reads later.
                    editText.setHeight(100);
                    editText.setWidth(340);
                    editText.setTextSize(20.0f);
                    editText.setGravity(3);
                    editText.setInputType(12290);
                    editText.setImeOptions(6);
                    textView.setText("INDIQUE EL PRECIO");
                    // The dialog body stacks three views in the order they are added: image,
                    // prompt text, entry field.
                    final LinearLayout layout = new LinearLayout(this.myTaskBusqueda.activity);
                    layout.setOrientation(1);
                    layout.addView(imageView);
                    layout.addView(textView);
                    layout.addView(editText);
                    alertDialog.setView(layout);
                    // The cancel button has no listener, so cancelling just dismisses the dialog
                    // and leaves the sale lists untouched.
                    alertDialog.setPositiveButton("ACEPTAR", new T700NEWONLINEMyTaskBusquedaClosure8x1(this, editText, position)).setNegativeButton("CANCELAR", null);
                    alertDialog.create();
                    // Failures while showing the numeric keyboard are swallowed on purpose here,
                    // so that the dialog is still shown either way.
                    try {
                        this.myTaskBusqueda.activity.MostrarTecladoNumerico();
                    }
                    catch (Exception ex) {}
                    alertDialog.show();
                    // Focus goes to the entry field after show(), so typing lands in it straight
                    // away.
                    editText.requestFocus();
                }
                else if (this.myTaskBusqueda.activity.gServicio.equals("SN")) {
                    try {
                        // The returned string is discarded. A null item at this position makes the
                        // call throw, and the outer catch turns that into an "ERROR" toast before
                        // any field is changed.
                        this.myTaskBusqueda.lstView.getItemAtPosition(position).toString();
                        // The selection fields are reset before they are read. As a result, a
                        // later price-parse failure leaves precioSeleccionado at 0.0 instead of a
                        // value left over from an earlier row.
                        this.myTaskBusqueda.activity.codigoSeleccionado = "";
                        this.myTaskBusqueda.activity.precioTexto = "";
                        this.myTaskBusqueda.activity.nombreSeleccionado = "";
                        this.myTaskBusqueda.activity.precioSeleccionado = 0.0;
                        this.myTaskBusqueda.activity.str_ubicacion = "";
                        final HashMap<String, String> item = (HashMap<String, String>) this.myTaskBusqueda.lstView.getItemAtPosition(position);
                        this.myTaskBusqueda.activity.codigoSeleccionado = item.get("articulo");
                        this.myTaskBusqueda.activity.precioTexto = item.get("precio");
                        this.myTaskBusqueda.activity.nombreSeleccionado = item.get("nombre");
                        this.myTaskBusqueda.activity.str_ubicacion = item.get("ubicacion");
                        // Normalises a price shown with dot thousands and comma decimals into
                        // plain decimal text. First every dot is removed, then commas become dots:
                        // "1.234,50" becomes "1234,50" and then "1234.50". A price already written
                        // as "1234.50" would lose its dot and become "123450".
                        this.myTaskBusqueda.activity.precioTexto = this.myTaskBusqueda.activity.precioTexto.replace(".", "");
                        this.myTaskBusqueda.activity.precioTexto = this.myTaskBusqueda.activity.precioTexto.replace(",", ".");
                        // When CantidadAutomatica is unchecked, the user types the quantity in a
                        // dialog. When it is checked, one unit is added directly in the else
                        // branch below.
                        if (!this.myTaskBusqueda.activity.CantidadAutomatica.isChecked()) {
                            // Which parser is used depends on whether the configured thousands
                            // separator contains a comma. On a comma setting the normalised text
                            // is read with Double.parseDouble; otherwise DecimalFormat is used.
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    // A parse failure only shows a toast. precioSeleccionado then keeps
                                    // the 0.0 set above.
                                    this.myTaskBusqueda.activity.precioSeleccionado = Double.parseDouble(this.myTaskBusqueda.activity.precioTexto.toString());
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            else {
                                try {
                                    // A pattern-less DecimalFormat uses the device's default
                                    // locale symbols, so how the normalised dot is read depends on
                                    // that locale. The automatic branch below uses fixed US
                                    // symbols instead.
                                    final DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            // Builds the quantity dialog. Its layout mirrors the price dialog
                            // above, and the image is loaded by the same query.
                            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this.myTaskBusqueda.activity);
                            alertDialog.setTitle("SAMM ERP");
                            alertDialog.setIcon(R.drawable.cajas64);
                            final ImageView imageView = new ImageView(this.myTaskBusqueda.activity);
                            final TextView textView = new TextView(this.myTaskBusqueda.activity);
                            final EditText editText = new EditText(this.myTaskBusqueda.activity);
                            editText.setHeight(100);
                            editText.setWidth(340);
                            editText.setGravity(3);
                            editText.setTextSize(20.0f);
                            editText.setInputType(12290);
                            editText.setImeOptions(6);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            try (final Connection connection = new ConectionHelper().connectionclass()) {
                                final PreparedStatement statement = connection.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                                statement.setString(1, selectedItem.get("articulo"));
                                final ResultSet resultSet = statement.executeQuery();
                                resultSet.next();
                                final byte[] bytes = resultSet.getBytes(1);
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                final DisplayMetrics displayMetrics = new DisplayMetrics();
                                this.myTaskBusqueda.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels - 100, 600));
                                if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {
                                    imageView.setImageBitmap(this.myTaskBusqueda.activity.addWaterMark_2(bitmap));
                                }
                                else {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The prompt and the entry text are enlarged here, after the image
                            // load, overriding the 20-point size set on the edit field earlier.
                            textView.setText("INDIQUE LA CANTIDAD");
                            textView.setTextSize(20.0f);
                            editText.setTextSize(30.0f);
                            final LinearLayout layout = new LinearLayout(this.myTaskBusqueda.activity);
                            layout.setOrientation(1);
                            layout.addView(imageView);
                            layout.addView(textView);
                            layout.addView(editText);
                            alertDialog.setView(layout);
                            // Adds a third button, "VER IMG". Its companion listener gets only
                            // this object, so whatever it shows comes from state reachable through
                            // the search task.
                            alertDialog.setNeutralButton("VER IMG", new T700NEWONLINEMyTaskBusquedaClosure8x2(this));
                            // ACEPTAR passes the entry field to its companion listener, which
                            // reads the typed quantity. The price is not passed in; it has already
                            // been stored in precioSeleccionado above.
                            alertDialog.setPositiveButton("ACEPTAR", new T700NEWONLINEMyTaskBusquedaClosure8x3(this, editText)).setNegativeButton("CANCELAR", null);
                            alertDialog.create();
                            try {
                                this.myTaskBusqueda.activity.MostrarTecladoNumerico();
                            }
                            catch (Exception ex) {}
                            alertDialog.show();
                            editText.requestFocus();
                        }
                        else {
                            // Both separator branches here run the same code. The normalised text
                            // is parsed with a "0.##" pattern and US symbols, which read the dot
                            // as the decimal point: "1234.50" gives 1234.5. The pattern only
                            // limits formatting, not how many digits parse reads.
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            else {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            // Appends one sale row across all five parallel lists in the same
                            // order, with quantity fixed at 1.0. ConectionHelper.lmaterial also
                            // records the code of the last article added.
                            ConectionHelper.lmaterial = this.myTaskBusqueda.activity.codigoSeleccionado;
                            this.myTaskBusqueda.activity.FilaMaterial.add(this.myTaskBusqueda.activity.codigoSeleccionado);
                            this.myTaskBusqueda.activity.FilaCantidad.add(1.0);
                            this.myTaskBusqueda.activity.Filaprecio.add(this.myTaskBusqueda.activity.precioSeleccionado);
                            this.myTaskBusqueda.activity.FilaNombreMaterial.add(this.myTaskBusqueda.activity.nombreSeleccionado);
                            this.myTaskBusqueda.activity.FilaUbicaciones.add(this.myTaskBusqueda.activity.str_ubicacion);
                            // Recomputes the running total as the sum of price times quantity over
                            // every row, then adds the activity's L_TOTAL_ACTUAL before formatting
                            // it into the total label. For example, rows priced 2.0×3 and 5.0×1
                            // give 11.0, plus L_TOTAL_ACTUAL.
                            double total = 0.0;
                            for (int i = 0; i <= this.myTaskBusqueda.activity.FilaMaterial.size() - 1; ++i) {
                                total += (double)this.myTaskBusqueda.activity.Filaprecio.get(i) * (double)this.myTaskBusqueda.activity.FilaCantidad.get(i);
                            }
                            ((TextView)this.myTaskBusqueda.activity.findViewById(R.id.txt_New_T700_total_venta)).setText(T700_NEW_ONLINE.formatNumber(total + (double)T700_NEW_ONLINE.L_TOTAL_ACTUAL));
                        }
                    }
                    catch (Exception ex) {
                        // Any failure in this branch shows a short toast with the exception text.
                        // A missing "precio" key, for example, fails at the replace call before
                        // any row is appended.
                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "ERROR:  " + ex, 0).show();
                    }
                }
                else if (this.myTaskBusqueda.activity.gServicio.equals("DESCUENTOS")) {
                    try {
                        this.myTaskBusqueda.lstView.getItemAtPosition(position).toString();
                        this.myTaskBusqueda.activity.codigoSeleccionado = "";
                        this.myTaskBusqueda.activity.precioTexto = "";
                        this.myTaskBusqueda.activity.nombreSeleccionado = "";
                        this.myTaskBusqueda.activity.precioSeleccionado = 0.0;
                        this.myTaskBusqueda.activity.str_ubicacion = "";
                        final HashMap<String, String> item = (HashMap<String, String>) this.myTaskBusqueda.lstView.getItemAtPosition(position);
                        this.myTaskBusqueda.activity.codigoSeleccionado = item.get("articulo");
                        this.myTaskBusqueda.activity.precioTexto = item.get("precio");
                        this.myTaskBusqueda.activity.nombreSeleccionado = item.get("nombre");
                        this.myTaskBusqueda.activity.str_ubicacion = item.get("ubicacion");
                        // Same price normalisation as above: dots are stripped, then commas become
                        // decimal dots.
                        this.myTaskBusqueda.activity.precioTexto = this.myTaskBusqueda.activity.precioTexto.replace(".", "");
                        this.myTaskBusqueda.activity.precioTexto = this.myTaskBusqueda.activity.precioTexto.replace(",", ".");
                        if (!this.myTaskBusqueda.activity.CantidadAutomatica.isChecked()) {
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    this.myTaskBusqueda.activity.precioSeleccionado = Double.parseDouble(this.myTaskBusqueda.activity.precioTexto.toString());
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            else {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            // Builds the percentage dialog. Apart from the prompt text and the
                            // listeners, it matches the "SN" quantity dialog.
                            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this.myTaskBusqueda.activity);
                            alertDialog.setTitle("SAMM ERP");
                            alertDialog.setIcon(R.drawable.cajas64);
                            final ImageView imageView = new ImageView(this.myTaskBusqueda.activity);
                            final TextView textView = new TextView(this.myTaskBusqueda.activity);
                            final EditText editText = new EditText(this.myTaskBusqueda.activity);
                            editText.setHeight(100);
                            editText.setWidth(340);
                            editText.setGravity(3);
                            editText.setTextSize(20.0f);
                            editText.setInputType(12290);
                            editText.setImeOptions(6);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            try (final Connection connection = new ConectionHelper().connectionclass()) {
                                final PreparedStatement statement = connection.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                                statement.setString(1, selectedItem.get("articulo"));
                                final ResultSet resultSet = statement.executeQuery();
                                resultSet.next();
                                final byte[] bytes = resultSet.getBytes(1);
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                final DisplayMetrics displayMetrics = new DisplayMetrics();
                                this.myTaskBusqueda.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels - 100, 600));
                                if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {
                                    imageView.setImageBitmap(this.myTaskBusqueda.activity.addWaterMark_2(bitmap));
                                }
                                else {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            textView.setText("INDIQUE EL PORCENTAJE (%)");
                            textView.setTextSize(20.0f);
                            editText.setTextSize(30.0f);
                            final LinearLayout layout = new LinearLayout(this.myTaskBusqueda.activity);
                            layout.setOrientation(1);
                            layout.addView(imageView);
                            layout.addView(textView);
                            layout.addView(editText);
                            alertDialog.setView(layout);
                            // VER IMG and ACEPTAR each get a separate companion listener here, so
                            // changes to the "SN" handlers do not carry over to discounts.
                            alertDialog.setNeutralButton("VER IMG", new T700NEWONLINEMyTaskBusquedaClosure8x4(this));
                            alertDialog.setPositiveButton("ACEPTAR", new T700NEWONLINEMyTaskBusquedaClosure8x5(this, editText)).setNegativeButton("CANCELAR", null);
                            alertDialog.create();
                            try {
                                this.myTaskBusqueda.activity.MostrarTecladoNumerico();
                            }
                            catch (Exception ex) {}
                            alertDialog.show();
                            editText.requestFocus();
                        }
                        else {
                            // Automatic discount path: the same US-symbol parse as in "SN",
                            // followed by the same one-unit append.
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            else {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            // The append and total refresh are identical to the "SN" automatic
                            // path. All five lists grow by one row each.
                            ConectionHelper.lmaterial = this.myTaskBusqueda.activity.codigoSeleccionado;
                            this.myTaskBusqueda.activity.FilaMaterial.add(this.myTaskBusqueda.activity.codigoSeleccionado);
                            this.myTaskBusqueda.activity.FilaCantidad.add(1.0);
                            this.myTaskBusqueda.activity.Filaprecio.add(this.myTaskBusqueda.activity.precioSeleccionado);
                            this.myTaskBusqueda.activity.FilaNombreMaterial.add(this.myTaskBusqueda.activity.nombreSeleccionado);
                            this.myTaskBusqueda.activity.FilaUbicaciones.add(this.myTaskBusqueda.activity.str_ubicacion);
                            double total = 0.0;
                            for (int i = 0; i <= this.myTaskBusqueda.activity.FilaMaterial.size() - 1; ++i) {
                                total += (double)this.myTaskBusqueda.activity.Filaprecio.get(i) * (double)this.myTaskBusqueda.activity.FilaCantidad.get(i);
                            }
                            ((TextView)this.myTaskBusqueda.activity.findViewById(R.id.txt_New_T700_total_venta)).setText(T700_NEW_ONLINE.formatNumber(total + (double)T700_NEW_ONLINE.L_TOTAL_ACTUAL));
                        }
                    }
                    catch (Exception ex) {
                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "ERROR:  " + ex, 0).show();
                    }
                }
                else if (this.myTaskBusqueda.activity.gServicio.equals("PRECIO EDITABLE")) {
                    final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this.myTaskBusqueda.activity);
                    alertDialog.setIcon(R.drawable.precios64);
                    alertDialog.setTitle("SAMM ERP");
                    final ImageView imageView = new ImageView(this.myTaskBusqueda.activity);
                    final TextView textView = new TextView(this.myTaskBusqueda.activity);
                    final EditText editText = new EditText(this.myTaskBusqueda.activity);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Image lookup for the price dialog. A missing image only prints the trace,
                    // and the dialog is still built.
                    try (final Connection connection = new ConectionHelper().connectionclass()) {
                        final PreparedStatement statement = connection.prepareStatement("SELECT imagen from " + ConectionHelper.base_cliente + ".DBO.articulos2 where codigo=?");
                        statement.setString(1, selectedItem.get("articulo"));
                        final ResultSet resultSet = statement.executeQuery();
                        resultSet.next();
                        final byte[] bytes = resultSet.getBytes(1);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        final DisplayMetrics displayMetrics = new DisplayMetrics();
                        this.myTaskBusqueda.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels - 100, 600));
                        if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {
                            imageView.setImageBitmap(this.myTaskBusqueda.activity.addWaterMark_2(bitmap));
                        }
                        else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    editText.setHeight(100);
                    editText.setWidth(340);
                    editText.setTextSize(20.0f);
                    editText.setGravity(3);
                    editText.setInputType(12290);
                    editText.setImeOptions(6);
                    textView.setText("INDIQUE EL PRECIO");
                    final LinearLayout layout = new LinearLayout(this.myTaskBusqueda.activity);
                    layout.setOrientation(1);
                    layout.addView(imageView);
                    layout.addView(textView);
                    layout.addView(editText);
                    alertDialog.setView(layout);
                    // Unlike the non-stock editable-price case, this listener gets selectedItem,
                    // so it can read the row's own fields once the user confirms.
                    alertDialog.setPositiveButton("ACEPTAR", new T700NEWONLINEMyTaskBusquedaClosure8x6(this, editText, position, selectedItem)).setNegativeButton("CANCELAR", null);
                    alertDialog.create();
                    try {
                        this.myTaskBusqueda.activity.MostrarTecladoNumerico();
                    }
                    catch (Exception ex) {}
                    alertDialog.show();
                    editText.requestFocus();
                }
                else {
                    try {
                        this.myTaskBusqueda.lstView.getItemAtPosition(position).toString();
                        this.myTaskBusqueda.activity.codigoSeleccionado = "";
                        this.myTaskBusqueda.activity.precioTexto = "";
                        this.myTaskBusqueda.activity.nombreSeleccionado = "";
                        this.myTaskBusqueda.activity.precioSeleccionado = 0.0;
                        this.myTaskBusqueda.activity.str_ubicacion = "";
                        final HashMap<String, String> item = (HashMap<String, String>) this.myTaskBusqueda.lstView.getItemAtPosition(position);
                        this.myTaskBusqueda.activity.codigoSeleccionado = item.get("articulo");
                        this.myTaskBusqueda.activity.precioTexto = item.get("precio");
                        this.myTaskBusqueda.activity.nombreSeleccionado = item.get("nombre");
                        this.myTaskBusqueda.activity.str_ubicacion = item.get("ubicacion");
                        // Normalises the listed price exactly as the other branches do, before the
                        // VAT step below.
                        this.myTaskBusqueda.activity.precioTexto = this.myTaskBusqueda.activity.precioTexto.replace(".", "");
                        this.myTaskBusqueda.activity.precioTexto = this.myTaskBusqueda.activity.precioTexto.replace(",", ".");
                        // The price must parse as a plain number after normalisation. On failure
                        // precioTexto keeps the normalised text and a toast reports it.
                        try {
                            double precio = Double.parseDouble(this.myTaskBusqueda.activity.precioTexto);
                            // Prices stored without VAT get the item's tax percentage added
                            if (this.myTaskBusqueda.activity.str_material_seleccionado_iva_incluido.equals("N")) {
                                try {
                                    // Adds the tax percentage to the base price; a comma in the
                                    // tax text is read as the decimal point. For example, precio
                                    // 100 with impuesto "19" gives 100 + 0.19×100 = 119. With
                                    // "12,5" it gives 112.5. If the tax fails to parse, a toast
                                    // reports it and the base price is kept.
                                    precio += Double.parseDouble(this.myTaskBusqueda.activity.str_material_en_lista_impuesto.replace(",", ".")) / 100.0 * precio;
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "ERROR IVA: " + this.myTaskBusqueda.activity.str_material_en_lista_impuesto + " " + ex, 1).show();
                                }
                            }
                            // Writes the price back as text with two decimals and a dot separator
                            // whatever the device locale, so 119 becomes "119.00". That is the
                            // form every parse below expects.
                            this.myTaskBusqueda.activity.precioTexto = String.format(Locale.US, "%.2f", precio);
                        }
                        catch (Exception ex) {
                            Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "ERROR PRECIO: " + this.myTaskBusqueda.activity.precioTexto + " " + ex, 1).show();
                        }
                        if (!this.myTaskBusqueda.activity.CantidadAutomatica.isChecked()) {
                            // Both separator branches run the same two parses. The value kept is
                            // the one from Double.parseDouble; if only the DecimalFormat parse
                            // succeeds, its result stays. If the first parse fails,
                            // precioSeleccionado keeps the 0.0 set earlier.
                            if (ConectionHelper.SeparadorMiles.contains(",")) {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                    this.myTaskBusqueda.activity.precioSeleccionado = Double.parseDouble(this.myTaskBusqueda.activity.precioTexto);
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            else {
                                try {
                                    final DecimalFormat decimalFormat = new DecimalFormat();
                                    decimalFormat.setParseBigDecimal(true);
                                    this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                    this.myTaskBusqueda.activity.precioSeleccionado = Double.parseDouble(this.myTaskBusqueda.activity.precioTexto);
                                }
                                catch (Exception ex) {
                                    Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                }
                            }
                            // Builds the quantity dialog for ordinary articles. Its entry field is
                            // given a different input-type value from the fields of the other
                            // dialogs.
                            final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this.myTaskBusqueda.activity);
                            alertDialog.setTitle("SAMM ERP");
                            alertDialog.setIcon(R.drawable.cajas64);
                            final ImageView imageView = new ImageView(this.myTaskBusqueda.activity);
                            final TextView textView = new TextView(this.myTaskBusqueda.activity);
                            final EditText editText = new EditText(this.myTaskBusqueda.activity);
                            editText.setHeight(100);
                            editText.setWidth(340);
                            editText.setGravity(3);
                            editText.setTextSize(20.0f);
                            editText.setInputType(8194);
                            editText.setImeOptions(6);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // This image lookup is written as its own query; a missing or
                            // undecodable image only prints the trace.
                            try (final Connection connection = new ConectionHelper().connectionclass()) {
                                final PreparedStatement statement = connection.prepareStatement("SELECT imagen from articulos2 where codigo=?");
                                statement.setString(1, selectedItem.get("articulo"));
                                final ResultSet resultSet = statement.executeQuery();
                                resultSet.next();
                                final byte[] bytes = resultSet.getBytes(1);
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                final DisplayMetrics displayMetrics = new DisplayMetrics();
                                this.myTaskBusqueda.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels - 100, 600));
                                if (ConectionHelper.G_MARCAS_DE_AGUA.equals("SI")) {
                                    imageView.setImageBitmap(this.myTaskBusqueda.activity.addWaterMark_2(bitmap));
                                }
                                else {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            textView.setText("INDIQUE LA CANTIDAD");
                            textView.setTextSize(20.0f);
                            editText.setTextSize(30.0f);
                            final LinearLayout layout = new LinearLayout(this.myTaskBusqueda.activity);
                            layout.setOrientation(1);
                            layout.addView(imageView);
                            layout.addView(textView);
                            layout.addView(editText);
                            alertDialog.setView(layout);
                            // The third button, "IMPORTE TOTAL", gets the entry field and the row
                            // map, as does ACEPTAR. The two companion listeners decide how the
                            // typed value is turned into a sale row.
                            alertDialog.setNeutralButton("IMPORTE TOTAL", new T700NEWONLINEMyTaskBusquedaClosure8x7(this, editText, selectedItem));
                            alertDialog.setPositiveButton("ACEPTAR", new T700NEWONLINEMyTaskBusquedaClosure8x8(this, editText, selectedItem)).setNegativeButton("CANCELAR", null);
                            alertDialog.create();
                            try {
                                this.myTaskBusqueda.activity.MostrarTecladoNumerico();
                            }
                            catch (Exception ex) {}
                            alertDialog.show();
                            editText.requestFocus();
                        }
                        else {
                            // Quantity already taken: rows in the temporary sale plus rows in the current list
                            Double lcantidad = 0.0;
                            // This connection is opened outside try-with-resources and closed
                            // explicitly once the sum has been read.
                            final ConectionHelper conectionHelper = new ConectionHelper();
                            final Connection connection = conectionHelper.connectionclass();
                            // Sums the quantity already held for this article in the temporary
                            // sale table, for the current user and temporary identifier. COALESCE
                            // makes an article with no held rows return a single row with 0
                            // instead of NULL.
                            final String query = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                            final PreparedStatement statement = connection.prepareStatement(query);
                            statement.setString(1, ConectionHelper.lusuario);
                            statement.setString(2, selectedItem.get("articulo"));
                            final ResultSet resultSet = statement.executeQuery();
                            new ArrayList<>();
                            // The aggregate returns one row. Both separator branches parse its
                            // text the same way, and a parse failure only toasts, leaving
                            // lcantidad at 0.0.
                            while (resultSet.next()) {
                                if (ConectionHelper.SeparadorMiles.contains(",")) {
                                    try {
                                        lcantidad = Double.parseDouble("" + resultSet.getString(1).toString());
                                    }
                                    catch (Exception ex) {
                                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                    }
                                }
                                else {
                                    try {
                                        lcantidad = Double.parseDouble("" + resultSet.getString(1).toString());
                                    }
                                    catch (Exception ex) {
                                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                    }
                                }
                            }
                            connection.close();
                            // Adds the quantities of rows for the same article that are already in
                            // the on-screen lists. Together with the database sum, this gives
                            // everything already taken.
                            for (int i = 0; i <= this.myTaskBusqueda.activity.FilaMaterial.size() - 1; ++i) {
                                final double importe = (double)this.myTaskBusqueda.activity.Filaprecio.get(i) * (double)this.myTaskBusqueda.activity.FilaCantidad.get(i);
                                if (this.myTaskBusqueda.activity.FilaMaterial.get(i).equals(selectedItem.get("articulo"))) {
                                    lcantidad += (double)this.myTaskBusqueda.activity.FilaCantidad.get(i);
                                }
                            }
                            // cantidadTotal is the quantity the article would reach after adding
                            // this one unit: 1 plus everything already taken.
                            double cantidadTotal = 1.0;
                            try {
                                cantidadTotal += lcantidad;
                            }
                            catch (Exception ex) {}
                            // Stock must cover the new total. For example, with stock "5", 3 units
                            // in the temporary table and 1 in the list, lcantidad is 4 and
                            // cantidadTotal is 5, so the unit is added. On the next tap
                            // cantidadTotal becomes 6 and the warning is shown. This check does
                            // not look at the negative-billing setting.
                            if (Double.parseDouble(selectedItem.get("cantidad")) >= cantidadTotal) {
                                // Parses the two-decimal price text with US symbols: "119.00"
                                // gives 119.0, which becomes the new row's unit price.
                                if (ConectionHelper.SeparadorMiles.contains(",")) {
                                    try {
                                        final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                                        decimalFormat.setParseBigDecimal(true);
                                        this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                    }
                                    catch (Exception ex) {
                                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                    }
                                }
                                else {
                                    try {
                                        final DecimalFormat decimalFormat = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
                                        decimalFormat.setParseBigDecimal(true);
                                        this.myTaskBusqueda.activity.precioSeleccionado = decimalFormat.parse(this.myTaskBusqueda.activity.precioTexto).doubleValue();
                                    }
                                    catch (Exception ex) {
                                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "DETALLES " + ex, 1).show();
                                    }
                                }
                                // Appends the checked unit across the five parallel lists, keeping
                                // them the same length, and records the code in
                                // ConectionHelper.lmaterial.
                                ConectionHelper.lmaterial = this.myTaskBusqueda.activity.codigoSeleccionado;
                                this.myTaskBusqueda.activity.FilaMaterial.add(this.myTaskBusqueda.activity.codigoSeleccionado);
                                this.myTaskBusqueda.activity.FilaCantidad.add(1.0);
                                this.myTaskBusqueda.activity.Filaprecio.add(this.myTaskBusqueda.activity.precioSeleccionado);
                                this.myTaskBusqueda.activity.FilaNombreMaterial.add(this.myTaskBusqueda.activity.nombreSeleccionado);
                                this.myTaskBusqueda.activity.FilaUbicaciones.add(this.myTaskBusqueda.activity.str_ubicacion);
                                // Same total refresh as in the other automatic paths: price times
                                // quantity over all rows, plus L_TOTAL_ACTUAL.
                                double total = 0.0;
                                for (int i = 0; i <= this.myTaskBusqueda.activity.FilaMaterial.size() - 1; ++i) {
                                    total += (double)this.myTaskBusqueda.activity.Filaprecio.get(i) * (double)this.myTaskBusqueda.activity.FilaCantidad.get(i);
                                }
                                ((TextView)this.myTaskBusqueda.activity.findViewById(R.id.txt_New_T700_total_venta)).setText(T700_NEW_ONLINE.formatNumber(total + (double)T700_NEW_ONLINE.L_TOTAL_ACTUAL));
                            }
                            else {
                                // Failing the check plays the bell and shows the longer stock
                                // alert; no row is appended.
                                final MediaPlayer player = MediaPlayer.create(this.myTaskBusqueda.activity, R.raw.campana);
                                player.start();
                                new AlertDialog.Builder(this.myTaskBusqueda.activity).setTitle("STOCK INSUFICIENTE").setMessage("El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Any unexpected failure in the default branch shows a short error toast.
                        // That includes a connection or query failure in the stock check, which
                        // throws before connection.close() is reached.
                        Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "ERROR:  " + ex, 0).show();
                    }
                }
            }
            else {
                // Reached only when 40 rows already exist; it shows a long toast and nothing is
                // added.
                Toast.makeText(this.myTaskBusqueda.activity.getApplicationContext(), "No se puede agregar mas registros a este pedido", 1).show();
            }
            // Posts the companion callback 500 ms later on the Handler of the thread running this
            // click, whichever branch ran above. It is reached only if the guard at the top passed
            // and the quantity parse did not throw.
            new Handler().postDelayed(new T700NEWONLINEMyTaskBusquedaClosure8x9(this), 500L);
        }
    }
}
