/*
 * Handles a tap on a row of the article search list during invoicing and decides, from the row's
 * service type and stock, how the tapped article reaches the sale. The row's HashMap values are
 * copied into fields of the owning activity, which act as shared scratch state for the dialogs'
 * button handlers and for the row lists. Depending on the type, the code refuses for lack of
 * stock, opens a price, quantity or percentage dialog, or appends one unit straight to the
 * activity's parallel row lists and repaints the sale total. For plain goods with automatic
 * quantity, it first sums the units of the article already saved in a temporary sales table and
 * those already listed on screen, and only adds the new unit if the row's stock covers the total.
 * A guard on the tapped view and the activity's clickable flag blocks repeated taps. Unless the
 * method returns early, it posts a delayed runnable at the end.
 */
package com.ixteria.samm7;

import android.media.MediaPlayer;
import android.os.Handler;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Item-click listener bound to one search task; every piece of state it reads or writes lives on
 * that task's activity or in static ConectionHelper fields, so the listener keeps nothing of its
 * own.
 */
class FacturacionArticulosActivityMyTaskBusquedaClosure8 implements AdapterView.OnItemClickListener {
    /**
     * Enclosing search task; its list view supplies the tapped row and its actividad field gives
     * the activity whose fields and lists are updated.
     */
    final FacturacionArticulosActivity.MyTaskBusqueda busqueda;

    /**
     * Keeps the task so later taps reach the same list and activity.
     */
    FacturacionArticulosActivityMyTaskBusquedaClosure8(FacturacionArticulosActivity.MyTaskBusqueda busqueda) {
        this.busqueda = busqueda;
    }

    /**
     * Works by first copying service type, tax, VAT flag and available quantity from the row map
     * into activity fields, then choosing a branch. The stock refusal comes first, then the 40-row
     * cap, then exact string matches on the service type. The first matching type wins and
     * anything else falls to the generic goods branch. Dialog branches only build and show a
     * dialog and leave the row change to the button handlers they are given.
     */
    @Override
    public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
        android.app.AlertDialog.Builder alertp;
        LinearLayout primerLayout;
        ImageView IMAGEN;
        TextView TITULO_PRECIO;
        ImageView IMAGEN2;
        TextView TITULO_CANTIDAD;
        // Both conditions must hold: a view already marked selected or a cleared clickable flag
        // means a tap is already being handled. Clearing the flag and selecting the view right
        // away turns a fast double tap into a single action.
        if (!myView.isSelected() && this.busqueda.actividad.isClickable) {
            this.busqueda.actividad.isClickable = false;
            myView.setSelected(true);
            // The adapter holds one HashMap of strings per row; its keys read here and below are
            // servicio, impuesto, cantidad, iva_incluido, articulo, precio, nombre and ubicacion.
            HashMap<String, String> map = (HashMap<String, String>) this.busqueda.lstView.getItemAtPosition(myItemInt);
            this.busqueda.actividad.gServicio = map.get("servicio");
            this.busqueda.actividad.str_material_en_lista_impuesto = map.get("impuesto");
            FacturacionArticulosActivity facturacionArticulosActivity = this.busqueda.actividad;
            String cant = map.get("cantidad");
            // The available stock arrives as text and is parsed with the activity's universal
            // number parser, so gCantidad is a double used by the stock check just below.
            facturacionArticulosActivity.gCantidad = facturacionArticulosActivity.parseNumeroUniversal(cant);
            this.busqueda.actividad.str_material_en_lista_impuesto = map.get("impuesto");
            this.busqueda.actividad.str_material_seleccionado_iva_incluido = map.get("iva_incluido");
            // Refuses a stockable article, service type "N", whose quantity is zero or negative,
            // unless negative invoicing is enabled globally. Example: cantidad "0" with the flag
            // off shows the alert and adds nothing. With the flag on, the tap goes on to the
            // branches below.
            if (this.busqueda.actividad.gCantidad <= 0.0 && !ConectionHelper.G_FACTURAR_EN_NEGATIVO && "N".equals(this.busqueda.actividad.gServicio)) {
                // A bell sound plays alongside the alert; neither changes any row list.
                MediaPlayer mp = MediaPlayer.create(this.busqueda.actividad, R.raw.campana);
                mp.start();
                new AlertDialog.Builder(this.busqueda.actividad).setTitle("STOCK INSUFICIENTE").setMessage("El saldo del producto seleccionado es insuficiente!").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
            } else {
                // FilaMaterial is one of five parallel row lists, so its size is the number of
                // lines already on the sale.
                int numeroRegistros = this.busqueda.actividad.FilaMaterial.size();
                // At most 40 lines per sale: with 40 or more rows every type of article is
                // rejected with the toast at the end of this block.
                if (numeroRegistros < 40) {
                    // Non-stock service whose price the user types: the dialog collects the price,
                    // and the accept handler receives the input field and the tapped position to
                    // do the adding.
                    if (this.busqueda.actividad.gServicio.equals("SERV. NO. ALMACEN. CON PRECIO EDITABLE")) {
                        alertp = new android.app.AlertDialog.Builder(this.busqueda.actividad);
                        alertp.setIcon(R.drawable.precios64);
                        alertp.setTitle("SAMM ERP");
                        IMAGEN = new ImageView(this.busqueda.actividad);
                        TITULO_PRECIO = new TextView(this.busqueda.actividad);
                        final EditText PRECIO_AUTO = new EditText(this.busqueda.actividad);
                        IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Loads the article's picture into the dialog header using the article
                        // code from the row map.
                        this.busqueda.actividad.configurarImagenArticulo(IMAGEN, map.get("articulo"));
                        PRECIO_AUTO.setHeight(100);
                        PRECIO_AUTO.setWidth(340);
                        PRECIO_AUTO.setTextSize(20.0f);
                        PRECIO_AUTO.setGravity(3);
                        PRECIO_AUTO.setInputType(12290);
                        PRECIO_AUTO.setImeOptions(6);
                        TITULO_PRECIO.setText("INDIQUE EL PRECIO");
                        primerLayout = new LinearLayout(this.busqueda.actividad);
                        primerLayout.setOrientation(1);
                        primerLayout.addView(IMAGEN);
                        primerLayout.addView(TITULO_PRECIO);
                        primerLayout.addView(PRECIO_AUTO);
                        alertp.setView(primerLayout);
                        // Cancelling closes the dialog with no handler, so nothing is added and no
                        // activity list changes.
                        alertp.setPositiveButton("ACEPTAR", new FacturacionArticulosActivityMyTaskBusquedaClosure8x1(this, PRECIO_AUTO, myItemInt)).setNegativeButton("CANCELAR", null);
                        alertp.create();
                        try {
                            // The numeric keyboard is requested before the dialog shows; any
                            // exception is swallowed so the dialog still appears if the keyboard
                            // cannot be raised.
                            this.busqueda.actividad.MostrarTecladoNumerico();
                        }
                        catch (Exception ignored) {
                        }
                        alertp.show();
                        // Focus goes to the price field only after show(), once the field is
                        // attached to a visible window.
                        PRECIO_AUTO.requestFocus();
                    } else if (this.busqueda.actividad.gServicio.equals("SN")) {
                        try {
                            String selectedFromList = this.busqueda.lstView.getItemAtPosition(myItemInt).toString();
                            // Scratch fields are reset first so a failed read below never carries
                            // the previous article's code, price, name or location into a new row.
                            this.busqueda.actividad.str2 = "";
                            this.busqueda.actividad.str3 = "";
                            this.busqueda.actividad.str4 = "";
                            this.busqueda.actividad.str3double = 0.0;
                            this.busqueda.actividad.str_ubicacion = "";
                            HashMap<String, String> map2 = (HashMap<String, String>) this.busqueda.lstView.getItemAtPosition(myItemInt);
                            this.busqueda.actividad.str2 = map2.get("articulo");
                            this.busqueda.actividad.str3 = map2.get("precio");
                            this.busqueda.actividad.str4 = map2.get("nombre");
                            this.busqueda.actividad.str_ubicacion = map2.get("ubicacion");
                            // The activity's automatic-quantity checkbox picks the path: unchecked
                            // asks for a quantity in a dialog, checked adds exactly one unit at
                            // once.
                            boolean usar_cantidad_auto = this.busqueda.actividad.CantidadAutomatica.isChecked();
                            if (!usar_cantidad_auto) {
                                // Both branches make the same parsePrecioSeguro call on the price
                                // text, so the thousands separator setting does not change the
                                // outcome here. If parsing throws, str3double keeps the 0.0 set
                                // above and a toast shows the exception.
                                if (ConectionHelper.SeparadorMiles.contains(",")) {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                } else {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                }
                                // Quantity dialog for the service; the price parsed above stays in
                                // str3double for the accept handler to use.
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this.busqueda.actividad);
                                alert.setTitle("SAMM ERP");
                                alert.setIcon(R.drawable.cajas64);
                                IMAGEN2 = new ImageView(this.busqueda.actividad);
                                TITULO_CANTIDAD = new TextView(this.busqueda.actividad);
                                final EditText CantAUTO = new EditText(this.busqueda.actividad);
                                CantAUTO.setHeight(100);
                                CantAUTO.setWidth(340);
                                CantAUTO.setGravity(3);
                                CantAUTO.setTextSize(20.0f);
                                CantAUTO.setInputType(12290);
                                CantAUTO.setImeOptions(6);
                                IMAGEN2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                this.busqueda.actividad.configurarImagenArticulo(IMAGEN2, map.get("articulo"));
                                TITULO_CANTIDAD.setText("INDIQUE LA CANTIDAD");
                                TITULO_CANTIDAD.setTextSize(20.0f);
                                CantAUTO.setTextSize(30.0f);
                                primerLayout = new LinearLayout(this.busqueda.actividad);
                                primerLayout.setOrientation(1);
                                primerLayout.addView(IMAGEN2);
                                primerLayout.addView(TITULO_CANTIDAD);
                                primerLayout.addView(CantAUTO);
                                alert.setView(primerLayout);
                                // The neutral image button gets only this listener, so anything it
                                // needs comes from the activity fields already filled.
                                alert.setNeutralButton("VER IMG", new FacturacionArticulosActivityMyTaskBusquedaClosure8x2(this));
                                // The accept handler receives the quantity field; cancelling adds
                                // nothing.
                                alert.setPositiveButton("ACEPTAR", new FacturacionArticulosActivityMyTaskBusquedaClosure8x3(this, CantAUTO)).setNegativeButton("CANCELAR", null);
                                alert.create();
                                try {
                                    this.busqueda.actividad.MostrarTecladoNumerico();
                                }
                                catch (Exception ignored) {
                                }
                                alert.show();
                                CantAUTO.requestFocus();
                            } else {
                                // Same price parse as in the dialog path; on failure str3double
                                // stays 0.0, so a row with price zero is still added below.
                                if (ConectionHelper.SeparadorMiles.contains(",")) {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                } else {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                }
                                // Records the last added article code in a static field shared
                                // through ConectionHelper.
                                ConectionHelper.lmaterial = this.busqueda.actividad.str2;
                                // The five lists are appended together so index i in each
                                // describes the same sale line; adding to only some of them would
                                // shift every later line and break the total loop below.
                                this.busqueda.actividad.FilaMaterial.add(this.busqueda.actividad.str2);
                                this.busqueda.actividad.FilaCantidad.add(1.0);
                                this.busqueda.actividad.Filaprecio.add(this.busqueda.actividad.str3double);
                                this.busqueda.actividad.FilaNombreMaterial.add(this.busqueda.actividad.str4);
                                this.busqueda.actividad.FilaUbicaciones.add(this.busqueda.actividad.str_ubicacion);
                                Double total1 = 0.0;
                                Integer indice = 0;
                                // Recomputes the sum of price times quantity over every row rather
                                // than adding the new line alone. Example: rows 10.0 x 2 and 5.0 x
                                // 1 give 25.0.
                                while (indice <= this.busqueda.actividad.FilaMaterial.size() - 1) {
                                    Double precio = this.busqueda.actividad.Filaprecio.get(indice - 0);
                                    Double cantidad = this.busqueda.actividad.FilaCantidad.get(indice - 0);
                                    total1 = total1 + precio * cantidad;
                                    indice = indice + 1;
                                }
                                TextView txt_total_importe = (TextView) this.busqueda.actividad.findViewById(R.id.txt_New_T700_total_venta);
                                // The on-screen total adds the static L_TOTAL_ACTUAL to the row
                                // sum. With 25.0 from the rows and 100.0 there, the label shows
                                // 125.0 formatted by formatNumber.
                                Double total = total1 + FacturacionArticulosActivity.L_TOTAL_ACTUAL;
                                txt_total_importe.setText(FacturacionArticulosActivity.formatNumber(total));
                            }
                        }
                        catch (Exception exception) {
                            // Any unexpected failure in this branch ends in a short toast; rows
                            // already appended before the failure stay in the lists.
                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "ERROR:  " + exception, 0).show();
                        }
                    } else if (this.busqueda.actividad.gServicio.equals("DESCUENTOS")) {
                        try {
                            String selectedFromList = this.busqueda.lstView.getItemAtPosition(myItemInt).toString();
                            this.busqueda.actividad.str2 = "";
                            this.busqueda.actividad.str3 = "";
                            this.busqueda.actividad.str4 = "";
                            this.busqueda.actividad.str3double = 0.0;
                            this.busqueda.actividad.str_ubicacion = "";
                            HashMap<String, String> map2 = (HashMap<String, String>) this.busqueda.lstView.getItemAtPosition(myItemInt);
                            this.busqueda.actividad.str2 = map2.get("articulo");
                            this.busqueda.actividad.str3 = map2.get("precio");
                            this.busqueda.actividad.str4 = map2.get("nombre");
                            this.busqueda.actividad.str_ubicacion = map2.get("ubicacion");
                            boolean usar_cantidad_auto = this.busqueda.actividad.CantidadAutomatica.isChecked();
                            // Unchecked automatic quantity: parse the price, then ask for the
                            // percentage.
                            if (!usar_cantidad_auto) {
                                // Identical parse in both branches; on failure str3double remains
                                // 0.0 and the exception is shown in a toast.
                                if (ConectionHelper.SeparadorMiles.contains(",")) {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                } else {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                }
                                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this.busqueda.actividad);
                                alert.setTitle("SAMM ERP");
                                alert.setIcon(R.drawable.cajas64);
                                IMAGEN2 = new ImageView(this.busqueda.actividad);
                                TITULO_CANTIDAD = new TextView(this.busqueda.actividad);
                                final EditText CantAUTO = new EditText(this.busqueda.actividad);
                                CantAUTO.setHeight(100);
                                CantAUTO.setWidth(340);
                                CantAUTO.setGravity(3);
                                CantAUTO.setTextSize(20.0f);
                                CantAUTO.setInputType(12290);
                                CantAUTO.setImeOptions(6);
                                IMAGEN2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                this.busqueda.actividad.configurarImagenArticulo(IMAGEN2, map.get("articulo"));
                                // Only the prompt differs from the "SN" dialog; how the typed
                                // percentage is applied belongs to the accept handler given the
                                // field below.
                                TITULO_CANTIDAD.setText("INDIQUE EL PORCENTAJE (%)");
                                TITULO_CANTIDAD.setTextSize(20.0f);
                                CantAUTO.setTextSize(30.0f);
                                primerLayout = new LinearLayout(this.busqueda.actividad);
                                primerLayout.setOrientation(1);
                                primerLayout.addView(IMAGEN2);
                                primerLayout.addView(TITULO_CANTIDAD);
                                primerLayout.addView(CantAUTO);
                                alert.setView(primerLayout);
                                alert.setNeutralButton("VER IMG", new FacturacionArticulosActivityMyTaskBusquedaClosure8x4(this));
                                // Accept goes to its own handler with the percentage field; cancel
                                // adds nothing.
                                alert.setPositiveButton("ACEPTAR", new FacturacionArticulosActivityMyTaskBusquedaClosure8x5(this, CantAUTO)).setNegativeButton("CANCELAR", null);
                                alert.create();
                                try {
                                    this.busqueda.actividad.MostrarTecladoNumerico();
                                }
                                catch (Exception ignored) {
                                }
                                alert.show();
                                CantAUTO.requestFocus();
                            } else {
                                // Checked automatic quantity adds the discount line directly at
                                // its parsed list price and quantity 1.0, with no percentage asked
                                // and no stock check.
                                if (ConectionHelper.SeparadorMiles.contains(",")) {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                } else {
                                    try {
                                        this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                    }
                                    catch (Exception exception) {
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                    }
                                }
                                // Appends one line to all five parallel lists, keeping them the
                                // same length.
                                ConectionHelper.lmaterial = this.busqueda.actividad.str2;
                                this.busqueda.actividad.FilaMaterial.add(this.busqueda.actividad.str2);
                                this.busqueda.actividad.FilaCantidad.add(1.0);
                                this.busqueda.actividad.Filaprecio.add(this.busqueda.actividad.str3double);
                                this.busqueda.actividad.FilaNombreMaterial.add(this.busqueda.actividad.str4);
                                this.busqueda.actividad.FilaUbicaciones.add(this.busqueda.actividad.str_ubicacion);
                                Double total1 = 0.0;
                                Integer indice = 0;
                                // Full re-summation of price times quantity across all rows, as in
                                // the other direct-add paths.
                                while (indice <= this.busqueda.actividad.FilaMaterial.size() - 1) {
                                    Double precio = this.busqueda.actividad.Filaprecio.get(indice - 0);
                                    Double cantidad = this.busqueda.actividad.FilaCantidad.get(indice - 0);
                                    total1 = total1 + precio * cantidad;
                                    indice = indice + 1;
                                }
                                TextView txt_total_importe = (TextView) this.busqueda.actividad.findViewById(R.id.txt_New_T700_total_venta);
                                // The screen total is the row sum plus the static running total.
                                Double total = total1 + FacturacionArticulosActivity.L_TOTAL_ACTUAL;
                                txt_total_importe.setText(FacturacionArticulosActivity.formatNumber(total));
                            }
                        }
                        catch (Exception exception) {
                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "ERROR:  " + exception, 0).show();
                        }
                    } else if (this.busqueda.actividad.gServicio.equals("PRECIO EDITABLE")) {
                        alertp = new android.app.AlertDialog.Builder(this.busqueda.actividad);
                        alertp.setIcon(R.drawable.precios64);
                        alertp.setTitle("SAMM ERP");
                        IMAGEN = new ImageView(this.busqueda.actividad);
                        TITULO_PRECIO = new TextView(this.busqueda.actividad);
                        final EditText PRECIO_AUTO = new EditText(this.busqueda.actividad);
                        IMAGEN.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        // Picture for the price dialog, taken from the row's article code.
                        this.busqueda.actividad.configurarImagenArticulo(IMAGEN, map.get("articulo"));
                        PRECIO_AUTO.setHeight(100);
                        PRECIO_AUTO.setWidth(340);
                        PRECIO_AUTO.setTextSize(20.0f);
                        PRECIO_AUTO.setGravity(3);
                        PRECIO_AUTO.setInputType(12290);
                        PRECIO_AUTO.setImeOptions(6);
                        TITULO_PRECIO.setText("INDIQUE EL PRECIO");
                        primerLayout = new LinearLayout(this.busqueda.actividad);
                        primerLayout.setOrientation(1);
                        primerLayout.addView(IMAGEN);
                        primerLayout.addView(TITULO_PRECIO);
                        primerLayout.addView(PRECIO_AUTO);
                        alertp.setView(primerLayout);
                        alertp.setPositiveButton("ACEPTAR", new FacturacionArticulosActivityMyTaskBusquedaClosure8x6(this, PRECIO_AUTO, myItemInt, map)).setNegativeButton("CANCELAR", null);
                        alertp.create();
                        try {
                            // Keyboard failures are ignored so the price dialog is still shown.
                            this.busqueda.actividad.MostrarTecladoNumerico();
                        }
                        catch (Exception ignored) {
                        }
                        alertp.show();
                        // Focus is requested after show() so typing starts in the price field.
                        PRECIO_AUTO.requestFocus();
                    } else {
                        // Generic goods branch for every other service type, including "N"
                        // articles that passed the stock check above.
                        try {
                            String selectedFromList = this.busqueda.lstView.getItemAtPosition(myItemInt).toString();
                            this.busqueda.actividad.str2 = "";
                            this.busqueda.actividad.str3 = "";
                            this.busqueda.actividad.str4 = "";
                            this.busqueda.actividad.str3double = 0.0;
                            this.busqueda.actividad.str_ubicacion = "";
                            HashMap<String, String> map2 = (HashMap<String, String>) this.busqueda.lstView.getItemAtPosition(myItemInt);
                            this.busqueda.actividad.str2 = map2.get("articulo");
                            this.busqueda.actividad.str3 = map2.get("precio");
                            this.busqueda.actividad.str4 = map2.get("nombre");
                            this.busqueda.actividad.str_ubicacion = map2.get("ubicacion");
                            // spotPrice stays 0.0 if the price text cannot be parsed; str3 is then
                            // left as it was.
                            double spotPrice = 0.0;
                            try {
                                spotPrice = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                // precio sin IVA incluido: se le suma el porcentaje de impuesto de la lista
                                if ("N".equalsIgnoreCase(this.busqueda.actividad.str_material_seleccionado_iva_incluido)) {
                                    try {
                                        // The tax percentage may use a comma as decimal mark, so
                                        // it becomes a dot before parsing. Example: "12,5" becomes
                                        // "12.5", which parses to 12.5.
                                        String porcentajeBase = this.busqueda.actividad.str_material_en_lista_impuesto.replace(",", ".");
                                        double porcentajeValor = this.busqueda.actividad.parseNumeroUniversal(porcentajeBase);
                                        // Adds the list tax to a price stored without VAT.
                                        // Example: 100.0 at 12.5 percent gives 12.5, so spotPrice
                                        // becomes 112.5.
                                        double impuestoCalculado = spotPrice * (porcentajeValor / 100);
                                        spotPrice += impuestoCalculado;
                                    }
                                    catch (Exception exception) {
                                        // If the tax cannot be worked out, spotPrice keeps the
                                        // untaxed value and a toast shows the tax text that
                                        // failed.
                                        Toast.makeText(this.busqueda.actividad.getApplicationContext(), "ERROR IVA: " + this.busqueda.actividad.str_material_en_lista_impuesto + " " + exception, 1).show();
                                    }
                                }
                                // The price text is rewritten with Locale.US and two decimals, so
                                // the decimal mark is always a dot whatever the device locale.
                                // Example: 112.5 becomes "112.50", and that is the text parsed
                                // again into str3double further down.
                                this.busqueda.actividad.str3 = String.format(Locale.US, "%.2f", spotPrice);
                            }
                            catch (Exception exception) {
                                Toast.makeText(this.busqueda.actividad.getApplicationContext(), "ERROR PRECIO: " + this.busqueda.actividad.str3 + " " + exception, 1).show();
                            }
                            // Checked adds one unit after a stock check; unchecked opens the
                            // article view.
                            boolean usar_cantidad_auto = this.busqueda.actividad.CantidadAutomatica.isChecked();
                            if (usar_cantidad_auto) {
                                // The stock-controlled add is tried first with the row's available
                                // quantity, the price clamped to at least 0.0, and one unit. When
                                // it returns true the method returns at once, so the delayed
                                // runnable at the end is not posted on this path.
                                if (this.busqueda.actividad.programarAgregadoConControlStock(this.busqueda.actividad.str2, this.busqueda.actividad.str4, this.busqueda.actividad.str_ubicacion, this.busqueda.actividad.parseNumeroUniversal(map.get("cantidad")), Math.max(0.0, spotPrice), 1.0)) {
                                    return;
                                }
                                // Units of this article already on the sale. It starts from the
                                // temporary table and then adds the rows held on screen.
                                Double L_CANTIDAD_YA_AGREGADA = 0.0;
                                ConectionHelper conStr = new ConectionHelper();
                                Connection con = conStr.connectionclass();
                                // Sums the stored quantity for the current user, temporary
                                // identifier and article. COALESCE makes the query return 0
                                // instead of null when no rows match.
                                String consulta = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                                PreparedStatement stmt = con.prepareStatement(consulta);
                                stmt.setString(1, String.valueOf(ConectionHelper.lusuario));
                                // Both values are bound as text; String.valueOf turns a missing
                                // article into the text "null", which matches no row and so yields
                                // 0.
                                stmt.setString(2, String.valueOf(map.get("articulo")));
                                ResultSet rs = stmt.executeQuery();
                                ArrayList<HashMap<String, String>> allData = new ArrayList<>();
                                // The aggregate returns a single row; both separator branches read
                                // the first column as a double in the same way.
                                while (rs.next()) {
                                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                                        try {
                                            L_CANTIDAD_YA_AGREGADA = rs.getDouble(1);
                                        }
                                        catch (Exception exception) {
                                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                        }
                                    } else {
                                        try {
                                            L_CANTIDAD_YA_AGREGADA = rs.getDouble(1);
                                        }
                                        catch (Exception exception) {
                                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                        }
                                    }
                                }
                                // The connection is opened per tap and closed once the sum has
                                // been read.
                                con.close();

                                Integer indice = 0;
                                // Adds the quantities of lines on screen with the same article
                                // code. Example: 3 units stored in the table plus 2 on screen give
                                // 5.
                                while (indice <= this.busqueda.actividad.FilaMaterial.size() - 1) {
                                    Double precio = this.busqueda.actividad.Filaprecio.get(indice - 0);
                                    Double cantidad = this.busqueda.actividad.FilaCantidad.get(indice - 0);
                                    Double importe = precio * cantidad;
                                    String tempmaterial = this.busqueda.actividad.FilaMaterial.get(indice - 0);

                                    if (tempmaterial.equals(map.get("articulo"))) {
                                        L_CANTIDAD_YA_AGREGADA = L_CANTIDAD_YA_AGREGADA + cantidad;
                                    }
                                    indice = indice + 1;
                                }
                                // Starts at 1.0 because this tap adds one unit, so the check below
                                // covers the new unit too. In the example above the total needed
                                // is 6.
                                Double ltotalcantidad = 1.0;
                                try {
                                    ltotalcantidad = ltotalcantidad + L_CANTIDAD_YA_AGREGADA;
                                }
                                catch (Exception exception) {
                                }
                                // Stock comes from the row's cantidad text. Available 6 or more
                                // lets the unit through; 5 leads to the insufficient-stock alert.
                                Double DisponibleCantidadStock = this.busqueda.actividad.parseNumeroUniversal(map.get("cantidad"));
                                if (DisponibleCantidadStock >= ltotalcantidad) {
                                    // Both branches parse the two-decimal, tax-inclusive str3, so
                                    // the stored line price carries the tax added above. A parse
                                    // failure leaves str3double at 0.0.
                                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                                        try {
                                            this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                        }
                                        catch (Exception exception) {
                                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                        }
                                    } else {
                                        try {
                                            this.busqueda.actividad.str3double = this.busqueda.actividad.parsePrecioSeguro(this.busqueda.actividad.str3);
                                        }
                                        catch (Exception exception) {
                                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "DETALLES " + exception, 1).show();
                                        }
                                    }
                                    // One new line with quantity 1.0 goes into all five parallel
                                    // lists together.
                                    ConectionHelper.lmaterial = this.busqueda.actividad.str2;
                                    this.busqueda.actividad.FilaMaterial.add(this.busqueda.actividad.str2);
                                    this.busqueda.actividad.FilaCantidad.add(1.0);
                                    this.busqueda.actividad.Filaprecio.add(this.busqueda.actividad.str3double);
                                    this.busqueda.actividad.FilaNombreMaterial.add(this.busqueda.actividad.str4);
                                    this.busqueda.actividad.FilaUbicaciones.add(this.busqueda.actividad.str_ubicacion);
                                    Double total2 = 0.0;
                                    Integer indice2 = 0;
                                    // The total is re-summed over every line and shown with the
                                    // static running total added.
                                    while (indice2 <= this.busqueda.actividad.FilaMaterial.size() - 1) {
                                        Double precio = this.busqueda.actividad.Filaprecio.get(indice2 - 0);
                                        Double cantidad = this.busqueda.actividad.FilaCantidad.get(indice2 - 0);
                                        total2 = total2 + precio * cantidad;
                                        indice2 = indice2 + 1;
                                    }
                                    TextView txt_total_importe = (TextView) this.busqueda.actividad.findViewById(R.id.txt_New_T700_total_venta);
                                    txt_total_importe.setText(FacturacionArticulosActivity.formatNumber(total2 + FacturacionArticulosActivity.L_TOTAL_ACTUAL));
                                } else {
                                    // Stock short: bell and alert only, and no list is touched.
                                    MediaPlayer mp = MediaPlayer.create(this.busqueda.actividad, R.raw.campana);
                                    mp.start();
                                    new AlertDialog.Builder(this.busqueda.actividad).setTitle("STOCK INSUFICIENTE").setMessage("El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen").setIcon(R.drawable.alerta48).setNeutralButton("OK", null).show();
                                }
                            } else {
                                // Without automatic quantity the clamped price is stored (a
                                // negative parse result becomes 0.0), and the article view opens
                                // with the row map and that price.
                                this.busqueda.actividad.str3double = Math.max(0.0, spotPrice);
                                this.busqueda.actividad.abrirVistaArticuloFacturacion(map, this.busqueda.actividad.str3double);
                            }
                        }
                        catch (Exception exception) {
                            // A failing query, connection or parse here ends in a short toast.
                            // Lines appended before the failure remain.
                            Toast.makeText(this.busqueda.actividad.getApplicationContext(), "ERROR:  " + exception, 0).show();
                        }
                    }
                } else {
                    // Shown when the sale already holds 40 or more lines.
                    Toast.makeText(this.busqueda.actividad.getApplicationContext(), "No se pueden agregar m\u00e1s registros a esta venta", 1).show();
                }
            }
            // Posts a runnable bound to this listener after 500 ms on a Handler for the current
            // thread, on every path that does not return early.
            new Handler().postDelayed(new FacturacionArticulosActivityMyTaskBusquedaClosure8x7(this), 500L);
        }
    }
}
