/*
 * Handles the ACEPTAR button of the quantity dialog for a chosen article and, if stock allows,
 * appends a new sale row to the activity's parallel row lists. The handler reads the article code,
 * name, location and price that the price-dialog handler stored in the activity fields before
 * opening this dialog. It compares the stock figure in the selected item's "cantidad" with the
 * requested quantity plus what is already booked on the server and in local rows. On success it
 * recomputes the sale total shown on screen; otherwise it plays a sound and shows an
 * insufficient-stock alert.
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
import java.util.List;

/**
 * Built by the price-dialog handler with the quantity field, so the typed quantity can be read
 * only when this button is pressed.
 */
class FacturacionArticulosActivity$MyTaskBusqueda$8$6$2 implements DialogInterface.OnClickListener {

    /**
     * Gives access to the selected item map (seleccionado) and, through
     * parent.parent.task.activity, to the activity whose fields and lists are read and changed.
     */
    final FacturacionArticulosActivityMyTaskBusquedaClosure8x6 parent;
    final EditText CantAUTO;

    FacturacionArticulosActivity$MyTaskBusqueda$8$6$2(FacturacionArticulosActivityMyTaskBusquedaClosure8x6 parent, EditText editText) {
        this.parent = parent;
        CantAUTO = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String cantidad = CantAUTO.getText().toString();
        // Kept as raw text on the activity and parsed again with parseNumeroUniversal at each use
        // below.
        parent.parent.task.activity.L_CANTIDAD_EMERGENTE = cantidad;
        try {
            double limiteMercancia = parent.parent.task.activity.parseNumeroUniversal(parent.parent.task.activity.L_CANTIDAD_EMERGENTE.toString());
            // When this returns true the handler stops here and none of the local stock checks or
            // row additions below run.
            if (parent.parent.task.activity.programarAgregadoConControlStock(
                    parent.parent.task.activity.str2,
                    parent.parent.task.activity.str4,
                    parent.parent.task.activity.str_ubicacion,
                    parent.parent.task.activity.parseNumeroUniversal((String) parent.seleccionado.get("cantidad")),
                    parent.parent.task.activity.str3double,
                    limiteMercancia)) {
                return;
            }
            double LIMITE_MERCANCIA = parent.parent.task.activity.parseNumeroUniversal((String) parent.seleccionado.get("cantidad"));
            // First check uses the entered quantity alone: with stock "10" and an entry of 12 the
            // alert shows at once, without querying the server.
            boolean ControlSaldo = (LIMITE_MERCANCIA >= parent.parent.task.activity.parseNumeroUniversal(parent.parent.task.activity.L_CANTIDAD_EMERGENTE.toString()));
            if (ControlSaldo) {
                // CANTIDAD YA AGREGADA EN LA VENTA TEMPORAL DEL SERVIDOR
                Double L_CANTIDAD_YA_AGREGADA = 0.00;
                ConectionHelper conectionHelper = new ConectionHelper();
                Connection c = conectionHelper.connectionclass();
                // COALESCE makes the sum 0 when the user has no temporary rows for this article,
                // so the loop below always gets one row to read.
                String query1 = " SELECT COALESCE(SUM(cantidad),0) from " + ConectionHelper.base_cliente + ".dbo.venta_temporal_android where usuario = ? AND identificador = " + ConectionHelper.G_IDENTIFICADOR_TEMPORAL + " AND articulo = ? ";
                PreparedStatement st = c.prepareStatement(query1);
                st.setString(1, ConectionHelper.lusuario);
                st.setString(2, (String) parent.seleccionado.get("articulo"));
                ResultSet rs = st.executeQuery();
                List<String> list = new ArrayList<>();
                while (rs.next()) {
                    if (ConectionHelper.SeparadorMiles.contains(",")) {
                        try {
                            L_CANTIDAD_YA_AGREGADA = rs.getDouble(1);
                        } catch (Exception e) {
                            Toast.makeText(parent.parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        try {
                            L_CANTIDAD_YA_AGREGADA = rs.getDouble(1);
                        } catch (Exception e) {
                            Toast.makeText(parent.parent.task.activity.getApplicationContext(), "DETALLES " + e, Toast.LENGTH_LONG).show();

                        }

                    }
                }

                c.close();

                // SUMAR LO YA CARGADO EN LAS FILAS LOCALES
                for (int i = 0; i <= parent.parent.task.activity.FilaMaterial.size() - 1; i++) {
                    Double fila1 = (Double) parent.parent.task.activity.Filaprecio.get(i);
                    Double fila2 = (Double) parent.parent.task.activity.FilaCantidad.get(i);
                    Double totalfila = fila1 * fila2;
                    if (parent.parent.task.activity.FilaMaterial.get(i).equals(parent.seleccionado.get("articulo"))) {
                        L_CANTIDAD_YA_AGREGADA = L_CANTIDAD_YA_AGREGADA + Double.valueOf(fila2);
                    }

                }

                Double ltotalcantidad = 0.00;
                try {
                    // If parsing throws here, ltotalcantidad stays 0.00 and the already-added
                    // amount is left out of the comparison.
                    ltotalcantidad = parent.parent.task.activity.parseNumeroUniversal(parent.parent.task.activity.L_CANTIDAD_EMERGENTE.toString());
                    ltotalcantidad = ltotalcantidad + L_CANTIDAD_YA_AGREGADA;
                } catch (Exception e) {

                }

                LIMITE_MERCANCIA = parent.parent.task.activity.parseNumeroUniversal((String) parent.seleccionado.get("cantidad"));
                // Example: stock 10, server sum 4, local rows 3 and an entry of 2 give 9, which is
                // accepted; an entry of 4 gives 11, which is rejected.
                ControlSaldo = (LIMITE_MERCANCIA >= ltotalcantidad);

                if (ControlSaldo == true) {
                    // The five row lists are appended together so that index i names the same row
                    // in each; the total loops index Filaprecio and FilaCantidad up to
                    // FilaMaterial's size, so all of them must stay the same length.
                    parent.parent.task.activity.FilaCantidad.add(parent.parent.task.activity.parseNumeroUniversal(parent.parent.task.activity.L_CANTIDAD_EMERGENTE.toString()));
                    ConectionHelper.lmaterial = parent.parent.task.activity.str2;
                    parent.parent.task.activity.FilaMaterial.add(parent.parent.task.activity.str2);
                    parent.parent.task.activity.Filaprecio.add(parent.parent.task.activity.str3double);
                    parent.parent.task.activity.FilaNombreMaterial.add(parent.parent.task.activity.str4);
                    parent.parent.task.activity.FilaUbicaciones.add(parent.parent.task.activity.str_ubicacion);

                    Double Ltotal_importe = 0.00;

                    // Sums price times quantity over all local rows, the new one included: rows (5
                    // x 2) and (3 x 1) give 13.
                    for (int i = 0; i <= parent.parent.task.activity.FilaMaterial.size() - 1; i++) {
                        Double fila1 = (Double) parent.parent.task.activity.Filaprecio.get(i);
                        Double fila2 = (Double) parent.parent.task.activity.FilaCantidad.get(i);
                        Double totalfila = 0.0;
                        totalfila = fila1 * fila2;
                        Ltotal_importe = Ltotal_importe + totalfila;
                    }

                    // RECALCULAR EL TOTAL DE LA VENTA
                    TextView txt_total_importe = (TextView) parent.parent.task.activity.findViewById(R.id.txt_New_T700_total_venta);
                    // The shown total is L_TOTAL_ACTUAL plus the local rows, so with
                    // L_TOTAL_ACTUAL 100 and rows worth 13 the field shows 113 after formatNumber.
                    txt_total_importe.setText(FacturacionArticulosActivity.formatNumber(FacturacionArticulosActivity.L_TOTAL_ACTUAL.doubleValue() + (Ltotal_importe)));
                } else {
                    // The sound plays before the alert is shown.
                    MediaPlayer mp = MediaPlayer.create(parent.parent.task.activity, R.raw.campana);
                    mp.start();
                    AlertDialog alertDialog = new AlertDialog.Builder(parent.parent.task.activity).setTitle("STOCK INSUFICIENTE")
                            .setMessage(
                                    "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen"
                            ).setIcon(R.drawable.alerta48)
                            .setNeutralButton("OK", null)
                            .show();
                }
            } else {
                MediaPlayer mp = MediaPlayer.create(parent.parent.task.activity, R.raw.campana);
                mp.start();
                AlertDialog alertDialog = new AlertDialog.Builder(parent.parent.task.activity).setTitle("STOCK INSUFICIENTE")
                        .setMessage(
                                "El saldo es insuficiente, verifique si el articulo esta ingresado correctamente o si dispone del producto fisicamente en su almacen"
                        ).setIcon(R.drawable.alerta48)
                        .setNeutralButton("OK", null)
                        .show();
            }
        } catch (Exception ex) {
            // Any exception thrown by parsing, the database query or the list updates ends here as
            // a short toast, and no row is added.
            Toast.makeText(parent.parent.task.activity.getApplicationContext(), "ERROR 1786:" + ex, Toast.LENGTH_SHORT).show();
        }
    }
}
